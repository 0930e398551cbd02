/*
 * Builds a plain-text item-wise sales summary as fixed-width lines of up to 80 characters, each
 * ending in CRLF. generate stores the context and fills one StringBuilder in order: the company
 * and salesman header, then the column titles, then the item rows. The item step calls loadItems,
 * which reads a cursor through that stored context, so generate has to run first. Each step
 * catches its own exceptions and logs them, so a failure leaves a partly filled report rather than
 * throwing. The running totals are instance fields that start at zero and are only ever added to.
 */
package app.report2;

import android.content.Context;
import android.database.Cursor;

import app.data.AppStartup;
import app.data.DbCreditControl;
import app.data.LocationConfig;
import app.data.RouteConfig;
import app.data.RouteControl;
import app.data.SalesReportQueries;
import app.data.SalesmanSession;
import app.util.AppSettings;
import app.util.AppUtils;
import app.util.FileLogger;

import com.evdenor.xnappsales.ulph.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class SummaryReport {

	/**
	 * Set by generate. loadItems needs it both for the query object and for reading the English
	 * language label.
	 */
	public Context context = null;
	public String lineBreak = "\r\n";

	/**
	 * This default is printed only when the location has no tax number. Otherwise
	 * appendOrderHeader overwrites it with the name from DbCreditControl.
	 */
	public String companyName = "NORTHWIND WHOLESALE";
	
	/**
	 * Replaced with a new list each time loadItems runs.
	 */
	public ArrayList<OrderReportRow> items;
	
	/**
	 * appendItems adds the raw, unrounded row values to these. They are rounded only when the
	 * footer prints them.
	 */
	public	int 	totalQty, totalFocQty;
	public double 	totalNet, totalFocAmount;
	
	public final StringBuilder appendItems(StringBuilder builder){
		try {
			loadItems();
			
			int srNo = 1;
			for(int i=0; i< items.size(); i++){
				OrderReportRow row = items.get(i);
				
				String itemCode 	= row.getItemCode();	
				String itemName 	= row.getDescription();
				String uom 			= row.getUom();
				String qty 			= String.valueOf(row.getQuantity());
				// Commas are removed after formatting so that grouping separators don't widen the
				// 7-character Net column.
				String net 			= AppUtils.formatDouble( AppUtils.roundDecimal(row.getTotalValue(), AppStartup.getDecimalPlaces()) ).replace(",", "");
				String focQty 		= String.valueOf(row.getFocQty()); 
				String focAmount	= AppUtils.formatDouble( AppUtils.roundDecimal(row.getFocAmount(), AppStartup.getDecimalPlaces()) ).replace(",", "");

				// The totals add the unrounded values, so the footer can differ from the sum of
				// the printed, rounded row figures.
				totalQty += items.get(i).getQuantity();
				totalNet += items.get(i).getTotalValue();
				totalFocQty += items.get(i).getFocQty();
				totalFocAmount += items.get(i).getFocAmount();
				
				// The widths add up to 2+1+12+1+28+2+3+1+5+1+7+1+6+1+9 = 80. This matches the
				// 80-dash rule and the widths used by appendColumnHeaders, so values sit under
				// their labels.
				builder.append( AppUtils.padString(String.valueOf(srNo), 2, 'R') );
				builder.append( AppUtils.spaces(1) );
				builder.append( AppUtils.padString(itemCode, 12, 'R') );
				builder.append( AppUtils.spaces(1) );
				builder.append( AppUtils.padString(itemName, 28, 'R') );
				builder.append( AppUtils.spaces(2) );
				builder.append( AppUtils.padString(uom, 3, 'R') );
				builder.append( AppUtils.spaces(1) );
				builder.append( AppUtils.padString(qty, 5, 'L') );
				builder.append( AppUtils.spaces(1) );
				builder.append( AppUtils.padString(net, 7, 'L') );
				builder.append( AppUtils.spaces(1) );
				builder.append( AppUtils.padString(focQty, 6, 'L') );
				builder.append( AppUtils.spaces(1) );
				builder.append( AppUtils.padString( focAmount, 9, 'L' ) );
				builder.append( lineBreak );
				
				srNo++;
			}
			
			// footer details
			builder.append( AppUtils.repeatString("-", 80) );
			builder.append( lineBreak );
			
			// The 37 spaces, the 11-character label and 2 more spaces make 50 characters. That is
			// where the Qty column starts in each row, so the footer totals line up with the row
			// values.
			builder.append( AppUtils.spaces(37) );
			builder.append( AppUtils.padString("Total Value", 11, 'R') );
			builder.append( AppUtils.spaces(2) );
			builder.append( AppUtils.padString(String.valueOf(totalQty), 5, 'L') );
			builder.append( AppUtils.spaces(1) );
			builder.append( AppUtils.padString(AppUtils.formatDouble( AppUtils.roundDecimal(totalNet, AppStartup.getDecimalPlaces()) ), 7, 'L'));
			builder.append( AppUtils.spaces(1) );
			builder.append( AppUtils.padString(String.valueOf(totalFocQty), 6, 'L') );
			builder.append( AppUtils.spaces(1) );
			builder.append( AppUtils.padString(AppUtils.formatDouble( AppUtils.roundDecimal(totalFocAmount, AppStartup.getDecimalPlaces()) ), 9, 'L') );
			builder.append( lineBreak );

			// system date and time
			String date 	= AppUtils.getCurrentDateAndRtdFormat("dd/MM/yyyy");
			String time 	= AppUtils.getCurrentDateAndRtdFormat("HH:mm aa");

			builder.append( lineBreak );
			
			builder.append( lineBreak );
			builder.append( AppUtils.padString("Computer generated document on", 31, 'R') );
			builder.append( AppUtils.padString(date, 10, 'R') );
			builder.append( AppUtils.padString(" at ", 4, 'R'));
			builder.append( AppUtils.padString(time, 8, 'R') );
			builder.append( lineBreak );
			
			builder.append( lineBreak );
			builder.append( lineBreak );
			builder.append( lineBreak );
			builder.append( lineBreak );
			builder.append( lineBreak );

		} catch (Exception e) {
			// On an exception the builder comes back holding whatever was appended before it. If
			// items is still null, the footer is not printed.
			FileLogger.e( "generateItemTrnDetails", e, SummaryReport.class.getSimpleName() );
		}
		
		return builder;
	}
	
	public final StringBuilder appendColumnHeaders(StringBuilder builder){
		try {
			String trnText= "";
			
			// route types 4 and 11 list orders, all others list invoices
			if( RouteControl.getRouteType() != 4 && RouteControl.getRouteType() != 11 ){
				trnText = "INVOICE LIST";
			} else {
				trnText = "ORDER LIST";
			}	
			
			// The 12-dash underline matches the length of "INVOICE LIST".
			builder.append( AppUtils.padString(trnText, 15, 'R') );
			builder.append( lineBreak );
			builder.append( AppUtils.repeatString("-", 12) );
			builder.append( lineBreak );
			builder.append( lineBreak );
			
			// These labels use the same widths and alignment flags as the rows in appendItems, so
			// the header also spans 80 characters.
			builder.append( AppUtils.padString("Sr", 2, 'R') );
			builder.append( AppUtils.spaces(1) );
			builder.append( AppUtils.padString("Item Code", 12, 'R') );
			builder.append( AppUtils.spaces(1) );
			builder.append( AppUtils.padString("Item Description", 28, 'R') );
			builder.append( AppUtils.spaces(2) );
			
			builder.append( AppUtils.padString("UOM", 3, 'R') );
			builder.append( AppUtils.spaces(1) );
			builder.append( AppUtils.padString("Qty", 5, 'L') );
			builder.append( AppUtils.spaces(1) );
			builder.append( AppUtils.padString("Net", 7, 'L') );
			builder.append( AppUtils.spaces(1) );
			builder.append( AppUtils.padString("FocQty", 6, 'L') );
			builder.append( AppUtils.spaces(1) );
			builder.append( AppUtils.padString("FocAmount", 9, 'L'));
			builder.append( lineBreak );
			builder.append( AppUtils.repeatString("-", 80) );
			builder.append( lineBreak );
			
		} catch ( Exception e) {
			FileLogger.e( "generateReportDetailsPage", e, SummaryReport.class.getSimpleName() );
		}
		
		return builder;
	}
	
	public final StringBuilder appendOrderHeader(StringBuilder builder){
		try {

			Calendar calendar = Calendar.getInstance();
			// No locale is given, so the device's default locale and time zone decide the printed
			// date and time.
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat( "dd/MM/yyyy HH:mm:ss");
			String datetime = simpleDateFormat.format(calendar.getTime());
			
			
			// With a tax number set, the name and any remark lines come from DbCreditControl.
			// Without one, the default name and fixed address lines are printed.
			if(!LocationConfig.getLocationTaxNumber().trim().equals("")){
				
				// Header 0
				companyName = DbCreditControl.getCompanyName();
				int n = 80;
				// This centres the name in 80 columns. For the 19-character default name, n =
				// (80-19)/2 = 30 by integer division, so it is padded to a width of 49.
				n 	  = (n - companyName.length())/2;
				builder.append( AppUtils.padString(companyName, companyName.length()+n, 'L' ) ); 
				builder.append( lineBreak );
		      
				// Header 1
				if(DbCreditControl.getDivisionRemarks() != null && !DbCreditControl.getDivisionRemarks().isEmpty()){
					// The CRLF alternative is listed first, so a Windows line break splits once
					// instead of also producing an empty line. Each remark line is then centred on
					// its own, using the same formula as the name.
					String[] tokens = DbCreditControl.getDivisionRemarks().split("\r\n|\r|\n");
					for(String token : tokens){
				    	
						int lineSize = token.length();
						n = (80-lineSize)/2;
						builder.append( AppUtils.padString(String.valueOf(token ), lineSize+n, 'L' ) ); 
						builder.append( lineBreak );
					}
				}
			} else {

				// Header 0
				  int n = 80;
				  n 	  = (n - companyName.length())/2;
				builder.append( AppUtils.padString(companyName, companyName.length()+n, 'L' ) ); 
				builder.append( lineBreak );

				// Header 1
				builder.append( AppUtils.padString("PO Box: 1234, PH: 00-0000000, Fax:00-0000001", 62, 'L') );
				builder.append( lineBreak );

				// Header 2
				builder.append( AppUtils.padString("Reg off : PO Box 10000, PH 00-0000000 Fax :00-0000002/0000003", 70, 'L') );
				builder.append( lineBreak );
				// Header 3
				builder.append( AppUtils.padString("Example City", 46, 'L') );
				builder.append( lineBreak );
			}

			// Header 3
			builder.append( AppUtils.padString("ITEMWISE SUMMARY REPORT", 51, 'L') );
			builder.append( lineBreak );
			
			// new line
			builder.append( lineBreak );
			builder.append( lineBreak );
			
			// Header 4
			builder.append( AppUtils.padString("SALESMAN  : ", 12, 'R') );
			builder.append( AppUtils.padString(SalesmanSession.getSalesmanCode() + ", " + SalesmanSession.getSalesmanName(), 49, 'R') );
			builder.append( AppUtils.spaces(1) );

			builder.append( lineBreak );			
			builder.append( AppUtils.padString("ROUTE     : ", 12, 'R') );
			// The 12-character label plus 68 characters fills the route line to 80.
			builder.append( AppUtils.padString(RouteConfig.getRouteCode() + ", " + RouteConfig.getRouteName(), 68, 'R') );
			builder.append( lineBreak );
			
			builder.append( AppUtils.padString("DATE      : ", 12, 'R') );
			builder.append( AppUtils.padString( datetime+"", 40, 'R') );
			builder.append( lineBreak );
			builder.append( lineBreak );

		} catch (Exception e) {
			FileLogger.e( "generateOrderHeader", e, SummaryReport.class.getSimpleName() );
		}
		return builder;

	}
	
	public String generate(Context c){
		// This stays null only if the builder was never created. Failures inside the append
		// methods still return their partial text.
		String str = null;
		StringBuilder builder = null;
		try {
			// This must be set before appendItems runs, because that method calls loadItems, which
			// uses the context.
			context = c;
			
			builder = new StringBuilder();
			builder = appendOrderHeader(builder);
			builder = appendColumnHeaders(builder);
			builder = appendItems(builder);
			
		} catch (Exception e) {
			FileLogger.e( "generateSummaryReport", e, SummaryReport.class.getSimpleName() );
		}
		if(builder != null)
			str = builder.toString();
		
		return str;
	}
	
	public final void loadItems(){
		try {
			// These defaults serve a non-English language. The if below swaps them when the
			// language is null, empty or equal to the English label. The other column always goes
			// into the alternate description.
			String itemDesc 	= "ItemDescriptionA";
			String itemNotes 	= "ItemDescription";
			
			// item details
			SalesReportQueries salesReportQueries = new SalesReportQueries(context);
			Cursor cursor = salesReportQueries.getSalesAchievementByItem();

			// The list is created before the cursor check. A null or empty cursor therefore gives
			// an empty list, and the report then shows only the footer, with zero totals.
			items = new ArrayList<OrderReportRow>();
			if(AppSettings.language==null || AppSettings.language.length() == 0 
					|| AppSettings.language.equalsIgnoreCase(context.getString(R.string.LblText_English))){
				itemDesc 	= "ItemDescription";
				itemNotes 	= "ItemDescriptionA";
			}
			if(cursor!=null){
				if(cursor.moveToFirst()){
					do {
						OrderReportRow itemsBody = new OrderReportRow();
						itemsBody.setItemCode( cursor.getString( cursor.getColumnIndex("ItemCode") ));
						itemsBody.setDescription( cursor.getString( cursor.getColumnIndex( itemDesc ) ));
						itemsBody.setAltItemDescription( cursor.getString( cursor.getColumnIndex( itemNotes ) ));
						itemsBody.setUom( cursor.getString( cursor.getColumnIndex( "UnitsOfMeasure" ) ));
						
						// Quantities are read as ints and values as doubles. Each row's four
						// figures feed the column totals in appendItems.
						itemsBody.setQuantity( cursor.getInt( cursor.getColumnIndex("ItemQuantity")));
						itemsBody.setTotalValue( cursor.getDouble(cursor.getColumnIndex("TotalValue") ));
						itemsBody.setFocQty( cursor.getInt( cursor.getColumnIndex("FocQty"  ) ));
						itemsBody.setFocAmount( cursor.getDouble( cursor.getColumnIndex("FocAmount" ) ));
						
						items.add( itemsBody);
						
					} while (cursor.moveToNext());
				}
				// The cursor is closed once every row has been copied into items.
				cursor.close();
			}
			
		} catch (Exception e) {
			FileLogger.e( "getSalesAchivementDetails", e, SummaryReport.class.getSimpleName() );
		}
	}
}
