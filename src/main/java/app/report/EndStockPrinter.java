/*
 * Builds a fixed-width text report of closing stock and saves a copy to a file. The header takes
 * the print date, route and salesman from static config and session getters. Each StatsRecord
 * becomes one row built from its label, nameB, nameD and rangeD, and the rangeD values are summed
 * into a total line. A signature block follows. exportEndStock is the entry point that adds a
 * leading line break and writes EndStock.txt; buildEndStockReport returns the same text without
 * that break and without writing.
 */
package app.report;

import app.data.RouteConfig;
import app.data.SalesmanSession;
import app.model2.StatsRecord;

import java.text.DecimalFormat;
import java.util.ArrayList;

import app.util.AppUtils;

public class EndStockPrinter {

    /**
     * Every line break in the report comes from this field. It is public and mutable, so
     * reassigning it before a build changes the whole output.
     */
    public String newLine = "\r\n";

    public String exportEndStock(ArrayList<StatsRecord> inlineItems) {
        String endStk = buildEndStockReport(inlineItems);
        // Only the exported and written copy starts with this blank line.
        endStk = (newLine + endStk);
        AppUtils.writeToFile(endStk, "EndStock.txt");
        return endStk;
    }

    public final String buildEndStockReport(ArrayList<StatsRecord> inlineItems) {
        // Forces exactly three decimals on every quantity and on the total, so 2.5 prints as
        // "2.500" and 0 as "0.000".
        DecimalFormat floatFormat = new DecimalFormat("0.000");
        // Holds the signature block separately so it can be appended after the totals have been
        // added.
        String printStr = "";
        double totalQty = 0;

        String endStockReport = "END STOCK REPORT" + newLine;
        endStockReport = endStockReport + AppUtils.repeatString("-", 16) + newLine;
        endStockReport = endStockReport + AppUtils.padString("Print Date", 11, 'R') + AppUtils.padString(":", 2, 'R') + AppUtils.formatCurrentDate("dd/MM/yyyy h:mm a") + newLine;
        endStockReport = endStockReport + AppUtils.padString("Route     ", 11, 'R') + AppUtils.padString(":", 2, 'R') + AppUtils.padString(RouteConfig.getRouteCode() + " - " + RouteConfig.getRouteName(), 67, 'R') + newLine;
        endStockReport = endStockReport + AppUtils.padString("Salesman  ", 11, 'R') + AppUtils.padString(":", 2, 'R') + AppUtils.padString(SalesmanSession.getSalesmanCode() + " - " + SalesmanSession.getSalesmanName(), 67, 'R') + newLine + newLine;
        endStockReport = endStockReport + AppUtils.padString("Item", 8, 'R') + AppUtils.padString("", 2, 'R') + AppUtils.padString("Description", 40, 'R')
                + AppUtils.padString("", 5, 'R')
                + AppUtils.padString("UOM", 3, 'R') + AppUtils.padString("", 1, 'R')
                + AppUtils.padString("Qty", 10, 'L') + AppUtils.padString("", 1, 'R') + newLine;
        endStockReport = endStockReport + AppUtils.repeatString("-", 8) + AppUtils.padString("", 2, 'R') + AppUtils.repeatString("-", 40) + AppUtils.padString("", 2, 'R') + AppUtils.repeatString("-", 6) + AppUtils.padString("", 2, 'R') + AppUtils.repeatString("-", 10) + newLine;


        // With an empty list no item rows are added, and the total line still prints "0.000".
        for (int i = 0; i < inlineItems.size(); i++) {
            StatsRecord r = inlineItems.get(i);
            String itmNo = r.getLabel();
            String desc = r.getNameB();
            String uom = r.getNameD();
            double qty = r.getRangeD();
            // Sums the raw doubles before formatting, so the total comes from unrounded values
            // rather than from the three-decimal strings shown in the rows.
            totalQty += qty;
            endStockReport = endStockReport + AppUtils.padString(itmNo, 8, 'R') + AppUtils.padString("", 2, 'R') + AppUtils.padString(desc, 40, 'R') + AppUtils.padString("", 2, 'R')
                    + AppUtils.padString(uom, 6, 'L') + AppUtils.padString("", 2, 'R')
                    + AppUtils.padString(floatFormat.format(qty), 10, 'L');

            endStockReport = endStockReport + newLine;
        }

        // A 38-column indent plus 32 dashes gives a 70-column rule. That matches the row layout
        // 8+2+40+2+6+2+10.
        endStockReport = endStockReport + AppUtils.padString("", 38, 'R') + AppUtils.repeatString("-", 32) + newLine;
        endStockReport = endStockReport + AppUtils.padString("", 40, 'R') + AppUtils.padString("Total Qty", 10, 'R') + AppUtils.padString("", 7, 'R') + AppUtils.padString(floatFormat.format(totalQty), 13, 'L') + newLine;
        endStockReport = endStockReport + AppUtils.padString("", 38, 'R') + AppUtils.repeatString("=", 32) + newLine + newLine;
        printStr = printStr + newLine + AppUtils.padString("SalesMan:  ", 11, 'R') + " " + AppUtils.repeatString("", 25) + newLine + newLine;
        printStr = printStr + AppUtils.padString("Supervisor:", 11, 'R') + " " + AppUtils.repeatString("", 25) + newLine + newLine;
        printStr = printStr + newLine + newLine;
        printStr = printStr + AppUtils.padString(" ", 100, 'R') + newLine + newLine;

        // The signature block is added last, after the closing "=" rule.
        endStockReport = endStockReport + printStr;

        return endStockReport;
    }
}
