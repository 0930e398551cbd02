/*
 * Stores a new customer record in RtCstAddChgDetail, or changes an existing one, from the values
 * typed into form fields plus the type, status, ID and geo codes held in its public fields.
 * Callers fill those fields through the setters, then call addUpdateCustomer to insert a row or
 * updateNewCustomer to change the row whose CstID equals customerId. getNewCustomerData reads a
 * row back. Every method logs exceptions and returns a default instead of throwing.
 */
package app.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.evdenor.xnapppresales.common.XnappPreSalesMain;

import app.form.FormField;
import app.util.AppUtils;
import app.util.FileLogger;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class NewCustomer {

    public XnappPreSalesMain app;
    public byte typeCode;
    public int customerId;
    public byte customerStatus;
    /**
     * Geo codes start as "0", and each save resets them to "0" when they are null or empty.
     */
    public String geoCodeX = "0";
    public String geoCodeY = "0";

    public NewCustomer(Context context) {
        app = (XnappPreSalesMain) context.getApplicationContext();
    }

    /**
     * Returns the value of getMaxNewCustomerID read after the insert, minus one, or 0 if any step
     * throws.
     */
    public int addUpdateCustomer(ArrayList<FormField> formFields) {
        ContentValues contentValues = null;
        int customerId = 0;
        LinkedHashMap<String, String> values = null;
        try {
            values = new LinkedHashMap<String, String>();
            if (this.geoCodeX == null || this.geoCodeX.length() == 0) {
                this.geoCodeX = "0";
            }

            if (this.geoCodeY == null || this.geoCodeY.length() == 0) {
                this.geoCodeY = "0";
            }

            // Joins the salesman code, the route key and the next new-customer ID with hyphens.
            // For salesman code S01, route key 7 and a query maximum of 41, the code is S01-7-42.
            String CustomerCode = SalesmanSession.getSalesmanCode() + "-" + RouteControl.getRouteKey() + "-" + Integer.toString(getMaxNewCustomerID());

            contentValues = new ContentValues();

            contentValues.put("RouteKey", Integer.toString(RouteControl.getRouteKey()));
            contentValues.put("TypeCode", typeCode);
            contentValues.put("CustomerID", this.customerId);
            contentValues.put("GeoCodeX", this.geoCodeX);
            contentValues.put("GeoCodeY", this.geoCodeY);
            contentValues.put("CustomerStatus", customerStatus);
            contentValues.put("CustomerCode", CustomerCode);

            // Only fields mapped to a database column and holding non-empty text are stored; each
            // value is trimmed and has its separators removed. Other columns keep the table's
            // default.
            for (FormField fieldObject : formFields) {
                if (!fieldObject.getDbFieldName().equals("")) {
                    String value = AppUtils.getFieldText(fieldObject);
                    if (!value.equals("")) {
                        contentValues.put(fieldObject.getDbFieldName(), AppUtils.removeSeparators(value.trim()));
                    }
                }
            }

            app.dataService.insertRow(contentValues, "RtCstAddChgDetail", null);
            // Read again after the insert; the return subtracts one, turning the query's maximum
            // plus one back into the maximum itself.
            customerId = getMaxNewCustomerID();
        } catch (Exception e) {
            FileLogger.logException("addUpdateCustomer", e, NewCustomer.class.getSimpleName());
            return 0;
        } finally {
            values.clear();
        }
        return customerId - 1;
    }

    /**
     * Runs a named query, parses its single string result as an int and adds one, so a maximum of
     * "41" gives 42. An empty or missing query gives 0. A null or non-numeric result throws inside
     * the try and also gives 0.
     */
    public final int getMaxNewCustomerID() {
        int customerId = 0;
        try {
            String sql = app.dataService.getQuery("clsAddEditCustomer_GetMaxNewCustomerID");

            if (sql != null && !sql.equals("")) {
                String max = app.dataService.queryForString(sql);
                customerId = Integer.parseInt(max);
                customerId++;
            }
        } catch (Exception e) {
            customerId = 0;
            FileLogger.logException("getMaxNewCustomerID", e, NewCustomer.class.getSimpleName());
        }
        return customerId;
    }

    /**
     * Selects every column of the row with this CstID. Returns null if the query throws; the
     * caller must close the cursor.
     */
    public Cursor getNewCustomerData(int newCustomerID) {
        Cursor customerCursor = null;
        try {
            String strQuery = "SELECT * FROM RtCstAddChgDetail where CstID = " + newCustomerID;
            if (!strQuery.equals(""))
                customerCursor = app.dataService.rawQuery(strQuery, null);

        } catch (Exception e) {
            customerCursor = null;
            FileLogger.logException("getNewCustomerData", e, NewCustomer.class.getSimpleName());
        }
        return customerCursor;
    }

    public void setCustomerId(int CustomerId) {
        this.customerId = CustomerId;
    }

    public void setCustomerStatus(byte CustomerStatus) {
        this.customerStatus = CustomerStatus;
    }

    public void setGeoCodeX(String GeoCodeX) {
        this.geoCodeX = GeoCodeX;
    }

    public void setGeoCodeY(String GeoCodeY) {
        this.geoCodeY = GeoCodeY;
    }

    public void setTypeCode(byte TypeCode) {
        this.typeCode = TypeCode;
    }

    /**
     * The row is chosen by the customerId field, so setCustomerId must run first. Only the geo
     * codes and non-empty mapped form values are written, so a field left empty leaves its column
     * unchanged. Failures are logged and not reported to the caller.
     */
    public void updateNewCustomer(ArrayList<FormField> formFields) {
        ContentValues contentValues = null;
        LinkedHashMap<String, String> values = null;
        try {
            values = new LinkedHashMap<String, String>();
            if (this.geoCodeX == null || this.geoCodeX.length() == 0) {
                this.geoCodeX = "0";
            }

            if (this.geoCodeY == null || this.geoCodeY.length() == 0) {
                this.geoCodeY = "0";
            }

            contentValues = new ContentValues();

            contentValues.put("GeoCodeX", this.geoCodeX);
            contentValues.put("GeoCodeY", this.geoCodeY);

            for (FormField fieldObject : formFields) {
                if (!fieldObject.getDbFieldName().equals("")) {
                    String value = AppUtils.getFieldText(fieldObject);
                    if (!value.equals("")) {
                        contentValues.put(fieldObject.getDbFieldName(), AppUtils.removeSeparators(value.trim()));
                    }
                }
            }
            String whereClause = "CstID = " + customerId;
            app.dataService.update(contentValues, "RtCstAddChgDetail", whereClause, null);

        } catch (Exception e) {
            FileLogger.logException("updateNewCustomer", e, NewCustomer.class.getSimpleName());
        } finally {
            values.clear();
        }
    }
}
