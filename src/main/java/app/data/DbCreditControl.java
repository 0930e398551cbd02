/*
 * Caches one customer's credit figures for a single division in static fields, loads them from the
 * local database and serves them through static getters. The constructor stores the application
 * object in the static app field and zeroes the figures, and every static method queries through
 * app.dataService, so they rely on an instance having been built first. loadCreditDetails fills
 * the fields for a given customer; isAgedInvoicePresent, adjustCustomerBalance and
 * computeOverdueDays then use the stored divisionId together with the customer from
 * CustomerSession. Because all state is static, each new instance or load overwrites the values
 * every reader sees.
 */
package app.data;

import android.content.Context;
import android.database.Cursor;

import app.util.AppUtils;
import app.util.FileLogger;

import com.evdenor.xnapppresales.common.XnappPreSalesMain;

import java.util.LinkedHashMap;

public class DbCreditControl {

    /**
     * Set only by the constructor here; all queries in this class go through its dataService.
     */
    public static XnappPreSalesMain app;

    /**
     * Division the later static methods filter by; loadCreditDetails stores newDivisionId here in
     * both branches, even when the credit row was read for iProdDivisionId.
     */
    public static int divisionId;
    public static String divisionDescription;
    public static double creditLimit;
    public static double customerBalanceDue;
    public static int numberOfInvoices;
    /**
     * Allowed invoice age in days: the base from which overdueDays is derived and the age cutoff
     * in isAgedInvoicePresent, where 0 turns the age check off.
     */
    public static int totalDaysOfInvoices;
    public static double orderAmount;
    /**
     * Read from an integer column and narrowed to a byte; 0 after any reset.
     */
    public static byte blocked;
    public static double intradayCreditLimit;
    public static double invoiceCreditLimit;
    /**
     * Derived value, not a stored column; the reset branch of loadCreditDetails leaves it at its
     * previous value.
     */
    public static int overdueDays;
    public static String divisionRemarks;

    /**
     * Besides zeroing the shared fields, this binds app, which the static methods need before they
     * can run.
     */
    public DbCreditControl(Context cxt) {
        app = (XnappPreSalesMain) cxt.getApplicationContext();

        divisionId = 0;
        divisionDescription = "";
        creditLimit = 0;
        customerBalanceDue = 0;
        numberOfInvoices = 0;
        totalDaysOfInvoices = 0;
        overdueDays = 0;
        orderAmount = 0;
        blocked = 0;
        intradayCreditLimit = 0;
        invoiceCreditLimit = 0;
        divisionRemarks = "";
    }

    public static byte getBlocked() {
        return blocked;
    }

    public static double getCreditLimit() {
        return creditLimit;
    }

    public static double getCustomerBalanceDue() {
        return customerBalanceDue;
    }

    public static String getDivisionDescription() {
        return divisionDescription;
    }

    public static int getDivisionId() {
        return divisionId;
    }

    public static String getDivisionRemarks() {
        return divisionRemarks;
    }

    public static double getIntradayCreditLimit() {
        return intradayCreditLimit;
    }

    public static double getInvoiceCreditLimit() {
        return invoiceCreditLimit;
    }

    public static double getOrderAmount() {
        return orderAmount;
    }

    public static int getOverdueDays() {
        return overdueDays;
    }

    public static int getTotalDaysOfInvoices() {
        return totalDaysOfInvoices;
    }


