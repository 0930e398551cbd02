/*
 * Builds, prices and saves a sales invoice for the current customer visit, and keeps that invoice
 * in public static fields that other screens also read and write. setHeaderProperties totals the
 * sale, return and damage lines, applies header-level and condition promotions, adds taxes and
 * works out the balance due. completeInvoice then writes, in this order, the header, the detail
 * lines, the promotion rows with their quota updates, the tax rows, an optional type-8 loyalty
 * document and the batch rows. The other methods build the product-list SQL for the sales screen,
 * write return rows, read batch stock, and produce the printable report and the fiscal QR data.
 * resetState clears the per-invoice state between invoices, and every saved total is whatever
 * setHeaderProperties last computed.
 */
package app.customer;

import app.data.AppStartup;
import app.data.InvoiceAdapter;
import app.data.CustomerSession;
import app.data.DbCommon;
import app.data.DbCreditControl;
import app.data.LocationConfig;
import app.data.OrderTransaction;
import app.data.OrderTransaction.PromoLine;
import app.data.OrderTransactionWriter;
import app.data.PromotionQuery2;
import app.data.RouteConfig;
import app.data.RouteControl;
import app.data.RtDocumentCache;
import app.data.SalesSqlBuilder;
import app.data.TaxCalculator;
import app.data.TaxCalculator2;
import app.data.VisitSession;

import android.content.Context;
import android.database.Cursor;
import android.widget.Toast;

import com.aisino.taxcode.skm;
import com.evdenor.xnapppresales.common.XnappPreSalesMain;
import com.evdenor.xnapppresales.forms.CustPromotionList;
import com.evdenor.xnapppresales.forms.ReturnsDamages;
import com.evdenor.xnapppresales.forms.invoice.BatchSelection;
import com.evdenor.xnapppresales.forms.invoice.InvoiceSales;

import app.model.ItemPricing.PricedItem;
import app.model.OrderModels;
import app.model.OrderModels.OrderLine2;
import app.report2.OrderReport8;
import app.report2.PrintLogStore;
import app.model.CustomerPromotion;

import app.util.AppSettings;
import app.util.AppUtils;
import app.util.FileLogger;
import app.util.UomHelper;

import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;

/**
 * Almost all state here is static, so every instance and every other screen sees the same invoice.
 * Only context, app and discountAccumulated belong to an instance, so setHeaderProperties and the
 * calculateConditionDiscount calls it makes must run on the same object.
 */
public class InvoiceWriter {

    public static String transactionDescription;
    public static String fiscalDocNo;
    public static String verificationCode;
    public static String qrCode;
    public static int documentNumber;
    /**
     * setHeaderProperties zeroes and recomputes every total from here to balanceDue except
     * totalOtherItems. totalOtherItems is zeroed only by resetState, and no other method here
     * assigns it. saveInvoiceHeader, createInvoiceReport and setQrCodeData read these totals back.
     */
    public static double totalQuantity;
    public static double totalDebitSales;
    public static double totalCreditSales;
    public static double totalOtherItems;
    public static double totalDamagedReturns;
    public static double grossTotal;
    public static double netDiscount;
    public static double totalTaxes;
    public static double balanceDue;
    public static double taxPaid;
    public static String currencyCode;
    public static double exchangeRate;
    public static String costCenterId;
    public static String profitCenterId;
    /**
     * These are 0/1 style flags. resetState sets creditLimitExceeded, priceChanged and
     * voidIndicator to 0 and paymentType to 1. They reach the header and report unchanged.
     */
    public static byte creditLimitExceeded;
    public static byte priceChanged;
    public static byte paymentType;
    public static byte voidIndicator;
    public static String paymentRemarks = "";
    public static String presoldOrderPrefix;
    public static String deliveryRoute;
    public static String invoiceNote;
    public static String invoiceReport = "";
    /**
     * The cash discount is set only in setHeaderProperties, and only when the tax flags pass and
     * LocationConfig.getPromoPercent() is positive. Otherwise it keeps its earlier value until
     * resetState sets it back to 0.
     */
    public static double cashDiscount;
    public static double promoDiscount;
    public static double discountTotal;
    public static String appliedPromotionIds = "";
    public static String invoiceRemark = "";
    /**
     * These are comma-separated code lists. setPromotionQuota matches each promotion's quota code
     * or plan number against them as a whole entry. The customer, route and location setters clear
     * one another, so they must be called in that order for all three lists to survive.
     */
    public static String promotionCodes;
    public static String routePromotionCodes;
    public static String locationPromotionCodes;
    public static String customerPromotionCodes;
    public static String loyaltyCardNumber = "";
    public static String firstProductName;
    /**
     * These are the promotion lines for the current invoice. setHeaderProperties and
     * calculateConditionDiscount overwrite the amount of each type-6 line, turning it from a
     * percentage into money. setPromoDetail, setPromotionQuota and setPromotionDiscountInBasket
     * then read those money amounts.
     */
    public static ArrayList<OrderTransaction.PromoLine> promotionItems = new ArrayList();
    /**
     * These are the tax lines waiting to be written. saveTaxDetails consumes and clears this list
     * even when a write fails, so each filled list is saved at most once.
     */
    public static ArrayList<PricedItem> taxDetails = new ArrayList();
    public static int transactionCount;
    public static int itemCount;
    /**
     * setHeaderProperties rebuilds this list on every run from sale, return and damage lines that
     * have a positive quantity and are not free goods. distributeDiscount spreads discounts over
     * it, which relies on every line here having a non-zero quantity.
     */
    public static ArrayList<OrderLine2> invoiceLines = new ArrayList();
    public static String deliveryDate;
    /**
     * completeInvoice writes these only when LocationConfig.getBatchCount() is positive, and
     * saveBatchDetails skips entries whose order quantity is not positive. resetState clears the
     * list.
     */
    public static ArrayList<BatchSelection.BatchItem> batchSelections = new ArrayList<>();

    public Context context;
    public XnappPreSalesMain app;

    /**
     * This is the part of the promotion amounts tied to AppSettings.unusedN, summed during one
     * setHeaderProperties run. setHeaderProperties resets it, and calculateConditionDiscount
     * subtracts it from the price it is passed.
     */
    public double discountAccumulated = 0.0;
    /**
     * This is the money total of header-level sales promotions for the current run.
     * setHeaderProperties zeroes it, builds it up, and uses it to start netDiscount.
     */
    public static double cashAmount;
    /**
     * No method here assigns this. saveInvoiceHeader and createInvoiceReport add it to the net
     * discount when they fill the net-off amount.
     */
    public static double baseAmount;

    /**
     * Keeps the caller's context for the Toasts, UOM helpers and writers, and casts the
     * application context to XnappPreSalesMain. Its dataService runs every SQL statement in this
     * class, and any other Application type makes the cast throw ClassCastException.
     */
    public InvoiceWriter(Context context) {
        this.context = context;
        this.app = (XnappPreSalesMain) context.getApplicationContext();
    }

    public static String getDeliveryRoute() {
        return deliveryRoute;
    }

    public static void setInvoiceNote(String invoiceNote) {
        InvoiceWriter.invoiceNote = invoiceNote;
    }

    public static String getPresoldOrderPrefix() {
        return presoldOrderPrefix;
    }

    public static String getDeliveryDate() {
        return deliveryDate;
    }

    public static void setVerificationCode(String verificationCode) {
        InvoiceWriter.verificationCode = verificationCode;
    }

    public static int getDocumentNumber() {
        return documentNumber;
    }

    public static void setDiscountTotal(double discountTotal) {
        InvoiceWriter.discountTotal = discountTotal;
    }

    public static String getAppliedPromotionIds() {
        return appliedPromotionIds;
    }

    public static void setQrCode(String qrCode) {
        InvoiceWriter.qrCode = qrCode;
    }

    public static String getProfitCenterId() {
        return profitCenterId;
    }

    public static String getInvoiceRemark() {
        return invoiceRemark;
    }

    public static String getRoutePromotionCodes() {
        return routePromotionCodes;
    }

    public static String getInvoiceNote() {
        return invoiceNote;
    }

    public static String getInvoiceReport() {
        return invoiceReport;
    }

    public static double getTotalCreditSales() {
        return totalCreditSales;
    }

    public static double getTotalDamagedReturns() {
        return totalDamagedReturns;
    }

    public static double getTotalDebitSales() {
        return totalDebitSales;
    }

    public static int getItemCount() {
        return itemCount;
    }

    public static double getTotalOtherItems() {
        return totalOtherItems;
    }

    public static double getTotalQuantity() {
        return totalQuantity;
    }

    public static double getTotalTaxes() {
        return totalTaxes;
    }

    public static String getVerificationCode() {
        return verificationCode;
    }

    public static double getDiscountTotal() {
        return discountTotal;
    }

    public static String getQrCode() {
        return qrCode;
    }

    public static void setPromotionCodes(String promotionCodes) {
        InvoiceWriter.promotionCodes = promotionCodes;
    }

    public static void ignoreShort(short s) {
    }

    public static void setVoidIndicator(byte voidIndicator) {
        InvoiceWriter.voidIndicator = voidIndicator;
    }

    /**
     * Clears per-invoice totals, flags and lists, including InvoiceSales.orderItems and
     * ReturnsDamages.returnsDamagesItems, which other classes own. It leaves alone the document
     * number, currency, exchange rate, payment and invoice remarks, promotion code lists,
     * invoiceLines, taxPaid and transactionCount, which keep their values across invoices.
     */
    public static void resetState() {
        totalQuantity = 0D;
        totalDebitSales = 0D;
        totalCreditSales = 0D;
        totalOtherItems = 0D;
        totalDamagedReturns = 0D;
        grossTotal = 0D;
        netDiscount = 0D;
        totalTaxes = 0D;
        balanceDue = 0D;
        costCenterId = "";
        profitCenterId = "";
        creditLimitExceeded = 0;
        priceChanged = 0;
        paymentType = 1;
        voidIndicator = 0;
        presoldOrderPrefix = "";
        deliveryRoute = "";
        cashDiscount = 0D;
        loyaltyCardNumber = "";
        taxDetails.clear();
        promotionItems.clear();
        InvoiceSales.orderItems.clear();
        ReturnsDamages.returnsDamagesItems.clear();
        batchSelections.clear();
        itemCount = 0;
        fiscalDocNo = "";
        verificationCode = "";
        qrCode = "";
    }

    public static double getNetDiscount() {
        return netDiscount;
    }

    /**
     * This also blanks the route, location and combined promotion codes. Setting customer codes
     * after the route or location codes would therefore wipe those, and setPromotionQuota would
     * then match nothing against them.
     */
    public static void setCustomerPromotionCodes(String customerPromotionCodes) {
        promotionCodes = "";
        locationPromotionCodes = "";
        routePromotionCodes = "";
        InvoiceWriter.customerPromotionCodes = customerPromotionCodes;
    }

    public static double getTaxPaid() {
        return taxPaid;
    }

    public static void setCurrencyCode(String currencyCode) {
        InvoiceWriter.currencyCode = currencyCode;
    }

    public static void setExchangeRate(double exchangeRate) {
        InvoiceWriter.exchangeRate = exchangeRate;
    }

    public static double getBalanceDue() {
        return balanceDue;
    }

    public static void setPaymentRemarks(String paymentRemarks) {
        InvoiceWriter.paymentRemarks = paymentRemarks;
    }

    public static void setTransactionDescription(String transactionDescription) {
        InvoiceWriter.transactionDescription = transactionDescription;
    }

    public static void ignoreByte(byte b) {
    }

    public static String getPromotionCodes() {
        return promotionCodes;
    }

    public static void setFiscalDocNo(String fiscalDocNo) {
        InvoiceWriter.fiscalDocNo = fiscalDocNo;
    }

    public static void ignoreFlag(boolean b) {
    }

    public static String getCostCenterId() {
        return costCenterId;
    }

    public static byte getVoidIndicator() {
        return voidIndicator;
    }

    public static void setLoyaltyCardNumber(String loyaltyCardNumber) {
        InvoiceWriter.loyaltyCardNumber = loyaltyCardNumber;
    }

    public static String getCustomerPromotionCodes() {
        return customerPromotionCodes;
    }

    public static String getPaymentRemarks() {
        return paymentRemarks;
    }

    public static String getTransactionDescription() {
        return transactionDescription;
    }

    /**
     * This blanks only the combined promotionCodes. Calling it last, after the customer and route
     * setters, keeps all three lists.
     */
    public static void setLocationPromotionCodes(String locationPromotionCodes) {
        promotionCodes = "";
        InvoiceWriter.locationPromotionCodes = locationPromotionCodes;
    }

    public static String getFiscalDocNo() {
        return fiscalDocNo;
    }

    public static void setPromoDiscount(double promoDiscount) {
        InvoiceWriter.promoDiscount = promoDiscount;
    }

    public static double getCashDiscount() {
        return cashDiscount;
    }

    public static void setPaymentType(byte paymentType) {
        InvoiceWriter.paymentType = paymentType;
    }

    public static String getLoyaltyCardNumber() {
        return loyaltyCardNumber;
    }

    public static void setDeliveryRoute(String deliveryRoute) {
        InvoiceWriter.deliveryRoute = deliveryRoute;
    }

    public static byte getCreditLimitExceeded() {
        return creditLimitExceeded;
    }

    public static void setPresoldOrderPrefix(String presoldOrderPrefix) {
        InvoiceWriter.presoldOrderPrefix = presoldOrderPrefix;
    }

    public static byte getPriceChanged() {
        return priceChanged;
    }

    public static void setDocumentNumber(int documentNumber) {
        InvoiceWriter.documentNumber = documentNumber;
    }

    public static void setAppliedPromotionIds(String appliedPromotionIds) {
        InvoiceWriter.appliedPromotionIds = appliedPromotionIds;
    }

    public static String getLocationPromotionCodes() {
        return locationPromotionCodes;
    }

    public static int getTransactionCount() {
        return transactionCount;
    }

    public static double getBaseAmount() {
        return baseAmount;
    }

    public static double getPromoDiscount() {
        return promoDiscount;
    }

    public static byte getPaymentType() {
        return paymentType;
    }

    /**
     * This blanks the combined and location codes but keeps the customer codes. The route setter
     * therefore belongs between the customer and location setters.
     */
    public static void setRoutePromotionCodes(String routePromotionCodes) {
        promotionCodes = "";
        locationPromotionCodes = "";
        InvoiceWriter.routePromotionCodes = routePromotionCodes;
    }

