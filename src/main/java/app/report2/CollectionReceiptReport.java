/*
 * Builds the plain-text cash/cheque receipt for one collection, laid out in fixed-width columns
 * with CRLF line ends. generateReport writes the title and then calls appendHeader,
 * appendCollectionDetails and appendFooter in that order. The header holds the receipt number,
 * print time, customer, salesman and company blocks, all read from the session and config classes.
 * The details part has one row per settled invoice, one row per cash or cheque payment, the net
 * total in figures and in words, and the payment comment; the footer adds signature boxes and
 * terms. All steps write into one StringBuilder and return it, and each catches and logs its own
 * exceptions, so a failure keeps the text built so far and the later steps still run.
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

public class CollectionReceiptReport {

    /**
     * comment is overwritten by appendCollectionDetails from each payment row's "Comment" value,
     * so the last row visited decides what prints. It stays on the instance between calls, so a
     * call with an empty payment map keeps the previous value. newline (CRLF) ends every printed
     * line.
     */
    public String comment = "", newline = "\r\n";

    /**
     * collectionPayment holds the payment rows, settlements holds the invoice rows and doc holds
     * the document prefix and number. Any exception is logged, and whatever text was built before
     * it is returned.
     */
    public String generateReport(Context context, String machinePrefix, HashMap<Integer, HashMap<String, String>> collectionPayment, HashMap<String, HashMap<String, String>> settlements, HashMap<String, String> doc) {
        StringBuilder sbRet = new StringBuilder();
        try {
            sbRet.append((newline + AppUtils.padString(" ",17,'R') +"CASH/CHEQUE RECEIPT" +newline+newline+newline));
            sbRet = appendHeader(sbRet, doc);
            sbRet.append(newline);
            sbRet = appendCollectionDetails(sbRet, collectionPayment, settlements);
            sbRet = appendFooter(sbRet);
        } catch (Exception ex) {
            FileLogger.logException("generateCollectionReport", ex,CollectionReceiptReport.class.getSimpleName());
        }
        return sbRet.toString();
    }

    public final StringBuilder appendHeader(StringBuilder header, HashMap<String, String> doc) {
        try {
            String prefix = doc.get("DocumentPrefix"), number = doc.get("DocumentNumber");
            // The number is passed through an integer conversion and printed as that integer
            // value, not as the raw text.
            number = String.valueOf(AppUtils.convertStringToInteger(number));
            // This is the current time in the device's default date-time format, not the
            // document's own date.
            String printDate = DateFormat.getDateTimeInstance().format(new Date());

            String customerRef = CustomerSession.getCustomerCode();
            String customerName = CustomerSession.getCustomerName();
            String customerTel = CustomerSession.getPhone();

            header.append(newline);
            header.append(AppUtils.padString("Receipt Number: ",16,'R') + AppUtils.padString(prefix + "-" + number, 30, 'R') +  newline);
            header.append(AppUtils.padString("Date: ",6,'R') + AppUtils.padString(printDate, 32, 'R') +  newline);
            header.append(newline);

            header.append(AppUtils.padString("Received with thanks from: ", 46, 'R') + newline);
            header.append(AppUtils.padString(customerName, 40, 'R') + newline);
            header.append(AppUtils.padString("Code: "+customerRef, 40, 'R') + newline);
            header.append(AppUtils.padString(CustomerSession.getAddress1(), 40, 'R') + newline);
            header.append(AppUtils.padString(CustomerSession.getCity(), 40, 'R') + newline);
            header.append(AppUtils.padString("Tel: "+customerTel, 40, 'R') + newline);
            header.append(newline);

            String salesmanTel = "";
            // A null salesman phone prints as a bare "Tel:" line instead of "Tel:null".
            if(SalesmanSession.getPhone()!=null) salesmanTel = SalesmanSession.getPhone();
            header.append(AppUtils.padString("SALESMAN: " + SalesmanSession.getSalesmanName(), 40, 'R') + newline);
            header.append(AppUtils.padString("Tel:" + salesmanTel, 40, 'R') + newline + newline);


            header.append(AppUtils.padString("Received on behalf of: ", 46, 'R') + newline);
            header.append(AppUtils.padString(LocationConfig.getCompanyName(), 46, 'R') + newline);
            header.append(AppUtils.padString(LocationConfig.getAddress(), 46, 'R') + newline);
            // City and zip are padded only to their own lengths, so they share one line with two
            // spaces between them. A null city or zip throws here and ends the header at this
            // line; the catch below then logs it.
            header.append(AppUtils.padString(LocationConfig.getCity(), LocationConfig.getCity().length(), 'R') + AppUtils.padString(" ",2,'R') + AppUtils.padString(LocationConfig.getZip(), LocationConfig.getZip().length(), 'R') + newline);
            header.append(AppUtils.padString(LocationConfig.getState(), 46, 'R') + newline);
            header.append(AppUtils.padString(LocationConfig.getCountry(), 46, 'R') + newline);
            header.append(AppUtils.padString("Tel: "+LocationConfig.getPhone(), 46, 'R') + newline);
        } catch (Exception ex) {
            FileLogger.logException("generateCollectionHeader", ex,CollectionReceiptReport.class.getSimpleName());
        }
        return header;
    }

    public final StringBuilder appendCollectionDetails(StringBuilder sbDetail, HashMap<Integer, HashMap<String, String>> collectionPayment, HashMap<String, HashMap<String, String>> settlements)
    {
        try {
            // seqLength is the number of decimal places used for every amount shown and for the
            // rounding of the net total.
            int seqLength = AppStartup.getSequenceLength();
            double totalPaid = 0d;
            double totalDued = 0d;
            double due = 0d;
            String cashNumber = "", chequeDate="", bankDetails="";

            sbDetail.append(AppUtils.padString("Amount in AED", 46, 'R') + newline);
            sbDetail.append(AppUtils.repeatString("_", 51) + newline+newline);
            sbDetail.append(AppUtils.padString("Invoice No", 15, 'R') + AppUtils.spaces(1) +AppUtils.padString("Date",10,'R') + AppUtils.spaces(1) + AppUtils.padString("Due Amt", 11, 'L') + AppUtils.spaces(1) + AppUtils.padString("Rcvd Amt", 11, 'L') +newline);
            sbDetail.append(AppUtils.repeatString("_", 51));
            sbDetail.append(newline+newline);
            
            // Rows print in HashMap key order, not sorted by invoice or date.
            for (String tag : settlements.keySet()) {
                HashMap<String, String> voucher = settlements.get(tag);
                String deliveryPrefix = voucher.get("InvoicePrefix");
                // A missing, empty or "null"-containing prefix marks a payment not tied to an
                // invoice, which prints as "On-Account".
                if (deliveryPrefix == null || deliveryPrefix.equalsIgnoreCase("null") || deliveryPrefix.contains("null") || deliveryPrefix.length()==0)
                    deliveryPrefix = "On-Account";
                int deliveryNumber = AppUtils.convertStringToInteger(voucher.get("InvoiceNumber"));

                double paidAmount = AppUtils.convertStringToDouble(voucher.get("PaidAmount"));
                double paid = AppUtils.convertStringToDouble(voucher.get("AlreadyPaid"));
                double remain = AppUtils.convertStringToDouble(voucher.get("BalanceAmount"));
                // The invoice date is reformatted to dd/MM/yyyy with an English locale so it fits
                // the 10-character Date column.
                String voucherDate = AppUtils.getFormattedDateFull(voucher.get("InvoiceDate"), new SimpleDateFormat("dd/MM/yyyy", new Locale("en")), true);


                // For example, BalanceAmount 40, PaidAmount 60 and AlreadyPaid 20 give due = 40 +
                // 60 = 100 and received = 60 - 20 = 40, shown under "Due Amt" and "Rcvd Amt".
                due = remain + paidAmount;
                double received = paidAmount - paid;

                sbDetail.append(AppUtils.padString(deliveryPrefix+(deliveryNumber==0?"":"-" + deliveryNumber), 15, 'R') + AppUtils.spaces(1) + AppUtils.padString(voucherDate, 10, 'R') +AppUtils.spaces(1) + AppUtils.padString(AppUtils.formatDecimalPlaces(seqLength,due), 11, 'L') + AppUtils.spaces(1) + AppUtils.padString(AppUtils.formatDecimalPlaces(seqLength,received), 11, 'L') + newline);
                totalPaid += due;
                totalDued += received;
            }

            sbDetail.append(AppUtils.repeatString("_",51)+newline);
            sbDetail.append(AppUtils.repeatString(" ",26) +AppUtils.padString(String.valueOf(AppUtils.formatDecimalPlaces(seqLength,totalPaid)), 12, 'L') +AppUtils.spaces(2)+ AppUtils.padString(String.valueOf(AppUtils.formatDecimalPlaces(seqLength,totalDued)), 12, 'L') +newline+newline);

            sbDetail.append(AppUtils.repeatString("_", 51)+newline);

                sbDetail.append(newline);
                sbDetail.append(AppUtils.padString("Payment Details", 46, 'R') + newline);
                sbDetail.append(AppUtils.repeatString("_", 51) + newline);
                sbDetail.append(newline);

                sbDetail.append(AppUtils.padString("Pay Mode", 8, 'R') + AppUtils.spaces(2) + AppUtils.padString("Cheque no.", 13, 'R') + AppUtils.spaces(2) + AppUtils.padString("Cheque Date", 11, 'R') + AppUtils.spaces(2) + AppUtils.padString("Amount", 12, 'L') + newline);
                sbDetail.append(AppUtils.repeatString("_", 51));
                sbDetail.append(newline+newline);

                // totalPaid is reused from here on, so the net amount and the amount in words come
                // from the payment rows, not from the invoice rows.
                totalPaid = 0;

                for (Integer id : collectionPayment.keySet()) {
                    HashMap<String, String> collectionRow = collectionPayment.get(id);

                    // TypeCode 1 is printed as cash and TypeCode 2 as cheque. Rows with any other
                    // code add no line and nothing to the total, but their comment is still read.
                    if(AppUtils.convertStringToInteger(collectionRow.get("TypeCode"))==1){
                        // Double.valueOf throws on a null or non-numeric Amount. The catch then
                        // returns the text built so far, which has no net total, words or comment.
                        due = Double.valueOf(collectionRow.get("Amount"));
                        sbDetail.append(AppUtils.padString("CASH",8,'R') + AppUtils.spaces(29) + AppUtils.padString(String.valueOf(AppUtils.formatDecimalPlaces(seqLength,due)),12,'L')+newline);
                        totalPaid += due;
                    }

                    if(AppUtils.convertStringToInteger(collectionRow.get("TypeCode"))==2) {
                        cashNumber = collectionRow.get("CheckNumber");
                        bankDetails = collectionRow.get("BankDetails");
                        // The cheque date is reformatted to dd/MM/yyyy, and the bank details go on
                        // their own line below the cheque row.
                        chequeDate = AppUtils.getFormattedDateFull(collectionRow.get("CheckDate"), new SimpleDateFormat("dd/MM/yyyy", new Locale("en")), true);
                        due = Double.valueOf(collectionRow.get("Amount"));
                        totalPaid += due;

                        sbDetail.append(AppUtils.padString("Cheque",8,'R') + AppUtils.spaces(2) + AppUtils.padString(cashNumber,13,'R') + AppUtils.spaces(2) + AppUtils.padString(chequeDate,11,'R') + AppUtils.spaces(2) + AppUtils.padString(String.valueOf(AppUtils.formatDecimalPlaces(seqLength,due)),12,'L')+newline + AppUtils.padString(bankDetails,46,'R')+newline);
                    }

                    comment = collectionRow.get("Comment");
                }

                sbDetail.append(AppUtils.repeatString("_",51)+newline);




                sbDetail.append(newline);

                // For example, with seqLength 2 and a total of 125.75, wholeNumber is 125, the
                // fraction is 0.75 and decimalPart is 75, giving toWords(125) + " Dirhams and " +
                // toWords(75) + " Fils Only".
                double roundedTotal = AppUtils.getRoundedValue(totalPaid, seqLength);
                int wholeNumber = (int) Math.floor(roundedTotal);
                double fraction = roundedTotal - Math.floor(roundedTotal);
                fraction = AppUtils.roundDecimal(fraction, seqLength);
                // movePointRight(2) always takes two fils digits whatever seqLength is, and
                // intValue truncates, so with three places 0.125 gives 12.
                int decimalPart = BigDecimal.valueOf(fraction).movePointRight(2).intValue();
                String wordTotal = (NumberWords.toWords(wholeNumber) + " Dirhams and " + NumberWords.toWords(decimalPart) + " Fils Only");

                sbDetail.append(AppUtils.padString("NET AMOUNT PAID:",18,'R') + AppUtils.padString(String.valueOf(AppUtils.formatDecimalPlaces(seqLength,totalPaid)),15,'R')+ newline);
                sbDetail.append(newline);
                sbDetail.append(AppUtils.padString("Amount in Words: ",46,'R')+newline);
                // The words are wrapped at 46 characters because long totals run past one printed
                // line.
                sbDetail.append(AppUtils.wrapText(wordTotal,46)+newline);
                sbDetail.append(AppUtils.repeatString("_", 51) + newline);

            // The comment prints only when it is non-null, not the text "null" and not blank. Each
            // "\n"-separated line of it is wrapped to 46 characters on its own.
            if(comment != null && !comment.trim().equalsIgnoreCase("null") && !comment.trim().equals("") && comment.length()>0) {
                String[] arrComment = AppUtils.splitString(comment, "\n");
                for (String c : arrComment) {
                    sbDetail.append(AppUtils.wrapText(c, 46) + newline);
                }
            }

            return sbDetail;
        } catch (Exception ex) {
            FileLogger.logException("generateCollectionDetails", ex,CollectionReceiptReport.class.getSimpleName());
            return  sbDetail;
        }
    }

    public final StringBuilder appendFooter(StringBuilder payFooter)
    {
        try {
            payFooter.append(newline + AppUtils.padString("CUSTOMER SIGNATURE",18,'R') + AppUtils.spaces(12) + AppUtils.padString("SALESMAN SIGNATURE",18,'R') + newline);
            payFooter.append(AppUtils.repeatString("_",51) + newline);

            // These five identical rows draw a vertical bar between the customer and salesman
            // signature areas, giving room to sign.
            payFooter.append(AppUtils.padString(" ",25,'R') + AppUtils.padString("|", 10, 'R') + newline);
            payFooter.append(AppUtils.padString(" ",25,'R') + AppUtils.padString("|", 10, 'R') + newline);
            payFooter.append(AppUtils.padString(" ",25,'R') + AppUtils.padString("|", 10, 'R') + newline);
            payFooter.append(AppUtils.padString(" ",25,'R') + AppUtils.padString("|", 10, 'R') + newline);
            payFooter.append(AppUtils.padString(" ",25,'R') + AppUtils.padString("|", 10, 'R') + newline);

            payFooter.append(AppUtils.repeatString("_",51) + newline);
            payFooter.append(newline+newline);
            payFooter.append(AppUtils.repeatString("_",51)+ newline+newline);

            // The terms lines are padded to 46 characters, the same width as the other text
            // blocks.
            payFooter.append(AppUtils.padString("1.Official receipt is mandatory for payments.", 46,'R') + newline);
            payFooter.append(AppUtils.padString("2.Cheques are subjected to realization.",46 , 'R')+newline+newline);
            payFooter.append(AppUtils.padString(" ",20,'R'));
            payFooter.append(AppUtils.padString("Thank You", 10, 'R'));
            payFooter.append(newline+newline+newline+newline);

        } catch (Exception ex) {
            FileLogger.logException("generateFootersDetails", ex,CollectionReceiptReport.class.getSimpleName());
        }

        return payFooter;
    }
}
