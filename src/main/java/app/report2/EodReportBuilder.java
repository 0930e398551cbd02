/*
 * Builds a plain-text end-of-day sales report and saves it to a file. buildReport stores the
 * context and the application object, then fills one StringBuilder with appendEodHeader followed
 * by appendEodDetails. The header shows the date, route, salesman and month-to-date goal figures.
 * The details show invoice, receipt, void and new-customer lists, then collection, call and
 * signature blocks. Both append methods need context and appMain already set, which buildReport
 * does first. Each append method logs any exception and returns the builder with whatever was
 * appended before the failure.
 */
package app.report2;

import android.content.Context;
import android.database.Cursor;

import com.evdenor.xnapppresales.common.XnappPreSalesMain;

import app.data.AppStartup;
import app.data.DashboardQueries;
import app.data.RouteConfig;
import app.data.RouteControl;
import app.data.SalesmanSession;
import app.util.AppUtils;
import app.util.FileLogger;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.LinkedHashMap;
import java.util.Locale;

public class EodReportBuilder {

    public Context context;
    public XnappPreSalesMain appMain;
    /**
     * Every report line ends with a carriage return plus line feed, whatever the device default
     * is.
     */
    public String newLine = "\r\n";
    /**
     * Formats amounts with exactly two decimals and no grouping, so 1234.5 prints as "1234.50".
     */
    public DecimalFormat amountFormat = new DecimalFormat("0.00");

