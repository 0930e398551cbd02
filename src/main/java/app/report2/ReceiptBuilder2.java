/*
 * Builds a plain-text receipt with fixed column widths from a list of sale items and a map of
 * order fields. generateReport stores the context and calls buildOrderHeader, which writes the
 * store, outlet and route lines and column headings, and also copies the payment type and net-off
 * amount from the map into fields. buildOrderDetails then appends the per-item tax lines and
 * totals from buildItemDetails, followed by a stored message. That body is appended twice, each
 * time after a title block from buildReceiptHeader, which tags the copy from the isOriginal field.
 * The header must run before the item details, because the details read paymentType and
 * netOffAmount. The totals are fields that only grow, so a second report on the same instance adds
 * to the first one's figures.
 */
package app.report2;

import app.data.AppStartup;
import app.data.CustomerSession;
import app.data.DbCommon;
import app.data.LocationConfig;
import app.data.RouteConfig;
import app.data.SalesmanSession;
import app.util.AppUtils;
import app.util.FileLogger;

import java.util.ArrayList;
import java.util.Map;

public class ReceiptBuilder2 {
    /**
     * Line separator used by every builder method; the constructor sets it to CR LF.
     */
    public String newline;
    /**
     * Set by buildOrderHeader from the map's PaymentType value. 0 puts the whole payable amount
     * under Cash Collected; any other value puts it under Outstanding Balance.
     */
    public byte paymentType;
    /**
     * Read by buildReceiptHeader to choose the copy tag. generateReport sets it to false after the
     * first copy and never sets it back to true.
     */
    public boolean isOriginal;
    /**
     * Read from the map by buildOrderHeader. After the item loop it is added to totalDiscount and
     * subtracted from totalAmount.
     */
    public double netOffAmount;
    /**
     * Sum of price times quantity over all non-type-1 items, plus netOffAmount.
     */
    public double totalDiscount;
    /**
     * Sum of each line's net amount, minus netOffAmount. It is not the sum of the amounts due.
     */
    public double totalAmount;
    /**
     * Sum of every line's amount due, after levies and VAT; printed as the payable total.
     */
    public double amountPayable;
    /**
     * Only read on the last item, and only when it is positive; it stays 0.0 unless assigned from
     * outside.
     */
    public double roundingAdjust;
    public android.content.Context context;

    /**
     * paymentType and roundingAdjust keep their default 0, so a builder whose header has not run
     * treats the sale as paid in cash.
     */
    public ReceiptBuilder2(){
        this.context = null;
        this.newline = "\r\n";
        this.totalDiscount = 0.0;
        this.totalAmount = 0.0;
        this.netOffAmount = 0.0;
        this.amountPayable = 0.0;
        this.isOriginal = true;
    }

