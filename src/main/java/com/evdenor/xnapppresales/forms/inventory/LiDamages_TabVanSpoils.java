/*
 * Reads van spoil records from InLoadManager's getVanSpoilsDetails cursor into a list of string
 * maps and shows them through ListViewAdapter. initViews must run before loadVanSpoils, since it
 * creates the database helper, the list view and the rows list. The rows list is kept as one
 * object across loads and exposed live through getRows, which is where LiDamages gets the list it
 * prints for this tab.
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

public class LiDamages_TabVanSpoils extends XnappBaseActivity {

	public InLoadManager dbHelper;
	public ArrayList<HashMap<String, String>> rows;
	public ListView listView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lidamages_tabchild);
		initViews();
		loadVanSpoils();
	}

	/**
	 * Returns the list object itself, not a copy.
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

	public final void loadVanSpoils() {
		try {
			// Clearing in place keeps any reference taken through getRows pointing at current
			// data.
			rows.clear();

			String _ItemDescriptionLocal = "ItemDescriptionA";
			String _ItemDescriptionRegional = "ItemDescription";

			// The description column is chosen per language: ItemDescription is tried first for
			// English or an unset language, ItemDescriptionA first otherwise, with the other
			// column as the fallback when the first is null or empty.
			if (AppSettings.language == null || AppSettings.language.length() == 0 || AppSettings.language.equalsIgnoreCase(this.getString(R.string.LblText_English))) {
				_ItemDescriptionLocal = "ItemDescription";
				_ItemDescriptionRegional = "ItemDescriptionA";
			}

			float[] columnWeights = new float[] {5, 1, 2, 1, 1};
			final String[] columnHeadings = new String[] {"ItemCode", "Desc", "DisplayStock", "DisplayReturn", "Stock", "Return"};
			Cursor sc = dbHelper.getVanSpoilsDetails();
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

						// The stock quantity goes in twice, truncated under Stock and as
						// unit-of-measure text under DisplayStock.
						double quantity = AppUtils.convertStringToDouble(sc.getString(
								sc.getColumnIndex("StockQuantity")));

						item.put(columnHeadings[4],
								AppUtils.truncateToConfiguredDecimals(quantity));

						item.put(columnHeadings[2], UomHelper.getAutoUom(this,
								itemCode, quantity, false));

						// Returns are handled the same way, under Return and DisplayReturn.
						quantity = AppUtils.convertStringToDouble(
								sc.getString(sc.getColumnIndex("ReturnsQuantity")));

						item.put(columnHeadings[5],
								AppUtils.truncateToConfiguredDecimals(quantity));

						item.put(columnHeadings[3], UomHelper.getAutoUom(this,
								itemCode, quantity, false));

						rows.add(item);

					} while (sc.moveToNext());

				}
				// When the cursor is null nothing is added, and the adapter below is still
				// attached.
				sc.close();
			}

			// Creating a new adapter for the list view
			BaseAdapter adapter = new ListViewAdapter(this, R.layout.common_listview, columnHeadings, rows, columnWeights, 4, -1);
			adapter.notifyDataSetChanged();
			listView.setAdapter(adapter);

		} catch (Exception e) {
			FileLogger.logException("loadVanSpoil", e, getClass().getSimpleName());
		}
	}

	@Override
	public void onResume(){
		super.onResume();
		AppUtils.setLanguage(this);
	}
}
