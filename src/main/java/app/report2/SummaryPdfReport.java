/*
 * Draws a sales summary as a multi-page PDF, one text row per transaction map, and writes it to
 * SalesSummary_Report.pdf. generateSummaryReport sets up the paints and fonts, then starts pages
 * in a loop. Page one gets the company header and column titles, and later pages start five lines
 * down. Each page calls drawSummaryRows, which resumes at rowIndex and adds to the sales, returns,
 * damages, cash and credit totals. The footer showing those totals is drawn only on the last page.
 * The canvas, vertical position, row index and totals are shared fields, so an instance is meant
 * for one report.
 */
package app.report2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.pdf.PdfDocument;

import app.data.AppStartup;
import app.data.RouteConfig;
import app.data.RouteControl;
import app.data.SalesmanSession;
import app.util.AppUtils;
import app.util.FileLogger;

import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

public class SummaryPdfReport {

	public Context context = null;
	/**
	 * Left-aligned by default; drawReportHeader switches it to centred and back.
	 */
	public Paint textPaint = new Paint();
	public Canvas canvas = null;
	public PdfDocument pdfDocument = null;
	public float lineHeight = 15;
	/**
	 * The y baseline in PDF points on the current page; it is reset to 0 at each new page and
	 * moved only by advanceLine and advanceLines.
	 */
	public float verticalPosition = 0;
	/**
	 * Keeps its last value between rows, so a PaymentType other than 0 or 1 repeats the previous
	 * row's label.
	 */
	public String paymentLabel = "";
	public double salesTotal = 0;
	public double returnsTotal = 0;
	public double damagesTotal = 0;
	public double cashTotal = 0;
	public double creditTotal = 0;
	public Paint rightPaint = new Paint();
	/**
	 * Left x positions of the row columns, in points; some columns are drawn with a fixed offset
	 * added.
	 */
	public float xBegin = 20;
	public float xDate = 100;
	public float xCode = 150;
	public float xCustomer = 250;
	public float xNet = 370;
	public float xType = 420;
	public float xTrxType = 490;
	/**
	 * Index of the next map to draw, carried across pages so each page continues where the last
	 * one stopped.
	 */
	public int rowIndex = 0;
	public Typeface regularFont = null;
	public Typeface boldFont = null;
	/**
	 * Set only when there are more rows than LINE_LIMIT; a single-page report draws all rows with
	 * no cap.
	 */
	public boolean skipLimit = false;
	private final int LINE_LIMIT = 40;

	/**
	 * A page of 595 × 842 points is A4. Fonts load from the app's assets, and the page count comes
	 * from the row count and LINE_LIMIT. The finally block closes the document whether writing
	 * succeeded or not; any exception is logged rather than thrown.
	 */
	@SuppressLint("NewApi")
	public void generateSummaryReport(Context context, ArrayList<HashMap<String, String>> arrList) {

		try {
			this.context = context;
			pdfDocument = new PdfDocument();

			PdfDocument.PageInfo pageInfo = new PdfDocument.PageInfo.Builder(595, 842, 1)
					.create();

			textPaint.setColor(Color.BLACK); //BLACK
			textPaint.setTextSize(9f);

			regularFont = Typeface.createFromAsset(this.context.getAssets(),
					"Garuda.ttf");
			boldFont = Typeface.createFromAsset(this.context.getAssets(),
					"Garuda-Bold.ttf");

			textPaint.setTypeface(regularFont);

			rightPaint.setColor(Color.BLACK); //BLACK
			rightPaint.setTextSize(9f);
			rightPaint.setTextAlign(Paint.Align.RIGHT);
			rightPaint.setTypeface(regularFont);

			// One row per map, so the count equals the list size.
			int totalLinesCount = getTotalLinesCount(arrList);

			if (totalLinesCount > LINE_LIMIT) {
				skipLimit = true;
			}

			int lastPage = AppUtils.getPageCount(totalLinesCount, LINE_LIMIT);

			int page = 0;
			// do/while always starts at least one page, even for an empty list.
			do {
				verticalPosition = 0;
				// start a page
				PdfDocument.Page newPage = pdfDocument.startPage(pageInfo);
				page += 1;

				//Get the Canvas to draw content

				canvas = newPage.getCanvas();

				// With LINE_LIMIT 40 and 15-point lines, page one spends its top on the header and
				// later pages start 75 points down.
				if (page == 1) {

					drawReportHeader();
					drawColumnHeaders();

				} else {
					advanceLines(5);
				}

				drawSummaryRows(arrList);

				// The totals are only complete after the last page's rows are drawn, so the footer
				// goes there.
				if (page == lastPage)
					drawFooter();

				// finish the page
				pdfDocument.finishPage(newPage);

			} while (page < lastPage);

			//write document content
			try (FileOutputStream pdfOut = new FileOutputStream(AppUtils.preparePdfFile("SalesSummary_Report.pdf"))) {
				pdfDocument.writeTo(pdfOut);
			}

		} catch (Exception ex) {
			FileLogger.logException("generateSummaryReport", ex,
					SummaryPdfReport.class.getSimpleName());
		} finally {
			pdfDocument.close();
		}
	}

