/*
 * Builds a fixed-width plain-text delivery note/invoice from an order header map and a list of
 * line items, and returns it as one string for printing. generateReport is the entry point: it
 * stores the context, then calls appendOrderHeader, appendOrderDetails and appendFooter in that
 * order. The order matters because appendOrderHeader copies header values (document prefix and
 * number, visit and route keys, comments, balance due) into fields that buildItemDetails later
 * reads for the promotion lookup, comment lines and Net Total. buildItemDetails also adds to the
 * grossTotal, promotionTotal and freeItems fields while it renders. The finished body is emitted
 * twice, and the firstCopy flag in buildPrintHeader labels the first pass "(Original)" and the
 * second "(Copy)".
 */
package app.report2;

import android.content.Context;

import app.data.AppStartup;
import app.data.CustomerSession;
import app.data.CreditMode;
import app.data.DbCommon;
import app.data.LocationConfig;
import app.data.RouteConfig;
import app.data.TaxCalculator;
import app.util.AppConstants;
import app.util.AppUtils;
import app.util.FileLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Report state lives in public fields that the append methods fill and read. Running totals are
 * only ever added to, so a second report on the same instance starts from the totals left by the
 * first.
 */
public class OrderPrinter {
    /**
     * One printable order line. A freeFlag of 1 makes buildItemDetails print the line in the free
     * section with "Free" in place of a price.
     */
    public class OrderItem {
        /**
         * Display quantity. buildItemDetails checks it for a "/" separator, so it may hold more
         * than one number.
         */
        public String quantityText;
        public int freeFlag;
        public String sku;
        public String description;
        /**
         * Used only for the gross total: multiplied by quantity, or reduced by unitPrice first
         * when tax is inclusive.
         */
        public double listPrice;
        public double quantity;
        /**
         * Multiplied by quantity to give the line value that feeds itemTotalAmount in the
         * exclusive-tax discount.
         */
        public double unitPrice;
        /**
         * Base for the printed per-line price, which adds VAT on top of this value.
         */
        public double netPrice;
        public double vatPercent;

        public void setQuantityText(String quantityText) {
            this.quantityText = quantityText;
        }

        public void setFreeFlag(int freeFlag) {
            this.freeFlag = freeFlag;
        }


        public void setSku(String sku) {
            this.sku = sku;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public void setListPrice(double listPrice) {
            this.listPrice = listPrice;
        }

        public void setQuantity(double quantity) {
            this.quantity = quantity;
        }

        public void setUnitPrice(double unitPrice) {
            this.unitPrice = unitPrice;
        }

        public void setNetPrice(double netPrice) {
            this.netPrice = netPrice;
        }


        public void setVatPercent(double vatPercent) {
            this.vatPercent = vatPercent;
        }

        public void setDiscountAmount(double discountAmount) {
        }

        public void setTotalAmount(double totalAmount) {
        }

        public void setDeliveryCharge(double deliveryCharge) {
        }

        public void setWeight(double weight) {
        }

        public void setLineNumber(int lineNumber) {
        }

        public void setNote(String note) {
        }

        public String getQuantityText() {
            return quantityText;
        }

        public int getFreeFlag() {
            return freeFlag;
        }

        public String getSku() {
            return sku;
        }

        public String getDescription() {
            return description;
        }

        public double getListPrice() {
            return listPrice;
        }

        public double getQuantity() {
            return quantity;
        }

        public double getUnitPrice() {
            return unitPrice;
        }

        public double getNetPrice() {
            return netPrice;
        }

        public double getVatPercent() {
            return vatPercent;
        }

    }


