/*
 * Shows a customer's merchandise pick list, either grouped by category (brand or line) or as
 * single items, and lets the user mark rows done or reordered before moving on to replenishment.
 * onCreate loads category and item rows from PickListRepository into lists of string maps, and
 * builds the filter lists for the two category levels and for locations. Search text and the
 * filter screen's result narrow the shown rows through filterCategories or filterItems, depending
 * on pickMode. The row adapter writes status changes straight into the shared row maps, and
 * saveAndProceed then persists both lists.
 */
package com.evdenor.xnapppresales.forms;

import app.data.CustomerSession;
import app.data.DbCommon;
import app.data.LocationConfig;
import app.data.LocationQueries;
import app.data.PickListRepository;
import app.data.RouteConfig;

import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import app.util.AppSettings;
import app.util.AppUtils;
import app.util.CommonMethodsV2;
import app.util.FileLogger;

import com.evdenor.xnapppresales.adapter.EditTextBackEvent;
import com.evdenor.xnapppresales.common.ItemGrouping;
import com.evdenor.xnapppresales.common.SalesGrouping;
import com.evdenor.xnapppresales.database.DbCategoryBase;
import com.evdenor.xnappsales.ulph.R;

import java.util.ArrayList;
import java.util.HashMap;

public class MerchandisePickList extends XnappBaseActivity {
	/**
	 * Keys for every row map; the index is used throughout, so 0 is the code, 1 the display text,
	 * 2 the quantity, 3 the done status, 4 the reorder flag and 5 the MerchLocationID that the
	 * "status" filter compares against. Indexes 6 to 11 are filled only for item rows.
	 */
	public static String[] columnNames = new String[]{"Cat/item code", "Items", "Qty", "Status",
			"IsReordered", "MerchLocationID", "CategoryCode1", "CategoryCode2",
			"HierarchyID1", "HierarchyID2", "ItemDescriptionA", "HierarchyCode"};

	/**
	 * Set once from route config in initToggleLevel; it picks which category grouping (brand or
	 * line) the category view uses and which mode setHeaderForBrand returns to.
	 */
	public SalesGrouping toggleLevel;
	/**
	 * Current list mode; Brand or Line shows categoryRows, Item shows itemRows. It decides which
	 * filter method runs, and whether loadCategoryFilter reads any rows from the database.
	 */
	public ItemGrouping pickMode;
	public ListView listView;
	/**
	 * Both row lists are created in bindViews and cleared and refilled by loadItems and
	 * loadCategories. Filtered lists hold references to these same maps, so edits made through the
	 * adapter land here too.
	 */
	public ArrayList<HashMap<String, String>> itemRows;
	public ArrayList<HashMap<String, String>> categoryRows;
	/**
	 * Filter choices for the first category level, the second level and the locations. Index 0 is
	 * always the "All" entry added by the loaders, and the labels and defaults read that entry.
	 */
	public ArrayList<DbCategoryBase> firstCategoryList;
	public ArrayList<DbCategoryBase> secondCategoryList;
	public ArrayList<DbCategoryBase> statusList;
	/**
	 * "0" means no category filter; it may also hold the "All" entry's code (the Msg_All string),
	 * which the filter methods treat the same as "0".
	 */
	public String selectedCategory1 = "0";
	public String selectedCategory2 = "0";
	/**
	 * Holds a MerchLocationID picked from statusList, or "0" or the Msg_All string for no filter.
	 */
	public String selectedStatus = "0";

	/**
	 * Latest text from the search box; the empty string means no search.
	 */
	public CharSequence searchText = "";

	public TextView firstCategoryView;
	public TextView secondCategoryView;
	public TextView statusView;

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// When the loaded-marker check reports true, this instance ends at once; the marker is
		// cleared again in onDestroy.
		if (AppUtils.checkAndMarkActivityLoaded(this)) {
			this.finish();
			return;
		}

		setContentView(R.layout.merchandise_picklist);

		// 125 and 126 are the same ids that onCustomMenuItemClick handles and that
		// setHeaderForBrand and setHeaderForItem show or hide.
		int[] toolbarColors = {125
				, 126, 103, R.id.item_done};
		int[] toolbar1Colors = {102};

		setupToolbars(true, true, true, true
				, true, toolbarColors, toolbar1Colors, getString(R.string.LblText_Merchandise));

		// Must run first: it creates itemRows and categoryRows, which the loaders below clear and
		// fill, and it finds the views the label calls use.
		bindViews();

		// Sets toggleLevel and pickMode before loadCategories reads toggleLevel to choose the
		// category type code.
		initToggleLevel();

		hideHeaders();

		setHeaderForBrand();

		loadCategories();
		loadItems();

		// The list opens in category mode, so the category rows are shown first.
		showCategoryAdapter();
		// Builds firstCategoryList, which the label lines below read at index 0; with pickMode
		// still Brand or Line, each filter list holds only the "All" entry.
		loadAdvanceFilter();
		loadLocations();

