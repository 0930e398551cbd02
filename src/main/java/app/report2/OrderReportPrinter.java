/*
 * Builds one plain-text order slip as a single string for printing. generateOrderReport stores the
 * PO number and explanation, turns the location flag string into layout booleans, and then calls
 * getFullReport. That method writes a page line and one of three header variants, then passes one
 * builder through printLeftRightLabel for the payment, despatch and customer rows,
 * printItemSection for the column headings and up to 15 item rows, and printFooter for totals,
 * delivery address and explanation. The item rows add into totalQuantity and totalAmount, which
 * the footer then reads, so the items must be built before the footer. Each method catches its own
 * exceptions, logs them and returns whatever text it had built.
 */
package app.report2;

import android.content.Context;

import app.data.CustomerSession;
import app.data.CreditMode;
import app.data.DbCommon;
import app.data.LocationConfig;
import app.data.RouteConfig;
import app.data.RtDocumentCache;
import app.data.SalesmanSession;
import app.util.AppUtils;
import app.util.FileLogger;
import app.util.UomHelper;

import com.evdenor.xnapppresales.forms.PrintTransaction;

import java.util.ArrayList;

/**
 * Builds a fixed-width, plain-text order report for printing. Flags and totals are instance
 * fields. Flags carry over from one call to the next, and totals restart with each report.
 */
public class OrderReportPrinter {

	/*
	 ***********************************************************************************************
	 * CUSTOM VARIABLES
	 ***********************************************************************************************
	 */

	public Context context = null;
	/**
	 * Ends every printed line; repeating it N times gives N blank lines of vertical spacing.
	 */
	public String lineSeparator = "\r\n";
	/**
	 * Sum of the case counts from the item rows; reset at the start of each report and printed
	 * under the cases column in the footer.
	 */
	public int totalQuantity = 0;
	/**
	 * Sum of the last number of each item's quantity text; reset per report and printed under the
	 * last quantity column in the footer.
	 */
	public int totalAmount = 0;

	// PRINTER CONFIGURATION - I2 FIELD LOCATION CONFIG
	public boolean distributedMode = false;
	/**
	 * Set from position 1 of the flag string; when true the customer rows carry left-hand labels
	 * such as CUSTOMER NAME, ADDRESS and TEL.
	 */
	public boolean showDetailedAddress = false;
	/**
	 * Set from position 2; when true the right-hand column of the customer rows shows labels such
	 * as DESPATCH DATE and ORDER NO beside their values.
	 */
	public boolean showDespatchDate = false;
	/**
	 * Set from position 3; true prints the column headings above the items, false prints ten blank
	 * lines in their place.
	 */
	public boolean showItemHeader = false;
	/**
	 * Set from position 5; true selects printFullHeader, and it is checked before distributedMode
	 * when the header is chosen.
	 */
	public boolean compactLayout = false;
	/**
	 * Set from position 6, read only when the flag string is longer than six characters; adds a
	 * GST line to the distributor block.
	 */
	public boolean showGstNumber = false;
	/**
	 * Kept from the last generateOrderReport call and printed in the right-hand slot of the zip
	 * code row.
	 */
	public String poNumber = "";
	/**
	 * Printed under EXPLANATION in the footer unless it is null or the text "null".
	 */
	public String explanation = "";

	// ORDER LINE ITEM
	public class OrderLine {
		/**
		 * Only the value 1 prints the FREE remark on the item row; any other value leaves the
		 * remark blank. OrderLine is a non-static inner class, so it is created through a printer
		 * instance, as printer.new OrderLine().
		 */
		public int free;
		public String code;
		public String description;
		/**
		 * Not printed directly; it is the item argument when the customer's own item code is
		 * looked up for the row.
		 */
		public String unit;
		/**
		 * Passed to the quantity formatter, whose returned text supplies the case and total
		 * numbers on the row.
		 */
		public double price;

		public int getFree() {
			return this.free;
		}
		public String getCode() {
			return this.code;
		}
		public String getDescription() {
			return this.description;
		}
		public String getUnit() {
			return this.unit;
		}
		public double getPrice() {
			return this.price;
		}

		public void setFree(int x) {
			this.free = x;
		}
		public void setCode(String x) {
			this.code = x;
		}
		public void setDescription(String x) {
			this.description = x;
		}
		public void setUnit(String x) {
			this.unit = x;
		}
		public void setPrice(double x) {
			this.price = x;
		}
	}

	/*
	 ***********************************************************************************************
	 * METHOD IMPLEMENTATION
	 ***********************************************************************************************
	 */

