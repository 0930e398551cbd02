package app.report2;

import android.content.Context;

import com.evdenor.xnappsales.ulph.R;

import app.data.AppStartup;
import app.data.CustomerSession;
import app.data.DbCommon;
import app.data.LocationConfig;
import app.data.TaxCalculator;
import app.model.OrderModels.CatalogUom;
import app.model.OrderModels.OrderLine2;
import app.util.AppConstants;
import app.util.AppSettings;
import app.util.AppUtils;
import app.util.FileLogger;
import app.util.UomHelper;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;

/**
 * Exports the price-list CSV document.
 */
public class PriceListCsvWriter {

	public int lineNumber = 1;
	public Context context;
	public int calcId = -1;
	public String calcName = "";

	private static final String SOURCE_CLASS = PriceListCsvWriter.class.getSimpleName();

	// =========================================================================
	// Public entry point
	// =========================================================================

	/**
	 * Builds the price-list CSV for the supplied catalog items (with their UOM pricing)
	 * and writes it to PriceListDocument.csv in the base directory.
	 *
	 * @param context  Android context for string resources and reference data
	 * @param orders   list of catalog items
	 * @param userAuth calculation id the prices are computed for, or -1 for the configured default
	 * @param userId   UOM name matched for the calculation (replaced by the default when userAuth is -1)
	 * @return absolute path of the CSV file
	 */
	public String export(Context context, ArrayList<OrderLine2> orders, int userAuth, String userId) {
		this.context = context;
		calcId = userAuth;
		calcName = userId;
		StringBuilder document = buildCsv(orders);
		String filename = AppConstants.baseDir + "/PriceListDocument.csv";
		File csvFile = new File(filename);
		// Any earlier export at the same path is removed first, so the file holds only this run's
		// output.
		if (csvFile.exists()) {
			csvFile.delete();
		}
		// writeToFile logs write failures instead of throwing them, so the path is returned even
		// when the file was not written.
		writeToFile(csvFile, document);
		return filename;
	}

	// =========================================================================
	// Document assembly
	// =========================================================================

	/**
	 * Appends all document sections — header, column labels, and item detail rows —
	 * to a single StringBuilder representing the CSV.
	 */
	public final StringBuilder buildCsv(ArrayList<OrderLine2> orders) {
		StringBuilder document = null;
		try {
			document = new StringBuilder();
			appendDocumentHeader(document);
			appendItemHeader(document);
			appendItemDetails(document, orders);
		} catch (Exception e) {
			FileLogger.logException("getItemHeaderLabels", e, SOURCE_CLASS);
		}
		return document;
	}

	/**
	 * Writes the title bar, the calculation label, the CLS/CAT lines and the date.
	 *
	 * @throws Exception propagated so buildCsv can log and return what was built
	 */
	private void appendDocumentHeader(StringBuilder doc) throws Exception {
		doc.append(AppUtils.repeatString(" ", 100));
		doc.append(context.getString(R.string.LblText_PriceList));
		doc.append("\n");
		doc.append("\n");

		// -1 means no calculation was given, and the label then shows the configured default id
		// and name.
		if (calcId != -1) {
			doc.append("* " + context.getString(R.string.LblText_AllCalculations) + " '");
			doc.append(calcId);
			doc.append(" ");
			doc.append(calcName);
			doc.append("'");
		} else {
			doc.append("* " + context.getString(R.string.LblText_AllCalculations) + " '");
			doc.append(LocationConfig.getPriceListCalcId());
			doc.append(" ");
			doc.append(LocationConfig.getPriceListCalcName());
			doc.append("'");
		}
		doc.append("\n");

		// Both descriptions come from the current customer's hierarchy code at the configured CLS
		// and CAT levels.
		String clsName = DbCommon.getHierarchyDescriptionByLevel(context,
				CustomerSession.getHierarchyCode(), String.valueOf(LocationConfig.getClsHierarchyLevel()));
		String catName = DbCommon.getHierarchyDescriptionByLevel(context,
				CustomerSession.getHierarchyCode(), String.valueOf(LocationConfig.getCatHierarchyLevel()));

		doc.append(context.getString(R.string.LblText_CLS));
		doc.append(clsName);
		doc.append(AppUtils.repeatString(" ", 60));
		doc.append("\n");
		doc.append(context.getString(R.string.LblText_CAT));
		doc.append(catName);
		doc.append(AppUtils.repeatString(" ", 60));
		doc.append(context.getString(R.string.LblText_Date) + ":");
		doc.append(AppUtils.formatCurrentDate("dd/MM/yyyy"));
		doc.append("\n");
		doc.append("\n");
	}

	/**
	 * Appends the column-label row for the item detail section.
	 *
	 * @throws Exception propagated so the caller can log once for the whole phase
	 */
	private void appendItemHeader(StringBuilder sb) throws Exception {
		sb.append(context.getString(R.string.LblText_No));
		sb.append(",");
		sb.append(context.getString(R.string.LblText_Itemcode));
		sb.append(",");
		sb.append(context.getString(R.string.LblText_ItemDescription));
		sb.append(",");
		sb.append(context.getString(R.string.LblText_BBFPromoDesc));
		sb.append(",");
		sb.append(context.getString(R.string.LblText_ZeroVoldisc) + " " + context.getString(R.string.LblText_Vat));
		sb.append(",");
		sb.append(context.getString(R.string.LblText_OneVoldisc) + " " + context.getString(R.string.LblText_Vat));
		sb.append(",");
		sb.append(context.getString(R.string.LblText_TwoVoldisc) + " " + context.getString(R.string.LblText_Vat));
		sb.append(",");
		sb.append(context.getString(R.string.LblText_ThreeVoldisc) + " " + context.getString(R.string.LblText_Vat));
		sb.append("\n");
	}

