/*
 * Builds a load-out report as fixed-width text with columns for item, description, load quantity
 * and alternative quantity, followed by totals for both quantities and signature lines. The header
 * shows the inventory document prefix and the stored number plus one. buildLoadOutReport prepends
 * a blank line to the body and returns it, and nothing here writes the text to a file.
 */
package app.report;

import app.data.RtDocumentCache;
import app.data.RouteConfig;
import app.data.SalesmanSession;
import app.util.AppUtils;
import app.util.FileLogger;

import java.util.ArrayList;
import java.util.HashMap;

public class LoadOutReportPrinter2
{
    public String lineSeparator;

    public LoadOutReportPrinter2()
    {
        this.lineSeparator = "\r\n";
    }

    /**
     * Exceptions, including the one thrown when a row has no Desc value, are logged, and the text
     * built up to that point is returned.
     */
    public final String buildLoadOutBody(ArrayList<HashMap<String, String>> loadOutList)
    {
        String loadOutBody = "";

        try
        {
            String docType = RtDocumentCache.getInventoryPrefix();
            // The printed serial is one more than RtDocumentCache.getInventoryNumber() returns.
            // LoadOutBatchReportPrinter prints the value unchanged.
            int docSerial = RtDocumentCache.getInventoryNumber() + 1;

            loadOutBody = "LOAD OUT REPORT" + lineSeparator;

            loadOutBody += AppUtils.repeatString("-", 30) + lineSeparator;

            loadOutBody += AppUtils.padString("Print Date", 11, 'R') + AppUtils.padString(":", 2, 'R') + AppUtils.formatCurrentDate("dd/MM/yyyy h:mm a") + lineSeparator;
            loadOutBody += AppUtils.padString("Salesman  ", 11, 'R') + AppUtils.padString(":", 2, 'R') + AppUtils.padString((SalesmanSession.getSalesmanCode() + " - " + SalesmanSession.getSalesmanName()), 67, 'R') + lineSeparator;
            loadOutBody += AppUtils.padString("Route     ", 11, 'R') + AppUtils.padString(":", 2, 'R') + AppUtils.padString((RouteConfig.getRouteCode() + " - " + RouteConfig.getRouteName()), 67, 'R') + lineSeparator;
            loadOutBody += AppUtils.padString("Document  ", 11, 'R') + AppUtils.padString(":", 2, 'R') + docType + "-" + docSerial + lineSeparator + lineSeparator;

            // The headings read Qty and Weight. The Weight column is filled from each row's
            // AlternativeQty value.
            loadOutBody += AppUtils.padString("Item", 8, 'R') + AppUtils.padString("", 2, 'R') + AppUtils.padString("Description", 25, 'R') + AppUtils.padString("", 1, 'R') + AppUtils.padString("Qty", 6, 'L') + AppUtils.padString("", 1, 'R') + AppUtils.padString("Weight", 9, 'L') + AppUtils.padString("", 1, 'R') + lineSeparator;
            loadOutBody += AppUtils.repeatString("-", 8) + AppUtils.padString("", 2, 'R') + AppUtils.repeatString("-", 25) + AppUtils.padString("", 2, 'R') + AppUtils.repeatString("-", 6) + AppUtils.padString("", 2, 'R') + AppUtils.repeatString("-", 10) + lineSeparator;

            // Two running sums, one for each quantity column. An empty list prints 0.0 for both.
            double sumLoadQty = 0;
            double sumAltLoadQty = 0;
            for (int loopCounter = 0; loopCounter < loadOutList.size(); loopCounter++)
            {
                HashMap<String, String> row = loadOutList.get(loopCounter);
                String itemCode = row.get("ItemCode");
                String description = row.get("Desc");
                double loadQty = AppUtils.convertStringToDouble(row.get("LoadQuantity"));
                double altLoadQty = AppUtils.convertStringToDouble(row.get("AlternativeQty"));
                sumLoadQty += loadQty;
                sumAltLoadQty += altLoadQty;

                // Descriptions are cut to at most 25 characters: a 30-character text keeps its
                // first 25, and a 10-character text stays whole. A null Desc throws at this line.
                int descLen = description.length();
                int minRequiredLen = Math.min(descLen, 25);
                String justDesc = description.substring(0, minRequiredLen);

                // The row widths sum to 8+2+25+2+6+2+9 = 54. Quantities print through
                // String.valueOf, so 3 shows as "3.0".
                loadOutBody += AppUtils.padString(itemCode, 8, 'R') + AppUtils.padString("", 2, 'R') + AppUtils.padString(justDesc, 25, 'R') + AppUtils.padString("", 2, 'R') + AppUtils.padString(String.valueOf(loadQty), 6, 'L') + AppUtils.padString("", 2, 'R') + AppUtils.padString(String.valueOf(altLoadQty), 9, 'L') + lineSeparator;
            }

            loadOutBody += AppUtils.padString("", 25, 'R') + AppUtils.repeatString("-", 30) + lineSeparator;
            // The totals line has 25 blank columns and the 5-wide label, then the load sum in 12
            // columns and the alternative sum in 10.
            loadOutBody += AppUtils.padString("", 25, 'R') + AppUtils.padString("Total", 5, 'R') + AppUtils.padString("", 1, 'R') + AppUtils.padString(String.valueOf(sumLoadQty), 12, 'L') + AppUtils.padString("", 1, 'R') + AppUtils.padString(String.valueOf(sumAltLoadQty), 10, 'L') + lineSeparator;
            loadOutBody += AppUtils.padString("", 25, 'R') + AppUtils.repeatString("-", 30);

            loadOutBody += lineSeparator;
            loadOutBody += lineSeparator;
            // The signature area: blank lines, then salesman and supervisor labels each followed
            // by 25 underscores, then a final space padded to width 100.
            loadOutBody += lineSeparator + AppUtils.padString("SalesMan:  ", 11, 'R') + " " + AppUtils.repeatString("_", 25) + lineSeparator;
            loadOutBody += lineSeparator;
            loadOutBody += AppUtils.padString("Supervisor:", 11, 'R') + " " + AppUtils.repeatString("_", 25) + lineSeparator;
            loadOutBody += lineSeparator;
            loadOutBody += AppUtils.padString(" ", 100, 'R');
        }
        catch(Exception ex)
        {
            FileLogger.logException("printLoadSheetBody", ex, LoadOutReportPrinter2.class.getSimpleName());
        }

        return loadOutBody;
    }

    public String buildLoadOutReport(ArrayList<HashMap<String, String>> loadOutList)
    {
        String loadOutReport = "";
        // The leading separator adds a blank line above the title.
        loadOutReport += lineSeparator + buildLoadOutBody(loadOutList);

        return loadOutReport;
    }
}
