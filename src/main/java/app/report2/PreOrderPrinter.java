/*
 * Builds the pre-order document as fixed-width text in pages of at most 30 item lines and saves it
 * to PreOrderDocument.txt. printPreOrder stores the context and calls buildBody, which calls
 * buildReport. buildReport works out the page count, then for each page appends buildTopHeader and
 * buildDetails, and adds buildFooter after the last page. The instance fields carry the state
 * between these calls: itemIndex and lineNumber let the next page resume where the previous one
 * stopped. The case, piece and amount totals gathered in buildDetails are what buildFooter prints,
 * so details must be built before the footer.
 */
package app.report2;

import android.content.Context;

import com.evdenor.xnappsales.ulph.R;

import app.data.LocationConfig;
import app.data.OrderTransaction;
import app.data.AppStartup;
import app.data.CustomerSession;
import app.data.RouteConfig;
import app.data.SalesmanSession;
import app.data.TaxCalculator;

import app.model.OrderModels;
import app.util.AppConstants;
import app.util.AppSettings;
import app.util.AppUtils;
import app.util.FileLogger;
import app.util.NumberWords;
import app.util.ThaiBahtWords;
import app.util.UomHelper;

import java.io.File;
import java.util.ArrayList;

public class PreOrderPrinter {
	/**
	 * Set by printPreOrder and read by buildDetails for conversion factors and by buildFooter for
	 * string resources, so it must be assigned before any build method runs.
	 */
	public Context context;
	public String lineBreak = "\r\n";
	/**
	 * Running totals and the index of the next item to print; they are only ever increased here,
	 * so each call on the same instance continues from the values the last one left.
	 */
	public int totalCases = 0, totalPieces = 0, itemIndex = 0;
	/**
	 * Turned on by buildReport when there are more than 30 lines; it makes buildDetails stop after
	 * 30 items per page.
	 */
	public boolean limitPages = false;
	/**
	 * Printed row number; it keeps counting across pages instead of restarting at 1.
	 */
	public int lineNumber=1;
	/**
	 * Accumulated by buildDetails over non-free lines only; amount feeds the footer's Amount and,
	 * for the peso format, Net Amount.
	 */
	public double amount, grossTotal, taxTotal;
	
	/**
	 * Ceiling division by 30: 61 lines gives 61/30 = 2 plus 1 for the remainder, so 3 pages; 30
	 * lines gives 1; 0 gives 0.
	 */
	public final int countPages(int totalLines) {
		int totalPages = 0;
		try {
			totalPages = totalLines / 30;
			if (totalLines % 30 > 0)
				totalPages++;
		} catch (Exception ex) {
			FileLogger.logException("getPageCount", ex, PreOrderPrinter.class.getSimpleName());
		}
		return totalPages;
	}

