/*
 * Builds a plain-text daily sales activity report from the local sales database, writes it to
 * EndDayReport.txt and returns it. generateReport resets the shared lists, then calls appendHeader
 * and appendEodDetails on the same builder. appendHeader prints the month-to-date goal block,
 * reads the cash and credit totals into fields, and fills the AR, payment, voided and credit-sale
 * lists. appendEodDetails reads those fields and lists to print cash sales, credit sales,
 * collections, totals, a call summary and a blank denominations and signature area. Midway it
 * reloads the AR list and the void list, so what each list holds depends on which loader ran last.
 * Each step catches and logs its own exceptions, so a failing query ends that step early instead
 * of propagating.
 */
package app.report2;

import android.content.Context;
import android.database.Cursor;

import app.data.AppStartup;
import app.data.DashboardQueries;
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
 * One instance holds the state for a single report run. generateReport must be called first,
 * because it sets the context, the database helper and the fresh lists that every other method
 * reads.
 */
public class EndOfDayReport2 {

    /**
     * CRLF ends every report line; appending it twice produces the blank spacer lines.
     */
    public String lineSeparator = "\r\n";
    public Context context;
    public XnappPreSalesMain app;
    /**
     * Only appendHeader sets these. The query for payment type 1 fills the credit pair and type 0
     * fills the cash pair; TOTALDEBITSALES goes to sales and TOTALCREDITSALES to returns. They
     * stay at their previous values when a cursor is null or empty, and generateReport does not
     * reset them between runs on the same instance.
     */
    public double cashSales, cashReturns, creditSales, creditReturns;
    public SalesReportQueries salesDb;
    /**
     * Holds the rows from loadArList for the cash sales pass, then is cleared and refilled by
     * loadTodayInvoices for the collections pass.
     */
    public ArrayList<ArInvoice> arInvoices;
    public ArrayList<PaymentDetail> payments;
    public ArrayList<CreditSale> creditSaleList;
    /**
     * Holds the rows of getVoidedInvoices(2) from loadVoidedCreditInvoices until
     * loadVoidedCashInvoices replaces them with the rows of getVoidedInvoices(3) before the
     * collections pass.
     */
    public ArrayList<VoidInvoice> voidInvoices;

    /**
     * Returns the whole report text and also writes it to EndDayReport.txt. If something throws
     * before the write, the exception is logged, the file is not written, and the text built so
     * far is still returned.
     */
    public String generateReport(Context ctx) {
        // Created before the try so the return below always has a builder, even if the first
        // statement inside the try throws.
        StringBuilder resultBuilder = new StringBuilder();
        try {
            this.context = ctx;
            this.salesDb = new SalesReportQueries(ctx);
            // The application context is cast to the application class because appendEodDetails
            // runs its named call-count queries through that object's dataService. A failed cast
            // lands in the catch below.
            this.app = (XnappPreSalesMain)this.context.getApplicationContext();

            // Fresh lists each run matter because loadArList, loadPaymentDetails and
            // loadCreditSales only append. Reused lists would repeat rows from a previous run.
            arInvoices = new ArrayList<>();
            payments = new ArrayList<>();
            creditSaleList = new ArrayList<>();
            voidInvoices = new ArrayList<>();

            // The header must run first: besides printing, it loads the sales totals and every
            // list that appendEodDetails reads. Both methods append to the builder they receive
            // and return that same builder, so the reassignment keeps the same object.
            resultBuilder = appendHeader(resultBuilder);
            resultBuilder = appendEodDetails(resultBuilder);


            AppUtils.writeToFile(resultBuilder.toString(), "EndDayReport.txt");

        }
        catch (Exception ex) {
            // Only failures outside the two append steps reach here, such as the cast or the file
            // write, because both append steps catch their own exceptions.
            FileLogger.logException("generateEODReport", ex, EndOfDayReport2.class.getSimpleName());
        }
        return resultBuilder.toString();
    }

    /**
     * Prints the title, date, salesman lines and month-to-date goal block, then loads the data
     * used by the detail section. The same builder is returned even after an exception, which is
     * logged. An exception before the loaders run leaves the lists empty, so the detail section
     * then has no rows.
     */
    public final StringBuilder appendHeader(StringBuilder resultBuilder) {
        try {
            StringBuilder result = resultBuilder;
            // The date is printed as two-digit day, two-digit month and four-digit year run
            // together, with no separators.
            String currentDateTime =AppUtils.formatCurrentDate("ddMMyyyy");
            // Each of these stays 0.0 when its query returns nothing, so the goal block then
            // prints zeros.
            double mtdgoal=0.0, mtdachive=0.0, achivePercent=0.0, mtdAchieveBalanceDueAmount=0.0;
            result.append("DAILY SALES ACTIVITY REPORT" + lineSeparator);
            result.append(AppUtils.repeatString("-", 80) + lineSeparator);
            result.append(AppUtils.padString("Date      : " + currentDateTime, 70, 'R') + lineSeparator);
            result.append(AppUtils.padString("Sales Man : " + SalesmanSession.getSalesmanName(), 70, 'R') + lineSeparator);
            result.append(AppUtils.padString("Sales Code: " + SalesmanSession.getSalesmanCode(), 70, 'R') + lineSeparator);
            // Relies on the context that generateReport sets before calling this method.
            DashboardQueries dq = new DashboardQueries(context);
            // Getting MTD Goal and MTD Achievement
            Cursor cursor = dq.getEndDayMtdGoalAchievement();
            if (null != cursor) {
                if (cursor.moveToFirst()) {
                    // Both monthly figures are rounded with the precision returned by
                    // AppStartup.getSequenceLength(). The percentage below uses a fixed 2 in the
                    // same call.
                    mtdgoal = AppUtils.roundDecimal(cursor.getDouble(cursor.getColumnIndex("QuotaGoalMonthly")), AppStartup.getSequenceLength());
                    mtdachive = AppUtils.roundDecimal(cursor.getDouble(cursor.getColumnIndex("QuotaAchievedMonthly")), AppStartup.getSequenceLength());
                }
                cursor.close();
            }
            // Reuses the cursor variable; the first cursor has already been closed above.
            cursor = dq.getEndDayMtdHeaders();
            if (null != cursor) {
                if (cursor.moveToFirst()) {

                    // Only the first row's BalanceDueAmount is read.
                    mtdAchieveBalanceDueAmount = AppUtils.roundDecimal(cursor.getDouble(cursor.getColumnIndex("BalanceDueAmount")), AppStartup.getSequenceLength());
                }
                cursor.close();
            }

            // MTD Achieved adds the header balance due to the quota achieved. For example, 3000
            // achieved plus 1000 balance due gives 4000.
            mtdachive = mtdachive + mtdAchieveBalanceDueAmount;

            // Checking for Div/Zero
            if(mtdgoal!=0.0){
                // With goal 5000 and achieved 4000 this gives 80.0. When the goal is 0 the
                // division is skipped and 0.0 is printed.
                achivePercent = (mtdachive * 100) / mtdgoal;
                achivePercent = AppUtils.roundDecimal(achivePercent, 2);
            }

            result.append(AppUtils.repeatString("-", 80) + lineSeparator);
            // Three cells of width 25 joined by two spaces each, giving 79 characters before the
            // separator.
            result.append(AppUtils.padString("MTD Goal: " + mtdgoal, 25, 'R') + "  " + AppUtils.padString("MTD Achieved: " + mtdachive, 25, 'R') + "  " + AppUtils.padString("% Achievement: " + achivePercent, 25, 'R') + lineSeparator);
            result.append(AppUtils.repeatString("-", 80) + lineSeparator + lineSeparator);
            // A null or empty cursor leaves the matching pair of total fields untouched.
            Cursor creditCursor = this.salesDb.getSalesTotalsByPaymentType(1);
            if (null != creditCursor && creditCursor.moveToFirst()) {
                this.creditReturns = creditCursor.getDouble(creditCursor.getColumnIndex("TOTALCREDITSALES"));
                this.creditSales = creditCursor.getDouble(creditCursor.getColumnIndex("TOTALDEBITSALES"));
            }

            Cursor cashCursor = this.salesDb.getSalesTotalsByPaymentType(0);
            if (null != cashCursor && cashCursor.moveToFirst()) {
                this.cashReturns = cashCursor.getDouble(cashCursor.getColumnIndex("TOTALCREDITSALES"));
                this.cashSales = cashCursor.getDouble(cashCursor.getColumnIndex("TOTALDEBITSALES"));
            }
            // Loading order: the AR list and payments feed the cash sales pass, the voided credit
            // invoices feed the void table under it, and the credit sales feed the credit section.
            loadArList();
            loadPaymentDetails();
            loadVoidedCreditInvoices();
            loadCreditSales();
        } catch (Exception ex) {
            FileLogger.logException("generateEODHeader", ex, EndOfDayReport2.class.getSimpleName());
        }
        return resultBuilder;
    }

