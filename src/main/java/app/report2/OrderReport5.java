/*
 * Builds a fixed-width, plain-text invoice for an order, laid out against 80-character rule lines
 * and split into pages of up to 20 item rows. generateReport drives the work: it computes the page
 * count, then for each page appends a header from orderHeaderDetails and a block of item rows from
 * orderDetails, which delegates to buildItemDetails. The header draws on session data, the
 * transaction header map and a pre-sold order lookup. Page position, the next item to print and
 * the running totals live in instance fields shared by these methods, so each page resumes where
 * the previous one stopped. The last page then prints the accumulated totals and the amount in
 * words; generateReport does not clear these fields, so each report starts from whatever values
 * they hold.
 */
package app.report2;

import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.Map;

import app.data.AppStartup;
import app.data.CustomerSession;
import app.data.DbCommon;
import app.data.LocationConfig;
import app.data.OrderTransaction;
import app.data.RouteControl;
import app.data.SalesmanSession;
import app.model.OrderModels;
import app.util.AppConstants;
import app.util.AppUtils;
import app.util.FileLogger;
import app.util.NumberWords;

public class OrderReport5 {

    /**
     * Every report line ends with CRLF, and the page filler and signature block repeat it to add
     * blank lines.
     */
    public String lineSeparator = "\r\n";
    public Context context = null;

    // Page Related
    public int totalPages = 1;
    /**
     * One-based number of the page being built, incremented by generateReport before each page and
     * compared with totalPages to detect the last page; nothing in this class resets it.
     */
    public int pageNumber = 0;
    /**
     * When true, buildItemDetails caps each page at 20 rows; when false, a single page takes every
     * line.
     */
    public boolean multiPage = false;
    /**
     * Index of the next order line to print; buildItemDetails advances it per row so the next page
     * resumes there, and a value of 0 marks the first slice, where totalQty is cleared.
     */
    public int itemIndex = 0;

    // Item Totals
    public double lineDiscount,grossAmount,exciseTax,lineDiscountValue,totalDiscount;
    /**
     * grossTotal, netTotal, totalExciseTax and totalVat are never reset here, so they sum lines
     * from every page; exciseTaxSum is cleared at each buildItemDetails call.
     */
    public double grossTotal, netTotal,totalExciseTax,totalVat,exciseTaxSum;
    /**
     * quantity holds the current line's quantity; totalQty accumulates it and is cleared only when
     * itemIndex is 0.
     */
    public int quantity, totalQty;
    public String itemCode, itemDescription, unitOfMeasure;


    /**
     * Splits the item count into pages of 20, rounding up: 45 items give 2 full pages plus a
     * remainder of 5, so 3 pages; 40 give exactly 2; 0 gives 0, which leaves generateReport's loop
     * unrun and its result an empty string.
     */
    public final int getPageCount(int totalItems) {

        int totalPageCount = 0;
        try {
            // Number of full pages
            totalPageCount = totalItems / 20;

            // Checking if there is a remainder
            int remainingLines = totalItems % 20;
            if (remainingLines > 0) {
                totalPageCount++;  // Add another page if there's a remainder
                if(remainingLines > 20){
                    totalPageCount++;
                }
            }
        } catch (Exception ex) {
            FileLogger.logException("getPageCount",ex, OrderReport5.class.getSimpleName());
        }
        return totalPageCount;
    }


