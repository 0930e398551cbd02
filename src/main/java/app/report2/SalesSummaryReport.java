/*
 * Builds a plain-text sales summary report as one string: a centered company header, a title with
 * fixed-width column headings, one row per transaction, then totals and a generation timestamp.
 * generateSummaryReport creates a StringBuilder and passes it through generateOrderHeader,
 * generateReportDetailsPage and generateItemTrnDetails in that order, each appending to and
 * returning the same builder. The five totals and the payment label are instance fields that
 * generateItemTrnDetails adds to, and the shown code never resets them. Each step catches and logs
 * its own exceptions and still returns whatever had been appended.
 */
package app.report2;

import android.content.Context;

import app.data.AppStartup;
import app.data.DbCreditControl;
import app.data.LocationConfig;
import app.data.RouteConfig;
import app.data.RouteControl;
import app.data.SalesmanSession;
import app.util.AppUtils;
import app.util.FileLogger;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

public class SalesSummaryReport {
    /**
     * Ends every report line with CR LF.
     */
    public String lineSeparator = "\r\n";
    /**
     * Kept as a field across rows, so a row whose PaymentType is neither 0 nor 1 prints the
     * previous row's label, or an empty one on the first row.
     */
    public String paymentLabel = "";
    /**
     * Running totals that only grow; a second report built with the same instance starts from the
     * previous report's totals.
     */
    public double salesTotal = 0, returnsTotal = 0, damagesTotal = 0, cashTotal = 0, creditTotal = 0;
    /**
     * Printed by the fallback header; generateOrderHeader overwrites it with the division
     * description when a location name is set, and that value then stays for later calls.
     */
    public String companyName = "ACME TRADING COMPANY";

    //region generateItemTrnDetails

