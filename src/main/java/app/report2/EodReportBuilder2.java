/*
 * Builds a plain-text end-of-day sales report from database cursors and session, route and
 * location settings, writes it to a file and returns it as a string. generateReport allocates
 * fresh lists and calls appendHeader, appendEodDetails and appendBrandSummary in that order,
 * passing one StringBuilder through all three. appendHeader prints the header and MTD figures,
 * reads the cash and credit sales totals into fields and fills the shared lists; the later
 * sections only read those fields and lists, so they depend on appendHeader having run first.
 * appendEodDetails also reloads the invoice and void lists partway through for its collections
 * part. Every section and loader catches and logs its own exceptions, so a failure leaves the
 * report with whatever was appended before it.
 */
package app.report2;

import android.content.Context;
import android.database.Cursor;

import app.data.AppStartup;
import app.data.DashboardQueries;
import app.data.LocationConfig;
import app.data.RouteConfig;
import app.data.RouteControl;
import app.data.SalesReportQueries;
import app.data.SalesmanSession;
import app.util.AppUtils;
import app.util.FileLogger;

import com.evdenor.xnapppresales.common.XnappPreSalesMain;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Locale;

/**
 * End-of-day report builder.
 *
 * - {@link #generateReport(Context)} orchestrates the flow.
 * - {@link #appendHeader(StringBuilder)} prints the header and loads the data lists.
 * - {@link #appendEodDetails(StringBuilder)} handles collections/sales sections.
 * - {@link #appendBrandSummary(StringBuilder)} prints brandwise totals.
 */
public class EodReportBuilder2 {
    /**
     * Every report line ends with this CRLF pair, and the file written by generateReport contains
     * the same text.
     */
    public String newline = "\r\n";
    /**
     * Created anew by each generateReport call; appendHeader reads the sales totals through it,
     * and every loader reads its cursor through it.
     */
    public SalesReportQueries db;
    /**
     * These four totals are set in appendHeader and read by appendEodDetails for the cash, credit
     * and total summaries. generateReport does not reset them, so a totals cursor with no row
     * leaves the value from the previous run on the same instance, or 0.0 on a new one.
     */
    public double creditReturns;
    public double creditSales;
    public double cashReturns;
    public double cashSales;
    /**
     * Shared by both passes of appendEodDetails: loadArInvoices fills it for the cash sales rows,
     * and loadInvoices later clears it and refills it with collection rows.
     */
    public ArrayList<ArInvoice> arInvoices;
    /**
     * Loaded once in appendHeader and matched by transaction key against every entry of arInvoices
     * in both passes.
     */
    public ArrayList<Payment> payments;
    /**
     * Rows of the credit sales section. Filled by loadCreditInvoices without clearing, so it
     * relies on generateReport supplying an empty list.
     */
    public ArrayList<CreditInvoice> creditInvoices;
    /**
     * Holds the rows from getVoidedInvoices(2) for the cash sales block, then is replaced with the
     * rows from getVoidedInvoices(3) for the collections block. Whichever loader ran last decides
     * what it contains.
     */
    public ArrayList<VoidInvoice> voidInvoices;
    /**
     * Filled by loadBrandings and printed by appendBrandSummary.
     */
    public ArrayList<BrandSummary> brandSummaries;
    /**
     * Set by generateReport. appendHeader passes it to DashboardQueries.
     */
    public Context context;
    /**
     * The application object. appendEodDetails uses its dataService to resolve and run the call
     * summary queries.
     */
    public XnappPreSalesMain app;

    /**
     * Holds no setup of its own. Every field is assigned in generateReport, so calling an append
     * method first meets null lists, and the resulting exception is caught and logged inside that
     * method.
     */
    public EodReportBuilder2() {
    }

    /**
     * Builds the full EOD report.
     *
     * @param context The Context
     * @return String
     */
    public String generateReport(Context context) {
        // Created before the try so the final return always has a builder. If setup throws, the
        // result is whatever text was appended up to that point, possibly empty.
        StringBuilder builder = new StringBuilder();
        try {
            this.context = context;
            this.db = new SalesReportQueries(context);
            // The cast throws ClassCastException when the application context is of another type.
            // That exception is caught below, and an empty report is returned without writing the
            // file.
            this.app = (XnappPreSalesMain) this.context.getApplicationContext();

            // Prepare cached lists
            this.arInvoices = new ArrayList<>();
            // Fresh lists on every run matter because loadArInvoices, loadPayments and
            // loadCreditInvoices append without clearing. Reusing the old lists on a second run
            // would duplicate their rows.
            this.payments = new ArrayList<>();
            this.creditInvoices = new ArrayList<>();
            this.voidInvoices = new ArrayList<>();
            this.brandSummaries = new ArrayList<>();

            // The order is required: appendHeader fills the totals and lists that the next two
            // calls read. Each call returns the same builder it received.
            builder = appendHeader(builder);
            builder = appendEodDetails(builder);
            builder = appendBrandSummary(builder);

            // The file is written only after all three sections have run. Each section catches its
            // own exceptions, so the file can hold a partial report. If the write itself throws,
            // the text is still returned.
            AppUtils.writeToFile(builder.toString(), "EndDayReport.txt");
        } catch (Exception ex) {
            FileLogger.logException("generateEODReport", ex, EodReportBuilder2.class.getSimpleName());
        }

        return builder.toString();
    }

