/*
 * Builds a plain-text delivery receipt, 32 characters wide, and returns it as one string.
 * generateReport stores the context, then calls appendOrderHeader and then appendOrderDetails on
 * the same StringBuilder. appendOrderDetails delegates the body to buildItemDetails. The header
 * step writes documentPrefix, documentNumber, balanceDue and the fiscal fields into public fields,
 * and buildItemDetails reads them back for the promotion query and the sales summary, so the
 * header has to run first. Each step catches and logs its own exceptions, so a failure yields a
 * receipt cut short rather than an error.
 */
package app.report2;

import android.content.Context;
import android.database.Cursor;

import app.data.AppStartup;
import app.data.CustomerSession;
import app.data.CreditMode;
import app.data.DbCommon;
import app.data.LocationConfig;
import app.data.PromotionQuery2;
import app.data.RouteConfig;
import app.util.AppUtils;
import app.util.FileLogger;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Map;

/**
 * The public fields carry values from the header step to the detail step and are overwritten on
 * every report. The two inner classes hold the item rows and the merged promotion rows.
 */
public class ReceiptPrinter2 {

    public Context context = null;
    /**
     * CRLF ends every receipt line, including the lines inside the detail text.
     */
    public String lineSeparator = "\r\n";
    /**
     * Filled from the header map's PresoldOrderPrefix, with the literal text "null" turned into an
     * empty prefix.
     */
    public String presoldPrefix = "";
    /**
     * documentNumber and documentPrefix are set by appendOrderHeader and used later as the key for
     * the promotion query in buildItemDetails.
     */
    public int documentNumber = 0;
    public String documentPrefix = null;
    public String fiscalDocNo = "";
    public String verificationCode = "";
    /**
     * Kept as text. appendOrderHeader replaces it from BalanceDueAmount, and buildItemDetails
     * reformats it to the configured decimal places and parses it for the Net and Sale lines.
     */
    public String balanceDue = "0.0";
    /**
     * Refilled by buildItemDetails with each item's code, and then again with the codes of every
     * scheme item.
     */
    public ArrayList<String> itemCodes;
    public String itemName, itemCode;
    public int itemType;
    /**
     * Running totals that are reset and accumulated by buildItemDetails. grossTotal skips
     * free-of-charge lines, vatTotal feeds the Sale and VAT lines, and discountTotal sums the
     * printed promotion values.
     */
    public double discountTotal, lineAmount, itemDiscount, netTotal, vatTotal, grossTotal;
    /**
     * One entry per promotion plan number, built by merging the cursor rows. It is cleared after
     * being printed once in the scheme section.
     */
    public ArrayList<PromotionEntry> promotions;
    /**
     * Items that go into the scheme section: free items, items with a discount amount, or every
     * item when the header's NetOffAmount is positive.
     */
    public ArrayList<ReceiptItem> discountedItems;

    /**
     * Appends the body text from buildItemDetails, then the order message from DbCommon between
     * line breaks. It depends on the fields set by appendOrderHeader, so it must be called after
     * it. On an exception the builder is returned with whatever was appended before the failure.
     */
    public final StringBuilder appendOrderDetails(StringBuilder sb, ArrayList<ReceiptItem> items,
                                                  Map<String, String> mapHeader) {
        try {
            String report = buildItemDetails(items, mapHeader.get("CustomerID"), mapHeader);
            sb.append(report);
            double differenceAmount = AppUtils.roundDecimal(AppUtils.convertStringToDouble(mapHeader.get("NetOffAmount")),
                    AppStartup.getSequenceLength());// price difference
            double balanceDue = AppUtils.convertStringToDouble(mapHeader.get("BalanceDueAmount"));
            sb.append(lineSeparator);
            // The message is read through the context stored by generateReport.
            sb.append(DbCommon.getOrderMessageText(context));
            sb.append(lineSeparator);

        } catch (Exception e) {
            FileLogger.logException("generateOrderDetails", e, ReceiptPrinter2.class.getSimpleName());
        }
        return sb;
    }

