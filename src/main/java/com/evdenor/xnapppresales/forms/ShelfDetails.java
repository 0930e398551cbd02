/*
 * Lists the planogram items on one shelf. onCreate calls initListView, which reads the shelf id
 * from the "ShelfId" string extra, resets shelfRows and calls loadShelfDetails. loadShelfDetails
 * fills shelfRows from PlanogramQueries.getShelfDetails, and initListView then binds the rows with
 * ListViewAdapter. Each row is a map keyed by displayKeys.
 */
package com.evdenor.xnapppresales.forms;

import app.data.PlanogramQueries;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.widget.ListView;

import com.evdenor.xnappsales.ulph.R;

import java.util.ArrayList;
import java.util.HashMap;

import app.ui.ListViewAdapter;

import app.util.AppUtils;
import app.util.FileLogger;

/**
 * Display the detailed report of a particular shelf
 */
public class ShelfDetails extends XnappBaseActivity {

	/**
	 * The key of the string extra that holds the shelf id. initListView parses it with
	 * AppUtils.convertStringToInteger.
	 */
	public static String EXTRA_SHELF_ID = "ShelfId";
	// instance variables for setting the data to list view.
	public ArrayList<HashMap<String, String>> shelfRows;
	/**
	 * Map keys for each row's columns. The same array is passed to the adapter as its column keys.
	 */
	public String[] displayKeys = {"Description", "facing", "side", "qty"};
	// instance variable for setting the child value to listview and
	// setweightsum value
	public float[] columnWeights = new float[]{10, 4, 2, 2, 2};
	// instance variables to show details from POG
	public int shelfId;

	/**
	 * Needs shelfRows to be non-null and shelfId to be set. initListView does both before calling
	 * this method. Rows are appended, not replaced.
	 */
	public final void loadShelfDetails() {

		try {

			PlanogramQueries pogQueries = new PlanogramQueries(this);
			Cursor shelfCursor = pogQueries.getShelfDetails(shelfId);

			// A null cursor adds no rows.
			if (shelfCursor != null) {

				// An empty result makes moveToFirst return false, so no rows are added, but the
				// cursor is still closed.
				if (shelfCursor.moveToFirst()) {
					String descriptionStr, facingStr, sideStr, qtyStr;
					do {

						HashMap<String, String> rows = new HashMap<String, String>();
						// Each column is read as a string whatever type is stored, and each value
						// goes under the displayKeys entry at the same position.
						descriptionStr = shelfCursor.getString(shelfCursor.getColumnIndex("ItemDescription"));
						rows.put(displayKeys[0], descriptionStr);
						facingStr = shelfCursor.getString(shelfCursor.getColumnIndex("FacingQty"));
						rows.put(displayKeys[1], facingStr);
						sideStr = shelfCursor.getString(shelfCursor.getColumnIndex("SideQty"));
						rows.put(displayKeys[2], sideStr);
						qtyStr = shelfCursor.getString(shelfCursor.getColumnIndex("Quantity"));
						rows.put(displayKeys[3], qtyStr);
						shelfRows.add(rows);

					} while (shelfCursor.moveToNext());
				}

				shelfCursor.close();

			}

		} catch (Exception e) {

			FileLogger.logException("getShelfDetails", e,
					this.getClass().getSimpleName());
		}

	}

	/**
	 * Initialize variables and populate plano list.
	 */
	public final void initListView() {

		try {

			ListView listView = (ListView) findViewById(R.id.listView_shelfdetails);
			Intent shelfDetail = this.getIntent();
			// Must be set before loadShelfDetails, which queries by it.
			shelfId = AppUtils.convertStringToInteger(shelfDetail.getStringExtra(EXTRA_SHELF_ID));
			// A fresh list, so calling initListView again does not append to old rows.
			shelfRows = new ArrayList<HashMap<String, String>>();
			loadShelfDetails();
			// The column count is displayKeys.length, which is 4.
			ListViewAdapter shelfDetailAdapter = new ListViewAdapter(this, R.layout.common_listview, displayKeys, shelfRows, columnWeights, displayKeys.length,-1);
			listView.setAdapter(shelfDetailAdapter);

		} catch (Exception e) {
			FileLogger.logException("initialize", e, this.getClass().getSimpleName());
		}
	}

	@Override
	public void onSearchQueryChanged(String query) {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		try {

			// check if the activity is already loaded
			if (AppUtils.checkAndMarkActivityLoaded(this)) {
				finish();
				return;
			}

			setContentView(R.layout.shelf_details);
			setupToolbars(false, false, true, true, true, null, new int[]{102},
					getString(R.string.TitleText_ShelfDetail));
			initListView();
			
		} catch (Exception e) {
			FileLogger.logException("onCreate", e, this.getClass()
					.getSimpleName());
		}
	}

	@Override
	public void onDestroy() {
		AppUtils.clearActivityLoaded(this, "ShelfDetails - onDestroy");
		super.onDestroy();
	}

}
