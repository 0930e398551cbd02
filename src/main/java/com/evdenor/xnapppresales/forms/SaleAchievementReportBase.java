/*
 * Supports a report screen that lists hierarchy items and narrows them by a two-level category
 * filter and a free-text search. loadAdvanceSpinners reads the category lists from the database,
 * and startFilterHierarchy hands them to FilterHierarchyV3 along with the current selection.
 * processFilterResponses turns the FilterResponse entries held in filterResponses into
 * selectedPrimaryFilters and selectedSecondaryFilters. filterItems narrows a source list by those
 * selections, stores the result in allItems and then runs applySearchFilter, which keeps only
 * items matching every search term. filterChangeReceiver removes one filter, drops the secondary
 * filters under a removed primary key, then reprocesses the responses and redraws the chips.
 */
package com.evdenor.xnapppresales.forms;

import app.data.DbCommon;
import app.data.LocationConfig;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;

import com.evdenor.xnapppresales.adapter.CustomKeypadV2;
import com.evdenor.xnapppresales.common.MultiFilter;
import com.evdenor.xnapppresales.database.DbCategoryBase;
import com.evdenor.xnapppresales.structures.FilterResponse;
import com.evdenor.xnappsales.ulph.R;

import java.util.ArrayList;
import java.util.Iterator;

import app.util.AppSettings;
import app.util.AppUtils;
import app.util.CommonMethodsV2;
import app.util.FileLogger;

public class SaleAchievementReportBase extends CustomKeypadV2 {
    /**
     * Passed unchanged to CommonMethodsV2.launchPendingIntent when the filter screen is opened.
     */
    public int requestCode = -1;
    /**
     * Base list for the text search. filterItems replaces it with its narrowed result, so a later
     * filterItems call must be given the full source list and not this field.
     */
    public ArrayList<HierarchyItem> allItems = new ArrayList<>();
    /**
     * A null or empty list means the secondary level does not restrict items. Index 1 of
     * FilterHierarchyV3.filterLevels and sort order 1 in filterResponses refer to this level.
     */
    public ArrayList<MultiFilter> selectedSecondaryFilters = new ArrayList<>();
    /**
     * A null or empty list means the primary level does not restrict items. Index 0 of
     * FilterHierarchyV3.filterLevels and sort order 0 in filterResponses refer to this level.
     */
    public ArrayList<MultiFilter> selectedPrimaryFilters = new ArrayList<>();
    public ArrayList<DbCategoryBase> categoryList;
    public ArrayList<DbCategoryBase> primaryCategories;
    public ArrayList<DbCategoryBase> secondaryCategories;
    public ArrayAdapter<String> spinnerAdapter;
    /**
     * An empty or null value means no search, and applySearchFilter then passes allItems through
     * unchanged.
     */
    public CharSequence searchText = "";
    /**
     * Layout that CommonMethodsV2.showFilterChips fills with the chips for filterResponses.
     */
    public LinearLayout container;
    /**
     * Current selection per level, told apart by sort order (0 primary, 1 secondary).
     * filterChangeReceiver removes and re-adds entries in it.
     */
    public ArrayList<FilterResponse> filterResponses;

    /**
     * Row model for the report. filterItems reads code, parentCode and secondaryCode, and
     * matchesWildcardFilter reads description, alternateDescription, searchText and tag. Because
     * it is an inner class, each instance belongs to an enclosing SaleAchievementReportBase.
     */
    public class HierarchyItem {
        public String code;
        public String parentCode;
        public String secondaryCode;
        public String description;
        public String alternateDescription;
        public String searchText;
        public int level;
        public int position;
        public int sequence;
        public String tag;
        public double amount;

        public void setCode(String code) {this.code = code;}
        public void setParentCode(String parentCode) {this.parentCode = parentCode;}
        public void setSecondaryCode(String secondaryCode) {this.secondaryCode = secondaryCode;}
        public void setDescription(String description) {this.description = description;}
        public void setAlternateDescription(String alternateDescription) {this.alternateDescription = alternateDescription;}
        public void setSearchText(String searchText) {this.searchText = searchText;}
        public void setLevel(int level) {this.level = level;}
        public void setPosition(int position) {this.position = position;}
        public void setSequence(int sequence) {this.sequence = sequence;}
        public void setTag(String tag) {this.tag = tag;}
        public void setAmount(double amount) {this.amount = amount;}
        /**
         * The reserved setters discard their argument and store nothing.
         */
        public void setReserved1(String reserved1) {}
        public void setReserved2(String reserved2) {}
        public void setReserved3(String reserved3) {}
        public void setReserved4(String reserved4) {}
        public void setReserved5(String reserved5) {}
        public void setReserved6(String reserved6) {}
        public void setReserved7(String reserved7) {}

