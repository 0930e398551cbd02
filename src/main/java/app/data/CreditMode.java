/*
 * Keeps one customer's sales figures and profile settings in static fields, so any screen can read
 * them through the static getters once a CreditMode instance has loaded them. The constructor
 * clears most fields. loadCustomerSaleData reads sales totals and points through a stored
 * procedure, falls back to resetSaleData when no row comes back, and then calls loadCustomerInfo,
 * which fills the profile fields from RtCustomerInfo or zeros them. Because the fields are static,
 * each new instance or later load overwrites what every reader sees. The other static methods
 * query this month's invoices, returns and last invoice date directly, and getMtdOutstandingAmount
 * picks its amount column from LocationConfig.getSalesMode().
 */
package app.data;

import android.content.Context;
import android.database.Cursor;

import app.util.AppUtils;
import app.util.FileLogger;

import com.evdenor.xnapppresales.common.XnappPreSalesMain;

import java.util.LinkedHashMap;

public class CreditMode {
    public static double averageSales;
    public static double mtdSales;
    public static double minimumOrderQuantity;
    /**
     * Stays -1 only until the first CreditMode is constructed. The constructor sets it and
     * perfectStoreEnrollStatus to 0, and loadCustomerInfo then writes the stored value or 0.
     */
    public static int perfectStoreEnrollEligible = -1;
    public static int perfectStoreEnrollStatus = -1;
    public static int spwEnrollEligible;
    public static int spwEnrollStatus;
    public static int outletOwnerType;
    public static int bankCreditEnabled;
    public static int scanWaiveFlag;
    public static double minimumOrderValue;
    public static String pointsExpiryDate;
    public static String schemeCode;
    public static String address1;
    public static String address2;
    public static String address3;
    public static String assetOwnershipStatus;
    public static String tinNumber;
    public static String accountNumber;
    public static String gstNumber;
    public static int printFormat;
    public static int pointsAccumulated;
    /**
     * Application object taken from the constructor's context; its dataService runs the queries of
     * both load methods, while the static query methods fetch the application from their own
     * context argument.
     */
    public XnappPreSalesMain presalesApp;

    public static int scanAllCabinetFlag;
    public static int includeInDocumentSuffix;

    /**
     * Zeros most profile fields after resetSaleData but leaves gstNumber and
     * includeInDocumentSuffix alone, so those keep the last loaded customer's values (null and 0
     * before any load) until loadCustomerInfo runs.
     */
    public CreditMode(Context context){
        this.presalesApp = (XnappPreSalesMain)context.getApplicationContext();

        resetSaleData();

        perfectStoreEnrollEligible = 0;
        perfectStoreEnrollStatus = 0;
        spwEnrollEligible = 0;
        spwEnrollStatus = 0;
        scanAllCabinetFlag = 0;
        scanWaiveFlag = 0;
        assetOwnershipStatus = "";
        tinNumber = "";
        accountNumber = "";
        printFormat = 0;
        outletOwnerType = 0;
        address1 = "";
        address2 = "";
        address3 = "";
        bankCreditEnabled = 0;
        minimumOrderQuantity = 0.0;
        minimumOrderValue = 0.0;
    }

    /**
     * Declared final so a subclass cannot replace it while the constructor calls it. It clears
     * only the five fields that loadCustomerSaleData fills and leaves the profile fields
     * untouched.
     */
    public final void resetSaleData(){
        averageSales = 0.0;
        mtdSales = 0.0;
        pointsAccumulated = 0;
        pointsExpiryDate = "";
        schemeCode = "";
    }

