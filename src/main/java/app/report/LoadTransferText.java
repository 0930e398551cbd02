/*
 * Builds a plain-text load transfer report with CRLF line breaks, using session data (document
 * number, salesman, route, vehicle) and the four item lists held statically by LoadTransferMainV1.
 * buildReport writes the header and a placeholder line. It then adds the off-load, add-on, damages
 * and van-spoils sections, each from buildItemSection plus an optional total block. Finally it
 * swaps the placeholder for an over-limit warning or blank text and appends signature lines. The
 * limit and section-value fields must be set before buildReport runs; getReportText only prefixes
 * a blank line.
 */
package app.report;

import app.data.RouteConfig;
import app.data.RtDocumentCache;
import app.data.SalesmanSession;
import app.data.VehicleDetails;
import app.util.AppUtils;

import com.evdenor.xnapppresales.forms.inventory.LoadTransferMainV1;

import java.util.ArrayList;
import java.util.HashMap;

public class LoadTransferText {

    /**
     * CRLF separator used for every line of the report.
     */
    public String newline = "\r\n";
    /**
     * Printed unformatted after the Max Load label.
     */
    public double maxLoad;
    /**
     * A positive value turns the placeholder into the warning block showing this amount.
     */
    public double overLimit;
    /**
     * Section totals supplied from outside rather than summed from the item rows. A total block is
     * printed only when the value is non-zero.
     */
    public double offLoadValue;
    public double addOnValue;
    public double damagesValue;
    public double vanSpoilsValue;

    public void setMaxLoad(double maxLoad) {
        this.maxLoad = maxLoad;
    }
    public void setOverLimit(double overLimit) {
        this.overLimit = overLimit;
    }


