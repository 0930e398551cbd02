/*
 * Builds the plain-text body of a printed sales invoice as CRLF-terminated fixed-width lines under
 * 54-character rules. buildReport drives the flow. appendOrderHeader copies order-map values into
 * fields and writes the seller and outlet blocks. appendItemSection writes column headings and
 * delegates to buildItemDetails for item lines, promotion grouping, free products and totals.
 * buildFakturHeader is built last but placed first. The fields are shared state between these
 * calls, so appendOrderHeader must run before the others read documentNumber, documentPrefix,
 * netOffAmount and dateTimeText, and each step logs its own exceptions and keeps the text built so
 * far.
 */
package app.report2;

import android.content.Context;
import android.database.Cursor;

import app.data.AppStartup;
import app.data.CustomerSession;
import app.data.LocationConfig;
import app.data.PromotionQuery2;
import app.data.RouteConfig;
import app.data.SalesmanSession;
import app.data.TaxCalculator;
import app.util.AppUtils;
import app.util.FileLogger;

import com.evdenor.xnapppresales.forms.PrintTransaction;

import java.util.ArrayList;
import java.util.Map;

/**
 * An instance carries state across calls: firstCopy is cleared after the first ORIGINAL title, and
 * the totals are reset only at the start of buildItemDetails.
 */
public class InvoiceFormatter {
    /**
     * CRLF ends every printed line; all sections append this field rather than the platform line
     * separator.
     */
    public String lineSeparator = "\r\n";
    public String dateText, dateTimeText, documentPrefix, presoldPrefix, productCode, productName, unit;
    /**
     * Working values written while formatting; total sums the printed line totals, and
     * netOffAmount is later subtracted from it to get the invoice value.
     */
    public double total, discount, price, freeQuantity, netOffAmount;
    /**
     * freeTotal counts free-item quantities as an int, truncating on each addition; documentNumber
     * is parsed from the order map.
     */
    public int freeTotal, documentNumber;
    /**
     * Starts true and is cleared once the ORIGINAL title has been produced.
     */
    public boolean firstCopy;

    public Context context = null;
    /**
     * Filled by buildItemDetails with items of type 1 or with a positive line amount; only type 1
     * entries are printed in the free-product block.
     */
    public ArrayList<InvoiceItem> freeProductItems;
    /**
     * Promotion rows grouped by plan number; replaced only when the promotion query returns a
     * cursor, otherwise the list from an earlier call stays.
     */
    public ArrayList<PromotionSummary2> promotions;

    public InvoiceFormatter() {
        presoldPrefix = "";
        discount = 0;
        documentNumber = 0;
        documentPrefix = null;
        netOffAmount = 0;
        firstCopy = true;
        dateText = null;
        dateTimeText = null;
        freeQuantity = 0;
        freeTotal = 0;
    }

    /**
     * Returns a leading blank line plus one title line. ORIGINAL is printed only while firstCopy
     * is set and PrintTransaction.copyCount is 0, and printing it clears firstCopy. A second call
     * on the same instance therefore prints COPY followed by the current copyCount, for example
     * COPY 0. dateTimeText must already be filled by appendOrderHeader, which buildReport ensures
     * by calling it first.
     */
    public StringBuilder buildFakturHeader() {
        StringBuilder fakturHeader = new StringBuilder();
        fakturHeader.append(lineSeparator);
        if (firstCopy && PrintTransaction.copyCount == 0) {
            fakturHeader.append("FAKTUR");
            fakturHeader.append(AppUtils.padString(" ", 10, 'R'));
            fakturHeader.append("ORIGINAL");
            fakturHeader.append(AppUtils.padString(" ", 10, 'R'));
            fakturHeader.append(dateTimeText);
            fakturHeader.append(lineSeparator);
            firstCopy = false;
        } else {
            fakturHeader.append("FAKTUR");
            fakturHeader.append(AppUtils.padString(" ", 10, 'R'));
            fakturHeader.append("COPY ");
            fakturHeader.append(PrintTransaction.copyCount);
            fakturHeader.append(AppUtils.padString(" ", 10, 'R'));
            fakturHeader.append(dateTimeText);
            fakturHeader.append(lineSeparator);
        }
        return fakturHeader;
    }

