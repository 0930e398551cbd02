package app.report2;

import android.content.Context;

import app.data.AppStartup;
import app.data.CustomerSession;
import app.data.CreditMode;
import app.data.DbCommon;
import app.data.LocationConfig;
import app.data.RouteConfig;
import app.data.SalesmanSession;
import app.util.AppConstants;
import app.util.AppUtils;
import app.util.FileLogger;
import app.util.Flags;
import app.util.NumberWords;

import java.util.ArrayList;
import java.util.Map;

/**
 * Builds the plain-text (fixed-width) order report.
 * <p>
 * The document is built in two phases — the order <b>header</b> (customer / route /
 * column labels) and the order <b>details</b> (the per-line item rows plus footer) —
 * and the item rows themselves are assembled by {@link #buildItemDetails}.
 */
public class OrderReportBuilder6 {

	public Context context = null;
	/**
	 * Every line of the report ends in CR LF.
	 */
	public String newLine = "\r\n";

	// Totals accumulated across item rows, printed in the details footer.
	public double totalVat;
	public double invoiceValue;
	public double totalDiscount;
	public double totalInvoiceValue;
	public double totalExcise;
	public double totalCsdTax;
	public int totalQuantity;

	// Scratch fields used while building the report.
	public String itemCode, itemDescription, promoDescription;
	public double vatRate, exciseTax, unitPrice, lineTax;
	public byte paymentType;
	public int documentType;
	public int itemQuantity;

	/**
	 * Builds the complete order report as a single fixed-width text string.
	 * <p>
	 * Phases: 1) order header (customer / route / labels) -> 2) item rows + footer.
	 *
	 * @param context      Android context for resource strings
	 * @param orderItems   item lines of the order
	 * @param orderString  key-value map of order header fields (prefix, number, division, payment type)
	 * @param documentType document type deciding the report title
	 * @return fully formatted order report string, or null if it could not be built
	 */
	public String buildOrderReport(Context context,
								   ArrayList<OrderItem> orderItems,
								   Map<String, String> orderString, int documentType) {

		StringBuilder orderReport = null;
		try {
			this.context = context;
			this.documentType = documentType;
			orderReport = new StringBuilder();
			orderReport = appendOrderHeader(orderReport, orderString);
			orderReport = appendOrderDetails(orderReport, orderItems, orderString);
		} catch (Exception e) {
			FileLogger.logException("generateOrderReport", e, OrderReportBuilder6.class.getSimpleName());
		}
		// Each phase catches and logs its own errors, so a failure yields a partial report rather
		// than null.
		return (orderReport != null) ? orderReport.toString() : null;
	}

