/*
 * Reads and updates asset fault records through the application's shared data service, which turns
 * a named stored query and a map of placeholder values into work on the local database. The
 * constructor keeps the application object, so construction fails if the context's application is
 * not that class. getFaultsByAssetId resolves its query to SQL text, then runs that text for a
 * cursor. updateFaultStatus sends one status update per fault.
 */
package app.data;

import android.content.Context;
import android.database.Cursor;

import com.evdenor.xnapppresales.common.XnappPreSalesMain;

import app.util.FileLogger;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class FaultDataAdapter {

    public XnappPreSalesMain appMain;

    public FaultDataAdapter(Context context) {
        super();

        this.appMain = (XnappPreSalesMain) context.getApplicationContext();
    }

    public Cursor getFaultsByAssetId(int assetId) {

        Cursor cursor = null;
        String spResponse;
        LinkedHashMap<String, String> mapParams = new LinkedHashMap<>();

        try {
            mapParams.put("\\?AssetID", Integer.toString(assetId));
            spResponse = appMain.dataService.getQueryWithParams("clsAssetFault_GetFaultsByAssetID", mapParams);

            // Only a non-empty resolved query is run; otherwise, or after any exception, null is
            // returned, so callers must check before reading.
            if (spResponse != null && !spResponse.equals("")) {
                cursor = appMain.dataService.getRecordsWithRawQuery(spResponse, null);
            }

        } catch(Exception e) {
            FileLogger.logException("getsFaultsByAssetId", e, FaultDataAdapter.class.getSimpleName());
        }

        mapParams.clear();

        return cursor;
    }

    public boolean updateFaultStatus(Map<String, Map<String, String>> mapFaultData) {

        LinkedHashMap<String, String> mapParams = new LinkedHashMap<>();
        Map<String, String> mapFaultStatus;
        String strKey;
        boolean bReturn = false;

        try {

            // Starts true so an empty map reports success; an exception in the loop turns it
            // false, and no transaction is opened here around the updates already sent.
            bReturn = true;

            for (Iterator<String> iterrator = mapFaultData.keySet().iterator(); iterrator.hasNext();) {

                strKey = iterrator.next();
                mapFaultStatus = mapFaultData.get(strKey);

                // Each entry's key becomes the fault ID and its inner map must hold a Status
                // value; clearing per entry keeps each call to three parameters.
                mapParams.put("\\?RouteNumber", Integer.toString(RouteConfig.getRouteNumber()));
                mapParams.put("\\?Status", mapFaultStatus.get("Status"));
                mapParams.put("\\?FaultID", strKey);

                appMain.dataService.executeQueryWithParams("clsAssetFault_UpdateFaultStatus", mapParams);

                mapParams.clear();
            }

        } catch(Exception e) {

            FileLogger.logException("updateFaultStatus", e, FaultDataAdapter.class.getSimpleName());

            bReturn = false;

        } finally {

            mapParams.clear();
        }

        return bReturn;
    }
}
