/*
 * Produces the van end stock report as fixed-width text, writes it to EndStock.txt and returns it.
 * printEndStock stores the Android Context in the context field. It then formats the StatsRecord
 * list as given or, when LocationConfig's end stock UOM mode is non-zero, first passes it through
 * expandByUom, which asks UomHelper for per-UOM quantities of each item. buildEndStockBody adds
 * route, van and salesman headers from static config classes and totals the quantities with three
 * decimals. expandByUom reads the context field rather than its parameter, so it depends on
 * printEndStock having set that field first.
 */
package app.report;

import app.data.LocationConfig;
import app.data.RouteConfig;
import app.data.SalesmanSession;
import app.data.VehicleDetails;
import app.model2.StatsRecord;
import app.util.AppUtils;
import app.util.FileLogger;
import app.util.UomHelper;
import android.content.Context;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class EndStockReport {

    /**
     * Every line of this report ends with this CRLF value; because it is a public field, changing
     * it alters every line.
     */
    public String newline = "\r\n";
    /**
     * Set by printEndStock and read by expandByUom when it calls UomHelper; it is null until
     * printEndStock runs.
     */
    public Context context;


    // Splits each item with stock into one row per display UOM that has a quantity
    public final ArrayList<StatsRecord> expandByUom(Context context, ArrayList<StatsRecord> posItems) {
        // Items with a quantity of zero or less are left out, as are UOM buckets whose quantity is
        // not positive. Each kept bucket becomes a new record with the item's number, code and
        // description and the bucket's UOM and quantity, so an item with buckets of 2 boxes and 0
        // pieces gives one row: 2 boxes.
        ArrayList<StatsRecord> expanded = new ArrayList<>();
        try {
            for (StatsRecord item : posItems) {
                double origQty = item.getQuantity();
                if (origQty > 0) {
                    ArrayList<StatsRecord> displayUoms = UomHelper.getDetailUomsForStockRequest(this.context, item.getItemId(), item);
                    for (StatsRecord uomBucket : displayUoms) {
                        double displayQty = uomBucket.getQuantity();
                        if (displayQty > 0) {
                            StatsRecord row = new StatsRecord();
                            row.setItemNo(item.getItemNo());
                            row.setItemCode(item.getItemCode());
                            row.setItemDescription(item.getItemDescription());
                            row.setUom(uomBucket.getUom());
                            row.setQuantity(displayQty);
                            expanded.add(row);
                        }
                    }
                }
            }
        } catch (Exception ex) {
            // An exception ends the loop, but the rows collected so far are still returned, so the
            // report may list only part of the stock.
            FileLogger.logException("getRequestDetailsUOM", ex, EndStockReport.class.getSimpleName());
        }
        return expanded;
    }

    //Print End Stock
    public String printEndStock(Context context, ArrayList<StatsRecord> endStockItems) {
        String result;
        String reportStr;

        this.context = context;

        // Mode 0 prints each record's own UOM and quantity. Any other value swaps in the per-UOM
        // rows, which drops items without positive stock. Both paths prefix a newline.
        if(LocationConfig.getEndStockUomMode() == 0){
            reportStr = newline + buildEndStockBody(endStockItems);
        }
        else{
            ArrayList<StatsRecord> expanded = expandByUom(this.context, endStockItems);
            reportStr = newline + buildEndStockBody(expanded);
        }

        AppUtils.writeToFile(reportStr, "EndStock.txt");

        result = reportStr;

        return result;
    }

    public final String buildEndStockBody(ArrayList<StatsRecord> endStockItems) {
        String result = "";
        // Row quantities and the total use three decimals, so 2.5 prints as "2.500".
        DecimalFormat formatter = new DecimalFormat("0.000");

        String reportBody = "END STOCK REPORT" + newline;
        reportBody += AppUtils.repeatString("-", 16) + newline;

        // Unlike the other stock reports, this date pattern asks for 24-hour time with seconds.
        reportBody += AppUtils.padString("Print Date", 11, 'R') + AppUtils.padString(":", 2, 'R') +
                AppUtils.formatCurrentDate("dd/MM/yyyy HH:mm:ss") + newline;

        reportBody += AppUtils.padString("Route     ", 11, 'R') + AppUtils.padString(":", 2, 'R') +
                AppUtils.padString(RouteConfig.getRouteCode() + " - " + RouteConfig.getRouteName(), 67, 'R')
                + newline;

        reportBody += AppUtils.padString("Van Code  ", 11, 'R') + AppUtils.padString(":", 2, 'R') +
                AppUtils.padString(VehicleDetails.getVehicleCode() + " - " + VehicleDetails.getVehicleTitle(), 67, 'R')
                + newline;

        reportBody += AppUtils.padString("Salesman  ", 11, 'R') + AppUtils.padString(":", 2, 'R') +
                AppUtils.padString(SalesmanSession.getSalesmanCode() + " - " + SalesmanSession.getSalesmanName(), 67, 'R')
                + newline + newline;

        // The column widths 16, 46, 5 and 10, with 1-wide gaps, add up to 80 characters per line.
        reportBody +=
                AppUtils.padString("Item", 16, 'R') +
                        AppUtils.padString("", 1, 'R') +
                        AppUtils.padString("Description", 46, 'R') +
                        AppUtils.padString("", 1, 'R') +
                        AppUtils.padString("UOM", 5, 'L') +
                        AppUtils.padString("", 1, 'R') +
                        AppUtils.padString("Qty", 10, 'L')
                        + newline;

        reportBody += AppUtils.repeatString("-", 16) + AppUtils.padString("", 1, 'R') +
                AppUtils.repeatString("-", 46) + AppUtils.padString("", 1, 'R') +
                AppUtils.repeatString("-", 5) + AppUtils.padString("", 1, 'R') +
                AppUtils.repeatString("-", 10) + newline;

        double totalQuantity = 0d;
        for (int i = 0; i < endStockItems.size(); i++) {
            StatsRecord vanItem = endStockItems.get(i);

            String vanItemCode = vanItem.getItemCode();
            String vanItemDescription = vanItem.getItemDescription();
            String vanItemUOM = vanItem.getUom();
            // The quantity goes through String.valueOf and back through Double.parseDouble, which
            // gives the same double, so sumOfQuantity equals getQuantity().
            String vanItemQuantity = String.valueOf(vanItem.getQuantity());
            double sumOfQuantity = Double.parseDouble(vanItemQuantity);
            totalQuantity += sumOfQuantity;

            reportBody +=
                    AppUtils.padString(vanItemCode, 16, 'R') +
                            AppUtils.padString("", 1, 'R') +
                            AppUtils.padString(vanItemDescription, 46, 'R') +
                            AppUtils.padString("", 1, 'R') +
                            AppUtils.padString(vanItemUOM, 5, 'L') +
                            AppUtils.padString("", 1, 'R') +
                            AppUtils.padString(formatter.format(sumOfQuantity), 10, 'L')
                            + newline;
        }

        // Total Line
        reportBody += AppUtils.padString("", 48, 'R') + AppUtils.repeatString("-", 32) + newline;

        // The total block is also 80 wide: 48+32 for the rules and 50+10+7+13 for this line, so
        // the total ends where the Qty column ends.
        reportBody += AppUtils.padString("", 50, 'R') + AppUtils.padString("Total Qty", 10, 'R') +
                AppUtils.padString("", 7, 'R') + AppUtils.padString(formatter.format(totalQuantity),13, 'L') +
                newline;

        reportBody += AppUtils.padString("", 48, 'R') + AppUtils.repeatString("=", 32);
        reportBody += newline + newline;

        reportBody += newline + AppUtils.padString("SalesMan:  ", 11, 'R') + " " +
                AppUtils.repeatString("", 25) + newline + newline;

        reportBody += AppUtils.padString("Supervisor:", 11, 'R') + " " +
                AppUtils.repeatString("", 25) + newline + newline + newline + newline;

        reportBody += AppUtils.padString(" ", 100, 'R') + newline + newline;

        result = reportBody;

        return result;
    }
}
