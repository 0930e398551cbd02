/*
 * Builds a plain-text collection receipt, with CRLF line endings, from payment rows, invoice
 * postings and transaction header values. buildReport stores the Android context in the public
 * field. It then calls appendCollectionHeader and appendCollectionDetails in that order on one
 * shared StringBuilder, with a blank line between them. The header reads customer, route, salesman
 * and location data from static session and config classes. The details print a payment table, an
 * invoice table, the total in words, comments and signature lines. Each method catches and logs
 * its own exceptions, so a failure keeps the text built so far and returns it.
 */
package app.report2;

import android.content.Context;

import app.data.CustomerSession;
import app.data.DbCommon;
import app.data.LocationConfig;
import app.data.RouteConfig;
import app.data.SalesmanSession;
import app.util.AppConstants;
import app.util.AppUtils;
import app.util.FileLogger;
import app.util.NumberWords;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Set;

public class CollectionReportBuilder2 {
    /**
     * Set by buildReport and read by both append methods, for the division name and the order
     * message. Calling those methods directly needs this assigned first, because otherwise it is
     * still null.
     */
    public Context context;
    /**
     * CRLF ending appended after every printed row.
     */
    public String newLine = "\r\n";

    /**
     * Returns the receipt text, and reportName is never read. Both append methods swallow their
     * own exceptions, so the caller gets whatever was appended before a failure, possibly an empty
     * string.
     */
    public String buildReport(Context context, String reportName, HashMap<Integer, HashMap<String, String>> paymentDetailsHashMap,
                              HashMap<String, HashMap<String, String>> collectionPosting, HashMap<String, String> transactionHeaderValues) {
        StringBuilder receipt = new StringBuilder();
        try {
            this.context = context;
            receipt = appendCollectionHeader(receipt, transactionHeaderValues);
            receipt = receipt.append(newLine);
            receipt = appendCollectionDetails(receipt, paymentDetailsHashMap, collectionPosting);
        } catch (Exception ex) {
            FileLogger.logException("generateCollectionReport", ex, CollectionReportBuilder2.class.getSimpleName());
        }
        return receipt.toString();
    }

    // receipt header: location, customer, route, salesman and receipt number
    public final StringBuilder appendCollectionHeader(StringBuilder receipt, HashMap<String, String> transactionHeaderValues) {
        try {
            String customerCode = CustomerSession.getCustomerCode(),
                    customerName = CustomerSession.getCustomerName();
            // The header date keeps the time to the second, while invoice and post-dated cheque
            // dates below show only the day.
            String transactionDate = AppUtils.getFormattedDate(transactionHeaderValues.get("TransactionDateTime"),
                    new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", new Locale("en")));
            String invoicePrefix = transactionHeaderValues.get("DocumentPrefix");
            String invoiceNumber = transactionHeaderValues.get("DocumentNumber");
            // The receipt number prints this converted int rather than the raw DocumentNumber
            // string, joined to DocumentPrefix by a hyphen further down.
            int intInvoiceNumber = AppUtils.convertStringToInteger(invoiceNumber);
            int divisionId = AppUtils.convertStringToInteger(transactionHeaderValues.get("DivisionID"));
            String divisionName = DbCommon.getDivisionDescription(context, divisionId);
            receipt.append(AppUtils.repeatString("-", 55) + newLine + AppUtils.repeatString(" ", 25) + "RECEIPT" + newLine + newLine);
            // The location block (name, three address lines and phone) is printed only when the
            // base currency format equals the location-header constant. The BRANCH line below is
            // printed either way, so in that case the name and phone appear twice.
            if (LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.CURRENCY_FORMAT_WITH_LOCATION_HEADER)) {
                receipt.append(AppUtils.padString(LocationConfig.getLocationName(), 80, 'R'));
                receipt.append(newLine);
                receipt.append(AppUtils.padString(LocationConfig.getLocationAddress(), 80, 'R'));
                receipt.append(newLine);
                receipt.append(AppUtils.padString(LocationConfig.getLocationAddressLine2() + " " + LocationConfig.getLocationAddressLine3(), 80, 'R'));
                receipt.append(newLine);
                receipt.append(AppUtils.padString(LocationConfig.getLocationAddressLine4(), 80, 'R'));
                receipt.append(newLine);
                receipt.append(AppUtils.padString("Tel: " + LocationConfig.getLocationPhone(), 80, 'R'));
                receipt.append(newLine+newLine);
            }
            //Branch Name and Branch Phone
            receipt.append(AppUtils.padString("BRANCH: " + LocationConfig.getLocationName(), 38, 'R') + AppUtils.padString("PHONE: " + LocationConfig.getLocationPhone(), 19, 'L') + newLine +
                    AppUtils.repeatString("-", 55) + newLine);
            //customer and customer contact person, phone no.
            receipt.append(AppUtils.padString("CUSTOMER: ", 10, 'R') + AppUtils.padString(customerCode + " - " + customerName, 55, 'R') + newLine);
            receipt.append(AppUtils.padString("TEL     : ", 10, 'R') + AppUtils.padString(CustomerSession.getPhone(), 30, 'R')
                    + AppUtils.padString("CONTACT NAME : " + CustomerSession.getContactPerson(), 15, 'L') + newLine);
            receipt.append(AppUtils.padString("ADDRESS : ", 10, 'R') + AppUtils.padString(CustomerSession.getAddress1(), 50, 'R') + newLine);
            receipt.append(AppUtils.repeatString(" ", 10) + AppUtils.padString(CustomerSession.getAddress2() + CustomerSession.getAddress3(), 70, 'R') + newLine + AppUtils.repeatString("-", 55) + newLine);
            //route and Salesman details
            receipt.append(AppUtils.padString("ROUTE NO: ", 10, 'R') + AppUtils.padString(RouteConfig.getRouteCode(), 5, 'R') + AppUtils.padString("SALESMAN: ", 10, 'R')
                    + AppUtils.padString(SalesmanSession.getSalesmanCode() + " - " + SalesmanSession.getSalesmanName(), 15, 'R')
                    + AppUtils.padString("DIVISION: " + divisionName, 25, 'R') + newLine);
            // For example, prefix INV with DocumentNumber 00045 prints INV-45 if the converter
            // reads it as a plain integer.
            receipt.append(AppUtils.padString("RECEIPT NO: ", 12, 'R') + AppUtils.padString(invoicePrefix + "-" + intInvoiceNumber, 23, 'R')
                    + AppUtils.padString("DATE: " + transactionDate, 15, 'R') + newLine);
            receipt.append(AppUtils.repeatString("-", 55));

        } catch (Exception ex) {
            FileLogger.logException("generateCollectionHeader", ex, CollectionReportBuilder2.class.getSimpleName());
        }
        return receipt;
    }

