/*
 * Renders a list of order lines into an A4 invoice PDF using Android's PdfDocument, writes it to a
 * file and returns that file's path. generatePdf loads fonts, configures the paints and reads
 * payment type, tax rate and language, then hands off to printBody and printCopies. printCopies
 * draws two copies, or three when payment type is not 0. Each page gets a centered title, a header
 * block and up to 24 item rows; the final page of each copy also gets the totals footer. All
 * drawing shares currentCanvas and the currentY baseline, which only moves down, so methods must
 * run in page order. Running totals live in fields: drawItems accumulates them, drawTopHeader
 * reloads taxes and net-off from the header map, drawFooter reads them, and printCopies resets
 * them for each copy.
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

import app.data.AppStartup;
import app.data.CustomerSession;
import app.data.CreditMode;
import app.data.LocationConfig;
import app.data.SalesmanSession;
import app.model.OrderModels;
import app.util.AppConstants;
import app.util.AppSettings;
import app.util.AppUtils;
import app.util.FileLogger;
import app.util.NumberWords;
import app.util.ThaiBahtWords;
import app.util.UomHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;

public class InvoicePdfPrinter {
    /**
     * VAT percentage parsed from the "HeaderLevelTax" entry. It is applied per unit in drawItems
     * and shown as the VAT rate in drawFooter.
     */
    public int headerTaxRate;
    /**
     * Parsed from "PaymentType". The value 0 selects two copies, the receipt titles and
     * "Immediate" terms; any other value selects three copies and "Due net" terms.
     */
    public byte paymentType;
    /**
     * Sum of the case counts (the leading number of each pack code) of the drawn lines, printed
     * under the case column in the footer.
     */
    public int totalQuantity = 0;
    /**
     * Sum of the whole-number values drawn in the pieces column of each row.
     */
    public int totalDiscount = 0;
    /**
     * Pages per copy, taken from calculatePageCount. The page whose counter equals this value gets
     * the footer.
     */
    public int pageCount = 1;
    /**
     * Position of the next order line to draw. It carries over between the pages of one copy so
     * each page resumes where the previous one stopped.
     */
    public int itemIndex = 0;
    /**
     * Set when a copy needs more than one page; only then does drawItems stop after 24 rows on a
     * page.
     */
    public boolean isMultiPage = false;
    /**
     * Row number printed in the first column, continuing across all pages of a copy.
     */
    public int lineNumber = 1;
    /**
     * Vertical step in points used by advanceLine and advanceLines.
     */
    public float lineHeight = 15.0f;
    /**
     * Baseline of the next text row. printCopies resets it to 0 at the start of every page.
     */
    public float currentY = 0.0f;
    public float leftX = 30.0f;
    public float centerX = 300.0f;
    /**
     * The case and pieces figures are drawn at rightX - 20 and rightX + 20 (Thai) or + 30
     * (English), in both the item rows and the footer totals row.
     */
    public float rightX = 350.0f;
    public Paint regularTextPaint = new Paint();
    /**
     * generatePdf sets this paint right-aligned, so the x passed to drawText is where the text
     * ends.
     */
    public Paint boldTextPaint = new Paint();
    public Context context;
    public PdfDocument document;
    /**
     * Canvas of the page being drawn; every draw method writes into it.
     */
    public Canvas currentCanvas;
    public PdfDocument.Page currentPage;
    public PdfDocument.PageInfo pageInfo;
    public Typeface regularFont;
    public Typeface boldFont;
    /**
     * Pack code of every drawn line, refilled for each copy.
     */
    public ArrayList<String> productCodes;
    /**
     * Accumulates getTaxAmount of non-free lines.
     */
    public double totalUnits;
    public double netTotal;
    public double grandTotal;
    /**
     * Accumulates getQuantity of each non-free line. drawFooter prints it as the Value row and
     * derives netTotal from it.
     */
    public double subtotal;
    /**
     * Reloaded from "TotalTaxes" every time drawTopHeader runs.
     */
    public double totalTaxes;
    /**
     * Rows counted only on the last page of a copy. printFooter uses the count to pad the footer
     * down to a fixed height.
     */
    public int itemsPrinted = 0;
    public boolean isLastPage = false;
    /**
     * Set once in generatePdf when the app language matches the Thai label; chooses between Thai
     * and English labels.
     */
    public boolean isThai = false;
    /**
     * Reloaded from "NetOffAmount" by drawTopHeader. It is shown as the discount row and
     * subtracted from subtotal to give netTotal.
     */
    public double netOffAmount = 0f;

    /**
     * Places the footer on the last page of a copy. When itemsPrinted is 25 or less, it pads so
     * the footer starts at the same height whatever the row count. Otherwise it finishes the
     * current page and draws the header and footer on an extra page, labelled pageCount of
     * pageCount.
     */
    public final void printFooter(Map<String, String> documentHeaderData) {
        try {
            if (itemsPrinted <= 25) {
                // Example: 10 rows give 25 - 10 - 2 = 13 blank lines, which is 195 points.
                int remainingLines = 25 - itemsPrinted - 2;
                advanceLines(remainingLines);
                drawFooter();
            } else if (itemsPrinted > 25) {
                document.finishPage(currentPage);
                PdfDocument.Page footerPage = document.startPage(pageInfo);
                currentCanvas = footerPage.getCanvas();
                drawTopHeader(pageCount, pageCount, documentHeaderData);
                advanceLines(2);
                drawFooter();
                document.finishPage(footerPage);
            }
        } catch (Exception ex) {
            FileLogger.logException("getFooter", ex, InvoicePdfPrinter.class.getSimpleName());
        }
    }

    /**
     * Draws the totals block under the item rows. The left side holds the totals row, the grand
     * total in words (up to three lines) and the signature lines. The right side holds value,
     * discount, total after discount, VAT and grand total, each ending at x 580 through
     * boldTextPaint. It relies on subtotal, totalQuantity and totalDiscount from drawItems, and on
     * totalTaxes and netOffAmount from drawTopHeader.
     */
    public final void drawFooter() {
        try {
            String totalText = "";
            String totalGoodsText = "";
            String valueText = "";
            String discountText = "";
            String totalAfterDiscountText = "";
            String vatText = "";
            String totalAmountText = "";
            String remarkText = "";
            String issuedByText = "";
            String receivedByText = "";

            if (isThai) {
                totalText = "ยอดรวม";
                totalGoodsText = "จำนวนรวม";
                valueText = "มูลค่าสินค้า";
                discountText = "ส่วนลด";
                totalAfterDiscountText = "ยอดรวมหลังหักส่วนลด";
                vatText = "ภาษีมูลค่าเพิ่ม";
                totalAmountText = "ยอดรวมสุทธิ";
                issuedByText = "ลงชื่อผู้ส่งสินค้า";
                remarkText = "หมายเหตุ:";
                receivedByText = "ลงชื่อผู้รับสินค้า";
            } else {
                totalText = "Amount";
                totalGoodsText = "Total";
                valueText = "Value";
                discountText = "Total discount";
                totalAfterDiscountText = "Total after discount";
                vatText = "Vat";
                totalAmountText = "Total Amount";
                issuedByText = "Signature Issue by";
                remarkText = "Remark";
                receivedByText = "Signature received by";
            }

            advanceLine();
            // A rule of 113 underscores from x 15 separates the item rows from the totals.
            currentCanvas.drawText(AppUtils.repeatString("_", 113), 15, currentY, regularTextPaint);
            advanceLine();
            currentCanvas.drawText(totalText, leftX, currentY, regularTextPaint);
            currentCanvas.drawText(totalGoodsText, centerX - 50, currentY, regularTextPaint);
            // The x positions match the case and pieces columns of the item rows, so each total
            // sits under its column.
            currentCanvas.drawText(String.valueOf(totalQuantity), rightX - 20, currentY, boldTextPaint);

            if (isThai) {
                currentCanvas.drawText(String.valueOf(totalDiscount), rightX + 20, currentY, boldTextPaint);
            } else {
                currentCanvas.drawText(String.valueOf(totalDiscount), rightX + 30, currentY, boldTextPaint);
            }

            advanceLine();
            advanceLine();
            // Example: subtotal 1000, netOffAmount 50 and totalTaxes 66.5 give netTotal 950 and
            // grandTotal 1016.5.
            netTotal = subtotal - netOffAmount;

            grandTotal = netTotal + totalTaxes;
            // This rounded value, with AppStartup.getSequenceLength() decimals, feeds only the
            // amount in words. The printed grand total further down formats the unrounded
            // grandTotal.
            double roundedGrandTotal = AppUtils.getRoundedValue(grandTotal, AppStartup.getSequenceLength());

            // The app language is checked again here instead of reading isThai. A language
            // matching neither the Thai nor the English label draws no words and also skips the
            // value, discount and after-discount rows.
            if (AppSettings.language.equalsIgnoreCase(context.getString(R.string.LblText_Thai))) {
                ThaiBahtWords thaiBahtWords = new ThaiBahtWords(context);
                String word = thaiBahtWords.bahtToWords(AppUtils.roundDecimal(roundedGrandTotal, AppStartup.getSequenceLength()), false);
                word.replace(" ", "");
                // Each of the first three pieces shares a row with one right-hand total. The
                // length checks keep a shorter result from indexing past the array.
                String[] THAI_PRINT_LENGTH = AppUtils.splitIntoChunks(word, 100, 3);

                if(THAI_PRINT_LENGTH.length > 0) {
                    String test = AppUtils.nullToEmpty(THAI_PRINT_LENGTH[0]);
                    currentCanvas.drawText(test, leftX, currentY, regularTextPaint);
                }

                currentCanvas.drawText(valueText, 500, currentY, boldTextPaint);

                String line = AppUtils.formatMoneyWithCents(AppUtils.getRoundedValue(subtotal, AppStartup.getSequenceLength()), true);
                currentCanvas.drawText(line, 580, currentY, boldTextPaint);
                advanceLine();

                if(THAI_PRINT_LENGTH.length > 1) {
                    currentCanvas.drawText(AppUtils.nullToEmpty(THAI_PRINT_LENGTH[1]), leftX, currentY, regularTextPaint);
                }

                currentCanvas.drawText(discountText, 500, currentY, boldTextPaint);

                line = AppUtils.formatMoneyWithCents(AppUtils.getRoundedValue(netOffAmount, AppStartup.getSequenceLength()), true);
                currentCanvas.drawText(line, 580, currentY, boldTextPaint);
                advanceLine();

                if(THAI_PRINT_LENGTH.length > 2) {
                    currentCanvas.drawText(AppUtils.nullToEmpty(THAI_PRINT_LENGTH[2]), leftX, currentY, regularTextPaint);
                }

                currentCanvas.drawText(totalAfterDiscountText, 500, currentY, boldTextPaint);

                line = AppUtils.formatMoneyWithCents(AppUtils.getRoundedValue(netTotal, AppStartup.getSequenceLength()), true);
                currentCanvas.drawText(line, 580, currentY, boldTextPaint);
                advanceLine();
            } else {
                if (AppSettings.language.equalsIgnoreCase(context.getString(R.string.LblText_English))) {
                    // The integer part comes from floor. The fractional part is the text after the
                    // dot in AppUtils.formatDecimalValue: "1234.05" gives 1234 and "05", parsed to
                    // 5, so the words end in "Five Satang". The value "00" maps directly to 0.
                    int integerPart = (int) (Math.floor(roundedGrandTotal));

                    String decimalPart = String.valueOf(AppUtils.formatDecimalValue(roundedGrandTotal));
                    int indexOfDecimal = decimalPart.indexOf(".");
                    decimalPart = decimalPart.substring(indexOfDecimal);
                    decimalPart = decimalPart.replace(".", "");

                    int fractionalPart;
                    if (!decimalPart.equalsIgnoreCase("00")) {
                        fractionalPart = Integer.parseInt(decimalPart);
                    } else {
                        fractionalPart = 0;
                    }

                    String finalText = AppUtils.capitalizeWords(NumberWords.toWords(integerPart) + " Baht "
                            + NumberWords.toWords(fractionalPart) + " Satang");
                    // The wrapped text is split on CRLF, so extra lines appear only if
                    // AppUtils.wrapText separates lines with "\r\n".
                    String data = AppUtils.wrapText(finalText, 90);
                    String[] data1 = data.split("\r\n");

                    if (data1.length > 0) {
                        currentCanvas.drawText(AppUtils.nullToEmpty(data1[0]), leftX, currentY, regularTextPaint);
                    }
                    currentCanvas.drawText(valueText, 500, currentY, boldTextPaint);

                    String line = AppUtils.formatMoneyWithCents(AppUtils.getRoundedValue(subtotal, AppStartup.getSequenceLength()), true);
                    currentCanvas.drawText(line, 580, currentY, boldTextPaint);
                    advanceLine();

                    if (data1.length > 1) {
                        currentCanvas.drawText(AppUtils.nullToEmpty(data1[1]), leftX, currentY, regularTextPaint);
                    }
                    currentCanvas.drawText(discountText, 500, currentY, boldTextPaint);

                    line = AppUtils.formatMoneyWithCents(AppUtils.getRoundedValue(netOffAmount, AppStartup.getSequenceLength()), true);
                    currentCanvas.drawText(line, 580, currentY, boldTextPaint);
                    advanceLine();

                    if (data1.length > 2) {
                        currentCanvas.drawText(AppUtils.nullToEmpty(data1[2]), leftX, currentY, regularTextPaint);
                    }
                    currentCanvas.drawText(totalAfterDiscountText, 500, currentY, boldTextPaint);

                    line = AppUtils.formatMoneyWithCents(AppUtils.getRoundedValue(netTotal, AppStartup.getSequenceLength()), true);
                    currentCanvas.drawText(line, 580, currentY, boldTextPaint);
                    advanceLine();
                }
            }

            advanceLine();
            String issuedBy = issuedByText + "   " + AppUtils.repeatString("_", 40);
            currentCanvas.drawText(issuedBy, leftX, currentY, regularTextPaint);
            // The rate is printed as an integer, for example "Vat 7 %".
            currentCanvas.drawText(vatText + " " + headerTaxRate + " %", 500, currentY, boldTextPaint);

            String itemTax = AppUtils.formatMoneyWithCents(AppUtils.getRoundedValue(totalTaxes, AppStartup.getSequenceLength()), true);
            currentCanvas.drawText(itemTax, 580, currentY, boldTextPaint);
            advanceLine();

            // Short rule above the grand total, at the same right edge as the amounts.
            currentCanvas.drawText(AppUtils.repeatString("_", 15), 580, currentY, boldTextPaint);
            advanceLine();


            String grandTotalString = AppUtils.formatMoneyWithCents(grandTotal, true);
            currentCanvas.drawText(totalAmountText, 500, currentY, boldTextPaint);
            currentCanvas.drawText(grandTotalString, 580, currentY, boldTextPaint);
            advanceLine();

            // Remark and receiver-signature blanks share the last row with a closing rule under
            // the grand total.
            String footerText = remarkText + "   " + AppUtils.repeatString("_", 20)
                    + "   " + receivedByText + "   " + AppUtils.repeatString("_", 20);
            currentCanvas.drawText(footerText, leftX, currentY, regularTextPaint);
            currentCanvas.drawText(AppUtils.repeatString("_", 15), 580, currentY, boldTextPaint);

        } catch (Exception ex) {
            FileLogger.logException("getFooter", ex, InvoicePdfPrinter.class.getSimpleName());
        }
    }

    /**
     * For each copy, resets every running total, itemIndex and the row number, so each copy is
     * drawn independently from the same list. It then takes the page count and picks the title by
     * copy index and paymentType. The do-while always draws at least one page: for an empty list
     * calculatePageCount returns 0, and that single page gets no footer because pageCounter 1
     * never equals 0.
     */
    @SuppressLint("NewApi")
    public final void printCopies(ArrayList<OrderModels.OrderLine2> orderLineList, Map<String, String> documentHeaderData) {
        try {
            int totalCopies = (paymentType == 0 ? 2 : 3);
            int pageCounter = 0;
            String documentTitle = "";

            // Loop through the number of copies to print
            for (int copyIndex = 1; copyIndex <= totalCopies; copyIndex++) {
                pageCounter = 0;
                itemIndex = 0;
                lineNumber = 1;
                productCodes = new ArrayList<>();
                netOffAmount = 0f;
                grandTotal = 0;
                totalTaxes = 0;
                subtotal = 0.0;
                totalUnits = 0.0;
                netTotal = 0.0;
                totalQuantity = 0;
                totalDiscount = 0;
                isLastPage = false;
                isMultiPage = false;
                itemsPrinted = 0;
                // Calculate the total number of pages
                pageCount = calculatePageCount(orderLineList.size());
                // Determine the document title based on the copy index and payment type
                if (copyIndex == 1) {
                    if (paymentType == 0) {
                        documentTitle = isThai ? "ต้นฉบับใบกำกับภาษี/ใบเสร็จรับเงิน/ใบส่งของ (ส่วนของร้านค้า)" : "Original Tax invoice/Receipt/Delivery";
                    } else {
                        documentTitle = isThai ? "ต้นฉบับใบกำกับภาษี/ใบส่งของ  (ส่วนของร้านค้า)" : "Original invoice/Receipt/Delivery (keep for Outlet)";
                    }
                } else if (copyIndex == 2) {
                    if (paymentType == 0) {
                        documentTitle = isThai ? "สำเนาใบกำกับภาษี/ใบเสร็จรับเงิน/ใบส่งของ (ส่วนของศูนย์ฯ)" : "Copy of Tax invoice/receipt/delivery slip";
                    } else {
                        documentTitle = isThai ? "สำเนาใบกำกับภาษี/ในเสร็จรับเงิน/ใบส่งของ (ส่วนของศูนย์ฯ)" : "Copy of tax invoice/receipt/delivery slip (keep for DT)";
                    }
                } else {
                    documentTitle = isThai ? "ใบเสร็จรับเงิน/ใบส่งของ (เมื่อส่งของให้ศูนย์เก็บไว้ จนกว่าจะได้รับเงิน จึงให้ให้ร้านค้าเก็บไว้)" : "Receipt/Delivery (When the store to keep the center. Until it gets paid Please keep the store.)";
                }

                if (pageCount > 1) {
                    isMultiPage = true;
                }
                // isLastPage must be set before drawItems, because drawItems counts itemsPrinted
                // only on the last page, and printFooter reads that count right after.
                do {
                    currentY = 0.0f;
                    pageCounter++;
                    currentPage = document.startPage(pageInfo);
                    currentCanvas = currentPage.getCanvas();
                    if (pageCounter == pageCount) {
                        isLastPage = true;
                    }
                    drawCenteredTitle(documentTitle);
                    drawTopHeader(pageCounter, pageCount, documentHeaderData);
                    drawItems(orderLineList);
                    if (pageCounter == pageCount) {
                        printFooter(documentHeaderData);
                    }
                    document.finishPage(currentPage);
                } while (pageCounter < pageCount);
            }
        } catch (Exception ex) {
            FileLogger.logException("getHeaderSection", ex, InvoicePdfPrinter.class.getSimpleName());
        }
    }

    /**
     * Draws the column headings in the bold font, then one row per order line starting at
     * itemIndex. In multi-page mode the 25th pass breaks before itemIndex advances, so that line
     * opens the next page. Any exception, such as a bad pack code, is logged and ends the rows for
     * this page.
     */
    public final void drawItems(ArrayList<OrderModels.OrderLine2> orderLineList) {
        try {
            advanceLine();
            regularTextPaint.setTypeface(boldFont);
            boldTextPaint.setTypeface(boldFont);
            String headerText = "";
            String productCodeText = "";
            String productDescText = "";
            String packSizeText = "";
            String quantityText = "";
            String casesText = "";
            String piecesText = "";
            String pricePerText = "";
            String discountText = "";
            String totalPriceText = "";

            if (isThai) {
                headerText = "เลขที่";
                productCodeText = "รหัสสินค้า";
                productDescText = "ชื่อสินค้า";
                packSizeText = "ขนาดบรรจุ";
                quantityText = "จำนวน";
                casesText = "หีบ";
                piecesText = "ชิ้น";
                pricePerText = "ราคาต่อหีบ";
                discountText = "ส่วนลดตามรายการ";
                totalPriceText = "มูลค่าสินค้า";
            } else {
                headerText = "No.";
                productCodeText = "Product";
                productDescText = "Product Desc";
                packSizeText = "Pack size";
                quantityText = "Quantitiy";
                casesText = "case";
                piecesText = "pieces";
                pricePerText = "Price/case";
                discountText = "Discount by line";
                totalPriceText = "Net price";
            }

            currentCanvas.drawText(AppUtils.repeatString("_", 113), 15, currentY, regularTextPaint);
            advanceLine();

            currentCanvas.drawText(headerText, leftX, currentY, boldTextPaint);
            currentCanvas.drawText(productCodeText, 45, currentY, regularTextPaint);
            currentCanvas.drawText(productDescText, 95, currentY, regularTextPaint);
            currentCanvas.drawText(packSizeText, centerX, currentY, boldTextPaint);
            currentCanvas.drawText(quantityText, 360, currentY, boldTextPaint);
            currentCanvas.drawText(pricePerText, 430, currentY, boldTextPaint);
            currentCanvas.drawText(discountText, 520, currentY, boldTextPaint);
            currentCanvas.drawText(totalPriceText, 580, currentY, boldTextPaint);
            advanceLine();

            if (isThai) {
                currentCanvas.drawText(casesText, 320, currentY, regularTextPaint);
                currentCanvas.drawText(piecesText, 360, currentY, regularTextPaint);
            } else {
                currentCanvas.drawText(casesText, 310, currentY, regularTextPaint);
                currentCanvas.drawText(piecesText, 350, currentY, regularTextPaint);
            }

            advanceLine();
            currentCanvas.drawText(AppUtils.repeatString("_", 113), 15, currentY, regularTextPaint);

            advanceLine();
            regularTextPaint.setTypeface(regularFont);
            boldTextPaint.setTypeface(regularFont);
            int counter = 0;
            for (; itemIndex < orderLineList.size(); ) {
                counter++;
                if (isLastPage) {
                    // The last page never holds more than 24 remaining lines, so the loop ends by
                    // list size there and itemsPrinted equals the rows drawn.
                    itemsPrinted++;
                }
                if (isMultiPage && counter > 24) {
                    break;
                }
                itemIndex++;
                OrderModels.OrderLine2 orderLine = orderLineList.get(itemIndex - 1);

                // Fields are cut to fit their columns: 3 characters for the row number, 9 for the
                // product code and 35 for the name.
                String lineNumberStr = String.valueOf(lineNumber);
                if (lineNumberStr.length() > 3) {
                    lineNumberStr = lineNumberStr.substring(0, 3);
                }

                String productCode = orderLine.getProductCode();
                if (productCode.length() > 9) {
                    productCode = productCode.substring(0, 9);
                }

                String itemName = orderLine.getItemName();
                itemName = AppUtils.capitalizeWords(itemName);

                if (itemName.length() > 35) {
                    itemName = itemName.substring(0, 35);
                }

                // Conversion factor for the product, truncated to an int. It is shown in the pack
                // size column at x 290 and feeds the price per case and pieces figures.
                int conversionFactor = (int) (UomHelper.getConversionFactor(context, orderLine.getProductCode()));

                String quantityStr = (String.valueOf(conversionFactor));
                if (quantityStr.length() > 6) {
                    quantityStr = quantityStr.substring(0, 6);
                }

                double originalListPrice = orderLine.getListPrice();
                // Price per case is factor times list price; for example 12 × 8.5 = 102.
                double totalAmount = conversionFactor * originalListPrice;

                String formattedTotalAmount = AppUtils.formatMoneyWithCents(AppUtils.getRoundedValue(totalAmount, AppStartup.getSequenceLength()), true);
                if (formattedTotalAmount.length() > 10) {
                    formattedTotalAmount = formattedTotalAmount.substring(0, 10);
                }

                // The part of the pack code before the first "/" is parsed as an int. A
                // non-numeric part makes Integer.parseInt throw.
                String unitsStr = orderLine.getPackCode().split("/")[0];
                double lineAmount = orderLine.getLineAmount();
                int unitsPerCaseDouble = Integer.parseInt(unitsStr);
                // The pieces figure is lineAmount minus cases times factor, truncated to an int:
                // lineAmount 27, cases "2" and factor 12 give 3. Cases add to totalQuantity and
                // pieces add to totalDiscount.
                int discountPerUnit = (int) (lineAmount - (unitsPerCaseDouble * conversionFactor));

                String discountPerUnitStr = String.valueOf(discountPerUnit);
                totalQuantity += Integer.parseInt(unitsStr);
                totalDiscount += discountPerUnit;

                if (unitsStr.length() > 10) {
                    unitsStr = unitsStr.substring(0, 10);
                }

                if (discountPerUnitStr.length() > 10) {
                    discountPerUnitStr = discountPerUnitStr.substring(0, 10);
                }

                orderLine.getQuantity();
                // Net price is the per-unit price after both discounts, plus headerTaxRate
                // percent, times lineAmount. Example: base 100, discount 5, line discount 0 and
                // rate 7 give 95 + 6.65 = 101.65, which times 2 is 203.30.
                double lineAmountPerUnit = orderLine.getBasePrice() - orderLine.getDiscountAmount() - orderLine.getLineDiscount();
                double taxRate = (double) headerTaxRate;
                double taxAmountPerUnit = (taxRate * lineAmountPerUnit) / 100;
                double totalUnitAmount = lineAmountPerUnit + taxAmountPerUnit;
                double totalAmountForLine = totalUnitAmount * orderLine.getLineAmount();
                String totalLineAmountStr = AppUtils.formatMoneyWithCents(AppUtils.getRoundedValue(totalAmountForLine, AppStartup.getSequenceLength()), true);

                if (totalLineAmountStr.length() > 12) {
                    totalLineAmountStr = totalLineAmountStr.substring(0, 12);
                }

                productCodes.add(orderLine.getPackCode());
                // Only lines with free flag 0 add to subtotal and totalUnits. Flag 1 replaces the
                // net price with the free label. Any other flag does neither.
                if (orderLine.getFreeFlag() == 0) {
                    subtotal += orderLine.getQuantity();
                    totalUnits += orderLine.getTaxAmount();
                }

                if (orderLine.getFreeFlag() == 1) {
                    totalLineAmountStr = context.getString(R.string.LabelFree);
                }

                double listPrice = 0;

                // The discount column is the amount by which list price exceeds base price (0 when
                // it does not), plus the discount amount, times lineAmount. Example: list 110,
                // base 100 and discount 5 give 15 × 2 = 30.
                if (orderLine.getListPrice() > orderLine.getBasePrice()) {
                    listPrice = orderLine.getListPrice() - orderLine.getBasePrice();
                }

                listPrice = listPrice + orderLine.getDiscountAmount();

                double priceBeforeDiscount = listPrice * orderLine.getLineAmount();
                String discountedpriceBeforeDiscountStr = AppUtils.formatMoneyWithCents(AppUtils.getRoundedValue(priceBeforeDiscount, AppStartup.getSequenceLength()), true);

                // Numbers use the right-aligned boldTextPaint, so each x is the right edge of its
                // column.
                currentCanvas.drawText(lineNumberStr, 30, currentY, boldTextPaint);
                currentCanvas.drawText(productCode, 45, currentY, regularTextPaint);
                currentCanvas.drawText(itemName, 95, currentY, regularTextPaint);
                currentCanvas.drawText(quantityStr, 290, currentY, boldTextPaint);
                currentCanvas.drawText(formattedTotalAmount, 430, currentY, boldTextPaint);
                currentCanvas.drawText(discountedpriceBeforeDiscountStr, 520, currentY, boldTextPaint);
                currentCanvas.drawText(totalLineAmountStr, 580, currentY, boldTextPaint);
                currentCanvas.drawText(unitsStr, rightX - 20, currentY, boldTextPaint);
                if (isThai) {
                    currentCanvas.drawText(discountPerUnitStr, rightX + 20, currentY, boldTextPaint);
                } else {
                    currentCanvas.drawText(discountPerUnitStr, rightX + 30, currentY, boldTextPaint);
                }

                advanceLine();
                lineNumber++;
            }

            // Lists longer than 24 lines get a "next page" marker on every page except the last.
            if (orderLineList.size() > 24) {
                if (!isLastPage) {
                    advanceLines(2);
                    String nextPageText;
                    if (isThai) {
                        nextPageText = "หน้าถัดไป";
                    } else {
                        nextPageText = "Next page";
                    }
                    currentCanvas.drawText(nextPageText, 20, currentY, regularTextPaint);
                    advanceLine();
                }
            }
        } catch (Exception ex) {
            FileLogger.logException("getItemHeaderLabels", ex, InvoicePdfPrinter.class.getSimpleName());
        }
    }

    /**
     * Returns the ceiling of size / 24: 48 gives 2, 50 gives 3 and 0 gives 0.
     */
    public final int calculatePageCount(int size) {
        int PageCount = 0;
        try {
            PageCount = size / 24;
            if (size % 24 > 0) {
                PageCount++;
                if (size % 24 > 24) {
                    PageCount++;
                }
            }
        } catch (Exception ex) {
            FileLogger.logException("getPageCount", ex, InvoicePdfPrinter.class.getSimpleName());
        }
        return PageCount;
    }

    /**
     * Moves the baseline down one row; advanceLines moves it by a whole number of rows.
     */
    public final void advanceLine() {
        currentY += lineHeight;
    }

    public final void advanceLines(int lines) {
        currentY += lines * lineHeight;
    }

    /**
     * Draws all copies. The trailing advance only moves currentY after every page has been
     * finished.
     */
    public final void printBody(ArrayList<OrderModels.OrderLine2> orderLineList, Map<String, String> documentHeaderData) {
        try {
            printCopies(orderLineList, documentHeaderData);
            advanceLines(1);
        } catch (Exception ex) {
            FileLogger.logException("printPreOrderDocumentBody", ex, InvoicePdfPrinter.class.getSimpleName());
        }
    }

    /**
     * Entry point. Each call builds a new document, draws every copy into it, writes it to
     * InvoicePrint.pdf under AppConstants.baseDir and closes it. The caller's context is kept for
     * string resources, assets and conversion-factor lookups during drawing.
     */
    public String generatePdf(Context context, ArrayList<OrderModels.OrderLine2> orderLineList,
                              Map<String, String> documentHeaderData) {
        this.context = context;
        document = new PdfDocument();
        regularFont = Typeface.createFromAsset(this.context.getAssets(), "Garuda.ttf");
        boldFont = Typeface.createFromAsset(this.context.getAssets(), "Garuda-Bold.ttf");
        regularTextPaint.setColor(Color.BLACK);
        regularTextPaint.setTextSize(9);
        regularTextPaint.setTypeface(regularFont);
        boldTextPaint.setColor(Color.BLACK);
        boldTextPaint.setTextSize(9);
        // Right alignment makes every x passed with this paint the end of the text.
        boldTextPaint.setTextAlign(Paint.Align.RIGHT);
        boldTextPaint.setTypeface(regularFont);

        // The parsed int is cast to byte; printCopies and drawTopHeader only compare it with 0.
        paymentType = (byte) AppUtils.convertStringToInteger(documentHeaderData.get("PaymentType"));
        headerTaxRate = AppUtils.convertStringToInteger(documentHeaderData.get("HeaderLevelTax"));
        if (AppSettings.language.equalsIgnoreCase(context.getString(R.string.LblText_Thai))) {
            isThai = true;
        }

        // A 595 × 842 point page; every page starts from this single PageInfo.
        pageInfo = new PdfDocument.PageInfo.Builder(595, 842, 1).create();
        // This advance has no lasting effect, because printCopies resets currentY at the start of
        // each page.
        advanceLine();
        printBody(orderLineList, documentHeaderData);

        // Write the PDF file to the app's base directory
        String filePath = AppConstants.baseDir + "/InvoicePrint.pdf";
        File file = new File(filePath);
        try {
            // An existing file is deleted and FileOutputStream creates it again. An IOException is
            // only printed, and the path is still returned.
            if (file.exists()) {
                file.delete();
            } else {
                file.createNewFile();
            }
            try (FileOutputStream pdfOut = new FileOutputStream(file)) {
                document.writeTo(pdfOut);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        document.close();
        return filePath;
    }

    /**
     * Draws a title centered at x 297, about half the 595-point width, five rows below the current
     * baseline. It uses a fresh paint with the bold font on every call.
     */
    public final void drawCenteredTitle(String title) {
        Paint titlePaint = new Paint();
        titlePaint.setTypeface(boldFont);
        titlePaint.setTextAlign(Paint.Align.CENTER);
        advanceLines(5);
        currentCanvas.drawText(title, 297, currentY, titlePaint);
        advanceLine();
    }

    /**
     * Draws the header block of a page and reloads totalTaxes and netOffAmount from the header
     * map, so the footer shows those values rather than sums of the lines. Each label ends at its
     * x through the right-aligned paint, and its value starts 10 points to the right.
     */
    public final void drawTopHeader(int pageNumber, int totalPages, Map<String, String> documentHeaderData) {
        try {
            String documentNumberSuffix = documentHeaderData.get("DocumentPrefix");
            int documentNumber = AppUtils.convertStringToInteger(documentHeaderData.get("DocumentNumber"));
            // The invoice date is the current date when the page is drawn, not a value from the
            // header map.
            String documentDate = AppUtils.formatCurrentDate("dd.MM.yyyy");
            totalTaxes = AppUtils.convertStringToDouble(documentHeaderData.get("TotalTaxes"));
            netOffAmount = AppUtils.convertStringToDouble(documentHeaderData.get("NetOffAmount"));

            String pageLabel;
            String invoiceDateLabel;
            String termsLabel;
            String salesmanCodeLabel;
            String salesmanNameLabel;
            String telLabel;
            String dtTelLabel;
            String taxRegIdLabel;
            String periodLabel;
            String taxIdLabel;
            String postCodeLabel;
            String outletNameLabel;
            String outletCodeLabel;
            String orderNoLabel;
            String invoiceNoLabel;
            String addressLabel;

            if (isThai) {
                pageLabel = "หน้า";
                invoiceDateLabel = "วันที่ใบแจ้งหนี้:";
                termsLabel = "ประเภทการชำระ :";
                salesmanCodeLabel = "รหัสพนักงาน :";
                salesmanNameLabel = "ชื่อพนักงาน :";
                telLabel = "โทร :";
                dtTelLabel = "โทร :";
                taxRegIdLabel = "เลขประจำตัวผู้เสียภาษี :";
                periodLabel = "รอบ :";
                taxIdLabel = "เลขประจำตัวผู้เสียภาษีร้านค้า :";
                postCodeLabel = "รหัสไปรษณีย์ :";
                outletNameLabel = "ชื่อร้านค้า :";
                outletCodeLabel = "รหัสร้านค้า :";
                orderNoLabel = "เลขที่ใบสั่งซื้อ :";
                invoiceNoLabel = "เลขที่ใบแจ้งหนี้ :";
                addressLabel = "ที่อยู่ :";
            } else {
                pageLabel = "Page";
                invoiceDateLabel = "Invoice Date :";
                termsLabel = "Terms :";
                salesmanCodeLabel = "Salesman Code :";
                salesmanNameLabel = "Salesman Name:";
                telLabel = "Tel :";
                dtTelLabel = "DT Tel :";
                taxRegIdLabel = "Tax Reg ID :";
                periodLabel = "Period :";
                taxIdLabel = "Tax ID :";
                postCodeLabel = "Post Code :";
                outletNameLabel = "Outlet Name :";
                outletCodeLabel = "Outlet Code :";
                orderNoLabel = "Order No :";
                invoiceNoLabel = "Invoice No :";
                addressLabel = "Address :";
            }

            // Draw page number
            currentCanvas.drawText(pageLabel + ": " + pageNumber + "/" + totalPages, 500, currentY, regularTextPaint);
            advanceLine();

            // Draw location details
            currentCanvas.drawText(LocationConfig.getLocationName(), leftX, currentY, regularTextPaint);
            currentCanvas.drawText(outletCodeLabel, 230, currentY, boldTextPaint);
            currentCanvas.drawText(CustomerSession.getCustomerCode(), 240, currentY, regularTextPaint);
            currentCanvas.drawText(invoiceNoLabel, 465, currentY, boldTextPaint);
            // The invoice number is branch code, prefix and number joined together; the order
            // number below omits the branch code.
            currentCanvas.drawText(LocationConfig.getBranchCode() + documentNumberSuffix + documentNumber, 475, currentY, regularTextPaint);

            advanceLine();

            // Draw location address
            currentCanvas.drawText(LocationConfig.getLocationAddress(), leftX, currentY, regularTextPaint);
            currentCanvas.drawText(outletNameLabel, 230, currentY, boldTextPaint);
            currentCanvas.drawText(CustomerSession.getCustomerName(), 240, currentY, regularTextPaint);
            currentCanvas.drawText(orderNoLabel, 465, currentY, boldTextPaint);
            currentCanvas.drawText(documentNumberSuffix + documentNumber, 475, currentY, regularTextPaint);

            advanceLine();

            // Draw zip code and address
            currentCanvas.drawText(LocationConfig.getZip(), leftX, currentY, regularTextPaint);
            currentCanvas.drawText(addressLabel, 230, currentY, boldTextPaint);
            currentCanvas.drawText(
                    CustomerSession.getAddress1() + " " + CustomerSession.getAddress2() + " " + CustomerSession.getAddress3(), 240, currentY, regularTextPaint);
            currentCanvas.drawText(invoiceDateLabel, 465, currentY, boldTextPaint);
            currentCanvas.drawText(documentDate, 475, currentY, regularTextPaint);
            advanceLine();

            // Draw DT telephone, customer post code and period
            currentCanvas.drawText(dtTelLabel, 100, currentY, boldTextPaint);
            currentCanvas.drawText(LocationConfig.getDtTelephone(), 110, currentY, regularTextPaint);
            currentCanvas.drawText(postCodeLabel, 230, currentY, boldTextPaint);
            currentCanvas.drawText(CustomerSession.getZipCode(), 240, currentY, regularTextPaint);
            // Characters 3 and 4 of the "dd.MM.yyyy" date are the month, which is printed as the
            // period.
            String period = documentDate.substring(3, 5);
            currentCanvas.drawText(periodLabel, 465, currentY, boldTextPaint);
            currentCanvas.drawText(period, 475, currentY, regularTextPaint);

            advanceLine();
            currentCanvas.drawText(taxRegIdLabel, 100, currentY, boldTextPaint);
            currentCanvas.drawText(AppUtils.trimNullString(LocationConfig.getTaxRegistrationNumber()), 110, currentY, regularTextPaint);
            currentCanvas.drawText(telLabel, 230, currentY, boldTextPaint);
            currentCanvas.drawText(CustomerSession.getPhone(), 240, currentY, regularTextPaint);
            currentCanvas.drawText(salesmanCodeLabel, 465, currentY, boldTextPaint);
            currentCanvas.drawText(SalesmanSession.getSalesmanCode(), 475, currentY, regularTextPaint);
            advanceLine();
            currentCanvas.drawText(salesmanNameLabel, 465, currentY, boldTextPaint);
            currentCanvas.drawText(SalesmanSession.getSalesmanName(), 475, currentY, regularTextPaint);
            currentCanvas.drawText(taxIdLabel, 230, currentY, boldTextPaint);
            currentCanvas.drawText(CreditMode.getTinNumber(), 240, currentY, regularTextPaint);
            advanceLine();
            String paymentTerms;
            // The terms text is English for both languages.
            if (paymentType == 0) {
                paymentTerms = "Immediate";
            } else {
                paymentTerms = "Due net";
            }
            currentCanvas.drawText(termsLabel, 465, currentY, boldTextPaint);
            currentCanvas.drawText(paymentTerms, 475, currentY, regularTextPaint);
        } catch (Exception ex) {
            FileLogger.logException("printTopHeader", ex, InvoicePdfPrinter.class.getSimpleName());
        }
    }
}