    /**
     * Writes one RtTrnTaxDetail row per pending tax line under the current route, visit and
     * transaction key. When UOM is enabled it also writes RtTrnTaxDetailUOM rows. The header must
     * already exist, since every row carries OrderTransactionWriter.getCurrentTransactionKey().
     */
    public final void saveTaxDetails() {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        try {
            String taxAmount = "";
            for (PricedItem item : taxDetails) {
                // The same map is reused for each line, so it is cleared first to stop an earlier
                // line's values leaking into this statement.
                params.clear();
                params.put("\\?RouteKey", String.valueOf(RouteControl.getRouteKey()));
                params.put("\\?VisitKey", String.valueOf(VisitSession.getVisitKey()));
                params.put("\\?TransactionKey", String.valueOf(OrderTransactionWriter.getCurrentTransactionKey()));
                // The fields are mapped as they are stored on PricedItem: TaxCode comes from
                // getQuantityBreak, TaxableAmount from getListPrice and TaxAmount from
                // getNetPrice.
                params.put("\\?TaxCode", String.valueOf(item.getQuantityBreak()));
                params.put("\\?TaxableAmount", String.valueOf(item.getListPrice()));
                params.put("\\?TaxAmount", String.valueOf(item.getNetPrice()));
                // A zero getDiscountPct is written as the SQL literal null rather than 0. Any
                // other value is written as the item number.
                if(item.getDiscountPct() == 0) {
                    taxAmount = "null";
                    params.put("\\?ItemNumber", taxAmount);
                } else {
                    params.put("\\?ItemNumber", String.valueOf(item.getDiscountPct()));
                }
                app.dataService.executeNamedStatement("clsOrderTransaction_SetTrnTaxDetail", params);
                if(LocationConfig.isUomEnabled() == 1) {
                    // A line with a positive tax amount is split into UOM rows. getAutoUom picks a
                    // unit from the currency field and the amount, and getDetailUomsForTax breaks
                    // the line into per-unit rows. Rows whose tax amount works out to zero or less
                    // are skipped.
                    if (item.getTaxAmount() > 0D) {
                        String autoUOM = UomHelper.getAutoUom(this.context, item.getCurrency(), item.getTaxAmount(), true);
                        ArrayList<PricedItem> uomTaxItems = UomHelper.getDetailUomsForTax(this.context, autoUOM, item);
                        for (PricedItem uomItem : uomTaxItems) {
                            if (uomItem.getTaxAmount() > 0D) {
                                String query = "INSERT INTO RtTrnTaxDetailUOM (RouteKey, VisitKey, TransactionKey, ItemNumber, TaxCode, TaxableAmount, TaxAmount) VALUES ( " + RouteControl.getRouteKey() + "," + VisitSession.getVisitKey() + "," + OrderTransactionWriter.getCurrentTransactionKey() + "," + uomItem.getDiscountPct() + "," + item.getQuantityBreak() + "," + uomItem.getListPrice() + "," + uomItem.getNetPrice() + ")";
                                app.dataService.executeSql(query);
                            }
                        }
                    } else {
                        // With no positive tax amount, a single UOM row is written with a null
                        // item number and the line's own amounts.
                        String query = "INSERT INTO RtTrnTaxDetailUOM (RouteKey, VisitKey, TransactionKey, ItemNumber, TaxCode, TaxableAmount, TaxAmount) VALUES ( " + RouteControl.getRouteKey() + "," + VisitSession.getVisitKey() + "," + OrderTransactionWriter.getCurrentTransactionKey() + ",null," + item.getQuantityBreak() + "," + item.getListPrice() + "," + item.getNetPrice() + ")";
                        app.dataService.executeSql(query);
                    }
                }
            }
        } catch(Exception ex) {
            FileLogger.logException("setTrnTaxDetail", ex, InvoiceWriter.class.getSimpleName());
        } finally {
            // taxDetails is cleared even after an exception, so a failed save is not retried with
            // the same lines. A second call writes nothing until the list is filled again.
            params.clear();
            taxDetails.clear();
        }
    }

    /**
     * Returns the SQL for the orderable product list, or an empty or partial string if building it
     * fails. Every variant returns the same columns in the same order, which lets
     * createInvoiceFromSuggestSales UNION it with other item queries. Every variant also drops
     * items already in RtCurrentRouteBookInf for this customer.
     */
    public final String buildSuggestSalesQuery() {
        int routeDay;
        String itemQuery = "";
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        try {
            int itemAuthKey = CustomerSession.getAuthorizedItemListKey();
            int pricingKey = CustomerSession.getCustomerPricingKey();
            byte priceLevel = CustomerSession.getPriceLevel();
            String excludeKeys = CustomerSession.getExclusionKeys();
            String strPricePlan;
            // Picks the product column used as the price. Price level 0 uses DefaultDebitPrice and
            // level n uses PriceLevel n, so level 3 makes the SQL read COALESCE(PriceLevel3,
            // P.DefaultDebitPrice).
            if(priceLevel == 0) {
                strPricePlan = "DefaultDebitPrice";
            } else {
                strPricePlan = "PriceLevel" + priceLevel;
            }

            // Five query shapes are chosen here. With no authorized list (key 0) there are two
            // tests. The first is whether excludeKeys == "" holds, and if not, RtExclusionItem
            // rows are removed. The second is whether a pricing key exists, and if so,
            // RtPricingDetail prices are preferred. With an authorized list, only items in
            // RtAuthorizedItemDetail for that key are returned, with or without pricing detail.
            if(itemAuthKey == 0) {
                if (excludeKeys == "") {
                    if (pricingKey == 0) {
                        // This is the base shape: active base-UOM items of item type 1 or 2.
                        // Quantity, amount and promotion columns start as zero casts for the
                        // screen to fill. The route day becomes part of a column name, so day 4
                        // gives BuildToQtyDay4.
                        itemQuery = "SELECT CAST(1 AS Tinyint) AS TransactionType, P.ItemNumber, P.Volume, P.ItemCode, P.EANNumber, P.ItemDescription, P.ItemDescriptionA, P.CategoryCode1, P.CategoryCode2, P.CategoryCode3, P.CategoryCode4, P.CategoryCode5, P.CategoryCode6, P.CategoryCode7, P.CategoryCode8,  P.CategoryCode9,  P.HierarchyID1, P.HierarchyID2, P.IsBUOM, P.UnitsOfMeasure, P.Numerator, P.Denominator, P.TaxID, COALESCE(P.UnitCost, 0) AS UnitCost, CAST(0 AS FLOAT) AS ItemQuantity, CAST(0 AS FLOAT) AS SuggestedOrder, CAST(0 AS FLOAT) AS AlternativeQty, COALESCE(" + AppUtils.nullToEmpty(strPricePlan) + ",P.DefaultDebitPrice) AS ItemPrice, COALESCE(P.DefaultDepositPrice,0) AS ItemDeposit, P.UseAlternativeUOM, P.ChangeLimit, COALESCE(" + AppUtils.nullToEmpty(strPricePlan) + ",P.DefaultDebitPrice) AS OriginalPrice, COALESCE(P.PriceLevel1,P.DefaultDebitPrice) AS PriceLevel1, COALESCE(P.PriceLevel2,P.DefaultDebitPrice) AS PriceLevel2, COALESCE(P.PriceLevel3,P.DefaultDebitPrice) AS PriceLevel3, COALESCE(P.PriceLevel4,P.DefaultDebitPrice) AS PriceLevel4, COALESCE(P.PriceLevel5,P.DefaultDebitPrice) AS PriceLevel5, P.Weight AS ItemWeight, P.UseFixedConversion, CAST(0 AS FLOAT) AS ItemExciseTax, CAST(0 AS FLOAT) AS ItemTotalPromotion, 0 AS PriceChgIndicator, CAST(0 AS FLOAT) AS Inventory, CAST(0 AS FLOAT) AS OrderPoint," + AppStartup.getVersion() + " AS RBCategoryID, 0 AS IsFreeGood, CAST(0 AS FLOAT) AS BuildToQtyDay" + RouteControl.getRouteDay() + ", CAST(0 AS FLOAT) AS ldtcQtywrtUOM,  CAST(0 AS FLOAT) AS BaseUnitQty,  CAST(0 AS FLOAT) AS ExtendedAmount,  CAST(0 AS FLOAT) AS NetAmount,  0 AS IsChanged,  0 AS IsPromoEnabled, COALESCE(P.SequenceNumber, 0) AS SequenceNumber,P.HierarchyCode AS HierarchyCode , COALESCE(P.ShortDescription,P.ItemCode) AS ShortDescription, P.TaxID1 AS TaxID1, P.MRP AS MRP, COALESCE(PI.ItemCode, '') AS IsB2BProduct FROM RTPRODUCT AS P LEFT OUTER JOIN xdProductImage AS PI ON P.ItemCode = PI.ItemCode WHERE P.IsActive = 1 AND P.MobileStatus = 1  AND P.IsBUOM = 1 AND (P.ITEMTYPECODE = 1 OR P.ITEMTYPECODE = 2) AND (P.ItemNumber NOT IN(SELECT ItemNumber FROM RtCurrentRouteBookInf WHERE CustomerID = " + CustomerSession.getCustomerId() + "))";
                    } else {
                        params.put("\\?RouteDay", String.valueOf(RouteControl.getRouteDay()));
                        params.put("\\?PricingField", AppUtils.nullToEmpty(strPricePlan));
                        params.put("\\?MAXCategoryID", String.valueOf(AppStartup.getVersion()));
                        params.put("\\?PricingKey", String.valueOf(pricingKey));
                        params.put("\\?CustomerID", String.valueOf(CustomerSession.getCustomerId()));
                        // When a pricing detail row exists for the customer's pricing key, its
                        // DebitPrice and DepositPrice win. Otherwise the chosen price-level column
                        // is used, then the default product price.
                        itemQuery = "SELECT CAST(1 AS Tinyint) AS TransactionType, P.ItemNumber, P.Volume, P.ItemCode, P.EANNumber, P.ItemDescription, P.ItemDescriptionA, P.CategoryCode1, P.CategoryCode2,  P.CategoryCode3, P.CategoryCode4, P.CategoryCode5, P.CategoryCode6, P.CategoryCode7, P.CategoryCode8,  P.CategoryCode9, P.HierarchyID1, P.HierarchyID2, P.IsBUOM, P.UnitsOfMeasure, P.Numerator, P.Denominator, P.TaxID, COALESCE(P.UnitCost, 0) AS UnitCost, CAST(0 AS FLOAT) AS ItemQuantity, CAST(0 AS FLOAT) AS SuggestedOrder, CAST(0 AS FLOAT) AS AlternativeQty, COALESCE(PD.DebitPrice," + AppUtils.nullToEmpty(strPricePlan) + ",P.DefaultDebitPrice) AS ItemPrice, COALESCE(PD.DepositPrice,P.DefaultDepositPrice,0) AS ItemDeposit, P.UseAlternativeUOM, P.ChangeLimit, COALESCE(PD.DebitPrice," + AppUtils.nullToEmpty(strPricePlan) + ",P.DefaultDebitPrice) AS OriginalPrice, COALESCE(P.PriceLevel1,P.DefaultDebitPrice) AS PriceLevel1, COALESCE(P.PriceLevel2,P.DefaultDebitPrice) AS PriceLevel2, COALESCE(P.PriceLevel3,P.DefaultDebitPrice) AS PriceLevel3, COALESCE(P.PriceLevel4,P.DefaultDebitPrice) AS PriceLevel4, COALESCE(P.PriceLevel5,P.DefaultDebitPrice) AS PriceLevel5, P.Weight AS ItemWeight, P.UseFixedConversion, CAST(0 AS FLOAT) AS ItemExciseTax, CAST(0 AS FLOAT) AS ItemTotalPromotion, 0 AS PriceChgIndicator, CAST(0 AS FLOAT) AS Inventory, CAST(0 AS FLOAT) AS OrderPoint, " + AppStartup.getVersion() + " AS RBCategoryID, 0 AS IsFreeGood, CAST(0 AS FLOAT) AS BuildToQtyDay" + RouteControl.getRouteDay() + " , CAST(0 AS FLOAT) AS ldtcQtywrtUOM,  CAST(0 AS FLOAT) AS BaseUnitQty,  CAST(0 AS FLOAT) AS ExtendedAmount,  CAST(0 AS FLOAT) AS NetAmount,  0 AS IsChanged,  0 AS IsPromoEnabled, COALESCE(P.SequenceNumber, 0) AS SequenceNumber,P.HierarchyCode  AS HierarchyCode , COALESCE(P.ShortDescription,P.ItemCode) AS ShortDescription, P.TaxID1 AS TaxID1, P.MRP AS MRP, COALESCE(PI.ItemCode, '') AS IsB2BProduct FROM RtProduct AS P LEFT OUTER JOIN RtPricingDetail AS PD ON P.ItemNumber = PD.ItemNumber AND PD.PricingKey = " + pricingKey + " LEFT OUTER JOIN xdProductImage AS PI ON P.ItemCode = PI.ItemCode WHERE P.IsActive = 1 AND P.MobileStatus = 1  AND  P.IsBUOM = 1 AND (P.ItemTypeCode = 1 OR P.ItemTypeCode = 2) AND (P.ItemNumber NOT IN(SELECT ItemNumber FROM RtCurrentRouteBookInf WHERE CustomerID = " + CustomerSession.getCustomerId() + "))";
                    }
                } else if(pricingKey == 0) {
                    params.put("\\?RouteDay", String.valueOf(RouteControl.getRouteDay()));
                    params.put("\\?PricingField", AppUtils.nullToEmpty(strPricePlan));
                    params.put("\\?MAXCategoryID", String.valueOf(AppStartup.getVersion()));
                    params.put("\\?CustomerID", String.valueOf(CustomerSession.getCustomerId()));
                    params.put("\\?ExclusionKey", excludeKeys);
                    // Here excludeKeys is placed straight into the IN list, so it must already be
                    // a comma-separated list of keys in SQL form.
                    itemQuery = "SELECT CAST(1 AS Tinyint) AS TransactionType, P.ItemNumber, P.Volume, P.ItemCode, P.EANNumber, P.ItemDescription, P.ItemDescriptionA, P.CategoryCode1, P.CategoryCode2, P.CategoryCode3, P.CategoryCode4, P.CategoryCode5, P.CategoryCode6, P.CategoryCode7, P.CategoryCode8,  P.CategoryCode9, P.HierarchyID1, P.HierarchyID2, P.IsBUOM, P.UnitsOfMeasure, P.Numerator, P.Denominator, P.TaxID, COALESCE(P.UnitCost, 0) AS UnitCost,CAST(0 AS FLOAT) AS ItemQuantity,CAST(0 AS FLOAT) AS SuggestedOrder, CAST(0 AS FLOAT) AS AlternativeQty, COALESCE(" + AppUtils.nullToEmpty(strPricePlan) + ",P.DefaultDebitPrice) AS ItemPrice,COALESCE(P.DefaultDepositPrice,0) AS ItemDeposit, P.UseAlternativeUOM, P.ChangeLimit, COALESCE(" + AppUtils.nullToEmpty(strPricePlan) + ",P.DefaultDebitPrice) AS OriginalPrice, COALESCE(P.PriceLevel1,P.DefaultDebitPrice) AS PriceLevel1, COALESCE(P.PriceLevel2,P.DefaultDebitPrice) AS PriceLevel2, COALESCE(P.PriceLevel3,P.DefaultDebitPrice) AS PriceLevel3, COALESCE(P.PriceLevel4,P.DefaultDebitPrice) AS PriceLevel4, COALESCE(P.PriceLevel5,P.DefaultDebitPrice) AS PriceLevel5, P.Weight AS ItemWeight,P.UseFixedConversion, CAST(0 AS FLOAT) AS ItemExciseTax, CAST(0 AS FLOAT) AS ItemTotalPromotion,0 AS PriceChgIndicator,CAST(0 AS FLOAT) AS Inventory,CAST(0 AS FLOAT) AS OrderPoint," + AppStartup.getVersion() + " AS RBCategoryID, 0 AS IsFreeGood,CAST(0 AS FLOAT) AS BuildToQtyDay" + RouteControl.getRouteDay() + " , CAST(0 AS FLOAT) AS ldtcQtywrtUOM,  CAST(0 AS FLOAT) AS BaseUnitQty,  CAST(0 AS FLOAT) AS ExtendedAmount,  CAST(0 AS FLOAT) AS NetAmount,  0 AS IsChanged,  0 AS IsPromoEnabled, COALESCE(P.SequenceNumber, 0) AS SequenceNumber, P.HierarchyCode AS HierarchyCode, COALESCE(P.ShortDescription,P.ItemCode) AS ShortDescription, P.TaxID1 AS TaxID1, P.MRP AS MRP, COALESCE(PI.ItemCode, '') AS IsB2BProduct FROM RtProduct AS P  LEFT OUTER JOIN xdProductImage AS PI ON P.ItemCode = PI.ItemCode WHERE P.IsActive = 1 AND P.IsBUOM = 1 AND (P.ItemTypeCode = 1 OR P.ItemTypeCode = 2) AND (P.ItemNumber NOT IN (SELECT ItemNumber FROM RtExclusionItem WHERE ExclusionKey IN (" + excludeKeys + "))) AND (P.ItemNumber NOT IN(SELECT ItemNumber FROM RtCurrentRouteBookInf WHERE CustomerID = " + CustomerSession.getCustomerId() + "))";
                } else {
                    routeDay = RouteControl.getRouteDay();
                    params.put("\\?RouteDay", String.valueOf(routeDay));
                    params.put("\\?PricingField", AppUtils.nullToEmpty(strPricePlan));
                    params.put("\\?MAXCategoryID", String.valueOf(AppStartup.getVersion()));
                    params.put("\\?PricingKey", String.valueOf(pricingKey));
                    params.put("\\?ExclusionKey", excludeKeys);
                    params.put("\\?CustomerID", String.valueOf(CustomerSession.getCustomerId()));
                    // This shape combines the pricing-key join with the exclusion filter. Only the
                    // concatenated query string is returned; the params map filled above is
                    // cleared further down.
                    itemQuery = "SELECT CAST(1 AS Tinyint) AS TransactionType, P.ItemNumber, P.Volume, P.ItemCode, P.EANNumber, P.ItemDescription, P.ItemDescriptionA, P.CategoryCode1, P.CategoryCode2, P.CategoryCode3, P.CategoryCode4, P.CategoryCode5, P.CategoryCode6, P.CategoryCode7, P.CategoryCode8,  P.CategoryCode9, P.HierarchyID1, P.HierarchyID2, P.IsBUOM, P.UnitsOfMeasure, P.Numerator, P.Denominator, P.TaxID, COALESCE(P.UnitCost, 0) AS UnitCost,CAST(0 AS FLOAT) AS ItemQuantity,CAST(0 AS FLOAT) AS SuggestedOrder, CAST(0 AS FLOAT) AS AlternativeQty, COALESCE(PD.DebitPrice," + AppUtils.nullToEmpty(strPricePlan) + ",P.DefaultDebitPrice) AS ItemPrice, COALESCE(PD.DepositPrice,P.DefaultDepositPrice,0) AS ItemDeposit, P.UseAlternativeUOM, P.ChangeLimit, COALESCE(PD.DebitPrice," + AppUtils.nullToEmpty(strPricePlan) + ",P.DefaultDebitPrice) AS OriginalPrice, COALESCE(P.PriceLevel1,P.DefaultDebitPrice) AS PriceLevel1, COALESCE(P.PriceLevel2,P.DefaultDebitPrice) AS PriceLevel2, COALESCE(P.PriceLevel3,P.DefaultDebitPrice) AS PriceLevel3, COALESCE(P.PriceLevel4,P.DefaultDebitPrice) AS PriceLevel4, COALESCE(P.PriceLevel5,P.DefaultDebitPrice) AS PriceLevel5, P.Weight AS ItemWeight, P.UseFixedConversion, CAST(0 AS FLOAT) AS ItemExciseTax, CAST(0 AS FLOAT) AS ItemTotalPromotion, 0 AS PriceChgIndicator,CAST(0 AS FLOAT) AS Inventory,CAST(0 AS FLOAT) AS OrderPoint, " + AppStartup.getVersion() + " AS RBCategoryID, 0 AS IsFreeGood,CAST(0 AS FLOAT) AS BuildToQtyDay" + RouteControl.getRouteDay() + " , CAST(0 AS FLOAT) AS ldtcQtywrtUOM,  CAST(0 AS FLOAT) AS BaseUnitQty,  CAST(0 AS FLOAT) AS ExtendedAmount,  CAST(0 AS FLOAT) AS NetAmount,  0 AS IsChanged,  0 AS IsPromoEnabled, COALESCE(P.SequenceNumber, 0) AS SequenceNumber,P.HierarchyCode  AS HierarchyCode , COALESCE(P.ShortDescription,P.ItemCode) AS ShortDescription, P.TaxID1 AS TaxID1, P.MRP AS MRP, COALESCE(PI.ItemCode, '') AS IsB2BProduct FROM RtProduct AS P LEFT JOIN RtPricingDetail AS PD  ON P.ItemNumber = PD.ItemNumber AND PD.PricingKey = " + pricingKey + " LEFT OUTER JOIN xdProductImage AS PI ON P.ItemCode = PI.ItemCode WHERE P.IsActive = 1 AND P.IsBUOM = 1 AND (P.ItemTypeCode = 1 OR P.ItemTypeCode = 2) AND (P.ItemNumber NOT IN(SELECT ItemNumber FROM RtExclusionItem WHERE  ExclusionKey IN (" + excludeKeys + "))) AND (P.ItemNumber NOT IN(SELECT ItemNumber FROM RtCurrentRouteBookInf WHERE CustomerID = " + CustomerSession.getCustomerId() + "))";
                }
            } else if(pricingKey != 0) {
                params.put("\\?RouteDay", String.valueOf(RouteControl.getRouteDay()));
                params.put("\\?PricingField", AppUtils.nullToEmpty(strPricePlan));
                params.put("\\?MAXCategoryID", String.valueOf(AppStartup.getVersion()));
                params.put("\\?PricingKey", String.valueOf(pricingKey));
                params.put("\\?AuthorizedItemListKey", String.valueOf(itemAuthKey));
                params.put("\\?CustomerID", String.valueOf(CustomerSession.getCustomerId()));
                // An inner join on RtAuthorizedItemDetail limits the result to the customer's
                // authorized list, and prices still come from pricing detail first.
                itemQuery = "SELECT CAST(1 AS Tinyint) AS TransactionType, P.ItemNumber, P.Volume, P.ItemCode, P.EANNumber, P.ItemDescription, P.ItemDescriptionA, P.CategoryCode1, P.CategoryCode2, P.CategoryCode3, P.CategoryCode4, P.CategoryCode5, P.CategoryCode6, P.CategoryCode7, P.CategoryCode8,  P.CategoryCode9, P.HierarchyID1, P.HierarchyID2, P.IsBUOM, P.UnitsOfMeasure, P.Numerator, P.Denominator, P.TaxID, COALESCE(P.UnitCost, 0) AS UnitCost,CAST(0 AS FLOAT) AS ItemQuantity,CAST(0 AS FLOAT) AS SuggestedOrder, CAST(0 AS FLOAT) AS AlternativeQty, COALESCE(PD.DebitPrice," + AppUtils.nullToEmpty(strPricePlan) + ",P.DefaultDebitPrice) AS ItemPrice, COALESCE(PD.DepositPrice,P.DefaultDepositPrice,0) AS ItemDeposit, P.UseAlternativeUOM, P.ChangeLimit, COALESCE(PD.DebitPrice," + AppUtils.nullToEmpty(strPricePlan) + ",P.DefaultDebitPrice) AS OriginalPrice, COALESCE(P.PriceLevel1,P.DefaultDebitPrice) AS PriceLevel1, COALESCE(P.PriceLevel2,P.DefaultDebitPrice) AS PriceLevel2, COALESCE(P.PriceLevel3,P.DefaultDebitPrice) AS PriceLevel3, COALESCE(P.PriceLevel4,P.DefaultDebitPrice) AS PriceLevel4, COALESCE(P.PriceLevel5,P.DefaultDebitPrice) AS PriceLevel5, P.Weight AS ItemWeight, P.UseFixedConversion, CAST(0 AS FLOAT) AS ItemExciseTax, CAST(0 AS FLOAT) AS ItemTotalPromotion, 0 AS PriceChgIndicator,CAST(0 AS FLOAT) AS Inventory,CAST(0 AS FLOAT) AS OrderPoint, " + AppStartup.getVersion() + " AS RBCategoryID, 0 AS IsFreeGood,CAST(0 AS FLOAT) AS BuildToQtyDay" + RouteControl.getRouteDay() + " , CAST(0 AS FLOAT) AS ldtcQtywrtUOM,  CAST(0 AS FLOAT) AS BaseUnitQty,  CAST(0 AS FLOAT) AS ExtendedAmount,  CAST(0 AS FLOAT) AS NetAmount,  0 AS IsChanged,  0 AS IsPromoEnabled, COALESCE(P.SequenceNumber, 0) AS SequenceNumber,P.HierarchyCode  AS HierarchyCode , COALESCE(P.ShortDescription,P.ItemCode) AS ShortDescription, P.TaxID1 AS TaxID1, P.MRP AS MRP, COALESCE(PI.ItemCode, '') AS IsB2BProduct FROM RtProduct AS P LEFT JOIN RtPricingDetail AS PD  ON P.ItemNumber = PD.ItemNumber AND PD.PricingKey = " + pricingKey + "  INNER JOIN RtAuthorizedItemDetail AS AI ON P.ItemNumber = AI.ItemNumber LEFT OUTER JOIN xdProductImage AS PI ON P.ItemCode = PI.ItemCode WHERE AuthorizedItemListKey = " + itemAuthKey + " AND P.IsActive = 1 AND P.MobileStatus = 1  AND P.IsBUOM = 1 AND (P.ItemTypeCode = 1 OR P.ItemTypeCode = 2) AND (P.ItemNumber NOT IN(SELECT ItemNumber FROM RtCurrentRouteBookInf WHERE CustomerID = " + CustomerSession.getCustomerId() + "))";
            } else {
                params.put("\\?RouteDay", String.valueOf(RouteControl.getRouteDay()));
                params.put("\\?PricingField", AppUtils.nullToEmpty(strPricePlan));
                params.put("\\?MAXCategoryID", String.valueOf(AppStartup.getVersion()));
                params.put("\\?CustomerID", String.valueOf(CustomerSession.getCustomerId()));
                params.put("\\?AuthorizedItemListKey", String.valueOf(itemAuthKey));
                // This shape starts from the authorized list and joins products, so the item
                // number comes from AI. Prices come only from the product's price columns.
                itemQuery = "SELECT CAST(1 AS Tinyint) AS TransactionType, AI.ItemNumber, P.Volume, P.ItemCode, P.EANNumber, P.ItemDescription, P.ItemDescriptionA, P.CategoryCode1, P.CategoryCode2, P.CategoryCode3, P.CategoryCode4, P.CategoryCode5, P.CategoryCode6, P.CategoryCode7, P.CategoryCode8,  P.CategoryCode9, P.HierarchyID1, P.HierarchyID2, P.IsBUOM, P.UnitsOfMeasure, P.Numerator, P.Denominator, P.TaxID, COALESCE(P.UnitCost, 0) AS UnitCost,CAST(0 AS FLOAT) AS ItemQuantity,CAST(0 AS FLOAT) AS SuggestedOrder, CAST(0 AS FLOAT) AS AlternativeQty, COALESCE(" + AppUtils.nullToEmpty(strPricePlan) + ",P.DefaultDebitPrice) AS ItemPrice, COALESCE(P.DefaultDepositPrice,0) AS ItemDeposit, P.UseAlternativeUOM, P.ChangeLimit, COALESCE(" + AppUtils.nullToEmpty(strPricePlan) + ",P.DefaultDebitPrice) AS OriginalPrice, COALESCE(P.PriceLevel1,P.DefaultDebitPrice) AS PriceLevel1, COALESCE(P.PriceLevel2,P.DefaultDebitPrice) AS PriceLevel2, COALESCE(P.PriceLevel3,P.DefaultDebitPrice) AS PriceLevel3, COALESCE(P.PriceLevel4,P.DefaultDebitPrice) AS PriceLevel4, COALESCE(P.PriceLevel5,P.DefaultDebitPrice) AS PriceLevel5, P.Weight AS ItemWeight, P.UseFixedConversion, CAST(0 AS FLOAT) AS ItemExciseTax, CAST(0 AS FLOAT) AS ItemTotalPromotion, 0 AS PriceChgIndicator,CAST(0 AS FLOAT) AS Inventory,CAST(0 AS FLOAT) AS OrderPoint," + AppStartup.getVersion() + " AS RBCategoryID, 0 AS IsFreeGood,CAST(0 AS FLOAT) AS BuildToQtyDay" + RouteControl.getRouteDay() + " , CAST(0 AS FLOAT) AS ldtcQtywrtUOM,  CAST(0 AS FLOAT) AS BaseUnitQty,  CAST(0 AS FLOAT) AS ExtendedAmount,  CAST(0 AS FLOAT) AS NetAmount,  0 AS IsChanged,  0 AS IsPromoEnabled, COALESCE(P.SequenceNumber, 0) AS SequenceNumber, P.HierarchyCode AS HierarchyCode , COALESCE(P.ShortDescription,P.ItemCode) AS ShortDescription, P.TaxID1 AS TaxID1, P.MRP AS MRP, COALESCE(PI.ItemCode, '') AS IsB2BProduct FROM RtAuthorizedItemDetail AS AI INNER JOIN RtProduct AS P ON AI.ItemNumber = P.ItemNumber LEFT OUTER JOIN xdProductImage AS PI ON P.ItemCode = PI.ItemCode WHERE P.IsActive = 1 AND P.MobileStatus = 1 AND P.IsBUOM = 1 AND (P.ItemTypeCode = 1 OR P.ItemTypeCode = 2) AND (AI.AuthorizedItemListKey = " + itemAuthKey + ") AND (P.ItemNumber NOT IN(SELECT ItemNumber FROM RtCurrentRouteBookInf WHERE CustomerID = " + CustomerSession.getCustomerId() + "))";
            }

            // The division clause is appended when division filtering is on and either the
            // location has no division code, or it has one and the customer's office-account flag
            // is 1. The params map is cleared first so that only DivisionID reaches the named
            // query.
            if(LocationConfig.isDivisionFilterEnabled() == 1 && ((!LocationConfig.getDivisionCode().trim().equals("") && (CustomerSession.getOfficeAccount() == 1)) || LocationConfig.getDivisionCode().trim().equals(""))) {
                params.clear();
                params.put("\\?DivisionID", String.valueOf(DbCreditControl.getDivisionId()));
                itemQuery += " " + app.dataService.buildNamedQuery("clsOrderTransaction_DivisionFilter", params);
            }
        } catch (Exception ex) {
            FileLogger.logException("getProductSalesItemList", ex, InvoiceWriter.class.getSimpleName());
        } finally {
            params.clear();
        }

        return itemQuery;
    }

