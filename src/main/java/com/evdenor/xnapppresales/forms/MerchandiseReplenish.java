/*
 * Runs a stock-check and replenishment screen for one merchandising location at a time.
 * loadStockCheckData reads category-level and item-level rows from DbReplenish into two static
 * lists. applyBrandFilter or applyItemFilter then narrows them by search text, two category
 * selectors and a status, and hands the result to the inner list adapter. viewMode decides which
 * of the two lists is shown, and each filter change re-runs the matching filter method, which
 * builds a fresh adapter. Done, from the menu or a left swipe, writes the current quantities back
 * with updateStockCheck and moves to the next entry of MerchandiseLocation.stockList, or opens
 * StockReview after the last one. onCreate's call order matters: initViews must set replenishDb
 * and merchLocationId, and initToggleLevel must set viewMode, before any spinner or data is
 * loaded.
 */
package com.evdenor.xnapppresales.forms;

import app.data.CustomerSession;
import app.data.DbCommon;
import app.data.DbReplenish;
import app.data.LocationConfig;
import app.data.RouteConfig;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import app.util.AppSettings;
import app.util.AppUtils;
import app.util.CommonMethodsV2;
import app.util.FileLogger;

import com.evdenor.xnapppresales.adapter.CustomKeypad;
import com.evdenor.xnapppresales.common.ItemGrouping;
import com.evdenor.xnapppresales.common.SalesGrouping;
import com.evdenor.xnapppresales.common.XnappCamera;
import com.evdenor.xnapppresales.database.DbCategoryBase;
import com.evdenor.xnappsales.ulph.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Filter state lives in category1Id, category2Id, statusId, searchText and statusFilter, and every
 * filter method reads these fields rather than parameters, so a change to any of them has no
 * effect until a filter method runs again.
 */
public class MerchandiseReplenish extends CustomKeypad {

	public Spinner categorySpinner1;
	public Spinner categorySpinner2;
	public Spinner statusSpinner;
	public TextView category1Label;
	public TextView category2Label;
	public TextView statusLabel;
	/**
	 * The value "0" means no filter for each of the three ids. The "All" spinner entries carry the
	 * Msg_All string as their code, and the filter methods treat that string the same as "0".
	 */
	public String category1Id = "0";
	public String category2Id = "0";
	public String statusId = "0";
	public ImageView replenishImage;
	public ArrayAdapter<String> spinnerAdapter;
	public LinearLayout headerLayout;
	public LinearLayout titleLayout;
	public ArrayList<DbCategoryBase> statusItems;
	public ArrayList<DbCategoryBase> category1Items;
	public ArrayList<DbCategoryBase> category2Items;
	public ItemGrouping viewMode;
	public SalesGrouping categoryLevel;
	public int merchLocationId;
	public MerchandiseLocation.StockDetails currentLocation;
	public DbReplenish replenishDb;
	public HashMap<Integer, HashMap<String, String>> replenishCategoryMap;
	public HashMap<Integer, HashMap<String, String>> replenishItemMap;
	public int locationIndex;
	public ListView replenishList;
	public boolean spinner2Initialized = false;
	public boolean spinner1Initialized = false;
	/**
	 * Set by onSearchQueryChanged. The empty string means no search, and onKeyDown resets it to
	 * empty when the search view collapses.
	 */
	public CharSequence searchText = "";
	public String statusName = "";
	/**
	 * Two entries built by buildStatusFilter from the status title: [0] names which check to run
	 * and [1] the value it compares against. It stays null until buildStatusFilter first runs.
	 */
	public String[] statusFilter = null;
	/**
	 * Static, so the lists outlive this activity instance and are shared with any code that reads
	 * them. loadStockCheckData and loadNextLocation clear and refill them, and the adapter may
	 * hold these very lists rather than copies.
	 */
	public static ArrayList<MerchandiseStockCheck.BrandStockRow> stockCategories = new ArrayList<>();
	public static ArrayList<MerchandiseStockCheck.ItemStockRow> stockItems = new ArrayList<>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// When the helper reports this screen as already marked loaded, this instance closes
		// before any layout is set. clearActivityLoaded in onDestroy releases the mark.
		if (AppUtils.checkAndMarkActivityLoaded(this)) {
			finish();
			return;
		}

		setContentView(R.layout.merchandise_replenish);

		// In onCustomMenuItemClick, 125 runs switchToBrands, 126 runs switchToItems, 128 runs
		// toggleReplenishImage, and R.id.item_done opens the done dialog.
		int[] inflateMenuItemsLeft = {125, 126, 128, 103, R.id.item_done};
		int[] inflateStaticMenuItemsLeft = {102};

		setupToolbars(true, true, true, true, true, inflateMenuItemsLeft,
				inflateStaticMenuItemsLeft, getString(R.string.MenuBtnText_StockTake));

