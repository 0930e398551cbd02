/*
 * Renders a customer's collection items as a PDF balance statement on A4 pages (595 by 842 points)
 * and writes it to CustomerBalanceReport.pdf through AppUtils.preparePdfFile. generate sets up the
 * paints and typefaces, then loops page by page. Page 1 gets the header block and later pages
 * start five lines down. Each page draws up to 40 rows, and the last page adds totals. Drawing
 * state lives in fields that every method shares: canvas is the current page, yPos is the running
 * baseline, linesDrawn marks where the next page resumes in the list, and the two totals
 * accumulate over all rows.
 */
package app.report2;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.pdf.PdfDocument;
import android.os.Build;

import app.data.AppStartup;
import app.data.CustomerSession;
import app.data.RouteConfig;
import app.data.SalesmanSession;
import app.util.AppUtils;
import app.util.FileLogger;

import com.evdenor.xnapppresales.forms.CollectionsV2.CollectionItem;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

public class CustomerBalancePdf {

    /**
     * Set by generate so the typefaces can be loaded from the app's assets.
     */
    public Context context = null;
    public PdfDocument pdfDocument;
    /**
     * Replaced with the canvas of each new page; every draw method writes to whichever page is
     * currently open.
     */
    public Canvas canvas;
    public Paint textPaint = new Paint();
    public Typeface regularTypeface;
    public Typeface boldTypeface;
    /**
     * Vertical step in points for newLine and skipLines; all row positions are multiples of it.
     */
    public float lineHeight = 15f;
    /**
     * Baseline of the next text line, reset to 0 at the top of each page and moved down only by
     * newLine and skipLines.
     */
    public float yPos = 0;
    public Paint rightPaint = new Paint();
    /**
     * Left edges of the four columns. Headings start here, and the two numeric columns are
     * right-aligned at x + 35.
     */
    public float dateX = 70f;
    public float docNumberX = 150f;
    public float amountX = 330f;
    public float balanceX = 430f;
    /**
     * Index of the next item to print. It carries over between pages so each drawRows call resumes
     * where the previous page stopped.
     */
    public int linesDrawn = 0;
    /**
     * When false, drawRows prints the whole list on one page without the 40-row cut-off.
     */
    public boolean isMultiPage = false;
    /**
     * Running sums of every printed row, read by drawFooter on the last page.
     */
    public double totalAmount = 0;
    public double totalBalance = 0;

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public void generate(Context context, ArrayList<CollectionItem> customerBalanceListItems) {
        int currentPage = 0;
        try {
            this.context = context;
            pdfDocument = new PdfDocument();
            // One page size is reused for every page; 595 by 842 points is A4.
            PdfDocument.PageInfo pageInfo = new PdfDocument.PageInfo.Builder(595, 842, 1).create();
            textPaint.setColor(Color.BLACK);
            textPaint.setTextSize(9);
            regularTypeface = Typeface.createFromAsset(context.getAssets(), "Garuda.ttf");
            boldTypeface = Typeface.createFromAsset(context.getAssets(), "Garuda-Bold.ttf");
            textPaint.setTypeface(regularTypeface);

            // Initialize right Paint
            rightPaint.setColor(Color.BLACK);
            rightPaint.setTextSize(9);
            rightPaint.setTextAlign(Paint.Align.RIGHT);
            rightPaint.setTypeface(regularTypeface);

            // Check if multi-page list
            int listLinesCount = countLines(customerBalanceListItems);
            // The limit of 40 rows per page must match the cut-off in drawRows, or pages would end
            // at a different count than totalPages assumes.
            if (listLinesCount > 40) {
                isMultiPage = true;
            }
            int totalPages = AppUtils.getPageCount(listLinesCount, 40);
            // Printing Pages start
            do {

                yPos = 0;
                currentPage += 1;

                PdfDocument.Page page = pdfDocument.startPage(pageInfo);
                canvas = page.getCanvas();

                // Page 1 Header
                if (currentPage == 1) {
                    drawHeader();
                } else {
                    // Page 2 onwards
                    skipLines(5);
                }

                // Rows
                drawRows(customerBalanceListItems);

                // If last page
                if (currentPage == totalPages) {
                    drawFooter();
                }

                // The page must be finished before the next startPage call or before writeTo.
                pdfDocument.finishPage(page);
            } while (currentPage < totalPages);
            // Printing Pages end

            String targetPdf = "CustomerBalanceReport.pdf";
            File filePath = AppUtils.preparePdfFile(targetPdf);
            try (FileOutputStream pdfOut = new FileOutputStream(filePath)) {
                pdfDocument.writeTo(pdfOut);
            }

        } catch (Exception ex) {
            // Any failure is only logged, and the finally block still closes the document.
            FileLogger.logException("generateOrderReport", ex, CustomerBalancePdf.class.getSimpleName());
        } finally {
            // close the document
            pdfDocument.close();
        }
    }

