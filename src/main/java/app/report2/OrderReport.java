/*
 * Builds a fixed-width invoice as text, with rows separated by CRLF. Its inputs are a list of
 * order lines, a map of document values, and the current customer, salesman, location and route
 * settings. buildReport reads the layout flags, counts the output rows, works out the page count
 * and orders the lines. buildFullReport then writes each page as a header, the title, the customer
 * block and the item section, and adds the totals footer and optional signature only on the last
 * page. The item section prints from the shared lineIndex up to lineCount, so each page resumes
 * where the previous one stopped; while printing it fills taxGroups, itemCount and totalQuantity,
 * which printFooter reads together with balanceDue and comments set by printCustomerHeader.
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

import com.evdenor.xnapppresales.forms.PrintTransaction;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Map;

import app.util.AppConstants;
import app.util.AppUtils;
import app.util.CommonMethodsV2;
import app.util.FileLogger;
import app.util.Flags;
import app.util.UomHelper;

/**
 * Holds all report state in mutable public fields. buildReport does not reset orderLines,
 * lineIndex, itemCount, totalQuantity or linesPerPage, so the declared starting values apply only
 * to the first report built by an instance.
 */
public class OrderReport {
    /**
     * Set by buildReport and passed to UomHelper when each detail line's quantity is turned into
     * case and unit text.
     */
    public Context context = null;

    /**
     * Line break written after every printed row: carriage return plus line feed.
     */
    public String newline = "\r\n";
    /**
     * Number of orderLines entries to print; the detail loop in buildOrderDetails runs while its
     * index is below this value.
     */
    public int lineCount;
    /**
     * Position of the next orderLines entry to print. It only grows, so each page's call to
     * buildOrderDetails continues from where the previous page stopped.
     */
    public int lineIndex = 0;
    /**
     * Explanation text taken from the data map by printCustomerHeader and printed by the footer
     * unless it is null or the literal text "null".
     */
    public String comments = "";
    /**
     * Grand total parsed from the BalanceDueAmount entry. The footer prints it as the total and
     * subtracts the summed tax from it to get the subtotal.
     */
    public double balanceDue = 0;
    /**
     * Sum of case counts over all printed lines, shown in the footer's subtotal row.
     */
    public int itemCount = 0;
    /**
     * Sum of unit counts over all printed lines, shown next to itemCount in the footer.
     */
    public int totalQuantity = 0;
    /**
     * One entry per distinct tax rate met while printing detail lines. Each entry sits at the same
     * index as its rate text in taxRateKeys until printFooter sorts this list by rate.
     */
    public ArrayList<TaxGroup> taxGroups;
    /**
     * Tax rates as String.valueOf(double) text, used by buildOrderDetails to find the TaxGroup at
     * the matching index.
     */
    public ArrayList<String> taxRateKeys;
    /**
     * When true, the company address block replaces the plain blank-line header above the title.
     */
    public boolean showCompanyHeader = false;
    /**
     * When true, labels such as CUSTOMER NAME fill the 14-column left label field of the customer
     * block; otherwise that field is blank.
     */
    public boolean wideLayout = false;
    /**
     * When true, labels such as DATE fill the 16-column right label field of the customer block;
     * otherwise those columns are blank.
     */
    public boolean showFieldLabels = false;
    /**
     * When true, the three-row column heading is printed over the item lines; otherwise ten blank
     * lines are written in its place.
     */
    public boolean showItemTable = false;
    /**
     * When true, the customer signature lines follow the footer on the last page.
     */
    public boolean showSignature = false;
    /**
     * Switches the title, footer labels, GST summary and zero-rate markers to their tax form, and
     * keeps the page at 18 detail rows instead of 23.
     */
    public boolean showGst = false;
    /**
     * Pages needed for all rows, computed once by getPageCount. The page loop runs until this
     * number is reached, and the footer goes on that page.
     */
    public int pageCount = 1;
    /**
     * True only when the counted rows exceed one page. Only then does buildOrderDetails stop at a
     * full page and buildFullReport add trailing blank lines after each page.
     */
    public boolean overflow = false;
    /**
     * Prefix of the "PAGE n/m" marker printed in either page header.
     */
    public String pageLabel = "PAGE ";
    /**
     * Parsed from the NetOffAmount entry. In amount mode 2 the footer subtracts it from each tax
     * group's printed net amount.
     */
    public double netOffAmount = 0;
    /**
     * Detail rows per page. buildReport raises it by 5 when GST is off, and both the page count
     * and the per-page break in buildOrderDetails use the adjusted value.
     */
    public int linesPerPage = 18;

    /**
     * Lines in their final print order: all non-type-1 lines, optionally sorted, followed by the
     * type-1 lines.
     */
    public ArrayList<OrderLine> orderLines = new ArrayList<OrderLine>();

    /**
     * Holder for one invoice line's figures. buildOrderDetails reads its price, discount, charge,
     * quantity, tax and barcode fields to compute and print the row.
     */
    public class OrderLine {
        /**
         * Type 1 lines are moved to the end of the report and print 0.00 in both net columns; only
         * type 0 lines fill the discount column.
         */
        public int itemType;
        public String code;
        public String description;
        /**
         * Passed to UomHelper for the case and unit split, and used to multiply the net unit price
         * and the unit tax.
         */
        public double quantity;
        public double listPrice;
        /**
         * Subtracted from the list price together with the discount to give the net unit price.
         */
        public double additionalCharge = 0.00;
        public double discount;
        /**
         * Tax per unit; times quantity it is added to the line's tax group when the rate is
         * positive.
         */
        public double unitTax;
        /**
         * Its whole-number part, multiplied by listPrice, gives the gross amount column.
         */
        public double lineAmount;
        /**
         * Printed on a separate barcode row when the print format is 1 in the invoice or delivery
         * format.
         */
        public String barcode;
        /**
         * Key for the optional reorder done when the location's sort direction is 1.
         */
        public int sortOrder;
        /**
         * Selects the TaxGroup the line is added to; lines with a rate of 0 add no tax.
         */
        public double taxRate;

        public double getLineAmount() {
            return lineAmount;
        }

        public String getBarcode() {
            return barcode;
        }

        public double getAdditionalCharge() {
            return additionalCharge;
        }

        public int getItemType() {
            return itemType;
        }

        public String getCode() {
            return code;
        }

        public String getDescription() {
            return description;
        }

        public double getUnitTax() {
            return unitTax;
        }

        public double getListPrice() {
            return listPrice;
        }

        public double getQuantity() {
            return quantity;
        }

        public double getDiscount() {
            return discount;
        }

        public int getSortOrder() {
            return sortOrder;
        }

        public double getTaxRate() {
            return taxRate;
        }

        public void setItemType(int itemType) {
            this.itemType = itemType;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public void setQuantity(double quantity) {
            this.quantity = quantity;
        }

        public void setListPrice(double listPrice) {
            this.listPrice = listPrice;
        }

        public void setAdditionalCharge(double additionalCharge) {
            this.additionalCharge = additionalCharge;
        }

        public void setDiscount(double discount) {
            this.discount = discount;
        }

        public void setUnitTax(double unitTax) {
            this.unitTax = unitTax;
        }

        public void setLineAmount(double lineAmount) {
            this.lineAmount = lineAmount;
        }

        public void setBarcode(String barcode) {
            this.barcode = barcode;
        }

        public void setSortOrder(int sortOrder) {
            this.sortOrder = sortOrder;
        }

        public void setTaxRate(double taxRate) {
            this.taxRate = taxRate;
        }

        public void setVolume(double m_volume) {

        }

        public void setPackSize(int m_packSize) {

        }

        public void setRemark(String m_remark) {

        }

        public void setUnit(String m_unit) {

        }

        public void setDeposit(double m_deposit) {

        }

        public void setWeight(double m_weight) {

        }

        public void setHeight(double m_height) {

        }
    }

