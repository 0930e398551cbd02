/*
 * Renders a Thai-language delivery document as fixed-width text with CRLF line ends, built from an
 * order map and its item lines. generateOrderReport switches the app locale to the location's
 * locale code when it differs, builds the header and then the item and signature sections into one
 * StringBuilder, and restores the saved language in a finally block. The header stores the order
 * totals, and zeroed base amounts, in instance fields that generateItemDetails reads for its
 * summary, so the header must run first. Per-line values and running sums also stay in fields,
 * which makes each instance stateful between calls.
 */
package app.report2;

import android.content.Context;

import java.util.ArrayList;
import java.util.Map;

import app.data.AppStartup;
import app.data.CustomerSession;
import app.data.DbCommon;
import app.data.LocationConfig;
import app.data.RouteConfig;
import app.util.AppSettings;
import app.util.AppUtils;
import app.util.FileLogger;
import app.util.ThaiBahtWords;
import app.report2.OrderReport8.OrderItem;

public class OrderReport4 extends BaseReport {

    /**
     * Set by generateOrderReport and reused by the header's division lookup and the baht-to-words
     * conversion, so those need generateOrderReport to have run first.
     */
    public Context context3 = null;
    public String newline = "\r\n";

    @Override
    public String generateOrderReport(Context appContext, ArrayList<OrderItem> itemList, Map<String, String> orderInfo) {

        StringBuilder printContent = null;
        // The current language is saved before any switch, so the finally block can restore it
        // even when rendering fails.
        String locale = AppSettings.language;
        try {
            context3 = appContext;

            // The locale is switched only when the saved language differs, ignoring case, from the
            // location's locale code; the restore in finally runs either way.
            if(!locale.equalsIgnoreCase(LocationConfig.getLocaleCode())) {
                AppUtils.applyLocale(context3, LocationConfig.getLocaleCode());
            }

            printContent = new StringBuilder();
            // The header runs first because it loads totalTaxes, balanceDue, netOffAmount and the
            // base fields that the item summary reads.
            printContent = generateOrderHeader(printContent, orderInfo);
            printContent = generateOrderDetails(printContent, itemList, orderInfo);

        } catch (Exception e) {
            // This also catches the IllegalStateException the header throws when totals cannot be
            // parsed. printContent is then still the empty builder created above, so an empty
            // string is returned.
            FileLogger.logException("generateOrderReport", e, OrderReport4.class.getSimpleName());
        } finally {
            AppUtils.applyLocale(context3, locale);
        }

        return printContent.toString();
    }


    /**
     * Per-line and running values written by generateItemDetails and generateOrderHeader; they
     * keep their values on the instance between calls.
     */
    public int lineType;
    public String itemCode3, itemName;
    public double quantity3, listPrice, netPrice, lineAmount, totalQuantity3, runningTotal, saleSubtotal, returnSubtotal;
    public double unitPrice, saleTotal, returnTotal;
    public double totalTaxes, balanceDue, returnVariance, saleVariance;
    public double saleBase, returnBase, netOffAmount;


