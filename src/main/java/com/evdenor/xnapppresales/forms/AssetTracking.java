/*
 * Shows the current customer's assets and records a check of each one by barcode scan, by photo or
 * by reason code. onCreate picks a process identifier from the SCREEN extra and loads the shared
 * assets list, which the adapter draws. A long press chooses an asset and offers options that
 * depend on location type and route parameter. Scan, camera and reason-code results come back
 * through onActivityResult, which saves them with saveVerification and usually reloads the list.
 * The Done and Back paths apply completion rules from the scan-all-cabinet flag and survey mode
 * before the screen finishes.
 */
package com.evdenor.xnapppresales.forms;

import app.data.AssetQueries;
import app.data.AssetResponses;
import app.data.CustomerSession;
import app.data.CreditMode;
import app.data.CustomizationDetails;
import app.data.LocationConfig;
import app.data.RouteConfig;
import app.data.RouteControl;
import app.data.VisitSession;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evdenor.xnapppresales.adapter.ContinuousCaptureActivity;
import com.evdenor.xnapppresales.common.XnappPreSalesMain;
import com.evdenor.xnappsales.ulph.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import app.ui.ThrottledDialogClickListener;

import app.util.AppSettings;
import app.util.AppUtils;
import app.util.CommonMethodsV2;
import app.util.FileLogger;

public class AssetTracking extends XnappBaseActivity {
	ProgressDialog progressDialog;
	ListView listView;
	/**
	 * Points at the same list object as assets, because loadAssets always hands assets to the
	 * adapter constructor, which stores it here; getCount reads this field.
	 */
	private ArrayList<AssetRecord> adapterAssets;
	/**
	 * 1 when the screen was opened with SCREEN equal to OPERATIONMENU, otherwise 0; used in the
	 * asset query and the scanned-count query.
	 */
	private int processIdentifier;
	ArrayList<AssetRecord> assets = new ArrayList<AssetRecord>();
	RelativeLayout photoPanel = null;
	/**
	 * Path the background decoder reads; set by showCapturedPhoto just before decoding starts.
	 */
	String imagePath = "";
	/**
	 * Created with the activity on the main thread, so runnables posted to it from the decode
	 * thread run on the UI thread.
	 */
	Handler uiHandler = new Handler();
	/**
	 * Written by the decode thread and read inside the runnable posted to uiHandler.
	 */
	Bitmap previewBitmap = null;
	/**
	 * Increases each time the continuous scanner is launched, whether or not the scan matches;
	 * volume keys count too.
	 */
	int scanAttempts = 0;
	/**
	 * Number of verified assets found at onCreate; flags 3 to 7 add it to scanAttempts.
	 */
	int scannedCount = 0;

	/**
	 * Set on long press and on a matching scan; saveVerification writes it as AssetID, and the
	 * reason-code result looks it up.
	 */
	int selectedAssetId;
	/**
	 * Assigned only when the captured-photo option is chosen; openCamera and the camera result use
	 * its id in the photo file name.
	 */
	AssetRecord selectedAsset;
	String screenName;
	private int visitId;
	private int sessionId;

	// Capturing photo
	private static int calculateInSampleSize(BitmapFactory.Options options,
			int reqWidth, int reqHeight) {
		// Raw height and width of image
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		// Keeps a factor of 1 (no downscale) unless the image is larger than the target in at
		// least one dimension.
		if (height > reqHeight || width > reqWidth) {
			// Each ratio is rounded and the smaller one wins, so the decoded image stays at least
			// about the target size on one side. Example: a 4000x3000 photo for a 1080x1920 target
			// gives round(3000/1920)=2 and round(4000/1080)=4, so the factor is 2.
			final int pow2HeightRatio = Math.round((float) height
					/ (float) reqHeight);
			final int pow2WidthRatio = Math.round((float) width
					/ (float) reqWidth);

			// Choose the smaller of the ratios
			inSampleSize = pow2HeightRatio < pow2WidthRatio ? pow2HeightRatio
					: pow2WidthRatio;
		}

		return inSampleSize;
	}

