/*
 * Builds the plain-text body of an 80-column printed invoice or pre-sales order from an order
 * header map and its order lines. buildReport picks the title and payment labels. It then runs
 * appendHeader for the company, title and customer block, and appendItemTable, whose column
 * heading is followed by the rows, totals, VAT breakup and signature footer from buildItemLines.
 * The steps share instance fields: appendHeader stores the balance due that buildItemLines prints
 * as the invoice total, and buildItemLines adds into the running totals. Each step logs its own
 * exceptions and returns the text built so far.
 */
package app.report2;

import android.content.Context;
import android.database.Cursor;

import app.data.AppStartup;
import app.data.CustomerSession;
import app.data.CreditMode;
import app.data.DbCreditControl;
import app.data.LocationConfig;
import app.data.RouteConfig;
import app.data.SalesmanSession;
import app.model.OrderModels;
import app.util.AppSettings;
import app.util.AppUtils;
import app.util.FileLogger;
import app.util.Flags;

import com.evdenor.xnapppresales.forms.PrintTransaction;
import com.evdenor.xnappsales.ulph.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

/**
 * One instance holds the state of a printout. totalVat, netTotal and totalDiscount are zero only
 * when the instance is created, and buildItemLines adds to them without resetting them, unlike
 * runningQuantity.
 */
public class OrderInvoicePrinter {

    //declare a context object to receive global information
    public Context context = null;

    //declare objects of all classes
    public PrintLogStore taxRateHelper;

    //declare required global variables
    public String lineSeparator = "\r\n";
    public String itemDescription;
    public String uom;
    /**
     * Order type given to buildReport. 2 selects the tax invoice titles and Flags.defaultLevel the
     * pre-sales titles, and buildItemLines reads it again to decide the trailing blank lines.
     */
    public int orderType;
    /**
     * Set from the header's BalanceDueAmount in appendHeader and printed as Total Invoice Value by
     * buildItemLines, so the header must be appended before the item lines.
     */
    public double balanceDue;
    /**
     * Value shown in the Rate column: the line's list price, or 0 for free goods.
     */
    public double unitPrice;
    /**
     * Value shown in the Disc column. It is the raw discount amount, or for discount type 2 the
     * discount as a percentage of list price, and 0 for free goods.
     */
    public double discountAmount;
    /**
     * Sum of decimal quantities for the Sub Total row in quantity display mode 0; reset at the
     * start of buildItemLines.
     */
    public double runningQuantity;
    /**
     * Header TotalQuantity kept as text and parsed where needed. A negative value changes the
     * document title and drops the good-condition line.
     */
    public String totalQuantity;
    /**
     * Lines to print. This is the caller's list or one reloaded by loadTransactionItems, and it is
     * sorted in place when the sort direction is 1.
     */
    public ArrayList<OrderModels.OrderLine2> items;

    /**
     * Sum of quantity times the line's raw discount amount over non-free lines, printed in the Sub
     * Total row.
     */
    public double totalDiscount = 0;
    /**
     * Sum of each non-free line's printed line total, that is net amount minus quantity times unit
     * price.
     */
    public double netTotal = 0;
    /**
     * Sum of quantity times unit price over every line, free goods included; printed as Total VAT
     * unless the customer is non-taxable.
     */
    public double totalVat = 0;
    /**
     * Printed as the heading only when the location name is blank; otherwise appendHeader replaces
     * it with the division description.
     */
    public String companyName = "SAMPLE TRADING COMPANY";
    /**
     * Base text to which appendHeader adds the location's TIN in the blank-location branch.
     */
    public String companyAddress = "Example City. ";
    /**
     * Centred title chosen in buildReport; it stays empty when no branch there matches.
     */
    public String documentTypeLabel = "";
    /**
     * CREDIT for payment type 1, CASH for 0; any other type leaves it empty, so the payment line
     * prints blank.
     */
    public String paymentTypeLabel = "";
    /**
     * Extra title printed above the document type only when non-blank. It is set for returns and
     * damages when the credit print format is 1.
     */
    public String creditNoteLabel = "";

