/*
 * Renders a sales, return or damage order or invoice as an A4 PDF with Android's PdfDocument and
 * Canvas, then writes it to a file prepared by AppUtils. generateReport sets up the paints, fonts
 * and line items, chooses the title and file name, and loops over pages. On the first page it
 * calls drawOrderHeader and drawTableHeader, on every page drawItems, and on the last page
 * drawFooter. All drawing methods share the instance fields canvas, yPosition, the two paints and
 * the running totals, so they only work after generateReport has started the current page.
 * drawItems resumes from itemIndex on each page, and drawOrderHeader stores balanceDue for the
 * footer to print.
 */
package app.report2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.pdf.PdfDocument;

import app.data.AppStartup;
import app.data.CustomerSession;
import app.data.DbCreditControl;
import app.data.LocationConfig;
import app.data.RouteConfig;
import app.data.SalesmanSession;
import app.model.OrderModels;
import app.util.AppSettings;
import app.util.AppUtils;
import app.util.FileLogger;
import app.util.Flags;

import com.evdenor.xnapppresales.forms.PrintTransaction;
import com.evdenor.xnappsales.ulph.R;

import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Map;

/**
 * Generates order and invoice PDF reports.
 *
 * <p>Notes:
 * <ul>
 *   <li>{@link #generateReport(Context, ArrayList, Map, int, int)} loads items and section header data</li>
 *   <li>Prepares the PDF page grid and draws the header and line items</li>
 * </ul>
 */
public class OrderPdfReport {
    /**
     * Set from the generateReport argument; loadItems and drawFooter read string resources through
     * it, so both depend on generateReport having run first.
     */
    public Context context = null;