    /**
     * Prints everything after the header in this order: cash sales, cash summary, credit sales,
     * collections, totals, call summary, denominations and signatures. It needs appendHeader to
     * have filled the lists and totals first. It reloads arInvoices and voidInvoices midway, so
     * the collections pass sees different rows from the cash pass. An exception is logged and
     * stops output at that point; sections already appended stay in the builder.
     */
    public final StringBuilder appendEodDetails(StringBuilder resultBuilder) {
        // Set when a section has rows, which decides whether total lines are added. It is reused
        // for the cash pass, the credit section and the collections pass.
        boolean invFound = false;
        try {
            StringBuilder result = resultBuilder;
            // Running totals for the cash pass, reset at the start of the collections pass.
            // totalSales sums the row amounts; the other three sum each row's split by payment
            // kind.
            double totalSalesCash = 0, totalSalesPDC = 0, totalSalesCheque = 0, totalSales = 0;
            String eodCashSales = "";
            String onAccountString = "";
            LinkedHashMap<String, String> param = new LinkedHashMap<>();
            Cursor Csr = null;
            int transactionKey = 0;
            param.put("\\?RouteKey", Integer.toString(RouteControl.getRouteKey()));
            // Get all invoices on ARlist
            for (int itr = 0; itr < arInvoices.size(); itr++) {
                // The per-row payment split is reset for every AR row, so a row with no matching
                // payments contributes zeros.
                double totalamount = 0, cashsales = 0, chequePDC = 0, chequeCur = 0;
                transactionKey = arInvoices.get(itr).getTransactionKey();
                String invprefix = arInvoices.get(itr).getInvoicePrefix();
                // A null, empty or all-blank prefix marks an on-account row, which has no invoice
                // number. Any other prefix marks a numbered invoice.
                if (invprefix == null || invprefix.equalsIgnoreCase("") || invprefix.trim().length() <= 0) {
                    double cashsale = 0, amount = 0, chequereturnPDC = 0, chequereturnCDR = 0;
                    // Scans every payment for this transaction key. Types 1 and 3 count as cash,
                    // type 2 with indicator C as current cheque, and type 2 with P as post-dated
                    // cheque. A later match of the same kind overwrites rather than adds, so cash
                    // payments of 40 then 60 leave 60.
                    for (int Itr = 0; Itr < this.payments.size(); Itr++) {
                        if (transactionKey == this.payments.get(Itr).getTransactionKey()) {
                            if (this.payments.get(Itr).getTypeCode() == 1 || this.payments.get(Itr).getTypeCode() == 3) {
                                cashsales = this.payments.get(Itr).getAmount();
                            } else if (this.payments.get(Itr).getTypeCode() == 2 && this.payments.get(Itr).getPaymentIndicator().equalsIgnoreCase("C")) {
                                chequeCur = this.payments.get(Itr).getAmount();
                            } else if (this.payments.get(Itr).getTypeCode() == 2 && this.payments.get(Itr).getPaymentIndicator().equalsIgnoreCase("P")) {
                                chequePDC = this.payments.get(Itr).getAmount();
                            }
                            // The on-account amount is the last matching payment of any type,
                            // including types that fit none of the three columns.
                            amount = this.payments.get(Itr).getAmount();
                        }
                    }
                    // These rows still add to the totals even though their printed values are
                    // zero.
                    totalSalesCash += cashsales;
                    totalSalesCheque += chequeCur;
                    totalSalesPDC += chequePDC;
                    totalSales += amount;
                    // On account rows show zero amounts; only the totals include them
                    onAccountString += AppUtils.repeatString(" ", 26) + AppUtils.padString(AppUtils.formatDecimalValue(cashsale), 13, 'L') + AppUtils.replicateSpaces(1) + AppUtils.padString(AppUtils.formatDecimalValue(chequereturnCDR), 13, 'L') + AppUtils.replicateSpaces(1) + AppUtils.padString(AppUtils.formatDecimalValue(chequereturnPDC), 12, 'L') + AppUtils.replicateSpaces(1) + AppUtils.padString(AppUtils.formatDecimalValue(totalamount), 13, 'L') + lineSeparator;

                } else {
                    int invno = arInvoices.get(itr).getInvoiceNumber();
                    // COnvert date
                    String invdt = AppUtils.getFormattedDate(arInvoices.get(itr).getInvoiceDate(), new  SimpleDateFormat("dd/MM/yyyy", new Locale("en")));
                    // For numbered invoices, the paid amount comes from the AR row rather than the
                    // payments, and the payment columns are clamped against it below.
                    double amount = arInvoices.get(itr).getAmountPaid();
                    // Printed as prefix, dash and number; for example, prefix INV and number 42
                    // print INV-42.
                    String currentInvoice = invprefix + "-" + invno;
                    for (int Itr = 0; Itr < payments.size(); Itr++) {
                        if (transactionKey == payments.get(Itr).getTransactionKey()) {
                            if (payments.get(Itr).getTypeCode() == 1 || payments.get(Itr).getTypeCode() == 3) {
                                cashsales = payments.get(Itr).getAmount();
                            } else if (payments.get(Itr).getTypeCode() == 2 && payments.get(Itr).getPaymentIndicator().equalsIgnoreCase("C")) {
                                chequeCur = payments.get(Itr).getAmount();
                            } else if (payments.get(Itr).getTypeCode() == 2 && payments.get(Itr).getPaymentIndicator().equalsIgnoreCase("P")) {
                                chequePDC = payments.get(Itr).getAmount();
                            }
                        }
                    }
                    // Caps each payment column at the invoice's paid amount. With amount -50, a
                    // cash value of -80 is raised to -50, -30 stays, and a cheque above 50 becomes
                    // -50. With amount 100, a cash value of 150 or a cheque of 120 becomes 100.
                    if (amount < 0) {
                        if (cashsales <= amount)
                            cashsales = amount;
                        if (chequePDC > Math.abs(amount))
                            chequePDC = amount;
                        if (chequeCur > Math.abs(amount))
                            chequeCur = amount;
                    } else {
                        if (cashsales > amount)
                            cashsales = amount;
                        if (chequePDC > Math.abs(amount))
                            chequePDC = amount;
                        if (chequeCur > Math.abs(amount))
                            chequeCur = amount;
                    }
                    // The totals add the clamped values, not the raw payment amounts.
                    totalSalesCash += cashsales;
                    totalSalesCheque += chequeCur;
                    totalSalesPDC += chequePDC;
                    totalSales += amount;
                    // The widths 13, 11, 13, 13, 12 and 13, separated by single spaces, match the
                    // CASH SALES column headings printed later.
                    eodCashSales += AppUtils.padString(currentInvoice, 13, 'R') + AppUtils.replicateSpaces(1) + AppUtils.padString(invdt, 11, 'R') + AppUtils.replicateSpaces(1) + AppUtils.padString(AppUtils.formatDecimalValue(cashsales), 13, 'L') + AppUtils.replicateSpaces(1) + AppUtils.padString(AppUtils.formatDecimalValue(chequeCur), 13, 'L') + AppUtils.replicateSpaces(1) + AppUtils.padString(AppUtils.formatDecimalValue(chequePDC), 12, 'L') + AppUtils.replicateSpaces(1) + AppUtils.padString(AppUtils.formatDecimalValue(amount), 13, 'L') + lineSeparator;
                }
            }
            // Numbered invoice rows take precedence. On-account rows are printed only when there
            // is no numbered row, under an ON ACCOUNT line with today's date; otherwise only their
            // amounts reach the totals.
            if (eodCashSales.equalsIgnoreCase("") == false) {
                invFound = true;
            } else {
                if (onAccountString.equalsIgnoreCase("") == false) {
                    eodCashSales = AppUtils.formatCurrentDate("dd/MM/yyyy");
                    eodCashSales = lineSeparator + AppUtils.padString("ON ACCOUNT", 10, 'R') + AppUtils.replicateSpaces(3) + AppUtils.padString(eodCashSales, 12, 'R') + AppUtils.replicateSpaces(1) + lineSeparator + onAccountString;
                    invFound = true;
                }
            }
            if (invFound == true) {
                // A dashed rule under the four amount columns, indented 26 spaces (13 + 1 + 11 +
                // 1) to skip the invoice number and date columns, followed by the TOTAL row.
                eodCashSales += AppUtils.replicateSpaces(26) + AppUtils.repeatString("-", 13) + AppUtils.replicateSpaces(1) + AppUtils.repeatString("-", 13) + AppUtils.replicateSpaces(1) + AppUtils.repeatString("-", 12) + AppUtils.replicateSpaces(1) + AppUtils.repeatString("-", 13) + lineSeparator;
                eodCashSales += AppUtils.replicateSpaces(14) + AppUtils.padString("TOTAL", 11, 'R') + AppUtils.replicateSpaces(1) + AppUtils.padString(AppUtils.formatDecimalValue(totalSalesCash), 13, 'L') + AppUtils.replicateSpaces(1) + AppUtils.padString(AppUtils.formatDecimalValue(totalSalesCheque), 13, 'L') + AppUtils.replicateSpaces(1) + AppUtils.padString(AppUtils.formatDecimalValue(totalSalesPDC), 12, 'L') + AppUtils.replicateSpaces(1) + AppUtils.padString(AppUtils.formatDecimalValue(totalSales), 13, 'L') + lineSeparator;
            }

// Append all voided invoices
            String voidInvoiceString = "";
            // At this point voidInvoices still holds the rows that loadVoidedCreditInvoices loaded
            // in appendHeader.
            for (int vItr = 0; vItr < this.voidInvoices.size(); vItr++) {
                String invdt = AppUtils.getFormattedDate(this.voidInvoices.get(vItr).getTransactionDateTime(), new SimpleDateFormat("dd/MM/yyyy",new Locale("en")));
                voidInvoiceString += AppUtils.padString(this.voidInvoices.get(vItr).getInvoiceNumber(), 13, 'R') + AppUtils.replicateSpaces(1) + AppUtils.padString(invdt, 11, 'R') + AppUtils.replicateSpaces(1) + AppUtils.padString("*******VOID********", 25, 'R') + lineSeparator;
            }
            // When there are voids, the void table and its own '=' rule close the block. Without
            // voids, a '=' rule under the totals closes it, but only if some rows were printed.
            if (voidInvoiceString.equalsIgnoreCase("") == false) {
                eodCashSales += lineSeparator + lineSeparator + AppUtils.padString("INVOICE NO.", 13, 'R') + AppUtils.replicateSpaces(1) + AppUtils.padString("INVOICE DT.", 11, 'R') + lineSeparator;
                eodCashSales += AppUtils.repeatString("-", 13) + AppUtils.replicateSpaces(1) + AppUtils.repeatString("-", 11) + lineSeparator;
                eodCashSales += voidInvoiceString;
                eodCashSales += AppUtils.repeatString("=", 13) + AppUtils.replicateSpaces(1) + AppUtils.repeatString("=", 13) + AppUtils.replicateSpaces(1) + AppUtils.repeatString("=", 19) + lineSeparator + lineSeparator + lineSeparator;
            } else {
                if (invFound == true) {
                    eodCashSales += AppUtils.replicateSpaces(26) + AppUtils.repeatString("=", 13) + AppUtils.replicateSpaces(1) + AppUtils.repeatString("=", 13) + AppUtils.replicateSpaces(1) + AppUtils.repeatString("=", 12) + AppUtils.replicateSpaces(1) + AppUtils.repeatString("=", 13) + lineSeparator + lineSeparator + lineSeparator;
                }
            }

            // The whole cash sales section, including headings and summary, is skipped when no
            // row, total or void text was built.
            if (eodCashSales.equalsIgnoreCase("") == false) {
                result.append(AppUtils.padString("CASH SALES", 40, 'R') + lineSeparator);
                result.append(AppUtils.repeatString("-", 18) + lineSeparator);
                result.append(AppUtils.padString("INVOICE NO.", 13, 'R') + AppUtils.replicateSpaces(1) + AppUtils.padString("INVOICE DT.", 11, 'R') + AppUtils.replicateSpaces(1) + AppUtils.padString("Cash", 13, 'R') + AppUtils.replicateSpaces(1) + AppUtils.padString("CDR CHQ", 13, 'R') + AppUtils.replicateSpaces(1) + AppUtils.padString("PD CHQ", 12, 'R') + AppUtils.replicateSpaces(1) + AppUtils.padString("TOTAL AMT", 13, 'R') + lineSeparator);
                result.append(AppUtils.repeatString("-", 13) + AppUtils.replicateSpaces(1) + AppUtils.repeatString("-", 11) + AppUtils.replicateSpaces(1) + AppUtils.repeatString("-", 13) + AppUtils.replicateSpaces(1) + AppUtils.repeatString("-", 13) + AppUtils.replicateSpaces(1) + AppUtils.repeatString("-", 12) + AppUtils.replicateSpaces(1) + AppUtils.repeatString("-", 13) + lineSeparator);
                result.append(eodCashSales);
                result.append("CASH SALES SUMMARY" + lineSeparator);
                result.append(AppUtils.repeatString("-", 25) + lineSeparator);
                result.append(AppUtils.padString("SALES     = ", 10, 'R') + AppUtils.padString(AppUtils.formatDecimalValue(this.cashSales), 10, 'L') + lineSeparator);
                result.append(AppUtils.padString("RETURNS   = ", 10, 'R') + AppUtils.padString(AppUtils.formatDecimalValue(this.cashReturns), 10, 'L') + lineSeparator);
                // Net cash sales is sales minus returns from appendHeader; for example, 1200 minus
                // 200 prints 1000. These figures come from the totals query, not from the rows
                // above.
                result.append(AppUtils.padString("NET SALES = ", 10, 'R') + AppUtils.padString(AppUtils.formatDecimalValue(this.cashSales - this.cashReturns), 10, 'L') + lineSeparator + lineSeparator);
                // Cleared because the same variable next collects the credit sales and collections
                // text before the final append.
                eodCashSales = "";
            }
            // The credit sales section is kept and printed ahead of the collections
            String creditSalesString = "";
            invFound = false;
            // The credit rows come from loadCreditSales, and the section appears only when that
            // list has entries.
            if (this.creditSaleList.size() > 0) {
                invFound = true;
                for (int Itr = 0; Itr < this.creditSaleList.size(); Itr++) {
                    creditSalesString += AppUtils.padString(this.creditSaleList.get(Itr).getCustomerCode(), 15, 'R') + AppUtils.replicateSpaces(1) + AppUtils.padString(this.creditSaleList.get(Itr).getCustomerName(), 27, 'R') + AppUtils.replicateSpaces(1) + AppUtils.padString(this.creditSaleList.get(Itr).getDocNumber(), 15, 'R') + AppUtils.replicateSpaces(1) + AppUtils.padString(AppUtils.formatDecimalValue(this.creditSaleList.get(Itr).getTotalInvoiceAmount()), 15, 'R') + lineSeparator;
                }
            }
            if (invFound == true) {
                // Assigns rather than appends; the variable is empty here in every case. The Total
                // line shows creditSales minus creditReturns from appendHeader, not the sum of the
                // listed invoice amounts. For example, 800 sales and 100 returns print 700.
                eodCashSales = lineSeparator + AppUtils.padString("CREDIT SALES", 20, 'R') + lineSeparator
                        + AppUtils.repeatString("-", 16) + lineSeparator + AppUtils.padString("CUSTOMER CODE", 15, 'R') + AppUtils.replicateSpaces(1)
                        + AppUtils.padString("CUSTOMER NAME", 27, 'R') + AppUtils.replicateSpaces(1)
                        + AppUtils.padString("INVOICE NO.", 15, 'R') + AppUtils.replicateSpaces(1)
                        + AppUtils.padString("INVOICE AMOUNT", 15, 'R') + lineSeparator + AppUtils.repeatString("-", 15)
                        + AppUtils.replicateSpaces(1) + AppUtils.repeatString("-", 27) + AppUtils.replicateSpaces(1)
                        + AppUtils.repeatString("-", 15) + AppUtils.replicateSpaces(1)
                        + AppUtils.repeatString("-", 15) + lineSeparator
                        + creditSalesString + lineSeparator
                        + AppUtils.replicateSpaces(60) + AppUtils.repeatString("-", 15) + lineSeparator
                        + AppUtils.repeatString(" ", 60) + AppUtils.padString("Total = ", 9, 'R')
                        + AppUtils.padString(AppUtils.formatDecimalValue(this.creditSales - this.creditReturns), 8, 'R') + lineSeparator
                        + AppUtils.replicateSpaces(59) + AppUtils.replicateSpaces(1) + AppUtils.repeatString("=", 15) + lineSeparator
                        + AppUtils.padString("CREDIT SALES SUMMARY", 22, 'R') + lineSeparator
                        + AppUtils.repeatString("-", 30) + lineSeparator
                        + AppUtils.padString("SALES = ", 13, 'R') + AppUtils.padString(AppUtils.formatDecimalValue(this.creditSales), 15, 'R') + lineSeparator
                        + AppUtils.padString("RETURNS = ", 13, 'R') + AppUtils.padString(AppUtils.formatDecimalValue(this.creditReturns), 15, 'R') + lineSeparator
                        + AppUtils.padString("NET SALES = ", 13, 'R') + AppUtils.padString(AppUtils.formatDecimalValue(this.creditSales - this.creditReturns), 15, 'R') + lineSeparator;
            }
            // Replaces the AR list with the route's collection rows before the second pass. The
            // payment list loaded in appendHeader is reused unchanged.
            loadTodayInvoices();
            String collectionString = "";
            onAccountString = "";
            invFound = false;
            // Reset so the TOTAL COLLECTION figures count only this second pass.
            totalSalesCash = totalSalesCheque = totalSalesPDC = totalSales = 0;
            transactionKey = 0;

            // Loop through to print invoices and on account receipts
            for (int itr = 0; itr < arInvoices.size(); itr++) {
                // On-account rows are not clamped in this pass; they print their date and their
                // split values.
                double cashsales = 0, chequePDC = 0, chequeCur = 0;
                transactionKey = arInvoices.get(itr).getTransactionKey();
                String invprefix = arInvoices.get(itr).getInvoicePrefix();
                if (invprefix == null || invprefix.equalsIgnoreCase("") || invprefix.trim().length() <= 0) {
                    // Consider on account invoices
                    String invdt = AppUtils.getFormattedDate(arInvoices.get(itr).getInvoiceDate(), new SimpleDateFormat("dd/MM/yyyy", new Locale("en")));
                    // The amount is the AR row's paid amount, but it is set only when at least one
                    // payment matches. With no match, every column of the row prints zero.
                    double amount = 0;
                    for (int Itr = 0; Itr < this.payments.size(); Itr++) {
                        if (transactionKey == this.payments.get(Itr).getTransactionKey()) {
                            if (this.payments.get(Itr).getTypeCode() == 1 || this.payments.get(Itr).getTypeCode() == 3) {
                                cashsales = this.payments.get(Itr).getAmount();
                            } else if (this.payments.get(Itr).getTypeCode() == 2 && this.payments.get(Itr).getPaymentIndicator().equalsIgnoreCase("C")) {
                                chequeCur = this.payments.get(Itr).getAmount();
                            } else if (this.payments.get(Itr).getTypeCode() == 2 && this.payments.get(Itr).getPaymentIndicator().equalsIgnoreCase("P")) {
                                chequePDC = this.payments.get(Itr).getAmount();
                            }
                            amount = this.arInvoices.get(itr).getAmountPaid();
                        }
                    }
                    totalSalesCash += cashsales;
                    totalSalesCheque += chequeCur;
                    totalSalesPDC += chequePDC;
                    totalSales += amount;
                    // Unlike the cash pass, on-account rows here print real values and a date.
                    // They are indented 14 spaces and use widths 10 and 12, which match the
                    // collections headings.
                    onAccountString += AppUtils.repeatString(" ", 14) + AppUtils.padString(invdt, 10, 'R') + AppUtils.replicateSpaces(1) + AppUtils.padString(AppUtils.formatDecimalValue(cashsales), 12, 'L') + AppUtils.replicateSpaces(1) + AppUtils.padString(AppUtils.formatDecimalValue(chequeCur), 12, 'L') + AppUtils.replicateSpaces(1) + AppUtils.padString(AppUtils.formatDecimalValue(chequePDC), 12, 'L') + AppUtils.replicateSpaces(1) + AppUtils.padString(AppUtils.formatDecimalValue(amount), 12, 'L') + lineSeparator;
                } else {
                    int invno = arInvoices.get(itr).getInvoiceNumber();
                    String invdt = AppUtils.getFormattedDate(arInvoices.get(itr).getInvoiceDate(), new SimpleDateFormat("dd/MM/yyyy", new Locale("en")));
                    String currentInvoice = invprefix + "-" + invno;
                    double amount = 0;
                    for (int Itr = 0; Itr < this.payments.size(); Itr++) {
                        if (transactionKey == this.payments.get(Itr).getTransactionKey()) {
                            if (this.payments.get(Itr).getTypeCode() == 1 || this.payments.get(Itr).getTypeCode() == 3) {
                                cashsales = this.payments.get(Itr).getAmount();
                            } else if (this.payments.get(Itr).getTypeCode() == 2 && this.payments.get(Itr).getPaymentIndicator().equalsIgnoreCase("C")) {
                                chequeCur = this.payments.get(Itr).getAmount();
                            } else if (this.payments.get(Itr).getTypeCode() == 2 && this.payments.get(Itr).getPaymentIndicator().equalsIgnoreCase("P")) {
                                chequePDC = this.payments.get(Itr).getAmount();
                            }
                            // As with on-account rows, the amount is set only when a payment
                            // matches, so an unmatched invoice shows 0 in every column.
                            amount = this.arInvoices.get(itr).getAmountPaid();
                        }
                    }
                    // One clamp for every sign. With amount 100, a cash value of 150 becomes 100.
                    // With amount -50, any cash above -50, such as 20, becomes -50, and a cheque
                    // above 50 becomes -50.
                    if (cashsales > amount)
                        cashsales = amount;
                    if (chequePDC > Math.abs(amount))
                        chequePDC = amount;
                    if (chequeCur > Math.abs(amount))
                        chequeCur = amount;
                    totalSalesCash += cashsales;
                    totalSalesCheque += chequeCur;
                    totalSalesPDC += chequePDC;
                    totalSales += amount;
                    collectionString += AppUtils.padString(currentInvoice, 13, 'R') + AppUtils.replicateSpaces(1) + AppUtils.padString(invdt, 10, 'R') + AppUtils.replicateSpaces(1) + AppUtils.padString(AppUtils.formatDecimalValue(cashsales), 12, 'L') + AppUtils.replicateSpaces(1) + AppUtils.padString(AppUtils.formatDecimalValue(chequeCur), 12, 'L') + AppUtils.replicateSpaces(1) + AppUtils.padString(AppUtils.formatDecimalValue(chequePDC), 12, 'L') + AppUtils.replicateSpaces(1) + AppUtils.padString(AppUtils.formatDecimalValue(amount), 12, 'L') + lineSeparator;
                }
            }
            // Replaces the credit voids with the rows of getVoidedInvoices(3), so the void table
            // under collections can list a different set from the one under cash sales.
            loadVoidedCashInvoices();
            voidInvoiceString = "";

// Append all voided invoices
            for (int vItr = 0; vItr < this.voidInvoices.size(); vItr++) {
                String invdt = AppUtils.getFormattedDate(this.voidInvoices.get(vItr).getTransactionDateTime(), new SimpleDateFormat("dd/MM/yyyy", new Locale("en")));
                // Voids here use widths 12 and 12 to match the AR NO. and AR DT. headings below,
                // not the invoice widths used above.
                voidInvoiceString += AppUtils.padString(this.voidInvoices.get(vItr).getInvoiceNumber(), 12, 'R') + AppUtils.replicateSpaces(1) + AppUtils.padString(invdt, 12, 'R') + AppUtils.replicateSpaces(1) + AppUtils.padString("*******VOID********", 25, 'R') + lineSeparator;
            }
            // Numbered receipt rows come first. On-account rows follow under an ON ACCOUNT label,
            // so both kinds are printed here, unlike in the cash pass.
            if (collectionString.equalsIgnoreCase("") == false) {
                invFound = true;
            } else {
                collectionString = "";
            }
            if (onAccountString.equalsIgnoreCase("") == false) {
                collectionString += AppUtils.padString("ON ACCOUNT", 15, 'R') + lineSeparator + onAccountString;
                invFound = true;
            }
            // The 14-space indent skips the receipt number column (13 plus a space). The TOTAL row
            // sums both numbered and on-account rows.
            if (invFound == true) {
                collectionString += AppUtils.replicateSpaces(14) + AppUtils.repeatString("-", 10) + AppUtils.replicateSpaces(1) + AppUtils.repeatString("-", 12) + AppUtils.replicateSpaces(1) + AppUtils.repeatString("-", 12) + AppUtils.replicateSpaces(1) + AppUtils.repeatString("-", 12) + AppUtils.replicateSpaces(1) + AppUtils.repeatString("-", 12) + lineSeparator;
                collectionString += AppUtils.replicateSpaces(14) + AppUtils.padString("TOTAL", 10, 'R') + AppUtils.replicateSpaces(1) + AppUtils.padString(AppUtils.formatDecimalValue(totalSalesCash), 12, 'L') + AppUtils.replicateSpaces(1) + AppUtils.padString(AppUtils.formatDecimalValue(totalSalesCheque), 12, 'L') + AppUtils.replicateSpaces(1) + AppUtils.padString(AppUtils.formatDecimalValue(totalSalesPDC), 12, 'L') + AppUtils.replicateSpaces(1) + AppUtils.padString(AppUtils.formatDecimalValue(totalSales), 12, 'L') + lineSeparator + lineSeparator;
                collectionString += AppUtils.replicateSpaces(14) + AppUtils.repeatString("=", 10) + AppUtils.replicateSpaces(1) + AppUtils.repeatString("=", 12) + AppUtils.replicateSpaces(1) + AppUtils.repeatString("=", 12) + AppUtils.replicateSpaces(1) + AppUtils.repeatString("=", 12) + AppUtils.replicateSpaces(1) + AppUtils.repeatString("=", 12) + lineSeparator + lineSeparator;
            }
            // The void table is added to collectionString even when there are no receipts, but
            // that string reaches the report only if invFound is set.
            if (voidInvoiceString.equalsIgnoreCase("") == false) {
                collectionString += AppUtils.padString("AR NO.", 10, 'R') + AppUtils.replicateSpaces(7) + AppUtils.padString("AR DT.", 10, 'R') + lineSeparator;
                collectionString += AppUtils.repeatString("-", 12) + AppUtils.replicateSpaces(1) + AppUtils.repeatString("-", 12) + lineSeparator;
                collectionString += voidInvoiceString + lineSeparator;
                collectionString += AppUtils.repeatString("=", 12) + AppUtils.replicateSpaces(1) + AppUtils.repeatString("=", 12) + AppUtils.replicateSpaces(1) + AppUtils.repeatString("=", 19) + lineSeparator;
            }

            if (invFound == true) {
                eodCashSales += lineSeparator + AppUtils.padString("COLLECTIONS", 15, 'R') + lineSeparator;
                eodCashSales += AppUtils.repeatString("-", 15) + lineSeparator;
                eodCashSales += AppUtils.padString("RECEIPT NO.", 13, 'R') + AppUtils.replicateSpaces(1) + AppUtils.padString("RECEIPT DT.", 10, 'R') + AppUtils.replicateSpaces(1) + AppUtils.padString("CASH", 12, 'R') + AppUtils.replicateSpaces(1) + AppUtils.padString("CUR CHQ", 12, 'R') + AppUtils.replicateSpaces(1) + AppUtils.padString("PD CHQ", 12, 'R') + AppUtils.replicateSpaces(1) + AppUtils.padString("TOTAL AMT", 12, 'R') + lineSeparator;
                eodCashSales += AppUtils.repeatString("-", 13) + AppUtils.replicateSpaces(1) + AppUtils.repeatString("-", 10) + AppUtils.replicateSpaces(1) + AppUtils.repeatString("-", 12) + AppUtils.replicateSpaces(1) + AppUtils.repeatString("-", 12) + AppUtils.replicateSpaces(1) + AppUtils.repeatString("-", 12) + AppUtils.replicateSpaces(1) + AppUtils.repeatString("-", 12) + lineSeparator;
                eodCashSales += collectionString + lineSeparator;
            }

            // Holds the credit sales section, if any, followed by the collections section, if any.
            // An empty string appends nothing.
            result.append(eodCashSales);
            result.append(AppUtils.padString("TOTAL COLLECTION", 20, 'R') + AppUtils.repeatString(" ", 15) + AppUtils.padString("TOTAL SALES SUMMARY", 20, 'R') + lineSeparator);
            result.append(AppUtils.repeatString("-", 20) + AppUtils.repeatString(" ", 15) + AppUtils.repeatString("-", 20) + lineSeparator);
            // The left column repeats the collections totals. The right column combines the cash
            // and credit figures from appendHeader: sales of 1200 and 800 give 2000, returns of
            // 200 and 100 give 300, and NET SALE prints 1700.
            result.append(AppUtils.padString("CASH   = ", 10, 'R') + AppUtils.padString(AppUtils.formatDecimalValue(totalSalesCash), 10, 'L') + AppUtils.repeatString(" ", 15) + AppUtils.padString("SALE     = ", 10, 'R') + AppUtils.padString(AppUtils.formatDecimalValue(this.cashSales + this.creditSales), 10, 'L') + lineSeparator);
            result.append(AppUtils.padString("CHEQUE = ", 10, 'R') + AppUtils.padString(AppUtils.formatDecimalValue(totalSalesCheque), 10, 'L') + AppUtils.repeatString(" ", 15) + AppUtils.padString("RETURNS  = ", 10, 'R') + AppUtils.padString(AppUtils.formatDecimalValue(this.cashReturns + this.creditReturns), 10, 'L') + lineSeparator);
            result.append(AppUtils.padString("PDC    = ", 10, 'R') + AppUtils.padString(AppUtils.formatDecimalValue(totalSalesPDC), 10, 'L') + AppUtils.repeatString(" ", 15) + AppUtils.padString("NET SALE = ", 10, 'R') + AppUtils.padString(AppUtils.formatDecimalValue((this.cashSales + this.creditSales) - (this.cashReturns + this.creditReturns)), 10, 'L') + lineSeparator);
            // TOTAL adds only cash, cheque and PDC, so it can differ from the collections TOTAL
            // AMT column, which sums the row amounts.
            result.append(AppUtils.padString("TOTAL  = ", 10, 'R') + AppUtils.padString(AppUtils.formatDecimalValue(totalSalesCash + totalSalesCheque + totalSalesPDC), 10, 'L') + lineSeparator);
            param.clear();
            // The named total-calls query is filled in with the route's week and day. If the query
            // text comes back empty, the count stays 0.
            param.put("\\?SequenceWeek", Integer.toString(RouteControl.getRouteWeek()));
            param.put("\\?SequenceDay", Integer.toString(RouteControl.getRouteDay()));

            //Total Calls
            String SQL = app.dataService.getQueryWithParams("clsEndOfDayReport_TotalCalls", param);
            // Printed by string concatenation of a double, so 12 calls appear as 12.0.
            double totalcalls = 0.0;
            if (!SQL.equals("")) {
                totalcalls = app.dataService.executeScalar(SQL);
            }
            //Attended Calls
            SQL = app.dataService.getQuery("clsEndOfDayReport_AttendedCalls");
            Csr = null;
            // Attended and productive calls are counted as the number of rows their queries
            // return, not read from a column.
            double attendedcalls = 0.0;
            if (!SQL.equals("")) {
                Csr = app.dataService.executeQuery(SQL, null);
            }
            if (Csr != null) {
                if (Csr.moveToFirst()) {
                    do {
                        attendedcalls = attendedcalls + 1;
                    } while (Csr.moveToNext());
                }
                Csr.close();
            }
            //Productive Calls
            SQL = app.dataService.getQuery("clsEndOfDayReport_ProductiveCalls");
            Csr = null;
            double productivecalls = 0.0;
            if (!SQL.equals("")) {
                Csr = app.dataService.executeQuery(SQL, null);
            }
            if (Csr != null) {
                if (Csr.moveToFirst()) {
                    do {
                        productivecalls = productivecalls + 1;
                    } while (Csr.moveToNext());
                }
                Csr.close();
            }

            result.append(lineSeparator + lineSeparator);
            result.append("CALL SUMMARY" + lineSeparator);
            result.append(AppUtils.repeatString("-", 12) + lineSeparator);
            result.append(AppUtils.padString("Total Calls   = ", 20, 'R') + totalcalls + lineSeparator);
            result.append(AppUtils.padString("Productive    = ", 20, 'R') + productivecalls + lineSeparator);
            // Unproductive is attended minus productive, so the total-calls figure plays no part
            // in this line or in the percentage.
            result.append(AppUtils.padString("UnProductive  = ", 20, 'R') + (attendedcalls - productivecalls) + lineSeparator);
            // The share of attended calls that were productive, rounded to 2 decimals. For
            // example, 15 productive out of 20 attended prints 75.0.
            result.append(AppUtils.padString("% Productive  = ", 20, 'R') + AppUtils.roundDecimal((productivecalls * 100 / attendedcalls), 2) + lineSeparator + lineSeparator);
            // The denomination labels are printed with no amounts beside them and a blank line
            // under each, so the amount column is left empty.
            result.append(AppUtils.padString("DENOMINATIONS", 18, 'R') + lineSeparator);
            result.append(AppUtils.padString("Notes Of", 18, 'R') + AppUtils.replicateSpaces(10) + AppUtils.padString("Amount Dhs (AED)", 18, 'R') + lineSeparator);
            result.append(AppUtils.repeatString("-", 18) + AppUtils.replicateSpaces(10) + AppUtils.repeatString("-", 18) + lineSeparator + lineSeparator);
            result.append(AppUtils.padString("1000 *", 10, 'L') + lineSeparator + lineSeparator);
            result.append(AppUtils.padString("500 *", 10, 'L') + lineSeparator + lineSeparator);
            result.append(AppUtils.padString("200 *", 10, 'L') + lineSeparator + lineSeparator);
            result.append(AppUtils.padString("100 *", 10, 'L') + lineSeparator + lineSeparator);
            result.append(AppUtils.padString("50 *", 10, 'L') + lineSeparator + lineSeparator);
            result.append(AppUtils.padString("20 *", 10, 'L') + lineSeparator + lineSeparator);
            result.append(AppUtils.padString("10 *", 10, 'L') + lineSeparator + lineSeparator);
            result.append(AppUtils.padString("5 *", 10, 'L') + lineSeparator + lineSeparator);
            result.append(AppUtils.padString("Coins*", 10, 'L') + lineSeparator + lineSeparator);
            result.append(AppUtils.padString("Total", 10, 'L') + lineSeparator + lineSeparator);
            // Four blank lines sit above the two 30-dash signature rules, which are 10 spaces
            // apart.
            result.append(lineSeparator + lineSeparator + lineSeparator + lineSeparator);
            result.append(AppUtils.repeatString("-", 30) + AppUtils.repeatString(" ", 10) + AppUtils.repeatString("-", 30) + lineSeparator);
            // "Salesman Signature" (18 characters) plus 22 spaces puts "Received by" at column 40,
            // where the second rule begins.
            result.append("Salesman Signature" + AppUtils.repeatString(" ", 22) + "Received by" + lineSeparator);
            result.append(AppUtils.repeatString(" ", 80) + lineSeparator + lineSeparator);
        } catch (Exception ex) {
            FileLogger.logException("generateEODDetails", ex, EndOfDayReport2.class.getSimpleName());
        }
        return resultBuilder;
    }