    /**
     * Runs the report queries in a fixed order and appends each section to eodDetails, returning
     * the same builder. Invoice and receipt sections are written only when their query returned
     * rows. Void and new-customer sections are written only when at least one row text was built.
     * Collection, call and signature blocks are always written. An exception in any step skips
     * every later section, but text already appended stays.
     */
    public final StringBuilder appendEodDetails(StringBuilder eodDetails) {
        try {
            Cursor dtCCD = null;
            String varString = "";
            double dblCash = 0.0;
            double dblCheque = 0.0;
            double dblPDC = 0.0;
            double dblInvoices = 0.0;
            double dblTotalInvoices = 0.0;
            double dblReceipts = 0.0;

            boolean blnData = false;
            LinkedHashMap<String, String> dicParam = new LinkedHashMap<String, String>();

            // The route key goes into the parameter map used by getQueryWithParams for the void
            // list. The invoice and receipt queries instead concatenate the key straight into
            // their SQL text.
            dicParam.put("\\?RouteKey", Integer.toString(RouteControl.getRouteKey()));

            //Generating Invoice List
            String varSQLInvoice = "SELECT A.CustomerCode, A.CustomerName,C.DocumentPrefix,CAST(C.DocumentNumber AS NVARCHAR(8)) AS DocNum, C.BalanceDueAmount AS TotalInvoiceAmount " +
                    "FROM RtCustomer A " +
                    "INNER JOIN RtCstOpControl B ON A.CustomerID = B.CustomerID " +
                    "INNER JOIN RtCstTrnHeader C ON B.VisitKey = C.VisitKey AND B.RouteKey = C.RouteKey " +
                    "WHERE (C.TransactionType = 2) AND (C.VoidIndicator = 0) " +
                    "AND B.RouteKey = "+RouteControl.getRouteKey()+" " +
                    "ORDER BY C.DocumentNumber";

            if (!varSQLInvoice.equals("")) {
                dtCCD = appMain.dataService.rawQuery(varSQLInvoice, null);
            }
            if (dtCCD != null) {
                if (dtCCD.moveToFirst()) {
                    blnData = true;
                    do {

                        // The document number is shown as prefix, dash, number; prefix "INV" with
                        // DocNum "1042" gives "INV-1042".
                        String invPrefix = dtCCD.getString(dtCCD.getColumnIndex("DocumentPrefix")) + "-";
                        String invoiceNumber = invPrefix + dtCCD.getString(dtCCD.getColumnIndex("DocNum"));

                        // Reads BalanceDueAmount, which the query aliases as TotalInvoiceAmount,
                        // so the listed amount is the balance due.
                        dblInvoices = dtCCD.getDouble(dtCCD.getColumnIndex("TotalInvoiceAmount"));

                        // Rows are accumulated in varString rather than appended straight away,
                        // because the section heading is written only after the loop shows data
                        // exists. Widths passed to padString are 15, 23, 20 and 9.
                        varString = varString + AppUtils.padString(dtCCD.getString(dtCCD.getColumnIndex("CustomerCode")), 15, 'R')
                                + AppUtils.padString(dtCCD.getString(dtCCD.getColumnIndex("CustomerName")), 23, 'R')
                                + AppUtils.padString(String.valueOf(invoiceNumber), 20, 'R')
                                + AppUtils.padString(amountFormat.format(dblInvoices), 9, 'L')
                                + newLine;
                        // Reads the same column again to keep the running sales total, so it
                        // always equals the sum of the listed amounts.
                        dblTotalInvoices = dblTotalInvoices+dtCCD.getDouble(dtCCD.getColumnIndex("TotalInvoiceAmount"));
                    } while (dtCCD.moveToNext());
                }
                dtCCD.close();
            }

            // Nothing at all, not even the heading, is printed when there are no non-void invoices
            // for the route.
            if (blnData) {
                eodDetails.append("INVOICE LIST" + newLine);
                eodDetails.append(AppUtils.repeatString("-", 12) + newLine + newLine);

                // The fixed spacing lines the heading labels up over the padded row columns.
                eodDetails.append("CUSTOMER CODE" + AppUtils.repeatString(" ", 3) + "CUSTOMER NAME" + AppUtils.repeatString(" ",9)
                        + "INVOICE NO.  " + AppUtils.repeatString(" ", 3) + "INVOICE AMOUNT  " + newLine);

                eodDetails.append(AppUtils.repeatString("-", 13) + AppUtils.repeatString(" ", 2) + AppUtils.repeatString("-", 22) + AppUtils.repeatString(" ", 1)
                        + AppUtils.repeatString("-", 12) + AppUtils.repeatString(" ", 5) + AppUtils.repeatString("-", 14) + newLine);

                eodDetails.append(varString);

                //Total of Invoice List
                eodDetails.append(AppUtils.repeatString(" ", 44) + AppUtils.repeatString("-", 25) + newLine);
                // The 44-space indent pushes the total under the amount column; the rules above
                // and below are 25 characters wide.
                eodDetails.append(AppUtils.repeatString(" ", 44) + AppUtils.padString("TOTAL SALES = ", 11, 'R') + AppUtils.padString(amountFormat.format(dblTotalInvoices), 12, 'L') + newLine);
                eodDetails.append(AppUtils.repeatString(" ", 44) + AppUtils.repeatString("=", 25) + newLine);
            }

            //Generating Receipts List
            String varSQLReceipts = "SELECT A.CustomerCode, A.CustomerName,C.DocumentPrefix,CAST(C.DocumentNumber AS NVARCHAR(8)) AS DocNum, D.Amount, D.PaymentIndicator " +
                    "FROM RtCustomer A " +
                    "INNER JOIN RtCstOpControl B ON A.CustomerID = B.CustomerID " +
                    "INNER JOIN RtCstTrnHeader C ON B.VisitKey = C.VisitKey AND B.RouteKey = C.RouteKey " +
                    "INNER JOIN RtCCD D ON C.RouteKey = D.RouteKey AND C.VisitKey = D.VisitKey AND C.TransactionKey = D.TransactionKey " +
                    "WHERE (C.TransactionType = 3) AND (C.VoidIndicator = 0) " +
                    "AND B.RouteKey = "+RouteControl.getRouteKey()+" " +
                    "ORDER BY C.DocumentNumber";

            // The cursor, data flag and row buffer are reset before reuse. Without clearing
            // varString, the invoice rows would be printed again inside the receipt list.
            dtCCD = null;
            blnData = false;
            varString = "";
            if (!varSQLReceipts.equals("")) {
                dtCCD = appMain.dataService.rawQuery(varSQLReceipts, null);
            }
            if (dtCCD != null) {
                if (dtCCD.moveToFirst()) {
                    blnData = true;
                    // Keeps the previous type when the indicator is not recognised
                    String varvarString = "";
                    do {
                        // The first character of PaymentIndicator picks the bucket: 'D' adds to
                        // cash, 'P' to PDC and 'C' to cheque. A null or empty indicator throws,
                        // and the outer catch then ends the remaining sections.
                        switch (dtCCD.getString(dtCCD.getColumnIndex("PaymentIndicator")).charAt(0)) {
                            case 'D':
                                varvarString = "CASH";
                                dblCash = dblCash+dtCCD.getDouble(dtCCD.getColumnIndex("Amount"));
                                break;
                            case 'P':
                                varvarString = "PDC";
                                dblPDC = dblPDC + dtCCD.getDouble(dtCCD.getColumnIndex("Amount"));
                                break;
                            case 'C':
                                varvarString = "CHQ";
                                dblCheque = dblCheque + dtCCD.getDouble(dtCCD.getColumnIndex("Amount"));
                                break;
                        }
                            String receiptPrefix = dtCCD.getString(dtCCD.getColumnIndex("DocumentPrefix")) +"-";
                            String receiptNumber = receiptPrefix + dtCCD.getString(dtCCD.getColumnIndex("DocNum"));

                            double receiptAmount = dtCCD.getDouble(dtCCD.getColumnIndex("Amount"));

                            // Receipt rows use widths 15, 21, 18 and 10, then one space and the
                            // payment type label.
                            varString = varString + AppUtils.padString(dtCCD.getString(dtCCD.getColumnIndex("CustomerCode")), 15, 'R')
                                    + AppUtils.padString(dtCCD.getString(dtCCD.getColumnIndex("CustomerName")), 21, 'R')
                                    + AppUtils.padString(String.valueOf(receiptNumber), 18, 'R')
                                    + AppUtils.padString(amountFormat.format(receiptAmount), 10, 'L')
                                    + AppUtils.repeatString(" ", 1)
                                    + varvarString+newLine;

                        // Every receipt row is added to the overall total whatever its indicator.
                        // Rows D 100, C 50 and X 20 give cash 100, cheque 50, PDC 0 and total 170.
                        dblReceipts = dblReceipts + dtCCD.getDouble(dtCCD.getColumnIndex("Amount"));
                    } while (dtCCD.moveToNext());
                }
                dtCCD.close();
            }

            if (blnData) {
                eodDetails.append("RECEIPT LIST" + newLine);
                eodDetails.append(AppUtils.repeatString("-", 12) + newLine + newLine);

                eodDetails.append("CUSTOMER CODE" + AppUtils.repeatString(" ", 2) + "CUSTOMER NAME" + AppUtils.repeatString(" ",11)
                        + "RECEIPT NO." + AppUtils.repeatString(" ", 1) + "REC. AMOUNT" + AppUtils.repeatString(" ", 1) + "TYPE" + newLine);

                eodDetails.append(AppUtils.repeatString("-", 13) + AppUtils.repeatString(" ", 2) + AppUtils.repeatString("-", 21) + AppUtils.repeatString(" ", 1)
                        + AppUtils.repeatString("-", 12) + AppUtils.repeatString(" ", 1) + AppUtils.repeatString("-", 11) + AppUtils.repeatString(" ", 1) + AppUtils.repeatString("-", 4) + newLine);

                eodDetails.append(varString);

                //Total of Receipts List
                eodDetails.append(AppUtils.repeatString(" ", 41) + AppUtils.repeatString("-", 29) + newLine);
                // The 41-space indent aligns the total with the receipt amount column; the
                // surrounding rules are 29 characters wide.
                eodDetails.append(AppUtils.repeatString(" ", 41) + AppUtils.padString("TOTAL AMOUNT = ", 14, 'R') + AppUtils.padString(amountFormat.format(dblReceipts), 12, 'L') + newLine);
                eodDetails.append(AppUtils.repeatString(" ", 41) + AppUtils.repeatString("=", 29) + newLine);
            }

            //Void Transacions List
            String varSQLVoidTransactions = appMain.dataService.getQueryWithParams("clsEndOfDayReport_VoidList", dicParam);
            // This section keeps no data flag; the check after the loop instead tests whether any
            // row text was built.
            dtCCD = null;
            varString = "";
            if (!varSQLVoidTransactions.equals("")) {
                dtCCD = appMain.dataService.rawQuery(varSQLVoidTransactions, null);
            }
            if (dtCCD != null) {
                if (dtCCD.moveToFirst()) {

                    do {
                        String invoiceNumber = dtCCD.getString(dtCCD.getColumnIndex("InvoiceNumber"));
                        // The formatter uses day/month/year with an English locale; it is passed
                        // to getFormattedDate to turn the stored TransactionDateTime string into
                        // the printed date.
                        SimpleDateFormat dateFormater = new SimpleDateFormat("dd/MM/yyyy", new Locale("en"));
                        String formattedDateTime = dtCCD.getString(dtCCD.getColumnIndex("TransactionDateTime"));
                        String invoiceDate = AppUtils.getFormattedDate(formattedDateTime, dateFormater);

                        // Each void row is the document number padded to 15 and the date padded to
                        // 13, followed by a fixed VOID marker.
                        varString = varString + AppUtils.padString(invoiceNumber, 15, 'R') + AppUtils.padString(String.valueOf(invoiceDate), 13, 'R') + "*******VOID********" + newLine;

                    } while (dtCCD.moveToNext());
                }
                dtCCD.close();
            }

            // Two extra blank lines follow the rows so the next section stands apart.
            if (varString != null && varString.length() > 0) {
                eodDetails.append("VOID TRANSACTION LIST" + newLine);
                eodDetails.append(AppUtils.repeatString("-", 21) + newLine + newLine);

                eodDetails.append("DOCUMENT NO#" + "  " + AppUtils.repeatString(" ", 1) + "DATE" + newLine);
                eodDetails.append(AppUtils.repeatString("-", 15) + AppUtils.repeatString("-", 12) + newLine);

                eodDetails.append(varString + newLine + newLine);
            }

            //New Customers List
            String varSQLNewCustomers = appMain.dataService.getQueryWithParams("clsEndOfDayReport_VoidList", dicParam);
            // The cursor and row buffer are cleared again so that void rows do not carry over into
            // the customer list.
            dtCCD = null;
            varString = "";
            if (!varSQLNewCustomers.equals("")) {
                dtCCD = appMain.dataService.rawQuery(varSQLNewCustomers, null);
            }
            if (dtCCD != null) {
                if (dtCCD.moveToFirst()) {
                    String CustomerName, Phone, City, Contact;
                    do {
                        // Reads the CustomerName, Phone, City and ContactPerson columns from each
                        // row of the result.
                        CustomerName = dtCCD.getString(dtCCD.getColumnIndex("CustomerName"));
                        Phone = dtCCD.getString(dtCCD.getColumnIndex("Phone"));
                        City = dtCCD.getString(dtCCD.getColumnIndex("City"));
                        Contact = dtCCD.getString(dtCCD.getColumnIndex("ContactPerson"));

                        // Customer rows use widths 25, 12, 12 and 25.
                        varString = varString + AppUtils.padString(CustomerName, 25, 'R') + AppUtils.padString(Phone, 12, 'R') + AppUtils.padString(City, 12, 'R') + AppUtils.padString(Contact, 25, 'R') + newLine;

                    } while (dtCCD.moveToNext());
                }
                dtCCD.close();
            }

            if (varString != null && varString.length() > 0) {

                eodDetails.append("NEW CUSTOMER LIST" + newLine);
                eodDetails.append(AppUtils.repeatString("-", 17) + newLine + newLine);

                eodDetails.append(AppUtils.padString("CustomerName", 29, 'R') + AppUtils.padString("Phone", 12, 'R') + AppUtils.padString("City", 12, 'R') + AppUtils.padString("ContactPerson", 25, 'R') + newLine);
                eodDetails.append(AppUtils.repeatString("-", 29) + AppUtils.repeatString("-", 12) + AppUtils.repeatString("-", 10) + AppUtils.repeatString(" ", 2) + AppUtils.repeatString("-", 25) + newLine);

                eodDetails.append(varString + newLine + newLine);
            }

            //Collection Summary
            eodDetails.append("COLLECTION SUMMARY" + newLine);
            eodDetails.append(AppUtils.repeatString("-", 18) + newLine);
            eodDetails.append(AppUtils.padString("CASH   = ", 10, 'R') + AppUtils.padString(amountFormat.format(dblCash), 10, 'L') + newLine);
            eodDetails.append(AppUtils.padString("CHEQUE = ", 10, 'R') + AppUtils.padString(amountFormat.format(dblCheque), 10, 'L') + newLine);
            eodDetails.append(AppUtils.padString("PDC    = ", 10, 'R') + AppUtils.padString(amountFormat.format(dblPDC), 10, 'L') + newLine);
            eodDetails.append(AppUtils.padString("TOTAL  = ", 10, 'R') + AppUtils.padString(amountFormat.format(dblReceipts), 10, 'L') + newLine);


            //Call Summary
            double dblTotalCallsCount = 0.0;
            // The counts are held as doubles and cast to int when printed; only the percentage
            // line keeps decimals.
            double dblAttendedCallsCount = 0.0;
            double dblBilledCallsCount = 0.0;

            // The route key is dropped and the week and day are supplied, because the total-calls
            // query is the only one built from this map.
            dicParam.clear();
            dicParam.put("\\?SequenceWeek", Integer.toString(RouteControl.getRouteWeek()));
            dicParam.put("\\?SequenceDay", Integer.toString(RouteControl.getRouteDay()));

            String varSQLTotalCalls = appMain.dataService.getQueryWithParams("clsEndOfDayReport_TotalCalls", dicParam);
            if (!varSQLTotalCalls.equals("")) {
                // Total calls comes from a single scalar value, while attended and productive
                // calls are counted row by row below.
                dblTotalCallsCount = appMain.dataService.getScalarValue(varSQLTotalCalls);
            }
            // The attended-calls query is fetched without parameters, and its count is the number
            // of rows it returns.
            String varSQLAttendedCalls = appMain.dataService.getQuery("clsEndOfDayReport_AttendedCalls");
            Cursor dtAttendedCalls = null;
            if (!varSQLAttendedCalls.equals("")) {
                dtAttendedCalls = appMain.dataService.rawQuery(varSQLAttendedCalls, null);
            }
            if (dtAttendedCalls != null) {
                if (dtAttendedCalls.moveToFirst()) {
                    do {
                        // Each row adds one, so an empty result leaves the count at zero.
                        ++dblAttendedCallsCount;
                    } while (dtAttendedCalls.moveToNext());
                }
                dtAttendedCalls.close();
            }
            // Productive calls are counted the same way, as the number of rows from the
            // productive-calls query.
            String varSQLBilledCalls = appMain.dataService.getQuery("clsEndOfDayReport_ProductiveCalls");
            Cursor dtBilledCalls = null;
            if (!varSQLBilledCalls.equals("")) {
                dtBilledCalls = appMain.dataService.rawQuery(varSQLBilledCalls, null);
            }
            if (dtBilledCalls != null) {
                if (dtBilledCalls.moveToFirst()) {
                    do {
                        ++dblBilledCallsCount;
                    } while (dtBilledCalls.moveToNext());
                }
                dtBilledCalls.close();
            }

            eodDetails.append(newLine + newLine);
            eodDetails.append("CALL SUMMARY" + newLine);
            eodDetails.append(AppUtils.repeatString("-", 12) + newLine);
            eodDetails.append(AppUtils.padString("Total Calls   = ", 20, 'R') + (int) dblTotalCallsCount + newLine);
            eodDetails.append(AppUtils.padString("Attended      = ", 20, 'R') + (int) dblAttendedCallsCount + newLine);
            // Un-serviced is total minus attended, and UnProductive below is attended minus
            // productive. Total 20, attended 16 and productive 12 give 4 and 4.
            eodDetails.append(AppUtils.padString("Un-serviced   = ", 20, 'R') + (int) (dblTotalCallsCount - dblAttendedCallsCount) + newLine);
            eodDetails.append(AppUtils.padString("Productive    = ", 20, 'R') + (int) dblBilledCallsCount + newLine);
            eodDetails.append(AppUtils.padString("UnProductive  = ", 20, 'R') + (int) (dblAttendedCallsCount - dblBilledCallsCount) + newLine);
            // The percentage is productive times 100 divided by attended; 12 productive of 16
            // attended prints 75.00.
            eodDetails.append(AppUtils.padString("% Productive  = ", 20, 'R') + amountFormat.format((dblBilledCallsCount * 100) / dblAttendedCallsCount) + newLine);

            //Signature Details
            eodDetails.append(newLine + newLine + newLine + newLine);
            eodDetails.append(AppUtils.repeatString("-", 30) + AppUtils.repeatString(" ", 11) + AppUtils.repeatString("-", 28) + newLine);
            eodDetails.append("Salesman Signature" + AppUtils.repeatString(" ", 23) + "Received by" + newLine);
            // The trailing blank line and extra line breaks pad the end of the report.
            eodDetails.append(AppUtils.repeatString(" ", 80) + newLine + newLine + newLine + newLine + newLine + newLine);
        } catch (Exception ex) {
            // After logging, control falls through to return eodDetails with only the sections
            // completed before the exception.
            FileLogger.logException("generateEODDetails", ex, EodReportBuilder.class.getSimpleName());
        }
        return eodDetails;
    }

