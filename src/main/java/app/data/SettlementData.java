/*
 * Maintains end-of-day settlement rows through named queries fetched from or run by the
 * application's dataService, so the SQL itself lives outside this class. Parameters are passed in
 * a LinkedHashMap keyed by placeholder names such as "\\?Amount". setSettlementData applies
 * inserts, then updates, then deletes. Each of those steps catches its own exception, so a failure
 * stops only the rest of that step. Readers fall back to 0, true or null when a query is missing
 * or fails.
 */
package app.data;

import android.content.Context;
import android.database.Cursor;

import com.evdenor.xnapppresales.common.XnappPreSalesMain;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;

import app.util.FileLogger;

public class SettlementData {
    public XnappPreSalesMain app;
    public SettlementData(Context context) {
        app = (XnappPreSalesMain) context.getApplicationContext();
    }

    /**
     * Runs the delete query once per EndDayID, reusing one map whose single key is overwritten
     * each pass. An exception ends the remaining deletes, and finally clears the map. A null list
     * throws inside the try and is only logged.
     */
    public final void deleteSettlementData(ArrayList<Integer> endDayIds) {
        LinkedHashMap<String, String> paramList = new LinkedHashMap<>();
        try {
            for (int i = 0; i < endDayIds.size(); i++) {
                paramList.put("\\?EndDayID", endDayIds.get(i).toString());
                app.dataService.execNamedQuery("clsSettlement_SetSettlementData_Delete" , paramList);
            }

        }
        catch (Exception e) {
            FileLogger.e("deleteSettlementData", e, SettlementData.class.getSimpleName());
        }
        finally {
            paramList.clear();
        }
    }

    /**
     * The scalar comes back as text and goes through Double.parseDouble, so a null or non-numeric
     * result throws and leaves 0.
     */
    public double getCashSettlementAmount() {
        double amount = 0;
        try{
            String sql = app.dataService.getQuery("clsSettlement_GetCashSettlementAmount");
            if (sql != null && !sql.equals("")) {
                amount = Double.parseDouble(app.dataService.getScalarString(sql));
            }
        }
        catch (Exception e) {
            FileLogger.e("getCashSettlementAmount", e, SettlementData.class.getSimpleName());
        }
        return amount;
    }

    /**
     * Integer.parseInt accepts only whole-number text: "7" gives 7, while "7.0" or null throws and
     * leaves 0.
     */
    public int getMaxNewEndDayID() {
        int maxID = 0;

        try {
            String sql = app.dataService.getQuery("clsSettlement_getMaxNewEndDayID");
            if (sql != null && !sql.equals("")) {
                String tmpID = app.dataService.getScalarString(sql);

                maxID = Integer.parseInt(tmpID);
            }
        } catch (Exception e) {
            FileLogger.e("getMaxNewEndDayID", e, SettlementData.class.getSimpleName());
        }
        return maxID;
    }

    /**
     * Treats a count of 0 or below as empty. A missing query or a failure also returns true, so
     * errors read as "no settlement".
     */
    public boolean isSettlementEmpty() {
        boolean empty = true;
        try{
            int count = 0;
            String sql = app.dataService.getQuery("clsSettlement_GetSettlementCount");
            if (sql != null && !sql.equals("")) {
                count = (int) app.dataService.getScalarLong(sql);
            }

            empty = count <= 0;
        }
        catch (Exception e) {
            FileLogger.e("getSettlementCount", e, SettlementData.class.getSimpleName());
        }

        return empty;
    }

    /**
     * Returns the rows of the named settlement query; the caller must close the cursor. Null is
     * returned if the query is missing or fails.
     */
    public Cursor getSettlementData() {
        Cursor cursor = null;
        try{
            String sql = app.dataService.getQuery("clsSettlement_GetSettlementData");
            if (sql != null && !sql.equals("")) {
                cursor = app.dataService.rawQuery(sql, null);
            }

        }
        catch (Exception e) {
            FileLogger.e("getSettlementData", e, SettlementData.class.getSimpleName());
        }

        return cursor;
    }

    /**
     * Outer keys only drive the loop. Each inner map supplies DetailTypeCode, ListTypeCode and
     * Amount, and a missing entry is passed as null. The current route key is added to every row.
     * The one map is overwritten per row before each execNamedQuery.
     */
    public final void insertSettlementData(HashMap<Integer, HashMap<String, String>> values) {

        LinkedHashMap<String, String> paramList = new LinkedHashMap<>();
        try {
            Iterator<Integer> valueKeys = values.keySet().iterator();
            while (valueKeys.hasNext()) {

                Integer key = valueKeys.next();
                HashMap<String, String> valuePairs = values.get(key);
                paramList.put("\\?RouteKey", String.valueOf(RouteControl.getRouteKey()));

                paramList.put("\\?DetailTypeCode", valuePairs.get("DetailTypeCode"));
                paramList.put("\\?ListTypeCode", valuePairs.get("ListTypeCode"));
                paramList.put("\\?Amount", valuePairs.get("Amount"));

                app.dataService.execNamedQuery("clsSettlement_SetSettlementData_Insert" , paramList);
            }
        }
        catch (Exception e) {
            FileLogger.e("insertSettlementData", e, SettlementData.class.getSimpleName());
        }
        finally {
            paramList.clear();
        }
    }

    /**
     * Null lists are skipped. The order is fixed (insert, update, delete), so an EndDayID in both
     * updateList and deleteList ends up deleted.
     */
    public void setSettlementData(HashMap<Integer, HashMap<String, String>> insertList, HashMap<Integer, HashMap<String, String>> updateList, ArrayList<Integer> deleteList) {
        try{
            if (insertList != null)
                insertSettlementData(insertList);

            if (updateList != null)
                updateSettlementData(updateList);

            if (deleteList != null)
                deleteSettlementData(deleteList);

        }
        catch (Exception e) {
            FileLogger.e("setSettlementData", e, SettlementData.class.getSimpleName());
        }
    }

    /**
     * Here the outer key is the EndDayID that identifies the row. Only ListTypeCode and Amount are
     * read from the inner map, so DetailTypeCode is ignored on update.
     */
    public final void updateSettlementData(HashMap<Integer, HashMap<String, String>> values) {
        LinkedHashMap<String, String> paramList = new LinkedHashMap<>();
        try {
            Iterator<Integer> valueKeys = values.keySet().iterator();
            while (valueKeys.hasNext()) {

                Integer key = valueKeys.next();
                HashMap<String, String> valuePairs = values.get(key);

                paramList.put("\\?ListTypeCode", valuePairs.get("ListTypeCode"));
                paramList.put("\\?EndDayID", key.toString());
                paramList.put("\\?Amount", valuePairs.get("Amount"));

                app.dataService.execNamedQuery("clsSettlement_SetSettlementData_Update" , paramList);
            }
        }
        catch (Exception e) {
            FileLogger.e("updateSettlementData", e, SettlementData.class.getSimpleName());
        }
        finally {
            paramList.clear();
        }
    }
}
