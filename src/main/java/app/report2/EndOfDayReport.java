/*
 * Builds a fixed-width plain-text end-of-day sales report from local database queries, writes it
 * to a file and returns it as a string. generateReport sets up the context, the query helpers and
 * fresh lists. It then calls appendHeader, which prints the heading and the monthly quota block
 * and fills the shared totals and lists. Next comes appendDetails, which turns those lists into
 * the cash sales, credit sales, collections, totals, call summary, denomination and signature
 * sections. Because the loaders fill instance lists that later sections read, the header must run
 * before the details. Each stage catches and logs its own exceptions, so a failure keeps the text
 * built so far.
 */
package app.report2;

import android.content.Context;
import android.database.Cursor;

import app.data.AppStartup;
import app.data.DashboardQueries;
import app.data.RouteControl;
import app.data.SalesReportQueries;
import app.data.SalesmanSession;

import com.evdenor.xnapppresales.common.XnappPreSalesMain;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Locale;

import app.util.AppUtils;
import app.util.FileLogger;

import static app.util.AppUtils.formatDecimalValue;
import static app.util.AppUtils.padString;
import static app.util.AppUtils.repeatString;
import static app.util.AppUtils.replicateSpaces;
import static app.util.AppUtils.roundDecimal;
import static app.util.AppUtils.writeToFile;

/**
 * Holds one report run: the query helpers, the rows loaded from the database and the totals that
 * appendHeader and appendDetails share. The nested row classes are inner, not static, so they can
 * only be created through an instance of this class.
 */
public class EndOfDayReport
{
    /**
     * Created in generateReport. Every loader and the sales total lookups in appendHeader go
     * through it, so it must be set before any of them run.
     */
    public SalesReportQueries dataRepository;
    public Context context;
    /**
     * The application object, cast from the context's application context. appendDetails uses its
     * data service for the call summary queries.
     */
    public XnappPreSalesMain app;

    /**
     * Rows that feed the cash sales section. loadArTransactions fills it once during the header.
     */
    public ArrayList<Transaction> arTransactions;
    /**
     * loadOnAccountTransactions fills this during the header. loadCreditTransactions then clears
     * and refills it just before the collections section reads it, so only the second load reaches
     * the printed report.
     */
    public ArrayList<Transaction> creditTransactions;
    /**
     * Payment rows matched to transactions by transaction key, in both the cash sales loop and the
     * collections loop.
     */
    public ArrayList<PaymentDetail> paymentDetails;
    public ArrayList<CreditSale> creditSales ;
    /**
     * Two loaders reuse this list. loadVoidCashInvoices fills it for the cash sales section, and
     * loadVoidInvoices clears and refills it for the collections section, so the order of these
     * calls decides which voids appear where.
     */
    public ArrayList<VoidInvoice> voidInvoices ;
    /**
     * Set from the payment type 0 totals query in appendHeader. It is printed as the cash RETURNS
     * figure and added into the overall returns in the sales summary.
     */
    public double cashReturns;
    /**
     * totalReturns and totalSales come from the payment type 1 totals query. Their difference is
     * the credit sales net, and both also feed the total sales summary.
     */
    public double totalReturns;
    public double totalSales;
    /**
     * Carriage return plus line feed ends every line of the report, including the copy written to
     * the file by generateReport.
     */
    public String lineSeparator = "\r\n";

    /**
     * Writes the title, date, salesman lines and monthly quota block, then reads the sales totals
     * into the shared fields and runs the loaders that appendDetails depends on. It returns the
     * same builder it was given. Any exception skips the rest of the header, including the later
     * loads, and is only logged.
     */
    public final StringBuilder appendHeader(StringBuilder stringBuilder)
    {
        try {
            // The date prints as day, month and four-digit year run together with no separators.
            String currentDate = AppUtils.formatCurrentDate("ddMMyyyy");
            stringBuilder.append("DAILY SALES ACTIVITY REPORT" + lineSeparator);
            stringBuilder.append(repeatString("-", 80) + lineSeparator);
            stringBuilder.append(padString("Date      : " + currentDate, 70, 'R') + lineSeparator);
            stringBuilder.append(padString("Sales Man : " + SalesmanSession.getSalesmanName(), 70, 'R') + lineSeparator);
            stringBuilder.append(padString("Sales Code: " + SalesmanSession.getSalesmanCode(), 70, 'R') + lineSeparator);

            DashboardQueries dashboardQueries = new DashboardQueries(context);
            // Only the first row of the goal cursor is read. With a null or empty cursor, the goal
            // and achieved values stay 0.0. Both are rounded to the number of places that
            // AppStartup.getSequenceLength returns.
            Cursor cursor = dashboardQueries.getEndDayMtdGoalAchievement();
            double mtdThreshHoldValue = 0.0;
            double mtdGoal = 0.0;
            double qtdGoalQuoted = 0.0;

            if (cursor != null) {

                if (cursor.moveToFirst()) {
                    mtdGoal = AppUtils.roundDecimal(cursor.getDouble(cursor.getColumnIndex("QuotaGoalMonthly")), AppStartup.getSequenceLength());
                    qtdGoalQuoted = AppUtils.roundDecimal(cursor.getDouble(cursor.getColumnIndex("QuotaAchievedMonthly")), AppStartup.getSequenceLength());
                }
                cursor.close();
            }

            Cursor headersCursor = dashboardQueries.getEndDayMtdHeaders();
            double BalanceDueAmount = 0.0;

            if (headersCursor != null) {

                if (headersCursor.moveToFirst()) {
                    // BalanceDueAmount likewise comes only from the first header row, and stays
                    // 0.0 when there is no row.
                    BalanceDueAmount = AppUtils.roundDecimal(headersCursor.getDouble(headersCursor.getColumnIndex("BalanceDueAmount")), AppStartup.getSequenceLength());
                }
                headersCursor.close();
            }

            // The achieved figure that is printed is the monthly quota achieved plus the balance
            // due. For example, 600 achieved plus 150 balance shows 750.
            qtdGoalQuoted = qtdGoalQuoted + BalanceDueAmount;

            // A zero goal would divide by zero, so in that case the percentage stays 0.0. With
            // goal 1000 and achieved 750 it is 750 * 100 / 1000 = 75.0, rounded to two places.
            if(mtdGoal != 0)
            {
                mtdThreshHoldValue = AppUtils.roundDecimal(((qtdGoalQuoted * 100) / mtdGoal), 2);
            }
            stringBuilder.append(repeatString("-", 80) + lineSeparator);
            // Three 25-wide labelled values joined by two-space gaps give 79 characters, which
            // fits inside the 80-dash rules above and below.
            stringBuilder.append(padString("MTD Goal: " + mtdGoal, 25, 'R') + "  " + padString("MTD Achieved: " + qtdGoalQuoted, 25, 'R') + "  " + padString("% Achievement: " + mtdThreshHoldValue, 25, 'R') + lineSeparator);

            stringBuilder.append(repeatString("-", 80) + lineSeparator + lineSeparator);

        /*----------------- Get Transaction List-------------------*/
            Cursor cursorTotalReturnAmount = this.dataRepository.getSalesTotalsByPaymentType(1);
            // Only the first row of each totals cursor is read. For payment type 1, the
            // TOTALCREDITSALES column goes to totalReturns and TOTALDEBITSALES goes to totalSales.
            // When the cursor is null or empty, both keep their earlier values.
            if (cursorTotalReturnAmount != null) {
                if (cursorTotalReturnAmount.moveToFirst()) {
                    totalReturns = cursorTotalReturnAmount.getDouble(cursorTotalReturnAmount.getColumnIndex("TOTALCREDITSALES"));
                    totalSales = cursorTotalReturnAmount.getDouble(cursorTotalReturnAmount.getColumnIndex("TOTALDEBITSALES"));
                }
            }

            Cursor cursorCashReturnAmount = this.dataRepository.getSalesTotalsByPaymentType(0);
            double cashSales = 0.0;
            if (cursorCashReturnAmount != null) {
                if (cursorCashReturnAmount.moveToFirst()) {
                    // The payment type 0 query supplies cashReturns from the same credit column.
                    // Its debit column goes into this method's local cashSales, which is a
                    // different variable from the cashSales summed in appendDetails.
                    cashReturns = cursorCashReturnAmount.getDouble(cursorCashReturnAmount.getColumnIndex("TOTALCREDITSALES"));
                    cashSales = cursorCashReturnAmount.getDouble(cursorCashReturnAmount.getColumnIndex("TOTALDEBITSALES"));
                }
            }

            // These calls fill arTransactions, creditTransactions, paymentDetails, the cash voids
            // in voidInvoices, and creditSales. Each loader catches its own exceptions, so one
            // failed load leaves its list as it was without stopping the others.
            loadArTransactions();
            loadOnAccountTransactions();
            loadPaymentDetails();
            loadVoidCashInvoices();
            loadCreditSales();
        }
        catch (Exception e)
        {
            FileLogger.logException("generateEODHeader", e, EndOfDayReport.class.getSimpleName());
        }
        return stringBuilder;
    }

