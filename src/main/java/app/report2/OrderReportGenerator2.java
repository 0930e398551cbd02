/*
 * Builds a plain-text delivery note for one order as a single string that uses CRLF line breaks.
 * buildOrderReport stores the context and swaps in Lao labels when the printer font matches. It
 * then runs appendOrderHeader, appendOrderDetails and appendFooter in that order on one
 * StringBuilder. The header step loads balanceDueAmount and netOffAmount into fields that the item
 * step prints later, so the header must run first. Each step catches and logs its own exceptions
 * and returns what it had built up to that point.
 */
package app.report2;

import android.content.Context;

import app.data.AppStartup;
import app.data.CustomerSession;
import app.data.LocationConfig;
import app.data.RouteConfig;
import app.data.SalesmanSession;
import app.data.TaxCalculator;
import app.util.AppUtils;
import app.util.FileLogger;
import app.util.LaoNumberWords;
import app.report2.OrderReport8.OrderItem;

import java.util.ArrayList;
import java.util.Map;

public class OrderReportGenerator2  extends BaseReport {

    /**
     * Note strings of the non-free lines, cleared at the start of every buildItemDetails call.
     * They are printed under the quantity column and summed by sumQuantities into the totals row.
     */
    public ArrayList<String> itemCodes;

    /**
     * Sum of every line total, free lines included. It is reset to zero at the start of each
     * buildItemDetails call.
     */
    public double totalLineAmount = 0;
    /**
     * Set from the order header map by appendOrderHeader and printed, both as a number and in
     * words, at the end of the item section.
     */
    public double balanceDueAmount = 0;
    /**
     * Set by appendOrderHeader. When tax is inclusive, buildItemDetails raises it in place, so
     * each further call raises it again unless appendOrderHeader resets it first.
     */
    public double netOffAmount = 0;

    public String lineSeparator = "\r\n";


    /**
     * Adds up slash-separated quantities column by column. Shorter rows are aligned to the right.
     * Example: ["2/5", "3"] gives 2 columns, rows [2,5] and [0,3], and the result "2/8". An empty
     * list returns "".
     */
    public final String sumQuantities(ArrayList<String> lines) {
        String totalQty = "";
        try {
            // Parse each line of input into rows of split values
            ArrayList<String[]> rows = new ArrayList<>();
            // The first pass only finds the widest row, so that every row in the second pass gets
            // an array of the same length.
            int maxColumns = 0;
            for (int r = 0; r < lines.size(); r++) {
                String[] split = lines.get(r).split("/");
                maxColumns = split.length > maxColumns ? split.length : maxColumns;
            }

            for (int r = 0; r < lines.size(); r++) {
                // Splits line into individual values, left-padded with "0" so the columns line up
                String[] split = lines.get(r).split("/");
                String[] values = new String[maxColumns];
                int startIndex = 0;
                // Left-padding with "0" lines up the last value of every row. A lone "3" is
                // counted as the second column, not the first.
                if (split.length < maxColumns) {
                    for (int b = 0; b < (maxColumns - split.length); b++) {
                        values[startIndex] = "0";
                        startIndex++;
                    }
                }
                for (int i = 0; i < split.length; i++) {
                    values[startIndex] = split[i];
                    startIndex++;
                }
                rows.add(values);
            }

            // Sum column-wise
            for (int col = 0; col < maxColumns; col++) {
                int sum = 0;
                for (int r = 0; r < rows.size(); r++) {
                    sum = sum + AppUtils.convertStringToInteger(rows.get(r)[col]);
                }
                // The first column starts the result, so it has no leading slash.
                if (col == 0) {
                    totalQty = String.valueOf(sum);
                } else {
                    totalQty = totalQty + "/" + sum;
                }
            }
        } catch (Exception ex) {
            // On failure, the partly joined text built so far is returned.
            FileLogger.logException("calculateStockTotalQty",ex ,OrderReportGenerator2.class.getSimpleName());
        }
        return totalQty;
    }

