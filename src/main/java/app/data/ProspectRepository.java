/*
 * Holds one prospect customer's details in public fields, which the setters fill, and writes them
 * through the application's dataService to RtProspectDetails, either as a new row (addProspect) or
 * as an update of an existing ProspectID. It also runs read queries that return Cursors, for
 * route-sequence customers and for stored prospects. Scalar lookups fetch survey data from a table
 * family chosen by LocationConfig. The fields are shared state: whatever the setters last stored
 * is what the next insert or update sends, so callers set fields first and then call addProspect
 * or updateProspectEditableData. Each database method catches its exceptions, logs them through
 * FileLogger and returns a fallback value or nothing instead of throwing.
 */
package app.data;

import android.content.Context;
import android.database.Cursor;

import app.util.FileLogger;
import app.util.AppUtils;
import com.evdenor.xnapppresales.common.XnappPreSalesMain;

import java.util.LinkedHashMap;

/**
 * CRUD operations for Prospect Customer.
 */
public class ProspectRepository
{
    /**
     * Set only in the constructor; its dataService runs every query in this class.
     */
    public XnappPreSalesMain app; // Core Application class
    /**
     * Written as a bare number into CustomerStatus by addProspect; updateProspectEditableData does
     * not touch this column.
     */
    public byte customerStatus;
    public String customerName;
    /**
     * These and customerName start as null until their setters run, unlike the fields below that
     * start as "0" or "".
     */
    public String address1, address2, address3, city, state, zip, phone, fax, email, contactPerson, address4;
    /**
     * Coordinates start as "0", and addProspect also resets a null or empty value to "0" before
     * inserting.
     */
    public String geoCodeX = "0";
    public String geoCodeY = "0";
    public String idNumber = "";
    public String hierarchyCode = "";
    public String dateOfBirth = "";
    public String categoryCode1 = "";
    public String categoryCode2 = "";
    public String categoryCode3 = "";
    public String categoryCode5 = "";
    /**
     * Starts as null like the address fields and is sent in both the insert and the update.
     */
    public String areaType;

    public ProspectRepository(Context context)
    {
        // The cast throws ClassCastException if the application object is not an
        // XnappPreSalesMain.
        app = (XnappPreSalesMain) context.getApplicationContext();
    }

    public void setIdNumber(String idNumber) {
        this.idNumber = idNumber;
    }

    public void setCategoryCode1(String categoryCode1) {
        this.categoryCode1 = categoryCode1;
    }

    public void setCategoryCode2(String categoryCode2) {
        this.categoryCode2 = categoryCode2;
    }

    public  void setCategoryCode5(String categoryCode5)
    {this.categoryCode5 = categoryCode5;}

    public void setCategoryCode3(String categoryCode3) {
        this.categoryCode3 = categoryCode3;
    }

    public void setHierarchyCode(String hierarchyCode) {
        this.hierarchyCode = hierarchyCode;
    }

    public void setDateOfBirth(String dateOfBirth) {
        this.dateOfBirth = dateOfBirth;
    }

    public void setGeoCodeX(String geoCodeX)
    {
        this.geoCodeX = geoCodeX;
    }

    public void setGeoCodeY(String geoCodeY)
    {
        this.geoCodeY = geoCodeY;
    }

    public void setProspectId(String prospectId)
    {
    }

    public void setCustomerName(String customerName)
    {
        this.customerName = customerName;
    }

    public void setAddress1(String address1)
    {
        this.address1 = address1;
    }

    public void setAddress2(String address2)
    {
        this.address2 = address2;
    }

    public void setAddress3(String address3)
    {
        this.address3 = address3;
    }

    public void setCity(String city)
    {
        this.city = city;
    }

    public void setState(String state)
    {
        this.state = state;
    }

    public void setZip(String zip)
    {
        this.zip = zip;
    }

    public void setPhone(String phone)
    {
        this.phone = phone;
    }

    public void setFax(String fax)
    {
        this.fax = fax;
    }

    public void setEmail(String email)
    {
        this.email = email;
    }

    public void setContactPerson(String contactPerson)
    {
        this.contactPerson = contactPerson;
    }

    public void setCustomerStatus(byte customerStatus)
    {
        this.customerStatus = customerStatus;
    }

    public void setStatusFlag(byte statusFlag)
    {
    }

    public void setRetryCount(int retryCount) { }

