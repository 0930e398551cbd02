/*
 * Builds the fixed-width text of a load-in report: a header with the next inventory document
 * number, print date, salesman and route, then one line per item with a nonzero UnloadQty, a
 * quantity total and signature lines.
 */
package app.report;

import app.data.RouteConfig;
import app.data.RtDocumentCache;
import app.data.SalesmanSession;
import app.util.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class LoadInReportPrinter {

    public String newline = "\r\n";

    public final String buildReportText(ArrayList<HashMap<String, String>> list) {

        String docPrefix = RtDocumentCache.getInventoryPrefix();
        // The number shown is only a preview, the cached inventory number plus one; nothing here
        // advances or saves it.
        int docNum = RtDocumentCache.getInventoryNumber() + 1;

        String conspic = "LOAD IN REPORT" + newline;
        conspic += AppUtils.repeatString("-",28) + newline;
        conspic += AppUtils.padString("Document  ",11,'R') + AppUtils.padString(":",2,'R') + docPrefix + "-" + docNum + newline;
        conspic += AppUtils.padString("Print Date",11,'R') + AppUtils.padString(":",2,'R') + AppUtils.formatCurrentDate("dd/MM/yyyy h:mm a") + newline;
        conspic += AppUtils.padString("Salesman  ",11,'R') + AppUtils.padString(":",2,'R') + AppUtils.padString(SalesmanSession.getSalesmanCode() + " - " + SalesmanSession.getSalesmanName(),67,'R') + newline;
        conspic += AppUtils.padString("Route     ",11,'R') + AppUtils.padString(":",2,'R') + AppUtils.padString(RouteConfig.getRouteCode() + " - " + RouteConfig.getRouteName(),67,'R') + newline + newline;
        conspic += AppUtils.padString("Item",4,'R') + AppUtils.padString("",2,'R') + AppUtils.padString("Description",20,'R') + AppUtils.padString("",2,'R') + AppUtils.padString("QTY",5,'L') + newline;
        conspic += AppUtils.repeatString("-",8) + AppUtils.padString("",4,'R') + AppUtils.repeatString("-",40) + AppUtils.padString("",4,'R') + AppUtils.repeatString("-",10) + newline;

        double totQty = 0;

        for (int i=0; i<list.size(); i++) {
            HashMap map = (HashMap)list.get(i);
            // The integer form of UnloadQty only decides whether the row prints. The printed and
            // summed value is parsed again as a double, so "4" prints as 4.0.
            int qty = AppUtils.convertStringToInteger((String) map.get("UnloadQty"));
            if (qty != 0) {
                String itmCode = (String) map.get("ItemCode");
                String itmDesc = (String) map.get("ItemDescription");
                double shortexQty = AppUtils.convertStringToDouble((String) map.get("UnloadQty"));
                totQty += shortexQty;
                conspic += AppUtils.padString(itmCode, 8, 'R') + AppUtils.padString("",4,'R') + AppUtils.padString(itmDesc, 40, 'R') + AppUtils.padString("", 4, 'R') + AppUtils.padString(String.valueOf(shortexQty), 10, 'L') + newline;
            }
        }

        conspic += AppUtils.padString("",38,'R') + AppUtils.repeatString("-",28) + newline;
        // Sums only the printed rows; for example, rows of 4 and 6 give 10.0.
        conspic += AppUtils.padString("",38,'R') + AppUtils.padString("Total Qty",9,'R') + AppUtils.padString(String.valueOf(totQty),5,'L') + newline;
        conspic += AppUtils.padString("",38,'R') + AppUtils.repeatString("=",28);

        conspic += newline + newline;
        conspic += newline + AppUtils.padString("SalesMan:  ",11,'R') + " " + AppUtils.repeatString("",25) + newline + newline;
        conspic += AppUtils.padString("Supervisor:",11,'R') + " " + AppUtils.repeatString("",25) + newline + newline;
        conspic += AppUtils.padString(" ",100,'R');

        return conspic;
    }

    /**
     * Builds the text and discards it; callers that need the text call buildReportText.
     */
    public void printReport(ArrayList<HashMap<String, String>> list) {
        buildReportText(list);
    }

}