    public final StringBuilder appendFooter(StringBuilder sb, DocumentLabels fs) {
        try {
            // Two underline stretches, 8 and 10 characters wide. The label row below places the
            // customer and salesman captions under them, followed by four blank lines.
            sb.append(AppUtils.repeatString("_",8) + AppUtils.replicateSpaces(30) + AppUtils.repeatString("_",10) + lineSeparator);
            sb.append(AppUtils.replicateSpaces(2) + AppUtils.padString(fs.getCustomerLabel(),8,'R') + AppUtils.replicateSpaces(34) + AppUtils.padString(fs.getSalesmanHeaderLabel(),15,'R') + lineSeparator);
            sb.append(lineSeparator + lineSeparator+ lineSeparator +lineSeparator);
        } catch (Exception ex) {
            FileLogger.logException("generateFootersDetails", ex, OrderReportGenerator2.class.getSimpleName());
        }
        return sb;
    }

    public final String buildItemDetails(ArrayList<OrderItem> orderItems,String orderCustomerID, DocumentLabels fs2 ) {

        String itemHeader = null;
        String row = null;
        TaxCalculator taxCalculator = null;
        double taxPer = 0;

        try {
            // Both accumulators are reset here, so each call starts its totals from zero.
            itemCodes= new ArrayList<String>();
            totalLineAmount = 0;
            taxCalculator = new TaxCalculator(this.context);
            // The tax percentage comes from the customer in CustomerSession.
            taxPer = taxCalculator.getHeaderTax(CustomerSession.getCustomerId());
            // Tax-inclusive mode grosses up the document discount. For example, 100 with 10% tax
            // becomes 110.
            if(LocationConfig.getTaxInclusiveFlag()==1){
                netOffAmount = netOffAmount + ((netOffAmount * taxPer) / 100);
            }
            row = "";
            // Two header rows hold the column captions, followed by a 76-dash rule and a blank
            // line.
            itemHeader = AppUtils.padString(fs2.getItemNoLabel(), 15, 'R') + AppUtils.replicateSpaces(2)
                    + AppUtils.padString(fs2.getItemDescriptionLabel(), 20, 'R') + this.lineSeparator;
            row = itemHeader;
            row = row + AppUtils.padString(fs2.getPricePieceLabel(), 10, 'R')
                    + AppUtils.spaces(4) + AppUtils.padString(fs2.getQuantityLabel(), 18, 'R')
                    + AppUtils.spaces(1) + AppUtils.padString(fs2.getLineDiscountLabel(), 13, 'R')
                    + AppUtils.spaces(4) + AppUtils.padString(fs2.getItemNetValueLabel(), 16, 'L')
                    + this.lineSeparator;
            row = row + AppUtils.repeatString("-", 76);
            row = row + this.lineSeparator + this.lineSeparator;


            for (int i = 0; i < orderItems.size(); i++) {
                OrderItem item = orderItems.get(i);
                String itemCode = item.getItemCode();
                String itemId = item.getNote();
                double quantity = item.getQuantity();
                double price = item.getAmount();
                // The per-unit discount is multiplied by quantity. For example, 2 per unit × 5
                // gives 10.
                double totalDiscount = item.getDiscount() * quantity;
                String itemDesc = item.getItemDescription();
                double lineTotal = item.getNetAmount();
                // In tax-inclusive mode, the price, line total and discount are each scaled by (1
                // + taxPer/100). For example, an amount of 50 at 10% prints as 55.
                if(LocationConfig.getTaxInclusiveFlag()==1){
                    price = item.getAmount()+((item.getAmount() * taxPer)/100);
                    lineTotal = item.getNetAmount()+((item.getNetAmount()*taxPer)/100);
                    totalDiscount = totalDiscount+((totalDiscount * taxPer)/100);

                }
                // The line total is added before the free-item check, so free lines still count
                // toward totalLineAmount even though they print "Free".
                totalLineAmount = totalLineAmount + lineTotal;
                String priceFree = "";
                // A free line prints "Free" instead of a value, and its note is left out of
                // itemCodes, so the quantity total excludes it.
                if (item.getFoc() == 1) {
                    priceFree = "Free";
                } else {
                    itemCodes.add(itemId);
                    priceFree = AppUtils.formatDouble(AppUtils.getRoundedValue(lineTotal , AppStartup.getSequenceLength()));
                }

                String priceVal = AppUtils.formatDouble(AppUtils.getRoundedValue(price , AppStartup.getSequenceLength()));
                // A formatted price under 4 characters narrows the middle columns to 20 and widens
                // the net column by 2. A longer price uses columns 21 wide.
                int extraNetWidth = 0;
                int columnWidth = 0;
                if (priceVal.length() < 4) {
                    extraNetWidth = 2; columnWidth = 20;
                } else {
                    columnWidth = 21;
                }

                // Each item prints as two lines. The first holds the code and description. The
                // second holds the price, the note (padded to width + 3), the discount and the net
                // value or "Free".
                row = row + AppUtils.padString(itemCode,10,'R') + AppUtils.spaces(1) + AppUtils.padString(itemDesc, 70, 'R') + this.lineSeparator
                        + AppUtils.padStringByLength(priceVal, columnWidth, 'R')
                        + AppUtils.padStringByLength(itemId, (columnWidth + 3), 'R')
                        + AppUtils.padStringByLength(String.valueOf(AppUtils.formatDouble(AppUtils.getRoundedValue(totalDiscount , AppStartup.getSequenceLength()))), columnWidth, 'R')
                        + AppUtils.padString(priceFree, 10+extraNetWidth, 'L')
                        + this.lineSeparator + this.lineSeparator;
            }

            row = row + AppUtils.repeatString("-", 76);
            row = row + this.lineSeparator;
            // The totals row shows the summed quantities and the summed line totals. It is rounded
            // to AppStartup.getSequenceLength().
            row = row + AppUtils.padStringByLength(fs2.getTotalLabel(), 21, 'R') + AppUtils.padStringByLength(sumQuantities(itemCodes), 23, 'R') + AppUtils.padString(AppUtils.formatDouble(AppUtils.getRoundedValue(totalLineAmount , AppStartup.getSequenceLength())), 31, 'L');
            row = row + this.lineSeparator;
            // The discount printed here already includes the tax gross-up when tax is inclusive.
            row = row + AppUtils.padStringByLength(fs2.getDocDiscountLabel(), 44, 'R') + AppUtils.padStringByLength(AppUtils.formatDouble(AppUtils.getRoundedValue(netOffAmount, AppStartup.getSequenceLength())), 43, 'L');
            row = row + this.lineSeparator;
            row = row + AppUtils.repeatString("-", 76) + this.lineSeparator;
            row = row + AppUtils.padString(fs2.getNetSalesValueLabel(), 40, 'R') + AppUtils.padString(AppUtils.formatDouble(AppUtils.getRoundedValue(balanceDueAmount , AppStartup.getSequenceLength())), 27, 'L');
            row = row + this.lineSeparator + this.lineSeparator;
            // Balance due written out in Lao words
            int balanceDueWhole = Integer.parseInt(String.valueOf(AppUtils.formatDouble(AppUtils.getRoundedValue(balanceDueAmount , AppStartup.getSequenceLength()))).replace(",", ""));
            String value = LaoNumberWords.toLaoWords(balanceDueWhole);
            // The wrapped Lao words get the currency word appended. Then every space is removed
            // from the result, including any the wrapping left.
            String valueInWords = AppUtils.wrapText(value, 50) + "ກີບ";
            row = row + valueInWords.replace(" ", "") + this.lineSeparator + this.lineSeparator;

            // The payment-type line has the cash and credit checkbox captions, followed by three
            // blank lines.
            row = row + AppUtils.padString(fs2.getCashLabel(), 15, 'R') + AppUtils.spaces(30) + AppUtils.padString(fs2.getCreditLabel(), 25, 'R');
            row = row + this.lineSeparator + this.lineSeparator + this.lineSeparator;

        } catch (Exception ex) {
            FileLogger.logException("generateItemTrnDetails", ex, OrderReportGenerator2.class.getSimpleName());
        }

        return row;
    }

