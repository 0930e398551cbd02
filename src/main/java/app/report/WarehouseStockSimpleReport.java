/*
 * Builds a compact, 51-character-wide warehouse stock report from the static
 * WarehouseStock.stockItems list, writes it to wareHouseStock.txt and returns it. Each item takes
 * two lines: the code and description first, then the UOM, quantity and expiring quantity. The
 * report ends with a dash rule and the sum of the display quantities. printWarehouseStockSimple
 * calls buildWarehouseStockSimpleBody, which returns null on any exception.
 */
package app.report;

import app.data.RouteConfig;
import app.data.SalesmanSession;
import com.evdenor.xnapppresales.forms.inventory.WarehouseStock;
import app.util.AppUtils;
import app.util.FileLogger;

import java.util.HashMap;

public class WarehouseStockSimpleReport {

//-----------------------METHODS-------------------------------------------------
    public String buildWarehouseStockSimpleBody(){
        try{
            String newLine = "\r\n";
            String reportTitle = "WAREHOUSE STOCK REPORT";

            // Two newlines come before the title, and the route and salesman values are padded to
            // 15 instead of the 67 used in the wider reports.
            String reportBodyDistributionChannel = newLine + newLine + reportTitle + newLine;
            reportBodyDistributionChannel += AppUtils.repeatString("-", 22) + newLine;
            reportBodyDistributionChannel += AppUtils.padString("Print Date", 11, 'R') + AppUtils.padString(":", 2, 'R') +
                    AppUtils.formatCurrentDate("dd/MM/yyyy h:mm a") + newLine;
            reportBodyDistributionChannel += AppUtils.padString("Route     ", 11, 'R') + AppUtils.padString(":", 2, 'R') +
                    AppUtils.padString(RouteConfig.getRouteCode() + " - " + RouteConfig.getRouteName(), 15,'R') + newLine + newLine;
            reportBodyDistributionChannel += AppUtils.padString("Salesman  ", 11, 'R') + AppUtils.padString(":", 2, 'R') +
                    AppUtils.padString(SalesmanSession.getSalesmanCode() + " - " + SalesmanSession.getSalesmanName(), 15,'R') + newLine;
            reportBodyDistributionChannel += AppUtils.repeatString("-", 51) + newLine;
            // The column titles are split over two lines to match the two-line rows below.
            reportBodyDistributionChannel +=
                    AppUtils.padString("ITEM", 10, 'R') + AppUtils.replicateSpaces(2) +
                    AppUtils.padString("DESCRIPTION", 41, 'R') + AppUtils.replicateSpaces(2) + newLine +
                    AppUtils.padString("UOM", 10, 'R') + AppUtils.replicateSpaces(4) +
                    AppUtils.padString("QUANTITY", 10, 'L') + AppUtils.replicateSpaces(5) +
                    AppUtils.padString("EXPIRING QTY", 12, 'L') + AppUtils.replicateSpaces(2) +  newLine;

            reportBodyDistributionChannel += AppUtils.repeatString("-", 51) + newLine;

            double totalQuantity = 0d;

            for (int i = 0; i < WarehouseStock.stockItems.size(); i++) {
                HashMap<String, String> stockOutItem = WarehouseStock.stockItems.get(i);

                String stockOutItemCode = stockOutItem.get("ItemCode");
                String stockOutItemDescription = stockOutItem.get("ItemDescription");
                String stockOutUnitsOfMeasure = stockOutItem.get("UnitsOfMeasure");
                String stockOutItemQuantity = stockOutItem.get("DisplayQuantity");
                String expiringQty = stockOutItem.get("DisplayExpiringQty");
                double sumOfQuantity = AppUtils.convertStringToDouble(stockOutItemQuantity);
                double sumOfExpiringQty = AppUtils.convertStringToDouble(expiringQty);
                // Only DisplayQuantity adds to the total; the expiring quantity is printed but not
                // summed.
                totalQuantity += sumOfQuantity;

                // Line one holds the 10-wide code and the 41-wide description. Line two holds the
                // UOM, then the quantity and expiring quantity as String.valueOf of the converted
                // doubles (for example "10.0") in 10- and 12-wide fields.
                reportBodyDistributionChannel +=
                        AppUtils.padString(stockOutItemCode, 10, 'R') + AppUtils.replicateSpaces(1) +
                        AppUtils.padString(stockOutItemDescription, 41, 'R') + AppUtils.replicateSpaces(2) + newLine +
                        AppUtils.padString(stockOutUnitsOfMeasure, 10, 'R') + AppUtils.replicateSpaces(2) +
                        AppUtils.padString(String.valueOf(sumOfQuantity), 10, 'L') + AppUtils.replicateSpaces(5) +
                        AppUtils.padString(String.valueOf(sumOfExpiringQty), 12, 'L') + newLine;
            }

            reportBodyDistributionChannel += AppUtils.repeatString("-", 51) + newLine;

            // The total row has no indent: a 12-wide label followed by the sum in a 10-wide field.
            reportBodyDistributionChannel += AppUtils.padString("Total Qty", 12, 'R') +
                    AppUtils.padString(String.valueOf(totalQuantity), 10, 'L') + newLine;

            reportBodyDistributionChannel += AppUtils.repeatString("-", 51) + newLine + newLine;

            return reportBodyDistributionChannel;
        } catch (Exception e){
            // On failure the exception is logged and null is returned, never partial text.
            FileLogger.logException("PrintWareHouseBody", e, WarehouseStockSimpleReport.class.getSimpleName());
            return null;
        }
    }

    /**
     * Passes the built body, which may be null, to writeToFile under the same file name as
     * WarehouseStockReport and returns it. An exception thrown in this method yields an empty
     * string.
     */
    public String printWarehouseStockSimple(){
        try{
            String result = "";
            String warehouseStockBody = "";

            warehouseStockBody = buildWarehouseStockSimpleBody();

            result = warehouseStockBody;

            AppUtils.writeToFile(result, "wareHouseStock.txt");
            return result;
        } catch (Exception ex){
            FileLogger.logException("printWareHouseStockDetails", ex, WarehouseStockSimpleReport.class.getSimpleName());
            return "";
        }
    }
}
