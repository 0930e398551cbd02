/*
 * Builds a plain-text invoice 92 columns wide from order items, with CRLF line ends.
 * generateOrderReport keeps the context, then calls appendOrderHeader and then appendOrderDetails,
 * which wraps buildItemReport. The header must run first: it sets documentPrefix, documentNumber,
 * paymentType, balanceDue and presoldOrderPrefix, and the item report later reads these to query
 * promotions and split the amount payable. Totals, lists and the current item's values are kept in
 * public fields, so one instance should build one report at a time. Each step catches its own
 * exceptions, logs them through FileLogger and returns whatever text it has built so far.
 */
package app.report2;

import android.content.Context;
import android.database.Cursor;

import app.data.AppStartup;
import app.data.CustomerSession;
import app.data.LocationConfig;
import app.data.PromotionQuery2;
import app.data.SalesmanSession;
import app.util.AppUtils;
import app.util.FileLogger;

import java.util.ArrayList;
import java.util.Map;

public class OrderReportBuilder7 {
    /**
     * Holds the raw BalanceDueAmount text from the header; the "0.0" default lets buildItemReport
     * parse it even when no header has run.
     */
    public String balanceDue;
    public String lineSeparator = "\r\n";
    public Context context = null;
    /**
     * Gets every SKU printed in one report; a SKU can appear more than once, since free and
     * discounted items are added again in their own sections.
     */
    public ArrayList<String> skuList;
    /**
     * Rebuilt on each buildItemReport call: freeItems holds type 1 items, and discountedItems
     * holds items whose discount amount is above zero.
     */
    public ArrayList<OrderItem> discountedItems, freeItems;
    /**
     * One entry per promotion plan number, rebuilt from the cursor on each call and emptied after
     * it is printed.
     */
    public ArrayList<PromotionSummary2> promotions;
    public String itemCode, itemDescription, itemSku;
    public double unitPrice, lineAmount, totalAmount;
    public double amountPayable, totalTradeDiscount;
    /**
     * Zero means the amount payable is shown as cash collected; any other value moves it to the
     * outstanding balance.
     */
    public byte paymentType;
    public int schemeType;
    public String presoldOrderPrefix = "";
    /**
     * Together with documentPrefix, selects the promotion rows for this invoice and forms the
     * printed invoice number.
     */
    public int  documentNumber;
    public String documentPrefix;

    public OrderReportBuilder7() {
        this.documentNumber = 0;
        this.documentPrefix = null;
        this.balanceDue = "0.0";
    }

    /**
     * Inner, non-static class, so each instance needs an outer OrderReportBuilder7 to create it.
     * buildItemReport treats type 1 as a free item and reads group as the scheme type.
     */
    public class OrderItem {

        public String sku;
        public int type;
        public int group;
        public String name;
        public double discountRate;
        public String code;        // item code
        public double unitPrice; // unit price
        public double quantity;
        public double discountAmount;

        public String getSku() {
            return sku;
        }

        public int getType() {
            return type;
        }

        public String getName() {
            return name;
        }

        public double getDiscountRate() {
            return discountRate;
        }

        public String getCode() {
            return code;
        }

        public double getUnitPrice() {
            return unitPrice;
        }

        public double getQuantity() {
            return quantity;
        }
        public double getDiscountAmount() {
            return discountAmount;
        }


        public int getGroup() {
            return group;
        }

        public void setSku(String sku) {
            this.sku = sku;
        }

        public void setType(int type) {
            this.type = type;
        }

        /**
         * Stores the description in name, the field that getName returns.
         */
        public void setDescription(String description) {
            this.name = description;
        }

        public void setDiscountRate(double discountRate) {
            this.discountRate = discountRate;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public void setTaxRate(double pdTaxRate) {
        }

        public void setFreight(double pdFreightCharge) {

        }

        public void setUnitPrice(double pdUnitPrice) {
            this.unitPrice = pdUnitPrice;
        }

        public void setQuantity(double pdQuantity) {
            this.quantity = pdQuantity;
        }

        public void setDiscountAmount(double pdDiscountAmount) {
            this.discountAmount = pdDiscountAmount;
        }

        public void setWeight(double pdWeight) {

        }
        public void setVolume(double pdVolume) {

        }

        public void setDeposit(double pdDeposit) {

        }

        public void setGroup(int groupCode) {
            this.group = groupCode;
        }

        public void setNote(String note) {

        }
    }

