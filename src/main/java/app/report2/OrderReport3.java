/*
 * Builds a plain-text order or invoice document as one string, laid out in fixed-width columns
 * with an 81-column item table. buildReport is the entry point: it stores the Android context, may
 * expand each order line into one line per unit of measure, and picks the title. It then has
 * appendHeader and appendItemTable write into one shared StringBuilder, and appendItemTable takes
 * the rows, totals and footer from buildItemDetails. Running totals, the title, the company name
 * and the current row's values live in public fields, so one instance carries state from call to
 * call. The report-building methods each catch their own exceptions, log them and return whatever
 * they had built.
 */
package app.report2;

import android.content.Context;

import app.data.AppStartup;
import app.data.CustomerSession;
import app.data.DbCreditControl;
import app.data.LocationConfig;
import app.data.RouteConfig;
import app.data.SalesmanSession;
import app.model.OrderModels;
import app.util.AppUtils;
import app.util.FileLogger;
import app.util.Flags;
import app.util.UomHelper;

import com.evdenor.xnapppresales.forms.PrintTransaction;
import com.evdenor.xnappsales.ulph.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;

public class OrderReport3 {

    /**
     * Set by buildReport; getDetailsByUom and the footer note in buildItemDetails read it, so it
     * must be set before either runs.
     */
    public Context context = null;

    /**
     * Carriage return plus line feed ends every line of the report.
     */
    public String newLine = "\r\n";

    /**
     * Sum of decimal quantities over the rows of the latest buildItemDetails call; only filled
     * when quantity mode is 0.
     */
    public double totalQty;

    /**
     * Sum of discount value times quantity over non-FOC rows; the totals line prints it under the
     * Disc column.
     */
    public double totalNet = 0;
    /**
     * Sum of the stored line totals of the rows, FOC rows included, printed under Net on the
     * totals line.
     */
    public double totalAmount = 0;
    /**
     * Printed in the header only when the location name is blank; otherwise appendHeader
     * overwrites it with the division description, and that value stays for later calls on the
     * same instance.
     */
    public String companyName = "SAMPLE TRADING COMPANY";
    /**
     * Set by buildReport from the report type; for a type matching neither case it keeps its
     * previous value, empty on a fresh instance.
     */
    public String documentTitle = "";
    /**
     * This and the next five fields hold the values of the row being written; buildItemDetails
     * overwrites them on every iteration.
     */
    public String itemCode;
    public String itemDescription;
    public String uom;
    public double unitPrice;
    public double discount;
    public double lineTotal;

