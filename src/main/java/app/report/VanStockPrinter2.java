/*
 * Builds a fixed-width van stock report for one stock type and writes it to VanStock.txt.
 * exportVanStock calls buildVanStockBody, adds a leading line break, saves the text and returns
 * it. The body builds the heading chosen by stock type code, the print date, route and salesman,
 * one row per StatsRecord, a total of all quantities, and salesman and supervisor signature lines.
 * Any exception is logged and the text built so far is returned.
 */
package app.report;

import app.data.RouteConfig;
import app.data.SalesmanSession;
import app.model2.StatsRecord;

import java.util.ArrayList;

import app.util.AppUtils;
import app.util.FileLogger;

public class VanStockPrinter2 {
    /**
     * Every line break comes from this public field, so reassigning it changes the whole output.
     */
    public String newLine = "\r\n";

    public String exportVanStock(int vanStockType, ArrayList<StatsRecord> inlineItems){

        String strRet = buildVanStockBody(vanStockType,inlineItems);
        // Only the exported copy gets this leading blank line.
        strRet = (this.newLine + strRet);
        AppUtils.writeToFile(strRet,"VanStock.txt");
        return  strRet;
    }


    public final String buildVanStockBody(int stockTypeCode, ArrayList<StatsRecord> inlineItems) {
        String printStr = "";
        try {
            String reportHeading = "";
            // Codes other than 0 to 3 leave the heading empty.
            switch (stockTypeCode) {
                case 0:
                    reportHeading = "VAN STOCK REPORT";

                    break;
                case 1:
                    reportHeading = "VAN DAMAGES STOCK REPORT";

                    break;
                case 2:
                    reportHeading = "VAN SPOILS STOCK REPORT";

                    break;
                case 3:
                    reportHeading = "VAN GIFT STOCK REPORT";

                    break;
            }
            printStr = reportHeading;

            printStr = printStr + newLine;
            // The 52-dash width matches the column widths 10+1+25+1+5+10 used by the heading and
            // item rows.
            printStr = printStr + AppUtils.repeatString("-", 52);
            printStr = printStr + newLine;
            printStr = (printStr + AppUtils.padString("Print Date", 11, 'R') + AppUtils.padString(":", 2, 'R') + AppUtils.formatCurrentDate("dd/MM/yyyy h:mm a"));

            printStr = printStr + newLine;

            printStr = (printStr + AppUtils.padString("Route     ", 11, 'R') + AppUtils.padString(":", 2, 'R') + AppUtils.padString(RouteConfig.getRouteCode() + " - " + RouteConfig.getRouteName(), 67, 'R'));
            printStr = printStr + newLine;

            printStr = (printStr + AppUtils.padString("Salesman  ", 11, 'R') + AppUtils.padString(":", 2, 'R') + AppUtils.padString(SalesmanSession.getSalesmanCode() + " - " + SalesmanSession.getSalesmanName(), 67, 'R'));
            printStr = printStr + newLine;
            printStr = printStr + newLine;

            printStr = (printStr + AppUtils.padString("Item", 10, 'R') + AppUtils.padString("", 1, 'R') + AppUtils.padString("Description", 25, 'R')
                    + AppUtils.padString("", 1, 'R') + AppUtils.padString("UOM", 5, 'R')
                    + AppUtils.padString("Qty", 10, 'L'));

            printStr = printStr + newLine;


            printStr = (printStr + AppUtils.repeatString("-", 52));
            printStr = printStr + newLine;
            double qtyTotal=0.0;
            for (int i = 0; i < inlineItems.size(); i++) {
                StatsRecord r = inlineItems.get(i);
                String itemCode = r.getLabel();
                String itemDescription = r.getNameB();
                String itemUom = r.getNameD();
                // Quantities are summed unrounded and printed through String.valueOf, so 3 shows
                // as "3.0" in both the rows and the total.
                double itemQty = r.getRangeD();
                qtyTotal+=itemQty;
                // Cut to 25 characters to fit its column; a null description prints as blank.
                String truncatedItemDescription = itemDescription == null ? "" : itemDescription.substring(0, Math.min(itemDescription.length(), 25));
                printStr = printStr + AppUtils.padString(itemCode, 10, 'R') + AppUtils.padString("", 1, 'R') + AppUtils.padString(truncatedItemDescription, 25, 'R')
                    + AppUtils.padString("", 1, 'R') + AppUtils.padString(itemUom, 5, 'R')
                    + AppUtils.padString(String.valueOf(itemQty),  10, 'L');

                printStr = printStr + newLine;

            }

            // A 27-column indent plus 25 dashes ends at column 52, the right edge of the Qty
            // column.
            printStr = printStr + AppUtils.padString("", 27, 'R') + AppUtils.repeatString("-", 25);
            // The 27-space indent, 15-wide label and 10-wide amount add up to 52 columns, which
            // places the total in the rows' Qty column.
            printStr = printStr + newLine + AppUtils.padString("", 27, 'R') + AppUtils.padString("Total Qty", 15, 'R') +
                    AppUtils.padString(String.valueOf(qtyTotal), 10, 'L');
            printStr = printStr + newLine + AppUtils.padString("", 27, 'R') + AppUtils.repeatString("=", 25);
            printStr = printStr + newLine + newLine;




            printStr = printStr + newLine + AppUtils.padString("SalesMan:", 11, 'R') + " " + AppUtils.repeatString("_", 25) + newLine + newLine;
            printStr = printStr + AppUtils.padString("Supervisor:", 11, 'R') + " " + AppUtils.repeatString("_", 25) + newLine + newLine;

            printStr = printStr + newLine + newLine;
            // A 100-column run of spaces and two line breaks close the report after the signature
            // lines.
            printStr = printStr + AppUtils.padString(" ", 100, 'R') + newLine +newLine;
        } catch (Exception e) {
            // On failure the exception is logged and the partly built report is still returned and
            // written by exportVanStock.
            FileLogger.logException("printVanStockBody", e, VanStockPrinter2.class.getSimpleName());
        }
        return printStr;
    }
}
