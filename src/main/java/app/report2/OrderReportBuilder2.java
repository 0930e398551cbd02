/*
 * Builds a 64-column plain-text order report: generateOrderReport stores the context, then runs
 * generateOrderHeader and generateOrderDetails in that order into one StringBuilder. The header
 * step loads amounts from the header map into fields, calls calculateOrderTotals, and sums
 * promotion amounts read from the database. It then writes the salesman, customer and totals block
 * and the column headings. The details step appends one row per line item plus a summary from
 * generateItemTrnDetails, followed by the order message text. The two steps share state only
 * through the public fields, so the details step relies on deduction, invoiceAmount,
 * volumeDiscount and lineDiscountTotal having been set by the header step first.
 */
package app.report2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;

import app.data.CustomerSession;
import app.data.DbCommon;
import app.data.AppStartup;
import app.data.LocationConfig;
import app.data.SalesmanSession;
import app.data.TaxCalculator;
import app.util.AppUtils;
import app.util.FileLogger;

import com.evdenor.xnapppresales.common.XnappPreSalesMain;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Builds a 64-column plain-text order report. Totals live in fields that calculateOrderTotals and
 * the promotion loop reset and then add to, so each report on the same instance starts from zero.
 */
public class OrderReportBuilder2 {

	/**
	 * totalAmount ends up as the sum of each line's tax value, plus adjustment in
	 * generateItemTrnDetails. generateOrderHeader zeroes deduction, which is then subtracted from
	 * netSales and from the summary total. invoiceAmount is the header's BalanceDueAmount and is
	 * printed in both the header and the summary.
	 */
	public double totalAmount = 0, deduction, invoiceAmount;
	/**
	 * generateOrderHeader zeroes this, and generateItemTrnDetails subtracts it from dueAmount to
	 * get remainingDue.
	 */
	public double settledAmount;
	public Context context = null;
	/**
	 * The remaining pair is derived at the end of generateItemTrnDetails: remainingDue is
	 * dueAmount minus settledAmount, and remainingBalance is balance minus deduction, each
	 * rounded.
	 */
	public double dueAmount, balance, remainingDue, remainingBalance;
	/**
	 * Every report line ends with CR LF.
	 */
	public String newline = "\r\n";
	/**
	 * Filled from PresoldOrderPrefix, with the literal text "null" replaced by an empty string,
	 * and printed as the MI Number.
	 */
	public String presoldPrefix = "";
	/**
	 * netOffAmount and the three sales totals come from the header map and feed vatableSale and
	 * grossTotal. lineDiscountTotal is the sum of the line amounts (rate times quantity), and
	 * volumeDiscount is the sum of the promotion rows.
	 */
	public double netOffAmount = 0, lineDiscountTotal = 0, totalDebitSales = 0, totalOtherItems = 0, totalCreditSales = 0, volumeDiscount = 0;
	public double itemAmount;
	public double adjustment;
	/**
	 * Set by calculateOrderTotals. vatAmount is taxPercentage of vatableSale, so it is 0 whenever
	 * no tax rate was looked up.
	 */
	public double grossTotal, vatAmount, netSales, vatableSale, dtPromotionAmount;
	public String itemCode, itemDescription;
	public double lineAmount;
	/**
	 * Type of the line currently being printed; type 5 lines are also summed into
	 * basicTotalTaxAmount.
	 */
	public int typeCode;
	public double remainingValue, discountValue;
	/**
	 * Rebuilt on each generateItemTrnDetails call and passed to calculateStockTotalQty, so each
	 * item code is read as a slash-separated quantity string.
	 */
	public ArrayList<String> itemCodes;

	/**
	 * One order line as the report reads it. Rate times quantity gives the line amount, tax is the
	 * per-line value summed into totals, and lineType 1 zeroes the line's discount columns.
	 */
	public class LineItem {

		public double rate, quantity, discount, price, tax;
		public String description, code, itemCode;
		/**
		 * lineType picks whether discount values are shown, while typeCode only marks type 5 lines
		 * for the basic tax sum.
		 */
		public int lineType, typeCode;

		public String getItemCode() {
			return itemCode;
		}

		public int getLineType() {
			return lineType;
		}

		public void setItemCode(String itemCode) {
			this.itemCode = itemCode;
		}