    /**
     * Copies average sales, month-to-date sales, points, expiry and scheme from the first row of
     * the clrCustomerSalesInfo_GetCustomerSaleInfo procedure into the static fields. It then calls
     * loadCustomerInfo so both groups of fields describe the same customer.
     */
    public void loadCustomerSaleData(int customerID){
        Cursor csr = null;
        LinkedHashMap<String, String> params = new LinkedHashMap<>();

        try{
            // The key is passed with its escaped question mark exactly as written; for customer 42
            // the map holds that one key mapped to "42".
            params.put("\\?CustomerID", String.valueOf(customerID));


            String sql = presalesApp.dataService.executeProcedure("clrCustomerSalesInfo_GetCustomerSaleInfo", params);
            // A null or empty statement leaves csr null, which drops to the reset branch below
            // instead of running a query.
            if(sql != null && !sql.equals("")){
                csr = presalesApp.dataService.executeCursor(sql, null);
            }


            if(csr != null && csr.moveToFirst()){
                String lastInvoiceDate = csr.getString(csr.getColumnIndex("LastInvoiceDate"));
                double lastInvoiceAmount = csr.getDouble(csr.getColumnIndex("LastInvoiceAmount"));

                String lastReceiptDate = csr.getString(csr.getColumnIndex("LastReceiptDate"));
                double lastReceiptAmount = csr.getDouble(csr.getColumnIndex("LastReceiptAmount"));

                String lastVisitDate = csr.getString(csr.getColumnIndex("LastVisitDate"));

                // This local variable shadows the static field of the same name, which is why the
                // assignment below needs the CreditMode qualifier.
                double averageSales = csr.getDouble(csr.getColumnIndex("AverageSales"));
                CreditMode.averageSales = averageSales;

                double mtdSales = csr.getDouble(csr.getColumnIndex("MTDSales"));
                CreditMode.mtdSales = mtdSales;

                String perfectStatus = csr.getString(csr.getColumnIndex("PerfectStatus"));
                pointsAccumulated = csr.getInt(csr.getColumnIndex("PointsAccumulated"));
                pointsExpiryDate = csr.getString(csr.getColumnIndex("PointsExpiryDate"));
                schemeCode = csr.getString(csr.getColumnIndex("SchemeCode"));
            }
            else{
                // Without this reset, a customer with no sales row would show the previous
                // customer's averages and points.
                resetSaleData();
            }

            // Runs after either branch. An exception above, such as getColumnIndex returning -1
            // for a missing column, skips it and leaves the profile fields from the previous load.
            loadCustomerInfo(customerID);
        }
        catch(Exception ex){
            // The exception is logged and swallowed, so the caller cannot tell a failed load from
            // an empty one.
            FileLogger.logException("getCustomerSaleData", ex, CreditMode.class.getSimpleName());
        }
        finally{
            // Runs on every path and closes the cursor whether the read finished, found no row or
            // threw.
            params.clear();

            if(csr != null){
                csr.close();
            }
        }
    }

    public static double getAverageSales() {
        return averageSales;
    }

    public static double getMtdSales() {
        return mtdSales;
    }

    public static int getBankCreditEnabled() {
        return bankCreditEnabled;
    }

    /**
     * Converts the stored int to decimal text; for example, 150 becomes "150".
     */
    public static String getPointsAccumulated() {
        return String.valueOf(pointsAccumulated);
    }

    public static String getSchemeCode() {
        return schemeCode;
    }

    public static double getMinimumOrderQuantity() {
        return minimumOrderQuantity;
    }

    public static double getMinimumOrderValue() {
        return minimumOrderValue;
    }

    public static int getScanWaiveFlag() {
        return scanWaiveFlag;
    }

    public static int getOutletOwnerType() {
        return outletOwnerType;
    }

    public static String getAddress1() { return address1; }

    public static String getAddress2() { return address2; }

    public static String getAddress3() { return address3; }

    public static String getGstNumber() { return gstNumber; }

    public static int getIncludeInDocumentSuffix() { return includeInDocumentSuffix; }

    public static String getAccountNumber() {
        return accountNumber;
    }

    public static int getPrintFormat() { return printFormat; }

    public static String getTinNumber() { return tinNumber; }


    public static String getPointsExpiryDate() {
        return pointsExpiryDate;
    }

