/*
 * Builds a plain-text daily collection report as one string of fixed-width lines, laid out against
 * an 83-column width. generateReport sets the order: a centered header block, then a table of
 * receipt rows that also adds up cash, current-cheque and post-dated-cheque totals in instance
 * fields, then the header again, then a summary. The summary prints those totals beside a blank
 * denomination grid, followed by signature lines. The table must run before the summary, because
 * the summary reads only the fields the table filled. Each append method catches and logs its own
 * exceptions and returns the builder it was given, so a failure cuts that section short without
 * stopping the report.
 */
package app.report2;

import android.content.Context;

import app.data.AppStartup;
import app.data.DbCreditControl;
import app.data.LocationConfig;
import app.data.RouteConfig;
import app.data.SalesmanSession;
import app.util.AppUtils;
import app.util.FileLogger;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * The public lineSeparator and companyName fields are read on every call, so setting them before
 * generateReport changes the line endings and the fallback title.
 */
public class DailyCollectionReport {

    /**
     * Every line the report writes ends with CRLF. Changing this does not affect the split in
     * appendHeader, which accepts CRLF, CR or LF in remarks.
     */
    public String lineSeparator = "\r\n";
    /**
     * This is the fallback first line that appendHeader prints when no location name is set. The
     * location branch of appendHeader overwrites it with the division description, so after that
     * branch runs it no longer holds this value.
     */
    public String companyName = "NORTHWIND TRADING CO";

    /**
     * Running sums that appendTable fills and appendSummary reads. They start at zero only when
     * the object is built, and nothing here resets them, so a second generateReport on the same
     * instance adds to the first run's figures. totalPaid counts every row, while the other three
     * count only cash or cheque modes.
     */
    public double cashTotal = 0, cdcTotal = 0, pdcTotal = 0, totalPaid = 0;

    /**
     * Returns the whole report text, where the list holds one map per receipt line keyed by the
     * names read in appendTable. The builder is created before any append runs, and each append
     * method returns it even after an error. A string therefore comes back, possibly missing
     * sections, and null is returned only if the builder was never assigned.
     */
    public String generateReport(Context context, ArrayList<HashMap<String, String>> list) {
        StringBuilder sbTotal = null;
        try {
            sbTotal = new StringBuilder();
            // The header is printed twice, once above the table and once above the summary. When a
            // location name is set, the second call fetches the division description again and
            // stores it in companyName again.
            sbTotal = appendHeader(sbTotal);
            sbTotal = appendTable(sbTotal, list);
            // Three blank lines separate the table's TOTAL line from the repeated header.
            sbTotal.append(AppUtils.repeatString(lineSeparator, 3));
            sbTotal = appendHeader(sbTotal);
            // Must come after appendTable, because it prints cashTotal, cdcTotal and pdcTotal,
            // which stay zero if the table step failed before any row.
            sbTotal = appendSummary(sbTotal);

        } catch (Exception e) {
            // Reached only by exceptions thrown outside the three append methods, since each of
            // them catches its own.
            FileLogger.logException("generateOrderReport", e, DailyCollectionReport.class.getSimpleName());
        }

        return sbTotal != null ? sbTotal.toString() : null;
    }

