/*
 * Holds the salesman's details in static fields, so any code can read them through static getters
 * without an instance. An instance must be created first, because its constructor stores the
 * context that getSalesmanName needs for the English label. Then loadSalesmanDetails must run to
 * fill the fields from the first RtSalesmanDetails row; before that, the getters return null or 0.
 */
package app.data;

import android.content.Context;
import android.database.Cursor;

import app.util.AppSettings;
import app.util.AppUtils;
import app.util.FileLogger;

import com.evdenor.xnapppresales.common.XnappPreSalesMain;
import com.evdenor.xnappsales.ulph.R;

public class SalesmanSession {
    public static int salesmanId;
    public static String salesmanCode;
    public static String salesmanName;
    public static String salesmanNameA;
    public static String password;
    public static String phone;

    /**
     * Shared by all instances, so each new SalesmanSession replaces the context that
     * getSalesmanName reads.
     */
    public static Context appContext;
    public XnappPreSalesMain app;

    /**
     * Constructor.
     *
     * @param context the context to keep and whose application is used
     */
    public SalesmanSession(Context context) {
        SalesmanSession.appContext = context;
        this.app = (XnappPreSalesMain) context.getApplicationContext();
    }

    public static String getPassword() {
        return password;
    }

    public static String getSalesmanCode() {
        return salesmanCode;
    }

    public static int getSalesmanId() {
        return salesmanId;
    }

    public static String getSalesmanName() {
        // Returns the alternate name when a language is set that is not the English label; an
        // empty or null language gives the plain name.
        if (AppSettings.language != null && AppSettings.language.length() != 0 && !AppSettings.language.equalsIgnoreCase(appContext.getString(R.string.LblText_English))) {
            return salesmanNameA;
        } else {
            return salesmanName;
        }
    }

    public static String getPhone() {
        return phone;
    }

    public void loadSalesmanDetails() {
        try {
            // COALESCE fills SalesmanNameA with SalesmanName when the alternate name is null, so
            // getSalesmanName never returns null just because that column is empty.
            Cursor cursor = app.dataService.rawQuery("SELECT SalesmanID, SalesmanCode, SalesmanName, COALESCE(SalesmanNameA,SalesmanName) AS SalesmanNameA, Password, PasswordExpiryDate, HasPasswordModified,Phone FROM RtSalesmanDetails", null);

            if (cursor != null) {
                // Only the first row is read; an empty table leaves every field as it was before
                // the call.
                if (cursor.moveToFirst()) {
                    // The id is read as text and converted by AppUtils.convertStringToInteger
                    // rather than read with getInt.
                    salesmanId = AppUtils.convertStringToInteger(cursor.getString(cursor.getColumnIndex("SalesmanID")));
                    salesmanCode = cursor.getString(cursor.getColumnIndex("SalesmanCode"));
                    salesmanName = cursor.getString(cursor.getColumnIndex("SalesmanName"));
                    salesmanNameA = cursor.getString(cursor.getColumnIndex("SalesmanNameA"));
                    password = cursor.getString(cursor.getColumnIndex("Password"));
                    cursor.getString(cursor.getColumnIndex("PasswordExpiryDate"));
                    cursor.getInt(cursor.getColumnIndex("HasPasswordModified"));
                    phone = cursor.getString(cursor.getColumnIndex("Phone"));
                }

                cursor.close();
            }
        } catch (Exception e) {
            FileLogger.logException("getSalesmanDetails", e, SalesmanSession.class.getSimpleName());
        }
    }

    // Names other classes read these values by
    public static String getSalesmanPhone() { return getPhone(); }
    public static String getSalesmanTel() { return getPhone(); }
    public static String getSalesmanNo() { return getSalesmanCode(); }
    public static String getSalesmanCodeText() { return getSalesmanCode(); }
}
