/*
 * Renders one A4 collection receipt, or an allocation note, onto a single PDF page and writes it
 * to a prepared file. generatePdf sets up the paints and fonts and checks the first payment to
 * decide whether the document is an allocation note. It then calls writeHeader and writeDetails,
 * in that order, on the same page canvas. Both writers share the canvas, the paints and the
 * vertical cursor startY, which each drawn row advances through newLine or newLines, so the
 * details begin where the header stops. Each of the three methods logs and swallows its own
 * exceptions, so a failure part way leaves only the rows drawn so far.
 */
package app.report2;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.pdf.PdfDocument;

import app.data.AppStartup;
import app.data.CustomerSession;
import app.data.DbCreditControl;
import app.data.LocationConfig;
import app.data.RouteConfig;
import app.data.SalesmanSession;
import app.util.AppUtils;
import app.util.FileLogger;

import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * Holds the state of one document in public fields. generatePdf switches title, paymentType and
 * allocationMode to allocation values, and no method in this class sets them back, so a later call
 * on the same instance keeps them.
 */
public class CollectionReportWriter {

    /**
     * Built-in letterhead lines, which writeHeader draws only when the location text is blank;
     * otherwise companyName is overwritten with the division description.
     */
    public String companyName = "ACME TRADING CO";
    public String poBoxAddress = "PO Box: 1234, PH: 00-1234567, Fax:00-1234568";
    public String registeredOffice = "Reg off : PO Box 5678, PH 00-7654321 Fax :00-7654322/7654323";
    public String city = "Example City";

    /**
     * Receipt defaults. writeDetails prints paymentType beside cash lines and compares it with
     * ALLOC to choose how the Paid column is computed.
     */
    public String title = "RECEIPT VOUCHER";
    public String paymentType = "CASH";
    /**
     * Set to true only when generatePdf finds a zero first payment; writeDetails then orders the
     * invoice rows by paid amount.
     */
    public boolean allocationMode = false;

    /**
     * Compares the second row's paid amount with the first's, so a sort with it puts larger
     * amounts first: 50, 200, 10 sorts to 200, 50, 10. Double.parseDouble throws on a null or
     * non-numeric value, and that ends writeDetails through its catch.
     */
    public class PaidAmountComparator implements Comparator<InvoiceRow> {
        @Override
        public int compare(InvoiceRow invoiceRow1, InvoiceRow invoiceRow2) {
            return Double.compare(Double.parseDouble(invoiceRow2.getPaidAmount()), Double.parseDouble(invoiceRow1.getPaidAmount()));
        }
    }

    /**
     * One invoice line copied from the invoice map so the rows can be sorted; amounts and dates
     * stay raw strings and are converted only when drawn.
     */
    public class InvoiceRow {

        public String invoicePrefix;
        public String balanceAmount;
        public String alreadyPaid;
        public String paidAmount;
        public String invoiceNumber;
        public String invoiceDate;

        public InvoiceRow() {
        }

        public String getAlreadyPaid() {
            return alreadyPaid;
        }

        public String getBalanceAmount() {
            return balanceAmount;
        }

        public String getInvoiceDate() {
            return invoiceDate;
        }

        public String getInvoiceNumber() {
            return invoiceNumber;
        }

        public String getInvoicePrefix() {
            return invoicePrefix;
        }

        public String getPaidAmount() {
            return paidAmount;
        }

        public void setInvoiceKey(String key) { }

        public void setAlreadyPaid(String alreadyPaid) {
            this.alreadyPaid = alreadyPaid;
        }

        public void setBalanceAmount(String balanceAmount) {
            this.balanceAmount = balanceAmount;
        }

        public void setInvoiceDate(String invoiceDate) {
            this.invoiceDate = invoiceDate;
        }

        public void setInvoiceNumber(String invoiceNumber) {
            this.invoiceNumber = invoiceNumber;
        }

        public void setInvoicePrefix(String invoicePrefix) {
            this.invoicePrefix = invoicePrefix;
        }

        public void setPaidAmount(String paidAmount) {
            this.paidAmount = paidAmount;
        }

        public void setTotalInvoiceAmount(String totalInvoiceAmount) { }
    }

