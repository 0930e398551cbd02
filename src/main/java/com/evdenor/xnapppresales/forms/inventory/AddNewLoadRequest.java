/*
 * Lets the user pick extra items for a load request. A background thread reads pending load
 * request detail rows into StatsRecord objects, skipping the item numbers the caller passed in,
 * and a ListView shows each one with a tick. Search text, two category filters and an item type
 * filter narrow the list. The category choices are made in FilterHierarchy, which receives the
 * three option lists through its static groupedCategories field and returns the picks to
 * onActivityResult. Category fields are matched by exact code when
 * LocationConfig.getMultiLocationMode() is 0 and by hierarchy code prefix otherwise, and
 * saveSelection appends the ticked records to the static LoadRequest.loadItems list before
 * finishing.
 */
package com.evdenor.xnapppresales.forms.inventory;

import app.data.DbCommon;
import app.data.LocationConfig;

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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.report.StockQueryHelper;

import com.evdenor.xnapppresales.database.DbCategoryBase;
import com.evdenor.xnapppresales.forms.FilterHierarchy;
import com.evdenor.xnapppresales.forms.XnappBaseActivity;
import com.evdenor.xnappsales.ulph.R;

import app.model2.StatsRecord;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import app.util.AppSettings;
import app.util.AppUtils;
import app.util.CommonMethodsV2;
import app.util.FileLogger;

/**
 * Setup runs in onCreate in a fixed order: initialize creates the lists and views,
 * loadAdvanceSpinner fills the filter option lists, then loadViewInThread loads and shows the
 * items.
 */
public class AddNewLoadRequest extends XnappBaseActivity {

    private ListView         listView;
    /**
     * List currently bound to the ListView; every LoadItemAdapter constructor overwrites it, so it
     * is either loadItems itself or a filtered copy built by filterData.
     */
    private ArrayList<StatsRecord> adapterItems;
    /**
     * Every record read by loadLoadRequestData, kept whole so that filterData can rebuild the
     * visible list from it after each filter or search change.
     */
    private ArrayList<StatsRecord> loadItems;
    private StockQueryHelper itemQuery;

    private TextView category1Label;
    private TextView category2Label;

    /**
     * Option lists for the first, second and type filters; the first entry of each is an "All"
     * entry, which openFilterHierarchy uses as the default selection.
     */
    private ArrayList<DbCategoryBase> categories1;
    private ArrayList<DbCategoryBase> hierarchyCategories;
    private ArrayList<DbCategoryBase> typeCategories;
    /**
     * Holds option titles only; loadCategoryAdvanceSpinner and loadThirdFilter replace it with a
     * new adapter, while loadAdvanceSpinnerForHierarchy clears and refills whichever adapter it
     * currently holds.
     */
    private ArrayAdapter<String> spinnerAdapter;
    /**
     * Created together with the activity on the main thread, so runnables the worker thread posts
     * to it run on the UI thread.
     */
    private Handler handler = new Handler();
    /**
     * Ticked records keyed by item number (getTypeCode), so a tick survives re-filtering and an
     * item can be held only once.
     */
    private Map<Integer, StatsRecord> selectedItems;
    /**
     * An empty value means no text filter is applied.
     */
    private CharSequence searchText = "";

    /**
     * "0" means nothing has been chosen yet; after FilterHierarchy returns, these hold a code or
     * the localized "All" string, and filterData treats both "0" and "All" as no filter.
     */
    private String selectedCategory1 = "0";
    private String selectedCategory2 = "0";
    private String selectedType = "0";

    /**
     * Item numbers supplied by the caller under LoadRequest.EXTRA_LOAD_ITEM_NUMBER;
     * loadLoadRequestData leaves these items out of the list.
     */
    private ArrayList<Integer> excludedItemIds;
    private ProgressDialog progressDialog;

    /**
     * Intent extra keys read in initialize.
     */
    public static String EXTRA_IMMEDIATE_LOAD = "immediateLoad";
    public static String EXTRA_TRANSFER_LOCATION_ID = "transferLocationID";
    public static String EXTRA_CARRY_DAYS = "carryDays";

    @Override
    public void onSearchQueryChanged(final String queryText) {
        searchText = queryText;

        filterData();

        AppUtils.saveHistory(this, queryText);
    }

    @Override
    public void onSwipeRight() {
        this.finish();
    }

    @Override
    public void onSwipeLeft() {
        saveSelection();
    }

    @Override
    public boolean onCustomMenuItemClick(MenuItem item) {
        try {
            switch (item.getItemId()) {
                case 1:
                    onFilterClicked();
                    break;
                case R.id.item_next: {
                    saveSelection();
                    return true;
                }
                default:
                    return false;
            }
        }
        catch (Exception ex) {
            FileLogger.logException("onOptionsItemSelected2", ex, getClass().getSimpleName());
        }
        return true;
    }

    @Override
    public void populateOneClickMenu(Menu menu) {
        try {

            menu.clear();

            menu.add(1, 1, 0, R.string.TitleText_Filter);
            menu.findItem(1).setIcon(R.drawable.menu_icon_filter);

        }
        catch (Exception ex) {
            FileLogger.logException("onPrepareOptionsMenu", ex, getClass().getSimpleName());
        }
    }


    /**
     * Passes -1 as the selected filter key, where the label taps in ontvSpnCategoryClick pass 1, 2
     * or 3.
     */
    public void onFilterClicked() {
        openFilterHierarchy(-1);
    }

