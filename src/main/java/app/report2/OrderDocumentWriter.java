/*
 * Draws an order report onto an A4 PdfDocument with Android's Canvas API, saves it to a fixed file
 * under AppConstants.baseDir and returns that path. createDocument reads the document keys from
 * the property map and sets up fonts and paints. printDocumentBody then hands off to
 * printOrderPages, which opens each page and prints the page number, the customer header on page
 * 1, the item rows, and on the last page the footer totals and an optional signature image. All
 * drawing shares one canvas and a running yPosition that advanceLine and advanceLines move down.
 * Item rows resume across pages through itemIndex, and the footer totals are summed into instance
 * fields while the rows are drawn, so rows must be printed before printFooterAmounts.
 */
package app.report2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.pdf.PdfDocument;
import android.graphics.pdf.PdfDocument.PageInfo;

import com.evdenor.xnapppresales.common.XnappPreSalesMain;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;

import app.data.AppStartup;
import app.data.CustomerSession;
import app.data.LocationConfig;
import app.data.OrderTransaction;
import app.data.RouteConfig;
import app.data.SalesmanSession;
import app.data.TaxCalculator;
import app.model.OrderModels;
import app.model.OrderModels.OrderLine2;
import app.util.AppConstants;
import app.util.AppUtils;
import app.util.FileLogger;
import app.util.NumberWords;
import app.util.UomHelper;

public class OrderDocumentWriter {
    /**
     * These three keys come from the property map and feed only the signature lookup query in
     * getSignaturePath, together with documentNumber.
     */
    public String documentPrefix, visitKey, routeKey;
    public int documentNumber;
    public PageInfo pageInfo;
    /**
     * Running row number printed in the first column; it is never reset, so it keeps counting
     * across pages and across later calls on the same instance.
     */
    public int lineNumber = 1;
    /**
     * pageCount defaults to 1 but is overwritten by getPageCount in printOrderPages; the overflow
     * branch of printFooter also uses it as the page number.
     */
    public int transactionType, pageCount = 1;
    public PdfDocument pdfDocument;
    public float yPosition = 0;
    /**
     * Vertical step in PDF points for one text line; advanceLine adds it once and advanceLines
     * adds a multiple of it.
     */
    public float lineHeight = 15;
    /**
     * X positions are points from the left page edge; for text drawn with numericPaint, which is
     * right-aligned, the X marks where the text ends. Transaction type 12 moves the description,
     * pack and price columns right in createDocument.
     */
    public float labelColumnX = 480;
    public float descriptionColumnX = 95;
    public float packColumnX = 290;
    public float priceColumnX = 410;
    public float orderTakenColumnX = 505;
    public Canvas canvas;
    /**
     * Default heading; printTopHeader overwrites it with the pre-order title when the base
     * currency format matches the pre-order format, and the change stays for later calls.
     */
    public String title = "ORDER REPORT";
    public Paint regularPaint = new Paint();
    /**
     * regularPaint draws left-aligned and numericPaint right-aligned text, both black at size 9;
     * printItemRows switches both to bold for the column headings and back to regular afterwards.
     */
    public Paint numericPaint = new Paint();
    public Typeface regularTypeface, boldTypeface;
    public double promotionAmount;

    public Context context;
    /**
     * Both sums grow only with non-free rows in printItemRows and are not cleared by
     * createDocument, so a second report from the same instance adds to the earlier totals.
     */
    public double grossAmount, totalLineDiscount;
    /**
     * Each list gets one entry per printed row; itemCodes receives each row's ordered-quantity
     * string, which printFooterAmounts sums through calculateDisplayQty.
     */
    public ArrayList<String> unitPriceTexts, lineTotalTexts, netValueTexts, itemCodes;
    /**
     * printFooter compares this field with 30; the loop counter in printItemRows is a local with
     * the same name, so this field stays 0 unless a caller assigns it.
     */
    public int itemCount = 0;