    /**
     * txtPaint draws values and headings, labelPaint draws labels, and startY is the baseline of
     * the next text row in page points.
     */
    public Paint txtPaint = new Paint();
    public float lineGap2 = 15;
    public float startY = 0;
    public Paint labelPaint = new Paint();
    public PdfDocument document;
    public Canvas canvas;
    public Typeface typeface2;
    public Typeface typeface4;

    /**
     * Moves the cursor down one row; every drawText after it uses the new startY.
     */
    public final void newLine() {
        startY += lineGap2;
    }

    /**
     * Moves down several rows at once: newLines(5) from 0 puts the baseline at 75.
     */
    public final void newLines(int linecount) {
        startY += lineGap2 * linecount;
    }

    /**
     * Draws the payment table, the invoice table, the total, the signature labels and a generation
     * stamp, starting at the current startY. It needs canvas and both typefaces set by generatePdf
     * and txtPaint left-aligned by writeHeader; bold typeface4 is used for column headings and
     * regular typeface2 for rows.
     */
    public final void writeDetails(HashMap<Integer, HashMap<String, String>> paymentItems, HashMap<String, HashMap<String, String>> invoiceItems) {

        try {
            txtPaint.setTypeface(typeface4);
            canvas.drawText("Payment", 20, startY, txtPaint);
            canvas.drawText("Cheque", 90, startY, txtPaint);
            canvas.drawText("Cheque", 150, startY, txtPaint);
            canvas.drawText("Amount", 250, startY, txtPaint);
            canvas.drawText("Bank & Branch", 360, startY, txtPaint);
            newLine();
            canvas.drawText("Mode", 20, startY, txtPaint);
            canvas.drawText("No.", 90, startY, txtPaint);
            canvas.drawText("Date", 150, startY, txtPaint);
            newLine();
            txtPaint.setTypeface(typeface2);
            canvas.drawText(AppUtils.repeatString("-", 185), 20, startY, txtPaint);
            newLine();

            // Each payment is drawn according to its TypeCode, and codes other than 1 and 2 draw
            // nothing and leave the cursor unmoved. Rows appear in the map's iteration order.
            Iterator<Integer> iterator = paymentItems.keySet().iterator();
            while (iterator.hasNext()) {

                Integer key = iterator.next();
                HashMap<String, String> item = paymentItems.get(key);

                // type code 1: cash
                if (AppUtils.convertStringToInteger(item.get("TypeCode")) == 1) {

                    // A missing or non-numeric amount reads as 0, as in generatePdf, so the rest of
                    // the details are still drawn.
                    double amount = AppUtils.convertStringToDouble(item.get("Amount"));
                    canvas.drawText(paymentType, 20, startY, txtPaint);
                    canvas.drawText(String.valueOf(AppUtils.formatDecimalPlaces(AppStartup.getSequenceLength(), amount)), 250, startY, txtPaint);
                    newLine();
                }

                // type code 2: cheque
                if (AppUtils.convertStringToInteger(item.get("TypeCode")) == 2) {

                    String chequeNo = AppUtils.nullToEmpty(item.get("CheckNumber"));
                    String bankDetails = AppUtils.nullToEmpty(item.get("BankDetails"));
                    String chequeDate = AppUtils.nullToEmpty(item.get("CheckDate"));
                    // The cheque date is formatted day/month/year with an English locale, so
                    // digits and field order do not depend on the device locale.
                    chequeDate = AppUtils.getFormattedDateFull(chequeDate, new SimpleDateFormat("dd/MM/yyyy", new Locale("en")), true);
                    double amount = AppUtils.convertStringToDouble(item.get("Amount"));
                    canvas.drawText("Cheque", 20, startY, txtPaint);
                    canvas.drawText(chequeNo, 90, startY, txtPaint);
                    canvas.drawText(chequeDate, 150, startY, txtPaint);
                    canvas.drawText(String.valueOf(AppUtils.formatDecimalPlaces(AppStartup.getSequenceLength(), amount)), 250, startY, txtPaint);
                    canvas.drawText(bankDetails, 360, startY, txtPaint);
                    newLine();
                }
            }

            canvas.drawText(AppUtils.repeatString("-", 185), 20, startY, txtPaint);
            newLines(2);
            canvas.drawText("towards the following outstanding :", 20, startY, txtPaint);
            newLines(2);

            txtPaint.setTypeface(typeface4);
            canvas.drawText("Sr", 20, startY, txtPaint);
            canvas.drawText("Doc No.", 90, startY, txtPaint);
            canvas.drawText("Doc Date.", 150, startY, txtPaint);
            canvas.drawText("Amount", 250, startY, txtPaint);
            canvas.drawText("Paid", 360, startY, txtPaint);
            canvas.drawText("Balance", 410, startY, txtPaint);
            newLine();
            txtPaint.setTypeface(typeface2);
            canvas.drawText(AppUtils.repeatString("-", 185), 20, startY, txtPaint);
            newLine();

            List<InvoiceRow> invoiceRows  = new ArrayList<>();
            for (String key : invoiceItems.keySet()) {
                HashMap<String, String> aItem = invoiceItems.get(key);
                InvoiceRow rowItem = new InvoiceRow();
                rowItem.setInvoiceKey(key);
                rowItem.setInvoicePrefix(aItem.get("InvoicePrefix"));
                rowItem.setBalanceAmount(aItem.get("BalanceAmount"));
                rowItem.setAlreadyPaid(aItem.get("AlreadyPaid"));
                rowItem.setPaidAmount(aItem.get("PaidAmount"));
                rowItem.setInvoiceNumber(aItem.get("InvoiceNumber"));
                rowItem.setInvoiceDate(aItem.get("InvoiceDate"));
                rowItem.setTotalInvoiceAmount(aItem.get("TotalInvoiceAmount"));
                invoiceRows.add(rowItem);
            }

            // Sorting with PaidAmountComparator puts larger paid amounts first, and the reverse
            // then makes the order ascending: 200, 50, 10 becomes 10, 50, 200. Outside allocation
            // mode the rows keep the invoice map's iteration order.
            if (allocationMode) {

                Collections.sort(invoiceRows, new PaidAmountComparator());
                Collections.reverse(invoiceRows);
            }

            // i is the printed serial number starting at 1; total sums the Paid column as drawn.
            int i = 0;
            double total = 0.0;

            for (int j = 0; j < invoiceRows.size(); j++) {

                i++;
                InvoiceRow aItem = invoiceRows.get(j);
                String invPrefix = aItem.getInvoicePrefix();

                // A prefix that is null, empty or contains the text null is printed as On-Account.
                if (invPrefix == null || invPrefix.equalsIgnoreCase("null") || invPrefix.contains("null")  || invPrefix.length() == 0) {

                    invPrefix = "On-Account";
                }

                int invNo = AppUtils.convertStringToInteger(aItem.getInvoiceNumber());
                // An invoice number of 0 drops the suffix: prefix INV with number 42 gives INV-42,
                // and with 0 gives just INV.
                String documentNo = invPrefix + (invNo == 0 ? "" : "-" + invNo);
                double amtPaid = AppUtils.convertStringToDouble(aItem.getPaidAmount());
                double balance = AppUtils.convertStringToDouble(aItem.getBalanceAmount());

                // outside allocation mode, the amount already paid is subtracted
                if (!paymentType.equalsIgnoreCase("ALLOC")) {
                    // For a receipt the Paid column shows only this payment's share, so 150 paid
                    // with 50 already paid prints 100. The check uses paymentType, so with ALLOC
                    // the stored paid amount prints unchanged.
                    double alreadyPaid = AppUtils.convertStringToDouble(aItem.getAlreadyPaid());
                    amtPaid = amtPaid - alreadyPaid;
                }

                // The Amount column is the absolute paid value plus the balance: paid 100 and
                // balance 200 show 300, and paid -100 also shows 300 while Paid shows -100.
                double absPaid = Math.abs(amtPaid);
                String docDate = aItem.getInvoiceDate();
                docDate = AppUtils.getFormattedDateFull(docDate, new SimpleDateFormat("dd/MM/yyyy", new Locale("en")), true);

                canvas.drawText(String.valueOf(i), 20, startY, txtPaint);
                canvas.drawText(documentNo, 90, startY, txtPaint);
                canvas.drawText(docDate, 150, startY, txtPaint);
                canvas.drawText(String.valueOf(AppUtils.formatDecimalPlaces(AppStartup.getSequenceLength(), absPaid +  balance)), 250, startY, txtPaint);
                canvas.drawText(String.valueOf(AppUtils.formatDecimalPlaces(AppStartup.getSequenceLength(), amtPaid)), 360, startY, txtPaint);
                canvas.drawText(String.valueOf(AppUtils.formatDecimalPlaces(AppStartup.getSequenceLength(), balance)), 410, startY, txtPaint);
                newLine();
                // The total adds the signed paid value, not absPaid, so it matches the Paid
                // column.
                total = total + amtPaid;
            }

            // An 80-dash rule starting at x 150 sits under the amount columns before the total
            // row.
            canvas.drawText(AppUtils.repeatString("-", 80), 150, startY, txtPaint);
            newLine();
            canvas.drawText("Total", 150, startY, txtPaint);
            canvas.drawText(AppUtils.formatDecimalPlaces(AppStartup.getSequenceLength(), total), 360, startY, txtPaint);
            newLines(5);
            canvas.drawText("Salesman Signature", 20, startY, txtPaint);
            // Customer Signature uses the right-aligned labelPaint, so its text ends at x 550
            // instead of starting there.
            canvas.drawText("Customer Signature", 550, startY, labelPaint);
            newLines(2);

            // The stamp shows the device clock at drawing time.
            String todayDate = AppUtils.formatCurrentDate("dd/MM/yyyy");
            String todayTime = AppUtils.formatCurrentDate("HH:mm aa");
            canvas.drawText("Computer generated document on " + todayDate + " at " + todayTime, 20, startY, txtPaint);
            newLines(4);

        } catch (Exception ex) {
            FileLogger.logException("generateCollectionDetails", ex, CollectionReportWriter.class.getSimpleName());
        }
    }

