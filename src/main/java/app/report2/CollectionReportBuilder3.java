/*
 * Builds a plain-text collection receipt from string maps: a header with location, receipt number,
 * date and customer, then an invoice table with its total, a tender table, the pending balance and
 * signature lines. buildCollectionReport runs appendReceiptHeader and then appendCollectionDetails
 * on one StringBuilder, and each append method returns the builder it was given. Every line ends
 * with the shared lineBreak field. Each stage catches and logs its own exceptions, so bad input
 * yields a report cut off where the failure happened rather than an exception thrown to the
 * caller.
 */
package app.report2;

import android.content.Context;

import app.data.CustomerSession;
import app.data.LocationConfig;
import app.util.AppUtils;
import app.util.FileLogger;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;

/**
 * Holds no state besides lineBreak, so one instance can build several reports in turn.
 */
public class CollectionReportBuilder3 {
    /**
     * Line ending for every line of the report; it is public and mutable, so changing it alters
     * all later output from this instance.
     */
    public String lineBreak = "\r\n";

    /**
     * Returns whatever text was built before any exception, so the caller may receive a partial
     * receipt whose only sign of failure is the log entry.
     */
    public String buildCollectionReport(Context ctx, String paperSize,
                                        HashMap<Integer, HashMap<String, String>> tenderDetailsArray,
                                        HashMap<String, HashMap<String, String>> invoiceDetailArray,
                                        HashMap<String, String> amounts) {
        StringBuilder sb = new StringBuilder();

        try {
            sb = appendReceiptHeader(sb, amounts);
            // Blank line that separates the header block from the invoice table.
            sb.append(lineBreak);

            sb = appendCollectionDetails(sb, tenderDetailsArray, invoiceDetailArray);           // Collection details

        } catch (Exception ex) {
            // Both append methods catch their own exceptions, so this catch only sees failures
            // outside them.
            FileLogger.logException("generateCollectionReport", ex, CollectionReportBuilder3.class.getSimpleName());
        }

        return sb.toString();
    }

