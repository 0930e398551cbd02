/*
 * Shows load items read from the stock database as a checkable list, lets the user narrow them by
 * search words and by category or hierarchy codes, and appends the checked items to the static
 * `LoadRequest.loadItems` list. `onCreate` runs `initViews` first, which creates `items` and
 * `dbHelper` and fills `categoryList` and `hierarchyList`. It then runs `loadItems`, which needs
 * both of those objects. Search changes go through `filterData`, which builds a subset of `items`
 * and hands it to `showItems`; that method installs a fresh `ItemAdapter`. Checkbox state lives in
 * `selectedItems` rather than in the adapter, so it survives every re-filter until
 * `addExistingItems` copies it out and closes the screen with `RESULT_OK`.
 */
package com.evdenor.xnapppresales.forms.inventory;

import app.data.DbCommon;
import app.data.LocationConfig;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import app.report.StockQueryHelper;

import com.evdenor.xnapppresales.adapter.CustomKeypad;
import com.evdenor.xnapppresales.database.DbCategoryBase;
import com.evdenor.xnapppresales.forms.FilterHierarchy;
import com.evdenor.xnappsales.ulph.R;

import app.model2.StatsRecord;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import app.ui.BaseExpandableAdapter;

import app.util.AppSettings;
import app.util.AppUtils;
import app.util.CommonMethodsV2;
import app.util.FileLogger;

public class LoadRequestAdd extends CustomKeypad {

    /**
     * Full, unfiltered list built by `loadItems`; `filterData` only reads it, and it stays null
     * until `initViews` creates it.
     */
    public ArrayList<StatsRecord> items;
    public ExpandableListView itemList;
    /**
     * An empty string means no text filter; any other value is split on spaces by
     * `wildCardFilter`.
     */
    public CharSequence searchText = "";

    //Filter
    public ArrayList<DbCategoryBase> categoryList;
    /**
     * Second-level filter entries; index 0 is always the "All" placeholder added by
     * `loadCategorySpinner` or `loadHierarchySpinner`, so `get(0)` yields that placeholder's code.
     */
    public ArrayList<DbCategoryBase> hierarchyList;
    /**
     * Recreated by every `loadCategorySpinner` call, so after `loadSpinners` it holds the titles
     * of the last level loaded; `loadHierarchySpinner` clears and refills this same instance.
     */
    public ArrayAdapter<String> spinnerAdapter;
    /**
     * Both "0" and the `Msg_All` text mean no filter at this level; `filterData` turns `Msg_All`
     * into "0" before comparing.
     */
    public String selectedCategory = "0";
    public String selectedHierarchy = "0";

    /**
     * Checked rows keyed by item label, so two records sharing a label occupy a single entry, and
     * the last one checked wins.
     */
    public HashMap<String, StatsRecord> selectedItems = new HashMap<>();
    public StockQueryHelper dbHelper;

    /**
     * Stores the query, re-filters the list with it at once and records it in the search history;
     * any failure is only logged.
     */
    @Override
    public void onSearchQueryChanged(String query) {
        try {
            searchText = query;
            filterData();
            AppUtils.saveHistory(this, query);
        } catch (Exception e) {
            FileLogger.logException("onBtnSearch", e, getClass().getSimpleName());
        }
    }

    @Override
    public void onSwipeRight() {
        finish();
    }

    @Override
    public void onSwipeLeft() {
        finish();
    }

    /**
     * Id 101 is one of the toolbar items registered in `onCreate` and commits the selection; id 1
     * is the filter item added in `populateOneClickMenu`. `item_done` is consumed with no action,
     * and any other id returns false so it is not handled here; an exception is logged and
     * reported as handled.
     */
    @Override
    public boolean onCustomMenuItemClick(MenuItem item) {
        try {
            final int id = item.getItemId();
            switch (id) {
                case 101:
                    addExistingItems();
                    return true;
                case 1:
                    openFilter();
                    return true;
                case R.id.item_done:
                    return true;
                default:
                    return false;
            }
        } catch (Exception e) {
            FileLogger.logException("onOptionsItemSelected2", e, getClass().getSimpleName());
        }
        return true;
    }

