/*
 * Displays one asset passed in as a Parcelable extra and saves a verification record carrying the
 * user's route remark. onCreate reads the asset, binds the views and then fills them, so the asset
 * must be present before showAssetDetails runs. The done menu item or a left swipe calls
 * saveVerification. It packs the asset id, customer id, verification flag and the edited remark
 * into an "Asset" table map for AssetQueries, then closes the screen. Menu id 111 opens
 * AssetFaultMain for the same asset, and a right swipe leaves without saving.
 */
package com.evdenor.xnapppresales.forms;

import app.data.AssetQueries;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.TextView;

import com.evdenor.xnappsales.ulph.R;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import app.util.AppUtils;
import app.util.CommonMethodsV2;
import app.util.FileLogger;

public class AssetDetails extends XnappBaseActivity {

	// binding views
	public TextView codeView;
	public TextView typeView;
	public TextView serialNoView;
	public TextView modelView;
	public TextView makeView;
	public TextView issueDateView;
	public TextView valueView;
	public TextView serviceDateView;
	public TextView capacityView;
	public TextView widthView;
	public TextView heightView;
	public TextView depthView;
	public TextView brandingView;
	public EditText routeRemarkInput;

	// asset data holder object - Bundle
	public AssetMain.AssetsDetailsClass asset;

	/**
	 * Callers must put an AssetMain.AssetsDetailsClass Parcelable under this key; onCreate reads
	 * it from here.
	 */
	public static String ASSET_DETAILS_EXTRA = "assetdetails";

	@Override
	public void onSwipeRight() {
		finish();
	}

	@Override
	public void onSwipeLeft() {
		saveVerification();
	}

	@Override
	public boolean onCustomMenuItemClick(MenuItem item) {
		// Returns false for unknown ids so other handling can take them. Returns true for the two
		// handled ids, even when their handler threw and the error was only logged.
		try {
			switch (item.getItemId()) {

			case R.id.item_done:
				saveVerification();
				break;

			// This id must match the custom id registered through setupToolbars in onCreate.
			case 111:
				openFaultReport();
				break;

			default:
				return false;
			}

		} catch (Exception exception) {
			FileLogger.logException("onOptionsItemSelected2", exception, getClass().getSimpleName());
		}
		return true;
	}

	/**
	 * Initialize view
	 */
	public final void bindViews() {
		try {
			this.codeView = (TextView) findViewById(R.id.tVCode);
			this.typeView = (TextView) findViewById(R.id.tVType);
			this.serialNoView = (TextView) findViewById(R.id.tVSerialNo);
			this.modelView = (TextView) findViewById(R.id.tVModel);
			this.makeView = (TextView) findViewById(R.id.tVMake);
			this.issueDateView = (TextView) findViewById(R.id.tVIssueDt);
			this.valueView = (TextView) findViewById(R.id.tVValue);
			this.serviceDateView = (TextView) findViewById(R.id.tVServiceDt);
			this.capacityView = (TextView) findViewById(R.id.tVCapacity);

			this.widthView = (TextView) findViewById(R.id.tVW);
			this.heightView = (TextView) findViewById(R.id.tVH);
			this.depthView = (TextView) findViewById(R.id.tVD);
			this.brandingView = (TextView) findViewById(R.id.tVBranding);
			this.routeRemarkInput = (EditText) findViewById(R.id.etRouteRemark);
		} catch (Exception exception) {
			FileLogger.logException("initialize", exception, getClass().getSimpleName());
		}
	}