        public String getCode() {return code;}
        public String getParentCode() {return parentCode;}
        public String getSecondaryCode() {return secondaryCode;}
        public String getDescription() {return description;}
        public String getAlternateDescription() {return alternateDescription;}
        public String getSearchText() {return searchText;}
        public int getLevel() {return level;}
        public int getPosition() {return position;}
        public int getSequence() {return sequence;}
        public String getTag() {return tag;}
        public double getAmount() {return amount;}
    }

    /**
     * Opens the filter screen with the current selection. Both category levels are passed through
     * static fields of FilterHierarchyV3, and the per-level state is passed as intent extras.
     * Exceptions are logged and the screen is not opened.
     */
    public void startFilterHierarchy(int selectedFilter) {
        try {
            // Each of the two lists gets one entry per level, primary first: "Selected" with the
            // multi-selected label when that level has filters, otherwise "ALL".
            ArrayList<String> selectedFilters = new ArrayList<String>();
            ArrayList<String> filterDescription = new ArrayList<String>();

            if (selectedPrimaryFilters != null && selectedPrimaryFilters.size() > 0) {
                selectedFilters.add("Selected");
                filterDescription.add(getString(R.string.Msg_MultiSelected));
            } else {
                selectedFilters.add("ALL");
                filterDescription.add(getString(R.string.Msg_All));
            }

            if (selectedSecondaryFilters != null && selectedSecondaryFilters.size() > 0) {
                selectedFilters.add("Selected");
                filterDescription.add(getString(R.string.Msg_MultiSelected));
            } else {
                selectedFilters.add("ALL");
                filterDescription.add(getString(R.string.Msg_All));
            }

            Intent intent = new Intent(this, FilterHierarchyV3.class);
            // Assigned before launch, and in the same order as the sort orders used by
            // processFilterResponses: primary at index 0, secondary at index 1.
            FilterHierarchyV3.filterLevels = new ArrayList<>();
            FilterHierarchyV3.productCategories = categoryList;
            FilterHierarchyV3.filterLevels.add(primaryCategories);
            FilterHierarchyV3.filterLevels.add(secondaryCategories);
            // Always 2 here, one entry for each level added above.
            intent.putExtra(FilterHierarchyV3.filterSizeKey, FilterHierarchyV3.filterLevels.size());
            intent.putExtra(FilterHierarchyV3.filterTypeKey, LocationConfig.getHierarchyFilterType());
            intent.putStringArrayListExtra(FilterHierarchyV3.selectedIdKey, selectedFilters);
            intent.putExtra(FilterHierarchyV3.selectedFilterKey, selectedFilter);
            intent.putParcelableArrayListExtra(FilterHierarchyV3.multiSelectedDescLevel1Key, selectedPrimaryFilters);
            intent.putParcelableArrayListExtra(FilterHierarchyV3.multiSelectedDescLevel2Key, selectedSecondaryFilters);
            intent.putStringArrayListExtra("com.evdenor.xnapppresales.INTENT_DATA_FILTER_DESC", filterDescription);
            intent.putExtra("isFromOrderTaking", false);

            CommonMethodsV2.launchPendingIntent(this, intent, requestCode);
        } catch (Exception e) {
            FileLogger.logException("btnCollapseExpandInfo", e, this.getClass().getSimpleName());
        }
    }

    /**
     * Opens the filter screen with -1 as the selected filter value.
     */
    public void openFilterHierarchy(){
        startFilterHierarchy(-1);
    }

    @Override
    public void onSearchQueryChanged(String filterText){
        FileLogger.writeLog("OnBtnSearch:" + filterText, this.getClass().getSimpleName(), 4, "NAV");
        // Stored before filtering because matchesWildcardFilter reads the field and not a
        // parameter.
        searchText = filterText;
        applySearchFilter();
        AppUtils.saveHistory(this, filterText);
    }

