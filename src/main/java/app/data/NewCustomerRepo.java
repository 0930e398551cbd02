package app.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import app.util.AppUtils;
import app.util.FileLogger;
import com.evdenor.xnapppresales.common.XnappPreSalesMain;
import app.form.FormField;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Holds the state of one prospect being entered. saveNewCustomer writes prospectId, the
 * coordinates and customerStatus as they are at call time, so set them before calling it.
 */
public class NewCustomerRepo {

    public byte customerStatus;
    public String geoCodeX = "0";
    public String geoCodeY = "0";
    public String prospectId = "";
    public XnappPreSalesMain appMain;

    public NewCustomerRepo(Context context) {
        appMain = ((XnappPreSalesMain) context.getApplicationContext());
    }

    /**
     * This method is used to set the customer status code
     *
     * @param customerStatusCode - byte value containing the customer status code.
     */
    public void setCustomerStatusCode(byte customerStatusCode) {
        // This is the only setter that changes customerStatus. setCustomerStatus below ignores its
        // argument.
        customerStatus = customerStatusCode;
    }

    /**
     * This method is used to set the GEOCodeX
     *
     * @param geoCodeX- the GEOCodeX of the customer.
     */
    public void setGeoCodeX(String geoCodeX) {
        this.geoCodeX = geoCodeX;
    }

    /**
     * This method is used to set the GEOCodeY
     *
     * @param geoCodeY-the GEOCodeY of the customer.
     */
    public void setGeoCodeY(String geoCodeY) {
        this.geoCodeY = geoCodeY;
    }

    /**
     * This method is used to set the ProspectId
     *
     * @param prospectId-the prospect id of the customer.
     */
    public void setProspectId(String prospectId) {
        this.prospectId = prospectId;
    }

    /**
     * Has no effect.
     *
     * @param routeNumber - ignored.
     */
    public void setRouteNumber(int routeNumber) {

    }

    /**
     * Has no effect.
     *
     * @param customerStatus - ignored.
     */
    public void setCustomerStatus(byte customerStatus) {

    }

    /**
     * This method is used to add new customer details to RtProspectDetails table.
     *
     * @param formFields-The field details of the customer.
     */
    public void saveNewCustomer(ArrayList<FormField> formFields) {


        // Any exception, including one from a form field with a null id, skips the whole insert
        // and is only logged.
        try {
            // Blank or null coordinates are stored as "0". The field itself is overwritten, so
            // later calls also see "0".
            if (geoCodeX == null || geoCodeX.length() == 0) {
                geoCodeX = "0";
            }
            if (geoCodeY == null || geoCodeY.length() == 0) {
                geoCodeY = "0";
            }


            ContentValues values = new ContentValues();
            values.put("RouteKey", Integer.toString(RouteControl.getRouteKey()));
            values.put("VisitKey", Integer.toString(VisitSession.getVisitKey()));
            // An empty string is stored here when the survey key lookup throws.
            values.put("SurveyKey", getMaxNewCustomerId());
            values.put("ProspectID", prospectId);
            values.put("GeoCodeX", geoCodeX);
            values.put("GeoCodeY", geoCodeY);
            values.put("CustomerStatus", String.valueOf(customerStatus));
            // Form fields are put after these fixed columns, so a field whose id matches one of
            // these column names replaces that value.
            values.put("IsNew", 1);
            values.put("RouteNumber", RouteControl.getRouteNumber());

            // Each field id is used directly as a column name. Fields with an empty id or empty
            // text add no column.
            for (FormField field : formFields) {
                String fieldId = field.getDbFieldName();
                if (!fieldId.equals("")) {
                    String data = AppUtils.getFieldText(field);
                    if (!data.equals("")) {
                        // Text is trimmed before separators are removed.
                        values.put(field.getDbFieldName(), AppUtils.removeSeparators(data.trim()));
                    }
                }
            }

            appMain.dataService.insert(values, "RtProspectDetails", null);

        } catch (Exception ex) {
            FileLogger.logException("addNewCustomer", ex, NewCustomerRepo.class.getSimpleName());
        }
    }

