/*
 * Builds the fixed-width plain-text receipt for a customer collection, with lines joined by CRLF.
 * buildReport stores the Android context and then calls appendHeader and appendDetails in turn on
 * one shared StringBuilder. The header takes customer, location, route and salesman values from
 * static session and config classes, and only the receipt number, date and division from the
 * header map. The details list each payment, the invoices it settles, the total in figures and
 * words, the comments and the signature lines. Each of the three methods logs its own exceptions
 * and returns the text built so far, so a failure gives a shortened receipt rather than an error.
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
import java.util.Iterator;
import java.util.Locale;

public class CollectionReport2 {

    // Line Breaker.
    public String newLine ="\r\n";
    public Context context;

    /**
     * Returns the whole receipt text. The header map must carry TransactionDateTime,
     * DocumentPrefix, DocumentNumber and DivisionID. The payment map is keyed by row number and
     * the invoice map by invoice number.
     */
    public String buildReport(Context context, String LocString, HashMap<Integer, HashMap<String, String>> hmPaymentData,
                            HashMap<String, HashMap<String, String>> hmInvoiceDetail, HashMap<String, String> headerdetailsBO ){
        StringBuilder printerText = new StringBuilder();
        try {
            // The context is stored before the header is built because appendHeader reads this
            // field for the division lookup. Calling appendHeader directly, without this method,
            // uses whatever context was stored last.
            this.context = context;
            printerText = appendHeader(printerText, headerdetailsBO);
            printerText.append(newLine);
            printerText = appendDetails(printerText, hmPaymentData, hmInvoiceDetail);
        } catch (Exception ex) {
            FileLogger.logException("generateCollectionReport", ex, CollectionReport2.class.getSimpleName());
        }
        return printerText.toString();
    }

    /**
     * Appends the company, customer, route and receipt block to the given builder and returns that
     * same builder. It never creates a new one.
     */
    public final StringBuilder appendHeader(StringBuilder printerText, HashMap<String, String> hmHeaderData) {
        try {

            String customerCode = CustomerSession.getCustomerCode();
            String customerName = CustomerSession.getCustomerName();
            int divisionCode = 0;
            // The transaction time is printed with the pattern dd/MM/yyyy HH:mm:ss under an
            // English locale.
            String collectionDate = AppUtils.getFormattedDate(hmHeaderData.get("TransactionDateTime"), new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", new Locale("en")));

            String documentPrefix = hmHeaderData.get("DocumentPrefix");
            int documentNumber = AppUtils.convertStringToInteger(hmHeaderData.get("DocumentNumber"));

            divisionCode = AppUtils.convertStringToInteger(hmHeaderData.get("DivisionID"));
            // The numeric division ID is turned into a printable name through the database helper,
            // using the context stored by buildReport.
            String divisionName = DbCommon.getDivisionDescription(context, divisionCode);


            printerText.append(AppUtils.repeatString(" ", 30));
            printerText.append(AppUtils.padString("EXAMPLE TRADING", 80, 'R'));
            printerText.append(newLine);
            printerText.append(AppUtils.repeatString(" ", 5));
            printerText.append(AppUtils.padString("P.O. Box 1000, Example City, Tel:00-0000000,00-0000001,00-0000002,00-0000003", 80, 'R'));
            printerText.append(newLine);
            printerText.append(AppUtils.repeatString("-", 55) + newLine);
            printerText.append(AppUtils.repeatString(" ", 25) + "RECEIPT"+ newLine + newLine);
            // The company address block is printed only when the location's base currency format
            // matches the prefix constant. Otherwise the receipt goes straight to the branch line.
            if (LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.CURRENCY_FORMAT_PREFIX)) {
                printerText.append(AppUtils.padString(LocationConfig.getCompanyName(), 80, 'R'));
                printerText.append(newLine);
                printerText.append(AppUtils.padString(LocationConfig.getLocationAddress(), 80, 'R'));
                printerText.append(newLine);
                printerText.append(AppUtils.padString(LocationConfig.getCity() + " " +  LocationConfig.getPostalCode(), 80, 'R'));
                printerText.append(newLine);
                printerText.append(AppUtils.padString(LocationConfig.getCountry(), 80, 'R'));
                printerText.append(newLine);
                printerText.append(AppUtils.padString("Tel: " + LocationConfig.getPhoneNumber(), 80, 'R'));
                printerText.append( newLine + newLine );
            }
            printerText.append(AppUtils.padString("BRANCH: " + LocationConfig.getCompanyName(), 38, 'R')
                    + AppUtils.padString("PHONE: " + LocationConfig.getPhoneNumber(), 19, 'L')+ newLine + AppUtils.repeatString("-", 55) + newLine );
            printerText.append(AppUtils.padString("CUSTOMER: ", 10, 'R')+ AppUtils.padString(customerCode + " - " + customerName, 55, 'R') + newLine);
            printerText.append(AppUtils.padString("TEL     : ", 10, 'R')+ AppUtils.padString(CustomerSession.getPhone(), 30, 'R')
                    + AppUtils.padString("CONTACT NAME : " + CustomerSession.getContactPerson(), 15, 'L') + newLine);
            printerText.append(AppUtils.padString("ADDRESS : ", 10, 'R') + AppUtils.padString(CustomerSession.getAddress1(), 50, 'R')+ newLine );
            printerText.append(AppUtils.repeatString(" ", 10) + AppUtils.padString(CustomerSession.getAddress2() + CustomerSession.getAddress3(), 70, 'R') + newLine + AppUtils.repeatString("-", 55) + newLine);
            // Route, salesman and division share one line, so long salesman names are limited by
            // the width passed to padString.
            printerText.append(AppUtils.padString("ROUTE NO: ", 10, 'R') + AppUtils.padString(RouteConfig.getRouteCode(), 5, 'R')
                    + AppUtils.padString("SALESMAN: ", 10, 'R') + AppUtils.padString(SalesmanSession.getSalesmanCode() + " - " + SalesmanSession.getSalesmanName(), 15, 'R')
                    + AppUtils.padString("DIVISION: " + divisionName, 25, 'R') + newLine);

            // The receipt number prints as prefix, hyphen, number. For prefix REC and number 42
            // this gives REC-42.
            printerText.append(AppUtils.padString("RECEIPT NO: ", 12, 'R') + AppUtils.padString(documentPrefix + "-" + documentNumber, 23, 'R')
                    + AppUtils.padString("DATE: " + collectionDate, 15, 'R') + newLine);

            printerText.append(AppUtils.repeatString("-", 55));

        } catch (Exception ex) {
            FileLogger.logException("generateCollectionHeader", ex, CollectionReport2.class.getSimpleName());
        }
        return printerText;
    }

    /**
     * Appends the payment table, invoice table, totals, comments and signature area, and returns
     * the same builder.
     */
    public final StringBuilder appendDetails(StringBuilder printerText, HashMap<Integer, HashMap<String,String>> hmPaymentData, HashMap<String, HashMap<String, String>> hmInvoiceDetail) {


        try {

            printerText.append(AppUtils.padString("Payment",7, 'R')+ AppUtils.repeatString(" " ,3) +
                    AppUtils.padString("Cheque",6, 'R')+ AppUtils.repeatString(" " ,8) +
                    AppUtils.padString("Date",6, 'R')+ AppUtils.repeatString(" " ,3) +
                    AppUtils.padString("Amount",9, 'R')+
                    AppUtils.padString("Bank & Branch",13, 'R')+  newLine);

            printerText.append(AppUtils.repeatString("-", 55) + newLine );
            // HashMap key order is not insertion order, so payment rows may print in a different
            // order from how they were added.
            Iterator<Integer> paymentKeys = hmPaymentData.keySet().iterator();
            // Gathers the Comment values of the printed payments and later of every invoice. They
            // are printed once, near the end of the receipt.
            String paymentComment = "";
            //Initialize the Value
            double totalDue = 0.0;
            // These holders are reused across loop passes. Each matching branch overwrites them
            // before it prints a row.
            String checkNumber = "";
            String bankDetails = "";
            String chequeDate = "";
            String amount = "";
            String paymentDescription = "";

            // TypeCode {1:Cash 2:Cheque }
            while (paymentKeys.hasNext()) {
                int key = paymentKeys.next();
                HashMap<String, String> tmpMap = hmPaymentData.get(key);
                // Type 1 is printed as cash. Rows with any other type code are neither printed nor
                // added to totalDue.
                if (AppUtils.convertStringToInteger(tmpMap.get("TypeCode")) == 1 ) { // cash
                    paymentDescription = "CASH";
                    amount = tmpMap.get("Amount");
                    // A missing or non-numeric Amount throws here. The catch below then drops the
                    // rest of the details section.
                    totalDue += Double.valueOf(amount);

                    printerText.append(AppUtils.padString(paymentDescription,5, 'R')+ AppUtils.repeatString(" " ,21) +
                            AppUtils.padString(AppUtils.formatDecimalValue(Double.valueOf(amount)),13, 'L') + newLine);
                    // Cash and current-cheque comments are joined with no separator, while
                    // postdated-cheque comments get a leading space.
                    paymentComment = paymentComment + tmpMap.get("Comment");
                }
                // The type check comes first, so PaymentIndicator is read only for type 2 rows.
                // Those rows must carry it, and C marks a current cheque.
                if (AppUtils.convertStringToInteger(tmpMap.get("TypeCode")) == 2  && tmpMap.get("PaymentIndicator").equals("C")) {
                    checkNumber = tmpMap.get("CheckNumber");
                    bankDetails = tmpMap.get("BankDetails");
                    chequeDate =  AppUtils.getFormattedDate(tmpMap.get("CheckDate"), new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", new Locale("en")));
                    amount = tmpMap.get("Amount");
                    paymentDescription = "CUR CHQ";
                    totalDue += Double.valueOf(amount);

                    paymentComment = paymentComment + tmpMap.get("Comment");
                    printerText.append( AppUtils.padString(paymentDescription,9, 'R') + AppUtils.padString(checkNumber, 15, 'R') +  AppUtils.padString(chequeDate, 12, 'R')
                            + AppUtils.padString(AppUtils.formatDecimalValue(Double.valueOf(amount)),6, 'L') + AppUtils.repeatString(" " ,2) + AppUtils.padString(bankDetails, 19, 'R') + newLine);
                }
                // Indicator P prints as a postdated cheque. Its date is shown without the time of
                // day, unlike the current-cheque date, and it uses a wider amount column.
                if (AppUtils.convertStringToInteger(tmpMap.get("TypeCode")) == 2 && tmpMap.get("PaymentIndicator").equals("P")){ // Deferred Cheque / Postdated Cheque.
                    checkNumber = tmpMap.get("CheckNumber");
                    bankDetails = tmpMap.get("BankDetails");
                    chequeDate =  AppUtils.getFormattedDate(tmpMap.get("CheckDate"), new SimpleDateFormat("dd/MM/yyyy", new Locale("en")));
                    amount = tmpMap.get("Amount");
                    paymentDescription = "PD CHQ";
                    totalDue += Double.valueOf(amount);

                    printerText.append(AppUtils.padString(paymentDescription,9, 'R')+ AppUtils.padString(checkNumber, 15, 'R') + AppUtils.padString(chequeDate, 12, 'R')
                            + AppUtils.padString(AppUtils.formatDecimalValue(Double.valueOf(amount)),10, 'L') + AppUtils.repeatString(" " ,2) + AppUtils.padString(bankDetails, 19, 'R') + newLine);
                    paymentComment = paymentComment + " " + tmpMap.get("Comment");

                }
            }
            printerText.append(AppUtils.repeatString("-", 55) + newLine);
            // totalDue is the sum of the cash and cheque amounts printed above.
            printerText.append(AppUtils.padString("Received with thanks the sum of ",33, 'R') + AppUtils.padString(AppUtils.formatDecimalValue(totalDue),25, 'R') + newLine);
            printerText.append(AppUtils.padString("towards the following outstanding :",35, 'R')  + newLine);
            printerText.append(AppUtils.repeatString("-", 25) + newLine + newLine);

            printerText.append(AppUtils.padString("Invoice No.",14,'R')
                    + AppUtils.padString("Invoice Date",15,'R')
                    + AppUtils.padString("Amount",8, 'L')
                    + AppUtils.padString("Paid",8, 'L')
                    + AppUtils.padString("Unpaid",9, 'L') + newLine);
            printerText.append(AppUtils.repeatString("-", 55) + newLine);
            double invoicetotalDue = 0.0;
            Iterator<String> invoiceKeys = hmInvoiceDetail.keySet().iterator();
            while (invoiceKeys.hasNext()) {

                String key = invoiceKeys.next();
                // As with payments, invoice rows follow HashMap key order, and the key itself is
                // printed as the invoice number.
                HashMap<String, String> tmpMap = hmInvoiceDetail.get(key);
                String invoicePrefix = tmpMap.get("InvoicePrefix");

                paymentComment = paymentComment + " " + tmpMap.get("Comment");

                if (invoicePrefix != null && invoicePrefix.equalsIgnoreCase("null") == false && invoicePrefix.contains("null") == false){
                    invoicePrefix = invoicePrefix.length() > 12 ? invoicePrefix.substring(0,12) : invoicePrefix;
                }

                // PaidAmount, AlreadyPaid and BalanceAmount are all read from the invoice row.
                double transactAmount = AppUtils.convertStringToDouble(tmpMap.get("PaidAmount"));
                double paidinCollection = AppUtils.convertStringToDouble(tmpMap.get("AlreadyPaid"));
                double balanceAmount =  AppUtils.convertStringToDouble(tmpMap.get("BalanceAmount"));
                String pdviceDate =  AppUtils.getFormattedDate(tmpMap.get("InvoiceDate"), new SimpleDateFormat("dd/MM/yyyy", new Locale("en")));

                // Amount is balance plus PaidAmount, Paid is PaidAmount minus AlreadyPaid, and
                // Unpaid is the balance. For example, PaidAmount 300, AlreadyPaid 100 and balance
                // 200 print as 500, 200 and 200.
                printerText.append(AppUtils.padString(key,14, 'R')
                        + AppUtils.padString(pdviceDate,8, 'L')
                        + AppUtils.padString(AppUtils.formatDecimalValue(balanceAmount + transactAmount),14, 'L')
                        + AppUtils.padString(AppUtils.formatDecimalValue(transactAmount - paidinCollection), 10, 'L')
                        + AppUtils.padString(AppUtils.formatDecimalValue(balanceAmount),9, 'L') + newLine);

                // The invoice total adds only each row's Paid column, so the example above adds
                // 200.
                invoicetotalDue = invoicetotalDue + transactAmount - paidinCollection;
            }
            printerText.append(AppUtils.repeatString(" ", 16) + AppUtils.repeatString("-", 37) + newLine);
            printerText.append(AppUtils.repeatString(" ", 16) + AppUtils.padString("TOTAL",5,'R') + AppUtils.repeatString(" ", 8) + AppUtils.padString(AppUtils.formatDecimalValue(invoicetotalDue), 17, 'L') + newLine + newLine);

            // The total in words comes from the invoice total, not from the payment total printed
            // earlier. It is rounded through formatDecimalValue before it is parsed back.
            double totalDollars = Double.parseDouble(AppUtils.formatDecimalValue(invoicetotalDue));
            // Despite its name, cents holds the whole-number part, which is spelled out as a
            // single number.
            int cents = (int)(Math.floor(totalDollars));
            // String.valueOf drops trailing zeros, so 1234.50 becomes "1234.5" and leaves only the
            // digit 5 after the dot.
            String amtoString = String.valueOf(totalDollars);
            String centsAfterDot = amtoString.substring(amtoString.indexOf(".")).replace(".","");
            String amountWords = NumberWords.toWords(cents) +" . ";

            // The fractional digits are spelled one by one, not as a number. 1234.25 ends as ".
            // TWO FIVE", and a whole amount like 50.0 ends as ". ZERO".
            String[] digits = centsAfterDot.split("");

            for (int i = 0 ; i < digits.length ; i++) {
                // Empty entries from the split are skipped so that only real digits reach
                // Integer.valueOf.
                if (digits[i].isEmpty()) continue;
                amountWords = amountWords + NumberWords.toWords(Integer.valueOf(digits[i])) + " ";
            }
            // The upper-cased words are padded into a 55-wide field after the "Total: " label.
            amountWords = amountWords.toUpperCase();


            printerText.append(AppUtils.padString("Total: ", 7, 'R') + AppUtils.padString(amountWords, 55, 'R') +  newLine );



            // Append the collected comments, split after 80 characters.
            if (paymentComment != null && paymentComment.equalsIgnoreCase("null") == false && paymentComment.contains("null") == false && paymentComment.length() > 0 ) {
                // Comments longer than 80 characters are split onto a second line. Because a
                // missing Comment joins in as the text "null", the condition above leaves out the
                // whole comment block when any payment or invoice lacked one.
                paymentComment = paymentComment.length() > 80 ? paymentComment.substring(0, 80) + newLine + paymentComment.substring(81) : paymentComment + newLine;
                printerText.append(AppUtils.repeatString("-", 50) + newLine + paymentComment + newLine);
            }
            // The closing message text is always printed, whether or not there were comments.
            printerText.append(AppUtils.repeatString("-", 50)+ newLine + DbCommon.getOrderMessageText(context) + newLine + newLine);

            printerText.append(AppUtils.padString("CUSTOMER SIGN:",15, 'R') + AppUtils.repeatString("_", 10) + "  " + AppUtils.padString("SALESMAN SIGN:",15, 'R') + AppUtils.repeatString("_", 10) + newLine);
            // A blank line and several line breaks follow the signature row at the end of the
            // receipt.
            printerText.append(AppUtils.repeatString(" ", 55) + newLine + newLine + newLine + newLine);


        } catch (Exception ex) {
            // Anything appended before the failure, such as a partial payment table, is still
            // returned to buildReport.
            FileLogger.logException("generateCollectionDetails", ex, CollectionReport2.class.getSimpleName());
        }
        return printerText;
    }

}
