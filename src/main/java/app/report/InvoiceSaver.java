/*
 * Turns the route's unsold van stock into one invoice. loadInventoryShortage finds items whose end
 * stock exceeds LIPICount for the latest inventory key and passes the rows to saveInvoice.
 * saveInvoice totals the rows and copies each row's price, quantity and tax ids onto the matching
 * StatsRecord entries of the caller's list. It then writes a transaction header, and for each
 * matched entry writes a detail line through saveOrderLine and moves the quantity from end stock
 * to sale quantity. saveTaxDetails runs last and drains the static taxDetails list. The header
 * must be inserted first, because the line and tax writes read OrderTransactionWriter's current
 * transaction key.
 */
package app.report;

import app.data.CustomerSession;
import app.data.CustomerQueries2;
import app.data.DbCommon;
import app.data.DbCreditControl;
import app.data.LocationConfig;
import app.data.OrderTransactionWriter;
import app.data.RouteConfig;
import app.data.RouteControl;
import app.data.RtDocumentCache;
import app.data.TaxCalculator2;
import app.data.VisitSession;
import app.model.ItemPricing;
import app.model2.StatsRecord;

import android.content.Context;
import android.database.Cursor;

import com.evdenor.xnapppresales.common.XnappPreSalesMain;

import app.util.AppUtils;
import app.util.FileLogger;
import app.util.UomHelper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class InvoiceSaver {

    public Context context;
    public XnappPreSalesMain main;
    /**
     * Shared by every instance. saveTaxDetails writes one tax row per entry and clears the list in
     * its finally block, so entries added before a save are consumed by that save.
     */
    public static ArrayList<ItemPricing.PricedItem> taxDetails = new ArrayList<ItemPricing.PricedItem>();


    public InvoiceSaver(Context context) {
        this.main = (XnappPreSalesMain) context.getApplicationContext();
        this.context = context;
    }

    /**
     * Returns true when nothing is short, the result of saveInvoice when rows exist, and false if
     * the query throws. locationId is forwarded as saveInvoice's customerId.
     */
    public boolean loadInventoryShortage(int locationId, ArrayList<StatsRecord> list) {
        Boolean ret = false;
        Cursor shortageCursor;

        try {
            // ITEMQUANTITY is EndStockQty minus LIPICount, and only positive values are kept. For
            // example, end stock 10 and LIPICount 7 give 3, and at a DefaultDebitPrice of 2.5 the
            // TOTALSALESAMT is 7.5. Only rows of the highest InventoryKey are read.
            String query = " SELECT (INV.EndStockQty - INV.LIPICount) AS ITEMQUANTITY, INV.ITEMNUMBER, P.DefaultDebitPrice AS ITEMPRICE, (INV.EndStockQty - INV.LIPICount) * P.DefaultDebitPrice AS TOTALSALESAMT, P.ItemCode, P.UnitCost, P.TaxID, P.TaxID1 AS TaxID1, P.MRP AS MRP FROM  RtRouteInventory AS INV INNER JOIN  RtProduct AS P ON INV.ItemNumber = P.ItemNumber WHERE RouteKey = " + RouteControl.getRouteKey() + " AND (INV.EndStockQty - INV.LIPICount) > 0 AND  INV.InventoryKey IN (SELECT MAX(InventoryKey) FROM RtRouteInventory)  ";

            shortageCursor = null;

            if ((query != null) && (!query.equals(""))) {
                shortageCursor = main.dataService.rawQuery(query, null);
            }
            if ((shortageCursor != null) && (shortageCursor.getCount() > 0)) {
                return saveInvoice(locationId, shortageCursor, list);
            } else {
                return true;
            }
        } catch (Exception e) {
            FileLogger.logException("getInventoryShortageList", e, InvoiceSaver.class.getSimpleName());
        }
        return ret;
    }

    /**
     * Returns false after logging if any step throws; statements that already ran are not undone
     * here. The cursor is read but not closed by this method.
     */
    public boolean saveInvoice(int customerId, Cursor c, ArrayList<StatsRecord> list) {

        try {
            double totalQuantity = 0;
            double invoiceVal = 0;
            int beatId = 0;
            double itemId = 0;
            double mrp = 0;
            double itemQty = 0;
            double itemPrice = 0;
            double uniCost = 0;
            String itemcode = "";
            int taxId1 = 0;
            int taxId2 = 0;
            ArrayList<StatsRecord> taxlist = new ArrayList<>();

            CustomerQueries2 mCustomerQueries = new CustomerQueries2(this.context);
            int maxVisitKey = mCustomerQueries.getMaxVisitKeyByCustomer(CustomerSession.getCustomerId());

            // A visit record for customerId is inserted only when the latest visit key does not
            // convert to true, so the visit exists before the header and lines are written.
            if (!AppUtils.intToBoolean(maxVisitKey)) {
                VisitSession storedVisitRecord = new VisitSession(this.context);
                storedVisitRecord.setCustomerId(customerId);
                storedVisitRecord.insertRecord();
            }

            if ((c != null) && (c.moveToFirst())) {
                do {
                    // Totals sum every cursor row, including rows whose item matches nothing in
                    // list, so the header can count items that get no detail line.
                    totalQuantity += c.getDouble(c.getColumnIndex("ITEMQUANTITY"));
                    invoiceVal += c.getDouble(c.getColumnIndex("TOTALSALESAMT"));
                    itemId = c.getDouble(c.getColumnIndex("ItemNumber"));
                    itemQty = c.getDouble(c.getColumnIndex("ITEMQUANTITY"));
                    itemPrice = c.getDouble(c.getColumnIndex("ITEMPRICE"));
                    uniCost = c.getDouble(c.getColumnIndex("UnitCost"));
                    mrp = c.getDouble(c.getColumnIndex("MRP"));
                    itemcode = c.getString(c.getColumnIndex("ItemCode"));
                    // Ends as the number of cursor rows; for example, three shortage rows give a
                    // beat id of 3.
                    beatId += 1;
                    taxId1 = c.getInt(c.getColumnIndex("TaxID"));
                    taxId2 = c.getInt(c.getColumnIndex("TaxID1"));

                    // Copy the inventory row's values onto the matching products
                    for (int k = 0; k < list.size(); k++) {
                        StatsRecord objProd = list.get(k);
                        // Every match is updated and appended, so an item listed twice gets two
                        // detail lines and two inventory updates.
                        if (objProd.getTypeCode() == itemId) {

                            objProd.setValueA(itemPrice);
                            objProd.setValueI(itemQty);
                            objProd.setLabel(itemcode);
                            objProd.setValueR(uniCost);
                            objProd.setCountD(taxId1);
                            objProd.setCountC(taxId2);
                            objProd.setValueU(mrp);

                            taxlist.add(objProd);
                        }
                    }
                } while (c.moveToNext());
            }

            // In tax mode 1 the tax on the matched lines is added, so debit sales and balance due
            // both include tax.
            if (RouteConfig.getTaxMode() == 1) {
                invoiceVal += new TaxCalculator2(this.context).calculateItemTaxes(taxlist);
            }

            DbCommon.getDivisionID(customerId, context);

            OrderTransactionWriter mOrderTransaction = new OrderTransactionWriter(this.context);
            mOrderTransaction.setOrderType(2);
            // The header takes the cached invoice number plus one. The cache is advanced and saved
            // only after insertTransactionHeader, so a throw from the insert leaves it unchanged.
            mOrderTransaction.setDocumentNumber(RtDocumentCache.getInvoiceNumber() + 1);
            mOrderTransaction.setDocumentPrefix(RtDocumentCache.getInvoicePrefix());
            mOrderTransaction.setDivisionId(DbCreditControl.getDivisionId());
            mOrderTransaction.setTotalQuantity(totalQuantity);
            mOrderTransaction.setTotalDebitSales(invoiceVal);
            mOrderTransaction.setBalanceDueAmount(invoiceVal);
            mOrderTransaction.setFiscalDate(RouteControl.getFiscalDate());
            mOrderTransaction.setBeatId(beatId);
            mOrderTransaction.insertTransactionHeader(customerId);

            RtDocumentCache.setInvoiceNumber(RtDocumentCache.getInvoiceNumber() + 1);
            RtDocumentCache.saveDocumentDetails(context, "InvoicePrefix");

            for (int i = 0; i < taxlist.size(); i++) {
                StatsRecord invCheck = taxlist.get(i);

                saveOrderLine(invCheck);

                // Moves the line's quantity from end stock to sold stock for the cached inventory
                // key. For example, valueI 3 on EndStockQty 10 and SaleQty 0 leaves 7 and 3.
                String sql = " UPDATE RTROUTEINVENTORY  SET SALEQTY = SALEQTY + " + invCheck.getValueI() + ", ENDSTOCKQTY = ENDSTOCKQTY - " + invCheck.getValueI() + " WHERE ITEMNUMBER = " + invCheck.getTypeCode() + "\tAND ROUTEKEY = " + RouteControl.getRouteKey() + " AND INVENTORYKEY = " + RtDocumentCache.getInventoryKey();

                main.dataService.execSQL(sql);
            }

            saveTaxDetails();

        } catch (Exception e) {
            FileLogger.logException("saveInvoiceDetails", e, InvoiceSaver.class.getSimpleName());
            return false;
        }
        return true;
    }

    /**
     * Errors are logged and swallowed, so saveInvoice still runs the inventory update for a line
     * whose insert failed.
     */
    public void saveOrderLine(StatsRecord lineItem) {

        try {
            // The UOM string comes from the item code in label and the quantity in valueI. It is
            // stored in nameH so the UOM rows below reuse it.
            String autoUom = UomHelper.getAutoUom(this.context, lineItem.getLabel(), lineItem.getValueI(), false);
            lineItem.setNameH(autoUom);

            // For a positive valueS this is valueS minus valueT; for example, 5 and 1.2 give 3.8.
            // A zero or negative valueS passes through unchanged. The value lands in the
            // ItemExciseTax column.
            double netQty = (lineItem.getValueS() > 0) ? lineItem.getValueS() - lineItem.getValueT() : lineItem.getValueS();

            String cmd = "INSERT INTO RtCstTrnDetail ( LocationID, RouteKey, VisitKey, TransactionKey,TransactionType, ItemNumber, ItemQuantity, AlternativeQty, UnitCost, ItemPrice, ItemDeposit,ItemTotalPromotion, ItemExciseTax, PriceChgIndicator, IsFreeGood, DisplayItemQuantity, ItemTaxAmount1, MRP)" + " VALUES ( " + RouteControl.getLocationId() + ", " + RouteControl.getRouteKey() + ", " + VisitSession.getVisitKey() + ", " + OrderTransactionWriter.getCurrentTransactionKey() + "," + " 1," + lineItem.getTypeCode() + "," + lineItem.getValueI() + ",0,0," + lineItem.getValueA() + ", 0,0," + netQty + ",0,0, '" + lineItem.getNameH() + "', " + lineItem.getValueT() + ", " + lineItem.getValueU() + ")";
            main.dataService.execSQL(cmd);

            // In UOM mode 1 the line is also split into per-UOM rows, and parts with a rangeD of
            // zero or less are skipped.
            if (LocationConfig.getUomMode() == 1) {
                List<StatsRecord> details = UomHelper.getDetailUomsForStockRequest(this.context, lineItem.getNameH(), lineItem);

                for (int i = 0; i < details.size(); i++) {
                    StatsRecord det = details.get(i);
                    double txnQty = det.getRangeD();
                    if (txnQty > 0) {
                        cmd = "INSERT INTO RtCstTrnDetailUOM ( LocationID, RouteKey, VisitKey, TransactionKey,TransactionType, ItemNumber, ItemQuantity, AlternativeQty, UnitCost, ItemPrice, ItemDeposit, ItemTotalPromotion, ItemExciseTax, PriceChgIndicator, IsFreeGood, DisplayItemQuantity, ItemTaxAmount1, MRP)" + " VALUES ( " + RouteControl.getLocationId() + ", " + RouteControl.getRouteKey() + ", " + VisitSession.getVisitKey() + ", " + OrderTransactionWriter.getCurrentTransactionKey() + ", 1, " + det.getTypeCode() + ", " + txnQty + ", 0, 0, " + det.getValueA() + ", 0 , 0, 0, 0, 0, '" + lineItem.getNameH() + "', " + lineItem.getValueT() + ", " + lineItem.getValueU() + ")";

                        main.dataService.execSQL(cmd);
                    }
                }
            }
        } catch (Exception e) {
            FileLogger.logException("saveOrderDetail", e, InvoiceSaver.class.getSimpleName());
        }
    }

    /**
     * Maps quantityBreak to the tax code, listPrice to the taxable amount and netPrice to the tax
     * amount, using the current route, visit and transaction keys.
     */
    public final void saveTaxDetails() {

        LinkedHashMap<String, String> pp = new LinkedHashMap<>();

        try {
            for (ItemPricing.PricedItem taxDetail : taxDetails) {
                pp.clear();
                pp.put("\\?RouteKey", String.valueOf(RouteControl.getRouteKey()));
                pp.put("\\?VisitKey", String.valueOf(VisitSession.getVisitKey()));
                pp.put("\\?TransactionKey", String.valueOf(OrderTransactionWriter.getCurrentTransactionKey()));
                pp.put("\\?TaxCode", String.valueOf(taxDetail.getQuantityBreak()));
                pp.put("\\?TaxableAmount", String.valueOf(taxDetail.getListPrice()));
                pp.put("\\?TaxAmount", String.valueOf(taxDetail.getNetPrice()));
                // A discountPct of 0 is written as a null item number, giving a tax row not tied
                // to an item.
                if (taxDetail.getDiscountPct() == 0) {
                    pp.put("\\?ItemNumber", "null");
                } else {
                    pp.put("\\?ItemNumber", String.valueOf(taxDetail.getDiscountPct()));
                }

                main.dataService.executeNamedQuery("clsOrderTransaction_SetTrnTaxDetail", pp);

                if (LocationConfig.getUomMode() == 1) {
                    // A positive taxAmount is split by UOM using currency, and only parts with a
                    // positive taxAmount are written. Otherwise one row with a null item number is
                    // written.
                    if (taxDetail.getTaxAmount() > 0) {
                        String uom = UomHelper.getAutoUom(this.context, taxDetail.getCurrency(), taxDetail.getTaxAmount(), true);
                        List<ItemPricing.PricedItem> details = UomHelper.getDetailUomsForTax(this.context, uom, taxDetail);

                        for (ItemPricing.PricedItem itm : details) {
                            if (itm.getTaxAmount() > 0) {

                                String cmd = "INSERT INTO RtTrnTaxDetailUOM (RouteKey, VisitKey, TransactionKey, ItemNumber, TaxCode, TaxableAmount, TaxAmount) VALUES ( " + RouteControl.getRouteKey() + "," + VisitSession.getVisitKey() + "," + OrderTransactionWriter.getCurrentTransactionKey() + "," + itm.getDiscountPct() + "," + taxDetail.getQuantityBreak() + "," + itm.getListPrice() + "," + itm.getNetPrice() + ")";

                                main.dataService.execSQL(cmd);
                            }
                        }
                    } else {
                        String cmd = "INSERT INTO RtTrnTaxDetailUOM (RouteKey, VisitKey, TransactionKey, ItemNumber, TaxCode, TaxableAmount, TaxAmount) VALUES ( " + RouteControl.getRouteKey() + "," + VisitSession.getVisitKey() + "," + OrderTransactionWriter.getCurrentTransactionKey() + "," + "null" + "," + taxDetail.getQuantityBreak() + "," + taxDetail.getListPrice() + "," + taxDetail.getNetPrice() + ")";
                        main.dataService.execSQL(cmd);
                    }
                }
            }
        } catch (Exception e) {
            FileLogger.logException("setTrnTaxDetail", e, InvoiceSaver.class.getSimpleName());
        } finally {
            pp.clear();
            taxDetails.clear();
        }
    }


}
