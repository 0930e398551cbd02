/*
 * Builds a plain-text collection receipt laid out for a 64-column printout, with every line break
 * taken from lineSeparator. buildReport stores the context, then appendReceiptHeader writes the
 * branch, customer, route, salesman, division and receipt number. After that,
 * appendCollectionDetails writes the payment lines, an invoice allocation table, any gathered
 * comment, the order message and signature lines. Both append methods use the context field for
 * database lookups, so it must be set before they run. Each stage catches and logs its own
 * exceptions and returns the text appended so far, so a failure produces a shortened receipt
 * instead of an error.
 */
package app.report2;

import android.content.Context;

import app.data.AppStartup;
import app.data.CustomerSession;
import app.data.DbCommon;
import app.data.LocationConfig;
import app.data.RouteConfig;
import app.data.SalesmanSession;
import app.util.AppUtils;
import app.util.FileLogger;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;

public class CollectionReportBuilder {
    /**
     * Used for every line break in the receipt; it is public and non-final, so changing it changes
     * all output.
     */
    public String lineSeparator = "\r\n";

    /**
     * Set by buildReport and read by the DbCommon lookups for the division description and order
     * message; it stays null if the append methods are called on their own.
     */
    public Context context;

    /**
     * Appends the payment section, a "received with thanks" total, the per-invoice allocation
     * table, optional comments, the order message and the signature lines to sb, and returns the
     * same builder.
     */
    public final StringBuilder appendCollectionDetails(StringBuilder sb, HashMap<Integer, HashMap<String, String>> paymentList, HashMap<String, HashMap<String, String>> _listInvoice)
    {
        try
        {
            //Print header
            sb.append(AppUtils.padString("Payment",7,'R') + AppUtils.repeatString(" ",3) + AppUtils.padString("Cheque",10,'R') + AppUtils.repeatString(" ",4) + AppUtils.padString("Date",10,'R') + AppUtils.repeatString(" ",4) + AppUtils.padString("Amount",9,'R') + AppUtils.padString("Bank & Branch",20,'R') + lineSeparator);
            sb.append(AppUtils.repeatString("-",64) + lineSeparator);

            // Collects the Comment values of payments and invoices; it is checked and printed
            // after the invoice table.
            String comment = "";

            // Rounded to AppStartup.getSequenceLength() decimals after each addition, so the
            // printed total matches the sum of the rounded lines shown.
            double _totalPayment_Amt = 0;
            StringBuilder sbTemp = null;
            double paymentAmount;
            // Rows print in HashMap key iteration order, not in the order the payments were added.
            for (Integer i : paymentList.keySet())
            {
                HashMap<String, String> _dicPayment = paymentList.get(i);

                // The three checks are independent ifs; a payment whose TypeCode or
                // PaymentIndicator matches none of them adds nothing to the output or the total.
                if (AppUtils.convertStringToInteger(_dicPayment.get("TypeCode")) == 1) //cash
                {
                    // Double.valueOf throws on a null or non-numeric Amount, which ends the whole
                    // details section through the catch below.
                    paymentAmount = AppUtils.roundDecimal(Double.valueOf(_dicPayment.get("Amount")), AppStartup.getSequenceLength());
                    _totalPayment_Amt = AppUtils.roundDecimal(_totalPayment_Amt + paymentAmount, AppStartup.getSequenceLength());
                    sbTemp = new StringBuilder();
                    sbTemp.append(AppUtils.padString("CASH", 10, 'R') + AppUtils.repeatString(" ", 24) + AppUtils.padString(String.valueOf(paymentAmount), 10, 'L'));
                    sbTemp.append(lineSeparator);
                    sb.append(sbTemp.toString());
                    // Cash and current-cheque comments are appended with no space, while
                    // post-dated cheque and invoice comments get a leading space.
                    comment += _dicPayment.get("Comment");
                }
                // A TypeCode 2 row with no PaymentIndicator throws here, and the rest of the
                // section is skipped.
                if (AppUtils.convertStringToInteger(_dicPayment.get("TypeCode")) == 2 && _dicPayment.get("PaymentIndicator").equals("C"))//Current Cheque
                {
                    String chequeNumber = _dicPayment.get("CheckNumber");
                    String chequeBank = _dicPayment.get("BankDetails");
                    // Current cheques print the date with its time in an 11-wide column, while
                    // post-dated cheques print only the date in 10 columns.
                    String chequeDate = AppUtils.getFormattedDate(_dicPayment.get("CheckDate"),  new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", new Locale("en")));
                    paymentAmount = AppUtils.roundDecimal(Double.valueOf(_dicPayment.get("Amount")), AppStartup.getSequenceLength());

                    _totalPayment_Amt = AppUtils.roundDecimal(_totalPayment_Amt + paymentAmount, AppStartup.getSequenceLength());

                    comment += _dicPayment.get("Comment");
                    sb.append(AppUtils.padString("CUR CHQ", 10, 'R') + AppUtils.padString(chequeNumber, 13, 'R') + AppUtils.padString(chequeDate, 11, 'R') + AppUtils.padString(String.valueOf(paymentAmount), 10, 'L') + AppUtils.repeatString(" ", 3) + AppUtils.padString(chequeBank, 30, 'R') + lineSeparator);
                }
                if (AppUtils.convertStringToInteger(_dicPayment.get("TypeCode")) == 2 && _dicPayment.get("PaymentIndicator").equals("P"))//Post_Dated Cheque
                {
                    String chequeNumber = _dicPayment.get("CheckNumber");
                    String chequeBank = _dicPayment.get("BankDetails");
                    String chequeDate = AppUtils.getFormattedDate(_dicPayment.get("CheckDate"), new SimpleDateFormat("dd/MM/yyyy", new Locale("en")));
                    paymentAmount = AppUtils.roundDecimal(Double.valueOf(_dicPayment.get("Amount")), AppStartup.getSequenceLength());

                    _totalPayment_Amt = AppUtils.roundDecimal(_totalPayment_Amt + paymentAmount, AppStartup.getSequenceLength());

                    sb.append(AppUtils.padString("PD CHQ", 10, 'R') + AppUtils.padString(chequeNumber, 13, 'R') + AppUtils.padString(chequeDate, 10, 'R') + AppUtils.padString(String.valueOf(paymentAmount), 10, 'L') + AppUtils.repeatString(" ", 3) + AppUtils.padString(chequeBank, 30, 'R') + lineSeparator);
                    comment += " " + _dicPayment.get("Comment");
                }
            }
            sb.append(AppUtils.repeatString("-", 64) + lineSeparator);
            // Prints the rounded sum of every cash and cheque amount written above.
            sb.append(AppUtils.padString("Received with thanks the sum of ", 32,'R') + AppUtils.padString(String.valueOf(_totalPayment_Amt), 35,'R') + lineSeparator);
            sb.append(AppUtils.padString("towards the following outstanding :",40,'R') + lineSeparator);
            sb.append(AppUtils.repeatString("-",35) + lineSeparator + lineSeparator);

            //Print Column Headers For Invoices
            sb.append(AppUtils.padString("Invoice No.",14,'R') + AppUtils.padString("Invoice Date",15,'R') +

                AppUtils.padString("Amount",8,'L') + AppUtils.padString("Paid",12,'L') +AppUtils.padString("Unpaid",12,'L') + lineSeparator);

            sb.append(AppUtils.repeatString("-",64) + lineSeparator);

            double sumPaidAmount = 0;
            // Like payments, invoices print in HashMap iteration order of their UID keys.
            for (String InvoiceUID : _listInvoice.keySet())
            {
                HashMap<String, String> _mapInvoice = _listInvoice.get(InvoiceUID);

                String invoicePrefix = _mapInvoice.get("InvoicePrefix");

                comment += " " + _mapInvoice.get("Comment");
                // A missing prefix, or one containing the text "null", is shown as "On-Account".
                if (invoicePrefix == null || invoicePrefix.equalsIgnoreCase("null") || invoicePrefix.contains("null") ||  invoicePrefix.length() == 0)
                    invoicePrefix = "On-Account";
                int txtInvoiceNo = AppUtils.convertStringToInteger(_mapInvoice.get("InvoiceNumber"));

                // Example: prefix "INV" with number 15 gives "INV-15"; number 0 gives only the
                // prefix, so an invoice with no prefix and no number prints "On-Account".
                invoicePrefix = invoicePrefix + ((txtInvoiceNo == 0) ? "" : "-" + txtInvoiceNo);

                // PaidAmount is treated as the total paid including this receipt, and AlreadyPaid
                // as what was paid before it, so their difference is the amount settled now.
                double alreadyPaidAmount = AppUtils.convertStringToDouble(_mapInvoice.get("PaidAmount"));
                double alreadyPaid = AppUtils.convertStringToDouble(_mapInvoice.get("AlreadyPaid"));
                double balance_Amt = AppUtils.convertStringToDouble(_mapInvoice.get("BalanceAmount"));

                String txtInvoiceDate = AppUtils.getFormattedDate(_mapInvoice.get("InvoiceDate"), new SimpleDateFormat("dd/MM/yyyy", new Locale("en")));

                //Calculate values & Display
                double invoiceAmount = AppUtils.roundDecimal(balance_Amt + alreadyPaidAmount, AppStartup.getSequenceLength());

                double paidNow = AppUtils.roundDecimal(alreadyPaidAmount - alreadyPaid, AppStartup.getSequenceLength());

                double unpaidAmount = AppUtils.roundDecimal(balance_Amt, AppStartup.getSequenceLength());

                sb.append(AppUtils.padString(invoicePrefix,14,'R') + AppUtils.padString(txtInvoiceDate,11,'R') +
                    AppUtils.padString(String.valueOf(invoiceAmount),12,'L') + AppUtils.padString(String.valueOf(paidNow),12,'L') + AppUtils.padString(String.valueOf(unpaidAmount),12,'L') + lineSeparator);

                // Only the paid-now column is totalled, rounding after each invoice just like the
                // payment total.
                sumPaidAmount = AppUtils.roundDecimal(sumPaidAmount + alreadyPaidAmount - alreadyPaid, AppStartup.getSequenceLength());
            }

            sb.append(AppUtils.repeatString(" ",14) + AppUtils.repeatString("-",50) + lineSeparator);
            sb.append(AppUtils.repeatString(" ",21) + AppUtils.padString("TOTAL",5,'R') + AppUtils.repeatString(" ",11) +
                AppUtils.padString(String.valueOf(sumPaidAmount),12,'L') + lineSeparator + lineSeparator);

            // If any single Comment was missing, its "null" text is concatenated in, and this
            // check then drops the whole comment block.
            if(comment != null && !comment.equalsIgnoreCase("null") && !comment.contains("null") && comment.length() > 0)
            {
                String commentWithNewLine;
                // The comment is split only once at 64 characters; a longer remainder stays on one
                // line, for example 150 characters become lines of 64 and 86.
                if(comment.length() > 64)
                {
                    String firstLine = comment.substring(0,64);
                    String secondLine = comment.substring(64);
                    commentWithNewLine = firstLine + lineSeparator + secondLine;
                }
                else
                    commentWithNewLine = comment + lineSeparator;

                sb.append(AppUtils.repeatString("-",64) + lineSeparator + commentWithNewLine + lineSeparator);
            }

            //Print order message
            sb.append(AppUtils.repeatString("-",64) + lineSeparator + DbCommon.getOrderMessageText(context) + lineSeparator);

            sb.append(AppUtils.padString("CUSTOMER SIGN:",14,'R') + AppUtils.repeatString("_",25) + lineSeparator + lineSeparator +
                AppUtils.padString("SALESMAN SIGN:",14,'R') + AppUtils.repeatString("_",25) + lineSeparator);

            // A blank padded line plus extra line breaks leave space after the signatures at the
            // end of the printout.
            sb.append(AppUtils.repeatString(" ",64) + lineSeparator + lineSeparator + lineSeparator + lineSeparator);
        }
        catch(Exception ex)
        {
            // Logs the failure and still returns sb, holding whatever was appended before the
            // exception.
            FileLogger.logException("generateCollectionDetails", ex, CollectionReportBuilder.class.getSimpleName());
        }
        return sb;
    }

    /**
     * Appends the receipt title block, mostly from static session and configuration values, and
     * only the date, receipt number and division come from _mapDocument.
     */
    public final StringBuilder appendReceiptHeader(StringBuilder sb, HashMap<String, String> _mapDocument)
    {
        try
        {
            // Customer details come from CustomerSession, so the session must hold the customer
            // this receipt belongs to.
            String custCode = CustomerSession.getCustomerCode();
            String custName = CustomerSession.getCustomerName();

            String txtDate = AppUtils.getFormattedDate(_mapDocument.get("TransactionDateTime"), new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", new Locale("en")));
            String txtVchrNo = _mapDocument.get("DocumentPrefix");
            // Printed later as DocumentPrefix-DocumentNumber, for example "RC-42"; an unparseable
            // number prints through convertStringToInteger's result.
            int txtVchrDocNo = AppUtils.convertStringToInteger(_mapDocument.get("DocumentNumber"));

            int divisionID = AppUtils.convertStringToInteger(_mapDocument.get("DivisionID"));
            // Needs the context field, which buildReport assigns before calling this method.
            String divisionDescription = DbCommon.getDivisionDescription(context, divisionID);

            sb.append(AppUtils.repeatString("-",64) + lineSeparator + AppUtils.repeatString(" ",28) + "RECEIPT" + lineSeparator + AppUtils.padString("BRANCH: " + LocationConfig.getBranchName(),40,'R') +  lineSeparator + AppUtils.padString("PHONE: " + LocationConfig.getPhoneNumber(),40,'R') + lineSeparator + AppUtils.repeatString("-",64) + lineSeparator);

            sb.append(AppUtils.padString("CUSTOMER: ",10,'R') + AppUtils.padString(custCode + " - " + custName,50,'R') + lineSeparator);

            sb.append(AppUtils.padString("TEL     : ",10,'R') + AppUtils.padString(CustomerSession.getPhone(), 40, 'R') + lineSeparator + AppUtils.padString("CONTACT NAME : " + CustomerSession.getContactPerson(), 40, 'R') + lineSeparator);

            sb.append(AppUtils.padString("ADDRESS : ",10,'R') + AppUtils.padString(CustomerSession.getAddress1(), 50, 'R') + lineSeparator);

            sb.append(AppUtils.repeatString(" ",10) + AppUtils.padString( (CustomerSession.getAddress2() + CustomerSession.getAddress3()), 70, 'R') + lineSeparator + AppUtils.repeatString("-",64) + lineSeparator);

            sb.append(AppUtils.padString("ROUTE NO: ",10,'R') + AppUtils.padString(RouteConfig.getRouteCode(), 40, 'R') + lineSeparator +  AppUtils.padString("SALESMAN: ",10,'R') + AppUtils.padString(SalesmanSession.getSalesmanCode() + " - " + SalesmanSession.getSalesmanName(), 40, 'R') + lineSeparator + AppUtils.padString("DIVISION: " + divisionDescription,40,'R') + lineSeparator);

            sb.append(AppUtils.padString("RECEIPT NO: ",12,'R') + AppUtils.padString(txtVchrNo + "-" + txtVchrDocNo, 40, 'R') + lineSeparator + AppUtils.padString("DATE: " + txtDate, 40, 'R') + lineSeparator);

            // This closing rule has no line break; buildReport adds it right after this call
            // returns.
            sb.append(AppUtils.repeatString("-",64));
        }
        catch(Exception ex)
        {
            FileLogger.logException("generateCollectionHeader", ex, CollectionReportBuilder.class.getSimpleName());
        }
        return sb;
    }

    /**
     * Entry point: builds a new receipt and returns it as a string; headerText is not used in the
     * output.
     */
    public String buildReport(Context context, String headerText, HashMap<Integer, HashMap<String, String>> listPayment,
                              HashMap<String, HashMap<String, String>> listInvoice, HashMap<String, String> _mapCollection_Header)
    {
        StringBuilder sb = new StringBuilder();
        try
        {
            // Must come before both append calls, because their database lookups read this field.
            this.context = context;

            //Appending header part
            sb = appendReceiptHeader(sb, _mapCollection_Header);
            sb.append(lineSeparator);

            //Appending detail part
            sb = appendCollectionDetails(sb, listPayment, listInvoice);

        }
        catch(Exception e)
        {
            FileLogger.logException("generateCollectionReport", e,  CollectionReportBuilder.class.getSimpleName());
        }

        // Returns the accumulated text, which can be partial or empty if an exception was logged
        // along the way.
        return sb.toString();
    }
}