    /**
     * Returns the title line followed by the header and item sections. argContext is stored
     * because buildItemDetails needs it for the promotion query.
     */
    public String buildReport(Context argContext, ArrayList<InvoiceItem> invoiceItems, Map<String, String> orderMap, int copyIndex) {
        String invoiceReport = null;
        StringBuilder invoiceHeader =null;
        try {
            context = argContext;


            StringBuilder headerSection = new StringBuilder();
            invoiceHeader = new StringBuilder();
            // Order matters: this fills documentPrefix, documentNumber, netOffAmount and
            // dateTimeText, which the item section and the title line read.
            appendOrderHeader(headerSection, orderMap, copyIndex, invoiceItems.size(), invoiceItems);
            appendItemSection(headerSection, invoiceItems, orderMap);
            // The title is built after the sections but appended before them, so it sees the date
            // captured by the header step.
            invoiceHeader.append(buildFakturHeader());
            invoiceHeader.append(headerSection);
        } catch (Exception ex) {
            FileLogger.logException("generateOrderReport", ex, InvoiceFormatter.class.getSimpleName());
        }

        // If an exception escapes before invoiceHeader exists the result is null; after that,
        // whatever was appended is returned.
        return invoiceHeader != null ? invoiceHeader.toString() : invoiceReport;
    }