    /**
     * Orders lines by descending sortOrder, and buildReport reverses the sorted list to get
     * ascending order. For example, sortOrder values 3, 1, 2 sort to 3, 2, 1.
     */
    public class LineSortComparator implements Comparator<OrderLine> {
        @Override
        public int compare(OrderLine o1, OrderLine o2) {
            if (o1.getSortOrder() < o2.getSortOrder()) {
                return 1;
            } else {
                return -1;
            }
        }
    }

    /**
     * Running net and tax totals for one tax rate, filled by buildOrderDetails and printed by
     * printFooter.
     */
    public class TaxGroup {
        public double taxRate;
        public double netAmount;
        public double taxAmount;

        public double getNetAmount() {
            return netAmount;
        }

        public double getTaxRate() {
            return taxRate;
        }

        public double getTaxAmount() {
            return taxAmount;
        }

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
     * Orders tax groups by ascending rate, so the footer lists lower rates first.
     */
    public class TaxRateComparator implements Comparator<TaxGroup> {
        @Override
        public int compare(TaxGroup o1, TaxGroup o2) {
            if (o1.getTaxRate() > o2.getTaxRate())
                return 1;
            else
                return -1;
        }
    }

    /**
     * Entry point: resets the tax lists, reads NetOffAmount and the layout flags, sizes the pages,
     * orders the lines, and then writes the report. Any exception is logged. Because the builder
     * already exists by then, a failure before writing starts, such as a missing or non-numeric
     * NetOffAmount, returns an empty string rather than null.
     */
    public String buildReport(Context context, ArrayList<OrderLine> itemList, Map<String, String> data, int reportType) {
        String report = null;
        StringBuilder stringBuilder = null;
        try {
            this.context = context;
            taxGroups = new ArrayList<>();
            taxRateKeys = new ArrayList<>();

            stringBuilder = new StringBuilder();

            netOffAmount = Double.parseDouble(data.get("NetOffAmount"));

            // Print layout options, one '1'/'0' character per option
            String i2Flag = LocationConfig.getI2();
            // A non-empty flag string must have at least five characters; a shorter one throws at
            // charAt, and the report comes back empty. The sixth character is not read, and GST
            // stays off unless a seventh character exists and is '1'.
            if (i2Flag.length() > 0) {
                showCompanyHeader = String.valueOf(i2Flag.charAt(0)).equals("1");
                wideLayout = String.valueOf(i2Flag.charAt(1)).equals("1");
                showFieldLabels = String.valueOf(i2Flag.charAt(2)).equals("1");
                showItemTable = String.valueOf(i2Flag.charAt(3)).equals("1");
                showSignature = String.valueOf(i2Flag.charAt(4)).equals("1");

                if (i2Flag.length() > 6)
                    showGst = String.valueOf(i2Flag.charAt(6)).equals("1");
            }

            // One row per line, plus one per barcode row; for example, 10 lines with barcodes
            // count as 20.
            int totalLinesCount = getTotalLinesCount(itemList);
            // Without GST a page carries 23 detail rows instead of 18.
            if (showGst == false)
                linesPerPage = linesPerPage + 5;

            // Only a multi-page report turns on the per-page break; for example, 20 counted rows
            // against 23 per page stay on one page with no trailing padding.
            if (totalLinesCount > linesPerPage)
                overflow = true;

            // Must follow the GST adjustment above, because it divides by the adjusted
            // linesPerPage.
            pageCount = getPageCount(totalLinesCount);

            ArrayList<OrderLine> deliveryLines = new ArrayList<OrderLine>();
            // Splits lines by type without changing their relative order. Type 1 goes to
            // deliveryLines, and every other type is appended to the orderLines field, which is
            // not cleared first.
            for (int i = 0; i < itemList.size(); i++) {
                OrderLine line = itemList.get(i);
                int itemType = line.getItemType();
                if (itemType == 1)
                    deliveryLines.add(line);
                else
                    orderLines.add(line);
            }

            // The reorder happens only when the sort direction setting is 1. For example,
            // sortOrders 3, 1, 2 become 3, 2, 1 after the sort and 1, 2, 3 after the reverse.
            if (LocationConfig.getSortDirection() == 1) {
                Collections.sort(orderLines, new LineSortComparator());
                Collections.reverse(orderLines);
            }

            // Type-1 lines go after all other lines and keep the order they had in itemList.
            // lineCount bounds the detail loop.
            if (deliveryLines.size() > 0) {
                lineCount = deliveryLines.size() + orderLines.size();
                orderLines.addAll(deliveryLines);
            } else {
                lineCount = orderLines.size();
            }

            // Passes the ordered field list, so the detail loop indexes the same list that
            // lineCount was counted from.
            stringBuilder = buildFullReport(orderLines, data, reportType);
        } catch (Exception ex) {
            FileLogger.logException("generateOrderReport", ex, OrderReport.class.getSimpleName());
        }
        // report stays null, so null is returned only if no builder was ever created.
        return stringBuilder != null ? stringBuilder.toString() : report;
    }

    /**
     * Writes pages 1 to pageCount into one builder. Each pass adds a page header, the title, the
     * customer block and the next slice of detail rows; the footer and signature go only on the
     * page whose number equals pageCount. The do-while always writes at least one page, so an
     * empty item list (pageCount 0) yields one page marked 1/0 with no footer.
     */
    public final StringBuilder buildFullReport(ArrayList<OrderLine> itemList, Map<String, String> data, int reportType) {
        int page = 0;
        StringBuilder stringBuilder = null;
        try {
            stringBuilder = new StringBuilder();
            do {
                page++;
                StringBuilder result;
                // The company header already contains the PAGE n/m marker, so only the other
                // branch writes one itself.
                if (showCompanyHeader) {
                    result = printCompanyHeader(page, pageCount);
                    printTitle(result);
                } else {
                    // Plain header: two blank lines, the page marker after 55 spaces, then five
                    // more blank lines before the title.
                    result = new StringBuilder();
                    result.append(newline);
                    result.append(newline);
                    result.append(AppUtils.padString(" ", 55, 'R'));
                    result.append(AppUtils.padString(pageLabel + page + "/" + pageCount, 25, 'R'));
                    result.append(newline);
                    result.append(AppUtils.repeatString(newline, 5));

                    printTitle(result);
                }

                // Runs on every page and re-reads the data map each time, which also sets the
                // balanceDue and comments that the footer later uses.
                result = printCustomerHeader(result, data, reportType, itemList.size(), itemList);
                // Prints from lineIndex onward and advances it, so page 2 starts where page 1
                // stopped.
                result = printItemSection(result, data, reportType, itemList.size(), itemList);

                // The tax groups, case total and unit total are complete only here, after the last
                // page's detail rows have been printed.
                if (page == pageCount) {
                    result = printFooter(result);
                    if (showSignature)
                        result = printSignatureBlock(result);
                }

                // Each page of a multi-page report is followed by blank lines. With GST, 18 detail
                // rows plus 23 blank lines total 41; without GST, 23 rows plus 18 blank lines also
                // total 41.
                if (overflow) {
                    if (showGst)
                        result.append(AppUtils.repeatString(newline, 23));
                    else
                        result.append(AppUtils.repeatString(newline, 18));
                }

                stringBuilder.append(result);
            } while (page < pageCount);
        } catch (Exception ex) {
            // On failure, the pages finished so far are returned.
            FileLogger.logException("getFullReport", ex, OrderReport.class.getSimpleName());
        }
        return stringBuilder;
    }

