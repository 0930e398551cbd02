/*
 * Writes one load-control row into the RtLoadControl table through the application's data service.
 * The constructor casts the application context to XnappPreSalesMain, so it must be given a
 * context whose application is that class. insertLoadControl maps each argument to a named column
 * and returns the insert result.
 */
package app.report;

import android.content.ContentValues;
import android.content.Context;

import com.evdenor.xnapppresales.common.XnappPreSalesMain;

import app.util.FileLogger;

public class LoadControlStore {

    public XnappPreSalesMain app;

    public LoadControlStore(Context context) {
        this.app = (XnappPreSalesMain) context.getApplicationContext();
    }

    public long insertLoadControl(String routeKey, String itemNumber,
                                  String batchNumber, String loadQty, String altQty, String weekId, String dayId,
                                  String status) {
        // Stays -1 when the insert throws, because the exception is logged and not rethrown.
        long ret = -1;

        try {
            ContentValues values = new ContentValues();

            // Quantities, week and day are all stored as the strings passed in.
            values.put("RouteKey", routeKey);
            values.put("ItemNumber", itemNumber);
            values.put("BatchNumber", batchNumber);
            values.put("LoadQuantity", loadQty);
            values.put("AlternativeQty", altQty);
            values.put("LoadRouteWeek", weekId);
            values.put("LoadRouteDay", dayId);
            values.put("Status", status);

            ret = app.dataService.insert(values, "RtLoadControl", null);

        } catch (Exception ex) {
            FileLogger.logException("insertLoadControl", ex, LoadControlStore.class.getSimpleName());
        }

        return ret;
    }
}
