/*
 * Builds the text of a printed order or invoice label in two passes: a header with a title and
 * document, salesman, route and customer rows, then item rows, totals, a VAT breakup by tax rate
 * and a fixed footer. generateOrderReport is the entry point. It stores the document type, the
 * total quantity, a PrintLogStore and the line list in fields. It takes the lines from the caller,
 * or from the database through loadTransactionItems when the location's decimal quantity mode is
 * not 0. appendOrderHeader must run before the details because it sets balanceDueAmount, which the
 * details print as the net invoice amount. Each stage catches and logs its own exceptions, so a
 * failure yields a shorter or empty label rather than a thrown error.
 */
package app.report2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;

import com.evdenor.xnappsales.ulph.R;

import app.data.AppStartup;
import app.data.CustomerSession;
import app.data.CreditMode;
import app.data.LocationConfig;
import app.data.RouteConfig;
import app.data.SalesmanSession;
import app.model.OrderModels;
import app.util.AppSettings;
import app.util.AppUtils;
import app.util.FileLogger;
import app.util.Flags;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Places text through LabelWriter's formatField, whose second argument takes the horizontal
 * offsets below. Several rows shift those offsets by fixed amounts so that a second row lines up
 * under the first.
 */
public class OrderReportBuilder extends LabelWriter {

    /**
     * Horizontal offsets for the item table, rising from the row number at 0 to the net amount at
     * 730. The header, item and total rows all place their fields relative to these values.
     */
    public static final int DETAILS_START_X = 0;
    public static final int COL_ID = 0;
    public static final int COL_DESC = 40;
    public static final int COL_CODE = 220;
    public static final int COL_QTY = 410;
    public static final int COL_RATE = 510;
    public static final int COL_DISC = 620;
    public static final int COL_NET = 730;
    /**
     * Set by generateOrderReport before anything else runs, because loadTransactionItems reads the
     * English label string through it.
     */
    public Context context = null;

    /**
     * Chooses the title. A value of 2 gives the tax invoice or credit note titles,
     * Flags.defaultLevel gives the pre-sales order titles, and any other value writes no title
     * row.
     */
    public int documentType;
    /**
     * Raw TotalQuantity string from the order data. Only its sign is used: a negative value
     * switches the header to the return or damage titles.
     */
    public String reportTotalQuantity;
    /**
     * Created for each report by generateOrderReport. It supplies tax descriptions, tax
     * percentages and the database lines.
     */
    public PrintLogStore reportData;
    /**
     * Lines printed by the details pass. When the total quantity is negative, the header reads the
     * transaction type of the first element.
     */
    public ArrayList<OrderModels.OrderLine2> orderLines;
    /**
     * In decimal quantity mode 0 this holds the line's getItemPrice value, and the details treat
     * it as the quantity. It is summed into the total quantity, printed in the Qty column, and
     * multiplies the line amounts.
     */
    public double unitPrice;
    public String itemName;
    public String itemCode;
    public String itemDescription;
    public String barcode;
    public double taxAmount;
    public String unitOfMeasure;
    /**
     * Equals (gross quantity - discount quantity) times the current line's quantity value. It is
     * shown in the Net column and summed into totalExclusiveAmount for lines that are not free
     * goods.
     */
    public double itemNetAmount;
    /**
     * Equals discount quantity times the line's quantity value and is shown in the Disc column. It
     * is forced to 0 for free goods.
     */
    public double vatAmount;
    public int dividerLength = 118;
    /**
     * The header parses this from BalanceDueAmount, and the totals print it, rounded, as Net
     * Invoice Amt.
     */
    public double balanceDueAmount;
    /**
     * Running sums of itemNetAmount and of line tax amounts, added to for every line that is not a
     * free good. They print as Total Excluding VAT and Total VAT.
     */
    public double totalExclusiveAmount = 0.00;
    public double totalVatAmount = 0.00;
    public int totalItemCount;
    DecimalFormat DF_QTY = new DecimalFormat("0.000");
    DecimalFormat DF_AMT = new DecimalFormat("0.00");

