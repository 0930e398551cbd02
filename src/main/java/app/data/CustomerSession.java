/*
 * Keeps the currently selected customer in static fields and fills them from the local database
 * through the application's dataService. Constructing an instance resets most of those fields and
 * supplies the app handle that the instance query methods need; loadCustomerDetails then reads the
 * RtCustomer row, the exclusion, survey and task key lists, and the location parameters with their
 * per-customer overrides, in that order. The survey and task queries match on the hierarchy and
 * category fields, so they depend on the row being loaded first. The static helpers reach the
 * database through a passed Context, and several of them (today's invoices, geo code writes,
 * points) act on whichever customer id was loaded last. Query methods catch exceptions, log them
 * through FileLogger and fall back to a default such as 0, "", false or null.
 */
package app.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import app.util.AppSettings;
import app.util.AppUtils;
import app.util.FileLogger;

import com.evdenor.xnapppresales.common.XnappPreSalesMain;
import com.evdenor.xnapppresales.structures.CustomerDetails;
import com.evdenor.xnappsales.ulph.R;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * All state is static, so the app holds one current customer at a time and every caller reads the
 * same values through the static getters, with or without an instance. An instance is needed only
 * for the methods that use the app field: loadCustomerDetails, the three key queries and
 * getAverageSales.
 */
public class CustomerSession {

    /**
     * Zero after construction; set from RtCustomer.CustomerID by loadCustomerDetails and read
     * through getCustomerId by queryCustomerTaskKeys, getTodaysInvoices, updateCustomerGeoCode,
     * saveCustomerGeoCode and updateCustomerPoints, which all act on this id.
     */
    public static int customerId;
    public static String customerCode;
    public static String customerName;
    public static String address1;
    public static String address2;
    public static String address3;
    public static String city;
    public static String state;
    public static String zipCode;
    public static String phone;
    public static String fax;
    public static String email;
    public static String contactPerson;
    /**
     * Loaded through COALESCE(...,0), so a customer with no stored position reads as 0, 0.
     * updateCustomerGeoCode and saveCustomerGeoCode write new coordinates to the database without
     * changing these two fields.
     */
    public static double geoCodeX;
    public static double geoCodeY;
    /**
     * Status, mode, type and level columns are read as int and narrowed to byte, so a stored value
     * outside -128..127 wraps; for example 200 becomes -56.
     */
    public static byte customerStatus;
    public static byte secondaryStatus;
    public static byte officeAccount;
    public static byte salesMode;
    public static byte paymentType;
    public static byte priceLevel;
    /**
     * The key columns are wrapped in COALESCE(...,0), so 0 here means either that no key is stored
     * or that no customer has been loaded.
     */
    public static int authorizedItemListKey;
    public static int customerPricingKey;
    public static int salesPromotionKey;
    public static int returnPromotionKey;
    public static int surveyKey;
    /**
     * Only MessageKey1 and MessageKey2 are kept in fields; getMessageKey returns messageKey1 and
     * getMessageKey2 returns messageKey2.
     */
    public static int messageKey1;
    public static int messageKey2;
    /** The name in the other language, shown as the outlet alias. */
    public static String customerNameA;
    public static String barcodeCheckDigit;
    /**
     * True when xoRetailerInfo has a row for the loaded customer: the left join yields
     * B.CustomerID or 0, and any non-zero value sets the flag. The constructor does not reset it,
     * so it keeps the previous customer's value until the next successful load.
     */
    public static boolean isRetailerCustomerFlag;
    public static byte isTaxable;
    public static String taxId;
    public static String billToCustomer;
    /**
     * Read without COALESCE, so it can be null, and the constructor does not reset it. The survey
     * and task key queries use it as the code that a mapping's hierarchy code must be a leading
     * part of.
     */
    public static String hierarchyCode;
    /**
     * The customer's nine category values; the survey and task queries compare each one with the
     * CategoryNumber that the mapping's category code resolves to. Like hierarchyCode, the
     * constructor leaves them untouched.
     */
    public static int categoryCode1;
    public static int categoryCode2;
    public static int categoryCode3;
    public static int categoryCode4;
    public static int categoryCode5;
    public static int categoryCode6;
    public static int categoryCode7;
    public static int categoryCode8;
    public static int categoryCode9;
    /**
     * Taken from the RtCustomerPriceMarkup row with ActiveIndicator = 1, or 0 when the customer
     * has no such row.
     */
    public static double markupPercentage;
    /**
     * Comma-separated ExclusionKey integers from queryExclusionKeys, for example "3,7", or "" when
     * none match.
     */
    public static String exclusionKeys;
    /**
     * Values resolved per parameter id by the second query in loadCustomerDetails: the customer's
     * own value when RtCustomerParameters has one, else the location default. Each stays at the
     * constructor's 0 when no row for its id comes back.
     */
    public static byte parameter101;
    public static byte parameter103;
    public static byte parameter104;
    public static byte parameter105;
    public static byte parameter108;
    public static byte parameter109;
    public static byte parameter118;
    public static byte parameter120;
    public static int parameter131;
    public static byte parameter169;

    /**
     * Static, so each new instance replaces the context stored by the previous one;
     * loadCustomerDetails uses it to read the English label resource for the language test.
     */
    public static Context context;
    /**
     * Filled only when LocationConfig.getSurveyMode() returns 1; otherwise it keeps the "" set by
     * the constructor.
     */
    public static String surveyKeys;
    /**
     * Refreshed by every loadCustomerDetails call but, unlike surveyKeys, not cleared by the
     * constructor.
     */
    public static String customerTaskKeys;

    /**
     * The cast throws ClassCastException when the application object is not an XnappPreSalesMain.
     * Instance methods reach the database only through its dataService.
     */
    public XnappPreSalesMain app;

    /**
     * Besides storing the context and app, resets the per-customer statics to 0 or "" so values of
     * a previous customer don't carry into a new load. hierarchyCode, the nine category codes,
     * isRetailerCustomerFlag and customerTaskKeys are left as they were.
     */
    public CustomerSession(Context context) {
        CustomerSession.context = context;
        this.app = (XnappPreSalesMain) context.getApplicationContext();

        customerId = 0;
        customerCode = "";
        customerName = "";
        address1 = "";
        address2 = "";
        address3 = "";
        city = "";
        state = "";
        zipCode = "";
        phone = "";
        fax = "";
        email = "";
        contactPerson = "";
        geoCodeX = 0;
        geoCodeY = 0;
        customerStatus = 0;
        salesMode = 0;
        paymentType = 0;
        priceLevel = 0;
        authorizedItemListKey = 0;
        customerPricingKey = 0;
        salesPromotionKey = 0;
        returnPromotionKey = 0;
        surveyKey = 0;
        surveyKeys = "";
        messageKey1 = 0;
        messageKey2 = 0;
        customerNameA = "";
        barcodeCheckDigit = "";
        officeAccount = 0;
        taxId = "";
        billToCustomer = "";
        exclusionKeys = "";
        markupPercentage = 0;
        isTaxable = 0;
        parameter101 = 0;
        parameter103 = 0;
        parameter104 = 0;
        parameter105 = 0;
        parameter108 = 0;
        parameter109 = 0;
        secondaryStatus = 0;
        parameter118 = 0;
        parameter120 = 0;
        parameter131 = 0;
        parameter169 = 0;
    }