    /**
     * Appends the body sections in a fixed order: cash sales with cash voids, credit sales,
     * collections with the other voids, collection and sales totals, call summary, a blank
     * denomination table and signature lines. It reads the lists and totals left by appendHeader
     * and reloads creditTransactions and voidInvoices partway through. It returns the same
     * builder. An exception skips every later section and is only logged.
     */
    public final StringBuilder appendDetails(StringBuilder stringBuilder)
    {
        try {
            LinkedHashMap<String, String> placeHolders = new LinkedHashMap<String, String>();
            placeHolders.put("\\?RouteKey", Integer.toString(RouteControl.getRouteKey()));

            // Works as a flag rather than a count. Later code only tests whether it is zero, and
            // it is reset between sections.
            int gridViewRowCount = 0;
            String reportData = "";


            int transactionKey = 0;
            String invoicePrefix = "";
            int invoiceNumber = 0;
            double amountPaid = 0.0;
            String invoiceDate = "";
            double cashAmount = 0.0;
            double chequeAmount = 0.0;
            double pdcAmount = 0.0;
            double cashSales = 0.0;
            double cashReturn = 0.0;

            // Each cash row is built from one transaction plus the payment rows that share its
            // key. cashSales sums the cash column and cashReturn sums the total column for the
            // TOTAL line.
            for (int i = 0; i < arTransactions.size(); i++) {

                transactionKey = arTransactions.get(i).getTransactionKey();
                invoicePrefix = arTransactions.get(i).getInvoicePrefix();

                // Transactions with a null, empty or whitespace-only prefix are left out of the
                // section entirely, including both running totals.
                if (invoicePrefix == null || invoicePrefix.equalsIgnoreCase("") || invoicePrefix.trim().length() == 0)
                {
                    continue;
                }

                invoiceNumber = arTransactions.get(i).getInvoiceNumber();

                // A new English-locale formatter gives day/month/year with slashes, whatever the
                // device locale.
                final SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy", new Locale("en"));
                invoiceDate = AppUtils.getFormattedDate(arTransactions.get(i).getInvoiceDate(),dateFormat);
                amountPaid = arTransactions.get(i).getAmountPaid();

                // The first column shows the prefix and the number joined by a hyphen. For
                // example, prefix A and number 17 print as A-17.
                invoicePrefix = invoicePrefix + "-" + invoiceNumber;
                cashAmount = 0.0;
                chequeAmount = 0.0;
                pdcAmount = 0.0;

                // Scans every payment row for each transaction. If several rows with the same key
                // fall into the same kind, each assignment overwrites the last, so only the final
                // one counts. Rows with other type codes are ignored.
                for (int j = 0; j < paymentDetails.size(); j++)
                {
                    if (transactionKey == paymentDetails.get(j).getTransactionKey())
                    {
                        if (paymentDetails.get(j).getTypeCode() == 1 || paymentDetails.get(j).getTypeCode() == 3 ) //check cash details
                        {
                            cashAmount = paymentDetails.get(j).getAmount();
                        }
                        else if (paymentDetails.get(j).getTypeCode() == 2 && paymentDetails.get(j).getPaymentIndicator().equalsIgnoreCase("C")) //check cheque details
                        {
                            chequeAmount = paymentDetails.get(j).getAmount();
                        }
                        else if (paymentDetails.get(j).getTypeCode() == 2 && paymentDetails.get(j).getPaymentIndicator().equalsIgnoreCase("P")) //check pdc details
                        {
                            pdcAmount = paymentDetails.get(j).getAmount();
                        }
                    }
                }

                // Keeps the cash column from going past the amount paid, in the direction of its
                // sign. For a credit note paid -50, cash -80 becomes -50 while cash -20 stays -20.
                // For an invoice paid 100, cash 120 becomes 100 and cash 60 stays 60.
                if(amountPaid < 0) //credit note
                {
                    if (cashAmount <= amountPaid)
                    {
                        cashAmount = amountPaid;
                    }
                }
                else //invoice
                {
                    if (cashAmount > amountPaid)
                    {
                        cashAmount = amountPaid;
                    }
                }

                if (pdcAmount > Math.abs(amountPaid))
                {
                    chequeAmount = amountPaid;
                }

                if (chequeAmount > Math.abs(amountPaid))
                {
                    pdcAmount = amountPaid;
                }

                String cashAmountFormatted = formatDecimalValue(cashAmount);
                // The cash column is summed after capping, so the TOTAL line matches the printed
                // rows.
                cashSales += cashAmount;

                String totalFormatted = formatDecimalValue(amountPaid);
                // cashReturn holds the sum of the total-amount column. The cash summary below
                // prints this sum as NET SALES.
                cashReturn += amountPaid;

                // Row widths of 30, 20, 13 and 13 with single-space gaps make a 79-character line.
                // The two money columns use 'L' padding, while the text columns use 'R'.
                reportData = reportData + padString((invoicePrefix), 30, 'R') + replicateSpaces(1)
                        + padString(invoiceDate, 20, 'R') + replicateSpaces(1)
                        + padString(cashAmountFormatted, 13, 'L') + replicateSpaces(1)
                        + padString(totalFormatted, 13, 'L') + lineSeparator;

                gridViewRowCount = gridViewRowCount + 1;
            }

            // After the loop this only records whether any row was written. A non-empty section is
            // marked 1, however many rows it has.
            if (reportData.equalsIgnoreCase("")) {
                reportData = "";
                gridViewRowCount = 0;
            }else{
                gridViewRowCount = 1;
            }

            if (gridViewRowCount != 0) {

                // The 52 leading spaces equal 30 + 1 + 20 + 1, so the dashes sit under the cash
                // and total columns. The TOTAL line below reaches the same column with 40 spaces,
                // an 11-wide label and one space.
                reportData = reportData + replicateSpaces(52)
                        + repeatString("-", 13) + replicateSpaces(1)
                        + repeatString("-", 13) + lineSeparator;

                reportData = reportData + replicateSpaces(40)
                        + padString("TOTAL", 11, 'R') + replicateSpaces(1)
                        + padString(formatDecimalValue(cashSales), 13, 'L') + replicateSpaces(1)
                        + padString(formatDecimalValue (cashReturn), 13, 'L') + lineSeparator;
            }

            // void lines collected here are printed with the cash sales
            String voidReportData = "";

            // Voids loaded by loadVoidCashInvoices are listed with a 13-wide number, an 11-wide
            // date and a fixed VOID marker.
            for (int j = 0; j < voidInvoices.size(); j++)
            {
                invoiceDate = AppUtils.getFormattedDate(voidInvoices.get(j).getTransactionDate(), new SimpleDateFormat("dd/MM/yyyy", new Locale("en")));
                voidReportData = voidReportData + padString((voidInvoices.get(j).getInvoiceNumber()), 13, 'R') + replicateSpaces(1)
                        + padString(invoiceDate, 11, 'R') + replicateSpaces(1)
                        + padString("*******VOID********", 25, 'R') + lineSeparator;

            }

            // When voids exist, they go below the totals with their own heading and a closing rule
            // sized to the void columns. Otherwise the double rule goes under the totals at column
            // 52. With neither rows nor voids, nothing is added.
            if (!voidReportData.equalsIgnoreCase(""))
            {
                reportData = reportData + lineSeparator + lineSeparator + padString("INVOICE NO.", 13, 'R') + replicateSpaces(1)
                        + padString("INVOICE DT.", 11, 'R') + lineSeparator;
                reportData = reportData + repeatString("-", 13) + replicateSpaces(1) + repeatString("-", 11) + lineSeparator;
                reportData = reportData + voidReportData;
                reportData = reportData + repeatString("=", 13) + replicateSpaces(1) + repeatString("=", 13) + replicateSpaces(1)
                        + repeatString("=", 19) + lineSeparator + lineSeparator + lineSeparator;
            }
            else if (gridViewRowCount != 0)
            {
                reportData = reportData + replicateSpaces(52) + repeatString("=", 13) + replicateSpaces(1)
                        + repeatString("=", 13) + lineSeparator + lineSeparator + lineSeparator;
            }

            // Every heading and the summary depend on reportData, which also holds the void lines.
            // So voids alone still produce the CASH SALES heading and a summary whose SALES and
            // NET SALES values are zero.
            if (!reportData.equalsIgnoreCase("")){
                stringBuilder.append(padString("CASH SALES", 40, 'R') + lineSeparator);
            }

            if (!reportData.equalsIgnoreCase("")){
                stringBuilder.append(repeatString("-", 18) + lineSeparator);
            }

            if (!reportData.equalsIgnoreCase("")) {
                stringBuilder.append(padString("INVOICE NO.", 30, 'R') + replicateSpaces(1) + padString("INVOICE DT.", 20, 'R') + replicateSpaces(1) + padString("Cash", 13, 'R') + replicateSpaces(1) + padString("TOTAL AMT", 13, 'R') + lineSeparator);
            }

            if (!reportData.equalsIgnoreCase("")) {
                stringBuilder.append(repeatString("-", 30) + replicateSpaces(1) + repeatString("-", 20) + replicateSpaces(1) + repeatString("-", 13) + replicateSpaces(1) + repeatString("-", 13) + lineSeparator);
            }

            if (!reportData.equalsIgnoreCase(""))
            {
                stringBuilder.append(reportData);
            }

            if (!reportData.equalsIgnoreCase("")){
                stringBuilder.append("CASH SALES SUMMARY" + lineSeparator);
            }

            if (!reportData.equalsIgnoreCase("")) {
                stringBuilder.append(repeatString("-", 25) + lineSeparator);
            }

            if (!reportData.equalsIgnoreCase(""))
            {
                // SALES shows the capped cash sum and RETURNS shows cashReturns from the header
                // query. NET SALES shows the sum of the total column, so here it is not computed
                // as SALES minus RETURNS.
                stringBuilder.append(padString("SALES     = ", 10, 'R') + padString(formatDecimalValue (cashSales), 10, 'L') + lineSeparator);
                stringBuilder.append(padString("RETURNS   = ", 10, 'R') + padString(formatDecimalValue (cashReturns), 10, 'L') + lineSeparator);
                stringBuilder.append(padString("NET SALES = ", 10, 'R') + padString(formatDecimalValue(cashReturn), 10, 'L') + lineSeparator + lineSeparator);
            }

            gridViewRowCount = 0;
            reportData = "";

            // Credit sale rows come straight from creditSales with no filtering. Widths of 15, 27,
            // 15 and 15 plus gaps give 75 characters.
            if (creditSales.size() > 0)
            {
                for (int j = 0; j < creditSales.size(); j++)
                {
                    reportData = reportData + padString(creditSales.get(j).getCustomerCode(), 15, 'R') + replicateSpaces(1)
                            + padString(creditSales.get(j).getCustomerName(), 27, 'R') + replicateSpaces(1)
                            + padString(creditSales.get(j).getDocNumber(), 15, 'R') + replicateSpaces(1)
                            + padString(AppUtils.formatDecimalValue(creditSales.get(j).getTotalInvoiceAmount()), 15, 'L') + lineSeparator;

                    gridViewRowCount = gridViewRowCount + 1;
                }
            }
            else
            {
                gridViewRowCount = 0;
                reportData = "";
            }


            // The whole credit block, including its summary, prints only when at least one credit
            // sale row exists.
            if (gridViewRowCount != 0)
            {
                stringBuilder.append(lineSeparator + padString("CREDIT SALES", 20, 'R') + lineSeparator);
                stringBuilder.append(repeatString("-", 16) + lineSeparator);
                stringBuilder.append(padString("CUSTOMER CODE", 15, 'R') + replicateSpaces(1) + padString("CUSTOMER NAME", 27, 'R') + replicateSpaces(1) + padString("INVOICE NO.", 15, 'R') + replicateSpaces(1) + padString("INVOICE AMOUNT", 15, 'R') + lineSeparator);
                stringBuilder.append(repeatString("-", 15) + replicateSpaces(1) + repeatString("-", 27) + replicateSpaces(1) + repeatString("-", 15) + replicateSpaces(1) + repeatString("-", 15) + lineSeparator);

                stringBuilder.append(reportData + lineSeparator);

                stringBuilder.append(replicateSpaces(60) + repeatString("-", 15) + lineSeparator);
                // The total printed is totalSales minus totalReturns from the header query, not
                // the sum of the listed invoice amounts. For example, 500 and 40 give 460.
                stringBuilder.append(repeatString(" ", 60) + padString(("Total = "), 9, 'R') + padString(formatDecimalValue(totalSales - totalReturns), 8, 'R') + lineSeparator);
                stringBuilder.append(replicateSpaces(59) + replicateSpaces(1) + repeatString("=", 15) + lineSeparator);

        /*----------------- Generate Credit Sales Summary-------------------*/

                stringBuilder.append(padString("CREDIT SALES SUMMARY", 22, 'R') + lineSeparator);
                stringBuilder.append(repeatString("-", 30) + lineSeparator);

                // The credit summary uses the same two header totals. In the example above it
                // shows SALES 500, RETURNS 40 and NET SALES 460.
                stringBuilder.append(padString("SALES = ", 13, 'R') + padString(formatDecimalValue(totalSales), 15, 'R') + lineSeparator);
                stringBuilder.append(padString("RETURNS = ", 13, 'R') + padString(formatDecimalValue(totalReturns), 15, 'R') + lineSeparator);
                stringBuilder.append(padString("NET SALES = ", 13, 'R') + padString(formatDecimalValue(totalSales - totalReturns), 15, 'R') + lineSeparator);
            }


        /*----------------- Get Collection List-------------------*/

            transactionKey = 0;
            String sapNo = "";
            invoiceDate = "";
            invoiceNumber = 0;
            amountPaid = 0.0;

            // The collection totals cover both receipt rows and on-account rows. Each starts at
            // zero for this section.
            gridViewRowCount = 0;
            reportData = "";
            String onAccountData = "";
            double totalArCash = 0.0;
            double totalArCheque = 0.0;
            double totalArPdc = 0.0;
            double totalArAmount = 0.0;

            // This call must run here. It clears creditTransactions and refills it with the
            // route's collections, which are the rows this loop formats.
            loadCreditTransactions();
            for (int i = 0; i < creditTransactions.size(); i++)
            {
                transactionKey = creditTransactions.get(i).getTransactionKey();
                sapNo = creditTransactions.get(i).getSapNo();

                // Rows with a non-blank SAPNO print as receipts. All other rows go to the ON
                // ACCOUNT group.
                if (sapNo != null && !sapNo.equalsIgnoreCase("") && sapNo.trim().length() > 0)
                {
                    invoiceNumber = creditTransactions.get(i).getInvoiceNumber();
                    final SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy", new Locale("en"));
                    invoiceDate = AppUtils.getFormattedDate(creditTransactions.get(i).getInvoiceDate(),dateFormat);
                    // The receipt number is SAPNO, a hyphen and the document number. For example,
                    // SAPNO 900 and number 5 give 900-5.
                    sapNo = sapNo + "-" + invoiceNumber;

                    cashAmount = 0.0;
                    pdcAmount = 0.0;
                    chequeAmount = 0.0;
                    amountPaid = 0.0;

                    // amountPaid is taken only when a payment row matches the key. A transaction
                    // with no matching payment rows therefore prints zero in every amount column
                    // and adds nothing to the totals.
                    for (int j = 0; j < paymentDetails.size(); j++)
                    {
                        if (transactionKey == paymentDetails.get(j).getTransactionKey()) {
                            if (paymentDetails.get(j).getTypeCode() == 1 || paymentDetails.get(j).getTypeCode() == 3) //check cash details
                            {
                                cashAmount = paymentDetails.get(j).getAmount();
                            }
                            else if (paymentDetails.get(j).getTypeCode() == 2 && paymentDetails.get(j).getPaymentIndicator().equalsIgnoreCase("C")) //check cheque details
                            {
                                chequeAmount = paymentDetails.get(j).getAmount();
                            }
                            else if (paymentDetails.get(j).getTypeCode() == 2 && paymentDetails.get(j).getPaymentIndicator().equalsIgnoreCase("P")) //check pdc details
                            {
                                pdcAmount = paymentDetails.get(j).getAmount();
                            }
                            amountPaid = creditTransactions.get(i).getAmountPaid();
                        }
                    }

                    // Cash is capped at the amount paid. Cheque and PDC are set to the amount paid
                    // when they exceed its absolute value; for example, amount 200 with cheque 250
                    // prints cheque 200.
                    if (cashAmount > amountPaid)
                    {
                        cashAmount = amountPaid;
                    }

                    if (pdcAmount > Math.abs(amountPaid))
                    {
                        pdcAmount = amountPaid;
                    }

                    if (chequeAmount > Math.abs(amountPaid))
                    {
                        chequeAmount = amountPaid;
                    }

                    totalArCash = totalArCash + cashAmount;
                    totalArCheque = totalArCheque + chequeAmount;
                    totalArPdc = totalArPdc + pdcAmount;
                    totalArAmount = totalArAmount + amountPaid;

                    // Widths of 20, 10, 10, 10, 10 and 11 with single gaps make 76 characters. The
                    // total lines later align on the 32 characters taken by the first two columns
                    // and their gaps.
                    reportData = reportData + padString(sapNo, 20, 'R') + replicateSpaces(1)
                            + padString(invoiceDate, 10, 'R') + replicateSpaces(1)
                            + padString(formatDecimalValue(cashAmount), 10, 'L') + replicateSpaces(1)
                            + padString(formatDecimalValue(chequeAmount), 10, 'L') + replicateSpaces(1)
                            + padString(formatDecimalValue(pdcAmount), 10, 'L') + replicateSpaces(1)
                            + padString(formatDecimalValue(amountPaid), 11, 'L') + lineSeparator;
                }
                else
                {
                    // The on-account branch reads the same payment columns but applies no capping.
                    // Its row leaves the 21-character receipt column (20 plus the gap) blank.
                    final SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy", new Locale("en"));
                    invoiceDate = AppUtils.getFormattedDate(creditTransactions.get(i).getInvoiceDate(),dateFormat);

                    cashAmount = 0.0;
                    pdcAmount = 0.0;
                    chequeAmount = 0.0;
                    amountPaid = 0.0;

                    for (int j = 0; j < paymentDetails.size(); j++)
                    {
                        if (transactionKey == paymentDetails.get(j).getTransactionKey()) {
                            if (paymentDetails.get(j).getTypeCode() == 1 || paymentDetails.get(j).getTypeCode() == 3) //check cash details
                            {
                                cashAmount = paymentDetails.get(j).getAmount();
                            }
                            else if (paymentDetails.get(j).getTypeCode() == 2 && paymentDetails.get(j).getPaymentIndicator().equalsIgnoreCase("C")) //check cheque details
                            {
                                chequeAmount = paymentDetails.get(j).getAmount();
                            }
                            else if (paymentDetails.get(j).getTypeCode() == 2 && paymentDetails.get(j).getPaymentIndicator().equalsIgnoreCase("P")) //check pdc details
                            {
                                pdcAmount = paymentDetails.get(j).getAmount();
                            }
                            amountPaid = creditTransactions.get(i).getAmountPaid();
                        }
                    }

                    totalArCash = totalArCash + cashAmount;
                    totalArCheque = totalArCheque + chequeAmount;
                    totalArPdc = totalArPdc + pdcAmount;

                    onAccountData = onAccountData + repeatString(" ", 21) + padString(invoiceDate, 10, 'R') + replicateSpaces(1)
                            + padString(formatDecimalValue(cashAmount), 10, 'L') + replicateSpaces(1)
                            + padString(formatDecimalValue(chequeAmount), 10, 'L') + replicateSpaces(1)
                            + padString(formatDecimalValue(pdcAmount), 10, 'L') + replicateSpaces(1)
                            + padString(formatDecimalValue(amountPaid), 11, 'L') + lineSeparator;

                    // On-account amounts are added to the same grand total as receipts.
                    totalArAmount = totalArAmount + amountPaid;
                }
            }

            // Replaces the cash voids with the rows from getVoidedInvoices(3) before the
            // collections void list is built.
            loadVoidInvoices();
            voidReportData = "";

            for (int j = 0; j < voidInvoices.size(); j++)
            {
                invoiceDate = AppUtils.getFormattedDate(voidInvoices.get(j).getTransactionDate(), new SimpleDateFormat("dd/MM/yyyy", new Locale("en")));
                // These lines are widths 12/12, not the 13/11 used above.
                voidReportData = voidReportData + padString((voidInvoices.get(j).getInvoiceNumber()), 12, 'R') + replicateSpaces(1)
                        + padString(invoiceDate, 12, 'R') + replicateSpaces(1)
                        + padString("*******VOID********", 25, 'R') + lineSeparator;

            }

            // The section shows when either receipts or on-account rows exist. The flag is set to
            // 1, not counted.
            if (!reportData.equalsIgnoreCase(""))
            {
                gridViewRowCount = 1;
            }

            // ON ACCOUNT lines always follow all receipt lines, whatever order the rows came in.
            if (!onAccountData.equalsIgnoreCase(""))
            {
                reportData = reportData + padString("ON ACCOUNT", 15, 'R') + lineSeparator + onAccountData;
                gridViewRowCount = 1;
            }

            if (gridViewRowCount != 0)
            {
                // The 32 spaces skip the receipt and date columns (20 + 1 + 10 + 1). The TOTAL
                // line reaches the same column with 21 spaces, a 10-wide label and a space.
                reportData = reportData + replicateSpaces(32) + repeatString("-", 10) + replicateSpaces(1)
                        + repeatString("-", 10) + replicateSpaces(1)
                        + repeatString("-", 10) + replicateSpaces(1)
                        + repeatString("-", 11) + lineSeparator;

                reportData = reportData + replicateSpaces(21) + padString("TOTAL", 10, 'R') + replicateSpaces(1)
                        + padString(formatDecimalValue(totalArCash), 10, 'L') + replicateSpaces(1)
                        + padString(formatDecimalValue(totalArCheque), 10, 'L') + replicateSpaces(1)
                        + padString(formatDecimalValue(totalArPdc), 10, 'L') + replicateSpaces(1)
                        + padString(formatDecimalValue(totalArAmount), 11, 'L') + lineSeparator;

                reportData = reportData + replicateSpaces(32) + repeatString("=", 10) + replicateSpaces(1)
                        + repeatString("=", 10) + replicateSpaces(1)
                        + repeatString("=", 10) + replicateSpaces(1)
                        + repeatString("=", 11) + lineSeparator + lineSeparator;
            }

            // Void lines are added to reportData even when there are no collection rows. The block
            // only prints when the flag is set, though, so voids alone do not appear in this
            // section.
            if (!voidReportData.equalsIgnoreCase(""))
            {
                reportData = reportData + padString("AR NO.", 10, 'R') + replicateSpaces(7) + padString("AR DT.", 10, 'R') + lineSeparator;
                reportData = reportData + repeatString("-", 12) + replicateSpaces(1) + repeatString("-", 12) + lineSeparator;
                reportData = reportData + voidReportData + lineSeparator;
                reportData = reportData + repeatString("=", 12) + replicateSpaces(1) + repeatString("=", 12) + replicateSpaces(1)
                        + repeatString("=", 19) + lineSeparator;
            }

            if (gridViewRowCount != 0)
            {
                stringBuilder.append(lineSeparator + padString("COLLECTIONS", 15, 'R') + lineSeparator);
                stringBuilder.append(repeatString("-", 15) + lineSeparator);

                stringBuilder.append(padString("RECEIPT NO.", 20, 'R') + replicateSpaces(1)
                        + padString("RECEIPT DT.", 10, 'R') + replicateSpaces(1)
                        + padString("CASH", 10, 'R') + replicateSpaces(1)
                        + padString("CUR CHQ", 10, 'R') + replicateSpaces(1)
                        + padString("PD CHQ", 10, 'R') + replicateSpaces(1)
                        + padString("TOTAL AMT", 11, 'R') + lineSeparator);

                stringBuilder.append(repeatString("-", 20) + replicateSpaces(1)
                        + repeatString("-", 10) + replicateSpaces(1)
                        + repeatString("-", 10) + replicateSpaces(1)
                        + repeatString("-", 10) + replicateSpaces(1)
                        + repeatString("-", 10) + replicateSpaces(1)
                        + repeatString("-", 11) + lineSeparator);

                stringBuilder.append(reportData + lineSeparator);
            }
            // Sales combine the capped cash sales sum, the header's totalSales and all collection
            // amounts. Returns combine cashReturns and totalReturns. For example, 300 + 500 + 200
            // = 1000 sales and 30 + 40 = 70 returns give a net sale of 930.
            double totalSalesAmount = cashSales + totalSales + totalArAmount;

            // Two side-by-side blocks separated by 15 spaces: collection totals by payment kind on
            // the left and overall sales on the right. The collections TOTAL line has no
            // right-hand partner.
            stringBuilder.append(padString("TOTAL COLLECTION", 20, 'R') + repeatString(" ", 15) + padString("TOTAL SALES SUMMARY", 20, 'R') + lineSeparator);
            stringBuilder.append(repeatString("-", 20) + repeatString(" ", 15) + repeatString("-", 20) + lineSeparator);
            stringBuilder.append(padString("CASH   = ", 10, 'R') + padString(formatDecimalValue(totalArCash), 10, 'L') + repeatString(" ", 15) + padString("SALE     = ", 10, 'R') + padString(formatDecimalValue(totalSalesAmount), 10, 'L') + lineSeparator);
            stringBuilder.append(padString("CHEQUE = ", 10, 'R') + padString(formatDecimalValue(totalArCheque), 10, 'L') + repeatString(" ", 15) + padString("RETURNS  = ", 10, 'R') + padString(formatDecimalValue ((cashReturns + totalReturns)), 10, 'L') + lineSeparator);
            stringBuilder.append(padString("PDC    = ", 10, 'R') + padString(formatDecimalValue(totalArPdc), 10, 'L') + repeatString(" ", 15) + padString("NET SALE = ", 10, 'R') + padString(formatDecimalValue (totalSalesAmount - (cashReturns + totalReturns)), 10, 'L')  + lineSeparator);
            stringBuilder.append(padString("TOTAL  = ", 10, 'R') + padString(formatDecimalValue (totalArAmount), 10, 'L')  +  lineSeparator);


        /*----------------- Get Call Summary-------------------*/
            placeHolders.clear();
            // The earlier RouteKey entry is cleared first, so only week and day reach the total
            // calls query.
            placeHolders.put("\\?SequenceWeek", Integer.toString(RouteControl.getRouteWeek()));
            placeHolders.put("\\?SequenceDay", Integer.toString(RouteControl.getRouteDay()));

            // The query text is looked up by name through the data service, with the placeholders
            // filled in. An empty result skips execution and leaves the count at 0.0.
            String query = app.dataService.getQueryWithParams("clsEndOfDayReport_TotalCalls", placeHolders);

            Cursor callsCursor = null;
            double totalCount = 0.0;

            if (!query.equals("")) {
                totalCount = app.dataService.executeScalar(query);
            }

            query = "";
            callsCursor = null;
            double attendedCount = 0.0;

            // Attended and productive calls are counted by walking every row of their cursors, not
            // by reading a stored value. A null cursor or an empty query leaves the count at 0.0.
            query = app.dataService.getQuery("clsEndOfDayReport_AttendedCalls");
            if(!query.equals(""))
            {
                callsCursor = app.dataService.executeQuery(query, null);
            }

            if (callsCursor != null)
            {
                if (callsCursor.moveToFirst())
                {
                    do
                    {
                        attendedCount++;
                    }
                    while (callsCursor.moveToNext());
                }
                callsCursor.close();
            }

            double productiveCount = 0.0;

            query = "";
            callsCursor = null;

            query = app.dataService.getQuery("clsEndOfDayReport_ProductiveCalls");

            if(!query.equals(""))
            {
                callsCursor = app.dataService.executeQuery(query, null);
            }

            if (callsCursor != null)
            {
                if (callsCursor.moveToFirst())
                {
                    do
                    {
                        productiveCount++;
                    }
                    while (callsCursor.moveToNext());
                }
                callsCursor.close();
            }

            stringBuilder.append(lineSeparator + lineSeparator);
            stringBuilder.append("CALL SUMMARY" + lineSeparator);
            stringBuilder.append(repeatString("-", 12) + lineSeparator);
            // The counts are doubles, so they print with a decimal part, for example 8.0.
            stringBuilder.append(padString("Total Calls   = ", 20, 'R') + totalCount + lineSeparator);
            stringBuilder.append(padString("Productive    = ", 20, 'R') + productiveCount + lineSeparator);
            // Unproductive is attended minus productive, and the percentage is productive over
            // attended. For example, 8 attended and 6 productive give 2.0 and 75.0. Total calls
            // come from a separate query and take no part in either figure.
            stringBuilder.append(padString("UnProductive  = ", 20, 'R') + (attendedCount - productiveCount) + lineSeparator);
            stringBuilder.append(padString("% Productive  = ", 20, 'R') + roundDecimal((productiveCount * 100.0 / attendedCount), 2) + lineSeparator + lineSeparator);

        /*----------------- Get Denomination List-------------------*/

            stringBuilder.append(padString("DENOMINATIONS", 18, 'R') + lineSeparator);
            // The denomination table has labels only. The amount column is left blank to be filled
            // in by hand.
            stringBuilder.append(padString("Notes Of" , 18, 'R') + replicateSpaces(10) + padString("Amount Dhs (AED)", 18, 'R') + lineSeparator);
            stringBuilder.append(repeatString("-", 18) + replicateSpaces(10) + repeatString("-", 18) + lineSeparator + lineSeparator);
            stringBuilder.append(padString("1000 *", 10, 'L') + lineSeparator + lineSeparator);
            stringBuilder.append(padString("500 *", 10, 'L') + lineSeparator + lineSeparator);
            stringBuilder.append(padString("200 *", 10, 'L') + lineSeparator + lineSeparator);
            stringBuilder.append(padString("100 *", 10, 'L') + lineSeparator + lineSeparator);
            stringBuilder.append(padString("50 *", 10, 'L') + lineSeparator + lineSeparator);
            stringBuilder.append(padString("20 *", 10, 'L') + lineSeparator + lineSeparator);
            stringBuilder.append(padString("10 *", 10, 'L') + lineSeparator + lineSeparator);
            stringBuilder.append(padString("5 *", 10, 'L') + lineSeparator + lineSeparator);
            stringBuilder.append(padString("Coins*", 10, 'L') + lineSeparator + lineSeparator);
            stringBuilder.append(padString("Total", 10, 'L') + lineSeparator + lineSeparator);

            stringBuilder.append(lineSeparator + lineSeparator + lineSeparator + lineSeparator);

            // Two 30-wide signature rules sit 10 spaces apart. The 18-character first label plus
            // 22 spaces places "Received by" at column 40, the start of the second rule.
            stringBuilder.append(repeatString("-", 30) + repeatString(" ", 10) + repeatString("-", 30) + lineSeparator);
            stringBuilder.append("Salesman Signature" + repeatString(" ", 22) + "Received by" + lineSeparator);
            stringBuilder.append(repeatString(" ", 80) +  lineSeparator + lineSeparator);

        } catch (Exception e) {

            FileLogger.logException("generateEODDetails", e, EndOfDayReport.class.getSimpleName());
        }
        return stringBuilder;
    }

