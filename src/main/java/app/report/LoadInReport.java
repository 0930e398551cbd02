/*
 * Builds the plain-text load-in report and can also write it to a file. buildLoadInText reads the
 * document prefix and number from RtDocumentCache, the salesman from SalesmanSession and the route
 * from RouteConfig to fill the header. It then adds one row per StatsRecord, keeps a running
 * quantity total, and ends with signature lines. exportLoadIn puts one line break in front of that
 * text, saves it, and returns the same string.
 */
package app.report;

import app.data.RouteConfig;
import app.data.RtDocumentCache;
import app.data.SalesmanSession;
import app.model2.StatsRecord;

import app.util.AppUtils;

import java.util.ArrayList;

public class LoadInReport {

    /**
     * Every line of the report ends with this CRLF pair. The field is public and not final, so
     * changing it on an instance changes all text that instance builds afterwards.
     */
    public String newLine = "\r\n";
    public final String buildLoadInText(ArrayList<StatsRecord> list){

        // The Document line shows the cached number plus one, so a cached 41 prints as prefix-42.
        // The cache is only read here and never advanced, so building the report twice shows the
        // same number.
        String prefix  = RtDocumentCache.getInventoryPrefix();
         int innextNo   = RtDocumentCache.getInventoryNumber();
         innextNo += 1;

        String body = "LOAD IN REPORT" + newLine;
        body += AppUtils.repeatString("-", 28) + newLine;
        body += AppUtils.padString("Document  ", 11, 'R') + AppUtils.padString(":", 2, 'R') +  prefix + "-" + innextNo  + newLine;
        body += AppUtils.padString("Print Date", 11, 'R') + AppUtils.padString(":", 2, 'R') +  AppUtils.formatCurrentDate("dd/MM/yyyy h:mm a") + newLine;
        body += AppUtils.padString("Salesman  ", 11, 'R') + AppUtils.padString(":", 2, 'R') +  AppUtils.padString(SalesmanSession.getSalesmanCode() + " - " + SalesmanSession.getSalesmanName(), 67,'R') + newLine;
        body += AppUtils.padString("Route     ", 11, 'R') + AppUtils.padString(":", 2, 'R') +  AppUtils.padString( RouteConfig.getRouteCode() + " - " + RouteConfig.getRouteName(), 67,'R') + newLine + newLine;
        body += AppUtils.padString("Item", 8, 'R') + AppUtils.padString("", 4, 'R') +
                AppUtils.padString("Description", 40, 'R') + AppUtils.padString("", 4, 'R') +
                AppUtils.padString("PIQTY", 10, 'L') + AppUtils.padString("", 4, 'R') +
                AppUtils.padString("QTY", 10, 'L') + newLine;

        body += AppUtils.repeatString("-", 8) + AppUtils.padString("", 4, 'R') +
                AppUtils.repeatString("-", 40) + AppUtils.padString("", 4, 'R') +
                AppUtils.repeatString("-", 10) + AppUtils.padString("", 4, 'R') +
                AppUtils.repeatString("-", 16) + newLine;

        // Only getValueO, the QTY column, goes into the total, not PIQTY. String.valueOf prints
        // the double in Java's format, so rows of 2.0 and 3.5 total "5.5", and an empty list
        // prints "0.0".
        double totQty = 0;
        // A null list throws NullPointerException here, and nothing in this method catches it.
        for (int i = 0; i < list.size(); i++) {
            StatsRecord loadInItem = list.get(i);
            String  lbl = loadInItem.getLabel();
            String  desc = loadInItem.getNameB();
            double  piQty = loadInItem.getValueM();
            double  qty = loadInItem.getValueO();
            totQty = totQty + qty;

            body += AppUtils.padString(lbl, 8, 'R') + AppUtils.padString("", 4, 'R') +
                    AppUtils.padString(desc, 40, 'R') + AppUtils.padString("", 4, 'R') +
                    AppUtils.padString(String.valueOf(piQty), 10, 'L') + AppUtils.padString("", 4, 'R') +
                    AppUtils.padString(String.valueOf(qty), 10, 'L') + newLine ;
        }

        body += AppUtils.padString("", 38, 'R') + AppUtils.repeatString("-", 48) + newLine;
        body += AppUtils.padString("", 66, 'R') + AppUtils.padString("Total Qty", 9, 'R') +
                AppUtils.padString(String.valueOf(totQty), 5, 'L') + newLine;
        body += AppUtils.padString("", 38, 'R') + AppUtils.repeatString("=", 48);

        body += newLine + newLine ;
        body += newLine + AppUtils.padString("SalesMan:  ", 11, 'R') + " "  + AppUtils.repeatString("", 25) + newLine + newLine;
        body += AppUtils.padString("Supervisor:", 11, 'R') + " "  + AppUtils.repeatString("", 25) + newLine + newLine ;
        body += AppUtils.padString(" ", 100, 'R');

        return body;
    }



    public String exportLoadIn(ArrayList<StatsRecord> items) {
        // The leading newLine is part of both the saved text and the returned text, so the two
        // strings are identical.
        String body = newLine + buildLoadInText(items);
        AppUtils.writeToFile(body ,"LipiCheck.txt");
        return body;

    }
}
