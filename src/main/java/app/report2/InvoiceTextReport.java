/*
 * Builds a fixed-width plain-text invoice or order printout from a list of order items, an
 * order-info map and session data. The text is ready to print. generateReport picks the layout
 * options, writes a title, then calls appendHeader, then appendSummary, which writes the item
 * table from buildItemLines. All of these share the public fields: alignOffset and lineWidth for
 * layout, and the running totals that buildItemLines fills. The header must run before the item
 * lines because it resets discountTotal and taxBase. Each step catches and logs its own
 * exceptions, so a failing step leaves partial text and the rest still runs.
 */
package app.report2;

import android.content.Context;

import app.data.CustomerSession;
import app.data.DbCommon;
import app.data.LocationConfig;
import app.data.RouteConfig;
import app.data.RouteControl;
import app.data.SalesmanSession;
import app.util.AppUtils;
import app.util.FileLogger;
import app.report2.OrderReport8.OrderItem;

import java.util.ArrayList;
import java.util.Map;

public class InvoiceTextReport extends BaseReport {

    /**
     * Set by generateReport and passed to DbCommon in appendHeader and appendSummary, so those
     * methods need it assigned first.
     */
    public Context context2 = null;

    public String newLine = "\r\n";
    /**
     * Extra column width for the Arabic font. Each method resets it to the value its own rows
     * need: 1 for the title and signature rows, 2 for the header and item table.
     */
    public int alignOffset = 0;
    /**
     * Width of every dashed separator. generateReport raises it to 57 for the Arabic font, and
     * nothing here sets it back to 55.
     */
    public int lineWidth = 55;
    public int itemType = 0;
    public String itemCode = null;
    public String itemDescription = null;
    public boolean arabic = false;
    public double quantity = 0.0;
    public double totalQuantity = 0.0;
    public double unitPrice = 0.0;
    public double totalAmount = 0.0;
    public double discountRate = 0.0;
    public double lineAmount = 0.0;
    public double itemFactor = 0.0;
    /**
     * Running item total taken at the last type-1 item. It is neither reset by buildItemLines nor
     * printed here.
     */
    public double invoiceAmountTotal = 0.0;
    public double saleAmountBase = 0.0;
    public double taxBase = 0.0;
    public double balanceBeforeTax = 0.0;
    public double saleAmountTotal = 0.0;
    public double invoiceTaxTotal = 0.0;
    public double balanceAfterTax = 0.0;
    public double discountTotal = 0.0;
    /**
     * Only read. buildItemLines adds it to the printed total only when it is positive.
     */
    public double extraCharge = 0.0;

    /**
     * Appends the item table, a separator, the order message from DbCommon and two rows of
     * signature underlines. It returns the same builder it was given.
     */
    private StringBuilder appendSummary(StringBuilder sb, ArrayList<OrderItem> orderItems, Map<String, String> orderInfo){

        try {

            sb.append(buildItemLines(orderItems));
            double orderExtraCharge = AppUtils.roundDecimal(AppUtils.convertStringToDouble(orderInfo.get("NetOffAmount")), 2);
            if (AppUtils.convertStringToDouble(orderInfo.get("BalanceDueAmount")) < 0.0){
                orderExtraCharge = orderExtraCharge * -1.0;
            }
            AppUtils.roundDecimal(AppUtils.roundDecimal(AppUtils.convertStringToDouble(orderInfo.get("BalanceDueAmount")) + orderExtraCharge, 2) - orderExtraCharge, 2);

            sb.append(AppUtils.repeatString("-", lineWidth) + newLine);

            sb.append(newLine);
            // Signature rows are 12+16+2+9+16 = 55 characters, and the two offsets make that 57
            // for Arabic, matching lineWidth.
            if (arabic) alignOffset = 1; else alignOffset = 0;
            sb.append(DbCommon.getOrderMessageText(context2) + newLine + newLine);
            sb.append(AppUtils.padString("Accountant:",12,'R')+AppUtils.repeatString("_",16+alignOffset)+
                      AppUtils.repeatString(" ",2)+
                      AppUtils.padString("Manager:",9,'R')+AppUtils.repeatString("_",16+alignOffset)+newLine+
                      newLine);

            sb.append(AppUtils.padString("Customer:",12,'R')+AppUtils.repeatString("_",16+alignOffset)+
                      AppUtils.repeatString(" ",2)+
                      AppUtils.padString("Stamps:",9,'R')+AppUtils.repeatString("_",16+alignOffset)+newLine+
                      newLine);
            // A row of lineWidth spaces followed by four line breaks ends the summary block.
            sb.append(AppUtils.repeatString(" ",lineWidth)+newLine+newLine+newLine+newLine);
        } catch (Exception ex) {
            // After a failure the builder keeps whatever was already appended, and generateReport
            // still adds its closing note.
            FileLogger.logException("generateOrderDetails", ex, InvoiceTextReport.class.getSimpleName());
        }
        return sb;
    }

