/*
 * Walks a list of load-sheet items inside a single try block. Before the loop it reads the
 * inventory prefix and number from RtDocumentCache and the warehouse description from RouteConfig.
 * In the loop it reads each item's code, description, quantities, price and reason. Any exception
 * is caught and logged, and neither method returns a value. printLoadSheet only passes its
 * arguments on to printLoadSheetBody.
 */
package app.report;

import app.data.RouteConfig;
import app.data.RtDocumentCache;

import com.evdenor.xnapppresales.forms.inventory.LoadSheetAdj;

import app.util.AppUtils;
import app.util.FileLogger;

import java.util.ArrayList;


public class LoadSheetPrinter  {

    public final void printLoadSheetBody(String reference, ArrayList<LoadSheetAdj.LoadSheetItem> list) {

        try {
            String ipLengthLine = AppUtils.repeatString("-", 98);
            String opLengthLine = AppUtils.repeatString("-", 158);


            String prefix  = RtDocumentCache.getInventoryPrefix();
            int innextNo   = RtDocumentCache.getInventoryNumber();

            String routeDescription = RouteConfig.getWarehouseDescription();

            // A null list makes this throw NullPointerException, which the catch below logs rather
            // than passing on.
            for (int i = 0; i < list.size(); i++) {
                LoadSheetAdj.LoadSheetItem loadSheetItem = list.get(i);

                String  product     = String.valueOf(loadSheetItem.getItemCode());
                String  description = loadSheetItem.getItemDescription();
                double loadtHqty    = loadSheetItem.getLoadQty();
                double adjustedHqty = loadSheetItem.getAdjustedQty();
                double decimalPrice = loadSheetItem.getDefaultDebitPrice();
                String damageCod    = loadSheetItem.getReasonDesc();


            }

        } catch (Exception e) {
            // The log entry uses the tag "printAfiaLoadSheetBody" and this class's simple name.
            // The exception is not rethrown, so callers cannot tell that it failed.
            FileLogger.logException("printAfiaLoadSheetBody", e, LoadSheetPrinter.class.getSimpleName());
        }

    }


    /**
     * The reference argument is passed on as it is. printLoadSheetBody does not read it in the
     * code shown.
     */
    public void printLoadSheet(String reference, ArrayList<LoadSheetAdj.LoadSheetItem> list) {
        printLoadSheetBody(reference, list);
    }


}
