/*
 * Builds a fixed-width stock requisition report and writes it to LoadRequestAuzan.txt.
 * buildLoadRequestReport stores the Context and then calls buildLoadRequestBody, which uses that
 * context for both database lookups. The header shows the branch, date, document number, route and
 * salesman. Requested items are then listed with their van stock, looked up per item number, and
 * those item numbers are collected. The collected numbers go to StockQueryHelper.getVanStockList,
 * whose rows are printed as extra lines with a zero load request. Van stock is totalled over both
 * sections, the requested quantity over the first only, and signature lines end the report.
 */
package app.report;

import app.data.DbCommon;
import app.data.LocationConfig;
import app.data.RouteConfig;
import app.data.RtDocumentCache;
import app.data.SalesmanSession;
import app.model2.StatsRecord;

import android.content.Context;
import android.database.Cursor;

import com.evdenor.xnappsales.ulph.R;

import java.util.ArrayList;
import java.util.HashMap;

import app.util.AppSettings;
import app.util.AppUtils;
import app.util.FileLogger;

public class LoadRequestPrinter3 {

    /**
     * buildLoadRequestReport sets this field. Calling buildLoadRequestBody on its own requires it
     * to be assigned first, because both DbCommon and StockQueryHelper receive it.
     */
    public Context context;
    public String newLine = "\r\n";

    public void onAmountChanged(double amount) {
    }


    public String buildLoadRequestReport(Context context, ArrayList<StatsRecord> orderItems) {
        // Must be assigned before the body is built, since the body reads the field rather than a
        // parameter.
        this.context = context;

        String loadRequest = buildLoadRequestBody(orderItems);
        // The leading line break goes only into the written and returned report, not into the body
        // string.
        loadRequest = newLine + loadRequest;
        AppUtils.writeToFile(loadRequest, "LoadRequestAuzan.txt");
        return loadRequest;
    }