    public void setAddress4(String address4) { this.address4 = address4; }

    public void  setAreaType(String areaType) { this.areaType = areaType; }

    /**
     * Rewrites the editable columns of the row whose ProspectID matches, using the current field
     * values. CategoryCode3, CategoryCode5, CustomerStatus, SurveyKey and IsNew are not in this
     * statement, so only addProspect sets them. A field never set still goes into the statement
     * with its default value.
     */
    public void updateProspectEditableData(String prospectId)
    {
        String SQL = "";

        try
        {
            SQL = "UPDATE RtProspectDetails SET " +
                    "CustomerName = " + AppUtils.sqlQuoteNullable(customerName) +
                    ", Address1 = " + AppUtils.sqlQuoteNullable(address1) +
                    ", Address2 = " + AppUtils.sqlQuoteNullable(address2) +
                    ", Address3 = " + AppUtils.sqlQuoteNullable(address3) +
                    ", DateofBirth=" + AppUtils.sqlQuoteNullable(dateOfBirth)+
                    ", City = " + AppUtils.sqlQuoteNullable(city) +
                    ", State = " + AppUtils.sqlQuoteNullable(state) +
                    ", Zip = " + AppUtils.sqlQuoteNullable(zip) +
                    ", CategoryCode1=" + AppUtils.sqlQuoteNullable(categoryCode1) +
                    ", CategoryCode2=" + AppUtils.sqlQuoteNullable(categoryCode2) +
                    ", Email = " + AppUtils.sqlQuoteNullable(email) +
                    ", ContactPerson = " + AppUtils.sqlQuoteNullable(contactPerson) +
                    ", Phone = " + AppUtils.sqlQuoteNullable(phone) +
                    ", Fax = " + AppUtils.sqlQuoteNullable(fax) +
                    ", GeoCodeX=" + AppUtils.sqlQuoteNullable(geoCodeX) +
                    ", GeoCodeY=" + AppUtils.sqlQuoteNullable(geoCodeY) +
                    ", IDNumber=" + AppUtils.sqlQuoteNullable(idNumber) +
                    ", HierarchyCode=" + AppUtils.sqlQuoteNullable(hierarchyCode) +
                    ", AreaType=" + AppUtils.sqlQuoteNullable(areaType) +
                    ", Address4=" + AppUtils.sqlQuoteNullable(address4) +
                    "" +
                    "  WHERE ProspectID = " + AppUtils.sqlQuoteNullable(prospectId);
            // Failures are only logged below, so the caller gets no signal whether a row matched
            // or was changed.
            app.dataService.executeNonQuery(SQL);
        }
        catch (Exception ex)
        {
            FileLogger.logException("updateProspectEditableData", ex, ProspectRepository.class.getSimpleName());
        }
    }

    /**
     * Returns the route customers planned for the given week and day, in SequenceNumber order,
     * keeping a customer only when both coordinates are non-zero. Since NULL <> 0 is not true in
     * SQL, rows with NULL coordinates are dropped too, so the COALESCE defaults never show here.
     * Returns null if the query throws; otherwise the caller owns the cursor and must close it.
     */
    public Cursor getDayBeat(int sequenceWeek, int sequenceDay)
    {
        Cursor cursor = null;

        try
        {
            String SQL = "SELECT A.CustomerID " +
                    ",COALESCE(B.GeoCodeX, 0) AS GeoCodeX" +
                    ", COALESCE(B.GeoCodeY, 0) AS GeoCodeY" +
                    " FROM RtRouteSequence AS A INNER JOIN RtCustomer AS B ON A.CustomerID = B.CustomerID" +
                    " LEFT OUTER JOIN RptCustomerInformation AS C ON A.CustomerID = C.CustomerID" +
                    " WHERE A.SequenceWeek = " + sequenceWeek + " AND A.SequenceDay = " + sequenceDay +
                    " AND B.GeoCodeX <> 0 AND B.GeoCodeY <> 0" +
                    " ORDER BY A.SequenceNumber";

            if (!SQL.equals(""))
                cursor = app.dataService.rawQuery(SQL, null);
        }
        catch (Exception ex)
        {
            FileLogger.logException("getCurrentDaysBeat", ex, ProspectRepository.class.getSimpleName());
        }

        return cursor;
    }