    /**
     * Generate order/invoice PDF.
     * @param context UI context.
     * @param items order line items.
     * @param orderHeaderData order header values.
     * @param reportName report document type.
     * @param mHeaderKey transaction key.
     * @note Builds the PDF layout and writes the output file.
     */
    @SuppressLint("NewApi")
    public void generateReport(Context context, ArrayList<OrderModels.OrderLine2> items, Map<String, String> orderHeaderData, int reportName, int mHeaderKey) {
        try {
            int pageNumber;
            int totalPages;
            int totalLines;
            this.context = context;
            // dbHelper is only read by loadItems, and pdfDocument collects every page until
            // writeTo.
            dbHelper = new PrintLogStore(context);
            pdfDocument = new PdfDocument();

            // A4 portrait dimensions in points
            PdfDocument.PageInfo pageInfo = new PdfDocument.PageInfo.Builder(595, 842, 1).create();

            // textPaint draws left- or centre-aligned text, while rightAlignPaint draws labels and
            // numbers whose right edge sits on the given x.
            textPaint.setColor(Color.BLACK);
            textPaint.setTextSize(9);

            // Both fonts load from the app assets; a missing asset throws, the catch below logs
            // it, and no file is written.
            regularFont = Typeface.createFromAsset(this.context.getAssets(), "Garuda.ttf");
            boldFont = Typeface.createFromAsset(this.context.getAssets(), "Garuda-Bold.ttf");
            textPaint.setTypeface(regularFont);

            rightAlignPaint.setColor(Color.BLACK);
            rightAlignPaint.setTextSize(9);
            rightAlignPaint.setTextAlign(Paint.Align.RIGHT); // Set text alignment to right

            rightAlignPaint.setTypeface(regularFont);

            // In quantity mode 0 the caller's list is used as is; in any other mode the rows are
            // read again from the database by header key and the VisitKey from the header map, and
            // the passed list is ignored. A missing VisitKey makes Integer.parseInt throw, ending
            // the report in the catch.
            if (LocationConfig.getQuantityMode() == 0) {
                this.items = items;
            } else {
                loadItems(mHeaderKey,Integer.parseInt(orderHeaderData.get("VisitKey")));
            }

            totalQuantityText = orderHeaderData.get("TotalQuantity");
            int paymentType = Integer.parseInt(orderHeaderData.get("PaymentType"));

            // Payment type 1 gives CREDIT and 0 gives CASH; any other value leaves paymentMode
            // unchanged, which is empty on a new instance.
            if(paymentType==1){
                paymentMode= "CREDIT";
            }else if(paymentType==0){
                paymentMode= "CASH";
            }
            // A negative total quantity marks a return or damage note, told apart by the first
            // row's transaction type: 3 gives DAMAGE and 2 gives RETURN. An empty item list makes
            // get(0) throw here. A zero or positive total gives SALES.
            if(Double.parseDouble(totalQuantityText)<0.0){
                if(this.items.get(0).getTransactionType().equalsIgnoreCase(String.valueOf(3))){
                    saleType="DAMAGE";
                }else if(this.items.get(0).getTransactionType().equalsIgnoreCase(String.valueOf(2))){
                    saleType="RETURN";
                }
            }else{
                saleType="SALES";
            }

            // Report type 2 is an invoice and Flags.defaultLevel an order; for any other value
            // title and fileName keep their previous values.
            if (reportName == 2) {
                title =saleType+" INVOICE - "+paymentMode;
                fileName="Invoice.pdf";
            } else if (reportName == Flags.defaultLevel) {
                title =saleType+" ORDER - "+paymentMode;
                fileName="Order.pdf";
            }
            // get number of pages based on total number of items and number of items per page
            totalLines = countLines(this.items);
            // Above 40 rows, drawItems stops each page after 40 rows; at 40 or fewer it draws
            // every row in one call. For example, 95 rows over three pages come out as 40, 40 and
            // 15.
            if (totalLines > 40) {
                truncatedAt40 = true;
            }
            // totalPages comes from AppUtils.getPageCount with 40 rows per page and decides which
            // page gets the footer.
            totalPages = AppUtils.getPageCount(totalLines, 40);
            pageNumber = 0;
            // A do-while, so at least one page is always started and drawn.
            do {
                // reset y position
                yPosition = 0;

                // yPosition was just reset to 0, so each page draws from the top; pageNumber
                // counts from 1.
                pageNumber++;
                PdfDocument.Page page = pdfDocument.startPage(pageInfo);
                canvas = page.getCanvas();

                // draw header, title & customer info on 1st page
                if (pageNumber == 1) {
                    drawOrderHeader(orderHeaderData);
                    drawTableHeader(this.items);
                } else {
                    // Later pages leave five blank lines, 75 points at the default lineHeight of
                    // 15, in place of the header block.
                    skipLines(5);
                }

                // draw items
                drawItems(this.items);

                // draw footer on last page
                if (pageNumber == totalPages) {
                    // The footer is drawn only when pageNumber reaches totalPages, after drawItems
                    // has added this page's rows to the totals it prints.
                    drawFooter();
                }
                // Each page has to be finished before the next startPage and before writeTo.
                pdfDocument.finishPage(page);
            } while (pageNumber < totalPages);


            // save pdf file
            try (FileOutputStream pdfOut = new FileOutputStream(AppUtils.preparePdfFile(fileName))) {
                // try-with-resources closes the stream after writeTo; the output path comes from
                // AppUtils.preparePdfFile with the chosen fileName.
                pdfDocument.writeTo(pdfOut);
            }
        } catch (Exception ex) {
            FileLogger.logException("generateOrderReport", ex, OrderPdfReport.class.getSimpleName());
        } finally {
            // The document is closed whether the write succeeded or failed.
            pdfDocument.close();
        }
    }