    /**
     * Builds the top area of the report with MTD totals, reads the sales totals
     * and loads the lists used by the other sections.
     */
    public final StringBuilder appendHeader(StringBuilder builder) {
        try {
            // This pattern has no separators, unlike the dd/MM/yyyy pattern used for invoice dates
            // and print dates further down.
            String currentDate = AppUtils.formatCurrentDate("ddMMyyyy");

            builder.append("DAILY SALES ACTIVITY REPORT" + newline);
            builder.append(AppUtils.repeatString("-", 80) + newline);
            builder.append(AppUtils.padString("Date      : " + currentDate, 70, 'R') + newline);
            builder.append(AppUtils.padString("Sales Man : " + SalesmanSession.getSalesmanName(), 70, 'R') + newline);
            builder.append(AppUtils.padString("Sales Code: " + SalesmanSession.getSalesmanCode(), 70, 'R') + newline);

            DashboardQueries dashboardQueries = new DashboardQueries(this.context);
            // All four figures default to zero, so a null or empty dashboard cursor prints zeros
            // rather than failing.
            double mtdGoalEndDayReport = 0;
            double sumVwinvoicearbalanceBalanceDueAmount = 0;
            double mtdAchievementEndDayReport = 0;
            double percentageAchievemtEndDayReport = 0;

            // Only the first row of each dashboard cursor is read; any further rows are ignored.
            Cursor dt = dashboardQueries.getEndDayMtdGoalAchievement();
            if (dt != null) {
                if (dt.moveToFirst()) {
                    // Both values are rounded with AppStartup.getSequenceLength() as the precision
                    // argument, the same as the balance below, while the percentage uses 2.
                    mtdGoalEndDayReport = AppUtils.roundDecimal(dt.getDouble(dt.getColumnIndex("QuotaGoalMonthly")), AppStartup.getSequenceLength());
                    mtdAchievementEndDayReport = AppUtils.roundDecimal(dt.getDouble(dt.getColumnIndex("QuotaAchievedMonthly")), AppStartup.getSequenceLength());
                }
                // Closed whether or not a row was found.
                dt.close();
            }

            Cursor vwinvoicearCursor = dashboardQueries.getEndDayMtdHeaders();
            if (vwinvoicearCursor != null) {
                if (vwinvoicearCursor.moveToFirst()) {
                    sumVwinvoicearbalanceBalanceDueAmount = AppUtils.roundDecimal(vwinvoicearCursor.getDouble(vwinvoicearCursor.getColumnIndex("BalanceDueAmount")), AppStartup.getSequenceLength());
                }
                vwinvoicearCursor.close();
            }

            // MTD achieved is the monthly quota achieved plus the balance due. For example, 700
            // achieved and a balance due of 50 print as 750.
            mtdAchievementEndDayReport = mtdAchievementEndDayReport + sumVwinvoicearbalanceBalanceDueAmount;

            // For example, a goal of 1000 and an achievement of 750 give 100 * 750 / 1000 = 75.0.
            // A zero goal prints 0 instead of the infinity or NaN that double division by zero
            // would produce.
            if (mtdGoalEndDayReport != 0) {
                percentageAchievemtEndDayReport = (100 * mtdAchievementEndDayReport) / mtdGoalEndDayReport;
                percentageAchievemtEndDayReport = AppUtils.roundDecimal(percentageAchievemtEndDayReport, 2);
            } else {
                percentageAchievemtEndDayReport = 0;
            }

            builder.append(AppUtils.repeatString("-", 80) + newline);
            // Three columns, each padded to 25, with two spaces between them, making 79
            // characters.
            builder.append(
                    AppUtils.padString("MTD Goal: " + mtdGoalEndDayReport, 25, 'R') + "  " +
                            AppUtils.padString("MTD Achieved: " + mtdAchievementEndDayReport, 25, 'R') + "  " +
                            AppUtils.padString("% Achievement: " + percentageAchievemtEndDayReport, 25, 'R') + newline
            );
            builder.append(AppUtils.repeatString("-", 80) + newline + newline);

            // The cursor for argument 1 feeds the credit fields: the TOTALCREDITSALES column goes
            // to creditReturns, and TOTALDEBITSALES goes to creditSales.
            Cursor creditTotals = db.getSalesTotalsByPaymentType(1);
            if (creditTotals != null) {
                // When no row is returned, the credit fields keep their earlier values.
                if (creditTotals.moveToFirst()) {
                    creditReturns = creditTotals.getDouble(creditTotals.getColumnIndex("TOTALCREDITSALES"));
                    creditSales = creditTotals.getDouble(creditTotals.getColumnIndex("TOTALDEBITSALES"));
                }
            }

            // The cursor for argument 0 feeds the cash fields, with the same column-to-field
            // mapping as the credit totals above.
            Cursor cashTotals = db.getSalesTotalsByPaymentType(0);
            if (cashTotals != null) {
                if (cashTotals.moveToFirst()) {
                    cashReturns = cashTotals.getDouble(cashTotals.getColumnIndex("TOTALCREDITSALES"));
                    cashSales = cashTotals.getDouble(cashTotals.getColumnIndex("TOTALDEBITSALES"));
                }
            }

            // Each loader has its own try/catch, so one failing loader leaves its list partly
            // filled and the remaining loaders still run. These loads must finish before
            // appendEodDetails and appendBrandSummary read the lists.
            loadArInvoices();
            loadPayments();
            // loadCancelledInvoices clears voidInvoices and fills it for the void block of the
            // cash sales section. loadVoidInvoices replaces those rows later.
            loadCancelledInvoices();
            loadCreditInvoices();
            loadBrandings();
        } catch (Exception ex) {
            FileLogger.logException("generateEODHeader", ex, EodReportBuilder2.class.getSimpleName());
        }

        return builder;
    }

