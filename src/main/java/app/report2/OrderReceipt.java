/*
 * Builds a text VAT receipt for one order from a header map and a list of OrderLine rows, and
 * returns it as an original copy followed by a duplicate. appendOrderHeader runs first and stores
 * the document prefix and number, payment type and balance due in fields. buildItemDetails then
 * reads those fields to query promotions and prints item rows, a scheme section and the sales
 * summary. appendOrderDetails adds a closing message to the same builder. Totals and per-item
 * values live in public instance fields, so the calls depend on this order, and the isOriginal
 * flag picks each copy's label.
 */
package app.report2;

import android.content.Context;
import android.database.Cursor;

import app.data.CustomerSession;
import app.data.DbCommon;
import app.data.AppStartup;
import app.data.LocationConfig;
import app.data.PromotionQuery2;
import app.data.RouteConfig;
import app.data.SalesmanSession;
import app.util.AppUtils;
import app.util.FileLogger;

import java.util.ArrayList;
import java.util.Map;

public class OrderReceipt {
    /**
     * Used for the promotion query and the order message lookup; generateOrderReport sets it
     * before any other step.
     */
    public Context context = null;
    public String newLine = "\r\n";
    public String itemName;
    public int planType;
    public String itemShortName;
    /**
     * Set from the header's PresoldOrderPrefix, with the literal text "null" turned into an empty
     * string.
     */
    public String presoldPrefix = "";
    public double amountPayable; // The final amount after total Discount & VAT on Gross at Invoice level
    /**
     * Holds the raw BalanceDueAmount text after appendOrderHeader, then buildItemDetails reformats
     * it to the configured decimal places.
     */
    public String balanceDue = "0.0";
    /**
     * documentNumber and documentPrefix are filled by appendOrderHeader and select the promotion
     * rows in buildItemDetails, so the header must be appended first.
     */
    public int documentNumber = 0;
    public String documentPrefix = null;
    public double lineAmount;
    public double unitPrice;
    public double totalAmount;
    /**
     * Unlike totalAmount and vatAmount, totalDiscount is not reset by buildItemDetails, so each
     * promotion printed on this instance keeps adding to it.
     */
    public double totalDiscount;
    public double vatAmount;
    public double grossAmount = 0;
    /**
     * 0 means the payable amount is shown as cash collected; any other value shows the whole
     * payable amount as outstanding.
     */
    public byte paymentType;

    /**
     * itemNames collects each line's name in the main pass and again for each scheme line, so a
     * scheme line's name appears twice.
     */
    public ArrayList<String> itemNames;
    /**
     * schemeItems holds lines that are free (foc 1) or have a positive discount percent.
     */
    public ArrayList<OrderLine> schemeItems;
    /**
     * One aggregated entry per promotion plan number, rebuilt from the promotion cursor on each
     * buildItemDetails call and emptied once printed.
     */
    public ArrayList<Promotion> promotions;

    /**
     * Starts true so the first receipt header is labelled as the original; buildReceiptHeader
     * clears it.
     */
    public boolean isOriginal = true;

    /**
     * Totals for one promotion plan as read from the promotion cursor; amount already includes the
     * quantity multiplier.
     */
    public class Promotion {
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

        public double getQuantity(){return quantity;}

        public int getPlanNumber(){return planNumber;}

        public void setDescription(String newDescription) {
            this.description = newDescription;
        }

        public void setAmount(double newAmount) {
            this.amount = newAmount;
        }

        public void setQuantity(double newQuantity) {this.quantity = newQuantity;}

        public void setPlanNumber(int newPlanNumber) {this.planNumber = newPlanNumber;}
    }

    /**
     * One order line as supplied by the caller; foc equal to 1 marks a free item, and planType
     * decides whether promotions print under it in the scheme section.
     */
    public class OrderLine {
        public double tax;
        public int foc;
        public String code;
        public String name;
        public String description;
        public double unitPrice;
        public double quantity;
        public double discountPercent;
        public double discountAmount;
        public int planType;

        public String getName() {return name;}

        public int getFoc() {return foc;}

        public String getCode() {return code;}

        public double getTax() {return tax;}

        public String getDescription() {return description;}

        public double getUnitPrice() {return unitPrice;}