    /**
     * Appends the fixed heading lines, the optional e-invoice block, the customer and route block
     * and the column headings. Every line is laid out for a width of 32, whatever the other
     * arguments are. It also stores document, fiscal and balance values in fields for the detail
     * step. Any exception stops the header where it is, logs it and returns the builder.
     */
    public final StringBuilder appendOrderHeader(StringBuilder sb, Map<String, String> mapHeader,
                                                 int orderType, int paperWidth, ArrayList<ReceiptItem> items) {
        try {
            String orderDate = "";
            String orderTime = "";
            String dayOfWeek = "";
            int paymentType = 0;

            // Create order number
            documentPrefix = mapHeader.get("DocumentPrefix");
            documentNumber = AppUtils.convertStringToInteger(mapHeader.get("DocumentNumber"));
            try{
                // Fiscal number and verification code are taken only in e-invoice mode 1.
                // Otherwise they keep their earlier values. A failure while reading the mode is
                // logged with a separate message and the header carries on.
                if(LocationConfig.getEInvoiceMode()==1) {
                    fiscalDocNo = mapHeader.get("FiscalDocNo");
                    verificationCode = mapHeader.get("VerificationCode");
                }
            }catch (Exception e){
                FileLogger.writeLog("generateOrderHeader  E-InvoiceMode reading ", ReceiptPrinter2.class.getSimpleName(), 2, "NAV");
            }
            // Create order date + time
            orderDate = AppUtils.formatCurrentDate("dd/MM/yyyy");
            orderTime = AppUtils.formatCurrentDate("HH:mm:ss");

            // Three-letter name of the current day of the week
            Calendar cal;
            cal = Calendar.getInstance();
            int dayofweek;
            // Calendar numbers the days from 1 for Sunday to 7 for Saturday, matching dayName. For
            // example, 4 gives WEDNESDAY, which is cut to WED. Any value outside 1 to 7 would give
            // an empty name, and the substring call would then throw.
            dayofweek = cal.get(Calendar.DAY_OF_WEEK);
            dayOfWeek = dayName(dayofweek);
            dayOfWeek = dayOfWeek.substring(0, 3);

            paymentType = AppUtils.convertStringToInteger(
                    mapHeader.get("PaymentType"));
            // Stored in the field so that buildItemDetails can print it as the Net amount and
            // derive the Sale amount from it.
            balanceDue = mapHeader.get("BalanceDueAmount");
            double differenceAmount = AppUtils.convertStringToDouble(mapHeader.get("NetOffAmount"));
            presoldPrefix = mapHeader.get("PresoldOrderPrefix");
            // A missing PresoldOrderPrefix makes equals throw on null, which ends the header at
            // this point through the outer catch.
            presoldPrefix = presoldPrefix.equals("null") ? "" : presoldPrefix;
            double t_debitSales = AppUtils.convertStringToDouble(mapHeader.get("TotalDebitSales"));
            double t_otherItems = AppUtils.convertStringToDouble(mapHeader.get("TotalOtherItems"));
            double t_creditSales = AppUtils.convertStringToDouble(mapHeader.get("TotalCreditSales"));

            sb.append(lineSeparator);
            // Four centred title lines are followed by a dashed rule of the full 32-character
            // width.
            sb.append(AppUtils.padString("Example Distributors", 32, 'C'));
            sb.append(lineSeparator);
            sb.append(AppUtils.padString(LocationConfig.getCompanyName(), 32, 'C'));
            sb.append(lineSeparator);
            sb.append(AppUtils.padString("TIN-"+LocationConfig.getTaxIdNumber(), 32, 'C'));
            sb.append(lineSeparator);
            sb.append(AppUtils.padString("Delivery Receipt", 32, 'C'));
            sb.append(lineSeparator);
            sb.append(AppUtils.repeatString("-", 32));
            sb.append(lineSeparator);

            // The e-invoice block appears only in mode 1. A failure inside it is logged, and the
            // customer block below still prints.
            try {
                if(LocationConfig.getEInvoiceMode()==1) {
                    // Joins the e-invoice prefix, document prefix, order type, document number and
                    // fiscal number. For example, "E", "INV", 2, 15 and "F9" give EINV215F9.
                    String sellerRefNo =  LocationConfig.getEInvoicePrefix() + documentPrefix + orderType + "" + documentNumber + AppUtils.trimNullString(fiscalDocNo);
                    sb.append(AppUtils.padString("Document Type      : ", 21, 'R'));
                    sb.append(AppUtils.padString("Original", 11, 'R'));
                    sb.append(lineSeparator);
                    sb.append(AppUtils.padString("Issued Date        : ", 21, 'R'));
                    // Each value is padded to its own length, so it keeps its natural width after
                    // the 21-column label.
                    sb.append(AppUtils.padString((orderDate), (orderDate.length()), 'R'));
                    sb.append(lineSeparator);
                    sb.append(AppUtils.padString("Time               : ", 21, 'R'));
                    sb.append(AppUtils.padString((orderTime), (orderTime.length()), 'R'));
                    sb.append(lineSeparator);
                    sb.append(AppUtils.padString("Fiscal Doc. No     : ", 21, 'R'));
                    sb.append(AppUtils.padString((AppUtils.trimNullString(fiscalDocNo)), (AppUtils.trimNullString(fiscalDocNo).length()), 'R'));
                    sb.append(lineSeparator);
                    sb.append(AppUtils.padString("Verification Code  : ", 21, 'R'));
                    sb.append(AppUtils.padString((AppUtils.trimNullString(verificationCode)), (AppUtils.trimNullString(verificationCode).length()), 'R'));
                    sb.append(lineSeparator);
                    sb.append(AppUtils.padString("Device Number      : ", 21, 'R'));
                    sb.append(AppUtils.padString((RouteConfig.getDeviceUid()), (RouteConfig.getDeviceUid().length()), 'R'));
                    sb.append(lineSeparator);
                    sb.append(AppUtils.padString("Seller Reference No: ", 21, 'R'));
                    sb.append(AppUtils.padString((sellerRefNo), (sellerRefNo.length()), 'R'));
                    sb.append(lineSeparator);
                    sb.append(AppUtils.repeatString("-", 32));
                    sb.append(lineSeparator);
                }
            }catch (Exception e){
                FileLogger.writeLog("generateOrderHeader  E-InvoiceMode ", ReceiptPrinter2.class.getSimpleName(), 2, "NAV");
            }
            // For example, prefix INV and number 15 give INV15.
            String InvoiceNumber = documentPrefix + documentNumber;
            // Route name and three-letter day, for example a route name followed by ",WED".
            String Section = RouteConfig.getRouteName() + "," + dayOfWeek;
            sb.append(AppUtils.padString("POP         :", 14, 'R'));
            sb.append(AppUtils.padString((CustomerSession.getCustomerCode()), (CustomerSession.getCustomerCode().length()), 'R'));
            sb.append(lineSeparator);
            sb.append(AppUtils.padString("POP TIN No  :", 14, 'R'));
            sb.append(AppUtils.padString((CreditMode.getTinNumber()), (CreditMode.getTinNumber().length()), 'R'));
            sb.append(lineSeparator);
            sb.append(AppUtils.padString("Invoice No  :", 14, 'R'));
            sb.append(AppUtils.padString((InvoiceNumber), (InvoiceNumber.length()), 'R'));
            sb.append(lineSeparator);
            sb.append(AppUtils.padString("POP Name    :", 14, 'R'));
            sb.append(AppUtils.padString((CustomerSession.getCustomerName()), (CustomerSession.getCustomerName().length()), 'R'));
            sb.append(lineSeparator);
            sb.append(AppUtils.padString("PJP         :", 14, 'R'));
            sb.append(AppUtils.padString((RouteConfig.getRouteCode()), (RouteConfig.getRouteCode().length()), 'R'));
            sb.append(lineSeparator);
            sb.append(AppUtils.padString("Order Booker:", 14, 'R'));
            sb.append(AppUtils.padString((RouteConfig.getRouteName()), (RouteConfig.getRouteName().length()), 'R'));
            sb.append(lineSeparator);
            sb.append(AppUtils.padString("Section     :", 14, 'R'));
            sb.append(AppUtils.padString((Section), (Section.length()), 'R'));
            sb.append(lineSeparator);
            sb.append(AppUtils.repeatString("=", 32));
            sb.append(lineSeparator);
            // The 26 plus 6 columns fill the 32-character width for the name and amount line. QTY
            // sits on its own line below it.
            sb.append(AppUtils.padString("SKU", 26, 'R'));
            sb.append(AppUtils.padString("Amount", 6, 'L'));
            sb.append(lineSeparator);
            sb.append(AppUtils.padString("QTY", 32, 'R'));
            sb.append(lineSeparator);
            sb.append(AppUtils.repeatString("=", 32));
            sb.append(lineSeparator);
        } catch (Exception e) {
            FileLogger.logException("generateOrderHeader", e, ReceiptPrinter2.class.getSimpleName());
        }
        return sb;
    }

