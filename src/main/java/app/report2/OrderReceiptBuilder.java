/*
 * Builds a two-copy text receipt for an order: a company header marked Original or Duplicate,
 * store and customer details, item lines with VAT, free-item and promotion lines, and a sales
 * summary. generateOrderReport stores the Context, then calls appendOrderHeader, which saves the
 * document prefix and number, payment type and balance due in fields. It then calls
 * appendOrderDetails, which appends buildItemDetails output to the same builder. buildItemDetails
 * reads the saved fields to look up promotions and print the summary, so the header must be built
 * first. The combined text is then appended twice, each copy after its own company header.
 */
package app.report2;

import android.content.Context;
import android.database.Cursor;

import app.data.AppStartup;
import app.data.CustomerSession;
import app.data.DbCommon;
import app.data.LocationConfig;
import app.data.PromotionQuery2;
import app.data.RouteConfig;
import app.data.SalesmanSession;
import app.util.AppUtils;
import app.util.FileLogger;

import java.util.ArrayList;
import java.util.Map;

public class OrderReceiptBuilder {

    /**
     * Used for the database lookups. generateOrderReport sets it, so calling the other methods
     * first hands those queries a null context.
     */
    public Context context = null;
    /**
     * Set from the header map by appendOrderHeader; together with documentPrefix it selects the
     * promotion rows that buildItemDetails reads.
     */
    public int documentNumber = 0;
    /**
     * 0 means cash: the summary then shows the grand total as collected and nothing outstanding.
     * Any other value shows it all as outstanding.
     */
    public byte paymentType;
    public String documentPrefix  = null;
    /**
     * Holds the BalanceDueAmount text from the header. buildItemDetails reformats it and prints it
     * as Amount Payable, so it must parse as a number.
     */
    public String balanceDue = "0.0";
    public String lineSeparator = "\r\n";
    /**
     * Sum of price times quantity over the lines whose type is not 1; buildItemDetails rebuilds it
     * on each call.
     */
    public double totalAmount;
    public double totalDiscount;
    /**
     * Accumulates promotion amounts and is reset at the start of each buildItemDetails call.
     */
    public double grossTotal = 0;
    /**
     * VAT summed over the lines with a positive discount percent; it is added to the grand total.
     */
    public double vatTotal;
    /**
     * Grand total after promotions and VAT. It is set whatever the payment type, even when the
     * printed Cash Collected is 0.
     */
    public double cashCollected;
    /**
     * Scratch values for the line being printed; they are overwritten on every line and scheme
     * row.
     */
    public double lineAmount;
    public double unitPrice;
    public String itemCode;
    public String shortDescription;
    /**
     * Code of every order line, followed again by the code of each scheme line, in processing
     * order.
     */
    public ArrayList<String> itemCodes;
    public int itemType;
    /**
     * Lines with type 1 or a positive discount, collected for the scheme section.
     */
    public ArrayList<OrderLine> schemeItems;
    /**
     * One entry per promotion plan, built from the database rows; it is emptied once printed.
     */
    public ArrayList<PromotionLine> promotions;
    /**
     * Copy of totalAmount taken after the item and scheme sections.
     */
    public double summaryTotal = 0.0;

    /**
     * Presold order prefix from the header, with the text "null" replaced by an empty string.
     */
    public String presoldPrefix = "";
    /**
     * True until the first company header is built. It is only ever cleared, so only the first
     * header an instance builds is marked Original.
     */
    public boolean firstCopy = true;

    /**
     * One order line as read by the builder. Line type 1 marks a free line: it is left out of
     * totals and item rows and is printed at 0.0 under schemes. The discount percent is used as a
     * VAT rate, and plan types 4 and 7 keep promotions from printing under that line. The
     * setUnused setters discard their argument.
     */
    public class OrderLine {
        public int planType;
        public String code;
        public int lineType;
        public String sku;
        public double rate;
        public String description;
        public double price;
        public double quantity;
        public double discount;
        public double discountPercent;


        public String getCode() { return code;}
        public void setCode(String code) { this.code = code; }

