/*
 * Builds a 55-column plain-text invoice receipt from a header map and a list of OrderLine rows.
 * buildOrderReport saves the context, then runs appendOrderHeader and appendOrderDetails on one
 * StringBuilder. The header step must come first because it stores NetOffAmount in the
 * netOffAmount field, which the totals read. Line amounts add VAT from TaxCalculator when the
 * location's VAT mode is 1, and the totals subtract the line discounts and the net-off amount. The
 * header step logs and swallows its errors, while the build and details steps rethrow them as
 * RuntimeException.
 */
package app.report2;

import android.content.Context;

import app.data.DbCommon;
import app.data.CustomerSession;
import app.data.LocationConfig;
import app.data.RouteConfig;
import app.data.SalesmanSession;
import app.data.AppStartup;
import app.data.TaxCalculator;
import app.util.AppUtils;
import app.util.FileLogger;

import java.util.ArrayList;
import java.util.Map;

/**
 * Formats invoice header + detail lines into a plain-text receipt string.
 */
public class OrderReceiptFormatter {

    /**
     * Set by buildOrderReport for the tax lookup and footer text in appendOrderDetails. It stays
     * null until a report is built.
     */
    public Context context;
    public String newline = "\r\n";
    /**
     * Header-level discount written by appendOrderHeader and read by appendOrderDetails. Calling
     * the details step alone uses 0 or the previous report's value.
     */
    public double netOffAmount = 0.0;

    public OrderReceiptFormatter() {

    }

    /**
     * Assembles the full receipt: header block → line items → totals.
     * Delegates to appendOrderHeader and appendOrderDetails in sequence.
     *
     * @return the complete receipt as a String
     */
    public String buildOrderReport(Context context, ArrayList<OrderLine> dummyList, Map<String,
            String> mInvoiceMaster) {

        StringBuilder stringBuffer = null;
        try {
            FileLogger.writeLog("in DbInvoiceReport3InchZQ220 generateOrderReport", OrderReceiptFormatter.class.getSimpleName(), 2, "NAV");

            this.context = context;
            stringBuffer = new StringBuilder();
            stringBuffer = appendOrderHeader(stringBuffer, mInvoiceMaster);
            stringBuffer = stringBuffer.append(newline);
            stringBuffer = appendOrderDetails(stringBuffer, dummyList, mInvoiceMaster.get("CustomerID"));

        } catch (Exception ex) {
            FileLogger.logException("generateCollectionReport", ex, OrderReceiptFormatter.class.getSimpleName());
            // Failures reach the caller wrapped in a RuntimeException instead of producing a
            // partial receipt.
            throw new RuntimeException(ex);
        }
        return stringBuffer.toString();
    }