    /**
     * Writes three lines per item, then the tax breakdown and a sale summary, and accumulates
     * totals into the instance fields. On any exception it logs and returns the text built so far.
     */
    public final String buildItemDetails(ArrayList<ReceiptItem> arrayList, String customerId) {
        String itemDetails = null;
        try {
            String newline = this.newline;
            itemDetails = "";
            double taxedAmountTotal = 0;
            double runningDiscount = 0;
            double getfundNhilTotal = 0;
            double covidTotal = 0;
            double vatTotal = 0;
            double nongovfund = 0;
            for (int i = 0; i < arrayList.size(); i++) {
                String sku = arrayList.get(i).getSku();
                // Descriptions are cut to at most 24 characters. A null description throws here
                // and ends the method through the catch block.
                int maxLen = Math.min(arrayList.get(i).getDescription().length(), 24);
                String desc = arrayList.get(i).getDescription().substring(0, maxLen);
                double grossAmount = 0.0;
                double UnitPrice = 0.0;
                // Type 1 items keep a gross amount and unit price of 0, so their net amount and
                // every tax on them is 0, and they add nothing to totalDiscount.
                if (arrayList.get(i).getType() == 1) {
                    grossAmount = 0.0f;
                } else {
                    // Adds price times quantity; for example, price 2.5 and quantity 4 add 10.
                    totalDiscount = totalDiscount + (arrayList.get(i).getPrice() * arrayList.get(i).getQuantity());
                    // The item's discount field serves as the unit price in the net amount and the
                    // UNIT PRICE column.
                    UnitPrice = arrayList.get(i).getDiscount();
                    double RetailPrice = AppUtils.roundDecimal(arrayList.get(i).getPrice(), AppStartup.getSequenceLength());
                    // Printed in the DISC AMT column on the item's first line and subtracted from
                    // the line value below.
                    grossAmount = arrayList.get(i).getPrice() * arrayList.get(i).getQuantity();
                }
                // Every amount is rounded or formatted to AppStartup.getSequenceLength() decimal
                // places.
                double bottomDisc = AppUtils.roundDecimal(arrayList.get(i).getOther(), AppStartup.getSequenceLength());
                double lineDiscount = AppUtils.roundDecimal(Double.valueOf(runningDiscount) + bottomDisc, AppStartup.getSequenceLength());
                double linePercentVat = 0;
                double linePercentGetFund = 0;
                double linePercentNhil = 0;

                double lineTotal = arrayList.get(i).getLineAmount();
                // Build Computation
                double linenetAmount = 0;
                double lineGetfundVat = 0;
                double lineNhilVat = 0;
                double lineForVat = 0;
                double lineVatDue = 0;
                double lineAmountDue = 0;
                // A zero line amount sets all three rates to 0. Such a line carries no levy or VAT
                // and is counted in nongovfund.
                if (lineTotal == 0) {
                    linePercentVat = 0;
                    linePercentGetFund = 0;
                    linePercentNhil = 0;
                } else {
                    // The rate named Nhil is a fixed 1 percent and feeds covidTotal; the GetFund
                    // rate is the location tax rate.
                    linePercentNhil = 1;
                    double linePercentCovid = LocationConfig.getTaxRate();
                    double linePercentRemainder = lineTotal - linePercentCovid - 15;

                    linePercentGetFund = LocationConfig.getTaxRate();
                    // Algebraically this always comes to 15. For example, line amount 15 and tax
                    // rate 5 give a remainder of 15 - 5 - 15 = -5, so the VAT rate is 15 - 5 -
                    // (-5) = 15.
                    linePercentVat = arrayList.get(i).getLineAmount() - linePercentGetFund - linePercentRemainder;
                }

                // Net value is quantity times unit price minus gross. For example, quantity 4,
                // unit price 3 and gross 10 give 12 - 10 = 2.
                linenetAmount = (arrayList.get(i).getQuantity() * UnitPrice) - grossAmount;
                // Levies are charged on the net amount and VAT is charged on net plus levies. With
                // a tax rate of 5 and a net of 2: GetFund 0.1, Nhil 0.02, amount for VAT 2.12, VAT
                // 15% 0.318, amount due 2.438.
                lineGetfundVat = (linePercentGetFund * linenetAmount) / 100;
                lineNhilVat = (linePercentNhil * linenetAmount) / 100;
                lineForVat = linenetAmount + lineGetfundVat + lineNhilVat;
                lineVatDue = (linePercentVat * lineForVat) / 100;
                lineAmountDue = lineForVat + lineVatDue;
                vatTotal += lineVatDue;
                getfundNhilTotal += lineGetfundVat;
                covidTotal += lineNhilVat;
                // Lines with neither GetFund nor VAT go to nongovfund and the rest go to
                // taxedAmountTotal. The two are summed into amountPayable, so every line's amount
                // due is counted once.
                if ((lineGetfundVat == 0.0) && (lineVatDue == 0.0)) {
                    nongovfund = nongovfund + lineAmountDue;
                } else {
                    taxedAmountTotal = taxedAmountTotal + lineAmountDue;
                }


                runningDiscount = AppUtils.roundDecimal(bottomDisc, AppStartup.getSequenceLength());
                // First item line holds the SKU in 8 columns, the description in 22 and the gross
                // amount in 5, matching the header's SKU CODE / DESCRIPTION / DISC AMT row.
                itemDetails += AppUtils.padString(sku, 8, 'R') + AppUtils.spaces(1);
                itemDetails += AppUtils.padString(desc, 22, 'R') + AppUtils.spaces(1);
                itemDetails += AppUtils.padString(AppUtils.formatDecimalPlaces(AppStartup.getSequenceLength(), grossAmount), 5, 'L') + newline;

                // Second line holds quantity, unit price, line VAT and amount due, under the QTY /
                // UNIT / 15% / TOTAL AMT headings.
                itemDetails += AppUtils.padString(String.valueOf(arrayList.get(i).getQuantity()), 14, 'R') + AppUtils.spaces(1)
                        + AppUtils.padString(AppUtils.formatDecimalPlaces(AppStartup.getSequenceLength(), UnitPrice), 6, 'L') + AppUtils.spaces(1)
                        + AppUtils.padString(AppUtils.formatDecimalPlaces(AppStartup.getSequenceLength(), lineVatDue), 7, 'L')+ AppUtils.replicateSpaces(1)
                        + AppUtils.padString(AppUtils.formatDecimalPlaces(AppStartup.getSequenceLength(), lineAmountDue), 9, 'L') + newline;

                // Third line holds the combined GetFund and Nhil levy and the amount before VAT,
                // under the levy and AMT headings.
                itemDetails += AppUtils.padString(AppUtils.formatDecimalPlaces(AppStartup.getSequenceLength(), lineGetfundVat + lineNhilVat), 23, 'R') + AppUtils.spaces(1)
                        + AppUtils.padString(AppUtils.formatDecimalPlaces(AppStartup.getSequenceLength(), lineForVat), 10, 'L')  + newline;

                // Applies only on the last item, when roundingAdjust is positive.
                if (i == arrayList.size() - 1 && roundingAdjust > 0.0) {
                    runningDiscount = AppUtils.roundDecimal(runningDiscount + roundingAdjust, AppStartup.getSequenceLength());
                }
                totalAmount += linenetAmount;
            }
            // The net-off amount counts as extra discount and is taken off the total amount, once
            // after all items.
            totalDiscount += this.netOffAmount;
            itemDetails += AppUtils.repeatString("-", 39) + newline;
            totalAmount -= netOffAmount;
            double cashCollected;
            double outstandingBalance;
            amountPayable = nongovfund + taxedAmountTotal;
            // Any value other than 0 is treated as credit, with nothing collected.
            if (paymentType == 0) {
                cashCollected = amountPayable;
                outstandingBalance = 0.0;
            } else {
                cashCollected = 0.0;
                outstandingBalance = amountPayable;
            }

            itemDetails += AppUtils.padString("Total Amount", 21, 'R') + AppUtils.padString(":", 2, 'R') +
                    AppUtils.padString(AppUtils.formatDecimalPlaces(AppStartup.getSequenceLength(), totalAmount), 25, 'R') + newline;
            itemDetails += AppUtils.padString("Total Discount", 21, 'R') + AppUtils.padString(":", 2, 'R') +
                    AppUtils.padString(AppUtils.formatDecimalPlaces(AppStartup.getSequenceLength(), totalDiscount), 25, 'R') + newline;
            // The levy total is split evenly and the same half is printed under both the GETFUND
            // and NHIL labels. For example, a levy total of 0.1 prints 0.05 on each.
            double getfund = getfundNhilTotal / 2.0d;
            itemDetails += AppUtils.padString("GETFUND @ 2.5 %", 21, 'R') + AppUtils.padString(":", 2, 'R') +
                    AppUtils.padString(AppUtils.formatDecimalPlaces(AppStartup.getSequenceLength(), getfund), 25, 'R') + newline;
            itemDetails += AppUtils.padString("NHIL @ 2.5 %", 21, 'R') + AppUtils.padString(":", 2, 'R') +
                    AppUtils.padString(AppUtils.formatDecimalPlaces(AppStartup.getSequenceLength(), getfund), 25, 'R') + newline;
            // covidTotal holds the fixed 1 percent levy accumulated as lineNhilVat.
            itemDetails += AppUtils.padString("COVID @ 1 %", 21, 'R') + AppUtils.padString(":", 2, 'R') +
                    AppUtils.padString(AppUtils.formatDecimalPlaces(AppStartup.getSequenceLength(), covidTotal), 25, 'R') + newline;
            itemDetails += AppUtils.padString("VAT @ 15 % ", 21, 'R') + AppUtils.padString(":", 2, 'R') +
                    AppUtils.padString(AppUtils.formatDecimalPlaces(AppStartup.getSequenceLength(), vatTotal), 25, 'R') + newline;

            // Recomputes the same sum as before, since neither part has changed since then.
            amountPayable = nongovfund + taxedAmountTotal;
            itemDetails += AppUtils.padString("Total Amount Payable", 21, 'R') + AppUtils.padString(":", 2, 'R') +
                    AppUtils.padString(AppUtils.formatDecimalPlaces(AppStartup.getSequenceLength(), amountPayable), 25, 'R') + newline;

            itemDetails += AppUtils.repeatString("-", 39) + newline;
            // The summary repeats the figures above, but shows the levy total unsplit and adds the
            // cash and balance lines.
            itemDetails += AppUtils.padString(" ", 14, 'L')+"Sale Summary"+AppUtils.padString(" ", 10, 'R') + newline;

            itemDetails += AppUtils.repeatString("-", 39) + newline;
            itemDetails += AppUtils.padString("Total Amount", 21, 'R') + AppUtils.padString(":", 2, 'R') +
                    AppUtils.padString(AppUtils.formatDecimalPlaces(AppStartup.getSequenceLength(), totalAmount), 25, 'R') + newline;

            itemDetails += AppUtils.padString("Total Discount", 21, 'R') + AppUtils.padString(":", 2, 'R') +
                    AppUtils.padString(AppUtils.formatDecimalPlaces(AppStartup.getSequenceLength(), totalDiscount), 25, 'R') + newline;

            itemDetails += AppUtils.padString("GETFUND&NHIL @ 5.0 %", 21, 'R') + AppUtils.padString(":", 2, 'R') +
                    AppUtils.padString(AppUtils.formatDecimalPlaces(AppStartup.getSequenceLength(), getfundNhilTotal), 25, 'R') + newline;

            itemDetails += AppUtils.padString("COVID @ 1 %", 21, 'R') + AppUtils.padString(":", 2, 'R') +
                    AppUtils.padString(AppUtils.formatDecimalPlaces(AppStartup.getSequenceLength(), covidTotal), 25, 'R') + newline;

            itemDetails += AppUtils.padString("VAT @ 15 % ", 21, 'R') + AppUtils.padString(":", 2, 'R') +
                    AppUtils.padString(AppUtils.formatDecimalPlaces(AppStartup.getSequenceLength(), vatTotal), 25, 'R') + newline;

            itemDetails += AppUtils.padString("Amount Payable", 21, 'R') + AppUtils.padString(":", 2, 'R') +
                    AppUtils.padString(AppUtils.formatDecimalPlaces(AppStartup.getSequenceLength(), amountPayable), 25, 'R') + newline;

            itemDetails += AppUtils.padString("Cash Collected", 21, 'R') + AppUtils.padString(":", 2, 'R') +
                    AppUtils.padString(AppUtils.formatDecimalPlaces(AppStartup.getSequenceLength(), cashCollected), 25, 'R') + newline;

            itemDetails += AppUtils.padString("Outstanding Balance", 21, 'R') + AppUtils.padString(":", 2, 'R') +
                    AppUtils.padString(AppUtils.formatDecimalPlaces(AppStartup.getSequenceLength(), outstandingBalance), 25, 'R') + newline;

            itemDetails += AppUtils.repeatString("-", 39) + newline + newline;
            itemDetails += AppUtils.padString("This receipt has been authorized by the ", 48, 'R') + newline;
            itemDetails += AppUtils.padString("GHANA REVENUE AUTHORITY ", 48, 'R') + newline;
            // Uses the device clock at build time. No line separator follows, because
            // buildOrderDetails appends one.
            itemDetails += AppUtils.padString("Printing Time: "+  AppUtils.formatCurrentDate("h:mm a"), 48, 'R');


            return itemDetails;
        } catch (Exception e) {
            FileLogger.logException("generateItemTrnDetails", e, ReceiptBuilder2.class.getSimpleName());
            return itemDetails;
        }
    }

