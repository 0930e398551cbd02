/*
 * Renders a list of collection records, each a map of string fields, into a paged PDF and writes
 * it to a file named ReportsCollection.pdf. generateReport runs the page loop and calls the print
 * helpers. They all draw onto the shared canvas at the shared vertical cursor currentY, which
 * moves only through newLine and skipLines. printOrderRows draws rows and also adds up the cash,
 * current-dated cheque, post-dated cheque and grand totals into fields, so it must run on every
 * row page before printFooter and printCollectionSummary read those totals. The position of the
 * next row is kept in rowIndex, so pages must be drawn in order.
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
import app.data.DbCreditControl;
import app.data.LocationConfig;
import app.data.RouteConfig;
import app.data.SalesmanSession;
import app.util.AppUtils;
import app.util.FileLogger;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * One instance holds the paints, canvas, cursor, row position and running totals for a report;
 * generateReport does not reset rowIndex or the totals, so they carry over if it is called again
 * on the same instance.
 */
public class CollectionReportPdf {

    public Context context = null;
    /**
     * Printed in the header when the tenant code is blank; when it is not blank, the header
     * overwrites it with the division description.
     */
    public String companyName = "NORTHWIND TRADING";
    //	Total Info
    public double cashTotal = 0, cdcTotal = 0, pdcTotal = 0, grandTotal = 0;


    /**
     * Both are loaded from the app assets in generateReport; bold is switched on only while the
     * column header row is drawn.
     */
    public Typeface regularTypeface, boldTypeface;
    public PdfDocument pdfDocument;
    public Canvas canvas;
    public Paint textPaint = new Paint();
    /**
     * Each line advances 15 points; currentY is the baseline of the next text line and is set back
     * to 0 at the start of every page.
     */
    public float lineHeight = 15, currentY = 0;

    /**
     * Right-aligned, so the x given to drawText is where the text ends; amounts are drawn at their
     * column x plus 40 so they end under their header.
     */
    public Paint valuePaint = new Paint();
    /**
     * Column x positions in points from the left edge of the 595-point-wide page, shared by the
     * header row and the data rows so both line up.
     */
    public float xReceipt = 20f;
    public float xCustomer = 90f;
    public float xMode = 180f;
    public float xBank = 210f;
    public float xCheck = 260f;
    public float xCheckDate = 310f;
    public float xReceiptAmount = 390f;
    public float xInvoice = 450f;
    public float xPaidAmount = 520f;
    /**
     * Index into details of the next row to draw; printOrderRows advances it, and it survives from
     * one page to the next.
     */
    public int rowIndex = 0;
    /**
     * Set only when there are more than 40 rows; only then does printOrderRows stop after 40 rows
     * per call.
     */
    public boolean multiPage = false;

