/*
 * Lets the user pick a reason for an asset and returns it to the caller as a "ReasonCode" extra
 * with RESULT_OK. The back key, the home key and a right swipe each return RESULT_CANCELED.
 * initViews first looks up any route remark already saved for the asset in RtAssetVerification,
 * filtered by the current route, visit, customer and process. It then fills the list from
 * DbCommon.getReasonList and highlights the row whose description equals that remark. Tapping a
 * row returns its description text, not its id.
 */
package com.evdenor.xnapppresales.forms;

import app.data.CustomerSession;
import app.data.DbCommon;
import app.data.RouteControl;
import app.data.VisitSession;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.evdenor.xnapppresales.common.XnappPreSalesMain;
import com.evdenor.xnappsales.ulph.R;

import java.util.ArrayList;
import java.util.HashMap;

import app.ui.ListViewAdapter;

import app.util.FileLogger;

public class AssetFailureReason extends XnappBaseActivity {

	/**
	 * The order matters: Desc is filled from cursor column 3 and Id from column 0, and index 0 is
	 * what a tap returns.
	 */
	public String[] columnKeys = { "Desc", "Id" };
	// reasons
	public ArrayList<HashMap<String, String>> reasonRows;
	public float[] columnWeights = { 3f, 3f };
	/**
	 * Holds the saved remark after initViews and is replaced by the tapped row's description
	 * before returning.
	 */
	public String selectedReason = "";

	// view objects
	public ListView reasonList;

	@Override
	public void onSwipeRight() {
		setResult(RESULT_CANCELED);
		finish();
	}

	/**
	 * Return the selected reason and finish the activity
	 */
	public final void finishWithReason(String reason) {
		// Log nav
		FileLogger.writeLog("btnDone", getClass().getSimpleName(), 2,
				"NAV");

		try {
			final Intent intentResult = new Intent();
			// The value returned is the reason's description text, under the key ReasonCode.
			intentResult.putExtra("ReasonCode", reason);
			setResult(RESULT_OK, intentResult);

			// Show a toast for a successful update
			Toast.makeText(AssetFailureReason.this, getString(R.string.Msg_UpdateSuccess), Toast.LENGTH_SHORT).show();

			finish();
		} catch (Exception e) {
			FileLogger.logException("btnDone", e, getClass().getSimpleName());
		}

	}

	// initialize the views
	public final void initViews() {
		try {

			int assetId = getIntent().getIntExtra("AssetId", 0);
			int processIdentifier = getIntent().getIntExtra("ProcessIdentifier", 0);
			// Must be set before populateReasonList runs, because preselection compares each row's
			// description against it.
			this.selectedReason = this.queryRouteRemark(assetId, processIdentifier);

			reasonRows = new ArrayList<>();
			reasonList = (ListView) findViewById(R.id.listView_NoSales);

			// set customer details
			TextView etCusname = (TextView) findViewById(R.id.txtCustomerName);
			etCusname.setText(CustomerSession.getCustomerName());

			Cursor cursor = DbCommon.getReasonList(this, 46);
			populateReasonList(cursor);
		} catch (Exception e) {
			FileLogger.logException("initialize", e, getClass().getSimpleName());
		}
	}

	public final String queryRouteRemark(int assetId, int processIdentifier) {
		String routeRemark = "";

		try {
			XnappPreSalesMain fmcg = (XnappPreSalesMain) this.getApplicationContext();

			String query = "SELECT RouteRemark FROM RtAssetVerification WHERE AssetID=" + assetId +
					" AND RouteKey = " + RouteControl.getRouteKey() + " AND  VisitKey = " +
					VisitSession.getVisitKey() + " AND CustomerID = " + CustomerSession.getCustomerId() +
					" AND ProcessIdentifier = " + processIdentifier;
			// Filters by route, visit and customer taken from session state, so the result depends
			// on the current visit.
			Cursor cursor = fmcg.dataService.rawQuery(query, null);

			if (cursor != null && cursor.moveToFirst()) {
				String remark = cursor.getString(cursor.getColumnIndex("RouteRemark"));
				// With no matching row or a null remark the method returns "", which preselects
				// nothing unless a reason has an empty description.
				if (remark != null) routeRemark = remark;
			}
		} catch (Exception e) {
			FileLogger.logException("getFailureReason", e, getClass().getSimpleName());
		}

		return routeRemark;
	}

	public final void populateReasonList(Cursor cursor) {
		try {
			// An empty cursor leaves reasonRows empty, so selRow stays -1 and the list shows
			// nothing.
			if (cursor.moveToFirst()) {

				do {
					HashMap<String, String> map = new HashMap<>();
					map.put(columnKeys[0], cursor.getString(3));
					map.put(columnKeys[1], cursor.getString(0));
					reasonRows.add(map);

				} while (cursor.moveToNext());

				cursor.close();
			}

			int selRow = -1;

			for (int i = 0; i < reasonRows.size(); i++) {
				HashMap<String, String> row = reasonRows.get(i);
				// The loop does not stop at the first match, so with duplicate descriptions the
				// last matching row is the one highlighted.
				if (row.get("Desc").equals(selectedReason)) selRow = i;
			}

			ListViewAdapter reasonAdapter = new ListViewAdapter(this, R.layout.common_listview, columnKeys, reasonRows,
					columnWeights, columnKeys.length - 1, selRow);

			reasonList.setAdapter(reasonAdapter);

			// scroll to selected reason
			reasonList.setSelection(selRow);

			reasonList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// position indexes reasonRows directly because the adapter was built from that
					// same list.
					selectedReason = reasonRows.get(position).get(columnKeys[0]);
					finishWithReason(selectedReason);
				}
			});


		} catch (Exception e) {
			FileLogger.logException("loadReasonSpinnerData", e, getClass().getSimpleName());
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		try {

			FileLogger.writeLog("onCreate", getClass().getSimpleName(), 2,
					"NAV");

			setContentView(R.layout.no_sales);

			setupToolbars(false, false, true, false,
					false, new int[] {}, new int[] {},
					getString(R.string.Lbl_Reason_Code));


			initViews();

		} catch (Exception e) {
			FileLogger.logException("onCreate", e, getClass().getSimpleName());
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		FileLogger.writeLog("onKeyDown", getClass().getSimpleName(), 2,
				"NAV");

		// Back cancels and consumes the key by returning true.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setResult(RESULT_CANCELED);
			finish();
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_HOME) {
			// Home also cancels and finishes, but falls through to return false, so the key is not
			// marked as handled.
			setResult(RESULT_CANCELED);
			finish();
		}

		return false;
	}
}
