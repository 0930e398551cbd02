/*
 * Builds a 46-column plain-text cash/cheque receipt as one string. buildCollectionReport creates a
 * StringBuilder and passes it through appendCollectionHeader, then appendCollectionDetails, then
 * appendFooter. Each of these appends its section and returns the same builder. Header data comes
 * from the master map and from static customer, salesman and location getters. The invoice and
 * payment tables come from the two row maps. Each append method catches and logs its own
 * exceptions, so a failure cuts its section short while the later sections are still appended.
 */
package app.report2;

import android.content.Context;

import app.data.AppStartup;
import app.data.CustomerSession;
import app.data.LocationConfig;
import app.data.SalesmanSession;
import app.util.AppUtils;
import app.util.FileLogger;
import app.util.NumberWords;

import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * Formats collection data into a plain-text receipt string.
 */
public class CollectionReceiptFormatter {

    /**
     * Line terminator used for every row. It is public, so a caller can change it before building
     * and every section follows the change.
     */
    public String newline = "\r\n";
    /**
     * Set by appendCollectionDetails from each payment row's Comment, so it ends up holding the
     * last row visited. It is not reset per call, so an empty payment map leaves the value from an
     * earlier report built on this instance.
     */
    public String comment = null;

    public CollectionReceiptFormatter() {
    }

    /**
     * Assembles the full receipt: report title → header → details → footer.
     *
     * @return the complete receipt as a String
     */
    public String buildCollectionReport(Context context, String ReportName,
            HashMap<Integer, HashMap<String, String>> allCollectionList,
            HashMap<String, HashMap<String, String>> allReceivedInvoice,
            HashMap<String, String> mReceivedMasterList) {

        StringBuilder stringBuffer = new StringBuilder();
        try {
            CharSequence title = newline + AppUtils.padString(" ", 12, 'R') + "CASH/CHEQUE RECEIPT" + AppUtils.padString(" ", 20, 'R') + newline;
            stringBuffer = stringBuffer.append(title);
            stringBuffer = appendCollectionHeader(stringBuffer, mReceivedMasterList);
            // A blank line separates the branch block at the end of the header from the amount
            // table.
            stringBuffer = stringBuffer.append(newline);
            stringBuffer = appendCollectionDetails(stringBuffer, allCollectionList, allReceivedInvoice);
            stringBuffer = appendFooter(stringBuffer);

        } catch (Exception ex) {
            // Failures are logged, not thrown. The method still returns the text built up to the
            // point of the failure.
            FileLogger.logException("generateCollectionReport", ex, CollectionReceiptFormatter.class.getSimpleName());
        }
        return stringBuffer.toString();
    }