        public int getLineType() { return lineType;}
        public void setLineType(int value) { this.lineType = value; }

        public String getSku() { return sku;}
        public void setSku(String sku) { this.sku = sku; }

        public double getRate() { return rate;}
        public void setRate(double value) { this.rate = value; }

        public String getDescription() { return description;}
        public void setDescription(String key) { this.description = key; }

        public double getPrice() { return price;}
        public void setPrice(double value) { this.price = value; }

        public double getQuantity() { return quantity;}
        public void setQuantity(double value) { this.quantity = value; }

        public double getDiscount() { return  discount;}
        public void setDiscount(double value) { this.discount = value; }

        public double getDiscountPercent() { return discountPercent;}
        public void setDiscountPercent(double value) { this.discountPercent = value; }

        public void setUnusedAmount(double value) { }
        public void setUnusedRate(double value) { }
        public void setUnusedPrice(double value) { }
        public void setUnusedQuantity(double value) { }
        public void setUnusedText(String value) { }

        public int getPlanType() { return this.planType; }
        public void setPlanType(int value) { this.planType = value; }
    }

    /**
     * A promotion total for one plan number, merged from the database rows. Its amount is printed
     * as a negative value and subtracted from the total.
     */
    public class PromotionLine {
        public String description;
        public double amount;
        public double quantity;

        public int planNumber;

        public String getDescription() { return description; }
        public void setDescription(String s ) { this.description = s ; }

        public double getAmount() { return amount; }
        public void setAmount(double value) { this.amount = value; }

        public double getQuantity() { return quantity; }
        public void setQuantity(double value) { this.quantity = value; }

        public int getPlanNumber() { return planNumber; }
        public void setPlanNumber(int value) { this.planNumber = value; }
    }

