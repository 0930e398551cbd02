/*
 * Builds a fixed-column plain-text invoice from a list of order lines and a map of document
 * details, and returns it as one string using "\r\n" line breaks. buildReport reads layout flags
 * from LocationConfig.getI2(), sets the page row limit, moves bonus lines after regular lines and
 * can sort them, then hands off to buildFullReport. buildFullReport joins four parts in a fixed
 * order: the title block, the customer/document header, the item rows and the footer totals. The
 * order matters because the header stores balanceDue and comments, and the item rows fill the tax
 * summaries and quantity totals. The footer then reads all of these fields. Fields such as items,
 * the totals, itemCount and linesPerPage are not reset between calls on the same instance.
 */
package app.report2;

import android.content.Context;

import app.data.AppStartup;
import app.data.CustomerSession;
import app.data.CreditMode;
import app.data.DbCreditControl;
import app.data.LocationConfig;
import app.data.RouteConfig;
import app.data.SalesmanSession;
import app.model.OrderModels;
import app.model.OrderModels.OrderLine2;
import app.util.AppConstants;
import app.util.AppUtils;
import app.util.CommonMethodsV2;
import app.util.FileLogger;
import app.util.Flags;
import app.util.UomHelper;

import com.evdenor.xnapppresales.forms.PrintTransaction;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Map;

/**
 * Holds the report's working state in public fields, so the order in which its append methods run
 * decides what the footer sees.
 */
public class OrderReportBuilder3 {

    /**
     * Kept from the last buildReport call and passed to UomHelper.getAutoUom when each item row's
     * quantities are resolved.
     */
    public Context context = null;
    /**
     * Counts every item row printed by buildOrderDetails on this instance, and is never reset.
     */
    public int itemCount;
    /**
     * One entry per distinct tax rate, holding the summed net and tax amounts. buildOrderDetails
     * fills it and appendFooter sorts and prints it.
     */
    public ArrayList<TaxSummary> taxSummaries;
    /**
     * Tax rates as String.valueOf(double) text, such as "6.0". buildOrderDetails always appends to
     * this list and to taxSummaries together, so index i of each refers to the same rate while the
     * rows are built.
     */
    public ArrayList<String> taxRateKeys;
    public String newLine = "\r\n";
    /**
     * Set from the "Comments" detail in appendDocumentHeader and printed after "Explanation:" in
     * the footer unless it is null or the literal text "null".
     */
    public String comments = "";
    /**
     * Parsed from "BalanceDueAmount" in appendDocumentHeader. The footer prints it as the grand
     * total and subtracts the summed tax from it to get the pre-tax total.
     */
    public double balanceDue = 0.0;
    /**
     * Running sum of the first part of each "a/b" UOM display string, shown under the "CS" column
     * total.
     */
    public int totalUnits = 0;
    /**
     * Running sum of the last part (or the whole number) of each UOM display string, shown under
     * the "Unit" column total.
     */
    public int totalQuantity = 0;
    public boolean showTopHeader = false;
    public boolean wideLayout = false;
    public boolean showPaymentType = false;
    public boolean showItemHeader = false;
    /**
     * Read from position 6 of the layout flag string, and only when that string is longer than six
     * characters. It drives the GST titles, summary rows, the "*" zero-rate mark and the row
     * limit.
     */
    public boolean gstEnabled = false;
    public int pageCount = 1;
    /**
     * True when the counted print lines exceed linesPerPage. buildOrderDetails then stops adding
     * item rows once the page is full.
     */
    public boolean overflow = false;
    public String pageLabel = "PAGE ";
    /**
     * Parsed from "NetOffAmount". In display format 2 it is subtracted once, from the lowest-rate
     * row of the GST summary.
     */
    public double netOffAmount = 0;
    /**
     * Item rows allowed on the single printed page. buildReport adds 5 when GST is off, so a fresh
     * instance gets 20 rows without GST and 15 with it.
     */
    public int linesPerPage = 15;

    /**
     * Regular lines first, then bonus lines, as built by buildReport. Each call adds to this list.
     */
    public ArrayList<OrderModels.OrderLine2> items = new ArrayList<>();

    public OrderReportBuilder3() {
        this.itemCount = 0;
    }

    /**
     * Entry point. It fills the layout fields, prepares the item order and returns the finished
     * text. Any exception is logged, and the text built so far is returned instead: an empty
     * string once the builder exists, or null if the failure comes earlier.
     */
    public String buildReport(Context context, ArrayList<OrderModels.OrderLine2> itemList,
                              Map<String, String> detailsMap, int pageWidth) {
        StringBuilder output = null;
        String result = null;

        try {
            this.context = context;
            // Tax summary lists are recreated per call, so rates from a previous report do not
            // carry into this one.
            this.taxSummaries = new ArrayList<>();
            this.taxRateKeys = new ArrayList<>();
            output = new StringBuilder();
            // A missing or non-numeric "NetOffAmount" throws here, and the catch below then
            // returns an empty string.
            this.netOffAmount = Double.parseDouble(detailsMap.get("NetOffAmount"));

            // Layout flags: a '1' at a position turns that option on
            String flags = LocationConfig.getI2();
            // An empty flag string leaves every layout option false. Strings of one to three
            // characters make charAt throw, which ends in an empty report. Example: "1101000"
            // turns on showTopHeader, wideLayout, showItemHeader and gstEnabled, but not
            // showPaymentType.
            if (flags.length() > 0) {
                this.showTopHeader = String.valueOf(
                        flags.charAt(0)).equals("1") ? true : false;
                this.wideLayout = String.valueOf(
                        flags.charAt(1)).equals("1") ? true : false;
                this.showPaymentType = String.valueOf(
                        flags.charAt(2)).equals("1") ? true : false;
                this.showItemHeader = String.valueOf(
                        flags.charAt(3)).equals("1") ? true : false;
                if (flags.length() > 6) {
                    this.gstEnabled = String.valueOf(
                            flags.charAt(6)).equals("1") ? true : false;
                }
            }

            // Must run before countLines and computePageCount so that the overflow test and the
            // page count use the final row limit.
            if (!this.gstEnabled) linesPerPage = linesPerPage + 5;

            // Barcode sub-lines are included in the count, so 10 items with barcodes count as 20
            // lines. That exceeds 15 under GST and sets overflow.
            int articleCount = countLines(itemList);
            if (articleCount > this.linesPerPage) this.overflow = true;
            this.pageCount = computePageCount(articleCount);

            // Bonus items are placed after the regular items
            ArrayList<OrderModels.OrderLine2> bonusItems = new ArrayList<>();
            // Split on the bonus flag, so bonus lines can be appended after the regular ones and
            // are never mixed into the sort.
            for (int i = 0; i < itemList.size(); i++) {
                OrderModels.OrderLine2 item = itemList.get(i);
                if (item.getBonusFlag() == 1)
                    bonusItems.add(item);
                else
                    this.items.add(item);
            }

            // Sort items by line number in descending order, then reverse
            if (LocationConfig.getSortOrder() == 1) {
                Collections.sort(items, new AlbumFrameSequenceComparator());
                // The descending comparator followed by a reverse gives ascending line order. For
                // example, line numbers 3, 1, 2 sort to 3, 2, 1 and come out as 1, 2, 3. A line
                // number that is not an integer makes parseInt throw, and the report comes back
                // empty.
                Collections.reverse(items);
            }

            // Bonus lines are added last whether or not sorting ran. Because of this, each bonus
            // row in buildOrderDetails follows the regular rows and reuses the last regular row's
            // discount.
            int normalCount = 0, bonusCount = 0;
            if (bonusItems.size() > 0) {
                bonusCount = bonusItems.size();
                normalCount = this.items.size();
                this.items.addAll(bonusItems);
            } else
                normalCount = this.items.size();

            // The field list is passed in, so the item rows and tax summaries are built from the
            // reordered list and not from the caller's original order.
            output = buildFullReport(this.items, detailsMap, pageWidth);

        } catch (Exception ex) {
            FileLogger.logException("generateOrderReport", ex, OrderReportBuilder3.class.getSimpleName());
        }
        return output != null ? output.toString() : result;
    }