    /**
     * Copies order values into fields, then appends the seller block, the outlet block and the
     * date and number lines to target, which is also returned. Label columns are 17 wide followed
     * by a 2-wide colon column. On any exception the error is logged and target keeps what was
     * appended before the failure.
     */
    public final StringBuilder appendOrderHeader(StringBuilder target, Map<String, String> orderMap, int copyIndex, int totalItems, ArrayList<InvoiceItem> items) {
        try {
            documentPrefix = orderMap.get("DocumentPrefix");
            documentNumber = AppUtils.convertStringToInteger(orderMap.get("DocumentNumber"));

            // Both dates come from the current clock at print time, not from the order map.
            dateTimeText = AppUtils.formatCurrentDate("dd/MM/yyyy HH:mm:ss");

            dateText = AppUtils.formatCurrentDate("dd/MM/yyyy");

            AppUtils.convertStringToInteger(orderMap.get("PaymentType"));
            String balanceDueAmount = orderMap.get("BalanceDueAmount");
            netOffAmount = AppUtils.convertStringToDouble(orderMap.get("NetOffAmountWithTax"));

            presoldPrefix = orderMap.get("PresoldOrderPrefix");
            // The literal text "null" from the map counts as no prefix. A missing key throws here,
            // before anything has been appended, so target comes back unchanged.
            if (presoldPrefix.equals("null")) {
                presoldPrefix = "";
            }

            target.append(AppUtils.repeatString("-", 54));
            target.append(lineSeparator);
            target.append(AppUtils.padString(LocationConfig.getCompanyName(), 50, 'R'));
            target.append(lineSeparator);
            // Company address lines print only when the configured address is neither blank nor
            // the text "null"; each newline-separated part is wrapped to 50 columns.
            if (!LocationConfig.getLocationAddress().equals("null") && !LocationConfig.getLocationAddress().trim().equals("")) {
                String[] addressLines = AppUtils.splitString(LocationConfig.getLocationAddress(), "\n");
                for (String line : addressLines) {
                    target.append(AppUtils.wrapText(line, 50)); // Wrap and append
                    target.append(lineSeparator);
                }
            }
            target.append(AppUtils.padString("TELP DT", 17, 'R'));
            target.append(AppUtils.padString(":", 2, 'R'));
            target.append(AppUtils.padString(LocationConfig.getPhoneNumber(), 25, 'R'));
            target.append(lineSeparator);
            target.append(AppUtils.padString("SALESMAN ", 17, 'R'));
            target.append(AppUtils.padString(":", 2, 'R'));
            target.append(AppUtils.padString(RouteConfig.getRouteCode() + "/" + SalesmanSession.getSalesmanName(), 25, 'R'));
            target.append(lineSeparator);


            target.append(AppUtils.repeatString("-", 54));
            target.append(lineSeparator);
            target.append(AppUtils.padString("KODE OUTLET", 17, 'R'));
            target.append(AppUtils.padString(":", 2, 'R'));
            target.append(AppUtils.padString(CustomerSession.getCustomerCode(), 30, 'R'));
            target.append(lineSeparator);
            target.append(AppUtils.padString("NAMA OUTLET", 17, 'R'));
            target.append(AppUtils.padString(":", 2, 'R'));
            target.append(AppUtils.padString(CustomerSession.getCustomerName(), 30, 'R'));
            target.append(lineSeparator);

            // The outlet address falls back in order: address1 alone, else address2 with address3
            // on an indented continuation line, else address3 alone even when it is empty.
            if (!CustomerSession.getAddress1().trim().equals("") && !CustomerSession.getAddress1().equals("null")) {
                target.append(AppUtils.padString("ALAMAT", 17, 'R'));
                target.append(AppUtils.padString(":", 2, 'R'));
                target.append(AppUtils.padString(CustomerSession.getAddress1(), 33, 'R'));
                target.append(lineSeparator);
            } else if (!CustomerSession.getAddress2().trim().equals("") && !CustomerSession.getAddress2().equals("null")) {
                target.append(AppUtils.padString("ALAMAT", 17, 'R'));
                target.append(AppUtils.padString(":", 2, 'R'));
                target.append(AppUtils.padString(CustomerSession.getAddress2(), 33, 'R'));
                target.append(lineSeparator);
                target.append(AppUtils.padString(" ", 17, 'R'));
                target.append(AppUtils.padString(CustomerSession.getAddress3(), 33, 'R'));
                target.append(lineSeparator);
            } else {
                target.append(AppUtils.padString("ALAMAT", 17, 'R'));
                target.append(AppUtils.padString(":", 2, 'R'));
                target.append(AppUtils.padString(CustomerSession.getAddress3(), 33, 'R'));
                target.append(lineSeparator);
            }

            target.append(AppUtils.padString("TANGGAL", 17, 'R'));
            target.append(AppUtils.padString(":", 2, 'R'));
            target.append(AppUtils.padString(dateText, 25, 'R'));
            target.append(lineSeparator);
            target.append(AppUtils.padString("NO FAKTUR", 17, 'R'));
            target.append(AppUtils.padString(":", 2, 'R'));
            // The number printed is the prefix concatenated with the integer, e.g. "INV" and 42
            // give "INV42".
            target.append(AppUtils.padString(documentPrefix + documentNumber, 25, 'R'));
            target.append(lineSeparator);

            target.append(AppUtils.repeatString("-", 54));
            target.append(lineSeparator);


        } catch (Exception ex) {
            FileLogger.logException("generateOrderHeader", ex, InvoiceFormatter.class.getSimpleName());
        }
        return target;
    }


    /**
     * Appends two heading rows and a rule, then the output of buildItemDetails. The heading widths
     * 17, 10, 10 and 15 match the widths used for each item's unit, price, gap and total, so the
     * amounts line up under Total.
     */
    public final StringBuilder appendItemSection(StringBuilder targetBuilder, ArrayList<InvoiceItem> invoiceItems, Map<String, String> orderInfoMap) {
        try {
            targetBuilder.append(AppUtils.padString("Kode Produk", 17, 'R'));
            targetBuilder.append(AppUtils.padString("Nama Produk", 12, 'R'));
            targetBuilder.append(lineSeparator);

            targetBuilder.append(AppUtils.padString("Qty(krt/lsn/pcs)", 17, 'R'));
            targetBuilder.append(AppUtils.padString("Harga/pcs", 10, 'R'));
            targetBuilder.append(AppUtils.replicateSpaces(10));
            targetBuilder.append(AppUtils.padString("Total", 15, 'L'));
            targetBuilder.append(lineSeparator);

            targetBuilder.append(AppUtils.repeatString("-", 54));
            targetBuilder.append(lineSeparator);
            String itemContent = buildItemDetails(invoiceItems);
            targetBuilder.append(itemContent);


        } catch (Exception ex) {
            FileLogger.logException("generateInvoiceDetails", ex, InvoiceFormatter.class.getSimpleName());
        }

        return targetBuilder;
    }

