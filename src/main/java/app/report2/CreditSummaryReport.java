/*
 * Builds a fixed-width credit summary text report and runs the raw SQL queries a caller can use to
 * assemble its rows. Each query method sends one statement through the application's dataService
 * and hands back the Cursor, or null if the query threw. writeCreditSummary takes rows the caller
 * has already built as string maps, plus preformatted totals, and formats them with
 * buildCreditSummary. It then writes the text to CreditSummary.txt and returns it. The queries and
 * the formatter are not connected inside this class, so the caller owns turning cursor rows into
 * the maps.
 */
package app.report2;

import android.content.Context;
import android.database.Cursor;

import com.evdenor.xnapppresales.common.XnappPreSalesMain;

import app.data.LocationConfig;
import app.data.RouteConfig;
import app.data.SalesmanSession;

import app.util.AppUtils;
import app.util.FileLogger;

import java.util.ArrayList;
import java.util.HashMap;

public class CreditSummaryReport {

	/**
	 * Application object taken from the context; its dataService runs every query in this class.
	 */
	public XnappPreSalesMain app;
	/**
	 * Line separator placed after every report line, so the output uses CR LF endings.
	 */
	public String newline = "\r\n";

	public CreditSummaryReport(Context context) {
		// The cast throws ClassCastException if the application object is not an
		// XnappPreSalesMain.
		app = (XnappPreSalesMain) context.getApplicationContext();
	}

	/**
	 * Sums BalanceDueAmount per customer over non-void headers of transaction type 3, giving one
	 * row per CustomerID with the sum in column balanceamount. Returns null when the query throws,
	 * so callers must null-check and close the cursor.
	 */
	public Cursor queryTodayCollection() {
		Cursor cursor = null;
		try {
			String sql = "SELECT CustomerID, SUM(BalanceDueAmount) AS balanceamount FROM RtCstTrnHeader AS CTH "
					+ " WHERE (VoidIndicator = 0) AND (TransactionType = 3) GROUP BY CustomerID";
			cursor = app.dataService.rawQuery(sql, null);
		} catch (Exception ex) {
			FileLogger.logException("getTodayCollection", ex,
					CreditSummaryReport.class.getSimpleName());
		}
		return cursor;
	}
	
	/**
	 * Returns every RtCreditDetail row with no grouping, so a customer stored in several rows
	 * appears several times.
	 */
	public Cursor queryTodayCreditBalance() {
		Cursor cursor = null;
		try {
			String sql = "SELECT CustomerID, CustomerBalanceDue FROM RtCreditDetail";
			cursor = app.dataService.rawQuery(sql, null);
		} catch (Exception ex) {
			FileLogger.logException("getTodayCreditBalance", ex,
					CreditSummaryReport.class.getSimpleName());
		}
		return cursor;
	}
	
	/**
	 * Customers whose route sequence week and day match a RtRouteControl row; DISTINCT collapses a
	 * customer sequenced more than once into one row.
	 */
	public Cursor queryTodayCustomers() {
		Cursor cursor = null;
		try {
			String sql = "SELECT DISTINCT  C.CustomerID, C.CustomerCode, C.CustomerName FROM  RtRouteSequence AS RS INNER JOIN RtCustomer AS C ON RS.CustomerID = C.CustomerID INNER JOIN RtRouteControl AS RC ON "
					+ "RS.SequenceWeek = RC.RouteWeekNumber AND "
					+ "RS.SequenceDay = RC.RouteDayNumber";
			cursor = app.dataService.rawQuery(sql, null);
		} catch (Exception ex) {
			FileLogger.logException("getTodayCustomer", ex,
					CreditSummaryReport.class.getSimpleName());
		}
		return cursor;
	}
	
	/**
	 * Same shape as the type 3 query but for transaction type 2, and it keeps the column name
	 * balanceamount so both cursors can be read the same way.
	 */
	public Cursor queryTodaySales() {
		Cursor cursor = null;
		try {
			String sql = "SELECT CustomerID, SUM(BalanceDueAmount) AS balanceamount FROM RtCstTrnHeader AS CTH "
					+ "WHERE (VoidIndicator = 0) AND (TransactionType = 2) GROUP BY CustomerID";
			cursor = app.dataService.rawQuery(sql, null);
		} catch (Exception ex) {
			FileLogger.logException("getTodaySale", ex,
					CreditSummaryReport.class.getSimpleName());
		}
		return cursor;
	}
	
	/**
	 * Prepends one blank line, saves the text to CreditSummary.txt and returns the same string so
	 * the caller can also display or print it.
	 */
	public String writeCreditSummary(ArrayList<HashMap<String, String>> finalArrayList, String lblTotalBilled, String lblTotalCollected, String lblTotalBalDue, String lblTotalPrevBal) { 
		String message = newline;
		message = message + buildCreditSummary(finalArrayList, lblTotalBilled, lblTotalCollected, lblTotalBalDue, lblTotalPrevBal);
		AppUtils.writeToFile(message, "CreditSummary.txt");
		return message;
	}