    /**
     * Builds the item section, the scheme and promotion section and the sales summary, updating
     * the total fields along the way. On any exception it logs and returns the text built so far,
     * or null if the failure comes before the text starts.
     */
    public final String buildItemDetails(ArrayList<OrderLine> orderLines, String customerID ) {

        String details = null;
        try {
            // These totals and lists are reset here, so repeated calls do not add to earlier
            // results.
            itemCodes = new ArrayList<String>();
            grossTotal = 0;
            totalAmount = 0;
            vatTotal = 0;
            schemeItems = new ArrayList<OrderLine>();
            double vatPercentage = 0;

            double schemeAmount = 0;
            int count = 0;
            details = "";
            for (int i = 0; i < orderLines.size(); i++) {
                OrderLine line = orderLines.get(i);
                // Free lines and discounted lines are kept for the scheme section printed after
                // the items.
                if (line.getLineType() == 1 || line.getDiscount() > 0 ) {
                    schemeItems.add(line);
                }

                itemType = line.getPlanType();
                String sku = line.getSku();
                double price = line.getRate();
                shortDescription = line.getDescription();
                // Descriptions are cut to 15 characters; a null description throws and ends the
                // build at this line.
                shortDescription = shortDescription.substring(0, Math.min(shortDescription.length(), 15));
                itemCode = line.getCode();

                itemCodes.add(itemCode);

                if (line.getLineType() == 1) {
                    unitPrice = 0;
                } else {
                    unitPrice = line.getPrice();
                    AppUtils.roundDecimal(line.getDiscount(),AppStartup.getSequenceLength());
                }
                // The amount uses the line's price rather than its rate, e.g. price 10 and
                // quantity 3 give 30.
                lineAmount = line.getPrice() * line.getQuantity();

                // Free lines add nothing to totalAmount.
                if (line.getLineType() != 1) {
                    totalAmount += lineAmount;
                }

                if (itemType == 5) {
                    schemeAmount = AppUtils.roundDecimal(schemeAmount + lineAmount,AppStartup.getSequenceLength()) ;
                }

                if (count == 0) {
                    count = 1;
                }

                // Only non-free lines get an item row: description 15, two spaces, code 6, price
                // 6, one space, amount 8, which is 38 columns.
                if (line.getLineType() != 1) {
                    details +=  AppUtils.padString(shortDescription, 15, 'R')
                            + AppUtils.spaces(2);
                    if (line.getLineType() == 1) {
                        details +=  AppUtils.padString("FOC", 6, 'R') + AppUtils.spaces(1);
                    } else {
                        details +=  AppUtils.padString(itemCode, 6, 'R');
                    }

                    lineAmount = AppUtils.roundDecimal(lineAmount, AppStartup.getSequenceLength());
                    // A positive discount percent is treated as VAT. With price 10, discount 1,
                    // quantity 3 and 5 percent, vatTotal grows by 9 × 0.05 × 3 = 1.35. The row
                    // shows a unit price of 10.5 and an amount of 31.5, with VAT taken on the
                    // undiscounted price.
                    if (line.getDiscountPercent() > 0) {
                        vatPercentage = line.getDiscountPercent();
                        vatTotal = vatTotal + (
                                ((line.getPrice() - line.getDiscount())
                                        * (vatPercentage / 100))
                                        * line.getQuantity()
                        );

                        details +=  AppUtils.padString(AppUtils.formatDecimalPlaces(AppStartup.getSequenceLength(), unitPrice + (unitPrice * (vatPercentage / 100))), 6, 'L')
                                + AppUtils.spaces(1)
                                + AppUtils.padString(AppUtils.formatDecimalPlaces(AppStartup.getSequenceLength(), lineAmount + (lineAmount * (vatPercentage / 100))), 8, 'L') + lineSeparator;

                    } else {
                        details += AppUtils.padString(AppUtils.formatDecimalPlaces(AppStartup.getSequenceLength(), unitPrice), 6, 'L')
                                + AppUtils.spaces(1)
                                + AppUtils.padString(AppUtils.formatDecimalPlaces(AppStartup.getSequenceLength(), lineAmount), 8, 'L') + lineSeparator;
                        // Resetting here means the VAT label in the summary shows the rate of the
                        // last printed line, and 0.0 when that line had none.
                        vatPercentage = 0;
                    }


                }
            }
            details +=  AppUtils.repeatString("-", 38) + lineSeparator;

            // Promotion rows for this document. A null cursor skips the block and an empty one
            // leaves promotions empty.
            Cursor promotionResults = PromotionQuery2.getPromotionInformation(context, documentNumber, documentPrefix);
            if (promotionResults != null) {
                promotions = new ArrayList<PromotionLine>();
                ArrayList<Integer> promotionLinesAdded = new ArrayList<Integer>();
                if (promotionResults.moveToFirst()) {
                    do {
                        PromotionLine promotion = new PromotionLine();
                        String promotionDescription = promotionResults.getString(promotionResults.getColumnIndex("PromotionDescription"));
                        int tempPCode = promotionResults.getInt(promotionResults.getColumnIndex("PromotionPlanNumber"));
                        double promotionAmount = promotionResults.getDouble(promotionResults.getColumnIndex("PromotionAmount"));
                        double promotionQuantity = promotionResults.getDouble(promotionResults.getColumnIndex("PromotionQuantity"));

                        // Rows with the same plan number are merged into one promotion line
                        if (promotionLinesAdded.size() == 0 && promotions.size() == 0) {
                            // The plan number is recorded so that later rows with the same number
                            // are merged into this entry.
                            promotionLinesAdded.add(tempPCode);
                            // A new plan whose row has zero quantity keeps its amount as is. A row
                            // merged into an existing plan adds its amount the same way.
                            if (promotionQuantity > 0) {
                                promotion.setAmount(promotionAmount * promotionQuantity);
                            } else {
                                promotion.setAmount(promotionAmount);
                            }
                            promotion.setQuantity(promotionQuantity);
                            promotion.setDescription(promotionDescription);
                            promotion.setPlanNumber(tempPCode);
                            promotions.add(promotion);

                        } else if (promotionLinesAdded.contains(tempPCode)) {
                            // Adds the row to the existing entry for its plan. E.g. rows (plan 7,
                            // amount 2, quantity 3) then (plan 7, amount 5, quantity 0) give
                            // amount 6 + 5 = 11 and quantity 3. The latest row's description
                            // replaces the earlier one.
                            for (int i = 0; i < promotions.size(); i++) {
                                if (promotions.get(i).getPlanNumber() == tempPCode) {
                                    PromotionLine existingPromotion = promotions.get(i);
                                    existingPromotion.setAmount(promotions.get(i).getAmount() + (promotionQuantity > 0 ? promotionAmount * promotionQuantity : promotionAmount));
                                    existingPromotion.setQuantity(promotions.get(i).getQuantity() + promotionQuantity);
                                    existingPromotion.setDescription(promotionDescription);
                                    existingPromotion.setPlanNumber(tempPCode);
                                    promotions.set(i, existingPromotion);
                                    break;
                                }
                            }
                        } else {
                            // A plan number not yet seen starts a new entry, in cursor order.
                            promotionLinesAdded.add(tempPCode);
                            if (promotionQuantity > 0) {
                                promotion.setAmount(promotionAmount * promotionQuantity);
                            } else {
                                promotion.setAmount(promotionAmount);
                            }
                            promotion.setQuantity(promotionQuantity);
                            promotion.setDescription(promotionDescription);
                            promotion.setPlanNumber(tempPCode);
                            promotions.add(promotion);
                        }
                    } while (promotionResults.moveToNext());
                }
                promotionResults.close();
            }

            // The scheme section is printed only when scheme items exist; without them, promotions
            // are neither printed nor subtracted.
            if (schemeItems.size() > 0) {
                details +=  AppUtils.padString(" ",2,'L') + "Scheme Description" + lineSeparator;
                details += AppUtils.repeatString("-", 38) + lineSeparator;
                for (int i = 0; i < schemeItems.size(); i++) {
                    OrderLine resultSet = schemeItems.get(i);
                    shortDescription = resultSet.getDescription();
                    shortDescription = shortDescription.substring(0, Math.min(shortDescription.length(), 15));
                    itemCode = resultSet.getCode();
                    itemCodes.add(itemCode);
                    itemType = resultSet.getPlanType();
                    // Free lines appear here with a price of 0.0.
                    if (resultSet.getLineType() == 1) {
                        unitPrice = 0;
                        details +=  AppUtils.padString(shortDescription, 15, 'R') + AppUtils.spaces(1);
                        details +=  AppUtils.padString(itemCode, 9, 'R');
                        details += AppUtils.padString(String.valueOf(0.0), 10, 'L') + lineSeparator;
                    }
                    // All promotions are printed under the first scheme line whose plan type is
                    // not 4 or 7 and are then cleared, so they show and count once. If every
                    // scheme line has type 4 or 7, no promotion is printed or subtracted.
                    if(itemType != 4 && itemType != 7) {
                        if (promotions != null && promotions.size() > 0) {
                            for (int j = 0; j < promotions.size(); j++) {
                                shortDescription = promotions.get(j).getDescription();
                                shortDescription = shortDescription.substring(0, Math.min(shortDescription.length(), 15));
                                itemCode = "";
                                double promoAmount = promotions.get(j).getAmount();
                                promoAmount = AppUtils.roundDecimal(promoAmount, AppStartup.getSequenceLength());
                                grossTotal += promoAmount;
                                details +=  AppUtils.padString(shortDescription, 15, 'R') + AppUtils.spaces(1);
                                details +=  AppUtils.padString(itemCode, 9, 'R');
                                // The amount is printed through the double's own text form, e.g.
                                // -11.0, not through formatDecimalPlaces.
                                details += AppUtils.padString("-"+promoAmount, 10, 'L') + lineSeparator;
                            }
                            promotions.clear();
                        }
                    }
                }
            }

            summaryTotal = totalAmount;
            // Grand total is items minus promotions plus VAT, e.g. 100 − 11 + 1.35 = 90.35. Cash
            // sales then show 90.35 collected and 0 outstanding; credit sales show 0 collected and
            // 90.35 outstanding.
            double grand = totalAmount - grossTotal + vatTotal;
            grand = AppUtils.roundDecimal(grand, AppStartup.getSequenceLength());
            cashCollected = grand;

            // Cash sales are collected in full; otherwise the whole amount stays outstanding
            double outstanding;
            if (paymentType == 0) {
                outstanding = 0;
            } else {
                outstanding = grand;
                grand = 0;
            }

            details += AppUtils.repeatString("-", 38) + lineSeparator;
            // A null or non-numeric balanceDue throws here, and the summary stops before this
            // point.
            balanceDue = AppUtils.formatDecimalPlaces(AppStartup.getSequenceLength(), Double.parseDouble(balanceDue));
            details +=  AppUtils.padString(" ",2,'L')
                    + "Sales Summary"
                    + AppUtils.padString(" ",10,'R')
                    + lineSeparator;
            details += AppUtils.repeatString("-", 38) + lineSeparator;
            details += AppUtils.padString("Total Amount", 21, 'R')
                    + AppUtils.padString(":", 1, 'R')
                    + AppUtils.padString(AppUtils.formatDecimalPlaces(AppStartup.getSequenceLength(),totalAmount), 10, 'R') + lineSeparator;

            details += AppUtils.padString("Total Discount", 21, 'R')
                    + AppUtils.padString(":", 1, 'R')
                    + AppUtils.padString(AppUtils.formatDecimalPlaces(AppStartup.getSequenceLength(),grossTotal), 10, 'R') + lineSeparator;

            // The label uses the VAT rate left over from the item loop, while the value is the
            // full VAT sum.
            details += AppUtils.padString("VAT@ " + vatPercentage + "%", 21, 'R')
                    + AppUtils.padString(":", 1, 'R')
                    + AppUtils.padString(AppUtils.formatDecimalPlaces(AppStartup.getSequenceLength(),vatTotal), 10, 'R') + lineSeparator;

            // Amount Payable prints the header's BalanceDueAmount, not the grand total computed
            // above.
            details += AppUtils.padString("Amount Payable", 21, 'R')
                    + AppUtils.padString(":", 1, 'R')
                    + AppUtils.padString(balanceDue, 10, 'R') + lineSeparator;

            details += AppUtils.padString("Cash Collected", 21, 'R')
                    + AppUtils.padString(":", 1, 'R')
                    + AppUtils.padString(AppUtils.formatDecimalPlaces(AppStartup.getSequenceLength(),grand), 10, 'R') + lineSeparator;

            details += AppUtils.padString("Outstanding Balance", 21, 'R')
                    + AppUtils.padString(":", 1, 'R')
                    + AppUtils.padString(AppUtils.formatDecimalPlaces(AppStartup.getSequenceLength(), outstanding), 10, 'R')
                    + lineSeparator;

            details += AppUtils.repeatString("-", 38) + lineSeparator;
            details +=  "* Thank You for your Business" + lineSeparator;
            // The company name is fitted to 15 characters, followed by blank lines that feed the
            // paper past the text.
            details +=  "* For "+ AppUtils.padString(LocationConfig.getCompanyName(),15,'R')
                    + lineSeparator + lineSeparator + lineSeparator + lineSeparator;

        } catch (Exception e) {
            FileLogger.logException("generateItemTrnDetails", e, OrderReceiptBuilder.class.getSimpleName());
        }
        return details;
    }