		public String getCode() {
			return code;
		}

		public double getDiscount() {
			return discount;
		}

		public String getDescription() {
			return description;
		}

		public double getRate() {
			return rate;
		}

		public double getQuantity() {
			return quantity;
		}

		public double getPrice() {
			return price;
		}

		public double getTax() {
			return tax;
		}

		public int getTypeCode() {
			return typeCode;
		}

		public void setRate(double rate) {
			this.rate = rate;
		}

		public void setWeight(double weight) {
		}

		public void setQuantity(double quantity) {
			this.quantity = quantity;
		}

		public void setDeposit(double deposit) {
		}

		public void setMarkup(double markup) {
		}

		public void setDiscount(double discount) {
			this.discount = discount;
		}

		public void setCostPrice(double costPrice) {
		}

		public void setDescription(String description) {
			this.description = description;
		}

		public void setRemark(String remark) {
		}

		public void setPrice(double price) {
			this.price = price;
		}

		public void setTax(double tax) {
			this.tax = tax;
		}

		public void setTypeCode(int typeCode) {
			this.typeCode = typeCode;
		}

		public void setLineType(int lineType) {
			this.lineType = lineType;
		}

		public void setCode(String code) {
			this.code = code;
		}

	}

	// Sums slash-separated quantities position by position; shorter entries are padded with leading zeros
	public final String calculateStockTotalQty(ArrayList<String> Qty) {
		// With an empty list, maxValue stays 0 and the result is "". If an exception is thrown,
		// whatever text has been built so far is returned.
		String calculatedQty = "";
		try {
			// The first pass finds the largest number of parts in any entry, so every entry can be
			// padded to the same width.
			ArrayList<String[]> quantities = new ArrayList<String[]>();
			int maxValue = 0;
			for (int i = 0; i < Qty.size(); i++) {
				String[] singleQty = Qty.get(i).split("/");
				if (singleQty.length > maxValue) {
					maxValue = singleQty.length;
				}
			}
			for (int i = 0; i < Qty.size(); i++) {
				String[] singleQty = Qty.get(i).split("/");
				String[] singlequantity = new String[maxValue];
				int pos = 0;
				int j = 0;
				// Padding goes on the left so the last parts line up; with maxValue 2, "3" becomes
				// ["0","3"].
				if (singleQty.length < maxValue) {
					for (int t = 0; t < (maxValue - singleQty.length); t++) {
						singlequantity[pos] = "0";
						pos++;
					}
				}
				while (j < singleQty.length) {
					singlequantity[pos] = singleQty[j];
					pos++;
					j++;
				}
				quantities.add(singlequantity);
			}

			// Sums each position across entries: ["1/2","3"] pads to [1,2] and [0,3], the column
			// sums are 1 and 5, and the result is "1/5".
			for (int i = 0; i < maxValue; i++) {
				int qty = 0;
				for (int j = 0; j < quantities.size(); j++) {
					qty += AppUtils.convertStringToInteger(quantities.get(j)[i]);
				}
				if (i == 0) {
					calculatedQty += String.valueOf(qty);
				} else {
					calculatedQty += "/" + qty;
				}
			}
		} catch (Exception e) {
			// A null list or null entry throws here, and the partial result is returned.
			FileLogger.logException("calculateStockTotalQty", e, OrderReportBuilder2.class.getSimpleName());
		}
		return calculatedQty;
	}