    /**
     * Appends one ArInvoice for each row of getEndDayArDetails, reading upper-case column names.
     * It does not clear the list, so it depends on generateReport supplying a new one. An
     * exception partway through keeps the rows already read.
     */
    public void loadArList() {
        try {
            Cursor cursor = this.salesDb.getEndDayArDetails();
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        ArInvoice ARInvoice = new ArInvoice();
                        ARInvoice.setTransactionKey(cursor.getInt(cursor.getColumnIndex("TRANSACTIONKEY")));
                        ARInvoice.setInvoiceNumber(cursor.getInt(cursor.getColumnIndex("INVOICENUMBER")));
                        ARInvoice.setInvoiceDate(cursor.getString(cursor.getColumnIndex("INVOICEDATE")));
                        ARInvoice.setInvoicePrefix(cursor.getString(cursor.getColumnIndex("INVOICEPREFIX")));
                        ARInvoice.setAmountPaid(cursor.getDouble(cursor.getColumnIndex("AMOUNTPAID")));
                        this.arInvoices.add(ARInvoice);
                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception ex) {
            FileLogger.logException("getARList", ex, EndOfDayReport2.class.getSimpleName());
        }
    }

    /**
     * Appends one PaymentDetail for each collection row. Both passes look these up by transaction
     * key, so one AR row can match several payments.
     */
    public void loadPaymentDetails() {
        try {
            Cursor cursor = this.salesDb.getEndDayCollectionData();
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        PaymentDetail paymentDetail = new PaymentDetail();
                        paymentDetail.setTransactionKey(cursor.getInt(cursor.getColumnIndex("TRANSACTIONKEY")));
                        // The type code and indicator decide which column a payment lands in: 1 or
                        // 3 for cash, 2 with C or P for a cheque column.
                        paymentDetail.setTypeCode(cursor.getInt(cursor.getColumnIndex("TYPECODE")));
                        paymentDetail.setPaymentIndicator(cursor.getString(cursor.getColumnIndex("PAYMENTINDICATOR")));
                        paymentDetail.setAmount(cursor.getDouble(cursor.getColumnIndex("AMOUNT")));
                        this.payments.add(paymentDetail);
                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception ex) {
            FileLogger.logException("getCCDList", ex, EndOfDayReport2.class.getSimpleName());
        }
    }