    /**
     * Produces the item lines, the free-product block and the totals footer in one pass over
     * invoiceItems, followed by a promotion query. Items of type 1 count as free: they are left
     * out of the priced listing and of total and appear only in the free block. On an exception
     * the text built so far is returned.
     */
    public final String buildItemDetails(ArrayList<InvoiceItem> invoiceItems) {
        String formattedItemDetails = null;

        Cursor promotionCursor;

        InvoiceItem invoiceItem;

        int rank;
        int matchingPlanNumber;

        double lineTotal;
        double promoAmount;
        double promoQuantity;
        double promotionTotal;
        double taxPercentage;
        double totalQuantity;

        String description;
        StringBuilder detailsBuilder = new StringBuilder();

        PromotionSummary2 promotionSummary=null;

        try {
            // total and freeTotal are reset on every call.
            total = 0;
            freeTotal = 0;

            freeProductItems = new ArrayList<>();

            for (int i=0;i<invoiceItems.size();i++){
                invoiceItem=invoiceItems.get(i);

                // The free list also collects priced items with a positive line amount, but the
                // free block below prints only type 1 entries.
                if (invoiceItem.getItemType() == 1 || invoiceItem.getLineAmount() > 0) {
                    freeProductItems.add(invoiceItem);

                }

                rank = invoiceItem.getRank();
                productCode = invoiceItem.getProductCode();
                // Names wrap at 35 columns and continuation lines are indented 17, placing them
                // under the name that follows the 12-wide code and 5 spaces.
                productName = AppUtils.wrapText(invoiceItem.getProductName(), 35);
                productName = AppUtils.indentMultiLine(productName, 17);
                unit = invoiceItem.getQuantity();

                if (invoiceItem.getItemType() == 1) {
                    price = 0;

                } else {

                    // The unit price shown is base price plus tax; free items show 0.
                    price = invoiceItem.getBasePrice() + invoiceItem.getTax();
                    lineTotal = AppUtils.roundDecimal(invoiceItem.getLineAmount(), AppStartup.getSequenceLength());
                }
                double tax = invoiceItem.getDiscount();
                // The printed line total and the discount depend on the tax mode
                if (LocationConfig.getTaxMode() == 1) {
                    if (LocationConfig.getTaxInclusiveFlag() == 1) {
                        taxPercentage = TaxCalculator.lastTaxPercentage;
                        lineTotal = invoiceItem.getLineTotal() + (invoiceItem.getLineTotal() * taxPercentage / 100);

                    } else {

                        taxPercentage = invoiceItem.getDiscountPercent();
                        lineTotal = invoiceItem.getLineTotal();
                    }


                    // The discount is quantity times the line amount grossed up by the percentage,
                    // e.g. quantity 2, amount 5 and 10 percent give 2 × 5.5 = 11. Outside tax mode
                    // 1 it is simply amount × quantity.
                    double taxableAmount = invoiceItem.getLineAmount() + (invoiceItem.getLineAmount() * taxPercentage / 100);

                    discount = invoiceItem.getQuantity2() * taxableAmount;
                } else {
                    lineTotal = invoiceItem.getLineTotal();
                    discount = invoiceItem.getLineAmount() * invoiceItem.getQuantity2();
                }

                // Only non-free lines add to the gross total.
                if (invoiceItem.getItemType() != 1) {

                    total = total + lineTotal;

                }

                if (invoiceItem.getItemType() != 1) {

                    detailsBuilder.append(AppUtils.padString(productCode, 12, 'R'));
                    detailsBuilder.append(AppUtils.spaces(5));
                    detailsBuilder.append(productName).append(lineSeparator);
                    detailsBuilder.append(AppUtils.padString(unit, 17, 'R'));

                    detailsBuilder.append(AppUtils.padString(AppUtils.formatDouble(AppUtils.getRoundedValue(price, AppStartup.getSequenceLength())), 10, 'R'));
                    detailsBuilder.append(AppUtils.replicateSpaces(10));

                    detailsBuilder.append(AppUtils.padString(AppUtils.formatDouble(AppUtils.getRoundedValue(lineTotal, AppStartup.getSequenceLength())), 15, 'L'));
                    detailsBuilder.append(lineSeparator);
                    // A nonzero discount adds a bracketed Diskon row; in both cases the item ends
                    // with a blank line.
                    if (discount != 0) {
                        detailsBuilder.append(AppUtils.padString(" ", 17, 'R'));
                        detailsBuilder.append(AppUtils.padString("Diskon", 20, 'R'));
                        detailsBuilder.append(AppUtils.padString("(" + AppUtils.formatDouble(AppUtils.getRoundedValue(discount, AppStartup.getSequenceLength())) + ")", 15, 'L'));
                        detailsBuilder.append(lineSeparator);

                        detailsBuilder.append(lineSeparator);
                    } else
                        detailsBuilder.append(lineSeparator);
                }

            }

            detailsBuilder.append(AppUtils.repeatString("-", 54));

            detailsBuilder.append(lineSeparator);


            // Depends on documentNumber and documentPrefix from appendOrderHeader and on context
            // from buildReport.
            promotionCursor = PromotionQuery2.getPromotionInformation(context, documentNumber, documentPrefix);

            if (promotionCursor != null) {
                promotions = new ArrayList<>();

                ArrayList<Integer> planNumbers = new ArrayList<>();
                if (promotionCursor.moveToFirst()) {
                    do {
                        promotionSummary = new PromotionSummary2();
                        description = promotionCursor.getString(promotionCursor.getColumnIndex("PromotionDescription"));
                        matchingPlanNumber = promotionCursor.getInt(promotionCursor.getColumnIndex("PromotionPlanNumber"));
                        promoAmount = promotionCursor.getDouble(promotionCursor.getColumnIndex("PromotionAmount"));
                        promoQuantity = promotionCursor.getDouble(promotionCursor.getColumnIndex("PromotionQuantity"));

                        // Rows are grouped by PromotionPlanNumber, with planNumbers mirroring the
                        // plans already in promotions. A row's value is amount × quantity when
                        // quantity is positive, otherwise the amount alone. A repeated plan adds
                        // that value and the quantity to its existing summary, so rows (plan 7, 5,
                        // qty 2) and (plan 7, 3, qty 0) give one summary with amount 13 and
                        // quantity 2.
                        if (planNumbers.size() == 0 && promotions.size() == 0) {
                            planNumbers.add(matchingPlanNumber);

                            if (promoQuantity > 0)
                                promotionTotal = promoAmount * promoQuantity;
                            else
                                promotionTotal = promoAmount;
                            promotionSummary.setAmount(promotionTotal);
                            promotionSummary.setQuantity(promoQuantity);
                            promotionSummary.setDescription(description);
                            promotionSummary.setPlanNumber(matchingPlanNumber);
                            promotions.add(promotionSummary);
                        } else if (planNumbers.contains(matchingPlanNumber)) {
                            // Linear search for the existing summary of this plan, updated in
                            // place and written back.
                            for (int i = 0; i < promotions.size(); i++) {
                                if (promotions.get(i).getPlanNumber() == matchingPlanNumber) {

                                    promotionSummary = promotions.get(i);
                                    promotionTotal = promotions.get(i).getAmount();
                                    promotionTotal = promotionTotal + (promoQuantity > 0 ? promoAmount * promoQuantity : promoAmount);

                                    totalQuantity = promotions.get(i).getQuantity();
                                    totalQuantity = totalQuantity + promoQuantity;


                                    promotionSummary.setAmount(promotionTotal);
                                    promotionSummary.setQuantity(totalQuantity);
                                    promotionSummary.setDescription(description);
                                    promotionSummary.setPlanNumber(matchingPlanNumber);

                                    promotions.set(i, promotionSummary);
                                    break;
                                }
                            }
                        } else


                        {
                            planNumbers.add(matchingPlanNumber);

                            if (promoQuantity > 0)
                                promotionTotal = promoAmount * promoQuantity;
                            else
                                promotionTotal = promoAmount;
                            promotionSummary.setAmount(promotionTotal);
                            promotionSummary.setQuantity(promoQuantity);
                            promotionSummary.setDescription(description);
                            promotionSummary.setPlanNumber(matchingPlanNumber);
                            promotions.add(promotionSummary);
                        }

                    } while (promotionCursor.moveToNext());
                }
                // Closed here because the cursor is not needed after grouping.
                promotionCursor.close();
            }

            if (freeProductItems.size() > 0) {
                detailsBuilder.append(AppUtils.padString("Produk Gratis", 15, 'R')).append(lineSeparator);

                for (int i=0;i<freeProductItems.size();i++) {
                    invoiceItem = freeProductItems.get(i);
                    rank = invoiceItem.getRank();
                    productCode = invoiceItem.getProductCode();
                    productName = invoiceItem.getProductName();
                    productName = AppUtils.wrapText(invoiceItem.getProductName(), 35);
                    productName = AppUtils.indentMultiLine(productName, 17);

                    unit = invoiceItem.getQuantity();

                    freeQuantity = invoiceItem.getQuantity2();


                    if (invoiceItem.getItemType() == 1) {
                        price = 0;

                        // The cast truncates after each addition, so quantities 1.5 and 1.5 give 1
                        // and then 2.
                        freeTotal = (int) (freeTotal + freeQuantity);


                        detailsBuilder.append(AppUtils.padString(productCode, 12, 'R'));
                        detailsBuilder.append(AppUtils.spaces(5));
                        detailsBuilder.append(productName).append(lineSeparator);


                        detailsBuilder.append(AppUtils.padString(unit, 15, 'R'));
                        detailsBuilder.append(lineSeparator);

                    }
                }
            }

            // The free total is printed even when there are no free items, showing 0.
            detailsBuilder.append(AppUtils.padString("Total Produk Gratis", 20, 'R')).append(lineSeparator);
            detailsBuilder.append(AppUtils.replicateSpaces(4));
            detailsBuilder.append(AppUtils.padString(String.valueOf(freeTotal), 10, 'R')).append(lineSeparator);
            detailsBuilder.append(AppUtils.repeatString("-", 54)).append(lineSeparator);


            detailsBuilder.append(AppUtils.padString(" ", 20, 'R'));
            detailsBuilder.append(AppUtils.padString("TOTAL GROSS", 15, 'R'));
            detailsBuilder.append(AppUtils.spaces(5));
            detailsBuilder.append(AppUtils.padString(AppUtils.formatDouble(AppUtils.getRoundedValue(total, AppStartup.getSequenceLength())), 12, 'L'));
            detailsBuilder.append(lineSeparator);

            detailsBuilder.append(AppUtils.padString(" ", 20, 'R'));
            detailsBuilder.append(AppUtils.padString("VOLUME DISKON", 15, 'R'));
            detailsBuilder.append(AppUtils.spaces(5));
            detailsBuilder.append(AppUtils.padString("(" + AppUtils.formatDouble(AppUtils.getRoundedValue(netOffAmount, AppStartup.getSequenceLength())) + ")", 12, 'L'));
            detailsBuilder.append(lineSeparator);

            detailsBuilder.append(AppUtils.padString(" ", 20, 'R'));
            detailsBuilder.append(AppUtils.repeatString("-", 34));
            detailsBuilder.append(lineSeparator);
            // The invoice value is gross minus the volume discount from the order map, e.g. 111 −
            // 11 = 100.
            double finalTotal = total - netOffAmount;


            detailsBuilder.append(AppUtils.padString(" ", 20, 'R'));
            detailsBuilder.append(AppUtils.padString("NILAI FAKTUR", 15, 'R'));
            detailsBuilder.append(AppUtils.spaces(5));
            detailsBuilder.append(AppUtils.padString(AppUtils.formatDouble(AppUtils.getRoundedValue(finalTotal, AppStartup.getSequenceLength())), 12, 'L'));
            detailsBuilder.append(lineSeparator);

            detailsBuilder.append(AppUtils.repeatString("-", 54));

            detailsBuilder.append(lineSeparator);


            detailsBuilder.append(AppUtils.padString("*) Harga Sudah Termasuk PPN",40,'R'));


            detailsBuilder.append(lineSeparator);

            detailsBuilder.append(lineSeparator);

            detailsBuilder.append(lineSeparator);

            detailsBuilder.append(lineSeparator);

            formattedItemDetails = detailsBuilder.toString();

        } catch(Exception ex){
            FileLogger.logException("generateItemTrnDetails", ex, InvoiceFormatter.class.getSimpleName());
            // Returns the partially built text rather than null.
            formattedItemDetails = detailsBuilder.toString();
        }
        return formattedItemDetails;
    }