    /**
     * Fills the profile fields from the RtCustomerInfo row of the customer, or sets them to 0 and
     * empty strings when no row is found.
     */
    public final void loadCustomerInfo(int customerID) {
        String sql = "";
        Cursor csr = null;
        LinkedHashMap<String, String> params = new LinkedHashMap<>();

        try {
            params.put("\\?CustomerID", String.valueOf(customerID));

            // The customer ID goes into the WHERE clause as decimal text; for example, 42 gives
            // WHERE CustomerID = 42. COALESCE makes AssetOwnershipStatus and TINNumber come back
            // as empty strings, while Address1 to Address3, AccountNumber and GSTNumber are not
            // wrapped and can be null.
            sql = "SELECT " +
                    "PerfectStoreEnrollEligible, " +
                    "PerfectStoreEnrollStatus, " +
                    "SPWEnrollEligible, " +
                    "SPWEnrollStatus, " +
                    "CategoryCode1, " +
                    "CategoryCode2, " +
                    "CategoryCode3, " +
                    "CategoryCode4, " +
                    "CategoryCode5, " +
                    "CategoryCode6," +
                    "CategoryCode7, " +
                    "CategoryCode8, " +
                    "CategoryCode9, " +
                    "ScanAllCabinetFlag, " +
                    "ScanWaiveFlag, " +
                    "COALESCE(AssetOwnershipStatus, '') AS AssetOwnershipStatus, " +
                    "BusinessType, " +
                    "OutletOwnerType, " +
                    "COALESCE(TINNumber,'') AS TINNumber, " +
                    "AccountNumber, " +
                    "PrintFormat, " +
                    "Address1, " +
                    "Address2, " +
                    "Address3, " +
                    "BankCreditEnabled, " +
                    "MinimumOrderQuantity , " +
                    "MinimumOrderQuantityUOM, " +
                    "MinimumOrderValue, " +
                    "EnrollEligibility, " +
                    "GSTNumber, " +
                    "IncludeInDocumentSuffix " +
                    "FROM RtCustomerInfo " +
                    "WHERE CustomerID = " + String.valueOf(customerID);

            if(!sql.equals(""))
            {
                csr = presalesApp.dataService.executeCursor(sql, null);
            }

            // Only the first row is read, so any further rows for the same ID are ignored.
            if(csr != null && csr.moveToFirst()){
                if(csr.moveToFirst()){
                    perfectStoreEnrollEligible = csr.getInt(csr.getColumnIndex("PerfectStoreEnrollEligible"));
                    perfectStoreEnrollStatus = csr.getInt(csr.getColumnIndex("PerfectStoreEnrollStatus"));
                    spwEnrollEligible = csr.getInt(csr.getColumnIndex("SPWEnrollEligible"));
                    spwEnrollStatus = csr.getInt(csr.getColumnIndex("SPWEnrollStatus"));
                    csr.getInt(csr.getColumnIndex("CategoryCode1"));
                    csr.getInt(csr.getColumnIndex("CategoryCode2"));
                    csr.getInt(csr.getColumnIndex("CategoryCode3"));
                    csr.getInt(csr.getColumnIndex("CategoryCode4"));
                    csr.getInt(csr.getColumnIndex("CategoryCode5"));
                    csr.getInt(csr.getColumnIndex("CategoryCode6"));
                    csr.getInt(csr.getColumnIndex("CategoryCode7"));
                    csr.getInt(csr.getColumnIndex("CategoryCode8"));
                    csr.getInt(csr.getColumnIndex("CategoryCode9"));
                    scanAllCabinetFlag = csr.getInt(csr.getColumnIndex("ScanAllCabinetFlag"));
                    scanWaiveFlag = csr.getInt(csr.getColumnIndex("ScanWaiveFlag"));
                    assetOwnershipStatus = csr.getString(csr.getColumnIndex("AssetOwnershipStatus"));
                    csr.getInt(csr.getColumnIndex("BusinessType"));
                    tinNumber = csr.getString(csr.getColumnIndex("TINNumber"));
                    accountNumber = csr.getString(csr.getColumnIndex("AccountNumber"));
                    printFormat = csr.getInt(csr.getColumnIndex("PrintFormat"));
                    outletOwnerType = csr.getInt(csr.getColumnIndex("OutletOwnerType"));
                    address1 = csr.getString(csr.getColumnIndex("Address1"));
                    address2 = csr.getString(csr.getColumnIndex("Address2"));
                    address3 = csr.getString(csr.getColumnIndex("Address3"));
                    bankCreditEnabled = csr.getInt(csr.getColumnIndex("BankCreditEnabled"));
                    minimumOrderValue = csr.getDouble(csr.getColumnIndex("MinimumOrderValue"));
                    csr.getString(csr.getColumnIndex("MinimumOrderQuantityUOM"));
                    minimumOrderQuantity = csr.getDouble(csr.getColumnIndex("MinimumOrderQuantity"));
                    csr.getInt(csr.getColumnIndex("EnrollEligibility"));
                    gstNumber = csr.getString(csr.getColumnIndex("GSTNumber"));
                    includeInDocumentSuffix = csr.getInt(csr.getColumnIndex("IncludeInDocumentSuffix"));
                }
            }
            else{
                // This branch runs when the cursor is null or the query returns no row.
                perfectStoreEnrollEligible = 0;
                perfectStoreEnrollStatus = 0;
                spwEnrollEligible = 0;
                spwEnrollStatus = 0;
                scanAllCabinetFlag = 0;
                scanWaiveFlag = 0;
                assetOwnershipStatus = "";
                tinNumber = "";
                accountNumber = "";
                printFormat = 0;
                outletOwnerType = 0;
                address1 = "";
                address2 = "";
                address3 = "";
                bankCreditEnabled = 0;
                minimumOrderValue = 0.0;
                minimumOrderQuantity = 0.0;
                // Unlike the constructor, this branch also resets gstNumber and
                // includeInDocumentSuffix.
                gstNumber = "";
                includeInDocumentSuffix = 0;
            }
        }
        catch (Exception ex) {
            // Fields assigned before the failing read keep their new values, so after an exception
            // the profile can mix this customer's data with the previous customer's.
            FileLogger.logException("getCustomerAssetInfo", ex, CreditMode.class.getSimpleName());
        }
        finally {
            params.clear();

            if (csr != null) {
                csr.close();
            }
        }
    }