    /**
     * Entry point: binds this instance to the given context, builds the report and saves it before
     * returning the text. Each call creates new lists, so rows from an earlier run on the same
     * instance are not added to the new report.
     */
    public String generateReport(Context activityContext)
    {
        StringBuilder stringBuilder = new StringBuilder();
        try
        {
            this.context = activityContext;
            this.dataRepository = new SalesReportQueries(activityContext);
            // If this cast fails, the exception is caught below before anything has been appended.
            // In that case no file is written and an empty string is returned.
            this.app = (XnappPreSalesMain)this.context.getApplicationContext();

            this.arTransactions = new ArrayList<Transaction>();
            this.creditTransactions = new ArrayList<Transaction>();
            this.paymentDetails = new ArrayList<PaymentDetail>();
            this.creditSales = new ArrayList<CreditSale>();
            this.voidInvoices = new ArrayList<VoidInvoice>();

            // Order matters: appendHeader loads the lists that appendDetails formats.
            stringBuilder = appendHeader(stringBuilder);
            stringBuilder = appendDetails(stringBuilder);
            // The file is written whenever both stages return. Because they catch their own
            // exceptions, this usually happens even after an internal failure, and the file then
            // holds the partial text.
            writeToFile(stringBuilder.toString(),"EndDayReport.txt");
        }
        catch (Exception e)
        {
            FileLogger.logException("generateEODReport", e, EndOfDayReport.class.getSimpleName());
        }

        return stringBuilder.toString();
    }