    /**
     * Writes column titles, a dash rule, one line per map and a TOTAL line, adding each row's
     * amounts into the total fields as it goes. Column widths are 11, 14, 1, 3, 6, 8, 9, 10 and 9,
     * with one space between columns, so each line spans 79 characters. A null list, or a missing
     * DocumentPrefix, DocumentNumber, InvoicePrefix, InvoiceNumber, mode, BalanceDueAmount or
     * AmountPaid entry, throws inside the try. The error is logged and the builder is returned
     * with the rows already appended, and the totals keep what was added before the failure.
     */
    public final StringBuilder appendTable(StringBuilder sbTotal, ArrayList<HashMap<String, String>> list) {
        try {


            String ReceptNo,CustomerName, Mode, BankDetails, ChequeNo, ChqReceivedAmt, InvNo, InvCollectedAmt;

            AppUtils.formatCurrentDate("dd/MM/yyyy");


            String newDate = "";



            // The title widths match the data widths used for each row below, so headings line up
            // with their values.
            sbTotal.append(AppUtils.padString("Rcpt No", 11, 'R'));
            sbTotal.append(AppUtils.replicateSpaces(1));
            sbTotal.append(AppUtils.padString("CUSTOMER NAME", 14, 'R'));
            sbTotal.append(AppUtils.replicateSpaces(1));
            sbTotal.append(AppUtils.padString("M", 1, 'R'));
            sbTotal.append(AppUtils.replicateSpaces(1));
            sbTotal.append(AppUtils.padString("BNK", 3, 'R'));
            sbTotal.append(AppUtils.replicateSpaces(1));
            sbTotal.append(AppUtils.padString("Chq.", 6, 'R'));
            sbTotal.append(AppUtils.replicateSpaces(1));
            sbTotal.append(AppUtils.padString("Chq.Date", 8, 'R'));
            sbTotal.append(AppUtils.replicateSpaces(1));
            sbTotal.append(AppUtils.padString("Rcpt Amt", 9, 'R'));
            sbTotal.append(AppUtils.replicateSpaces(1));
            sbTotal.append(AppUtils.padString("Inv. No", 10, 'R'));
            sbTotal.append(AppUtils.replicateSpaces(1));
            sbTotal.append(AppUtils.padString("Paid Amt", 9, 'R'));
            sbTotal.append(lineSeparator);
            // The dash runs repeat the widths 11, 14, 1, 3, 6, 8, 9, 10 and 9, so the rule sits
            // exactly under each title.
            sbTotal.append(AppUtils.repeatString("-", 11));
            sbTotal.append(AppUtils.replicateSpaces(1));
            sbTotal.append(AppUtils.repeatString("-", 14));
            sbTotal.append(AppUtils.replicateSpaces(1));
            sbTotal.append(AppUtils.repeatString("-", 1));
            sbTotal.append(AppUtils.replicateSpaces(1));
            sbTotal.append(AppUtils.repeatString("-", 3));
            sbTotal.append(AppUtils.replicateSpaces(1));
            sbTotal.append(AppUtils.repeatString("-", 6));
            sbTotal.append(AppUtils.replicateSpaces(1));
            sbTotal.append(AppUtils.repeatString("-", 8));
            sbTotal.append(AppUtils.replicateSpaces(1));
            sbTotal.append(AppUtils.repeatString("-", 9));
            sbTotal.append(AppUtils.replicateSpaces(1));
            sbTotal.append(AppUtils.repeatString("-", 10));
            sbTotal.append(AppUtils.replicateSpaces(1));
            sbTotal.append(AppUtils.repeatString("-", 9));
            sbTotal.append(lineSeparator);


            // Rows print in list order. An empty list leaves just the titles, the rule and a TOTAL
            // of zero.
            for (int i = 0; i < list.size(); i++) {

                HashMap<String,String> data = list.get(i);

                // The receipt number joins prefix and number, dropping any part equal to "0".
                // Prefix "RC" with number "1024" gives "RC1024", prefix "0" with number "55" gives
                // "55", and both "0" gives an empty cell.
                ReceptNo = "";
                if (!data.get("DocumentPrefix").equals("0")) {
                    ReceptNo  = data.get("DocumentPrefix");
                }
                if (!data.get("DocumentNumber").equals("0")) {
                    ReceptNo += data.get("DocumentNumber");
                }
                CustomerName = data.get("customerName");


                Mode = data.get("mode");
                BankDetails = data.get("BankDetails");
                ChequeNo = data.get("CheckNumber");

                // The Rcpt Amt column shows the BalanceDueAmount entry. Commas are stripped
                // because Double.parseDouble rejects them, so "1,250.00" becomes "1250.00".
                ChqReceivedAmt = data.get("BalanceDueAmount");
                ChqReceivedAmt = ChqReceivedAmt.replace(",","");

                // The invoice prefix and number follow the same "0"-skipping rule as the receipt
                // number.
                InvNo = "";
                if (!data.get("InvoicePrefix").equals("0")) {
                    InvNo  = data.get("InvoicePrefix");
                }
                if (!data.get("InvoiceNumber").equals("0")) {
                    InvNo   += data.get("InvoiceNumber");
                }

                InvCollectedAmt = data.get("AmountPaid");
                InvCollectedAmt = InvCollectedAmt.replace(",","");

                // Every row adds to totalPaid whatever its mode. A value that still fails to parse
                // after comma removal throws NumberFormatException and ends the table before this
                // row is printed.
                totalPaid = totalPaid + Double.parseDouble(InvCollectedAmt);

                // Non-cheque rows keep an empty Chq.Date cell, because only the cheque branch sets
                // newDate.
                newDate = "";

                // Mode matching ignores case. "Cash" and "Adv Cash" add to cashTotal and keep
                // their Mode text unchanged, and any mode outside the cash and cheque names adds
                // to no mode total.
                if (Mode.equalsIgnoreCase("Cash") || Mode.equalsIgnoreCase("Adv Cash")) {

                    cashTotal = cashTotal + Double.parseDouble(InvCollectedAmt);

                } else if (Mode.equalsIgnoreCase("Chq")|| Mode.equalsIgnoreCase("Adv Chq")) {
                    // CheckDate must be in yyyy-MM-dd form. A missing or differently formatted
                    // value makes parse throw and stops the table at this row.
                    String chequeDate = data.get("CheckDate");

                    // Today is formatted and re-parsed with the same pattern, so both sides are
                    // compared as whole days. A cheque dated today is therefore not after today.
                    String currentDateTime = AppUtils.formatCurrentDate("yyyy-MM-dd");
                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

                    // A cheque dated after today is post-dated (P), otherwise current-dated (D)
                    if (dateFormat.parse(chequeDate).after(dateFormat.parse(currentDateTime))) {
                        // Mode becomes a single letter so it fits the one-character M column.
                        Mode = "P";
                        pdcTotal = pdcTotal + Double.parseDouble(InvCollectedAmt);
                    } else {
                        Mode = "D";
                        cdcTotal = cdcTotal + Double.parseDouble(InvCollectedAmt);
                    }

                    // The cheque date is reprinted as dd-MM-yy, which is exactly eight characters
                    // and fills the Chq.Date column.
                    Date mDate = new SimpleDateFormat("yyyy-MM-dd").parse(chequeDate);
                    SimpleDateFormat myFormat = new SimpleDateFormat("dd-MM-yy");
                    newDate = myFormat.format(mDate);


                }

                sbTotal.append(AppUtils.padString(ReceptNo, 11, 'R'));
                sbTotal.append(AppUtils.replicateSpaces(1));
                sbTotal.append(AppUtils.padString(CustomerName, 14, 'R'));
                sbTotal.append(AppUtils.replicateSpaces(1));
                // Cheque rows pass P or D here, while other modes pass their full text to a
                // one-character column.
                sbTotal.append(AppUtils.padString(Mode, 1, 'R'));
                sbTotal.append(AppUtils.replicateSpaces(1));
                sbTotal.append(AppUtils.padString(BankDetails, 3, 'R'));
                sbTotal.append(AppUtils.replicateSpaces(1));
                // The cheque number is the only text column padded with 'L', the same as the
                // amount columns.
                sbTotal.append(AppUtils.padString(ChequeNo, 6, 'L'));
                sbTotal.append(AppUtils.replicateSpaces(1));
                sbTotal.append(AppUtils.padString(newDate, 8, 'R'));
                sbTotal.append(AppUtils.replicateSpaces(1));
                // Amounts use the decimal count from AppStartup.getSequenceLength() and a
                // nine-character column, the same as Paid Amt and the TOTAL figure.
                sbTotal.append(AppUtils.padString(AppUtils.formatDecimalPlaces(AppStartup.getSequenceLength(), Double.parseDouble(ChqReceivedAmt)), 9, 'L'));
                sbTotal.append(AppUtils.replicateSpaces(1));
                sbTotal.append(AppUtils.padString(InvNo, 10, 'R'));
                sbTotal.append(AppUtils.replicateSpaces(1));
                sbTotal.append(AppUtils.padString(AppUtils.formatDecimalPlaces(AppStartup.getSequenceLength(), Double.parseDouble(InvCollectedAmt)), 9, 'L'));

                sbTotal.append(lineSeparator);

            }

            // The 61 spaces cover the first seven columns with their separators plus two
            // characters of Inv. No. The 18 dashes therefore run from column 62 to 79, ending
            // under Paid Amt.
            sbTotal.append(AppUtils.repeatString(" ", 61));
            sbTotal.append(AppUtils.repeatString("-", 18));
            sbTotal.append(lineSeparator);
            sbTotal.append(AppUtils.repeatString(" ", 61));
            // 61 spaces, "TOTAL" and four spaces use 70 characters, placing the nine-character
            // totalPaid in columns 71 to 79, directly under Paid Amt.
            sbTotal.append(AppUtils.padString("TOTAL", 5, 'R'));
            sbTotal.append(AppUtils.replicateSpaces(4));
            sbTotal.append(AppUtils.padString(AppUtils.formatDecimalPlaces(AppStartup.getSequenceLength(), totalPaid), 9, 'L'));
            sbTotal.append(lineSeparator);

        } catch (Exception e) {
            // The builder is still returned here, so generateReport goes on to the second header
            // and the summary.
            FileLogger.logException("generateOrderHeader", e , DailyCollectionReport.class.getSimpleName());
        }

        return sbTotal;
    }

