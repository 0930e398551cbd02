/*
 * Builds a plain-text order or tax invoice laid out on a 54-column line, ending every line with CR
 * LF. buildReport writes the seller phone and TRN lines and the title, then calls the header, item
 * and footer builders in that order, each appending to the same builder and returning it. The
 * header reads customer and salesman data from session classes. The item section computes per-line
 * amounts and VAT, accumulates them into instance fields, then prints sub total, VAT, grand total
 * and the amount in dinar and fils words. Each builder catches and logs its own exceptions, so a
 * failure drops only the rest of that section.
 */
package app.report2;

import android.content.Context;

import app.data.AppStartup;
import app.data.CustomerSession;
import app.data.CreditMode;
import app.data.LocationConfig;
import app.data.SalesmanSession;
import app.model.OrderModels.OrderLine2;
import app.util.AppUtils;
import app.util.Flags;
import app.util.FileLogger;
import app.util.NumberWords;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;

public class OrderReport6 {

	/**
	 * Running totals fed by appendItemDetails and read back for the totals block; nothing in this
	 * class resets them, so a second report built with the same instance starts from the earlier
	 * sums.
	 */
	public double subTotal = 0, totalVat = 0;
	public String newline = "\r\n";
	/**
	 * Cleared once the column header has been written; it is never set back to true here, so a
	 * reused instance prints item rows with no column header.
	 */
	public boolean firstRow = true;

	public String buildReport(Context context, ArrayList<OrderLine2> itemDetailslist, Map<String, String> itemDescription, int orderFlag) {
		StringBuilder sb = null;
		String paymentMode;
		try {

			sb = new StringBuilder();

			paymentMode = "Tel: " + LocationConfig.getPhoneNumber();
			// The width is the text length plus half of what is left of the 54-column line, e.g. a
			// 13-character text gives (54 - 13) / 2 + 13 = 20 + 13 = 33.
			sb.append(AppUtils.padString(paymentMode, (54 - paymentMode.length()) / 2 + paymentMode.length(), 'L'));
			sb.append(newline);
			paymentMode = "TRN/TIN: " + (LocationConfig.getTrnNumber() == null ? "" : LocationConfig.getTrnNumber());
			sb.append(AppUtils.padString(paymentMode, (54 - paymentMode.length()) / 2 + paymentMode.length(), 'L'));
			sb.append(newline);

			// Only Flags.defaultLevel gets the ORDER title; any other flag value prints TAX
			// INVOICE, with slightly less lead padding for the longer word.
			if (orderFlag == Flags.defaultLevel){
				sb.append(newline);
				sb.append(AppUtils.padString(" ",23,'R'));
				sb.append("ORDER");
				sb.append(newline);
			} else {
				sb.append(newline);
				sb.append(AppUtils.padString(" ",21,'R'));
				sb.append("TAX INVOICE");
				sb.append(newline);
			}

			// The sections must be appended in header, items, footer order; each returns the
			// builder it received after appending to it.
			sb = appendOrderHeader(sb, itemDescription);
			sb = appendOrderDetails(sb, itemDetailslist, itemDescription);
			sb = appendFooter(sb);

		} catch (Exception e) {
			FileLogger.logException("generateOrderReport", e, OrderReport6.class.getSimpleName());
		}
		// sb is assigned at the start of the try, so a later failure still returns the text built
		// up to that point.
		return sb != null ? sb.toString() : null;
	}

	public final StringBuilder appendOrderDetails(StringBuilder sb, ArrayList<OrderLine2> itemDetails, Map<String, String> itemDescription) {

		try {

			// appendItemDetails builds the whole items and totals block as a separate string,
			// which is appended here in one step.
			sb.append(appendItemDetails(itemDetails, itemDescription.get("CustomerID")));

		} catch (Exception e) {
			FileLogger.logException("generateOrderDetails", e, OrderReport6.class.getSimpleName());
		}
		return sb;
	}