    /**
     * Generates order document PDF.
     * @return path of the written PDF file
     */
    @SuppressLint("NewApi")
    public String createDocument(Context context, ArrayList<OrderLine2> orderLines, Map<String, String> docPropertyDictionary) {
        // A new PdfDocument is created per call and closed before returning.
        pdfDocument = new PdfDocument();
        this.context = context;
        // The text lists are recreated on each call, unlike the numeric totals and the row
        // counters, so the footer quantity sum covers only rows printed during this call.
        itemCodes = new ArrayList<>();
        unitPriceTexts = new ArrayList<>();
        lineTotalTexts = new ArrayList<>();
        netValueTexts = new ArrayList<>();

        // With no map, the three keys stay null, and transactionType, promotionAmount and
        // documentNumber keep their current values, 0 on a new instance.
        if (docPropertyDictionary != null) {
            visitKey = docPropertyDictionary.get("VisitKey");
            routeKey = docPropertyDictionary.get("RouteKey");
            documentPrefix = docPropertyDictionary.get("DocumentPrefix");
            // TransactionType and DTPromotionAmount must be present and numeric: parseInt and
            // parseDouble throw on null or malformed text, and nothing in this method catches
            // that.
            transactionType = Integer.parseInt(docPropertyDictionary.get("TransactionType"));
            promotionAmount = Double.parseDouble(docPropertyDictionary.get("DTPromotionAmount"));
            documentNumber = AppUtils.convertStringToInteger(docPropertyDictionary
                    .get("DocumentNumber"));
        }

        // Both fonts are loaded from the app's assets; createFromAsset throws if a font file is
        // missing.
        regularTypeface = Typeface.createFromAsset(this.context.getAssets(), "Garuda.ttf");
        boldTypeface = Typeface.createFromAsset(this.context.getAssets(), "Garuda-Bold.ttf");

        // Type 12 rows show EAN codes in the code column, so the description, pack and price
        // columns move right by 15, 10 and 10 points.
        if (transactionType == 12) {
            descriptionColumnX = 110;
            packColumnX = 300;
            priceColumnX = 420;
        }

        // 595 by 842 points is A4 portrait; this one PageInfo, with page number 1, is reused for
        // every page started.
        pageInfo = new PageInfo.Builder(595, 842, 1).create();
        regularPaint.setColor(Color.BLACK);
        regularPaint.setTextSize(9);
        regularPaint.setTypeface(regularTypeface);
        numericPaint.setColor(Color.BLACK);
        numericPaint.setTextSize(9);
        numericPaint.setTextAlign(Paint.Align.RIGHT);
        numericPaint.setTypeface(regularTypeface);
        advanceLine();
        printDocumentBody(orderLines);

        String targetPDFFilePath;

        // The same pre-order check that picks the heading in printTopHeader picks the file name,
        // so each run replaces the previous file of its kind.
        if (LocationConfig.getBaseCurrencyFormat().equals(AppConstants.PRE_ORDER_FORMAT))
            targetPDFFilePath = AppConstants.baseDir + "/PreOrderDocument.pdf";
        else
            targetPDFFilePath = AppConstants.baseDir + "/OrderDocument.pdf";

        File pdfFile = new File(targetPDFFilePath);

        try {
            // An existing file is deleted and a missing one created; FileOutputStream then creates
            // or truncates it, so either branch ends with only the new contents.
            if (pdfFile.exists())
                pdfFile.delete();
            else
                pdfFile.createNewFile();

            try (FileOutputStream pdfOut = new FileOutputStream(pdfFile)) {
                pdfDocument.writeTo(pdfOut);
            }
        } catch (IOException e) {
            // An IOException is only printed, and the same path is still returned, so the result
            // alone does not show whether the write succeeded.
            e.printStackTrace();
        }
        // finish the document
        pdfDocument.close();
        return targetPDFFilePath;
    }

    /**
     * Any exception from the page loop is logged rather than thrown, so createDocument still
     * writes out whatever pages were finished.
     */
    public final void printDocumentBody(ArrayList<OrderLine2> orderLines) {
        try {
            printOrderPages(orderLines);

            advanceLine();
            advanceLine();
            advanceLine();
        } catch (Exception ex) {
            FileLogger.logException("printPreOrderDocumentBody", ex, OrderDocumentWriter.class.getSimpleName());
        }
    }

    /**
     * Gets page count.
     *
     * @param orderLineItemsCount - number of lines
     * @return int
     */
    public final int getPageCount(int orderLineItemsCount) {
        // Counts full pages of 40 rows, adds one page for a partial remainder and a second if that
        // remainder is over 30. For example 0 rows give 0 pages, 25 give 1, 35 give 2, 45 give 2
        // and 75 give 3.
        int itemPageCount = 0;

        try {
            //Maximum order lines without footer = 40
            itemPageCount = orderLineItemsCount / 40;
            int remainingItemCount = orderLineItemsCount % 40;

            if (remainingItemCount > 0) {
                itemPageCount++;

                if (remainingItemCount > 30)
                    itemPageCount++;
            } else if (orderLineItemsCount > 0) {
                itemPageCount++;
            }
        } catch (Exception ex) {
            FileLogger.logException("getPageCount", ex, OrderDocumentWriter.class.getSimpleName());
        }
        return itemPageCount;
    }