	/**
	 * Appends the title/customer/route/column-label header block to reportBuilder.
	 * Includes: document title, customer identity, route & salesman info, and
	 * fixed-width column labels for the item table.
	 */
	public final StringBuilder appendOrderHeader(StringBuilder reportBuilder, Map<String, String> orderString) {
		try {
			String customerCode = CustomerSession.getCustomerCode();
			String customerName = CustomerSession.getCustomerName();
			String pono = orderString.get("DocumentPrefix");
			int invoiceNo = AppUtils.convertStringToInteger(orderString.get("DocumentNumber"));
			String orderDate = AppUtils.formatCurrentDate("dd/MM/yyyy");
			String division = DbCommon.getDivisionDescription(context,
					AppUtils.convertStringToInteger(orderString.get("DivisionID")));
			paymentType = (byte) AppUtils.convertStringToInteger(orderString.get("PaymentType"));

			// Payment type 0 prints a cash title and any other value prints a credit title.
			// Padding is one less on each side for credit so both titles span the same width: 35 +
			// 12 + 35 for CASH INVOICE and 34 + 14 + 34 for CREDIT INVOICE. A document type other
			// than 2 or Flags.defaultLevel prints the padding with no title.
			if (paymentType == 0) {
				reportBuilder.append(AppUtils.padString(" ", 35, 'R'));
				if (this.documentType == 2) {
					reportBuilder.append("CASH INVOICE");
				} else if (this.documentType == Flags.defaultLevel) {
					reportBuilder.append("CASH ORDER");
				}
				reportBuilder.append(AppUtils.padString(" ", 35, 'R'));
				reportBuilder.append(newLine);
			} else {
				reportBuilder.append(AppUtils.padString(" ", 34, 'R'));
				if (this.documentType == 2) {
					reportBuilder.append("CREDIT INVOICE");
				} else if (this.documentType == Flags.defaultLevel) {
					reportBuilder.append("CREDIT ORDER");
				}
				reportBuilder.append(AppUtils.padString(" ", 34, 'R'));
				reportBuilder.append(newLine);
			}
			reportBuilder.append(newLine);

			// Branch name and company tax registration number.
			reportBuilder.append(AppUtils.padString("Branch: " + LocationConfig.getBranchName(), 80, 'R'));
			reportBuilder.append(newLine);
			reportBuilder.append(AppUtils.padString("ACCBC Tax Reg Nbr: " + LocationConfig.getCompanyTaxRegNo(), 80, 'R'));
			reportBuilder.append(newLine);
			reportBuilder.append(AppUtils.repeatString("-", 80));
			reportBuilder.append(newLine);

			// Customer identity block.
			reportBuilder.append(AppUtils.padString("Customer Details: " + customerCode + " - " + customerName, 40, 'R'));
			reportBuilder.append(newLine);
			reportBuilder.append(AppUtils.padString("Customer Tax Reg Nbr: " + CreditMode.getTinNumber(), 40, 'R'));
			reportBuilder.append(AppUtils.padString("Contact Name: " + CustomerSession.getContactPerson(), 40, 'R'));
			reportBuilder.append(newLine);
			reportBuilder.append(AppUtils.repeatString("-", 80));
			reportBuilder.append(newLine);

			// Route and salesman info.
			reportBuilder.append(AppUtils.padString("Route No: " + RouteConfig.getRouteCode(), 40, 'R'));
			reportBuilder.append(AppUtils.padString("Salesman: " + SalesmanSession.getSalesmanCode() +
					" - " + SalesmanSession.getSalesmanName(), 40, 'R'));
			reportBuilder.append(newLine);

			// Division, invoice number, date and time.
			reportBuilder.append(AppUtils.padString("Division: " + division, 40, 'R'));
			// The number is an int and is appended straight after the prefix with no separator.
			reportBuilder.append(AppUtils.padString("Invoice No: " + pono + invoiceNo, 40, 'R'));
			reportBuilder.append(newLine);
			reportBuilder.append(AppUtils.padString("Date: " + orderDate, 40, 'R'));
			reportBuilder.append(AppUtils.padString("Time: " + AppUtils.formatTime(
					AppUtils.formatCurrentDate("dd/MM/yyyy HH:mm:ss"), true), 40, 'R'));
			reportBuilder.append(newLine);
			reportBuilder.append(AppUtils.repeatString("-", 80));
			reportBuilder.append(newLine);

			// Fixed-width column label row.
			reportBuilder.append(AppUtils.padString("Item Code", 10, 'R'));
			reportBuilder.append(AppUtils.spaces(6));
			reportBuilder.append(AppUtils.spaces(2));
			reportBuilder.append(AppUtils.padString("Qty", 9, 'L'));
			reportBuilder.append(AppUtils.spaces(4));
			reportBuilder.append(AppUtils.padString("Unit Price", 12, 'L'));
			reportBuilder.append(AppUtils.spaces(3));
			reportBuilder.append(AppUtils.padString("Value", 10, 'L'));
			reportBuilder.append(AppUtils.spaces(2));
			reportBuilder.append(AppUtils.padString("Excise Tax", 10, 'L'));
			reportBuilder.append(newLine);

			reportBuilder.append(AppUtils.padString("Item Description", 43, 'R'));
			reportBuilder.append(AppUtils.spaces(3));
			reportBuilder.append(AppUtils.padString("Discount", 10, 'L'));
			reportBuilder.append(AppUtils.spaces(2));
			reportBuilder.append(AppUtils.padString("VAT", 10, 'L'));
			reportBuilder.append(AppUtils.spaces(2));
			reportBuilder.append(AppUtils.padString("Amount", 10, 'L'));
			reportBuilder.append(newLine);

			reportBuilder.append(AppUtils.repeatString("-", 80));
			reportBuilder.append(newLine);

		} catch (Exception e) {
			FileLogger.logException("generateOrderHeader", e, OrderReportBuilder6.class.getSimpleName());
		}
		return reportBuilder;
	}

