/*
 * Builds a fixed-width, 80-column text layout of a cash invoice or order for printing, with CRLF
 * line breaks. buildReport is the entry point: it stores the Android context, writes the title and
 * an optional branch block, then calls appendOrderHeader and appendOrderDetails in that order.
 * appendOrderDetails runs buildItemDetails to produce the item rows and totals. The header step
 * sets totalTaxes and discountTotal from the header map, and the item step reads them later, so
 * this order is required. Running totals are kept in instance fields shared by the methods, and
 * each method catches and logs its own exceptions instead of throwing them.
 */
package app.report2;

import android.content.Context;

import com.evdenor.xnappsales.ulph.R;

import app.data.CustomerSession;
import app.data.DbCommon;
import app.data.LocationConfig;
import app.data.RouteConfig;
import app.data.SalesmanSession;
import app.data.TaxCalculator;
import app.util.AppConstants;
import app.util.AppSettings;
import app.util.AppUtils;
import app.util.FileLogger;
import app.util.NumberWords;

import java.util.ArrayList;
import java.util.Map;

@SuppressWarnings("Duplicates")
public class MessageEncoder {
    /**
     * Set by buildReport before any label is looked up; the append methods call context.getString,
     * so calling them directly with this still null fails inside their try block and only logs.
     */
    public Context context = null;
    /**
     * Per-row values are overwritten on every loop pass of buildItemDetails; totalQuantity is
     * reset to zero at the start of each call.
     */
    public int itemType,quantity,totalQuantity;
    /**
     * totalBeforeTax and totalTax are only ever added to and never reset here, so they keep
     * growing across calls on the same instance. totalTaxes comes from the header map, not from
     * the rows.
     */
    public double unitPrice,totalBeforeTax=0.0,totalTax=0.0,totalTaxes,unitTax,roundingAdjustment,itemAmount,unitDiscount,discountTotal;
    /**
     * CRLF is appended after every printed line.
     */
    public String itemCode,itemDescription,uom,lineSeparator="\r\n";
    /**
     * subtotal and grossTotal are snapshots of runningTotal taken at type 1 and type 2/3 rows.
     * type1Total, chargesTotal and netAmount are filled in by buildItemDetails and are not printed
     * by it.
     */
    public double cashSubtotal,subtotal,runningTotal,type1Total,chargesTotal,grossTotal,netAmount;

    public MessageEncoder() {
    }