    /**
     * Returns the whole report text, or null only if an exception is thrown before the builder
     * exists. An exception in a later step is logged and the partial text is still returned.
     */
    public String buildReport(Context context, ArrayList<OrderModels.OrderLine2 > list, int reportType) {
        String report = null;
        StringBuilder sb = null;
        try {
            this.context = context;
            new PrintLogStore(context);

            // Initializing and Creating StringBuilder object.
            sb = new StringBuilder();

            // In a non-zero quantity mode the list is replaced by its per-UOM expansion before
            // anything is printed; this must come after the context assignment because the
            // expansion reads this.context.
            if(LocationConfig.getQuantityMode() != 0){
                list = getDetailsByUom(list);
            }

            // The surrounding spaces widen the title to 15 or 13 characters before appendHeader
            // centers it.
            if (reportType == 2)
                documentTitle = "" + " DRAFT INVOICE " + "";
            else if (reportType == Flags.defaultLevel)
                documentTitle = "" + " DRAFT ORDER " + "";

            // Step 1: Appends the header with the company details, title, date, salesman, route and customer details.
            sb = appendHeader(sb);

            // Step 2: Appends the item table with its column titles, item lines, totals and footer.
            sb = appendItemTable(sb, list);

            //step 3: Append line spaces.
            sb.append(AppUtils.repeatString(newLine, 8));

        } catch (Exception ex) {
            // sb may already hold header text here, so the caller gets a truncated report rather
            // than null.
            FileLogger.logException("generateOrderReport", ex, OrderReport3.class.getSimpleName());
        }
        if (sb != null)
            report = sb.toString();
        return report;
    }
    /**
     * Expands each order line with a positive quantity into one line per UOM entry that UomHelper
     * returns for it, keeping only entries with a positive quantity. Identity, FOC flag, discount
     * type and sort key come from the source line; UOM, quantity, price and discount value come
     * from the entry. The line total is recomputed, e.g. 3 at 12.50 gives 37.50. A new list is
     * returned and the input list is not reordered.
     */
    public final ArrayList<OrderModels.OrderLine2> getDetailsByUom(ArrayList<OrderModels.OrderLine2> items){
        ArrayList<OrderModels.OrderLine2> list = new ArrayList<>();
        try{
            for(OrderModels.OrderLine2 sourceLine : items){
                if(sourceLine.getQuantity() > 0){
                    // Reads this.context, so it relies on buildReport having set the field first.
                    ArrayList<OrderModels.OrderLine2> uomList = UomHelper.getDetailUoms(context, sourceLine);
                    for(OrderModels.OrderLine2 val : uomList){
                        double qty = val.getQuantity();
                        if(qty > 0){
                            OrderModels ordObj = new OrderModels();
                            OrderModels.OrderLine2 orderLine = ordObj.new OrderLine2();
                            orderLine.setBarcode(sourceLine.getBarcode());
                            orderLine.setItemCode(sourceLine.getItemCode());
                            orderLine.setItemDescription(sourceLine.getItemDescription());
                            orderLine.setUom(val.getUom());
                            orderLine.setQuantity(qty);
                            orderLine.setUnitPrice(val.getUnitPrice());
                            orderLine.setFocFlag(sourceLine.getFocFlag());
                            orderLine.setDiscountValue(val.getDiscountValue());
                            orderLine.setDiscountType(sourceLine.getDiscountType());
                            // The entry's own line total is not read; price times quantity is used
                            // instead.
                            orderLine.setLineTotal(val.getUnitPrice() * qty);
                            orderLine.setSortKey(sourceLine.getSortKey());
                            list.add(orderLine);
                        }
                    }
                }
            }
        }
        catch (Exception e){
            // On failure the lines expanded so far are returned, so the report can drop the
            // remaining items without any visible sign.
            FileLogger.logException("getDetailsUOMList", e, OrderReport3.class.getSimpleName());
        }
        return list;
    }
    /**
     * Writes the company block, the title, an optional duplicate banner and the date, salesman,
     * route and customer lines into sb, and returns the same builder. Labels take 12 columns and
     * values up to 68, so these lines end by column 80.
     */
    public final StringBuilder appendHeader(StringBuilder sb) {


        try {

            Calendar calendar = Calendar.getInstance();
            // Day/month/year with 24-hour time, taken from the clock when the header is built.
            final SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
            String formattedDate = sdf.format(calendar.getTime());

            //Company name
            if (!LocationConfig.getLocationName().trim().equals("")) {
                // A non-blank location name switches to the division description and remarks from
                // DbCreditControl; if the name were null, trim would throw and the rest of the
                // header would be skipped after logging.
                int spaces = 1;
                companyName = DbCreditControl.getDivisionDescription();
                // Centers within 82 columns plus one: the pad width is half the spare space plus
                // the text length, e.g. a 22-character name gives (83 - 22) / 2 = 30 and a width
                // of 52.
                int lengthSpc = (82 + spaces - companyName.length()) / 2;
                sb.append(AppUtils.padString(companyName, lengthSpc + companyName.length(), 'L'));
                sb.append(newLine);

                if (DbCreditControl.getDivisionRemarks() != null && !DbCreditControl.getDivisionRemarks().isEmpty()) {
                    // Remarks may use any line-break style, and each resulting line is centered
                    // the same way as the name.
                    String[] remarksArray = DbCreditControl.getDivisionRemarks().split("\r\n|\r|\n");
                    for (String remark : remarksArray) {
                        lengthSpc = (82 + spaces - remark.length()) / 2;
                        sb.append(AppUtils.padString(remark, lengthSpc + remark.length(), 'L'));
                        sb.append(newLine);
                    }
                }
            } else {
                //Company name
                int spaces = 1;
                int lengthSpc = (82 + spaces - companyName.length()) / 2;

                sb.append(AppUtils.padString(companyName, lengthSpc + companyName.length(), 'L'));
                sb.append(newLine);

                // The fixed address lines use hand-picked widths rather than the centering
                // formula.
                String companyLine1 = "PO Box: 1234, PH: 00-5550100, Fax:00-5550101";
                sb.append(AppUtils.padString(companyLine1, 63, 'L'));
                sb.append(newLine);

                companyLine1 = "Reg off : PO Box 10000, PH 00-5550102 Fax :00-5550103/5550104";
                sb.append(AppUtils.padString(companyLine1, 72, 'L'));
                sb.append(newLine);

                companyLine1 = "Sample City";
                sb.append(AppUtils.padString(companyLine1, 47, 'L'));
                sb.append(newLine);
            }

            //title: DRAFT INVOICE or DRAFT ORDER
            int spaces = 1;
            // Same centering, e.g. the 15-character " DRAFT INVOICE " gives (83 - 15) / 2 = 34 and
            // a width of 49.
            int lengthSpc = (82 + spaces - documentTitle.length()) / 2;
            sb.append(AppUtils.padString(documentTitle, lengthSpc + documentTitle.length(), 'L'));
            sb.append(newLine);

            sb.append(newLine);

            // Any positive copy count frames a DUPLICATE COPY notice between two 42-star rules,
            // each indented 21 columns.
            if (PrintTransaction.copyCount > 0) {
                sb.append(AppUtils.replicateSpaces(21));
                sb.append(AppUtils.repeatString("*", 42));
                sb.append(newLine);

                sb.append(AppUtils.padString("DUPLICATE COPY", 48, 'L'));
                sb.append(newLine);

                sb.append(AppUtils.replicateSpaces(21));
                sb.append(AppUtils.repeatString("*", 42));
                sb.append(newLine);

                sb.append(newLine);
            }

            sb.append(AppUtils.padString("DATE      : ", 12, 'R'));
            sb.append(AppUtils.padString("" + formattedDate, 68, 'R'));
            sb.append(newLine);

            sb.append(AppUtils.padString("SALESMAN  : ", 12, 'R'));
            // Code and name share 49 columns, then one space and the phone in 17, so this line
            // ends at column 79.
            sb.append(AppUtils.padString(SalesmanSession.getSalesmanCode() + "," + SalesmanSession.getSalesmanName(), 49, 'R'));
            sb.append(AppUtils.replicateSpaces(1));
            sb.append(AppUtils.padString("Ph: " + AppUtils.nullToEmpty(SalesmanSession.getPhone()), 17, 'R'));
            sb.append(newLine);

            sb.append(AppUtils.padString("ROUTE     : ", 12, 'R'));
            sb.append(AppUtils.padString(RouteConfig.getRouteCode() + "," + RouteConfig.getRouteName(), 68, 'R'));
            sb.append(newLine);

            sb.append(AppUtils.padString("CUSTOMER  : ", 12, 'R'));
            sb.append(AppUtils.padString(CustomerSession.getCustomerCode() + "," + CustomerSession.getCustomerName(), 68, 'R'));
            sb.append(newLine);

            sb.append(AppUtils.repeatString(" ", 12));
            // The three address parts are joined without separators under a 12-space indent that
            // lines them up with the values above.
            sb.append(AppUtils.padString(CustomerSession.getAddress1() + CustomerSession.getAddress2() + CustomerSession.getAddress3(), 68, 'R'));
            sb.append(newLine);

            sb.append(newLine);

        } catch (Exception ex) {
            // A failure drops the remaining header lines but keeps what was already appended.
            FileLogger.logException("generateOrderHeader", ex, OrderReport3.class.getSimpleName());
        }
        return sb;
    }