	public final StringBuilder appendFooter(StringBuilder sb) {

		try {

			sb.append(newline);
			sb.append(AppUtils.padString("CUSTOMER SIGNATURE", 18, 'R'));
			sb.append(AppUtils.spaces(12));
			sb.append(AppUtils.padString("SALESMAN SIGNATURE", 18, 'R'));
			sb.append(newline);
			sb.append(AppUtils.repeatString("_", 54));
			sb.append(newline);
			// Five rows of 25 padded spaces and a bar padded to 10 form the signature area between
			// the two underscore rules, under the customer and salesman labels.
			sb.append(AppUtils.padString(" ", 25, 'R'));
			sb.append(AppUtils.padString("|", 10, 'R'));
			sb.append(newline);
			sb.append(AppUtils.padString(" ", 25, 'R'));
			sb.append(AppUtils.padString("|", 10, 'R'));
			sb.append(newline);
			sb.append(AppUtils.padString(" ", 25, 'R'));
			sb.append(AppUtils.padString("|", 10, 'R'));
			sb.append(newline);
			sb.append(AppUtils.padString(" ", 25, 'R'));
			sb.append(AppUtils.padString("|", 10, 'R'));
			sb.append(newline);
			sb.append(AppUtils.padString(" ", 25, 'R'));
			sb.append(AppUtils.padString("|", 10, 'R'));
			sb.append(newline);
			sb.append(AppUtils.repeatString("_", 54));
			sb.append(newline);
			sb.append(AppUtils.padString("Remarks", 7, 'R'));
			sb.append(newline);
			sb.append(newline);
			sb.append(AppUtils.repeatString("_", 54));
			sb.append(newline);
			sb.append(AppUtils.padString("1.Received complete qty in good condition.", 46, 'R'));
			sb.append(newline);
			sb.append(AppUtils.padString("2.Official receipt is mandatory for payments.", 46, 'R'));
			sb.append(newline);
			sb.append(newline);
			sb.append(AppUtils.padString(" ", 20, 'R'));
			sb.append(AppUtils.padString("Thank You", 10, 'R'));
			sb.append(newline);
			sb.append(newline);
			sb.append(newline);
			sb.append(newline);

		} catch (Exception e) {
			FileLogger.logException("generateFootersDetails", e, OrderReport6.class.getSimpleName());
		}
		return sb;
	}

	public final StringBuilder appendOrderHeader(StringBuilder sb, Map<String, String> map) {
		try {

			String docPrefix = map.get("DocumentPrefix");
			// The document number text is turned into an int, so the invoice number prints as
			// prefix, dash, number, e.g. INV-1203.
			int docNum = AppUtils.convertStringToInteger(map.get("DocumentNumber"));
			try {
				Double.parseDouble(map.get("BalanceDueAmount"));
			} catch (NumberFormatException | NullPointerException ignored) {
				// the balance due is not printed here, so a missing or non-numeric value is skipped
			}
			// The invoice date is the device's current date and time in the default locale's
			// date-time format, taken when the report is built rather than read from the map.
			String invoiceDateStr = DateFormat.getDateTimeInstance().format(new Date());

			String customerCode = CustomerSession.getCustomerCode();
			String customerName = CustomerSession.getCustomerName();
			String customerMobilenumber = CustomerSession.getPhone();

			sb.append(newline);
			sb.append(AppUtils.padString("Invoice Number: ", 16, 'R'));
			sb.append(AppUtils.padString(docPrefix + "-" + docNum, 30, 'R'));
			sb.append(newline);
			sb.append(AppUtils.padString("Invoice Date: ", 14, 'R'));
			sb.append(AppUtils.padString(invoiceDateStr, 32, 'R'));
			sb.append(newline);
			sb.append(newline);
			sb.append(AppUtils.padString("SHIP TO: ", 40, 'R'));
			sb.append(newline);
			sb.append(AppUtils.padString(customerName, 54, 'R'));
			sb.append(newline);
			sb.append(AppUtils.padString("Code: " + customerCode, 54, 'R'));
			sb.append(newline);
			// The customer TRN/TIN is taken from CreditMode, not from CustomerSession like the
			// other customer fields.
			sb.append(AppUtils.padString("Cust TRN/TIN No: " + CreditMode.getTinNumber(), 54, 'R'));
			sb.append(newline);
			sb.append(AppUtils.padString(CustomerSession.getAddress1(), 54, 'R'));
			sb.append(newline);
			sb.append(AppUtils.padString(CustomerSession.getCity(), 54, 'R'));
			sb.append(newline);
			sb.append(AppUtils.padString("Tel: " + customerMobilenumber, 54, 'R'));
			sb.append(newline);
			sb.append(newline);
			// Defaults keep the salesman line printable when the session has no value: phone falls
			// back to empty text and name to a single space.
			String phone = "";
			String name = " ";
			if (SalesmanSession.getPhone() != null)
				phone = SalesmanSession.getPhone();

			if (SalesmanSession.getSalesmanName() != null)
				name = SalesmanSession.getSalesmanName();

			sb.append(AppUtils.padString("SALESMAN: ", 40, 'R'));
			sb.append(newline);
			// The name is padded to its own length plus two, e.g. "Ali" gets width 5, and the Tel:
			// text follows on the same line.
			sb.append(AppUtils.padString(name, (2 + name.length()), 'R'));
			sb.append(AppUtils.padString("Tel: " + phone, 40, 'R'));
			sb.append(newline);

		} catch (Exception e) {
			FileLogger.logException("generateOrderHeader", e, OrderReport6.class.getSimpleName());
		}
		return sb;
	}

