/*
 * Builds a fixed-width load request text for the van and saves it as LoadRequestRSDN.txt. It warns
 * when the requested quantity plus the stock already on the van is above the van capacity. Before
 * calling buildRequestText, a caller sets vanCapacity and stockOnVan. The warning is added by
 * putting a marker into the text and replacing it once the total is known.
 */
package app.report;

import app.data.RouteConfig;
import app.data.SalesmanSession;
import app.data.VehicleDetails;
import app.data.RtDocumentCache;
import app.model2.StatsRecord;
import app.util.AppUtils;
import app.util.FileLogger;

import java.util.ArrayList;

public class LoadRequestReport2 {
	
	public String lineSeparator = "\r\n";	
	/**
	 * Stays 0.0 unless setVanCapacity is called before building, and then any positive total with
	 * no stock on the van triggers the warning.
	 */
	public double vanCapacity;
	/**
	 * Added to the request total before it is compared with vanCapacity.
	 */
	public double stockOnVan;	
	
	
	/**
	 * Puts one CRLF in front of the built text, writes it to the file and returns the same string.
	 */
	public String saveRequest(ArrayList<StatsRecord> requestList){

        String dataContent = lineSeparator + this.buildRequestText(requestList);
        AppUtils.writeToFile(dataContent, "LoadRequestRSDN.txt");
        return dataContent;
    }
	
	
	/**
	 * If any step throws, the exception is logged and the text built so far is returned. That
	 * partial text can still contain the unresolved ^^^ marker.
	 */
	public final String buildRequestText(ArrayList<StatsRecord> requestList){

        String data = "";

        try{
        	
        	// The document prefix and number are only read from the cache here and are not
        	// advanced.
        	String docPrefix = RtDocumentCache.getInventoryPrefix();
        	int docNo = RtDocumentCache.getInventoryNumber();


        	

        	data = "Load Request" + lineSeparator;

        	data += AppUtils.repeatString("-", 12) + lineSeparator;

        	data += AppUtils.padString("Document No ", 12, 'R')
        			+ AppUtils.padString(":", 2, 'R')
        			+ docPrefix + "-" + docNo + lineSeparator;


        	data += AppUtils.padString("Request Date", 12, 'R')
        			+ AppUtils.padString(":", 2, 'R')
        			+ AppUtils.formatCurrentDate("dd/MM/yyyy h:mm a") + lineSeparator;

        	data += AppUtils.padString("Route       ", 12, 'R')
        			+ AppUtils.padString(":", 2, 'R')
        			+ AppUtils.padString(RouteConfig.getRouteCode()
        					+ " - " + RouteConfig.getRouteName(), 66, 'R') + lineSeparator;

        	data += AppUtils.padString("Salesman    ", 12, 'R')
        			+ AppUtils.padString(":", 2, 'R')
        			+ AppUtils.padString(SalesmanSession.getSalesmanCode()
        					+ " - " + SalesmanSession.getSalesmanName(), 66, 'R') + lineSeparator;	

        	data += AppUtils.padString("Van Code    ", 12, 'R')
        			+ AppUtils.padString(":", 2, 'R')
        			+ VehicleDetails.getVehicleCode()
        			+ " - " + VehicleDetails.getVehicleTitle() + lineSeparator;
        	
        	
        	// Placeholder for the warning block. It is resolved after the total is known, because
        	// the header is written before the item rows are summed.
        	data +=  "^^^" + lineSeparator;

        	double totalQty = 0.0;
        	
        	
        	/***** Formatting for Highlight WARNING  **********/
        	
        	// highlight text symbols
        	String warning = AppUtils.repeatString("*", 45) + lineSeparator;
        	// The ### in this line is replaced later by the excess amount as text.
        	warning +=  AppUtils.padString("WARNING", 13, 'R')
                    + AppUtils.padString(":", 2, 'R')
                    + "LOAD LIMIT EXCEEDED BY ###" + lineSeparator;

        	warning = warning +
                    AppUtils.repeatString("*", 45) + lineSeparator;
        	
        	

        	/***** End  **********/


        	data += AppUtils.repeatString("-", 70) + lineSeparator
        			+ AppUtils.padString("CODE", 8, 'R') + AppUtils.padString("", 2, 'R')
        			+ AppUtils.padString("ITEM DESCRIPTION", 40, 'R')
        			+ AppUtils.padString("", 2, 'R')
        			+ AppUtils.padString("UOM", 6, 'R') + AppUtils.padString("", 2, 'R')
        			+ AppUtils.padString("QTY", 8, 'L') + lineSeparator;

        	data = data + AppUtils.repeatString("-", 70) + lineSeparator;

        	for (int idx = 0; idx < requestList.size(); idx++) {

        		StatsRecord item = requestList.get(idx);

        		// Rows whose getRangeD() is zero or less are neither printed nor added to the
        		// total.
        		if( item.getRangeD() > 0 ){

        			String code = item.getLabel();
        			String desc = item.getNameB();
        			String uom = item.getNameD();
        			double qty = item.getRangeD();
        			
        			item.getValueA();

        			totalQty += qty ;


        			data += AppUtils.padString( code, 8, 'R') + AppUtils.padString("", 2, 'R') +
        					AppUtils.padString(desc, 40, 'R') + AppUtils.padString("", 2, 'R') +
        					AppUtils.padString(uom, 6, 'R') + AppUtils.padString("", 2, 'R') +
        					AppUtils.padString(qty + "", 8, 'L') + lineSeparator;

        		}
        	}
        	
        	data += AppUtils.repeatString("-", 70) + lineSeparator;
        	// 45 + 15 + 8 = 68, so the total's 8-wide field sits under the QTY column, which ends
        	// at the same position in the 70-character rule.
        	data += AppUtils.padString("", 45, 'R') +
        			AppUtils.padString("Total Quantity", 15, 'R') + AppUtils.padString(totalQty + "", 8, 'L') + lineSeparator;         
            data += AppUtils.repeatString("-", 70);
            
            // Example: total 450, stock on van 600, capacity 1000 gives 50.0. The warning then
            // reads "LOAD LIMIT EXCEEDED BY 50.0".
            String kiloExceeding = totalQty + this.getStockOnVan() - this.getVanCapacity() +"";
        	
        	// The comparison is strict, so a load that exactly equals capacity shows no warning.
        	if( (totalQty + this.getStockOnVan() - this.getVanCapacity() ) > 0 ) { // WARNING
        		data = data.replace("^^^", warning);
        		data = data.replace("###", kiloExceeding +"");
        	} else{
        		// Three spaces take the marker's place, so the line keeps its width.
        		data = data.replace("^^^", "   ");
        	}
        	
        	data +=  lineSeparator + lineSeparator;

        	data += lineSeparator + AppUtils.padString("Salesman:", 15, 'R')
        			+ AppUtils.repeatString("_", 38) + lineSeparator + lineSeparator;
        	data +=  AppUtils.padString("Store Keeper:", 15, 'R')
        			+ AppUtils.repeatString("_", 38) + lineSeparator + lineSeparator;
        	data = data + AppUtils.padString(" ", 100, 'R');

        }catch (Exception dex) {
        	// Any exception is logged here, and the method still returns the text built so far.
        	FileLogger.logException("printLRBody", dex, LoadRequestReport2.class.getSimpleName());
        }

        return data;
    }
	

	public double getVanCapacity() {
		return vanCapacity;
	}

	public void setVanCapacity(double vanCapacity) {
		this.vanCapacity = vanCapacity;
	}
	
	public double getStockOnVan() {
		return stockOnVan;
	}


	public void setStockOnVan(double stockOnVan) {
		this.stockOnVan = stockOnVan;
	}
}