    /**
     * Appends the cash sales, credit sales, collections, totals and call summary sections.
     */
    public final StringBuilder appendEodDetails(StringBuilder builder) {
        try {
            LinkedHashMap<String, String> param = new LinkedHashMap<>();
            // content collects the body of the cash sales section. cashSalesRow collects invoice
            // rows and creditSalesRow collects on-account rows for this first pass. totalsRow
            // first holds the TOTAL line and is then reused for void rows.
            String content = "", cashSalesRow = "", creditSalesRow = "", totalsRow = "";

            // First-pass totals. Besides the cash sales TOTAL row, they feed the TOTAL COLLECTION
            // block near the end of this method.
            double totalCashPaid = 0, totalChequePaid = 0;
            double totalPdcPaid = 0, invoiceTotalAmount = 0;
            int transactionKey;
            String invoiceDate, formattedInvoiceDate, invoiceNo;
            double cashPaid, checkPaid, creditPaid, amountPaid;

            param.put("\\?RouteKey", Integer.toString(RouteControl.getRouteKey()));
            // Reused as a show-this-section flag by the cash sales, credit sales and collections
            // parts in turn.
            boolean hasCashHeader = false;

            for (int i = 0; i < arInvoices.size(); i++) {
                boolean isInvoice = false;
                transactionKey = arInvoices.get(i).getTransactionKey();

                // A row counts as an invoice only when its prefix is non-null and has at least one
                // non-blank character. A prefix of only spaces trims to length 0, so that row is
                // treated as on account.
                if (arInvoices.get(i).getInvoicePrefix() != null
                        && !arInvoices.get(i).getInvoicePrefix().equalsIgnoreCase("")
                        && arInvoices.get(i).getInvoicePrefix().trim().length() > 0) {
                    isInvoice = true;
                }

                if (isInvoice) {
                    hasCashHeader = true;

                    invoiceNo = arInvoices.get(i).getInvoicePrefix();
                    int invoiceNumber = arInvoices.get(i).getInvoiceNumber();
                    invoiceDate = arInvoices.get(i).getInvoiceDate();
                    // A new formatter is built for each row and passed to
                    // AppUtils.getFormattedDate to produce the dd/MM/yyyy text shown in the date
                    // column.
                    SimpleDateFormat dateFormat1 = new SimpleDateFormat("dd/MM/yyyy", new Locale("en"));
                    formattedInvoiceDate = AppUtils.getFormattedDate(invoiceDate, dateFormat1);
                    amountPaid = arInvoices.get(i).getAmountPaid();

                    // The printed invoice number joins prefix and number with a hyphen; for
                    // example, prefix INV and number 42 give INV-42.
                    invoiceNo = invoiceNo + "-" + invoiceNumber;

                    // Reset for each invoice so that amounts matched for the previous invoice do
                    // not carry over.
                    cashPaid = 0;
                    checkPaid = 0;
                    creditPaid = 0;

                    // Every payment with the same transaction key replaces, not adds to, its
                    // column. Type code 1 or 3 goes to cash, code 2 with indicator C goes to
                    // cheque, and code 2 with indicator P goes to the PD cheque column; other
                    // combinations are skipped. Two cash payments of 30 and then 20 leave cashPaid
                    // at 20. A code 2 payment with a null indicator throws, and the catch ends
                    // this method before anything is appended.
                    for (int j = 0; j < payments.size(); j++) {
                        if (transactionKey == payments.get(j).getTransactionKey()) {
                            if (payments.get(j).getTypeCode() == 1 || payments.get(j).getTypeCode() == 3) {
                                cashPaid = payments.get(j).getAmount();
                            } else if (payments.get(j).getTypeCode() == 2 && payments.get(j).getPaymentIndicator().equalsIgnoreCase("C")) {
                                checkPaid = payments.get(j).getAmount();
                            } else if (payments.get(j).getTypeCode() == 2 && payments.get(j).getPaymentIndicator().equalsIgnoreCase("P")) {
                                creditPaid = payments.get(j).getAmount();
                            }
                        }
                    }

                    // Bounds cash by the invoice amount. For a negative amount, cash becomes the
                    // larger of the two: amount -50 with cash -80 gives -50, while cash 0 stays 0.
                    // For a zero or positive amount, cash becomes the smaller: amount 100 with
                    // cash 120 gives 100.
                    if (amountPaid < 0) {
                        if (!(cashPaid > amountPaid)) {
                            cashPaid = amountPaid;
                        }
                    } else {
                        if (cashPaid > amountPaid) {
                            cashPaid = amountPaid;
                        }
                    }

                    // Compared against the absolute amount but replaced by the signed amount. For
                    // example, amount -50 with PD cheque 60 gives -50. The cheque check below
                    // works the same way.
                    if (creditPaid > Math.abs(amountPaid)) {
                        creditPaid = amountPaid;
                    }
                    if (checkPaid > Math.abs(amountPaid)) {
                        checkPaid = amountPaid;
                    }

                    // The totals add the bounded column values. invoiceTotalAmount adds each
                    // AMOUNTPAID as is, so the TOTAL AMT column is not derived from the three
                    // payment columns.
                    totalCashPaid = totalCashPaid + cashPaid;
                    totalPdcPaid = totalPdcPaid + creditPaid;
                    invoiceTotalAmount = invoiceTotalAmount + amountPaid;
                    totalChequePaid = totalChequePaid + checkPaid;

                    // Column widths 13, 11, 13, 13, 12 and 13 with single spaces between them give
                    // an 80-character row.
                    cashSalesRow = cashSalesRow + AppUtils.padString(invoiceNo, 13, 'R')
                            + AppUtils.replicateSpaces(1)
                            + AppUtils.padString(formattedInvoiceDate, 11, 'R')
                            + AppUtils.replicateSpaces(1)
                            + AppUtils.padString(AppUtils.formatDecimalValue(cashPaid), 13, 'L')
                            + AppUtils.replicateSpaces(1)
                            + AppUtils.padString(AppUtils.formatDecimalValue(checkPaid), 13, 'L')
                            + AppUtils.replicateSpaces(1)
                            + AppUtils.padString(AppUtils.formatDecimalValue(creditPaid), 12, 'L')
                            + AppUtils.replicateSpaces(1)
                            + AppUtils.padString(AppUtils.formatDecimalValue(amountPaid), 13, 'L')
                            + newline;
                } else {
                    // Matches payments by the same rules as the invoice branch and also copies the
                    // payment amount into amountPaid. This branch adds nothing to the totals, and
                    // its row below prints fixed zeros.
                    for (int j = 0; j < payments.size(); j++) {
                        if (transactionKey == payments.get(j).getTransactionKey()) {
                            if (payments.get(j).getTypeCode() == 1 || payments.get(j).getTypeCode() == 3) {
                                cashPaid = payments.get(j).getAmount();
                            } else if (payments.get(j).getTypeCode() == 2 && payments.get(j).getPaymentIndicator().equalsIgnoreCase("C")) {
                                checkPaid = payments.get(j).getAmount();
                            } else if (payments.get(j).getTypeCode() == 2 && payments.get(j).getPaymentIndicator().equalsIgnoreCase("P")) {
                                creditPaid = payments.get(j).getAmount();
                            }

                            amountPaid = payments.get(j).getAmount();
                        }
                    }

                    // On-account rows are printed with zero amounts
                    creditSalesRow = creditSalesRow + AppUtils.repeatString(" ", 26)
                            + AppUtils.padString(AppUtils.formatDecimalValue(0.0), 13, 'L')
                            + AppUtils.replicateSpaces(1)
                            + AppUtils.padString(AppUtils.formatDecimalValue(0.0), 13, 'L')
                            + AppUtils.replicateSpaces(1)
                            + AppUtils.padString(AppUtils.formatDecimalValue(0.0), 12, 'L')
                            + AppUtils.replicateSpaces(1)
                            + AppUtils.padString(AppUtils.formatDecimalValue(0.0), 13, 'L')
                            + newline;
                }
            }

            // Invoice rows take precedence: when at least one exists, on-account rows are not
            // printed in this section. Only when there are no invoice rows does an ON ACCOUNT
            // heading with today's date precede the on-account rows.
            if (!cashSalesRow.equalsIgnoreCase("")) {
                content = cashSalesRow;
            } else if (!creditSalesRow.equalsIgnoreCase("")) {
                String currentDate = AppUtils.formatCurrentDate("dd/MM/yyyy");
                content = newline +
                        AppUtils.padString("ON ACCOUNT", 10, 'R')
                        + AppUtils.replicateSpaces(3)
                        + AppUtils.padString(currentDate, 12, 'R')
                        + AppUtils.replicateSpaces(1)
                        + newline
                        + creditSalesRow;

                // Setting the flag makes the separator and TOTAL row print for an on-account-only
                // section. Its totals are then all zero, since on-account rows add nothing.
                hasCashHeader = true;
            }

            if (hasCashHeader) {
                // The 26 leading spaces equal the invoice number and date columns plus their
                // spaces (13+1+11+1), so the dashes sit under the four amount columns.
                content = content + AppUtils.replicateSpaces(26) + AppUtils.repeatString("-", 13)
                        + AppUtils.replicateSpaces(1) + AppUtils.repeatString("-", 13)
                        + AppUtils.replicateSpaces(1) + AppUtils.repeatString("-", 12)
                        + AppUtils.replicateSpaces(1) + AppUtils.repeatString("-", 13) + newline;

                // 14 spaces plus TOTAL padded to 11 make 25, and the following space brings the
                // first amount to column 26, in line with the separator above.
                totalsRow = AppUtils.replicateSpaces(14) + AppUtils.padString("TOTAL", 11, 'R')
                        + AppUtils.replicateSpaces(1) + AppUtils.padString(AppUtils.formatDecimalValue(totalCashPaid), 13, 'L')
                        + AppUtils.replicateSpaces(1) + AppUtils.padString(AppUtils.formatDecimalValue(totalChequePaid), 13, 'L')
                        + AppUtils.replicateSpaces(1) + AppUtils.padString(AppUtils.formatDecimalValue(totalPdcPaid), 12, 'L')
                        + AppUtils.replicateSpaces(1) + AppUtils.padString(AppUtils.formatDecimalValue(invoiceTotalAmount), 13, 'L')
                        + newline;

                content = content + totalsRow;
            }

            // totalsRow is reused to collect void rows. It is cleared again before the
            // collections section collects its own void rows.
            totalsRow = "";
            // Each void row shows the invoice number (13), date (11) and a VOID marker padded to
            // 25, separated by single spaces.
            for (int i = 0; i < voidInvoices.size(); i++) {
                SimpleDateFormat dateFormat1 = new SimpleDateFormat("dd/MM/yyyy", new Locale("en"));
                formattedInvoiceDate = AppUtils.getFormattedDate(voidInvoices.get(i).getDate(), dateFormat1);

                totalsRow = totalsRow + AppUtils.padString(voidInvoices.get(i).getInvoiceNumber(), 13, 'R')
                        + AppUtils.replicateSpaces(1) + AppUtils.padString(formattedInvoiceDate, 11, 'R')
                        + AppUtils.replicateSpaces(1) + AppUtils.padString("*******VOID********", 25, 'R') + newline;
            }

            // When void rows exist, they follow the totals under their own header and a 13/13/19
            // double rule closes the block. Otherwise the closing double rule is drawn under the
            // amount columns only if the section has rows.
            if (!totalsRow.equalsIgnoreCase("")) {
                content = content + newline + newline + AppUtils.padString("INVOICE NO.", 13, 'R') +
                        AppUtils.replicateSpaces(1) + AppUtils.padString("INVOICE DT.", 11, 'R') + newline;
                content = content + AppUtils.repeatString("-", 13) + AppUtils.replicateSpaces(1)
                        + AppUtils.repeatString("-", 11) + newline;

                content = content + totalsRow;
                content = content + AppUtils.repeatString("=", 13) + AppUtils.replicateSpaces(1)
                        + AppUtils.repeatString("=", 13) + AppUtils.replicateSpaces(1)
                        + AppUtils.repeatString("=", 19) + newline + newline + newline;
            } else if (hasCashHeader) {
                content = content + AppUtils.replicateSpaces(26) + AppUtils.repeatString("=", 13)
                        + AppUtils.replicateSpaces(1) + AppUtils.repeatString("=", 13)
                        + AppUtils.replicateSpaces(1) + AppUtils.repeatString("=", 12)
                        + AppUtils.replicateSpaces(1) + AppUtils.repeatString("=", 13) + newline + newline + newline;
            }

            // The whole CASH SALES block, including its summary, prints only when content is
            // non-empty. Void rows alone are enough to make it non-empty, so the section can
            // appear with no invoice rows.
            if (!content.equalsIgnoreCase("")) {
                builder.append(AppUtils.padString("CASH SALES", 40, 'R') + newline);
                builder.append(AppUtils.repeatString("-", 18) + newline);
                builder.append(AppUtils.padString("INVOICE NO.", 13, 'R')
                        + AppUtils.replicateSpaces(1) + AppUtils.padString("INVOICE DT.", 11, 'R')
                        + AppUtils.replicateSpaces(1) + AppUtils.padString("Cash", 13, 'R')
                        + AppUtils.replicateSpaces(1) + AppUtils.padString("CDR CHQ", 13, 'R')
                        + AppUtils.replicateSpaces(1) + AppUtils.padString("PD CHQ", 12, 'R')
                        + AppUtils.replicateSpaces(1) + AppUtils.padString("TOTAL AMT", 13, 'R') + newline);
                builder.append(AppUtils.repeatString("-", 13) + AppUtils.replicateSpaces(1)
                        + AppUtils.repeatString("-", 11) + AppUtils.replicateSpaces(1)
                        + AppUtils.repeatString("-", 13) + AppUtils.replicateSpaces(1)
                        + AppUtils.repeatString("-", 13) + AppUtils.replicateSpaces(1)
                        + AppUtils.repeatString("-", 12) + AppUtils.replicateSpaces(1)
                        + AppUtils.repeatString("-", 13) + newline);

                builder.append(content);

                builder.append("CASH SALES SUMMARY" + newline);
                builder.append(AppUtils.repeatString("-", 25) + newline);
                // The summary uses the header totals, not the row totals above. For example, cash
                // sales of 500 and returns of 40 print a net of 460.
                builder.append(AppUtils.padString("SALES     = ", 10, 'R') + AppUtils.padString(AppUtils.formatDecimalValue(cashSales), 10, 'L') + newline);
                builder.append(AppUtils.padString("RETURNS   = ", 10, 'R') + AppUtils.padString(AppUtils.formatDecimalValue(cashReturns), 10, 'L') + newline);
                builder.append(AppUtils.padString("NET SALES = ", 10, 'R') + AppUtils.padString(AppUtils.formatDecimalValue(cashSales - cashReturns), 10, 'L') + newline + newline);
            }

            // Cleared so the credit sales part starts with an empty body and the flag set to
            // false.
            content = "";
            hasCashHeader = false;
            // Any credit invoice turns the section on. Each row has code (15), name (27), document
            // number (15) and amount (15) separated by single spaces.
            if (creditInvoices.size() > 0) {
                String customerCode, customerName;
                hasCashHeader = true;
                for (int i = 0; i < creditInvoices.size(); i++) {
                    customerCode = creditInvoices.get(i).getCustomerCode();
                    customerName = creditInvoices.get(i).getCustomerName();
                    invoiceNo = creditInvoices.get(i).getDocNumber();
                    amountPaid = creditInvoices.get(i).getTotalInvoiceAmount();

                    content = content + AppUtils.padString(customerCode, 15, 'R') + AppUtils.replicateSpaces(1)
                            + AppUtils.padString(customerName, 27, 'R') + AppUtils.replicateSpaces(1)
                            + AppUtils.padString(invoiceNo, 15, 'R') + AppUtils.replicateSpaces(1)
                            + AppUtils.padString(AppUtils.formatDecimalValue(amountPaid), 15, 'R') + newline;
                }
            }

            // Collects the credit sales text and then the collections text; it is appended to the
            // builder once, after both parts are built.
            String category_row = "";
            if (hasCashHeader) {
                category_row = newline + AppUtils.padString("CREDIT SALES", 20, 'R') + newline;
                category_row += AppUtils.repeatString("-", 16) + newline;
                category_row += AppUtils.padString("CUSTOMER CODE", 15, 'R') + AppUtils.replicateSpaces(1)
                        + AppUtils.padString("CUSTOMER NAME", 27, 'R') + AppUtils.replicateSpaces(1)
                        + AppUtils.padString("INVOICE NO.", 15, 'R') + AppUtils.replicateSpaces(1)
                        + AppUtils.padString("INVOICE AMOUNT", 15, 'R') + newline;
                category_row += AppUtils.repeatString("-", 15) + AppUtils.replicateSpaces(1)
                        + AppUtils.repeatString("-", 27) + AppUtils.replicateSpaces(1)
                        + AppUtils.repeatString("-", 15) + AppUtils.replicateSpaces(1)
                        + AppUtils.repeatString("-", 15) + newline;

                category_row += content + newline;

                category_row += AppUtils.replicateSpaces(60) + AppUtils.repeatString("-", 15) + newline;
                // The Total line is creditSales minus creditReturns from the header, not the sum
                // of the listed invoice amounts. For example, 300 sales and 20 returns print 280.
                category_row += AppUtils.repeatString(" ", 60) + AppUtils.padString("Total = ", 9, 'R')
                        + AppUtils.padString(AppUtils.formatDecimalValue(creditSales - creditReturns), 8, 'R') + newline;
                category_row += AppUtils.replicateSpaces(59) + AppUtils.replicateSpaces(1)
                        + AppUtils.repeatString("=", 15) + newline;

                category_row += AppUtils.padString("CREDIT SALES SUMMARY", 22, 'R') + newline;
                category_row += AppUtils.repeatString("-", 30) + newline;
                category_row += AppUtils.padString("SALES = ", 13, 'R') + AppUtils.padString(AppUtils.formatDecimalValue(creditSales), 15, 'R') + newline;
                category_row += AppUtils.padString("RETURNS = ", 13, 'R') + AppUtils.padString(AppUtils.formatDecimalValue(creditReturns), 15, 'R') + newline;
                category_row += AppUtils.padString("NET SALES = ", 13, 'R') + AppUtils.padString(AppUtils.formatDecimalValue(creditSales - creditReturns), 15, 'R') + newline;
            }

            // loadInvoices clears arInvoices and refills it with collection rows for the current
            // route key. From here on the cash sales rows are no longer in the list.
            loadInvoices();
            int transactionKey_ = 0;
            String onAccountRows = "";
            creditSalesRow = "";
            // Separate totals for the collections part. They print only inside that block; the
            // closing summary below still uses the first-pass totals.
            double total_cash_paid = 0, total_cheque_paid = 0,
                    total_pdc_paid = 0, invoice_total_amount = 0;

            hasCashHeader = false;
            for (int i = 0; i < arInvoices.size(); i++) {
                boolean isInvoice = false;
                transactionKey_ = arInvoices.get(i).getTransactionKey();

                if (arInvoices.get(i).getInvoicePrefix() != null && !arInvoices.get(i).getInvoicePrefix().equalsIgnoreCase("")
                        && arInvoices.get(i).getInvoicePrefix().trim().length() > 0) {
                    isInvoice = true;
                }

                if (isInvoice) {
                    hasCashHeader = true;
                    invoiceNo = arInvoices.get(i).getInvoicePrefix();
                    int invoiceNumber = arInvoices.get(i).getInvoiceNumber();
                    invoiceDate = arInvoices.get(i).getInvoiceDate();
                    SimpleDateFormat dateFormat1 = new SimpleDateFormat("dd/MM/yyyy", new Locale("en"));
                    formattedInvoiceDate = AppUtils.getFormattedDate(invoiceDate, dateFormat1);

                    invoiceNo = invoiceNo + "-" + invoiceNumber;

                    // amountPaid is also reset here. It takes the invoice's AmountPaid only when
                    // at least one payment matches, so an invoice with no matching payment prints
                    // a row of zeros.
                    cashPaid = 0;
                    checkPaid = 0;
                    creditPaid = 0;
                    amountPaid = 0;
                    for (int j = 0; j < payments.size(); j++) {
                        if (transactionKey_ == payments.get(j).getTransactionKey()) {
                            if (payments.get(j).getTypeCode() == 1 || payments.get(j).getTypeCode() == 3) {
                                cashPaid = payments.get(j).getAmount();
                            } else if (payments.get(j).getTypeCode() == 2 && payments.get(j).getPaymentIndicator().equalsIgnoreCase("C")) {
                                checkPaid = payments.get(j).getAmount();
                            } else if (payments.get(j).getTypeCode() == 2 && payments.get(j).getPaymentIndicator().equalsIgnoreCase("P")) {
                                creditPaid = payments.get(j).getAmount();
                            }

                            amountPaid = arInvoices.get(i).getAmountPaid();
                        }
                    }

                    // Unlike the cash sales pass, there is no separate rule for negative amounts:
                    // cash becomes the smaller of the two values. For example, amount -50 with
                    // cash -80 stays -80.
                    if (cashPaid > amountPaid) {
                        cashPaid = amountPaid;
                    }

                    if (creditPaid > Math.abs(amountPaid)) {
                        creditPaid = amountPaid;
                    }

                    if (checkPaid > Math.abs(amountPaid)) {
                        checkPaid = amountPaid;
                    }

                    total_cash_paid = total_cash_paid + cashPaid;
                    total_cheque_paid = total_cheque_paid + checkPaid;
                    total_pdc_paid = total_pdc_paid + creditPaid;
                    invoice_total_amount = invoice_total_amount + amountPaid;

                    // Widths 13, 10, 12, 12, 12 and 12 with five single spaces give a 76-character
                    // row.
                    creditSalesRow = creditSalesRow + AppUtils.padString(invoiceNo, 13, 'R') + AppUtils.replicateSpaces(1)
                            + AppUtils.padString(formattedInvoiceDate, 10, 'R') + AppUtils.replicateSpaces(1)
                            + AppUtils.padString(AppUtils.formatDecimalValue(cashPaid), 12, 'L') + AppUtils.replicateSpaces(1)
                            + AppUtils.padString(AppUtils.formatDecimalValue(checkPaid), 12, 'L') + AppUtils.replicateSpaces(1)
                            + AppUtils.padString(AppUtils.formatDecimalValue(creditPaid), 12, 'L') + AppUtils.replicateSpaces(1)
                            + AppUtils.padString(AppUtils.formatDecimalValue(amountPaid), 12, 'L') + newline;
                } else {
                    // On-account collection rows use the same payment matching. Their values go
                    // into the totals without any bounding.
                    invoiceDate = arInvoices.get(i).getInvoiceDate();
                    SimpleDateFormat dateFormat1 = new SimpleDateFormat("dd/MM/yyyy", new Locale("en"));
                    formattedInvoiceDate = AppUtils.getFormattedDate(invoiceDate, dateFormat1);

                    cashPaid = 0;
                    checkPaid = 0;
                    creditPaid = 0;
                    amountPaid = 0;
                    for (int j = 0; j < payments.size(); j++) {
                        if (transactionKey_ == payments.get(j).getTransactionKey()) {
                            if (payments.get(j).getTypeCode() == 1 || payments.get(j).getTypeCode() == 3) {
                                cashPaid = payments.get(j).getAmount();
                            } else if (payments.get(j).getTypeCode() == 2 && payments.get(j).getPaymentIndicator().equalsIgnoreCase("C")) {
                                checkPaid = payments.get(j).getAmount();
                            } else if (payments.get(j).getTypeCode() == 2 && payments.get(j).getPaymentIndicator().equalsIgnoreCase("P")) {
                                creditPaid = payments.get(j).getAmount();
                            }

                            amountPaid = arInvoices.get(i).getAmountPaid();
                        }
                    }

                    total_cash_paid = total_cash_paid + cashPaid;
                    total_cheque_paid = total_cheque_paid + checkPaid;
                    total_pdc_paid = total_pdc_paid + creditPaid;
                    invoice_total_amount = invoice_total_amount + amountPaid;

                    // The 14 leading spaces stand in for the receipt number column plus its space,
                    // so the date lines up with the invoice rows.
                    onAccountRows = onAccountRows + AppUtils.repeatString(" ", 14) + AppUtils.padString(formattedInvoiceDate, 10, 'R') + AppUtils.replicateSpaces(1)
                            + AppUtils.padString(AppUtils.formatDecimalValue(cashPaid), 12, 'L') + AppUtils.replicateSpaces(1)
                            + AppUtils.padString(AppUtils.formatDecimalValue(checkPaid), 12, 'L') + AppUtils.replicateSpaces(1)
                            + AppUtils.padString(AppUtils.formatDecimalValue(creditPaid), 12, 'L') + AppUtils.replicateSpaces(1)
                            + AppUtils.padString(AppUtils.formatDecimalValue(amountPaid), 12, 'L') + newline;
                }
            }

            // Replaces the cancelled rows with the rows from getVoidedInvoices(3), and totalsRow
            // is cleared to collect them.
            loadVoidInvoices();
            totalsRow = "";
            for (int i = 0; i < voidInvoices.size(); i++) {
                SimpleDateFormat dateFormat1 = new SimpleDateFormat("dd/MM/yyyy", new Locale("en"));
                formattedInvoiceDate = AppUtils.getFormattedDate(voidInvoices.get(i).getDate(), dateFormat1);

                // Widths 12, 12 and 25 with single spaces, slightly different from the 13/11
                // layout of the cash sales void rows.
                totalsRow = totalsRow + AppUtils.padString(voidInvoices.get(i).getInvoiceNumber(), 12, 'R') + AppUtils.replicateSpaces(1)
                        + AppUtils.padString(formattedInvoiceDate, 12, 'R') + AppUtils.replicateSpaces(1)
                        + AppUtils.padString("*******VOID********", 25, 'R') + newline;
            }

            hasCashHeader = false;
            // The flag is true only when collection invoice rows exist. In the other branch
            // creditSalesRow is already empty.
            if (!creditSalesRow.equalsIgnoreCase("")) {
                hasCashHeader = true;
            } else {
                creditSalesRow = "";
            }

            // On-account rows follow the invoice rows under their own heading, so the collections
            // part shows both kinds, unlike the cash sales part.
            if (!onAccountRows.equalsIgnoreCase("")) {
                creditSalesRow = creditSalesRow + AppUtils.padString("ON ACCOUNT", 15, 'R') + newline;
                creditSalesRow = creditSalesRow + onAccountRows;
                hasCashHeader = true;
            }

            // The 14 leading spaces put the rules and totals under the date column and the four
            // amount columns.
            if (hasCashHeader) {
                creditSalesRow = creditSalesRow + AppUtils.replicateSpaces(14) + AppUtils.repeatString("-", 10)
                        + AppUtils.replicateSpaces(1) + AppUtils.repeatString("-", 12)
                        + AppUtils.replicateSpaces(1) + AppUtils.repeatString("-", 12)
                        + AppUtils.replicateSpaces(1) + AppUtils.repeatString("-", 12)
                        + AppUtils.replicateSpaces(1) + AppUtils.repeatString("-", 12) + newline;

                creditSalesRow = creditSalesRow + AppUtils.replicateSpaces(14) + AppUtils.padString("TOTAL", 10, 'R')
                        + AppUtils.replicateSpaces(1) + AppUtils.padString(AppUtils.formatDecimalValue(total_cash_paid), 12, 'L')
                        + AppUtils.replicateSpaces(1) + AppUtils.padString(AppUtils.formatDecimalValue(total_cheque_paid), 12, 'L')
                        + AppUtils.replicateSpaces(1) + AppUtils.padString(AppUtils.formatDecimalValue(total_pdc_paid), 12, 'L')
                        + AppUtils.replicateSpaces(1) + AppUtils.padString(AppUtils.formatDecimalValue(invoice_total_amount), 12, 'L')
                        + newline + newline;

                creditSalesRow = creditSalesRow + AppUtils.replicateSpaces(14) + AppUtils.repeatString("=", 10)
                        + AppUtils.replicateSpaces(1) + AppUtils.repeatString("=", 12)
                        + AppUtils.replicateSpaces(1) + AppUtils.repeatString("=", 12)
                        + AppUtils.replicateSpaces(1) + AppUtils.repeatString("=", 12)
                        + AppUtils.replicateSpaces(1) + AppUtils.repeatString("=", 12) + newline + newline;
            }

            // The void block is added to creditSalesRow even when there are no collection rows. It
            // reaches the report only if the flag is true, because creditSalesRow is printed
            // solely inside the collections block.
            if (!totalsRow.equalsIgnoreCase("")) {
                creditSalesRow = creditSalesRow + AppUtils.padString("AR NO.", 10, 'R') + AppUtils.replicateSpaces(7) +
                        AppUtils.padString("AR DT.", 10, 'R') + newline;

                creditSalesRow = creditSalesRow + AppUtils.repeatString("-", 12) + AppUtils.replicateSpaces(1)
                        + AppUtils.repeatString("-", 12) + newline;

                creditSalesRow = creditSalesRow + totalsRow + newline;

                creditSalesRow = creditSalesRow + AppUtils.repeatString("=", 12) + AppUtils.replicateSpaces(1)
                        + AppUtils.repeatString("=", 12) + AppUtils.replicateSpaces(1)
                        + AppUtils.repeatString("=", 19) + newline;
            }

            if (hasCashHeader) {
                category_row = category_row + newline + AppUtils.padString("COLLECTIONS", 15, 'R') + newline;
                category_row += AppUtils.repeatString("-", 15) + newline;
                category_row += AppUtils.padString("RECEIPT NO.", 13, 'R') + AppUtils.replicateSpaces(1)
                        + AppUtils.padString("RECEIPT DT.", 10, 'R') + AppUtils.replicateSpaces(1)
                        + AppUtils.padString("CASH", 12, 'R') + AppUtils.replicateSpaces(1)
                        + AppUtils.padString("CUR CHQ", 12, 'R') + AppUtils.replicateSpaces(1)
                        + AppUtils.padString("PD CHQ", 12, 'R') + AppUtils.replicateSpaces(1)
                        + AppUtils.padString("TOTAL AMT", 12, 'R') + newline;
                category_row += AppUtils.repeatString("-", 13) + AppUtils.replicateSpaces(1)
                        + AppUtils.repeatString("-", 10) + AppUtils.replicateSpaces(1)
                        + AppUtils.repeatString("-", 12) + AppUtils.replicateSpaces(1)
                        + AppUtils.repeatString("-", 12) + AppUtils.replicateSpaces(1)
                        + AppUtils.repeatString("-", 12) + AppUtils.replicateSpaces(1)
                        + AppUtils.repeatString("-", 12) + newline;

                category_row += creditSalesRow + newline;
            }

            builder.append(category_row + "");

            // Two side-by-side columns: a 20-wide left label, 15 spaces of gap, then a 20-wide
            // right label.
            builder.append(
                    AppUtils.padString("TOTAL COLLECTION", 20, 'R') +
                            AppUtils.repeatString(" ", 15) +
                            AppUtils.padString("TOTAL SALES SUMMARY", 20, 'R') + newline
            );
            builder.append(AppUtils.repeatString("-", 20) + AppUtils.repeatString(" ", 15) + AppUtils.repeatString("-", 20) + newline);

            // The left column uses the first-pass cash sales totals. The right column adds the
            // cash and credit header totals; for example, 500 cash and 300 credit sales print SALE
            // = 800.
            builder.append(
                    AppUtils.padString("CASH   = ", 10, 'R') +
                            AppUtils.padString(AppUtils.formatDecimalValue(totalCashPaid), 10, 'L') +
                            AppUtils.repeatString(" ", 15) +
                            AppUtils.padString("SALE     = ", 10, 'R') +
                            AppUtils.padString(AppUtils.formatDecimalValue(cashSales + creditSales), 10, 'L') + newline
            );
            builder.append(
                    AppUtils.padString("CHEQUE = ", 10, 'R') +
                            AppUtils.padString(AppUtils.formatDecimalValue(totalChequePaid), 10, 'L') +
                            AppUtils.repeatString(" ", 15) +
                            AppUtils.padString("RETURNS  = ", 10, 'R') +
                            AppUtils.padString(AppUtils.formatDecimalValue(cashReturns + creditReturns), 10, 'L') + newline
            );
            builder.append(
                    AppUtils.padString("PDC    = ", 10, 'R') +
                            AppUtils.padString(AppUtils.formatDecimalValue(totalPdcPaid), 10, 'L') +
                            AppUtils.repeatString(" ", 15) +
                            AppUtils.padString("NET SALE = ", 10, 'R') +
                            AppUtils.padString(AppUtils.formatDecimalValue(cashSales + creditSales - (cashReturns + creditReturns)), 10, 'L') + newline
            );
            // TOTAL is cash plus cheque plus PD cheque from the first pass. invoiceTotalAmount is
            // not part of it.
            builder.append(
                    AppUtils.padString("TOTAL  = ", 10, 'R') +
                            AppUtils.padString(AppUtils.formatDecimalValue(totalCashPaid + totalChequePaid + totalPdcPaid), 10, 'L') + newline
            );

            // Cleared so that only the week and day placeholders are passed when the total calls
            // query is resolved.
            param.clear();
            int weekNo = RouteControl.getRouteWeek();
            int routeDay = RouteControl.getRouteDay();
            param.put("\\?SequenceWeek", Integer.toString(weekNo));
            param.put("\\?SequenceDay", Integer.toString(routeDay));

            double totalCalls = 0;
            double productiveCalls = 0, callsAttended = 0;

            // An empty query string leaves totalCalls at 0.
            String query = app.dataService.resolveSql("clsEndOfDayReport_TotalCalls", param);
            if (!query.equals("")) {
                totalCalls = app.dataService.queryScalarDouble(query);
            }

            // Attended and productive calls are counted by stepping through every row of their
            // cursors, so each figure is the row count. A missing query or a null cursor leaves
            // the count at 0.
            query = app.dataService.getSql("clsEndOfDayReport_AttendedCalls");
            Cursor dt = null;
            if (!query.equals("")) {
                dt = app.dataService.rawQuery(query, null);
            }
            if (dt != null) {
                if (dt.moveToFirst()) {
                    do {
                        callsAttended = callsAttended + 1;
                    } while (dt.moveToNext());
                }
                dt.close();
            }

            query = app.dataService.getSql("clsEndOfDayReport_ProductiveCalls");
            dt = null;
            if (!query.equals("")) {
                dt = app.dataService.rawQuery(query, null);
            }

            if (dt != null) {
                if (dt.moveToFirst()) {
                    do {
                        productiveCalls = productiveCalls + 1;
                    } while (dt.moveToNext());
                }
                dt.close();
            }

            builder.append(newline + newline);
            builder.append("CALL SUMMARY" + newline);
            builder.append(AppUtils.repeatString("-", 12) + newline);
            // The counts are doubles, so they print with a decimal part, for example 12.0.
            builder.append(AppUtils.padString("Total Calls   = ", 20, 'R') + totalCalls + newline);
            builder.append(AppUtils.padString("Productive    = ", 20, 'R') + productiveCalls + newline);
            // Unproductive is attended minus productive calls; it does not use totalCalls.
            builder.append(AppUtils.padString("UnProductive  = ", 20, 'R') + (callsAttended - productiveCalls) + newline);
            // For example, 8 productive out of 10 attended gives 80.0. Because the division is in
            // doubles, zero attended calls does not throw an exception; it yields NaN or infinity
            // before rounding.
            builder.append(
                    AppUtils.padString("% Productive  = ", 20, 'R') +
                            AppUtils.roundDecimal(productiveCalls * 100 / callsAttended, 2) + newline + newline
            );

            builder.append(newline + newline + newline + newline);
            // Two 30-character signature lines separated by 10 spaces, with the labels on the next
            // line.
            builder.append(AppUtils.repeatString("-", 30) + AppUtils.repeatString(" ", 10) + AppUtils.repeatString("-", 30) + newline);
            builder.append("Salesman Signature" + AppUtils.repeatString(" ", 22) + "Received by" + newline);
            builder.append(AppUtils.repeatString(" ", 80) + newline + newline);
        } catch (Exception ex) {
            FileLogger.logException("generateEODDetails", ex, EodReportBuilder2.class.getSimpleName());
        }

        return builder;
    }

