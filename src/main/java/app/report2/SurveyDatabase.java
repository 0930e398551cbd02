/*
 * Builds a plain-text order or invoice printout, 46 characters wide, with CRLF between rows.
 * generateOrderReport writes a title line, then calls appendHeader, appendOrderDetails (which
 * wraps buildItemDetails) and appendFooter, in that order, on one StringBuilder. appendHeader
 * parses the balance due and the discount from the header map into instance fields, and the item
 * section prints both later. totalAmount collects item line amounts across calls. Each step logs
 * and swallows its own exceptions, so a failure leaves partial text in place and nothing is thrown
 * to the caller.
 */
package app.report2;

import android.content.Context;

import app.data.AppStartup;
import app.data.CustomerSession;
import app.data.LocationConfig;
import app.data.SalesmanSession;
import app.util.AppUtils;
import app.util.FileLogger;
import app.util.Flags;
import app.util.NumberWords;
import app.report2.OrderReport8.OrderItem;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;

/** Order / invoice print report output. */
public class SurveyDatabase extends BaseReport {
    /**
     * totalAmount is filled by buildItemDetails from item lines. balanceDue and discountTotal are
     * parsed by appendHeader from header map strings.
     */
    public double totalAmount, balanceDue, discountTotal;
    public String lineSeparator;

    {
        totalAmount = balanceDue = discountTotal = 0.00D;
        lineSeparator = "\r\n";
    }