    /**
     * Draw the table header row for the line items.
     * @param items order line items.
     * @note Draws header text and advances the line position.
     */
    public final void drawTableHeader(ArrayList<OrderModels.OrderLine2> items) {
        try {
            // Two blank lines separate the last header row, which drawOrderHeader leaves without
            // advancing, from the column titles.
            skipLines(2);

            // Bold is used only for the title row; the regular font is set again afterwards so
            // that item rows in drawItems are drawn regular.
            textPaint.setTypeface(boldFont);

            // Titles start at each column's x, while drawItems right-aligns its numbers a few
            // points to the right of these same x values.
            canvas.drawText("S.#", snoColumnX, yPosition, textPaint);
            canvas.drawText("Item Code", codeColumnX, yPosition, textPaint);
            canvas.drawText("Item Description", descColumnX, yPosition, textPaint);
            canvas.drawText("UOM", uomColumnX, yPosition, textPaint);
            canvas.drawText("Qty", qtyColumnX, yPosition, textPaint);
            canvas.drawText("Rate", rateColumnX, yPosition, textPaint);
            canvas.drawText("Disc", discColumnX, yPosition, textPaint);
            canvas.drawText("Net", netColumnX, yPosition, textPaint);
            nextLine();

            textPaint.setTypeface(regularFont);
        } catch (Exception ex) {
            FileLogger.logException("generateOrderHeader", ex, OrderPdfReport.class.getSimpleName());
        }
    }

    /**
     * Draw order header details at top of the PDF.
     * @param orderHeaderData map of header values.
     * @note Draws order metadata and advances the line position.
     */
    public final void drawOrderHeader(Map<String, String> orderHeaderData) {
        try {
            String documentNumber = orderHeaderData.get("DocumentPrefix");

            // balanceDue is stored in the field rather than a local, so drawFooter can print it on
            // the last page.
            int docNo = AppUtils.convertStringToInteger(orderHeaderData.get("DocumentNumber"));
            balanceDue = AppUtils.convertStringToDouble(orderHeaderData.get("BalanceDueAmount"));
            Calendar cal = Calendar.getInstance();
            // The printed date is the moment of generation, not a value from the header map.
            SimpleDateFormat dateTimeFormat= new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
            String currentDateTime =dateTimeFormat.format(cal.getTime());
            // Centre alignment at x 297, about half of the 595-point width, centres the company
            // block and the title.
            textPaint.setTextAlign(Paint.Align.CENTER);
            // Draw header lines
            skipLines(4);
            // With a non-blank branch name, the company name becomes the division description, and
            // each line of the division remarks, split on CRLF, CR or LF, is drawn centred on its
            // own row.
            if((!LocationConfig.getBranchName().trim().equals(""))){
                companyName= DbCreditControl.getDivisionDescription();
                canvas.drawText(companyName, 297, yPosition, textPaint);
                nextLine();
                if(DbCreditControl.getDivisionRemarks()!=null&&!DbCreditControl.getDivisionRemarks().isEmpty()){
                    String[] lines = DbCreditControl.getDivisionRemarks().split("\r\n|\r|\n");

                    for (String line : lines) {
                        canvas.drawText(line, 297, yPosition, textPaint);
                        nextLine();
                    }
                }
            }else{
                // Without a branch name, the companyName field's default and fixed address lines
                // are drawn.
                canvas.drawText(companyName, 297, yPosition, textPaint);
                nextLine();
                canvas.drawText("PO Box: 0000, PH: 00-0000000, Fax:00-0000000", 297, yPosition, textPaint);
                nextLine();
                canvas.drawText("Reg off : PO Box 00000, PH 00-0000000 Fax :00-0000000/0000000", 297, yPosition, textPaint);
                nextLine();
                canvas.drawText("Example City", 297, yPosition, textPaint);
                nextLine();
            }
            // The title combines the saleType and paymentMode chosen in generateReport.
            canvas.drawText(title, 297, yPosition, textPaint);

            // Check if it's a duplicate copy & draw the legend
            if (PrintTransaction.copyCount > 0) {
                canvas.drawText(AppUtils.repeatString("*", 42), 297, yPosition, textPaint);
                nextLine();
                canvas.drawText("DUPLICATE COPY", 297, yPosition, textPaint);
                nextLine();
                canvas.drawText(AppUtils.repeatString("*", 42), 297, yPosition, textPaint);
                nextLine();
            }

            skipLines(2);
            textPaint.setTextAlign(Paint.Align.LEFT);

            // Each label is right-aligned to end at x 110 and its value starts at 120, leaving a
            // 10-point gap; the phone on the salesman row uses 490 and 500 in the same way.
            canvas.drawText("DocumentNo: ", 110, yPosition, rightAlignPaint);
            canvas.drawText(documentNumber + "-" + docNo, 120, yPosition, textPaint);
            nextLine();
            canvas.drawText("DATE: ", 110, yPosition, rightAlignPaint);
            canvas.drawText(currentDateTime, 120, yPosition, textPaint);
            nextLine();
            canvas.drawText("SALESMAN: ", 110, yPosition, rightAlignPaint);
            canvas.drawText(SalesmanSession.getSalesmanCode()+","+SalesmanSession.getSalesmanName(), 120, yPosition, textPaint);
            // Add phone number aligned to the right
            String phoneNumber = "Ph: ";
            canvas.drawText(phoneNumber, 490, yPosition, rightAlignPaint);
            canvas.drawText(AppUtils.nullToEmpty(SalesmanSession.getPhone()), 500, yPosition, textPaint);
            nextLine();
            canvas.drawText("ROUTE: ", 110, yPosition, rightAlignPaint);
            canvas.drawText(RouteConfig.getRouteCode()+","+RouteConfig.getRouteName(), 120, yPosition, textPaint);
            nextLine();
            canvas.drawText("CUSTOMER: ", 110, yPosition, rightAlignPaint);
            canvas.drawText(CustomerSession.getCustomerCode()+","+CustomerSession.getCustomerName(), 120, yPosition, textPaint);
            nextLine();
            // The three address parts are joined with no separator, and no nextLine follows;
            // drawTableHeader's two-line skip supplies the gap below.
            canvas.drawText(CustomerSession.getAddress1()+CustomerSession.getAddress2()+CustomerSession.getAddress3(), 120, yPosition, textPaint);
        } catch (Exception ex) {
            FileLogger.logException("generateOrderHeader", ex, OrderPdfReport.class.getSimpleName());
        }
    }