    /**
     * Builds the three current selections in the order category 1, category 2, type, then starts
     * FilterHierarchy with request code 1. When a filter is unset ("0" or "All"), the code of the
     * first entry in its option list is sent instead, and for the type filter the id of its first
     * entry is sent.
     */
    public void openFilterHierarchy(final int filterType) {
        try {
            ArrayList<String> filterArgs = new ArrayList<>();

            // An unset category 1 is sent as the code of categories1's first entry, which is the
            // "All" entry built by loadCategoryAdvanceSpinner.
            if (selectedCategory1.equals("0") || selectedCategory1.equals(getString(R.string.Msg_All)))
                filterArgs.add(categories1.get(0).getCode());
            else
                filterArgs.add(selectedCategory1);

            if (selectedCategory2.equals("0") || selectedCategory2.equals(getString(R.string.Msg_All))) {
                // hierarchyCategories is still null when loadAdvanceSpinner did not fill it, as in
                // mode 1, where only the category 1 level is loaded at start. In that case
                // selectedCategory1 is set to the first code and, in mode 1, the second list is
                // built before its first entry is read.
                if (hierarchyCategories == null) {
                    selectedCategory1 = categories1.get(0).getCode();
                    if (LocationConfig.getMultiLocationMode() == 1) {
                        loadAdvanceSpinnerForHierarchy();
                    }
                }
                filterArgs.add(hierarchyCategories.get(0).getCode());

            }
            else{
                filterArgs.add(selectedCategory2);
            }

            // Type entries carry numeric ids from loadThirdFilter, so an unset type is sent as
            // "1", the id of the "All" entry; despite the blank line, the following add is the
            // else branch.
            if (selectedType.equals("0") || selectedType.equals(getString(R.string.Msg_All)))
                filterArgs.add(String.valueOf(typeCategories.get(0).getId()));
            else

            filterArgs.add(selectedType);

            Intent filterIntent = new Intent(this, FilterHierarchy.class);
            // A fresh list is built on each call and filled in the same order as filterArgs, so
            // that index 0, 1 and 2 line up with response ids 0, 1 and 2 in onActivityResult.
            FilterHierarchy.groupedCategories = new ArrayList<>();
            FilterHierarchy.groupedCategories.add(categories1);
            FilterHierarchy.groupedCategories.add(hierarchyCategories);
            FilterHierarchy.groupedCategories.add(typeCategories);

            filterIntent.putExtra(FilterHierarchy.filterSizeExtra, FilterHierarchy.groupedCategories.size());
            filterIntent.putExtra(FilterHierarchy.filterTypeExtra, LocationConfig.getMultiLocationMode());
            filterIntent.putStringArrayListExtra(FilterHierarchy.selectedIdExtra, filterArgs);
            filterIntent.putExtra(FilterHierarchy.selectedFilterKey, filterType);

            // Request code 1 must match the check at the top of onActivityResult, or the chosen
            // filters are never applied.
            CommonMethodsV2.launchPendingIntent(this, filterIntent, 1);
        }
        catch (Exception ex) {
            FileLogger.logException("btnCollapseExpandInfo", ex, getClass().getSimpleName());
        }
    }

    /**
     * Appends every ticked record to the shared LoadRequest.loadItems list and reports RESULT_OK.
     * When that list is null, nothing is added and RESULT_CANCELED is reported; the activity
     * finishes in both cases.
     */
    public void saveSelection() {
        try {

            // The records appended here are never already in the target list, because their item
            // numbers were not in excludedItemIds, and selectedItems holds each item number at
            // most once.
            if (LoadRequest.loadItems != null) {
                for (StatsRecord record : selectedItems.values()) {
                    LoadRequest.loadItems.add(record);
                }
                setResult(RESULT_OK);
            }
            else {
                setResult(RESULT_CANCELED);
            }

            finish();
        }
        catch (Exception ex) {
            FileLogger.logException("btnDone", ex, getClass().getSimpleName());
        }
    }