	public String generateOrderReport(Context currentContext, ArrayList<OrderLine> orderLines, String poNum, String exp, String despatchNumber) {

		// A null result would mean no builder was made; once the builder exists, its text is
		// returned even when a later step failed.
		String res = null;
		StringBuilder report =  null;

		try {

			// CONTEXT
			context = currentContext;
			// Created before the flags are parsed, so a failure during parsing still returns an
			// empty string rather than null.
			report =  new StringBuilder();
			poNumber = poNum;
			explanation = exp;

			// EXTRACT THE FIELD LOCATION CONFIG FROM FLAG i2
			String i2 = LocationConfig.getI2();
			// An empty flag string leaves every flag as it was after the previous call on this
			// instance.
			if (i2.length() > 0) {
				// A position counts as true only when it holds the character 1. Example: "1010010"
				// sets distributedMode, showDespatchDate and compactLayout, and clears the rest.
				distributedMode = (String.valueOf(i2.charAt(0)).equals("1")) ? true : false;
				showDetailedAddress = (String.valueOf(i2.charAt(1)).equals("1")) ? true : false;
				showDespatchDate =  (String.valueOf(i2.charAt(2)).equals("1")) ? true : false;
				showItemHeader =  (String.valueOf(i2.charAt(3)).equals("1")) ? true : false;
				// POSITION 4 IS READ BUT NOT USED
				String.valueOf(i2.charAt(4)).equals("1");
				// Positions 0 through 5 are all read, so a non-empty flag string needs at least
				// six characters. A shorter one throws here; flags already set stay set, the error
				// is logged, and the result is an empty string.
				compactLayout = (String.valueOf(i2.charAt(5)).equals("1")) ? true : false;
				// With exactly six characters, showGstNumber keeps its previous value.
				if (i2.length() > 6) {
					showGstNumber = (String.valueOf(i2.charAt(6)).equals("1")) ? true : false;
				}

			}

			// GENERATE ORDER REPORT
			report = getFullReport(orderLines, despatchNumber);

		} catch(Exception ex) {
			FileLogger.logException("generateOrderReport", ex, OrderReportPrinter.class.getSimpleName());
		}

		return ((report != null) ? report.toString() : res);
	}

	/**
	 * Resets the totals, writes the page line and header into one builder, and passes that same
	 * builder through the label, item and footer steps. The finished text is then copied into a
	 * new builder, which is returned.
	 */
	public final StringBuilder getFullReport(ArrayList<OrderLine> orderLines, String despatchNumber) {

		StringBuilder fullReport = null;

		try {

			// INSTANTIATE FULL REPORT
			fullReport = new StringBuilder();
			// Reset here rather than in getOrderDetails, so the footer shows only this report's
			// items.
			totalQuantity = 0;
			totalAmount = 0;
			// TOTAL PAGES
			double totalPages = 1.0;
			// Only one page is produced, so the label always reads PAGE 1/1, placed after 70
			// spaces.
			StringBuilder topHeader = new StringBuilder();
			topHeader.append(lineSeparator);
			topHeader.append(AppUtils.padString(" ", 70, 'R'));
			topHeader.append(AppUtils.padString("PAGE 1/" + ((int) totalPages), 25, 'R'));
			topHeader.append(lineSeparator);

			// compactLayout is checked first, so with both flags set the full header is used, and
			// that header draws the distributor block itself.
			if (compactLayout) {
				topHeader.append(printFullHeader());
			} else if (this.distributedMode) {
				// DELIVERY DEPOT ADDRESS
				topHeader.append(printShortHeader());
			} else {
				// Ten blank lines keep the label rows at the same height when no header text is
				// printed.
				topHeader.append(AppUtils.repeatString(lineSeparator, 10));
			}

			// A positive copy count on the print form adds a reprint line after 78 spaces; the
			// page count is appended, so the text reads Reprint1.
			if (PrintTransaction.copyCount > 0) {
				topHeader.append(AppUtils.padString(" ", 78, 'R'));
				topHeader.append(AppUtils.padString("Reprint" + ((int) totalPages), 25, 'R'));
				topHeader.append(lineSeparator);
			}

			// PRINT - LEFT/RIGHT LABEL
			StringBuilder body = printLeftRightLabel(topHeader, despatchNumber);

			// PRINT - ITEM SECTION
			body = printItemSection(body, orderLines);

			// PRINT - FOOTER
			fullReport.append(printFooter(body));

		} catch(Exception ex) {
			FileLogger.logException("getFullReport", ex, OrderReportPrinter.class.getSimpleName());
		}

		return fullReport;
	}