    /**
     * Returns the item table: a rule, a heading row, two rows per item, the totals and the amount
     * in words. Column widths 9, 4, 4, 8, 8 and 8 plus five single spaces add up to 46, the same
     * width as the underscore rules.
     */
    private String buildItemDetails(ArrayList<OrderItem> orderItemsList, String customerId) {

        String itemDetails = null;

        // itemDetails is set to "" before anything can throw. A failure part way through returns the text
        // built so far, not null.
        try {
            itemDetails = "";
            itemDetails += AppUtils.repeatString("_", 46) + lineSeparator;
            itemDetails += AppUtils.padString("ITEM CODE", 9, 'R') + AppUtils.spaces(1) + AppUtils.padString("UOM", 4, 'R') + AppUtils.spaces(1) + AppUtils.padString("QTY", 4, 'R') + AppUtils.spaces(1) + AppUtils.padString("RATE", 8, 'R') + AppUtils.spaces(1) + AppUtils.padString("DISC", 8, 'R') + AppUtils.spaces(1) + AppUtils.padString("AMOUNT", 8, 'R') + lineSeparator;
            itemDetails += AppUtils.repeatString("_", 46);
            itemDetails += lineSeparator;
            for (int i = 0; i < orderItemsList.size(); i++) {
                OrderItem orderItemObj = orderItemsList.get(i);
                String itemCode = orderItemObj.getItemCode();
                String uom = orderItemObj.getUom();
                double qty = orderItemObj.getQuantity();
                double price = orderItemObj.getAmount();
                // Discount is per unit times quantity. For example, discount 0.50 with qty 4 gives
                // 2.00, and at price 10.00 the line amount is 4 * 10.00 - 2.00 = 38.00.
                double totalDisCalculation = (orderItemObj.getDiscount() * qty);
                double totalCalculation = (qty * price) - totalDisCalculation;
                String itemDescription = orderItemObj.getItemDescription();
                // totalAmount is a running sum on this instance. It starts at 0.00 and is added
                // to on every call.
                totalAmount = totalAmount + totalCalculation;

                // Quantity is printed through an int cast, so 2.5 shows as 2 even though the line
                // amount above used 2.5. Money columns use AppStartup.getSequenceLength() decimal
                // places.
                itemDetails += AppUtils.padString(itemCode, 9, 'R') + AppUtils.spaces(1) + AppUtils.padString(uom, 4, 'R') + AppUtils.spaces(1) + AppUtils.padString(String.valueOf((int) qty), 4, 'R') + AppUtils.spaces(1) + AppUtils.padString(String.valueOf(AppUtils.formatDecimalPlaces(AppStartup.getSequenceLength(), price)), 8, 'R') + AppUtils.spaces(1) + AppUtils.padString(String.valueOf(AppUtils.formatDecimalPlaces(AppStartup.getSequenceLength(), totalDisCalculation)), 8, 'R') + AppUtils.spaces(1) + AppUtils.padString(String.valueOf(AppUtils.formatDecimalPlaces(AppStartup.getSequenceLength(), totalCalculation)), 8, 'R') + lineSeparator;

                // The description gets a full 46-wide row of its own under each code row.
                itemDetails += AppUtils.padString(itemDescription, 46, 'R') + lineSeparator;
            }
            itemDetails += AppUtils.repeatString("_", 46);
            itemDetails += lineSeparator;

            // The net value comes from the header's BalanceDueAmount, not from the item lines. It
            // is split into whole dirhams and a fraction for the amount in words, e.g. 125.75
            // gives dirhams = 125 and fils = 75.
            double netInvoiTemp = balanceDue;
            // Rounds to the configured decimal places before the split, so the fraction below
            // matches the printed value.
            netInvoiTemp = AppUtils.getRoundedValue(netInvoiTemp, AppStartup.getSequenceLength());
            double NiTemp = Math.floor(netInvoiTemp);
            // The fraction is rounded again because subtracting the floor of a double can leave
            // tiny binary errors such as 0.7499999.
            double NiFilsTemp = AppUtils.roundDecimal(netInvoiTemp - Math.floor(netInvoiTemp), AppStartup.getSequenceLength());

            int dirhams = (int) NiTemp;
            // round instead of truncating so binary fractions like 0.29 * 100 give 29
            int fils = (int) Math.round(NiFilsTemp * 100);
            // For 125.75 this gives the words for 125, then " Dirhams and ", then the words for
            // 75, then " Fils Only".
            String NiComb = NumberWords.toWords(dirhams) + (" Dirhams and ") + NumberWords.toWords(fils) + " Fils Only";

            // Label padded to 30, currency to 7, one space and an 8-wide value give 30 + 7 + 1 + 8
            // = 46. TOTAL is the item line sum, while NET below comes from the header, so NET need
            // not equal TOTAL minus DISC.
            itemDetails += AppUtils.padString("TOTAL: ", 30, 'R') + AppUtils.padString("AED", 7, 'L') + AppUtils.spaces(1) + AppUtils.padString(String.valueOf(AppUtils.formatDecimalPlaces(AppStartup.getSequenceLength(), totalAmount)), 8, 'R') + lineSeparator;

            itemDetails += AppUtils.padString("DISC: ", 30, 'R') + AppUtils.padString("AED", 7, 'L') + AppUtils.spaces(1) + AppUtils.padString(String.valueOf(AppUtils.formatDecimalPlaces(AppStartup.getSequenceLength(), discountTotal)), 8, 'R') + lineSeparator;
            // The net value goes through String.valueOf(double) and not formatDecimalPlaces, so
            // 125.5 prints as "125.5" and not with fixed places.
            itemDetails += AppUtils.padString("NET INVOICE VALUE: ", 30, 'R') + AppUtils.padString("AED", 7, 'L') + AppUtils.spaces(1) + AppUtils.padString(String.valueOf(netInvoiTemp), 8, 'R') + lineSeparator;

            itemDetails += AppUtils.padString("Amount in Words: ", 17, 'R') + lineSeparator;
            // The words line can exceed one row, so it is wrapped at the 46-character print width.
            itemDetails += AppUtils.wrapText(NiComb, 46) + lineSeparator;
            itemDetails += AppUtils.repeatString("_", 46) + lineSeparator;

        } catch (Exception e) {
            FileLogger.logException("generateItemTrnDetails", e, SurveyDatabase.class.getSimpleName());
        }
        return itemDetails;
    }