    /**
     * Passes allItems straight to onFilteredItemsChanged when the search text is empty. Otherwise
     * it passes only the items for which matchesWildcardFilter is true. On an exception the hook
     * is not called.
     */
    public void applySearchFilter() {
        ArrayList<HierarchyItem> searchedItems;
        try {
            searchedItems = new ArrayList<>();
            if (searchText == null || searchText.length() == 0) {
                onFilteredItemsChanged(this.allItems);
                return;
            }

            for (HierarchyItem item: this.allItems) {
                if (matchesWildcardFilter(item)) {
                    searchedItems.add(item);
                }
            }

            onFilteredItemsChanged(searchedItems);
        } catch (Exception e) {
            FileLogger.logException("filteredDataForSearch", e, this.getClass().getSimpleName());
        }
    }

    /**
     * Narrows itemsToFilter by the selected primary and secondary filters, makes the result the
     * new allItems, and reports it twice: once unsearched, then through applySearchFilter with the
     * current search text applied. A null argument leaves allItems and the display untouched.
     */
    public void filterItems(ArrayList<HierarchyItem> itemsToFilter) {
        if(itemsToFilter == null) {
            return;
        }

        HierarchyItem filterItem;
        // parameter holds the key of the primary filter an item matched. It is only read after
        // being set for that same item.
        String code, parentCode, secondaryCode, parameter = "";

        try {
            ArrayList<HierarchyItem> filteredItems = new ArrayList<>();
            for (int i = 0; i < itemsToFilter.size(); i++) {
                filterItem = itemsToFilter.get(i);
                // Reset for every item. A field the current filter type does not read stays "",
                // and "" neither equals nor starts with any non-empty key, so in type 0 only exact
                // code/parentCode matches count and otherwise only secondaryCode prefixes count.
                code = parentCode = secondaryCode = "";

                // Single quotes are stripped before keys are compared, so a stored code of 'A1'
                // matches the key A1.
                if (LocationConfig.getHierarchyFilterType() == 0) {
                    if (filterItem.getCode() != null)
                        code = (filterItem.getCode()).replace("'", "");

                    if (filterItem.getParentCode() != null)
                        parentCode = (filterItem.getParentCode()).replace("'", "");
                } else {
                    if (filterItem.getSecondaryCode() != null)
                        secondaryCode = (filterItem.getSecondaryCode()).replace("'", "");
                }

                if ((selectedPrimaryFilters == null || selectedPrimaryFilters.size() == 0) && (selectedSecondaryFilters == null || selectedSecondaryFilters.size() == 0)) {
                    // No filter selected: the unfiltered list is kept below
                } else if ((selectedPrimaryFilters != null && selectedPrimaryFilters.size() > 0) && (selectedSecondaryFilters != null && selectedSecondaryFilters.size() > 0)) {
                    // When both levels have selections, an item must first match a primary filter,
                    // on code or by secondaryCode prefix. For example, with primary 10 and
                    // secondaries 1001 and 20, an item with parentCode 1002 is dropped: 1001 lies
                    // under 10 and nothing matches. An item with parentCode 1001 is kept. With
                    // secondaries 20 only, any item matching 10 is kept.
                    boolean itemSelected = false;

                    //Checking Primary Filters
                    for (MultiFilter filter : selectedPrimaryFilters) {
                        if ((code.equals(filter.getKey()) || secondaryCode.startsWith(filter.getKey()))) {
                            itemSelected = true;
                            // The first matching primary key is kept and decides which secondary
                            // filters count as narrowing it.
                            parameter = filter.getKey();
                            break;
                        }
                    }

                    if (itemSelected) {
                        //Checking Secondary Filters
                        itemSelected = true;
                        for (MultiFilter filter : selectedSecondaryFilters) {
                            // A secondary filter below the matched primary filter narrows the selection
                            if (filter.getKey().startsWith(parameter)) {
                                itemSelected = false;
                            }

                            // A matching secondary filter keeps the item no matter what was set
                            // earlier in the loop. The break stops later narrowing filters from
                            // clearing it again.
                            if (parentCode.equals(filter.getKey()) || secondaryCode.startsWith(filter.getKey())) {
                                itemSelected = true;
                                break;
                            }
                        }
                    }

                    if (itemSelected)
                        filteredItems.add(filterItem);
                } else if (selectedPrimaryFilters != null && selectedPrimaryFilters.size() > 0) {
                    // Only primary filters selected: items whose code equals a key, or whose
                    // secondaryCode starts with one, are collected.
                    for (MultiFilter filter : selectedPrimaryFilters) {
                        if (code.equals(filter.getKey()) || secondaryCode.startsWith(filter.getKey()))
                            filteredItems.add(filterItem);
                    }
                } else if (selectedSecondaryFilters != null && selectedSecondaryFilters.size() > 0) {
                    // Only secondary filters selected: items are matched on parentCode instead of
                    // code.
                    for (MultiFilter filter : selectedSecondaryFilters) {
                        if (parentCode.equals(filter.getKey()) || secondaryCode.startsWith(filter.getKey()))
                            filteredItems.add(filterItem);
                    }
                }
            }

            // With no selection on either level, the input list is kept as it is instead of the
            // empty filteredItems.
            if (selectedPrimaryFilters != null && selectedPrimaryFilters.size() > 0)
                itemsToFilter = filteredItems;
            else if (selectedSecondaryFilters != null && selectedSecondaryFilters.size() > 0)
                itemsToFilter = filteredItems;

            allItems = itemsToFilter;
            onFilteredItemsChanged(allItems);
            // Runs after allItems is replaced, so the search text applies to the filtered list and
            // the hook's last call carries the searched result.
            applySearchFilter();
        } catch (Exception e) {
            FileLogger.logException("filterdData", e, this.getClass().getSimpleName());
        }
    }