	/**
	 * Counts one line per entry, so the result is arrList.size(); an exception is logged and the
	 * count so far is returned.
	 */
	public final int getTotalLinesCount(
			ArrayList<HashMap<String, String>> arrList) {
		int lines = 0;
		try {
			for (int i = 0; i < arrList.size(); i++) {
				lines += 1;
			}
		} catch (Exception ex) {
			FileLogger.logException("getTotalLinesCount", ex,
					SummaryPdfReport.class.getSimpleName());
		}
		return lines;
	}

	public final void advanceLine() {
		verticalPosition += lineHeight;
	}

	/**
	 * Moves down lineCount rows: advanceLines(4) adds 60 points at a 15-point line height.
	 */
	public final void advanceLines(int lineCount) {
		verticalPosition += (lineCount * lineHeight);
	}

	/**
	 * The centre x of 297 is about half the 595-point page width. The text is drawn centred, then
	 * alignment is set back to left for the fields below.
	 */
	public final void drawReportHeader() {
		try {
			String currentTime;
			Calendar currentDT = Calendar.getInstance();
			SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
			currentTime = sdf.format(currentDT.getTime());

			textPaint.setTextAlign(Paint.Align.CENTER);
			advanceLines(4);
			canvas.drawText("EXAMPLE WHOLESALE CO", 297, verticalPosition,
					textPaint);
			advanceLine();

			canvas.drawText("PO Box: 0000, PH: 00-0000000, Fax:00-0000000", 297, verticalPosition,
					textPaint);
			advanceLine();

			canvas.drawText("Reg off : PO Box 00000, PH 00-0000000 Fax :00-0000000/0000000", 297, verticalPosition,
					textPaint);
			advanceLine();

			canvas.drawText("Example City", 297, verticalPosition,
					textPaint);
			advanceLine();

			canvas.drawText("SALES SUMMARY REPORT", 297, verticalPosition,
					textPaint);

			advanceLines(3);
			textPaint.setTextAlign(Paint.Align.LEFT);

			// Labels use rightPaint so they end at x = 80, and the values start at x = 90, leaving
			// a 10-point gap.
			canvas.drawText("SALESMAN: ", 80, verticalPosition, rightPaint);
			canvas.drawText(SalesmanSession.getSalesmanCode() + " - " + SalesmanSession.getSalesmanName(), 90,
					verticalPosition, textPaint);
			advanceLine();

			canvas.drawText("ROUTE: ", 80, verticalPosition, rightPaint);
			canvas.drawText(RouteConfig.getRouteCode() + " - " + RouteConfig.getRouteName(), 90, verticalPosition,
					textPaint);
			advanceLine();

			canvas.drawText("DATE: ", 80, verticalPosition, rightPaint);
			canvas.drawText(currentTime, 90, verticalPosition, textPaint);
			advanceLines(2);

		} catch (Exception ex) {
			FileLogger.logException("generateOrderHeader", ex,
					SummaryPdfReport.class.getSimpleName());
		}
	}

	/**
	 * Draws rows from rowIndex onward, one line each, and adds each amount to the running totals.
	 */
	public final void drawSummaryRows(ArrayList<HashMap<String, String>> arrList) {

		try {

			int lineNumber = 0;

			// Continues from the last printed row; stops after LINE_LIMIT rows when the report spans pages
			for (int i = rowIndex; i < arrList.size(); i++) {

				lineNumber += 1;
				// The counter is local to this call, so each page can hold up to LINE_LIMIT rows
				// before returning to start the next page.
				if (skipLimit && lineNumber > LINE_LIMIT) {
					return;
				}

				// Advanced before drawing, so a row that throws is not retried on the next page.
				rowIndex += 1;

				String sfx = arrList.get(i).get("DocumentPrefix");
				int orderNo = AppUtils.convertStringToInteger(arrList.get(i).get("DocumentNumber"));

				String date = AppUtils.getFormattedDate(arrList.get(i).get("TransactionDateTime"), new SimpleDateFormat("dd/MM/yy", new Locale("en")));
				String customer = arrList.get(i).get("CustomerName");
				double invAmount = AppUtils.convertStringToDouble(arrList.get(i).get("BalanceDueAmount"));
				String custCode = arrList.get(i).get("CustomerCode");
				String trxType = "";
				// TransactionType "3" counts as damage and "2" as return; any other value,
				// including one that is not a number, counts as sales. A null value throws into
				// the catch and ends the rows for this page.
				if (arrList.get(i).get("TransactionType").equalsIgnoreCase(String.valueOf(3))) {  //3 for damages
					trxType = "DAMAGE";
					damagesTotal += invAmount;
				} else if (arrList.get(i).get("TransactionType").equalsIgnoreCase(String.valueOf(2))) { //2 for return
					trxType = "RETURN";
					returnsTotal += invAmount;
				} else {
					salesTotal += invAmount;
					trxType = "SALES";
				}

				// PaymentType must parse as an int, or the remaining rows on this page are
				// skipped. Only sales rows are added to the cash or credit totals.
				int creditCash = Integer.parseInt(arrList.get(i).get("PaymentType"));

				if (creditCash == 1) {
					paymentLabel = "CREDIT";
					if (trxType.equals("SALES")) {
						creditTotal += invAmount;
					}
				} else if (creditCash == 0) {
					paymentLabel = "CASH";
					if (trxType.equals("SALES")) {
						cashTotal += invAmount;
					}
				}

				canvas.drawText(sfx + "-" + orderNo, xBegin, verticalPosition,
						textPaint);
				canvas.drawText(date, xDate, verticalPosition, textPaint);
				canvas.drawText(custCode, xCode + 10, verticalPosition, textPaint);
				canvas.drawText(customer, xCustomer, verticalPosition, textPaint);
				// The amount is right-aligned so its right edge is at xNet + 20, lining up the
				// decimals.
				canvas.drawText(AppUtils.formatDecimalValue(AppUtils.getRoundedValue(invAmount, AppStartup.getSequenceLength())), xNet + 20, verticalPosition,
						rightPaint);
				canvas.drawText(paymentLabel, xType + 20, verticalPosition,
						textPaint);
				canvas.drawText(trxType, xTrxType + 20, verticalPosition,
						textPaint);

				advanceLine();
			}

		} catch (Exception ex) {
			FileLogger.logException("generateItemTrnDetails", ex,
					SummaryPdfReport.class.getSimpleName());
		}
	}

