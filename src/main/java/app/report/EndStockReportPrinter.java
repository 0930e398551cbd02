/*
 * Renders an end-of-stock list as a fixed-width text report and saves it to a file.
 * buildEndStockBody writes a header from the route and salesman session values, one line per
 * record with code, description, UOM and quantity, and then a quantity total. writeEndStockReport
 * prepends a blank line, writes the text to a fixed file name and returns that same text. Column
 * widths come from the numbers passed to padString and repeatString, so headings, dash rules and
 * rows line up only while those numbers stay in step.
 */
package app.report;

import app.data.RouteConfig;
import app.data.SalesmanSession;
import app.model2.StatsRecord;
import app.util.AppUtils;

import java.util.ArrayList;

public class EndStockReportPrinter
{
    /**
     * Line ending appended after every line. It is public, so a caller can change it before
     * building.
     */
    public String lineSeparator;

    public EndStockReportPrinter()
    {
        this.lineSeparator = "\r\n";
    }

    /**
     * No exception is caught here, so a null list or a failing helper call reaches the caller
     * rather than producing partial text.
     */
    public final String buildEndStockBody(ArrayList<StatsRecord> endStockList)
    {
        String endStockBody = "";

        endStockBody = "END STOCK REPORT" + lineSeparator;

        endStockBody += "---------------" + lineSeparator;

        endStockBody += AppUtils.padString("Print Date", 11, 'R') + AppUtils.padString(":", 2, 'R') + AppUtils.formatCurrentDate("dd/MM/yyyy h:mm a") + lineSeparator;

        endStockBody += AppUtils.padString("Route     ", 11, 'R') + AppUtils.padString(":", 2, 'R') + AppUtils.padString((RouteConfig.getRouteCode() + " - " + RouteConfig.getRouteName()), 67, 'R') + lineSeparator;

        endStockBody += AppUtils.padString("Salesman  ", 11, 'R') + AppUtils.padString(":", 2, 'R') + AppUtils.padString((SalesmanSession.getSalesmanCode() + " - " + SalesmanSession.getSalesmanName()), 67, 'R') + lineSeparator + lineSeparator;

        endStockBody += AppUtils.padString("Item", 8, 'R') + AppUtils.padString("", 19, 'R') + AppUtils.padString("Description", 24, 'R') +AppUtils.padString("", 5, 'R') + AppUtils.padString("UOM", 8, 'R') + AppUtils.padString("", 4, 'R') + AppUtils.padString("Qty", 8, 'R') +AppUtils.padString("", 2, 'R') + lineSeparator;

        endStockBody += AppUtils.repeatString("-", 14) + AppUtils.padString("", 4, 'R') + AppUtils.repeatString("-", 33) + AppUtils.padString("", 3, 'R')+ AppUtils.repeatString("-", 8)+ AppUtils.padString("", 4, 'R')+AppUtils.repeatString("-", 8) + lineSeparator;

        // Running sum of every record's quantity. An empty list prints a total of 0.0, because a
        // double concatenates as "0.0".
        double totalQty = 0;
        for (int loopCounter = 0; loopCounter < endStockList.size(); loopCounter++)
        {
            StatsRecord salesRecord = endStockList.get(loopCounter);
            String itemCode = salesRecord.getItemCode();
            String itemName = salesRecord.getItemDescription();
            String itemUom = salesRecord.getUom();
            double endStockQty = salesRecord.getQuantity();
            totalQty += endStockQty;

            // The row widths sum to 12+6+32+4+8+4+8 = 74, the same as the dash rule above
            // (14+4+33+3+8+4+8) and the 58+16 rules under the rows.
            endStockBody += AppUtils.padString(itemCode, 12, 'R') + AppUtils.padString("", 6, 'R') + AppUtils.padString(itemName, 32, 'R') + AppUtils.padString("", 4, 'R')+AppUtils.padString(itemUom, 8, 'L')+AppUtils.padString("", 4, 'R')+AppUtils.padString(String.valueOf(endStockQty), 8, 'L')+ lineSeparator;
        }

        endStockBody += AppUtils.padString("", 58, 'R') + AppUtils.repeatString("-", 16) + lineSeparator;
        // Unlike the rows, the total is appended without padding, so its width depends on how many
        // digits the sum has.
        endStockBody += AppUtils.padString("", 55, 'R') + AppUtils.padString("Total Qty", 14, 'R') + totalQty + lineSeparator;
        endStockBody += AppUtils.padString("", 58, 'R') + AppUtils.repeatString("-", 16);

        return endStockBody;
    }

    public String writeEndStockReport(ArrayList<StatsRecord> endStockList)
    {
        String endStockReport = "";
        // The leading separator puts a blank line before the title, both in the file and in the
        // returned text.
        endStockReport += lineSeparator + buildEndStockBody(endStockList);

        String endStockFileName = "EndStockMMIE.txt";
        AppUtils.writeToFile(endStockReport, endStockFileName);

        return endStockReport;
    }
}
