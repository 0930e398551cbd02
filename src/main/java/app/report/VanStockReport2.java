/*
 * Produces a plain-text van stock report. The title depends on the report type. The header shows
 * the print date and the route code and name, and each record becomes a numbered row with a
 * running quantity total. saveVanStockReport puts a blank line before the body, writes the text to
 * VanStockMMI.txt and returns the same text.
 */
package app.report;

import app.data.RouteConfig;

import java.util.ArrayList;

import app.model2.StatsRecord;
import app.util.AppUtils;
import app.util.FileLogger;

public class VanStockReport2  {
	
	public String newline = "\r\n";
	
	/**
	 * The body is written even when it is partial after a logged exception.
	 */
	public String saveVanStockReport(int reportType, ArrayList<StatsRecord> statsItems) {
		String report = "";
		
		report += newline;
		report += buildVanStockBody(reportType, statsItems);
		
		AppUtils.writeToFile(report, "VanStockMMI.txt"); 
		
		return report;

	}
	
	/**
	 * Reads label as item code, nameB as description, nameD as unit and rangeD as quantity. Every
	 * record is printed, zero quantities included. An exception is logged and the text built so
	 * far is returned.
	 */
	public final String buildVanStockBody(int reportType, ArrayList<StatsRecord> statsItems) {

		String response = "";
		String itemCode;
		String itemDesc;
		String uom;
		double qty;
		

		
		try 
		{
			// Types 0 to 3 select a title. Any other value gives an empty title line, and the rest
			// of the report still prints.
			response += (reportType == 0) ? "VAN STOCK REPORT" : 
						(reportType == 1) ? "VAN DAMAGES STOCK REPORT" : 
						(reportType == 2) ? "VAN SPOILS STOCK REPORT" :
						(reportType == 3) ? "VAN GIFT STOCK REPORT" :  "" ;
			
			response += newline;
			response += "----------------" + newline;			
			response += AppUtils.padString("Print Date:", 12, 'R') + AppUtils.formatCurrentDate("dd/MM/yyyy h:mm a") + newline;					
			response += AppUtils.padString("Salesman  :", 12, 'R') + RouteConfig.getRouteCode() + " - "  + RouteConfig.getRouteName() + newline;
			
			response += newline;			
			
			response += AppUtils.repeatString("-", 74) + newline;
			
			// The header widths are 3+1+12+6+32+4+8+2+6 = 74, the same width as the dashed rules.
			response += AppUtils.padString("SL#", 3, 'R') + AppUtils.padString("", 1, 'R');
			response += AppUtils.padString("Item Code", 12, 'R') + AppUtils.padString("", 6, 'R');
			response += AppUtils.padString("Description", 32, 'R') + AppUtils.padString("", 4, 'R');
			response += AppUtils.padString("UOM", 8, 'R') + AppUtils.padString("", 2, 'R');
			response += AppUtils.padString("Qty", 6, 'L') + newline;
			response += AppUtils.repeatString("-", 74) + newline;
			
			double totalQty = 0;			
			
				for(int i=0; i<statsItems.size(); i++)
				{
					
					StatsRecord record = statsItems.get(i);
					
					itemCode = record.getLabel();
					itemDesc = record.getNameB();
					uom = record.getNameD();


					qty = record.getRangeD();
					
					totalQty += qty;
					
					// Cut to 31 characters so at least one space remains in the 32-wide column. A
					// null description prints as blank.
					itemDesc = itemDesc == null ? "" : itemDesc.substring(0, Math.min(itemDesc.length(),31));
					
					// Rows are numbered from list position, i+1, so numbering always runs 1, 2, 3
					// with no gaps.
					response += AppUtils.padString(""+(i+1), 2, 'L') + "." 
							+ AppUtils.replicateSpaces(1);
					response += AppUtils.padString(itemCode, 12, 'R') + AppUtils.padString("", 6, 'R');
					response += AppUtils.padString(itemDesc, 32, 'R') + AppUtils.padString("", 4, 'R');
					response += AppUtils.padString(uom, 8, 'R') + AppUtils.padString("", 2, 'R');
					// Concatenating a double always includes a decimal part, so 12 prints as
					// "12.0".
					response += AppUtils.padString(""+qty, 6, 'L') + newline;
				}					
		
				response += AppUtils.repeatString("-", 74) + newline;
				// 54 + 12 + 8 = 74 characters, so the total lines up with the table's right edge.
				response += AppUtils.padString("", 54, 'R') + AppUtils.padString("Total Qty", 12, 'R') + AppUtils.padString(String.valueOf(totalQty), 8, 'L') + newline;
				response += AppUtils.padString("", 54, 'R') + AppUtils.repeatString("-", 20) + newline;
			response += newline + newline;
			response += AppUtils.padString("SalesMan    :", 15, 'R') + AppUtils.repeatString("_", 35);
			response += newline + newline + newline;
			response += AppUtils.padString("Store Keeper:", 15, 'R') + AppUtils.repeatString("_", 35) + newline + AppUtils.repeatString(" ", 80) + newline;

		}
		catch (Exception e) 
		{
			FileLogger.logException("printVanStockBody", e, VanStockReport2.class.getSimpleName());
		}
		
		return response;
		
	}
	
}