    /**
     * Builds the item list, scheme section, sales summary, trade-price list and footer as one
     * string. itemCodes, grossTotal, vatTotal, discountTotal and discountedItems restart on each
     * call. After an exception the text built so far is returned.
     */
    public final String buildItemDetails(ArrayList<ReceiptItem> items, String customerID,Map<String,String> mapHeader) {
        // Stays null only if the try block fails before the text is started. Otherwise the text
        // built so far is returned.
        String orderDetails = null;

        try {
            itemCodes = new ArrayList<String>();
            ReceiptItem item = null;
            grossTotal = 0.0;
            vatTotal = 0.0;
            discountTotal = 0.0;
            discountedItems = new ArrayList<ReceiptItem>();

            String batchNo;
            double rebate, totalCases = 0.0;

            orderDetails = "";
            boolean firstLine = false;

            for (int i = 0; i < items.size(); i++) {
                item = items.get(i);
                // A positive NetOffAmount in the header puts every item into the scheme list,
                // whatever its own discount.
                if(item.getFocFlag() == 1 || item.getDiscountAmount()>0 || AppUtils.convertStringToDouble(mapHeader.get("NetOffAmount"))>0) {
                    discountedItems.add(item);
                }
                itemType = item.getPlanType();
                batchNo = item.getBatchNo();
                itemName = item.getItemName();
                itemCode = item.getItemCode();
                // Slashes in the item code become commas, both in the printed code line and in
                // itemCodes.
                itemCode = itemCode.replace("/", ",");
                itemCodes.add(itemCode);
                if (item.getFocFlag() == 1) {
                    itemDiscount = 0.00;
                } else {
                    itemDiscount = item.getUnitPrice();
                    AppUtils.roundDecimal(item.getDiscountAmount(), AppStartup.getSequenceLength());
                }

                rebate = item.getRebate();

                // Compute line item amount
                lineAmount = item.getUnitPrice() * item.getQuantity();
                double quantity = item.getQuantity();
                // Compute gross(re:report) - this is without tax and without
                // rebate allowance
                if (item.getFocFlag() != 1) {
                    // Free-of-charge lines add nothing to grossTotal.
                    grossTotal = grossTotal + lineAmount;
                }

                // Running total for plan type 5
                if (itemType == 5) {
                    totalCases = AppUtils.roundDecimal((totalCases + lineAmount),
                            AppStartup.getSequenceLength());
                }

                if (!firstLine) {
                    firstLine = true;
                }
                // Format the item details
                if (item.getFocFlag() != 1) {
                    orderDetails = orderDetails + AppUtils.padString(itemName, 20, 'R') + AppUtils.padString(" ", 1, 'R');
                    lineAmount = AppUtils.roundDecimal(lineAmount, AppStartup.getSequenceLength());
                    if (item.getDiscountPercent() > 0) {
                        // The VAT total uses the price after the discount amount, while the
                        // printed line adds VAT to the undiscounted amount. For example, price
                        // 100, discount 10, rate 15 and quantity 2 add 90 × 0.15 × 2 = 27 to
                        // vatTotal, and the line shows 200 + 30 = 230.
                        vatTotal = vatTotal + ((item.getUnitPrice() - item.getDiscountAmount())
                                * (item.getDiscountPercent()/100) * (quantity));
                        double vatAmount = lineAmount * (item.getDiscountPercent() / 100);
                        orderDetails = orderDetails + AppUtils.padString(AppUtils.formatDecimalPlaces(AppStartup.getSequenceLength(), (lineAmount + vatAmount)), 11, 'L') + lineSeparator;
                    } else {
                        orderDetails = orderDetails + AppUtils.padString(AppUtils.formatDecimalPlaces(AppStartup.getSequenceLength(), lineAmount), 11, 'L') + lineSeparator;
                    }
                    if (item.getFocFlag() == 1) {
                        orderDetails = orderDetails + AppUtils.padString("FOC", 7, 'R') + lineSeparator;
                    } else {
                        orderDetails = orderDetails + AppUtils.padString("(" + itemCode + ")", 32, 'R') + lineSeparator;
                    }
                }
            }

            orderDetails = orderDetails + AppUtils.repeatString("-", 32) + lineSeparator;

            // Promotion rows for this document are looked up with the number and prefix stored by
            // appendOrderHeader. When the cursor is null, promotions keeps its earlier value.
            Cursor cursor = PromotionQuery2.getPromotionInformation(context, documentNumber, documentPrefix);
            if (cursor != null) {
                promotions = new ArrayList<PromotionEntry>();
                double PromotionAmount = 0.0;
                double PromotionQuantity = 0.0;
                String PromotionDescription = "";
                ArrayList< Integer> planNumbers = new ArrayList<Integer>();
                // Rows are merged by plan number. Each row contributes amount × quantity when the
                // quantity is positive, and the amount alone otherwise. For example, plan 7 rows
                // of (5.0, qty 2) and (3.0, qty 0) merge into one entry with amount 13.0 and
                // quantity 2, described by the latest row.
                if (cursor.moveToFirst()) {
                    do {
                        PromotionEntry promotionEntry = new PromotionEntry();
                        PromotionDescription = cursor.getString(cursor.getColumnIndex("PromotionDescription"));
                        int promotionPlanNumber = cursor.getInt(cursor.getColumnIndex("PromotionPlanNumber"));
                        PromotionAmount = cursor.getDouble(cursor.getColumnIndex("PromotionAmount"));
                        PromotionQuantity = cursor.getDouble(cursor.getColumnIndex("PromotionQuantity"));
                        // Add the first promotion while nothing is collected yet
                        if (planNumbers.size() == 0  && promotions.size() == 0) {
                            planNumbers.add(promotionPlanNumber);
                            if (PromotionQuantity>0){
                                promotionEntry.setAmount(PromotionAmount * PromotionQuantity);
                            }else{
                                promotionEntry.setAmount(PromotionAmount);
                            }
                            promotionEntry.setQuantity(PromotionQuantity);
                            promotionEntry.setDescription(PromotionDescription);
                            promotionEntry.setPlanNumber(promotionPlanNumber);
                            promotions.add(promotionEntry);
                        } else {
                            // planNumbers holds exactly the plan numbers already in promotions, so
                            // a hit here always finds a matching entry to update.
                            if (planNumbers.contains(promotionPlanNumber)) {
                                for (int i = 0; i < promotions.size(); i++) {
                                    if (promotions.get(i).getPlanNumber() == promotionPlanNumber) {
                                        PromotionEntry tempEntry = promotions.get(i);
                                        tempEntry.setAmount(promotions.get(i).getAmount() + (PromotionQuantity>0 ? PromotionAmount*PromotionQuantity : PromotionAmount));
                                        tempEntry.setQuantity(promotions.get(i).getQuantity() +PromotionQuantity);
                                        tempEntry.setDescription(PromotionDescription);
                                        tempEntry.setPlanNumber(promotionPlanNumber);
                                        promotions.set(i, tempEntry);
                                        break;
                                    }
                                }
                            }else {
                                planNumbers.add(promotionPlanNumber);
                                if (PromotionQuantity>0){
                                    promotionEntry.setAmount(PromotionAmount * PromotionQuantity);
                                }else{
                                    promotionEntry.setAmount(PromotionAmount);
                                }
                                promotionEntry.setQuantity(PromotionQuantity);
                                promotionEntry.setDescription(PromotionDescription);
                                promotionEntry.setPlanNumber(promotionPlanNumber);
                                promotions.add(promotionEntry);

                            }
                        }

                    } while (cursor.moveToNext());
                }
                // The cursor is closed once all rows have been read.
                cursor.close();
            }
            // Scheme section for free and discounted items
            if (discountedItems.size()>0) {
                orderDetails = orderDetails + AppUtils.padString("Scheme Description", 32, 'C') + lineSeparator;
                orderDetails = orderDetails + AppUtils.repeatString("-", 32) + lineSeparator;
                for (int i = 0; i < discountedItems.size(); i++) {
                    item = discountedItems.get(i);
                    itemType = item.getPlanType();
                    itemName = item.getItemName();
                    // The name is cut to at most 15 characters.
                    itemName = item.getItemName().substring(0, item.getItemName().length() < 15 ? item.getItemName().length() : 15);
                    itemCode = item.getItemCode();
                    // Scheme item codes are added again without the slash replacement, so
                    // itemCodes can hold the same item twice.
                    itemCodes.add(itemCode);

                    // A free item prints its name with 0.0, then its code in parentheses.
                    if (item.getFocFlag() == 1) {
                        itemDiscount = 0.00;
                        orderDetails = orderDetails + AppUtils.padString(itemName, 20, 'R') + AppUtils.spaces(1);
                        orderDetails = orderDetails + AppUtils.padString(String.valueOf(0.0), 10, 'L') + lineSeparator;
                        orderDetails = orderDetails + AppUtils.padString("(" + itemCode + ")", 15, 'R') + lineSeparator;
                    }
                    // The promotion lines print under the first scheme item whose plan type is
                    // neither 4 nor 7. clear() empties the list, so later items print none and
                    // discountTotal counts each promotion once.
                    if (itemType!=4 && itemType!=7 && promotions != null && promotions.size() > 0){
                        for (int i1 = 0; i1 < promotions.size(); i1++) {
                            // The description is cut to at most 25 characters before padding.
                            itemName = promotions.get(i1).getDescription().substring(0, promotions.get(i1).getDescription().length() < 25 ? promotions.get(i1).getDescription().length() : 25);
                            double promotionValue = AppUtils.roundDecimal(promotions.get(i1).getAmount(), AppStartup.getSequenceLength());
                            discountTotal += promotionValue;
                            orderDetails = orderDetails + AppUtils.padString(itemName, 20, 'R') + AppUtils.spaces(1);
                            // The value is joined as a plain double after a minus sign, so 13.0
                            // prints as -13.0 rather than with the configured decimals.
                            orderDetails = orderDetails + AppUtils.padString("-" + promotionValue, 10, 'L') + lineSeparator;
                        }
                        promotions.clear();
                    }
                }
            }
            // A null or non-numeric balance makes parseDouble throw. The summary is then skipped
            // and the text built so far is returned.
            balanceDue=AppUtils.formatDecimalPlaces( AppStartup.getSequenceLength(),Double.parseDouble(balanceDue));
            orderDetails = orderDetails + AppUtils.padString("Sales Summary", 32, 'C') + lineSeparator;
            // Sale is the balance minus VAT plus discounts. For example, balance 230, VAT 27 and
            // discount 13 give 216.
            netTotal = Double.parseDouble(balanceDue)-vatTotal +discountTotal;
            orderDetails = orderDetails + AppUtils.repeatString("-", 32) + lineSeparator;
            orderDetails = orderDetails + AppUtils.padString("Sale     :", 10, 'R') + AppUtils.padString(AppUtils.formatDecimalPlaces(AppStartup.getSequenceLength(),netTotal), 22, 'L') + lineSeparator;
            orderDetails = orderDetails + AppUtils.padString("VAT      :", 10, 'R') + AppUtils.padString(AppUtils.formatDecimalPlaces(AppStartup.getSequenceLength(),vatTotal), 22, 'L') + lineSeparator;
            orderDetails = orderDetails + AppUtils.padString("Discount :", 10, 'R') + AppUtils.padString(AppUtils.formatDecimalPlaces(AppStartup.getSequenceLength(),discountTotal), 22, 'L') + lineSeparator;
            // Net prints the reformatted balance due directly.
            orderDetails = orderDetails + AppUtils.padString("Net      :", 10, 'R') + AppUtils.padString(balanceDue, 22, 'L') + lineSeparator;
            orderDetails = orderDetails + AppUtils.repeatString("-", 32) + lineSeparator;
            orderDetails = orderDetails + AppUtils.padString("Trade Price", 32, 'C') + lineSeparator;
            orderDetails = orderDetails + AppUtils.repeatString("=", 32) + lineSeparator;
            // Trade prices list every item, free ones included, with the name cut to 20 characters
            // and the unit price.
            for (int i = 0; i < items.size(); i++) {
                item = items.get(i);
                itemName = item.getItemName().substring(0, item.getItemName().length() < 20 ? item.getItemName().length() : 20);
                itemDiscount = item.getUnitPrice();
                orderDetails = orderDetails + AppUtils.padString(itemName, 20, 'R') + " = " + AppUtils.padString(AppUtils.formatDecimalPlaces( AppStartup.getSequenceLength(),itemDiscount), 7, 'R') + lineSeparator;
            }
            orderDetails = orderDetails + AppUtils.repeatString("-", 32) + lineSeparator;
            orderDetails = orderDetails + AppUtils.padString("* Thank You for your Business", 32, 'R')+ lineSeparator;
            orderDetails = orderDetails + AppUtils.padString("* For "+LocationConfig.getCompanyName(), 32, 'R')+ lineSeparator;
            orderDetails = orderDetails + AppUtils.repeatString("-", 32) + lineSeparator;
            // The current date and time are printed after being passed through formatTime.
            orderDetails = orderDetails + AppUtils.padString("Printing Time:" + AppUtils.formatTime( AppUtils.formatCurrentDate("dd/MM/yyyy HH:mm:ss"),true), 32, 'C') + lineSeparator;
            orderDetails = orderDetails + lineSeparator +lineSeparator;
            int salesMode = CustomerSession.getSalesMode();
            // Sales mode 1 adds a centred credit-sale notice at the very end.
            if (salesMode==1){
                orderDetails = orderDetails + AppUtils.padString("CREDIT SALE. DO NOT PAY CASH", 32, 'C')+ lineSeparator;
            }
        } catch (Exception e) {
            FileLogger.logException("generateItemTrnDetails", e, ReceiptPrinter2.class.getSimpleName());
        }
        return orderDetails;
    }
    /**
     * Holds one receipt line. focFlag, planType, unitPrice, quantity, discountAmount and
     * discountPercent drive how buildItemDetails prints and totals it.
     */
    public class ReceiptItem {