	/**
	 * Appends one CSV row per catalog line.
	 * For each line the UOM whose name matches the active calculation name is used
	 * (the last match wins), then four price points are derived from the tax-adjusted value.
	 *
	 * @throws Exception propagated so the caller can log once for the whole phase
	 */
	private void appendItemDetails(StringBuilder sb, ArrayList<OrderLine2> orders) throws Exception {
		double netAmount = 0.0;
		for (int i = 0; i < orders.size(); i++) {
			OrderLine2 basketItem = orders.get(i);
			netAmount = 0.0;
			String itemCode = basketItem.getItemCode();

			ArrayList<CatalogUom> uoms = basketItem.getUoms();
			// Missing UOMs are loaded and stored back on the item, so the caller's list is changed
			// by the export.
			if (uoms == null || uoms.size() == 0) {
				basketItem.setUoms(UomHelper.getItemUoms(context, basketItem.getItemCode(), true));
				uoms = basketItem.getUoms();
			}
			for (int j = 0; j < uoms.size(); j++) {
				// Match against the localized UOM name when the app language is not English.
				String matchKey = (AppSettings.language != null && AppSettings.language.length() != 0
						&& !AppSettings.language.equalsIgnoreCase(context.getString(R.string.LblText_English)))
						? uoms.get(j).getLocalizedName()
						: uoms.get(j).getName();
				// With no calculation id, calcName is overwritten with the configured name and
				// keeps that value after export returns.
				if (calcId == -1) {
					calcName = LocationConfig.getPriceListCalcName();
				}
				if (calcName.equalsIgnoreCase(matchKey)) {
					// Scale the net unit value by the UOM conversion ratio.
					double mul = uoms.get(j).getConversionFactor() / uoms.get(j).getBaseFactor();
					netAmount = (basketItem.getBasePrice() - basketItem.getDiscountAmount()) * mul;
				}
			}
			// Use the given calculation id when set, else the configured default.
			double mul2 = (calcId != -1) ? calcId : LocationConfig.getPriceListCalcId();
			netAmount = netAmount * mul2;

			// Gross is net plus tax at TaxCalculator.lastTaxPercentage, so net 100.00 at 15 gives
			// 115.00. The four prices take 0, 1, 2 and 3 percent off that, giving 115.00, 113.85,
			// 112.70 and 111.55 to match the four label columns.
			double grossAmount = TaxCalculator.lastTaxPercentage * netAmount / 100.0 + netAmount;
			// Commas are stripped after formatting so a thousands separator cannot split one price
			// into two CSV fields. For example, "1,234.50" is written as 1234.50.
			String price1 = AppUtils.formatMoneyWithCents(
					AppUtils.getRoundedValue(grossAmount, AppStartup.getSequenceLength()), true).replace(",", "");
			String price2 = AppUtils.formatMoneyWithCents(
					AppUtils.getRoundedValue(grossAmount - ((1.0 * grossAmount) / 100.0), AppStartup.getSequenceLength()), true).replace(",", "");
			String price3 = AppUtils.formatMoneyWithCents(
					AppUtils.getRoundedValue(grossAmount - ((2.0 * grossAmount) / 100.0), AppStartup.getSequenceLength()), true).replace(",", "");
			String price4 = AppUtils.formatMoneyWithCents(
					AppUtils.getRoundedValue(grossAmount - ((3.0 * grossAmount) / 100.0), AppStartup.getSequenceLength()), true).replace(",", "");

			// Lines with any other status produce no row.
			if (basketItem.getItemStatus() == 0) {
				String description = basketItem.getDescription();
				String promoDesc = "";
				// Promotion text is looked up only when the flag is exactly "1". The promotion id
				// must then parse as an int; otherwise the exception ends the detail phase and
				// buildCsv returns the rows appended so far.
				if (basketItem.getPromoFlag().equals("1")) {
					promoDesc = DbCommon.getPromotionDesc(context,
							Integer.parseInt(basketItem.getPromotionId()));
				}
				sb.append(lineNumber);
				sb.append(",");
				sb.append(itemCode);
				sb.append(",");
				sb.append(description);
				sb.append(",");
				sb.append(promoDesc);
				sb.append(",");
				sb.append(price1);
				sb.append(",");
				sb.append(price2);
				sb.append(",");
				sb.append(price3);
				sb.append(",");
				sb.append(price4);
				sb.append("\n");
			}
			// The counter advances for every catalog line, whether or not a row was written for
			// it.
			lineNumber++;
		}
	}

	// =========================================================================
	// File I/O
	// =========================================================================

	/**
	 * Writes content to the given file using UTF-8 encoding.
	 * The writer is closed once it has been opened, even on failure.
	 */
	public final void writeToFile(File targetFile, StringBuilder content) {
		Writer writer = null;
		try {
			writer = new BufferedWriter(
					new OutputStreamWriter(new FileOutputStream(targetFile), "UTF-8"));
			writer.append(content);
		} catch (Exception e) {
			FileLogger.logException("createCSV", e, SOURCE_CLASS);
		} finally {
			try {
				if (writer != null) {
					writer.flush();
					writer.close();
				}
			} catch (IOException e) {
				FileLogger.logException("createCSV-finally", e, SOURCE_CLASS);
			}
		}
	}
}