    /**
     * Prints page numbers.
     *
     * @param pageNumber     current page number
     * @param totalPageCount total number of pages
     */
    public final void printPageNumber(int pageNumber, int totalPageCount) {
        // The five-line step puts the label at y = 75 when called on a fresh page where yPosition
        // is 0; the text starts at labelColumnX.
        try {
            advanceLines(5);
            canvas.drawText(("Page :" + pageNumber + "/" + totalPageCount), labelColumnX, yPosition, regularPaint);
        } catch (Exception ex) {
            FileLogger.logException("printPageNo", ex, OrderDocumentWriter.class.getSimpleName());
        }
    }


    /**
     * Prints order data pages.
     *
     * @param orderLines - Order line item list
     */
    public final void printOrderPages(ArrayList<OrderLine2> orderLines) {
        int pageNumber = 0;

        try {
            // multiPage switches on the 40-row cap in printItemRows; with a single page every row
            // goes on it.
            pageCount = getPageCount(orderLines.size());

            if (pageCount > 1) {
                multiPage = true;
            }

            // The do-while always opens at least one page, resetting yPosition to 0 each time.
            // With an empty list pageCount is 0, so exactly one page is made and the footer is
            // skipped, because pageNumber 1 never equals 0.
            do {
                yPosition = 0;
                pageNumber++;
                PdfDocument.Page page = pdfDocument.startPage(pageInfo);
                canvas = page.getCanvas();

                // Only page 1 gets the customer header; later pages leave two blank lines under
                // the page number before the column headings.
                if (pageNumber == 1) {
                    printPageNumber(pageNumber, pageCount);
                    printTopHeader(pageNumber, pageCount);
                } else {
                    printPageNumber(pageNumber, pageCount);
                    advanceLines(2);
                }

                // Rows resume from itemIndex, so each page continues where the last stopped. With
                // 35 rows pageCount is 2, but all 35 fit under the 40-row cap on page 1, leaving
                // page 2 with only headings, footer and signature.
                printItemRows(orderLines);

                // Footer and signature come only on the last page, after its rows, so the summed
                // totals include every row.
                if (pageNumber == pageCount) {
                    printFooter();
                    String signatureImagePath = getSignaturePath();

                    // A null, empty or whitespace-only path skips the image, as does a path whose
                    // file is absent.
                    if (signatureImagePath != null && signatureImagePath.length() > 0
                            && !signatureImagePath.trim().equals("")) {
                        File imageFile = new File(signatureImagePath);

                        if (imageFile.exists()) {
                            Paint signPaint = new Paint();
                            // The image is decoded with a requested size of 50 by 50 and drawn two
                            // lines below the footer, at the price column's X.
                            Bitmap bitmap = AppUtils.decodeSampledBitmap(signatureImagePath, 50, 50);
                            advanceLines(2);
                            canvas.drawBitmap(bitmap, priceColumnX, yPosition, signPaint);
                        }
                    }
                }
                // finish the page
                pdfDocument.finishPage(page);
            } while (pageNumber < pageCount);
        } catch (Exception ex) {
            FileLogger.logException("getHeaderSection", ex, OrderDocumentWriter.class.getSimpleName());
        }
    }

    /**
     * Advances a line.
     */
    public final void advanceLine() {
        yPosition += lineHeight;
    }