    /**
     * Appends the item block, the order message and three blank lines to the given builder. The
     * message lookup uses the context field, so generateReport must set it first. On an exception
     * it logs and returns the builder with whatever was appended.
     */
    public final StringBuilder buildOrderDetails(StringBuilder stringBuilder, ArrayList<ReceiptItem> arrayList, Map<String, String> map) {
        try {
            String customer = map.get("CustomerID");
            stringBuilder.append(buildItemDetails(arrayList, customer)).append(newline);//Item Detailes

            stringBuilder.append(DbCommon.getOrderMessageText(context)).append(newline);//Message

            stringBuilder.append(newline).append(newline).append(newline);


        } catch (Exception exception) {
            FileLogger.logException("generateOrderDetails", exception, ReceiptBuilder2.class.getSimpleName());
        }
        return stringBuilder;
    }

    /**
     * Besides writing the header rows, this sets paymentType and netOffAmount from the map, which
     * buildItemDetails later reads. On an exception it logs and returns the builder, with the rows
     * written up to that point.
     */
    public final StringBuilder buildOrderHeader(StringBuilder stringBuilder, Map<String, String> map, int paymentTerm, int sArrayCount, ArrayList<ReceiptItem> productArrayList) {
        try {
            String customerName = CustomerSession.getCustomerName();

            String documentPrefix = map.get("DocumentPrefix");
            int documentNumber = AppUtils.convertStringToInteger(map.get("DocumentNumber"));

            String invDate = AppUtils.formatCurrentDate("dd/MM/yyyy");
            // The parsed integer is narrowed to a byte, and buildItemDetails compares it with 0.
            paymentType=(byte)  AppUtils.convertStringToInteger(map.get("PaymentType"));
            netOffAmount=  AppUtils.convertStringToDouble(map.get("NetOffAmount"));
            String presoldOrderPrefix = map.get("PresoldOrderPrefix");
            // If the map has no PresoldOrderPrefix entry, this throws NullPointerException. The
            // catch block then ends the header before any rows after the leading newline are
            // written.
            presoldOrderPrefix.equals("null");
            stringBuilder.append(newline);

            stringBuilder.append(AppUtils.repeatString("-", 39)).append(newline);
            stringBuilder.append(AppUtils.padString("TEL", 10, 'R')).append(AppUtils.padString(":", 1, 'R')).append(AppUtils.padString(LocationConfig.getTelephone(), 14, 'R')).append(newline);
            stringBuilder.append(AppUtils.padString("TIN NUMBER", 10, 'R')).append(AppUtils.padString(":", 1, 'R')).append(AppUtils.padString(LocationConfig.getTaxIdNumber(), 28, 'R')).append(newline);
            stringBuilder.append(AppUtils.padString("LOCATION", 10, 'R')).append(AppUtils.padString(":", 1, 'R')).append(AppUtils.padString(LocationConfig.getLocationAddress(), 28, 'R')).append(newline);
            stringBuilder.append(AppUtils.repeatString("-", 39)).append(newline);
            stringBuilder.append(AppUtils.padString("Outlet Name : ", 13, 'R')).append(AppUtils.padString(customerName, 34, 'R')).append(newline);
            // The prefix and parsed number are joined directly; for example, "INV" and "42" give
            // "INV42".
            stringBuilder.append(AppUtils.padString("Invoice No : ",12, 'R')).append(AppUtils.padString(documentPrefix+documentNumber, 34, 'R')).append(newline);
            stringBuilder.append(AppUtils.padString("Date : ", 6, 'R')).append(AppUtils.padString(invDate, 34, 'R')).append(newline);
            stringBuilder.append(AppUtils.padString("PJP Code :", 10, 'R')).append(AppUtils.padString(RouteConfig.getRouteCode(), 8, 'R')).append(AppUtils.replicateSpaces(1));
            stringBuilder.append(AppUtils.padString("Section :", 9, 'R')).append(AppUtils.padString(RouteConfig.getRouteDescription(), 11, 'R')).append(newline);
            stringBuilder.append(AppUtils.padString("DSR Name : ", 10, 'R')).append(AppUtils.padString(SalesmanSession.getSalesmanName(), 34, 'R')).append(newline);

            stringBuilder.append(AppUtils.repeatString("-", 39)).append(newline);

            // Three heading rows whose widths line up with the three lines written per item in
            // buildItemDetails.
            stringBuilder.append(AppUtils.padString("SKU CODE",  8, 'R')).append(AppUtils.replicateSpaces(1));
            stringBuilder.append(AppUtils.padString("DESCRIPTION",  21, 'R')).append(AppUtils.replicateSpaces(1));
            stringBuilder.append(AppUtils.padString("DISC AMT",  8, 'L')).append(newline);

            stringBuilder.append(AppUtils.padString("QTY",  3, 'R')).append(AppUtils.replicateSpaces(1));
            stringBuilder.append(AppUtils.padString(" ",  10, 'R')).append(AppUtils.replicateSpaces(1));
            stringBuilder.append(AppUtils.padString("UNIT",  6, 'L')).append(AppUtils.replicateSpaces(1));
            stringBuilder.append(AppUtils.padString("15%",  7, 'L')).append(AppUtils.replicateSpaces(1));
            stringBuilder.append(AppUtils.padString("TOTAL AMT",  9, 'L')).append(newline);

            stringBuilder.append(AppUtils.padString("PC",  14, 'R')).append(AppUtils.replicateSpaces(2));
            stringBuilder.append(AppUtils.padString("PRICE",  6, 'R')).append(AppUtils.replicateSpaces(3));
            stringBuilder.append(AppUtils.padString("VAT",  7, 'R')).append(AppUtils.replicateSpaces(1));
            stringBuilder.append(AppUtils.padString("(GHS)",  5, 'R')).append(newline);

            // The heading percentage is the tax rate truncated to an integer plus the fixed 1
            // percent; for example, a rate of 5.0 gives "6% GETFUND, COVID & NHIL".
            int void_covid_nhil = (int) LocationConfig.getTaxRate() +1;
            String void_covid_nhil_string = void_covid_nhil+ "% GETFUND, COVID & NHIL";
            stringBuilder.append(AppUtils.padString(void_covid_nhil_string,  24, 'R')).append(AppUtils.replicateSpaces(1));
            stringBuilder.append(AppUtils.padString("AMT",  9, 'L')).append(newline);
            stringBuilder.append(AppUtils.repeatString("-", 39)).append(newline);

        } catch (Exception exception) {
            FileLogger.logException("generateOrderHeader", exception, ReceiptBuilder2.class.getSimpleName());
        }
        return stringBuilder;
    }

