/*
 * Builds a plain-text order document from a list of order items, a header map, and values read
 * from the location, salesman and customer session holders; lines are joined by CRLF and ruled at
 * 76 characters wide. generateOrderReport fills a label set, then runs the header, item-table and
 * footer steps in that order on one StringBuilder. The header step must run before the item step,
 * because it parses BalanceDueAmount and NetOffAmount into fields that the item step adjusts and
 * prints. Each step catches and logs its own exceptions, so a failing step leaves the text built
 * so far and the later steps still run.
 */
package app.report2;

import android.content.Context;

import app.data.AppStartup;
import app.data.CustomerSession;
import app.data.DbCommon;
import app.data.LocationConfig;
import app.data.SalesmanSession;
import app.data.TaxCalculator;
import app.report2.OrderReport8.OrderItem;
import app.util.AppUtils;
import app.util.FileLogger;

import java.util.ArrayList;
import java.util.Map;

/**
 * The fields carry values between the steps of one report: generateOrderReport and the header step
 * write them, and buildItemDetails reads them.
 */
public class OrderReportGenerator extends BaseReport {
    /**
     * Stored so that buildItemDetails can check for type 2, which adds the exchange-rate line
     * after the net sales value.
     */
    public int reportType;
    /**
     * The line break used for every line of the output.
     */
    public String newLine4 = "\r\n";
    /**
     * Rebuilt on each buildItemDetails call with the stock quantity strings of non-free items
     * only; calculateStockTotalQty sums it for the totals row.
     */
    public ArrayList<String> itemCodes;
    /**
     * Starts at 0 and is only ever added to, so it sums the net value of every item line this
     * instance has processed, free items included.
     */
    public double totalAmount4 = 0;
    /**
     * Parsed from the header map's BalanceDueAmount; printed as the net sales value and, for
     * report type 2, multiplied by the exchange rate.
     */
    public double balanceDue = 0;
    /**
     * Parsed from NetOffAmount in the header step; buildItemDetails raises it by the header tax
     * when tax-inclusive pricing is on, then prints it as the document discount.
     */
    public double netOffAmount = 0;

    @Override
    public String generateOrderReport(Context context, ArrayList<OrderItem> orderItems, Map<String, String> headerDetails, int reportType) {
        StringBuilder sb = null;
        try {
            super.context = context;
            sb = new StringBuilder();
            DocumentLabels documentLabels = new DocumentLabels();
            String sCountryCode = LocationConfig.getCountryCode();
            // This is a substring test, so any code containing KHM matches; if getCountryCode
            // returns null, the exception is caught and the still-empty builder's text is
            // returned.
            if (sCountryCode.contains("KHM")) {
                documentLabels.setDeliveryNoteTitle("\u1794\u17d0\u178e\u17d2\u178e\u1794\u17d2\u179a\u1782\u179b\u17cb\u1791\u17c6\u1793\u17b7\u1789");
                documentLabels.setOrderDateLabel("\u1790\u17d2\u1784\u17c3\u1780\u1798\u17d2\u1798\u1784\u17cb");
                documentLabels.setSalesmanLabel("\u17a2\u17d2\u1793\u1780\u179b\u1780\u17cb");
                documentLabels.setCustNoLabel("ID\u17a2\u178f\u17b7\u1790\u17b7\u1787\u1793");
                documentLabels.setSalesmanTelLabel("\u1791\u17bc\u179a\u179f\u17d0\u1796\u17d2\u1791\u17a2\u17d2\u1793\u1780\u179b\u1780\u17cb");
                documentLabels.setItemNoLabel("\u179b\u17c1\u1781\u1780\u17bc\u178a");
                documentLabels.setItemDescriptionLabel("\u1788\u17d2\u1798\u17c4\u17c7\u1791\u17c6\u1793\u17b7\u1789");
                documentLabels.setCsPriceLabel("\u178f\u17c6\u179b\u17c3/\u1780\u17c1\u179f");
                documentLabels.setQuantityLabel("\u1785\u17c6\u1793\u17bd\u1793(Cs/Pcs)");
                documentLabels.setLineDiscountLabel("\u1794\u1789\u17d2\u1785\u17bb\u17c7\u178f\u17c6\u179b\u17c3");
                documentLabels.setItemNetValueLabel("\u178f\u17c6\u179b\u17c3\u179f\u179a\u17bb\u1794");
                documentLabels.setTotalLabel("\u179f\u179a\u17bb\u1794");
                documentLabels.setDocDiscountLabel("\u1794\u1789\u17d2\u1785\u17bb\u17c7\u178f\u17c6\u179b\u17c3\u1785\u17bb\u1784\u1780\u17d2\u179a\u17c4\u1799");
                documentLabels.setNetSalesValueLabel("\u1791\u17b9\u1780\u179b\u17bb\u1799\u178f\u17d2\u179a\u17bc\u179c\u1794\u1784\u17cb");
                documentLabels.setDeliveryLabel("\u17a2\u17d2\u1793\u1780\u1794\u1789\u17d2\u1787\u17bc\u1793\u1791\u17c6\u1793\u17b7\u1789");
                documentLabels.setCustomerLabel("\u17a2\u178f\u17b7\u1790\u17b7\u1787\u1793");
                documentLabels.setSalesmanHeaderLabel("\u17a2\u17d2\u1793\u1780\u179b\u1780\u17cb");
            }
            // Has to be assigned before appendOrderDetails runs, because the item table reads it.
            this.reportType = reportType;
            sb = appendOrderHeader(sb, headerDetails, orderItems.size(), orderItems, documentLabels);
            sb = appendOrderDetails(sb, orderItems, headerDetails, documentLabels);
            sb = appendFooter(sb, documentLabels);
        } catch (Exception ex) {
            FileLogger.logException("generateOrderReport", ex, OrderReportGenerator.class.getSimpleName());
        }
        return sb != null ? sb.toString() : null;
    }