    //payment details
    public final StringBuilder appendCollectionDetails(StringBuilder orderReport, HashMap<Integer, HashMap<String, String>> paymentDetailsHashMap,
                                                  HashMap<String, HashMap<String, String>> collectionPosting) {
        try {
            // Reassigned for each invoice row below, not accumulated. collectionPayment sums the
            // payment rows, and totalPaid sums the invoice rows.
            double totalPaidAmount = 0d;
            double collectionPayment = 0;
            String finalBankNameBraanch;
            //table header for payment
            orderReport.append(AppUtils.padString("Payment", 7, 'R') + AppUtils.repeatString(" ", 3) + AppUtils.padString("Cheque", 6, 'R') +
                    AppUtils.repeatString(" ", 8) + AppUtils.padString("Date", 6, 'R') + AppUtils.repeatString(" ", 3) +
                    AppUtils.padString("Amount", 9, 'R') + AppUtils.padString("Bank & Branch", 13, 'R') + newLine);
            orderReport.append(AppUtils.repeatString("-", 55) + newLine);
            // Gathers comments from every printed payment and every invoice posting. The
            // separators differ: none for cash and current cheques, a space for post-dated cheques
            // and invoices.
            String finalAmount = "";
            String description = "";
            //details of payment table main logic
            Set<Integer> key = paymentDetailsHashMap.keySet();
            for (Integer aKey : key) {
                HashMap<String, String> paymentDetails = paymentDetailsHashMap.get(aKey);
                //cash
                if (AppUtils.convertStringToInteger(paymentDetails.get("TypeCode")) == 1) {
                    // Double.valueOf throws on a missing or non-numeric Amount, which ends the
                    // whole details section through the catch at its end.
                    double paidAmount = Double.valueOf(paymentDetails.get("Amount"));
                    finalAmount = AppUtils.formatDecimalValue(paidAmount);
                    collectionPayment = collectionPayment + paidAmount;
                    description = description + paymentDetails.get("Comment");
                    orderReport.append(AppUtils.padString("CASH", 5, 'R') + AppUtils.repeatString(" ", 21) +
                            AppUtils.padString(finalAmount, 13, 'L') + newLine);
                }
                //current cheque
                if (AppUtils.convertStringToInteger(paymentDetails.get("TypeCode")) == 2 && paymentDetails.get("PaymentIndicator").
                        equals("C")) {
                    String chequeNumber = paymentDetails.get("CheckNumber");
                    String bankBranch = paymentDetails.get("BankDetails");
                    // The current cheque date is formatted with its time, unlike the post-dated
                    // cheque date, which shows only the day.
                    String chequeDate = AppUtils.getFormattedDate(paymentDetails.get("CheckDate"),
                            new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", new Locale("en")));
                    double chequeTotalAmount = Double.valueOf(paymentDetails.get("Amount"));
                    collectionPayment = collectionPayment + chequeTotalAmount;
                    String finalChkAmount = AppUtils.formatDecimalValue(chequeTotalAmount);
                    finalBankNameBraanch = bankBranch;
                    description = description + "" + paymentDetails.get("Comment");
                    orderReport.append(AppUtils.padString("CUR CHQ", 9, 'R') + AppUtils.padString(chequeNumber, 15, 'R') +
                            AppUtils.padString(chequeDate, 12, 'R') + AppUtils.padString(finalChkAmount, 6, 'L') +
                            AppUtils.repeatString(" ", 2) + AppUtils.padString(finalBankNameBraanch, 19, 'R') + newLine);
                }
                //Post dated cheque
                if (AppUtils.convertStringToInteger(paymentDetails.get("TypeCode")) == 2 && paymentDetails.get("PaymentIndicator").
                        equals("P")) {
                    String chequeNumber = paymentDetails.get("CheckNumber");
                    String bankBranch = paymentDetails.get("BankDetails");
                    String chequeDate = AppUtils.getFormattedDate(paymentDetails.get("CheckDate"),
                            new SimpleDateFormat("dd/MM/yyyy", new Locale("en")));
                    double chequeTotalAmount = Double.valueOf(paymentDetails.get("Amount"));
                    collectionPayment = collectionPayment + chequeTotalAmount;
                    String finalChkAmount = AppUtils.formatDecimalValue(chequeTotalAmount);
                    finalBankNameBraanch = bankBranch;
                    description = description + " " + paymentDetails.get("Comment");
                    orderReport.append(AppUtils.padString("PD CHQ", 9, 'R') + AppUtils.padString(chequeNumber, 15, 'R') +
                            AppUtils.padString(chequeDate, 12, 'R') + AppUtils.padString(finalChkAmount, 10, 'L') +
                            AppUtils.repeatString(" ", 2) + AppUtils.padString(finalBankNameBraanch, 19, 'R') + newLine);
                }
            }
            // Closes the payment table before the received-sum sentence.
            orderReport.append(AppUtils.repeatString("-", 55) + newLine);
            //Order message(Received with thanks the sum of
            orderReport.append(AppUtils.padString("Received with thanks the sum of ", 33, 'R') +
                    AppUtils.padString(AppUtils.formatDecimalValue(collectionPayment), 25, 'R') + newLine);
            orderReport.append(AppUtils.padString("towards the following outstanding :", 35, 'R') + newLine);
            orderReport.append(AppUtils.repeatString("-", 25) + newLine);
            orderReport.append(newLine);
            //table header for invoices
            orderReport.append(AppUtils.padString("Invoice No.", 14, 'R') + AppUtils.padString("Invoice Date", 15, 'R') + AppUtils.padString("Amount", 8, 'L') +
                    AppUtils.padString("Paid", 8, 'L') + AppUtils.padString("Unpaid", 9, 'L') + newLine);
            orderReport.append(AppUtils.repeatString("-", 55) + newLine);
            //Invoice details of payment table main logic
            Set<String> collection = collectionPosting.keySet();
            double Unpaid = 0;
            double totalPaid = 0;
            double finalTotalAmount;
            // Each posting is keyed by its document number, which is printed as the first column
            // of its row.
            for (String col : collection) {
                HashMap<String, String> colDetails = collectionPosting.get(col);
                String invoicePreFix = colDetails.get("InvoicePrefix");
                // String concatenation turns an absent Comment into the text null, and that text
                // later keeps the whole description from printing.
                description = description + " " + colDetails.get("Comment");
                if (invoicePreFix != null && !invoicePreFix.equalsIgnoreCase("null") && !invoicePreFix.contains("null")) {
                    invoicePreFix.length();
                }
                totalPaidAmount = AppUtils.convertStringToDouble(colDetails.get("PaidAmount"));
                double alreadyPaidAmount = AppUtils.convertStringToDouble(colDetails.get("AlreadyPaid"));
                double balanceAmount = AppUtils.convertStringToDouble(colDetails.get("BalanceAmount"));
                String DocumentNumber = col;
                String transactionDate = AppUtils.getFormattedDate(colDetails.get("InvoiceDate"),
                        new SimpleDateFormat("dd/MM/yyyy", new Locale("en")));
                // The original invoice amount is rebuilt as the remaining balance plus the amount
                // paid.
                double originalAmount = (balanceAmount + totalPaidAmount);
                // Unpaid holds PaidAmount minus AlreadyPaid and is printed under the Paid heading,
                // and totalPaid sums it. With PaidAmount 500, AlreadyPaid 200 and BalanceAmount
                // 300, the row shows 800, 300 and 300, and 300 is added to the total.
                Unpaid = (totalPaidAmount - alreadyPaidAmount);
                totalPaid = totalPaid + Unpaid;
                //details of collection section table main logic
                orderReport.append(AppUtils.padString(DocumentNumber, 14, 'R') + AppUtils.padString(transactionDate, 8, 'L') +
                        AppUtils.padString(AppUtils.formatDecimalValue(originalAmount), 14, 'L') +
                        AppUtils.padString(AppUtils.formatDecimalValue(Unpaid), 10, 'L') +
                        AppUtils.padString(AppUtils.formatDecimalValue(balanceAmount), 9, 'L') + newLine);
            }
            //total, then the total in words: the whole part, then each decimal digit
            orderReport.append(AppUtils.repeatString(" ", 16) + AppUtils.repeatString("-", 37) + newLine);
            orderReport.append(AppUtils.repeatString(" ", 16) + AppUtils.padString("TOTAL", 5, 'R') +
                    AppUtils.repeatString(" ", 8) + AppUtils.padString(AppUtils.formatDecimalValue(totalPaid), 17, 'L') + newLine + newLine);
            // Reparsing the formatted total makes the words follow the same rounding as the
            // printed TOTAL. Math.floor then gives the whole part passed to NumberWords.
            finalTotalAmount = Double.parseDouble(AppUtils.formatDecimalValue(totalPaid));
            int wholeAmount = (int) Math.floor(finalTotalAmount);
            // String.valueOf drops trailing zeros, so the fraction digits come from the double's
            // shortest text. For 1250.5 the fraction is .5 and finalAmt is 5, giving the words for
            // 1250, then " . ", then five. For 1250.0 a single 0 digit is read.
            String amt = String.valueOf(finalTotalAmount);
            String fractionPart = amt.substring(amt.indexOf("."));
            String finalAmt = fractionPart.replace(".", "");
            String tle = NumberWords.toWords(wholeAmount);
            tle += " . ";
            // Splitting on the empty string yields one string per character. The empty check skips
            // any empty element the split produces, so each remaining digit is spelled out
            // separately.
            String[] spArr = finalAmt.split("");
            for (int c = 0; c < spArr.length; c++) {
                if (spArr[c].isEmpty()) continue;
                tle += NumberWords.toWords(Integer.valueOf(spArr[c])) + " ";
            }
            // The whole phrase is upper-cased before it is printed after the Total label.
            String s = tle.toUpperCase();
            String rupeesAndCents = s;
            orderReport.append(AppUtils.padString("Total: ", 7, 'R') + AppUtils.padString(rupeesAndCents, 55, 'R') + newLine);
            // The description block prints only when it is non-empty and holds no "null" text in
            // any letter case.
            if (description != null && !description.equalsIgnoreCase("null") && !description.contains("null") && description.length() > 0) {
                // Only one break is added: 100 characters become 80, a CRLF, then the remaining
                // 20. Any tail longer than 80 is left unwrapped.
                if(description.length()>80)
                {
                    description =description.substring(0, 80)+newLine+description.substring(80);
                }
                else
                {
                    description = description + newLine;
                }

                orderReport.append(AppUtils.repeatString("-", 50) + newLine + description + newLine);
            }

            // The footer prints the order message read from the database for this context, then
            // signature lines, then blank lines as trailing space.
            orderReport.append(AppUtils.repeatString("-", 50) + newLine + DbCommon.getOrderMessageText(context)+newLine+newLine);
            orderReport.append(AppUtils.padString("CUSTOMER SIGN:", 15, 'R') + AppUtils.repeatString("_", 10)+ "  " +
                    AppUtils.padString("SALESMAN SIGN:", 15, 'R') + AppUtils.repeatString("_", 10) + newLine);
            orderReport.append(AppUtils.repeatString(" ", 55)+newLine+newLine+newLine+newLine);


        } catch (Exception ex) {
            // A failure caught here still returns the receipt as far as it got, possibly without
            // the total or the footer.
            FileLogger.logException("generateCollectionDetails", ex, CollectionReportBuilder2.class.getSimpleName());
        }
        return orderReport;
    }
}
