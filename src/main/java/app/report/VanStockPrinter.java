/*
 * Produces the van stock report in two forms: label output built through formatField and advanceY
 * inherited from LabelWriter, and a plain-text version made with padString. printVanStock returns
 * the label form and writes the plain-text form to a file, so each call builds the report twice
 * from the same list. Header labels come from Android string resources through the stored
 * Activity. Both forms print the total as the getNameK value of the last record, not as a computed
 * sum. getMultiLine lays out a description that may span several lines, with the quantity on its
 * first line.
 */
package app.report;

import android.app.Activity;

import app.data.RouteConfig;
import app.data.SalesmanSession;
import app.model2.StatsRecord;
import app.report2.LabelWriter;

import com.evdenor.xnappsales.ulph.R;

import app.util.AppUtils;
import app.util.FileLogger;

import java.util.ArrayList;


public class VanStockPrinter extends LabelWriter {
    public String newLine = "\r\n";

    /**
     * Used only for getString on label resources in printVanStockBody. If it is null, the header
     * try fails, the error is logged, and the body built so far is returned.
     */
    public Activity activity;

    public VanStockPrinter(Activity pActivity) {
        this.activity = pActivity;
    }

    /**
     * Splits itemCode on "\n" and emits one field per line. The quantity field follows the first
     * line only. For "ABC\nDEF" and "5" the output is "ABC" (false), "5" at 490 (true), then "DEF"
     * (true), so the fifth argument is true on the last field of each row, as it is in the header
     * rows.
     */
    public final String getMultiLine(String itemCode, String qty) {

        String data = "";
        try {

            // A null itemCode throws here. The catch logs it and returns whatever data holds,
            // which is "" at this point.
            String[] texts = itemCode.split("\n");
            for (int i = 0; i < texts.length; i++) {
                data += formatField(texts[i], 120, -1, false, i == 0 ? false : true);
                if (i == 0) {
                    data += formatField(qty, 490, -1, false, true);
                }
            }
        } catch (Exception e) {
            FileLogger.logException("getMultiLine", e, VanStockPrinter.class.getSimpleName());
        }
        return data;
    }

    /**
     * The two forms are built by separate calls, so formatCurrentDate runs twice and the two
     * outputs can show different minutes. Only the label body is returned, while the file receives
     * the text built by printVanStockText.
     */
    public String printVanStock(int reportType, ArrayList<StatsRecord> list) {
        String body = newLine + printVanStockBody(reportType,list);
          AppUtils.writeToFile(newLine + printVanStockText(reportType,list) ,"VanStock.txt");
        return body;
    }


    public final String printVanStockBody(int reportType, ArrayList<StatsRecord> list) {
        String body = "";

        try {
            String heading = "";
            switch (reportType){
                case 0:  heading = "VAN STOCK REPORT"; break;
                case 1:  heading = "VAN DAMAGES STOCK REPORT"; break;
                case 2:  heading = "VAN SPOILS STOCK REPORT"; break;
                case 3:  heading = "VAN GIFT STOCK REPORT"; break;
            }

            // advanceY's result is never added to body, so it acts only on state inherited from
            // LabelWriter. Its calls happen in sequence with the formatField calls around them.
            advanceY();
            advanceY();

            // Across this method, formatField gets the second-argument values 0, 120 and 490 for
            // the item, description and quantity columns, the same values getMultiLine uses.
            body += formatField(heading, 0, -1, false, true);
            body += formatField(AppUtils.repeatString("-", 32), 0, -1, false, true);
            body += formatField(activity.getString( R.string.PrintLable_Printdate), 0, -1, false, false) +
                    formatField(AppUtils.formatCurrentDate("dd/MM/yyyy h:mm a"), 120,-1, false, true);
            body += formatField(activity.getString(R.string.PrintLable_Route), 0, -1, false, false) +
                    formatField(RouteConfig.getRouteCode() + " - " + RouteConfig.getRouteName(), 120,-1, false, true);
            body += formatField(activity.getString(R.string.PrintLable_Salesman), 0, -1, false, false) +
                    formatField(SalesmanSession.getSalesmanCode() + " - " + SalesmanSession.getSalesmanName(), 120,-1, false, true);
            advanceY();
            body += formatField(activity.getString(R.string.PrintLable_Item), 0, -1, false, false) +
                    formatField(activity.getString(R.string.PrintLable_ItemDescrpiton), 120, -1, false, false) +
                    formatField(activity.getString(R.string.PrintLable_Qty), 490, -1, false, true);

            body += formatField(AppUtils.repeatString("-", 80), 0, -1, false, true);

        } catch (Exception e) {
            FileLogger.logException("printVanStockBody", e, VanStockPrinter.class.getSimpleName());
            // If the header fails, the method returns at once, so no item rows or totals are added
            // after a header error.
            return body;
        }

        try {

            // The total is not summed. It is the getNameK of the last record, so an empty list
            // prints an empty total.
            String totLabel = "";
            for (int i = 0; i < list.size(); i++) {
                StatsRecord vanStockItem = list.get(i);
                String  lbl = vanStockItem.getLabel();
                String  desc = vanStockItem.getNameB();
                String  qty = vanStockItem.getNameH();
                totLabel = vanStockItem.getNameK();

                // A null description becomes "" before wrapping, and getMultiLine then splits the
                // wrapped text on newline characters.
                desc = AppUtils.wrapText(desc == null ? "" : desc, 25);
                // The item label is the first field of the row. getMultiLine then adds the
                // description and the quantity, which is the already-formatted getNameH string.
                body += formatField(lbl, 0, -1, false, false) + getMultiLine(desc, qty);
            }

            body += formatField(AppUtils.repeatString("-", 45), 250,-1, false, true);
            body += formatField(activity.getString(R.string.PrintLable_TotalQty), 250, -1, false, false) +
                    formatField(totLabel, 470,-1, false, true);
            body += formatField(AppUtils.repeatString("=", 26), 250,-1, false, true);
            advanceY();
            body += formatField("Salesman:", 0, -1, false, false) +
                    formatField(AppUtils.repeatString("_", 25), 120, -1, false, true);
            advanceY();
            body += formatField("Supervisor:", 0, -1, false, false) +
                    formatField(AppUtils.repeatString("_", 25), 120, -1, false, true);
            advanceY();
            advanceY();


        } catch (Exception e) {
            // Errors in the rows or footer are logged under the same tag as header errors, and the
            // partial body is returned.
            FileLogger.logException("printVanStockBody", e, VanStockPrinter.class.getSimpleName());
        }

        return body;
    }

