/*
 * Fetches the location rows of one customer for the current route and visit, using the stored
 * query under clsMerchandizeLocations_GetLocationsByCustID. It returns the open cursor for the
 * caller to close, or null when the query text is null or empty or an error was logged.
 */
package app.data;

import android.content.Context;
import android.database.Cursor;

import app.util.FileLogger;

import com.evdenor.xnapppresales.common.XnappPreSalesMain;

import java.util.LinkedHashMap;
import java.util.Map;

public class LocationQueries {
    public XnappPreSalesMain app;

    public LocationQueries(Context context) {
        app = (XnappPreSalesMain) context.getApplicationContext();
    }

    public Cursor getLocationsByCustID(int customerId) {
        Cursor cursor = null;
        Map<String, String> params = new LinkedHashMap<String, String>();
        try {
            // The route and visit keys come from the current RouteControl and VisitSession values,
            // so these must be set before the call.
            params.put("\\?RouteKey", Integer.toString(RouteControl.getRouteKey()));
            params.put("\\?VisitKey", Integer.toString(VisitSession.getVisitKey()));
            params.put("\\?CustomerID", Integer.toString(customerId));

            String sqlQuery = app.dataService.getQuery("clsMerchandizeLocations_GetLocationsByCustID", params);

            if (sqlQuery != null && !sqlQuery.equals("")) {
                cursor = app.dataService.rawQuery(sqlQuery, null);
            }
        } catch (Exception e) {
            FileLogger.logException("getLocationsByCustID", e, LocationQueries.class.getSimpleName());
        }

        return cursor;
    }
}
