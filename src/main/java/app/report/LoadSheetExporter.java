/*
 * Turns load-sheet rows, given as string maps, into a fixed-width text replenishment report and
 * saves it as LoadSheetDetails.txt. saveLoadSheet converts the maps with toDetailList. When
 * LocationConfig's UOM mode is not 0, it passes the records through expandByUom, which splits each
 * item into one row per unit of measure. Either way, buildReportText then formats the list. In
 * both paths the quantity that is printed is carried in valueF.
 */
package app.report;

import app.data.AppStartup;
import app.data.LocationConfig;
import app.data.RouteConfig;
import app.data.RtDocumentCache;
import app.data.SalesmanSession;
import app.model2.StatsRecord;
import app.util.AppUtils;
import app.util.FileLogger;
import app.util.UomHelper;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

public class LoadSheetExporter {

	public String lineSeparator = "\r\n";
    public Context context;
	
	/**
	 * Sets this.context before anything else, because expandByUom passes this field, not its own
	 * argument, to UomHelper.
	 */
	public String saveLoadSheet(Context ctx, ArrayList<HashMap<String, String>> detailsMapList){
		
		this.context = ctx;
		String reportContent = "";
		ArrayList<StatsRecord> detailsArrayList = new ArrayList<>();
		
		// The empty list created just above is replaced by the converted list.
		detailsArrayList = this.toDetailList(detailsMapList);
		
		// Mode 0 prints each item once in its original unit. Any other value prints the split
		// rows.
		if ( LocationConfig.getUomMode() == 0 ){ // common
			reportContent = lineSeparator + this.buildReportText(detailsArrayList);
		}else{ // UOM wise
			reportContent = lineSeparator + this.buildReportText(expandByUom(this.context, detailsArrayList) );
		}
		
		AppUtils.writeToFile(reportContent, "LoadSheetDetails.txt");
		return reportContent;
	}

	/**
	 * Each map needs the keys ItemNumber, ItemCode, LoadQuantity, Desc, UnitsOfMeasure and
	 * LoadQuantityDisplay. The try surrounds the whole loop, so the first bad row stops the
	 * conversion. For example, if the third map has a LoadQuantity that will not parse, only the
	 * first two records are returned.
	 */
	public final ArrayList<StatsRecord> toDetailList(ArrayList<HashMap<String, String>> detailMapList) {
	    ArrayList<StatsRecord> result = new ArrayList<>();
	    try {
	        for (int idx = 0; idx < detailMapList.size(); idx++) {
	            HashMap<String, String> row = detailMapList.get(idx);
	            StatsRecord rec = new StatsRecord();
	            // Integer.parseInt throws NumberFormatException on null or non-numeric text, and
	            // that ends the loop.
	            rec.setTypeCode(Integer.parseInt(row.get("ItemNumber")));
	            rec.setLabel(row.get("ItemCode"));
	            rec.setValueF(Double.parseDouble(row.get("LoadQuantity")));
	            rec.setNameB(row.get("Desc"));
	            rec.setNameD(row.get("UnitsOfMeasure"));
	            rec.setNameH(row.get("LoadQuantityDisplay"));
	            result.add(rec);
	        }
	    } catch (Exception ex) {
	        FileLogger.logException("getDetailsArrayList", ex, LoadSheetExporter.class.getSimpleName());
	    }
	    return result;
	}

	/**
	 * Only items with a positive valueF are split. Every split row with a positive quantity
	 * becomes a new record that copies the master's number, code and description and takes the
	 * split's unit name. An exception partway through returns the rows gathered so far.
	 */
	public final ArrayList<StatsRecord> expandByUom(Context ctx, ArrayList<StatsRecord> masterList) {
	    ArrayList<StatsRecord> result = new ArrayList<>();
	    try {
	        for (StatsRecord master : masterList) {
	            if (master.getValueF() > 0) {
	                // The display quantity string from LoadQuantityDisplay goes to the helper
	                // together with the master record.
	                ArrayList<StatsRecord> uomSplits = UomHelper.getDetailUomsForStockRequest(this.context, master.getNameH(), master);
	                for (StatsRecord split : uomSplits) {
	                    double qty = split.getRangeD();
	                    if (qty > 0) {
	                        StatsRecord row = new StatsRecord();
	                        row.setTypeCode(master.getTypeCode());
	                        row.setLabel(master.getLabel());
	                        row.setNameB(master.getNameB());
	                        row.setNameD(split.getNameD());
	                        // The split quantity is moved into valueF, because buildReportText
	                        // reads only valueF.
	                        row.setValueF(qty);
	                        result.add(row);
	                    }
	                }
	            }
	        }
	    } catch (Exception ex) {
	        FileLogger.logException("getRequestDetailsUOM", ex, LoadSheetExporter.class.getSimpleName());
	    }
	    return result;
	}

