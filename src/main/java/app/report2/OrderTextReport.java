/*
 * Builds a delivery-note style plain-text order printout with 48-character separators. Amounts are
 * formatted for the locale in LocationConfig. generateReport creates a DocumentLabels set, then
 * appends the header, the item details and the footer. The header must run before the details,
 * because appendOrderHeader parses balanceAmount, netOffAmount and tax from the order-info map,
 * and buildItemDetails prints or adds to those fields. Each step catches and logs its own
 * exceptions, so a failure leaves partial text and the next step still runs.
 */
package app.report2;

import android.content.Context;

import app.data.CustomerSession;
import app.data.DbCommon;
import app.data.LocationConfig;
import app.data.SalesmanSession;
import app.util.AppUtils;
import app.util.FileLogger;
import app.report2.OrderReport8.OrderItem;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;

public class OrderTextReport extends BaseReport{

    /**
     * Summed by buildItemDetails and printed in the totals row. Only a new instance starts it at
     * zero.
     */
    public double total = 0.0;
    /**
     * Set from TotalTaxes in the header, then increased by each item's line tax in
     * buildItemDetails.
     */
    public double tax;
    /**
     * Parsed in appendOrderHeader and printed as the tax-inclusive total. The tax amount is also
     * derived from it.
     */
    public double balanceAmount=0.0;
    /**
     * Parsed in appendOrderHeader and printed as the document discount, with "0.00" when zero.
     */
    public double netOffAmount=0.0;
    public String newLine2 = "\r\n";

    /**
     * An int, so each compound += truncates: itemCount 2 plus quantity 1.5 becomes 3. Like total,
     * it is not reset between reports.
     */
    public int itemCount = 0;
    /**
     * Collects each non-free item's note text. It is recreated empty on each buildItemDetails
     * call.
     */
    public ArrayList<String> itemNoList;

   /**
    * Appends three 12-character underlines separated by 3 spaces. Beneath them go the delivery,
    * customer and salesman labels, each padded to 15, followed by two blank lines.
    */
   public final StringBuilder appendFooterDetails(StringBuilder sb, DocumentLabels labels){
        try {
            sb.append(AppUtils.repeatString("_",12) +AppUtils.replicateSpaces(3) +
                      AppUtils.repeatString("_",12)+AppUtils.replicateSpaces(3)+
                      AppUtils.repeatString("_",12)+newLine2);

            sb.append(AppUtils.padString(labels.getDeliveryLabel(),15, 'R') +AppUtils.replicateSpaces(1)+
                    AppUtils.padString(labels.getCustomerLabel(), 15, 'R') +AppUtils.replicateSpaces(2)+
                    AppUtils.padString(labels.getSalesmanHeaderLabel(), 15, 'R')+newLine2);

               sb.append(newLine2 + newLine2 );

        } catch (Exception ex) {
            FileLogger.logException("generateFootersDetails", ex,
                    OrderTextReport.class.getSimpleName());
        }
        return sb;
    }

