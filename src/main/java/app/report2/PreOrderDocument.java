/*
 * Draws a pre-order document onto A4-sized pages (595 by 842 points) of an Android PdfDocument and
 * writes it to a file named after the route code. generatePdf prepares the document, fonts, paints
 * and quantity lists, then printItemPages starts each page and prints the page number, the
 * customer header on page 1, the item rows and, on the last page, the footer. All methods share
 * mutable fields: the open canvas, the cursor yPosition, the next item index, the line number, and
 * the totals and quantity lists that rows fill and the footer reads.
 */
package app.report2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.pdf.PdfDocument;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import app.data.AppStartup;
import app.data.CustomerSession;
import app.data.OrderTransaction;
import app.data.RouteConfig;
import app.data.SalesmanSession;
import app.data.TaxCalculator;
import app.model.OrderModels;
import app.util.AppConstants;
import app.util.AppUtils;
import app.util.FileLogger;
import app.util.NumberWords;
import app.util.UomHelper;

public class PreOrderDocument {

    /**
     * Page size used for every page started, set in generatePdf.
     */
    public PdfDocument.PageInfo pageInfo;
    public PdfDocument document;
    /**
     * Canvas of the page currently open; each started page replaces it, and every draw method
     * paints onto it.
     */
    public Canvas canvas;

    //order totals
    public double grossTotal ;
    /**
     * Together with grossTotal, summed only from rows whose item type is "0" and read by the
     * footer's Amount and Net Amount lines; both start at 0 and generatePdf does not reset them.
     */
    public double netTotal ;

    //pagination and layout
    public int pageCount = 1;
    /**
     * printFooter compares this against 30: at 30 or fewer the footer continues on the open page,
     * above 30 it gets a page of its own.
     */
    public int itemCount = 0;
    /**
     * Index of the next item to print; printItemRows resumes from it on each page and advances it
     * per row, so each page continues where the previous one stopped.
     */
    public int itemIndex = 0;
    /**
     * Set when more than one page is needed; only then does printItemRows stop after 40 rows per
     * page.
     */
    public boolean multiPage = false;
    /**
     * Number shown in the No. column, counting on across pages.
     */
    public int lineNumber = 1;
    /**
     * Vertical step in points for one line of text.
     */
    public float lineHeight = 15;
    /**
     * Baseline of the next text drawn; reset to 0 at the top of each item page and moved down only
     * by advanceLine and advanceLines.
     */
    public float yPosition = 0;
    /**
     * X at which right-aligned labels end in the header and footer; the page number starts at this
     * x with the left-aligned paint.
     */
    public float rightColumn = 480;
    /**
     * Left edge of the description column; printItemRows moves it to 120 when bar codes are shown,
     * and it stays there.
     */
    public float descriptionX = 95;
    public float igX = 290;
    public float endInventoryX = 325;
    public float loqX = 370;
    public float preOrderX = 410;
    /**
     * Left-aligned paint for text columns; rightPaint is set to right alignment in generatePdf so
     * numbers end at their x.
     */
    public Paint paint = new Paint();
    public Paint rightPaint = new Paint();

    /**
     * Quantity strings gathered from each printed row for the footer sums; the IG, end inventory
     * and LOQ lists hold the truncated text as displayed, while preOrderList keeps the full text.
     */
    public ArrayList<String> endInventoryList;
    public ArrayList<String> inGoodsList;
    public ArrayList<String> loqList;
    public ArrayList<String> preOrderList;
    /**
     * Text size for both paints; generatePdf lowers it to 8.5 when bar codes are shown.
     */
    public float fontSize = 9;

    public boolean useBarCode = false;
    public Typeface regularFontFace;
    public Typeface boldFontface;

    public Context context;