    /**
     * Gets the list's size by counting its elements; a null list throws inside the try, is logged,
     * and the count stays 0.
     */
    public final int countLines(ArrayList<OrderModels.OrderLine2> items) {
        int lines = 0;
        int i = 0;
        try {
            for (i=0;i<items.size();i++) {
                lines++;
            }
        } catch (Exception ex) {
            FileLogger.logException("getTotalLinesCount", ex, OrderPdfReport.class.getSimpleName());
        }
        return lines;
    }

    /**
     * Draw line items into the PDF page(s).
     * @param items order line items.
     * @note Renders item rows and handles paging and totals.
     */
    public final void drawItems(ArrayList<OrderModels.OrderLine2> items) {
        try {
            int counter = 0;
            int index;
            // Quantity totals are reset only on the first page call, when itemIndex is 0, so later
            // pages keep adding to them; totalDiscount is not reset here.
            if (itemIndex == 0) {
                totalQuantity = 0;
                grandTotal = 0.0;
            }
            boolean isFirstRecord = true;

            // Sorting descending with SequenceComparator and then reversing gives ascending
            // sequence numbers; this runs on every page call, before rows are read from itemIndex.
            if (LocationConfig.getSequenceSortOrder() == 1) {
                Collections.sort(items, new SequenceComparator());
                Collections.reverse(items);
            }

            // The loop starts where the previous page stopped, and counter counts only the rows of
            // this call.
            for (index = itemIndex; index < items.size(); index++) {

                counter++;

                // if items are more than 40 truncate after 40 items
                if (truncatedAt40 && counter > 40) {
                    // The break comes before itemIndex++, so the 41st row is not consumed and
                    // becomes the first row of the next page.
                    break;
                }

                itemIndex++;
                OrderModels.OrderLine2 orderLine = items.get(index);
                itemCode = orderLine.getItemCode();
                itemDescription = orderLine.getDescription();
                double quantity = 0;
                int quantity2 = 0;
                // Mode 0 keeps fractional quantities, while other modes cut them to int.
                if (LocationConfig.getQuantityMode() == 0) {
                    quantity = orderLine.getQuantity();
                } else {
                    quantity2 = (int) orderLine.getQuantity();
                }


                itemUom = orderLine.getUnitOfMeasure();
                // Free goods show no price and no discount.
                if (orderLine.getFreeGood() == 1) {
                    lineAmount = 0;
                    lineDiscount = 0;
                } else {
                    lineAmount = orderLine.getUnitPrice();
                    // discount type 2 is shown as a percentage of the price
                    if (orderLine.getDiscountType() != null && Integer.parseInt(orderLine.getDiscountType()) == 2) {
                        lineDiscount = (orderLine.getDiscountAmount() / orderLine.getUnitPrice()) * 100;
                    } else
                        lineDiscount = orderLine.getDiscountAmount();
                }
                lineNet = orderLine.getNetAmount();
                // Mode 0 adds quantities to grandTotal and other modes to totalQuantity;
                // drawFooter prints whichever matches the mode.
                if (LocationConfig.getQuantityMode() == 0) {
                    grandTotal += quantity;
                } else {
                    totalQuantity += quantity2;
                }
                if (isFirstRecord) {
                    isFirstRecord = false;
                }
                // truncate item description if its longer than 27 characters
                if (itemDescription.length() > 27) {
                    // Descriptions longer than 27 characters are cut to their first 27.
                    itemDescription = itemDescription.substring(0, 27);
                }

                // The serial number runs on across pages because serialNumber is only ever
                // increased.
                canvas.drawText(String.valueOf(serialNumber), snoColumnX + 5, yPosition, rightAlignPaint);
                canvas.drawText(itemCode, codeColumnX, yPosition, textPaint);
                canvas.drawText(itemDescription, descColumnX, yPosition, textPaint);
                canvas.drawText(itemUom, uomColumnX, yPosition, textPaint);
                String lineQty = "";
                String lineAmt;
                String lineDisc;
                String lineNetAmt;
                if (LocationConfig.getQuantityMode() == 0) {
                    // Quantity is rounded with AppStartup.getSequenceLength() and formatted, then
                    // formatted again from the parsed text only while that text is at most 7
                    // characters and its integer part at most 4 digits.
                    lineQty = AppUtils.formatDecimalValue(AppUtils.roundDecimal(quantity, AppStartup.getSequenceLength()))
                            .replace(",", "");
                    int sequenceLength = (int) Math.floor(Double.parseDouble(lineQty));
                    if ((lineQty.length() <= 7) && (String.valueOf(sequenceLength).length() <= 4)) {
                        lineQty = String.valueOf(AppUtils.formatDecimalValue(Double.parseDouble(lineQty)));
                    }
                } else {
                    lineQty = String.valueOf(quantity2);
                }
                canvas.drawText(lineQty, qtyColumnX + 10, yPosition, rightAlignPaint);

                // The rate follows the same rule with limits of 6 characters and 3 digits. For
                // example, 12.5 (length 4, integer part 12) goes through formatDecimalValue, while
                // 1234.5 (four integer digits) stays as String.valueOf prints it.
                double roundedAmount = AppUtils.roundDecimal(lineAmount, AppStartup.getSequenceLength());
                double roundedNet = AppUtils.roundDecimal(lineNet, AppStartup.getSequenceLength());
                lineAmt = String.valueOf(roundedAmount).replace(",", "");
                int sequenceLength = (int) Math.floor(roundedAmount);
                if ((lineAmt.length() <= 6) && (String.valueOf(sequenceLength).length() <= 3)) {
                    lineAmt = AppUtils.formatDecimalValue(roundedAmount)
                            .replace(",", "");
                }

                // FOC takes the place of the rate for free goods, which add nothing to
                // totalDiscount.
                if (orderLine.getFreeGood() == 1) {
                    canvas.drawText("FOC", rateColumnX + 20, yPosition, rightAlignPaint);
                } else {
                    if (LocationConfig.getQuantityMode() == 0) {
                        // totalDiscount adds the raw discount amount times the quantity, not the
                        // percentage shown for type 2; drawFooter prints this sum.
                        totalDiscount += orderLine.getDiscountAmount() * quantity;
                    } else {
                        totalDiscount += orderLine.getDiscountAmount() * quantity2;
                    }
                    canvas.drawText(lineAmt, rateColumnX + 20, yPosition, rightAlignPaint);
                }

                // The discount text uses the same 6-character and 3-digit limits as the rate.
                lineDisc = String.valueOf(AppUtils.roundDecimal(lineDiscount, AppStartup.getSequenceLength()))
                        .replace(",", "");
                sequenceLength = (int) Math.floor(AppUtils.roundDecimal(lineDiscount, AppStartup.getSequenceLength()));
                if ((lineDisc.length() <= 6) && (String.valueOf(sequenceLength).length() <= 3)) {
                    lineDisc = AppUtils
                            .formatDecimalValue(AppUtils.roundDecimal(lineDiscount, AppStartup.getSequenceLength()))
                            .replace(",", "");
                }
                // Net prints 0.00 for free goods; otherwise its limits are 9 characters and 6
                // integer digits.
                if (orderLine.getFreeGood() == 1) {
                    lineNetAmt = "0.00";
                } else {
                    lineNetAmt = String.valueOf(AppUtils.roundDecimal(roundedNet, AppStartup.getSequenceLength()))
                            .replace(",", "");
                    sequenceLength = (int) Math.floor(AppUtils.roundDecimal(roundedNet, AppStartup.getSequenceLength()));
                    if ((lineNetAmt.length() <= 9) && (String.valueOf(sequenceLength).length() <= 6)) {
                        lineNetAmt = AppUtils
                                .formatDecimalValue(AppUtils.roundDecimal(roundedNet, AppStartup.getSequenceLength()))
                                .replace(",", "");
                    }
                }

                // The percent sign is added after formatting, so it never counts toward the length
                // checks above.
                if (orderLine.getDiscountType() != null)
                    if (Integer.parseInt(orderLine.getDiscountType()) == 2) {
                        lineDisc = lineDisc + "%";
                    }
                // Values right-align at fixed offsets past each column title: qty +10, rate +20,
                // disc +25, net +15.
                canvas.drawText(lineDisc, discColumnX + 25, yPosition, rightAlignPaint);
                canvas.drawText(lineNetAmt, netColumnX + 15, yPosition, rightAlignPaint);

                nextLine();
                serialNumber++;
            }
        } catch (Exception ex) {
            FileLogger.logException("generateItemTrnDetails", ex, OrderPdfReport.class.getSimpleName());
        }
    }

