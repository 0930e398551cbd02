/*
 * Builds a fixed-width plain-text load-out report from a list of stats records, with CRLF line
 * breaks, and can save it to LoadOut.txt. buildReport writes a header with the print date,
 * salesman, route and the next inventory document number. It then writes one row per record with
 * code, description, unit, quantity and weight, followed by quantity and weight totals and
 * signature lines. saveReport adds one extra leading line break, writes the text through
 * AppUtils.writeToFile and returns it.
 */
package app.report2;

import app.data.RouteConfig;
import app.data.RtDocumentCache;
import app.data.SalesmanSession;
import app.model2.StatsRecord;
import app.util.AppUtils;

import java.util.ArrayList;

public class LoadOutReport {

    public LoadOutReport() { }

    /**
     * CRLF separator placed after every line of the report text.
     */
    public String lineBreak = "\r\n";

    public final String buildReport(ArrayList<StatsRecord> docList) {

        StatsRecord Item;

        String TRAN_PRE = RtDocumentCache.getInventoryPrefix();

        // The document number shown is the cached inventory number plus one, so a cached 41 prints
        // as the prefix followed by -42; the cache is not changed here.
        int TRAN_NO = 1 + RtDocumentCache.getInventoryNumber();

        //============== Header ================

        String loadOutReport = "LOAD OUT REPORT" + lineBreak;
        loadOutReport += "---------------" + lineBreak;
        loadOutReport += AppUtils.padString("Print Date", 11, 'R') + AppUtils.padString(":",2,'R') + AppUtils.formatCurrentDate("dd/MM/yyyy h:mm a") + lineBreak;
        loadOutReport += AppUtils.padString("Salesman  ", 11, 'R') + AppUtils.padString(":",2,'R') + SalesmanSession.getSalesmanCode()+ " - " + SalesmanSession.getSalesmanName() + lineBreak;
        loadOutReport += AppUtils.padString("Route     ", 11, 'R') + AppUtils.padString(":",2,'R') + RouteConfig.getRouteCode()+ " - " + RouteConfig.getRouteName() + lineBreak;
        loadOutReport += AppUtils.padString("Document  ", 11, 'R') + AppUtils.padString(":",2,'R') + TRAN_PRE+ "-" + TRAN_NO + lineBreak + lineBreak;

        // Column labels are padded to fixed widths with AppUtils.padString, while the divider and
        // data rows below use their own widths and gaps.
        loadOutReport += AppUtils.padString("ITEM"       ,13,'R') +
                AppUtils.padString("DESCRIPTION"        ,30,'R') +
                AppUtils.padString("UOM"          		,8,'L') +
                AppUtils.padString(""     				,3,'R') +
                AppUtils.padString("QTY"          		,8,'L') +
                AppUtils.padString(""     				,3,'R') +
                AppUtils.padString("Weight"          		,8,'L') +
                AppUtils.padString(""     				,3,'R') + lineBreak;

        loadOutReport += AppUtils.repeatString("-",10) +
                AppUtils.padString(""    ,3,'R') +
                AppUtils.repeatString("-",30) +
                AppUtils.padString(""    ,3,'R') +
                AppUtils.repeatString("-",8) +
                AppUtils.padString(""    ,3,'R') +
                AppUtils.repeatString("-",9) +
                AppUtils.padString(""    ,3,'R') +
                AppUtils.repeatString("-",9)
                + lineBreak;

        //======= Table Start ....

        double Total_QTY = 0.00;

        double Total_WT = 0.00;

        // Each record becomes one row, and its quantity and weight are added to the running totals
        // as that row is written.
        for (int i = 0; i < docList.size(); i++ ){

            Item = docList.get(i);

            String Item_Code = Item.getLabel();

            String Item_Dest = Item.getNameB();

            double Qty  = Item.getValueF();

            String UOM  = Item.getNameD();

            double Weight = Item.getValueL();

            Total_QTY += Qty;

            Total_WT += Weight;

            // Numbers print through String.valueOf on doubles, so a quantity of 5 appears as 5.0.
            loadOutReport += AppUtils.padString(Item_Code         , 10,'R')  +
                    AppUtils.padString(""              , 3,'R')  +
                    AppUtils.padString(Item_Dest, 30,'R')  +
                    AppUtils.padString(""             , 2,'R')   +
                    AppUtils.padString(String.valueOf(UOM)  , 8,'L') +
                    AppUtils.padString(""              , 2,'R')   +
                    AppUtils.padString(String.valueOf(Qty)  , 8,'L') +
                    AppUtils.padString(""              , 2,'R')  +
                    AppUtils.padString(String.valueOf(Weight)  , 8,'L')  +
                    lineBreak;

        }

        //Table end...

        //================= Total ============

        loadOutReport += AppUtils.padString("",46,'R') + AppUtils.repeatString("-", 32) + lineBreak ;

        // Totals print the same way; for example, quantities 3 and 2.5 give 5.5.
        loadOutReport += AppUtils.padString("",44,'R')  +
                AppUtils.padString("Total",6,'R')  +
                AppUtils.padString("",1,'R')  +
                AppUtils.padString(String.valueOf(Total_QTY),10,'L')  +
                AppUtils.padString("",3,'R')  +
                AppUtils.padString(String.valueOf(Total_WT),10,'L') +
                lineBreak;

        loadOutReport +=  AppUtils.padString("",46,'R') + AppUtils.repeatString("-", 32);

        loadOutReport +=  lineBreak + lineBreak;

        // Two underscore lines leave space for salesman and supervisor signatures.
        loadOutReport +=  lineBreak + AppUtils.padString("SalesMan:", 11, 'R') + " " + AppUtils.repeatString("_", 25) +  lineBreak + lineBreak;

        loadOutReport +=  AppUtils.padString("Supervisor:", 11, 'R') + " " + AppUtils.repeatString("_", 25) +  lineBreak + lineBreak ;

        loadOutReport +=  AppUtils.padString(" ",100,'R');

        return loadOutReport;
    }

    /**
     * Builds the report once, writes it with a leading line break to LoadOut.txt and returns that
     * same text, so callers get exactly what was saved.
     */
    public String saveReport(ArrayList<StatsRecord> docList) {

        // Save report to file
        String loutReport = lineBreak + buildReport(docList);

        AppUtils.writeToFile(loutReport,"LoadOut.txt");

        return loutReport;
    }
}