    /**
     * Fills the statics for custId in a fixed order: the RtCustomer row, then the exclusion keys,
     * then the survey and task lists that depend on its hierarchy and category values, then the
     * location parameters with per-customer overrides. It returns nothing; callers read results
     * through the getters. An exception ends the load at that step, leaving fields already set in
     * place and the rest with their earlier values.
     */
    public void loadCustomerDetails(int custId) {
        Cursor cur = null;
        LinkedHashMap<String, String> replaceVal = new LinkedHashMap<>();
        // The customer query left-joins xoRetailerInfo and the active markup row, so the customer
        // row still comes back when either is missing. COALESCE turns null address, contact and
        // key columns into '' or 0, while CustomerCode, CustomerName, HierarchyCode and the
        // category codes are read as stored. If the join yields several rows, only the first is
        // read.
        try {
            //Load Customer Details
            String sql = "SELECT A.CustomerID, " // CustomerID - 0
                    + "CustomerCode, " // CustomerCode - 1
                    + "CustomerName, " // CustomerName - 2
                    + "COALESCE(CustomerNameA, CustomerName) AS CustomerNameA, " // CustomerNameA - 3
                    + "COALESCE(Address1,'') AS Address1, " //Address1 - 4
                    + "COALESCE(Address2,'') AS Address2, " // Address2 - 5
                    + "COALESCE(Address3,'') AS Address3, " // Address3 - 6
                    + "COALESCE(City,'') AS City,  " // City - 7
                    + "COALESCE(State,'') AS State, " // State - 8
                    + "COALESCE(Zip,'') AS Zip, " // Zip Code - 9
                    + "COALESCE(Phone,'') AS Phone, " // Phone - 10
                    + "COALESCE(Fax,'') AS Fax,  " // Fax - 11
                    + "COALESCE(Email,'') AS Email, " // Email - 12
                    + "COALESCE(ContactPerson,'') AS ContactPerson, " // ContactPerson - 13
                    + "CategoryCode1," // CategoryCode1 - 14
                    + "CategoryCode2," // CategoryCode2 - 15
                    + "CategoryCode3, " // CategoryCode3 - 16
                    + "CategoryCode4," // CategoryCode4 - 17
                    + "CategoryCode5," // CategoryCode5 - 18
                    + "CategoryCode6," // CategoryCode6 - 19
                    + "CategoryCode7," // CategoryCode7 - 20
                    + "CategoryCode8," // CategoryCode8 - 21
                    + "CategoryCode9, " // CategoryCode9 - 22
                    + "COALESCE(GeoCodeX, 0) AS GeoCodeX,  " // GeoCodeX - 23
                    + "COALESCE(GeoCodeY, 0) AS GeoCodeY, " // GeoCodeY - 24
                    + "CustomerStatus," // Customer Status - 25
                    + "OfficeAccount, " // OfficeAccount - 26
                    + "SalesMode, " // Sales Mode - 27
                    + "PaymentType, " // Payment Type - 28
                    + "CustomerPriceLevel, " // Price Level - 29
                    + "COALESCE(AuthorizedItemListKey,0) AS AuthorizedItemListKey,  " // Authorized Item List Key - 30
                    + "COALESCE(CustomerPricingKey,0) AS CustomerPricingKey, " // Customer Pricing Key - 31
                    + "COALESCE(SalesPromotionKey,0) AS SalesPromotionKey, " // Sales Promotion Key - 32
                    + "COALESCE(ReturnPromotionkey,0) AS ReturnPromotionkey, " // Return Promotion Key - 33
                    + "COALESCE(SurveyKey,0) AS SurveyKey, " // Survey Key - 34
                    + "COALESCE(MessageKey1,0) AS MessageKey1, " // MessageKey1 - 35
                    + "COALESCE(MessageKey2,0) AS MessageKey2, " // MessageKey2 - 36
                    + "COALESCE(MessageKey3,0) AS MessageKey3, " // MessageKey3 - 37
                    + "COALESCE(MessageKey4,0) AS MessageKey4, " // MessageKey4 - 38
                    + "COALESCE(BarcodeCheckDigit,'') AS BarcodeCheckDigit, " // CheckDigit -39
                    + "COALESCE(TotalCreditLimit,0) AS TotalCreditLimit,  " // 40
                    + "COALESCE(TotalBalanceDue,0) AS TotalBalanceDue, " // 41
                    + "COALESCE(IsTaxable,0) AS IsTaxable, " // 42
                    + "COALESCE(TaxID,'') AS TaxID, " // 43
                    + "PointsAccumulated,  " // 44
                    + "COALESCE(RunRate, 0) AS RunRate, " // 45
                    + "COALESCE(BillToCustomer,'') AS BillToCustomer, " // 46
                    + "HierarchyCode, " // 47
                    + "EANNumber, " //48
                    + "COALESCE(B.CustomerID, 0) As RetailerCustomerID,  " //49
                    + "COALESCE(CPM.markupPercentage,0) AS markupPercentage " //50
                    + " FROM RtCustomer AS A"
                    + " LEFT OUTER JOIN xoRetailerInfo AS B ON A.CustomerID = B.CustomerID "
                    + " LEFT OUTER JOIN RtCustomerPriceMarkup AS CPM ON CPM.CustomerID = A.CustomerID AND CPM.ActiveIndicator = 1"
                    + " WHERE A.CustomerID = " + custId;

            if (sql != null && !sql.equals("")) {
                cur = app.dataService.rawQuery(sql, null);
            }

            // These locals shadow the static customerName and customerNameA fields and hold column
            // names, not values. They start swapped, so for any non-English language the displayed
            // name comes from the CustomerNameA column and the alias from CustomerName.
            String language = AppSettings.language, customerName = "CustomerNameA", customerNameA = "CustomerName";
            // A null, empty or English setting, compared ignoring case with the LblText_English
            // resource, restores the direct mapping. The null test runs first, so equalsIgnoreCase
            // is never called on a null language.
            if (language == null || language.length() == 0 || AppSettings.language.equalsIgnoreCase(context.getString(R.string.LblText_English))) {
                customerName = "CustomerName";
                customerNameA = "CustomerNameA";
            }

            if (cur != null) {
                // When no RtCustomer row has this id the block is skipped and the fields keep the
                // constructor's defaults, yet the survey, task and parameter queries below still
                // run.
                if (cur.moveToFirst()) {
                    setCustomerId(cur.getInt(cur.getColumnIndex("CustomerID")));
                    setCustomerCode(cur.getString(cur.getColumnIndex("CustomerCode")));
                    // The query selects COALESCE(CustomerNameA, CustomerName) as CustomerNameA, so
                    // a customer without a second-language name shows the plain name in both
                    // fields, whichever way the language test went.
                    setCustomerName(cur.getString(cur.getColumnIndex(customerName)));
                    // Qualified with the class name because the local customerNameA, which holds a
                    // column name, hides the static field here.
                    CustomerSession.customerNameA = cur.getString(cur.getColumnIndex(customerNameA));
                    setAddress1(cur.getString(cur.getColumnIndex("Address1")));
                    setAddress2(cur.getString(cur.getColumnIndex("Address2")));
                    setAddress3(cur.getString(cur.getColumnIndex("Address3")));
                    setCity(cur.getString(cur.getColumnIndex("City")));
                    setState(cur.getString(cur.getColumnIndex("State")));
                    setZipCode(cur.getString(cur.getColumnIndex("Zip")));
                    setPhone(cur.getString(cur.getColumnIndex("Phone")));
                    setFax(cur.getString(cur.getColumnIndex("Fax")));
                    setEmail(cur.getString(cur.getColumnIndex("Email")));
                    setContactPerson(cur.getString(cur.getColumnIndex("ContactPerson")));
                    setGeoCodeX(cur.getDouble(cur.getColumnIndex("GeoCodeX")));
                    setGeoCodeY(cur.getDouble(cur.getColumnIndex("GeoCodeY")));
                    // Narrowed to byte like the other status columns below; a stored 300 would
                    // arrive as 44.
                    customerStatus = (byte) cur.getInt(cur.getColumnIndex("CustomerStatus"));
                    //Set Office Account
                    officeAccount = ((byte) cur.getInt(cur.getColumnIndex("OfficeAccount")));
                    salesMode = (byte) cur.getInt(cur.getColumnIndex("SalesMode"));
                    paymentType = (byte) cur.getInt(cur.getColumnIndex("PaymentType"));
                    priceLevel = (byte) cur.getInt(cur.getColumnIndex("CustomerPriceLevel"));
                    authorizedItemListKey = cur.getInt(cur.getColumnIndex("AuthorizedItemListKey"));
                    customerPricingKey = cur.getInt(cur.getColumnIndex("CustomerPricingKey"));
                    salesPromotionKey = cur.getInt(cur.getColumnIndex("SalesPromotionKey"));
                    returnPromotionKey = cur.getInt(cur.getColumnIndex("ReturnPromotionkey"));
                    surveyKey = (cur.getInt(cur.getColumnIndex("SurveyKey")));
                    messageKey1 = cur.getInt(cur.getColumnIndex("MessageKey1"));
                    messageKey2 = cur.getInt(cur.getColumnIndex("MessageKey2"));
                    cur.getInt(cur.getColumnIndex("MessageKey3"));
                    cur.getInt(cur.getColumnIndex("MessageKey4"));
                    barcodeCheckDigit = cur.getString(cur.getColumnIndex("BarcodeCheckDigit"));
                    cur.getDouble(cur.getColumnIndex("TotalCreditLimit"));
                    cur.getDouble(cur.getColumnIndex("TotalBalanceDue"));
                    isTaxable = ((byte) cur.getInt(cur.getColumnIndex("IsTaxable")));
                    taxId = cur.getString(cur.getColumnIndex("TaxID"));
                    cur.getShort(cur.getColumnIndex("PointsAccumulated"));
                    cur.getShort(cur.getColumnIndex("RunRate"));
                    billToCustomer = cur.getString(cur.getColumnIndex("BillToCustomer"));
                    hierarchyCode = cur.getString(cur.getColumnIndex("HierarchyCode"));
                    categoryCode1 = cur.getInt(cur.getColumnIndex("CategoryCode1"));
                    categoryCode2 = cur.getInt(cur.getColumnIndex("CategoryCode2"));
                    categoryCode3 = cur.getInt(cur.getColumnIndex("CategoryCode3"));
                    categoryCode4 = cur.getInt(cur.getColumnIndex("CategoryCode4"));
                    categoryCode5 = cur.getInt(cur.getColumnIndex("CategoryCode5"));
                    categoryCode6 = cur.getInt(cur.getColumnIndex("CategoryCode6"));
                    categoryCode7 = cur.getInt(cur.getColumnIndex("CategoryCode7"));
                    categoryCode8 = cur.getInt(cur.getColumnIndex("CategoryCode8"));
                    categoryCode9 = cur.getInt(cur.getColumnIndex("CategoryCode9"));
                    // Runs inside the row block, so exclusion keys refresh only when the customer
                    // exists; it takes custId directly rather than the field just set.
                    exclusionKeys = queryExclusionKeys(custId);
                    cur.getString(cur.getColumnIndex("EANNumber"));
                    // Any non-zero RetailerCustomerID sets the flag, and the COALESCE in the query
                    // turns a missing retailer row into 0, which leaves it false.
                    isRetailerCustomerFlag = cur.getInt(cur.getColumnIndex("RetailerCustomerID")) != 0;
                    markupPercentage = cur.getDouble(cur.getColumnIndex("markupPercentage"));
                }
                cur.close();
            }
            // Placed after the row block because queryCustomerSurveyKeys reads getHierarchyCode
            // and the nine category getters; moved earlier, it would match against the previous
            // customer's values.
            if (LocationConfig.getSurveyMode() == 1) {
                surveyKeys = queryCustomerSurveyKeys();
            }
            // Has the same ordering need as the survey keys and also reads getCustomerId.
            customerTaskKeys = queryCustomerTaskKeys();

            //Load Customer Parameters
            sql = "SELECT COALESCE(B.ParameterID, A.ParameterID) AS ParameterID, COALESCE(B.ParameterValue, A.ParameterValue) AS ParameterValue " +
                    "FROM RtLocationParameters  AS A LEFT JOIN RtCustomerParameters AS B ON A.ParameterID = B.ParameterID AND B.CustomerID = "
                    + custId;

            // The parameter query starts from RtLocationParameters and left-joins this customer's
            // overrides, so each location row comes back with the customer value when one exists.
            // Example: location value 1 and customer value 0 for id 103 give parameter103 = 0;
            // with no customer row it is 1. An id that exists only in RtCustomerParameters is not
            // returned.
            if (sql != null && !sql.equals("")) {
                cur = app.dataService.rawQuery(sql, null);
            }
            if (cur != null) {
                if (cur.moveToFirst()) {
                    do {

                        // Only ids 101, 103, 104, 105, 108, 109, 118, 120, 131 and 169 are stored;
                        // any other id leaves the fields as they are. If an id appears in several
                        // rows, the last one read wins.
                        switch (cur.getInt(cur.getColumnIndex("ParameterID"))) {

                            case 101:
                                parameter101 = (byte) cur.getInt(cur.getColumnIndex("ParameterValue"));
                                break;
                            case 102:
                                cur.getInt(cur.getColumnIndex("ParameterValue"));
                                break;
                            case 103:
                                parameter103 = (byte) cur.getInt(cur.getColumnIndex("ParameterValue"));
                                break;
                            case 104:
                                parameter104 = (byte) cur.getInt(cur.getColumnIndex("ParameterValue"));
                                break;
                            case 105:
                                parameter105 = (byte) cur.getInt(cur.getColumnIndex("ParameterValue"));
                                break;
                            case 106:
                                cur.getInt(cur.getColumnIndex("ParameterValue"));
                                break;
                            case 107:
                                cur.getInt(cur.getColumnIndex("ParameterValue"));
                                break;
                            case 108:
                                parameter108 = (byte) cur.getInt(cur.getColumnIndex("ParameterValue"));
                                break;
                            case 109:
                                parameter109 = (byte) cur.getInt(cur.getColumnIndex("ParameterValue"));
                                break;
                            case 112:
                                cur.getInt(cur.getColumnIndex("ParameterValue"));
                                break;
                            case 113:
                                cur.getInt(cur.getColumnIndex("ParameterValue"));
                                break;
                            case 114:
                                cur.getInt(cur.getColumnIndex("ParameterValue"));
                                break;
                            case 115:
                                cur.getInt(cur.getColumnIndex("ParameterValue"));
                                break;
                            case 116:
                                cur.getInt(cur.getColumnIndex("ParameterValue"));
                                break;
                            case 117:
                                cur.getInt(cur.getColumnIndex("ParameterValue"));
                                break;
                            case 118:
                                parameter118 = (byte) cur.getInt(cur.getColumnIndex("ParameterValue"));
                                break;
                            case 119:
                                cur.getInt(cur.getColumnIndex("ParameterValue"));
                                break;
                            case 120:
                                parameter120 = (byte) cur.getInt(cur.getColumnIndex("ParameterValue"));
                                break;
                            case 121:
                                cur.getInt(cur.getColumnIndex("ParameterValue"));
                                break;
                            case 122:
                                cur.getInt(cur.getColumnIndex("ParameterValue"));
                                break;
                            case 123:
                                cur.getInt(cur.getColumnIndex("ParameterValue"));
                                break;
                            case 124:
                                cur.getInt(cur.getColumnIndex("ParameterValue"));
                                break;
                            case 125:
                                cur.getInt(cur.getColumnIndex("ParameterValue"));
                                break;
                            case 126:
                                cur.getInt(cur.getColumnIndex("ParameterValue"));
                                break;
                            case 127:
                                cur.getInt(cur.getColumnIndex("ParameterValue"));
                                break;
                            case 128:
                                cur.getInt(cur.getColumnIndex("ParameterValue"));
                                break;
                            case 129:
                                cur.getInt(cur.getColumnIndex("ParameterValue"));
                                break;
                            case 131: {
                                // The only parameter kept as a full int; the other stored ones are
                                // cast to byte and wrap outside -128..127.
                                parameter131 = cur.getInt(cur.getColumnIndex("ParameterValue"));
                                break;
                            }
                            case 169:
                                parameter169 = (byte) cur.getInt(cur.getColumnIndex("ParameterValue"));
                                break;
                        }
                    } while (cur.moveToNext());
                }
            }
            cur.close();
        } catch (Exception ex) {
            // One catch covers the whole load, so a failure in the parameter stage still leaves
            // the customer row and key lists already loaded.
            FileLogger.logException("getCustomerDetails", ex, CustomerSession.class.getSimpleName());
        } finally {
            try {
                replaceVal.clear();
            } catch (Exception e) {
                FileLogger.logException("getCustomerDetails 1", e, CustomerSession.class.getSimpleName());
            }
        }
    }