    /**
     * Returns this month's invoiced amount minus the amount returned against those invoices, for
     * one customer or, with customerID -1, for all customers. Only invoices found in order history
     * with the given DocumentSource count. Any exception makes it return 0.0.
     */
    public static double getMtdOutstandingAmount(Context context, int customerID, int source){
        String sql = "";
        Cursor csr = null;

        double mtdb2b = 0.0d;
        double returns = 0.0d;

        try {
            String amountColumn = "";
            String customerFilter = "";

            // Sales mode 0 sums the gross document amount, 1 subtracts tax from it, and 2 uses the
            // TotalDebitSales column; any other mode leaves amountColumn empty.
            switch(LocationConfig.getSalesMode()){
                case 0:
                    amountColumn = "SH.DocumentAmount";
                    break;

                case 1:
                    amountColumn = "SH.DocumentAmount - SH.TaxAmount";
                    break;

                case 2:
                    amountColumn = "SH.TotalDebitSales";
                    break;
            }

            // A customerID of -1 adds no customer condition, so the totals cover every customer.
            if(customerID != -1){
                customerFilter = " AND SH.CustomerID = " + customerID;
            }

            XnappPreSalesMain presalesApp = (XnappPreSalesMain)context.getApplicationContext();

            // DISTINCT on number and amount stops an invoice matched by several order-history rows
            // from being added more than once. The range runs from the first day of the current
            // month to today, as computed by SQLite, whose 'now' is UTC.
            sql = "SELECT DISTINCT SH.DocumentNumber, " + amountColumn  + " AS MTD " +
                    "FROM xdSalesHeader AS SH  " +
                    "INNER JOIN RtorderHistory AS OH ON OH.CustomerID = SH.CustomerID AND OH.SAPNo = SH.DocumentNumber " +
                    "WHERE DocumentSource = " + String.valueOf(source) + " AND date(SH.DocumentDate) BETWEEN date('now','start of month','0 month','0 days') AND date('now') " + customerFilter;

            csr = presalesApp.dataService.executeCursor(sql, null);
            if (csr != null && csr.moveToFirst()) {
                // Adds each row's MTD value; a query that returns no rows leaves the total at 0.0.
                do {
                    mtdb2b += csr.getDouble(csr.getColumnIndex("MTD"));
                } while (csr.moveToNext());
            }

            // The return query reads the same choice of amount from the return header, except that
            // mode 2 uses TotalCreditSales.
            switch(LocationConfig.getSalesMode()){
                case 0:
                    amountColumn = "SRH.DocumentAmount";
                    break;

                case 1:
                    amountColumn = "SRH.DocumentAmount - SRH.TaxAmount";
                    break;

                case 2:
                    amountColumn = "SRH.TotalCreditSales";
                    break;
            }

            // SUM is cast to text, and COALESCE turns the no-match NULL into '0' so the parse
            // below gets a number. Order history is reduced to distinct customer and number pairs
            // first, so each return row is summed once even when an invoice has several history
            // rows. Returns without a SalesInvoiceNo are left out.
            sql = "SELECT COALESCE(CAST(SUM(" + amountColumn + ") AS CHAR),'0') AS MTD " +
                    "FROM xdSalesHeader AS SH " +
                    "INNER JOIN xdSRHeader AS SRH  ON SH.CustomerID = SRH.CustomerID AND SH.DocumentNumber = SRH.SalesInvoiceNo   " +
                    "INNER JOIN (SELECT DISTINCT CustomerID, SAPNo FROM RtOrderHistory) AS OH ON OH.CustomerID = SH.CustomerID AND OH.SAPNo = SH.DocumentNumber  " +
                    "WHERE SRH.DocumentSource = " + String.valueOf(source) + " AND date(SH.DocumentDate) BETWEEN date('now','start of month','0 month','0 days') AND date('now') AND  SRH.SalesInvoiceNo NOT NULL AND SRH.SalesInvoiceNo <> ''" + customerFilter;

            // Parses the scalar text; for example, "120.5" becomes 120.5.
            returns = Double.valueOf(presalesApp.dataService.executeScalarString(sql));

        }
        catch (Exception ex) {
            FileLogger.logException("getActualMTDB2b", ex, context.getClass().getSimpleName());
            return 0.0d;
        }
        finally {
            // Checked before closing because only the first query sets the cursor, and it stays
            // null if that step is not reached.
            if(csr != null && !csr.isClosed()){
                csr.close();
            }
        }

        // Example: invoices of 500.0 and 300.0 give mtdb2b 800.0, and a 120.0 return gives 680.0.
        // The result is negative if returns exceed the invoiced sum.
        return (mtdb2b - returns);
    }