	/**
	 * Draws the list title and column titles in bold, then restores the regular font for the rows.
	 */
	public final void drawColumnHeaders() {
		try {

			textPaint.setTypeface(boldFont);
			String title = "INVOICE LIST";
			// Route types 4 and 11 title the list ORDER LIST instead of INVOICE LIST.
			if (RouteControl.getRouteType() == 4 || RouteControl.getRouteType() == 11) {
				title = "ORDER LIST";
			}
			canvas.drawText(title, xBegin, verticalPosition,
					textPaint);
			advanceLines(2);

			canvas.drawText("Document No.", xBegin, verticalPosition, textPaint);
			canvas.drawText("Date", xDate, verticalPosition, textPaint);
			canvas.drawText("Code", xCode + 10, verticalPosition, textPaint);
			canvas.drawText("Customer Name", xCustomer, verticalPosition, textPaint);
			canvas.drawText("Net", xNet, verticalPosition, textPaint);
			canvas.drawText("Type", xType + 20, verticalPosition, textPaint);
			canvas.drawText("Trx Type", xTrxType + 20, verticalPosition, textPaint);
			advanceLine();
			textPaint.setTypeface(regularFont);
		} catch (Exception ex) {
			FileLogger.logException("generateReportDetailsPage", ex,
					SummaryPdfReport.class.getSimpleName());
		}
	}

	/**
	 * Labels go at the Type column and amounts are right-aligned at x = 550.
	 */
	public final void drawFooter() {
		try {
			advanceLines(3);
			canvas.drawText("Sales", xType, verticalPosition, textPaint);
			canvas.drawText(AppUtils.formatDecimalValue(AppUtils.getRoundedValue(salesTotal, AppStartup.getSequenceLength())), 550, verticalPosition, rightPaint);
			advanceLine();
			canvas.drawText("Returns", xType, verticalPosition, textPaint);
			// Removing "-" prints negative returns, damages, cash and credit totals as positive;
			// the sales total keeps its sign.
			canvas.drawText(AppUtils.formatDecimalValue(AppUtils.getRoundedValue(returnsTotal, AppStartup.getSequenceLength())).replace("-", ""), 550, verticalPosition, rightPaint);
			advanceLine();
			canvas.drawText("Damages", xType, verticalPosition, textPaint);
			canvas.drawText(AppUtils.formatDecimalValue(AppUtils.getRoundedValue(damagesTotal, AppStartup.getSequenceLength())).replace("-", ""), 550, verticalPosition, rightPaint);
			advanceLine();
			canvas.drawText("Cash", xType, verticalPosition, textPaint);
			canvas.drawText(AppUtils.formatDecimalValue(AppUtils.getRoundedValue(cashTotal, AppStartup.getSequenceLength())).replace("-", ""), 550, verticalPosition, rightPaint);
			advanceLine();
			canvas.drawText("Credit", xType, verticalPosition, textPaint);
			canvas.drawText(AppUtils.formatDecimalValue(AppUtils.getRoundedValue(creditTotal, AppStartup.getSequenceLength())).replace("-", ""), 550, verticalPosition, rightPaint);
			advanceLine();


			String currentDate = AppUtils.formatCurrentDate("dd/MM/yyyy");
			// A 12-hour time with an AM/PM marker, unlike the 24-hour time in the page header.
			String currentTime = AppUtils.formatCurrentDate("HH:mm aa");

			advanceLines(2);
			canvas.drawText("Computer generated document on " + currentDate + " at "
					+ currentTime, xBegin, verticalPosition, textPaint);

		} catch (Exception ex) {
			FileLogger.logException("printFooter", ex,
					SummaryPdfReport.class.getSimpleName());
		}
	}
}