    public final String buildLoadRequestBody(ArrayList<StatsRecord> orderItems) {
        String strRet = "";

        try {
            String docPrefix = RtDocumentCache.getInventoryPrefix();
            int docNo = RtDocumentCache.getInventoryNumber();

            // The title is indented by 33 spaces above the 80-dash rules.
            strRet = AppUtils.padString(" ", 33, 'R') + "STOCK REQUISITION";

            strRet = strRet + newLine + AppUtils.repeatString("-", 80);
            strRet = strRet + newLine + AppUtils.padString("Branch     ", 12, 'R') + AppUtils.padString(":", 2, 'R') + LocationConfig.getBranchName() + AppUtils.replicateSpaces(19) + AppUtils.padString("Date: ", 7, 'R') + AppUtils.formatCurrentDate("dd/MM/yyyy h:mm a");
            // Joins the inventory prefix and number with a hyphen, so prefix "LR" and number 15
            // print as "LR-15".
            strRet = strRet + newLine + AppUtils.padString("Document No", 12, 'R') + AppUtils.padString(":", 2, 'R') + docPrefix + "-" + docNo;
            strRet = strRet + newLine + AppUtils.padString("Route      ", 12, 'R') + AppUtils.padString(":", 2, 'R') + AppUtils.padString(RouteConfig.getRouteCode() + " - " + RouteConfig.getRouteName(), 66, 'R');
            strRet = strRet + newLine + AppUtils.padString("Salesman   ", 12, 'R') + AppUtils.padString(":", 2, 'R') + AppUtils.padString(SalesmanSession.getSalesmanCode() + " - " + SalesmanSession.getSalesmanName(), 66, 'R');
            strRet = strRet + newLine + AppUtils.repeatString("-", 80);

            strRet = strRet + newLine + AppUtils.padString("ITEM#", 7, 'R') + AppUtils.padString("", 2, 'R') + AppUtils.padString("DESCRIPTION", 30, 'R')
                    + AppUtils.padString("", 2, 'R') + AppUtils.padString("UOM", 4, 'R')
                    + AppUtils.padString("", 2, 'R') + AppUtils.padString("VAN STOCK", 9, 'R')
                    + AppUtils.padString("", 2, 'R') + AppUtils.padString("LOAD REQUEST", 12, 'R')
                    + AppUtils.padString("", 2, 'R') + AppUtils.padString("OUT LOAD", 8, 'R');
            strRet = strRet + newLine + AppUtils.repeatString("-", 80) + newLine;

            String ids = "";
            // qtyTotal collects van stock from both sections below, while qtyOutLoad collects only
            // the requested quantities of the first section.
            double qtyTotal=0,qtyOutLoad=0;
            for(int i=0;i<orderItems.size();i++){
                StatsRecord r = orderItems.get(i);
                // A record is listed if its requested quantity (rangeD) is positive or nameI
                // parses to a positive integer. If nameI is not an integer string, parseInt
                // throws, the catch at the end logs it, and the report stops at the rows built so
                // far.
                if(r.getRangeD() > 0 || Integer.parseInt(r.getNameI()) > 0){
                    int itmNo=r.getTypeCode();
                    String code=r.getLabel();
                    String desc=r.getNameB();
                    String uom=r.getNameD();
                    double outload=r.getRangeD();
                    // Van stock is looked up by typeCode, the item number, while the printed code
                    // comes from label.
                    double vanStkQty=DbCommon.getVanStockByItemNumber(context,String.valueOf(itmNo));
                    qtyTotal+=vanStkQty;
                    qtyOutLoad+=outload;
                    // Van stock and requested quantities print as whole numbers via Math.round, so
                    // 2.5 shows as 3 and 2.4 as 2.
                    strRet = strRet + AppUtils.padString(code, 7, 'R') + AppUtils.padString("", 2, 'R') + AppUtils.padString(desc, 30, 'R')
                            + AppUtils.padString("", 2, 'R') + AppUtils.padString(uom, 4, 'R')
                            + AppUtils.padString("", 2, 'R') + AppUtils.padString(String.valueOf(Math.round(vanStkQty)), 9, 'L')
                            + AppUtils.padString("", 2, 'R') + AppUtils.padString(String.valueOf(Math.round(outload)), 12, 'L');

                    strRet = strRet + newLine;
                    // Builds a comma-separated list such as "12,15,", with a trailing comma that
                    // is cut off before the query.
                    ids = ids +itmNo+ ",";
                }
            }

            StockQueryHelper hlp = new StockQueryHelper(context);
            // Drops the trailing comma. If no record qualified, ids is empty and substring(0, -1)
            // throws, so the catch ends the report after the column heading.
            Cursor cursor = hlp.getVanStockList(ids.substring(0, ids.length() - 1));

            // Each entry is a map of one cursor row's columns, keyed by column name.
            ArrayList stockRows = new ArrayList();
            String itemDescColumn;
            String itemDescSecondaryColumn;

            // Preferred description column follows the app language; the other one is the fallback
            if ((AppSettings.language == null) || AppSettings.language.length() == 0
                    || AppSettings.language.equalsIgnoreCase(context.getString(R.string.LblText_English))) {
                // With English or no language set, the English description is preferred and
                // ItemDescriptionA is the fallback.
                itemDescColumn = "ItemDescription";
                itemDescSecondaryColumn = "ItemDescriptionA";
            } else {
                itemDescColumn = "ItemDescriptionA";
                itemDescSecondaryColumn = "ItemDescription";
            }
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        HashMap<String, String> DocDHM = new HashMap();
                        DocDHM.put("ItemNumber", cursor.getString(cursor.getColumnIndex("ItemNumber")));
                        DocDHM.put("ItemCode", cursor.getString(cursor.getColumnIndex("ItemCode")));
                        // If the preferred description is null or empty, the fallback column's
                        // value is stored under the preferred key. The fallback key always keeps
                        // its own raw value.
                        if (cursor.getString(cursor.getColumnIndex(itemDescColumn)) != null && cursor.getString(cursor.getColumnIndex(itemDescColumn)).length() != 0) {
                            DocDHM.put(itemDescColumn, cursor.getString(cursor.getColumnIndex(itemDescColumn)));
                        } else {
                            DocDHM.put(itemDescColumn, cursor.getString(cursor.getColumnIndex(itemDescSecondaryColumn)));
                        }
                        DocDHM.put(itemDescSecondaryColumn, cursor.getString(cursor.getColumnIndex(itemDescSecondaryColumn)));
                        DocDHM.put("EANNumber", cursor.getString(cursor.getColumnIndex("EANNumber")));
                        DocDHM.put("UnitsOfMeasure", cursor.getString(cursor.getColumnIndex("UnitsOfMeasure")));
                        DocDHM.put("Qty", cursor.getString(cursor.getColumnIndex("Qty")));
                        DocDHM.put("PICheckQty", cursor.getString(cursor.getColumnIndex("PICheckQty")));
                        DocDHM.put("ENDVSQty", cursor.getString(cursor.getColumnIndex("ENDVSQty")));
                        DocDHM.put("EnteredQty", cursor.getString(cursor.getColumnIndex("EnteredQty")));
                        DocDHM.put("InventoryKey", cursor.getString(cursor.getColumnIndex("InventoryKey")));
                        stockRows.add(DocDHM);
                    } while (cursor.moveToNext());
                }
                // The cursor is closed only after every row has been copied into a map.
                cursor.close();
            }

            for(int a=0;a<stockRows.size();a++){
                HashMap<String,String>hm ;
                hm=(HashMap<String,String>)stockRows.get(a);

                String code=hm.get("ItemCode");
                // This always reads the ItemDescription key. With English or no language it holds
                // the fallback-filled value; otherwise it holds the raw ItemDescription column.
                String desc=hm.get("ItemDescription");
                String uom=hm.get("UnitsOfMeasure");
                // These rows add their Qty to the van stock total but print "0" in the load
                // request column and add nothing to qtyOutLoad.
                double vanStk=AppUtils.convertStringToDouble(hm.get("Qty"));
                qtyTotal+=vanStk;
                strRet = strRet + AppUtils.padString(code, 7, 'R') + AppUtils.padString("", 2, 'R') + AppUtils.padString(desc, 30, 'R')
                        + AppUtils.padString("", 2, 'R') + AppUtils.padString(uom, 4, 'R')
                        + AppUtils.padString("", 2, 'R') + AppUtils.padString(String.valueOf(Math.round(vanStk)), 9, 'L')
                        + AppUtils.padString("", 2, 'R') + AppUtils.padString(String.valueOf("0"), 12, 'L');

                strRet = strRet + newLine;
            }
            strRet = strRet + AppUtils.padString("", 33, 'R') + AppUtils.repeatString("-", 47);
            // The 33-space indent plus the 10-wide label, 2-wide colon and 2 spaces add up to 47
            // columns, the same as 7+2+30+2+4+2 in each row. That places both totals under the VAN
            // STOCK and LOAD REQUEST columns.
            strRet = strRet + newLine + AppUtils.padString("", 33, 'R') + AppUtils.padString("Total  Qty", 10, 'R') + AppUtils.padString(":", 2, 'R')
                    + AppUtils.replicateSpaces(2) + AppUtils.padString(String.valueOf(Math.round(qtyTotal)), 9, 'L')
                    + AppUtils.replicateSpaces(2) + AppUtils.padString(String.valueOf(Math.round(qtyOutLoad)), 12, 'L');
            strRet = strRet + newLine + AppUtils.padString("", 33, 'R') + AppUtils.repeatString("-", 47);
            // The run of blank lines leaves room for handwritten signatures above the rules.
            strRet = strRet + newLine+ newLine + newLine + newLine + newLine + newLine + newLine;
            // 18 dashes, 42 spaces and 19 dashes place the two rules over the salesman and
            // warehouse labels on the next line.
            strRet = strRet+ AppUtils.repeatString("-", 18) + AppUtils.replicateSpaces(42) + AppUtils.repeatString("-", 19) + newLine;
            strRet = strRet+ AppUtils.padString("Salesman Signature", 20, 'R') + AppUtils.replicateSpaces(40) + AppUtils.padString("Warehouse Signature", 20, 'R') + newLine;


        } catch (Exception e) {
            // Any failure is logged, and whatever text was built up to that point is still
            // returned.
            FileLogger.logException("printLRBody", e, LoadRequestPrinter3.class.getSimpleName());
        }
        return strRet;
    }
}