    /**
     * The opening balance printed at the top is the sum, over all invoices, of covered amount plus
     * BalanceAmount, and the pending balance is that sum minus the counted tenders, so both maps
     * must be complete before this call. Row order follows HashMap key order, which is not sorted
     * by invoice number or tender code.
     */
    public final StringBuilder appendCollectionDetails(StringBuilder sb,
                                                       HashMap<Integer, HashMap<String, String>> tenderDetailsArray,
                                                       HashMap<String, HashMap<String, String>> invoiceDetailArray) {

        try {

            double balanceAmount = 0.0;
            // Two decimals with no grouping, so 1234.5 prints as 1234.50.
            DecimalFormat df = new DecimalFormat("0.00");

            // Before Header Details
            sb.append(AppUtils.padString("Opening Balance: ", 16, 'R'));

            // Item Header
            StringBuilder items = new StringBuilder();
            String thirdcolumn = "Dated";
            // Rows go into a separate buffer instead of sb because the opening-balance figure,
            // whose label is already on sb, is only known after the loop; sb gets the figure first
            // and then this buffer.
            items.append(AppUtils.padString("Invoice No." , 17, 'R') +
                    AppUtils.padString(thirdcolumn, 15, 'R') +
                    AppUtils.padString("PaidAmount", 15, 'L') + lineBreak);

            // Horizontal Line
            items.append(AppUtils.repeatString("-", 50) + lineBreak);

            double totalBalanceAmount = 0.0;
            double totalCoveredAmount = 0.0;

            String comment = "";
            String invoiceNos = "";

            // region invoice details
            for (String invoiceNo: invoiceDetailArray.keySet()) {

                // A key missing from the value map reaches the AppUtils converters as null.
                HashMap<String, String> invoiceDetail = invoiceDetailArray.get(invoiceNo);

                comment = comment + " " + invoiceDetail.get("Comment");

                if (invoiceNos.equalsIgnoreCase("null") || invoiceNos.contains("null") || invoiceNos.length() == 0)
                    invoiceNos = "On-Account";

                // Key "0" prints an empty invoice number cell; only the loop variable changes, the
                // map itself is untouched.
                if (invoiceNo.equals("0")) invoiceNo = "";

                double paidAmount = AppUtils.convertStringToDouble(invoiceDetail.get("PaidAmount"));
                double alreadyCovered = AppUtils.convertStringToDouble(invoiceDetail.get("AlreadyPaid"));

                // Covered amount is what this receipt newly applies to the invoice: PaidAmount 100
                // with AlreadyPaid 40 gives a row showing 60.00.
                double coveredAmount = paidAmount - alreadyCovered;
                String invoiceDate = AppUtils.getFormattedDate(invoiceDetail.get("InvoiceDate"),  new SimpleDateFormat("dd/MM/yyyy", new Locale("en")));
                items.append(AppUtils.padString(invoiceNo, 18, 'R') +
                        AppUtils.padString(invoiceDate, 10, 'L') +
                        AppUtils.padString(df.format(coveredAmount), 17, 'L') + lineBreak);

                // Adds the same value as coveredAmount, accumulated for the Total Amount Paid
                // line.
                totalCoveredAmount = totalCoveredAmount + paidAmount - alreadyCovered;

                // Additional details
                AppUtils.convertStringToDouble(invoiceDetail.get("TotalInvoiceAmount"));
                balanceAmount = AppUtils.convertStringToDouble(invoiceDetail.get("BalanceAmount"));
                // Each invoice adds its covered amount plus its BalanceAmount; with the example
                // above and BalanceAmount 60, this invoice adds 120 to the opening balance.
                totalBalanceAmount += coveredAmount + balanceAmount;
            }

            // Completes the "Opening Balance: " line started before the loop, now that the total
            // is known, then leaves a blank line before the table.
            sb.append(AppUtils.padString(df.format(totalBalanceAmount), 11, 'L') + lineBreak + lineBreak);

            // Output all item
            sb.append(items);

            // Horizontal Line
            sb.append(lineBreak + AppUtils.repeatString("-", 51) + lineBreak);

            // Price calculation
            sb.append(AppUtils.padString("Total Amount Paid", 20, 'R'));
            sb.append(AppUtils.repeatString(" ", 17));
            sb.append(AppUtils.padString(df.format(totalCoveredAmount),7,'L')).append(lineBreak);

            // Horizontal Line
            sb.append(AppUtils.repeatString("=", 51) + lineBreak+ lineBreak);

            // endregion

            // region tender header
            String tender4 = "Bank";
            sb.append( AppUtils.padString("Mode" , 8, 'R') +
                    AppUtils.padString("Chq No", 8, 'R') +
                    AppUtils.padString("Chq Dt", 8, 'L') +
                    AppUtils.padString("Amount", 12, 'L') +
                    AppUtils.padString(tender4, 8, 'L')
                    + lineBreak);
            sb.append(AppUtils.repeatString("-", 51) + lineBreak);

            // tender details
            double totalTender = 0.0;
            // Only type code 1, or type code 2 with PaymentIndicator "C" or "P", produces a row
            // and counts toward totalTender; any other tender is left out of both the table and
            // the pending balance.
            for (Integer tenderCode: tenderDetailsArray.keySet()) {
                HashMap<String, String> tenderDetail = tenderDetailsArray.get(tenderCode);
                String tenderMode="";

                // region cash details
                int typeCode = AppUtils.convertStringToInteger(tenderDetail.get("TypeCode"));
                if (typeCode == 1) {
                    tenderMode = "CASH";
                    // Double.valueOf throws on a missing or non-numeric Amount, and the catch
                    // below then ends the report at this row.
                    double amt  = Double.valueOf(tenderDetail.get("Amount"));
                    sb.append( AppUtils.padString(tenderMode, 10, 'R') +
                            AppUtils.repeatString(" ", 11) +
                            AppUtils.padString(df.format(amt), 14, 'L') + lineBreak);

                    totalTender = totalTender + amt;
                }
                // endregion

                // region cur cheque details
                if (typeCode == 2 && tenderDetail.get("PaymentIndicator").equals("C")) {
                    // Any type-2 tender needs a PaymentIndicator, since a null there throws before
                    // either cheque branch runs. For a current cheque, CheckDate goes through a
                    // date-and-time pattern, while the post-dated branch uses a date-only one.
                    tenderMode = "CUR CHQ";

                    String chkNo = tenderDetail.get("CheckNumber");
                    String bank = tenderDetail.get("BankDetails");
                    String date_1c = AppUtils.getFormattedDate(tenderDetail.get("CheckDate"),
                            new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", new Locale("en")));
                    double amt  = Double.valueOf(tenderDetail.get("Amount"));
                    sb.append( AppUtils.padString(tenderMode,8,'R') +
                            AppUtils.padString(chkNo, 10, 'R') + AppUtils.padString(date_1c,9,'R')
                            + AppUtils.padString(df.format(amt),8,'L')
                            + AppUtils.repeatString(" ",4) + AppUtils.padString(bank,20,'R')+ lineBreak);

                    totalTender = totalTender + amt;
                }
                // endregion

                // region pd cheque details
                if (typeCode == 2 && tenderDetail.get("PaymentIndicator").equals("P")) {
                    // Uses the same column widths as the current-cheque row so both line up under
                    // the Mode/Chq No/Chq Dt/Amount/Bank header.
                    tenderMode = "PD CHQ";

                    String chkNo = tenderDetail.get("CheckNumber");
                    String bank = tenderDetail.get("BankDetails");
                    String date_1c = AppUtils.getFormattedDate(tenderDetail.get("CheckDate"),
                            new SimpleDateFormat("dd/MM/yyyy", new Locale("en")));
                    double amt  = Double.valueOf(tenderDetail.get("Amount"));
                    sb.append( AppUtils.padString(tenderMode,8,'R') +
                            AppUtils.padString(chkNo, 10, 'R') + AppUtils.padString(date_1c,9,'R')
                            + AppUtils.padString(df.format(amt),8,'L')
                            + AppUtils.repeatString(" ",4) + AppUtils.padString(bank,20,'R')+ lineBreak);

                    totalTender = totalTender + amt;
                }
                // endregion
            }
            // endregion
            // horizontal line
            sb.append(AppUtils.repeatString("-", 51) + lineBreak + lineBreak+ lineBreak);
            // Opening total minus counted tenders: an opening 120.00 with one 60.00 cash tender
            // prints 60.00, and the value goes negative when tenders exceed the opening total.
            sb.append(AppUtils.padString("Pending Balance  :", 20, 'R')).append(AppUtils.padString(df.format(totalBalanceAmount-totalTender), 20, 'R')).append(lineBreak).append(lineBreak);

            // Signatures
            sb.append(AppUtils.padString("CUSTOMER :", 14, 'R'))
                    .append(AppUtils.repeatString("_", 25)).append(lineBreak)
                    .append(lineBreak).append(lineBreak)
                    .append(AppUtils.padString("SALESMAN :", 14, 'R'))
                    .append(AppUtils.repeatString("_", 25)).append(lineBreak).append(lineBreak)
                    .append(lineBreak).append(lineBreak);

            // trailing blank space
            sb.append(AppUtils.repeatString(" ", 80)).append(lineBreak).append(lineBreak).append(lineBreak);

        } catch (Exception ex) {
            // Logs and falls through to return sb holding everything appended before the failure.
            FileLogger.logException("generateCollectionDetails", ex, CollectionReportBuilder3.class.getSimpleName());
        }

        return sb;
    }

    /**
     * Appends the location, receipt number, date and customer lines. Customer code and name come
     * from CustomerSession, not from the amounts map.
     */
    public final StringBuilder appendReceiptHeader(StringBuilder sb, HashMap<String, String> amounts) {

        try {

            String customerCode = CustomerSession.getCustomerCode();
            String customerName = CustomerSession.getCustomerName();

            String dt = AppUtils.getFormattedDate(amounts.get("TransactionDateTime"),
                    new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", new Locale("en")));
            String receiptNo = amounts.get("DocumentPrefix");
            // Despite its name, prefix holds DocumentNumber as an int; the receipt line prints
            // DocumentPrefix, a hyphen, then this number.
            int prefix = AppUtils.convertStringToInteger(amounts.get("DocumentNumber"));

            // Location name, title and receipt number lines are joined into one append, so a
            // failure inside this expression adds none of them.
            sb.append(lineBreak
                    + AppUtils.repeatString(" ", 15) + LocationConfig.getLocationName() + lineBreak
                    + lineBreak
                    + AppUtils.padString("RECEIPT", 40, 'R') + lineBreak
                    + AppUtils.repeatString("-", 8) + lineBreak
                    + lineBreak
                    + AppUtils.padString("RECEIPT NO: " + receiptNo+ "-" +prefix, 40, 'R') + lineBreak);

            // Document date and time
            sb.append(AppUtils.padString("DATE: ", 12, 'R')
                    + AppUtils.padString(dt, 38, 'R')
                    + lineBreak);

            // Code and name share one padded field, joined by " - ".
            sb.append(AppUtils.padString("CUSTOMER: ", 10, 'R')
                    + AppUtils.padString(customerCode + " - " + customerName, 70, 'R')
                    + lineBreak);

        } catch (Exception ex) {
            // Because the exception is caught here, buildCollectionReport still goes on to write
            // the details section after a header failure.
            FileLogger.logException("generateCollectionHeader", ex, CollectionReportBuilder3.class.getSimpleName());
        }

        return sb;

    }

}