    /**
     * Per-plan total of promotion rows: amount and quantity grow as rows with the same plan number
     * are merged.
     */
    public class PromotionSummary2 {
        public String description;

        public double amount;

        public double quantity;

        public int planNumber;

        public String getDescription() {
            return description;
        }

        public double getAmount() {
            return amount;
        }
        public double getQuantity() {
            return quantity;
        }
        public int getPlanNumber() {
            return planNumber;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public void setAmount(double amount) {
            this.amount = amount;
        }

        public void setQuantity(double quantity) {
            this.quantity = quantity;
        }
        public void setPlanNumber(int planNumber) {
            this.planNumber = planNumber;
        }
    }

    /**
     * Returns the item table, the free-item and discount sections and the sales summary as one
     * string. If an exception occurs, it returns the text built up to that point.
     */
    public final String buildItemReport(ArrayList<OrderItem> itemList, String customerStatus) {
        OrderItem item;
        int totalQuantity;
        String itemDetails = null;
        Cursor promotionsCursor;

        try {

            skuList = new ArrayList<>();

            // Totals are reset here, so a second call on the same instance does not carry sums
            // over.
            totalAmount = 0.00;
            totalTradeDiscount = 0.00;

            discountedItems = new ArrayList<>();
            freeItems = new ArrayList<>();

            itemDetails = "";

            for (int i = 0; i < itemList.size(); i++) {
                item = itemList.get(i);
				
				// An item can land in both lists when it is free and also has a discount amount
				// above zero.
				if(item.getType() == 1)
                    freeItems.add(item);
				
                if(item.getDiscountAmount() > 0)
                    discountedItems.add(item);

                schemeType = item.getGroup();
                // The printed line starts with the item's name and then its code, joined by "-"
                // and wrapped at 50 characters.
                itemCode = item.getName();
                itemDescription = item.getCode();
                itemSku = item.getSku();
                skuList.add(itemSku);
 
                // Free items get a displayed price of zero; unitPrice is a shared field that
                // formatMultiLine then receives.
                if(item.getType() == 1)
                    unitPrice = 0.00;
                else {
                    unitPrice = item.getUnitPrice();
                    AppUtils.roundDecimal(item.getDiscountAmount(), AppStartup.getSequenceLength());
                }

                item.getDiscountRate();

                // Uses the item's own price, even for a free item, but only non-free lines reach
                // the text and the total. For example, 12.50 × 4 gives 50.00, which is added to
                // totalAmount.
                lineAmount = item.getUnitPrice() * (item.getQuantity());

                // Free items print no row in the main table and add nothing to totalAmount; they
                // appear later under Scheme Details.
                if (item.getType() != 1) {
                    itemDetails += formatMultiLine(
                            AppUtils.wrapText(itemCode + "-" + itemDescription, 50),
                            itemSku,
                            unitPrice,
                            lineAmount
                    );

                    totalAmount = totalAmount + lineAmount;
                }
            }

            itemDetails = itemDetails + AppUtils.repeatString("-",92) + lineSeparator;

            // Collect promotions per plan number, summing amounts and quantities
            promotionsCursor = PromotionQuery2.getPromotionInformation(context, documentNumber, documentPrefix);
            // With a null cursor the promotions field is left as it was, so the list depends on
            // earlier calls or stays null.
            if (promotionsCursor != null) {
                promotions = new ArrayList<>();
                PromotionSummary2 promoItem;
                ArrayList<Integer> promotionPlanNumbers = new ArrayList<>();
                double promotionAmount;
                double promotionQuantity;

                if (promotionsCursor.moveToFirst()) {
                    do {
                        promoItem = new PromotionSummary2();

                        String promotionDescription = promotionsCursor.getString(promotionsCursor.getColumnIndex("PromotionDescription"));
                        int promotionPlanNumber = promotionsCursor.getInt(promotionsCursor.getColumnIndex("PromotionPlanNumber"));
                        promotionAmount = promotionsCursor.getDouble(promotionsCursor.getColumnIndex("PromotionAmount"));
                        promotionQuantity = promotionsCursor.getDouble(promotionsCursor.getColumnIndex("PromotionQuantity"));

                        // True only for the first row, when both lists are still empty. A positive
                        // quantity multiplies the amount: 5.00 with quantity 3 gives 15.00, while
                        // quantity 0 keeps 5.00.
                        if (promotionPlanNumbers.size() == 0 && promotions.size()==0) {

                            promotionPlanNumbers.add(promotionPlanNumber);

                            if(promotionQuantity>0)
                                promoItem.setAmount(promotionAmount * promotionQuantity);
                            else
                                promoItem.setAmount(promotionAmount);

                            promoItem.setQuantity(promotionQuantity);
                            promoItem.setDescription(promotionDescription);
                            promoItem.setPlanNumber(promotionPlanNumber);

                            promotions.add(promoItem);

                        } else {
                            // The parallel list of plan numbers answers the membership test, and
                            // the loop below then finds the matching summary by plan number.
                            if(promotionPlanNumbers.contains(promotionPlanNumber)) {

                                for (int i = 0; i < promotions.size(); i++) {

                                    if(promotions.get(i).getPlanNumber() == promotionPlanNumber) {
                                        promoItem = promotions.get(i);

                                        // A repeat row for a known plan adds the same way;
                                        // 15.00 plus 5.00 × 2 gives 25.00. The description
                                        // becomes that of the latest row.
                                        promoItem.setAmount(promotions.get(i).getAmount() + (promotionQuantity > 0 ? promotionAmount * promotionQuantity : promotionAmount));

                                        // Quantities of rows sharing a plan are summed, so 3 and 2
                                        // give 5.
                                        promoItem.setQuantity(promotions.get(i).getQuantity() + promotionQuantity);

                                        promoItem.setDescription(promotionDescription);

                                        promoItem.setPlanNumber(promotionPlanNumber);

                                        promotions.set(i, promoItem);

                                        break;
                                    }
                                }
                            } else {
                                // A plan number not seen before starts its own summary, with the
                                // same amount rule as the first row.
                                promotionPlanNumbers.add(promotionPlanNumber);

                                if(promotionQuantity>0)
                                    promoItem.setAmount(promotionAmount * promotionQuantity);
                                else
                                    promoItem.setAmount(promotionAmount);

                                promoItem.setQuantity(promotionQuantity);
                                promoItem.setDescription(promotionDescription);
                                promoItem.setPlanNumber(promotionPlanNumber);

                                promotions.add(promoItem);
                            }
                        }
                    } while(promotionsCursor.moveToNext());
                }
                // Closed only when it is not null, after every row has been read.
                promotionsCursor.close();
            }

            // Lists each free item as code and quantity; the quantity is cast to int, so 2.7
            // prints as 2.
            if (freeItems.size() > 0) {
                itemDetails += AppUtils.padString(" ", 40, 'L') + "Scheme Details" + lineSeparator;
                itemDetails += AppUtils.repeatString("-", 92) + lineSeparator;

                for (int i = 0; i < freeItems.size(); i++) {
                    item = freeItems.get(i);
                    schemeType = item.getGroup();
                    itemDescription = item.getCode();
                    itemSku = item.getSku();
                    totalQuantity = (int) item.getQuantity();
                    skuList.add(itemSku);
					
                    // Always true here, because freeItems only receives type 1 items.
                    if(item.getType() == 1) {
						unitPrice = 0.00;
						itemDetails += AppUtils.padString(
											itemDescription +": "+ totalQuantity,
                                        90,
                                        'R')
                                +lineSeparator;
					}
                }
				itemDetails += AppUtils.repeatString("-", 92) + lineSeparator;
			}
			
			// Each discounted item can print its free quantity, and then may trigger the promotion
			// lines.
			if (discountedItems.size() > 0) {
				itemDetails += AppUtils.padString(" ", 40, 'L') + "Scheme Summary" + lineSeparator;
                itemDetails += AppUtils.repeatString("-", 92) + lineSeparator;

                for (int i = 0; i < discountedItems.size(); i++) {
                    item = discountedItems.get(i);
                    schemeType = item.getGroup();
                    itemDescription = item.getCode();
                    itemSku = item.getSku();
                    totalQuantity = (int) item.getQuantity();
                    skuList.add(itemSku);
 
                    if(item.getType() == 1) {
						unitPrice = 0.00;
						itemDetails += AppUtils.padString(
											itemDescription +": "+ totalQuantity,
                                        90,
                                        'R')
                                +lineSeparator;
					}
						
                    // Items in scheme groups 4 and 7 never print or total promotions.
                    if(!(
						schemeType == 4 || 
						schemeType == 7)) {
						 
							// Promotions are printed in full under the first qualifying discounted
							// item and then cleared, so later items print nothing and each
							// promotion amount enters totalTradeDiscount at most once per call.
							if(promotions != null && promotions.size()>0) {
								for (int j = 0; j < promotions.size(); j++) {

									// Descriptions are cut to at most 35 characters: a
									// 40-character text keeps its first 35, and a 20-character
									// text stays whole.
									itemDescription = promotions.get(j).getDescription().substring(0, Math.min(promotions.get(j).getDescription().length(), 35));
									double promotionAmount = promotions.get(j).getAmount();

									totalTradeDiscount = totalTradeDiscount + promotionAmount;

									itemDetails += AppUtils.padString(
													itemDescription + ": " + AppUtils.formatMoneyWithCents(AppUtils.roundDecimal(promotionAmount,AppStartup.getSequenceLength()), false),
													90,
													'R')
											+lineSeparator;
								}
								promotions.clear();
							}
                    }
                }
				
				itemDetails += AppUtils.repeatString("-", 92) + lineSeparator;

            }

            // For example, a total of 100.00 minus a trade discount of 25.00 gives 75.00 payable.
            double cashCollected = totalAmount-totalTradeDiscount;
            amountPayable = cashCollected;
            double outstandingBalance;
            // Payment type 0: the payable amount is collected in full
            if(paymentType == 0)
            {
                outstandingBalance = 0.00;
            }else {
                // With any non-zero payment type the 75.00 becomes the outstanding balance and
                // cash collected drops to 0.00.
                outstandingBalance = cashCollected;
                cashCollected = 0.00;
            }
            // balanceDue must hold numeric text. A null or non-numeric value throws here, and the
            // sales summary below is left out of the returned text.
            balanceDue = AppUtils.formatDecimalPlaces(AppStartup.getSequenceLength(),Double.parseDouble(balanceDue));

            itemDetails += AppUtils.padString(" ", 40, 'L') +
                    "Sales Summary" + AppUtils.padString(" ", 10, 'R') +
                    lineSeparator;
            itemDetails += AppUtils.repeatString("-",92) + lineSeparator;
            // Each summary row uses a 21-wide label column, a 2-wide colon column and a 15-wide
            // value column. Amounts are rounded to AppStartup.getSequenceLength() places before
            // formatting.
            itemDetails += AppUtils.padString("Total Amount", 21, 'R') +
                    AppUtils.padString(":", 2, 'R') +
                    AppUtils.padString(
                            AppUtils.formatMoneyWithCents(AppUtils.roundDecimal(totalAmount,AppStartup.getSequenceLength()), false),
                            15,
                            'L') +
                    lineSeparator;


            itemDetails += AppUtils.padString("Total Trade Discount", 21, 'R') +
                    AppUtils.padString(":", 2, 'R') +
                    AppUtils.padString(
                            AppUtils.formatMoneyWithCents(AppUtils.roundDecimal(totalTradeDiscount,AppStartup.getSequenceLength()), false),
                            15,
                            'L') +
                    lineSeparator;

            itemDetails += AppUtils.padString("Amount Payable", 21, 'R') +
                    AppUtils.padString(":", 2, 'R') +
                    AppUtils.padString(
                            AppUtils.formatMoneyWithCents(AppUtils.roundDecimal(amountPayable,AppStartup.getSequenceLength()), false),
                            15,
                            'L') +
                    lineSeparator;

            itemDetails += AppUtils.padString("Cash Collected", 21, 'R') +
                    AppUtils.padString(":", 2, 'R') +
                    AppUtils.padString(
                            AppUtils.formatMoneyWithCents(AppUtils.roundDecimal(cashCollected,AppStartup.getSequenceLength()), false),
                            15,
                            'L') +
                    lineSeparator;

            itemDetails += AppUtils.padString("Outstanding Balance", 21, 'R') +
                    AppUtils.padString(":", 2, 'R') +
                    AppUtils.padString(
                            AppUtils.formatMoneyWithCents(AppUtils.roundDecimal(outstandingBalance,AppStartup.getSequenceLength()), false),
                            15,
                            'L') +
                    lineSeparator + lineSeparator;

        } catch (Exception e) {
            FileLogger.logException("generateItemTrnDetails", e, OrderReportBuilder7.class.getSimpleName());
        }

        return itemDetails;
    }