    /**
     * Set by generateReport before any building starts. TaxCalculator and the DbCommon lookups
     * need it.
     */
    public Context context = null;
    /**
     * Together with documentNumber, visitKey and routeKey, this is filled by appendOrderHeader and
     * used as a key when buildItemDetails loads promotions.
     */
    public String documentPrefix;
    public int documentNumber;
    /**
     * Parsed from the header's BalanceDueAmount and printed unchanged, apart from rounding, as Net
     * Total. Nothing in this class derives it from the lines.
     */
    public double balanceDue = 0;
    /**
     * Accumulated line by line in buildItemDetails, then rounded and printed as Gross Total.
     */
    public double grossTotal = 0;
    /**
     * Despite the name, the summary stores the computed VAT amount here and prints it on the VAT
     * row.
     */
    public double discountAmount;
    /**
     * formatMultiLine splits descriptions on these same two characters.
     */
    public String lineSeparator = "\r\n";
    /**
     * Read and cleared by buildPrintHeader. It is never set back to true in this class, so only
     * the first header built by an instance says "(Original)".
     */
    public boolean firstCopy = true;
    public String visitKey;
    public String routeKey;
    /**
     * May arrive as the text "null" from the header map, which buildItemDetails treats the same as
     * no comment.
     */
    public String comments = null;
    public double promotionTotal = 0;
    /**
     * Filled by buildItemDetails with lines whose freeFlag is 1. It is never cleared here.
     */
    public ArrayList<OrderItem> freeItems = new ArrayList<OrderItem>();

    /**
     * Adds three signature rows (date, name, signature), each made of a 15-wide label, 28
     * underscores and a caption, and each followed by a blank line. On an exception it logs and
     * returns the same builder, so any rows already appended stay in it.
     */
    public final StringBuilder appendFooter(StringBuilder orderReport) {
        try {
            orderReport.append(lineSeparator);
            orderReport.append(AppUtils.padString("Received On: ", 15, 'R'));
            orderReport.append(AppUtils.repeatString("_", 28));
            orderReport.append(AppUtils.padString("(Date)", 12, 'R'));
            orderReport.append(lineSeparator);
            orderReport.append(lineSeparator);
            orderReport.append(AppUtils.padString("Received By: ", 15, 'R'));
            orderReport.append(AppUtils.repeatString("_", 28));
            orderReport.append(AppUtils.padString("(Name)", 12, 'R'));
            orderReport.append(lineSeparator);
            orderReport.append(lineSeparator);
            orderReport.append(AppUtils.padString("Received By: ", 15, 'R'));
            orderReport.append(AppUtils.repeatString("_", 28));
            orderReport.append(AppUtils.padString("(Signature)", 12, 'R'));
            orderReport.append(lineSeparator);
            orderReport.append(lineSeparator);
        } catch (Exception ex) {
            FileLogger.logException("generateFootersDetails", ex, OrderPrinter.class.getSimpleName());
        }
        return orderReport;
    }


