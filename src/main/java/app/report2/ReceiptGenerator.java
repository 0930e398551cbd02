/*
 * Builds a plain-text VAT receipt for one order and returns it as two copies, each under its own
 * banner. generateReport is the entry point. It stores the context, then calls appendOrderHeader,
 * which copies header-map values into fields (document prefix and number, payment type, balance
 * due) and writes the outlet and invoice block. Next, appendOrderDetails calls buildItemDetails,
 * which reads those same fields to query promotions and to fill the sales summary, so the header
 * step must run first. Each step catches and logs its own exceptions, so a failure gives shorter
 * text instead of a thrown exception.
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
import app.util.AppConstants;
import app.util.AppUtils;
import app.util.FileLogger;

import java.util.ArrayList;
import java.util.Map;

public class ReceiptGenerator
{
    /**
     * Assigned by generateReport before any other step runs; the database lookups for division,
     * promotions and the order message all use it.
     */
    public Context context = null;
    /**
     * Rebuilt by buildItemDetails on each call. It holds the order lines that are type 1 or carry
     * a unit discount, and only those lines drive the scheme section.
     */
    public ArrayList<OrderLine> lines;
    public String lineSeparator = "\r\n";
    /**
     * Read from the header map; the literal text "null" is turned into an empty string.
     */
    public String presoldPrefix = "";
    public ArrayList<String>skus;
    public ArrayList<Promotion> promotions;
    public int order_type;
    /**
     * Per-line scratch values overwritten inside both loops of buildItemDetails, so after a call
     * they hold the last line or promotion handled.
     */
    public String	item_name, sku;
    public double item_extprice,grossTotal,totalDiscount,netTotal, subtotal;
    /**
     * Set from the header map by appendOrderHeader; buildItemDetails then passes this number and
     * documentPrefix to the promotion query.
     */
    public int documentNumber = 0;
    public String	documentPrefix = null;
    public double vatTotal,price;
    /**
     * Starts true, and buildReceiptHeader sets it to false after the first banner. Only the first
     * banner built by an instance says Original, including across later generateReport calls.
     */
    public boolean firstCopy = true;
    /**
     * Raw header string until buildItemDetails reformats it to the configured number of decimal
     * places for the Amount Payable line.
     */
    public String balanceDue = "0.0";
    /**
     * A value of 0 makes the summary show the payable amount as cash collected; any other value
     * shows it as outstanding.
     */
    public byte paymentType;

    /**
     * Fills the shared fields from the header map and appends the location, outlet, invoice, route
     * and salesman lines, followed by the column titles. Returns the same builder it was given.
     */
    public final StringBuilder appendOrderHeader(StringBuilder order,Map<String,String> orderHeaderObject,int sequence,int numberOfLines, ArrayList<OrderLine> orderLines)
    {
        try
        {
            String customerCode = CustomerSession.getCustomerCode();
            String customerName = CustomerSession.getCustomerName();
            documentPrefix = orderHeaderObject.get("DocumentPrefix");
            documentNumber = AppUtils.convertStringToInteger(orderHeaderObject.get("DocumentNumber"));
            // The printed date is the device's current date; the header map carries no order date
            // for this line.
            String orderDate = AppUtils.formatCurrentDate("dd/MM/yyyy");
            int divisionID = AppUtils.convertStringToInteger(orderHeaderObject.get("DivisionID"));
            String division = DbCommon.getDivisionDescription(context, divisionID);
            paymentType = (byte)AppUtils.convertStringToInteger(orderHeaderObject.get("PaymentType"));
            String deliveryDate = orderHeaderObject.get("OrderDeliveryDate");
            String deliveryRoute = orderHeaderObject.get("OrderDeliveryRoute");
            balanceDue = orderHeaderObject.get("BalanceDueAmount");
            String dsdDocumentNumber = orderHeaderObject.get("DSDNumber");
            double netOfAmount = AppUtils.convertStringToDouble(orderHeaderObject.get("NetOffAmount"));

            presoldPrefix = orderHeaderObject.get("PresoldOrderPrefix");
            // If the map has no PresoldOrderPrefix key, presoldPrefix is null and this call
            // throws. The catch then skips every printed header line, although the fields set
            // above keep their values.
            if(presoldPrefix.equals("null"))
                presoldPrefix = "";

            double totalDebitSales = AppUtils.convertStringToDouble(orderHeaderObject.get("TotalDebitSales"));
            double totalOtherItems = AppUtils.convertStringToDouble(orderHeaderObject.get("TotalOtherItems"));
            double totalCreditSales = AppUtils.convertStringToDouble(orderHeaderObject.get("TotalCreditSales"));

            // Separator rules are 48 dashes; label columns use fixed widths so later values start
            // at the same position on each line.
            order.append(AppUtils.repeatString("-", 48) + lineSeparator);
            order.append(AppUtils.padString("TEL", 10, 'R') + AppUtils.padString(":", 1, 'R') + AppUtils.padString(LocationConfig.getLocationPhone(), 14, 'R') + lineSeparator);
            order.append(AppUtils.padString("VAT NUMBER", 10, 'R') + AppUtils.padString(":", 1, 'R') + AppUtils.padString(" ", 0, 'R') + lineSeparator);
            order.append(AppUtils.padString("LOCATION", 10, 'R') + AppUtils.padString(":", 1, 'R') + AppUtils.padString(LocationConfig.getLocationAddress(), 28, 'R') + lineSeparator);
            order.append(AppUtils.repeatString("-", 48) + lineSeparator);
            order.append(AppUtils.padString("Outlet Name : ", 13, 'R') + AppUtils.padString(customerName, 34, 'R') + lineSeparator);
            order.append(AppUtils.padString("Invoice No : ", 12, 'R') + AppUtils.padString((documentPrefix +""+documentNumber), 15, 'R')  + AppUtils.padString("Date : ", 6, 'R') + AppUtils.padString(orderDate, 12, 'R') + lineSeparator);
            order.append(AppUtils.padString("PJP Code : ", 11, 'R') + AppUtils.padString(RouteConfig.getRouteCode(), 8, 'R') + AppUtils.padString("Section :", 9, 'R') + AppUtils.padString(" ", 16, 'R') + lineSeparator);
            order.append(AppUtils.padString("DSR Name : ", 11, 'R') + AppUtils.padString(SalesmanSession.getSalesmanName(), 34, 'R') + lineSeparator);
            order.append(AppUtils.repeatString("-", 48) + lineSeparator);
            // The column widths here (15, 1, 8, 1, 7, 1, 11) add up to 44. They match the widths
            // of the item rows in buildItemDetails, so columns line up as long as padString yields
            // exactly the given width.
            order.append(AppUtils.padString("Sku", 15, 'R') + AppUtils.padString(" ", 1, 'R') + AppUtils.padString("Qty", 8, 'R') +AppUtils.padString(" ", 1, 'R') + AppUtils.padString("Price", 7, 'L')+AppUtils.padString(" ", 1, 'R') +AppUtils.padString("Amount", 11, 'L')+ lineSeparator);
            order.append(AppUtils.repeatString("-", 48) + lineSeparator);

        }
        catch(Exception ex)
        {
            // Anything appended before the failure stays in the builder, and the method still
            // returns it.
            FileLogger.logException("generateOrderHeader",ex, ReceiptGenerator.class.getSimpleName());
        }
        return order;
    }

    /**
     * Entry point. Header and details are rendered once into one builder, and that same text
     * follows each banner.
     */
    public String generateReport(Context context, ArrayList<OrderLine> orderLines, Map<String, String> orderHeaderObject, int sequence)
    {
        StringBuilder receipt = null;
        try {
            this.context = context;
            StringBuilder order = new StringBuilder();
            receipt = new StringBuilder();

            // Must run before appendOrderDetails, because buildItemDetails depends on
            // documentNumber, documentPrefix, paymentType and balanceDue set here.
            order = appendOrderHeader(order, orderHeaderObject, sequence, orderLines.size(), orderLines);
            order = appendOrderDetails(order, orderLines, orderHeaderObject);
            // Two copies: the first one is marked original, the second duplicate
            for (int index = 0; index <= 1; index++) {
                if (index == 0)
                    receipt.append(buildReceiptHeader());
                else
                    receipt.append(buildReceiptHeader());
                receipt.append(order);
            }
        }
        catch (Exception ex)
        {
            // If orderLines is null, size() throws here. receipt has already been created, so the
            // method returns an empty string instead of null.
            FileLogger.logException("generateOrderReport", ex, ReceiptGenerator.class.getSimpleName());
        }
        return receipt.toString();
    }

    /**
     * Lines before the banner: a tenant name chosen by comparing the base currency format with two
     * tenant constants (neither match prints no name line), then the location name, the VAT
     * Receipt title and the copy marker.
     */
    public StringBuilder buildReceiptHeader()
    {
        StringBuilder receipt = new StringBuilder();
        receipt.append(lineSeparator);
        if (LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.TENANT_CDI))
            receipt.append(AppUtils.padString(" ", 14, 'L') + "Contoso Trading"+AppUtils.padString(" ", 7, 'R')+lineSeparator);
        else if(LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.TENANT_NIGERIA))
            receipt.append(AppUtils.padString(" ", 14, 'L') + "Northwind Traders"+ AppUtils.padString(" ", 7, 'R')+lineSeparator);
        receipt.append(AppUtils.padString(" ", 14, 'L') + LocationConfig.getLocationName() +AppUtils.padString(" ", 7, 'R')+lineSeparator);
        receipt.append(AppUtils.padString(" ", 20, 'L') + "VAT Receipt"+AppUtils.padString(" ", 12, 'R')+ lineSeparator);
        if (firstCopy) {
            receipt.append(AppUtils.padString(" ", 20, 'L') + "[Original]"+AppUtils.padString(" ", 12, 'R')+ lineSeparator);
            // Cleared on first use, so within one generateReport call the first copy is Original
            // and the second is Duplicate.
            firstCopy = false;
        } else {
            receipt.append(AppUtils.padString(" ", 20, 'L') + "[Duplicate]"+AppUtils.padString(" ", 12, 'R')+ lineSeparator);
        }
        return receipt;
    }

    /**
     * Appends the item, scheme and summary text from buildItemDetails, then a blank line and the
     * order message text read from the database.
     */
    public final StringBuilder appendOrderDetails(StringBuilder order,ArrayList<OrderLine> orderLines, Map<String,String> orderHeaderObject)
    {
        try
        {
            order.append(buildItemDetails(orderLines,orderHeaderObject.get("CustomerID")));

            double netOfferAmount = AppUtils.convertStringToDouble(orderHeaderObject.get("NetOffAmount"));
            netOfferAmount = AppUtils.roundDecimal(netOfferAmount,AppStartup.getSequenceLength());
            double balanceAmount = AppUtils.convertStringToDouble(orderHeaderObject.get("BalanceDueAmount"));
            if(balanceAmount < 0)
                netOfferAmount *= -1;
            balanceAmount = balanceAmount + netOfferAmount;
            balanceAmount = AppUtils.roundDecimal(balanceAmount,AppStartup.getSequenceLength());
            balanceAmount = balanceAmount - netOfferAmount;
            balanceAmount = AppUtils.roundDecimal(balanceAmount,AppStartup.getSequenceLength());
            order.append(lineSeparator);
            // The message text comes from the database through the stored context, which
            // generateReport must have set.
            order.append(DbCommon.getOrderMessageText(context) + lineSeparator);

        }
        catch(Exception ex)
        {
            FileLogger.logException("generateOrderDetails",ex, ReceiptGenerator.class.getSimpleName());
        }
        return order;
    }


    /**
     * One promotion plan for the current document, merged from every cursor row that shares its
     * plan number.
     */
    public class Promotion
    {
        public String promotionDescription;
        /**
         * Total money for the plan: each row adds amount times quantity when quantity is above
         * zero, or the bare amount otherwise.
         */
        public double amount;
        public double quantity;
        public int planNumber;

        public String getDescription()
        {
            return promotionDescription;
        }
        public double getAmount()
        {
            return  amount;
        }
        public double getQuantity()
        {
            return  quantity;
        }
        public int getPlanNumber()
        {
            return planNumber;
        }
        public void setDescription(String description)
        {
            promotionDescription = description;
        }
        public void setAmount(double e_amount)
        {
            amount = e_amount;
        }
        public void setQuantity(double e_quantity)
        {
            quantity = e_quantity;
        }
        public void setPlanNumber(int planNumber)
        {
            this.planNumber = planNumber;
        }
    }

    /**
     * One order line as handled by buildItemDetails. type 1 lines print at zero price and are left
     * out of the subtotal, and status 5 lines are summed separately.
     */
    public class OrderLine
    {
        public int type,status;
        public String code,name,sku;
        public double taxRate,price,quantity,unitDiscount,discountPercent;
        public void setSku(String sku){this.sku = sku;}
        public void setType(int type){this.type = type;}
        public void setCode(String code){this.code = code;}
        public void setTaxRate(double taxRate){this.taxRate = taxRate;}
        public void setName(String name){this.name = name;}
        public void setPrice(double price){this.price = price;}
        public void setQuantity(double quantity){this.quantity = quantity;}
        public void setUnitDiscount(double unitDiscount){this.unitDiscount = unitDiscount;}
        public void setDiscountPercent(double discountPercent){this.discountPercent = discountPercent;}
        public void setStatus(int status){this.status = status;}
        public void setWeight(double weight){}
        public void setVolume(double volume){}
        public void setCost(double cost){}

        public void setMargin(double margin){}
        public void setRemark(String remark){}


        public String getSku(){return sku;}
        public int getType(){return type;}
        public String getCode(){return code;}
        public double getTaxRate(){return taxRate;}
        public String getName(){return name;}
        public double getPrice(){return price;}
        public double getQuantity(){return quantity;}
        public double getUnitDiscount(){return unitDiscount;}
        public double getDiscountPercent(){return discountPercent;}
        public int getStatus(){return status;}


    }

    /**
     * Builds the item lines, the scheme and promotion section and the sales summary. It resets
     * skus, lines, subtotal, vatTotal and totalDiscount on each call.
     */
    public final String buildItemDetails(ArrayList<OrderLine> orderLines, String customerID)
    {
        String itemTrnDetails = null;
        int priceLength = 7;
        try
        {
            OrderLine orderLine = null;
            // These collections and totals are recreated here, so repeated calls don't add onto
            // the previous order.
            skus = new ArrayList<>();
            subtotal = 0.0;
            vatTotal = 0.0;
            totalDiscount = 0.0;
            lines = new ArrayList<OrderLine>();


            itemTrnDetails = "";
            int saleAmountLength = 11;
            double Total_Incentive = 0.0;
            double DiscountAmt = 0.0;
            boolean hasFreeGoods = false;

            for(int x = 0; x < orderLines.size();x++)
            {
                orderLine = orderLines.get(x);
                // A line qualifies for the scheme section if it is type 1 or has any unit discount
                // above zero.
                if (orderLine.getType() == 1 || orderLine.getUnitDiscount() > 0)
                    lines.add(orderLines.get(x));
                order_type = orderLine.getStatus();
                orderLine.getCode();

                // Names are cut to at most 25 characters; shorter names are kept whole.
                item_name = orderLine.getName().substring(0, Math.min(orderLine.getName().length(), 25));
                sku = orderLine.getSku();
                skus.add(sku);

                if (orderLine.getType() == 1) {
                    price = 0.0;
                } else {
                    // Only non-type-1 lines show their real unit price; type 1 lines keep price at
                    // 0.0.
                    price = orderLine.getPrice();
                    AppUtils.roundDecimal(orderLine.getUnitDiscount(), AppStartup.getSequenceLength());
                }
                orderLine.getTaxRate();
                item_extprice = orderLine.getPrice()*orderLine.getQuantity();

                if (orderLine.getType() != 1)
                    subtotal = subtotal + item_extprice;

                if (order_type == 5) {
                    Total_Incentive = Total_Incentive + item_extprice;
                    Total_Incentive = AppUtils.roundDecimal(Total_Incentive, AppStartup.getSequenceLength());
                }

                if (hasFreeGoods == false)
                    hasFreeGoods = true;

                // Only non-type-1 lines get a row in the item section; type 1 lines appear only in
                // the scheme section.
                if (orderLine.getType() != 1) {
                    itemTrnDetails = itemTrnDetails + AppUtils.padString(item_name, 15, 'R') + AppUtils.spaces(2);
                    if (orderLine.getType() == 1)
                        itemTrnDetails = itemTrnDetails + AppUtils.padString("FOC", 8, 'R') + AppUtils.spaces(1);
                    else
                        itemTrnDetails = itemTrnDetails + AppUtils.padString(sku, 8, 'R');

                    item_extprice = AppUtils.roundDecimal(item_extprice, AppStartup.getSequenceLength());

                    // With a discount percent, the printed price and amount are raised by that
                    // percent, and VAT is taken on price minus unit discount. Example: price 10,
                    // unit discount 1, percent 5, quantity 2 adds 9 × 0.05 × 2 = 0.9 to vatTotal
                    // and prints 10.50 and 21.00 at 2 places.
                    if (orderLine.getDiscountPercent() > 0) {
                        DiscountAmt = orderLine.getDiscountPercent();
                        vatTotal = vatTotal + ((orderLine.getPrice() - orderLine.getUnitDiscount()) * (DiscountAmt / 100) * orderLine.getQuantity());
                        itemTrnDetails = itemTrnDetails + AppUtils.padString(AppUtils.formatDecimalPlaces(AppStartup.getSequenceLength(), (price + (price * (DiscountAmt / 100)))), priceLength, 'L') + AppUtils.spaces(1) + AppUtils.padString(AppUtils.formatDecimalPlaces(AppStartup.getSequenceLength(), (item_extprice + ((DiscountAmt / 100) * item_extprice))), saleAmountLength, 'L') + lineSeparator;
                    } else {
                        itemTrnDetails = itemTrnDetails + AppUtils.padString(AppUtils.formatDecimalPlaces(AppStartup.getSequenceLength(), price), priceLength, 'L') + AppUtils.spaces(1) + AppUtils.padString(AppUtils.formatDecimalPlaces(AppStartup.getSequenceLength(), item_extprice), saleAmountLength, 'L') + lineSeparator;
                        // DiscountAmt keeps the percent of the last printed line, and it becomes
                        // the rate shown in the VAT@ label of the summary.
                        DiscountAmt = 0.0;
                    }

                }
            }

            itemTrnDetails = itemTrnDetails + AppUtils.repeatString("-", 48) + lineSeparator;

            //Display Promotion Details
            Cursor promoQuery = PromotionQuery2.getPromotionInformation(context,documentNumber,documentPrefix);
            if (promoQuery != null)
            {
                // A new list is made only when the cursor is non-null; otherwise the list from a
                // previous call is left as it is.
                promotions = new ArrayList<>();
                ArrayList<Integer> planNumbers = new ArrayList<Integer>();
                if (promoQuery.moveToFirst())
                {
                    do {
                        Promotion promotion = new Promotion();
                        String description = promoQuery.getString(promoQuery.getColumnIndex("PromotionDescription"));
                        int planNumber =  promoQuery.getInt(promoQuery.getColumnIndex("PromotionPlanNumber"));
                        double amount =  promoQuery.getDouble(promoQuery.getColumnIndex("PromotionAmount"));
                        double quantity = promoQuery.getDouble(promoQuery.getColumnIndex("PromotionQuantity"));
                        // The first row and each row with an unseen plan number start a new entry.
                        // Example: amount 4 with quantity 0 gives amount 4; amount 2 with quantity
                        // 3 gives 6.
                        if (planNumbers.size() == 0 && promotions.size() == 0) {
                            planNumbers.add(planNumber);
                            if (quantity > 0) {
                                promotion.setAmount(amount * quantity);
                            }
                            else
                                promotion.setAmount(amount);
                            promotion.setQuantity(quantity);
                            promotion.setDescription(description);
                            promotion.setPlanNumber(planNumber);
                            promotions.add(promotion);
                        } else {
                            // Rows of an already seen plan are added to its existing entry
                            if (planNumbers.contains(planNumber)) {
                                for (int z = 0; z < promotions.size(); z++) {
                                    if (promotions.get(z).getPlanNumber() == planNumber) {
                                        promotion = promotions.get(z);
                                        // Later rows of a known plan add the same way. For plan 3, rows
                                        // (2, 5) then (2, 1) give amount 12 and quantity 6, and
                                        // the description comes from the last row.
                                        promotion.setAmount(promotions.get(z).getAmount() + (quantity > 0 ? amount*quantity : amount));
                                        promotion.setQuantity(promotions.get(z).getQuantity() + quantity);
                                        promotion.setDescription(description);
                                        promotion.setPlanNumber(planNumber);
                                        promotions.set(z, promotion);
                                        break;
                                    }
                                }
                            } else {
                                planNumbers.add(planNumber);
                                if (quantity > 0) {
                                    promotion.setAmount(amount * quantity);
                                }
                                else
                                    promotion.setAmount(amount);
                                promotion.setQuantity(quantity);
                                promotion.setDescription(description);
                                promotion.setPlanNumber(planNumber);
                                promotions.add(promotion);
                            }
                        }
                    }
                    while (promoQuery.moveToNext());
                }
            // The cursor is closed inside the null check, after every row has been read.
            promoQuery.close();
            }

            // The scheme section prints only if some line is free or discounted, so with no such
            // line, promotions are neither printed nor counted in totalDiscount.
            if(lines.size() > 0)
            {
                itemTrnDetails = itemTrnDetails + AppUtils.padString(" ", 15, 'L') + "Scheme Description" + lineSeparator;

                itemTrnDetails = itemTrnDetails + AppUtils.repeatString("-", 48) + lineSeparator;



                for (int y = 0; y < lines.size(); y++) {
                    OrderLine line = lines.get(y);
                    order_type = line.getStatus();
                    item_name = line.getName().substring(0, Math.min(line.getName().length(), 25));
                    sku = line.getSku();

                    skus.add(sku);

                    if (line.getType() == 1) {
                        price = 0.0;
                        itemTrnDetails = itemTrnDetails + AppUtils.padString(item_name, 24, 'R') + AppUtils.spaces(1);
                        itemTrnDetails = itemTrnDetails + AppUtils.padString(sku, 9, 'R');
                        // String.valueOf(0.0) prints 0.0 as it is, not formatted to the configured
                        // decimal places.
                        itemTrnDetails = itemTrnDetails + AppUtils.padString(String.valueOf(price), 10, 'L') + lineSeparator;
                    }


                    // Lines with status 4 or 7 never trigger the promotion rows.
                    if (order_type != 4 && order_type != 7) {
                        if(promotions != null && promotions.size() > 0)
                        {
                            for (int z = 0; z <promotions.size(); z ++) {
                                item_name = promotions.get(z).getDescription().substring(0, Math.min(promotions.get(z).getDescription().length(), 25));
                                sku = "";
                                double totAmount = AppUtils.roundDecimal(promotions.get(z).getAmount(), AppStartup.getSequenceLength());
                                // totalDiscount is zeroed at the start of this method, like
                                // subtotal and vatTotal. Each promotion is rounded first and then
                                // added, so two rows of 1.234 at 2 places add 2.46.
                                totalDiscount =  totalDiscount + totAmount;
                                itemTrnDetails = itemTrnDetails + AppUtils.padString(item_name, 24, 'R') + AppUtils.spaces(1);
                                itemTrnDetails = itemTrnDetails + AppUtils.padString(sku, 9, 'R');
                                // The negative sign is added to the raw rounded double, so 2.5
                                // prints as -2.5 instead of with fixed decimals.
                                itemTrnDetails = itemTrnDetails + AppUtils.padString("-"+totAmount, 10, 'L') + lineSeparator;
                            }
                            // Clearing the list means promotions print once, under the first
                            // qualifying line, and are added to totalDiscount only that once.
                            promotions.clear();
                        }
                    }

                }

            }



            //Subtotal calculation
            grossTotal = subtotal;
            // Payable equals subtotal minus promotions plus VAT, rounded. Example: 100 − 10 + 5 =
            // 95. With paymentType 0, 95 shows as cash collected and 0 as outstanding; otherwise
            // the two are swapped.
            double amountPaid = grossTotal - totalDiscount + vatTotal;
            amountPaid = AppUtils.roundDecimal(amountPaid,AppStartup.getSequenceLength());
            netTotal = amountPaid;
            double outstandingBalance;
            if(paymentType == 0)
            {
                outstandingBalance = 0.0;
            }
            else
            {
                outstandingBalance = amountPaid;
                amountPaid = 0.0;
            }

            //Subtotal calculation ended
            itemTrnDetails = itemTrnDetails + AppUtils.repeatString("-", 48) + lineSeparator;
            // parseDouble throws if the header map had no BalanceDueAmount or a non-numeric one.
            // The catch then drops the whole summary, but the item and scheme text built so far is
            // returned.
            balanceDue = AppUtils.formatDecimalPlaces(AppStartup.getSequenceLength(), Double.parseDouble(balanceDue));


            itemTrnDetails = itemTrnDetails + AppUtils.padString(" ", 15, 'L') + "Sales Summary" + AppUtils.padString(" ", 10, 'R') + lineSeparator;
            itemTrnDetails = itemTrnDetails + AppUtils.repeatString("-", 48) + lineSeparator;

            itemTrnDetails = itemTrnDetails + AppUtils.padString("Total Amount", 21, 'R') + AppUtils.padString(":", 2, 'R') + AppUtils.padString(AppUtils.formatDecimalPlaces(AppStartup.getSequenceLength(), subtotal), 20, 'R') + lineSeparator;
            itemTrnDetails = itemTrnDetails + AppUtils.padString("Total Discount", 21, 'R') + AppUtils.padString(":", 2, 'R') + AppUtils.padString(AppUtils.formatDecimalPlaces(AppStartup.getSequenceLength(), totalDiscount), 20, 'R') + lineSeparator;
            itemTrnDetails = itemTrnDetails + AppUtils.padString("VAT@ "+DiscountAmt+"%", 21, 'R') + AppUtils.padString(":", 2, 'R') + AppUtils.padString(AppUtils.formatDecimalPlaces(AppStartup.getSequenceLength(), vatTotal), 20, 'R') + lineSeparator;
            // Amount Payable shows the balance from the header map, not the amountPaid computed
            // above.
            itemTrnDetails = itemTrnDetails + AppUtils.padString("Amount Payable", 21, 'R') + AppUtils.padString(":", 2, 'R') + AppUtils.padString(balanceDue, 20, 'R') + lineSeparator;
            itemTrnDetails = itemTrnDetails + AppUtils.padString("Cash Collected", 21, 'R') + AppUtils.padString(":", 2, 'R') + AppUtils.padString(AppUtils.formatDecimalPlaces(AppStartup.getSequenceLength(), amountPaid), 20, 'R') + lineSeparator;
            itemTrnDetails = itemTrnDetails + AppUtils.padString("Outstanding Balance", 21, 'R') + AppUtils.padString(":", 2, 'R') + AppUtils.padString(AppUtils.formatDecimalPlaces(AppStartup.getSequenceLength(), outstandingBalance), 20, 'R') + lineSeparator;
            itemTrnDetails = itemTrnDetails + AppUtils.repeatString("-", 48) + lineSeparator;
            itemTrnDetails = itemTrnDetails + "* Thank You for your Business" + lineSeparator;
            itemTrnDetails = itemTrnDetails + "* For " + AppUtils.padString(LocationConfig.getLocationName(), 15, 'R') + lineSeparator;
        }
        catch(Exception ex)
        {
            // Whatever text was built before the failure is returned; itemTrnDetails is already an
            // empty string by the time the loops run.
            FileLogger.logException("generateItemTrnDetails",ex, ReceiptGenerator.class.getSimpleName());
        }
        return itemTrnDetails;
    }
}
