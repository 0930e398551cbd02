/*
 * Draws an end-of-stock report as an A4 PDF and saves it as EndStock.pdf. printEndStock sets up
 * fonts and paints and picks the rows: the given list, or one row per unit of measure from
 * expandByUom. It then draws the pages: the header on the first page, rows through printItems, and
 * the quantity total and signature lines on the last page. The helpers share the canvas, the
 * yPosition cursor, printedCount and totalQty as instance state, so they only work between
 * startPage and finishPage inside printEndStock.
 */
package app.report;

import app.data.LocationConfig;
import app.data.RouteConfig;
import app.data.SalesmanSession;
import app.data.VehicleDetails;
import app.model2.StatsRecord;
import app.util.AppUtils;
import app.util.FileLogger;
import app.util.UomHelper;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.pdf.PdfDocument;
import android.os.Build;

import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;

public class EndStockPrinter2 {

    public Context context;

    public PdfDocument pdfDocument;
    public Canvas canvas;

    // Paint Objects
    public Paint textPaint = new Paint();
    public Paint rightAlignPaint = new Paint();

    // Used Fonts
    public Typeface boldTypeface;
    public Typeface typeface;

    // Used In Layout
    public float lineHeight = 15f;
    /**
     * Vertical cursor in PDF points, reset to 0 at each page start and moved only by advanceLine
     * and advanceLines; every draw uses the baseline reached so far.
     */
    public float yPosition = 0f;

    // Columns Layout
    public float colItemX = 20f;
    public float colDescX = 100f;
    public float colUomX = 400f;
    /**
     * Item quantities are drawn right-aligned at colQtyX + 20, so they end at x=520, while the Qty
     * heading and the total start at x=500.
     */
    public float colQtyX = 500f;

    // Stats Variables
    public int printedCount = 0;
    /**
     * printedCount, above, is the index of the next row to draw and carries across pages; this
     * flag turns on the 40-rows-per-page cut in printItems.
     */
    public boolean pageLimitExceeded = false;
    /**
     * Always three decimals, e.g. 12.5 prints as 12.500.
     */
    public DecimalFormat qtyFormat = new DecimalFormat("0.000");
    /**
     * Running sum of every printed quantity across all pages, shown by printFooter on the last
     * page.
     */
    public double totalQty = 0f;

    public final void advanceLine() {
        yPosition += lineHeight;
    }

    public final void advanceLines(int lines) {
        yPosition += lineHeight * lines;
    }

    /**
     * Counts only records with a positive getRangeD().
     */
    public final int countLines(ArrayList<StatsRecord> item_list) {
        int lines_count = 0;
        try {
            for (int i = 0; i < item_list.size(); i++) {
                StatsRecord sR = item_list.get(i);
                if (sR.getRangeD() > 0) {
                    lines_count++;
                }
            }
        } catch (Exception e) {
            FileLogger.logException("getTotalLinesCount", e, EndStockPrinter2.class.getSimpleName());
        }

        return lines_count;
    }

