/*
 * Builds a multi-page pre-order PDF from a list of order lines, writes it to a fixed file under
 * the app's base directory and returns that file's path. createPdf sets up the document, fonts and
 * paints, then printPreOrderDocumentBody calls printPages, which opens each page, draws the
 * customer header and column titles, then a run of item rows, and on the final page a totals
 * footer. All drawing goes through shared instance fields: the current canvas, a running yPosition
 * advanced by nextLine and skipLines, the itemIndex cursor into the list, and totals that rows add
 * to and the footer reads. createPdf resets the document, context and itemCodes but no counters or
 * totals, so a second call on the same instance starts from the earlier values.
 */
package app.report2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.pdf.PdfDocument;

import com.evdenor.xnappsales.ulph.R;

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
import app.util.AppSettings;
import app.util.AppUtils;
import app.util.FileLogger;
import app.util.NumberWords;
import app.util.ThaiBahtWords;
import app.util.UomHelper;

public class PreOrderPdfPrinter {
    /**
     * Sum of the case counts of every printed row, drawn under the cases column in the footer.
     */
    public int totalCases = 0;
    /**
     * Sum of the leftover piece counts of every printed row, drawn under the pieces column in the
     * footer.
     */
    public int totalPieceValue = 0;
    /**
     * Page total from getPageCount; printFooter also uses it as the page number of a footer-only
     * page.
     */
    public int pageCount = 1;
    /**
     * Index in the order list of the next row to draw; it advances once per drawn row, so each
     * printItems call continues where the previous page stopped.
     */
    public int itemIndex = 0;
    public double totalDiscount;
    /**
     * Sum of getNetAmount over non-free lines; the footer prints it and subtracts the net-off
     * amount from it.
     */
    public double subtotal;
    /**
     * Set only when there are two or more pages; only then does printItems cap a page at 30 rows.
     */
    public boolean multiPage = false;
    /**
     * Running row number shown in the first column; it is not reset between pages.
     */
    public int serialNumber = 1;
    public Typeface boldTypeface;
    public PdfDocument document;
    public Context context;
    public PdfDocument.PageInfo pageInfo;
    public Canvas canvas;
    /**
     * Vertical step in points used by nextLine and skipLines.
     */
    public float lineHeight = 15;
    /**
     * Baseline of the next text line on the current page; printPages sets it back to 0 at the
     * start of each page.
     */
    public float yPosition = 0;
    /**
     * Header labels are drawn right-aligned ending here, and their values start at valueX; both
     * move 10 points right on English pages.
     */
    public float labelX = 80;
    public float valueX = 90;
    public Typeface regularTypeface;
    /**
     * Cases and pieces x positions shared by item rows and footer totals, so the totals line up
     * under their columns.
     */
    public float casesColumnX = 450;
    public float pieceColumnX = 505;
    public Paint itemPaint = new Paint();
    /**
     * Right-aligned after createPdf, so x values passed with this paint mark where the text ends,
     * not where it starts.
     */
    public Paint labelPaint = new Paint();
    /**
     * Collects the pack text of every printed row.
     */
    public ArrayList<String> itemCodes;
    /**
     * Counts rows looped over while lastPage is set; printFooter uses it to decide how far down
     * the footer starts.
     */
    public int continuedItemCount = 0;
    public boolean lastPage = false;

    @SuppressLint("NewApi")
    public final void printFooter() {
        try {
            // Footer starts on the row after slot 30 plus a gap, whatever the row count: with 12
            // rows it skips 30 - 12 + 2 = 20 lines, the same height a full 30-row page would
            // reach.
            if (continuedItemCount <= 30) {
                int remainingLines = 30 - continuedItemCount + 2;
                skipLines(remainingLines);
                drawFooterTotals();
            } else if (continuedItemCount > 30) {
                // No room left on the last page: the footer goes on a page of its own
                PdfDocument.Page page = document.startPage(pageInfo);
                canvas = page.getCanvas();
                printTopHeader(pageCount, pageCount);
                skipLines(32);
                drawFooterTotals();
                document.finishPage(page);
            }
        } catch (Exception e) {
            // Any exception is logged under the tag "getFooter" and the rest of the footer is not
            // drawn.
            FileLogger.logException("getFooter", e, PreOrderPdfPrinter.class.getSimpleName());
        }
    }