    /**
     * Builds the full report text page by page, filling this instance's page and item fields as it
     * goes; pContext is kept for the database lookups in the header. Returns null only if an
     * exception is thrown before the builder is created, for example when cartItems is null; a
     * later exception returns the text built so far.
     */
    public String generateReport(Context pContext, ArrayList<OrderModels.OrderLine2> cartItems, Map<String, String> trnHeader, int pPortSetting) {

        String printed = null;
        StringBuilder sb = null;

        try{

            this.context = pContext;
            this.totalPages = getPageCount(cartItems.size());

            // With one page, multiPage stays false and buildItemDetails prints every line without
            // the 20-row cap.
            if (totalPages > 1) {
                multiPage = true;
            }

            sb = new StringBuilder();

            // Each pass emits a header, then the next slice of items; pageNumber is incremented
            // first so the "Page:" field and the last-page check in buildItemDetails see the
            // current page.
            for (int t = 0; t < totalPages; t++) {
                this.pageNumber++;
                sb = orderHeaderDetails(sb, trnHeader);
                sb = orderDetails(sb, cartItems, trnHeader);

                // Only the last page gets the signature and receiving-date lines followed by blank
                // lines.
                if (this.pageNumber == this.totalPages) {

                    sb.append(AppUtils.padString("CUSTOMER SIGN AND STAMP:.....................  ", 40, 'R'));
                    sb.append(AppUtils.padString("Salesman Sign:......................", 40, 'R'));
                    sb.append(lineSeparator);

                    sb.append(AppUtils.padString("         RECEIVING DATE:.....................  ", 40, 'R'));
                    sb.append(lineSeparator);
                    sb.append(AppUtils.repeatString(" ", 80));
                    sb.append(lineSeparator);
                    sb.append(lineSeparator);
                    sb.append(lineSeparator);
                    sb.append(lineSeparator);
                    sb.append(lineSeparator);
                }
                else{
                    // Other pages are padded with 20 blank lines after the items, before the next
                    // page's header.
                    sb.append(AppUtils.repeatString(lineSeparator,20));
                }

            }
        }
        catch (Exception ex){
            FileLogger.logException("generateOrderReport",ex, OrderReport5.class.getSimpleName());
        }
        
        if(sb != null){
            printed = sb.toString();
        }

        return printed;
    }


