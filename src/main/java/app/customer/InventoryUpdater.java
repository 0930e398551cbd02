package app.customer;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import java.util.ArrayList;

import app.data.RouteControl;
import app.data.RtDocumentCache;
import app.model.OrderModels.OrderLine2;
import app.util.FileLogger;
import com.evdenor.xnapppresales.common.XnappPreSalesMain;
import com.evdenor.xnapppresales.forms.invoice.BatchSelection;

/**
 * Books document quantities against the van stock of the current route and inventory key
 * (RtRouteInventory). Van stock reads LoadQty + LoadAddQty - LoadCutQty + TransferIn - TransferOut
 * - (SaleQty - ReturnQty) + (EndStockQty - VanSpoilsQty), so a sold line raises SaleQty, a returned
 * line raises ReturnQty and a damaged return raises DamagedAddQty.
 */
public class InventoryUpdater {

    public Context context;
    public XnappPreSalesMain app;

    public InventoryUpdater(Context context) {
        this.context = context;
        this.app = (XnappPreSalesMain) context.getApplicationContext();
    }

    /**
     * Books each line with a positive quantity by its item type: "2" is a return, "3" a damaged
     * return and anything else a sale. Free-good lines are booked only when includeFreeGoods is
     * true.
     */
    public void deductStock(ArrayList<OrderLine2> lines, boolean includeFreeGoods) {
        try {
            for (OrderLine2 line : lines) {
                if (line.getQuantity() <= 0 || (!includeFreeGoods && line.getIsFreeGood() == 1))
                    continue;
                addQuantity(columnFor(line.getItemTransactionType()), line.getItemNumber(), null, line.getQuantity());
            }
        } catch (Exception ex) {
            FileLogger.logException("deductStock", ex, InventoryUpdater.class.getSimpleName());
        }
    }

    /**
     * Books the chosen batches as sold, each against its own batch row.
     */
    public void deductBatchStock(ArrayList<BatchSelection.BatchItem> batchItems) {
        try {
            for (BatchSelection.BatchItem batch : batchItems) {
                if (batch.orderQuantity > 0)
                    addQuantity("SaleQty", String.valueOf(batch.itemNumber), batch.batchNumber, batch.orderQuantity);
            }
        } catch (Exception ex) {
            FileLogger.logException("deductBatchStock", ex, InventoryUpdater.class.getSimpleName());
        }
    }

    /**
     * A voided document can be booked back only when every item on it still has a van stock row
     * for the current route and inventory key.
     */
    public boolean canUpdateInventory(int transactionKey) {
        Cursor cursor = null;
        try {
            cursor = app.dataService.rawQuery("SELECT COUNT(*) FROM RtCstTrnDetail AS D WHERE D.TransactionKey = ?"
                    + " AND NOT EXISTS (SELECT 1 FROM RtRouteInventory AS I WHERE I.ItemNumber = D.ItemNumber"
                    + " AND I.RouteKey = ? AND I.InventoryKey = ?)",
                    new String[]{String.valueOf(transactionKey), String.valueOf(RouteControl.getRouteKey()), String.valueOf(RtDocumentCache.getInventoryKey())});
            return cursor != null && cursor.moveToFirst() && cursor.getInt(0) == 0;
        } catch (Exception ex) {
            FileLogger.logException("canUpdateInventory", ex, InventoryUpdater.class.getSimpleName());
            return false;
        } finally {
            if (cursor != null)
                cursor.close();
        }
    }

    /**
     * Takes the lines of a voided document back out of the columns they were booked to.
     */
    public void updateInventory(int transactionKey) {
        Cursor cursor = null;
        try {
            cursor = app.dataService.rawQuery("SELECT ItemNumber, TransactionType, ItemQuantity FROM RtCstTrnDetail WHERE TransactionKey = ?",
                    new String[]{String.valueOf(transactionKey)});
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    addQuantity(columnFor(cursor.getString(1)), cursor.getString(0), null, -cursor.getDouble(2));
                } while (cursor.moveToNext());
            }
        } catch (Exception ex) {
            FileLogger.logException("updateInventory", ex, InventoryUpdater.class.getSimpleName());
        } finally {
            if (cursor != null)
                cursor.close();
        }
    }

    private static String columnFor(String itemType) {
        if ("2".equals(itemType))
            return "ReturnQty";
        if ("3".equals(itemType))
            return "DamagedAddQty";
        return "SaleQty";
    }

    // Without a batch number the quantity is booked once, on the item's first row.
    private void addQuantity(String column, String itemNumber, String batchNumber, double quantity) {
        SQLiteStatement statement = app.dataService.compileStatement("UPDATE RtRouteInventory SET " + column + " = " + column + " + ?"
                + " WHERE rowid = (SELECT rowid FROM RtRouteInventory WHERE RouteKey = ? AND InventoryKey = ? AND ItemNumber = ?"
                + (batchNumber != null ? " AND BatchNumber = ?" : "") + " LIMIT 1)");
        statement.bindDouble(1, quantity);
        statement.bindLong(2, RouteControl.getRouteKey());
        statement.bindLong(3, RtDocumentCache.getInventoryKey());
        statement.bindString(4, itemNumber);
        if (batchNumber != null)
            statement.bindString(5, batchNumber);
        statement.executeUpdateDelete();
        statement.close();
    }
}