    /**
     * Clears and refills arInvoices from getEndDayArCollections for the current route key.
     * DocumentNumber becomes the invoice number and TransactionDateTime the invoice date, so the
     * collections pass prints those values.
     */
    public void loadTodayInvoices() {
        try {
            this.arInvoices.clear();
            Cursor cursor = this.salesDb.getEndDayArCollections(RouteControl.getRouteKey());
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        ArInvoice ARInvoice = new ArInvoice();
                        ARInvoice.setTransactionKey(cursor.getInt(cursor.getColumnIndex("TransactionKey")));
                        ARInvoice.setInvoiceNumber(cursor.getInt(cursor.getColumnIndex("DocumentNumber")));
                        ARInvoice.setInvoiceDate(cursor.getString(cursor.getColumnIndex("TransactionDateTime")));
                        ARInvoice.setInvoicePrefix(cursor.getString(cursor.getColumnIndex("InvoicePrefix")));
                        ARInvoice.setAmountPaid(cursor.getDouble(cursor.getColumnIndex("AmountPaid")));
                        this.arInvoices.add(ARInvoice);
                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception ex) {
            FileLogger.logException("getCCDList", ex, EndOfDayReport2.class.getSimpleName());
        }
    }

    /**
     * Clears and refills voidInvoices with the rows of getVoidedInvoices(3), taking each invoice
     * number and transaction date.
     */
    public void loadVoidedCashInvoices() {
        try {
            this.voidInvoices.clear();
            Cursor cursor = this.salesDb.getVoidedInvoices(3);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        VoidInvoice voidInvoice = new VoidInvoice();
                        voidInvoice.setInvoiceNumber(cursor.getString(cursor.getColumnIndex("INVOICENUMBER")));
                        voidInvoice.setTransactionDateTime(cursor.getString(cursor.getColumnIndex("TransactionDateTime")));
                        voidInvoice.setVoidIndicator(cursor.getInt(cursor.getColumnIndex("VoidIndicator")));
                        this.voidInvoices.add(voidInvoice);
                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception ex) {
            FileLogger.logException("getCCDList", ex, EndOfDayReport2.class.getSimpleName());
        }
    }