    // Draw Rows
    public final void drawRows(ArrayList<CollectionItem> customerBalanceListItems) {
        try {
            // Sort List by Document Number
            Collections.sort(customerBalanceListItems, new DocumentNumberComparator());
            // Sort List by Document Date
            Collections.sort(customerBalanceListItems, new DateThenNumberComparator());

            int lineCount = 0;
            for (int i = linesDrawn; i < customerBalanceListItems.size(); i++) {

                lineCount += 1;

                // With 95 items, page 1 prints items 0 to 39 and stops at the 41st pass, leaving
                // linesDrawn at 40 for page 2.
                if (isMultiPage && lineCount > 40) {
                    break;
                }

                linesDrawn += 1;

                CollectionItem entity = customerBalanceListItems.get(i);

                totalAmount += entity.getAmount();
                totalBalance += entity.getBalance();

                if (entity.getInvoiceDate() != null && (!entity.getInvoiceDate().equals(""))) {
                    SimpleDateFormat source = new SimpleDateFormat("yyyy-MM-dd");
                    Date date = source.parse(entity.getInvoiceDate());
                    SimpleDateFormat destination = new SimpleDateFormat("dd/MM/yy");
                    String dateString = destination.format(date);
                }

                // The prefix and a non-zero number are joined as text, e.g. prefix "INV" with
                // number 125 gives "INV125". With number 0 the prefix stands alone.
                String documentNumber = entity.getInvoicePrefix();
                if (entity.getInvoiceNumber() != 0) {
                    documentNumber += entity.getInvoiceNumber();
                }

                canvas.drawText(AppUtils.formatDateString(entity.getInvoiceDate(), 1), dateX, yPos, textPaint);
                canvas.drawText(documentNumber, docNumberX, yPos, textPaint);
                // Right-aligned at 365, so amounts end under the "AMOUNT" heading that starts at
                // 330.
                canvas.drawText(AppUtils.formatDecimalPlaces(AppStartup.getSequenceLength(), entity.getAmount()), amountX + 35, yPos, rightPaint);
                canvas.drawText(AppUtils.formatDecimalPlaces(AppStartup.getSequenceLength(), entity.getBalance()), balanceX + 35, yPos, rightPaint);
                newLine();

            }

        } catch (Exception ex) {
            FileLogger.logException("generateOrderHeader", ex, CustomerBalancePdf.class.getSimpleName());
        }
    }

    // Draw header details
    public final void drawHeader() {
        try {
            String printDate = AppUtils.formatCurrentDate("dd/MM/yyyy");
            String statementDate = AppUtils.formatCurrentDate("dd/MM/yyyy");

            textPaint.setTypeface(boldTypeface);
            textPaint.setTextAlign(Paint.Align.CENTER);
            skipLines(5);
            // 595 / 2 is integer division, so the title is centred at x = 297.
            canvas.drawText("Customer Balance Details", 595 / 2, yPos, textPaint);
            textPaint.setTypeface(regularTypeface);
            textPaint.setTextAlign(Paint.Align.LEFT);

            // With textPaint left-aligned again, each label ends at x = 110 in rightPaint and its
            // value starts at x = 120.
            skipLines(3);
            canvas.drawText("Print Date: ", 110, yPos, rightPaint);
            canvas.drawText(printDate, 120, yPos, textPaint);
            newLine();

            canvas.drawText("Statement Date: ", 110, yPos, rightPaint);
            canvas.drawText(statementDate, 120, yPos, textPaint);
            newLine();

            canvas.drawText("Customer: ", 110, yPos, rightPaint);
            canvas.drawText(CustomerSession.getCustomerName() + "-" + CustomerSession.getCustomerCode(), 120, yPos, textPaint);
            canvas.drawText("Ph: ", 450, yPos, rightPaint);
            canvas.drawText(CustomerSession.getPhone(), 460, yPos, textPaint);
            newLine();

            canvas.drawText("Salesman: ", 110, yPos, rightPaint);
            canvas.drawText(SalesmanSession.getSalesmanCode() + "," + SalesmanSession.getSalesmanName(), 120, yPos, textPaint);
            canvas.drawText("Ph: ", 450, yPos, rightPaint);
            canvas.drawText(AppUtils.nullToEmpty(SalesmanSession.getPhone()), 460, yPos, textPaint);
            newLine();

            canvas.drawText("Route: ", 110, yPos, rightPaint);
            canvas.drawText(RouteConfig.getRouteCode() + "," + RouteConfig.getRouteName(), 120, yPos, textPaint);

            // On page 1 the column headings land at y = 210 and the first row at 225. After 40
            // rows yPos is 825, and the footer line falls at 840, inside the 842-point page.
            skipLines(2);
            textPaint.setTypeface(boldTypeface);
            canvas.drawText("DATE", dateX, yPos, textPaint);
            canvas.drawText("DOCUMENT NUMBER", docNumberX, yPos, textPaint);

            canvas.drawText("AMOUNT", amountX, yPos, textPaint);
            canvas.drawText("BALANCE", balanceX, yPos, textPaint);
            textPaint.setTypeface(regularTypeface);

            newLine();

        } catch (Exception ex) {
            FileLogger.logException("generateOrderHeader", ex, CustomerBalancePdf.class.getSimpleName());
        }
    }

