/*
 * Loads the warehouse inventory query by name and runs it without parameters. It returns the
 * cursor, or null when the query text is null or empty or when an exception is raised and logged.
 */
package app.report;

import android.content.Context;
import android.database.Cursor;

import app.util.FileLogger;

import com.evdenor.xnapppresales.common.XnappPreSalesMain;

public class WareHouseInventoryQuery {
	public XnappPreSalesMain appMain;
	
	public WareHouseInventoryQuery(Context context) {
        // The cast throws ClassCastException unless the application object is XnappPreSalesMain.
        appMain = (XnappPreSalesMain) context.getApplicationContext();
    }
	
	public Cursor getWareHouseInventory() {
		Cursor cursor = null;
		String strQuery = null;
		
		try {
			strQuery = appMain.dataService.
					getQuery("clsWareHouseInventory_GetWareHouseInventory");
			if (strQuery != null && !strQuery.equals("")) {
				cursor = appMain.dataService.rawQuery(strQuery, null);
			}
		} catch (Exception e) {
            FileLogger.logException("getWareHouseInventory",e, WareHouseInventoryQuery.class.getSimpleName());
		}
		return cursor;
	}
}