    @Override
    public void populateOneClickMenu(Menu menu) {
        try {
            menu.clear();
            menu.add(1, 1, 0, R.string.TitleText_Filter);
            menu.findItem(1).setIcon(R.drawable.action_filter);
        } catch (Exception e) {
            FileLogger.logException("onPrepareOptionsMenu", e, getClass().getSimpleName());
        }
    }

    /**
     * Copies the checked records into `LoadRequest.loadItems` in the `HashMap`'s iteration order,
     * which is not the on-screen order, then confirms with a toast and finishes with `RESULT_OK`.
     */
    public void addExistingItems() {
        try {
            ArrayList<StatsRecord> list = new ArrayList<>(selectedItems.values());
            for (int i = 0; i < list.size(); i++) {
                StatsRecord item = list.get(i);
                LoadRequest.loadItems.add(item);
            }
            Toast.makeText(this, getString(R.string.Msg_AddSuccess), Toast.LENGTH_LONG).show();
            setResult(RESULT_OK, new Intent());
            finish();
        } catch (Exception e) {
            FileLogger.logException("btnAddExisting", e, getClass().getSimpleName());
        }
    }

    /**
     * Key -1 marks that no particular filter label was tapped, unlike keys 1 to 3 from
     * `ontvSpnCategoryClick`.
     */
    public void openFilter() {
        openFilterHierarchy(-1);
    }

    /**
     * Sends the current selection to `FilterHierarchy` as two ids, one per level. A level with no
     * choice ("0" or `Msg_All`) contributes the code of its list's first entry, which is the "All"
     * placeholder. `key` tells which filter label opened the screen.
     */
    public void openFilterHierarchy(int key) {
        try {
            ArrayList<String> selectedIds = new ArrayList<>();
            if (!selectedCategory.equals("0") && !selectedCategory.equals(getString(R.string.Msg_All)))
                selectedIds.add(selectedCategory);
            else selectedIds.add(categoryList.get(0).getCode());

            if (!selectedHierarchy.equals("0") && !selectedHierarchy.equals(getString(R.string.Msg_All)))
                selectedIds.add(selectedHierarchy);
            else {
                // When no hierarchy list exists yet, the category falls back to the first entry,
                // which is the "All" placeholder. In filter mode 1 the hierarchy list is then
                // loaded, and `loadHierarchySpinner` passes a null category code because the
                // selection is `Msg_All`.
                if (hierarchyList == null) {
                    selectedCategory = categoryList.get(0).getCode();
                    if (LocationConfig.getFilterMode() == 1) {
                        loadHierarchySpinner();
                    }
                }
                selectedIds.add(hierarchyList.get(0).getCode());
            }
            Intent intent = new Intent(this, FilterHierarchy.class);
            // Static hand-off list, replaced on each launch and always filled in the order
            // category list, then hierarchy list; its size (2) is sent as the filter size extra.
            FilterHierarchy.groupedCategories = new ArrayList<>();
            FilterHierarchy.groupedCategories.add(categoryList);
            FilterHierarchy.groupedCategories.add(hierarchyList);
            intent.putExtra(FilterHierarchy.filterSizeExtra, FilterHierarchy.groupedCategories.size());
            intent.putExtra(FilterHierarchy.filterTypeExtra, LocationConfig.getFilterMode());
            intent.putStringArrayListExtra(FilterHierarchy.selectedIdExtra, selectedIds);
            intent.putExtra(FilterHierarchy.selectedFilterKey, key);

            CommonMethodsV2.launchPendingIntent(this, intent, 1);
        } catch (Exception e) {
            FileLogger.logException("btnCollapseExpandInfo", e, getClass().getSimpleName());
        }
    }