    /**
     * This function is used to generate ItemTransactionReportDetails.
     *
     * @param reportBuilder  The StringBuilder object containing the report details.
     * @param dataCollection Data Collection containing report data.
     * @return StringBuilder
     */
    public final StringBuilder generateItemTrnDetails(StringBuilder reportBuilder, ArrayList<HashMap<String, String>> dataCollection) {
        try {

            // Each row is a map keyed by column name; an empty list still produces the totals
            // footer, with all totals at their current field values.
            for (int rowIndex = 0; rowIndex < dataCollection.size(); rowIndex++) {

                String docPrefix, docNumber, docDate, balancAmount, customer, customercode;
                docPrefix = dataCollection.get(rowIndex).get("DocumentPrefix");
                docNumber = dataCollection.get(rowIndex).get("DocumentNumber");
                // Passes the stored number through an integer conversion and back to text, so the
                // printed number is that integer form rather than the raw string.
                docNumber = String.valueOf(AppUtils.convertStringToInteger(docNumber));
                docDate = dataCollection.get(rowIndex).get("TransactionDateTime");
                // Reformatted to dd/MM/yy, which is 8 characters and fits the 10-wide Date column.
                docDate = AppUtils.getFormattedDate(docDate, new SimpleDateFormat("dd/MM/yy", new Locale("en")));
                customer = dataCollection.get(rowIndex).get("CustomerName");
                balancAmount = dataCollection.get(rowIndex).get("BalanceDueAmount");
                double balanceAmount = AppUtils.convertStringToDouble(balancAmount);
                customercode = dataCollection.get(rowIndex).get("CustomerCode");
                String transactionType = "";
                // A TransactionType of "3" counts as damage, "2" as return, and any other value as
                // sales. A missing key throws here, which jumps to the catch below and skips the
                // remaining rows and the whole footer.
                if (dataCollection.get(rowIndex).get("TransactionType").equalsIgnoreCase(String.valueOf(3))) {
                    transactionType = "DAMAGE";
                    damagesTotal += balanceAmount;
                } else if (dataCollection.get(rowIndex).get("TransactionType").equalsIgnoreCase(String.valueOf(2))) {
                    transactionType = "RETURN";
                    returnsTotal += balanceAmount;
                } else {
                    transactionType = "SALES";
                    salesTotal += balanceAmount;
                }

                int paymentType = 0;

                // 1 = credit, 0 = cash
                paymentType = Integer.parseInt(dataCollection.get(rowIndex).get("PaymentType"));
                if (paymentType == 1) {
                    paymentLabel = "CREDIT";
                    // Only sales rows feed the cash and credit totals, so cash plus credit equals
                    // the sales total only when every sales row has PaymentType 0 or 1.
                    if (transactionType.equals("SALES")) {
                        creditTotal += balanceAmount;
                    }
                } else if (paymentType == 0) {
                    paymentLabel = "CASH";
                    if (transactionType.equals("SALES")) {
                        cashTotal += balanceAmount;
                    }
                }

                // The widths 12, 10, 10, 15, 12, 8 and 8, separated by single spaces, must match
                // the headings and dash lines written by generateReportDetailsPage. The amount is
                // rounded to AppStartup.getSequenceLength() decimals before formatting.
                reportBuilder.append(AppUtils.padString(docPrefix + "-" + docNumber, 12, 'R')).append(AppUtils.replicateSpaces(1)).append(AppUtils.padString(docDate, 10, 'R')).append(AppUtils.replicateSpaces(1)).append(AppUtils.padString(customercode, 10, 'R')).append(AppUtils.replicateSpaces(1)).append(AppUtils.padString(customer, 15, 'R')).append(AppUtils.replicateSpaces(1)).append(AppUtils.padString(AppUtils.formatDecimalValue(AppUtils.getRoundedValue(balanceAmount, AppStartup.getSequenceLength())), 12, 'L')).append(AppUtils.replicateSpaces(1)).append(AppUtils.padString(paymentLabel, 8, 'R')).append(AppUtils.replicateSpaces(1)).append(AppUtils.padString(transactionType, 8, 'R'));
                reportBuilder.append(lineSeparator);
            }

            // Each footer line is 53 spaces, a 15-wide label and a 12-wide amount. Minus signs are
            // removed from the returns and damages totals, so negative totals there print without
            // their sign.
            reportBuilder.append(lineSeparator).append(lineSeparator).append(AppUtils.replicateSpaces(53)).append(AppUtils.padString("Sales", 15, 'R')).append(AppUtils.padString(AppUtils.formatDecimalValue(AppUtils.getRoundedValue(salesTotal, AppStartup.getSequenceLength())), 12, 'L')).append(lineSeparator).append(AppUtils.replicateSpaces(53)).append(AppUtils.padString("Returns", 15, 'R')).append(AppUtils.padString(AppUtils.formatDecimalValue(AppUtils.getRoundedValue(returnsTotal, AppStartup.getSequenceLength())).replace("-", ""), 12, 'L')).append(lineSeparator).append(AppUtils.replicateSpaces(53)).append(AppUtils.padString("Damages", 15, 'R')).append(AppUtils.padString(AppUtils.formatDecimalValue(AppUtils.getRoundedValue(damagesTotal, AppStartup.getSequenceLength())).replace("-", ""), 12, 'L')).append(lineSeparator).append(AppUtils.replicateSpaces(53)).append(AppUtils.padString("Cash", 15, 'R')).append(AppUtils.padString(AppUtils.formatDecimalValue(AppUtils.getRoundedValue(cashTotal, AppStartup.getSequenceLength())), 12, 'L')).append(lineSeparator).append(AppUtils.replicateSpaces(53)).append(AppUtils.padString("Credit", 15, 'R')).append(AppUtils.padString(AppUtils.formatDecimalValue(AppUtils.getRoundedValue(creditTotal, AppStartup.getSequenceLength())), 12, 'L')).append(lineSeparator);

            String currentDate = AppUtils.formatCurrentDate("dd/MM/yyyy");
            // Hour in 24-hour form followed by an AM/PM marker, for example "14:05 PM", which is
            // exactly the 8-character width used below.
            String time = AppUtils.formatCurrentDate("HH:mm aa");
            reportBuilder.append(lineSeparator).append(lineSeparator);
            reportBuilder.append(AppUtils.padString("Computer generated document on", 31, 'R')).append(AppUtils.padString(currentDate, 10, 'R')).append(AppUtils.padString(" at ", 4, 'R')).append(AppUtils.padString(time, 8, 'R'));
            // Six line breaks after the timestamp leave blank space at the end of the output.
            reportBuilder.append(lineSeparator).append(lineSeparator).append(lineSeparator).append(lineSeparator).append(lineSeparator).append(lineSeparator);
        } catch (Exception ex) {
            // The builder keeps every line appended before the failure and is returned as is.
            FileLogger.logException("generateItemTrnDetails", ex, SalesSummaryReport.class.getSimpleName());
        }
        return reportBuilder;
    }

