/*
 * Runs a dialog-styled screen for choosing filter values level by level, then hands the choices
 * back to the caller as a list of FilterResponse objects in the result intent. The caller fills
 * the static filterLevels list (one row list per level) and the category lists before starting it,
 * and passes the prior choices, multi-select lists and sizes as extras; initialize reads them,
 * restoreSelectedIds turns them into selectedFilters keyed by level index, and loadIqLevel may
 * insert or drop a level built from the selected norm's children. FilterAdapter shows either one
 * summary row per level (selectionMode 0) or the rows of the opened level (selectionMode 1). List
 * clicks, row switches and the toolbar's clear and done items all edit selectedFilters and the
 * three multi-select lists, and btnReturnResponse turns selectedFilters into the result. Because
 * filterLevels is static and edited in place, its changes outlast this screen.
 */
package com.evdenor.xnapppresales.forms;

import app.data.DbCommon;
import app.data.LocationConfig;
import app.data.NormsRepository;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.evdenor.xnapppresales.common.MultiFilter;
import com.evdenor.xnapppresales.database.DbCategoryBase;
import com.evdenor.xnapppresales.structures.FilterResponse;
import com.evdenor.xnappsales.ulph.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import app.util.AppSettings;
import app.util.AppUtils;
import app.util.FileLogger;

public class FilterHierarchyV3 extends Activity {

    /**
     * Extra key under which btnReturnResponse stores the list of FilterResponse objects in the
     * intent it returns.
     */
    public static String responseDataKey = "responseData";

    /**
     * Read as a byte extra; the value 1 makes restoreSelectedIds and the clear action rebuild
     * levels 0 and 1 from the hierarchy, and makes getLevelLabel read level names from the
     * database.
     */
    private int filterType = 0; //0-Simple, 1-Advance
    /**
     * The value 0 selects product categories, product hierarchy queries and the product-only rules
     * for levels 3 and 4; loadAdvanceSpinner and loadParentSpinner treat every other value as
     * customer.
     */
    private int screenType = 0; //0-Product, 1-Customer
    /**
     * Rebuilt as a new list by loadAdvanceSpinner and loadParentSpinner and then stored into slot
     * 1 or slot 0 of filterLevels, so after either call it is the same list object as that slot.
     */
    private ArrayList<DbCategoryBase> currentCategories;
    /**
     * One entry per level index. A LinkedHashMap keeps insertion order for btnReturnResponse, but
     * a remove followed by put moves that key to the end, so the sort order set from the key is
     * what tells levels apart in the result.
     */
    private LinkedHashMap<Integer, model.FilterSelection> selectedFilters;
    /**
     * Static and overwritten from the intent on each start; it caps how many entries
     * restoreSelectedIds reads, must be at least 4 for loadIqLevel to act, and above 4 makes the
     * clear action reset keys 4 to 6 as well.
     */
    private static int filterSize;
    /**
     * One saved key per level, index-aligned with filterDescs; an entry equal to the
     * Msg_MultiSelected string tells restoreSelectedIds to attach a multi-select list to that
     * level.
     */
    private ArrayList<String> selectedIds;
    private ArrayList<String> filterDescs;
    public static String selectedIdKey = "selectedId";
    public static String filterTypeKey = "iFilterType";
    public static String screenTypeKey = "iScreenType";
    public static String filterSizeKey = "filterSize";
    /**
     * When a value other than -1 is passed under this key, a single-selection click returns the
     * result at once instead of going back to the level list.
     */
    public static String selectedFilterKey = "SelectedFilter";
    private DisplayMetrics displayMetrics;
    /**
     * Key that stands for "all" at level 2; loadIqLevel parses the level-2 key as an integer, so
     * whatever is passed here must be numeric when that method acts.
     */
    private String normAllId = "0";

    private ListView listView;
    private Toolbar toolbar;

    /**
     * Static list of row lists, indexed by level; each row list normally starts with an "ALL"
     * entry. It is edited in place: slot 0 by loadParentSpinner, slot 1 by loadAdvanceSpinner and
     * slots 3 and 4 by loadIqLevel.
     */
    public static ArrayList<ArrayList<DbCategoryBase>> filterLevels;
    /**
     * Source rows for loadAdvanceSpinner when screenType is 0; a row belongs to level 1 when its
     * flags equal the configured product level 2.
     */
    public static ArrayList<DbCategoryBase> productCategories;
    public static ArrayList<DbCategoryBase> customerCategories;

    /**
     * In item mode, the rows of the opened level minus entries whose code is null, "ALL" or
     * "Selected"; list positions in item mode index this list, not filterLevels.
     */
    private ArrayList<DbCategoryBase> displayedCategories;
    /**
     * Multi-select entries for the levels other than 0 and 1, mainly the switch level of product
     * hierarchy mode 1 (level 3, or 4 when hasSubLevels is true); an entry is matched to a row by
     * comparing its key with the row code, ignoring case.
     */
    private ArrayList<MultiFilter> multiSelectedFilters;
    private ArrayList<MultiFilter> level1Filters; // Advanced filter selection for Level 0
    private ArrayList<MultiFilter> level2Filters; // Advanced filter selection for Level 1
    public static String multiSelectedDescKey = "multiSelectedDesc";
    public static String multiSelectedDescLevel1Key = "multiSelectedDescLevel1";
    public static String multiSelectedDescLevel2Key = "multiSelectedDescLevel2";

    private FilterAdapter adapter;
    private int screenHeight;
    /**
     * Set from the intent; anything other than -1 makes single selections return immediately
     * through btnReturnResponse.
     */
    private int selectedFilterIndex = -1;
    /**
     * Index of the level whose rows are shown in item mode; it is the position clicked in the
     * level list.
     */
    private int currentLevel = 0;
    private int selectionMode = 0; //0-Level list, 1-Item selection
    /**
     * Set by loadIqLevel: true when the selected norm has children, which inserts a level at index
     * 3 and moves the multi-select level from 3 to 4 in product hierarchy mode 1.
     */
    private boolean hasSubLevels = false;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The app's language is re-applied after each configuration change so later getString
        // calls keep returning text in that language.
        super.onConfigurationChanged(newConfig);
        AppUtils.setLanguage(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // The title bar must be removed before content is set, and the theme before
        // super.onCreate, so the window is built as a titleless dialog in the app's theme.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setTheme(AppUtils.getDialogThemeRes(AppSettings.appTheme));
        super.onCreate(savedInstanceState);

        try {
            // A true result from AppUtils.checkAndMarkActivityLoaded ends this instance at once,
            // before any layout or state is set up; onDestroy clears the same mark.
            if (AppUtils.checkAndMarkActivityLoaded(this)) {
                finish();
                return;
            }

            setContentView(R.layout.activity_filter_v2);
            // Must follow setContentView because initViews looks up the list and toolbar inside
            // that layout.
            initialize();

        } catch (Exception ex) {
            // Any failure during setup is only logged, so the dialog can stay open with partly
            // initialised fields.
            FileLogger.logException("onCreate", ex, this.getClass().getSimpleName());
        }
    }

    @Override
    public void onDestroy() {
        // Pairs with the check in onCreate so the next launch of this screen is not refused.
        AppUtils.clearActivityLoaded(this,"FilterHierarchy - onDestroy");

        super.onDestroy();
    }