    /**
     * Appends a blank line, then the title. The delivery and tax formats print "TAX INVOICE" (GST
     * on) or "INVOICE" (GST off) after 60 spaces; any other format prints "INVOICE" after 32
     * spaces.
     */
    public StringBuilder printTitle(StringBuilder result) {

        result.append(newline);

        if (LocationConfig.getBaseCurrencyFormat().equals(AppConstants.DELIVERY_FORMAT) || LocationConfig.getBaseCurrencyFormat().equals(AppConstants.TAX_FORMAT)) {
            if (showGst) {
                result.append(AppUtils.padString(" ", 60, 'R'));
                result.append(AppUtils.padString("TAX INVOICE", 11, 'R'));
                result.append(newline);
            } else {
                result.append(AppUtils.padString(" ", 60, 'R'));
                result.append(AppUtils.padString("INVOICE", 11, 'R'));
                result.append(newline);
            }
        } else {
            result.append(AppUtils.padString(" ", 32, 'R'));
            result.append(AppUtils.padString("INVOICE", 10, 'R'));

            result.append(newline);

        }

        // A positive copy count on PrintTransaction adds a REPRINT line under the title.
        if (PrintTransaction.copyCount > 0) {
            result.append(AppUtils.padString(" ", 32, 'R'));
            result.append(AppUtils.padString("REPRINT", 10, 'R'));
            result.append(newline);
        }

        return result;
    }

    /**
     * Writes the column heading, or ten blank lines when showItemTable is off, then appends this
     * page's detail rows. The detail row has 9 + 1 + 41 + 1 = 52 columns before the gross amount,
     * so the second and third heading rows start with 52 spaces to sit over the price columns.
     */
    public final StringBuilder printItemSection(StringBuilder result, Map<String, String> data, int reportType, int itemCount, ArrayList<OrderLine> itemList) {
        try {
            if (showItemTable) {
                result.append(newline);

                result.append(AppUtils.replicateSpaces(2));
                result.append(AppUtils.padString("Code", 6, 'R'));
                result.append(AppUtils.replicateSpaces(1));
                result.append(AppUtils.replicateSpaces(11));
                result.append(AppUtils.padString("Product Description", 30, 'R'));
                result.append(AppUtils.replicateSpaces(2));
                result.append(AppUtils.padString("List", 7, 'L'));
                result.append(AppUtils.replicateSpaces(1));
                result.append(AppUtils.padString("QTY", 6, 'L'));
                result.append(AppUtils.replicateSpaces(1));
                result.append(AppUtils.repeatString(" ", 10));
                result.append(AppUtils.padString("Total", 7, 'L'));
                result.append(AppUtils.replicateSpaces(1));
                result.append(AppUtils.padString("Unit", 5, 'L'));
                result.append(AppUtils.replicateSpaces(1));
                result.append(newline);

                result.append(AppUtils.replicateSpaces(52));
                result.append(AppUtils.padString("Price", 7, 'L'));
                result.append(AppUtils.replicateSpaces(1));
                result.append(AppUtils.repeatString(" ", 17));
                result.append(AppUtils.padString("Price", 7, 'L'));
                result.append(AppUtils.replicateSpaces(1));
                result.append(AppUtils.padString("Price", 5, 'L'));
                result.append(AppUtils.replicateSpaces(1));
                result.append(newline);

                // Third heading row: the currency code over gross, CS over cases, Unit over units,
                // Disc over discount, and currency codes over the two net columns.
                result.append(AppUtils.replicateSpaces(52));
                result.append(AppUtils.padString(LocationConfig.getBaseCurrencyCode(), 7, 'L'));
                result.append(AppUtils.replicateSpaces(1));
                result.append(AppUtils.padString("CS", 3, 'L'));
                result.append(AppUtils.spaces(1));
                result.append(AppUtils.padString("Unit", 4, 'L'));
                result.append(AppUtils.replicateSpaces(1));
                result.append(AppUtils.padString("Disc", 7, 'L'));
                result.append(AppUtils.replicateSpaces(1));
                result.append(AppUtils.padString(LocationConfig.getBaseCurrencyCode(), 7, 'L'));
                result.append(AppUtils.replicateSpaces(1));
                result.append(AppUtils.padString(LocationConfig.getBaseCurrencyCode(), 5, 'L'));
                result.append(AppUtils.replicateSpaces(1));
                result.append(newline);
            } else
                result.append(AppUtils.repeatString(newline, 10));

            result.append(buildOrderDetails(itemList, data.get("CustomerID")));
        } catch (Exception ex) {
            // On an exception, the heading and rows written before it stay in result.
            FileLogger.logException("printItemSection", ex, OrderReport.class.getSimpleName());
        }
        return result;
    }