    /**
     * The header and details are built once into stringBuilder2 and appended to the result twice.
     * It returns null only if an exception occurs before the result builder is created; otherwise
     * it returns whatever text was appended.
     */
    public String generateReport(android.content.Context context, ArrayList<ReceiptItem> productArrayList, Map<String, String> map, int paymentTerm) {
        StringBuilder stringBuilder = null;
        try {
            this.context = context;
            StringBuilder stringBuilder2 = new StringBuilder();
            stringBuilder = new StringBuilder();
            // buildOrderHeader has to run before buildOrderDetails because it fills paymentType
            // and netOffAmount. The nested call order here guarantees that.
            StringBuilder stringBuilderData = buildOrderDetails(buildOrderHeader(stringBuilder2, map, paymentTerm, productArrayList.size(), productArrayList), productArrayList, map);

            // The first copy is printed as the original, the second as a duplicate
            for (int roleType = 0; roleType < 2; roleType++) {
                // isOriginal is cleared only after the first title block is built, so the second
                // copy is tagged as a duplicate. Because it is never reset, another call on the
                // same instance tags both copies as duplicates.
                if (roleType == 0) {
                    stringBuilder.append(buildReceiptHeader());
                    isOriginal = false;
                } else {
                    stringBuilder.append(buildReceiptHeader());
                }
                stringBuilder.append(stringBuilderData);
            }
        } catch (Exception e) {
            FileLogger.logException("generateOrderReport", e, ReceiptBuilder2.class.getSimpleName());
        }
        return stringBuilder != null ? stringBuilder.toString() : null;
    }