        public String itemCode;
        public double quantity;
        /**
         * 1 marks a free-of-charge item. It is left out of grossTotal and the item list and
         * printed with 0.0 in the scheme section.
         */
        public int focFlag;
        public String itemName;
        /**
         * Type 5 adds to the case total. Types 4 and 7 never trigger the promotion lines in the
         * scheme section.
         */
        public int planType;
        public String batchNo;
        public double rebate;
        public double unitPrice;
        public double discountAmount;
        /**
         * Used as the percentage rate for the VAT total and for the VAT added to the printed line
         * amount.
         */
        public double discountPercent;
        public void setItemCode(String itemCode) {
            this.itemCode = itemCode;
        }

        public String getItemCode() {
            return this.itemCode;
        }
        public void setFocFlag(int focFlag) {
            this.focFlag = focFlag;
        }

        public int getFocFlag() {
            return this.focFlag;
        }
        public void setBatchNo(String batchNo) {
            this.batchNo = batchNo;
        }

        public String getBatchNo() {
            return this.batchNo;
        }
        public void setRebate(double rebate) {
            this.rebate = rebate;
        }

        public double getRebate() {
            return this.rebate;
        }

        /**
         * This setter and the four after it accept a value but store nothing, so the item is left
         * unchanged.
         */
        public void setWeight(double quantity) {

        }