    /**
     * PdfDocument exists from API level 19 on.
     */
    @TargetApi(19)
    public void generateReport(Context context, ArrayList<HashMap<String, String>> details) {
        try {
            this.context = context;
            pdfDocument = new PdfDocument();
            // One PageInfo of 595 by 842 points is reused for every page started below.
            PdfDocument.PageInfo pageInfo = new PdfDocument.PageInfo.Builder(595, 842, 1).create();
            //tag_style
            textPaint.setColor(Color.BLACK);
            textPaint.setTextSize(9);
            //Assign Typeface
            regularTypeface = Typeface.createFromAsset(context.getAssets(), "Garuda.ttf");
            // Both font files must be present in assets; a failure here is caught at the end, and
            // no file is written.
            boldTypeface = Typeface.createFromAsset(context.getAssets(), "Garuda-Bold.ttf");
            textPaint.setTypeface(regularTypeface);
            //value_style
            valuePaint.setColor(Color.BLACK);
            valuePaint.setTextSize(9);
            valuePaint.setTextAlign(Paint.Align.RIGHT);
            valuePaint.setTypeface(regularTypeface);

            int currentPageNumber = 0;
            // Equals details.size(), or 0 when details is null, because countLines catches the
            // exception.
            int totalLines = countLines(details);
            if (totalLines > 40) {
                multiPage = true;
            }
            // One page more than the row pages is reserved for the collection summary. For
            // example, if getPageCount gives 1 for 30 rows, pageCount is 2: page 1 holds the rows
            // and the TOTAL line, and page 2 holds the summary.
            int pageCount = AppUtils.getPageCount(totalLines, 40) + 1;
            do {
                currentY = 0;
                currentPageNumber++;
                PdfDocument.Page page = pdfDocument.startPage(pageInfo);
                canvas = page.getCanvas();
                // Only the first page gets the report header and column labels, after a 75-point
                // top margin; later row pages get the margin alone.
                if (currentPageNumber == 1) {
                    skipLines(5);
                    printReportHeader();
                    printColumnHeaders();
                } else {
                    skipLines(5);
                }

                // Every page except the last draws the next batch of rows, starting from rowIndex.
                if (currentPageNumber != pageCount) {
                    printOrderRows(details);
                }

                // The TOTAL line goes on the page before the last, right under the final rows,
                // after grandTotal has taken in every row.
                if (currentPageNumber == pageCount - 1) {
                    printFooter();
                }

                // The last page repeats the report header and then prints the mode totals and the
                // denomination grid.
                if (currentPageNumber == pageCount) {
                    printReportHeader();
                    printCollectionSummary();
                }
                pdfDocument.finishPage(page);
            } while (currentPageNumber < pageCount);
            // This point is reached only if no page above threw; the PDF is then written into the
            // prepared file.
            File logFile = AppUtils.preparePdfFile("ReportsCollection.pdf");
            FileOutputStream fileOutputStream = new FileOutputStream(logFile);
            pdfDocument.writeTo(fileOutputStream);
        } catch (Exception e) {
            // Any exception is logged and the write is skipped; the finally block still closes the
            // document.
            FileLogger.logException("generateOrderReport", e, CollectionReportPdf.class.getSimpleName());
        } finally {
            pdfDocument.close();
        }
    }