	/**
	 * Builds one fixed-width row per order line, at most 15 rows. Each row's quantities are added
	 * to the running totals, and the area is padded so it is at least 13 lines tall.
	 */
	public String getOrderDetails(ArrayList<OrderLine> orderLines) {

		// Starts empty, so a null list, which throws at the size check, yields no item rows and no
		// padding.
		String content = "";
		String[] splitIt = null;
		int quantityInCases = 0;
		int quantityTotal = 0;
		int lineLimit = 0;
		int counter = 0;

		try {

			// AT MOST 15 ITEM LINES ARE PRINTED
			lineLimit = (orderLines.size() >= 15) ? 15 : orderLines.size();
			// counter is incremented only after i < lineLimit passes, so it ends equal to the
			// number of rows attempted: 3 lines give 3, and 20 lines stop at 15.
			for(int i = 0; i < lineLimit && ++counter <= 15; i++){

				OrderLine orderLine = orderLines.get(i);
				String materialCode = orderLine.getCode();
				String itemDescription = orderLine.getDescription();
				// The conversion factor is cut to an int and printed in the per-case column.
				int unitInCases = (int) UomHelper.getConversionFactor(context, orderLine.getCode());
				String quantity = UomHelper.getAutoUom(context, materialCode, orderLine.getPrice(), true);

				// Quantity text with a slash gives the case count from its first part and the
				// total from its last part, so "2/24" gives 2 and 24. Text without a slash, such
				// as "7", gives 0 cases and 7. A non-numeric part makes parseInt throw, which ends
				// the loop, skips the padding and returns the rows built so far.
				if (quantity.contains("/")) {
					splitIt = quantity.split("/");
					quantityInCases = Integer.parseInt(splitIt[0]);
					quantityTotal = Integer.parseInt(splitIt[splitIt.length - 1]);
				} else {
					quantityInCases = 0;
					quantityTotal = Integer.parseInt(quantity);
				}

				totalQuantity += quantityInCases;
				totalAmount += quantityTotal;

				String customerCode = CustomerSession.getBillToCustomer();
				// Looked up again for every row with the current bill-to customer and the line's
				// unit field as the item argument.
				String customerItemCode = DbCommon.getCustomerItemCode(context, customerCode, orderLine.getUnit());

				// MATERIAL CODE + ITEM CODE + ITEM DESCRIPTION + UNIT IN CASES + QUANTITY IN CASES + ALL TOTAL QUANTITY
				content = content + AppUtils.padString(materialCode, 9, 'R') + AppUtils.spaces(1) +
						AppUtils.padString(customerItemCode, 10, 'R') + AppUtils.spaces(2) +
						AppUtils.padString(itemDescription, 30, 'R') + AppUtils.spaces(3) +
						AppUtils.padString(String.valueOf(unitInCases), 3, 'L') + AppUtils.spaces(2) +
						AppUtils.padString(String.valueOf(quantityInCases), 4, 'L') + AppUtils.spaces(1) +
						AppUtils.padString(String.valueOf(quantityTotal), 4, 'L') + AppUtils.spaces(1);

				// REMARKS
				if (orderLine.getFree() == 1) {
					// The remark slot is seven characters wide either way, so every row is 77
					// characters. The cases number starts at column 60 and the total at column 65.
					content = content + AppUtils.padString("FREE", 7, 'L') + lineSeparator;
				} else {
					content = content + AppUtils.repeatString(" ", 7) + lineSeparator;
				}
			}

			// PAD WITH BLANK LINES WHEN FEWER THAN 13 ITEMS ARE PRINTED
			if(counter < 13) {
				// For example, 3 printed rows add 10 blank lines and an empty list adds 13; 13 to
				// 15 rows add none.
				content += AppUtils.repeatString(lineSeparator, (13 - counter));
			}
		} catch(Exception ex) {
			FileLogger.logException("getOrderDetails", ex, OrderReportPrinter.class.getSimpleName());
		}

		return content;
	}

	/**
	 * Appends to the builder it is given and returns that same builder.
	 */
	public final StringBuilder printFooter(StringBuilder fullReport) {

		try {
			// NEW LINE
			fullReport.append(lineSeparator);
			// 49 spaces, the 10-wide TOTAL label and one space put the case total at column 60 and
			// the amount at column 65, under the numbers in the item rows.
			fullReport.append(AppUtils.repeatString(" ", 49));
			fullReport.append(AppUtils.padString("TOTAL:", 10, 'R'));
			fullReport.append(AppUtils.spaces(1));
			fullReport.append(AppUtils.padString(String.valueOf(totalQuantity), 4, 'L'));
			fullReport.append(AppUtils.spaces(1));
			fullReport.append(AppUtils.padString(String.valueOf(totalAmount), 4, 'L'));
			fullReport.append(lineSeparator);

			// NEW LINES
			fullReport.append(AppUtils.repeatString(lineSeparator, 4));
			// The three delivery address lines are joined with single spaces into one 90-wide
			// line.
			fullReport.append(AppUtils.padString("DELIVERY ADDRESS:" + CreditMode.getAddress1() + " " + CreditMode.getAddress2() + " " + CreditMode.getAddress3(), 90, 'R'));

			// NEW LINE
			fullReport.append(lineSeparator);

			fullReport.append(AppUtils.padString("EXPLANATION:", 12, 'R'));
			fullReport.append(lineSeparator);
			// Text equal to "null" in any letter case is treated like a missing explanation,
			// leaving the line under the label empty.
			if (null != explanation && !explanation.equalsIgnoreCase("null")) {
				fullReport.append(AppUtils.padString(explanation, 25, 'R'));
			}
			// TWO LINES
			fullReport.append(AppUtils.repeatString(lineSeparator, 2));

		} catch(Exception ex) {
			FileLogger.logException("printFooter", ex, OrderReportPrinter.class.getSimpleName());
		}

		return fullReport;
	}

	/**
	 * showItemHeader chooses between two blank lines plus column titles, or ten blank lines.
	 * Either way the item rows from getOrderDetails follow, and that call fills the totals the
	 * footer prints.
	 */
	public final StringBuilder printItemSection(StringBuilder fullReport, ArrayList<OrderLine> orderLines) {

		try {

			if (showItemHeader) {
				fullReport.append(lineSeparator + lineSeparator);
				// UNIT TEXT
				fullReport.append(AppUtils.repeatString(" ", 55));
				// UNIT starts at column 55, above the per-case column of the item rows.
				fullReport.append(AppUtils.padString("UNIT", 4, 'R'));
				fullReport.append(AppUtils.spaces(5));
				fullReport.append(AppUtils.padString("QTY", 3, 'R'));
				fullReport.append(lineSeparator);

				// ITEM HEADERS
				fullReport.append(AppUtils.padString("CODE", 9, 'R'));
				fullReport.append(AppUtils.spaces(1));
				fullReport.append(AppUtils.padString("ITEM CODE", 10, 'R'));
				fullReport.append(AppUtils.spaces(2));
				fullReport.append(AppUtils.padString("PRODUCT DESCRIPTION", 30, 'R'));
				fullReport.append(AppUtils.spaces(3));
				fullReport.append(AppUtils.padString("/CS", 3, 'R'));
				fullReport.append(AppUtils.spaces(4));
				fullReport.append(AppUtils.padString("CS", 2, 'L'));
				fullReport.append(AppUtils.spaces(2));
				fullReport.append(AppUtils.padString("UNIT", 4, 'L'));
				fullReport.append(AppUtils.spaces(1));
				fullReport.append(AppUtils.padString("REMARKS", 7, 'R'));
				fullReport.append(lineSeparator);
				fullReport.append(lineSeparator);

			} else {
				fullReport.append(AppUtils.repeatString(lineSeparator, 10));
			}
			// ORDER DETAILS
			fullReport.append(getOrderDetails(orderLines));
		} catch(Exception ex) {
			FileLogger.logException("printItemSection", ex, OrderReportPrinter.class.getSimpleName());
		}

		return fullReport;
	}