    /**
     * One row from either loadArInvoices or loadInvoices; the two loaders read different column
     * names into the same fields. It is a non-static inner class, so each instance is tied to the
     * builder that creates it.
     */
    public class ArInvoice {
        public double amountPaid;
        public int transactionKey;
        public String invoiceDate;
        public int invoiceNumber;
        public String invoicePrefix;

        public double getAmountPaid() {
            return amountPaid;
        }

        public String getInvoiceDate() {
            return invoiceDate;
        }

        public int getInvoiceNumber() {
            return invoiceNumber;
        }

        public String getInvoicePrefix() {
            return invoicePrefix;
        }

        public int getTransactionKey() {
            return transactionKey;
        }

        public void setAmountPaid(double amountPaid) {
            this.amountPaid = amountPaid;
        }

        public void setInvoiceDate(String invoiceDate) {
            this.invoiceDate = invoiceDate;
        }

        public void setInvoiceNumber(int invoiceNumber) {
            this.invoiceNumber = invoiceNumber;
        }

        public void setInvoicePrefix(String invoicePrefix) {
            this.invoicePrefix = invoicePrefix;
        }

        public void setTransactionKey(int transactionKey) {
            this.transactionKey = transactionKey;
        }
    }

    /**
     * transactionKey links a payment to an ArInvoice row. typeCode together with paymentIndicator
     * decides which report column receives the amount.
     */
    public class Payment {
        public double amount;
        public int transactionKey;
        public String paymentIndicator;
        public int typeCode;