    /**
     * Orders rows by sequence number parsed as int, larger first. It returns 1 or -1 and never 0,
     * so equal numbers compare as -1 either way. A non-numeric sequence number throws from
     * Collections.sort, and drawItems catches it.
     */
    public class SequenceComparator implements Comparator<OrderModels.OrderLine2> {
        @Override
        public int compare(OrderModels.OrderLine2 lhs, OrderModels.OrderLine2 rhs) {
            // Descending order compare
            return (Integer.parseInt(lhs.getSequenceNumber()) < Integer.parseInt(rhs.getSequenceNumber())) ? 1 : -1;
        }
    }

    public final void loadItems(int headerKey,int visitKey) {
        String itemDescriptionFieldName = "ItemDescriptionA";
        String itemDescriptionAFieldName = "ItemDescription";
        // With no language set, or with the English label, Description gets the ItemDescription
        // column and DescriptionA the ItemDescriptionA column; any other language swaps the two.
        if (AppSettings.language == null || AppSettings.language.length() == 0
                || AppSettings.language.equalsIgnoreCase(context.getString(R.string.LblText_English))) {
            itemDescriptionFieldName = "ItemDescription";
            itemDescriptionAFieldName = "ItemDescriptionA";
        }
        try {

            // A null cursor leaves items as it was; otherwise items is replaced by a new list
            // holding one OrderLine2 per row.
            Cursor cursor = dbHelper.getTransactionLines(headerKey, visitKey);
            if (cursor != null) {
                items = new ArrayList<>();

                if (cursor.moveToFirst()) {
                    do {
                        OrderModels orderModels = new OrderModels();
                        OrderModels.OrderLine2 orderLine = orderModels.new OrderLine2();
                        orderLine.setItemCode(cursor.getString(cursor.getColumnIndex("ItemCode")));
                        orderLine.setDescriptionA(cursor.getString(cursor.getColumnIndex(itemDescriptionAFieldName)));
                        orderLine.setDescription(cursor.getString(cursor.getColumnIndex(itemDescriptionFieldName)));
                        orderLine.setUnitOfMeasure(cursor.getString(cursor.getColumnIndex("UnitsOfMeasure")));
                        // Quantity is read as an int here, matching the int cast drawItems applies
                        // outside mode 0.
                        orderLine.setQuantity(cursor.getInt(cursor.getColumnIndex("ItemQuantity")));
                        orderLine.setUnitPrice(cursor.getDouble(cursor.getColumnIndex("ItemPrice")));
                        orderLine.setTotalPromotion(cursor.getDouble(cursor.getColumnIndex("ItemTotalPromotion")));
                        orderLine.setExciseTax(cursor.getDouble(cursor.getColumnIndex("ItemExciseTax")));
                        orderLine.setFreeGood(cursor.getInt(cursor.getColumnIndex("IsFreeGood")));
                        orderLine.setNetAmount(cursor.getDouble(cursor.getColumnIndex("NetAmount")));
                        orderLine.setTransactionType(cursor.getString(cursor.getColumnIndex("TransactionType")));
                        orderLine.setSequenceNumber(cursor.getString(cursor.getColumnIndex("SequenceNumber")));
                        orderLine.setPromotionTypeCode(cursor.getString(cursor.getColumnIndex("PromotionTypeCode")));

                        items.add(orderLine);
                    } while (cursor.moveToNext());
                }
                cursor.close();
            }

        } catch (Exception ex) {
            FileLogger.logException("getTransactionDetailsData", ex, OrderPdfReport.class.getSimpleName());
        }
    }