    /**
     * Plain-text version of the same report, built with padString columns instead of label fields.
     * printVanStock saves this version to VanStock.txt.
     */
    public final String printVanStockText(int reportType, ArrayList<StatsRecord> list)
    {
        String body = "";

        try
        {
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
                    AppUtils.padString("Description", 25,'R') + AppUtils.padString("", 2, 'R')+
                    AppUtils.padString("Qty", 10,'L') + AppUtils.padString("", 1,'R')+ newLine;

            body += AppUtils.repeatString("-", 46) + newLine;

            // As in the label form, the total comes from the last record's getNameK, and an empty
            // list leaves it "".
            String totLabel = "";
            for (int i = 0; i < list.size(); i++) {
                StatsRecord vanStockItem = list.get(i);
                String  lbl = vanStockItem.getLabel();
                String  desc = vanStockItem.getNameB();
                String  qty = vanStockItem.getNameH();
                totLabel = vanStockItem.getNameK();

                // A description longer than 25 characters is cut to its first 25, so a
                // 30-character name loses its last 5. A null description prints as blank.
                String shortdesc = desc == null ? "" : desc.substring(0, Math.min(desc.length(), 25));
                // Here the label gets width 8, while the header uses 9 plus a one-space spacer.
                body += AppUtils.padString(lbl, 8, 'R') + AppUtils.padString("", 2, 'R') +
                        AppUtils.padString(shortdesc, 25, 'R') + AppUtils.padString("", 2, 'R') +
                        AppUtils.padString(String.valueOf(qty), 10, 'L') + newLine ;

            }

            body += AppUtils.padString("", 22, 'R') + AppUtils.repeatString("-", 25) + newLine;
            body += AppUtils.padString("", 22, 'R') + AppUtils.padString("Total Qty", 15, 'R')
                    + AppUtils.padString(String.valueOf(totLabel), 10, 'L') + newLine;
            body += AppUtils.padString("", 22, 'R') + AppUtils.repeatString("=", 25);

            body += newLine+ newLine ;
            body += newLine+ AppUtils.padString("SalesMan:", 11, 'R') + " "  + AppUtils.repeatString("_", 25) + newLine + newLine;
            body += AppUtils.padString("Supervisor:", 11, 'R') + " "  + AppUtils.repeatString("_", 25) + newLine + newLine + newLine + newLine;
            body += AppUtils.padString(" ", 100, 'R') + newLine + newLine ;

        } catch (Exception e)
        {
            // Any exception keeps the text built so far, logs it under "printVanStockBody", and
            // returns the partial text.
            FileLogger.logException("printVanStockBody", e, VanStockPrinter.class.getSimpleName());
        }

        return body;
    }

}