    /**
     * A bDivisionChanged of 1 reads the full credit row for iProdDivisionId; any other value
     * zeroes the figures and fills only the balance and division text. Errors are logged and not
     * rethrown, so fields set before a failing step keep their new values.
     */
    public void loadCreditDetails(int customerId, int newDivisionId, int iProdDivisionId, byte bDivisionChanged){
        LinkedHashMap<String, String> mapParam = new LinkedHashMap<>();
        String strQuery = "";
        String strOldestDateQuery = "";
        Cursor creditDetailCursor = null;
        Cursor oldestDateCursor = null;

        try {
            if (bDivisionChanged == 1){

                // Get Credit Details for the Selected Division
                mapParam.put("\\?CustomerID", String.valueOf(customerId));
                mapParam.put("\\?DivisionID", String.valueOf(iProdDivisionId));

                // The ids are concatenated straight into the SQL; mapParam is only used later for
                // the oldest-date query.
                strQuery = "SELECT " +
                        "A.CreditLimit, " +
                        "A.CustomerBalanceDue, " +
                        "A.TotalNumberofInvoices, " +
                        "A.TotalDaysOfInvoices, " +
                        "A.OrderAmount, " +
                        "A.Blocked, " +
                        "A.PDCTotal, " +
                        "A.IntradayCreditLimit, " +
                        "A.InvoiceCreditLimit, " +
                        "A.Pending30, " +
                        "A.Pending60, " +
                        "A.Pending90, " +
                        "A.Pending120, " +
                        "B.DivisionID, " +
                        "B.DivisionCode, " +
                        "B.DivisionDescription , " +
                        "B.DivisionRemarks " +
                        "FROM RtCreditDetail AS A " +
                        "INNER JOIN RtDivisions AS B ON A.DivisionID = B.DivisionID " +
                        "WHERE A.CustomerID = " + customerId + " AND A.DivisionID = " + iProdDivisionId;

                if (!strQuery.equals("")){
                    creditDetailCursor = app.dataService.rawQuery(strQuery, null);
                }

                if (creditDetailCursor != null) {
                    if (creditDetailCursor.moveToFirst()){
                        // Stored only when a credit row exists; with no row every field keeps its
                        // earlier value.
                        divisionId = newDivisionId;
                        String divisionCode = creditDetailCursor.getString(creditDetailCursor.getColumnIndex("DivisionCode"));
                        divisionDescription = creditDetailCursor.getString(creditDetailCursor.getColumnIndex("DivisionDescription"));
                        creditLimit = creditDetailCursor.getDouble(creditDetailCursor.getColumnIndex("CreditLimit"));
                        customerBalanceDue = creditDetailCursor.getDouble(creditDetailCursor.getColumnIndex("CustomerBalanceDue"));
                        numberOfInvoices = creditDetailCursor.getInt(creditDetailCursor.getColumnIndex("TotalNumberofInvoices"));
                        totalDaysOfInvoices = creditDetailCursor.getInt(creditDetailCursor.getColumnIndex("TotalDaysOfInvoices"));
                        orderAmount = creditDetailCursor.getDouble(creditDetailCursor.getColumnIndex("OrderAmount"));
                        double pdcTotal = creditDetailCursor.getDouble(creditDetailCursor.getColumnIndex("PDCTotal"));
                        blocked = (byte) creditDetailCursor.getInt(creditDetailCursor.getColumnIndex("Blocked"));
                        intradayCreditLimit = creditDetailCursor.getDouble(creditDetailCursor.getColumnIndex("IntradayCreditLimit"));
                        invoiceCreditLimit = creditDetailCursor.getDouble(creditDetailCursor.getColumnIndex("InvoiceCreditLimit"));
                        double pending30 = creditDetailCursor.getDouble(creditDetailCursor.getColumnIndex("Pending30"));
                        double pending60 = creditDetailCursor.getDouble(creditDetailCursor.getColumnIndex("Pending60"));
                        double pending90 = creditDetailCursor.getDouble(creditDetailCursor.getColumnIndex("Pending90"));
                        double pending120 = creditDetailCursor.getDouble(creditDetailCursor.getColumnIndex("Pending120"));
                        divisionRemarks = creditDetailCursor.getString(creditDetailCursor.getColumnIndex("DivisionRemarks"));
                    }

                    // Close the Cursor
                    creditDetailCursor.close();
                }

                // Get Division Description (If Changed)
                if (!(LocationConfig.getDivisionCode().isEmpty())) {

                    // Description and remarks are re-read for newDivisionId only when it differs
                    // from iProdDivisionId and a location division code is configured, overriding
                    // the text from the joined row.
                    if (newDivisionId != iProdDivisionId) {
                        strQuery = "SELECT " +
                                "A.DivisionDescription , " +
                                "A.DivisionRemarks " +
                                "FROM RtDivisions AS A " +
                                "WHERE A.DivisionID = " + newDivisionId;

                        if (!strQuery.equals("")) {
                            creditDetailCursor = app.dataService.rawQuery(strQuery, null);
                        }

                        if (creditDetailCursor != null) {
                            if (creditDetailCursor.moveToFirst()) {
                                divisionDescription = creditDetailCursor.getString(creditDetailCursor.getColumnIndex("DivisionDescription"));
                                divisionRemarks = creditDetailCursor.getString(creditDetailCursor.getColumnIndex("DivisionRemarks"));
                            }
                            // Close the Cursor
                            creditDetailCursor.close();
                        }
                    }
                }

                // Get Oldest Invoice Date (For Overdue Days)
                mapParam.put("\\?DivisionID", String.valueOf(newDivisionId));

                // The put above replaces the DivisionID value in place, so the named query is
                // built for newDivisionId while CustomerID stays from the first put.
                strOldestDateQuery = app.dataService.buildQuery("clsCreditDetails_GetMinInvoiceDate", mapParam);

                if (!strOldestDateQuery.equals("")) {
                    oldestDateCursor = app.dataService.rawQuery(strOldestDateQuery, null);
                }

                if (oldestDateCursor != null) {
                    if (oldestDateCursor.moveToFirst()) {
                        if (oldestDateCursor.getString(oldestDateCursor.getColumnIndex("OldestDate")) != null && !oldestDateCursor.getString(oldestDateCursor.getColumnIndex("OldestDate")).equals("")) {
                            String strFormattedCurrentDate = AppUtils.formatCurrentDate("yyyy-MM-dd");
                            int iDaysDifference = (int) AppUtils.calculateDaysDifference(strFormattedCurrentDate, oldestDateCursor.getString(oldestDateCursor.getColumnIndex("OldestDate")));
                            // For example, with totalDaysOfInvoices 30 and a helper result of 12,
                            // overdueDays is 18; a result of 45 gives -15, which the check below
                            // raises to 0.
                            overdueDays = totalDaysOfInvoices - iDaysDifference;
                            // Overdue days never go below zero
                            if (overdueDays < 0){
                                overdueDays = 0;
                            }
                        } else {
                            overdueDays = totalDaysOfInvoices;
                        }
                    }

                    // Close the Cursor
                    oldestDateCursor.close();

                } else {
                    // Reached when buildQuery returns an empty string or rawQuery returns null; a
                    // cursor with no row instead leaves overdueDays unchanged.
                    overdueDays = totalDaysOfInvoices;
                }
            } else {
                // Reset the Credit Details
                divisionId = newDivisionId;
                // overdueDays is not part of this reset and keeps its previous value.
                divisionDescription = "";
                creditLimit = 0;
                customerBalanceDue = 0;
                numberOfInvoices = 0;
                totalDaysOfInvoices = 0;
                orderAmount = 0;
                blocked = 0;
                intradayCreditLimit = 0;
                invoiceCreditLimit = 0;
                divisionRemarks = "";
                // Get Credit Details
                if (CreditMode.getBankCreditEnabled() == 1) {
                    // With bank credit on, the balance comes from the stored credit row for
                    // iProdDivisionId rather than from pending invoices.
                    strQuery = "SELECT CustomerBalanceDue FROM RtCreditDetail WHERE CustomerID = " + customerId + " AND DivisionID = " + iProdDivisionId;

                    creditDetailCursor = app.dataService.rawQuery(strQuery, null);
                    if (creditDetailCursor != null) {
                        if (creditDetailCursor.moveToFirst()) {
                            customerBalanceDue = creditDetailCursor.getDouble(creditDetailCursor.getColumnIndex("CustomerBalanceDue"));
                        }
                        // Close the Cursor
                        creditDetailCursor.close();
                    }
                } else {
                    if (RouteConfig.getUsedRouteCredit() > 0) {
                        // COALESCE makes the sum 0 instead of NULL when the customer has no
                        // pending invoices in the division, so the balance reads 0 rather than
                        // failing. Here divisionId already holds newDivisionId.
                        strQuery = " SELECT "
                                + " COALESCE(SUM(BalanceAmount), 0) AS BalanceAmount "
                                + " FROM RtPendingInvoice "
                                + " WHERE CustomerID = " + customerId
                                + "  AND DivisionID = " + divisionId;

                        creditDetailCursor = app.dataService.rawQuery(strQuery, null);
                        if (creditDetailCursor != null) {
                            if (creditDetailCursor.moveToFirst()) {
                                customerBalanceDue = creditDetailCursor.getDouble(creditDetailCursor.getColumnIndex("BalanceAmount"));
                            }
                            // Close the Cursor
                            creditDetailCursor.close();
                        }
                    } else {
                        // Neither bank credit nor used route credit applies, so no balance is
                        // tracked.
                        customerBalanceDue = 0.00;
                    }
                }

                // Get Division Description
                strQuery = "SELECT DivisionDescription , DivisionRemarks FROM RtDivisions Where DivisionID = " + divisionId;

                // A missing RtDivisions row leaves description and remarks as the empty strings
                // set by the reset.
                creditDetailCursor = app.dataService.rawQuery(strQuery, null);
                if (creditDetailCursor != null) {
                    if (creditDetailCursor.moveToFirst()) {
                        divisionDescription = creditDetailCursor.getString(creditDetailCursor.getColumnIndex("DivisionDescription"));
                        divisionRemarks = creditDetailCursor.getString(creditDetailCursor.getColumnIndex("DivisionRemarks"));
                    }

                    // Close the Cursor
                    creditDetailCursor.close();
                }
            }
        } catch (Exception ex) {
            // Cursors opened before the failure are not closed on this path.
            FileLogger.logException("getCreditDetails", ex, DbCreditControl.class.getSimpleName());
        }

    }