    /**
     * Rebuilds the visible list from loadItems using searchText and the three selections, then
     * refreshes the two category labels. It returns at once before loadItems exists; if all four
     * filters are off, it shows loadItems itself.
     */
    private void filterData() {
        if (loadItems == null)
            return;
        ArrayList<StatsRecord> filteredArray = new ArrayList<>();
        String itemTypeFilter;
        String category2Filter;
        String category1Filter;

        // The localized "All" string and "0" both mean no category 1 filter; the same mapping
        // follows for category 2 and type.
        if (selectedCategory1.equals(getString(R.string.Msg_All))) {
            category1Filter = "0";
        }
        else {
            category1Filter = selectedCategory1;
        }

        if (selectedCategory2.equals(getString(R.string.Msg_All))) {
            category2Filter = "0";
        }
        else {
            category2Filter = selectedCategory2;
        }
        try {

            if (selectedType.equals(getString(R.string.Msg_All))) {
                itemTypeFilter = "0";
            }
            else {
                itemTypeFilter = selectedType;
            }

            StatsRecord locationRecord;
            String category1Value;
            String category2Value;
            String hierarchyValue;

            // Each record is reduced to three comparable strings. Mode 0 fills category1Value and
            // category2Value from getCountA and getCountB, which loadLoadRequestData loads from
            // CategoryCode1 and CategoryCode2, and leaves hierarchyValue at "0". Other modes fill
            // only hierarchyValue, from the HierarchyCode column. Each branch below tests both
            // forms, but the "0" guards let only the form filled for the current mode match.
            for (int i = 0; i < loadItems.size(); i++) {
                locationRecord = loadItems.get(i);

                if (LocationConfig.getMultiLocationMode() == 0) {
                    category1Value = "0";
                    category2Value = "0";
                    hierarchyValue = "0";
                    if (locationRecord != null && String.valueOf(locationRecord.getCountA()) != null) {
                        category1Value = String.valueOf(locationRecord.getCountA()).replace("'","" );

                    }
                    if (locationRecord != null && String.valueOf(locationRecord.getCountB()) != null) {
                        category2Value = String.valueOf(locationRecord.getCountB()).replace("'","" );
                    }
                }
                else {
                    // Example for this mode: a hierarchy code "010203" passes category 1 filter
                    // "01" and category 2 filter "0102", because both are prefixes of it.
                    category1Value = "0";
                    category2Value = "0";
                    hierarchyValue = "0";

                    if (locationRecord != null) {
                        hierarchyValue = locationRecord.getNameF();
                        hierarchyValue = String.valueOf(hierarchyValue).replace("'", "");
                    }
                }

                // Entered only when at least one filter is active; the else-if chain below runs
                // from the most filters active to the fewest, so the first branch whose activity
                // test passes is the only one tried for the record.
                if (!searchText.equals("") || !category1Filter.equals("0") || !category2Filter.equals("0") || !itemTypeFilter.equals("0")) {

                    // All four filters are active: search and both categories must match, and then
                    // the type is checked.
                    if (!searchText.equals("") && !category1Filter.equals("0") && !category2Filter.equals("0") && !itemTypeFilter.equals("0")) {
                        if (((wildCardFilter(locationRecord) && category1Value.equals(category1Filter) && !category1Value.equals("0") &&
                                category2Value.equals(category2Filter) && !category2Value.equals("0"))
                                || (wildCardFilter(locationRecord) && hierarchyValue.startsWith(category1Filter) && hierarchyValue.startsWith(category2Filter) && !hierarchyValue.equals("0")))){
                            // Type "1" keeps the record whatever its quantity, while type "2"
                            // keeps it only when getRangeD(), loaded from the Qty column, is above
                            // zero; the same check repeats in the later branches.
                            if (itemTypeFilter.equals("1")) {
                                filteredArray.add(locationRecord);
                            }
                            else if (itemTypeFilter.equals("2") && locationRecord.getRangeD() > 0) {
                                filteredArray.add(locationRecord);
                            }
                        }
                    }

                    else if (!searchText.equals("") && !category1Filter.equals("0") && !category2Filter.equals("0")) {
                        if (((wildCardFilter(locationRecord) && category1Value.equals(category1Filter) && !category1Value.equals("0") &&
                                category2Value.equals(category2Filter) && !category2Value.equals("0"))
                                || (wildCardFilter(locationRecord) && hierarchyValue.startsWith(category1Filter) && hierarchyValue.startsWith(category2Filter) && !hierarchyValue.equals("0")))){
                            filteredArray.add(locationRecord);
                        }
                    }

                    else if (!searchText.equals("") && !category1Filter.equals("0") && !itemTypeFilter.equals("0")) {
                        if (((wildCardFilter(locationRecord) && ((category1Value.equals(category1Filter) && !category1Value.equals("0"))
                                || (hierarchyValue.startsWith(category1Filter) && !hierarchyValue.equals("0")))))) {
                            if (itemTypeFilter.equals("1")) {
                                filteredArray.add(locationRecord);
                            }
                            else if (itemTypeFilter.equals("2") && locationRecord.getRangeD() > 0) {
                                filteredArray.add(locationRecord);
                            }
                        }
                    }

                    else if (!searchText.equals("") && !category2Filter.equals("0") && !itemTypeFilter.equals("0")) {
                        if (((wildCardFilter(locationRecord) && ((category2Value.equals(category2Filter) && !category2Value.equals("0"))
                                || (hierarchyValue.startsWith(category2Filter) && !hierarchyValue.equals("0")))))) {
                            if (itemTypeFilter.equals("1")) {
                                filteredArray.add(locationRecord);
                            }
                            else if (itemTypeFilter.equals("2") && locationRecord.getRangeD() > 0) {
                                filteredArray.add(locationRecord);
                            }
                        }
                    }

                    else if (!category1Filter.equals("0") && !category2Filter.equals("0") && !itemTypeFilter.equals("0")) {
                        if ((category1Value.equals(category1Filter) && !category1Value.equals("0") &&
                                category2Value.equals(category2Filter) && !category2Value.equals("0"))
                                || (hierarchyValue.startsWith(category1Filter) && !hierarchyValue.equals("0") && hierarchyValue.startsWith(category2Filter))){
                            if (itemTypeFilter.equals("1")) {
                                filteredArray.add(locationRecord);
                            }
                            else if (itemTypeFilter.equals("2") && locationRecord.getRangeD() > 0) {
                                filteredArray.add(locationRecord);
                            }
                        }
                    }

                    else if (!searchText.equals("") && !category1Filter.equals("0")) {
                        if (((wildCardFilter(locationRecord) &&
                                ((category1Value.equals(category1Filter) && !category1Value.equals("0"))
                                        || (hierarchyValue.startsWith(category1Filter) && !hierarchyValue.equals("0"))
                                ))))
                            filteredArray.add(locationRecord);
                    }

                    else if (!searchText.equals("") && !category2Filter.equals("0")) {
                        if (((wildCardFilter(locationRecord) &&
                                ((category2Value.equals(category2Filter) && !category2Value.equals("0"))
                                        || (hierarchyValue.startsWith(category2Filter) && !hierarchyValue.equals("0"))
                                ))))
                            filteredArray.add(locationRecord);
                    }

                    else if (!searchText.equals("") && !itemTypeFilter.equals("0")) {
                        if (((wildCardFilter(locationRecord)))) {
                            if (itemTypeFilter.equals("1")) {
                                filteredArray.add(locationRecord);
                            }
                            else if (itemTypeFilter.equals("2") && locationRecord.getRangeD() > 0) {
                                filteredArray.add(locationRecord);
                            }
                        }
                    }

                    else if (!category1Filter.equals("0") && !category2Filter.equals("0")) {
                        if ((category1Value.equals(category1Filter) && !category1Value.equals("0") &&
                                category2Value.equals(category2Filter) && !category2Value.equals("0"))
                                || (hierarchyValue.startsWith(category1Filter) && !hierarchyValue.equals("0") && hierarchyValue.startsWith(category2Filter))){
                            filteredArray.add(locationRecord);
                        }

                    }

                    // category 1 and item type filters are there
                    else if (!category1Filter.equals("0") && !itemTypeFilter.equals("0")) {
                        if ((category1Value.equals(category1Filter) && !category1Value.equals("0")) || (hierarchyValue.startsWith(category1Filter) && !hierarchyValue.equals("0"))
                        ) {
                            if (itemTypeFilter.equals("1")) {
                                filteredArray.add(locationRecord);
                            }
                            else if (itemTypeFilter.equals("2") && locationRecord.getRangeD() > 0) {
                                filteredArray.add(locationRecord);
                            }
                        }
                    }

                    // last two filters are there
                    else if (!category2Filter.equals("0") && !itemTypeFilter.equals("0")) {
                        if ((category2Value.equals(category2Filter) && !category2Value.equals("0") || (!hierarchyValue.equals("0") && hierarchyValue.startsWith(category2Filter))
                        )) {
                            if (itemTypeFilter.equals("1")) {
                                filteredArray.add(locationRecord);
                            }
                            else if (itemTypeFilter.equals("2") && locationRecord.getRangeD() > 0) {
                                filteredArray.add(locationRecord);
                            }
                        }
                    }

                    else if ((wildCardFilter(locationRecord) && !searchText.equals(""))
                            || (category1Value.equals(category1Filter) && !category1Value.equals("0")) || (hierarchyValue.startsWith(category1Filter) && !hierarchyValue.equals("0")) || (category2Value.equals(category2Filter) && !category2Value.equals("0")) || (hierarchyValue.startsWith(category2Filter) && !hierarchyValue.equals("0"))) {
                        filteredArray.add(locationRecord);
                    }
                    // single value is there
                    else if (itemTypeFilter.equals("1")) {
                        filteredArray.add(locationRecord);
                    }
                    else if (itemTypeFilter.equals("2") && locationRecord.getRangeD() > 0) {
                        filteredArray.add(locationRecord);
                    }
                }
            }

            // No filter is active, so the whole loaded list is shown rather than the empty
            // filtered list.
            if (searchText.equals("") && category1Filter.equals("0") && category2Filter.equals("0") && itemTypeFilter.equals("0"))
                filteredArray = loadItems;

            showItems(filteredArray);

            // A label still showing "All" is replaced by the hierarchy level name plus " (All)";
            // for example, level name "Brand" becomes "Brand (All)". It is left unchanged when no
            // level name is found.
            if (category1Label.getText().toString().contains(getString(R.string.Msg_All))) {
                String label1 = DbCommon.getHierarchyLevelName(this, "PRODUCT", LocationConfig.getCategory1Level());
                if (label1 != null && label1.length() > 0) {
                    label1 = label1 + " (" + getString(R.string.Msg_All) + ")";
                    category1Label.setText(label1);
                }
            }

            if (category2Label.getText().toString().contains(getString(R.string.Msg_All))) {
                String label2 = DbCommon.getHierarchyLevelName(this, "PRODUCT", LocationConfig.getCategory2Level());
                if (label2 != null && label2.length() > 0) {
                    label2 = label2 + " (" + getString(R.string.Msg_All) + ")";
                    category2Label.setText(label2);
                }
            }
        }
        catch (Exception ex) {
            FileLogger.logException("filterdData", ex, getClass().getSimpleName());
        }
    }