    /**
     * Same projection as getDayBeat across every week and day with no coordinate filter, so
     * customers without a location come back with GeoCodeX and GeoCodeY as 0 through COALESCE. A
     * customer listed on several route-sequence rows appears once per row. Returns null on
     * failure.
     */
    public Cursor getAllBeatCustomers()
    {
        Cursor cursor = null;

        try
        {
            String SQL = "SELECT A.CustomerID " +
                    ",COALESCE(B.GeoCodeX, 0) AS GeoCodeX" +
                    ", COALESCE(B.GeoCodeY, 0) AS GeoCodeY" +
                    " FROM RtRouteSequence AS A INNER JOIN RtCustomer AS B ON A.CustomerID = B.CustomerID" +
                    " LEFT OUTER JOIN RptCustomerInformation AS C ON A.CustomerID = C.CustomerID" +
                    " ORDER BY A.SequenceNumber";

                cursor = app.dataService.rawQuery(SQL, null);
        }
        catch (Exception ex)
        {
            FileLogger.logException("getCurrentDaysBeat", ex, ProspectRepository.class.getSimpleName());
        }

        return cursor;
    }

    /**
     * Inserts the current field values as a new RtProspectDetails row under the given ID, stamped
     * with the current route key, visit key and route number and with IsNew set to 1. It then
     * returns the table's row count after the insert, or 0 if anything in the try block throws.
     */
    public int addProspect(String prospectid)
    {
        String SQL = "";
        int prospectId = 0;
        LinkedHashMap<String, String> map = new LinkedHashMap<>();

        try
        {
            // Normalising here changes the fields themselves, so a later
            // updateProspectEditableData on this object also sends "0".
            if ( geoCodeX== null || geoCodeX.length() == 0)
                geoCodeX = "0";

            if ( geoCodeY == null || geoCodeY.length() == 0)
                geoCodeY = "0";

            // Looked up before the insert; if the lookup throws, getSurveyKey yields "" and the
            // insert still goes ahead with that key.
            String surveyKey= getSurveyKey();

            // The route key, visit key, customerStatus and route number are concatenated unquoted
            // as numbers, while every text field passes through AppUtils.sqlQuoteNullable.
            SQL = "INSERT INTO RtProspectDetails ( ProspectID, RouteKey, VisitKey," +
                    " CustomerName, Address1, Address2, Address3, City, State, Zip, Phone, Fax," +
                    " Email, ContactPerson, CustomerStatus, GeoCodeX,GeoCodeY,IDNumber,HierarchyCode,DateOfBirth," +
                    " CategoryCode1, CategoryCode2, CategoryCode3, CategoryCode5, SurveyKey, IsNew, AreaType, Address4, RouteNumber) " +
                    "VALUES (" +
                    AppUtils.sqlQuoteNullable(prospectid) + "," +
                    RouteControl.getRouteKey() + ","+
                    VisitSession.getVisitKey() + "," +
                    AppUtils.sqlQuoteNullable(customerName) + "," +
                    AppUtils.sqlQuoteNullable(address1) + "," +
                    AppUtils.sqlQuoteNullable(address2) + "," +
                    AppUtils.sqlQuoteNullable(address3) + "," +
                    AppUtils.sqlQuoteNullable(city) + "," +
                    AppUtils.sqlQuoteNullable(state) + "," +
                    AppUtils.sqlQuoteNullable(zip) + "," +
                    AppUtils.sqlQuoteNullable(phone) + "," +
                    AppUtils.sqlQuoteNullable(fax) + "," +
                    AppUtils.sqlQuoteNullable(email) + "," +
                    AppUtils.sqlQuoteNullable(contactPerson) + "," +
                    customerStatus + "," +
                    AppUtils.sqlQuoteNullable(geoCodeX) + ", " +
                    AppUtils.sqlQuoteNullable(geoCodeY) + ", " +
                    AppUtils.sqlQuoteNullable(idNumber) + ", " +
                    AppUtils.sqlQuoteNullable(hierarchyCode) + ", " +
                    AppUtils.sqlQuoteNullable(dateOfBirth) + ", " +
                    AppUtils.sqlQuoteNullable(categoryCode1) + ", " +
                    AppUtils.sqlQuoteNullable(categoryCode2) + ", " +
                    AppUtils.sqlQuoteNullable(categoryCode3) + ", " +
                    AppUtils.sqlQuoteNullable(categoryCode5) + ", " +
                    AppUtils.sqlQuoteNullable(surveyKey) + ", " +
                    "1, " +
                    AppUtils.sqlQuoteNullable(areaType) + ", " +
                    AppUtils.sqlQuoteNullable(address4) + ", " +
                    RouteControl.getRouteNumber() + ") ";

            app.dataService.executeNonQuery(SQL);

            // getNextProspectId gives the row count plus one: with 4 rows before the insert there
            // are 5 after, it returns 6, and the method returns 5.
            prospectId = getNextProspectId();
        }
        catch (Exception ex)
        {
            FileLogger.logException("addUpdateCustomer", ex, ProspectRepository.class.getSimpleName());
            return 0;
        }
        finally
        {
            map.clear();
        }

        // If getNextProspectId failed and returned 0, this yields -1 rather than the 0 returned
        // when the insert itself fails.
        return (prospectId - 1);
    }