    /**
     * Rebuilds the visible list from `items`. In filter mode 0 each item's codes are
     * `CategoryCode1` and `CategoryCode2`, matched exactly; otherwise its `HierarchyCode` is
     * matched by prefix. The branches below pick how the active criteria combine.
     */
    public final void filterData() {

        if (items != null) {
            ArrayList<StatsRecord> finalList = new ArrayList<>();

            // A selection holding the `Msg_All` label is treated the same as "0", meaning no
            // filter.
            String category_code = selectedCategory.equals(getString(R.string.Msg_All)) ? "0" : selectedCategory;
            String hierarchy_code = selectedHierarchy.equals(getString(R.string.Msg_All)) ? "0" : selectedHierarchy;
            String category_code1 = "";
            String category_code2 = "";
            String hierarchy_codeF = "";

            try {
                for (int i = 0; i < items.size(); i++) {

                    StatsRecord item = items.get(i);
                    if (LocationConfig.getFilterMode() == 0) {
                        // Mode 0 uses the numeric category codes as text with apostrophes
                        // stripped; the hierarchy code is forced to "0" so the prefix tests below
                        // never succeed.
                        category_code1 = item != null && String.valueOf(item.getCountA()) != null ? String.valueOf(item.getCountA()).replace("'", "") : "0";
                        category_code2 = item != null && String.valueOf(item.getCountB()) != null ? String.valueOf(item.getCountB()).replace("'", "") : "0";
                        hierarchy_codeF = "0";
                    } else {
                        // Mode 1 uses only the hierarchy code, so the exact category tests below
                        // never succeed because a zero code is always excluded.
                        category_code1 = "0";
                        category_code2 = "0";
                        hierarchy_codeF = item != null ? String.valueOf(item.getNameF()).replace("'", "") : "0";
                    }
                    if (searchText.equals("") && category_code.equals("0") && hierarchy_code.equals("0")) continue;
                    else if (!searchText.equals("") && !category_code.equals("0") && !hierarchy_code.equals("0")) {
                        if ((wildCardFilter(item) && category_code1.equals(category_code) && !category_code1.equals("0") && category_code2.equals(hierarchy_code) && !category_code2.equals("0"))
                                || (wildCardFilter(item) && hierarchy_codeF.startsWith(category_code) && hierarchy_codeF.startsWith(hierarchy_code) && !hierarchy_codeF.equals("0")))
                            finalList.add(item);

                    } else if (!searchText.equals("") && !category_code.equals("0")) {
                        if (wildCardFilter(item) && ((category_code1.equals(category_code) && !category_code1.equals("0"))
                                || (hierarchy_codeF.startsWith(category_code) && !hierarchy_codeF.equals("0"))))
                            finalList.add(item);

                    } else if (!searchText.equals("") && !hierarchy_code.equals("0")) {
                        if (wildCardFilter(item) && ((category_code2.equals(hierarchy_code) && !category_code2.equals("0"))
                                || (hierarchy_codeF.startsWith(hierarchy_code) && !hierarchy_codeF.equals("0"))))
                            finalList.add(item);

                    } else if (!category_code.equals("0") && !hierarchy_code.equals("0")) {
                        if (((category_code1.equals(category_code) && !category_code1.equals("0") && category_code2.equals(hierarchy_code) && !category_code2.equals("0"))
                                || (hierarchy_codeF.startsWith(category_code) && !hierarchy_codeF.equals("0") && hierarchy_codeF.startsWith(hierarchy_code))))
                            finalList.add(item);

                    } else if ((wildCardFilter(item) && !searchText.equals("")) || ((category_code1.equals(category_code) && !category_code1.equals("0")) || (hierarchy_codeF.startsWith(category_code) && !category_code.equals("0") && !hierarchy_codeF.equals("0")))
                            || (category_code2.equals(String.valueOf(hierarchy_code)) && !category_code2.equals("0")) || (hierarchy_codeF.startsWith(String.valueOf(hierarchy_code)) && !hierarchy_code.equals("0") && !hierarchy_codeF.equals("0")))
                        finalList.add(item);
                }
                // Repeats the no-filter test from the loop so the full list is shown instead of
                // the empty `finalList`.
                if (searchText.equals("") && category_code.equals("0") && hierarchy_code.equals("0"))
                    showItems(items);
                else
                    showItems(finalList);
            } catch (Exception e) {
                FileLogger.logException("filterdData", e, getClass().getSimpleName());
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.load_request);
        setupToolbars(true, true, true, true, true, new int[]{101, 103, R.id.item_done}, new int[]{102}, getString(R.string.LblText_LoadRequest));
        initViews();

        loadItems();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            try {
                Toolbar searchToolbar = (Toolbar) findViewById(R.id.toolbar_header);

                if (searchToolbar != null && searchToolbar.hasExpandedActionView()) {
                    searchToolbar.collapseActionView();
                    searchText = "";
                }
                finish();

                AppUtils.saveHistoryToFile(this);
                return true;
            } catch (Exception e) {
                FileLogger.logException("onKeyDown", e, getClass().getSimpleName());
            }

            return false;
        }
        return false;
    }