    /**
     * Appends the header to the given builder and returns that same builder. After the TIN row it
     * writes a title chosen from documentType, the sign of reportTotalQuantity, the first line's
     * transaction type and, for type 2, the credit print format. Paired English and Arabic rows
     * follow for invoice, date, salesman, route, customer, address, customer TIN and remark. The
     * two-row item table heading comes last, between dividers. Any exception is logged, and rows
     * written before it stay in the builder.
     */
    @SuppressLint("DefaultLocale")

    public final StringBuilder appendOrderHeader(
            StringBuilder sb,
            final Map<String, String> model) {
        StringBuilder labelOrder = sb;

        try {

            final String prefix = model.get("DocumentPrefix");
            final int number = AppUtils.convertStringToInteger(model.get("DocumentNumber"));
            final double totalTaxes = AppUtils.convertStringToDouble(model.get("TotalTaxes"));
            // Kept in a field rather than a local because buildItemDetails prints it as the net
            // invoice amount, so this method must run first.
            balanceDueAmount = AppUtils.convertStringToDouble(model.get("BalanceDueAmount"));
            // The date printed is the print time, not a value taken from the model.
            final String date = AppUtils.formatCurrentDate("dd/MM/yyyy h:mm a");
            final int paymentTypeId = AppUtils.convertStringToInteger(model.get("PaymentType"));
            final String route = model.get("OrderDeliveryRoute");
            final String ordSignature = model.get("DSDNumber");
            String comments = model.get("Comments");
            // A missing comment, or the literal text null in any letter case, prints as an empty
            // remark.
            if (comments == null || comments.equalsIgnoreCase("null")) comments = "";
            labelOrder.append(formatField("TIN Number - " + AppUtils.nullToEmpty(LocationConfig.getTinNumber()), 250, -1, true, true));

            if (documentType == 2) {
                // A null or non-numeric total quantity throws here. The catch logs it, and the
                // header keeps only the TIN row.
                if (Double.parseDouble(reportTotalQuantity) < 0.000) {

                    // Transaction type 3 is labelled Damage and type 2 Return; any other type
                    // writes no title. orderLines needs at least one element here, or get(0)
                    // throws into the catch. Example: a total of -2.000, a first line of type 2
                    // and print format 1 give the rows Tax Credit Note and Return. Any other
                    // format gives the tax invoice title.
                    if (orderLines.get(0).getTransactionType().equalsIgnoreCase(String.valueOf(3))) {
                        if (CreditMode.getPrintFormat() == 1) {
                            labelOrder.append(formatField("Tax Credit Note", 250, -1, true, true));
                            labelOrder.append(formatField("Damage", 250, -1, true, true));
                        } else {
                            labelOrder.append(formatField("TAX INVOICE -   فاتورة الضريبة المضافة", 250, -1, true, true));

                        }
                    } else if (orderLines.get(0).getTransactionType().equalsIgnoreCase(String.valueOf(2))) {


                        if (CreditMode.getPrintFormat() == 1) {
                            labelOrder.append(formatField("Tax Credit Note", 250, -1, true, true));
                            labelOrder.append(formatField("Return", 250, -1, true, true));

                        } else {
                            labelOrder.append(formatField("TAX INVOICE -   فاتورة الضريبة المضافة", 250, -1, true, true));

                        }
                    }

                } else {
                    labelOrder.append(formatField("TAX INVOICE -   فاتورة الضريبة المضافة", 250, -1, true, true));
                }

            } else if (documentType == Flags.defaultLevel) {

                // Uses the same sign and transaction-type test as above, but with pre-sales titles
                // and no print-format check. A negative total whose type is neither 2 nor 3 writes
                // no title.
                if (Double.parseDouble(reportTotalQuantity) < 0.000) {
                    if (orderLines.get(0).getTransactionType().equalsIgnoreCase(String.valueOf(3))) {
                        labelOrder.append(formatField("Pre-Sales Damage Order", 250, -1, true, true));

                    } else if (orderLines.get(0).getTransactionType().equalsIgnoreCase(String.valueOf(2))) {
                        labelOrder.append(formatField("Pre-Sales Return Order", 250, -1, true, true));

                    }
                } else {
                    labelOrder.append(formatField("Pre-Sales Order", 250, -1, true, true));

                }

            }

            advanceY();
            String cusName;
            // Drops everything from the last hyphen onward, so ABC Store-17 prints as ABC Store
            // and A-B-C prints as A-B. A name without a hyphen prints whole.
            if (CustomerSession.getCustomerName().contains("-")) {
                cusName = CustomerSession.getCustomerName().substring(0, CustomerSession.getCustomerName().lastIndexOf('-'));
            } else {
                cusName = CustomerSession.getCustomerName();
            }
            // Each row pairs an English label at x 20 with its Arabic label at x 650. Only the
            // last field of a row passes true as the final argument, the pattern every multi-field
            // row here follows. Prefix and number are joined directly, so INV and 42 give INV42.
            labelOrder.append(formatField("Invoice No : " + prefix + number, 20, -1, true, false) +
                    formatField("رقم الفاتورة", 650, -1, true, true));
            labelOrder.append(formatField("Date : " + date, 20, -1, true, false) +
                    formatField("التاريخ", 650, -1, true, true));
            labelOrder.append(formatField("Salesman : " + SalesmanSession.getPhone() + "," + SalesmanSession.getSalesmanName(), 20, -1, true, false) +
                    formatField("المندوب / جوال المندوب", 650, -1, true, true));
            labelOrder.append(formatField("Route : " + RouteConfig.getRouteCode() + "," + RouteConfig.getRouteName(), 20, -1, true, false) +
                    formatField("المسار", 650, -1, true, true));
            labelOrder.append(formatField("Customer : " + cusName, 20, -1, true, false) +
                    formatField("العميل   المالكه", 650, -1, true, true));
            labelOrder.append(formatField("Address : " + CustomerSession.getCustomerCode() + "," + CustomerSession.getAddress1() + CustomerSession.getAddress2(), 20, -1, true, false) +
                    formatField("عنوان العميل", 650, -1, true, true));
            labelOrder.append(formatField("Customer TIN : " + AppUtils.nullToEmpty(CreditMode.getTinNumber()), 20, -1, true, false) +
                    formatField("الرقم الضريبي للعميل", 650, -1, true, true));
            labelOrder.append(formatField("Remark : " + comments, 20, -1, true, false) +
                    formatField("ملاحظة", 650, -1, true, true));

            labelOrder.append(formatField(AppUtils.repeatString("-", dividerLength), DETAILS_START_X, -1, false, true));
//--------------order detail--------------------------
            labelOrder.append(
                    formatField("#", COL_ID, -1, true, false) +
                            formatField("Item Description ", COL_DESC, -1, true, false) +
                            formatField("Item Code رقم المنتج", COL_CODE, -1, true, false) +
                            formatField("Qty الوحدة", COL_QTY, -1, true, false) +
                            formatField("Rate السعر", COL_RATE, -1, true, false) +
                            formatField("Disc الخصم", COL_DISC, -1, true, false) +
                            formatField("Net المبلغ", COL_NET, -1, true, true));
            // These offsets correspond to the second row that buildItemDetails writes for each
            // item: barcode, tax description and the line's VAT amount.
            labelOrder.append(
                    formatField("وصف المنتج", COL_DESC, -1, true, false) +
                            formatField("Barcode الباركود", COL_CODE + 30, -1, true, false) +
                            formatField("VAT Code كود الضريبة", COL_QTY + 10, -1, true, false) +
                            formatField("VAT الضريبة", COL_NET - 20, -1, true, true)
            );

            labelOrder.append(formatField(AppUtils.repeatString("-", dividerLength), DETAILS_START_X, -1, false, true));


        } catch (Exception e) {
            FileLogger.logException("generateOrderHeader", e, OrderReportBuilder.class.getSimpleName());
        }

        return labelOrder;
    }


