/*
 * Shows a read-only, filterable list of products read from the local database, with two category
 * selectors and a text search. On create, a worker thread reads the product cursor into a list of
 * string maps. It then posts back to the UI thread to build the category lists, bind a
 * ProductAdapter and show the item count. Category choices return from the FilterHierarchy screen
 * through onActivityResult, and search text arrives through onSearchQueryChanged; both end in
 * applyFilter, which binds either the full list or a filtered copy. LocationConfig.getFilterType()
 * decides whether rows match on their two category codes (0) or on a prefix of their hierarchy
 * code (any other value).
 */
package com.evdenor.xnapppresales.forms;

import app.data.AppStartup;
import app.data.DbCommon;
import app.data.LocationConfig;
import app.data.PromotionQueries2;

import app.util.AppSettings;
import app.util.AppUtils;
import app.util.CommonMethodsV2;
import app.util.FileLogger;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.evdenor.xnapppresales.database.DbCategoryBase;
import com.evdenor.xnappsales.ulph.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 *
 * The activity shows the product info and filter screen
 *
 */

public class ProductInfo extends XnappBaseActivity {

    /**
     * Product cursor written by the worker thread in loadViewInThread, then read and closed by
     * loadListItems on that same thread.
     */
    public Cursor cursor;
    //region ....Objects....

    public PromotionQueries2 database;
    /**
     * Reused for each row by loadListItems; every row gets a new map, so maps already added to
     * items are not overwritten.
     */
    public HashMap<String, String> rowMap;
    /**
     * Full unfiltered product rows, one map per cursor row; filled on the worker thread and only
     * bound to the list after the posted runnable in loadViewInThread runs.
     */
    public ArrayList<HashMap<String, String>> items = new ArrayList<>();
    /**
     * List that ProductAdapter reads from; every ProductAdapter constructor replaces it, so all
     * adapters read whichever list was bound last.
     */
    public ArrayList<HashMap<String, String>> adapterItems;
    /**
     * Map keys the adapter reads by index: 0 code, 1 description, 2 units, 3 price, and 4 the
     * hierarchy code, used only to pick the separator colour.
     */
    public String[] displayColumns = new String[]{"ItemCode", "ItemDescription", "UnitsOfMeasure", "DefaultDebitPrice","HierarchyCode"};
    /**
     * Replaced by loadCategorySpinner and loadCategoryAllSpinner, then cleared and refilled by
     * loadHierarchySpinner.
     */
    public ArrayAdapter<String> categoryAdapter;
    /**
     * First-level choices; index 0 is the All entry added by the loaders, which openFilterScreen
     * uses as the default selection.
     */
    public ArrayList<DbCategoryBase> category1Items;
    /**
     * Second-level choices, also led by an All entry; in hierarchy mode loadHierarchySpinner
     * rebuilds it from allCategories whenever the first selection changes.
     */
    public ArrayList<DbCategoryBase> category2Items;
    /**
     * In hierarchy mode this holds every hierarchy node that prefixes at least one product
     * hierarchy code, all levels mixed, with each level kept in flags; in category mode each
     * loadCategorySpinner call replaces it with the level just read.
     */
    public ArrayList<DbCategoryBase> allCategories;
    /**
     * Selected codes; "0" or the All string means no restriction at that level, and applyFilter
     * normalises both to "0".
     */
    public String category1Code = "0", category2Code = "0";
    /**
     * Current search text; empty means no text filter. goBack clears it when it collapses the
     * search view.
     */
    public CharSequence filterText = "";
    /**
     * Created while the activity is constructed, so it posts to the UI thread, which the runnable
     * in loadViewInThread needs in order to touch views.
     */
    public Handler handler = new Handler();
    public TextView itemCountView;
    /**
     * Number of rows currently bound, shown as ": N" in itemCountView.
     */
    public int itemCount = 0;
    public ListView listView;
    public TextView category1View;
    public TextView category2View;

    /**
     * Indeterminate, non-cancellable dialog shown during the background load and dismissed at the
     * end of the posted UI runnable.
     */
    public ProgressDialog progressDialog;
    //endregion ....Class Member Variables....

    //region ....Activity Event Methods....

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When AppUtils.checkAndMarkActivityLoaded returns true, the screen closes before
        // inflating anything; onDestroy releases the mark through AppUtils.clearActivityLoaded.
        if(AppUtils.checkAndMarkActivityLoaded(this)){
            finish();
            return;
        }
        setContentView(R.layout.productinfo);

        //region ....Initialize Title Bar....
        int[] leftIds = new int[]{103};
        int[] rightIds = new int[]{102};

        setupToolbars(true, true, true, true,
                true, leftIds, rightIds, getString(R.string.TitleText_ProductInfo));
        //endregion

