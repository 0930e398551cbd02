/*
 * Reads and writes asset verification data for the current route visit in the local database. The
 * route key, visit key and customer come from the static RouteControl, VisitSession and
 * CustomerSession values, so those must be set before any call here. The query methods build SQL
 * text, run it through the application's dataService, and return the open Cursor to the caller, or
 * null after logging an error. saveAssetVerification first asks assetVerificationExists whether a
 * matching RtAssetVerification row is already there. It then either inserts a full new row or
 * updates chosen columns of the existing row, picked by the mode.
 */
package app.data;

import android.content.Context;
import android.database.Cursor;

import app.util.AppUtils;
import app.util.FileLogger;

import com.evdenor.xnapppresales.common.XnappPreSalesMain;

import java.util.LinkedHashMap;
import java.util.Map;

public class AssetQueries {
    /**
     * The application object whose dataService runs every statement in this class; it is set once
     * in the constructor.
     */
    public XnappPreSalesMain app;

    /**
     * Constructor.
     * @param context the context whose application is used
     */
    public AssetQueries(Context context) {
        // The cast requires the application class to be XnappPreSalesMain; any other application
        // type throws ClassCastException here.
        app =  (XnappPreSalesMain) context.getApplicationContext();
    }

    /**
     * Lists the assets of the given customer together with this visit's verification data for the
     * given process. Assets not yet verified still appear, with null verification columns and
     * IsVerified 0. The caller owns the returned cursor and must close it.
     */
    public Cursor getAssetByCustID(int customerId,int processIdentifier) {
        Cursor cursor = null;
        Map<String, String> params = new LinkedHashMap<String, String>();
        try {
            String sqlQuery = "";

            params.put("\\?RouteKey", Integer.toString(RouteControl.getRouteKey()));
            params.put("\\?VisitKey", Integer.toString(VisitSession.getVisitKey()));
            params.put("\\?CustomerID", Integer.toString(customerId));

            // The route, visit and process filters sit in the ON clause rather than the WHERE
            // clause, so an asset with no matching verification row is kept instead of dropped.
            // COALESCE turns that row's missing IsVerified into 0.
            sqlQuery = "SELECT A.AssetID, A.AssetCode, " +
                    "A.AssetDescription, A.SerialNo, A.EANNo, A.CustomerID, A.AssetImage, " +
                    "B.ScanDate, A.PurchaseDate, A.PurchaseValue, B.RouteRemark, " +
                    "COALESCE(B.IsVerified, 0) AS IsVerified, A.IsModified, A.Width, A.Height, A.Depth, " +
                    "A.Branding, A.Capacity, C.Description AS Model, D.Description AS Make, " +
                    "E.Description AS AssetType, B.AssetPhotoPath As AssetPhotoPath, B.ProcessIdentifier " +
                    "FROM RtAssetDetails AS A " +
                    "LEFT OUTER JOIN RtAssetVerification AS B ON A.AssetID = B.AssetID AND B.RouteKey = " + RouteControl.getRouteKey() + " " +
                    "AND B.VisitKey = " + VisitSession.getVisitKey() + " AND B.ProcessIdentifier = "+processIdentifier+" " +
                    "LEFT OUTER JOIN RtListSelection C ON A.ModelID=C.ListIDCode " +
                    "LEFT OUTER JOIN RtListSelection D ON A.MakeID=D.ListIDCode " +
                    "LEFT OUTER JOIN RtListSelection E ON A.AssetType=E.ListIDCode " +
                    "WHERE A.CustomerID = " + customerId;

            if (sqlQuery != null && !sqlQuery.equals("")) {
                cursor = app.dataService.rawQuery(sqlQuery, null);
            }
        } catch (Exception e) {
            // The error is logged and not rethrown, so the caller gets null here and must check
            // for it before use.
            FileLogger.logException("getAssetByCustID", e, AssetQueries.class.getSimpleName());
        }

        return cursor;
    }

