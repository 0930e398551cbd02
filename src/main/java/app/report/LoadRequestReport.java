/*
 * Builds a fixed-width plain-text load request from item statistics and can write it to
 * LoadRequestDetails.txt. Set the limit and available values before building, because the warning
 * block compares the request total plus the limit against the available value. buildLoadRequest
 * assembles the header, column titles, a two-line entry per positive-quantity item, a total and
 * signature lines. saveLoadRequest prefixes a newline and writes the result to the file.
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

public class LoadRequestReport {

    /**
     * CRLF endings are used for every line of the document.
     */
    public String newline = "\r\n";
    /**
     * Both values default to 0, so if they are never set any positive total produces the warning
     * block.
     */
    public double limitValue;
    public double availableValue;

    public double getAvailableValue() {
        return availableValue;
    }

    public double getLimitValue() {
        return limitValue;
    }

    public void setAvailableValue(double availableValue) {
        this.availableValue = availableValue;
    }

    public void setLimitValue(double limitValue) {
        this.limitValue = limitValue;
    }

    /**
     * Load Request
     */
    public final String buildLoadRequest(ArrayList<StatsRecord> itemDetails) {
        String output = "";
        try {
            // Header
            String auto_prefix = RtDocumentCache.getInventoryPrefix();
            // The prefix and the number are joined as "PREFIX-NUMBER" on the Document line.
            int auto_num = RtDocumentCache.getInventoryNumber();
            String date_time = AppUtils.formatCurrentDate("dd/MM/yyyy h:mm a");

            output = "LOAD REQUEST" + newline;
            output += AppUtils.repeatString("-", 24) + newline;
            output += AppUtils.padString("Document  ", 11, 'R') + AppUtils.padString(":", 2, 'R') + auto_prefix + "-" + auto_num + newline;
            output += AppUtils.padString("Print Date", 11, 'R') + AppUtils.padString(":", 2, 'R') + date_time + newline;
            output += AppUtils.padString("Route     ", 11, 'R') + AppUtils.padString(":", 2, 'R') + AppUtils.padString(RouteConfig.getRouteCode() + " - " + RouteConfig.getRouteName(), 67, 'R') + newline;
            output += AppUtils.padString("Salesman  ", 11, 'R') + AppUtils.padString(":", 2, 'R') + AppUtils.padString(SalesmanSession.getSalesmanCode() + " - " + SalesmanSession.getSalesmanName(), 67, 'R') + newline;
            output += AppUtils.padString("Van Code  ", 11, 'R') + AppUtils.padString(":", 2, 'R') + AppUtils.padString(VehicleDetails.getVehicleCode() + " - " + VehicleDetails.getVehicleTitle(), 67, 'R') + newline;
            // The "^^^" placeholder marks where the warning block goes; it is replaced only after
            // the total is known.
            output += "^^^" + newline;

            String warningBlock = AppUtils.repeatString("*", 12) + newline;
            // The "###" inside the block is replaced by the excess amount once the block has been
            // substituted into the output.
            warningBlock += AppUtils.padString("WARNING", 11, 'R') + AppUtils.padString(":", 2, 'R') + "LOAD LIMIT EXCEEDED BY ###" + newline;
            warningBlock += AppUtils.repeatString("*", 12) + newline;

            output += AppUtils.repeatString("-", 51) + newline;

            // Line description
            output += AppUtils.padString("Item", 10, 'R') + AppUtils.replicateSpaces(2) + AppUtils.padString("Description", 25, 'R') + newline +
                    AppUtils.padString("UOM", 10, 'R') + AppUtils.replicateSpaces(2) + AppUtils.padString("Qty", 10, 'R') + AppUtils.replicateSpaces(2) +
                    AppUtils.padString("Price", 10, 'R') + AppUtils.replicateSpaces(6) + AppUtils.padString("Amt", 10, 'R') + newline;
            output += AppUtils.repeatString("-", 51) + newline;

            // Line items
            double total_amt = 0.00;
            for (int i = 0; i < itemDetails.size(); i++) {
                StatsRecord items = itemDetails.get(i);
                // Items with zero or negative quantity are left out of both the lines and the
                // total.
                if (items.getQuantity() > 0.00) {
                    String int_id = items.getItemCode();
                    String item_des = items.getItemDescription();
                    String uom_id = items.getUomCode();
                    double qty = items.getQuantity();
                    double item_price = items.getPrice();
                    double item_amt = qty * item_price;
                    // Each item takes two lines: code and description, then UOM, quantity, price
                    // and amount. The int cast drops the fraction from the quantity, so 2.7 prints
                    // as 2, while the amount still uses 2.7.
                    output += AppUtils.padString(int_id, 10, 'R') + AppUtils.replicateSpaces(2) + AppUtils.padString(item_des, 25, 'R') + newline +
                            AppUtils.padString(uom_id, 10, 'R') + AppUtils.replicateSpaces(2) + AppUtils.padString(String.valueOf((int) qty), 10, 'R') + AppUtils.replicateSpaces(2) +
                            AppUtils.padString(AppUtils.formatDecimalPlaces(AppStartup.getSequenceLength(), item_price), 10, 'R') + AppUtils.replicateSpaces(6) +
                            AppUtils.padString(AppUtils.formatDecimalPlaces(AppStartup.getSequenceLength(), item_amt), 10, 'R') + newline;
                    // The total sums the unrounded qty*price values, not the formatted strings.
                    total_amt = total_amt + item_amt;
                }
            }

            output += AppUtils.repeatString("-", 51) + newline;
            output += AppUtils.padString("Total Request Value", 40, 'R') + AppUtils.padString(AppUtils.formatDecimalPlaces(AppStartup.getSequenceLength(), total_amt), 10, 'R') + newline;
            output += AppUtils.repeatString("-", 51);
            // Warning text
            if ((total_amt + getLimitValue() - getAvailableValue()) > 0.00) {
                output = output.replace("^^^", warningBlock);
                output = output.replace("###", AppUtils.formatDecimalPlaces(AppStartup.getSequenceLength(), (total_amt + getLimitValue() - getAvailableValue())));
            } else {
                // Without a warning, the placeholder becomes three spaces, so the line itself
                // remains.
                output = output.replace("^^^", "   ");
            }

            // Signatures
            output += newline + newline;
            output += newline + AppUtils.padString("SalesMan:  ", 11, 'R') + " " + AppUtils.repeatString("_", 25) + newline + newline;
            output += AppUtils.padString("Supervisor:", 11, 'R') + " " + AppUtils.repeatString("_", 25) + newline + newline + newline + newline;
            output += AppUtils.padString(" ", 100, 'R') + newline + newline;
        } catch (Exception ex) {
            // On an exception the text built so far is returned, possibly with the placeholders
            // still in it.
            FileLogger.logException("printLRBody", ex, LoadRequestReport.class.getSimpleName());
        }
        return output;
    }

    public String saveLoadRequest(ArrayList<StatsRecord> itemDetails) {

        // A leading newline is added before the text is written and returned.
        String output = newline + buildLoadRequest(itemDetails);

        // Write the output to file
        AppUtils.writeToFile(output, "LoadRequestDetails.txt");
        return output;
    }
}
