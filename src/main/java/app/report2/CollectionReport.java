/*
 * Builds the plain-text body of a collection receipt for printing, as one string with CRLF line
 * ends. generateCollectionReport appends a header built from the receipt map and the current
 * customer and salesman sessions, then a blank line, then a payment table and an invoice
 * settlement table. Both append methods write into the caller's StringBuilder and return it, so
 * the call order sets the layout. Each stage catches and logs its own exceptions, so a failure
 * leaves the text appended up to that point rather than aborting the report.
 */
package app.report2;

import android.content.Context;

import com.evdenor.xnapppresales.forms.PrintTransaction;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

import app.data.CustomerSession;
import app.data.LocationConfig;
import app.data.SalesmanSession;
import app.util.AppUtils;
import app.util.FileLogger;

public class CollectionReport {

    /**
     * Ends every row this instance writes, including the trailing blank lines; it is a public
     * field, so changing it on an instance changes all of that instance's output.
     */
    public String newline = "\r\n";

    /**
     * Returns the header, a blank line and the detail tables in that order; if a stage throws, the
     * exception is logged and the text built so far is still returned.
     */
    public String generateCollectionReport(Context appContext, String status, HashMap<Integer, HashMap<String, String>> collectionPayments, HashMap<String, HashMap<String, String>> checkedInvoices, HashMap<String, String> receiptInfo) {

        StringBuilder printContent  = new StringBuilder();

        try {

            printContent = appendCollectionHeader(printContent, receiptInfo);

            printContent = printContent.append(newline);

            printContent = appendCollectionDetails(printContent,collectionPayments,checkedInvoices);

        } catch (Exception ex) {
            FileLogger.logException("generateCollectionReport", ex, CollectionReport.class.getSimpleName());
        }

        return printContent.toString();
    }