    /**
     * Method is used to update the customer details in RtProspectDetails table
     *
     * @param formFields-The field details of the customer.
     * @param prospectId-The prospect id of the customer.
     */
    public void updateNewCustomer(ArrayList<FormField> formFields, String prospectId) {
        try {

            // Same "0" default as in saveNewCustomer, and it likewise overwrites the fields.
            if (geoCodeX == null || geoCodeX.length() == 0) {
                geoCodeX = "0";
            }
            if (geoCodeY == null || geoCodeY.length() == 0) {
                geoCodeY = "0";
            }

            ContentValues values = new ContentValues();
            values.put("GeoCodeX", geoCodeX);
            values.put("GeoCodeY", geoCodeY);


            // Only fields with text are written, so a field left empty keeps the column's stored
            // value.
            for (FormField field : formFields) {
                String fieldId = field.getDbFieldName();
                if (!fieldId.equals("")) {
                    String data = AppUtils.getFieldText(field);
                    if (!data.equals("")) {
                        values.put(field.getDbFieldName(), AppUtils.removeSeparators(data.trim()));
                    }
                }
            }

            // Rows are matched by the prospectId argument, not by the prospectId field.
            appMain.dataService.update(values, "RtProspectDetails", "ProspectID = " + AppUtils.sqlQuoteNullable(prospectId), null);

        } catch (Exception ex) {
            FileLogger.logException("updateNewCustomer", ex, NewCustomerRepo.class.getSimpleName());
        }
    }

    /**
     * This method is used to get the customer details from database.
     *
     * @param prospectId-The Prospect id of the customer.
     * @return the Cursor with customer details.
     */
    public Cursor getNewCustomerData(String prospectId) {


        // Stays null when the query throws. Otherwise the caller owns the returned cursor and must
        // close it.
        Cursor dataCursor = null;
        LinkedHashMap<String, String> paramsMap = new LinkedHashMap();

        try {

            paramsMap.put("\\?ProspectID", prospectId);
            // Quotes are doubled so the id stays inside the string literal.
            String queryStr = "SELECT * FROM RtProspectDetails WHERE ProspectID = '" + String.valueOf(prospectId).replace("'", "''") + "'";

            // A null id becomes the text "null" through String.valueOf, so it matches only a row
            // with that id instead of throwing.
            if (!queryStr.equals(""))

                dataCursor = appMain.dataService.rawQuery(queryStr, null);

        } catch (Exception ex) {
            FileLogger.logException("getNewCustomerData", ex, NewCustomerRepo.class.getSimpleName());
        }
        return dataCursor;
    }

    /**
     * This method is used to get the survey key used for new customers.
     *
     * @return - the survey key, or an empty string.
     */
    public final String getMaxNewCustomerId() {

        String maxCustomerID = "";

        try {

            String queryStr = "";

            // Mode 1 reads the xn survey tables. Any other mode reads the Rt tables.
            if (LocationConfig.getSurveyTableMode() == 1)
                queryStr = "SELECT SurveyKey FROM xnSURVEYPLAN WHERE SurveyId = (SELECT SurveyID FROM xnSurveyControl WHERE SurveyType = 5)";
            else
                queryStr = "SELECT SurveyKey FROM RTSURVEYPLAN WHERE SurveyId = (SELECT SurveyID FROM RtSurveyControl WHERE SurveyType = 5)";

            if (!queryStr.equals(""))

                maxCustomerID = appMain.dataService.executeScalarString(queryStr);

        } catch (Exception ex) {
            FileLogger.logException("getMaxNewCustomerID", ex, NewCustomerRepo.class.getSimpleName());
        }
        // Stays "" when the lookup throws.
        return maxCustomerID;
    }

}