    /**
     * If the header tax lookup throws, the method returns null before anything is built. After
     * that point, an exception returns whatever text had been assembled so far. The customerID
     * argument is not read.
     */
    public final String buildItemDetails(ArrayList<OrderItem> orderDetails, String customerID) {
        String stringBuilder = "";
        double itemTax;
        try {
            // The tax rate comes from the current session customer and is applied to every line
            // only when LocationConfig.getTaxMode() is 1.
            TaxCalculator taxCalculator = new TaxCalculator(this.context);
            itemTax = taxCalculator.getHeaderTax(CustomerSession.getCustomerKey());
        } catch (Exception ex) {
            FileLogger.logException("generateItemTrnDetails", ex, OrderPrinter.class.getSimpleName());
            return null;
        }
        try {
            // The column widths 10, 25, 8 and 7, joined by single spaces, must stay in step with
            // formatMultiLine and the dash row below, or the columns drift apart.
            stringBuilder = AppUtils.padString("SKU", 10, 'R')
                    + AppUtils.replicateSpaces(1) + AppUtils.padString("Description", 25, 'R')
                    + AppUtils.replicateSpaces(1) + AppUtils.padString("QTY", 8, 'R')
                    + AppUtils.replicateSpaces(1) + AppUtils.padString("Value", 7, 'L')
                    + lineSeparator;

            stringBuilder += AppUtils.repeatString("-", 10)
                    + AppUtils.replicateSpaces(1) + AppUtils.repeatString("-", 25)
                    + AppUtils.replicateSpaces(1) + AppUtils.repeatString("-", 8)
                    + AppUtils.replicateSpaces(1) + AppUtils.repeatString("-", 7)
                    + lineSeparator;

            double itemTotalAmount = 0;
            // This value is overwritten on every item, so the VAT row in the summary uses the last
            // item's rate. With an empty item list it stays 0, and no VAT is computed.
            double brandWiseTaxPercent = 0;

            for (int itemIndex = 0; itemIndex < orderDetails.size(); itemIndex++) {

                OrderItem orderItems = orderDetails.get(itemIndex);

                String sku = orderItems.getSku();
                String quantity = orderItems.getQuantityText();
                double totalQuantity = orderItems.getQuantity();
                double unitAmount = orderItems.getUnitPrice();
                // This is the line value before tax. For example, a unit price of 12.5 and a
                // quantity of 4 give 50.
                double itemamount = unitAmount * totalQuantity;
                String skuDescription = AppUtils.wrapText(orderItems.getDescription(), 25);

                // With inclusive tax, a two-part quantity gets a middle zero: "3/2" prints as
                // "3/0/2". Any other number of parts is left as it was.
                if (LocationConfig.getTaxType().equals(AppConstants.TAX_INCLUSIVE) && quantity.contains("/")) {
                    String temp = quantity;
                    String[] arr = temp.split("/");
                    if (arr.length == 2) {
                        quantity = arr[0] + "/" + "0/" + arr[1];
                    }
                }

                //for customerwise tax calculate
                double unitPrice;
                // The printed price is the net price plus tax. For example, a net price of 100 at
                // 15% gives 115, and brandWiseTaxPercent becomes 15.
                if (LocationConfig.getTaxMode() == 1) {
                    unitPrice = (orderItems.getNetPrice()) + ((orderItems.getNetPrice() * itemTax / 100));
                    brandWiseTaxPercent = itemTax;

                } else {
                    brandWiseTaxPercent = orderItems.getVatPercent();
                    unitPrice = (orderItems.getNetPrice()) + ((orderItems.getNetPrice() * orderItems.getVatPercent() / 100));

                }

                // Free lines are counted here and in grossTotal before the free check below, so
                // they still affect the summary figures.
                itemTotalAmount += itemamount;
                if (LocationConfig.getTaxType().equals(AppConstants.TAX_INCLUSIVE)) {
                    // With inclusive tax, only the gap between list and unit price is added. For
                    // example, list 120, unit 100 and quantity 2 add 40. Otherwise list 120 times
                    // quantity 2 adds 240.
                    grossTotal += ((orderItems.getListPrice() - orderItems.getUnitPrice()) * orderItems.getQuantity());
                } else
                    grossTotal += (orderItems.getListPrice() * orderItems.getQuantity());


                // Free lines are held back so they print after all priced lines. Priced lines show
                // the VAT-inclusive price, rounded to AppStartup.getSequenceLength() places, with
                // commas removed.
                if (orderItems.getFreeFlag() == 1)
                    freeItems.add(orderItems);
                else
                    stringBuilder = stringBuilder + formatMultiLine(
                            sku, skuDescription, quantity, AppUtils.formatAmount(AppUtils.getRoundedValue(unitPrice, AppStartup.getSequenceLength()), new Locale(LocationConfig.getLocaleCode())).replace(",", ""));
            }


            String freeInd = "";

            // This loop walks the whole freeItems field, so free lines added by an earlier call on
            // the same instance are printed again.
            for (int itemI2Index = 0; itemI2Index < freeItems.size(); itemI2Index++) {
                OrderItem orderItems = freeItems.get(itemI2Index);
                String free_sku = orderItems.getSku();
                String free_qunt = orderItems.getQuantityText();
                String free_SkuDetdiscripn = AppUtils.wrapText(orderItems.getDescription(), 25);
                // Every entry in freeItems has a flag of 1, so the value column reads "Free" for
                // each of them.
                if (orderItems.getFreeFlag() == 1)
                    freeInd = "Free";
                stringBuilder = stringBuilder + formatMultiLine(
                        free_sku, free_SkuDetdiscripn, free_qunt, freeInd);

            }

            stringBuilder = stringBuilder + lineSeparator;


            ////////////////////////////////Promotion////////////////////
            ArrayList<HashMap<String, String>> promotionList = DbCommon.getPromotionDetails(this.context, this.routeKey, this.visitKey, this.documentPrefix, this.documentNumber);

            if (promotionList.size() > 0) {

                for (int i = 0; i < promotionList.size(); i++) {
                    // Each promotion name is cut to at most 15 characters and padded to 25. Its
                    // amount is printed with a leading minus and added to promotionTotal, which
                    // feeds the summary.
                    String promotionName = promotionList.get(i).get("PromotionDescription").substring(0, Math.min(promotionList.get(i).get("PromotionDescription").length(), 15));
                    double promotionAmount = AppUtils.convertStringToDouble(promotionList.get(i).get("PromotionAmount"));

                    stringBuilder = stringBuilder + AppUtils.padString(promotionName, 25, 'R')
                            + AppUtils.spaces(20)
                            + AppUtils.padString("-" + AppUtils.formatAmount(promotionAmount, new Locale(LocationConfig.getLocaleCode())).replace(",", ""), 7, 'R')
                            + lineSeparator;

                    promotionTotal += promotionAmount;
                }

            }
            ///////////////////////////////////End Promotion//////////////


            if (comments != null && comments.length() > 0 && !comments.equalsIgnoreCase("null")) {

                // Each comment line is wrapped separately at 50 characters, so the line breaks the
                // user entered are kept.
                String[] commentLines = AppUtils.splitString(comments, "\n");

                for (String Orderlines : commentLines) {
                    String orderLine = AppUtils.wrapText(Orderlines, 50);
                    stringBuilder = stringBuilder + orderLine + lineSeparator;
                }
            }


            stringBuilder = stringBuilder + AppUtils.repeatString("-", 55);
            stringBuilder = stringBuilder + lineSeparator;

            // Rounding happens before any summary arithmetic, so the VAT below is worked out from
            // the rounded gross total.
            grossTotal = AppUtils.getRoundedValue(grossTotal, AppStartup.getSequenceLength());
            discountAmount = AppUtils.getRoundedValue(discountAmount, AppStartup.getSequenceLength());

            stringBuilder = stringBuilder + AppUtils.repeatString(" ", 18) + AppUtils.padString("Sales Summary", 15, 'R') + lineSeparator;
            stringBuilder = stringBuilder + AppUtils.padString("Gross Total(R)", 25, 'R') + AppUtils.repeatString(" ", 4) + AppUtils.padString(AppUtils.formatAmount(grossTotal, new Locale(LocationConfig.getLocaleCode())).replace(",", ""), 10, 'L') + lineSeparator;

            if (LocationConfig.getTaxType().equals(AppConstants.TAX_INCLUSIVE)) {
                // Inclusive example: gross 40, promotions 10 and a 15% rate give a
                // header-discounted total of 30 and VAT of 4.5.
                double discount = grossTotal - promotionTotal;
                discountAmount = (discount * brandWiseTaxPercent) / 100;

                discount = AppUtils.getRoundedValue(discount, AppStartup.getSequenceLength());
                discountAmount = AppUtils.getRoundedValue(discountAmount, AppStartup.getSequenceLength());

                stringBuilder = stringBuilder + AppUtils.padString("Gross Total after ", 25, 'R') + lineSeparator;
                stringBuilder = stringBuilder + AppUtils.padString("header discount:", 25, 'R') + AppUtils.repeatString(" ", 4) + AppUtils.padString(AppUtils.formatAmount(discount, new Locale(LocationConfig.getLocaleCode())).replace(",", ""), 10, 'L') + lineSeparator;
                // A zero VAT amount is printed as "0.00" without going through formatAmount.
                String tempDiscountAmount = discountAmount == 0 ? "0.00" : AppUtils.formatAmount(discountAmount, new Locale(LocationConfig.getLocaleCode())).replace(",", "");
                stringBuilder = stringBuilder + AppUtils.padString("VAT@" + brandWiseTaxPercent + "%", 25, 'R') + AppUtils.repeatString(" ", 4) + AppUtils.padString(tempDiscountAmount, 10, 'L') + lineSeparator;
            } else {
                // Exclusive example: gross 240, item total 200, promotions 10 and 15% give a
                // discount of 210 and VAT of (240 - 210) * 15 / 100 = 4.5.
                double discount = itemTotalAmount + promotionTotal;
                discountAmount = ((grossTotal - discount) * brandWiseTaxPercent) / 100;

                discount = AppUtils.getRoundedValue(discount, AppStartup.getSequenceLength());
                discountAmount = AppUtils.getRoundedValue(discountAmount, AppStartup.getSequenceLength());
                // On this row the discount is printed with a leading minus, and commas are not
                // stripped as they are on the other amount rows.
                stringBuilder = stringBuilder + AppUtils.padString("Discount(R):", 25, 'R') + AppUtils.repeatString(" ", 4) + AppUtils.padString("-" + AppUtils.formatAmount(discount, new Locale(LocationConfig.getLocaleCode())), 10, 'L') + lineSeparator;
                String tempDiscountAmount = discountAmount == 0 ? "0.00" : AppUtils.formatAmount(discountAmount, new Locale(LocationConfig.getLocaleCode())).replace(",", "");
                stringBuilder = stringBuilder + AppUtils.padString("VAT@" + brandWiseTaxPercent + "%", 25, 'R') + AppUtils.repeatString(" ", 4) + AppUtils.padString(tempDiscountAmount, 10, 'L') + lineSeparator;

            }

            // Net Total is the header balance rounded to the same number of places, not a sum of
            // the rows above.
            balanceDue = AppUtils.getRoundedValue(balanceDue, AppStartup.getSequenceLength());
            stringBuilder = stringBuilder + AppUtils.padString("Net Total(R)", 25, 'R') + AppUtils.repeatString(" ", 4) + AppUtils.padString(AppUtils.formatAmount(balanceDue, new Locale(LocationConfig.getLocaleCode())).replace(",", ""), 10, 'L') + lineSeparator;
            stringBuilder = stringBuilder + AppUtils.repeatString("-", 55) + lineSeparator;

        } catch (Exception ex) {
            FileLogger.logException("generateItemTrnDetails", ex, OrderPrinter.class.getSimpleName());
        }
        return stringBuilder;
    }