    /**
     * Adds "/"-separated quantities part by part, aligned from the right: ["1/2", "3"] pads "3" to
     * ["0", "3"] and gives "1/5". An empty list gives "" because no column is summed; on an
     * exception the text built so far is returned.
     */
    public final String sumQuantities(ArrayList<String> quantities) {
        String displayQty = "";
        try {
            ArrayList<String[]> quantitiesList = new ArrayList<>();
            int maxSize = 0;
            //determine the largest number of "/"-separated parts
            for (int i = 0; i < quantities.size(); i++) {
                String[] splitQty = quantities.get(i).split("/");
                if (splitQty.length > maxSize) {
                    maxSize = splitQty.length;
                }
            }

            //left-pad every quantity with "0" parts up to that number
            for (int i = 0; i < quantities.size(); i++) {
                String[] splitQty = quantities.get(i).split("/");
                String[] mergedQty = new String[maxSize];
                int counter = 0;
                if (splitQty.length < maxSize) {
                    int sizeDiff = maxSize - splitQty.length;
                    for (int j = 0; j < sizeDiff; j++) {
                        mergedQty[counter] = "0";
                        counter++;
                    }
                }
                for (String s : splitQty) {
                    mergedQty[counter] = s;
                    counter++;
                }
                quantitiesList.add(mergedQty);
            }

            //add column by column
            for (int i = 0; i < maxSize; i++) {
                int sum = 0;
                for (int j = 0; j < quantitiesList.size(); j++) {
                    String value = quantitiesList.get(j)[i];
                    sum += AppUtils.convertStringToInteger(value);
                }
                // The first column starts the text and later ones are joined with "/", so the
                // result has as many parts as the longest input.
                if (i == 0) {
                    displayQty = String.valueOf(sum);
                } else {
                    displayQty = displayQty + "/" + sum;
                }
            }
        } catch (Exception e) {
            FileLogger.logException("calculateDisplayQTY", e, PreOrderDocument.class.getSimpleName());
        }
        return displayQty;
    }
    /**
     * Called before the last item page is finished. At 30 or fewer the totals continue below the
     * last rows on that page; above 30 a new page is started with its own page number and customer
     * header, the totals drawn, and that page finished here.
     */
    @SuppressLint("NewApi")
    public final void printFooter() {
        PdfDocument.Page page;
        try {
          if (itemCount <= 30){
                printFooterTotals();
            }else if (itemCount > 30){
                //footer on a page of its own
                page = document.startPage(pageInfo);
                canvas = page.getCanvas();
                printPageNumber(pageCount,pageCount);
                printTopHeader(pageCount,pageCount);
                printFooterTotals();
                document.finishPage(page);
            }
        }catch (Exception e){
            FileLogger.logException("getFooter", e, PreOrderDocument.class.getSimpleName());
        }
    }