        public double getQuantity() {return quantity;}

        public double getDiscountPercent() {return discountPercent;}

        public double getDiscountAmount() {return discountAmount;}

        public int getPlanType() {return planType;}

        public void setName(String newName) {
            this.name = newName;
        }

        public void setFoc(int newFoc) {
            this.foc = newFoc;
        }

        public void setCode(String newCode) {
            this.code = newCode;
        }

        public void setVat(double vat) {

        }


        public void setTax(double newTax) {
            this.tax = newTax;
        }

        public void setDescription(String newDesc) {
            this.description = newDesc;
        }

        public void setDeposit(double newDeposit) {

        }

        public void setUnitPrice(double newUnitPrice) {
            this.unitPrice = newUnitPrice;
        }

        public void setQuantity(double newQuantity) {
            this.quantity = newQuantity;
        }

        public void setDiscountPercent(double newDiscPct) {
            this.discountPercent = newDiscPct;
        }

        public void setTotal(double newTotal) {

        }

        public void setNetAmount(double newNetAmount) {

        }

        public void setDiscountAmount(double newDiscAmt) {
            this.discountAmount = newDiscAmt;
        }

        public void setPlanType(int newPlanType) {
            this.planType = newPlanType;
        }

        public void setRemark(String newRemark) {

         }

    }