    /**
     * Joins the title block, document header, item section and footer in that order. The footer
     * needs balanceDue and comments from the header, and the tax summaries and totals from the
     * item section.
     */
    public final StringBuilder buildFullReport(ArrayList<OrderModels.OrderLine2> itemList, Map<String, String> detailsMap, int pageWidth) {
        StringBuilder output = null;
        try {
            StringBuilder content = new StringBuilder();
            output = new StringBuilder();

            // With the top header on, the company block is printed with a fixed page label of 1/1.
            // Without it, a short block is written instead: two blank lines, the page label pushed
            // right by a 55-wide blank field, then five more blank lines.
            if (this.showTopHeader) {
                StringBuilder header = appendCompanyHeader(1, 1);
                content.append(appendInvoiceTitle(header));
            } else {
                StringBuilder minHeader = new StringBuilder();
                minHeader.append(newLine).append(newLine);
                minHeader.append(AppUtils.padString(" ", 55, 'R'));
                minHeader.append(AppUtils.padString(this.pageLabel + "1/1", 25, 'R'));
                minHeader.append(newLine);
                minHeader.append(AppUtils.repeatString(newLine,5));
                content.append(appendInvoiceTitle(minHeader));
            }
            // The itemCount argument passed here is the list size. The pageWidth value only
            // selects the ORDER NO. row variant in appendDocumentHeader.
            content = appendDocumentHeader(content, detailsMap, pageWidth, itemList.size(), itemList);
            content = appendItemSection(content, detailsMap, pageWidth, itemList.size(), itemList);
            content = appendFooter(content);
            output.append(content);
        } catch (Exception ex) {
            FileLogger.logException("getFullReport", ex, OrderReportBuilder3.class.getSimpleName());
        }
        return output;
    }