    /**
     * The filter uses the customer held in CustomerSession rather than a parameter, so an asset of
     * any other customer gives an empty cursor.
     */
    public Cursor getAssetDescription(int assetId) {
        Cursor cursor = null;
        try {
            // An unknown asset id gives an empty cursor rather than null; callers read the columns
            // by name, from AssetCode to AdditionalInfo.
            String sqlQuery = "SELECT  AssetCode ,SerialNo, EANNo, Branding, Capacity, MaintenanceExpiryDate,AdditionalInfo  FROM RtAssetDetails  WHERE CustomerID = " + CustomerSession.getCustomerId() + " AND AssetID = " + assetId;

            if (sqlQuery != null && !sqlQuery.equals("")) {
                cursor = app.dataService.rawQuery(sqlQuery, null);
            }
        } catch (Exception e) {
            FileLogger.logException("getAssetDescription", e, AssetQueries.class.getSimpleName());
        }

        return cursor;
    }


    /**
     * Counts RtAssetVerification rows for the current route and visit with the given process and
     * customer. Mode 1 matches rows by barcode, and every other mode matches them by asset id.
     * Returns true when the count is above zero. On any error it returns false, which sends
     * saveAssetVerification down the insert path.
     */
    public boolean assetVerificationExists(String assetId,String customerId,String processIdentifier,int mode,String BarCode) {
        boolean exists = false;
        Cursor cursor = null;
        try {
            String sqlQuery = "";
            if(mode == 1) {
                // The barcode is quoted through escapeQuotes, so AB'1 becomes 'AB''1'. The other
                // string values go through AppUtils.sqlQuoteNullable.
                sqlQuery = "SELECT Count(*) AS CountValues FROM RtAssetVerification " +
                        "WHERE Barcode = '" + escapeQuotes(BarCode) + "' AND RouteKey = " + RouteControl.getRouteKey() + " AND VisitKey = " + VisitSession.getVisitKey()+" AND ProcessIdentifier = "+AppUtils.sqlQuoteNullable(processIdentifier)+" AND CustomerID = "+AppUtils.sqlQuoteNullable(customerId);
            } else {
                sqlQuery = "SELECT Count(*) AS CountValues FROM RtAssetVerification " +
                        "WHERE AssetID = " + AppUtils.sqlQuoteNullable(assetId) + " AND RouteKey = " + RouteControl.getRouteKey() + " AND VisitKey = " + VisitSession.getVisitKey()+" AND ProcessIdentifier = "+AppUtils.sqlQuoteNullable(processIdentifier)+" AND CustomerID = "+AppUtils.sqlQuoteNullable(customerId);
            }
            cursor = app.dataService.rawQuery(sqlQuery, null);

            // COUNT(*) always yields one row, even when nothing matches, so a count of 0 is what
            // makes the result false.
            if (cursor != null && cursor.moveToFirst()) {
                if (cursor.getInt(cursor.getColumnIndex("CountValues")) > 0) {
                    exists = true;
                }
            }
        } catch (Exception e) {
            FileLogger.logException("getAssetByCustID", e, AssetQueries.class.getSimpleName());
        } finally {
            // The cursor is closed here on both the normal and the error path, since only the
            // boolean leaves this method.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return exists;
    }

    /**
     *
     * @param assetVerifyValueMap the values to save, under the key "Asset"
     * @param mode 0 - default, 1 - match the row by barcode, 2 - update only the photo path, 3 - update only the remark
     * @return true if the statement ran without error
     */
    public boolean saveAssetVerification(Map<String, Map<String, String>> assetVerifyValueMap, int mode) {
        // retVal turns false only in the catch, so true means only that no exception was raised,
        // not that a row was written.
        boolean retVal = true;
        try {
            // Without an "Asset" key this map is null and the next line throws
            // NullPointerException, which is caught and gives false.
            Map<String, String> assetVerifyValues = assetVerifyValueMap.get("Asset");
            // The mode is passed through, so mode 1 looks for an existing row by barcode, and
            // modes 0, 2 and 3 look by AssetID.
            if (!assetVerificationExists(assetVerifyValues.get("AssetID"),assetVerifyValues.get("CustomerID"), assetVerifyValues.get("ProcessIdentifier"), mode,assetVerifyValues.get("Barcode"))) {
                // An insert writes every field from the map whatever the mode, plus ScanDate from
                // the current time formatted as yyyy-MM-dd HH:mm:ss.
                String strSQL = "INSERT INTO RtAssetVerification ( RouteKey, VisitKey, AssetID, CustomerID, IsVerified, ScanDate, RouteRemark, ProcessIdentifier, Barcode, AssetPhotoPath ) " +
                        "VALUES (" + RouteControl.getRouteKey() + ", " + VisitSession.getVisitKey() + "," + AppUtils.sqlQuoteNullable(assetVerifyValues.get("AssetID")) + ", " + AppUtils.sqlQuoteNullable(assetVerifyValues.get("CustomerID"))  +  ", " + AppUtils.sqlQuoteNullable(assetVerifyValues.get("IsVerified")) + ", " + AppUtils.sqlQuoteNullable(AppUtils.formatCurrentDate("yyyy-MM-dd HH:mm:ss")) + ", " + AppUtils.sqlQuoteNullable(assetVerifyValues.get("RouteRemark")) + ", " + AppUtils.sqlQuoteNullable(assetVerifyValues.get("ProcessIdentifier")) + ", " + AppUtils.sqlQuoteNullable(assetVerifyValues.get("Barcode")) +"," + AppUtils.sqlQuoteNullable(assetVerifyValues.get("AssetPhotoPath")) + ")";
                app.dataService.execSQL(strSQL);
            } else {
                String strColNameAndValues = "";

                String strSQL = "";

                // Only the mode's own columns go into the SET text; a mode outside 0 to 3 leaves
                // this text empty.
                if(mode == 0 || mode == 1) {
                    strColNameAndValues = "Barcode = '" + escapeQuotes(assetVerifyValues.get("Barcode")) + "',IsVerified = '" + escapeQuotes(assetVerifyValues.get("IsVerified")) + "',RouteRemark = '" + escapeQuotes(assetVerifyValues.get("RouteRemark")) + "'";
                } else if(mode == 2) {
                    strColNameAndValues = "AssetPhotoPath = '" + escapeQuotes(assetVerifyValues.get("AssetPhotoPath")) + "'";
                } else if(mode == 3) {
                    strColNameAndValues = "RouteRemark = '" + escapeQuotes(assetVerifyValues.get("RouteRemark")) + "'";
                }

                // Mode 1 finds the row by barcode and the other modes by AssetID. Both filter on
                // the CustomerSession customer, not on the map's CustomerID. Every update also sets
                // ScanDate to the current time.
                if(mode == 1) {
                    strSQL = "UPDATE RtAssetVerification " +
                            "SET " + strColNameAndValues + ", ScanDate = " + AppUtils.sqlQuoteNullable(AppUtils.formatCurrentDate("yyyy-MM-dd HH:mm:ss")) + " " +
                            "WHERE RouteKey = " + RouteControl.getRouteKey() + " AND  VisitKey = " + VisitSession.getVisitKey() + " AND CustomerID = " + CustomerSession.getCustomerId() + " AND ProcessIdentifier = " + AppUtils.sqlQuoteNullable(assetVerifyValues.get("ProcessIdentifier")) + " AND Barcode = '" + escapeQuotes(assetVerifyValues.get("Barcode")) + "'";
                } else {
                    strSQL = "UPDATE RtAssetVerification " +
                            "SET " + strColNameAndValues + ", ScanDate = " + AppUtils.sqlQuoteNullable(AppUtils.formatCurrentDate("yyyy-MM-dd HH:mm:ss")) + " " +
                            "WHERE AssetID =  " + AppUtils.sqlQuoteNullable(assetVerifyValues.get("AssetID")) + " AND RouteKey = " + RouteControl.getRouteKey() + " AND  VisitKey = " + VisitSession.getVisitKey() + " AND CustomerID = " + CustomerSession.getCustomerId() + " AND ProcessIdentifier = " + AppUtils.sqlQuoteNullable(assetVerifyValues.get("ProcessIdentifier"));
                }

                app.dataService.execSQL(strSQL);
            }

        } catch (Exception e) {
            FileLogger.logException("assetVerification", e, AssetQueries.class.getSimpleName());
            // Any failure while reading the map, checking for a row or running the statement lands
            // here.
            retVal = false;
        }
        return retVal;
    }

    // Doubles single quotes so a value can sit inside a quoted SQL literal; null stays null.
    private static String escapeQuotes(String value) {
        return value == null ? null : value.replace("'", "''");
    }
}
