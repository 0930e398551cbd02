/*
 * Shows target achievement as an expandable dashboard and then hands control back to the caller
 * with RESULT_OK. onCreate builds the repository, toolbar and list view, shows an optional
 * fallback-date subtitle, pushes KPI updates, and may move on at once when a permission flag is
 * off. onResume reloads the dashboard from the repository each time the screen returns. A left
 * swipe or the next menu item calls proceedNext, while a right swipe closes the screen without
 * setting a result.
 */
package com.evdenor.xnapppresales.forms;

import app.data.DbCommon;
import app.data.RouteControl;
import app.model.ItemCatalog;
import app.model.TargetItem;
import app.ui.DashboardExpandableAdapter;
import app.util.AppSettings;
import app.util.AppUtils;
import app.util.FileLogger;

import android.database.Cursor;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ExpandableListView;

import androidx.appcompat.widget.Toolbar;

import com.evdenor.xnapppresales.database.BeatTargetRepository;
import com.evdenor.xnappsales.ulph.R;

import java.util.ArrayList;

public class BeatReview extends XnappBaseActivity {
	/**
	 * Created in onCreate, before onResume first calls loadDashboardData.
	 */
	public BeatTargetRepository dataHelper;//Variable for Database helper class
	public ExpandableListView routeListView;  //List view for displaying the beat details

	@Override
	public void onSwipeRight() {
		// No result is set here, so the caller receives Android's default RESULT_CANCELED.
		finish();
	}

	@Override
	public void onSwipeLeft() {
		proceedNext();
	}

	@Override
	public boolean onCustomMenuItemClick(MenuItem item) {
		if(item.getItemId() == R.id.item_next) {
			proceedNext();
			return true;
		}

		// Returning false leaves any other menu item to be handled elsewhere.
		return false;
	}

	public void proceedNext() {
		try {
			FileLogger.writeLog("btnNext", this.getClass().getSimpleName(), 2, "NAV");
			// The result must be set before finish so that the caller sees RESULT_OK.
			setResult(RESULT_OK);
			finish();

		} catch (Exception exp) {
			FileLogger.logException("btnNext", exp, this.getClass().getSimpleName());
		}
	}
		
	/*Initialize elements*/
	public final void initRouteListView() {
		try {
				routeListView=(ExpandableListView)findViewById(R.id.expandablelistView_RouteReview);
		}
		catch (Exception exp) {
			FileLogger.logException("initialize", exp, this.getClass().getSimpleName());
		}
	}
	