	/**
	 * Decodes in two passes: the first reads only the dimensions, and the second decodes pixels at
	 * the sample factor worked out from them.
	 */
	public static Bitmap decodeSampledBitmap(String path, int reqWidth,
			int reqHeight) {
		final BitmapFactory.Options bmpOptions = new BitmapFactory.Options();
		// With bounds-only decoding no pixel memory is allocated; only outWidth and outHeight are
		// filled.
		bmpOptions.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, bmpOptions);
		bmpOptions.inSampleSize = calculateInSampleSize(bmpOptions, reqWidth,
				reqHeight);
		// Must be turned off again, or the second call would also return no bitmap.
		bmpOptions.inJustDecodeBounds = false;
		return (BitmapFactory.decodeFile(path, bmpOptions));
	}

	/**
	 * Uses the current display size as the target, so the preview is downsampled to about screen
	 * resolution.
	 */
	private Bitmap decodeScreenSizedBitmap() {
		Display display = getWindowManager().getDefaultDisplay();
		int width = display.getWidth();
		int height = display.getHeight();
		return decodeSampledBitmap(imagePath, width, height);
	}

	/**
	 * Counts database rows that are verified or that have a photo path, for this process and
	 * customer. The count comes back as a string for the footer, and "0" is returned when there is
	 * no row or the query throws.
	 */
	private String getScannedCount(int processIdentifier) {
		try {
			XnappPreSalesMain globalObject = (XnappPreSalesMain) getApplicationContext();
			String qry = "SELECT COUNT(*) AS Count FROM RtAssetVerification WHERE (IsVerified = 1 OR AssetPhotoPath IS NOT NULL) AND ProcessIdentifier = "
					+ processIdentifier + " AND CustomerID = " + CustomerSession.getCustomerId();
			Cursor cse = globalObject.dataService.rawQuery(qry, null);
			if (cse != null) {
				if (cse.moveToFirst()) {
					return cse.getString(cse.getColumnIndex("Count"));
				}
			}
		} catch (Exception ex) {
			FileLogger.logException("getScannedCount", ex,
					this.getClass().getSimpleName());
		}
		return "0";
	}

	/**
	 * Counts verified records in the list. When the flag is 0 or 3 the loop stops at the first
	 * hit, so the result is only 0 or 1. Example: with three verified assets, flag 0 gives 1 and
	 * flag 1 gives 3.
	 */
	private int countVerifiedAssets() {
		int count = 0;
		for (int i = 0; i < assets.size(); i++) {
			if (assets.get(i).getVerified() == 1) {
				count += 1;
				if (CreditMode.getScanAllCabinetFlag() == 0
						|| CreditMode.getScanAllCabinetFlag() == 3)
					break;
			}
		}

		return count;
	}

	private void initViews() {
		try {
			XnappPreSalesMain globalObject = (XnappPreSalesMain) getApplicationContext();
			listView = (ListView) findViewById(android.R.id.list);
			TextView headerCustomerCode = (TextView) findViewById(R.id.tvCustomerCode);
			headerCustomerCode.setText(getString(R.string.TitleText_CustomerCode) + CustomerSession.getCustomerCode());
			photoPanel = ((RelativeLayout) findViewById(R.id.rlCapturePhoto));

		} catch (Exception ex) {
			FileLogger.logException("initialize", ex, this.getClass()
					.getSimpleName());
		}
	}

	/**
	 * Checks only unverified records; each must carry a non-null route remark. Verified records
	 * are ignored, and an empty list passes.
	 */
	private boolean hasAllReasonCodes() {
		boolean hasAllReasonCodes = true;
		for (int i = 0; i < assets.size(); i++) {
			if (assets.get(i).getVerified() == 0) {
				if (assets.get(i).getRouteRemark() == null
						|| (assets.get(i).getRouteRemark() != null && assets.get(i).getRouteRemark().length() < 0)) {
					hasAllReasonCodes = false;
				}
			}
		}
		return hasAllReasonCodes;
	}

	/**
	 * Rebuilds the list from the customer's asset query, binds a fresh adapter and refreshes the
	 * footer. Later code relies on indexes in assets matching list positions.
	 */
	private void loadAssets() {
		try {

			// Cleared first so that a reload after each scan or photo does not append duplicates.
			assets.clear();
			AssetQueries assetQueries = new AssetQueries(this);
			Cursor cse = assetQueries.getAssetByCustID(CustomerSession.getCustomerId(), processIdentifier);

			if (cse != null) {
				if (cse.moveToFirst()) {
					do {
						AssetRecord asset = new AssetRecord();
						asset.setAssetCode(cse.getString(cse
								.getColumnIndex("AssetCode")));
						asset.setSerialNo(cse.getString(cse
								.getColumnIndex("SerialNo")));
						asset.setDescription(cse.getString(cse
								.getColumnIndex("AssetDescription")));
						asset.setEanNo(cse.getString(cse
								.getColumnIndex("EANNo")));
						asset.setCustomerId(cse.getString(cse
								.getColumnIndex("CustomerID")));
						asset.setAssetId(cse.getInt(cse
								.getColumnIndex("AssetID")));
						asset.setVerified(cse.getInt(cse
								.getColumnIndex("IsVerified")));
						asset.setRouteRemark(cse.getString(cse
								.getColumnIndex("RouteRemark")));
						String photo = cse.getString(cse
								.getColumnIndex("AssetPhotoPath"));
						// A null or empty path is stored as "", because getView calls length() on
						// it without a null check.
						if (photo != null && photo.length() > 0)
							asset.setAssetPhotoPath(photo);
						else
							asset.setAssetPhotoPath("");

						assets.add(asset);
					} while (cse.moveToNext());
				}
				cse.close();
			}

			// A new adapter on each load also resets adapterAssets to this list.
			AssetListAdapter listAdapter = new AssetListAdapter(this,
					R.layout.asset_list_main, assets);
			listView.setAdapter(listAdapter);
			// Runs after the list is filled, because the total shown is assets.size().
			updateFooter();

		} catch (Exception ex) {
			FileLogger.logException("loadAssetsData", ex, this.getClass()
					.getSimpleName());
		}
	}

	/**
	 * The total comes from the in-memory list, but the scanned figure comes from the database and
	 * also counts photographed assets, so it can exceed the number of verified records.
	 */
	public void updateFooter() {
		try {
			((TextView) findViewById(R.id.tvTotal)).setText(getString(R.string.LblText_Total_Title)
					+ assets.size());
			((TextView) findViewById(R.id.tvScanned)).setText(getString(R.string.LblText_Scanned)
					+ getScannedCount(processIdentifier));
		} catch (Exception ex) {
			FileLogger.logException("setFooter", ex, this.getClass()
					.getSimpleName());
		}
	}

	/**
	 * Caches the row's child views in the row tag, so recycled rows skip findViewById.
	 */
	public class AssetViewHolder {
		ImageView indicator;
		TextView descriptionText;
		LinearLayout rowLayout;
	}

	public class AssetListAdapter extends BaseAdapter {
		private int layoutResourceId;

		public AssetListAdapter(Context context, int layoutResourceId,
				ArrayList<AssetRecord> assets) {
			// Stores the list on the outer activity rather than on the adapter; getView reads the
			// outer assets field, which is the same list when loadAssets creates the adapter.
			AssetTracking.this.adapterAssets = assets;
			this.layoutResourceId = layoutResourceId;
		}

		public int getCount() {
			return AssetTracking.this.adapterAssets.size();
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			View row = convertView;
			AssetViewHolder holder = null;
			AssetRecord asset = assets.get(position);
			try {
				// Inflates and tags a row only the first time; a recycled convertView takes its
				// holder back from the tag.
				if (row == null) {
					holder = new AssetViewHolder();
					LayoutInflater inflater = ((LayoutInflater) AssetTracking.this
							.getSystemService(Context.LAYOUT_INFLATER_SERVICE));

					row = inflater.inflate(layoutResourceId, null);
					holder.indicator = (ImageView) row
							.findViewById(R.id.imgIndicator);
					holder.descriptionText = (TextView) row
							.findViewById(R.id.tvAssetDescription);
					holder.rowLayout = (LinearLayout) row
							.findViewById(R.id.lstRow1);
					row.setTag(holder);
				} else {
					holder = (AssetViewHolder) row.getTag();
				}

				if (holder != null) {

					// Verified records get the scanned icon and the expanded background. Other
					// records get the photo icon when a path is present, else the default icon,
					// and both set a white background so a recycled row does not keep the verified
					// background.
					if (asset.getVerified() == 1) {
						holder.indicator
								.setImageDrawable(AssetTracking.this
										.getResources().getDrawable(
												R.drawable.scanned_successful));

						holder.rowLayout
								.setBackgroundResource(R.drawable.lstrow_expanded_1);

					} else {

						if (asset.getAssetPhotoPath().length() != 0) {
							holder.indicator
									.setImageDrawable(AssetTracking.this
											.getResources().getDrawable(
													R.drawable.photo_captured));
							holder.rowLayout.setBackgroundColor(AssetTracking.this
									.getResources().getColor(R.color.white));

						} else {
							holder.indicator
									.setImageDrawable(AssetTracking.this
											.getResources().getDrawable(
													R.drawable.asset_tracking_default));
							holder.rowLayout
							.setBackgroundColor(AssetTracking.this
									.getResources().getColor(R.color.white));
						}

					}

					holder.descriptionText.setText(asset.getDescription());
				}
			} catch (Exception ex) {
				FileLogger.logException("getView", ex,
						AssetListAdapter.class.getSimpleName());
			}
			return row;

		}
	}

	/**
	 * One asset row as loaded from the query: verified is 1 when scanned, and the photo path is ""
	 * when there is none.
	 */
	public class AssetRecord {
		private String assetCode;
		private String serialNo;
		private String description;
		private String eanNo;
		private int assetId;
		private int verified;
		private String assetPhotoPath;
		private String routeRemark;

		public String getAssetCode() {
			return assetCode;
		}

		public int getAssetId() {
			return assetId;
		}

		public String getDescription() {
			return description;
		}

		public String getEanNo() {
			return eanNo;
		}

		public int getVerified() {
			return verified;
		}

		public String getAssetPhotoPath() {
			return assetPhotoPath;
		}
		public String getRouteRemark() {
			return routeRemark;
		}

		public String getSerialNo(){
			return serialNo;
		}
		public void setCustomerId(String customerId) {
		}

		public void setAssetCode(String assetCode) {
			this.assetCode = assetCode;
		}

		public void setAssetId(int assetId) {
			this.assetId = assetId;
		}

		public void setDescription(String description) {
			this.description = description;
		}

		public void setEanNo(String eanNo) {
			this.eanNo = eanNo;
		}

		public void setVerified(int verified) {
			this.verified = verified;
		}

		public void setAssetPhotoPath(String assetPhotoPath) {
			this.assetPhotoPath = assetPhotoPath;
		}
		public void setRouteRemark(String routeRemark) {
			this.routeRemark = routeRemark;
		}

		public void setSerialNo(String serialNo){
			this.serialNo = serialNo;
		}
	}

	/**
	 * Opens the survey screen for one asset, using AssetSurveysV1 when the ASSET_SURVEY
	 * customization id is positive and AssetSurveys otherwise. With no stored response, it passes
	 * the barcode only for a verified asset and launches through launchPendingIntent. With an
	 * existing response it opens in edit mode with the barcode. Both use request code 2, for which
	 * onActivityResult has no branch.
	 */
	private void openAssetSurvey(AssetRecord asset) {
		try {
			CustomizationDetails customizationDetails = new CustomizationDetails(
					AssetTracking.this);
			long customIDAsset = customizationDetails.hasCustomizationDetails("ASSET_SURVEY", "ASSET_SURVEY_BODY");
			final Intent intentSurveyParent;
			if (customIDAsset > 0) {
				intentSurveyParent = new Intent(AssetTracking.this,
						AssetSurveysV1.class);
			} else {
				intentSurveyParent = new Intent(AssetTracking.this,
						AssetSurveys.class);
			}
			boolean hasSurvey = hasAssetSurvey(asset.getAssetId());
			if (hasSurvey == false) {
				intentSurveyParent.putExtra("ASSETCODE", asset.getAssetCode());
				intentSurveyParent.putExtra("ASSETID", asset.getAssetId());
				if (asset.getVerified() == 1) {
					intentSurveyParent.putExtra("BARCODE", asset.getEanNo());
					intentSurveyParent.putExtra("SURVEYEDIT", false);
				} else {
					intentSurveyParent.putExtra("BARCODE", "");
				}
				CommonMethodsV2.launchPendingIntent(
						AssetTracking.this, intentSurveyParent,
						2);
			} else {
				intentSurveyParent.putExtra("ASSETCODE", asset.getAssetCode());
				intentSurveyParent.putExtra("ASSETID", asset.getAssetId());
				intentSurveyParent.putExtra("BARCODE", asset.getEanNo());
				intentSurveyParent.putExtra("SURVEYEDIT", true);
				startActivityForResult(intentSurveyParent,
						2);
			}
		} catch (Exception ex) {
			FileLogger.logException("loadAssetSurvey", ex, this.getClass()
					.getSimpleName());
		}
	}

	// Mode 1 offers the camera on confirm; modes 0 and 2 hide the negative button
	private void showMessageDialog(String message, String positiveText,
			final int mode) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.Msg_Prompt));
		builder.setMessage(message);
		// Not cancelable, so only a button press closes it.
		builder.setCancelable(false).setPositiveButton(positiveText,
				new ThrottledDialogClickListener() {
					@Override
					public void onThrottledDialogClick(DialogInterface dialog, int which) {
						if (mode == 1) {
							dialog.dismiss();
							// When the camera permission is already granted the camera opens at
							// once; otherwise the permission callback with request code 2 opens
							// it.
							if (CommonMethodsV2.checkAndRequestPermissions(
									AssetTracking.this,
									new String[] { Manifest.permission.CAMERA },
									2)) {
								openCamera();
							}
						} else {
							dialog.dismiss();
						}
					}
				});
		builder.setNegativeButton(getString(R.string.Msg_No),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		AlertDialog alertDialog = builder.create();
		alertDialog.show();
		// The button is looked up after show(), because dialog buttons exist only once the dialog
		// is built and shown.
		Button negativeButton = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
		if (mode == 0 || mode == 2) {
			negativeButton.setVisibility(View.GONE);
		}
	}

	/**
	 * Acts on the chosen label by comparing it with string resources rather than by index, because
	 * the option arrays differ in length and order by location type.
	 */
	private void showOptionsDialog(final CharSequence[] options,
			final int position) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.Lbl_Option));
		builder.setItems(options, new ThrottledDialogClickListener() {
			@Override
			public void onThrottledDialogClick(DialogInterface dialog, int item) {
				if (options[item].equals(getString(R.string.Lbl_CapturedPhoto))) {
					// This is the only place selectedAsset is assigned, so openCamera and the
					// camera result depend on this option having been chosen first.
					selectedAsset = assets.get(position);
					String photoPath = selectedAsset.getAssetPhotoPath();
					if (photoPath != null && photoPath.length() != 0) {
						// A recorded path whose file no longer exists is handled the same as no
						// photo: the user is offered to capture one.
						if (new File(photoPath).exists()) {
							// Switches to the photo view: the camera item 112 appears, the scan
							// item 110 and Next are hidden, and the list area is hidden. The Back
							// key reverses these steps.
							photoPanel.setVisibility(View.VISIBLE);
							footerToolbar.getMenu().findItem(112).setVisible(true);
							footerToolbar.getMenu().findItem(110).setVisible(false);
							footerToolbar.getMenu().findItem(R.id.item_next).setVisible(false);
							showCapturedPhoto(photoPath);
							((TextView) findViewById(R.id.tvAssetCodeValue))
									.setText(assets.get(position).getAssetCode()
											+ " - "
											+ assets.get(position).getDescription());
							((TextView) findViewById(R.id.tvSerialNoValue))
									.setText(assets.get(position).getSerialNo());
							findViewById(R.id.linCustomerCode).setVisibility(View.GONE);
							findViewById(R.id.linBody).setVisibility(View.GONE);
							findViewById(R.id.tvTotal).setVisibility(View.INVISIBLE);
							findViewById(R.id.tvScanned).setVisibility(View.INVISIBLE);
						} else {
							showMessageDialog(
									getString(R.string.Msg_Capture_barcode),
									getString(R.string.Msg_Yes), 1);
						}
					} else {
						showMessageDialog(
								getString(R.string.Msg_Capture_barcode),
								getString(R.string.Msg_Yes), 1);
					}
					// Saved here so they are set before the camera can be opened from the prompt
					// or the 112 item; both go into the photo file name.
					visitId = VisitSession.getVisitId();
					sessionId = RouteControl.getSessionId();
				} else if (options[item].equals(getString(R.string.Lbl_AssetDetails))) {
					Intent intent = new Intent(AssetTracking.this,
							AssetDetailsDescription.class);
					Bundle bundle = new Bundle();
					bundle.putInt("ASSETID", assets.get(position).getAssetId());
					intent.putExtras(bundle);
					CommonMethodsV2.launchPendingIntent(AssetTracking.this,
							intent, 0);
				} else if (options[item].equals(getString(R.string.Lbl_Reason_Code))) {
					Intent intent = new Intent(AssetTracking.this,
							AssetFailureReason.class);
					// Uses the id saved on long press; the result returns under request code 3.
					intent.putExtra("AssetId", selectedAssetId);
					intent.putExtra("ProcessIdentifier",
							screenName.equalsIgnoreCase("OPERATIONMENU") ? 1 : 0);
					CommonMethodsV2.launchPendingIntent(AssetTracking.this,
							intent, 3);
				}
				// Closes the chooser whatever option was picked.
				dialog.cancel();
			}
		});
		builder.create().show();
	}

	// Type 0: barcode match, 1: unknown barcode, 2: photo, 3: reason code
	private void saveVerification(String value, int verificationType) {
		try {
			Map<String, Map<String, String>> records = new HashMap<String, Map<String, String>>();
			Map<String, String> assetValues = new HashMap<String, String>();
			// An unknown barcode matched no asset, so no AssetID is sent.
			if (verificationType != 1) {
				assetValues.put("AssetID", String.valueOf(selectedAssetId));
			}
			assetValues.put("CustomerID", String.valueOf(CustomerSession.getCustomerId()));
			// Only a barcode match marks the row verified. Example: a photo save with path p sends
			// IsVerified "0", Barcode "", AssetPhotoPath p and RouteRemark "".
			assetValues.put("IsVerified", verificationType == 0 ? "1" : "0");
			assetValues.put("ProcessIdentifier",
					screenName.equalsIgnoreCase("OPERATIONMENU") ? "1" : "0");
			assetValues.put("Barcode",
					verificationType == 0 || verificationType == 1 ? value : "");
			assetValues.put("AssetPhotoPath", verificationType == 2 ? value : "");
			assetValues.put("RouteRemark", verificationType == 3 ? value : "");
			// The values go under the "Asset" key, and the type is passed too so the query layer
			// can act on it.
			records.put("Asset", assetValues);
			AssetQueries assetQueries = new AssetQueries(this);
			assetQueries.saveAssetVerification(records, verificationType);
		} catch (Exception ex) {
			FileLogger.logException("updateAssetVerification", ex, this
					.getClass().getSimpleName());
		}
	}

	// Capturing photo
	private void loadPreviewInThread() {
		try {
			progressDialog = ProgressDialog.show(this, "", "Loading Image",
					true, false);
			Thread dataThread = new Thread(new Runnable() {

				@Override
				public void run() {
					// Decoding runs off the main thread because a full-size camera file can be
					// slow to read.
					previewBitmap = decodeScreenSizedBitmap();
					try {
						uiHandler.post(new Runnable() {
							public void run() {
								try {
									progressDialog.dismiss();
									// The image is set only if the photo panel is still open; Back
									// may have hidden it during decoding.
									if (photoPanel.getVisibility() == View.VISIBLE) {
										((ImageView) findViewById(R.id.ivAssetImage))
										.setImageBitmap(previewBitmap);
									}
								} catch (Exception ex) {
									FileLogger.logException("loadViewInThread",
											ex, this.getClass().getSimpleName());
								}
							}

						});
					} catch (Exception e) {
						FileLogger
								.logException(
										"loadViewInThread "
												+ "Exception in SelectOutlet loadViewInThread Runnable method. ",
										e, this.getClass().getSimpleName());
					}
				}

			});
			dataThread.start();
		} catch (Exception e) {
			FileLogger.logException("loadViewInThread", e, this.getClass()
					.getSimpleName());
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// When the helper reports this activity as already loaded, the new instance finishes at
		// once; onDestroy clears the mark.
		if (AppUtils.checkAndMarkActivityLoaded(this)) {
			finish();
			return;
		}

		setContentView(R.layout.asset_tracking);
		try {
			// Registers footer menu items 110, Next and 112, which onCustomMenuItemClick
			// dispatches.
			setupToolbars(
					true,
					false,
					true,
					false,
					false,
					new int[]{
							110,
							R.id.item_next,
							112
					},
					null,
					getString(R.string.TitleText_AssetTracking)
					);

			// The camera item stays hidden until the photo panel is opened from the options
			// dialog.
			footerToolbar.getMenu().findItem(112).setVisible(false);

			initViews();

			screenName = getIntent().getStringExtra("SCREEN");
			if (screenName != null && screenName.equalsIgnoreCase("OPERATIONMENU")) {
				processIdentifier = 1;
			} else {
				processIdentifier = 0;
			}
			// The list must be loaded before countVerifiedAssets, which reads it.
			loadAssets();
			scannedCount = countVerifiedAssets();

			// A plain tap opens the survey only when survey mode is non-zero.
			if (AppSettings.assetSurveyMode != 0) {
				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int position, long arg3) {
						AssetRecord asset = assets.get(position);
						openAssetSurvey(asset);
					}
				});
			}

			listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

				@Override
				public boolean onItemLongClick(AdapterView<?> parent,
						View view, final int position, long id) {
					try {
						// Saved before any option is shown, so the reason-code screen and
						// saveVerification get this asset.
						selectedAssetId = assets.get(position).getAssetId();
						// Location type 0 offers details, plus reason code when parameter 214 is
						// 1. Type 1 adds captured photo. Type 2 always offers all three. Any other
						// type shows no dialog.
						if (LocationConfig.getLocationType() == 0) {
							CharSequence[] options;
							if (RouteConfig.getParamByte214() == 1) {
								options = new CharSequence[2]; 

								options[0] = getString(R.string.Lbl_AssetDetails);
								options[1] = getString(R.string.Lbl_Reason_Code);
							} else {
								options = new CharSequence[1]; 

								options[0] = getString(R.string.Lbl_AssetDetails);
							}
							showOptionsDialog(options, position);
						} else if (LocationConfig.getLocationType() == 1) {
							CharSequence[] options;
							if (RouteConfig.getParamByte214() == 1) {
								options = new CharSequence[3]; 

								options[0] = getString(R.string.Lbl_AssetDetails);
								options[1] = getString(R.string.Lbl_CapturedPhoto);
								options[2] = getString(R.string.Lbl_Reason_Code);
							} else {
								options = new CharSequence[2];

								options[0] = getString(R.string.Lbl_AssetDetails);
								options[1] = getString(R.string.Lbl_CapturedPhoto);
							}
							showOptionsDialog(options, position);
						} else if (LocationConfig.getLocationType() == 2) {
							CharSequence[] options = new CharSequence[3];
							options[0] = getString(R.string.Lbl_AssetDetails);
							options[1] = getString(R.string.Lbl_CapturedPhoto);
							options[2] = getString(R.string.Lbl_Reason_Code);
							showOptionsDialog(options, position);
						}
					} catch (Exception ex) {
						FileLogger.logException("onItemLongClick", ex, this
								.getClass().getSimpleName());
					}

					// Returning true consumes the long press, so no click event follows it.
					return true;
				}
			});
		} catch (Exception ex) {
			FileLogger.logException("onCreate", ex, this.getClass()
					.getSimpleName());
		}
	}

	@Override
	public void onDestroy() {
		// Clears the loaded mark before the base teardown, so the screen can be opened again.
		AppUtils.clearActivityLoaded(this,
				"AssetTracking - onDestroy");
		super.onDestroy();
	}

	/**
	 * The OPERATIONMENU screen finishes without a result, and when parameter 214 is 1 it first
	 * needs every unverified asset to have a reason code. The FROMASSET screen checks the
	 * scan-all-cabinet flag and calls finishWithResult, which also checks surveys. Any other
	 * screen finishes directly. A flag value outside 0 to 7 does nothing.
	 */
	public void onDoneClicked() {
		try {
			if (this.screenName.equalsIgnoreCase("OPERATIONMENU")) {

				if (RouteConfig.getParamByte214() == 1) {
					if (hasAllReasonCodes()) {
						finish();
					} else {
						showMessageDialog(
								getString(R.string.Msg_All_Asset_Scanned_With_ReasonCode),
								getString(R.string.Msg_Ok), 0);
					}
				} else {
					finish();
				}
			} else if (screenName.equalsIgnoreCase("FROMASSET")) {
				// Flag 1 needs every listed asset verified.
				if (CreditMode.getScanAllCabinetFlag() == 1) {
					if (countVerifiedAssets() < assets.size()) {
						showMessageDialog(
								getString(R.string.Msg_All_Asset_Scanned),
								getString(R.string.Msg_Ok), 0);
					} else {
						finishWithResult();
					}
				} else if (CreditMode.getScanAllCabinetFlag() == 0) {
					// Flag 0 needs at least one verified asset; countVerifiedAssets returns at
					// most 1 under this flag.
					if (countVerifiedAssets() > 0) {
						finishWithResult();
					} else {
						showMessageDialog(
								getString(R.string.Msg_AtLeastOne_Asset_Scanned),
								getString(R.string.Msg_Ok), 0);
					}
				} else if (CreditMode.getScanAllCabinetFlag() == 2) {
					finishWithResult();
				} else if (CreditMode.getScanAllCabinetFlag() == 3) {
					// Flag 3 accepts any scan launch or any asset already verified at open.
					// Example: none verified and one launch gives 1, which finishes even if that
					// scan missed.
					if ((scanAttempts + scannedCount) > 0) {
						finishWithResult();
					} else {
						showMessageDialog(
								getString(R.string.Msg_AtLeast_One_Scan_Attempt),
								getString(R.string.Msg_Ok), 0);
					}
				} else if (CreditMode.getScanAllCabinetFlag() == 4) {
					// Flag 4 needs launches plus initially verified assets to reach the list size.
					// Example: with 3 assets, 1 verified at open and 2 launches, 3 >= 3 finishes.
					if ((scanAttempts + scannedCount) >= assets.size()) {
						finishWithResult();
					} else {
						showMessageDialog(
								getString(R.string.Msg_All_Scan_Attempt),
								getString(R.string.Msg_Ok), 0);
					}
				} else if (CreditMode.getScanAllCabinetFlag() == 5) {
					// Flag 5 needs at least one asset that is verified or has a photo.
					int totalCount = scanAttempts + scannedCount;
					int succssScan = 0;
					for (int i = 0; i < assets.size(); i++) {
						if (assets.get(i).getVerified() == 1
								|| (assets.get(i).getAssetPhotoPath() != null && assets
										.get(i).getAssetPhotoPath().length() > 0)) {
							succssScan = 1;
							break;
						}
					}
					if (totalCount >= 0 && succssScan > 0) {
						finishWithResult();
					} else {
						showMessageDialog(
								getString(R.string.Msg_Any_Scan_Attempt_Mismatch),
								getString(R.string.Msg_Ok), 0);
					}
				} else if (CreditMode.getScanAllCabinetFlag() == 6) {
					// Flag 6 needs every asset to be verified or photographed.
					int totalCount = scanAttempts + scannedCount;
					int succssScan = 0;
					for (int i = 0; i < assets.size(); i++) {
						if (assets.get(i).getVerified() == 1
								|| (assets.get(i).getAssetPhotoPath() != null && assets
										.get(i).getAssetPhotoPath().length() > 0)) {
							succssScan++;
						}
					}
					if (totalCount >= 0 && succssScan == assets.size()) {
						finishWithResult();
					} else {
						showMessageDialog(
								getString(R.string.Msg_All_Scan_Attempt_Mismatch),
								getString(R.string.Msg_Ok), 0);
					}
				} else if (CreditMode.getScanAllCabinetFlag() == 7) {
					// Flag 7 accepts all assets verified, or enough scan launches together with a
					// reason code on every unverified asset.
					if ((countVerifiedAssets() == assets.size())
							|| (((scanAttempts + scannedCount) >= assets.size()) && hasAllReasonCodes())) {
						finishWithResult();
					} else {
						showMessageDialog(
								getString(R.string.Msg_All_Asset_Scanned_With_ReasonCode),
								getString(R.string.Msg_Ok), 0);
					}
				}

			} else {
				finish();
			}
		} catch (Exception e) {
			FileLogger.logException("onBtnDone", e, this.getClass()
					.getSimpleName());
			e.printStackTrace();
		}
	}

	@Override
	public boolean onCustomMenuItemClick(MenuItem item) {
		try {
			// Item 110 launches the scanner, Next runs the Done checks, and 112 opens the camera
			// once permission is held; other ids return false so the base can handle them.
			switch (item.getItemId()) {
			case 110:
				startContinuousCapture();
				break;
			case R.id.item_next:
				onDoneClicked();
				break;
			case 112:
				if (CommonMethodsV2.checkAndRequestPermissions(this,
						new String[] { Manifest.permission.CAMERA },
						2)) {
					openCamera();
				}
				break;
			default:
				return false;
		} // end of switch
	} catch (Exception ex) {
	FileLogger.logException("onOptionsItemSelected2", ex, this
			.getClass().getSimpleName());
}
return true;
}

