/*
 * Builds the printable text of a bilingual English/Arabic tax invoice by appending positioned
 * fields through the inherited formatField and advanceY. buildOrderReport first sets the context
 * and a PrintLogStore. It then chooses the line items: the passed list when location mode is 0,
 * otherwise rows read back by loadTransactionItems. Finally it appends the header block and the
 * item, totals and footer block, in that order. Per-line working values and the running totals are
 * instance fields, not locals, and the detail loop reads and writes them. Each stage catches and
 * logs its own exceptions, so a failure leaves the text cut short rather than throwing to the
 * caller.
 */
package app.report2;

import android.content.Context;
import android.database.Cursor;

import com.evdenor.xnappsales.ulph.R;

import app.data.AppStartup;
import app.data.CustomerSession;
import app.data.CreditMode;
import app.data.DbCreditControl;
import app.data.LocationConfig;
import app.data.RouteConfig;
import app.data.SalesmanSession;
import app.model.OrderModels;
import app.model.OrderModels.OrderLine2;
import app.util.AppSettings;
import app.util.AppUtils;
import app.util.FileLogger;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class InvoiceReport extends LabelWriter {

    /**
     * Lines printed by generateItemTrnDetails. buildOrderReport either assigns the caller's list
     * here or has loadTransactionItems replace it with rows read from the store.
     */
    public ArrayList<OrderLine2> items;
    /**
     * Created in buildOrderReport before any lines are read. It serves both the tax description
     * lookup per line and the transaction row query, so it must be set before either runs.
     */
    public PrintLogStore itemRepository;

    // Working fields
    public String itemCode, itemDescription;
    /**
     * Overwritten for every line. It is cut to 20 characters, or set to empty when null or blank,
     * before it is printed.
     */
    public String itemUnit;
    /**
     * In location mode 0, unitPrice is the item value and lineTotal is quantity times that value.
     * In other modes only lineTotal is set, from the whole-number part of the item value.
     */
    public double unitPrice, lineTotal;
    public String itemSuffix;

    /**
     * The item's line discount times the price, or times the truncated value outside mode 0. It is
     * added to totalExcludingVat and printed in the last column of each line's first row.
     */
    public double lineAmount;

    /**
     * Reset to 0 at the start of each detail run. The printed quantity total comes from a local
     * sum instead.
     */
    public int runningQty = 0;

    public String vatCode;
    /**
     * Forced to 0 for free-good lines. Otherwise it is the item's line tax passed through
     * roundDecimal with 3.
     */
    public double lineTax;

    private DecimalFormat rateFormatter = new DecimalFormat("0.000");
    private DecimalFormat qtyFormatter = new DecimalFormat("0.00");

    public String itemBarcode;
    public Context context = null;

    /**
     * Number of dashes in each divider row drawn in the header and after the item lines.
     */
    public int dividerWidth = 118;

    public double lineDiscount;
    /**
     * Accumulates lineAmount across the lines and is printed beside the "Total Excluding VAT"
     * label.
     */
    public double totalExcludingVat = 0.0;
    /**
     * Accumulates each line's lineTotal, the same values grouped in the VAT breakup. It is printed
     * as Total VAT and added into the Net Invoice figure.
     */
    public double totalVat = 0.0;

    /**
     * Printed as the first header line when no location name is configured. Otherwise
     * appendOrderHeader replaces it with the division description.
     */
    public String companyName = "ACME TRADING CO";

    /**
     * Returns the item rows, totals, VAT breakup, signature lines and footer as one string. Each
     * item produces two rows whose x positions match the two column heading rows drawn by
     * appendOrderHeader. Any exception stops the loop, is logged, and returns the text built so
     * far.
     */
    public final String generateItemTrnDetails(ArrayList<OrderLine2> items) {
        String result = "";
        HashMap<String, Double> subTotal = new HashMap<String, Double>();
        try {
            runningQty = 0;
            int qty = 0;
            int serialNumber = 0;
            double subTotalAmount = 0.0;
            int totalQuantity = 0;
            double qtySum = 0.0;
            for (int i = 0; i < items.size(); i++) {
                OrderLine2 item = items.get(i);
                serialNumber++;
                String lineNumber = item.getLineNo();
                // The parsed value is not used afterwards, but a non-numeric line number throws
                // here and ends the whole detail block.
                int ln = Integer.parseInt(lineNumber);
                itemBarcode = item.getItemBarcode();
                itemCode = item.getItemCode();
                itemDescription = item.getItemDescription();
                itemUnit = item.getItemUnit();
                // The tax description becomes the VAT code both printed on the line and used as
                // the VAT breakup key.
                vatCode=itemRepository.getTaxDescription(item.getTaxId());

                // A null description is left for nullToEmpty below.
                if (itemDescription != null && itemDescription.length() > 22)
                    itemDescription = itemDescription.substring(0, 22);

                if (LocationConfig.getLocationMode() == 0) {
                    unitPrice = item.getItemValue();
                    lineTotal = item.getItemQuantity() * unitPrice;
                } else {
                    // The cast drops the fraction, so an item value of 3.9 gives 3. The line total
                    // is then quantity times 3.
                    qty = (int) item.getItemValue();
                    lineTotal = item.getItemQuantity() * qty;
                }

                itemSuffix = item.getItemSuffix();
                // Free-good lines print zero discount and tax, but their line total and lineAmount
                // still count toward the totals.
                if (item.getFreeGoodFlag() == 1) {
                    lineDiscount = 0;
                    lineTax = 0;
                } else {
                    lineDiscount = item.getLineDiscount();
                    lineTax = AppUtils.roundDecimal(item.getLineTax(), 3);
                }
                if (LocationConfig.getLocationMode() == 0) {
                    // The int cast truncates after every addition. With unit prices 2.75 and 2.75
                    // the field goes 0 -> 2 -> 4, so the printed total uses qtySum instead.
                    runningQty = (int) (runningQty + unitPrice);
                    qtySum += unitPrice;
                    lineAmount = item.getLineDiscount() * unitPrice;
                } else {
                    // Integer sum of the truncated values, printed as Total Qty outside mode 0.
                    totalQuantity += qty;
                    lineAmount = item.getLineDiscount() * qty;
                }
                totalExcludingVat += lineAmount;

                // Outside mode 0 this prints the truncated value. In mode 0 qty stays 0, so the
                // text is replaced below by the formatted unit price.
                String sPrice = String.valueOf(qty);

                if (LocationConfig.getLocationMode() == 0) {
                    sPrice = AppUtils.formatDecimalValue(AppUtils.roundDecimal(unitPrice, AppStartup.getSequenceLength()));
                    // Removes any commas from the formatted price, so text such as 1,234.5 prints
                    // as 1234.5.
                    sPrice = sPrice.replace(",", "");
                }

                // Accumulate the line totals per VAT code (case-insensitive)
                if (subTotal.size() == 0) {
                    // The first line seeds the map directly, because the matching loop below would
                    // find nothing in an empty map.
                    subTotal.put(vatCode, lineTotal);
                } else {
                    String matchedKey = null;
                    // Codes are compared ignoring case, and the spelling seen first is kept as the
                    // key. For example, lines with VAT5 then vat5 both add to the single key VAT5.
                    for (String key : subTotal.keySet()) {
                        if (key.equalsIgnoreCase(vatCode)) {
                            matchedKey = key;
                            break;
                        }
                    }
                    if (matchedKey != null) {
                        double st = (double) subTotal.get(matchedKey);
                        st += lineTotal;
                        subTotal.put(matchedKey, st);
                    } else {
                        subTotal.put(vatCode, lineTotal);
                    }
                }

                totalVat += lineTotal;

                // A unit longer than 20 characters is cut. A null or empty unit becomes an empty
                // string so the second row still gets its unit field.
                if (itemUnit != null && itemUnit.length() > 0) {
                    if (itemUnit.length() > 20)
                        itemUnit = itemUnit.substring(0, 20);
                } else
                    itemUnit = "";

                // The serial number counts from 1 in list order and does not use the item's own
                // line number.
                result += formatField(String.valueOf(serialNumber), 20, -1, true, false);

                result += formatField(AppUtils.nullToEmpty(itemDescription), 40, -1, true, false)
                        + formatField(itemCode, 300, -1, true, false)
                        + formatField(sPrice + "-" + itemSuffix, 450, -1, true, false)
                        + formatField(AppUtils.formatDecimalValue(lineDiscount), 550, -1, true, false) + formatField(AppUtils.formatDecimalValue(lineTax), 650, -1, true, false) + formatField(AppUtils.formatDecimalValue(lineAmount), 750, -1, true, true);

                // Second row for the same item. Its final field is the line total at x 750, under
                // the heading of that column in the header.
                result += formatField(AppUtils.nullToEmpty(itemUnit), 40, -1, true, false) + formatField(AppUtils.nullToEmpty(itemBarcode), 300, -1, true, false) + formatField(vatCode, 520, -1, true, false) + formatField(AppUtils.formatDecimalValue(lineTotal), 750, -1, true, true);
            }
            result += formatField(AppUtils.repeatString("-", dividerWidth), 0, -1, false, true);
            String siQty;
            if (LocationConfig.getLocationMode() == 0) {
                // In mode 0 the Total Qty figure is the exact sum of unit prices in qtySum, passed
                // through roundDecimal with the sequence length and then stripped of commas.
                siQty = AppUtils.formatDecimalValue(AppUtils.roundDecimal(qtySum, AppStartup.getSequenceLength()));
                siQty = siQty.replace(",", "");
            } else
                siQty = String.valueOf(totalQuantity);
            result += formatField("Total Qty", 220, -1, true, false) + formatField(siQty, 350, -1, true, false) + formatField("Total Excluding VAT ", 450, -1, true, false) + formatField(AppUtils.formatDecimalValue(totalExcludingVat), 750, -1, true, true);
            result += formatField("Item / Items received in Good Condition.", 20, -1, true, true);
            result += formatField("استلمت البضاعة بحالة جيدة.", 20, -1, true, true);
            result += formatField("تفاصيل قيمة الضريبة المضافة VAT Breakup", 400, -1, true, true);
            // One breakup row per distinct VAT code. The rows follow HashMap iteration order, not
            // the order in which the codes first appear.
            for (String key : subTotal.keySet()) {
                result += formatField(key, 500, -1, true, false) + formatField(AppUtils.formatDecimalValue(AppUtils.roundDecimal(subTotal.get(key), AppStartup.getSequenceLength())), 750, -1, true, true);
            }
            // Both totals are rounded before they are added. With a sequence length of 3, values
            // of 10.1234 and 2.5 give 10.123 + 2.5 = 12.623.
            subTotalAmount = AppUtils.roundDecimal(totalExcludingVat, AppStartup.getSequenceLength()) + AppUtils.roundDecimal(totalVat, AppStartup.getSequenceLength());
            String stAmount = AppUtils.formatDecimalValue(AppUtils.roundDecimal(totalVat, AppStartup.getSequenceLength()));
            stAmount = stAmount.replace(",", "");
            result += formatField("Total VATمجموع الضريبة", 500, -1, true, false) + formatField(stAmount, 750, -1, true, true);
            String siAmount = AppUtils.formatDecimalValue(AppUtils.roundDecimal(subTotalAmount, AppStartup.getSequenceLength()));
            siAmount = siAmount.replace(",", "");
            result += formatField("Net Invoiceإجمالي الفاتورة", 500, -1, true, false) + formatField(siAmount, 750, -1, true, true);
            result += formatField("توقيع المستلم  Receiver's Name", 20, -1, true, false) + formatField("Customer Signature and Stamp توقيع العميل والتوقيع", 300, -1, true, true);
            // Four vertical advances leave room for the receiver and customer signature lines
            // before the salesman line.
            advanceY();
            advanceY();
            advanceY();
            advanceY();
            result += formatField("Salesman Signature  توقيع البائع", 300, -1, true, true);

            advanceY();
            advanceY();
            advanceY();
            advanceY();
            // The English and Arabic lines of the price notice are printed in alternating rows.
            result += formatField("All prices quoted are in KWD and are net and exclusive of all applicable taxes other ", 20, -1, true, true);
            result += formatField("السعر المعروض بالريال السعودي وهو صافي باستثناء جميع ا", 20, -1, true, true);
            result += formatField("than VAT, such as sales, customs duties, excise, levies, duties, cess, border  ", 20, -1, true, true);
            result += formatField("لضرائب المطبقة بخلاف ضريبة القيمة المضافة،مثل المبيع", 20, -1, true, true);
            result += formatField("clearance, charges, fees, charges, surcharges, impost or any other regulatory ", 20, -1, true, true);
            result += formatField("ات والرسوم الجمركية والرسوم والضرائب والرسوم الجمركية ورس", 20, -1, true, true);
            result += formatField("fees.", 20, -1, true, true);
            result += formatField("وم التخليص الجمركي والرسوم المفروضة أو أي رسوم تنظيمية ", 20, -1, true, true);
            result += formatField("أخرى. ", 20, -1, true, true);
            result += formatField(" ", 150, -1, true, true);
            result += formatField(" ", 150, -1, true, true);
            result += formatField("Company Address: Example Centre, Office 1, 1 Floor, Main Street, ", 20, -1, true, true);
            result += formatField("Opposite Central Hotel, Example City", 150, -1, true, true);
            result += formatField("مركز المثال، مكتب رقم 1، الطابق 1 ، الشارع الرئيسي ، مقابل الفندق المركزي. عنعقغ ", 40, -1, true, true);
            // The date and time come from the device clock when the text is built, not from the
            // order data.
            result += formatField("Computer generated document on " + AppUtils.formatCurrentDate("dd MMM yyyy") + " at " + AppUtils.formatCurrentDate("hh:mm aa")+"وثيقة إلكترونية وثقت بتاريخ",40,-1,true,true);//footer

        } catch (Exception ex) {
            FileLogger.logException("generateItemTrnDetails", ex, InvoiceReport.class.getSimpleName());
        }

        return result;
    }

    /**
     * Wraps generateItemTrnDetails and appends its text to the passed builder. That method already
     * catches its own exceptions, so this handler sees few failures. headerData is not read here.
     */
    public final StringBuilder appendOrderDetails(StringBuilder data, ArrayList<OrderLine2> items, Map<String, String> headerData) {
        try {
            String itemDetails = generateItemTrnDetails(items);
            data.append(itemDetails);
        } catch (Exception ex) {
            FileLogger.logException("generateOrderDetails", ex, InvoiceReport.class.getSimpleName());
        }
        return data;
    }

    /**
     * Appends the company block, invoice and customer details, and the two column heading rows
     * that the detail rows line up with. Customer and salesman values come from the session
     * classes rather than headerData.
     */
    public final StringBuilder appendOrderHeader(StringBuilder data, Map<String, String> headerData) {

        try {
            String prefix = headerData.get("DocumentPrefix");
            // The invoice number is printed directly after the prefix with no separator, for
            // example INV and 42 give INV42.
            int number = AppUtils.convertStringToInteger(headerData.get("DocumentNumber"));
            double taxAmount = AppUtils.convertStringToDouble(headerData.get("TotalTaxes"));

            String orderTime = AppUtils.formatCurrentDate("dd/MM/yyyy h:mm a");
            int paymentType = AppUtils.convertStringToInteger(headerData.get("PaymentType"));
            String routeCode = headerData.get("OrderDeliveryRoute");
            String dsdNo = headerData.get("DSDNumber");
            String comments = headerData.get("Comments");
            // Both a missing value and the literal text null print as an empty Reference.
            if (comments == null) {
                comments = "";
            } else if (comments.equalsIgnoreCase("null")) {
                comments = "";
            }

            String watermark = LocationConfig.getLocationName();
            // A non-blank location name switches the header to the division description and its
            // remarks. A blank one prints the fixed company block instead.
            if (!watermark.trim().equals("")) {
                companyName = DbCreditControl.getDivisionDescription();
                data.append(formatField(companyName, 200, -1, true, true));

                if (DbCreditControl.getDivisionRemarks() != null && !DbCreditControl.getDivisionRemarks().isEmpty()) {
                    // Splits the remarks on CRLF, CR or LF, so each line prints as its own field
                    // at x 150.
                    String[] splitData = DbCreditControl.getDivisionRemarks().split("\r\n|\r|\n");
                    int iCounter = 1;
                    for (String s : splitData) {
                        iCounter = iCounter + 1;
                        if (iCounter == splitData.length)
                            data.append(formatField(s, 150, -1, true, true));
                        else
                            data.append(formatField(s, 150, -1, true, true));
                    }
                }
            } else {
                // Default header when no location name is configured
                data.append(formatField(companyName, 200, -1, true, true));
                data.append(formatField("PO Box: 0000, PH: 00-0000000, Fax:00-0000000", 150, -1, true, true));
                data.append(formatField("Reg off : PO Box 00000, PH 00-0000000 Fax :00-0000000/0000000", 100, -1, true, true));
                data.append(formatField("Example City, UAE. ", 300, -1, true, true));
            }
            // The tax number line and the title line are printed in both header branches.
            data.append(formatField("TIN Number - " + LocationConfig.getLocationTinNumber(), 250, -1, true, true));
            data.append(formatField("TAX INVOICE -   فاتورة الضريبة المضافة", 250, -1, true, true));
            advanceY();

            String customerName = CustomerSession.getCustomerName();
            // Keeps only the text before the last hyphen, so "Store A - 1024" prints as "Store A
            // ".
            if (customerName.contains("-"))
                customerName = customerName.substring(0, customerName.lastIndexOf('-'));

            data.append(formatField("Invoice No : " + prefix + number, 20, -1, true, false) + formatField("رقم الفاتورة", 650, -1, true, true));
            data.append(formatField("Date : " + orderTime, 20, -1, true, false) + formatField("التاريخ", 650, -1, true, true));
            data.append(formatField("Salesman : " + SalesmanSession.getSalesmanCode() + " " + SalesmanSession.getSalesmanName(), 20, -1, true, false) + formatField("المندوب / جوال المندوب", 650, -1, true, true));
            data.append(formatField("Route : " + RouteConfig.getRouteCode() + "," + RouteConfig.getRouteName(), 20, -1, true, false) + formatField("المسار", 650, -1, true, true));
            data.append(formatField("Customer : " + customerName, 20, -1, true, false) + formatField("العميل   المالكه", 650, -1, true, true));
            data.append(formatField("Address : " + CustomerSession.getCustomerCode() + "," + CustomerSession.getAddress1() + CustomerSession.getAddress2(), 20, -1, true, false) + formatField("عنوان العميل", 650, -1, true, true));
            // The customer TRN line is read from CreditMode, not CustomerSession.
            data.append(formatField("Customer TRN : " + CreditMode.getTinNumber(), 20, -1, true, true));

            data.append(formatField("Reference : " + comments, 20, -1, true, true));

            data.append(formatField(AppUtils.repeatString("-", dividerWidth), 0, -1, false, true));
            // First heading row. Its x positions (20, 40, 300, 450, 550, 650, 750) are the same
            // ones used for each item's first row.
            data.append(formatField("#", 20, -1, true, false) + formatField("Item Description ", 40, -1, true, false) + formatField("Item Code رقم المنتج", 300, -1, true, false) + formatField("Qty الوحدة", 450, -1, true, false) + formatField("Rate السعر", 550, -1, true, false) + formatField("Disc الخصم", 650, -1, true, false) + formatField("Net المبلغ", 750, -1, true, true));
            // Second heading row, aligned with each item's second row at 40, 300, 520 and 750.
            data.append(formatField("وصف المنتج", 40, -1, true, false) + formatField("Barcode الباركود", 300, -1, true, false) + formatField("VAT Code كود الضريبة", 520, -1, true, false) + formatField("VAT الضريبة", 750, -1, true, true));
            data.append(formatField(AppUtils.repeatString("-", dividerWidth), 0, -1, false, true));

        } catch (Exception ex) {
            FileLogger.logException("generateOrderHeader", ex, InvoiceReport.class.getSimpleName());
        }
        return data;
    }

    /**
     * Entry point for printing. transactionKey is not read. Outside mode 0 the transaction key
     * passed to loadTransactionItems is parsed from the VisitKey entry of headerData, and a
     * missing or non-numeric value throws. That exception is logged, leaving only the empty
     * builder.
     */
    public String buildOrderReport(Context context, ArrayList<OrderModels.OrderLine2> items, Map<String, String> headerData, int visitKey, int transactionKey) {
        StringBuilder data = null;

        try {
            // The context must be stored first, because PrintLogStore is built from it and
            // loadTransactionItems reads a string resource through it.
            this.context = context;
            data = new StringBuilder();
            itemRepository = new PrintLogStore(this.context);
            if (LocationConfig.getLocationMode() == 0)
                this.items = items;
            else
                loadTransactionItems(visitKey, Integer.parseInt(headerData.get("VisitKey")));

            // Five advances are made before any header field is appended.
            advanceY();
            advanceY();
            advanceY();
            advanceY();
            advanceY();

            data = appendOrderHeader(data, headerData);

            data = appendOrderDetails(data, this.items, headerData);
            advanceY();
            advanceY();
        } catch (Exception ex) {
            FileLogger.logException("generateOrderReport", ex, InvoiceReport.class.getSimpleName());
        }

        // data is assigned at the start of the try, so this returns at least an empty string when
        // a later step fails.
        return data.toString();
    }

    /**
     * Replaces items with rows read from the store's transaction line query. A null cursor leaves
     * items as it was. A cursor with no rows gives an empty list.
     */
    public final void loadTransactionItems(int visitKey, int transKey) {
        String itemDescription1 = "ItemDescriptionA";
        String itemDescription2 = "ItemDescription";

        // The description columns are swapped depending on the selected language
        if (AppSettings.language == null || AppSettings.language.length() == 0 || AppSettings.language.equalsIgnoreCase(context.getString(R.string.LblText_English))) {
            itemDescription1 = "ItemDescription";
            itemDescription2 = "ItemDescriptionA";
        }
        try {
            Cursor cursor = itemRepository.getTransactionLines(visitKey, transKey);
            if (cursor != null) {
                // The list is assigned before rows are read. If a column lookup or read throws
                // partway, the rows added so far remain in items.
                items = new ArrayList<OrderLine2>();
                if (cursor.moveToFirst()) {
                    do {
                        OrderModels objOrder = new OrderModels();
                        // OrderLine2 is an inner class, so each row needs an OrderModels instance
                        // to create it.
                        OrderLine2 item = objOrder.new OrderLine2();

                        item.setItemCode(cursor.getString(cursor.getColumnIndex("ItemCode")));
                        item.setEanNumber(cursor.getString(cursor.getColumnIndex("EANNumber")));
                        item.setDescriptionA(cursor.getString(cursor.getColumnIndex(itemDescription1)));
                        item.setDescriptionB(cursor.getString(cursor.getColumnIndex(itemDescription2)));
                        item.setUnitOfMeasure(cursor.getString(cursor.getColumnIndex("UnitsOfMeasure")));
                        item.setQuantity(cursor.getInt(cursor.getColumnIndex("ItemQuantity")));
                        item.setPrice(cursor.getDouble(cursor.getColumnIndex("ItemPrice")));
                        item.setTotalPromotion(cursor.getDouble(cursor.getColumnIndex("ItemTotalPromotion")));
                        item.setExciseTax(cursor.getDouble(cursor.getColumnIndex("ItemExciseTax")));
                        item.setFreeGood(cursor.getInt(cursor.getColumnIndex("IsFreeGood")));
                        item.setNetAmount(cursor.getDouble(cursor.getColumnIndex("NetAmount")));

                        item.setTransactionType(cursor.getString(cursor.getColumnIndex("TransactionType")));
                        item.setSequenceNumber(cursor.getString(cursor.getColumnIndex("SequenceNumber")));
                        item.setPromotionTypeCode(cursor.getString(cursor.getColumnIndex("PromotionTypeCode")));

                        // The tax id set here is later resolved by generateItemTrnDetails into the
                        // VAT code for the line.
                        item.setTaxId(cursor.getInt(cursor.getColumnIndex("TaxID")));

                        items.add(item);
                    }
                    while (cursor.moveToNext());
                }
                // The cursor is closed only after all rows have been read without an exception.
                cursor.close();
            }
        } catch (Exception ex) {
            FileLogger.logException("getTransactionDetailsData", ex, InvoiceReport.class.getSimpleName());
        }
    }
}
