/*
 * Produces a numbered van stock text report of items with positive quantity and writes it to
 * VanStock.txt. generateVanStock first stores the context in the context field. Depending on
 * LocationConfig's expansion mode, it then either prints the rows as given or first splits each
 * item into one row per unit of measure via expandByUom. That field must be set before expandByUom
 * runs, because expandByUom passes the field to UomHelper, not its ctx parameter.
 */
package app.report;

import app.data.LocationConfig;
import app.data.RtDocumentCache;
import app.data.RouteConfig;
import app.data.SalesmanSession;
import app.data.VehicleDetails;
import app.data.AppStartup;
import app.model2.StatsRecord;
import app.util.AppUtils;
import app.util.FileLogger;
import app.util.UomHelper;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class VanStockReport {

    /**
     * Assigned by generateVanStock and read by expandByUom.
     */
    public Context context;
    public String newline = "\r\n";

    /**
     * For each parent item with positive quantity, UomHelper returns a per-UOM breakdown. Each
     * breakdown entry with a positive quantity becomes a new record that copies id, code and
     * description from the parent and takes its UOM and quantity from the breakdown. Price is not
     * copied. For example, a breakdown of CTN 2 and PCS 0 yields one CTN row of 2.
     */
    public final ArrayList<StatsRecord> expandByUom(Context ctx, ArrayList<StatsRecord> itemDetails) {
        ArrayList<StatsRecord> expanded = new ArrayList<>();

        try {
            for (StatsRecord items : itemDetails) {
                // Writing !(x > 0) also skips NaN quantities, not only zero and negatives.
                if (!(items.getQuantity() > 0)) continue;
                ArrayList<StatsRecord> uomDetails = UomHelper.getDetailUomsForStockRequest(context, items.getItemKey(), items);
                for (StatsRecord uom : uomDetails) {
                    double qty = uom.getQuantity();
                    if (!(qty > 0)) continue;

                    StatsRecord line = new StatsRecord();
                    line.setItemId(items.getItemId());
                    line.setItemCode(items.getItemCode());
                    line.setItemDescription(items.getItemDescription());
                    line.setUomCode(uom.getUomCode());
                    line.setQuantity(qty);

                    expanded.add(line);
                }
            }
        } catch (Exception ex) {
            // On an exception, the rows collected before the failure are returned.
            FileLogger.logException("getRequestDetailsUOM", ex, VanStockReport.class.getSimpleName());
        }
        return expanded;
    }

    public final String buildVanStockText(ArrayList<StatsRecord> itemDetails) {
        String report = "";
        try {
            // Both results are discarded; this report prints no document number.
            RtDocumentCache.getInventoryPrefix();
            RtDocumentCache.getInventoryNumber();

            Calendar cal = Calendar.getInstance();
            // Unlike the load request, this uses a 24-hour clock with seconds.
            SimpleDateFormat formatArg = new SimpleDateFormat("dd/MM/yyyy" + " HH:mm:ss");
            String date_time = formatArg.format(cal.getTime());

            // Header
            report = "Van Stock Report" + newline;
            report += AppUtils.repeatString("-", 24) + newline;
            report += AppUtils.padString("Print Date", 11, 'R') + AppUtils.padString(":", 2, 'R') + date_time + newline;
            report += AppUtils.padString("Salesman  ", 11, 'R') + AppUtils.padString(":", 2, 'R') + AppUtils.padString(SalesmanSession.getSalesmanCode() + " - " + SalesmanSession.getSalesmanName(), 67, 'R') + newline;
            report += AppUtils.padString("Route     ", 11, 'R') + AppUtils.padString(":", 2, 'R') + AppUtils.padString(RouteConfig.getRouteCode() + " - " + RouteConfig.getRouteName(), 67, 'R') + newline;
            report += AppUtils.padString("Van Code  ", 11, 'R') + AppUtils.padString(":", 2, 'R') + AppUtils.padString(VehicleDetails.getVehicleCode() + " - " + VehicleDetails.getVehicleTitle(), 67, 'R') + newline;
            report += newline;

            // Line description
            report += AppUtils.padString("S.No", 5, 'R') +
                    AppUtils.padString("", 1, 'R') +
                    AppUtils.padString("Item", 16, 'R') +
                    AppUtils.padString("", 1, 'R') +
                    AppUtils.padString("Description", 40, 'R') +
                    AppUtils.padString("", 1, 'R') +
                    AppUtils.padString("UOM", 5, 'L') +
                    AppUtils.padString("", 1, 'R') +
                    AppUtils.padString("Qty", 10, 'L') +
                    newline;

            // simple divider line
            report += AppUtils.repeatString("-", 5) +
                    AppUtils.padString("", 1, 'R') +
                    AppUtils.repeatString("-", 16) +
                    AppUtils.padString("", 1, 'R') +
                    AppUtils.repeatString("-", 40) +
                    AppUtils.padString("", 1, 'R') +
                    AppUtils.repeatString("-", 5) +
                    AppUtils.padString("", 1, 'R') +
                    AppUtils.repeatString("-", 10) +
                    newline;

            // Line items
            int sno = 1;
            // sno advances only for printed rows, so skipped items leave no gaps in the numbering.
            for (int i = 0; i < itemDetails.size(); i++) {
                StatsRecord items = itemDetails.get(i);

                double qty = items.getQuantity();
                if (!(qty > 0)) continue;

                String int_id = items.getItemCode();
                String item_des = items.getItemDescription();
                String uom_id = items.getUomCode();

                // The quantity is rounded to the sequence-length decimals and then formatted, so
                // fractions are kept here, unlike the load request.
                report += AppUtils.padString(String.valueOf(sno), 5, 'R') +
                        AppUtils.padString("", 1, 'R') +
                        AppUtils.padString(int_id, 16, 'R') +
                        AppUtils.padString("", 1, 'R') +
                        AppUtils.padString(item_des, 40, 'R') +
                        AppUtils.padString("", 1, 'R') +
                        AppUtils.padString(uom_id, 5, 'L') +
                        AppUtils.padString("", 1, 'R') +
                        AppUtils.padString(String.valueOf(AppUtils.formatDecimalValue(AppUtils.getRoundedValue(qty, AppStartup.getSequenceLength()))), 10, 'L') +
                        newline;

                sno++;
            }

            // Signatures
            report += newline + newline;
            report += AppUtils.padString("SalesMan:  ", 11, 'R') + " " + AppUtils.repeatString("_", 25) + newline + newline;
            report += AppUtils.padString("Supervisor:", 11, 'R') + " " + AppUtils.repeatString("_", 25) + newline + newline + newline + newline;
            report += AppUtils.padString(" ", 100, 'R') + newline + newline;

        } catch (Exception ex) {
            // On an exception the partially built report is returned.
            FileLogger.logException("printLRBody", ex, VanStockReport.class.getSimpleName());
        }

        return report;
    }

    public String generateVanStock(Context ctx, ArrayList<StatsRecord> itemDetails) {
        this.context = ctx;
        String output;
        // Mode 0 prints the rows as given; any other value expands them by UOM first.
        if (LocationConfig.getUomExpansionMode() == 0) {
            output = newline + buildVanStockText(itemDetails);
        } else {
            ArrayList<StatsRecord> expandedRows = expandByUom(this.context, itemDetails);
            output = newline + buildVanStockText(expandedRows);
        }

        // write to file
        AppUtils.writeToFile(output, "VanStock.txt");
        return output;
    }

}