    /**
     * Appends the invoice table (Invoice No / Date / Due Amt / Rcvd Amt) and the
     * payment table (Pay Mode / Cheque No / Cheque Date / Amount) to the builder.
     *
     * @param stringBuffer        the shared builder
     * @param allCollectionList   map of payment rows keyed by index
     * @param allReceivedInvoice  map of invoice rows
     * @return updated stringBuffer
     */
    public final StringBuilder appendCollectionDetails(StringBuilder stringBuffer,
            HashMap<Integer, HashMap<String, String>> allCollectionList,
            HashMap<String, HashMap<String, String>> allReceivedInvoice) {

        try {
            double invoiceAmt1 = 0.0, receivedAmount = 0.0;
            // Every table rule is 46 underscores, and the invoice column widths below add up to
            // the same 46 (15+1+10+1+9+1+9).
            stringBuffer.append(AppUtils.padString("Amount in AED", 46, 'R') + newline);
            stringBuffer.append(AppUtils.repeatString("_", 46) + newline);

            stringBuffer.append(AppUtils.padString("Invoice No", 15, 'R') + AppUtils.spaces(1) + AppUtils.padString("Date   ", 10, 'L') + AppUtils.spaces(1) + AppUtils.padString("Due Amt", 9, 'L') + AppUtils.spaces(1) + AppUtils.padString("Rcvd Amt", 9, 'L') + newline);

            stringBuffer.append(AppUtils.repeatString("_", 46));
            stringBuffer.append(newline);
            // Invoice rows come out in HashMap iteration order, which is not guaranteed to follow
            // insertion or key order.
            for (String key : allReceivedInvoice.keySet()) {
                HashMap<String, String> item = allReceivedInvoice.get(key);

                String invoicePrefix = item.get("InvoicePrefix");
                // A missing prefix, an empty prefix or any prefix text containing "null" is shown
                // as On-Account.
                if (invoicePrefix == null || invoicePrefix.equalsIgnoreCase("null") || invoicePrefix.contains("null") || invoicePrefix.length() == 0) {
                    invoicePrefix = "On-Account";
                }
                int invoiceNumber = AppUtils.convertStringToInteger(item.get("InvoiceNumber"));
                // Example: prefix INV with number 42 gives INV-42. Number 0 leaves the prefix
                // alone, so an on-account row prints just On-Account.
                invoicePrefix = invoicePrefix + (invoiceNumber == 0 ? "" : "-" + invoiceNumber );

                // Due amount is PaidAmount plus BalanceAmount, and received is PaidAmount minus
                // AlreadyPaid. For example, paid 100, already paid 40 and balance 60 print Due 160
                // and Rcvd 60.
                double activeAmount = AppUtils.convertStringToDouble(item.get("PaidAmount"));
                double preAmount = AppUtils.convertStringToDouble(item.get("AlreadyPaid"));
                double balAmount = AppUtils.convertStringToDouble(item.get("BalanceAmount"));
                String headerdate = item.get("InvoiceDate");

                // The invoice date string is passed to getFormattedDateFull with a dd/MM/yyyy
                // pattern in a fixed English locale rather than the device default.
                String formatted2InvoiceDate = AppUtils.getFormattedDateFull(headerdate, new SimpleDateFormat("dd/MM/yyyy", new Locale("en")), true);

                // Both amounts are formatted to the app's decimal count from getSequenceLength
                // before being padded into the 9-wide columns.
                stringBuffer.append(AppUtils.padString(invoicePrefix, 15, 'R') + AppUtils.spaces(1) + AppUtils.padString(formatted2InvoiceDate, 10, 'L') + AppUtils.spaces(1) + AppUtils.padString(String.valueOf(AppUtils.formatDecimalPlaces(AppStartup.getSequenceLength(), (activeAmount + balAmount))), 9, 'L') + AppUtils.spaces(1) + AppUtils.padString(String.valueOf(AppUtils.formatDecimalPlaces(AppStartup.getSequenceLength(), ((activeAmount - preAmount))) ), 9, 'L')
                        + newline);
                // The running totals use the same formulas as the printed row, so the totals line
                // matches the sum of the columns.
                invoiceAmt1 = invoiceAmt1 + (activeAmount + balAmount);
                receivedAmount = receivedAmount + (activeAmount - preAmount);
            }
            stringBuffer.append(AppUtils.repeatString("_", 46) + newline);
            // Totals row: 26 spaces, then the due total and the received total, each in a 10-wide
            // column, with a 2-space gap between them.
            stringBuffer.append(AppUtils.repeatString(" ", 26) + AppUtils.padString(String.valueOf(AppUtils.formatDecimalPlaces(AppStartup.getSequenceLength(), invoiceAmt1)), 10, 'L') + AppUtils.spaces(2) + AppUtils.padString(String.valueOf(AppUtils.formatDecimalPlaces(AppStartup.getSequenceLength(), receivedAmount)), 10, 'L') + newline + newline);

            stringBuffer.append(AppUtils.repeatString("_", 46) + newline);
            stringBuffer.append(AppUtils.padString("Payment Details", 46, 'R') + newline);
            stringBuffer.append(AppUtils.repeatString("_", 46) + newline);
            // The payment columns also sum to 46: 9+1+13+1+11+1+10.
            stringBuffer.append(AppUtils.padString("Pay Mode", 9, 'R') + AppUtils.spaces(1) + AppUtils.padString("Cheque no.", 13, 'L') + AppUtils.spaces(1) + AppUtils.padString("Cheque Date", 11, 'L') + AppUtils.spaces(1) + AppUtils.padString("Amount", 10, 'L') + newline);
            stringBuffer.append(AppUtils.repeatString("_", 46));
            stringBuffer.append(newline);
            double amount = 0;
            HashMap<String, String> row;

            // TypeCode 1 prints as cash and TypeCode 2 as cheque. Any other code prints nothing
            // and adds nothing to the total, but it still sets comment.
            for (Integer key : allCollectionList.keySet()) {
                row = allCollectionList.get(key);
                double amt = 0.0;

                if (AppUtils.convertStringToInteger(row.get("TypeCode")) == 1) {
                    // Double.valueOf throws on a null or non-numeric Amount. The catch below then
                    // logs the exception, and the rest of this section, including the net amount
                    // and words, is not appended.
                    amt = Double.valueOf(row.get("Amount"));

                    // Cash rows leave the cheque columns blank: 9 plus 27 spaces equals the 36
                    // characters before the cheque rows' Amount column, so both kinds of amount
                    // line up.
                    stringBuffer.append(AppUtils.padString("CASH", 9, 'R')
                            + AppUtils.repeatString(" ", 27)
                            + AppUtils.padString(String.valueOf(AppUtils.formatDecimalPlaces(AppStartup.getSequenceLength(), amt)), 10, 'L')
                            + newline
                    );
                    amount += amt;
                }
                if (AppUtils.convertStringToInteger(row.get("TypeCode")) == 2) {
                    // condition for cheque //
                    String chequeNo = row.get("CheckNumber");
                    String bank = row.get("BankDetails");
                    String dateCheque = row.get("CheckDate");
                    String formatted2InvoiceDate = AppUtils.getFormattedDateFull(dateCheque, new SimpleDateFormat("dd/MM/yyyy", new Locale("en")), true);
                    amt = Double.valueOf(row.get("Amount"));

                    // Each cheque takes two lines: the cheque row, then the bank details on a
                    // 46-wide line of its own.
                    stringBuffer.append(AppUtils.padString("Cheque", 9, 'R')
                            + AppUtils.spaces(1)
                            + AppUtils.padString(chequeNo, 13, 'L')
                            + AppUtils.spaces(1)
                            + AppUtils.padString(formatted2InvoiceDate, 11, 'L')
                            + AppUtils.spaces(1)
                            + AppUtils.padString(String.valueOf(AppUtils.formatDecimalPlaces(AppStartup.getSequenceLength(), amt)), 10, 'L') + newline
                            + AppUtils.padString(bank, 46, 'R') + newline
                    );
                    amount += amt;
                }

                comment = row.get("Comment");

            }
            stringBuffer.append(AppUtils.repeatString("_", 46) + newline);
            // The words come from the rounded total: floor gives the whole dirhams, and the
            // leftover fraction moved two places right gives the fils. Example: 1234.25 gives 1234
            // Dirhams and 25 Fils.
            double netPayableAmt = AppUtils.getRoundedValue(amount, AppStartup.getSequenceLength());
            int netPayableWholePart = (int) Math.floor(netPayableAmt);
            double netPayableFractionalPart = netPayableAmt - Math.floor(netPayableAmt);
            double roundedDecimal = AppUtils.roundDecimal(netPayableFractionalPart, AppStartup.getSequenceLength());
            // The double goes into a BigDecimal through its string form, so the shift uses the
            // printed decimal digits. intValue drops any digits past the second, so a fraction of
            // 0.125 becomes 12 fils.
            int paiseAmt = new BigDecimal(String.valueOf(roundedDecimal)).movePointRight(2).intValue();
            String netPayableAmtInWords = NumberWords.toWords(netPayableWholePart) + " Dirhams and " + NumberWords.toWords(paiseAmt) + " Fils Only";

            // The figure shown here is the unrounded total passed to formatDecimalPlaces, while
            // the words use the rounded netPayableAmt.
            stringBuffer.append(AppUtils.padString("NET AMOUNT PAID:", 16, 'R') + AppUtils.spaces(1) + AppUtils.padString(String.valueOf(AppUtils.formatDecimalPlaces(AppStartup.getSequenceLength(), (amount))), 28, 'R') + newline);
            stringBuffer.append(newline);
            stringBuffer.append(AppUtils.padString("Amount in Words: ", 46, 'R') + newline);
            stringBuffer.append(AppUtils.wrapText(netPayableAmtInWords, 46) + newline);
            stringBuffer.append(AppUtils.repeatString("_", 46) + newline);
            // The comment prints only when it is non-null, is not the text "null" and is not blank
            // after trimming. Each of its lines is wrapped to 46 columns separately.
            if (comment != null && !(comment.trim().equalsIgnoreCase("null")) && !(comment.trim().equals("")) && comment.length() > 0) {
                String comm[] = AppUtils.splitString(comment, "\n");
                for (String aComm : comm) {
                    stringBuffer.append(AppUtils.wrapText(aComm, 46) + newline);
                }
            }
        } catch (Exception ex) {
            FileLogger.logException("generateCollectionDetails", ex, CollectionReceiptFormatter.class.getSimpleName());
        }
        return stringBuffer;
    }