		// initViews binds replenishDb and merchLocationId, which the spinner and data loaders
		// below need. initToggleLevel sets viewMode, which loadCategorySpinner and
		// loadStatusSpinner read to decide their entries.
		initViews();
		initToggleLevel();
		hideHeaders();
		loadAdvanceSpinners();
		loadStatusSpinner();
		loadStockCheckData();
		setBrandHeader();
	}

	@Override
	public void onDestroy() {
		AppUtils.clearActivityLoaded(this, "MerchandiseReplenish - onDestroy");
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		try {
			if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
				if (keypadLayout.getVisibility() == View.VISIBLE) {
					keypadLayout.setVisibility(View.GONE);
				} else {
					if (keyCode != KeyEvent.KEYCODE_BACK || event.getRepeatCount() != 0) {
						return false;
					}
					Toolbar toolbar = findViewById(R.id.toolbar_header);
					if (toolbar != null && toolbar.hasExpandedActionView()) {
						toolbar.collapseActionView();
						searchText = "";
					}
				}
				return true;
			}
		} catch (Exception e) {
			FileLogger.logException("onKeyDown", e, getClass().getSimpleName());
		}
		return false;
	}

	/**
	 * RouteConfig's parameter 0 selects brand grouping and any other value selects line grouping.
	 * viewMode follows that choice, so the screen always opens in a category view, never the item
	 * view.
	 */
	public final void initToggleLevel() {
		try {
			categoryLevel = RouteConfig.getParamByte271() == 0 ? SalesGrouping.Brand : SalesGrouping.Line;

			if (categoryLevel == SalesGrouping.Brand) {
				viewMode = ItemGrouping.Brand;
			} else if (categoryLevel == SalesGrouping.Line) {
				viewMode = ItemGrouping.Line;
			}
		} catch (Exception e) {
			FileLogger.logException("setToggleLevel", e, getClass().getSimpleName());
		}
	}

	public final void hideHeaders() {
		try {
			LinearLayout linInfo =  findViewById(R.id.linInfo);
			linInfo.setVisibility(View.GONE);
		} catch (Exception e) {
			FileLogger.logException("hideHeaders", e, getClass().getSimpleName());
		}
	}

	public class MerchandiseListAdapter extends BaseAdapter {

		public int layoutId;
		public ArrayList<MerchandiseStockCheck.BrandStockRow> categoryRows = new ArrayList<>();
		public ArrayList<MerchandiseStockCheck.ItemStockRow> itemRows = new ArrayList<>();

		public MerchandiseListAdapter(Context context, int layoutResourceId,
									  ArrayList<MerchandiseStockCheck.BrandStockRow> stockCategoryRows, ArrayList<MerchandiseStockCheck.ItemStockRow> stockItemRows) {
			try {
				layoutId = layoutResourceId;
				// The mode is read once here to keep one list. getCount and getView read viewMode
				// again on every call, so callers build a new adapter through setStockAdapter
				// after each mode change.
				if (viewMode == ItemGrouping.Brand || viewMode == ItemGrouping.Line) {
					categoryRows = stockCategoryRows;
				} else if (viewMode == ItemGrouping.Item) {
					itemRows = stockItemRows;
				}
			} catch (Exception e) {
				FileLogger.logException("MerchReplenishListViewAdapter", e, MerchandiseListAdapter.class.getSimpleName());
			}
		}

		@Override
		public int getCount() {

			// Returns 0 for any viewMode other than the three handled, so the list then shows no
			// rows.
			if (viewMode == ItemGrouping.Brand || viewMode == ItemGrouping.Line) {
				return categoryRows.size();
			} else if (viewMode == ItemGrouping.Item) {
				return itemRows.size();
			} else {
				return 0;
			}
		}

		/**
		 * Row clicks go through the listener attached in getView, which uses the position
		 * directly, so the item lookup and row id are not needed.
		 */
		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View view = convertView;
			ViewHolder holder;
			try {
				// Inflates a row only when none is offered for recycling, and stores its child
				// views in a ViewHolder tag so recycled rows skip the findViewById calls.
				if (view == null) {
					holder = new ViewHolder();
					LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					view = inflater.inflate(layoutId, null);

					holder.descText = view.findViewById(R.id.tvDesc);
					holder.qtyText = view.findViewById(R.id.tvQty);
					holder.facingOrMrpText = view.findViewById(R.id.tvFacingOrMrp);
					holder.pickText = view.findViewById(R.id.tvPick);
					holder.icon = view.findViewById(R.id.imageView2);
					holder.rowLayout = view.findViewById(R.id.lstRow1);

					view.setTag(holder);

				} else {
					holder = (ViewHolder) view.getTag();
				}

				if (holder != null) {
					// Category rows hide the icon and quantity columns, and the third column shows
					// the unit value (TotalFacingAfter) rather than a price.
					if (viewMode == ItemGrouping.Brand || viewMode == ItemGrouping.Line) {
						holder.icon.setVisibility(View.GONE);
						holder.qtyText.setVisibility(View.GONE);
						holder.descText.setText(String.valueOf(categoryRows.get(position).getCategoryDescription()));
						holder.facingOrMrpText.setText(String.valueOf(categoryRows.get(position).getUnitValue()));
						holder.pickText.setText(String.valueOf(categoryRows.get(position).getPickQty()));
						holder.icon.setVisibility(View.GONE);
					} else if (viewMode == ItemGrouping.Item) {
						// Item rows show the icon and the stock quantity (TotalQtyAfter), with MRP
						// in the third column.
						holder.icon.setVisibility(View.VISIBLE);
						holder.qtyText.setVisibility(View.VISIBLE);
						holder.descText.setText(String.valueOf(itemRows.get(position).getItemDescription()));
						holder.qtyText.setText(String.valueOf(itemRows.get(position).getStockValue()));
						holder.facingOrMrpText.setText(String.valueOf(itemRows.get(position).getMRP()));
						holder.pickText.setText(String.valueOf(itemRows.get(position).getPickQty()));
					}

					// A new listener is attached on every bind so that it captures this call's
					// position. A recycled row would otherwise open the row it showed earlier.
					holder.rowLayout.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							boolean isBrandOrItem = viewMode != ItemGrouping.Item;
							Intent intent = new Intent(MerchandiseReplenish.this, MerchandiseStockDetailsMainV1.class);

							intent.putExtra("BRAND_OR_ITEM", isBrandOrItem);
							// Uses the same mapping as loadStockCheckData: 1 for brand, 2 for line
							// and 0 otherwise.
							intent.putExtra("CATEGORY_TYPE", categoryLevel == SalesGrouping.Brand ? 1 : categoryLevel == SalesGrouping.Line ? 2 : 0);
							intent.putExtra("SCREEN_TYPE", 2);

							if (viewMode == ItemGrouping.Brand || viewMode == ItemGrouping.Line) {
								// Numbers are held as strings on the rows and are parsed to int
								// here for the detail screen.
								intent.putExtra("ID_NUMBER", Integer.valueOf(categoryRows.get(position).getCategoryNumber()).intValue());
							} else if (viewMode == ItemGrouping.Item) {
								intent.putExtra("ID_NUMBER", Integer.valueOf(itemRows.get(position).getItemNumber()).intValue());
							}

							intent.putExtra("MERCH_LOCATION_ID", merchLocationId);
							// Request code 1, so onActivityResult re-runs the current filter when
							// the detail screen returns RESULT_OK.
							CommonMethodsV2.launchPendingIntent(MerchandiseReplenish.this, intent, 1);
						}
					});
				}
			} catch (Exception e) {
				FileLogger.logException("getView", e, MerchandiseListAdapter.class.getSimpleName());
			}

			return view;
		}
	}

	public class ViewHolder {
		public ImageView icon;
		public TextView descText;
		public TextView qtyText;
		public TextView facingOrMrpText;
		public TextView pickText;
		public LinearLayout rowLayout;
	}

	/**
	 * Clears both static lists and rebuilds them from two cursors for the current customer and
	 * merchLocationId, then applies the current filter state. Both lists are loaded whatever the
	 * view, so switching between the category and item views needs no new query.
	 */
	public final void loadStockCheckData() {
		try {
			stockCategories.clear();
			stockItems.clear();

			int categoryType = 0;
			String itemDescColumn = "ItemDescription";
			String itemDescFallbackColumn = "ItemDescriptionA";

			// Picks the preferred and fallback description columns. When the language is unset,
			// empty or English, ItemDescription is tried first and ItemDescriptionA is the
			// fallback. For any other language the two are swapped.
			if (!(AppSettings.language == null || AppSettings.language.length() == 0)) {
				if (!AppSettings.language.equalsIgnoreCase(getString(R.string.LblText_English))) {
					itemDescColumn = "ItemDescriptionA";
					itemDescFallbackColumn = "ItemDescription";
				}
			}

			if (categoryLevel == SalesGrouping.Brand) {
				categoryType = 1;
			} else if (categoryLevel == SalesGrouping.Line) {
				categoryType = 2;
			}

			// The query's categoryType follows categoryLevel, so a brand setup returns brand rows
			// (type 1) and a line setup returns line rows (type 2).
			Cursor categoryCursor = replenishDb.getStockCheckByCategory(categoryType, CustomerSession.getCustomerId(), merchLocationId);
			Cursor itemCursor = replenishDb.getStockCheckByItem(CustomerSession.getCustomerId(), merchLocationId);
			// BrandStockRow and ItemStockRow are inner classes, so they need an enclosing
			// MerchandiseStockCheck instance. This instance only supplies that.
			MerchandiseStockCheck stockCheck = new MerchandiseStockCheck();

			if (categoryCursor != null) {
				if (categoryCursor.moveToFirst()) {
					do {
						MerchandiseStockCheck.BrandStockRow categoryRow = stockCheck.new BrandStockRow();

						categoryRow.setCategoryNumber(categoryCursor.getString(categoryCursor.getColumnIndex("CategoryNumber")));
						categoryRow.setCategoryCode(categoryCursor.getString(categoryCursor.getColumnIndex("CategoryCode")));
						categoryRow.setCategoryDescription(categoryCursor.getString(categoryCursor.getColumnIndex("CategoryDescription")));
						categoryRow.setMerchLocationId(categoryCursor.getString(categoryCursor.getColumnIndex("MerchLocationID")));

						// The After columns become stockValue and unitValue. buildCategoryMap
						// later writes those two values back under the same column names.
						categoryRow.setStockValue(categoryCursor.getDouble(categoryCursor.getColumnIndex("TotalQtyAfter")));
						categoryRow.setUnitValue(categoryCursor.getDouble(categoryCursor.getColumnIndex("TotalFacingAfter")));
						categoryRow.setMRP(categoryCursor.getDouble(categoryCursor.getColumnIndex("MRP")));
						categoryRow.setTotalExpiryQty(categoryCursor.getDouble(categoryCursor.getColumnIndex("TotalExpiryQty")));

						categoryRow.setCmp1Name(categoryCursor.getString(categoryCursor.getColumnIndex("Cmp1Name")));
						categoryRow.setCmp1TotalFacing(categoryCursor.getDouble(categoryCursor.getColumnIndex("Cmp1TotalFacing")));
						categoryRow.setCmp1Mrp(categoryCursor.getDouble(categoryCursor.getColumnIndex("Cmp1MRP")));
						categoryRow.setCmp2Name(categoryCursor.getString(categoryCursor.getColumnIndex("Cmp2Name")));
						categoryRow.setCmp2TotalFacing(categoryCursor.getDouble(categoryCursor.getColumnIndex("Cmp2TotalFacing")));
						categoryRow.setCmp2Mrp(categoryCursor.getDouble(categoryCursor.getColumnIndex("Cmp2MRP")));
						categoryRow.setCmpOther(categoryCursor.getString(categoryCursor.getColumnIndex("CmpOther")));
						categoryRow.setCmpOtherTotalFacing(categoryCursor.getDouble(categoryCursor.getColumnIndex("CmpOtherTotalFacing")));
						categoryRow.setCmpOtherMrp(categoryCursor.getDouble(categoryCursor.getColumnIndex("CmpOtherMRP")));
						categoryRow.setCmpPromotion(categoryCursor.getString(categoryCursor.getColumnIndex("CmpPromotion")));
						// PickQty is read as a string and converted, while the other numeric
						// columns of this cursor are read with getDouble.
						categoryRow.setPickQty(AppUtils.convertStringToDouble(categoryCursor.getString(categoryCursor.getColumnIndex("PickQty"))));
						categoryRow.setInvCheckFlag(categoryCursor.getString(categoryCursor.getColumnIndex("InvCheckFlag")));
						categoryRow.setStockChkOtherItems(categoryCursor.getString(categoryCursor.getColumnIndex("StockChkOtherItems")));
						categoryRow.setSelected(Boolean.FALSE);

						stockCategories.add(categoryRow);

					} while (categoryCursor.moveToNext());
				}
				// The cursor is closed only after the loop has read every row.
				categoryCursor.close();
			}

			if (itemCursor != null) {
				if (itemCursor.moveToFirst()) {
					do {
						MerchandiseStockCheck.ItemStockRow itemRow = stockCheck.new ItemStockRow();

						itemRow.setItemNumber(itemCursor.getString(itemCursor.getColumnIndex("ItemNumber")));
						itemRow.setItemCode(itemCursor.getString(itemCursor.getColumnIndex("ItemCode")));

						// Falls back to the other language's column when the preferred one is null
						// or empty. Example: for a non-English setting with an empty
						// ItemDescriptionA, the description comes from ItemDescription.
						if (itemCursor.getString(itemCursor.getColumnIndex(itemDescColumn)) == null
								|| itemCursor.getString(itemCursor.getColumnIndex(itemDescColumn)).length() == 0) {
							itemRow.setItemDescription(itemCursor.getString(itemCursor.getColumnIndex(itemDescFallbackColumn)));
						} else {
							itemRow.setItemDescription(itemCursor.getString(itemCursor.getColumnIndex(itemDescColumn)));

						}

						// The raw description always comes from the fallback column. Because
						// applyItemFilter searches both descriptions, a search matches either
						// language's text.
						itemRow.setItemDescriptionRaw(itemCursor.getString(itemCursor.getColumnIndex(itemDescFallbackColumn)));
						// The column names are built from the configured levels. If
						// getCategory1Level returns 1, the brand code is read from CategoryCode1.
						itemRow.setBrandCode(itemCursor.getString(itemCursor.getColumnIndex("CategoryCode" + LocationConfig.getCategory1Level())));
						itemRow.setLineCode(itemCursor.getString(itemCursor.getColumnIndex("CategoryCode" + LocationConfig.getCategory2Level())));
						itemRow.setHierarchyId1(itemCursor.getString(itemCursor.getColumnIndex("HierarchyID1")));
						itemRow.setHierarchyId2(itemCursor.getString(itemCursor.getColumnIndex("HierarchyID2")));
						itemRow.setHierarchyCode(itemCursor.getString(itemCursor.getColumnIndex("HierarchyCode")));

						itemRow.setMerchLocationId(itemCursor.getString(itemCursor.getColumnIndex("MerchLocationID")));
						// Most numeric item columns are read as strings and converted with
						// convertStringToDouble. The CmpOther facing and MRP columns and PickQty
						// use getDouble instead.
						itemRow.setStockValue(AppUtils.convertStringToDouble(itemCursor.getString(itemCursor.getColumnIndex("TotalQtyAfter"))));
						itemRow.setUnitValue(AppUtils.convertStringToDouble(itemCursor.getString(itemCursor.getColumnIndex("TotalFacingAfter"))));
						itemRow.setUnitsOfMeasure(itemCursor.getString(itemCursor.getColumnIndex("UnitsOfMeasure")));
						itemRow.setMRP(AppUtils.convertStringToDouble(itemCursor.getString(itemCursor.getColumnIndex("MRP"))));
						itemRow.setTotalExpiryQty(AppUtils.convertStringToDouble(itemCursor.getString(itemCursor.getColumnIndex("TotalExpiryQty"))));

						itemRow.setCmp1Name(itemCursor.getString(itemCursor.getColumnIndex("Cmp1Name")));
						itemRow.setCmp1TotalFacing(AppUtils.convertStringToDouble(itemCursor.getString(itemCursor.getColumnIndex("Cmp1TotalFacing"))));
						itemRow.setCmp1MRP(AppUtils.convertStringToDouble(itemCursor.getString(itemCursor.getColumnIndex("Cmp1MRP"))));
						itemRow.setCmp2Name(itemCursor.getString(itemCursor.getColumnIndex("Cmp2Name")));
						itemRow.setCmp2TotalFacing(AppUtils.convertStringToDouble(itemCursor.getString(itemCursor.getColumnIndex("Cmp2TotalFacing"))));
						itemRow.setCmp2MRP(AppUtils.convertStringToDouble(itemCursor.getString(itemCursor.getColumnIndex("Cmp2MRP"))));
						itemRow.setCmpOtherName(itemCursor.getString(itemCursor.getColumnIndex("CmpOther")));
						itemRow.setCmpOtherTotalFacing(itemCursor.getDouble(itemCursor.getColumnIndex("CmpOtherTotalFacing")));
						itemRow.setCmpOtherMRP(itemCursor.getDouble(itemCursor.getColumnIndex("CmpOtherMRP")));
						itemRow.setCmpPromotion(itemCursor.getString(itemCursor.getColumnIndex("CmpPromotion")));
						itemRow.setPickQty(itemCursor.getDouble(itemCursor.getColumnIndex("PickQty")));
						itemRow.setInvCheckFlag(itemCursor.getString(itemCursor.getColumnIndex("InvCheckFlag")));
						itemRow.setStockChkOtherItems(itemCursor.getString(itemCursor.getColumnIndex("StockChkOtherItems")));
						itemRow.setSelected(Boolean.FALSE);

						stockItems.add(itemRow);

					} while (itemCursor.moveToNext());
				}
				itemCursor.close();
			}

			// Re-applies the existing search, category and status state to the freshly loaded
			// rows, which also rebuilds the list adapter.
			if (viewMode == ItemGrouping.Brand || viewMode == ItemGrouping.Line) {
				applyBrandFilter();
			} else if (viewMode == ItemGrouping.Item) {
				applyItemFilter();
			}

		} catch (Exception e) {
			FileLogger.logException("loadStockCheckData", e, getClass().getSimpleName());
		}
	}

	/**
	 * Builds a new adapter on every call. The adapter keeps only the list that matches viewMode at
	 * that moment, so the other argument has no effect on what is shown.
	 */
	public final void setStockAdapter(ArrayList<MerchandiseStockCheck.BrandStockRow> categoryRows, ArrayList<MerchandiseStockCheck.ItemStockRow> itemRows) {
		try {
			MerchandiseListAdapter adapter = new MerchandiseListAdapter(MerchandiseReplenish.this, R.layout.merchandise_stock_chk_list, categoryRows, itemRows);
			replenishList.setAdapter(adapter);
		} catch (Exception e) {
			FileLogger.logException("setAdapter", e, getClass().getSimpleName());
		}
	}

	/**
	 * Routes taps on the three filter labels to the filter screen, preselecting group 1, 2 or 3.
	 */
	public void ontvSpnCategoryClick(View v) {
		switch (v.getId()) {
			case R.id.tvSpnCategory1: {
				openFilterScreen(1);
				break;
			}
			case R.id.tvSpnCategory2: {
				openFilterScreen(2);
				break;
			}
			case R.id.tvSpnStatus: {
				openFilterScreen(3);
				break;
			}
		}
	}

	/**
	 * Collects the current selection of each of the three groups and starts FilterHierarchy with
	 * request code 2. A selection of "0" or All is sent as the code of that group's first entry,
	 * which is its All entry.
	 */
	public final void openFilterScreen(int selectedFilter) {
		try {
			ArrayList<String> selectedIds = new ArrayList<>();

			//For selecting the filters
			if (category1Id.equals("0") || category1Id.equals(getString(R.string.Msg_All))) {
				selectedIds.add(category1Items.get(0).getCode());
			} else {
				selectedIds.add(category1Id);
			}

			// In hierarchy mode category2Items is filled only by loadHierarchySpinner, so when it
			// is null the first category is set to its All code and spinner 2 is built before its
			// first entry is read.
			if (category2Id.equals("0") || category2Id.equals(getString(R.string.Msg_All))) {
				if (category2Items == null) {
					category1Id = category1Items.get(0).getCode();
					if (LocationConfig.getLocationMode() == 1) {
						loadHierarchySpinner();
					}
				}
				selectedIds.add(category2Items.get(0).getCode());
			} else {
				selectedIds.add(category2Id);
			}

			if (statusId.equals("0") || statusId.equals(getString(R.string.Msg_All))) {
				selectedIds.add(statusItems.get(0).getCode());
			} else {
				selectedIds.add(statusId);
			}

			Intent filterIntent = new Intent(MerchandiseReplenish.this, FilterHierarchy.class);
			// The three lists travel through a static field rather than the intent. Their order
			// (category 1, category 2, status) matches response ids 0, 1 and 2 in
			// onActivityResult.
			FilterHierarchy.groupedCategories = new ArrayList<>();
			FilterHierarchy.groupedCategories.add(category1Items);
			FilterHierarchy.groupedCategories.add(category2Items);
			FilterHierarchy.groupedCategories.add(statusItems);
			filterIntent.putExtra(FilterHierarchy.filterSizeExtra, FilterHierarchy.groupedCategories.size());
			filterIntent.putExtra(FilterHierarchy.filterTypeExtra, LocationConfig.getLocationMode());
			filterIntent.putStringArrayListExtra(FilterHierarchy.selectedIdExtra, selectedIds);
			// The value is 1 to 3 when a label is tapped and -1 when the filter is opened from the
			// menu.
			filterIntent.putExtra(FilterHierarchy.selectedFilterKey, selectedFilter);
			CommonMethodsV2.launchPendingIntent(MerchandiseReplenish.this, filterIntent, 2);

		} catch (Exception e) {
			FileLogger.logException("btnCollapseExpandInfo", e, getClass().getSimpleName());
		}
	}

	/**
	 * In location mode 0, both spinners are filled from category details at levels 1 and 2. In any
	 * other mode, only spinner 1 is filled from the hierarchy at the configured first level, and
	 * spinner 2 is filled later by loadHierarchySpinner whenever category 1 changes.
	 */
	public final void loadAdvanceSpinners() {
		try {
			if (LocationConfig.getLocationMode() == 0) {
				loadCategorySpinner(1, 0);
				loadCategorySpinner(2, 0);
			} else {
				loadCategorySpinner(LocationConfig.getCategory1Level(), 1);
			}
		} catch (Exception e) {
			FileLogger.logException("loadAdvanceSpinner", e, getClass().getSimpleName());
		}
	}

	/**
	 * Rebuilds spinner 2 with an All entry followed by the hierarchy children of category1Id at
	 * the second level. When category1Id is "0", only the All entry is added.
	 */
	public final void loadHierarchySpinner() {
		try {
			ArrayList<DbCategoryBase> items = new ArrayList<DbCategoryBase>();
			spinnerAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item);
			spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			DbCategoryBase item = new DbCategoryBase();

			item.setCode(getString(R.string.Msg_All));
			item.setTitle(getString(R.string.Msg_All));
			spinnerAdapter.add(getString(R.string.Msg_All));
			items.add(item);

			Cursor catDetails;
			String categoryCode = "Hierarchy_Name";
			String categoryDescription = "Hierarchy_NameA";
			int category2Level;

			//for Local Language
			if (AppSettings.language != null && AppSettings.language.length() != 0) {
				if (AppSettings.language.equalsIgnoreCase(getString(R.string.LblText_English))) {
					categoryCode = "Hierarchy_Name";
					categoryDescription = "Hierarchy_NameA";
				} else {
					categoryCode = "Hierarchy_NameA";
					categoryDescription = "Hierarchy_Name";
				}
			} else {
				categoryCode = "Hierarchy_Name";
				categoryDescription = "Hierarchy_NameA";
			}
			category2Level = LocationConfig.getCategory2Level();

			if (!category1Id.equals("0")) {
				catDetails = DbCommon.getProductHierarchy(this, category2Level, category1Id);
				if (catDetails != null) {
					if (catDetails.moveToFirst()) {
						do {
							DbCategoryBase newItem = new DbCategoryBase();
							newItem.setCode(catDetails.getString(catDetails.getColumnIndex("Parent_Hierarchy")));
							newItem.setTitle(catDetails.getString(catDetails.getColumnIndex(categoryCode)));
							if (newItem.getTitle() == null || newItem.getTitle().length() == 0) {
								newItem.setTitle(catDetails.getString(catDetails.getColumnIndex(categoryDescription)));
							}
							spinnerAdapter.add(newItem.getTitle());
							items.add(newItem);
						} while (catDetails.moveToNext());
					}
					catDetails.close();
				}
			}
			// The adapter and category2Items are built in the same order, with All at index 0 in
			// both, so the spinner position indexes the list directly in setupCategory2Spinner's
			// listener.
			categorySpinner2.setAdapter(spinnerAdapter);
			category2Items = items;

		} catch (Exception e) {
			FileLogger.logException("loadAdvanceSpinnerForHierarchy", e, getClass().getSimpleName());
		}
	}

	/**
	 * type 0 reads plain category details and type 1 reads the hierarchy at the given level. An
	 * All entry always comes first.
	 */
	public final void loadCategorySpinner(int categoryLevel, int type) {
		try {
			ArrayList<DbCategoryBase> items = new ArrayList<DbCategoryBase>();
			Cursor catDetails = null;
			String categoryCode = "Hierarchy_Name";
			String categoryDescription = "Hierarchy_NameA";

			//for category
			if (type == 0) {
				catDetails = DbCommon.getProductCategoryDetails(this, categoryLevel);
			}
			//for hierarchy
			else if (type == 1) {
				catDetails = DbCommon.getProductHierarchy(this, categoryLevel, null);
			}

			spinnerAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item);
			spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

			//For Add "All" Value in spinner
			if (type == 0 || type == 1) {
				DbCategoryBase item = new DbCategoryBase();
				item.setCode(getString(R.string.Msg_All));
				item.setTitle(getString(R.string.Msg_All));
				spinnerAdapter.add(getString(R.string.Msg_All));
				items.add(item);
			}

			//Get the List
			if (viewMode == ItemGrouping.Item) {
				//for Local Language
				if (AppSettings.language != null && AppSettings.language.length() != 0) {
					if (AppSettings.language.equalsIgnoreCase(getString(R.string.LblText_English))) {
						categoryCode = "Hierarchy_Name";
						categoryDescription = "Hierarchy_NameA";
					} else {
						categoryCode = "Hierarchy_NameA";
						categoryDescription = "Hierarchy_Name";
					}
				} else {
					categoryCode = "Hierarchy_Name";
					categoryDescription = "Hierarchy_NameA";
				}

				if (catDetails != null) {
					if (catDetails.moveToFirst()) {
						do {
							DbCategoryBase newItem = new DbCategoryBase();

							if (type == 0) {
								newItem.setCode(catDetails.getString(catDetails.getColumnIndex("CategoryNumber")));
								newItem.setTitle(catDetails.getString(catDetails.getColumnIndex("CategoryDescription")));
							} else if (type == 1) {
								newItem.setCode(catDetails.getString(catDetails.getColumnIndex("Parent_Hierarchy")));
								newItem.setTitle(catDetails.getString(catDetails.getColumnIndex(categoryCode)));
								if (newItem.getTitle() == null || newItem.getTitle().length() == 0) {
									newItem.setTitle(catDetails.getString(catDetails.getColumnIndex(categoryDescription)));
								}
							}

							spinnerAdapter.add(newItem.getTitle());
							items.add(newItem);

						} while (catDetails.moveToNext());
					}
					catDetails.close();
				}
			}

			// The target spinner is chosen by comparing the level with the configured first level.
			// With type 1, only the first level is handled.
			if (type == 0) {
				if (categoryLevel == LocationConfig.getCategory1Level()) {
					category1Items = items;
					setupCategory1Spinner(spinnerAdapter);
				} else {
					category2Items = items;
					setupCategory2Spinner(spinnerAdapter);
				}
			} else if (type == 1 && categoryLevel == LocationConfig.getCategory1Level()) {
				category1Items = items;
				setupCategory1Spinner(spinnerAdapter);
				// Sets the second label to the title of spinner 1's current entry.
				category2Label.setText(category1Items.get(categorySpinner1.getSelectedItemPosition()).getTitle());
			}

		} catch (Exception e) {
			FileLogger.logException("loadCategoryAdvanceSpinner", e, getClass().getSimpleName());
		}
	}

	/**
	 * On each selection, the listener copies the entry's text to the button, takes category1Id
	 * from category1Items at the same position, and, in hierarchy mode, rebuilds spinner 2 for the
	 * new parent.
	 */
	public final void setupCategory1Spinner(final ArrayAdapter<String> aa) {
		try {
			categorySpinner1.setAdapter(aa);
			if (category1Items.get(categorySpinner1.getSelectedItemPosition()) != null) {
				category1Label.setText(category1Items.get(categorySpinner1.getSelectedItemPosition()).getTitle());
			}

			categorySpinner1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> arg0, View arg1, int pos, long arg3) {
					try {
						Button btn = findViewById(R.id.btnSpinner1);
						btn.setText(categorySpinner1.getItemAtPosition(pos).toString());
						category1Id = category1Items.get(pos).getCode();

						if (LocationConfig.getLocationMode() == 1) {
							loadHierarchySpinner();
						}
						// The first selection comes from setting the adapter, not from the user
						if (spinner1Initialized) {
							if (viewMode == ItemGrouping.Brand || viewMode == ItemGrouping.Line) {
								applyBrandFilter();
							} else if (viewMode == ItemGrouping.Item) {
								applyItemFilter();
							}
						}
						// spinner1Initialized is never reset. After switchToBrands or
						// switchToItems sets a new adapter, the first selection therefore does
						// re-run the filter.
						spinner1Initialized = true;

					} catch (Exception e) {
						FileLogger.logException("setAdvanceSpinner1 - onItemSelected", e, getClass().getSimpleName());
					}
				}

				@Override
				public void onNothingSelected(AdapterView<?> arg0) {
				}
			});

		} catch (Exception e) {
			FileLogger.logException("setAdvanceSpinner1", e, getClass().getSimpleName());
		}
	}

	/**
	 * Each button opens its spinner's dropdown through performClick, so the selection still
	 * arrives through that spinner's listener.
	 */
	public void btnSpinnerDropDown(View v) {
		try {
			switch (v.getId()) {
				case R.id.btnSpinner1: {
					categorySpinner1.performClick();
					break;
				}
				case R.id.btnSpinner2: {
					categorySpinner2.performClick();
					break;
				}
				case R.id.btnSpinner3: {
					statusSpinner.performClick();
					break;
				}
			}
		} catch (Exception e) {
			FileLogger.logException("btnSpinnerDropDown", e, getClass().getSimpleName());
		}
	}

	/**
	 * Follows the same pattern as setupCategory1Spinner, with its own first-selection flag, but
	 * does not rebuild any dependent spinner.
	 */
	public final void setupCategory2Spinner(final ArrayAdapter<String> aa) {
		try {
			categorySpinner2.setAdapter(aa);
			if (category2Items.get(categorySpinner2.getSelectedItemPosition()) != null) {
				category2Label.setText(category2Items.get(categorySpinner2.getSelectedItemPosition()).getTitle());
			}

			categorySpinner2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> arg0, View arg1, int pos, long arg3) {
					try {
						Button btn = findViewById(R.id.btnSpinner2);
						btn.setText(categorySpinner2.getItemAtPosition(pos).toString());
						category2Id = category2Items.get(pos).getCode();

						if (spinner2Initialized) {
							if (viewMode == ItemGrouping.Brand || viewMode == ItemGrouping.Line) {
								applyBrandFilter();
							} else if (viewMode == ItemGrouping.Item) {
								applyItemFilter();
							}
						}
						spinner2Initialized = true;

					} catch (Exception e) {
						FileLogger.logException("setAdvanceSpinner2 - onItemSelected", e, getClass().getSimpleName());
					}
				}

				@Override
				public void onNothingSelected(AdapterView<?> arg0) {
				}
			});

		} catch (Exception e) {
			FileLogger.logException("setAdvanceSpinner2", e, getClass().getSimpleName());
		}
	}

	/**
	 * Unlike the two category spinners, this one has no first-selection flag, so every selection,
	 * including the one that follows setting the adapter, goes to onStatusSelected and re-filters.
	 */
	public final void setupStatusSpinner(final ArrayAdapter<String> aa) {
		try {
			statusSpinner.setAdapter(aa);

			if (statusItems.get(statusSpinner.getSelectedItemPosition()) != null) {
				statusLabel.setText(statusItems.get(statusSpinner.getSelectedItemPosition()).getTitle());
			}

			statusSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> arg0, View arg1, int pos, long arg3) {
					try {
						onStatusSelected(pos);
					} catch (Exception e) {
						FileLogger.logException("setAdvanceSpinner3 - onItemSelected", e, getClass().getSimpleName());
					}
				}

				@Override
				public void onNothingSelected(AdapterView<?> arg0) {
				}
			});

		} catch (Exception e) {
			FileLogger.logException("setAdvanceSpinner3", e, getClass().getSimpleName());
		}
	}

	/**
	 * Besides binding views, reads the location's position from the intent (default 0) and looks
	 * it up in the static MerchandiseLocation.stockList. An index outside that list throws inside
	 * the try, which leaves currentLocation and merchLocationId unset.
	 */
	public final void initViews() {
		try {
			replenishDb = new DbReplenish(MerchandiseReplenish.this);
			replenishList = findViewById(R.id.lvReplenish);
			headerLayout = findViewById(R.id.linHeader);
			titleLayout = findViewById(R.id.linTitle);
			replenishImage = findViewById(R.id.ivReplenishImage);
			categorySpinner1 = findViewById(R.id.spinner1);
			categorySpinner2 = findViewById(R.id.spinner2);
			statusSpinner = findViewById(R.id.spinner3);
			// keypadLayout belongs to CustomKeypad. onKeyDown checks its visibility, so it must be
			// bound here.
			keypadLayout = findViewById(R.id.linKeypad);
			keypadLayout.setVisibility(View.GONE);
			category1Label = findViewById(R.id.tvSpnCategory1);
			category2Label = findViewById(R.id.tvSpnCategory2);
			statusLabel = findViewById(R.id.tvSpnStatus);
			Button btnSpinner1 = findViewById(R.id.btnSpinner1);
			Button btnSpinner2 = findViewById(R.id.btnSpinner2);
			Button btnSpinner3 = findViewById(R.id.btnSpinner3);
			statusItems = new ArrayList<DbCategoryBase>();
			replenishCategoryMap = new HashMap<>();
			replenishItemMap = new HashMap<>();
			HashMap<String, String> tmpReplenishItemMap = new HashMap<>();

			locationIndex = getIntent().getIntExtra(MerchandiseStockCheck.selectedPositionKey, 0);
			currentLocation = MerchandiseLocation.stockList.get(locationIndex);
			merchLocationId = currentLocation.getLocationId();

		} catch (Exception e) {
			FileLogger.logException("initialize", e, getClass().getSimpleName());
		}
	}

	/**
	 * statusItems and the adapter are filled in the same order so a spinner position indexes the
	 * list. The item view gets All, Inv Check, Others and Stock Taken, with codes Msg_All, "2",
	 * "3" and "1". The category views get only All and Stock Taken.
	 */
	public final void loadStatusSpinner() {
		try {
			statusItems = new ArrayList<DbCategoryBase>();
			ArrayAdapter<String> aa = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item);
			aa.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			DbCategoryBase item = new DbCategoryBase();
			item.setCode(getString(R.string.Msg_All));
			item.setTitle(getString(R.string.Msg_All));
			statusItems.add(item);

			if (viewMode == ItemGrouping.Item) {
				DbCategoryBase itemCheck = new DbCategoryBase();
				// These codes become statusId and decide only whether a status is active. The
				// actual check is chosen by title in buildStatusFilter.
				itemCheck.setCode("2");
				itemCheck.setTitle("Inv Check");
				statusItems.add(itemCheck);

				DbCategoryBase other = new DbCategoryBase();
				other.setCode("3");
				other.setTitle("Others");
				statusItems.add(other);
			}

			DbCategoryBase stockTaken = new DbCategoryBase();
			stockTaken.setCode("1");
			stockTaken.setTitle(getString(R.string.Msg_StockTaken));
			statusItems.add(stockTaken);

			aa.add(getString(R.string.Msg_All));
			if (viewMode == ItemGrouping.Item) {
				aa.add("Inv Check");
				aa.add("Others");
			}
			aa.add(getString(R.string.Msg_StockTaken));
			setupStatusSpinner(aa);

		} catch (Exception e) {
			FileLogger.logException("loadStatus", e, getClass().getSimpleName());
		}
	}

	/**
	 * Records the chosen status's code and title, shows the title on the label, and derives
	 * statusFilter from the title before re-filtering. The filter methods need both statusId and
	 * statusFilter to be current.
	 */
	public void onStatusSelected(int pos) {
		try {
			statusId = statusItems.get(pos).getCode();
			statusName = statusItems.get(pos).getTitle();
			String code = statusItems.get(pos).getDescription();
			statusLabel.setText(statusName);
			statusFilter = buildStatusFilter();

			if (viewMode == ItemGrouping.Brand || viewMode == ItemGrouping.Line) {
				applyBrandFilter();
			} else if (viewMode == ItemGrouping.Item) {
				applyItemFilter();
			}

		} catch (Exception e) {
			FileLogger.logException("ProcessStatusItemSelected - onItemSelected", e, getClass().getSimpleName());
		}
	}

	/**
	 * Switches between the list and the location's stored image. When the list is showing, its
	 * header, title and list are hidden first. If no image is stored, those stay hidden and the
	 * image view stays hidden too. Filter, planogram, camera and checklist actions are ignored
	 * while the image is visible.
	 */
	public void toggleReplenishImage() {
		try {
			if (titleLayout.getVisibility() == View.VISIBLE) {
				headerLayout.setVisibility(View.GONE);
				titleLayout.setVisibility(View.GONE);
				replenishList.setVisibility(View.GONE);

				//check if received image property is not empty.
				byte[] buffer = replenishDb.getReplenishImage(merchLocationId);
				if (buffer != null) {
					Bitmap replenishMapBitmap = BitmapFactory
							.decodeByteArray(buffer, 0, buffer.length);
					replenishImage.setImageBitmap(replenishMapBitmap);
					replenishImage.setVisibility(View.VISIBLE);
				}
			} else {
				replenishImage.setVisibility(View.GONE);
				titleLayout.setVisibility(View.VISIBLE);
				replenishList.setVisibility(View.VISIBLE);
				headerLayout.setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {
			FileLogger.logException("loadImage", e, getClass().getSimpleName());
		}
	}

	/**
	 * Maps each category number, parsed to an Integer, to its current quantity, facing and
	 * location for updateStockCheck. A repeated number overwrites the earlier entry. A non-numeric
	 * number throws NumberFormatException, which ends the loop with the map only partly filled.
	 */
	public final void buildCategoryMap() {
		try {
			replenishCategoryMap.clear();

			for (MerchandiseStockCheck.BrandStockRow stockCategory : stockCategories) {
				HashMap<String, String> tmpMap = new HashMap<>();

				// Values are written with String.valueOf(double), so a quantity of 12 is stored as
				// "12.0".
				tmpMap.put("TotalQtyAfter", String.valueOf(stockCategory.getStockValue()));
				tmpMap.put("TotalFacingAfter", String.valueOf(stockCategory.getUnitValue()));
				tmpMap.put("MerchLocationID", stockCategory.getMerchLocationId());

				replenishCategoryMap.put(Integer.valueOf(stockCategory.getCategoryNumber()), tmpMap);
			}
		} catch (Exception e) {
			FileLogger.logException("mapReplenishCategory", e, getClass().getSimpleName());
		}
	}

	/**
	 * Follows the same pattern as buildCategoryMap, keyed by the parsed item number, including the
	 * overwrite on a repeated number.
	 */
	public final void buildItemMap() {
		try {
			replenishItemMap.clear();

			for (MerchandiseStockCheck.ItemStockRow stockItem : stockItems) {
				HashMap<String, String> tmpMap = new HashMap<>();

				tmpMap.put("TotalQtyAfter", String.valueOf(stockItem.getStockValue()));
				tmpMap.put("TotalFacingAfter", String.valueOf(stockItem.getUnitValue()));
				tmpMap.put("MerchLocationID", stockItem.getMerchLocationId());
				replenishItemMap.put(Integer.valueOf(stockItem.getItemNumber()), tmpMap);
			}
		} catch (Exception e) {
			FileLogger.logException("mapReplenishItem", e, getClass().getSimpleName());
		}
	}

	public void showFilter() {
		//For selecting the filters
		openFilterScreen(-1);
	}

	/**
	 * When either list has rows, asks for confirmation before saving. No does nothing, and Yes
	 * saves both maps and advances. When both lists are empty, it skips straight to the next
	 * location without saving.
	 */
	public void showDoneDialog() {
		try {
			if (stockCategories.size() > 0 || stockItems.size() > 0) {
				new AlertDialog.Builder(this)
						.setIcon(android.R.drawable.ic_dialog_alert)
						.setTitle(getString(R.string.Msg_Changes))
						.setMessage(getString(R.string.Msg_UpdateReplenish) + " - " + currentLocation.getName())
						.setPositiveButton(getString(R.string.Msg_Yes),
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										FileLogger.writeLog("Update replenish - Yes clicked", getClass().getSimpleName(), 3, "NAV");
										// Disables Yes at once so a second tap cannot save twice
										// while the update runs.
										Button btnYes = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE);
										btnYes.setEnabled(false);

										// Both maps must be rebuilt from the current lists right
										// before the update, because the lists are replaced each
										// time a location loads.
										buildCategoryMap();
										buildItemMap();
										replenishDb.updateStockCheck(MerchandiseReplenish.this, replenishCategoryMap, replenishItemMap, merchLocationId);

										loadNextLocation();
									}
								})
						.setNegativeButton(getString(R.string.Msg_No), null)
						.show();

			} else {
				loadNextLocation();
			}

		} catch (Exception e) {
			FileLogger.logException("btnDone", e, getClass().getSimpleName());
		}
	}

	/**
	 * Moves to the next location, or opens StockReview and closes once the current one is the
	 * last. Example: with 3 locations and locationIndex 2, 2 < 2 is false, so the review opens.
	 * Filter fields are kept, so loadStockCheckData applies the same filters to the new location.
	 */
	public final void loadNextLocation() {
		if (locationIndex < MerchandiseLocation.stockList.size() - 1) {
			currentLocation = MerchandiseLocation.stockList.get(++locationIndex);
			merchLocationId = currentLocation.getLocationId();
			stockCategories.clear();
			stockItems.clear();
			// Clears MerchandiseStockDetailsExpiry's static expiry list as well, so it does not
			// carry over to the next location.
			MerchandiseStockDetailsExpiry.expiryList.clear();
			loadStockCheckData();
		} else {
			CommonMethodsV2.launchPendingIntent(MerchandiseReplenish.this, new Intent(MerchandiseReplenish.this, StockReview.class), 0);
			finish();
		}
	}

	/**
	 * Returns the item view to the configured category grouping and sets the header for category
	 * rows. That means a weight sum of 11 with the quantity column hidden, a Facing heading, menu
	 * item 125 hidden and 126 shown. It then re-filters.
	 */
	public final void setBrandHeader() {
		try {
			if (viewMode == ItemGrouping.Item) {
				if (categoryLevel == SalesGrouping.Brand) {
					viewMode = ItemGrouping.Brand;
				} else if (categoryLevel == SalesGrouping.Line) {
					viewMode = ItemGrouping.Line;
				}
			}
			LinearLayout linTitle =  findViewById(R.id.linTitle);
			linTitle.setWeightSum(11f);
			TextView tvQty =  findViewById(R.id.txtQty);
			tvQty.setVisibility(View.GONE);
			TextView tvBrand =  findViewById(R.id.txtBrand);
			if (viewMode == ItemGrouping.Brand) {
				tvBrand.setText(getString(R.string.LblText_Brand));
			} else if (viewMode == ItemGrouping.Line) {
				tvBrand.setText(getString(R.string.LblText_Line));
			}
			TextView tvFacingOrMrp =  findViewById(R.id.txtFacingOrMrp);
			tvFacingOrMrp.setText(getString(R.string.AdvList_Facing));
			ImageView imageView2 =  findViewById(R.id.imageView2);
			imageView2.setVisibility(View.GONE);
			// footerToolbar comes from the base class and holds the menu items inflated in
			// onCreate.
			footerToolbar.getMenu().findItem(125).setVisible(false);
			footerToolbar.getMenu().findItem(126).setVisible(true);

			if (viewMode == ItemGrouping.Brand || viewMode == ItemGrouping.Line) {
				applyBrandFilter();
			} else if (viewMode == ItemGrouping.Item) {
				applyItemFilter();
			}

		} catch (Exception e) {
			FileLogger.logException("setHeaderTextForBrand", e, getClass().getSimpleName());
		}
	}

	public void switchToBrands() {
		try {
			// Changes view only while the list is showing. setBrandHeader sets viewMode first, so
			// loadStatusSpinner builds the two category statuses and loadCategorySpinner adds only
			// All. The final applyBrandFilter runs after the ids are reset to "0", while the call
			// inside setBrandHeader still saw the old ids.
			if (replenishImage.getVisibility() == View.GONE) {
				setBrandHeader();
				loadStatusSpinner();
				category1Id = "0";
				category2Id = "0";
				statusId = "0";
				category1Items = null;
				category2Items = null;
				loadAdvanceSpinners();
				applyBrandFilter();
			}
		} catch (Exception e) {
			FileLogger.logException("onBtnBrands", e, getClass().getSimpleName());
		}
	}

	public void switchToItems() {
		try {
			// setItemHeader switches to the item view first, so the status spinner gets four
			// entries and the category spinners are filled with rows. Filters reset to "0" before
			// the final applyItemFilter.
			if (replenishImage.getVisibility() == View.GONE) {
				setItemHeader();
				loadStatusSpinner();
				category1Id = "0";
				category2Id = "0";
				statusId = "0";
				category1Items = null;
				category2Items = null;
				loadAdvanceSpinners();
				applyItemFilter();
			}
		} catch (Exception e) {
			FileLogger.logException("onBtnItems", e, getClass().getSimpleName());
		}
	}

	/**
	 * Sets the header for item rows. That means a weight sum of 14, the quantity column and icon
	 * shown, an RSP heading in place of Facing, menu item 125 shown and 126 hidden.
	 */
	public final void setItemHeader() {
		try {
			if (viewMode == ItemGrouping.Brand || viewMode == ItemGrouping.Line) {
				viewMode = ItemGrouping.Item;
			}
			LinearLayout linTitle =  findViewById(R.id.linTitle);
			linTitle.setWeightSum(14f);
			TextView tvQty =  findViewById(R.id.txtQty);
			tvQty.setVisibility(View.VISIBLE);
			TextView tvBrand =  findViewById(R.id.txtBrand);
			tvBrand.setText(getString(R.string.LblText_Items));
			TextView tvFacingOrMrp =  findViewById(R.id.txtFacingOrMrp);
			tvFacingOrMrp.setText(getString(R.string.LblText_RSP));
			ImageView imageView2 =  findViewById(R.id.imageView2);
			imageView2.setVisibility(View.VISIBLE);

			footerToolbar.getMenu().findItem(125).setVisible(true);
			footerToolbar.getMenu().findItem(126).setVisible(false);

			// viewMode is Item by this point, so this calls applyItemFilter.
			if (viewMode == ItemGrouping.Brand) {
				applyBrandFilter();
			} else if (viewMode == ItemGrouping.Item) {
				applyItemFilter();
			}

		} catch (Exception e) {
			FileLogger.logException("setHeaderTextForItem", e, getClass().getSimpleName());
		}
	}

	/**
	 * Category rows respond only to search and status, not to the category spinners. Search is a
	 * case-insensitive contains on the description or code. A row must pass each active filter,
	 * and filterCategoryRow applies the status check. Example: with search "co" and Stock Taken, a
	 * row "Cola" stays if any of its quantities or prices is nonzero.
	 */
	public final void applyBrandFilter() {
		if (MerchandiseReplenish.stockCategories != null) {
			ArrayList<MerchandiseStockCheck.BrandStockRow> filteredData = new ArrayList<>();
			try {
				ArrayList<MerchandiseStockCheck.BrandStockRow> categories = MerchandiseReplenish.stockCategories;

				// Handle status = "All"
				if (statusId.equals(getString(R.string.Msg_All))) {
					// Writes "0" back to the field itself, so the All code is replaced for later
					// calls as well.
					statusId = "0";
				}
				String tmpStatus = statusId;

				for (int loop = 0; loop < categories.size(); loop++) {
					MerchandiseStockCheck.BrandStockRow category = categories.get(loop);
					// No Search or status
					if (searchText.equals("") && tmpStatus.equals("0")) {
					}

					//Search or status
					else if ((searchText.equals("") || tmpStatus.equals("0"))) {
						// When only a status is set, the second operand is true for every row, so
						// filterCategoryRow alone decides. When only search is set, rows must
						// match the text.
						if (((category.getCategoryDescription().toUpperCase().contains(searchText.toString().toUpperCase()) || category.getCategoryCode().toUpperCase().contains(searchText.toString().toUpperCase())) && !searchText.equals(""))
								|| !tmpStatus.equals("0")
								) {
							if (!tmpStatus.equals("0")) {
								category = filterCategoryRow(category);
								if (category != null) {
									filteredData.add(category);
								}
							} else {
								filteredData.add(category);
							}
						}
					}

					// Search and status
					else if (!searchText.equals("") && !tmpStatus.equals("0")) {
						if ((category.getCategoryDescription().toUpperCase().contains(searchText.toString().toUpperCase()) || category.getCategoryCode().toUpperCase().contains(searchText.toString().toUpperCase()))) {
							category = filterCategoryRow(category);
							if (category != null) {
								filteredData.add(category);
							}
						}
					}
				}
				// With no filter active, the static list itself goes to the adapter, so later
				// changes to that list show without a new filter pass.
				if (searchText.equals("") && tmpStatus.equals("0")) {
					setStockAdapter(MerchandiseReplenish.stockCategories, MerchandiseReplenish.stockItems);
				} else {
					setStockAdapter(filteredData, MerchandiseReplenish.stockItems);
				}
			} catch (Exception e) {
				FileLogger.logException("filteredDataCategory", e, getClass().getSimpleName());
			}
		}
	}

	/**
	 * Item rows respond to search, both category selectors and status. Each combination has its
	 * own branch, and the branches are tried in order, so later branches see only combinations the
	 * earlier ones did not catch. The All codes become "0" locally for the categories, and in
	 * statusId itself for the status.
	 */
	public final void applyItemFilter() {
		if (MerchandiseReplenish.stockItems != null) {
			ArrayList<MerchandiseStockCheck.ItemStockRow> filteredData = new ArrayList<>();
			try {
				String tmpCategoryId1 = category1Id;
				String tmpCategoryId2 = category2Id;
				String tmpStatusId = statusId;

				if (category1Id.equals(getString(R.string.Msg_All))) {
					tmpCategoryId1 = "0";
				}

				if (category2Id.equals(getString(R.string.Msg_All))) {
					tmpCategoryId2 = "0";
				}

				if (statusId.equals(getString(R.string.Msg_All))) {
					statusId = "0";
					tmpStatusId = "0";
				}

				ArrayList<MerchandiseStockCheck.ItemStockRow> stockItems = MerchandiseReplenish.stockItems;

				for (int loop = 0; loop < stockItems.size(); loop++) {
					MerchandiseStockCheck.ItemStockRow item = stockItems.get(loop);
					String brandCode = "";
					String lineCode = "";
					String hierarchyCode = "";
					// In location mode 0, categories match by exact brand or line code. In other
					// modes they match by prefix of the hierarchy code. The unused codes stay "",
					// and "".startsWith(id) is false for any non-empty id, so only the active
					// scheme can match.
					if (LocationConfig.getLocationMode() == 0) {
						// Quotes are removed before comparing. Example: a stored "'B01'" compares
						// as "B01".
						brandCode = item.getBrandCode() != null ? item.getBrandCode().replace("'", "") : "";
						lineCode = item.getLineCode() != null ? item.getLineCode().replace("'", "") : "";
					} else {
						hierarchyCode = item.getHierarchyCode() != null ? item.getHierarchyCode().replace("'", "") : "";
					}

					// No Search or categories or status
					if (searchText.equals("") && tmpCategoryId1.equals("0") && tmpCategoryId2.equals("0") && tmpStatusId.equals("0")) {
					}

					// Search and categories and status
					else if (!searchText.equals("") && !tmpCategoryId1.equals("0") && !tmpCategoryId2.equals("0") && !tmpStatusId.equals("0")) {

						if ((item.getItemDescription().toUpperCase().contains(searchText.toString().toUpperCase()) ||
								item.getItemCode().toUpperCase().contains(searchText.toString().toUpperCase()) ||
								item.getItemDescriptionRaw().toUpperCase().contains(searchText.toString().toUpperCase())) &&
								(((brandCode.equals(tmpCategoryId1) && lineCode.equals(tmpCategoryId2)) ||
										hierarchyCode.startsWith(tmpCategoryId1) && hierarchyCode.startsWith(tmpCategoryId2)))) {

							item = filterItemRow(item);
							if (item != null) {
								filteredData.add(item);
							}
						}
					}

					// Search and categories
					else if (!searchText.equals("") && !tmpCategoryId2.equals("0") && !tmpCategoryId1.equals("0")) {
						if ((item.getItemDescription().toUpperCase().contains(searchText.toString().toUpperCase()) ||
								item.getItemCode().toUpperCase().contains(searchText.toString().toUpperCase()) ||
								item.getItemDescriptionRaw().toUpperCase().contains(searchText.toString().toUpperCase())) &&
								((lineCode.equals(tmpCategoryId2) && brandCode.equals(tmpCategoryId1)) ||
										hierarchyCode.startsWith(tmpCategoryId1) && hierarchyCode.startsWith(tmpCategoryId2))) {
							filteredData.add(item);
						}
					}

					// Search and category 1 and status
					else if (!searchText.equals("") && !tmpCategoryId1.equals("0") && !tmpStatusId.equals("0")) {
						if ((item.getItemDescription().toUpperCase().contains(searchText.toString().toUpperCase()) || item.getItemCode().toUpperCase().contains(searchText.toString().toUpperCase()) || item.getItemDescriptionRaw().toUpperCase().contains(searchText.toString().toUpperCase()))
								&&
								(brandCode.equals(tmpCategoryId1) || hierarchyCode.startsWith(tmpCategoryId1))) {
							item = filterItemRow(item);
							if (item != null) {
								filteredData.add(item);
							}
						}
					}

					// Search and category 2 and status
					else if (!searchText.equals("") && !tmpCategoryId2.equals("0") && !tmpStatusId.equals("0")) {
						if ((item.getItemDescription().toUpperCase().contains(searchText.toString().toUpperCase()) || item.getItemCode().toUpperCase().contains(searchText.toString().toUpperCase()) || item.getItemDescriptionRaw().toUpperCase().contains(searchText.toString().toUpperCase()))
								&&
								(lineCode.equals(tmpCategoryId2) || hierarchyCode.startsWith(tmpCategoryId2))) {
							item = filterItemRow(item);
							if (item != null) {
								filteredData.add(item);
							}
						}
					}

					// Categories and status
					else if (!tmpCategoryId1.equals("0") && !tmpCategoryId2.equals("0") && !tmpStatusId.equals("0")) {
						if (((brandCode.equals(tmpCategoryId1) || hierarchyCode.startsWith(tmpCategoryId1)) && (lineCode.equals(tmpCategoryId2) || hierarchyCode.startsWith(tmpCategoryId2)))) {
							item = filterItemRow(item);
							if (item != null) {
								filteredData.add(item);
							}
						}
					}

					// Search and status
					else if (!searchText.equals("") && !tmpStatusId.equals("0")) {
						if ((item.getItemDescription().toUpperCase().contains(searchText.toString().toUpperCase()) || item.getItemCode().toUpperCase().contains(searchText.toString().toUpperCase()) || item.getItemDescriptionRaw().toUpperCase().contains(searchText.toString().toUpperCase()))) {
							item = filterItemRow(item);
							if (item != null) {
								filteredData.add(item);
							}
						}
					}

					// Search and item 2
					else if (!searchText.equals("") && !tmpCategoryId2.equals("0")) {
						if ((item.getItemDescription().toUpperCase().contains(searchText.toString().toUpperCase()) || item.getItemCode().toUpperCase().contains(searchText.toString().toUpperCase()) || item.getItemDescriptionRaw().toUpperCase().contains(searchText.toString().toUpperCase()))
								&&
								(lineCode.equals(tmpCategoryId2) || hierarchyCode.startsWith(tmpCategoryId2))) {
							filteredData.add(item);
						}
					}

					// Search and item 1
					else if (!searchText.equals("") && !tmpCategoryId1.equals("0")) {
						if ((item.getItemDescription().toUpperCase().contains(searchText.toString().toUpperCase()) || item.getItemCode().toUpperCase().contains(searchText.toString().toUpperCase()) || item.getItemDescriptionRaw().toUpperCase().contains(searchText.toString().toUpperCase()))
								&&
								(brandCode.equals(tmpCategoryId1) || hierarchyCode.startsWith(tmpCategoryId1))) {
							filteredData.add(item);
						}
					}

					// Categories
					else if (!tmpCategoryId1.equals("0") && !tmpCategoryId2.equals("0")) {
						if ((brandCode.equals(tmpCategoryId1) && lineCode.equals(tmpCategoryId2)) ||
								hierarchyCode.startsWith(tmpCategoryId1) && hierarchyCode.startsWith(tmpCategoryId2)) {
							filteredData.add(item);
						}
					}

					// Category 1 and status
					else if (!(tmpCategoryId1.equals("0")) && !(tmpStatusId.equals("0"))) {
						if ((brandCode.equals(tmpCategoryId1) || hierarchyCode.startsWith(tmpCategoryId1))) {
							item = filterItemRow(item);
							if (item != null) {
								filteredData.add(item);
							}
						}
					}

					// Category 2 and status
					else if (!(tmpCategoryId2.equals("0")) && !(tmpStatusId.equals("0"))) {
						if ((lineCode.equals(tmpCategoryId2) || hierarchyCode.startsWith(tmpCategoryId2))) {
							item = filterItemRow(item);
							if (item != null) {
								filteredData.add(item);
							}
						}
					}
					// Search, a single category or status
					else if (((item.getItemDescription().toUpperCase().contains(searchText.toString().toUpperCase()) || item.getItemCode().toUpperCase().contains(searchText.toString().toUpperCase()) || item.getItemDescriptionRaw().toUpperCase().contains(searchText.toString().toUpperCase())) && !searchText.equals("")
							||
							// categories
							(brandCode.equals(tmpCategoryId1) || hierarchyCode.startsWith(tmpCategoryId1)))
							||
							((lineCode.equals(tmpCategoryId2) || hierarchyCode.startsWith(tmpCategoryId2)))
							|| !statusId.equals("0")
							) {
						if (!tmpStatusId.equals("0")) {
							item = filterItemRow(item);
							if (item != null) {
								filteredData.add(item);
							}
						} else {
							filteredData.add(item);

						}
					}
				}
				// Without any filter the static item list is shown directly. Otherwise the
				// filtered copy fills the item slot, and the category slot is unused in this view.
				if (searchText.equals("") && tmpCategoryId1.equals("0") && tmpCategoryId2.equals("0") && tmpStatusId.equals("0")) {
					setStockAdapter(MerchandiseReplenish.stockCategories, MerchandiseReplenish.stockItems);
				} else {
					setStockAdapter(MerchandiseReplenish.stockCategories, filteredData);
				}
			} catch (Exception e) {
				FileLogger.logException("filteredDataItem", e, getClass().getSimpleName());
			}
		}
	}

	/**
	 * Returns the row itself to keep it, or null to drop it. InvCheckFlag keeps rows whose flag
	 * equals statusFilter[1]. MerchLocationID keeps rows where at least one quantity, facing,
	 * price, competitor or expiry value is nonzero. Example: a row whose only nonzero value is
	 * TotalExpiryQty 2 is kept. When statusFilter or its first entry is null, equals throws, and
	 * the catch leads to null.
	 */
	public final MerchandiseStockCheck.BrandStockRow filterCategoryRow(MerchandiseStockCheck.BrandStockRow dataRow) {
		try {
			if (statusFilter[0].equals("InvCheckFlag")) {
				if (statusFilter[1].equals("1")) {
					if (dataRow.getInvCheckFlag().equals("1")) {
						return dataRow;
					} else {
						return null;
					}
				} else if (statusFilter[1].equals("0")) {
					if (dataRow.getInvCheckFlag().equals("0")) {
						return dataRow;
					} else {
						return null;
					}
				}
			} else if (statusFilter[0].equals("MerchLocationID")) {
				if (dataRow.getStockValue() == 0 && dataRow.getUnitValue() == 0 && dataRow.getMRP() == 0 &&
						dataRow.getCmp1TotalFacing() == 0 && dataRow.getCmp1MRP() == 0 &&
						dataRow.getCmp2TotalFacing() == 0 && dataRow.getCmp2MRP() == 0 &&
						dataRow.getCmpOtherTotalFacing() == 0 && dataRow.getCmpOtherMRP() == 0 && dataRow.getTotalExpiryQty() == 0) {
					return null;
				} else {
					return dataRow;
				}
			}

		} catch (Exception e) {
			FileLogger.logException("filterStatusDataCategory", e, getClass().getSimpleName());
		}
		return null;
	}

	/**
	 * Follows the same rules as filterCategoryRow, except that the MerchLocationID check also
	 * needs the row's location id to differ from "-1". Rows with "-1" reach the final null. The
	 * quantity test here uses the Before totals.
	 */
	public final MerchandiseStockCheck.ItemStockRow filterItemRow(MerchandiseStockCheck.ItemStockRow dataRow) {
		try {
			if (statusFilter[0].equals("InvCheckFlag")) {
				if (statusFilter[1].equals("1")) {
					if (dataRow.getInvCheckFlag().equals("1")) {
						return dataRow;
					} else {
						return null;
					}
				} else if (statusFilter[1].equals("0")) {
					if (dataRow.getInvCheckFlag().equals("0")) {
						return dataRow;
					} else {
						return null;
					}
				}
			} else if (statusFilter[0].equals("MerchLocationID")) {
				if (!dataRow.getMerchLocationId().equals("-1")) {
					if (dataRow.getTotalQtyBefore() == 0 && dataRow.getTotalFacingBefore() == 0 && dataRow.getMRP() == 0 &&
							dataRow.getCmp1TotalFacing() == 0 && dataRow.getCmp1MRP() == 0 &&
							dataRow.getCmp2TotalFacing() == 0 && dataRow.getCmp2MRP() == 0 &&
							dataRow.getCmpOtherTotalFacing() == 0 && dataRow.getCmpOtherMRP() == 0 && dataRow.getTotalExpiryQty() == 0) {
						return null;
					} else {
						return dataRow;
					}
				}
			}
		} catch (Exception e) {
			FileLogger.logException("filterStatusDataItem", e, getClass().getSimpleName());
		}
		return null;
	}

	/**
	 * Maps the status title to a check and value. A switch on a String compares with equals, and
	 * any other title, such as All, leaves both entries null. The Stock Taken case is reached only
	 * when the R.string.Msg_StockTaken title reads exactly "Stock Taken". A null statusName throws
	 * inside the try, and the array is returned with both entries null.
	 */
	public final String[] buildStatusFilter() {
		String[] filter = new String[2];
		try {
			switch (statusName) {
				case "Inv Check":
					filter[0] = "InvCheckFlag";
					filter[1] = "1";
					break;
				case "Stock Taken":
					filter[0] = "MerchLocationID";
					filter[1] = "-1";
					break;
				case "Others":
					filter[0] = "InvCheckFlag";
					filter[1] = "0";
					break;
			}
		} catch (Exception e) {
			FileLogger.logException("filterStatus", e, getClass().getSimpleName());
		}
		return filter;
	}

	@Override
	public void onSwipeRight() {
		finish();
	}

	@Override
	public void onSwipeLeft() {
		showDoneDialog();
	}

	@Override
	public void onSearchQueryChanged(String charSequence) {
		// Stores the text and re-filters the current view at once, on each change of the query.
		searchText = charSequence;
		if (viewMode == ItemGrouping.Brand || viewMode == ItemGrouping.Line) {
			applyBrandFilter();
		} else if (viewMode == ItemGrouping.Item) {
			applyItemFilter();
		}
	}

	@Override
	public void populateOneClickMenu(Menu menu) {
		// Ids 1 to 4 are handled in onCustomMenuItemClick.
		menu.clear();
		menu.add(1, 1, 1, R.string.TitleText_Filter);
		menu.add(1, 2, 1, R.string.TitleText_Pog);
		menu.add(1, 3, 1, R.string.LblText_Cam);
		menu.add(1, 4, 1, R.string.TitleText_CheckList);
		menu.findItem(1).setIcon(R.drawable.action_filter);
		menu.findItem(2).setIcon(R.drawable.action_plannogram);
		menu.findItem(3).setIcon(R.drawable.action_camera);
		menu.findItem(4).setIcon(R.drawable.action_checklist);
	}

	@Override
	public boolean onCustomMenuItemClick(MenuItem item) {
		// Returns true for each id it handles and false for the rest, so other items fall through
		// to the caller.
		switch (item.getItemId()) {
			case 1:
				if (replenishImage.getVisibility() == View.GONE) {
					showFilter();
				}
				break;
			case 2:
				try {
					if (replenishImage.getVisibility() == View.GONE) {
						CommonMethodsV2.launchPendingIntent(this, new Intent(this, MerchandisePlanogram.class), 0);
					}
				} catch (Exception e) {
					FileLogger.logException("onOptionsItemSelected", e, getClass().getSimpleName());
				}
				break;
			case 3:
				if (replenishImage.getVisibility() == View.GONE) {
					// When the permission is not yet granted the helper returns false and this
					// case stops. onRequestPermissionsResult with request code 2 then opens the
					// camera once the permission is granted.
					if (!CommonMethodsV2.checkAndRequestPermissions(this, new String[]{"android.permission.CAMERA"}, 2)) {
						break;
					}
					Intent intent = new Intent(this, XnappCamera.class);
					// The same file name is read back from getFilesDir in onActivityResult under
					// request code 100.
					intent.putExtra(XnappCamera.imagePathExtra, "cameraScren.png");
					CommonMethodsV2.launchPendingIntent(this, intent, 100);
				}
				break;
			case 4:
				if (replenishImage.getVisibility() == View.GONE) {
					CommonMethodsV2.launchPendingIntent(this, new Intent(this, CheckListMainV1.class), 0);
				}
				break;
			case 125:
				switchToBrands();
				break;
			case 126:
				switchToItems();
				break;
			case 128:
				toggleReplenishImage();
				break;
			case R.id.item_done:
				showDoneDialog();
				break;
			default:
				return false;
		}
		return true;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		try {
			if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
				File file = getFilesDir();
				File camFile = new File(file, "cameraScren.png");
				if (camFile.exists()) {
					Bitmap myBitmap = BitmapFactory.decodeFile(camFile
							.getAbsolutePath());
					ByteArrayOutputStream stream = new ByteArrayOutputStream();
					// Re-encodes the photo as JPEG at quality 60 before storing it against the
					// location. When decodeFile cannot read the file it returns null, and compress
					// then throws into the catch below.
					myBitmap.compress(Bitmap.CompressFormat.JPEG, 60, stream);
					byte[] byteArray = stream.toByteArray();
					if (byteArray.length > 1) {
						replenishDb.commitCapturedImage(merchLocationId, byteArray);
					}
				}

			} else if (requestCode == 1) {
				if (resultCode == Activity.RESULT_OK) {
					if (viewMode == ItemGrouping.Brand || viewMode == ItemGrouping.Line) {
						applyBrandFilter();
					} else if (viewMode == ItemGrouping.Item) {
						applyItemFilter();
					}
				}

			} else if (requestCode == 2) {
				if (resultCode == Activity.RESULT_OK) {
					ArrayList<FilterHierarchy.FilterResponse> responseList = data.getParcelableArrayListExtra(FilterHierarchy.responseDataExtra);
					// Responses are applied in list order. Ids 0, 1 and 2 match the order of
					// FilterHierarchy.groupedCategories set in openFilterScreen, and labels show
					// the title of the entry whose code matches.
					for (FilterHierarchy.FilterResponse response : responseList) {
						switch (response.getId()) {
							case 0:
								category1Id = response.getValue();
								for (DbCategoryBase item : category1Items) {
									if (item.getCode().equals(category1Id)) {
										category1Label.setText(item.getTitle());
										break;
									}
								}
								// Spinner 2 is rebuilt for the new parent, so a later response
								// with id 1 in this list searches the refreshed category2Items.
								if (LocationConfig.getLocationMode() == 1) {
									loadHierarchySpinner();
								}
								break;

							case 1:
								category2Id = response.getValue();
								for (DbCategoryBase item : category2Items) {
									if (item.getCode().equals(category2Id)) {
										category2Label.setText(item.getTitle());
										break;
									}
								}
								break;

							case 2:
								statusId = response.getValue();
								for (DbCategoryBase item : statusItems) {
									if (item.getCode().equals(statusId)) {
										statusLabel.setText(item.getTitle());
										statusName = item.getTitle();
										String code = item.getDescription();
										break;
									}
								}
								// statusFilter is rebuilt from statusName. When no status code
								// matched, statusName keeps its previous title.
								statusFilter = buildStatusFilter();
								break;
						}
					}

					// The filter runs once, after all responses are applied, so the list is
					// rebuilt a single time.
					if (viewMode == ItemGrouping.Brand || viewMode == ItemGrouping.Line) {
						applyBrandFilter();
					} else if (viewMode == ItemGrouping.Item) {
						applyItemFilter();
					}
				}
			}

		} catch (Exception e) {
			FileLogger.logException("onActivityResult", e, getClass().getSimpleName());
		}
	}

	// Opens the camera once the camera permission has been granted
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResult) {

		try {
			// An empty result array, which Android delivers when the request is interrupted, is
			// ignored, so the camera opens only on an explicit grant.
			if (grantResult.length > 0) {
				if (requestCode == 2 && grantResult[0] == PackageManager.PERMISSION_GRANTED) {
					Intent intent = new Intent(this, XnappCamera.class);
					intent.putExtra(XnappCamera.imagePathExtra, "cameraScren.png");
					CommonMethodsV2.launchPendingIntent(this, intent, 100);
				}
			}
		} catch (Exception e) {
			FileLogger.logException("onRequestPermissionsResult", e, getClass().getName());
		}
	}

}