	/**
	 * Writes one 64-column row per item, then the summary rule, quantity and total lines and the
	 * two discount lines, and finally derives the remaining due and balance fields. It overwrites
	 * totalAmount and lineAmount, which were set by calculateOrderTotals.
	 */
	public final String generateItemTrnDetails(ArrayList<LineItem> items, String customerId) {
		String s = null;
		try {
			// Reset so the summary quantity only counts lines from this call.
			itemCodes = new ArrayList<String>();
			s = "";

			totalAmount = 0;
			double taxPercentage = 0;
			// The tax rate is only looked up when the location is tax-inclusive and the customer
			// is taxable, and is 0 otherwise. A non-numeric customerId throws at Integer.valueOf,
			// and the method then returns the empty string.
			if (LocationConfig.getTaxInclusiveFlag() == 1) {
				if (CustomerSession.getIsTaxable() == 1) {
					TaxCalculator mTaxCalculator = new TaxCalculator(context);
					taxPercentage = mTaxCalculator.getTaxRate(Integer.valueOf(customerId));
				}
			}
			double basicTotalTaxAmount = 0;
			boolean itemFlag = false;
			for (int i = 0; i < items.size(); i++) {
				LineItem item = items.get(i);
				typeCode = item.getTypeCode();

				item.getCode();
				// Descriptions are cut to 25 characters so the numbered text fits the 28-column
				// field. A null description throws, ending the rows at the previous line.
				int len = item.getDescription().length();
				if (len > 25) {
					len = 25;
				}
				itemDescription = item.getDescription().substring(0, len);
				itemCode = item.getItemCode();

				itemCodes.add(itemCode);

				if (LocationConfig.getTaxInclusiveFlag() == 1) {
					// Tax-inclusive example: a rate of 10 at 12% with quantity 3 gives (10 + 1.2)
					// × 3 = 33.6.
					lineAmount = (item.getRate() + ((item.getRate() * taxPercentage) / 100)) * item.getQuantity();
				} else {
					lineAmount = item.getRate() * item.getQuantity();
				}
				// lineType 1 lines show no discount. Other lines take remainingValue from the line
				// discount and discountValue from the rate.
				if (item.getLineType() == 1) {
					remainingValue = 0;
					discountValue = 0;
				} else {
					remainingValue = item.getDiscount();
					discountValue = (item.getRate());
					discountValue = AppUtils.roundDecimal(discountValue, AppStartup.getSequenceLength());
				}
				item.getPrice();

				if (LocationConfig.getTaxInclusiveFlag() == 1) {
					// Tax-inclusive example: a tax value of 50 at 12% becomes 56, then is rounded
					// to the configured number of places.
					itemAmount = item.getTax() + ((item.getTax() * taxPercentage) / 100);
					itemAmount = (AppUtils.roundDecimal(itemAmount, AppStartup.getSequenceLength()));
				} else {
					itemAmount = (AppUtils.roundDecimal(item.getTax(), AppStartup.getSequenceLength()));
				}
				totalAmount = totalAmount + itemAmount;
				// The running total is rounded after every addition, so it can differ slightly
				// from rounding the unrounded sum once.
				totalAmount = (AppUtils.roundDecimal(totalAmount, AppStartup.getSequenceLength()));
				if (typeCode == 5) {
					basicTotalTaxAmount = basicTotalTaxAmount + itemAmount;
					basicTotalTaxAmount = (AppUtils.roundDecimal(basicTotalTaxAmount, AppStartup.getSequenceLength()));
				}
				if (!itemFlag)
					itemFlag = true;

				// Row widths are 28 + 2 + 7 + 8 + 1 + 7 + 1 + 10 = 64, which matches the dashed
				// rule.
				s = s + AppUtils.padString((i + 1) + " " + itemDescription, 28, 'R') + AppUtils.spaces(2) + AppUtils.padString(itemCode, 7, 'R');

				// The tax-inclusive path prints the grossed-up discount in the first numeric
				// column. The other path always prints 0 there.
				if (LocationConfig.getTaxInclusiveFlag() == 1) {

					double taxedRemainingValue = remainingValue + ((remainingValue * taxPercentage) / 100);
					taxedRemainingValue = (AppUtils.roundDecimal(taxedRemainingValue, AppStartup.getSequenceLength()));

					s = s + AppUtils.padString(AppUtils.formatDecimalPlaces(AppStartup.getSequenceLength(), taxedRemainingValue), 8, 'L') + AppUtils.spaces(1) + AppUtils.padString(AppUtils.formatDecimalPlaces(AppStartup.getSequenceLength(), lineAmount), 7, 'L') + AppUtils.spaces(1)
							+ AppUtils.padString(AppUtils.formatDecimalPlaces(AppStartup.getSequenceLength(), itemAmount), 10, 'L') + newline;
				} else {
					remainingValue = remainingValue - discountValue;
					remainingValue = (AppUtils.roundDecimal(remainingValue, AppStartup.getSequenceLength()));
					s = s + AppUtils.padString(AppUtils.formatDecimalPlaces(AppStartup.getSequenceLength(), 0), 8, 'L') + AppUtils.spaces(1) + AppUtils.padString(AppUtils.formatDecimalPlaces(AppStartup.getSequenceLength(), lineAmount), 7, 'L') + AppUtils.spaces(1)
							+ AppUtils.padString(AppUtils.formatDecimalPlaces(AppStartup.getSequenceLength(), itemAmount), 10, 'L') + newline;
				}

				// adjustment is added once, after the last line, and only when it is positive. An
				// empty item list never adds it.
				if (i == (items.size() - 1) && adjustment > 0) {
					totalAmount = totalAmount + adjustment;
					totalAmount = (AppUtils.roundDecimal(totalAmount, AppStartup.getSequenceLength()));
				}
			}
			s = s + AppUtils.repeatString("-", 64) + newline;
			// Summary widths are 8 + 28 + 17 + 11 = 64. The total shown is totalAmount after
			// subtracting deduction.
			s = s + AppUtils.padString("Summary:", 8, 'R') + AppUtils.padString(calculateStockTotalQty(itemCodes), 28, 'L') + AppUtils.padString(AppUtils.formatDecimalPlaces(AppStartup.getSequenceLength(), lineDiscountTotal), 17, 'L') + AppUtils.padString(AppUtils.formatDecimalPlaces(AppStartup.getSequenceLength(), totalAmount - deduction), 11, 'L') + newline + newline;

			s = s + AppUtils.padString("Volume and SET/BASKET discounts: ", 35, 'R') + AppUtils.padString(AppUtils.formatMoneyWithCents(volumeDiscount, false), 29, 'L') + newline;
			s = s + AppUtils.padString("Invoice Amount After Discounts: ", 32, 'R') + AppUtils.padString(String.format("%,.02f", invoiceAmount), 32, 'L') + newline;
			s = s + AppUtils.repeatString("-", 64) + newline;

			remainingDue = (dueAmount - settledAmount);
			remainingDue = (AppUtils.roundDecimal(remainingDue, AppStartup.getSequenceLength()));

			remainingBalance = (balance - deduction);
			remainingBalance = (AppUtils.roundDecimal(remainingBalance, AppStartup.getSequenceLength()));

		} catch (Exception e) {
			FileLogger.logException("generateItemTrnDetails", e, OrderReportBuilder2.class.getSimpleName());
		}
		return s;
	}