    /**
     * Draws the letterhead and title centred at x 297, the middle of the 595-point page, then the
     * receipt, date, salesman, route and customer rows. Each label is right-aligned to end at x
     * 110 and its value starts at x 120. It reads the session and configuration holders directly
     * and leaves txtPaint left-aligned for writeDetails.
     */
    public final void writeHeader(HashMap<String, String> header) {

        try {
            // The receipt number prints as prefix-number, so prefix RC with number 17 gives RC-17.
            String refDoc = header.get("DocumentPrefix");
            int refNo = AppUtils.convertStringToInteger(header.get("DocumentNumber"));
            CustomerSession.getCustomerCode();
            CustomerSession.getCustomerName();
            CustomerSession.getPhone();
            String dateTime = AppUtils.formatCurrentDate("dd/MM/yyyy hh:mm:ss");

            // Centre alignment is used only for the letterhead and is switched back to left below;
            // if drawing fails in between, txtPaint stays centred for writeDetails.
            txtPaint.setTextAlign(Paint.Align.CENTER);

            // A non-blank location text selects the division letterhead from credit control data
            // instead of the built-in lines. companyName is overwritten and keeps the division
            // name on this instance.
            if (!LocationConfig.getLocationText().trim().equals("")) {

                companyName = DbCreditControl.getDivisionDescription();
                canvas.drawText(companyName, 297, startY, txtPaint);
                newLine();

                if (DbCreditControl.getDivisionRemarks() != null && !DbCreditControl.getDivisionRemarks().isEmpty()) {

                    // Remarks are split on CRLF, CR or LF and drawn as one centred row per line,
                    // so multi-line remarks keep their breaks.
                    String[] remarkLines = DbCreditControl.getDivisionRemarks().split("\r\n|\r|\n");
                    for (String txt : remarkLines) {
                        canvas.drawText(txt, 297, startY, txtPaint);
                        newLine();
                    }
                }

            } else {
                canvas.drawText(companyName, 297, startY, txtPaint);
                newLine();
                canvas.drawText(poBoxAddress, 297, startY, txtPaint);
                newLine();
                canvas.drawText(registeredOffice, 297, startY, txtPaint);
                newLine();
                canvas.drawText(city, 297, startY, txtPaint);
                newLine();
            }

            canvas.drawText(title, 297, startY, txtPaint);
            newLines(3);

            txtPaint.setTextAlign(Paint.Align.LEFT);
            canvas.drawText("Receipt NO: ", 110, startY, labelPaint);
            canvas.drawText(refDoc + "-" + refNo, 120, startY, txtPaint);
            newLine();
            canvas.drawText("DATE: ", 110, startY, labelPaint);
            canvas.drawText(dateTime, 120, startY, txtPaint);
            newLine();
            canvas.drawText("SALESMAN: ", 110, startY, labelPaint);
            canvas.drawText(SalesmanSession.getSalesmanCode() + "," +
                    SalesmanSession.getSalesmanName(), 120, startY, txtPaint);
            canvas.drawText("Ph: ", 490, startY, labelPaint);
            canvas.drawText(AppUtils.nullToEmpty(SalesmanSession.getPhone()), 500, startY, txtPaint);
            newLine();
            canvas.drawText("ROUTE: ", 110, startY, labelPaint);
            canvas.drawText(RouteConfig.getRouteCode() + "," +
                    RouteConfig.getRouteName(), 120, startY, txtPaint);
            newLine();
            canvas.drawText("CUSTOMER: ", 110, startY, labelPaint);
            canvas.drawText(CustomerSession.getCustomerCode() + "," + CustomerSession.getCustomerName(), 120, startY, txtPaint);
            newLine();
            // The three address parts are joined with no separator on a single row.
            canvas.drawText(CustomerSession.getAddress1() + CustomerSession.getAddress2() +
                    CustomerSession.getAddress3(), 120, startY, txtPaint);
            newLines(4);

        } catch (Exception ex) {
            FileLogger.logException("generateCollectionHeader", ex, CollectionReportWriter.class.getSimpleName());
        }
    }