    /**
     * Draws the footer from the current yPosition: the four quantity sums, a notice, the balance
     * due in words and a right-hand money table. Any exception is logged and the remaining footer
     * lines are skipped.
     */
    public final void printFooterTotals(){
        try {
            double customerBalance;
            int bigDecimalValue;
            int centavoValue;
            String bigDecimalString;
            String[] bigDecimalSplit;
            String values;
            String pesos;
            String centavos;
            //quantity totals
            advanceLine();
            advanceLine();
            // End inventory and pre-order sums share one line, and IG and LOQ sums go on the next,
            // each at its column x.
            canvas.drawText(String.valueOf(sumQuantities(endInventoryList)), endInventoryX, yPosition, paint);
            canvas.drawText(String.valueOf(sumQuantities(preOrderList)), preOrderX, yPosition, paint);
            advanceLine();
            canvas.drawText(String.valueOf(sumQuantities(inGoodsList)), igX, yPosition, paint);
            canvas.drawText(String.valueOf(sumQuantities(loqList)), loqX, yPosition, paint);
            advanceLine();
            advanceLine();
            canvas.drawText("**Above Orders Are Subject To Availability And May Change Without Prior Notice**", 20, yPosition, paint);
            advanceLine();
            // Balance due rounded to the configured decimal places; it feeds both the amount in
            // words and the Total Amount line.
            customerBalance = AppUtils.getRoundedValue(OrderTransaction.getBalanceDueAmount(),AppStartup.getDecimalPlaces());
            // Whole part by flooring, e.g. 1234.50 gives 1234.
            bigDecimalValue = (int) Math.floor(customerBalance);
            bigDecimalString = String.valueOf(AppUtils.formatDecimalValue(customerBalance));
            // The cents come from the text after the decimal point: "1234.50" gives ".50", then
            // "50" and 50. If the formatted text had no '.', indexOf returns -1 and substring
            // throws, ending the footer here.
            values = bigDecimalString.substring(bigDecimalString.indexOf("."));
            centavos = values.replace(".","");
            if (!centavos.equalsIgnoreCase("00")){
                centavoValue = Integer.parseInt(centavos);
            }else {
                centavoValue = 0;
            }
            // Only values above 1 take the plural, so 0 and 1 read as "Peso" and "Centavo".
            pesos = bigDecimalValue > 1? "Pesos" : "Peso";
            centavos = centavoValue > 1? "Centavos" : "Centavo";
            // Builds "<words> Pesos And <words> Centavos", capitalizes it, wraps it at 90
            // characters and splits on the CRLF breaks so each wrapped line is drawn on its own
            // line.
            bigDecimalSplit = AppUtils.wrapText(AppUtils.capitalizeWords(NumberWords.toWords(bigDecimalValue) + " " + pesos + " And " + NumberWords.toWords(centavoValue) + " " + centavos),90).split("\r\n");
            int i = 0;
            for (String s : bigDecimalSplit) {
                // The first wrapped line carries the "Amount in Words: " label; later lines are
                // indented with spaces instead.
                if (i == 0){
                    canvas.drawText("Amount in Words: " + s, 20, yPosition, paint);
                    advanceLine();
                    i++;
                }else {
                    canvas.drawText("                              " + s, 20, yPosition, paint);
                    advanceLine();
                }
            }

            //amount
            canvas.drawText("Amount", rightColumn, yPosition, rightPaint);
            // Amount shows grossTotal from the rows; in this table the labels end at rightColumn
            // and the values at x 580, both right-aligned.
            bigDecimalString = AppUtils.formatMoneyWithCents(AppUtils.getRoundedValue(grossTotal, AppStartup.getDecimalPlaces()), true);
            canvas.drawText(bigDecimalString, 580, yPosition, rightPaint);
            advanceLine();

            //discount
            canvas.drawText("DT Discount", rightColumn, yPosition, rightPaint);
            // The discount comes from OrderTransaction for condition type "DT" rather than being
            // summed from the rows.
            bigDecimalString = AppUtils.formatMoneyWithCents(AppUtils.getRoundedValue(OrderTransaction.getDiscountByConditionType(("DT"),false),AppStartup.getDecimalPlaces()), true);
            canvas.drawText(bigDecimalString, 580, yPosition, rightPaint);
            advanceLine();

            //net
            canvas.drawText("Net Amount", rightColumn, yPosition, rightPaint);
            bigDecimalString = AppUtils.formatMoneyWithCents(AppUtils.getRoundedValue(netTotal, AppStartup.getDecimalPlaces()), true);
            canvas.drawText(bigDecimalString, 580, yPosition, rightPaint);
            advanceLine();

            //taxes
            bigDecimalString = String.valueOf(TaxCalculator.lastTaxPercentage);
            // The label shows the raw percentage from TaxCalculator, the same rate applied to each
            // row's price and amount.
            canvas.drawText("VAT" + "  " + bigDecimalString + " %", rightColumn, yPosition, rightPaint);
            bigDecimalString = AppUtils.formatMoneyWithCents(AppUtils.getRoundedValue(OrderTransaction.getTotalTaxes(), AppStartup.getDecimalPlaces()), true);
            canvas.drawText(bigDecimalString, 580, yPosition, rightPaint);
            advanceLine();

            //total
            canvas.drawText("Total Amount", rightColumn, yPosition, rightPaint);
            // Total Amount repeats the rounded balance due rather than adding the lines above.
            bigDecimalString = AppUtils.formatMoneyWithCents(customerBalance,true);
            canvas.drawText(bigDecimalString, 580, yPosition, rightPaint);
            advanceLine();
        }catch (Exception e){
            FileLogger.logException("getFooter", e, PreOrderDocument.class.getSimpleName());
        }
    }