        public double getAmount() {
            return amount;
        }

        public String getPaymentIndicator() {
            return paymentIndicator;
        }

        public int getTransactionKey() {
            return transactionKey;
        }

        public int getTypeCode() {
            return typeCode;
        }

        public void setAmount(double amount) {
            this.amount = amount;
        }

        public void setPaymentIndicator(String paymentIndicator) {
            this.paymentIndicator = paymentIndicator;
        }

        public void setTransactionKey(int transactionKey) {
            this.transactionKey = transactionKey;
        }

        public void setTypeCode(int typeCode) {
            this.typeCode = typeCode;
        }
    }

    /**
     * One pending AR invoice row. It feeds only the credit sales listing, whose total is taken
     * from the header totals instead.
     */
    public class CreditInvoice {
        public double totalInvoiceAmount;
        public String customerCode;
        public String customerName;
        public String docNumber;

        public String getCustomerCode() {
            return customerCode;
        }

        public String getCustomerName() {
            return customerName;
        }

        public String getDocNumber() {
            return docNumber;
        }

        public double getTotalInvoiceAmount() {
            return totalInvoiceAmount;
        }

        public void setCustomerCode(String customerCode) {
            this.customerCode = customerCode;
        }

        public void setCustomerName(String customerName) {
            this.customerName = customerName;
        }