    /**
     * Reads CustomerID from the header map and appends the item table. A failure here is logged
     * and the builder is returned with whatever it already held.
     */
    private StringBuilder appendOrderDetails(StringBuilder sb, ArrayList<OrderItem> orderItemsList, Map<String, String> orderHeaderMap) {

        try {
            String customerId = orderHeaderMap.get("CustomerID");

            sb.append(buildItemDetails(orderItemsList, customerId));

        } catch (Exception e) {

            FileLogger.logException("generateOrderDetails", e, SurveyDatabase.class.getSimpleName());
        }
        return sb;
    }

    /**
     * The title reads ORDER when orderType equals Flags.defaultLevel and INVOICE for any other
     * value. The context is kept on the inherited field.
     */
    @Override
    public String generateOrderReport(Context context, ArrayList<OrderItem> orderItemsList, Map<String, String> orderHeaderMap, int orderType) {

        this.context = context;
        StringBuilder sb = null;

        try {
            sb = new StringBuilder();
            String documentType = orderType == Flags.defaultLevel ? "ORDER" : "INVOICE";
            sb = sb.append(lineSeparator);
            // The title line is preceded by 18 spaces, which places it near the middle of the
            // 46-column page.
            sb = sb.append(AppUtils.padString(" ", 18, 'R'));
            sb = sb.append(documentType);
            sb = sb.append(AppUtils.padString(" ", 20, 'R'));
            sb = sb.append(lineSeparator);

            // appendHeader must run before appendOrderDetails, because it sets balanceDue and
            // discountTotal, and the item section prints both.
            sb = appendHeader(sb, orderHeaderMap, orderItemsList.size(), orderItemsList);
            sb = appendOrderDetails(sb, orderItemsList, orderHeaderMap);
            // The footer is appended last, after all item and total rows.
            sb = appendFooter(sb);

        } catch (Exception e) {
            FileLogger.logException("generateOrderReport", e, SurveyDatabase.class.getSimpleName());
        }
        return sb == null ? null : sb.toString();
    }

    /**
     * Appends the signature block: two labelled columns, then five rows with a bar at column 23
     * that give space to sign. These are followed by Remarks, two fixed terms and a closing line.
     */
    public final StringBuilder appendFooter(StringBuilder sb) {

        try {
            sb.append(lineSeparator);
            sb.append(AppUtils.padString("CUSTOMER SIGNATURE", 22, 'R')).append(AppUtils.spaces(1)).append(AppUtils.padString("SALESMAN SIGNATURE", 27, 'R'));
            sb.append(lineSeparator).append(AppUtils.repeatString("_", 46));
            sb.append(lineSeparator).append(AppUtils.padString(" ", 22, 'R')).append(AppUtils.padString("|", 23, 'R'));
            sb.append(lineSeparator).append(AppUtils.padString(" ", 22, 'R')).append(AppUtils.padString("|", 23, 'R'));
            sb.append(lineSeparator).append(AppUtils.padString(" ", 22, 'R')).append(AppUtils.padString("|", 23, 'R'));
            sb.append(lineSeparator).append(AppUtils.padString(" ", 22, 'R')).append(AppUtils.padString("|", 23, 'R'));
            sb.append(lineSeparator).append(AppUtils.padString(" ", 22, 'R')).append(AppUtils.padString("|", 23, 'R'));
            sb.append(lineSeparator).append(AppUtils.repeatString("_", 46));
            sb.append(lineSeparator).append(AppUtils.padString("Remarks", 7, 'R'));

            sb.append(lineSeparator).append(lineSeparator).append(AppUtils.repeatString("_", 46));
            sb.append(lineSeparator).append(AppUtils.padString("1.Received complete qty in good condition.", 46, 'R'));
            sb.append(lineSeparator).append(AppUtils.padString("2.Official receipt is mandatory for payments.", 46, 'R'));
            sb.append(lineSeparator).append(lineSeparator).append(AppUtils.padString("Thank You", 28, 'L'));
            sb.append(lineSeparator).append(lineSeparator).append(lineSeparator).append(lineSeparator);
        } catch (Exception e) {
            FileLogger.logException("generateFootersDetails", e, SurveyDatabase.class.getSimpleName());
        }
        return sb;
    }

