/*
 * Builds a plain-text load transfer printout using CRLF line breaks. The header shows the document
 * prefix and the next inventory number from the cache, the salesman, route and vehicle, and the
 * maximum load. Four item sections follow, taken from static lists in LoadTransferMainV1, and then
 * the signature lines. Each section ends with a total block only when its matching total field is
 * nonzero. A "^^^" marker holds the place of the load warning until the end of the build, when it
 * is swapped for the warning or for three spaces.
 */
package app.report;

import app.data.RouteConfig;
import app.data.RtDocumentCache;
import app.data.SalesmanSession;
import app.data.VehicleDetails;
import app.util.AppUtils;

import com.evdenor.xnapppresales.forms.inventory.LoadTransferMainV1;

import java.util.ArrayList;
import java.util.HashMap;

public class LoadTransferReport {

	/**
	 * Used for every line break in the report.
	 */
	public String newLine = "\r\n";
	/**
	 * A value above zero makes the warning block appear under the header, showing this figure.
	 */
	public double loadExceeded;
	public double maxLoad;
	/**
	 * Together with the three fields below, these totals are assigned through the public fields.
	 * Each one only decides and fills its section's total block.
	 */
	public double offLoadValue;
	public double addOnValue;
	public double damages;
	public double vanSpoilsValue;

	public LoadTransferReport() {}

	public final String buildReport() {
		String prefix = RtDocumentCache.getInventoryPrefix();
		// Shows the number one past the cache, which is the same number
		// InLoadManager.setTransactionControl gives the next control record before it increments
		// the cache.
		int invNum = RtDocumentCache.getInventoryNumber() + 1;

		String report = "LOAD TRANSFER" + newLine;
		report = report + AppUtils.repeatString("-", 26) + newLine;

		report = report + AppUtils.padString("Document  ", 11, 'R') + AppUtils.padString(":", 2, 'R') + "" + prefix + "-" + invNum + newLine;
		report = report + AppUtils.padString("Print Date", 11, 'R') + AppUtils.padString(":", 2, 'R') + AppUtils.formatCurrentDate("dd/MM/yyyy h:mm a") + newLine;
		report = report + AppUtils.padString("Salesman  ", 11, 'R') + AppUtils.padString(":", 2, 'R') +
				AppUtils.padString(SalesmanSession.getSalesmanCode() + " - " + SalesmanSession.getSalesmanName(), 67, 'R') + newLine;



		report = report + AppUtils.padString("Route     ", 11, 'R') + AppUtils.padString(":", 2, 'R') +
				AppUtils.padString(RouteConfig.getRouteCode() + " - " + RouteConfig.getRouteName(), 67, 'R') + newLine;
		report = report + AppUtils.padString("Van Code  ", 11, 'R') + AppUtils.padString(":", 2, 'R') +
				AppUtils.padString(VehicleDetails.getVehicleCode() + " - " + VehicleDetails.getVehicleTitle(), 67, 'R') + newLine;

		report = report + AppUtils.padString("Max Load  ", 11, 'R') + AppUtils.padString(":", 2, 'R') + maxLoad + newLine;

		// Placeholder for the warning. It is resolved after all sections are built, once
		// loadExceeded has been read.
		report = report + "^^^" + newLine;

		// Built every time, but used only when loadExceeded is above zero.
		String loadMsg = AppUtils.repeatString("*", 12) + newLine;
		loadMsg = loadMsg + AppUtils.padString("WARNING", 11, 'R') + AppUtils.padString(":", 2, 'R')
				+ "LOAD LIMIT EXCEEDED BY " + loadExceeded + newLine;
		loadMsg = loadMsg + AppUtils.repeatString("*", 12) + newLine;

		report = report + "Off Load" + newLine;

		report = report + AppUtils.repeatString("-", 8) + newLine;

		report = report + formatItemSection("OffLoad",offLoadValue, LoadTransferMainV1.offLoadItems);

		// The off-load total block ends with a single line break, while the other three blocks end
		// with two.
		if (offLoadValue != 0) {
			report = report + AppUtils.padString("", 24, 'R') + AppUtils.repeatString("-", 56) + newLine;
			report = report + AppUtils.padString("", 24, 'R') + AppUtils.padString("Total OffLoad Value", 19, 'R') + AppUtils.padString(String.valueOf(offLoadValue), 9, 'L') + newLine;
			report = report + AppUtils.padString("", 24, 'R') + AppUtils.repeatString("=", 56) + newLine;
		}

		report = report + "Add On" + newLine;
		report = report + AppUtils.repeatString("-", 6) + newLine;
		report = report + formatItemSection("AddOn",addOnValue, LoadTransferMainV1.addOnItems);


		if (addOnValue != 0) {
			report = report + AppUtils.padString("", 24, 'R') + AppUtils.repeatString("-", 56) + newLine;
			report = report + AppUtils.padString("", 24, 'R') + AppUtils.padString("Total AddON Value", 19, 'R') + AppUtils.padString(String.valueOf(addOnValue), 9, 'L') + newLine;
			report = report + AppUtils.padString("", 24, 'R') + AppUtils.repeatString("=", 56) + newLine + newLine;
		}

		report = report + "Damages" + newLine;

		report = report + AppUtils.repeatString("-", 7) + newLine;
		report = report + formatItemSection("Damages",damages, LoadTransferMainV1.damagesItems);
		if (damages != 0) {
			report = report + AppUtils.padString("", 24, 'R') + AppUtils.repeatString("-", 56) + newLine;
			report = report + AppUtils.padString("", 24, 'R') + AppUtils.padString("Total Damages Value", 19, 'R') + AppUtils.padString(String.valueOf(damages), 9, 'L') + newLine;
			report = report + AppUtils.padString("", 24, 'R') + AppUtils.repeatString("=", 56) + newLine + newLine;
		}

		report = report + "Van Spoils" + newLine;
		report = report + AppUtils.repeatString("-", 10) + newLine;
		report = report + formatItemSection("VanSpoils",vanSpoilsValue, LoadTransferMainV1.vanSpoilsItems);

		if (vanSpoilsValue != 0) {
			// The van-spoils block uses an 18-space indent and 60 rules, because its 21-character
			// label is wider than the 19 used above.
			report = report + AppUtils.padString("", 18, 'R') + AppUtils.repeatString("-", 60) + newLine;
			report = report + AppUtils.padString("", 18, 'R') + AppUtils.padString("Total VanSpoils Value", 21, 'R') + AppUtils.padString(String.valueOf(vanSpoilsValue), 9, 'L') + newLine;
			report = report + AppUtils.padString("", 18, 'R') + AppUtils.repeatString("=", 60) + newLine + newLine;
		}

		if (loadExceeded > 0) {
			// String.replace swaps every occurrence, so a "^^^" inside item text would also become
			// the warning.
			report = report.replace("^^^", loadMsg);
		} else {
			// Three spaces keep the marker's line in place when no warning is shown.
			report = report.replace("^^^", "   ");
		}

		report = report + newLine + newLine;
		report = report + newLine + AppUtils.padString("SalesMan:  ", 11, 'R') + " " + AppUtils.repeatString("_", 25) + newLine + newLine;
		report = report + AppUtils.padString("Supervisor:", 11, 'R') + " " + AppUtils.repeatString("_", 25) + newLine + newLine;
		report = report + AppUtils.padString(" ", 100, 'R');

		return report;
	}