    /**
     * Draws one line per row from rowIndex onward and adds each row's amounts to the mode totals
     * as it goes.
     */
    public final void printOrderRows(ArrayList<HashMap<String, String>> details) {
        try {
            int count = 0;
            for (int i = rowIndex; i < details.size(); i++) {
                count++;
                // count is raised before the check, so on the 41st pass the loop breaks before
                // rowIndex moves, and that row opens the next page. With 90 rows, page 1 gets rows
                // 0 to 39, page 2 rows 40 to 79, and page 3 rows 80 to 89.
                if (multiPage && count > 40) break;
                // rowIndex advances before the row is read, so a row that throws later still
                // counts as used; the catch then ends the rest of this page's rows.
                rowIndex++;
                HashMap<String, String> pdcDetails = details.get(i);

                String docNo, customerName, paymentMode, bankName, ChequeNo, InvoiceNo = "";
                String ReceiptAmount, PaidAmount;
                String docPrefix = "";
                String docNumber = "";
                String checkDate = "";

//                DocPrefix
                if (!pdcDetails.get("DocumentPrefix").equals("0")) {
                    docPrefix = pdcDetails.get("DocumentPrefix");
                }

                //DocNumber
                if (!pdcDetails.get("DocumentNumber").equals("0")) {
                    docNumber = pdcDetails.get("DocumentNumber");
                }

                docNo = docPrefix + docNumber;//receipt no
                customerName = pdcDetails.get("customerName");
                paymentMode = pdcDetails.get("mode");
                bankName = pdcDetails.get("BankDetails");
                ChequeNo = pdcDetails.get("CheckNumber");
                String rawReceiptAmount = pdcDetails.get("BalanceDueAmount");
                // Commas are stripped so Double.parseDouble accepts grouped values, turning
                // "1,250.50" into 1250.5.
                ReceiptAmount = rawReceiptAmount.replace(",", "");
                //Invoice
                String invoicePrefix = "";
                String invoiceNumber = "";
                if (!pdcDetails.get("InvoicePrefix").equals("0"))
                    invoicePrefix = pdcDetails.get("InvoicePrefix");

                // Same "0"-means-missing rule as the receipt number.
                if (!pdcDetails.get("InvoiceNumber").equals("0"))
                    invoiceNumber = pdcDetails.get("InvoiceNumber");

                InvoiceNo = invoicePrefix + invoiceNumber;

                //Collection Details
                String rawPaidAmount = pdcDetails.get("AmountPaid");
                PaidAmount = rawPaidAmount.replace(",", "");
                // Every row is added to grandTotal whatever its mode, but only cash and cheque
                // modes feed the three summary totals.
                grandTotal = grandTotal + Double.parseDouble(PaidAmount);

                // Modes are matched without regard to case. Any other mode is printed as given and
                // leaves the cheque date empty.
                if (paymentMode.equalsIgnoreCase("Cash") || paymentMode.equalsIgnoreCase("Adv Cash")) {
                    cashTotal = cashTotal + Double.parseDouble(PaidAmount);

                } else if (paymentMode.equalsIgnoreCase("Chq") || paymentMode.equalsIgnoreCase("Adv Chq")) {
                    checkDate = pdcDetails.get("CheckDate");
                    // The cheque date and today's date are parsed with the same day-only pattern,
                    // so the time of day plays no part in the comparison.
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                    String currentDate = AppUtils.formatCurrentDate("yyyy-MM-dd");
                    Date date1 = sdf.parse(checkDate);
                    Date date2 = sdf.parse(currentDate);

                    // a cheque dated after today is post-dated (P), otherwise current-dated (D)
                    if (date1.after(date2)) {
                        paymentMode = "P";
                        pdcTotal = pdcTotal + Double.parseDouble(PaidAmount);

                    } else {
                        paymentMode = "D";
                        cdcTotal = cdcTotal + Double.parseDouble(PaidAmount);
                    }
                    // The date is parsed again and shortened to dd-MM-yy to fit the narrow column;
                    // non-cheque rows keep the empty date.
                    Date date = new SimpleDateFormat("yyyy-MM-dd").parse(checkDate);
                    checkDate = new SimpleDateFormat("dd-MM-yy").format(date);
                }

                canvas.drawText(docNo.length() > 0 ? docNo : "", xReceipt, currentY, textPaint);
                canvas.drawText(customerName.length() > 0 ? customerName : "", xCustomer, currentY, textPaint);
                canvas.drawText(paymentMode, xMode, currentY, textPaint);
                // A null or blank bank name or cheque number prints a single space.
                canvas.drawText(bankName == null || bankName.length() <= 0 || bankName.trim().equals("") ? " " : bankName, xBank, currentY, textPaint);
                canvas.drawText(ChequeNo == null || ChequeNo.length() <= 0 || ChequeNo.trim().equals("") ? " " : ChequeNo, xCheck, currentY, textPaint);
                canvas.drawText(checkDate == null || checkDate.length() <= 0 || checkDate.trim().equals("") ? "" : checkDate, xCheckDate, currentY, textPaint);
                // The number of decimal places comes from AppStartup.getSequenceLength(); the
                // receipt amount column shows the BalanceDueAmount field.
                String formattedReceiptAmount = AppUtils.formatDecimalPlaces(AppStartup.getSequenceLength(), Double.parseDouble(ReceiptAmount));
                // Right-aligned to end 40 points past the column start, under the "Rcpt Amt"
                // header.
                canvas.drawText(formattedReceiptAmount, xReceiptAmount + 40, currentY, valuePaint);
                canvas.drawText(InvoiceNo == null || InvoiceNo.length() <= 0 || InvoiceNo.trim().equals("") ? "" : InvoiceNo, xInvoice, currentY, textPaint);
                String formattedPaidAmount = AppUtils.formatDecimalPlaces(AppStartup.getSequenceLength(), Double.parseDouble(PaidAmount));
                canvas.drawText(formattedPaidAmount, xPaidAmount + 40, currentY, valuePaint);
                // Rows move down only by lineHeight; the 40-row cap is the only limit on how far
                // down a page they go.
                newLine();
            }
        } catch (Exception e) {
            FileLogger.logException("generateOrderHeader", e, CollectionReportPdf.class.getSimpleName());
        }
    }

    public final void newLine() {
        // Moves the cursor down one 15-point line.
        currentY = currentY + lineHeight;
    }

    public final void skipLines(int noOfLines) {
        // Moves down several lines at once; 5 lines move 75 points.
        currentY = currentY + (noOfLines * lineHeight);
    }