    /**
     * Prints the three mode totals and their sum on the left, a grid of empty denomination cells
     * on the right, then signature rules and a timestamp footer. It reads only the total fields,
     * so it reflects what appendTable accumulated. On the collection rows, the 23-character label,
     * the 18-character amount and 3 spaces add up to 44, so the grid starts at column 45.
     */
    public final StringBuilder appendSummary(StringBuilder sbTotal) {
        try {


            // The letters C, D and P match the table's mode letters, with D for cheques not after
            // today and P for later ones.
            sbTotal.append(AppUtils.padString("C) Collection as Cash ", 23, 'R'));
            sbTotal.append(AppUtils.padString(AppUtils.formatDecimalPlaces(AppStartup.getSequenceLength(), cashTotal),  18, 'L'));
            sbTotal.append(AppUtils.replicateSpaces(3));
            // DENOMINATIONS is padded to 27, the width of one grid row: a six-character label,
            // then a bar, nine spaces, a bar, nine spaces and a bar.
            sbTotal.append(AppUtils.padString("DENOMINATIONS",27 , 'R'));
            sbTotal.append(lineSeparator);
            sbTotal.append(AppUtils.padString("D) Collection as CDC " , 23, 'R'));
            sbTotal.append(AppUtils.padString(AppUtils.formatDecimalPlaces(AppStartup.getSequenceLength(), cdcTotal), 18, 'L'));
            sbTotal.append(AppUtils.replicateSpaces(3));
            // Rows with six spaces in the label slot are spacer rows between the denomination
            // labels.
            sbTotal.append(AppUtils.repeatString(" ",6));
            sbTotal.append(AppUtils.padString("|",1,'R'));
            sbTotal.append(AppUtils.repeatString(" ",9));
            sbTotal.append(AppUtils.padString("|",1,'R'));
            sbTotal.append(AppUtils.repeatString(" ",9));
            sbTotal.append(AppUtils.padString("|",1,'R'));
            sbTotal.append(lineSeparator);


            sbTotal.append(AppUtils.padString("P) Collection as PDC " , 23, 'R'));
            sbTotal.append(AppUtils.padString(AppUtils.formatDecimalPlaces(AppStartup.getSequenceLength(), pdcTotal), 18, 'L'));
            sbTotal.append(AppUtils.replicateSpaces(3));
            // Every denomination label is six characters, so the first bar always falls at column
            // 51.
            sbTotal.append(AppUtils.padString("1000* ", 6, 'R'));
            sbTotal.append(AppUtils.padString("|",1,'R'));
            sbTotal.append(AppUtils.repeatString(" ",9));
            sbTotal.append(AppUtils.padString("|",1,'R'));
            sbTotal.append(AppUtils.repeatString(" ",9));
            sbTotal.append(AppUtils.padString("|",1,'R'));
            sbTotal.append(lineSeparator);

            sbTotal.append(AppUtils.padString("Total Amount Collected", 23, 'R'));
            // This sum leaves out rows whose mode is neither cash nor cheque, so it can be lower
            // than the TOTAL under the table, which counts every row.
            sbTotal.append(AppUtils.padString(AppUtils.formatDecimalPlaces(AppStartup.getSequenceLength(), cashTotal + cdcTotal + pdcTotal), 18, 'L'));
            sbTotal.append(AppUtils.replicateSpaces(3));
            sbTotal.append(AppUtils.repeatString(" ",6));
            sbTotal.append(AppUtils.padString("|",1,'R'));
            sbTotal.append(AppUtils.repeatString(" ",9));
            sbTotal.append(AppUtils.padString("|",1,'R'));
            sbTotal.append(AppUtils.repeatString(" ",9));
            sbTotal.append(AppUtils.padString("|",1,'R'));
            sbTotal.append(lineSeparator);

            // From here on, the left block is 44 plain spaces, which keeps the grid at column 45
            // after the collection lines end.
            sbTotal.append(AppUtils.repeatString(" ",44));
            sbTotal.append(AppUtils.padString(" 500* ",6,'R'));
            sbTotal.append(AppUtils.padString("|",1,'R'));
            sbTotal.append(AppUtils.repeatString(" ",9));
            sbTotal.append(AppUtils.padString("|",1,'R'));
            sbTotal.append(AppUtils.repeatString(" ",9));
            sbTotal.append(AppUtils.padString("|",1,'R'));
            sbTotal.append(lineSeparator);

            sbTotal.append(AppUtils.repeatString(" ",44));
            sbTotal.append(AppUtils.repeatString(" ",6));
            sbTotal.append(AppUtils.padString("|",1,'R'));
            sbTotal.append(AppUtils.repeatString(" ",9));
            sbTotal.append(AppUtils.padString("|",1,'R'));
            sbTotal.append(AppUtils.repeatString(" ",9));
            sbTotal.append(AppUtils.padString("|",1,'R'));
            sbTotal.append(lineSeparator);

            sbTotal.append(AppUtils.repeatString(" ",44));
            sbTotal.append(AppUtils.padString(" 200* ",6,'R'));
            sbTotal.append(AppUtils.padString("|",1,'R'));
            sbTotal.append(AppUtils.repeatString(" ",9));
            sbTotal.append(AppUtils.padString("|",1,'R'));
            sbTotal.append(AppUtils.repeatString(" ",9));
            sbTotal.append(AppUtils.padString("|",1,'R'));
            sbTotal.append(lineSeparator);

            sbTotal.append(AppUtils.repeatString(" ",44));
            sbTotal.append(AppUtils.repeatString(" ",6));
            sbTotal.append(AppUtils.padString("|",1,'R'));
            sbTotal.append(AppUtils.repeatString(" ",9));
            sbTotal.append(AppUtils.padString("|",1,'R'));
            sbTotal.append(AppUtils.repeatString(" ",9));
            sbTotal.append(AppUtils.padString("|",1,'R'));
            sbTotal.append(lineSeparator);

            sbTotal.append(AppUtils.repeatString(" ",44));
            sbTotal.append(AppUtils.padString(" 100* ",6,'R'));
            sbTotal.append(AppUtils.padString("|",1,'R'));
            sbTotal.append(AppUtils.repeatString(" ",9));
            sbTotal.append(AppUtils.padString("|",1,'R'));
            sbTotal.append(AppUtils.repeatString(" ",9));
            sbTotal.append(AppUtils.padString("|",1,'R'));
            sbTotal.append(lineSeparator);

            sbTotal.append(AppUtils.repeatString(" ",44));
            sbTotal.append(AppUtils.repeatString(" ",6));
            sbTotal.append(AppUtils.padString("|",1,'R'));
            sbTotal.append(AppUtils.repeatString(" ",9));
            sbTotal.append(AppUtils.padString("|",1,'R'));
            sbTotal.append(AppUtils.repeatString(" ",9));
            sbTotal.append(AppUtils.padString("|",1,'R'));
            sbTotal.append(lineSeparator);

            sbTotal.append(AppUtils.repeatString(" ",44));
            sbTotal.append(AppUtils.padString("  50* ",6,'R'));
            sbTotal.append(AppUtils.padString("|",1,'R'));
            sbTotal.append(AppUtils.repeatString(" ",9));
            sbTotal.append(AppUtils.padString("|",1,'R'));
            sbTotal.append(AppUtils.repeatString(" ",9));
            sbTotal.append(AppUtils.padString("|",1,'R'));
            sbTotal.append(lineSeparator);

            sbTotal.append(AppUtils.repeatString(" ",44));
            sbTotal.append(AppUtils.repeatString(" ",6));
            sbTotal.append(AppUtils.padString("|",1,'R'));
            sbTotal.append(AppUtils.repeatString(" ",9));
            sbTotal.append(AppUtils.padString("|",1,'R'));
            sbTotal.append(AppUtils.repeatString(" ",9));
            sbTotal.append(AppUtils.padString("|",1,'R'));
            sbTotal.append(lineSeparator);

            sbTotal.append(AppUtils.repeatString(" ",44));
            sbTotal.append(AppUtils.padString("  20* ",6,'R'));
            sbTotal.append(AppUtils.padString("|",1,'R'));
            sbTotal.append(AppUtils.repeatString(" ",9));
            sbTotal.append(AppUtils.padString("|",1,'R'));
            sbTotal.append(AppUtils.repeatString(" ",9));
            sbTotal.append(AppUtils.padString("|",1,'R'));
            sbTotal.append(lineSeparator);

            sbTotal.append(AppUtils.repeatString(" ",44));
            sbTotal.append(AppUtils.repeatString(" ",6));
            sbTotal.append(AppUtils.padString("|",1,'R'));
            sbTotal.append(AppUtils.repeatString(" ",9));
            sbTotal.append(AppUtils.padString("|",1,'R'));
            sbTotal.append(AppUtils.repeatString(" ",9));
            sbTotal.append(AppUtils.padString("|",1,'R'));
            sbTotal.append(lineSeparator);

            sbTotal.append(AppUtils.repeatString(" ",44));
            sbTotal.append(AppUtils.padString("  10* ",6,'R'));
            sbTotal.append(AppUtils.padString("|",1,'R'));
            sbTotal.append(AppUtils.repeatString(" ",9));
            sbTotal.append(AppUtils.padString("|",1,'R'));
            sbTotal.append(AppUtils.repeatString(" ",9));
            sbTotal.append(AppUtils.padString("|",1,'R'));
            sbTotal.append(lineSeparator);

            sbTotal.append(AppUtils.repeatString(" ",44));
            sbTotal.append(AppUtils.repeatString(" ",6));
            sbTotal.append(AppUtils.padString("|",1,'R'));
            sbTotal.append(AppUtils.repeatString(" ",9));
            sbTotal.append(AppUtils.padString("|",1,'R'));
            sbTotal.append(AppUtils.repeatString(" ",9));
            sbTotal.append(AppUtils.padString("|",1,'R'));
            sbTotal.append(lineSeparator);

            sbTotal.append(AppUtils.repeatString(" ",44));
            sbTotal.append(AppUtils.padString("   5* ",6,'R'));
            sbTotal.append(AppUtils.padString("|",1,'R'));
            sbTotal.append(AppUtils.repeatString(" ",9));
            sbTotal.append(AppUtils.padString("|",1,'R'));
            sbTotal.append(AppUtils.repeatString(" ",9));
            sbTotal.append(AppUtils.padString("|",1,'R'));
            sbTotal.append(lineSeparator);

            sbTotal.append(AppUtils.repeatString(" ",44));
            sbTotal.append(AppUtils.repeatString(" ",6));
            sbTotal.append(AppUtils.padString("|",1,'R'));
            sbTotal.append(AppUtils.repeatString(" ",9));
            sbTotal.append(AppUtils.padString("|",1,'R'));
            sbTotal.append(AppUtils.repeatString(" ",9));
            sbTotal.append(AppUtils.padString("|",1,'R'));
            sbTotal.append(lineSeparator);

            sbTotal.append(AppUtils.repeatString(" ",44));
            sbTotal.append(AppUtils.padString("   1* ",6,'R'));
            sbTotal.append(AppUtils.padString("|",1,'R'));
            sbTotal.append(AppUtils.repeatString(" ",9));
            sbTotal.append(AppUtils.padString("|",1,'R'));
            sbTotal.append(AppUtils.repeatString(" ",9));
            sbTotal.append(AppUtils.padString("|",1,'R'));
            sbTotal.append(lineSeparator);

            sbTotal.append(AppUtils.repeatString(" ",44));
            sbTotal.append(AppUtils.repeatString(" ",6));
            sbTotal.append(AppUtils.padString("|",1,'R'));
            sbTotal.append(AppUtils.repeatString(" ",9));
            sbTotal.append(AppUtils.padString("|",1,'R'));
            sbTotal.append(AppUtils.repeatString(" ",9));
            sbTotal.append(AppUtils.padString("|",1,'R'));
            sbTotal.append(lineSeparator);

            sbTotal.append(AppUtils.repeatString(" ",44));
            sbTotal.append(AppUtils.padString("0.50* ",6,'R'));
            sbTotal.append(AppUtils.padString("|",1,'R'));
            sbTotal.append(AppUtils.repeatString(" ",9));
            sbTotal.append(AppUtils.padString("|",1,'R'));
            sbTotal.append(AppUtils.repeatString(" ",9));
            sbTotal.append(AppUtils.padString("|",1,'R'));
            sbTotal.append(lineSeparator);

            sbTotal.append(AppUtils.repeatString(" ",44));
            sbTotal.append(AppUtils.repeatString(" ",6));
            sbTotal.append(AppUtils.padString("|",1,'R'));
            sbTotal.append(AppUtils.repeatString(" ",9));
            sbTotal.append(AppUtils.padString("|",1,'R'));
            sbTotal.append(AppUtils.repeatString(" ",9));
            sbTotal.append(AppUtils.padString("|",1,'R'));
            sbTotal.append(lineSeparator);

            sbTotal.append(AppUtils.repeatString(" ",44));
            sbTotal.append(AppUtils.padString("0.25* ",6,'R'));
            sbTotal.append(AppUtils.padString("|",1,'R'));
            sbTotal.append(AppUtils.repeatString(" ",9));
            sbTotal.append(AppUtils.padString("|",1,'R'));
            sbTotal.append(AppUtils.repeatString(" ",9));
            sbTotal.append(AppUtils.padString("|",1,'R'));
            sbTotal.append(lineSeparator);

            sbTotal.append(AppUtils.repeatString(" ",44));
            sbTotal.append(AppUtils.repeatString(" ",6));
            sbTotal.append(AppUtils.padString("|",1,'R'));
            sbTotal.append(AppUtils.repeatString(" ",9));
            sbTotal.append(AppUtils.padString("|",1,'R'));
            sbTotal.append(AppUtils.repeatString(" ",9));
            sbTotal.append(AppUtils.padString("|",1,'R'));
            sbTotal.append(lineSeparator);

            sbTotal.append(AppUtils.repeatString(" ",44));
            sbTotal.append(AppUtils.padString("0.20* ",6,'R'));
            sbTotal.append(AppUtils.padString("|",1,'R'));
            sbTotal.append(AppUtils.repeatString(" ",9));
            sbTotal.append(AppUtils.padString("|",1,'R'));
            sbTotal.append(AppUtils.repeatString(" ",9));
            sbTotal.append(AppUtils.padString("|",1,'R'));
            sbTotal.append(lineSeparator);

            sbTotal.append(AppUtils.repeatString(" ",44));
            sbTotal.append(AppUtils.repeatString(" ",6));
            sbTotal.append(AppUtils.padString("|",1,'R'));
            sbTotal.append(AppUtils.repeatString(" ",9));
            sbTotal.append(AppUtils.padString("|",1,'R'));
            sbTotal.append(AppUtils.repeatString(" ",9));
            sbTotal.append(AppUtils.padString("|",1,'R'));
            sbTotal.append(lineSeparator);

            sbTotal.append(AppUtils.repeatString(" ",44));
            sbTotal.append(AppUtils.padString("0.10* ",6,'R'));
            sbTotal.append(AppUtils.padString("|",1,'R'));
            sbTotal.append(AppUtils.repeatString(" ",9));
            sbTotal.append(AppUtils.padString("|",1,'R'));
            sbTotal.append(AppUtils.repeatString(" ",9));
            sbTotal.append(AppUtils.padString("|",1,'R'));
            sbTotal.append(lineSeparator);

            sbTotal.append(AppUtils.repeatString(" ",44));
            sbTotal.append(AppUtils.repeatString(" ",6));
            sbTotal.append(AppUtils.padString("|",1,'R'));
            sbTotal.append(AppUtils.repeatString(" ",9));
            sbTotal.append(AppUtils.padString("|",1,'R'));
            sbTotal.append(AppUtils.repeatString(" ",9));
            sbTotal.append(AppUtils.padString("|",1,'R'));
            sbTotal.append(lineSeparator);

            sbTotal.append(AppUtils.repeatString(" ",44));
            // COINS takes the same six-character label slot as the coin values above it.
            sbTotal.append(AppUtils.padString("COINS ",6,'R'));
            sbTotal.append(AppUtils.padString("|",1,'R'));
            sbTotal.append(AppUtils.repeatString(" ",9));
            sbTotal.append(AppUtils.padString("|",1,'R'));
            sbTotal.append(AppUtils.repeatString(" ",9));
            sbTotal.append(AppUtils.padString("|",1,'R'));
            sbTotal.append(lineSeparator);

            sbTotal.append(AppUtils.repeatString(" ",44));
            sbTotal.append(AppUtils.repeatString(" ",6));
            sbTotal.append(AppUtils.padString("|",1,'R'));
            sbTotal.append(AppUtils.repeatString(" ",9));
            sbTotal.append(AppUtils.padString("|",1,'R'));
            sbTotal.append(AppUtils.repeatString(" ",9));
            sbTotal.append(AppUtils.padString("|",1,'R'));
            sbTotal.append(lineSeparator);

            // The 27-dash rule spans the whole grid, from column 45 to 71.
            sbTotal.append(AppUtils.repeatString(" ", 44));
            sbTotal.append(AppUtils.repeatString("-", 27));
            sbTotal.append(lineSeparator);
            // 51 spaces plus the nine-character "TOTAL    " put bars at columns 61 and 71,
            // matching the grid's second and third bars, so the TOTAL label fills the middle cell.
            sbTotal.append(AppUtils.repeatString(" ", 51));
            sbTotal.append(AppUtils.padString("TOTAL    ", 9, 'R'));
            sbTotal.append(AppUtils.padString("|", 1, 'R'));
            sbTotal.append(AppUtils.repeatString(" ",9));
            sbTotal.append(AppUtils.padString("|",1,'R'));

        // The TOTAL row has no break of its own. The first separator ends that row and the second
        // leaves a blank line before the signature rules.
        sbTotal.append(lineSeparator);
        sbTotal.append(lineSeparator);
        // Three 12-character underscore runs separated by 11 and 26 spaces make a 73-character
        // line. The names below use the same widths and gaps, so each sits under its rule.
        sbTotal.append(AppUtils.repeatString("_", 12));
        sbTotal.append(AppUtils.repeatString(" ", 11));
        sbTotal.append(AppUtils.repeatString("_", 12));
        sbTotal.append(AppUtils.repeatString(" ", 26));
        sbTotal.append(AppUtils.repeatString("_", 12));
        sbTotal.append(lineSeparator);
        sbTotal.append(AppUtils.padString("Salesman", 12, 'R'));
        sbTotal.append(AppUtils.repeatString(" ", 11));
        sbTotal.append(AppUtils.padString("Supervisor", 12, 'R'));
        sbTotal.append(AppUtils.repeatString(" ", 26));
        sbTotal.append(AppUtils.padString("Cashier", 12, 'R'));
        sbTotal.append(lineSeparator);

        // The footer is stamped when the summary is built, separately from the Print Date read in
        // appendHeader.
        String currentDate = AppUtils.formatCurrentDate("dd/MM/yyyy");
        String currentTime = AppUtils.formatCurrentDate("HH:mm aa");

        // The 30-character phrase is padded to 31, leaving one space before the ten-character
        // dd/MM/yyyy date.
        sbTotal.append(AppUtils.padString("Computer generated document on", 31, 'R'));
        sbTotal.append(AppUtils.padString(currentDate, 10, 'R'));
        sbTotal.append(AppUtils.padString(" at ", 4, 'R'));
        sbTotal.append(AppUtils.padString(currentTime, 8, 'R'));

        // Six trailing breaks end the report with blank lines below the footer.
        sbTotal.append(lineSeparator);
        sbTotal.append(lineSeparator);
        sbTotal.append(lineSeparator);
        sbTotal.append(lineSeparator);
        sbTotal.append(lineSeparator);
        sbTotal.append(lineSeparator);

    } catch(
    Exception e)

    {
        // The summary stops at the failing step and the partial builder is returned; text already
        // appended stays.
        FileLogger.logException("generateOrderHeader", e, DailyCollectionReport.class.getSimpleName());
    }

    return sbTotal;

}