    /**
     * Pulls CustomerID from the order map and appends the item section built by buildItemDetails.
     */
    public final StringBuilder appendOrderDetails(StringBuilder sb, final ArrayList<OrderItem> orderItems, Map<String, String> orderDetails,DocumentLabels fs) {
        try {
            String orderCustomerID = orderDetails.get("CustomerID");
            String itemDetails = buildItemDetails(orderItems, orderCustomerID,fs);
            sb.append(itemDetails);
        } catch (Exception ex) {
            FileLogger.logException("generateOrderDetails", ex, OrderReportGenerator2.class.getSimpleName());
        }
        return sb;
    }

    /**
     * Writes the title, company block, order number and dates, salesman, and customer block.
     * Before printing, it parses the balance-due and net-off amounts into fields. A missing key
     * makes Double.parseDouble throw, so the header stops there and both fields keep their earlier
     * values.
     */
    public final StringBuilder appendOrderHeader(StringBuilder sb, final Map<String, String> orderHeader, int totalItemsInOrder,ArrayList<OrderItem> orderItems,DocumentLabels fs) {
        try {
            String orderNo = orderHeader.get("DocumentPrefix");
            int orderSequenceNo = AppUtils.convertStringToInteger(orderHeader.get("DocumentNumber"));
            balanceDueAmount = Double.parseDouble(orderHeader.get("BalanceDueAmount"));
            netOffAmount = Double.parseDouble(orderHeader.get("NetOffAmount"));

            // Both patterns format the current time, not a date from the order. The first is a
            // timestamp beside the title, the second is the date-only order date.
            String pattern = "dd-MMM-yy hh:mm aa";
            String datePattern = "dd-MM-yyyy";
            String orderDate = AppUtils.formatCurrentDate(pattern);
            String currentDate = AppUtils.formatCurrentDate(datePattern);
            sb.append(this.lineSeparator);
            sb.append(AppUtils.padString(fs.getDeliveryNoteTitle(), 25, 'R') + AppUtils.spaces(3) + AppUtils.padString(orderDate, 35, 'L') + this.lineSeparator + this.lineSeparator);
            sb.append(AppUtils.padString(LocationConfig.getCompanyName(), 50, 'R') + this.lineSeparator);
            sb.append(AppUtils.padString(LocationConfig.getCompanyAddress1(), 50, 'R') + this.lineSeparator);
            sb.append(AppUtils.padString(LocationConfig.getCompanyAddress2(), 50, 'R') + this.lineSeparator);
            sb.append(AppUtils.padString(LocationConfig.getCompanyPhone(), 50, 'R') + this.lineSeparator);
            sb.append(this.lineSeparator);
            // The order number is the document prefix and the sequence number joined by "-". For
            // example, prefix "SO" and number 15 give "SO-15".
            sb.append(AppUtils.padString(fs.getOrderNoLabel(), 17, 'R') + ": " + AppUtils.padString(orderNo + "-" + orderSequenceNo, 15, 'R') + AppUtils.spaces(1) + AppUtils.padString(fs.getOrderDateLabel(), 15, 'R') + ": " + AppUtils.padString(currentDate, 15, 'R') + this.lineSeparator);
            // The salesman field joins the route code and the salesman name with ";".
            sb.append(AppUtils.padString(fs.getSalesmanLabel(), 13, 'R') + ": " + AppUtils.padString(RouteConfig.getRouteCode() + ";" + SalesmanSession.getSalesmanName(),  80, 'R') + this.lineSeparator);
            sb.append(AppUtils.padString(SalesmanSession.getPhone(), 15, 'R') + this.lineSeparator);
            sb.append(AppUtils.padString(fs.getCustNoLabel(), 13, 'R') + ": " + AppUtils.padString(CustomerSession.getCustomerCode(),  35, 'R') + this.lineSeparator);
            sb.append(AppUtils.padString(CustomerSession.getCustomerName(),50, 'R') + this.lineSeparator);
            sb.append(AppUtils.padString(CustomerSession.getAddress1(), 50, 'R') + this.lineSeparator);
            sb.append(AppUtils.padString(CustomerSession.getCity(), 20, 'R') + AppUtils.spaces(1)+ AppUtils.padString(CustomerSession.getState(), 20, 'R') + this.lineSeparator);
            sb.append(AppUtils.padString(CustomerSession.getPhone(),50, 'R') + this.lineSeparator);
            sb.append(AppUtils.repeatString("-", 76) + this.lineSeparator);
        } catch (Exception ex) {
            FileLogger.logException("generateOrderHeader", ex, OrderReportGenerator2.class.getSimpleName());
        }
        return sb;
    }

