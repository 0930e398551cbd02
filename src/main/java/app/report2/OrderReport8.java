/*
 * Builds a plain-text order or invoice printout laid out in 78-character rows. generateOrderReport
 * stores the Android Context and writes a title. It then calls appendOrderHeader for the customer,
 * route and document lines, and appendOrderFooter, which inserts the item table from
 * buildItemDetails ahead of the amount in words, the footer text and the signature lines. The
 * three methods share the instance's public total fields: the header zeroes subTotal and
 * discountTotal, and buildItemDetails reads them while it fills netTotal, orderTotal, invoiceTotal
 * and the balances, so the header has to run first. Each step logs and swallows its own
 * exceptions, so a failure leaves a shortened report instead of an exception for the caller.
 */
package app.report2;

import android.content.Context;

import app.data.AppStartup;
import app.data.CustomerSession;
import app.data.DbCommon;
import app.data.LocationConfig;
import app.data.RouteConfig;
import app.data.SalesmanSession;
import app.data.TaxCalculator;
import app.util.AppConstants;
import app.util.AppUtils;
import app.util.FileLogger;
import app.util.Flags;
import app.util.NumberWords;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Map;

public class OrderReport8 {
	/**
	 * Assigned by generateOrderReport and read by the TaxCalculator and DbCommon calls, so it must
	 * be set before buildItemDetails or appendOrderHeader is called directly.
	 */
	public Context context = null;
	/**
	 * Every printed row ends with this CRLF pair.
	 */
	public String newLine = "\r\n";
	public double orderBalance;
	public double invoiceBalance;
	/**
	 * totalDiscount and totalAmount start at zero and no method in this class resets them, so each
	 * buildItemDetails call adds onto what earlier calls on the same instance left.
	 */
	public double totalDiscount = 0;
	public double totalAmount = 0;
	public String itemCode;
	public String itemDescription;
	/**
	 * Holds the item quantity cut to a whole number, so 2.7 is printed and summed as 2.
	 */
	public int quantity;
	public String uom;
	public double amount;
	public double unitDiscount;
	public int totalQuantity;
	public double subTotal;
	public double discountTotal;
	public double netTotal;
	public double invoiceAmount;
	public double orderAmount;
	public double invoiceTotal;
	public double orderTotal;
	/**
	 * Zero selects the CASH titles in the header and any other value selects CREDIT.
	 */
	public byte paymentType;
	public int itemType;
	public double unitCost;

	/**
	 * One row of the item table. It is a non-static inner class, so each instance needs an
	 * enclosing OrderReport8 to create it. buildItemDetails reads its type, code, description,
	 * quantity, UOM, FOC flag, amount, discount, unit cost and net amount.
	 */
	public class OrderItem {
		public String itemDescription;
		public double quantity;
		public String uom;
		public double unitCost;
		public double amount;
		public double otherCharge;
		public double lineTotal;
		public String note;
		/**
		 * A value of 1 marks a free line: the UOM column shows FOC and the unit price and discount
		 * become zero, but the line total is still taken from netAmount.
		 */
		public int foc;
		public String itemCode;
		public double discount;
		public double netAmount;
		/**
		 * buildItemDetails adds type 1 into the order totals, types 2 and 3 into the invoice
		 * totals and type 5 into a section sum.
		 */
		public int itemType;
		// Quantity as printed in stock units, e.g. "2/5" for cases/pieces
		public String stockQty;
		public double weight;

		public String getStockQty() {
			return stockQty;
		}

		public double getWeight() {
			return weight;
		}

		public void setPlaceholder(double placeholder) {
		}

		public void setNetAmount(double netAmount) {
			this.netAmount = netAmount;
		}

		public void setItemType(int itemType) {
			this.itemType = itemType;
		}

		public void setUom(String uom) {
			this.uom = uom;
		}

		public double lineBalance;

		public double getLineBalance() {
			return lineBalance;
		}

		public double getOtherCharge() {
			return otherCharge;
		}

		public String getNote() {
			return note;
		}

		public int getFoc() {
			return foc;
		}

		public String getItemCode() {
			return itemCode;
		}

		public double getUnitCost() {
			return unitCost;
		}

		public String getItemDescription() {
			return itemDescription;
		}

		public double getLineTotal() {
			return lineTotal;
		}

		public double getAmount() {
			return amount;
		}

		public double getQuantity() {
			return quantity;
		}

		public double getDiscount() {
			return discount;
		}