    //endregion

    //region generateReportDetailsPage

    /**
     * This function is used to generate the invoice or order list title and column headers.
     *
     * @return StringBuilder
     */
    public final StringBuilder generateReportDetailsPage(StringBuilder reportBuilder) {
        try {
            String reportName;
            // Route types 4 and 11 produce an order list title; every other route type produces an
            // invoice list title.
            if (RouteControl.getRouteType() != 4
                    && RouteControl.getRouteType() != 11) {
                reportName = "INVOICE LIST";
            } else {
                reportName = "ORDER LIST";
            }

            // Report Title
            reportBuilder.append(AppUtils.padString(reportName, 15, 'R')).append(lineSeparator).append(AppUtils.repeatString("-", 12)).append(lineSeparator).append(lineSeparator);

            // Headers
            reportBuilder.append(AppUtils.padString("Document No.", 12, 'R')).append(AppUtils.replicateSpaces(1)).append(AppUtils.padString("Date", 10, 'R')).append(AppUtils.replicateSpaces(1)).append(AppUtils.padString("Code", 10, 'R')).append(AppUtils.replicateSpaces(1)).append(AppUtils.padString("Customer Name", 15, 'R')).append(AppUtils.replicateSpaces(1)).append(AppUtils.padString("Net", 12, 'R')).append(AppUtils.replicateSpaces(1)).append(AppUtils.padString("Type", 8, 'R')).append(AppUtils.replicateSpaces(1)).append(AppUtils.padString("Trx Type", 8, 'R')).append(lineSeparator);
            // Dash runs repeat the column widths and single-space gaps of the heading line so each
            // column is underlined.
            reportBuilder.append(AppUtils.repeatString("-", 12)).append(AppUtils.replicateSpaces(1)).append(AppUtils.repeatString("-", 10)).append(AppUtils.replicateSpaces(1)).append(AppUtils.repeatString("-", 10)).append(AppUtils.replicateSpaces(1)).append(AppUtils.repeatString("-", 15)).append(AppUtils.replicateSpaces(1)).append(AppUtils.repeatString("-", 12)).append(AppUtils.replicateSpaces(1)).append(AppUtils.repeatString("-", 8)).append(AppUtils.replicateSpaces(1)).append(AppUtils.repeatString("-", 8)).append(lineSeparator);
        } catch (Exception ex) {
            FileLogger.logException("generateReportDetailsPage", ex, SalesSummaryReport.class.getSimpleName());
        }
        return reportBuilder;
    }


    //endregion

    //region generateOrderHeader