    // Count total Lines
    public final int countLines(ArrayList<CollectionItem> customerBalanceListItems) {
        // One line per item. A null list throws inside the try and yields 0.
        int totalLines = 0;
        try {
            for (int i = 0; i < customerBalanceListItems.size(); i++) {
                totalLines += 1;
            }
        } catch (Exception ex) {
            FileLogger.logException("getTotalLinesCount", ex, CustomerBalancePdf.class.getSimpleName());
        }
        return totalLines;
    }

    // Add Line
    public final void newLine() {
        yPos += lineHeight;
    }

    public final void skipLines(int lines) {
        yPos += lines * lineHeight;
    }

    public final void drawFooter() {
        try {
            // Leaves one blank line's step between the last row and the totals line.
            newLine();
            // "Total" is left-aligned at x = 250, just before the amount column.
            canvas.drawText("Total", docNumberX + 100, yPos, textPaint);
            canvas.drawText(AppUtils.formatDecimalPlaces(AppStartup.getSequenceLength(), totalAmount), amountX + 35, yPos, rightPaint);
            canvas.drawText(AppUtils.formatDecimalPlaces(AppStartup.getSequenceLength(), totalBalance), balanceX + 35, yPos, rightPaint);
        } catch (Exception ex) {
            FileLogger.logException("printFooter", ex, CustomerBalancePdf.class.getSimpleName());
        }
    }

    // Document Number Comparator
    public class DocumentNumberComparator implements Comparator<CollectionItem> {
        /**
         * Orders items by invoice number read as a long, with an empty number counted as 0. Equal
         * numbers give 0 and unparsable values are ordered by their text.
         */
        @Override
        public int compare(CollectionItem item1, CollectionItem item2) {
            boolean isGreater = false;
            try {

                // The prefix is parsed as a long after trimming, and an empty prefix counts as 0.
                // This gives "9" before "12", while plain text order would put "12" first.
                long documentNum1 = 0;
                if (!(item1.getInvoicePrefix().equals(""))) {
                    documentNum1 = Long.parseLong(item1.getInvoicePrefix().trim());
                }

                long documentNum2 = 0;
                if (!(item2.getInvoicePrefix().equals(""))) {
                    documentNum2 = Long.parseLong(item2.getInvoicePrefix().trim());
                }

                return Long.compare(documentNum1, documentNum2);

            } catch (Exception ex) {
                System.out.println(ex.toString());
            }

            if (isGreater) {
                return 1;
            }
            return AppUtils.nullToEmpty(item1.getInvoicePrefix()).compareTo(AppUtils.nullToEmpty(item2.getInvoicePrefix()));
        }
    }

    // Compare Date if Date are same then compare Document Number
    public class DateThenNumberComparator implements Comparator<CollectionItem> {
        /**
         * Orders items by invoice date, earliest first, and by invoice number within the same
         * date. Equal keys give 0 and a parse failure orders by the text of the invoice numbers.
         */
        @Override
        public int compare(CollectionItem item1, CollectionItem item2) {
            boolean isGreater = false;
            try {

                // Compare Date
                SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd");
                // A null or malformed date throws here, and the catch block orders the pair by
                // prefix text instead.
                Date date1 = format1.parse(item1.getInvoiceDate());
                Date date2 = format1.parse(item2.getInvoiceDate());
                // A later item1 returns 1 and an earlier one falls to the final -1, so the list
                // runs earliest date first.
                if (date2.compareTo(date1) < 0) {
                    isGreater = true;
                } else if (date2.compareTo(date1) == 0) {
                    // Compare Document Number
                    long documentNum1 = 0;
                    if (!(item1.getInvoicePrefix().equals(""))) {
                        documentNum1 = Long.parseLong(item1.getInvoicePrefix().trim());
                    }

                    long documentNum2 = 0;
                    if (!(item2.getInvoicePrefix().equals(""))) {
                        documentNum2 = Long.parseLong(item2.getInvoicePrefix().trim());
                    }

                    // On equal dates, the prefixes are ordered as numbers the same way
                    // DocumentNumberComparator does it. For example, two items dated 2024-03-05
                    // with prefixes "7" and "15" keep "7" first.
                    return Long.compare(documentNum1, documentNum2);
                }

            } catch (Exception ex) {
                System.out.println(ex.toString());
                return AppUtils.nullToEmpty(item1.getInvoicePrefix()).compareTo(AppUtils.nullToEmpty(item2.getInvoicePrefix()));
            }

            if (isGreater) {
                return 1;
            }
            return -1;
        }
    }
}
