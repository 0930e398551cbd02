/*
 * Builds cursors over end-of-stock data for the current route. Each method first runs a named
 * scalar query to find the last inventory key, then puts that key into a named end-stock query and
 * returns the rows from that query. Queries ending in 1 are chosen when the cached inventory key
 * is zero, and those ending in 2 otherwise. Any exception is logged, and the method then returns
 * null.
 */
package app.report;

import app.data.RouteControl;
import app.data.RtDocumentCache;
import app.util.AppUtils;
import app.util.FileLogger;

import android.content.Context;
import android.database.Cursor;

import com.evdenor.xnapppresales.common.XnappPreSalesMain;

import java.util.LinkedHashMap;

public class EndStockQuery {
	public XnappPreSalesMain appMain;
	
	public EndStockQuery(Context context) {
        appMain = (XnappPreSalesMain) context.getApplicationContext();
    }
	
	/**
	 * Returns null when the end-stock query text is null or empty, or when any step throws.
	 */
	public Cursor getEndStock() {
		Cursor cursor = null;
		String strQuery;
		String strSubQuery;
		int lastInventoryKey = 0;
		// One map is reused for both queries, so the second query also receives the RouteKey entry
		// alongside InventoryKey.
		LinkedHashMap<String, String> prm = new LinkedHashMap<>();
		try {
			prm.put("\\?RouteKey", Integer.toString(RouteControl.getRouteKey()));
			// The same cached-key test is made again before the second query, so both queries
			// always come from the same variant, 1 or 2.
			if (RtDocumentCache.getInventoryKey() == 0) {
				strSubQuery = appMain.dataService.getQueryWithParams("clsEndStock_GetLastInventoryKey1", prm);
			} else {
				strSubQuery = appMain.dataService.getQueryWithParams("clsEndStock_GetLastInventoryKey2", prm);
			}
			if (strSubQuery != null && !strSubQuery.equals("")) {
				lastInventoryKey = AppUtils.convertStringToInteger(appMain.dataService.executeScalarString(strSubQuery));
			}
			
			// If the scalar query text was null or empty, lastInventoryKey stays 0, and 0 is what
			// the end-stock query receives.
			prm.put("\\?InventoryKey", Integer.toString(lastInventoryKey));
			if (RtDocumentCache.getInventoryKey() == 0) {
				strQuery = appMain.dataService.getQueryWithParams("clsEndStock_GetEndStock1", prm);
			} else {
				strQuery = appMain.dataService.getQueryWithParams("clsEndStock_GetEndStock2", prm);
			}
			if (strQuery != null && !strQuery.equals("")) {
				cursor = appMain.dataService.rawQuery(strQuery, null);	
			}
		} catch (Exception e) {
            FileLogger.logException("getEndStock",e, EndStockQuery.class.getSimpleName());
		}
		return cursor;
	}

	/**
	 * Follows the same two steps and variant choice as getEndStock but runs the batch queries. It
	 * logs failures under the label getEndStock.
	 */
	public Cursor getEndStockBatch() {
		Cursor cursor = null;
		String strQuery;
		String strSubQuery;
		int lastInventoryKey = 0;
		LinkedHashMap<String, String> prm = new LinkedHashMap<>();
		try {
			prm.put("\\?RouteKey", Integer.toString(RouteControl.getRouteKey()));
			if (RtDocumentCache.getInventoryKey() == 0) {
				strSubQuery = appMain.dataService.getQueryWithParams("clsEndStock_GetLastInventoryKey1", prm);
			} else {
				strSubQuery = appMain.dataService.getQueryWithParams("clsEndStock_GetLastInventoryKey2", prm);
			}
			if (strSubQuery != null && !strSubQuery.equals("")) {
				lastInventoryKey = AppUtils.convertStringToInteger(appMain.dataService.executeScalarString(strSubQuery));
			}

			prm.put("\\?InventoryKey", Integer.toString(lastInventoryKey));
			if (RtDocumentCache.getInventoryKey() == 0) {
				strQuery = appMain.dataService.getQueryWithParams("clsEndStock_GetEndStockBatch1", prm);
			} else {
				strQuery = appMain.dataService.getQueryWithParams("clsEndStock_GetEndStockBatch2", prm);
			}
			if (strQuery != null && !strQuery.equals("")) {
				cursor = appMain.dataService.rawQuery(strQuery, null);
			}
		} catch (Exception e) {
			FileLogger.logException("getEndStock",e, EndStockQuery.class.getSimpleName());
		}
		return cursor;
	}
}