    /**
     * Prints document top header.
     *
     * @param currentPageNumber - Current page number.
     * @param totalPageCount    - Total number of pages.
     */
    public final void printTopHeader(int currentPageNumber, int totalPageCount) {
        try {
            advanceLine();

            // The heading change persists in the title field, so later calls on this instance keep
            // the pre-order title.
            if (LocationConfig.getBaseCurrencyFormat().equals(AppConstants.PRE_ORDER_FORMAT))
                title = "Pre Order Document";

            // The title is centred at x = 297, half the 595-point page width, and is drawn only
            // for page 1, followed by two blank lines; the overflow branch of printFooter passes
            // pageCount, so it gets the title only when pageCount is 1.
            if (currentPageNumber == 1) {
                Paint headerPaint = new Paint();
                headerPaint.setTypeface(boldTypeface);
                headerPaint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText(title, 297, yPosition, headerPaint);
                advanceLine();
                advanceLine();
            }

            // Each header row pairs a right-aligned caption ending at x = 110 or 470 with its
            // value starting 10 points to the right, forming two label columns.
            canvas.drawText("  Customer Code:", 110, yPosition, numericPaint);
            canvas.drawText(CustomerSession.getCustomerCode(), 120, yPosition,
                    regularPaint);
            canvas.drawText("Date:", 470, yPosition, numericPaint);
            canvas.drawText(AppUtils.formatCurrentDate("dd/MM/yyyy"), 480,
                    yPosition, regularPaint);
            advanceLine();

            String currentDate = AppUtils.formatCurrentDate("dd/MM/yyyy").substring(
                    3, 5);

            canvas.drawText("Customer Name:", 110, yPosition, numericPaint);
            canvas.drawText(CustomerSession.getCustomerName(), 120, yPosition,
                    regularPaint);
            canvas.drawText("Sales Route:", 470, yPosition, numericPaint);
            canvas.drawText(RouteConfig.getRouteCode(), 480, yPosition,
                    regularPaint);
            advanceLine();

            canvas.drawText("Address:", 110, yPosition, numericPaint);
            canvas.drawText(CustomerSession.getAddress1(), 120, yPosition,
                    regularPaint);
            canvas.drawText("Salesman Name:", 470, yPosition, numericPaint);
            // Only the first 26 characters of the capitalised salesman name are kept, to fit the
            // right column.
            String salesmanName = AppUtils.capitalizeWords(SalesmanSession.getSalesmanName());

            if (salesmanName.length() > 26) {
                salesmanName = salesmanName.substring(0, 26);
            }

            canvas.drawText(salesmanName, 480, yPosition, regularPaint);
            advanceLine();

            // The second and third address lines take a row only when non-empty; otherwise the
            // telephone row moves up.
            if (CustomerSession.getAddress2() != null && CustomerSession.getAddress2().length() > 0) {
                canvas.drawText(CustomerSession.getAddress2(), 120, yPosition, regularPaint);
                advanceLine();
            }

            if (CustomerSession.getAddress3() != null && CustomerSession.getAddress3().length() > 0) {
                canvas.drawText(CustomerSession.getAddress3(), 120, yPosition, regularPaint);
                advanceLine();
            }

            canvas.drawText("Telephone:", 110, yPosition, numericPaint);
            canvas.drawText(CustomerSession.getPhone(), 120, yPosition, regularPaint);
            advanceLine();
        } catch (Exception ex) {
        	FileLogger.logException("printTopHeader", ex, OrderDocumentWriter.class.getSimpleName());
        }
    }

    /**
     * Advance specified number of lines.
     *
     * @param lineCount number of lines
     */
    public final void advanceLines(int lineCount) {
        // With the default line height of 15, advanceLines(5) moves down 75 points.
        yPosition += (lineCount * lineHeight);
    }

    /**
     * itemIndex is the position of the next row to print and carries over between pages; like
     * lineNumber, createDocument does not reset it. multiPage is set by printOrderPages when more
     * than one page is expected.
     */
    public int itemIndex = 0;
    public boolean multiPage = false;

