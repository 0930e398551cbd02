/*
 * Parses a JSON response whose "HstCustomerInventory" array holds per-customer item stock rows and
 * writes each row into the HstCustomerInventory table through the application's dataService. For
 * each row, inventoryExists first queries for a row with the same CustomerID and ItemNumber, and
 * the result picks update over insert. The three getJson helpers log a missing or unreadable field
 * and substitute 0 or "", so one bad field does not stop its row from being stored. The
 * constructor casts the application context, so the context must belong to the app's own
 * application class.
 */
package app.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.evdenor.xnapppresales.common.XnappPreSalesMain;

import org.json.JSONArray;
import org.json.JSONObject;

import app.util.AppConstants;
import app.util.FileLogger;

public class CustomerInventoryStore {

    public Context context;
    public XnappPreSalesMain app;

    public CustomerInventoryStore(Context context) {
        this.context = context;
        app = (XnappPreSalesMain) context.getApplicationContext();
    }

    /**
     * Returns 0 when the key is absent or not numeric, so a stored zero and a missing field look
     * the same to callers.
     */
    public final double getJsonDouble(JSONObject json, String key) {
        try {
            return json.getDouble(key);
        } catch (Exception exception) {
            FileLogger.e("getJsonObjectDouble " + key, exception, "AppConfig");
            return 0D;
        }
    }
    public final int getJsonInt(JSONObject json, String key) {
        try {
            return json.getInt(key);
        } catch (Exception exception) {
            FileLogger.e("getJsonObjectInt " + key, exception, "AppConfig");
            return 0;
        }
    }

    public final String getJsonString(JSONObject json, String key) {
        try {
            return json.getString(key);
        } catch (Exception exception) {
            FileLogger.e("getJsonObjectInt " + key, exception, "AppConfig");
            return "";
        }
    }

    /**
     * Returns -1 when the response fails to parse or the array is empty; otherwise it returns only
     * the result of the last update or insert.
     */
    public long storeCustomerInventory(String response) {
        long l = -1;
        try {
            JSONObject jsonObject = new JSONObject(response);
            JSONArray jsonArray = jsonObject.getJSONArray("HstCustomerInventory");
            for(int i = 0; i < jsonArray.length(); i++) {

                JSONObject jsonStockObject = jsonArray.getJSONObject(i);

                ContentValues values = new ContentValues();
                // Kept as locals because the same pair serves as the row key for both the
                // existence check and the update's where clause.
                int customerID = getJsonInt(jsonStockObject, "CustomerID");
                int itemNumber = getJsonInt(jsonStockObject, "ItemNumber");
                values.put("CustomerID", customerID);
                values.put("ItemNumber", itemNumber);
                values.put("TotalQuantity", getJsonDouble(jsonStockObject, "TotalQuantity"));
                values.put("InventorySource", getJsonInt(jsonStockObject, "InventorySource"));
                values.put("RouteNumber", getJsonInt(jsonStockObject, "RouteNumber"));
                values.put("InventoryDateTime", getJsonString(jsonStockObject, "InventoryDateTime"));
                values.put("QtyLoc1Case", getJsonDouble(jsonStockObject, "QtyLoc1Case"));
                values.put("QtyLoc2Case", getJsonDouble(jsonStockObject, "QtyLoc2Case"));
                values.put("QtyLoc3Case", getJsonDouble(jsonStockObject, "QtyLoc3Case"));
                values.put("ShelfStockCase", getJsonDouble(jsonStockObject, "ShelfStockCase"));
                if (inventoryExists(context, customerID, itemNumber)) {
                    // For CustomerID 12 and ItemNumber 500 this gives "CustomerID = 12 AND
                    // ItemNumber = 500", so every column of the matching row is overwritten.
                    String whereClause = "CustomerID = " + customerID + " AND ItemNumber = " + itemNumber;
                    l = app.dataService.update(values, "HstCustomerInventory", whereClause, null);
                } else {
                    l = app.dataService.insert(values, "HstCustomerInventory", null);
                }
            }
        } catch (Exception ex) {
            // An exception ends the loop, and rows already written before it stay in the table.
            FileLogger.e("startCustomerStockUpdate", ex, AppConstants.LOG_TAG);
        }

        return l;
    }

    /**
     * True only when the query returns at least one row; a null cursor or any exception yields
     * false, and the cursor is closed on both cursor paths.
     */
    public final boolean inventoryExists(Context context, int customerID, int itemNumber) {
        try {
            XnappPreSalesMain app = (XnappPreSalesMain)context.getApplicationContext();
            String query = "SELECT * FROM HstCustomerInventory WHERE CustomerID = " + customerID + " AND ItemNumber = " + itemNumber;
            Cursor cursor = app.dataService.rawQuery(query, null);
            if (cursor != null) {
                if(cursor.moveToFirst()) {
                    cursor.close();
                    return true;
                } else {
                    cursor.close();
                }
            }
        } catch (Exception ex) {
            FileLogger.e("isExists", ex, context.getClass().getSimpleName());
        }
        return false;
    }
}