    //Print Order Receipt Entry
    public String buildReport(Context context, ArrayList<OrderModels.OrderLine2> items, Map<String, String> orderHeader, int orderType2, int orderNumber2) {
        // Returns null only if an exception is thrown before the builder exists; after that, any
        // failure is logged and the partly built text is returned. For example, a missing
        // PaymentType, or an empty item list when the total is negative, ends the build at that
        // point.
        StringBuilder report = null;

        try {
            //inatialize all class objects and required values
            this.context = context;
            orderType = orderType2;
            // The helper must exist before loadTransactionItems, which reads lines and tax rates
            // through it. context is set first because that method also reads a string resource.
            taxRateHelper = new PrintLogStore(context);
            report = new StringBuilder();
            // Mode 0 prints the caller's lines with decimal quantities. Any other mode reloads the
            // lines of the stored transaction, whose quantities are read as integers.
            if (LocationConfig.getQtyDisplayMode() == 0) {
                this.items = items;
            } else {
                // VisitKey must be an integer string; otherwise parseInt throws and the method
                // returns an empty string.
                loadTransactionItems(orderNumber2, Integer.parseInt(orderHeader.get("VisitKey")));
            }

            totalQuantity = orderHeader.get("TotalQuantity");
            // Only the first line's transaction type decides between damage (3) and return (2).
            // For example, orderType 2 with TotalQuantity -5, first line type 2 and credit print
            // format 1 gives the titles TAX CREDIT NOTE and RETURN; any other format gives RETURN
            // TAX INVOICE.
            if (orderType == 2) {
                if (Double.parseDouble(totalQuantity) < 0.0) {
                    if (this.items.get(0).getTransactionType().equalsIgnoreCase(String.valueOf(3)))
                        if (CreditMode.getPrintFormat() == 1) {
                            creditNoteLabel = "TAX CREDIT NOTE";
                            documentTypeLabel = "DAMAGE";
                        } else {
                            documentTypeLabel = "DAMAGE TAX INVOICE";
                        }
                    else if (this.items.get(0).getTransactionType().equalsIgnoreCase(String.valueOf(2)))
                        if (CreditMode.getPrintFormat() == 1) {
                            creditNoteLabel = "TAX CREDIT NOTE";
                            documentTypeLabel = "RETURN";
                        } else {
                            documentTypeLabel = "RETURN TAX INVOICE";
                        }
                } else {
                    documentTypeLabel = "TAX INVOICE";
                }
            } else if (orderType == Flags.defaultLevel) {
                // Pre-sales orders use the same sign and transaction-type test but never get a
                // credit-note title.
                if (Double.parseDouble(totalQuantity) < 0.0) {
                    if (this.items.get(0).getTransactionType().equalsIgnoreCase(String.valueOf(3)))
                        documentTypeLabel = "PRE SALES DAMAGE";
                    else if (this.items.get(0).getTransactionType().equalsIgnoreCase(String.valueOf(2)))
                        documentTypeLabel = "PRE SALES RETURN";
                } else {
                    documentTypeLabel = "PRE SALES ORDER";
                }
            }

            if (Integer.parseInt(orderHeader.get("PaymentType")) == 1) {
                paymentTypeLabel = "CREDIT";
            } else if (Integer.parseInt(orderHeader.get("PaymentType")) == 0) {
                paymentTypeLabel = "CASH";
            }


            // The header goes first because it sets balanceDue, which the totals block in
            // buildItemLines prints.
            report = appendHeader(report, orderHeader);

            //call method for generating item details
            report = appendItemTable(report, this.items);

            report.append(AppUtils.repeatString(lineSeparator, 8));

        } catch (Exception ex) {
            FileLogger.logException("generateOrderReport", ex, OrderInvoicePrinter.class.getSimpleName());
        }

        return report != null ? report.toString() : null;
    }

    //Appends Item details Table To StringBuilder
    public final StringBuilder appendItemTable(StringBuilder report, ArrayList<OrderModels.OrderLine2> orderLines) {

        // Writes a rule, a two-row column heading and another rule, then appends the rows from
        // buildItemLines. The heading widths are 3/15/15/44 on the first row and four spaces then
        // 3/10/9/9/10/13/15 on the second, the same widths buildItemLines uses for each line.
        try {

            report.append(AppUtils.repeatString("-", 80));
            report.append(lineSeparator);

            //Append line Title
            report.append(AppUtils.padString("S.#", 3, 'R'));
            report.append(AppUtils.replicateSpaces(1));

            report.append(AppUtils.padString("Item Code", 15, 'R'));
            report.append(AppUtils.replicateSpaces(1));

            report.append(AppUtils.padString("BarCode", 15, 'R'));
            report.append(AppUtils.replicateSpaces(1));

            report.append(AppUtils.padString("Item Description", 44, 'R'));
            report.append(lineSeparator);

            // The second heading row starts with four spaces, matching the indent of each line's
            // detail row.
            report.append(AppUtils.replicateSpaces(4));
            report.append(AppUtils.padString("UOM", 3, 'R'));
            report.append(AppUtils.replicateSpaces(1));

            report.append(AppUtils.padString("Qty", 10, 'L'));
            report.append(AppUtils.replicateSpaces(1));

            report.append(AppUtils.padString("Rate", 9, 'L'));
            report.append(AppUtils.replicateSpaces(1));

            report.append(AppUtils.padString("Disc", 9, 'L'));
            report.append(AppUtils.replicateSpaces(1));

            report.append(AppUtils.padString("VAT %", 10, 'L'));
            report.append(AppUtils.replicateSpaces(1));

            report.append(AppUtils.padString("VAT Amt", 13, 'L'));
            report.append(AppUtils.replicateSpaces(1));

            report.append(AppUtils.padString("LineTotal", 15, 'L'));
            report.append(lineSeparator);

            report.append(AppUtils.repeatString("-", 80));
            report.append(lineSeparator);

            //Append line Items
            report.append(buildItemLines(orderLines));

        } catch (Exception ec) {
            FileLogger.logException("generateOrderHeader", ec, OrderInvoicePrinter.class.getSimpleName());
        }

        return report;
    }