	/**
	 * The first two rows place a 14-wide label and 14-wide value after 52 spaces. Each customer
	 * row then has a 14-wide left label or blanks, a 37-wide value, one space, and the same
	 * right-hand label-and-value pair.
	 */
	public final StringBuilder printLeftRightLabel(StringBuilder fullReport, String despatchNumber) {

		try {
			// DATE
			String date = AppUtils.formatCurrentDate("dd/MM/yyyy");
			// Sales mode 0 prints CASH, 1 prints CREDIT, and any other value leaves the payment
			// type blank.
			String paymentType = (CustomerSession.getSalesMode() == 0) ? "CASH" : (CustomerSession.getSalesMode() == 1) ? "CREDIT" : "";
			// Only the last two characters are kept, so "R1234" becomes "34"; codes of two or
			// fewer characters stay whole.
			String currentRoute = RouteConfig.getRouteCode();

			// LAST TWO CHARACTERS OF THE ROUTE CODE
			currentRoute = (currentRoute.length() > 2) ? currentRoute.substring((currentRoute.length()) - 2) : currentRoute;
			String paddedSlice = "";
			// An empty despatch number falls back to the cached delivery note number. Otherwise
			// the text after the first hyphen is used, and with no hyphen indexOf gives -1, so the
			// whole string is kept.
			if (despatchNumber.isEmpty()) {
				paddedSlice = String.valueOf(RtDocumentCache.getDeliveryNoteNumber());
			} else{
				String slice = despatchNumber.substring(despatchNumber.indexOf("-") + 1);
				paddedSlice = slice;
			}
			// Left-pads with zeros to seven characters, so "45" becomes "0000045"; longer values
			// are kept whole.
			paddedSlice = (paddedSlice.length() < 7) ? AppUtils.repeatString("0", 7 - paddedSlice.length()) + paddedSlice : paddedSlice;
			// Example: with no prefix, route 34 and slice 0000045, the code reads A340000045; a
			// configured prefix goes in front of the A.
			String itemCode = (LocationConfig.getDespatchPrefix() != null) ? LocationConfig.getDespatchPrefix() + "A" + currentRoute + paddedSlice : "A" + currentRoute + paddedSlice;
			fullReport.append(AppUtils.padString(" ", 52, 'R'));
			fullReport.append(AppUtils.padString("PAYMENT TYPE:", 14, 'L'));
			fullReport.append(AppUtils.padString(paymentType, 14, 'R'));
			fullReport.append(lineSeparator);


			fullReport.append(AppUtils.padString(" ", 52, 'R'));
			fullReport.append(AppUtils.padString("DESPATCH NO:", 14, 'L'));
			fullReport.append(AppUtils.padString(itemCode, 14, 'R'));
			fullReport.append(lineSeparator);

			// Each of the six customer rows follows one pattern: showDetailedAddress picks labels
			// or blanks on the left, and showDespatchDate picks labels or blanks on the right.
			if (showDetailedAddress) {
				// FIRM NAME
				fullReport.append(AppUtils.padString("CUSTOMER NAME:", 14, 'L'));
				fullReport.append(AppUtils.padString(CustomerSession.getCustomerName(), 37, 'R'));
				fullReport.append(AppUtils.repeatString(" ", 1));
				// DATE
				if (showDespatchDate) {
					fullReport.append(AppUtils.padString("DESPATCH DATE:", 14, 'L'));
					fullReport.append(AppUtils.padString(date, 14, 'R'));
					fullReport.append(lineSeparator);
				} else {
					// Without right-hand labels, 14 spaces take the label's place and the date
					// still prints in the value slot.
					fullReport.append(AppUtils.repeatString(" ", 14));
					fullReport.append(AppUtils.padString(date, 14, 'R'));
					fullReport.append(lineSeparator);
				}
			} else {
				// FIRM NAME
				fullReport.append(AppUtils.repeatString(" ", 14));
				fullReport.append(AppUtils.padString(CustomerSession.getCustomerName(), 37, 'R'));
				fullReport.append(AppUtils.repeatString(" ", 1));
				// DATE
				if (showDespatchDate) {
					fullReport.append(AppUtils.padString("DESPATCH DATE:", 14, 'L'));
					fullReport.append(AppUtils.padString(date, 14, 'R'));
					fullReport.append(lineSeparator);
				} else {
					fullReport.append(AppUtils.repeatString(" ", 14));
					fullReport.append(AppUtils.padString(date, 14, 'R'));
					fullReport.append(lineSeparator);
				}
			}
			if (showDetailedAddress) {
				fullReport.append(AppUtils.padString("ADDRESS:", 14, 'L'));
				fullReport.append(AppUtils.padString(CustomerSession.getAddress1(), 37, 'R'));
				fullReport.append(AppUtils.repeatString(" ", 1));
				if (showDespatchDate) {
					fullReport.append(AppUtils.padString("ORDER NO:", 14, 'L'));
					fullReport.append(AppUtils.padString("", 14, 'R'));
					fullReport.append(lineSeparator);
				} else {
					fullReport.append(AppUtils.repeatString(" ", 14));
					fullReport.append(AppUtils.padString("", 14, 'R'));
					fullReport.append(lineSeparator);
				}
			} else {
				fullReport.append(AppUtils.repeatString(" ", 14));
				fullReport.append(AppUtils.padString(CustomerSession.getAddress1(), 37, 'R'));
				fullReport.append(AppUtils.repeatString(" ", 1));
				if (showDespatchDate) {
					fullReport.append(AppUtils.padString("ORDER NO:", 14, 'L'));
					fullReport.append(AppUtils.padString("", 14, 'R'));
					fullReport.append(lineSeparator);
				} else {
					fullReport.append(AppUtils.repeatString(" ", 14));
					fullReport.append(AppUtils.padString("", 14, 'R'));
					fullReport.append(lineSeparator);
				}
			}
			if (showDetailedAddress) {
				fullReport.append(AppUtils.repeatString(" ", 14));
				fullReport.append(AppUtils.padString(CustomerSession.getAddress2(), 37, 'R'));
				fullReport.append(AppUtils.repeatString(" ", 1));
				if (showDespatchDate) {
					fullReport.append(AppUtils.padString("ACCOUNT NO:", 14, 'L'));
					fullReport.append(AppUtils.padString(CreditMode.getAccountNumber(), 14, 'R'));
					fullReport.append(lineSeparator);
				} else {
					// Without right-hand labels this row prints the date rather than the account
					// number.
					fullReport.append(AppUtils.repeatString(" ", 14));
					fullReport.append(AppUtils.padString(date, 14, 'R'));
					fullReport.append(lineSeparator);
				}
			} else {
				fullReport.append(AppUtils.repeatString(" ", 14));
				fullReport.append(AppUtils.padString(CustomerSession.getAddress2(), 37, 'R'));
				fullReport.append(AppUtils.repeatString(" ", 1));
				if (showDespatchDate) {
					fullReport.append(AppUtils.padString("ACCOUNT NO:", 14, 'L'));
					fullReport.append(AppUtils.padString(CreditMode.getAccountNumber(), 14, 'R'));
					fullReport.append(lineSeparator);
				} else {
					fullReport.append(AppUtils.repeatString(" ", 14));
					fullReport.append(AppUtils.padString(date, 14, 'R'));
					fullReport.append(lineSeparator);
				}
			}
			if (showDetailedAddress) {
				fullReport.append(AppUtils.repeatString(" ", 14));
				fullReport.append(AppUtils.padString(CustomerSession.getAddress3(), 37, 'R'));
				fullReport.append(AppUtils.repeatString(" ", 1));
				if (showDespatchDate) {
					fullReport.append(AppUtils.padString("TERM:", 14, 'L'));
					fullReport.append(AppUtils.padString("TRANSFER ORDER", 14, 'R'));
					fullReport.append(lineSeparator);
				} else {
					// Without right-hand labels the account number prints on this row, one row
					// lower than in the labelled layout.
					fullReport.append(AppUtils.repeatString(" ", 14));
					fullReport.append(AppUtils.padString(CreditMode.getAccountNumber(), 14, 'R'));
					fullReport.append(lineSeparator);
				}
			} else {
				fullReport.append(AppUtils.repeatString(" ", 14));
				fullReport.append(AppUtils.padString(CustomerSession.getAddress3(), 37, 'R'));
				fullReport.append(AppUtils.repeatString(" ", 1));
				if (showDespatchDate) {
					fullReport.append(AppUtils.padString("TERM:", 14, 'L'));
					fullReport.append(AppUtils.padString("TRANSFER ORDER", 14, 'R'));
					fullReport.append(lineSeparator);
				} else {
					fullReport.append(AppUtils.repeatString(" ", 14));
					fullReport.append(AppUtils.padString(CreditMode.getAccountNumber(), 14, 'R'));
					fullReport.append(lineSeparator);
				}
			}
			if (showDetailedAddress) {
				fullReport.append(AppUtils.repeatString(" ", 14));
				fullReport.append(AppUtils.padString(CustomerSession.getZipCode(), 37, 'R'));
				fullReport.append(AppUtils.repeatString(" ", 1));
				if (showDespatchDate) {
					fullReport.append(AppUtils.padString("PO NUMBER:", 14, 'L'));
					fullReport.append(AppUtils.padString(poNumber, 14, 'R'));
					fullReport.append(lineSeparator);
				} else {
					fullReport.append(AppUtils.repeatString(" ", 14));
					fullReport.append(AppUtils.padString(poNumber, 14, 'R'));
					fullReport.append(lineSeparator);
				}
			} else {

				// ZIP CODE
				fullReport.append(AppUtils.repeatString(" ", 14));
				// Without the detailed address, the zip code and city share the slot: 19
				// characters for the zip, a space, 10 for the city, then three spaces before the
				// right-hand pair.
				fullReport.append(AppUtils.padString(CustomerSession.getZipCode(), 19, 'R'));

				// CITY
				fullReport.append(AppUtils.repeatString(" ", 1));
				fullReport.append(AppUtils.padString(CustomerSession.getCity(), 10, 'R'));

				fullReport.append(AppUtils.repeatString(" ", 3));
				if (showDespatchDate) {
					fullReport.append(AppUtils.padString("PO NUMBER:", 14, 'L'));
					fullReport.append(AppUtils.padString(poNumber, 14, 'R'));
					fullReport.append(lineSeparator);
				} else {
					fullReport.append(AppUtils.repeatString(" ", 14));
					fullReport.append(AppUtils.padString(poNumber, 14, 'R'));
					fullReport.append(lineSeparator);
				}
			}

			if (showDetailedAddress) {
				// TEL NUMBER / SALESMAN
				fullReport.append(AppUtils.padString("TEL:", 14, 'L'));
				fullReport.append(AppUtils.padString(CustomerSession.getPhone(), 37, 'R'));
				fullReport.append(AppUtils.repeatString(" ", 1));
				if (showDespatchDate) {
					fullReport.append(AppUtils.padString("SALESMAN:", 14, 'L'));
					fullReport.append(AppUtils.padString(SalesmanSession.getSalesmanCode(), 14, 'R'));
					fullReport.append(lineSeparator);
				} else {
					fullReport.append(AppUtils.repeatString(" ", 14));
					fullReport.append(AppUtils.padString(SalesmanSession.getSalesmanCode(), 14, 'R'));
					fullReport.append(lineSeparator);
				}
			} else {
				// TEL NUMBER / SALESMAN
				fullReport.append(AppUtils.repeatString(" ", 14));
				// Without left labels, the TEL prefix is joined to the phone number inside the
				// 37-wide value.
				fullReport.append(AppUtils.padString("TEL:" + CustomerSession.getPhone(), 37, 'R'));
				fullReport.append(AppUtils.repeatString(" ", 1));
				if (showDespatchDate) {
					fullReport.append(AppUtils.padString("SALESMAN:", 14, 'L'));
					fullReport.append(AppUtils.padString(SalesmanSession.getSalesmanCode(), 14, 'R'));
					fullReport.append(lineSeparator);
				} else {
					fullReport.append(AppUtils.repeatString(" ", 14));
					fullReport.append(AppUtils.padString(SalesmanSession.getSalesmanCode(), 14, 'R'));
					fullReport.append(lineSeparator);
				}
			}
		} catch(Exception ex) {
			FileLogger.logException("printLeftRightLabel", ex, OrderReportPrinter.class.getSimpleName());
		}

		return fullReport;
	}