    /**
     * Appends one Transaction per row of getEndDayArDetailsWithInvoice, reading columns by
     * upper-case name. A null or empty cursor adds nothing. The list is not cleared here, so this
     * relies on generateReport having created a fresh one.
     */
    public void loadArTransactions()
    {
        try
        {
            Cursor cursor = this.dataRepository.getEndDayArDetailsWithInvoice();

            if (cursor != null)
            {
                if (cursor.moveToFirst())
                {
                    do
                    {
                        Transaction transaction = new Transaction();
                        transaction.setTransactionKey(cursor.getInt(cursor.getColumnIndex("TRANSACTIONKEY")));
                        transaction.setInvoiceNumber(cursor.getInt(cursor.getColumnIndex("INVOICENUMBER")));
                        transaction.setInvoiceDate(cursor.getString(cursor.getColumnIndex("INVOICEDATE")));
                        transaction.setInvoicePrefix(cursor.getString(cursor.getColumnIndex("INVOICEPREFIX")));
                        transaction.setAmountPaid(cursor.getDouble(cursor.getColumnIndex("AMOUNTPAID")));

                        this.arTransactions.add(transaction);
                    }
                    while (cursor.moveToNext());
                }
            } //end if
        } //end try
        catch (Exception e) {
            FileLogger.logException("getARList", e, EndOfDayReport.class.getSimpleName());
        }
    }

