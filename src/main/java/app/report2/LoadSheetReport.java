/*
 * Builds a plain-text load-out sheet for the current salesman and route from a list of stock-line
 * maps, and can also save it to a file. buildLoadSheet writes a header block from session and
 * route lookups, a fixed-width item table with one row per map, quantity and weight totals, and
 * signature lines, all joined with the newline field. writeLoadSheet calls it, puts one line break
 * in front and writes the result under a fixed file name. The document number shown is the cached
 * inventory number plus one, read fresh on every build.
 */
package app.report2;

import app.data.RtDocumentCache;
import app.data.RouteConfig;
import app.data.SalesmanSession;
import app.util.AppUtils;
import app.util.FileLogger;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

public class LoadSheetReport {

    /**
     * Line terminator put between every row; it is public, so a caller can change it before
     * building.
     */
    public String newline = "\r\n";

    public LoadSheetReport() {}

    /**
     * Each map must carry the keys ItemCode, Desc, UnitsOfMeasure, LoadQuantity and
     * AlternativeQty, and AlternativeQty is printed and summed as the weight. Any exception is
     * logged and the text built up to that point is returned, so a failure gives a truncated sheet
     * instead of an exception. This includes a null list, which throws at stockLines.size() after
     * the header is already built.
     */
    public final String buildLoadSheet(ArrayList<HashMap<String, String>> stockLines)
    {
        String documentPrefix = "";
        int documentNumber = 1;
        String loadSheet = "";

        DecimalFormat decimalFormat = new DecimalFormat("0.00");


        try {
            documentPrefix = RtDocumentCache.getInventoryPrefix();
            // Shows the number the next inventory document would take: a cached 41 prints as
            // documentPrefix-42. Nothing here stores the incremented value back.
            documentNumber = RtDocumentCache.getInventoryNumber() + 1;

            loadSheet = "LOAD OUT REPORT" + newline;
            loadSheet = loadSheet + AppUtils.repeatString("-", 30) + newline;

            // Each header label is padded to 11 characters and followed by a 2-wide colon cell, so
            // the values start in the same column.
            loadSheet = loadSheet + AppUtils.padString("Print Date", 11, 'R');
            loadSheet = loadSheet + AppUtils.padString(":", 2, 'R');

            String date = AppUtils.formatCurrentDate("dd/MM/yyyy h:mm a");
            loadSheet = loadSheet + date  + newline;

            loadSheet = loadSheet + AppUtils.padString("Salesman  ", 11, 'R');
            loadSheet = loadSheet + AppUtils.padString(":", 2, 'R');
            loadSheet = loadSheet + AppUtils.padString(SalesmanSession.getSalesmanCode() + " - " + SalesmanSession.getSalesmanName(), 67, 'R') + newline;

            loadSheet = loadSheet + AppUtils.padString("Route     ", 11, 'R');
            loadSheet = loadSheet + AppUtils.padString(":", 2, 'R');
            loadSheet = loadSheet + AppUtils.padString(RouteConfig.getRouteCode() + " - " + RouteConfig.getRouteName(), 67, 'R') + newline;

            loadSheet = loadSheet + AppUtils.padString("Document  ", 11, 'R');
            loadSheet = loadSheet + AppUtils.padString(":", 2, 'R');
            loadSheet = loadSheet + documentPrefix + "-" + documentNumber + newline;

            loadSheet = loadSheet + newline;

            // Column captions: the text columns use mode 'R' and the Qty and Weight captions use
            // 'L', the same modes the numeric cells in the item rows use.
            loadSheet = loadSheet + AppUtils.padString("Item", 4, 'R');
            loadSheet = loadSheet + AppUtils.padString("", 6, 'R');
            loadSheet = loadSheet + AppUtils.padString("Description", 17, 'R');
            loadSheet = loadSheet + AppUtils.padString("", 19, 'R');
            loadSheet = loadSheet + AppUtils.padString("UOM", 3, 'R');
            loadSheet = loadSheet + AppUtils.padString("", 4, 'R');
            loadSheet = loadSheet + AppUtils.padString("Qty", 3, 'L');
            loadSheet = loadSheet + AppUtils.padString("", 4, 'R');
            loadSheet = loadSheet + AppUtils.padString("Weight", 8, 'L');
            loadSheet = loadSheet + AppUtils.padString("", 1, 'R');
            loadSheet = loadSheet + newline;

            // Underline row made of dash runs of 8, 34, 6, 6 and 6, separated by 2-space gaps.
            loadSheet = loadSheet + AppUtils.repeatString("-", 8);
            loadSheet = loadSheet + AppUtils.padString("", 2, 'R');
            loadSheet = loadSheet + AppUtils.repeatString("-", 34);
            loadSheet = loadSheet + AppUtils.padString("", 2, 'R');
            loadSheet = loadSheet + AppUtils.repeatString("-", 6);
            loadSheet = loadSheet + AppUtils.padString("", 2, 'R');
            loadSheet = loadSheet + AppUtils.repeatString("-", 6);
            loadSheet = loadSheet + AppUtils.padString("", 2, 'R');
            loadSheet = loadSheet + AppUtils.repeatString("-", 6);

            loadSheet = loadSheet + newline;

            // Running totals over all lines, printed in the block under the table.
            double totalQty = 0;
            double totalWeight = 0;

            for (int i = 0; i < stockLines.size(); i++)
             {
                HashMap<String, String> item = stockLines.get(i);

                String code = item.get("ItemCode");
                String description = item.get("Desc");
                String uom = item.get("UnitsOfMeasure");

                double qty = 0;
                // Quantity and weight are parsed from the map's strings and printed with the
                // "0.00" pattern, so a LoadQuantity of "3" shows as 3.00.
                qty = AppUtils.convertStringToDouble(item.get("LoadQuantity"));

                double weight = 0;
				
				String alternativeQtyStr=  item.get("AlternativeQty");

				weight = AppUtils.convertStringToDouble(alternativeQtyStr);
				totalWeight += weight;
				totalQty += qty;
				// Cell widths are 8 for code, a gap of 2, 34 for description, a gap of 3, 5 for
				// UOM, a gap of 1, 5 for quantity, a gap of 1 and 7 for weight, 66 characters in
				// all.
				loadSheet = loadSheet + AppUtils.padString(code, 8, 'R') +
						AppUtils.padString("", 2, 'R') +
						AppUtils.padString(description, 34, 'R') +
						AppUtils.padString("", 3, 'R') +
						AppUtils.padString(uom, 5, 'R') +
						AppUtils.padString("", 1, 'R') +
						AppUtils.padString(decimalFormat.format(qty), 5, 'L') +
						AppUtils.padString("", 1, 'R') +
						AppUtils.padString(decimalFormat.format(weight), 7, 'L');

				loadSheet = loadSheet + newline;
            }
            // The totals block is indented 46 spaces and sits between two 22-dash rules, with the
            // total quantity in a width of 4 and the total weight in a width of 7.
            loadSheet = loadSheet + AppUtils.padString("", 46, 'R') + AppUtils.repeatString("-", 22) + newline;
            loadSheet = loadSheet + AppUtils.padString("", 46, 'R') +
                    AppUtils.padString("Total", 5, 'R') +
                    AppUtils.padString("", 2, 'R') +
                    AppUtils.padString(decimalFormat.format(totalQty), 4, 'L') +
                    AppUtils.padString("", 1, 'R') +
                    AppUtils.padString(decimalFormat.format(totalWeight), 7, 'L') +
                    newline;

            loadSheet = loadSheet + AppUtils.padString("", 46, 'R') + AppUtils.repeatString("-", 22);

            loadSheet = loadSheet + newline + newline;

            // Blank signature lines for the salesman and the supervisor, each a label padded to 11
            // characters followed by 25 underscores.
            loadSheet = loadSheet + newline + AppUtils.padString("SalesMan:  ", 11, 'R') + " " + AppUtils.repeatString("_", 25) + newline + newline;
            loadSheet = loadSheet + AppUtils.padString("Supervisor:", 11, 'R') + " " + AppUtils.repeatString("_", 25) + newline + newline;

            loadSheet = loadSheet + newline + newline;

            // Ends with a 100-wide blank line and two line breaks as trailing padding.
            loadSheet = loadSheet + AppUtils.padString(" ", 100, 'R') + newline + newline;
        }
        catch (Exception e) {
            FileLogger.logException("printLoadSheetBody", e, LoadSheetReport.class.getSimpleName());
        }
        return loadSheet;
    }

    /**
     * Builds the sheet, puts one line break in front, writes that text to LoadOutSheet.txt through
     * AppUtils.writeToFile and returns the same text. A build that failed part way still writes
     * and returns the partial text it produced.
     */
    public String writeLoadSheet(ArrayList<HashMap<String, String>> stockLines)
    {
        String loadSheet = "";
        loadSheet = newline + buildLoadSheet(stockLines);

        String fileName = "LoadOutSheet.txt";
        AppUtils.writeToFile(loadSheet, fileName);

        return loadSheet;
    }
}