	/**
	 * Builds the distributor block used in distributed mode when the compact layout is off. Each
	 * line is 52 spaces followed by a 25-wide value taken from the location settings.
	 */
	public final StringBuilder printShortHeader() {

		String[] splitIt = null;
		StringBuilder noticeText = null;

		try {

			// The address is wrapped at 38 and split on CRLF or LF; only the first two lines are
			// printed, and empty ones are skipped.
			splitIt = AppUtils.wrapText(LocationConfig.getAddress(), 38).split("\\r?\\n");
			noticeText = new StringBuilder();

			noticeText.append(AppUtils.padString(" ", 52, 'R'));
			noticeText.append(AppUtils.padString("DISTRIBUTED BY", 25, 'R'));
			noticeText.append(lineSeparator);

			noticeText.append(AppUtils.padString(" ", 52, 'R'));
			noticeText.append(AppUtils.padString(LocationConfig.getDistributorName(), 25, 'R'));
			noticeText.append(lineSeparator);

			if (splitIt.length > 0) {
				if (splitIt[0] != null && splitIt[0].length() > 0) {
					noticeText.append(AppUtils.padString(" ", 52, 'R'));
					noticeText.append(AppUtils.padString(splitIt[0].trim(), 25, 'R'));
					noticeText.append(lineSeparator);
				}
			}
			if (splitIt.length > 1) {
				if (splitIt[1] != null && splitIt[1].length() > 0) {
					noticeText.append(AppUtils.padString(" ", 52, 'R'));
					noticeText.append(AppUtils.padString(splitIt[1].trim(), 25, 'R'));
					noticeText.append(lineSeparator);
				}
			}

			if (LocationConfig.getPostcode() != null) {
				noticeText.append(AppUtils.padString(" ", 52, 'R'));
				// The postcode width is its own length plus four, so a five-character postcode
				// takes nine, leaving a gap before the city.
				noticeText.append(AppUtils.padString((LocationConfig.getPostcode()), (LocationConfig.getPostcode().length() + (4)), 'R'));
				if (LocationConfig.getCity() != null) {
					noticeText.append(AppUtils.padString(LocationConfig.getCity(), 10, 'R'));
					noticeText.append(lineSeparator);
				} else {
					noticeText.append(lineSeparator);
				}
			} else if (LocationConfig.getCity() != null) {
				// With no postcode, the city takes the whole 25-wide slot.
				noticeText.append(AppUtils.padString(" ", 52, 'R'));
				noticeText.append(AppUtils.padString(LocationConfig.getCity(), 25, 'R'));
				noticeText.append(lineSeparator);
			}

			// A missing phone still prints the TEL label; fax and company registration behave the
			// same way.
			if (LocationConfig.getPhone() != null) {
				noticeText.append(AppUtils.padString(" ", 52, 'R'));
				noticeText.append(AppUtils.padString("TEL:" + LocationConfig.getPhone(), 25, 'R'));
				noticeText.append(lineSeparator);
			} else {
				noticeText.append(AppUtils.padString(" ", 52, 'R'));
				noticeText.append(AppUtils.padString("TEL:", 25, 'R'));
				noticeText.append(lineSeparator);
			}

			if (LocationConfig.getFax() != null) {
				noticeText.append(AppUtils.padString(" ", 52, 'R'));
				noticeText.append(AppUtils.padString("FAX:" + LocationConfig.getFax(), 25, 'R'));
				noticeText.append(lineSeparator);
			} else {
				noticeText.append(AppUtils.padString(" ", 52, 'R'));
				noticeText.append(AppUtils.padString("FAX:", 25, 'R'));
				noticeText.append(lineSeparator);
			}

			// The GST line appears only when flag position 6 is set, and shows the bare label when
			// no number is configured.
			if (showGstNumber){
				if (LocationConfig.getGstRegNo() != null) {
					noticeText.append(AppUtils.padString(" ", 52, 'R'));
					noticeText.append(AppUtils.padString("GST REG NO:" + LocationConfig.getGstRegNo(), 25, 'R'));
					noticeText.append(lineSeparator);
				} else {
					noticeText.append(AppUtils.padString(" ", 52, 'R'));
					noticeText.append(AppUtils.padString("GST REG NO:", 25, 'R'));
					noticeText.append(lineSeparator);
				}
			}

			if (LocationConfig.getCompanyRegNo() != null) {
				noticeText.append(AppUtils.padString(" ", 52, 'R'));
				noticeText.append(AppUtils.padString("COMPANY REG NO:" + LocationConfig.getCompanyRegNo(), 25, 'R'));
				noticeText.append(lineSeparator);
			} else {
				noticeText.append(AppUtils.padString(" ", 52, 'R'));
				noticeText.append(AppUtils.padString("COMPANY REG NO:", 25, 'R'));
				noticeText.append(lineSeparator);
			}
		} catch(Exception ex) {
			FileLogger.logException("printTopHeader", ex, OrderReportPrinter.class.getSimpleName());
		}

		return noticeText;
	}