    public final void nextLine() {
        // Moves the baseline down one line height, 15 points by default; row drawers call this
        // after drawing each row.
        yPosition += lineHeight;
    }

    public final void skipLines(int count) {
        // For example, skipLines(3) moves the baseline down 45 points.
        yPosition += count * lineHeight;
    }

    /**
     * Draw footer details such as quantity total, discount total and balance due.
     * @note Draws footer lines and totals.
     */
    public final void drawFooter() {
        try {
            double balanceDue = 0.0;

            // This local shadows the field and is rounded from this.balanceDue, which
            // drawOrderHeader set from the header map.
            balanceDue = AppUtils.roundDecimal(this.balanceDue, AppStartup.getSequenceLength());
            String lineQty = "";
            // The quantity total follows the same mode choice as drawItems.
            if (LocationConfig.getQuantityMode() == 0) {
                lineQty = AppUtils.formatDecimalValue(AppUtils.roundDecimal(grandTotal, AppStartup.getSequenceLength()))
                        .replace(",", "");
            } else {
                lineQty = String.valueOf(totalQuantity);
            }

            String lineDisc = AppUtils
                    .formatDecimalValue(AppUtils.roundDecimal(totalDiscount, AppStartup.getSequenceLength()))
                    .replace(",", "");
            String balanceStr = AppUtils
                    .formatDecimalValue(AppUtils.roundDecimal(balanceDue, AppStartup.getSequenceLength()))
                    .replace(",", "");

            // A rule of 185 dashes drawn from the S.# column closes the item table.
            canvas.drawText(AppUtils.repeatString("-", 185), snoColumnX, yPosition, textPaint);
            nextLine();

            // On the totals row the net column shows the balance due from the header map, not a
            // sum of the line nets.
            canvas.drawText("Total:", uomColumnX, yPosition, textPaint);
            canvas.drawText(lineQty, qtyColumnX + 10, yPosition, rightAlignPaint);
            canvas.drawText(lineDisc, discColumnX + 25, yPosition, rightAlignPaint);
            canvas.drawText(balanceStr, netColumnX + 15, yPosition, rightAlignPaint);
            skipLines(3);
            // The good-condition line appears only when the total quantity is zero or positive,
            // which is the SALES case.
            if (Double.parseDouble(totalQuantityText) >= 0) {
                canvas.drawText("Item received in good condition.", netColumnX, yPosition, rightAlignPaint);
            }
            skipLines(3);
            canvas.drawText("Salesman Signature", snoColumnX, yPosition, textPaint);
            canvas.drawText("Customer Signature", netColumnX, yPosition, rightAlignPaint);
            skipLines(3);
            canvas.drawText(AppUtils.repeatString("_", 18), snoColumnX, yPosition, textPaint);
            canvas.drawText("Receiver's Name "+AppUtils.repeatString("_", 18), qtyColumnX + 20, yPosition, textPaint);
            skipLines(2);
            canvas.drawText("Customer Seal", netColumnX, yPosition, rightAlignPaint);
            skipLines(3);
            // The note string resource is wrapped with AppUtils.wrapText at width 80 and split on
            // LF or CRLF, with one row for each resulting line.
            String[] wrappedLines = AppUtils.wrapText(context.getString(R.string.Note_IFFCOOrderInvoice),80).split("\\r?\\n");

            // Draw each line on a new row
            for (String wrappedLine : wrappedLines) {
                canvas.drawText(wrappedLine, snoColumnX, yPosition, textPaint);
                nextLine();
            }
            skipLines(2);
            // Date and time are taken when the footer is drawn.
            String currentDate= AppUtils.formatCurrentDate("dd/MM/yyyy");
            String time= AppUtils.formatCurrentDate("HH:mm aa");
            canvas.drawText("Computer generated document on "+currentDate+" at "+time, snoColumnX, yPosition, textPaint);
        } catch (Exception ex) {
            // footer drawing errors are ignored
        }
    }