    /**
     * Builds two text lines per item and, after the last item, the summary block and the amount in
     * words. An empty list returns an empty string, because the summary is only written inside the
     * loop.
     */
    public final String generateItemDetails(ArrayList<OrderItem> itemList) {

        String printContent = null;
        try {
            totalQuantity3 = 0.0;

            runningTotal = 0.00;

            printContent = "";

            int itemCount = 0;

            for(int i = 0; i < itemList.size(); i++) {

                OrderItem item = itemList.get(i);
                lineType = item.getItemType();
                itemCode3 = item.getItemCode();
                itemName = item.getItemDescription();
                // Quantity is rounded to three decimals for display and for the quantity total,
                // while the discount below uses the unrounded quantity.
                quantity3 = AppUtils.roundDecimal(item.getQuantity(), 3);
                String uomId = item.getUom();

                // A # in the note prints as /, e.g. "A#B" becomes "A/B".
                String reason = item.getNote().replace("#", "/");

                // Lines whose getFoc() is 1 zero both the list price and the per-unit discount, so
                // their discount amount and first price column print as zero.
                if(item.getFoc() == 1)
                {
                    listPrice = 0.0;
                    netPrice = 0.0;
                }
                else
                {
                    listPrice = item.getAmount();
                    // netPrice holds getDiscount() rounded to two decimals and is used below as a
                    // per-unit discount.
                    netPrice = AppUtils.roundDecimal(item.getDiscount(), 2);
                }

                // Example: a per-unit discount of 1.50 on quantity 4 gives 6.00.
                double discountAmount = AppUtils.roundDecimal((netPrice * item.getQuantity()), 2);
                unitPrice = item.getUnitCost();
                lineAmount = item.getNetAmount();

                totalQuantity3 += quantity3;
                runningTotal += lineAmount;

                // 1 = sale
                if (lineType == 1) {
                    // Each subtotal takes the running total after the latest line of its type, and
                    // that total includes every earlier line of any type. Example: a sale of 100
                    // then a return of 30 leave saleSubtotal 100 and returnSubtotal 130.
                    saleSubtotal = runningTotal;
                    saleTotal += (unitPrice * quantity3);
                }

                // 2 and 3 = replacement / return
                if ((lineType == 2) | (lineType == 3)) {
                    returnSubtotal = runningTotal;
                    returnTotal += (quantity3 * unitPrice);
                }

                if (itemCount == 0) {
                    itemCount = 1;
                }

                printContent += AppUtils.padString(itemCode3, 12, 'R') + AppUtils.spaces(2) +
                        AppUtils.padString(itemName, 32, 'R') + newline;

                // The first column is the list price minus the per-unit discount, truncated rather
                // than rounded to two decimals, e.g. 10.00 minus 1.50 gives 8.5.
                printContent += AppUtils.padString(AppUtils.truncateDecimals((listPrice - netPrice), 2), 17, 'R');

                // Lines whose getFoc() is 1 show a fixed Thai label, 25 wide, in place of the
                // 26-wide discount amount.
                if(item.getFoc() == 1)
                {
                    printContent += AppUtils.spaces(2) + AppUtils.padString(reason, 18, 'R') +
                            AppUtils.spaces(2)+ AppUtils.padString("แถมฟรี", 25, 'R');
                }
                else
                {
                    printContent += AppUtils.spaces(2) + AppUtils.padString(reason, 18, 'R') +
                            AppUtils.spaces(2)+ AppUtils.padString(String.valueOf(AppUtils.roundDecimal(discountAmount, AppStartup.getSequenceLength())), 26, 'R');
                }


                // Rounded to the number of places AppStartup.getSequenceLength returns, the same
                // precision used below for taxes and balance due.
                printContent+= AppUtils.spaces(2) + AppUtils.padString(String.valueOf(AppUtils.roundDecimal(lineAmount, AppStartup.getSequenceLength())), 14, 'L') + newline;

                // The summary is tied to the last index, so a non-empty list writes it exactly
                // once.
                if(i == itemList.size()-1){

                    printContent +=AppUtils.replicateSpaces("-", 82) + newline;

                    // The quantity total is cast to int, which drops the fraction: 2.5 plus 1.25
                    // prints 3.
                    printContent += AppUtils.padString("มูลค่า", 16, 'R') +
                            AppUtils.padString(String.valueOf((int) totalQuantity3), 7, 'L') +
                            AppUtils.replicateSpaces(" ", 38) +
                            AppUtils.padString(String.valueOf(AppUtils.roundDecimal(runningTotal, 2 )), 21, 'L') +
                            newline;

                    // netOffAmount, totalTaxes and balanceDue come from the header's fields, not
                    // from the items.
                    printContent += AppUtils.padString("ส่วนลดตามปริมาณ", 36, 'R') +
                            AppUtils.replicateSpaces(" ", 18) +
                            AppUtils.padString(String.valueOf(AppUtils.roundDecimal(netOffAmount, 2 )), 20, 'L') +
                            newline;

                    printContent += AppUtils.padString("ภาษีมูลค่าเพิ่ม", 26, 'R') +
                            AppUtils.replicateSpaces(" ", 35) +
                            AppUtils.padString(String.valueOf(AppUtils.roundDecimal(totalTaxes, AppStartup.getSequenceLength())), 20, 'L') +
                            newline;

                    printContent += AppUtils.padString("ทั้งหมด(รวมภาษีมูลค่าเพิ่มแล้ว)", 50, 'R') +
                            AppUtils.padString(String.valueOf(AppUtils.roundDecimal(balanceDue, AppStartup.getSequenceLength())), 20, 'L') +
                            newline;


                    printContent += AppUtils.replicateSpaces("-", 82) + newline;

                    // Converts the rounded balance due to words using the context saved by
                    // generateOrderReport.
                    ThaiBahtWords tbw = new ThaiBahtWords(context3);
                    printContent+= tbw.bahtToWords(AppUtils.roundDecimal(balanceDue, AppStartup.getSequenceLength()), false);
                }

            }

            saleVariance = AppUtils.roundDecimal((returnSubtotal - returnBase), 2);
            returnVariance = AppUtils.roundDecimal((saleSubtotal - saleBase), 2);

        } catch (Exception e) {
            // Logged under generateItemTrnDetails; the text built up to the failing item is
            // returned and appended by the caller.
            FileLogger.logException("generateItemTrnDetails", e, OrderReport4.class.getSimpleName());
        }

        return printContent;
    }