    /**
     * Counts this month's distinct invoices for the source and subtracts those fully returned; for
     * example, 10 invoices with 2 fully returned give 8. A customerID of -1 counts all customers,
     * and any exception gives 0.
     */
    public static long getPendingBillCount(Context context, int customerID, int source){
        String sql = "";
        String customerFilter = "";
        Cursor csr = null;

        long mtd = 0L;
        long returns = 0L;

        try {
            if(customerID != -1){
                customerFilter = " AND SH.CustomerID = " + customerID;
            }

            XnappPreSalesMain presalesApp = (XnappPreSalesMain)context.getApplicationContext();

            sql = "SELECT DISTINCT SH.DocumentNumber " +
                    "FROM xdSalesHeader AS SH  " +
                    "INNER JOIN RtOrderHistory AS OH ON OH.CustomerID = SH.CustomerID AND OH.SAPNo = SH.DocumentNumber  " +
                    "WHERE DocumentSource = " + String.valueOf(source) + " AND date(SH.DocumentDate) " +
                    " BETWEEN   date('now','start of month','0 month','0 days') AND date('now') " + customerFilter;

            csr = presalesApp.dataService.executeCursor(sql, null);
            // The number of distinct document numbers is the cursor's row count; a null cursor
            // counts as 0.
            mtd = (csr != null? csr.getCount() : 0L);

            // invoices of this month that were fully returned
            sql = "SELECT COUNT(DISTINCT SH.DocumentNumber) " +
                    "FROM xdSalesHeader AS SH " +
                    "INNER JOIN xdSRHeader AS SRH ON SH.CustomerID = SRH.CustomerID AND SH.DocumentNumber = SRH.SalesInvoiceNo  " +
                    "INNER JOIN RtOrderHistory AS OH ON OH.CustomerID = SH.CustomerID AND OH.SAPNo = SH.DocumentNumber  " +
                    "WHERE SRH.DocumentSource = " + String.valueOf(source) + " AND date(SH.DocumentDate) " +
                    " BETWEEN   date('now','start of month','0 month','0 days') AND date('now') " +
                    "AND  SH.DocumentAmount = SRH.DocumentAmount AND SRH.SalesInvoiceNo NOT NULL AND SRH.SalesInvoiceNo <> '' " + customerFilter;

            // An invoice counts as fully returned only when a single return document's amount
            // equals the invoice amount, so partially returned invoices stay in the count.
            returns = presalesApp.dataService.executeCount(sql);

        }
        catch (Exception ex) {
            FileLogger.logException("getBillCount", ex, context.getClass().getSimpleName());
            return 0L;
        }
        finally {
            if(csr != null && !csr.isClosed()){
                csr.close();
            }
        }

        return (mtd - returns);
    }