	public final StringBuilder generateOrderDetails(StringBuilder mOrderDocument, ArrayList<LineItem> items, Map<String, String> header) {
		try {
			// LIST ALL ITEMS
			mOrderDocument.append(generateItemTrnDetails(items, header.get("CustomerID")));

			// This local shadows the field of the same name. Its sign is flipped when
			// BalanceDueAmount is negative; for example, a balance of 100 with a net-off of 20
			// gives a gross of 120 and a net of 100.
			double netOffAmount = AppUtils.convertStringToDouble(header.get("NetOffAmount"));
			netOffAmount = AppUtils.roundDecimal(netOffAmount, AppStartup.getSequenceLength());
			if (AppUtils.convertStringToDouble(header.get("BalanceDueAmount")) < 0) {
				netOffAmount = netOffAmount * -1;
			}
			double grossOrderValue = AppUtils.roundDecimal(AppUtils.convertStringToDouble(header.get("BalanceDueAmount")) + netOffAmount, AppStartup.getSequenceLength());
			double netOrderValue = AppUtils.roundDecimal(grossOrderValue - netOffAmount, AppStartup.getSequenceLength());
			mOrderDocument.append(newline);

			// The order message text comes from DbCommon and is followed by three line breaks.
			mOrderDocument.append(DbCommon.getOrderMessageText(context) + newline + newline + newline);
		} catch (Exception e) {
			FileLogger.logException("generateOrderDetails", e, OrderReportBuilder2.class.getSimpleName());
		}
		return mOrderDocument;
	}