	public final String appendItemDetails(ArrayList<OrderLine2> orderLineList, String customerId) {
		StringBuilder stringBuilder = new StringBuilder();
		try {
			for (int i = 0; i < orderLineList.size(); i++) {
				OrderLine2 rateDescription = orderLineList.get(i);
				String invoiceId = rateDescription.getItemCode();
				rateDescription.getUom();
				double qty = rateDescription.getQuantity();
				double rate = rateDescription.getRate();
				double discount = rateDescription.getDiscountRate();
				// The discount rate is per unit, so it is scaled by quantity: rate 2.500, qty 3
				// and discount 0.100 give discount 0.300 and amount 7.500 - 0.300 = 7.200.
				discount *= qty;
				double amount = rate * qty - discount;
				String itmdesc = rateDescription.getItemName();

				double vatPercentage = rateDescription.getVatRate();
				// VAT is charged on the amount after discount: 7.200 at 5 percent gives 0.360.
				double vatAmount = (amount * vatPercentage) / 100;
				// Totals are added before the row is printed, so they include every row reached
				// even if a later row fails.
				subTotal = subTotal + amount;
				totalVat = totalVat + vatAmount;
				// the column header is written only once, before the first row
				if (firstRow) {
					stringBuilder = new StringBuilder();
					stringBuilder.append(AppUtils.repeatString("_", 54));
					stringBuilder.append(newline);
					stringBuilder.append(newline);
					stringBuilder.append(AppUtils.padString("ITEM CODE", 10, 'R'));
					stringBuilder.append(AppUtils.spaces(1));
					stringBuilder.append(AppUtils.padString("QTY(PC)", 5, 'L'));
					stringBuilder.append(AppUtils.spaces(1));
					stringBuilder.append(AppUtils.padString("RATE", 9, 'L'));
					stringBuilder.append(AppUtils.spaces(1));
					stringBuilder.append(AppUtils.padString("DISC", 9, 'L'));
					stringBuilder.append(AppUtils.spaces(1));
					stringBuilder.append(AppUtils.padString("AMOUNT", 11, 'L'));
					stringBuilder.append(AppUtils.spaces(1));
					// The percentage in the VAT heading comes from the first line only; later
					// lines with other rates still print under that heading.
					stringBuilder.append(AppUtils.padString("VAT(" + vatPercentage + "%)", 11, 'L'));
					stringBuilder.append(newline);
					stringBuilder.append(AppUtils.repeatString("_", 54));
					stringBuilder.append(newline);
					stringBuilder.append(newline);
					firstRow = false;
				}
				stringBuilder.append(AppUtils.padString(invoiceId, 10, 'R'));
				stringBuilder.append(AppUtils.spaces(1));
				// Quantity is cast to int, so 2.5 prints as 2 while the amounts above were
				// computed with 2.5.
				stringBuilder.append(AppUtils.padString(String.valueOf((int) qty), 5, 'L'));
				stringBuilder.append(AppUtils.spaces(1));
				// AppStartup.getSequenceLength() is passed as the decimal-places argument for
				// every money column and for the totals below.
				stringBuilder.append(AppUtils.padString(String.valueOf(AppUtils.formatDecimalPlaces(AppStartup.getSequenceLength(), rate)), 9, 'L'));
				stringBuilder.append(AppUtils.spaces(1));
				stringBuilder.append(AppUtils.padString(String.valueOf(AppUtils.formatDecimalPlaces(AppStartup.getSequenceLength(), discount)), 9, 'L'));
				stringBuilder.append(AppUtils.spaces(1));
				stringBuilder.append(AppUtils.padString(String.valueOf(AppUtils.formatDecimalPlaces(AppStartup.getSequenceLength(), amount)), 11, 'L'));
				stringBuilder.append(AppUtils.spaces(1));
				stringBuilder.append(AppUtils.padString(String.valueOf(AppUtils.formatDecimalPlaces(AppStartup.getSequenceLength(), vatAmount)), 11, 'L'));
				stringBuilder.append(newline);
				// The item name gets its own full-width row under the figures.
				stringBuilder.append(AppUtils.padString(itmdesc, 54, 'R'));
				stringBuilder.append(newline);
			}

			stringBuilder.append(AppUtils.repeatString("_", 54));
			stringBuilder.append(newline);
			stringBuilder.append(newline);

			// The rounded grandTotal is used only for the amount in words; the GRAND TOTAL line
			// below formats subTotal + totalVat directly.
			double grandTotal = AppUtils.getRoundedValue(subTotal + totalVat, AppStartup.getSequenceLength());
			// Math.floor gives the dinar part, e.g. 12.345 becomes 12.
			String dinarsPart = String.valueOf((int) Math.floor(grandTotal));
			String fraction = String.valueOf(AppUtils.formatDecimalValue(grandTotal));
			// The fils digits are the text after the dot of formatDecimalValue's output, e.g.
			// "12.345" gives "345"; text with no dot makes substring(-1) throw, and the catch then
			// leaves out the whole totals block.
			String fils = fraction.substring(fraction.indexOf(".")).replace(".", "");
			String filsPart = "00";
			// Any value other than "00" is used as it is; parseInt below reads it as a whole
			// number, so "05" becomes 5.
			if (!fils.equalsIgnoreCase("00")) {
				filsPart = fils;
			}

			String dinars = NumberWords.toWords(Integer.parseInt(dinarsPart.trim()));
			String fils1 = NumberWords.toWords(Integer.parseInt(filsPart.trim()));
			// Both parts are spelled out by NumberWords and joined into one sentence, e.g. 12 and
			// 345 become the words for twelve dinars and three hundred forty-five fils.
			String all = dinars + " DINARS AND " + fils1 + " FILS Only";

			stringBuilder.append(AppUtils.padString("SUB TOTAL: ", 37, 'R'));
			stringBuilder.append(AppUtils.padString("BHD", 3, 'L'));
			stringBuilder.append(AppUtils.padString(String.valueOf(AppUtils.formatDecimalPlaces(AppStartup.getSequenceLength(), subTotal)), 12, 'L'));
			stringBuilder.append(newline);
			stringBuilder.append(AppUtils.padString("TOTAL VAT: ", 37, 'R'));
			stringBuilder.append(AppUtils.padString("BHD", 3, 'L'));
			stringBuilder.append(AppUtils.padString(String.valueOf(AppUtils.formatDecimalPlaces(AppStartup.getSequenceLength(), totalVat)), 12, 'L'));
			stringBuilder.append(newline);
			stringBuilder.append(AppUtils.padString("GRAND TOTAL: ", 37, 'R'));
			stringBuilder.append(AppUtils.padString("BHD", 3, 'L'));
			stringBuilder.append(AppUtils.padString(String.valueOf(AppUtils.formatDecimalPlaces(AppStartup.getSequenceLength(), (subTotal + totalVat))), 12, 'L'));
			stringBuilder.append(newline);
			stringBuilder.append(AppUtils.padString("Amount in Words: ", 17, 'R'));
			stringBuilder.append(newline);
			// The words sentence is wrapped at 46 columns because it can run longer than one line.
			stringBuilder.append(AppUtils.wrapText(all, 46));
			stringBuilder.append(newline);
			stringBuilder.append(AppUtils.repeatString("_", 54));
			stringBuilder.append(newline);

		} catch (Exception e) {
			FileLogger.logException("generateItemTrnDetails", e, OrderReport6.class.getSimpleName());
		}
		return stringBuilder.toString();
	}

}