        public void setDocNumber(String docNumber) {
            this.docNumber = docNumber;
        }

        public void setTotalInvoiceAmount(double totalInvoiceAmount) {
            this.totalInvoiceAmount = totalInvoiceAmount;
        }
    }

    /**
     * The invoice number is kept as text here, unlike the integer number in ArInvoice, and is
     * printed padded as is.
     */
    public class VoidInvoice {
        public String invoiceNumber;
        public String date;

        public String getDate() {
            return date;
        }

        public String getInvoiceNumber() {
            return invoiceNumber;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public void setInvoiceNumber(String invoiceNumber) {
            this.invoiceNumber = invoiceNumber;
        }

        public void setVoidIndicator(int voidIndicator) {
            //No implementation
        }
    }

    /**
     * getBrand and setBrand use the categoryKey field, which loadBrandings fills from the
     * CategoryDescription column. Quantity and value are kept as strings and parsed only when
     * printed.
     */
    public class BrandSummary {
        public String categoryKey;
        public String qty;
        public String value;

        public String getBrand() {
            return categoryKey;
        }

        public String getQty() {
            return qty;
        }

        public String getValue() {
            return value;
        }

        public void setBrand(String categoryKey) {
            this.categoryKey = categoryKey;
        }

        public void setQty(String qty) {
            this.qty = qty;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }

