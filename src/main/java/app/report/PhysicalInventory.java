/*
 * Records a physical stock count for the current route. queryStockList reads the stock list for
 * the cached inventory key. updatePhysicalInventory writes one inventory-check header through
 * prepareHeader, then one detail row per counted item. prepareHeader sets detailKey, which every
 * detail row uses, and advances the cached inventory document number.
 */
package app.report;

import app.data.RouteControl;
import app.data.RtDocumentCache;

import android.content.Context;
import android.database.Cursor;

import com.evdenor.xnapppresales.common.XnappPreSalesMain;

import app.util.FileLogger;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class PhysicalInventory {

    public XnappPreSalesMain app;
    public Context context;

    /**
     * Key from the last header insert; prepareHeader sets it before any detail row reads it.
     */
    public int detailKey;

    public PhysicalInventory(Context context) {
        this.context = context;
        this.app = (XnappPreSalesMain) context.getApplicationContext();
    }

    /**
     * Returns null when the named query text is null or empty, or when anything throws. Otherwise
     * the caller gets an open cursor and must close it.
     */
    public Cursor queryStockList() {
        Cursor c = null;
        LinkedHashMap<String, String> pp = new LinkedHashMap<>();

        try {

            pp.put("\\?RouteKey", Integer.toString(RouteControl.getRouteKey()));
            pp.put("\\?InventoryKey", Integer.toString(RtDocumentCache.getInventoryKey()));
            String cmd = this.app.dataService.getNamedQuery("clsInventoryCheck _getPIStockList", pp);

            if ((cmd != null) && (!cmd.equals(""))) {
                c = this.app.dataService.rawQuery(cmd, null);
            }
        } catch (Exception e) {
            FileLogger.logException("getPIStockList", e, PhysicalInventory.class.getSimpleName());
        }
        return c;
    }


    /**
     * Inserts the header with the cached document number plus one and the cached inventory key,
     * then advances and saves the number, so each call uses up one document number.
     */
    public final void prepareHeader(byte txnType){

        InventoryTransactionControl txnCntrl = new InventoryTransactionControl(this.context);
        txnCntrl.setTransactionType(txnType);
        txnCntrl.setDocumentNumber(RtDocumentCache.getInventoryNumber() + 1);
        txnCntrl.setDocumentPrefix(RtDocumentCache.getInventoryPrefix());
        txnCntrl.setInventoryKey(RtDocumentCache.getInventoryKey());
        detailKey = txnCntrl.insertITCRecord();

        RtDocumentCache.setInventoryNumber(RtDocumentCache.getInventoryNumber() + 1);
        RtDocumentCache.saveDocumentDetails(this.context, "InventoryPrefix");

     }

    public void updatePhysicalInventory(ArrayList<StockItem> list, byte txnType) {

        // The header is written before the loop, so an empty or all-zero list still produces a
        // header and uses a document number.
        prepareHeader(txnType);

        Double actAdjustQty = 0d;
        LinkedHashMap<String, String> pp = new LinkedHashMap<>();

        try {
            for (StockItem item : list) {
                // Items with a zero or negative quantity get no detail row.
                if (item.getQuantity() > 0) {

                    // Transaction type 6 records the quantity less the adjustment
                    if (txnType == 6) {
                        // For example, quantity 10 with adjustQty 2 records 8; other types record
                        // the full 10.
                        actAdjustQty = item.getQuantity() - item.getAdjustQty();
                    } else {
                        actAdjustQty = item.getQuantity();
                    }
                    pp.put("\\?RouteKey", Integer.toString(RouteControl.getRouteKey()));
                    pp.put("\\?DetailKey", Integer.toString(detailKey));
                    // Every row gets type code 13 and spoil reason 0, whatever txnType was passed.
                    pp.put("\\?TransactionTypeCode", Byte.toString((byte) 13));
                    pp.put("\\?ItemNumber", Integer.toString(item.getItemNumber()));
                    pp.put("\\?ActualQuantity", Double.toString(actAdjustQty));
                    pp.put("\\?VanSpoilReason", "0");
                    this.app.dataService.executeNamedQuery("clsInventoryCheck_subUpdatePhysicalInventory", pp);
                    pp.clear();
                }
            }
        } catch (Exception e) {
            // An exception stops the remaining items after logging; the header and any rows
            // already written stay.
            FileLogger.logException("subUpdatePhysicalInventory", e, PhysicalInventory.class.getSimpleName());
        }
    }

    /**
     * Non-static inner class, so creating one needs an enclosing PhysicalInventory.
     * updatePhysicalInventory reads only itemNumber, quantity and adjustQty.
     */
    public class StockItem {

        public double adjustQty;
        public String description = "";
        public String unit = "";
        public int itemNumber;
        public double quantity;
        public String reason = "";

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public void setTotal(double total) {

        }

        public void setLabel(String label) {

        }

        public void setNote(String note) {

        }

        public String getUnit() {
            return unit;
        }

        public void setUnit(String unit) {
            this.unit = unit;
        }

        public int getItemNumber() {
            return itemNumber;
        }

        public void setItemNumber(int itemNumber) {
            this.itemNumber = itemNumber;
        }

        public double getQuantity() {
            return quantity;
        }

        public void setQuantity(double quantity) {
            this.quantity = quantity;
        }

        public String getReason() {
            return reason;
        }

        public void setReason(String reason) {
            this.reason = reason;
        }

        public void setAdjustQty(double adjustQty){
            this.adjustQty = adjustQty;
        }
        public double getAdjustQty(){
            return adjustQty;
        }
    }
}
