/*
 * Reads and writes asset survey answers in RtAssetResponse for the current route key, visit key
 * and customer id, taken from RouteControl, VisitSession and CustomerSession whenever a method
 * runs. The read methods count rows or return a cursor of the five Response columns. The write
 * methods build full INSERT or UPDATE statements as SQL text, passing text values through
 * AppUtils.sqlQuoteNullable, and run them in a transaction. AssetResponseData carries one asset's
 * five answers, its date and its asset id into the two write methods. Every failure is logged and
 * swallowed, leaving the default result: 0, false, null or no change.
 */
package app.data;

import android.content.Context;
import android.database.Cursor;

import app.util.AppUtils;
import app.util.FileLogger;

import com.evdenor.xnapppresales.common.XnappPreSalesMain;

import java.util.LinkedHashMap;

public class AssetResponses {

    public XnappPreSalesMain app;

    public AssetResponses(Context context) {
        app = (XnappPreSalesMain)context.getApplicationContext();
    }

    /** Counts The Asset Responses Of The Current Visit And Outlet */
    public int getAssetResponseCount() {
        // Stays 0 when the query throws, so a failure reads the same as a visit with no answers.
        int value = 0;
        try {
            StringBuilder sb = new StringBuilder();
            sb.append("SELECT COUNT(*) FROM RtAssetResponse");
            // Route and visit keys are appended as bare integers while the customer id goes
            // through sqlQuoteNullable; the queries below follow the same pattern.
            sb.append(" WHERE RouteKey = ");
            sb.append(RouteControl.getRouteKey());
            sb.append(" AND VisitKey = ");
            sb.append(VisitSession.getVisitKey());
            sb.append(" AND CustomerID = ");
            sb.append(AppUtils.sqlQuoteNullable(String.valueOf(CustomerSession.getCustomerId())));
            String sqlQuery = sb.toString();
            if (!sqlQuery.equals("")) {
                // longForQuery yields the single COUNT value, which is narrowed to int.
                value = (int)this.app.dataService.longForQuery(sqlQuery);
            }
        }
        catch (Exception e){
            FileLogger.logException("getAssetStatus",e, AssetResponses.class.getSimpleName());
        }
        return value;
    }

    /** Check Whether This Asset Has A Response In The Current Visit And Outlet */
    public boolean hasAssetResponse(int assetResponseID) {
        boolean value = false;
        try {
            StringBuilder sb = new StringBuilder();
            sb.append("SELECT COUNT(*) FROM RtAssetResponse");
            sb.append(" WHERE RouteKey = ");
            sb.append(RouteControl.getRouteKey());
            sb.append(" AND VisitKey = ");
            sb.append(VisitSession.getVisitKey());
            sb.append(" AND AssetID = ");
            sb.append(assetResponseID);
            sb.append(" AND CustomerID = ");
            sb.append(AppUtils.sqlQuoteNullable(String.valueOf(CustomerSession.getCustomerId())));
            String sqlQuery = sb.toString();
            if (!sqlQuery.equals("")) {
                // Any count of one or more gives true; e.g. two matching rows give 2 > 0, which is
                // true. A failed query leaves false.
                value = (int)this.app.dataService.longForQuery(sqlQuery) > 0;
            }
        }
        catch (Exception e){
            FileLogger.logException("getAssetStatus",e, AssetResponses.class.getSimpleName());
        }
        return value;
    }

    /** Get Response For This Asset */
    public Cursor getAssetSurveyDetails(String strAssetId) {
        Cursor csrTemp = null;
        try {
            StringBuilder sb = new StringBuilder();
            sb.append("SELECT Response1");
            sb.append(", Response2");
            sb.append(", Response3");
            sb.append(", Response4");
            sb.append(", Response5");
            sb.append(" FROM RtAssetResponse WHERE AssetID = ");
            sb.append(strAssetId);
            sb.append(" AND RouteKey = ");
            sb.append(RouteControl.getRouteKey());
            sb.append(" AND VisitKey = ");
            sb.append(VisitSession.getVisitKey());
            sb.append(" AND CustomerID = ");
            sb.append(AppUtils.sqlQuoteNullable(String.valueOf(CustomerSession.getCustomerId())));
            String sqlQuery = sb.toString();
            if (!sqlQuery.equals("")) {
                // The cursor holds Response1 to Response5 of the matching rows. It is null on
                // failure, and the caller must close it.
                csrTemp = this.app.dataService.rawQuery(sqlQuery,null);
            }
        }
        catch (Exception e) {
            FileLogger.logException("getAssetSurveyDetails",e, AssetResponses.class.getSimpleName());
        }
        return csrTemp;
    }