    //region Methods
    private void initViews() {

        // The list shows both the level summary rows and, after a click, the rows of one level,
        // depending on selectionMode.
        listView = (ListView) findViewById(R.id.expandablelistView_Dashboard);
        toolbar = (Toolbar) findViewById(R.id.toolbar_header);
        // The menu supplies the clear and done items handled just below.
        toolbar.inflateMenu(R.menu.menu_toolbar_header_filter_v2);

        //Clear and Done Menu in Filter Screen
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {

                // Clear resets either every level (level list) or only the opened level (item
                // mode); done returns the result from the level list or commits the opened level
                // and goes back to the level list.
                int id = item.getItemId();

                if (id == R.id.item_clear) {

                    //For Level list
                    if (selectionMode == 0) {

                        // Every level is reset to its "all" entry: level 2 uses normAllId as the
                        // key, level 3 uses the IQ-all label, and keys 4 to 6 are added only when
                        // filterSize is greater than 4, so with filterSize 4 the map holds keys 0
                        // to 3.
                        selectedFilters.clear();
                        selectedFilters.put(0, new model.FilterSelection("ALL", getString(R.string.Msg_All), null));
                        selectedFilters.put(1, new model.FilterSelection("ALL", getString(R.string.Msg_All), null));
                        selectedFilters.put(2, new model.FilterSelection(normAllId, getString(R.string.Msg_All), null));
                        selectedFilters.put(3, new model.FilterSelection("ALL", getString(R.string.Msg_IQAll), null));
                        if (filterSize > 4) {
                            selectedFilters.put(4, new model.FilterSelection("ALL", getString(R.string.Msg_All), null));
                            selectedFilters.put(5, new model.FilterSelection("ALL", getString(R.string.Msg_All), null));
                            selectedFilters.put(6, new model.FilterSelection("ALL", getString(R.string.Msg_All), null));
                        }

                        // Clearing from the level list returns the reset values to the caller
                        // right away and finishes the screen.
                        btnReturnResponse(null);

                    } else { //For Item selection

                        // Clearing level 0 also empties the level-1 list, because level 1 rows are
                        // filtered by the level-0 choices.
                        if (currentLevel == 0) {
                            //Clear My Multi select Filter selection
                            if (level1Filters != null && level1Filters.size() > 0) {
                                level1Filters.clear();
                            }
                            if (level2Filters != null && level2Filters.size() > 0) {
                                level2Filters.clear();
                            }
                            // Removing first moves key 0 to the end of the map's order;
                            // btnReturnResponse still reports it with sort order 0.
                            selectedFilters.remove(0);
                            selectedFilters.put(0, new model.FilterSelection("ALL", getString(R.string.Msg_All), null));

                            //Reload my Level1 and Level2 Spinners
                            if (filterType == 1) {
                                // With both lists empty, loadAdvanceSpinner lists every level-1
                                // row again and loadParentSpinner, taking its branch for no
                                // level-1 choices, reloads the whole level-0 list and selects its
                                // first row.
                                loadAdvanceSpinner();
                                loadParentSpinner();
                            }
                        } else if (currentLevel == 1) {
                            //Clear My Multi select Filter selection
                            if (level2Filters != null && level2Filters.size() > 0) {
                                level2Filters.clear();
                            }
                            selectedFilters.remove(1);
                            selectedFilters.put(1, new model.FilterSelection("ALL", getString(R.string.Msg_All), null));

                            //Reload my Level1 Spinner
                            if (filterType == 1) {
                                // loadParentSpinner empties level1Filters and, since level2Filters
                                // is now empty, does not restore them, so the level-0 choice also
                                // falls back to its first row.
                                loadParentSpinner();
                            }
                        } else if (currentLevel == 2) {
                            // The norm choice drives the IQ level, so its key 3 is reset with it
                            // and loadIqLevel then rebuilds the level list for the "all" norm key.
                            selectedFilters.remove(2);
                            selectedFilters.put(2, new model.FilterSelection(normAllId, getString(R.string.Msg_All), null));
                            selectedFilters.put(3, new model.FilterSelection("ALL", getString(R.string.Msg_IQAll), null));

                            loadIqLevel(currentLevel);
                        } else if (currentLevel == 3) {
                            //Clear My Multi select Filter selection
                            if (multiSelectedFilters != null && multiSelectedFilters.size() > 0) {
                                multiSelectedFilters.clear();

                                //Reset the texts to their unselected form
                                for (DbCategoryBase itemCat : filterLevels.get(currentLevel)) {
                                    // StkTakeOrder and StkTake share one text, so both fall into
                                    // the same branch.
                                    switch (itemCat.getCode()) {
                                        case "StkTakeOrder":
                                        case "StkTake":
                                            itemCat.setTitle(getString(R.string.Msg_StockNotTaken));
                                            break;
                                        case "PreOrderTaken":
                                            itemCat.setTitle(getString(R.string.LblText_PreOrderNotTaken));
                                            break;
                                        case "OrderTaken":
                                            itemCat.setTitle(getString(R.string.LblText_OrderNotTaken));
                                            break;
                                        case "InvoiceTaken":
                                            itemCat.setTitle(getString(R.string.LblText_InvoiceNotTaken));
                                            break;
                                        case "AchievedAssortment":
                                            itemCat.setTitle(getString(R.string.LblText_AssortmentNotAchieved));
                                            break;
                                        case "WarehouseStock":
                                            itemCat.setTitle(getString(R.string.LblText_StockNotAvailable));
                                            break;
                                    }

                                }

                            }
                            // Key 3 goes back to the IQ-all entry once the multi-select list is
                            // emptied.
                            selectedFilters.remove(3);
                            selectedFilters.put(3, new model.FilterSelection("ALL", getString(R.string.Msg_IQAll), null));

                        } else if (currentLevel >= 3) {
                            // Only levels above 3 reach here, since level 3 is taken by the branch
                            // above; the same title reset is applied to the rows of that level.
                            selectedFilters.remove(currentLevel);

                            //Clear My Multi select Filter selection
                            if (multiSelectedFilters != null && multiSelectedFilters.size() > 0) {
                                multiSelectedFilters.clear();

                                //Reset the texts to their unselected form
                                for (DbCategoryBase itemCat : filterLevels.get(currentLevel)) {
                                    switch (itemCat.getCode()) {
                                        case "StkTakeOrder":
                                        case "StkTake":
                                            itemCat.setTitle(getString(R.string.Msg_StockNotTaken));
                                            break;
                                        case "PreOrderTaken":
                                            itemCat.setTitle(getString(R.string.LblText_PreOrderNotTaken));
                                            break;
                                        case "OrderTaken":
                                            itemCat.setTitle(getString(R.string.LblText_OrderNotTaken));
                                            break;
                                        case "InvoiceTaken":
                                            itemCat.setTitle(getString(R.string.LblText_InvoiceNotTaken));
                                            break;
                                        case "AchievedAssortment":
                                            itemCat.setTitle(getString(R.string.LblText_AssortmentNotAchieved));
                                            break;
                                        case "WarehouseStock":
                                            itemCat.setTitle(getString(R.string.LblText_StockNotAvailable));
                                            break;
                                    }

                                }

                            }

                            // Levels above 3 go back to a plain "ALL" entry with the Msg_All
                            // label.
                            selectedFilters.put(currentLevel, new model.FilterSelection("ALL", getString(R.string.Msg_All), null));
                        }

                        //Reset Selection Mode
                        selectionMode = 0;

                    }//endif

                    //Refresh Adapter
                    adapter.notifyDataSetChanged();
                    // The row count changes between modes, so the window height is re-measured
                    // after the list is refreshed.
                    resizeWindow();

                } else if (item.getItemId() == R.id.item_done) {

                    //For Level list
                    if (selectionMode == 0)
                        btnReturnResponse(null);
                    else {

                        // In product hierarchy mode 1 the multi-select level is saved with key
                        // "Selected": without sub levels the level-3 list is stored under key 4,
                        // which is where getView and btnReturnResponse read it; with sub levels it
                        // is level 4 stored under key 4. Levels 0 and 1 store their own lists with
                        // the "ALL" key, and every other level is written back as "ALL".
                        if (LocationConfig.getHierarchyMode() == 1 && screenType == 0) {
                            //If One Level Prod Filter & Level 3 Screen
                            if (!hasSubLevels && currentLevel == 3) {

                                //Save the multi selection the user made
                                selectedFilters.put((currentLevel + 1), new model.FilterSelection("Selected", getString(R.string.Msg_MultiSelected), multiSelectedFilters));
                            } else if (hasSubLevels && currentLevel == 4) {

                                //Save the multi selection the user made
                                selectedFilters.put((currentLevel), new model.FilterSelection("Selected", getString(R.string.Msg_MultiSelected), multiSelectedFilters));
                            } else if (currentLevel == 0)
                                selectedFilters.put((currentLevel), new model.FilterSelection("ALL", getString(R.string.Msg_MultiSelected), level1Filters));
                            else if (currentLevel == 1)
                                selectedFilters.put((currentLevel), new model.FilterSelection("ALL", getString(R.string.Msg_MultiSelected), level2Filters));
                            else
                                selectedFilters.put((currentLevel), new model.FilterSelection("ALL", getString(R.string.Msg_All), null));
                        }
                        else if (currentLevel == 0)
                            selectedFilters.put((currentLevel), new model.FilterSelection("ALL", getString(R.string.Msg_MultiSelected), level1Filters));
                        else if (currentLevel == 1)
                            selectedFilters.put((currentLevel), new model.FilterSelection("ALL", getString(R.string.Msg_MultiSelected), level2Filters));
                        else
                            selectedFilters.put((currentLevel), new model.FilterSelection("ALL", getString(R.string.Msg_All), null));

                        //Reset Selection Mode
                        selectionMode = 0;

                        //Refresh Adapter
                        adapter.notifyDataSetChanged();

                        // Done in item mode returns to the level list, so the title goes back to
                        // the generic prompt; only this path reports the menu click as handled.
                        toolbar.setTitle(getString(R.string.LblText_Select));
                        resizeWindow();
                        return true;
                    }
                }

                // Both clear paths and done from the level list end here and report the click as
                // not handled.
                return false;
            }
        });
    }

    /**
     * Reads the extras, rebuilds the selections, prepares the IQ level and the adapter, then
     * installs the click handler that drives both list modes.
     */
    private void initialize() {

        try {

            //Initialize Page Controls
            initViews();

            // Both lists are replaced or filled straight after, but selectedFilters must exist
            // before restoreSelectedIds writes to it.
            selectedIds = new ArrayList<>();
            selectedFilters = new LinkedHashMap<>();

            //Get Data from Intent
            selectedIds = getIntent().getStringArrayListExtra(selectedIdKey);
            // Each multi-select list may be missing from the intent; restoreSelectedIds runs
            // before the empty-list defaults below, so it can attach a missing list to a level,
            // while loadAdvanceSpinner checks level1Filters for null itself.
            multiSelectedFilters = getIntent().getParcelableArrayListExtra(multiSelectedDescKey);
            level1Filters = getIntent().getParcelableArrayListExtra(multiSelectedDescLevel1Key);
            level2Filters = getIntent().getParcelableArrayListExtra(multiSelectedDescLevel2Key);
            // Read with getByteExtra, so the caller must put a byte under this key for the value
            // to take effect.
            filterType = getIntent().getByteExtra(filterTypeKey, (byte) 0);
            screenType = getIntent().getIntExtra(screenTypeKey, 0);
            // Also stored in the static field, so the latest start decides it for every instance.
            filterSize = getIntent().getIntExtra(filterSizeKey,0);
            filterDescs = getIntent().getStringArrayListExtra("com.evdenor.xnapppresales.INTENT_DATA_FILTER_DESC");
            // Overwrites the default key for level 2's "all" entry with the caller's value.
            normAllId = getIntent().getStringExtra("com.evdenor.xnapppresales.INTENT_DATA_NORM_ALL_ID");

            displayedCategories = new ArrayList<>();
            // Read before restoreSelectedIds so every later click can decide whether to return at
            // once.
            selectedFilterIndex = getIntent().getIntExtra(selectedFilterKey, -1);

            //Set Selected Ids to Selected Filter Collection
            restoreSelectedIds();

            // From here on the three lists are never null, which the adapter and click handler
            // rely on when calling size and iterating.
            if (multiSelectedFilters == null) {
                multiSelectedFilters = new ArrayList<>();
            }
            if (level1Filters == null) {
                level1Filters = new ArrayList<>();
            }
            if (level2Filters == null) {
                level2Filters = new ArrayList<>();
            }

            //Get Device Height for Dialog Resize as per List Size
            displayMetrics = new DisplayMetrics();
            // The screen height is the limit resizeWindow compares the summed row heights against.
            getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            screenHeight = displayMetrics.heightPixels;

            //Load IQ list of the selected norm
            loadIqLevel(2);

            // The adapter reads the activity's fields directly, so it only shows the right rows
            // after the selections and levels above are ready.
            adapter = new FilterAdapter();
            listView.setAdapter(adapter);

            // Sized once here and again after every click or menu action.
            resizeWindow();

            //Handle list item clicks
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                    try {
                        //Level list: open the items of the clicked level
                        if (selectionMode == 0) {

                            // Switching to item mode fills displayedCategories with the rows of
                            // the clicked level, skipping placeholder entries.
                            currentLevel = i;
                            selectionMode = 1;
                            displayedCategories.clear();

                            for (DbCategoryBase itemCat : filterLevels.get(currentLevel)) {
                                // The selected flag is cleared and then set again from the level's
                                // own multi-select list, which also copies the stored value into
                                // the row title, so rows reflect the saved state each time a level
                                // is opened.
                                if (itemCat.getCode() != null && !itemCat.getCode().equals("ALL") && !itemCat.getCode().equals("Selected")) {
                                    itemCat.setSelected(false);
                                    //Synch Selection as per Level Selection
                                    if (currentLevel == 0)
                                        applyFilterValueTo(level1Filters, itemCat);
                                    else if (currentLevel == 1)
                                        applyFilterValueTo(level2Filters, itemCat);
                                    else
                                        applyFilterValueTo(multiSelectedFilters, itemCat);

                                    // Only real rows are added, so item-mode positions are shifted
                                    // by one against filterLevels when the level starts with an
                                    // "ALL" row.
                                    displayedCategories.add(itemCat);
                                }
                            }
                        }
                        else { //Item selection

                            // Item mode: the handling depends on whether the opened level is the
                            // switch level, level 0, level 1 or a single-choice level.
                            boolean isChanged = false;
                            MultiFilter multiFilter;

                            //If One Level Prod Filter & Level 3 Screen, or Two Level Prod Filter & Level 4 Screen
                            if ((LocationConfig.getHierarchyMode() == 1 && screenType == 0)
                                    && ((!hasSubLevels && currentLevel == 3) || (hasSubLevels && currentLevel == 4))) {

                                // intSelection maps a row code to the text it should show once it
                                // is removed from the list; -1 leaves the title as it is.
                                int intSelection = -1;
                                isChanged = false;
                                multiFilter = new MultiFilter();

                                //  Checkbox & Text change Selection to handle in one method
                                DbCategoryBase catSelection = displayedCategories.get(i);

                                //  If user is changing 'Promo Products' then always set it True
                                if (catSelection.getCode().equals("PromoProducts"))
                                    multiFilter.setSelected(true);
                                else
                                    multiFilter.setSelected(catSelection.isSelected());

                                //  Get Text from Category
                                multiFilter.setValue(catSelection.getTitle());

                                //  Key and ID must be Fetched from Category
                                multiFilter.setKey(catSelection.getCode());
                                // The row id is stored as the entry's type, as the other levels
                                // also do.
                                multiFilter.setType(catSelection.getId());

                                // If the code is already in the list, that one entry is removed,
                                // the row text is set back to its "not" form and the row is
                                // deselected; the loop stops at the first match.
                                for (int j = 0; j < multiSelectedFilters.size(); j++) {

                                    //  If already present then Remove it and reset its text
                                    if ((multiSelectedFilters.get(j)).getKey().equalsIgnoreCase(catSelection.getCode())) {
                                        multiSelectedFilters.remove(j);
                                        isChanged = true;
                                        // Example: a row with code StkTake gives 1, which shares
                                        // its text with StkTakeOrder and sets the title to
                                        // Msg_StockNotTaken.
                                        switch (catSelection.getCode()) {
                                            case "StkTakeOrder":
                                                intSelection = 0;
                                                break;
                                            case "StkTake":
                                                intSelection = 1;
                                                break;
                                            case "OrderTaken":
                                                intSelection = 2;
                                                break;
                                            case "InvoiceTaken":
                                                intSelection = 3;
                                                break;
                                            case "PreOrderTaken":
                                                intSelection = 4;
                                                break;
                                            case "AchievedAssortment":
                                                intSelection = 5;
                                                break;
                                            case "WarehouseStock":
                                                intSelection = 6;
                                                break;
                                        }

                                        switch (intSelection) {
                                            case 0:
                                            case 1:
                                                catSelection.setTitle(getString(R.string.Msg_StockNotTaken));
                                                break;
                                            case 2:
                                                catSelection.setTitle(getString(R.string.LblText_OrderNotTaken));
                                                break;
                                            case 3:
                                                catSelection.setTitle(getString(R.string.LblText_InvoiceNotTaken));
                                                break;
                                            case 4:
                                                catSelection.setTitle(getString(R.string.LblText_PreOrderNotTaken));
                                                break;
                                            case 5:
                                                catSelection.setTitle(getString(R.string.LblText_AssortmentNotAchieved));
                                                break;
                                            case 6:
                                                catSelection.setTitle(getString(R.string.LblText_StockNotAvailable));
                                                break;
                                        }
                                        catSelection.setSelected(false);
                                        break;
                                    }
                                }

                                // A code not found in the list is added as a new entry; the row's
                                // title and flag are left unchanged in that case.
                                if (!isChanged) {
                                    multiSelectedFilters.add(multiFilter);
                                }
                            }

                            else if (currentLevel == 0) {

                                // Level 0 clicks toggle the row in level1Filters and then rebuild
                                // level 1 to match.
                                isChanged = false;
                                multiFilter = new MultiFilter();

                                //  Checkbox & Text change Selection to handle in one method
                                DbCategoryBase catSelection = displayedCategories.get(i);
                                multiFilter.setSelected(catSelection.isSelected());
                                multiFilter.setValue(catSelection.getTitle());
                                multiFilter.setKey(catSelection.getCode());
                                multiFilter.setType(catSelection.getId());

                                // A match removes the entry and deselects the row, so a second
                                // click on a chosen row undoes it.
                                for (int j = 0; j < level1Filters.size(); j++) {
                                    //  If already present then Remove it
                                    if ((level1Filters.get(j)).getKey().equalsIgnoreCase(catSelection.getCode())) {
                                        level1Filters.remove(j);
                                        isChanged = true;
                                        catSelection.setSelected(false);
                                        break;
                                    }
                                }

                                // A new entry is always stored as selected, whatever the row's
                                // flag was.
                                if (!isChanged) {
                                    multiFilter.setSelected(true);
                                    level1Filters.add(multiFilter);
                                }

                                //Reload the Level 1 list
                                loadAdvanceSpinner();

                            } else if (currentLevel == 1) {

                                // Level 1 clicks toggle the row in level2Filters and then rebuild
                                // level 0 from the parents of the chosen level-1 rows.
                                isChanged = false;
                                multiFilter = new MultiFilter();

                                //  Checkbox & Text change Selection to handle in one method
                                DbCategoryBase catSelection = displayedCategories.get(i);
                                multiFilter.setSelected(catSelection.isSelected());
                                multiFilter.setValue(catSelection.getTitle());
                                multiFilter.setKey(catSelection.getCode());
                                multiFilter.setType(catSelection.getId());

                                // The first entry with the same code, ignoring case, is removed
                                // and the row deselected.
                                for (int j = 0; j < level2Filters.size(); j++) {
                                    //  If already present then Remove it
                                    if ((level2Filters.get(j)).getKey().equalsIgnoreCase(catSelection.getCode())) {
                                        level2Filters.remove(j);
                                        isChanged = true;
                                        catSelection.setSelected(false);
                                        break;
                                    }
                                }

                                // Unmatched rows are added as selected entries.
                                if (!isChanged) {
                                    multiFilter.setSelected(true);
                                    level2Filters.add(multiFilter);
                                }

                                //Reload the Level 0 list
                                loadParentSpinner();
                            }
                            else {

                                //Simple Single Selection Mode. User has selected values from List so just handle it
                                ArrayList<DbCategoryBase> levelCategories = filterLevels.get(currentLevel);
                                // The click position indexes displayedCategories, which lacks the
                                // "ALL" rows, so the loop below finds the same code in the full
                                // level list; for example, with "ALL" at index 0 the first
                                // displayed row maps to j = 1.
                                DbCategoryBase tempBase = levelCategories.get(i);
                                for (int j = 0; j < levelCategories.size(); j++) {
                                    if (levelCategories.get(j).getCode().equals(displayedCategories.get(i).getCode())) {
                                        i = j;
                                        tempBase = levelCategories.get(j);
                                        break;
                                    }
                                }

                                // The single-choice path stores one key and label for the level:
                                // clicking the chosen row again reverts to "all", a new row is
                                // stored and returns to the level list, a level-2 change reloads
                                // the IQ level and resets key 3, and a passed filter index returns
                                // the result at once.
                                model.FilterSelection curSelection = selectedFilters.get(currentLevel);

                                // Rows with a positive id are keyed by that id, read from the text
                                // view's tag that getView sets; rows without one fall back to
                                // their code below.
                                if (tempBase.getId() > 0) {

                                    //If already Selected then Deselect it
                                    TextView tvId = view.findViewById(R.id.tvFilterName);
                                    // The tag is the row's Integer id, so its text form is
                                    // compared with the stored key, such as "12" against "12".
                                    if (curSelection.getKey().equals(tvId.getTag().toString())) {

                                        //Select the 'ALL' entry
                                        if (currentLevel == 2) {
                                            selectedFilters.put(currentLevel, new model.FilterSelection(normAllId, getString(R.string.Msg_All), null));
                                        }
                                        else {
                                            selectedFilters.put(currentLevel, new model.FilterSelection("ALL", getString(R.string.Msg_All), null));
                                        }
                                    }
                                    else {

                                        // In product hierarchy mode 1 without sub levels, a
                                        // level-3 choice is saved under key 4 together with the
                                        // current multi-select list, so the level-3 row reads both
                                        // from one entry.
                                        if (LocationConfig.getHierarchyMode() == 1 && screenType == 0) {
                                            //If One Level Prod Filter & Level 3 Screen
                                            if (!hasSubLevels && currentLevel == 3) {

                                                //Save the selection together with the multi selection on the next level
                                                selectedFilters.put((currentLevel + 1), new model.FilterSelection(view.findViewById(R.id.tvFilterName).getTag().toString(), ((TextView) view.findViewById(R.id.tvFilterName)).getText().toString(), multiSelectedFilters));
                                            }
                                            else {
                                                // The key is the row id from the tag and the label
                                                // is the text currently shown in the row.
                                                selectedFilters.put(currentLevel, new model.FilterSelection(view.findViewById(R.id.tvFilterName).getTag().toString(), ((TextView) view.findViewById(R.id.tvFilterName)).getText().toString(), null));
                                            }
                                        }
                                        else {
                                            selectedFilters.put(currentLevel, new model.FilterSelection(view.findViewById(R.id.tvFilterName).getTag().toString(), ((TextView) view.findViewById(R.id.tvFilterName)).getText().toString(), null));
                                        }

                                        //Reset Selection Mode
                                        selectionMode = 0;

                                    }//endif

                                }//endif

                                else if(tempBase.getCode() != null && tempBase.getCode().length() > 0) {

                                    //If already Selected then Deselect it
                                    if (curSelection.getKey().equals(levelCategories.get(i).getCode())) {
                                        // Code-keyed rows are deselected by clicking them again,
                                        // which puts back the "ALL" entry.
                                        selectedFilters.put(currentLevel, new model.FilterSelection("ALL", getString(R.string.Msg_All), null));
                                    }
                                    else {
                                        // A new code-keyed choice stores the row's code and title
                                        // from the full level list, then returns to the level
                                        // list.
                                        selectedFilters.put(currentLevel, new model.FilterSelection(levelCategories.get(i).getCode(), levelCategories.get(i).getTitle(), null));
                                        //Reset Selection Mode
                                        selectionMode = 0;
                                    }
                                }

                                //Reload IQ Spinner
                                if (currentLevel == 2) {

                                    //Load Available IQ List of Selected Norms
                                    loadIqLevel(currentLevel);

                                    //Reset IQ Levels as New IQ list is loaded
                                    if (selectedFilters.containsKey(3))
                                        selectedFilters.put(3, new model.FilterSelection("ALL", getString(R.string.Msg_All), null));
                                }

                                //Return the current selection right away when a filter index was passed
                                if (selectedFilterIndex != -1)
                                    btnReturnResponse(null);
                            }//endif

                        }//endif: Level list/Item selection

                        //Refresh Adapter
                        adapter.notifyDataSetChanged();
                        // Each click changes rows or selections, so the list is redrawn and the
                        // window height measured again.
                        resizeWindow();

                    } catch (Exception ex) {
                        // Errors from a click are only printed, leaving the state as far as the
                        // handler got.
                        ex.printStackTrace();
                    }
                }
            });

        } catch (Exception ex) {
            // Any setup failure is logged and the screen remains open.
            FileLogger.logException("intialize", ex, this.getClass().getSimpleName());
        }
    }

    //Load the IQ list of the selected norm
    private boolean loadIqLevel(int level) {

        // Only the product screen with at least 4 levels has an IQ level; other screens return
        // true and leave filterLevels alone.
        if (screenType == 0 && filterSize >= 4) {

            ArrayList<DbCategoryBase> catList = new ArrayList<>();

            //Fetch SubCategories of Selected Id from List
            for (int i = 0; i < filterLevels.get(level).size(); i++) {
                DbCategoryBase selectedCat = filterLevels.get(level).get(i);
                //If it is found means we got the Correct SubCategory related list
                if (selectedCat.getId() == Integer.parseInt(selectedFilters.get(level).getKey()) && selectedCat.getLevel() == 0) {
                    catList = selectedCat.getChildren();
                }
            }

            ArrayList<DbCategoryBase> iqList = new ArrayList<>();

            // A non-empty child list marks sub levels and becomes a new level that starts with an
            // "ALL" row with id 0 and the IQ-all label.
            if (catList != null && catList.size() > 0)
            {
                hasSubLevels = true;

                //Insert/(or)Append Sub List
                DbCategoryBase subCat = new DbCategoryBase();
                subCat.setId(0);
                subCat.setCode("ALL");
                subCat.setTitle(getString(R.string.Msg_IQAll));
                iqList.add(subCat);
                for (DbCategoryBase dbCat : catList) {
                        iqList.add(dbCat);
                }

                // In hierarchy mode 0 the IQ level is always the last slot: appended when there
                // are 3 levels, replacing the old one when there are 4. Other sizes are left
                // unchanged.
                if (LocationConfig.getHierarchyMode() == 0) {
                    if (filterLevels.size() == 3)
                        filterLevels.add(iqList);
                    else if (filterLevels.size() == 4) {
                        filterLevels.remove(3);
                        filterLevels.add(iqList);
                    }
                }
                else {
                    // In hierarchy mode 1 the last list is kept after the IQ level: with 4 levels
                    // [0,1,2,X] becomes [0,1,2,IQ,X]; with 5 levels the old IQ at index 3 is
                    // replaced and X stays last.
                    if (filterLevels.size() == 4) {
                        ArrayList<DbCategoryBase> catNorms = filterLevels.get(3);
                        filterLevels.remove(3);
                        filterLevels.add(iqList);
                        filterLevels.add(catNorms);
                    } else if (filterLevels.size() == 5) {
                        ArrayList<DbCategoryBase> catNorms = filterLevels.get(4);
                        filterLevels.remove(4);
                        filterLevels.remove(3);
                        filterLevels.add(iqList);
                        filterLevels.add(catNorms);
                    }
                }

                // True tells callers the IQ level was inserted or replaced.
                return true;
            }
            else //if no IQ list then restore old one
            {
                // Without children the IQ level is taken out again so the level list matches the
                // norm.
                hasSubLevels = false;

                if (LocationConfig.getHierarchyMode() == 0) {
                    // In mode 0 a fourth slot can only be an earlier IQ level, so it is dropped.
                    if (filterLevels.size() == 4)
                        filterLevels.remove(3);
                }
                else {
                    // In mode 1 five slots mean an IQ level sits at index 3; it is removed and the
                    // last list moves back to index 3.
                    if (filterLevels.size() == 5) {
                        ArrayList<DbCategoryBase> catNorms = filterLevels.get(4);
                        filterLevels.remove(4);
                        filterLevels.remove(3);
                        filterLevels.add(catNorms);
                    }
                }

                // False tells callers the selected norm has no IQ rows.
                return false;
            }
        }
        return true;
    }

    //Advanced Filter for Hierarchy: load the Level 1 list filtered by the Level 0 selection
    private void loadAdvanceSpinner() {

        try {
            // With only one level there is no level 1 to rebuild.
            if (filterLevels.size() == 1)
                return;

            // A fresh list is built so the list previously in slot 1 is not edited in place.
            currentCategories = new ArrayList<>();

            //Clear list here
            currentCategories.clear();
            // The "ALL" row with id 0 always comes first, matching the reset selection set at the
            // end.
            DbCategoryBase allBase = new DbCategoryBase();
            allBase.setId(0);
            allBase.setCode("ALL");
            allBase.setTitle(getString(R.string.Msg_All));
            currentCategories.add(allBase);

            //Initialize and Load Data
            if (screenType == 0) {
                // Product rows belong to level 1 when their flags equal the configured product
                // level 2; with level-0 choices such as key "01", a code "0105" is kept and "0201"
                // is left out.
                for (DbCategoryBase catDetail : productCategories) {

                    //Level-1 Only Categories/ Items
                    if (level1Filters != null && level1Filters.size() != 0) {

                        //Fetching only those selected Level 1 all children categories(Level 2 filtered by Level1)
                        for (MultiFilter parLev : level1Filters) {
                            if (catDetail.getFlags() == LocationConfig.getProductLevel2()
                                    && catDetail.getCode().startsWith(parLev.getKey())) {
                                currentCategories.add(catDetail);
                            }
                        }
                    } else if (catDetail.getFlags() == LocationConfig.getProductLevel2())
                        currentCategories.add(catDetail);
                }
            } else {
                // Customer rows use the configured customer level 2 in the same way.
                for (DbCategoryBase catDetail : customerCategories) {

                    //Level-1 Only Categories/ Items
                    if (level1Filters != null && level1Filters.size() != 0) {

                        //Fetching only those selected Level-1 all children hierarchy itemss(Level-2 filtered by Level-1)
                        for (MultiFilter parLev : level1Filters) {
                            if (catDetail.getFlags() == LocationConfig.getCustomerLevel2()
                                    && catDetail.getCode().startsWith(parLev.getKey())) {
                                currentCategories.add(catDetail);
                            }
                        }
                    } else if (catDetail.getFlags() == LocationConfig.getCustomerLevel2())
                        currentCategories.add(catDetail);
                }

            }//endif

            // The new list replaces slot 1, so the level-1 summary row and item rows now show the
            // filtered rows.
            filterLevels.set(1, currentCategories);

            //Set Default Selection as 'ALL'
            selectedFilters.put(1, new model.FilterSelection("ALL", getString(R.string.Msg_All), null));

        } catch (Exception ex) {
            // Errors are logged and the slot and selection stay as they were before the failing
            // step.
            FileLogger.logException("loadAdvanceSpinnerForHierarchy", ex, this.getClass().getSimpleName());
        }
    }

    /**
     * Holds the code length of one hierarchy level as read by readLevelInfo; getParentHierarchy
     * sums these lengths to cut codes. The name passed in is dropped.
     */
    private class LevelInfo {

        public int getSize() {
            return size;
        }

        public void setSize(int size) {
            this.size = size;
        }

        private int size;

        //The level name is not kept
        public void setName(String name) {
        }
    }

    /**
     * Rebuilds level 0: with level-1 choices it lists the parent rows of each chosen level-1 code
     * plus the earlier level-0 choices and selects them all; without them it lists the whole
     * level-0 hierarchy and selects its first row.
     */
    private void loadParentSpinner() {

        try {
            currentCategories = new ArrayList<>();

            // With no language set or English, the title comes from Hierarchy_Name with
            // Hierarchy_NameA as a fallback; any other language reverses the two columns.
            String nameColumn = "Hierarchy_NameA";
            String codeColumn = "Hierarchy_Name";

            if (AppSettings.language == null || AppSettings.language.length() == 0
                    || AppSettings.language.equalsIgnoreCase(getString(R.string.LblText_English))) {
                nameColumn = "Hierarchy_Name";
                codeColumn = "Hierarchy_NameA";
            }

            // The old level-0 choices are copied before the list is emptied so they can be
            // re-added after the derived parents.
            ArrayList<MultiFilter> tempOldFilters = new ArrayList<>(level1Filters);

            // level1Filters is emptied in both branches but refilled only in the branch with
            // level-1 choices.
            level1Filters.clear();

            //Build Filter
            DbCategoryBase catDetail = new DbCategoryBase();
            // The "ALL" row comes first so the no-choice branch can select index 0.
            catDetail.setCode("ALL");
            catDetail.setTitle(getString(R.string.Msg_All));
            currentCategories.add(catDetail);

            //Detail Structure of User defined Hierarchy Levels
            ArrayList<LevelInfo> structure = readLevelInfo();
            // Receives the code prefix of the parent level for each lookup.
            String hierLevel = "";

            Cursor cursor;
            // Each chosen level-1 code is cut to its parent prefix and used to query the parent
            // rows at the configured level 1.
            if (level2Filters != null && level2Filters.size() > 0) {
                for (MultiFilter parLev : level2Filters) {

                    // Example: with segment sizes 2 and 3 and level 1 configured as 2, the code
                    // "0110523" gives the prefix "01105".
                    hierLevel = getParentHierarchy(structure, parLev.getKey());

                    if (screenType == 0) {
                        cursor = DbCommon.getProductHierarchy(this, LocationConfig.getProductLevel1(), hierLevel);
                    } else {
                        cursor = DbCommon.getCustomerHierarchy(this, LocationConfig.getCustomerLevel1(), hierLevel, true);
                    }

                    // A null cursor is skipped, so that level-1 choice adds no parents.
                    if (cursor != null) {
                        if (cursor.moveToFirst()) {

                            do {
                                MultiFilter multiFilter = new MultiFilter();

                                catDetail = new DbCategoryBase();
                                // The row code comes from the Parent_Hierarchy column, and a
                                // missing or empty title falls back to the other name column.
                                catDetail.setCode(cursor.getString(cursor.getColumnIndex("Parent_Hierarchy")));
                                catDetail.setTitle(cursor.getString(cursor.getColumnIndex(nameColumn)));
                                if (catDetail.getTitle() == null || catDetail.getTitle().length() == 0) {
                                    catDetail.setTitle(cursor.getString(cursor.getColumnIndex(codeColumn)));
                                }

                                //Set Selected True
                                multiFilter.setSelected(true);
                                multiFilter.setValue(catDetail.getTitle());
                                multiFilter.setKey(catDetail.getCode());
                                multiFilter.setType(catDetail.getId());

                                // A parent reached from several level-1 choices is added once; the
                                // check compares codes with case.
                                if (!containsFilter(level1Filters, catDetail.getCode())) {
                                    level1Filters.add(multiFilter);
                                    currentCategories.add(catDetail);
                                }
                            } while (cursor.moveToNext());
                        }
                        // Each cursor is closed after its rows are read.
                        cursor.close();
                    }
                }

                //Keep all old Level 0 Filters, removing duplicates
                for (int i = 0; i < tempOldFilters.size(); i++) {
                    // Earlier level-0 choices not derived from level 1 are kept, and a row is
                    // rebuilt for each from its stored key and value.
                    MultiFilter old = tempOldFilters.get(i);
                    if (!containsFilter(level1Filters, old.getKey())) {
                        level1Filters.add(old);
                        catDetail = new DbCategoryBase();
                        catDetail.setCode(old.getKey());
                        catDetail.setTitle(old.getValue());
                        currentCategories.add(catDetail);
                    }
                }
            }
            else {

                // With no level-1 choices the prefix is null, since getParentHierarchy returns
                // null for a null code.
                hierLevel = getParentHierarchy(structure, null);

                //Get Level-0 Hierarchy
                if (screenType == 0) {
                    // Both hierarchy queries take the configured level 1 and the prefix; the
                    // customer query gets one more argument set to true.
                    cursor = DbCommon.getProductHierarchy(this, LocationConfig.getProductLevel1(), hierLevel);
                } else {
                    cursor = DbCommon.getCustomerHierarchy(this, LocationConfig.getCustomerLevel1(), hierLevel, true);
                }

                if (cursor != null) {

                    if (cursor.moveToFirst()) {

                        do {
                            catDetail = new DbCategoryBase();
                            // Rows are built the same way as in the other branch but no entries
                            // are added to level1Filters.
                            catDetail.setCode(cursor.getString(cursor.getColumnIndex("Parent_Hierarchy")));
                            catDetail.setTitle(cursor.getString(cursor.getColumnIndex(nameColumn)));
                            if (catDetail.getTitle() == null || catDetail.getTitle().length() == 0) {
                                catDetail.setTitle(cursor.getString(cursor.getColumnIndex(codeColumn)));
                            }
                            currentCategories.add(catDetail);

                        } while (cursor.moveToNext());
                    }

                    // The cursor is closed only after a non-null result.
                    cursor.close();
                }

            }//endif

            //No multi selection then Setup Default Value
            if (level1Filters == null || level1Filters.size() == 0) {
                // Without level-0 choices the selection is the first row, which is always the
                // "ALL" row added above, so its key is "ALL".
                filterLevels.set(0, currentCategories);
                selectedFilters.put(0, new model.FilterSelection(String.valueOf(currentCategories.get(0).getCode()), currentCategories.get(0).getTitle(), null));
            }
            else { //Multi selection
                // With choices level 0 keeps the "ALL" key, the multi-selected label and the list
                // of chosen entries.
                filterLevels.set(0, currentCategories);
                selectedFilters.put(0, new model.FilterSelection("ALL", getString(R.string.Msg_MultiSelected), level1Filters));
            }

        } catch (Exception ex) {
            // Errors are logged; level1Filters may already be empty at that point.
            FileLogger.logException("loadParentSpinnerForHierarchy", ex, this.getClass().getSimpleName());
        }
    }

    /**
     * Returns true when any entry's key equals the code exactly, with case, unlike the
     * case-insensitive matches elsewhere; an empty list gives false.
     */
    private boolean containsFilter(ArrayList<MultiFilter> level1Filters, String code) {

        for (int i = 0 ; i< level1Filters.size(); i++) {
            if(level1Filters.get(i).getKey().equals(code))
                return true;
        }

        return false;
    }

    //Resize Dialog height as per List Size
    private void resizeWindow() {

        // Rows taller than the screen cap the dialog at 80 percent of the screen height, so a 2000
        // pixel screen gives 1600 pixels; shorter lists let the window wrap its content.
        if (measureListHeight() > screenHeight) {
            getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, (int) (displayMetrics.heightPixels * 0.80));
        } else {
            getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * Adds up the measured height of every row the adapter would show in the current mode.
     */
    private int measureListHeight() {

        int listHeight = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each row is built fresh through getView with no recycled view, so this runs the same
            // summary and selection code as the real list, including its side effects on the
            // selections.
            View listItem = adapter.getView(i, null, listView);
            // Unspecified specs let each row take its natural height, which the sum compares with
            // the screen height.
            listItem.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            listHeight += listItem.getMeasuredHeight();
        }
        return listHeight;
    }

    /**
     * Cuts a code to the prefix that names its ancestor at the configured level 1, summing the
     * code lengths of levels 1 up to that level.
     */
    private String getParentHierarchy(ArrayList<LevelInfo> structure, String hierLevel) {

        String parentHier = "";

        try {
            // The cut depth is the configured level 1 of the product or customer hierarchy, from 1
            // to 9; other values leave the result empty.
            int level = (screenType == 0) ? LocationConfig.getProductLevel1() : LocationConfig.getCustomerLevel1();

            // A null code returns null, which loadParentSpinner passes on when there are no
            // level-1 choices.
            if (hierLevel == null)
                return null;

            //Cut the code to the summed sizes of all levels up to the Level-1 filter level
            switch (level) {
                // Example: segment sizes 2, 3 and 4 with level 3 give a prefix length of 9; with
                // level 1 only the first 2 characters are kept.
                case 1:
                    parentHier = hierLevel.substring(0, (structure.get(0)).getSize());
                    break;
                case 2:
                    parentHier = hierLevel.substring(0, (structure.get(0)).getSize() + (structure.get(1)).getSize());
                    break;
                case 3:
                    parentHier = hierLevel.substring(0, (structure.get(0)).getSize() + (structure.get(1)).getSize() + (structure.get(2)).getSize());
                    break;
                case 4:
                    parentHier = hierLevel.substring(0
                            , (structure.get(0)).getSize() + (structure.get(1)).getSize() + (structure.get(2)).getSize() + (structure.get(3)).getSize());
                    break;
                case 5:
                    parentHier = hierLevel.substring(0
                            , (structure.get(0)).getSize() + (structure.get(1)).getSize() + (structure.get(2)).getSize() + (structure.get(3)).getSize() + (structure.get(4)).getSize());
                    break;
                case 6:
                    parentHier = hierLevel.substring(0
                            , (structure.get(0)).getSize() + (structure.get(1)).getSize() + (structure.get(2)).getSize() + (structure.get(3)).getSize()
                                    + (structure.get(4)).getSize() + (structure.get(5)).getSize());
                    break;
                case 7:
                    parentHier = hierLevel.substring(0
                            , (structure.get(0)).getSize() + (structure.get(1)).getSize() + (structure.get(2)).getSize() + (structure.get(3)).getSize()
                                    + (structure.get(4)).getSize() + (structure.get(5)).getSize() + (structure.get(6)).getSize());
                    break;
                case 8:
                    parentHier = hierLevel.substring(0
                            , (structure.get(0)).getSize() + (structure.get(1)).getSize() + (structure.get(2)).getSize() + (structure.get(3)).getSize()
                                    + (structure.get(4)).getSize() + (structure.get(5)).getSize() + (structure.get(6)).getSize() + (structure.get(7)).getSize());
                    break;
                case 9:
                    parentHier = hierLevel.substring(0
                            , (structure.get(0)).getSize() + (structure.get(1)).getSize() + (structure.get(2)).getSize() + (structure.get(3)).getSize()
                                    + (structure.get(4)).getSize() + (structure.get(5)).getSize() + (structure.get(6)).getSize() + (structure.get(7)).getSize()
                                    + (structure.get(8)).getSize());
                    break;
            }
        } catch (Exception ex) {
            // A code shorter than the prefix or too few levels throws inside the switch; the error
            // is logged and the empty string is returned.
            FileLogger.logException("getLevel1ParentHierarchy", ex, this.getClass().getSimpleName());
        }

        return parentHier;
    }

    //Get Level Wise details of hierarchy: No of Levels and Sizes
    private ArrayList<LevelInfo> readLevelInfo() {

        ArrayList<LevelInfo> structure = new ArrayList<>();

        // The product or customer structure is chosen by screenType the same way as elsewhere.
        Cursor cursor = DbCommon.getHierarchyStructure(this, (screenType == 0) ? "PRODUCT" : "CUSTOMER");

        //Initialize and Load Data
        if (cursor != null) {

            if (cursor.moveToFirst()) {

                // One variable is reused for each level, with a new LevelInfo created before each
                // level after the first.
                LevelInfo secondLevel = new LevelInfo();
                int levelCount = cursor.getInt(cursor.getColumnIndex("No_Of_Levels"));

                // A count of 0 or less, or no row at all, gives an empty list; a count of 3 reads
                // Level1 to Level3 and stops, and counts above 9 still read only nine levels.
                if (levelCount > 0) {

                    //Level 1
                    secondLevel.setName(cursor.getString(cursor.getColumnIndex("Level1_Name")));
                    secondLevel.setSize(cursor.getInt(cursor.getColumnIndex("Level1_Size")));
                    structure.add(secondLevel);

                    if (levelCount > 1) {
                        //Level 2
                        secondLevel = new LevelInfo();
                        secondLevel.setName(cursor.getString(cursor.getColumnIndex("Level2_Name")));
                        secondLevel.setSize(cursor.getInt(cursor.getColumnIndex("Level2_Size")));
                        structure.add(secondLevel);

                        if (levelCount > 2) {
                            //Level 3
                            secondLevel = new LevelInfo();
                            secondLevel.setName(cursor.getString(cursor.getColumnIndex("Level3_Name")));
                            secondLevel.setSize(cursor.getInt(cursor.getColumnIndex("Level3_Size")));
                            structure.add(secondLevel);

                            if (levelCount > 3) {
                                //Level 4
                                secondLevel = new LevelInfo();
                                secondLevel.setName(cursor.getString(cursor.getColumnIndex("Level4_Name")));
                                secondLevel.setSize(cursor.getInt(cursor.getColumnIndex("Level4_Size")));
                                structure.add(secondLevel);

                                if (levelCount > 4) {
                                    //Level 5
                                    secondLevel = new LevelInfo();
                                    secondLevel.setName(cursor.getString(cursor.getColumnIndex("Level5_Name")));
                                    secondLevel.setSize(cursor.getInt(cursor.getColumnIndex("Level5_Size")));
                                    structure.add(secondLevel);

                                    if (levelCount > 5) {
                                        //Level 6
                                        secondLevel = new LevelInfo();
                                        secondLevel.setName(cursor.getString(cursor.getColumnIndex("Level6_Name")));
                                        secondLevel.setSize(cursor.getInt(cursor.getColumnIndex("Level6_Size")));
                                        structure.add(secondLevel);

                                        if (levelCount > 6) {
                                            //Level 7
                                            secondLevel = new LevelInfo();
                                            secondLevel.setName(cursor.getString(cursor.getColumnIndex("Level7_Name")));
                                            secondLevel.setSize(cursor.getInt(cursor.getColumnIndex("Level7_Size")));
                                            structure.add(secondLevel);

                                            if (levelCount > 7) {
                                                //Level 8
                                                secondLevel = new LevelInfo();
                                                secondLevel.setName(cursor.getString(cursor.getColumnIndex("Level8_Name")));
                                                secondLevel.setSize(cursor.getInt(cursor.getColumnIndex("Level8_Size")));
                                                structure.add(secondLevel);

                                                if (levelCount > 8) {
                                                    //Level 9
                                                    secondLevel = new LevelInfo();
                                                    secondLevel.setName(cursor.getString(cursor.getColumnIndex("Level9_Name")));
                                                    secondLevel.setSize(cursor.getInt(cursor.getColumnIndex("Level9_Size")));
                                                    structure.add(secondLevel);
                                                }//endif: Level-9
                                            }//endif: Level-8
                                        }//endif: Level-7
                                    }//endif: Level-6
                                }//endif: Level-5
                            }//endif: Level-4
                        }//endif: Level-3
                    }//endif: Level-2
                }
            }

            // The cursor is closed whether or not a row was read.
            cursor.close();
        }

        return structure;
    }

    //Apply present value from the selection list for Current Level Selection
    private void applyFilterValueTo(ArrayList<MultiFilter> filters, DbCategoryBase catSelection) {
        if (filters.size() > 0) {
            for (int j = 0; j < filters.size(); j++) {
                MultiFilter multiFilter = filters.get(j);
                if (multiFilter.getKey().equalsIgnoreCase(catSelection.getCode())) {
                    catSelection.setSelected(multiFilter.isSelected());
                    catSelection.setTitle(multiFilter.getValue());
                }
            }
        }
    }

    /**
     * Turns the passed ids and labels into selectedFilters, attaching the matching multi-select
     * list to levels whose id is the multi-selected marker.
     */
    private void restoreSelectedIds() {

        try {

            // In advanced mode level 1 is rebuilt from the passed level-0 choices before the
            // selections are stored, and its "ALL" default for key 1 is then replaced by the
            // passed value in the loop.
            if (filterType == 1) {
                loadAdvanceSpinner();
            }

            ArrayList<MultiFilter> multiItems = null;

            // Reads no more entries than both filterSize and the id list allow; filterDescs must
            // hold at least as many entries.
            for (int i = 0; (i < filterSize) && i < selectedIds.size(); i++) {

                multiItems = null;

                // The marker links index 0 to level1Filters, index 1 to level2Filters and, on the
                // product screen, index 4 to multiSelectedFilters; any other index keeps no list.
                if (selectedIds.get(i).equals(getString(R.string.Msg_MultiSelected))) {
                    if (i == 0) {
                        multiItems = level1Filters;
                    }
                    else if (i == 1) {
                        multiItems = level2Filters;
                    }
                    else if (screenType == 0 && i == 4)
                        multiItems = multiSelectedFilters;
                }

                // Each level gets its saved id as key and its saved description as label.
                selectedFilters.put(i, new model.FilterSelection(String.valueOf(selectedIds.get(i)), filterDescs.get(i), multiItems));

            }//endfor

        } catch (Exception ex) {
            FileLogger.logException("selectedIdsChange", ex, this.getClass().getSimpleName());
        }

    }

    /**
     * Serves both modes: in the level list one summary row per level, in item mode one row per
     * entry of displayedCategories.
     */
    private class FilterAdapter extends BaseAdapter {

        /**
         * One holder field is shared across calls and reset at the start of each getView,
         * including the calls made by measureListHeight.
         */
        private ViewHolder holder = null;

        @Override
        public int getCount() {
            // The count switches with selectionMode, so notifyDataSetChanged must follow every
            // mode change.
            return (selectionMode == 0) ? filterLevels.size() : displayedCategories.size();
        }

        @Override
        public Object getItem(int position) {
            // Rows are built from the activity's lists by position, so no item object is needed.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent) {

            try {
                // A recycled row carries its holder as the tag; a new row is inflated and its
                // views cached.
                if (view != null) {
                    holder = (ViewHolder) view.getTag();
                } else {
                    holder = new ViewHolder();
                    LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    view = inflater.inflate(R.layout.filter_main_v2, null);
                    holder.nameText = (TextView) view.findViewById(R.id.tvFilterName);
                    holder.icon = (ImageView) view.findViewById(R.id.imgRightArrow);
                    holder.rowLayout = (LinearLayout) view.findViewById(R.id.linFilterMain);
                    holder.toggleSwitch = (Switch) view.findViewById(R.id.sOnOff);
                    view.setTag(holder);
                }

                // A recycled view without a holder tag is returned unchanged.
                if (holder == null)
                {
                    return view;
                }

                //Item selection rows
                if (selectionMode != 0) {

                    // Item rows hide the arrow; the switch is shown again only on the multi-select
                    // level.
                    holder.toggleSwitch.setVisibility(View.GONE);
                    holder.icon.setVisibility(View.GONE);

                    // The row object is captured by the switch listener below, which edits it
                    // directly.
                    final DbCategoryBase category = displayedCategories.get(position);

                    // The Integer id kept in the tag is what the click handler compares with the
                    // stored key.
                    holder.nameText.setTag(category.getId());
                    holder.nameText.setText(category.getTitle());

                    // Levels 0 and 1 highlight rows found in their own multi-select list.
                    if (currentLevel == 0) {
                        highlightRow(level1Filters, category, holder);
                    } else if (currentLevel == 1) {
                        highlightRow(level2Filters, category, holder);
                    } else if (LocationConfig.getHierarchyMode() == 1 && screenType == 0) {

                        // The switch level in product hierarchy mode 1 is level 3 without sub
                        // levels and 4 with them.
                        if ((!hasSubLevels && currentLevel == 3) || (hasSubLevels && currentLevel == 4)) {

                            // A toggle visibility setting of 1 hides the switch; highlighting
                            // still follows the list.
                            if (LocationConfig.getToggleVisibility() == 1) {
                                holder.toggleSwitch.setVisibility(View.GONE);
                            }
                            else {
                                holder.toggleSwitch.setVisibility(View.VISIBLE);
                                // The old listener is removed before setChecked so a recycled row
                                // does not fire it while being filled.
                                holder.toggleSwitch.setOnCheckedChangeListener(null);
                                holder.toggleSwitch.setChecked(category.isSelected());
                            }

                            highlightRow(multiSelectedFilters, category, holder);
                        } else if (currentLevel == 2) {

                            //Highlight the single selection
                            model.FilterSelection curSelection = selectedFilters.get(currentLevel);
                            // Single-choice rows are highlighted when the stored key matches the
                            // row id, or the code for rows without a positive id.
                            if (category.getId() > 0) {
                                if (curSelection.getKey().equals(Integer.toString(category.getId()))) {
                                    holder.rowLayout.setBackgroundColor(getResources().getColor(R.color.beige_v2));
                                } else {
                                    holder.rowLayout.setBackgroundColor(getResources().getColor(R.color.white_v2));
                                }
                            } else if (curSelection.getKey().equals(category.getCode())) {
                                holder.rowLayout.setBackgroundColor(getResources().getColor(R.color.beige_v2));
                            } else {
                                holder.rowLayout.setBackgroundColor(getResources().getColor(R.color.white_v2));
                            }
                        }
                    } else {

                        // Single-choice levels never show a switch.
                        holder.toggleSwitch.setVisibility(View.GONE);

                        //Highlight the single selection
                        model.FilterSelection curSelection = selectedFilters.get(currentLevel);
                        if (category.getId() > 0) {
                            if (curSelection.getKey().equals(Integer.toString(category.getId()))) {
                                holder.rowLayout.setBackgroundColor(getResources().getColor(R.color.beige_v2));
                            } else {
                                holder.rowLayout.setBackgroundColor(getResources().getColor(R.color.white_v2));
                            }
                        } else if (curSelection.getKey().equals(category.getCode())) {
                            holder.rowLayout.setBackgroundColor(getResources().getColor(R.color.beige_v2));
                        } else {
                            holder.rowLayout.setBackgroundColor(getResources().getColor(R.color.white_v2));
                        }
                    }

                    // A fresh listener is attached to every item row, even where the switch stays
                    // hidden.
                    holder.toggleSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                            try {
                                // The language is re-applied first so the titles read below come
                                // in the app's language.
                                AppUtils.setLanguage(FilterHierarchyV3.this);
                            } catch (Exception ex) {
                                FileLogger.logException("setLanguage", ex, getClass().getSimpleName());
                            }

                            MultiFilter multiFilter = new MultiFilter();
                            multiFilter.setKey(category.getCode());
                            multiFilter.setType(category.getId());

                            // The switch flips the row's own flag; switching on sets the "taken"
                            // text for known codes and switching off sets the "not taken" text.
                            if (!category.isSelected()) {
                                category.setSelected(true);
                                multiFilter.setSelected(category.isSelected());

                                //Handle Individual Text
                                int intSelection = -1;
                                // Example: code OrderTaken maps to 2 and sets LblText_OrderTaken
                                // when switched on.
                                switch (category.getCode()) {
                                    case "StkTakeOrder":
                                        intSelection = 0;
                                        break;
                                    case "StkTake":
                                        intSelection = 1;
                                        break;
                                    case "OrderTaken":
                                        intSelection = 2;
                                        break;
                                    case "InvoiceTaken":
                                        intSelection = 3;
                                        break;
                                    case "PreOrderTaken":
                                        intSelection = 4;
                                        break;
                                    case "AchievedAssortment":
                                        intSelection = 5;
                                        break;
                                    case "WarehouseStock":
                                        intSelection = 6;
                                        break;
                                }

                                switch (intSelection) {
                                    case 0:
                                    case 1:
                                        category.setTitle(getString(R.string.Msg_StockTaken));
                                        break;
                                    case 2:
                                        category.setTitle(getString(R.string.LblText_OrderTaken));
                                        break;
                                    case 3:
                                        category.setTitle(getString(R.string.LblText_InvoiceTaken));
                                        break;
                                    case 4:
                                        category.setTitle(getString(R.string.LblText_PreOrderTaken));
                                        break;
                                    case 5:
                                        category.setTitle(getString(R.string.LblText_AssortmentAchieved));
                                        break;
                                    case 6:
                                        category.setTitle(getString(R.string.LblText_StockAvailable));
                                        break;
                                }//endswitch: CategoryCode
                            }
                            else {
                                category.setSelected(false);
                                multiFilter.setSelected(category.isSelected());

                                //Handle Individual Text
                                int intSelection = -1;
                                switch (category.getCode()) {
                                    case "StkTakeOrder":
                                        intSelection = 0;
                                        break;
                                    case "StkTake":
                                        intSelection = 1;
                                        break;
                                    case "OrderTaken":
                                        intSelection = 2;
                                        break;
                                    case "InvoiceTaken":
                                        intSelection = 3;
                                        break;
                                    case "PreOrderTaken":
                                        intSelection = 4;
                                        break;
                                    case "AchievedAssortment":
                                        intSelection = 5;
                                        break;
                                    case "WarehouseStock":
                                        intSelection = 6;
                                        break;
                                }

                                switch (intSelection) {
                                    case 0:
                                    case 1:
                                        category.setTitle(getString(R.string.Msg_StockNotTaken));
                                        break;
                                    case 2:
                                        category.setTitle(getString(R.string.LblText_OrderNotTaken));
                                        break;
                                    case 3:
                                        category.setTitle(getString(R.string.LblText_InvoiceNotTaken));
                                        break;
                                    case 4:
                                        category.setTitle(getString(R.string.LblText_PreOrderNotTaken));
                                        break;
                                    case 5:
                                        category.setTitle(getString(R.string.LblText_AssortmentNotAchieved));
                                        break;
                                    case 6:
                                        category.setTitle(getString(R.string.LblText_StockNotAvailable));
                                        break;
                                }//endswitch: CategoryCode
                            }

                            // The entry takes the row's title after the text change.
                            multiFilter.setValue(category.getTitle());

                            // The entry replaces any earlier one for the same code in the list of
                            // the opened level.
                            if (currentLevel == 0) {
                                updateMultiFilter(level1Filters, category, multiFilter);
                            }
                            else if (currentLevel == 1) {
                                updateMultiFilter(level2Filters, category, multiFilter);
                            }
                            else {
                                //Add/ Update Selected Item to my List
                                updateMultiFilter(multiSelectedFilters, category, multiFilter);
                            }

                            // The list is redrawn so the new title, switch state and highlight
                            // show.
                            notifyDataSetChanged();
                        }
                    });

                    // Item rows end here; the rest of this method builds the level summary rows.
                    return view;
                }

                // Summary rows always start white with the arrow shown.
                holder.rowLayout.setBackgroundColor(getResources().getColor(R.color.white_v2));
                holder.icon.setVisibility(View.VISIBLE);
                holder.toggleSwitch.setVisibility(View.GONE);

                //if there is any selection in this level
                if (selectedFilters.size() <= 0)
                {
                    // An empty selection map leaves the row with the text it already had.
                    return view;
                }

                // A level with a stored selection shows the selected row's title, the
                // multi-selected label, or a "name (All)" label.
                if (selectedFilters.containsKey(position)) {

                    String selectedValue = "";

                    // In product hierarchy mode 1 without sub levels the level-3 choice is stored
                    // under key 4, so the row reads that key.
                    if (screenType == 0 && LocationConfig.getHierarchyMode() == 1 && !hasSubLevels && position == 3) {
                        //Selected Level 4
                        selectedValue = selectedFilters.get((position+1)).getKey();
                    }
                    else {
                        selectedValue = selectedFilters.get(position).getKey();
                    }

                    ArrayList<DbCategoryBase> listTemp;

                    //Find the selected entry in this level
                    listTemp = filterLevels.get(position);
                    // The level's rows are searched by id when it is positive, otherwise by code,
                    // and i ends at the matching index.
                    boolean isFound = false;
                    int i = -1;
                    for (DbCategoryBase itemCategory : listTemp) {

                        i++;

                        if (itemCategory.getId() > 0 && String.valueOf(itemCategory.getId()).equals(selectedValue)) {
                            isFound = true;
                            break;
                        } else if (itemCategory.getCode() != null && itemCategory.getCode().length() > 0
                                && itemCategory.getCode().equals(selectedValue)) {
                            isFound = true;
                            break;
                        }
                    }

                    if (isFound && i > -1) {
                        // Levels 0 and 1 with chosen entries show the multi-selected label instead
                        // of a row title.
                        if (position == 0 && level1Filters.size() > 0) {
                            holder.nameText.setText(getResources().getString(R.string.Msg_MultiSelected));
                        } else if (position == 1 && level2Filters.size() > 0) {
                            holder.nameText.setText(getResources().getString(R.string.Msg_MultiSelected));
                        } else {

                            // A title containing the "all" text becomes the level name followed by
                            // the "all" text, for example "Brand (All)", or the first row's title
                            // when getLevelLabel returns nothing.
                            if (listTemp.get(i).getTitle().contains(getString(R.string.Msg_All))) {
                                //Set Name
                                String header = "";
                                header = getLevelLabel(position);

                                if (header != null && header.length() > 0) {
                                    holder.nameText.setText(header + " (" + getString(R.string.Msg_All) + ")");
                                } else {
                                    holder.nameText.setText(listTemp.get(0).getTitle());
                                }
                            } else
                                holder.nameText.setText(listTemp.get(i).getTitle());
                        }
                        return view;

                    } else {

                        // With no matching row, a level-2 key other than the "all" key is looked
                        // up as a norm subcategory: its title is shown, keys 2 and 3 are rewritten
                        // from it and the IQ level is rebuilt.
                        if (position == 0 && level1Filters.size() > 0) {
                            holder.nameText.setText(getResources().getString(R.string.Msg_MultiSelected));
                        } else if (position == 1 && level2Filters.size() > 0) {
                            holder.nameText.setText(getResources().getString(R.string.Msg_MultiSelected));
                        } else if (position == 2 && !selectedValue.equals(normAllId)) {
                            NormsRepository normsRepository = new NormsRepository(FilterHierarchyV3.this);
                            DbCategoryBase catData = normsRepository.getNormSubCategoryData(selectedValue);
                            holder.nameText.setText(catData.getTitle());

                            selectedFilters.put(2, new model.FilterSelection(String.valueOf(catData.getId()), catData.getTitle(), null));
                            selectedFilters.put(3, new model.FilterSelection(selectedValue, catData.getTitle(), null));
                            loadIqLevel(position);
                        }//endif: If-else

                    }//endif

                    // In product hierarchy mode 1 the multi-select level row shows the stored
                    // label when its list has entries and the "all" text otherwise, overriding the
                    // text set above.
                    if (screenType == 0 && LocationConfig.getHierarchyMode() == 1) {

                        //If One Level Prod Screen Level 3
                        if (!hasSubLevels && position == 3) {
                            if (selectedFilters.get((position + 1)).getItems() != null
                                    && selectedFilters.get((position + 1)).getItems().size() > 0) {
                                holder.nameText.setText(selectedFilters.get(position + 1).getLabel());
                            } else {
                                holder.nameText.setText(getString(R.string.Msg_All));
                            }
                        } else if (hasSubLevels && position == 4) {
                            if (selectedFilters.get(position).getItems() != null
                                    && selectedFilters.get(position).getItems().size() > 0) {
                                holder.nameText.setText(selectedFilters.get(position).getLabel());
                            } else {
                                holder.nameText.setText(getString(R.string.Msg_All));
                            }
                        }
                    }
                }

                else
                {
                    // Levels with no stored selection take their text from the list of
                    // currentLevel, using the "name (All)" form when its first title contains the
                    // "all" text.
                    try {
                        //Get Level Name from list of the current level
                        ArrayList<DbCategoryBase> listDashboard = filterLevels.get(currentLevel);
                        if (listDashboard.get(0).getTitle().contains(getString(R.string.Msg_All))) {
                            //Set Name
                            String header = "";
                            header = getLevelLabel(currentLevel);

                            if (header != null && header.length() > 0) {
                                holder.nameText.setText(header + " (" + getString(R.string.Msg_All) + ")");
                            } else {
                                holder.nameText.setText(listDashboard.get(0).getTitle());
                            }
                        } else
                            holder.nameText.setText(listDashboard.get(0).getTitle());
                    } catch (Exception ex) {
                        //The row keeps its current text
                    }
                }

            }
            catch (Exception ex) {
                // Errors are logged and the row is returned as far as it was filled.
                FileLogger.logException("getView", ex, FilterAdapter.class.getSimpleName());
            }

            return view;
        }
    }

    /**
     * Caches a row's views so recycled rows skip the lookups.
     */
    private class ViewHolder {
        public TextView nameText;
        public LinearLayout rowLayout;  //Added for Multi-Select
        public Switch toggleSwitch; //Added for Multi-Select
        public ImageView icon;
    }

    /**
     * Builds one FilterResponse per entry of selectedFilters, in the map's order with the level
     * index as sort order, and returns them with RESULT_OK.
     */
    public void btnReturnResponse(View v) {

        try {
            ArrayList<FilterResponse> filterResults = new ArrayList<>();
            FilterResponse objFilterResponse = null;

            for (Integer key : selectedFilters.keySet()) {

                objFilterResponse = new FilterResponse();

                objFilterResponse.setSortOrder(key);

                //Set key fields as per case (One Product Level only)
                if (screenType == 0 && LocationConfig.getHierarchyMode() == 1) {
                    if (hasSubLevels) {
                        // Handle Proper Key & Label for Level 5 and Level 4
                        if (key == 4) {
                            objFilterResponse.setFilterCode(selectedFilters.get(key).getKey());
                            objFilterResponse.setFilters(selectedFilters.get(key).getItems());
                        } else {
                            objFilterResponse.setFilterCode(selectedFilters.get(key).getKey());
                            objFilterResponse.setDescription(selectedFilters.get(key).getLabel());
                        }
                    } else {

                        //Level 3 always returns 'ALL'
                        String strLabel = "";

                        // Without sub levels level 3 reports "ALL", since its real choice and list
                        // travel under key 4 with an empty description.
                        if (objFilterResponse.getSortOrder() == 3) {
                            objFilterResponse.setFilterCode("ALL");
                            strLabel = getString(R.string.Msg_All);
                        } else {
                            if (key == 4) {
                                objFilterResponse.setFilterCode(selectedFilters.get(key).getKey());
                                objFilterResponse.setFilters(selectedFilters.get(key).getItems());
                            } else {
                                objFilterResponse.setFilterCode(selectedFilters.get(key).getKey());
                                strLabel = selectedFilters.get(key).getLabel();
                            }
                        }

                        objFilterResponse.setDescription(strLabel);
                    }//endif:Two Levels
                }
                else {
                    objFilterResponse.setFilterCode(selectedFilters.get(key).getKey());
                    objFilterResponse.setDescription(selectedFilters.get(key).getLabel());
                }

                // Keys 0 and 1 always carry their multi-select lists, which are empty or absent
                // for plain single choices.
                if (key == 0) {
                    objFilterResponse.setFilters(selectedFilters.get(key).getItems());
                }

                if (key == 1) {
                    objFilterResponse.setFilters(selectedFilters.get(key).getItems());
                }

                    // Every stored level is added, including levels still set to "all".
                    filterResults.add(objFilterResponse);

            }//endfor

            // The launching intent is reused, so its original extras go back along with the result
            // list.
            Intent intent = getIntent();
            intent.putParcelableArrayListExtra(responseDataKey, filterResults);
            setResult(Activity.RESULT_OK, intent);
            finish();

        } catch (Exception ex) {
            FileLogger.logException("btnReturnResponse", ex, this.getClass().getSimpleName());
        }
    }

    //Replace the entry of the category in the selection list
    private void updateMultiFilter(ArrayList<MultiFilter> filters, DbCategoryBase catSelection, MultiFilter multiFilter) {

        for (int j = 0; j < filters.size(); j++) {
            //  If already present then Remove it
            if (filters.get(j).getKey().equalsIgnoreCase(catSelection.getCode())) {
                filters.remove(j);
            }
        }

        if (catSelection.getCode().equalsIgnoreCase("PromoProducts")) {

            //  If checked then only added to list. Otherwise remove it.
            if (catSelection.isSelected())
                filters.add(multiFilter);
        }
        else {
            filters.add(multiFilter);
        }
    }

    //Highlight the row if the category is in the selection list
    private void highlightRow(ArrayList<MultiFilter> filters, DbCategoryBase catSelection, ViewHolder holder) {

        boolean isFound = false;

        for (MultiFilter filter : filters) {

            if (filter.getKey().equalsIgnoreCase(catSelection.getCode())) {
                isFound = true;
                holder.rowLayout.setBackgroundColor(getResources().getColor(R.color.beige_v2));
                break;
            }
        }

        if(!isFound)
            holder.rowLayout.setBackgroundColor(getResources().getColor(R.color.white_v2));
    }

    /**
     * Only positions 0 and 1 have a level name; for other positions or other screen types the
     * empty string makes callers fall back to the first row's title. Advanced mode reads the name
     * from the hierarchy table, otherwise from the location settings.
     */
    private String getLevelLabel(int pos) {

        String header = "";

        //Get Header for 0th Position
        if (screenType == 0) {
            switch (pos) {
                case 0:
                    header = (filterType == 1) ? DbCommon.getHierarchyLevelName( this,"PRODUCT",LocationConfig.getProductLevel1())
                            : LocationConfig.getLabelByIndex(LocationConfig.getProductLevel1());
                    break;
                case 1:
                    header = (filterType == 1) ? DbCommon.getHierarchyLevelName( this,"PRODUCT",LocationConfig.getProductLevel2())
                            : LocationConfig.getLabelByIndex(LocationConfig.getProductLevel2());
                    break;
                default:
                    break;
            }
        } else if (screenType == 1) {
            switch (pos) {
                case 0:
                    header = (filterType == 1) ? DbCommon.getHierarchyLevelName( this,"CUSTOMER",LocationConfig.getCustomerLevel1())
                            : LocationConfig.getLabel(LocationConfig.getCustomerLevel1());
                    break;
                case 1:
                    header = (filterType == 1) ? DbCommon.getHierarchyLevelName( this,"CUSTOMER",LocationConfig.getCustomerLevel2())
                            : LocationConfig.getLabel(LocationConfig.getCustomerLevel2());
                    break;
                default:
                    break;
            }
        }

        return header;
    }
    //endregion
}
