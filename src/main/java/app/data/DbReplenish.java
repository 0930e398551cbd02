/*
 * Stores and reads stock check data for the current route, visit and customer. It checks whether a
 * location already has a captured image, saves that image, reads it back, lists stock check rows
 * by category or by item, and writes updated totals. Reads go through app.dataService.fetchJson
 * with a map of placeholder values, and the reply is parsed as a count or opened with rawQuery.
 * Image writes use ContentValues against the RtCstStockCheckImage table, and commitCapturedImage
 * relies on checkLocationImageExists to choose between update and insert. Exceptions are logged
 * with FileLogger, not rethrown.
 */
package app.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import app.util.AppUtils;
import app.util.FileLogger;

import com.evdenor.xnapppresales.common.XnappPreSalesMain;

import java.util.HashMap;
import java.util.LinkedHashMap;

public class DbReplenish {
    /**
     * Application object whose dataService serves every method here except updateStockCheck, which
     * uses the application of the context it is given.
     */
    public XnappPreSalesMain app;

    public DbReplenish(Context context) {
        app = (XnappPreSalesMain) context.getApplicationContext();
    }

    /**
     * Reports whether an image row exists for the location under the current customer, route and
     * visit. The reply is parsed without an empty check, so any exception from fetching or parsing
     * is logged and the result stays false.
     */
    public boolean checkLocationImageExists(int merchLocationId) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        boolean isExists = false;

        try {
            params.put("\\?CustomerID", Integer.toString(CustomerSession.getCustomerId()));
            params.put("\\?MerchLocationID", Integer.toString(merchLocationId));
            params.put("\\?RouteKey", Integer.toString(RouteControl.getRouteKey()));
            params.put("\\?VisitKey", Integer.toString(VisitSession.getVisitKey()));

            String json = app.dataService.fetchJson("clsReplenish_CheckLocationImageExists", params);
            int count = (int) app.dataService.parseNumber(json);

            if (count > 0) {
                isExists = true;
            }
        } catch (Exception e) {
            FileLogger.logException("checkLocationImageExists", e, DbReplenish.class.getSimpleName());
        }