    /**
     * Appends the invoice header block including branch, customer details,
     * salesman/route details, invoice number, date, and the column header row.
     * Reads customer and salesman data from static holder classes.
     *
     * @param stringBuffer   the shared builder
     * @param mInvoiceMaster header row: DocumentPrefix, DocumentNumber, NetOffAmount
     * @return updated stringBuffer
     */
    public final StringBuilder appendOrderHeader(StringBuilder stringBuffer, Map<String, String> mInvoiceMaster) {

        try {
            FileLogger.writeLog("in DbInvoiceReport3InchZQ220 generateOrderHeader", OrderReceiptFormatter.class.getSimpleName(), 2, "NAV");

            String CustomerCode = CustomerSession.getCustomerCode();
            String customer = CustomerSession.getCustomerName();
            String mformattedDate = AppUtils.formatCurrentDate("dd/MM/yyyy h:mm a");
            String invoicePrefix = mInvoiceMaster.get("DocumentPrefix");
            int invoiceNo = AppUtils.convertStringToInteger(mInvoiceMaster.get("DocumentNumber"));
            // NetOffAmount is rounded to two decimals before it enters Disc Total and TOTAL.
            netOffAmount = AppUtils.convertStringToDouble(mInvoiceMaster.get("NetOffAmount"));
            netOffAmount =AppUtils.roundDecimal(netOffAmount, 2);

            stringBuffer.append(AppUtils.repeatString(" ", 24) + "RECEIPT" + newline
                    + AppUtils.padString("BRANCH: " + LocationConfig.getBranchName(), 40, 'R') + newline
                    + AppUtils.padString("PHONE: " + LocationConfig.getBranchPhone(), 40, 'R') + newline
                    + AppUtils.repeatString("-", 55) + newline);

            stringBuffer.append(AppUtils.padString("CUSTOMER: ", 10, 'R') + AppUtils.padString(CustomerCode + " - " + customer, 45, 'R') + newline);
            stringBuffer.append(AppUtils.padString("TEL     : ", 10, 'R') + AppUtils.padString(CustomerSession.getCustomerPhone(), 40, 'R') + newline);
            stringBuffer.append(AppUtils.padString("ADDRESS : ", 10, 'R') + AppUtils.padString(CustomerSession.getAddressLine1(), 45, 'R') + newline);
            stringBuffer.append(AppUtils.repeatString(" ", 10) + AppUtils.padString(CustomerSession.getAddressLine2() + CustomerSession.getAddressLine3(), 45, 'R') + newline
                    + AppUtils.repeatString("-", 55) + newline);
            stringBuffer.append(AppUtils.padString("ROUTE NO: ", 11, 'R') + AppUtils.padString(String.valueOf(RouteConfig.getRouteNumber()), 40, 'R') + newline
                    + AppUtils.padString("SALESMAN: ", 11, 'R') + AppUtils.padString(SalesmanSession.getSalesmanCode() + " - " + SalesmanSession.getSalesmanName(), 40, 'R') + newline
                    + AppUtils.padString("PHONE NO: ", 11, 'R') + AppUtils.padString(SalesmanSession.getSalesmanPhone(), 40, 'R') + newline
                    + AppUtils.padString("INVOICE NO: ", 11, 'R') + AppUtils.padString(invoicePrefix + invoiceNo, 35, 'R') + newline
                    + AppUtils.padString("DATE: ", 6, 'R') + AppUtils.padString(mformattedDate, 40, 'R') + newline);
            stringBuffer.append(AppUtils.repeatString("-", 55) + newline);

            // The column heading widths add up to the 55-character rule: 10+2+15+2+7+2+7+2+8.
            stringBuffer.append(AppUtils.padString("Item Code", 10, 'R'));
            stringBuffer.append(AppUtils.spaces(2));
            stringBuffer.append(AppUtils.padString("Item Description", 15, 'R'));
            stringBuffer.append(AppUtils.spaces(2));
            stringBuffer.append(AppUtils.padString("Cs/Pcs", 7, 'R'));
            stringBuffer.append(AppUtils.spaces(2));
            stringBuffer.append(AppUtils.padString("U.Price", 7, 'R'));
            stringBuffer.append(AppUtils.spaces(2));
            stringBuffer.append(AppUtils.padString("Amount", 8, 'L'));
            stringBuffer.append(newline);

        } catch (Exception ex) {
            FileLogger.logException("generateOrderHeader", ex, OrderReceiptFormatter.class.getSimpleName());
        }
        return stringBuffer;
    }