    /**
     * True when xoSOHeader holds at least one order for customerID whose TransactionDateTime has,
     * at characters 6 and 7, the same two-digit month that strftime('%m','now') gives. For text
     * shaped like yyyy-MM-dd..., SQLite's 1-based substr(...,6,2) picks the MM part. Any failure
     * is logged and gives false.
     */
    public static boolean isB2BCustomer(Context context, int customerID) {
        boolean isB2B = false;
        try {
            XnappPreSalesMain app = (XnappPreSalesMain) context.getApplicationContext();
            //build query
            String sql = "select Count(*) from xoSOHeader Where CustomerID = " + customerID + " AND substr(TransactionDateTime,6,2)  = strftime('%m','now')";
            if (!sql.equals("")) {
                // queryLong yields the COUNT(*) value; any count above zero is a match.
                if (app.dataService.queryLong(sql) > 0) {
                    isB2B = true;
                }
            }
        } catch (Exception ex) {
            FileLogger.logException("getB2BCustomerExist", ex, context.getClass().getSimpleName());
        }
        return isB2B;
    }

    /**
     * Checks the table the retailer flag is derived from, for any customerID, without loading that
     * customer into the session. False when no row exists or the query fails.
     */
    public static boolean hasRetailerCustomer(Context context, int customerID) {
        boolean isRetailerCustomer = false;
        try {
            XnappPreSalesMain app = (XnappPreSalesMain) context.getApplicationContext();
            //build query
            String sql = "SELECT COUNT(B.CustomerID) As RetailerCustomerCount FROM xoRetailerInfo AS B  Where B.CustomerID = " + customerID;
            if (!sql.equals("")) {
                if (app.dataService.queryLong(sql) > 0) {
                    isRetailerCustomer = true;
                }
            }
        } catch (Exception ex) {
            FileLogger.logException("getB2BCustomerExist", ex, context.getClass().getSimpleName());
        }
        return isRetailerCustomer;
    }