    /**
     * Appends the item rows, totals and footer that buildItemDetails produces for orderDetails,
     * and returns the same builder. buildItemDetails catches its own errors, so this catch sees
     * only failures while appending.
     */
    public final StringBuilder appendOrderDetails(
            StringBuilder sb,
            final ArrayList<OrderModels.OrderLine2> orderDetails,
            final Map<String, String> orderData) {
        StringBuilder labelOrder = sb;
        try {

            String items = buildItemDetails(orderDetails);
            labelOrder.append(items);
        } catch (Exception e) {
            FileLogger.logException("generateOrderDetails", e, OrderReportBuilder.class.getSimpleName());
        }
        return labelOrder;
    }


    /**
     * Returns the item rows, totals, VAT breakup and footer as one string. Each line gives two
     * rows and a divider. The quantity value comes from the item price field: as a double in
     * decimal quantity mode 0, truncated to int otherwise. The Net, tax and Disc amounts are line
     * quantities times that value. Each line's tax amount also adds to a per-rate total for the
     * breakup. On an exception, the rows built so far are returned.
     */
    public final String buildItemDetails(ArrayList<OrderModels.OrderLine2> orderDetails) {


        String itemDetails = "";

        try {
            OrderModels.OrderLine2 ordLine;
            String itemQty = "0";
            totalItemCount = 0;
            double totalQtySum = 0;

            // key = tax percentage, value = summed tax amount
            HashMap<Double, Double> taxSummaryMap = new HashMap<>();
            // Holds the tax description for each rate, taken from the first line seen with that
            // rate. Its keys match those of taxSummaryMap.
            HashMap<Double, String> taxTypeMap = new HashMap<>();
            String taxDescription = null;
            // totalCount sums the truncated quantity values in the nonzero decimal mode. count is
            // the 1-based row number printed in the # column.
            int totalCount = 0;
            int count = 0;
            int itemCount = 0;

            for (int i = 0; i < orderDetails.size(); i++) {
                ordLine = orderDetails.get(i);
                count++;
                // Parsing the transaction type throws on a null or non-numeric value, which ends
                // the loop and returns the rows built so far.
                int transType = Integer.parseInt(ordLine.getTransactionType());

                barcode = ordLine.getBarcode();
                itemName = ordLine.getItemName();
                itemDescription = ordLine.getItemDescription();
                itemCode = ordLine.getItemCode();

                taxDescription = reportData.getTaxDescription(ordLine.getTaxId());
                double taxPer = ordLine.getTaxPercentage();
                // Descriptions longer than 22 characters are cut to their first 22. A null
                // description throws here and ends the loop.
                if (itemDescription.length() > 22) itemDescription = itemDescription.substring(0, 22);

                if (LocationConfig.getDecimalQtyMode() == 0)
                    unitPrice = ordLine.getItemPrice();
                else {
                    // The cast truncates toward zero, so 3.9 becomes 3 and -2.5 becomes -2.
                    itemCount = (int) ordLine.getItemPrice();

                }
                unitOfMeasure = ordLine.getUnitOfMeasure();
                double lineTaxAmount;
                if (LocationConfig.getDecimalQtyMode() == 0) {
                    // The running sum keeps fractions, so two lines of 1.5 give 3. The int field
                    // holds only its whole part.
                    totalQtySum += unitPrice;
                    totalItemCount = (int) totalQtySum;
                    // Example: value 2.0, gross quantity 5, discount quantity 1 and quantity count
                    // 4 give Net (5 - 1) x 2 = 8, line tax 4 x 2 = 8 and Disc 1 x 2 = 2.
                    itemNetAmount = (ordLine.getGrossQuantity() - ordLine.getDiscountQuantity()) * unitPrice;
                    lineTaxAmount = ordLine.getQtyCount() * unitPrice;
                    vatAmount = ordLine.getDiscountQuantity() * unitPrice;

                } else {
                    totalCount = totalCount + itemCount;
                    itemNetAmount = (ordLine.getGrossQuantity() - ordLine.getDiscountQuantity()) * itemCount;
                    lineTaxAmount = ordLine.getQtyCount() * itemCount;
                    vatAmount = ordLine.getDiscountQuantity() * itemCount;
                }
                // Free goods print zero in the rate and Disc columns and stay out of both running
                // totals. Their net amount still prints, and their line tax still enters the VAT
                // breakup below.
                if (ordLine.getIsFreeGood() == 1) {
                    taxAmount = 0;
                    vatAmount = 0;
                } else {
                    totalExclusiveAmount += itemNetAmount;
                    totalVatAmount += lineTaxAmount;

                }

                // Mode 0 prints the quantity rounded to AppStartup.getSequenceLength() places,
                // with any commas removed, so 1,250.500 would print as 1250.500. Otherwise the
                // whole count prints.
                if (LocationConfig.getDecimalQtyMode() == 0)
                    itemQty = AppUtils.formatDecimalValue(AppUtils.roundDecimal(unitPrice, AppStartup.getSequenceLength())).replace(",", "");
                else
                    itemQty = String.valueOf(itemCount);


                // Groups line tax by exact tax percentage. While the map is empty, the first rate
                // goes straight in.
                if (taxSummaryMap.size() == 0) {
                    taxSummaryMap.put(taxPer, lineTaxAmount);
                    taxTypeMap.put(taxPer, reportData.getTaxDescription(ordLine.getTaxId()));
                } else {
                    // ch counts the keys compared so far, and a new rate is added only when the
                    // last key is reached without a match, that is, when ch equals the map size.
                    // Example: with keys {5.0}, a 15.0 line finds the only key different, 15.0
                    // absent and ch at 1, so 15.0 is added. A later 5.0 line matches, adds its tax
                    // and breaks. If the rate exists under a later key, the containsKey branch
                    // skips the insert until the match is reached.
                    int ch = 1;
                    for (double taxp : taxSummaryMap.keySet()) {
                        if (taxp == taxPer) {
                            taxSummaryMap.put(taxp, taxSummaryMap.get(taxp) + lineTaxAmount);
                            break;
                        } else if (taxSummaryMap.containsKey(taxPer)) {
                            ch++;
                        } else if (ch == taxSummaryMap.size()) {
                            taxSummaryMap.put(taxPer, (lineTaxAmount));
                            taxTypeMap.put(taxPer, reportData.getTaxDescription(ordLine.getTaxId()));

                        }
                        ch++;
                    }

                }


                // Item codes over 20 characters are cut to their first 20. Shorter codes are
                // reread unchanged from the line. A null code prints as empty text through
                // nullToEmpty.
                if (itemCode != null && itemCode.length() > 0) {
                    if (itemCode.length() > 20) {
                        itemCode = this.itemCode.substring(0, 20);

                    } else {
                        itemCode = ordLine.getItemCode();
                    }

                }
                // The first row holds the row number, the description, the item name at COL_CODE +
                // 70, and the quantity joined to the unit by a hyphen, such as 3-PCS. The rate,
                // Disc and Net amounts follow.
                itemDetails += formatField(String.valueOf(count), COL_ID, -1, true, false) +
                        formatField(AppUtils.nullToEmpty(itemDescription), COL_DESC, -1, true, false) +
                        formatField(itemName, COL_CODE + 70, -1, true, false) +
                        formatField(itemQty + "-" + unitOfMeasure, COL_QTY + 40, -1, true, false) +
                        formatField(AppUtils.formatDecimalValue(taxAmount), COL_RATE + 40, -1, true, false) +
                        formatField(AppUtils.formatDecimalValue(vatAmount), COL_DISC + 30, -1, true, false) +
                        formatField(AppUtils.formatDecimalValue(itemNetAmount), COL_NET, -1, true, true);
                // The second row holds the item code, barcode, tax description and the line tax
                // amount. A divider then closes the item.
                itemDetails += formatField(AppUtils.nullToEmpty(itemCode), COL_DESC, -1, true, false) +
                        formatField(AppUtils.nullToEmpty(barcode), COL_DESC + 260, -1, true, false) +
                        formatField(taxDescription, COL_RATE + 10, -1, true, false) +
                        formatField(AppUtils.formatDecimalValue(lineTaxAmount), COL_NET, -1, true, true);
                itemDetails += formatField(AppUtils.repeatString("-", dividerLength), DETAILS_START_X, -1, false, true);
            }

            // Total quantity is the rounded running sum in mode 0, and the sum of truncated counts
            // otherwise.
            String totalQty = (LocationConfig.getDecimalQtyMode() == 0) ? AppUtils.formatDecimalValue(AppUtils.roundDecimal(totalQtySum, AppStartup.getSequenceLength())).replace(",", "") : String.valueOf(totalCount);


            itemDetails += formatField("Total Qty", COL_QTY - 60, -1, true, false) +
                    formatField(totalQty, COL_RATE - 60, -1, true, false) +
                    formatField("Total Excluding VAT ", COL_RATE - 10, -1, true, false) +
                    formatField(AppUtils.formatDecimalValue(totalExclusiveAmount), COL_NET - 10, -1, true, true);
            itemDetails += formatField("تفاصيل قيمة الضريبة المضافة VAT Breakup", COL_DESC + 360, -1, true, true);


            // Writes one breakup row per tax rate: its description followed by the percentage,
            // such as 15.0%. HashMap iteration gives the rates no fixed order.
            for (Double perc : taxSummaryMap.keySet()) {
                itemDetails += formatField(taxTypeMap.get(perc) + " " + perc + "%", COL_DESC + 360, -1, true, false) +
                        formatField(AppUtils.formatDecimalValue(AppUtils.roundDecimal(taxSummaryMap.get(perc), AppStartup.getSequenceLength())), COL_NET - 30, -1, true, true);
            }
            // This local shadows the field of the same name, so the field's running sum is read
            // through this.
            String totalVatAmount = AppUtils.formatDecimalValue(AppUtils.roundDecimal(this.totalVatAmount, AppStartup.getSequenceLength())).replace(",", "");
            // The net invoice amount comes from the header's balanceDueAmount, not from the totals
            // computed here. It can therefore differ from Total Excluding VAT plus Total VAT.
            String totalNetAmount = AppUtils.formatDecimalValue(AppUtils.roundDecimal(balanceDueAmount, AppStartup.getSequenceLength())).replace(",", "");


            itemDetails += formatField("Total VAT مجموع الضريبة", COL_DESC + 360, -1, true, false) +
                    formatField(totalVatAmount, COL_NET - 30, -1, true, true);
            itemDetails += formatField("Net Invoice Amt إجمالي الفاتورة", COL_DESC + 360, -1, true, false) +
                    formatField(totalNetAmount, COL_NET - 30, -1, true, true);

            itemDetails += formatField("Item / Items received in Good Condition.", DETAILS_START_X + 20, -1, true, true);
            itemDetails += formatField("استلمت البضاعة بحالة جيدة.", DETAILS_START_X + 20, -1, true, true);
            itemDetails += formatField("توقيع المستلم  Receiver's Name", 20, -1, true, false) +
                    formatField("Customer Signature and Stamp توقيع العميل ,والختم\u00a0", 300, -1, true, true);
            advanceY();
            advanceY();
            advanceY();
            advanceY();
            itemDetails += formatField("Salesman Signature  توقيع البائع", 300, -1, true, true);
            advanceY();
            advanceY();
            advanceY();
            advanceY();
            // A fixed price note, in English and then Arabic, split over several rows at COL_DESC
            // - 20, which is x 20.
            itemDetails += formatField("All prices quoted are in SAR and are net and exclusive of all applicable taxes other ", COL_DESC - 20, -1, true, true);
            itemDetails += formatField("than VAT, such as sales, customs duties, excise, levies, duties, cess, border  ", COL_DESC - 20, -1, true, true);
            itemDetails += formatField("clearance, charges, fees, charges, surcharges, impost or any other regulatory ", COL_DESC - 20, -1, true, true);
            itemDetails += formatField("fees.", COL_DESC - 20, -1, true, true);
            itemDetails += formatField("السعر المعروض بالريال السعودي وهو صافي باستثناء جميع ا", COL_DESC - 20, -1, true, true);
            itemDetails += formatField("لضرائب المطبقة بخلاف ضريبة القيمة المضافة،مثل المبيع", COL_DESC - 20, -1, true, true);
            itemDetails += formatField("ات والرسوم الجمركية والرسوم والضرائب والرسوم الجمركية ورس", COL_DESC - 20, -1, true, true);
            itemDetails += formatField("وم التخليص الجمركي والرسوم المفروضة أو أي رسوم تنظيمية ", COL_DESC - 20, -1, true, true);
            itemDetails += formatField("أخرى. ", COL_DESC - 20, -1, true, true);
            itemDetails += formatField(" ", 150, -1, true, true);
            itemDetails += formatField(" ", 150, -1, true, true);
            itemDetails += formatField("Company Address: Example Tower, Office 10, 2 Floor, Sample Street, ", DETAILS_START_X + 20, -1, true, true);
            itemDetails += formatField("Opposite Example Hotel, Sample City TRN : 000000000000000", 150, -1, true, true);
            itemDetails += formatField("برج المثال، مكتب رقم 10، الطابق 2 ، شارع العينة ، مقابل فندق المثال", DETAILS_START_X + 40, -1, true, true);
            itemDetails += formatField(" مدينة العينة", DETAILS_START_X + 40, -1, true, true);

            // The final row stamps the print date and time.
            itemDetails += formatField("Computer generated document on " + AppUtils.formatCurrentDate("dd MMM yyyy") + " at " + AppUtils.formatCurrentDate("hh:mm aa") + "وثيقة إلكترونية وثقت بتاريخ", DETAILS_START_X, -1, true, true);





        } catch (Exception e) {
            FileLogger.logException("generateItemTrnDetails", e, OrderReportBuilder.class.getSimpleName());
        }

        return itemDetails;

    }

