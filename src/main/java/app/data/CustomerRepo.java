/*
 * Keeps one customer's details in public fields, filled by the setters or set directly, and writes
 * them to the local database through the application's dataService, which the constructor takes
 * from the application context. updateExistingCustomer runs a named update and then calls
 * updateCustomer, which writes the same object to RtCstAddChgDetail by CstID. addCustomer inserts
 * a new RtCstAddChgDetail row; its customer code and its returned id both come from
 * getMaxNewCustomerId. saveCustomerType, getCategoryCode and getExistingCustomerId act on the
 * customer held in CustomerSession rather than on these fields, and the lookups log exceptions
 * through FileLogger and fall back to 0 or null instead of throwing.
 */
package app.data;

import android.content.Context;
import android.database.Cursor;

import app.util.AppUtils;
import app.util.FileLogger;
import com.evdenor.xnapppresales.common.XnappPreSalesMain;

import java.util.LinkedHashMap;

/**
 * Saving has side effects on the object: updateCustomer and addCustomer rewrite null or empty geo
 * codes, and updateCustomer also rewrites category codes, to "0" in the fields themselves, so
 * values read after a save may differ from what was set.
 */
public class CustomerRepo {

    /**
     * updateCustomer matches this against the CstID column, while updateExistingCustomer and
     * addCustomer pass it as CustomerID; it is always appended as an unquoted number.
     */
    public int customerId;
    /**
     * Written as a bare number, never through sqlQuoteNullable, in both statements that use it;
     * updateCustomer does not write it.
     */
    public byte customerStatus;
    public String customerName;
    public String contactPerson;
    public String areaType;
    public String phone;
    public String email;
    public String fax;
    public String address1;
    public String address2;
    public String address3;
    public String address4;
    public String zip;
    public String city;
    public String state;
    /**
     * Only addCustomer writes this value; because it starts as "", the insert stores an empty
     * reason unless a caller assigns one.
     */
    public String disableReason = "";
    /**
     * addCustomer inserts this value into the TypeCode column as an unquoted number.
     */
    public byte categoryType;
    /**
     * The constructor sets all nine to "", so before any setter runs they are empty rather than
     * null; updateCustomer later turns the empty category codes into "0".
     */
    public String idNumber, hierarchyCode, dateOfBirth, applyConditionalDiscount, categoryCode1, categoryCode2, categoryCode3, categoryCode5, categoryCode6;
    /**
     * Both save methods reset a null or empty geo code back to this "0" default before writing it.
     */
    public String geoCodeX = "0";
    public String geoCodeY = "0";

    /**
     * The shared application object whose dataService runs every query in this class; it is
     * assigned once, in the constructor.
     */
    public XnappPreSalesMain appMain;

    public CustomerRepo(Context context) {
        idNumber = "";
        hierarchyCode = "";
        dateOfBirth = "";
        categoryCode1 = "";
        categoryCode2 = "";
        categoryCode3 = "";
        categoryCode5 = "";
        categoryCode6 = "";
        applyConditionalDiscount = "";
        // The cast throws ClassCastException if the application context is not an
        // XnappPreSalesMain, so this object can only be built inside that application.
        appMain = ((XnappPreSalesMain) context.getApplicationContext());
    }

    public void setAddress1(String address1) {
        this.address1 = address1;
    }

    public void setAddress2(String address2) {
        this.address2 = address2;
    }

    public void setAddress3(String address3) {
        this.address3 = address3;
    }

    public void setAddress4(String address4) {
        this.address4 = address4;
    }

    public void setAreaType(String areaType) {
        this.areaType = areaType;
    }

    public void setCategoryCode1(String categoryCode1) {
        this.categoryCode1 = categoryCode1;
    }

    public void setCategoryCode2(String categoryCode2) {
        this.categoryCode2 = categoryCode2;
    }

    public void setCategoryCode3(String categoryCode3) {
        this.categoryCode3 = categoryCode3;
    }

