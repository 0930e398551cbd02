/*
 * Builds the fixed-width text of a load-out report, listing every row of the given list with its
 * code, its description cut to 25 characters, load quantity and weight. Totals and signature lines
 * follow. The document number shown is the cached inventory number plus one and is not advanced
 * here.
 */
package app.report;

import app.data.RouteConfig;
import app.data.RtDocumentCache;
import app.data.SalesmanSession;
import app.util.AppUtils;
import app.util.FileLogger;

import java.util.ArrayList;
import java.util.HashMap;

public class LoadOutReportPrinter {

    public String newline = "\r\n";

    /**
     * On any exception the error is logged and the text built so far is returned. For example, a
     * row with a null Desc ends the report after the preceding rows, with no totals or signatures.
     */
    public final String buildLoadOutText(ArrayList<HashMap<String, String>> list) {

        String loadSheetHeader = "";

        try {
            String docPrefix = RtDocumentCache.getInventoryPrefix();
            int docNum = RtDocumentCache.getInventoryNumber() + 1;

            loadSheetHeader = "LOAD OUT REPORT" + newline;
            loadSheetHeader += AppUtils.repeatString("-",30)+newline;
            loadSheetHeader += AppUtils.padString("Print Date",11,'R')+AppUtils.padString(":",2,'R')+ AppUtils.formatCurrentDate("dd/MM/yyyy h:mm a")+newline;
            loadSheetHeader += AppUtils.padString("Salesman  ",11,'R')+AppUtils.padString(":",2,'R')+AppUtils.padString(SalesmanSession.getSalesmanCode()+" - "+SalesmanSession.getSalesmanName(),67,'R')+newline;
            loadSheetHeader += AppUtils.padString("Route     ",11,'R')+AppUtils.padString(":",2,'R')+AppUtils.padString(RouteConfig.getRouteCode()+" - "+RouteConfig.getRouteName(),67,'R')+newline;
            loadSheetHeader += AppUtils.padString("Document  ",11,'R')+AppUtils.padString(":",2,'R')+docPrefix+"-"+docNum+newline+newline;
            loadSheetHeader += AppUtils.padString("Item",8,'R') +AppUtils.padString("",1,'R')+AppUtils.padString("Description",25,'R')+AppUtils.padString("",1,'R')+AppUtils.padString("Qty",6,'L') + AppUtils.padString("",1,'R')+AppUtils.padString("Weight",9,'L') + AppUtils.padString("",1,'R') + newline;
            loadSheetHeader += AppUtils.repeatString("-",8) + AppUtils.padString("",2,'R') + AppUtils.repeatString("-",25)+ AppUtils.padString("",2,'R') + AppUtils.repeatString("-",6)+ AppUtils.padString("",2,'R')+ AppUtils.repeatString("-",10) + newline;

            double totQty = 0;
            double totWeight = 0;

            for (int j = 0; j < list.size(); j++) {
                HashMap map = (HashMap) list.get(j);
                String itmCode = (String) map.get("ItemCode");
                String itmDesc = (String) map.get("Desc");
                double qty = AppUtils.convertStringToDouble((String) map.get("LoadQuantity"));
                // The weight column is read from AlternativeQty.
                double weight =  AppUtils.convertStringToDouble((String) map.get("AlternativeQty"));
                // Every row is printed and summed, including rows with a zero quantity.
                totQty += qty;
                totWeight += weight;
                // Description is cut to the 25-character column
                int itmLen = (itmDesc.length() > 25) ? 25 : itmDesc.length();
                // A 30-character description keeps its first 25 characters; shorter ones are kept
                // whole and padded.
                String itemNamePad = itmDesc.substring(0, itmLen);
                loadSheetHeader += AppUtils.padString(itmCode,8,'R')+AppUtils.padString("",2,'R')+AppUtils.padString(itemNamePad,25,'R')+AppUtils.padString("",2,'R')+AppUtils.padString(String.valueOf(qty),6,'L')+AppUtils.padString("",2,'R')+AppUtils.padString(String.valueOf(weight),9,'L')+ newline;
            }

            loadSheetHeader += AppUtils.padString("",25,'R') + AppUtils.repeatString("-", 30) + newline;
            // Totals cover all rows; for example, quantities 5 and 3 with weights 1.5 and 2 print
            // 8.0 and 3.5.
            loadSheetHeader += AppUtils.padString("",25,'R') +AppUtils.padString("Total",5,'R')+AppUtils.padString("",1,'R')+AppUtils.padString(String.valueOf(totQty),13,'L')+AppUtils.padString("",1,'R')+AppUtils.padString(String.valueOf(totWeight),8,'L')+ newline;
            loadSheetHeader += AppUtils.padString("",25,'R') + AppUtils.repeatString("-", 30);
            loadSheetHeader += newline + newline;
            loadSheetHeader += newline + AppUtils.padString("SalesMan:  ",11,'R')+" "+AppUtils.repeatString("_",25) + newline + newline;
            loadSheetHeader += AppUtils.padString("Supervisor:",11,'R')+" "+AppUtils.repeatString("_",25) + newline + newline;
            loadSheetHeader += AppUtils.padString(" ",100,'R');
        } catch (Exception e) {
            FileLogger.logException("printLoadSheetBody", e, LoadOutReportPrinter.class.getSimpleName());
        }
        return loadSheetHeader;
    }

    /**
     * Prefixes a line break to the load-out text. On error this is the line break plus whatever
     * part was built.
     */
    public String buildReport(ArrayList<HashMap<String, String>> list) {

            String conspic = newline + buildLoadOutText(list);

        return conspic;
    }

}
