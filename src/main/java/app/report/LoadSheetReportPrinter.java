/*
 * Builds a load-out report as narrow fixed-width text in which each item takes two lines. The
 * first line holds code, load quantity and alternative quantity (headed Weight), and the second
 * holds the description. The header shows the inventory document prefix and the stored number plus
 * one, and totals for both quantities and signature lines follow the rows. buildLoadSheetReport
 * prepends a blank line, and nothing here writes the text to a file.
 */
package app.report;

import app.data.RtDocumentCache;
import app.data.RouteConfig;
import app.data.SalesmanSession;
import app.util.AppUtils;
import app.util.FileLogger;

import java.util.ArrayList;
import java.util.HashMap;

public class LoadSheetReportPrinter
{
    public String lineSeparator;

    public LoadSheetReportPrinter()
    {
        this.lineSeparator = "\r\n";
    }

    /**
     * Exceptions, including the one from a null Desc value, are logged, and the partly built text
     * is returned.
     */
    public final String buildLoadSheetBody(ArrayList<HashMap<String, String>> loadOutList)
    {
        String loadSheetBody = "";

        try
        {
            String docType = RtDocumentCache.getInventoryPrefix();
            // Printed as the stored inventory number plus one, so a stored 41 prints as 42.
            int docSerial = RtDocumentCache.getInventoryNumber() + 1;

            loadSheetBody = "LOAD OUT REPORT" + lineSeparator;

            loadSheetBody += AppUtils.repeatString("-", 30) + lineSeparator;

            loadSheetBody += AppUtils.padString("Print Date", 11, 'R') + AppUtils.padString(":", 2, 'R') + AppUtils.formatCurrentDate("dd/MM/yyyy h:mm a") + lineSeparator;
            loadSheetBody += AppUtils.padString("Salesman  ", 11, 'R') + AppUtils.padString(":", 2, 'R') + AppUtils.padString((SalesmanSession.getSalesmanCode() + " - " + SalesmanSession.getSalesmanName()), 67, 'R') + lineSeparator;
            loadSheetBody += AppUtils.padString("Route     ", 11, 'R') + AppUtils.padString(":", 2, 'R') + AppUtils.padString((RouteConfig.getRouteCode() + " - " + RouteConfig.getRouteName()), 67, 'R') + lineSeparator;
            loadSheetBody += AppUtils.padString("Document  ", 11, 'R') + AppUtils.padString(":", 2, 'R') + docType + "-" + docSerial + lineSeparator + lineSeparator;

            // The dash rules are 50 wide. The first line of each row spans 10+2+12+5+10 = 39
            // columns.
            loadSheetBody += AppUtils.repeatString("-", 50) + lineSeparator;

            // The heading itself spans two lines, matching the two-line rows.
            loadSheetBody += AppUtils.padString("Item", 10, 'R') + AppUtils.replicateSpaces(2) + AppUtils.padString("Qty", 12, 'L') + AppUtils.replicateSpaces(5) + AppUtils.padString("Weight", 10, 'L') + AppUtils.replicateSpaces(2) + lineSeparator + AppUtils.padString("Description", 35, 'R') + lineSeparator;

            loadSheetBody += AppUtils.repeatString("-", 50) + lineSeparator;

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

                int descLen = description.length();
                // Descriptions are cut to at most 40 characters before being padded to width 35.
                int minRequiredLen = Math.min(descLen, 40);
                String justDesc = description.substring(0, minRequiredLen);

                // Each item is written as two lines ending in the separator, so a list of n items
                // adds 2n lines.
                loadSheetBody += AppUtils.padString(itemCode, 10, 'R') + AppUtils.replicateSpaces(2) + AppUtils.padString(String.valueOf(loadQty), 12, 'L') + AppUtils.replicateSpaces(5) + AppUtils.padString(String.valueOf(altLoadQty), 10, 'L') + lineSeparator + AppUtils.padString(justDesc, 35, 'R') + lineSeparator;
            }

            loadSheetBody += AppUtils.repeatString("-", 50) + lineSeparator;

            // The totals use the same 10/2/12/5/10 widths as the rows, so each sum sits under its
            // column. An empty list prints 0.0 twice.
            loadSheetBody += AppUtils.padString("Total", 10, 'R') + AppUtils.replicateSpaces(2) + AppUtils.padString(String.valueOf(sumLoadQty), 12, 'L') + AppUtils.replicateSpaces(5) + AppUtils.padString(String.valueOf(sumAltLoadQty), 10, 'L') + lineSeparator;

            loadSheetBody += AppUtils.repeatString("-", 50);

            loadSheetBody += lineSeparator;
            loadSheetBody += lineSeparator;
            loadSheetBody += lineSeparator + AppUtils.padString("SalesMan:  ", 11, 'R') + " " + AppUtils.repeatString("_", 25) + lineSeparator;
            loadSheetBody += lineSeparator;
            loadSheetBody += AppUtils.padString("Supervisor:", 11, 'R') + " " + AppUtils.repeatString("_", 25) + lineSeparator;
            loadSheetBody += lineSeparator;
            // A space padded to width 100 closes the body, with no trailing separator.
            loadSheetBody += AppUtils.padString(" ", 100, 'R');
        }
        catch(Exception ex)
        {
            FileLogger.logException("printLoadSheetBody", ex, LoadSheetReportPrinter.class.getSimpleName());
        }

        return loadSheetBody;
    }

    public String buildLoadSheetReport(ArrayList<HashMap<String, String>> loadOutList)
    {
        String loadSheetReport = "";
        loadSheetReport += lineSeparator + buildLoadSheetBody(loadOutList);

        return  loadSheetReport;
    }
}