    /**
     * Empty here. processFilterResponses calls it after updating the selected filter lists.
     */
    public void onFilterChanged() {

    }

    /**
     * Empty here. filterItems and applySearchFilter call it with each new list to show.
     */
    public void onFilteredItemsChanged(ArrayList<HierarchyItem> items) {

    }

    /**
     * With hierarchy filter type 0, loads the primary level and then the secondary level through
     * loadCategorySpinner. Each call replaces categoryList, so afterwards it holds the secondary
     * level's list. Any other type loads every level at once and leaves secondaryCategories
     * unchanged.
     */
    public void loadAdvanceSpinners() {
        try {
            categoryList = new ArrayList<DbCategoryBase>();
            primaryCategories = new ArrayList<DbCategoryBase>();

            if (LocationConfig.getHierarchyFilterType() == 0) {
                loadCategorySpinner(LocationConfig.getPrimaryHierarchyLevel(), 0);
                loadCategorySpinner(LocationConfig.getSecondaryHierarchyLevel(), 0);
            }else {
                loadAllCategorySpinner();
            }
        } catch (Exception e) {
            FileLogger.logException("loadAdvanceSpinner", e, this.getClass().getSimpleName());
        }
    }

    /**
     * Builds a category list and a matching spinner adapter for one level. Type 0 reads the
     * category table. Type 1 reads the hierarchy table and only for the primary level. For any
     * other type no rows are read and no "ALL" entry is added. Adapter position i always describes
     * categoryList.get(i).
     */
    public void loadCategorySpinner(int level, int type) {
        DbCategoryBase categoryAdvanceSearch;
        Cursor cursor = null;
        try {
            categoryList = new ArrayList<DbCategoryBase>();

            if (type == 0)
                cursor = DbCommon.getCategoryCursor(this, level);
            else if (type == 1) {
                if (level == LocationConfig.getPrimaryHierarchyLevel()) {
                    cursor = DbCommon.getHierarchyCursor(this, level, null);
                }
            }

            // A new adapter is created on every call, so after loadAdvanceSpinners it holds only
            // the last level loaded.
            spinnerAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item);
            spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            // Only type 1 rows use these column names: the first is tried, and the second is the
            // fallback when the first is null or empty.
            String primaryHierarchyDescField = "Hierarchy_NameA";
            String secondaryHierarchyDescField = "Hierarchy_Name";

            // The sentinel code "ALL" sits at position 0 of both the adapter and the list.
            if (type == 0 || type == 1) {
                categoryAdvanceSearch = new DbCategoryBase();
                categoryAdvanceSearch.setCode("ALL");
                categoryAdvanceSearch.setDescription(getString(R.string.Msg_All));

                spinnerAdapter.add(getString(R.string.Msg_All));
                categoryList.add(categoryAdvanceSearch);
            }

            // With no language set, or English, Hierarchy_Name is tried first and Hierarchy_NameA
            // is the fallback. Any other language reverses the order.
            if (AppSettings.language == null || AppSettings.language.length() == 0 || AppSettings.language.equalsIgnoreCase(getString(R.string.LblText_English))) {
                String temp = primaryHierarchyDescField;
                primaryHierarchyDescField = secondaryHierarchyDescField;
                secondaryHierarchyDescField = temp;
            }

            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        categoryAdvanceSearch = new DbCategoryBase();
                        if (type == 0) {
                            categoryAdvanceSearch.setCode(cursor.getString(cursor.getColumnIndex("CategoryNumber")));
                            categoryAdvanceSearch.setDescription(cursor.getString(cursor.getColumnIndex("CategoryDescription")));
                        } else if (type == 1) {
                            categoryAdvanceSearch.setCode(cursor.getString(cursor.getColumnIndex("Parent_Hierarchy")));
                            categoryAdvanceSearch.setDescription(cursor.getString(cursor.getColumnIndex(primaryHierarchyDescField)));

                            if (categoryAdvanceSearch.getDescription() == null || categoryAdvanceSearch.getDescription().length() == 0)
                                categoryAdvanceSearch.setDescription(cursor.getString(cursor.getColumnIndex(secondaryHierarchyDescField)));
                        }

                        spinnerAdapter.add(categoryAdvanceSearch.getDescription());
                        categoryList.add(categoryAdvanceSearch);
                    }
                    while (cursor.moveToNext());
                }

                cursor.close();
            }

            // Stores the list by level: for type 0 any level other than the primary one is treated
            // as secondary, while type 1 only ever fills primaryCategories.
            if (type == 0) {
                if (level == LocationConfig.getPrimaryHierarchyLevel())
                    primaryCategories = categoryList;
                else
                    secondaryCategories = categoryList;
            } else if (type == 1) {
                if (level == LocationConfig.getPrimaryHierarchyLevel())
                    primaryCategories = categoryList;
            }
        } catch (Exception e) {
            FileLogger.logException("loadCategoryAdvanceSpinner", e, this.getClass().getSimpleName());
        }
    }

    /**
     * Loads every hierarchy level from one cursor. categoryList gets each kept row of any level,
     * while the adapter and primaryCategories get only primary-level rows, so adapter position i
     * matches primaryCategories, not categoryList.
     */
    public void loadAllCategorySpinner() {
        DbCategoryBase categoryAdvanceSearch;
        Cursor cursor = null;
        String parentHierarchy;
        ArrayList<String> hierarchyList;

        try {
            // Codes used below to decide which hierarchy rows are kept.
            hierarchyList = DbCommon.getHierarchyCodes(this);
            categoryList = new ArrayList<DbCategoryBase>();
            primaryCategories = new ArrayList<DbCategoryBase>();
            cursor = DbCommon.getAllHierarchyCursor(this);
            spinnerAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item);
            spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

            // Same language-based column order as loadCategorySpinner.
            String primaryHierarchyDescField = "Hierarchy_NameA";
            String secondaryHierarchyDescField = "Hierarchy_Name";

            if (AppSettings.language == null || AppSettings.language.length() == 0 || AppSettings.language.equalsIgnoreCase(getString(R.string.LblText_English))) {
                String temp = primaryHierarchyDescField;
                primaryHierarchyDescField = secondaryHierarchyDescField;
                secondaryHierarchyDescField = temp;
            }

            categoryAdvanceSearch = new DbCategoryBase();
            categoryAdvanceSearch.setCode("ALL");
            categoryAdvanceSearch.setDescription(getString(R.string.Msg_All));

            spinnerAdapter.add(getString(R.string.Msg_All));
            // The "ALL" sentinel is placed first in both lists so position 0 stays aligned with
            // the adapter.
            primaryCategories.add(categoryAdvanceSearch);
            categoryList.add(categoryAdvanceSearch);

            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        categoryAdvanceSearch = new DbCategoryBase();
                        parentHierarchy = cursor.getString(cursor.getColumnIndex("Parent_Hierarchy"));
                        categoryAdvanceSearch.setCode(parentHierarchy);
                        categoryAdvanceSearch.setDescription(cursor.getString(cursor.getColumnIndex(primaryHierarchyDescField)));
                        // The level is stored on each category and also decides whether the row
                        // appears in the spinner.
                        int level = cursor.getInt(cursor.getColumnIndex("Hierarchy_Level"));
                        categoryAdvanceSearch.setLevel(level);

                        if (categoryAdvanceSearch.getDescription() == null || categoryAdvanceSearch.getDescription().length() == 0)
                            categoryAdvanceSearch.setDescription(cursor.getString(cursor.getColumnIndex(secondaryHierarchyDescField)));

                        // A row is kept only if some code in hierarchyList starts with its
                        // Parent_Hierarchy. For example, row 10 is kept when 1005 is listed, and
                        // dropped when no code begins with 10.
                        for (int j = 0; j < hierarchyList.size(); j++) {
                            if (hierarchyList.get(j).startsWith(parentHierarchy)) {
                                if (level == LocationConfig.getPrimaryHierarchyLevel()) {
                                    spinnerAdapter.add(categoryAdvanceSearch.getDescription());
                                    primaryCategories.add(categoryAdvanceSearch);
                                }

                                categoryList.add(categoryAdvanceSearch);
                                // Stops at the first prefix match so each row is added at most
                                // once, however many codes share that prefix.
                                break;
                            }
                        }
                    }
                    while (cursor.moveToNext());
                }

                cursor.close();
            }
        } catch (Exception e) {
            FileLogger.logException("loadCategoryAllAdvanceSpinner", e, this.getClass().getSimpleName());
        }
    }

    /**
     * Splits searchText on single spaces and requires every term to match, so "cola 500" matches
     * only items containing both. A term matches, ignoring case, if alternateDescription,
     * searchText or the mode-dependent field contains it. A null description with search mode
     * other than 1 throws on the first term, which is logged, and the item does not match.
     */
    public boolean matchesWildcardFilter(HierarchyItem item) {
        boolean matchStatus = false;

        try {
            String[] searchItems;
            String searchItem;
            boolean codeSearch;

            if (String.valueOf(searchText).contains(" "))
                searchItems = String.valueOf(searchText).split(" ");
            else {
                searchItems = new String[1];
                searchItems[0] = String.valueOf(searchText);
            }

            for (String item2 : searchItems) {
                searchItem = item2;

                // Search field mode 1 compares against tag, and a null tag simply fails. Any other
                // mode compares against description.
                if(LocationConfig.getSearchFieldMode() == 1)
                    codeSearch = item.getTag() != null && item.getTag().toUpperCase().contains(searchItem.toUpperCase());
                else
                    codeSearch = item.getDescription().toUpperCase().contains(searchItem.toUpperCase());

                if ((item.getAlternateDescription() != null && item.getAlternateDescription().toUpperCase().contains(searchItem.toUpperCase()))
                        || (item.getSearchText() != null && item.getSearchText().toUpperCase().contains(searchItem.toUpperCase()))
                        || codeSearch)
                    matchStatus = true;
                else {
                    // One failed term rejects the item, and the remaining terms are not checked.
                    matchStatus = false;
                    break;
                }
            }
        } catch (Exception e) {
            FileLogger.logException("wildCardFilter", e, this.getClass().getSimpleName());
        }

        return matchStatus;
    }

    /**
     * Copies each response's filters into the selected list for its sort order. A later response
     * with the same sort order overwrites an earlier one, and other sort orders are ignored. If
     * filterResponses is null, the exception is logged and onFilterChanged is not called.
     */
    public void processFilterResponses(){
        try{
            for(FilterResponse filterResponse : filterResponses){
                switch (filterResponse.getSortOrder()){
                    case 0:
                        selectedPrimaryFilters = filterResponse.getFilters();
                        break;
                    case 1:
                        selectedSecondaryFilters = filterResponse.getFilters();
                        break;
                    default:
                        break;
                }
            }

            onFilterChanged();
        } catch (Exception e){
            FileLogger.logException("processFilterResponse", e, this.getClass().getSimpleName());
        }
    }

    /**
     * Handles removal of one filter chip. It takes the removed filter out of its response and, for
     * a primary filter, also removes the secondary filters whose keys start with its key. It then
     * re-adds updated responses, reapplies them and redraws the chips. For example, primaries 10
     * and 20 with secondaries 1001 and 2002: removing 10 leaves primary 20 and secondary 2002.
     */
    public BroadcastReceiver filterChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.evdenor.xnapppresales.INTENT_ACTION_ORDER_FILTER_CHANGED")) {
                FilterResponse filterResponse = intent.getParcelableExtra("com.evdenor.xnapppresales.INTENT_DATA_REMOVE_FILTER"), secondaryFilterResponse = null;
                MultiFilter currentMultiFilter;
                String prodString = "";
                int sortOrder = -1, sortOrder2 = -1;
                if (filterResponse.getFilters() != null) {
                    currentMultiFilter = intent.getParcelableExtra("com.evdenor.xnapppresales.INTENT_DATA_REMOVE_MULTI_FILTER");
                    // The response is taken out and re-added below with the updated filter list.
                    filterResponses.remove(filterResponse);
                    // The removed key is compared ignoring case. sortOrder stays -1 when no key
                    // matches, and a response re-added with -1 is skipped by
                    // processFilterResponses.
                    for (int i = 0; i < filterResponse.getFilters().size(); i++) {
                        if (filterResponse.getFilters().get(i).getKey().equalsIgnoreCase(currentMultiFilter.getKey())) {
                            filterResponse.getFilters().remove(i);
                            sortOrder = filterResponse.getSortOrder();
                            prodString = currentMultiFilter.getKey();
                        }
                    }

                    if (sortOrder == 0) {
                        boolean onlyOnce = true;
                        // After the primary response is taken out, the first remaining entry is
                        // used as the secondary response.
                        secondaryFilterResponse = filterResponses.get(0);
                        if (secondaryFilterResponse.getFilters() != null && secondaryFilterResponse.getFilters().size() > 0) {

                            // Removing the secondary filters that belong to the removed primary filter
                            Iterator<MultiFilter> iterator = secondaryFilterResponse.getFilters().iterator();
                            while (iterator.hasNext()) {
                                MultiFilter filter = iterator.next();
                                if (filter.getKey().startsWith(prodString)) {
                                    // Removes the secondary response from filterResponses at most
                                    // once, on its first child key, so it can be re-added with its
                                    // reduced list.
                                    if (onlyOnce) {
                                        onlyOnce = false;
                                        filterResponses.remove(secondaryFilterResponse);
                                    }
                                    // Removal goes through the iterator so the list can shrink
                                    // while it is being traversed.
                                    iterator.remove();
                                    sortOrder2 = secondaryFilterResponse.getSortOrder();
                                }

                            }
                        }
                    }
                } else {
                    filterResponses.remove(filterResponse);
                }

                // Remaining filters are re-added as "Selected", and the changed secondary response
                // comes with them. An emptied list is re-added as "ALL". A null filter list
                // re-adds nothing.
                if(filterResponse.getFilters() != null && filterResponse.getFilters().size() > 0) {
                    filterResponses.add(new FilterResponse(sortOrder, "Selected", getString(R.string.Msg_MultiSelected), filterResponse.getFilters()));
                    if(secondaryFilterResponse != null && sortOrder2 != -1){
                        filterResponses.add(new FilterResponse(sortOrder2, "Selected", getString(R.string.Msg_MultiSelected), secondaryFilterResponse.getFilters()));
                    }
                } else if(filterResponse.getFilters() != null && filterResponse.getFilters().size() == 0) {
                    filterResponses.add(new FilterResponse(sortOrder, "ALL", getString(R.string.Msg_All)));
                    if(secondaryFilterResponse != null && sortOrder2 != -1){
                        filterResponses.add(new FilterResponse(sortOrder2, "ALL", getString(R.string.Msg_All)));
                    }
                }

                // Must run before the chips are drawn so the selected filter lists and
                // onFilterChanged reflect the updated responses.
                processFilterResponses();

                CommonMethodsV2.showFilterChips(SaleAchievementReportBase.this, container, filterResponses);
            }
        }
    };
}