		public double getNetAmount() {
			return netAmount;
		}

		public int getItemType() {
			return itemType;
		}

		public String getUom() {
			return uom;
		}

		public void setLineBalance(double lineBalance) {
			this.lineBalance = lineBalance;
		}

		public void setOtherCharge(double otherCharge) {
			this.otherCharge = otherCharge;
		}

		public void setNote(String note) {
			this.note = note;
		}

		public void setFoc(int foc) {
			this.foc = foc;
		}

		public void setItemCode(String itemCode) {
			this.itemCode = itemCode;
		}

		public void setUnitCost(double unitCost) {
			this.unitCost = unitCost;
		}

		public void setItemDescription(String itemDescription) {
			this.itemDescription = itemDescription;
		}

		public void setLineTotal(double lineTotal) {
			this.lineTotal = lineTotal;
		}

		public void setAmount(double amount) {
			this.amount = amount;
		}

		public void setQuantity(double quantity) {
			this.quantity = quantity;
		}

		public void setDiscount(double discount) {
			this.discount = discount;
		}
	}

	public OrderReport8() {
		new DecimalFormat("0.000");
		new DecimalFormat("0.00");

	}

	/**
	 * Returns the item rows followed by the Amount Total, Disc Total and TOTAL rows. Along the way
	 * it fills netTotal, orderTotal, invoiceTotal and the two balance fields that the caller
	 * relies on. If an exception occurs, it returns the rows built so far.
	 */
	public final String buildItemDetails(ArrayList<OrderItem> itemList,
			String customerID) {
		String itemDetails = null;
		boolean items = false;
		double sectionTotal = 0;
		double linesDiscount = 0;

		try {
			// Only the quantity and net totals start from zero here. orderAmount, invoiceAmount,
			// totalAmount and totalDiscount keep their earlier values.
			totalQuantity = 0;
			netTotal = 0;
			itemDetails = "";
			int i;
			for (i = 0; i < itemList.size(); i++) {
				OrderItem item = itemList.get(i);
				itemType = item.getItemType();
				itemCode = item.getItemCode();
				itemDescription = item.getItemDescription();
				// Because of the int cast, the quantity shown, the line discount and the quantity
				// total all use the truncated value.
				quantity = (int) item.getQuantity();
				uom = item.getUom();
				if (item.getFoc() == 1) {
					amount = 0;
					unitDiscount = 0;
				} else {
					amount = item.getAmount();
					unitDiscount = item.getDiscount();
				}
				// This local shadows the field of the same name and holds the discount for the
				// whole line, e.g. 1.5 per unit × 4 = 6.0.
				double totalDiscount = unitDiscount * quantity;
				unitCost = item.getUnitCost();
				double itemTotal = item.getNetAmount();
				// When tax is enabled, the customer's rate is applied to the net amount, e.g. a
				// net of 100 at 5% gives 105. customerID must parse as an integer, or the
				// resulting exception ends the whole table.
				if (LocationConfig.isTaxEnabled() == 1) {
					// calculate tax
					TaxCalculator taxCalculator = new TaxCalculator(context);
					double taxRate = taxCalculator.getTaxRate(Integer
							.valueOf(customerID));
					itemTotal = item.getNetAmount() + (item.getNetAmount() * taxRate) / 100;
				}
				// Each line total and the running total are rounded to the precision from
				// AppStartup.getSequenceLength(). This keeps the running sum equal to the sum of
				// the printed values.
				itemTotal = AppUtils.roundDecimal(itemTotal, AppStartup.getSequenceLength());
				totalQuantity += quantity;
				netTotal += itemTotal;
				netTotal = AppUtils.roundDecimal(netTotal, AppStartup.getSequenceLength());
				if (itemType == 5) {
					sectionTotal += itemTotal;
					sectionTotal = AppUtils.roundDecimal(sectionTotal, AppStartup.getSequenceLength());
				}
				if (itemType == 1) {
					// Holds the running netTotal as of the last type 1 line, so it includes every
					// earlier line of any type, not just the order lines.
					orderTotal = netTotal;
					orderAmount += (double) quantity * unitCost;
					orderAmount = AppUtils.roundDecimal(orderAmount, AppStartup.getSequenceLength());
				}
				// The single | is a non-short-circuit OR. Here it has the same result as ||, since
				// both sides are plain comparisons.
				if (itemType == 3
						| itemType == 2) {
					invoiceTotal = netTotal;
					invoiceAmount += (double) quantity * unitCost;
					invoiceAmount = AppUtils.roundDecimal(invoiceAmount, AppStartup.getSequenceLength());
				}
				if (items == false) {
					items = true;
				}
				// Column widths 11+2+33+2+4+2+4+2+7+2+9 add up to the 78-character rule used
				// throughout. Text columns are padded with 'R' and numeric columns with 'L',
				// matching the heading row written by appendOrderHeader.
				itemDetails += AppUtils.padString(itemCode, 11, 'R')
						+ AppUtils.spaces(2)
						+ AppUtils.padString(itemDescription, 33, 'R')
						+ AppUtils.spaces(2);

				if (item.getFoc() == 1) {
					itemDetails += AppUtils.padString("FOC", 4, 'R')
							+ AppUtils.spaces(2)
							+ AppUtils.padString(String.valueOf(quantity), 4,
									'L');
				} else {
					itemDetails += AppUtils.padString(uom, 4, 'R')
							+ AppUtils.spaces(2)
							+ AppUtils.padString(String.valueOf(quantity), 4,
									'L');
				}
				// In MODE_M the printed line amount is the gross amount before discount, e.g. 94
				// net plus a 6 line discount prints 96 (with tax added first if enabled). netTotal
				// has already taken the net value.
				if (LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(
						AppConstants.MODE_M)) {
					itemTotal = itemTotal + totalDiscount;
				}
				totalAmount += itemTotal;
				// The class field gets this line's discount for the Disc Total row, and
				// linesDiscount keeps a per-call sum for the non-MODE_M adjustment below.
				this.totalDiscount += totalDiscount;
				linesDiscount += totalDiscount;
				// only if tax is enabled, then show tax
				if (LocationConfig.isTaxEnabled() == 1) {
					TaxCalculator taxCalculator = new TaxCalculator(context);
					double taxRate = taxCalculator.getTaxRate(Integer
							.valueOf(customerID));
					// The unit price column shows the tax-inclusive price using the same rate as
					// the line total, e.g. 20 at 5% shows 21.
					itemDetails += AppUtils.spaces(2)
							+ AppUtils.padString(
									AppUtils.formatDecimalValue(amount
											+ (amount * taxRate) / 100), 7, 'L')
							+ AppUtils.spaces(2)
							+ AppUtils.padString(
									AppUtils.formatDecimalValue(itemTotal), 9,
									'L') + newLine;
				} else {

					itemDetails += AppUtils.spaces(2)
							+ AppUtils.padString(
									AppUtils.formatDecimalValue(amount), 7, 'L')
							+ AppUtils.spaces(2)
							+ AppUtils.padString(
									AppUtils.formatDecimalValue(itemTotal), 9,
									'L') + newLine;
				}
				if (!LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(
						AppConstants.MODE_M)) {
					// This runs only on the last line, and adds the discounts of all lines back
					// to netTotal.
					if (i == itemList.size() - 1) {
						if (linesDiscount > 0) {
							netTotal += linesDiscount;
							netTotal = AppUtils.roundDecimal(netTotal, AppStartup.getSequenceLength());
						}
					}
				}

			}
			itemDetails += AppUtils.repeatString("-", 78) + newLine;
			itemDetails += AppUtils.repeatString(" ", 40)
					+ AppUtils.padString("Amount Total", 19, 'R')
					+ AppUtils.padString(
							AppUtils.formatDecimalValue(totalAmount), 19, 'L')
					+ newLine;
			// The loop's local totalDiscount is out of scope here, so this is the instance field
			// summed over all lines.
			itemDetails += AppUtils.repeatString(" ", 40)
					+ AppUtils.padString("Disc Total", 18, 'R')
					+ AppUtils.padString(
							AppUtils.formatDecimalValue(totalDiscount), 20, 'L')
					+ newLine;
			// The label, quantity and amount widths 12+6+20, after the 40-space indent, add up to
			// 78.
			itemDetails += AppUtils.repeatString(" ", 40)
					+ AppUtils.padString("TOTAL", 12, 'R')
					+ AppUtils.padString(String.valueOf(totalQuantity), 6, 'L')
					+ AppUtils.padString(
							AppUtils.formatDecimalValue(netTotal
									- this.discountTotal), 20, 'L') + newLine;
			// Both balances are rounded to two places and rely on subTotal and discountTotal as
			// appendOrderHeader set them.
			invoiceBalance = AppUtils.roundDecimal(invoiceTotal - subTotal, 2);
			orderBalance = AppUtils.roundDecimal((orderTotal - this.discountTotal), 2);

		} catch (Exception e) {
			FileLogger.logException("generateItemTrnDetails", e, getClass()
					.getSimpleName());
		}
		return itemDetails;
	}