        try {
            //region ....Initializations....

            database = new PromotionQueries2(this);
            // Views are looked up before loadViewInThread because the posted runnable reads
            // category1View and category2View and sets the adapter on listView.
            listView = findViewById(R.id.listView_ProductInfo);
            category1View = findViewById(R.id.tvSpnCategory1);
            category2View = findViewById(R.id.tvSpnCategory2);

            // Returns at once; the list appears once the worker thread posts its result.
            loadViewInThread();
        } catch (Exception ex) {
            FileLogger.logException("onCreate", ex, this.getClass().getSimpleName());
        }
    }

    //endregion

    //region ....Private/Protected Methods....

    public final void loadViewInThread() {
        try {
            progressDialog = ProgressDialog.show(this, "",
                    getString(R.string.Msg_Loading), true, false);

            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Query and row conversion run off the UI thread; loadListItems closes the
                    // cursor when done.
                    cursor = database.getProductList();
                    loadListItems();
                    try {
                        // View work must run on the UI thread, so everything after loading is
                        // posted through the handler.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Category lists are built before the labels are checked, because
                                // the All relabeling below reads the texts these loaders set.
                                loadAdvanceSpinners();
                                listView.setAdapter(new ProductAdapter(ProductInfo.this, R.layout.productinfo_listview_readonly, items));
                                itemCount = items.size();
                                // Kept in a field so applyFilter can update the count later
                                // without another lookup.
                                itemCountView = findViewById(R.id.ItemCount);
                                if (itemCountView != null)
                                    itemCountView.setText(": " + itemCount);

                                // While the first selector still shows the All text, it is
                                // replaced by the level's category name, e.g. "Brand (All)" when
                                // getCategoryName returns "Brand"; a null or empty name leaves the
                                // plain text.
                                if (category1View.getText().toString().contains(getString(R.string.Msg_All))) {
                                    String prodCat1Name = DbCommon.getCategoryName(ProductInfo.this, "PRODUCT", LocationConfig.getFirstCategoryLevel());
                                    if (prodCat1Name != null && prodCat1Name.length() > 0)
                                        category1View.setText(prodCat1Name + " (" + getString(R.string.Msg_All) + ")");
                                }
                                // Same relabeling for the second selector, using the second
                                // category level's name.
                                if (category2View.getText().toString().contains(getString(R.string.Msg_All))) {
                                    String prodCat2Name = DbCommon.getCategoryName(ProductInfo.this, "PRODUCT", LocationConfig.getSecondCategoryLevel());
                                    if (prodCat2Name != null && prodCat2Name.length() > 0)
                                        category2View.setText(prodCat2Name + " (" + getString(R.string.Msg_All) + ")");
                                }

                                if (progressDialog != null && progressDialog.isShowing()) {

                                    progressDialog.dismiss();
                                }
                            }
                        });
                    } catch (final Exception ex) {
                        FileLogger.logException("onCreate - run", ex, getClass().getSimpleName());
                    }
                }
            }).start();
        } catch (Exception ex) {
            FileLogger.logException("loadViewInThread", ex, getClass().getSimpleName());
        }
    }

    /**
     * Collapses the expanded search view and closes the screen
     */
    public final void goBack() {
        try {
            // Collapsing an open search view also clears filterText, so no stale text remains in
            // this instance.
            Toolbar toolbar = findViewById(R.id.toolbar_header);

            if (toolbar != null) {
                if (toolbar.hasExpandedActionView()) {
                    toolbar.collapseActionView();
                    filterText = "";
                }
            }

            // finish() only schedules the close, so the history save after it still runs.
            this.finish();

            AppUtils.saveHistoryToFile(this);
        } catch (Exception ex) {
            FileLogger.logException("setBackView", ex, getClass().getSimpleName());
        }
    }

    /**
     * filter the item form
     *
     * @param hashMap the item hash map
     * @return true if the item contains entered text
     */
    public final boolean wildCardFilter(HashMap<String, String> hashMap) {
        // All tokens must match, so this only ends true when the loop ran and no token failed.
        boolean itemPassed = false;
        try {
            String[] arrSearch;

            // Text is split on single spaces; for "red pen" a row passes only if "RED" and "PEN"
            // each occur in the description, code or alternate description, ignoring case. An
            // empty text gives one empty token, which matches every row, and two adjacent spaces
            // produce an empty token that also matches.
            if (String.valueOf(filterText).contains(" "))

                arrSearch = String.valueOf(filterText).split(" ");
            else
                arrSearch = new String[]{String.valueOf(filterText)};

            for (String aSearch : arrSearch) {

                // A null value under any of the three keys throws; the catch logs it and returns
                // the flag as it stood at that point.
                if (hashMap.get("ItemDescription").toUpperCase().contains(aSearch.toUpperCase()) || hashMap.get("ItemCode").toUpperCase().contains(aSearch.toUpperCase()) || hashMap.get("ItemDescriptionA").toUpperCase().contains(aSearch.toUpperCase())) {
                    itemPassed = true;
                } else {
                    // The first token that matches none of the three fields rejects the row at
                    // once.
                    return false;
                }
            }

            return itemPassed;
        } catch (Exception ex) {
            FileLogger.logException("wildCardFilter", ex, this.getClass().getSimpleName());

            return itemPassed;
        }
    }

    @Override
    public void onSearchQueryChanged(String queryString) {
        // Each query change reruns the full filter over items and records the query in history.
        filterText = queryString;
        applyFilter();
        AppUtils.saveHistory(ProductInfo.this, queryString);
    }

    @Override
    public void onSwipeRight() {
        // A right swipe behaves like the back key.
        goBack();
    }

    //endregion

    //region ....Public Methods....

    @Override
    public void onDestroy() {
        // Releases the mark set in onCreate so the screen can be opened again.
        AppUtils.clearActivityLoaded(this, "ProductInfo - onDestroy");
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first event of a back press is handled; repeats from a held key and all other
        // keys return false.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            goBack();
            return true;
        }
        return false;
    }

    /**
     * Receives clicks from the two category views and opens the filter screen at step 1 or 2 to
     * match.
     */
    public void ontvSpnCategoryClick(View view) {
        switch (view.getId()) {
            case R.id.tvSpnCategory1:
                openFilterScreen(1);
                break;

            case R.id.tvSpnCategory2:
                openFilterScreen(2);
                break;
        }
    }

    @Override
    public void populateOneClickMenu(Menu menu) {
        menu.clear();
        // Item id 1 is the id onCustomMenuItemClick matches to open the filter screen.
        menu.add(1, 1, 0, R.string.TitleText_Filter);
        menu.findItem(1).setIcon(R.drawable.action_filter);
    }

    @Override
    public boolean onCustomMenuItemClick(MenuItem item) {
        // Returns false for any id other than 1, so the caller can handle it.
        boolean success = true;
        switch (item.getItemId()) {
            case 1:
                FileLogger.writeLog("Product Info - onOptionsItemSelected Case 0",
                        this.getClass().getSimpleName(), 3, "NAV");
                openFilter();
                break;

            default:
                success = false;
                break;
        }

        return success;
    }

    public void openFilter() {
        // Step -1 marks an opening from the menu rather than from a specific selector.
        openFilterScreen(-1);
    }

    public void openFilterScreen(int step) {
        try {

            // Preselected codes in level order: index 0 for the first selector and index 1 for the
            // second, each either the current code or the code of the list's first (All) entry.
            ArrayList<String> sortedIds = new ArrayList<>();

            if (category1Code.equals("0") || category1Code.equals(getString(R.string.Msg_All))) {
                if(category1Items!=null){
                    sortedIds.add(category1Items.get(0).getCode());
                }

            } else {
                sortedIds.add(category1Code);
            }

            if (category2Code.equals("0") || category2Code.equals(getString(R.string.Msg_All))) {
                // With no second list yet, the first selection is reset and, in hierarchy mode,
                // loadHierarchySpinner builds the second list from allCategories before its first
                // entry is read below.
                if (category2Items == null) {
                    category1Code = "0";
                    if (LocationConfig.getFilterType() == 1)
                        loadHierarchySpinner();
                }
                sortedIds.add(category2Items.get(0).getCode());
            } else {
                sortedIds.add(category2Code);
            }

            Intent intent = new Intent(this, FilterHierarchy.class);

            // The category lists are handed over through static fields on FilterHierarchy rather
            // than the intent; only the group count, mode, preselected codes and step go in
            // extras.
            FilterHierarchy.groupedCategories = new ArrayList<>();
            FilterHierarchy.parentCategories = allCategories;
            FilterHierarchy.groupedCategories.add(category1Items);
            FilterHierarchy.groupedCategories.add(category2Items);
            // Two groups were added just above, so the size sent is 2.
            intent.putExtra(FilterHierarchy.filterSizeExtra, FilterHierarchy.groupedCategories.size());
            intent.putExtra(FilterHierarchy.filterTypeExtra, LocationConfig.getFilterType());
            intent.putStringArrayListExtra(FilterHierarchy.selectedIdExtra, sortedIds);
            intent.putExtra(FilterHierarchy.selectedFilterKey, step);

            // Request code 5 is the one onActivityResult checks.
            CommonMethodsV2.launchPendingIntent(this, intent, 5);

        } catch (Exception ex) {
            FileLogger.logException("btnCollapseExpandInfo", ex, getClass().getSimpleName());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each response carries a level id (0 first, 1 second) and the chosen code; other ids are
        // ignored, and a result other than RESULT_OK changes nothing.
        if (requestCode == 5 && resultCode == RESULT_OK) {
            ArrayList<FilterHierarchy.FilterResponse> filterResponses = data.getParcelableArrayListExtra(FilterHierarchy.responseDataExtra);
            for (FilterHierarchy.FilterResponse filterResponse : filterResponses) {
                switch (filterResponse.getId()) {
                    case 0:
                        category1Code = filterResponse.getValue();
                        // The label changes only when the code is found in category1Items; an
                        // unmatched code keeps the old label, yet applyFilter still uses the new
                        // code.
                        for (DbCategoryBase dbCategoryBase : category1Items) {
                            if (dbCategoryBase.getCode().equals(category1Code)) {
                                category1View.setText(dbCategoryBase.getTitle());
                                break;
                            }
                        }
                        // In hierarchy mode the second list is rebuilt as the children of the new
                        // first code; category2Code itself is not reset.
                        if (LocationConfig.getFilterType() == 1)
                            loadHierarchySpinner();
                        break;
                    case 1:
                        category2Code = filterResponse.getValue();
                        // Rebuilding before the title lookup means the lookup searches the
                        // children of the current first code.
                        if (LocationConfig.getFilterType() == 1)
                            loadHierarchySpinner();
                        for (DbCategoryBase dbCategoryBase : category2Items) {
                            if (dbCategoryBase.getCode().equals(category2Code)) {
                                category2View.setText(dbCategoryBase.getTitle());
                                break;
                            }
                        }
                        break;
                }

            }
            // Runs once after all responses, so a result that changes both levels filters with
            // both new codes together.
            applyFilter();
        }
    }

    /**
     * Builds newlyFilterData from items using the search text and the two selections, then binds
     * it or the full list and refreshes the count and the All labels.
     */
    public final void applyFilter() {
        if (items != null) {
            ArrayList<HashMap<String, String>> newlyFilterData = new ArrayList<>();

            String category1SelectedItem, category2SelectedItem;
            String category1SelectedItemCompare, category2SelectedItemCompare;

            // The All string is normalised to "0", so the branches below only test for "0".
            if (category1Code.equals(getString(R.string.Msg_All))) {
                category1SelectedItem = "0";
            } else {
                category1SelectedItem = category1Code;
            }

            if (category2Code.equals(getString(R.string.Msg_All))) {
                category2SelectedItem = "0";
            } else {
                category2SelectedItem = category2Code;
            }

            try {
                for (int i = 0; i < items.size(); i++) {
                    // Reset for each row; category mode fills only the two category codes and
                    // hierarchy mode only the hierarchy code, so the unused comparison stays at
                    // "0".
                    category1SelectedItemCompare=category2SelectedItemCompare="0";
                    HashMap<String, String> hm = items.get(i);
                    String hierarchy="0";
                    if(LocationConfig.getFilterType()==0){
                        // Stored codes pass through AppUtils.sqlQuoteNullable in loadListItems, so
                        // single quotes are stripped before comparing them with the selected code.
                        if (hm != null)
                            if (hm.get("CategoryCode1") != null)
                                category1SelectedItemCompare = hm.get("CategoryCode1").replace("'", "");
                        if (hm != null)
                            if (hm.get("CategoryCode2") != null)
                                category2SelectedItemCompare = hm.get("CategoryCode2").replace("'", "");
                    }else{
                        if (hm != null)
                            if (hm.get("HierarchyCode") != null)
                                hierarchy = hm.get("HierarchyCode").replace("'", "");
                    }


                    // Text only, no selection: rows pass on wildCardFilter alone.
                    if (!(String.valueOf(filterText).equals("")) && (category1SelectedItem.equals("0")) && (category2SelectedItem.equals("0"))) {
                        if (wildCardFilter(hm)) {
                            newlyFilterData.add(hm);
                        }
                    } else if (!(String.valueOf(filterText).equals("")) && !(category1SelectedItem.equals("0")) && !(category2SelectedItem.equals("0"))) {
                        // Text plus both levels: the row must pass the text and either match both
                        // codes exactly or, in hierarchy mode, have a hierarchy code starting with
                        // both; e.g. selections "10" and "1020" accept hierarchy "102033".
                        if (wildCardFilter(hm)) {
                            if ((category1SelectedItemCompare.equals(category1SelectedItem) && !category1SelectedItemCompare.equals("0")) && (category2SelectedItemCompare.equals(category2SelectedItem) && !category2SelectedItemCompare.equals("0"))) {
                                newlyFilterData.add(hm);
                            } else if(hierarchy.startsWith(category1SelectedItem) && hierarchy.startsWith(category2SelectedItem) && !hierarchy.equals("0")){
                                newlyFilterData.add(hm);
                            }
                        }
                    } else if (!(String.valueOf(filterText).equals("")) && !(category1SelectedItem.equals("0"))) {
                        // Text plus first level only: the text must match and either CategoryCode1
                        // equals the selection or the hierarchy code starts with it.
                        if (wildCardFilter(hm)) {
                            if ((category1SelectedItemCompare.equals(category1SelectedItem) && !category1SelectedItemCompare.equals("0"))){
                                newlyFilterData.add(hm);
                            } else if(hierarchy.startsWith(category1SelectedItem) && !hierarchy.equals("0")){
                                newlyFilterData.add(hm);
                            }
                        }
                    } else if (!(String.valueOf(filterText).equals("")) && !(category2SelectedItem.equals("0"))) {
                        // Text plus second level only, matched the same way against CategoryCode2
                        // or the hierarchy prefix.
                        if (wildCardFilter(hm)) {
                            if ((category2SelectedItemCompare.equals(category2SelectedItem) && !category2SelectedItemCompare.equals("0"))) {
                                newlyFilterData.add(hm);
                            } else if(hierarchy.startsWith(category2SelectedItem) && !hierarchy.equals("0")){
                                newlyFilterData.add(hm);
                            }
                        }
                    } else if (!(category1SelectedItem.equals("0")) && !(category2SelectedItem.equals("0"))) {

                        // No text, both levels: both codes must match exactly, or the hierarchy
                        // code must start with both selections.
                        if ((category1SelectedItemCompare.equals(category1SelectedItem) && !category1SelectedItemCompare.equals("0")) && (category2SelectedItemCompare.equals(category2SelectedItem) && !category2SelectedItemCompare.equals("0"))) {
                            newlyFilterData.add(hm);
                        } else if(hierarchy.startsWith(category1SelectedItem) && !hierarchy.equals("0") && hierarchy.startsWith(category2SelectedItem)){
                            newlyFilterData.add(hm);
                        }
                    }
                    else if ((wildCardFilter(hm) && !(String.valueOf(filterText).equals(""))) || (!(category1SelectedItem.equals("0")) && category1SelectedItemCompare.equals(category1SelectedItem)) || !(category2SelectedItem.equals("0")) && category2SelectedItemCompare.equals(category2SelectedItem) || (!(category1SelectedItem.equals("0")) && hierarchy.startsWith(category1SelectedItem)) || !(category2SelectedItem.equals("0")) && hierarchy.startsWith(category2SelectedItem)) {
                        // Remaining cases are no text with one level chosen, and no text with
                        // none. With first level "A1", a row passes if CategoryCode1 is "A1" or
                        // its hierarchy starts with "A1". With nothing chosen every term is false,
                        // and the full list is bound below instead.
                        newlyFilterData.add(hm);
                    }
                }

                // With no text and no selection the full items list is bound rather than the empty
                // filtered copy.
                if (String.valueOf(filterText).equals("") && category1SelectedItem.equals("0") && category2SelectedItem.equals("0")) {
                    listView.setAdapter(new ProductAdapter(ProductInfo.this, R.layout.productinfo_listview_readonly, items));
                    itemCount = items.size();
                    if (itemCountView != null)
                        itemCountView.setText(": " + itemCount);
                } else {
                    listView.setAdapter(new ProductAdapter(ProductInfo.this, R.layout.productinfo_listview_readonly, newlyFilterData));
                    itemCount = newlyFilterData.size();
                    if (itemCountView != null)
                        itemCountView.setText(": " + itemCount);
                }

                // Same All relabeling as in loadViewInThread, repeated after every filter pass.
                if (category1View.getText().toString().contains(getString(R.string.Msg_All))) {
                    String prodCat1Name = DbCommon.getCategoryName(ProductInfo.this, "PRODUCT", LocationConfig.getFirstCategoryLevel());
                    if (prodCat1Name != null && prodCat1Name.length() > 0)
                        category1View.setText(prodCat1Name + " (" + getString(R.string.Msg_All) + ")");
                }
                if (category2View.getText().toString().contains(getString(R.string.Msg_All))) {
                    String prodCat2Name = DbCommon.getCategoryName(ProductInfo.this, "PRODUCT", LocationConfig.getSecondCategoryLevel());
                    if (prodCat2Name != null && prodCat2Name.length() > 0)
                        category2View.setText(prodCat2Name + " (" + getString(R.string.Msg_All) + ")");
                }
            } catch (Exception ex) {
                FileLogger.logException("filterdData", ex, this.getClass().getSimpleName());
            }
        }
    }

    /**
     * loads the advance spinners
     */
    public final void loadAdvanceSpinners() {
        try {

            // Mode 0 loads the first and then the second category level, each with its own All
            // entry; any other mode loads the whole hierarchy in one pass.
            if (LocationConfig.getFilterType() == 0) {
                // Each call replaces allCategories and categoryAdapter, so after both calls they
                // hold the second level.
                loadCategorySpinner(LocationConfig.getFirstCategoryLevel(), 0);
                loadCategorySpinner(LocationConfig.getSecondCategoryLevel(), 0);

            } else {
                loadCategoryAllSpinner();
            }
        } catch (Exception ex) {
            FileLogger.logException("loadAdvanceSpinner", ex, this.getClass().getSimpleName());
        }
    }

    /**
     * Loads the hierarchy level
     */
    public final void loadHierarchySpinner() {
        try {
            // Reuses the adapter from the last loader; the new first entry is an All item titled
            // with the second level's name when there is one, e.g. "Brand (All)".
            categoryAdapter.clear();
            category2Items = new ArrayList<>();
            DbCategoryBase base = new DbCategoryBase();
            base.setCode("ALL");
            String prodCatName = DbCommon.getCategoryName(ProductInfo.this, "PRODUCT", LocationConfig.getSecondCategoryLevel());
            if (prodCatName != null && prodCatName.length() > 0)
                base.setTitle(prodCatName + " (" + getString(R.string.Msg_All) + ")");
            else
                base.setTitle(getString(R.string.Msg_All));

            categoryAdapter.add(getString(R.string.Msg_All));
            category2Items.add(base);

            // With no first selection every second-level node qualifies; otherwise only nodes
            // whose code starts with the first code, e.g. first "10" keeps "1020" but not "2010".
            String categoryCode = category1Code;
            if (category1Code.equals("0") || category1Code.equals(getString(R.string.Msg_All)))
                categoryCode = null;

            for (int i = 0; i < allCategories.size(); i++) {
                DbCategoryBase base1 = allCategories.get(i);
                if (categoryCode == null) {
                    // Levels are read from flags, which only loadCategoryAllSpinner sets, so this
                    // rebuild works from the list that loader built.
                    if (base1.getFlags() == LocationConfig.getSecondCategoryLevel()) {
                        categoryAdapter.add(base1.getTitle());
                        category2Items.add(base1);
                    }
                } else {
                    if (base1.getFlags() == LocationConfig.getSecondCategoryLevel()
                            && base1.getCode().startsWith(categoryCode)) {
                        categoryAdapter.add(base1.getTitle());
                        category2Items.add(base1);
                    }
                }
            }
        } catch (Exception ex) {
            FileLogger.logException("loadAdvanceSpinnerForHierarchy", ex, this.getClass().getSimpleName());
        }
    }

    /**
     * Type 0 reads one category level; type 1 reads hierarchy rows for the first level only and
     * leaves the cursor null for any other level. The result list starts with an All entry coded
     * "ALL".
     */
    public final void loadCategorySpinner(int level, int type) {
        try {
            // A new list on each call, so a later call does not change the category1Items or
            // category2Items assigned by an earlier one.
            allCategories = new ArrayList<>();
            Cursor cursor = null;
            if (type == 0) {
                cursor = DbCommon.getProductCategoryDetails(this, level);
            } else if (type == 1) {
                if (level == LocationConfig.getFirstCategoryLevel()) {
                    cursor = DbCommon.getProductHierarchy(this, level, null);

                }
            }

            categoryAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item);
            categoryAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

            if (type == 0 || type == 1) {
                DbCategoryBase base = new DbCategoryBase();
                base.setCode("ALL");
                base.setTitle(getString(R.string.Msg_All));

                categoryAdapter.add(getString(R.string.Msg_All));
                allCategories.add(base);
            }
            String aliasName, columnName;
            // For an English or unset language, titles come from Hierarchy_Name with
            // Hierarchy_NameA as fallback; any other language reverses the two.
            if (AppSettings.language == null || AppSettings.language.length() == 0 || AppSettings.language.equalsIgnoreCase(getString(R.string.LblText_English))) {
                aliasName = "Hierarchy_NameA";
                columnName = "Hierarchy_Name";
            } else {
                aliasName = "Hierarchy_Name";
                columnName = "Hierarchy_NameA";
            }

            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {

                        DbCategoryBase base = new DbCategoryBase();
                        if (type == 0) {
                            base.setCode(cursor.getString(cursor.getColumnIndex("CategoryNumber")));
                            base.setTitle(cursor.getString(cursor.getColumnIndex("CategoryDescription")));
                        } else if (type == 1) {
                            base.setCode(cursor.getString(cursor.getColumnIndex("Parent_Hierarchy")));
                            base.setTitle(cursor.getString(cursor.getColumnIndex(columnName)));
                            // Falls back to the other language's name when the preferred one is
                            // null or empty.
                            if (base.getTitle() == null || base.getTitle().length() == 0) {
                                base.setTitle(cursor.getString(cursor.getColumnIndex(aliasName)));
                            }
                        }
                        categoryAdapter.add(base.getTitle());
                        allCategories.add(base);

                    } while (cursor.moveToNext());
                }
                cursor.close();
            }

            // The finished list becomes the choices for its level, and the matching view shows the
            // All title at index 0.
            if (type == 0) {
                if (level == LocationConfig.getFirstCategoryLevel()) {
                    category1Items = allCategories;
                    category1View.setText(category1Items.get(0).getTitle());
                } else {
                    category2Items = allCategories;
                    category2View.setText(category2Items.get(0).getTitle());

                }
            } else if (type == 1) {
                if (level == LocationConfig.getFirstCategoryLevel()) {
                    category1Items = allCategories;
                    category2View.setText(category1Items.get(0).getTitle());
                }
            }
        } catch (Exception ex) {
            FileLogger.logException("loadCategoryAdvanceSpinner", ex, this.getClass().getSimpleName());
        }
    }


    /**
     * Loads all the category spinners data
     */
    public final void loadCategoryAllSpinner() {
        try {

            String aliasName, columnName;
            // Product hierarchy codes, used below to keep only nodes that some product falls
            // under.
            ArrayList<String> hierarchyCodeArr = DbCommon.getProductHierarchyCodes(this);
            Cursor cursor;

            allCategories = new ArrayList<>();
            category1Items = new ArrayList<>();

            cursor = DbCommon.getProductHierarchyAll(this);
            categoryAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item);
            categoryAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

            DbCategoryBase allBase = new DbCategoryBase();
            allBase.setCode("ALL");
            allBase.setTitle(getString(R.string.Msg_All));

            categoryAdapter.add(getString(R.string.Msg_All));

            category1Items.add(allBase);
            allCategories.add(allBase);

            if (AppSettings.language == null || AppSettings.language.length() == 0 || AppSettings.language.equalsIgnoreCase(getString(R.string.LblText_English))) {
                aliasName = "Hierarchy_NameA";
                columnName = "Hierarchy_Name";
            } else {
                aliasName = "Hierarchy_Name";
                columnName = "Hierarchy_NameA";
            }
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {

                        DbCategoryBase base = new DbCategoryBase();
                        String hierarchyCode = cursor.getString(cursor.getColumnIndex("Parent_Hierarchy"));
                        base.setCode(hierarchyCode);
                        base.setTitle(cursor.getString(cursor.getColumnIndex(columnName)));
                        int hierarchyLevel = cursor.getInt(cursor.getColumnIndex("Hierarchy_Level"));
                        base.setFlags(hierarchyLevel);
                        if (base.getTitle() == null || base.getTitle().length() == 0) {
                            base.setTitle(cursor.getString(cursor.getColumnIndex(aliasName)));
                        }

                        // A node is kept if any product code starts with its code, e.g. node "10"
                        // with product code "102033"; the break stops at the first match, so each
                        // node is added once. First-level nodes also fill the first selector.
                        for (int i = 0; i < hierarchyCodeArr.size(); i++) {
                            String hierarchyCode1 = hierarchyCodeArr.get(i);
                            if (hierarchyCode1.startsWith(hierarchyCode)) {
                                if (hierarchyLevel == LocationConfig.getFirstCategoryLevel()) {
                                    categoryAdapter.add(base.getTitle());
                                    category1Items.add(base);
                                }
                                // Every kept node, at any level, goes into allCategories with its
                                // level in flags, for loadHierarchySpinner to choose children
                                // from.
                                allCategories.add(base);
                                break;
                            }

                        }

                    } while (cursor.moveToNext());
                }
                cursor.close();
            }

            // Both selectors start on the All title; loadHierarchySpinner builds the second list
            // later.
            category1View.setText(category1Items.get(0).getTitle());
            category2View.setText(category1Items.get(0).getTitle());

        } catch (Exception ex) {
            FileLogger.logException("loadCategoryAllAdvanceSpinner", ex, this.getClass().getSimpleName());
        }
    }

    /**
     * loads the list item
     */
    public final void loadListItems() {
        // Runs on the worker thread; clearing items first stops a reload from duplicating rows.
        if (cursor != null) {
            items.clear();
            try {
                String aliasNameA;
                String aliasName;
                // For an English or unset language the ItemDescription column is the main
                // description and ItemDescriptionA the alternate; otherwise the two swap. The map
                // keys stay the same, so the adapter and wildCardFilter need no language check.
                if (AppSettings.language == null || AppSettings.language.length() == 0 || AppSettings.language.equalsIgnoreCase(getString(R.string.LblText_English))) {
                    aliasName = "ItemDescriptionA";
                    aliasNameA = "ItemDescription";
                } else {
                    aliasName = "ItemDescription";
                    aliasNameA = "ItemDescriptionA";
                }
                if (cursor.moveToFirst()) {
                    do {
                        rowMap = new HashMap<>();
                        if (cursor.getString(cursor.getColumnIndex(aliasName)) != null)
                            rowMap.put("ItemDescriptionA", cursor.getString(cursor.getColumnIndex(aliasName)));
                        else
                            rowMap.put("ItemDescriptionA", "");

                        // An empty or null main description falls back to the alternate, which is
                        // itself "" when its column is null.
                        if (cursor.getString(cursor.getColumnIndex(aliasNameA)) != null && cursor.getString(cursor.getColumnIndex(aliasNameA)).length() != 0)
                            rowMap.put("ItemDescription", cursor.getString(cursor.getColumnIndex(aliasNameA)));
                        else
                            rowMap.put("ItemDescription", rowMap.get("ItemDescriptionA"));

                        rowMap.put("ItemCode", cursor.getString(cursor.getColumnIndex("ItemCode")));
                        // Category columns are picked by level number, e.g. level 2 reads column
                        // "CategoryCode2"; the values pass through AppUtils.sqlQuoteNullable,
                        // which is why applyFilter strips quotes.
                        rowMap.put("CategoryCode1", AppUtils.sqlQuoteNullable(cursor.getString(cursor.getColumnIndex("CategoryCode" + LocationConfig.getFirstCategoryLevel()))));
                        rowMap.put("CategoryCode2", AppUtils.sqlQuoteNullable(cursor.getString(cursor.getColumnIndex("CategoryCode" + LocationConfig.getSecondCategoryLevel()))));
                        rowMap.put("HierarchyID1", AppUtils.sqlQuoteNullable(cursor.getString(cursor.getColumnIndex("HierarchyID1"))));
                        rowMap.put("HierarchyID2", AppUtils.sqlQuoteNullable(cursor.getString(cursor.getColumnIndex("HierarchyID2"))));
                        rowMap.put("HierarchyCode",AppUtils.sqlQuoteNullable( cursor.getString(cursor.getColumnIndex("HierarchyCode"))));
                        rowMap.put("UnitsOfMeasure", cursor.getString(cursor.getColumnIndex("UnitsOfMeasure")));
                        // Price is rounded by AppUtils.roundDecimal with
                        // AppStartup.getSequenceLength() as its second argument and stored as
                        // text.
                        rowMap.put("DefaultDebitPrice", String.valueOf(AppUtils.roundDecimal(cursor.getDouble(cursor.getColumnIndex("DefaultDebitPrice")), AppStartup.getSequenceLength())));
                        items.add(rowMap);
                    } while (cursor.moveToNext());
                }
                cursor.close();
            } catch (Exception ex) {
                FileLogger.logException("loadListView", ex, this.getClass().getSimpleName());
            }
        }
    }

    //endregion

    //region ....Internal Classes....

    public class ProductAdapter extends BaseAdapter {
        /**
         * Binds product maps to rows and reuses row views through ViewHolder tags; the rows come
         * from the outer adapterItems field, not from the adapter itself.
         */
        public int layoutId = 0;

        public ProductAdapter(Context context, final int layoutId, ArrayList<HashMap<String, String>> arrayList) {
            this.layoutId = layoutId;
            // Writing the outer field means building a new adapter also changes what any earlier
            // adapter reads.
            adapterItems = arrayList;
        }

        @Override
        public int getCount() {
            return adapterItems.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position, not the row map; code that needs the data reads adapterItems.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            try {
                // Inflates only when no recycled view is offered; otherwise it reuses the holder
                // stored in the view's tag.
                if (convertView == null) {
                    viewHolder = new ViewHolder();
                    final LayoutInflater layoutInflater = (LayoutInflater) ProductInfo.this.getSystemService(LAYOUT_INFLATER_SERVICE);
                    convertView = layoutInflater.inflate(layoutId, null);

                    viewHolder.codeView = (TextView) convertView.findViewById(R.id.tv1);
                    viewHolder.descriptionView = (TextView) convertView.findViewById(R.id.tv2);
                    viewHolder.unitsView = (TextView) convertView.findViewById(R.id.tv3);
                    viewHolder.priceView = (TextView) convertView.findViewById(R.id.tv4);
                    viewHolder.separatorView = (LinearLayout) convertView.findViewById(R.id.linBasePackSeparator);
                    convertView.setTag(viewHolder);
                } else {
                    viewHolder = (ViewHolder) convertView.getTag();
                }
                if (viewHolder != null) {
                    viewHolder.codeView.setText(adapterItems.get(position).get(displayColumns[0]));
                    viewHolder.descriptionView.setText(adapterItems.get(position).get(displayColumns[1]));
                    viewHolder.unitsView.setText(adapterItems.get(position).get(displayColumns[2]));
                    viewHolder.priceView.setText(adapterItems.get(position).get(displayColumns[3]));
                    // Each row's hierarchy code is compared with the row above; row 0 is compared
                    // with itself.
                    int pos = position;
                    if (pos > 0) {
                        pos -= 1;
                    }
                    // A row whose code matches the row above gets the plain separator colour, and
                    // a change of code gets the basepack colour, so codes "A","A","B" give plain,
                    // plain, basepack. If either code is null, the row keeps whatever colour its
                    // recycled view already had.
                    if(adapterItems.get(pos).get(displayColumns[4])!=null && adapterItems.get(position).get(displayColumns[4])!=null) {
                        if (adapterItems.get(position).get(displayColumns[4]).equals(adapterItems.get(pos).get(displayColumns[4]))) {
                            viewHolder.separatorView.setBackgroundColor(ProductInfo.this.getResources().getColor(R.color.color_lin_seperator));
                        } else {
                            viewHolder.separatorView.setBackgroundColor(ProductInfo.this.getResources().getColor(R.color.color_lin_basepack_seperator));
                        }
                    }
                }
            } catch (Exception ex) {
                FileLogger.logException("getView", ex, ProductAdapter.class.getSimpleName());
            }
            return convertView;
        }
    }

    /**
     * Holds a row's child views in its tag, so getView skips findViewById when it reuses the row.
     */
    public class ViewHolder {
        public TextView codeView;
        public TextView descriptionView;
        public TextView unitsView;
        public TextView priceView;
        public LinearLayout separatorView;
    }

    //endregion
}
