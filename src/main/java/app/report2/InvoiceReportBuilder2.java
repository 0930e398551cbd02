/*
 * Builds a plain-text invoice or order printout in fixed columns, mostly 54 characters wide, with
 * CRLF line breaks. buildReport is the entry point: it writes centred location lines and a title,
 * then calls appendOrderHeader, appendOrderDetails (which wraps buildItemDetails) and appendFooter
 * in that order, all on one StringBuilder. The header step sets currencyCode, exchangeRate and
 * paymentMode, and the item step reads them, so the header must run first. netTotal, taxTotal and
 * showLabels keep their values between calls, so one instance describes one report. Every method
 * catches its own exceptions, logs them and returns whatever text it built before the failure.
 */
package app.report2;

import android.content.Context;

import app.data.AppStartup;
import app.data.CustomerSession;
import app.data.CreditMode;
import app.data.DbCommon;
import app.data.LocationConfig;
import app.data.RouteConfig;
import app.data.SalesmanSession;
import app.model.OrderModels;
import app.util.AppConstants;
import app.util.AppUtils;
import app.util.FileLogger;
import app.util.Flags;
import app.util.NumberWords;

import com.evdenor.xnapppresales.common.XnappPreSalesMain;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;

public class InvoiceReportBuilder2 {

    /**
     * Running sum of each line's net amount (quantity times rate, less discount), added to by
     * buildItemDetails; nothing here resets it, so a second report on the same instance adds to
     * the first one's total.
     */
    public double netTotal = 0;
    /**
     * Running sum of line tax after deductions, kept the same way as netTotal and added to the net
     * for the grand total.
     */
    public double taxTotal = 0;
    /**
     * Line separator for every row; text wrapped by AppUtils.wrapText is also split on "\r\n" in
     * this class.
     */
    public String newLine = "\r\n";
    /**
     * Filled in by appendOrderHeader and printed beside amounts in the multi-currency layout.
     */
    public String currencyCode = "";
    public Context context;
    /**
     * True until the first item line is written, so the column header appears at most once per
     * instance.
     */
    public boolean showLabels = true;
    /**
     * Label for the total row in the multi-currency layout: "CREDIT " for payment type 1, "CASH "
     * for 0; any other type leaves the earlier value, empty by default.
     */
    public String paymentMode = "";
    /**
     * Read from the header's ExchangeRate; item and total amounts are multiplied by it when
     * XnappPreSalesMain.autoSync is true and divided by it otherwise.
     */
    public double exchangeRate = 0;