/**
 * Stores the path for the background decoder and then starts it.
 */
void showCapturedPhoto(String name) {
	try {
		imagePath = name;
		loadPreviewInThread();
	} catch (Exception ex) {
		FileLogger.logException("Capture ASSET UpdateImage", ex,
				this.getClass().getName());
	}
}

@Override
public void onActivityResult(int requestCode, int resultCode, Intent data) {
	try {
		// Reapplies the app language, which may have changed while the other screen was open.
		AppUtils.setLanguage(this);
		// Placeholder record, replaced by the matched asset when a scan matches.
		AssetRecord assetToWork = new AssetRecord();
		// Request code 1 is the continuous scanner.
		if (requestCode == 1) {
			if (resultCode == RESULT_OK) {
				String contents = data.getStringExtra("SCAN_RESULT");

				// Results of 50 characters or fewer are checked; longer ones are rejected with
				// their length in the message.
				if (contents.length() <= 50) {
					boolean scanSuccess = false;
					for (int i = 0; i < assets.size(); i++) {
						// The first asset whose EAN equals the scanned text exactly is saved as
						// type 0 and marked verified in memory.
						if (assets.get(i).getEanNo().compareTo(contents) == 0) {
							assetToWork = assets.get(i);
							selectedAssetId = assetToWork.getAssetId();
							assetToWork.setVerified(1);
							saveVerification(contents,
									0);

							assets.get(i).setVerified(1);
							scanSuccess = true;
							break;
						}
					}
					if (!scanSuccess) {
						// A non-alphanumeric unmatched code is only reported, and the early return
						// also skips the saved toast below. An alphanumeric one is stored as an
						// unknown barcode (type 1) before the not-found toast.
						if (!AppUtils.isAlphanumeric(contents)) {
							Toast.makeText(
									this,
									getString(R.string.Msg_Invalid_BarCode_Spl),
									Toast.LENGTH_SHORT).show();
							return;
						} else {
							saveVerification(contents,
									1);
						}
						Toast.makeText(this,
								getString(R.string.Msg_AssetNotFound),
								Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(this,
								getString(R.string.Msg_AssetScanSuccess),
								Toast.LENGTH_SHORT).show();
						// re initialize the UI
						loadAssets();
						if (AppSettings.assetSurveyMode != 0) {
							openAssetSurvey(assetToWork);
						}
					}

				} else {
					Toast.makeText(
							this,
							getString(R.string.Msg_Invalid_BarCode)
									+ contents.length() + " chars)",
									Toast.LENGTH_SHORT).show();
				}

				// Shown after every OK scan that did not return early, including over-length and
				// unmatched codes.
				Toast.makeText(this,
						getString(R.string.Msg_AssetSavedSucced),
						Toast.LENGTH_SHORT).show();

			} else if (resultCode == RESULT_CANCELED) {
				Toast.makeText(this, getString(R.string.Msg_SacnnedFailed),
						Toast.LENGTH_SHORT).show();
			}
		} else if (requestCode == 100) {
			if (resultCode == RESULT_OK) {
				File dir;
				dir = getExternalFilesDir("/ASSET/");
				if (!dir.exists()) {
					dir.mkdir();
				}
				String fileName = "Asset"
						+ "_"
						+ visitId
						+ "_"
						+ sessionId
						+ "_"
						+ selectedAsset.getAssetId() + ".jpg";
				File file = new File(dir.getPath(), fileName);
				// The path is saved and previewed only when the camera actually wrote the file.
				if (file.exists()) {
					saveVerification(dir.getPath() + "/" + fileName,
							2);
					showCapturedPhoto(dir.getPath() + "/" + fileName);

				}
				// re-initialize the UI
				loadAssets();
				if (AppSettings.assetSurveyMode != 0) {
					openAssetSurvey(selectedAsset);
				}
			}
		} else if (requestCode == 3) {
			if (resultCode == RESULT_OK) {
				for (int i = 0; i < assets.size(); i++) {
					if (assets.get(i).getAssetId() == selectedAssetId) {
						AssetRecord asset = assets.get(i);
						String reasonCode = data.getStringExtra("ReasonCode");
						saveVerification(reasonCode,
								3);
						asset.setRouteRemark(reasonCode);
						break;
					}
				}
			}
		}

	} catch (Exception ex) {
		FileLogger.logException("onActivityResult by Scanner", ex, this
				.getClass().getSimpleName());
	}
}

/**
 * Reports whether survey answers exist for the asset, and returns false if the lookup throws.
 */
public boolean hasAssetSurvey(int assetId) {
	try {
		AssetResponses results = new AssetResponses(this);
		return results.hasAssetResponse(assetId);
	} catch (Exception ex) {
		FileLogger.logException("checkAssetSurveyStatus", ex, this
				.getClass().getSimpleName());
	}
	return false;
}

@Override
public boolean onKeyDown(int keyCode, KeyEvent event) {
	if (keyCode == KeyEvent.KEYCODE_BACK) {
		FileLogger.writeLog("KEYCODE_BACK", this.getClass()
				.getSimpleName(), 2,
				"NAV");
		try {
			// When parameter 214 is 1, Back finishes only once every unverified asset has a reason
			// code; the photo-panel restore below is not reached in that case.
			if (RouteConfig.getParamByte214() == 1) {
				if (hasAllReasonCodes()) {
					finish();
				} else {
					showMessageDialog(getString(R.string.Msg_All_Asset_Scanned_With_ReasonCode),
							getString(R.string.Msg_Ok), 0);
					return false;
				}

			} else {
				// Undoes the photo-view changes made in showOptionsDialog: the scan and Next items
				// return, the camera item hides, and the list area shows again.
				if (photoPanel.getVisibility() == View.VISIBLE) {
					footerToolbar.getMenu().findItem(112).setVisible(false);
					footerToolbar.getMenu().findItem(110).setVisible(true);
					footerToolbar.getMenu().findItem(R.id.item_next).setVisible(true);
					photoPanel.setVisibility(View.GONE);
					findViewById(R.id.linCustomerCode).setVisibility(View.VISIBLE);
					findViewById(R.id.linBody).setVisibility(View.VISIBLE);
					findViewById(R.id.tvTotal).setVisibility(View.VISIBLE);
					findViewById(R.id.tvScanned).setVisibility(View.VISIBLE);
				} else {
					finish();
				}
			}
		} catch (Resources.NotFoundException ex) {
			FileLogger.logException("keydown", ex, this.getClass()
					.getSimpleName());
			ex.printStackTrace();
		}
		// The Back press is consumed in every case except an incomplete reason-code check.
		return true;
	} else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN
			|| keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
		// Volume keys also launch the scanner, and each press counts as an attempt.
		startContinuousCapture();
		return true;
	}
	return false;
}

