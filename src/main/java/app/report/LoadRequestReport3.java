/*
 * Builds a plain-text load request document with fixed-width columns from a list of stats records.
 * The header comes from static route, salesman, vehicle and document holders. Only records with a
 * positive quantity become item lines, and their amounts add up to a total. A warning block is
 * placed into the header only when the load check shows an excess, and signature lines come last.
 * Call setLoadLimit and setCurrentLoad before buildReport, because the check reads both fields.
 * exportReport adds a blank first line and writes the text to a file.
 */
package app.report;

import app.data.AppStartup;
import app.data.RouteConfig;
import app.data.RtDocumentCache;
import app.data.SalesmanSession;
import app.data.VehicleDetails;
import app.model2.StatsRecord;
import app.util.AppUtils;
import app.util.FileLogger;

import java.util.ArrayList;

public class LoadRequestReport3 
{

	/**
	 * Both values are read only by the excess check in buildReport and default to 0, so if neither
	 * setter runs the reported excess equals the request total.
	 */
	public double loadLimit, currentLoad;
	/**
	 * Every line ends in CRLF, and exportReport writes that same text to the file unchanged.
	 */
	public String newLine = "\r\n";
	
	
	public double getCurrentLoad()
	{
		return this.currentLoad;
	}
	
	public double getLoadLimit()
	{
		return this.loadLimit;
	}
	