    /**
     * Appends the brandwise sales summary section to the report.
     *
     * @param builder StringBuilder
     * @return StringBuilder
     */
    public StringBuilder appendBrandSummary(StringBuilder builder) {
        try {
            // Running sums of the parsed quantity and value for the TOTAL line.
            double totalBrndTargetQuantity = 0;
            double totalBrndTargetValue = 0;

            builder.append(newline);
            builder.append(AppUtils.padString("Brandwise Sales Summary", 70, 'R') + newline);
            builder.append(AppUtils.repeatString("-", 24) + newline);
            // Print date and route share one line: 11 + 25 + 40 characters, and only the route
            // part ends with a newline.
            builder.append(AppUtils.padString("Print Date: ", 11, 'R') + AppUtils.padString(AppUtils.formatCurrentDate("dd/MM/yyyy"),25,'R'));
            builder.append(AppUtils.padString("Route: " + RouteConfig.getRouteCode() + "-" + RouteConfig.getRouteName(),40,'R') + newline);
            builder.append(AppUtils.padString("Salesman: " + SalesmanSession.getSalesmanCode()+"-"+SalesmanSession.getSalesmanName(),80,'R') + newline + newline + newline);
            builder.append(AppUtils.padString("BRAND", 32, 'R') + AppUtils.replicateSpaces(2)+AppUtils.padString("QTY", 10, 'R') + AppUtils.replicateSpaces(2)+AppUtils.padString("VALUE",10,'R') + newline);
            builder.append(AppUtils.repeatString("-",32)+AppUtils.replicateSpaces(2)+AppUtils.repeatString("-",10)+AppUtils.replicateSpaces(2)+AppUtils.repeatString("-",10)+newline);
            //Get the content values

            for(int i=0; i<brandSummaries.size(); i++) {
                // Each quantity and value string is parsed with Double.parseDouble. A null string
                // throws NullPointerException and a non-numeric one throws NumberFormatException;
                // either ends the section at that row, without the TOTAL line or footer.
                builder.append(AppUtils.padString(brandSummaries.get(i).getBrand(), 32, 'R')+AppUtils.replicateSpaces(2)+AppUtils.padString(AppUtils.formatDecimalValue(Double.parseDouble(brandSummaries.get(i).getQty())),10,'R')+AppUtils.replicateSpaces(2)+AppUtils.padString(AppUtils.formatDecimalValue(Double.parseDouble(brandSummaries.get(i).getValue())),10,'R') + newline);
                // For example, quantities "2" and "3.5" sum to 5.5.
                totalBrndTargetQuantity += Double.parseDouble(brandSummaries.get(i).getQty());
                totalBrndTargetValue += Double.parseDouble(brandSummaries.get(i).getValue());
            }

            // 56 is the full table width: 32 + 2 + 10 + 2 + 10.
            builder.append(AppUtils.repeatString("-",56) + newline);
            builder.append(AppUtils.padString("TOTAL", 32, 'R') + AppUtils.replicateSpaces(2)+AppUtils.padString(String.valueOf(AppUtils.formatDecimalValue(totalBrndTargetQuantity)),10,'R') + AppUtils.replicateSpaces(2) + AppUtils.padString(String.valueOf(AppUtils.formatDecimalValue(totalBrndTargetValue)),10,'R') + newline);
            builder.append(AppUtils.repeatString("-",56));

            builder.append(newline + newline + newline + AppUtils.repeatString("-",80) + newline);
            builder.append(AppUtils.padString("For "+ LocationConfig.getLocationName(), 80, 'R') + newline);
            builder.append(AppUtils.repeatString("-",80)+ newline);
            builder.append(newline + newline + newline + newline);

        } catch (Exception ex) {
            FileLogger.logException("getBrandSummarydata", ex, EodReportBuilder2.class.getSimpleName());
        }

        return builder;
    }

