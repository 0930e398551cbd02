/*
 * Renders a list of sales order lines into a multi-page A4 PDF and writes it to
 * DailySalesReport.pdf under the app's base directory. generatePdf drives a page loop. The first
 * page gets the company title block and column headers, and later pages start five lines down.
 * Each page then calls drawItems, which resumes from the shared itemIndex cursor and adds each
 * line's net amount into the sales, return or damage totals. Once every line is drawn and eight
 * lines of room remain, drawFooter prints those totals. All drawing goes through the shared
 * canvas, paints and yPosition, which advanceLine and advanceLines move down in lineHeight steps.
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
import app.data.RouteConfig;
import app.data.RouteControl;
import app.data.SalesmanSession;
import app.model.OrderModels;
import app.util.AppConstants;
import app.util.AppUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class DailySalesPdfReport {

    public Context mContext = null;

    /**
     * Column x positions in points on the 595-point-wide page. Text columns and header labels are
     * drawn left-aligned at these values, while numeric figures are right-aligned 10 or 20 points
     * to their right.
     */
    public float          colRate = 410.0F,
                          colItem = 20.0F,
                          colDisc = 480.0F,
                          colUomX = 300.0F,
                          colCustomerX = 90.0F,
                          colDescX = 200.0F,
                          colNet = 550.0F,
                          colQty = 360.0F,
                          lineHeight = 15;

    /**
     * textPaint is shared by every section, so a method that changes its typeface or alignment
     * sets it back before item rows are drawn, as drawColumnHeaders and drawTitleHeader do.
     */
    public Paint          textPaint = new Paint(),
                          rightTextPaint = new Paint();

    public Canvas         canvas;

    public Typeface       regularFont,boldFont;

    public PdfDocument    pdfDocument;

    /**
     * Baseline y of the next text line, reset to 0 on each page; because drawText draws on the
     * baseline, the top lines are pushed down with advanceLines before anything is drawn.
     */
    public float yPosition = 0;

    public double discount, netAmount, rate;

    /**
     * Running totals filled by drawItems as rows are drawn and printed by drawFooter;
     * discountTotal holds the line type 3 amounts that the footer labels Damages.
     */
    public double discountTotal = 0, returnTotal = 0, salesTotal = 0;

    public String customerName, itemDescription, uom;

    public int quantity, lineType, documentNo;

    public String documentPrefix;

    /**
     * Index of the next list entry to draw; it carries across pages so each drawItems call resumes
     * where the previous page stopped.
     */
    public int itemIndex = 0;

    /**
     * Set by generatePdf when there are more than 40 lines; only then does drawItems enforce its
     * 40-rows-per-page cap.
     */
    public boolean isMultiPage = false;

    @TargetApi(19)
    public void generatePdf(Context Mcontext,ArrayList<OrderModels.OrderLine2> alSalesList) {

        try {

            this.mContext = Mcontext;

            pdfDocument = new PdfDocument();

            // A4 in points, reused for every page, so all pages are 842 points tall and the height
            // checks compare against that.
            PdfDocument.PageInfo pageInfo = new PdfDocument.PageInfo.Builder(595, 842, 1).create();

            // Set text paint properties (Left Align)

            textPaint.setColor(Color.BLACK);

            textPaint.setTextSize(9);

            regularFont = Typeface.createFromAsset(this.mContext.getAssets(),"Garuda.ttf");

            boldFont = Typeface.createFromAsset(this.mContext.getAssets(),"Garuda-Bold.ttf");

            textPaint.setTypeface(regularFont);

            // Set paint properties (Right Align)

            rightTextPaint.setColor(Color.BLACK);

            rightTextPaint.setTextSize(9);

            rightTextPaint.setTextAlign(Paint.Align.RIGHT);

            rightTextPaint.setTypeface(regularFont);

            int pageNumber = 0;

            int totalLines = countLines(alSalesList);

            // Above 40 rows, drawItems stops after 40 rows per page. On any page it also stops
            // before a row that would pass the bottom of the page.
            if (totalLines > 40) {
                isMultiPage = true;
            }

            int pageCount = AppUtils.getPageCount(totalLines, 40);

            boolean footerDrawn = false;

            // Repeats until the footer is placed. Example with 60 lines: page 1 fits 37 rows at
            // baselines 285 to 825, page 2 draws the other 23 from y 75 and ends at y 420, and the
            // footer follows on page 2.
            do {

                yPosition = 0;

                pageNumber++;

                PdfDocument.Page page = pdfDocument.startPage(pageInfo);

                canvas = page.getCanvas();

                if(pageNumber == 1) {

                    drawTitleHeader();

                    drawColumnHeaders();

                } else {

                    // Later pages skip the title and headers, leaving a 75-point top margin before
                    // the first row.
                    advanceLines(5);
                }

                drawItems(alSalesList);

                // The footer needs eight lines (120 points). Without that room the loop opens
                // another page, whose drawItems draws nothing, and the footer goes there.
                if (itemIndex >= alSalesList.size() && yPosition + 8 * lineHeight <= canvas.getHeight()) {

                    drawFooter();

                    footerDrawn = true;
                }

                pdfDocument.finishPage(page);

            } while (!footerDrawn);

            // Any earlier report at this path is deleted first, so each run replaces the previous
            // file.
            String filePath = AppConstants.baseDir + "/DailySalesReport.pdf";

            File pdfFile = new File(filePath);

            if( pdfFile.exists() ){ pdfFile.delete(); }

            // The stream is closed by try-with-resources even if writeTo fails; the document
            // itself is closed in the finally block.
            try (FileOutputStream pdfOut = new FileOutputStream(pdfFile)) {
                pdfDocument.writeTo(pdfOut);
            }

        } catch (Exception e) {

            app.util.FileLogger.logException("generateOrderReport", e, DailySalesPdfReport.class.getSimpleName());

        } finally {

            pdfDocument.close();
        }
    }

    /**
     * Draws rows from itemIndex onward on the current page and adds each one into the totals. It
     * stops at the page bottom or, for multi-page reports, after 40 rows.
     */
    public final void drawItems( ArrayList<OrderModels.OrderLine2> alSalesList ) {

        try {

            int recordCounter = 0;

            for (int i = itemIndex; i < alSalesList.size(); i++) {

                recordCounter++;

                // recordCounter is bumped before this check but itemIndex only after it, so the
                // row that trips the limit is not consumed and becomes the first row of the next
                // page.
                if ((isMultiPage && recordCounter > 40) || yPosition + lineHeight > canvas.getHeight()) { break; }

                itemIndex++;

                OrderModels.OrderLine2 oOrderLine = alSalesList.get(i);

                documentNo = oOrderLine.getDocumentNo();

                documentPrefix = oOrderLine.getDocumentPrefix();

                customerName = oOrderLine.getCustomerName();

                itemDescription = oOrderLine.getItemDescription();

                uom = oOrderLine.getUom();

                quantity = (int) oOrderLine.getQuantity();

                rate = oOrderLine.getRate();

                discount = oOrderLine.getDiscount();

                lineType = oOrderLine.getLineType();

                netAmount = oOrderLine.getNetAmount();

                // Line type 3 is totalled as damages, 2 as returns, the rest as sales
                if (lineType == 3 && oOrderLine.getFreeFlag() != 1) {

                    discountTotal += netAmount;

                } else if (lineType == 2 && oOrderLine.getFreeFlag() != 1) {

                    returnTotal += netAmount;

                } else if (oOrderLine.getFreeFlag() != 1) {

                    salesTotal += netAmount;
                }

                // Each amount is rounded to AppStartup's sequence length and grouping commas are
                // removed, so a formatted 1,234.50 prints as 1234.50.
                String discount_ = AppUtils.formatDecimalValue(AppUtils.roundDecimal(discount, AppStartup.getSequenceLength())).replace(",", "");

                String amount_ = AppUtils.formatDecimalValue(AppUtils.roundDecimal(netAmount, AppStartup.getSequenceLength())).replace(",", "");

                String rate_ = AppUtils.formatDecimalValue(AppUtils.roundDecimal(rate, AppStartup.getSequenceLength())).replace(",", "");

                // Returns and damages print with a leading minus, while the totals keep each
                // amount's own sign.
                if (lineType == 2 || lineType == 3) {

                    amount_ = "-" + amount_;
                }

                // Free lines print zero for rate, discount and net whatever their stored values.
                // This runs after the minus prefix, so a free return still shows plain 0.00.
                if (oOrderLine.getFreeFlag() == 1) {

                    discount_ = "0.00";

                    amount_ = "0.00";

                    rate_ = "0.00";
                }

                // Format fields for display

                if (customerName.length() > 15) customerName = customerName.substring(0, 15);

                // A description of exactly 16 characters is kept whole; any longer one is cut to
                // its first 15.
                if (itemDescription.length() > 16) itemDescription = itemDescription.substring(0, 15);

                String docNo = documentPrefix + "-" + documentNo;

                canvas.drawText(docNo, colItem, yPosition, textPaint);

                canvas.drawText(customerName, colCustomerX, yPosition, textPaint);

                canvas.drawText(itemDescription, colDescX, yPosition, textPaint);

                canvas.drawText(uom, colUomX, yPosition, textPaint);

                // Figures end a little right of their header x; for example, the quantity ends at
                // 370 under the Qty label that starts at 360.
                canvas.drawText(String.valueOf(quantity), colQty + 10, yPosition, rightTextPaint);

                canvas.drawText(rate_, colRate + 20, yPosition, rightTextPaint);

                canvas.drawText(discount_, colDisc + 20, yPosition, rightTextPaint);

                canvas.drawText(amount_, colNet + 20, yPosition, rightTextPaint);

                advanceLine();
            }

        } catch (Exception e) {

            app.util.FileLogger.logException("generateItemTrnDetails", e, DailySalesPdfReport.class.getSimpleName());
        }
    }

    /**
     * Draws the list title, then one row of bold column labels two lines below it. It leaves
     * yPosition one line under the labels for the first item row, at 285 on page 1.
     */
    public final void drawColumnHeaders() {

        try {

            String docTitle;

            String docPrefix;

            // Route types 4 and 11 list orders, all others list invoices
            if (RouteControl.getRouteType() != 4 && RouteControl.getRouteType() != 11) {
                docTitle = "INVOICE LIST";
                docPrefix = "Invoice No.";
            } else {
                docTitle = "ORDER LIST";
                docPrefix = "Order No.";
            }

            // Bold is set on the shared textPaint only for the title and labels and switched back
            // to regular at the end, so item rows draw in the regular font.
            textPaint.setTypeface(boldFont);

            canvas.drawText(docTitle, colItem, yPosition, textPaint);

            advanceLines(2);

            canvas.drawText(docPrefix, colItem, yPosition,textPaint);

            canvas.drawText("Customer Name", colCustomerX, yPosition,textPaint);

            canvas.drawText("Item Description", colDescX, yPosition,textPaint);

            canvas.drawText("UOM", colUomX, yPosition,textPaint);

            canvas.drawText("Qty", colQty, yPosition,textPaint);

            canvas.drawText("Rate", colRate, yPosition,textPaint);

            canvas.drawText("Disc", colDisc, yPosition,textPaint);

            canvas.drawText("Net", colNet, yPosition,textPaint);

            advanceLine();

            textPaint.setTypeface(regularFont);

        } catch (Exception e) {

            app.util.FileLogger.logException("generateReportDetailsPage", e, DailySalesPdfReport.class.getSimpleName());
        }
    }

    /**
     * Draws the centred company block and report title, then the salesman, route and current date
     * and time. On a fresh page it moves down 4 lines, draws 5 text lines, skips 3, draws 3
     * labelled lines and skips 3 more, ending at y 240.
     */
    public final void drawTitleHeader() {

        try {

            Calendar calendar = Calendar.getInstance();

            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");

            String currentTime = simpleDateFormat.format(calendar.getTime());

            // Centre alignment at x 297, about half the page width, centres these lines; alignment
            // goes back to left before the labelled rows.
            textPaint.setTextAlign(Paint.Align.CENTER);

            advanceLines(4);

            canvas.drawText("SAMPLE TRADING CO", 297, yPosition,textPaint);

            advanceLine();

            canvas.drawText("PO Box: 0000, PH: 00-0000000, Fax:00-0000000", 297, yPosition,textPaint);

            advanceLine();

            canvas.drawText("Reg off : PO Box 00000, PH 00-0000000 Fax :00-0000000/0000000", 297, yPosition,textPaint);

            advanceLine();

            canvas.drawText("Sample City, Country", 297, yPosition,textPaint);

            advanceLine();

            canvas.drawText("DAILY SALES REPORT", 297, yPosition,textPaint);

            advanceLines(3);

            textPaint.setTextAlign(Paint.Align.LEFT);

            // Labels use the right-aligned paint so they end at x 80, and values start at x 90.
            canvas.drawText("SALESMAN: ", 80, yPosition, rightTextPaint);

            canvas.drawText(SalesmanSession.getSalesmanCode() + " - " + SalesmanSession.getSalesmanName(), 90, yPosition, textPaint);

            advanceLine();

            canvas.drawText("ROUTE: ", 80, yPosition, rightTextPaint);

            canvas.drawText(RouteConfig.getRouteCode() + " - " + RouteConfig.getRouteName(), 90, yPosition, textPaint);

            advanceLine();

            canvas.drawText("DATE: ", 80, yPosition, rightTextPaint);

            canvas.drawText(currentTime, 90, yPosition, textPaint);

            advanceLines(3);

        } catch (Exception e) {

            app.util.FileLogger.logException("generateOrderHeader", e, DailySalesPdfReport.class.getSimpleName());
        }
    }


    /**
     * Counts entries one by one, giving the same value as the list size.
     */
    public final int countLines(ArrayList<OrderModels.OrderLine2> alSalesList) {

        int lineCount = 0;

        try {

            for( int i = 0; i < alSalesList.size(); i++) { lineCount ++; }

        } catch (Exception e) {

            app.util.FileLogger.logException("getTotalLinesCount", e, DailySalesPdfReport.class.getSimpleName());
        }

        return lineCount;
    }

    public final void advanceLine() {  yPosition += lineHeight; }

    public final void advanceLines(int Count) { yPosition += (Count * lineHeight); }

    /**
     * Prints the three totals, each as a label at x 420 with its value right-aligned to end at
     * 560, then a generation stamp two lines lower. It moves yPosition down seven lines in all,
     * within the eight-line room generatePdf checks for.
     */
    public final void drawFooter() {

        try {

            String sales_ = AppUtils.formatDecimalValue(AppUtils.roundDecimal(salesTotal, AppStartup.getSequenceLength()));

            sales_ = sales_.replace(",", "");

            String returns_ = AppUtils.formatDecimalValue(AppUtils.roundDecimal(returnTotal, AppStartup.getSequenceLength()));

            returns_ = returns_.replace(",", "");

            String damages_ = AppUtils.formatDecimalValue(AppUtils.roundDecimal(discountTotal, AppStartup.getSequenceLength()));

            damages_ = damages_.replace(",", "");

            advanceLines(2);

            canvas.drawText("Sales", colRate + 10, yPosition,textPaint);

            canvas.drawText(sales_, colNet + 10, yPosition, rightTextPaint);

            advanceLine();

            canvas.drawText("Returns", colRate + 10, yPosition,textPaint);

            // Minus signs are dropped, so returns and damages print unsigned here even though
            // their rows show them negative.
            canvas.drawText(returns_.replace("-",""), colNet + 10, yPosition, rightTextPaint);

            advanceLine();

            canvas.drawText("Damages", colRate + 10, yPosition,textPaint);

            canvas.drawText(damages_.replace("-",""), colNet + 10, yPosition, rightTextPaint);

            advanceLine();

            String date =  AppUtils.formatCurrentDate("dd/MM/yyyy");

            String time =  AppUtils.formatCurrentDate("HH:mm aa");

            advanceLines(2);

            canvas.drawText("Computer generated document on " + date + " at " + time, colItem, yPosition, textPaint);

        } catch (Exception e) {

            app.util.FileLogger.logException("printFooter", e, DailySalesPdfReport.class.getSimpleName());
        }
    }
}