    /**
     * Appends the report title, date, route and salesman lines, then a month-to-date goal,
     * achieved and percentage line, and returns the same builder. The context field must be set
     * first, because it is used to build DashboardQueries.
     */
    public final StringBuilder appendEodHeader(StringBuilder eodHeader) {
        try {
            Cursor dtHdr;
            double dblMTDGoal = 0;
            double dblMTDAchieved = 0;
            double dblMTDAchievedPercentage = 0;
            // The date is printed as day, month and year digits with no separators.
            String eodDateString = AppUtils.formatCurrentDate("ddMMyyyy");
            eodHeader.append(newLine + "DAILY SALES ACTIVITY REPORT" + newLine);
            eodHeader.append("---------------------------------------------------------------------" + newLine);
            eodHeader.append("Date      :" + eodDateString + newLine);
            eodHeader.append("Route     :" + RouteConfig.getRouteCode() + " - " + RouteConfig.getRouteName() + newLine);
            eodHeader.append("Salesman  :" + SalesmanSession.getSalesmanCode() + " - " + SalesmanSession.getSalesmanName() + newLine);
            final DashboardQueries dashboardQueries = new DashboardQueries(context);
            dtHdr = dashboardQueries.getEndDayMtdGoalAchievement();
            if (dtHdr != null) {
                if (dtHdr.moveToFirst()) {
                    // The goal and achieved values are rounded to AppStartup.getSequenceLength()
                    // decimal places, and only the first row of the result is used.
                    dblMTDGoal = AppUtils.roundDecimal(dtHdr.getDouble(dtHdr.getColumnIndex("QuotaGoalMonthly")),AppStartup.getSequenceLength());
                    dblMTDAchieved = AppUtils.roundDecimal(dtHdr.getDouble(dtHdr.getColumnIndex("QuotaAchievedMonthly")),AppStartup.getSequenceLength());
                }
                dtHdr.close();
            }

            dtHdr = dashboardQueries.getEndDayMtdHeaders();
            if (dtHdr != null) {
                if (dtHdr.moveToFirst()) {
                    // Adds the BalanceDueAmount from the header query to the achieved quota. Goal
                    // 10000, achieved 7000 and balance 500 give achieved 7500 and 75.00 percent.
                    dblMTDAchieved = AppUtils.roundDecimal(dtHdr.getDouble(dtHdr.getColumnIndex("BalanceDueAmount")),AppStartup.getSequenceLength()) + dblMTDAchieved;
                }
                dtHdr.close();
            }
            // With a zero goal the percentage stays 0 instead of being divided out.
            if (!(dblMTDGoal == 0)) {
                dblMTDAchievedPercentage = AppUtils.roundDecimal((dblMTDAchieved * 100) / dblMTDGoal, 2);
            }
            eodHeader.append("---------------------------------------------------------------------" + newLine);
            eodHeader.append("MTD Goal: " + amountFormat.format(dblMTDGoal) + "      MTD Achieved: " + amountFormat.format(dblMTDAchieved) + "      % Achievement: " + amountFormat.format(dblMTDAchievedPercentage) + newLine);
            eodHeader.append("---------------------------------------------------------------------" + newLine + newLine);
        } catch (Exception ex) {
            FileLogger.logException("generateEODHeader", ex, EodReportBuilder.class.getSimpleName());
        }
        return eodHeader;
    }

    /**
     * Entry point. It stores the context and application object, builds header then details in one
     * builder, and writes the text to EndDayReport.txt. It returns the report text.
     */
    public String buildReport(Context context) {
        StringBuilder eodReportBuilder = new StringBuilder();

        try {
            this.context = context;
            // The application context must be an XnappPreSalesMain. Otherwise the cast throws, the
            // catch logs it, and an empty report is returned.
            appMain = ((XnappPreSalesMain) context.getApplicationContext());

            // The header goes first because both methods append to the same builder in call order.
            eodReportBuilder = appendEodHeader(eodReportBuilder);
            eodReportBuilder = appendEodDetails(eodReportBuilder);

            String report = eodReportBuilder.toString();

            // The file is written before returning. If writing throws, the exception is logged and
            // the text built so far is still returned.
            AppUtils.writeToFile(report, "EndDayReport.txt");

        } catch (Exception ex) {
            FileLogger.logException("generateEODReport", ex, EodReportBuilder.class.getSimpleName());
        }

        return eodReportBuilder.toString();
    }
}