    /**
     * Returns two text rows per item plus a totals row after the last item. Along the way it fills
     * totalQuantity, totalAmount and the per-type totals kept in fields.
     */
    public final String buildItemLines(ArrayList<OrderItem> orderItems){

        String buffer = null;

        try {

            // Offset 2 here matches the column header row that appendHeader writes for the Arabic
            // font.
            if (arabic) alignOffset = 2; else alignOffset = 0;

            OrderItem orderItem;

            // Only these two totals restart on each call. invoiceTaxTotal and saleAmountTotal keep
            // adding onto earlier values.
            totalQuantity = 0.0;
            totalAmount = 0.0;
            buffer ="";
            double freeTotal = 0.0;
            boolean loopFlag = false;

            for (int indx = 0; indx < orderItems.size(); indx++){

                orderItem = orderItems.get(indx);

                itemType = orderItem.getItemType();
                itemCode = orderItem.getItemCode();
                itemDescription = orderItem.getItemDescription();
                // Rounded to 3 places for display and the quantity total. discountAmount below
                // uses the unrounded quantity.
                quantity = AppUtils.roundDecimal(orderItem.getQuantity(), 3);
                orderItem.getLineTotal();
                orderItem.getUom();
                // Free-of-charge items get zero price and discount, so their discount column shows
                // "FOC" instead of an amount.
                if (orderItem.getFoc() == 1) {
                    unitPrice = 0.0;
                    discountRate = 0.0;
                } else {
                    unitPrice = orderItem.getAmount();
                    discountRate = AppUtils.roundDecimal(orderItem.getDiscount(), 2);
                }
                // Per-unit discount times quantity, e.g. discount 0.5 on quantity 3 gives 1.5.
                double discountAmount = AppUtils.roundDecimal(discountRate * orderItem.getQuantity(), 2);
                itemFactor = orderItem.getUnitCost();
                lineAmount = AppUtils.roundDecimal(orderItem.getNetAmount(), 2);
                totalQuantity = AppUtils.roundDecimal(totalQuantity + quantity, 3);
                // The amount total sums the item net amounts, not price times quantity.
                totalAmount = AppUtils.roundDecimal(totalAmount + lineAmount, 2);
                if (itemType == 5) freeTotal = AppUtils.roundDecimal(freeTotal + lineAmount, 2);
                if (itemType == 1) {
                    // Takes the running total of all lines so far, not just type-1 lines. For
                    // example, a type-2 line of 10 followed by a type-1 line of 5 gives 15.
                    invoiceAmountTotal = totalAmount;
                    invoiceTaxTotal = AppUtils.roundDecimal(invoiceTaxTotal + (quantity * itemFactor), 2);
                }
                // The non-short-circuit | gives the same result as || here, because both sides are
                // plain comparisons.
                if (itemType == 3 | itemType == 2) {
                    saleAmountBase = totalAmount;
                    saleAmountTotal = AppUtils.roundDecimal(saleAmountTotal + (quantity * itemFactor), 2);
                }
                loopFlag = true;

                // Data row widths are 4+9+1+4+1+8+1+7+1+11 = 47, plus alignOffset. These are the
                // same widths as the header row in appendHeader.
                buffer += AppUtils.padString(Integer.toString(indx+1), 4, 'R')
                       + AppUtils.padString(itemCode, 9 + alignOffset, 'R') + AppUtils.spaces(1);


                if (orderItem.getFoc() == 1) {
                    buffer += AppUtils.padString(String.valueOf(quantity), 4, 'L') + AppUtils.spaces(1)
                           + AppUtils.padString("FOC", 8, 'L');
                }else{
                    buffer += AppUtils.padString(String.valueOf(quantity), 4, 'L') + AppUtils.spaces(1)
                           + AppUtils.padString(String.valueOf(discountAmount), 8, 'L');
                }

                // The unit price column shows the price after the per-unit discount, e.g. 10 - 0.5
                // = 9.5.
                buffer += AppUtils.spaces(1)
                       + AppUtils.padString(AppUtils.truncateDecimals(unitPrice - discountRate, 2), 7, 'L') + AppUtils.spaces(1)
                       + AppUtils.padString(String.valueOf(lineAmount), 11, 'L')
                       +newLine;

                // The description row is indented 4 and padded to 51, for 55 characters, plus
                // alignOffset.
                buffer += AppUtils.spaces(4)
                        + AppUtils.padString(itemDescription, 51 + alignOffset, 'R')
                        + newLine;

                // The totals row is written only after the last item, so an empty list yields an
                // empty string with no separator or totals. The printed total subtracts
                // discountTotal, which appendHeader resets to zero.
                if (indx == orderItems.size()-1){
                    // Only positive extraCharge values are added, so a negative value never lowers
                    // the printed total.
                    if (extraCharge > 0.0) totalAmount = AppUtils.roundDecimal(totalAmount + extraCharge,2);
                    if (arabic) alignOffset = 2; else alignOffset = 0;
                    buffer += AppUtils.repeatString("-", lineWidth) + newLine;

                    // Totals row widths are 6+5+7+27+10 = 55, plus alignOffset. The amount column
                    // shows totalAmount minus discountTotal.
                    buffer +=  AppUtils.repeatString(" ", 6 + alignOffset)
                            + AppUtils.padString("TOTAL", 5, 'R')
                            + AppUtils.padString(String.valueOf(totalQuantity), 7, 'L')
                            + AppUtils.repeatString(" ", 27)
                            + AppUtils.padString(String.valueOf(totalAmount - discountTotal), 10, 'L')
                            + newLine;
                }
            }

            // Both balances are taken once after the loop. taxBase and discountTotal hold
            // whatever appendHeader reset them to.
            balanceBeforeTax = AppUtils.roundDecimal(saleAmountBase - taxBase, 2);
            // With appendHeader having reset discountTotal, this equals invoiceAmountTotal rounded
            // to 2 places.
            balanceAfterTax = AppUtils.roundDecimal(invoiceAmountTotal - discountTotal, 2);

        }
        catch (Exception ex) {
            // buffer is set to "" before anything that can throw, so a failure returns the rows
            // built so far rather than null.
            FileLogger.logException("generateItemTrnDetails", ex, InvoiceTextReport.class.getSimpleName());
        }
        return buffer;
    }

