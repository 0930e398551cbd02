/*
 * Builds the text of a printed sales receipt as one string in which {br} breaks lines and other
 * brace tags such as {center}, {left}, {right}, {h} and {b} mark layout. buildReceipt first writes
 * the header, which also stores the document prefix and number. It then writes the item lines,
 * totals and tax summary and, when the flag is 2, the payment rows read from the database for that
 * document. Running totals and the item count are instance fields that each call adds to, so one
 * instance holds the sums for everything it has built. Each step catches and logs its own
 * exceptions, so a failure leaves a shortened receipt instead of an exception for the caller.
 */
package app.report2;

import android.content.Context;
import android.database.Cursor;

import app.data.AppStartup;
import app.data.CustomerSession;
import app.data.CreditMode;
import app.data.LocationConfig;
import app.model.OrderModels.OrderLine2;
import app.util.AppUtils;
import app.util.FileLogger;

import com.evdenor.xnapppresales.common.XnappPreSalesMain;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class ReceiptBuilder {

	public Context context = null;
	/**
	 * Running sums over the item lines that buildItemLines adds to; nothing here resets them, so a
	 * new instance starts each receipt at zero.
	 */
	public double total = 0;
	public double taxableTotal = 0;
	public double vatTotal = 0;
	public double exemptTotal = 0;
	public double exemptVat = 0;
	public String lineBreak = "{br}";
	/**
	 * Set by appendOrderHeader and read later by loadPaymentRows, so the header must be built
	 * before the details.
	 */
	public String documentPrefix = null;
	public int documentNumber = 0;
	public double taxRate = 0;
	public int itemCount = 0;
	/**
	 * Copied from buildReceipt's flag; only the value 2 adds the payment section.
	 */
	public int orderType = 0;

	/**
	 * Stores context first, because loadPaymentRows needs it to reach the database. The header is
	 * built before the details, since the details read the document prefix and number that the
	 * header stores.
	 */
	public String buildReceipt(Context context, ArrayList<OrderLine2> orderItemsArray, Map<String, String> orderIDArray, int flag) {
		String sDataReturn = null;
		StringBuilder receiptText = null;
		try {
			this.context = context;
			receiptText = new StringBuilder();

			orderType = flag;
			appendOrderHeader(receiptText, orderIDArray);

			appendOrderDetails(receiptText, orderItemsArray, orderIDArray);

		} catch (Exception ex) {
			FileLogger.logException("generateOrderReport", ex,
					ReceiptBuilder.class.getSimpleName());
		}
		// receiptText is null only if the failure comes before it is created; otherwise partial
		// text from the steps that ran is returned.
		if (receiptText != null)
			sDataReturn = receiptText.toString();

		return sDataReturn;
	}

	public final StringBuilder appendOrderHeader(StringBuilder receiptText, Map<String, String> orderIDArray) {
		String cellPhone = "";
		String email = "";
		String tinNumber = "";
		try {
			// Both values come from the caller's map and are kept in fields for the receipt number
			// line and the payment query.
			documentPrefix = orderIDArray.get("DocumentPrefix");
			documentNumber = AppUtils.convertStringToInteger(orderIDArray.get("DocumentNumber"));

			receiptText.append("{reset}{center}");
			receiptText.append("*** START OF LEGEL RECIEPT ***");
			receiptText.append(lineBreak);
			receiptText.append(lineBreak);
			if (LocationConfig.getLocationAddress() != null
					&& LocationConfig.getLocationAddress().length() > 0) {
				// A multi-line location address becomes one centred receipt line per part.
				String[] addressArray = AppUtils.splitString(
						LocationConfig.getLocationAddress(), "\n");
				for (String address : addressArray) {
					receiptText.append("{reset}{center}");
					receiptText.append(address);
					receiptText.append(lineBreak);
				}
			}
			if (LocationConfig.getCellPhone() != null
					&& LocationConfig.getCellPhone().length() > 0) {
				cellPhone = LocationConfig.getCellPhone();
			}
			// The CELL, EMAIL and TIN lines are always printed and show an empty value when the
			// setting is null or empty.
			receiptText.append("{reset}{center}CELL: ");
			receiptText.append(cellPhone);
			receiptText.append(lineBreak);

			if (LocationConfig.getEmail() != null
					&& LocationConfig.getEmail().length() > 0) {
				email = LocationConfig.getEmail();
			}
			receiptText.append("{reset}{center}EMAIL: ");
			receiptText.append(email);
			receiptText.append(lineBreak);

			if (LocationConfig.getTinNumber() != null
					&& LocationConfig.getTinNumber().length() > 0) {
				tinNumber = LocationConfig.getTinNumber();
			}
			receiptText.append("{reset}{center}TIN: ");
			receiptText.append(tinNumber);
			receiptText.append(lineBreak);
			receiptText.append("{reset}{center}*VAT REGISTERED*");
			receiptText.append(lineBreak);
			receiptText.append(lineBreak);
			receiptText.append(lineBreak);

			// The 14-character label leaves 16 characters for the name within the 30-character
			// cut; "BUYER'S NAME: ABCDEFGHIJKLMNOPQRS" prints as "BUYER'S NAME: ABCDEFGHIJKLMNOP".
			String custName = "BUYER'S NAME: " + CustomerSession.getCustomerName();
			String rfc;
			// Buyer line is cut to 30 characters
			if (custName.length() > 30) {
				receiptText.append("{reset}{left}");
				receiptText.append(custName, 0, 30);
				receiptText.append(lineBreak);
			} else {
				receiptText.append("{reset}{left}");
				receiptText.append(custName);
				receiptText.append(lineBreak);
			}
			// The buyer TIN is appended as returned, with no empty check, unlike the seller TIN
			// above.
			rfc = CreditMode.getTinNumber();
			receiptText.append("{reset}{left}BUYER'S TIN: ");
			receiptText.append(rfc);
			receiptText.append(lineBreak);

			receiptText.append("{reset}{left}RECIEPT NUMBER: ");
			receiptText.append(documentPrefix);
			receiptText.append("-");
			receiptText.append(documentNumber);
			receiptText.append(lineBreak);

			receiptText.append("{reset}");
			// A 48-dash rule, the width used for every separator on this receipt.
			receiptText.append(AppUtils.repeatString("-", 48));
			receiptText.append(lineBreak);

		} catch (Exception ex) {
			FileLogger.logException("generateOrderHeader", ex,
					ReceiptBuilder.class.getSimpleName());
		}
		return receiptText;
	}

	public final StringBuilder appendOrderDetails(StringBuilder receiptText, ArrayList<OrderLine2> orderItemsArrray, Map<String, String> orderIDArray) {
		try {
			receiptText.append(buildItemLines(orderItemsArrray, orderIDArray.get("CustomerID"), orderIDArray));
			receiptText.append(lineBreak);

		} catch (Exception ex) {
			FileLogger.logException("generateOrderDetails", ex,
					ReceiptBuilder.class.getSimpleName());
		}
		return receiptText;
	}

	/**
	 * Makes one pass over the lines, writing each line and adding to the instance totals, then
	 * writes the totals, tax breakdown, optional payments, timestamp and end marker from those
	 * totals. The customerID parameter is not read here.
	 */
	public final StringBuilder buildItemLines(ArrayList<OrderLine2> orderItemsArrray, String customerID, Map<String, String> orderIDArray) {
		StringBuilder descBuffer = new StringBuilder();
		try {
			for (int i = 0; i < orderItemsArrray.size(); i++) {

				OrderLine2 orderItem = orderItemsArrray.get(i);

				// Lines with zero or negative quantity are left off the receipt and out of every
				// total and the item count.
				if (orderItem.getQuantity() > 0) {

					itemCount += 1;

					String itemDescription = orderItem.getItemName();
					if (itemDescription.length() > 40) {
						itemDescription = itemDescription.substring(
								0, 40);
					}

					// The extra charge is added to the unit price: a unit price of 10.00 with 0.50
					// extra prints as 10.50 per unit.
					double discountAmount = orderItem.getExtraCharge();
					// This local shadows the taxRate field; after the loop, taxRate again means
					// the field, which holds the last non-zero rate seen.
					double taxRate = orderItem.getTaxRate();

					String lineTaxType = "";
					// Zero-rate lines are flagged E and sent to the exempt total; any other rate
					// is flagged A and sent to the taxable total.
					if (taxRate == 0.0) {
						lineTaxType = "E";
					} else {
						lineTaxType = "A";
					}

					// Regular items detail
					descBuffer.append("{reset}");
					descBuffer.append(itemDescription);
					descBuffer.append(lineBreak);

					descBuffer.append("{reset}{left}"
							+ orderItem.getQuantity() + "*"

							+ AppUtils.formatMoneyWithCents(AppUtils.getRoundedValue(
							(orderItem.getUnitPrice() + discountAmount), AppStartup.getSequenceLength()), true));

					descBuffer.append("   ");
					// Quantity 3 at 10.00 plus 0.50 gives 31.50. The line amount is not rounded
					// before it is added, and only the printed value is rounded.
					double totalLineAmount = ((orderItem.getUnitPrice() + discountAmount) * orderItem.getQuantity());


					total += totalLineAmount;
					descBuffer.append("{right}");
					descBuffer.append(AppUtils.formatMoneyWithCents(AppUtils.getRoundedValue((totalLineAmount),
							AppStartup.getSequenceLength()), true) + " " + lineTaxType);

					descBuffer.append(lineBreak);

					// VAT is recomputed from the running taxable base at the current line's rate
					if (taxRate > 0) {
						taxableTotal += totalLineAmount;
						// With a 100.00 line at 16% and then a 50.00 line at 8%, vatTotal ends at
						// 150.00 × 0.08 = 12.00 and the printed rate is 8.
						vatTotal = (taxableTotal) * (taxRate / 100);
						this.taxRate = taxRate;
					} else {
						exemptTotal += totalLineAmount;
					}
				}

			}
			descBuffer.append(AppUtils.repeatString("-", 48));
			descBuffer.append(lineBreak);

			descBuffer.append("{reset}{left}{h}{b}TOTAL: "
					+ AppUtils.formatMoneyWithCents(AppUtils.getRoundedValue((total),
					AppStartup.getSequenceLength()), true));
			descBuffer.append(lineBreak);

			descBuffer.append("{reset}{right}Items: " + itemCount);
			descBuffer.append(lineBreak);

			descBuffer.append("{reset}" + AppUtils.repeatString("-", 48));
			descBuffer.append(lineBreak);

			// The taxable and exempt blocks print only when their totals are positive; TOTAL VAT
			// below always prints.
			if (taxableTotal > 0) {
				// The rate shown is the field, i.e. the last non-zero line rate.
				descBuffer.append("{reset}{left}TAXABLE A-" + taxRate + "%: " + AppUtils.formatMoneyWithCents(AppUtils.getRoundedValue((taxableTotal), AppStartup.getSequenceLength()), true));
				descBuffer.append(lineBreak);
				descBuffer.append("{reset}{left}VAT A-" + taxRate + "%: " + AppUtils.formatMoneyWithCents(AppUtils.getRoundedValue((vatTotal), AppStartup.getSequenceLength()), true));
				descBuffer.append(lineBreak);
			}
			if (exemptTotal > 0) {
				descBuffer.append("{reset}{left}TAXABLE E-EX(0.00%): " + AppUtils.formatMoneyWithCents(AppUtils.getRoundedValue((exemptTotal), AppStartup.getSequenceLength()), true));
				descBuffer.append(lineBreak);

				descBuffer.append("{reset}{left}VAT E-EX: " + AppUtils.formatMoneyWithCents(AppUtils.getRoundedValue((exemptVat), AppStartup.getSequenceLength()), true));
				descBuffer.append(lineBreak);
			}

			descBuffer.append("{reset}" + AppUtils.repeatString("-", 48));
			descBuffer.append(lineBreak);

			descBuffer.append("{reset}{left}{h}{b}TOTAL VAT: " + AppUtils.formatMoneyWithCents(AppUtils.getRoundedValue((vatTotal), AppStartup.getSequenceLength()), true));
			descBuffer.append(lineBreak);
			descBuffer.append("{reset}" + AppUtils.repeatString("-", 48));
			descBuffer.append(lineBreak);

			// Payments are listed only for flag 2, matched by the prefix and number stored from
			// the header.
			if (orderType == 2) {
				ArrayList<HashMap<String, String>> arrData = loadPaymentRows(documentPrefix, documentNumber);
				if (arrData != null) {
					if (arrData.size() > 0) {
						for (int j = 0; j < arrData.size(); j++) {
							// Type codes 1, 2 and 3 print as cash, cheque and MMT; other codes
							// print nothing. A null or non-numeric code or amount throws into the
							// catch below, which drops the rest of the receipt, including the date
							// and end marker.
							if (Integer.parseInt(arrData.get(j).get("TypeCode")) == 1) {
								descBuffer.append("{reset}{left}Cash: " + AppUtils.formatMoneyWithCents(AppUtils.getRoundedValue(Double.valueOf(arrData.get(j).get("Amount")),
										AppStartup.getSequenceLength()), true));
								descBuffer.append(lineBreak);
							} else if (Integer.parseInt(arrData.get(j).get("TypeCode")) == 2) {
								// For cheques the CheckNumber column holds the cheque number; for
								// MMT it is printed as the reference number.
								descBuffer.append("{reset}{left}Cheque: " + AppUtils.formatMoneyWithCents(AppUtils.getRoundedValue(Double.valueOf(arrData.get(j).get("Amount")),
										AppStartup.getSequenceLength()), true) + ", No: " + arrData.get(j).get("CheckNumber") + ", Bank: " + arrData.get(j).get("BankDetails"));
								descBuffer.append(lineBreak);
							} else if (Integer.parseInt(arrData.get(j).get("TypeCode")) == 3) {
								descBuffer.append("{reset}{left}MMT: " + AppUtils.formatMoneyWithCents(AppUtils.getRoundedValue(Double.valueOf(arrData.get(j).get("Amount")),
										AppStartup.getSequenceLength()), true) + ", Ref.No: " + arrData.get(j).get("CheckNumber"));
								descBuffer.append(lineBreak);
							}
						}
					}
				}
			}

			// The time uses an English-locale formatter so the digits and layout do not depend on
			// the device locale.
			Calendar currentDT = Calendar.getInstance();
			SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss",
					new Locale("en"));
			String currentTime = sdf.format(currentDT.getTime());
			descBuffer.append("{reset}DATE: " + AppUtils.formatCurrentDate("dd/MM/yyyy"));
			descBuffer.append("{reset}, TIME: " + currentTime);
			descBuffer.append(lineBreak);

			descBuffer.append("{reset}");
			descBuffer.append(AppUtils.repeatString("-", 48));
			descBuffer.append(lineBreak);

			descBuffer.append("{reset}{center}*** END OF LEGEL RECIEPT ***");
			descBuffer.append(lineBreak);

		} catch (Exception ex) {
			FileLogger.logException("generateItemTrnDetails", ex,
					ReceiptBuilder.class.getSimpleName());
		}
		return descBuffer;
	}

	/**
	 * Returns one map per payment row for the document, with TypeCode, CheckNumber, BankDetails
	 * and Amount as strings. The list is empty, not null, when nothing matches or the query fails.
	 */
	public final ArrayList<HashMap<String, String>> loadPaymentRows(String sfx, int docNo) {
		ArrayList<HashMap<String, String>> arrRows = new ArrayList<>();
		try {

			// The context must be set by buildReceipt first; the application object supplies the
			// database through its dataService.
			XnappPreSalesMain appContext = (XnappPreSalesMain) this.context.getApplicationContext();

			// Payments are linked to the document by joining on transaction, route and visit keys.
			// The prefix is bound as a parameter and the number is appended as an int.
			String strSQL = "SELECT RT.TypeCode,RT.CheckNumber,RT.BankDetails,RT.Amount from RtCCD as RT"
					+ " INNER JOIN RtARDetail as AR ON AR.TransactionKey = RT.TransactionKey "
					+ "AND AR.RouteKey = RT.RouteKey AND AR.VisitKey = RT.VisitKey"
					+ " WHERE AR.InvoicePrefix = ? AND AR.InvoiceNumber =" + docNo;
			Cursor RSt = appContext.dataService.rawQuery(strSQL, new String[]{String.valueOf(sfx)});

			if (RSt != null) {
				try {
				// moveToFirst returns false for an empty result, which skips the loop and leaves
				// the list empty.
				if (RSt.moveToFirst()) {
					do {
						HashMap<String, String> mapRow = new HashMap<>();

						mapRow.put("TypeCode", RSt.getString(RSt.getColumnIndex("TypeCode")));
						mapRow.put("CheckNumber", RSt.getString(RSt.getColumnIndex("CheckNumber")));
						mapRow.put("BankDetails", RSt.getString(RSt.getColumnIndex("BankDetails")));
						mapRow.put("Amount", RSt.getString(RSt.getColumnIndex("Amount")));

						arrRows.add(mapRow);

					} while (RSt.moveToNext());
				}
				} finally {
					// The cursor is closed even when reading a column throws.
					RSt.close();
				}
			}

		} catch (Exception ex) {
			FileLogger.logException("getCollectionDetails", ex,
					ReceiptBuilder.class.getSimpleName());
		}
		return arrRows;
	}
}