    /**
     * Builds the comma list of distinct survey keys whose mapping row fits the loaded customer:
     * the hierarchy test and all nine category tests must pass, and a null in a mapping column
     * passes that test for every customer. It reads only static fields, so it belongs after the
     * customer row is loaded.
     */
    public final String queryCustomerSurveyKeys() {
        String surveyKeys = "";
        Cursor cur = null;
        try {
            // The hierarchy test uses the mapping's code as the text and the customer's code, cut
            // to the same length, as the LIKE pattern, so it passes when the mapping code is a
            // leading part of the customer's. Example: customer 0105 with mapping 01 compares 01
            // with 01 and passes; mapping 02 fails; mapping 010599 is compared with 0105 and
            // fails. Each category test turns the mapping's code into a CategoryNumber through
            // RtCustomerCategory of the same type.
            String sql = "SELECT DISTINCT SurveyKey " +
                    "FROM xnCustomerSurveyMapping AS B " +
                    "LEFT OUTER JOIN RtCustomerCategory AS CC1 ON CC1.CategoryType  = 1 AND CC1.CategoryCode = B.CategoryCode1 " +
                    "LEFT OUTER JOIN RtCustomerCategory AS CC2 ON CC2.CategoryType  = 2 AND CC2.CategoryCode = B.CategoryCode2 " +
                    "LEFT OUTER JOIN RtCustomerCategory AS CC3 ON CC3.CategoryType  = 3 AND CC3.CategoryCode = B.CategoryCode3 " +
                    "LEFT OUTER JOIN RtCustomerCategory AS CC4 ON CC4.CategoryType  = 4 AND CC4.CategoryCode = B.CategoryCode4 " +
                    "LEFT OUTER JOIN RtCustomerCategory AS CC5 ON CC5.CategoryType  = 5 AND CC5.CategoryCode = B.CategoryCode5 " +
                    "LEFT OUTER JOIN RtCustomerCategory AS CC6 ON CC6.CategoryType  = 6 AND CC6.CategoryCode = B.CategoryCode6 " +
                    "LEFT OUTER JOIN RtCustomerCategory AS CC7 ON CC7.CategoryType  = 7 AND CC7.CategoryCode = B.CategoryCode7 " +
                    "LEFT OUTER JOIN RtCustomerCategory AS CC8 ON CC8.CategoryType  = 8 AND CC8.CategoryCode = B.CategoryCode8 " +
                    "LEFT OUTER JOIN RtCustomerCategory AS CC9 ON CC9.CategoryType  = 9 AND CC9.CategoryCode = B.CategoryCode9 " +
                    "WHERE (B.CustomerHierarchyCode LIKE SUBSTR(" + AppUtils.sqlQuoteNullable(getHierarchyCode()) + ", 1,length(B.CustomerHierarchyCode)) OR B.CustomerHierarchyCode IS NULL) " +
                    "AND (CC1.CategoryNumber  = " + getCategoryCode1() + " OR B.CategoryCode1 IS NULL) " +
                    "AND (CC2.CategoryNumber = " + getCategoryCode2() + " OR B.CategoryCode2 IS NULL) " +
                    "AND (CC3.CategoryNumber = " + getCategoryCode3() + " OR B.CategoryCode3 IS NULL) " +
                    "AND (CC4.CategoryNumber = " + getCategoryCode4() + " OR B.CategoryCode4 IS NULL) " +
                    "AND (CC5.CategoryNumber = " + getCategoryCode5() + " OR B.CategoryCode5 IS NULL) " +
                    "AND (CC6.CategoryNumber = " + getCategoryCode6() + " OR B.CategoryCode6 IS NULL) " +
                    "AND (CC7.CategoryNumber = " + getCategoryCode7() + " OR B.CategoryCode7 IS NULL) " +
                    "AND (CC8.CategoryNumber = " + getCategoryCode8() + " OR B.CategoryCode8 IS NULL) " +
                    "AND (CC9.CategoryNumber = " + getCategoryCode9() + " OR B.CategoryCode9 IS NULL)";

            if (!sql.equals("")) {
                cur = app.dataService.rawQuery(sql, null);
            }
            if (cur != null) {
                if (cur.moveToFirst()) {
                    do {
                        // Each key is followed by a comma; keys 4 and 9 give "4,9," before the
                        // trim.
                        surveyKeys = surveyKeys + cur.getString(cur.getColumnIndex("SurveyKey"));
                        surveyKeys += ",";
                    } while (cur.moveToNext());

                    // Trimmed only inside the moveToFirst branch, where at least one key was
                    // appended; an empty result stays "" and never reaches substring(0, -1), which
                    // would throw.
                    surveyKeys = surveyKeys.substring(0, surveyKeys.length() - 1);
                }
            }
        } catch (Exception ex) {
            FileLogger.logException("getCustomerSurveyKey", ex, CustomerSession.class.getSimpleName());
        } finally {
            // Closed in finally so the cursor is released on both the normal and the exception
            // path.
            if (cur != null) cur.close();
        }
        return surveyKeys;
    }