    /**
     * True when the customer from CustomerSession has reached the allowed count of open invoices
     * in divisionId, or, if an age limit is set, has any open invoice older than it. Only invoices
     * with BalanceAmount above 0 count. Returns false when a query throws.
     */
    public static Boolean isAgedInvoicePresent() {
        String agedInvoiceQry = "";
        int iCountInvoices = 0;
        int iCountAgedInvoices = 0;
        Boolean isAgedInvoice = false;
        LinkedHashMap<String, String> mapParam = new LinkedHashMap<String, String>();

        try {
            // Get Number Of Pending Invoices
            agedInvoiceQry = "SELECT COUNT(InvoiceNumber) AS TotPending "
                    + "FROM RtPendingInvoice "
                    + " WHERE CustomerID = " + CustomerSession.getCustomerId()
                    + " AND DivisionID = " + divisionId
                    + " AND BalanceAmount > 0";

            if (agedInvoiceQry != null && !agedInvoiceQry.equals("")) {
                iCountInvoices = (int) app.dataService.executeScalar(agedInvoiceQry);
            }

            // With totalDaysOfInvoices at 0 no age query runs and only the count rule applies.
            if (totalDaysOfInvoices != 0) {
                // Get Number Of Pending Invoices older than the allowed days
                agedInvoiceQry = "SELECT COUNT(InvoiceNumber) AS TotPending "
                        + "FROM RtPendingInvoice "
                        + " WHERE CustomerID = " + CustomerSession.getCustomerId()
                        + " AND (julianday('now') - julianday(InvoiceDate)) > " + totalDaysOfInvoices
                        + " AND DivisionID = " + divisionId
                        + " AND BalanceAmount > 0";

                if (agedInvoiceQry != null && !agedInvoiceQry.equals("")) {
                    iCountAgedInvoices = (int) app.dataService.executeScalar(agedInvoiceQry);
                }

                // For example, numberOfInvoices 5 with 5 open invoices gives true; 3 open with
                // none older than the limit gives false. If numberOfInvoices is 0 the result is
                // true even with no open invoices.
                if (iCountInvoices >= numberOfInvoices) {
                    isAgedInvoice = true;
                } else if (iCountAgedInvoices > 0) {
                    isAgedInvoice = true;
                }
            } else if (iCountInvoices >= numberOfInvoices) {
                isAgedInvoice = true;
            }
        } catch (Exception ex) {
            FileLogger.logException("isAgedInvoicePresent", ex, "DbCreditControl");
        } finally {
            mapParam.clear();
        }

        // False when an exception occurred before either rule matched.
        return isAgedInvoice;
    }

