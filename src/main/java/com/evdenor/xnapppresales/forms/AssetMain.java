/*
 * Lists the current customer's assets from the local database and lets the user open one asset's
 * details or scan a barcode to verify an asset. onCreate builds the toolbar and creates the shared
 * assets list. Each onResume refills that list and attaches a new adapter. A scan result comes
 * back through onActivityResult with request code 7 and is matched against each asset's EAN
 * number; a match writes a verification record. Leaving by the back key or a right swipe saves a
 * field reminder for the customer before finishing.
 */
package com.evdenor.xnapppresales.forms;

import app.data.AssetQueries;
import app.data.CustomerSession;
import app.data.DbFieldReminder;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.evdenor.xnapppresales.adapter.ContinuousCaptureActivity;
import com.evdenor.xnappsales.ulph.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import app.util.AppUtils;
import app.util.CommonMethodsV2;
import app.util.FileLogger;

public class AssetMain extends XnappBaseActivity {

	public ListView listView;

	/**
	 * Caches a row's label and icon views in the row's tag, so a recycled row skips the
	 * findViewById lookups.
	 */
	public class ViewHolder {

		public TextView label;
		public ImageView icon;
	}

	/**
	 * Binds each asset to a menu-style row. getItem and getItemId carry no data, so the click
	 * handler in setupListView reads the activity's assets list by position instead.
	 */
	public class AssetAdapter extends BaseAdapter {

		public ArrayList<AssetsDetailsClass> assets = new ArrayList<AssetMain.AssetsDetailsClass>();
		public LayoutInflater inflater;

		public AssetAdapter(ArrayList<AssetsDetailsClass> assets) {
			super();
			// Keeps the caller's list reference, so the rows reflect that list's current contents.
			this.assets = assets;
			inflater = LayoutInflater.from(AssetMain.this);
		}

		@Override
		public int getCount() {
			return assets.size();
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(int arg0, View arg1, ViewGroup arg2) {
			ViewHolder holder;
			try {
				// A null convertView means no row can be reused, so a new one is inflated and its
				// holder is stored as its tag.
				if (arg1 == null) {
					holder = new ViewHolder();

					arg1 = inflater.inflate(R.layout.menulist_full, null, true);
					holder.label = (TextView) arg1.findViewById(
							R.id.tv_MenuText);
					holder.icon = (ImageView) arg1.findViewById(
							R.id.iv_menuIcon);
					arg1.setTag(holder);
				} else {
					holder = (ViewHolder) arg1.getTag();
				}

				if (holder != null) {
					holder.label.setText(assets.get(arg0).getAssetCode());
					// The image is null when the asset had no image blob; passing null clears the
					// icon, so a reused row does not keep the previous asset's picture.
					holder.icon.setImageBitmap(assets.get(arg0).getAssetImage());
				}
			} catch (Exception ex) {
				// The exception is logged and the row is still returned, even if it was not fully
				// bound.
				FileLogger.logException("getView", ex, this.getClass()
						.getSimpleName());
			}
			return arg1;
		}
	}

	/**
	 * Created in initViews and refilled by loadAssets. The adapter, the item click handler and the
	 * scan matcher all read it, so loadAssets must run before any of them.
	 */
	public ArrayList<AssetsDetailsClass> assets;

	/* Swipe functionality */
	@Override
	public void onSwipeRight() {

		goBack();
	}

	/**
	 * Id 110 is the toolbar item registered in onCreate. Returning false for other ids reports
	 * them as not handled here, and true is returned after the scanner starts or after a logged
	 * exception.
	 */
	@Override
	public boolean onCustomMenuItemClick(MenuItem item) {
		try {
			switch (item.getItemId()) {
			
				case 110: {
					startScanner();
					break;
				}
			default:
				return false;
			}
		} catch (Exception ex) {
			FileLogger.logException("onOptionsItemSelected2", ex, this
					.getClass().getSimpleName());
		}
		return true;
	}

