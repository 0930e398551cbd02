/*
 * Builds one of four van stock reports as fixed-width text, chosen by a stockType code, then
 * writes it to VanStock.txt with a leading newline and returns it. buildVanStockBody takes the
 * item code, description, UOM and quantity from the StatsRecord getters getLabel, getNameB,
 * getNameD and getRangeD, adds route and salesman headers from static config, and keeps a running
 * total. When LocationConfig's base currency format equals AppConstants.INTEGER_QTY_FORMAT, row
 * quantities and the total are cut to their whole part.
 */
package app.report;

import app.data.LocationConfig;
import app.data.RouteConfig;
import app.data.SalesmanSession;
import app.model2.StatsRecord;
import app.util.AppConstants;
import app.util.AppUtils;
import app.util.FileLogger;

import java.util.ArrayList;

public class VanStockReport4 {

    public String newline = "\r\n";

    //Print Van Stock
    public String printVanStock(int stockType, ArrayList<StatsRecord> vanStockItems){
        String result;
        String reportStr;
        String template2 = buildVanStockBody(stockType, vanStockItems);
        // The newline is added only here, so the body on its own starts directly with the title.
        reportStr = newline + template2;
        AppUtils.writeToFile(reportStr, "VanStock.txt");
        result = reportStr;
        return result;
    }

    // On failure the part of the report built so far is returned
    public final String buildVanStockBody(int stockType, ArrayList<StatsRecord> vanStockItems) {
        String reportBody = "";
        try{
            String reportTitle = "";

            // Codes 0 to 3 select the title. Any other code leaves it empty, so the report then
            // opens with a bare newline.
            switch (stockType){
                case 0:
                    reportTitle = "VAN STOCK REPORT";
                    break;
                case 1:
                    reportTitle = "VAN DAMAGES STOCK REPORT";
                    break;
                case 2:
                    reportTitle = "VAN SPOILS STOCK REPORT";
                    break;
                case 3:
                    reportTitle = "VAN GIFT STOCK REPORT";
                    break;
            }

            reportBody = reportTitle + newline;
            reportBody += AppUtils.repeatString("-", 46) + newline;

            reportBody += AppUtils.padString("Print Date", 11, 'R') + AppUtils.padString(":", 2, 'R') +
                    AppUtils.formatCurrentDate("dd/MM/yyyy h:mm a") + newline;

            reportBody += AppUtils.padString("Route     ", 11, 'R') + AppUtils.padString(":", 2, 'R') +
                    AppUtils.padString(RouteConfig.getRouteCode() + " - " + RouteConfig.getRouteName(), 67, 'R')
                    + newline;

            reportBody += AppUtils.padString("Salesman  ", 11, 'R') + AppUtils.padString(":", 2, 'R') +
                    AppUtils.padString(SalesmanSession.getSalesmanCode() + " - " + SalesmanSession.getSalesmanName(), 67, 'R')
                    + newline + newline;

            // Data rows use widths 15, 30, 6 and 10 with 2-wide gaps, 67 characters in all, which
            // the total block below matches with 42+25 and 42+15+10.
            reportBody +=
                    AppUtils.padString("Item", 15, 'R') +
                            AppUtils.padString("", 1, 'R') +
                            AppUtils.padString("Description", 30, 'R') +
                            AppUtils.padString("", 1, 'R') +
                            AppUtils.padString("UOM", 7, 'L') +
                            AppUtils.padString("", 1, 'R') +
                            AppUtils.padString("Qty", 5, 'L') +
                            AppUtils.padString("", 1, 'R')
                            + newline;

            reportBody += AppUtils.repeatString("-", 15) + AppUtils.padString("", 2, 'R') + //+2
                    AppUtils.repeatString("-", 30) + AppUtils.padString("", 2, 'R') + //+2
                    AppUtils.repeatString("-", 6) + AppUtils.padString("", 2, 'R') + //+2
                    AppUtils.repeatString("-", 10) + newline;

            double totalQuantity = 0d;
            String quantityString2 = "";
            for (int i = 0; i < vanStockItems.size(); i++) {
                StatsRecord vanItem = vanStockItems.get(i);

                String vanItemCode = vanItem.getLabel();
                String vanItemDescription = vanItem.getNameB();
                String vanItemUOM = vanItem.getNameD();
                // String.valueOf of the double gives text such as "12.0" or "12.5", which is
                // parsed into the running total and also printed.
                String vanItemQuantity = String.valueOf(vanItem.getRangeD());
                totalQuantity += Double.parseDouble(vanItemQuantity);
                // The total is rendered again after every row, so after the loop quantityString2
                // holds the final total. With an empty list it stays empty and the total line
                // shows no number.
                String vanItemTotalQuantity = String.valueOf(totalQuantity);

                // Descriptions longer than 30 characters are cut to 30 to fit their column; a null
                // description is left as it is.
                if (vanItemDescription != null && vanItemDescription.length() > 30) {
                    vanItemDescription = vanItemDescription.substring(0, 30);
                }

                // Whole-number format: drop the decimal part of the quantities
                if (LocationConfig.getBaseCurrencyFormat().equals(AppConstants.INTEGER_QTY_FORMAT)) {
                    // Cutting at the first dot truncates rather than rounds, so a quantity of 12.5
                    // prints as "12" and a total of 3.7 as "3". If the text has no dot, indexOf
                    // returns -1 and substring throws, and the catch then returns the body built
                    // so far.
                    vanItemQuantity = vanItemQuantity.substring(0, vanItemQuantity.indexOf("."));
                    quantityString2 = vanItemTotalQuantity.substring(0, vanItemTotalQuantity.indexOf("."));
                } else {
                    quantityString2 = vanItemTotalQuantity;
                }

                reportBody +=
                        AppUtils.padString(vanItemCode, 15, 'R') +
                                AppUtils.padString("", 2, 'R') + //+2
                                AppUtils.padString(vanItemDescription, 30, 'R') +
                                AppUtils.padString("", 2, 'R') + //+2
                                AppUtils.padString(vanItemUOM, 6, 'L') +
                                AppUtils.padString("", 2, 'R') + //+2
                                AppUtils.padString(vanItemQuantity, 10, 'L')
                        + newline;
            }

            // Total Line
            reportBody += AppUtils.padString("", 42, 'R') + AppUtils.repeatString("-", 25) + newline;

            reportBody += AppUtils.padString("", 42, 'R') + AppUtils.padString("Total Qty", 15, 'R') +
                    AppUtils.padString(quantityString2, 10, 'L') + newline;

            reportBody += AppUtils.padString("", 42, 'R') + AppUtils.repeatString("=", 25);

            reportBody += newline + newline;

            // Unlike the other stock reports, each signature label is followed by a 25-underscore
            // line.
            reportBody += newline + AppUtils.padString("SalesMan:", 11, 'R') + " " +
                    AppUtils.repeatString("_", 25) + newline + newline;

            reportBody += AppUtils.padString("Supervisor:", 11, 'R') + " " +
                    AppUtils.repeatString("_", 25) + newline + newline + newline + newline;

            reportBody += AppUtils.padString(" ", 100, 'R');

            reportBody += newline + newline;

        }catch(Exception ex) {
            FileLogger.logException("printVanStockBody", ex, VanStockReport4.class.getSimpleName());
        }

        return reportBody;
    }

}