    /**
     * Uses the same mapping as loadArTransactions but reads from getEndDayArDetails into
     * creditTransactions, with SAPNO set to an empty string.
     */
    public void loadOnAccountTransactions()
    {
        try
        {
            Cursor cursor = this.dataRepository.getEndDayArDetails();

            if (cursor != null)
            {
                if (cursor.moveToFirst())
                {
                    do
                    {
                        Transaction transaction = new Transaction();
                        transaction.setTransactionKey(cursor.getInt(cursor.getColumnIndex("TRANSACTIONKEY")));
                        transaction.setInvoiceNumber(cursor.getInt(cursor.getColumnIndex("INVOICENUMBER")));
                        transaction.setInvoiceDate(cursor.getString(cursor.getColumnIndex("INVOICEDATE")));
                        transaction.setInvoicePrefix(cursor.getString(cursor.getColumnIndex("INVOICEPREFIX")));
                        transaction.setAmountPaid(cursor.getDouble(cursor.getColumnIndex("AMOUNTPAID")));
                        transaction.setSapNo("");

                        this.creditTransactions.add(transaction);
                    }
                    while (cursor.moveToNext());
                }
            } //end if
        } //end try
        catch (Exception e) {
            FileLogger.logException("getARList", e, EndOfDayReport.class.getSimpleName());
        }
    }