    /**
     * Draws one page per pass until pageCount pages exist. With several pages, 45 items give 2
     * pages (40 rows, then 5 rows and the footer) and 35 items give 2 pages (35 rows, then only
     * the column headings and footer); 25 items give 1 page with no row limit. An exception is
     * logged and stops further pages.
     */
    public final void printItemPages(ArrayList<OrderModels.OrderLine2> items) {
        PdfDocument.Page page;
        int pageNumber = 0;
        try {
            pageCount = getPageCount(items.size());
            if (pageCount > 1){
                multiPage = true;
            }
            do {
                // Each page starts its layout from the top edge.
                yPosition = 0;
                pageNumber = pageNumber + 1;
                page = document.startPage(pageInfo);
                canvas = page.getCanvas();
                // Only page 1 gets the customer header; later pages skip two lines below the page
                // number instead.
                if (pageNumber == 1) {
                    printPageNumber(pageNumber, pageCount);
                    printTopHeader(pageNumber, pageCount);
                } else {
                    printPageNumber(pageNumber, pageCount);
                    advanceLines(2);
                }
                printItemRows(items);
                // The footer is drawn before finishPage so it can still use the open canvas of the
                // last page.
                if (pageNumber == pageCount) {
                   printFooter();
                }
                document.finishPage(page);
            } while (pageNumber < pageCount);
        } catch (Exception e) {
            FileLogger.logException("getHeaderSection", e, PreOrderDocument.class.getSimpleName());
        }
    }