	/**
	 * Appends the column heading and then item rows starting at itemIndex, advancing itemIndex and
	 * the totals for every row printed. If a line throws, the exception is logged and the rows
	 * built so far are returned.
	 */
	public final StringBuilder buildDetails(ArrayList<OrderModels.OrderLine2> alTItem) {
		StringBuilder sbBody = null;
		try {
			sbBody = new StringBuilder();
			// Heading widths 3+2+9+1+19+2+9+2+10+2+4+2+5+2+12 add up to the 84-character rule.
			sbBody.append(AppUtils.repeatString("-",84));
			sbBody.append(lineBreak);
			sbBody.append(AppUtils.padString("No.",3,'R'));
			sbBody.append(AppUtils.replicateSpaces(2));
			sbBody.append(AppUtils.padString("Item Code",9,'R'));
			sbBody.append(AppUtils.replicateSpaces(1));
			sbBody.append(AppUtils.padString("Item Description",19,'R'));
			sbBody.append(AppUtils.replicateSpaces(2));
			sbBody.append(AppUtils.padString("Pack/Case",9,'R'));
			sbBody.append(AppUtils.replicateSpaces(2));
			sbBody.append(AppUtils.padString("Price/Case",10,'R'));
			sbBody.append(AppUtils.replicateSpaces(2));
			sbBody.append(AppUtils.padString("Case",4,'R'));
			sbBody.append(AppUtils.replicateSpaces(2));
			sbBody.append(AppUtils.padString("Piece",5,'R'));
			sbBody.append(AppUtils.replicateSpaces(2));
			sbBody.append(AppUtils.padString("Total Amount",12,'R'));
			sbBody.append(lineBreak);
			sbBody.append(AppUtils.repeatString("-",84));
			sbBody.append(lineBreak);
			// Counts rows on this page only, so the 30-row limit applies per call.
			int appeardLength = 0;
			// Resumes after the last item printed by the previous page's call.
			int i = itemIndex;
			while (i < alTItem.size()) {
				appeardLength++;
				// at most 30 item lines per page when the report spans several pages
				if (limitPages && (appeardLength) > 30)
					break;
				itemIndex++;
				OrderModels.OrderLine2 objDItem = alTItem.get(i);
				String itemCode = objDItem.getItemCode();
				String itemDesc = objDItem.getItemDescription();
				// The case and piece counts are read from the slash-separated parts of the pack
				// info text.
				String[] packDesc = objDItem.getPackInfo().split("/");
				// The item's conversion factor, truncated to an int; it is printed in the
				// Pack/Case column.
				int flavour= (int)UomHelper.getConversionFactor(context,objDItem.getItemCode());
				String cases = "";
				String pieces = "";		
				
				if(LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.THAI_FORMAT)){	
					// pieces are the quantity left over after the full cases
					cases= packDesc[0];
					// With factor 12, first pack part "3" and quantity 40, caseQuantity is 36 and
					// pieces is 4.
					double caseQuantity= flavour * Integer.parseInt(packDesc[0]);
					int pieceCount =(int)(objDItem.getQuantity()-caseQuantity);		
					pieces = String.valueOf(pieceCount);
				
				} else{
					// For pack info "x/2/5" this takes cases 2 and pieces 5; fewer than two parts
					// throws and ends the page early through the catch.
					cases = packDesc[packDesc.length - 2];
					pieces = packDesc[packDesc.length - 1];
				}
				// Non-numeric case or piece text throws NumberFormatException, which is caught
				// below.
				totalCases += Integer.parseInt(cases);
				totalPieces += Integer.parseInt(pieces);
				// Free lines still count toward cases and pieces but add nothing to the money
				// totals.
				if(objDItem.getFreeFlag()==0){
					amount += objDItem.getAmount();
					grossTotal += objDItem.getDiscountPerUnit() * objDItem.getQuantity();
					taxTotal +=objDItem.getTaxAmount();
				}
				ArrayList<OrderModels.CatalogUom> alUom = objDItem.getUomList();
				double uomPrices =0.0;
				// Uses the second-to-last UOM entry: price 120 over quantity 12 is 10, multiplied
				// by unit price 2 gives 20. With fewer than two entries the column shows 0.00.
				if (alUom!=null && alUom.size() >= 2){
					uomPrices = (alUom.get(alUom.size()-2).getPriceValue()/alUom.get(alUom.size()-2).getQuantityValue())*objDItem.getUnitPrice();	
				}					
				
				String Totalval = "";
				String showType= "";
					
				// Free lines show 0.00 as the price and the marker text instead of a total.
				if(objDItem.getFreeFlag()==1){
					showType= "0.00";
					Totalval = "**Free**";
				}
				else
				{
					// Unit price 100 less discount 5 less deduction 5 is 90; at 7% tax that adds
					// 6.3, and quantity 3 gives (90 + 6.3) × 3 = 288.9.
					double lineAmnt = (objDItem.getUnitPrice() - objDItem.getDiscountPerUnit() - objDItem.getLineDeduction()); 
					double tax = ((TaxCalculator.lastTaxPercentage * lineAmnt) / 100);
					double total = (lineAmnt + tax) * objDItem.getQuantity();
					Totalval = AppUtils.formatMoneyWithCents(AppUtils.getRoundedValue(total, AppStartup.getSequenceLength()), true);
					
					showType = AppUtils.formatMoneyWithCents(AppUtils.getRoundedValue(uomPrices, AppStartup.getSequenceLength()), true);
				}
				
				// Row cells reuse the heading widths.
				sbBody.append(AppUtils.padString(String.valueOf(lineNumber),3,'R'));
				sbBody.append(AppUtils.replicateSpaces(2));
				sbBody.append(AppUtils.padString(String.valueOf(itemCode),9,'R'));
				sbBody.append(AppUtils.replicateSpaces(2));
				sbBody.append(AppUtils.padString(itemDesc,19,'R'));
				sbBody.append(AppUtils.replicateSpaces(2));
				sbBody.append(AppUtils.padString(String.valueOf(flavour),9,'L'));
				sbBody.append(AppUtils.replicateSpaces(2));
				sbBody.append(AppUtils.padString(showType,10,'L'));
				sbBody.append(AppUtils.replicateSpaces(2));
				sbBody.append(AppUtils.padString(cases,4,'L'));
				sbBody.append(AppUtils.replicateSpaces(2));
				sbBody.append(AppUtils.padString(pieces,5,'L'));
				sbBody.append(AppUtils.replicateSpaces(2));
				sbBody.append(AppUtils.padString(Totalval,12,'L'));
				sbBody.append(lineBreak);
				lineNumber++;
				i= i+ 1;
			}		
		} catch (Exception ex) {
			FileLogger.logException("getReportDetails", ex, PreOrderPrinter.class.getSimpleName());
		}
		return sbBody;
	}
	
	

	
	
	/**
	 * Counts lines with a positive quantity.
	 */
	public final int countLines(ArrayList<OrderModels.OrderLine2> al)
	{
		int totalLines = 0;
		try{
			for(int total = 0; total<al.size(); total++)
			{
				if((al.get(total).getQuantity() > 0))
					totalLines = totalLines + 1;
			}

		}
		catch (Exception ex) {
			FileLogger.logException("getTotalLinesCount", ex, PreOrderPrinter.class.getSimpleName());
		}
		return totalLines;
	}

	

	/**
	 * Assembles every page. Because of the 30-row limit, each page's buildDetails call picks up at
	 * the item the previous call stopped on.
	 */
	public final String buildReport(ArrayList<OrderModels.OrderLine2> al) {
		StringBuilder sbReport = null;
		try {
			sbReport = new StringBuilder();

			int page = 0;
			int totalLines=al.size();
			// With no lines totalPages is 0; the do-while still prints one
			// header and body, and since page never equals totalPages, no footer is printed.
			if(totalLines>30)
				limitPages = true;
			// 45 lines sets limitPages and gives 2 pages: page 1 prints items 1 to 30, and page 2
			// prints 31 to 45 followed by the footer. With exactly 30 lines there is a single
			// unlimited page.
			int totalPages = countPages(totalLines);
			do {
				page++;
				sbReport.append(buildTopHeader(page, totalPages));
				sbReport.append(buildDetails(al));
				// The footer is added only after the last page's details, once amount and the case
				// and piece totals are complete.
				if(page == totalPages)
				sbReport.append(buildFooter());
			} while (page < totalPages);

		} catch (Exception ex) {
			FileLogger.logException("printFullReport", ex, PreOrderPrinter.class.getSimpleName());
		}
		if (sbReport != null)
			return sbReport.toString();
		else
			return null;
	}

	/**
	 * Prints the case and piece totals, the amount in words, and the money summary. It relies on
	 * amount, totalCases and totalPieces already holding the full order, so it must run after
	 * every buildDetails call.
	 */
	public final StringBuilder buildFooter() {
		StringBuilder sbFooter = null;
		try {
			sbFooter = new StringBuilder();
			sbFooter.append(lineBreak);
			
			// 59 is the width of the heading before the Case column (3+2+9+1+19+2+9+2+10+2), so
			// the totals line up under Case and Piece.
			sbFooter.append(AppUtils.replicateSpaces(59));
			sbFooter.append(AppUtils.padString(String.valueOf(totalCases), 4, 'L'));
			sbFooter.append(AppUtils.replicateSpaces(2));
			sbFooter.append(AppUtils.padString(String.valueOf(totalPieces), 5, 'L'));
			sbFooter.append(lineBreak);
			sbFooter.append(lineBreak);
// Amount in Words			
			OrderTransaction.getTotalTaxes();
			// The words come from the order's balance due, not from the amount summed over the
			// printed lines.
			double roundedBalDueAmt = OrderTransaction.getBalanceDueAmount();
			String bttext = "";
			if (LocationConfig.getBaseCurrencyFormat().equals(AppConstants.THAI_FORMAT)) {
				if(AppSettings.language.equalsIgnoreCase(context.getString(R.string.LblText_Thai))){
					ThaiBahtWords thaibaht = new ThaiBahtWords(context);
					bttext = thaibaht.bahtToWords(AppUtils.roundDecimal(roundedBalDueAmt, AppStartup.getSequenceLength()), true);	
				} else  if(AppSettings.language.equalsIgnoreCase(context.getString(R.string.LblText_English))){
					// For 1234.56 the whole part is 1234 and the fraction rounds to 0.56, giving
					// 56 satang. A language other than Thai or English leaves the words empty.
					int wBaht = (int)Math.floor(roundedBalDueAmt);
					int wSt = (int)Math.round(AppUtils.roundDecimal(roundedBalDueAmt - Math.floor(roundedBalDueAmt), 2) * 100);
					String bhatwrd = NumberWords.toWords(wBaht);
					String stwrd = NumberWords.toWords(wSt);
					bttext = bhatwrd + " Baht " + stwrd+ " Satang";
				}
				
			}else if (LocationConfig.getBaseCurrencyFormat().equals(AppConstants.PESO_FORMAT)) {
				// Same split for the peso format, but the fraction is rounded to the configured
				// decimal count before scaling by 100; for 1234.5 this gives 1234 and 50.
				int wBaht = (int)Math.floor(roundedBalDueAmt);
				int wSt = (int)Math.round(AppUtils.roundDecimal(roundedBalDueAmt - Math.floor(roundedBalDueAmt),AppStartup.getSequenceLength()) * 100);
				String bhatwrd = NumberWords.toWords(wBaht);
				String stwrd = NumberWords.toWords(wSt);
				bttext = bhatwrd + " PESO AND " + stwrd+ " CENTAVO ONLY";
			}
			// A 17-character label plus text wrapped at 67 spans the 84-character table width.
			sbFooter.append(AppUtils.padString("Amount in Words :",17,'R'));
			sbFooter.append(AppUtils.wrapText(bttext,67));
			sbFooter.append(lineBreak);
			sbFooter.append(lineBreak);
			
			// Summary rows use 44 spaces, a 25-character label and a 15-character value, 84
			// characters in all.
			sbFooter.append(AppUtils.replicateSpaces(44));
			sbFooter.append(AppUtils.padString("Amount", 25, 'L'));
			sbFooter.append(AppUtils.padString(AppUtils.formatMoneyWithCents(AppUtils.getRoundedValue(amount,
							AppStartup.getSequenceLength()), true), 15, 'L'));
			sbFooter.append(lineBreak);
			
			// Only the Thai and peso formats print a discount row, and each uses a different
			// source.
			if (LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.THAI_FORMAT)) {
				// net off
				sbFooter.append(AppUtils.replicateSpaces(44));
				sbFooter.append(AppUtils.padString("Volume Discount", 25, 'L'));
				sbFooter.append(AppUtils.padString(AppUtils.formatMoneyWithCents(AppUtils.getRoundedValue(OrderTransaction.getNetOffAmount(),
							AppStartup.getSequenceLength()), true), 15, 'L'));
				sbFooter.append(lineBreak);
			}else if (LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.PESO_FORMAT)) {
				// dt  - discount
				sbFooter.append(AppUtils.replicateSpaces(44));
				sbFooter.append(AppUtils.padString("DT Discount", 25, 'L'));
				sbFooter.append(AppUtils.padString(AppUtils.formatMoneyWithCents(AppUtils.getRoundedValue(
						OrderTransaction.getDiscountByConditionType("DT", false), AppStartup.getSequenceLength()), true), 15, 'L'));
				sbFooter.append(lineBreak);
			}
			
			// In Thai format Net Amount subtracts the volume discount from amount; in peso format
			// it repeats amount unchanged.
			if (LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.THAI_FORMAT)) {
				// net off
				double netAmt = amount-OrderTransaction.getNetOffAmount();
				sbFooter.append(AppUtils.replicateSpaces(44));
				sbFooter.append(AppUtils.padString("Net Amount", 25, 'L'));
				sbFooter.append(AppUtils.padString(AppUtils.formatMoneyWithCents(AppUtils.getRoundedValue(netAmt,
							AppStartup.getSequenceLength()), true), 15, 'L'));
				sbFooter.append(lineBreak);
			}else if (LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.PESO_FORMAT)) {
				sbFooter.append(AppUtils.replicateSpaces(44));
				sbFooter.append(AppUtils.padString("Net Amount", 25, 'L'));
				sbFooter.append(AppUtils.padString(AppUtils.formatMoneyWithCents(AppUtils.getRoundedValue(amount,
							AppStartup.getSequenceLength()), true), 15, 'L'));
				sbFooter.append(lineBreak);
			}
			sbFooter.append(AppUtils.replicateSpaces(44));
			// The label shows the same lastTaxPercentage used for the per-line totals in
			// buildDetails.
			String taxname =("VAT " + TaxCalculator.lastTaxPercentage + " %");
			sbFooter.append(AppUtils.padString(taxname, 25, 'L'));
			sbFooter.append(AppUtils.padString(AppUtils.formatMoneyWithCents(AppUtils.getRoundedValue(OrderTransaction
					.getTotalTaxes(), AppStartup.getSequenceLength()), true), 15, 'L'));
			sbFooter.append(lineBreak);
			
			sbFooter.append(lineBreak);
			sbFooter.append(AppUtils.replicateSpaces(44));
			// The final total is the order's balance due, the same figure used for the amount in
			// words.
			sbFooter.append(AppUtils.padString("Total Amount", 25, 'L'));
			sbFooter.append(AppUtils.padString(AppUtils.formatMoneyWithCents(AppUtils.getRoundedValue(OrderTransaction.getBalanceDueAmount(),
							AppStartup.getSequenceLength()), true), 15, 'L'));
			sbFooter.append(lineBreak);
			sbFooter.append(lineBreak);
		} catch (Exception ex) {
			FileLogger.logException("getFooter", ex, PreOrderPrinter.class.getSimpleName());
		}
		return sbFooter;
	}

	
	/**
	 * Wraps the full report with three trailing line breaks.
	 */
	public final String buildBody(ArrayList<OrderModels.OrderLine2> al) {
		StringBuilder sbBody = null;
		try {
			sbBody = new StringBuilder();
			sbBody.append(buildReport(al));
			sbBody.append(lineBreak);
			sbBody.append(lineBreak);
			sbBody.append(lineBreak);
		} catch (Exception ex) {
			FileLogger.logException("printPreOrderDocumentBody", ex, PreOrderPrinter.class.getSimpleName());
		}

		if (sbBody != null)
			return sbBody.toString();
		else
			return null;
	}
	
	/**
	 * Stores the context first because the build methods need it, then builds the text with a
	 * leading line break, saves it and returns it. On an exception the returned text is what had
	 * been built so far.
	 */
	public String printPreOrder(Context ctx, ArrayList<OrderModels.OrderLine2> al) {
		context = ctx;
		String message = "";
		try {
			message = lineBreak + buildBody(al);
			// Any existing PreOrderDocument.txt under AppConstants.baseDir is removed before
			// AppUtils.writeToFile writes the new text under that name.
			String tempPath = AppConstants.baseDir + "/PreOrderDocument.txt";
			File delfile = new File(tempPath);
			if(delfile.exists()){
				delfile.delete();
				FileLogger.logMessage("Already existing File Deleted "+ delfile.getName(), PreOrderPrinter.class.getName());
			}
			AppUtils.writeToFile(message, "PreOrderDocument.txt");
		} catch (Exception ex) {
			FileLogger.logException("printPreOrderDocument", ex, PreOrderPrinter.class.getSimpleName());
		}
		return message;
	}
	
	/**
	 * Page header with page counter, title, and customer and route details; the right-hand labels
	 * and values depend on the currency format.
	 */
	public final StringBuilder buildTopHeader(int pageNumber, int totalPages) {
		StringBuilder sbPHeader = null;
		try {
			sbPHeader = new StringBuilder();
			// buildReport starts page numbers at 1, so every page gets this eight-line top margin.
			if (pageNumber > 0) {
				sbPHeader.append(lineBreak);
				sbPHeader.append(lineBreak);
				sbPHeader.append(lineBreak);
				sbPHeader.append(lineBreak);
				sbPHeader.append(lineBreak);
				sbPHeader.append(lineBreak);
				sbPHeader.append(lineBreak);
				sbPHeader.append(lineBreak);
			}
			sbPHeader.append(AppUtils.repeatString(" ", 60)).append("Page :")
					.append(pageNumber).append("/").append(totalPages)
					.append(lineBreak);
			sbPHeader.append(lineBreak);
			// The "Pre-Order" title appears only on page 1; later pages get a blank line in its
			// place.
			sbPHeader.append(AppUtils.repeatString(" ", 40)).append(pageNumber > 1 ? "" : "Pre-Order");
			sbPHeader.append(lineBreak);
			sbPHeader.append(lineBreak);
			String docDate = AppUtils.formatCurrentDate("dd/MM/yyyy"); 
			// Characters 3 to 5 of the dd/MM/yyyy date are the two month digits.
			String period =docDate.substring(3, 5);
			String label1="Date : ";
			String label2="Period : ";
			// For the peso format the Date and Period slots show the route code and salesman name
			// instead.
			if(LocationConfig.getBaseCurrencyFormat().equals(AppConstants.PESO_FORMAT)){
				docDate = RouteConfig.getRouteCode();
				period = SalesmanSession.getSalesmanName();
				label1="Sales Route : ";
				label2="Salesman : ";
			}			
			sbPHeader.append(AppUtils.padString("Customer Code : ", 18, 'L'));
			sbPHeader.append(AppUtils.padString(CustomerSession.getCustomerCode(), 30, 'R'));
			sbPHeader.append(AppUtils.replicateSpaces(5));
			sbPHeader.append(AppUtils.padString(label1, 16, 'L'));
			sbPHeader.append(AppUtils.padString(docDate, 10, 'R'));
			sbPHeader.append(lineBreak);
			sbPHeader.append(AppUtils.padString("Customer Name : ", 18, 'L'));
			sbPHeader.append(AppUtils.padString(CustomerSession.getCustomerName(), 30, 'R'));
			sbPHeader.append(AppUtils.replicateSpaces(8));
			sbPHeader.append(AppUtils.padString(label2, 16, 'L'));
			sbPHeader.append(AppUtils.padString(period, 10, 'R'));
			sbPHeader.append(lineBreak);
			// The address is wrapped at 27 characters and continuation lines are indented 18
			// characters to sit under the first line's value.
			String address1 = AppUtils.wrapText(CustomerSession.getAddress1(),27);
			address1 = AppUtils.indentMultiLine(address1,18);
			sbPHeader.append(AppUtils.padString("Address: ", 18, 'L'));
			sbPHeader.append(address1);
			sbPHeader.append(AppUtils.replicateSpaces(8));		
			String label3 = ""; String label4 = "";
			// Only the Thai format fills the route and salesman slots on the address and telephone
			// rows; otherwise they are blank-padded.
			if(LocationConfig.getBaseCurrencyFormat().equals(AppConstants.THAI_FORMAT)){
				label3 = "Sales Route : ";				
				label4 = "Salesman : ";
			}		
			sbPHeader.append(AppUtils.padString(label3, 16, 'L'));
			String vl = (LocationConfig.getBaseCurrencyFormat().equals(AppConstants.THAI_FORMAT))?RouteConfig.getRouteCode():"";
			sbPHeader.append(AppUtils.padString(vl, 10, 'R'));
			sbPHeader.append(lineBreak);
			sbPHeader.append(AppUtils.padString("Telephone : ", 18, 'L'));
			sbPHeader.append(AppUtils.padString(CustomerSession.getPhone(), 30, 'R'));
			sbPHeader.append(AppUtils.replicateSpaces(5));		
			sbPHeader.append(AppUtils.padString(label4, 16, 'L'));
			String str = "";
			if(LocationConfig.getBaseCurrencyFormat().equals(AppConstants.THAI_FORMAT)){
				str = SalesmanSession.getSalesmanCode()+"-"+SalesmanSession.getSalesmanName();
			}
			sbPHeader.append(AppUtils.padString(str, 10, 'R'));
			sbPHeader.append(lineBreak);
			
		} catch (Exception ex) {
			FileLogger.logException("printTopHeader", ex,
					PreOrderPrinter.class.getSimpleName());
		}
		return sbPHeader;
	}






}