    /**
     * Appends the closing block and returns the same builder. The signature box, remarks rule and
     * numbered notes appear only when the base currency format is not the multi-currency one; the
     * "Thank You" line and the blank lines after it are written in both layouts.
     */
    public final StringBuilder appendFooter(StringBuilder printerString) {
        try {
            if (!LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.MULTI_CURRENCY_FORMAT)) {
                printerString.append(newLine);
                printerString.append(AppUtils.padString("CUSTOMER SIGNATURE", 18, 'R')).append(AppUtils.spaces(12)).append(AppUtils.padString("SALESMAN SIGNATURE", 18, 'R'));
                printerString.append(newLine).append(AppUtils.repeatString("_", 54)).append(newLine);
                // Five identical rows put a "|" after a 25-wide blank field between the two
                // 54-wide rules, marking off space for the two signatures named above.
                printerString.append(AppUtils.padString(" ", 25, 'R')).append(AppUtils.padString("|", 10, 'R')).append(newLine);
                printerString.append(AppUtils.padString(" ", 25, 'R')).append(AppUtils.padString("|", 10, 'R')).append(newLine);
                printerString.append(AppUtils.padString(" ", 25, 'R')).append(AppUtils.padString("|", 10, 'R')).append(newLine);
                printerString.append(AppUtils.padString(" ", 25, 'R')).append(AppUtils.padString("|", 10, 'R')).append(newLine);
                printerString.append(AppUtils.padString(" ", 25, 'R')).append(AppUtils.padString("|", 10, 'R')).append(newLine);
                printerString.append(AppUtils.repeatString("_", 54));
                printerString.append(newLine);
                printerString.append(AppUtils.padString("Remarks", 7, 'R'));
                printerString.append(newLine).append(newLine);
                printerString.append(AppUtils.repeatString("_", 54));

                printerString.append(newLine);
                String note = "1.This is a TAX INVOICE.Above Prices are inclusive of applicable VAT(Value Added Tax) as per the UAE Laws.";
                // The first note is wrapped to 52 columns; the split below depends on wrapText
                // separating lines with "\r\n".
                note = AppUtils.wrapText(note, 52);
                String[] tokens = note.split("\r\n");
                for (int i = 0; i < tokens.length; i++) {
                    // continuation lines are indented
                    String value = i == 0 ? "" : "  ";
                    // Continuation lines get a two-space indent so they sit under the text after
                    // "1." rather than under the number.
                    printerString.append(AppUtils.padString(value+tokens[i], 52, 'R'));
                    printerString.append(newLine);
                }
                printerString.append(AppUtils.padString("2.Received Quantity in good condition.", 46, 'R'));
                printerString.append(newLine);
                printerString.append(AppUtils.padString("3.Official receipt is mandatory for payment.", 46, 'R'));
                printerString.append(newLine).append(newLine);
            }
            // Always printed: 20 blank columns, then the text in a 10-wide field, then four line
            // breaks that end the document.
            printerString.append(AppUtils.padString(" ", 20, 'R'));
            printerString.append(AppUtils.padString("Thank You", 10, 'R'));
            printerString.append(newLine).append(newLine).append(newLine).append(newLine);
        } catch (Exception ex) {
            // On failure the builder is returned holding whatever was appended before the
            // exception.
            FileLogger.logException("generateFootersDetails",ex,InvoiceReportBuilder2.class.getSimpleName());
        }
        return printerString;
    }

    /**
     * Returns a string, rather than appending to a builder: the column header once, one row per
     * order line with a description line under it, then the totals and the amount in words.
     * Per-line sums go into the shared netTotal and taxTotal fields. The currency and rate set by
     * appendOrderHeader control the multi-currency figures.
     */
    public final String buildItemDetails(ArrayList<OrderModels.OrderLine2> dataLine, String customerId) {
        String printerString = "";
        String taxSliceType = "";
        double tax = 0;
        try {
            // Whole and fractional parts of the grand total, spelled out later in the
            // amount-in-words line; fils stays 0 when the fraction is "00".
            int dirhamAmount=0;
            int fils=0;
            for (int i = 0; i < dataLine.size(); i++) {
                OrderModels.OrderLine2 objLine = dataLine.get(i);
                String itemId = objLine.getItemCode();

                String uom = objLine.getUom();
                double qty = objLine.getQuantity();
                // qtyOnBase holds the unit price (getUnitPrice) and is used as the per-unit rate
                // in every calculation below.
                double qtyOnBase = objLine.getUnitPrice();
                // The discount is per unit, so it scales with quantity: quantity 3, rate 10, unit
                // discount 1 gives discount 3 and net 3 × 10 − 3 = 27.
                double discount = objLine.getUnitDiscount() * qty;
                double netAmt = qty * qtyOnBase - discount;
                String longDescription = objLine.getDescription();
                // The tax deduction is taken off only when the unit tax is positive. For example,
                // unit tax 0.5, deduction 0.1 and quantity 3 give (0.5 − 0.1) × 3 = 1.2; a zero
                // unit tax stays zero.
                double total_item_tax = qty * (objLine.getUnitTax() > 0 ? objLine.getUnitTax() - objLine.getTaxDeduction() : objLine.getUnitTax());
                taxTotal = taxTotal + total_item_tax;
                netTotal = netTotal + netAmt;
                // Overwritten on each line, so after the loop tax and taxSliceType describe only
                // the last line. With an empty list they stay 0 and "", and those values feed the
                // tax labels in the summary.
                tax = objLine.getTaxPercent();
                taxSliceType = tax == 0 ? "B" : "A";
                // the column header is printed only once per builder instance
                if (showLabels) {
                    // Assignment rather than append is possible because this runs only before any
                    // row has been added, while printerString is still empty.
                    printerString = AppUtils.repeatString("_", 54) + newLine;
                    if (LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.MULTI_CURRENCY_FORMAT)) {
                        printerString += AppUtils.padString("ITEMCODE", 10, 'R') + AppUtils.spaces(1) + AppUtils.padString("UOM", 3, 'R') + AppUtils.spaces(1) + AppUtils.padString("QTY", 5, 'L') +
                                AppUtils.spaces(3) + AppUtils.padString("RATE", 6, 'L') + AppUtils.spaces(4) + AppUtils.padString("AMOUNT", 10, 'L') + AppUtils.spaces(1) + newLine;
                    } else {
                        printerString += AppUtils.padString("ITEMCODE", 10, 'R') + AppUtils.spaces(1) + AppUtils.padString("UOM", 3, 'R') + AppUtils.spaces(1) + AppUtils.padString("QTY", 5, 'L') + AppUtils.spaces(1) + AppUtils.padString("RATE", 6, 'L') + AppUtils.spaces(1) + AppUtils.padString("DISC", 6, 'L') + AppUtils.spaces(1) + AppUtils.padString("AMOUNT", 8, 'L') + AppUtils.spaces(1) + AppUtils.padString("VAT(5%)", 8, 'L') + newLine;
                    }
                    printerString += AppUtils.repeatString("_", 54) + newLine;
                    showLabels = false;
                }
                // The multi-currency row shows the code with the currency, a whole-number
                // quantity, and rate and amount converted by exchangeRate and rounded to
                // AppStartup.getSequenceLength() places. For example, rate 10 with rate 3.5 and
                // autoSync on prints 35 at that precision.
                if (LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.MULTI_CURRENCY_FORMAT)) {
                    printerString += AppUtils.padString(itemId + " " + currencyCode, 10, 'R') + AppUtils.spaces(1)
                            + AppUtils.padString(uom, 3, 'R') + AppUtils.padString(String.valueOf((int) qty), 5, 'L') +
                            AppUtils.padString(String.valueOf(AppUtils.formatDecimalPlaces(AppStartup.getSequenceLength(), AppUtils.roundDecimal(XnappPreSalesMain.autoSync ? qtyOnBase * exchangeRate : qtyOnBase / exchangeRate, AppStartup.getSequenceLength()))), 10, 'L')
                            + AppUtils.replicateSpaces(3) + AppUtils.padString(String.valueOf(AppUtils.formatDecimalPlaces(AppStartup.getSequenceLength(), AppUtils.roundDecimal(XnappPreSalesMain.autoSync ? netAmt * exchangeRate : netAmt / exchangeRate, AppStartup.getSequenceLength()))), 10, 'L') + newLine;
                    printerString += AppUtils.padString(longDescription, 54, 'R') + newLine;
                    printerString += AppUtils.repeatString("_", 54) + newLine;
                } else {
                    // The single-currency row has columns for code, UOM, quantity cut to an int,
                    // rate, total discount, net amount and the line's tax, each right-aligned in a
                    // fixed width.
                    printerString += AppUtils.padString(itemId, 10, 'R') + AppUtils.spaces(1) + AppUtils.padString(uom, 3, 'R') + AppUtils.spaces(1) + AppUtils.padString(String.valueOf((int) qty), 5, 'L') + AppUtils.spaces(1) + AppUtils.padString(String.valueOf(AppUtils.formatDecimalPlaces(AppStartup.getSequenceLength(), qtyOnBase)), 6, 'L') + AppUtils.spaces(1) + AppUtils.padString(String.valueOf(AppUtils.formatDecimalPlaces(AppStartup.getSequenceLength(), discount)), 6, 'L') + AppUtils.spaces(1) + AppUtils.padString(String.valueOf(AppUtils.formatDecimalPlaces(AppStartup.getSequenceLength(), netAmt)), 10, 'L') + AppUtils.spaces(1) + AppUtils.padString(String.valueOf(AppUtils.formatDecimalPlaces(AppStartup.getSequenceLength(), total_item_tax)), 8, 'L') + newLine;
                    printerString += AppUtils.padString(longDescription, 54, 'R') + newLine;
                    printerString += AppUtils.repeatString("_", 54);
                    printerString += newLine + newLine;
                }
            }
            {
                // Grand total over every line added to this instance, rounded to the configured
                // decimals before being split into whole and fractional parts.
                double totAmount = netTotal + taxTotal;
                totAmount = AppUtils.getRoundedValue(totAmount, AppStartup.getSequenceLength());
                if (LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.MULTI_CURRENCY_FORMAT)){
                    if (XnappPreSalesMain.autoSync) {
                        // The whole part is the floor of the converted, rounded total: 100.456
                        // rounded to two places is 100.46, which gives 100.
                        dirhamAmount  = (int) Math.floor(AppUtils.roundDecimal((totAmount * exchangeRate), AppStartup.getSequenceLength()));
                    }else{
                        dirhamAmount = (int) Math.floor(AppUtils.roundDecimal(totAmount / exchangeRate, AppStartup.getSequenceLength()));
                    }
                }else{
                    // In the single-currency layout the whole part comes straight from the rounded
                    // total, with no conversion.
                    dirhamAmount = (int) Math.floor(totAmount);
                }
                String splitEnd;
                if (LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.MULTI_CURRENCY_FORMAT)) {
                    if (XnappPreSalesMain.autoSync) {
                        // The formatted text of the same converted total; its digits after the
                        // point become the fractional amount.
                        splitEnd = String.valueOf(AppUtils.formatDecimalValue(AppUtils.roundDecimal((totAmount * exchangeRate), AppStartup.getSequenceLength())));
                    }else{
                        splitEnd = String.valueOf(AppUtils.formatDecimalValue(AppUtils.roundDecimal(totAmount / exchangeRate, AppStartup.getSequenceLength())));
                    }
                }else{
                    splitEnd = String.valueOf(AppUtils.formatDecimalValue(totAmount));
                }
                // digits after the decimal point give the fractional unit
                splitEnd = (splitEnd.substring(splitEnd.indexOf("."))).replace(".", "");
                // "00" leaves fils at 0; other text is parsed as a number, so "05" gives 5.
                if (!splitEnd.equalsIgnoreCase("00")) {
                    fils = Integer.parseInt(splitEnd);
                }
                String amtInWord;
                String addCurrName;
                if (LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.MULTI_CURRENCY_FORMAT)) {
                    // The currency name comes from a database lookup that uses the context stored
                    // by buildReport, so this path needs buildReport or some other setter of
                    // context to run first.
                    addCurrName = DbCommon.getCurrencyDescription(currencyCode,context);
                    amtInWord = NumberWords.toWords(dirhamAmount) + " " + addCurrName + " AND " + NumberWords.toWords(fils) + " CENT Only";
                }else{
                    // The single-currency layout always spells the amount in DIRHAMS and FILS.
                    addCurrName = "DIRHAMS";
                    amtInWord = NumberWords.toWords(dirhamAmount) + " " + addCurrName + " AND " + NumberWords.toWords(fils) + " FILS Only";
                }


                // Summary rows use a 28-wide label, a 5-wide currency field and a 14-wide amount,
                // 47 columns in all.
                printerString += AppUtils.padString("SUB TOTAL ", 28, 'R');
                if (LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.MULTI_CURRENCY_FORMAT)) {
                    printerString += AppUtils.padString(currencyCode, 5, 'L');
                } else {
                    printerString += AppUtils.padString("AED", 5, 'L');
                }
                // The subtotal is converted and rounded in the multi-currency layout and printed
                // as the raw netTotal otherwise.
                printerString += AppUtils.padString(String.valueOf(AppUtils.formatDecimalPlaces(AppStartup.getSequenceLength(), LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.MULTI_CURRENCY_FORMAT) ? AppUtils.roundDecimal(XnappPreSalesMain.autoSync ? netTotal * exchangeRate : netTotal / exchangeRate, AppStartup.getSequenceLength()) : netTotal)), 14, 'L') + newLine;
                printerString += AppUtils.repeatString("_", 54) + newLine;
                if (LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.MULTI_CURRENCY_FORMAT)) {
                    printerString += AppUtils.padString("TOTAL EXCLUSIVE OF TAX ", 28, 'R');
                    printerString += AppUtils.padString(currencyCode, 5, 'L');
                    printerString += AppUtils.padString(String.valueOf(AppUtils.formatDecimalPlaces(AppStartup.getSequenceLength(), AppUtils.roundDecimal(XnappPreSalesMain.autoSync ? netTotal * exchangeRate : netTotal / exchangeRate, AppStartup.getSequenceLength()))), 14, 'L') + newLine;
                    printerString += AppUtils.repeatString("_", 54) + newLine;
                    // The label uses the last line's slice letter and rate, and the rate is a
                    // double, so a 5 percent line prints "TAX A-5.0%".
                    printerString += AppUtils.padString("TAX " + taxSliceType + "-" + tax + "%", 28, 'R');
                    printerString += AppUtils.padString(currencyCode, 5, 'L');
                    printerString += AppUtils.padString(String.valueOf(AppUtils.formatDecimalPlaces(AppStartup.getSequenceLength(), AppUtils.roundDecimal(XnappPreSalesMain.autoSync ? taxTotal * exchangeRate : taxTotal / exchangeRate, AppStartup.getSequenceLength()))), 14, 'L') + newLine;
                    printerString += AppUtils.repeatString("_", 54) + newLine;
                    printerString += AppUtils.padString("Total TAX " + tax + "%", 28, 'R');
                    printerString += AppUtils.padString(currencyCode, 5, 'L');
                    printerString += AppUtils.padString(String.valueOf(AppUtils.formatDecimalPlaces(AppStartup.getSequenceLength(), AppUtils.roundDecimal(XnappPreSalesMain.autoSync ? taxTotal * exchangeRate : taxTotal / exchangeRate, AppStartup.getSequenceLength()))), 14, 'L') + newLine;
                    printerString += AppUtils.repeatString("_", 54) + newLine;
                    // The payment mode set by appendOrderHeader labels the converted grand-total
                    // row.
                    printerString += AppUtils.padString(paymentMode, 28, 'R');
                    printerString += AppUtils.padString(currencyCode, 5, 'L');
                    printerString += AppUtils.padString(String.valueOf(AppUtils.formatDecimalPlaces(AppStartup.getSequenceLength(), AppUtils.roundDecimal(XnappPreSalesMain.autoSync ? totAmount * exchangeRate : totAmount / exchangeRate, AppStartup.getSequenceLength()))), 14, 'L') + newLine;
                    printerString += AppUtils.repeatString("_", 54) + newLine;
                } else {
                    // The single-currency summary uses a 3-wide currency field and a fixed "VAT
                    // 5%" label whatever the line rates were.
                    printerString += AppUtils.padString("VAT 5%: ", 28, 'R');
                    printerString += AppUtils.padString("AED", 3, 'L');
                    printerString += AppUtils.padString(String.valueOf(AppUtils.formatDecimalPlaces(AppStartup.getSequenceLength(), taxTotal)), 14, 'L') + newLine;
                    printerString += AppUtils.padString("GRAND TOTAL: ", 28, 'R');
                    printerString += AppUtils.padString("AED", 3, 'L');
                    // This grand total is netTotal plus taxTotal as they stand, not the rounded
                    // totAmount used for the amount in words.
                    printerString += AppUtils.padString(String.valueOf(AppUtils.formatDecimalPlaces(AppStartup.getSequenceLength(), (netTotal + taxTotal))), 14, 'L') + newLine;
                }
                // The words line is wrapped at 50 columns, so long amounts continue on further
                // lines.
                printerString+=  AppUtils.wrapText("Amount in Word: "+amtInWord,50) + newLine;
                printerString += AppUtils.repeatString("_", 54) + newLine;
            }
        } catch (Exception ex) {
            // After an exception the partial string built so far is still returned and appended by
            // the caller.
            FileLogger.logException("generateItemTrnDetails",ex,InvoiceReportBuilder2.class.getSimpleName());
        }
        return printerString;
    }

    /**
     * Passes the header's CustomerID and the lines to buildItemDetails and appends the result; a
     * missing map throws here and is only logged, leaving the builder unchanged.
     */
    public final StringBuilder appendOrderDetails(StringBuilder printerString, ArrayList<OrderModels.OrderLine2> dataLine, Map<String, String> orderHeaderDetails) {
        try {
            printerString.append(buildItemDetails(dataLine, orderHeaderDetails.get("CustomerID")));
        } catch (Exception ex) {
            FileLogger.logException("generateOrderDetails",ex,InvoiceReportBuilder2.class.getSimpleName());
        }
        return printerString;
    }

    /**
     * Reads the header map, sets currencyCode, exchangeRate and paymentMode for the item step, and
     * prints one of two header layouts. If a key is missing or not a number, parsing throws before
     * the fields below it are set, so later steps keep their earlier values.
     */
    public final StringBuilder appendOrderHeader(StringBuilder printerString, Map<String, String> orderHeaderDetails) {
        try {

            String prefix = orderHeaderDetails.get("DocumentPrefix");
            // The document number is parsed with AppUtils.convertStringToInteger, while the other
            // numeric keys below go through the standard parse methods, which throw on bad text.
            int invoiceNo = AppUtils.convertStringToInteger(orderHeaderDetails.get("DocumentNumber"));
            // parsed only; the value is not printed
            Double.parseDouble(orderHeaderDetails.get("BalanceDueAmount"));
            // The printed date is the current device time, formatted with the default locale's
            // date-time style, not a date taken from the order.
            DateFormat dateFormat = DateFormat.getDateTimeInstance();
            Date date = new Date();
            String systemDate = dateFormat.format(date);
            String customerCode = CustomerSession.getCustomerCode();
            String customerName = CustomerSession.getCustomerName();
            String customerPhone = CustomerSession.getPhone();
            int paymentType = Integer.parseInt(orderHeaderDetails.get("PaymentType"));
            // Only the literal text "null" falls back to the base currency code; an absent key
            // makes get return null, and equalsIgnoreCase on it throws.
            currencyCode = orderHeaderDetails.get("SalesCurrencyCode").equalsIgnoreCase("null")?LocationConfig.getBaseCurrencyCode():orderHeaderDetails.get("SalesCurrencyCode");
            exchangeRate = Double.parseDouble(orderHeaderDetails.get("ExchangeRate"));
            if(paymentType==1){
                paymentMode="CREDIT ";
            }else if(paymentType==0){
                paymentMode="CASH ";
            }

            // The multi-currency layout prints labelled rows, each padded to 54 columns.
            if (LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.MULTI_CURRENCY_FORMAT)) {
                printerString.append(AppUtils.padString("Invoice No : " + prefix + "-" + invoiceNo, 54, 'R'));
                printerString.append(newLine);
                printerString.append(AppUtils.padString("Outlet     : " + customerName, 54, 'R'));
                printerString.append(newLine);
                printerString.append(AppUtils.padString("BP NO.     : ", 54, 'R'));
                printerString.append(newLine);
                printerString.append(AppUtils.padString("TAX NO.    : "  + CreditMode.getTinNumber() , 54, 'R'));
                printerString.append(newLine);
                String address = CustomerSession.getAddress1() + " "  + CustomerSession.getAddress2() + " " + CustomerSession.getAddress3();
                if (address.length() > 0) {
                    // The joined address is wrapped at 20 columns. Later lines start with 1 + 12 =
                    // 13 blanks, matching the 13 characters of "Address    : ", so the wrapped
                    // text lines up.
                    address = AppUtils.wrapText( address, 20);
                    String[] addressArray=address.split("\r\n");
                    for (int i = 0; i < addressArray.length; i++) {
                        if (i == 0) {
                            printerString.append(AppUtils.padString("Address    : " + addressArray[i], 54, 'R'));
                            printerString.append(newLine);
                        }else{
                            printerString.append(AppUtils.padString(" "+AppUtils.replicateSpaces(12)+addressArray[i], 54, 'R'));
                            printerString.append(newLine);
                        }
                    }
                }else{
                    printerString.append(AppUtils.padString("Address    : ", 54, 'R'));
                    printerString.append(newLine);
                }
                printerString.append(AppUtils.padString("Sales Date : " + systemDate, 54, 'R'));
                printerString.append(newLine);
                printerString.append(AppUtils.padString("PJP        : " + RouteConfig.getRouteName(), 54, 'R'));
                printerString.append(newLine);
                printerString.append(AppUtils.padString("DSR        : " + SalesmanSession.getSalesmanName(), 54, 'R'));
                printerString.append(newLine);
                printerString.append(AppUtils.padString("Section    : "+AppConstants.SECTION_NAME, 54, 'R'));
                printerString.append(newLine);
                // In this layout the signature lines are printed here, because appendFooter leaves
                // out its signature box for multi-currency.
                printerString.append(AppUtils.padString("CUSTOMER SIGNATURE: ", 54, 'R'));
                printerString.append(newLine);
                printerString.append(AppUtils.padString("DSR SIGNATURE: ", 54, 'R'));
            } else {
                // The single-currency layout has invoice number and date rows, a ship-to block
                // with customer code, tax number, address, city and phone, and a salesman line.
                printerString.append(newLine);
                printerString.append(AppUtils.padString("Invoice Number: ", 16, 'R'));
                printerString.append(AppUtils.padString(prefix + "-" + invoiceNo, 30, 'R'));
                printerString.append(newLine);
                printerString.append(AppUtils.padString("Invoice Date: ", 14, 'R'));
                printerString.append(AppUtils.padString(systemDate, 32, 'R'));
                printerString.append(newLine);
                printerString.append(AppUtils.padString("SHIP TO: ", 40, 'R'));
                printerString.append(newLine);
                printerString.append(AppUtils.padString(customerName, 54, 'R'));
                printerString.append(newLine);
                printerString.append(AppUtils.padString("Code: " + customerCode, 54, 'R'));
                printerString.append(newLine);
                printerString.append(AppUtils.padString("Cust Trn/Tin No: "+CreditMode.getTinNumber(),54, 'R'));
                printerString.append(newLine);
                printerString.append(AppUtils.padString(CustomerSession.getAddress1(), 54, 'R'));
                printerString.append(newLine);
                printerString.append(AppUtils.padString(CustomerSession.getCity(), 54, 'R'));
                printerString.append(newLine);
                printerString.append(AppUtils.padString("Tel: " + customerPhone, 54, 'R'));
                printerString.append(newLine);
                printerString.append(newLine);
                // A null salesman phone prints as an empty string rather than "null".
                String salesmanPhone = SalesmanSession.getPhone() != null ? SalesmanSession.getPhone() : "";
                printerString.append(AppUtils.padString("SALESMAN: " + SalesmanSession.getSalesmanName() + ", Tel: " + salesmanPhone, 54, 'R'));
                printerString.append(newLine);
            }
            printerString.append(newLine);
        } catch (Exception ex) {
            FileLogger.logException("generateOrderHeader",ex,InvoiceReportBuilder2.class.getSimpleName());
        }
        return printerString;
    }

    /**
     * Stores the context for the currency-name lookup, writes the location lines and the title,
     * then runs the three section builders in order and returns the text.
     */
    public String buildReport(Context context, ArrayList<OrderModels.OrderLine2> dataLine, Map<String, String> orderHeaderDetails, int transactionMode) {
        StringBuilder printerString = null;
        try {
            this.context = context;
            printerString = new StringBuilder();
            String title = "";
            // A transaction mode equal to Flags.defaultLevel prints "ORDER"; any other value
            // prints "TAX INVOICE".
            if (transactionMode == Flags.defaultLevel) {
                title = "ORDER";
            } else {
                title = "TAX INVOICE";
            }
            String printTitle = "";
            String location = LocationConfig.getLocationAddress();
            String area = LocationConfig.getZip() + "," + LocationConfig.getCity();
            String state = LocationConfig.getLocationArea() + "," + LocationConfig.getLocationCountry();
            String telephone = "Tel: " + AppUtils.trimNullString(LocationConfig.getTelephone());
            String registrationNo = "TRN/TIN: " + AppUtils.trimNullString(LocationConfig.getTaxRegistrationNo());
            // header lines are centered on a 54-column line
            if (location != null && location.length() > 0) {
                printTitle = location;
                // Centring pads on the left up to (54 − length) / 2 + length: a 20-character line
                // is padded to 37, which puts 17 blanks before it.
                printTitle = AppUtils.padString(printTitle, ((54 - (printTitle.length())) / 2 + printTitle.length()), 'L');
                printerString.append(printTitle);
                printerString.append(newLine);
            }
            if (area.length() > 0) {
                printTitle = area;
                printTitle = AppUtils.padString(printTitle, ((54 - (printTitle.length())) / 2 + printTitle.length()), 'L');
                printerString.append(printTitle);
                printerString.append(newLine);
            }
            if (state.length() > 0) {
                printTitle = state;
                printTitle = AppUtils.padString(printTitle, ((54 - (printTitle.length())) / 2 + printTitle.length()), 'L');
                printerString.append(printTitle);
                printerString.append(newLine);
            }
            printTitle = telephone;
            printTitle = AppUtils.padString(printTitle, ((54 - (printTitle.length())) / 2 + printTitle.length()), 'L');
            printerString.append(printTitle);
            printerString.append(newLine);
            printTitle = registrationNo;
            printTitle = AppUtils.padString(printTitle, ((54 - (printTitle.length())) / 2 + printTitle.length()), 'L');
            printerString.append(printTitle);
            printerString.append(newLine);

            printerString.append(newLine);
            // The title starts after a 23-column blank field.
            printerString.append(AppUtils.padString(" ", 23, 'R'));
            printerString.append(title);
            printerString.append(newLine);
            // Order matters: the header sets the currency and exchange rate that the details read,
            // and the footer comes last.
            printerString = appendOrderHeader(printerString, orderHeaderDetails);
            printerString = appendOrderDetails(printerString, dataLine, orderHeaderDetails);
            printerString = appendFooter(printerString);
        } catch (Exception ex) {
            FileLogger.logException("generateOrderReport",ex,InvoiceReportBuilder2.class.getSimpleName());
        }
        // Null is returned only if a failure happens before the builder exists; otherwise the
        // caller gets the partial or complete text.
        return printerString != null ? printerString.toString() : null;
    }

}