    /**
     * Must run after the last printOrderRows call, because it prints grandTotal as it stands at
     * that point.
     */
    public final void printFooter() {
        try {
            newLine();
            canvas.drawText("TOTAL", xInvoice, currentY, textPaint);
            String formattedGrandTotal = AppUtils.formatDecimalPlaces(AppStartup.getSequenceLength(), grandTotal);
            canvas.drawText(formattedGrandTotal, xPaidAmount + 40, currentY, valuePaint);
        } catch (Exception e) {
            FileLogger.logException("printFooter", e, CollectionReportPdf.class.getSimpleName());
        }
    }

    public final void printReportHeader() {
        try {
            String printDate = AppUtils.formatCurrentDate("dd/MM/yyyy");

            // Titles are centred on x 297, half of the 595-point page width.
            textPaint.setTextAlign(Paint.Align.CENTER);
            // When the tenant code is not blank, the title comes from the division description,
            // followed by each line of the division remarks. Otherwise a fixed block is drawn, and
            // only that block includes the report title line.
            if (!LocationConfig.getTenantCode().trim().equals("")) {
                // The assignment inside the call also stores the division description in
                // companyName.
                canvas.drawText(companyName = DbCreditControl.getDivisionDescription(), 297, currentY, textPaint);
                newLine();
                if (DbCreditControl.getDivisionRemarks() != null && !DbCreditControl.getDivisionRemarks().isEmpty()) {
                    String divisionRemarks = DbCreditControl.getDivisionRemarks();
                    // Splits on CRLF, CR or LF, so remarks saved with any line ending give one
                    // centred line each.
                    String[] address = divisionRemarks.split("\r\n|\r|\n");
                    for (String line : address) {
                        canvas.drawText(line, 297, currentY, textPaint);
                        newLine();
                    }

                }
            } else {
                canvas.drawText(companyName, 297, currentY, textPaint);
                newLine();
                canvas.drawText("NWT", 297, currentY, textPaint);
                newLine();
                canvas.drawText("Sharjah", 297, currentY, textPaint);
                newLine();
                canvas.drawText("DAILY COLLECTION REPORT", 297, currentY, textPaint);
                newLine();
            }

            // Alignment goes back to left before the labels; if anything above throws, textPaint
            // stays centred for later drawing.
            textPaint.setTextAlign(Paint.Align.LEFT);

            skipLines(2);

            // Labels use the right-aligned paint and end at x 110, while values start at x 120, so
            // each label and its value meet at a common column.
            float xSalesmanCode = 110;
            canvas.drawText("Salesman: ", xSalesmanCode, currentY, valuePaint);
            String salesman = SalesmanSession.getSalesmanCode() + " - " + SalesmanSession.getSalesmanName();
            canvas.drawText(salesman, xSalesmanCode + 10, currentY, textPaint);
            canvas.drawText("Ph: ", 450, currentY, valuePaint);
            // A null phone prints as empty text.
            canvas.drawText(AppUtils.nullToEmpty(SalesmanSession.getPhone()), 460, currentY, textPaint);
            newLine();
            canvas.drawText("Route: ", xSalesmanCode, currentY, valuePaint);
            // The Route label is always drawn; the name is drawn only when it is not null.
            if (RouteConfig.getRouteName() != null)
                canvas.drawText(RouteConfig.getRouteName(), xSalesmanCode + 10, currentY, textPaint);
            newLine();
            canvas.drawText("Print Date: ", xSalesmanCode, currentY, valuePaint);
            canvas.drawText(printDate, xSalesmanCode + 10, currentY, textPaint);
            // Leaves a two-line gap before the column headers or the summary that follows.
            skipLines(2);
        } catch (Exception e) {
            FileLogger.logException("generateOrderHeader", e, CollectionReportPdf.class.getSimpleName());
        }
    }

    public final int countLines(ArrayList<HashMap<String, String>> details) {
        // Counts the entries one by one, which gives the same result as details.size(). A null
        // list throws inside the try, so 0 is returned and the report stays single-batch.
        int rowCount = 0;
        try {
            for (int i = 0; i < details.size(); i++) {
                rowCount++;
            }
        } catch (Exception e) {
            FileLogger.logException("getTotalLinesCount", e, CollectionReportPdf.class.getSimpleName());
        }
        return rowCount;
    }