    /**
     * Appends the item report and one blank line to the given builder, then returns that same
     * builder.
     */
    public final StringBuilder appendOrderDetails(StringBuilder orderReport, ArrayList<OrderItem> aoOrderItems, Map<String, String> customerInfo) {
        try {
            orderReport.append(buildItemReport(aoOrderItems, customerInfo.get("CustomerID")));
            orderReport.append(lineSeparator);
        } catch (Exception e) {
            FileLogger.logException("generateOrderDetails", e,OrderReportBuilder7.class.getSimpleName());
        }

        return orderReport;
    }

    /**
     * Reads the invoice header values from the map into fields for buildItemReport, then writes
     * the centred company block and the outlet, invoice and sales rep rows. Last come the column
     * headings.
     */
    public final StringBuilder appendOrderHeader(StringBuilder orderReport, Map<String, String> containerIssueData, int index, int length, ArrayList<OrderItem> discountedItems) {
        String customerCode;
        String customerName;
        String orderDateTime;

        try {
            customerCode = CustomerSession.getCustomerCode();
            customerName = CustomerSession.getCustomerName();
            documentPrefix = containerIssueData.get("DocumentPrefix");
            // Document number and prefix set here drive the promotion query made later in
            // buildItemReport.
            documentNumber = AppUtils.convertStringToInteger(containerIssueData.get("DocumentNumber"));
            orderDateTime = AppUtils.formatCurrentDate("dd/MM/yyyy");
            paymentType = (byte) AppUtils.convertStringToInteger(containerIssueData.get("PaymentType"));
            balanceDue = containerIssueData.get("BalanceDueAmount");

            double netOffAmount = AppUtils.convertStringToDouble(containerIssueData.get("NetOffAmount"));

            // The literal text "null" is treated as empty. A missing key gives a null value, and
            // equals on it throws, so none of the header lines below are written.
            presoldOrderPrefix = containerIssueData.get("PresoldOrderPrefix");
            if (presoldOrderPrefix.equals("null"))
                presoldOrderPrefix = "";

            orderReport.append(lineSeparator + lineSeparator);

            // Adds 2 for the parentheses around the branch name. For example, a 4-character
            // company name and a 5-character branch give 11, so the line starts after 46 − 5 = 41
            // spaces.
            orderReport.append(AppUtils.repeatString(" ", getCenterOffset(92, LocationConfig.getCompanyName().length() + LocationConfig.getBranchName().length() + 2)) + LocationConfig.getCompanyName() + "(" + LocationConfig.getBranchName() + ")");
            orderReport.append(lineSeparator);

            // The address block is skipped when the address is the text "null" or blank. Otherwise
            // each line of it is centred on its own.
            if (!(LocationConfig.getLocationAddress().equals("null") || LocationConfig.getLocationAddress().trim().equals("")))
            {
                for (String s : AppUtils.splitString(LocationConfig.getLocationAddress(), "\n")) {
                    orderReport.append(AppUtils.repeatString(" ", getCenterOffset(92, s.length())) + AppUtils.wrapText(s, 50));
                    orderReport.append(lineSeparator);
                }
            }

            // Adds 4 for the "Tel:" prefix, so the centring covers the full printed text.
            orderReport.append(AppUtils.repeatString(" ", getCenterOffset(92, LocationConfig.getTelephone().length() + 4)) + "Tel:" + LocationConfig.getTelephone());
            orderReport.append(lineSeparator);
            // "Invoice" has 7 characters, so it is indented by 46 − 3 = 43 spaces.
            orderReport.append(AppUtils.repeatString(" ", getCenterOffset(92, 7)) + "Invoice");
            orderReport.append(lineSeparator);
            orderReport.append(AppUtils.repeatString("-",92));
            orderReport.append(lineSeparator);


            orderReport.append(
                    AppUtils.padString("Outlet Code : ", 13, 'R') +
                    AppUtils.padString(customerCode, 35, 'R'));
            orderReport.append(lineSeparator);
            orderReport.append(
                    AppUtils.padString("Outlet Name : ", 13, 'R') +
                    AppUtils.padString(customerName, 35, 'R'));
            orderReport.append(lineSeparator);
            orderReport.append(
                    AppUtils.padString("Outlet Address : ", 17, 'R') +
                    AppUtils.padString(CustomerSession.getAddress1(), 35, 'R'));
            orderReport.append(lineSeparator);
            orderReport.append(
                    AppUtils.padString("Outlet Tel : ", 13, 'R') +
                    AppUtils.padString(CustomerSession.getPhone(), 35, 'R'));
            orderReport.append(lineSeparator);
            orderReport.append(
                    AppUtils.padString("Date : ", 6, 'R') +
                    AppUtils.padString(orderDateTime, 35, 'R'));
            orderReport.append(lineSeparator);
            orderReport.append(
                    AppUtils.padString("Invoice No : ", 12, 'R') +
                    AppUtils.padString(documentPrefix + documentNumber, 35, 'R'));
            orderReport.append(lineSeparator);
            orderReport.append(
                    AppUtils.padString("Sales Rep Name : ", 16, 'R') +
                    AppUtils.padString(SalesmanSession.getSalesmanName(), 35, 'R'));
            orderReport.append(lineSeparator);
            orderReport.append(
                    AppUtils.padString("Sales Rep Mobile Number : ", 26, 'R') +
                    AppUtils.padString(SalesmanSession.getPhone(), 30, 'R'));
            orderReport.append(lineSeparator);
            orderReport.append(AppUtils.repeatString("-",92));
            orderReport.append(lineSeparator);

            // The headings span 20+35+8+5+7+5+11 = 91 columns, matching the 50+5 text column and
            // the 8, 5, 7, 5, 11 widths that formatMultiLine uses. The SKU value prints in the
            // 8-wide column headed Qty.
            orderReport.append(
                    AppUtils.padString("SKU Code/Description", 20, 'R') +
                    AppUtils.padString(" ", 35, 'R') +
                    AppUtils.padString("Qty", 8, 'R') +
                    AppUtils.padString(" ", 5, 'R') +
                    AppUtils.padString("Price", 7, 'L') +
                    AppUtils.padString(" ", 5, 'R') +
                    AppUtils.padString("Amount", 11, 'L'));
            orderReport.append(lineSeparator);
            orderReport.append(AppUtils.repeatString("-",92) + lineSeparator);

        } catch (Exception e) {
            FileLogger.logException("generateOrderHeader", e, OrderReportBuilder7.class.getSimpleName());
        }

        return orderReport;
    }