	/**
	 * Loads header amounts into fields, computes totals and the promotion discount, then writes
	 * the boxed header block and the item column headings. It must run before
	 * generateOrderDetails, because the summary reads the fields set here.
	 */
	@SuppressLint("DefaultLocale")
	public final StringBuilder generateOrderHeader(StringBuilder orderString, Map<String, String> header, int presaleTypeId, int count, ArrayList<LineItem> items) {
		try {
			String customerCode = CustomerSession.getCustomerCode();
			String customerName = CustomerSession.getCustomerName();
			String documentPrefix = header.get("DocumentPrefix");
			int documentNumber = AppUtils.convertStringToInteger(header.get("DocumentNumber"));
			// Zeroed before calculateOrderTotals, since netSales subtracts deduction.
			deduction = 0;
			settledAmount = 0;
			String currentDate = AppUtils.formatCurrentDate("dd/MM/yyyy h:mm a");
			int divisionNo = AppUtils.convertStringToInteger(header.get("DivisionID"));
			String divisionDescription = DbCommon.getDivisionDescription(context, divisionNo);
			int paymentTerm = AppUtils.convertStringToInteger(header.get("PaymentType"));
			String deliveryDate = header.get("OrderDeliveryDate");
			String route = header.get("OrderDeliveryRoute");
			String dsdNumber = header.get("DSDNumber");
			// These fields must be loaded before the calculateOrderTotals call below, which reads
			// netOffAmount and the three sales totals.
			netOffAmount = AppUtils.convertStringToDouble(header.get("NetOffAmount"));
			presoldPrefix = header.get("PresoldOrderPrefix");
			// If the map has no PresoldOrderPrefix entry, equals throws and the catch ends the
			// header before anything is appended.
			if (presoldPrefix.equals("null"))
				presoldPrefix = "";
			totalDebitSales = AppUtils.convertStringToDouble(header.get("TotalDebitSales"));
			totalOtherItems = AppUtils.convertStringToDouble(header.get("TotalOtherItems"));
			totalCreditSales = AppUtils.convertStringToDouble(header.get("TotalCreditSales"));
			double ONIPromotionAmount = AppUtils.convertStringToDouble(header.get("ONIPromotionAmount"));
			dtPromotionAmount = AppUtils.convertStringToDouble(header.get("DTPromotionAmount"));
			String visitKey = header.get("VisitKey");
			String uniqueKey = header.get("RouteKey");
			String docPrefix = header.get("DocumentPrefix");
			int docNumber = AppUtils.convertStringToInteger(header.get("DocumentNumber"));
			int headerTaxFlag = AppUtils.convertStringToInteger(header.get("HeaderLevelTax"));

			invoiceAmount = AppUtils.convertStringToDouble(header.get("BalanceDueAmount"));
			// calculateOrderTotals fills lineDiscountTotal, netSales, vatableSale and vatAmount,
			// which are all printed below.
			calculateOrderTotals(items, header.get("CustomerID"));

			// volume and set/basket discounts
			ArrayList<HashMap<String, String>> promotionDetails = getPromotionDetails(context, uniqueKey, visitKey, docPrefix, docNumber);
			// volumeDiscount is reset here; each promotion row adds to it, and no rows leave
			// it at 0.
			volumeDiscount = 0;
			if (promotionDetails.size() > 0) {
				for (int i = 0; i < promotionDetails.size(); i++) {
					double freePromoAmount = AppUtils.convertStringToDouble(promotionDetails.get(i).get("PromotionAmount"));
					if (LocationConfig.getPromotionTaxFlag() == 1) {
						// With the promotion tax flag set, each amount is raised by HeaderLevelTax
						// taken as a percent; for example, 100 with 12 gives 112.
						freePromoAmount = freePromoAmount + ((freePromoAmount * headerTaxFlag) / 100);
					}
					volumeDiscount = volumeDiscount + freePromoAmount;
				}
			}

			orderString.append(newline);
			orderString.append(AppUtils.repeatString("*", 64) + newline);
			orderString.append(AppUtils.padString("Salesman Name: ", 15, 'R') + AppUtils.padString(SalesmanSession.getSalesmanCode() + " - " + SalesmanSession.getSalesmanName(), 40, 'R') + newline);
			orderString.append(AppUtils.padString("Order No: ", 12, 'R') + AppUtils.padString(documentPrefix + documentNumber, 40, 'R') + newline);
			orderString.append(AppUtils.padString("Cust. Name: ", 14, 'R') + AppUtils.padString(customerCode + " - " + customerName, 45, 'R') + newline);
			orderString.append(AppUtils.padString("Add : ", 7, 'R') + AppUtils.padString(CustomerSession.getAddress1(), 50, 'R') + newline);
			orderString.append(AppUtils.padString("Order Date: " + currentDate, 45, 'R') + newline);
			// The gross invoice line prints netSales, which is the line amounts plus the tax
			// values minus deduction.
			orderString.append(AppUtils.padString("Gross Invoice Amount: ", 22, 'R') + AppUtils.padString(AppUtils.formatDecimal(AppStartup.getSequenceLength(), netSales), 42, 'L') + newline);
			// The DT promotion amount is taken out of the line discount figure here and printed on
			// its own line below.
			orderString.append(AppUtils.padString("Line Discount: ", 15, 'R') + AppUtils.padString(String.format("%,.02f", lineDiscountTotal - dtPromotionAmount), 49, 'L') + newline);
			orderString.append(AppUtils.padString("DT Discount: ", 12, 'R') + AppUtils.padString(AppUtils.formatMoneyWithCents(dtPromotionAmount, false), 52, 'L') + newline);
			orderString.append(AppUtils.padString("Volume and SET/BASKET discounts: ", 35, 'R') + AppUtils.padString(AppUtils.formatMoneyWithCents(volumeDiscount, false), 29, 'L') + newline);
			orderString.append(AppUtils.padString("Invoice Amount After Discounts: ", 32, 'R') + AppUtils.padString(String.format("%,.02f", invoiceAmount), 32, 'L') + newline);
			orderString.append(AppUtils.padString("Vatable Sale: ", 15, 'R') + AppUtils.padString(String.format("%,.02f", vatableSale), 49, 'L') + newline);
			orderString.append(AppUtils.padString("12% Vat: ", 10, 'R') + AppUtils.padString(String.format("%,.02f", vatAmount), 54, 'L') + newline);
			orderString.append(AppUtils.padString("MI Number: ", 13, 'R') + AppUtils.padString(presoldPrefix, 51, 'L') + newline);
			orderString.append(AppUtils.padString("Total SKU: ", 13, 'R') + AppUtils.padString(String.valueOf(count), 51, 'L') + newline);
			orderString.append(newline);
			orderString.append(AppUtils.padString("Cus Sign:", 9, 'R') + AppUtils.repeatString("_", 55) + newline);
			orderString.append(newline);
			orderString.append(AppUtils.padString("Salesman Sign:", 14, 'R') + AppUtils.repeatString("_", 50) + newline);
			orderString.append(newline);
			orderString.append(AppUtils.repeatString("*", 64) + newline);
			orderString.append(newline);
			// Heading widths repeat the item row layout so the columns line up.
			orderString.append(AppUtils.padString("Description", 28, 'R') + AppUtils.spaces(2) + AppUtils.padString("Qty", 7, 'R') + AppUtils.padString("Price", 8, 'L') + AppUtils.spaces(1) + AppUtils.padString("Disc", 7, 'L') + AppUtils.spaces(1)
					+ AppUtils.padString("Amount", 10, 'L') + newline);

			orderString.append(AppUtils.repeatString("-", 64) + newline);
		} catch (Exception e) {
			FileLogger.logException("generateOrderHeader", e, OrderReportBuilder2.class.getSimpleName());
		}
		return orderString;
	}