    /**
     * Appends the item section, then a payment-method checkbox line, two signature rules with
     * their labels, and blank padding lines.
     */
    private StringBuilder generateOrderDetails(StringBuilder printContent, ArrayList<OrderItem> itemList, Map<String, String> orderInfo) {

        try {

            String itemDetails = generateItemDetails(itemList);

            printContent.append(itemDetails);

            double nettOff = AppUtils.roundDecimal(AppUtils.convertStringToDouble(orderInfo.get("NetOffAmount")), 2);

            double balanceAmount = AppUtils.convertStringToDouble(orderInfo.get("BalanceDueAmount"));

            // Gives net-off the sign of the balance due, e.g. NetOffAmount 10 with
            // BalanceDueAmount -50 becomes -10.
            if (balanceAmount < 0) {
                nettOff = nettOff * (-1); //Convert to Negative
            }

            double grossAmount = AppUtils.roundDecimal(AppUtils.convertStringToDouble(orderInfo.get("BalanceDueAmount")) + nettOff, 2);


            double totalDiscount = AppUtils.roundDecimal(grossAmount - nettOff, 2);

            printContent.append(newline + newline);

            // Three checkbox options on one line, each pair separated by 17 spaces.
            printContent.append("[ ] เงินสด"+ AppUtils.spaces(17)+ "[ ] เงินเชื่อ"+
                    AppUtils.spaces(17)+"[ ] บัตรเครดิต"+newline + newline + newline);

            // Two 25-character signature rules with a 4-space gap, placed above the two labels on
            // the next line.
            printContent.append(AppUtils.replicateSpaces("_",25) + AppUtils.replicateSpaces(" ",4) + AppUtils.replicateSpaces("_",25) + this.newline + this.newline);

            printContent.append(AppUtils.padString("ผู้รับสินค้า",46, 'R')+ AppUtils.padString("พนักงานขาย/ผู้รับเงิน",23, 'R')+ this.newline + this.newline);

            printContent.append(AppUtils.replicateSpaces(" ", 82) + newline + newline + newline +newline);


        } catch (Exception e) {
            // Logged under generateOrderDetails; whatever was appended before the failure is
            // returned.
            FileLogger.logException("generateOrderDetails", e, OrderReport4.class.getSimpleName());
        }

        return printContent;
    }