    /**
     * Sums quantity strings made of slash-separated integer parts, slot by slot, with the parts
     * aligned from the right. For example, ["2/3", "5"] gives maxLength 2, and "5" becomes
     * ["0","5"]; slot 0 sums 2+0=2 and slot 1 sums 3+5=8, giving "2/8". An empty list leaves
     * maxLength 0 and returns "".
     */
    public final String calculateStockTotalQty(ArrayList<String> stockQty) {
        String TotalStockQty = "";
        try {
            int maxLength = 0;
            ArrayList<String[]> maxList = new ArrayList<>();

            // First pass: only finds the largest number of parts, which sets the width of every
            // padded row.
            for (int j = 0; j < stockQty.size(); j++) {
                String[] stock = stockQty.get(j).split("/");
                if (stock.length > maxLength) {
                    maxLength = stock.length;
                }
            }
            // Left-pad each quantity with "0" slots so all have the same number of parts
            for (int j = 0; j < stockQty.size(); j++) {
                String[] stock = stockQty.get(j).split("/");
                String[] s = new String[maxLength];
                int s_index = 0;
                if (stock.length < maxLength) {
                    for (int k = 0; k < maxLength - stock.length; k++) {
                        s[s_index++] = "0";
                    }
                }
                for (String strStock : stock) {
                    s[s_index++] = strStock;
                }
                maxList.add(s);
            }

            // Each slot is summed down all the rows. The first slot starts the result and every
            // later slot is joined with a leading "/", so the result has as many parts as the
            // longest input.
            for (int j = 0; j < maxLength; j++) {
                int totalPerSlot = 0;
                for (int k = 0; k < maxList.size(); k++) {
                    totalPerSlot += AppUtils.convertStringToInteger(maxList.get(k)[j]);
                }
                if (j == 0) {
                    TotalStockQty = String.valueOf(totalPerSlot);
                } else {
                    TotalStockQty += "/" + totalPerSlot;
                }
            }
        } catch (Exception ex) {
            FileLogger.logException("calculateStockTotalQty", ex, OrderReportGenerator.class.getSimpleName());
        }
        return TotalStockQty;
    }


    /**
     * Draws three underscore signature lines of widths 10, 15 and 10, separated by 7 spaces each.
     * The salesman, delivery and customer labels are padded underneath them, and five blank lines
     * end the document.
     */
    public final StringBuilder appendFooter(StringBuilder sb, DocumentLabels documentLabels) {
        try {
            sb.append(AppUtils.repeatString("_", 10));
            sb.append(AppUtils.replicateSpaces(7));
            sb.append(AppUtils.repeatString("_", 15));
            sb.append(AppUtils.replicateSpaces(7));
            sb.append(AppUtils.repeatString("_", 10));
            sb.append(newLine4);
            sb.append(AppUtils.padString(documentLabels.getSalesmanHeaderLabel(), 10, 'R'));
            sb.append(AppUtils.replicateSpaces(13));
            sb.append(AppUtils.padString(documentLabels.getDeliveryLabel(), 18, 'R'));
            sb.append(AppUtils.replicateSpaces(11));
            sb.append(AppUtils.padString(documentLabels.getCustomerLabel(), 12, 'R'));
            sb.append(newLine4);

            sb.append(newLine4);
            sb.append(newLine4);
            sb.append(newLine4);
            sb.append(newLine4);
            sb.append(newLine4);
        } catch (Exception ex) {
            FileLogger.logException("generateFootersDetails", ex, OrderReportGenerator.class.getSimpleName());
        }
        return sb;
    }