    /**
     * Returns the item grid, scheme section and sales summary as one string and leaves the
     * computed totals in the instance fields. On any exception the error is logged and the text
     * built up to that point is returned.
     */
    public final String buildItemDetails(ArrayList<OrderLine> lstItems, String cVat) {
        String itemDetail = null;

        try{
            itemNames = new ArrayList<String>();
            totalAmount = 0.0;
            vatAmount = 0.0;
            schemeItems = new ArrayList<>();
            OrderLine lineItem;
            itemDetail = "";
            double totalLineDiscount = 0.0;
            double discountPct = 0.0;
            boolean isFirstItem = true;

            for(int count = 0; count < lstItems.size(); count++) {
                lineItem = lstItems.get(count);

                // A line goes to the scheme section when it is free or carries a discount percent
                // above zero; discounted lines still appear in the main grid, free lines do not.
                if (lineItem.getFoc() == 1 || lineItem.getDiscountPercent() > 0) {
                    schemeItems.add(lineItem);
                }
                // Store each item that should have a promotion applied to it.
                planType = lineItem.getPlanType();

                lineItem.getCode();
                // Math.min keeps substring in range for descriptions shorter than 7 characters. A
                // null description prints as blank.
                int endIndex = Math.min(AppUtils.nullToEmpty(lineItem.getDescription()).length(),7);
                itemShortName = AppUtils.nullToEmpty(lineItem.getDescription()).substring(0,endIndex);
                itemName = lineItem.getName();

                itemNames.add(itemName);

                if (lineItem.getFoc() == 1){
                    unitPrice = 0.00;
                }
                else{
                    unitPrice = lineItem.getUnitPrice();
                    AppUtils.roundDecimal(lineItem.getDiscountPercent(), AppStartup.getDecimalPlaces());
                }

                lineItem.getTax();

                // The line amount uses the line's own unit price even for free items, but a free
                // item's amount is left out of totalAmount, e.g. 3 x 2.50 adds 7.50 only when foc
                // is not 1.
                lineAmount = lineItem.getUnitPrice() * lineItem.getQuantity();
                if(lineItem.getFoc() != 1){
                    totalAmount += lineAmount;//Here we add all the gross amounts.
                }

                if(planType == 5){
                    totalLineDiscount += lineAmount;
                    totalLineDiscount = AppUtils.roundDecimal(totalLineDiscount, AppStartup.getDecimalPlaces());
                }

                if(isFirstItem){
                    isFirstItem = false;
                }

                // Only chargeable lines get a row in the main grid; free lines are listed later in
                // the scheme section with a zero amount.
                if(lineItem.getFoc() != 1){
                    // Widths 7 + 2 + 7 + 6 + 1 + 9 make a 32-character row, matching the dashed
                    // separators.
                    itemDetail += AppUtils.padString(itemShortName,7,'R');
                    itemDetail += AppUtils.spaces(2);

                    if(lineItem.getFoc() == 1)
                        itemDetail += AppUtils.padString("FOC",7,'R');
                    else
                        itemDetail += AppUtils.padString(itemName,7,'R');

                    lineAmount = AppUtils.roundDecimal(lineAmount, AppStartup.getDecimalPlaces());
                    // Here the line's discount amount is used as a percentage rate added on top.
                    // For unit price 10, discount percent 0, rate 5 and quantity 2, vatAmount
                    // grows by 10 x 0.05 x 2 = 1.0, the price prints as 10.5 and the amount as
                    // 21.0.
                    if(lineItem.getDiscountAmount() > 0){
                        discountPct  = lineItem.getDiscountAmount();
                        vatAmount += (lineItem.getUnitPrice() - lineItem.getDiscountPercent()) * (discountPct / 100) * lineItem.getQuantity();
                        itemDetail += AppUtils.padString(AppUtils.formatDecimalPlaces(AppStartup.getDecimalPlaces(),unitPrice + unitPrice * (discountPct / 100)), 6, 'L');
                        itemDetail += (AppUtils.spaces(1) + AppUtils.padString(AppUtils.formatDecimalPlaces(AppStartup.getDecimalPlaces(),(lineAmount + (discountPct / 100) * lineAmount)),9,'L')) + newLine;
                    }
                    else{
                        itemDetail += AppUtils.padString(AppUtils.formatDecimalPlaces(AppStartup.getDecimalPlaces(),unitPrice),6,'L');
                        itemDetail += (AppUtils.spaces(1) + AppUtils.padString(AppUtils.formatDecimalPlaces(AppStartup.getDecimalPlaces(),lineAmount),9,'L')) + newLine;
                        // discountPct ends up holding the rate of the last chargeable line, or 0
                        // when that line had none; the VAT label in the summary prints this value.
                        discountPct = 0.0;
                    }
                }
            }

            itemDetail += AppUtils.repeatString("-", 32) + newLine;

            // Aggregate promotion amounts and quantities per plan number.
            Cursor cursorPromoInfo = PromotionQuery2.getPromotionInformation(context, documentNumber, documentPrefix);
            // If the cursor is null, promotions keeps its previous value, which is null on the
            // first call. The scheme section then prints no promotions.
            if(cursorPromoInfo != null){
                promotions = new ArrayList<Promotion>();
                ArrayList<Integer> distPlanaryList = new ArrayList<Integer>();
                Promotion promo1 = null;
                // With no rows, promotions stays an empty list, so no promotion lines print.
                if(cursorPromoInfo.moveToFirst()){
                    do{
                        promo1 = new Promotion();
                        String description = cursorPromoInfo.getString(cursorPromoInfo.getColumnIndex("PromotionDescription"));
                        int promoPlanNumber = cursorPromoInfo.getInt(cursorPromoInfo.getColumnIndex("PromotionPlanNumber"));
                        double amount = cursorPromoInfo.getDouble(cursorPromoInfo.getColumnIndex("PromotionAmount"));
                        double quantity = cursorPromoInfo.getDouble(cursorPromoInfo.getColumnIndex("PromotionQuantity"));

                        // The first row, and later any plan number not yet in distPlanaryList,
                        // starts a new Promotion. Its amount is amount x quantity when quantity is
                        // positive, otherwise the amount alone, so 2 x 3 gives 6.0 and a quantity
                        // of 0 keeps 2.0.
                        if(distPlanaryList.size() == 0 && promotions.size() == 0){
                            distPlanaryList.add(promoPlanNumber);
                            if(quantity > 0)
                                promo1.setAmount(amount * quantity);
                            else
                                promo1.setAmount(amount);

                            promo1.setQuantity(quantity);
                            promo1.setDescription(description);
                            promo1.setPlanNumber(promoPlanNumber);
                            promotions.add(promo1);
                        }
                        else{
                            if(distPlanaryList.contains(promoPlanNumber)){
                                for(int position = 0; position < promotions.size(); position ++){
                                    if(promotions.get(position).getPlanNumber() == promoPlanNumber){
                                        Promotion mPromo1 = promotions.get(position);
                                        // A repeated plan number adds amount x quantity when
                                        // quantity is positive, otherwise the amount alone. For
                                        // example, 6.0 plus a row of 2 x 3 gives 12.0 with
                                        // quantity 7. The description is overwritten by the
                                        // latest row.
                                        mPromo1.setAmount(promotions.get(position).getAmount() + (quantity > 0 ? amount * quantity : amount));
                                        mPromo1.setQuantity(promotions.get(position).getQuantity() + quantity);
                                        mPromo1.setDescription(description);
                                        mPromo1.setPlanNumber(promoPlanNumber);
                                        promotions.set(position,mPromo1);
                                        break;
                                    }
                                }
                            }
                            else{
                                distPlanaryList.add(promoPlanNumber);
                                if(quantity > 0)
                                    promo1.setAmount(amount * quantity);
                                else
                                    promo1.setAmount(amount);

                                promo1.setQuantity(quantity);
                                promo1.setDescription(description);
                                promo1.setPlanNumber(promoPlanNumber);
                                promotions.add(promo1);
                            }
                        }

                    }while(cursorPromoInfo.moveToNext());
                }

                cursorPromoInfo.close();
            }

            // The scheme section prints only when at least one line was free or discounted;
            // without such a line, promotions are neither printed nor counted in totalDiscount.
            if(schemeItems.size() > 0){
                itemDetail += ((AppUtils.padString(" ",2,'L')) + "Scheme Description") + newLine;
                itemDetail += AppUtils.repeatString("-",32) + newLine;

                for(int count = 0; count < schemeItems.size(); count ++){
                    lineItem = schemeItems.get(count);
                    planType = lineItem.getPlanType();
                    // Scheme rows use a 12-character short name, wider than the 7 used in the main
                    // grid.
                    int endIndex = Math.min(AppUtils.nullToEmpty(lineItem.getDescription()).length(),12);
                    itemShortName = AppUtils.nullToEmpty(lineItem.getDescription()).substring(0,endIndex);
                    itemName = lineItem.getName();
                    itemNames.add(itemName);

                    // A free line prints a row whose amount is always 0.0, since its value never
                    // entered totalAmount.
                    if(lineItem.getFoc() == 1){
                        unitPrice = 0.00;
                        itemDetail += AppUtils.padString(itemShortName,12,'R');
                        itemDetail += AppUtils.spaces(1);
                        itemDetail += AppUtils.padString(itemName,9,'R');
                        itemDetail += (AppUtils.padString(String.valueOf(0.00),10,'L')) + newLine;
                    }

                    // Plan types 4 and 7 never trigger promotion printing; under the first other
                    // scheme line the whole promotion list is printed, and later lines find it
                    // empty.
                    if(planType != 4 && planType != 7){
                        if(promotions != null && promotions.size() > 0){
                            int count2 = 0;

                            for(count2 = 0; count2  < promotions.size(); count2 ++){
                                endIndex = Math.min(promotions.get(count2).getDescription().length(),25);
                                itemShortName = promotions.get(count2).getDescription().substring(0,endIndex);
                                itemName = "";
                                // Each promotion is rounded before it is added to totalDiscount
                                // and is printed with a leading minus, e.g. 12.0 prints as -12.0.
                                double promoAmount = AppUtils.roundDecimal(promotions.get(count2).getAmount(), AppStartup.getDecimalPlaces());
                                totalDiscount += promoAmount;

                                itemDetail += AppUtils.padString(itemShortName,12,'R');
                                itemDetail += AppUtils.spaces(1);
                                itemDetail += AppUtils.padString(itemName,9,'R');
                                itemDetail += AppUtils.padString("-" + promoAmount,10,'L') + newLine;

                            }

                            // Promotions are printed only once.
                            promotions.clear();
                        }

                    }

                }
            }

            // The payable amount is gross minus promotion discount plus the VAT figure, rounded; a
            // gross of 100.0, discount 12.0 and VAT 1.0 give 89.0.
            grossAmount = totalAmount;
            double netOffAmount = AppUtils.roundDecimal((grossAmount - totalDiscount + vatAmount), AppStartup.getDecimalPlaces());
            amountPayable = netOffAmount;

            double balanceDueRefined = 0.0;
            double cashCollected = 0.0;

            // Payment type 0 counts the full payable as collected with nothing outstanding; every
            // other type collects nothing, e.g. 89.0 collected versus 89.0 outstanding.
            if(paymentType == 0){
                balanceDueRefined = 0.0;
                cashCollected = amountPayable;
            }
            else{
                balanceDueRefined = amountPayable;
                cashCollected = 0.0;
            }

            // Amount summary of the document
            itemDetail += AppUtils.repeatString("-",32) + newLine;
            // balanceDue is the header's BalanceDueAmount string. A null or non-numeric value
            // reads as 0, as in appendOrderDetails.
            balanceDue = AppUtils.formatDecimalPlaces(AppStartup.getDecimalPlaces(), AppUtils.convertStringToDouble(balanceDue));

            itemDetail += (AppUtils.padString(" ",2,'L')) + "Sales Summary" + (AppUtils.padString(" ",10,'R')) + newLine;
            itemDetail += AppUtils.repeatString("-",32) + newLine;
            // Each summary row is a 21-character label, a colon and a 10-character value, 32
            // characters in all.
            itemDetail += (AppUtils.padString("Total Amount",21,'R')) + (AppUtils.padString(":",1,'R')) + (AppUtils.padString(AppUtils.formatDecimalPlaces(AppStartup.getDecimalPlaces(),totalAmount),10,'R')) + newLine;
            itemDetail += (AppUtils.padString("Total Discount",21,'R')) + (AppUtils.padString(":",1,'R')) + (AppUtils.padString(AppUtils.formatDecimalPlaces(AppStartup.getDecimalPlaces(),totalDiscount),10,'R')) + newLine;
            itemDetail += (AppUtils.padString("VAT@ " + discountPct + "%",21,'R')) + (AppUtils.padString(":",1,'R')) + (AppUtils.padString(AppUtils.formatDecimalPlaces(AppStartup.getDecimalPlaces(),vatAmount),10,'R')) + newLine;
            // This line prints the computed amountPayable.
            itemDetail += (AppUtils.padString("Amount Payable",21,'R')) + (AppUtils.padString(":",1,'R')) + (AppUtils.padString(AppUtils.formatDecimalPlaces(AppStartup.getDecimalPlaces(),amountPayable),10,'R')) + newLine;

            itemDetail += (AppUtils.padString("Cash Collected",21,'R')) + (AppUtils.padString(":",1,'R')) + (AppUtils.padString(AppUtils.formatDecimalPlaces(AppStartup.getDecimalPlaces(),cashCollected),10,'R')) + newLine;
            itemDetail += (AppUtils.padString("Outstanding Balance",21,'R')) + (AppUtils.padString(":",1,'R')) + (AppUtils.padString(AppUtils.formatDecimalPlaces(AppStartup.getDecimalPlaces(),balanceDueRefined),10,'R')) + newLine;

            itemDetail += AppUtils.repeatString("-",32);
            itemDetail += ("* Thank You for your Business") + newLine;
            // The distributor name comes from LocationConfig and is padded to 15 characters.
            itemDetail += ("* For " ) + (AppUtils.padString(LocationConfig.getDistributorName(), 15, 'R')) + newLine;

        }catch (Exception ex){
            FileLogger.logException("generateItemTrnDetails", ex, OrderReceipt.class.getSimpleName());
        }

        return itemDetail;
    }