    public final String buildReport() {

        String pattern = "dd/MM/yyyy h:mm a";

        // ===========Get Prefix and Document Number ================================================
        String inv_prefix = RtDocumentCache.getInventoryPrefix();
        // The report shows the next document number, one past the value RtDocumentCache currently
        // holds.
        int	inv_number = RtDocumentCache.getInventoryNumber() + 1;
        //============================================================================

        String report = "Load Transfer" + newline
                + app.util.AppUtils.repeatString("-", 13) + newline;

        // Each header row is an 11-wide label and a 2-wide colon field from padString, followed by
        // the value.
        report += app.util.AppUtils.padString("Document   ", 11, 'R')
                + app.util.AppUtils.padString(":", 2, 'R')
                + inv_prefix + "-" + inv_number + newline;

        report += app.util.AppUtils.padString("Print Date ", 11, 'R')
                + app.util.AppUtils.padString(":", 2, 'R')
                + app.util.AppUtils.formatCurrentDate(pattern)	+ newline;

        // Salesman and route values are also passed through padString with width 67; the document,
        // date, van and max-load values are appended as they are.
        report += app.util.AppUtils.padString("Salesman" + "   ", 11, 'R')
                + app.util.AppUtils.padString(":", 2, 'R')
                + app.util.AppUtils.padString(SalesmanSession.getSalesmanCode()
                + " - " + SalesmanSession.getSalesmanName(),
                67, 'R') + newline;

        report += app.util.AppUtils.padString("Route      ", 11, 'R')
                + app.util.AppUtils.padString(":", 2, 'R')
                + app.util.AppUtils.padString(RouteConfig.getRouteCode() + " - " + RouteConfig.getRouteName(), 67, 'R') + newline;

        report += app.util.AppUtils.padString("Van Code   ", 11, 'R')
                + app.util.AppUtils.padString(":", 2, 'R')
                + VehicleDetails.getVehicleCode()
                + " - " + VehicleDetails.getVehicleTitle()
                + newline;

        //max load
        report += app.util.AppUtils.padString("Max Load   ", 11, 'R')
                + app.util.AppUtils.padString(":", 2, 'R')
                + maxLoad + newline;


        //place holder for warning
        report += "^^^" + newline;// placeholder


        //======== off load detials ===========
        report += "Off Load"+ newline
                + app.util.AppUtils.repeatString("-", 8) +newline;
        // Shows the off-load table, or an indented "No Items Available" line when
        // LoadTransferMainV1.offLoadItems is null or empty.
        report += buildItemSection("OffLoad", offLoadValue, LoadTransferMainV1.offLoadItems);

        //off load total value
        if (offLoadValue != 0) {
            // The total block is a 16-wide dashed rule indented 60, then a line of 49 + 19 + 8 =
            // 76 columns holding the label and value, then a double rule. All three end at column
            // 76, the right edge of the item table's extension column.
            report += app.util.AppUtils.padString("",60, 'R')
                    + app.util.AppUtils.repeatString("-", 16)+newline;
            report += app.util.AppUtils.padString("",49, 'R')
                    + app.util.AppUtils.padString("Total OffLoad Value",19, 'R')
                    + app.util.AppUtils.padString(String.valueOf(offLoadValue),8, 'L')+newline;
            report += app.util.AppUtils.padString("",60, 'R') + app.util.AppUtils.repeatString("=", 16)+newline + newline;
        }
        //========================================

        //addon items
        report += "AddOn" +newline
                + app.util.AppUtils.repeatString("-", 5) + newline;
        // Same layout as off-load, but using the add-on list and addOnValue.
        report += buildItemSection("AddON", addOnValue, LoadTransferMainV1.addOnItems);

        //add on total value
        if (addOnValue != 0) {
            report += app.util.AppUtils.padString("",60, 'R')
                    + app.util.AppUtils.repeatString("-", 16)+newline;
            report += app.util.AppUtils.padString("",49, 'R')
                    + app.util.AppUtils.padString("Total AddON Value",19, 'R')
                    + app.util.AppUtils.padString(String.valueOf(addOnValue),8, 'L')+newline;
            report += app.util.AppUtils.padString("",60, 'R') + app.util.AppUtils.repeatString("=", 16)+newline + newline;
        }
        //=====================================

        //===== damanges items ================
        report += "Damages" +newline
                + app.util.AppUtils.repeatString("-", 7) + newline;
        // Same layout, using the damages list and damagesValue.
        report += buildItemSection("Damages", damagesValue, LoadTransferMainV1.damagesItems);

        //damages total value
        if (damagesValue != 0) {
            report += app.util.AppUtils.padString("",60, 'R')
                    + app.util.AppUtils.repeatString("-", 16)+newline;
            report += app.util.AppUtils.padString("",49, 'R')
                    + app.util.AppUtils.padString("Total Damages Value",19, 'R')
                    + app.util.AppUtils.padString(String.valueOf(damagesValue),8, 'L')+newline;
            report += app.util.AppUtils.padString("",60, 'R') + app.util.AppUtils.repeatString("=", 16)+newline + newline;
        }
        //===================================

        //======= Van Spoils =============
        report += "Van Spoils" +newline
                + app.util.AppUtils.repeatString("-", 10) + newline;
        // Same layout, using the van-spoils list and vanSpoilsValue.
        report += buildItemSection("VanSpoils", vanSpoilsValue, LoadTransferMainV1.vanSpoilsItems);

        //van spoils total value
        if (vanSpoilsValue != 0) {
            report += app.util.AppUtils.padString("",60, 'R')
                    + app.util.AppUtils.repeatString("-", 16)+newline;
            report += app.util.AppUtils.padString("",47, 'R')
                    + app.util.AppUtils.padString("Total VanSpoils Value",21, 'R')
                    + app.util.AppUtils.padString(String.valueOf(vanSpoilsValue),8, 'L')+newline;
            report += app.util.AppUtils.padString("",60, 'R') + app.util.AppUtils.repeatString("=", 16)+newline + newline;
        }
        //===============================

        //place holder for warning
        String warning = app.util.AppUtils.repeatString("*", 12) + newline;
        warning += app.util.AppUtils.padString("WARNING", 11, 'R')
                + app.util.AppUtils.padString(":", 2, 'R')
                + "LOAD LIMIT EXCEEDED BY " + overLimit + newline;
        warning += app.util.AppUtils.repeatString("*", 12) + newline;

        //assign place holder
        if (overLimit > 0) {
            // A positive overLimit swaps the marker for the starred warning block. Otherwise the
            // marker becomes three spaces, leaving a near-blank line in the same place.
            report = report.replace("^^^", warning);
        }
        else
            report = report.replace("^^^", "   ");

        //print authorization
        report += newline + newline;
        // The salesman signature line is a padded label, two spaces and a 30-dash line, followed
        // by the supervisor line two line breaks later.
        report += app.util.AppUtils.padString("SalesMan:  ", 10, 'R')
                + app.util.AppUtils.replicateSpaces(2)
                + app.util.AppUtils.repeatString("-", 30);


        report += newline +newline;
        report += app.util.AppUtils.padString("Supervisor:  ", 12, 'R')
                + app.util.AppUtils.repeatString("-", 30) + newline;


        return report;
    }

