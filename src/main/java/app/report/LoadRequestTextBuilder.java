/*
 * Builds a compact text load request with one line per positive-quantity item and can save it to
 * LoadRequestDetails.txt. Header fields come from the document cache and from the route, salesman
 * and vehicle sources. The body lists items in fixed columns, followed by an indented total and
 * signature lines. The limit and available setters accept values but store nothing, so this
 * version never emits a warning section.
 */
package app.report;

import app.data.AppStartup;
import app.data.RouteConfig;
import app.data.RtDocumentCache;
import app.data.SalesmanSession;
import app.data.VehicleDetails;
import app.model2.StatsRecord;
import app.util.AppUtils;
import app.util.FileLogger;

import java.util.ArrayList;

public class LoadRequestTextBuilder {

    public String newline = "\r\n";

    /**
     * Ignores its argument; nothing in this class reads a limit or available value.
     */
    public void setAvailableValue(double availableValue) {
    }

    /**
     * Ignores its argument, like setAvailableValue.
     */
    public void setLimitValue(double limitValue) {
    }

    /**
     * Load Request
     */
    public final String buildLoadRequestText(ArrayList<StatsRecord> itemDetails) {
        String output = "";

        try {
            String docPrefix = RtDocumentCache.getInventoryPrefix();
            int docNumber = RtDocumentCache.getInventoryNumber();
            String dateTime = AppUtils.formatCurrentDate("dd/MM/yyyy h:mm a");

            output = "LOAD REQUEST" + newline;
            output += AppUtils.repeatString("-", 24) + newline;
            output += AppUtils.padString("Document  ", 11, 'R')
                    + AppUtils.padString(":", 2, 'R') + docPrefix + "-" + docNumber + newline;
            output += AppUtils.padString("Print Date", 11, 'R')
                    + AppUtils.padString(":", 2, 'R') + dateTime + newline;
            output += AppUtils.padString("Route     ", 11, 'R')
                    + AppUtils.padString(":", 2, 'R')
                    + AppUtils.padString(RouteConfig.getRouteCode()
                    + " - " + RouteConfig.getRouteName(), 67, 'R') + newline;
            output += AppUtils.padString("Salesman  ", 11, 'R')
                    + AppUtils.padString(":", 2, 'R')
                    + AppUtils.padString(SalesmanSession.getSalesmanCode()
                    + " - " + SalesmanSession.getSalesmanName(), 67, 'R') + newline;
            output += AppUtils.padString("Van Code  ", 11, 'R')
                    + AppUtils.padString(":", 2, 'R')
                    + AppUtils.padString(VehicleDetails.getVehicleCode()
                    + " - " + VehicleDetails.getVehicleTitle(), 67, 'R') + newline;

            // Column header
            output += AppUtils.padString("Item", 10, 'R') + AppUtils.padString("", 1, 'R')
                    + AppUtils.padString("Description", 14, 'R') + AppUtils.padString("", 1, 'R')
                    + AppUtils.padString("UOM", 5, 'L') + AppUtils.padString("", 1, 'R')
                    + AppUtils.padString("Qty", 5, 'L') + AppUtils.padString("", 1, 'R')
                    + AppUtils.padString("Price", 7, 'L') + AppUtils.padString("", 1, 'R')
                    + AppUtils.padString("Amt", 9, 'L') + newline;

            // The dash runs repeat the header widths, so each column title gets its own underline.
            output += AppUtils.repeatString("-", 10) + AppUtils.padString("", 1, 'R')
                    + AppUtils.repeatString("-", 14) + AppUtils.padString("", 1, 'R')
                    + AppUtils.repeatString("-", 5) + AppUtils.padString("", 1, 'R')
                    + AppUtils.repeatString("-", 5) + AppUtils.padString("", 1, 'R')
                    + AppUtils.repeatString("-", 7) + AppUtils.padString("", 1, 'R')
                    + AppUtils.repeatString("-", 9) + newline;

            double totalAmt = 0d;
            for (int i = 0; i < itemDetails.size(); i++) {
                StatsRecord items = itemDetails.get(i);
                // Zero or negative quantities are skipped and add nothing to the total.
                if (items.getQuantity() > 0) {
                    String itemId = items.getItemCode();
                    String description = items.getItemDescription();
                    String uom = items.getUomCode();
                    double qty = items.getQuantity();
                    double price = items.getPrice();
                    double amount = qty * price;

                    // The int cast truncates the quantity for display, e.g. 3.5 prints 3, but the
                    // amount uses the full 3.5.
                    output += AppUtils.padString(itemId, 10, 'R') + AppUtils.padString("", 1, 'R')
                            + AppUtils.padString(description, 14, 'R') + AppUtils.padString("", 1, 'R')
                            + AppUtils.padString(uom, 5, 'L') + AppUtils.padString("", 1, 'R')
                            + AppUtils.padString(String.valueOf((int) qty), 5, 'L') + AppUtils.padString("", 1, 'R')
                            + AppUtils.padString(AppUtils.formatDecimalPlaces(AppStartup.getSequenceLength(), price), 7, 'L') + AppUtils.padString("", 1, 'R')
                            + AppUtils.padString(AppUtils.formatDecimalPlaces(AppStartup.getSequenceLength(), amount), 9, 'L') + newline;

                    // The total accumulates the unrounded amounts; only the printed value is
                    // formatted.
                    totalAmt += amount;
                }
            }

            // An 18-character indent plus a 37-wide rule spans the 28-wide label and the 9-wide
            // amount below, so the total sits under the rule.
            output += AppUtils.padString("", 18, 'R') + AppUtils.repeatString("-", 37) + newline;
            output += AppUtils.padString("", 18, 'R') + AppUtils.padString("Total Request Value", 28, 'R')
                    + AppUtils.padString(AppUtils.formatDecimalPlaces(AppStartup.getSequenceLength(), totalAmt), 9, 'L') + newline;
            // An "=" rule closes the total, with no trailing newline; the signature block adds its
            // own.
            output += AppUtils.padString("", 18, 'R') + AppUtils.repeatString("=", 37);

            output += newline + newline;
            output += newline + AppUtils.padString("SalesMan:  ", 11, 'R') + " " + AppUtils.repeatString("_", 25) + newline + newline;
            output += AppUtils.padString("Supervisor:", 11, 'R') + " " + AppUtils.repeatString("_", 25) + newline + newline + newline + newline;
            output += AppUtils.padString(" ", 100, 'R') + newline + newline;

        } catch (Exception ex) {
            // On an exception the partially built text is returned.
            FileLogger.logException("printLRBody", ex, LoadRequestTextBuilder.class.getSimpleName());
        }

        return output;
    }

    public String saveLoadRequest(ArrayList<StatsRecord> itemDetails) {
        // A leading newline is prepended before writing, matching the returned string.
        String output = newline + buildLoadRequestText(itemDetails);
        AppUtils.writeToFile(output, "LoadRequestDetails.txt");
        return output;
    }
}