    /**
     * Draws the column headings, then rows from itemIndex onwards, advancing itemIndex and
     * lineNumber per row and adding each row's quantities to the footer lists and, for type "0"
     * items, its amounts to the totals. Text columns start at their x; price and total end at x
     * 505 and 580 through rightPaint.
     */
    public final void printItemRows(ArrayList<OrderModels.OrderLine2> items) {
        OrderModels.OrderLine2 item ;
        String lNumber = "";
        String itemCode = "";
        String barCode = "";
        String description ;
        String packing ;
        String igQuantity;
        String endInventoryQuantity;
        String loQuantity;
        String preOrderQuantity;
        String price ;
        String amount ;
        int loopCount= 0;

        try {
            //draw header
            advanceLine();
            // Bold is set on both paints only for the heading line and restored to regular before
            // the rows.
            paint.setTypeface(boldFontface);
            canvas.drawText("No.", 20, yPosition, paint);
            String headerText = "Item Code";
            if (useBarCode){
                headerText = "BarCode";
                descriptionX = 120;
            }
            canvas.drawText(headerText, 40, yPosition, paint);
            canvas.drawText("Item Description", descriptionX, yPosition, paint);
            canvas.drawText("IG", igX, yPosition, paint);
            canvas.drawText("End Invty", endInventoryX, yPosition, paint);
            canvas.drawText("LOQ", loqX, yPosition, paint);
            canvas.drawText("Pre-Order", preOrderX, yPosition, paint);
            rightPaint.setTypeface(boldFontface);
            canvas.drawText("Price/CS", 505, yPosition, rightPaint);
            canvas.drawText("Total Amt", 580, yPosition, rightPaint);
            advanceLine();
            paint.setTypeface(regularFontFace);
            rightPaint.setTypeface(regularFontFace);
            for (int i = itemIndex; i < items.size(); i++) {
                loopCount = loopCount + 1;
                // loopCount counts this call's rows and is checked before itemIndex moves, so the
                // 41st item is left for the next page.
                if (multiPage) {
                    if (loopCount > 40) {
                        break;
                    }
                }
                itemIndex = itemIndex + 1;
                item = items.get(i);
                lNumber = String.valueOf(lineNumber);
                // Line numbers above 999 are cut to their first three digits, e.g. 1000 shows as
                // "100".
                if (lNumber.length() > 3) {
                    lNumber = lNumber.substring(0, 3);
                }
                itemCode = item.getItemCode();
                barCode = item.getBarCode();
                // Only the code that is shown gets trimmed: bar codes to 18 characters, item codes
                // to 9.
                if (useBarCode){
                    if (barCode.length() > 18) {
                        barCode = barCode.substring(0, 18);
                    }
                }else {
                    if (itemCode.length() > 9) {
                        itemCode = itemCode.substring(0, 9);
                    }
                }
                description = item.getDescription();
                description = AppUtils.capitalizeWords(description);
                if (description.length() > 37) {
                    description = description.substring(0, 37);
                }
                // The conversion factor is cast to int, dropping any fraction, and scales the unit
                // price for the Price/CS column below.
                int conversionFactor = (int) UomHelper.getConversionFactor(context, item.getItemCode());
                packing = String.valueOf(conversionFactor);
                if (packing.length() > 6) {
                    packing = packing.substring(0, 6);
                }

                double quantity;
                // UomHelper.getAutoUom turns each quantity into display text, which is cut to the
                // column width; the truncated text is what the footer later sums.
                igQuantity = UomHelper.getAutoUom(context, item.getItemCode(), item.getInventoryQty(), true);
                if (igQuantity.length() > 7) {
                    igQuantity = igQuantity.substring(0, 7);
                }
                inGoodsList.add(igQuantity);

                // End inventory adds case, piece, bonus and damaged quantities as one number
                // before conversion.
                quantity = item.getCaseQty() + item.getPieceQty() + item.getBonusQty() + item.getDamagedQty();
                endInventoryQuantity = UomHelper.getAutoUom(context, item.getItemCode(), quantity, true);
                if (endInventoryQuantity.length() > 8) {
                    endInventoryQuantity = endInventoryQuantity.substring(0, 8);
                }
                endInventoryList.add(endInventoryQuantity);

                quantity = item.getTotalQty();
                loQuantity = UomHelper.getAutoUom(context, item.getItemCode(), quantity, true);
                if (loQuantity.length() > 8) {
                    loQuantity = loQuantity.substring(0, 8);
                }
                loqList.add(loQuantity);

                preOrderQuantity = String.valueOf(item.getQuantityText());
                if (preOrderQuantity.length() > 10) {
                    preOrderQuantity = preOrderQuantity.substring(0, 10);
                }

                quantity = item.getUnitPrice();
                quantity = conversionFactor * quantity;
                // Price is the unit price times the conversion factor plus tax at
                // lastTaxPercentage: 10 × 24 = 240, plus 12% gives 268.8, then rounded.
                double amount2 = quantity + ((TaxCalculator.lastTaxPercentage * quantity) / 100);
                amount2 = AppUtils.getRoundedValue(amount2, AppStartup.getDecimalPlaces());
                price = AppUtils.getFormattedDecimalValueExtended(amount2);
                if (price.length() > 10) {
                    price = price.substring(0, 10);
                }

                // Row amount is the unit price less the per-unit and promo discounts, plus tax,
                // times the multiplier: 10 − 1 − 0.5 = 8.5, plus 12% gives 9.52, times 24 gives
                // 228.48.
                amount2 = item.getUnitPrice() - item.getDiscountPerUnit() - item.getPromoDiscount();
                double amount3 = amount2 + ((TaxCalculator.lastTaxPercentage * amount2) / 100);
                amount3 = amount3 * item.getMultiplier(); //add multiplier
                amount3 = AppUtils.getRoundedValue(amount3, AppStartup.getDecimalPlaces());
                amount = AppUtils.formatMoneyWithCents(amount3,true);
                if (amount.length() > 12) {
                    amount = amount.substring(0, 12);
                }
                // The displayed pre-order text is cut to 10 characters, but the full quantity text
                // goes into the list the footer sums.
                preOrderList.add(item.getQuantityText());

                // Only type "0" items feed the totals; type "1" items show "**Free**" in place of
                // the amount, and other types do neither.
                if("0".equals(item.getItemType())) {
                    netTotal = netTotal + item.getNetAmount();
                    grossTotal = grossTotal + item.getGrossAmount();
                }

                if("1".equals(item.getItemType())){
                    amount = "**Free**";
                }

                canvas.drawText(lNumber, 20, yPosition, paint);
                String paintText = itemCode;
                if (useBarCode){
                    paintText = barCode;
                }
                canvas.drawText(paintText, 40, yPosition, paint);
                canvas.drawText(description, descriptionX, yPosition, paint);
                canvas.drawText(igQuantity, igX, yPosition, paint);
                canvas.drawText(endInventoryQuantity, endInventoryX, yPosition, paint);
                canvas.drawText(loQuantity, loqX, yPosition, paint);
                canvas.drawText(preOrderQuantity, preOrderX, yPosition, paint);
                canvas.drawText(price, 505, yPosition, rightPaint);
                canvas.drawText(amount, 580, yPosition, rightPaint);

                advanceLine();
                lineNumber = lineNumber + 1;
            }
        } catch (Exception e) {
            FileLogger.logException("getItemHeaderLabels", e, PreOrderDocument.class.getSimpleName());
        }
    }

