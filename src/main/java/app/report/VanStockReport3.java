/*
 * Builds a plain-text van stock report from StatsRecord rows. The report has a title chosen by
 * report type, print date, route and salesman lines, one padded line per item, a quantity total
 * and signature lines. Each row reads its code from getLabel, description from getNameB, unit from
 * getNameD and quantity from getRangeD. writeVanStockReport adds a leading blank line, writes the
 * text to VanStock.txt and returns the same string.
 */
package app.report;

import app.data.LocationConfig;
import app.data.RouteConfig;
import app.data.SalesmanSession;
import app.model2.StatsRecord;
import app.util.AppConstants;
import app.util.AppUtils;
import app.util.FileLogger;

import java.util.ArrayList;

public class VanStockReport3
{
	/**
	 * Every line break in the report uses this CRLF value, whatever the platform's own separator
	 * is.
	 */
	public String lineSeparator = "\r\n";

	public String writeVanStockReport(int reportType, ArrayList<StatsRecord> items)
	{
		String reportString = "";
		
		reportString += lineSeparator;
		reportString += this.buildVanStockReportBody(reportType, items);
		
		AppUtils.writeToFile(reportString, "VanStock.txt");
		
		return reportString;
	}
	
	/**
	 * On an exception it logs and returns whatever text was built up to that point.
	 */
	public final String buildVanStockReportBody(int reportType,  ArrayList<StatsRecord> items)
	{
		StatsRecord stockItem = null;
		String reportString = "";

		try
		{
			// add the heading

			switch(reportType)
			{
			// Type 4 and any unknown value give an empty title, but the rest of the report is
			// still produced.
			case 0:
				reportString = "VAN STOCK REPORT";
				break;
			case 1:
				reportString = "VAN DAMAGES STOCK REPORT";
				break;
			case 2:
				reportString = "VAN SPOILS STOCK REPORT";
				break;
			case 3:
				reportString = "VAN GIFT STOCK REPORT";
				break;
			case 4:
			default:
				reportString = "";
				break;
			}
			
			reportString += lineSeparator;
			reportString += AppUtils.repeatString("-", 46) + lineSeparator;
			reportString += AppUtils.padString("Print Date", 11, 'R') + AppUtils.padString(":", 2, 'R') + AppUtils.formatCurrentDate("dd/MM/yyyy h:mm a") + lineSeparator;
			reportString += AppUtils.padString("Route     ", 11, 'R') + AppUtils.padString(":", 2, 'R') + AppUtils.padString(RouteConfig.getRouteCode() + " - " + RouteConfig.getRouteName(), 67, 'R') + lineSeparator;
			reportString += AppUtils.padString("Salesman  ", 11, 'R') + AppUtils.padString(":", 2, 'R') + AppUtils.padString(SalesmanSession.getSalesmanCode() + " - " + SalesmanSession.getSalesmanName(), 67, 'R') + lineSeparator;
			reportString += lineSeparator;
			reportString += AppUtils.padString("Item", 9, 'R') + AppUtils.padString("", 1, 'R') + AppUtils.padString("Description", 25, 'R') +  AppUtils.padString("", 1, 'R') + AppUtils.padString("UOM", 7, 'L') + AppUtils.padString("", 1, 'R') + AppUtils.padString("Qty", 5, 'L') + AppUtils.padString("", 1, 'R') + lineSeparator;
			reportString += AppUtils.repeatString("-",8)+ AppUtils.padString("",2, 'R') + AppUtils.repeatString("-",25) + AppUtils.padString("",2, 'R') + AppUtils.repeatString("-",6) + AppUtils.padString("",2, 'R') + AppUtils.repeatString("-",10) + lineSeparator;
			
			// process items
			
			double totalQty = 0;

			String poCode = "";
			String poName = "";
			String uom = "";
			String qty = "";

			// the total qty stays empty when there are no items
			String totalQtyStr = "";
			for (int i = 0; i < items.size(); i++)
			{
				stockItem = items.get(i);
				poCode = stockItem.getLabel();
				poName = stockItem.getNameB();
				uom = stockItem.getNameD(); 					
				qty = stockItem.getRangeD() + "";
				totalQty += stockItem.getRangeD();
				// With the no-decimal currency format, the quantity is cut at the decimal point,
				// not rounded. For example, 12.0 becomes "12" and 2.75 becomes "2".
				if (LocationConfig.getBaseCurrencyFormat().equals(AppConstants.NO_DECIMAL_CURRENCY))
				{
					qty = Double.valueOf(stockItem.getRangeD()) +"";
					qty = qty.substring(0, qty.indexOf("."));		
				}
				// Descriptions longer than 25 characters are cut to fit the 25-wide column.
				if(poName != null && poName.length() > 25) poName = poName.substring(0, 25);
				
				// drop the decimals of the total qty if the currency format has no decimals

				totalQtyStr = String.valueOf(totalQty);
				if (LocationConfig.getBaseCurrencyFormat().equals(AppConstants.NO_DECIMAL_CURRENCY))
				{
					totalQtyStr = totalQtyStr.substring(0,totalQtyStr.indexOf("."));					
				}				
				
				// Widths 8, 2, 25, 2, 6, 2 and 10 match the dashes under the header, so each line
				// is 55 characters wide.
				reportString += AppUtils.padString(poCode, 8, 'R') + AppUtils.padString("", 2, 'R') + AppUtils.padString(poName, 25, 'R') + AppUtils.padString("",2, 'R') + AppUtils.padString(uom, 6, 'L') + AppUtils.padString("",2, 'R') + AppUtils.padString(qty, 10, 'L') + lineSeparator;	
			}
			
			reportString += AppUtils.padString("", 30, 'R') + AppUtils.repeatString("-", 25) + lineSeparator;
			// The 30 blanks, 15-wide label and 10-wide value also total 55, which puts the total
			// under the quantity column, as the 30 blanks plus 25 dashes above it do.
			reportString += AppUtils.padString("", 30, 'R') + AppUtils.padString("Total Qty", 15, 'R') + AppUtils.padString(totalQtyStr, 10, 'L') + lineSeparator;
			
			reportString += AppUtils.padString("", 30, 'R') + AppUtils.repeatString("=", 25);
			reportString += lineSeparator;
			reportString += lineSeparator;
			reportString += lineSeparator;
			reportString += AppUtils.padString("SalesMan:", 11, 'R') + " " + AppUtils.repeatString("_", 25) + lineSeparator;
			reportString += lineSeparator;
			reportString += AppUtils.padString("Supervisor:", 11, 'R') + " " + AppUtils.repeatString("_", 25) + lineSeparator;
			reportString += lineSeparator;
			reportString += lineSeparator;
			reportString += lineSeparator;
			reportString += AppUtils.padString(" ", 100, 'R') + lineSeparator;		
			reportString += lineSeparator;		
		}
		catch (Exception ex)
		{
			FileLogger.logException("printVanStockBody", ex, VanStockReport3.class.getSimpleName());
		}
		
		return reportString;
	}
}