    /**
     * Maps the tapped filter label to the key 1, 2 or 3 that `openFilterHierarchy` passes as the
     * selected filter key; other views are ignored.
     */
    public void ontvSpnCategoryClick(View view) {
        switch (view.getId()) {
            case R.id.tvSpnCategory1:
                openFilterHierarchy(1);
                break;
            case R.id.tvSpnCategory2:
                openFilterHierarchy(2);
                break;
            case R.id.tvSpnCategoryRB:
                openFilterHierarchy(3);
                break;
        }
    }

    /**
     * Replaces `items` with the rows from `dbHelper.getLoadItems(0)`. It keeps the category codes
     * 1 to 9 and the hierarchy code that `filterData` matches on, then shows every row. If a
     * column is missing, the exception is logged, `items` keeps only the rows read so far and
     * nothing is shown.
     */
    public final void loadItems() {
        try {

            String itemName = "ItemDescription";
            String itemNameAlt = "ItemDescriptionA";

            // Non-English languages prefer the alternate description column
            if (AppSettings.language != null && AppSettings.language.length() != 0 && !AppSettings.language.equalsIgnoreCase(getString(R.string.LblText_English))) {
                // For a non-English language the two description columns swap roles, so the
                // alternate-language text is tried first.
                itemName = "ItemDescriptionA";
                itemNameAlt = "ItemDescription";
            }

            Cursor c = dbHelper.getLoadItems(0);
            // Cleared before reading so a repeated call does not duplicate rows.
            items.clear();
            if (c != null) {

                if (c.moveToFirst()) {

                    do {
                        StatsRecord item = new StatsRecord();
                        item.setTypeCode(c.getInt(c.getColumnIndex("ItemNumber")));
                        item.setLabel(c.getString(c.getColumnIndex("ItemCode")));
                        // The display name takes the preferred description and falls back to the
                        // other column when it is null or empty. Example: if `ItemDescriptionA` is
                        // empty under a non-English setting, `NameB` gets `ItemDescription`.
                        if (c.getString(c.getColumnIndex(itemName)) != null &&
                                c.getString(c.getColumnIndex(itemName)).length() != 0)
                            item.setNameB(c.getString(c.getColumnIndex(itemName)));
                        else
                            item.setNameB(c.getString(c.getColumnIndex(itemNameAlt)));
                        // `NameC` always holds the non-preferred description, which
                        // `wildCardFilter` searches as a third field.
                        item.setNameC(c.getString(c.getColumnIndex(itemNameAlt)));
                        item.setNameD(c.getString(c.getColumnIndex("UnitsOfMeasure")));
                        item.setEanNumber(c.getString(c.getColumnIndex("EANNumber")));
                        item.setValueA(c.getDouble(c.getColumnIndex("DefaultDebitPrice")));
                        item.setValueJ(c.getDouble(c.getColumnIndex("Weight")));
                        item.setValueC(c.getDouble(c.getColumnIndex("Volume")));
                        item.setRangeD(c.getDouble(c.getColumnIndex("Qty")));
                        item.setNameE(c.getString(c.getColumnIndex("UnfulFilledTarget")));
                        item.setValueE(c.getDouble(c.getColumnIndex("BuildToQty")));

                        item.setCountA(c.getInt(c.getColumnIndex("CategoryCode1")));
                        item.setCountB(c.getInt(c.getColumnIndex("CategoryCode2")));
                        item.setCategoryCode3(c.getInt(c.getColumnIndex("CategoryCode3")));
                        item.setCategoryCode4(c.getInt(c.getColumnIndex("CategoryCode4")));
                        item.setCategoryCode5(c.getInt(c.getColumnIndex("CategoryCode5")));
                        item.setCategoryCode6(c.getInt(c.getColumnIndex("CategoryCode6")));
                        item.setCategoryCode7(c.getInt(c.getColumnIndex("CategoryCode7")));
                        item.setCategoryCode8(c.getInt(c.getColumnIndex("CategoryCode8")));
                        item.setCategoryCode9(c.getInt(c.getColumnIndex("CategoryCode9")));
                        item.setNameF(c.getString(c.getColumnIndex("HierarchyCode")));

                        // A null alternate name is stored as "" so searching it never throws.
                        if (item.getNameC() == null)
                            item.setNameC("");

                        items.add(item);
                    }
                    while (c.moveToNext());
                }
                c.close();

            }
            showItems(items);
        } catch (Exception e) {
            FileLogger.logException("getLoadRequestData", e, getClass().getSimpleName());
        }
    }

