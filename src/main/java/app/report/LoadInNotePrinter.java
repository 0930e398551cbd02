/*
 * Builds a load-in note as one plain-text string. The header shows the next inventory document
 * number, the current date and the session salesman. A column header follows, then one numbered
 * row for each record whose load-in quantity is not zero, then a quantity total and two signature
 * lines. printLoadInNote calls buildLoadInBody with the list it is given.
 */
package app.report;

import app.data.RtDocumentCache;
import app.data.SalesmanSession;

import app.model2.StatsRecord;

import java.util.ArrayList;

import app.util.AppUtils;
import app.util.FileLogger;

public class LoadInNotePrinter {
	
	/**
	 * Line separator placed after each printed line: carriage return plus line feed.
	 */
	public String newline = "\r\n";
	

	/**
	 * Appends every section to one string in print order. Any exception is logged and whatever was
	 * built up to that point is returned, so a failure partway gives a truncated note rather than
	 * an empty one.
	 */
	public final String buildLoadInBody(ArrayList<StatsRecord> statsItems) {

		String response = "";
		String itemCode;
		String itemDesc;
		String uom;
		double pQty;
		
		String docPrefix;
		int docNumber;
		double totalQty=0;
		
		try 
		{
			docPrefix = RtDocumentCache.getInventoryPrefix() ;
			// The cached inventory number plus one, so it matches the number the next inventory
			// control record will take. For example, a cached 41 prints as prefix-42. The cache
			// itself is not changed here.
			docNumber = RtDocumentCache.getInventoryNumber() + 1;
			
			response += "LOAD IN NOTE" + newline;

			response += "------------" + newline;			
			response += AppUtils.padString("Document No", 12, 'R') 
							+ AppUtils.padString(":", 2, 'R') + docPrefix + "-" + docNumber + newline;			
			response += AppUtils.padString("Load Date  ", 12, 'R') 
							+ AppUtils.padString(":", 2, 'R') + AppUtils.formatCurrentDate("dd/MM/yyyy h:mm a") + newline;			
			
			response += AppUtils.padString("Salesman   ", 12, 'R') 
							+ AppUtils.padString(":", 2, 'R') 
							+ AppUtils.padString(SalesmanSession.getSalesmanCode() + " - " 
							+ SalesmanSession.getSalesmanName(),66, 'R') + newline;
			response += AppUtils.repeatString("-", 70) + newline;
			
			// The header widths are 3+1+12+6+32+4+8+1+3 = 70, the same width as the dashed rules.
			response += AppUtils.padString("SL#", 3, 'R') + AppUtils.padString("", 1, 'R');
			response += AppUtils.padString("ITEM CODE", 12, 'R') + AppUtils.padString("", 6, 'R');
			response += AppUtils.padString("DESCRIPTION", 32, 'R') + AppUtils.padString("", 4, 'R');
			response += AppUtils.padString("UOM", 8, 'R') + AppUtils.replicateSpaces(1);
			response += AppUtils.padString("QTY", 3, 'L') + newline;
			response += AppUtils.repeatString("-", 70) + newline;
			
			int itemCount = 0;
			
			for(int i=0; i < statsItems.size(); i++)
			{
				StatsRecord record = statsItems.get(i);
				pQty = record.getLoadInQuantity();
				// Rows with zero quantity are skipped, and itemCount numbers only the printed
				// rows. Quantities 5, 0, 3 give rows 1 and 2 and a total of 8.0. Negative
				// quantities are printed and summed.
				if(pQty != 0)
				{
					itemCode = record.getItemCode();
					itemDesc = record.getItemDescription();
					pQty = record.getLoadInQuantity();
					uom = record.getUnitsOfMeasure();
				
					totalQty += pQty;
					itemCount += 1;
					
					// Two characters of number, a dot and a space fill the same four characters as
					// the "SL#" header and its spacer.
					response += AppUtils.padString(String.valueOf(itemCount), 2, 'L') + "." + AppUtils.replicateSpaces(1);
					response += AppUtils.padString(itemCode, 12, 'R') + AppUtils.padString("", 6, 'R');
					response += AppUtils.padString(itemDesc, 32, 'R') + AppUtils.padString("", 4, 'R');
					response += AppUtils.padString(uom, 8, 'R') + AppUtils.padString("", 1, 'R');
					// String.valueOf on a double always includes a decimal part, so 5 prints as
					// "5.0".
					response += AppUtils.padString(String.valueOf(pQty), 3, 'L') + newline;
				}
				
			}
			
			response += AppUtils.repeatString("-", 70);
			// 50 + 12 + 8 = 70 characters, so the total sits under the right edge of the table.
			response += AppUtils.padString("", 50, 'R') + AppUtils.padString("Total Qty", 12, 'R') + AppUtils.padString(String.valueOf(totalQty), 8, 'L');
			response += AppUtils.padString("", 50, 'R') + AppUtils.repeatString("-", 20);
			response += newline + newline;
			
			response += AppUtils.padString("SalesMan    :", 15, 'R') + AppUtils.repeatString("_", 35);
			response += newline + newline;
			response += AppUtils.padString("Store Keeper:", 15, 'R') + AppUtils.repeatString("_", 35) + newline + AppUtils.repeatString(" ", 80) + newline;

		}
		catch (Exception e) 
		{
			FileLogger.logException("printLIPrintBody", e, LoadInNotePrinter.class.getSimpleName());
		}
		
		return response;
		
	}
	
	public void printLoadInNote(ArrayList<StatsRecord> productParameters)
	{
		buildLoadInBody(productParameters);
	}
	
}
