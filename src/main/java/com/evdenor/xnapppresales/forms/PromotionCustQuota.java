/*
 * Shows the per-customer quota of the promotion selected in PromotionDetailsMain, looked up
 * through its static promotionItems and position, as rows of quota, achieved and remaining
 * amounts. onResume resets the list and window flags in setupScreen, then queries and fills the
 * list. A long press stores the row's plan number and a label in PromotionDetailsMain's statics
 * and switches the parent to its assignment tab. That switch needs the activity to be hosted by a
 * PromotionDetailsMain parent.
 */
package com.evdenor.xnapppresales.forms;

import app.data.PromotionQueries2;

import android.app.Activity;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;

import com.evdenor.xnappsales.ulph.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import app.ui.ListViewAdapter;

import app.util.AppConstants;
import app.util.AppUtils;
import app.util.FileLogger;

public class PromotionCustQuota extends Activity {
	public ArrayList<HashMap<String, String>> quotaList;

	/**
	 * Called on each resume; recreating quotaList here keeps rows from piling up when
	 * loadPromotionQuotaData runs again.
	 */
	public final void setupScreen() {
		quotaList = new ArrayList<HashMap<String, String>>();
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		this.getWindow().clearFlags(
				WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
	}

	/**
	 * Of the row map only promoPlanNumber is used, converted to an integer before the tab switch.
	 * The cast of getParent throws if the host is not a PromotionDetailsMain, and that exception
	 * is only logged.
	 */
	public final void loadAssignment(HashMap<String, String> QuotaData) {
		try {

			String[] columnNames = { "CustomerCodeQuota", "PromotionQuota",
					"PromotionAchieved", "Remain", "Desc", "promoPlanNumber" };

			PromotionDetailsMain.placeholderText = getString(R.string.LblText_Cust_Quota);
			PromotionDetailsMain.selectedPlanNumber = AppUtils
					.convertStringToInteger(QuotaData.get(columnNames[5]));
			((PromotionDetailsMain) getParent())
					.selectTab(PromotionDetailsMain.assignmentTabIndex);

		} catch (Exception ex) {
			FileLogger.logException("loadAssignment", ex,getClass().getSimpleName());
		}
	}

	public final void loadPromotionQuotaData() {
		ListView listView = (ListView) findViewById(R.id.listView_promotionQuota);
		// Set outside the try and before the query. position indexes quotaList directly, which
		// matches the list rows because the adapter is given the same list.
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// Get the selected item
				HashMap<String, String> selectedItem = quotaList.get(position);
				loadAssignment(selectedItem);
				// Return true to indicate that the long click has been handled
				return true;
			}
		});
		try {
			String[] columnNames = { "CustomerCodeQuota", "PromotionQuota",
					"PromotionAchieved", "Remain", "Desc", "promoPlanNumber" };
			PromotionQueries2 promoQueries = new PromotionQueries2(this);
			// The promotion is read from PromotionDetailsMain's shared selection, so
			// promotionItems and position must be set before this screen resumes.
			Cursor promotionQuotaList = promoQueries
					.getCustPromoQuota(
							PromotionDetailsMain.promotionItems
									.get(PromotionDetailsMain.position).getPromotionId(),
							PromotionDetailsMain.promotionItems
									.get(PromotionDetailsMain.position).getQuotaCode(),
							PromotionDetailsMain.promotionItems
									.get(PromotionDetailsMain.position).getQuotaType());
			if (promotionQuotaList != null) {
				if (promotionQuotaList.moveToFirst()) {
					do {
						HashMap<String, String> values = new HashMap<String, String>();

						String Type = promotionQuotaList.getString(promotionQuotaList
								.getColumnIndex("Type"));

						double PromotionQuota = promotionQuotaList
								.getDouble(promotionQuotaList
										.getColumnIndex("PromotionQuota"));

						double PromotionAchieved = promotionQuotaList
								.getDouble(promotionQuotaList
										.getColumnIndex("PromotionAchieved"));

						String Desc = promotionQuotaList.getString(promotionQuotaList
								.getColumnIndex("CustomerName"));

						String promoPlanNumber = promotionQuotaList
								.getString(promotionQuotaList
										.getColumnIndex("PromotionPlanNumber"));


						values.put(columnNames[0], Type);
						values.put(columnNames[1],
								AppUtils.formatDouble(PromotionQuota));
						values.put(columnNames[2],
								AppUtils.formatDouble(PromotionAchieved));
						// Remaining is quota minus achieved, so 10 and 4 give 6; it goes negative
						// when achieved exceeds quota.
						values.put(
								columnNames[3],
								AppUtils.formatDouble((PromotionQuota - PromotionAchieved)));
						values.put(columnNames[4], Desc);
						values.put(columnNames[5],promoPlanNumber);

						// Rows with zero or negative quota are left out, so a customer with quota
						// 0 does not appear.
						if (PromotionQuota > 0) {
							quotaList.add(values);
						}

					} while (promotionQuotaList.moveToNext());
				}
				promotionQuotaList.close();
				// This is reached only for a non-null cursor; with a null cursor no adapter is
				// set.
				float[] columnWeights = { 8, 2, 2, 2, 2 };
				ListViewAdapter promQuota = new ListViewAdapter(this,
						R.layout.common_listview, columnNames, quotaList,
						columnWeights, 4, -1);

				listView.setAdapter(promQuota);
			}
		} catch (Exception ex) {
			FileLogger.logException("loadPromotionQuotaData", ex,getClass().getSimpleName());
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {

		super.onConfigurationChanged(newConfig);
		AppUtils.setLanguage(this);

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (AppUtils.checkAndMarkActivityLoaded(this)) {
			finish();
			return;
		}
		setContentView(R.layout.promotion_customer_quota);
	}

	@Override
	public void onDestroy() {
		AppUtils.clearActivityLoaded(this,
				"PromotionCustQuota - onDestroy");
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		try {
			AppUtils.setLanguage(this);
			setupScreen();
			loadPromotionQuotaData();
		} catch (Exception ex) {
			FileLogger.logException("onResume", ex,getClass().getSimpleName());
		}
	}

	/**
	 * Shows the status bar, then hides it again after AppConstants.STATUS_BAR_DELAY. The TimerTask
	 * runs on the Timer's own thread, so the flag change is posted back with runOnUiThread.
	 */
	public void onToggleStatusbar(View v) {
		try {
			this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
			this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			Timer timer = new Timer();
			TimerTask task = new TimerTask() {
				public void run() {
					runOnUiThread(new Runnable() {
						public void run() {
							getWindow().addFlags(
									WindowManager.LayoutParams.FLAG_FULLSCREEN);
							getWindow()
									.clearFlags(
										WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
						}
					});
				}
			};
			timer.schedule(task, AppConstants.STATUS_BAR_DELAY);
		} catch (Exception ex) {
			FileLogger.logException("onToggleStatusbar", ex,getClass().getSimpleName());
		}
	}
}