    /**
     * Builds one row per unit of measure for each record with a positive getRangeD(). Each row
     * keeps the parent's type code, label and name B, and takes name D and quantity from a unit
     * row returned by UomHelper; unit rows with zero or negative quantity are dropped. The lookup
     * reads the context field, not the parameter, so that field must be set first. On an exception
     * it logs and returns the rows built so far.
     */
    public final ArrayList<StatsRecord> expandByUom(Context context, ArrayList<StatsRecord> item_list) {
        ArrayList<StatsRecord> new_resulting_list = new ArrayList<>();

        try {
            for (StatsRecord sR : item_list) {
                if (sR.getRangeD() > 0) {
                    ArrayList<StatsRecord> uoms = UomHelper.getDetailUomsForStockRequest(this.context, sR.getNameH(), sR);
                    for (StatsRecord uom : uoms) {
                        double qty = uom.getRangeD();
                        if (qty > 0) {
                            StatsRecord new_sR = new StatsRecord();
                            new_sR.setTypeCode(sR.getTypeCode());
                            new_sR.setLabel(sR.getLabel());
                            new_sR.setNameB(sR.getNameB());
                            new_sR.setNameD(uom.getNameD());
                            new_sR.setRangeD(qty);
                            new_resulting_list.add(new_sR);
                        }
                    }
                }
            }

        } catch (Exception e) {
            FileLogger.logException("getRequestDetailsUOM", e, EndStockPrinter2.class.getSimpleName());
        }

        return new_resulting_list;
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public void printEndStock(Context context, ArrayList<StatsRecord> item_list) {
        // Set before anything else because expandByUom and the asset loading read this field.
        this.context = context;
        try {
            pdfDocument = new PdfDocument();
            // 595 x 842 points is A4 at 72 points per inch; every page reuses this info.
            PdfDocument.PageInfo pageInfo = new PdfDocument.PageInfo.Builder(595, 842, 1).create();

            // Prepare Text Paint
            textPaint.setColor(Color.BLACK);
            textPaint.setTextSize(9f);
            typeface = Typeface.createFromAsset(this.context.getAssets(), "Garuda.ttf");
            boldTypeface = Typeface.createFromAsset(this.context.getAssets(), "Garuda-Bold.ttf"); // Garuda-Bold
            textPaint.setTypeface(typeface);

            // Prepare Right Align Paint
            rightAlignPaint.setColor(Color.BLACK);
            rightAlignPaint.setTextSize(9f);
            rightAlignPaint.setTextAlign(Paint.Align.RIGHT);
            rightAlignPaint.setTypeface(typeface);

            int totalPages;
            // In UOM mode the page count comes from the expanded rows, e.g. 3 items with 2
            // positive units each give 6 lines.
            int linesCount = (LocationConfig.getUomMode() == 0) ? item_list.size() : expandByUom(this.context, item_list).size();

            // At 40 lines or fewer the flag stays off and printItems draws every row on the single
            // page.
            if (linesCount > 40) {
                pageLimitExceeded = true;
            }

            totalPages = AppUtils.getPageCount(linesCount, 40);

            int pageNumber = 0;

            // A do-while always draws at least one page, even for an empty list.
            do {
                yPosition = 0f;
                pageNumber++;
                PdfDocument.Page page = pdfDocument.startPage(pageInfo);
                canvas = page.getCanvas();

                // Continuation pages skip the header but keep the same 75-point top gap by
                // advancing 5 lines.
                if (pageNumber == 1) {
                    printHeader();
                } else {
                    advanceLines(5);
                }

                // Print Items
                if (LocationConfig.getUomMode() == 0) {
                    printItems(item_list);
                } else {
                    // The expanded list is rebuilt on each page and printedCount indexes into it,
                    // so it must come back in the same order every time.
                    printItems(expandByUom(this.context, item_list));
                }

                // Print Footer
                if (pageNumber == totalPages) {
                    printFooter();
                }

                pdfDocument.finishPage(page);

            } while (pageNumber < totalPages);

            // Try to save the pdf file
            FileOutputStream fos;
            fos = new FileOutputStream(AppUtils.preparePdfFile("EndStock.pdf"));
            pdfDocument.writeTo(fos);
        } catch (IOException e) {
            FileLogger.logException("printEndStock", e, EndStockPrinter2.class.getSimpleName());
        } finally {
            // Closing in finally releases the document even when writing the file fails.
            pdfDocument.close();
        }
    }

    public final void printItems(ArrayList<StatsRecord> item_list) {
        StatsRecord stats_record;

        String item_name;
        String item_description;
        String item_uom;
        double item_quantity;

        // pageLine is counted before the check, so the break fires on the 41st row and leaves 40
        // per page; that row is drawn on the next page because printedCount was not advanced for
        // it.
        int pageLine = 0;
        int start = this.printedCount;

        // Loop through the list to print it
        for (int i = start; i < item_list.size(); i++) {
            pageLine++;

            // Stop Printing When The page limit exceeded
            if (pageLimitExceeded && pageLine > 40) {
                break;
            }

            this.printedCount++;
            stats_record = item_list.get(i);

            item_name = stats_record.getLabel();
            item_description = stats_record.getNameB();
            item_uom = stats_record.getNameD();
            item_quantity = stats_record.getRangeD();
            totalQty += item_quantity;

            // Long descriptions are cut to 46 characters rather than wrapped.
            if (item_description.length() > 46) {
                item_description = item_description.substring(0, 46);
            }

            // Draw Item Name
            canvas.drawText(item_name, colItemX, yPosition, textPaint);
            // Draw Item Description
            canvas.drawText(item_description, colDescX, yPosition, textPaint);
            // Draw Item uom
            canvas.drawText(item_uom, colUomX, yPosition, textPaint);
            // Draw Item Quantity
            canvas.drawText(this.qtyFormat.format(item_quantity), colQtyX + 20f, yPosition, rightAlignPaint);

            // Advance Position
            advanceLine();
        }
    }

    public final void printHeader() {

        try {
            textPaint.setTypeface(boldTypeface);
            // On a fresh page the title sits at y=75, the info lines at 105 to 150, the column
            // titles at 180 and the first item row at 195.
            advanceLines(5);
            canvas.drawText("END STOCK REPORT", 297, yPosition, textPaint);
            // The regular face is restored so only the title is bold.
            textPaint.setTypeface(typeface);

            // Current Date Time
            advanceLines(2);
            // Labels end at x=80 through the right-aligned paint, and their values start at x=90,
            // leaving a 10-point gap.
            canvas.drawText("Print Date: ", 80, yPosition, rightAlignPaint);
            canvas.drawText(AppUtils.formatCurrentDate("dd/MM/yyyy HH:mm:ss"), 90, yPosition, textPaint);

            // Route
            advanceLine();
            canvas.drawText("Route: ", 80, yPosition, rightAlignPaint);
            canvas.drawText(RouteConfig.getRouteCode() + " - " + RouteConfig.getRouteName(), 90, yPosition, textPaint);

            // Vehicle
            advanceLine();
            canvas.drawText("Van Code: ", 80, yPosition, rightAlignPaint);
            canvas.drawText(VehicleDetails.getVehicleCode() + " - " + VehicleDetails.getVehicleTitle(), 90, yPosition, textPaint);

            // Salesman
            advanceLine();
            canvas.drawText("Salesman: ", 80, yPosition, rightAlignPaint);
            canvas.drawText(SalesmanSession.getSalesmanCode() + " - " + SalesmanSession.getSalesmanName(), 90, yPosition, textPaint);

            // Print Columns
            advanceLines(2);
            // The column titles use the same x positions as the item rows so they line up.
            textPaint.setTypeface(boldTypeface);
            canvas.drawText("Item", colItemX, yPosition, textPaint);
            canvas.drawText("Description", colDescX, yPosition, textPaint);
            canvas.drawText("UOM", colUomX, yPosition, textPaint);
            canvas.drawText("Qty", colQtyX, yPosition, textPaint);
            advanceLine();
            textPaint.setTypeface(typeface);

        } catch (Exception e) {
            // Errors are logged and swallowed, so printing continues below a partly drawn header.
            FileLogger.logException("printHeader", e, EndStockPrinter2.class.getSimpleName());
        }
    }

    public final void printFooter() {
        try {
            // Leaves one line below the last row before the total, then places the signature
            // labels two lines apart.
            advanceLine();
            canvas.drawText("Total Qty", colUomX, yPosition, textPaint);
            // The total is left-aligned from x=500, unlike the right-aligned item quantities.
            canvas.drawText(this.qtyFormat.format(totalQty), colQtyX, yPosition, textPaint);

            advanceLines(2);
            canvas.drawText("SalesMan:", colItemX, yPosition, textPaint);

            advanceLines(2);
            canvas.drawText("Supervisor:", colItemX, yPosition, textPaint);
        } catch (Exception e) {
            FileLogger.logException("printFooter", e, EndStockPrinter2.class.getSimpleName());
        }
    }

}