    /**
     * A non-static inner class, so each item needs an enclosing ReceiptBuilder2 instance to be
     * created. buildItemDetails reads its values only through the getters.
     */
    public class ReceiptItem {
        public double quantity;
        /**
         * Value 1 zeroes the item's gross amount and unit price in buildItemDetails.
         */
        public int type;
        public String sku;
        /**
         * Used as the unit price when the line's net amount is computed.
         */
        public double discount;
        public String description;
        /**
         * Multiplied by quantity to give the gross amount and the totalDiscount contribution.
         */
        public double price;
        /**
         * Rounded into the running discount for each line.
         */
        public double other;
        /**
         * Only whether it is zero changes the printed result: zero gives a line with no levy or
         * VAT.
         */
        public double lineAmount;

        public int getType() {
            return type;
        }

        public String getSku() {
            return sku;
        }

        public String getDescription() {
            return description;
        }

        public double getDiscount() {
            return discount;
        }

        public double getQuantity() {
            return quantity;
        }

        public double getPrice() {
            return price;
        }

        public double getOther() {
            return other;
        }

        public double getLineAmount() {
            return lineAmount;
        }

        public void setCode(String code) {

        }

        public void setSku(String sku) {
            this.sku = sku;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public void setWeight(double weight) {

        }

        public void setCount(int count) {

        }

        public void setCost(double cost) {

        }

        public void setPrice(double price) {
            this.price = price;
        }

        public void setMargin(double margin) {

        }

        public void setQuantity(double quantity) {
            this.quantity = quantity;
        }

        public void setNote(String note) {

        }

        public void setDiscount(double discount) {
            this.discount = discount;
        }

        public void setVatRate(double vatRate) {

        }

        public void setOther(double other) {
            this.other = other;
        }

        public void setLineAmount(double lineAmount) {
            this.lineAmount = lineAmount;
        }

        public void setType(int type) {
            this.type = type;
        }
    }

    /**
     * Builds the title block that opens each copy; the copy tag comes from isOriginal. A null
     * company name throws here and is caught by generateReport.
     */
    public final StringBuilder buildReceiptHeader() {
        String companyName = LocationConfig.getCompanyName();
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(newline);
        stringBuilder.append(newline);
        stringBuilder.append(AppUtils.padString("Example Trading Co", 28, 'L'));
        stringBuilder.append(newline);
        // Center the company name on a 39 character line
        stringBuilder.append(AppUtils.padString(companyName, (39-companyName.length())/2 + companyName.length(), 'L'));
        stringBuilder.append(newline);
        stringBuilder.append(AppUtils.padString("VAT Receipt", 25, 'L'));
        stringBuilder.append(newline);

        // Original is printed only while isOriginal is still true, which in generateReport means
        // the first copy only.
        if(isOriginal == true){
            stringBuilder.append(AppUtils.padString("[Original]", 24, 'L'));
            stringBuilder.append(newline);
        }
        else{
            stringBuilder.append(AppUtils.padString("[Duplicate]", 25, 'L'));
            stringBuilder.append(newline);
        }

        return stringBuilder;
    }
}