	/**
	 * Method to generate header of the order
	 */
	public final StringBuilder appendOrderHeader(StringBuilder stringBuilder,
			Map<String, String> itemsMap, int orderMode) {
		try {
			String customerCode = CustomerSession.getCustomerCode();
			String customerName = CustomerSession.getCustomerName();
			String documentPrefix = itemsMap.get("DocumentPrefix");
			int documentNumber = AppUtils.convertStringToInteger(itemsMap
					.get("DocumentNumber"));

			// Zeroed here before buildItemDetails subtracts them from the totals and balances,
			// which is why the header must be built before the footer.
			subTotal = 0;
			discountTotal = 0;

			String invoiceDate = AppUtils
					.formatCurrentDate("dd/MM/yyyy h:mm a");
			String divisionName = DbCommon.getDivisionDescription(
					context,
					AppUtils.convertStringToInteger(itemsMap
							.get("DivisionID")));

			paymentType = (byte) AppUtils.convertStringToInteger(itemsMap
					.get("PaymentType"));

			String deliveryDate = itemsMap.get("OrderDeliveryDate");
			String deliveryRoute = itemsMap.get("OrderDeliveryRoute");
			String docRefNumber = itemsMap.get("DSDNumber");

			// A paymentType of 0 gives a CASH title and anything else a CREDIT title. An orderMode
			// that is neither Flags.defaultLevel nor 2 writes no title and leaves the document
			// number label empty.
			if (paymentType == 0) {

				if (orderMode == Flags.defaultLevel) {

					stringBuilder.append(AppUtils.padString(" ", 28, 'R'));
					stringBuilder.append("CASH ORDER");
					stringBuilder.append(AppUtils.padString(" ", 34, 'R'));
					stringBuilder.append(newLine);
					stringBuilder.append(newLine);

				} else if (orderMode == 2) {
					stringBuilder.append(AppUtils.padString(" ", 28, 'R'));
					stringBuilder.append("CASH INVOICE");
					stringBuilder.append(AppUtils.padString(" ", 34, 'R'));
					stringBuilder.append(newLine);
					stringBuilder.append(newLine);

				}

			} else {

				if (orderMode == Flags.defaultLevel) {
					stringBuilder.append(AppUtils.padString(" ", 28, 'R'));
					stringBuilder.append("CREDIT ORDER");
					stringBuilder.append(AppUtils.padString(" ", 33, 'R'));
					stringBuilder.append(newLine);
					stringBuilder.append(newLine);

				} else if (orderMode == 2) {
					stringBuilder.append(AppUtils.padString(" ", 28, 'R'));
					stringBuilder.append("CREDIT INVOICE");
					stringBuilder.append(AppUtils.padString(" ", 33, 'R'));
					stringBuilder.append(newLine);
					stringBuilder.append(newLine);

				}

			}

			// The 50 + 28 widths fill one 78-character row, as do the customer, route and
			// document-number rows below.
			stringBuilder.append(AppUtils.padString(
					"BRANCH: " + LocationConfig.getBranchName(), 50, 'R'));
			stringBuilder.append(AppUtils.padString("PHONE: "
					+ LocationConfig.getLocationPhone(), 28, 'L'));

			stringBuilder.append(newLine);
			stringBuilder.append(AppUtils.repeatString("-", 78));
			stringBuilder.append(newLine);

			stringBuilder.append(AppUtils.padString("CUSTOMER: ", 10, 'R'));
			stringBuilder
					.append(AppUtils.padString(
							customerCode + " - "
									+ customerName, 68,
							'R'));
			stringBuilder.append(newLine);
			stringBuilder.append(AppUtils.padString("TEL     : ", 10, 'R'));
			stringBuilder.append(AppUtils.padString(
					CustomerSession.getPhone(), 25, 'R'));
			stringBuilder.append(AppUtils.padString("CONTACT NAME : "
					+ CustomerSession.getContactPerson(), 43, 'L'));
			stringBuilder.append(newLine);

			stringBuilder.append(AppUtils.padString("ADDRESS : ", 10, 'R'));
			stringBuilder.append(AppUtils.padString(
					CustomerSession.getAddress1(), 68, 'R'));

			stringBuilder.append(newLine);
			stringBuilder.append(AppUtils.padString(
					CustomerSession.getAddress2()
							+ CustomerSession.getAddress3(), 68, 'R'));

			stringBuilder.append(newLine);

			stringBuilder.append(AppUtils.repeatString("-", 78));
			stringBuilder.append(newLine);
			stringBuilder.append(AppUtils.padString("ROUTE NO:", 12, 'R'));
			stringBuilder.append(AppUtils.padString(
					RouteConfig.getRouteCode(), 5, 'R'));
			stringBuilder.append(AppUtils.padString("SALESMAN: ", 10, 'R'));
			stringBuilder.append(AppUtils.padString(
					SalesmanSession.getSalesmanCode() + " - "
							+ SalesmanSession.getSalesmanName(), 23, 'R'));

			stringBuilder.append(AppUtils.padString("DIVISION: "
					+ divisionName, 28, 'L'));
			stringBuilder.append(newLine);

			String documentTypeString = "";
			if (orderMode == Flags.defaultLevel) {
				documentTypeString = "ORDER NO:";

			} else if (orderMode == 2) {
				documentTypeString = "INVOICE NO:";
			}

			stringBuilder.append(AppUtils.padString(documentTypeString, 12,
					'R'));
			// The prefix and number are joined with no separator, e.g. "SO" and 125 print as
			// SO125. A missing or unparsable number is whatever AppUtils.convertStringToInteger
			// returns for it.
			stringBuilder.append(AppUtils.padString(
					documentPrefix
							+ documentNumber, 28, 'R'));

			stringBuilder.append(AppUtils.padString(
					"DATE: " + invoiceDate, 38, 'L'));
			stringBuilder.append(newLine);
			stringBuilder.append(AppUtils.repeatString("-", 78));
			stringBuilder.append(newLine);

			// These headings use the same widths and padding sides as the item rows, so the
			// columns line up.
			stringBuilder.append(AppUtils.padString("Item Code", 11, 'R'));
			stringBuilder.append(AppUtils.spaces(2));
			stringBuilder.append(AppUtils.padString("Item Description", 33, 'R'));
			stringBuilder.append(AppUtils.spaces(2));
			stringBuilder.append(AppUtils.padString("UOM", 4, 'R'));
			stringBuilder.append(AppUtils.spaces(2));
			stringBuilder.append(AppUtils.padString("QTY", 4, 'L'));
			stringBuilder.append(AppUtils.spaces(2));
			stringBuilder.append(AppUtils.padString("U.Price", 7, 'L'));
			stringBuilder.append(AppUtils.spaces(2));
			stringBuilder.append(AppUtils.padString("Amount", 9, 'L'));
			stringBuilder.append(newLine);
			stringBuilder.append(AppUtils.repeatString("-", 78));
			stringBuilder.append(newLine);
		} catch (Exception e) {
			FileLogger.logException("generateOrderHeader", e, getClass()
					.getSimpleName());
		}
		return stringBuilder;
	}