    /**
     * Appends the page header: payment-type banner, branch, customer contact details, route,
     * division, invoice and order rows, and the item column captions. Values come from the
     * customer, salesman, route and location sessions, the trnHeader keys DocumentPrefix,
     * DocumentNumber, DivisionID and PaymentType, and a pre-sold order query. Any exception is
     * logged and the builder is returned with whatever was appended before it.
     */
    public final StringBuilder orderHeaderDetails(StringBuilder sb, Map<String, String> trnHeader) {

        int divisionId  = 0, orderNumber  = 0;
        String custCode, custName, reference, invoiceDate, divisionDesc;

        try {
            custCode = CustomerSession.getCustomerCode();
            custName = CustomerSession.getCustomerName();
            reference = trnHeader.get("DocumentPrefix");
            orderNumber = AppUtils.convertStringToInteger(trnHeader.get("DocumentNumber"));
            // The invoice date is the current device date at print time, not a stored document
            // date.
            invoiceDate = AppUtils.formatCurrentDate("dd/MM/yyyy");
            divisionId = AppUtils.convertStringToInteger(trnHeader.get("DivisionID"));
            divisionDesc = DbCommon.getDivisionDescription(this.context, divisionId);

            OrderTransaction orderTransaction = new OrderTransaction(this.context);
            Cursor trnHeaderDetailCursor = null;
            String orderPrefix = null, orderNo = null, orderDate = null;

            try {
                // Looks up the pre-sold order linked to this document by prefix and number; if
                // several rows come back, the loop keeps the last row's values.
                trnHeaderDetailCursor = orderTransaction.getPreSoldOrderDetails(reference, orderNumber);
                if (trnHeaderDetailCursor != null) {
                    if (trnHeaderDetailCursor.moveToFirst()) {
                        do {
                            orderPrefix = trnHeaderDetailCursor.getString(trnHeaderDetailCursor.getColumnIndex("PresoldOrderPrefix"));
                            orderNo = trnHeaderDetailCursor.getString(trnHeaderDetailCursor.getColumnIndex("PresoldOrderNumber"));
                            orderDate = trnHeaderDetailCursor.getString(trnHeaderDetailCursor.getColumnIndex("OrderDate"));
                        } while (trnHeaderDetailCursor.moveToNext());
                    }
                }
            } catch (Exception ex) {
                FileLogger.logException("generateOrderHeader:" + "trnHeaderDetailCursor", ex, OrderReport5.class.getSimpleName());
            } finally {
                if (trnHeaderDetailCursor != null) {
                    if (!trnHeaderDetailCursor.isClosed())
                        trnHeaderDetailCursor.close();
                }
            }

            // Missing values print as blanks and an order number of "0" is blanked too; a stored
            // date is converted from yyyy-MM-dd to dd/MM/yyyy form.
            orderPrefix = orderPrefix == null ? "" : orderPrefix;
            orderNo = orderNo == null || orderNo.equalsIgnoreCase("0") ? "" : orderNo;
            orderDate = orderDate == null ? "" : AppUtils.convertDateFormat(orderDate, "yyyy-MM-dd", "dd/MM/yyyy");

            // Payment type 0 prints CASH INVOICE and any other value prints CREDIT INVOICE; the
            // credit title is two characters longer, so each side pad is one shorter to keep both
            // banners the same width.
            byte paymentType = (byte) AppUtils.convertStringToInteger(trnHeader.get("PaymentType"));
            if (paymentType == 0) {
                sb.append(AppUtils.padString(" ", 35, 'R'));
                sb.append("CASH INVOICE");
                sb.append(AppUtils.padString(" ", 35, 'R'));
                sb.append(lineSeparator);
                sb.append(lineSeparator);
            } else {
                sb.append(AppUtils.padString(" ", 34, 'R'));
                sb.append("CREDIT INVOICE");
                sb.append(AppUtils.padString(" ", 34, 'R'));
                sb.append(lineSeparator);
                sb.append(lineSeparator);
            }

            // The branch name is padded to 65 and the code to 15, filling the 80-character width.
            String branchDesc = "Branch  : " + LocationConfig.getBranchName();
            sb.append(AppUtils.padString(branchDesc, 65, 'R'));
            sb.append(AppUtils.padString("" + LocationConfig.getBranchCode(), 15, 'R'));
            sb.append(lineSeparator);
            sb.append(AppUtils.repeatString("-", 80));
            sb.append(lineSeparator);

            sb.append(AppUtils.padString("Customer: " + custCode + " - " + custName, 40, 'R'));
            sb.append(lineSeparator);
            sb.append(AppUtils.padString("Tel     : " + CustomerSession.getTelephone(), 40, 'R'));
            sb.append(AppUtils.padString("Contact Name: " + CustomerSession.getContactName(), 40, 'R'));
            sb.append(lineSeparator);
            sb.append(AppUtils.padString("Address : " + CustomerSession.getAddressLine1() + " " + CustomerSession.getAddressLine2(), 40, 'R'));
            sb.append(lineSeparator);
            sb.append(AppUtils.repeatString("-", 80));
            sb.append(lineSeparator);

            // These rows use three 26-wide fields separated by single spaces, 26+1+26+1+26 = 80;
            // the Rt.Id and Vehicle captions print without values.
            sb.append(AppUtils.padString("Rt.Id   : ", 26, 'R'));
            sb.append(AppUtils.repeatString(" ", 1));
            sb.append(AppUtils.padString("Vehicle : ", 26, 'R'));
            sb.append(AppUtils.repeatString(" ", 1));
            sb.append(AppUtils.padString("Division: " + divisionDesc, 26, 'R'));
            sb.append(lineSeparator);

            // Prefix and number are joined with no separator, so prefix INV and number 42 print as
            // INV42; this row has one separating space, not two.
            sb.append(AppUtils.padString("Inv-No  : " + reference + orderNumber, 26, 'R'));
            sb.append(AppUtils.repeatString(" ", 1));
            sb.append(AppUtils.padString("Inv-Date: " + invoiceDate, 26, 'R'));
            sb.append(AppUtils.padString("Page: " + this.pageNumber, 26, 'R'));
            sb.append(lineSeparator);

            // A blank prefix and number still leave the dash, printing "Order No: -".
            sb.append(AppUtils.padString("Order No: " + orderPrefix + "-" + orderNo, 26, 'R'));
            sb.append(AppUtils.repeatString(" ", 1));
            sb.append(AppUtils.padString("Ord-Date: " + orderDate, 26, 'R'));
            sb.append(AppUtils.repeatString(" ", 1));
            sb.append(AppUtils.padString("By : ", 26, 'R'));
            sb.append(lineSeparator);

            sb.append(AppUtils.padString("Route No: " + RouteControl.getRouteNumber(), 26, 'R'));
            sb.append(AppUtils.repeatString(" ", 1));
            sb.append(AppUtils.padString("Salesman: " + SalesmanSession.getSalesmanName(), 26, 'R'));
            sb.append(AppUtils.repeatString(" ", 1));
            sb.append(AppUtils.padString("LPO: ", 26, 'R'));
            sb.append(lineSeparator);
            sb.append(AppUtils.repeatString("-", 80));
            sb.append(lineSeparator);

            // Caption widths plus the nine single-space gaps sum to 80 (71 + 9); item rows in
            // buildItemDetails use the same column order, so a layout change must be mirrored
            // there.
            sb.append(AppUtils.padString("Code", 4, 'R'));
            sb.append(AppUtils.spaces(1));
            sb.append(AppUtils.padString("Description", 16, 'R'));
            sb.append(AppUtils.spaces(1));
            sb.append(AppUtils.padString("UOM", 3, 'L'));
            sb.append(AppUtils.spaces(1));
            sb.append(AppUtils.padString("Qty", 4, 'L'));
            sb.append(AppUtils.spaces(1));
            sb.append(AppUtils.padString("U.Pr", 6, 'L'));
            sb.append(AppUtils.spaces(1));
            sb.append(AppUtils.padString("Dsc.Pr", 6, 'L'));
            sb.append(AppUtils.spaces(1));
            sb.append(AppUtils.padString("Value", 8, 'L'));
            sb.append(AppUtils.spaces(1));
            sb.append(AppUtils.padString("Ex-Tax", 9, 'L'));
            sb.append(AppUtils.spaces(1));
            sb.append(AppUtils.padString("Vat", 6, 'L'));
            sb.append(AppUtils.spaces(1));
            sb.append(AppUtils.padString("Amount", 9, 'L'));
            sb.append(lineSeparator);

            sb.append(AppUtils.repeatString("-", 80));
            sb.append(lineSeparator);
        }
        catch (Exception ex){
            FileLogger.logException("generateOrderHeader",ex, OrderReport5.class.getSimpleName());
        }

        return sb;
    }