    /**
     * Counts full 40-row pages, adds one for any remainder, and one more when the remainder
     * exceeds 30 so the footer gets a page without rows. Examples: 0 or 25 items give 1, 35 give
     * 2, 40 give 2, 75 give 3. An exact multiple of 40 also adds a page, which receives only the
     * headings and footer.
     */
    public final int getPageCount(int total) {
        int pageCount = 0;
        int remainingItems;
        try {
            pageCount = total / 40;
            remainingItems = total % 40;
            if (remainingItems > 0) {
                pageCount = pageCount + 1;
                if (remainingItems > 30) {
                    pageCount = pageCount + 1;
                }
            } else if (remainingItems == 0) {
                pageCount = pageCount + 1;
            }
        } catch (Exception e) {
            FileLogger.logException("getPageCount", e, PreOrderDocument.class.getSimpleName());
        }
        return pageCount;
    }

    public final void advanceLine() {
        yPosition += lineHeight;
    }

    public final void advanceLines(int lines) {
        yPosition += lines * lineHeight;
    }

    /**
     * Moves down five lines (75 points at the default line height) before drawing, so on a fresh
     * page the number sits at y 75, starting at rightColumn.
     */
    public final void printPageNumber(int pageNumber, int pageCount) {
        String pageText;
        try {
            advanceLines(5);
            pageText = "Page :" + pageNumber + "/" + pageCount;
            canvas.drawText(pageText, rightColumn, yPosition, paint);
        } catch (Exception e) {
            FileLogger.logException("printPageNo", e, PreOrderDocument.class.getSimpleName());
        }
    }