    /**
     * Runs on the worker thread started by loadViewInThread. It clears loadItems and refills it
     * with one StatsRecord per detail row of the pending record fetched with key 4, skipping
     * excluded item numbers; the caller then shows the list on the UI thread.
     */
    private void loadLoadRequestData() {
        try {
            String name;
            String nameRef;
            int pendingKey = itemQuery.getPendingDetailKey(4);

            // Change Column by language
            if (AppSettings.language == null || AppSettings.language.length() == 0 || AppSettings.language.equalsIgnoreCase(getString(R.string.LblText_English))) {
                name = "ItemDescription";
                nameRef = "ItemDescriptionA";
            }
            else {
                name = "ItemDescriptionA";
                nameRef = "ItemDescription";
            }

            Cursor loadRequestDetails = itemQuery.getLoadRequestDetails(pendingKey);
            loadItems.clear();

            StatsRecord record;
            Integer itemNumber = 0;

            if (loadRequestDetails != null) {
                if (loadRequestDetails.moveToFirst()) {
                    do {
                        record = new StatsRecord();

                        itemNumber = loadRequestDetails.getInt(loadRequestDetails.getColumnIndex("ItemNumber"));
                        // Items the caller already holds are skipped; this relies on
                        // excludedItemIds having been read from the intent in initialize.
                        if (!excludedItemIds.contains(itemNumber)) {
                            record.setTypeCode(itemNumber);
                            record.setLabel(loadRequestDetails.getString(loadRequestDetails.getColumnIndex("ItemCode")));
                            // An empty or null description in the preferred language falls back to
                            // the other language column.
                            if (loadRequestDetails.getString(loadRequestDetails.getColumnIndex(name)) != null && loadRequestDetails.getString(loadRequestDetails.getColumnIndex(name)).length() != 0) {
                                record.setNameB(loadRequestDetails.getString(loadRequestDetails.getColumnIndex(name)));
                            }
                            else {
                                record.setNameB(loadRequestDetails.getString(loadRequestDetails.getColumnIndex(nameRef)));
                            }

                            // nameC always holds the other-language description, so wildCardFilter
                            // can search both languages.
                            record.setNameC(loadRequestDetails.getString(loadRequestDetails.getColumnIndex(nameRef)));

                            record.setNameD(loadRequestDetails.getString(loadRequestDetails.getColumnIndex("UnitsOfMeasure")));
                            record.setEanNumber(loadRequestDetails.getString(loadRequestDetails.getColumnIndex("EANNumber")));
                            record.setValueA(loadRequestDetails.getDouble(loadRequestDetails.getColumnIndex("DefaultDebitPrice")));
                            record.setValueB(loadRequestDetails.getDouble(loadRequestDetails.getColumnIndex("Weight")));
                            record.setValueC(loadRequestDetails.getDouble(loadRequestDetails.getColumnIndex("Volume")));
                            record.setRangeD(loadRequestDetails.getDouble(loadRequestDetails.getColumnIndex("Qty")));
                            record.setNameE(loadRequestDetails.getString(loadRequestDetails.getColumnIndex("UnfulFilledTarget")));
                            record.setValueE(loadRequestDetails.getDouble(loadRequestDetails.getColumnIndex("BuildToQty")));

                            record.setCategoryCode1(loadRequestDetails.getInt(loadRequestDetails.getColumnIndex("CategoryCode1")));
                            // CategoryCode1 goes into both categoryCode1 and countA; countA and
                            // countB are the fields filterData compares in mode 0.
                            record.setCountA(loadRequestDetails.getInt(loadRequestDetails.getColumnIndex("CategoryCode1")));
                            record.setCountB(loadRequestDetails.getInt(loadRequestDetails.getColumnIndex("CategoryCode2")));
                            record.setCategoryCode3(loadRequestDetails.getInt(loadRequestDetails.getColumnIndex("CategoryCode3")));
                            record.setCategoryCode4(loadRequestDetails.getInt(loadRequestDetails.getColumnIndex("CategoryCode4")));
                            record.setCategoryCode5(loadRequestDetails.getInt(loadRequestDetails.getColumnIndex("CategoryCode5")));
                            record.setCategoryCode6(loadRequestDetails.getInt(loadRequestDetails.getColumnIndex("CategoryCode6")));
                            record.setCategoryCode7(loadRequestDetails.getInt(loadRequestDetails.getColumnIndex("CategoryCode7")));
                            record.setCategoryCode8(loadRequestDetails.getInt(loadRequestDetails.getColumnIndex("CategoryCode8")));
                            record.setCategoryCode9(loadRequestDetails.getInt(loadRequestDetails.getColumnIndex("CategoryCode9")));

                            // nameF holds the hierarchy code that filterData prefix-matches
                            // outside mode 0.
                            record.setNameF(loadRequestDetails.getString(loadRequestDetails.getColumnIndex("HierarchyCode")));

                            record.setNameG(loadRequestDetails.getString(loadRequestDetails.getColumnIndex("ItemTypeCode")));
                            record.setValueF(loadRequestDetails.getDouble(loadRequestDetails.getColumnIndex("LoadQty")));
                            record.setNameH("0");

                            // A null alternate name becomes empty text.
                            if (record.getNameC() == null)
                                record.setNameC("");
                            record.setValueG(0.0);
                            // The current van stock for the item is looked up by item number and
                            // stored as text.
                            record.setNameI(String.valueOf(DbCommon.getVanStockByItemNumber(this, String.valueOf(record.getTypeCode()))));

                            record.setValueH(-1.0);
                            record.setValueI(-1.0);
                            loadItems.add(record);
                        }
                    }
                    while (loadRequestDetails.moveToNext());
                }

                // The cursor is closed only when it was non-null; an exception before this line
                // skips the close.
                loadRequestDetails.close();
            }
        }
        catch (Exception ex) {
            FileLogger.logException("getLoadRequestData", ex, getClass().getSimpleName());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent responseIntent) {
        if (requestCode == 1 && resultCode == RESULT_OK) {
            ArrayList<FilterHierarchy.FilterResponse> responseData = responseIntent.getParcelableArrayListExtra(FilterHierarchy.responseDataExtra);
            for (FilterHierarchy.FilterResponse response : responseData) {
                switch (response.getId()) {
                    case 0:
                        // The label shows the title of the category whose code matches; if no code
                        // matches, the label keeps its previous text.
                        selectedCategory1 = response.getValue();
                        for (DbCategoryBase category : categories1) {
                            if (category.getCode().equals(selectedCategory1)) {
                                category1Label.setText(category.getTitle());
                                break;
                            }
                        }
                        // Must run after selectedCategory1 is updated, because
                        // loadAdvanceSpinnerForHierarchy uses it to load only the children of the
                        // new category.
                        if (LocationConfig.getMultiLocationMode() == 1) {
                            loadAdvanceSpinnerForHierarchy();
                        }

                        break;
                    case 1:
                        selectedCategory2 = response.getValue();
                        // The second list is rebuilt before the title lookup below, so the lookup
                        // searches the list for the current category 1.
                        if (LocationConfig.getMultiLocationMode() == 1) {
                            loadAdvanceSpinnerForHierarchy();
                        }
                        for (DbCategoryBase category : hierarchyCategories) {
                            if (category.getCode().equals(selectedCategory2)) {
                                category2Label.setText(category.getTitle());
                                break;
                            }
                        }

                        break;
                    case 2:
                        selectedType = response.getValue();
                        break;
                }
            }
            // One filter pass applies all returned selections together.
            filterData();
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.add_load_request_layout);

        setupToolbars(true, true, true, true, true, new int[]{ 103, R.id.item_next}, new int[]{ 102 }, "");

        initialize();

        loadAdvanceSpinner();

        loadViewInThread();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            try {
                saveSelection();
            }
            catch (Exception ex) {
                FileLogger.logException("onKeyDown", ex, getClass().getSimpleName());
            }
        }
        return false;
    }