    /** Add New */
    public void addAssetResponse(AssetResponseData oResponseData) {
        LinkedHashMap<String, String> oParameterValueMap = new LinkedHashMap<String, String>();
        StringBuilder sb = new StringBuilder();
        // inTransaction becomes true only after beginTransaction returns, so the finally block
        // ends a transaction only when one was begun; if beginTransaction throws, endTransaction
        // is skipped.
        boolean inTransaction = false;
        try {
            this.app.dataService.beginTransaction();
            inTransaction = true;

            oParameterValueMap.clear();
            String response1 = oResponseData.getResponse1();
            String response2 = oResponseData.getResponse2();
            String response3 = oResponseData.getResponse3();
            String response4 = oResponseData.getResponse4();
            String response5 = oResponseData.getResponse5();
            String responseDate = oResponseData.getResponseDateTime();
            oParameterValueMap.put("\\?RouteKey", String.valueOf(RouteControl.getRouteKey()));
            oParameterValueMap.put("\\?VisitKey", String.valueOf(VisitSession.getVisitKey()));
            oParameterValueMap.put("\\?CustomerID", String.valueOf(CustomerSession.getCustomerId()));
            oParameterValueMap.put("\\?AssetID", String.valueOf(oResponseData.getAssetId()));
            oParameterValueMap.put("\\?Response1", AppUtils.sqlQuoteNullable(response1));
            oParameterValueMap.put("\\?Response2", AppUtils.sqlQuoteNullable(response2));
            oParameterValueMap.put("\\?Response3", AppUtils.sqlQuoteNullable(response3));
            oParameterValueMap.put("\\?Response4", AppUtils.sqlQuoteNullable(response4));
            oParameterValueMap.put("\\?Response5", AppUtils.sqlQuoteNullable(response5));
            oParameterValueMap.put("\\?ResponseDateTime", AppUtils.sqlQuoteNullable(responseDate));

            // The column list and the VALUES list must stay in the same order: RouteKey, VisitKey,
            // CustomerID, AssetID, ResponseDateTime, then Response1 to Response5. A new column has
            // to go at the same position in both lists.
            sb.append("INSERT INTO RtAssetResponse (");
            sb.append(" RouteKey,");
            sb.append(" VisitKey,");
            sb.append(" CustomerID,");
            sb.append(" AssetID,");
            sb.append(" ResponseDateTime,");
            sb.append(" Response1,");
            sb.append(" Response2,");
            sb.append(" Response3,");
            sb.append(" Response4,");
            sb.append(" Response5)");
            sb.append(" VALUES(");
            // Route and visit keys go in as bare integers; customer id, asset id, date and answers
            // each pass through sqlQuoteNullable.
            sb.append(RouteControl.getRouteKey());
            sb.append(",");
            sb.append(VisitSession.getVisitKey());
            sb.append(",");
            sb.append(AppUtils.sqlQuoteNullable(String.valueOf(CustomerSession.getCustomerId())));
            sb.append(",");
            sb.append(AppUtils.sqlQuoteNullable(String.valueOf(oResponseData.getAssetId())));
            sb.append(",");
            sb.append(AppUtils.sqlQuoteNullable(responseDate));
            sb.append(",");
            sb.append(AppUtils.sqlQuoteNullable(response1));
            sb.append(",");
            sb.append(AppUtils.sqlQuoteNullable(response2));
            sb.append(",");
            sb.append(AppUtils.sqlQuoteNullable(response3));
            sb.append(",");
            sb.append(AppUtils.sqlQuoteNullable(response4));
            sb.append(",");
            sb.append(AppUtils.sqlQuoteNullable(response5));
            sb.append(")");

            this.app.dataService.execSQL(sb.toString());

            // Success is marked only after execSQL returns, so a failed statement skips this line.
            // The catch logs the error and the finally ends the transaction without the mark.
            this.app.dataService.setTransactionSuccessful();
        }
        catch (Exception e) {
            FileLogger.logException("setAssetResponse",e, AssetResponses.class.getSimpleName());
        }
        finally {
            if (inTransaction) {
                this.app.dataService.endTransaction();
            }
        }
    }