	public final void loadDashboardData() {
		try {
            ArrayList<TargetItem> groups = new ArrayList<TargetItem>();
            // The defaults put the TargetNameA column first; they swap when the language is null,
            // empty or equals the English label.
            String primaryColumn = "TargetNameA";
            String secondaryColumn = "TargetName";

			ArrayList<TargetItem> children = new ArrayList<TargetItem>();

			// If the cursor is null, an adapter with empty groups is still set, so the list shows
			// nothing instead of stale data.
			Cursor dbCursor = dataHelper.getDashboardData();
			if ((AppSettings.language == null) || (AppSettings.language.length() == 0) || (AppSettings.language.equalsIgnoreCase(getString(R.string.LblText_English)))) {
				primaryColumn = "TargetName";
				secondaryColumn = "TargetNameA";
			}
			if (dbCursor != null) {
				if (dbCursor.moveToFirst()) {
					do {

						TargetItem group = new TargetItem();
						group.setPrimaryName(dbCursor.getString(dbCursor.getColumnIndex(primaryColumn)));
						group.setSecondaryName(dbCursor.getString(dbCursor.getColumnIndex(secondaryColumn)));
						// Math.round on a double gives a long, rounding half up, so 12.5 becomes
						// 13 and 12.4 becomes 12.
						group.setTargetAchieved(Math.round(dbCursor.getDouble(dbCursor
								.getColumnIndex("TargetAchieved"))));
						group.setPercentageAchieved(Math.round(dbCursor.getDouble(dbCursor
								.getColumnIndex("PercentageAchieved"))));
						group.setPercentageAchievedMonth(Math.round(dbCursor
								.getFloat(dbCursor.getColumnIndex("PercentageAchievedMonth"))));
						group.setDisplayIndicator(dbCursor.getInt(dbCursor
								.getColumnIndex("DisplayIndicator")));
						group.setTargetGroup(dbCursor.getString(dbCursor
								.getColumnIndex("TargetGroup")));
						group.setThreshold1(Math.round(dbCursor.getDouble(dbCursor
								.getColumnIndex("Threshold1"))));
						group.setTarget(Math.round(dbCursor.getDouble(dbCursor
								.getColumnIndex("Target"))));
						group.setBalance(dbCursor.getDouble(dbCursor
								.getColumnIndex("Balance")));
						group.setTillDateTarget(Math.round(dbCursor.getDouble(dbCursor
								.getColumnIndex("TillDateTarget"))));
						// The till-date percentage reads the same PercentageAchieved column, but
						// as a float.
						group.setTillDatePercentage(Math.round(dbCursor.getFloat(dbCursor
								.getColumnIndex("PercentageAchieved"))));
						group.setMonthTarget(Math.round(dbCursor.getDouble(dbCursor
								.getColumnIndex("MonthTarget"))));
						group.setThresholdMonthTarget(dbCursor.getDouble(dbCursor
								.getColumnIndex("ThresholdMonthTarget")));
						group.setThresholdBalance(dbCursor.getDouble(dbCursor
								.getColumnIndex("ThresholdBalance")));
						// Equal values count as achieved: 100 against a target of 100 is green,
						// and 99 against 100 is red.
						if(group.getAchieved() >= group.getTarget()){
							group.setColor(getResources().getColor(R.color.green));
						}else{
							group.setColor(getResources().getColor(R.color.red));
						}

						groups.add(group);

					} while (dbCursor.moveToNext());
				}

				if (dbCursor != null) {
					dbCursor.close();
				}
			}
			// The children list is always empty here, so the adapter receives only group rows.
			DashboardExpandableAdapter routeAdapter = new DashboardExpandableAdapter(BeatReview.this,groups,children,routeListView);
			routeListView.setAdapter(routeAdapter);
		}
		catch(Exception e)
		{
			FileLogger.logException("loadBeatDashboardData", e, getClass().getSimpleName());
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(AppUtils.checkAndMarkActivityLoaded(this)) {
			finish();
			return;
		}

		dataHelper = new BeatTargetRepository(this);
		this.setContentView(R.layout.beat_review_layout);


		setupToolbars(true, true, true, false, false,
				new int[]{R.id.item_next}, new int[]{}, getString(R.string.LblText_beatReview));
		initRouteListView();
		if(RouteControl.getFallbackDate() != null) {
			((Toolbar) findViewById(R.id.toolbar_header)).setSubtitle(RouteControl.getFallbackDate());
			((Toolbar) findViewById(R.id.toolbar_header)).setSubtitleTextColor(getResources().getColor(R.color.result_minor_text));
		}

		//KPI non-norms update
		ArrayList<ItemCatalog.CatalogEntry> kpiList=DbCommon.getKPIIndicators(BeatReview.this);
		// The non-norms update runs only when at least one KPI indicator exists, and it is passed
		// the value 2.
		if (kpiList.size() > 0) {
			//Calling the kpi updates
			DbCommon.nonNormsRealTimeUpdate(BeatReview.this, 2, kpiList);
		}

		// Skip straight to the next step when the fourth permission flag is off, unless we came back here via the back key
		if ((AppSettings.permissionMask.charAt(3) == '0') && !getIntent().getBooleanExtra("isBackKey", false)){
			proceedNext();
		}

		FileLogger.writeLog("onCreate", this.getClass().getSimpleName(), 2, "NAV");
	}

	@Override
	public void onDestroy() {
        AppUtils.clearActivityLoaded(this, "BeatReviewV2 - onDestroy");
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();

		try {
			AppUtils.setLanguage(this);

			// Each resume builds a new adapter from a fresh query, so the figures reflect any
			// changes made on later screens.
			loadDashboardData();
		} catch(Exception exp) {
			FileLogger.logException("onResume", exp, getClass().getSimpleName());
		}
	}

}