    public void setCategoryCode5(String categoryCode5) {
        this.categoryCode5 = categoryCode5;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setApplyConditionalDiscount(String applyConditionalDiscount) {
        this.applyConditionalDiscount = applyConditionalDiscount;
    }

    public void setContactPerson(String contactPerson) {
        this.contactPerson = contactPerson;
    }

    public void setCustomerId(int customerId) {
        this.customerId = customerId;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public void setCustomerStatus(byte customerStatus) {
        this.customerStatus = customerStatus;
    }

    public void setDateOfBirth(String dateOfBirth) {
        this.dateOfBirth = dateOfBirth;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setFax(String fax) {
        this.fax = fax;
    }

    public void setGeoCodeX(String geoCodeX) {
        this.geoCodeX = geoCodeX;
    }

    public void setGeoCodeY(String geoCodeY) {
        this.geoCodeY = geoCodeY;
    }

    public void setHierarchyCode(String hierarchyCode) {
        this.hierarchyCode = hierarchyCode;
    }

    public void setIdNumber(String idNumber) {
        this.idNumber = idNumber;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setCategoryType(byte categoryType) {
        this.categoryType = categoryType;
    }

    public void setZip(String zip) {
        this.zip = zip;
    }

    /**
     * This method is used to update the details of an existing customer.
     */
    public void updateExistingCustomer() {
        // Runs the named update with thirteen parameters, then updateCustomer, so
        // RtCstAddChgDetail receives the same edits plus the fields this query does not take, such
        // as address4, the geo codes and the category codes.
        LinkedHashMap<String, String> optionsMap = new LinkedHashMap<>();
        try {
            // Each key's text is a backslash-escaped question mark followed by a name, such as
            // \?CustomerName. String values go through sqlQuoteNullable, while the two numbers
            // below are put as bare text.
            optionsMap.put("\\?CustomerName", AppUtils.sqlQuoteNullable(customerName));
            optionsMap.put("\\?Address1", AppUtils.sqlQuoteNullable(address1));
            optionsMap.put("\\?Address2", AppUtils.sqlQuoteNullable(address2));
            optionsMap.put("\\?Address3", AppUtils.sqlQuoteNullable(address3));
            optionsMap.put("\\?City", AppUtils.sqlQuoteNullable(city));
            optionsMap.put("\\?State", AppUtils.sqlQuoteNullable(state));
            optionsMap.put("\\?Zip", AppUtils.sqlQuoteNullable(zip));
            optionsMap.put("\\?Phone", AppUtils.sqlQuoteNullable(phone));
            optionsMap.put("\\?Fax", AppUtils.sqlQuoteNullable(fax));
            optionsMap.put("\\?Email", AppUtils.sqlQuoteNullable(email));
            optionsMap.put("\\?ContactPerson", AppUtils.sqlQuoteNullable(contactPerson));
            optionsMap.put("\\?CustomerStatus", String.valueOf(customerStatus));
            optionsMap.put("\\?CustomerID", String.valueOf(customerId));

            appMain.dataService.executeNamedQuery("clsAddEditCustomer_UpdateExistingCustomer", optionsMap);
            // Runs only when the named query returned without throwing, because both calls share
            // one try block; on a failure the exception is just logged and RtCstAddChgDetail is
            // left untouched.
            updateCustomer();
        } catch (Exception ex) {
            FileLogger.logException("updateExistingCustomer", ex, CustomerRepo.class.getSimpleName());
        } finally {
            optionsMap.clear();
        }
    }

    /**
     * This method is used to update the customer details in the table RtCstAddChgDetail.
     */
    public void updateCustomer() {
        LinkedHashMap optionsMap = new LinkedHashMap();
        try {
            // These checks overwrite the fields, not local copies, so later reads see the change.
            // For example, categoryCode2 set to "" is both written and kept as "0".
            if (geoCodeX == null || geoCodeX.length() == 0) {
                geoCodeX = "0";
            }
            if (geoCodeY == null || geoCodeY.length() == 0) {
                geoCodeY = "0";
            }
            if (categoryCode1 == null || categoryCode1.length() == 0) {
                categoryCode1 = "0";
            }
            if (categoryCode2 == null || categoryCode2.length() == 0) {
                categoryCode2 = "0";
            }
            if (categoryCode3 == null || categoryCode3.length() == 0) {
                categoryCode3 = "0";
            }
            if (categoryCode5 == null || categoryCode5.length() == 0) {
                categoryCode5 = "0";
            }
            if (categoryCode6 == null || categoryCode6.length() == 0) {
                categoryCode6 = "0";
            }

            // Built by string concatenation, with customerId appended unquoted: a customer with id
            // 15 updates only rows WHERE CstID = 15. customerStatus, categoryType and
            // disableReason are not part of this update.
            String queryString = "UPDATE RtCstAddChgDetail SET CustomerName = " + AppUtils.sqlQuoteNullable(customerName) +
                    ", Address1 = " + AppUtils.sqlQuoteNullable(address1) +
                    ", Address2 = " + AppUtils.sqlQuoteNullable(address2) +
                    ", Address3 = " + AppUtils.sqlQuoteNullable(address3) +
                    ", Address4 = " + AppUtils.sqlQuoteNullable(address4) +
                    ", City = " + AppUtils.sqlQuoteNullable(city) +
                    ", State = " + AppUtils.sqlQuoteNullable(state) +
                    ", Zip = " + AppUtils.sqlQuoteNullable(zip) +
                    ", Phone = " + AppUtils.sqlQuoteNullable(phone) +
                    ",  Fax = " + AppUtils.sqlQuoteNullable(fax) +
                    ",  Email = " + AppUtils.sqlQuoteNullable(email) +
                    ", ContactPerson = " + AppUtils.sqlQuoteNullable(contactPerson) +
                    ",  GeoCodeX=" + AppUtils.sqlQuoteNullable(geoCodeX) +
                    ", GeoCodeY=" + AppUtils.sqlQuoteNullable(geoCodeY) +
                    ", IDNumber=" + AppUtils.sqlQuoteNullable(idNumber) +
                    ", HierarchyCode=" + AppUtils.sqlQuoteNullable(hierarchyCode) +
                    ", DateOfBirth=" + AppUtils.sqlQuoteNullable(dateOfBirth) +
                    ", CategoryCode1=" + AppUtils.sqlQuoteNullable(categoryCode1) +
                    ", CategoryCode2=" + AppUtils.sqlQuoteNullable(categoryCode2) +
                    ", CategoryCode3=" + AppUtils.sqlQuoteNullable(categoryCode3) +
                    ", CategoryCode5=" + AppUtils.sqlQuoteNullable(categoryCode5) +
                    ", CategoryCode6=" + AppUtils.sqlQuoteNullable(categoryCode6) +
                    ", ApplyConditionalDiscount=" + AppUtils.sqlQuoteNullable(applyConditionalDiscount) +
                    ", AreaType=" + AppUtils.sqlQuoteNullable(areaType) +
                    "  WHERE CstID = " + customerId;

            appMain.dataService.executeSql(queryString);

        } catch (Exception ex) {
            FileLogger.logException("updateNewCustomer", ex, CustomerRepo.class.getSimpleName());
        } finally {
            optionsMap.clear();
        }
    }

    /**
     * This method is used to add a new customer record to the database.
     *
     * @param isNew - not used.
     * @return - the highest new customer id after the insert, or 0 on failure.
     */
    public int addCustomer(boolean isNew) {
        LinkedHashMap optionsMap = new LinkedHashMap();
        // Stays 0 until the post-insert lookup runs. The catch returns 0 directly, and the finally
        // block still clears the map before that return.
        int autoId = 0;
        try {
            // Only the geo codes are defaulted here; empty category codes are inserted as they
            // are, unlike in updateCustomer.
            if (geoCodeX == null || geoCodeX.length() == 0) {
                geoCodeX = "0";
            }
            if (geoCodeY == null || geoCodeY.length() == 0) {
                geoCodeY = "0";
            }

            // Joins the salesman code, the route key and the next new id. With code "S1", route
            // key 7 and a current maximum of 41, getMaxNewCustomerId gives 42 and the code is
            // "S1-7-42"; if that lookup fails it gives 0 and the code ends in "-0".
            String customerCode = SalesmanSession.getSalesmanCode() + "-" + RouteControl.getRouteKey() + "-" + getMaxNewCustomerId();
            // Thirty columns are paired with thirty values in the same order, so adding or moving
            // a column means changing both lists. RouteKey, categoryType, customerId and
            // customerStatus are appended as unquoted numbers.
            String queryString = "INSERT INTO RtCstAddChgDetail ( " +
                    " RouteKey, TypeCode, CustomerID, CustomerName, Address1, Address2, Address3," +
                    "Address4, City, State, Zip, Phone, Fax, Email, ContactPerson, DisableReason, CustomerStatus, CustomerCode," +
                    "GeoCodeX,GeoCodeY,IDNumber,HierarchyCode,DateOfBirth, CategoryCode1, CategoryCode2, CategoryCode3, CategoryCode5," +
                    "CategoryCode6, ApplyConditionalDiscount, AreaType ) " +
                    "VALUES (" +
                    RouteControl.getRouteKey() + "," +
                    categoryType + "," +
                    customerId + "," +
                    AppUtils.sqlQuoteNullable(customerName) + "," +
                    AppUtils.sqlQuoteNullable(address1) + "," +
                    AppUtils.sqlQuoteNullable(address2) + "," +
                    AppUtils.sqlQuoteNullable(address3) + "," +
                    AppUtils.sqlQuoteNullable(address4) + "," +
                    AppUtils.sqlQuoteNullable(city) + "," +
                    AppUtils.sqlQuoteNullable(state) + "," +
                    AppUtils.sqlQuoteNullable(zip) + "," +
                    AppUtils.sqlQuoteNullable(phone) + "," +
                    AppUtils.sqlQuoteNullable(fax) + "," +
                    AppUtils.sqlQuoteNullable(email) + "," +
                    AppUtils.sqlQuoteNullable(contactPerson) + "," +
                    AppUtils.sqlQuoteNullable(disableReason) + "," +
                    customerStatus + "," +
                    AppUtils.sqlQuoteNullable(customerCode) + "," +
                    AppUtils.sqlQuoteNullable(geoCodeX) + ", " +
                    AppUtils.sqlQuoteNullable(geoCodeY) + ", " +
                    AppUtils.sqlQuoteNullable(idNumber) + ", " +
                    AppUtils.sqlQuoteNullable(hierarchyCode) + ", " +
                    AppUtils.sqlQuoteNullable(dateOfBirth) + ", " +
                    AppUtils.sqlQuoteNullable(categoryCode1) + ", " +
                    AppUtils.sqlQuoteNullable(categoryCode2) + ", " +
                    AppUtils.sqlQuoteNullable(categoryCode3) + ", " +
                    AppUtils.sqlQuoteNullable(categoryCode5) + ", " +
                    AppUtils.sqlQuoteNullable(categoryCode6) + ", " +
                    AppUtils.sqlQuoteNullable(applyConditionalDiscount) + "," +
                    AppUtils.sqlQuoteNullable(areaType) + ") ";

            appMain.dataService.executeSql(queryString);

            // Queried again after the insert: if the new row raises the stored maximum to 42, this
            // gives 43 and the method returns 42.
            autoId = getMaxNewCustomerId();

        } catch (Exception ex) {
            FileLogger.logException("addUpdateCustomer", ex, CustomerRepo.class.getSimpleName());
            return 0;
        } finally {
            optionsMap.clear();
        }
        // getMaxNewCustomerId catches its own errors and returns 0, so a failed lookup after a
        // successful insert makes this return -1 rather than 0.
        return autoId - 1;
    }

    /**
     * Method is used to insert or update the category code of the current customer for a type code.
     *
     * @param categoryCode - the category code
     * @param typeCode     - the type code
     */
    public void saveCustomerType(int categoryCode, Integer typeCode) {

        LinkedHashMap<String, String> optionsMap = new LinkedHashMap<>();
        try {

            int newCustomerId;
            try {
                // Finds the stored id for the session customer; the value decides, further down,
                // between the insert and the update query.
                newCustomerId = getExistingCustomerId();

                optionsMap.put("\\?RouteKey", Integer.toString(RouteControl.getRouteKey()));
                // The id, name and code come from CustomerSession, not from this object's fields.
                optionsMap.put("\\?CustomerID", Integer.toString(CustomerSession.getCustomerId()));
                optionsMap.put("\\?CustomerName", AppUtils.sqlQuoteNullable(CustomerSession.getCustomerName()));
                optionsMap.put("\\?CustomerCode", AppUtils.sqlQuoteNullable(CustomerSession.getCustomerCode()));
                optionsMap.put("\\?CategoryCode", Integer.toString(categoryCode));
                optionsMap.put("\\?CstID", Integer.toString(newCustomerId));
                // typeCode is an Integer, so a null value throws NullPointerException on unboxing
                // here; the catch below logs it and returns without writing anything.
                optionsMap.put("\\?TypeCode", Integer.toString(typeCode));

            } catch (Exception ex) {
                FileLogger.logException("UpdateNewCustomer", ex, CustomerRepo.class.getSimpleName());
                return;
            }

            // Failures of the insert or update are ignored.
            try {
                // Zero, whether from no stored row or from a failed lookup, selects the insert;
                // any other id is passed as CstID to the update.
                if (newCustomerId == 0) {
                    appMain.dataService.executeNamedQuery("clsAddEditCustomer_InsertNewCustomerByTypeCode", optionsMap);
                } else {
                    appMain.dataService.executeNamedQuery("clsAddEditCustomer_UpdateNewCustomerByTypeCode", optionsMap);
                }
            } catch (Exception ex) {
            }

        } finally {
            // Runs on every path, including the early return inside the first inner catch.
            optionsMap.clear();
        }


    }

    /**
     * This method is used to get the type code details
     *
     * @param typeCode - the type code.
     * @return -the category code of the inputted type code.
     */
    public int getCategoryCode(int typeCode) {

        LinkedHashMap optionsMap = new LinkedHashMap();
        // Stays 0 when the query text is null or empty; Integer.parseInt throws
        // NumberFormatException on a null or non-numeric scalar, which is logged and also leaves
        // 0.
        int newCategoryCode = 0;
        try {

            // Looks up the current customer from CustomerSession, not the customerId field.
            optionsMap.put("\\?CstID", Integer.toString(CustomerSession.getCustomerId()));
            optionsMap.put("\\?TypeCode", Integer.toString(typeCode));

            String sqlStatement = appMain.dataService.getNamedQueryWithParams("clsAddEditCustomer_GetCategoryTypeCode", optionsMap);

            if (sqlStatement != null && !sqlStatement.equals("")) {
                newCategoryCode = Integer.parseInt(appMain.dataService.executeScalarString(sqlStatement));
            }

        } catch (Exception e) {
            FileLogger.logException("getCategoryCode", e, CustomerRepo.class.getSimpleName());
        }
        return newCategoryCode;
    }

    /**
     * This method is used to get the size of a level of the customer hierarchy.
     *
     * @param typeCode - the hierarchy level (1 or 2).
     * @return - the size of that level, or 0.
     */
    public int getHierarchyTypeSize(int typeCode) {

        // Only typeCode 1 and 2 have queries; any other value leaves queryStr empty, skips the
        // database call and returns 0.
        int hierarchySize = 0;

        try {

            String queryStr = "";


            // Both levels are read from the RtHierarchyStructure row whose Hierarchy_Name is
            // CUSTOMER.
            if (typeCode == 1)
                queryStr = "select Level1_Size from RtHierarchyStructure where Hierarchy_Name='CUSTOMER'";
            else if (typeCode == 2)
                queryStr = "select Level2_Size from RtHierarchyStructure where Hierarchy_Name='CUSTOMER'";

            if (!queryStr.equals(""))
                hierarchySize = Integer.parseInt(appMain.dataService.executeScalarString(queryStr));

        } catch (Exception ex) {
            FileLogger.logException("getCustomerHierarchyTypeSize", ex, CustomerRepo.class.getSimpleName());
        }

        return hierarchySize;
    }

    /**
     * This method is used to get the next new customer id.
     *
     * @return - the highest new customer id plus one, or 0 on failure.
     */
    public final int getMaxNewCustomerId() {

        // The result is one above the scalar: "41" gives 42. A null or empty query text, a
        // non-numeric scalar or any other exception leaves 0, which callers cannot tell apart from
        // a stored value of -1.
        int maxCustomerID = 0;
        try {
            String queryStr = appMain.dataService.getNamedQuery("clsAddEditCustomer_GetMaxNewCustomerID");

            if (queryStr != null && !queryStr.equals("")) {
                maxCustomerID = Integer.parseInt(appMain.dataService.executeScalarString(queryStr)) + 1;
            }

        } catch (Exception ex) {
            FileLogger.logException("getMaxNewCustomerID", ex, CustomerRepo.class.getSimpleName());
        }
        return maxCustomerID;
    }

    /**
     * This method is used to get the customer details
     *
     * @param customerId - the customer id
     * @return - the cursor details of the customer.
     */
    public Cursor getNewCustomerData(int customerId) {

        // Returns null when the query text is empty or anything throws; a returned cursor is not
        // closed here, so the caller must close it.
        Cursor dataCursor = null;
        LinkedHashMap optionsMap = new LinkedHashMap();

        try {
            // The parameter shadows the customerId field, so the query uses the argument, not this
            // object's id.
            optionsMap.put("\\?CstID", Integer.toString(customerId));
            String queryStr = appMain.dataService.getNamedQueryWithParams("clsAddEditCustomer_AddUpdateCustomer_GetNewCustomerWithID_V1", optionsMap);

            // A null query text makes equals throw NullPointerException, which the catch logs,
            // leaving the result null.
            if (!queryStr.equals(""))

                dataCursor = appMain.dataService.rawQuery(queryStr, null);

        } catch (Exception ex) {
            FileLogger.logException("getNewCustomerData", ex, CustomerRepo.class.getSimpleName());
        }
        return dataCursor;
    }

    /**
     * This method is used to update the visit key
     *
     * @param visitKey - the visit key of the customer.
     */
    public void updateVisitKey(int visitKey) {

        LinkedHashMap<String, String> optionsMap = new LinkedHashMap<>();
        try {

            // Only the visit key is passed, so the named query alone decides which rows receive
            // it.
            optionsMap.put("\\?VisitKey", Integer.toString(visitKey));
            appMain.dataService.executeNamedQuery("clsAddEditCustomer_updateVisitKey", optionsMap);
        } catch (Exception ex) {
            FileLogger.logException("updateVisitKey", ex, CustomerRepo.class.getSimpleName());
        }
    }

    /**
     * This method is used to get the customer id to add new details.
     * @return - the customer id.
     */
    public final int getExistingCustomerId() {
        LinkedHashMap<String, String> optionsMap = new LinkedHashMap<>();
        int existingCustId = 0;
        try {

            // Uses the current customer id from CustomerSession. 0 is returned both when the lookup
            // fails and when the stored value is 0.
            optionsMap.put("\\?CstID", Integer.toString(CustomerSession.getCustomerId()));
            String sqlStatment = appMain.dataService.getNamedQueryWithParams("clsAddEditCustomer_GetNewCustomerID", optionsMap);

            if (sqlStatment != null && !sqlStatment.equals("")) {
                // saveCustomerType reads a zero result as "no stored row" and inserts; a
                // non-numeric scalar is logged and also yields 0.
                existingCustId = Integer.parseInt(appMain.dataService.executeScalarString(sqlStatment));
            }
        } catch (Exception e) {
            FileLogger.logException("getExistingCustomerId", e, CustomerRepo.class.getSimpleName());
        }
        return existingCustId;
    }
}