    /**
     * Must run before buildItemLines, because it resets discountTotal and taxBase, which are used
     * there.
     */
    public final StringBuilder appendHeader(StringBuilder sb, Map<String, String> orderInfo){

        try {

            // Starts at 0 so the header's top lines ignore any offset left over from a previous
            // step.
            alignOffset = 0;

            String customerCode = CustomerSession.getCustomerCode();
            CustomerSession.getCustomerName();
            String prefix = orderInfo.get("DocumentPrefix");
            int number = AppUtils.convertStringToInteger(orderInfo.get("DocumentNumber"));
            discountTotal  = 0.0;
            taxBase = 0.0;

            // The printed date is the current time when the report is built, not a value from
            // orderInfo.
            String orderDate = AppUtils.formatCurrentDate("dd/MM/yyyy h:mm a");
            DbCommon.getDivisionDescription(context2, AppUtils.convertStringToInteger(orderInfo.get("DivisionID")));
            AppUtils.convertStringToInteger(orderInfo.get("PaymentType"));
            // The delivery date arrives as ddMMyyyy and is printed as dd/MM/yyyy.
            String orderDeliveryDate = AppUtils.convertDateFormat(orderInfo.get("OrderDeliveryDate"), "ddMMyyyy", "dd/MM/yyyy");

            String routeCode = orderInfo.get("OrderDeliveryRoute");
            String traceNumber = orderInfo.get("DSDNumber");

            if (arabic) alignOffset = 2;

            // 10 + 20 + 25 = 55 characters, with the order number column widened by alignOffset.
            sb.append(AppUtils.padString("ORDER NO:", 10, 'R')
                    + AppUtils.padString(prefix+number, 20 + alignOffset, 'R')
                    + AppUtils.padString("DATE: " + orderDate, 25, 'R')
                    + newLine);

            sb.append(AppUtils.repeatString("-", lineWidth)+newLine);
            sb.append(AppUtils.padString("Bill to Acc#: ",14, 'R') + AppUtils.padString(CustomerSession.getBillToCustomer(), 14, 'R'));
            sb.append(AppUtils.padString("Ship to Acc#: " + customerCode, 28, 'L')+ newLine);
            sb.append(AppUtils.padString("CUSTOMER : ", 10, 'R') + AppUtils.padString(CustomerSession.getCustomerName(), 45, 'R') + newLine);
            sb.append(AppUtils.padString("ADDRESS : ", 10, 'R') + AppUtils.padString(CustomerSession.getAddress1(), 45, 'R') + newLine);
            sb.append(AppUtils.padString(CustomerSession.getAddress2() + CustomerSession.getAddress3(), 55, 'R') + newLine);
            sb.append(AppUtils.repeatString("-", lineWidth)+newLine);
            sb.append(AppUtils.padString("Sales Route:", 13, 'R') + AppUtils.padString(RouteConfig.getRouteCode(), 15, 'R')
                    + AppUtils.padString("Del Date: " + orderDeliveryDate, 27, 'L') + newLine);
            sb.append(AppUtils.padString("SALESMAN ID: ", 13, 'R') + AppUtils.padString(SalesmanSession.getSalesmanCode(), 13, 'R') + AppUtils.spaces(2));
            sb.append(AppUtils.padString("Name: "+SalesmanSession.getSalesmanName(), 27, 'L')+newLine);
            sb.append(AppUtils.repeatString("-", lineWidth)+newLine);
            // Two-row column header whose widths match buildItemLines cell for cell, including the
            // 9 + alignOffset item code column.
            sb.append(AppUtils.padString("#", 4,'R')
                    + AppUtils.padString("Item Code",9 + alignOffset,'R')+AppUtils.spaces(1)
                    + AppUtils.padString("QTY", 4, 'L')+AppUtils.spaces(1)
                    + AppUtils.padString("Discount",8, 'L')+AppUtils.spaces(1)
                    + AppUtils.padString("U.Price",7, 'L')+AppUtils.spaces(1)
                    + AppUtils.padString("Total",11,'L')
                    + newLine
                    + AppUtils.spaces(4)
                    + AppUtils.padString("Item Description",51 + alignOffset, 'R')
                    + newLine);
            sb.append(AppUtils.repeatString("-", lineWidth)+newLine);
        }

        catch (Exception ex) {
            FileLogger.logException("generateOrderHeader", ex, InvoiceTextReport.class.getSimpleName());
        }
        return sb;
    }