    /**
     * Returns the number of rows in RtProspectDetails plus one, so an empty table gives 1. Returns
     * 0 if the query throws or its result does not parse as an int.
     */
    public final int getNextProspectId()
    {
        String SQL = "";

        try
        {
            SQL = "SELECT Count(*) FROM RtProspectDetails";

            String prospectId = app.dataService.executeScalarString(SQL);

            return Integer.parseInt(prospectId) + 1;
        }
        catch (Exception ex)
        {
            FileLogger.logException("getMaxNewCustomerID", ex, ProspectRepository.class.getSimpleName());
            return  0;
        }
    }

    /**
     * Returns every stored prospect with no filter or ordering; null if the query throws,
     * otherwise the caller closes the cursor.
     */
    public Cursor getProspects()
    {
        Cursor cursor = null;

        try
        {
            String SQL = "SELECT ProspectID, CustomerName, IDNumber, GeoCodeX, GeoCodeY, HierarchyCode," +
                    " AreaType, Address1, Address2, Address3, Address4, DateofBirth, City, State, Zip, " +
                    "CategoryCode1, CategoryCode2, CategoryCode3, CategoryCode5, Email, ContactPerson, Phone, Fax, IsNew FROM RtProspectDetails";

            cursor = app.dataService.rawQuery(SQL, null);
        }
        catch (Exception ex)
        {
            FileLogger.logException("getProspectCustomerDetails", ex, ProspectRepository.class.getSimpleName());
        }

        return cursor;
    }

    /**
     * Counts survey controls of type 5, reading the xn tables when LocationConfig reports source 1
     * and the Rt tables for any other value. The executeScalar result is cast to int; any failure
     * is logged and gives 0.
     */
    public int getNewCustomerSurveyCount()
    {
        String SQL = "";

        try
        {

            if (LocationConfig.getSurveyTableSource() == 1)
                SQL = "SELECT count(*) FROM xnSurveyControl WHERE SurveyType = 5";
            else
                SQL = "SELECT count(*) FROM RtSurveyControl WHERE SurveyType = 5";

            if (!SQL.equals(""))
                return (int) app.dataService.executeScalar(SQL);

            return 0;
        }
        catch (Exception ex)
        {
            FileLogger.logException("getMaxNewCustomerID", ex, ProspectRepository.class.getSimpleName());

            return 0;
        }
    }

    /**
     * Returns the SurveyKey of the plan whose SurveyId matches the type-2 survey control, using
     * the same xn or Rt table choice as getNewCustomerSurveyCount. addProspect stores this key
     * with each new prospect; on failure "" is returned after logging.
     */
    public final String getSurveyKey()
    {
        String SQL = "";

        try
        {
            if (LocationConfig.getSurveyTableSource() == 1)
                SQL = "SELECT SurveyKey FROM xnSURVEYPLAN " +
                        "WHERE SurveyId = (SELECT SurveyID FROM xnSurveyControl WHERE SurveyType = 2)";
            else
                SQL = "SELECT SurveyKey FROM RTSURVEYPLAN " +
                        "WHERE SurveyId = (SELECT SurveyID FROM RtSurveyControl WHERE SurveyType = 2)";

            if (!SQL.equals(""))
                return app.dataService.executeScalarString(SQL);

            return "";
        }
        catch (Exception ex)
        {
            FileLogger.logException("getMaxNewCustomerID", ex, ProspectRepository.class.getSimpleName());

            return "";
        }
    }
}