    /**
     * Appends the buildItemDetails text, a blank line and the order message from the database to
     * the given builder, and returns that same builder.
     */
    public final StringBuilder appendOrderDetails(StringBuilder summary, ArrayList<OrderLine> orderLines, Map<String, String> orderData) {

        try {
            summary.append(buildItemDetails(orderLines, orderData.get("CustomerID")));
            double netOff = AppUtils.roundDecimal(AppUtils.convertStringToDouble(orderData.get("NetOffAmount")),AppStartup.getSequenceLength());

            if (AppUtils.convertStringToDouble(orderData.get("BalanceDueAmount")) < 0) {
                netOff = netOff * -1;
            }

            double totalAmount = AppUtils.convertStringToDouble(orderData.get("BalanceDueAmount"));
            totalAmount = totalAmount + netOff;
            totalAmount = AppUtils.roundDecimal(totalAmount,AppStartup.getSequenceLength());
            totalAmount = totalAmount - netOff;
            AppUtils.roundDecimal(totalAmount,AppStartup.getSequenceLength());
            summary.append(lineSeparator);
            summary.append(DbCommon.getOrderMessageText(context) + lineSeparator);
        } catch (Exception e) {
            FileLogger.logException("generateOrderDetails", e, OrderReceiptBuilder.class.getSimpleName());
        }
        return summary;
    }