    /**
     * Each filter label opens FilterHierarchy with its own key: 1 for category 1, 2 for category
     * 2, 3 for the type filter.
     */
    public void ontvSpnCategoryClick(View optionsView) {
        switch (optionsView.getId()) {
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
     * Reads the intent extras, which default to 1 carry day, no immediate load and transfer
     * location 0, and sets up the list view, query helper, empty lists and labels.
     */
    private void initialize() {
        try {
            excludedItemIds = new ArrayList<Integer>();
            Intent intent = getIntent();

            setCarryDays(intent.getIntExtra(EXTRA_CARRY_DAYS, 1));
            setImmediateLoad((byte) intent.getIntExtra(EXTRA_IMMEDIATE_LOAD, 0));
            setTransferLocationId(intent.getIntExtra(EXTRA_TRANSFER_LOCATION_ID, 0));

            // Replaces the empty list created above with the caller's list of item numbers.
            excludedItemIds = intent.getIntegerArrayListExtra(LoadRequest.EXTRA_LOAD_ITEM_NUMBER);

            listView = (ListView) findViewById(R.id.listViewAddNewLoadRequest);
            loadItems = new ArrayList<>();
            itemQuery = new StockQueryHelper(this);

            category1Label = (TextView) findViewById(R.id.tvSpnCategory1);
            category2Label = (TextView) findViewById(R.id.tvSpnCategory2);
            TextView rgItemType = (TextView) findViewById(R.id.tvSpnCategoryRB);
            // All three labels start as "All"; filterData later replaces the two category labels
            // with the level name plus " (All)".
            category1Label.setText(getString(R.string.Msg_All));
            category2Label.setText(getString(R.string.Msg_All));
            rgItemType.setText(getString(R.string.Msg_All));

            selectedItems = new HashMap<>();
        }
        catch (Exception ex) {
            FileLogger.logException("initialize", ex, getClass().getSimpleName());
        }
    }

    /**
     * Mode 0 loads flat category levels 1 and 2 into the first two lists. Other modes load only
     * the category 1 hierarchy level, leaving the second list to be built by
     * loadAdvanceSpinnerForHierarchy once category 1 is known. The type list is built in every
     * mode.
     */
    private void loadAdvanceSpinner(){
        try {
            if (LocationConfig.getMultiLocationMode() == 0) {
                loadCategoryAdvanceSpinner(1, 0);
                loadCategoryAdvanceSpinner(2, 0);
            }
            else {
                loadCategoryAdvanceSpinner(LocationConfig.getCategory1Level(), 1);
            }
            loadThirdFilter();
        }
        catch (Exception ex) {
            FileLogger.logException("loadAdvanceSpinner", ex, getClass().getSimpleName());
        }
    }

    // Add to hierarchical category
    private void loadAdvanceSpinnerForHierarchy() {
        try {
            ArrayList<DbCategoryBase> categories = new ArrayList<>();

            spinnerAdapter.clear();

            DbCategoryBase category = new DbCategoryBase();
            category.setCode(getString(R.string.Msg_All));

            String label = DbCommon.getHierarchyLevelName(this, "PRODUCT", LocationConfig.getCategory2Level());
            if (label != null && label.length() > 0) {
                label = label + " (" + getString(R.string.Msg_All) + ")";
                category.setTitle(label);
            }
            else {
                category.setTitle(getString(R.string.Msg_All));
            }
            spinnerAdapter.add(getString(R.string.Msg_All));
            categories.add(category);

            //getting category2 data for category1
            String id = selectedCategory1.equals("0") || selectedCategory1.equals(getString(R.string.Msg_All)) ? null : selectedCategory1;

            Cursor cursor = DbCommon.getProductHierarchy(this, LocationConfig.getCategory2Level(), id);

            String name = "Hierarchy_NameA";
            String nameRef = "Hierarchy_Name";
            // English, or no language set, uses Hierarchy_Name first; any other language prefers
            // Hierarchy_NameA. An empty title falls back to the other column.
            if (AppSettings.language == null || AppSettings.language.length() == 0 || AppSettings.language.equalsIgnoreCase(getString(R.string.LblText_English))) {
                name = "Hierarchy_Name";
                nameRef = "Hierarchy_NameA";
            }

            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        category = new DbCategoryBase();
                        // Codes come from Parent_Hierarchy; filterData prefix-matches these
                        // against each item's hierarchy code.
                        category.setCode(cursor.getString(cursor.getColumnIndex("Parent_Hierarchy")));
                        category.setTitle(cursor.getString(cursor.getColumnIndex(name)));
                        if (category.getTitle() == null || category.getTitle().length() == 0)
                            category.setTitle(cursor.getString(cursor.getColumnIndex(nameRef)));

                        spinnerAdapter.add(category.getTitle());

                        categories.add(category);
                    }
                    while (cursor.moveToNext());
                }
                cursor.close();
            }
            hierarchyCategories = categories;
        }
        catch (Exception ex) {
            FileLogger.logException("loadAdvanceSpinnerForHierarchy", ex, getClass().getSimpleName());
        }
    }

    @SuppressWarnings("ConstantConditions")
    private void loadCategoryAdvanceSpinner(int level, int type) {
        try {
            ArrayList<DbCategoryBase> categories = new ArrayList<>();
            Cursor cursor = null;

            if (type == 0) {
                cursor = DbCommon.getProductCategoryDetails(this, level);
            }else if(type == 1){
                // For type 1 at any other level, the cursor stays null, so only the "All" entry is
                // built and neither list is assigned.
                if(level == LocationConfig.getCategory1Level()) {
                    cursor = DbCommon.getProductHierarchy(this, level, null);
                }

            }

            spinnerAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item);
            spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

            // True for both types this method is called with, so every list built here starts with
            // the "All" entry that openFilterHierarchy treats as the default.
            if (type == 0 || type == 1) {
                DbCategoryBase category = new DbCategoryBase();
                category.setCode(getString(R.string.Msg_All));
                category.setTitle(getString(R.string.Msg_All));
                spinnerAdapter.add(getString(R.string.Msg_All));
                categories.add(category);
            }

            String name = "Hierarchy_NameA";
            String nameRef = "Hierarchy_Name";
            if (AppSettings.language == null || AppSettings.language.length() == 0 || AppSettings.language.equalsIgnoreCase(getString(R.string.LblText_English))) {
                name = "Hierarchy_Name";
                nameRef = "Hierarchy_NameA";
            }

            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        DbCategoryBase category = new DbCategoryBase() ;
                        if (type == 0) {
                            category.setCode(cursor.getString(cursor.getColumnIndex("CategoryNumber")));
                            category.setTitle(cursor.getString(cursor.getColumnIndex("CategoryDescription")));
                        }else if(type == 1){
                            category.setCode(cursor.getString(cursor.getColumnIndex("Parent_Hierarchy")));
                            category.setTitle(cursor.getString(cursor.getColumnIndex(name)));
                            if (category.getTitle() == null || category.getTitle().length() == 0)
                                category.setTitle(cursor.getString(cursor.getColumnIndex(nameRef)));
                        }
                        spinnerAdapter.add(category.getTitle());

                        categories.add(category);
                    }
                    while (cursor.moveToNext());
                }
                cursor.close();
            }

            // In mode 0, levels 1 and 2 are loaded, so a category 1 level of 1 sends level 2 to
            // hierarchyCategories.
            if (type == 0) {
                if (level == LocationConfig.getCategory1Level()) {
                    categories1 = categories;
                }
                else {
                    hierarchyCategories = categories;
                }
            }else if (type == 1) {
                if(level == LocationConfig.getCategory1Level()) {
                    categories1 = categories;
                }
            }

        }
        catch (Exception ex) {
            FileLogger.logException("loadCategoryAdvanceSpinner", ex, getClass().getSimpleName());
        }
    }

    /**
     * Builds the fixed type list with two entries: id 1 "All", which filterData treats as no
     * quantity check, and id 2 for stock request, which keeps only items with a positive quantity.
     * It also refills spinnerAdapter with their codes.
     */
    public void loadThirdFilter() {
        try {
            DbCategoryBase category;
            ArrayList<DbCategoryBase> categories = new ArrayList<>();

            category = new DbCategoryBase();
            category.setId(1);
            category.setCode(getString(R.string.Msg_All));
            category.setTitle(getString(R.string.Msg_All));
            categories.add(category);

            category = new DbCategoryBase();
            category.setId(2);
            category.setCode(getString(R.string.MenuBtnText_StockRequest));
            category.setTitle(getString(R.string.MenuBtnText_StockRequest));
            categories.add(category);
            typeCategories = categories;

            spinnerAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item);
            spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

            for (DbCategoryBase _category : categories) {
                spinnerAdapter.add(_category.getCode());
            }
        }
        catch (Exception ex) {
            FileLogger.logException("loadThirdFilter", ex, getClass().getSimpleName());
        }
    }

    /**
     * Shows a non-cancelable progress dialog while loadLoadRequestData reads the database off the
     * UI thread, then shows the full list and dismisses the dialog through handler on the UI
     * thread. If the load throws, nothing is posted.
     */
    private void loadViewInThread() {
        try {
            progressDialog = ProgressDialog.show(this, "", getString(R.string.Msg_Loading), true, false);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        loadLoadRequestData();
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                showItems(loadItems);
                                progressDialog.dismiss();
                            }
                        });
                    }
                    catch (Exception exrun) {
                        FileLogger.logException("onCreate - run", exrun, getClass().getSimpleName());
                    }
                }
            }).start();
        }
        catch (Exception ex) {
            FileLogger.logException("loadViewInThread", ex, getClass().getSimpleName());
        }
    }

    /**
     * A new adapter is created on every call; its constructor repoints adapterItems, so the
     * previous list is no longer referenced by the view.
     */
    private void showItems(ArrayList<StatsRecord> filterItems) {
        LoadItemAdapter listAdapter = new LoadItemAdapter(filterItems);
        listView.setAdapter(listAdapter);
    }

    public void setImmediateLoad(byte immediateLoad) {
    }

    public void setCarryDays(int carryDays) {
    }

    public void setTransferLocationId(int transferLocationId) {
    }


    /**
     * Splits searchText on spaces and returns true only if every token, upper-cased with the US
     * locale, occurs in the record's display name, label or alternate name. For example, "cola
     * 330" matches a label "CC330" with name "Coca Cola". Empty search text gives one empty token,
     * which matches every record.
     */
    private boolean wildCardFilter(StatsRecord path) {
        boolean returnFilter = false;
        String nameText;
        String labelText;
        String nameCText;
        String[] searchString;

        try {
            // Consecutive spaces produce empty tokens, which match every field and so never reject
            // a record.
            if (String.valueOf(searchText).contains(" ")){
                searchString = String.valueOf(searchText).split(" ");
            }else{
                searchString = new String[1];
                searchString[0] = String.valueOf(searchText);
            }
            for(String search : searchString) {
                try {
                    // A null field throws here; the exception is logged and the field is searched
                    // as empty text instead.
                    nameText = path.getNameB().toUpperCase(Locale.US);
                } catch (Exception e) {
                    FileLogger.logException("wildCardFilter Str1", e, getClass().getSimpleName());
                    nameText = "";
                }

                try {
                    labelText = path.getLabel().toUpperCase(Locale.US);
                } catch (Exception e) {
                    FileLogger.logException("wildCardFilter Str2", e, getClass().getSimpleName());
                    labelText = "";
                }

                try {
                    nameCText = path.getNameC().toUpperCase(Locale.US);
                } catch (Exception e) {
                    FileLogger.logException("wildCardFilter Str3", e, getClass().getSimpleName());
                    nameCText = "";
                }

                String searchText = search.toUpperCase(Locale.US);
                // The first token that is found in none of the three fields stops the loop with
                // false; a token only has to occur in one field.
                if (nameText.contains(searchText) || labelText.contains(searchText) || nameCText.contains(searchText)) {
                    returnFilter = true;
                }else{
                    returnFilter = false;
                    break;
                }

            }
        }
        catch (Exception ex) {
            FileLogger.logException("wildCardFilter", ex, getClass().getSimpleName());
        }
        return returnFilter;
    }

    /**
     * Binds the records in adapterItems to rows with a code, a name and a tick icon, and toggles
     * membership in selectedItems when a row is tapped.
     */
    public class LoadItemAdapter extends BaseAdapter {

        public LoadItemAdapter(ArrayList<StatsRecord> updates) {
            adapterItems = updates;
        }

        @Override
        public int getCount() {
            return adapterItems.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns null for every position; rows read their records from adapterItems directly.
            return null;
        }

        @Override
        public long getItemId(int position) {
            // The item number serves as the row id, matching the key used in selectedItems.
            return adapterItems.get(position).getTypeCode();
        }


        @Override
        public View getView(int position, View view, ViewGroup parent) {
            try {
                ItemViewHolder holder;

                if (view == null) {
                    LayoutInflater inflater = (LayoutInflater) getSystemService( Context.LAYOUT_INFLATER_SERVICE );

                    view = inflater.inflate(R.layout.add_load_request_lisview, null);

                    holder = new ItemViewHolder();

                    {
                        holder.baseLayout = (LinearLayout) view.findViewById(R.id.llBase);
                        holder.icon = (ImageView) view.findViewById(R.id.iv1);
                        holder.nameText = (TextView) view.findViewById(R.id.tv1);
                        holder.detailText = (TextView) view.findViewById(R.id.tv2);
                    }

                    view.setTag(holder);
                }
                else {
                    holder = (ItemViewHolder) view.getTag();
                }

                if (holder != null) {
                    final StatsRecord record = adapterItems.get(position);

                    final ImageView iconView = holder.icon;
                    holder.nameText.setText(record.getLabel());
                    holder.detailText.setText(record.getNameB());

                    // The tick is taken from selectedItems every time a row is bound, so recycled
                    // rows and re-filtered lists show the current selection.
                    if (selectedItems.containsKey(record.getTypeCode())) {
                        iconView.setImageDrawable(getResources().getDrawable(R.drawable.tick));
                    }
                    else {
                        iconView.setImageDrawable(getResources().getDrawable(R.drawable.un_tick));
                    }

                    // The listener captures this record and icon; a new one is set on each bind,
                    // replacing any listener left from the row's earlier record.
                    holder.baseLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View optionsView) {

                            if (selectedItems.containsKey(record.getTypeCode())) {
                                selectedItems.remove(record.getTypeCode());
                                iconView.setImageDrawable(getResources().getDrawable(R.drawable.un_tick));
                            }
                            else {
                                selectedItems.put(record.getTypeCode(), record);
                                iconView.setImageDrawable(getResources().getDrawable(R.drawable.tick));
                            }
                        }
                    });
                }
            }
            catch (Exception ex) {
                FileLogger.logException("getView", ex, LoadItemAdapter.class.getSimpleName());
            }
            return view;
        }
    }

    /**
     * Caches the row's views so getView does not look them up again on recycled rows.
     */
    public class ItemViewHolder {
        public LinearLayout baseLayout;
        public ImageView icon;
        public TextView nameText;
        public TextView detailText;
    }
}