    /**
     * Adds one PaymentDetail per row of the end-day collection data. Like the other header
     * loaders, it appends without clearing.
     */
    public void loadPaymentDetails() {
        try
        {
            Cursor cursor = this.dataRepository.getEndDayCollectionData();

            if (cursor != null)
            {
                if (cursor.moveToFirst())
                {
                    do
                    {
                        PaymentDetail paymentDetail = new PaymentDetail();
                        paymentDetail.setTransactionKey(cursor.getInt(cursor.getColumnIndex("TRANSACTIONKEY")));
                        paymentDetail.setTypeCode(cursor.getInt(cursor.getColumnIndex("TYPECODE")));
                        paymentDetail.setPaymentIndicator(cursor.getString(cursor.getColumnIndex("PAYMENTINDICATOR")));
                        paymentDetail.setAmount(cursor.getDouble(cursor.getColumnIndex("AMOUNT")));

                        this.paymentDetails.add(paymentDetail);
                    }
                    while (cursor.moveToNext());
                }
            } //end if
        } //end try
        catch (Exception e) {
            FileLogger.logException("getCCDList", e, EndOfDayReport.class.getSimpleName());
        }
    }


    /**
     * Clears creditTransactions and reloads it with the route's collections. This time it reads
     * mixed-case column names and the real SAPNO, which decides receipt versus on-account in
     * appendDetails.
     */
    public void loadCreditTransactions()
    {
        try
        {
            this.creditTransactions.clear();
            Cursor cursor = this.dataRepository.getEndDayArCollections(RouteControl.getRouteKey());

            if (cursor != null)
            {
                if (cursor.moveToFirst())
                {
                    do
                    {
                        Transaction transaction = new Transaction();
                        transaction.setTransactionKey(cursor.getInt(cursor.getColumnIndex("TransactionKey")));
                        transaction.setInvoiceNumber(cursor.getInt(cursor.getColumnIndex("DocumentNumber")));
                        transaction.setInvoiceDate(cursor.getString(cursor.getColumnIndex("TransactionDateTime")));
                        transaction.setInvoicePrefix(cursor.getString(cursor.getColumnIndex("InvoicePrefix")));
                        transaction.setAmountPaid(cursor.getDouble(cursor.getColumnIndex("AmountPaid")));
                        transaction.setSapNo(cursor.getString(cursor.getColumnIndex("SAPNO")));

                        this.creditTransactions.add(transaction);
                    }
                    while (cursor.moveToNext());
                }
            } //end if
        } //end try
        catch (Exception e) {
            FileLogger.logException("getCCDList", e, EndOfDayReport.class.getSimpleName());
        }
    }