    /**
     * Returns the item rows, a totals line, signature blocks, a note and a generation stamp as one
     * string. Each row fills 81 columns: serial 3, code 12, description 28, UOM 3, quantity 7,
     * rate 6, discount 6 and net 9, with single spaces between. Quantities are decimals in mode 0
     * and whole numbers otherwise.
     */
    public final String buildItemDetails(ArrayList<OrderModels.OrderLine2> orderLineList) {

        String itemDetails = "";
        try {
            // totalQty restarts at zero on each call; totalQtyNew is the local counterpart for
            // whole-number mode.
            totalQty = 0;
            int totalQtyNew = 0;

            // Sorting with the descending comparator and then reversing leaves ascending sort-key
            // order, e.g. keys 3, 1, 2 become 3, 2, 1 and then 1, 2, 3. The caller's list is
            // reordered in place.
            if(LocationConfig.getSortOrder() == 1) {
                Collections.sort(orderLineList, new ItemOrderComparator());
                Collections.reverse(orderLineList);
            }
            double itemQuantity = 0;
            boolean isThereData = false;
            int itemQuantityNew = 0;
            int count = 0;

            OrderModels.OrderLine2 orderLineObj;
            for (int i = 0; i < orderLineList.size(); i++) {
                orderLineObj = orderLineList.get(i);
                itemCode = orderLineObj.getItemCode();
                itemDescription = orderLineObj.getItemDescription();
                // The int cast truncates, so 2.7 prints as 2 in whole-number mode.
                if(LocationConfig.getQuantityMode()==0)
                    itemQuantity = orderLineObj.getQuantity();
                else
                    itemQuantityNew = (int) orderLineObj.getQuantity();
                uom = orderLineObj.getUom();
                // Free-of-charge lines print zero as their discount.
                if(orderLineObj.getFocFlag()==1)
                {
                    unitPrice=0;
                    discount =0;
                }
                else
                {
                    // For type 2 the stored value becomes a percent of the price, e.g. 1.50 off
                    // 10.00 shows 15. A type that is not an integer string makes parseInt throw,
                    // which ends the table at this row.
                    unitPrice = orderLineObj.getUnitPrice();

                    // Discount type 2 is a percentage of the unit price
                    if (orderLineObj.getDiscountType()!= null && Integer.parseInt(orderLineObj.getDiscountType()) == 2)
                        discount = (orderLineObj.getDiscountValue() / orderLineObj.getUnitPrice())*100;
                    else
                        discount = orderLineObj.getDiscountValue();
                }
                // For expanded lines this stored total is price times quantity.
                lineTotal = orderLineObj.getLineTotal();
                totalAmount=totalAmount+ lineTotal;
                if(LocationConfig.getQuantityMode()==0)
                    totalQty = totalQty + itemQuantity;
                else
                    totalQtyNew = totalQtyNew + itemQuantityNew;

                if (!isThereData)
                    isThereData = true;

                // Serial numbers follow list position after any sorting, starting at 1.
                count = i + 1;
                itemDetails = itemDetails + AppUtils.padString(String.valueOf(count), 3, 'L');
                itemDetails = itemDetails + AppUtils.spaces(1)
                        + AppUtils.padString(itemCode, 12, 'R')
                        + AppUtils.spaces(1)
                        + AppUtils.padString(itemDescription, 28, 'R')
                        + AppUtils.spaces(1);
                itemDetails = itemDetails +
                        AppUtils.padString(uom, 3, 'R') + AppUtils.spaces(1);

                char padChar = 'L';

                int qtyLength;
                String itemQuanityValue;
                if(LocationConfig.getQuantityMode()==0) {

                    // Rounded to AppStartup.getSequenceLength() places, with commas stripped so
                    // parseDouble can read the text back.
                    itemQuanityValue = AppUtils.formatDecimalValue(AppUtils.roundDecimal(itemQuantity, AppStartup.getSequenceLength())).replace(",", "");

                    int wholeQuantity = (int) Math.floor(Double.parseDouble(itemQuanityValue));

                    // Text longer than the 7-column field switches to 'R' padding; otherwise a
                    // whole part of up to four digits is reformatted, and five or more whole
                    // digits keep the first text with 'L' padding.
                    if (itemQuanityValue.length() > 7) {
                        padChar = 'R';
                    } else if (String.valueOf(wholeQuantity).length() <= 4) {

                        itemQuanityValue = AppUtils.formatDecimalValue(Double.parseDouble(itemQuanityValue));
                        padChar = 'L';
                    }
                    qtyLength=7;
                }
                else {
                    itemQuanityValue=String.valueOf(itemQuantityNew);
                    qtyLength=7;
                }
                itemDetails = itemDetails + AppUtils.padString(String.valueOf(itemQuanityValue), qtyLength, padChar);
                // String.valueOf gives Java's own double text, e.g. 12.5 as "12.5", before the
                // width checks decide whether to reformat it.
                String unitPriceInString = String.valueOf(AppUtils.roundDecimal(unitPrice, AppStartup.getSequenceLength()));
                double lineTotalDouble=AppUtils.roundDecimal(lineTotal, AppStartup.getSequenceLength());

                unitPriceInString = unitPriceInString.replace(",", "");
                padChar = 'L';
                int wholePrice = (int) Math.floor(Double.parseDouble(unitPriceInString));

                // Same rule in 6 columns with up to three whole digits: 12.5 has two whole digits
                // and is reformatted, while "1234.5" is six characters with four whole digits and
                // is printed as is.
                if (unitPriceInString.length() > 6) {
                    padChar = 'R';
                } else if (String.valueOf(wholePrice).length() <= 3) {
                    unitPriceInString = AppUtils.formatDecimalValue(AppUtils.roundDecimal(unitPrice, AppStartup.getSequenceLength()));
                    unitPriceInString = unitPriceInString.replace(",", "");
                    padChar = 'L';
                }
                // FOC rows print the word FOC in the 6-column rate field and add nothing to
                // totalNet.
                if(orderLineObj.getFocFlag()==1)
                {
                    itemDetails = itemDetails + AppUtils.spaces(1)
                            + AppUtils.padString("FOC", 6, 'L')
                            + AppUtils.spaces(1);
                }
                else {
                    // The raw per-unit discount value is used, not the percent shown for type 2,
                    // so the sum is a discount amount.
                    if(LocationConfig.getQuantityMode()==0)
                        totalNet = totalNet + (orderLineObj.getDiscountValue() * itemQuantity);
                    else
                        totalNet = totalNet + (orderLineObj.getDiscountValue() * itemQuantityNew);

                    itemDetails = itemDetails + AppUtils.spaces(1)
                            + AppUtils.padString(unitPriceInString, 6, padChar)
                            + AppUtils.spaces(1);

                }
                // The discount follows the same width rule in 6 columns; the percent sign is
                // appended only after this choice, so it is not counted in the length check.
                String discountText = String.valueOf(AppUtils.roundDecimal(discount, AppStartup.getSequenceLength())).replace(",", "");
                int wholeDiscount = (int) Math.floor(AppUtils.roundDecimal(discount, AppStartup.getSequenceLength()));
                char discPadChar = 'L';
                if (discountText.length() > 6) {
                    discPadChar = 'R';
                } else if (String.valueOf(wholeDiscount).length() <= 3) {
                    discountText = AppUtils.formatDecimalValue(AppUtils.roundDecimal(discount, AppStartup.getSequenceLength()));
                    discountText = discountText.replace(",", "");
                    discPadChar = 'L';
                }

                String netValue;
                // FOC rows print a fixed 0.00 net whatever their stored line total.
                if(orderLineObj.getFocFlag()==1) {
                    netValue = "0.00";
                    padChar = 'L';
                }
                else
                {
                    netValue = String.valueOf(AppUtils.roundDecimal(lineTotalDouble, AppStartup.getSequenceLength())).replace(",", "");
                    int length = (int) Math.floor(AppUtils.roundDecimal(lineTotalDouble, AppStartup.getSequenceLength()));

                    padChar = 'L';
                    // The net field is 9 wide and is reformatted when the whole part has at most
                    // six digits.
                    if (netValue.length() > 9) {
                        padChar = 'R';
                    } else if (String.valueOf(length).length() <= 6) {
                        netValue = AppUtils.formatDecimalValue(AppUtils.roundDecimal(lineTotalDouble, AppStartup.getSequenceLength())).replace(",", "");
                        padChar = 'L';
                    }
                }

                if (orderLineObj.getDiscountType() != null && Integer.parseInt(orderLineObj.getDiscountType()) == 2)
                    discountText = discountText + "%";

                itemDetails = itemDetails + AppUtils.padString(discountText, 6, discPadChar) + AppUtils.spaces(1)
                        + AppUtils.padString(netValue, 9, padChar)
                        + newLine;
            }

            // Totals
            itemDetails = itemDetails + AppUtils.repeatString("-", 81) + newLine;
            // Totals use the same rounding and comma stripping as the rows.
            double totalAmountRounded = AppUtils.roundDecimal(totalAmount, AppStartup.getSequenceLength());
            String totalQtyString;
            if(LocationConfig.getQuantityMode()==0)
                totalQtyString = AppUtils.formatDecimalValue(AppUtils.roundDecimal(totalQty, AppStartup.getSequenceLength())).replace(",", "");
            else
                totalQtyString = String.valueOf(totalQtyNew);
            String totalNetString = AppUtils.formatDecimalValue(AppUtils.roundDecimal(totalNet, AppStartup.getSequenceLength())).replace(",", "");
            String totalAmountString = AppUtils.formatDecimalValue(AppUtils.roundDecimal(totalAmountRounded, AppStartup.getSequenceLength())).replace(",", "");
            // Only the wide branch uses this: the three numbers and the gap fill 40 columns, e.g.
            // lengths 5, 4 and 10 leave 21 spaces.
            int totalSpaces = 40 - (totalQtyString.length() + totalNetString.length() + totalAmountString.length());
            // An amount longer than 9 characters no longer fits the Net column, so each total is
            // then printed at its own length; otherwise the widths 7, 6 and 9 match the Qty, Disc
            // and Net columns of the rows.
            if (totalAmountString.length() > 9) {
                itemDetails = itemDetails + AppUtils.repeatString(" ", 25) + AppUtils.padString("Total: ", 5, 'R')
                        + AppUtils.repeatString(" ", totalSpaces)
                        + AppUtils.padString(totalQtyString, totalQtyString.length(), 'L')
                        + AppUtils.repeatString(" ", 8)
                        + AppUtils.padString(totalNetString, totalNetString.length(), 'L')
                        + AppUtils.replicateSpaces(1)
                        + AppUtils.padString(totalAmountString, totalAmountString.length(), 'L')
                        + newLine + newLine;
            } else {
                itemDetails = itemDetails + AppUtils.repeatString(" ", 25) + AppUtils.padString("Total: ", 5, 'R')
                        + AppUtils.repeatString(" ", 20)
                        + AppUtils.padString(totalQtyString, 7, 'L')
                        + AppUtils.repeatString(" ", 8)
                        + AppUtils.padString(totalNetString, 6, 'L')
                        + AppUtils.replicateSpaces(1)
                        + AppUtils.padString(totalAmountString, 9, 'L')
                        + newLine + newLine;
            }
            itemDetails = itemDetails + newLine + newLine + newLine;

            // Signatures and footer
            itemDetails = itemDetails + AppUtils.padString("Salesman Signature", 18, 'R') + AppUtils.replicateSpaces(45)
                    + AppUtils.padString("Customer Signature", 18, 'L') + newLine + newLine + newLine;
            itemDetails = itemDetails + AppUtils.repeatString("_", 18) + AppUtils.replicateSpaces(26)
                    + AppUtils.padString("Receiver's Name", 18, 'L') + AppUtils.replicateSpaces(1)
                    + AppUtils.repeatString("_", 18) + newLine + newLine;
            itemDetails = itemDetails + AppUtils.repeatString(" ", 65) + AppUtils.padString("Customer Seal", 18, 'R') + newLine + newLine;
            // The note comes from a string resource wrapped to 80 columns, which needs the context
            // field set.
            itemDetails = itemDetails + AppUtils.wrapText(context.getString(R.string.Note_IFFCOOrderInvoice), 80) + newLine + newLine;
            // Date and time of printing, taken separately from the header date.
            String printDate = AppUtils.formatCurrentDate("dd/MM/yyyy");
            String printTime = AppUtils.formatCurrentDate("HH:mm aa");
            itemDetails = itemDetails + AppUtils.padString("Computer generated document on", 31, 'R')
                    + AppUtils.padString(printDate, 10, 'R')
                    + AppUtils.padString(" at ", 4, 'R')
                    + AppUtils.padString(printTime, 8, 'R')
                    + newLine + newLine;

        } catch (Exception ex) {
            // On failure the rows built so far are returned, without totals or footer.
            FileLogger.logException("generateItemTrnDetails", ex, OrderReport3.class.getSimpleName());
        }
        return itemDetails;
    }