        return isExists;
    }

    /**
     * Saves the captured image as ImageAfter for the location. It updates the row matched on
     * route, visit, customer and location, or inserts a new one. The update filter uses the same
     * four values as the existence check, so it targets the row that check found. If the check
     * hits an exception it returns false, and an insert is attempted.
     */
    public void commitCapturedImage(int merchLocationId, byte[] image) {
        try {
            ContentValues cv = new ContentValues();
            cv.put("RouteKey", RouteControl.getRouteKey());
            cv.put("VisitKey", VisitSession.getVisitKey());
            cv.put("CustomerID", CustomerSession.getCustomerId());
            cv.put("MerchLocationID", merchLocationId);
            cv.put("ImageAfter", image);

            if (checkLocationImageExists(merchLocationId)) {
                String filter = "RouteKey =" + RouteControl.getRouteKey() + " AND VisitKey =" + VisitSession.getVisitKey();
                filter += " AND CustomerID =" + CustomerSession.getCustomerId() + " AND MerchLocationID =" + merchLocationId;
                app.dataService.update(cv, "RtCstStockCheckImage", filter, null);
            } else {
                app.dataService.insert(cv, "RtCstStockCheckImage", null);
            }
        } catch (Exception e) {
            FileLogger.logException("commitCapturedImage", e, DbReplenish.class.getSimpleName());
        }
    }

    /**
     * Returns the ImageAfter bytes from the first row for the location in the current visit.
     * Returns null when there is no reply, no row, or an exception. The cursor is closed in
     * finally on every path, since only the bytes leave this method.
     */
    public byte[] getReplenishImage(int merchLocationId) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        Cursor cursor = null;
        byte[] image = null;

        try {
            params.put("\\?CustomerID", Integer.toString(CustomerSession.getCustomerId()));
            params.put("\\?MerchLocationID", Integer.toString(merchLocationId));
            params.put("\\?RouteKey", Integer.toString(RouteControl.getRouteKey()));
            params.put("\\?VisitKey", Integer.toString(VisitSession.getVisitKey()));

            String json = app.dataService.fetchJson("clsStockCheck_GetStockCheckImage", params);

            if (json != null && !json.equals("")) {
                cursor = app.dataService.rawQuery(json, null);
            }

            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    image = cursor.getBlob(cursor.getColumnIndex("ImageAfter"));
                }
            }
        } catch (Exception e) {
            FileLogger.logException("getReplenishImage", e, DbReplenish.class.getSimpleName());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return image;
    }

    /**
     * Returns a Cursor of stock check rows for one category type at a location, with catId sent as
     * ?CategoryType. Returns null on an empty reply or after a logged exception. The caller must
     * close the cursor.
     */
    public Cursor getStockCheckByCategory(int catId, int customerId, int merchLocationId) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        Cursor cursor = null;

        try {
            params.put("\\?CategoryType", Integer.toString(catId));
            params.put("\\?RouteKey", Integer.toString(RouteControl.getRouteKey()));
            params.put("\\?VisitKey", Integer.toString(VisitSession.getVisitKey()));
            params.put("\\?CustomerID", Integer.toString(customerId));
            params.put("\\?MerchLocationID", Integer.toString(merchLocationId));

            String json = app.dataService.fetchJson("clsReplenish_GetStockCheckByCategory", params);

            if (json != null && !json.equals("")) {
                cursor = app.dataService.rawQuery(json, null);
            }
        } catch (Exception e) {
            FileLogger.logException("getStockCheckByCategory", e, DbReplenish.class.getSimpleName());
        }

        return cursor;
    }

    /**
     * Works like getStockCheckByCategory but lists rows per item, with no category parameter; the
     * caller closes the returned cursor.
     */
    public Cursor getStockCheckByItem(int customerId, int merchLocationId) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        Cursor cursor = null;

        try {
            params.put("\\?RouteKey", Integer.toString(RouteControl.getRouteKey()));
            params.put("\\?VisitKey", Integer.toString(VisitSession.getVisitKey()));
            params.put("\\?CustomerID", Integer.toString(customerId));
            params.put("\\?MerchLocationID", Integer.toString(merchLocationId));

            String json = app.dataService.fetchJson("clsReplenish_GetStockCheckByItems", params);

            if (json != null && !json.equals("")) {
                cursor = app.dataService.rawQuery(json, null);
            }
        } catch (Exception e) {
            FileLogger.logException("getStockCheckByItem", e, DbReplenish.class.getSimpleName());
        }

        return cursor;
    }

    /**
     * Writes after-quantity and after-facing totals at location merchId in the current visit,
     * first for each category code and then for each item number. Each inner map supplies
     * TotalQtyAfter and TotalFacingAfter. HashMap order is unspecified, so updates within a loop
     * run in no fixed order. An exception, such as one from a null map, stops the remaining
     * updates and is logged under the context's class name.
     */
    public void updateStockCheck(Context context, HashMap<Integer, HashMap<String, String>> mapReplenishByCategory, HashMap<Integer, HashMap<String, String>> mapReplenishByItem, int merchId) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();

        try {
            // Update quantity and facing by category
            XnappPreSalesMain app = (XnappPreSalesMain) context.getApplicationContext();

            for (Integer key : mapReplenishByCategory.keySet()) {
                HashMap<String, String> replenishValues = mapReplenishByCategory.get(key);

                params.put("\\?TotalQtyAfter", AppUtils.sqlQuoteNullable(replenishValues.get("TotalQtyAfter")));
                params.put("\\?TotalFacingAfter", AppUtils.sqlQuoteNullable(replenishValues.get("TotalFacingAfter")));
                params.put("\\?CustomerID", String.valueOf(CustomerSession.getCustomerId()));
                params.put("\\?MerchLocationID", String.valueOf(merchId));
                params.put("\\?RouteKey", String.valueOf(RouteControl.getRouteKey()));
                params.put("\\?VisitKey", String.valueOf(VisitSession.getVisitKey()));
                params.put("\\?ProductCategoryCode", String.valueOf(key));

                app.dataService.execute("clsReplenish_UpdateStockCheck_ByCategory", params);
                // Clearing after each category keeps ?ProductCategoryCode out of the item updates
                // that reuse this map.
                params.clear();
            }

            // Update quantity and facing by item
            for (Integer key : mapReplenishByItem.keySet()) {
                HashMap<String, String> replenishValues = mapReplenishByItem.get(key);

                params.put("\\?TotalQtyAfter", AppUtils.sqlQuoteNullable(replenishValues.get("TotalQtyAfter")));
                params.put("\\?TotalFacingAfter", AppUtils.sqlQuoteNullable(replenishValues.get("TotalFacingAfter")));
                params.put("\\?CustomerID", String.valueOf(CustomerSession.getCustomerId()));
                params.put("\\?MerchLocationID", String.valueOf(merchId));
                params.put("\\?RouteKey", String.valueOf(RouteControl.getRouteKey()));
                params.put("\\?VisitKey", String.valueOf(VisitSession.getVisitKey()));
                params.put("\\?ItemNumber", String.valueOf(key));

                // The map is not cleared per item, but every key is overwritten on each pass, and
                // finally clears it at the end.
                app.dataService.execute("clsReplenish_UpdateStockCheck_ByItem", params);
            }
        } catch (Exception e) {
            FileLogger.logException("updateStockCheck", e, context.getClass().getSimpleName());
        } finally {
            params.clear();
        }
    }
}
