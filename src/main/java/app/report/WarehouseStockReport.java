/*
 * Renders the warehouse stock list held in the static WarehouseStock.stockItems as fixed-width
 * text in one of two layouts and saves it to wareHouseStock.txt. buildWarehouseStockBody picks the
 * narrow layout when LocationConfig's base currency format contains
 * AppConstants.NARROW_LAYOUT_CODE and the wide one otherwise. Both layouts read each map's
 * ItemCode, ItemDescription, UnitsOfMeasure, DisplayQuantity and DisplayExpiringQty keys and total
 * only the display quantities. printWarehouseStock calls the builder, writes the result and
 * returns it, so the stock list has to be filled before printing.
 */
package app.report;

import app.data.LocationConfig;
import app.data.RouteConfig;
import app.data.SalesmanSession;
import com.evdenor.xnapppresales.forms.inventory.WarehouseStock;
import app.util.AppConstants;
import app.util.AppUtils;
import app.util.FileLogger;

import java.util.HashMap;

public class WarehouseStockReport {

//-----------------------METHODS-------------------------------------------------
    public String buildWarehouseStockBody(){
        // The two branches differ in the leading newline before the title, the description width
        // (30 or 41), the width and alignment of the quantity columns and the placement of the
        // total block. The header and row logic is otherwise the same.
        if(LocationConfig.getBaseCurrencyFormat().contains(AppConstants.NARROW_LAYOUT_CODE)) {
            try{
                String newLine = "\r\n";
                String reportTitle = "WAREHOUSE STOCK REPORT";

                String reportBodyDistributionChannel = newLine + reportTitle + newLine;
                reportBodyDistributionChannel += AppUtils.repeatString("-", 22) + newLine;
                reportBodyDistributionChannel += AppUtils.padString("Print Date", 11, 'R') + AppUtils.padString(":", 2, 'R') +
                        AppUtils.formatCurrentDate("dd/MM/yyyy h:mm a") + newLine;
                reportBodyDistributionChannel += AppUtils.padString("Route     ", 11, 'R') + AppUtils.padString(":", 2, 'R') +
                        AppUtils.padString(RouteConfig.getRouteCode() + " - " + RouteConfig.getRouteName(), 67,'R') + newLine + newLine;
                reportBodyDistributionChannel += AppUtils.padString("Salesman  ", 11, 'R') + AppUtils.padString(":", 2, 'R') +
                        AppUtils.padString(SalesmanSession.getSalesmanCode() + " - " + SalesmanSession.getSalesmanName(), 67,'R') + newLine + newLine;
                // The titles use their own widths and space runs to sit over the row fields: 8+9
                // covers the 15-wide code plus its 2-wide gap, and 8+4 covers the 10-wide UOM plus
                // its gap.
                reportBodyDistributionChannel +=
                        AppUtils.padString("ITEM", 8, 'R') + AppUtils.replicateSpaces(9) +
                                AppUtils.padString("UOM", 8, 'R') + AppUtils.replicateSpaces(4) +
                                AppUtils.padString("DESCRIPTION", 30, 'R') + AppUtils.replicateSpaces(2) +
                                AppUtils.padString("QUANTITY", 8, 'R') + AppUtils.replicateSpaces(2) +
                                AppUtils.padString("EXPIRING QTY", 12, 'R') + AppUtils.replicateSpaces(2) + newLine;

                reportBodyDistributionChannel += AppUtils.repeatString("-", 15) + AppUtils.replicateSpaces(2) +
                        AppUtils.repeatString("-", 10) + AppUtils.replicateSpaces(2) +
                        AppUtils.repeatString("-", 30) + AppUtils.replicateSpaces(2) +
                        AppUtils.repeatString("-", 8) + AppUtils.replicateSpaces(2) +
                        AppUtils.repeatString("-", 12) + newLine;

                // Only DisplayQuantity is added to the total; expiring quantities are printed per
                // row but never summed.
                double totalQuantity = 0d;

                // The static list is read directly each time the report is built. If it is null,
                // the loop throws and the catch below returns null.
                for (int i = 0; i < WarehouseStock.stockItems.size(); i++) {
                    HashMap<String, String> stockOutItem = WarehouseStock.stockItems.get(i);

                    String stockOutItemCode = stockOutItem.get("ItemCode");
                    String stockOutItemDescription = stockOutItem.get("ItemDescription");
                    String stockOutUnitsOfMeasure = stockOutItem.get("UnitsOfMeasure");
                    String stockOutItemQuantity = stockOutItem.get("DisplayQuantity");
                    String expiringQty = stockOutItem.get("DisplayExpiringQty");
                    // Both display strings are converted to doubles and printed with
                    // String.valueOf, so a quantity of 10 appears as "10.0" in its 8-wide field.
                    double sumOfQuantity = AppUtils.convertStringToDouble(stockOutItemQuantity);
                    double sumOfExpiringQty = AppUtils.convertStringToDouble(expiringQty);
                    totalQuantity += sumOfQuantity;

                    reportBodyDistributionChannel +=

                            AppUtils.padString(stockOutItemCode, 15, 'R') + AppUtils.replicateSpaces(2) +
                                    AppUtils.padString(stockOutUnitsOfMeasure, 10, 'R') + AppUtils.replicateSpaces(2) +
                                    AppUtils.padString(stockOutItemDescription, 30, 'R') + AppUtils.replicateSpaces(2) +
                                    AppUtils.padString(String.valueOf(sumOfQuantity), 8, 'L') + AppUtils.replicateSpaces(2) +
                                    AppUtils.padString(String.valueOf(sumOfExpiringQty), 12, 'L') + newLine;
                }

                // The total block is offset by 54, 41 and 64 spaces, which places the rules and
                // "Total Qty" toward the right of the 83-wide rows (15+2+10+2+30+2+8+2+12).
                reportBodyDistributionChannel += AppUtils.replicateSpaces(54) + AppUtils.repeatString("-", 16) + newLine;

                reportBodyDistributionChannel += AppUtils.replicateSpaces(41) +
                        AppUtils.padString("Total Qty", 14, 'R') +
                        AppUtils.padString(String.valueOf(totalQuantity), 14, 'L') + newLine;

                reportBodyDistributionChannel += AppUtils.replicateSpaces(64) + AppUtils.repeatString("-", 12);

                return reportBodyDistributionChannel;
            } catch (Exception e){
                // On any exception the narrow layout logs it and returns null rather than partial
                // text.
                FileLogger.logException("PrintWareHouseBody", e, WarehouseStockReport.class.getSimpleName());
                return null;
            }
        } else {
            try{
                String newLine = "\r\n";
                String reportTitle = "WAREHOUSE STOCK REPORT";

                // The wide layout starts directly with the title, without the leading newline the
                // narrow one adds.
                String reportBodyDistributionChannel = reportTitle + newLine;
                reportBodyDistributionChannel += AppUtils.repeatString("-", 22) + newLine;
                reportBodyDistributionChannel += AppUtils.padString("Print Date", 11, 'R') + AppUtils.padString(":", 2, 'R') +
                        AppUtils.formatCurrentDate("dd/MM/yyyy h:mm a") + newLine;
                reportBodyDistributionChannel += AppUtils.padString("Route     ", 11, 'R') + AppUtils.padString(":", 2, 'R') +
                        AppUtils.padString(RouteConfig.getRouteCode() + " - " + RouteConfig.getRouteName(), 67,'R') + newLine + newLine;
                reportBodyDistributionChannel += AppUtils.padString("Salesman  ", 11, 'R') + AppUtils.padString(":", 2, 'R') +
                        AppUtils.padString(SalesmanSession.getSalesmanCode() + " - " + SalesmanSession.getSalesmanName(), 67,'R') + newLine + newLine;
                // Here the description column widens to 41, and the expiring quantity title gets a
                // 16-wide field.
                reportBodyDistributionChannel +=
                        AppUtils.padString("ITEM", 8, 'R') + AppUtils.replicateSpaces(9) +
                                AppUtils.padString("UOM", 8, 'R') + AppUtils.replicateSpaces(4) +
                                AppUtils.padString("DESCRIPTION", 41, 'R') + AppUtils.replicateSpaces(2) +
                                AppUtils.padString("QUANTITY", 8, 'R') + AppUtils.replicateSpaces(2) +
                                AppUtils.padString("EXPIRING QTY", 16, 'R') + AppUtils.replicateSpaces(2) + newLine;

                reportBodyDistributionChannel += AppUtils.repeatString("-", 15) + AppUtils.replicateSpaces(2) +
                        AppUtils.repeatString("-", 10) + AppUtils.replicateSpaces(2) +
                        AppUtils.repeatString("-", 41) + AppUtils.replicateSpaces(2) +
                        AppUtils.repeatString("-", 8) + AppUtils.replicateSpaces(2) +
                        AppUtils.repeatString("-", 12) + newLine;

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
                    totalQuantity += sumOfQuantity;

                    // Unlike the narrow layout, both quantities here are padded with 'R' to width
                    // 8, the same direction as the text columns.
                    reportBodyDistributionChannel +=

                            AppUtils.padString(stockOutItemCode, 15, 'R') + AppUtils.replicateSpaces(2) +
                                    AppUtils.padString(stockOutUnitsOfMeasure, 10, 'R') + AppUtils.replicateSpaces(2) +
                                    AppUtils.padString(stockOutItemDescription, 41, 'R') + AppUtils.replicateSpaces(2) +
                                    AppUtils.padString(String.valueOf(sumOfQuantity), 8, 'R') + AppUtils.replicateSpaces(2) +
                                    AppUtils.padString(String.valueOf(sumOfExpiringQty), 8, 'R') + newLine;
                }

                // The rule at 64+16 and the total line at 51+14+15 both reach column 80, so the
                // total ends under the rule's last dash.
                reportBodyDistributionChannel += AppUtils.replicateSpaces(64) + AppUtils.repeatString("-", 16) + newLine;

                reportBodyDistributionChannel += AppUtils.replicateSpaces(51) +
                        AppUtils.padString("Total Qty", 14, 'R') +
                        AppUtils.padString(String.valueOf(totalQuantity), 15, 'L') + newLine;

                reportBodyDistributionChannel += AppUtils.replicateSpaces(64) + AppUtils.repeatString("-", 16);

                return reportBodyDistributionChannel;
            } catch (Exception e){
                FileLogger.logException("PrintWareHouseBody", e, WarehouseStockReport.class.getSimpleName());
                return null;
            }
        }

    }

    /**
     * Passes whatever the builder returns, including null after a failure, to writeToFile and then
     * returns it. Only an exception thrown in this method turns the result into an empty string.
     */
    public String printWarehouseStock(){
        try{
            String result = "";
            String warehouseStockBody = "";

            warehouseStockBody = buildWarehouseStockBody();

            result = warehouseStockBody;

            // WarehouseStockSimpleReport uses the same file name, so both reports write to one
            // file.
            AppUtils.writeToFile(result, "wareHouseStock.txt");
            return result;
        } catch (Exception ex){
            FileLogger.logException("printWareHouseStockDetails", ex, WarehouseStockReport.class.getSimpleName());
            return "";
        }
    }
}