    /**
     * Writes one padded row per item, then the total quantity, total before tax, tax, final total
     * and the total spelled out in words. It returns the text rather than appending it. Its totals
     * depend on totalTaxes and discountTotal being set beforehand by appendOrderHeader.
     */
    public final String buildItemDetails(ArrayList<InvoiceItem> itemList) {
        String generatedText = null;
        double packageTotal = 0.0;
        boolean hasFreeItem = false;

        try {
            generatedText = "";

            this.totalQuantity = 0;
            // Only these two totals are reset per call. On an empty list the loop never runs, so
            // the rounding adjustment is not added and every printed total is zero.
            this.runningTotal = 0;

            for (int i = 0; i < itemList.size(); i++) {
                InvoiceItem tnxDetail = itemList.get(i);
                itemType = tnxDetail.getType();
                itemCode = tnxDetail.getItemCode();
                itemDescription = tnxDetail.getItemDescription();

                // Cutting the description to 22 characters keeps it inside its 23-wide column.
                if (itemDescription.length() > 22) {
                    itemDescription = itemDescription.substring(0, 22);
                }
                // The cast truncates fractional quantities, so 2.7 prints and counts as 2.
                quantity = (int) tnxDetail.getQuantity();
                uom = tnxDetail.getUom();

                // A row with focFlag 1 prints a price of 0 and a zero per-unit value in the
                // discount column. Its line amount still comes from getLineAmount and is added to
                // the totals.
                if (tnxDetail.getFocFlag() == 1) {
                    unitPrice = 0;
                    unitTax = 0;
                } else {
                    unitPrice = tnxDetail.getUnitPrice();
                    // The discount column shows the item's discount, rounded to three places.
                    unitTax = AppUtils.roundDecimal(tnxDetail.getDiscount(), 3);
                }

                totalBeforeTax += unitPrice*quantity;
                totalTax += unitTax*quantity;
                // The item's tax amount times the quantity feeds type1Total for type 1 rows and
                // chargesTotal for type 2 or 3 rows.
                unitDiscount = tnxDetail.getTaxAmount();

                itemAmount = AppUtils.roundDecimal(tnxDetail.getLineAmount(), 3);
                totalQuantity += quantity;

                runningTotal += itemAmount;
                // Rounding after each addition stops floating-point drift. For example, 10.5 +
                // 4.25 stays 14.75 at three places.
                runningTotal = AppUtils.roundDecimal(runningTotal, 3);

                if (itemType == 5) {
                    packageTotal += itemAmount;
                    packageTotal = AppUtils.roundDecimal(packageTotal, 3);
                }

                if (itemType == 1) {
                    // subtotal ends up holding the running total as it stood at the last type 1
                    // row, not a sum of type 1 rows alone.
                    subtotal = runningTotal;
                    type1Total += unitDiscount * quantity;
                    type1Total = AppUtils.roundDecimal(type1Total, 3);
                }

                if (itemType == 2 || itemType == 3) {
                    // grossTotal likewise holds the running total as of the last type 2 or 3 row,
                    // and later feeds netAmount.
                    grossTotal = runningTotal;
                    chargesTotal += unitDiscount * quantity;
                    chargesTotal = AppUtils.roundDecimal(chargesTotal, 3);
                }

                if (i == 0) {
                    hasFreeItem = true;
                }

                // The column widths 11, 2, 23, 2, 4, 2, 4, 2, 7, 2, 7, 2 and 9 add up to 77
                // characters, which fits within the 80-dash rules.
                generatedText += AppUtils.padString(itemCode, 11, 'R');
                generatedText += AppUtils.spaces(2);
                generatedText += AppUtils.padString(itemDescription, 23, 'R');
                generatedText += AppUtils.spaces(2);


                if (tnxDetail.getFocFlag() == 1)
                    generatedText += AppUtils.padString("FOC", 4, 'R');
                else
                    generatedText += AppUtils.padString(uom, 4, 'R');

                generatedText += AppUtils.spaces(2);
                generatedText += AppUtils.padString(String.valueOf(quantity), 4, 'L');

                double unitPrice1 = AppUtils.roundDecimal(unitPrice, 3);
                double itemAmount1 = AppUtils.roundDecimal(itemAmount, 3);

                generatedText += AppUtils.spaces(2);
                generatedText += AppUtils.padString(AppUtils.formatDouble(unitPrice1), 7, 'L');

                generatedText += AppUtils.spaces(2);
                generatedText += AppUtils.padString(AppUtils.formatDouble(unitTax), 7, 'L');

                generatedText += AppUtils.spaces(2);
                generatedText += AppUtils.padString(AppUtils.formatDouble(itemAmount1), 9, 'L');
                generatedText += lineSeparator;

                // After the last line, add any positive rounding adjustment
                if (i == itemList.size() - 1) {
                    // The adjustment is added once, after the last row, and only when it is
                    // positive, so it changes the printed totals but no row amount.
                    if (roundingAdjustment > 0) {
                        runningTotal = runningTotal + roundingAdjustment;
                        runningTotal = AppUtils.roundDecimal(runningTotal, 3);
                    }
                }
            }

            double runningTotal1 = AppUtils.roundDecimal(runningTotal, 3);

            double totalTax1 = AppUtils.roundDecimal(totalTaxes, 3);
            // The final total is the sum of the item line amounts plus the header's TotalTaxes.
            // For example, rows of 10.500 and 4.250 with TotalTaxes 0.74 give 14.75 + 0.74 =
            // 15.49.
            double finalTotal = AppUtils.roundDecimal(runningTotal + totalTaxes, 3);

            generatedText += AppUtils.repeatString("-", 80);

            // The offset of 43 spaces for Arabic versus 41 otherwise shifts only the quantity
            // line. The language is read from LocationConfig here, while the column heading uses
            // AppSettings.language.
            if (LocationConfig.getPrintLanguage().equals("Arabic"))
                generatedText += AppUtils.repeatString(" ", 43) + AppUtils.padString(context.getString(R.string.PrintLable_TotalQTY), 19, 'R') + AppUtils.padString(String.valueOf(totalQuantity), 19, 'L') + lineSeparator;
            else
                generatedText += AppUtils.repeatString(" ", 41) + AppUtils.padString(context.getString(R.string.PrintLable_TotalQTY), 19, 'R') + AppUtils.padString(String.valueOf(totalQuantity), 19, 'L') + lineSeparator;

            generatedText += AppUtils.repeatString(" ", 40) + AppUtils.padString(context.getString(R.string.PrintLable_TotalBeforeTAX), 19, 'R') + AppUtils.padString(AppUtils.formatDouble(runningTotal1), 19, 'L') + lineSeparator;
            // The percentage shown is TaxCalculator.lastTaxPercentage as set elsewhere. This value
            // is not computed from the tax amount printed beside it.
            generatedText += AppUtils.repeatString(" ", 40) + AppUtils.padString(context.getString(R.string.PrintLable_TAX) + " " + TaxCalculator.lastTaxPercentage + "% :", 19, 'R') + AppUtils.padString(AppUtils.formatDouble(totalTax1), 20, 'L') + lineSeparator;
            generatedText += AppUtils.repeatString(" ", 40) + AppUtils.padString(context.getString(R.string.PrintLable_FinalTotal), 19, 'R') + AppUtils.padString(AppUtils.formatDouble(finalTotal), 20, 'L') + lineSeparator + lineSeparator;


            //convert the double to integer using math.floor (65.984546456 ====> 65)
            int integerPart = (int) Math.floor(finalTotal);

            //convert the double to string to take the digits after the decimal point (65.984546456 ====>984546456)
            String decimalPart = String.valueOf(finalTotal);
            // Taking everything from the dot onward and then removing the dot leaves only the
            // fractional digits. For 15.49, "15.49" becomes ".49" and then "49".
            decimalPart = decimalPart.substring(decimalPart.indexOf("."));
            decimalPart = decimalPart.replace(".", "");

            String integerPartWord = "";

            // The integer and fractional parts are joined by " . ", so 15.49 reads as the words
            // for 15, a dot, then each decimal digit spelled out separately.
            integerPartWord = NumberWords.toWords(integerPart) + " . ";

            // Spell out the decimal digits one by one after the integer words
            String[] decimalPartDigits = decimalPart.split("");

            for (int i = 0; i < decimalPartDigits.length; i++) {
                // split("") can produce a leading empty element on some Java versions. Skipping
                // empty elements keeps Integer.valueOf from failing on it.
                if (decimalPartDigits[i].isEmpty()) continue;
                // Each digit is spelled out on its own. The decimal part "49" gives the word for 4
                // followed by the word for 9, not the word for forty-nine.
                integerPartWord = integerPartWord + NumberWords.toWords(Integer.valueOf(decimalPartDigits[i])) + " ";
            }

            String totalInWords = integerPartWord.toUpperCase();
            generatedText += AppUtils.padString("Total: ", 7, 'R') + AppUtils.padString(totalInWords, 70, 'L') + lineSeparator;

            // appendOrderHeader sets discountTotal to zero, so in the normal call order netAmount
            // equals grossTotal rounded to three places.
            netAmount = AppUtils.roundDecimal(grossTotal - discountTotal, 3);
            cashSubtotal = AppUtils.roundDecimal(subtotal, 3);
        } catch (Exception error) {
            FileLogger.logException("generateItemTrnDetails", error, MessageEncoder.class.getSimpleName());
        }

        return generatedText;
    }