	/**
	 * Appends the item rows, footer summary and signature block to reportBuilder.
	 */
	public final StringBuilder appendOrderDetails(StringBuilder reportBuilder,
												  ArrayList<OrderItem> orderItems,
												  Map<String, String> orderString) {
		try {
			// Item rows + footer summary (totals, amount in words).
			reportBuilder.append(buildItemDetails(orderItems));
			reportBuilder.append(newLine);

			// Signature footer — two columns side by side.
			reportBuilder.append(AppUtils.padString("Customer Signature", 40, 'R'));
			reportBuilder.append(AppUtils.padString("Salesman Signature", 40, 'R'));
			reportBuilder.append(newLine);
			reportBuilder.append(AppUtils.repeatString(" ", 80));
			reportBuilder.append(newLine);
			reportBuilder.append(newLine);
			reportBuilder.append(newLine);
			reportBuilder.append(newLine);
			reportBuilder.append(newLine);

		} catch (Exception e) {
			FileLogger.logException("generateOrderDetails", e, OrderReportBuilder6.class.getSimpleName());
		}
		return reportBuilder;
	}

	/**
	 * Builds the item rows (item code, promo, qty, prices) followed by the
	 * footer summary (totals, total amount in words).
	 * Accumulates the totals, excise and quantity into instance fields.
	 * <p>
	 * Structure per item (two fixed-width lines):
	 * <pre>
	 *   <itemCode>   (<promo>)   <qty>   <unitPrice>   <amount>   <amountwithexise>
	 *   <description>   <amountwithvat>   <lineValue>   <exciseTax>
	 * </pre>
	 */
	public final String buildItemDetails(ArrayList<OrderItem> orderItems) {
		String items = null;
		try {
			// Only these two totals restart at zero here; the other totals accumulate from their
			// field defaults for the life of the instance.
			totalQuantity = 0;
			totalExcise = 0;
			items = "";
			for (int i = 0; i < orderItems.size(); i++) {
				OrderItem o = orderItems.get(i);

				o.getLineNumber();
				itemCode = o.getItemCode();
				itemDescription = o.getDescription();
				// Quantity is truncated to an int, so 2.75 counts as 2 in every product below and
				// in the total.
				itemQuantity = (int) o.getQuantity();
				promoDescription = o.getPromoText();

				double taxableValue = o.getTaxableValue();

				// netAmount = discounted value less the taxable value when positive, otherwise the discounted value as is.
				double netAmount = (o.getDiscountedValue() > 0) ?
						(o.getDiscountedValue() - o.getTaxableValue()) : o.getDiscountedValue();

				// lineValue = quantity × per-unit net amount.
				double lineValue = (double) itemQuantity * netAmount;

				o.getNetAmount();
				o.getBaseValue();
				vatRate = o.getExciseValue();
				exciseTax = o.getVatRate();
				unitPrice = o.getUnitPrice();

				// These totals are added before the free-of-charge check, so FOC lines still count
				// in quantity, excise, CSD tax, VAT and the total invoice value.
				totalExcise += exciseTax;
				totalInvoiceValue += exciseTax;
				totalQuantity += itemQuantity;

				double amountwithexise = (double) itemQuantity * taxableValue;
				double amountwithvat = (double) itemQuantity * vatRate;
				lineTax = amountwithvat;
				double amount = (double) itemQuantity * unitPrice;
				totalCsdTax += amountwithexise;
				totalVat += lineValue;
				// For FOC lines only the printed unit price, amount, tax and excise amount are
				// zeroed. lineValue and exciseTax still print their computed values.
				if (o.getItemType() == 1) {
					// Free-of-charge item
					promoDescription = "FOC";
					unitPrice = 0;
					amount = 0;
					amountwithvat = 0;
					lineTax = 0;
					amountwithexise = 0;
				} else {
					promoDescription = o.getPromoText();
					// Only invoiceValue and totalDiscount leave FOC lines out.
					invoiceValue += amount;
					totalDiscount += amountwithvat;
				}
				// Row 1: item code, promo, qty, unit price, amount, excise amount.
				items += AppUtils.padString(itemCode, 6, 'R')
						+ AppUtils.spaces(3)
						+ AppUtils.padString("(" + promoDescription + ")", 6, 'L')
						+ AppUtils.spaces(7)
						+ AppUtils.padString(String.valueOf(itemQuantity), 5, 'L')
						+ AppUtils.spaces(9)
						+ AppUtils.padString(AppUtils.formatDecimalValue(AppUtils.getRoundedValue(unitPrice, AppStartup.getSequenceLength())), 7, 'L')
						+ AppUtils.spaces(4)
						+ AppUtils.padString(AppUtils.formatDecimalValue(AppUtils.getRoundedValue(amount, AppStartup.getSequenceLength())), 10, 'L')
						+ AppUtils.spaces(3)
						+ AppUtils.padString(AppUtils.formatDecimalValue(AppUtils.getRoundedValue(amountwithexise, AppStartup.getSequenceLength())), 8, 'L')
						+ newLine;

				// Row 2: description, line tax, line value, excise tax.
				items += AppUtils.padString(itemDescription, 43, 'R')
						+ AppUtils.spaces(7)
						+ AppUtils.padString(AppUtils.formatDecimalValue(AppUtils.getRoundedValue(amountwithvat, AppStartup.getSequenceLength())), 7, 'L')
						+ AppUtils.spaces(3)
						+ AppUtils.padString(AppUtils.formatDecimalValue(AppUtils.getRoundedValue(lineValue, AppStartup.getSequenceLength())), 8, 'L')
						+ AppUtils.spaces(2)
						+ AppUtils.padString(AppUtils.formatDecimalValue(AppUtils.getRoundedValue(exciseTax, AppStartup.getSequenceLength())), 10, 'L')
						+ newLine;
			}

			// Select currency strings based on the base currency format setting.
			String currencyText = " SR ";
			String baseCurrText = " HALALA ONLY ";
			if (LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.UAE_CURRENCY_FORMAT)) {
				currencyText = " AED ";
				baseCurrText = " Fills ";
			}

			// Footer: total quantity, subtotal, discount, excise, vat, grand total.
			items += AppUtils.repeatString("-", 80) + newLine;
			items += AppUtils.padString("Total Qty :", 17, 'R')
					+ AppUtils.padString(String.valueOf(totalQuantity), 10, 'L') + newLine + newLine;
			items += AppUtils.repeatString(" ", 40) + AppUtils.padString("Invoice Value :", 25, 'L')
					+ AppUtils.padString(AppUtils.formatDecimalValue(AppUtils.getRoundedValue(invoiceValue, AppStartup.getSequenceLength())) + currencyText, 15, 'L') + newLine;
			items += AppUtils.repeatString(" ", 40) + AppUtils.padString("Total Discount :", 25, 'L')
					+ AppUtils.padString(AppUtils.formatDecimalValue(AppUtils.getRoundedValue(totalDiscount, AppStartup.getSequenceLength())) + currencyText, 15, 'L') + newLine;
			items += AppUtils.repeatString(" ", 40) + AppUtils.padString("Total CSD Tax :", 25, 'L')
					+ AppUtils.padString(AppUtils.formatDecimalValue(AppUtils.getRoundedValue(totalCsdTax, AppStartup.getSequenceLength())) + currencyText, 15, 'L') + newLine;
			items += AppUtils.repeatString(" ", 40) + AppUtils.padString("Total VAT :", 25, 'L')
					+ AppUtils.padString(AppUtils.formatDecimalValue(AppUtils.getRoundedValue(totalVat, AppStartup.getSequenceLength())) + currencyText, 15, 'L') + newLine;
			items += AppUtils.repeatString(" ", 40) + AppUtils.padString("Total Invoice Value :", 25, 'L')
					+ AppUtils.padString(AppUtils.formatDecimalValue(AppUtils.getRoundedValue(totalInvoiceValue, AppStartup.getSequenceLength())) + currencyText, 15, 'L') + newLine + newLine;

			// Total amount in words — splits into whole and sub-unit parts.
			double total = AppUtils.getRoundedValue(totalInvoiceValue, AppStartup.getSequenceLength());
			// For example, a rounded total of 1234.56 splits into 1234 main units and 56
			// sub-units. Sub-units are always taken as hundredths and truncated, so with three
			// decimal places a fraction of 0.565 becomes 56.
			int mainUnit = (int) Math.floor(total);
			// Rounding the fraction first trims floating-point residue from the subtraction before
			// it is scaled by 100.
			double decimal = AppUtils.roundDecimal(total - Math.floor(total), AppStartup.getSequenceLength());
			int subUnit = (int) AppUtils.roundDecimal(decimal * 100, AppStartup.getSequenceLength());
			String totalAmountInWrd = NumberWords.toWords(mainUnit) + currencyText + " & " + NumberWords.toWords(subUnit) + baseCurrText;

			// The 25-wide label plus text wrapped at 55 keeps each line within 80 columns.
			items += AppUtils.padString("Total Amount(in words): ", 25, 'R')
					+ AppUtils.wrapText(totalAmountInWrd, 55) + newLine + newLine + newLine + newLine;

		} catch (Exception e) {
			FileLogger.logException("generateItemTrnDetails", e, OrderReportBuilder6.class.getSimpleName());
		}
		return items;
	}

	/**
	 * One line of the order report's item section.
	 * Holds the promo text shown alongside the item code in the item block.
	 */
	public class OrderItem {

		public int lineNumber;
		public int itemType;             // 1 = free of charge
		public double taxableValue;
		public double exciseValue;
		public double discountedValue;
		public double vatRate;
		public double unitPrice;
		public double quantity;
		public double baseValue;
		public double netAmount;
		public String itemCode;
		public String description;
		public String promoText;

		// ── Promotion info ────────────────────────────────────────────────

		public String getPromoText() {
			return promoText;
		}

		public void setPromoText(String promoText) {
			this.promoText = promoText;
		}

		// ── Ignored value ─────────────────────────────────────────────────

		public void setExtraAmount(double extraAmount) {
		}

		// ── Getters ───────────────────────────────────────────────────────

		public int getItemType() {
			return itemType;
		}

		public String getItemCode() {
			return itemCode;
		}

		public double getBaseValue() {
			return baseValue;
		}

		public String getDescription() {
			return description;
		}

		public double getDiscountedValue() {
			return discountedValue;
		}

		public double getUnitPrice() {
			return unitPrice;
		}

		public double getQuantity() {
			return quantity;
		}

		public double getTaxableValue() {
			return taxableValue;
		}

		public double getExciseValue() {
			return exciseValue;
		}

		public double getVatRate() {
			return vatRate;
		}

		public int getLineNumber() {
			return lineNumber;
		}

		public double getNetAmount() {
			return netAmount;
		}

		// ── Setters ───────────────────────────────────────────────────────

		public void setItemType(int itemType) {
			this.itemType = itemType;
		}

		public void setItemCode(String itemCode) {
			this.itemCode = itemCode;
		}

		public void setBaseValue(double baseValue) {
			this.baseValue = baseValue;
		}

		public void setDescription(String description) {
			this.description = description;
		}

		public void setDiscountedValue(double discountedValue) {
			this.discountedValue = discountedValue;
		}

		public void setUnitPrice(double unitPrice) {
			this.unitPrice = unitPrice;
		}

		public void setQuantity(double quantity) {
			this.quantity = quantity;
		}

		public void setTaxableValue(double taxableValue) {
			this.taxableValue = taxableValue;
		}

		public void setExciseValue(double exciseValue) {
			this.exciseValue = exciseValue;
		}

		public void setVatRate(double vatRate) {
			this.vatRate = vatRate;
		}

		public void setLineNumber(int lineNumber) {
			this.lineNumber = lineNumber;
		}

		public void setNetAmount(double netAmount) {
			this.netAmount = netAmount;
		}

	}
}