    public final void drawFooterTotals() {
        try {
            nextLine();
            // Totals are written on the line below the last item row, right-aligned in the cases
            // and pieces columns.
            canvas.drawText(String.valueOf(totalCases), casesColumnX, yPosition, labelPaint);
            canvas.drawText(String.valueOf(totalPieceValue), pieceColumnX, yPosition, labelPaint);
            nextLine();
            nextLine();

            // Rounded to the digit count from getSequenceLength; this value is used both for the
            // amount in words and for the final total line.
            double balanceDue = AppUtils.getRoundedValue(OrderTransaction.getBalanceDueAmount(), AppStartup.getSequenceLength());
            String amountInWords = "";

            // The amount in words depends on the app language; for any language other than Thai or
            // English the text stays empty and only the label is drawn.
            if (AppSettings.language.equalsIgnoreCase(context.getString(R.string.LblText_Thai))) {
                ThaiBahtWords thaiWords = new ThaiBahtWords(context);
                amountInWords = AppUtils.wrapText(
                        thaiWords.bahtToWords(AppUtils.roundDecimal(OrderTransaction.getBalanceDueAmount(), AppStartup.getSequenceLength()), true),
                        120
                );
            } else if (AppSettings.language.equalsIgnoreCase(context.getString(R.string.LblText_English))) {
                // Whole baht are the floor of the rounded balance; the satang come from the digits
                // after the point of the formatted value, e.g. a formatted text of 1234.50 gives
                // decimal "50" and satang 50.
                String whole = (int) Math.floor(balanceDue) + "";
                String decimal = String.valueOf(AppUtils.formatDecimalValue(balanceDue));
                decimal = decimal.substring(decimal.indexOf(".")).replace(".", "");
                int satang = 0;
                // Zero satang is written as "00" in the formatted text, so this keeps satang at 0
                // in that case.
                if (!decimal.equalsIgnoreCase("00")) {
                    satang = Integer.parseInt(decimal);
                }
                // English text is capitalised and wrapped at 80 characters, narrower than the 120
                // used for Thai.
                amountInWords = AppUtils.wrapText(
                        AppUtils.capitalizeWords(NumberWords.toWords(Integer.parseInt(whole)) + " Baht " + NumberWords.toWords(satang) + " Satang"),
                        80
                );
            }

            int j = 0;
            // The wrapped lines are separated by CRLF; this count decides whether the first line
            // gets a trailing hyphen.
            String[] lines = amountInWords.split("\r\n");

            for (String line : amountInWords.split("\r\n")) {
                float xPosition = 136;
                if (j == 0) {
                    // A local bold paint for the amount-in-words label; it is left-aligned and
                    // hides the right-aligned labelPaint field inside this block.
                    Paint labelPaint = new Paint();
                    labelPaint.setTextSize(9);
                    labelPaint.setTypeface(boldTypeface);

                    // Thai text starts closer to the label (x 114) than English (x 136), matching
                    // the different label positions.
                    if (AppSettings.language.equalsIgnoreCase(context.getString(R.string.LblText_Thai))) {
                        xPosition = 114;
                        canvas.drawText(context.getString(R.string.LabelAmtInwords), 60, yPosition, labelPaint);
                    } else {
                        xPosition = 136;
                        canvas.drawText(context.getString(R.string.LabelAmtInwords), 45, yPosition, labelPaint);
                    }

                    // When the words wrap, a hyphen marks that the first line continues below;
                    // Thai lines also have their spaces removed.
                    if (lines.length > 1) {
                        if (AppSettings.language.equalsIgnoreCase(context.getString(R.string.LblText_Thai))) {
                            canvas.drawText(line.replace(" ", "") + "-", xPosition, yPosition, itemPaint);
                        } else {
                            canvas.drawText(line + "-", xPosition, yPosition, itemPaint);
                        }
                    } else {
                        if (AppSettings.language.equalsIgnoreCase(context.getString(R.string.LblText_Thai))) {
                            canvas.drawText(line.replace(" ", ""), xPosition, yPosition, itemPaint);
                        } else {
                            canvas.drawText(line, xPosition, yPosition, itemPaint);
                        }
                    }
                    nextLine();
                    j++;
                } else {
                    // Later wrapped lines keep the same x as the first one and move down one line
                    // each.
                    if (AppSettings.language.equalsIgnoreCase(context.getString(R.string.LblText_Thai))) {
                        xPosition = 114;
                        if (AppSettings.language.equalsIgnoreCase(context.getString(R.string.LblText_Thai))) {
                            canvas.drawText(line.replace(" ", ""), xPosition, yPosition, itemPaint);
                        } else {
                            canvas.drawText(line, xPosition, yPosition, itemPaint);
                        }
                    } else if (AppSettings.language.equalsIgnoreCase(context.getString(R.string.LblText_Thai))) {
                        xPosition = 136;
                        canvas.drawText(line.replace(" ", ""), xPosition, yPosition, itemPaint);
                    } else {
                        canvas.drawText(line, xPosition, yPosition, itemPaint);
                    }
                    nextLine();
                }
            }

            nextLine();
            // Summary block: each label ends at x 500 and each value ends at x 580, both
            // right-aligned by labelPaint.
            canvas.drawText(context.getString(R.string.LabelAmount), 500, yPosition, labelPaint);
            String subtotalStr = AppUtils.formatMoneyWithCents(
                    AppUtils.getRoundedValue(subtotal, AppStartup.getSequenceLength()), true);
            canvas.drawText(subtotalStr, 580, yPosition, labelPaint);
            nextLine();

            canvas.drawText(context.getString(R.string.LabelVolumeDisc), 500, yPosition, labelPaint);
            String discountStr = AppUtils.formatMoneyWithCents(
                    AppUtils.getRoundedValue(OrderTransaction.getNetOffAmount(), AppStartup.getSequenceLength()), true);
            canvas.drawText(discountStr, 580, yPosition, labelPaint);
            nextLine();

            // Net amount is derived here as subtotal minus the net-off amount, e.g. 1000.00 -
            // 50.00 = 950.00, rather than read from the transaction.
            double netAmount = subtotal - OrderTransaction.getNetOffAmount();
            canvas.drawText(context.getString(R.string.LabelNetAmt), 500, yPosition, labelPaint);
            String netAmountStr = AppUtils.formatMoneyWithCents(
                    AppUtils.getRoundedValue(netAmount, AppStartup.getSequenceLength()), true);
            canvas.drawText(netAmountStr, 580, yPosition, labelPaint);
            nextLine();

            // The tax rate is cast to int for the label, so 7.0 shows as "7 %" and any fraction is
            // dropped.
            canvas.drawText(
                    context.getString(R.string.LabelVat) + " " + (int) TaxCalculator.lastTaxPercentage + " %",
                    500,
                    yPosition,
                    labelPaint
            );
            String taxStr = AppUtils.formatMoneyWithCents(
                    AppUtils.getRoundedValue(OrderTransaction.getTotalTaxes(), AppStartup.getSequenceLength()),
                    true
            );
            canvas.drawText(taxStr, 580, yPosition, labelPaint);
            nextLine();

            canvas.drawText(context.getString(R.string.LabelTotalAmtFooter), 500, yPosition, labelPaint);
            // The total is the balance due read at the top of this method, not a sum of the lines
            // drawn above.
            String totalStr = AppUtils.formatMoneyWithCents(balanceDue, true);
            canvas.drawText(totalStr, 580, yPosition, labelPaint);
            nextLine();
        } catch (Exception e) {
            FileLogger.logException("getFooter", e, PreOrderPdfPrinter.class.getSimpleName());
        }
    }