    /**
     * Appends the item rows and totals from buildItemDetails, then the order message text,
     * signature lines and trailing blank lines. It returns the same builder it was given.
     */
    public final StringBuilder appendOrderDetails(StringBuilder printLayout, ArrayList<InvoiceItem> items, Map<String, String> mapHeaderData) {
        try {
            printLayout.append(buildItemDetails(items));

            double balanceAmount,paidAmount;
            String BalanceDueAmount= mapHeaderData.get("BalanceDueAmount");
            String NetOffAmount=mapHeaderData.get("NetOffAmount");
            // convertStringToDouble receives the raw map values, which may be null if the keys are
            // absent from the header map.
            paidAmount = AppUtils.convertStringToDouble(NetOffAmount);
            paidAmount = AppUtils.roundDecimal(paidAmount,3);

            balanceAmount = AppUtils.convertStringToDouble(BalanceDueAmount);

            printLayout.append(AppUtils.repeatString("-", 80));
            printLayout.append(lineSeparator);
            printLayout.append(lineSeparator);

            // The message text comes from DbCommon for the current context and is placed between
            // the totals block and the signature lines.
            printLayout.append(DbCommon.getOrderMessageText(context));

            printLayout.append(lineSeparator);
            printLayout.append(lineSeparator);

            printLayout.append(lineSeparator);

            // Each signature label is padded to 14 characters and followed by a 14-character
            // underscore line, with two spaces between the customer and salesman halves.
            printLayout.append(AppUtils.padString(context.getString(R.string.PrintLable_CUSTOMERSIGN), 14, 'R'));
            printLayout.append(AppUtils.repeatString("_", 14));
            printLayout.append(AppUtils.repeatString(" ", 2));
            printLayout.append(AppUtils.padString(context.getString(R.string.PrintLable_SALESMANSIGN), 14, 'R'));
            printLayout.append(AppUtils.repeatString("_", 14));
            printLayout.append(lineSeparator);

            printLayout.append(AppUtils.repeatString(" ", 80));
            printLayout.append(lineSeparator);
            printLayout.append(lineSeparator);

            // The extra blank lines at the end feed paper past the last printed line.
            printLayout.append(lineSeparator);
            printLayout.append(lineSeparator);
            printLayout.append(lineSeparator);
            printLayout.append(lineSeparator);

        } catch (Exception error) {
            FileLogger.logException("generateOrderDetails", error, MessageEncoder.class.getSimpleName());
        }

        return printLayout;
    }