    /**
     * Must run before the other methods, since it creates the document, the quantity lists and the
     * typefaces they use. Fonts are loaded from the app's assets. The path is returned even when
     * writing fails, because IOExceptions are only printed.
     */
    public String  generatePdf(Context context,ArrayList<OrderModels.OrderLine2> Items, boolean useBarCode1) {
        String path;
        File file;
        document = new PdfDocument();
        this.context = context;

        preOrderList = new ArrayList<>();
        inGoodsList = new ArrayList<>();
        endInventoryList = new ArrayList<>();
        loqList = new ArrayList<>();
        regularFontFace = Typeface.createFromAsset(this.context.getAssets(), "Garuda.ttf");
        boldFontface = Typeface.createFromAsset(this.context.getAssets(), "Garuda-Bold.ttf");
        useBarCode = useBarCode1;
        if (useBarCode){
            fontSize = (float) 8.5;
        }
        pageInfo = new PdfDocument.PageInfo.Builder(595, 842, 1).create();
        paint.setColor(Color.BLACK);
        paint.setTextSize(fontSize);
        paint.setTypeface(regularFontFace);
        rightPaint.setColor(Color.BLACK);
        rightPaint.setTextSize(fontSize);
        // Right alignment makes rightPaint's x the end of the text, which every label and money
        // column drawn with it depends on.
        rightPaint.setTextAlign(Paint.Align.RIGHT);
        rightPaint.setTypeface(regularFontFace);
        advanceLine();

        printBody(Items);
        path = AppConstants.baseDir + "/PreOrderDocument"+ RouteConfig.getRouteCode()+".pdf";
        file = new File(path);
        try {
            // An existing file is deleted, otherwise an empty one is created; FileOutputStream
            // then creates or truncates the file in either case before writeTo.
            if (file.exists()){
                file.delete();
            }else {
                file.createNewFile();
            }
            try (FileOutputStream pdfOut = new FileOutputStream(file)) {
                document.writeTo(pdfOut);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // close the document
        document.close();
        return path;
    }

    /**
     * Runs printItemPages and logs anything it lets escape.
     */
    public final void printBody(ArrayList<OrderModels.OrderLine2> orderItems) {
        try {
            printItemPages(orderItems);
            advanceLine();
            advanceLine();
            advanceLine();
        } catch (Exception e) {
            FileLogger.logException("printPreOrderDocumentBody", e, PreOrderDocument.class.getSimpleName());
        }
    }

    public final void printTopHeader(int pageNo, int pageCount) {
        String paintText;

        try {
            advanceLine();
            // On page 1 the title starts at x 297, half the page width, using a new Paint that has
            // only the bold typeface set, so its size and color are the Paint defaults rather than
            // fontSize.
            if (pageNo == 1) {
                Paint paint1 = new Paint();
                paint1.setTypeface(boldFontface);
                canvas.drawText("Pre-Order", 297, yPosition, paint1);
                advanceLine();
            }

            canvas.drawText("  Customer Code:", 110, yPosition, rightPaint);
            paintText = CustomerSession.getCustomerCode();
            canvas.drawText(paintText, 120, yPosition, paint);

            canvas.drawText("Date:", 470, yPosition, rightPaint);
            paintText = AppUtils.formatCurrentDate("dd/MM/yyyy");
            canvas.drawText(paintText, 480, yPosition, paint);
            advanceLine();

            String strDate = AppUtils.formatCurrentDate("dd/MM/yyyy").substring(3, 5);
            canvas.drawText("Customer Name:", 110, yPosition, rightPaint);
            paintText = CustomerSession.getCustomerName();
            canvas.drawText(paintText, 120, yPosition, paint);

            canvas.drawText("Sales Route:", 470, yPosition, rightPaint);
            paintText = RouteConfig.getRouteCode();
            canvas.drawText(paintText, 480, yPosition, paint);
            advanceLine();

            canvas.drawText("Address:", 110, yPosition, rightPaint);
            paintText = CustomerSession.getAddress1();
            canvas.drawText(paintText, 120, yPosition, paint);
            canvas.drawText("Salesman Name:", 470, yPosition, rightPaint);
            paintText = SalesmanSession.getSalesmanName();
            paintText = AppUtils.capitalizeWords(paintText);
            // The salesman name is capitalized and capped at 26 characters to fit after x 480.
            if (paintText.length() > 26) {
                paintText = paintText.substring(0, 26);
            }
            canvas.drawText(paintText, 480, yPosition, paint);
            advanceLine();

            if (CustomerSession.getAddress2() != null && CustomerSession.getAddress2().length() > 0) {
                paintText = CustomerSession.getAddress2();
                canvas.drawText(paintText, 120, yPosition, paint);
                advanceLine();
            }

            if (CustomerSession.getAddress3() != null && CustomerSession.getAddress3().length() > 0) {
                paintText = CustomerSession.getAddress3();
                canvas.drawText(paintText, 120, yPosition, paint);
                advanceLine();
            }
            canvas.drawText("Telephone:", 110, yPosition, rightPaint);
            paintText = CustomerSession.getPhone();
            canvas.drawText(paintText, 120, yPosition, paint);
            advanceLine();
        } catch (Exception e) {
            FileLogger.logException("printTopHeader", e, PreOrderDocument.class.getSimpleName());
        }
    }
}