    /**
     * Uses the same matching as queryCustomerSurveyKeys over xnCustomerTaskMapping, with one more
     * test: the mapping's CustomerID must equal the loaded customer id or be null, so a row can
     * target one customer or all of them.
     */
    public final String queryCustomerTaskKeys() {
        String taskKeys = "";
        Cursor cur = null;
        try {
            String sql = "SELECT DISTINCT TaskKey " +
                    "FROM xnCustomerTaskMapping AS B " +
                    "LEFT OUTER JOIN RtCustomerCategory AS CC1 ON CC1.CategoryType  = 1 AND CC1.CategoryCode = B.CategoryCode1 " +
                    "LEFT OUTER JOIN RtCustomerCategory AS CC2 ON CC2.CategoryType  = 2 AND CC2.CategoryCode = B.CategoryCode2 " +
                    "LEFT OUTER JOIN RtCustomerCategory AS CC3 ON CC3.CategoryType  = 3 AND CC3.CategoryCode = B.CategoryCode3 " +
                    "LEFT OUTER JOIN RtCustomerCategory AS CC4 ON CC4.CategoryType  = 4 AND CC4.CategoryCode = B.CategoryCode4 " +
                    "LEFT OUTER JOIN RtCustomerCategory AS CC5 ON CC5.CategoryType  = 5 AND CC5.CategoryCode = B.CategoryCode5 " +
                    "LEFT OUTER JOIN RtCustomerCategory AS CC6 ON CC6.CategoryType  = 6 AND CC6.CategoryCode = B.CategoryCode6 " +
                    "LEFT OUTER JOIN RtCustomerCategory AS CC7 ON CC7.CategoryType  = 7 AND CC7.CategoryCode = B.CategoryCode7 " +
                    "LEFT OUTER JOIN RtCustomerCategory AS CC8 ON CC8.CategoryType  = 8 AND CC8.CategoryCode = B.CategoryCode8 " +
                    "LEFT OUTER JOIN RtCustomerCategory AS CC9 ON CC9.CategoryType  = 9 AND CC9.CategoryCode = B.CategoryCode9 " +
                    "WHERE (B.CustomerID = " + getCustomerId() + " OR B.CustomerID IS NULL) " +
                    "AND (B.CustomerHierarchyCode LIKE SUBSTR(" + AppUtils.sqlQuoteNullable(getHierarchyCode()) + ", 1,length(B.CustomerHierarchyCode)) OR B.CustomerHierarchyCode IS NULL) " +
                    "AND (CC1.CategoryNumber  = " + getCategoryCode1() + " OR B.CategoryCode1 IS NULL) " +
                    "AND (CC2.CategoryNumber = " + getCategoryCode2() + " OR B.CategoryCode2 IS NULL) " +
                    "AND (CC3.CategoryNumber = " + getCategoryCode3() + " OR B.CategoryCode3 IS NULL) " +
                    "AND (CC4.CategoryNumber = " + getCategoryCode4() + " OR B.CategoryCode4 IS NULL) " +
                    "AND (CC5.CategoryNumber = " + getCategoryCode5() + " OR B.CategoryCode5 IS NULL) " +
                    "AND (CC6.CategoryNumber = " + getCategoryCode6() + " OR B.CategoryCode6 IS NULL) " +
                    "AND (CC7.CategoryNumber = " + getCategoryCode7() + " OR B.CategoryCode7 IS NULL) " +
                    "AND (CC8.CategoryNumber = " + getCategoryCode8() + " OR B.CategoryCode8 IS NULL) " +
                    "AND (CC9.CategoryNumber = " + getCategoryCode9() + " OR B.CategoryCode9 IS NULL)";

            if (!sql.equals("")) {
                cur = app.dataService.rawQuery(sql, null);
            }
            if (cur != null) {
                if (cur.moveToFirst()) {
                    do {
                        taskKeys = taskKeys + cur.getString(cur.getColumnIndex("TaskKey"));
                        taskKeys += ",";
                    } while (cur.moveToNext());

                    // Same trim as the survey keys, reached only after at least one key was
                    // appended.
                    taskKeys = taskKeys.substring(0, taskKeys.length() - 1);
                }
            }
        } catch (Exception ex) {
            FileLogger.logException("getCustomerTaskKey", ex, CustomerSession.class.getSimpleName());
        } finally {
            if (cur != null) cur.close();
        }
        return taskKeys;
    }