    /**
     * Centers the organisation lines on an 83-column width, then prints the salesman, route and
     * print date. Which organisation lines appear depends on whether LocationConfig reports a
     * non-blank location name, and on that branch companyName is overwritten.
     */
    public final StringBuilder appendHeader(StringBuilder sbTotal) {
        try {



            String currentDate = AppUtils.formatCurrentDate("dd/MM/yyyy");

            int characterToBeAppended;
            // A name of only whitespace counts as empty because of trim, so it takes the
            // fixed-title branch. A null name throws before anything is appended, leaving this
            // header empty.
            if (!LocationConfig.getLocationName().trim().equals("")) {
                companyName = DbCreditControl.getDivisionDescription();
                // Half the spare space of an 83-column line, rounded down, is added to the text
                // length to give the padded width. For a 20-character name, (83 - 20) / 2 = 31, so
                // the width is 51. A line longer than 83 gives a negative offset and a width below
                // its own length.
                characterToBeAppended = (83 - companyName.length()) / 2;
                sbTotal.append(AppUtils.padString(companyName, characterToBeAppended + companyName.length(), 'L'));
                sbTotal.append(lineSeparator);

                // Remarks are optional. Without them this branch prints only the division
                // description, and the DAILY COLLECTION REPORT title appears only in the other
                // branch.
                if ((DbCreditControl.getDivisionRemarks() != null) && !((DbCreditControl.getDivisionRemarks()).isEmpty())) {

                    // The split handles remarks stored with any line-ending style. CRLF is listed
                    // first, so it counts as one break rather than two.
                    String values[] = DbCreditControl.getDivisionRemarks().split("\r\n|\r|\n");

                    String value = "";

                    for (int i = 0; i < values.length; i++)
                    {
                        value = values[i];

                        // Each remark line is centered on its own length by the same 83-column
                        // rule.
                        characterToBeAppended = (83 - value.length()) / 2;
                        sbTotal.append(AppUtils.padString(value, characterToBeAppended + value.length(), 'L'));

                        sbTotal.append(lineSeparator);

                    }

                }
            } else {

                // Here companyName holds the field's initial value unless a call on the location
                // branch replaced it.
                characterToBeAppended = (83 - companyName.length()) / 2;
                sbTotal.append(AppUtils.padString(companyName, characterToBeAppended + companyName.length(), 'L'));


                sbTotal.append(lineSeparator);

                 // The fixed lines are centered the same way; for a 3-character line, (83 - 3) / 2
                 // = 40 and the width is 43.
                 characterToBeAppended = (83 - "ABC".length()) / 2;
                sbTotal.append(AppUtils.padString("ABC", characterToBeAppended + "ABC".length(), 'L'));

                sbTotal.append(lineSeparator);

                characterToBeAppended = (83 - "Sharjah".length()) / 2;
                sbTotal.append(AppUtils.padString("Sharjah", characterToBeAppended + "Sharjah".length(), 'L'));

                sbTotal.append(lineSeparator);

                // For this 23-character title, (83 - 23) / 2 = 30, giving a padded width of 53.
                characterToBeAppended = (83 - "DAILY COLLECTION REPORT".length()) / 2;
                sbTotal.append(AppUtils.padString("DAILY COLLECTION REPORT", characterToBeAppended + "DAILY COLLECTION REPORT".length(), 'L'));

                sbTotal.append(lineSeparator);
            }

            // Two blank lines separate the centered block from the salesman details.
            sbTotal.append(lineSeparator);
            sbTotal.append(lineSeparator);


            // Each label is padded to 12, so every value starts at column 13.
            sbTotal.append(AppUtils.padString("Salesman  :", 12, 'R'));
            sbTotal.append(AppUtils.padString((SalesmanSession.getSalesmanCode() + " - " + SalesmanSession.getSalesmanName()), 45, 'R'));
            sbTotal.append(AppUtils.padString("Ph: " + AppUtils.nullToEmpty(SalesmanSession.getPhone()), 20, 'R'));

            sbTotal.append(lineSeparator);
            sbTotal.append(AppUtils.padString("Route     :", 12, 'R'));

            // With no route name, the label stands alone on its line.
            if (RouteConfig.getRouteName() != null)
                sbTotal.append(AppUtils.padString(RouteConfig.getRouteName(), 60, 'R'));

            sbTotal.append(lineSeparator);

            // The print date was read once at the start of this call in dd/MM/yyyy, ten
            // characters, matching the padded width.
            sbTotal.append(AppUtils.padString("Print Date:", 12, 'R'));
            sbTotal.append(AppUtils.padString(currentDate, 10, 'R'));

            sbTotal.append(lineSeparator);
            sbTotal.append(lineSeparator);
            sbTotal.append(lineSeparator);

        } catch (Exception e) {
            // An exception here skips the rest of the header, and generateReport still appends the
            // table or summary after it.
            FileLogger.logException("generateOrderHeader", e, DailyCollectionReport.class.getSimpleName());
        }

        return sbTotal;
    }
}