    /**
     * Entry point: index and the item count are passed on to the header, and the finished text is
     * returned.
     */
    public String generateOrderReport(Context context, ArrayList<OrderItem> aoOrderItems, Map<String, String> aoOrderInfo, int index) {
        StringBuilder orderReport = null;

        try {
            this.context = context;
            orderReport = new StringBuilder();
            orderReport = appendOrderHeader(orderReport, aoOrderInfo, index, aoOrderItems.size(), aoOrderItems);
            orderReport = appendOrderDetails(orderReport, aoOrderItems, aoOrderInfo);

        } catch (Exception e) {
            FileLogger.logException("generateOrderReport", e,OrderReportBuilder7.class.getSimpleName());
        }

        return orderReport.toString();
    }

    /**
     * Integer division is used on both halves: with a width of 92 and a 7-character text, 46 − 3
     * gives 43. A text longer than the width gives a negative result.
     */
    public final int getCenterOffset(int length, int textLength) {
        int startPoint = 0;

        try {
            startPoint = (length / 2) - (textLength / 2);
        } catch (Exception e) {
            FileLogger.logException("getLength", e,OrderReportBuilder7.class.getSimpleName());
        }

        return startPoint;
    }

    /**
     * Splits wrapped item text on "\r\n". The first piece shares its row with the SKU, price and
     * amount columns, and the row ends with lineSeparator. Each later piece gets its own padded
     * row, followed by 5 spaces and a line break.
     */
    public final String formatMultiLine(String itemCode, String sku, double unitPrice, double lineAmount) {
        String[] lines;
        String lineText = "";

        try {
            lines = itemCode.split("\r\n");

            for (int i = 0; i < lines.length; i++) {
                lineText += AppUtils.padString(lines[i],50, 'R') +
                        AppUtils.replicateSpaces(5) +
                        (i == 0 ? "" : lineSeparator);

                // Only the first piece carries the SKU, price and amount, so a three-line
                // description prints its numbers once, on the top row.
                if (i == 0) {
                    lineText += AppUtils.padString(sku, 8, 'R') +
                            AppUtils.replicateSpaces(5) +
                            AppUtils.padString(AppUtils.formatMoneyWithCents(AppUtils.roundDecimal(unitPrice,AppStartup.getSequenceLength()), false), 7, 'L') +
                            AppUtils.spaces(5) +
                            AppUtils.padString(AppUtils.formatMoneyWithCents(AppUtils.roundDecimal(lineAmount,AppStartup.getSequenceLength()), false), 11, 'L') +
                            lineSeparator;
                }
            }

        } catch (Exception e) {
            FileLogger.logException("getMultiLine", e,OrderReportBuilder7.class.getSimpleName());
        }

        return lineText;
    }
}