    //Build Order Item Detail for Print for each item
    public final String buildItemLines(ArrayList<OrderModels.OrderLine2> orderLines2) {
        // Each order line prints as two rows. The first holds number, code, barcode and
        // description; the second holds UOM, quantity, rate, discount, VAT rate, VAT amount and
        // line total. Meanwhile it builds running totals and a per-rate VAT map, then adds the sub
        // total row, the VAT breakup, Total VAT, the invoice total from balanceDue, and the
        // signature and print-date footer.
        double lineTotal;
        double itemQuantity = 0;
        // bulkQuantity and bulkTotal are used when the quantity display mode is not 0; in that
        // mode each quantity is truncated to int.
        int bulkQuantity = 0;
        int bulkTotal = 0;
        // vatInfo maps each VAT rate to the summed quantity times unit price of its lines. vatDesc
        // maps the same rate to the description of the TaxId of the first line seen at that rate.
        HashMap<Double, Double> vatInfo;
        StringBuilder stringBuilder = new StringBuilder();
        HashMap<Double, String> vatDesc;

        try {
            vatInfo = new HashMap<Double, Double>();
            vatDesc = new HashMap<Double, String>();
            runningQuantity = 0;

            // This sorts the items field. buildReport passes that same list as orderLines2, so the
            // loop below prints in the sorted order: descending by sequence number from the
            // comparator, then reversed to ascending.
            if (LocationConfig.getSortDirection() == 1) {
                Collections.sort(items, new ItemSortComparator());
                Collections.reverse(items);
            }

            for (int i = 0; i < orderLines2.size(); i++) {

                OrderModels.OrderLine2 line = orderLines2.get(i);
                String itemCode = line.getItemCode();
                itemDescription = line.getItemDescription();
                String barcode = line.getBarcode();
                double vatPercentage = line.getTaxRate();

                if (LocationConfig.getQtyDisplayMode() == 0) {
                    itemQuantity = line.getQuantity();
                    // For example, quantity 3 and unit price 0.5 give lineTotal 1.5. This becomes
                    // the VAT amount column and is added to totalVat even for free goods.
                    lineTotal = itemQuantity * line.getUnitPrice();
                } else {
                    // The cast to int drops any fractional part of the quantity in this mode.
                    bulkQuantity = (int) line.getQuantity();
                    lineTotal = bulkQuantity * line.getUnitPrice();
                }

                //Generate VAT Breakup
                totalVat = totalVat + lineTotal;
                uom = line.getUom();

                if (line.getIsFreeGood() == 1) {
                    unitPrice = 0;
                    discountAmount = 0;
                } else {
                    unitPrice = line.getListPrice();
                    // Discount type 2 turns the amount into a percentage of list price: amount 2.5
                    // on list price 50 gives 5, which later gets a % suffix. A null discount type
                    // keeps the raw amount.
                    if (line.getDiscountType() != null && Integer.parseInt(line.getDiscountType()) == 2) {
                        discountAmount = (line.getDiscountAmount() / line.getListPrice()) * 100;
                    } else {
                        discountAmount = line.getDiscountAmount();
                    }
                }

                double lineNet;
                if (LocationConfig.getQtyDisplayMode() == 0) {
                    runningQuantity = runningQuantity + itemQuantity;
                    // The printed line total is net amount minus the VAT amount; with net amount
                    // 31.5 and the 1.5 above, this is 30.
                    lineNet = line.getNetAmount() - (line.getUnitPrice() * itemQuantity);
                } else {
                    bulkTotal += bulkQuantity;
                    lineNet = line.getNetAmount() - (line.getUnitPrice() * bulkQuantity);
                }

                // Adds lineTotal to the entry for this rate, or creates one, with cnt counting the
                // keys visited. A matching key is updated and the loop stops. If the rate sits
                // elsewhere in the map, the loop moves on. If the rate is absent, the new entry is
                // put only when cnt equals the size, at the last key, so no keys are visited after
                // the map changes. Rates 5, 5 and 0 with totals 1.5, 2 and 0 end as {5: 3.5, 0:
                // 0}.
                if (vatInfo.size() != 0) {
                    int cnt = 1;
                    for (Double key : vatInfo.keySet()) {
                        // The Double key is unboxed, so this is a numeric comparison with the
                        // rate.
                        if (key == vatPercentage) {
                            double value = vatInfo.get(key);
                            double temp = value + lineTotal;
                            vatInfo.put(key, temp);
                            break;
                        } else if (vatInfo.containsKey(vatPercentage)) {

                            cnt++;
                            continue;
                        } else {
                            if (cnt == vatInfo.size()) {

                                vatInfo.put(vatPercentage, lineTotal);
                                vatDesc.put(vatPercentage, taxRateHelper.getTaxDescription(line.getTaxId()));
                            }
                            cnt++;
                        }
                    }
                } else {
                    // The first line seen creates the first entry.
                    vatInfo.put(vatPercentage, lineTotal);
                    vatDesc.put(vatPercentage, taxRateHelper.getTaxDescription(line.getTaxId()));
                }

                //Calculate VAT Breakup Ends Here

                if (line.getIsFreeGood() != 1) {
                    // Free goods add nothing to the sub total, though their VAT amount was already
                    // counted above.
                    netTotal += lineNet;
                }

                if (itemCode == null || itemCode.length() == 0)
                    itemCode = "";

                //Item Data
                stringBuilder.append(AppUtils.padString(String.valueOf(i + 1), 3, 'R'))
                        .append(AppUtils.spaces(1))
                        .append(AppUtils.padString(itemCode, 15, 'R'))
                        .append(AppUtils.spaces(1))
                        .append(AppUtils.padString(barcode, 15, 'R'))
                        .append(AppUtils.spaces(1))
                        .append(AppUtils.padString(itemDescription, 44, 'R'))
                        .append(lineSeparator);

                //Item Details
                stringBuilder.append(AppUtils.spaces(4))
                        .append(AppUtils.padString(uom, 3, 'R'))
                        .append(AppUtils.spaces(1));

                if (LocationConfig.getQtyDisplayMode() == 0) {
                    String quantity = AppUtils.formatDecimalValue(AppUtils.roundDecimal(itemQuantity, AppStartup.getSequenceLength())).replace(",", "");
                    int length2 = (int) Math.floor(Double.parseDouble(quantity));
                    // The quantity text is already rounded to AppStartup.getSequenceLength()
                    // decimals with commas removed. If it is longer than 7 characters or its whole
                    // part has more than 4 digits it is kept as is; otherwise it is formatted
                    // again from the parsed value.
                    if (quantity.length() > 7 || String.valueOf(length2).length() > 4) {
                    } else {
                        quantity = AppUtils.formatDecimalValue(Double.parseDouble(quantity));
                    }

                    stringBuilder.append(AppUtils.padString(String.valueOf(quantity), 10, 'L'))
                            .append(AppUtils.spaces(1));
                } else {
                    stringBuilder.append(AppUtils.padString(String.valueOf(bulkQuantity), 10, 'L'))
                            .append(AppUtils.spaces(1));
                }

                // Rate and line total are both rounded to the configured number of decimals before
                // they are formatted.
                double discRoundOff = AppUtils.roundDecimal(unitPrice, AppStartup.getSequenceLength());
                double lineRoundOff = AppUtils.roundDecimal(lineNet, AppStartup.getSequenceLength());

                String price = String.valueOf(discRoundOff).replace(",", "");
                int length = (int) (Math.floor(discRoundOff));
                // Uses the same length rule as the quantity, with limits of 6 characters and 3
                // whole digits. A price of 12.5 gives "12.5", short enough to pass through
                // formatDecimalValue, while 1234.5 has 4 whole digits and keeps String.valueOf's
                // text.
                if (price.length() > 6 || String.valueOf(length).length() > 3) {
                } else {
                    price = AppUtils.formatDecimalValue(discRoundOff).replace(",", "");
                }


                // Free goods print FOC in the Rate column and add no discount. Other lines add
                // quantity times the raw discount amount to totalDiscount, even when the Disc
                // column shows a percentage.
                if (line.getIsFreeGood() == 1) {
                    stringBuilder.append(AppUtils.padString("FOC", 9, 'L')).append(AppUtils.spaces(1));
                } else {
                    stringBuilder.append(AppUtils.padString(price, 9, 'L')).append(AppUtils.spaces(1));

                    if (LocationConfig.getQtyDisplayMode() == 0) {
                        totalDiscount += itemQuantity * line.getDiscountAmount();
                    } else {
                        totalDiscount += bulkQuantity * line.getDiscountAmount();
                    }
                }
                String discount = String.valueOf(AppUtils.roundDecimal(discountAmount, AppStartup.getSequenceLength())).replace(",", "");
                int discLength = (int) (Math.floor(AppUtils.roundDecimal(discountAmount, AppStartup.getSequenceLength())));
                // The discount uses the same 6-character and 3-digit limits as the rate.
                if (discount.length() > 6 || String.valueOf(discLength).length() > 3) {
                } else {
                    discount = AppUtils.formatDecimalValue(AppUtils.roundDecimal(discountAmount, AppStartup.getSequenceLength())).replace(",", "");
                }

                String roundOffValue = "";

                // Free goods print 0.00 as their line total. Other lines use limits of 9
                // characters and 6 whole digits.
                if (line.getIsFreeGood() == 1) {
                    roundOffValue = "0.00";
                } else {
                    roundOffValue = String.valueOf(AppUtils.roundDecimal(lineRoundOff, AppStartup.getSequenceLength())).replace(",", "");
                    int length1 = (int) (Math.floor(AppUtils.roundDecimal(lineRoundOff, AppStartup.getSequenceLength())));
                    if (roundOffValue.length() > 9 || String.valueOf(length1).length() > 6) {
                    } else {
                        roundOffValue = AppUtils.formatDecimalValue(AppUtils.roundDecimal(lineRoundOff, AppStartup.getSequenceLength())).replace(",", "");
                    }
                }
                // A discount type that is present must be numeric; a non-numeric value throws and
                // ends the whole listing at this line.
                if (line.getDiscountType() != null) {
                    int discVal = Integer.parseInt(line.getDiscountType());
                    if (discVal == 2) {
                        discount = discount + "%";
                    }
                }

                // For a non-taxable customer, only the printed VAT rate and amount are zeroed. The
                // values were already added to totalVat and vatInfo, and below these are replaced
                // by a zero line and a zero total.
                if (CustomerSession.getIsTaxable() == 0) {
                    lineTotal = 0;
                    vatPercentage = 0;
                }

                stringBuilder.append(AppUtils.padString(discount, 9, 'L'))
                        .append(AppUtils.spaces(1))
                        .append(AppUtils.padString(AppUtils.formatDecimalValue(vatPercentage), 10, 'L'))
                        .append(AppUtils.spaces(1))
                        .append(AppUtils.padString(AppUtils.formatDecimalValue(AppUtils.roundDecimal(lineTotal, AppStartup.getSequenceLength())), 13, 'L'))
                        .append(AppUtils.spaces(1))
                        .append(AppUtils.padString(roundOffValue, 15, 'L'))
                        .append(lineSeparator);
            }

            String vatBreakUptxt = "";

            stringBuilder.append(AppUtils.repeatString("-", 80));
            stringBuilder.append(lineSeparator);

            double roundOffSubTotal = AppUtils.roundDecimal(netTotal, AppStartup.getSequenceLength());
            double roundOffTotalVat = AppUtils.roundDecimal(totalVat, AppStartup.getSequenceLength());

            String subTotal = "";

            // The quantity total follows the same display mode as the rows: the decimal running
            // sum in mode 0, the integer bulk sum otherwise.
            if (LocationConfig.getQtyDisplayMode() == 0) {
                subTotal = AppUtils.formatDecimalValue(AppUtils.roundDecimal(runningQuantity, AppStartup.getSequenceLength())).replace(",", "");
            } else {
                subTotal = String.valueOf(bulkTotal);
            }

            String disTotal = AppUtils.formatDecimalValue(AppUtils.roundDecimal(totalDiscount, AppStartup.getSequenceLength())).replace(",", "");
            String amtTotal = AppUtils.formatDecimalValue(AppUtils.roundDecimal(roundOffSubTotal, AppStartup.getSequenceLength())).replace(",", "");
            // Total VAT prints 0 for non-taxable customers, while totalVat itself keeps its sum.
            String vatTotal = AppUtils.formatDecimalValue(AppUtils.roundDecimal(CustomerSession.getIsTaxable() == 0 ? 0 : totalVat, AppStartup.getSequenceLength())).replace(",", "");
            // balanceDue is filled by appendHeader, so this prints 0 if the header has not been
            // appended on this instance.
            String invTotal = AppUtils.formatDecimalValue(AppUtils.roundDecimal(balanceDue, AppStartup.getSequenceLength())).replace(",", "");

            int subTotalLength = subTotal.length();
            int disTotalLength = disTotal.length();
            int amtTotalLength = amtTotal.length();

            // The Sub Total row widths add up to 80: 4 spaces, label 9, one space, quantity 4, 11
            // spaces, discount 9, 27 spaces, amount 15.
            stringBuilder.append(AppUtils.repeatString(" ", 4))
                    .append(AppUtils.padString("Sub Total:", 9, 'R'))
                    .append(AppUtils.repeatString(" ", 1))
                    .append(AppUtils.padString(subTotal, 4, 'L'))
                    .append(AppUtils.repeatString(" ", 11))
                    .append(AppUtils.padString(disTotal, 9, 'L'))
                    .append(AppUtils.replicateSpaces(27))
                    .append(AppUtils.padString(amtTotal, 15, 'L'))
                    .append(lineSeparator).append(lineSeparator);

            //VAT Breakup Calculation
            for (Double key : vatInfo.keySet()) {
                // Each rate adds one entry of description, rate and rounded amount. The entry ends
                // with a line break and 21 spaces that indent the next entry, and HashMap
                // iteration order decides the sequence of rates.
                double taxPer = key;
                vatBreakUptxt = vatBreakUptxt + AppUtils.repeatString(" ", 8)
                        .concat(AppUtils.padString(vatDesc.get(taxPer), 12, 'R'))
                        .concat(AppUtils.repeatString(" ", 10))
                        .concat(AppUtils.padString(AppUtils.formatDecimalValue(taxPer), 12, 'R'))
                        .concat(AppUtils.repeatString(" ", 10))
                        .concat(AppUtils.padString(AppUtils.formatDecimalValue(AppUtils.roundDecimal(vatInfo.get(taxPer), AppStartup.getSequenceLength())), 7, 'L'))
                        .concat(lineSeparator)
                        .concat(AppUtils.repeatString(" ", 21));
            }

            // Non-taxable customers show a single zero VAT line instead of the breakup
            if (CustomerSession.getIsTaxable() == 0) {
                // This is an assignment, not an append, so it discards the per-rate entries built
                // above.
                double taxPer = 0;
                vatBreakUptxt = AppUtils.repeatString(" ", 8)
                        .concat(AppUtils.padString(" ", 12, 'R'))
                        .concat(AppUtils.repeatString(" ", 10))
                        .concat(AppUtils.padString(AppUtils.formatDecimalValue(taxPer), 12, 'R'))
                        .concat(AppUtils.repeatString(" ", 10))
                        .concat(AppUtils.padString(AppUtils.formatDecimalValue(AppUtils.roundDecimal(taxPer, AppStartup.getSequenceLength())), 7, 'L'))
                        .concat(lineSeparator)
                        .concat(AppUtils.repeatString(" ", 21));
            }

            // A label row with the breakup text, followed by Total VAT and the invoice total taken
            // from balanceDue.
            stringBuilder.append(AppUtils.repeatString(" ", 10))
                    .append(AppUtils.padString("VAT Breakup: ", 11, 'R'))
                    .append(vatBreakUptxt)
                    .append(lineSeparator)
                    .append(AppUtils.repeatString(" ", 51))
                    .append(AppUtils.padString("Total VAT", 10, 'R'))
                    .append(AppUtils.repeatString(" ", 12))
                    .append(AppUtils.padString(vatTotal, 7, 'L')).append(lineSeparator)
                    .append(AppUtils.repeatString(" ", 40))
                    .append(AppUtils.padString("Total Invoice Value", 20, 'L'))
                    .append(AppUtils.repeatString(" ", 13))
                    .append(AppUtils.padString(invTotal, 7, 'L')).append(lineSeparator).append(lineSeparator);

            // Left out when the header's total quantity is negative.
            if (Double.parseDouble(totalQuantity) >= 0) {
                stringBuilder.append(AppUtils.replicateSpaces(48))
                        .append(AppUtils.padString("Item received in good condition.", 32, 'L'))
                        .append(lineSeparator);
            }

            stringBuilder.append(lineSeparator).append(lineSeparator).append(lineSeparator);

            stringBuilder.append(AppUtils.padString("Salesman Signature", 18, 'R'))
                    .append(AppUtils.replicateSpaces(42))
                    .append(AppUtils.padString("Customer Signature", 18, 'L'))
                    .append(lineSeparator).append(lineSeparator).append(lineSeparator);

            stringBuilder.append(AppUtils.repeatString("_", 20))
                    .append(AppUtils.replicateSpaces(23))
                    .append(AppUtils.padString("Receiver's Name", 18, 'L'))
                    .append(AppUtils.replicateSpaces(1))
                    .append(AppUtils.repeatString("_", 17)).append(lineSeparator).append(lineSeparator);

            stringBuilder.append(AppUtils.repeatString(" ", 66))
                    .append(AppUtils.padString("Customer Seal", 18, 'R'))
                    .append(lineSeparator).append(lineSeparator);

            // The closing note comes from a string resource and is wrapped at 80 columns, so this
            // needs the context set in buildReport.
            stringBuilder.append(AppUtils.wrapText(context.getString(R.string.Note_IFFCOOrderInvoice), 80)).append(lineSeparator).append(lineSeparator);
            // The print date and time come from the device clock when the text is built.
            String printedDate = AppUtils.formatCurrentDate("dd/MM/yyyy");
            String printedTime = AppUtils.formatCurrentDate("HH:mm aa");
            stringBuilder.append(AppUtils.padString("Printed on ", 11, 'R'))
                    .append(AppUtils.padString(printedDate, 10, 'R'))
                    .append(AppUtils.padString(" at ", 4, 'R'))
                    .append(AppUtils.padString(printedTime, 8, 'R'))
                    .append(lineSeparator).append(lineSeparator);
            // Only tax invoices with a positive total quantity get three extra blank lines; a zero
            // total does not.
            if (orderType == 2 && Double.parseDouble(totalQuantity) > 0)
                stringBuilder.append(lineSeparator).append(lineSeparator).append(lineSeparator);

        } catch (Exception ex) {
            // Any exception ends the listing; it is logged and the text appended so far is
            // returned.
            FileLogger.logException("generateItemTrnDetails", ex, OrderInvoicePrinter.class.getSimpleName());
        }

        return stringBuilder.toString();
    }