    /**
     * Appends the text from buildItemDetails. If that returns null, StringBuilder.append adds the
     * four characters "null" to the report.
     */
    public final StringBuilder appendOrderDetails(StringBuilder orderReport,
                                                  ArrayList<OrderItem> orderItems,
                                                  Map<String, String> orderHeader) {

        try {

            orderReport.append(buildItemDetails(orderItems, orderHeader.get("CustomerID")));

        } catch (Exception ex) {
            FileLogger.logException("generateOrderDetails", ex, OrderPrinter.class.getSimpleName());
        }
        return orderReport;
    }

    /**
     * Besides writing the header block, this stores the header values that buildItemDetails
     * depends on. An exception here is logged, the remaining header lines are skipped, and any
     * fields already assigned keep their values.
     */
    public final StringBuilder appendOrderHeader(StringBuilder orderReport,
                                                 Map<String, String> orderHeader, int orderItems, ArrayList<OrderItem> itemList) {

        try {
            documentPrefix = orderHeader.get("DocumentPrefix");
            comments = orderHeader.get("Comments");
            documentNumber = AppUtils.convertStringToInteger(orderHeader.get("DocumentNumber"));
            // Double.parseDouble throws on a missing or non-numeric value. The catch below then
            // skips the rest of the header, while the fields set above this line stay filled.
            balanceDue = Double.parseDouble(orderHeader.get("BalanceDueAmount"));
            String documentTime = AppUtils.formatCurrentDate("dd-MMM-yy hh:mm aa");
            // The printed date is the device's current date, not a date taken from the order.
            String documentDate = AppUtils.formatCurrentDate("dd/MM/yyyy");

            visitKey = orderHeader.get("VisitKey");
            routeKey = orderHeader.get("RouteKey");
            String transactionType = orderHeader.get("TransactionType");
            String presoldOrderPrefix = orderHeader.get("PresoldOrderPrefix");
            // The text "null" is replaced with an empty string so the "Cust Order No" line shows
            // nothing after its label.
            if (presoldOrderPrefix.equals("null"))
                presoldOrderPrefix = "";

            orderReport.append(lineSeparator);

            // Element 1 of the customer message holds a delivery note. Each of its lines is
            // printed at width 55 above the invoice title.
            String customerInfo[] = DbCommon.getCustomerMessage(context, CustomerSession.getCustomerKey());
            if (customerInfo[1] != null && !customerInfo[1].equalsIgnoreCase("")) {
                String cutomerDeliveryNote[] = AppUtils.splitString(customerInfo[1], "\n");

                for (String note : cutomerDeliveryNote) {
                    orderReport.append(AppUtils.padString(note, 55, 'R'));
                    orderReport.append(lineSeparator);
                }
            }

            String customerName = CustomerSession.getCustomerName();
            String address_1 = CustomerSession.getAddress1();
            String address_2 = CustomerSession.getAddress2();
            String address_3 = CustomerSession.getAddress3();
            String city = CustomerSession.getCity();
            String state = CustomerSession.getState();
            String VatRegNo = CustomerSession.getVatRegNo();
            String customerID = String.valueOf(CustomerSession.getCustomerId());
            String tinnumber = CreditMode.getTinNumber();

            String customerPopInfo[] = DbCommon.getCustomerMessage(context, CustomerSession.getCustomerKey());
            String popVisibility = "";
            // Element 0 holds a code: "DT", ignoring case and surrounding spaces, prints
            // DISTRIBUTOR POP, any other non-blank code prints COMPANY POP, and a blank code
            // prints nothing.
            if (customerPopInfo[0] != null && !customerPopInfo[0].trim().equals("")) {
                if (customerPopInfo[0].trim().equalsIgnoreCase("DT"))
                    popVisibility = "DISTRIBUTOR POP";
                else
                    popVisibility = "COMPANY POP";
            }

            // The route label is the PJP code followed directly by the name, with no separator
            // between them.
            String pjpRouteName = RouteConfig.getPjpCode() + RouteConfig.getPjpName();

            orderReport.append(lineSeparator);

            orderReport.append(AppUtils.padString("Tax Invoice " + "For:", 50, 'R'));
            orderReport.append(lineSeparator);
            // Each customer field is printed only when it is non-null and non-empty, indented by
            // five spaces. Name and address lines are padded to 50, city and state to 20.
            if (customerName != null
                    && !customerName.equalsIgnoreCase("")) {
                orderReport.append(AppUtils.repeatString(" ", 5));
                orderReport.append(AppUtils.padString(customerName, 50, 'R'));
                orderReport.append(lineSeparator);
            }

            if (address_1 != null
                    && !address_1.equalsIgnoreCase("")) {
                orderReport.append(AppUtils.repeatString(" ", 5));
                orderReport.append(AppUtils.padString(address_1, 50, 'R'));
                orderReport.append(lineSeparator);
            }

            if (address_2 != null
                    && !address_2.equalsIgnoreCase("")) {
                orderReport.append(AppUtils.repeatString(" ", 5));
                orderReport.append(AppUtils.padString(address_2, 50, 'R'));
                orderReport.append(lineSeparator);
            }

            if (address_3 != null
                    && !address_3.equalsIgnoreCase("")) {
                orderReport.append(AppUtils.repeatString(" ", 5));
                orderReport.append(AppUtils.padString(address_3, 50, 'R'));
                orderReport.append(lineSeparator);
            }

            if (city != null
                    && !city.equalsIgnoreCase("")) {
                orderReport.append(AppUtils.repeatString(" ", 5));
                orderReport.append(AppUtils.padString(city, 20, 'R'));
                orderReport.append(lineSeparator);
            }

            if (state != null
                    && !state.equalsIgnoreCase("")) {
                orderReport.append(AppUtils.repeatString(" ", 5));
                orderReport.append(AppUtils.padString(state, 20, 'R'));
                orderReport.append(lineSeparator);
            }

            if (customerID != null
                    && !customerID.equalsIgnoreCase("")) {
                orderReport.append(AppUtils.repeatString(" ", 5));
                orderReport.append(AppUtils.padString("Cust No.: ", 11, 'R'));
                orderReport.append(AppUtils.padString(customerID, 35, 'R'));
                orderReport.append(lineSeparator);
            }

            // The VAT number comes from CreditMode rather than from the customer session. When it
            // is absent, the row prints "NA".
            if (tinnumber != null
                    && !tinnumber.equalsIgnoreCase("")) {
                orderReport.append(AppUtils.repeatString(" ", 5));
                orderReport.append(AppUtils.padString("VAT No.: ", 10, 'R'));
                orderReport.append(AppUtils.padString(tinnumber, 35, 'R'));
                orderReport.append(lineSeparator);
            } else {
                orderReport.append(AppUtils.repeatString(" ", 5));
                orderReport.append(AppUtils.padString("VAT No.: ", 13, 'R'));
                orderReport.append(AppUtils.padString("NA", 35, 'R'));
                orderReport.append(lineSeparator);
            }

            if (!popVisibility.equalsIgnoreCase("")) {
                orderReport.append(AppUtils.padString(popVisibility, 35, 'R'));
                orderReport.append(lineSeparator);
            }

            orderReport.append(AppUtils.padString("Cust Order No: " + presoldOrderPrefix, 50, 'R'));
            orderReport.append(lineSeparator);

            // The document number and date share one row, each padded to 25.
            orderReport.append(AppUtils.padString("DOC No.: " + documentNumber, 25, 'R'));
            orderReport.append(AppUtils.padString("Date: " + documentDate, 25, 'R'));
            orderReport.append(lineSeparator);
            if (pjpRouteName != null
                    && !pjpRouteName.equalsIgnoreCase("")) {
                orderReport.append(AppUtils.padString("PJP: " + pjpRouteName, 50, 'R'));
                orderReport.append(lineSeparator);
            }
            orderReport.append(AppUtils.repeatString("-", 55));
            orderReport.append(lineSeparator);
        } catch (Exception ex) {
            FileLogger.logException("generateOrderHeader", ex, OrderPrinter.class.getSimpleName());
        }
        return orderReport;
    }