    /**
     * Builds the whole document: a 595 by 842 point page, 9-point black paints with the Garuda
     * fonts from assets, the mode check, the header and the details, then writes the file.
     * PdfDocument needs API 19, which the target annotation marks.
     */
    @TargetApi(19)
    public void generatePdf(Context context, String filename, HashMap<Integer, HashMap<String, String>> paymentItems,
                            HashMap<String, HashMap<String, String>> invoiceItems, HashMap<String, String> header) {

        try {
            // Create an instance of PdfDocument object
            document = new PdfDocument();

            // Page info for the single report page
            PdfDocument.PageInfo dimension = new PdfDocument.PageInfo.Builder(595, 842, 1).create();

            // Paint setup for text and labels
            txtPaint.setColor(Color.BLACK);
            txtPaint.setTextSize(9);

            // If createFromAsset cannot load a font from assets it throws, and then nothing is
            // drawn or written.
            typeface2 = Typeface.createFromAsset(context.getAssets(), "Garuda.ttf");
            typeface4 = Typeface.createFromAsset(context.getAssets(), "Garuda-Bold.ttf");

            txtPaint.setTypeface(typeface2);
            labelPaint.setColor(Color.BLACK);
            labelPaint.setTextSize(9);
            // labelPaint is right-aligned, so the x given for each label is where its text ends.
            labelPaint.setTextAlign(Paint.Align.RIGHT);
            labelPaint.setTypeface(typeface2);

            // A zero amount on the first payment marks an allocation note
            Iterator<Integer> iterator = paymentItems.keySet().iterator();

            // The break makes the loop run at most once, on whichever key the HashMap iterator
            // yields first. An empty payment map leaves the receipt defaults in place.
            while (iterator.hasNext()) {
                Integer key = iterator.next();
                HashMap<String, String> item = paymentItems.get(key);
                double amount = AppUtils.convertStringToDouble(item.get("Amount"));

                if (amount == 0){

                    allocationMode = true;
                    title = "ALLOCATION NOTE";
                    paymentType = "ALLOC";
                }

                break;
            }

            // The page must be started before any drawing; its canvas is valid only until
            // finishPage.
            PdfDocument.Page page = document.startPage(dimension);
            canvas = page.getCanvas();
            // Top margin
            newLines(5);

            // The header must come first: writeDetails continues from the startY the header leaves
            // and relies on the left alignment it restores.
            writeHeader(header);
            writeDetails(paymentItems, invoiceItems);

            // For Finishing the Page
            document.finishPage(page);

            // The output is prepared under the name Collections.pdf, and the stream is closed in
            // finally even if writeTo fails.
            FileOutputStream out = new FileOutputStream(AppUtils.preparePdfFile("Collections.pdf"));
            try {
                document.writeTo(out);
            } finally {
                out.close();
            }

        } catch (Exception ex) {
            FileLogger.logException("generateCollectionReport", ex, CollectionReportWriter.class.getSimpleName());

        } finally {

            // Closing the document frees its resources whether the build succeeded or failed.
            document.close();
        }
    }
}