    /**
     * Creates the labels, fills the Lao text if the font matches, and chains the three append
     * steps on one builder.
     */
    public String buildOrderReport(Context ctx, ArrayList<OrderItem> orderItems, Map<String, String> orderDetails) {
        StringBuilder sb = null;
        try {
            // The context must be stored before the item section runs, because buildItemDetails
            // builds its TaxCalculator from this.context.
            this.context = ctx;
            sb = new StringBuilder();

            int totalItemsInOrder = orderItems.size();
            DocumentLabels fs2 = new DocumentLabels();

            // The Lao labels are only set for this printer font. Any other font prints the
            // DocumentLabels defaults.
            if(LocationConfig.getPrinterFontName().equals("E:LAOLE01.TTF")){
                fs2.setDeliveryNoteTitle("ໃບສົ່ງເຄື່ອງ");
                fs2.setOrderDateLabel("ວັນທີສັ່ງເຄື່ອງ");
                fs2.setCustNoLabel("ຮ້ານຄ້າເລກທີ");
                fs2.setItemNoLabel("ລະຫັດສິນຄ້າ");
                fs2.setItemDescriptionLabel("ລາຍການສິນຄ້າ");
                fs2.setOrderNoLabel("ເລກທີ່ສັ່ງເຄື່ອງ");
                fs2.setDocDiscountLabel("ສ່ວນຫລຸດທ້າຍບິນ");
                fs2.setSalesmanLabel("ພະນັກງານຂາຍ");
                fs2.setSalesmanHeaderLabel("ພະນັກງານຂາຍ");
                fs2.setPricePieceLabel("ລາຄາຕໍ່ອັນ");
                fs2.setQuantityLabel("ຈຳນວນ(ແກັດ/ອັນ)");
                fs2.setLineDiscountLabel("ສ່ວນຫຼຸດ");
                fs2.setItemNetValueLabel("ລາຄາສຸດທິ");
                fs2.setCustomerLabel("ຮ້ານຄ້າ");
                fs2.setTotalLabel("ລາຄາລວມ");
                fs2.setCashLabel("[  ] ເງິນສົດ");
                fs2.setCreditLabel("[  ] ເງິນເຊື່ອ … ມື້");
                fs2.setNetSalesValueLabel("ລາຄາລວມຫຼັງສ່ວນຫຼຸຸດ");
            }

            // Header before details matters here, because appendOrderHeader sets the balance-due
            // and net-off fields that the detail section prints.
            sb = this.appendOrderHeader(sb, orderDetails, totalItemsInOrder, orderItems,fs2);
            sb = this.appendOrderDetails(sb, orderItems, orderDetails,fs2);
            sb = this.appendFooter(sb,fs2);
        } catch (Exception ex) {
            FileLogger.logException("generateOrderReport", ex, OrderReportGenerator2.class.getSimpleName());
        }
        return sb.toString();
    }


}
