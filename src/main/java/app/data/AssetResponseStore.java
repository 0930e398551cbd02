/*
 * Stores form answers for one asset in RtAssetResponse, scoping each row to the route key, visit
 * key and customer id read from RouteControl, VisitSession and CustomerSession at call time. The
 * insert and update methods build one ContentValues from the form fields and run a single write
 * inside a transaction, with each field's code naming its column. The read returns a cursor that
 * the caller must close. Every failure is logged through FileLogger and swallowed, so callers see
 * null or no change rather than an exception.
 */
package app.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import app.form.FormField;
import app.util.AppUtils;
import app.util.FileLogger;

import com.evdenor.xnapppresales.common.XnappPreSalesMain;

import java.util.ArrayList;

public class AssetResponseStore {

    public XnappPreSalesMain app;

    public AssetResponseStore(Context context) {
        // The cast throws ClassCastException unless the application object is an
        // XnappPreSalesMain, and every method here uses its dataService.
        app = (XnappPreSalesMain)context.getApplicationContext();
    }

    /** Get Response For This Asset */
    public Cursor getAssetSurveyDetails(int assetId) {
        Cursor csrTemp = null;
        try {
            StringBuilder sb = new StringBuilder();
            // Unlike AssetResponses, this returns every response row for the asset across routes,
            // visits and customers, the current visit's row first. The caller closes the cursor,
            // which is null on failure.
            sb.append("SELECT * FROM RtAssetResponse WHERE AssetID = ");
            sb.append(assetId);
            // The comparison yields 1 for rows of the current route, visit and customer and 0 for
            // other rows, so DESC lists this visit's rows first and rowid then keeps insertion
            // order; e.g. rowid 1 from an older visit and rowid 2 from this visit come back as 2,
            // then 1.
            sb.append(" ORDER BY RouteKey = ? AND VisitKey = ? AND CustomerID = ? DESC, rowid");
            String sqlQuery = sb.toString();
            if (!sqlQuery.equals("")) {
                // The three values bind to the placeholders in order: route key, visit key,
                // customer id, each as decimal text.
                csrTemp = this.app.dataService.rawQuery(sqlQuery, new String[] {Integer.toString(RouteControl.getRouteKey()),
                        Integer.toString(VisitSession.getVisitKey()), Integer.toString(CustomerSession.getCustomerId())});
            }
        }
        catch (Exception e) {
            FileLogger.logException("getAssetSurveyDetails",e, AssetResponseStore.class.getSimpleName());
        }
        return csrTemp;
    }

    /** Insert New Asset Response */
    public void insertAssetResponse(ArrayList<FormField> oFormFieldList, int assetId) {
        try {
            this.app.dataService.beginTransaction();
            // The inner finally ends the transaction even when a put or the insert throws.
            // setTransactionSuccessful is reached only after insert returns, and any exception
            // then goes on to the outer catch.
            try {

            ContentValues dbValue = new ContentValues();

            String response = "";
            dbValue.put("RouteKey", Integer.toString(RouteControl.getRouteKey()));
            dbValue.put("VisitKey", Integer.toString(VisitSession.getVisitKey()));
            dbValue.put("CustomerID", Integer.toString(CustomerSession.getCustomerId()));
            dbValue.put("AssetID", assetId);
            dbValue.put("ResponseDateTime", AppUtils.formatCurrentDate("yyyy-MM-dd HH:mm:ss"));

            // Each field with a non-empty code and non-empty text becomes the column of that code;
            // e.g. code Response2 with text " 12 " is stored as removeSeparators("12"). Fields
            // with empty text add no column. A field whose code is null throws, so the exception
            // is logged and no row is inserted.
            for (FormField oFormField : oFormFieldList) {
                String strFieldCode = oFormField.getFieldCode();
                if (!strFieldCode.equals("")) {
                    response = AppUtils.getFieldText(oFormField);
                    if (!response.equals("")) {
                        dbValue.put(oFormField.getFieldCode(), AppUtils.removeSeparators(response.trim()));
                    }
                }
            }

            this.app.dataService.insert(dbValue, "RtAssetResponse", null);

            this.app.dataService.setTransactionSuccessful();
            } finally {
                this.app.dataService.endTransaction();
            }
        }
        catch (Exception e) {
            FileLogger.logException("insertAssetResponse",e, AssetResponseStore.class.getSimpleName());
        }
    }

    /** Update The Asset Response */
    public void updateAssetResponse(ArrayList<FormField> oFormFieldList, int assetId) {
        try {
            this.app.dataService.beginTransaction();
            try {

            ContentValues dbValue = new ContentValues();

            String response = "";
            dbValue.put("RouteKey", Integer.toString(RouteControl.getRouteKey()));
            dbValue.put("VisitKey", Integer.toString(VisitSession.getVisitKey()));
            dbValue.put("CustomerID", Integer.toString(CustomerSession.getCustomerId()));
            // AssetID is not put here because it is used only to select the row in the WHERE
            // clause below.
            dbValue.put("ResponseDateTime", AppUtils.formatCurrentDate("yyyy-MM-dd HH:mm:ss"));

            // A field with empty text adds no column, so the update leaves that column's stored
            // answer as it was instead of clearing it.
            for (FormField oFormField : oFormFieldList) {
                String strFieldCode = oFormField.getFieldCode();
                if (!strFieldCode.equals("")) {
                    response = AppUtils.getFieldText(oFormField);
                    if (!response.equals("")) {
                        dbValue.put(oFormField.getFieldCode(), AppUtils.removeSeparators(response.trim()));
                    }
                }
            }

            StringBuilder sb = new StringBuilder();
            // Only the asset's row of the current route, visit and customer changes; rows of
            // earlier visits keep their answers.
            sb.append("AssetID = ").append(AppUtils.sqlQuoteNullable(String.valueOf(assetId)));
            sb.append(" AND RouteKey = ? AND VisitKey = ? AND CustomerID = ?");

            // The bound values fill the three placeholders in the order route key, visit key,
            // customer id, matching the WHERE text built above.
            this.app.dataService.update(dbValue, "RtAssetResponse", sb.toString(), new String[] {Integer.toString(RouteControl.getRouteKey()),
                    Integer.toString(VisitSession.getVisitKey()), Integer.toString(CustomerSession.getCustomerId())});

            this.app.dataService.setTransactionSuccessful();
            } finally {
                this.app.dataService.endTransaction();
            }
        }
        catch (Exception e) {
            FileLogger.logException("updateResponse",e, AssetResponseStore.class.getSimpleName());
        }
    }
}