    /**
     * One pass of the loop per page; each pass draws the header, then the next run of rows, and on
     * the final pass the footer.
     */
    public final void printPages(ArrayList<OrderModels.OrderLine2> orderLines) {
        try {
            // With an empty list the count is 0, yet the do-while still draws one page; since 1
            // never equals 0 that page gets the continue label and no footer.
            pageCount = getPageCount(orderLines.size());

            if (pageCount > 1) {
                multiPage = true;
            }

            int currentPage = 0;
            do {
                // Each page starts drawing from the top again.
                yPosition = 0;
                currentPage++;

                PdfDocument.Page page = document.startPage(pageInfo);
                canvas = page.getCanvas();

                if (currentPage == pageCount) {
                    lastPage = true;
                }

                // English labels are shifted right on each page; the reset after finishPage keeps
                // the shift from adding up across pages.
                if (AppSettings.language.equalsIgnoreCase(context.getString(R.string.LblText_English))) {
                    labelX += 10;
                    valueX += 10;
                }

                printTopHeader(currentPage, pageCount);
                printItems(orderLines);

                // The footer draws on the current canvas, so it must run before finishPage closes
                // the page.
                if (currentPage == pageCount) {
                    printFooter();
                }

                document.finishPage(page);
                labelX = 80;
                valueX = 90;
            } while (currentPage < pageCount);
        } catch (Exception e) {
            // Errors are logged under "getHeaderSection" and the loop stops, leaving any remaining
            // pages undrawn.
            FileLogger.logException("getHeaderSection", e, PreOrderPdfPrinter.class.getSimpleName());
        }
    }