	/**
	 * Builds the compact header: a fixed company name and address on the left and, when
	 * distributedMode is set, the distributor's name, wrapped address, postcode, city, phone, fax
	 * and registration lines. A blank line always ends the header.
	 */
	public final StringBuilder printFullHeader() {

		StringBuilder topHeader = null;
		String[] splitIt = null;

		try {
			// The address is wrapped at 34 here rather than 38, and its first two lines follow the
			// fixed street and city text on those rows.
			topHeader = new StringBuilder();
			// SPLIT THE ADDRESSS - WRAP
			splitIt = AppUtils.wrapText(LocationConfig.getAddress(), 34).split("\\r?\\n");
			// In distributed mode the company name field is 38 wide and is followed by the
			// DISTRIBUTED BY heading; otherwise it is 37 wide and ends the line.
			if (this.distributedMode) {
				// SPACES
				topHeader.append(AppUtils.padString(" ", 10, 'R'));

				// COMPANY NAME
				topHeader.append(AppUtils.padString("EXAMPLE TRADING CO (0000-X)", 38, 'R'));

				// SPACES
				topHeader.append(AppUtils.padString(" ", 4, 'R'));

				topHeader.append(AppUtils.padString("DISTRIBUTED BY", 15, 'R'));

				// NEW LINE
				topHeader.append(lineSeparator);
			} else {
				// SPACES
				topHeader.append(AppUtils.padString(" ", 10, 'R'));


				// COMPANY NAME
				topHeader.append(AppUtils.padString("EXAMPLE TRADING CO (0000-X)", 37, 'R'));

				// NEW LINE
				topHeader.append(lineSeparator);
			}

			if (this.distributedMode) {

				// SPACES
				topHeader.append(AppUtils.padString(" ", 20, 'R'));

				// ADDRESS
				topHeader.append(AppUtils.padString("FLOOR 1, SAMPLE TOWER", 22, 'R'));
				// SPACES
				topHeader.append(AppUtils.padString(" ", 10, 'R'));
				// DISTRIBUTOR NAME
				topHeader.append(AppUtils.padString(LocationConfig.getDistributorName(), 25, 'R'));
				// NEW LINE
				topHeader.append(lineSeparator);
			} else {

				// SPACES
				topHeader.append(AppUtils.padString(" ", 20, 'R'));

				// ADDRESS
				topHeader.append(AppUtils.padString("FLOOR 1, SAMPLE TOWER", 22, 'R'));

				// NEW LINE
				topHeader.append(lineSeparator);
			}
			if (this.distributedMode) {

				// SPACES
				topHeader.append(AppUtils.padString(" ", 21, 'R'));

				// ADDRESS
				topHeader.append(AppUtils.padString("1 EXAMPLE ROAD,", 18, 'R'));

				// The first wrapped address line follows the fixed street text after 13 spaces; an
				// empty split writes only 11 spaces and a line break.
				if (splitIt.length > 0) {
					if (splitIt[0] != null && splitIt[0].length() > 0) {
						// SPACES
						topHeader.append(AppUtils.padString(" ", 13, 'R'));
						// ADDRESS
						topHeader.append(AppUtils.padString(splitIt[0].trim(), 25, 'R'));
						// NEW LINE
						topHeader.append(lineSeparator);
					}
				} else {
					// SPACES
					topHeader.append(AppUtils.padString(" ", 11, 'R'));
					// NEW LINE
					topHeader.append(lineSeparator);
				}
			} else {

				// SPACES
				topHeader.append(AppUtils.padString(" ", 21, 'R'));

				// ADDRESS
				topHeader.append(AppUtils.padString("1 EXAMPLE ROAD,", 18, 'R'));

				// NEW LINE
				topHeader.append(lineSeparator);
			}

			if (this.distributedMode) {

				// SPACES
				topHeader.append(AppUtils.padString(" ", 21, 'R'));

				// ADDRESS
				topHeader.append(AppUtils.padString("00000 SAMPLE CITY.", 19, 'R'));

				// The second wrapped line follows the fixed city text after 12 spaces.
				if (splitIt.length > 1) {

					if (splitIt[1] != null && splitIt[1].length() > 0) {
						// SPACES
						topHeader.append(AppUtils.padString(" ", 12, 'R'));
						// ADDRESS
						topHeader.append(AppUtils.padString(splitIt[1].trim(), 25, 'R'));
						// NEW LINE
						topHeader.append(lineSeparator);
					}

				} else {
					// SPACES
					topHeader.append(AppUtils.padString(" ", 11, 'R'));
					// NEW LINE
					topHeader.append(lineSeparator);
				}
			} else {

				// SPACES
				topHeader.append(AppUtils.padString(" ", 21, 'R'));

				// ADDRESS
				topHeader.append(AppUtils.padString("00000 SAMPLE CITY.", 19, 'R'));

				// NEW LINE
				topHeader.append(lineSeparator);
			}
			if (this.distributedMode) {

				// SPACES
				topHeader.append(AppUtils.padString(" ", 22, 'R'));

				// TELEPHONE NUMBER
				topHeader.append(AppUtils.padString("TEL: 00-00000000", 16, 'R'));

				// Postcode and city follow the fixed telephone text, and this line's break is
				// written inside the postcode check.
				if (LocationConfig.getPostcode() != null) {
					topHeader.append(AppUtils.padString(" ", 14, 'R'));
					topHeader.append(AppUtils.padString((LocationConfig.getPostcode()), (LocationConfig.getPostcode().length() + (4)), 'R'));
					if (LocationConfig.getCity() != null) {
						topHeader.append(AppUtils.padString(LocationConfig.getCity(), 10, 'R'));
						topHeader.append(lineSeparator);
					} else {
						topHeader.append(lineSeparator);
					}
				}
			} else {

				// SPACES
				topHeader.append(AppUtils.padString(" ", 22, 'R'));

				// TELEPHONE NUMBER
				topHeader.append(AppUtils.padString("TEL: 00-00000000", 16, 'R'));

				// NEW LINE
				topHeader.append(lineSeparator);
			}

			// The remaining distributor lines use the same 52-space indent and 25-wide value as
			// printShortHeader, printing the bare label when a value is missing.
			if (this.distributedMode) {

				if (LocationConfig.getPhone() != null) {
					topHeader.append(AppUtils.padString(" ", 52, 'R'));
					topHeader.append(AppUtils.padString("TEL:" + LocationConfig.getPhone(), 25, 'R'));
					topHeader.append(lineSeparator);
				} else {
					topHeader.append(AppUtils.padString(" ", 52, 'R'));
					topHeader.append(AppUtils.padString("TEL:", 25, 'R'));
					topHeader.append(lineSeparator);
				}
			}

			if (this.distributedMode) {

				if (LocationConfig.getFax() != null) {
					topHeader.append(AppUtils.padString(" ", 52, 'R'));
					topHeader.append(AppUtils.padString("FAX:" + LocationConfig.getFax(), 25, 'R'));
					topHeader.append(lineSeparator);
				} else {
					topHeader.append(AppUtils.padString(" ", 52, 'R'));
					topHeader.append(AppUtils.padString("FAX:", 25, 'R'));
					topHeader.append(lineSeparator);
				}
			}

			// The GST line needs both distributedMode and showGstNumber.
			if (this.distributedMode && showGstNumber) {
				if (LocationConfig.getGstRegNo() != null) {
					topHeader.append(AppUtils.padString(" ", 52, 'R'));
					topHeader.append(AppUtils.padString("GST REG NO:" + LocationConfig.getGstRegNo(), 25, 'R'));
					topHeader.append(lineSeparator);
				} else {
					topHeader.append(AppUtils.padString(" ", 52, 'R'));
					topHeader.append(AppUtils.padString("GST REG NO:", 25, 'R'));
					topHeader.append(lineSeparator);
				}
			}
			if (this.distributedMode) {

				if (LocationConfig.getCompanyRegNo() != null) {
					topHeader.append(AppUtils.padString(" ", 52, 'R'));
					topHeader.append(AppUtils.padString("COMPANY REG NO:" + LocationConfig.getCompanyRegNo(), 25, 'R'));
					topHeader.append(lineSeparator);
				} else {
					topHeader.append(AppUtils.padString(" ", 52, 'R'));
					topHeader.append(AppUtils.padString("COMPANY REG NO:", 25, 'R'));
					topHeader.append(lineSeparator);
				}
			}
			// NEW LINE
			topHeader.append(lineSeparator);
		} catch(Exception ex) {
			FileLogger.logException("printTopHeader", ex, OrderReportPrinter.class.getSimpleName());
		}

		return topHeader;
	}


}