	/**
	 * Method to generate the item lines and the footer section of the order
	 */

	public final StringBuilder appendOrderFooter(StringBuilder stringBuilder,
			ArrayList<OrderItem> itemList, Map<String, String> itemsMap) {

		double preBalance = 0;

		try {
			// The item table is appended first because it sets netTotal, which the amount-in-words
			// block below needs.
			stringBuilder.append(buildItemDetails(itemList,
					itemsMap.get("CustomerID")));
			// When the balance is negative, the paid amount is flipped so it moves in the same
			// direction. Adding it, rounding, then subtracting it returns to the balance rounded
			// to two places, e.g. 120.456 with 20 paid gives 140.46, then 120.46, and -30 with 10
			// paid gives -40, then -30.
			double paidAmount = AppUtils.roundDecimal(AppUtils.convertStringToDouble(itemsMap
					.get("NetOffAmount")), 2);
			preBalance = AppUtils.convertStringToDouble(itemsMap
					.get("BalanceDueAmount"));

			if (preBalance < 0) {
				paidAmount = -1 * paidAmount;
			}
			preBalance  = AppUtils.roundDecimal(preBalance + paidAmount,2);
			preBalance = preBalance - paidAmount;
			preBalance = AppUtils.roundDecimal(preBalance, 2);

			// total spelled out in words
			if (LocationConfig.getBaseCurrencyFormat().equals(
					AppConstants.MODE_M)) {
				// This local shadows the invoiceTotal field and uses the same value as the TOTAL
				// row.
				double invoiceTotal = netTotal - discountTotal;
				// The whole part goes through NumberWords, and each digit after the point is
				// spelled separately, e.g. 105.25 becomes the words for 105, " . ", then the words
				// for 2 and 5.
				int firstDigit = (int) Math.floor(invoiceTotal);

				String fractionDouble = String.valueOf(invoiceTotal);
				fractionDouble = fractionDouble.substring(fractionDouble
						.indexOf("."));
				fractionDouble = fractionDouble.replace(".", "");
				String decimalPartInString = NumberWords.toWords(firstDigit)
						+ " . ";

				// split("") can give an empty first token depending on the Java version, so empty
				// tokens are skipped before Integer.valueOf sees them.
				String[] tokens = fractionDouble.split("");
				for (int i = 0; i < tokens.length; i++) {
					if (tokens[i].length() == 0) {
						continue;
					}
					decimalPartInString += NumberWords.toWords(Integer
							.valueOf(tokens[i])) + " ";
				}
				decimalPartInString = decimalPartInString.toUpperCase();

				stringBuilder.append(newLine);
				stringBuilder.append(AppUtils.padString("Total: ", 7, 'R'));
				stringBuilder.append(AppUtils.padString(decimalPartInString,
						70, 'L'));
				stringBuilder.append(newLine);
			}

			stringBuilder.append(AppUtils.repeatString("-", 78));
			stringBuilder.append(newLine);
			stringBuilder.append(newLine);
			// The footer text comes from the database through the stored context.
			stringBuilder.append(DbCommon.getReportFooter(context));
			stringBuilder.append(newLine);
			stringBuilder.append(newLine);
			stringBuilder.append(newLine);
			// The two 14-character labels, 24-character underscore lines and 2-space gap add up to
			// 78.
			stringBuilder.append(AppUtils.padString("CUSTOMER SIGN:", 14, 'R'));
			stringBuilder.append(AppUtils.repeatString("_", 24));
			stringBuilder.append(AppUtils.repeatString(" ", 2));
			stringBuilder.append(AppUtils.padString("SALESMAN SIGN:", 14, 'R'));
			stringBuilder.append(AppUtils.repeatString("_", 24));
			stringBuilder.append(newLine);
			stringBuilder.append(AppUtils.repeatString(" ", 80));
			stringBuilder.append(newLine);
			stringBuilder.append(newLine);
			stringBuilder.append(newLine);
			stringBuilder.append(newLine);
			stringBuilder.append(newLine);
			stringBuilder.append(newLine);
		} catch (Exception e) {
			FileLogger.logException("generateOrderDetails", e, getClass()
					.getSimpleName());
		}
		return stringBuilder;
	}