	/**
	 * Stores the context first, because the header step uses it for database and tax lookups. If
	 * items is null, items.size() throws, and the empty builder yields "".
	 */
	public String generateOrderReport(Context context, ArrayList<LineItem> items, Map<String, String> header, int presaleTypeId) {

		StringBuilder orderString = null;
		String finalString = "";

		try {
			this.context = context;
			orderString = new StringBuilder();
			orderString = generateOrderHeader(orderString, header, presaleTypeId, items.size(), items);
			orderString = generateOrderDetails(orderString, items, header);

		} catch (Exception e) {
			FileLogger.logException("generateOrderReport", e, OrderReportBuilder2.class.getSimpleName());
		}
		finalString = orderString.toString();
		return finalString;
	}

	/**
	 * Computes totals over all items without per-step rounding, then derives the VAT figures from
	 * the header sales totals. It uses the same tax-rate rule as generateItemTrnDetails.
	 */
	public void calculateOrderTotals(ArrayList<LineItem> items, String customerId) {
		double taxPercentage = 0;
		if (LocationConfig.getTaxInclusiveFlag() == 1) {
			if (CustomerSession.getIsTaxable() == 1) {
				TaxCalculator mTaxCalculator = new TaxCalculator(context);
				taxPercentage = mTaxCalculator.getTaxRate(Integer.valueOf(customerId));
			}
		}
		// Reset so that repeated calls on the same instance do not accumulate.
		lineDiscountTotal = 0;
		totalAmount = 0;
		for (int i = 0; i < items.size(); i++) {

			LineItem item = items.get(i);

			if (LocationConfig.getTaxInclusiveFlag() == 1) {
				lineAmount = (item.getRate() + ((item.getRate() * taxPercentage) / 100)) * item.getQuantity();
			} else {
				lineAmount = item.getRate() * item.getQuantity();
			}
			lineDiscountTotal = lineDiscountTotal + lineAmount;

			if (LocationConfig.getTaxInclusiveFlag() == 1) {
				itemAmount = item.getTax() + ((item.getTax() * taxPercentage) / 100);
			} else {
				itemAmount = item.getTax();
			}
			totalAmount = totalAmount + itemAmount;

		}

		double totalItems = totalDebitSales + totalOtherItems;
		double vatableSales = totalCreditSales + netOffAmount;
		// vatableSale is (debit + other) minus (credit + net-off); for example, 1000 + 200 − (100
		// + 50) gives 1050, and at 12% vatAmount is 126.
		vatableSale = totalItems - vatableSales;
		grossTotal = lineDiscountTotal + netOffAmount;
		// netSales is line amounts plus tax values minus deduction, rounded.
		netSales = lineDiscountTotal + totalAmount - deduction;
		netSales = AppUtils.roundDecimal(netSales, AppStartup.getSequenceLength());

		grossTotal = AppUtils.roundDecimal(grossTotal, AppStartup.getSequenceLength());
		AppUtils.roundDecimal(totalAmount - deduction, AppStartup.getSequenceLength());

		// VAT is computed from vatableSale before that value is rounded on the next step.
		vatAmount = ((vatableSale * taxPercentage) / 100);
		vatAmount = AppUtils.roundDecimal(vatAmount, AppStartup.getSequenceLength());

		vatableSale = AppUtils.roundDecimal(vatableSale, AppStartup.getSequenceLength());
	}