    /** Update Response */
    public void updateAssetResponse(AssetResponseData oResponseData) {
        StringBuilder sb = new StringBuilder();
        boolean inTransaction = false;
        try {
            this.app.dataService.beginTransaction();
            inTransaction = true;

            String response1 = oResponseData.getResponse1();
            String response2 = oResponseData.getResponse2();
            String response3 = oResponseData.getResponse3();
            String response4 = oResponseData.getResponse4();
            String response5 = oResponseData.getResponse5();

            sb.append("UPDATE RtAssetResponse SET");
            sb.append(" ResponseDateTime = " + AppUtils.sqlQuoteNullable(oResponseData.getResponseDateTime()));
            sb.append(", Response1 = " + AppUtils.sqlQuoteNullable(response1));
            sb.append(",Response2 = " + AppUtils.sqlQuoteNullable(response2));
            sb.append(", Response3 = " + AppUtils.sqlQuoteNullable(response3));
            sb.append(",Response4 = " + AppUtils.sqlQuoteNullable(response4));
            sb.append(", Response5 = " + AppUtils.sqlQuoteNullable(response5));
            // The row is chosen by asset id plus the current route, visit and customer. An UPDATE
            // inserts nothing, so when no row matches, nothing changes.
            sb.append(" WHERE AssetID = " + AppUtils.sqlQuoteNullable(String.valueOf(oResponseData.getAssetId())));
            sb.append(" AND RouteKey = " + RouteControl.getRouteKey());
            sb.append(" AND VisitKey = " + VisitSession.getVisitKey());
            sb.append(" AND CustomerID = " + AppUtils.sqlQuoteNullable(String.valueOf(CustomerSession.getCustomerId())));

            this.app.dataService.execSQL(sb.toString());

            this.app.dataService.setTransactionSuccessful();
        }
        catch (Exception e) {
            FileLogger.logException("setAssetResponse",e, AssetResponses.class.getSimpleName());
        }
        finally {
            if (inTransaction) {
                this.app.dataService.endTransaction();
            }
        }
    }

    /** Response Entity Class */
    public class AssetResponseData {
        /**
         * The asset id is held as text; both write methods pass it through String.valueOf and
         * sqlQuoteNullable.
         */
        public String assetId;
        public String response1;
        public String response2;
        public String response3;
        public String response4;
        public String response5;
        public String responseDateTime;

        public String getAssetId() {
            return this.assetId;
        }

        public String getResponse1() {
            return this.response1;
        }

        public String getResponse2() {
            return this.response2;
        }

        public String getResponse3() {
            return this.response3;
        }

        /**
         * Only this getter turns null into an empty string, so an unset Response4 is written as
         * quoted empty text, while the other unset answers reach sqlQuoteNullable as null.
         */
        public String getResponse4() {
            String temp = response4;
            if (temp == null) {
                temp = "";
            }
            return temp;
        }

        public String getResponse5() {
            return this.response5;
        }

        public String getResponseDateTime() {
            return this.responseDateTime;
        }

        public void setAssetId(String strAssetId) {
            this.assetId = strAssetId;
        }

        public void setResponse1(String strResponse1) {
            this.response1 = strResponse1;
        }

        public void setResponse2(String strResponse2) {
            this.response2 = strResponse2;
        }

        public void setResponse3(String strResponse3) {
            this.response3 = strResponse3;
        }

        public void setResponse4(String strResponse4) {
            this.response4 = strResponse4;
        }

        public void setResponse5(String strResponse5) {
            this.response5 = strResponse5;
        }

        public void setResponseDateTime(String strResponseDateTime) {
            this.responseDateTime = strResponseDateTime;
        }
    }
}