        public void setVolume(double totalVolume) {

        }

        public void setCost(double unitPrice) {

        }

        public void setTaxRate(double taxPercentage) {

        }

        public void setNote(String productDescription) {

        }
        public void setItemName(String itemName) {
            this.itemName = itemName;
        }

        public String getItemName() {
            return this.itemName;
        }
        public void setUnitPrice(double unitPrice) {
            this.unitPrice = unitPrice;
        }

        public double getUnitPrice() {
            return this.unitPrice;
        }
        public void setQuantity(double quantity) {
            this.quantity = quantity;
        }

        public double getQuantity() {
            return this.quantity;
        }
        public void setDiscountAmount(double discountAmount) {
            this.discountAmount = discountAmount;
        }

        public double getDiscountAmount() {
            return this.discountAmount;
        }
        public void setDiscountPercent(double discountPercent) {
            this.discountPercent = discountPercent;
        }

        public double getDiscountPercent() {
            return this.discountPercent;
        }
        public void setPlanType(int planType) {
            this.planType = planType;
        }

        public int getPlanType() {
            return this.planType;
        }
    }

    /**
     * One promotion plan with its summed amount and quantity and its latest description, as merged
     * in buildItemDetails.
     */
    public class PromotionEntry {
        public String promotionDescription;
        public double promotionAmount;
        public double promotionQuantity;
        public int promotionPlanNumber;