    /**
     * Writes eight rows, each with a 62-column left block (a 14-column label or blanks, a
     * 45-column value and 3 spaces) and a right block (a 16-column label or blanks and an 18- or
     * 20-column value). wideLayout decides only whether the left labels appear, and
     * showFieldLabels whether the right labels appear. It also stores comments and balanceDue for
     * printFooter.
     */
    public final StringBuilder printCustomerHeader(StringBuilder result, Map<String, String> data, int reportType, int itemCount, ArrayList<OrderLine> itemList) {
        try {

            result.append(newline);

            String prefix = data.get("DocumentPrefix");
            comments = data.get("Comments");
            String poNumber = data.get("PONumber");
            int docNumber = AppUtils.convertStringToInteger(data.get("DocumentNumber"));
            // parseDouble throws on a missing entry. The catch then returns result holding only
            // the leading blank line, and balanceDue keeps its previous value.
            balanceDue = Double.parseDouble(data.get("BalanceDueAmount"));
            String currentDate = AppUtils.formatCurrentDate("dd/MM/yyyy");
            String term = "";

            // A null or literal "null" PO number prints as blank.
            if (poNumber == null || poNumber.equalsIgnoreCase("null"))
                poNumber = "";

            // Sales mode 0 prints CASH, 1 prints CREDIT, and any other value prints nothing.
            String salesMode = CustomerSession.getSalesMode() == 0 ? "CASH" : CustomerSession.getSalesMode() == 1 ? "CREDIT" : "";

            if (wideLayout) {
                result.append(AppUtils.padString("CUSTOMER NO. :", 14, 'R'));
                result.append(AppUtils.padString(CustomerSession.getCustomerCode(), 45, 'R'));
                result.append(AppUtils.repeatString(" ", 3));

                if (showFieldLabels) {
                    result.append(AppUtils.padString("PAYMENT TYPE   :", 16, 'R'));
                    result.append(AppUtils.padString(salesMode, 18, 'R'));
                    result.append(newline);
                } else {
                    result.append(AppUtils.repeatString(" ", 16));
                    result.append(AppUtils.padString(salesMode, 18, 'R'));
                    result.append(newline);
                }
            } else {
                result.append(AppUtils.repeatString(" ", 14));
                result.append(AppUtils.padString(CustomerSession.getCustomerCode(), 45, 'R'));
                result.append(AppUtils.repeatString(" ", 3));

                if (showFieldLabels) {
                    result.append(AppUtils.padString("PAYMENT TYPE   :", 16, 'R'));
                    result.append(AppUtils.padString(salesMode, 18, 'R'));
                    result.append(newline);
                } else {
                    result.append(AppUtils.repeatString(" ", 16));
                    result.append(AppUtils.padString(salesMode, 18, 'R'));
                    result.append(newline);
                }
            }

            // Right-column label of the invoice number row. It becomes "Tax Invoice No.:" only for
            // the delivery or tax format with GST on.
            String invoice = "Invoice No.    :";

            if (LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.DELIVERY_FORMAT) || LocationConfig.getBaseCurrencyFormat().equals(AppConstants.TAX_FORMAT)) {
                if (showGst)
                    invoice = "Tax Invoice No.:";
            }

            String documentNumber = String.valueOf(docNumber);
            int length = documentNumber.length();
            String routeCode = RouteConfig.getRouteCode();

            // A four-character route code keeps only its last two characters, so "AB12" becomes
            // "12"; codes of other lengths are used whole.
            if (routeCode.length() == 4)
                routeCode = routeCode.substring(routeCode.length() - 2);

            // Document number is zero-padded to 9 digits
            if (length < 9) {
                // Example: document number 1234 has length 4, so it gets five zeros and becomes
                // "000001234". Numbers of nine or more digits are left as they are.
                int padLength = 9 - length;
                String paddedZeros = "";
                for (int i = 0; i < padLength; i++) {
                    paddedZeros += "0";
                }

                documentNumber = paddedZeros + docNumber;
            }

            // With route "12" this gives "12000001234", which is printed below with a leading "I"
            // as "I12000001234".
            documentNumber = routeCode + documentNumber;

            // The location's invoice suffix is appended whenever this setting is non-zero.
            if (CreditMode.getIncludeInDocumentSuffix() != 0) {
                documentNumber = documentNumber + LocationConfig.getInvoiceSuffix();
            }

            if (wideLayout) {
                result.append(AppUtils.padString("CUSTOMER NAME:", 14, 'R'));
                result.append(AppUtils.padString(CustomerSession.getCustomerName(), 45, 'R'));
                result.append(AppUtils.repeatString(" ", 3));

                if (showFieldLabels) {
                    result.append(AppUtils.padString(invoice, 16, 'R'));
                    result.append(AppUtils.padString("I" + documentNumber, 20, 'R'));
                    result.append(newline);
                } else {
                    result.append(AppUtils.repeatString(" ", 16));
                    result.append(AppUtils.padString("I" + documentNumber, 20, 'R'));
                    result.append(newline);
                }
            } else {
                result.append(AppUtils.repeatString(" ", 14));
                result.append(AppUtils.padString(CustomerSession.getCustomerName(), 45, 'R'));
                result.append(AppUtils.repeatString(" ", 3));

                if (showFieldLabels) {
                    result.append(AppUtils.padString(invoice, 16, 'R'));
                    result.append(AppUtils.padString("I" + documentNumber, 20, 'R'));
                    result.append(newline);
                } else {
                    result.append(AppUtils.repeatString(" ", 16));
                    result.append(AppUtils.padString("I" + documentNumber, 20, 'R'));
                    result.append(newline);
                }
            }

            if (wideLayout) {
                result.append(AppUtils.padString("ADDRESS      :", 14, 'R'));
                result.append(AppUtils.padString(CustomerSession.getAddress1(), 45, 'R'));
                result.append(AppUtils.repeatString(" ", 3));

                if (showFieldLabels) {
                    // The ORDER NO. label is followed by 18 blank columns, so no order number
                    // value is printed in either report type.
                    if (reportType == Flags.defaultLevel) {
                        result.append(AppUtils.padString("ORDER NO.      :", 16, 'R'));
                        result.append(AppUtils.padString(" ", 18, 'R'));
                        result.append(newline);
                    } else if (reportType == 2) {
                        result.append(AppUtils.padString("ORDER NO.      :", 16, 'R'));
                        result.append(AppUtils.padString(" ", 18, 'R'));
                        result.append(newline);
                    }
                } else {
                    result.append(AppUtils.repeatString(" ", 16));
                    result.append(AppUtils.padString(" ", 18, 'R'));
                    result.append(newline);
                }
            } else {
                result.append(AppUtils.repeatString(" ", 14));
                result.append(AppUtils.padString(CustomerSession.getAddress1(), 45, 'R'));
                result.append(AppUtils.repeatString(" ", 3));

                if (showFieldLabels) {
                    if (reportType == Flags.defaultLevel) {
                        result.append(AppUtils.padString("ORDER NO.      :", 16, 'R'));
                        result.append(AppUtils.padString(" ", 18, 'R'));
                        result.append(newline);
                    } else if (reportType == 2) {
                        result.append(AppUtils.padString("ORDER NO.      :", 16, 'R'));
                        result.append(AppUtils.padString(" ", 18, 'R'));
                        result.append(newline);
                    }
                } else {
                    result.append(AppUtils.repeatString(" ", 16));
                    result.append(AppUtils.padString(" ", 18, 'R'));
                    result.append(newline);
                }
            }

            if (wideLayout) {
                result.append(AppUtils.repeatString(" ", 14));
                result.append(AppUtils.padString(CustomerSession.getAddress2(), 45, 'R'));
                result.append(AppUtils.repeatString(" ", 3));

                if (showFieldLabels) {
                    result.append(AppUtils.padString("DATE           :", 16, 'R'));
                    result.append(AppUtils.padString(currentDate, 18, 'R'));
                    result.append(newline);
                } else {
                    result.append(AppUtils.repeatString(" ", 16));
                    result.append(AppUtils.padString(currentDate, 18, 'R'));
                    result.append(newline);
                }
            } else {
                result.append(AppUtils.repeatString(" ", 14));
                result.append(AppUtils.padString(CustomerSession.getAddress2(), 45, 'R'));
                result.append(AppUtils.repeatString(" ", 3));

                if (showFieldLabels) {
                    result.append(AppUtils.padString("DATE           :", 16, 'R'));
                    result.append(AppUtils.padString(currentDate, 18, 'R'));
                    result.append(newline);
                } else {
                    result.append(AppUtils.repeatString(" ", 16));
                    result.append(AppUtils.padString(currentDate, 18, 'R'));
                    result.append(newline);
                }
            }

            if (wideLayout) {
                result.append(AppUtils.repeatString(" ", 14));
                result.append(AppUtils.padString(CustomerSession.getAddress3(), 45, 'R'));
                result.append(AppUtils.repeatString(" ", 3));

                if (showFieldLabels) {
                    result.append(AppUtils.padString("ALT.CUSTOMER NO:", 16, 'R'));
                    result.append(AppUtils.padString(CreditMode.getAccountNumber(), 18, 'R'));
                    result.append(newline);
                } else {
                    result.append(AppUtils.repeatString(" ", 16));
                    result.append(AppUtils.padString(CreditMode.getAccountNumber(), 18, 'R'));
                    result.append(newline);
                }
            } else {
                result.append(AppUtils.repeatString(" ", 14));
                result.append(AppUtils.padString(CustomerSession.getAddress3(), 45, 'R'));
                result.append(AppUtils.repeatString(" ", 3));

                if (showFieldLabels) {
                    result.append(AppUtils.padString("ALT.CUSTOMER NO:", 16, 'R'));
                    result.append(AppUtils.padString(CreditMode.getAccountNumber(), 18, 'R'));
                    result.append(newline);
                } else {
                    result.append(AppUtils.repeatString(" ", 16));
                    result.append(AppUtils.padString(CreditMode.getAccountNumber(), 18, 'R'));
                    result.append(newline);
                }
            }

            // Only credit customers get a payment term, built from the credit-control day total;
            // for example, 30 becomes "30 DAYS".
            if (CustomerSession.getSalesMode() == 1)
                term = DbCreditControl.getTotalDaysOfInvoices() + " DAYS";

            if (wideLayout) {
                result.append(AppUtils.repeatString(" ", 14));
                // Zip (19 columns), a space (1) and city (25) fill the same 45 columns as the name
                // and address values.
                result.append(AppUtils.padString(CustomerSession.getZipCode(), 19, 'R'));
                result.append(AppUtils.repeatString(" ", 1));
                result.append(AppUtils.padString(CustomerSession.getCity(), 25, 'R'));
                result.append(AppUtils.repeatString(" ", 3));

                if (showFieldLabels) {
                    result.append(AppUtils.padString("TERM           :", 16, 'R'));
                    result.append(AppUtils.padString(term, 18, 'R'));
                    result.append(newline);
                } else {
                    result.append(AppUtils.repeatString(" ", 16));
                    result.append(AppUtils.padString(term, 18, 'R'));
                    result.append(newline);
                }
            } else {
                result.append(AppUtils.repeatString(" ", 14));
                result.append(AppUtils.padString(CustomerSession.getZipCode(), 19, 'R'));
                result.append(AppUtils.repeatString(" ", 1));
                result.append(AppUtils.padString(CustomerSession.getCity(), 25, 'R'));
                result.append(AppUtils.repeatString(" ", 3));

                if (showFieldLabels) {
                    result.append(AppUtils.padString("TERM           :", 16, 'R'));
                    result.append(AppUtils.padString(term, 18, 'R'));
                    result.append(newline);
                } else {
                    result.append(AppUtils.repeatString(" ", 16));
                    result.append(AppUtils.padString(term, 18, 'R'));
                    result.append(newline);
                }
            }

            if (wideLayout) {
                result.append(AppUtils.repeatString(" ", 14));
                result.append(AppUtils.padString("TEL:" + CustomerSession.getPhone(), 45, 'R'));
                result.append(AppUtils.repeatString(" ", 3));

                if (showFieldLabels) {
                    result.append(AppUtils.padString("PO NUMBER      :", 16, 'R'));
                    result.append(AppUtils.padString(poNumber, 18, 'R'));
                    result.append(newline);
                } else {
                    result.append(AppUtils.repeatString(" ", 16));
                    result.append(AppUtils.padString(poNumber, 18, 'R'));
                    result.append(newline);
                }
            } else {
                result.append(AppUtils.repeatString(" ", 14));
                result.append(AppUtils.padString("TEL:" + CustomerSession.getPhone(), 45, 'R'));
                result.append(AppUtils.repeatString(" ", 3));

                if (showFieldLabels) {
                    result.append(AppUtils.padString("PO NUMBER      :", 16, 'R'));
                    result.append(AppUtils.padString(poNumber, 18, 'R'));
                    result.append(newline);
                } else {
                    result.append(AppUtils.repeatString(" ", 16));
                    result.append(AppUtils.padString(poNumber, 18, 'R'));
                    result.append(newline);
                }
            }

            // The salesman row has no left value, so 62 spaces fill the whole left block.
            if (wideLayout) {
                result.append(AppUtils.repeatString(" ", 62));

                if (showFieldLabels) {
                    result.append(AppUtils.padString("SALESMAN       :", 16, 'R'));
                    result.append(AppUtils.padString(SalesmanSession.getSalesmanCode(), 18, 'R'));
                    result.append(newline);
                } else {
                    result.append(AppUtils.repeatString(" ", 16));
                    result.append(AppUtils.padString(SalesmanSession.getSalesmanCode(), 18, 'R'));
                    result.append(newline);
                }
            } else {
                result.append(AppUtils.repeatString(" ", 62));

                if (showFieldLabels) {
                    result.append(AppUtils.padString("SALESMAN       :", 16, 'R'));
                    result.append(AppUtils.padString(SalesmanSession.getSalesmanCode(), 18, 'R'));
                    result.append(newline);
                } else {
                    result.append(AppUtils.repeatString(" ", 16));
                    result.append(AppUtils.padString(SalesmanSession.getSalesmanCode(), 18, 'R'));
                    result.append(newline);
                }
            }
        } catch (Exception ex) {
            FileLogger.logException("printTopHeader", ex, OrderReport.class.getSimpleName());
        }
        return result;
    }