    /**
     * Appends the item grid from buildItemDetails, a blank line and the order message text from
     * DbCommon onto the given builder and returns that same builder. It expects appendOrderHeader
     * to have run on this instance, because the promotion lookup uses the document number and
     * prefix that method stored.
     */
    public final StringBuilder appendOrderDetails(StringBuilder binBuffer, ArrayList<OrderLine> lstTransactions, Map<String,String> iteMasterTrn)  {

        try{
            binBuffer.append(buildItemDetails(lstTransactions, iteMasterTrn.get("CustomerID")));

            double netOffAmount = AppUtils.roundDecimal(AppUtils.convertStringToDouble(iteMasterTrn.get("NetOffAmount")), AppStartup.getDecimalPlaces());

            if(AppUtils.convertStringToDouble(iteMasterTrn.get("BalanceDueAmount")) < 0.0)
                netOffAmount = netOffAmount * -1;

            double margin = AppUtils.roundDecimal((AppUtils.convertStringToDouble(iteMasterTrn.get("BalanceDueAmount")) + netOffAmount), AppStartup.getDecimalPlaces());
            AppUtils.roundDecimal((margin - netOffAmount), AppStartup.getDecimalPlaces());

            binBuffer.append(newLine);

            binBuffer.append(DbCommon.getOrderMessageText(this.context) + newLine);

        } catch (Exception ex){
            FileLogger.logException("generateOrderDetails", ex, OrderReceipt.class.getSimpleName());
        }

        return binBuffer;
    }