    /**
     * Also sets balanceDue and discountTotal, which buildItemDetails needs later. If either key is
     * missing or not numeric, Double.parseDouble throws. The catch then stops the header early,
     * and the fields keep their previous values.
     */
    public final StringBuilder appendHeader(StringBuilder sb, Map<String, String> orderHeaderMap, int noOfItems, ArrayList<OrderItem> orderItemsList) {

        try {
            String prefix = orderHeaderMap.get("DocumentPrefix");
            int docNumber = AppUtils.convertStringToInteger(orderHeaderMap.get("DocumentNumber"));
            balanceDue = Double.parseDouble(orderHeaderMap.get("BalanceDueAmount"));
            discountTotal = Double.parseDouble(orderHeaderMap.get("NetOffAmount"));
            // The printed date is the current time in the device's default locale format, not a
            // date from the header map.
            String tranDate = DateFormat.getDateTimeInstance().format(new Date());

            // Customer details come from CustomerSession and not from the header map, so the
            // session must hold the matching customer when this runs.
            String customerCode = CustomerSession.getCustomerCode();
            String customerName = CustomerSession.getCustomerName();
            String customerNumber = CustomerSession.getPhone();

            // The document number appears as prefix, dash and the integer parsed from
            // DocumentNumber.
            sb.append(lineSeparator).append(AppUtils.padString("Invoice Number: ", 16, 'R')).append(AppUtils.padString(prefix + "-" + docNumber, 30, 'R'));
            sb.append(lineSeparator).append(AppUtils.padString("Invoice Date: ", 14, 'R')).append(AppUtils.padString(tranDate, 32, 'R'));
            sb.append(lineSeparator).append(lineSeparator).append(AppUtils.padString("SHIP TO: ", 40, 'R'));
            sb.append(lineSeparator).append(AppUtils.padString(customerName, 40, 'R'));
            sb.append(lineSeparator).append(AppUtils.padString("Code: " + customerCode, 40, 'R'));
            sb.append(lineSeparator).append(AppUtils.padString(CustomerSession.getAddress1(), 40, 'R'));
            sb.append(lineSeparator).append(AppUtils.padString(CustomerSession.getCity(), 40, 'R'));
            sb.append(lineSeparator).append(AppUtils.padString("Tel: " + customerNumber, 40, 'R'));

            sb.append(lineSeparator).append(lineSeparator).append(AppUtils.padString("SHIP FROM: ", 40, 'R'));
            // The ship-from block reads the company and location details from LocationConfig.
            sb.append(lineSeparator).append(AppUtils.padString(LocationConfig.getCompanyName(), 40, 'R'));
            sb.append(lineSeparator).append(AppUtils.padString(LocationConfig.getLocationAddress(), 40, 'R'));
            sb.append(lineSeparator).append(AppUtils.padString(LocationConfig.getZip(), 40, 'R'));
            sb.append(lineSeparator).append(AppUtils.padString(LocationConfig.getAddress2(), 40, 'R'));
            sb.append(lineSeparator).append(AppUtils.padString(LocationConfig.getAddress3(), 40, 'R'));
            sb.append(lineSeparator).append(AppUtils.padString(LocationConfig.getCountry(), 40, 'R'));
            sb.append(lineSeparator).append(AppUtils.padString("Tel: " + LocationConfig.getPhone(), 40, 'R'));

            // A null salesman phone becomes "", so the Tel line never prints the text "null".
            String salesmanNumber = (null != SalesmanSession.getPhone()) ? SalesmanSession.getPhone() : "";

            sb.append(lineSeparator).append(lineSeparator).append(AppUtils.padString("SALESMAN: ", 40, 'R'));
            sb.append(lineSeparator).append(AppUtils.padString("Name: " + SalesmanSession.getSalesmanName(), 40, 'R'));
            sb.append(lineSeparator).append(AppUtils.padString("Tel: " + salesmanNumber, 40, 'R'));
            sb.append(lineSeparator).append(lineSeparator);

        } catch (Exception e) {
            FileLogger.logException("generateOrderHeader", e, SurveyDatabase.class.getSimpleName());
        }
        return sb;
    }

}