    /**
     * Prints order line items.
     *
     * @param orderLines - Order item list.
     */
    public final void printItemRows(ArrayList<OrderLine2> orderLines) {
        // Draws the column headings, then rows from itemIndex onward, cutting every cell to a
        // fixed number of characters so it stays inside its column.
        try {
            int RowCount = 0;
            advanceLine();
            // The headings switch both shared paints to bold, and they are set back to regular
            // before any row is drawn, so rows always print in the regular face.
            regularPaint.setTypeface(boldTypeface);
            canvas.drawText("No.", 20, yPosition, regularPaint);
            String itemCodeHeader = "Item Code";

            if (transactionType == 12)
                itemCodeHeader = "EAN No.";

            canvas.drawText(itemCodeHeader, 40, yPosition, regularPaint);
            canvas.drawText("Item Description", descriptionColumnX, yPosition, regularPaint);
            canvas.drawText("Pack/Case", packColumnX, yPosition, regularPaint);
            numericPaint.setTypeface(boldTypeface);
            canvas.drawText("Price/Case", priceColumnX, yPosition, numericPaint);
            canvas.drawText("Order Taken", orderTakenColumnX, yPosition, numericPaint);
            canvas.drawText("Total Amount", 580, yPosition, numericPaint);
            advanceLine();
            regularPaint.setTypeface(regularTypeface);
            numericPaint.setTypeface(regularTypeface);
            OrderModels.OrderLine2 orderLine;
            String lineNumberText, itemCode, orderedQuantityText, equalTo;
            String uomFactorText, perUomPriceText, linePriceText, elementTotalText;
            int uomFactor, itemNameCharLimit = 35, elementCharLimit = 6;

            // RowCount counts rows on this page; on a multi-page report the 41st row hits the
            // break before itemIndex advances, so that row starts the next page.
            for (int itemCount = itemIndex; itemCount < orderLines.size(); itemCount++) {
                RowCount++;

                if (multiPage && RowCount > 40) {
                    break;
                }
                itemIndex++;
                orderLine = orderLines.get(itemCount);
                lineNumberText = String.valueOf(lineNumber);
                // Only the first three characters of the row number are kept, so row 1000 would
                // print as 100.
                if (lineNumberText.length() > 3) {
                    lineNumberText = lineNumberText.substring(0, 3);
                }
                itemCode = "";

                // For type 12 the EAN code, cut to 13 characters, replaces the 9-character item
                // code, and the description limit drops from 35 to 30; a null code prints as an
                // empty cell.
                if (transactionType == 12) {
                    itemNameCharLimit = 30;
                    if (orderLine.getEanCode() != null)
                        itemCode = orderLine.getEanCode();
                    if (itemCode.length() > 13)
                        itemCode = itemCode.substring(0, 13);
                } else {
                    if (orderLine.getItemCode() != null)
                        itemCode = orderLine.getItemCode();
                    if (itemCode.length() > 9) {
                        itemCode = itemCode.substring(0, 9);
                    }
                }

                String itemDescription =  AppUtils.capitalizeWords(orderLine.getItemDescription());

                if (itemDescription.length() > itemNameCharLimit) {
                    itemDescription = itemDescription.substring(0, itemNameCharLimit);
                }

                // The conversion factor is cast to int, dropping any fraction; both the pack
                // column and the case price below use this whole number.
                uomFactor = (int) UomHelper.getConversionFactor(
                        context, orderLine.getItemCode());
                uomFactorText = String.valueOf(uomFactor);
                if (uomFactorText.length() > 6) {
                    uomFactorText = uomFactorText.substring(0, 6);
                }
                // The unit price, the base price plus its three additions, and the net value each
                // go through getAutoUom and are stored as text, cut to 7, 8 and 8 characters.
                perUomPriceText = String.valueOf(UomHelper.getAutoUom(context,
                        orderLine.getItemCode(), orderLine.getUnitPrice(), true));
                if (perUomPriceText.length() > 7) {
                    perUomPriceText = perUomPriceText.substring(0, 7);
                }
                unitPriceTexts.add(perUomPriceText);
                double itemPrice = orderLine.getBasePrice()
                        + orderLine.getFirstPriceAddition()
                        + orderLine.getSecondPriceAddition()
                        + orderLine.getThirdPriceAddition();
                linePriceText = String.valueOf(UomHelper.getAutoUom(context,
                        orderLine.getItemCode(), itemPrice, true));
                if (linePriceText.length() > 8) {
                    linePriceText = linePriceText.substring(0, 8);
                }
                lineTotalTexts.add(linePriceText);
                elementTotalText = String.valueOf(UomHelper.getAutoUom(
                        context, orderLine.getItemCode(), orderLine.getNetValue(), true));
                if (elementTotalText.length() > elementCharLimit + 2) {
                    elementTotalText = elementTotalText.substring(0, elementCharLimit + 2);
                }
                netValueTexts.add(elementTotalText);
                orderedQuantityText = String.valueOf(orderLine
                        .getOrderedQuantity());
                if (orderedQuantityText.length() > elementCharLimit + 4) {
                    orderedQuantityText = orderedQuantityText.substring(0, elementCharLimit + 4);
                }
                // Case price is the piece price times the pack factor, plus
                // TaxCalculator.lastTaxPercentage of that: piece price 10 and factor 12 give 120,
                // and 12 percent tax makes 134.4 before rounding with the sequence length.
                double linePrice = orderLine.getPiecePrice() * uomFactor;
                // add tax to the case price
                linePrice += (linePrice * TaxCalculator.lastTaxPercentage) / 100;

                equalTo = AppUtils.getFormattedDecimalValueExtended(AppUtils.getRoundedValue(linePrice,
                        AppStartup.getSequenceLength()));
                double lineTotal;

                if (equalTo.length() > 10) {
                    equalTo = equalTo.substring(0, 10);
                }
                orderLine.getPiecePrice();
                orderLine.getUnitName();
                orderLine.getLineDiscountPercent();

                // The drawn total comes from getLineTotal, rounded and formatted with cents and
                // cut to 12 characters; it reuses elementTotalText, so the net-value text stored
                // earlier is not the one drawn.
                lineTotal = orderLine.getLineTotal();

                elementTotalText = AppUtils.formatMoneyWithCents(AppUtils.getRoundedValue(lineTotal,
                        AppStartup.getSequenceLength()), true);
                if (elementTotalText.length() > 12) {
                    elementTotalText = elementTotalText.substring(0, 12);
                }

                // The ordered quantity goes into the list uncut, unlike the drawn cell, which is
                // limited to 10 characters.
                itemCodes.add(orderLine.getOrderedQuantity());

                // Only rows with free flag 0 add to grossAmount and totalLineDiscount; flag 1 rows
                // print "**Free**" in place of a total, and any other flag value is neither
                // counted nor marked.
                if (orderLine.getFreeItemFlag() == 0) {
                    grossAmount += orderLine.getLineTotal();
                    totalLineDiscount += orderLine.getLineDiscount();
                }

                if (orderLine.getFreeItemFlag() == 1) {
                    elementTotalText = "**Free**";
                }

                // All seven cells share one baseline; the right-aligned numeric cells end at
                // priceColumnX, at 505 for quantity and at 580 for the total.
                canvas.drawText(lineNumberText, 20, yPosition, regularPaint);
                canvas.drawText(itemCode, 40, yPosition, regularPaint);
                canvas.drawText(itemDescription, descriptionColumnX, yPosition, regularPaint);
                canvas.drawText(uomFactorText, packColumnX, yPosition, regularPaint);
                canvas.drawText(equalTo, priceColumnX, yPosition, numericPaint);
                canvas.drawText(orderedQuantityText, orderTakenColumnX, yPosition, numericPaint);
                canvas.drawText(elementTotalText, 580, yPosition, numericPaint);

                advanceLine();

                lineNumber++;
            }
        } catch (Exception ex) {
        	FileLogger.logException("getItemHeaderLabels", ex, OrderDocumentWriter.class.getSimpleName());
        }
    }