	/**
	 * The same report with one extra line break at the start.
	 */
	public String getReportText() {
		String text = newLine;
		text = text + buildReport();
		return text;
	}

	/**
	 * A null or empty list gives an indented "No Items Available" line. Otherwise it writes a
	 * header, a rule line and one row per map: code (8 wide), description (30), quantity (6),
	 * price (10) and extension (18), with two-space gaps. Quantity and price are parsed from the
	 * EnteredQty and DefaultDebitPrice strings, and the extension is their product. For example, 3
	 * and 2.5 give 7.5.
	 */
	public final String formatItemSection(String type, double amount, ArrayList<HashMap<String, String>> itemList) {
		String section = "";

		if (itemList == null || itemList.size() == 0) {
			section = AppUtils.replicateSpaces(4) + "No Items Available" + newLine + newLine;
		} else {

			section = AppUtils.padString("Item", 4, 'R') + AppUtils.padString("", 6, 'R')
					+ AppUtils.padString("Description", 15, 'R') + AppUtils.padString("", 20, 'R')
					+ AppUtils.padString("QTY", 3, 'R') + AppUtils.padString("", 7, 'R')
					+ AppUtils.padString("Price", 5, 'R') + AppUtils.padString("", 11, 'R')
					+ AppUtils.padString("Extension", 9, 'R') + newLine;
			section = section + AppUtils.repeatString("-", 8) + AppUtils.padString("", 2, 'R') + AppUtils.repeatString("-", 30)
					+  AppUtils.padString("", 2, 'R') + AppUtils.repeatString("-", 6) + AppUtils.padString("", 2, 'R')
					+ AppUtils.repeatString("-", 10) + AppUtils.padString("", 2, 'R') + AppUtils.repeatString("-", 18) + newLine;

			for (int i = 0; i < itemList.size(); i++) {
				HashMap<String, String> item = itemList.get(i);

				String itemCode = item.get("ItemCode");
				String itemDesc = item.get("ItemDescription");
				double quantity = AppUtils.convertStringToDouble(item.get("EnteredQty"));
				double price = AppUtils.convertStringToDouble(item.get("DefaultDebitPrice"));

				section = section + AppUtils.padString(itemCode, 8, 'R') + AppUtils.padString("", 2, 'R') +
						AppUtils.padString(itemDesc, 30, 'R') + AppUtils.padString("", 2, 'R') +AppUtils.padString(String.valueOf(quantity), 6, 'L') + AppUtils.padString("", 2, 'R') +
						AppUtils.padString(String.valueOf(price), 10, 'L') + AppUtils.padString("", 2, 'R') +
						AppUtils.padString(String.valueOf(quantity * price), 18, 'L') + newLine;
			}
			section = section + newLine;
        }
		return section;
	}

	public void setMaxLoad(double maxLoad) {
		this.maxLoad = maxLoad;
	}

	public void setLoadExceeded(double loadExceeded) {
		this.loadExceeded = loadExceeded;
	}

	public void setDamages(double d) {
	}
}