    /**
     * Entry point: it sets the per-report fields, chooses the line source, and builds the header
     * and then the details into one builder. context and reportData are assigned first because
     * loadTransactionItems uses both. In decimal quantity mode 0 the caller's lines are printed.
     * Otherwise the lines are reloaded from the database using TransactionType and orderData's
     * VisitKey, and orderDetails is ignored. A missing or non-numeric VisitKey throws before the
     * header, and the result is empty.
     */
    @SuppressLint("Range")
    public String generateOrderReport(Context context,
                                      final ArrayList<OrderModels.OrderLine2> orderDetails,
                                      final Map<String, String> orderData,
                                      int TransactionType, int documentType) {
        StringBuilder sb = null;
        try {
            this.context = context;
            sb = new StringBuilder();
            reportData = new PrintLogStore(this.context);
            this.documentType = documentType;
            reportTotalQuantity = orderData.get("TotalQuantity");
            if (LocationConfig.getDecimalQtyMode() == 0)
                orderLines = orderDetails;
            else {
                loadTransactionItems(TransactionType, Integer.parseInt(orderData.get("VisitKey")));
            }
            advanceY();
            sb = appendOrderHeader(sb, orderData);
            sb = appendOrderDetails(sb, orderLines, orderData);
            // Add spacing before footer
            advanceY();

        } catch (Exception e) {
            FileLogger.logException("generateOrderReport", e, OrderReportBuilder.class.getSimpleName());
        }
        return sb.toString();
    }