    /**
     * Returns the net amount a type-6 promotion on line sequence 1 is computed from, or 0 for
     * anything else. Callers treat a non-positive result as a signal to fall back to header
     * totals.
     */
    public final double calculateVolumeDiscount(PromoLine promo) {
        double lineTotal = 0;
        try {
            // Only non-free lines with a positive quantity count. Three sales lines with net
            // amounts 50, 30 and 20 give a basis of 100.
            if (promo.getPromotionTypeCode() == 6 && promo.getLineSequence() == 1) {
                switch (promo.getItemTransactionType()) {
                    case 1:
                        for (OrderLine2 item : InvoiceSales.orderItems) {
                            if (item.getQuantity() > 0 && item.getFreeGoodFlag() == 0) {
                                lineTotal += item.getNetAmount();
                            }
                        }
                        break;
                    // Return (2) and damage (3) promotions both sum the whole returns-and-damages
                    // list, without checking each line's own transaction type.
                    case 2:
                        for (OrderLine2 item : ReturnsDamages.returnsDamagesItems) {
                            if (item.getQuantity() > 0 && item.getFreeGoodFlag() == 0) {
                                lineTotal += item.getNetAmount();
                            }
                        }
                        break;
                    case 3:
                        for (OrderLine2 item : ReturnsDamages.returnsDamagesItems) {
                            if (item.getQuantity() > 0 && item.getFreeGoodFlag() == 0) {
                                lineTotal += item.getNetAmount();
                            }
                        }
                        break;
                }
            }
        } catch (Exception ex) {
            FileLogger.logException("volumeDiscountOnAmountBasic", ex, InvoiceWriter.class.getSimpleName());
        }
        return lineTotal;
    }

    /**
     * Runs the save steps in order. The header goes first because each later step tags its rows
     * with a transaction key read after that header is inserted. Most steps catch and log their
     * own exceptions, so a failure in one step usually does not stop the steps after it.
     */
    public void completeInvoice(int orderType) {
        try {
            saveInvoiceHeader(orderType);
            setCstTrnDetail(InvoiceSales.orderItems, orderType);
            setPromoDetail();
            saveTaxDetails();
            // Only order type 2 adds the loyalty document, and completeLoyaltyInvoice checks again
            // that loyalty is enabled.
            if (orderType == 2) {
                completeLoyaltyInvoice();
            }
            if (LocationConfig.getBatchCount() > 0) {
                saveBatchDetails(batchSelections);
            }
        } catch (Exception ex) {
            FileLogger.logException("invoiceDone", ex, InvoiceWriter.class.getSimpleName());
        }
    }

