package com.evdenor.xnapppresales.forms;

import app.data.PromotionQueries;
import app.data.RouteConfig;
import app.data.LocationConfig;
import app.data.DbCommon;
import app.data.AppStartup;
import app.data.CustomerSession;
import app.data.OrderTransaction;
import app.data.CustomerSaleRecord;
import android.database.Cursor;
import com.evdenor.xnapppresales.adapter.TransactionBase;
import com.evdenor.xnapppresales.adapter.TransactionBaseV2;
import com.evdenor.xnappsales.ulph.R;

import app.model.ItemCatalog;
import app.model.OrderModels;
import app.model.PreOrderStore;
import app.order.OrderRepository;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import app.util.AppSettings;
import app.util.AppUtils;
import app.util.FileLogger;
import app.util.Flags;
import app.util.UomHelper;

// Loads order lines, pre-order lines, cap quotas and stock data into the cart.
public class OrderTakingV2 extends TransactionBaseV2 {

    /**
     * Must be filled before loadPreviousCapQuotaData iterates it.
     */
    public static ArrayList<OrderModels.CapQuota> capQuotas;
    /**
     * Static, so the cart is shared by every instance; loadPreOrderData reads it to restore
     * quantities.
     */
    public static ArrayList<PreOrderStore.PreOrderLine> cartLines = new ArrayList<PreOrderStore.PreOrderLine>();
    /**
     * Must be set before any load method runs, since each one queries it.
     */
    public OrderTransaction lineAdapter;
    public ArrayList<String> itemCodes;
    /**
     * Passed to getPreviousTrnDetail.
     */
    public boolean includeAll = false;
    /**
     * Passed to createOrderFromSuggestSales.
     */
    public int filterMode = 0;

    /**
     * Uses the invoice comment if present, else the delivery instruction, else an empty string.
     * With no cursor or no row, the stored comment is left unchanged. Any failure is logged and
     * ignored.
     */
    public final void loadOrderComments(int customerId) {

        try {
            Cursor orderComCursor = lineAdapter.getPreOrderComment(customerId);
            if (null != orderComCursor && orderComCursor.moveToFirst()) {
                String comment = orderComCursor.getString(orderComCursor.getColumnIndex("InvoiceCommentText"));
                if (comment != null && comment.length() != 0) {
                    OrderTransaction.setOrderComment(comment);
                } else {
                    comment = orderComCursor.getString(orderComCursor.getColumnIndex("DeliveryInstructText"));
                    if (comment != null && comment.length() != 0) {
                        OrderTransaction.setOrderComment(comment);
                    } else {
                        comment = "";
                        OrderTransaction.setOrderComment(comment);
                    }
                }
            }

        } catch (Exception e) {
            FileLogger.logException("loadOrderComments",e,getClass().getSimpleName());
        }

    }