    /**
     * Appends one CreditSale for each row of getPendingInvoiceArData. DOCNUM is kept as a string
     * and printed in the INVOICE NO. column.
     */
    public void loadCreditSales() {
        try {
            Cursor cursor = this.salesDb.getPendingInvoiceArData();
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        CreditSale crdSale = new CreditSale();
                        crdSale.setCustomerCode(cursor.getString(cursor.getColumnIndex("CUSTOMERCODE")));
                        crdSale.setCustomerName(cursor.getString(cursor.getColumnIndex("CUSTOMERNAME")));
                        crdSale.setTotalInvoiceAmount(cursor.getDouble(cursor.getColumnIndex("TOTALINVOICEAMOUNT")));
                        crdSale.setDocNumber(cursor.getString(cursor.getColumnIndex("DOCNUM")));
                        this.creditSaleList.add(crdSale);
                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception ex) {
            FileLogger.logException("getCCDList", ex, EndOfDayReport2.class.getSimpleName());
        }
    }

    /**
     * Same mapping as loadVoidedCashInvoices, but for getVoidedInvoices(2) with upper-case column
     * names. appendHeader calls it, so its rows feed the void table under cash sales.
     */
    public void loadVoidedCreditInvoices() {
        try {
            this.voidInvoices.clear();
            Cursor cursor = this.salesDb.getVoidedInvoices(2);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        VoidInvoice voidInvoice = new VoidInvoice();
                        voidInvoice.setInvoiceNumber(cursor.getString(cursor.getColumnIndex("INVOICENUMBER")));
                        voidInvoice.setTransactionDateTime(cursor.getString(cursor.getColumnIndex("TRANSACTIONDATETIME")));
                        voidInvoice.setVoidIndicator(cursor.getInt(cursor.getColumnIndex("VOIDINDICATOR")));
                        this.voidInvoices.add(voidInvoice);
                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception ex) {
            FileLogger.logException("getCCDList", ex, EndOfDayReport2.class.getSimpleName());
        }
    }

