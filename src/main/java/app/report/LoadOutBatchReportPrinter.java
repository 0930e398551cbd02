/*
 * Builds a load-out report as fixed-width text from rows held as string maps, in one of two column
 * layouts. The header shows salesman, route, and the current inventory document prefix and number,
 * the number as stored. LocationConfig.getLoadSheetLayout() then decides, for the headings and
 * again for each row, whether a batch number column appears. The rows are followed by a
 * load-quantity total and signature lines. buildLoadOutBatchReport only prepends a blank line, and
 * nothing here writes the text to a file.
 */
package app.report;

import app.data.RtDocumentCache;
import app.data.LocationConfig;
import app.data.RouteConfig;
import app.data.SalesmanSession;
import app.util.AppUtils;
import app.util.FileLogger;

import java.util.ArrayList;
import java.util.HashMap;

public class LoadOutBatchReportPrinter
{
    public String lineSeparator;

    public LoadOutBatchReportPrinter()
    {
        super();
        this.lineSeparator = "\r\n";
    }

    /**
     * Any exception is logged and the text built so far is returned. A failure midway therefore
     * yields a report cut off at that point rather than an empty string.
     */
    public final String buildLoadOutBatchBody(ArrayList<HashMap<String, String>> loadOutBatchList)
    {
        String loadOutBatchBody = "";

        try
        {
            String docType = RtDocumentCache.getInventoryPrefix();
            int docSerial = RtDocumentCache.getInventoryNumber();

            loadOutBatchBody = "LOAD OUT REPORT" + lineSeparator;

            loadOutBatchBody += AppUtils.repeatString("-", 30) + lineSeparator;

            loadOutBatchBody += AppUtils.padString("Print Date", 11, 'R') + AppUtils.padString(":", 2, 'R') + AppUtils.formatCurrentDate("dd/MM/yyyy h:mm a") + lineSeparator;
            loadOutBatchBody += AppUtils.padString("Salesman  ", 11, 'R') + AppUtils.padString(":", 2, 'R') + AppUtils.padString((SalesmanSession.getSalesmanCode() + " - " + SalesmanSession.getSalesmanName()), 67, 'R') + lineSeparator;
            loadOutBatchBody += AppUtils.padString("Route     ", 11, 'R') + AppUtils.padString(":", 2, 'R') + AppUtils.padString((RouteConfig.getRouteCode() + " - " + RouteConfig.getRouteName()), 67, 'R') + lineSeparator;
            loadOutBatchBody += AppUtils.padString("Document  ", 11, 'R') + AppUtils.padString(":", 2, 'R') + docType + "-" + docSerial + lineSeparator + lineSeparator;

            // Layout 1 leaves out the Batch No heading. Every other value adds it between UOM and
            // Qty.
            if(LocationConfig.getLoadSheetLayout() == 1)
            {
                loadOutBatchBody += AppUtils.padString("Item", 17, 'R') + AppUtils.padString("", 2, 'R') + AppUtils.padString("Description", 30, 'R') + AppUtils.padString("", 2, 'R') + AppUtils.padString("UOM", 6, 'R') + AppUtils.padString("", 2, 'R') + AppUtils.padString("Qty", 5, 'L') + AppUtils.padString("", 2, 'R') + lineSeparator;
            }
            else
            {
                loadOutBatchBody += AppUtils.padString("Item", 17, 'R') + AppUtils.padString("", 2, 'R') + AppUtils.padString("Description", 30, 'R') + AppUtils.padString("", 2, 'R') + AppUtils.padString("UOM", 6, 'R') + AppUtils.padString("", 1, 'R') + AppUtils.padString("Batch No", 12, 'R') + AppUtils.padString("", 2, 'R') + AppUtils.padString("Qty", 5, 'L') + AppUtils.padString("", 2, 'R') + lineSeparator;
            }

            loadOutBatchBody += AppUtils.repeatString("-", 17) + AppUtils.padString("", 2, 'R') + AppUtils.repeatString("-", 30) + AppUtils.padString("", 2, 'R') + AppUtils.repeatString("-", 5) + AppUtils.padString("", 2, 'R') + AppUtils.repeatString("-", 8) + lineSeparator;

            double sumLoadQty = 0;
            for (int loopCounter = 0; loopCounter < loadOutBatchList.size(); loopCounter++)
            {
                // Values are looked up by exact key name. A missing key gives null from the map,
                // and that null is passed on as it is.
                HashMap<String, String> row = loadOutBatchList.get(loopCounter);
                String itemCode = row.get("ItemCode");
                String description = row.get("ItemDescription");
                String uom = row.get("UnitsOfMeasure");
                double loadQty = AppUtils.convertStringToDouble(row.get("LoadQuantity"));
                double altLoadQty = AppUtils.convertStringToDouble(row.get("AlternativeQty"));
                String batchNo = row.get("BatchNumber");
                // Only LoadQuantity is added to the total.
                sumLoadQty += loadQty;

                // The layout is read again for every row, so headings and rows agree only while it
                // returns the same value throughout. With layout 1 the row widths sum to
                // 17+2+30+2+6+2+5 = 64. Otherwise the 1-wide gap and the 12-wide batch column add
                // 13, giving 77.
                loadOutBatchBody += AppUtils.padString(itemCode, 17, 'R') + AppUtils.padString("", 2, 'R') + AppUtils.padString(description, 30, 'R') + AppUtils.padString("", 2, 'R') + AppUtils.padString(uom, 6, 'R') + (LocationConfig.getLoadSheetLayout() == 1 ? "" : AppUtils.padString("", 1, 'R') + AppUtils.padString(batchNo, 12, 'R')) + AppUtils.padString("", 2, 'R') + AppUtils.padString(String.valueOf(loadQty), 5, 'L') + lineSeparator;
            }

            loadOutBatchBody += AppUtils.padString("", 43, 'R') + AppUtils.repeatString("-", 21) + lineSeparator;
            // The sum is formatted with String.valueOf, so a total of 12 prints as "12.0", padded
            // to width 5.
            loadOutBatchBody += AppUtils.padString("", 43, 'R') + AppUtils.padString("Total", 12, 'R') + AppUtils.padString("", 2, 'R') + AppUtils.padString(String.valueOf(sumLoadQty), 5, 'L') + lineSeparator;
            loadOutBatchBody += AppUtils.padString("", 43, 'R') + AppUtils.repeatString("-", 21);

            loadOutBatchBody += lineSeparator;
            loadOutBatchBody += lineSeparator;
            // Blank lines, then signature lines for salesman and supervisor. Each label is padded
            // to 11 and followed by a space and 25 underscores.
            loadOutBatchBody += lineSeparator + AppUtils.padString("SalesMan:  ", 11, 'R') + " " + AppUtils.repeatString("_", 25) + lineSeparator;
            loadOutBatchBody += lineSeparator;
            loadOutBatchBody += AppUtils.padString("Supervisor:", 11, 'R') + " " + AppUtils.repeatString("_", 25) + lineSeparator;
            loadOutBatchBody += lineSeparator;
            // The body ends with a single space padded to width 100 and no trailing separator.
            loadOutBatchBody += AppUtils.padString(" ", 100, 'R');
        }
        catch(Exception ex)
        {
            FileLogger.logException("printLoadSheetBatchBody", ex, LoadOutBatchReportPrinter.class.getSimpleName());
        }

        return loadOutBatchBody;
    }

    public String buildLoadOutBatchReport(ArrayList<HashMap<String, String>> loadOutList)
    {
        String loadOutReport = "";
        // The leading separator adds a blank line above the title.
        loadOutReport += lineSeparator + buildLoadOutBatchBody(loadOutList);

        return  loadOutReport;
    }
}