    /**
     * Clears voidInvoices and reloads it with the getVoidedInvoices(3) rows, reading mixed-case
     * date and indicator columns.
     */
    public void loadVoidInvoices() {
        try
        {
            this.voidInvoices.clear();
            Cursor cursor = this.dataRepository.getVoidedInvoices(3);

            if (cursor != null)
            {
                if (cursor.moveToFirst())
                {
                    do
                    {
                        VoidInvoice voidInvoice = new VoidInvoice();
                        voidInvoice.setInvoiceNumber(cursor.getString(cursor.getColumnIndex("INVOICENUMBER")));
                        voidInvoice.setTransactionDate(cursor.getString(cursor.getColumnIndex("TransactionDateTime")));
                        voidInvoice.setVoidIndicator(cursor.getInt(cursor.getColumnIndex("VoidIndicator")));

                        this.voidInvoices.add(voidInvoice);
                    }
                    while (cursor.moveToNext());
                }
            } //end if
        } //end try
        catch (Exception e) {
            FileLogger.logException("getCCDList", e, EndOfDayReport.class.getSimpleName());
        }
    }

    /**
     * Adds one CreditSale per pending invoice row. The document number joins DOCPREFIX and DOCNUM
     * with no separator, so INV and 12 become INV12. If getString returns null for either part,
     * string concatenation inserts the text null.
     */
    public void loadCreditSales()
    {
        try
        {
            Cursor cursor = this.dataRepository.getPendingInvoiceArData();

            if (cursor != null)
            {
                if (cursor.moveToFirst())
                {
                    do
                    {
                        CreditSale creditSale = new CreditSale();
                        creditSale.setCustomerCode(cursor.getString(cursor.getColumnIndex("CUSTOMERCODE")));
                        creditSale.setCustomerName(cursor.getString(cursor.getColumnIndex("CUSTOMERNAME")));
                        creditSale.setTotalInvoiceAmount(cursor.getDouble(cursor.getColumnIndex("TOTALINVOICEAMOUNT")));
                        creditSale.setDocNumber(cursor.getString(cursor.getColumnIndex("DOCPREFIX")) + cursor.getString(cursor.getColumnIndex("DOCNUM")));

                        this.creditSales.add(creditSale);
                    }
                    while (cursor.moveToNext());
                }
            } //end if
        } //end try
        catch (Exception e) {
            FileLogger.logException("getCCDList", e, EndOfDayReport.class.getSimpleName());
        }
    }