    /**
     * Entry point. It returns the whole report text.
     */
    public String generateReport(Context context, ArrayList<OrderItem> orderItems, Map<String, String> orderInfo){

        StringBuilder sb = null;

        try {

            // The font comparison ignores case. Once arabic is set it stays true for later calls
            // on the same instance.
            if (LocationConfig.getPrinterFont().equalsIgnoreCase("Arabic")) {
                arabic=true;
                lineWidth = 57;
            }

            context2 = context;
            sb = new StringBuilder();
            alignOffset = 0;
            if (arabic) alignOffset = 1;

            // Route types 4 and 11 get the title "ORDER", and every other type gets "INVOICE". The
            // title is centred between two 20-space pads.
            if (RouteControl.getRouteType() == 4 || RouteControl.getRouteType() == 11)
                sb.append(AppUtils.padString(" ", 20 + alignOffset, 'R')
                        + "ORDER"
                        + AppUtils.padString(" ", 20 + alignOffset, 'R')
                        + newLine + newLine);
            else
                sb.append(AppUtils.padString(" ", 20 + alignOffset, 'R')
                        + "INVOICE"
                        + AppUtils.padString(" ", 20 + alignOffset, 'R')
                        + newLine + newLine);

            // The header must come before the summary because it resets discountTotal and taxBase,
            // which buildItemLines reads.
            sb = appendHeader(sb, orderInfo);

            sb = appendSummary(sb, orderItems, orderInfo);

            // alignOffset here is what appendSummary left: 1 for Arabic, otherwise 0.
            sb.append(AppUtils.padString(" ",3 + alignOffset,'R')+"Note : Prices inclusive of tax"+newLine+newLine);

        } catch (Exception ex) {
            FileLogger.logException("generateOrderReport", ex, InvoiceTextReport.class.getSimpleName());
        }
        return sb.toString();
    }
}