    /**
     * This function is used to generate the document header.
     *
     * @return StringBuilder
     */
    public final StringBuilder generateOrderHeader(StringBuilder reportBuilder) {
        try {
            Calendar cal = Calendar.getInstance();
            // No locale is given, so the device default locale formats this date, unlike the
            // explicit English locale used for row dates.
            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
            String formattedDate = sdf.format(cal.getTime());

            // A non-empty location name selects the division name and remarks as the header;
            // otherwise fixed company text is printed.
            if (!LocationConfig.getLocationName().trim().equals("")) {

                // Lines are centered within an 83-character line
                companyName = DbCreditControl.getDivisionDescription();
                // Centers within 83 characters by padding to the left gap plus the text length; a
                // 21-character name gives (83 - 21) / 2 = 31, so it is padded to 52 characters.
                int space = (83 - companyName.length()) / 2;
                reportBuilder.append(AppUtils.padString(companyName, space + companyName.length(), 'L'));
                reportBuilder.append(lineSeparator);

                // Remarks are optional; without them only the division name is printed above the
                // title.
                if (DbCreditControl.getDivisionRemarks()!=null && !DbCreditControl.getDivisionRemarks().isEmpty()) {
                    // Splits on CR LF, lone CR or lone LF so each address line is centered on its
                    // own; CR LF is listed first so it counts as one break, not two.
                    String[] splitedDivisionAddress = DbCreditControl.getDivisionRemarks().split("\r\n|\r|\n");
                    for (String split : splitedDivisionAddress) {
                        space = (83 - split.length()) / 2;
                        reportBuilder.append(AppUtils.padString(split, space + split.length(), 'L'));
                        reportBuilder.append(lineSeparator);
                    }
                }

            } else {
                // Uses the companyName field, which holds the fixed default only until an earlier
                // call on this instance has stored a division description in it.
                int space = (83 - companyName.length()) / 2;
                reportBuilder.append(AppUtils.padString(companyName, space + companyName.length(), 'L'));
                reportBuilder.append(lineSeparator);

                String companyAddr1 = "PO Box: 1234, PH: 00-0000000, Fax:00-0000001";
                space = (83 - companyAddr1.length()) / 2;
                reportBuilder.append(AppUtils.padString(companyAddr1, space + companyAddr1.length(), 'L'));
                reportBuilder.append(lineSeparator);

                companyAddr1 = "Reg off : PO Box 10000, PH 00-0000000 Fax :00-0000002/0000003";

                space = (83 - companyAddr1.length()) / 2;
                reportBuilder.append(AppUtils.padString(companyAddr1, space + companyAddr1.length(), 'L'));
                reportBuilder.append(lineSeparator);

                companyAddr1 = "Anytown, XYZ";
                space = (83 - companyAddr1.length()) / 2;
                reportBuilder.append(AppUtils.padString(companyAddr1, space + companyAddr1.length(), 'L'));
                reportBuilder.append(lineSeparator);
            }

            // Padded to 51 characters, placing the title toward the middle of the 83-character
            // width.
            reportBuilder.append(AppUtils.padString("SALES SUMMARY REPORT", 51, 'L')).append(lineSeparator).append(lineSeparator).append(lineSeparator);

            // Code and name are joined with a comma into one 49-wide field after a 12-wide label.
            reportBuilder.append(AppUtils.padString("SALESMAN  :" + " ", 12, 'R')).append(AppUtils.padString(SalesmanSession.getSalesmanCode() + ", " + SalesmanSession.getSalesmanName(), 49, 'R')).append(AppUtils.replicateSpaces(1)).append(lineSeparator);
            reportBuilder.append(AppUtils.padString("ROUTE     :" + " ", 12, 'R')).append(AppUtils.padString(RouteConfig.getRouteCode() + ", " + RouteConfig.getRouteName(), 68, 'R')).append(lineSeparator);

            // The date field shows the time captured at the start of this method, not the footer
            // time.
            reportBuilder.append(AppUtils.padString("DATE      :" + " ", 12, 'R')).append(AppUtils.padString(formattedDate + "", 40, 'R')).append(lineSeparator).append(lineSeparator);
        } catch (Exception ex) {
            FileLogger.logException("generateOrderHeader", ex, SalesSummaryReport.class.getSimpleName());
        }
        return reportBuilder;
    }

    //endregion


    //region  generateSummaryReport

    /**
     * This function is used to get the report details.
     *
     * @param context        The Context object (not used).
     * @param dataCollection Data Collection containing report data.
     * @return String
     */
    public String generateSummaryReport(Context context, ArrayList<HashMap<String, String>> dataCollection) {
        // Stays null only when an error prevents the builder from being created; otherwise the
        // text built so far is returned.
        String summaryReport = null;
        StringBuilder stringBuilder = null;
        try {

            stringBuilder = new StringBuilder();
            // The order sets the printed layout: header first, then title and column headings,
            // then rows and totals. The context argument is not used.
            stringBuilder = generateOrderHeader(stringBuilder);
            stringBuilder = generateReportDetailsPage(stringBuilder);
            stringBuilder = generateItemTrnDetails(stringBuilder, dataCollection);

        } catch (Exception ex) {
            FileLogger.logException("generateSummaryReport", ex, SalesSummaryReport.class.getSimpleName());
        }

        if (stringBuilder != null) {
            summaryReport = stringBuilder.toString();
        }
        return summaryReport;
    }

    //endregion

}