    /**
     * Returns buildReport's text with one leading CRLF, so the output starts on a blank line.
     */
    public String getReportText() {
        String data = newline;
        data += buildReport();

        return data;
    }

    /**
     * Renders one section's item table: a heading row, a dashed rule whose segments (14, 26, 8, 8
     * and 8 wide with 3-space gaps) define the column grid, and one row per map. Each row reads
     * ItemCode, ItemDescription, EnteredQty and DefaultDebitPrice. Numbers appear as Java's
     * default double text, e.g. 3.0, through padString width 8 with 'L'. A null or empty list
     * produces an indented "No Items Available" line followed by a blank line.
     */
    public final String buildItemSection(String type, double amount, ArrayList<HashMap<String, String>> items) {

        String tmp_code = "";
        String tmp_desc = "";
        double tmp_qty = 0;
        double tmp_price = 0;
        double tmp_ext = 0;

        String report = "";

        if(items != null && items.size() != 0) {

            //item Headers
            report += app.util.AppUtils.padString("",5,'R');
            // Heading text and spacer widths follow the same column grid as the dashed rule below
            // them.
            report += app.util.AppUtils.padString("ITEM#",9, 'R')
                    + app.util.AppUtils.padString("",10,'R');
            report += app.util.AppUtils.padString("DESCRIPTION",11, 'R')
                    + app.util.AppUtils.padString("",13, 'R');
            report += app.util.AppUtils.padString("QTY", 3, 'R')
                    + app.util.AppUtils.padString("",5,'R');
            report += app.util.AppUtils.padString("UNIT PRICE", 10, 'R')
                    + app.util.AppUtils.padString("",1,'R');
            report += app.util.AppUtils.padString("EXTENSION", 10, 'R') + newline;

            //line below the order headers
            report += app.util.AppUtils.repeatString("-", 14)
                    + app.util.AppUtils.padString("",3, 'R')
                    + app.util.AppUtils.repeatString("-", 26)
                    + app.util.AppUtils.padString("",3, 'R')
                    + app.util.AppUtils.repeatString("-", 8)
                    + app.util.AppUtils.padString("",3, 'R')
                    + app.util.AppUtils.repeatString("-", 8)
                    + app.util.AppUtils.padString("",3, 'R')
                    + app.util.AppUtils.repeatString("-", 8) + newline;

            //build string format for each line item
            for (int i=0; i<items.size(); i++) {

                HashMap<String,String> item = items.get(i);
                tmp_code = item.get("ItemCode");
                tmp_desc = item.get("ItemDescription");
                tmp_qty = AppUtils.convertStringToDouble(item.get("EnteredQty"));
                tmp_price = AppUtils.convertStringToDouble(item.get("DefaultDebitPrice"));
                // The extension is computed here rather than read from the map, e.g. qty 3 and
                // price 2.5 give 7.5. It does not feed the section total, which comes from the
                // caller's value.
                tmp_ext = tmp_qty * tmp_price;

                report += app.util.AppUtils.padString(tmp_code, 14, 'R')
                        + app.util.AppUtils.padString("",3, 'R');
                report += app.util.AppUtils.padString(tmp_desc, 26, 'R')
                        + app.util.AppUtils.padString("",3, 'R');
                report += app.util.AppUtils.padString(String.valueOf(tmp_qty), 8, 'L')
                        + app.util.AppUtils.padString("",3, 'R');
                report += app.util.AppUtils.padString(String.valueOf(tmp_price), 8, 'L')
                        + app.util.AppUtils.padString("",3, 'R');
                report += app.util.AppUtils.padString(String.valueOf(tmp_ext), 8, 'L')
                        + newline;
            }//for loop

        }//if list not empty
        else {
            // The extra newline gives an empty section the same trailing blank line that a
            // non-zero total block ends with.
            report += app.util.AppUtils.replicateSpaces(4) + "No Items Available" + newline + newline;
        }//if else list empty

        return report;
    }



    public void setDamagesValue(double damagesValue) {
    }


}
