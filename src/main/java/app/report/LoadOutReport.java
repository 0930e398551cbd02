/*
 * Builds the plain-text load-out report and can also write it to a file. buildLoadOutText takes
 * header data from RouteConfig, SalesmanSession and RtDocumentCache, then adds one row per
 * StatsRecord with two quantity columns and two running totals. exportLoadOut puts one line break
 * in front of the text, saves it, and returns it unchanged.
 */
package app.report;

import app.data.RouteConfig;
import app.data.RtDocumentCache;
import app.data.SalesmanSession;
import app.model2.StatsRecord;

import app.util.AppUtils;

import java.util.ArrayList;

public class LoadOutReport {

    public String newLine = "\r\n";

    public final String buildLoadOutText(ArrayList<StatsRecord> list){

        // As in the load-in report, the number shown is the cached inventory number plus one, and
        // the cache is not updated. For example, a cached 7 gives "prefix-7" plus one, so
        // "prefix-8".
        String prefix  = RtDocumentCache.getInventoryPrefix();
        int innextNo   = RtDocumentCache.getInventoryNumber();
        innextNo += 1;

        String body = "LOAD OUT REPORT" + newLine;
        body += "---------------" + newLine;
        body += AppUtils.padString("Print Date", 11, 'R') + AppUtils.padString(":", 2, 'R') +  AppUtils.formatCurrentDate("dd/MM/yyyy h:mm a") + newLine;
        body += AppUtils.padString("Route     ", 11, 'R') + AppUtils.padString(":", 2, 'R') +  RouteConfig.getRouteCode() + " - " + RouteConfig.getRouteName()+ newLine;
        body += AppUtils.padString("Salesman  ", 11, 'R') + AppUtils.padString(":", 2, 'R') +  SalesmanSession.getSalesmanCode() + " - " + SalesmanSession.getSalesmanName()+ newLine;
        body += AppUtils.padString("Document  ", 11, 'R') + AppUtils.padString(":", 2, 'R') +  prefix + "-" + innextNo  + newLine + newLine;

        // The widths in the header row (15, 35, 10, 3, 10, 3) differ from those in the dash row
        // and the data rows (10+5, 30+5, 10, ...). Keep this in mind when realigning columns.
        body += AppUtils.padString("ITEM", 15, 'R') +
                AppUtils.padString("DESCRIPTION", 35, 'R') +
                AppUtils.padString("PIQTY", 10, 'L') +
                AppUtils.padString("", 3, 'R')+
                AppUtils.padString("QTY", 10, 'L')+
                AppUtils.padString("", 3, 'R')+ newLine;

        body += AppUtils.repeatString("-", 10) + AppUtils.padString("", 5, 'R') +
                AppUtils.repeatString("-", 30) + AppUtils.padString("", 5, 'R') +
                AppUtils.repeatString("-", 10) + AppUtils.padString("", 3, 'R') +
                AppUtils.repeatString("-", 13) + newLine;

        // Each row prints getValueM under PIQTY and getValueF under QTY. totQty sums getValueM and
        // totPiQty sums getValueF. The Total line prints totQty and then totPiQty, so each total
        // lines up with the column whose values it adds. For example, rows (M=4, F=1) and (M=6,
        // F=2) give Total 10.0 and 3.0.
        double totPiQty = 0;
        double totQty = 0;
        // There is no try/catch here, so a null list or null record throws to the caller.
        for (int i = 0; i < list.size(); i++) {
            StatsRecord statsRecord = list.get(i);
            String  label = statsRecord.getLabel();
            String  name = statsRecord.getNameB();
            double slQty = statsRecord.getValueF();
            double piQty = statsRecord.getValueM();
            totPiQty = totPiQty + slQty;
            totQty = totQty + piQty;

            body += AppUtils.padString(label, 10, 'R') + AppUtils.padString("", 5, 'R') +
                   AppUtils.padString(name, 30 , 'R') + AppUtils.padString("", 5, 'R') +
                   AppUtils.padString(String.valueOf(piQty), 10, 'L') + AppUtils.padString("", 5, 'R') +
                   AppUtils.padString(String.valueOf(slQty), 10, 'L') + newLine;
        }

        body += AppUtils.padString("", 50, 'R') + AppUtils.repeatString("-", 26) + newLine;
        body += AppUtils.padString("", 40, 'R') + AppUtils.padString("Total", 10, 'R') +
                AppUtils.padString(String.valueOf(totQty), 10, 'L') + AppUtils.padString("", 5, 'R') +
                AppUtils.padString(String.valueOf(totPiQty), 10, 'L') + newLine;
        body += AppUtils.padString("", 50, 'R') + AppUtils.repeatString("-", 26);

        return body;
    }

    public String exportLoadOut(ArrayList<StatsRecord> pItems) {
        String body = newLine + buildLoadOutText(pItems);
        // The leading newLine is saved and returned as well, so the file content and the return
        // value match.
        AppUtils.writeToFile(body ,"LOPICheck.txt");
        return body;
    }
}
