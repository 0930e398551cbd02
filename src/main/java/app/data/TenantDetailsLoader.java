/*
 * Reads the tenant record from RtTenantDetails and keeps its PrincipleCode in a static field.
 * getPrincipleCode returns that value to any caller once loadTenantDetails has found a row, and
 * null before then.
 */
package app.data;

import android.content.Context;
import android.database.Cursor;

import app.util.AppUtils;
import app.util.FileLogger;

import com.evdenor.xnapppresales.common.XnappPreSalesMain;

public class TenantDetailsLoader {
    /**
     * Static, so every instance shares the context of the most recently constructed loader.
     */
    public static Context context;
    public XnappPreSalesMain app;

    public static String principleCode;

    public TenantDetailsLoader(Context context) {
        TenantDetailsLoader.context = context;
        this.app = (XnappPreSalesMain) context.getApplicationContext();
    }

    public static String getPrincipleCode() {
        return principleCode;
    }

    public void loadTenantDetails() {
        try {
            String strSql = "SELECT TenantID, TenantCode, TenantDescription, PrincipleCode FROM RtTenantDetails";
            Cursor cursor = app.dataService.rawQuery(strSql, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    AppUtils.convertStringToInteger(cursor.getString(cursor.getColumnIndex("TenantID")));
                    cursor.getString(cursor.getColumnIndex("TenantCode"));
                    cursor.getString(cursor.getColumnIndex("TenantDescription"));
                    // Only the first row's PrincipleCode is kept; any later rows are ignored, and
                    // an empty table leaves the previous value unchanged.
                    principleCode = cursor.getString(cursor.getColumnIndex("PrincipleCode"));
                }
            }
            if (cursor != null)
                cursor.close();
        } catch (Exception e) {
            FileLogger.logException("getTenantDetails", e, TenantDetailsLoader.class.getSimpleName());
        }
    }
}