	/**
	 * Rows with zero or negative valueF are skipped. The serial number advances only for printed
	 * rows, so quantities 2, 0 and 5 print as serials 1 and 2. Data rows are 80 characters wide
	 * (5+1+16+1+40+1+5+1+10).
	 */
	public final String buildReportText(ArrayList<StatsRecord> lines) {
	    String output = "";
	    try {
	        String docPrefix = RtDocumentCache.getInventoryPrefix();
	        int docNo = RtDocumentCache.getInventoryNumber();
	        Calendar cal = Calendar.getInstance();
	        // A 24-hour time format is used here.
	        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
	        String printDate = sdf.format(cal.getTime());

	        output = "Stock Replenishment Report" + lineSeparator;
	        output += AppUtils.repeatString("-", 24) + lineSeparator;
	        output += AppUtils.padString("Print Date", 11, 'R') + AppUtils.padString(":", 2, 'R') + printDate + lineSeparator;
	        output += AppUtils.padString("Salesman  ", 11, 'R') + AppUtils.padString(":", 2, 'R') +
	                AppUtils.padString(SalesmanSession.getSalesmanCode() + " - " + SalesmanSession.getSalesmanName(), 67, 'R') + lineSeparator;
	        output += AppUtils.padString("Route     ", 11, 'R') + AppUtils.padString(":", 2, 'R') +
	                AppUtils.padString(RouteConfig.getRouteCode() + " - " + RouteConfig.getRouteName(), 67, 'R') + lineSeparator;
	        output += AppUtils.padString("Document  ", 11, 'R') + AppUtils.padString(":", 2, 'R') +
	                docPrefix + "-" + docNo + lineSeparator + lineSeparator;

	        output += AppUtils.padString("S.No", 5, 'R') + AppUtils.padString("", 1, 'R') +
	                AppUtils.padString("Item", 16, 'R') + AppUtils.padString("", 1, 'R') +
	                AppUtils.padString("Description", 40, 'R') + AppUtils.padString("", 1, 'R') +
	                AppUtils.padString("UOM", 5, 'L') + AppUtils.padString("", 1, 'R') +
	                AppUtils.padString("Qty", 10, 'L') + lineSeparator;
	        output += AppUtils.repeatString("-", 5) + AppUtils.padString("", 1, 'R') +
	                AppUtils.repeatString("-", 16) + AppUtils.padString("", 1, 'R') +
	                AppUtils.repeatString("-", 40) + AppUtils.padString("", 1, 'R') +
	                AppUtils.repeatString("-", 5) + AppUtils.padString("", 1, 'R') +
	                AppUtils.repeatString("-", 10) + lineSeparator;

	        int serial = 1;
	        for (int i = 0; i < lines.size(); i++) {
	            StatsRecord rec = lines.get(i);
	            double qty = rec.getValueF();
	            if (qty > 0) {
	                String code = rec.getLabel();
	                String desc = rec.getNameB();
	                String unit = rec.getNameD();

	                // The quantity is rounded to AppStartup.getSequenceLength() decimal places and
	                // then passed through formatDecimalValue before it is padded.
	                output += AppUtils.padString("" + serial, 5, 'R') + AppUtils.padString("", 1, 'R') +
	                        AppUtils.padString(code, 16, 'R') + AppUtils.padString("", 1, 'R') +
	                        AppUtils.padString(desc, 40, 'R') + AppUtils.padString("", 1, 'R') +
	                        AppUtils.padString(unit, 5, 'L') + AppUtils.padString("", 1, 'R') +
	                        AppUtils.padString("" + AppUtils.formatDecimalValue(AppUtils.getRoundedValue(qty, AppStartup.getSequenceLength())), 10, 'L') +
	                        lineSeparator;
	                serial++;
	            }
	        }

	        output += lineSeparator + lineSeparator;
	        output += AppUtils.padString("SalesMan:  ", 11, 'R') + " " + AppUtils.repeatString("_", 25) + lineSeparator + lineSeparator;
	        output += AppUtils.padString("Supervisor:", 11, 'R') + " " + AppUtils.repeatString("_", 25) + lineSeparator + lineSeparator;
	        output += lineSeparator + lineSeparator + AppUtils.padString(" ", 100, 'R') + lineSeparator + lineSeparator;

	    } catch (Exception ex) {
	        // On an exception the partial report is returned and is still written to the file by
	        // saveLoadSheet.
	        FileLogger.logException("printLRBody", ex, LoadSheetExporter.class.getSimpleName());
	    }
	    return output;
	}

}
