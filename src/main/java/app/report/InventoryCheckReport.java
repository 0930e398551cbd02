/*
 * Builds a fixed-width plain-text physical inventory check sheet from a list of stock items and
 * saves it to a file. saveReport calls buildReport, puts one CRLF in front of the result, writes
 * it as inventoryCheck.txt and returns the same text. The header reads route, salesman and vehicle
 * details from static accessors when the report is built.
 */
package app.report;

import app.data.RouteConfig;
import app.data.SalesmanSession;
import app.data.VehicleDetails;
import app.report.PhysicalInventory.StockItem;
import app.util.AppUtils;

import java.util.ArrayList;

public class InventoryCheckReport {
	
	/**
	 * Every line break uses this field, so the output has CRLF endings. It is public and can be
	 * changed, and later builds on this instance then use the new value.
	 */
	public String lineSeparator = "\r\n";
	
	public String saveReport(ArrayList<StockItem> dataList){

		String dataFileContent = lineSeparator + this.buildReport(dataList);
        AppUtils.writeToFile(dataFileContent, "inventoryCheck.txt");
        return dataFileContent;
    }
	
	/**
	 * An empty list still produces the full header and column headings, followed by a total of
	 * 0.0.
	 */
	public final String buildReport(ArrayList<StockItem> items){
	        
		StringBuilder data = new StringBuilder();
		
		data.append("PHYSICAL INVENTORY CHECK" + lineSeparator);
		data.append(AppUtils.repeatString("-", 48) + lineSeparator);
		data.append( AppUtils.padString("Print Date", 11, 'R')
                + AppUtils.padString(":", 2, 'R')
                + AppUtils.formatCurrentDate("dd/MM/yyyy h:mm a") +  lineSeparator);
        data.append( AppUtils.padString("Route     ", 11, 'R')
                + AppUtils.padString(":", 2, 'R')
                + RouteConfig.getRouteCode() + " - " + RouteConfig.getRouteName() +  lineSeparator);
        data.append(AppUtils.padString("Salesman  ", 11, 'R')
                + AppUtils.padString(":", 2, 'R') + AppUtils.padString(SalesmanSession.getSalesmanCode() 
                + " - " + SalesmanSession.getSalesmanName(), 67, 'R') + lineSeparator);
        data.append( AppUtils.padString("Van Code  ", 11, 'R')
                + AppUtils.padString(":", 2, 'R')
                + VehicleDetails.getVehicleCode() + " - " + VehicleDetails.getVehicleTitle() +  lineSeparator + lineSeparator);
        
        data.append( AppUtils.padString("Item", 8, 'R') + AppUtils.padString("", 4, 'R') +
        		         AppUtils.padString("Description", 40, 'R') + AppUtils.padString("", 4, 'R') + AppUtils.padString("Qty", 10, 'L') + lineSeparator );
        
        data.append( AppUtils.repeatString("-", 8)+ AppUtils.padString("", 4, 'R') +
 		                  AppUtils.repeatString("-", 40)+ AppUtils.padString("", 4, 'R') + AppUtils.repeatString("-", 10) + lineSeparator );
           
        // Adds every item's quantity whatever its sign, so zero and negative rows are listed and
        // also counted.
        double totalQty = 0.0;
        
        for (int idx = 0; idx < items.size(); idx++) {

            StockItem item = items.get(idx);

            // The Item column is filled from getDescription() and the Description column from
            // getUnit().
            String code = item.getDescription();
            String desc = item.getUnit();
            double qty = item.getQuantity();
            totalQty += qty;

            // qty + "" goes through Double.toString, so a quantity of 3 prints as 3.0.
            data.append( AppUtils.padString(code, 8, 'R') + AppUtils.padString("", 4, 'R') +
                              AppUtils.padString(desc, 40, 'R') + AppUtils.padString("", 4, 'R') +
                              AppUtils.padString(qty + "", 10, 'L') + lineSeparator );
	    }
	    
	    // 38 + 28 = 66, the same width as a data row (8+4+40+4+10). The rule therefore covers the
	    // last 28 characters, and the total on the next line (52+9+5) ends in the same column as
	    // Qty.
	    data.append( AppUtils.padString("", 38, 'R') + AppUtils.repeatString("-", 28)+ lineSeparator );
	    data.append( AppUtils.padString("", 52, 'R') + AppUtils.padString("Total Qty", 9, 'R') + AppUtils.padString("" + totalQty, 5, 'L') +  lineSeparator);
	    data.append( AppUtils.padString("", 38, 'R') + AppUtils.repeatString("=", 28) +  lineSeparator + lineSeparator);
	    
	    // Adds a SalesMan label, and the next line adds a Supervisor label, each followed by a
	    // blank line.
	    data.append( lineSeparator + AppUtils.padString("SalesMan:  ", 11, 'R') + " " + AppUtils.repeatString("", 25)+lineSeparator + lineSeparator);
        data.append( AppUtils.padString("Supervisor:", 11, 'R') + " " + AppUtils.repeatString("", 25) + lineSeparator + lineSeparator);
        data.append( AppUtils.padString(" ", 100, 'R'));
        
	    return data.toString();
	}
}