    /**
     * Writes one RtReturnExchange row with item transaction type 1 for each batch entry that has a
     * positive order quantity. The transaction key is queried again for each row with
     * getLastTransactionKey.
     */
    public void saveBatchDetails(ArrayList<BatchSelection.BatchItem> batchItems) {
        try {
            for (BatchSelection.BatchItem batch : batchItems) {
                if (batch.getOrderQuantity() > 0) {
                    // The batch number is quoted through sqlText. The numeric fields go in as they
                    // print in Java.
                    String query = "INSERT INTO RtReturnExchange (RouteKey,VisitKey,TransactionKey,ItemTransactionType,ItemNumber, ItemQuantity, ManufactureCode) VALUES ( " + RouteControl.getRouteKey() + "," + VisitSession.getVisitKey() + "," + getLastTransactionKey() + ",1," + batch.getItemNumber() + "," + batch.getOrderQuantity() + "," + sqlText(batch.getBatchNumber()) + ")";
                    app.dataService.executeSql(query);
                }
            }
        } catch(Exception ex) {
            FileLogger.logException("saveBatchDetails", ex, InvoiceWriter.class.getSimpleName());
        }
    }

    /**
     * Wraps a value in single quotes and doubles any quote inside it, so O'Neil becomes 'O''Neil'.
     * A null value prints as the four letters null inside quotes, because String.valueOf turns a
     * null Object into "null".
     */
    private static String sqlText(Object value) {
        return "'" + String.valueOf(value).replace("'", "''") + "'";
    }

    /**
     * Creates a new transaction header from the static invoice state through
     * OrderTransactionWriter. When fiscal QR codes are on, it asks setQrCodeData for the fiscal
     * number and codes first. A missing device UID or a QR failure is logged, and the header is
     * still written.
     */
    public void saveInvoiceHeader(int orderType) {
        try {
            OrderTransactionWriter orderWriter = new OrderTransactionWriter(context);

            // setQrCodeData and this branch may show a Toast, so this method has to run on a
            // thread with a Looper, normally the UI thread.
            if(LocationConfig.isQrCodeEnabled() == 1) {
                try {
                    if(RouteConfig.getDeviceUid() == null || RouteConfig.getDeviceUid().isEmpty()) {
                        FileLogger.writeLog("saveInvoiceHeader - Invalid input for QRCode - DeviceUID is NULL or Empty", InvoiceWriter.class.getSimpleName(), 4, "NAV");
                        Toast.makeText(context, "QRCode Error : DeviceUID is not set", Toast.LENGTH_LONG).show();
                    } else {
                        // setQrCodeData stores its results in the static fields only when all
                        // three results are free of errors. On failure the writer gets the values
                        // left from earlier, which resetState blanks.
                        setQrCodeData();
                        orderWriter.setFiscalDocNo(getFiscalDocNo());
                        orderWriter.setQrCode(getVerificationCode());
                        orderWriter.setSalesCurrencyCode(getQrCode());
                    }
                } catch (Exception ex) {
                    FileLogger.logException("saveInvoiceHeader", ex, InvoiceWriter.class.getSimpleName());
                }
            }

            orderWriter.setOrderType(orderType);
            // Order type 10 takes the next delivery-note number and prefix, and every other type
            // takes the next invoice number. A stored invoice number of 41 gives the header 42.
            // The cache itself is not advanced here.
            if(orderType == 10) {
                orderWriter.setDocumentNumber(RtDocumentCache.getDeliveryNoteNumber() + 1);
                orderWriter.setDocumentPrefix(RtDocumentCache.getDeliveryNotePrefix());
            } else {
                orderWriter.setDocumentNumber(RtDocumentCache.getInvoiceNumber() + 1);
                orderWriter.setDocumentPrefix(RtDocumentCache.getInvoicePrefix());
            }

            orderWriter.setPresoldOrderNumber(getDocumentNumber());
            orderWriter.setDefaultPresoldOrderPrefix(getAppliedPromotionIds());
            orderWriter.setTotalQuantity(getTotalQuantity());
            orderWriter.setTotalDebitSales(getTotalDebitSales());
            orderWriter.setTotalCreditSales(getTotalCreditSales());
            orderWriter.setTotalDamagedReturns(getTotalDamagedReturns());
            orderWriter.setTotalOtherItems(getTotalOtherItems());
            // Taxes are stored as a positive magnitude, so a negative tax total of -12.5 is
            // written as 12.5.
            orderWriter.setTotalTaxes(Math.abs(getTotalTaxes()));
            // The net-off amount is baseAmount plus the absolute net discount. With a base of 0
            // and a net discount of -20, it is written as 20.
            orderWriter.setNetOffAmount(getBaseAmount() + Math.abs(netDiscount));
            orderWriter.setBalanceDueAmount(getBalanceDue());
            orderWriter.setCostCenterId(getCostCenterId());
            orderWriter.setProfitCenterId(getProfitCenterId());
            orderWriter.setDsdNumber(getPaymentRemarks());
            orderWriter.setPurpose(getInvoiceRemark());
            orderWriter.setDivisionId(DbCreditControl.getDivisionId());
            orderWriter.setFiscalDate(RouteControl.getFiscalDate());
            orderWriter.setCreditLimitExceeded(getVoidIndicator());
            orderWriter.setPriceChanged(getPriceChanged());
            orderWriter.setPaymentType(getPaymentType());
            orderWriter.setRequestStatus(getLoyaltyCardNumber());
            orderWriter.setVerificationCode(getDeliveryRoute());
            orderWriter.setPresoldOrderPrefix(getPresoldOrderPrefix());
            orderWriter.setLoyaltyPoints(getTransactionCount());
            orderWriter.setExchangeRate(Math.abs(getCashDiscount()));
            orderWriter.setBeatId(getItemCount());
            // The session key and scale factor from XnappPreSalesMain are attached only when
            // variance remarks are enabled.
            if(LocationConfig.isVarianceRemarksEnabled() == 1) {
                orderWriter.setSignaturePath(XnappPreSalesMain.sessionKey);
                orderWriter.setVarianceRemarks(String.valueOf(XnappPreSalesMain.scaleFactor));
            }
            // Inserts the header for the current customer, then an empty order comment for the
            // same transaction.
            orderWriter.insertTransactionHeader(CustomerSession.getCustomerId());
            orderWriter.insertOrderComment("");
        } catch (Exception ex) {
            FileLogger.logException("saveInvoiceHeader", ex, InvoiceWriter.class.getSimpleName());
        }
    }

    /**
     * When loyalty is enabled, writes a type-8 document alongside the invoice. It saves its
     * header, then its demand-quantity detail rows, then advances the loyalty number and saves it
     * under the LoyaltyPrefix key.
     */
    public void completeLoyaltyInvoice() {
        if(LocationConfig.isLoyaltyEnabled() == 1) {
            saveMarketDemandHeader();
            setCstTrnDetail(InvoiceSales.orderItems, 8);
            // The header used the stored number plus one, so moving the cache to that same value
            // keeps the next loyalty document one higher. A stored 7 gives header 8, and the cache
            // then holds 8.
            RtDocumentCache.setLoyaltyNumber(RtDocumentCache.getLoyaltyNumber() + 1);
            RtDocumentCache.saveDocumentDetails(this.context, "LoyaltyPrefix");
        }
    }

    /**
     * Builds the type-8 header from demand quantities rather than sold quantities. Credit, damage,
     * other, tax and net-off totals are all zero, and the remaining fields copy the current
     * invoice's static state.
     */
    public final void saveMarketDemandHeader() {
        try {
            OrderTransactionWriter orderWriter = new OrderTransactionWriter(context);
            orderWriter.setOrderType(8);
            orderWriter.setDocumentNumber(RtDocumentCache.getLoyaltyNumber() + 1);
            orderWriter.setDocumentPrefix(RtDocumentCache.getLoyaltyPrefix());
            // The loyalty document points at the invoice number plus one, which is the number
            // saveInvoiceHeader gave a non-delivery-note invoice, as long as the cache has not
            // moved since.
            orderWriter.setDefaultPresoldOrderPrefix(RtDocumentCache.getInvoicePrefix());
            orderWriter.setPresoldOrderNumber(RtDocumentCache.getInvoiceNumber() + 1);
            orderWriter.setTotalCreditSales(0);
            orderWriter.setTotalDamagedReturns(0);
            orderWriter.setTotalOtherItems(0);
            orderWriter.setTotalTaxes(0);
            orderWriter.setNetOffAmount(0);
            double totalLoyaltyAmount = 0.0D;
            double totalLoyaltyQty = 0D;
            // Only lines with a positive demand quantity count. Demands of 3 at 2.50 and 2 at 4.00
            // give a quantity of 5 and an amount of 15.50, which is used as both debit sales and
            // balance due.
            for (OrderLine2 line : InvoiceSales.orderItems) {
                if(line.getDemandQuantity() > 0) {
                    totalLoyaltyQty += line.getDemandQuantity();
                    totalLoyaltyAmount += line.getDemandQuantity() * line.getItemPrice();
                }
            }
            orderWriter.setTotalDebitSales(totalLoyaltyAmount);
            orderWriter.setTotalQuantity(totalLoyaltyQty);
            orderWriter.setBalanceDueAmount(totalLoyaltyAmount);
            orderWriter.setCostCenterId(getCostCenterId());
            orderWriter.setProfitCenterId(getProfitCenterId());
            orderWriter.setDsdNumber(getPaymentRemarks());
            orderWriter.setPurpose(getInvoiceRemark());
            orderWriter.setDivisionId(DbCreditControl.getDivisionId());
            orderWriter.setFiscalDate(RouteControl.getFiscalDate());
            orderWriter.setCreditLimitExceeded(getVoidIndicator());
            orderWriter.setPriceChanged(getPriceChanged());
            orderWriter.setPaymentType(getPaymentType());
            orderWriter.setRequestStatus(getLoyaltyCardNumber());
            orderWriter.setVerificationCode(getDeliveryRoute());
            orderWriter.setPresoldOrderPrefix(getPresoldOrderPrefix());
            orderWriter.setLoyaltyPoints(getTransactionCount());
            orderWriter.setExchangeRate(0);
            orderWriter.setBeatId(getItemCount());
            orderWriter.insertTransactionHeader(CustomerSession.getCustomerId());
            orderWriter.insertOrderComment("");
        } catch (Exception ex) {
            FileLogger.logException("saveMarketDemandHeader", ex, InvoiceWriter.class.getSimpleName());
        }
    }

    /**
     * Returns a cursor over the items the sales screen should offer, or null when no SQL is
     * produced or the query fails. The caller owns the cursor and must close it.
     */
    public Cursor createInvoiceFromSuggestSales(int orderModule) {
        Cursor cursor = null;
        try {
            byte salesMode = CustomerSession.getSalesMode();
            SalesSqlBuilder sqlBuilder = new SalesSqlBuilder(context);

            String sqlPart1 = "";

            // Sales mode 0 skips every inventory-based part, so only the suggest-sales product
            // list is queried.
            if(salesMode != 0) {
                if (orderModule == 0) {
                    // For order module 0, sales mode 1 with saved customer inventory unions the
                    // inventory-true and inventory-false queries, and sales mode 1 without it uses
                    // the quantity query. Any other non-zero mode adds nothing.
                    if (salesMode == 1 && InvoiceAdapter.isCustomerInventorySaved()) {
                        sqlPart1 = sqlBuilder.buildSalesSqlInvTrue();
                        if (sqlPart1 != null && !sqlPart1.equals("")) {
                            sqlPart1 += " UNION ";
                        }
                        sqlPart1 += sqlBuilder.buildSalesSqlInvFalse();
                    } else if (salesMode == 1) {
                        sqlPart1 = sqlBuilder.buildSalesQty3Sql();
                    } else {
                        sqlPart1 = "";
                    }
                } else {
                    // For other modules, an empty bill-to customer uses the distributor
                    // inventory-true query, whatever the non-zero sales mode is. Otherwise the
                    // module-0 rules apply. getBillToCustomer must not return null here.
                    if (CustomerSession.getBillToCustomer().equals("")) {
                        sqlPart1 = sqlBuilder.buildDistributorSalesInvTrueSql();
                        if (sqlPart1 != null && !sqlPart1.equals("")) {
                            sqlPart1 += " UNION ";
                        }
                        sqlPart1 += sqlBuilder.buildSalesSqlInvFalse();
                    } else if (salesMode == 1 && InvoiceAdapter.isCustomerInventorySaved()) {
                        sqlPart1 = sqlBuilder.buildSalesSqlInvTrue();
                        if (sqlPart1 != null && !sqlPart1.equals("")) {
                            sqlPart1 += " UNION ";
                        }
                        sqlPart1 += sqlBuilder.buildSalesSqlInvFalse();
                    } else if (salesMode == 1) {
                        sqlPart1 = sqlBuilder.buildSalesQty3Sql();
                    } else {
                        sqlPart1 = "";
                    }
                }
            } else {
                sqlPart1 = "";
            }

            // A UNION is placed only between non-empty parts. Every part must return the same
            // number of columns in a compatible order, or SQLite rejects the statement.
            sqlPart1 += (sqlPart1 != null && !sqlPart1.equals("")) ? " UNION " : "";
            sqlPart1 += buildSuggestSalesQuery();

            if (sqlPart1 != null && !sqlPart1.equals("")) {
                // The shared ORDER BY from DbCommon is added once at the end, so it sorts the
                // whole union.
                sqlPart1 = sqlPart1 + " " + DbCommon.getOrderBy(context);
                cursor = app.dataService.rawQuery(sqlPart1, null);
            }
        } catch (Exception ex) {
            FileLogger.logException("createInvoiceFromSuggestSales", ex, InvoiceWriter.class.getSimpleName());
        }
        return cursor;
    }