    /**
     * Builds the header, details and footer once, then appends that same body twice, each time
     * after a fresh print header. Returns null only if the result builder was never created.
     */
    public String generateReport(Context context,
                                 ArrayList<OrderItem> orderItems,
                                 Map<String, String> orderHeader) {

        StringBuilder printReport = null;
        try {
            this.context = context;
            StringBuilder stringBuilder = new StringBuilder();
            printReport = new StringBuilder();

            StringBuilder tempStringBuilder =
                    appendOrderHeader(stringBuilder, orderHeader, orderItems.size(), orderItems);
            tempStringBuilder = appendOrderDetails(tempStringBuilder, orderItems, orderHeader);
            tempStringBuilder = appendFooter(tempStringBuilder);

            // Original followed by one copy of the same body
            boolean isOriginal = true;
            // The loop runs for noOfCopies 0 and 1. Both branches make the same call, and the
            // Original or Copy caption comes from the firstCopy field. A second generateReport
            // call on the same instance therefore labels both copies "(Copy)".
            for (int noOfCopies = 0; noOfCopies <= 1; noOfCopies++) {

                if (isOriginal) {
                    printReport.append(buildPrintHeader());
                    isOriginal = false;
                } else {
                    printReport.append(buildPrintHeader());
                }

                printReport.append(tempStringBuilder);

            }

        } catch (Exception ex) {
            FileLogger.logException("generateOrderReport", ex, OrderPrinter.class.getSimpleName());
        }

        return (printReport != null ? printReport.toString() : null);
    }

