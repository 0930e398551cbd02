/*
 * Shows a read-only summary of invoice balances grouped into four aging buckets. onCreate calls
 * initViews, which binds the list and allocates the 4x3 table. It then calls createAgingData,
 * which sorts each non-null invoice in CollectionsV2.allInvoices by its day distance from the due
 * date and writes a label, count and total per bucket into that table. Last, loadAgingData turns
 * each table row into a keyed map for a ListViewAdapter. The order matters: the table must exist
 * before it is filled, and it must be filled before it is read.
 */
package com.evdenor.xnapppresales.forms;

import android.os.Bundle;
import android.widget.ListView;

import com.evdenor.xnappsales.ulph.R;

import java.util.ArrayList;
import java.util.HashMap;

import app.ui.ListViewAdapter;

import app.util.AppUtils;
import app.util.FileLogger;

public class AgingCollectionSummary extends XnappBaseActivity{

	// aging table
	public String[][] agingTable;
	public ArrayList<HashMap<String, String>> agingRows;
	/**
	 * Width weights handed to ListViewAdapter together with the row maps and column keys.
	 */
	public float[] agingColumnWeights = { 7f, 3f, 1f, 3f };
	public ListView listView;

	@Override
	public void onSwipeRight() {
		finish();
	}

	/**
	 * Create aging data
	 */
	public final void createAgingData() {
		double aging1Amt = 0.00;
		double aging2Amt = 0.00;
		double aging3Amt = 0.00;
		double aging4Amt = 0.00;

		int aging1Count = 0;
		int aging2Count = 0;
		int aging3Count = 0;
		int aging4Count = 0;

		try {
			for (int i = 0; i < CollectionsV2.allInvoices.size(); ++i) {

				CollectionsV2.CollectionItem item = CollectionsV2.allInvoices.get(i);
				if (item != null) {
					// Math.abs means an invoice due 15 days ago and one due in 15 days both count
					// as 15 days, so future and overdue invoices share buckets.
					int days = (int) Math.abs(AppUtils.getDifferenceFromToday(item.getDueDate()));

					double balance = item.getBalance();

					// Since days is already an absolute value, the chain splits it into 0-10,
					// 11-20, 21-30 and over 30; for example days = 25 adds 1 to aging3Count and
					// the balance to aging3Amt.
					if (days >= 0 && days <= 10) {
						aging1Count = aging1Count + 1;
						aging1Amt += balance;
					} else if (days > 10 && days <= 20) {
						aging2Count = aging2Count + 1;
						aging2Amt += balance;
					} else if (days > 20 && days <= 30) {
						aging3Count = aging3Count + 1;
						aging3Amt += balance;
					} else if (days > 30) {
						aging4Count = aging4Count + 1;
						aging4Amt += balance;
					}
				}
			}

			// assign the aging data
			this.agingTable[0][0] = "0-10";
			// Counts are ints widened to double so they go through the same formatter as the
			// amounts.
			this.agingTable[0][1] = AppUtils.formatDouble(aging1Count);
			this.agingTable[0][2] = AppUtils.formatDouble(aging1Amt);

			this.agingTable[1][0] = "11-20";
			this.agingTable[1][1] = AppUtils.formatDouble(aging2Count);
			this.agingTable[1][2] = AppUtils.formatDouble(aging2Amt);

			this.agingTable[2][0] = "21-30";
			this.agingTable[2][1] = AppUtils.formatDouble(aging3Count);
			this.agingTable[2][2] = AppUtils.formatDouble(aging3Amt);

			this.agingTable[3][0] = "30+";
			this.agingTable[3][1] = AppUtils.formatDouble(aging4Count);
			this.agingTable[3][2] = AppUtils.formatDouble(aging4Amt);

		} catch (Exception exception) {
			// Any failure here, such as a null invoice list or an unallocated table, is only
			// logged, leaving the unfilled table cells null.
			FileLogger.logException("createAgingData", exception, getClass().getSimpleName());
		}
	}

	/**
	 * Initialize and bind views
	 */
	public final void initViews() {
		try {
			this.listView = (ListView) findViewById(R.id.listView_aging);
			// loadAgingData appends to this list without clearing it, so the list starts empty
			// here and is filled once per onCreate.
			agingRows = new ArrayList<HashMap<String, String>>();
			this.agingTable = new String[4][3];
		} catch (Exception exception) {
			FileLogger.logException("initialize", exception, getClass().getSimpleName());
		}
	}

	/**
	 * Load aging data to list
	 */
	public final void loadAgingData() {
		try {
			String[] columnKeys = { "Aging", "Nos", "Values" };

			// Exactly four rows are read, one per bucket written by createAgingData, with the
			// cells keyed Aging, Nos and Values.
			for (int i = 0; i < 4; ++i) {
				HashMap<String, String> hashmap = new HashMap<String, String>();

				String agingValue = this.agingTable[i][0];
				String nosValue = this.agingTable[i][1];
				String valueAmount = this.agingTable[i][2];

				hashmap.put(columnKeys[0], agingValue);
				hashmap.put(columnKeys[1], nosValue);
				hashmap.put(columnKeys[2], valueAmount);

				this.agingRows.add(hashmap);
			}

			ListViewAdapter adapter = new ListViewAdapter(this, R.layout.common_listview_readonly, columnKeys, agingRows,
					agingColumnWeights, 3, -1);

			this.listView.setAdapter(adapter);
		} catch (Exception exception) {
			FileLogger.logException("loadAgingData", exception, getClass().getSimpleName());
		}
	}

	/**
	 * On Create
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		try {
			// If an instance of this screen is already marked as loaded, the new one closes before
			// any layout is set.
			if (AppUtils.checkAndMarkActivityLoaded(this)) {
				this.finish();
				return;
			}

			setContentView(R.layout.aging_collection_summary);

			setupToolbars(false, false, true, false,
					false, new int[] {}, new int[] {},
					getString(R.string.LblTitle_AgeingCOllectionSummary));

			// initialize views
			initViews();

			// create aging data
			createAgingData();

			// load aging data to view
			loadAgingData();

		} catch (Exception exception) {
			FileLogger.logException("onCreate", exception, getClass().getSimpleName());
		}
	}

	@Override
	public void onDestroy() {
		// Clears the loaded mark set in onCreate so the screen can be opened again.
		AppUtils.clearActivityLoaded(this, "AgingCollectionSummary - onDestroy");
		super.onDestroy();
	}

	// set language on screen refresh
	@Override
	public void onResume() {
		super.onResume();
		// Language is reapplied on every resume, not only at creation.
		AppUtils.setLanguage(this);
	}
}