    /**
     * Reads the order header map, keeps document, payment and balance values in fields for the
     * later detail step, and appends the contact, outlet and column-header lines to the given
     * builder.
     */
    public final StringBuilder appendOrderHeader(StringBuilder binBuffer, Map<String, String> order, int orderNumberLength, int lineCount, ArrayList<OrderLine> lstTransactions) {
        String dateFormate1 = "dd/MM/yyyy";
        try {
            CustomerSession.getCustomerCode();
            String customerName = CustomerSession.getCustomerName();
            documentPrefix = order.get("DocumentPrefix");
            documentNumber = AppUtils.convertStringToInteger(order.get("DocumentNumber"));
            // The printed date is the device's current date, not a date taken from the order map.
            String datePart1 = AppUtils.formatCurrentDate(dateFormate1);
            DbCommon.getDivisionDescription(this.context, AppUtils.convertStringToInteger(order.get("DivisionID")));
            String taxNumber = " ";

            // The payment type text becomes an integer and is narrowed to a byte for the cash or
            // outstanding choice in buildItemDetails.
            paymentType = (byte)AppUtils.convertStringToInteger(order.get("PaymentType"));

            String orderDeliveryInformation = order.get("OrderDeliveryDate");
            String orderDeliveryRoute = order.get("OrderDeliveryRoute");
            balanceDue = order.get("BalanceDueAmount");
            String dsdNbr = order.get("DSDNumber");
            AppUtils.convertStringToDouble(order.get("NetOffAmount"));
            presoldPrefix = order.get("PresoldOrderPrefix");
            // A null PresoldOrderPrefix makes equals throw here; the exception is logged and none
            // of the lines below are appended, though the fields set above keep their new values.
            presoldPrefix = presoldPrefix.equals("null") ? "" : presoldPrefix;
            AppUtils.convertStringToDouble(order.get("TotalDebitSales"));
            AppUtils.convertStringToDouble(order.get("TotalOtherItems"));
            AppUtils.convertStringToDouble(order.get("TotalCreditSales"));

            binBuffer.append(AppUtils.repeatString("-",32) + newLine);
            binBuffer.append(AppUtils.padString("TEL", 10, 'R') + AppUtils.padString(":", 1, 'R') + AppUtils.padString(LocationConfig.getPhoneNumber(), 20, 'R') + newLine);
            binBuffer.append(AppUtils.padString("VAT NUMBER", 10, 'R') + AppUtils.padString(":", 1, 'R') + AppUtils.padString(taxNumber, 20, 'R') + newLine);
            binBuffer.append(AppUtils.padString("LOCATION", 10, 'R') + AppUtils.padString(":", 1, 'R') + AppUtils.padString(LocationConfig.getLocation(), 30, 'R') + newLine);

            binBuffer.append(AppUtils.repeatString("-",32) + newLine );
            binBuffer.append(AppUtils.padString("Outlet Name : ",14,'R') + AppUtils.padString(customerName,18,'R')  + newLine );
            // The invoice number joins prefix and number directly, e.g. prefix INV and number 42
            // print as INV42.
            binBuffer.append(AppUtils.padString("Invoice No : ",13,'R') + AppUtils.padString(documentPrefix + documentNumber,15,'R') + newLine );
            binBuffer.append(AppUtils.padString("Date : ",6,'R') + AppUtils.padString(datePart1,18,'R') + newLine );
            binBuffer.append(AppUtils.padString("PJP Code : ",11,'R') + AppUtils.padString(RouteConfig.getRouteCode(),8,'R') + newLine );
            binBuffer.append(AppUtils.padString("Section :",9,'R') + AppUtils.padString(" ",16,'R') + newLine );
            binBuffer.append(AppUtils.padString("DSR Name : ",11,'R') + AppUtils.padString(SalesmanSession.getSalesmanName(),21,'R') + newLine );
            binBuffer.append(AppUtils.repeatString("-",32) + newLine );

            binBuffer.append(AppUtils.padString("Sku",7,'R') + AppUtils.padString(" ",1,'R') + AppUtils.padString("Qty",7,'R')  + AppUtils.padString(" ",1,'R') + AppUtils.padString("Price",6,'L')  + AppUtils.padString(" ",1,'R') + AppUtils.padString("Amount",9,'L') + newLine);
            binBuffer.append(AppUtils.repeatString("-",32) + newLine);

        } catch (Exception ex) {
            FileLogger.logException("generateOrderHeader", ex, OrderReceipt.class.getSimpleName());
        }

        return binBuffer;
    }

