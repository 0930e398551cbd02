/*
 * Builds a van stock report for one stock type and writes it to VanStockIFFCO.txt. The constructor
 * keeps the Context and its application object, whose dataService runs the product queries.
 * buildVanStockReport joins a header chosen by stock type code with a body of item lines and
 * signature lines. For each record, the static formatLineItem fetches the item's RtProduct unit
 * rows. With one unit row it prints a single line; with several it splits the quantity across the
 * units, one line per unit that holds at least one whole unit. Each builder catches and logs its
 * own exceptions and returns what it has.
 */
package app.report;

import app.data.RouteConfig;
import app.data.SalesmanSession;
import app.model2.StatsRecord;

import android.content.Context;
import android.database.Cursor;

import com.evdenor.xnapppresales.common.XnappPreSalesMain;

import java.util.ArrayList;
import java.util.HashMap;

import app.util.AppUtils;
import app.util.FileLogger;

public class VanStockIffcoPrinter {

    public String newLine = "\r\n";
    public XnappPreSalesMain app;
    public Context context;
    /**
     * Stores the Context for error logging and casts its application context so that
     * formatLineItem can reach dataService.
     */
    public VanStockIffcoPrinter(Context context) {
        this.context = context;
        // Throws ClassCastException if the application object is not an XnappPreSalesMain.
        app = (XnappPreSalesMain) context.getApplicationContext();
    }

    /**
     * The header and body log their own failures and return partial text. This catch covers
     * joining and writing, and returns "" if those fail.
     */
    public String buildVanStockReport( int stockTypeCode, ArrayList<StatsRecord> inlineItems) {
        try {
            String vanStock = buildVanStockHeader( stockTypeCode);
            vanStock = vanStock + newLine;
            vanStock = vanStock + buildVanStockBody(inlineItems);
            AppUtils.writeToFile(vanStock, "VanStockIFFCO.txt");
            return vanStock;
        } catch (Exception e) {
            FileLogger.logException("printVanStock", e, VanStockIffcoPrinter.class.getSimpleName());
        }
        return "";
    }

    public final String buildVanStockBody(ArrayList<StatsRecord> inlineItems) {
        String printStr = "";
        try {
        for (int i = 0; i < inlineItems.size(); i++) {
                StatsRecord r = inlineItems.get(i);
                String itemCode = r.getLabel();
                double qty = r.getRangeD();

                // The Sr column shows the zero-based loop index, so the first item is numbered 0.
                // app, newLine and context are passed in because formatLineItem is static and
                // cannot read the fields.
                printStr = printStr + formatLineItem(itemCode, qty,  i,app,newLine,context);
            }
            printStr = printStr + newLine + newLine;
            printStr = printStr + newLine + AppUtils.padString("SalesMan:  ", 11, 'R') + " " + AppUtils.repeatString("_", 25) + newLine + newLine;
            printStr = printStr + AppUtils.padString("Supervisor:", 11, 'R') + " " + AppUtils.repeatString("_", 25) + newLine + newLine;

            printStr = printStr + AppUtils.padString(" ", 100, 'R');
        } catch (Exception e) {
            FileLogger.logException("printVanStockBody", e, VanStockIffcoPrinter.class.getSimpleName());
        }
        return printStr;
    }