    public final void printItems(ArrayList<OrderModels.OrderLine2> orderLines) {
        try {
            // Rows handled on this page, used to enforce the 30-row cap.
            int j = 0;

            nextLine();
            // Column titles are bold; both paints go back to regular below before the item rows.
            itemPaint.setTypeface(boldTypeface);
            labelPaint.setTypeface(boldTypeface);

            String srNoLabel = context.getString(R.string.LabelSrNo);
            canvas.drawText(srNoLabel, 30, yPosition, labelPaint);

            String itemCodeLabel = context.getString(R.string.LabelItemCode);
            canvas.drawText(itemCodeLabel, 45, yPosition, itemPaint);

            String itemDesc = context.getString(R.string.LabelItemDescription);
            canvas.drawText(itemDesc, 105, yPosition, itemPaint);

            String packCase = context.getString(R.string.LabelPackCase);
            canvas.drawText(packCase, 340, yPosition, labelPaint);

            String priceCase = context.getString(R.string.LabelPriceCase);
            canvas.drawText(priceCase, 400, yPosition, labelPaint);

            String casesLabel = context.getString(R.string.LabelCase);
            canvas.drawText(casesLabel, 450, yPosition, labelPaint);

            String piecesLabel = context.getString(R.string.LabelPiece);
            canvas.drawText(piecesLabel, 505, yPosition, labelPaint);

            String totalAmt = context.getString(R.string.LabelTotalAmt);
            canvas.drawText(totalAmt, 580, yPosition, labelPaint);

            nextLine();
            itemPaint.setTypeface(regularTypeface);
            labelPaint.setTypeface(regularTypeface);

            // At most 30 items per page when the document spans several pages
            for (int i = itemIndex; i < orderLines.size(); i++) {
                j++;
                if (lastPage) {
                    continuedItemCount++;
                }
                // When j reaches 31 the loop stops before drawing and before advancing itemIndex,
                // so that row opens the next page; e.g. 45 lines give rows 0-29 on page 1 and
                // 30-44 on page 2, with continuedItemCount 15.
                if (!multiPage || j <= 30) {
                    itemIndex++;
                } else {
                    break;
                }

                OrderModels.OrderLine2 orderLine = orderLines.get(i);

                // Each field is cut to a fixed width so it cannot run into the next column.
                String serialNo = String.valueOf(serialNumber);
                if (serialNo.length() > 3) {
                    serialNo = serialNo.substring(0, 3);
                }

                String itemCode = orderLine.getItemCode();
                if (itemCode.length() > 9) {
                    itemCode = itemCode.substring(0, 9);
                }

                String itemDescription = AppUtils.capitalizeWords(orderLine.getItemDescription());
                if (itemDescription.length() > 35) {
                    itemDescription = itemDescription.substring(0, 35);
                }

                // Units per case for this item, truncated to int; it scales the unit price and
                // splits the quantity into cases and pieces.
                int conversionFactor = (int) UomHelper.getConversionFactor(context, orderLine.getItemCode());

                String packSize = String.valueOf(conversionFactor);
                if (packSize.length() > 6) {
                    packSize = packSize.substring(0, 6);
                }

                double unitPrice = orderLine.getUnitPrice();
                // Price per case is units per case times unit price, e.g. 12 x 10.50 = 126.00.
                double casePrice = conversionFactor * unitPrice;

                String casePriceStr = AppUtils.formatMoneyWithCents(
                        AppUtils.getRoundedValue(casePrice, AppStartup.getSequenceLength()), true);
                if (casePriceStr.length() > 10) {
                    casePriceStr = casePriceStr.substring(0, 10);
                }

                String packText = orderLine.getPackText();
                // The text before the first slash of the pack text is the case count; a
                // non-numeric value makes parseInt throw, which ends this page's rows through the
                // catch below.
                String[] packParts = packText.split("/");
                String packDisplay = packParts[0];

                double lineTotal = orderLine.getLineTotal();
                int cases = Integer.parseInt(packParts[0]);
                // getLineTotal is taken as the quantity in pieces; pieces are what is left after
                // the full cases, e.g. 30 - 2 x 12 = 6.
                int piece = (int) (lineTotal - (cases * conversionFactor));

                String piecesStr = String.valueOf(piece);
                totalCases += Integer.parseInt(packParts[0]);
                totalPieceValue += piece;

                if (packDisplay.length() > 10) {
                    packDisplay = packDisplay.substring(0, 10);
                }

                if (piecesStr.length() > 10) {
                    piecesStr = piecesStr.substring(0, 10);
                }

                // Per-unit price after discount and promo, plus tax at the last tax rate, times
                // getLineTotal; e.g. (100 - 5 - 0) = 95, tax 6.65 at 7 %, times 30 gives 3049.50.
                double priceBeforeDiscount = orderLine.getPriceBeforeDiscount() - orderLine.getDiscountAmount() - orderLine.getPromoAmount();
                double taxRate = TaxCalculator.lastTaxPercentage;
                double taxAmount = (priceBeforeDiscount * taxRate) / 100.0;
                double takeAmount = (orderLine.getLineTotal() * (priceBeforeDiscount + taxAmount));

                String totalStr = AppUtils.formatMoneyWithCents(
                        AppUtils.getRoundedValue(takeAmount, AppStartup.getSequenceLength()), true);
                if (totalStr.length() > 12) {
                    totalStr = totalStr.substring(0, 12);
                }

                itemCodes.add(orderLine.getPackText());

                // Only lines with free flag 0 add to the subtotal and to totalDiscount; free lines
                // (flag 1) show the free label instead of an amount.
                if (orderLine.getFreeFlag() == 0) {
                    subtotal += orderLine.getNetAmount();
                    totalDiscount += orderLine.getTaxAmount();
                }

                if (orderLine.getFreeFlag() == 1) {
                    totalStr = context.getString(R.string.LabelFree);
                }

                // Serial number and numeric columns use the right-aligned labelPaint; code and
                // description use the left-aligned itemPaint.
                canvas.drawText(serialNo, 30, yPosition, labelPaint);
                canvas.drawText(itemCode, 45, yPosition, itemPaint);
                canvas.drawText(itemDescription, 105, yPosition, itemPaint);
                canvas.drawText(packSize, 340, yPosition, labelPaint);
                canvas.drawText(casePriceStr, 400, yPosition, labelPaint);
                canvas.drawText(packDisplay, casesColumnX, yPosition, labelPaint);
                canvas.drawText(piecesStr, pieceColumnX, yPosition, labelPaint);
                canvas.drawText(totalStr, 580, yPosition, labelPaint);
                nextLine();

                serialNumber++;
            }

            // Pages other than the last end with a continue label two lines below the last row.
            if (!lastPage) {
                skipLines(2);
                canvas.drawText(
                        context.getString(R.string.LabelContinue),
                        20,
                        yPosition,
                        itemPaint
                );
                nextLine();
            }
        } catch (Exception e) {
            // Errors are logged under "getItemHeaderLabels" and the rest of this page's rows are
            // skipped.
            FileLogger.logException("getItemHeaderLabels", e, PreOrderPdfPrinter.class.getSimpleName());
        }
    }