    /**
     * Builds one order line per base-UOM row of the suggested sales cursor and appends it to
     * OrderTaking.orderLines. Any failure is logged and ends the loop, leaving the lines added so
     * far in place.
     */
    public final void loadOrderData() {
        try {
            setPromotionData(Flags.defaultLevel);
            String varDescription = "ItemDescription";
            String altDescription = "ItemDescriptionA";
            Map<String, ArrayList<String>> MOQMap = PromotionQueries.getAllMOQ(this);
            // For any non-empty language other than English, the primary and alternate description
            // columns swap.
            if (AppSettings.language != null && AppSettings.language.length() != 0 && !AppSettings.language.equalsIgnoreCase(getString(R.string.LblText_English))) {
                varDescription = "ItemDescriptionA";
                altDescription = "ItemDescription";
            }
            Cursor c = lineAdapter
                    .createOrderFromSuggestSales(filterMode);
            if (null != c) {
                if (c.moveToFirst()) {
                    do {
                        // Only base-UOM rows become order lines; rows for other units of the same
                        // cursor are skipped.
                        if (c.getInt(c.getColumnIndex("IsBUOM")) == 1) {
                            OrderModels data = new OrderModels();
                            OrderModels.OrderLine2 l = data.new OrderLine2();
                            l.setTransactionType(c.getString(c.getColumnIndex("TransactionType")));
                            l.setItemNumber(c.getString(c.getColumnIndex("ItemNumber")));
                            l.setItemCode(c.getString(c.getColumnIndex("ItemCode")));
                            l.setEanNumber(c.getString(c.getColumnIndex("EANNumber")));
                            l.setItemDescription(c.getString(c.getColumnIndex(varDescription)));
                            l.setAltItemDescription(c.getString(c.getColumnIndex(altDescription)));

                            l.setIsBaseUom(c.getString(c.getColumnIndex("IsBUOM")));
                            l.setUnitsOfMeasure(c.getString(c.getColumnIndex("UnitsOfMeasure")));
                            l.setNumerator(c.getDouble(c.getColumnIndex("Numerator")));
                            l.setDenominator(c.getDouble(c.getColumnIndex("Denominator")));
                            l.setTaxId(c.getInt(c.getColumnIndex("TaxID")));


                            l.setUnitCost(c.getDouble(c.getColumnIndex("UnitCost")));
                            l.setDisplayUnitCost(AppUtils.formatDouble(c.getDouble(c.getColumnIndex("UnitCost"))));
                            l.setItemQuantity(c.getDouble(c.getColumnIndex("ItemQuantity")));
                            l.setSuggestedOrder(c.getDouble(c.getColumnIndex("SuggestedOrder")));
                            l.setAlternativeQty(c.getDouble(c.getColumnIndex("AlternativeQty")));

                            // Markup is a percentage added on top of the list price. For example,
                            // ItemPrice 20.00 with markup 5 gives 20.00 + 20.00 * 0.05 = 21.00.
                            // BasePrice below keeps the price without markup.
                            if (CustomerSession.getMarkupPercentage() != 0) {
                                l.setItemPrice(c.getDouble(c.getColumnIndex("ItemPrice"))
                                        + c.getDouble(c.getColumnIndex("ItemPrice"))
                                        * (CustomerSession.getMarkupPercentage() / 100));
                            } else {
                                l.setItemPrice(c.getDouble(c.getColumnIndex("ItemPrice")));
                            }

                            l.setBasePrice(c.getDouble(c.getColumnIndex("ItemPrice")));
                            l.setItemDeposit(c.getDouble(c.getColumnIndex("ItemDeposit")));
                            l.setUseAlternativeUom(c.getString(c.getColumnIndex("UseAlternativeUOM")));
                            l.setChangeLimit(c.getDouble(c.getColumnIndex("ChangeLimit")));
                            l.setOriginalPrice(c.getDouble(c.getColumnIndex("OriginalPrice")));
                            l.setItemWeight(c.getString(c.getColumnIndex("ItemWeight")));
                            l.setItemExciseTax(c.getDouble(c.getColumnIndex("ItemExciseTax")));
                            l.setItemTotalPromotion(c.getDouble(c.getColumnIndex("ItemTotalPromotion")));
                            l.setPriceChangeIndicator(c.getInt(c.getColumnIndex("PriceChgIndicator")));
                            l.setIsFreeGood(c.getInt(c.getColumnIndex("IsFreeGood")));

                            l.setQtyWrtUom(c.getDouble(c.getColumnIndex("ldtcQtywrtUOM")));
                            l.setBaseUnitQty(c.getString(c.getColumnIndex("BaseUnitQty")));
                            l.setIsChanged(c.getString(c.getColumnIndex("IsChanged")));
                            l.setIsPromoEnabled(c.getString(c.getColumnIndex("IsPromoEnabled")));
                            l.setSequenceNumber(c.getString(c.getColumnIndex("SequenceNumber")));
                            l.setVolume(c.getDouble(c.getColumnIndex("Volume")));
                            l.setLineState(0);
                            // -1 marks a line whose stock-take status has not been set;
                            // loadStockTakeAtHierarchyLevel only changes lines still at -1.
                            l.setStockTakeStatus(-1);

                            // The display price is derived from the price after markup, rounded to
                            // AppStartup.getSequenceLength() decimals.
                            l.setDisplayPrice(AppUtils.formatDouble(AppUtils.roundDecimal(l.getItemPrice(), AppStartup.getSequenceLength())));

                            l.setDepth(0);
                            l.setShortDescription(c.getString(c.getColumnIndex("ShortDescription")));
                            l.setTaxId1(c.getInt(c.getColumnIndex("TaxID1")));
                            l.setMrp(c.getDouble(c.getColumnIndex("MRP")));
                            if (l.getItemQuantity() > 0) {
                                l.setHasQuantity(true);
                            } else {
                                l.setHasQuantity(false);
                            }
                            try {
                                // Column names are built from the configured levels, so level 2
                                // reads "CategoryCode2". A missing column is only printed and the
                                // line is still kept.
                                l.setCategoryCode(c.getString(c.getColumnIndex("CategoryCode" + LocationConfig.getCategoryLevel())));
                                l.setSubCategoryCode(c.getString(c.getColumnIndex("CategoryCode" + LocationConfig.getSubCategoryLevel())));
                                l.setHierarchyCode(c.getString(c.getColumnIndex("HierarchyCode")));

                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // The first promotion whose address2 equals the item code enables
                            // promotion on the line and supplies its print format.
                            for (int x = 0; x < promotions.size(); x++) {
                                CustomerSaleRecord cr = promotions.get(x);
                                if (l.getItemCode().equals(cr.getAddress2())) {
                                    l.setIsPromoEnabled("1");
                                    l.setPrintFormat(cr.getPrintFormat());
                                    break;
                                }
                            }
                            // An empty primary description falls back to the alternate one, which
                            // is set to "" when null.
                            if (l.getAltItemDescription() == null)
                                l.setAltItemDescription("");
                            if (l.getItemDescription() == null || l.getItemDescription().length() == 0)
                                l.setItemDescription(l.getAltItemDescription());
                            l.setDisplayQuantity("0");
                            l.setOriginalDisplayQuantity("0");
                            l.setQuantityBreakdown("0,0,0");
                            l.setInCart(false);
                            l.setFreeQuantity("0");
                            l.setHeight(0);
                            // Cap quota is applied only when parameter 347 is non-zero.
                            if (!(RouteConfig.getParamInt347() == 0)) {
                                loadItemCapQuota(l);
                            }
                            l.setIsB2BProduct(c.getString(c.getColumnIndex("IsB2BProduct")));


                            // Minimum order quantity
                            if (MOQMap != null) {
                                try {
                                    // The MOQ entry holds the quantity first and its UOM second. A
                                    // bad entry is logged and the line is still kept.
                                    if (MOQMap.containsKey(l.getItemCode())) {
                                        ArrayList<String> values = MOQMap.get(l.getItemCode());
                                        l.setMinimumOrderQty(Double.valueOf(values.get(0)));
                                        l.setMinimumOrderUom(values.get(1));
                                    }

                                } catch (Exception e) {
                                    FileLogger.logException("loadOrderData - MOQ",e,getClass().getSimpleName());
                                }
                            }


                            // Filter 0 keeps every line, and 1 keeps only lines whose price after
                            // markup is above zero; any other value keeps none. Lines are appended
                            // and the list is not cleared here, so each call adds a fresh set.
                            if (LocationConfig.getOrderItemFilter() == 0) {
                                OrderTaking.orderLines.add(l);
                            } else if (LocationConfig.getOrderItemFilter() == 1 && l.getItemPrice() > 0) {
                                OrderTaking.orderLines.add(l);

                            }
                        }
                    } while (c.moveToNext());
                }
                c.close();
            }
        } catch (Exception e) {
            FileLogger.logException("loadOrderData",e,getClass().getSimpleName());
        }
    }

    /**
     * Rebuilds the catalogue lines, then restores quantities and prices from cartLines by item
     * number.
     */
    public void loadPreOrderData() {

        try {
            loadOrderData();

            for (int x = 0; x < OrderTaking.orderLines.size(); x++) {
                OrderModels.OrderLine2 line = OrderTaking.orderLines.get(x);
                // Every matching cart line is applied in turn, so if the cart holds an item number
                // twice, the last one wins. The cart price replaces the catalogue price before the
                // line is recalculated for the cart quantity.
                for (int y = 0; y < cartLines.size(); y++) {
                    PreOrderStore.PreOrderLine cartLine = cartLines.get(y);
                    String itemNUmber = cartLine.getItemNumber();
                    double quantity = cartLine.getQuantity();
                    String displayQty = cartLine.getDisplayQuantity();
                    if (line.getItemNumber().equals(itemNUmber)) {
                        line.setPreOrderQuantity(quantity);
                        line.setItemQuantity(quantity);
                        line.setDisplayQuantity(displayQty);
                        line.setItemPrice(cartLine.getPrice());
                        line.setOriginalDisplayQuantity(displayQty);
                        line = recalculateOrderLine(this, quantity, line);
                        line.setInCart(true);
                        OrderTaking.orderLines.set(x, line);
                    }
                }
            }

        } catch (Exception e) {
            FileLogger.logException("loadPreOrderData",e,getClass().getSimpleName());
        }
    }

    /**
     * Copies each stored used quota onto the matching entries in capQuotas. A failure is logged
     * and the remaining rows are skipped.
     */
    public final void loadPreviousCapQuotaData(int customerID) {
        try {
            Cursor cursor = lineAdapter.getPreviousUsedCapQuota(customerID);
            if (null != cursor && cursor.moveToFirst()) {
                do {
                    String capQuotaId = cursor.getString(cursor
                            .getColumnIndex("RouteProductCapQuotaID"));
                    double usedQuota = cursor.getDouble(cursor
                            .getColumnIndex("EditedUsedQuota"));

                    // Every cap quota with this id is updated, not only the first.
                    for (OrderModels.CapQuota capQuota : capQuotas) {
                        if (capQuota.getCapQuotaId().equals(capQuotaId)) {
                            capQuota.setUsedQuota(usedQuota);
                        }
                    }
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            FileLogger.logException("loadPreviousCapQuotaData",e,getClass().getSimpleName());
        }

    }


    // load line data
    public final void loadPreviousData(int customerId, boolean updateQty,
                                  boolean isBackord) {

        // Rebuilds the catalogue lines, then overlays quantities and prices from the customer's
        // previous transaction and adds its premium lines. Any failure is logged and leaves the
        // lines built so far in place.
        String variableDescription = "ItemDescriptionA";
        String varDescription = "ItemDescription";

        try {
            // Previously used quotas are written into capQuotas before loadOrderData runs, so they
            // are already there when loadItemCapQuota is called for each line.
            if (!(RouteConfig.getParamInt347() == 0)) {
                loadPreviousCapQuotaData(customerId);
            }
            loadOrderData();

            if (AppSettings.language != null && AppSettings.language.length() != 0 && !AppSettings.language.equalsIgnoreCase(getString(R.string.LblText_English))) {
                variableDescription = "ItemDescription";
                varDescription = "ItemDescriptionA";
            }

            Cursor cursor = lineAdapter.getPreviousTrnDetail(includeAll,
                    updateQty, isBackord, customerId);

            if (null != cursor) {
                if (cursor.moveToFirst()) {
                    // primaryKey keeps its value across rows, so the single-item filter below uses
                    // the last line matched in any row so far.
                    int primaryKey = -1;

                    do {
                        String itemCode = cursor
                                .getString(cursor
                                        .getColumnIndex("ItemNumber"));
                        AppUtils.convertStringToInteger(cursor
                                .getString(cursor
                                        .getColumnIndex("TransactionKey")));
                        double itemQty = cursor.getDouble(cursor
                                .getColumnIndex("ItemQuantity"));
                        double itemPrice = cursor.getDouble(cursor
                                .getColumnIndex("ItemPrice"));
                        String displayQty = cursor.getString(cursor
                                .getColumnIndex("DisplayItemQuantity"));

                        int fulfillQuantity = 0;
                        String invoiceNo = "";
                        // Fulfilled quantity and invoice number are only read when updateQty is
                        // true; otherwise they stay 0 and "".
                        if (updateQty) {
                            fulfillQuantity = AppUtils.convertStringToInteger(cursor
                                    .getString(cursor
                                            .getColumnIndex("FulfillQuantity")));
                            invoiceNo = cursor.getString(cursor
                                    .getColumnIndex("InternalDocumentNo"));
                        }

                        for (int x = 0; x < OrderTaking.orderLines.size(); x++) {
                            OrderModels.OrderLine2 line = OrderTaking.orderLines
                                    .get(x);

                            if (!(line.getItemNumber().equals(itemCode)))
                                continue;
                            primaryKey = line.getPrimaryKey();
                            byte parameter118 = CustomerSession
                                    .getParameter118();
                            // Parameter values 1, 3 and 4 keep the price stored with the previous
                            // transaction. Any other value recomputes a discounted price from the
                            // line's current price, which already includes any customer markup.
                            if (!(parameter118 == 1 || parameter118 == 3 || parameter118 == 4)) {
                                double discountedPrice = DbCommon
                                        .getDiscountedItemPrice(
                                                this, line.getItemNumber(),
                                                line.getItemPrice());
                                line.setItemPrice(discountedPrice);
                            } else {// take the stored price without recalculating it
                                line.setItemPrice(itemPrice);
                                line.setDisplayPrice(AppUtils.formatDouble(AppUtils.roundDecimal(line.getItemPrice(), AppStartup.getSequenceLength())));
                            }

                            // The display price is refreshed after either branch.
                            line.setDisplayPrice(AppUtils.formatDouble(AppUtils.roundDecimal(line.getItemPrice(), AppStartup.getSequenceLength())));

                            line.setInCart(true);

                            // The line is recalculated for the stored quantity, then its display
                            // quantities are overwritten with the stored display text.
                            line = recalculateOrderLine(this, itemQty,
                                    line);

                            line.setDisplayQuantity(displayQty);
                            line.setOriginalDisplayQuantity(displayQty);
                            line.setFulfillQuantity(fulfillQuantity);
                            double NEU = line
                                    .getItemQuantity();
                            // When updateQty is false, invoiceNo stays "" rather than null, so a
                            // positive quantity still sets hasQuantity. The invoice lookup is only
                            // made when updateQty is true.
                            if (NEU > 0 && invoiceNo != null) {
                                line.setHasQuantity(true);
                                OrderRepository repository = new OrderRepository(
                                        this);
                                if (updateQty
                                        && repository
                                        .hasInvoicedItem(
                                                invoiceNo,
                                                line.getItemNumber())) {
                                    line.setIsInvoiced(true);
                                } else {
                                    line.setIsInvoiced(false);
                                }
                            } else {
                                line.setIsInvoiced(false);
                                line.setHasQuantity(false);
                            }
                            // Auto UOM
                            String autoUOM = UomHelper.getAutoUom(this, line.getItemCode(), line.getBaseQuantity(), true);
                            line.setAutoUom(autoUOM);

                            OrderTaking.orderLines.set(x, line);

                            // Only the first order line with this item number is updated for each
                            // row.
                            break;
                        }
                        // Runs after every previous-transaction row. Each time it keeps only the
                        // lines whose primary key equals that of the most recently matched order
                        // line, and drops the rest, including premium lines added by earlier rows.
                        // Before any row has matched, primaryKey is still -1.
                        if (LocationConfig
                                .getSingleItemMode() == 1) {
                            for (Iterator<OrderModels.OrderLine2> i = OrderTaking.orderLines
                                    .iterator(); i
                                    .hasNext(); ) {

                                if (!(i.next().getPrimaryKey() == primaryKey)) {
                                    i.remove();
                                }
                            }
                        }

                        try {

                            int transactionType = AppUtils.convertStringToInteger(cursor.getString(cursor
                                    .getColumnIndex("TransactionType")));
                            // Transaction type 5 rows add a separate premium line built from the
                            // first row of the premium item cursor. It bypasses the price filter
                            // and is appended after the catalogue lines.
                            if (transactionType == 5) {
                                Cursor premItemsCursor = DbCommon.getPremiumItemsByTransaction(this, itemCode, customerId);

                                if (premItemsCursor != null && premItemsCursor.moveToFirst()) {

                                    OrderModels data = new OrderModels();
                                    OrderModels.OrderLine2 line = data.new OrderLine2();
                                    line.setItemCode(premItemsCursor.getString(premItemsCursor.getColumnIndex("ItemCode")));
                                    line.setItemDescription(premItemsCursor.getString(premItemsCursor.getColumnIndex(varDescription)));
                                    line.setAltItemDescription(premItemsCursor.getString(premItemsCursor.getColumnIndex(variableDescription)));
                                    line.setIsFreeGood(0);
                                    line.setItemNumber(premItemsCursor.getString(premItemsCursor.getColumnIndex("ItemNumber")));
                                    line.setHierarchyCode("");
                                    line.setTransactionType(String.valueOf(5));
                                    line.setItemTypeCode(premItemsCursor.getInt(premItemsCursor.getColumnIndex("ItemTypeCode")));
                                    line.setIsPromoEnabled(String.valueOf("0"));
                                    line.setUnitCost(0);
                                    line.setPriceChangeIndicator(0);
                                    line.setUnitsOfMeasure(premItemsCursor.getString(premItemsCursor.getColumnIndex("UnitsOfMeasure")));
                                    line.setWetGrossWeight(0);
                                    try {
                                        line.setNumerator(premItemsCursor.getDouble(premItemsCursor.getColumnIndex("Numerator")));
                                        line.setDenominator(premItemsCursor.getDouble(premItemsCursor.getColumnIndex("Denominator")));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                    if (line.getAltItemDescription() == null)
                                        line.setAltItemDescription("");
                                    if (line.getItemDescription() == null || line.getItemDescription().length() == 0)
                                        line.setItemDescription(line.getAltItemDescription());

                                    line.setItemQuantity(itemQty);
                                    line.setDisplayQuantity(displayQty);
                                    line.setOriginalDisplayQuantity(displayQty);
                                    line.setIsPremiumItem(true);

                                    // Auto UOM
                                    String autoUOM = UomHelper.getAutoUom(this, line.getItemCode(), line.getItemQuantity(), true);
                                    line.setDisplayQuantity(autoUOM);
                                    line.setOriginalDisplayQuantity(autoUOM);
                                    line.setFreeQuantity("0");
                                    line.setStockTakeStatus(-1);

                                    OrderTaking.orderLines.add(line);
                                }
                                if (premItemsCursor != null)
                                    premItemsCursor.close();

                            }
                        } catch (Exception e) {

                            FileLogger.logException("loadPreviousData-otheritems",e,getClass().getSimpleName());
                        }
                    } while (cursor.moveToNext());
                }
                if (null != cursor) {
                    cursor.close();
                }
                // Comments are loaded only when the detail cursor was non-null.
                loadOrderComments(customerId);
            }

        } catch (Exception e) {
            FileLogger.logException("loadPreviousData",e,getClass().getSimpleName());
        }
    }


    /**
     * load stock data into transaction
     */
    public void loadStockData() {

        try {
            for (int x = 0; x < OrderTaking.orderLines.size(); x++) {
                OrderModels.OrderLine2 line = OrderTaking.orderLines.get(x);
                // Every catalogue entry with the same item number is copied in turn, so later
                // duplicates overwrite earlier ones.
                for (int y = 0; y < TransactionBase.promoRules.size(); y++) {
                    ItemCatalog.CatalogDetail catalogDetail = TransactionBase.promoRules.get(y);
                    String itemNumber = catalogDetail.getItemNumberText();


                    if (line.getItemNumber().equals(itemNumber)) {
                        line.setLength(catalogDetail.getLength());
                        line.setCartonQty(catalogDetail.getCartonQty());
                        line.setHeight(catalogDetail.getHeight());
                        line.setPackQty(catalogDetail.getPackQty());
                        line.setReorderPoint(catalogDetail.getReorderPoint());
                        line.setLeadDays(catalogDetail.getLeadDays());
                        line.setSequence(catalogDetail.getSequence());
                        line.setTaxClass(catalogDetail.getTaxClass());
                        line.setGroupId(catalogDetail.getGroupId());
                        line.setStockOnHand(catalogDetail.getStockOnHand());
                        line.setDepth(catalogDetail.getDepth());
                        line.setCatalogVolume(catalogDetail.getVolume());
                        // The Original fields hold the catalogue values as loaded, kept apart from
                        // the working values set above.
                        line.setOriginalHeight(catalogDetail.getHeight());

                        line.setOriginalTaxClass(catalogDetail.getTaxClass());
                        line.setOriginalReorderPoint(catalogDetail.getReorderPoint());
                        line.setOriginalLeadDays(catalogDetail.getLeadDays());
                        line.setOriginalSequence(catalogDetail.getSequence());
                        // Stock-take status comes from the catalogue group id, and the suggested
                        // order from the catalogue width. Unmatched lines keep the -1 status and
                        // the suggested order set in loadOrderData.
                        line.setStockTakeStatus(catalogDetail.getGroupId());
                        line.setSuggestedOrder(catalogDetail.getWidth());
                        line.setVersion(catalogDetail.getVersion());
                        line.setColour(catalogDetail.getColour());
                        line.setBrand(catalogDetail.getBrand());
                        line.setBarcode(catalogDetail.getBarcode());
                        line.setSupplier(catalogDetail.getSupplier());
                        line.setModel(catalogDetail.getModel());

                        if (catalogDetail.getItemNumber() != null && catalogDetail.getItemNumber().length() > 0)
                            line.setHasCatalogEntry(true);

                        if (AppSettings.applyLineHeight == 1)
                            line.setLineHeight(catalogDetail.getHeight());
                        else
                            line.setLineHeight(0);

                        line.setGrossWeight(catalogDetail
                                .getGrossWeight());
                        line.setNetWeight(catalogDetail.getNetWeight());
                        line.setDensity(catalogDetail.getDensity());

                        // Collects each qualifying hierarchy code once for
                        // loadStockTakeAtHierarchyLevel. itemCodes must be non-null before this
                        // method runs.
                        if ((line.getClosingStock() > 0 || line.getStockTakeStatus() == 0 || line.getStockTakeStatus() == 3) && !itemCodes.contains(line.getHierarchyCode()))
                            itemCodes.add(line.getHierarchyCode());

                        OrderTaking.orderLines.set(x, line);
                    }
                }
                // Warehouse stock is looked up for every line, whether or not it matched a
                // catalogue entry, using the item number as an integer.
                line.setWarehouseStock(DbCommon
                        .getWarehouseStockByItem(this, AppUtils
                                .convertStringToInteger(line
                                        .getItemNumber())));
                OrderTaking.orderLines.set(x, line);
            }
        } catch (Exception e) {
            FileLogger.logException("loadStockData",e,getClass().getSimpleName());
        }
    }

    /**
     * Applies only when parameter 355 is 1.
     */
    public final void loadStockTakeAtHierarchyLevel() {

        try {
            if (RouteConfig.getParamInt355() == 1) {
                for (int count = 0; count < itemCodes.size(); count++) {
                    for (OrderModels.OrderLine2 line : OrderTaking.orderLines) {
                        if (line.getHierarchyCode() != null && (itemCodes.get(count)).equals(line.getHierarchyCode())) {
                            // Only lines still at the default -1 status move to 2, so statuses
                            // taken from the catalogue are kept. itemCodes must already be filled
                            // by loadStockData.
                            if (line.getStockTakeStatus() == -1)
                                line.setStockTakeStatus(2);
                        }
                    }
                }
            }

        } catch (Exception e) {
            FileLogger.logException("loadStockTakeAtHeirarchyLevel",e,getClass().getSimpleName());
        }
    }

}