		firstCategoryView.setText(firstCategoryList.get(0).getTitle());
		secondCategoryView.setText(firstCategoryList.get(0).getTitle());
		statusView.setText(firstCategoryList.get(0).getTitle());

	}

	/**
	 * Stores the new search text and re-filters whichever list the current mode shows; in Item
	 * mode the category and location filters apply together with the text.
	 */
	@Override
	public void onSearchQueryChanged(final String searchQuery) {
		searchText = searchQuery;

		if (pickMode == ItemGrouping.Brand || pickMode == ItemGrouping.Line) {
			filterCategories();
		} else if (pickMode == ItemGrouping.Item) {
			filterItems();
		}
	}

	@Override
	public void onSwipeRight() {
		finish();
	}

	@Override
	public void onSwipeLeft() {
		saveAndProceed();
	}

	@Override
	public boolean onCustomMenuItemClick(final MenuItem menuItem) {
		// Menu ids: 1 = filter, 125 = back to categories, 126 = switch to items
		boolean handled = true;
		// item_done saves; 1 opens the filter screen; 125 and 126 switch between the category and
		// item views; any other id falls through as unhandled.
		switch (menuItem.getItemId()) {
			case R.id.item_done:
				saveAndProceed();
				break;
			case 1:
				openFilter();
				break;
			case 125:
				resetToBrands();
				break;
			case 126:
				switchToItems();
				break;
			default:
				handled = false;
				break;
		}
		return handled;
	}

	@Override
	public void populateOneClickMenu(final Menu menu) {
		menu.clear();
		// Group, id and order are all 1, and id 1 is the case onCustomMenuItemClick maps to
		// openFilter.
		menu.add(1, 1, 1, R.string.TitleText_Filter);
		menu.findItem(1).setIcon(R.drawable.menu_icon_filter);
	}

	public void openFilter() {
		openFilterHierarchy(-1);
	}

	/**
	 * Opens FilterHierarchy with the current selections preselected. selectedFilter is -1 from the
	 * menu, or 1, 2 or 3 from tapping the category or location labels. The result comes back in
	 * onActivityResult with request code 2.
	 */
	public final void openFilterHierarchy(final int selectedFilter) {
		try {
			final ArrayList<String> selectedIds = new ArrayList<>();
			// selectedIds is built in a fixed order (category 1, category 2, location) matching
			// the order of the lists added to groupedCategories below. Any unset value maps to the
			// list's first entry, which is the "All" entry.
			if (selectedCategory1.equals("0") || selectedCategory1.equals(getString(R.string.Msg_All))) {
				selectedIds.add(firstCategoryList.get(0).getCode());
			} else {
				selectedIds.add(selectedCategory1);
			}
			if (selectedCategory2.equals("0") || selectedCategory2.equals(getString(R.string.Msg_All))) {
				// In hierarchy mode, secondCategoryList is null until a first-level category has
				// been picked; here category 1 is set to the first list's "All" code and the
				// second list is rebuilt from it.
				if (secondCategoryList == null) {
					selectedCategory1 = firstCategoryList.get(0).getCode();
					if (LocationConfig.getHierarchyMode() == 1) {
						loadHierarchySpinner();
					}
				}
				selectedIds.add(secondCategoryList.get(0).getCode());
			} else {
				selectedIds.add(selectedCategory2);
			}
			if (selectedStatus.equals("0") || selectedStatus.equals(getString(R.string.Msg_All))) {
				selectedIds.add(statusList.get(0).getCode());
			} else {
				selectedIds.add(selectedStatus);
			}

			final Intent intent = new Intent(MerchandisePickList.this, FilterHierarchy.class);

			// The filter lists are handed over through a static field rather than the intent, so
			// they must be set here before the screen starts; the extra carries only the count, 3.
			FilterHierarchy.groupedCategories = new ArrayList<>();
			FilterHierarchy.groupedCategories.add(firstCategoryList);
			FilterHierarchy.groupedCategories.add(secondCategoryList);
			FilterHierarchy.groupedCategories.add(statusList);
			intent.putExtra(FilterHierarchy.filterSizeExtra, FilterHierarchy.groupedCategories.size());
			intent.putExtra(FilterHierarchy.filterTypeExtra, LocationConfig.getHierarchyMode());
			intent.putStringArrayListExtra(FilterHierarchy.selectedIdExtra, selectedIds);
			intent.putExtra(FilterHierarchy.selectedFilterKey, selectedFilter);
			// Request code 2 is what onActivityResult checks for.
			CommonMethodsV2.launchPendingIntent(this, intent, 2);
		} catch (final Exception e) {
			FileLogger.logException("btnCollapseExpandInfo", e, getClass().getSimpleName());
		}
	}

	/**
	 * Persists the done and reorder values held in both row lists, then leaves for replenishment.
	 * The adapter has already written its toggles into these maps, so no other collection step is
	 * needed.
	 */
	public void saveAndProceed() {
		try {
			final PickListRepository dbAdapter = new PickListRepository(this);
			// The first argument tells the repository which kind of rows it gets: true for
			// category rows, false for item rows.
			dbAdapter.updatePickItemStatus(true, categoryRows);
			dbAdapter.updatePickItemStatus(false, itemRows);

			openReplenish();
		} catch (final Exception e) {
			FileLogger.logException("btnNext", e, getClass().getSimpleName());
		}
	}

	/**
	 * Rebuilds the item list from itemRows using the search text, both category filters and the
	 * location filter. A row must match every criterion that is set. Text matching is a
	 * case-insensitive substring test on the description, the item code and the ItemDescriptionA
	 * text.
	 */
	public final void filterItems() {
		if (itemRows != null) {
			ArrayList<HashMap<String, String>> searchTxtDetails = new ArrayList<>();

			try {
				String category1Code;
				String category2Code;
				String hierarchyCode;

				final ArrayList<HashMap<String, String>> tempTaskCode
						= new ArrayList<>();
				// The "All" entry's code is the Msg_All string, so it is turned into "0" here so
				// that both spellings of "no filter" compare the same way.
				String filterCategory1 = selectedCategory1;
				if (selectedCategory1.equals(getString(R.string.Msg_All))) {
					filterCategory1 = "0";
				}
				String filterCategory2 = selectedCategory2;
				if (selectedCategory2.equals(getString(R.string.Msg_All))) {
					filterCategory2 = "0";
				}
				// Unlike the category values, the field itself is reset, so later calls and
				// filterCategories see "0".
				if (selectedStatus.equals(getString(R.string.Msg_All))) {
					selectedStatus = "0";
				}
				final ArrayList<HashMap<String, String>> tmpItems = itemRows;
				for (int i = 0, RowsSize = tmpItems.size(); i < RowsSize; i++) {
					category1Code = "";
					category2Code = "";
					hierarchyCode = "";
					final HashMap<String, String> rowData = tmpItems.get(i);

					// Hierarchy mode 0 matches the per-level category codes exactly, after quotes
					// are stripped. Mode 1 instead tests whether HierarchyCode starts with the
					// filter code; for example, "0102" passes a filter of "01". The unused pair
					// stays "" and so does not match in that mode.
					if (LocationConfig.getHierarchyMode() == 0) {
						if (rowData.get(columnNames[6]) != null) {
							category1Code = rowData.get(columnNames[6]).replace("'", "");
						}
						if (rowData.get(columnNames[7]) != null) {
							category2Code = rowData.get(columnNames[7]).replace("'", "");
						}
					} else {
						if (rowData.get(columnNames[11]) != null) {
							hierarchyCode = rowData.get(columnNames[11]).replace("'", "");
						}
					}

					// With no criteria set, the loop stops at once and the full itemRows is shown
					// below.
					if (searchText.equals("")
							&& filterCategory1.equals("0")
							&& filterCategory2.equals("0")
							&& selectedStatus.equals("0")) {
						break;
					} else {
						// Each branch below covers one combination of two or more active criteria
						// and requires all of them. The first branch needs all four; for example,
						// search plus category 2 plus location goes to the fourth branch.
						if (!searchText.equals("")
								&& !filterCategory1.equals("0")
								&& !filterCategory2.equals("0")
								&& !selectedStatus.equals("0")) {

							if ((rowData.get(columnNames[1]).toUpperCase().contains(searchText.toString().toUpperCase())
									|| rowData.get(columnNames[0]).toUpperCase().contains(searchText.toString().toUpperCase())
									|| rowData.get(columnNames[10]).toUpperCase().contains(searchText.toString().toUpperCase()))
									&& (category1Code.equals(filterCategory1) || hierarchyCode.startsWith(filterCategory1))
									&& (category2Code.equals(filterCategory2) || hierarchyCode.startsWith(filterCategory2))
									&& rowData.get(columnNames[5]).equals(selectedStatus)) {
								tempTaskCode.add(rowData);
							}
							continue;
						} else if (!searchText.equals("") && !filterCategory2.equals("0") && !filterCategory1.equals("0")) {
							if ((rowData.get(columnNames[1]).toUpperCase().contains(searchText.toString().toUpperCase())
									|| rowData.get(columnNames[0]).toUpperCase().contains(searchText.toString().toUpperCase())
									|| rowData.get(columnNames[10]).toUpperCase().contains(searchText.toString().toUpperCase()))
									&& (category2Code.equals(filterCategory2) || hierarchyCode.startsWith(filterCategory2))
									&& (category1Code.equals(filterCategory1) || hierarchyCode.startsWith(filterCategory1))) {
								tempTaskCode.add(rowData);
							}
							continue;
						} else if (!searchText.equals("") && !filterCategory1.equals("0") && !selectedStatus.equals("0")) {
							if ((rowData.get(columnNames[1]).toUpperCase().contains(searchText.toString().toUpperCase())
									|| rowData.get(columnNames[0]).toUpperCase().contains(searchText.toString().toUpperCase())
									|| rowData.get(columnNames[10]).toUpperCase().contains(searchText.toString().toUpperCase()))
									&& (category1Code.equals(filterCategory1) || hierarchyCode.startsWith(filterCategory1))
									&& rowData.get(columnNames[5]).equals(selectedStatus)) {
								tempTaskCode.add(rowData);
							}
							continue;
						} else if (!searchText.equals("") && !filterCategory2.equals("0") && !selectedStatus.equals("0")) {
							if ((rowData.get(columnNames[1]).toUpperCase().contains(searchText.toString().toUpperCase())
									|| rowData.get(columnNames[0]).toUpperCase().contains(searchText.toString().toUpperCase())
									|| rowData.get(columnNames[10]).toUpperCase().contains(searchText.toString().toUpperCase()))
									&& (category2Code.equals(filterCategory2) || hierarchyCode.startsWith(filterCategory2))
									&& rowData.get(columnNames[5]).equals(selectedStatus)) {
								tempTaskCode.add(rowData);
							}
							continue;
						} else if (!filterCategory1.equals("0") && !filterCategory2.equals("0") && !selectedStatus.equals("0")) {
							if ((category1Code.equals(filterCategory1) || hierarchyCode.startsWith(filterCategory1))
									&& (category2Code.equals(filterCategory2) || hierarchyCode.startsWith(filterCategory2))
									&& rowData.get(columnNames[5]).equals(selectedStatus)) {
								tempTaskCode.add(rowData);
							}
							continue;
						} else if (!filterCategory1.equals("0") && !filterCategory2.equals("0")) {
							if ((category1Code.equals(filterCategory1) || hierarchyCode.startsWith(filterCategory1))
									&& (category2Code.equals(filterCategory2) || hierarchyCode.startsWith(filterCategory2))) {
								tempTaskCode.add(rowData);
							}
							continue;
						} else if (!filterCategory1.equals("0") && !selectedStatus.equals("0")) {
							if ((category1Code.equals(filterCategory1) || hierarchyCode.startsWith(filterCategory1))
									&& rowData.get(columnNames[5]).equals(selectedStatus)) {
								tempTaskCode.add(rowData);
							}
							continue;
						} else if (!filterCategory2.equals("0") && !selectedStatus.equals("0")) {
							if ((category2Code.equals(filterCategory2) || hierarchyCode.startsWith(filterCategory2))
									&& rowData.get(columnNames[5]).equals(selectedStatus)) {
								tempTaskCode.add(rowData);
							}
							continue;
						} else if (!searchText.equals("") && !filterCategory1.equals("0")) {
							if ((rowData.get(columnNames[1]).toUpperCase().contains(searchText.toString().toUpperCase())
									|| rowData.get(columnNames[0]).toUpperCase().contains(searchText.toString().toUpperCase())
									|| rowData.get(columnNames[10]).toUpperCase().contains(searchText.toString().toUpperCase()))
									&& (category1Code.equals(filterCategory1) || hierarchyCode.startsWith(filterCategory1))) {
								tempTaskCode.add(rowData);
							}
							continue;
						} else if (!searchText.equals("") && !filterCategory2.equals("0")) {
							if ((rowData.get(columnNames[1]).toUpperCase().contains(searchText.toString().toUpperCase())
									|| rowData.get(columnNames[0]).toUpperCase().contains(searchText.toString().toUpperCase())
									|| rowData.get(columnNames[10]).toUpperCase().contains(searchText.toString().toUpperCase()))
									&& (category2Code.equals(filterCategory2) || hierarchyCode.startsWith(filterCategory2))) {
								tempTaskCode.add(rowData);
							}
							continue;
						} else if (!searchText.equals("") && !selectedStatus.equals("0")) {
							if ((rowData.get(columnNames[1]).toUpperCase().contains(searchText.toString().toUpperCase())
									|| rowData.get(columnNames[0]).toUpperCase().contains(searchText.toString().toUpperCase())
									|| rowData.get(columnNames[10]).toUpperCase().contains(searchText.toString().toUpperCase()))
									&& rowData.get(columnNames[5]).equals(selectedStatus)) {
								tempTaskCode.add(rowData);
							}
							continue;
						}

						// Reached only when exactly one criterion is active. It tries, in order,
						// the search text, category 1, category 2 and then the location, and it
						// keeps the row on the first test that passes.
						if ((rowData.get(columnNames[1]).toUpperCase().contains(searchText.toString().toUpperCase())
								|| rowData.get(columnNames[0]).toUpperCase().contains(searchText.toString().toUpperCase())
								|| rowData.get(columnNames[10]).toUpperCase().contains(searchText.toString().toUpperCase()))
								&& !searchText.equals("")) {
							tempTaskCode.add(rowData);
							continue;
						} else if (category1Code.equals(filterCategory1) || hierarchyCode.startsWith(filterCategory1)) {
							tempTaskCode.add(rowData);
							continue;
						} else if (category2Code.equals(filterCategory2) || hierarchyCode.startsWith(filterCategory2)) {
							tempTaskCode.add(rowData);
							continue;
						} else if (rowData.get(columnNames[5]).equals(selectedStatus)) {
							tempTaskCode.add(rowData);
						}
					}
				}

				// Without search text or filters show all rows
				if (searchText.equals("")
						&& filterCategory1.equals("0")
						&& filterCategory2.equals("0")
						&& selectedStatus.equals("0")) {
					// Showing itemRows itself rather than a copy keeps the adapter's edits on the
					// original maps.
					listView.setAdapter(new PickListAdapter(itemRows));
				} else {
					listView.setAdapter(new PickListAdapter(tempTaskCode));
				}

			} catch (final Exception e) {
				FileLogger.logException("filteredDataItem", e, getClass().getSimpleName());
			}
		}
	}

	/**
	 * Category rows carry only columns 0 to 5, so only the search text (matched on name and code)
	 * and the location filter apply here.
	 */
	public final void filterCategories() {
		if (categoryRows != null) {
			ArrayList<HashMap<String, String>> searchTxtDetails = new ArrayList<>();

			try {
				final ArrayList<HashMap<String, String>> tempTaskCode = new ArrayList<>();
				final ArrayList<HashMap<String, String>> tmpItems = categoryRows;
				// An "All" location choice is reset to "0" both in the field and in the local
				// value.
				String filterStatus = selectedStatus;
				if (selectedStatus.equals(getString(R.string.Msg_All))) {
					selectedStatus = "0";
					filterStatus = "0";
				}
				for (int i = 0, RowsSize = tmpItems.size(); i < RowsSize; i++) {
					final HashMap<String, String> rowData = tmpItems.get(i);
					// No search and no location filter: the loop exits on the first row and the
					// full categoryRows is shown.
					if (searchText.equals("")
							&& filterStatus.equals("0")) {
						break;
					} else {
						// With both set, a row needs the text in its name or code and a matching
						// MerchLocationID. The next branch handles a location-only filter, and the
						// last one keeps rows that match the text.
						if (!searchText.equals("") && !filterStatus.equals("0")) {
							if ((rowData.get(columnNames[1]).toUpperCase().contains(searchText.toString().toUpperCase())
									|| rowData.get(columnNames[0]).toUpperCase().contains(searchText.toString().toUpperCase()))
									&& rowData.get(columnNames[5]).equals(selectedStatus)) {
								tempTaskCode.add(rowData);
							}
							continue;
						} else if (!rowData.get(columnNames[1]).toUpperCase().contains(searchText.toString().toUpperCase())
								&& !rowData.get(columnNames[0]).toUpperCase().contains(searchText.toString().toUpperCase())
								|| searchText.equals("")) {
							if (rowData.get(columnNames[5]).equals(filterStatus)) {
								tempTaskCode.add(rowData);
							}
							continue;
						} else if (rowData.get(columnNames[1]).toUpperCase().contains(searchText.toString().toUpperCase())
								|| rowData.get(columnNames[0]).toUpperCase().contains(searchText.toString().toUpperCase())) {
							tempTaskCode.add(rowData);
						}
					}
				}

				// Without search text or filter show all rows
				if (searchText.equals("") && filterStatus.equals("0")) {
					listView.setAdapter(new PickListAdapter(categoryRows));
				} else {
					listView.setAdapter(new PickListAdapter(tempTaskCode));
				}
			} catch (final Exception e) {
				FileLogger.logException("filteredDataCategory", e, getClass().getSimpleName());
			}
		}
	}

	/**
	 * Fills itemRows with one map per item in the current customer's pick list. The maps have the
	 * same keys as the category rows plus the category, hierarchy and alternate-description
	 * columns used by filterItems.
	 */
	public final void loadItems() {
		try {
			String itemDesc;
			// Cleared first so that a repeat call replaces the rows instead of appending them.
			itemRows.clear();
			String ItemDescriptionA = "ItemDescriptionA";
			String ItemDescription = "ItemDescription";

			final PickListRepository dbAdapter = new PickListRepository(this);
			final Cursor pickListData = dbAdapter.getPickListByItems(CustomerSession.getCustomerId());

			// For a non-English language setting the two description column names swap, so
			// ItemDescriptionA is read first and ItemDescription is the fallback when it is empty.
			if (AppSettings.language != null && AppSettings.language.length() != 0 && !AppSettings.language.equalsIgnoreCase(getString(R.string.LblText_English))) {
				ItemDescription = "ItemDescriptionA";
				ItemDescriptionA = "ItemDescription";
			}

			if (pickListData != null) {

				if (pickListData.moveToFirst()) {
					do {
						final HashMap<String, String> campTaskData = new HashMap<>();
						campTaskData.put(columnNames[0], pickListData.getString(pickListData.getColumnIndex("ItemNumber")));
						itemDesc = pickListData.getString(pickListData.getColumnIndex(ItemDescription));
						if (itemDesc != null && itemDesc.length() != 0) {
							campTaskData.put(columnNames[1], pickListData.getString(pickListData.getColumnIndex(ItemDescription)));
						} else {
							campTaskData.put(columnNames[1], pickListData.getString(pickListData.getColumnIndex(ItemDescriptionA)));
						}
						campTaskData.put(columnNames[2], pickListData.getString(pickListData.getColumnIndex("PickQty")));
						campTaskData.put(columnNames[3], pickListData.getString(pickListData.getColumnIndex("Status")));
						campTaskData.put(columnNames[4], pickListData.getString(pickListData.getColumnIndex("IsReordered")));
						campTaskData.put(columnNames[5], pickListData.getString(pickListData.getColumnIndex("MerchLocationID")));
						// The category column names are built from the configured levels; a first
						// level of 2, for example, reads "CategoryCode2".
						campTaskData.put(columnNames[6], pickListData.getString(pickListData.getColumnIndex("CategoryCode" + LocationConfig.getFirstCategoryLevel())));
						campTaskData.put(columnNames[7], pickListData.getString(pickListData.getColumnIndex("CategoryCode" + LocationConfig.getSecondCategoryLevel())));
						campTaskData.put(columnNames[8], pickListData.getString(pickListData.getColumnIndex("HierarchyID1")));
						campTaskData.put(columnNames[9], pickListData.getString(pickListData.getColumnIndex("HierarchyID2")));
						final String itemDescA = pickListData.getString(pickListData.getColumnIndex("ItemDescriptionA"));
						// A null alternate description is stored as "" so that the search code can
						// call toUpperCase on it.
						campTaskData.put(columnNames[10], itemDescA != null ? itemDescA : "");
						campTaskData.put(columnNames[11], pickListData.getString(pickListData.getColumnIndex("HierarchyCode")));
						itemRows.add(campTaskData);
					} while (pickListData.moveToNext());
				}
				pickListData.close();
			}
		} catch (final Exception e) {
			FileLogger.logException("getPickListDataByItems", e, getClass().getSimpleName());
		}
	}

	/**
	 * Fills categoryRows with the pick list grouped at the current toggleLevel: type code 1 for
	 * Brand, 2 for Line, 0 if neither.
	 */
	public final void loadCategories() {
		try {
			categoryRows.clear();
			int categoryTypeCode = 0;
			if (toggleLevel == SalesGrouping.Brand) {
				categoryTypeCode = 1;
			} else if (toggleLevel == SalesGrouping.Line) {
				categoryTypeCode = 2;
			}

			final PickListRepository dbAdapter = new PickListRepository(this);
			final Cursor pickListData = dbAdapter.getPickListByCategory(categoryTypeCode, CustomerSession.getCustomerId());

			if (pickListData != null) {

				if (pickListData.moveToFirst()) {
					do {
						final HashMap<String, String> campTaskData = new HashMap<>();
						// Category rows get only the first six keys; the adapter and
						// filterCategories read nothing beyond index 5.
						campTaskData.put(columnNames[0], pickListData.getString(pickListData.getColumnIndex("CategoryNumber")));
						campTaskData.put(columnNames[1], pickListData.getString(pickListData.getColumnIndex("CategoryDescription")));
						campTaskData.put(columnNames[2], pickListData.getString(pickListData.getColumnIndex("PickQty")));
						campTaskData.put(columnNames[3], pickListData.getString(pickListData.getColumnIndex("Status")));
						campTaskData.put(columnNames[4], pickListData.getString(pickListData.getColumnIndex("IsReordered")));
						campTaskData.put(columnNames[5], pickListData.getString(pickListData.getColumnIndex("MerchLocationID")));
						categoryRows.add(campTaskData);
					} while (pickListData.moveToNext());
				}
				pickListData.close();
			}
		} catch (final Exception e) {
			FileLogger.logException("getPicklistDataByCategory", e, getClass().getSimpleName());
		}
	}

	/**
	 * Starts the replenishment screen and finishes this one, so going back does not return to the
	 * pick list.
	 */
	public final void openReplenish() {
		final Intent intent = new Intent(this, MerchandiseReplenish.class);
		CommonMethodsV2.launchPendingIntent(MerchandisePickList.this
				, intent, 0);

		finish();
	}

	/**
	 * Hide Header layout
	 */
	public final void hideHeaders() {
		try {
			final LinearLayout header = (LinearLayout) findViewById(R.id.linInfo);
			header.setVisibility(View.GONE);
		} catch (final Exception e) {
			FileLogger.logException("hideHeaders", e, getClass().getSimpleName());
		}
	}

	/**
	 * initialize controls and lists
	 */
	public final void bindViews() {
		listView = (ListView) findViewById(R.id.lv_picklist);
		// The row lists are created here, once per activity, so every later clear and fill works
		// on the same instances.
		itemRows = new ArrayList<>();
		categoryRows = new ArrayList<>();
		firstCategoryView = (TextView) findViewById(R.id.tvSpnCategory1);
		secondCategoryView = (TextView) findViewById(R.id.tvSpnCategory2);
		statusView = (TextView) findViewById(R.id.tvSpnStatus);
	}

	@Override
	public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Takes the filter screen's result only when it was accepted. Each response carries an id
		// (0, 1 or 2) in the same order as groupedCategories, plus the chosen code.
		if (requestCode == 2 && resultCode == RESULT_OK) {
			final ArrayList<Parcelable> filterData = data.getParcelableArrayListExtra(FilterHierarchy.responseDataExtra);
			for (final Parcelable filterItem : filterData) {
				final FilterHierarchy.FilterResponse selectedFilterValue = (FilterHierarchy.FilterResponse) filterItem;
				switch (selectedFilterValue.getId()) {
					case 0:
						selectedCategory1 = selectedFilterValue.getValue();
						// The label shows the title of the entry whose code matches; if no code
						// matches, the label keeps its previous text.
						for (final DbCategoryBase category : firstCategoryList) {
							if (category.getCode().equals(selectedCategory1)) {
								firstCategoryView.setText(category.getTitle());
								break;
							}
						}
						// In hierarchy mode the second-level choices depend on the first, so they
						// are rebuilt from the newly chosen category 1.
						if (LocationConfig.getHierarchyMode() == 1) {
							loadHierarchySpinner();
						}
						break;
					case 1:
						selectedCategory2 = selectedFilterValue.getValue();
						for (final DbCategoryBase category : secondCategoryList) {
							if (category.getCode().equals(selectedCategory2)) {
								secondCategoryView.setText(category.getTitle());
								break;
							}
						}
						break;
					case 2:
						selectedStatus = selectedFilterValue.getValue();
						for (final DbCategoryBase category : statusList) {
							if (category.getCode().equals(selectedStatus)) {
								statusView.setText(category.getTitle());
								break;
							}
						}
						break;
				}
			}
			// The new selections take effect right away for whichever list is showing.
			if (pickMode == ItemGrouping.Brand || pickMode == ItemGrouping.Line) {
				filterCategories();
			} else if (pickMode == ItemGrouping.Item) {
				filterItems();
			}
		}
	}

	@Override
	public void onDestroy() {
		// Clears the marker set by the check in onCreate.
		AppUtils.clearActivityLoaded(this, "MerchandisePickList - onDestroy");
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		try {
			// The first back press clears the search box and its text, and the event is consumed;
			// a repeated back key is not handled here.
			if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
				findViewById(R.id.linTitle).setVisibility(View.VISIBLE);
				((EditTextBackEvent) findViewById(R.id.etSearchText)).setText("");
				searchText = "";
				return true;
			}
		} catch (Exception e) {
			FileLogger.logException("onKeyDown", e, this.getClass().getSimpleName());
		}
		return false;
	}

	/**
	 * Tapping a label opens the filter screen with 1, 2 or 3 (category 1, category 2, location) as
	 * the preselected filter.
	 */
	public void ontvSpnCategoryClick(final View view) {
		switch (view.getId()) {
			case R.id.tvSpnCategory1:
				openFilterHierarchy(1);
				break;
			case R.id.tvSpnCategory2:
				openFilterHierarchy(2);
				break;
			case R.id.tvSpnStatus:
				openFilterHierarchy(3);
				break;
		}
	}

	/**
	 * Mode 0 loads flat category lists for levels 1 and 2; mode 1 loads only the first hierarchy
	 * level. In mode 1 the second list waits for loadHierarchySpinner.
	 */
	public final void loadAdvanceFilter() {
		try {
			if (LocationConfig.getHierarchyMode() == 0) {
				loadCategoryFilter(1, 0);
				loadCategoryFilter(2, 0);
			} else {
				loadCategoryFilter(LocationConfig.getFirstCategoryLevel(), 1);
			}
		} catch (Exception e) {
			FileLogger.logException("loadAdvanceFilter", e, getClass().getSimpleName());
		}
	}

	/**
	 * Rebuilds secondCategoryList as "All" plus the children of selectedCategory1 at the second
	 * category level. With selectedCategory1 still "0", the list holds only "All".
	 */
	public final void loadHierarchySpinner() {
		try {
			final ArrayList<DbCategoryBase> allCategoryItems
					= new ArrayList<>();
			final DbCategoryBase itemAll = new DbCategoryBase();
			itemAll.setCode(getString(R.string.Msg_All));
			itemAll.setTitle(getString(R.string.Msg_All));
			allCategoryItems.add(itemAll);

			String Hierarchy_Name = "Hierarchy_Name";
			String Hierarchy_Name2 = "Hierarchy_NameA";

			// The name columns swap for a non-English language setting, and an empty title falls
			// back to the other column.
			if (AppSettings.language != null && AppSettings.language.length() != 0 && !AppSettings.language.equalsIgnoreCase(getString(R.string.LblText_English))) {
				Hierarchy_Name = "Hierarchy_NameA";
				Hierarchy_Name2 = "Hierarchy_Name";
			}

			Cursor cursor;

			if (!selectedCategory1.equals("0")) {
				cursor = DbCommon.getProductHierarchy(this,
						LocationConfig.getSecondCategoryLevel(), selectedCategory1);

				if (cursor != null) {
					if (cursor.moveToFirst()) {
						do {
							final DbCategoryBase categoryFilterData = new DbCategoryBase();

							categoryFilterData.setCode(cursor.getString(cursor.getColumnIndex("Parent_Hierarchy")));
							categoryFilterData.setTitle(cursor.getString(cursor.getColumnIndex(Hierarchy_Name)));

							if (categoryFilterData.getTitle() == null || categoryFilterData.getTitle().length() == 0) {
								categoryFilterData.setTitle(cursor.getString(cursor.getColumnIndex(Hierarchy_Name2)));
							}
							allCategoryItems.add(categoryFilterData);
						} while (cursor.moveToNext());
					}
					cursor.close();
				}
			}

			secondCategoryList = allCategoryItems;
		} catch (final Exception e) {
			FileLogger.logException("loadAdvanceSpinnerForHierarchy", e, getClass().getSimpleName());
		}
	}

	/**
	 * Load Category data for all Avanced Filter
	 */
	public final void loadCategoryFilter(final int levelIndex, final int spinnerMode) {
		// spinnerMode 0 reads flat categories for levelIndex and mode 1 reads the hierarchy at
		// that level. Both begin with an "All" entry, so index 0 is always that entry.
		try {
			Cursor cursor = null;
			final ArrayList<DbCategoryBase> allCategoryItems
					= new ArrayList<>();
			if (spinnerMode == 0) {
				cursor = DbCommon.getProductCategoryDetails(this, levelIndex);
			} else if (spinnerMode == 1) {
				cursor = DbCommon.getProductHierarchy(this,
						levelIndex, null);
			}

			if (spinnerMode == 0 || spinnerMode == 1) {
				final DbCategoryBase itemAll = new DbCategoryBase();
				itemAll.setCode(getString(R.string.Msg_All));
				itemAll.setTitle(getString(R.string.Msg_All));
				allCategoryItems.add(itemAll);
			}

			// Rows are copied only in Item mode. In Brand or Line mode the lists stay as just
			// "All", which is why switchToItems sets pickMode before it reloads the filters.
			if (pickMode == ItemGrouping.Item) {
				String Hierarchy_Name = "Hierarchy_Name";
				String Hierarchy_Name2 = "Hierarchy_NameA";

				if (AppSettings.language != null && AppSettings.language.length() != 0 && !AppSettings.language.equalsIgnoreCase(getString(R.string.LblText_English))) {
					Hierarchy_Name = "Hierarchy_NameA";
					Hierarchy_Name2 = "Hierarchy_Name";
				}

				if (cursor != null) {
					if (cursor.moveToFirst()) {
						do {
							final DbCategoryBase categoryFilterData = new DbCategoryBase();
							if (spinnerMode == 0) {
								categoryFilterData.setCode(cursor.getString(cursor.getColumnIndex("CategoryNumber")));
								categoryFilterData.setTitle(cursor.getString(cursor.getColumnIndex("CategoryDescription")));
							} else if (spinnerMode == 1) {
								categoryFilterData.setCode(cursor.getString(cursor.getColumnIndex("Parent_Hierarchy")));
								categoryFilterData.setTitle(cursor.getString(cursor.getColumnIndex(Hierarchy_Name)));

								if (categoryFilterData.getTitle() == null || categoryFilterData.getTitle().length() == 0) {
									categoryFilterData.setTitle(cursor.getString(cursor.getColumnIndex(Hierarchy_Name2)));
								}
							}

							allCategoryItems.add(categoryFilterData);
						} while (cursor.moveToNext());
					}
					cursor.close();
				}
			}

			// In mode 0 a level equal to the first configured level fills firstCategoryList and
			// any other level fills secondCategoryList. For example, with first level 1, the call
			// for level 2 fills the second list.
			if (spinnerMode == 0) {
				if (levelIndex == LocationConfig.getFirstCategoryLevel()) {
					firstCategoryList = allCategoryItems;
				} else {
					secondCategoryList = allCategoryItems;
				}
			} else if (spinnerMode == 1) {
				if (levelIndex == LocationConfig.getFirstCategoryLevel()) {
					firstCategoryList = allCategoryItems;
					// In hierarchy mode only the first list is set here, and the second label
					// copies the first label's text.
					secondCategoryView.setText(firstCategoryView.getText().toString());
				}
			}
		} catch (final Exception e) {
			FileLogger.logException("loadCategoryAdvanceFilter", e, getClass().getSimpleName());
		}
	}

	/**
	 * statusList is built from the customer's merchandising locations, so the "status" filter is a
	 * location filter whose codes are MerchLocationIDs.
	 */
	public final void loadLocations() {
		statusList = new ArrayList<>();
		final DbCategoryBase categoryCodeData = new DbCategoryBase();
		categoryCodeData.setCode(getString(R.string.Msg_All));
		categoryCodeData.setTitle(getString(R.string.Msg_All));
		statusList.add(categoryCodeData);

		final LocationQueries dbAdapter = new LocationQueries(this);
		final Cursor cursor = dbAdapter.getLocationsByCustID(CustomerSession.getCustomerId());
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				do {
					final DbCategoryBase categoryData = new DbCategoryBase();
					categoryData.setCode(cursor.getString(cursor.getColumnIndex("MerchLocationID")));
					categoryData.setTitle(cursor.getString(cursor.getColumnIndex("MerchLocationName")));
					statusList.add(categoryData);
				} while (cursor.moveToNext());
			}
			cursor.close();
		}
	}

	/**
	 * Returns to category view: clears every selection, resets the labels to "All", then rebuilds
	 * the filter lists. setHeaderForBrand runs first to set pickMode back to Brand or Line, so the
	 * rebuilt lists hold only "All".
	 */
	public void resetToBrands() {
		try {
			setHeaderForBrand();
			selectedCategory1 = "0";
			selectedCategory2 = "0";
			selectedStatus = "0";
			// The labels read firstCategoryList before it is nulled two lines below; reversing the
			// order would fail on a null list.
			firstCategoryView.setText(firstCategoryList.get(0).getTitle());
			secondCategoryView.setText(firstCategoryList.get(0).getTitle());
			statusView.setText(firstCategoryList.get(0).getTitle());
			firstCategoryList = null;
			secondCategoryList = null;
			showCategoryAdapter();
			loadAdvanceFilter();
		} catch (final Exception e) {
			FileLogger.logException("onBtnBrands", e, getClass().getSimpleName());
		}
	}

	/**
	 * Goes to item view with cleared selections. setHeaderForItem sets pickMode to Item before
	 * loadAdvanceFilter runs, so the filter lists are filled from the database.
	 */
	public void switchToItems() {
		try {
			final TextView txtPickOption = (TextView) findViewById(R.id.txtItems);
			setHeaderForItem();
			selectedCategory1 = "0";
			selectedCategory2 = "0";
			selectedStatus = "0";
			firstCategoryView.setText(firstCategoryList.get(0).getTitle());
			secondCategoryView.setText(firstCategoryList.get(0).getTitle());
			statusView.setText(firstCategoryList.get(0).getTitle());
			firstCategoryList = null;
			secondCategoryList = null;
			// Shows the full itemRows with no filter, matching the cleared selections.
			showItemAdapter();
			txtPickOption.setText(getText(R.string.LblText_Items));
			loadAdvanceFilter();
		} catch (final Exception e) {
			FileLogger.logException("onBtnItems", e, getClass().getSimpleName());
		}
	}

	/**
	 * Leaves Item mode for the grouping chosen by toggleLevel, labels the header to match, and
	 * shows menu id 126 (switch to items) while hiding 125.
	 */
	public final void setHeaderForBrand() {
		try {
			if (pickMode == ItemGrouping.Item) {
				if (toggleLevel == SalesGrouping.Brand) {
					pickMode = ItemGrouping.Brand;
				} else if (toggleLevel == SalesGrouping.Line) {
					pickMode = ItemGrouping.Line;
				}
			}

			final TextView txtPickOption = (TextView) findViewById(R.id.txtItems);
			if (pickMode == ItemGrouping.Brand) {
				txtPickOption.setText("Brand");
			} else if (pickMode == ItemGrouping.Line) {
				txtPickOption.setText("Line");
			}
			((Toolbar) findViewById(R.id.toolbar_footer)).getMenu()
					.findItem(126).setVisible(true);
			((Toolbar) findViewById(R.id.toolbar_footer)).getMenu()
					.findItem(125).setVisible(false);
		} catch (final Exception e) {
			FileLogger.logException("setHeaderTextForBrand", e, getClass().getSimpleName());
		}
	}

	/**
	 * Enters Item mode, labels the header "Item", and shows menu id 125 (back to categories) while
	 * hiding 126.
	 */
	public final void setHeaderForItem() {
		try {
			if (pickMode == ItemGrouping.Brand
					|| pickMode == ItemGrouping.Line) {
				pickMode = ItemGrouping.Item;
			}
			final TextView txtItems = (TextView) findViewById(R.id.txtItems);
			txtItems.setText("Item");
			((Toolbar) findViewById(R.id.toolbar_footer)).getMenu()
					.findItem(126).setVisible(false);
			((Toolbar) findViewById(R.id.toolbar_footer)).getMenu()
					.findItem(125).setVisible(true);
		} catch (final Exception e) {
			FileLogger.logException("setHeaderTextForItem", e, getClass().getSimpleName());
		}
	}

	public final void showCategoryAdapter() {
		listView.setAdapter(new PickListAdapter(categoryRows));
	}

	public final void showItemAdapter() {
		listView.setAdapter(new PickListAdapter(itemRows));
	}

	/**
	 * The route parameter picks the grouping: 0 gives Brand and any other value gives Line.
	 * pickMode starts in the same grouping.
	 */
	public final void initToggleLevel() {
		try {
			if (RouteConfig.getParamByte271() == 0) {
				toggleLevel = SalesGrouping.Brand;
			} else {
				toggleLevel = SalesGrouping.Line;
			}
			if (toggleLevel == SalesGrouping.Brand) {
				pickMode = ItemGrouping.Brand;
			} else if (toggleLevel == SalesGrouping.Line) {
				pickMode = ItemGrouping.Line;
			}
		} catch (final Exception e) {
			FileLogger.logException("setToggleLevel", e, getClass().getSimpleName());
		}
	}

	/**
	 * Binds one list of row maps to the pick list child layout. It works on the maps themselves,
	 * so taps on the status icon and the reorder checkbox change the Status and IsReordered values
	 * that saveAndProceed later persists.
	 */
	public class PickListAdapter extends BaseAdapter {

		public LayoutInflater inflater;
		public ArrayList<HashMap<String, String>> rows = new ArrayList<>();

		public PickListAdapter(final ArrayList<HashMap<String, String>> filtereddata) {
			inflater = LayoutInflater.from(MerchandisePickList.this);
			// The list is kept by reference, not copied; filtered lists still point at the maps in
			// itemRows or categoryRows.
			this.rows = filtereddata;
		}

		@Override
		public int getCount() {
			// A null list makes size() throw; the catch turns that into a count of 0.
			try {
				return rows.size();
			} catch (final Exception ignored) {
			}
			return 0;
		}

		@Override
		public Object getItem(final int position) {
			return null;
		}

		@Override
		public long getItemId(final int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, final ViewGroup parent) {
			try {
				PickListViewHolder holder = null;
				// New views are inflated only when there is no recycled view; recycled ones reuse
				// the holder stored in their tag.
				if (convertView == null) {
					holder = new PickListViewHolder();
					convertView = inflater.inflate(R.layout.merchandise_picklist_child, null, true);
					holder.itemText = (TextView) convertView.findViewById(R.id.tvItems);
					holder.qtyText = (TextView) convertView.findViewById(R.id.tvQty);
					holder.statusIcon = (ImageView) convertView.findViewById(R.id.ivStatus);
					holder.checkBox = (CheckBox) convertView.findViewById(R.id.ChkIcon);
					convertView.setTag(holder);
				} else {
					holder = (PickListViewHolder) convertView.getTag();
				}
				if (holder != null) {
					holder.itemText.setText(rows.get(position).get(columnNames[1]));
					holder.qtyText.setText(rows.get(position).get(columnNames[2]));
					// Status "0" shows the not-done icon and any other value shows the done icon.
					// IsReordered "0" leaves the box unchecked.
					if (rows.get(position).get(columnNames[3]).equals("0")) {
						holder.statusIcon.setImageDrawable(getResources().getDrawable(R.drawable.gi_notdone));
					} else {
						holder.statusIcon.setImageDrawable(getResources().getDrawable(R.drawable.gi_done));
					}
					if (rows.get(position).get(columnNames[4]).equals("0")) {
						// The old listener is removed before setChecked, because a recycled
						// checkbox still carries the listener of its previous row and would write
						// this value into that row's map.
						holder.checkBox.setOnCheckedChangeListener(null);
						holder.checkBox.setChecked(false);
					} else {
						holder.checkBox.setOnCheckedChangeListener(null);
						holder.checkBox.setChecked(true);
					}
					final PickListViewHolder finalHolder = holder;
					// Each tap flips the icon and writes "0" or "1" into the row's Status key;
					// position is captured per bind, so the write goes to this row.
					holder.statusIcon.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(final View v) {
							try {
								// The current state is read from the drawable by comparing its
								// constant state with the done icon's.
								if (finalHolder.statusIcon.getDrawable().getConstantState()
										.equals(getResources().getDrawable(R.drawable.gi_done).getConstantState())) {
									finalHolder.statusIcon.setImageDrawable(getResources().getDrawable(R.drawable.gi_notdone));
									HashMap<String, String> tempData = new HashMap<>();
									if (pickMode == ItemGrouping.Item) {
										tempData = rows.get(position);
										tempData.put(columnNames[3], "0");
									} else {
										tempData = rows.get(position);
										tempData.put(columnNames[3], "0");
									}
								} else {
									finalHolder.statusIcon.setImageDrawable(getResources().getDrawable(R.drawable.gi_done));
									HashMap<String, String> tempData = new HashMap<>();
									if (pickMode == ItemGrouping.Item) {
										tempData = rows.get(position);
										tempData.put(columnNames[3], "1");
									} else {
										tempData = rows.get(position);
										tempData.put(columnNames[3], "1");
									}
								}
							} catch (final Resources.NotFoundException e) {
								FileLogger.logException("getView,setOnClickListener", e, getClass().getSimpleName());
							}
						}
					});
					// Checking writes "1" and unchecking writes "0" into the row's IsReordered
					// key.
					holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
							if (finalHolder.checkBox.isChecked()) {
								HashMap<String, String> tempData = new HashMap<>();
								if (pickMode == ItemGrouping.Item) {
									tempData = rows.get(position);
									tempData.put(columnNames[4], "1");
								} else {
									tempData = rows.get(position);
									tempData.put(columnNames[4], "1");
								}
							} else {
								HashMap<String, String> tempData = new HashMap<>();
								if (pickMode == ItemGrouping.Item) {
									tempData = rows.get(position);
									tempData.put(columnNames[4], "0");
								} else {
									tempData = rows.get(position);
									tempData.put(columnNames[4], "0");
								}
							}
						}
					});
				}
			} catch (final Exception e) {
				FileLogger.logException("getView", e, PickListAdapter.class.getSimpleName());
			}
			return convertView;
		}

	}

	/**
	 * Holds the row's four views so that recycled rows skip the findViewById lookups.
	 */
	public class PickListViewHolder {
		public TextView itemText;
		public TextView qtyText;
		public ImageView statusIcon;
		public CheckBox checkBox;
	}
}