    /**
     * Writes the branch, customer, route, salesman, division, document number and date block,
     * followed by the item column headings. It also seeds totalTaxes and discountTotal, which
     * buildItemDetails needs later.
     */
    public final StringBuilder appendOrderHeader(StringBuilder printLayout, Map<String, String> headerData) {

        try {
            String customerCode = CustomerSession.getCustomerCode();
            String customerName = CustomerSession.getCustomerName();

            String docPrefix = headerData.get("DocumentPrefix");
            int docNumber = AppUtils.convertStringToInteger(headerData.get("DocumentNumber"));

            // Resetting this field here, before the item rows are built, is what makes netAmount
            // equal to grossTotal.
            discountTotal = 0.0d;

            // This header value, not the per-row amounts, is what buildItemDetails prints as the
            // tax line and adds into the final total.
            totalTaxes = AppUtils.convertStringToDouble(headerData.get("TotalTaxes"));

            // The timestamp is the current device time, formatted as day/month/year followed by a
            // 12-hour time with an AM/PM marker.
            String date = AppUtils.formatCurrentDate("dd/MM/yyyy h:mm a");
            int divisionID = AppUtils.convertStringToInteger(headerData.get("DivisionID"));
            String divisionDescription = DbCommon.getDivisionDescription(context, divisionID);
            int paymentType = AppUtils.convertStringToInteger(headerData.get("PaymentType"));

            printLayout.append(AppUtils.padString(context.getString(R.string.PrintLable_BRANCH) + LocationConfig.getBranchName(), 80, 'R'));
            printLayout.append(lineSeparator);
            printLayout.append(AppUtils.repeatString("-", 80));
            printLayout.append(lineSeparator);
            printLayout.append(AppUtils.padString(context.getString(R.string.PrintLable_CUSTOMER), 10, 'R'));
            printLayout.append(AppUtils.padString(customerCode + " - " + customerName, 68, 'R'));
            printLayout.append(lineSeparator);

            printLayout.append(AppUtils.padString(context.getString(R.string.PrintLable_CONTACTNAME) + CustomerSession.getContactPerson(), 80, 'R'));
            printLayout.append(lineSeparator);
            printLayout.append(AppUtils.padString(context.getString(R.string.PrintLable_TEL), 10, 'R'));
            printLayout.append(AppUtils.padString(CustomerSession.getPhone(), 25, 'R'));
            printLayout.append(lineSeparator);
            printLayout.append(AppUtils.padString(context.getString(R.string.PrintLable_ADDRESS), 10, 'R'));

            printLayout.append(AppUtils.padString(CustomerSession.getAddress1(), 68, 'R'));
            printLayout.append(lineSeparator);
            printLayout.append(AppUtils.padString(CustomerSession.getAddress2() + CustomerSession.getAddress3(), 68, 'R'));
            printLayout.append(lineSeparator);

            printLayout.append(AppUtils.repeatString("-", 80));
            printLayout.append(lineSeparator);
            printLayout.append(AppUtils.padString(context.getString(R.string.PrintLable_ROUTENO), 12, 'R'));
            printLayout.append(AppUtils.padString(RouteConfig.getRouteCode(), 5, 'R'));
            printLayout.append(AppUtils.padString(context.getString(R.string.PrintLable_SALESMAN), 10, 'R'));
            printLayout.append(AppUtils.padString(SalesmanSession.getSalesmanCode() + " - " + SalesmanSession.getSalesmanName(), 23, 'R'));
            printLayout.append(AppUtils.padString(context.getString(R.string.PrintLable_DIVISION) + divisionDescription, 28, 'L'));
            printLayout.append(lineSeparator);
            printLayout.append(AppUtils.padString(context.getString(R.string.PrintLable_INVOICENO), 12, 'R'));
            // The prefix and number are joined directly, so prefix "INV" with number 42 prints as
            // "INV42".
            printLayout.append(AppUtils.padString(docPrefix + docNumber, 28, 'R'));

            printLayout.append(AppUtils.padString(context.getString(R.string.PrintLable_DATE) + date, 38, 'L'));
            printLayout.append(lineSeparator);
            printLayout.append(AppUtils.repeatString("-", 80));
            printLayout.append(lineSeparator);

            String ItemCode = context.getString(R.string.PrintLable_ItemCode);
            String ItemDescription = context.getString(R.string.PrintLable_ItemDescription);
            String UOM = context.getString(R.string.PrintLable_UOM);
            String QTY = context.getString(R.string.PrintLable_QTY);
            String UnitPrice = context.getString(R.string.PrintLable_UnitPrice);
            String Disc = context.getString(R.string.PrintLable_Discount);
            String Amount = context.getString(R.string.PrintLable_Amount);

            // For Arabic, the headings are written in reverse order, from Amount to ItemCode. Each
            // heading is padded only to its own length, so the spacing between them comes from the
            // spaces calls alone.
            if (AppSettings.language.equalsIgnoreCase("Arabic")) {
                printLayout.append(AppUtils.padString(Amount, Amount.length(), 'L'));
                printLayout.append(AppUtils.spaces(3));
                printLayout.append(AppUtils.padString(Disc, Disc.length(), 'L'));
                printLayout.append(AppUtils.spaces(3));
                printLayout.append(AppUtils.padString(UnitPrice, UnitPrice.length(), 'L'));
                printLayout.append(AppUtils.spaces(2));
                printLayout.append(AppUtils.padString(QTY, QTY.length(), 'L'));
                printLayout.append(AppUtils.spaces(2));
                printLayout.append(AppUtils.padString(UOM, UOM.length(), 'L'));
                printLayout.append(AppUtils.spaces(12));
                printLayout.append(AppUtils.padString(ItemDescription, ItemDescription.length(), 'L'));
                printLayout.append(AppUtils.spaces(4));
                printLayout.append(AppUtils.padString(ItemCode, ItemCode.length(), 'L'));
                printLayout.append(lineSeparator);
            } else {
                // The English heading widths total 78 characters and do not match the 77-character
                // row widths exactly, for example UOM uses 5 here but 4 in the rows.
                printLayout.append(AppUtils.padString(context.getString(R.string.PrintLable_ItemCode), 11, 'R'));
                printLayout.append(AppUtils.spaces(2));
                printLayout.append(AppUtils.padString(context.getString(R.string.PrintLable_ItemDescription), 23, 'R'));
                printLayout.append(AppUtils.spaces(2));
                printLayout.append(AppUtils.padString(context.getString(R.string.PrintLable_UOM), 5, 'R'));
                printLayout.append(AppUtils.spaces(2));
                printLayout.append(AppUtils.padString(context.getString(R.string.PrintLable_QTY), 4, 'L'));
                printLayout.append(AppUtils.spaces(2));
                printLayout.append(AppUtils.padString(context.getString(R.string.PrintLable_UnitPrice), 9, 'L'));
                printLayout.append(AppUtils.spaces(2));
                printLayout.append(AppUtils.padString(context.getString(R.string.PrintLable_Discount), 5, 'L'));
                printLayout.append(AppUtils.spaces(2));
                printLayout.append(AppUtils.padString(context.getString(R.string.PrintLable_Amount), 9, 'L'));
                printLayout.append(lineSeparator);
            }
            printLayout.append(AppUtils.repeatString("-", 80));
            printLayout.append(lineSeparator);
        } catch (Exception error) {
            FileLogger.logException("generateOrderHeader", error, MessageEncoder.class.getSimpleName());
        }

        return printLayout;
    }