	/**
	 * Reads the PromotionAmount of type 5 and 6 promotions for the given route, visit and
	 * document. It returns one map per row holding the amount as text, and returns an empty list
	 * when there are no rows or any step throws.
	 */
	public final ArrayList<HashMap<String, String>> getPromotionDetails(Context appContext, String uniqueKey, String visitKey, String docPrefix, int docNumber) {
		ArrayList<HashMap<String, String>> itemRows = new ArrayList<HashMap<String, String>>();
		try {
			// The cast needs the application object to be the app's own Application subclass; if
			// it is not, the cast throws and an empty list is returned.
			XnappPreSalesMain ctx = (XnappPreSalesMain) appContext.getApplicationContext();
			String queryString = null;
			Cursor cursor = null;

			queryString = "SELECT A.PromotionAmount" + " FROM RtPromoDetail AS A INNER JOIN RtPromotionControl AS B ON A.PromotionPlanNumber = B.PromotionPlanNumber " + " WHERE A.RouteKey = ?" + " AND A.VisitKey = ?" + " " + " AND A.PromotionTypeCode in(5,6) AND A.TransactionKey IN(SELECT TransactionKey FROM RtCstTrnHeader WHERE DocumentPrefix = ?" + " AND DocumentNumber = " + docNumber + ") ";

			if (queryString != null && !queryString.equals("")) {
				// Route key, visit key and document prefix are bound as parameters, in the order
				// of the three placeholders in the query.
				cursor = ctx.dataService.rawQuery(queryString, new String[] { uniqueKey, visitKey, docPrefix });
				if (cursor != null) {
					if (cursor.moveToFirst()) {
						do {
							HashMap<String, String> row = new HashMap<String, String>();

							row.put("PromotionAmount", cursor.getString(cursor.getColumnIndex("PromotionAmount")));
							itemRows.add(row);
						} while (cursor.moveToNext());
					}
					cursor.close();
				}
			}
		} catch (Exception e) {
			// Errors are logged under the DbCommon tag rather than this class's name.
			FileLogger.logException("getPromotionDetails", e, "DbCommon");
		}
		return itemRows;
	}
}