        public String getDescription() {
            return this.promotionDescription;
        }

        public double getAmount() {
            return this.promotionAmount;
        }

        public double getQuantity() {
            return this.promotionQuantity;
        }
        public int getPlanNumber() {
            return this.promotionPlanNumber;
        }

        public void setDescription(String promotionDescription) {
            this.promotionDescription = promotionDescription;
        }

        public void setAmount(double promotionAmount) {
            this.promotionAmount = promotionAmount;
        }
        public void setQuantity(double promotionQuantity) {
            this.promotionQuantity = promotionQuantity;
        }
        public void setPlanNumber(int promotionPlanNumber) {
            this.promotionPlanNumber = promotionPlanNumber;
        }
    }
    /**
     * Stores the context for the message and promotion lookups, then runs the header and the
     * detail step in that order. It returns null only if the builder was never created. Otherwise
     * it returns the text, possibly partial, since each step logs its own failures.
     */
    public String generateReport(Context context,
                                 ArrayList<ReceiptItem> items, Map<String, String> headerMap, int documentType) {
        StringBuilder sb = null;
        String output = null;

        try {

            this.context = context;
            sb = new StringBuilder();
            sb = appendOrderHeader(sb, headerMap, documentType,
                    items.size(), items);
            sb = appendOrderDetails(sb, items, headerMap);

        } catch (Exception e) {
            FileLogger.logException("generateOrderReport", e, ReceiptPrinter2.class.getSimpleName());
        }
        if (sb != null) {
            output = sb.toString();
        }

        return output;
    }

    /**
     * Maps Calendar's day numbers, 1 for Sunday to 7 for Saturday, to upper-case names. Any other
     * number gives an empty string.
     */
    public final String dayName(int dayofweek) {

        String dayName = "";
        switch (dayofweek) {
            case 1:
                dayName = "SUNDAY";
                break;
            case 2:
                dayName = "MONDAY";
                break;
            case 3:
                dayName = "TUESDAY";
                break;
            case 4:
                dayName = "WEDNESDAY";
                break;
            case 5:
                dayName = "THURSDAY";
                break;
            case 6:
                dayName = "FRIDAY";
                break;
            case 7:
                dayName = "SATURDAY";
                break;
        }

        return dayName;
    }
}