@Override
public void onRequestPermissionsResult(int requestCode,
		String permissions[], int[] grantResults) {
	try {
		// Only the camera request (code 2) is handled; the camera opens when the first permission
		// is granted, and a denial does nothing.
		if ((grantResults.length > 0)
				&& (requestCode == 2)) {
			if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				openCamera();
			}
		}
	}
	catch (Exception ex) {
		FileLogger.logException("onRequestPermissionsResult", ex, this.getClass().getName());
	}
}

@Override
public void onResume() {
	super.onResume();
	try {
		AppUtils.setLanguage(this);
	} catch (Exception ex) {
		FileLogger.logException("onResume", ex, this.getClass()
				.getSimpleName());
	}
}

/**
 * Also enforces survey mode before returning RESULT_OK. Mode 2 needs at least one stored response
 * when the list is not empty, and mode 3 needs at least one response per listed asset. Failing
 * either shows a dialog with no negative button and keeps the screen open.
 */
private void finishWithResult() {
	AssetResponses results = new AssetResponses(this);
	if (AppSettings.assetSurveyMode == 2
			&& results.getAssetResponseCount() == 0
			&& assets.size() != 0) {
		showMessageDialog(getString(R.string.Msg_SurveyAnyOneAsset),
				getString(R.string.Msg_Ok), 2);
	} else if (AppSettings.assetSurveyMode == 3
			&& results.getAssetResponseCount() < assets.size()) {
		showMessageDialog(getString(R.string.Msg_SurveyAllAsset),
				getString(R.string.Msg_Ok), 2);
	} else {
		setResult(RESULT_OK);
		finish();
	}
}

