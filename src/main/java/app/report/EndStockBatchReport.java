/*
 * Formats a list of item maps into a fixed-width plain-text end stock report with batch details,
 * saves it to EndStockBatch.txt and returns the same text. printEndStockBatch hands the layout to
 * buildEndStockBatchBody, which reads the route and salesman from the static RouteConfig and
 * SalesmanSession and the batch column label from LocationConfig. Each map supplies one row. The
 * Qty values are summed into a total printed under the batch and quantity columns.
 */
package app.report;

import app.data.LocationConfig;
import app.data.RouteConfig;
import app.data.SalesmanSession;
import app.util.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class EndStockBatchReport {

    //Print Stock Batch
    public String printEndStockBatch(ArrayList<HashMap<String, String>> endStockBatch) {
        String result;
        String reportStr;

        String template2 = buildEndStockBatchBody(endStockBatch);

        reportStr = template2;

        // The file write happens before the return, so callers receive the same string that was
        // written to EndStockBatch.txt.
        AppUtils.writeToFile(reportStr, "EndStockBatch.txt");

        result = reportStr;

        return result;
    }

    //Build Stock Batch
    public final String buildEndStockBatchBody(ArrayList<HashMap<String, String>> posItems) {
        // Builds the text by concatenation in a fixed order: header lines, column titles, a dash
        // rule, one line per map, then the total block and the signature lines, each line ending
        // with CRLF.
        String result = "";

        String reportTitle = "END STOCK REPORT";

        String reportBody = reportTitle + "\r\n";
        reportBody += AppUtils.repeatString("-", 16) + "\r\n";

        // The date pattern requests 12-hour time with an AM/PM marker. The route and salesman
        // values are padded to 67 after an 11-wide label and a 2-wide colon field.
        reportBody += AppUtils.padString("Print Date", 11, 'R') + AppUtils.padString(":", 2, 'R') +
                AppUtils.formatCurrentDate("dd/MM/yyyy h:mm a") + "\r\n";

        reportBody += AppUtils.padString("Route     ", 11, 'R') + AppUtils.padString(":", 2, 'R') +
                AppUtils.padString(RouteConfig.getRouteCode() + " - " + RouteConfig.getRouteName(), 67, 'R')
                + "\r\n";

        reportBody += AppUtils.padString("Salesman  ", 11, 'R') + AppUtils.padString(":", 2, 'R') +
                AppUtils.padString(SalesmanSession.getSalesmanCode() + " - " + SalesmanSession.getSalesmanName(), 67, 'R')
                + "\r\n" + "\r\n";

        // Mode 1 labels the batch column "Expiry Date", otherwise "Batch No"
        if(LocationConfig.getBatchColumnMode() == 1)
            reportBody +=
            AppUtils.padString("Item", 17, 'R') +
                    AppUtils.padString("", 2, 'R') +
                    AppUtils.padString("Description", 30, 'R') +
                    AppUtils.padString("", 2, 'R') +
                    AppUtils.padString("UOM", 6, 'R') +
                    AppUtils.padString("", 2, 'R') +
                    AppUtils.padString("Expiry Date", 12, 'R') +
                    AppUtils.padString("", 2, 'R') +
                    AppUtils.padString("Qty", 5, 'L') +
                    AppUtils.padString("", 2, 'R')
                    + "\r\n";
        else
            reportBody +=
            AppUtils.padString("Item", 17, 'R') +
                    AppUtils.padString("", 2, 'R') +
                    AppUtils.padString("Description", 30, 'R') +
                    AppUtils.padString("", 2, 'R') +
                    AppUtils.padString("UOM", 6, 'R') +
                    AppUtils.padString("", 2, 'R') +
                    AppUtils.padString("Batch No", 12, 'R') +
                    AppUtils.padString("", 2, 'R') +
                    AppUtils.padString("Qty", 5, 'L') +
                    AppUtils.padString("", 2, 'R')
                    + "\r\n";

        // The dash runs use the same widths as the title fields (17, 30, 6, 12, 5) so that a rule
        // sits under each column.
        reportBody += AppUtils.repeatString("-", 17) + AppUtils.padString("", 2, 'R') + //+2
                AppUtils.repeatString("-", 30) + AppUtils.padString("", 2, 'R') + //+2
                AppUtils.repeatString("-", 6) + AppUtils.padString("", 2, 'R') + //+2
                AppUtils.repeatString("-", 12) + AppUtils.padString("", 2, 'R') +
                AppUtils.repeatString("-", 5) + "\r\n";

        double totalQuantity = 0d;
        for (int i = 0; i < posItems.size(); i++) {
            HashMap<String, String> posItem = posItems.get(i);

            // Keys are looked up by exact name. Every row prints the BatchNumber value in the
            // batch column, whatever label the mode gave that column.
            String posItemCode = posItem.get("ItemCode");
            String posItemDescription = posItem.get("ItemDescription");
            String posItemUOM = posItem.get("UnitsOfMeasure");
            String posItemBatchNo = posItem.get("BatchNumber");
            String posItemQuantity = posItem.get("Qty");
            // The Qty text is converted once and the same double is both printed and added to the
            // total, so a quantity of 4.0 prints as "4.0" in the 5-wide field.
            double sumOfQuantity = AppUtils.convertStringToDouble(posItemQuantity);
            totalQuantity += sumOfQuantity;

            reportBody +=
                    AppUtils.padString(posItemCode, 17, 'R') +
                            AppUtils.padString("", 2, 'R') +
                            AppUtils.padString(posItemDescription, 30, 'R') +
                            AppUtils.padString("", 2, 'R') +
                            AppUtils.padString(posItemUOM, 6, 'L') +
                            AppUtils.padString("", 2, 'R') +
                            AppUtils.padString(posItemBatchNo, 12, 'L') +
                            AppUtils.padString("", 2, 'R') +
                            AppUtils.padString(String.valueOf(sumOfQuantity), 5, 'L')
                            + "\r\n";
        }

        // Total Line
        reportBody += AppUtils.padString("", 59, 'R') + AppUtils.repeatString("-", 21) + "\r\n";

        // The 59-wide lead-in equals 17+2+30+2+6+2, so "Total Qty" lines up with the batch column
        // and the total with the Qty column, under the 21-dash rule above (12+2+5+2).
        reportBody += AppUtils.padString("", 59, 'R') + AppUtils.padString("Total Qty", 12, 'R') +
                AppUtils.padString("", 2, 'R') +
                AppUtils.padString(String.valueOf(totalQuantity), 5, 'L') +
                "\r\n";

        reportBody += AppUtils.padString("", 59, 'R') + AppUtils.repeatString("=", 21);
        reportBody += "\r\n" + "\r\n";

        reportBody += "\r\n" + AppUtils.padString("SalesMan:  ", 11, 'R') + " " +
                AppUtils.repeatString("", 25) + "\r\n" + "\r\n";

        reportBody += AppUtils.padString("Supervisor:", 11, 'R') + " " +
                AppUtils.repeatString("", 25) + "\r\n" + "\r\n";

        // The body ends with a 100-wide pad of a single space and no trailing newline.
        reportBody += AppUtils.padString(" ", 100, 'R');

        result = reportBody;

        return result;
    }
}