	/**
	 * Entry point for a full report. It stores the context for the helper methods and writes a
	 * main title for orderMode Flags.defaultLevel or 2, with none for other values. It then builds
	 * the header and the items and footer in that required order. The result is null only if the
	 * StringBuilder was never created.
	 */
	public String generateOrderReport(Context context,
			ArrayList<OrderItem> itemList, Map<String, String> itemsMap,
			int orderMode) {
		StringBuilder stringBuilder = null;
		String reportContent = null;

		try {
			this.context = context;
			stringBuilder = new StringBuilder();

			if (orderMode == Flags.defaultLevel) {

				stringBuilder.append(AppUtils.padString(" ", 25, 'R'));
				stringBuilder.append("PURCHASE ORDER");
				stringBuilder.append(AppUtils.padString(" ", 32, 'R'));
				stringBuilder.append(newLine);
				stringBuilder.append(newLine);
			} else if (orderMode == 2) {

				stringBuilder.append(AppUtils.padString(" ", 25, 'R'));
				stringBuilder.append("SALES INVOICE");
				stringBuilder.append(AppUtils.padString(" ", 32, 'R'));
				stringBuilder.append(newLine);
				stringBuilder.append(newLine);

			}

			// Both helpers return the same builder they were given, so reassigning it keeps one
			// buffer across the sections.
			stringBuilder = appendOrderHeader(stringBuilder, itemsMap,
					orderMode);
			stringBuilder = appendOrderFooter(stringBuilder, itemList,
					itemsMap);
		} catch (Exception e) {
			FileLogger.logException("generateOrderReport",
					e, getClass()
							.getSimpleName());
		}
		if (stringBuilder != null) {
			reportContent = stringBuilder.toString();
		}
		return reportContent;
	}
	

}