    //Append Invoice Header Details to StringBuilder
    public final StringBuilder appendHeader(StringBuilder report, Map<String, String> map) {
        // Prints the centred company block, the credit-note, document and payment titles, an
        // optional duplicate banner, and the labelled rows for invoice, date, salesman, route,
        // customer, TRN and reference. It also stores BalanceDueAmount in balanceDue for
        // buildItemLines, so it must run first.
        try {

            String documentPrefix = map.get("DocumentPrefix");
            String orderComments = map.get("Comments");
            balanceDue = AppUtils.convertStringToDouble(map.get("BalanceDueAmount"));
            // Comments stored as the text "null" are treated like a missing value.
            if (orderComments == null || orderComments.equalsIgnoreCase("null"))
                orderComments = "";
            int orderNumber = AppUtils.convertStringToInteger(map.get("DocumentNumber"));
            String orderDeliveryDate = map.get("OrderDeliveryDate");

            // A non-blank location name switches to the division description and remarks from
            // DbCreditControl; otherwise the built-in company name and fixed contact lines are
            // printed.
            if (!LocationConfig.getLocationName().trim().equals("")) {

                companyName = DbCreditControl.getDivisionDescription();

                // Centring rule used throughout: the pad width is the text length plus half the
                // space left in 83 columns. For example, a 23-character name gives (83 - 23) / 2 =
                // 30 and width 53.
                int companyNameLength = (83 - companyName.length()) / 2;


                report.append(AppUtils.padString(companyName, companyNameLength + companyName.length(), 'L'));
                report.append(lineSeparator);

                if (DbCreditControl.getDivisionRemarks() != null && !DbCreditControl.getDivisionRemarks().isEmpty()) {
                    // Remarks are split on CRLF, CR or LF, and each part is centred by the same
                    // rule.
                    String[] companyDetails_Split = DbCreditControl.getDivisionRemarks().split("\r\n|\r|\n");

                    int cnt = 1;
                    for (String str : companyDetails_Split) {
                        if (cnt == companyDetails_Split.length) {

                            int lengthD = (83 - str.length()) / 2;

                            report.append(AppUtils.padString(str, lengthD + str.length(), 'L'));
                            report.append(lineSeparator);
                        } else {
                            int lengthD = (83 - str.length()) / 2;

                            report.append(AppUtils.padString(str, lengthD + str.length(), 'L'));
                            report.append(lineSeparator);
                        }

                        cnt++;
                    }
                }
            } else {

                int companyNameLength = (83 - companyName.length()) / 2;

                report.append(AppUtils.padString(companyName, companyNameLength + companyName.length(), 'L'));
                report.append(lineSeparator);

                report.append(AppUtils.padString("PO Box: 1234, PH: 00-0000000, Fax:00-0000000", 63, 'L'));
                report.append(lineSeparator);

                report.append(AppUtils.padString("Reg off : PO Box 5678, PH 00-0000000 Fax :00-0000000/0000000", 72, 'L'));
                report.append(lineSeparator);

                companyAddress += "TIN:" + AppUtils.trimNullString(LocationConfig.getTin());
                companyNameLength = (83 - companyAddress.length()) / 2;

                report.append(AppUtils.padString(companyAddress, companyNameLength + companyAddress.length(), 'L'));
                report.append(lineSeparator);
            }


            // Printed only when buildReport has set a credit-note title.
            if (creditNoteLabel.length() > 0 && !creditNoteLabel.trim().equals("")) {
                int creditNoteLabelLength = (83 - creditNoteLabel.length()) / 2;
                report.append(AppUtils.padString(creditNoteLabel, creditNoteLabelLength + creditNoteLabel.length(), 'L'));
                report.append(lineSeparator);
            }

            // The document and payment titles are always printed with the 83-column centring, even
            // when empty.
            int documentTypeLabelLength = (83 - documentTypeLabel.length()) / 2;

            report.append(AppUtils.padString(documentTypeLabel, documentTypeLabelLength + documentTypeLabel.length(), 'L'));
            report.append(lineSeparator);

            int paymentTypeLabelLength = (83 - paymentTypeLabel.length()) / 2;
            report.append(AppUtils.padString(paymentTypeLabel, paymentTypeLabelLength + paymentTypeLabel.length(), 'L'));
            report.append(lineSeparator).append(lineSeparator);

            // A positive PrintTransaction.copyCount frames DUPLICATE COPY between two rules of 42
            // stars.
            if (PrintTransaction.copyCount > 0) {
                report.append(AppUtils.replicateSpaces(21)).append(AppUtils.repeatString("*", 42)).append(lineSeparator);
                report.append(AppUtils.padString("DUPLICATE COPY", 48, 'L')).append(lineSeparator);
                report.append(AppUtils.replicateSpaces(21)).append(AppUtils.repeatString("*", 42)).append(lineSeparator);
                report.append(lineSeparator);
            }

            String customerName = "";
            // The customer name is cut at its last hyphen, so "ABC STORE-17" prints as "ABC
            // STORE".
            if (CustomerSession.getCustomerName().contains("-")) {
                customerName = CustomerSession.getCustomerName().substring(0, CustomerSession.getCustomerName().lastIndexOf('-'));
            } else {
                customerName = CustomerSession.getCustomerName();
            }

            // These rows use a 12-character label and a 68-character value, which together make 80
            // columns.
            report.append(AppUtils.padString("InvoiceNo: ", 12, 'R'))
                    .append(AppUtils.padString(documentPrefix + "-" + orderNumber, 68, 'R'))
                    .append(lineSeparator);

            // Prints the header's OrderDeliveryDate; joining it with "" turns a missing value into
            // the text null.
            report.append(AppUtils.padString("DATE      : ", 12, 'R'))
                    .append(AppUtils.padString("" + orderDeliveryDate, 68, 'R'))
                    .append(lineSeparator);

            report.append(AppUtils.padString("SALESMAN  : ", 12, 'R'))
                    .append(AppUtils.padString(SalesmanSession.getSalesmanCode() + "," + SalesmanSession.getSalesmanName(), 49, 'R'))
                    .append(AppUtils.replicateSpaces(1))
                    .append(AppUtils.padString("Ph: " + AppUtils.nullToEmpty(SalesmanSession.getPhone()), 17, 'R'))
                    .append(lineSeparator);

            report.append(AppUtils.padString("ROUTE     : ", 12, 'R'))
                    .append(AppUtils.padString(RouteConfig.getRouteCode() + "," + RouteConfig.getRouteName(), 68, 'R'))
                    .append(lineSeparator);

            report.append(AppUtils.padString("CUSTOMER  : ", 12, 'R'))
                    .append(AppUtils.padString(customerName, 68, 'R'))
                    .append(lineSeparator);

            // The second customer row holds the code and the three address lines, joined by
            // spaces, under the name.
            report.append(AppUtils.repeatString(" ", 12))
                    .append(AppUtils.padString(CustomerSession.getCustomerCode() + "," + CustomerSession.getAddress1() + " " + CustomerSession.getAddress2() + " " + CustomerSession.getAddress3(), 68, 'R'))
                    .append(lineSeparator);

            report.append(AppUtils.padString("CUST TRN  : ", 12, 'R'))
                    .append(AppUtils.padString(CreditMode.getTinNumber(), 68, 'R'))
                    .append(lineSeparator);

            report.append(AppUtils.padString("Reference : ", 11, 'R'))
                    .append(AppUtils.padString(orderComments, 68, 'R'))
                    .append(lineSeparator);


        } catch (Exception ex) {
            FileLogger.logException("generateOrderHeader", ex, OrderInvoicePrinter.class.getSimpleName());
        }

        return report;
    }