    /**
     * Prints, on the last page: the optional per-rate GST summary, the subtotal row with case and
     * unit counts, the per-rate GST rows, the grand total, the delivery address and the
     * explanation. It relies on taxGroups, itemCount and totalQuantity filled by
     * buildOrderDetails, and on balanceDue and comments set by printCustomerHeader.
     */
    public final StringBuilder printFooter(StringBuilder result) {
        try {
            result.append(newline);

            // Sorting by ascending rate makes both per-rate sections below list lower rates first.
            Collections.sort(taxGroups, new TaxRateComparator());

            double taxAmount = 0;

            // Tax is summed only inside this branch. For any other format, taxAmount stays 0 and
            // the subtotal equals balanceDue.
            if (LocationConfig.getBaseCurrencyFormat().equals(AppConstants.DELIVERY_FORMAT) || LocationConfig.getBaseCurrencyFormat().equals(AppConstants.TAX_FORMAT)) {
                if (showGst) {
                    result.append(AppUtils.padString("GST Summary", 11, 'R'));
                    result.append(AppUtils.spaces(1));
                    result.append(AppUtils.padString("Amount (RM)", 11, 'R'));
                    result.append(AppUtils.spaces(1));
                    result.append(AppUtils.padString("Tax (RM)", 10, 'L'));
                    result.append(newline);
                }

                // Two blank lines are written when no line was grouped, as for an empty report.
                if (taxGroups.size() == 0) {
                    result.append(AppUtils.repeatString(newline, 2));
                }

                for (int index = 0; index < taxGroups.size(); index++) {
                    TaxGroup taxGroup = taxGroups.get(index);

                    // A zero rate prints as "*0.0", matching the "*" placed before zero-rated
                    // descriptions in the detail rows.
                    String strTaxRate = String.valueOf(taxGroup.getTaxRate());
                    if (strTaxRate.equalsIgnoreCase("0.0"))
                        strTaxRate = "*" + strTaxRate;

                    taxAmount += taxGroup.getTaxAmount();
                    String strNetTotal = "";
                    double netAmount = 0;
                    // In amount mode 2, netOffAmount is taken off every group's printed net. For
                    // example, groups of 100 and 50 with a net-off of 10 print 90 and 40.
                    if (LocationConfig.getAmountMode() == 2) {
                        netAmount = taxGroup.getNetAmount() - netOffAmount;
                        strNetTotal = CommonMethodsV2.formatCentsRounded(netAmount);
                    } else {
                        netAmount = taxGroup.getNetAmount();
                        strNetTotal = String.valueOf(AppUtils.formatDecimalValue(AppUtils.getRoundedValue(netAmount, AppStartup.getSequenceLength())));
                    }

                    // A zero tax amount prints as "0.00" without going through either formatter.
                    String taxValue = "0.00";

                    if (LocationConfig.getAmountMode() == 2) {
                        if (!(taxGroup.getTaxAmount() == 0))
                            taxValue = CommonMethodsV2.formatCentsRounded(taxGroup.getTaxAmount());
                    } else {
                        if (!(taxGroup.getTaxAmount() == 0))
                            taxValue = String.valueOf(AppUtils.formatDecimalValue(AppUtils.getRoundedValue(taxGroup.getTaxAmount(), AppStartup.getSequenceLength())));
                    }

                    String strTaxAmount = taxValue;

                    // Groups with a net amount of zero or less still add to taxAmount but get no
                    // summary row.
                    if (taxGroup.getNetAmount() > 0 && showGst) {
                        result.append(AppUtils.padString(strTaxRate + "%", 11, 'L'));
                        result.append(AppUtils.spaces(1));
                        result.append(AppUtils.padString(strNetTotal, 11, 'L'));
                        result.append(AppUtils.spaces(1));
                        result.append(AppUtils.padString(strTaxAmount, 10, 'L'));
                        result.append(newline);
                    }
                }
            }

            // The subtotal is the grand total less all grouped tax, rounded with
            // AppStartup.getSequenceLength() as the precision; for example, balanceDue 106 with 6
            // in tax gives 100.
            double subTotal = AppUtils.roundDecimal(balanceDue - taxAmount, AppStartup.getSequenceLength());

            String currency = "";

            // The label depends on the format; a format other than the three compared here leaves
            // it blank.
            if (LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.DELIVERY_FORMAT) || LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.TAX_FORMAT)) {
                if (showGst) {
                    currency = "Total Value Excluding GST";
                } else {
                    currency = "Total Value";
                }
            } else if (LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.INVOICE_FORMAT))
                currency = "Sub Total";