    /**
     * Appends the receipt title, receipt number, transaction and print dates, customer and
     * salesman identity, and an original or duplicate banner between two 61-character asterisk
     * rules.
     */
    public final StringBuilder appendCollectionHeader(StringBuilder printContent, HashMap<String, String> receiptInfo) {

        try {

            // Print time comes from the current clock with a 12-hour pattern and AM/PM marker,
            // separate from the stored transaction time read below.
            String printDate = AppUtils.formatCurrentDate("dd/MM/yyyy hh:mm:ss aa");

            String prefix = receiptInfo.get("DocumentPrefix");
            // The receipt number prints as prefix, hyphen and the parsed number, e.g. prefix "R"
            // and number "17" give "R-17".
            int seqno = AppUtils.convertStringToInteger(receiptInfo.get("DocumentNumber"));
            // The pattern is given an explicit English locale, so parsing does not depend on the
            // device language.
            String txtDate = AppUtils.getFormattedDate(receiptInfo.get("TransactionDateTime"), new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", new Locale("en")));

            printContent.append(AppUtils.padString("Receipt",10, 'R') + newline);

            printContent.append(AppUtils.replicateSpaces("-",10) + newline);

            // Each label and value row uses a 13-wide label column and a 40-wide value column, so
            // values line up under one another.
            printContent.append(AppUtils.padString("Receipt No:",13, 'R') + AppUtils.padString(prefix + "-" + seqno, 40, 'R') + newline);

            printContent.append(AppUtils.padString("Date:",13, 'R') + AppUtils.padString(txtDate, 40, 'R') + newline);

            printContent.append(AppUtils.padString("Print Date:",13, 'R') + AppUtils.padString(printDate, 40, 'R') + newline);

            printContent.append(AppUtils.padString("Customer:",13, 'R') + AppUtils.padString(CustomerSession.getCustomerName(), 40, 'R') + newline);

            printContent.append(AppUtils.padString("Customer No:",13, 'R') + AppUtils.padString(CustomerSession.getCustomerCode(), 40, 'R') + newline);

            printContent.append(AppUtils.padString("Salesman:",13, 'R') + AppUtils.padString(SalesmanSession.getSalesmanName(), 40, 'R') + newline);

            printContent.append(AppUtils.padString("Salesman Cd:",13, 'R') + AppUtils.padString(SalesmanSession.getSalesmanCode(), 40, 'R') + newline);

            printContent.append(AppUtils.replicateSpaces("*",61) + newline);

            // copyCount is a static counter on PrintTransaction; any value above zero switches the
            // banner to the duplicate text.
            if (PrintTransaction.copyCount > 0) {
                printContent.append(AppUtils.padString(AppUtils.replicateSpaces("--DUPLICATE COPY--", 54), 55, 'R') + newline);
            } else {
                printContent.append(AppUtils.padString(AppUtils.replicateSpaces("--ORIGINAL COPY--", 51), 55, 'R') + newline);
            }

            printContent.append(AppUtils.replicateSpaces("*", 61) + newline);


        } catch(Exception ex) {

            // Logged under the name generateCollectionHeader; rows appended before the failure
            // stay in the buffer.
            FileLogger.logException("generateCollectionHeader", ex, CollectionReport.class.getSimpleName());
        }

        return printContent;

    }


    /**
     * Appends a two-line column heading, one row per recognised payment, the received sum, one row
     * per settled invoice with a total, and then one of two fixed footers chosen by the base
     * currency format setting.
     */
    public final StringBuilder appendCollectionDetails(StringBuilder printContent, HashMap<Integer, HashMap<String, String>> collectionPayments, HashMap<String, HashMap<String, String>> checkedInvoices) {


        try {

            String comment = "";


            printContent.append(AppUtils.padString("Payment",7, 'R') + AppUtils.replicateSpaces(" ",3)+
                                AppUtils.padString("Cheque", 6, 'R') + AppUtils.replicateSpaces(" ", 7) +
                                AppUtils.padString("Cheque", 6, 'R') + AppUtils.replicateSpaces(" ", 6) +
                                AppUtils.padString("Amount", 10, 'L') + AppUtils.replicateSpaces(" ", 2) +
                                AppUtils.padString("Bank & Branch", 13, 'R') + newline);

            printContent.append(AppUtils.padString("Mode",7, 'R') + AppUtils.replicateSpaces(" ",3) +
                                AppUtils.padString("No.", 10, 'R')+ AppUtils.replicateSpaces(" ", 3) +
                                AppUtils.padString("Date", 10, 'R') + newline);

            printContent.append(AppUtils.replicateSpaces("-",61) + newline);

            // Payments are visited in HashMap key order, not the order they were added, so row
            // order follows the map's internal ordering.
            Iterator<Integer> paymentids = collectionPayments.keySet().iterator();

            // Sum of cash and cheque amounts; it is printed as the received sum and then reset and
            // reused for the invoice total.
            double totalPaidAmount = 0.00;
            while(paymentids.hasNext()) {

                HashMap<String, String> paymentType = collectionPayments.get(paymentids.next());

                // TypeCode 1 prints as CASH. The 5-wide label plus 30 spaces puts the amount at
                // column 35, which matches the heading's 7+3+6+7+6+6 characters before Amount.
                if(AppUtils.convertStringToInteger(paymentType.get("TypeCode")) == 1)  //Cash Payment
                {
                    // Double.valueOf throws on a missing or non-numeric Amount, and the catch
                    // below then ends the whole details section with the table partly written.
                    double amount = Double.valueOf(paymentType.get("Amount"));
                    totalPaidAmount +=  amount;

                    printContent.append(AppUtils.padString("CASH",5,'R') + AppUtils.replicateSpaces(" ", 30) +
                                        AppUtils.padString(AppUtils.formatDecimalValue(amount), 10, 'L') + newline);

                    comment = comment + paymentType.get("Comment");

                }
                // TypeCode 2 with indicator C prints as a current cheque, its date read with a
                // date-time pattern. An entry that matches none of the three conditions adds no
                // row and no amount.
                if(AppUtils.convertStringToInteger(paymentType.get("TypeCode")) == 2 && paymentType.get("PaymentIndicator").equals("C")) //Cheque Payment
                {
                    String chequeNo = paymentType.get("CheckNumber");
                    String chequeBank = paymentType.get("BankDetails");
                    String txtDate = AppUtils.getFormattedDate(paymentType.get("CheckDate"), new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", new Locale("en")));
                    double amount = Double.valueOf(paymentType.get("Amount"));
                    totalPaidAmount +=  amount;

                    comment = comment + paymentType.get("Comment");

                    // The 9+14+12 columns before the amount give the same 35-character offset as
                    // the CASH row and the heading, so amounts align.
                    printContent.append(AppUtils.padString("CUR CHQ",9,'R')+ AppUtils.padString(chequeNo,14, 'R') +AppUtils.padString(txtDate,12, 'R') +
                                        AppUtils.padString(AppUtils.formatDecimalValue(amount), 10, 'L') +AppUtils.replicateSpaces(" ", 2) +
                                        AppUtils.padString(chequeBank, 19, 'R') + newline);

                }
                // Indicator P prints as a post-dated cheque, and its date is read with a date-only
                // pattern rather than the date-time one used for current cheques.
                if(AppUtils.convertStringToInteger(paymentType.get("TypeCode")) == 2 && paymentType.get("PaymentIndicator").equals("P")) //Cheque Payment
                {
                    String chequeNo = paymentType.get("CheckNumber");
                    String chequeBank = paymentType.get("BankDetails");
                    String txtDate = AppUtils.getFormattedDate(paymentType.get("CheckDate"), new SimpleDateFormat("dd/MM/yyyy", new Locale("en")));
                    double amount = Double.valueOf(paymentType.get("Amount"));
                    totalPaidAmount +=  amount;

                    printContent.append(AppUtils.padString("PD CHQ",9,'R')+ AppUtils.padString(chequeNo,14, 'R') +AppUtils.padString(txtDate,12, 'R') +
                            AppUtils.padString(AppUtils.formatDecimalValue(amount), 10, 'L') +AppUtils.replicateSpaces(" ", 2) +
                            AppUtils.padString(chequeBank, 19, 'R') + newline);

                    comment = comment + " " + paymentType.get("Comment");

                }
            }

            printContent.append(AppUtils.replicateSpaces("-",61) + newline);

            // Example: cash 100.00 plus a cheque of 250.50 makes a received sum of 350.50.
            printContent.append(AppUtils.padString("Received with thanks the sum of ",33, 'R')+ AppUtils.padString(AppUtils.formatDecimalValue(totalPaidAmount),25, 'R')+  newline);

            printContent.append(AppUtils.padString("towards the following outstanding :",35, 'R')+ newline);

            printContent.append(AppUtils.replicateSpaces("-", 25) + newline + newline);

            printContent.append(AppUtils.padString("Invoice No.",20, 'R') + AppUtils.padString("Invoice Date",15, 'R') +
                                AppUtils.padString("Amount", 8, 'L') + AppUtils.padString("Paid", 8, 'L') +
                                AppUtils.padString("Unpaid", 9, 'L') + newline);


            printContent.append(AppUtils.replicateSpaces("-", 61) + newline);



            // Invoices are also visited in HashMap order, not insertion order.
            Iterator<String> invoiceIds = checkedInvoices.keySet().iterator();

            // Reset so the same variable now sums the Paid column of the invoice rows, independent
            // of the received sum already printed.
            totalPaidAmount = 0.00;
            while (invoiceIds.hasNext()) {

                HashMap<String, String> transactionInvoices = checkedInvoices.get(invoiceIds.next());

                String InvoicePrifix =  transactionInvoices.get("InvoicePrefix");


                comment = comment + " " + transactionInvoices.get("Comment");


                if(InvoicePrifix != null) {

                    if( !InvoicePrifix.equalsIgnoreCase("null")) {
                        if (!InvoicePrifix.contains("null")) {
                            if (InvoicePrifix.length() > 0) {
                            }
                        }

                    }
                }

                String invoiceNo = transactionInvoices.get("SAPNo");

                // Amount prints BalanceAmount plus PaidAmount, Paid prints PaidAmount minus
                // AlreadyPaid, and Unpaid prints BalanceAmount. Example: PaidAmount 300,
                // AlreadyPaid 100 and BalanceAmount 200 print as 500, 200 and 200.
                double originalAmount = AppUtils.convertStringToDouble(transactionInvoices.get("PaidAmount"));
                double alreadyPaid  = AppUtils.convertStringToDouble(transactionInvoices.get("AlreadyPaid"));
                double balance = AppUtils.convertStringToDouble(transactionInvoices.get("BalanceAmount"));
                String invdate = AppUtils.getFormattedDate(transactionInvoices.get("InvoiceDate"), new SimpleDateFormat("dd/MM/yyyy", new Locale("en")));

                printContent.append(AppUtils.padString(invoiceNo,20, 'R') +
                                    AppUtils.padString(invdate,8, 'L') +
                                    AppUtils.padString(AppUtils.formatDecimalValue(balance + originalAmount), 14, 'L') +
                                    AppUtils.padString(AppUtils.formatDecimalValue(originalAmount - alreadyPaid), 10, 'L') +
                                    AppUtils.padString(AppUtils.formatDecimalValue(balance), 9, 'L') + newline);

                // The TOTAL row sums the same figure shown in each Paid column, so the example
                // invoice adds 200.
                totalPaidAmount = totalPaidAmount + originalAmount - alreadyPaid;

            }

            // Short rule over the numeric columns, ahead of the total row.
            printContent.append(AppUtils.replicateSpaces(" ", 16) + AppUtils.replicateSpaces("-",37) + newline);

            printContent.append(AppUtils.replicateSpaces(" ", 22)+ AppUtils.padString("TOTAL",5, 'R') +
                                AppUtils.replicateSpaces(" ",8) + AppUtils.padString(AppUtils.formatDecimalValue(totalPaidAmount),17, 'L') + newline + newline);

            // The base currency format setting picks one of two fixed footers; any value other
            // than DITRA gets the second.
            if(LocationConfig.getBaseCurrencyFormat().equals("DITRA"))
            {
                printContent.append(newline + newline);

                printContent.append(AppUtils.padString("For SAMPLECO Wholesale Company" , 45, 'L') + newline);
                printContent.append(AppUtils.padString("A MEMBER OF PLACEHOLDER HOUSEHOLD DIVISION" , 53, 'L') + newline);
                printContent.append(AppUtils.padString("SAMPLECO P.O.BOX 1000 Sample City PHONE:+00000000000", 55, 'L') + newline);
                printContent.append(AppUtils.padString("Fax: +00000000001 info@sampleco.example sales@sampleco.example", 53, 'L') + newline);
                printContent.append(AppUtils.padString("www.sampleco.example" , 36, 'L') + newline);
            }
            else
            {
                printContent.append(newline + newline);
                printContent.append(AppUtils.replicateSpaces(" ", 20));
                printContent.append(AppUtils.padString("A MEMBER OF PLACEHOLDER BEVERAGE DIVISION" , 50, 'R'));
                printContent.append(newline);
                printContent.append(newline);
                printContent.append(AppUtils.padString("P.O.Box:2000, Sample City, Tel: +000-00000002,Fax: +000-00000003",80, 'R'));
                printContent.append(newline);
                printContent.append(AppUtils.padString("Toll-free: 800-000000000,E-Mail:info@beverages.example, www.beverages.example" , 80, 'R'));
                printContent.append(newline);
                printContent.append(newline);
                printContent.append(newline);

            }


            printContent.append(newline+newline+newline+newline+newline);

        } catch (Exception ex) {
            // Logged under generateCollectionDetails; rows written before the failure remain in
            // the returned buffer.
            FileLogger.logException("generateCollectionDetails", ex, CollectionReport.class.getSimpleName());
        }

        return printContent;
    }

}
