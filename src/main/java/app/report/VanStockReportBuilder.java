/*
 * Builds a plain-text van stock report with a unit-of-measure column. buildVanStockText picks a
 * title from reportType, adds the date, route and salesman header, and then writes one row per
 * StatsRecord with a truncated description, UOM and quantity. It sums the quantities and ends with
 * signature lines. Any exception is logged and the text built so far is returned. exportVanStock
 * puts one line break in front of the text, writes it to VanStock.txt, the same file name
 * VanStockPrinter.printVanStock uses, and returns it.
 */
package app.report;

import app.data.RouteConfig;
import app.data.SalesmanSession;
import app.model2.StatsRecord;

import app.util.AppUtils;
import app.util.FileLogger;

import java.util.ArrayList;

public class VanStockReportBuilder {
    public String newLine = "\r\n";

    /**
     * The leading newLine is in both the saved text and the returned text.
     */
    public String exportVanStock(int reportType, ArrayList<StatsRecord> list) {
        String body = newLine + buildVanStockText(reportType, list);
        AppUtils.writeToFile(body ,"VanStock.txt");
        return body;
    }

    public final String buildVanStockText(int reportType, ArrayList<StatsRecord> list)
    {
        String body = "";

        try
        {
            // A reportType other than 0 to 3 leaves body empty, so the report starts with the
            // newLine added next.
            switch (reportType)
            {
                case 0:  body = "VAN STOCK REPORT"; break;
                case 1:  body = "VAN DAMAGES STOCK REPORT"; break;
                case 2:  body = "VAN SPOILS STOCK REPORT"; break;
                case 3:  body = "VAN GIFT STOCK REPORT"; break;
            }

            body += newLine;
            body += AppUtils.repeatString("-", 46) + newLine;
            body += AppUtils.padString("Print Date", 11, 'R') + AppUtils.padString(":", 2, 'R') +  AppUtils.formatCurrentDate("dd/MM/yyyy h:mm a") + newLine;
            body += AppUtils.padString("Route     ", 11, 'R') + AppUtils.padString(":", 2, 'R') + AppUtils.padString(RouteConfig.getRouteCode() + " - " + RouteConfig.getRouteName(), 67 , 'R')+ newLine;
            body += AppUtils.padString("Salesman  ", 11, 'R') + AppUtils.padString(":", 2, 'R') + AppUtils.padString(SalesmanSession.getSalesmanCode() + " - " + SalesmanSession.getSalesmanName(), 67 , 'R')+ newLine+ newLine;

            body += AppUtils.padString("Item", 9, 'R') + AppUtils.padString("", 1, 'R') +
                    AppUtils.padString("Description", 44,'R') + AppUtils.padString("", 1, 'R')+
                    AppUtils.padString("UOM", 7,'R') + AppUtils.padString("", 1, 'R')+
                    AppUtils.padString("Qty", 5,'L') + AppUtils.padString("", 1, 'R')+ newLine;

            body += AppUtils.repeatString("-", 8) + AppUtils.padString("", 2, 'R') +
                  AppUtils.repeatString("-", 40) + AppUtils.padString("", 2, 'R') +
                  AppUtils.repeatString("-", 6) + AppUtils.padString("", 2, 'R') +
                  AppUtils.repeatString("-", 10) + newLine;

            // The total is the sum of getRangeD, unlike VanStockPrinter, which prints getNameK.
            // Rows of 10.0 and 2.5 print "12.5", and an empty list prints "0.0".
            double totQty = 0;
            for (int i = 0; i < list.size(); i++) {
                StatsRecord vanStockItem = list.get(i);
                String  lbl = vanStockItem.getLabel();
                String  desc = vanStockItem.getNameB();
                // getNameD fills the UOM column. It is padded to width 6 in each row, while the
                // header gives UOM width 7.
                String  itemUOM = vanStockItem.getNameD();
                double qty = vanStockItem.getRangeD();
                totQty = totQty + qty;

                // Cuts the description to at most 39 characters inside a 40-wide column, so a
                // 50-character name keeps its first 39, and a null description prints as blank.
                String shortdesc = desc == null ? "" : desc.substring(0, Math.min(desc.length(), 39));
                body += AppUtils.padString(lbl, 8, 'R') + AppUtils.padString("", 2, 'R') +
                        AppUtils.padString(shortdesc, 40, 'R') + AppUtils.padString("", 2, 'R') +
                        AppUtils.padString(itemUOM, 6, 'L') + AppUtils.padString("", 2, 'R') +
                        AppUtils.padString(String.valueOf(qty), 10, 'L') + newLine ;

            }

            body += AppUtils.padString("", 48, 'R') + AppUtils.repeatString("-", 25) + newLine;
            // The total line starts 48 spaces in, so it sits under the 25-character rules printed
            // just above and below it.
            body += AppUtils.padString("", 48, 'R') + AppUtils.padString("Total Qty", 10, 'R')
                    + AppUtils.padString("", 7, 'R')
                    + AppUtils.padString(String.valueOf(totQty), 5, 'L') + newLine;
            body += AppUtils.padString("", 48, 'R') + AppUtils.repeatString("=", 25);

            body += newLine+ newLine ;
            body += newLine+ AppUtils.padString("SalesMan:", 11, 'R') + " "  + AppUtils.repeatString("_", 25) + newLine + newLine;
            body += AppUtils.padString("Supervisor:", 11, 'R') + " "  + AppUtils.repeatString("_", 25) + newLine + newLine + newLine + newLine;
            body += AppUtils.padString(" ", 100, 'R') + newLine + newLine ;

        } catch (Exception e)
        {
            // Errors are logged under the tag "printVanStockBody" with this class's name, and the
            // partial body is returned instead of being rethrown.
            FileLogger.logException("printVanStockBody", e, VanStockReportBuilder.class.getSimpleName());
        }

        return body;
    }

}