    /**
     * Replaces orderLines with one OrderLine2 per cursor row for the given transaction and visit
     * keys. Fields are read by column name, and each tax percentage is looked up through
     * reportData. A null cursor leaves orderLines as it was, and a cursor with no rows gives an
     * empty list.
     */
    public final void loadTransactionItems(int transKey, int vistKey) {
        OrderModels alUtil = null;
        OrderModels.OrderLine2 itemdtl = null;
        String columnDescription = "ItemDescriptionA";
        String columnItemName = "ItemDescription";

        // With no language set, or the English label selected, the item name comes from
        // ItemDescription and the description from ItemDescriptionA. Any other language swaps the
        // two columns.
        if (AppSettings.language == null || AppSettings.language.length() == 0
                || AppSettings.language.equalsIgnoreCase(context.getString(R.string.LblText_English))) {
            columnDescription = "ItemDescription";
            columnItemName = "ItemDescriptionA";
        }

        try {
            Cursor cursor = reportData.getTransactionLines(transKey, vistKey);

            if (cursor != null) {
                orderLines = new ArrayList<OrderModels.OrderLine2>();
                if (cursor.moveToFirst()) {

                    do {
                        alUtil = new OrderModels();
                        // OrderLine2 is an inner class, so each line is created through a fresh
                        // OrderModels instance.
                        itemdtl = alUtil.new OrderLine2();

                        itemdtl.setItemCode(cursor.getString(cursor.getColumnIndex("ItemCode")));
                        itemdtl.setBarcode(cursor.getString(cursor.getColumnIndex("EANNumber")));
                        itemdtl.setItemName(cursor.getString(cursor.getColumnIndex(columnDescription)));
                        itemdtl.setItemDescription(cursor.getString(cursor.getColumnIndex(columnItemName)));
                        itemdtl.setUnitOfMeasure(cursor.getString(cursor.getColumnIndex("UnitsOfMeasure")));
                        itemdtl.setItemQuantity(cursor.getInt(cursor.getColumnIndex("ItemQuantity")));
                        itemdtl.setItemPrice(cursor.getDouble(cursor.getColumnIndex("ItemPrice")));
                        itemdtl.setItemTotalPromotion(cursor.getDouble(cursor.getColumnIndex("ItemTotalPromotion")));
                        itemdtl.setItemExciseTax(cursor.getDouble(cursor.getColumnIndex("ItemExciseTax")));
                        itemdtl.setIsFreeGood(cursor.getInt(cursor.getColumnIndex("IsFreeGood")));
                        itemdtl.setNetAmount(cursor.getDouble(cursor.getColumnIndex("NetAmount")));

                        itemdtl.setTransactionType(cursor.getString(cursor.getColumnIndex("TransactionType")));
                        itemdtl.setSequenceNumber(cursor.getString(cursor.getColumnIndex("SequenceNumber")));

                        itemdtl.setPromotionTypeCode(cursor.getString(cursor.getColumnIndex("PromotionTypeCode")));
                        itemdtl.setTaxId(cursor.getInt(cursor.getColumnIndex("TaxID")));
                        // The percentage is looked up from the tax ID, and buildItemDetails groups
                        // the VAT breakup by this value.
                        itemdtl.setTaxPercentage(reportData.getTaxPercentage(cursor.getInt(cursor.getColumnIndex("TaxID"))));

                        orderLines.add(itemdtl);

                    } while (cursor.moveToNext());
                }
                cursor.close();
            }
        } catch (Exception e) {

            FileLogger.logException("getTransactionDetailsData", e, OrderReportBuilder.class.getSimpleName());
        }


    }
}