    /**
     * Counts detail lines of this month's invoices and subtracts the detail lines of returns
     * against them; for example, 25 lines with 3 returned give 22.0. No cursor is held, so there
     * is nothing to close.
     */
    public static double getPendingLinesCount(Context context, int customerID, int source) {
        String sql = "";
        String customerFilter = "";

        double mtd = 0.0d;
        double returns = 0.0d;

        try {
            if(customerID != -1){
                customerFilter = " AND SH.CustomerID = " + customerID;
            }

            XnappPreSalesMain presalesApp = (XnappPreSalesMain)context.getApplicationContext();

            sql = "SELECT COUNT(*) " +
                    "FROM xdSalesDetail AS SD  " +
                    "INNER JOIN xdSalesHeader AS SH ON SD.InternalDocumentNo = SH.InternalDocumentNo  " +
                    "INNER JOIN (SELECT DISTINCT CustomerID, SAPNo FROM RtOrderHistory) AS OH ON OH.CustomerID = SH.CustomerID AND OH.SAPNo = SH.DocumentNumber  " +
                    "WHERE DocumentSource = " + String.valueOf(source) + " AND date(SH.DocumentDate) " +
                    "BETWEEN date('now','start of month','0 month','0 days') AND date('now') " + customerFilter;

            mtd = Double.valueOf(presalesApp.dataService.executeCount(sql));

            // Return lines are tied to invoices through SalesInvoiceNo, and the month filter
            // applies to the invoice date, not the return date; customerFilter compares the
            // invoice header's customer.
            sql = "SELECT COUNT(*) " +
                    "FROM xdSRDetail AS SRD  " +
                    "INNER JOIN xdSRHeader AS SRH ON SRD.InternalDocumentNo = SRH.InternalDocumentNo  " +
                    " INNER JOIN xdSalesHeader AS SH ON SRH.SalesInvoiceNo = SH.DocumentNumber " +
                    "INNER JOIN (SELECT DISTINCT CustomerID, SAPNo FROM RtOrderHistory) AS OH ON OH.CustomerID = SH.CustomerID AND OH.SAPNo = SH.DocumentNumber " +
                    "WHERE SRH.DocumentSource = " + String.valueOf(source) + " AND date(SH.DocumentDate) " +
                    "BETWEEN date('now','start of month','0 month','0 days') AND date('now') " + customerFilter;

            returns = presalesApp.dataService.executeCount(sql);

        }
        catch (Exception ex) {
            FileLogger.logException("getLinesCount", ex, context.getClass().getSimpleName());
            return 0.0d;
        }

        return (mtd - returns);
    }