    /**
     * Creates the item list and database helper, sets both filter labels to "ALL" and loads the
     * filter lists; a failure here is only logged, leaving later fields null.
     */
    public final void initViews() {
        try {
            itemList = (ExpandableListView) findViewById(R.id.expandableList_LoadRequest);
            items = new ArrayList<>();
            LinearLayout linSearchLayout = (LinearLayout) findViewById(R.id.linSearch);
            dbHelper = new StockQueryHelper(this);

            //Filter
            TextView spnCategory1 = (TextView) findViewById(R.id.tvSpnCategory1);
            TextView spnCategory2 = (TextView) findViewById(R.id.tvSpnCategory2);
            spnCategory1.setText("ALL");
            spnCategory2.setText("ALL");

            loadSpinners();

        } catch (Exception e) {
            FileLogger.logException("initialize", e, getClass().getSimpleName());
        }
    }

    /**
     * Mode 0 loads category levels 1 and 2 from the category table; other modes load the hierarchy
     * at the configured category level. `loadCategorySpinner` decides which field each result
     * fills.
     */
    public final void loadSpinners() {
        try {
            if (LocationConfig.getFilterMode() == 0) {
                loadCategorySpinner(1, 0);
                loadCategorySpinner(2, 0);
            } else {
                loadCategorySpinner(LocationConfig.getCategoryLevel(), 1);
            }
        } catch (Exception e) {
            FileLogger.logException("loadAdvanceSpinner", e, getClass().getSimpleName());
        }
    }

    /**
     * Rebuilds `hierarchyList` from the product hierarchy at the configured hierarchy level,
     * restricted to the selected category. A category of "0" or `Msg_All` is passed as null. It
     * refills the shared `spinnerAdapter`, so `loadCategorySpinner` must have created that adapter
     * first.
     */
    public final void loadHierarchySpinner() {
        try {
            ArrayList<DbCategoryBase> categoryBaseArrayList = new ArrayList<>();
            spinnerAdapter.clear();

            DbCategoryBase categoryBase = new DbCategoryBase();
            categoryBase.setCode(getString(R.string.Msg_All));
            categoryBase.setTitle(getString(R.string.Msg_All));
            spinnerAdapter.add(getString(R.string.Msg_All));
            categoryBaseArrayList.add(categoryBase);

            int level = LocationConfig.getHierarchyLevel();
            String category_code = selectedCategory.equals("0") || selectedCategory.equals(getString(R.string.Msg_All)) ? null : selectedCategory;

            Cursor c = DbCommon.getProductHierarchy(this, level, category_code);

            String hierarchy_name = "Hierarchy_Name";
            String hierarchy_nameAlt = "Hierarchy_NameA";

            if (AppSettings.language != null && AppSettings.language.length() != 0 && !AppSettings.language.equalsIgnoreCase(getString(R.string.LblText_English))) {
                hierarchy_name = "Hierarchy_NameA";
                hierarchy_nameAlt = "Hierarchy_Name";
            }

            if (c != null) {

                if (c.moveToFirst()) {

                    do {
                        DbCategoryBase item = new DbCategoryBase();
                        item.setCode(c.getString(c.getColumnIndex("Parent_Hierarchy")));
                        item.setTitle(c.getString(c.getColumnIndex(hierarchy_name)));

                        // An empty title in the preferred language falls back to the other
                        // language column.
                        if (item.getTitle() == null || item.getTitle().length() == 0)
                            item.setTitle(c.getString(c.getColumnIndex(hierarchy_nameAlt)));
                        spinnerAdapter.add(item.getTitle());
                        categoryBaseArrayList.add(item);
                    }
                    while (c.moveToNext());
                }
                c.close();
            }

            // Assigned only after the cursor is fully read, so an exception before this point
            // leaves the previous list in place.
            hierarchyList = categoryBaseArrayList;

        } catch (Exception e) {
            FileLogger.logException("loadAdvanceSpinnerForHierarchy", e, getClass().getSimpleName());
        }
    }