   /**
    * Returns the item table text: two column-heading rows, two rows per item, then the totals,
    * discount, tax and tax-inclusive rows.
    */
   public final String buildItemDetails(ArrayList<OrderItem> orderItems, String customerID, DocumentLabels labels){
        String buffer ="";

        try {
            // Recreated here, so the list only reflects the items of the latest call.
            itemNoList = new ArrayList<>();

            int itemNoWidth = 13;//Item NO Length
            int descriptionWidth = 25;//Item Description Width
            int priceWidth = 17;//Price per piece Width

           // Two heading rows describe the two-row item layout: code and description on the first,
           // then price, note and discount amounts on the second.
           buffer += AppUtils.padStringByLength(labels.getItemNoLabel(), itemNoWidth, 'R') + AppUtils.replicateSpaces(2) +
                      AppUtils.padStringByLength(labels.getItemDescriptionLabel(), descriptionWidth, 'R') + AppUtils.replicateSpaces(2) +
                      AppUtils.padStringByLength(labels.getLineDiscountLabel(), 15, 'R') + AppUtils.spaces(2) +
                              AppUtils.padStringByLength(labels.getItemNetValueLabel(), 15, 'L') + newLine2;

           buffer += AppUtils.padStringByLength(labels.getPricePieceLabel(), priceWidth, 'R') + AppUtils.spaces(1) +
                     AppUtils.padStringByLength(labels.getQuantityLabel(), 12,'R') + AppUtils.spaces(18) +
                     AppUtils.padStringByLength("(Kyats)", 8, 'R') + newLine2;

           buffer += AppUtils.repeatString("-",48);
           buffer += newLine2;

            int indx = 0;

            OrderItem orderItem;

            while ((indx<orderItems.size())){

                orderItem = orderItems.get(indx);
                String itemId = orderItem.getItemCode();
                orderItem.getUom();
                String specialOfferId = orderItem.getNote(); //get note text

                double quantity =  orderItem.getQuantity();
                double indexPrice = orderItem.getAmount();
                // Per-unit discount times quantity. For free items it is reset to zero below.
                double totalDiscount = orderItem.getDiscount() * quantity;
                double totalValue = orderItem.getNetAmount();
                String itemDesc = orderItem.getItemDescription();

                // Line tax is getLineTotal times quantity. It only feeds the tax field and is not
                // printed.
                double taxValue = orderItem.getLineTotal() * quantity;
                tax += taxValue;
                total += totalValue;
                itemCount+=quantity;

                String description;

                // Free items show "Free" as their net value and are left out of itemNoList.
                // Non-free items show their formatted net amount.
                if (orderItem.getFoc() ==1) {
                    description = "Free";
                    totalDiscount = 0.0;
                }else{
                     itemNoList.add(specialOfferId);
                    description = AppUtils.formatAmount(totalValue,new Locale(LocationConfig.getLanguageCode()));
                }

                String sellSubAmt = AppUtils.formatAmount(indexPrice, new Locale(LocationConfig.getLanguageCode()));
                int descCount,subAmtCount;

                // Column widths depend on whether the formatted price holds a comma. For example,
                // "1,500" gives 23/12 with no discount and 23/13 with one, while "150" gives 21/13
                // or 21/14.
                if (sellSubAmt.contains(",")){
                    descCount = 23;
                    if (totalDiscount == 0.0){
                        subAmtCount = 12;
                    }else {
                        subAmtCount = 13;
                    }
                }else {
                       if (totalDiscount !=0.0) {
                           descCount = 21;
                           subAmtCount = 14;
                       }else {
                           descCount = 21;
                           subAmtCount = 13;
                       }
                }

                // The first item row is the item code padded to 10, then the description padded to
                // 35.
                buffer += (AppUtils.padString(itemId,10,'R')) + (AppUtils.spaces(2)) +
                        (AppUtils.padString(itemDesc,35,'R')) + newLine2;

                // A zero price prints "0.00" with the note padded to 17. Otherwise the note gets
                // 15.
                if(indexPrice == 0.0){
                    buffer += AppUtils.padStringByLength("0.00", descCount, 'R');
                    buffer += (AppUtils.padStringByLength(specialOfferId,17,'R'));
                }else {
                    buffer += (AppUtils.padStringByLength(sellSubAmt, descCount,'R'));
                    buffer += (AppUtils.padStringByLength(specialOfferId,15,'R'));
                }

                // A zero discount prints "0.00" instead of a formatted amount.
                if (totalDiscount == 0.0) {
                    buffer += (AppUtils.padStringByLength("0.00", subAmtCount, 'R'));
                }else {
                    buffer += (AppUtils.padStringByLength(AppUtils.formatAmount(totalDiscount,
                              new Locale(LocationConfig.getLanguageCode())),subAmtCount, 'R'));
                }

                // A zero net amount always prints "0.00", even for a free item. Only a nonzero net
                // lets "Free" or the amount show.
                if (totalValue == 0.0){
                   buffer += (AppUtils.padString("0.00", 10, 'L')) + newLine2;
                }else{
                    buffer += (AppUtils.padString(description, 10, 'L')) + newLine2;
                }
                indx++;
           }

           buffer += AppUtils.repeatString("-",48);
           buffer += newLine2;

           // The quantity cell is the text "0/" followed by the truncated itemCount, e.g. "0/5".
           buffer += AppUtils.padStringByLength(labels.getTotalLabel(), 20, 'R') +
                     AppUtils.padStringByLength("0/"+itemCount, 17, 'R') +
                     AppUtils.padStringByLength(AppUtils.formatAmount(total,
                               new Locale(LocationConfig.getLanguageCode())),29, 'L') + newLine2;

           buffer += (AppUtils.padString(labels.getDocDiscountLabel(), 24, 'R'));

            // The document discount shows "0.00" when netOffAmount is zero, and the formatted
            // amount otherwise.
            if (netOffAmount == 0.0){
               buffer += (AppUtils.padString("0.00", 24, 'L'))+ newLine2;
           }else{
               buffer += (AppUtils.padString(AppUtils.formatAmount(netOffAmount,
                         new Locale(LocationConfig.getLanguageCode())), 24, 'L'))+newLine2;
           }
           buffer += AppUtils.repeatString("-",48);
           buffer += newLine2;

            // The tax row is only printed when the configured rate is positive.
            if (LocationConfig.getTaxRate() > 0){
               double price =  LocationConfig.getTaxRate();
                // tax part contained in the tax-inclusive balance
               double decUnitCost = price / (100 + LocationConfig.getTaxRate());

               // For example, with rate 5 and balance 105: 105 × 5 / 105 = 5.
               double taxAmount = balanceAmount * decUnitCost;

               buffer+=AppUtils.padString("Tax Amount", 21, 'R')
                       +AppUtils.padString(AppUtils.formatAmount(taxAmount,
                       new Locale(LocationConfig.getLanguageCode())), 27, 'L') + newLine2;

           }

           // The tax-inclusive total is the parsed BalanceDueAmount, not the summed item total.
           buffer+=AppUtils.padString("Total Amount(Tax Inc)", 21, 'R')
                   +AppUtils.padString(AppUtils.formatAmount(balanceAmount,
                   new Locale(LocationConfig.getLanguageCode())), 27, 'L') + newLine2;

           buffer += newLine2+newLine2;
           buffer += newLine2;
        } catch (Exception e) {
           FileLogger.logException("generateItemTrnDetails", e,
                   OrderTextReport.class.getSimpleName());
        }
        return buffer;
    }