    /**
     * Builds the store title block; because of isOriginal, only the first call on an instance says
     * [Original] and every later call says [Duplicate].
     */
    public StringBuilder buildReceiptHeader(){
        StringBuilder strRecHeader = new StringBuilder();

        strRecHeader.append(newLine);
        strRecHeader.append((AppUtils.padString(" ",3,'L')) + "Example Trading Co" + (AppUtils.padString(" ",7,'R'))  + newLine);
        strRecHeader.append((AppUtils.padString(" ",3,'L')) + LocationConfig.getDistributorName() + (AppUtils.padString(" ",7,'R'))  + newLine);
        strRecHeader.append((AppUtils.padString(" ",7,'L')) + "VAT Receipt" + (AppUtils.padString(" ",12,'R')) + newLine);

        if(isOriginal) {
            strRecHeader.append((AppUtils.padString(" ", 3, 'L')) + "[Original]" + (AppUtils.padString(" ", 12, 'R')) + newLine);
            isOriginal = false;//settings it to false means in the next loop, the value should be copy
        }
        else
            strRecHeader.append((AppUtils.padString(" ", 3, 'L')) + "[Duplicate]" + (AppUtils.padString(" ",12,'R')) + newLine);

        return strRecHeader;
    }

    /**
     * Stores the context, builds header and details once into one builder, then writes two copies,
     * each preceded by a fresh receipt header. vatSequenceNbr is passed on as the header's
     * orderNumberLength. If orderLineTransactions is null the size call throws, the error is
     * logged and an empty string is returned.
     */
    public String generateOrderReport(Context context, ArrayList<OrderLine> orderLineTransactions, Map<String, String> orderHeaderData, int vatSequenceNbr) {
        StringBuilder orderHeaderBuilder = null;
        StringBuilder gridActiveBuffer = null;
        StringBuilder binBuffer = null;

        try {
            this.context = context;
            orderHeaderBuilder = new StringBuilder();
            binBuffer = new StringBuilder();
            orderHeaderBuilder = appendOrderHeader(orderHeaderBuilder, orderHeaderData, vatSequenceNbr, orderLineTransactions.size(), orderLineTransactions);
            // appendOrderDetails appends to and returns orderHeaderBuilder itself, so
            // gridActiveBuffer is the complete header plus details text.
            gridActiveBuffer = appendOrderDetails(orderHeaderBuilder, orderLineTransactions, orderHeaderData);

            // Print the original followed by a duplicate copy
            for(int count = 0; count <= 1; count ++){

                // Both copies share the same layout
                if(count == 0){
                    // This first buildReceiptHeader call prints [Original] and clears isOriginal,
                    // so the second copy is labelled [Duplicate]; on a reused instance both copies
                    // are labelled as duplicates.
                    binBuffer.append(buildReceiptHeader());
                    binBuffer.append(gridActiveBuffer);
                }
                else{
                    binBuffer.append(buildReceiptHeader());
                    binBuffer.append(gridActiveBuffer);
                }
            }
        } catch (Exception ex) {
            FileLogger.logException("generateOrderReport", ex, OrderReceipt.class.getSimpleName());
        }

        return binBuffer.toString();
    }
}