private void startContinuousCapture() {
	// The count goes up before launch, so a cancelled scan still counts toward flags 3 to 7.
	scanAttempts++;
	Intent intent = new Intent(this, ContinuousCaptureActivity.class);
	intent.putExtra("com.evdenor.xnappresales.INTENT_DATA_SCAN_MODE", 0);
	overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	startActivityForResult(intent, 1);
}
/**
 * Asks the camera app to write to a fixed file under the app's ASSET folder named
 * Asset_visit_session_assetId.jpg. Example: visit 12, session 3 and asset 45 give
 * Asset_12_3_45.jpg. selectedAsset, visitId and sessionId must already be set by the
 * captured-photo option.
 */
private void openCamera()
{
	File dir;
	dir = getExternalFilesDir("/ASSET/");
	// mkdir creates only this one folder level.
	if (!dir.exists()) {
		dir.mkdir();
	}
	String fileName = "Asset" + "_" + visitId + "_" + sessionId + "_"
			+ selectedAsset.getAssetId() + ".jpg";
	Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
	File file = new File(dir.getPath() + "/" + fileName);
	// Above SDK 21 a helper supplies the output Uri and read permission is granted to the camera
	// app; older versions pass a plain file Uri.
	if (Build.VERSION.SDK_INT > 21) {
		Uri imageUri = CommonMethodsV2.getCaptureImageUri(
				this, dir.getPath(), fileName);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
	} else {
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
		intent.putExtra(MediaStore.EXTRA_SCREEN_ORIENTATION,
				Uri.fromFile(file));
	}
	startActivityForResult(intent,
			100);
}
}