	/**
	 * Show asset details
	 */
	public final void showAssetDetails() {
		try {
			// If the asset is null, this first call throws and every field stays blank; the
			// exception is only logged.
			codeView.setText(asset.getAssetCode());
			typeView.setText(String.valueOf(asset.getAssetType()));
			serialNoView.setText(asset.getSerialNo());
			modelView.setText(String.valueOf(asset.getModel()));
			makeView.setText(String.valueOf(asset.getMake()));
			// Dates use an explicit English locale so the day/month/year pattern always formats
			// with the same digits, whatever the device language.
			issueDateView.setText(AppUtils.getFormattedDate(asset.getPurchaseDate(),
					new SimpleDateFormat("dd/MM/yyyy", new Locale("en"))));
			valueView.setText(String.valueOf(asset.getPurchaseValue()));
			// A scan date stored as the literal text "Null" shows as an empty field instead of
			// being formatted.
			if (!asset.getScanDate().equals("Null"))
				serviceDateView.setText(AppUtils.getFormattedDate(asset.getScanDate(),
					new SimpleDateFormat("dd/MM/yyyy", new Locale("en"))));
			else
				serviceDateView.setText("");
			capacityView.setText(String.valueOf(asset.getCapacity()));

			widthView.setText(String.valueOf(asset.getWidth()));
			heightView.setText(String.valueOf(asset.getHeight()));
			depthView.setText(String.valueOf(asset.getDepth()));
			brandingView.setText(asset.getBranding());
			this.routeRemarkInput.setText(asset.getRouteRemark());

		} catch (Exception exception) {
			FileLogger.logException("setAssetDetails", exception, getClass().getSimpleName());
		}
	}

	/**
	 * Open asset fault report activity
	 */
	public void openFaultReport() {
		Intent intent = new Intent(AssetDetails.this, AssetFaultMain.class);
		// Only the asset id is passed, so the fault screen works from that id alone.
		intent.putExtra(AssetFaultMain.assetIdKey, asset.getAssetId());
		CommonMethodsV2.launchPendingIntent(AssetDetails.this, intent, 0);
	}

	/**
	 * Save verification
	 */
	public void saveVerification() {
		try {
			Map<String, Map<String, String>> assetData = new HashMap<String, Map<String, String>>();

			Map<String, String> assetTableData;
			assetTableData = new HashMap<String, String>();

			// Every value is stored as a string; numeric and boolean fields go through
			// String.valueOf.
			assetTableData.put("AssetID", String.valueOf(asset.getAssetId()));
			assetTableData.put("CustomerID", String.valueOf(asset.getCustomerId()));
			assetTableData.put("IsVerified", String.valueOf(asset.getIsVerified()));
			// The remark is read from the edit field rather than from the asset, so text typed on
			// this screen is what gets saved.
			assetTableData.put("RouteRemark", this.routeRemarkInput.getText().toString());

			assetData.put("Asset", assetTableData);

			// Save asset verification
			AssetQueries assetQuery = new AssetQueries(AssetDetails.this);
			assetQuery.saveAssetVerification(assetData, 3);

			// finish runs in the same try as the save, so a failed save keeps the screen open and
			// only logs the error.
			finish();
		} catch (Exception exception) {
			FileLogger.logException("updateAssetVerification", exception, getClass().getSimpleName());
		}
	}

	/**
	 * On Create
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			if (AppUtils.checkAndMarkActivityLoaded(this)) {
				this.finish();
				return;
			}

			setContentView(R.layout.assetdetails_layout);

			// Registers menu ids 111 and item_done, the two ids onCustomMenuItemClick dispatches.
			setupToolbars(true, false, true, false,
					false, new int[] { 111, R.id.item_done },
					null,
					getString(R.string.TitleText_Asset));


			// Missing extras make getExtras return null; the call then throws and skips binding
			// and display, leaving the screen empty.
			asset = getIntent().getExtras().getParcelable(ASSET_DETAILS_EXTRA);

			// initialize views
			this.bindViews();

			// set asset details
			this.showAssetDetails();

		} catch (Exception exception) {
			FileLogger.logException("onCreate", exception, getClass().getSimpleName());
		}
	}

	@Override
	public void onDestroy() {
		AppUtils.clearActivityLoaded(this, "AssetDetails - onDestroy");
		super.onDestroy();
	}

	// set language on screen refresh
	@Override
	public void onResume() {
		super.onResume();
		AppUtils.setLanguage(this);
	}
}
