/*
 * Builds a fixed-width plain-text daily sales report with CRLF line endings from a list of order
 * lines. generateReport fills one StringBuilder in order: company and salesman header, column
 * headings, then one row per line followed by sales, returns and damages totals and a timestamp
 * footer. Row formatting and the totals share instance fields, which appendItemDetails overwrites
 * for each line. The running totals are fields that accumulate across every line processed by the
 * same instance.
 */
package app.report2;

import android.content.Context;

import app.data.AppStartup;
import app.data.DbCreditControl;
import app.data.LocationConfig;
import app.data.RouteConfig;
import app.data.RouteControl;
import app.data.SalesmanSession;
import app.model.OrderModels;
import app.util.AppUtils;
import app.util.FileLogger;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class SalesReportGenerator {

    /**
     * Every line of the report ends with CR LF.
     */
    public String newline = "\r\n";
    public String docPrefix;
    public String customerName;
    public String itemDescription;
    public int quantity;
    public double rate;
    public double discount;
    public String uom;
    public double netAmount;
    public int orderType;
    public int docNumber;
    public String companyName;
    /**
     * These totals start at 0 when the object is created and are only ever added to, so reusing
     * one instance for a second report adds onto the earlier sums.
     */
    public double damagesTotal = 0;
    public double returnsTotal = 0;
    public double salesTotal = 0;

    /**
     * Sets the fallback company name used when the location has no division code.
     */
    public SalesReportGenerator() {
        companyName = "EXAMPLE TRADING COMPANY";
    }

    /**
     * Appends the three sections in order; each one catches its own errors, so one failing section
     * leaves the rest in the text. Returns null only if the builder was never created.
     */
    public String generateReport(Context context, ArrayList<OrderModels.OrderLine2> arrList) {
        StringBuilder sb = null;

        try {
            sb = new StringBuilder();

            sb = this.appendOrderHeader(sb);
            sb = this.appendReportDetailsHeader(sb);
            sb = this.appendItemDetails(sb, arrList);

        } catch (Exception e) {
            FileLogger.logException("generateOrderReport", e, SalesReportGenerator.class.getSimpleName());
        }

        if (sb != null) {
            return sb.toString();
        } else {
            return null;
        }
    }

    // ORDER header section
    public final StringBuilder appendOrderHeader(StringBuilder sb) {
        // The timestamp is taken once here and printed in the DATE line.
        try {
            Calendar cal = Calendar.getInstance();

            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
            String strDate = sdf.format(cal.getTime());

            // With a division code, the header shows the division description and its remarks;
            // otherwise it uses the fixed company name and contact block.
            if (!LocationConfig.getDivisionCode().trim().equals("")) {
                companyName = DbCreditControl.getDivisionDescription();
                // Centres text on an 83-column line: a 21-character name gives leftPadNo 31 and a
                // padded width of 52.
                int leftPadNo = (83 - companyName.length()) / 2;

                sb.append(AppUtils.padString(companyName, leftPadNo + companyName.length(), 'L'));
                sb.append(newline);

                if (DbCreditControl.getDivisionRemarks() != null && !DbCreditControl.getDivisionRemarks().isEmpty()) {
                    // Remarks may contain CR LF, CR or LF line breaks; each piece is centred on
                    // its own line.
                    String[] tempVals = DbCreditControl.getDivisionRemarks().split("\r\n|\r|\n");

                    for (String tempVal : tempVals) {
                        leftPadNo = (83 - tempVal.length()) / 2;

                        sb.append(AppUtils.padString(tempVal, leftPadNo + tempVal.length(), 'L'));
                        sb.append(newline);
                    }
                }

            } else {
                int leftPadNo = (83 - companyName.length()) / 2;

                sb.append(AppUtils.padString(companyName, leftPadNo + companyName.length(), 'L'));
                sb.append(newline);
                // Fixed contact lines are padded to hand-chosen widths rather than centred by
                // calculation.
                sb.append(AppUtils.padString("PO Box: 1234, PH: 00-5550100, Fax:00-5550101", 63, 'L'));
                sb.append(newline);
                sb.append(AppUtils.padString("Reg off : PO Box 4321, PH 00-5550102 Fax :00-5550103/5550104", 72, 'L'));
                sb.append(newline);
                sb.append(AppUtils.padString("Example City", 47, 'L'));
                sb.append(newline);
            }

            // Report title
            sb.append(AppUtils.padString("DAILY SALES REPORT", 50, 'L'));
            sb.append(newline);
            sb.append(newline);
            sb.append(newline);

            // Salesman Code
            sb.append(AppUtils.padString("SALESMAN  : ", 12, 'R'));
            // Text fields use 'R' padding and the numeric columns later use 'L', so the labels
            // here form a left-aligned column 12 wide.
            sb.append(AppUtils.padString(SalesmanSession.getSalesmanCode() + " - " + SalesmanSession.getSalesmanName(), 49, 'R'));
            sb.append(AppUtils.replicateSpaces(1));
            sb.append(newline);

            // Route Code
            sb.append(AppUtils.padString("ROUTE     : ", 12, 'R'));
            sb.append(AppUtils.padString(RouteConfig.getRouteCode() + " - " + RouteConfig.getRouteName(), 68, 'R'));
            sb.append(newline);

            // Date
            sb.append(AppUtils.padString("DATE      : ", 12, 'R'));
            sb.append(AppUtils.padString(strDate + "", 40, 'R'));
            sb.append(newline);
            sb.append(newline);

        } catch (Exception e) {
            FileLogger.logException("generateOrderHeader", e, SalesReportGenerator.class.getSimpleName());
        }

        return sb;
    }

    // Item Details
    public final StringBuilder appendReportDetailsHeader(StringBuilder sb) {
        // Writes the section title and the column headings with a dashed rule under each column.
        // The widths 12, 15, 16, 3, 7, 6, 6 and 9, joined by single spaces, give an 81-character
        // row, and appendItemDetails pads each data row to the same widths.
        try {
            String documentHeading = "INVOICE LIST";
            String documentNoCaption = "Invoice No.";

            // Route types 4 and 11 list orders; every other route type lists invoices.
            if ((RouteControl.getRouteType() == 4)
                    || RouteControl.getRouteType() == 11) {
                documentHeading = "ORDER LIST";
                documentNoCaption = "Order No.";
            }

            sb.append(AppUtils.padString(documentHeading, 15, 'R'));
            sb.append(newline);

            sb.append(AppUtils.repeatString("-", 12));
            sb.append(newline);
            sb.append(newline);

            // Header Columns
            sb.append(AppUtils.padString(documentNoCaption, 12, 'R'));
            sb.append(AppUtils.replicateSpaces(1));
            sb.append(AppUtils.padString("Customer Name", 15, 'R'));
            sb.append(AppUtils.replicateSpaces(1));
            sb.append(AppUtils.padString("Item Description", 16, 'R'));
            sb.append(AppUtils.replicateSpaces(1));
            sb.append(AppUtils.padString("UOM", 3, 'R'));
            sb.append(AppUtils.replicateSpaces(1));
            sb.append(AppUtils.padString("Qty", 7, 'L'));
            sb.append(AppUtils.replicateSpaces(1));
            sb.append(AppUtils.padString("Rate", 6, 'L'));
            sb.append(AppUtils.replicateSpaces(1));
            sb.append(AppUtils.padString("Disc", 6, 'L'));
            sb.append(AppUtils.replicateSpaces(1));
            sb.append(AppUtils.padString("Net", 9, 'L'));
            sb.append(newline);

            // Line separator
            sb.append(AppUtils.repeatString("-", 12));
            sb.append(AppUtils.replicateSpaces(1));
            sb.append(AppUtils.repeatString("-", 15));
            sb.append(AppUtils.replicateSpaces(1));
            sb.append(AppUtils.repeatString("-", 16));
            sb.append(AppUtils.replicateSpaces(1));
            sb.append(AppUtils.repeatString("-", 3));
            sb.append(AppUtils.replicateSpaces(1));
            sb.append(AppUtils.repeatString("-", 7));
            sb.append(AppUtils.replicateSpaces(1));
            sb.append(AppUtils.repeatString("-", 6));
            sb.append(AppUtils.replicateSpaces(1));
            sb.append(AppUtils.repeatString("-", 6));
            sb.append(AppUtils.replicateSpaces(1));
            sb.append(AppUtils.repeatString("-", 9));

            sb.append(newline);

        } catch (Exception e) {
            FileLogger.logException("generateReportDetailsPage", e, SalesReportGenerator.class.getSimpleName());
        }

        return sb;
    }

    /**
     * Writes one row per order line and adds each line's net amount to one running total. Type 3
     * goes to damages, type 2 to returns, and anything else to sales. Free-good lines, with flag
     * 1, count toward no total and print zero amounts. The totals block and a generation timestamp
     * follow. Example: a sale of 100.00, a return of 20.00, a damage of 5.00 and a free good give
     * Sales 100.00, Returns 20.00 and Damages 5.00.
     */
    public final StringBuilder appendItemDetails(StringBuilder sb, ArrayList<OrderModels.OrderLine2> arrList) {
        try {
            for (int i = 0; i < arrList.size(); i++) {
                OrderModels.OrderLine2 orderLine = arrList.get(i);

                docNumber = orderLine.getDocNumber();
                docPrefix = orderLine.getDocPrefix();
                customerName = orderLine.getCustomerName();
                itemDescription = orderLine.getItemDescription();
                uom = orderLine.getUom();
                // Quantity is cast to int, so any fractional part is dropped from the printed
                // value.
                quantity = (int) orderLine.getQuantity();
                rate = orderLine.getRate();
                discount = orderLine.getDiscount();
                orderType = orderLine.getOrderType();
                netAmount = orderLine.getNetAmount();

                if (orderType == 3 && orderLine.getFreeGoodFlag() != 1) {
                    damagesTotal += netAmount;
                } else if (orderType == 2 && orderLine.getFreeGoodFlag() != 1) {
                    returnsTotal += netAmount;
                } else {
                    if (orderLine.getFreeGoodFlag() != 1) {
                        salesTotal += netAmount;
                    }
                }

                String discountStr = AppUtils.formatDecimalValue(AppUtils.roundDecimal(discount, AppStartup.getSequenceLength()));
                String netAmountStr = AppUtils.formatDecimalValue(AppUtils.roundDecimal(netAmount, AppStartup.getSequenceLength()));
                String rateStr = AppUtils.formatDecimalValue(AppUtils.roundDecimal(rate, AppStartup.getSequenceLength()));

                // Grouping commas are stripped so the numbers do not grow past their fixed column
                // widths.
                discountStr = discountStr.replace(",", "");
                netAmountStr = netAmountStr.replace(",", "");
                rateStr = rateStr.replace(",", "");

                // Return and damage rows show a leading minus to mark them as credits, while the
                // totals below print without sign.
                if (orderType == 2 || orderType == 3) {
                    netAmountStr = "-" + netAmountStr;
                }

                // Free goods are printed with zero rate, discount and net whatever the stored
                // values are.
                if (orderLine.getFreeGoodFlag() == 1) {
                    discountStr = "0.00";
                    rateStr = "0.00";
                    netAmountStr = "0.00";
                }

                // Each value is padded to the same width as its heading so the columns line up;
                // text longer than the width depends on padString's handling.
                sb.append(AppUtils.padString(docPrefix + "-" + docNumber, 12, 'R'));
                sb.append(AppUtils.replicateSpaces(1));
                sb.append(AppUtils.padString(customerName, 15, 'R'));
                sb.append(AppUtils.replicateSpaces(1));
                sb.append(AppUtils.padString(itemDescription, 16, 'R'));
                sb.append(AppUtils.replicateSpaces(1));
                sb.append(AppUtils.padString(uom, 3, 'R'));
                sb.append(AppUtils.replicateSpaces(1));
                sb.append(AppUtils.padString(String.valueOf(quantity), 7, 'L'));
                sb.append(AppUtils.replicateSpaces(1));
                sb.append(AppUtils.padString(rateStr, 6, 'L'));
                sb.append(AppUtils.replicateSpaces(1));
                sb.append(AppUtils.padString(discountStr, 6, 'L'));
                sb.append(AppUtils.replicateSpaces(1));
                sb.append(AppUtils.padString(netAmountStr, 9, 'L'));
                sb.append(newline);
            }

            String salesValue = AppUtils.formatDecimalValue(AppUtils.roundDecimal(salesTotal, AppStartup.getSequenceLength()));
            String returnsValue = AppUtils.formatDecimalValue(AppUtils.roundDecimal(returnsTotal, AppStartup.getSequenceLength()));
            String damagesValue = AppUtils.formatDecimalValue(AppUtils.roundDecimal(damagesTotal, AppStartup.getSequenceLength()));

            salesValue = salesValue.replace(",", "");
            returnsValue = returnsValue.replace(",", "");
            damagesValue = damagesValue.replace(",", "");

            sb.append(newline);
            sb.append(newline);

            // 53 spaces, a 15-wide label and a 12-wide value place each total so it ends at column
            // 80.
            sb.append(AppUtils.replicateSpaces(53));
            sb.append(AppUtils.padString("Sales", 15, 'R'));
            sb.append(AppUtils.padString(salesValue, 12, 'L'));
            sb.append(newline);

            sb.append(AppUtils.replicateSpaces(53));
            sb.append(AppUtils.padString("Returns", 15, 'R'));
            // Any minus sign is removed so returns and damages print as positive amounts.
            sb.append(AppUtils.padString(returnsValue.replace("-", ""), 12, 'L'));
            sb.append(newline);

            sb.append(AppUtils.replicateSpaces(53));
            sb.append(AppUtils.padString("Damages", 15, 'R'));
            sb.append(AppUtils.padString(damagesValue.replace("-", ""), 12, 'L'));
            sb.append(newline);

            String currentDate = AppUtils.formatCurrentDate("dd/MM/yyyy");
            // The footer time uses a 12-hour clock with an AM/PM marker and is padded to 8
            // columns.
            String currentTime = AppUtils.formatCurrentDate("HH:mm aa");

            sb.append(newline);
            sb.append(newline);
            sb.append(AppUtils.padString("Computer generated document on", 31, 'R'));
            sb.append(AppUtils.padString(currentDate, 10, 'R'));
            sb.append(AppUtils.padString(" at ", 4, 'R'));
            sb.append(AppUtils.padString(currentTime, 8, 'R'));
            sb.append(newline);
            sb.append(newline);
            sb.append(newline);
            sb.append(newline);
            sb.append(newline);
            // Trailing blank lines add space below the footer.
            sb.append(newline);

        } catch (Exception e) {
            FileLogger.logException("generateItemTrnDetails", e, SalesReportGenerator.class.getSimpleName());
        }

        return sb;
    }
}