    /**
     * One row of an AR query, used by both passes; a null or blank prefix makes it an on-account
     * row. As a non-static inner class, it can only be created through an enclosing report
     * instance.
     */
    public class ArInvoice {
        public double amountPaid;
        public int transactionKey;
        public String invoiceDate;
        public int invoiceNumber;
        public String invoicePrefix;

        public void setTransactionKey(int transactionKey) {
            this.transactionKey = transactionKey;
        }

        public int getTransactionKey() {
            return this.transactionKey;
        }

        public void setInvoiceDate(String invoiceDate) {
            this.invoiceDate = invoiceDate;
        }

        public String getInvoiceDate() {
            return this.invoiceDate;
        }

        public void setInvoiceNumber(int invoiceNumber) {
            this.invoiceNumber = invoiceNumber;
        }

        public int getInvoiceNumber() {
            return this.invoiceNumber;
        }

        public void setInvoicePrefix(String invoicePrefix) {
            this.invoicePrefix = invoicePrefix;
        }

        public String getInvoicePrefix() {
            return this.invoicePrefix;
        }

        public void setAmountPaid(double amountPaid) {
            this.amountPaid = amountPaid;
        }

        public double getAmountPaid() {
            return this.amountPaid;
        }
    }

    /**
     * One collection payment, linked to an invoice by transactionKey. typeCode and
     * paymentIndicator choose the cash, current cheque or post-dated cheque column.
     */
    public class PaymentDetail {
        public double amount;
        public int transactionKey;
        public String paymentIndicator;
        public int typeCode;