            String strSubtotal = "";
            if (LocationConfig.getAmountMode() == 2)
                strSubtotal = CommonMethodsV2.formatCentsRounded(subTotal);
            else
                strSubtotal = String.valueOf(AppUtils.formatDecimalValue(AppUtils.getRoundedValue(subTotal, AppStartup.getSequenceLength())));

            result.append(AppUtils.spaces(18));
            result.append(AppUtils.padString(currency, 25, 'L'));
            result.append(AppUtils.spaces(1));

            // itemCount is the sum of cases and totalQuantity the sum of units over every printed
            // line.
            result.append(AppUtils.padString(String.valueOf(itemCount), 19, 'L'));
            result.append(AppUtils.spaces(1));
            result.append(AppUtils.padString(String.valueOf(totalQuantity), 4, 'L'));

            result.append(AppUtils.padString(strSubtotal, 15, 'L'));
            result.append(newline);

            currency = "";
            int index = 0;
            // Prefix for the per-rate GST rows, joined directly to the rate; for example, "Add
            // GST" and 6.0 give "Add GST6.0%".
            if (LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.DELIVERY_FORMAT) || LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.TAX_FORMAT)) {
                    if (showGst) {
                        currency = "Add GST";
                    } else {
                        currency = "";
                    }
            } else if (LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.INVOICE_FORMAT)) {
                currency = "GST Amount";
            }

            while (index < taxGroups.size()) {
                TaxGroup taxGroup = taxGroups.get(index);
                String strTaxRate = String.valueOf(taxGroup.getTaxRate());

                String taxAmt = "";
                if (LocationConfig.getAmountMode() == 2)
                    taxAmt = CommonMethodsV2.formatCentsRounded(taxGroup.getTaxAmount());
                else
                    taxAmt = String.valueOf(AppUtils.formatDecimalValue(AppUtils.getRoundedValue(taxGroup.getTaxAmount(), AppStartup.getSequenceLength())));

                // Zero-rate groups get no GST row; non-zero groups print one only when GST is on.
                if (!(strTaxRate.equalsIgnoreCase("0.0"))) {
                    if (showGst) {
                        result.append(AppUtils.spaces(18));
                        result.append(AppUtils.padString(currency + taxGroup.getTaxRate() + "%", 25, 'L'));
                        result.append(AppUtils.spaces(25));
                        result.append(AppUtils.padString(taxAmt, 14, 'L'));
                        result.append(newline);
                    }
                }
                index++;
            }

            if (LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.DELIVERY_FORMAT) || LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.TAX_FORMAT)) {
                if (showGst) {
                    currency = "Total Value Including GST";
                } else {
                    currency = "";
                }
            } else if (LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.INVOICE_FORMAT)) {
                currency = "Total";
            }

            String strBalanceDue = "";
            if (LocationConfig.getAmountMode() == 2)
                strBalanceDue = CommonMethodsV2.formatCentsRounded(balanceDue);
            else
                strBalanceDue = String.valueOf(AppUtils.formatDecimalValue(AppUtils.getRoundedValue(balanceDue, AppStartup.getSequenceLength())));


            // The grand-total row appears only with GST on, so without GST the subtotal row is the
            // last amount printed.
            if (showGst) {
                result.append(AppUtils.spaces(18));
                result.append(AppUtils.padString(currency, 25, 'L'));
                result.append(AppUtils.spaces(25));
                result.append(AppUtils.padString(strBalanceDue, 16, 'L'));
                result.append(newline);
            }

            // The delivery format joins the three CreditMode address parts with spaces; every
            // other format prints the customer's first address line.
            if (LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.DELIVERY_FORMAT)) {
                result.append(AppUtils.padString("Delivery Add:", 13, 'R'));
                result.append(AppUtils.padString(CreditMode.getAddress1()
                        + " " + CreditMode.getAddress2()
                        + " " + CreditMode.getAddress3(), 90, 'R'));
                result.append(newline);
            } else {
                result.append(AppUtils.padString("Delivery Add:", 13, 'R'));
                result.append(AppUtils.padString(CustomerSession.getAddress1(), 90, 'R'));
                result.append(newline);
            }

            // The Explanation label is always printed; the text follows only when comments is
            // neither null nor "null".
            result.append(AppUtils.padString("Explanation:", 12, 'R'));
            if (comments != null && !comments.equalsIgnoreCase("null"))
                result.append(AppUtils.padString(comments, 25, 'R'));
            result.append(newline);
        } catch (Exception ex) {
            FileLogger.logException("printFooter", ex, OrderReport.class.getSimpleName());
        }

        return result;
    }

    /**
     * Appends a blank line and two fixed lines for the customer's stamp and signature.
     */
    public final StringBuilder printSignatureBlock(StringBuilder result) {
        try {
            result.append(newline);
            result.append(AppUtils.padString("CUSTOMER CHOP & SIGN", 24, 'R'));
            result.append(newline);
            result.append(AppUtils.padString("RECEIVED THE GOODS IN GOOD CONDITION", 36, 'R'));
            result.append(newline);
        } catch (Exception ex) {
            FileLogger.logException("printFooter", ex, OrderReport.class.getSimpleName());
        }
        return result;
    }

    /**
     * Builds a new builder holding: the company name centred on 100 columns; the location address
     * on one or two lines, with the page marker after the first; zip and city; phone; fax; an
     * optional GST registration line; and the company registration line, followed by a blank line.
     * On an exception, the lines built so far are returned.
     */
    public final StringBuilder printCompanyHeader(int page, int pages) {
        StringBuilder stringBuilder = null;
        try {
            stringBuilder = new StringBuilder();

            stringBuilder.append(newline);

            String address1, address2;

            // Addresses of 51 to 100 characters are split at character 50, so a 70-character
            // address prints as 50 then 20 characters. Shorter or longer addresses go on one line.
            if (LocationConfig.getLocationAddress().length() > 50 && LocationConfig.getLocationAddress().length() <= 100) {
                address1 = LocationConfig.getLocationAddress().substring(0, 50);
                address2 = LocationConfig.getLocationAddress().substring(50);
            } else {
                address1 = LocationConfig.getLocationAddress();
                address2 = null;
            }

            // Centre the company name on a 100-character line
            int spaces = (100 - LocationConfig.getCompanyName().length()) / 2;
            stringBuilder.append(AppUtils.padString(LocationConfig.getCompanyName(), (spaces) + LocationConfig.getCompanyName().length(), 'L') + newline);
            stringBuilder.append(AppUtils.padString(" ", 25, 'R'));
            stringBuilder.append(AppUtils.padString(address1, 50, 'R'));
            stringBuilder.append(AppUtils.padString(" ", 5, 'R'));
            // The page marker follows the first address line, as in "PAGE 2/3".
            stringBuilder.append(AppUtils.padString(pageLabel + page + "/" + pages, 11, 'R'));
            stringBuilder.append(newline);

            if (address2 != null) {
                stringBuilder.append(AppUtils.padString(" ", 25, 'R'));
                stringBuilder.append(AppUtils.padString(address2, 50, 'R'));
                stringBuilder.append(newline);
            }

            stringBuilder.append(AppUtils.padString(" ", 25, 'R'));
            stringBuilder.append(AppUtils.padString(LocationConfig.getZip() + " " + LocationConfig.getCity(), 25, 'R'));
            stringBuilder.append(newline);

            stringBuilder.append(AppUtils.padString(" ", 25, 'R'));
            stringBuilder.append(AppUtils.padString("TEL:", 5, 'R'));
            stringBuilder.append(AppUtils.padString(LocationConfig.getPhone(), 25, 'R'));
            stringBuilder.append(newline);

            stringBuilder.append(AppUtils.padString(" ", 25, 'R'));
            stringBuilder.append(AppUtils.padString("FAX:", 5, 'R'));
            stringBuilder.append(AppUtils.padString(LocationConfig.getFax(), 25, 'R'));
            stringBuilder.append(newline);

            // Only the delivery format with GST on prints the GST registration line; the tax
            // format does not.
            if (LocationConfig.getBaseCurrencyFormat().equals(AppConstants.DELIVERY_FORMAT) && showGst) {
                stringBuilder.append(AppUtils.padString(" ", 25, 'R'));
                stringBuilder.append(AppUtils.padString("GST REG NO:", 12, 'R'));
                stringBuilder.append(AppUtils.padString(LocationConfig.getGstRegNo(), 20, 'R'));
                stringBuilder.append(newline);
            }

            stringBuilder.append(AppUtils.padString(" ", 25, 'R'));
            stringBuilder.append(AppUtils.padString("COMPANY REG NO:", 15, 'R'));
            stringBuilder.append(AppUtils.padString(LocationConfig.getCompanyRegNo(), 20, 'R'));
            stringBuilder.append(newline);
            stringBuilder.append(newline);
        } catch (Exception ex) {
            FileLogger.logException("printTopHeader", ex, OrderReport.class.getSimpleName());
        }
        return stringBuilder;
    }

    /**
     * Writes one page of detail rows, starting at lineIndex and stopping at lineCount or, on a
     * multi-page report, when the next line and its barcode row would exceed linesPerPage. For
     * each line it splits the quantity into cases and units, computes the gross, discount, net
     * total and net unit price, and adds the line to the tax group for its rate. It then writes
     * one row plus an optional barcode row, and finally pads with blank rows so each page's detail
     * block is linesPerPage rows high.
     */
    public final String buildOrderDetails(ArrayList<OrderLine> itemList, String customerNumber) {
        String result = "";

        double discountAmount = 0.00;

        try {
            int printCount = 0;

            for (int i = lineIndex; i < lineCount; i++) {
                // On multi-page reports stop once this page is full
                if (overflow && printCount + (hasBarcodeLine() ? 2 : 1) > linesPerPage) {
                    break;
                }
                // printCount counts rows, so a line with a barcode counts twice. With 23 rows per
                // page and barcodes, the check 22 + 2 > 23 stops after 11 lines.
                printCount++;
                // lineIndex advances before the line is written, so the next page's call continues
                // after this line.
                lineIndex++;

                String strDiscount = "";
                OrderLine line = itemList.get(i);
                String itemCode = line.getCode();
                String itemDescription = line.getDescription();
                // Takes the whole-number part of lineAmount; for example, 3.7 becomes 3.
                int itemQuantity = (int) line.getLineAmount();

                // Quantity text is either "cases/units" or just units
                String uomQuantity = UomHelper.getAutoUom(context, itemCode, line.getQuantity(), true);
                int cases;
                int units;
                // Example: "2/5" gives 2 cases and 5 units, and "7" gives 0 cases and 7 units.
                // Non-numeric text throws, and the rows written so far are returned.
                if (uomQuantity.contains("/")) {
                    String[] parts = uomQuantity.split("/");
                    cases = Integer.parseInt(parts[0]);
                    units = Integer.parseInt(parts[parts.length - 1]);
                } else {
                    units = Integer.parseInt(uomQuantity);
                    cases = 0;
                }

                itemCount = itemCount + cases;
                totalQuantity = totalQuantity + units;

                discountAmount = 0.00;
                // Only type-0 lines show a discount: (discount + additional charge) times
                // quantity.
                if (line.getItemType() == 0) {
                    discountAmount = (line.getDiscount() + line.getAdditionalCharge()) * line.getQuantity();
                }
                // Example: list 10, discount 1, charge 0.5 and quantity 4 give unit price 8.5,
                // total 34 and a discount column of 6.
                double unitPrice = line.getListPrice() - line.getDiscount() - line.getAdditionalCharge();
                double totalPrice = unitPrice * line.getQuantity();
                double grossPrice = itemQuantity * line.getListPrice();

                String grossAmount = "";
                String netAmount = "";
                String netPrice = "";

                if (LocationConfig.getAmountMode() == 2) {
                    // Grouping commas are removed, so a value such as 1,234.50 prints as 1234.50
                    // in the narrow amount columns.
                    grossAmount = CommonMethodsV2.formatCentsRounded(grossPrice).replace(",", "");
                    strDiscount = CommonMethodsV2.formatCentsRounded(discountAmount).replace(",", "");
                    netAmount = CommonMethodsV2.formatCentsRounded(totalPrice).replace(",", "");
                    netPrice = CommonMethodsV2.formatCentsRounded(unitPrice).replace(",", "");
                } else {
                    grossAmount = String.valueOf(AppUtils.formatDecimalValue(AppUtils.getRoundedValue(grossPrice, AppStartup.getSequenceLength())));
                    strDiscount = String.valueOf(AppUtils.formatDecimalValue(AppUtils.getRoundedValue(discountAmount, AppStartup.getSequenceLength())));
                    netAmount = String.valueOf(AppUtils.formatDecimalValue(AppUtils.getRoundedValue(totalPrice, AppStartup.getSequenceLength())));
                    netPrice = String.valueOf(AppUtils.formatDecimalValue(AppUtils.getRoundedValue(unitPrice, AppStartup.getSequenceLength())));
                }

                // Accumulate net and tax amounts per tax rate for the footer summary
                if (taxGroups.size() > 0) {
                    // Walks the keys in order. A matching key adds this line's net and tax to that
                    // group. At the first non-matching key, a new group is created if the rate is
                    // not among any keys; otherwise the walk moves on to the next key.
                    for (int index = 0; index < taxRateKeys.size(); index++) {
                        TaxGroup taxGroup = taxGroups.get(index);
                        String key = taxRateKeys.get(index);
                        if (key.equalsIgnoreCase(String.valueOf(line.getTaxRate()))) {
                            taxGroup.setNetAmount(taxGroup.getNetAmount() + totalPrice);
                            // A positive rate adds unit tax times quantity; a zero rate sets the
                            // group's tax to 0.
                            if (line.getTaxRate() > 0) {
                                double taxAmount = line.getUnitTax() * line.quantity;
                                taxGroup.setTaxAmount(taxGroup.getTaxAmount() + taxAmount);

                            } else
                                taxGroup.setTaxAmount(0);

                            taxGroups.set(index, taxGroup);
                            break;
                        }

                        if (!taxRateKeys.contains(String.valueOf(line.getTaxRate()))) {
                            taxGroup = new TaxGroup();
                            taxGroup.setTaxRate(line.getTaxRate());
                            taxGroup.setNetAmount(totalPrice);
                            if (line.getTaxRate() > 0) {
                                double taxAmount = line.getUnitTax() * line.quantity;
                                taxGroup.setTaxAmount(taxAmount);
                            } else
                                taxGroup.setTaxAmount(0);

                            taxGroups.add(taxGroup);
                            taxRateKeys.add(String.valueOf(line.getTaxRate()));
                            break;
                        }
                    }
                } else {
                    // The first line printed starts the first group.
                    TaxGroup taxGroup = new TaxGroup();
                    taxGroup.setTaxRate(line.getTaxRate());
                    taxGroup.setNetAmount(totalPrice);
                    if (line.getTaxRate() > 0) {
                        double taxAmount = line.getUnitTax() * line.quantity;
                        taxGroup.setTaxAmount(taxAmount);
                    } else
                        taxGroup.setTaxAmount(0);

                    taxGroups.add(taxGroup);
                    taxRateKeys.add(String.valueOf(line.getTaxRate()));
                }

                // Formatted values may begin with a dot, so ".00" becomes "0.00" and ".50" becomes
                // "0.50".
                if (grossAmount.equals(".00"))
                    grossAmount = "0.00";
                else if (grossAmount.startsWith("."))
                    grossAmount = "0" + grossAmount;

                if (strDiscount.equals(".00"))
                    strDiscount = "0.00";
                else if (strDiscount.startsWith("."))
                    strDiscount = "0" + strDiscount;

                if (netAmount.equals(".00"))
                    netAmount = "0.00";
                else if (netAmount.startsWith("."))
                    netAmount = "0" + netAmount;

                if (netPrice.equals(".00"))
                    netPrice = "0.00";
                else if (netPrice.startsWith("."))
                    netPrice = "0" + netPrice;

                // A zero-rated type-0 line gets "*" before its description when GST is on,
                // matching the "*0.0" rate in the footer.
                String pin = " ";
                if (line.getTaxRate() == 0 && line.getItemType() == 0 && showGst)
                    pin = "*";

                // Row layout: code 9, description 41, gross 7, cases 3, units 4, discount 7, net
                // total 7 and unit price 5 columns, each followed by a space except the last.
                result = result + AppUtils.padString(itemCode, 9, 'R') + AppUtils.spaces(1);
                result = result + AppUtils.padString(pin + itemDescription, 41, 'R') + AppUtils.spaces(1);
                result = result + AppUtils.padString(grossAmount, 7, 'L') + AppUtils.spaces(1);
                result = result + AppUtils.padString(String.valueOf(cases), 3, 'L') + AppUtils.spaces(1);
                result = result + AppUtils.padString(String.valueOf(units), 4, 'L') + AppUtils.spaces(1);
                result = result + AppUtils.padString(strDiscount, 7, 'L') + AppUtils.spaces(1);

                // Type-1 lines still add their net to the tax groups above, but print 0.00 in both
                // net columns.
                if (line.getItemType() == 1) {
                    result = result + AppUtils.padString("0.00", 7, 'L') + AppUtils.spaces(1);
                    result = result + AppUtils.padString("0.00", 5, 'L') + newline;
                } else {
                    result = result + AppUtils.padString(netAmount, 7, 'L') + AppUtils.spaces(1);
                    result = result + AppUtils.padString(netPrice, 5, 'L') + newline;
                }

                // Barcode rows are added to printCount, matching the extra row counted by
                // getTotalLinesCount and hasBarcodeLine.
                if (LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.DELIVERY_FORMAT)) {
                    if (CreditMode.getPrintFormat() == 1) {
                        printCount++;
                        result = result + AppUtils.repeatString(" ", 11) + AppUtils.padString("BAR CODE: " + line.getBarcode(), 30, 'R') + newline;
                    }
                }

                if (LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.INVOICE_FORMAT)) {
                    if (CreditMode.getPrintFormat() == 1) {
                        printCount++;
                        result = result + AppUtils.padString("Barcode", 7, 'R')
                                + AppUtils.repeatString(" ", 4)
                                + AppUtils.padString(line.getBarcode(), 20, 'R') + newline;
                    }
                }
            }

            // Pads the page to linesPerPage; for example, 7 rows on a page of 23 add 16 blank
            // lines.
            if (linesPerPage > printCount) {
                result = result + AppUtils.repeatString(newline, linesPerPage - printCount);
            }
        } catch (Exception ex) {
            FileLogger.logException("getOrderDetails", ex, OrderReport.class.getSimpleName());
        }
        return result;
    }

    /**
     * Counts one row per line, plus one more per line when the print format is 1 in the invoice or
     * delivery format; for example, 10 lines with barcodes give 20.
     */
    public final int getTotalLinesCount(ArrayList<OrderLine> itemList) {
        int count = 0;
        try {
            for (int i = 0; i < itemList.size(); i++) {
                OrderLine line = itemList.get(i);
                count = count + 1;
                if (LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.INVOICE_FORMAT)
                        || LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.DELIVERY_FORMAT)) {
                    if (CreditMode.getPrintFormat() == 1)
                        count = count + 1;
                }
            }
        } catch (Exception ex) {
            FileLogger.logException("getTotalLinesCount", ex, OrderReport.class.getSimpleName());
        }
        return count;
    }

    /**
     * Divides the rows by the per-page capacity and rounds up; 0 rows give 0 pages. With barcode
     * rows the capacity is rounded down to an even number, since each line takes two rows and the
     * detail loop never splits a pair. With 23 rows per page, 23 barcoded lines (46 rows) use a
     * capacity of 22: 46 / 22 is 2 remainder 2, so 3 pages, matching the 11 lines per page the
     * loop prints.
     */
    public final int getPageCount(int totalLinesCount) {
        int result = 0;
        try {
            int perPage = hasBarcodeLine() ? linesPerPage - linesPerPage % 2 : linesPerPage;
            result = totalLinesCount / perPage;
            if (totalLinesCount % perPage > 0)
                result = result + 1;
        } catch (Exception ex) {
            FileLogger.logException("getPageCount", ex, OrderReport.class.getSimpleName());
        }
        return result;
    }

    /**
     * True when each line also gets a barcode row: print format 1 in the invoice or delivery
     * format.
     */
    private boolean hasBarcodeLine() {
        String format = LocationConfig.getBaseCurrencyFormat();
        return CreditMode.getPrintFormat() == 1 && (format.equalsIgnoreCase(AppConstants.INVOICE_FORMAT)
                || format.equalsIgnoreCase(AppConstants.DELIVERY_FORMAT));
    }
}