    /**
     * Prints the SKU, quantity and rate only on the first row. Each further description line gets
     * a blank 10-wide SKU column. For example, a description split into two lines gives one full
     * row and one row holding only description text.
     */
    public final String formatMultiLine(String sku, String desc, String quantity, String rate) {
        String Line = "";
        try {

            String[] lines = desc.split("\r\n");


            for (int i = 0; i < lines.length; i++) {

                // The first row has no line break at this point, because quantity and rate are
                // appended to it just below. Later rows end here.
                Line = Line + AppUtils.padString((i == 0 ? sku : ""), 10, 'R') + AppUtils.spaces(1)
                        + AppUtils.padString(lines[i], 25, 'R') + AppUtils.replicateSpaces(1) +
                        (i == 0 ? "" : lineSeparator);

                if (i == 0) {

                    Line = Line + AppUtils.padString(quantity, 8, 'R') + AppUtils.spaces(1) + AppUtils.padString(rate, 7, 'L') + lineSeparator;
                }
            }


        } catch (Exception ex) {
            FileLogger.logException("getMultiLine", ex, OrderPrinter.class.getSimpleName());
        }

        return Line;
    }

    /**
     * Returns null if an exception occurs before the builder is created. The caption is padded to
     * 55 and followed by a blank line.
     */
    public StringBuilder buildPrintHeader() {
        StringBuilder sb = null;
        try {
            sb = new StringBuilder();
            sb.append(lineSeparator);
            String headerCaption;
            headerCaption = "Delivery Note/Invoice";

            if (firstCopy) {
                sb.append(AppUtils.padString(headerCaption
                        + "(Original)", 55, 'R'));
                firstCopy = false;
            } else {
                sb.append(AppUtils.padString(headerCaption
                        + "(Copy)", 55, 'R'));
            }

            sb.append(lineSeparator);
            sb.append(lineSeparator);
        } catch (Exception ex) {
            FileLogger.logException("getPrintHeader", ex, OrderPrinter.class.getSimpleName());
        }
        return sb;
    }


}