    /**
     * Loads the AR invoices with their paid amounts for the cash sales section.
     */
    public void loadArInvoices() {
        // Walks the cursor from the first row to the last, turning each row into an ArInvoice
        // appended to the list without clearing it first. An empty or null cursor leaves the list
        // as it was. An exception logs and keeps the rows added so far.
        try {
            ArInvoice invoice;
            Cursor dt = db.getEndDayArDetails();
            if (dt != null) {
                if (dt.moveToFirst()) {
                    do {
                        invoice = new ArInvoice();
                        invoice.setTransactionKey(dt.getInt(dt.getColumnIndex("TRANSACTIONKEY")));
                        invoice.setInvoiceNumber(dt.getInt(dt.getColumnIndex("INVOICENUMBER")));
                        invoice.setInvoiceDate(dt.getString(dt.getColumnIndex("INVOICEDATE")));
                        invoice.setInvoicePrefix(dt.getString(dt.getColumnIndex("INVOICEPREFIX")));
                        invoice.setAmountPaid(dt.getDouble(dt.getColumnIndex("AMOUNTPAID")));

                        this.arInvoices.add(invoice);
                    } while (dt.moveToNext());
                }
            }
        } catch (Exception exception) {
            FileLogger.logException("getARList", exception, EodReportBuilder2.class.getSimpleName());
        }
    }

    /**
     * Loads the brandwise quantity and value summary for display within the EOD report.
     */
    public void loadBrandings() {
        // Unlike loadArInvoices, this loader clears its list first, so calling it again does not
        // duplicate brands.
        try {
            BrandSummary summary;
            this.brandSummaries.clear();
            // brandSummaries is cleared before the rows are appended.
            Cursor dt = db.getSalesAchievementByCategory();
            if (dt != null) {
                if (dt.moveToFirst()) {
                    do {
                        summary = new BrandSummary();
                        summary.setBrand(dt.getString(dt.getColumnIndex("CategoryDescription")));
                        summary.setQty(dt.getString(dt.getColumnIndex("QTY")));
                        summary.setValue(dt.getString(dt.getColumnIndex("VALUE")));

                        this.brandSummaries.add(summary);
                    } while (dt.moveToNext());
                }
            }
        } catch (Exception exception) {
            FileLogger.logException("getBrandingList", exception, EodReportBuilder2.class.getSimpleName());
        }
    }

    /**
     * Appends one Payment per cursor row without clearing the list. It is called once per run from
     * appendHeader into the fresh list from generateReport.
     */
    public void loadPayments() {
        try {
            Payment p;
            Cursor dt = db.getEndDayCollectionData();
            if (dt != null) {
                if (dt.moveToFirst()) {
                    do {
                        p = new Payment();
                        p.setTransactionKey(dt.getInt(dt.getColumnIndex("TRANSACTIONKEY")));
                        p.setTypeCode(dt.getInt(dt.getColumnIndex("TYPECODE")));
                        p.setPaymentIndicator(dt.getString(dt.getColumnIndex("PAYMENTINDICATOR")));
                        p.setAmount(dt.getDouble(dt.getColumnIndex("AMOUNT")));

                        this.payments.add(p);
                    } while (dt.moveToNext());
                }
            }
        } catch (Exception exception) {
            FileLogger.logException("getCCDList", exception, EodReportBuilder2.class.getSimpleName());
        }
    }

    /**
     * Clears arInvoices and refills it with the collection rows for RouteControl.getRouteKey().
     * DocumentNumber goes into invoiceNumber and TransactionDateTime into invoiceDate, so the
     * second pass reads these columns through the same getters.
     */
    public void loadInvoices() {
        try {
            ArInvoice invoice;
            this.arInvoices.clear();
            Cursor dt = db.getEndDayArCollections(RouteControl.getRouteKey());
            if (dt != null) {
                if (dt.moveToFirst()) {
                    do {
                        invoice = new ArInvoice();
                        invoice.setTransactionKey(dt.getInt(dt.getColumnIndex("TransactionKey")));
                        invoice.setInvoiceNumber(dt.getInt(dt.getColumnIndex("DocumentNumber")));
                        invoice.setInvoiceDate(dt.getString(dt.getColumnIndex("TransactionDateTime")));
                        invoice.setInvoicePrefix(dt.getString(dt.getColumnIndex("InvoicePrefix")));
                        invoice.setAmountPaid(dt.getDouble(dt.getColumnIndex("AmountPaid")));

                        this.arInvoices.add(invoice);
                    } while (dt.moveToNext());
                }
            }
        } catch (Exception exception) {
            FileLogger.logException("getCCDList", exception, EodReportBuilder2.class.getSimpleName());
        }
    }

    /**
     * Clears voidInvoices and refills it with the rows from getVoidedInvoices(3), using mixed-case
     * column names. appendEodDetails calls it just before building the collections void rows.
     */
    public void loadVoidInvoices() {
        try {
            VoidInvoice v;
            this.voidInvoices.clear();
            Cursor dt = db.getVoidedInvoices(3);
            if (dt != null) {
                if (dt.moveToFirst()) {
                    do {
                        v = new VoidInvoice();
                        v.setInvoiceNumber(dt.getString(dt.getColumnIndex("INVOICENUMBER")));
                        v.setDate(dt.getString(dt.getColumnIndex("TransactionDateTime")));
                        v.setVoidIndicator(dt.getInt(dt.getColumnIndex("VoidIndicator")));

                        this.voidInvoices.add(v);
                    } while (dt.moveToNext());
                }
            }
        } catch (Exception exception) {
            FileLogger.logException("getCCDList", exception, EodReportBuilder2.class.getSimpleName());
        }
    }

    /**
     * Appends without clearing. DOCNUM is stored as the document number shown in the credit sales
     * listing.
     */
    public void loadCreditInvoices() {
        try {
            CreditInvoice ci;
            Cursor dt = db.getPendingInvoiceArData();
            if (dt != null) {
                if (dt.moveToFirst()) {
                    do {
                        ci = new CreditInvoice();
                        ci.setCustomerCode(dt.getString(dt.getColumnIndex("CUSTOMERCODE")));
                        ci.setCustomerName(dt.getString(dt.getColumnIndex("CUSTOMERNAME")));
                        ci.setTotalInvoiceAmount(dt.getDouble(dt.getColumnIndex("TOTALINVOICEAMOUNT")));
                        ci.setDocNumber(dt.getString(dt.getColumnIndex("DOCNUM")));

                        this.creditInvoices.add(ci);
                    } while (dt.moveToNext());
                }
            }
        } catch (Exception exception) {
            FileLogger.logException("getCCDList", exception, EodReportBuilder2.class.getSimpleName());
        }
    }

    /**
     * Clears voidInvoices and fills it with the rows from getVoidedInvoices(2), using upper-case
     * column names. It runs from appendHeader, so these rows are the ones printed in the cash
     * sales void block.
     */
    public void loadCancelledInvoices() {
        try {
            VoidInvoice v;
            this.voidInvoices.clear();
            Cursor dt = db.getVoidedInvoices(2);
            if (dt != null) {
                if (dt.moveToFirst()) {
                    do {
                        v = new VoidInvoice();
                        v.setInvoiceNumber(dt.getString(dt.getColumnIndex("INVOICENUMBER")));
                        v.setDate(dt.getString(dt.getColumnIndex("TRANSACTIONDATETIME")));
                        v.setVoidIndicator(dt.getInt(dt.getColumnIndex("VOIDINDICATOR")));

                        this.voidInvoices.add(v);
                    } while (dt.moveToNext());
                }
            }
        } catch (Exception exception) {
            FileLogger.logException("getCCDList", exception, EodReportBuilder2.class.getSimpleName());
        }
    }
}
