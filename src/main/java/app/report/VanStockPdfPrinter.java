/*
 * Draws a van stock list into a 595 by 842 point PDF and writes it to VanStock.pdf under
 * AppConstants.baseDir. printReport sets up the paints and fonts, counts the printable lines, and
 * then draws pages one by one: a header on page one, a five-line top gap on later pages, body
 * rows, and a footer on the last page. The pages share state through fields. spimelineY is the
 * text baseline and grows by dy for each line, itemIdx carries the body position from page to
 * page, lineNumber continues the serial numbers, and isOverflow turns on the 40-row page limit.
 * printReport resets none of itemIdx, lineNumber or isOverflow.
 */
package app.report;

import app.data.AppStartup;
import app.data.LocationConfig;
import app.data.RouteConfig;
import app.data.SalesmanSession;
import app.data.VehicleDetails;
import app.model2.StatsRecord;
import app.util.AppConstants;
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

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class VanStockPdfPrinter {
    public int lineNumber = 1;
    public Paint p = new Paint();
    /**
     * Line height in points. Every vertical step is a multiple of it.
     */
    public float dy = 15;
    public float spimelineY = 0;
    public Paint pright = new Paint();
    /**
     * Left x positions of the columns. The serial number and quantity are drawn right-aligned at
     * offsets from these positions.
     */
    public float colSnoX = 40, colItemX = 80, colDescriptionX = 170, colUomX = 450, colQtyX = 530;
    public PdfDocument pdfDocument;
    public Canvas canvas;
    public int itemIdx = 0;
    public boolean isOverflow = false;
    public Typeface fontRegular;

    public Typeface fontBold;
    public Context context;

    /**
     * Expands each record with a positive quantity into one row for each unit-of-measure breakdown
     * with a positive quantity. Each row copies the parent's type code, label and NameB, and takes
     * NameD and the quantity from the breakdown. The lookup uses this.context, which printReport
     * assigns first. If an exception occurs, the rows built so far are returned.
     */
    public final ArrayList<StatsRecord> getRequestDetailsUOM(Context context, ArrayList<StatsRecord> reqList) {
        ArrayList<StatsRecord> requestExpandedList = new ArrayList<>();

        try{
            for(StatsRecord st : reqList)
            {
                if(st.getRangeD() > 0) {
                    ArrayList<StatsRecord> list = UomHelper.getDetailUomsForStockRequest(this.context, st.getNameH(), st);
                    for(StatsRecord record : list)
                    {
                        double qty = record.getRangeD();
                        if(qty > 0)
                        {
                            StatsRecord stat = new StatsRecord();
                            stat.setTypeCode(st.getTypeCode());
                            stat.setLabel(st.getLabel());
                            stat.setNameB(st.getNameB());
                            stat.setNameD(record.getNameD());
                            stat.setRangeD(qty);
                            requestExpandedList.add(stat);
                        }

                    }
                }
            }
        } catch (Exception exception) {
            FileLogger.logException("getRequestDetailsUOM", exception, VanStockPdfPrinter.class.getSimpleName());
        }

        return requestExpandedList;
    }
    /**
     * Counts only positive quantities, the same rows printLRBody draws, so the page count matches
     * what is drawn.
     */
    public final int getTotalLinesCount(ArrayList<StatsRecord> list) {
        int len = 0;
        try{
            for(int i = 0; i < list.size(); i++) {
                if (list.get(i).getRangeD() > 0) {
                    len++;
                }
            }
        } catch (Exception exception) {
            FileLogger.logException("getTotalLinesCount", exception, VanStockPdfPrinter.class.getSimpleName());
        }
        return len;
    }

    /**
     * Moves down one line, and lnpos moves down n lines. For example, lnpos(2) adds 30 points.
     */
    public final void lnberr() {
        spimelineY = spimelineY + dy;
    }

    public final void lnpos(int lns) {
        spimelineY = spimelineY + (lns * dy);
    }
    /**
     * detailLength counts only entries with a positive quantity, so zero-quantity entries take no
     * page slot. With 100 positive entries the pages take indexes 0-39, 40-79 and 80-99.
     */
    public final void printLRBody(ArrayList<StatsRecord> list) {
        try {
            int detailLength = 0;
            for (int i = itemIdx; i < list.size(); i++) {
                if (list.get(i).getRangeD() > 0) {
                    detailLength++;
                }
                // The break comes after the 41st positive entry is counted but before itemIdx
                // moves past it, so that entry starts the next page. Without overflow, the whole
                // list is drawn in one call.
                if (isOverflow) {
                    if (detailLength > 40) {
                        break;
                    }
                }
                // Every entry visited advances the index, zero-quantity ones included, so the next
                // page resumes after them.
                itemIdx++;
                StatsRecord stat = list.get(i);
                double qty = stat.getRangeD();
                if(qty > 0) {
                    String itemCode = stat.getLabel();
                    String itemDesc = stat.getNameB() == null ? "" : stat.getNameB();
                    String uom = stat.getNameD();

                    // Cutting the description to 45 characters keeps it to the left of the UOM
                    // column at x 450.
                    if (itemDesc.length() > 45) {
                        itemDesc = itemDesc.substring(0, 45);
                    }

                    canvas.drawText(String.valueOf(lineNumber), colSnoX + 10, spimelineY, pright);
                    canvas.drawText(itemCode, colItemX, spimelineY, p);
                    canvas.drawText(itemDesc, colDescriptionX, spimelineY, p);
                    canvas.drawText(uom, colUomX, spimelineY, p);
                    // The quantity is rounded to the number of digits given by
                    // AppStartup.getSequenceLength and then formatted, right-aligned at colQtyX +
                    // 20.
                    canvas.drawText(String.valueOf(AppUtils.formatDecimalValue(AppUtils.getRoundedValue(qty, AppStartup.getSequenceLength()))), colQtyX + 20, spimelineY, pright);
                    lnberr();
                    lineNumber++;
                }

            }
        } catch (Exception e) {
            FileLogger.logException("printLRBody", e, VanStockPdfPrinter.class.getSimpleName());
        }
    }

    public final void printFooter() {
        try{
            // The salesman line sits two lines below the last row, and the supervisor line three
            // lines below that.
            lnpos(2);
            canvas.drawText("SalesMan: " + AppUtils.repeatString("_", 25), colSnoX, spimelineY, p);
            lnpos(3);
            canvas.drawText("Supervisor: " + AppUtils.repeatString("_", 25), colSnoX, spimelineY, p);
        } catch (Exception exception) {
            FileLogger.logException("printFooter", exception, VanStockPdfPrinter.class.getSimpleName());
        }
    }

    public final void printHeader() {
        try{
            Calendar cal = Calendar.getInstance();
            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
            String currentDateTimeString = sdf.format(cal.getTime());

            // The labels end right-aligned at x 110, and their values start at x 120.
            float x = 110;
            p.setTypeface(fontBold);
            // Counting the steps in this method, the first body row lands at y 180: title at 60,
            // then 90, 105, 120 and 135 for the details, 165 for the column titles, and 180 after
            // them.
            lnpos(4);

            String title = "Van Stock Report";
            canvas.drawText(title, 297, spimelineY, p);// 297 - centre of the page width

            lnpos(2);

            p.setTypeface(fontRegular);
            canvas.drawText("Print Date: ", x, spimelineY, pright);
            canvas.drawText(currentDateTimeString, x + 10, spimelineY, p);

            lnberr();
            canvas.drawText("Route: ", x, spimelineY, pright);
            canvas.drawText(RouteConfig.getRouteCode() + " - " + RouteConfig.getRouteName(), x + 10, spimelineY, p);

            lnberr();
            canvas.drawText("Salesman: ", x, spimelineY, pright);
            canvas.drawText(SalesmanSession.getSalesmanCode() + " - " + SalesmanSession.getSalesmanName(), x + 10, spimelineY, p);

            lnberr();
            canvas.drawText("Van Code: ", x, spimelineY, pright);
            canvas.drawText(VehicleDetails.getVehicleCode() + " - " + VehicleDetails.getVehicleTitle(), x + 10, spimelineY, p);

            lnpos(2);
            p.setTypeface(fontBold);
            canvas.drawText("S.No", colSnoX, spimelineY, p);
            canvas.drawText("Item", colItemX, spimelineY, p);
            canvas.drawText("Description", colDescriptionX, spimelineY, p);
            canvas.drawText("UOM", colUomX, spimelineY, p);
            canvas.drawText("Qty", colQtyX + 5, spimelineY, p);
            lnberr();
            p.setTypeface(fontRegular);
        } catch (Exception exception) {
            FileLogger.logException("printHeader", exception, VanStockPdfPrinter.class.getSimpleName());
        }
    }
    /**
     * Each call creates a new PdfDocument, which is closed in finally whether or not the file was
     * written.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public void printReport(Context context, ArrayList<StatsRecord> list) {
        this.context = context;
        try {
            pdfDocument = new PdfDocument();
            PdfDocument.PageInfo pageInfo = new PdfDocument.PageInfo.Builder(595, 842, 1).create();
            p.setColor(Color.BLACK);
            p.setTextSize(9);

            fontRegular = Typeface.createFromAsset(context.getAssets(), "Garuda.ttf");
            fontBold = Typeface.createFromAsset(context.getAssets(), "Garuda-Bold.ttf");
            p.setTypeface(fontRegular);

            pright.setColor(Color.BLACK);
            pright.setTextSize(9);
            pright.setTextAlign(Paint.Align.RIGHT);
            pright.setTypeface(fontRegular);

            int pageNumber = 0;
            // Print mode 0 counts the flat list, and any other mode counts the unit-of-measure
            // expansion that the body will draw.
            int totalLineCount = getTotalLinesCount(LocationConfig.getPrintMode() == 0 ? list : getRequestDetailsUOM(context, list));
            if (totalLineCount > 40) {
                isOverflow = true;
            }

            // Uses 40 rows per page, the same limit printLRBody enforces once isOverflow is set.
            int totalPages = AppUtils.getPageCount(totalLineCount, 40);

            // A do-while loop always draws at least one page, even when there are no lines.
            do {
                spimelineY = 0;
                pageNumber++;
                PdfDocument.Page page = pdfDocument.startPage(pageInfo);
                canvas = page.getCanvas();

                if (pageNumber == 1) {
                    printHeader();
                } else {
                    // Later pages skip the header, and the 75-point gap sets where their first row
                    // sits.
                    lnpos(5);
                }
                if(LocationConfig.getPrintMode() == 0) {
                    printLRBody(list);
                } else {
                    // The expanded list is rebuilt on every page and itemIdx indexes into it.
                    // totalPages was counted from the same expanded list.
                    ArrayList<StatsRecord> newList = getRequestDetailsUOM(context, list);
                    printLRBody(newList);
                }

                if (pageNumber == totalPages) {
                    printFooter();
                }
                pdfDocument.finishPage(page);
            } while (pageNumber < totalPages);
            String targetPdf = AppConstants.baseDir + "/VanStock.pdf";
            File filePath = new File(targetPdf);

            // Any earlier file is deleted first, so it is replaced rather than kept.
            if (filePath.exists()) {
                filePath.delete();
            }

            // try-with-resources closes the stream even if writeTo throws. The outer catch then
            // logs the error.
            try (FileOutputStream outputStream = new FileOutputStream(filePath)) {
                pdfDocument.writeTo(outputStream);
            }

        } catch (Exception e) {
            FileLogger.logException("printVSDetails", e, VanStockPdfPrinter.class.getSimpleName());
        } finally {
            pdfDocument.close();
        }
    }

}