    /**
     * Non-static inner class, so each instance belongs to an InvoiceFormatter; holds one promotion
     * plan's summed amount and quantity.
     */
    public class PromotionSummary2 {

        public double quantity;
        public double amount;
        public int planNumber;

        public void setQuantity(double quantity) {
            this.quantity = quantity;
        }

        public void setAmount(double amount) {
            this.amount = amount;
        }

        public void setPlanNumber(int planNumber) {
            this.planNumber = planNumber;
        }

        public void setDescription(String description) {
        }

        public double getQuantity() {
            return quantity;
        }

        public double getAmount() {
            return amount;
        }

        public int getPlanNumber() {
            return planNumber;
        }
    }


    /**
     * Non-static inner class, so outside code creates it with formatter.new InvoiceItem().
     * getQuantity returns the unit text while getQuantity2 returns the numeric quantity; the
     * formatter treats itemType 1 as a free item.
     */
    public class InvoiceItem {

        public String unit;

        public String productCode;
        public String productName;

        public double quantity;
        public int itemType;

        public double basePrice;

        public double discount;
        public double tax;
        public double lineAmount;
        public double lineTotal;
        public int rank;

        public double discountPercent;


        public void onRecalc(double amount) {

        }

        public void onAdjust(double amount) {

        }

        public void onClear(String s) {


        }