    /**
     * Appends the receipt header: receipt number, date, customer details,
     * salesman details and branch/location details.
     *
     * @param stringBuffer        the shared builder
     * @param mReceivedMasterList header row from data map: DocumentPrefix, DocumentNumber
     * @return updated stringBuffer
     */
    public final StringBuilder appendCollectionHeader(StringBuilder stringBuffer,
            HashMap<String, String> mReceivedMasterList) {

        try {
            // The receipt number is prefix, hyphen, number: RC and 15 give RC-15. A null prefix
            // prints as the text null through string concatenation.
            String receiptprefix = mReceivedMasterList.get("DocumentPrefix");
            int receiptno = AppUtils.convertStringToInteger(mReceivedMasterList.get("DocumentNumber"));
            // The date is the moment of printing, in the device's default locale date-time format,
            // not a date taken from the master map.
            String invDate = DateFormat.getDateTimeInstance().format(new Date());
            String CustomerCode = CustomerSession.getCustomerCode();
            String customer = CustomerSession.getCustomerName();
            String custtel = CustomerSession.getCustomerPhone();

            stringBuffer.append(newline);
            stringBuffer.append(AppUtils.padString(
                    "Receipt Number: ", 16, 'R')
                    + AppUtils.padString(receiptprefix + "-" + receiptno, 30, 'R')
                    + newline);
            stringBuffer.append(AppUtils.padString(
                    "Date: ", 6, 'R')
                    + AppUtils.padString(invDate, 32, 'R')
                    + newline);
            stringBuffer.append(newline);
            stringBuffer.append(AppUtils.padString("Received with thanks from: ", 46, 'R') + newline);
            stringBuffer.append(AppUtils.padString(customer, 40, 'R')
                    + newline
            );
            stringBuffer.append(AppUtils.padString("Code: " + CustomerCode, 40, 'R')
                    + newline);

            stringBuffer.append(AppUtils.padString(CustomerSession.getAddressLine1(), 40, 'R')
                    + newline);

            stringBuffer.append(AppUtils.padString(CustomerSession.getAddressArea(), 40, 'R')
                    + newline);

            stringBuffer.append(AppUtils.padString("Tel: " + custtel, 40, 'R')
                    + newline);
            stringBuffer.append(newline);

            // A null salesman phone becomes an empty string, so the line reads just "Tel:".
            String salesmancontact = "";
            if (SalesmanSession.getSalesmanPhone() != null) {
                salesmancontact = SalesmanSession.getSalesmanPhone();
            }

            stringBuffer.append(AppUtils.padString(
                    "SALESMAN: " + SalesmanSession.getSalesmanName(), 40, 'R')
                    + newline);
            stringBuffer.append(AppUtils.padString(
                    "Tel:" + salesmancontact, 40, 'R')
                    + newline + newline);

            stringBuffer.append(AppUtils.padString("Received on behalf of: ", 46, 'R') + newline);
            stringBuffer.append(AppUtils.padString(LocationConfig.getBranchName(), 46, 'R') + newline);
            stringBuffer.append(AppUtils.padString(LocationConfig.getAddressLine1(), 46, 'R') + newline);
            stringBuffer.append(AppUtils.padString(LocationConfig.getAddressLine2(), LocationConfig.getAddressLine2().length(), 'R') + AppUtils.padString(" ", 2, 'R')
                    + AppUtils.padString(LocationConfig.getAddressLine3(), LocationConfig.getAddressLine3().length(), 'R') + newline);
            stringBuffer.append(AppUtils.padString(LocationConfig.getAddressLine4(), 46, 'R') + newline);
            stringBuffer.append(AppUtils.padString(LocationConfig.getAddressLine5(), 46, 'R') + newline);
            stringBuffer.append(AppUtils.padString("Tel: " + LocationConfig.getBranchPhone(), 46, 'R') + newline);

        } catch (Exception ex) {
            FileLogger.logException("generateCollectionHeader", ex, CollectionReceiptFormatter.class.getSimpleName());
        }
        return stringBuffer;
    }

