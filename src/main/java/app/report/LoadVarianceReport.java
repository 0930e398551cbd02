/*
 * Builds a fixed-width text report of items whose two quantity values differ, saves it to
 * LIVariance.txt and returns the text. The header takes route and salesman details from
 * RouteConfig and SalesmanSession. The rows come from the static item list on Load_PI_Check, so
 * that list must be filled before the report is built. With an empty list, only the headings and
 * signature lines appear.
 */
package app.report;

import app.data.RouteConfig;
import app.data.SalesmanSession;
import app.model2.StatsRecord;
import app.util.AppUtils;
import app.util.FileLogger;

import com.evdenor.xnapppresales.forms.inventory.Load_PI_Check;

public class LoadVarianceReport {

    /**
     * Writes the built text to the file before returning it. Any exception along the way is
     * logged, and an empty string comes back instead.
     */
    public String printLoadInVariance() {
        try {
            String reportData = buildLoadInVarianceReport();
            AppUtils.writeToFile(reportData, "LIVariance.txt");
            return reportData;
        } catch (Exception e) {
            FileLogger.logException("printLoadInVariance", e, LoadVarianceReport.class.getSimpleName());
            return "";
        }
    }

    /**
     * Returns the whole report as one string with CRLF line ends, or null if anything throws while
     * building it.
     */
    public final String buildLoadInVarianceReport() {
        try {

            StringBuilder sb = new StringBuilder();
            sb.append("LOAD IN VARIANCE REPORT ").append("\r\n");
            sb.append(AppUtils.repeatString("-", 46)).append("\r\n");

            sb.append(AppUtils.padString("Print Date", 11, 'R'))
                    .append(AppUtils.padString(":", 2, 'R'))
                    .append(AppUtils.formatCurrentDate("dd/MM/yyyy h:mm a"))
                    .append("\r\n");

            sb.append(AppUtils.padString("Route     ", 11, 'R'))
                    .append(AppUtils.padString(":", 2, 'R'))
                    .append(AppUtils.padString(RouteConfig.getRouteCode() + " - " + RouteConfig.getRouteName(), 67, 'R'))
                    .append("\r\n");

            sb.append(AppUtils.padString("Salesman  ", 11, 'R'))
                    .append(AppUtils.padString(":", 2, 'R'))
                    .append(AppUtils.padString(SalesmanSession.getSalesmanCode() + " - " + SalesmanSession.getSalesmanName(), 67, 'R'))
                    .append("\r\n\r\n");

            // Columns are 12, 40, 10 and 10 characters wide with two spaces between them, 78 in
            // all. The rows below use the same widths, and Qty is padded with 'L' in both places
            // so heading and values line up.
            sb.append(AppUtils.padString("Item", 12, 'R'))
                    .append(AppUtils.replicateSpaces(2))
                    .append(AppUtils.padString("Description", 40, 'R'))
                    .append(AppUtils.replicateSpaces(2))
                    .append(AppUtils.padString("UOM", 10, 'R'))
                    .append(AppUtils.replicateSpaces(2))
                    .append(AppUtils.padString("Qty", 10, 'L'))
                    .append("\r\n");

            sb.append(AppUtils.repeatString("-", 12))
                    .append(AppUtils.replicateSpaces(2))
                    .append(AppUtils.repeatString("-", 40))
                    .append(AppUtils.replicateSpaces(2))
                    .append(AppUtils.repeatString("-", 10))
                    .append(AppUtils.replicateSpaces(2))
                    .append(AppUtils.repeatString("-", 10))
                    .append("\r\n");


            for (int i = 0; i < Load_PI_Check.items.size(); i++) {

                StatsRecord data = Load_PI_Check.items.get(i);
                // Skip items without variance

                if (data.getValueM() == data.getValueN() || data.getValueN() == 0) {
                    continue;
                }

                String itemCode = data.getLabel();
                String desc = data.getNameB();
                String uom = data.getNameD();
                // The difference is N minus M, so it can be negative: M 10 and N 12 print 2, while
                // M 12 and N 10 print -2. Both are passed to truncateDecimals with 1.
                double qty = data.getValueN() - data.getValueM();

                sb.append(AppUtils.padString(itemCode, 12, 'R'))
                        .append(AppUtils.replicateSpaces(2))
                        .append(AppUtils.padString(desc, 40, 'R'))
                        .append(AppUtils.replicateSpaces(2))
                        .append(AppUtils.padString(uom, 10, 'R'))
                        .append(AppUtils.replicateSpaces(2))
                        .append(AppUtils.padString(AppUtils.truncateDecimals(qty, 1), 10, 'L'))
                        .append("\r\n");
            }

            sb.append("\r\n\r\n");

            sb.append("\r\n").append(AppUtils.padString("SalesMan:", 11, 'R')).append(" ").append(AppUtils.repeatString("_", 25)).append("\r\n\r\n");

            sb.append(AppUtils.padString("Supervisor:", 11, 'R')).append(" ").append(AppUtils.repeatString("_", 25)).append("\r\n\r\n");

            // The text ends with a single space padded to 100, after the two signature lines.
            sb.append(AppUtils.padString(" ", 100, 'R'));
            return sb.toString();
        } catch (Exception e) {
            FileLogger.logException("printLoadInVarianceBody", e, LoadVarianceReport.class.getSimpleName());
            return null;
        }
    }
}
