/*
 * Shows a read-only description of one asset looked up by the int extra "ASSETID". onCreate reads
 * the id, binds the text views and then calls showAssetDetails. That method queries
 * AssetQueries.getAssetDescription and copies named columns from the first row into the views.
 * Only the first row is used, and the cursor is closed whether or not a row was found. A left
 * swipe does nothing and a right swipe closes the screen.
 */
package com.evdenor.xnapppresales.forms;

import app.data.AssetQueries;

import android.database.Cursor;
import android.os.Bundle;
import android.widget.TextView;

import com.evdenor.xnappsales.ulph.R;

import java.text.SimpleDateFormat;
import java.util.Locale;

import app.util.AppUtils;
import app.util.FileLogger;

public class AssetDetailsDescription extends XnappBaseActivity {

	// binding views
	public TextView codeView;
	public TextView barcodeView;
	public TextView serialNoView;
	public TextView brandView;
	public TextView capacityView;
	public TextView sizeView;
	public TextView deploymentDateView;

	/**
	 * Set from the intent in onCreate before showAssetDetails reads it; it is 0 when the extra is
	 * absent.
	 */
	public int assetId;

	@Override
	public void onSwipeRight() {
		finish();
	}

	@Override
	public void onSwipeLeft() {
	}

	/**
	 * Initialize view
	 */
	public final void bindViews() {
		try {
			this.codeView = (TextView) findViewById(R.id.txtAssestcode);
			this.barcodeView = (TextView) findViewById(R.id.txtBarcode);
			this.serialNoView = (TextView) findViewById(R.id.txtSrNo);
			this.brandView = (TextView) findViewById(R.id.txtBrand);
			this.capacityView = (TextView) findViewById(R.id.txtCapacity);
			this.sizeView = (TextView) findViewById(R.id.txtsize);
			this.deploymentDateView = (TextView) findViewById(R.id.txtDeploymentDate);

		} catch (Exception exception) {
			FileLogger.logException("initialize", exception, getClass().getSimpleName());
		}
	}

	/**
	 * Show asset details
	 */
	public final void showAssetDetails() {
		try {
			// The query is rerun each time showAssetDetails is called; nothing is cached between
			// calls.
			Cursor assetCursor = new AssetQueries(AssetDetailsDescription.this).getAssetDescription(assetId);
			if (assetCursor != null) {
				// With no matching row the views keep their layout text, but the cursor is still
				// closed below.
				if (assetCursor.moveToFirst()) {
					codeView.setText(assetCursor.getString(assetCursor.getColumnIndex("AssetCode")));
					barcodeView.setText(assetCursor.getString(assetCursor.getColumnIndex("EANNo")));
					serialNoView.setText(assetCursor.getString(assetCursor.getColumnIndex("SerialNo")));
					brandView.setText(assetCursor.getString(assetCursor.getColumnIndex("Branding")));
					capacityView.setText(assetCursor.getString(assetCursor.getColumnIndex("Capacity")));
					// The size field shows the AdditionalInfo column as stored, without
					// formatting.
					sizeView.setText(assetCursor.getString(assetCursor.getColumnIndex("AdditionalInfo")));
					// The deployment date field is filled from MaintenanceExpiryDate, formatted as
					// day/month/year.
					deploymentDateView.setText(AppUtils.getFormattedDate(assetCursor.getString(assetCursor.getColumnIndex("MaintenanceExpiryDate")),
							new SimpleDateFormat("dd/MM/yyyy", new Locale("en"))));
				}
				assetCursor.close();
			}
		} catch (Exception exception) {
			FileLogger.logException("setAssetDetails", exception, getClass().getSimpleName());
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

			setContentView(R.layout.assetdetails_description);

			setupToolbars(true, false, true, false,
					false, null,
					null,
					getString(R.string.TitleText_Asset));

			// getInt falls back to 0 when the key is missing, but a null extras bundle throws and
			// the screen stays blank.
			assetId = getIntent().getExtras().getInt("ASSETID", 0);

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
		// Clears the loaded mark set in onCreate so the screen can be opened again.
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