    /**
     * Appends the receipt footer: customer/salesman signature area and the
     * two-line note about official receipts being mandatory and cheques
     * being subject to realisation.
     *
     * @param stringBuffer the shared builder
     * @return updated stringBuffer
     */
    public final StringBuilder appendFooter(StringBuilder stringBuffer) {
        try {

            // The signature area is a heading row, a rule, and five rows whose bar column splits
            // the customer's space from the salesman's.
            stringBuffer.append(newline + AppUtils.padString("CUSTOMER SIGNATURE", 22, 'R') + AppUtils.spaces(1) + AppUtils.padString("SALESMAN SIGNATURE", 27, 'R') + newline);
            stringBuffer.append(AppUtils.repeatString("_", 46) + newline);
            stringBuffer.append(AppUtils.padString(" ", 22, 'R') + AppUtils.padString("|", 23, 'R') + newline);
            stringBuffer.append(AppUtils.padString(" ", 22, 'R') + AppUtils.padString("|", 23, 'R') + newline);
            stringBuffer.append(AppUtils.padString(" ", 22, 'R') + AppUtils.padString("|", 23, 'R') + newline);
            stringBuffer.append(AppUtils.padString(" ", 22, 'R') + AppUtils.padString("|", 23, 'R') + newline);
            stringBuffer.append(AppUtils.padString(" ", 22, 'R') + AppUtils.padString("|", 23, 'R') + newline);

            stringBuffer.append(AppUtils.repeatString("_", 46) + newline);
            stringBuffer.append(newline+newline);
            stringBuffer.append(AppUtils.repeatString("_", 46) + newline);
            // Two fixed notes close the receipt, each padded to the full 46 columns.
            stringBuffer.append(AppUtils.padString("1.Official receipt is mandatory for payments.", 46, 'R') + newline);
            stringBuffer.append(AppUtils.padString("2.Cheques are subjected to realization.", 46, 'R') + newline + newline);
            stringBuffer.append(AppUtils.padString("Thank You", 28, 'L'));
            // Trailing blank lines end the output after Thank You.
            stringBuffer.append(newline + newline + newline + newline);
        } catch (Exception ex) {
            FileLogger.logException("generateFootersDetails", ex, CollectionReceiptFormatter.class.getSimpleName());
        }
        return stringBuffer;
    }


}