	/**
	 * Each map must hold CustomerCode, CustomerName, PrevBal, Billed, Collected and Balance; the
	 * four totals arrive already formatted. If anything throws, the text built up to that point is
	 * returned rather than an empty string.
	 */
	public final String buildCreditSummary(
			ArrayList<HashMap<String, String>> finalArrayList, String lblTotalBilled, String lblTotalCollected, String lblTotalBalDue, String lblTotalPrevBal) {
		String message = "";
		try {
			message = "Credit Summary" + newline;
			message = message + AppUtils.repeatString("-", 15)+ newline;
			message = message
					+ AppUtils.padString("Print Date", 11, 'R')
					+ AppUtils.padString(":", 2, 'R')
					+ AppUtils.formatCurrentDate("dd/MM/yyyy h:mm a")
					+ newline;
			message = message
					+ AppUtils.padString("Route     ", 11, 'R')
					+ AppUtils.padString(":", 2, 'R')
					+ AppUtils.padString(RouteConfig.getRouteCode() + " - "+ RouteConfig.getRouteName(), 50, 'R') + newline;
			message = message
					+ AppUtils.padString("Salesman  ", 11, 'R')
					+ AppUtils.padString(":", 2, 'R')
					+ AppUtils.padString(SalesmanSession.getSalesmanCode() + " - "+ SalesmanSession.getSalesmanName(), 50, 'R') + newline
					+ newline;
			// Heading widths add up to 13+14+9+4+7+4+9+4+8+2 = 74 characters.
			message = message + AppUtils.padString("Customer", 13, 'R')
					+ AppUtils.padString("", 14, 'R')
					+ AppUtils.padString("Prev Bal", 9, 'R')
					+ AppUtils.padString("", 4, 'R')
					+ AppUtils.padString("Billed", 7, 'R')
					+ AppUtils.padString("", 4, 'R')
					+ AppUtils.padString("Collected", 9, 'L')
					+ AppUtils.padString("", 4, 'R')
					+ AppUtils.padString("Balance", 8, 'L')
					+ AppUtils.padString("", 2, 'R') + newline;
			// Underline segments of 23, 11, 9, 12 and 10 dashes separated by two-space gaps, 73
			// characters in all.
			message = message + AppUtils.repeatString("-", 23)
					+ AppUtils.padString("", 2, 'R')
					+ AppUtils.repeatString("-", 11)
					+ AppUtils.padString("", 2, 'R')
					+ AppUtils.repeatString("-", 9)
					+ AppUtils.padString("", 2, 'R')
					+ AppUtils.repeatString("-", 12)
					+ AppUtils.padString("", 2, 'R')
					+ AppUtils.repeatString("-", 10) + newline;

			// Each data row uses widths 23+5+6+4+6+7+6+8+6+4 = 75 characters; rows are printed in
			// list order.
			for (int i = 0; i < finalArrayList.size(); i++) {
				HashMap<String, String> values = finalArrayList.get(i);
				// A missing code or name key becomes the text "null" through string concatenation.
				String Sales_Customer = values.get("CustomerCode") + " " + values.get("CustomerName");
				String PrevBal = values.get("PrevBal");
				String Billed = values.get("Billed");
				String Collected = values.get("Collected");
				String Balance = values.get("Balance");
				message = message
						+ AppUtils.padString(Sales_Customer, 23, 'R')
						+ AppUtils.padString("", 5, 'R')
						+ AppUtils.padString(PrevBal, 6, 'R')
						+ AppUtils.padString("", 4, 'R')
						+ AppUtils.padString(Billed, 6, 'L')
						+ AppUtils.padString("", 7, 'R')
						+ AppUtils.padString(Collected, 6, 'L')
						+ AppUtils.padString("", 8, 'R')
						+ AppUtils.padString(Balance, 6, 'L')
						+ AppUtils.padString("", 4, 'R') + newline;
			}
			// Rule of 25 spaces plus 48 dashes sits under the four amount columns.
			message = message
					+ AppUtils.padString("", 25, 'R')
					+ AppUtils.repeatString("-", 48) + newline;
			// Totals print in column order prev balance, billed, collected, balance due, which
			// differs from the parameter order.
			message = message
					+ AppUtils.padString("", 15, 'R')
					+ AppUtils.padString("Total", 10, 'R')
					+ AppUtils.padString("", 3, 'R')
					+ AppUtils.padString(lblTotalPrevBal, 5, 'L')
					+ AppUtils.padString("", 7, 'R')
					+ AppUtils.padString(lblTotalBilled, 5, 'L')
					+ AppUtils.padString("", 8, 'R')
					+ AppUtils.padString(lblTotalCollected, 5, 'L')
					+ AppUtils.padString("", 8, 'R')
					+ AppUtils.padString(lblTotalBalDue, 5, 'L') + newline;
			message = message
					+ AppUtils.padString("", 25, 'R')
					+ AppUtils.repeatString("=", 48);
			message = message + newline;
			message = message + newline;
			// Signature block: an underscore line, the location name prefixed with "For", and
			// another underscore line.
			message = message + AppUtils.repeatString("_", 35) + newline;
			message = message + newline;
			message = message
					+ AppUtils.padString("For "+LocationConfig.getLocationName(), 35, 'R')
					+ newline;
			message = message + AppUtils.repeatString("_", 35) + newline;
			message = message + newline;
			message = message + newline;
			message = message + newline;
			// Trailing blank-padded line and blank lines end the report.
			message = message
					+ AppUtils.padString(" ", 100, 'R') + newline;
			message = message + newline;
		} catch (Exception ex) {
			FileLogger.logException("printCreditSummaryBody", ex,
					CreditSummaryReport.class.getSimpleName());
		}
		return message;
	}

}