	public final String buildReport(ArrayList<StatsRecord> statsRecordArrayList)
	{
		String loadRequestReportBody = "";
		
		try
		{
			String strInventoryPrefix = RtDocumentCache.getInventoryPrefix();
			int intInventoryNumber = RtDocumentCache.getInventoryNumber();
			
			// "^^^" and "###" are placeholders, filled in once the total is known
			loadRequestReportBody = "LOAD REQUEST"+newLine;
			loadRequestReportBody += AppUtils.repeatString("-", 24)+newLine;
			// Each header label is padded to 11 characters and the colon to 2, so every value
			// starts at the same column.
			loadRequestReportBody += AppUtils.padString("Document  ", 11, 'R')+AppUtils.padString(":", 2, 'R')+strInventoryPrefix+"-"+intInventoryNumber+newLine;
			loadRequestReportBody += AppUtils.padString("Print Date", 11, 'R')+AppUtils.padString(":", 2, 'R')+AppUtils.formatCurrentDate("dd/MM/yyyy h:mm a")+newLine;
			loadRequestReportBody += AppUtils.padString("Route     ", 11, 'R')+AppUtils.padString(":", 2, 'R')+AppUtils.padString(RouteConfig.getRouteCode()+" - "+RouteConfig.getRouteName(), 67, 'R')+newLine;
			loadRequestReportBody += AppUtils.padString("Salesman  ", 11, 'R')+AppUtils.padString(":", 2, 'R')+AppUtils.padString(SalesmanSession.getSalesmanCode()+" - "+SalesmanSession.getSalesmanName(), 67, 'R')+newLine;
			loadRequestReportBody += AppUtils.padString("Van Code  ", 11, 'R')+AppUtils.padString(":", 2, 'R')+AppUtils.padString(VehicleDetails.getVehicleCode()+" - "+VehicleDetails.getVehicleTitle(), 67, 'R')+newLine;
			loadRequestReportBody += "^^^"+newLine;
			
			// The warning block is built now but is only placed into the text if the excess check
			// passes, through the "^^^" marker.
			String strLoadWarning = AppUtils.repeatString("*", 12)+newLine;
			strLoadWarning += AppUtils.padString("WARNING", 11, 'R')+AppUtils.padString(":", 2, 'R')+"LOAD LIMIT EXCEEDED BY ###"+newLine;
			strLoadWarning += AppUtils.repeatString("*", 12)+newLine;
			
			// The column widths are 8, 16, 5, 5, 7 and 9, with single-space gaps, for a line width
			// of 55; the item rows below must use the same widths to stay aligned.
			loadRequestReportBody += AppUtils.padString("Item", 8, 'R')+AppUtils.padString("", 1, 'R')+AppUtils.padString("Description", 16, 'R')+AppUtils.padString("", 1, 'R')+AppUtils.padString("UOM", 5, 'L')+AppUtils.padString("", 1, 'R')+AppUtils.padString("Qty", 5, 'L')+AppUtils.padString("", 1, 'R')+AppUtils.padString("Price", 7, 'L')+AppUtils.padString("", 1, 'R')+AppUtils.padString("Amt", 9, 'L')+newLine;
			loadRequestReportBody += AppUtils.repeatString("-", 8)+AppUtils.padString("", 1, 'R')+AppUtils.repeatString("-", 16)+AppUtils.padString("", 1, 'R')+AppUtils.repeatString("-", 5)+AppUtils.padString("", 1, 'R')+AppUtils.repeatString("-", 5)+AppUtils.padString("", 1, 'R')+AppUtils.repeatString("-", 7)+AppUtils.padString("", 1, 'R')+AppUtils.repeatString("-", 9)+newLine;
			
			double totalAmount = 0;
			for (int i = 0;i < statsRecordArrayList.size();i++)
			{
				StatsRecord statsRecordObj = statsRecordArrayList.get(i);
					
				// Records with zero or negative quantity are skipped completely, so they print
				// nothing and add nothing to the total.
				if(statsRecordObj.getQuantity() > 0)
				{
					String itemCode = statsRecordObj.getItemCode();
					String itemDescription = statsRecordObj.getItemDescription();
					String uom = statsRecordObj.getUom();
					double qty = statsRecordObj.getQuantity();
					double price = statsRecordObj.getPrice();
					
					double amount = qty * price;
					
					// The quantity is printed truncated to an int (2.7 prints as "2"), while the
					// amount still uses the full 2.7 times the price.
					loadRequestReportBody += AppUtils.padString(itemCode, 8, 'R')+AppUtils.padString("", 1, 'R')+AppUtils.padString(itemDescription, 16, 'R')+AppUtils.padString("", 1, 'R')+AppUtils.padString(uom, 5, 'L')+AppUtils.padString("", 1, 'R')+AppUtils.padString(String.valueOf( (int) qty), 5, 'L')+AppUtils.padString("", 1, 'R')+AppUtils.padString(AppUtils.formatDecimalPlaces(AppStartup.getSequenceLength(), price), 7, 'L')+AppUtils.padString("", 1, 'R')+AppUtils.padString(AppUtils.formatDecimalPlaces(AppStartup.getSequenceLength(), amount), 9, 'L')+newLine;
					totalAmount = totalAmount + amount;
				}
			}
			
			//Compute total request value
			loadRequestReportBody += AppUtils.padString("",18, 'R')+AppUtils.repeatString("-", 37)+newLine;
			// An offset of 18, a label of 28 and an amount of 9 add up to 55, so the total sits
			// under the Amt column; the rules above and below use 18 + 37 = 55 as well.
			loadRequestReportBody += AppUtils.padString("",18, 'R')+AppUtils.padString("Total Request Value",28, 'R')+AppUtils.padString(AppUtils.formatDecimalPlaces(AppStartup.getSequenceLength(), totalAmount), 9, 'L')+newLine;
			loadRequestReportBody += AppUtils.padString("",18, 'R')+AppUtils.repeatString("=", 37);
			
			//Compute load limit excess
			if(((getLoadLimit() + totalAmount) - getCurrentLoad()) > 0)
			{
				loadRequestReportBody = loadRequestReportBody.replace("^^^", strLoadWarning);
				// This replace must follow the one above, because "###" only exists in the text
				// once the warning block has been inserted.
				loadRequestReportBody = loadRequestReportBody.replace("###", AppUtils.formatDecimalPlaces(AppStartup.getSequenceLength(), ((totalAmount + getLoadLimit()) - getCurrentLoad())));
			}
			else
			{
				// Three spaces take the place of the marker, so the header keeps its line count
				// when there is no warning.
				loadRequestReportBody = loadRequestReportBody.replace("^^^", "   ");
			}
			
			//Compute signature lines
			loadRequestReportBody += newLine+newLine;
			loadRequestReportBody += newLine+AppUtils.padString("SalesMan:  ",11, 'R')+" "+AppUtils.repeatString("_", 25)+newLine+newLine;
			loadRequestReportBody += AppUtils.padString("Supervisor:",11, 'R')+" "+AppUtils.repeatString("_", 25)+newLine+newLine+newLine+newLine;
			loadRequestReportBody += AppUtils.padString(" ", 100, 'R')+newLine+newLine;
			
		}
		catch(Exception e)
		{
			// On an exception, the text built so far is returned as it is, and it can still
			// contain the "^^^" marker.
			FileLogger.logException("printLRBody",e,LoadRequestReport3.class.getSimpleName());
		}
		
		return loadRequestReportBody;
	}

	public String exportReport(ArrayList<StatsRecord> statsRecords)
	{
		String strLoadRequestBody = "";
		
		strLoadRequestBody = newLine; //Keep first line blank

		strLoadRequestBody += buildReport(statsRecords);
		
		// The same text that is written to the file is also returned to the caller.
		AppUtils.writeToFile(strLoadRequestBody, "LoadRequestDetails.txt");
		
		return strLoadRequestBody;
	}

	public void setCurrentLoad(double currentLoad)
	{
		this.currentLoad = currentLoad;
	}
	
	public void setLoadLimit(double loadLimit)
	{
		this.loadLimit = loadLimit;
	}
}