    /**
     * Appends the store block, the outlet and invoice block and the column headings. It also
     * stores the document prefix, number, payment type and balance due for buildItemDetails. These
     * fields are set before any text is appended, so they hold their values even when a later step
     * throws.
     */
    public final StringBuilder appendOrderHeader(StringBuilder summary,  Map<String, String> orderHeaderData, int buffer, int itemCount, ArrayList<OrderLine> orderLines) {
        try {
            String customerCode = CustomerSession.getCustomerCode();
            String customerName = CustomerSession.getCustomerName();
            documentPrefix = orderHeaderData.get("DocumentPrefix");
            documentNumber = AppUtils.convertStringToInteger(orderHeaderData.get("DocumentNumber"));
            String orderDate = AppUtils.formatCurrentDate("dd/MM/yyyy");
            String divisionDescription = DbCommon.getDivisionDescription(context, AppUtils.convertStringToInteger(orderHeaderData.get("DivisionID")));
            paymentType = (byte) AppUtils.convertStringToInteger(orderHeaderData.get("PaymentType"));
            String orderDeliveryDate = orderHeaderData.get("OrderDeliveryDate");
            String deliveryRoute = orderHeaderData.get("OrderDeliveryRoute");
            balanceDue = orderHeaderData.get("BalanceDueAmount");
            String dsdNumber =  orderHeaderData.get("DSDNumber");

            double netOffAmount = AppUtils.convertStringToDouble(orderHeaderData.get("NetOffAmount"));

            presoldPrefix = orderHeaderData.get("PresoldOrderPrefix");
            // The literal text "null" is treated as no prefix. A missing key gives null, so equals
            // throws; the catch logs it and the header stays empty.
            if (presoldPrefix.equals("null")) {
                presoldPrefix = "";
            }

            double totalDebitSales =  AppUtils.convertStringToDouble(orderHeaderData.get("TotalDebitSales"));
            double totalOtherItems =  AppUtils.convertStringToDouble(orderHeaderData.get("TotalOtherItems"));
            double totalCreditSales =  AppUtils.convertStringToDouble(orderHeaderData.get("TotalCreditSales"));

            summary.append(AppUtils.repeatString("-", 38) + lineSeparator);
            summary.append(AppUtils.padString("TEL", 10, 'R')
                    + AppUtils.padString(":", 1, 'R')
                    + AppUtils.padString(LocationConfig.getPhoneNumber(), 27, 'R') + lineSeparator);

            summary.append(AppUtils.padString("VAT NUMBER", 10, 'R')
                    + AppUtils.padString(":", 1, 'R')
                    + AppUtils.padString(" " , 0, 'R') + lineSeparator);

            summary.append(AppUtils.padString("LOCATION", 10, 'R')
                    + AppUtils.padString(":", 1, 'R')
                    + AppUtils.padString(LocationConfig.getLocationAddress() , 30, 'R') + lineSeparator);

            summary.append(AppUtils.repeatString("-", 38) + lineSeparator);

            summary.append(AppUtils.padString("Outlet Name : ",14, 'R')
                            + AppUtils.padString(customerName , 18, 'R') + lineSeparator
            );
            // Prefix and number are joined with no separator, e.g. INV and 42 print as INV42.
            summary.append(AppUtils.padString("Invoice No : ",13, 'R')
                            + AppUtils.padString(documentPrefix + documentNumber , 15, 'R') + lineSeparator
            );


            summary.append(AppUtils.padString("Date : ", 6, 'R')
                            + AppUtils.padString(orderDate, 18, 'R') + lineSeparator
            );
            summary.append(AppUtils.padString("PJP Code : ", 11, 'R')
                            + AppUtils.padString(RouteConfig.getRouteCode(), 8, 'R') + lineSeparator
            );
            summary.append(AppUtils.padString("Section :", 9, 'R')
                            + AppUtils.padString(" ", 16, 'R')  + lineSeparator
            );
            summary.append(AppUtils.padString("DSR Name : ", 11, 'R')
                            + AppUtils.padString(SalesmanSession.getSalesmanName(), 27, 'R')

            );
            summary.append(AppUtils.repeatString("-", 38) + lineSeparator);

            // Heading widths are 15 + 1 + 6 + 1 + 6 + 1 + 8, which is 38 and matches the dash
            // rules.
            summary.append(AppUtils.padString("Sku", 15, 'R') +
                            AppUtils.padString(" ", 1, 'R') +
                            AppUtils.padString("Qty", 6, 'R') +
                            AppUtils.padString(" ", 1, 'R') +
                            AppUtils.padString("Price", 6, 'L') +
                            AppUtils.padString(" ", 1, 'R') +
                            AppUtils.padString("Amount", 8, 'L') +
                            lineSeparator
            );
            summary.append(AppUtils.repeatString("-", 38) + lineSeparator);

        } catch (Exception e) {
            FileLogger.logException("generateOrderHeader", e, OrderReceiptBuilder.class.getSimpleName());
        }
        return summary;
    }