    /**
     * Stores the context, writes the centred title, adds the branch address block only when the
     * header print mode equals PRINT_HEADER, then appends the header and the details. Returns null
     * only if an exception occurs before the builder is created.
     */
    public String buildReport(Context context, ArrayList<InvoiceItem> items, Map<String, String> mapHeaderData) {
        StringBuilder printLayout = null;

        try {
            this.context = context;


            printLayout = new StringBuilder();


            printLayout.append(AppUtils.padString(" ",35,'R'));
            printLayout.append(this.context.getString(R.string.PrintLable_CASHINVOICE));
            printLayout.append(AppUtils.padString(" ",20,'R'));
            printLayout.append(lineSeparator);
            printLayout.append(lineSeparator);


            /**Print Header**/
            String modeValue = LocationConfig.getHeaderPrintMode();

            // A case-insensitive match is used, so the mode value's letter case does not matter.
            if (modeValue.equalsIgnoreCase(AppConstants.PRINT_HEADER)) {
                printLayout.append(AppUtils.padString(LocationConfig.getBranchName(), 80, 'R'));
                printLayout.append(lineSeparator);
                printLayout.append(AppUtils.padString(LocationConfig.getAddressLine1(), 80, 'R'));
                printLayout.append(lineSeparator);
                printLayout.append(AppUtils.padString(LocationConfig.getAddressLine2() + " " + LocationConfig.getAddressLine3(), 80, 'R'));
                printLayout.append(lineSeparator);
                printLayout.append(AppUtils.padString(LocationConfig.getAddressLine4(), 80, 'R'));
                printLayout.append(lineSeparator);
                printLayout.append(AppUtils.padString("Tel: " + LocationConfig.getPhone(), 80, 'R'));
                printLayout.append(lineSeparator);
                printLayout.append(lineSeparator);
            }

            // The header must come before the details, because it sets totalTaxes and
            // discountTotal, which the details use.
            printLayout = appendOrderHeader(printLayout, mapHeaderData);
            printLayout = appendOrderDetails(printLayout, items, mapHeaderData);

        } catch (Exception error) {
            FileLogger.logException("generateOrderReport", error, MessageEncoder.class.getSimpleName());
        }

        return printLayout != null ? printLayout.toString() : null;
    }

