/*
 * Shows a customer list and narrows it by search text, hierarchy selections, a sales status and
 * four code filters, and keeps total and serviced counts in a footer. readCustomers appends cursor
 * rows to the static customerList. The three spinners, a filter screen result (filterResponses
 * read by applyFilterResponses) or a chip-removal broadcast set the filter fields. filterData or
 * applyFiltersAlt, chosen by useSimpleFilter, then builds the subset, hands it to
 * onCustomersFiltered and refreshes the counts. initializeViews must run before the spinner
 * loaders, and loadAdvanceSpinner1 before loadAdvanceSpinner2, which reads allHierarchyItems.
 */
package com.evdenor.xnapppresales.forms;

import app.data.CustomerSession;
import app.data.CustomerQueries2;
import app.data.CustomerSequenceDao;
import app.data.CustomizationDetails;
import app.data.DbCommon;
import app.data.LocationConfig;
import app.data.ProspectRepository;
import app.data.RouteConfig;
import app.data.RouteControl;

import app.ui.ThrottledDialogClickListener;

import app.util.AppSettings;
import app.util.AppUtils;
import app.util.CommonMethodsV2;
import app.util.FileLogger;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.evdenor.xnapppresales.adapter.ContinuousCaptureActivity;
import com.evdenor.xnapppresales.common.MultiFilter;
import com.evdenor.xnapppresales.common.XnappPreSalesMain;
import com.evdenor.xnapppresales.database.DbCategoryBase;
import com.evdenor.xnapppresales.structures.CustomerDetails;
import com.evdenor.xnapppresales.structures.FilterResponse;
import com.evdenor.xnappsales.ulph.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Activity base that holds the filter state and the filtering logic. What it displays is left to
 * onCustomersFiltered, which is empty here. The static fields below are shared by every instance
 * of this class and its subclasses.
 */
public class CustomerSelectionBase extends XnappBaseActivity {

    /**
     * Source list for filtering when existingCustomerMode is false. readCustomers only appends to
     * it and bumps customerCount, and this class never empties it, so a reload needs the list
     * cleared first or rows appear twice.
     */
    public static ArrayList<CustomerDetails> customerList = new ArrayList<CustomerDetails>();
    public static ArrayList<CustomerDetails> pendingCustomerList = new ArrayList<CustomerDetails>();
    /**
     * Shown as the total in the footer. filterData and applyFiltersAlt overwrite it with the size
     * of their result, while readCustomers adds one for each row it keeps.
     */
    public static int customerCount = 0;
    /**
     * When true, the spinner listeners and onSearchQueryChanged call applyFiltersAlt, which uses
     * one selected code per hierarchy level. When false they call filterData, which uses the
     * multi-selection lists. applyFilterResponses calls filterData whatever this holds.
     */
    public static boolean useSimpleFilter = false;

    public ListView customerListView;
    public XnappPreSalesMain appContext;
    /**
     * Count of customers with status 1 or 5 in the latest result. Each filter pass resets it to
     * zero before counting, and readCustomers adds to it for rows read with selectedCustomer
     * false.
     */
    public int servicedCount = 0;

    public CustomizationDetails settings;

    /**
     * Picks the list the filters run on: customerList when false, otherwise an existing-customer
     * list. The spinner listeners read CustomerSelectionExisting.existingCustomers and
     * applyFilterResponses reads CustomerSelectionExistingV2.existingCustomers.
     * onSearchQueryChanged chooses between the two by RouteConfig.getParamInt335().
     */
    public boolean existingCustomerMode = false;
    public String salesStatusName = "";
    /**
     * Current search text. The empty string means no text search, and every filter branch tests it
     * with equals("").
     */
    public CharSequence searchText = "";
    public LinearLayout footerLayout;
    public int lastRequestCode = -1;
    public Handler uiHandler = new Handler();
    public ProgressDialog progressDialog;

    /**
     * Level-one keys chosen on the filter screen. applyFilterResponses replaces this list with the
     * filters of the sort-order-0 response, which can be null, so filterData checks for null as
     * well as for size.
     */
    public ArrayList<MultiFilter> selectedMultiFilters1 = new ArrayList<>();
    /**
     * Level-two keys, taken from the sort-order-1 response. A level-two key begins with the key of
     * its level-one parent, and both the matching in filterData and the chip removal rely on that.
     */
    public ArrayList<MultiFilter> selectedMultiFilters2 = new ArrayList<>();

    public Spinner hierarchySpinner;
    public Spinner categorySpinner;
    public Spinner subHierarchySpinner;
    /**
     * Entries of the first spinner, index for index with its adapter, so a spinner position looks
     * up its entry here. After loading, index 0 is the "ALL" entry.
     */
    public ArrayList<DbCategoryBase> hierarchyItems;
    /**
     * Entries of the second spinner, kept parallel to hierarchyAdapter by loadAdvanceSpinner2 and
     * refreshSubHierarchySpinner, with the "ALL" entry at index 0.
     */
    public ArrayList<DbCategoryBase> subHierarchyItems;
    /**
     * Sales status entries, parallel to the third spinner's texts. Their ids, not their positions,
     * are passed to buildStatusFilterArgs.
     */
    public ArrayList<DbCategoryBase> salesStatusItems;
    public ArrayList<DbCategoryBase> categoryItems;
    public ArrayList<DbCategoryBase> statusItems;
    public ArrayList<DbCategoryBase> productSectorItems;
    public ArrayList<DbCategoryBase> competitorItems;
    /**
     * In hierarchy mode 1, holds every hierarchy row of any level whose code is a prefix of at
     * least one customer hierarchy code, with its level stored in flags.
     * refreshSubHierarchySpinner draws the second level from it, and both filter screens receive
     * it. In mode 0 it stays empty.
     */
    public ArrayList<DbCategoryBase> allHierarchyItems;
    /**
     * Descriptions of the selections for sort orders 3 to 6, set by applyFilterResponses and sent
     * as titles to FilterHierarchyV3. An empty string makes that title read All.
     */
    public String hierarchyDesc1 = "";
    public String hierarchyDesc2 = "";
    public String hierarchyDesc3 = "";
    public String hierarchyDesc4 = "";

    /**
     * Code of the default sales status response that the chip-removal receiver adds. It is also
     * sent to FilterHierarchyV3 as an extra.
     */
    public String normAllId = "ALL";
    public TextView hierarchyLabel;
    /**
     * Code of the first spinner's selection. "ALL" stands for no restriction, and applyFiltersAlt
     * and refreshSubHierarchySpinner translate it before matching.
     */
    public String selectedHierarchyCode = "ALL";
    public TextView subHierarchyLabel;
    /**
     * Code of the second spinner's selection, with "ALL" for none.
     */
    public String selectedSubHierarchyCode = "ALL";
    public TextView categoryLabel;

    public Button spinner3Button;
    public CustomerQueries2 customerRepo;
    public CustomerSequenceDao outletRepo;
    public LinearLayout infoLayout;

    /**
     * Week, day and working day are forwarded unchanged as extras to the existing-customer screen
     * in addExistingCustomer. -1 and 0 are only their starting values here.
     */
    public int weekNumber = -1;
    public int dayNumber = -1;
    public int workingDay = 0;
    /**
     * Each of the three ready flags skips filtering on the first onItemSelected call after an
     * adapter is set, which Spinner makes for its initial selection. Every later selection filters
     * the list.
     */
    public boolean spinner1Ready = false;
    /**
     * Sales status id taken from the filter responses. A value of 0 makes openFilterHierarchy send
     * the code of the "ALL" entry instead.
     */
    public int salesStatusFilter = 0;
    /**
     * Each of these four code filters holds "ALL" for off, otherwise a code compared as text with
     * customer fields after the main filtering. categoryFilter goes through filterCategory,
     * categoryStatusFilter through filterCategoryStatus, competitorFilter through
     * filterProductSectorCode and productSectorFilter through filterCompetitorId.
     */
    public String categoryFilter = "ALL";
    public String categoryStatusFilter = "ALL";
    public String competitorFilter = "ALL";
    public String productSectorFilter = "ALL";
    /**
     * Adapter of the second spinner. loadAdvanceSpinner2 creates it, and
     * refreshSubHierarchySpinner clears and refills this same instance, so loadAdvanceSpinner2 has
     * to run first.
     */
    public ArrayAdapter<String> hierarchyAdapter;
    public boolean spinner2Ready = false;
    public boolean spinner3Ready = false;
    /**
     * Pair of field name and value from buildStatusFilterArgs. Null, or a null first element,
     * means no status filter, and every filter branch checks both.
     */
    public String[] statusFilterArgs = null;
    /**
     * Filter responses, one per filter level and keyed by sort order. The list is not created in
     * this class, so it must be set before the chip-removal receiver or applyFilterResponses runs.
     */
    public ArrayList<FilterResponse> filterResponses;
    /**
     * Handles the removal of one filter chip. It drops the key or the response named in the
     * intent, re-adds "All" defaults for the single-choice levels and rebuilds the multi-select
     * responses from what is left. It then reapplies all responses and redraws the chips.
     */
    public BroadcastReceiver filterChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.evdenor.xnapppresales.INTENT_ACTION_ORDER_FILTER_CHANGED")) {
                // The response whose chip was removed. Non-null filters mark a multi-select level,
                // where only the key in the second extra is removed; otherwise the whole response
                // goes.
                FilterResponse removeFilter = intent.getParcelableExtra("com.evdenor.xnapppresales.INTENT_DATA_REMOVE_FILTER");
                int status1MultiSortOrder = -1;
                int status2MultiSortOrder = -1;
                FilterResponse multiFilterResponse2 = null;
                if (removeFilter.getFilters() != null) {
                    MultiFilter removeMultiFilter = intent.getParcelableExtra("com.evdenor.xnapppresales.INTENT_DATA_REMOVE_MULTI_FILTER");
                    // The response leaves the list here and is put back further down with whatever
                    // keys remain, so the list holds no stale copy of it.
                    filterResponses.remove(removeFilter);
                    String removeFilterKey = "";
                    // Keys are compared without regard to case. On a match the response's sort
                    // order and the removed key are recorded; they decide whether level-two keys
                    // are pruned and under which sort order the response is re-added.
                    for (int i = 0; i < removeFilter.getFilters().size(); i++) {
                        if (removeFilter.getFilters().get(i).getKey().equalsIgnoreCase(removeMultiFilter.getKey())) {
                            removeFilter.getFilters().remove(i);
                            status1MultiSortOrder = removeFilter.getSortOrder();
                            removeFilterKey = removeMultiFilter.getKey();
                        }
                    }

                    // removing a first level entry also removes its children from the second level
                    if (status1MultiSortOrder == 0) {
                        // The entry with sort order 1 is the one treated as the level-two response.
                        for (FilterResponse response : filterResponses) {
                            if (response.getSortOrder() == 1) {
                                multiFilterResponse2 = response;
                                break;
                            }
                        }
                        // Deletes every level-two key that starts with the removed key, since
                        // child keys begin with their parent's key. Removing "01" drops "0101" and
                        // "0107" and keeps "0201". The response leaves the list once, on the first
                        // deletion, and is re-added below with the keys that remain.
                        if (multiFilterResponse2 != null && multiFilterResponse2.getFilters() != null && multiFilterResponse2.getFilters().size() > 0) {
                            Iterator<MultiFilter> iterator = multiFilterResponse2.getFilters().iterator();
                            boolean firstInstance = true;
                            while (iterator.hasNext()) {
                                if (iterator.next().getKey().startsWith(removeFilterKey)) {
                                    iterator.remove();
                                    if (firstInstance) {
                                        filterResponses.remove(multiFilterResponse2);
                                        firstInstance = false;
                                    }
                                    status2MultiSortOrder = multiFilterResponse2.getSortOrder();
                                }
                            }
                        }
                    }
                } else {
                    // Single-choice level: the whole response is dropped, and the checks below
                    // supply the default for its sort order.
                    filterResponses.remove(removeFilter);
                }
                // add default value for filter item
                if (!filterResponses.contains(new FilterResponse(2, "-1"))) {
                    filterResponses.add(new FilterResponse(2, normAllId, getString(R.string.Msg_All)));
                }

                // add default value for filter item
                if (!filterResponses.contains(new FilterResponse(3, "-1"))) {
                    filterResponses.add(new FilterResponse(3, "ALL", getString(R.string.Msg_All)));
                }

                if (!filterResponses.contains(new FilterResponse(4, "-1"))) {
                    filterResponses.add(new FilterResponse(4, "ALL", getString(R.string.Msg_All)));
                }

                // add default value for filter item
                if (!filterResponses.contains(new FilterResponse(5, "-1"))) {
                    filterResponses.add(new FilterResponse(5, "ALL", getString(R.string.Msg_All)));
                }

                // add default value for filter item
                if (!filterResponses.contains(new FilterResponse(6, "-1"))) {
                    filterResponses.add(new FilterResponse(6, "ALL", getString(R.string.Msg_All)));
                }

