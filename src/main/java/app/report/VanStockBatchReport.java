/*
 * Builds the van stock text report, with an optional batch-number column. buildVanStockBatchText
 * picks a title from reportType, adds the date, route and salesman header, and then reads
 * LocationConfig.getBatchMode() to decide whether the column header and each row include a Batch
 * No field. It totals the quantities and ends with signature lines. Any exception is logged and
 * the text built so far is returned. exportVanStockBatch puts one line break in front of the text,
 * saves it to a file and returns it.
 */
package app.report;

import app.data.LocationConfig;
import app.data.RouteConfig;
import app.data.SalesmanSession;
import app.model2.StatsRecord;

import app.util.AppUtils;
import app.util.FileLogger;

import java.util.ArrayList;

public class VanStockBatchReport {
    public String newLine = "\r\n";

    /**
     * The returned string and the saved string are the same, both starting with newLine.
     */
    public String exportVanStockBatch(int reportType, ArrayList<StatsRecord> list) {
        String body = newLine + buildVanStockBatchText(reportType, list);
        AppUtils.writeToFile(body ,"VanStockBatch.txt");
        return body;
    }

    public final String buildVanStockBatchText(int reportType, ArrayList<StatsRecord> list) {
        String output = "";
        try {
            String title = "";
            // A reportType outside 0 to 2 leaves the title empty, so the report begins with a bare
            // line break.
            switch (reportType){
                case 0:  title = "VAN STOCK REPORT"; break;
                case 1:  title = "DAMAGES STOCK REPORT"; break;
                case 2:  title = "VAN SPOILS STOCK REPORT"; break;
            }

            output = title + newLine;
            output += AppUtils.repeatString("-", 48) + newLine;
            output += AppUtils.padString("Print Date", 11, 'R') + AppUtils.padString(":", 2, 'R') + AppUtils.formatCurrentDate("dd/MM/yyyy h:mm a") + newLine;
            output += AppUtils.padString("Route", 11, 'R') + AppUtils.padString(":", 2, 'R') + AppUtils.padString(RouteConfig.getRouteCode() + "-" + RouteConfig.getRouteName(), 67, 'R') + newLine;
            output += AppUtils.padString("Salesman  ", 11, 'R') + AppUtils.padString(":", 2, 'R') + AppUtils.padString(SalesmanSession.getSalesmanCode() + " - " + SalesmanSession.getSalesmanName(), 67, 'R') + newLine + newLine;

            // Batch mode 1 means no batch column. Any other value adds "Batch No" between UOM and
            // Qty. Row building checks the same call again, so the header and rows agree only
            // while getBatchMode() keeps returning the same value.
            if (LocationConfig.getBatchMode() == 1) {
                output += AppUtils.padString("Item", 10, 'R') + AppUtils.padString("", 2, 'R') +
                        AppUtils.padString("Description", 16, 'R') + AppUtils.padString("", 1, 'R') +
                        AppUtils.padString("UOM", 5, 'R') + AppUtils.padString("", 1, 'R') +
                        AppUtils.padString("Qty", 4, 'L') + AppUtils.padString("", 2, 'R') + newLine;
            }else {
                output += AppUtils.padString("Item", 10, 'R') + AppUtils.padString("", 1, 'R') +
                        AppUtils.padString("Description", 16, 'R') + AppUtils.padString("", 1, 'R') +
                        AppUtils.padString("UOM", 5, 'R') + AppUtils.padString("", 1, 'R') +
                        AppUtils.padString("Batch No", 10, 'R') + AppUtils.padString("", 1, 'R') +
                        AppUtils.padString("Qty", 4, 'L') + AppUtils.padString("", 2, 'R') + newLine;
            }

            // This dash row is the same in both batch modes, so it does not cover the extra batch
            // column.
            output += AppUtils.repeatString("-", 10) + AppUtils.padString("", 1, 'R') +
                    AppUtils.repeatString("-", 15) + AppUtils.padString("", 2, 'R') +
                    AppUtils.repeatString("-", 5) + AppUtils.padString("", 2, 'R') +
                    AppUtils.repeatString("-", 5) + newLine;

            // totQty sums getRangeD from every row. Two rows of 3.0 and 4.5 print "7.5" in the
            // Total Qty line, and an empty list prints "0.0".
            double totQty = 0;
            for (int i = 0; i < list.size(); i++) {
                StatsRecord vanStockBatchItem = list.get(i);
                String  lbl = vanStockBatchItem.getLabel();
                String  desc = vanStockBatchItem.getNameB();
                // Field mapping for this report: getNameD is the UOM, getRangeD the quantity and
                // getNameJ the batch number.
                String  itemUOM = vanStockBatchItem.getNameD();
                double qty = vanStockBatchItem.getRangeD();
                String  itmBatchNo = vanStockBatchItem.getNameJ();
                totQty = totQty + qty;

                String shortdesc = desc == null ? "" : desc.substring(0, Math.min(desc.length(), 29));
                // The description goes straight into a 23-wide pad, and the batch field plus its
                // spacer are added only when batch mode is not 1.
                output += AppUtils.padString(lbl, 10, 'R') + AppUtils.padString("", 2, 'R') +
                        AppUtils.padString(desc, 23, 'R') + AppUtils.padString("", 1, 'R') +
                        AppUtils.padString(itemUOM, 4, 'L') + AppUtils.padString("", 5, 'R') +
                        (LocationConfig.getBatchMode() == 1 ? "" : AppUtils.padString(itmBatchNo, 10, 'R') + AppUtils.padString("", 1, 'R')) +
                        AppUtils.padString(String.valueOf(qty), 5, 'L') + newLine ;
            }

            // The total block starts 24 spaces in and uses 15-character rules. It does not move
            // with the batch column.
            output += AppUtils.padString("", 24, 'R') + AppUtils.repeatString("-", 15) + newLine;
            output += AppUtils.padString("", 24, 'R') + AppUtils.padString("Total Qty", 10, 'R') +
                    AppUtils.padString("", 2, 'R') + AppUtils.padString(String.valueOf(totQty), 6, 'L') + newLine;
            output += AppUtils.padString("", 24, 'R') + AppUtils.repeatString("=", 15);

            output += newLine + newLine ;
            output += newLine + AppUtils.padString("SalesMan:  ", 11, 'R') + " "  + AppUtils.repeatString("_", 25) + newLine + newLine;
            output += AppUtils.padString("Supervisor:", 11, 'R') + " "  + AppUtils.repeatString("_", 25) + newLine + newLine ;
            output += AppUtils.padString(" ", 100, 'R');
        } catch (Exception e) {
            // Exceptions are logged under the tag "printVanStockBatchBody". output keeps whatever
            // was appended before the failure, and that partial text is returned.
            FileLogger.logException("printVanStockBatchBody", e, VanStockBatchReport.class.getSimpleName());
        }
        return output;
    }
}