    /**
     * Wraps buildItemDetails and appends its text. The CustomerID value is passed along.
     */
    public final StringBuilder appendOrderDetails(StringBuilder sb, ArrayList<OrderItem> orderItems,
                                             Map<String, String> orderInfo, DocumentLabels labels){
        try {
            sb.append(buildItemDetails(orderItems, orderInfo.get("CustomerID"), labels));
        } catch (Exception ex) {
            FileLogger.logException("generateOrderDetails", ex,
                    OrderTextReport.class.getSimpleName());

        }
        return sb;
    }

    /**
     * Appends the title and date, the location block, the order and salesman lines, the customer
     * details, the address block and the phone numbers.
     */
    public final StringBuilder appendOrderHeader(StringBuilder sb, Map<String, String> orderInfo,
                                            int totalLines, ArrayList<OrderItem> orderItems, DocumentLabels labels){
        try {
            String prefix = orderInfo.get("DocumentPrefix");
            int number = AppUtils.convertStringToInteger(orderInfo.get("DocumentNumber"));

            // A missing or non-numeric value makes parseDouble throw. The rest of the header is
            // then skipped and the fields keep their earlier values.
            balanceAmount = Double.parseDouble(orderInfo.get("BalanceDueAmount"));
            netOffAmount = Double.parseDouble(orderInfo.get("NetOffAmount"));
            String orderDate = AppUtils.formatCurrentDate("dd-MMM-yy hh:mm aa");
            // Two formats of the current time: the first with the clock time for the title line,
            // the second date-only for the order date.
            String OrderDate = AppUtils.formatCurrentDate("dd-MMM-yy");
            tax = Double.parseDouble(orderInfo.get("TotalTaxes"));
            String customerName = CustomerSession.getCustomerName();
            // Uses this.context, so generateReport must assign it before the header runs.
            String psType = DbCommon.getCategoryDescription(context, String.valueOf(CustomerSession.getParameter118()), 3);
            
            sb.append(newLine2);//append one new line

            sb.append(AppUtils.padString(labels.getDeliveryNoteTitle(), 15, 'R') +
                      AppUtils.spaces(2) +
                      AppUtils.padString(orderDate, 18, 'R') + newLine2);

            sb.append(AppUtils.padString(LocationConfig.getLocationName(), 23, 'R') + newLine2);

            // Location and customer addresses are wrapped at 50 characters.
            sb.append(AppUtils.wrapText(LocationConfig.getLocationAddress(), 50) + newLine2);
            sb.append(AppUtils.padString(LocationConfig.getLocationContact(), 40, 'R') +newLine2);
            sb.append(AppUtils.padString(labels.getOrderNoLabel(), 10, 'R') +
                      AppUtils.padString(" ", 1, 'R') +
                      AppUtils.padString(prefix + "-" + number, 15, 'R') +
                      AppUtils.spaces(2) +
                      AppUtils.padString(labels.getOrderDateLabel(), 11, 'R') +
                      AppUtils.padString(OrderDate, 10, 'R') + newLine2);

            sb.append(AppUtils.padString(labels.getSalesmanLabel(), 10, 'R') +
                      AppUtils.padString(SalesmanSession.getSalesmanName(), 15, 'R') + newLine2);

            sb.append(AppUtils.padString(labels.getCustNoLabel(), 7, 'R')+
                      AppUtils.padString(CustomerSession.getCustomerCode(), 30, 'R') + newLine2);

            sb.append(AppUtils.padString(labels.getNameLabel(), 5, 'R') +
                      AppUtils.padString(" ", 1, 'R') +
                      AppUtils.padString(customerName, 40, 'R') + newLine2);

            sb.append(AppUtils.padString(labels.getPsTypeLabel(), 8, 'R') +
                      AppUtils.padString(" ", 1, 'R') +
                      AppUtils.padString(psType, 35, 'R') + newLine2);

            String address1 = AppUtils.wrapText(CustomerSession.getAddress1(), 50);
            String address2 = AppUtils.wrapText(CustomerSession.getAddress2(), 50);
            String address3 = AppUtils.wrapText(CustomerSession.getAddress3(), 50);

            // The label is not followed by a line break, so the first non-empty address continues
            // on the label's line.
            sb.append(AppUtils.padString(labels.getAddressLabel(), 4, 'R') +
                      AppUtils.padString(" ", 1, 'R'));

            //address1
            if (address1!=null && address1.trim().length() >0){
                sb.append(address1 + newLine2);
            }

            //Address2
            if (address2!=null &&address2.trim().length() >0 && address1.trim().length() >0){
                // address2 is indented only when address1 was printed. Otherwise it is appended
                // unindented, possibly on the label line, and an empty address2 still yields an
                // empty line.
                sb.append(AppUtils.padString(" ", 5, 'R') + address2 + newLine2);
            }else {
                sb.append(address2 + newLine2);
            }

            //Address3
            if ((address3!=null && address3.trim().length() >0 && address1.trim().length() >0) ||
                (address2.trim().length()>0)){
                // address3 is indented when address1 and address3 both have text, or when address2
                // has text. For example, a blank address1 with "B" and "C" prints "B" on the label
                // line and "C" indented below it.
                sb.append(AppUtils.padString(" ", 5, 'R') + address3 + newLine2);
            }else {
                sb.append(address3 + newLine2);
            }

            //Zipcode
            String zipCode = CustomerSession.getZipCode();
            if (zipCode.length() > 0){
                // The zip code gets its own indented line only when it is non-empty.
                sb.append(AppUtils.padString(" ", 5, 'R') + zipCode + newLine2);
            }

            // Customer and salesman phone numbers share one row: 5 + 15 + 2 + 15 + 10 characters.
            sb.append(AppUtils.padString(labels.getTelLabel(), 5, 'R') +
                      AppUtils.padString(CustomerSession.getPhone(), 15, 'R') +
                      AppUtils.spaces(2) +
                      AppUtils.padString(labels.getSalesmanTelLabel(), 15, 'R') +
                      AppUtils.padString(SalesmanSession.getPhone(), 10, 'R') + newLine2);

            //append the lines
            sb.append(AppUtils.repeatString("-",48) + newLine2);

        } catch (Exception ex) {
            FileLogger.logException("generateOrderHeader", ex,
                    OrderTextReport.class.getSimpleName());

        }
        return sb;
    }

    /**
     * Entry point. It returns the whole order text.
     */
    public String generateReport(Context context, ArrayList<OrderItem> orderItems,
                                 Map<String, String> orderInfo){
        StringBuilder sb = null;
        try {

            this.context = context;

            sb = new StringBuilder();
            DocumentLabels labels = new DocumentLabels();
            // Both branches set the net value label. Only this exact font name also sets the
            // salesman phone label.
            if (LocationConfig.getPrinterFont().equals("E:MMRLE01.TTF")){
                labels.setSalesmanTelLabel("Salesman Ph:");
                labels.setItemNetValueLabel("Net Value");
            }else {
                labels.setItemNetValueLabel("Net Value");
            }
            // The order matters: the header fills balanceAmount, netOffAmount and tax before
            // buildItemDetails prints them.
            sb = appendOrderHeader(sb, orderInfo, orderItems.size(), orderItems, labels);
            sb = appendOrderDetails(sb, orderItems, orderInfo, labels);
            sb = appendFooterDetails(sb, labels);

        } catch (Exception ex) {
            FileLogger.logException("generateOrderReport", ex,
                    OrderTextReport.class.getSimpleName());
        }
        return sb.toString();
    }
}