    /**
     * The parameter shadows the static field, so the cached balance is reached through the class
     * name. The named update runs for the session customer and stored divisionId; the cached
     * balance moves only if that call returns without throwing.
     */
    public static void adjustCustomerBalance(double customerBalanceDue) {
        LinkedHashMap<String, String> mapParam = new LinkedHashMap<String, String>();

        try {
            // Update the Customer Balance Due
            mapParam.put("\\?CustomerBalanceDue", String.valueOf(customerBalanceDue));
            mapParam.put("\\?CustomerID", Integer.toString(CustomerSession.getCustomerId()));
            mapParam.put("\\?DivisionID", Integer.toString(divisionId));

            app.dataService.executeUpdate("clsCreditDetails_SetCustomerBalance", mapParam);

            // Adds the amount to the in-memory balance, so a negative argument lowers it; e.g. a
            // cached 500 and an argument of -120 leave 380.
            DbCreditControl.customerBalanceDue += customerBalanceDue;
        } catch (Exception ex) {
            FileLogger.logException("setCustomerBalance", ex, "XNAPPPRESALES_DBCREDITCONTROL");
        }
    }

    /**
     * Recomputes overdueDays for the session customer and stored divisionId with the same
     * arithmetic as loadCreditDetails, so it needs totalDaysOfInvoices loaded first. Unlike that
     * method, a result with no row yields totalDaysOfInvoices, while an empty built query leaves
     * overdueDays unchanged.
     */
    public static void computeOverdueDays() {
        LinkedHashMap<String, String> mapParam = new LinkedHashMap<String, String>();
        String strOldestDateQuery = "";
        Cursor oldestDateCursor = null;

        try {
            // Get Oldest Invoice Date (For Overdue Days)
            mapParam.put("\\?CustomerID", Integer.toString(CustomerSession.getCustomerId()));
            mapParam.put("\\?DivisionID", Integer.toString(divisionId));
            strOldestDateQuery = app.dataService.buildQuery("clsCreditDetails_GetMinInvoiceDate", mapParam);

            if (!(strOldestDateQuery.equals(""))) {
                oldestDateCursor = app.dataService.rawQuery(strOldestDateQuery, null);
            }

            if (oldestDateCursor != null) {
                if (oldestDateCursor.moveToFirst()) {
                    if (!(oldestDateCursor.getString(oldestDateCursor.getColumnIndex("OldestDate")) == null || oldestDateCursor.getString(oldestDateCursor.getColumnIndex("OldestDate")).equals(""))) {
                        String strFormattedCurrentDate = AppUtils.formatCurrentDate("yyyy-MM-dd");
                        int iDaysDifference = (int) AppUtils.calculateDaysDifference(strFormattedCurrentDate, oldestDateCursor.getString(oldestDateCursor.getColumnIndex("OldestDate")));
                        overdueDays = (totalDaysOfInvoices - iDaysDifference);
                        if (overdueDays < 0){
                            overdueDays = 0;
                        }
                    } else {
                        overdueDays = totalDaysOfInvoices;
                    }
                } else {
                    // No row means no oldest invoice date, so the full allowance is used as in the
                    // empty-date case.
                    overdueDays = totalDaysOfInvoices;
                }

                // Close the Cursor
                oldestDateCursor.close();
            }
        } catch (Exception ex) {
            FileLogger.logException("setCustomerBalance", ex, "DbCreditControl");
        }
    }

    // Names other classes read these values by
    public static int getCreditDays() { return overdueDays; }
    /**
     * Includes any amounts added through adjustCustomerBalance since the last load.
     */
    public static double getOutstandingBalance() { return customerBalanceDue; }
    /**
     * Returns the division description, which is empty after a reset with no matching division
     * row.
     */
    public static String getCompanyName() { return divisionDescription; }
}