    //Sort order Item as Reverse Sequence Order
    public class ItemSortComparator implements Comparator<OrderModels.OrderLine2> {
        /**
         * Returns 1 when o1 has the lower sequence number and -1 otherwise, so the sort is by
         * descending sequence number; equal numbers also give -1. Sequence numbers must parse as
         * int, or the sort throws.
         */
        @Override
        public int compare(OrderModels.OrderLine2 o1, OrderModels.OrderLine2 o2) {
            if (Integer.parseInt(o1.getSequenceNumber()) < Integer.parseInt(o2.getSequenceNumber())) {
                return 1;
            } else {
                return -1;
            }
        }
    }

    /**
     * Replaces items with the lines of the given transaction and visit, read through
     * taxRateHelper, so buildReport must create that helper first. A null cursor leaves items
     * unchanged, and a cursor with no rows leaves an empty list.
     */
    public final void loadTransactionItems(int transactionNumber, int visitKey) {

        Cursor cursor;
        String languageId = AppSettings.language;

        String descColumn1 = "ItemDescriptionA", descColumn2 = "ItemDescription";

        // With no language set, or English selected, ItemDescription is the printed description
        // and ItemDescriptionA the secondary one; any other language swaps them.
        if ((languageId == null) || (languageId.length() == 0) || languageId.equalsIgnoreCase(context.getString(R.string.LblText_English))) {
            descColumn1 = "ItemDescription";
            descColumn2 = "ItemDescriptionA";
        }

        try {

            cursor = taxRateHelper.getTransactionLines(transactionNumber, visitKey);

            if (cursor != null) {

                // The list is replaced before rows are read, so an exception mid-read leaves only
                // the rows added so far.
                items = new ArrayList<>();
                OrderModels orderModels;

                if (cursor.moveToFirst()) {
                    do {

                        orderModels = new OrderModels();
                        OrderModels.OrderLine2 orderlineItem = orderModels.new OrderLine2();
                        orderlineItem.setItemCode(cursor.getString(cursor.getColumnIndex("ItemCode")));
                        orderlineItem.setBarcode(cursor.getString(cursor.getColumnIndex("EANNumber")));
                        orderlineItem.setItemDescriptionA(cursor.getString(cursor.getColumnIndex(descColumn2)));
                        orderlineItem.setItemDescription(cursor.getString(cursor.getColumnIndex(descColumn1)));

                        orderlineItem.setUom(cursor.getString(cursor.getColumnIndex("UnitsOfMeasure")));
                        // Quantity is read as an integer column here.
                        orderlineItem.setQuantity(cursor.getInt(cursor.getColumnIndex("ItemQuantity")));
                        orderlineItem.setUnitPrice(cursor.getDouble(cursor.getColumnIndex("ItemPrice")));
                        orderlineItem.setTotalPromotion(cursor.getDouble(cursor.getColumnIndex("ItemTotalPromotion")));
                        orderlineItem.setExciseTax(cursor.getDouble(cursor.getColumnIndex("ItemExciseTax")));
                        orderlineItem.setFreeGoodFlag(cursor.getInt(cursor.getColumnIndex("IsFreeGood")));
                        orderlineItem.setNetAmount(cursor.getDouble(cursor.getColumnIndex("NetAmount")));
                        orderlineItem.setTransactionType(cursor.getString(cursor.getColumnIndex("TransactionType")));
                        orderlineItem.setSequenceNumber(cursor.getString(cursor.getColumnIndex("SequenceNumber")));
                        orderlineItem.setPromotionTypeCode(cursor.getString(cursor.getColumnIndex("PromotionTypeCode")));
                        orderlineItem.setTaxId(cursor.getInt(cursor.getColumnIndex("TaxID")));
                        // The tax rate is looked up from the TaxID column through taxRateHelper
                        // rather than read from the row.
                        orderlineItem.setTaxRate(taxRateHelper.getTaxPercentage(cursor.getInt(cursor.getColumnIndex("TaxID"))));
                        items.add(orderlineItem);

                    } while (cursor.moveToNext());
                }
                cursor.close();
            }
        } catch (Exception ex) {
            FileLogger.logException("getTransactionDetailsData", ex, OrderInvoicePrinter.class.getSimpleName());
        }
    }
}