    /**
     * Clears voidInvoices and fills it with the getVoidedInvoices(2) rows, read by upper-case
     * column names, for the cash sales section. loadVoidInvoices later replaces these rows.
     */
    public void loadVoidCashInvoices()
    {
        try
        {
            this.voidInvoices.clear();
            Cursor cursor = this.dataRepository.getVoidedInvoices(2);

            if (cursor != null)
            {
                if (cursor.moveToFirst())
                {
                    do
                    {
                        VoidInvoice voidInvoice = new VoidInvoice();
                        voidInvoice.setInvoiceNumber(cursor.getString(cursor.getColumnIndex("INVOICENUMBER")));
                        voidInvoice.setTransactionDate(cursor.getString(cursor.getColumnIndex("TRANSACTIONDATETIME")));
                        voidInvoice.setVoidIndicator(cursor.getInt(cursor.getColumnIndex("VOIDINDICATOR")));

                        this.voidInvoices.add(voidInvoice);
                    }
                    while (cursor.moveToNext());
                }
            } //end if
        } //end try
        catch (Exception e) {
            FileLogger.logException("getCCDList", e, EndOfDayReport.class.getSimpleName());
        }
    }

    /**
     * A transaction row used by both the cash sales loop and the collections loop. invoicePrefix
     * and sapNo decide which rows print and how the number column reads.
     */
    public class Transaction {
        public int transactionKey;
        public int invoiceNumber;
        public String invoiceDate;
        public String invoicePrefix;
        public String sapNo;
        public double amountPaid;

        public int getTransactionKey() {
            return transactionKey;
        }
        public int getInvoiceNumber() {
            return invoiceNumber;
        }
        public String getInvoiceDate() {
            return invoiceDate;
        }
        public double getAmountPaid() {
            return amountPaid;
        }
        public String getInvoicePrefix() {
            return invoicePrefix;
        }
        public String getSapNo() {
            return sapNo;
        }

        public void setTransactionKey(int key) {
            this.transactionKey = key;
        }
        public void setInvoiceNumber(int number) {
            this.invoiceNumber = number;
        }
        public void setInvoiceDate(String date) {
            this.invoiceDate = date;
        }
        public void setAmountPaid(double amount) {
            this.amountPaid = amount;
        }
        public void setInvoicePrefix(String prefix) {
            this.invoicePrefix = prefix;
        }
        public void setSapNo(String no) {
            this.sapNo = no;
        }
    }

    /**
     * A payment row. appendDetails uses typeCode together with paymentIndicator to choose the
     * cash, cheque or PDC column, comparing the indicator case-insensitively.
     */
    public class PaymentDetail {
        public int transactionKey;
        public int typeCode;
        public String paymentIndicator;
        public double amount;

        public int getTransactionKey() {
            return transactionKey;
        }
        public int getTypeCode() {
            return typeCode;
        }
        public String getPaymentIndicator() {
            return paymentIndicator;
        }
        public double getAmount() {
            return amount;
        }

        public void setTransactionKey(int key) {
            this.transactionKey = key;
        }
        public void setTypeCode(int code) {
            this.typeCode = code;
        }
        public void setPaymentIndicator(String indicator) {
            this.paymentIndicator = indicator;
        }
        public void setAmount(double value) {
            this.amount = value;
        }
    }

    /**
     * A credit sale line: customer code, name, joined document number and invoice amount, all
     * printed as stored.
     */
    public class CreditSale {
        public String customerCode;
        public String customerName;
        public String docNumber;
        public double totalInvoiceAmount;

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

        public void setCustomerCode(String code) {
            this.customerCode = code;
        }
        public void setCustomerName(String name) {
            this.customerName = name;
        }
        public void setDocNumber(String number) {
            this.docNumber = number;
        }
        public void setTotalInvoiceAmount(double amount) {
            this.totalInvoiceAmount = amount;
        }
    }

    /**
     * A voided invoice: its number and raw date string, which appendDetails reformats to
     * day/month/year.
     */
    public class VoidInvoice {
        public String invoiceNumber;
        public String transactionDate;

        public String getTransactionDate() {
            return transactionDate;
        }
        public String getInvoiceNumber() {
            return invoiceNumber;
        }

        public void setTransactionDate(String date) {
            this.transactionDate = date;
        }
        public void setInvoiceNumber(String number) {
            this.invoiceNumber = number;
        }
        public void setVoidIndicator(int indicator) {
        }

    }
}