    // variables
    public String companyName = "NORTHWIND TRADING COMPANY";
    /**
     * saleType, paymentMode, fileName and title are set in generateReport and read by
     * drawOrderHeader and the file write.
     */
    public String saleType="";
    public String paymentMode="";
    public String fileName="";
    public String title = "";
    /**
     * Starts at 1 and goes up once for each row drawn; nothing in this class resets it.
     */
    public int serialNumber = 1;
    /**
     * Set once there are more than 40 rows; it turns on the 40-row cap per page in drawItems.
     */
    public boolean truncatedAt40 = false;

    /**
     * Index of the next row to draw; drawItems advances it for each row so that each page resumes
     * where the previous one stopped.
     */
    public int itemIndex = 0;
    public String itemCode;
    public String itemDescription;
    public String itemUom;
    public double lineAmount;
    public double lineDiscount;
    public double lineNet;
    public double grandTotal;
    public int totalQuantity;
    /**
     * TotalQuantity text from the header map; its sign picks the sale type and whether the
     * footer's good-condition line appears.
     */
    public String totalQuantityText;
    public Typeface regularFont;
    public Typeface boldFont;
    public double totalDiscount = 0;
    public double balanceDue = 0;

    public PrintLogStore dbHelper;
    public PdfDocument pdfDocument;
    public Canvas canvas;
    public Paint textPaint = new Paint(), rightAlignPaint = new Paint();
    /**
     * At 15 points per line, 40 rows take 600 of the 842-point page height.
     */
    public float lineHeight = 15;
    /**
     * Baseline y for the next text, reset to 0 at the start of each page.
     */
    public float yPosition = 0;
    // column positions
    public float snoColumnX = 20;      // S.# column
    /**
     * The columns resolve to x 20, 40, 120, 300, 360, 410, 480 and 550; net values end at 565, 30
     * points from the 595-point page edge.
     */
    public float codeColumnX = snoColumnX + 20;       // Item Code column
    public float descColumnX = codeColumnX + 80;      // Item Description column
    public float uomColumnX = descColumnX + 180;       // UOM column
    public float qtyColumnX = uomColumnX + 60;        // Quantity column
    public float rateColumnX = qtyColumnX + 50;      // Rate column
    public float discColumnX = rateColumnX + 70;      // Discount column
    public float netColumnX = discColumnX + 70;       // Net Amount column
    /**
     * Holds either the caller's list or the list built by loadItems; drawItems may sort it in
     * place, which reorders the caller's list in mode 0.
     */
    public ArrayList<OrderModels.OrderLine2> items;

}