    /**
     * Builds the full receipt text: the order header and details are built once and then printed
     * as two copies.
     */
    public String generateOrderReport(Context orderContext, ArrayList<OrderLine> orderLines, Map<String, String> orderHeaderData, int bufferSize) {
        StringBuilder outputBuilder = null;
        try {
            context = orderContext;
            StringBuilder headerSummary = new StringBuilder();
            StringBuilder details = null;
            StringBuilder companyHeader = null;
            outputBuilder = new StringBuilder();
            // The header must be built before the details, because it sets the document and
            // payment fields the details read. Both calls return the same builder, so details
            // holds the header text followed by the item text.
            headerSummary = appendOrderHeader(headerSummary, orderHeaderData, bufferSize, orderLines.size(), orderLines);
            details = appendOrderDetails(headerSummary, orderLines, orderHeaderData);

            // Two copies. Each gets a freshly built company header, so the firstCopy flag decides
            // whether it reads Original or Duplicate.
            for (int i = 0; i <= 1; i++) {
                if (i == 0) {
                    companyHeader = buildReportHeader();
                    outputBuilder.append(companyHeader);
                } else {
                    companyHeader = buildReportHeader();
                    outputBuilder.append(companyHeader);
                }
                outputBuilder.append(details);

            }

        } catch (Exception e) {
            FileLogger.logException("generateOrderReport", e, OrderReceiptBuilder.class.getSimpleName());
        }
        // Exceptions are caught above after outputBuilder exists, so a failure still returns
        // whatever text was appended.
        return outputBuilder.toString();
    }

    /**
     * Centred company lines and the receipt title. Only the first call on an instance prints
     * [Original]; every later call prints [Duplicate].
     */
    public StringBuilder buildReportHeader() {
        StringBuilder header = new StringBuilder();
        header.append(lineSeparator);
        header.append(AppUtils.padString(" ",10,'L') + "Sample Trading Company" + AppUtils.padString(" ",7,'R') + lineSeparator);
        header.append(AppUtils.padString(" ",10,'L') + LocationConfig.getCompanyName() + AppUtils.padString(" ",7,'R') + lineSeparator);
        header.append(AppUtils.padString(" ",15,'L') + "VAT Receipt" + AppUtils.padString(" ",12,'R') + lineSeparator);
        if (firstCopy) {
            header.append(AppUtils.padString(" ",12,'L') + "[Original]" + AppUtils.padString(" ",12,'R') + lineSeparator);
            firstCopy = false;
        } else {
            header.append(AppUtils.padString(" ",12,'L') + "[Duplicate]" + AppUtils.padString(" ",12,'R') + lineSeparator);
        }
        return header;
    }
}
