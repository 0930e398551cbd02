/*
 * Builds an order document as plain text, one CRLF-terminated line at a time, with each field
 * padded to a fixed width so the columns line up. generateReport chooses the labels and then calls
 * appendOrderHeader, appendOrderDetails and appendFooter, in that order, on one StringBuilder. The
 * header step parses the balance due, net-off amount and taxes from the order map into instance
 * fields, and buildItemDetails later reads those fields for its totals block, so the header must
 * run first. Each step catches and logs its own exceptions and returns whatever text it has built
 * so far.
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

public class OrderReportGenerator3 extends BaseReport {

    /**
     * balanceDue, netOffAmount and totalTaxes are overwritten from the order map by
     * appendOrderHeader. netTotal2 starts at zero only when the object is created and then keeps
     * summing line net amounts on every buildItemDetails call made on the same instance.
     */
    public double netTotal2 = 0.00, totalTaxes = 0.00, balanceDue = 0.00;
    public double netOffAmount = 0.00;
    /**
     * Every line of the document ends with this CR LF pair.
     */
    public String newLine5 = "\r\n";
    /**
     * Recreated on each buildItemDetails call and filled with the note of each line that is not
     * flagged free of charge.
     */
    public ArrayList<String> itemCodes;


    /**
     * Like netTotal2, this is initialised only once per instance, so repeated reports on one
     * object keep adding to it.
     */
    public int quantityTotal = 0;


    /**
     * Generates an order report
     *
     * @param context    The context to be used
     * @param orderItems The order item details
     * @param orderInfo  The order header details
     * @return The generated report text
     */
    public String generateReport(Context context, ArrayList<OrderItem> orderItems, Map<String, String> orderInfo) {
        StringBuilder orderReport = null;
        try {
            this.context = context;
            orderReport = new StringBuilder();

            // The labels start at their defaults. Only the salesman phone label depends on the
            // font check below; the net value label gets the same text on both branches.
            DocumentLabels reportFields = new DocumentLabels();
            // The salesman phone label is overridden only when the configured font name equals
            // this exact value.
            if (LocationConfig.getFontName().equals("E:MMRLE01.TTF")) {
                reportFields.setSalesmanTelLabel("Salesman Ph:");
                reportFields.setItemNetValueLabel("Net Value");
            } else {
                reportFields.setItemNetValueLabel("Net Value");
            }

            // The header must run before the details, because it sets balanceDue, netOffAmount and
            // totalTaxes, which the totals block in buildItemDetails reads.
            orderReport = appendOrderHeader(orderReport, orderInfo, orderItems.size(), orderItems, reportFields);
            orderReport = appendOrderDetails(orderReport, orderItems, orderInfo, reportFields);
            orderReport = appendFooter(orderReport, reportFields);

        } catch (Exception ex) {
            // After a failure the exception is logged and the text built up to that point is still
            // returned.
            FileLogger.logException("generateOrderReport", ex, OrderReportGenerator3.class.getSimpleName());
        }
        return orderReport.toString();
    }


    /**
     * Appends order header details
     *
     * @param orderReport   The StringBuilder object to append to
     * @param orderInfo     The order info
     * @param totalItems    The total items in the order
     * @param orderItems    The order items list
     * @param reportFields2 The report labels
     * @return The StringBuilder object with appended report header
     */
    public final StringBuilder appendOrderHeader(StringBuilder orderReport, Map<String, String> orderInfo, int totalItems, ArrayList<OrderItem> orderItems, DocumentLabels reportFields2) {

        try {

            String docPrefix = orderInfo.get("DocumentPrefix");
            int docNumber = AppUtils.convertStringToInteger(orderInfo.get("DocumentNumber"));

            // Double.parseDouble throws on a missing or non-numeric map value. The catch below
            // then ends the header early, and any field not yet assigned keeps its earlier value.
            balanceDue = Double.parseDouble(orderInfo.get("BalanceDueAmount"));
            netOffAmount = Double.parseDouble(orderInfo.get("NetOffAmount"));
            // Two date formats are used: the full timestamp goes on the title line, and the date
            // alone goes beside the order date label.
            String timeNow = AppUtils.formatCurrentDate("dd-MMM-yy hh:mm aa");
            String todaysDate = AppUtils.formatCurrentDate("dd-MMM-yy");
            totalTaxes = Double.parseDouble(orderInfo.get("TotalTaxes"));

            String customerName = CustomerSession.getCustomerName();
            // The price level text comes from a category lookup using the customer id and the
            // fixed argument 3.
            String priceLevel = DbCommon.getCategoryDescription(context, String.valueOf(CustomerSession.getCustomerId()), 3);


            orderReport.append(newLine5);


            orderReport.append(AppUtils.padString(reportFields2.getDeliveryNoteTitle(), 15, 'R') + AppUtils.spaces(2) + AppUtils.padString(timeNow, 18, 'R') + newLine5);

            orderReport.append(AppUtils.padString(LocationConfig.getCompanyName(), 23, 'R') + newLine5);

            orderReport.append(AppUtils.wrapText(LocationConfig.getLocationAddress(), 50) + newLine5);

            orderReport.append(AppUtils.padString(LocationConfig.getCompanyAddress(), 40, 'R') + newLine5);


            orderReport.append(newLine5);

            //Append the order number and date
            orderReport.append(AppUtils.padString(reportFields2.getOrderNoLabel(), 10, 'R') +
                    AppUtils.padString(" ", 1, 'R') +
                    AppUtils.padString(docPrefix + "-" + docNumber, 15, 'R') + AppUtils.spaces(2) +
                    AppUtils.padString(reportFields2.getOrderDateLabel(), 11, 'R') +
                    AppUtils.padString(todaysDate, 10, 'R') + newLine5 + newLine5);
            // The salesman row prints the salesman's phone number under the salesman label.
            orderReport.append(AppUtils.padString(reportFields2.getSalesmanLabel(), 10, 'R') + AppUtils.padString(SalesmanSession.getPhone(), 15, 'R') + newLine5 + newLine5);


            orderReport.append(AppUtils.padString(reportFields2.getCustNoLabel(), 7, 'R') +
                    AppUtils.padString(CustomerSession.getCustomerCode(), 30, 'R') + newLine5 + newLine5);

            orderReport.append(AppUtils.padString(reportFields2.getNameLabel(), 5, 'R') + AppUtils.padString(" ", 1, 'R') + AppUtils.padString(customerName, 40, 'R') + newLine5);

            orderReport.append(newLine5);

            orderReport.append(AppUtils.padString(reportFields2.getPsTypeLabel(), 8, 'R') +
                    AppUtils.padString(" ", 1, 'R') +
                    AppUtils.padString(priceLevel, 40, 'R') + newLine5);
            orderReport.append(newLine5);

            String customerAddLine1 = AppUtils.wrapText(CustomerSession.getAddress1(), 50);
            String customerAddLine2 = AppUtils.wrapText(CustomerSession.getAddress2(), 50);
            String customerAddLine3 = AppUtils.wrapText(CustomerSession.getAddress3(), 50);

            // The address label is padded to 4 and followed by 1 space, 5 columns in all. That
            // matches the 5-space indent used on the continuation address lines and the zip code
            // below.
            orderReport.append(AppUtils.padString(reportFields2.getAddressLabel(), 4, 'R') + AppUtils.padString(" ", 1, 'R'));


            // The first address line is written only when it is non-blank.
            if (customerAddLine1 != null && customerAddLine1.trim().length() > 0) {
                orderReport.append(customerAddLine1 + newLine5);
                orderReport.append(newLine5);
            }


            if (customerAddLine2 != null && customerAddLine2.trim().length() > 0 && customerAddLine1.trim().length() > 0) {
                orderReport.append(AppUtils.padString(" ", 5, 'R') + customerAddLine2 + newLine5);
                orderReport.append(newLine5);


            } else {
                orderReport.append(customerAddLine2 + newLine5);
                orderReport.append(newLine5);


            }


            if (customerAddLine3 != null && customerAddLine3.trim().length() > 0 && customerAddLine1.trim().length() > 0 || customerAddLine2.trim().length() > 0) {
                orderReport.append(AppUtils.padString(" ", 5, 'R') + customerAddLine3 + newLine5);
                orderReport.append(newLine5);
            } else {
                orderReport.append(customerAddLine2 + newLine5);
                orderReport.append(newLine5);
            }


            String customerZipCode = CustomerSession.getZipCode();
            // The zip code line is emitted only for a non-empty code and uses the same 5-column
            // indent as the address lines.
            if (customerZipCode.length() > 0) {
                orderReport.append(AppUtils.padString(" ", 5, 'R') + customerZipCode + newLine5);
            }


            // The last header row shows the customer phone, then the credit label followed by the
            // salesman code text.
            orderReport.append(AppUtils.padString(reportFields2.getTelLabel(), 5, 'R') + AppUtils.padString(CustomerSession.getPhone(), 20, 'R') + AppUtils.spaces(2) + AppUtils.padString(reportFields2.getCreditLabel(), 15, 'R') + AppUtils.padString(SalesmanSession.getSalesmanCodeText(), 10, 'R') + newLine5);

            // This 75-character rule has the same width as the rules in the item table, so the
            // sections line up.
            orderReport.append(AppUtils.repeatString("-", 75) + newLine5);

        } catch (Exception ex) {
            FileLogger.logException("generateOrderHeader", ex, OrderReportGenerator3.class.getSimpleName());
        }

        return orderReport;
    }

    /**
     * Appends order details
     *
     * @param orderReport The StringBuilder object to append to
     * @param orderItems  The order items list
     * @return The StringBuilder object with appended report details
     */
    public final StringBuilder appendOrderDetails(StringBuilder orderReport, ArrayList<OrderItem> orderItems, Map<String, String> orderInfo, DocumentLabels reportFields2) {
        try {
            //Generate order items report
            orderReport.append(buildItemDetails(orderItems, orderInfo.get("CustomerID"), reportFields2));


        } catch (Exception ex) {
            FileLogger.logException("generateOrderDetails", ex, OrderReportGenerator3.class.getSimpleName());
        }

        return orderReport;
    }


    public final String buildItemDetails(ArrayList<OrderItem> orderItems, String customerNo, DocumentLabels reportFields2) {
        String orderItemFormat = null;
        try {
            // Resetting the list here means it holds only the notes from the current call's lines.
            itemCodes = new ArrayList<>();

            String itemCode = "";

            String dnote2;

            orderItemFormat = "";

            // The column headings take two lines: code, description, discount and net value on the
            // first; price, quantity and the currency label on the second. Each item below is
            // printed in the same two-row shape.
            orderItemFormat = AppUtils.padStringByLength(reportFields2.getItemNoLabel(), 15, 'R') + AppUtils.replicateSpaces(2) +
                    AppUtils.padStringByLength(reportFields2.getItemDescriptionLabel(), 25, 'R') + AppUtils.replicateSpaces(2) +
                    AppUtils.padStringByLength(reportFields2.getLineDiscountLabel(), 18, 'R') +
                    AppUtils.spaces(2) +
                    AppUtils.padStringByLength(reportFields2.getItemNetValueLabel(), 24, 'L') + newLine5;


            //NEW Line
            orderItemFormat = orderItemFormat + AppUtils.padStringByLength(reportFields2.getPricePieceLabel(), 21, 'R') +
                    AppUtils.spaces(2) +
                    AppUtils.padStringByLength(reportFields2.getQuantityLabel(), 50, 'R') +
                    AppUtils.spaces(2) +
                    AppUtils.padStringByLength("(Kyats)", 10, 'R') +
                    newLine5;

            orderItemFormat = orderItemFormat + AppUtils.repeatString("-", 75);
            orderItemFormat = orderItemFormat + newLine5;

            for (int i = 0; i < orderItems.size(); i++) {
                OrderItem orderItem = orderItems.get(i);
                itemCode = orderItem.getItemCode();
                orderItem.getUom();
                dnote2 = orderItem.getNote();
                double qnts3 = orderItems.get(i).getQuantity();
                double du2 = orderItems.get(i).getAmount();
                // The discount is per unit, so it is multiplied by the quantity. A discount of 50
                // with quantity 3 gives 150.
                double disrate = orderItems.get(i).getDiscount() * qnts3;
                final double lineNetAmount = orderItems.get(i).getNetAmount();
                String itemName = orderItems.get(i).getItemDescription();

                // Each line adds lineTotal times quantity on top of the TotalTaxes value that the
                // header parsed from the order map.
                totalTaxes += orderItem.getLineTotal() * qnts3;

                netTotal2 += lineNetAmount;

                //Accumulate the total quantity
                quantityTotal = (int) (quantityTotal + qnts3);

                String netAmountText = "";
                // A free-of-charge line shows "Free" and a zero discount and is left out of
                // itemCodes. If its net amount is zero, though, the check further down prints
                // "0.00" instead of "Free".
                if (orderItem.getFoc() == 1) {
                    netAmountText = "Free";
                    disrate = 0;
                } else {
                    //Update item codes array list
                    itemCodes.add(dnote2);
                    netAmountText = AppUtils.formatAmount(lineNetAmount, new Locale(LocationConfig.getLocaleCode()));
                }

                // When the formatted price contains a comma, the price column widens from 24 to
                // 26. The discount width then becomes 19 or 21 instead of 20 or 22, depending on
                // whether there is a discount, which keeps the following columns aligned.
                String priceText = AppUtils.formatAmount(du2, new Locale(LocationConfig.getLocaleCode()));
                int discountPadCount = 20;
                boolean containsGroupSeperator = priceText.contains(",");
                int netAmountPadCount = 24;
                if (containsGroupSeperator) {
                    netAmountPadCount = 26;
                    if (disrate == 0) {
                        discountPadCount = 19;
                    } else {
                        discountPadCount = 21;
                    }
                } else {
                    if (disrate == 0) {
                        discountPadCount = 20;
                    } else {
                        discountPadCount = 22;
                    }
                }

                // The first row of each item holds the code and description. The second row holds
                // price, note, discount and net value.
                orderItemFormat = orderItemFormat + AppUtils.padString(itemCode, 10, 'R') + AppUtils.spaces(2) + AppUtils.padString(itemName, 35, 'R') + newLine5;


                // A zero price prints a literal "0.00" and pads the note to 23 instead of 21.
                if (du2 == 0) {
                    orderItemFormat = orderItemFormat + AppUtils.padStringByLength("0.00", netAmountPadCount, 'R');
                    orderItemFormat = orderItemFormat + AppUtils.padStringByLength(dnote2, 23, 'R');
                } else {
                    orderItemFormat = orderItemFormat + AppUtils.padStringByLength(priceText, netAmountPadCount, 'R');
                    orderItemFormat = orderItemFormat + AppUtils.padStringByLength(dnote2, 21, 'R');
                }

                if (disrate == 0) {
                    orderItemFormat = orderItemFormat + AppUtils.padStringByLength("0.00", discountPadCount, 'R');
                } else {
                    orderItemFormat = orderItemFormat + AppUtils.padStringByLength(AppUtils.formatAmount(disrate, new Locale(LocationConfig.getLocaleCode())), discountPadCount, 'R');
                }

                if (lineNetAmount == 0) {
                    orderItemFormat = orderItemFormat + AppUtils.padString("0.00", 10, 'L') + newLine5 + newLine5;
                } else {
                    orderItemFormat = orderItemFormat + AppUtils.padString(netAmountText, 10, 'L') + newLine5 + newLine5;
                }


            }

            // These widths are adjusted for four-digit-or-larger amounts so the totals stay
            // aligned. If netTotal2 is at least 1000, the quantity column widens from 18 to 20.
            // The net-off indent drops from 39 to 36 and the total amount indent drops from 36 to
            // 33 under the same threshold.
            int linePadCount = 18;


            int netOffAmountIndent = 39;

            int totalAmountPadCount = 36;


            if (netTotal2 >= 1000) { //Thousand
                linePadCount = 20;
            }

            if (netOffAmount >= 1000) {
                netOffAmountIndent = 36;
            }

            if (balanceDue >= 1000) {
                totalAmountPadCount = 33;
            }

            orderItemFormat = orderItemFormat + AppUtils.repeatString("-", 75);


            orderItemFormat = orderItemFormat + newLine5;
            // The quantity total is printed as "0/" followed by the accumulated count, for example
            // "0/7".
            orderItemFormat = orderItemFormat + AppUtils.padStringByLength(reportFields2.getTotalLabel(), 29, 'R') + AppUtils.padStringByLength("0/" + quantityTotal, linePadCount, 'R') + AppUtils.padStringByLength(AppUtils.formatAmount(netTotal2, new Locale(LocationConfig.getLocaleCode())), 35, 'L') + newLine5;

            //Net Discount
            orderItemFormat = orderItemFormat + AppUtils.padString(reportFields2.getDocDiscountLabel(), netOffAmountIndent, 'R');

            // A zero net-off amount prints the literal "0.00" rather than going through
            // formatAmount.
            if (netOffAmount == 0) {
                orderItemFormat = orderItemFormat + AppUtils.padString("0.00", 31, 'L') + newLine5;
            } else {
                orderItemFormat = orderItemFormat + AppUtils.padString(AppUtils.formatAmount(netOffAmount, new Locale(LocationConfig.getLocaleCode())), 31, 'L') + newLine5;
            }

            //Append the second line
            orderItemFormat = orderItemFormat + AppUtils.repeatString("-", 75) + newLine5;

            // The tax is extracted from the tax-inclusive balance as balance × rate / (100 +
            // rate). For a balance of 1150 at 15 percent that gives 1150 × 15 / 115 = 150. The row
            // is printed only when the tax percent is positive.
            if (LocationConfig.getTaxPercent() > 0) {
                double taxRate = LocationConfig.getTaxPercent();
                double divisor = 100 + LocationConfig.getTaxPercent();
                double taxExclu = balanceDue * (taxRate / divisor);
                orderItemFormat = orderItemFormat + AppUtils.padString("Tax Amount", 28, 'R') + AppUtils.padString(AppUtils.formatAmount(taxExclu, new Locale(LocationConfig.getLocaleCode())), 38, 'L') + newLine5;
            }


            //Append balance due amount
            orderItemFormat = orderItemFormat + AppUtils.padString("Total Amount(Tax Inc)", totalAmountPadCount, 'R') + AppUtils.padString(AppUtils.formatAmount(balanceDue, new Locale(LocationConfig.getLocaleCode())), 33, 'L') + newLine5;
            // Three blank lines separate the totals from the signature block that appendFooter
            // adds.
            orderItemFormat = orderItemFormat + newLine5 + newLine5 + newLine5;
        } catch (Exception ex) {
            // After a failure the text built so far is returned. The totals and itemCodes keep
            // whatever was accumulated before the exception.
            FileLogger.logException("generateItemTrnDetails", ex, OrderReportGenerator3.class.getSimpleName());
        }

        return orderItemFormat;
    }

    /**
     * Appends order footers
     *
     * @param orderReport The StringBuilder object to append to
     * @return The StringBuilder object with appended report footers
     */
    public final StringBuilder appendFooter(StringBuilder orderReport, DocumentLabels reportFields2) {
        try {
            //Append the signature line
            String signatureLine = AppUtils.repeatString("_", 12) +
                    AppUtils.replicateSpaces(3) +
                    AppUtils.repeatString("_", 12) +
                    AppUtils.replicateSpaces(3) +
                    AppUtils.repeatString("_", 12) + newLine5;

            orderReport.append(signatureLine);

            // These labels are padded so that each one sits roughly under its own signature blank.
            orderReport.append(AppUtils.padString(reportFields2.getDeliveryLabel(), 20, 'R') + AppUtils.replicateSpaces(3) +
                    AppUtils.padString(reportFields2.getCustomerLabel(), 19, 'R') + AppUtils.replicateSpaces(2) +
                    AppUtils.padString(reportFields2.getSalesmanHeaderLabel(), 20, 'R') + newLine5);

            // Four trailing blank lines end the document.
            orderReport.append(newLine5 + newLine5 + newLine5 + newLine5);

        } catch (Exception ex) {
            FileLogger.logException("generateFootersDetails", ex, OrderReportGenerator3.class.getSimpleName());
        }

        return orderReport;
    }


}