    /**
     * `type` 0 reads the category table at `level`. `type` 1 reads the hierarchy, but only when
     * `level` equals the configured category level; any other combination leaves the cursor null,
     * so the list holds just the "All" placeholder.
     */
    public final void loadCategorySpinner(int level, int type) {
        try {
            ArrayList<DbCategoryBase> categoryBaseArrayList = new ArrayList<>();
            Cursor c = null;
            if (type == 0) {
                c = DbCommon.getProductCategoryDetails(this, level);
            } else if (type == 1 && level == LocationConfig.getCategoryLevel()) {
                c = DbCommon.getProductHierarchy(this, level, null);
            }

            // A new adapter each call, which is why `spinnerAdapter` ends up holding the last list
            // loaded.
            spinnerAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item);
            spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            if (type == 0 || type == 1) {
                DbCategoryBase categoryBase = new DbCategoryBase();
                categoryBase.setCode(getString(R.string.Msg_All));
                categoryBase.setTitle(getString(R.string.Msg_All));
                spinnerAdapter.add(getString(R.string.Msg_All));
                categoryBaseArrayList.add(categoryBase);
            }

            String hierarchy_name = "Hierarchy_Name";
            String hierarchy_nameAlt = "Hierarchy_NameA";

            if (AppSettings.language != null && AppSettings.language.length() != 0 && !AppSettings.language.equalsIgnoreCase(getString(R.string.LblText_English))) {
                hierarchy_name = "Hierarchy_NameA";
                hierarchy_nameAlt = "Hierarchy_Name";
            }

            if (c != null) {

                if (c.moveToFirst()) {

                    do {
                        DbCategoryBase item = new DbCategoryBase();
                        if (type == 0) {
                            item.setCode(c.getString(c.getColumnIndex("CategoryNumber")));
                            item.setTitle(c.getString(c.getColumnIndex("CategoryDescription")));
                        } else if (type == 1) {
                            item.setCode(c.getString(c.getColumnIndex("Parent_Hierarchy")));
                            item.setTitle(c.getString(c.getColumnIndex(hierarchy_name)));

                            if (item.getTitle() == null || item.getTitle().length() == 0)
                                item.setTitle(c.getString(c.getColumnIndex(hierarchy_nameAlt)));
                        }
                        spinnerAdapter.add(item.getTitle());
                        categoryBaseArrayList.add(item);
                    }
                    while (c.moveToNext());
                }
                c.close();
            }

            // A mode-0 list fills `categoryList` when its level is the configured category level,
            // otherwise `hierarchyList`. Example: with category level 1, level 1 goes to
            // `categoryList` and level 2 to `hierarchyList`. A type-1 list is stored only at the
            // category level.
            if (type == 0) {
                if (level == LocationConfig.getCategoryLevel())
                    categoryList = categoryBaseArrayList;
                else
                    hierarchyList = categoryBaseArrayList;
            } else if (type == 1 && level == LocationConfig.getCategoryLevel())
                categoryList = categoryBaseArrayList;
        } catch (Exception e) {
            FileLogger.logException("loadCategoryAdvanceSpinner", e, getClass().getSimpleName());
        }
    }

    /**
     * A new adapter per call; row check states come from `selectedItems`, so they persist across
     * filters.
     */
    public final void showItems(ArrayList<StatsRecord> list) {
        ItemAdapter adapter = new ItemAdapter(list);
        itemList.setAdapter(adapter);
    }

    // Every space-separated word of the search text must match the name, code or alternate name
    public final boolean wildCardFilter(StatsRecord cat) {
        boolean filtered = false;
        try {
            String value[];
            if (String.valueOf(searchText).contains(" "))
                value = String.valueOf(searchText).split(" ");
            else
                value = new String[]{String.valueOf(searchText)};

            for (String word : value) {
                String nameText = "";
                String labelText = "";
                String nameCText = "";

                // A null name makes the call throw; the exception is logged and the field is
                // searched as "".
                try {
                    nameText = cat.getNameB().toUpperCase(Locale.US);
                } catch (Exception ee) {
                    FileLogger.logException("wildCardFilter Str1", ee, getClass().getSimpleName());
                }

                try {
                    labelText = cat.getLabel().toUpperCase(Locale.US);
                } catch (Exception ee) {
                    FileLogger.logException("wildCardFilter Str2", ee, getClass().getSimpleName());
                }

                try {
                    nameCText = cat.getNameC().toUpperCase(Locale.US);
                } catch (Exception ee) {
                    FileLogger.logException("wildCardFilter Str3", ee, getClass().getSimpleName());
                }

                // A word must occur in at least one of the three fields; the first word that
                // matches none ends the loop with false.
                if (nameText.contains(word.toUpperCase(Locale.US)) || labelText.contains(word.toUpperCase(Locale.US)) || nameCText.contains(word.toUpperCase(Locale.US))) {
                    filtered = true;
                } else {
                    filtered = false;
                    break;
                }
            }
        } catch (Exception e) {
            FileLogger.logException("wildCardFilter", e, getClass().getSimpleName());
        }

        return filtered;
    }

    /**
     * Holds the very list passed in, not a copy, with one group per record.
     */
    public class ItemAdapter extends BaseExpandableAdapter {
        public ArrayList<StatsRecord> items = new ArrayList<>();

        public ItemAdapter(ArrayList<StatsRecord> items) {
            super(items.size(), 0);
            this.items = items;
        }


        @Override
        public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

            return null;
        }

        /**
         * Reuses a recycled row through the `ItemViewHolder` stored in its tag, and fills it with
         * label, display name, unit and quantity. The quantity view's id is set to the row
         * position.
         */
        @Override
        public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

            try {

                ItemViewHolder holder = null;

                if (convertView == null) {
                    LayoutInflater infalInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    convertView = infalInflater.inflate(R.layout.loadrequestadd_groupview, null);
                    holder = new ItemViewHolder();
                    holder.titleView = (TextView) convertView.findViewById(R.id.tv1);
                    holder.subtitleView = (TextView) convertView.findViewById(R.id.tv2);
                    holder.detailView = (TextView) convertView.findViewById(R.id.tv3);
                    holder.quantityView = (TextView) convertView.findViewById(R.id.tv4);
                    holder.checkBox = (CheckBox) convertView.findViewById(R.id.chkbox);
                    convertView.setTag(holder);
                } else {
                    holder = (ItemViewHolder) convertView.getTag();
                }

                if (holder != null) {
                    final StatsRecord item = items.get(groupPosition);
                    holder.titleView.setText(item.getLabel());
                    holder.subtitleView.setText(item.getNameB());
                    holder.detailView.setText(item.getNameD());
                    holder.quantityView.setText(String.valueOf(item.getRangeD()));
                    holder.quantityView.setId(groupPosition);

                    // The listener is replaced before the check state is restored below, so
                    // restoring it updates the map for this row's item and not the item the
                    // recycled view showed before.
                    holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                            // Any toggle hides the search bar and shows the footer.
                            LinearLayout linSearchLayout = (LinearLayout) findViewById(R.id.linSearch);
                            View footerLayout = findViewById(R.id.linFooter);

                            linSearchLayout.setVisibility(View.GONE);
                            footerLayout.setVisibility(View.VISIBLE);

                            if (isChecked) {
                                // Keyed by label, matching the `containsKey` check that restores
                                // the state when the row is redrawn.
                                selectedItems.put(item.getLabel(), item);
                            } else {
                                selectedItems.remove(item.getLabel());
                            }

                        }
                    });

                    if (selectedItems.containsKey(item.getLabel())) {
                        holder.checkBox.setChecked(true);
                    } else
                        holder.checkBox.setChecked(false);
                }
            } catch (Exception e) {
                FileLogger.logException("getGroupView", e, ItemAdapter.class.getSimpleName());
            }

            return convertView;
        }


    }

    /**
     * Caches the row's views so they are looked up once per inflated row, not on every bind.
     */
    public class ItemViewHolder {
        public CheckBox checkBox;
        public TextView titleView;
        public TextView subtitleView;
        public TextView detailView;
        public TextView quantityView;
    }
}