    /**
     * Appends each invoice line item to the builder, then appends the
     * Amount Total / Disc Total / TOTAL summary rows and the signature block.
     * The customer's tax rate is applied when VAT is enabled for the location.
     *
     * @param stringBuffer the shared builder
     * @param dummyList    list of billed invoice line items
     * @param customerId   customer whose tax rate is applied
     * @return updated stringBuffer
     */
    public final StringBuilder appendOrderDetails(StringBuilder stringBuffer, ArrayList<OrderLine> dummyList, String customerId) {

        try {
            FileLogger.writeLog("in DbInvoiceReport3InchZQ220 generateOrderDetails", OrderReceiptFormatter.class.getSimpleName(), 2, "NAV");

            // item rows are collected here and appended together with the totals
            String itemLines = "";
            double headerTotal = 0.0, totDiscamount = 0.0;

            for (int i = 0; i < dummyList.size(); i++) {

                OrderLine bean = dummyList.get(i);
                // Quantity is truncated to whole units, so 2.7 counts as 2 in both the discount
                // and the amount.
                int qtyConvertedPieces = (int) bean.getQuantity();
                // TypeCode 1 lines are free: their per-unit discount is ignored, and the amount
                // column prints Free.
                double discamount = bean.getTypeCode() == 1 ? 0.0 : bean.getDiscount();
                double itemPrice = bean.getPrice();

                double discountamount = discamount * qtyConvertedPieces + 0.0;

                double taxRate = 0.0;
                double totalVatAmount = 0.0;
                // Only TypeCode 0 lines get an amount. Other codes keep totalVatAmount and taxRate
                // at 0, so they add nothing to Amount Total and show their price without VAT.
                if (bean.getTypeCode() == 0) {
                    if (LocationConfig.getVatMode() == 1) {
                        // The tax rate is looked up for every line, using the same customer each
                        // time. Integer.valueOf throws on a non-numeric CustomerID, and the catch
                        // below rethrows that.
                        taxRate = new TaxCalculator(context).getTaxRate(Integer.valueOf(customerId));
                        double itemPrice1 = bean.getPrice() * qtyConvertedPieces;
                        // Example: price 10, quantity 3 and rate 5 give 30 + 1.5 = 31.5, rounded
                        // to the app's decimal count.
                        totalVatAmount = itemPrice1 + bean.getPrice() * qtyConvertedPieces * taxRate / 100.0;
                        totalVatAmount = AppUtils.roundDecimal(totalVatAmount, AppStartup.getSequenceLength());
                    } else
                        totalVatAmount = AppUtils.roundDecimal((bean.getPrice() * qtyConvertedPieces), AppStartup.getSequenceLength());
                }

                // Each row extends the accumulated itemLines, so after the loop itemLines holds
                // every row in list order.
                String line = itemLines + AppUtils.padString(bean.getItemCode(), 10, 'R') + AppUtils.spaces(2)
                        + AppUtils.padString(bean.getDescription(), 15, 'R') + AppUtils.spaces(2)
                        + AppUtils.padString(bean.getUnit(), 7, 'R') + AppUtils.spaces(2);

                headerTotal += totalVatAmount;
                totDiscamount += discountamount;

                if (LocationConfig.getVatMode() == 1) {
                    // The unit price column includes the line's tax rate: 10 at 5 percent prints
                    // as 10.5.
                    itemPrice += taxRate * itemPrice / 100.0;
                }

                line = line + AppUtils.padString(AppUtils.formatDecimalValue(itemPrice), 7, 'R') + AppUtils.spaces(2);

                if (bean.getTypeCode() == 1) {
                    itemLines = line + AppUtils.padString("Free", 8, 'L') + newline;
                } else {
                    itemLines = line + AppUtils.padString(AppUtils.formatDecimalValue(totalVatAmount), 8, 'L') + newline;
                }

            }
            String totals = itemLines + AppUtils.repeatString("-", 55) + newline;
            // Amount Total is the sum of line amounts, Disc Total adds the line discounts to the
            // net-off amount, and TOTAL subtracts both. Example: amounts 31.5, line discount 2 and
            // net-off 1 give Disc Total 3 and TOTAL 28.5.
            totals = totals + AppUtils.repeatString(" ", 27) + AppUtils.padString("Amount Total", 15, 'R') + AppUtils.padString(AppUtils.formatDecimalValue(headerTotal), 13, 'L') + newline;
            totals = totals + AppUtils.repeatString(" ", 27) + AppUtils.padString("Disc Total", 15, 'R') + AppUtils.padString(AppUtils.formatDecimalValue(netOffAmount + totDiscamount), 13, 'L') + newline;
            totals = totals + AppUtils.repeatString(" ", 27) + AppUtils.padString("TOTAL", 15, 'R') + AppUtils.padString(AppUtils.formatDecimalValue((headerTotal - (totDiscamount + netOffAmount))), 13, 'L') + newline + newline;
            // Footer text comes from DbCommon through the saved context. It sits between the
            // closing rule and the signature lines.
            stringBuffer.append(totals + AppUtils.repeatString("-", 55) + newline + DbCommon.getFooterText(context) + newline);
            stringBuffer.append(AppUtils.padString("CUSTOMER SIGN:", 14, 'R') + AppUtils.repeatString("_", 25) + newline + newline
                    + AppUtils.padString("SALESMAN SIGN:", 14, 'R') + AppUtils.repeatString("_", 25) + newline);
            stringBuffer.append(AppUtils.repeatString(" ", 55) + newline + newline + newline + newline);

        } catch (Exception ex) {
            FileLogger.logException("generateOrderDetails", ex, OrderReceiptFormatter.class.getSimpleName());
            throw new RuntimeException(ex);
        }
        return stringBuffer;
    }

    /**
     * Row bean read by appendOrderDetails. As a non-static inner class, it can only be created
     * through an OrderReceiptFormatter instance.
     */
    public class OrderLine {

        public String itemCode, description, unit;
        public double price, quantity, discount;
        /**
         * typeCode 0 marks a billed line with an amount and 1 marks a free line. The formatter
         * gives no other value special handling.
         */
        public int typeCode;


        public void setRemark(String remark) {
        }

        public String getUnit() {
            return unit;
        }

        public void setNetAmount(double netAmount) {
        }

        public int getTypeCode() {
            return typeCode;
        }

        public String getItemCode() {
            return itemCode;
        }

        public String getDescription() {
            return description;
        }

        public double getPrice() {
            return price;
        }

        public double getQuantity() {
            return quantity;
        }

        public double getDiscount() {
            return discount;
        }

        public void setTaxAmount(double taxAmount) {
        }


        public void setBasicCost(double mbasicSelCostUSD) {
        }

        public void setTotalCost(double totCost) {
        }

        public void setAmount(double c) {
        }


        public void setUnitWeight(double unitWeight) {
        }

        public void setConvertedQuantity(int mQtyConverted) {
        }


        public void setUnit(String unit) {
            this.unit = unit;
        }

        public void setTypeCode(int typeCode) {
            this.typeCode = typeCode;
        }

        public void setItemCode(String itemCode) {
            this.itemCode = itemCode;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public void setPrice(double price) {
            this.price = price;
        }

        public void setQuantity(double quantity) {
            this.quantity = quantity;
        }

        public void setDiscount(double discount) {
            this.discount = discount;
        }
    }


}