    /**
     * Appends one page's item rows (and, on the last page, the totals) followed by a line break;
     * exceptions are logged and the builder is returned as is.
     */
    public final StringBuilder orderDetails(StringBuilder sb, ArrayList<OrderModels.OrderLine2> orderList, Map<String, String> trnHeader) {

        try {
            sb.append(buildItemDetails(orderList));
            sb.append(lineSeparator);
        }
        catch (Exception ex){
            FileLogger.logException("generateOrderDetails",ex, OrderReport5.class.getSimpleName());
        }
        return sb;
    }




    /**
     * Returns the text for the next slice of order lines, starting at itemIndex and updating
     * itemIndex and the running totals as a side effect, so calling it twice for one page would
     * skip lines and double-count. On the last page it also appends the totals block and the
     * amount in words; an exception is logged and the text built so far is returned.
     */
    public final String buildItemDetails(ArrayList<OrderModels.OrderLine2> orderLinesList) {
        String result = null;

        try {

            // totalQty is cleared only for the first slice so it sums across pages.
            if (this.itemIndex == 0) {
                this.totalQty = 0;
            }
            // exciseTaxSum covers only this call's lines.
            this.exciseTaxSum = 0;
            result = "";

            // Padding and repeating strings
            StringBuilder formattedLine = null;
            int itemRow = 0;
            int numberLines = 20;

            // In multi-page mode the loop stops after 20 rows or at the end of the list; in
            // single-page mode only the list end stops it.
            for (int j = this.itemIndex; j < orderLinesList.size() && (!multiPage || (itemRow != numberLines)); j++) {
                itemRow++;
                this.itemIndex++;
                OrderModels.OrderLine2 orderLine = orderLinesList.get(j);

                itemCode = orderLine.getItemCode();
                itemDescription = orderLine.getItemDescription();

                // The cast to int drops any fractional part of the quantity, e.g. 2.5 prints and
                // totals as 2.
                quantity = (int) orderLine.getQuantity();

                unitOfMeasure = orderLine.getUnitOfMeasure();
                // The unit figure behind the Vat column is the tax amount less the excise tax
                // amount when the tax amount is positive, otherwise the tax amount as is; e.g. 2.5
                // tax with 1.0 excise gives 1.5.
                double netUnitPrice = orderLine.getTaxAmount();

                if(orderLine.getTaxAmount() > 0){
                    netUnitPrice = orderLine.getTaxAmount() - orderLine.getExciseTaxAmount();
                }

                orderLine.getUnitName();
                orderLine.getExciseTax();
                lineDiscount = orderLine.getDiscountAmount();
                // The line amount goes into exciseTax, which is printed in the Amount column and
                // summed into netTotal.
                exciseTax = orderLine.getLineAmount();

                grossAmount = orderLine.getUnitPrice();
                exciseTaxSum = exciseTaxSum + exciseTax;

                netTotal = netTotal + exciseTax;
                totalQty = totalQty + quantity;


                 // Worked example: quantity 3, unit price 10, discount 1, unit VAT figure 1.5 and
                 // excise 1 give a discount value of 3, value 30, Vat 4.5 and Ex-Tax 3.
                 lineDiscountValue = quantity * lineDiscount;
                 double grossValue = quantity * grossAmount;
                 double netValue = quantity * netUnitPrice;
                 double exTaxValue = quantity * orderLine.getExciseTaxAmount();


                // These totals, like netTotal and totalQty above, are added before the
                // free-of-charge check, so free lines still count toward the excise, VAT, net and
                // quantity totals.
                totalExciseTax = totalExciseTax + exTaxValue;
                totalVat = totalVat + netValue;

                // Free-of-charge lines carry no price, value, discount or excise tax
                if(orderLine.getFocFlag() == 1){
                    // Free lines show FOC in the UOM column, and the else branch below is skipped,
                    // so they add nothing to grossTotal or totalDiscount.
                    unitOfMeasure = "FOC";
                    grossAmount=0;
                    lineDiscountValue=0;
                    grossValue = 0;
                    exTaxValue = 0;
                }
                else{
                    // Only charged lines add to grossTotal and totalDiscount.
                    unitOfMeasure = orderLine.getUnitOfMeasure();
                    grossTotal = grossTotal + grossValue;
                    totalDiscount = totalDiscount + lineDiscountValue;
                }


                formattedLine = new StringBuilder();
                // Each row follows the caption order: code, description, UOM, quantity, unit
                // price, discounted price, value, excise value, VAT value and line amount, with
                // amounts rounded via AppStartup.getSequenceLength() before formatting.
                formattedLine.append(AppUtils.padString(itemCode, 4, 'R'));
                formattedLine.append(AppUtils.spaces(1));

                formattedLine.append(AppUtils.padString(itemDescription, 16, 'R'));
                formattedLine.append(AppUtils.spaces(1));

                formattedLine.append(AppUtils.padString(unitOfMeasure, 3, 'L'));
                formattedLine.append(AppUtils.spaces(1));

                formattedLine.append(AppUtils.padString(String.valueOf(quantity), 4, 'L'));
                formattedLine.append(AppUtils.spaces(1));

                formattedLine.append(AppUtils.padString(AppUtils.formatDecimalValue(AppUtils.getRoundedValue(grossAmount,AppStartup.getSequenceLength())), 6, 'L'));
                formattedLine.append(AppUtils.spaces(1));

                // The discounted price is the unit price minus the per-unit discount, e.g. 10 - 1
                // = 9.
                formattedLine.append(AppUtils.padString(AppUtils.formatDecimalValue(AppUtils.getRoundedValue(grossAmount - lineDiscount,AppStartup.getSequenceLength())), 6, 'L')); // discount price
                formattedLine.append(AppUtils.spaces(1));

                formattedLine.append(AppUtils.padString(AppUtils.formatDecimalValue(AppUtils.getRoundedValue(grossValue,AppStartup.getSequenceLength())), 8, 'L'));
                formattedLine.append(AppUtils.spaces(1));

                formattedLine.append(AppUtils.padString(AppUtils.formatDecimalValue(AppUtils.getRoundedValue(exTaxValue,AppStartup.getSequenceLength())), 9, 'L'));
                formattedLine.append(AppUtils.spaces(1));

                formattedLine.append(AppUtils.padString(AppUtils.formatDecimalValue(AppUtils.getRoundedValue(netValue,AppStartup.getSequenceLength())), 5, 'L'));
                formattedLine.append(AppUtils.spaces(1));

                formattedLine.append(AppUtils.padString(AppUtils.formatDecimalValue(AppUtils.getRoundedValue(exciseTax,AppStartup.getSequenceLength())), 9, 'L'));
                formattedLine.append(lineSeparator);

                result += formattedLine.toString();
            }

            // Totals and the amount in words print only when the page being built is the last one,
            // so they reflect every page's lines.
            if ((this.pageNumber == this.totalPages)) {

                String SAR;
                String text;

                String currencyFormat = LocationConfig.getBaseCurrencyFormat();

                // The AED format uses AED with " fills " as the subunit text; any other format
                // uses SR with HALALA ONLY.
                if(currencyFormat.equalsIgnoreCase(AppConstants.CURRENCY_FORMAT_AED)){
                    SAR = " AED ";
                    text=" fills ";
                }
                else{
                    SAR = " SR ";
                    text=" HALALA ONLY ";
                }

                result += AppUtils.repeatString("-", 80) + this.lineSeparator;

                // Each totals row is indented 40 spaces, then a 25-wide label and a value field.
                result += AppUtils.repeatString(" ", 40)
                        + AppUtils.padString("Total Qty :", 25, 'L')
                        + AppUtils.padString(String.valueOf(totalQty), 14, 'L')
                        + this.lineSeparator;

                result += AppUtils.repeatString(" ", 40)
                        + AppUtils.padString("Total Disc :", 25, 'L')
                        + AppUtils.padString(AppUtils.formatDecimalValue(AppUtils.getRoundedValue(totalDiscount, AppStartup.getSequenceLength())) + SAR, 15, 'L')
                        + this.lineSeparator;

                result += AppUtils.repeatString(" ", 40)
                        + AppUtils.padString("Total Excise Tax :", 25, 'L')
                        + AppUtils.padString(AppUtils.formatDecimalValue(AppUtils.getRoundedValue(totalExciseTax, AppStartup.getSequenceLength())) + SAR, 15, 'L')
                        + this.lineSeparator;

                result += AppUtils.repeatString(" ", 40)
                        + AppUtils.padString("Total VAT :", 25, 'L')
                        + AppUtils.padString(AppUtils.formatDecimalValue(AppUtils.getRoundedValue(totalVat, AppStartup.getSequenceLength())) + SAR, 15, 'L')
                        + this.lineSeparator;

                result += AppUtils.repeatString(" ", 40)
                        + AppUtils.padString("Net Total Amount :", 25, 'L')
                        + AppUtils.padString(AppUtils.formatDecimalValue(AppUtils.getRoundedValue(netTotal, AppStartup.getSequenceLength())) + SAR, 15, 'L')
                        + this.lineSeparator + this.lineSeparator;

                String totalInWords = null;
                // Splits the rounded net total into whole and fractional units; if rounding keeps
                // two decimals, 123.45 gives intPart 123 and decimalPart 45, and the words join
                // the two parts with the currency marker and "&".
                double value = AppUtils.getRoundedValue(netTotal,AppStartup.getSequenceLength());
                int intPart = (int) Math.floor(value); // Integer part
                double frac = AppUtils.roundDecimal((value - Math.floor(value)),AppStartup.getSequenceLength()); // Decimal part
                // Scaling by 100 turns the fraction into two subunit digits, so 0.5 becomes 50.
                int decimalPart = (int) AppUtils.roundDecimal(frac * 100, AppStartup.getSequenceLength());

                totalInWords = NumberWords.toWords(intPart) + SAR + " & " + NumberWords.toWords(decimalPart) + text;

                // The 25-wide label plus text wrapped at 55 characters matches the 80-character
                // width.
                result += AppUtils.padString("Total Amount(in words): ", 25, 'R') + AppUtils.wrapText(totalInWords, 55) + lineSeparator+lineSeparator+lineSeparator+lineSeparator;
            }

        } catch (Exception ex) {
            FileLogger.logException("generateItemTrnDetails", ex, OrderReport5.class.getSimpleName());
        }
        return result;
    }


}