    /**
     * Prints document footer.
     */
    public final void printFooter() {
        // With itemCount at 30 or below, the totals go two lines under the rows on the current
        // page; above 30, a further page gets a page label, header and totals and is finished
        // here.
        try {
            if (itemCount <= 30) {
                advanceLines(2);
                printFooterAmounts();
            } else if (itemCount > 30) {
                // yPosition is not reset before this extra page, so its page label and header
                // start at the height the last row reached.
                PdfDocument.Page page = pdfDocument.startPage(pageInfo);
                canvas = page.getCanvas();
                printPageNumber(pageCount, pageCount);
                printTopHeader(pageCount, pageCount);
                advanceLines(2);
                printFooterAmounts();
                pdfDocument.finishPage(page);
            }
        } catch (Exception ex) {
            FileLogger.logException("getFooter", ex, OrderDocumentWriter.class.getSimpleName());
        }
    }


    public final void printFooterAmounts() {
        try {
            String amountInWords;
            advanceLine();
            advanceLine();
            // The first footer line is the quantity summed by calculateDisplayQty, right-aligned
            // under the Order Taken column.
            canvas.drawText(String.valueOf(calculateDisplayQty(itemCodes)),
                    orderTakenColumnX, yPosition, numericPaint);
            advanceLine();
            advanceLine();
            canvas.drawText("**Above Orders Are Subject To Availability And May Change Without Prior Notice**", 20, yPosition, regularPaint);
            advanceLine();

            int quantityRemainder;
            int quantityQuotient;
            String quantityQuotientText;
            String quantityRemainderText;
            // The amount in words is built from grossAmount, not from the net amount after the DT
            // discount; the peso part is its floor.
            double fraction = AppUtils.getRoundedValue(grossAmount, AppStartup.getSequenceLength());
            quantityQuotient = (int) Math.floor(fraction);
            String fractionText = String.valueOf(AppUtils.formatDecimalValue(fraction));

            // The digits after the decimal point become the centavo count: if the formatted text
            // is 1234.50, the peso part is 1234 and the fraction text is "50", giving 50 centavos.
            if (fractionText.contains(".")) {
                fractionText = fractionText.substring(fractionText.indexOf("."));
                fractionText = fractionText.replace(".", "");
            }

            // Fraction text "00" gives zero centavos; any other text has commas removed before
            // parseInt.
            if (!fractionText.equalsIgnoreCase("00")) {
                quantityRemainder = Integer.parseInt(fractionText.replace(",", ""));
            } else {
                quantityRemainder = 0;
            }

            // The plural words are used only above 1, so 0 and 1 both take the singular Peso and
            // Centavo.
            if (quantityQuotient > 1) {
                quantityQuotientText = "Pesos";
            } else {
                quantityQuotientText = "Peso";
            }

            if (quantityRemainder > 1) {
                quantityRemainderText = "Centavos";
            } else {
                quantityRemainderText = "Centavo";
            }

            String amountInDigits;
            String wordText = NumberWords.toWords(quantityQuotient) + " " +
                    quantityQuotientText;
            wordText = wordText + " And " + NumberWords.toWords(quantityRemainder) + " "
                    + quantityRemainderText;
            amountInWords = AppUtils.capitalizeWords(wordText);
            // The wrapped text is split on CRLF into rows; the first row gets the "Amount in
            // Words: " prefix and later rows a run of spaces.
            amountInWords = AppUtils.wrapText(amountInWords, 90);
            String[] amountLines = amountInWords.split("\r\n");
            int itemLineCount = 0;
            String amountIndicator;

            for (String amountLine : amountLines) {
                if (itemLineCount == 0) {
                    amountIndicator = "Amount in Words: ";
                    amountInDigits = (amountIndicator + amountLine);
                    canvas.drawText(amountInDigits, 20, yPosition, regularPaint);
                    advanceLine();
                    itemLineCount++;
                } else {
                    amountIndicator = "                              ";
                    amountInDigits = (amountIndicator + amountLine);
                    canvas.drawText(amountInDigits, 20, yPosition, regularPaint);
                    advanceLine();
                }
            }

            // The totals block puts right-aligned labels at labelColumnX and values at 580: gross,
            // the DT discount from the property map, net, VAT with the last tax percentage in its
            // label, then the total.
            advanceLines(2);
            canvas.drawText("Amount", labelColumnX, yPosition,
                    numericPaint);
            double roundedGrossAmount = AppUtils.getRoundedValue(grossAmount,
                    AppStartup.getSequenceLength());
            String grossAmountText = AppUtils
                    .formatMoneyWithCents(
                            roundedGrossAmount, true);
            canvas.drawText(grossAmountText, 580, yPosition,
                    numericPaint);
            advanceLine();
            canvas.drawText("DT Discount", labelColumnX, yPosition,
                    numericPaint);

            double roundedPromotionAmount = AppUtils
                    .getRoundedValue(promotionAmount,
                            AppStartup.getSequenceLength());
            String promotionAmountText = AppUtils
                    .formatMoneyWithCents(
                            roundedPromotionAmount, true);
            canvas.drawText(promotionAmountText, 580, yPosition,
                    numericPaint);
            advanceLine();

            // Net Amount and Total Amount both show gross minus the promotion amount, and VAT is
            // printed but not added; gross 1000 with discount 50 shows 950 on both rows, the total
            // without the rounding step.
            double total = grossAmount - promotionAmount;
            canvas.drawText("Net Amount", labelColumnX, yPosition,
                    numericPaint);
            double roundedValue = AppUtils.getRoundedValue(total,
                    AppStartup.getSequenceLength());
            String roundedValueText = AppUtils
                    .formatMoneyWithCents(
                            roundedValue, true);
            canvas.drawText(roundedValueText, 580,
                    yPosition, numericPaint);
            advanceLine();

            canvas.drawText("VAT  " + TaxCalculator.lastTaxPercentage + " %", labelColumnX, yPosition,
                    numericPaint);
            String totalTaxText = AppUtils
                    .formatMoneyWithCents(
                            AppUtils.getRoundedValue(
                                    OrderTransaction
                                            .getTotalTaxes(),
                                    AppStartup
                                            .getSequenceLength()),
                            true);
            canvas.drawText(totalTaxText, 580, yPosition,
                    numericPaint);
            advanceLine();

            canvas.drawText("Total Amount", labelColumnX, yPosition,
                    numericPaint);
            String totalTaxText2 = AppUtils
                    .formatMoneyWithCents(
                            total, true);
            canvas.drawText(totalTaxText2, 580,
                    yPosition, numericPaint);
            advanceLine();

        } catch (Exception ex) {
            FileLogger.logException("getFooter", ex, OrderDocumentWriter.class.getSimpleName());
        }
    }