    /**
     * Pages of 30 rows, rounded up: 60 items give 2, 61 give 3, and 0 gives 0.
     */
    public final int getPageCount(int totalItems) {
        int pages = 0;

        try {
            pages = totalItems / 30;
            int remainder = totalItems % 30;

            if (remainder > 0) {
                pages++;

                if (remainder > 30) {
                    pages++;
                }
            }
        } catch (Exception e) {
            FileLogger.logException("getPageCount", e, PreOrderPdfPrinter.class.getSimpleName());
        }

        return pages;
    }

    public final void nextLine() {
        yPosition += lineHeight;
    }

    public final void skipLines(int lines) {
        yPosition += lineHeight * lines;
    }

    public String createPdf(Context context, ArrayList<OrderModels.OrderLine2> orderLines) {
        document = new PdfDocument();
        this.context = context;
        itemCodes = new ArrayList<>();
        // Both typefaces are loaded from the app's assets; regular is used for rows and bold for
        // titles and labels.
        regularTypeface = Typeface.createFromAsset(this.context.getAssets(), "Garuda.ttf");
        boldTypeface = Typeface.createFromAsset(this.context.getAssets(), "Garuda-Bold.ttf");

        // 595 x 842 points; every page started with this info uses the same size and page number
        // 1.
        pageInfo = new PdfDocument.PageInfo.Builder(595, 842, 1).create();

        itemPaint.setColor(Color.BLACK);
        itemPaint.setTextSize(9);
        itemPaint.setTypeface(regularTypeface);

        labelPaint.setColor(Color.BLACK);
        labelPaint.setTextSize(9);
        // Right alignment makes the numeric columns and header labels line up on their right
        // edges.
        labelPaint.setTextAlign(Paint.Align.RIGHT);
        labelPaint.setTypeface(regularTypeface);

        // printPages sets yPosition back to 0 for each page, so this step has no effect on what is
        // drawn.
        nextLine();
        printPreOrderDocumentBody(orderLines);

        // Fixed file name, so each call replaces the previous document.
        String filePath = AppConstants.baseDir + "/PreOrderDocument.pdf";
        File file = new File(filePath);

        try {
            // An existing file is deleted first; FileOutputStream creates the file again when it
            // opens.
            if (file.exists()) {
                file.delete();
            } else {
                file.createNewFile();
            }

            FileOutputStream outputStream = new FileOutputStream(file);
            document.writeTo(outputStream);
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Closing releases the document's pages, so this object cannot be written again.
        document.close();
        return filePath;
    }

    public final void printPreOrderDocumentBody(ArrayList<OrderModels.OrderLine2> orderLines) {
        try {
            printPages(orderLines);
            // These steps run after every page is finished and only move yPosition; nothing else
            // is drawn.
            nextLine();
            nextLine();
            nextLine();
        } catch (Exception e) {
            // Logged under "printPreOrderDocumentBody"; printPages already catches its own
            // exceptions.
            FileLogger.logException("printPreOrderDocumentBody", e, PreOrderPdfPrinter.class.getSimpleName());
        }
    }

    public final void printTopHeader(int currentPage, int totalPages) {
        try {
            // Two-line top margin before the page number.
            skipLines(2);

            String pageText = context.getString(R.string.LabelPage) + " " +
                    currentPage + "/" + totalPages;
            canvas.drawText(pageText, 500, yPosition, itemPaint);
            nextLine();

            // The title appears only on the first page, using a fresh left-aligned default paint
            // in bold starting at x 297, about half of the 595-point width.
            if (currentPage == 1) {
                Paint titlePaint = new Paint();
                titlePaint.setTypeface(boldTypeface);

                String preOrderTitle = context.getString(R.string.LabelPreOrder);
                canvas.drawText(preOrderTitle, 297, yPosition, titlePaint);
                nextLine();
            }

            String custCodeLabel = context.getString(R.string.LabelCustCode);
            // Left block: labels end at labelX and values start at valueX; right block: labels end
            // at 445 and values start at 455.
            canvas.drawText(custCodeLabel, labelX, yPosition, labelPaint);

            String custCode = CustomerSession.getCustomerCode();
            canvas.drawText(custCode, valueX, yPosition, itemPaint);

            String dateLabel = context.getString(R.string.LabelDate);
            canvas.drawText(dateLabel, 445, yPosition, labelPaint);

            String currentDate = AppUtils.formatCurrentDate("dd/MM/yyyy");
            canvas.drawText(currentDate, 455, yPosition, itemPaint);
            nextLine();

            String date = AppUtils.formatCurrentDate("dd/MM/yyyy");
            // Characters 3 and 4 of a dd/MM/yyyy string are the month, shown as the period.
            String period = date.substring(3, 5);

            String custNameLabel = context.getString(R.string.LabelCustName);
            canvas.drawText(custNameLabel, labelX, yPosition, labelPaint);

            String customerName = CustomerSession.getCustomerName();
            canvas.drawText(customerName, valueX, yPosition, itemPaint);

            String periodLabel = context.getString(R.string.LabelPeriod);
            canvas.drawText(periodLabel, 445, yPosition, labelPaint);
            canvas.drawText(period, 455, yPosition, itemPaint);
            nextLine();

            String addressLabel = context.getString(R.string.LabelAddress);
            canvas.drawText(addressLabel, labelX, yPosition, labelPaint);

            // Address lines are optional and each is cut to 35 characters; the first one shares
            // its row with the sales route.
            if (CustomerSession.getAddress1() != null && CustomerSession.getAddress1().length() > 0) {
                String address1 = CustomerSession.getAddress1();
                if (address1.length() > 35) {
                    address1 = address1.substring(0, 35);
                }
                canvas.drawText(address1, valueX, yPosition, itemPaint);
            }

            String salesRouteLabel = context.getString(R.string.LabelSalesRoute);
            canvas.drawText(salesRouteLabel, 445, yPosition, labelPaint);

            String routeCode = RouteConfig.getRouteCode();
            if (routeCode.length() > 26) {
                routeCode = routeCode.substring(0, 26);
            }
            canvas.drawText(routeCode, 455, yPosition, itemPaint);
            nextLine();

            // The second address line takes a row only when present, so the rows below move up
            // when it is empty.
            if (CustomerSession.getAddress2() != null && CustomerSession.getAddress2().length() > 0) {
                String address2 = CustomerSession.getAddress2();
                if (address2.length() > 35) {
                    address2 = address2.substring(0, 35);
                }
                canvas.drawText(address2, valueX, yPosition, itemPaint);
                nextLine();
            }

            String salesman = AppUtils.capitalizeWords(SalesmanSession.getSalesmanName());
            if (salesman.length() > 26) {
                salesman = salesman.substring(0, 26);
            }

            String salesmanLabel = context.getString(R.string.LabelSalesman);
            canvas.drawText(salesmanLabel, 445, yPosition, labelPaint);
            canvas.drawText(salesman, 455, yPosition, itemPaint);

            // The salesman shares a row with the third address line plus zip code, or with the zip
            // code alone when there is no third line.
            if (CustomerSession.getAddress3() != null && CustomerSession.getAddress3().length() > 0) {
                String address3 = CustomerSession.getAddress3();
                if (address3.length() > 35) {
                    address3 = address3.substring(0, 35);
                }

                String zipCode = CustomerSession.getZipCode();
                canvas.drawText(address3 + ", " + zipCode, valueX, yPosition, itemPaint);
                nextLine();
            } else {
                String zipCode = CustomerSession.getZipCode();
                canvas.drawText(zipCode, valueX, yPosition, itemPaint);
                nextLine();
            }

            String phoneLabel = context.getString(R.string.LabelTelphone);
            canvas.drawText(phoneLabel, labelX, yPosition, labelPaint);

            // Phone is the last header row; the item column titles follow on the next line.
            String phone = CustomerSession.getPhone();
            canvas.drawText(phone, valueX, yPosition, itemPaint);
            nextLine();
        } catch (Exception e) {
            FileLogger.logException("printTopHeader", e, PreOrderPdfPrinter.class.getSimpleName());
        }
    }
}