        public String getQuantity() {
            return unit;
        }
        public int getItemType() {
            return itemType;
        }

        public String getProductCode() {
            return productCode;
        }

        public double getDiscount() {
            return discount;
        }

        public String getProductName() {
            return productName;
        }

        public double getTax() {

            return tax;
        }

        public double getBasePrice() {
            return basePrice;
        }

        public double getQuantity2() {
            return quantity;
        }

        public double getLineAmount() {
            return lineAmount;
        }

        public double getLineTotal() {
            return lineTotal;
        }
        public double getDiscountPercent() {
            return discountPercent;
        }

        public int getRank() {
            return rank;
        }

        public void setUnit(String unit) {
            this.unit = unit;
        }

        public void setItemType(int itemType) {
            this.itemType = itemType;
        }

        public void setProductCode(String productCode) {
            this.productCode = productCode;
        }

        public void setDiscount(double discount) {
            this.discount = discount;
        }

        public void setProductName(String productName) {
            this.productName = productName;
        }

        public void setTax(double tax) {
            this.tax = tax;
        }

        public void setBasePrice(double basePrice) {
            this.basePrice = basePrice;
        }

        public void setQuantity(double quantity) {
            this.quantity = quantity;
        }

        public void setLineAmount(double lineAmount) {
            this.lineAmount = lineAmount;
        }

        public void setLineTotal(double lineTotal) {
            this.lineTotal = lineTotal;
        }

        public void setDiscountPercent(double discountPercent) {
            this.discountPercent = discountPercent;
        }

        public void setRank(int rank) {
            this.rank = rank;
        }
    }
}