    /**
     * Calculate display quantity.
     *
     * @return quantities summed per unit level, joined by "/"
     */
    public final String calculateDisplayQty(ArrayList<String> itemCodes) {
        // Each quantity string holds one number per unit level separated by "/". Shorter strings
        // are padded with leading zeros to the longest token count so the last levels line up,
        // then each level is summed: "2/5" and "3" give "2/8". An empty list returns "".
        String displayQty = "";

        try {
            String[] qtyTokens;
            int maxQuantityCount = 0;
            ArrayList<String[]> qtyList = new ArrayList<>();
            String[] qty;

            // A first pass finds the largest token count, which sets the width of every padded
            // row.
            for (int i = 0; i < itemCodes.size(); i++) {
                String quantity = itemCodes.get(i);
                qtyTokens = quantity.split("/");

                if (qtyTokens.length > maxQuantityCount) {
                    maxQuantityCount = qtyTokens.length;
                }
            }

            for (int i = 0; i < itemCodes.size(); i++) {
                String quantity = itemCodes.get(i);
                int index = 0;
                qtyTokens = quantity.split("/");

                qty = new String[maxQuantityCount];

                // Zeros go in front, so a single value counts toward the last level, not the
                // first.
                if (qtyTokens.length < maxQuantityCount) {
                    for (int j = 0; j < maxQuantityCount - qtyTokens.length; j++) {
                        qty[index] = "0";
                        index++;
                    }
                }

                for (String qtyToken : qtyTokens) {
                    qty[index] = qtyToken;
                    index++;
                }

                qtyList.add(qty);
            }

            // sum each unit level over all lines
            for (int j = 0; j < maxQuantityCount; j++) {
                int levelTotal = 0;

                for (int i = 0; i < qtyList.size(); i++) {
                    levelTotal = levelTotal + AppUtils.convertStringToInteger(qtyList.get(i)[j]);
                }

                // The first level starts the result and the others are appended after "/", keeping
                // the input's level order.
                if (j == 0) {
                    displayQty = String.valueOf(levelTotal);
                } else {
                    displayQty += "/" + levelTotal;
                }
            }
        } catch (Exception ex) {
            FileLogger.logException("calculateDisplayQTY", ex, OrderDocumentWriter.class.getSimpleName());
        }

        return displayQty;
    }