    /**
     * Asks buildSql for the clsCustomer_GetExclusionKeys template with the customer id filled in,
     * then joins each ExclusionKey with commas. A null or empty build result skips the query and
     * returns "".
     */
    public final String queryExclusionKeys(int customerID) {
        String exclusionKeys = "";
        Cursor cur = null;
        LinkedHashMap<String, String> replaceVal = new LinkedHashMap<>();
        try {
            replaceVal.put("\\?CustomerID", String.valueOf(customerID));
            String sql = app.dataService.buildSql("clsCustomer_GetExclusionKeys", replaceVal);

            if (sql != null && !sql.equals("")) {
                cur = app.dataService.rawQuery(sql, null);
            }
            if (cur != null) {
                if (cur.moveToFirst()) {
                    do {
                        // getInt turns each key into its decimal text; rows 3 and 7 give "3,7,"
                        // before the trim.
                        exclusionKeys = exclusionKeys + (cur.getInt(cur.getColumnIndex("ExclusionKey"))) + ",";
                    } while (cur.moveToNext());
                }
                // Guarded by length so an empty result never calls substring(0, -1).
                if (exclusionKeys != null && exclusionKeys.length() > 0) {
                    exclusionKeys = exclusionKeys.substring(0, exclusionKeys.length() - 1);
                }
            }
        } catch (Exception ex) {
            FileLogger.logException("getExclusionKeys", ex, CustomerSession.class.getSimpleName());
        } finally {
            if (cur != null) cur.close();
        }
        return exclusionKeys;
    }