        public void setTransactionKey(int transactionKey) {
            this.transactionKey = transactionKey;
        }

        public int getTransactionKey() {
            return this.transactionKey;
        }

        public void setTypeCode(int typeCode) {
            this.typeCode = typeCode;
        }

        public int getTypeCode() {
            return this.typeCode;
        }

        public void setPaymentIndicator(String paymentIndicator) {
            this.paymentIndicator = paymentIndicator;
        }

        public String getPaymentIndicator() {
            return this.paymentIndicator;
        }

        public void setAmount(double amount) {
            this.amount = amount;
        }

        public double getAmount() {
            return this.amount;
        }
    }

    /**
     * A voided invoice as printed in the void tables: only its number and date are kept.
     */
    public class VoidInvoice {
        public String invoiceNumber;
        public String transactionDateTime;

        public void setTransactionDateTime(String transactionDateTime) {
            this.transactionDateTime = transactionDateTime;
        }

        public String getTransactionDateTime() {
            return this.transactionDateTime;
        }

        public void setInvoiceNumber(String invoiceNumber) {
            this.invoiceNumber = invoiceNumber;
        }

        public String getInvoiceNumber() {
            return this.invoiceNumber;
        }

        public void setVoidIndicator(int voidIndicator) {
        }
    }

    /**
     * One row of the CREDIT SALES table. Each totalInvoiceAmount is printed on its row, but the
     * section total uses the credit fields instead.
     */
    public class CreditSale {
        public double totalInvoiceAmount;
        public String customerCode;
        public String customerName;
        public String docNumber;

        public void setCustomerCode(String customerCode) {
            this.customerCode = customerCode;
        }

        public String getCustomerCode() {
            return this.customerCode;
        }

        public void setCustomerName(String customerName) {
            this.customerName = customerName;
        }

        public String getCustomerName() {
            return this.customerName;
        }

        public void setDocNumber(String docNumber) {
            this.docNumber = docNumber;
        }

        public String getDocNumber() {
            return this.docNumber;
        }

        public void setTotalInvoiceAmount(double totalInvoiceAmount) {
            this.totalInvoiceAmount = totalInvoiceAmount;
        }

        public double getTotalInvoiceAmount() {
            return this.totalInvoiceAmount;
        }
    }
}