    /**
     * Returns "" when no RtProduct row matches the code, so that item leaves no line in the
     * report.
     */
    public static String formatLineItem(String itemCode, double qty, int index ,XnappPreSalesMain app, String newLine,Context cnt) {
        String resultStr = "";

        try {
            // Doubles any single quote so the code stays one SQL string literal, e.g. O'K becomes
            // 'O''K'. Rows come back sorted by Numerator descending, then Denominator ascending.
            String query = "SELECT ItemCode, ItemDescription, UnitsOfMeasure, Numerator, Denominator" +
                    " FROM RtProduct WHERE ITEMCODE = '" + String.valueOf(itemCode).replace("'", "''") + "' ORDER BY Numerator DESC, Denominator";
            Cursor cursor = app.dataService.rawQuery(query, null);

            ArrayList unitRows = new ArrayList();
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        HashMap<String, String> unitRow = new HashMap();

                        unitRow.put("ItemCode", cursor.getString(cursor.getColumnIndex("ItemCode")));
                        unitRow.put("ItemDescription", cursor.getString(cursor.getColumnIndex("ItemDescription")));
                        unitRow.put("UnitsOfMeasure", cursor.getString(cursor.getColumnIndex("UnitsOfMeasure")));
                        unitRow.put("Numerator", cursor.getString(cursor.getColumnIndex("Numerator")));
                        unitRow.put("Denominator", cursor.getString(cursor.getColumnIndex("Denominator")));

                        unitRows.add(unitRow);
                    } while (cursor.moveToNext());
                }
                cursor.close();
            }

            // With exactly one unit row the quantity prints as given by String.valueOf, so 12
            // prints as "12.0".
            if ((unitRows.size()) == 1) {
                // Cuts the description to 33 characters for its 34-wide column. A null description
                // throws here, is logged below, and the item prints nothing.
                String itmStr = ((String) ((HashMap) unitRows.get(0)).get("ItemDescription")).substring(0, Math.min(((String) ((HashMap) unitRows.get(0)).get("ItemDescription")).length(), 33));

                resultStr = AppUtils.padString(String.valueOf(index), 4, 'R') + AppUtils.padString("", 2, 'R');
                resultStr = resultStr + AppUtils.padString((String) ((HashMap) unitRows.get(0)).get("ItemCode"), 14, 'R') + AppUtils.padString("", 2, 'R')
                        + AppUtils.padString(itmStr, 34, 'R') + AppUtils.padString("", 2, 'R')
                        + AppUtils.padString((String) ((HashMap) unitRows.get(0)).get("UnitsOfMeasure"), 6, 'L')
                        + AppUtils.padString("", 2, 'R')
                        + AppUtils.padString(String.valueOf(qty), 10, 'L');
                resultStr = resultStr + newLine;
            } else if (unitRows.size() > 1) {

                resultStr = "";
                // Ensures the serial index appears only on the first printed unit line of an item;
                // later lines leave the Sr column blank.
                Boolean firstLine = true;

                // Split the quantity over the units of measure, largest conversion first
                for (Integer strIndex = 0; strIndex < unitRows.size(); strIndex++) {
                    HashMap<String, String> unitRow = (HashMap) unitRows.get(strIndex);

                    // The conversion factor is Numerator/Denominator. Example: qty 30 with rows
                    // 24/1 and then 1/1 gives floor(30/24) = 1, leaving 6; the next row gives
                    // floor(6/1) = 6, leaving 0. Two lines print, "1.0" and "6.0".
                    double qtyAbsolute = Math.floor(qty / (AppUtils.convertStringToDouble(unitRow.get("Numerator")) / AppUtils.convertStringToDouble(unitRow.get("Denominator"))));
                    // The remainder is rounded to a whole number before it is used by the next,
                    // smaller unit.
                    qty = (double) Math.round((qty % (AppUtils.convertStringToDouble(unitRow.get("Numerator")) / AppUtils.convertStringToDouble(unitRow.get("Denominator")))));

                    // A unit that does not reach one whole unit prints no line. Any quantity still
                    // left after the last row is not shown.
                    if (qtyAbsolute > 0) {
                        resultStr = resultStr + AppUtils.padString(firstLine ? String.valueOf(index) : "", 4, 'R') + AppUtils.padString("", 2, 'R');
                        // Unlike the single-unit branch, the description here is not cut to 33
                        // characters before padding.
                        resultStr = resultStr + AppUtils.padString(unitRow.get("ItemCode"), 14, 'R') + AppUtils.padString("", 2, 'R') + AppUtils.padString(unitRow.get("ItemDescription"), 34, 'R') + AppUtils.padString("", 2, 'R')
                                + AppUtils.padString(unitRow.get("UnitsOfMeasure"), 6, 'L') + AppUtils.padString("", 2, 'R')
                                + AppUtils.padString(String.valueOf(qtyAbsolute), 10, 'L');
                        resultStr = resultStr + newLine;
                        firstLine = false;
                    }
                }
            }
        } catch (Exception e) {
            // The log is tagged with the class name of the Context passed in, not with this class.
            FileLogger.logException("displayLineItem", e, cnt.getClass().getSimpleName());
        }
        return resultStr;
    }

    public final String buildVanStockHeader(int stockTypeCode) {
        String printStr = "";
        try {
            String reportHeading = "";
            // Codes other than 0 to 3 leave the heading empty, and the rest of the header still
            // prints.
            switch (stockTypeCode) {
                case 0:
                    reportHeading = "VAN STOCK REPORT";
                    break;
                case 1:
                    reportHeading = "VAN DAMAGES STOCK REPORT";
                    break;
                case 2:
                    reportHeading = "VAN SPOILS STOCK REPORT";
                    break;
                case 3:
                    reportHeading = "VAN GIFT STOCK REPORT";
                    break;
            }
            printStr = reportHeading;

            printStr = printStr + newLine;
            printStr = printStr + AppUtils.repeatString("-", 46);
            printStr = printStr + newLine;
            // The page marker is always "PAGE# 1", whatever the number of item lines.
            printStr = (printStr + AppUtils.padString("Print Date", 11, 'R') + AppUtils.padString(":", 2, 'R') + AppUtils.formatCurrentDate("dd/MM/yyyy h:mm a") + AppUtils.replicateSpaces(37) + AppUtils.padString("PAGE# 1", 7, 'R'));

            printStr = printStr + newLine;

            printStr = (printStr + AppUtils.padString("Salesman  ", 11, 'R') + AppUtils.padString(":", 2, 'R') + AppUtils.padString(SalesmanSession.getSalesmanCode() + " - " + SalesmanSession.getSalesmanName(), 67, 'R'));
            printStr = printStr + newLine;

            printStr = (printStr + AppUtils.padString("Route     ", 11, 'R') + AppUtils.padString(":", 2, 'R') + AppUtils.padString(RouteConfig.getRouteCode() + " - " + RouteConfig.getRouteName(), 67, 'R'));
            printStr = printStr + newLine;
            printStr = printStr + newLine;

            printStr = (printStr + AppUtils.padString("Sr", 2, 'R') + AppUtils.padString("", 1, 'R') + AppUtils.padString("Item", 8, 'R') + AppUtils.padString("", 1, 'R')
                    + AppUtils.padString("Description", 15, 'R')
                    + AppUtils.padString("", 1, 'R') + AppUtils.padString("UOM", 3, 'R') + AppUtils.padString("", 1, 'R')
                    + AppUtils.padString("Qty", 5, 'L') + AppUtils.padString("", 1, 'R'));

            printStr = printStr + newLine;


            // The rule widths 4, 14, 34, 6 and 10, with 2-column gaps, follow the layout of the
            // item lines from formatLineItem, not the shorter heading labels above.
            printStr = (printStr + AppUtils.repeatString("-", 4) + AppUtils.padString("", 2, 'R') + AppUtils.repeatString("-", 14) + AppUtils.padString("", 2, 'R')
                    + AppUtils.repeatString("-", 34) + AppUtils.padString("", 2, 'R')
                    + AppUtils.repeatString("-", 6)
                    + AppUtils.padString("", 2, 'R')
                    + AppUtils.repeatString("-", 10));

        } catch (Exception e) {
            FileLogger.logException("printVanstockHeader", e, VanStockIffcoPrinter.class.getSimpleName());
        }

        return printStr;
    }


}