    /**
     * Builds the item table text: two heading lines and a rule, then a two-line block per item,
     * then rows for the totals, document discount and net sales value, and an exchange-rate row
     * for report type 2. It returns null if an exception occurs before the text is first assigned,
     * and otherwise the text built up to any failure.
     */
    public final String buildItemDetails(ArrayList<OrderItem> items, String customerId, DocumentLabels documentLabels) {
        String itemDetails = null;
        try {
            itemCodes = new ArrayList<String>();
            TaxCalculator taxCalculator = new TaxCalculator(context);
            // The header tax is a percentage looked up for the session's customer, not for the
            // customerId argument.
            double headerTax = taxCalculator.getHeaderTax(CustomerSession.getCustomerId());
            // Amounts are shown including the header tax when this setting is on
            if (LocationConfig.getTaxInclusive() == 1) {
                // For example, a net-off amount of 100 with a header tax of 10 becomes 100 +
                // 100*10/100 = 110. The field itself is overwritten, so the printed discount
                // includes the tax.
                netOffAmount = netOffAmount + ((netOffAmount * headerTax) / 100);
            }
            itemDetails = "";
            itemDetails = AppUtils.padString(documentLabels.getItemNoLabel(), 13, 'R')  + AppUtils.replicateSpaces(2) + AppUtils.padString(documentLabels.getItemDescriptionLabel(), 30, 'R') + newLine4 + newLine4;
            itemDetails += AppUtils.padString(documentLabels.getCsPriceLabel(), 12, 'R') + AppUtils.spaces(2) + AppUtils.padString(documentLabels.getQuantityLabel(), 15, 'R') + AppUtils.spaces(2) + AppUtils.padString(documentLabels.getLineDiscountLabel(), 12, 'R') + AppUtils.spaces(1) + AppUtils.padString(documentLabels.getItemNetValueLabel(), 14, 'L') + newLine4;
            itemDetails += AppUtils.repeatString("-", 76);
            itemDetails += newLine4;
            for (int i = 0; i < items.size(); i++) {
                OrderItem item = items.get(i);
                String sItemCode = item.getItemCode();
                String sStockQty = item.getStockQty();
                // The line discount and gross value are quantity times per-unit figures, while the
                // net value comes precomputed from the item.
                double totalLineDiscount = item.getQuantity() * item.getDiscount();
                double totalMRP = item.getQuantity() * item.getUnitCost();
                double totalNetVal = item.getNetAmount();
                // The same percentage increase is applied to all three figures, so they stay
                // consistent with the tax-inclusive net-off amount.
                if (LocationConfig.getTaxInclusive() == 1) {
                    totalMRP = totalMRP + ((totalMRP * headerTax) / 100);
                    totalNetVal = totalNetVal + ((totalNetVal * headerTax) / 100);
                    totalLineDiscount = totalLineDiscount + ((totalLineDiscount * headerTax) / 100);
                }
                String itemDesc = item.getItemDescription();
                // Added before the free-of-charge check, so a free item's net value still counts
                // toward the printed total.
                totalAmount4 = totalAmount4 + totalNetVal;
                String sNetVal;
                // A free item prints "Free" in place of its net value and is kept out of
                // itemCodes, so its quantity is left out of the total quantity row.
                if (item.getFoc() == 1) {
                    sNetVal = "Free";
                } else {
                    itemCodes.add(sStockQty);
                    sNetVal = AppUtils.formatMoneyWithCents(AppUtils.getRoundedValue(totalNetVal, AppStartup.getSequenceLength()), false);
                }
                // A description with more than 20 uppercase letters wraps at 30 characters; any
                // other description wraps at 40.
                int countUpperCase = AppUtils.countUpperCase(itemDesc);
                int length = 30;
                if (countUpperCase > 20) {
                    length = 30;
                } else {
                    length = 40;
                }
                itemDesc = AppUtils.wrapText(itemDesc, length);
                // First line of the item block: the code padded to 10, then the wrapped
                // description.
                itemDetails += AppUtils.padString(sItemCode, 10, 'R') + AppUtils.spaces(1) + itemDesc + newLine4;
                // Second line of the item block: the gross value, stock quantity, discount and net
                // value in padded columns of widths 26, 26, 23 and 18, each amount rounded to the
                // app's sequence length. A blank line follows.
                itemDetails += AppUtils.padStringByLength(AppUtils.formatMoneyWithCents(AppUtils.getRoundedValue(totalMRP, AppStartup.getSequenceLength()), false), 26, 'R') + AppUtils.padStringByLength(sStockQty, 26, 'R') + AppUtils.padStringByLength(AppUtils.formatMoneyWithCents(AppUtils.getRoundedValue(totalLineDiscount, AppStartup.getSequenceLength()), false), 23, 'R') + AppUtils.padStringByLength(sNetVal, 18, 'L') + newLine4 + newLine4;
            }
            itemDetails += AppUtils.repeatString("-", 76);
            itemDetails += newLine4;
            // Totals row: the label, the slot-wise sum of the non-free quantities, and the running
            // total totalAmount4.
            itemDetails += AppUtils.padStringByLength(documentLabels.getTotalLabel(), 25, 'R') + AppUtils.padStringByLength(calculateStockTotalQty(itemCodes), 20, 'R') + AppUtils.padStringByLength(AppUtils.formatMoneyWithCents(AppUtils.getRoundedValue(totalAmount4, AppStartup.getSequenceLength()), false), 45, 'L') + newLine4 + newLine4;
            itemDetails += AppUtils.padStringByLength(documentLabels.getDocDiscountLabel(), 42, 'R') + AppUtils.padStringByLength(AppUtils.formatMoneyWithCents(AppUtils.getRoundedValue(netOffAmount, AppStartup.getSequenceLength()), false), 50, 'L') + newLine4;
            itemDetails += AppUtils.repeatString("-", 76) + newLine4;
            // The balance due is printed as parsed, with no header-tax adjustment.
            itemDetails += AppUtils.padStringByLength(documentLabels.getNetSalesValueLabel(), 48, 'R') + AppUtils.padStringByLength(AppUtils.formatMoneyWithCents(AppUtils.getRoundedValue(balanceDue, AppStartup.getSequenceLength()), false), 45, 'L') + newLine4;
            // For report type 2, the balance due is multiplied by the exchange rate from DbCommon
            // and rounded to 0 decimals. The label and padding widths depend on the same
            // country-code test used for the labels.
            if(this.reportType == 2) {
                double dExRate = DbCommon.getExchangeRate(context);
                String sCountryCode = LocationConfig.getCountryCode();
                if (sCountryCode.contains("KHM")) {
                    itemDetails += AppUtils.padStringByLength("\u1791\u17b9\u1780\u179b\u17bb\u1799\u178f\u17d2\u179a\u17bc\u179c\u1794\u1784\u17cb\u1787\u17b6\u179a\u17c0\u179b", 48, 'R')
                            + AppUtils.padStringByLength(AppUtils.formatDouble(AppUtils.getRoundedValue(balanceDue * dExRate, 0)), 44, 'L') + newLine4;
                } else {
                    itemDetails += AppUtils.padStringByLength("Amount in KMR", 20, 'R')
                            + AppUtils.padStringByLength(AppUtils.formatDouble(AppUtils.getRoundedValue(balanceDue * dExRate, 0)), 30, 'L') + newLine4;
                }
            }
            // Three trailing line breaks separate the table from the footer.
            itemDetails = itemDetails + newLine4 + newLine4 + newLine4;
        } catch (Exception ex) {
            FileLogger.logException("generateItemTrnDetails", ex, OrderReportGenerator.class.getSimpleName());
        }
        return itemDetails;
    }