    public final String getSignaturePath() {
        String signaturePath = "";

        try {
            // Finds the signature of the transaction with this document's prefix and number within
            // this route and visit; routeKey and visitKey are inserted unquoted and documentPrefix
            // in quotes.
            String query = "SELECT SignaturePath FROM RtOrderComments WHERE RouteKey = " + routeKey
                    + " AND VisitKey = " + visitKey
                    + " AND TransactionKey IN(SELECT TransactionKey from RtCstTrnHeader where DocumentPrefix = '"
                    + documentPrefix + "' and DocumentNumber = " + documentNumber + ")";
            // The application context is cast to the app's main class to reach its dataService; a
            // different type throws ClassCastException, which is logged below and leaves the
            // result "".
            Cursor cursor = ((XnappPreSalesMain) context.getApplicationContext()).dataService.rawQuery(query, null);

            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    signaturePath = cursor.getString(cursor.getColumnIndex("SignaturePath"));
                }

                // Only the first row is read; with no row, a null cursor or an error, "" is
                // returned, and a NULL column value comes back as null, which the caller's null
                // check handles.
                cursor.close();
            }
        } catch (Exception ex) {
            FileLogger.logException("getSignaturePath", ex, OrderDocumentWriter.class.getSimpleName());
        }

        return signaturePath;
    }
}