    /**
     * As a non-static inner class, an instance can only be created through an existing
     * MessageEncoder, for example encoder.new InvoiceItem().
     */
    public class InvoiceItem {
        public int focFlag;
        public String itemCode;
        public double unitPrice;
        public double quantity;
        public double discount;
        public double lineAmount;
        public int type;
        public String uom;
        public String itemDescription;
        public double taxAmount;

        /**
         * This value is multiplied by quantity into type1Total or chargesTotal, and it is not
         * printed in any row.
         */
        public void setTaxAmount(double taxAmount) {
            this.taxAmount = taxAmount;

        }

        public double getTaxAmount() {
            return taxAmount;

        }

        public void setItemDescription(String itemDescription) {
            this.itemDescription = itemDescription;

        }

        public String getItemDescription() {
            return itemDescription;

        }

        /**
         * A value of 1 prints the row with zero price and discount, and shows "FOC" in the unit
         * column.
         */
        public void setFocFlag(int focFlag) {
            this.focFlag = focFlag;

        }

        public int getFocFlag() {
            return focFlag;

        }

        public void setItemCode(String itemCode) {
            this.itemCode = itemCode;

        }

        public String getItemCode() {
            return itemCode;

        }

        public void setUnitPrice(double unitPrice) {
            this.unitPrice = unitPrice;

        }

        public double getUnitPrice() {
            return unitPrice;

        }

        /**
         * The value is stored as a double, but buildItemDetails truncates it to an int before
         * printing and totalling.
         */
        public void setQuantity(double quantity) {
            this.quantity = quantity;

        }

        public double getQuantity() {
            return quantity;

        }

        /**
         * Printed in the discount column, rounded to three places, unless the row is marked FOC.
         */
        public void setDiscount(double discount) {
            this.discount = discount;

        }

        public double getDiscount() {
            return discount;

        }

        /**
         * This is the row amount that is summed into runningTotal and printed in the Amount
         * column.
         */
        public void setLineAmount(double lineAmount) {
            this.lineAmount = lineAmount;

        }

        public double getLineAmount() {
            return lineAmount;

        }

        /**
         * Type 1, 2, 3 and 5 each change which totals the row updates, and any other type only
         * adds to the running total.
         */
        public void setType(int type) {
            this.type = type;

        }

        public int getType() {
            return type;

        }

        public void setUom(String uom) {
            this.uom = uom;

        }

        public String getUom() {
            return uom;

        }

        // Accepted but not stored
        public void setAmount(double amount) {
        }


    }
}