    /**
     * Appends the item table for the given items. The header map's CustomerID is passed along,
     * while the tax lookup inside uses the session customer.
     */
    public final StringBuilder appendOrderDetails(StringBuilder sb, ArrayList<OrderItem> orderItems, Map<String, String> headerDetails, DocumentLabels documentLabels) {
        try {
            sb.append(buildItemDetails(orderItems, headerDetails.get("CustomerID"), documentLabels));
        } catch (Exception ex) {
            FileLogger.logException("generateOrderDetails", ex, OrderReportGenerator.class.getSimpleName());
        }
        return sb;
    }

    /**
     * Appends the header block: a blank line, the title followed directly by the current
     * timestamp, then the company, address, document, salesman and customer lines, each separated
     * by blank lines, and a 76-dash rule. Both amounts are parsed before anything is appended. If
     * either is missing or not a number, parseDouble throws, no header text is written, and the
     * fields keep any earlier values.
     */
    public final StringBuilder appendOrderHeader(StringBuilder sb, Map<String, String> headerDetails, int noOfItems, ArrayList<OrderItem> orderItems, DocumentLabels documentLabels) {
        try {
            String sDocumentPrefix = headerDetails.get("DocumentPrefix");
            // The document number goes through convertStringToInteger, so it prints as an integer
            // after the prefix and a dash.
            int iDocumentNumber = AppUtils.convertStringToInteger(headerDetails.get("DocumentNumber"));
            balanceDue = Double.parseDouble(headerDetails.get("BalanceDueAmount"));
            netOffAmount = Double.parseDouble(headerDetails.get("NetOffAmount"));
            // The printed timestamp and order date come from the current clock, not from the
            // header map.
            String sCurrentDateTime = AppUtils.formatCurrentDate("dd/MM/yyyy hh:mm aa");
            String sDate = AppUtils.formatCurrentDate("dd/MM/yyyy");
            sb.append(newLine4);
            // Each header value is wrapped to 40 characters.
            String sCompanyName = AppUtils.wrapText(LocationConfig.getCompanyName(), 40);
            String sAddressLine1 = AppUtils.wrapText(LocationConfig.getAddressLine1(), 40);
            String sAddressLine2 = AppUtils.wrapText(LocationConfig.getAddressLine2(), 40);
            String sDocNo = AppUtils.wrapText(documentLabels.getOrderNoLabel() + " : " + sDocumentPrefix + "-" + iDocumentNumber, 40);
            String sOrderDate = AppUtils.wrapText(documentLabels.getOrderDateLabel() + " : " + sDate, 40);
            String sSalesManNo = AppUtils.wrapText(documentLabels.getSalesmanLabel() + " : " + SalesmanSession.getSalesmanNo(), 40);
            String sSalesManTel = documentLabels.getSalesmanTelLabel() + " : ";
            // The phone number is added and wrapped only when it is non-null, non-empty and not
            // the literal text "null"; otherwise the line shows just the label and colon.
            if (SalesmanSession.getSalesmanTel() != null && SalesmanSession.getSalesmanTel().length() > 0 && !SalesmanSession.getSalesmanTel().equals("null")) {
                sSalesManTel = AppUtils.wrapText(sSalesManTel + SalesmanSession.getSalesmanTel(), 40);
            }
            String sCustNo = AppUtils.wrapText(documentLabels.getCustNoLabel() + " : " + CustomerSession.getCustomerNo(), 40);
            String sOutletName = AppUtils.wrapText(CustomerSession.getOutletName(), 40);
            String sOutletAlias = AppUtils.wrapText(CustomerSession.getOutletAlias(), 40);
            String sCustTelNo = AppUtils.wrapText(CustomerSession.getCustomerTelNo(), 40);
            sb.append(newLine4);
            // The title and timestamp are each padded to their own length, so they are appended
            // with nothing between them.
            sb.append(AppUtils.padString(documentLabels.getDeliveryNoteTitle(), documentLabels.getDeliveryNoteTitle().length(), 'R'));
            sb.append(AppUtils.padString(sCurrentDateTime, sCurrentDateTime.length(), 'R'));
            sb.append(newLine4);
            sb.append(newLine4);
            sb.append(sCompanyName);
            sb.append(newLine4);
            sb.append(newLine4);
            sb.append(sAddressLine1);
            sb.append(newLine4);
            sb.append(newLine4);
            sb.append(sAddressLine2);
            sb.append(newLine4);
            sb.append(newLine4);
            sb.append(newLine4);
            sb.append(sDocNo);
            sb.append(newLine4);
            sb.append(newLine4);
            sb.append(sOrderDate);
            sb.append(newLine4);
            sb.append(newLine4);
            sb.append(sSalesManNo);
            sb.append(newLine4);
            sb.append(newLine4);
            sb.append(sSalesManTel);
            sb.append(newLine4);
            sb.append(newLine4);
            sb.append(sCustNo);
            sb.append(newLine4);
            sb.append(newLine4);
            sb.append(sOutletName);
            sb.append(newLine4);
            sb.append(newLine4);
            sb.append(sOutletAlias);
            sb.append(newLine4);
            sb.append(newLine4);
            sb.append(sCustTelNo);
            sb.append(newLine4);
            sb.append(AppUtils.repeatString("-", 76));
            sb.append(newLine4);
        } catch (Exception ex) {
            FileLogger.logException("generateOrderHeader", ex, OrderReportGenerator.class.getSimpleName());
        }
        return sb;
    }
}