    /**
     * Double.parseDouble throws on a missing or non-numeric total. That failure is logged and
     * rethrown, so no header is appended and the details are not printed with earlier totals.
     */
    public final StringBuilder generateOrderHeader(StringBuilder printContent, Map<String, String> orderInfo) {

        // Becomes true once all three totals parse; the catch uses it to choose between rethrowing
        // and returning the partial header.
        boolean totalsLoaded = false;
        try {

            String customerCode = CustomerSession.getCustomerCode();
            String customerName = CustomerSession.getCustomerName();

            // These fields feed the summary block that generateItemDetails writes after the last
            // item.
            totalTaxes = Double.parseDouble(orderInfo.get("TotalTaxes"));
            balanceDue = Double.parseDouble(orderInfo.get("BalanceDueAmount"));
            netOffAmount = Double.parseDouble(orderInfo.get("NetOffAmount"));
            totalsLoaded = true;
            String documentPrefix = orderInfo.get("DocumentPrefix");
            int documentNumber = AppUtils.convertStringToInteger(orderInfo.get("DocumentNumber"));
            // Both base amounts restart at zero for each order, so the variances computed after
            // the items use zero bases.
            saleBase = returnBase = 0.00;
            String trnDateTime = AppUtils.formatCurrentDate("dd-MMM-yy h:mm:ss a");
            String trnDate = AppUtils.formatCurrentDate("dd-MMM-yy");
            // The division lookup uses context3, which generateOrderReport sets before calling
            // here.
            String dispatchLocation = DbCommon.getDivisionDescription(context3, AppUtils.convertStringToInteger(orderInfo.get("DivisionID")));

            int paymentType = AppUtils.convertStringToInteger(orderInfo.get("PaymentType"));
            String deliveryDate = orderInfo.get("OrderDeliveryDate");
            String deliveryRoute = orderInfo.get("OrderDeliveryRoute");
            String dsdNumber = orderInfo.get("DSDNumber");

            printContent.append(AppUtils.padString("ใบส่งสินค้า",43, 'R')+ AppUtils.padString(trnDateTime, 30, 'L') + newline);

            printContent.append(AppUtils.padString(LocationConfig.getCompanyName(),50, 'R') + newline);

            String address1 = LocationConfig.getCompanyAddressLine1();
            String address2 = LocationConfig.getLocationAddress();
            String phone    = LocationConfig.getCompanyPhone();
            String vatNo    = LocationConfig.getCompanyTaxNumber();

            // Company and customer address lines are skipped when empty, so the header's height
            // depends on the data.
            if(!address1.equals("")){
                printContent.append(AppUtils.padString(address1,50, 'R') + newline);
            }

            if(!address2.equals("")){
                printContent.append(AppUtils.padString(address2,50, 'R') + newline);
            }

            if(!phone.equals("")){
                printContent.append(AppUtils.padString(phone,50, 'R') + newline);
            }

            if(!vatNo.equals("")){
                printContent.append(AppUtils.padString(vatNo,50, 'R') + newline);
            }


            printContent.append(newline);

            // The document number prints as CI, the prefix and the number run together, e.g.
            // prefix A and number 42 give CIA42; the date follows in a 12-wide column.
            printContent.append(AppUtils.padString("เลขที่ใบสั่ง",16, 'R')+AppUtils.padString("CI" + documentPrefix + documentNumber,36, 'R'));
            printContent.append(AppUtils.padString(trnDate, 12, 'L') +newline);
            printContent.append(AppUtils.padString("สายวิ่ง",10, 'R')+ AppUtils.padString(RouteConfig.getRouteName(),22, 'R') +newline);

            printContent.append(AppUtils.padString("รหัสร้านค้า",15, 'R') + AppUtils.padString(customerCode,15, 'R') + AppUtils.padString(customerName, 22, 'R') + newline);

            String custAddr1 = CustomerSession.getAddress1();
            String custAddr2 = CustomerSession.getAddress2();
            String custAddr3 = CustomerSession.getAddress3();
            String custPhone = CustomerSession.getPhone();

            if(!custAddr1.equals("")){
                printContent.append(AppUtils.padString(custAddr1,55, 'R') + newline);
            }

            if(!custAddr2.equals("")){
                printContent.append(AppUtils.padString(custAddr2,55, 'R') + newline);
            }

            if(!custAddr3.equals("")){
                printContent.append(AppUtils.padString(custAddr3,55, 'R') + newline);
            }

            if(!custPhone.equals("")){
                // The phone has no line break of its own; the break after this block ends that
                // line, or adds a blank line when no phone is printed.
                printContent.append(AppUtils.padString(CustomerSession.getPhone(),55, 'R'));
            }

            printContent.append(newline);


            printContent.append(AppUtils.replicateSpaces("-", 82) + newline);
            printContent.append(AppUtils.padString("รหัสสินค้า", 12, 'R') + AppUtils.spaces(2) + AppUtils.padString("รายละเอียด", 38, 'R') + newline);

            printContent.append(AppUtils.padString("ราคาต่อชิ้น", 14, 'R') + AppUtils.spaces(2) + AppUtils.padString("ปริมาณ", 14, 'R') + AppUtils.spaces(2)
            + AppUtils.padString("ส่วนลดรวม", 13, 'R') + AppUtils.spaces(2) + AppUtils.padString("จำนวนเงิน", 20, 'L') + newline);

            printContent.append(AppUtils.replicateSpaces("-", 82) + newline);

        } catch (Exception e) {
            FileLogger.logException("generateOrderHeader", e, OrderReport4.class.getSimpleName());
            // A failure after the totals have loaded is only logged, and the header written so far
            // is returned.
            if (!totalsLoaded) {
                throw new IllegalStateException(e);
            }
        }

        return printContent;
    }

}