    public final void printColumnHeaders() {
        try {
            // Bold applies only to this header row; regular is restored at the end so data rows
            // use the regular font.
            textPaint.setTypeface(boldTypeface);
            canvas.drawText("Rcpt No", xReceipt, currentY, textPaint);
            canvas.drawText("CUSTOMER NAME", xCustomer, currentY, textPaint);
            canvas.drawText("M", xMode, currentY, textPaint);
            canvas.drawText("BNK", xBank, currentY, textPaint);
            canvas.drawText("Chq.", xCheck, currentY, textPaint);
            canvas.drawText("Chq.Date", xCheckDate, currentY, textPaint);
            // Header labels start at the column x, while the amounts under them are right-aligned
            // to end 40 points further right.
            canvas.drawText("Rcpt Amt", xReceiptAmount, currentY, textPaint);
            canvas.drawText("Inv. No", xInvoice, currentY, textPaint);
            canvas.drawText("Paid Amt", xPaidAmount, currentY, textPaint);
            newLine();
            textPaint.setTypeface(regularTypeface);
        } catch (Exception e) {
            FileLogger.logException("printHeaderTags", e, CollectionReportPdf.class.getSimpleName());
        }
    }

    /**
     * Draws the three mode totals and their sum on the left, and a denomination grid on the right
     * with vertical bars at three columns. Below that come three signature blanks and a line with
     * the generation date and time.
     */
    public final void printCollectionSummary() {

        try {
            canvas.drawText("C) Collection as Cash", xReceipt, currentY, textPaint);
            // Each mode total is right-aligned to end at x 200.
            canvas.drawText(AppUtils.formatDecimalPlaces(AppStartup.getSequenceLength(), cashTotal), xMode + 20, currentY, valuePaint);
            canvas.drawText("DENOMINATIONS", xCheck, currentY, textPaint);
            newLine();
            canvas.drawText("D) Collection as CDC ", xReceipt, currentY, textPaint);
            canvas.drawText(AppUtils.formatDecimalPlaces(AppStartup.getSequenceLength(), cdcTotal), xMode + 20, currentY, valuePaint);
            canvas.drawText("|", xCheckDate, currentY, textPaint);
            canvas.drawText("|", xReceiptAmount, currentY, textPaint);
            canvas.drawText("|", xInvoice, currentY, textPaint);
            newLine();
            canvas.drawText("P) Collection as PDC ", xReceipt, currentY, textPaint);
            canvas.drawText(AppUtils.formatDecimalPlaces(AppStartup.getSequenceLength(), pdcTotal), xMode + 20, currentY, valuePaint);
            // Denomination labels are right-aligned to end 10 points left of the first bar column.
            // Each denomination takes two lines, with bars on both, leaving empty cells to fill in
            // by hand.
            canvas.drawText("1000*", xCheckDate - 10, currentY, valuePaint);
            canvas.drawText("|", xCheckDate, currentY, textPaint);
            canvas.drawText("|", xReceiptAmount, currentY, textPaint);
            canvas.drawText("|", xInvoice, currentY, textPaint);
            newLine();
            canvas.drawText("|", xCheckDate, currentY, textPaint);
            canvas.drawText("|", xReceiptAmount, currentY, textPaint);
            canvas.drawText("|", xInvoice, currentY, textPaint);
            canvas.drawText("Total Amount Collected", xReceipt, currentY, textPaint);
            // The collected total is the sum of the three mode totals, not grandTotal, so it
            // leaves out rows whose mode is neither cash nor cheque; it is right-aligned to end at
            // x 180.
            String formattedTotalAmount = AppUtils.formatDecimalPlaces(AppStartup.getSequenceLength(), cashTotal + cdcTotal + pdcTotal);
            canvas.drawText(formattedTotalAmount, xMode, currentY, valuePaint);
            newLine();
            canvas.drawText("500*", xCheckDate - 10, currentY, valuePaint);
            canvas.drawText("|", xCheckDate, currentY, textPaint);
            canvas.drawText("|", xReceiptAmount, currentY, textPaint);
            canvas.drawText("|", xInvoice, currentY, textPaint);
            newLine();
            canvas.drawText("|", xCheckDate, currentY, textPaint);
            canvas.drawText("|", xReceiptAmount, currentY, textPaint);
            canvas.drawText("|", xInvoice, currentY, textPaint);
            newLine();
            canvas.drawText("200*", xCheckDate - 10, currentY, valuePaint);
            canvas.drawText("|", xCheckDate, currentY, textPaint);
            canvas.drawText("|", xReceiptAmount, currentY, textPaint);
            canvas.drawText("|", xInvoice, currentY, textPaint);
            newLine();
            canvas.drawText("|", xCheckDate, currentY, textPaint);
            canvas.drawText("|", xReceiptAmount, currentY, textPaint);
            canvas.drawText("|", xInvoice, currentY, textPaint);

            newLine();

            canvas.drawText("100*", xCheckDate - 10, currentY, valuePaint);
            canvas.drawText("|", xCheckDate, currentY, textPaint);
            canvas.drawText("|", xReceiptAmount, currentY, textPaint);
            canvas.drawText("|", xInvoice, currentY, textPaint);
            newLine();
            canvas.drawText("|", xCheckDate, currentY, textPaint);
            canvas.drawText("|", xReceiptAmount, currentY, textPaint);
            canvas.drawText("|", xInvoice, currentY, textPaint);

            newLine();
            canvas.drawText("50*", xCheckDate - 10, currentY, valuePaint);
            canvas.drawText("|", xCheckDate, currentY, textPaint);
            canvas.drawText("|", xReceiptAmount, currentY, textPaint);
            canvas.drawText("|", xInvoice, currentY, textPaint);
            newLine();
            canvas.drawText("|", xCheckDate, currentY, textPaint);
            canvas.drawText("|", xReceiptAmount, currentY, textPaint);
            canvas.drawText("|", xInvoice, currentY, textPaint);

            newLine();
            canvas.drawText("20*", xCheckDate - 10, currentY, valuePaint);
            canvas.drawText("|", xCheckDate, currentY, textPaint);
            canvas.drawText("|", xReceiptAmount, currentY, textPaint);
            canvas.drawText("|", xInvoice, currentY, textPaint);
            newLine();
            canvas.drawText("|", xCheckDate, currentY, textPaint);
            canvas.drawText("|", xReceiptAmount, currentY, textPaint);
            canvas.drawText("|", xInvoice, currentY, textPaint);

            newLine();
            canvas.drawText("10*", xCheckDate - 10, currentY, valuePaint);
            canvas.drawText("|", xCheckDate, currentY, textPaint);
            canvas.drawText("|", xReceiptAmount, currentY, textPaint);
            canvas.drawText("|", xInvoice, currentY, textPaint);
            newLine();
            canvas.drawText("|", xCheckDate, currentY, textPaint);
            canvas.drawText("|", xReceiptAmount, currentY, textPaint);
            canvas.drawText("|", xInvoice, currentY, textPaint);

            newLine();
            canvas.drawText("5*", xCheckDate - 10, currentY, valuePaint);
            canvas.drawText("|", xCheckDate, currentY, textPaint);
            canvas.drawText("|", xReceiptAmount, currentY, textPaint);
            canvas.drawText("|", xInvoice, currentY, textPaint);
            newLine();
            canvas.drawText("|", xCheckDate, currentY, textPaint);
            canvas.drawText("|", xReceiptAmount, currentY, textPaint);
            canvas.drawText("|", xInvoice, currentY, textPaint);

            newLine();
            canvas.drawText("1*", xCheckDate - 10, currentY, valuePaint);
            canvas.drawText("|", xCheckDate, currentY, textPaint);
            canvas.drawText("|", xReceiptAmount, currentY, textPaint);
            canvas.drawText("|", xInvoice, currentY, textPaint);
            newLine();
            canvas.drawText("|", xCheckDate, currentY, textPaint);
            canvas.drawText("|", xReceiptAmount, currentY, textPaint);
            canvas.drawText("|", xInvoice, currentY, textPaint);

            newLine();
            canvas.drawText("0.50*", xCheckDate - 10, currentY, valuePaint);
            canvas.drawText("|", xCheckDate, currentY, textPaint);
            canvas.drawText("|", xReceiptAmount, currentY, textPaint);
            canvas.drawText("|", xInvoice, currentY, textPaint);
            newLine();
            canvas.drawText("|", xCheckDate, currentY, textPaint);
            canvas.drawText("|", xReceiptAmount, currentY, textPaint);
            canvas.drawText("|", xInvoice, currentY, textPaint);

            newLine();
            canvas.drawText("0.25*", xCheckDate - 10, currentY, valuePaint);
            canvas.drawText("|", xCheckDate, currentY, textPaint);
            canvas.drawText("|", xReceiptAmount, currentY, textPaint);
            canvas.drawText("|", xInvoice, currentY, textPaint);
            newLine();
            canvas.drawText("|", xCheckDate, currentY, textPaint);
            canvas.drawText("|", xReceiptAmount, currentY, textPaint);
            canvas.drawText("|", xInvoice, currentY, textPaint);

            newLine();
            canvas.drawText("0.20*", xCheckDate - 10, currentY, valuePaint);
            canvas.drawText("|", xCheckDate, currentY, textPaint);
            canvas.drawText("|", xReceiptAmount, currentY, textPaint);
            canvas.drawText("|", xInvoice, currentY, textPaint);
            newLine();
            canvas.drawText("|", xCheckDate, currentY, textPaint);
            canvas.drawText("|", xReceiptAmount, currentY, textPaint);
            canvas.drawText("|", xInvoice, currentY, textPaint);

            newLine();
            canvas.drawText("0.10*", xCheckDate - 10, currentY, valuePaint);
            canvas.drawText("|", xCheckDate, currentY, textPaint);
            canvas.drawText("|", xReceiptAmount, currentY, textPaint);
            canvas.drawText("|", xInvoice, currentY, textPaint);
            newLine();
            canvas.drawText("|", xCheckDate, currentY, textPaint);
            canvas.drawText("|", xReceiptAmount, currentY, textPaint);
            canvas.drawText("|", xInvoice, currentY, textPaint);

            newLine();
            canvas.drawText("COINS", xCheckDate - 10, currentY, valuePaint);
            canvas.drawText("|", xCheckDate, currentY, textPaint);
            canvas.drawText("|", xReceiptAmount, currentY, textPaint);
            canvas.drawText("|", xInvoice, currentY, textPaint);
            newLine();
            canvas.drawText("|", xCheckDate, currentY, textPaint);
            canvas.drawText("|", xReceiptAmount, currentY, textPaint);
            canvas.drawText("|", xInvoice, currentY, textPaint);


            newLine();
            // The closing Total row puts its label inside the first cell and draws only the two
            // later bars.
            canvas.drawText("Total", xCheckDate + 10, currentY, textPaint);
            canvas.drawText("|", xReceiptAmount, currentY, textPaint);
            canvas.drawText("|", xInvoice, currentY, textPaint);

            skipLines(2);

            // Three lines of 12 underscores each serve as signature blanks over the Salesman,
            // Supervisor and Cashier labels.
            String line1 = AppUtils.repeatString("_", 12);
            String line2 = AppUtils.repeatString("_", 12);
            String line3 = AppUtils.repeatString("_", 12);
            canvas.drawText(line1, xReceipt, currentY, textPaint);
            canvas.drawText(line2, xCheck, currentY, textPaint);
            canvas.drawText(line3, xInvoice, currentY, textPaint);

            newLine();
            canvas.drawText("Salesman", xReceipt, currentY, textPaint);
            canvas.drawText("Supervisor", xCheck, currentY, textPaint);
            canvas.drawText("Cashier", xInvoice, currentY, textPaint);

            String currentDate = AppUtils.formatCurrentDate("dd/MM/yyyy");
            String currentTime = AppUtils.formatCurrentDate("HH:mm aa");

            newLine();
            // The generation time line is the last thing drawn on the summary page.
            canvas.drawText("Computer generated document on " + currentDate + " at " + currentTime, xReceipt, currentY, textPaint);

        } catch (Exception e) {
            FileLogger.logException("generateOrderHeader", e, CollectionReportPdf.class.getSimpleName());
        }
    }
}