                // Re-adds the pruned multi-select response as "Selected" with its remaining keys,
                // and also the level-two response when some of its keys were removed. When the
                // last key is gone, level one comes back with null filters, which
                // applyFilterResponses turns into a null selection, and level two becomes a plain
                // "ALL" response. If no key matched, status1MultiSortOrder is still -1, a sort
                // order that applyFilterResponses ignores.
                if (removeFilter.getFilters() != null && removeFilter.getFilters().size() > 0) {
                    filterResponses.add(new FilterResponse(status1MultiSortOrder, "Selected", getString(R.string.Msg_MultiSelected), removeFilter.getFilters()));
                    if (multiFilterResponse2 != null && status2MultiSortOrder != -1) {
                        filterResponses.add(new FilterResponse(status2MultiSortOrder, "Selected", getString(R.string.Msg_MultiSelected), multiFilterResponse2.getFilters()));
                    }
                } else if (removeFilter.getFilters() != null && removeFilter.getFilters().size() == 0) {
                    filterResponses.add(new FilterResponse(status1MultiSortOrder, "Selected", getString(R.string.Msg_All), null));
                    if (multiFilterResponse2 != null && status2MultiSortOrder != -1) {
                        filterResponses.add(new FilterResponse(status2MultiSortOrder, "ALL", getString(R.string.Msg_All)));
                    }
                }
                // Filters are reapplied before the chips are drawn, so the list and the chips
                // reflect the same filterResponses.
                applyFilterResponses();
                CommonMethodsV2.showFilterChips(CustomerSelectionBase.this, footerLayout, filterResponses);
            }
        }
    };

    /**
     * Receives every filtered list before the counts are recomputed. It does nothing in this
     * class, so a screen shows results only by overriding it.
     */
    public void onCustomersFiltered(ArrayList<CustomerDetails> filteredCustomers) {

    }

    /**
     * Modal notice with a single OK button. setCancelable(false) keeps back presses and outside
     * touches from closing it.
     */
    public final void showNoSurveyMessage(String message) {

        AlertDialog.Builder builder = new AlertDialog.Builder(CustomerSelectionBase.this);
        builder.setTitle(getString(R.string.Msg_Prompt));
        builder.setMessage(message)
                .setCancelable(false)
                .setNeutralButton(getString(R.string.Msg_Ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Rebuilds the second spinner for the current first-level choice. It keeps the second-level
     * entries of allHierarchyItems whose code starts with selectedHierarchyCode, or every
     * second-level entry when that code is "ALL". With "01" selected, "0101" and "0102" stay and
     * "0201" goes. An exception is logged, and the lists keep whatever was added before it.
     */
    public void refreshSubHierarchySpinner() {
        try {
            // Both lists are cleared and refilled together, so an adapter position still indexes
            // the matching entry in subHierarchyItems.
            subHierarchyItems.clear();
            hierarchyAdapter.clear();
            DbCategoryBase categoryItem = new DbCategoryBase();
            categoryItem.setId(0);
            categoryItem.setCode("ALL");

            // When the database has a name for the second level, the "ALL" entry's title becomes
            // "<name> (All)". The adapter itself shows the literal text "ALL" at position 0.
            String customerHierarchyLabel = DbCommon.getHierarchyLevelName(CustomerSelectionBase.this, "CUSTOMER", LocationConfig.getSecondLevel());
            if (customerHierarchyLabel != null && customerHierarchyLabel.length() > 0) {
                categoryItem.setTitle(customerHierarchyLabel + " (" + getString(R.string.Msg_All) + ")");
            } else {
                categoryItem.setTitle(getString(R.string.Msg_All));
            }
            hierarchyAdapter.add("ALL");
            subHierarchyItems.add(categoryItem);

            // Null stands for no parent, so the first branch below admits every second-level entry
            // without a prefix test.
            String selectedHierarchyValue = selectedHierarchyCode;
            if (selectedHierarchyValue.equals("ALL")) {
                selectedHierarchyValue = null;
            }

            for (int i = 0; i < allHierarchyItems.size(); i++) {
                DbCategoryBase hierarchyItem = allHierarchyItems.get(i);
                if(selectedHierarchyValue == null) {
                    if (hierarchyItem.getFlags() == LocationConfig.getSecondLevel()){
                        hierarchyAdapter.add(hierarchyItem.getTitle());
                        subHierarchyItems.add(hierarchyItem);
                    }
                } else {
                    // With a parent chosen, an entry must be at the second level and its code must
                    // begin with the parent code.
                    if (hierarchyItem.getFlags() == LocationConfig.getSecondLevel() && hierarchyItem.getCode().startsWith(selectedHierarchyValue)){
                        hierarchyAdapter.add(hierarchyItem.getTitle());
                        subHierarchyItems.add(hierarchyItem);
                    }
                }
            }
            subHierarchySpinner.setAdapter(hierarchyAdapter);
        } catch (Exception ex) {
            FileLogger.logException("loadAdvanceSpinnerForHierarchy", ex, getClass().getSimpleName());
        }
    }

    /**
     * Runs the three loaders in the order they depend on: the first fills allHierarchyItems, which
     * the second reads in hierarchy mode 1. Each loader catches and logs its own exceptions, so
     * one failing does not stop the next.
     */
    public void loadAdvanceSpinners() {
        try {
            loadAdvanceSpinner1();
            loadAdvanceSpinner2();
            loadAdvanceSpinner3();
        } catch (Exception ex) {
            FileLogger.logException("loadAdvanceSpinner", ex, getClass().getSimpleName());
        }
    }

    /**
     * Fills the first spinner. In hierarchy mode 0, each category row of the first level becomes
     * an entry. In mode 1, rows of all levels are read, and a row is kept only if some customer
     * hierarchy code starts with its Parent_Hierarchy code. With customer codes "010203" and
     * "0402", rows "01" and "0102" are kept and row "03" is dropped. Kept rows go to
     * allHierarchyItems, and those at the first level also go to the spinner and hierarchyItems.
     */
    public void loadAdvanceSpinner1() {
        try {
            ArrayList<String> customerHierarchyCodeList = DbCommon.getCustomerHierarchyCodes(this);
            hierarchyItems = new ArrayList<DbCategoryBase>();
            allHierarchyItems = new ArrayList<DbCategoryBase>();
            Cursor categoryCursor = null;
            if (LocationConfig.getHierarchyMode() == 0) {
                categoryCursor = DbCommon.getCustomerCategoryDetails(this, LocationConfig.getFirstLevel());
            } else {
                categoryCursor = DbCommon.getCustomerHierarchyByLevels(this);
            }
            ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item);
            spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

            DbCategoryBase categoryItem = new DbCategoryBase();
            categoryItem.setId(0);
            categoryItem.setCode("ALL");
            categoryItem.setTitle(getString(R.string.Msg_All));
            spinnerArrayAdapter.add(getString(R.string.Msg_All));
            hierarchyItems.add(categoryItem);

            String lang = AppSettings.language;
            String hierarchyLabelProp = "Hierarchy_Name";
            String hierarchyLabelPropA = "Hierarchy_NameA";
            // With a non-English language the title is read from Hierarchy_NameA, falling back to
            // Hierarchy_Name when that is empty. With English, or no language set, the order is
            // reversed.
            if (lang != null && lang.length() > 0 && !AppSettings.language.equalsIgnoreCase(getString(R.string.LblText_English))) {
                hierarchyLabelProp = "Hierarchy_Name";
                hierarchyLabelPropA = "Hierarchy_NameA";
            } else {
                hierarchyLabelProp = "Hierarchy_NameA";
                hierarchyLabelPropA = "Hierarchy_Name";
            }

            if (categoryCursor != null) {
                if (categoryCursor.moveToFirst()) {
                    do {
                        DbCategoryBase categoryItem2 = new DbCategoryBase();
                        if (LocationConfig.getHierarchyMode() == 0) {
                            categoryItem2.setCode(categoryCursor.getString(categoryCursor.getColumnIndex("CategoryNumber")));
                            categoryItem2.setTitle(categoryCursor.getString(categoryCursor.getColumnIndex("CategoryDescription")));
                            spinnerArrayAdapter.add(categoryCursor.getString(categoryCursor.getColumnIndex("CategoryDescription")));
                            hierarchyItems.add(categoryItem2);
                        } else {
                            int level = categoryCursor.getInt(categoryCursor.getColumnIndex("Hierarchy_Level"));
                            categoryItem2.setFlags(level);
                            String hierarchyCode1 = categoryCursor.getString(categoryCursor.getColumnIndex("Parent_Hierarchy"));
                            categoryItem2.setCode(hierarchyCode1);
                            categoryItem2.setTitle(categoryCursor.getString(categoryCursor.getColumnIndex(hierarchyLabelPropA)));
                            if (categoryItem2.getTitle() == null || categoryItem2.getTitle().length() == 0) {
                                categoryItem2.setTitle(categoryCursor.getString(categoryCursor.getColumnIndex(hierarchyLabelProp)));
                            }
                            // The loop stops at the first matching customer code, so a row is
                            // added at most once however many customers share its prefix.
                            for (int k = 0; k < customerHierarchyCodeList.size(); k++) {
                                if (customerHierarchyCodeList.get(k).startsWith(hierarchyCode1)) {
                                    if (level == LocationConfig.getFirstLevel()) {
                                        spinnerArrayAdapter.add(categoryItem2.getTitle());
                                        hierarchyItems.add(categoryItem2);
                                    }
                                    allHierarchyItems.add(categoryItem2);
                                    break;
                                }
                            }
                        }

                    } while (categoryCursor.moveToNext());
                }
                categoryCursor.close();
            }

            hierarchySpinner.setAdapter(spinnerArrayAdapter);
            // After setAdapter the selection is position 0, so the label starts as the "ALL"
            // entry's title. filterData later swaps that text for "<level name> (All)".
            if (hierarchyItems.get(hierarchySpinner.getSelectedItemPosition()) != null) {
                hierarchyLabel.setText(hierarchyItems.get(hierarchySpinner.getSelectedItemPosition()).getTitle());
            }
            // A new selection stores the entry's code, rebuilds the second spinner in mode 1, and
            // refilters once the initial callback has passed.
            hierarchySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                    selectedHierarchyCode = hierarchyItems.get(hierarchySpinner.getSelectedItemPosition()).getCode();
                    // Reload the Sub HierarchySpinner
                    if (LocationConfig.getHierarchyMode() == 1) {
                        refreshSubHierarchySpinner();
                    }
                    if (spinner1Ready) {
                        if (existingCustomerMode) {
                            // The list and the filter method follow existingCustomerMode and
                            // useSimpleFilter, the same choice the other two spinners make.
                            if (useSimpleFilter) {
                                applyFiltersAlt(CustomerSelectionExisting.existingCustomers);
                            } else {
                                filterData(CustomerSelectionExisting.existingCustomers);
                            }
                        } else {
                            if (useSimpleFilter) {
                                applyFiltersAlt(customerList);
                            } else {
                                filterData(customerList);
                            }
                        }
                    }
                    spinner1Ready = true;
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
        } catch (Exception e) {
            FileLogger.logException("loadAdvanceSpinner1", e, getClass().getSimpleName());
        }
    }

    /**
     * Fills the second spinner. Mode 0 reads category rows of the second level. Mode 1 takes the
     * second-level entries of allHierarchyItems whose code starts with selectedHierarchyCode,
     * which at this point still holds the text "ALL". The first spinner's selection callback,
     * which also runs for its initial selection, then rebuilds this list through
     * refreshSubHierarchySpinner, which treats "ALL" as no restriction.
     */
    public void loadAdvanceSpinner2() {
        try {
            subHierarchyItems = new ArrayList<DbCategoryBase>();
            Cursor categoryCursor = null;
            if (LocationConfig.getHierarchyMode() == 0) {
                categoryCursor = DbCommon.getCustomerCategoryDetails(this, LocationConfig.getSecondLevel());
            }
            hierarchyAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item);
            hierarchyAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

            DbCategoryBase categoryItem = new DbCategoryBase();
            categoryItem.setId(0);
            categoryItem.setCode("ALL");
            categoryItem.setTitle(getString(R.string.Msg_All));
            hierarchyAdapter.add(getString(R.string.Msg_All));
            subHierarchyItems.add(categoryItem);
            if (LocationConfig.getHierarchyMode() == 0) {
                // This local reuses the name hierarchyLabel for the language setting and hides the
                // field of that name inside this block.
                String hierarchyLabel = AppSettings.language;
                String hierarchyLabelProp = "Hierarchy_Name";
                String hierarchyLabelPropA = "Hierarchy_NameA";
                if (hierarchyLabel != null && hierarchyLabel.length() > 0 && !AppSettings.language.equalsIgnoreCase(getString(R.string.LblText_English))) {
                    hierarchyLabelProp = "Hierarchy_Name";
                    hierarchyLabelPropA = "Hierarchy_NameA";
                } else {
                    hierarchyLabelProp = "Hierarchy_NameA";
                    hierarchyLabelPropA = "Hierarchy_Name";
                }

                if (categoryCursor != null) {
                    if (categoryCursor.moveToFirst()) {
                        do {
                            DbCategoryBase categoryItem2 = new DbCategoryBase();
                            if (LocationConfig.getHierarchyMode() == 0) {
                                categoryItem2.setCode(categoryCursor.getString(categoryCursor.getColumnIndex("CategoryNumber")));
                                categoryItem2.setTitle(categoryCursor.getString(categoryCursor.getColumnIndex("CategoryDescription")));
                                hierarchyAdapter.add(categoryCursor.getString(categoryCursor.getColumnIndex("CategoryDescription")));
                            } else {
                                categoryItem2.setCode(categoryCursor.getString(categoryCursor.getColumnIndex("Parent_Hierarchy")));
                                categoryItem2.setTitle(categoryCursor.getString(categoryCursor.getColumnIndex(hierarchyLabelPropA)));
                                if (categoryItem2.getTitle() == null || categoryItem2.getTitle().length() == 0) {
                                    categoryItem2.setTitle(categoryCursor.getString(categoryCursor.getColumnIndex(hierarchyLabelProp)));
                                }
                                hierarchyAdapter.add(categoryItem2.getTitle());
                            }
                            subHierarchyItems.add(categoryItem2);

                        } while (categoryCursor.moveToNext());
                    }
                    categoryCursor.close();
                }
            } else {
                String selectedHierarchyValue = selectedHierarchyCode;
                for (int i = 0; i < allHierarchyItems.size(); i++) {
                    DbCategoryBase hierarchyItem = allHierarchyItems.get(i);
                    if (hierarchyItem.getFlags() == LocationConfig.getSecondLevel() && hierarchyItem.getCode().startsWith(selectedHierarchyValue)){
                        hierarchyAdapter.add(hierarchyItem.getTitle());
                        subHierarchyItems.add(hierarchyItem);
                    }
                }
            }
            subHierarchySpinner.setAdapter(hierarchyAdapter);

            // The label starts the same way as the first spinner's: at position 0, with the "ALL"
            // title.
            if (subHierarchyItems.get(subHierarchySpinner.getSelectedItemPosition()) != null) {
                subHierarchyLabel.setText(subHierarchyItems.get(subHierarchySpinner.getSelectedItemPosition()).getTitle());
            }
            // Stores the code of the new second-level choice and refilters after the initial
            // callback. It does not change the first spinner.
            subHierarchySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                    selectedSubHierarchyCode = subHierarchyItems.get(subHierarchySpinner.getSelectedItemPosition()).getCode();
                    if (spinner2Ready) {
                        if (existingCustomerMode) {
                            if (useSimpleFilter) {
                                applyFiltersAlt(CustomerSelectionExisting.existingCustomers);
                            } else {
                                filterData(CustomerSelectionExisting.existingCustomers);
                            }
                        } else {
                            if (useSimpleFilter) {
                                applyFiltersAlt(customerList);
                            } else {
                                filterData(customerList);
                            }
                        }
                    }
                    spinner2Ready = true;
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
        } catch (Exception e) {
            FileLogger.logException("loadAdvanceSpinner2", e, getClass().getSimpleName());
        }
    }

    /**
     * Builds the sales status entries and the third spinner's texts in two separate passes in the
     * same order, because the listener reads salesStatusItems at the spinner position. With route
     * type 8 that order is All, then ids 10, 11 and 5; otherwise All, then 1, 7, 3, 6, 2, 4, 9 and
     * 5. Route type 6 appends 12 and 13. The entries are appended to the list made by
     * initializeViews, which this method does not clear.
     */
    public void loadAdvanceSpinner3() {
        try {
            ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item);
            spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

            DbCategoryBase categoryItem = new DbCategoryBase();
            categoryItem.setCode("ALL");
            categoryItem.setId(0);
            categoryItem.setTitle(getString(R.string.Msg_All));
            // Id 0 hits the default case of buildStatusFilterArgs, a pair of nulls, which turns
            // the status filter off.
            salesStatusItems.add(categoryItem);

            if (RouteControl.getRouteType() == 8) {
                DbCategoryBase categoryItem11 = new DbCategoryBase();
                categoryItem11.setCode("10");
                categoryItem11.setId(10);
                categoryItem11.setTitle(getString(R.string.Msg_NonGeocodeOutlets));
                salesStatusItems.add(categoryItem11);

                DbCategoryBase categoryItem12 = new DbCategoryBase();
                categoryItem12.setCode("11");
                categoryItem12.setId(11);
                categoryItem12.setTitle(getString(R.string.Msg_GeocodeOutlets));
                salesStatusItems.add(categoryItem12);

                DbCategoryBase categoryItem13 = new DbCategoryBase();
                categoryItem13.setCode("5");
                categoryItem13.setId(5);
                categoryItem13.setTitle(getString(R.string.Msg_New_Customer));
                salesStatusItems.add(categoryItem13);
            } else {
                DbCategoryBase categoryItem2 = new DbCategoryBase();
                categoryItem2.setCode("1");
                categoryItem2.setId(1);
                categoryItem2.setTitle(getString(R.string.Msg_SalesVisited));
                salesStatusItems.add(categoryItem2);

                DbCategoryBase categoryItem3 = new DbCategoryBase();
                categoryItem3.setCode("7");
                categoryItem3.setId(7);
                categoryItem3.setTitle(getString(R.string.Msg_SalesNotVisited));
                salesStatusItems.add(categoryItem3);

                DbCategoryBase categoryItem4 = new DbCategoryBase();
                categoryItem4.setCode("3");
                categoryItem4.setId(3);
                categoryItem4.setTitle(getString(R.string.Msg_No_SaleVisited));
                salesStatusItems.add(categoryItem4);

                DbCategoryBase categoryItem5 = new DbCategoryBase();
                categoryItem5.setCode("6");
                categoryItem5.setId(6);
                categoryItem5.setTitle(getString(R.string.Msg_No_SaleNotVisited));
                salesStatusItems.add(categoryItem5);

                DbCategoryBase categoryItem6 = new DbCategoryBase();
                categoryItem6.setCode("2");
                categoryItem6.setId(2);
                categoryItem6.setTitle(getString(R.string.Msg_Unserviced));
                salesStatusItems.add(categoryItem6);

                DbCategoryBase categoryItem7 = new DbCategoryBase();
                categoryItem7.setCode("4");
                categoryItem7.setId(4);
                categoryItem7.setTitle(getString(R.string.Msg_OS_Invoices));
                salesStatusItems.add(categoryItem7);

                DbCategoryBase categoryItem8 = new DbCategoryBase();
                categoryItem8.setCode("5");
                categoryItem8.setId(5);
                categoryItem8.setTitle(getString(R.string.Msg_New_Customer));

                DbCategoryBase categoryItem9 = new DbCategoryBase();
                categoryItem9.setCode("9");
                categoryItem9.setId(9);
                categoryItem9.setTitle(getString(R.string.Msg_NeverBuyOutlets));
                salesStatusItems.add(categoryItem9);
                // The new customer entry is created before the never buy entry but appended after
                // it, so it sits where Msg_New_Customer sits among the adapter texts below.
                salesStatusItems.add(categoryItem8);
            }

            if (RouteControl.getRouteType() == 6) {
                DbCategoryBase categoryItem11 = new DbCategoryBase();
                categoryItem11.setCode("12");
                categoryItem11.setId(12);
                categoryItem11.setTitle(getString(R.string.Fltr_Delivered));
                salesStatusItems.add(categoryItem11);

                DbCategoryBase categoryItem12 = new DbCategoryBase();
                categoryItem12.setCode("13");
                categoryItem12.setId(13);
                categoryItem12.setTitle(getString(R.string.Fltr_Undelivered));
                salesStatusItems.add(categoryItem12);
            }

            spinnerArrayAdapter.add(getString(R.string.Msg_All));
            if (RouteControl.getRouteType() == 8) {
                spinnerArrayAdapter.add(getString(R.string.Msg_NonGeocodeOutlets));
                spinnerArrayAdapter.add(getString(R.string.Msg_GeocodeOutlets));
            } else {
                spinnerArrayAdapter.add(getString(R.string.Msg_SalesVisited));
                spinnerArrayAdapter.add(getString(R.string.Msg_SalesNotVisited));
                spinnerArrayAdapter.add(getString(R.string.Msg_No_SaleVisited));
                spinnerArrayAdapter.add(getString(R.string.Msg_No_SaleNotVisited));
                spinnerArrayAdapter.add(getString(R.string.Msg_Unserviced));
                spinnerArrayAdapter.add(getString(R.string.Msg_OS_Invoices));
                spinnerArrayAdapter.add(getString(R.string.Msg_NeverBuyOutlets));
            }
            spinnerArrayAdapter.add(getString(R.string.Msg_New_Customer));
            if (RouteControl.getRouteType() == 6) {
                spinnerArrayAdapter.add(getString(R.string.Fltr_Delivered));
                spinnerArrayAdapter.add(getString(R.string.Fltr_Undelivered));
            }
            spinnerArrayAdapter.notifyDataSetChanged();

            categorySpinner.setAdapter(spinnerArrayAdapter);
            if (salesStatusItems.get(categorySpinner.getSelectedItemPosition()) != null) {
                categoryLabel.setText(salesStatusItems.get(categorySpinner.getSelectedItemPosition()).getTitle());
            }
            categorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                    // The status id, not the position, is mapped. Outside route type 8, position 2
                    // is id 7, which gives ServiceStatus with value "5". The spinner's text then
                    // becomes the label.
                    statusFilterArgs = buildStatusFilterArgs(salesStatusItems.get(pos).getId());
                    if (categorySpinner.getSelectedItem() != null) {
                        categoryLabel.setText(categorySpinner.getSelectedItem().toString());
                    }

                    if (spinner3Ready) {
                        if (existingCustomerMode) {
                            if (useSimpleFilter) {
                                applyFiltersAlt(CustomerSelectionExisting.existingCustomers);
                            } else {
                                filterData(CustomerSelectionExisting.existingCustomers);
                            }
                        } else {
                            if (useSimpleFilter) {
                                applyFiltersAlt(customerList);
                            } else {
                                filterData(customerList);
                            }
                        }
                    }
                    spinner3Ready = true;
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        } catch (Exception e) {
            FileLogger.logException("loadAdvanceSpinner3", e, getClass().getSimpleName());
        }
    }

    /**
     * Fills categoryItems from the category cursor for level 3, with the CategoryNumber values as
     * text codes. The list feeds only the filter screens, not a spinner. Its first entry's title
     * is the default category name followed by "(All)".
     */
    public void loadCategorySpinner() {
        try {
            categoryItems.clear();
            Cursor categoryCursor = CustomerSession.getCustomerCategoryDescription(this, 3, -1);
            DbCategoryBase categoryItem = new DbCategoryBase();
            categoryItem.setCode("ALL");
            categoryItem.setId(0);
            categoryItem.setTitle(LocationConfig.getDefaultCategoryName() + "(" + getString(R.string.Msg_All) + ")");
            categoryItems.add(categoryItem);
            if (categoryCursor != null) {
                if (categoryCursor.moveToFirst()) {
                    do {
                        DbCategoryBase categoryItem2 = new DbCategoryBase();
                        categoryItem2.setCode(String.valueOf(categoryCursor.getInt(categoryCursor.getColumnIndex("CategoryNumber"))));
                        categoryItem2.setId(categoryCursor.getInt(categoryCursor.getColumnIndex("CategoryNumber")));
                        categoryItem2.setTitle(categoryCursor.getString(categoryCursor.getColumnIndex("CategoryDescription")));
                        categoryItems.add(categoryItem2);

                    } while (categoryCursor.moveToNext());
                }
                categoryCursor.close();
            }
        } catch (Exception e) {
            FileLogger.logException("loadAdvanceSpinner4", e, getClass().getSimpleName());
        }
    }

    /**
     * Fixed status list for the CustomerStatus filter. The codes are what count:
     * filterCategoryStatus compares them with each customer's CustomerStatus, so choosing code "2"
     * keeps customers whose CustomerStatus is 2. The "ALL" entry and the inactive entry share id 0
     * but differ in code.
     */
    public void loadStatusItems() {
        try {
            statusItems.clear();
            DbCategoryBase categoryItem = new DbCategoryBase();
            categoryItem.setCode("ALL");
            categoryItem.setId(0);
            categoryItem.setTitle(getString(R.string.AdvList_Status) + "(" + getString(R.string.Msg_All) + ")");
            statusItems.add(categoryItem);

            DbCategoryBase categoryItem1 = new DbCategoryBase();
            categoryItem1.setCode(String.valueOf(1));
            categoryItem1.setId(1);
            categoryItem1.setTitle(getString(R.string.Msg_Active));
            statusItems.add(categoryItem1);

            DbCategoryBase categoryItem2 = new DbCategoryBase();
            categoryItem2.setCode(String.valueOf(0));
            categoryItem2.setId(0);
            categoryItem2.setTitle(getString(R.string.Msg_Inactive));
            statusItems.add(categoryItem2);

            DbCategoryBase categoryItem3 = new DbCategoryBase();
            categoryItem3.setCode(String.valueOf(2));
            categoryItem3.setId(2);
            categoryItem3.setTitle(getString(R.string.Msg_Closed));
            statusItems.add(categoryItem3);
        } catch (Exception e) {
            FileLogger.logException("loadAdvanceSpinner5", e, getClass().getSimpleName());
        }
    }

    /**
     * Reads the segment rows into ListOption holders first and converts them afterwards, so the
     * "ALL" entry ends up at index 0 even though the cursor is read before it is created. Codes
     * are the ListIDCode values as text.
     */
    public void loadProductSectorItems() {
        try {
            productSectorItems.clear();
            ArrayList<ListOption> options = new ArrayList<ListOption>();
            Cursor optionCursor = CustomerSession.getCustomerSegmentCursor(this);
            if (optionCursor != null) {
                if (optionCursor.moveToFirst()) {
                    do {
                        ListOption listOption = new ListOption();
                        listOption.setId(optionCursor.getInt(optionCursor.getColumnIndex("ListIDCode")));
                        listOption.setDescription(optionCursor.getString(optionCursor.getColumnIndex("Description")));
                        options.add(listOption);
                    } while (optionCursor.moveToNext());
                }
                optionCursor.close();
            }


            DbCategoryBase categoryItem = new DbCategoryBase();
            categoryItem.setCode("ALL");
            categoryItem.setId(0);
            categoryItem.setTitle(getString(R.string.Msg_Product_Sector) + "(" + getString(R.string.Msg_All) + ")");
            productSectorItems.add(categoryItem);


            for (ListOption option : options) {
                DbCategoryBase categoryItem1 = new DbCategoryBase();
                categoryItem1.setCode(String.valueOf(option.getId()));
                categoryItem1.setId(option.getId());
                categoryItem1.setTitle(option.getDescription());
                productSectorItems.add(categoryItem1);
            }
        } catch (Exception e) {
            FileLogger.logException("loadAdvanceSpinner6", e, getClass().getSimpleName());
        }
    }

    /**
     * Same two-step build as loadProductSectorItems, here from the customer category cursor, with
     * the competitor survey title on the "ALL" entry.
     */
    public void loadCompetitorItems() {
        try {
            competitorItems.clear();
            ArrayList<ListOption> options = new ArrayList<ListOption>();
            Cursor optionCursor = CustomerSession.getCustomerCategoryCursor(this);
            if (optionCursor != null) {
                if (optionCursor.moveToFirst()) {
                    do {
                        ListOption listOption = new ListOption();
                        listOption.setId(optionCursor.getInt(optionCursor.getColumnIndex("ListIDCode")));
                        listOption.setDescription(optionCursor.getString(optionCursor.getColumnIndex("Description")));
                        options.add(listOption);
                    } while (optionCursor.moveToNext());
                }
                optionCursor.close();
            }


            DbCategoryBase categoryItem = new DbCategoryBase();
            categoryItem.setCode("ALL");
            categoryItem.setId(0);
            categoryItem.setTitle(getString(R.string.Msg_Competeter_Survey) + "(" + getString(R.string.Msg_All) + ")");
            competitorItems.add(categoryItem);


            for (ListOption option : options) {
                DbCategoryBase categoryItem1 = new DbCategoryBase();
                categoryItem1.setCode(String.valueOf(option.getId()));
                categoryItem1.setId(option.getId());
                categoryItem1.setTitle(option.getDescription());
                competitorItems.add(categoryItem1);
            }
        } catch (Exception e) {
            FileLogger.logException("loadAdvanceSpinner6", e, getClass().getSimpleName());
        }
    }

    /**
     * Maps a sales status id to the column name and value that filterStatusData tests. Each call
     * returns a new two-element array. Ids 0, 8 and any unlisted id leave both elements null,
     * which every caller reads as no status filter. Id 3 gives {"ServiceStatus", "4"}, and id 10
     * gives {"NonGeoCodedOutlets", "9"}. Only the ServiceStatus value is read later.
     */
    public String[] buildStatusFilterArgs(int pos) {
        String[] statusFilterArgs = new String[2];
        switch (pos) {
            case 1:
                statusFilterArgs[0] = "ServiceStatus";
                statusFilterArgs[1] = String.valueOf(1);
                return statusFilterArgs;
            case 2:
                statusFilterArgs[0] = "ServiceStatus";
                statusFilterArgs[1] = String.valueOf(0);
                return statusFilterArgs;
            case 3:
                statusFilterArgs[0] = "ServiceStatus";
                statusFilterArgs[1] = String.valueOf(4);
                return statusFilterArgs;
            case 4:
                statusFilterArgs[0] = "TotalOSBills";
                statusFilterArgs[1] = "0";
                return statusFilterArgs;
            case 5:
                statusFilterArgs[0] = "SequenceNumber";
                statusFilterArgs[1] = "-2";
                return statusFilterArgs;
            case 6:
                statusFilterArgs[0] = "ServiceStatus";
                statusFilterArgs[1] = String.valueOf(2);
                return statusFilterArgs;
            case 7:
                statusFilterArgs[0] = "ServiceStatus";
                statusFilterArgs[1] = String.valueOf(5);
                return statusFilterArgs;
            case 8:
                break;
            case 9:
                statusFilterArgs[0] = "NeverBuyOutlets";
                statusFilterArgs[1] = String.valueOf(8);
                return statusFilterArgs;
            case 10:
                statusFilterArgs[0] = "NonGeoCodedOutlets";
                statusFilterArgs[1] = String.valueOf(9);
                return statusFilterArgs;
            case 11:
                statusFilterArgs[0] = "GeoCodedOutlets";
                statusFilterArgs[1] = String.valueOf(10);
                return statusFilterArgs;
            case 12:
                statusFilterArgs[0] = "Delivered";
                statusFilterArgs[1] = "1";
                return statusFilterArgs;
            case 13:
                statusFilterArgs[0] = "Undelivered";
                statusFilterArgs[1] = "2";
                return statusFilterArgs;
            default:
                break;
        }
        return statusFilterArgs;
    }

    /**
     * Returns the customer when it passes the current status filter and null when it fails, so
     * callers add only non-null results. With no filter set, the customer comes back unchanged. A
     * ServiceStatus value outside 0, 1, 2, 4 and 5, an unknown field name, or an exception, which
     * is logged, all end in null.
     */
    public CustomerDetails filterStatusData(CustomerDetails customerDetails) {
        try {
            if (statusFilterArgs != null) {
                if (statusFilterArgs[0] != null) {
                    switch (statusFilterArgs[0]) {
                        case "ServiceStatus":
                            if (statusFilterArgs[1].equals(String.valueOf(1))) {
                                if (customerDetails.getStatus() == 1) {
                                    return customerDetails;
                                }
                                return null;
                            }
                            if (statusFilterArgs[1].equals(String.valueOf(0))) {
                                if (customerDetails.getStatus() == 0) {
                                    return customerDetails;
                                }
                                return null;
                            }
                            if (statusFilterArgs[1].equals(String.valueOf(2))) {
                                if (customerDetails.getStatus() == 2) {
                                    return customerDetails;
                                }
                                return null;
                            }
                            if (statusFilterArgs[1].equals(String.valueOf(4))) {
                                if (customerDetails.getStatus() == 4) {
                                    return customerDetails;
                                }
                                return null;
                            }
                            if (statusFilterArgs[1].equals(String.valueOf(5))) {
                                if (customerDetails.getStatus() == 5) {
                                    return customerDetails;
                                }
                                return null;
                            }
                            break;
                        case "TotalOSBills":
                            // Latitude holds the second amount from
                            // DbCommon.getTotalInvoiceBalanceAmt, set in readCustomers, so only
                            // customers with a positive amount there pass.
                            if (customerDetails.getLatitude() > 0) {
                                return customerDetails;
                            }
                            return null;
                        case "SequenceNumber":
                            // type holds the SequenceNumber column, as set in readCustomers.
                            if (customerDetails.getType() == -2) {
                                return customerDetails;
                            }
                            return null;
                        case "GeoCodedOutlets":
                            // Bank name and referral code hold GeoCodeX and GeoCodeY as
                            // Double.toString text, so "0.0" is a zero coordinate. Here both must
                            // be non-zero, and in the next case both must be zero, so a customer
                            // with exactly one zero coordinate passes neither.
                            if (!customerDetails.getBankName().equals("0.0") && !customerDetails.getReferralCode().equals("0.0")) {
                                return customerDetails;
                            }
                            return null;
                        case "NonGeoCodedOutlets":
                            if (customerDetails.getBankName().equals("0.0") && customerDetails.getReferralCode().equals("0.0")) {
                                return customerDetails;
                            }
                            return null;
                        case "NeverBuyOutlets":
                            // Passes when the absolute day difference between the last invoice
                            // date and today exceeds LocationConfig.getNeverBuyThreshold(). A
                            // difference equal to the threshold fails.
                            if (Math.abs(AppUtils.getDifferenceFromToday(customerDetails.getLastInvoiceDate())) > LocationConfig.getNeverBuyThreshold()) {
                                return customerDetails;
                            } else {
                                return null;
                            }

                        case "Delivered":
                            // code3 holds PreSoldOrder from readCustomers. Any positive value
                            // counts as delivered and zero as undelivered, so a negative value
                            // passes neither.
                            if (customerDetails.getCode3() > 0) {
                                return customerDetails;
                            } else {
                                return null;
                            }


                        case "Undelivered":
                            if (customerDetails.getCode3() == 0) {
                                return customerDetails;
                            } else {
                                return null;
                            }

                    }
                } else {
                    return customerDetails;
                }
            } else {
                return customerDetails;
            }
        } catch (Exception e) {
            FileLogger.logException("filterStatusData", e, getClass().getSimpleName());
        }
        return null;
    }

    /**
     * Filters a list with the multi-selection lists. For each customer it derives the match keys:
     * in hierarchy mode 0 the first- and second-level category codes (lastName, email), compared
     * exactly; in mode 1 the hierarchy code (bankAccount), compared by prefix. Apostrophes are
     * stripped from all three. A chain of branches then picks the test for the active mix of
     * search text, level one, level two and status. The result passes the four code filters and
     * goes to onCustomersFiltered, and the counts and footer are updated. A null list returns at
     * once with nothing changed.
     */
    public void filterData(ArrayList<CustomerDetails> customers) {
        if (customers == null) {
            return;
        }
        ArrayList<CustomerDetails> newCustomers = new ArrayList<CustomerDetails>();
        servicedCount = 0;
        try {
            for (int i = 0; i < customers.size(); i++) {
                CustomerDetails customer = customers.get(i);
                String filterStringH1 = "";
                String filterStringH2 = "";
                String filterStringD1 = "";
                if (LocationConfig.getHierarchyMode() == 0) {
                    if (customer.getLastName() != null) {
                        filterStringH1 = customer.getLastName().replace("'", "");
                    }

                    if (customer.getEmail() != null) {
                        filterStringH2 = customer.getEmail().replace("'", "");
                    }
                } else {
                    if (customer.getBankAccount() != null) {
                        filterStringD1 = customer.getBankAccount().replace("'", "");
                    }
                }

                // Nothing selected: the whole list is used below
                if (searchText.equals("") && (selectedMultiFilters1 == null || selectedMultiFilters1.size() <= 0)
                        && (selectedMultiFilters2 == null || selectedMultiFilters2.size() <= 0)
                        && (statusFilterArgs == null || statusFilterArgs[0] == null)) {
                    // When no filter is active the loop adds nothing, and the full input list is
                    // used after the loop instead.
                    continue;
                }

                // All four filters active: level one, then level two under the matched parent,
                // then the status test.
                if (!searchText.equals("") && selectedMultiFilters1 != null && selectedMultiFilters1.size() > 0
                        && selectedMultiFilters2 != null && selectedMultiFilters2.size() > 0 && statusFilterArgs != null && statusFilterArgs[0] != null) {
                    boolean matched = false;
                    String curFilter = "";
                    for (MultiFilter item1 : selectedMultiFilters1) {
                        if (matchesLevelOneKey(customer, filterStringH1, filterStringD1, item1)) {
                            matched = true;
                            curFilter = item1.getKey();
                            break;
                        }
                    }

                    // Checks the level-two selection against the parent matched above. Any
                    // selected level-two key under that parent clears matched, and only a customer
                    // matching one of those keys sets it back. Example: level one {"01","02"},
                    // level two {"0101"}. Hierarchy code "0205" is kept because no child of "02"
                    // is selected. "0107" is dropped, and "010199" is kept.
                    if (matched) {
                        for (MultiFilter item2 : selectedMultiFilters2) {
                            // A first level entry without selected children keeps the customer
                            if (item2.getKey().startsWith(curFilter)) {
                                matched = false;
                            }
                            if (filterStringH2.equals(item2.getKey()) || filterStringD1.startsWith(item2.getKey())) {
                                matched = true;
                                break;
                            }
                        }
                    }

                    if (matched) {
                        CustomerDetails customer1 = filterStatusData(customer);
                        if (customer1 != null) {
                            newCustomers.add(customer1);
                        }
                    }
                } else if (!searchText.equals("") && selectedMultiFilters1 != null && selectedMultiFilters1.size() > 0
                        && selectedMultiFilters2 != null && selectedMultiFilters2.size() > 0) {
                    boolean matched = false;
                    String curFilter = "";
                    for (MultiFilter item1 : selectedMultiFilters1) {
                        if (matchesLevelOneKey(customer, filterStringH1, filterStringD1, item1)) {
                            matched = true;
                            curFilter = item1.getKey();
                            break;
                        }
                    }

                    if (matched) {
                        for (MultiFilter item2 : selectedMultiFilters2) {
                            if (item2.getKey().startsWith(curFilter)) {
                                matched = false;
                            }
                            if (filterStringH2.equals(item2.getKey()) || filterStringD1.startsWith(item2.getKey())) {
                                matched = true;
                                break;
                            }
                        }
                    }

                    if (matched) {
                        newCustomers.add(customer);
                    }
                } else if (!searchText.equals("") && selectedMultiFilters1 != null && selectedMultiFilters1.size() > 0 && (statusFilterArgs != null && statusFilterArgs[0] != null)) {
                    for (MultiFilter item1 : selectedMultiFilters1) {
                        if (wildCardFilter(customer) && (filterStringH1.equals(item1.getKey())) || filterStringD1.startsWith(item1.getKey())) {
                            CustomerDetails customer1 = filterStatusData(customer);
                            if (customer1 != null) {
                                newCustomers.add(customer1);
                            }
                        }
                    }
                } else if (!searchText.equals("") && selectedMultiFilters2 != null && selectedMultiFilters2.size() > 0 && (statusFilterArgs != null && statusFilterArgs[0] != null)) {
                    for (MultiFilter item2 : selectedMultiFilters2) {
                        if (wildCardFilter(customer) && (filterStringH2.equals(item2.getKey())) || filterStringD1.startsWith(item2.getKey())) {
                            CustomerDetails customer1 = filterStatusData(customer);
                            if (customer1 != null) {
                                newCustomers.add(customer1);
                            }
                        }
                    }
                } else if (selectedMultiFilters1 != null && selectedMultiFilters1.size() > 0
                        && selectedMultiFilters2 != null && selectedMultiFilters2.size() > 0 && (statusFilterArgs != null && statusFilterArgs[0] != null)) {
                    boolean matched = false;
                    String curFilter = "";
                    for (MultiFilter item1 : selectedMultiFilters1) {
                        if (filterStringH1.equals(item1.getKey()) || filterStringD1.startsWith(item1.getKey())) {
                            matched = true;
                            curFilter = item1.getKey();
                            break;
                        }
                    }

                    if (matched) {
                        for (MultiFilter item2 : selectedMultiFilters2) {
                            if (item2.getKey().startsWith(curFilter)) {
                                matched = false;
                            }
                            if (filterStringH2.equals(item2.getKey()) || filterStringD1.startsWith(item2.getKey())) {
                                matched = true;
                                break;
                            }
                        }
                    }
                    if (matched) {
                        CustomerDetails customer1 = filterStatusData(customer);
                        if (customer1 != null) {
                            newCustomers.add(customer1);
                        }
                    }
                } else if (!searchText.equals("") && selectedMultiFilters1 != null && selectedMultiFilters1.size() > 0) {
                    for (MultiFilter item1 : selectedMultiFilters1) {
                        if (wildCardFilter(customer) && filterStringH1.equals(item1.getKey()) || filterStringD1.startsWith(item1.getKey())) {
                            newCustomers.add(customer);
                        }
                    }
                } else if (!searchText.equals("") && selectedMultiFilters2 != null && selectedMultiFilters2.size() > 0) {
                    for (MultiFilter item2 : selectedMultiFilters2) {
                        if (wildCardFilter(customer) && filterStringH2.equals(item2.getKey()) || filterStringD1.startsWith(item2.getKey())) {
                            newCustomers.add(customer);
                        }
                    }
                } else if (!searchText.equals("") && (statusFilterArgs != null && statusFilterArgs[0] != null)) {
                    if (wildCardFilter(customer)) {
                        CustomerDetails customer1 = filterStatusData(customer);
                        if (customer1 != null) {
                            newCustomers.add(customer1);
                        }
                    }
                } else if (selectedMultiFilters1 != null && selectedMultiFilters1.size() > 0 && (statusFilterArgs != null && statusFilterArgs[0] != null)) {
                    for (MultiFilter item1 : selectedMultiFilters1) {
                        if (filterStringH1.equals(item1.getKey()) || filterStringD1.startsWith(item1.getKey())) {
                            CustomerDetails customer1 = filterStatusData(customer);
                            if (customer1 != null) {
                                newCustomers.add(customer1);
                            }
                        }
                    }
                } else if (selectedMultiFilters2 != null && selectedMultiFilters2.size() > 0 && (statusFilterArgs != null && statusFilterArgs[0] != null)) {
                    for (MultiFilter item2 : selectedMultiFilters2) {
                        if (filterStringH2.equals(item2.getKey()) || filterStringD1.startsWith(item2.getKey())) {
                            CustomerDetails customer1 = filterStatusData(customer);
                            if (customer1 != null) {
                                newCustomers.add(customer1);
                            }
                        }

                    }
                } else if (selectedMultiFilters1 != null && selectedMultiFilters1.size() > 0
                        && selectedMultiFilters2 != null && selectedMultiFilters2.size() > 0) {
                    boolean matched = false;
                    String curFilter = "";
                    for (MultiFilter item1 : selectedMultiFilters1) {
                        if (filterStringH1.equals(item1.getKey()) || filterStringD1.startsWith(item1.getKey())) {
                            matched = true;
                            curFilter = item1.getKey();
                            break;
                        }
                    }

                    if (matched) {
                        for (MultiFilter item2 : selectedMultiFilters2) {
                            if (item2.getKey().startsWith(curFilter)) {
                                matched = false;
                            }
                            if (filterStringH2.equals(item2.getKey()) || filterStringD1.startsWith(item2.getKey())) {
                                matched = true;
                                break;
                            }
                        }
                    }

                    if (matched) {
                        newCustomers.add(customer);
                    }
                } else {
                    if (!wildCardFilter(customer) || searchText.equals("")) {
                        if ((selectedMultiFilters1 == null || selectedMultiFilters1.size() <= 0)
                                && (selectedMultiFilters2 == null || selectedMultiFilters2.size() <= 0)
                                && (statusFilterArgs == null || statusFilterArgs[0] == null)) {
                            continue;
                        }
                    }
                    if (statusFilterArgs != null && statusFilterArgs[0] != null) {
                        CustomerDetails customer1 = filterStatusData(customer);
                        if (customer1 != null) {
                            newCustomers.add(customer1);
                        }
                    } else {
                        if (selectedMultiFilters1 != null && selectedMultiFilters1.size() > 0) {
                            for (MultiFilter item1 : selectedMultiFilters1) {
                                if (filterStringH1.equals(item1.getKey()) || filterStringD1.startsWith(item1.getKey())) {
                                    CustomerDetails customer1 = filterStatusData(customer);
                                    if (customer1 != null) {
                                        newCustomers.add(customer1);
                                    }
                                }

                            }
                        }

                        if (selectedMultiFilters2 != null && selectedMultiFilters2.size() > 0) {
                            for (MultiFilter item2 : selectedMultiFilters2) {
                                if (filterStringH2.equals(item2.getKey()) || filterStringD1.startsWith(item2.getKey())) {
                                    CustomerDetails customer1 = filterStatusData(customer);
                                    if (customer1 != null) {
                                        newCustomers.add(customer1);
                                    }
                                }

                            }
                        }

                        if ((selectedMultiFilters1 == null || selectedMultiFilters1.size() == 0) && (selectedMultiFilters2 == null || selectedMultiFilters2.size() == 0)) {
                            newCustomers.add(customer);
                        }
                    }
                }
            }

            // With nothing selected, the unfiltered input list carries on; otherwise the list
            // built above does. Either way the four code filters run next, and each produces a new
            // list, so the caller's list is left unchanged.
            if (searchText.equals("") && (selectedMultiFilters1 == null || selectedMultiFilters1.size() <= 0)
                    && (selectedMultiFilters2 == null || selectedMultiFilters2.size() <= 0)
                    && (statusFilterArgs == null || statusFilterArgs[0] == null)) {
                if (!categoryFilter.equals("ALL")) {
                    customers = filterCategory(customers);
                }

                if (!categoryStatusFilter.equals("ALL")) {
                    customers = filterCategoryStatus(customers);
                }

                if (!competitorFilter.equals("ALL")) {
                    customers = filterProductSectorCode(customers);
                }

                if (!productSectorFilter.equals("ALL")) {
                    customers = filterCompetitorId(customers);
                }
                // The hook receives the final list before the counts are recomputed, so a subclass
                // reading them in the hook sees customerCount from the previous pass and
                // servicedCount at zero.
                onCustomersFiltered(customers);
                customerCount = customers.size();
                for (int i = 0; i < customers.size(); i++) {
                    CustomerDetails customer1 = customers.get(i);
                    if (customer1.getStatus() == 1 || customer1.getStatus() == 5) {
                        servicedCount++;
                    }
                }
            } else {
                if (!categoryFilter.equals("ALL")) {
                    newCustomers = filterCategory(newCustomers);
                }

                if (!categoryStatusFilter.equals("ALL")) {
                    newCustomers = filterCategoryStatus(newCustomers);
                }

                if (!competitorFilter.equals("ALL")) {
                    newCustomers = filterProductSectorCode(newCustomers);
                }

                if (!productSectorFilter.equals("ALL")) {
                    newCustomers = filterCompetitorId(newCustomers);
                }


                onCustomersFiltered(newCustomers);
                customerCount = newCustomers.size();
                for (int i = 0; i < newCustomers.size(); i++) {
                    CustomerDetails customer1 = newCustomers.get(i);
                    if (customer1.getStatus() == 1 || customer1.getStatus() == 5) {
                        servicedCount++;
                    }
                }
            }

            // The footer reads customerCount and servicedCount as just computed.
            updateFooter();

            // Parent Category/Hierarchy1 Description
            if (hierarchyLabel.getText().toString().equals(getString(R.string.Msg_All))) {
                String label = null;
                if (LocationConfig.getHierarchyMode() == 0) {
                    label = LocationConfig.getLabel(LocationConfig.getFirstLevel());
                } else {
                    label = DbCommon.getHierarchyLevelName(CustomerSelectionBase.this, "CUSTOMER", LocationConfig.getFirstLevel());
                }
                if (label != null && label.length() > 0) {
                    hierarchyLabel.setText(label + " (" + getString(R.string.Msg_All) + ")");
                }
            }

            if (subHierarchyLabel.getText().toString().equals(getString(R.string.Msg_All))) {
                // Filter Sub Category
                String label = null;
                if (LocationConfig.getHierarchyMode() == 0) {
                    label = LocationConfig.getLabel(LocationConfig.getSecondLevel());
                } else {
                    label = DbCommon.getHierarchyLevelName(CustomerSelectionBase.this, "CUSTOMER", LocationConfig.getSecondLevel());
                }
                if (label != null && label.length() > 0) {
                    subHierarchyLabel.setText(label + " (" + getString(R.string.Msg_All) + ")");
                }
            }
        } catch (Exception ex) {
            FileLogger.logException("filterdData", ex, getClass().getSimpleName());
        }
    }

    /**
     * Evaluates as (search match and exact level-one code) or hierarchy prefix, since && binds
     * tighter than ||. In mode 1, filterStringH1 is empty, so only the prefix test can succeed. In
     * mode 0, filterStringD1 is empty, so the prefix test passes only for an empty key.
     */
    private boolean matchesLevelOneKey(CustomerDetails customer, String filterStringH1, String filterStringD1, MultiFilter item1) {
        return wildCardFilter(customer) && filterStringH1.equals(item1.getKey()) || filterStringD1.startsWith(item1.getKey());
    }

    /**
     * Filters a list with one code per hierarchy level from the spinners instead of the
     * multi-selection lists. "ALL" is turned into "0", which then stands for not selected. Mode 0
     * compares the customer's first- and second-level category codes exactly, and mode 1 tests
     * whether the hierarchy code starts with the selected code. The code filters, counts and
     * labels follow the same steps as in filterData.
     */
    public void applyFiltersAlt(ArrayList<CustomerDetails> customers) {
        if (customers == null) {
            return;
        }
        ArrayList<CustomerDetails> newCustomers = new ArrayList<CustomerDetails>();
        servicedCount = 0;
        try {
            // The parent and child codes are set inside the loop but are the same for every
            // customer. With an empty list they keep "0", so the check after the loop then depends
            // only on search and status.
            String parentCategoryFltrString = "0";
            String childCategoryFltrString = "0";
            for (int i = 0; i < customers.size(); i++) {
                CustomerDetails customer = customers.get(i);
                String filterStringH1 = "";
                String filterStringH2 = "";
                String filterStringD1 = "";

                if (LocationConfig.getHierarchyMode() == 0) {
                    if (customer.getLastName() != null) {
                        filterStringH1 = customer.getLastName().replace("'", "");
                    }

                    if (customer.getEmail() != null) {
                        filterStringH2 = customer.getEmail().replace("'", "");
                    }

                    parentCategoryFltrString = selectedHierarchyCode;
                    if (parentCategoryFltrString.equals("ALL")) {
                        parentCategoryFltrString = "0";
                    }

                    childCategoryFltrString = selectedSubHierarchyCode;
                    if (childCategoryFltrString.equals("ALL")) {
                        childCategoryFltrString = "0";
                    }
                } else {
                    if (customer.getBankAccount() != null) {
                        filterStringD1 = customer.getBankAccount().replace("'", "");
                    }

                    parentCategoryFltrString = selectedHierarchyCode;
                    if (parentCategoryFltrString.equals("ALL")) {
                        parentCategoryFltrString = "0";
                    }

                    childCategoryFltrString = selectedSubHierarchyCode;
                    if (childCategoryFltrString.equals("ALL")) {
                        childCategoryFltrString = "0";
                    }
                }

                // Nothing selected: the whole list is used below
                if (searchText.equals("") && parentCategoryFltrString.equals("0") && childCategoryFltrString.equals("0")
                        && (statusFilterArgs == null || statusFilterArgs[0] == null)) {
                    continue;
                }

                // If both Parent and Child category is selected. Then filter using both the Parent category and Child category.
                if (!searchText.equals("") && !parentCategoryFltrString.equals("0") && !childCategoryFltrString.equals("0")
                        && statusFilterArgs != null && statusFilterArgs[0] != null) {
                    // All four active: the search must match, and then mode 0 needs both category
                    // codes equal while mode 1 needs the hierarchy code to start with both
                    // selected codes. The status test comes last.
                    if (wildCardFilter(customer) && (filterStringH1.equals(parentCategoryFltrString) && filterStringH2.equals(childCategoryFltrString) || filterStringD1.startsWith(parentCategoryFltrString) && filterStringD1.startsWith(childCategoryFltrString))) {
                        CustomerDetails customer1 = filterStatusData(customer);
                        if (customer1 != null) {
                            newCustomers.add(customer1);
                        }
                    }
                } else if (!searchText.equals("") && !parentCategoryFltrString.equals("0") && !childCategoryFltrString.equals("0")) {
                    // Search with parent and child, no status. In mode 1 with parent "01" and
                    // child "0102", hierarchy code "010205" starts with both and matches, while
                    // "0103" fails the child test.
                    if (wildCardFilter(customer) && (filterStringH1.equals(parentCategoryFltrString) && filterStringH2.equals(childCategoryFltrString) || filterStringD1.startsWith(parentCategoryFltrString) && filterStringD1.startsWith(childCategoryFltrString))) {
                        newCustomers.add(customer);
                    }
                } else if (!searchText.equals("") && !parentCategoryFltrString.equals("0")
                        && statusFilterArgs != null && statusFilterArgs[0] != null) {
                    if (wildCardFilter(customer) && (filterStringH1.equals(parentCategoryFltrString) || filterStringD1.startsWith(parentCategoryFltrString))) {
                        CustomerDetails customer1 = filterStatusData(customer);
                        if (customer1 != null) {
                            newCustomers.add(customer1);
                        }
                    }
                } else if (!searchText.equals("") && !childCategoryFltrString.equals("0")
                        && statusFilterArgs != null && statusFilterArgs[0] != null) {
                    if (wildCardFilter(customer) && (filterStringH2.equals(childCategoryFltrString) || filterStringD1.startsWith(childCategoryFltrString))) {
                        CustomerDetails customer1 = filterStatusData(customer);
                        if (customer1 != null) {
                            newCustomers.add(customer1);
                        }
                    }
                } else if (!parentCategoryFltrString.equals("0") && !childCategoryFltrString.equals("0")
                        && statusFilterArgs != null && statusFilterArgs[0] != null) {
                    // Parent, child and status without search: the same code test without the
                    // search words, then the status test.
                    if (filterStringH1.equals(parentCategoryFltrString) && filterStringH2.equals(childCategoryFltrString) || filterStringD1.startsWith(parentCategoryFltrString) && filterStringD1.startsWith(childCategoryFltrString)) {
                        CustomerDetails customer1 = filterStatusData(customer);
                        if (customer1 != null) {
                            newCustomers.add(customer1);
                        }
                    }
                } else if (!searchText.equals("") && !parentCategoryFltrString.equals("0")) {
                    if (wildCardFilter(customer) && (filterStringH1.equals(parentCategoryFltrString) || filterStringD1.startsWith(parentCategoryFltrString))) {
                        newCustomers.add(customer);
                    }
                } else if (!searchText.equals("") && !childCategoryFltrString.equals("0")) {
                    if (wildCardFilter(customer) && (filterStringH2.equals(childCategoryFltrString) || filterStringD1.startsWith(childCategoryFltrString))) {
                        newCustomers.add(customer);
                    }
                } else if (!searchText.equals("") && statusFilterArgs != null
                        && statusFilterArgs[0] != null) {
                    if (wildCardFilter(customer)) {
                        CustomerDetails customer1 = filterStatusData(customer);
                        if (customer1 != null) {
                            newCustomers.add(customer1);
                        }
                    }
                } else if (!parentCategoryFltrString.equals("0") && statusFilterArgs != null
                        && statusFilterArgs[0] != null) {
                    if (filterStringH1.equals(parentCategoryFltrString) || filterStringD1.startsWith(parentCategoryFltrString)) {
                        CustomerDetails customer1 = filterStatusData(customer);
                        if (customer1 != null) {
                            newCustomers.add(customer1);
                        }
                    }
                } else if (!childCategoryFltrString.equals("0") && statusFilterArgs != null
                        && statusFilterArgs[0] != null) {
                    if (filterStringH2.equals(childCategoryFltrString) || filterStringD1.startsWith(childCategoryFltrString)) {
                        CustomerDetails customer1 = filterStatusData(customer);
                        if (customer1 != null) {
                            newCustomers.add(customer1);
                        }
                    }
                } else if (!parentCategoryFltrString.equals("0") && !childCategoryFltrString.equals("0")) {
                    // Both codes only: mode 0 needs both category codes equal, and mode 1 needs
                    // both prefixes.
                    if ((filterStringH1.equals(parentCategoryFltrString) && filterStringH2.equals(childCategoryFltrString)) || (filterStringD1.startsWith(parentCategoryFltrString) && filterStringD1.startsWith(childCategoryFltrString))) {
                        newCustomers.add(customer);
                    }
                } else {
                    // Wild Card Search
                    if ((!wildCardFilter(customer) || searchText.equals(""))
                            && (parentCategoryFltrString.equals("0") || !filterStringH1.equals(parentCategoryFltrString))
                            && (childCategoryFltrString.equals("0") || !filterStringH2.equals(childCategoryFltrString))
                            && (parentCategoryFltrString.equals("0") || !filterStringD1.startsWith(parentCategoryFltrString))
                            && (childCategoryFltrString.equals("0") || !filterStringD1.startsWith(childCategoryFltrString))) {
                        if (statusFilterArgs == null || statusFilterArgs[0] == null) {
                            continue;
                        }
                    }
                    if (statusFilterArgs != null && statusFilterArgs[0] != null) {
                        CustomerDetails customer1 = filterStatusData(customer);
                        if (customer1 != null) {
                            newCustomers.add(customer1);
                        }
                    } else {
                        newCustomers.add(customer);
                    }
                }
            }

            // Same choice as in filterData: with nothing selected, the whole input list goes
            // through the code filters.
            if (searchText.equals("") && parentCategoryFltrString.equals("0") && childCategoryFltrString.equals("0")
                    && (statusFilterArgs == null || statusFilterArgs[0] == null)) {
                if (!categoryFilter.equals("ALL")) {
                    customers = filterCategory(customers);
                }

                if (!categoryStatusFilter.equals("ALL")) {
                    customers = filterCategoryStatus(customers);
                }

                if (!competitorFilter.equals("ALL")) {
                    customers = filterProductSectorCode(customers);
                }

                if (!productSectorFilter.equals("ALL")) {
                    customers = filterCompetitorId(customers);
                }
                onCustomersFiltered(customers);
                customerCount = customers.size();
                for (int i = 0; i < customers.size(); i++) {
                    CustomerDetails customer1 = customers.get(i);
                    if (customer1.getStatus() == 1 || customer1.getStatus() == 5) {
                        servicedCount++;
                    }
                }
            } else {
                if (!categoryFilter.equals("ALL")) {
                    newCustomers = filterCategory(newCustomers);
                }

                if (!categoryStatusFilter.equals("ALL")) {
                    newCustomers = filterCategoryStatus(newCustomers);
                }

                if (!competitorFilter.equals("ALL")) {
                    newCustomers = filterProductSectorCode(newCustomers);
                }

                if (!productSectorFilter.equals("ALL")) {
                    newCustomers = filterCompetitorId(newCustomers);
                }
                onCustomersFiltered(newCustomers);
                customerCount = newCustomers.size();
                for (int i = 0; i < newCustomers.size(); i++) {
                    CustomerDetails customer1 = newCustomers.get(i);
                    if (customer1.getStatus() == 1 || customer1.getStatus() == 5) {
                        servicedCount++;
                    }
                }
            }

            updateFooter();

            // Parent Category/Hierarchy1 Description
            if (hierarchyLabel.getText().toString().equals(getString(R.string.Msg_All))) {
                String label = null;
                if (LocationConfig.getHierarchyMode() == 0) {
                    label = LocationConfig.getLabel(LocationConfig.getFirstLevel());
                } else {
                    label = DbCommon.getHierarchyLevelName(CustomerSelectionBase.this, "CUSTOMER", LocationConfig.getFirstLevel());
                }
                if (label != null && label.length() > 0) {
                    hierarchyLabel.setText(label + " (" + getString(R.string.Msg_All) + ")");
                }
            }

            if (subHierarchyLabel.getText().toString().equals(getString(R.string.Msg_All))) {
                // Filter Sub Category
                String label = null;
                if (LocationConfig.getHierarchyMode() == 0) {
                    label = LocationConfig.getLabel(LocationConfig.getSecondLevel());
                } else {
                    label = DbCommon.getHierarchyLevelName(CustomerSelectionBase.this, "CUSTOMER", LocationConfig.getSecondLevel());
                }
                if (label != null && label.length() > 0) {
                    subHierarchyLabel.setText(label + " (" + getString(R.string.Msg_All) + ")");
                }
            }
        } catch (Exception ex) {
            FileLogger.logException("filterdData", ex, getClass().getSimpleName());
        }
    }

    /**
     * Keeps customers where productSectorFilter equals, as text, any of five values that
     * readCustomers fills from CompetitorID1 to CompetitorID5. An exception is logged, and the
     * list built so far is returned.
     */
    public ArrayList<CustomerDetails> filterCompetitorId(ArrayList<CustomerDetails> customers) {
        ArrayList<CustomerDetails> newCustomers = new ArrayList<>();
        try {
            for (CustomerDetails customer : customers) {
                if (productSectorFilter.equals(String.valueOf(customer.getDaysOverdue())) || productSectorFilter.equals(String.valueOf(customer.getAgeGroup()))
                        || productSectorFilter.equals(String.valueOf(customer.getLoyaltyTier())) || productSectorFilter.equals(String.valueOf(customer.getPoints())) ||
                        productSectorFilter.equals(String.valueOf(customer.getStars()))) {
                    newCustomers.add(customer);
                }
            }
        } catch (Exception ex) {
            FileLogger.logException("filterProductSectorCode", ex, getClass().getSimpleName());
        }
        return newCustomers;
    }

    /**
     * getGender holds the CustomerStatus column, so a code such as "1" keeps customers whose
     * CustomerStatus is 1.
     */
    public ArrayList<CustomerDetails> filterCategoryStatus(ArrayList<CustomerDetails> customers) {
        ArrayList<CustomerDetails> newCustomers = new ArrayList<>();
        try {
            for (CustomerDetails customer : customers) {
                if (categoryStatusFilter.equals(String.valueOf(customer.getGender()))) {
                    newCustomers.add(customer);
                }
            }
        } catch (Exception ex) {
            FileLogger.logException("filterCustomerCategoryStatus", ex, getClass().getSimpleName());
        }
        return newCustomers;
    }

    /**
     * getChannel holds the DateOfBirth column, which readCustomers reads only when
     * selectedCustomer is true. Customers without that value do not match, since equals(null) is
     * false.
     */
    public ArrayList<CustomerDetails> filterCategory(ArrayList<CustomerDetails> customers) {
        ArrayList<CustomerDetails> newCustomers = new ArrayList<>();
        try {
            for (CustomerDetails customer : customers) {
                if (categoryFilter.equals(customer.getChannel())) {
                    newCustomers.add(customer);
                }
            }
        } catch (Exception ex) {
            FileLogger.logException("filterCustomerCategoryThree", ex, getClass().getSimpleName());
        }
        return newCustomers;
    }

    /**
     * Keeps customers where competitorFilter equals, as text, any of three values that
     * readCustomers fills from ProductSectorCode1 to ProductSectorCode3.
     */
    public ArrayList<CustomerDetails> filterProductSectorCode(ArrayList<CustomerDetails> customers) {
        ArrayList<CustomerDetails> newCustomers = new ArrayList<CustomerDetails>();
        try {
            for (CustomerDetails customer : customers) {
                if (competitorFilter.equals(String.valueOf(customer.getVisits())) || competitorFilter.equals(String.valueOf(customer.getOrders()))
                        || competitorFilter.equals(String.valueOf(customer.getReturns()))) {
                    newCustomers.add(customer);
                }
            }
        } catch (Exception ex) {
            FileLogger.logException("filterProductSectorCode", ex, getClass().getSimpleName());
        }
        return newCustomers;
    }

    /**
     * Binds the views and creates the repositories and the status, category and option lists that
     * the loaders append to. It must run after the layout is set and before any loader. A failure
     * is logged and leaves the later fields unset.
     */
    public void initializeViews() {
        try {
            getString(R.string.Msg_All);
            getString(R.string.Msg_All);
            appContext = ((XnappPreSalesMain) getApplicationContext());
            settings = new CustomizationDetails(CustomerSelectionBase.this);
            outletRepo = new CustomerSequenceDao(CustomerSelectionBase.this);
            customerRepo = new CustomerQueries2(this);
            customerListView = (ListView) (findViewById(android.R.id.list));
            salesStatusItems = new ArrayList<DbCategoryBase>();
            categoryItems = new ArrayList<DbCategoryBase>();
            statusItems = new ArrayList<DbCategoryBase>();
            productSectorItems = new ArrayList<>();
            competitorItems = new ArrayList<>();

            hierarchySpinner = (Spinner) findViewById(R.id.spinner1);
            subHierarchySpinner = (Spinner) findViewById(R.id.spinner2);
            categorySpinner = (Spinner) findViewById(R.id.spinner3);


            Button spinner1Button = (Button) findViewById(R.id.btnSpinner1);
            Button spinner2Button = (Button) findViewById(R.id.btnSpinner2);
            spinner3Button = (Button) findViewById(R.id.btnSpinner3);

            hierarchyLabel = (TextView) findViewById(R.id.tvSpnCategory1);
            subHierarchyLabel = (TextView) findViewById(R.id.tvSpnCategory2);
            categoryLabel = (TextView) findViewById(R.id.tvSpnCategoryRB);

            infoLayout = (LinearLayout) findViewById(R.id.linInfo);
            // The info area starts hidden.
            infoLayout.setVisibility(View.GONE);
        } catch (Exception ex) {
            FileLogger.logException("initialize", ex, getClass().getSimpleName());
        }
    }

    /**
     * While printing, the query is ignored and a loading dialog is shown, so searchText keeps its
     * old value. Otherwise the query is stored, saved to history and applied at once.
     */
    @Override
    public void onSearchQueryChanged(String query) {
        if (appContext.isPrinting) {
            AppUtils.showLoadingDialog();
        } else {
            searchText = query;
            AppUtils.saveHistory(this, query);
            if (existingCustomerMode) {
                if (RouteConfig.getParamInt335() == 1) {
                    if (useSimpleFilter) {
                        applyFiltersAlt(CustomerSelectionExistingV2.existingCustomers);
                    } else {
                        filterData(CustomerSelectionExistingV2.existingCustomers);
                    }
                } else {
                    if (useSimpleFilter) {
                        applyFiltersAlt(CustomerSelectionExisting.existingCustomers);
                    } else {
                        filterData(CustomerSelectionExisting.existingCustomers);
                    }
                }
            } else {
                if (useSimpleFilter) {
                    applyFiltersAlt(customerList);
                } else {
                    filterData(customerList);
                }
            }
        }
    }

    public class ListOption {
        public int id = 0;
        public String description = "";

        public String getDescription() {
            return description;
        }

        public int getId() {
            return id;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public void setId(int id) {
            this.id = id;
        }
    }

    @Override
    public void onDestroy() {
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (Exception ex) {
            FileLogger.logException("onDestroy", ex, getClass().getSimpleName());
        }
        super.onDestroy();
    }

    /**
     * True when every space-separated word of searchText occurs, ignoring case, in middleName
     * (display-language name), title (customer code) or phone (other-language name). Words are
     * combined with AND and fields with OR. Example: "ab 12" matches name "Abc Store" with code
     * "C120". An empty search yields one empty word, which every field contains, so everything
     * matches. Consecutive spaces give empty words that also match anything. A null field throws;
     * the exception is logged and matched is returned as it stood.
     */
    public boolean wildCardFilter(CustomerDetails customerDetails) {
        boolean matched = false;
        try {
            String[] searchWords;
            // Trailing spaces add no words, because String.split drops trailing empty strings. A
            // leading space adds an empty first word, which matches anything.
            if (String.valueOf(searchText).contains(" ")) {
                searchWords = String.valueOf(searchText).split(" ");
            } else {
                searchWords = new String[]{String.valueOf(searchText)};
            }

            for (String word : searchWords) {
                if (customerDetails.getMiddleName().toUpperCase().contains(word.toUpperCase()) || customerDetails.getTitle().toUpperCase().contains(word.toUpperCase())
                        || customerDetails.getPhone().toUpperCase().contains(word.toUpperCase())) {
                    matched = true;
                } else {
                    matched = false;
                    break;
                }
            }
        } catch (Exception ex) {
            FileLogger.logException("wildCardFilter", ex, getClass().getSimpleName());
        }
        return matched;
    }

    /**
     * Maps each filter label to the filter index the filter screen opens on: 1, 2 and 3 for the
     * three labels.
     */
    public void ontvSpnCategoryClick(View v) {
        switch (v.getId()) {
            case R.id.tvSpnCategory1:
                openFilterHierarchy(1);
                break;
            case R.id.tvSpnCategory2:
                openFilterHierarchy(2);
                break;
            case R.id.tvSpnCategoryRB:
                openFilterHierarchy(3);
                break;
            default:
                break;
        }
    }

    /**
     * Opens a spinner's dropdown from its button, unless printing is in progress.
     */
    public void btnSpinnerDropDown(View view) {
        if (appContext.isPrinting) {
            AppUtils.showLoadingDialog();
        } else {
            switch (view.getId()) {
                case R.id.btnSpinner1:
                    hierarchySpinner.performClick();
                    break;
                case R.id.btnSpinner2:
                    subHierarchySpinner.performClick();
                    break;
                case R.id.btnSpinner3:
                    categorySpinner.performClick();
                    break;
            }
        }
    }

    /**
     * Starts the scanner in scan mode 0 with request code 7 when the camera permission check
     * passes. The check uses request code 2, and onRequestPermissionsResult starts the same
     * scanner when a request with that code is granted.
     */
    public void startBarcodeScan() {
        Intent intent = null;
        if (CommonMethodsV2.checkAndRequestPermissions(CustomerSelectionBase.this, new String[]{"android.permission.CAMERA"}, 2)) {
            intent = new Intent(CustomerSelectionBase.this, ContinuousCaptureActivity.class);
            intent.putExtra("com.evdenor.xnappresales.INTENT_DATA_SCAN_MODE", 0);
        }

        if (intent != null) {
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            CommonMethodsV2.launchPendingIntent(CustomerSelectionBase.this, intent, 7);
        }
    }

    /**
     * Writes the total and serviced counts after their titles. A missing view is logged.
     */
    public void updateFooter() {
        try {
            TextView txtTotal = (TextView) findViewById(R.id.tvTotal);
            txtTotal.setText(getString(R.string.LblText_Total_Title) + customerCount);

            TextView txtServiced = (TextView) findViewById(R.id.tvServiced);
            txtServiced.setText(getString(R.string.LblText_Serviced_Title) + servicedCount);
        } catch (Exception ex) {
            FileLogger.logException("setFooter", ex, getClass().getSimpleName());
        }
    }

    /**
     * -1 names no particular filter to open on.
     */
    public void openDefaultFilterHierarchy() {
        openFilterHierarchy(-1);
    }

    /**
     * Opens a filter screen seeded with the current selections. When RouteConfig.getParamInt335()
     * is 1 it opens FilterHierarchyV3 with codes, titles and the multi-selection lists; otherwise
     * it opens FilterHierarchy with codes only. Both screens get their option lists through static
     * fields set just before launch rather than through the intent. The result comes back under
     * request code 5, and exceptions are logged.
     */
    public void openFilterHierarchy(int categoryNumber) {
        try {
            if (RouteConfig.getParamInt335() == 1) {
                ArrayList<String> categoryCodes = new ArrayList<String>();
                ArrayList<String> categoryTitles = new ArrayList<String>();

                // A non-empty multi-selection is sent as the code "Selected", and an empty or null
                // one as "ALL".
                if (selectedMultiFilters1 != null && selectedMultiFilters1.size() > 0) {
                    categoryCodes.add("Selected");
                    categoryTitles.add(getString(R.string.Msg_MultiSelected));
                } else {
                    categoryCodes.add("ALL");
                    categoryTitles.add(getString(R.string.Msg_All));
                }

                if (selectedMultiFilters2 != null && selectedMultiFilters2.size() > 0) {
                    categoryCodes.add("Selected");
                    categoryTitles.add(getString(R.string.Msg_MultiSelected));
                } else {
                    categoryCodes.add("ALL");
                    categoryTitles.add(getString(R.string.Msg_All));
                }

                // Status 0 sends the code of the first sales status entry, which
                // loadAdvanceSpinner3 builds as "ALL".
                if (salesStatusFilter == 0) {
                    categoryCodes.add(String.valueOf(salesStatusItems.get(0).getCode()));
                } else {
                    categoryCodes.add(String.valueOf(salesStatusFilter));
                }

                if (!salesStatusName.equals("")) {
                    categoryTitles.add(salesStatusName);
                } else {
                    categoryTitles.add(getString(R.string.Msg_All));
                }

                if (categoryItems.size() > 0) {
                    if (categoryFilter.equals("ALL")) {
                        categoryCodes.add(categoryItems.get(0).getCode());
                    } else {
                        categoryCodes.add(categoryFilter);
                    }
                }

                if (!hierarchyDesc1.equals("")) {
                    categoryTitles.add(hierarchyDesc1);
                } else {
                    categoryTitles.add(getString(R.string.Msg_All));
                }

                if (statusItems.size() > 0) {
                    if (categoryStatusFilter.equals("ALL")) {
                        categoryCodes.add(statusItems.get(0).getCode());
                    } else {
                        categoryCodes.add(categoryStatusFilter);
                    }
                }

                if (!hierarchyDesc2.equals("")) {
                    categoryTitles.add(hierarchyDesc2);
                } else {
                    categoryTitles.add(getString(R.string.Msg_All));
                }

                if (productSectorItems.size() > 0) {
                    if (competitorFilter.equals("ALL")) {
                        categoryCodes.add(productSectorItems.get(0).getCode());
                    } else {
                        categoryCodes.add(competitorFilter);
                    }
                }


                if (!hierarchyDesc3.equals("")) {
                    categoryTitles.add(hierarchyDesc3);
                } else {
                    categoryTitles.add(getString(R.string.Msg_All));
                }

                if (competitorItems.size() > 0) {
                    if (productSectorFilter.equals("ALL")) {
                        categoryCodes.add(competitorItems.get(0).getCode());
                    } else {
                        categoryCodes.add(productSectorFilter);
                    }
                }

                if (!hierarchyDesc4.equals("")) {
                    categoryTitles.add(hierarchyDesc4);
                } else {
                    categoryTitles.add(getString(R.string.Msg_All));
                }

                Intent intent = new Intent(this, FilterHierarchyV3.class);
                // Static fields carry the option lists, so they must be set before launch, and
                // each later call replaces them. Only non-empty lists are added, so the level
                // count sent below equals the number of lists passed.
                FilterHierarchyV3.customerCategories = allHierarchyItems;
                FilterHierarchyV3.filterLevels = new ArrayList<>();
                if (hierarchyItems.size() > 0) {
                    FilterHierarchyV3.filterLevels.add(hierarchyItems);
                }

                if (subHierarchyItems.size() > 0) {
                    FilterHierarchyV3.filterLevels.add(subHierarchyItems);
                }

                if (salesStatusItems.size() > 0) {
                    FilterHierarchyV3.filterLevels.add(salesStatusItems);
                }

                if (categoryItems.size() > 0) {
                    FilterHierarchyV3.filterLevels.add(categoryItems);
                }

                if (statusItems.size() > 0) {
                    FilterHierarchyV3.filterLevels.add(statusItems);
                }

                if (productSectorItems.size() > 0) {
                    FilterHierarchyV3.filterLevels.add(productSectorItems);
                }

                if (competitorItems.size() > 0) {
                    FilterHierarchyV3.filterLevels.add(competitorItems);
                }


                intent.putExtra(FilterHierarchyV3.filterSizeKey, FilterHierarchyV3.filterLevels.size());
                intent.putExtra(FilterHierarchyV3.filterTypeKey, LocationConfig.getHierarchyMode());
                intent.putExtra(FilterHierarchyV3.screenTypeKey, 1);
                intent.putExtra(FilterHierarchyV3.selectedFilterKey, categoryNumber);
                intent.putParcelableArrayListExtra(FilterHierarchyV3.multiSelectedDescLevel1Key, selectedMultiFilters1);
                intent.putParcelableArrayListExtra(FilterHierarchyV3.multiSelectedDescLevel2Key, selectedMultiFilters2);
                intent.putStringArrayListExtra("com.evdenor.xnapppresales.INTENT_DATA_FILTER_DESC", categoryTitles);
                intent.putStringArrayListExtra(FilterHierarchyV3.selectedIdKey, categoryCodes);
                intent.putExtra("com.evdenor.xnapppresales.INTENT_DATA_NORM_ALL_ID", normAllId);
                CommonMethodsV2.launchPendingIntent(this, intent, 5);

            } else {
                ArrayList<String> categoryCodes = new ArrayList<String>();
                // The "ALL" choice is sent as the code of entry 0, which the loaders also build
                // with the code "ALL".
                if (selectedHierarchyCode.equals("ALL")) {
                    categoryCodes.add(hierarchyItems.get(0).getCode());
                } else {
                    categoryCodes.add(selectedHierarchyCode);
                }

                if (selectedSubHierarchyCode.equals("ALL")) {
                    categoryCodes.add(subHierarchyItems.get(0).getCode());
                } else {
                    categoryCodes.add(selectedSubHierarchyCode);
                }


                if (salesStatusFilter == 0) {
                    categoryCodes.add(String.valueOf(salesStatusItems.get(0).getCode()));
                } else {
                    categoryCodes.add(String.valueOf(salesStatusFilter));
                }


                if (categoryItems.size() > 0) {
                    if (categoryFilter.equals("ALL")) {
                        categoryCodes.add(categoryItems.get(0).getCode());
                    } else {
                        categoryCodes.add(categoryFilter);
                    }
                }


                if (statusItems.size() > 0) {
                    if (categoryStatusFilter.equals("ALL")) {
                        categoryCodes.add(statusItems.get(0).getCode());
                    } else {
                        categoryCodes.add(categoryStatusFilter);
                    }
                }

                if (productSectorItems.size() > 0) {
                    if (competitorFilter.equals("ALL")) {
                        categoryCodes.add(productSectorItems.get(0).getCode());
                    } else {
                        categoryCodes.add(competitorFilter);
                    }
                }


                if (competitorItems.size() > 0) {
                    if (productSectorFilter.equals("ALL")) {
                        categoryCodes.add(competitorItems.get(0).getCode());
                    } else {
                        categoryCodes.add(productSectorFilter);
                    }
                }

                Intent intent = new Intent(this, FilterHierarchy.class);
                FilterHierarchy.childCategories = allHierarchyItems;
                FilterHierarchy.groupedCategories = new ArrayList<>();
                if (hierarchyItems.size() > 0) {
                    FilterHierarchy.groupedCategories.add(hierarchyItems);
                }

                if (subHierarchyItems.size() > 0) {
                    FilterHierarchy.groupedCategories.add(subHierarchyItems);
                }

                if (salesStatusItems.size() > 0) {
                    FilterHierarchy.groupedCategories.add(salesStatusItems);
                }

                if (categoryItems.size() > 0) {
                    FilterHierarchy.groupedCategories.add(categoryItems);
                }

                if (statusItems.size() > 0) {
                    FilterHierarchy.groupedCategories.add(statusItems);
                }

                if (productSectorItems.size() > 0) {
                    FilterHierarchy.groupedCategories.add(productSectorItems);
                }

                if (competitorItems.size() > 0) {
                    FilterHierarchy.groupedCategories.add(competitorItems);
                }

                intent.putExtra(FilterHierarchy.filterSizeExtra, FilterHierarchy.groupedCategories.size());
                intent.putExtra(FilterHierarchy.filterTypeExtra, LocationConfig.getHierarchyMode());
                intent.putExtra(FilterHierarchy.screenTypeExtra, 1);
                intent.putExtra(FilterHierarchy.selectedFilterKey, categoryNumber);
                intent.putStringArrayListExtra(FilterHierarchy.selectedIdExtra, categoryCodes);
                CommonMethodsV2.launchPendingIntent(CustomerSelectionBase.this, intent, 5);
            }
        } catch (Exception ex) {
            FileLogger.logException("btnCollapseExpandInfo", ex, getClass().getSimpleName());
        }
    }

    /**
     * Opens the existing-customer screen with request code 3 while
     * AppSettings.existingCustomerLimit is below RouteConfig.getParamByte207(). At or above that
     * value, a toast shows the add limit. The V2 screen is used when RouteConfig.getParamInt335()
     * is 1.
     */
    public final void addExistingCustomer() {
        try {
            // Check if user has data access to insert entry
            if (AppSettings.existingCustomerLimit < RouteConfig.getParamByte207()) {
                Intent addExistingCustomerIntent = null;
                if (RouteConfig.getParamInt335() == 1) {
                    addExistingCustomerIntent = new Intent(CustomerSelectionBase.this, CustomerSelectionExistingV2.class);
                } else {
                    addExistingCustomerIntent = new Intent(CustomerSelectionBase.this, CustomerSelectionExisting.class);
                }
                addExistingCustomerIntent.putExtra("CustomerStatus", 0);
                addExistingCustomerIntent.putExtra("WeekNumber", weekNumber);
                addExistingCustomerIntent.putExtra("DayNumber", dayNumber);
                addExistingCustomerIntent.putExtra("WorkingDay", workingDay);
                CommonMethodsV2.launchPendingIntent(CustomerSelectionBase.this, addExistingCustomerIntent, 3);
            } else {
                Toast.makeText(CustomerSelectionBase.this, getString(R.string.Msg_Customer_AddLimit), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception ex) {
            FileLogger.logException("addExistingCustomer", ex, getClass().getSimpleName());
        }
    }

    /**
     * Opens the add-customer screen with request code 1 while the route deviate count is below
     * RouteConfig.getParamByte206(). A customization count above zero for the add/edit customer
     * form picks CustomerAddEditV1; otherwise CustomerAddEdit opens.
     */
    public final void addNewCustomer() {
        try {
            // Check if user has data access to insert entry
            if (customerRepo.getTotalRouteDeviates(Boolean.TRUE) < RouteConfig.getParamByte206()) {
                Intent addCustomerIntent = null;
                long customizationEnabled = settings.hasCustomizationDetails("ADD_EDIT_CUSTOMER", "ADD_EDIT_CUSTOMER_BODY");
                if (customizationEnabled > 0) {
                    addCustomerIntent = new Intent(CustomerSelectionBase.this, CustomerAddEditV1.class);
                    addCustomerIntent.putExtra("CustomerStatus", 0);
                    CommonMethodsV2.launchPendingIntent(CustomerSelectionBase.this, addCustomerIntent, 1);
                } else {
                    addCustomerIntent = new Intent(CustomerSelectionBase.this, CustomerAddEdit.class);
                    addCustomerIntent.putExtra("CustomerStatus", 0);
                    CommonMethodsV2.launchPendingIntent(CustomerSelectionBase.this, addCustomerIntent, 1);
                }
            } else {
                Toast.makeText(CustomerSelectionBase.this, getString(R.string.Msg_Customer_AddLimit), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception ex) {
            FileLogger.logException("addNewCustomer", ex, getClass().getSimpleName());
        }
    }

    /**
     * No limit is checked here. The customization count picks ProspectAddEditV1 or
     * ProspectAddEdit, both launched with request code 0.
     */
    public final void addProspectCustomer() {
        try {
            Intent addProspectIntent = null;
            long customizationEnabled = settings.hasCustomizationDetails("ADD_EDIT_PROSPECT", "ADD_EDIT_PROSPECT_BODY");
            if (customizationEnabled > 0) {
                addProspectIntent = new Intent(CustomerSelectionBase.this, ProspectAddEditV1.class);
                CommonMethodsV2.launchPendingIntent(CustomerSelectionBase.this, addProspectIntent, 0);
            } else {
                addProspectIntent = new Intent(CustomerSelectionBase.this, ProspectAddEdit.class);
                CommonMethodsV2.launchPendingIntent(CustomerSelectionBase.this, addProspectIntent, 0);
            }
        } catch (Exception ex) {
            FileLogger.logException("addProspectCustomer", ex, getClass().getSimpleName());
        }
    }

    /**
     * Decides what the add button offers. Route deviation must be 1, and at least one of
     * getParamByte207 (compared in addExistingCustomer) and getParamByte206 (compared in
     * addNewCustomer) must be non-zero; otherwise a prompt shows. Only 206 set: New and Prospect,
     * or addNewCustomer directly when prospects are off. Only 207 set: Existing and Prospect, or
     * addExistingCustomer directly. Both set: New and Existing, plus Prospect when prospects are
     * enabled.
     */
    public void onAddClicked() {
        try {
            if(appContext.isPrinting) {
                AppUtils.showLoadingDialog();
            } else {
                if (RouteConfig.getRouteDeviation() == 1) {
                    if (RouteConfig.getParamByte207() != 0 || RouteConfig.getParamByte206() != 0) {
                        if (RouteConfig.getParamByte207() == 0 && RouteConfig.getParamByte206() != 0) {
                            if (AppSettings.prospectEnabled == 1) {
                                CharSequence[] optionsU = new CharSequence[]{getString(R.string.Msg_New), getString(R.string.Msg_Prospect)};
                                showAddCustomerOptions(optionsU);
                            } else {
                                addNewCustomer();
                            }
                        } else if (RouteConfig.getParamByte207() != 0 && RouteConfig.getParamByte206() == 0) {
                            if (AppSettings.prospectEnabled == 1) {
                                CharSequence[] options = new CharSequence[]{getString(R.string.Msg_Existing), getString(R.string.Msg_Prospect)};
                                showAddCustomerOptions(options);
                            } else {
                                addExistingCustomer();
                            }
                        } else {
                            CharSequence[] optionsAD = new CharSequence[]{getString(R.string.Msg_New),
                                    getString(R.string.Msg_Existing), getString(R.string.Msg_Prospect)};
                            if (AppSettings.prospectEnabled == 1) {
                                showAddCustomerOptions(optionsAD);
                            } else {
                                CharSequence[] options = new CharSequence[]{getString(R.string.Msg_New),
                                        getString(R.string.Msg_Existing)};
                                showAddCustomerOptions(options);
                            }
                        }
                    } else {
                        AppUtils.showAlertDialog(CustomerSelectionBase.this, getString(R.string.Msg_Prompt), getString(R.string.Msg_NoRouteDeviation));
                    }
                } else {
                    AppUtils.showAlertDialog(CustomerSelectionBase.this, getString(R.string.Msg_Prompt), getString(R.string.Msg_NoRouteDeviation));
                }
            }
        } catch (Exception ex) {
            FileLogger.logException("btnAdd", ex, getClass().getSimpleName());
        }
    }

    /**
     * The tapped option is matched by its text, so the arrays passed in must use the same Msg_New,
     * Msg_Existing and Msg_Prospect strings. Prospect opens only when at least one new-customer
     * survey exists; otherwise the no-survey notice shows. The list dialog is cancelled after
     * every tap.
     */
    public final void showAddCustomerOptions(final CharSequence[] options) {
        AlertDialog.Builder builder = new AlertDialog.Builder(CustomerSelectionBase.this);
        builder.setTitle(getString(R.string.Msg_AddCustomer));
        builder.setItems(options, new ThrottledDialogClickListener() {
            @Override
            public void onThrottledDialogClick(DialogInterface dialogInterface, int i) {
                if (options[i].equals(getString(R.string.Msg_New))) {
                    addNewCustomer();
                } else if (options[i].equals(getString(R.string.Msg_Existing))) {
                    addExistingCustomer();
                } else if (options[i].equals(getString(R.string.Msg_Prospect))) {

                    ProspectRepository prospectRepository = new ProspectRepository(CustomerSelectionBase.this);
                    if (prospectRepository.getNewCustomerSurveyCount() > 0) {
                        addProspectCustomer();
                    } else {
                        showNoSurveyMessage(getString(R.string.Msg_No_Survey));
                    }
                }
                dialogInterface.cancel();
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Holds one target row for a customer, filled by loadCustomerTargets and read through its
     * getters.
     */
    public class TargetInfo implements Serializable {
        public String description;
        public int targetAchieved;
        public int percentageAchieved;
        public float threshold;
        public int target;
        public int displayIndicator;
        public int balance;
        public double thresholdMonthTarget;
        public double thresholdBalance;

        public int getBalance() {
            return balance;
        }

        public int getDisplayIndicator() {
            return displayIndicator;
        }

        public int getPercentageAchieved() {
            return percentageAchieved;
        }

        public int getTarget() {
            return target;
        }

        public int getTargetAchieved() {
            return targetAchieved;
        }

        public String getDescription() {
            return description;
        }

        public float getThreshold() {
            return threshold;
        }

        public double getThresholdMonthTarget() {
            return thresholdMonthTarget;
        }

        public double getThresholdBalance() {
            return thresholdBalance;
        }

        public void setBalance(int balance) {
            this.balance = balance;
        }


        public void setTillDateTarget(int tillDateTarget) {

        }

        public void setTillDateTargetAlt(int tillDateTargetAlt) {

        }

        public void setDisplayIndicator(int displayIndicator) {
            this.displayIndicator = displayIndicator;
        }


        public void setMonthTarget(int monthTarget) {

        }

        public void setPercentageAchieved(int percentageAchieved) {
            this.percentageAchieved = percentageAchieved;
        }

        public void setPercentageAchievedMonth(int percentageAchievedMonth) {

        }

        public void setTarget(int target) {
            this.target = target;
        }

        public void setTargetAchieved(int targetAchieved) {
            this.targetAchieved = targetAchieved;
        }


        public void setDescription(String description) {
            this.description = description;
        }


        public void setLocalizedDescription(String localizedDescription) {

        }

        public void setThreshold(float threshold) {
            this.threshold = threshold;
        }


        public void setThresholdMonthTarget(double thresholdMonthTarget) {
            this.thresholdMonthTarget = thresholdMonthTarget;
        }


        public void setThresholdBalance(double thresholdBalance) {
            this.thresholdBalance = thresholdBalance;
        }
    }

    /**
     * Reads the target rows for the customer's ID (priority) and sets code2 on the customer. It is
     * 0 when any row with a non-zero target has a percentage below its threshold and 1 when none
     * does, and 2 when IQ is not enabled, which overrides both. No rows at all also gives 2, since
     * the IQ check runs per row. A row with percentage 40, threshold 60 and target 100 gives 0
     * when IQ is on. Exceptions are printed, the rows read so far are returned, and the cursor is
     * closed in finally.
     */
    public ArrayList<TargetInfo> loadCustomerTargets(CustomerDetails customer) {
        ArrayList<TargetInfo> targetInfos = new ArrayList<TargetInfo>();
        Cursor cursor = null;
        try {
            cursor = outletRepo.getCustomerIqData(customer.getPriority());
            boolean achievementAlert = false;
            boolean iqEnabled = false;
            String desc = "DescriptionA";
            String descA = "Description";
            String lang = AppSettings.language;
            // With a non-English language the description is read from DescriptionA; with English,
            // or none, it is read from Description.
            if (lang != null && lang.length() > 0 && !AppSettings.language.equalsIgnoreCase(getString(R.string.LblText_English))) {
                desc = "DescriptionA";
                descA = "Description";
            } else {
                descA = "DescriptionA";
                desc = "Description";
            }
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        TargetInfo tgtAchieved = new TargetInfo();
                        tgtAchieved.setDescription(cursor.getString(cursor.getColumnIndex(desc)));
                        tgtAchieved.setLocalizedDescription(cursor.getString(cursor.getColumnIndex(descA)));
                        tgtAchieved.setTargetAchieved(cursor.getInt(cursor.getColumnIndex("TargetAchieved")));
                        tgtAchieved.setPercentageAchieved(cursor.getInt(cursor.getColumnIndex("PercentageAchieved")));
                        tgtAchieved.setPercentageAchievedMonth(cursor.getInt(cursor.getColumnIndex("PercentageAchievedMonth")));
                        tgtAchieved.setDisplayIndicator(cursor.getInt(cursor.getColumnIndex("DisplayIndicator")));
                        // The integer Threshold1 column is stored as a float and compared with the
                        // integer percentage below.
                        tgtAchieved.setThreshold(cursor.getInt(cursor.getColumnIndex("Threshold1")));
                        tgtAchieved.setTarget(cursor.getInt(cursor.getColumnIndex("Target")));
                        tgtAchieved.setTillDateTargetAlt(cursor.getInt(cursor.getColumnIndex("TillDateTarget")));
                        tgtAchieved.setTillDateTarget(cursor.getInt(cursor.getColumnIndex("TillDateTarget")));
                        tgtAchieved.setMonthTarget(cursor.getInt(cursor.getColumnIndex("MonthTarget")));
                        tgtAchieved.setThresholdMonthTarget(cursor.getInt(cursor.getColumnIndex("ThresholdMonthTarget")));
                        tgtAchieved.setBalance(cursor.getInt(cursor.getColumnIndex("Balance")));
                        tgtAchieved.setThresholdBalance(cursor.getInt(cursor.getColumnIndex("ThresholdBalance")));
                        if (tgtAchieved.getPercentageAchieved() < tgtAchieved.getThreshold() && tgtAchieved.getTarget() != 0) {
                            achievementAlert = true;
                        }

                        if (LocationConfig.getIqEnabled() == 1) {
                            iqEnabled = true;
                        }

                        targetInfos.add(tgtAchieved);

                    } while (cursor.moveToNext());
                }
            }

            if (achievementAlert) {
                customer.setCode2(0);
            } else {
                customer.setCode2(1);
            }

            if (!iqEnabled) {
                customer.setCode2(2);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return targetInfos;
    }

    /**
     * Turns cursor rows into CustomerDetails appended to customerList. A row is kept when
     * AppSettings.allCustomerStatuses is non-zero or its CustomerStatus is "1" or "2". Category
     * codes go into lastName and email, the hierarchy code into bankAccount, and the geocodes into
     * bankName and referralCode, which is where the filters read them. selectedCustomer chooses
     * between two sets of extra columns, and the cursor is closed at the end.
     */
    public void readCustomers(Cursor customers, Boolean selectedCustomer) {
        String customerIdProp = "CustomerName";
        String customerIdPropA = "CustomerNameA";
        String lang = AppSettings.language;
        // With a non-English language, middleName comes from CustomerNameA and phone from
        // CustomerName; with English or none, the other way round. wildCardFilter searches both.
        if (lang != null && lang.length() > 0 && !AppSettings.language.equalsIgnoreCase(getString(R.string.LblText_English))) {
            customerIdProp = "CustomerName";
            customerIdPropA = "CustomerNameA";
        } else {
            customerIdPropA = "CustomerName";
            customerIdProp = "CustomerNameA";
        }

        if (customers != null) {
            if (customers.moveToFirst()) {
                do {
                    boolean customerRequired = false;
                    if (AppSettings.allCustomerStatuses != 0 || customers.getString(customers.getColumnIndex("CustomerStatus")).equals("1")
                            || customers.getString(customers.getColumnIndex("CustomerStatus")).equals("2")) {
                        customerRequired = true;
                    }

                    if (customerRequired) {
                        CustomerDetails customerDetails = new CustomerDetails();
                        customerDetails.setType(customers.getInt(customers.getColumnIndex("SequenceNumber")));
                        customerDetails.setStatus(customers.getInt(customers.getColumnIndex("ServiceStatus")));
                        customerDetails.setPriority(customers.getInt(customers.getColumnIndex("CustomerID")));
                        customerDetails.setTitle(customers.getString(customers.getColumnIndex("CustomerCode")));
                        customerDetails.setFirstName(customers.getString(customers.getColumnIndex("BillToCustomer")));
                        customerDetails.setMiddleName(customers.getString(customers.getColumnIndex(customerIdPropA)));
                        // The first- and second-level category codes come from columns named after
                        // the configured levels, so levels 1 and 2 read CategoryCode1 and
                        // CategoryCode2.
                        customerDetails.setLastName(customers.getString(customers.getColumnIndex("CategoryCode" + LocationConfig.getFirstLevel())));
                        customerDetails.setEmail(customers.getString(customers.getColumnIndex("CategoryCode" + LocationConfig.getSecondLevel())));
                        customerDetails.setTag1(customers.getString(customers.getColumnIndex("CategoryCode3")));
                        customerDetails.setTag2(customers.getString(customers.getColumnIndex("CategoryCode4")));
                        customerDetails.setTag3(customers.getString(customers.getColumnIndex("CategoryCode5")));
                        customerDetails.setTag4(customers.getString(customers.getColumnIndex("CategoryCode6")));
                        customerDetails.setTag5(customers.getString(customers.getColumnIndex("CategoryCode7")));
                        customerDetails.setTag6(customers.getString(customers.getColumnIndex("CategoryCode8")));
                        customerDetails.setTag7(customers.getString(customers.getColumnIndex("CategoryCode9")));
                        customerDetails.setPhone(customers.getString(customers.getColumnIndex(customerIdProp)));
                        customerDetails.setMobile(customers.getString(customers.getColumnIndex("Address1")));
                        customerDetails.setFax(customers.getString(customers.getColumnIndex("Address2")));
                        customerDetails.setAddress1(customers.getString(customers.getColumnIndex("Address3")));
                        customerDetails.setAddress2(customers.getString(customers.getColumnIndex("City")));
                        customerDetails.setAddress3(customers.getString(customers.getColumnIndex("State")));
                        customerDetails.setCity(customers.getString(customers.getColumnIndex("Zip")));
                        customerDetails.setRegion(customers.getString(customers.getColumnIndex("Phone")));
                        customerDetails.setPostcode(customers.getString(customers.getColumnIndex("Fax")));
                        customerDetails.setCountry(customers.getString(customers.getColumnIndex("Email")));
                        customerDetails.setCompanyName(customers.getString(customers.getColumnIndex("ContactPerson")));
                        customerDetails.setGender(customers.getInt(customers.getColumnIndex("CustomerStatus")));
                        customerDetails.setBirthDate(customers.getString(customers.getColumnIndex("CategoryCode")));
                        customerDetails.setNotes(customers.getString(customers.getColumnIndex("Notes")));
                        customerDetails.setNationality(customers.getString(customers.getColumnIndex("NoOfTills")));
                        customerDetails.setExtra1(customers.getString(customers.getColumnIndex("AreaType")));
                        customerDetails.setTag8(customers.getString(customers.getColumnIndex("Address4")));
                        customerDetails.setNote3(customers.getString(customers.getColumnIndex("EANNumber")));
                        // The hierarchy code and display indicator are read under their own
                        // handler, which swallows any failure. An indicator of 1 sets green and
                        // any other number black. A failure leaves the rest of this block unset.
                        try {
                            customerDetails.setBankAccount(customers.getString(customers.getColumnIndex("HierarchyCode")));
                            String displayIndicator = customers.getString(customers.getColumnIndex("DisplayIndicator"));
                            customerDetails.setExtra2(displayIndicator);
                            if (displayIndicator != null) {
                                if (Integer.parseInt(customerDetails.getExtra2()) == 1) {
                                    customerDetails.setExtra3(getResources().getColor(R.color.green));
                                } else {
                                    customerDetails.setExtra3(getResources().getColor(R.color.black));
                                }
                            }
                        } catch (Exception ex) {

                        }
                        // The second amount becomes latitude, which the TotalOSBills status filter
                        // tests for a positive value.
                        double[] returnAmtAvgSales = DbCommon.getTotalInvoiceBalanceAmt(this, customerDetails.getPriority());
                        customerDetails.setLongitude(returnAmtAvgSales[0]);
                        customerDetails.setLatitude(returnAmtAvgSales[1]);
                        // The order value arrives as text and is parsed as a float. A value that
                        // does not parse throws out of readCustomers, since no handler surrounds
                        // this line.
                        customerDetails.setCreditLimit(Float.valueOf(outletRepo.getOrderValue(customerDetails.getTitle())).floatValue());
                        customerDetails.setIdNumber(customers.getString(customers.getColumnIndex("OldestDate")));
                        customerDetails.setBalance(customers.getFloat(customers.getColumnIndex("IsChecked")));
                        customerDetails.setExecutionStatus("0");
                        // Double.toString turns a zero coordinate into "0.0", the text the geocode
                        // status filters compare with.
                        customerDetails.setBankName(Double.toString(customers.getDouble(customers.getColumnIndex("GeoCodeX"))));
                        customerDetails.setReferralCode(Double.toString(customers.getDouble(customers.getColumnIndex("GeoCodeY"))));
                        // Rows for the selected-customer case carry owner, channel (from
                        // DateOfBirth, which filterCategory reads), sub type and discount columns,
                        // plus lookups of outlet type, street and area type descriptions. code2
                        // starts at -1.
                        if (selectedCustomer) {
                            customerDetails.setSourceCode(customers.getString(customers.getColumnIndex("OwnerId")));
                            customerDetails.setChannel(customers.getString(customers.getColumnIndex("DateOfBirth")));
                            String subChannelCode = customers.getString(customers.getColumnIndex("OutletSubType"));
                            customerDetails.setGroupName(subChannelCode);
                            customerDetails.setZone(customers.getString(customers.getColumnIndex("ApplyConditionalDiscount")));
                            customerDetails.setSegment(outletRepo.getOutletType(subChannelCode));
                            customerDetails.setStreetDescription(CustomerQueries2.getStreetDescription(customerDetails.getAddress1()));
                            customerDetails.setTag10(CustomerQueries2.getAreaTypeDesc(customerDetails.getTag9()));
                            customerDetails.setRating(customers.getInt(customers.getColumnIndex("CstID")));
                            customerDetails.setCode2(-1);
                        }
                        // Phone is made non-null, and an empty display name falls back to the
                        // other-language name, so wildCardFilter finds both fields set.
                        if (customerDetails.getPhone() == null) {
                            customerDetails.setPhone("");
                        }
                        if (customerDetails.getMiddleName() == null || customerDetails.getMiddleName().length() == 0) {
                            customerDetails.setMiddleName(customerDetails.getPhone());
                        }

                        // Columns for the list case are read inside one handler that swallows any
                        // failure, so a missing column stops every read after it. PreSoldOrder,
                        // which the delivered filters use, is read near the end. Target rows load
                        // only when RouteConfig.getParamInt335() is 1.
                        if (!selectedCustomer) {
                            try {
                                customerDetails.setTag11(customers.getString(customers.getColumnIndex("Citadel")));
                                customerDetails.setTaxNumber(customers.getString(customers.getColumnIndex("LastInvoiceDate")));
                                customerDetails.setVisits(customers.getInt(customers.getColumnIndex("ProductSectorCode1")));
                                customerDetails.setOrders(customers.getInt(customers.getColumnIndex("ProductSectorCode2")));
                                customerDetails.setReturns(customers.getInt(customers.getColumnIndex("ProductSectorCode3")));
                                customerDetails.setDaysOverdue(customers.getInt(customers.getColumnIndex("CompetitorID1")));
                                customerDetails.setAgeGroup(customers.getInt(customers.getColumnIndex("CompetitorID2")));
                                customerDetails.setLoyaltyTier(customers.getInt(customers.getColumnIndex("CompetitorID3")));
                                customerDetails.setPoints(customers.getInt(customers.getColumnIndex("CompetitorID4")));
                                customerDetails.setStars(customers.getInt(customers.getColumnIndex("CompetitorID5")));
                                customerDetails.setExtra4(customers.getString(customers.getColumnIndex("LastInvoiceDate")));
                                customerDetails.setExtra5(customers.getDouble(customers.getColumnIndex("LastInvoiceAmount")));
                                customerDetails.setExtra6(customers.getString(customers.getColumnIndex("LastReceiptDate")));
                                customerDetails.setExtra7(customers.getDouble(customers.getColumnIndex("LastReceiptAmount")));
                                customerDetails.setExtra8(customers.getString(customers.getColumnIndex("LastVisitDate")));
                                customerDetails.setExtra9(customers.getDouble(customers.getColumnIndex("AverageSales")));
                                customerDetails.setExtra10(customers.getDouble(customers.getColumnIndex("MTDSales")));
                                customerDetails.setExtra11(customers.getString(customers.getColumnIndex("PerfectStatus")));
                                customerDetails.setExtra12(customers.getInt(customers.getColumnIndex("PointsAccumulated")));
                                customerDetails.setExtra13(customers.getString(customers.getColumnIndex("PointsExpiryDate")));
                                customerDetails.setExtra14(customers.getString(customers.getColumnIndex("SchemeCode")));
                                customerDetails.setSelectedIndex(customers.getInt(customers.getColumnIndex("PerfectStoreEnrollEligible")));
                                customerDetails.setSelectedSubIndex(customers.getInt(customers.getColumnIndex("PerfectStoreEnrollStatus")));


                                customerDetails.setCount1(customers.getInt(customers.getColumnIndex("SPWEnrollEligible")));
                                customerDetails.setCount2(customers.getInt(customers.getColumnIndex("SPWEnrollStatus")));

                                customerDetails.setCount3(customers.getInt(customers.getColumnIndex("CategoryCode1")));
                                customerDetails.setCount4(customers.getInt(customers.getColumnIndex("CategoryCode2")));
                                customerDetails.setCount5(customers.getInt(customers.getColumnIndex("CategoryCode3")));
                                customerDetails.setCount6(customers.getInt(customers.getColumnIndex("CategoryCode4")));
                                customerDetails.setCount7(customers.getInt(customers.getColumnIndex("CategoryCode5")));
                                customerDetails.setCount8(customers.getInt(customers.getColumnIndex("CategoryCode6")));
                                customerDetails.setCount9(customers.getInt(customers.getColumnIndex("CategoryCode7")));
                                customerDetails.setCount10(customers.getInt(customers.getColumnIndex("CategoryCode8")));
                                customerDetails.setCount11(customers.getInt(customers.getColumnIndex("CategoryCode9")));
                                customerDetails.setCount12(customers.getInt(customers.getColumnIndex("ScanAllCabinetFlag")));
                                customerDetails.setCount13(customers.getInt(customers.getColumnIndex("ScanWaiveFlag")));

                                customerDetails.setNote1(customers.getString(customers.getColumnIndex("AssetOwnershipStatus")));

                                customerDetails.setCode1(customers.getInt(customers.getColumnIndex("BusinessType")));
                                customerDetails.setNote2(customers.getString(customers.getColumnIndex("TINNumber")));

                                if (RouteConfig.getParamInt335() == 1) {
                                    customerDetails.setSelections(loadCustomerTargets(customerDetails));
                                }

                                customerDetails.setCode3(customers.getInt(customers.getColumnIndex("PreSoldOrder")));
                                customerDetails.setCode4(customers.getInt(customers.getColumnIndex("RetailerCustomerID")));

                            } catch (Exception ex2) {

                            }

                        }
                        customerList.add(customerDetails);
                        customerCount = customerCount + 1;

                        // servicedCount counts only rows read with selectedCustomer false.
                        if (!selectedCustomer) {
                            if (customerDetails.getStatus() == 1 || customerDetails.getStatus() == 5) {
                                servicedCount++;
                            }
                        }
                    }
                } while (customers.moveToNext());
            }
            // The cursor is closed here, so callers must not use it afterwards.
            customers.close();
        }
    }

    /**
     * Copies each response into the filter fields by sort order: 0 and 1 set the level lists, 2
     * the sales status, and 3 to 6 the four code filters with their descriptions. Other orders are
     * ignored. Responses are read in list order, so a later one with the same order wins. It then
     * runs filterData, never applyFiltersAlt, on the V2 existing list or on customerList.
     */
    public void applyFilterResponses() {
        for (FilterResponse response : filterResponses) {
            switch (response.getSortOrder()) {
                case 0:
                    selectedMultiFilters1 = response.getFilters();
                    continue;
                case 1:
                    selectedMultiFilters2 = response.getFilters();
                    continue;
                case 2:
                    // The status name comes from the entry with that id. If no entry has it,
                    // salesStatusName keeps its previous text. The id then sets statusFilterArgs,
                    // and 0 turns the status filter off.
                    salesStatusFilter = AppUtils.convertStringToInteger(response.getFilterCode());
                    for (DbCategoryBase categoryItem : salesStatusItems) {
                        if (categoryItem.getId() == salesStatusFilter) {
                            salesStatusName = categoryItem.getTitle();
                            break;
                        }
                    }
                    statusFilterArgs = buildStatusFilterArgs(salesStatusFilter);
                    continue;
                case 3:
                    categoryFilter = response.getFilterCode();
                    hierarchyDesc1 = response.getDescription();
                    continue;
                case 4:
                    categoryStatusFilter = response.getFilterCode();
                    hierarchyDesc2 = response.getDescription();
                    continue;
                case 5:
                    competitorFilter = response.getFilterCode();
                    hierarchyDesc3 = response.getDescription();
                    continue;
                case 6:
                    productSectorFilter = response.getFilterCode();
                    hierarchyDesc4 = response.getDescription();
                    continue;
                default:
                    continue;
            }
        }
        if (existingCustomerMode) {
            filterData(CustomerSelectionExistingV2.existingCustomers);
        } else {
            filterData(customerList);
        }
    }

    /**
     * On its first press, Back sets a static flag on BeatSelectionV2. When not printing, it closes
     * an open search view and clears searchText, or else finishes the activity, and the key is
     * consumed. While printing, a loading dialog shows and false is returned. Volume up or down
     * starts the barcode scanner.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            BeatSelectionV2.reviewDone = true;
            if (!appContext.isPrinting) {
                Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_header);
                if (toolbar != null) {
                    // Back first closes an open search view
                    if (toolbar.hasExpandedActionView()) {
                        toolbar.collapseActionView();
                        searchText = "";
                        AppUtils.saveHistoryToFile(this);
                    } else {
                        finish();
                    }
                }
                return true;
            }
            AppUtils.showLoadingDialog();
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            startBarcodeScan();
            return true;
        }
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Intent intent = null;
        try {
            // Launches the scanner only for request code 2 with the first permission granted, in
            // the same way as startBarcodeScan.
            if (grantResults.length > 0 && requestCode == 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                intent = new Intent(this, ContinuousCaptureActivity.class);
                intent.putExtra("com.evdenor.xnappresales.INTENT_DATA_SCAN_MODE", 0);
            }
            if (intent != null) {
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                CommonMethodsV2.launchPendingIntent(this, intent, 7);
            }
        } catch (Exception ex) {
            FileLogger.logException("onRequestPermissionsResult", ex, getClass().getName());
        }
    }
}
