/*
 * Renders a list of order lines as a paginated PDF price list and saves it to a file, returning
 * the file's path. printPriceList sets up the document, paints, fonts and the calculation value
 * and unit, then drawDocumentBody calls printPages. printPages works out the page count from the
 * line count, and for each page it draws a header and then continues the item table. The fields
 * itemIndex, serialNo and exceedsPageLimit carry progress from one page to the next. Each item's
 * price is scaled to the chosen unit and quantity, tax is added, and four columns show it at 0 to
 * 3 percent volume discount.
 */
package app.report2;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.pdf.PdfDocument;

import com.evdenor.xnappsales.ulph.R;

import app.data.CustomerSession;
import app.data.DbCommon;
import app.data.LocationConfig;
import app.data.TaxCalculator;
import app.data.AppStartup;
import app.model.OrderModels;
import app.util.AppConstants;
import app.util.AppSettings;
import app.util.AppUtils;
import app.util.FileLogger;
import app.util.UomHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class PriceListPdfWriter {
    public Canvas canvas;
    public PdfDocument document;
    public PdfDocument.PageInfo pageInfo;

    public Paint textPaint;
    public Paint rightAlignPaint;
    /**
     * Item rows that fit on one page; a promotion description counts as its own row.
     */
    private static final int TOTAL_ITEM_LINES = 40;
    /**
     * Index of the next order line to draw; it persists across pages so each page resumes where
     * the previous page stopped.
     */
    public int itemIndex = 0;
    /**
     * Set by printPages when the total rows exceed one page; only then does drawItemsSection stop
     * after TOTAL_ITEM_LINES rows.
     */
    public boolean exceedsPageLimit = false;
    /**
     * Running serial number shown in the first column; it keeps counting across pages.
     */
    public int serialNo = 1;

    /**
     * Baseline of the next text row in PDF points from the page top; advanceLine and advanceLines
     * move it by lineHeight.
     */
    public float yPosition;
    public float lineHeight;
    public Context context;
    /**
     * -1 means no caller value was given; LocationConfig defaults are then used for both the value
     * and the unit.
     */
    public int calculationValue;
    public String calculationUnit;

    public Typeface typeface;
    public Typeface boldTypeface;

    /**
     * Paints are created here but styled in printPriceList, which must run before any drawing
     * method.
     */
    public PriceListPdfWriter() {
        textPaint = new Paint();
        rightAlignPaint = new Paint();
        lineHeight = 15;
        yPosition = 0;
        calculationValue = -1;
        calculationUnit = "";
    }


    /**
     * Starts one page after another until totalPages is reached. Each pass resets yPosition, draws
     * the header, then lets drawItemsSection fill the page from itemIndex.
     */
    public final void printPages(ArrayList<OrderModels.OrderLine2> orderList) {
        try {
            int totalLines = getTotalLinesCount(orderList);

            // Example: 30 lines with 12 promoted gives 42 rows, which is more than 40, so per-page
            // cut-off is enabled.
            if (totalLines > TOTAL_ITEM_LINES) {
                exceedsPageLimit = true;
            }

            // For the 42-row example this gives 2 pages.
            int totalPages = getPageCount(totalLines);
            int pageNumber = 0;

            // A do-while always starts at least one page, even when totalPages is 0 for an empty
            // list.
            do {
                yPosition = 0;
                // create a page description
                pageNumber++;
                PdfDocument.Page page = document.startPage(pageInfo);
                canvas = page.getCanvas();

                printTopHeader(pageNumber, totalPages);
                drawItemsSection(orderList);

                document.finishPage(page);
            } while (pageNumber < totalPages);


        } catch (Exception e) {
            FileLogger.logException("getHeaderSection", e, PriceListPdfWriter.class.getSimpleName());
        }
    }

    /**
     * Counts one row per order line plus one more for each line whose promotion flag is "1",
     * matching the rows drawItemsSection reserves.
     */
    public final int getTotalLinesCount(ArrayList<OrderModels.OrderLine2> orderList) {
        int totalLines = 0;

        try {

            for (int i = 0; i < orderList.size(); i++) {
                OrderModels.OrderLine2 tempOrderLine = orderList.get(i);
                totalLines++;

                if (tempOrderLine.getPromotionFlag().equals("1")) {
                    totalLines++;
                }

            }
        } catch (Exception e) {
            FileLogger.logException("getTotalLinesCount", e, PriceListPdfWriter.class.getSimpleName());
        }

        return totalLines;
    }

    /**
     * Rounds up: 80 rows give 2 pages and 81 give 3; 0 rows give 0.
     */
    public final int getPageCount(int totalLines) {
        int totalPages = 0;
        try {

            totalPages = totalLines / TOTAL_ITEM_LINES;

            if ((totalLines % TOTAL_ITEM_LINES) > 0) {
                totalPages = totalPages + 1;
            }

        } catch (Exception e) {
            FileLogger.logException("getPageCount", e, PriceListPdfWriter.class.getSimpleName());
        }

        return totalPages;
    }

    /**
     * Draws the page header starting 4 rows down. Only page 1 gets the bold price-list title, with
     * two rows below it; later pages move down one row instead. The header then shows a red note
     * with the calculation value and unit, the CLS and CAT descriptions, the page counter and
     * today's date.
     */
    public final void printTopHeader(int pageNumber, int totalPages) {
        try {

            advanceLines(4);

            if (pageNumber == 1) {
                Paint titlePaint = new Paint();
                titlePaint.setTypeface(boldTypeface);

                titlePaint.setTextSize(12f);
                canvas.drawText(context.getString(R.string.LblText_PriceList), 297, yPosition, titlePaint);

                advanceLines(2);
            } else {
                advanceLine();
            }

            textPaint.setTypeface(typeface);
            textPaint.setColor(Color.RED);

            // With no caller value, the note shows the location's default value and unit, the same
            // defaults drawItemsSection applies to the prices.
            if (calculationValue != -1) {
                canvas.drawText("* " + context.getString(R.string.LblText_AllCalculations) + " '" + calculationValue + " " + calculationUnit + "'", 23, yPosition, textPaint);
            } else {
                canvas.drawText("* " + context.getString(R.string.LblText_AllCalculations) + " '" + LocationConfig.getDefaultCalculationValue() + " " + LocationConfig.getDefaultCalculationUnit() + "'", 23, yPosition, textPaint);

            }
            // textPaint is left bold on purpose so the column headings drawn next come out bold;
            // drawItemsSection switches it back to regular.
            textPaint.setColor(Color.BLACK);
            textPaint.setTypeface(boldTypeface);

            advanceLine();
            // Looks up the current customer's hierarchy text at the CLS and CAT levels configured
            // for the location.
            String cls_cat_hierarchy = DbCommon.getHierarchyDescriptionByLevel(context, CustomerSession.getHierarchyCode(), String.valueOf(LocationConfig.getClsHierarchyLevel()));
            String catDesc = DbCommon.getHierarchyDescriptionByLevel(context, CustomerSession.getHierarchyCode(), String.valueOf(LocationConfig.getCatHierarchyLevel()));


            // Label text uses rightAlignPaint, so x=100 and x=490 are the right edges of the
            // labels and the values start 10 points later.
            rightAlignPaint.setTypeface(boldTypeface);
            canvas.drawText(context.getString(R.string.LblText_CLS), 100, yPosition, rightAlignPaint);
            canvas.drawText(cls_cat_hierarchy, 110, yPosition, textPaint);

            canvas.drawText(context.getString(R.string.LblText_Page), 490, yPosition, rightAlignPaint);
            canvas.drawText(pageNumber + "/" + totalPages, 500, yPosition, textPaint);

            advanceLine();
            canvas.drawText(context.getString(R.string.LblText_CAT), 100, yPosition, rightAlignPaint);
            canvas.drawText(catDesc, 110, yPosition, textPaint);

            canvas.drawText(context.getString(R.string.LblText_Date) + ":", 490, yPosition, rightAlignPaint);
            canvas.drawText(AppUtils.formatCurrentDate("dd/MM/yyyy"), 500, yPosition, textPaint);

            // rightAlignPaint goes back to regular weight because it also draws the item numbers
            // and prices.
            rightAlignPaint.setTypeface(typeface);

            advanceLine();
        } catch (Exception e) {
            FileLogger.logException("printTopHeader", e, PriceListPdfWriter.class.getSimpleName());
        }
    }

    /**
     * Draws the two-row column heading, then item rows from itemIndex onward. Each item's price is
     * found in the unit named by calculationUnit, multiplied by the calculation value, taxed, and
     * discounted by 1, 2 and 3 percent. Promotion descriptions go on an extra row below the item.
     */
    public final void drawItemsSection(ArrayList<OrderModels.OrderLine2> orderList) {
        try {

            advanceLine();

            canvas.drawText(this.context.getString(R.string.LblText_No), 25, yPosition, textPaint);
            canvas.drawText(this.context.getString(R.string.LblText_Itemcode), 50, yPosition, textPaint);
            canvas.drawText(this.context.getString(R.string.LblText_ItemDescription), 110, yPosition, textPaint);

            // A missing, empty or English language setting uses one set of x positions; any other
            // language shifts each heading 5 points left.
            if (AppSettings.language == null || AppSettings.language.length() == 0 || AppSettings.language.equalsIgnoreCase(context.getString(R.string.LblText_English))) {
                canvas.drawText(this.context.getString(R.string.LblText_ZeroVoldisc), 290, yPosition, textPaint);
                canvas.drawText(this.context.getString(R.string.LblText_OneVoldisc), 360, yPosition, textPaint);
                canvas.drawText(this.context.getString(R.string.LblText_TwoVoldisc), 440, yPosition, textPaint);
                canvas.drawText(this.context.getString(R.string.LblText_ThreeVoldisc), 520, yPosition, textPaint);
            } else {
                canvas.drawText(this.context.getString(R.string.LblText_ZeroVoldisc), 285, yPosition, textPaint);
                canvas.drawText(this.context.getString(R.string.LblText_OneVoldisc), 355, yPosition, textPaint);
                canvas.drawText(this.context.getString(R.string.LblText_TwoVoldisc), 435, yPosition, textPaint);
                canvas.drawText(this.context.getString(R.string.LblText_ThreeVoldisc), 515, yPosition, textPaint);
            }

            // Second heading row puts the VAT label under each of the four price columns.
            advanceLine();
            canvas.drawText(this.context.getString(R.string.LblText_Vat), 305, yPosition, textPaint);
            canvas.drawText(this.context.getString(R.string.LblText_Vat), 375, yPosition, textPaint);
            canvas.drawText(this.context.getString(R.string.LblText_Vat), 455, yPosition, textPaint);
            canvas.drawText(this.context.getString(R.string.LblText_Vat), 535, yPosition, textPaint);

            advanceLine();

            textPaint.setTypeface(typeface);


            int totalLines = getTotalLinesCount(orderList);
            // reset for each item; stays 0 when an item has no matching unit
            double lastConvertedQty = 0;
            // Rows used on this page, compared against TOTAL_ITEM_LINES.
            int currentLineIndex = 0;


            // Starting at itemIndex rather than 0 is what lets a later page continue the list.
            for (int i = itemIndex; i < orderList.size(); i++) {
                currentLineIndex++;

                // Returns before itemIndex is incremented, so the item that did not fit is drawn
                // first on the next page.
                if (exceedsPageLimit && currentLineIndex > TOTAL_ITEM_LINES) {
                    // leave loop to restart another page
                    return;
                }

                itemIndex++;

                OrderModels.OrderLine2 tempOrderLine = orderList.get(i);

                String itemDetails = tempOrderLine.getItemCode();

                // Units are loaded once from the catalogue and stored on the order line, so a
                // later call finds them already set.
                if (tempOrderLine.getUomList() == null || tempOrderLine.getUomList().size() == 0) {
                    ArrayList<OrderModels.CatalogUom> itemUom = UomHelper.getItemUoms(context, tempOrderLine.getItemCode(), true);
                    tempOrderLine.setUomList(itemUom);
                }

                ArrayList<OrderModels.CatalogUom> uomList = tempOrderLine.getUomList();
                // Reset per item so a price is never carried over; an item with no unit matching
                // calculationUnit ends up priced at 0.
                lastConvertedQty = 0;

                for (int u = 0; u < uomList.size(); u++) {

                    String uom = "";

                    // Matching uses the local unit name for non-English settings, so
                    // calculationUnit has to be in the same language.
                    if (AppSettings.language != null && AppSettings.language.length() != 0 && !AppSettings.language.equalsIgnoreCase(
                            context.getString(R.string.LblText_English))) {
                        uom = uomList.get(u).getLocalUomName();
                    } else {
                        uom = uomList.get(u).getUomName();
                    }

                    // With no caller value, the unit is replaced by the location default, which
                    // also overwrites any unit the caller passed.
                    if (this.calculationValue == -1) {
                        this.calculationUnit = LocationConfig.getDefaultCalculationUnit();
                    }

                    // If several units have the same name, the last one wins.
                    if (this.calculationUnit.equalsIgnoreCase(uom)) {
                        // Example: a case unit with conversion factor 12 over base factor 1, base
                        // price 2.50 and discount 0.50, gives 12 × 2.00 = 24.00.
                        double ratio = uomList.get(u).getConversionFactor() / uomList.get(u).getBaseConversionFactor();
                        lastConvertedQty = ratio * (tempOrderLine.getBasePrice() - tempOrderLine.getDiscountValue());
                    }
                }

                // convert values for given unit
                double conversionValue = 1;
                // Continuing the example with a calculation value of 2 gives 48.00.
                if (this.calculationValue == -1) {
                    conversionValue = LocationConfig.getDefaultCalculationValue();
                } else {
                    conversionValue = this.calculationValue;
                }
                lastConvertedQty = lastConvertedQty * conversionValue;

                // Adds tax at TaxCalculator.lastTaxPercentage: at 5 percent, 48.00 becomes 50.40.
                double totalValue = lastConvertedQty + ((TaxCalculator.lastTaxPercentage * lastConvertedQty) / 100);
                double discount0 = totalValue;
                String valueAfterVd0 = AppUtils.formatMoneyWithCents(AppUtils.getRoundedValue(discount0, AppStartup.getSequenceLength()), true);

                // Each discount column applies its percentage to the taxed price: 50.40 becomes
                // 49.896, 49.392 and 48.888 for 1, 2 and 3 percent, then is rounded to
                // AppStartup.getSequenceLength() places before formatting.
                double discount1 = discount0 - (1 * discount0) / 100; // for vd 1
                String valueAfterVd1 = AppUtils.formatMoneyWithCents(AppUtils.getRoundedValue(discount1, AppStartup.getSequenceLength()), true);

                double discount2 = discount0 - (2 * discount0) / 100; // for vd 2
                String valueAfterVd2 = AppUtils.formatMoneyWithCents(AppUtils.getRoundedValue(discount2, AppStartup.getSequenceLength()), true);

                double discount3 = discount0 - (3 * discount0) / 100; // for vd 3
                String valueAfterVd3 = AppUtils.formatMoneyWithCents(AppUtils.getRoundedValue(discount3, AppStartup.getSequenceLength()), true);

                // Only lines with line type 0 are drawn, and only they use up a row; serialNo
                // still advances for every line.
                if (tempOrderLine.getLineType() == 0) {

                    // Each field is cut to a fixed length so it stays within its column: serial 3
                    // characters, code 9, description 35 and each price 10.
                    String seriaNum = String.valueOf(serialNo);
                    if (seriaNum.length() > 3) {
                        seriaNum = seriaNum.substring(0, 3);
                    }

                    String itemCode = itemDetails;
                    if (itemCode.length() > 9) {
                        itemCode = itemCode.substring(0, 9);
                    }

                    String itemDescription = tempOrderLine.getItemDescription();
                    itemDescription = AppUtils.capitalizeWords(itemDescription);
                    if (itemDescription.length() > 35) {
                        itemDescription = itemDescription.substring(0, 35);
                    }

                    if (valueAfterVd0.length() > 10) {
                        valueAfterVd0 = valueAfterVd0.substring(0, 10);
                    }

                    if (valueAfterVd1.length() > 10) {
                        valueAfterVd1 = valueAfterVd1.substring(0, 10);
                    }

                    if (valueAfterVd2.length() > 10) {
                        valueAfterVd2 = valueAfterVd2.substring(0, 10);
                    }

                    if (valueAfterVd3.length() > 10) {
                        valueAfterVd3 = valueAfterVd3.substring(0, 10);
                    }

                    // The serial and the prices are drawn with rightAlignPaint, so their x values
                    // are right edges; the code and description are left-aligned.
                    canvas.drawText(seriaNum, 35, yPosition, rightAlignPaint);
                    canvas.drawText(itemCode, 50, yPosition, textPaint);
                    canvas.drawText(itemDescription, 110, yPosition, textPaint);

                    // Price columns follow the same language rule as the headings, 5 points
                    // further right for non-English.
                    if (AppSettings.language == null || AppSettings.language.length() == 0 || AppSettings.language.equalsIgnoreCase(context.getString(R.string.LblText_English))) {
                        canvas.drawText(valueAfterVd0, 340, yPosition, rightAlignPaint);
                        canvas.drawText(valueAfterVd1, 410, yPosition, rightAlignPaint);
                        canvas.drawText(valueAfterVd2, 490, yPosition, rightAlignPaint);
                        canvas.drawText(valueAfterVd3, 570, yPosition, rightAlignPaint);
                    } else {
                        canvas.drawText(valueAfterVd0, 345, yPosition, rightAlignPaint);
                        canvas.drawText(valueAfterVd1, 415, yPosition, rightAlignPaint);
                        canvas.drawText(valueAfterVd2, 495, yPosition, rightAlignPaint);
                        canvas.drawText(valueAfterVd3, 575, yPosition, rightAlignPaint);
                    }
                    advanceLine();

                    // The extra row is counted even when no description is printed, which matches
                    // getTotalLinesCount.
                    if (tempOrderLine.getPromotionFlag().equals("1")) {
                        // flag to show promotion description
                        currentLineIndex++;

                        // Assumes the promotion id is numeric; a parse failure ends this page's
                        // drawing through the catch below.
                        String promotionDesc = DbCommon.getPromotionDesc(context, Integer.parseInt(tempOrderLine.getPromotionId()));

                        // Blank descriptions and the literal text "null" are skipped, so no empty
                        // starred row appears.
                        if (!promotionDesc.trim().equals("") && !promotionDesc.trim().equals("null")) {
                            String freegoodLabel = "* " + promotionDesc + " *";

                            canvas.drawText(freegoodLabel, 110, yPosition, textPaint);
                            advanceLine();
                        }
                    } // end if promotion desc
                }
                serialNo++;

            }


        } catch (Exception e) {
            FileLogger.logException("getItemHeaderLabels", e, PriceListPdfWriter.class.getSimpleName());
        }
    }

    /**
     * Moves the baseline down one row (15 points by default).
     */
    public final void advanceLine() {
        yPosition = yPosition + lineHeight;
    }

    public final void advanceLines(int numberOfLines) {
        yPosition = yPosition + (numberOfLines * lineHeight);
    }

    /**
     * Builds the whole PDF and saves it as PriceListDocument.pdf under AppConstants.baseDir. It
     * stores the context and the calculation settings, sets up an A4-sized page, and loads the
     * regular and bold fonts from the app assets. A calculationValue of -1 selects the location
     * defaults. The path is returned even if writing failed, and in that case the IOException is
     * only logged.
     */
    public String printPriceList(Context context, ArrayList<OrderModels.OrderLine2> orderList, int calculationValue, String calculationUnit) {
        final String FONTS_PATH = "Garuda.ttf";
        final String FONTS_BOLD_PATH = "Garuda-Bold.ttf";

        document = new PdfDocument();

        this.context = context;
        this.calculationValue = calculationValue;
        this.calculationUnit = calculationUnit;

        // 595 × 842 points is A4 portrait; page x positions used elsewhere assume this width.
        pageInfo = new PdfDocument.PageInfo.Builder(595, 842, 1).create();
        textPaint.setColor(Color.BLACK);
        textPaint.setTextSize(9);
        // Fonts come from the app assets by file name; loading them is not caught here, so a
        // missing asset throws to the caller.
        typeface = Typeface.createFromAsset(this.context.getAssets(), FONTS_PATH);
        boldTypeface = Typeface.createFromAsset(this.context.getAssets(), FONTS_BOLD_PATH);
        textPaint.setTypeface(typeface);

        rightAlignPaint.setColor(Color.BLACK);
        rightAlignPaint.setTextSize(9);
        rightAlignPaint.setTextAlign(Paint.Align.RIGHT);
        rightAlignPaint.setTypeface(typeface);

        advanceLine();

        // print document body
        drawDocumentBody(orderList);

        String filePath = AppConstants.baseDir + "/" + "PriceListDocument.pdf";

        // write the document content
        File file = new File(filePath);

        try {
            // Any previous file with the same name is removed before the new one is written.
            if (file.exists()) {
                file.delete();
            }

            // try-with-resources closes the stream even when writeTo throws.
            try (FileOutputStream pdfOut = new FileOutputStream(file)) {
                document.writeTo(pdfOut);
            }
        } catch (IOException e) {
            FileLogger.logException("printPriceList", e, PriceListPdfWriter.class.getSimpleName());
        }

        // close the document
        document.close();

        return filePath;
    }

    /**
     * Wraps printPages, then moves the baseline down two rows after the last page.
     */
    public final void drawDocumentBody(ArrayList<OrderModels.OrderLine2> orderList) {
        try {
            this.printPages(orderList);
            advanceLines(2);

        } catch (Exception e) {
            FileLogger.logException("printPreOrderDocumentBody", e, PriceListPdfWriter.class.getSimpleName());
        }
    }

}