    /**
     * Returns the latest invoice date this month for the customer among invoices that have a
     * matching sales order and no return document, cut from "yyyy-MM-dd HH:mm:ss" to "yyyy-MM-dd".
     * It returns an empty string when no cursor comes back or an exception occurs.
     */
    public static String getLastBillDate(Context context, int customerID, int source){
        String sql = "";
        Cursor csr = null;

        try {
            XnappPreSalesMain presalesApp = (XnappPreSalesMain)context.getApplicationContext();

            // The LEFT OUTER JOIN with SRH.SalesInvoiceNo IS NULL keeps only invoices without any
            // return. The order link joins DocumentPrefix and DocumentNumber with || to compare
            // with HHTOrderNo.
            sql = "SELECT MAX(SH.DocumentDate) AS LastInvoiced " +
                    "FROM xdSalesHeader AS SH " +
                    "INNER JOIN RtOrderHistory AS OH ON OH.CustomerID = SH.CustomerID AND OH.SAPNo = SH.DocumentNumber " +
                    "INNER JOIN XoSOHeader AS SOH ON SOH.CustomerID = SH.CustomerID AND OH.HHTOrderNo = SOH.DocumentPrefix || SOH.DocumentNumber " +
                    "LEFT OUTER JOIN xdSRHeader AS SRH ON SRH.SalesInvoiceNo = SH.DocumentNumber  " +
                    "WHERE SH.DocumentSource = " + String.valueOf(source) + " AND date(SH.DocumentDate)  " +
                    "BETWEEN   date('now','start of month','0 month','0 days') AND date('now')  AND " +
                    "SRH.SalesInvoiceNo IS NULL AND SH.CustomerID = " + String.valueOf(customerID);

            csr = presalesApp.dataService.executeCursor(sql, null);
            if (csr != null) {
                // MAX always produces one row, so when nothing matches this still passes a null
                // LastInvoiced value to convertDateFormat.
                if (csr.moveToFirst()) {
                    return AppUtils.convertDateFormat(csr.getString(csr.getColumnIndex("LastInvoiced")), "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd");
                }
            }
        }
        catch (Exception ex) {
            FileLogger.logException("getLastBillDate", ex, context.getClass().getSimpleName());
        }
        finally {
            if(csr != null && !csr.isClosed()){
                csr.close();
            }
        }

        return "";
    }

    public static int getPerfectStoreEnrollEligible() {
        return perfectStoreEnrollEligible;
    }

    public static int getPerfectStoreEnrollStatus() {
        return perfectStoreEnrollStatus;
    }

    public static int getSpwEnrollEligible() {
        return spwEnrollEligible;
    }

    public static int getSpwEnrollStatus() {
        return spwEnrollStatus;
    }

    public static int getScanAllCabinetFlag() {
        return scanAllCabinetFlag;
    }

    public static String getAssetOwnershipStatus() {
        return assetOwnershipStatus;
    }

    /**
     * Short aliases that return the same values as getMinimumOrderQuantity and
     * getMinimumOrderValue.
     */
    public static double getMinOrderQuantity() { return getMinimumOrderQuantity(); }
    public static double getMinOrderValue() { return getMinimumOrderValue(); }
}