    /**
     * Returns AverageSales from RptCustomerInformation as text for the id passed in, not the
     * loaded one, or "0" when no row exists or the query fails. A present row is formatted by
     * String.valueOf(double), so a stored 0 comes back as "0.0" and 1250.5 as "1250.5"; text
     * comparisons must expect both forms.
     */
    public String getAverageSales(int customerId) {
        String avgSales = "0";
        try {
            String sql = "SELECT AverageSales From RptCustomerInformation where CustomerId = " + customerId;
            Cursor cursor = null;
            if (sql != null && !sql.equals("")) {
                cursor = app.dataService.rawQuery(sql, null);
            }
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    avgSales = String.valueOf(cursor.getDouble(cursor.getColumnIndex("AverageSales")));
                }
                cursor.close();
            }
        } catch (Exception ex) {
            FileLogger.logException("getAvgSale", ex, CustomerSession.class.getSimpleName());
        }
        return avgSales;
    }

    /**
     * Reads one long from the clsCustomer_GetTodaysInvoice template and widens it to double.
     * Because queryLong returns a long, any fraction the query produced is gone before it reaches
     * here; 150 comes back as 150.0. Zero or a failure returns 0.
     */
    public static double getTodaysInvoices(Context context) {
        double todaysInvoice = 0;
        LinkedHashMap<String, String> replaceVal = new LinkedHashMap<>();
        try {
            XnappPreSalesMain app = (XnappPreSalesMain) context.getApplicationContext();

            // The customer id comes from the static session, so the result belongs to whichever
            // customer was loaded last; the context only supplies the database.
            replaceVal.put("\\?CustomerID", Integer.toString(getCustomerId()));
            replaceVal.put("\\?DivisionID", Integer.toString(DbCreditControl.getDivisionId()));
            String sql = app.dataService.buildSql("clsCustomer_GetTodaysInvoice", replaceVal);

            if (!sql.equals("")) {
                long tmpValue = app.dataService.queryLong(sql);
                if (tmpValue != 0) {
                    todaysInvoice = tmpValue;
                }
            }

        } catch (Exception ex) {
            FileLogger.logException("getTodaysInvoices", ex, context.getClass().getSimpleName());
        }
        return todaysInvoice;
    }

    /**
     * Returns a two-slot array: slot 0 takes the first column of rows whose second column is "3",
     * slot 1 takes it from rows whose second column is "5". A slot with no matching row stays
     * null, and when several rows match, the last one read wins. The nine placeholders take
     * customerDetails' getLastName, getEmail and getTag1 to getTag7, each passed through
     * sqlQuoteNullable.
     */
    public static String[] getCustomerCategoryColorCodes(CustomerDetails customerDetails, Context context) {
        String[] colorCodesReturn = new String[2];
        Map<String, String> replaceVal = new HashMap<>();
        // Fetched before the try, so a ClassCastException from this cast reaches the caller
        // instead of being logged.
        XnappPreSalesMain app = (XnappPreSalesMain) context.getApplicationContext();
        Cursor cur = null;
        try {
            //put the customer Category Codes to be used in Filter
            replaceVal.put("\\?CategoryCode1", AppUtils.sqlQuoteNullable(customerDetails.getLastName()));
            replaceVal.put("\\?CategoryCode2", AppUtils.sqlQuoteNullable(customerDetails.getEmail()));
            replaceVal.put("\\?CategoryCode3", AppUtils.sqlQuoteNullable(customerDetails.getTag1()));
            replaceVal.put("\\?CategoryCode4", AppUtils.sqlQuoteNullable(customerDetails.getTag2()));
            replaceVal.put("\\?CategoryCode5", AppUtils.sqlQuoteNullable(customerDetails.getTag3()));
            replaceVal.put("\\?CategoryCode6", AppUtils.sqlQuoteNullable(customerDetails.getTag4()));
            replaceVal.put("\\?CategoryCode7", AppUtils.sqlQuoteNullable(customerDetails.getTag5()));
            replaceVal.put("\\?CategoryCode8", AppUtils.sqlQuoteNullable(customerDetails.getTag6()));
            replaceVal.put("\\?CategoryCode9", AppUtils.sqlQuoteNullable(customerDetails.getTag7()));

            String sql = app.dataService.buildSql("clrCustomer_GetCustomerCategoryColorCodes", replaceVal);
            cur = app.dataService.rawQuery(sql, null);
            if ((cur != null) && (cur.moveToFirst())) {
                do {
                    // Columns are read by position, so the template's select list must keep the
                    // returned value first and the compared type second. A null type makes equals
                    // throw; the catch logs it and the array is returned as filled so far.
                    String CategoryType = cur.getString(1);
                    if (CategoryType.equals("3")) {
                        colorCodesReturn[0] = cur.getString(0);
                    } else if (CategoryType.equals("5")) {
                        colorCodesReturn[1] = cur.getString(0);
                    }

                } while (cur.moveToNext());
            }
        } catch (Exception ex) {
            FileLogger.logException("getCustomerCategoryColorCodes", ex, context.getClass().getSimpleName());
        } finally {
            if (cur != null) cur.close();
        }

        return colorCodesReturn;
    }

    /**
     * Returns the open cursor itself; the caller owns it and must close it. Null when the query
     * throws.
     */
    public static Cursor getCustomerCategoryCursor(Context context) {
        Cursor cur = null;
        try {
            XnappPreSalesMain app = (XnappPreSalesMain) context.getApplicationContext();
            String sql = "SELECT ListIDCode,Description " +
                    "FROM RtListSelection " +
                    "WHERE ListTypeCode=5";
            cur = app.dataService.rawQuery(sql, null);
        } catch (Exception ex) {
            FileLogger.logException("getCustomerCategoryDescription", ex, context.getClass().getSimpleName());
        }
        return cur;
    }

    /**
     * Same shape as getCustomerCategoryCursor with a different ListTypeCode filter; the caller
     * closes the returned cursor, which is null on failure.
     */
    public static Cursor getCustomerSegmentCursor(Context context) {
        Cursor cur = null;
        try {
            XnappPreSalesMain app = (XnappPreSalesMain) context.getApplicationContext();
            String sql = "SELECT ListIDCode,Description " +
                    "FROM RtListSelection " +
                    "WHERE ListTypeCode=49";
            cur = app.dataService.rawQuery(sql, null);
        } catch (Exception ex) {
            FileLogger.logException("getCustomerCategoryDescription", ex, context.getClass().getSimpleName());
        }
        return cur;
    }

    /**
     * A dbCategoryNumber of -1 lists every category of dbCategoryType; any other value selects by
     * CategoryNumber alone and ignores dbCategoryType. For example (3, -1) lists type 3, while (3,
     * 12) lists number 12 of any type. The caller closes the cursor, which is null on failure.
     */
    public static Cursor getCustomerCategoryDescription(Context context, int dbCategoryType, int dbCategoryNumber) {
        Cursor cur = null;
        try {
            XnappPreSalesMain app = (XnappPreSalesMain) context.getApplicationContext();
            String sql;
            if (dbCategoryNumber != -1) {
                sql = "SELECT CategoryNumber,CategoryCode,CategoryDescription " +
                        "FROM RtCustomerCategory " +
                        "WHERE CategoryNumber=" + dbCategoryNumber;
            } else {
                sql = "SELECT CategoryNumber,CategoryCode,CategoryDescription " +
                        "FROM RtCustomerCategory " +
                        "WHERE CategoryType=" + dbCategoryType;
            }
            cur = app.dataService.rawQuery(sql, null);
        } catch (Exception ex) {
            FileLogger.logException("getCustomerCategoryDescription", ex, context.getClass().getSimpleName());
        }
        return cur;
    }

    /**
     * Reflects the last load, not the database; hasRetailerCustomer checks an id that is not
     * loaded.
     */
    public static boolean isRetailerCustomer() {
        return isRetailerCustomerFlag;
    }

    /**
     * Writes x and y into RtCustomer for the loaded customer id. The static geoCodeX and geoCodeY
     * keep their old values until the next loadCustomerDetails.
     */
    public static void updateCustomerGeoCode(Context context, double x, double y) {
        try {
            XnappPreSalesMain app = (XnappPreSalesMain) context.getApplicationContext();

            ContentValues cv = new ContentValues();
            cv.put("GeoCodeX", x);
            cv.put("GeoCodeY", y);

            String strCondition = "CustomerID = " + getCustomerId();
            app.dataService.update(cv, "RtCustomer", strCondition, null);
        } catch (Exception ex) {
            FileLogger.logException("updateCustomerGeoCode", ex, context.getClass().getSimpleName());
        }
    }

    /**
     * Keeps one row per loaded customer in RtCstGeoCode: when countRows finds one, it overwrites
     * the coordinates and timestamp; otherwise it inserts a row that also carries the location id
     * and route key. The update path leaves LocationID and RouteKey as first stored, and unlike
     * updateCustomerGeoCode nothing is written to RtCustomer.
     */
    public static void saveCustomerGeoCode(Context context, double x, double y) {
        try {
            XnappPreSalesMain app = (XnappPreSalesMain) context.getApplicationContext();
            // Computed once with the pattern yyyy-MM-dd HH:mm:ss so both branches store the same
            // text form.
            String geoCodeDate = AppUtils.formatCurrentDate("yyyy-MM-dd HH:mm:ss");
            String strCondition = "CustomerID = " + getCustomerId();
            if (app.dataService.countRows("GeoCodeX", strCondition, "RtCstGeoCode") > 0) {
                ContentValues cv = new ContentValues();
                cv.put("GeoCodeX", x);
                cv.put("GeoCodeY", y);
                cv.put("GeoCodeDate", geoCodeDate);
                app.dataService.update(cv, "RtCstGeoCode", strCondition, null);
            } else {

                ContentValues cv = new ContentValues();
                cv.put("LocationID", LocationConfig.getLocationId());
                cv.put("RouteKey", RouteControl.getRouteKey());
                cv.put("CustomerID", getCustomerId());
                cv.put("GeoCodeDate", geoCodeDate);
                cv.put("GeoCodeX", x);
                cv.put("GeoCodeY", y);

                app.dataService.insert(cv, "RtCstGeoCode", null);

            }
        } catch (Exception ex) {
            FileLogger.logException("insertCustomerCstGeoCode", ex, context.getClass().getSimpleName());
        }
    }

    /**
     * Runs the clsCustomer_UpdateCustomerPoints template with the points value and the loaded
     * customer id through execSql; an empty build result skips it. No static field changes.
     */
    public static void updateCustomerPoints(Context context, int pointsAccumulated) {
        LinkedHashMap<String, String> replaceVal = new LinkedHashMap<>();
        try {
            XnappPreSalesMain app = (XnappPreSalesMain) context.getApplicationContext();
            replaceVal.put("\\?PointsAccumulated", String.valueOf(pointsAccumulated));
            replaceVal.put("\\?CustomerID", String.valueOf(getCustomerId()));

            String sql = app.dataService.buildSql("clsCustomer_UpdateCustomerPoints", replaceVal);
            if (!sql.equals("")) {
                app.dataService.execSql(sql);
            }

        } catch (Exception ex) {
            FileLogger.logException("updateCustomerPoints", ex, context.getClass().getSimpleName());
        } finally {
            replaceVal.clear();
        }
    }

    /**
     * The int named customerCode is compared with the CustomerID column. Returns the stored
     * ForceCustomerBarcodeScan value, or 0 when there is no row or the query fails, so a caller
     * can't tell those cases from a stored 0.
     */
    public static int getForceCustomerBarcodeScan(Context context, int customerCode) {
        Cursor cur = null;
        try {
            XnappPreSalesMain app = (XnappPreSalesMain) context.getApplicationContext();
            String sql = "SELECT ForceCustomerBarcodeScan FROM RtCustomerInfo WHERE CustomerID = " + customerCode;
            cur = app.dataService.rawQuery(sql, null);
            if ((cur != null) && (cur.moveToFirst())) {
                // The value is read before finally runs, so the early return keeps it and the
                // cursor is still closed afterwards.
                return cur.getInt(cur.getColumnIndex("ForceCustomerBarcodeScan"));
            }

        } catch (Exception ex) {
            FileLogger.logException("getForceCustomerBarcodeScan", ex, context.getClass().getSimpleName());
        } finally {
            // isClosed is checked so a cursor already closed is not closed again.
            if (cur != null && (!cur.isClosed())) {
                cur.close();
            }
        }
        return 0;
    }


    public static int getCustomerId() {
        return customerId;
    }

    public static void setCustomerId(int customerId) {
        CustomerSession.customerId = customerId;
    }

    public static String getCustomerCode() {
        return customerCode;
    }

    public static void setCustomerCode(String customerCode) {
        CustomerSession.customerCode = customerCode;
    }

    public static String getCustomerName() {
        return customerName;
    }

    public static void setCustomerName(String customerName) {
        CustomerSession.customerName = customerName;
    }

    public static String getAddress1() {
        return address1;
    }

    public static void setAddress1(String address1) {
        CustomerSession.address1 = address1;
    }

    public static String getAddress2() {
        return address2;
    }

    public static void setAddress2(String address2) {
        CustomerSession.address2 = address2;
    }

    public static String getAddress3() {
        return address3;
    }

    public static void setAddress3(String address3) {
        CustomerSession.address3 = address3;
    }

    public static String getCity() {
        return city;
    }

    public static void setCity(String city) {
        CustomerSession.city = city;
    }

    public static String getState() {
        return state;
    }

    public static void setState(String state) {
        CustomerSession.state = state;
    }

    public static String getZipCode() {
        return zipCode;
    }

    public static void setZipCode(String zipCode) {
        CustomerSession.zipCode = zipCode;
    }

    public static String getPhone() {
        return phone;
    }

    public static void setPhone(String phone) {
        CustomerSession.phone = phone;
    }

    public static String getFax() {
        return fax;
    }

    public static void setFax(String fax) {
        CustomerSession.fax = fax;
    }

    public static String getEmail() {
        return email;
    }

    public static void setEmail(String email) {
        CustomerSession.email = email;
    }

    public static String getContactPerson() {
        return contactPerson;
    }

    public static void setContactPerson(String contactPerson) {
        CustomerSession.contactPerson = contactPerson;
    }

    public static double getGeoCodeX() {
        return geoCodeX;
    }

    public static void setGeoCodeX(double geoCodeX) {
        CustomerSession.geoCodeX = geoCodeX;
    }

    public static double getGeoCodeY() {
        return geoCodeY;
    }

    public static void setGeoCodeY(double geoCodeY) {
        CustomerSession.geoCodeY = geoCodeY;
    }

    public static byte getCustomerStatus() {
        return customerStatus;
    }

    public static byte getParameter103() {
        return parameter103;
    }

    public static byte getSecondaryStatus() {
        return secondaryStatus;
    }

    public static byte getOfficeAccount() {
        return officeAccount;
    }

    public static byte getSalesMode() {
        return salesMode;
    }

    public static byte getPaymentType() {
        return paymentType;
    }

    public static byte getPriceLevel() {
        return priceLevel;
    }

    public static int getAuthorizedItemListKey() {
        return authorizedItemListKey;
    }

    public static int getCustomerPricingKey() {
        return customerPricingKey;
    }

    public static int getSalesPromotionKey() {
        return salesPromotionKey;
    }

    public static int getReturnPromotionKey() {
        return returnPromotionKey;
    }

    public static int getSurveyKey() {
        return surveyKey;
    }

    /**
     * Comma list built from xnCustomerSurveyMapping, separate from the single SurveyKey column
     * that getSurveyKey returns.
     */
    public static String getSurveyKeys() {
        return surveyKeys;
    }

    public static String getCustomerTaskKeys() {
        return customerTaskKeys;
    }

    public static int getMessageKey2() {
        return messageKey2;
    }

    public static String getBarcodeCheckDigit() {
        return barcodeCheckDigit;
    }

    public static byte getIsTaxable() {
        return isTaxable;
    }

    public static String getTaxId() {
        return taxId;
    }

    public static String getBillToCustomer() {
        return billToCustomer;
    }

    /**
     * Null until a load sets it, and null after a load when the column is null, since the query
     * does not COALESCE it.
     */
    public static String getHierarchyCode() {
        return hierarchyCode;
    }

    public static int getCategoryCode1() {
        return categoryCode1;
    }

    public static int getCategoryCode2() {
        return categoryCode2;
    }

    public static int getCategoryCode3() {
        return categoryCode3;
    }

    public static int getCategoryCode4() {
        return categoryCode4;
    }

    public static int getCategoryCode5() {
        return categoryCode5;
    }

    public static int getCategoryCode6() {
        return categoryCode6;
    }

    public static int getCategoryCode7() {
        return categoryCode7;
    }

    public static int getCategoryCode8() {
        return categoryCode8;
    }

    public static int getCategoryCode9() {
        return categoryCode9;
    }

    public static double getMarkupPercentage() {
        return markupPercentage;
    }

    public static String getExclusionKeys() {
        return exclusionKeys;
    }

    public static byte getParameter101() {
        return parameter101;
    }

    public static byte getParameter104() {
        return parameter104;
    }

    public static byte getParameter105() {
        return parameter105;
    }

    public static byte getParameter108() {
        return parameter108;
    }

    public static byte getParameter109() {
        return parameter109;
    }

    public static byte getParameter118() {
        return parameter118;
    }

    public static byte getParameter120() {
        return parameter120;
    }

    public static int getParameter131() {
        return parameter131;
    }

    public static byte getParameter169() {
        return parameter169;
    }

    // Names other classes read these values by
    public static int getPricingKey() { return customerPricingKey; }
    /**
     * getApplyDivisionFilter and getCreditControlMode both return officeAccount, so the two always
     * agree.
     */
    public static byte getApplyDivisionFilter() { return officeAccount; }
    public static byte getCreditControlMode() { return officeAccount; }
    public static byte getPaymentMode() { return paymentType; }
    /**
     * getTelephone, getCustomerPhone and getCustomerTelNo are three names for the same phone
     * field.
     */
    public static String getTelephone() { return phone; }
    public static String getCustomerPhone() { return phone; }
    public static String getCustomerTelNo() { return phone; }
    public static String getContactName() { return contactPerson; }
    /**
     * getAddress returns only the first address line, the same value as getAddressLine1.
     */
    public static String getAddress() { return address1; }
    public static String getAddressLine1() { return address1; }
    public static String getAddressLine2() { return address2; }
    public static String getAddressLine3() { return address3; }
    public static String getAddressArea() { return city; }
    /**
     * Same value as getCustomerId.
     */
    public static int getCustomerKey() { return customerId; }
    public static String getCustomerNo() { return customerCode; }
    /**
     * getCustomerNo and getDsdNumber both return customerCode.
     */
    public static String getDsdNumber() { return customerCode; }
    public static String getOutletName() { return customerName; }
    /**
     * Under the language test in loadCustomerDetails this holds the CustomerNameA column for
     * English or no language, and the CustomerName column otherwise.
     */
    public static String getOutletAlias() { return customerNameA; }
    public static String getVatRegNo() { return taxId; }
    public static int getMessageKey() { return messageKey1; }
    /**
     * Returns hierarchyCode, the value the survey and task queries match on, and so can be null.
     */
    public static String getMediaKey() { return hierarchyCode; }
    public static int getPrimaryPromotionCustomerKey() { return salesPromotionKey; }
    public static int getSecondaryPromotionCustomerKey() { return returnPromotionKey; }
    public static byte getSuggestedOrderType() { return parameter120; }
    /**
     * Returns the BillToCustomer text loaded from RtCustomer, "" when the column is null.
     */
    public static String getSuggestedOrderKey() { return billToCustomer; }
    public static int getParam131() { return parameter131; }
    public static byte getParam169() { return parameter169; }
    /**
     * Delegates unchanged, so it updates the loaded customer just as updateCustomerPoints does.
     */
    public static void updateLoyaltyPoints(Context context, int pointsAccumulated) { updateCustomerPoints(context, pointsAccumulated); }
    /**
     * Delegates unchanged; the int is still compared with CustomerID.
     */
    public static int getBarcodeScanStatus(Context context, int customerCode) { return getForceCustomerBarcodeScan(context, customerCode); }
}