    /**
     * Writes RtReturnExchange rows for lines with a positive quantity, plus RtReturnExchangeUOM
     * rows per unit when UOM is enabled. Each row is tied to the key returned by
     * getLastTransactionKey, which is -1 when no transaction row is found.
     */
    public void saveReturnExchange(ArrayList<OrderLine2> invoiceLines) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        try {
            for(OrderLine2 line : invoiceLines) {
                if(line.getQuantity() > 0) {
                    params.clear();
                    params.put("\\?RouteKey", String.valueOf(RouteControl.getRouteKey()));
                    params.put("\\?VisitKey", String.valueOf(VisitSession.getVisitKey()));
                    params.put("\\?TransactionKey", String.valueOf(getLastTransactionKey()));
                    params.put("\\?ItemTransactionType", String.valueOf(line.getItemTransactionType()));
                    params.put("\\?ItemNumber", line.getItemNumber());
                    params.put("\\?ReasonCode", line.getReasonCode());
                    params.put("\\?ItemQuantity", String.valueOf(line.getQuantity()));
                    params.put("\\?ManufactureCode", String.valueOf(line.getManufactureCode()));
                    app.dataService.executeNamedStatement("clsOrderTransaction_InsertReturnExchange", params);
                    // UOM rows quote the reason and manufacture codes through sqlText and turn
                    // null into an empty string first. A unit row with quantity 0 or less is
                    // skipped.
                    if(LocationConfig.isUomEnabled() == 1) {
                        ArrayList<OrderLine2> detailUOMs = UomHelper.getDetailUoms(this.context, line);
                        for (OrderLine2 uomLine : detailUOMs) {
                            double qty = uomLine.getQuantity();
                            if (qty > 0) {
                                String query = "INSERT INTO RtReturnExchangeUOM (RouteKey, VisitKey, TransactionKey, ItemTransactionType, ItemNumber, ReasonCode, ItemQuantity, ManufactureCode) VALUES ( " + RouteControl.getRouteKey() + "," + VisitSession.getVisitKey() + "," + getLastTransactionKey() + "," + line.getItemTransactionType() + "," + line.getItemNumber() + "," + sqlText((line.getReasonCode() != null) ? line.getReasonCode() : "") + "," + qty + "," + sqlText((line.getManufactureCode() != null) ? line.getManufactureCode() : "") + ")";
                                app.dataService.executeSql(query);
                            }
                        }
                    }
                }
            }
        } catch(Exception ex) {
            FileLogger.logException("saveReturnExchange", ex, InvoiceWriter.class.getSimpleName());
        } finally {
            params.clear();
        }
    }

    /**
     * Returns a cursor over the presold-order invoice SQL, or null when the builder gives nothing
     * or the query fails. The caller closes it.
     */
    public Cursor createInvoicePresoldOrder() {
        Cursor cursor = null;
        try {
            SalesSqlBuilder sqlBuilder = new SalesSqlBuilder(context);
            String sql = sqlBuilder.buildPresoldOrderInvoiceSql();
            if(sql != null && sql.length() > 0) {
                cursor = app.dataService.rawQuery(sql, null);
            }
            ignoreFlag(true);
            ignoreByte((byte) 2);
        } catch (Exception ex) {
            FileLogger.logException("createInvoicePresoldOrder", ex, InvoiceWriter.class.getSimpleName());
        }
        return cursor;
    }

    /**
     * Builds the invoice XML, stores it in invoiceReport and the print log, and then formats a
     * printable report from header fields and line items. It returns an empty string if any step
     * throws.
     */
    public String createInvoiceReport(int orderModule, ArrayList<OrderModels.OrderLine2> orderLines) {
        String report = "";
        try {
            StringWriter xmlWriter = DbCommon.createInvoiceXml(OrderTransactionWriter.getCurrentTransactionKey(), orderLines, orderModule, this.context);
            PrintLogStore printLog = new PrintLogStore(this.context);
            String documentPrefix;
            int docNumber;

            // Route type 6 or invoice mode 2 switches the document to delivery-note numbering. The
            // stored number is read without adding one, so it matches the number saveInvoiceHeader
            // wrote only after the cache has been advanced past it.
            if(RouteControl.getRouteType() != 6 && LocationConfig.getInvoiceMode() != 2) {
                documentPrefix = RtDocumentCache.getInvoicePrefix();
                docNumber = RtDocumentCache.getInvoiceNumber();
            } else {
                documentPrefix = RtDocumentCache.getDeliveryNotePrefix();
                docNumber = RtDocumentCache.getDeliveryNoteNumber();
            }

            invoiceReport = xmlWriter.toString();
            // The print log is keyed by prefix, a dash and the number, so prefix A and number 42
            // give A-42.
            printLog.insertPrintLog(documentPrefix + "-" + docNumber, orderModule, invoiceReport);
            OrderReport8 orderReport = new OrderReport8();

            // The fields and vals arrays are paired by index, so both must stay 36 long and in the
            // same order, or the loop below maps values to the wrong names or overruns.
            String[] fields = new String[]{"LocationID", "RouteKey", "VisitKey", "TransactionType", "DocumentPrefix", "DocumentNumber", "DivisionID", "RouteNumber", "CustomerID", "FiscalDate", "DSDNumber", "PresoldOrderPrefix", "PresoldOrderNumber", "OrderDeliveryDate", "OrderDeliveryRoute", "NoSaleReasonCode", "TotalQuantity", "TotalDebitSales", "TotalCreditSales", "TotalOtherItems", "TotalDamagedReturns", "TotalTaxes", "BalanceDueAmount", "PaymentType", "CreditLimitExceeded", "PriceChanged", "VoidIndicator", "TransmitIndicator", "NetOffAmount", "Purpose", "LoyaltyPoints", "CostCenterID", "ProfitCenterID", "FiscalDocNo", "VerificationCode", "QRCode"};
            String[] vals = new String[36];
            vals[0] = Integer.toString(RouteControl.getLocationId());
            vals[1] = Integer.toString(RouteControl.getRouteKey());
            vals[2] = Integer.toString(VisitSession.getVisitKey());
            vals[3] = String.valueOf(orderModule);
            vals[4] = documentPrefix;
            vals[5] = String.valueOf(docNumber);
            vals[6] = Integer.toString(DbCreditControl.getDivisionId());
            vals[7] = Integer.toString(RouteControl.getRouteNumber());
            vals[8] = Integer.toString(CustomerSession.getCustomerId());
            vals[9] = RouteControl.getFiscalDate();
            vals[10] = CustomerSession.getCustomerCode();
            vals[11] = getPresoldOrderPrefix();
            vals[12] = "";
            // The delivery-date slot gets the current time formatted as day/month/year with a
            // 24-hour clock.
            vals[13] = AppUtils.formatCurrentDate("dd/MM/yyyy HH:mm:ss");
            vals[14] = String.valueOf(RouteControl.getRouteYear());
            vals[15] = "";
            vals[16] = String.valueOf(getTotalQuantity());
            vals[17] = String.valueOf(getTotalDebitSales());
            vals[18] = String.valueOf(getTotalCreditSales());
            vals[19] = String.valueOf(getTotalOtherItems());
            vals[20] = String.valueOf(getTotalDamagedReturns());
            vals[21] = String.valueOf(getTotalTaxes());
            vals[22] = String.valueOf(getBalanceDue());
            vals[23] = String.valueOf(getPaymentType());
            vals[24] = String.valueOf(getCreditLimitExceeded());
            vals[25] = String.valueOf(getPriceChanged());
            vals[26] = "";
            vals[27] = "";
            // Unlike the saved header, the report's net-off amount adds the signed net discount,
            // not its absolute value.
            vals[28] = String.valueOf(getBaseAmount() + getNetDiscount());
            vals[29] = "";
            vals[30] = "";
            vals[31] = getCostCenterId();
            vals[32] = getProfitCenterId();
            vals[33] = getFiscalDocNo();
            vals[34] = getVerificationCode();
            vals[35] = getQrCode();

            HashMap<String, String> headerMap = new HashMap<>();
            for(int i=0; i<vals.length; i++) {
                headerMap.put(fields[i], vals[i]);
            }

            ArrayList<OrderReport8.OrderItem> items = new ArrayList<>();
            for(OrderLine2 line : orderLines) {
                // Only lines with a positive quantity are printed. The unit price is switched to
                // the return or damage price for transaction types 2 and 3.
                if(line.getQuantity() > 0) {
                    OrderReport8.OrderItem item = orderReport.new OrderItem();
                    item.setFoc(line.getFreeGoodFlag());
                    item.setItemCode(line.getItemCode());
                    item.setUnitCost(line.getItemDeposit());
                    item.setItemDescription(line.getItemDescription());
                    double itemPrice = line.getItemPrice();
                    if(line.getItemTransactionType().equals(String.valueOf(2))) {
                        itemPrice = line.getReturnPrice();
                    } else if(line.getItemTransactionType().equals(String.valueOf(3))) {
                        itemPrice = line.getDamagePrice();
                    }
                    item.setAmount(itemPrice);
                    item.setQuantity(line.getQuantity());
                    item.setDiscount(line.getItemTotalPromotion());
                    item.setNetAmount(line.getTotalAmount());
                    // The transaction type is kept as a String on the line and parsed here. A
                    // non-numeric value throws, and the catch then makes the whole report empty.
                    item.setItemType(Integer.parseInt(line.getItemTransactionType()));
                    item.setUom(line.getUom());
                    // The line total is the extended price times the quantity, so an extended
                    // price of 2.5 and a quantity of 4 print as 10.
                    item.setLineTotal(line.getExtendedPrice() * line.getQuantity());
                    items.add(item);
                }
            }
            report = orderReport.generateOrderReport(this.context, items, headerMap, orderModule);
        } catch (Exception ex) {
            FileLogger.logException("createInvoiceReport", ex, InvoiceWriter.class.getSimpleName());
        }
        return report;
    }

    /**
     * Writes RtCstTrnDetail rows for the current transaction key. Types 2 and 10 write sold lines
     * with a positive quantity, type 8 writes lines with a positive demand quantity, and any other
     * type writes nothing.
     */
    public final void setCstTrnDetail(ArrayList<OrderLine2> orderLines, int invoiceType) {
        try {
            for(OrderLine2 item : orderLines) {
                // Returns use the return price and damages the damage price. Every other
                // transaction type keeps the item price.
                double itemPrice = item.getItemPrice();
                if(item.getItemTransactionType().equals(String.valueOf(2))) {
                    itemPrice = item.getReturnPrice();
                } else if(item.getItemTransactionType().equals(String.valueOf(3))) {
                    itemPrice = item.getDamagePrice();
                }

                if(invoiceType == 2 || invoiceType == 10) {
                    if(item.getQuantity() > 0) {
                        // The ItemExciseTax column receives the extended price minus the line tax
                        // when the extended price is positive, so 118 with tax 18 stores 100. A
                        // zero or negative extended price is stored unchanged.
                        double extPrice = item.getExtendedPrice() > 0 ? item.getExtendedPrice() - item.getItemTaxAmount() : item.getExtendedPrice();
                        String query = "INSERT INTO RtCstTrnDetail ( LocationID, RouteKey, VisitKey, TransactionKey,TransactionType, ItemNumber, ItemQuantity, AlternativeQty, UnitCost, ItemPrice, ItemDeposit,ItemTotalPromotion, ItemExciseTax, PriceChgIndicator, IsFreeGood, DisplayItemQuantity, ItemTaxAmount1, MRP) VALUES ( " + RouteControl.getLocationId() + ", " + RouteControl.getRouteKey() + ", " + VisitSession.getVisitKey() + ", " + OrderTransactionWriter.getCurrentTransactionKey() + ", " + item.getItemTransactionType() + "," + item.getItemNumber() + "," + item.getQuantity() + "," + item.getAltQuantity() + "," + item.getUnitCost() + "," + itemPrice + ", " + item.getItemDeposit() + "," + item.getItemTotalPromotion() + "," + extPrice + "," + item.getPriceChgIndicator() + "," + item.getFreeGoodFlag() + ", " + sqlText(item.getDisplayQuantity()) + ", " + item.getItemTaxAmount() + ", " + item.getMrp() + ")";
                        app.dataService.executeSql(query);
                        if(LocationConfig.isUomEnabled() == 1) {
                            // With UOM enabled, each line is split into per-unit rows. The line's
                            // total quantity goes into SuggestQty, and unit rows with quantity 0
                            // or less are skipped.
                            ArrayList<OrderLine2> detailUOMs = UomHelper.getDetailUoms(this.context, item);
                            for (OrderLine2 uomLine : detailUOMs) {
                                double qty = uomLine.getQuantity();
                                if (qty > 0) {
                                    query = "INSERT INTO RtCstTrnDetailUOM ( LocationID, RouteKey, VisitKey, TransactionKey,TransactionType, ItemNumber, ItemQuantity, AlternativeQty, UnitCost, ItemPrice, ItemDeposit, ItemTotalPromotion, ItemExciseTax, PriceChgIndicator, IsFreeGood, DisplayItemQuantity, SuggestQty, ItemTaxAmount1, MRP) VALUES ( " + RouteControl.getLocationId() + ", " + RouteControl.getRouteKey() + ", " + VisitSession.getVisitKey() + ", " + OrderTransactionWriter.getCurrentTransactionKey() + ", " + item.getItemTransactionType() + ", " + uomLine.getItemNumber() + ", " + qty + ", " + item.getAltQuantity() + ", " + uomLine.getUnitCost() + ", " + uomLine.getItemPrice() + ", " + item.getItemDeposit() + ", " + uomLine.getItemTotalPromotion() + "," + uomLine.getExtendedPrice() + ", " + item.getPriceChgIndicator() + ", " + item.getFreeGoodFlag() + ", " + sqlText(item.getDisplayQuantity()) + ", " + item.getQuantity() + ", " + uomLine.getItemTaxAmount() + ", " + item.getMrp() + ")";
                                    app.dataService.executeSql(query);
                                }
                            }
                        }
                    }
                } else if(invoiceType == 8) {
                    if(item.getDemandQuantity() > 0) {
                        // For type 8 the stored quantity is the demand, and SuggestQty is the
                        // demand minus the quantity sold, so a demand of 10 with 6 sold stores 4.
                        // This branch stores the plain item price for every transaction type.
                        double suggestedQty = item.getDemandQuantity() - item.getQuantity();
                        double extPrice = item.getExtendedPrice() > 0 ? item.getExtendedPrice() - item.getItemTaxAmount() : item.getExtendedPrice();
                        String query = "INSERT INTO RtCstTrnDetail ( LocationID, RouteKey, VisitKey, TransactionKey,TransactionType, ItemNumber, ItemQuantity, AlternativeQty, UnitCost, ItemPrice, ItemDeposit,ItemTotalPromotion, ItemExciseTax, PriceChgIndicator, IsFreeGood, DisplayItemQuantity, SuggestQty, ItemTaxAmount1, MRP) VALUES ( " + RouteControl.getLocationId() + ", " + RouteControl.getRouteKey() + ", " + VisitSession.getVisitKey() + ", " + OrderTransactionWriter.getCurrentTransactionKey() + "," + item.getItemTransactionType() + "," + item.getItemNumber() + "," + item.getDemandQuantity() + "," + item.getAltQuantity() + "," + item.getUnitCost() + "," + item.getItemPrice() + ", " + item.getItemDeposit() + "," + item.getItemTotalPromotion() + "," + extPrice + "," + item.getPriceChgIndicator() + "," + item.getFreeGoodFlag() + ", " + sqlText(item.getDisplayQuantity()) + "," + suggestedQty + ", " + item.getItemTaxAmount() + ", " + item.getMrp() + ")";
                        app.dataService.executeSql(query);
                    }
                }
            }
        } catch (Exception ex) {
            FileLogger.logException("setCstTrnDetail", ex, InvoiceWriter.class.getSimpleName());
        }
    }

    /**
     * Spreads a header-level amount promotion (type 5 or 6) over order lines as a per-unit
     * discount added to each line's discount amount. Nothing happens unless the promotion amount
     * is positive and product-group pricing is enabled.
     */
    public final void distributeDiscount(ArrayList<OrderLine2> parentOrderLine, PromoLine item) {
        double listPrice = item.getPromoAmount();
        if (item.getPromotionTypeCode() == 5 || item.getPromotionTypeCode() == 6) {
            if (listPrice > 0 && LocationConfig.isProductGroupPricingEnabled() == 1) {
                ArrayList<String> custIds = new ArrayList();
                ArrayList<OrderLine2> list = new ArrayList();
                // Item codes from the promotion plan's product-group details limit which lines
                // share the discount. With no codes returned, every line in the list shares it.
                Cursor pmaDetails = PromotionQuery2.getProductGroupPMADetails(this.context, item.getPromoPlanNumber());
                double totalAmt = 0;

                if (pmaDetails != null && pmaDetails.moveToFirst()) {
                    do {
                        custIds.add(pmaDetails.getString(pmaDetails.getColumnIndex("ItemCode")));
                    } while (pmaDetails.moveToNext());
                }
                if (pmaDetails != null) {
                    pmaDetails.close();
                }

                double totalQty = 0;
                OrderLine2 current;
                double price;
                // The prices used for weighting follow the same rule as the saved detail lines:
                // the return price for type 2, the damage price for type 3, and the item price
                // otherwise.
                for (Iterator itemLine = parentOrderLine.iterator(); itemLine.hasNext(); ) {
                    current = (OrderLine2) itemLine.next();
                    price = current.getItemPrice();
                    if (current.getItemTransactionType().equals(String.valueOf(2))) {
                        price = current.getReturnPrice();
                    } else if (current.getItemTransactionType().equals(String.valueOf(3))) {
                        price = current.getDamagePrice();
                    }

                    if (custIds.size() > 0) {
                        if (custIds.contains(current.getItemCode())) {
                            totalAmt += current.getQuantity() * price;
                            totalQty += current.getQuantity();
                            list.add(current);
                        }
                    } else {
                        list.add(current);
                        totalAmt += current.getQuantity() * price;
                        totalQty += current.getQuantity();
                    }
                }

                double discPerLine = 0;
                double diff;
                OrderLine2 line;
                for (Iterator itemItearator = list.iterator(); itemItearator.hasNext(); ) {
                    line = (OrderLine2) itemItearator.next();
                    price = line.getItemPrice();
                    if (line.getItemTransactionType().equals(String.valueOf(2))) {
                        price = line.getReturnPrice();
                    } else if (line.getItemTransactionType().equals(String.valueOf(3))) {
                        price = line.getDamagePrice();
                    }

                    // Line type 1 weights by quantity and every other type by value. A discount of
                    // 30 over 2 units at 10 and 1 unit at 40 gives 10 per unit to each line by
                    // quantity, and 5 and 20 per unit by value.
                    if (item.getLineType() == 1) {
                        diff = line.getQuantity() / totalQty;
                    } else {
                        diff = line.getQuantity() * price / totalAmt;
                    }
                    discPerLine = item.getPromoAmount() * diff;
                    // The line's share is divided by its quantity to get a per-unit amount, so a
                    // line with quantity 0 would give NaN or infinity. Callers pass invoiceLines,
                    // which holds only positive quantities.
                    discPerLine /= line.getQuantity();
                    line.setDiscountAmount(line.getDiscountAmount() + discPerLine);
                }
            }
        }
    }

    /**
     * Writes detail rows for a return-only transaction, then its promotion rows, quota updates and
     * tax rows. This lets a return be saved without completeInvoice. Lines with quantity 0 or less
     * are skipped.
     */
    public void setCstTrnDetailForReturn(ArrayList<OrderLine2> orderLines) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        try {
            for(OrderLine2 item : orderLines) {
                if(item.getQuantity() > 0) {
                    params.clear();
                    double itemPrice = item.getItemPrice();

                    // Free goods keep the item price even on return or damage lines. Only paid
                    // lines switch to the return or damage price.
                    if(item.getFreeGoodFlag() == 0) {
                        if(item.getItemTransactionType().equals(String.valueOf(2))) {
                            itemPrice = item.getReturnPrice();
                        } else if(item.getItemTransactionType().equals(String.valueOf(3))) {
                            itemPrice = item.getDamagePrice();
                        }
                    }
                    double extPrice = item.getExtendedPrice() > 0 ? item.getExtendedPrice() - item.getItemTaxAmount() : item.getExtendedPrice();
                    String query = "INSERT INTO RtCstTrnDetail ( LocationID, RouteKey, VisitKey, TransactionKey,TransactionType, ItemNumber, ItemQuantity, AlternativeQty, UnitCost, ItemPrice, ItemDeposit,ItemTotalPromotion, ItemExciseTax, PriceChgIndicator, IsFreeGood, DisplayItemQuantity, ItemTaxAmount1, MRP) VALUES ( " + RouteControl.getLocationId() + ", " + RouteControl.getRouteKey() + ", " + VisitSession.getVisitKey() + ", " + OrderTransactionWriter.getCurrentTransactionKey() + ", " + item.getItemTransactionType() + "," + item.getItemNumber() + "," + item.getQuantity() + "," + item.getAltQuantity() + "," + item.getUnitCost() + "," + itemPrice + ", " + item.getItemDeposit() + "," + item.getItemTotalPromotion() + "," + extPrice + "," + item.getPriceChgIndicator() + "," + item.getFreeGoodFlag() + ", " + sqlText(item.getDisplayQuantity()) + ", " + item.getItemTaxAmount() + ", " + item.getMrp() + ")";
                    app.dataService.executeSql(query);
                    if(LocationConfig.isUomEnabled() == 1) {
                        ArrayList<OrderLine2> detailUOMs = UomHelper.getDetailUoms(this.context, item);
                        for(OrderLine2 uomLine : detailUOMs) {
                            double qty = uomLine.getQuantity();
                            if(qty > 0) {
                                query = "INSERT INTO RtCstTrnDetailUOM ( LocationID, RouteKey, VisitKey, TransactionKey,TransactionType, ItemNumber, ItemQuantity, AlternativeQty, UnitCost, ItemPrice, ItemDeposit, ItemTotalPromotion, ItemExciseTax, PriceChgIndicator, IsFreeGood, DisplayItemQuantity, ItemTaxAmount1, MRP) VALUES ( " + RouteControl.getLocationId() + ", " + RouteControl.getRouteKey() + ", " + VisitSession.getVisitKey() + ", " + OrderTransactionWriter.getCurrentTransactionKey() + ", " + item.getItemTransactionType() + ", " + uomLine.getItemNumber() + ", " + qty + ", " + item.getAltQuantity() + ", " + uomLine.getUnitCost() + ", " + uomLine.getItemPrice() + ", " + item.getItemDeposit() + ", " + uomLine.getItemTotalPromotion() + "," + uomLine.getExtendedPrice() + ", " + item.getPriceChgIndicator() + ", " + item.getFreeGoodFlag() + ", " + sqlText(item.getDisplayQuantity()) + ", " + uomLine.getItemTaxAmount() + ", " + item.getMrp() + ")";
                                app.dataService.executeSql(query);
                            }
                        }
                    }
                }
            }
            // The promotion and tax rows are written after the detail rows, inside the same try,
            // so an exception while writing detail rows skips them.
            setPromoDetail();
            saveTaxDetails();
        } catch (Exception ex) {
            FileLogger.logException("setCstTrnDetailForReturn", ex, InvoiceWriter.class.getSimpleName());
        }
    }

    /**
     * Returns a cursor with one stock figure per batch of an item on the current route and
     * inventory key, ordered by batch number. The caller closes it.
     */
    public Cursor getBatchDetails(int itemNumber) {
        Cursor cursor = null;
        try {
            // Stock is load plus added load, minus load cut, plus transfers in, minus transfers
            // out, minus (sales minus returns), plus (end stock minus van spoils), and 0 when the
            // sum is NULL. Load 100, add 20, cut 5, in 10, out 0, sales 40, returns 5, end stock 0
            // and spoils 2 give 88.
            String query = "SELECT A.ItemNumber, B.BatchNumber, COALESCE(((B.LoadQty + B.LoadAddQty - B.LoadCutQty + B.TransferIn - B.TransferOut) - (B.SaleQty - B.ReturnQty)) + (B.EndStockQty - B.VanSpoilsQty),0) AS StockValue FROM RtProduct AS A INNER JOIN RtRouteInventory AS B ON A.ItemNumber = B.ItemNumber WHERE B.RouteKey = " + RouteControl.getRouteKey() + " AND B.InventoryKey = " + RtDocumentCache.getInventoryKey() + " AND  A.ItemNumber = " + itemNumber + " ORDER BY B.BatchNumber";
            cursor = app.dataService.rawQuery(query, null);
        } catch (Exception ex) {
            FileLogger.logException("getBatchDetails", ex, InvoiceWriter.class.getSimpleName());
        }
        return cursor;
    }

    /**
     * Applies the promotions whose item code equals the group code, ignoring case, and returns the
     * sales discount minus the return and damage discount. It returns 0 if anything throws. Amount
     * promotions (type 5) are handled in full first, so the percentage promotions (type 6) can
     * take their percentage of the basis after those amounts.
     */
    public final double calculateConditionDiscount(String groupCode, double conditionPrice) {
        double promoAmount = 0;
        double returnDamages = 0;
        try {
            // The price passed in is reduced by discountAccumulated from this instance. A price of
            // 40 with 10 accumulated gives 30.
            double salesPrice = conditionPrice - discountAccumulated;
            for (PromoLine item : promotionItems) {
                // A null item code is set to an empty string on the promotion itself, so the
                // case-insensitive comparison cannot throw and later passes see the empty code.
                if(item.getItemCode() == null) {
                    item.setItemCode("");
                }
                if(item.getItemCode().equalsIgnoreCase(groupCode)) {
                    if(item.getPromotionTypeCode() == 5) {

                        switch(item.getItemTransactionType()) {
                            case 1:
                                promoAmount += item.getPromoAmount();
                                if(AppSettings.unusedN > 0) {
                                    // Only when AppSettings.unusedN is positive is amount × (1 −
                                    // 100/(100+N)) added to the accumulator. With N = 18 and an
                                    // amount of 59, that adds 59 × 18/118 = 9.
                                    discountAccumulated = discountAccumulated + (item.getPromoAmount() * (1 - (100 / (double) (100 + AppSettings.unusedN))));
                                }
                                break;
                            case 2:
                            case 3:
                                returnDamages += item.getPromoAmount();
                                if(AppSettings.unusedN > 0) {
                                    discountAccumulated = discountAccumulated + (item.getPromoAmount() * (1 - (100 / (double) (100 + AppSettings.unusedN))));
                                }
                                break;
                        }
                        // Every matching type-5 promotion is spread over invoiceLines, whatever
                        // its transaction type.
                        distributeDiscount(InvoiceWriter.invoiceLines, item);
                    }
                }
            }
            for (PromoLine item : promotionItems) {
                if(item.getItemCode() == null) {
                    item.setItemCode("");
                }
                if(item.getItemCode().equalsIgnoreCase(groupCode)) {
                    if(item.getPromotionTypeCode() == 6) {
                        switch(item.getItemTransactionType()) {
                            case 1:
                                double salesBasis = calculateVolumeDiscount(item);
                                double salesPct = item.getPromoAmount();
                                // A basis of zero or less falls back to debit sales minus the
                                // reduced price. Debit sales of 1000 with a reduced price of 0
                                // give 1000, and 5 percent after 50 of amount promotions gives
                                // (1000 − 50) × 5/100 = 47.5.
                                if(!(salesBasis > 0)) {
                                    salesBasis = totalDebitSales - salesPrice;
                                }
                                double salesValue = (salesBasis - promoAmount) * salesPct / 100;

                                double salesStep = salesValue;
                                // Only the first added customer promotion with the same plan
                                // number reworks the amount through
                                // AppUtils.callWithZeroSecondAmount. The 1 or 2 passed after the 2
                                // follows the sales or return side.
                                for (CustomerPromotion cp : CustPromotionList.addedPromotions) {
                                    if(cp.getPlanNumber() == item.getPromoPlanNumber()) {
                                        salesStep = AppUtils.callWithZeroSecondAmount(context, 2, 1, cp.getCalcType(), salesStep, item.getPromoPlanNumber(), cp.getQuotaCode(), item.getPromotionTypeCode(), item.getPromoQuotaCode(), "", item.getPromotionOption(), 0, "", 0, cp.getSequenceNo(), cp.getCalcLevel());
                                        // The contains check appends app.userRole to
                                        // app.territoryCode only once, and likewise
                                        // app.languageCode to app.companyName.
                                        if (!app.territoryCode.contains(app.userRole)) {
                                            app.territoryCode += app.userRole;
                                        }
                                        if (!app.companyName.contains(app.languageCode)) {
                                            app.companyName += app.languageCode;
                                        }
                                        break;
                                    }
                                }

                                // With a positive AppSettings.unusedN, that percentage is added on
                                // top. A step of 47.5 with N = 18 becomes 56.05, and 8.55 goes
                                // into discountAccumulated.
                                if (AppSettings.unusedN > 0) {
                                    double audit = (salesStep * AppSettings.unusedN / 100);
                                    salesStep = salesStep + audit;
                                    discountAccumulated = discountAccumulated + audit;
                                }
                                // The promotion's amount now holds money instead of the percentage
                                // it held before. Later type-6 promotions in this group subtract
                                // the growing promoAmount from their basis.
                                item.setPromoAmount(salesStep);
                                promoAmount = promoAmount + salesStep;
                                break;
                            case 2:
                            case 3:
                                double returnDamagesBasis = calculateVolumeDiscount(item);

                                double returnDamagesPct = item.getPromoAmount();
                                if(!(returnDamagesBasis > 0)) {
                                    // For the return side, the fallback basis is credit sales plus
                                    // damaged returns, minus the reduced price.
                                    returnDamagesBasis = (totalCreditSales + totalDamagedReturns) - salesPrice;
                                }

                                double returnDamagesValue = (returnDamagesBasis - returnDamages) * returnDamagesPct / 100;

                                double returnDamagesStep = returnDamagesValue;
                                for (CustomerPromotion cp : CustPromotionList.addedPromotions) {
                                    if(cp.getPlanNumber() == item.getPromoPlanNumber()) {
                                        returnDamagesStep = AppUtils.callWithZeroSecondAmount(context, 2, 2, cp.getCalcType(), returnDamagesStep, item.getPromoPlanNumber(), cp.getQuotaCode(), item.getPromotionTypeCode(), item.getPromoQuotaCode(), "", item.getPromotionOption(), 0, "", 0, cp.getSequenceNo(), cp.getCalcLevel());
                                        if (!app.territoryCode.contains(app.userRole)) {
                                            app.territoryCode += app.userRole;
                                        }
                                        if (!app.companyName.contains(app.languageCode)) {
                                            app.companyName += app.languageCode;
                                        }
                                        break;
                                    }
                                }

                                if (AppSettings.unusedN > 0) {
                                    double audit = (returnDamagesStep * AppSettings.unusedN / 100);
                                    returnDamagesStep = returnDamagesStep + audit;
                                    discountAccumulated = discountAccumulated + audit;
                                }
                                item.setPromoAmount(returnDamagesStep);
                                returnDamages = returnDamages + returnDamagesStep;
                                break;
                        }
                        distributeDiscount(InvoiceWriter.invoiceLines, item);
                    }
                }
            }
        } catch (Exception ex) {
            FileLogger.logException("getConditionDiscount", ex, InvoiceWriter.class.getSimpleName());
            return 0;
        }
        // A positive result means more sales discount than return and damage discount. Callers add
        // it to netDiscount.
        return promoAmount - returnDamages;
    }

    /**
     * Recomputes every invoice total from InvoiceSales.orderItems,
     * ReturnsDamages.returnsDamagesItems and promotionItems. It applies header promotions and the
     * ONI, DT and LP condition groups, adds taxes, and derives the balance due. Type-6 promotion
     * amounts are rewritten to money during the run, so it should run once per set of promotion
     * lines.
     */
    public void setHeaderProperties() {
        try {
            totalTaxes = 0;
            totalQuantity = 0;
            totalDebitSales = 0;
            totalCreditSales = 0;
            totalDamagedReturns = 0;
            cashAmount = 0;
            grossTotal = 0;
            netDiscount = 0;
            balanceDue = 0;
            double invoiceItemQty = 0D;
            double returnItemQty = 0D;
            double damageItemQty = 0D;
            int returnItems = 0;
            int damageItems = 0;
            int invoiceItems = 0;
            transactionCount = 0;
            discountAccumulated = 0;
            itemCount = 0;
            invoiceLines.clear();
            firstProductName = "";
            taxPaid = 0;

            // Only non-free sales lines with a positive quantity count. The product name is
            // overwritten on each one, so firstProductName ends up as the last such line's name.
            for(OrderLine2 line : InvoiceSales.orderItems) {
                if(line.getQuantity() > 0) {
                    if(line.getFreeGoodFlag() == 0) {
                        firstProductName = line.getProductName();
                        invoiceItems = invoiceItems + 1;
                        invoiceItemQty += line.getQuantity();
                        totalDebitSales = totalDebitSales + line.getTotalAmount();
                        invoiceLines.add(line);
                    }
                }
            }

            // Return lines (type 2) feed the credit total and damage lines (type 3) feed the
            // damaged-returns total. Both are added to invoiceLines, and free goods are skipped.
            for(OrderLine2 item : ReturnsDamages.returnsDamagesItems) {
                if(item.getQuantity() > 0) {
                    if(item.getFreeGoodFlag() == 0) {
                        if(item.getItemTransactionType().equals(String.valueOf(2))) {
                            returnItemQty += item.getQuantity();
                            totalCreditSales = totalCreditSales + item.getTotalAmount();
                            returnItems = returnItems + 1;
                        } else if(item.getItemTransactionType().equals(String.valueOf(3))) {
                            damageItemQty += item.getQuantity();
                            totalDamagedReturns = totalDamagedReturns + item.getTotalAmount();
                            damageItems = damageItems + 1;
                        }
                        invoiceLines.add(item);
                    }
                }
            }
            // Counts and quantities are net of returns and damages. Five sales lines, two returns
            // and one damage give an itemCount of 2.
            itemCount = invoiceItems - returnItems - damageItems;
            totalQuantity = invoiceItemQty - returnItemQty - damageItemQty;

            // Promotions without an item code are header-level discounts
            for (PromoLine invoiceItem1 : promotionItems) {
                if (invoiceItem1.getItemCode() == null) {
                    invoiceItem1.setItemCode("");
                }
                // A header amount promotion on sales adds to cashAmount, and one on returns or
                // damages adds to grossTotal. The AppSettings.unusedN share goes into
                // discountAccumulated in both cases.
                if (invoiceItem1.getItemCode().isEmpty() && invoiceItem1.getPromotionTypeCode() == 5) {
                    if (invoiceItem1.getItemTransactionType() == 1) {
                        cashAmount += invoiceItem1.getPromoAmount();
                        if (AppSettings.unusedN > 0) {
                            discountAccumulated += invoiceItem1.getPromoAmount() * (1 - (100 / (double) (100 + AppSettings.unusedN)));
                        }
                    }
                    if (invoiceItem1.getItemTransactionType() == 2 || invoiceItem1.getItemTransactionType() == 3) {
                        grossTotal += invoiceItem1.getPromoAmount();
                        if (AppSettings.unusedN > 0) {
                            discountAccumulated += invoiceItem1.getPromoAmount() * (1 - (100 / (double) (100 + AppSettings.unusedN)));
                        }
                    }
                    distributeDiscount(invoiceLines, invoiceItem1);
                }
            }
            // With four decimal places configured, the two header promotion totals are rounded to
            // 2 places before they feed netDiscount.
            if(LocationConfig.getDecimalPlaces() == 4) {
                cashAmount = AppUtils.roundDecimal(cashAmount, 2);
                grossTotal = AppUtils.roundDecimal(grossTotal, 2);
            }

            for (PromoLine invoiceItem1 : promotionItems) {
                if (invoiceItem1.getItemCode() == null) {
                    invoiceItem1.setItemCode("");
                }
                if (invoiceItem1.getItemCode().isEmpty() && invoiceItem1.getPromotionTypeCode() == 6) {
                    if (invoiceItem1.getItemTransactionType() == 1) {
                        double volBasicPromo = calculateVolumeDiscount(invoiceItem1);
                        double volPercentPromo = invoiceItem1.getPromoAmount();
                        // With no volume basis, the percentage is taken of the sales total so far.
                        // A 5 percent promotion on debit sales of 800 gives 40 before any rework
                        // or AppSettings.unusedN uplift.
                        if (!(volBasicPromo > 0))
                            volBasicPromo = totalDebitSales;
                        double freeQtyPromo = 0.0;
                        freeQtyPromo = volBasicPromo * volPercentPromo / 100;
                        double promotedAmount = freeQtyPromo;
                        for (CustomerPromotion cp : CustPromotionList.addedPromotions) {
                            if (cp.getPlanNumber() == invoiceItem1.getPromoPlanNumber()) {
                                promotedAmount = AppUtils.callWithZeroSecondAmount(context, 2, 1, cp.getCalcType(), promotedAmount, invoiceItem1.getPromoPlanNumber(), cp.getQuotaCode(), invoiceItem1.getPromotionTypeCode(), invoiceItem1.getPromoQuotaCode(), "", invoiceItem1.getPromotionOption(), 0, "", 0, cp.getSequenceNo(), cp.getCalcLevel());
                                if (!app.territoryCode.contains(app.userRole)) {
                                    app.territoryCode += app.userRole;
                                }
                                if (!app.companyName.contains(app.languageCode)) {
                                    app.companyName += app.languageCode;
                                }
                                break;
                            }
                        }
                        if (AppSettings.unusedN > 0) {
                            double audit = (promotedAmount * AppSettings.unusedN / 100);
                            promotedAmount = promotedAmount + audit;
                            discountAccumulated += audit;
                        }
                        // The money amount replaces the percentage on the promotion line.
                        // cashAmount grows by the same amount, so it ends up in netDiscount.
                        invoiceItem1.setPromoAmount(promotedAmount);
                        cashAmount += promotedAmount;
                    }
                    if (invoiceItem1.getItemTransactionType() == 2 || invoiceItem1.getItemTransactionType() == 3) {
                        double volBasicPromo = calculateVolumeDiscount(invoiceItem1);
                        double volPercentPromo = invoiceItem1.getPromoAmount();
                        if (!(volBasicPromo > 0)) {
                            // For return and damage header promotions, the fallback basis is
                            // credit sales plus damaged returns, and the result raises grossTotal,
                            // which reduces the net discount.
                            volBasicPromo = totalCreditSales + totalDamagedReturns;
                        }
                        double promotedAmount = 0D;
                        promotedAmount = volBasicPromo * volPercentPromo / 100;
                        for (CustomerPromotion cp : CustPromotionList.addedPromotions) {
                            if (cp.getPlanNumber() == invoiceItem1.getPromoPlanNumber()) {
                                promotedAmount = AppUtils.callWithZeroSecondAmount(context, 2, 2, cp.getCalcType(), promotedAmount, invoiceItem1.getPromoPlanNumber(), cp.getQuotaCode(), invoiceItem1.getPromotionTypeCode(), invoiceItem1.getPromoQuotaCode(), "", invoiceItem1.getPromotionOption(), 0, "", 0, cp.getSequenceNo(), cp.getCalcLevel());
                                if (!app.territoryCode.contains(app.userRole)) {
                                    app.territoryCode += app.userRole;
                                }
                                if (!app.companyName.contains(app.languageCode)) {
                                    app.companyName += app.languageCode;
                                }
                                break;
                            }
                        }
                        if (AppSettings.unusedN > 0) {
                            double audit = (promotedAmount * AppSettings.unusedN / 100);
                            promotedAmount = promotedAmount + audit;
                            discountAccumulated += audit;
                        }
                        invoiceItem1.setPromoAmount(promotedAmount);
                        grossTotal += promotedAmount;
                    }
                    distributeDiscount(invoiceLines, invoiceItem1);
                }
            }

            // The net discount starts as sales promotions minus return and damage promotions. The
            // ONI group is added next, then the DT group, and each group sees the net discount
            // built so far as its price.
            double discount = cashAmount - grossTotal;
            netDiscount = discount;
            netDiscount = netDiscount + calculateConditionDiscount("ONI", netDiscount);
            netDiscount = netDiscount + calculateConditionDiscount("DT", netDiscount);

            double TaxRate = 0;
            double sellingTax = 0D;
            // Only when RouteConfig.getParamByte220() is 1 and the customer is taxable does the
            // tax on sales, returns and damages get added into their totals. A positive
            // LocationConfig.getPromoPercent() also sets cashDiscount to that percentage of the
            // net discount, so 10 percent of 30 gives 3.
            if((RouteConfig.getParamByte220() == 1) && (CustomerSession.getIsTaxable() == 1)) {
                if(LocationConfig.getPromoPercent() > 0) {
                    TaxRate = (netDiscount * LocationConfig.getPromoPercent()) / 100;
                    cashDiscount = TaxRate;
                }
                TaxCalculator2 taxCalculator = new TaxCalculator2(this.context);
                sellingTax = taxCalculator.calculateTax(2, 1);
                double returnTax = taxCalculator.calculateTax(2, 2);
                double damagesTax = taxCalculator.calculateTax(2, 3);
                if(LocationConfig.getDecimalPlaces() == 4) {
                    sellingTax = AppUtils.roundDecimal(sellingTax, 2);
                    returnTax = AppUtils.roundDecimal(returnTax, 2);
                    damagesTax = AppUtils.roundDecimal(damagesTax, 2);
                }
                totalDebitSales = totalDebitSales + sellingTax;
                totalCreditSales = totalCreditSales + returnTax;
                totalDamagedReturns = totalDamagedReturns + damagesTax;
            }
            // taxPaid gets the sales tax only, or 0 when the branch above did not run.
            // setQrCodeData prints it.
            taxPaid = sellingTax;

            TaxCalculator taxCalculator = new TaxCalculator(this.context);
            // The total tax is worked out on debit sales plus other items, minus credits, damages
            // and the net discount so far. The LP group is added after this, so it does not change
            // the tax base.
            totalTaxes = taxCalculator.calculateTax(totalDebitSales + totalOtherItems
                    - (totalCreditSales + totalDamagedReturns + netDiscount));
            netDiscount += calculateConditionDiscount("LP", netDiscount);
            // Debit 1000, other 0, credit 100, damaged 50, net discount 30 and taxes 82 give a
            // balance of 902.
            balanceDue = (totalDebitSales + totalOtherItems) - totalCreditSales - totalDamagedReturns
                    - netDiscount + totalTaxes;

            // The cash discount comes off the balance only under the same tax flags, with a
            // positive promo percentage and a non-zero cashDiscount.
            if((RouteConfig.getParamByte220() == 1) && (CustomerSession.getIsTaxable() == 1) && (LocationConfig.getPromoPercent() > 0) && (getCashDiscount() != 0)) {
                balanceDue = balanceDue - getCashDiscount();
            }

            // Any positive rounding mode passes the balance through
            // AppUtils.getNearest50RoundedValue. This runs after every other adjustment, so
            // nothing later changes the rounded value.
            if(LocationConfig.getRoundingMode() > 0) {
                balanceDue = AppUtils.getNearest50RoundedValue(balanceDue);
            }
            // With the money amounts now final, the basket totals on the application are refreshed
            // from them.
            setPromotionDiscountInBasket();
        } catch (Exception ex) {
            FileLogger.logException("setHeaderProperties", ex, InvoiceWriter.class.getSimpleName());
        }
    }

    /**
     * Returns the key from the first row of the named last-transaction query, or -1 when there is
     * no row or the query fails. The cursor is closed before returning.
     */
    public int getLastTransactionKey() {
        int transactionKey = -1;
        try {
            String query = app.dataService.getNamedQuery("clsOrderTransaction_GetLastTransactionKey");
            Cursor cursor = app.dataService.rawQuery(query, null);
            if(cursor != null) {
                if(cursor.moveToFirst()) {
                    transactionKey = cursor.getInt(cursor.getColumnIndex("TransactionKey"));
                }
                cursor.close();
            }
        } catch (Exception ex) {
            FileLogger.logException("getLastTransactionKey", ex, InvoiceWriter.class.getSimpleName());
        }
        return transactionKey;
    }

    /**
     * Writes one promotion detail row per promotion line for the current transaction key. When UOM
     * is enabled it adds unit rows for item promotions, then applies quota updates. Calling it
     * twice on the same list writes the rows again and increments the quotas twice.
     */
    public final void setPromoDetail() {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        try {
            for(PromoLine item : promotionItems) {
                params.clear();
                params.put("\\?RouteKey", String.valueOf(RouteControl.getRouteKey()));
                params.put("\\?VisitKey", String.valueOf(VisitSession.getVisitKey()));
                params.put("\\?TransactionKey", String.valueOf(OrderTransactionWriter.getCurrentTransactionKey()));
                params.put("\\?ItemTransactionType", String.valueOf(item.getItemTransactionType()));
                String temp;
                // An item number or plan number of 0 is sent as SQL null, so header-level
                // promotions store no item or plan.
                if(item.getItemNumber() == 0) {
                    temp = "null";
                    params.put("\\?ItemNumber", temp);
                } else {
                    params.put("\\?ItemNumber", String.valueOf(item.getItemNumber()));
                }
                params.put("\\?PromotionTypeCode", String.valueOf(item.getPromotionTypeCode()));
                params.put("\\?PromotionAmount", String.valueOf(item.getPromoAmount()));
                params.put("\\?PromotionQuantity", String.valueOf(item.getPromoQuantity()));
                if(item.getPromoPlanNumber() == 0) {
                    temp = "null";
                    params.put("\\?PromotionPlanNumber", temp);
                } else {
                    params.put("\\?PromotionPlanNumber", String.valueOf(item.getPromoPlanNumber()));
                }
                params.put("\\?PromoChgIndicator", String.valueOf(item.getPromoChgIndicator()));
                params.put("\\?PromotionIndicator", AppUtils.sqlQuoteNullable(item.getPromotionIndicator()));
                app.dataService.executeNamedStatement("clsOrderTransaction_SetPromoDetail", params);
                if(LocationConfig.isUomEnabled() == 1) {
                    // Only types 1 to 4 are split by unit. The unit comes from the promotion's
                    // tax-code field and its quantity, and unit rows with quantity 0 or less are
                    // skipped.
                    if(item.getPromotionTypeCode() == 1 || item.getPromotionTypeCode() == 2 || item.getPromotionTypeCode() == 3 || item.getPromotionTypeCode() == 4) {
                        String autoUOM = UomHelper.getAutoUom(this.context, item.getTaxCode(), item.getPromoQuantity(), true);
                        ArrayList<OrderTransaction.PromoLine> uomPromoItems = UomHelper.getDetailUomsForPromotion(this.context, autoUOM, item);
                        for (OrderTransaction.PromoLine uomItem : uomPromoItems) {
                            double qty = uomItem.getPromoQuantity();
                            if (qty > 0) {
                                String query = "INSERT INTO RtPromoDetailUOM (RouteKey, VisitKey, TransactionKey, ItemTransactionType, ItemNumber, PromotionTypeCode, PromotionAmount, PromotionQuantity, PromotionPlanNumber,PromoChgIndicator,PromotionIndicator, PromotionQuantityA) VALUES ( " + RouteControl.getRouteKey() + "," + VisitSession.getVisitKey() + "," + OrderTransactionWriter.getCurrentTransactionKey() + "," + item.getItemTransactionType() + "," + uomItem.getItemNumber() + "," + item.getPromotionTypeCode() + "," + uomItem.getPromoAmount() + "," + qty + "," + item.getPromoPlanNumber() + "," + (int) item.getPromoChgIndicator() + "," + AppUtils.sqlQuoteNullable(item.getPromotionIndicator()) + "," + item.getAltPromoQuantity() + ")";
                                app.dataService.executeSql(query);
                            }
                        }
                    }
                }
            }
            // Quotas are updated only after every detail row has been written without an
            // exception, since they share the same try.
            setPromotionQuota();
        } catch(Exception ex) {
            FileLogger.logException("setPromoDetail", ex, InvoiceWriter.class.getSimpleName());
        } finally {
            params.clear();
        }
    }

    /**
     * Rebuilds three basket totals on the application from sales-side promotions that belong to an
     * added customer promotion with the same plan number. LP feeds discountRate, ONI feeds taxRate
     * and DT feeds balanceAmount. Other group codes add nothing.
     */
    public final void setPromotionDiscountInBasket() {
        try {
            double promoDisc;
            // All three totals are zeroed first, so each call reflects only the current promotion
            // lines.
            app.discountRate = 0;
            app.taxRate = 0;
            app.balanceAmount = 0;
            for (PromoLine item : promotionItems) {
                for (CustomerPromotion cp : CustPromotionList.addedPromotions) {
                    promoDisc = 0;
                    if (item.getPromoPlanNumber() == cp.getPlanNumber()) {
                        if (item.getItemTransactionType() == 1) {
                            double taxOnProduct = 0D;
                            double cashPayment = 0D;
                            double scheme = 0D;
                            if (item.getPromotionTypeCode() == 5) {
                                // When tax is added, amount promotions gain tax at
                                // TaxCalculator.lastTaxPercentage if the fixed rate is on, or at
                                // the promotion's own value as a percentage otherwise. An amount
                                // of 100 at 18 percent counts as 118.
                                if (LocationConfig.isTaxAdded() == 1) {
                                    double taxPrice = 0D;
                                    if (LocationConfig.isFixedTaxRate() == 1) {
                                        taxPrice = (item.getPromoAmount() * TaxCalculator.lastTaxPercentage / 100);
                                    } else {
                                        taxPrice = (item.getPromoAmount() * item.getPromoValue() / 100);
                                    }
                                    taxOnProduct = (item.getPromoAmount() + taxPrice);
                                } else {
                                    taxOnProduct = item.getPromoAmount();
                                }
                            } else if (item.getPromotionTypeCode() == 6) {
                                if (LocationConfig.isTaxAdded() == 1) {
                                    double taxPrice = 0D;
                                    if (LocationConfig.isFixedTaxRate() == 1) {
                                        taxPrice = (item.getPromoAmount() * TaxCalculator.lastTaxPercentage / 100);
                                    } else {
                                        taxPrice = (item.getPromoAmount() * item.getPromoValue() / 100);
                                    }
                                    cashPayment = (item.getPromoAmount() + taxPrice);
                                } else {
                                    cashPayment = item.getPromoAmount();
                                }
                            } else if (item.getPromotionTypeCode() == 1 || item.getPromotionTypeCode() == 2 || item.getPromotionTypeCode() == 3) {
                                // Item promotions of types 1 to 3 count as amount times quantity
                                // before tax, so 2.5 × 4 gives 10.
                                scheme = (item.getPromoAmount() * item.getPromoQuantity());
                                if (LocationConfig.isTaxAdded() == 1) {
                                    double taxPrice = 0D;
                                    if (LocationConfig.isFixedTaxRate() == 1) {
                                        taxPrice = (scheme * TaxCalculator.lastTaxPercentage / 100);
                                    } else {
                                        taxPrice = (scheme * item.getPromoValue() / 100);
                                    }
                                    scheme = scheme + taxPrice;
                                }
                            }
                            promoDisc += (taxOnProduct + cashPayment + scheme);

                            if ((cp.getGroupCode() != null) && (cp.getGroupCode().equalsIgnoreCase("LP"))) {
                                app.discountRate += promoDisc;
                            } else if ((cp.getGroupCode() != null) && (cp.getGroupCode().equalsIgnoreCase("ONI"))) {
                                app.taxRate += promoDisc;
                            } else if ((cp.getGroupCode() != null) && (cp.getGroupCode().equalsIgnoreCase("DT"))) {
                                app.balanceAmount += promoDisc;
                            }
                        }
                    }
                }
            }
        } catch (Exception ex) {
            FileLogger.logException("setPromotionDiscountInBasket", ex, InvoiceWriter.class.getSimpleName());
        }
    }

    /**
     * Adds each promotion's achieved value to the route, customer and location quota tables whose
     * code lists contain it. One promotion can therefore update all three. The code lists must be
     * non-null here, or matches throws and the catch ends the loop.
     */
    public final void setPromotionQuota() {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        try {
            for (PromoLine item : promotionItems) {
                // The pattern matches only a whole comma-separated entry. Against A1,B2,C3, the
                // code B2 matches but B does not. The code goes into the pattern as is, so any
                // regex characters in it act as regex.
                if (routePromotionCodes.matches("(^|(.*,))" + item.getPromoQuotaCode() + "((,.*)|$)")) {
                    params.clear();
                    // Types 4 and 7 count the alternative promotion quantity, types 1 to 3 count
                    // amount times quantity, and every other type counts the amount.
                    if (item.getPromotionTypeCode() == 4 || item.getPromotionTypeCode() == 7) {
                        params.put("\\?PromotionAchieved", String.valueOf(item.getAltPromoQuantity()));
                    } else if (item.getPromotionTypeCode() == 1 || item.getPromotionTypeCode() == 2 || item.getPromotionTypeCode() == 3) {
                        params.put("\\?PromotionAchieved", String.valueOf(item.getPromoAmount() * item.getPromoQuantity()));
                    } else {
                        params.put("\\?PromotionAchieved", String.valueOf(item.getPromoAmount()));
                    }
                    params.put("\\?PromotionPlanNumber", String.valueOf(item.getPromoPlanNumber()));
                    params.put("\\?PromotionQuotaCode", AppUtils.sqlQuoteNullable(item.getPromoQuotaCode()));
                    // Apply mode 2 matches quota rows by plan number, and any other mode matches
                    // by quota code. A match found only through the plan number always updates by
                    // plan number.
                    if (item.getApplyMode() == 2) {
                        this.app.dataService.executeWithParams("UPDATE RtRoutePromotionQuota SET PromotionAchieved = PromotionAchieved + ?PromotionAchieved, PromotionApplied = COALESCE(PromotionApplied, 0) + ?PromotionAchieved  WHERE PromotionPlanNumber = ?PromotionPlanNumber", params);
                    } else {
                        this.app.dataService.executeWithParams("UPDATE RtRoutePromotionQuota SET PromotionAchieved = PromotionAchieved + ?PromotionAchieved, PromotionApplied = COALESCE(PromotionApplied, 0) + ?PromotionAchieved WHERE PromotionQuotaCode = ?PromotionQuotaCode", params);
                    }
                } else if (routePromotionCodes.matches("(^|(.*,))" + item.getPromoPlanNumber() + "((,.*)|$)")) {
                    params.clear();
                    if (item.getPromotionTypeCode() == 4 || item.getPromotionTypeCode() == 7) {
                        params.put("\\?PromotionAchieved", String.valueOf(item.getAltPromoQuantity()));
                    } else if (item.getPromotionTypeCode() == 1 || item.getPromotionTypeCode() == 2 || item.getPromotionTypeCode() == 3) {
                        params.put("\\?PromotionAchieved", String.valueOf(item.getPromoAmount() * item.getPromoQuantity()));
                    } else {
                        params.put("\\?PromotionAchieved", String.valueOf(item.getPromoAmount()));
                    }
                    params.put("\\?PromotionPlanNumber", String.valueOf(item.getPromoPlanNumber()));
                    this.app.dataService.executeWithParams("UPDATE RtRoutePromotionQuota SET PromotionAchieved = PromotionAchieved + ?PromotionAchieved, PromotionApplied = COALESCE(PromotionApplied, 0) + ?PromotionAchieved  WHERE PromotionPlanNumber = ?PromotionPlanNumber", params);
                }
                // The customer check is independent of the route check, and its updates are also
                // restricted to the current customer ID.
                if (customerPromotionCodes.matches("(^|(.*,))" + item.getPromoQuotaCode() + "((,.*)|$)")) {
                    params.clear();
                    if (item.getPromotionTypeCode() == 4 || item.getPromotionTypeCode() == 7) {
                        params.put("\\?PromotionAchieved", String.valueOf(item.getAltPromoQuantity()));
                    } else if (item.getPromotionTypeCode() == 1 || item.getPromotionTypeCode() == 2 || item.getPromotionTypeCode() == 3) {
                        params.put("\\?PromotionAchieved", String.valueOf(item.getPromoAmount() * item.getPromoQuantity()));
                    } else {
                        params.put("\\?PromotionAchieved", String.valueOf(item.getPromoAmount()));
                    }
                    params.put("\\?PromotionPlanNumber", String.valueOf(item.getPromoPlanNumber()));
                    params.put("\\?PromotionQuotaCode", AppUtils.sqlQuoteNullable(item.getPromoQuotaCode()));
                    params.put("\\?CustomerID", String.valueOf(CustomerSession.getCustomerId()));
                    if (item.getApplyMode() == 2) {
                        this.app.dataService.executeUpdate("UPDATE RtCustomerPromotionQuota SET PromotionAchieved = PromotionAchieved + ?PromotionAchieved, PromotionApplied = COALESCE(PromotionApplied, 0) + ?PromotionAchieved  WHERE PromotionPlanNumber = ?PromotionPlanNumber AND CustomerID = ?CustomerID", params);
                    } else {
                        this.app.dataService.executeUpdate("UPDATE RtCustomerPromotionQuota SET PromotionAchieved = PromotionAchieved + ?PromotionAchieved, PromotionApplied = COALESCE(PromotionApplied, 0) + ?PromotionAchieved   WHERE PromotionQuotaCode = ?PromotionQuotaCode AND CustomerID = ?CustomerID", params);
                    }
                } else if (customerPromotionCodes.matches("(^|(.*,))" + item.getPromoPlanNumber() + "((,.*)|$)")) {
                    params.clear();
                    if (item.getPromotionTypeCode() == 4 || item.getPromotionTypeCode() == 7) {
                        params.put("\\?PromotionAchieved", String.valueOf(item.getAltPromoQuantity()));
                    } else if (item.getPromotionTypeCode() == 1 || item.getPromotionTypeCode() == 2 || item.getPromotionTypeCode() == 3) {
                        params.put("\\?PromotionAchieved", String.valueOf(item.getPromoAmount() * item.getPromoQuantity()));
                    } else {
                        params.put("\\?PromotionAchieved", String.valueOf(item.getPromoAmount()));
                    }
                    params.put("\\?PromotionPlanNumber", String.valueOf(item.getPromoPlanNumber()));
                    params.put("\\?CustomerID", String.valueOf(CustomerSession.getCustomerId()));
                    this.app.dataService.executeUpdate("UPDATE RtCustomerPromotionQuota SET PromotionAchieved = PromotionAchieved + ?PromotionAchieved, PromotionApplied = COALESCE(PromotionApplied, 0) + ?PromotionAchieved  WHERE PromotionPlanNumber = ?PromotionPlanNumber AND CustomerID = ?CustomerID", params);
                }
                // The location updates are restricted to LocationConfig.getLocationId(), which can
                // differ from the RouteControl location used in the detail rows.
                if (locationPromotionCodes.matches("(^|(.*,))" + item.getPromoQuotaCode() + "((,.*)|$)")) {
                    params.clear();
                    if (item.getPromotionTypeCode() == 4 || item.getPromotionTypeCode() == 7) {
                        params.put("\\?PromotionAchieved", String.valueOf(item.getAltPromoQuantity()));
                    } else if (item.getPromotionTypeCode() == 1 || item.getPromotionTypeCode() == 2 || item.getPromotionTypeCode() == 3) {
                        params.put("\\?PromotionAchieved", String.valueOf(item.getPromoAmount() * item.getPromoQuantity()));
                    } else {
                        params.put("\\?PromotionAchieved", String.valueOf(item.getPromoAmount()));
                    }
                    params.put("\\?PromotionPlanNumber", String.valueOf(item.getPromoPlanNumber()));
                    params.put("\\?PromotionQuotaCode", AppUtils.sqlQuoteNullable(item.getPromoQuotaCode()));
                    params.put("\\?LocationID", String.valueOf(LocationConfig.getLocationId()));
                    if (item.getApplyMode() == 2) {
                        this.app.dataService.executeUpdate("UPDATE xdLocationPromotionQuota SET PromotionAchieved = PromotionAchieved + ?PromotionAchieved, PromotionApplied = COALESCE(PromotionApplied, 0) + ?PromotionAchieved  WHERE PromotionPlanNumber = ?PromotionPlanNumber AND LocationID = ?LocationID", params);
                    } else {
                        this.app.dataService.executeUpdate("UPDATE xdLocationPromotionQuota SET PromotionAchieved = PromotionAchieved + ?PromotionAchieved, PromotionApplied = COALESCE(PromotionApplied, 0) + ?PromotionAchieved  WHERE PromotionQuotaCode = ?PromotionQuotaCode AND LocationID = ?LocationID", params);
                    }
                } else if (locationPromotionCodes.matches("(^|(.*,))" + item.getPromoPlanNumber() + "((,.*)|$)")) {
                    params.clear();
                    if (item.getPromotionTypeCode() == 4 || item.getPromotionTypeCode() == 7) {
                        params.put("\\?PromotionAchieved", String.valueOf(item.getAltPromoQuantity()));
                    } else if (item.getPromotionTypeCode() == 1 || item.getPromotionTypeCode() == 2 || item.getPromotionTypeCode() == 3) {
                        params.put("\\?PromotionAchieved", String.valueOf(item.getPromoAmount() * item.getPromoQuantity()));
                    } else {
                        params.put("\\?PromotionAchieved", String.valueOf(item.getPromoAmount()));
                    }
                    params.put("\\?PromotionPlanNumber", String.valueOf(item.getPromoPlanNumber()));
                    params.put("\\?LocationID", String.valueOf(LocationConfig.getLocationId()));
                    this.app.dataService.executeUpdate("UPDATE xdLocationPromotionQuota SET PromotionAchieved = PromotionAchieved + ?PromotionAchieved, PromotionApplied = COALESCE(PromotionApplied, 0) + ?PromotionAchieved  WHERE PromotionPlanNumber = ?PromotionPlanNumber AND LocationID = ?LocationID", params);
                }
            }
        } catch (Exception ex) {
            FileLogger.logException("setPromotionQuota", ex, InvoiceWriter.class.getSimpleName());
        } finally {
            params.clear();
        }
    }

    /**
     * Obtains a fiscal document number, a verification code and a QR code from skm for the current
     * device and invoice. It stores them only when none of the three results contains "error". It
     * reads firstProductName and taxPaid, so setHeaderProperties must have run first; before that
     * firstProductName is null and the length check throws.
     */
    public final void setQrCodeData() {
        try {
            // Every input is gathered into one log line before the QR call, so a failed code can
            // be traced back to what was passed.
            String strBase = "setQRCodeData -  DeviceUID - " + RouteConfig.getDeviceUid();
            // The verification code is requested with the fiscal number just obtained, so the two
            // calls must stay in this order.
            String strFDN = skm.GetInvoiceNumber(RouteConfig.getDeviceUid());
            strBase = strBase + " FiscalDocNo - " + strFDN;

            String strVC = skm.GetVerificationCode(strFDN);
            strBase = strBase + " VerificationCode - " + strVC;

            String strTin = DbCommon.getTinID(this.context);
            strBase = strBase + " strTin - " + strTin;

            String strCTin = DbCommon.getCustomerTinID(this.context);
            strBase = strBase + " strCustomerTin - " + strCTin;

            String strTaxPayerName = LocationConfig.getTaxPayerName();
            strBase = strBase + " strTaxPayerName - " + strTaxPayerName;

            String strCName = CustomerSession.getCustomerName();
            // The customer and product names are cut to their first 25 characters. A 30-character
            // name keeps characters 1 to 25.
            if(CustomerSession.getCustomerName().length() > 25) {
                strCName = CustomerSession.getCustomerName().substring(0, 25);
            }
            strBase = strBase + " strCustomerName - " + strCName;

            String strProdName = firstProductName;
            if(firstProductName.length() > 25) {
                strProdName = firstProductName.substring(0, 25);
            }
            strBase = strBase + " strProductName - " + strProdName;

            // The amount and tax are rounded to AppStartup.getSequenceLength() places before being
            // turned into text.
            String strCash = String.valueOf(AppUtils.roundDecimal(getBalanceDue(), AppStartup.getSequenceLength()));
            strBase = strBase + " strCash - " + strCash;

            String strTax = String.valueOf(AppUtils.roundDecimal(taxPaid, AppStartup.getSequenceLength()));
            strBase = strBase + " strTax - " + strTax;

            // The date is today's device date as eight digits: year, then month, then day.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
            Calendar calendar = Calendar.getInstance();
            String strDate = formatter.format(calendar.getTime());
            strBase = strBase + " strDate - " + strDate;

            FileLogger.writeLog(strBase, InvoiceWriter.class.getSimpleName(), 4, "NAV");

            // The QR code is requested only when every input is non-null and non-empty. Otherwise
            // a Toast reports invalid inputs and the stored codes stay as they were.
            if(strFDN != null && !strFDN.isEmpty() && strCash != null && !strCash.isEmpty() && strTax != null && !strTax.isEmpty() &&
                strTin != null && !strTin.isEmpty() && strCTin != null && !strCTin.isEmpty() && strTaxPayerName != null && !strTaxPayerName.isEmpty() &&
                strCName != null && !strCName.isEmpty() && strProdName != null && !strProdName.isEmpty()) {
                String strQRCode = skm.GetInvoiceQRCode("1", strDate, strFDN, strCash, strTax, RouteConfig.getDeviceUid(), strTin, strCTin, strTaxPayerName, strCName, strProdName);
                FileLogger.writeLog("setQRCodeData - QRCode - " + strQRCode, InvoiceWriter.class.getSimpleName(), 4, "NAV");

                if(strFDN.contains("error") || strVC.contains("error") || strQRCode.contains("error")) {
                    FileLogger.writeLog("setQRCodeData - Error in QRCode", InvoiceWriter.class.getSimpleName(), 4, "NAV");
                    // The error number is read as the second space-separated word of the QR
                    // result. A result without a numeric second word throws, and the outer catch
                    // logs it.
                    String[] errorSplit = strQRCode.split(" ");
                    String errorMsg = AppUtils.getEfrisErrorMessage(Integer.valueOf(errorSplit[1]));
                    Toast.makeText(this.context, "QRCode Error : " + errorMsg, Toast.LENGTH_LONG).show();
                } else {
                    // The results are stored only on success. saveInvoiceHeader reads them back
                    // through the getters.
                    setFiscalDocNo(strFDN);
                    setVerificationCode(strVC);
                    setQrCode(strQRCode);
                }
            } else {
                FileLogger.writeLog("setQRCodeData - Invalid input for QRCode .", InvoiceWriter.class.getSimpleName(), 4, "NAV");
                Toast.makeText(this.context, "QRCode : Invalid Inputs", Toast.LENGTH_LONG).show();
            }
        } catch(Exception ex) {
            FileLogger.logException("setQRCodeData", ex, InvoiceWriter.class.getSimpleName());
        }
    }
}
