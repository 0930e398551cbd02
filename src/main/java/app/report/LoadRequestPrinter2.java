/*
 * Renders a stock load request as a multi-page, A4-sized PDF and writes it to a fixed file under
 * AppConstants.baseDir. printLoadRequest sets up the paints and typefaces and counts the printable
 * rows, first splitting each record into one row per unit of measure when UOM mode is on. It then
 * loops over pages: the first page gets the header block and later pages only a top margin, every
 * page draws body rows, and the last page gets the signature footer. Drawing state lives in
 * fields: canvas and yPosition are the current page and pen position, rowIndex is where the next
 * page resumes, and itemNumber keeps the serial number running across pages.
 */
package app.report;

import app.data.AppStartup;
import app.data.LocationConfig;
import app.data.RouteConfig;
import app.data.RtDocumentCache;
import app.data.SalesmanSession;
import app.data.VehicleDetails;
import app.model2.StatsRecord;
import app.util.AppConstants;
import app.util.AppUtils;
import app.util.FileLogger;
import app.util.UomHelper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.pdf.PdfDocument;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class LoadRequestPrinter2 {

    public PdfDocument pdfDocument;
    public Canvas canvas;
    /**
     * Serial number for the S.No column, incremented only for rows actually drawn and never reset
     * between pages, so numbering continues from one page to the next.
     */
    public int itemNumber = 1;
    public Paint textPaint = new Paint();
    /**
     * Right-aligned once printLoadRequest configures it, so an x passed with this paint marks
     * where the text ends; header labels and the serial and quantity columns use it.
     */
    public Paint labelPaint = new Paint()	;
    /**
     * Vertical step in PDF points for advanceLine and advanceLines.
     */
    public float lineHeight = 15.0F;
    public float yPosition = 0.0F;

    /**
     * Column x positions in points on the 595-point-wide page; the label-painted columns end at
     * these positions and the others start there.
     */
    public float colSeqX = 40;
    public float colItemX = 80;
    public float colDescX = 170;
    public float colUomX = 450;
    public float colQtyX = 530;

    /**
     * Position in the list handed to printBody of the next record to examine; printBody advances
     * it, so each page picks up where the previous one stopped.
     */
    public int rowIndex = 0;
    /**
     * Set only when there are more than 40 printable rows; printBody stops after 40 rows only
     * while this is true.
     */
    public boolean paginated = false;

    public Typeface regularTypeface;
    public Typeface boldTypeface;

    public Context context;

    /**
     * For each input record with a positive rangeD, asks UomHelper for its unit breakdown using
     * the record's nameH. Each unit with a positive rangeD becomes a new record holding the
     * parent's typeCode, label and nameB plus the unit's nameD and rangeD. Zero-quantity records
     * and units are dropped. The lookup uses the context field rather than the parameter, so
     * printLoadRequest must have set it first. If an exception occurs, it is logged and the rows
     * built so far are returned.
     */
    public final ArrayList<app.model2.StatsRecord> expandByUom(Context context, final ArrayList<app.model2.StatsRecord> source) {

        ArrayList<app.model2.StatsRecord> result = new ArrayList<>();

        try {
            for (app.model2.StatsRecord item : source) {
                if (item.getRangeD() > 0) {
                    ArrayList<app.model2.StatsRecord> detailUOM = UomHelper.getDetailUomsForStockRequest(this.context, item.getNameH(), item);

                    for (app.model2.StatsRecord uom : detailUOM) {
                        double cont_value = uom.getRangeD();
                        if (cont_value > 0) {
                            app.model2.StatsRecord con = new app.model2.StatsRecord();
                            con.setTypeCode(item.getTypeCode());
                            con.setLabel(item.getLabel());
                            con.setNameB(item.getNameB());
                            con.setNameD(uom.getNameD());
                            con.setRangeD(cont_value);

                            result.add(con);
                        }//check cont value
                    }//uom
                }//if stat value not zero
            }//add Item
        } catch (Exception ex) {
            FileLogger.logException("getRequestDetailsUOM", ex, LoadRequestPrinter2.class.getSimpleName());
        }

        return result;
    }

    /**
     * Counts records with a positive rangeD, the same test printBody uses to decide which rows to
     * draw, so the count matches the rows that will be printed. A null list is logged and gives 0.
     */
    public final int countLines(ArrayList<app.model2.StatsRecord> stats) {

        int result = 0;
        try {

            for (int i = 0; i < stats.size(); i++) {
                app.model2.StatsRecord item = stats.get(i);
                if (item.getRangeD() > 0) {
                    result++;
                }
            }
        }
        catch (Exception ex) {
            FileLogger.logException("getTotalLinesCount", ex, LoadRequestPrinter2.class.getSimpleName());
        }//try
        return result;
    }//getLinesCount


    public final void advanceLine(){
        yPosition += lineHeight;
    }

    public final void advanceLines(int lineCount){
        yPosition += (lineHeight * lineCount);
    }

    /**
     * Draws two signature lines, the first two line heights below the last body row and the second
     * three lines below that.
     */
    public final void printFooter() {
        try {
            advanceLines(2);
            canvas.drawText("SalesMan: " + app.util.AppUtils.repeatString("_", 25), colSeqX, yPosition, textPaint);

            advanceLines(3);
            canvas.drawText("Supervisor: " + app.util.AppUtils.repeatString("_", 25), colSeqX, yPosition, textPaint);
        } catch (Exception ex) {
            FileLogger.logException("printFooter", ex, LoadRequestPrinter2.class.getSimpleName());
        }
    }


    /**
     * Draws the first-page header from yPosition 0: the title at y=60, the Document row at 90,
     * then Print Date, Route and Salesman at 15-point steps down to the Van Code row at 150, the
     * column headings at 195, and it leaves yPosition at 210 for the first body row. textPaint's
     * typeface is switched to bold for the title and headings and back to regular afterwards,
     * because printBody draws with whatever typeface is left set.
     */
    public final void printHeader() {
        try {

            Calendar c = Calendar.getInstance();
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
            String dateTime = simpleDateFormat.format(c.getTime());
            int leftCenterPos = 110;
            // Values start 10 points right of where the right-aligned labels end at x=110.
            int leftCenterOffset = 4 + 6;


            textPaint.setTypeface(boldTypeface);

            advanceLines(4);
            canvas.drawText("LOAD REQUEST", 297, yPosition, textPaint);

            advanceLines(2);
            textPaint.setTypeface(regularTypeface);

            canvas.drawText("Document: ", leftCenterPos, yPosition, labelPaint);
            canvas.drawText(RtDocumentCache.getInventoryPrefix() + "-" + RtDocumentCache.getInventoryNumber(), leftCenterPos + leftCenterOffset, yPosition, textPaint);

            advanceLine();
            canvas.drawText("Print Date: ", leftCenterPos, yPosition, labelPaint);
            canvas.drawText(dateTime, leftCenterPos + leftCenterOffset, yPosition, textPaint);

            advanceLine();
            canvas.drawText("Route: ", leftCenterPos, yPosition, labelPaint);
            canvas.drawText(RouteConfig.getRouteCode() + " - " + RouteConfig.getRouteName(), leftCenterPos + leftCenterOffset, yPosition, textPaint);

            advanceLine();
            canvas.drawText("Salesman: ", leftCenterPos, yPosition, labelPaint);
            canvas.drawText(SalesmanSession.getSalesmanCode() + " - " + SalesmanSession.getSalesmanName(), leftCenterPos + leftCenterOffset, yPosition, textPaint);

            advanceLine();
            canvas.drawText("Van Code: ", leftCenterPos, yPosition, labelPaint);
            canvas.drawText(VehicleDetails.getVehicleCode() + " - " + VehicleDetails.getVehicleTitle(), leftCenterPos + leftCenterOffset, yPosition, textPaint);


            //======= Item Detail Headers ===========

            advanceLines(3);
            textPaint.setTypeface(boldTypeface);

            canvas.drawText("S.No", colSeqX, yPosition, textPaint);
            canvas.drawText("Item", colItemX, yPosition, textPaint);
            canvas.drawText("Description", colDescX, yPosition, textPaint);
            canvas.drawText("UOM", colUomX, yPosition, textPaint);
            canvas.drawText("Qty", colQtyX + 5, yPosition, textPaint);

            advanceLine();
            textPaint.setTypeface(regularTypeface);
        } catch (Exception ex) {
            FileLogger.logException("printHeader", ex, LoadRequestPrinter2.class.getSimpleName());
        }
    }


    /**
     * Resumes at rowIndex and draws rows until the list ends. When paginated, it stops after
     * printing 40 rows. Rows with a zero quantity are skipped and do not count toward the 40. It
     * always returns an empty string.
     */
    public final String printBody(final ArrayList<app.model2.StatsRecord> stats) {

        try {
            int rowsPerPage = 40;
            String result = "";
            int j = 0;
            String item_code = "";
            String item_desc = "";
            String uom = "";
            double qty = 0;
            String tempDesc;

            for (int i = rowIndex; i < stats.size(); i++) {
                // j counts the printable rows met in this call, including the one at i. The 41st
                // makes j exceed 40, and the method returns before rowIndex moves past it, so that
                // row opens the next page.
                if (stats.get(i).getRangeD() > 0) j++;

                if (paginated && j > rowsPerPage) {
                    return result;
                }

                // Advances for skipped zero-quantity rows too, so they are not examined again on
                // the next page.
                rowIndex++;

                app.model2.StatsRecord item = stats.get(i);
                if (item.getRangeD() > 0) {

                    //========= Get Item Details ===========
                    item_code = item.getLabel();
                    item_desc = item.getNameB();
                    uom = item.getNameD();
                    qty = item.getRangeD();

                    //limit size to 45 characters
                    tempDesc = item_desc;
                    // Descriptions over 45 characters are cut to their first 45. A null
                    // description throws, and the catch below ends the page's rows.
                    if (item_desc.length() > 45)
                        tempDesc = item_desc.substring(0,45);


                    //========= Print Item Details ===========

                    canvas.drawText(String.valueOf(itemNumber), colSeqX + 10, yPosition, labelPaint);
                    canvas.drawText(item_code, colItemX, yPosition, textPaint);

                    canvas.drawText(tempDesc, colDescX, yPosition, textPaint);

                    canvas.drawText(uom, colUomX, yPosition, textPaint);
                    // Quantity is rounded to AppStartup.getSequenceLength() places, formatted, and
                    // drawn right-aligned so it ends at x=550.
                    canvas.drawText(String.valueOf(app.util.AppUtils.formatDecimalValue(app.util.AppUtils.getRoundedValue(qty, AppStartup.getSequenceLength()))), colQtyX + 20, yPosition, labelPaint);
                    advanceLine();
                    itemNumber++;
                }//if item qty >0
            }//for
            return result;
        }
        catch (Exception ex){
            FileLogger.logException("printLRBody", ex, LoadRequestPrinter2.class.getSimpleName());
        }

        return "";
    }


    /**
     * Stores ctx in the context field that expandByUom's lookups rely on, then builds the document
     * and writes it to LoadRequestDetails.pdf, replacing any existing file. Any exception is
     * logged, and the document is closed in the finally block.
     */
    @SuppressLint("NewApi")
    public void printLoadRequest(Context ctx, final ArrayList<app.model2.StatsRecord> stats) {

        context = ctx;
        try{
            pdfDocument = new PdfDocument();
            // 595 x 842 points is A4 portrait; every page is started from this same PageInfo.
            PdfDocument.PageInfo pageInfo = new PdfDocument.PageInfo.Builder(595, 842, 1).create();

            //define common elements
            textPaint.setColor(Color.BLACK);
            textPaint.setTextSize(9);
            regularTypeface = Typeface.createFromAsset(context.getAssets(), "Garuda.ttf");
            boldTypeface = Typeface.createFromAsset(context.getAssets(), "Garuda-Bold.ttf");
            textPaint.setTypeface(regularTypeface);

            labelPaint.setColor(Color.BLACK);
            labelPaint.setTextSize(9);
            // Right alignment is what lets printHeader, printBody and their label columns use x as
            // an end position.
            labelPaint.setTextAlign(Paint.Align.RIGHT);
            labelPaint.setTypeface(regularTypeface);

            // Incremented at the top of each loop pass, so it is 1 while the first page is drawn.
            int pageNumber = 0;

            //get total line count for data
            int totalLines = countLines(LocationConfig.getUomMode() == 0 ? stats : expandByUom(context, stats));

            //set pagination
            if (totalLines > 40)
                paginated = true;

            //based on line count get number of pages required
            int pageCount = app.util.AppUtils.getPageCount(totalLines, 40);

            // Runs at least once, so an empty list still produces one page with the header. Each
            // pass resets yPosition, opens a page, draws the header or margin, and then up to 40
            // rows continuing from rowIndex. The loop stops when pageNumber reaches pageCount, so
            // rows beyond pageCount times 40 are not drawn.
            do {
                yPosition = 0.0F;
                pageNumber++;

                PdfDocument.Page page = pdfDocument.startPage(pageInfo);
                canvas = page.getCanvas();


                // Later pages skip the header and move down five lines (75 points), so their rows
                // start near the top with no column headings.
                if (pageNumber == 1) {
                    printHeader();
                } else {
                    //just print top margin lines, no heading
                    advanceLines(5);
                }

                ArrayList<app.model2.StatsRecord> toPrintItems;

                // In UOM mode, the expanded list is rebuilt for every page and rowIndex indexes
                // into it. pageCount also comes from the expanded list.
                if (LocationConfig.getUomMode() == 0) {
                    //pass as is
                    toPrintItems = stats;
                }
                else {
                    //display on all UOM, create record for each UOM for Each Categories
                    toPrintItems = expandByUom(context, stats);
                }

                //======= Bind Items Details ================

                printBody(toPrintItems);

                //====== Footer ================================
                if (pageNumber == pageCount) {
                    // Drawn only when this is the page the count marks as last. If pageCount is 0,
                    // the single page gets no footer.
                    printFooter();
                }

                // Must finish before the next startPage, because PdfDocument allows only one open
                // page at a time.
                pdfDocument.finishPage(page);
            } while (pageNumber < pageCount);

            String filePath = app.util.AppConstants.baseDir + "/LoadRequestDetails.pdf";
            File file = new File(filePath);
            // Deletes the old file so the new report replaces it.
            if(file.exists()) {
                file.delete();
            }
            // try-with-resources closes the stream even if writeTo throws, and that exception
            // reaches the outer catch.
            try (FileOutputStream pdfOut = new FileOutputStream(file)) {
                pdfDocument.writeTo(pdfOut);
            }
        }
        catch (Exception ex) {
            FileLogger.logException("printLRDetails", ex, LoadRequestPrinter2.class.getSimpleName());
        }
        finally {
            pdfDocument.close();
        }
    }

}
