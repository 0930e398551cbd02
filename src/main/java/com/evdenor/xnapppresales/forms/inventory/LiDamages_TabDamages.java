/*
 * Reads damage records from InLoadManager's cursor into a list of string maps and shows them
 * through ListViewAdapter. onCreate runs initViews, which creates dbHelper, listView and rows,
 * before loadDamages, which needs all three. The rows list keeps the same object across loads, and
 * getRows hands out that live list, which LiDamages.updateLists uses for printing.
 */
package com.evdenor.xnapppresales.forms.inventory;

import android.database.Cursor;
import android.os.Bundle;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.evdenor.xnapppresales.forms.XnappBaseActivity;
import com.evdenor.xnappsales.ulph.R;

import java.util.ArrayList;
import java.util.HashMap;

import app.ui.ListViewAdapter;

import app.report.InLoadManager;

import app.util.AppSettings;
import app.util.AppUtils;
import app.util.FileLogger;
import app.util.UomHelper;

public class LiDamages_TabDamages extends XnappBaseActivity {

	public InLoadManager dbHelper;
	/**
	 * Each map is keyed by the entries of columnHeadings in loadDamages.
	 */
	public ArrayList<HashMap<String, String>> rows;
	public ListView listView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lidamages_tabchild);
		initViews();
		loadDamages();
	}

	/**
	 * Returns the live list itself, so the caller sees later reloads.
	 */
	public ArrayList<HashMap<String, String>> getRows() {
		return rows;
	}

	public final void initViews() {
		try {
			dbHelper = new InLoadManager(this);
			listView = (ListView) findViewById(R.id.listDamages);
			rows = new ArrayList<>();
		} catch (Exception e) {
			FileLogger.logException("initialize", e, getClass().getSimpleName());
		}
	}

	public final void loadDamages() {
		try {
			// Cleared rather than replaced, so references already handed out through getRows stay
			// current.
			rows.clear();

			String _ItemDescriptionLocal = "ItemDescriptionA";
			String _ItemDescriptionRegional = "ItemDescription";

			// When the language is unset, empty or English, ItemDescription is tried first and
			// ItemDescriptionA is the fallback; otherwise the order is reversed. Example: in
			// another language with an empty ItemDescriptionA, Desc takes ItemDescription.
			if (AppSettings.language == null || AppSettings.language.length() == 0 || AppSettings.language.equalsIgnoreCase(this.getString(R.string.LblText_English))) {
				_ItemDescriptionLocal = "ItemDescription";
				_ItemDescriptionRegional = "ItemDescriptionA";
			}

			float[] columnWeights = new float[] { 5, 1, 2, 1, 1 };
			final String[] columnHeadings = new String[] { "ItemCode",
					"Desc",
					"DisplayStock",
					"DisplayReturn",
					"Stock",
					"Return" };
			Cursor sc = dbHelper.getDamagesDetails();
			if (sc != null) {
				if (sc.moveToFirst()) {
					do {
						HashMap<String, String> item = new HashMap<>();
						String itemCode = sc.getString(
								sc.getColumnIndex("ItemCode"));
						item.put(columnHeadings[0], itemCode);

						if (sc.getString(sc.getColumnIndex(_ItemDescriptionLocal)) != null
								&&
								sc.getString(sc.getColumnIndex(_ItemDescriptionLocal)).length() != 0)
							item.put(columnHeadings[1],
									sc.getString(sc.getColumnIndex(_ItemDescriptionLocal)));
						else
							item.put(columnHeadings[1],
									sc.getString(sc.getColumnIndex(_ItemDescriptionRegional)));

						// Each quantity is stored twice: as a number truncated to the configured
						// decimals under Stock or Return, and as a unit-of-measure text from
						// UomHelper for this item code under the matching Display column.
						double quantity = AppUtils.convertStringToDouble(sc.getString(
								sc.getColumnIndex("StockQuantity")));

						item.put(columnHeadings[4],
								AppUtils.truncateToConfiguredDecimals(quantity));

						item.put(columnHeadings[2], UomHelper.getAutoUom(this,
								itemCode, quantity, false));

						// The same variable is reused for the returns quantity, after the stock
						// values have been stored.
						quantity = AppUtils.convertStringToDouble(
								sc.getString(sc.getColumnIndex("ReturnsQuantity")));

						item.put(columnHeadings[5],
								AppUtils.truncateToConfiguredDecimals(quantity));

						item.put(columnHeadings[3], UomHelper.getAutoUom(this,
								itemCode, quantity, false));

						rows.add(item);

					} while (sc.moveToNext());

				}
				// A null cursor leaves the list empty, but an adapter is still set so the list
				// view shows no rows.
				sc.close();
			}

			// Creating a new adapter for the list view
			BaseAdapter adapter = new ListViewAdapter(this, R.layout.common_listview, columnHeadings, rows, columnWeights, 6, -1);
			adapter.notifyDataSetChanged();
			listView.setAdapter(adapter);

		} catch (Exception e) {
			FileLogger.logException("loadDamages", e, getClass().getSimpleName());
		}
	}

	@Override
	public void onResume(){
		super.onResume();
		// The language is applied again on every resume.
		AppUtils.setLanguage(this);
	}

}