    /**
     * Writes one fixed-column row per item, plus an optional barcode row. It also adds each row's
     * amounts to the per-rate tax summaries and the CS/Unit totals, then pads the block with blank
     * lines to the page height. The customerCode argument is not read in the shown body.
     */
    public final String buildOrderDetails(ArrayList<OrderLine2> details, String customerCode) {
        String output = "";
        StringBuilder result = new StringBuilder();
        try {
            int maxRows = 15;
            double discountValue = 0.0;
            int units = 0, autoQty = 0;
            int lineIndex = 0, rawCount = 0;

            // Row cap: lists under 15 print in full. With 15 or more, GST caps at 15 rows, and
            // without GST up to 20. For example, 25 lines without GST give 20 rows, and 18 lines
            // with GST give 15.
            if (details.size() >= 15) {
                maxRows = this.gstEnabled ? 15 : Math.min(20, details.size());
            } else {
                maxRows = details.size();
            }

            // rawCount counts printed text rows, not items. It rises once per item and once more
            // for each barcode row, and the overflow check compares it with linesPerPage.
            while (lineIndex < maxRows) {
                rawCount++;
                // Example with barcodes on, linesPerPage 15 and overflow set: after 7 items
                // rawCount is 14. Item 8 raises it to 15, prints, and its barcode makes it 16.
                // Item 9 raises it to 17 and stops the loop, so 8 items are printed.
                if (this.overflow && rawCount > this.linesPerPage) {
                    break;
                }

                this.itemCount++;
                OrderLine2 item = details.get(lineIndex);
                String code = item.getItemCode();
                String name = item.getItemDescription();
                // The int cast drops any fraction of the order quantity, so 2.7 becomes 2 in the
                // list-price product below.
                int orderQty = (int) item.getOrderQuantity();
                String display = UomHelper.getAutoUom(context, code, item.getUomFactor(), true);

                // A display such as "2/6" puts 2 in the CS column (autoQty) and 6 in the Unit
                // column. A plain "6" gives Unit 6 and CS 0. A non-numeric part throws, and the
                // catch returns the rows built so far.
                if (display.contains("/")) {
                    String[] parts = display.split("/");
                    autoQty = Integer.parseInt(parts[0]);
                    units = Integer.parseInt(parts[parts.length - 1]);
                } else {
                    units = Integer.parseInt(display);
                    autoQty = 0;
                }

                this.totalUnits += autoQty;
                this.totalQuantity += units;

                // Bonus lines keep the discount of the previous line
                if (item.getBonusFlag() == 0) {
                    // The discount column shows discount plus tax per unit, times the UOM factor.
                    // For example, (1.00 + 0.60) × 3 = 4.80. If the first line were a bonus line,
                    // the value would stay 0.0.
                    discountValue = (item.getDiscountPerUnit()
                            + item.getTaxPerUnit()) * item.getUomFactor();
                }

                // Net price per unit is the unit price minus discount and tax, and net amount is
                // that times the UOM factor. For example, 10.00 − 1.00 − 0.60 = 8.40 per unit, and
                // 8.40 × 3 = 25.20.
                double netPriceValue = item.getUnitPrice() - item.getDiscountPerUnit() - item.getTaxPerUnit();
                double netAmountValue = netPriceValue * item.getUomFactor();

                // The "List Price" column value is the whole-number order quantity times the unit
                // price. For example, 2 × 10.00 = 20.00.
                double cost = orderQty;
                cost *= item.getUnitPrice();

                String pricePerUnit;
                String discountedAmount;
                String netAmount;
                String netPricePerUnit;
                // Display format 2 uses the cents formatter and removes commas so the figures fit
                // the narrow columns. Other formats round to AppStartup.getSequenceLength() digits
                // before formatting.
                if (LocationConfig.getDisplayFormat() == 2) {
                    pricePerUnit = CommonMethodsV2.formatCentsRounded(cost);
                    pricePerUnit = pricePerUnit.replace(",", "");
                    discountedAmount = CommonMethodsV2.formatCentsRounded(discountValue);
                    discountedAmount = discountedAmount.replace(",", "");
                    netAmount = CommonMethodsV2.formatCentsRounded(netAmountValue);
                    netAmount = netAmount.replace(",", "");
                    netPricePerUnit = CommonMethodsV2.formatCentsRounded(netPriceValue);
                    netPricePerUnit = netPricePerUnit.replace(",", "");
                } else {
                    pricePerUnit = String.valueOf(AppUtils.formatDecimalValue(
                            AppUtils.getRoundedValue(cost, AppStartup.getSequenceLength())));
                    discountedAmount = String.valueOf(AppUtils.formatDecimalValue(
                            AppUtils.getRoundedValue(discountValue, AppStartup.getSequenceLength())));
                    netAmount = String.valueOf(AppUtils.formatDecimalValue(
                            AppUtils.getRoundedValue(netAmountValue, AppStartup.getSequenceLength())));
                    netPricePerUnit = String.valueOf(AppUtils.formatDecimalValue(
                            AppUtils.getRoundedValue(netPriceValue, AppStartup.getSequenceLength())));
                }

                // Adds this row to the summary whose key matches its rate, or starts a new
                // summary. The first row always creates the first entry through the else branch
                // below.
                if (this.taxSummaries.size() > 0) {
                    // Walk of the parallel lists. At index i, a matching key updates that summary.
                    // If the rate is in no key at all, a new entry is added at once. Otherwise the
                    // loop moves on until it reaches the matching index. For example, keys ["0.0",
                    // "6.0"] and rate 6.0 skip index 0 and update index 1.
                    for (int i = 0; i < this.taxRateKeys.size(); i++) {
                        TaxSummary ts = this.taxSummaries.get(i);
                        if (this.taxRateKeys.get(i).equalsIgnoreCase(String.valueOf(item.getTaxRate()))) {
                            ts.setNetAmount(ts.getNetAmount() + netAmountValue);
                            if (item.getTaxRate() > 0) {
                                double nTaxAmt = item.getUnitTaxAmount() * item.getUomFactor();
                                ts.setTaxAmount(ts.getTaxAmount() + nTaxAmt);
                            } else {
                                // A zero-rate match sets the tax total to 0 rather than adding to
                                // it, but its net amount still accumulates.
                                ts.setTaxAmount(0);
                            }
                            this.taxSummaries.set(i, ts);
                            break;
                        } else if (!this.taxRateKeys.contains(String.valueOf(item.getTaxRate()))) {
                            TaxSummary newTS = new TaxSummary();
                            newTS.setTaxRate(item.getTaxRate());
                            newTS.setNetAmount(netAmountValue);
                            if (item.getTaxRate() > 0) {
                                double nTaxAmt = item.getUnitTaxAmount() * item.getUomFactor();
                                newTS.setTaxAmount(nTaxAmt);
                            } else {
                                newTS.setTaxAmount(0);
                            }
                            this.taxSummaries.add(newTS);
                            this.taxRateKeys.add(String.valueOf(item.getTaxRate()));
                            break;
                        }
                    }
                } else {
                    TaxSummary ts = new TaxSummary();
                    ts.setTaxRate(item.getTaxRate());
                    ts.setNetAmount(netAmountValue);
                    if (item.getTaxRate() > 0) {
                        double taxAmt = item.getUnitTaxAmount() * item.getUomFactor();
                        ts.setTaxAmount(taxAmt);
                    } else {
                        ts.setTaxAmount(0);
                    }
                    this.taxSummaries.add(ts);
                    this.taxRateKeys.add(String.valueOf(item.getTaxRate()));
                }

                // A formatter result that begins with a dot gets a leading zero. ".00" becomes
                // "0.00" and ".50" becomes "0.50". The same rule follows for the other three
                // amounts.
                if (pricePerUnit.equals(".00"))
                    pricePerUnit = "0.00";
                else if (pricePerUnit.startsWith("."))
                    pricePerUnit = "0" + pricePerUnit;

                if (discountedAmount.equals(".00"))
                    discountedAmount = "0.00";
                else if (discountedAmount.startsWith("."))
                    discountedAmount = "0" + discountedAmount;

                if (netAmount.equals(".00"))
                    netAmount = "0.00";
                else if (netAmount.startsWith("."))
                    netAmount = "0" + netAmount;

                if (netPricePerUnit.equals(".00"))
                    netPricePerUnit = "0.00";
                else if (netPricePerUnit.startsWith("."))
                    netPricePerUnit = "0" + netPricePerUnit;

                // The "*" before the description marks zero-rated, non-bonus items when GST is on.
                // The footer prefixes the 0.0 rate row with the same "*".
                String mark = " ";
                if (item.getTaxRate() == 0 && item.getBonusFlag() == 0 && this.gstEnabled)
                    mark = "*";

                // Column widths per row: code 9, description 31, list price 7, CS 3, Unit 4,
                // discount 7, net amount 7 and net unit price 5, each followed by one space except
                // the last. These widths line up with the captions written by appendItemSection.
                result.append(AppUtils.padString(code, 9, 'R') + AppUtils.spaces(1));
                result.append(AppUtils.padString(mark + name, 31, 'R') + AppUtils.spaces(1));
                result.append(AppUtils.padString(pricePerUnit, 7, 'L') + AppUtils.spaces(1));
                result.append(AppUtils.padString(String.valueOf(autoQty), 3, 'L') + AppUtils.spaces(1));
                result.append(AppUtils.padString(String.valueOf(units), 4, 'L') + AppUtils.spaces(1));
                result.append(AppUtils.padString(discountedAmount, 7, 'L') + AppUtils.spaces(1));

                // Bonus rows always print 0.00 for both net columns, whatever their computed net
                // values are.
                if (item.getBonusFlag() == 1) {
                    result.append(AppUtils.padString("0.00", 7, 'L') + AppUtils.spaces(1));
                    result.append(AppUtils.padString("0.00", 5, 'L') + newLine);
                } else {
                    result.append(AppUtils.padString(netAmount, 7, 'L') + AppUtils.spaces(1));
                    result.append(AppUtils.padString(netPricePerUnit, 5, 'L') + newLine);
                }

                // Delivery format with print format 1 adds an indented "BAR CODE:" row under the
                // item. The ORDER_FORMAT branch below adds a "Barcode" row instead. Each raises
                // rawCount, matching the extra line countLines adds for these formats.
                if (LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.DELIVERY_FORMAT)
                        && CreditMode.getPrintFormat() == 1) {
                    rawCount++;
                    String barcode = "BAR CODE: " + item.getBarcode();
                    result.append(AppUtils.repeatString(" ", 11) + AppUtils.padString(barcode, 30, 'R') + newLine);
                }

                if (LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.ORDER_FORMAT)
                        && CreditMode.getPrintFormat() == 1) {
                    rawCount++;
                    String barcode = "Barcode";
                    result.append(AppUtils.padString(barcode, 7, 'R') + AppUtils.repeatString(" ", 4)
                            + AppUtils.padString(item.getBarcode(), 20, 'R') + newLine);
                }

                lineIndex++;
            }

            // Fill the rest of the page with blank lines
            if (rawCount < this.linesPerPage) {
                // Tops the block up to linesPerPage − 1 rows so the footer lands at a fixed
                // position. For example, 5 rows on a 20-row page add 14 blank lines. A block that
                // has reached linesPerPage gets no padding.
                result.append(AppUtils.repeatString(newLine, (this.linesPerPage - 1) - rawCount));
            }