	public final void initViews() {
		try {
			listView = (ListView) findViewById(R.id.lv_MainMenu);
			// The list must exist before onResume calls loadAssets, which clears it first.
			assets = new ArrayList<AssetsDetailsClass>();
		} catch (Exception ex) {
			FileLogger.logException("initialize", ex, this.getClass()
					.getSimpleName());
		}
	}

	public final void loadAssets() {
		try {
			// Clearing first stops rows from piling up, because this runs on every resume.
			assets.clear();
			// Fetches the assets for the session's customer id. A null cursor or an empty cursor
			// leaves the list empty.
			AssetQueries dbObj = new AssetQueries(this);
			Cursor cursor = dbObj.getAssetByCustID(CustomerSession
					.getCustomerId(),0);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					do {
						AssetsDetailsClass asset = new AssetsDetailsClass();
						asset.setAssetId(cursor.getInt(cursor
								.getColumnIndex("AssetID")));
						asset.setAssetCode(cursor.getString(cursor
								.getColumnIndex("AssetCode")));
						asset.setAssetDescription(cursor.getString(cursor
								.getColumnIndex("AssetDescription")));
						asset.setSerialNo(cursor.getString(cursor
								.getColumnIndex("SerialNo")));
						asset.setEanNo(cursor.getString(cursor
								.getColumnIndex("EANNo")));
						asset.setCustomerId(cursor.getInt(cursor
								.getColumnIndex("CustomerID")));
						// The raw image bytes are read now and decoded after the other columns are
						// copied.
						byte[] imageData = cursor.getBlob(cursor
								.getColumnIndex("AssetImage"));
						
						// The scan date goes through the AppUtils helper before it is stored,
						// unlike the other string columns.
						String scanDate = AppUtils.checkForNullStringsWithoutSingleQuote(cursor.getString(
										cursor.getColumnIndex(
												"ScanDate")));
						asset.setScanDate(scanDate);
						asset.setPurchaseDate(cursor.getString(cursor
								.getColumnIndex("PurchaseDate")));
						asset.setPurchaseValue(cursor.getDouble(cursor
								.getColumnIndex("PurchaseValue")));
						asset.setRouteRemark(cursor.getString(cursor
								.getColumnIndex("RouteRemark")));
						asset.setIsVerified(cursor.getInt(cursor
								.getColumnIndex("IsVerified")));
						asset.setIsModified(cursor.getInt(cursor
								.getColumnIndex("IsModified")));
						asset.setWidth(cursor.getDouble(cursor
								.getColumnIndex("Width")));
						asset.setHeight(cursor.getDouble(cursor
								.getColumnIndex("Height")));
						asset.setDepth(cursor.getDouble(cursor
								.getColumnIndex("Depth")));
						asset.setBranding(cursor.getString(cursor
								.getColumnIndex("Branding")));
						asset.setCapacity(cursor.getDouble(cursor
								.getColumnIndex("Capacity")));
						asset.setModel(cursor.getInt(
								cursor.getColumnIndex("Model")));
						asset.setMake(cursor.getInt(
								cursor.getColumnIndex("Make")));
						asset.setAssetType(cursor.getInt(
								cursor.getColumnIndex("AssetType")));
						
						// Without a blob the asset keeps a null image. BitmapFactory also returns
						// null for bytes it cannot decode.
						if (imageData != null) {
							Bitmap bmpImage = BitmapFactory
									.decodeByteArray(imageData, 0,
											imageData.length);
							asset.setAssetImage(bmpImage);
						}

						assets.add(asset);
					} while (cursor.moveToNext());
				}
				cursor.close();
			}
		} catch (Exception ex) {
			// A failure partway through is logged, and the list keeps the rows added before it.
			FileLogger.logException("loadAssetsData", ex, this.getClass()
					.getSimpleName());
		}
	}

	/**
	 * A plain record of one asset. It is Parcelable so that setupListView can put it in a Bundle
	 * for AssetDetails.
	 */
	public static class AssetsDetailsClass implements Parcelable {
		public int assetId;
		public String assetCode = "";
		public String assetDescription = "";
		public String serialNo = "";
		public String eanNo = "";
		public int model;
		public int make;
		public String purchaseDate = "";
		public double purchaseValue;
		public int customerId;
		/**
		 * Has no setter or getter here, but it is written and read in the parcel, so it must keep
		 * its place in both sequences.
		 */
		public int reserved;
		public int assetType;
		public double width;
		public double height;
		public double depth;
		public String branding = "";
		public double capacity;
		public String routeRemark = "";
		public int isModified;
		public String scanDate = "";
		public int isVerified;
		public Bitmap assetImage;

		public AssetsDetailsClass() {

		}

		public void setScanDate(String scanDate) {
			this.scanDate = scanDate;
		}

		public void setSerialNo(String serialNo) {
			this.serialNo = serialNo;
		}

		public void setCapacity(double capacity) {
			this.capacity = capacity;
		}

		public void setDepth(double depth) {
			this.depth = depth;
		}

		public void setHeight(double height) {
			this.height = height;
		}

		public void setPurchaseValue(double purchaseValue) {
			this.purchaseValue = purchaseValue;
		}

		public void setWidth(double width) {
			this.width = width;
		}

		public void setAssetId(int assetId) {
			this.assetId = assetId;
		}

		public void setAssetType(int assetType) {
			this.assetType = assetType;
		}

		public void setCustomerId(int customerId) {
			this.customerId = customerId;
		}

		public void setIsModified(int isModified) {
			this.isModified = isModified;
		}

		public void setIsVerified(int isVerified) {
			this.isVerified = isVerified;
		}

		public void setMake(int make) {
			this.make = make;
		}

		public void setModel(int model) {
			this.model = model;
		}

		public Bitmap getAssetImage() {
			return assetImage;
		}

		public String getAssetCode() {
			return assetCode;
		}

		public String getBranding() {
			return branding;
		}

		public String getEanNo() {
			return eanNo;
		}

		public String getPurchaseDate() {
			return purchaseDate;
		}

		public String getRouteRemark() {
			return routeRemark;
		}

		public String getScanDate() {
			return scanDate;
		}

		public String getSerialNo() {
			return serialNo;
		}

		public double getCapacity() {
			return capacity;
		}

		public double getDepth() {
			return depth;
		}

		public double getHeight() {
			return height;
		}

		public double getPurchaseValue() {
			return purchaseValue;
		}

		public double getWidth() {
			return width;
		}

		public int getAssetId() {
			return assetId;
		}

		public int getAssetType() {
			return assetType;
		}

		public int getCustomerId() {
			return customerId;
		}

		public int getIsVerified() {
			return isVerified;
		}

		public int getMake() {
			return make;
		}

		public int getModel() {
			return model;
		}

		public void setAssetImage(Bitmap assetImage) {
			this.assetImage = assetImage;
		}

		public void setAssetCode(String assetCode) {
			this.assetCode = assetCode;
		}

		public void setAssetDescription(String assetDescription) {
			this.assetDescription = assetDescription;
		}

		public void setBranding(String branding) {
			this.branding = branding;
		}

		public void setEanNo(String eanNo) {
			this.eanNo = eanNo;
		}

		public void setPurchaseDate(String purchaseDate) {
			this.purchaseDate = purchaseDate;
		}

		public void setRouteRemark(String routeRemark) {
			this.routeRemark = routeRemark;
		}

		@Override
		public int describeContents() {
			return 0;
		}

		/**
		 * The write order must match the read order in the Parcel constructor field by field. A
		 * new field goes at the same position in both, or every later value is read into the wrong
		 * field.
		 */
		@Override
		public void writeToParcel(Parcel arg0, int arg1) {

			arg0.writeInt(this.assetId);
			arg0.writeString(this.assetCode);
			arg0.writeString(this.assetDescription);
			arg0.writeString(this.serialNo);
			arg0.writeString(this.eanNo);
			arg0.writeInt(this.model);
			arg0.writeInt(this.make);
			arg0.writeString(this.purchaseDate);
			arg0.writeDouble(this.purchaseValue);
			arg0.writeInt(this.customerId);
			arg0.writeInt(this.reserved);
			arg0.writeInt(this.assetType);
			arg0.writeDouble(this.width);
			arg0.writeDouble(this.height);
			arg0.writeDouble(this.depth);
			arg0.writeString(this.branding);
			arg0.writeDouble(this.capacity);
			arg0.writeString(this.routeRemark);
			arg0.writeInt(this.isModified);
			arg0.writeString(this.scanDate);
			arg0.writeInt(this.isVerified);
			// A null image is written as a null marker and is read back as null.
			arg0.writeParcelable(this.assetImage, arg1);
		}

		/**
		 * Bundle.getParcelable uses this creator to rebuild the asset on the receiving side.
		 */
		public static final Parcelable.Creator<AssetsDetailsClass> CREATOR = new Parcelable.Creator<AssetsDetailsClass>() {

			@Override
			public AssetsDetailsClass createFromParcel(Parcel arg0) {
				return new AssetsDetailsClass(arg0);
			}

			@Override
			public AssetsDetailsClass[] newArray(int arg0) {
				return new AssetsDetailsClass[arg0];
			}
		};

		/**
		 * Reads the fields in exactly the order writeToParcel wrote them.
		 */
		public AssetsDetailsClass(Parcel arg0) {

			this.assetId = arg0.readInt();
			this.assetCode = arg0.readString();
			this.assetDescription = arg0.readString();
			this.serialNo = arg0.readString();
			this.eanNo = arg0.readString();
			this.model = arg0.readInt();
			this.make = arg0.readInt();
			this.purchaseDate = arg0.readString();
			this.purchaseValue = arg0.readDouble();
			this.customerId = arg0.readInt();
			this.reserved = arg0.readInt();
			this.assetType = arg0.readInt();
			this.width = arg0.readDouble();
			this.height = arg0.readDouble();
			this.depth = arg0.readDouble();
			this.branding = arg0.readString();
			this.capacity = arg0.readDouble();
			this.routeRemark = arg0.readString();
			this.isModified = arg0.readInt();
			this.scanDate = arg0.readString();
			this.isVerified = arg0.readInt();
			// Bitmap's class loader lets the nested parcelable be rebuilt as a Bitmap.
			this.assetImage = arg0.readParcelable(Bitmap.class
					.getClassLoader());
		}
	}

	/**
	 * Opens the capture screen with scan mode 0. The 7 passed to launchPendingIntent is the value
	 * onActivityResult compares requestCode against.
	 */
	public void startScanner() {

		Intent intent = new Intent(this,
				ContinuousCaptureActivity.class);
		
		int scanMode = 0;
		
		intent.putExtra("com.evdenor.xnappresales.INTENT_DATA_SCAN_MODE", scanMode);
		
		// Sets a fade transition for the screen switch.
		overridePendingTransition(android.R.anim.fade_in,
				android.R.anim.fade_out);
		CommonMethodsV2.launchPendingIntent(this, intent, 7);

	}

	/**
	 * The back key and a right swipe both end here, so the reminder for the current customer is
	 * saved before the activity finishes.
	 */
	public final void goBack() {
		DbFieldReminder reminderDbObj = new DbFieldReminder(this);
		reminderDbObj.setFieldReminderToAssets(CustomerSession.getCustomerId());
		finish();
	}

	/**
	 * Runs after loadAssets on each resume and attaches a fresh adapter over the refilled list.
	 */
	public final void setupListView() {
		try {
			listView = (ListView) findViewById(R.id.lv_MainMenu);
			listView.setAdapter(new AssetAdapter(assets));
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					try {
						Intent intent = new Intent(AssetMain.this,
								AssetDetails.class);
						Bundle bundle = new Bundle();
						// The clicked position indexes the assets list directly. For example,
						// tapping the third row sends assets.get(2) under AssetDetails' extra key.
						bundle.putParcelable(
								AssetDetails.ASSET_DETAILS_EXTRA,
								assets.get(arg2));
						intent.putExtras(bundle);
						CommonMethodsV2.launchPendingIntent(AssetMain.this, intent, 0);
					} catch (Exception ex) {
						FileLogger.logException("onItemClick", ex,
								this.getClass().getSimpleName());
					}
				}
			});
		} catch (Exception ex) {
			FileLogger.logException("setListViewData", ex, this.getClass()
					.getSimpleName());
		}
	}

	/**
	 * Saves one record under the key "Asset". It holds the asset and customer ids as strings, the
	 * scanned code as Barcode, IsVerified "1" and an empty RouteRemark. The in-memory asset is not
	 * changed; loadAssets picks up the change when onResume runs after the scan result.
	 */
	public final void updateVerification(AssetsDetailsClass assetObj,
			String scannedCode) {
		try {

			Map<String, Map<String, String>> dataSet = new HashMap<String, Map<String, String>>();
			Map<String, String> dataRecord = new HashMap<String, String>();

			dataRecord.put("AssetID", String.valueOf(assetObj.getAssetId()));
			dataRecord.put("CustomerID",
					String.valueOf(assetObj.getCustomerId()));
			dataRecord.put("Barcode", scannedCode);
			dataRecord.put("IsVerified", "1");
			dataRecord.put("RouteRemark", "");
			dataSet.put("Asset", dataRecord);

			AssetQueries dbObj = new AssetQueries(this);
			dbObj.saveAssetVerification(dataSet,0);
		} catch (Exception ex) {
			FileLogger.logException("updateAssetVerification", ex, this
					.getClass().getSimpleName());
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		try {
			// The language is applied again because control is returning from another activity.
			AppUtils.setLanguage(this);
			super.onActivityResult(requestCode, resultCode, data);
			if (requestCode == 7) {
				if (resultCode == Activity.RESULT_OK) {
					// Only an exact, case-sensitive match on the EAN number counts. If the scan
					// returns "5012345" and one asset's EAN is "5012345", that asset alone is
					// verified. The break means only the first matching asset is updated. A null
					// scan result makes compareTo throw, and the catch below logs it.
					String contents = data.getStringExtra("SCAN_RESULT");
					int rowIndex = -1;
					for (AssetsDetailsClass asset : assets) {
						if (asset.getEanNo() != null
								&& asset.getEanNo().compareTo(contents) == 0) {
							updateVerification(asset, contents);
							// rowIndex serves only as a found flag: -1 means not found and 0 means
							// found.
							rowIndex = 0;
							break;
						}
					}
					if (rowIndex >= 0) {
						Toast.makeText(AssetMain.this,
								getString(R.string.Msg_AssetScanSuccess),
								Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(AssetMain.this,
								getString(R.string.Msg_AssetNotFound),
								Toast.LENGTH_SHORT).show();
					}
				} else if (resultCode == RESULT_CANCELED) {
					Toast.makeText(AssetMain.this,
							getString(R.string.Msg_SacnnedFailed),
							Toast.LENGTH_SHORT).show();
				}
			}
		} catch (Exception ex) {
			FileLogger.logException("onActivityResult", ex, this.getClass()
					.getSimpleName());
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			// When the helper reports the activity as already loaded, this instance closes at
			// once. onDestroy clears the same mark.
			if (AppUtils.checkAndMarkActivityLoaded(this)) {
				finish();
				return;
			}
			setContentView(R.layout.assetmain);
			
			// Registers toolbar item 110, which onCustomMenuItemClick answers by starting the
			// scanner.
			setupToolbars(true, false, true, false, false, new int[]{ 
							110
			}, null, getString(R.string.LblText_Assets));
			initViews();
		} catch (Exception ex) {
			FileLogger.logException("onCreate", ex, this.getClass()
					.getSimpleName());
		}
	}

	@Override
	public void onDestroy() {
		AppUtils.clearActivityLoaded(this, "AssetMain - onDestroy");
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is intercepted so that goBack can save the reminder. Both volume keys act
		// as a scan trigger. Other keys return false without calling the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goBack();
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP ) {
			startScanner();
			return true;
		}
		return false;
	}

	@Override
	public void onResume() {
		// The language is set before anything is drawn. loadAssets must come before setupListView,
		// because the new adapter shows whatever the list holds at that moment.
		AppUtils.setLanguage(this);
		loadAssets();
		setupListView();
		super.onResume();
	}
	
	
}