    /**
     * Writes a rule, the column headings and a second rule, then appends the buildItemDetails
     * output and returns the same builder. Heading widths and gaps match the row widths, so each
     * label sits over its column.
     */
    public final StringBuilder appendItemTable(StringBuilder sb, ArrayList<OrderModels.OrderLine2> itemList) {

        try {

            sb.append(AppUtils.repeatString("-", 81));
            sb.append(this.newLine);


            sb.append(AppUtils.padString("S.#", 3, 'R'));
            sb.append(AppUtils.replicateSpaces(1));

            sb.append(AppUtils.padString("Item Code", 12, 'R'));
            sb.append(AppUtils.replicateSpaces(1));

            sb.append(AppUtils.padString("Item Description", 28, 'R'));
            sb.append(AppUtils.replicateSpaces(1));


            sb.append(AppUtils.padString("UOM", 3, 'R'));
            sb.append(AppUtils.replicateSpaces(1));

            sb.append(AppUtils.padString("Qty", 7, 'L'));
            sb.append(AppUtils.replicateSpaces(1));

            sb.append(AppUtils.padString("Rate", 6, 'L'));
            sb.append(AppUtils.replicateSpaces(1));

            sb.append(AppUtils.padString("Disc", 6, 'L'));
            sb.append(AppUtils.replicateSpaces(1));



            sb.append(AppUtils.padString("Net", 9, 'L'));
            sb.append(this.newLine);

            sb.append(AppUtils.repeatString("-", 81));
            sb.append(this.newLine);

            //step 2.2 append item details.
            sb.append(buildItemDetails(itemList));
        } catch (Exception ex) {
            FileLogger.logException("generateOrderHeader", ex, OrderReport3.class.getSimpleName());
        }

        return sb;
    }

    /***************************************************************************************
     Orders the order lines by descending sort key.
     ***************************************************************************************/
    public class ItemOrderComparator implements Comparator<OrderModels.OrderLine2> {

        /**
         * Compares sort keys as integers with the arguments swapped, giving descending order; a
         * null or non-numeric key makes parseInt throw, which ends buildItemDetails before any row
         * is written.
         */
        @Override
        public int compare(OrderModels.OrderLine2 itemObj1, OrderModels.OrderLine2 itemObj2) {
            return Integer.compare(Integer.parseInt(itemObj2.getSortKey()), Integer.parseInt(itemObj1.getSortKey()));
        }
    }
}