            output = result.toString();

        } catch (Exception ex) {
            // On any exception, the rows already appended are returned without the blank-line
            // padding.
            output = result.toString();
            FileLogger.logException("getOrderDetails", ex, OrderReportBuilder3.class.getSimpleName());
        }
        return output;
    }

    /**
     * Rounds up the division of total lines by linesPerPage. For example, 33 lines at 15 per page
     * give 2 full pages plus a remainder of 3, so 3 pages. 0 lines give 0 pages.
     */
    public final int computePageCount(int totalLines) {
        int pages = 0;
        try {
            pages = totalLines / this.linesPerPage;
            int leftover = totalLines % this.linesPerPage;

            if (leftover > 0) {
                pages = pages + 1;
            }

        } catch (Exception ex) {
            FileLogger.logException("getPageCount", ex, OrderReportBuilder3.class.getSimpleName());
        }
        return pages;
    }

    /**
     * Counts one print line per item, plus one per item when ORDER_FORMAT or DELIVERY_FORMAT is
     * active with print format 1. This matches the barcode rows buildOrderDetails writes. For
     * example, 12 items give 24 lines.
     */
    public final int countLines(ArrayList<OrderLine2> itemList) {
        int lineCount = 0;
        try {
            for (int i = 0; i < itemList.size(); i++) {
                OrderLine2 item = itemList.get(i);
                lineCount++;

                // A barcode line is printed under each item
                if (LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.ORDER_FORMAT)
                        || LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.DELIVERY_FORMAT)) {
                    if (CreditMode.getPrintFormat() == 1) {
                        lineCount++;
                    }
                }
            }
        } catch (Exception ex) {
            FileLogger.logException("getTotalLinesCount", ex, OrderReportBuilder3.class.getSimpleName());
        }
        return lineCount;
    }

    /**
     * Writes the GST summary table, the pre-tax and per-rate tax lines, the grand total, the
     * delivery address and the explanation line. It expects appendDocumentHeader and
     * buildOrderDetails to have run on this instance first. Exceptions are logged, and the content
     * appended so far is returned.
     */
    public final StringBuilder appendFooter(StringBuilder content) {
        String taxAmtStr = "";
        double totalTax = 0;
        double netAmount = 0;
        String netAmtStr = "";
        String grTotal = "";

        try {
            content.append(newLine);
            String taxText = "";
            // Sorting by ascending rate puts the 0.0 row first when one exists. The netOffAmount
            // deduction below therefore applies to the lowest rate.
            Collections.sort(taxSummaries, new TaxRateComparator());

            // totalTax sums every rate row, whether or not the row is printed below.
            for (int i = 0; i < taxSummaries.size(); i++) {
                totalTax += taxSummaries.get(i).getTaxAmount();
            }

            // The summary table is only written in DELIVERY_FORMAT or TAX_FORMAT. Its column
            // headings appear only when GST is on.
            if (LocationConfig.getBaseCurrencyFormat().equals(AppConstants.DELIVERY_FORMAT) ||
                    LocationConfig.getBaseCurrencyFormat().equals(AppConstants.TAX_FORMAT)) {

                if (gstEnabled) {
                    taxText = "GST Summary";
                    content.append(AppUtils.padString(taxText, 11, 'R'));
                    content.append(AppUtils.spaces(1));
                    taxText = "Amount (RM)";
                    content.append(AppUtils.padString(taxText, 11, 'R'));
                    content.append(AppUtils.spaces(1));
                    taxText = "Tax (RM)";
                    content.append(AppUtils.padString(taxText, 10, 'L'));
                    content.append(newLine);
                }

                // Two blank lines stand in for the table when there are no rates, which keeps the
                // footer's vertical position.
                if (taxSummaries.size() == 0) {
                    content.append(AppUtils.repeatString(newLine, 2));
                }

                for (int i = 0; i < taxSummaries.size(); i++) {
                    TaxSummary ts = taxSummaries.get(i);
                    taxText = String.valueOf(ts.getTaxRate());

                    // String.valueOf of a zero double is "0.0", so only a zero rate gets the "*"
                    // that matches the item-row mark.
                    if (taxText.equalsIgnoreCase("0.0"))
                        taxText = "*" + taxText;

                    if (LocationConfig.getDisplayFormat() == 2) {
                        // Only this format subtracts netOffAmount, and it subtracts it once, from
                        // the first rate row's net amount.
                        netAmtStr = CommonMethodsV2.formatCentsRounded(ts.getNetAmount() - (i == 0 ? this.netOffAmount : 0));
                        if (ts.getTaxAmount() != 0) {
                            taxAmtStr = CommonMethodsV2.formatCentsRounded(ts.getTaxAmount());
                        } else
                            taxAmtStr = "0.00";
                    } else {
                        netAmtStr = String.valueOf(AppUtils.formatDecimalValue(AppUtils.getRoundedValue(
                                ts.getNetAmount(), AppStartup.getSequenceLength())));
                        if (ts.getTaxAmount() != 0) {
                            taxAmtStr = String.valueOf(AppUtils.formatDecimalValue(AppUtils.getRoundedValue(
                                    ts.getTaxAmount(), AppStartup.getSequenceLength())));
                        } else
                            taxAmtStr = "0.00";
                    }

                    // Rows with a net amount of zero or below are skipped, as are all rows when
                    // GST is off. For skipped rows the amounts are formatted but never printed.
                    if (ts.getNetAmount() > 0 && this.gstEnabled) {
                        //taxRate
                        content.append(AppUtils.padString(taxText + "%", 11, 'L'));
                        content.append(AppUtils.spaces(1));
                        //net amount
                        content.append(AppUtils.padString(netAmtStr, 11, 'L'));
                        content.append(AppUtils.spaces(1));
                        //tax amount
                        content.append(AppUtils.padString(taxAmtStr, 10, 'L'));
                        content.append(newLine);
                    }
                }
            }

            // The pre-tax total is the balance due less the tax from every summary row. For
            // example, 106.00 − 6.00 = 100.00, rounded to the sequence length.
            netAmount = balanceDue - totalTax;
            netAmount = AppUtils.roundDecimal(netAmount, AppStartup.getSequenceLength());

            String lineText = "";
            // The label depends on the format. DELIVERY_FORMAT and TAX_FORMAT say "Total Value",
            // with "Excluding GST" added when GST is on. ORDER_FORMAT says "Sub Total". Any other
            // format leaves the label empty.
            if (LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.DELIVERY_FORMAT)
                    || LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.TAX_FORMAT)) {
                if (this.gstEnabled) {
                    lineText = "Total Value Excluding GST";
                } else {
                    lineText = "Total Value";
                }
            } else if (LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.ORDER_FORMAT)) {
                lineText = "Sub Total";
            }

            if (LocationConfig.getDisplayFormat() == 2) {
                grTotal = CommonMethodsV2.formatCentsRounded(netAmount);
            } else {
                grTotal = String.valueOf(AppUtils.formatDecimalValue(AppUtils.getRoundedValue(
                        netAmount, AppStartup.getSequenceLength())));
            }

            // The totals line always prints, even without GST. It places totalUnits and
            // totalQuantity under the CS and Unit columns, followed by the pre-tax total.
            content.append(AppUtils.spaces(10));
            content.append(AppUtils.padString(lineText, 25, 'L'));
            content.append(AppUtils.padString(String.valueOf(this.totalUnits), 18, 'L'));
            content.append(AppUtils.padString(String.valueOf(this.totalQuantity), 5, 'L'));
            content.append(AppUtils.padString(grTotal, 16, 'L'));
            content.append(newLine);

            // In DELIVERY_FORMAT or TAX_FORMAT without GST, the label stays as set above. That is
            // harmless because the per-rate lines below only print with GST on.
            if (LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.DELIVERY_FORMAT)
                    || LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.TAX_FORMAT)) {
                if (this.gstEnabled) {
                    lineText = "Add GST";
                }
            } else if (LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.ORDER_FORMAT)) {
                lineText = "GST Amount";
            } else {
                lineText = "";
            }

            // One "Add GST"/"GST Amount" line is written per non-zero rate, with the rate appended
            // to the label. For example, rate 6.0 gives "Add GST6.0%". Zero-rate rows and all rows
            // without GST print nothing here.
            for (int i = 0; i < taxSummaries.size(); i++) {
                TaxSummary taxObj = taxSummaries.get(i);
                taxText = String.valueOf(taxObj.getTaxRate());

                if (LocationConfig.getDisplayFormat() == 2) {
                    taxAmtStr = CommonMethodsV2.formatCentsRounded(taxObj.getTaxAmount());
                } else {
                    taxAmtStr = String.valueOf(AppUtils.formatDecimalValue(AppUtils.getRoundedValue(
                            taxObj.getTaxAmount(), AppStartup.getSequenceLength())));
                }

                if (!taxText.equalsIgnoreCase("0.0")) {
                    if (this.gstEnabled) {
                        content.append(AppUtils.spaces(10));
                        content.append(AppUtils.padString(lineText + taxObj.getTaxRate() + "%", 25, 'L'));
                        content.append(AppUtils.spaces(25));
                        content.append(AppUtils.padString(taxAmtStr, 14, 'L'));
                        content.append(newLine);
                    }
                }
            }

            // The grand-total label follows the same format rules as above. The line, which is the
            // unmodified balanceDue, prints only when GST is on and is followed by a blank line.
            if (LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.DELIVERY_FORMAT)
                    || LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.TAX_FORMAT)) {
                if (this.gstEnabled) {
                    lineText = "Total Value Including GST";
                }
            } else if (LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.ORDER_FORMAT)) {
                lineText = "Total";
            } else {
                lineText = "";
            }

            if (LocationConfig.getDisplayFormat() == 2) {
                grTotal = CommonMethodsV2.formatCentsRounded(balanceDue);
            } else {
                grTotal = String.valueOf(AppUtils.formatDecimalValue(AppUtils.getRoundedValue(
                        balanceDue, AppStartup.getSequenceLength())));
            }

            if (this.gstEnabled) {
                content.append(AppUtils.spaces(10));
                content.append(AppUtils.padString(lineText, 25, 'L'));
                content.append(AppUtils.spaces(25));
                content.append(AppUtils.padString(grTotal, 14, 'L'));
                content.append(newLine);
                content.append(newLine);
            }

            // DELIVERY_FORMAT prints CreditMode's three address parts joined by spaces. All other
            // formats print only CustomerSession's first address line.
            if (LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.DELIVERY_FORMAT)) {
                content.append(AppUtils.padString("Delivery Add:", 13, 'R'));
                String addressLine1 = CreditMode.getAddress1() + " "
                        + CreditMode.getAddress2() + " "
                        + CreditMode.getAddress3();
                content.append(AppUtils.padString(addressLine1, 50, 'R'));
                content.append(newLine);
            } else {
                content.append(AppUtils.padString("Delivery Add:", 13, 'R'));
                content.append(AppUtils.padString(CustomerSession.getAddress1(), 50, 'R'));
                content.append(newLine);
            }

            content.append(AppUtils.padString("Explanation:", 12, 'R'));
            // The comments value came from the detail map in appendDocumentHeader. Both a null
            // value and the text "null" leave the explanation blank.
            if (this.comments != null && !this.comments.equalsIgnoreCase("null")) {
                content.append(AppUtils.padString(this.comments, 50, 'R'));
            }
            content.append(newLine);

        } catch (Exception ex) {
            FileLogger.logException("printFooter", ex, OrderReportBuilder3.class.getSimpleName());
        }
        return content;
    }

    /**
     * Adds the right-aligned document title after a 60-column blank field. The result is "TAX
     * INVOICE" for DELIVERY_FORMAT or TAX_FORMAT with GST, and "INVOICE" otherwise. A "REPRINT"
     * line follows whenever PrintTransaction.copyCount is above zero.
     */
    public StringBuilder appendInvoiceTitle(StringBuilder page) {
        page.append(newLine);
        if (LocationConfig.getBaseCurrencyFormat().equals(AppConstants.DELIVERY_FORMAT) ||
                LocationConfig.getBaseCurrencyFormat().equals(AppConstants.TAX_FORMAT)) {
            if (gstEnabled) {
                page.append(AppUtils.padString(" ", 60, 'R'));
                page.append(AppUtils.padString("TAX INVOICE", 11, 'R'));
                page.append(newLine);
            } else {
                page.append(AppUtils.padString(" ", 60, 'R'));
                page.append(AppUtils.padString("INVOICE", 11, 'R'));
                page.append(newLine);
            }
        } else {
            page.append(AppUtils.padString(" ", 60, 'R'));
            page.append(AppUtils.padString("INVOICE", 10, 'R'));
            page.append(newLine);
        }
        if (PrintTransaction.copyCount > 0) {
            page.append(AppUtils.padString(" ", 60, 'R'));
            page.append(AppUtils.padString("REPRINT", 10, 'R'));
            page.append(newLine);
        }
        return page;
    }

    /**
     * Writes the optional three-line column heading, or two blank lines in its place, then appends
     * the item rows from buildOrderDetails. Because buildOrderDetails fills the tax summaries and
     * totals, this must run before appendFooter.
     */
    public final StringBuilder appendItemSection(StringBuilder page, Map<String, String> details, int pageWidth, int itemCount, ArrayList<OrderLine2> itemList) {
        String line = "";
        try {
            if (this.showItemHeader) {
                page.append(newLine);
                // line 1
                String caption = "Code";
                page.append(AppUtils.replicateSpaces(2));
                page.append(AppUtils.padString(caption, 6, 'R'));
                page.append(AppUtils.replicateSpaces(1));

                page.append(AppUtils.replicateSpaces(11));

                caption = "Product Description";
                page.append(AppUtils.padString(caption, 20, 'R'));
                page.append(AppUtils.replicateSpaces(2));

                caption = "List";
                page.append(AppUtils.padString(caption, 7, 'L'));
                page.append(AppUtils.replicateSpaces(1));

                caption = "QTY";
                page.append(AppUtils.padString(caption, 6, 'L'));
                page.append(AppUtils.replicateSpaces(1));

                page.append(AppUtils.repeatString(" ", 10));
                caption = "Total";
                page.append(AppUtils.padString(caption, 7, 'L'));
                page.append(AppUtils.replicateSpaces(1));

                caption = "Unit";
                page.append(AppUtils.padString(caption, 5, 'L'));
                page.append(newLine);

                // line 2
                page.append(AppUtils.replicateSpaces(42));
                caption = "Price";
                page.append(AppUtils.padString(caption, 7, 'L'));
                page.append(AppUtils.replicateSpaces(1));

                page.append(AppUtils.repeatString(" ", 17));
                caption = "Price";
                page.append(AppUtils.padString(caption, 7, 'L'));
                page.append(AppUtils.replicateSpaces(1));

                caption = "Price";
                page.append(AppUtils.padString(caption, 5, 'L'));
                page.append(newLine);

                // line 3
                page.append(AppUtils.replicateSpaces(42));
                caption = LocationConfig.getBaseCurrencyCode();
                page.append(AppUtils.padString(caption, 7, 'L'));
                page.append(AppUtils.replicateSpaces(1));

                // "CS" and "Unit" are given widths 3 and 4, the same as the autoQty and units
                // fields in each item row.
                caption = "CS";
                page.append(AppUtils.padString(caption, 3, 'L'));
                page.append(AppUtils.spaces(1));

                caption = "Unit";
                page.append(AppUtils.padString(caption, 4, 'L'));
                page.append(AppUtils.replicateSpaces(1));

                caption = "Disc";
                page.append(AppUtils.padString(caption, 7, 'L'));
                page.append(AppUtils.replicateSpaces(1));

                caption = LocationConfig.getBaseCurrencyCode();
                page.append(AppUtils.padString(caption, 7, 'L'));
                page.append(AppUtils.replicateSpaces(1));

                caption = LocationConfig.getBaseCurrencyCode();
                page.append(AppUtils.padString(caption, 5, 'L'));
                page.append(newLine);
            } else {
                // Two blank lines keep the item rows at the same height as the shortest form of
                // the heading.
                page.append(AppUtils.repeatString(newLine, 2));
            }

            // The "CustomerID" detail is passed as customerCode but does not affect the rows.
            line = buildOrderDetails(itemList, details.get("CustomerID"));
            page.append(line);
        } catch (Exception ex) {
            FileLogger.logException("printItemSection", ex, OrderReportBuilder3.class.getSimpleName());
        }
        return page;
    }

    /**
     * Writes the customer block on the left and the document fields on the right, one pair per
     * line: customer code/payment type, name/invoice number, three address lines with order
     * number, date and alternate account, zip and city/term, phone/PO number, and salesman. It
     * also stores comments and balanceDue for the footer.
     */
    public final StringBuilder appendDocumentHeader(StringBuilder page, Map<String, String> details, int pageWidth, int itemCount, ArrayList<OrderLine2> itemList) {
        try {
            page.append(newLine);

            String orderNumber = details.get("DocumentPrefix");
            this.comments = details.get("Comments");
            String customerPoNumber = details.get("PONumber");
            int invoiceNumber = AppUtils.convertStringToInteger(details.get("DocumentNumber"));
            // A missing or non-numeric "BalanceDueAmount" throws here. The catch then leaves the
            // header cut short, and balanceDue keeps its previous value for the footer.
            this.balanceDue = Double.parseDouble(details.get("BalanceDueAmount"));
            // The printed date is the current date at build time, not a date from the detail map.
            String invoiceDate = AppUtils.formatCurrentDate("dd/MM/yyyy");
            String paymentTerm = "";

            if (customerPoNumber == null || customerPoNumber.equalsIgnoreCase("null"))
                customerPoNumber = "";

            String paymentType = "";
            // Sales mode 0 prints CASH and 1 prints CREDIT. Any other mode leaves the payment type
            // blank, though its 10-column field is still written.
            if (CustomerSession.getSalesMode() == 0) {
                paymentType = "CASH";
            } else if (CustomerSession.getSalesMode() == 1) {
                paymentType = "CREDIT";
            }

            // The wide layout prints left-hand captions such as "CUSTOMER NO. :" in 14 columns,
            // with values 32 wide. Otherwise the captions become 14 spaces and values get 35
            // columns. The same split repeats for every header line below.
            if (this.wideLayout) {
                String caption = "CUSTOMER NO. :";
                page.append(AppUtils.padString(caption, 14, 'R'));
                caption = CustomerSession.getCustomerCode();
                page.append(AppUtils.padString(caption, 32, 'R'));

                // With showPaymentType off, the right-hand caption is replaced by 16 spaces so the
                // values stay in the same column.
                if (this.showPaymentType) {
                    caption = "PAYMENT TYPE   :";
                    page.append(AppUtils.padString(caption, 16, 'R'));
                    caption = paymentType;
                    page.append(AppUtils.padString(caption, 10, 'R'));
                    page.append(newLine);
                } else {
                    page.append(AppUtils.repeatString(" ", 16));
                    caption = paymentType;
                    page.append(AppUtils.padString(caption, 10, 'R'));
                    page.append(newLine);
                }
            } else {
                page.append(AppUtils.repeatString(" ", 14));

                String caption = CustomerSession.getCustomerCode();
                page.append(AppUtils.padString(caption, 35, 'R'));

                if (this.showPaymentType) {
                    caption = "PAYMENT TYPE   :";
                    page.append(AppUtils.padString(caption, 16, 'R'));
                    caption = paymentType;
                    page.append(AppUtils.padString(caption, 10, 'R'));
                    page.append(newLine);
                } else {
                    page.append(AppUtils.repeatString(" ", 16));
                    caption = paymentType;
                    page.append(AppUtils.padString(caption, 10, 'R'));
                    page.append(newLine);
                }
            }

            // "Tax Invoice No.:" replaces the default heading only for DELIVERY_FORMAT or
            // TAX_FORMAT with GST on.
            boolean delivery = LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.DELIVERY_FORMAT);
            String heading = "Invoice No.    :";
            if (delivery || LocationConfig.getBaseCurrencyFormat().equals(AppConstants.TAX_FORMAT)) {
                if (this.gstEnabled) {
                    heading = "Tax Invoice No.:";
                }
            }

            // Invoice number: route code (last two characters of a four-character code)
            // followed by the document number padded to nine digits
            String numPart1 = String.valueOf(invoiceNumber);
            String shortRouteCode, invoiceNo, routeCode;
            int routeLength = numPart1.length();
            routeCode = RouteConfig.getRouteCode();

            // Example: route "AB12" becomes "12", and document number 345 is padded to
            // "000000345", giving "12000000345". The row prints it as "I12000000345". Route codes
            // of any other length are used whole, and numbers of nine or more digits are left as
            // they are.
            if (routeCode.length() == 4) {
                shortRouteCode = routeCode.substring(routeCode.length() - 2);
                routeCode = shortRouteCode;
            }

            if (routeLength < 9) {
                int numLeftZeros = 9 - routeLength;
                String leftZeros = "";
                for (int i = 0; i < numLeftZeros; i++)
                    leftZeros = leftZeros + "0";
                numPart1 = leftZeros + invoiceNumber;
            }

            invoiceNo = routeCode + numPart1;

            // When the CreditMode suffix setting is non-zero, LocationConfig's invoice suffix is
            // appended after the padded number.
            if (CreditMode.getIncludeInDocumentSuffix() != 0) {
                invoiceNo = routeCode + numPart1 + LocationConfig.getInvoiceSuffix();
            }

            if (this.wideLayout) {
                String caption = "CUSTOMER NAME:";
                page.append(AppUtils.padString(caption, 14, 'R'));
                caption = CustomerSession.getCustomerName();
                page.append(AppUtils.padString(caption, 32, 'R'));

                if (this.showPaymentType) {
                    caption = heading;
                    page.append(AppUtils.padString(caption, 16, 'R'));
                    caption = "I" + invoiceNo;
                    page.append(AppUtils.padString(caption, 18, 'R'));
                    page.append(newLine);
                } else {
                    page.append(AppUtils.repeatString(" ", 16));
                    caption = "I" + invoiceNo;
                    page.append(AppUtils.padString(caption, 20, 'R'));
                    page.append(newLine);
                }
            } else {
                page.append(AppUtils.repeatString(" ", 14));
                String caption = CustomerSession.getCustomerName();
                page.append(AppUtils.padString(caption, 35, 'R'));

                if (this.showPaymentType) {
                    caption = heading;
                    page.append(AppUtils.padString(caption, 16, 'R'));
                    caption = "I" + invoiceNo;
                    page.append(AppUtils.padString(caption, 20, 'R'));
                    page.append(newLine);
                } else {
                    page.append(AppUtils.repeatString(" ", 16));
                    caption = "I" + invoiceNo;
                    page.append(AppUtils.padString(caption, 20, 'R'));
                    page.append(newLine);
                }
            }

            if (this.wideLayout) {
                String caption = "ADDRESS      :";
                page.append(AppUtils.padString(caption, 14, 'R'));
                caption = CustomerSession.getAddress1();
                page.append(AppUtils.padString(caption, 32, 'R'));

                if (this.showPaymentType) {
                    // Both width cases write the same "ORDER NO." caption with a blank value. With
                    // showPaymentType on and any other pageWidth, this branch writes nothing.
                    if (pageWidth == Flags.defaultLevel) {
                        caption = "ORDER NO.      :";
                        page.append(AppUtils.padString(caption, 16, 'R'));
                        caption = " ";
                        page.append(AppUtils.padString(caption, 12, 'R'));
                        page.append(newLine);
                    } else if (pageWidth == 2) {
                        caption = "ORDER NO.      :";
                        page.append(AppUtils.padString(caption, 16, 'R'));
                        caption = " ";
                        page.append(AppUtils.padString(caption, 12, 'R'));
                        page.append(newLine);
                    }
                } else {
                    page.append(AppUtils.repeatString(" ", 16));
                    caption = " ";
                    page.append(AppUtils.padString(caption, 12, 'R'));
                    page.append(newLine);
                }
            } else {
                page.append(AppUtils.repeatString(" ", 14));

                String caption = CustomerSession.getAddress1();
                page.append(AppUtils.padString(caption, 35, 'R'));
                page.append(AppUtils.repeatString(" ", 3));

                if (this.showPaymentType) {
                    if (pageWidth == Flags.defaultLevel) {
                        caption = "ORDER NO.      :";
                        page.append(AppUtils.padString(caption, 16, 'R'));
                        caption = " ";
                        page.append(AppUtils.padString(caption, 12, 'R'));
                        page.append(newLine);
                    } else if (pageWidth == 2) {
                        caption = "ORDER NO.      :";
                        page.append(AppUtils.padString(caption, 16, 'R'));
                        caption = " ";
                        page.append(AppUtils.padString(caption, 12, 'R'));
                        page.append(newLine);
                    }
                } else {
                    page.append(AppUtils.repeatString(" ", 16));
                    caption = " ";
                    page.append(AppUtils.padString(caption, 18, 'R'));
                    page.append(newLine);
                }
            }

            if (this.wideLayout) {
                page.append(AppUtils.repeatString(" ", 14));
                String caption = CustomerSession.getAddress2();
                page.append(AppUtils.padString(caption, 32, 'R'));

                if (this.showPaymentType) {
                    caption = "DATE           :";
                    page.append(AppUtils.padString(caption, 16, 'R'));
                    caption = invoiceDate;
                    page.append(AppUtils.padString(caption, 12, 'R'));
                    page.append(newLine);
                } else {
                    page.append(AppUtils.repeatString(" ", 16));
                    caption = invoiceDate;
                    page.append(AppUtils.padString(caption, 12, 'R'));
                    page.append(newLine);
                }
            } else {
                page.append(AppUtils.repeatString(" ", 14));

                String caption = CustomerSession.getAddress2();
                page.append(AppUtils.padString(caption, 35, 'R'));
                page.append(AppUtils.repeatString(" ", 3));

                if (this.showPaymentType) {
                    caption = "DATE           :";
                    page.append(AppUtils.padString(caption, 16, 'R'));
                    caption = invoiceDate;
                    page.append(AppUtils.padString(caption, 12, 'R'));
                    page.append(newLine);
                } else {
                    page.append(AppUtils.repeatString(" ", 16));
                    caption = invoiceDate;
                    page.append(AppUtils.padString(caption, 12, 'R'));
                    page.append(newLine);
                }
            }

            if (this.wideLayout) {
                page.append(AppUtils.repeatString(" ", 14));
                String caption = CustomerSession.getAddress3();
                page.append(AppUtils.padString(caption, 32, 'R'));

                if (this.showPaymentType) {
                    caption = "ALT.CUSTOMER NO:";
                    page.append(AppUtils.padString(caption, 16, 'R'));
                    caption = CreditMode.getAccountNumber();
                    page.append(AppUtils.padString(caption, 12, 'R'));
                    page.append(newLine);
                } else {
                    page.append(AppUtils.repeatString(" ", 16));
                    caption = CreditMode.getAccountNumber();
                    page.append(AppUtils.padString(caption, 12, 'R'));
                    page.append(newLine);
                }
            } else {
                page.append(AppUtils.repeatString(" ", 14));

                String caption = CustomerSession.getAddress3();
                page.append(AppUtils.padString(caption, 35, 'R'));
                page.append(AppUtils.repeatString(" ", 3));

                if (this.showPaymentType) {
                    caption = "ALT.CUSTOMER NO:";
                    page.append(AppUtils.padString(caption, 16, 'R'));
                    caption = CreditMode.getAccountNumber();
                    page.append(AppUtils.padString(caption, 12, 'R'));
                    page.append(newLine);
                } else {
                    page.append(AppUtils.repeatString(" ", 16));
                    caption = CreditMode.getAccountNumber();
                    page.append(AppUtils.padString(caption, 12, 'R'));
                    page.append(newLine);
                }
            }

            // A payment term is printed only for credit sales, as the total days from
            // DbCreditControl followed by " DAYS". Otherwise the term field is blank.
            if (CustomerSession.getSalesMode() == 1) {
                paymentTerm = String.valueOf(DbCreditControl.getTotalDaysOfInvoices()) + " DAYS";
            }

            // Zip and city share one line. The zip is 16 wide in the wide layout and 19 otherwise,
            // with one space before the 15-wide city.
            if (this.wideLayout) {
                page.append(AppUtils.repeatString(" ", 14));
                String caption = CustomerSession.getZipCode();
                page.append(AppUtils.padString(caption, 16, 'R'));
                page.append(AppUtils.repeatString(" ", 1));
                caption = CustomerSession.getCity();
                page.append(AppUtils.padString(caption, 15, 'R'));

                if (this.showPaymentType) {
                    caption = "TERM           :";
                    page.append(AppUtils.padString(caption, 16, 'R'));
                    caption = paymentTerm;
                    page.append(AppUtils.padString(caption, 12, 'R'));
                    page.append(newLine);
                } else {
                    page.append(AppUtils.repeatString(" ", 16));
                    caption = paymentTerm;
                    page.append(AppUtils.padString(caption, 12, 'R'));
                    page.append(newLine);
                }
            } else {
                page.append(AppUtils.repeatString(" ", 14));

                String caption = CustomerSession.getZipCode();
                page.append(AppUtils.padString(caption, 19, 'R'));
                page.append(AppUtils.repeatString(" ", 1));
                caption = CustomerSession.getCity();
                page.append(AppUtils.padString(caption, 15, 'R'));
                page.append(AppUtils.repeatString(" ", 3));

                if (this.showPaymentType) {
                    caption = "TERM           :";
                    page.append(AppUtils.padString(caption, 16, 'R'));
                    caption = paymentTerm;
                    page.append(AppUtils.padString(caption, 12, 'R'));
                    page.append(newLine);
                } else {
                    page.append(AppUtils.repeatString(" ", 16));
                    caption = paymentTerm;
                    page.append(AppUtils.padString(caption, 12, 'R'));
                    page.append(newLine);
                }
            }

            if (this.wideLayout) {
                page.append(AppUtils.repeatString(" ", 14));
                String caption = "TEL:" + CustomerSession.getPhone();
                page.append(AppUtils.padString(caption, 32, 'R'));

                if (this.showPaymentType) {
                    caption = "PO NUMBER      :";
                    page.append(AppUtils.padString(caption, 16, 'R'));
                    caption = customerPoNumber;
                    page.append(AppUtils.padString(caption, 12, 'R'));
                    page.append(newLine);
                } else {
                    page.append(AppUtils.repeatString(" ", 16));
                    caption = customerPoNumber;
                    page.append(AppUtils.padString(caption, 12, 'R'));
                    page.append(newLine);
                }
            } else {
                page.append(AppUtils.repeatString(" ", 14));

                String caption = "TEL:" + CustomerSession.getPhone();
                page.append(AppUtils.padString(caption, 35, 'R'));
                page.append(AppUtils.repeatString(" ", 3));

                if (this.showPaymentType) {
                    caption = "PO NUMBER      :";
                    page.append(AppUtils.padString(caption, 16, 'R'));
                    caption = customerPoNumber;
                    page.append(AppUtils.padString(caption, 12, 'R'));
                    page.append(newLine);
                } else {
                    page.append(AppUtils.repeatString(" ", 16));
                    caption = customerPoNumber;
                    page.append(AppUtils.padString(caption, 12, 'R'));
                    page.append(newLine);
                }
            }

            // The salesman line has no left-hand value. Blank space of 46 or 52 columns pushes the
            // salesman code under the right-hand column.
            if (this.wideLayout) {
                page.append(AppUtils.repeatString(" ", 46));
                if (this.showPaymentType) {
                    String caption = "SALESMAN       :";
                    page.append(AppUtils.padString(caption, 16, 'R'));
                    caption = SalesmanSession.getSalesmanCode();
                    page.append(AppUtils.padString(caption, 18, 'R'));
                    page.append(newLine);
                } else {
                    page.append(AppUtils.repeatString(" ", 16));
                    String caption = SalesmanSession.getSalesmanCode();
                    page.append(AppUtils.padString(caption, 12, 'R'));
                    page.append(newLine);
                }
            } else {
                page.append(AppUtils.repeatString(" ", 52));
                if (this.showPaymentType) {
                    String caption = "SALESMAN       :";
                    page.append(AppUtils.padString(caption, 16, 'R'));
                    caption = SalesmanSession.getSalesmanCode();
                    page.append(AppUtils.padString(caption, 18, 'R'));
                    page.append(newLine);
                } else {
                    page.append(AppUtils.repeatString(" ", 16));
                    String caption = SalesmanSession.getSalesmanCode();
                    page.append(AppUtils.padString(caption, 12, 'R'));
                    page.append(newLine);
                }
            }

        } catch (Exception ex) {
            FileLogger.logException("printTopHeader", ex, OrderReportBuilder3.class.getSimpleName());
        }
        return page;
    }

    /**
     * Builds the company block: the centred name, the address with the page label, a continuation
     * line, zip and state, phone, fax, an optional GST registration line and the company
     * registration line. Exceptions are logged, and the partial text is returned.
     */
    public final StringBuilder appendCompanyHeader(int pageNumber, int pageCount) {
        String address1 = "";
        String address2 = null;
        StringBuilder page = null;

        try {
            page = new StringBuilder();
            String line = "";

            page.append(newLine);
            String caption = "";

            // Addresses of 51 to 100 characters are split over two lines
            if (LocationConfig.getLocationAddress().length() > 50
                    && LocationConfig.getLocationAddress().length() <= 100) {
                address1 = LocationConfig.getLocationAddress().substring(0, 50);
                address2 = LocationConfig.getLocationAddress().substring(50);
            } else {
                address1 = LocationConfig.getLocationAddress();
            }

            // Center the company name on an 80-column line
            int offset = 80 - LocationConfig.getCompanyName().length();
            offset = (offset / 2);

            caption = LocationConfig.getCompanyName();
            line = line + AppUtils.padString(caption, offset
                    + LocationConfig.getCompanyName().length(), 'L');
            page.append(line).append(newLine);

            caption = address1;
            page.append(AppUtils.padString(" ", 10, 'R'));
            page.append(AppUtils.padString(caption, 50, 'R'));
            page.append(AppUtils.padString(" ", 5, 'R'));
            // The label is built from the arguments, so the call in buildFullReport always shows
            // "PAGE 1/1".
            String totPage = this.pageLabel + pageNumber + "/" + pageCount;
            page.append(AppUtils.padString(totPage, 11, 'R'));
            page.append(newLine);

            // The continuation row is written for addresses longer than 25 characters and holds
            // address2. That value is set only when the address is 51 to 100 characters long.
            if (LocationConfig.getLocationAddress().length() > 25) {
                page.append(AppUtils.padString(" ", 25, 'R'));
                caption = address2;
                page.append(AppUtils.padString(caption, 50, 'R'));
                page.append(newLine);
            }

            page.append(AppUtils.padString(" ", 25, 'R'));
            caption = LocationConfig.getZip() + " " + LocationConfig.getState();
            page.append(AppUtils.padString(caption, 25, 'R'));
            page.append(newLine);

            page.append(AppUtils.padString(" ", 25, 'R'));
            caption = "TEL:";
            page.append(AppUtils.padString(caption, 5, 'R'));
            caption = LocationConfig.getTelephone();
            page.append(AppUtils.padString(caption, 25, 'R'));
            page.append(newLine);

            page.append(AppUtils.padString(" ", 25, 'R'));
            caption = "FAX:";
            page.append(AppUtils.padString(caption, 5, 'R'));
            caption = LocationConfig.getFaxNumber();
            page.append(AppUtils.padString(caption, 25, 'R'));
            page.append(newLine);

            // The GST registration line appears only in DELIVERY_FORMAT with GST on. The company
            // registration line below is always written.
            if (LocationConfig.getBaseCurrencyFormat().equals(AppConstants.DELIVERY_FORMAT)) {
                if (this.gstEnabled) {
                    page.append(AppUtils.padString(" ", 25, 'R'));
                    caption = "GST REG NO:";
                    page.append(AppUtils.padString(caption, 12, 'R'));
                    caption = LocationConfig.getGstRegNo();
                    page.append(AppUtils.padString(caption, 20, 'R'));
                    page.append(newLine);
                }
            }

            page.append(AppUtils.padString(" ", 25, 'R'));
            caption = "COMPANY REG NO:";
            page.append(AppUtils.padString(caption, 15, 'R'));
            caption = LocationConfig.getCompanyRegNo();
            page.append(AppUtils.padString(caption, 20, 'R'));
            page.append(newLine);

        } catch (Exception ex) {
            FileLogger.logException("printTopHeader", ex, OrderReportBuilder3.class.getSimpleName());
        }
        return page;
    }

    /**
     * Orders item lines by their line-number text, parsed as integers, with larger numbers first.
     * buildReport reverses the result to get ascending order.
     */
    public class AlbumFrameSequenceComparator implements Comparator<OrderLine2> {
        @Override
        public int compare(OrderLine2 o1, OrderLine2 o2) {   // Sort in descending order
            // Returns 1 when the first line number is smaller, which places higher numbers ahead.
            // For example, 2 and 5 compare as 1, so 5 comes first.
            if (Integer.parseInt(o1.getLineNumber()) < Integer.parseInt(o2.getLineNumber()))
                return 1;
            else
                return -1;
        }
    }

    /**
     * Per-rate accumulator: netAmount sums the rows' net amounts and taxAmount sums unit tax times
     * UOM factor for non-zero rates. taxRate is the grouping key.
     */
    public class TaxSummary {
        public double netAmount;
        public double taxRate;
        public double taxAmount;

        public TaxSummary() {
        }

        public double getNetAmount() { return netAmount; }

        public double getTaxRate() { return taxRate; }

        public double getTaxAmount() { return taxAmount; }

        public void setNetAmount(double netAmount) {
            this.netAmount = netAmount;
        }

        public void setTaxRate(double taxRate) {
            this.taxRate = taxRate;
        }

        public void setTaxAmount(double taxAmount) {
            this.taxAmount = taxAmount;
        }
    }

    /**
     * Orders tax summaries by ascending rate, so appendFooter prints zero-rated rows first.
     */
    public class TaxRateComparator implements Comparator<OrderReportBuilder3.TaxSummary> {
        @Override
        public int compare(OrderReportBuilder3.TaxSummary o1, OrderReportBuilder3.TaxSummary o2) {
            // Returns 1 when the first rate is higher, so lower rates sort ahead. For example, 6.0
            // against 0.0 returns 1, placing 0.0 first.
            if (o1.getTaxRate() > o2.getTaxRate())
                return 1;
            else
                return -1;
        }
    }
}
