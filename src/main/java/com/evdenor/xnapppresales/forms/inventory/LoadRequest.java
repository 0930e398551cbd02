/*
 * Lets a user enter per-item quantities for a load request, filter the item list, then save and
 * print it. Items are read on a worker thread into the static loadItems list, and each bind of
 * LoadRequestAdapter points the items field at the list on screen, which may be a filtered subset.
 * Tapping a group opens the keypad, whose handlers rewrite the slash-separated display quantity
 * (NameH) and the total (RangeD), then copy the record back into loadItems. Filter choices return
 * from FilterHierarchy, and the print path picks a report builder from configuration and counts
 * copies in a preference.
 */
package com.evdenor.xnapppresales.forms.inventory;

import app.data.DbCommon;
import app.data.LocationConfig;
import app.data.RouteConfig;
import app.data.RouteControl;
import app.model.OrderModels;
import app.model2.StatsRecord;
import app.printing.PrintAdapter;
import app.printing.ZebraLabelPrinter;
import app.report.LoadRequestPrinter;
import app.report.LoadRequestPrinter2;
import app.report.LoadRequestPrinter3;
import app.report.LoadRequestReport;
import app.report.LoadRequestReport2;
import app.report.LoadRequestReport3;
import app.report.LoadRequestTextBuilder;
import app.report.StockQueryHelper;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.ui.BaseExpandableAdapter;
import app.ui.BluetoothConnector;

import com.evdenor.xnapppresales.adapter.CustomKeypad;
import com.evdenor.xnapppresales.database.DbCategoryBase;
import com.evdenor.xnapppresales.forms.FilterHierarchy;
import com.evdenor.xnappsales.ulph.R;

import app.util.AppConstants;
import app.util.AppSettings;
import app.util.AppUtils;
import app.util.CommonMethodsV2;
import app.util.FileLogger;
import app.util.ListViewUtils;
import app.util.UomHelper;

import java.util.ArrayList;
import java.util.Locale;

///<summary>
/// The data entry screen for load requests.
/// Category filters open the filter hierarchy screen.
/// Items are shown in a custom ExpandableListView; tapping a group opens the custom keypad to change the quantity.
///</summary>
public class LoadRequest extends CustomKeypad {

    /**
     * List currently bound to the adapter, assigned in the LoadRequestAdapter constructor. Group
     * positions from the list view and the keypad index into this list, not into loadItems. With
     * no filter active it is the same object as loadItems.
     */
    public ArrayList<StatsRecord> items;
    public ExpandableListView expandableList;
    public LoadRequestAdapter adapter;

    /**
     * Set by the keypad up and down handlers and cleared together in expandItemGroup before the
     * list is filtered again.
     */
    public boolean moveDownPending = false;
    public boolean moveUpPending = false;
    /**
     * Group last reported by onGroupExpand. The copy handler uses it to find the row's quantity
     * text and to reopen the group after the list is filtered again.
     */
    public int pendingGroupPosition = -1;
    /**
     * Intent extra keys; initialize reads the carry-days, immediate-load and transfer-location
     * keys, with defaults 1, 0 and 0.
     */
    public static String EXTRA_CARRY_DAYS = "carryDays";
    public static String EXTRA_IMMEDIATE_LOAD = "immediateLoad";
    public static String EXTRA_TRANSFER_LOCATION_ID = "transferLocationID";
    public static String EXTRA_LOAD_ITEM_NUMBER = "loadItemNumber";
    /**
     * Full, unfiltered item list. It is static, so every instance of the screen shares it.
     * initialize replaces it with an empty list, and getLoadRequestData fills it on the worker
     * thread. Save, print and the quantity checks all read this list, never the filtered one.
     */
    public static ArrayList<StatsRecord> loadItems;
    public int transferLocationId;
    public StockQueryHelper loadRequestRepository;
    /**
     * Narrowed to a byte from the immediate-load extra and passed as-is to saveLoadRequest.
     */
    public byte loadType;
    /**
     * Handed to the report builders through getMaxLoadAmount.
     */
    public double maxLoadAmount;
    /**
     * Position of the group shown as expanded, or -1 when none is. A second tap on that group
     * collapses it instead of expanding it again.
     */
    public int expandedGroupPosition = -1;
    /**
     * Group that the keypad handlers edit. getChildView also overwrites it each time a child row
     * is drawn.
     */
    public int selectedGroupPosition = -1;
    /**
     * Created when the activity is constructed on the main thread, so runnables posted from the
     * loader thread run on the UI thread.
     */
    public Handler uiHandler = new Handler();
    public TextView category1Text, category2Text, category3Text;

    /**
     * Index into the item's unit list and also into the slash-separated parts of NameH. For
     * example, index 1 of "2/5" is the "5" slot.
     */
    public int selectedUnitIndex = 0;
    /**
     * Key read before the item query. When it is non-zero, rows carry a DisplayQuantity and the
     * third filter starts at id 2 instead of 3.
     */
    public int filterMode = 0;
    public CharSequence filterText = "";
    /**
     * Each selection holds "0" when no filter is chosen. filterItems treats "ALL" the same way.
     */
    public String selectedCategory1Code = "0";
    public String selectedCategory2Code = "0";
    public String selectedThirdFilterValue = "0";
    /**
     * Level-1 choices. Every loader puts an "ALL" entry first, and btnCollapseExpandInfo relies on
     * index 0 as the default choice.
     */
    public ArrayList<DbCategoryBase> hierarchyLevel1Categories;
    /**
     * All hierarchy rows that have items under them, filled only in filter type 1.
     * updateCategoryTwoSpinnerData rebuilds the level-2 list from it.
     */
    public ArrayList<DbCategoryBase> allHierarchyCategories;
    public ArrayList<DbCategoryBase> hierarchyLevel2Categories;
    /**
     * Fixed three-entry list built by loadThirdFilter. Ids 1, 2 and 3 are the values filterItems
     * tests.
     */
    public ArrayList<DbCategoryBase> thirdFilterCategories;
    public ProgressDialog progressDialog;
    /**
     * Copies printed so far, kept in the "LoadRequestCopyPrinted" preference so the count survives
     * a restart. In load request mode 0, a count above zero blocks editing and saving, and
     * getMaxPrintCopies caps it in btnPrint.
     */
    public int copyPrintCount = 0;

    ///<summary>
    /// Sets the load_request layout, initializes the members and filters and loads the list in a background thread.
    ///</summary>
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // The layout must be set before initialize, which looks up its views with
            // findViewById.
            setContentView(R.layout.load_request);
            setupToolbars(true, true, true, true, true, new int[]{103, R.id.item_next}, new int[]{102}, getString(R.string.LblText_LoadRequest));
            initialize();
            // Must run before loadViewInThread, whose posted runnable iterates
            // thirdFilterCategories.
            loadAdvanceSpinner();
            // Returns at once. The list is bound later by a runnable posted from the worker
            // thread.
            loadViewInThread();
            FileLogger.writeLog("LoadRequest - onCreate", getClass().getSimpleName(), 2, "NAV");
        } catch (Exception e) {
            FileLogger.logException("onCreate", e, getClass().getSimpleName());
        }
    }

    ///<summary>
    /// Allocate and Initialize all data member and update different labels.
    ///</summary>
    public final void initialize() {
        try {
            Intent intent = getIntent();
            // A missing extra yields 1 carry day.
            setCarryDays(intent.getIntExtra(EXTRA_CARRY_DAYS, 1));
            // The int extra is cast to a byte, so only its low 8 bits are kept.
            setLoadType((byte) intent.getIntExtra(EXTRA_IMMEDIATE_LOAD, 0));
            setTransferLocationId(intent.getIntExtra(EXTRA_TRANSFER_LOCATION_ID, 0));
            expandableList = findViewById(R.id.expandableList_LoadRequest);
            // A fresh list is created on every screen creation, before the loader thread starts
            // filling it.
            loadItems = new ArrayList<StatsRecord>();
            keypadLayout = findViewById(R.id.linKeypad1);
            // The keypad stays hidden until a group is tapped.
            keypadLayout.setVisibility(View.GONE);
            loadRequestRepository = new StockQueryHelper(this);
            category1Text = findViewById(R.id.tvSpnCategory1);
            category2Text = findViewById(R.id.tvSpnCategory2);
            category3Text = findViewById(R.id.tvSpnCategoryRB);
            // All three labels start as the All text. filterItems later prefixes the first two
            // with their hierarchy level name while they still contain it.
            category1Text.setText(getString(R.string.Msg_All));
            category2Text.setText(getString(R.string.Msg_All));
            category3Text.setText(getString(R.string.Msg_All));
            expandableList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                @Override
                public boolean onGroupClick(ExpandableListView parent, View v, final int groupPosition, long id) {
                    // In mode 0, once a copy has been printed the quantities are read-only.
                    // Returning true consumes the tap, so the group never expands.
                    if (RouteConfig.loadRequestMode == 0 && copyPrintCount > 0) {
                        Toast.makeText(LoadRequest.this, getString(R.string.Msg_LoadRequestEditNotAllowed), Toast.LENGTH_LONG).show();
                        return true;
                    }
                    hideKeyboard();
                    // A tap on the group that is already expanded closes it and brings back the
                    // footer toolbar in place of the keypad.
                    if (expandedGroupPosition == groupPosition) {
                        expandableList.collapseGroup(groupPosition);
                        expandedGroupPosition = -1;
                        keypadLayout.setVisibility(View.GONE);
                        footerToolbar.setVisibility(View.VISIBLE);
                        return true;
                    } else {

                        // Filters and rebinds the list, then loads the item's units and shows the
                        // keypad before the position is marked expanded.
                        expandItemGroup(groupPosition);

                        if (expandedGroupPosition != groupPosition) {
                            // Records the tapped group as expanded, so a second tap on it takes
                            // the collapse path above.
                            expandableList.expandGroup(groupPosition);
                            expandedGroupPosition = groupPosition;
                        } else {
                            expandedGroupPosition = -1;
                            keypadLayout.setVisibility(View.GONE);
                            footerToolbar.setVisibility(View.VISIBLE);
                        }

                        // Writes the record back into loadItems by item number. expandItemGroup
                        // may just have filled in its units and zero template.
                        updateMainOrderDetails(items.get(groupPosition));

                    }
                    return true;
                }
            });


            expandableList.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
                public void onGroupExpand(int groupPosition) {
                    try {
                        // Remembered for the copy handler, which needs the expanded row after it
                        // filters the list again.
                        pendingGroupPosition = groupPosition;
                        StatsRecord dbl = items.get((groupPosition));
                        Button btnCopy = findViewById(R.id.btnKeyPadCopy);
                        // The copy button doubles as Clear whenever the item already has a
                        // quantity above zero.
                        if (dbl.getRangeD() > 0) {
                            btnCopy.setText(getString(R.string.MenuBtnText_Clear));
                        } else {
                            btnCopy.setText(getString(R.string.MenuBtnText_Copy));
                        }
                        // Last month's sales are queried again by item number on every expand and
                        // stored on the record.
                        items.get(groupPosition).setLastMonthSales(loadRequestRepository.getLastMonthSales(String.valueOf(items.get(groupPosition).getTypeCode())));
                    } catch (Exception e) {
                        FileLogger.logException("onGroupExpand", e, getClass().getSimpleName());
                    }
                }
            });

            expandableList.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
                @Override
                public void onGroupCollapse(int groupPosition) {
                    StatsRecord itemOrder = items.get(groupPosition);
                    // On collapse, NameH is rebuilt from the total quantity RangeD through
                    // getAutoUom, so the row shows the total in automatically chosen units rather
                    // than the raw keypad slots.
                    String strForDisplay = UomHelper.getAutoUom(LoadRequest.this, itemOrder.getLabel(), itemOrder.getRangeD(), false);
                    itemOrder.setNameH(strForDisplay);
                }
            });

            // The preference is stored as a string. An empty value means first use, so 0 is
            // written. Otherwise the stored count is parsed. A non-numeric value throws, and the
            // outer catch logs it and leaves the count at 0.
            if (AppUtils.getStringPreference("LoadRequestCopyPrinted", this).equals("")) {
                AppUtils.savePreference("LoadRequestCopyPrinted", String.valueOf(copyPrintCount), LoadRequest.this);
            } else {
                copyPrintCount = Integer.parseInt(AppUtils.getStringPreference("LoadRequestCopyPrinted", this));
            }
        } catch (Exception e) {
            FileLogger.logException("initialize", e, getClass().getSimpleName());
        }
    }

    ///<summary>
    /// Check load request quantity is greater than max load limit
    /// If yes, return true.
    ///</summary>
    public final boolean checkMaxLoadLimit(boolean flag, boolean isSaveFlag) {
        // The method returns true only when the limit dialog is shown. It returns this false when
        // the total is within the limit, zero, or the check throws.
        final boolean isSaved = false;
        double totalQty = 0;
        try {
            totalQty = totLoadItemsQty();
            // Total requested quantity plus what is already loaded is compared with the route
            // limit. For example, 120 requested plus 50 loaded against a limit of 150 gives 170,
            // so the dialog appears. With nothing requested the check never fires.
            if (totalQty > 0 && totalQty + DbCommon.getLoadedQty(this, false) > RouteConfig.getMaxLoadLimit()) {
                AlertDialog.Builder builder = new AlertDialog.Builder(LoadRequest.this);
                builder.setTitle(getString(R.string.TitleText_AppName));
                builder.setMessage(getString(R.string.Msg_loadLimitMax)).setCancelable(false)
                        .setPositiveButton(getString(R.string.LblText_Ok), new DialogInterface.OnClickListener() {
                            public void onClick(final DialogInterface dialog, final int id) {
                                FileLogger.writeLog("Maximum load limt check - Ok clicked", getClass().getSimpleName(), 3, "NAV");
                                AlertDialog alert = ((AlertDialog) dialog);
                                // The OK button is disabled at once, so a double tap cannot run
                                // the save toast or the finish twice.
                                alert.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);

                                if (dialog != null) {
                                    dialog.dismiss();
                                }

                                // When the limit is exceeded, the saved message and the screen
                                // close are deferred to this OK press, because saveData shows its
                                // own toast only when this method returns false.
                                if (isSaveFlag) {
                                    Toast.makeText(LoadRequest.this, getString(R.string.LblText_StockRequest_Saved), Toast.LENGTH_LONG).show();
                                }

                                if (flag) {
                                    // RESULT_OK is set before finishing so the calling screen sees
                                    // a completed request.
                                    setResult(RESULT_OK);
                                    finish();
                                }


                            }
                        });
                AlertDialog alert = builder.create();
                alert.show();

                return true;
            }

        } catch (Exception e) {
            FileLogger.logException("maxLoadLimitCheck", e, getClass().getSimpleName());
        }
        return isSaved;
    }

    ///<summary>
    /// Hide the current focus keyboard
    ///</summary>
    public final void hideKeyboard() {
        if (getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            // The window token of the focused view tells the input method which keyboard to close.
            // With nothing focused, nothing is done.
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }

    public final void loadViewInThread() {
        try {
            RouteControl rControl = new RouteControl(this);
            // The week day is worked out from today's date in yyyy-MM-dd form on the UI thread,
            // before the loader thread starts.
            rControl.calculateWeekDay(AppUtils.formatCurrentDate("yyyy-MM-dd"));
            // Indeterminate and not cancelable, so the user cannot touch the list until the posted
            // runnable dismisses it.
            progressDialog = ProgressDialog.show(LoadRequest.this, "", getString(R.string.Msg_Loading), true, false);

            Thread mThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Database reads run off the UI thread. loadItems is touched on the UI
                        // thread only after this returns, through the post below.
                        getLoadRequestData();

                        uiHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Binds the full list first so the items field is set before
                                // filterItems runs.
                                setAdapterData(loadItems);
                                // Initial third filter: id 2 (only items with a quantity above
                                // zero) when rows came with display quantities, otherwise id 3
                                // (items with ValueF above zero or a positive NameI).
                                if (filterMode != 0) {
                                    selectedThirdFilterValue = "2";
                                } else {
                                    selectedThirdFilterValue = "3";
                                }
                                // The third label takes the title of the entry whose id matches.
                                // For example, "3" selects the third entry built in
                                // loadThirdFilter.
                                for (DbCategoryBase category : thirdFilterCategories) {
                                    if (category.getId() == AppUtils.convertStringToInteger(selectedThirdFilterValue)) {
                                        category3Text.setText(category.getTitle());
                                        break;
                                    }
                                }
                                filterItems();
                                // getLoadRequestData catches its own exceptions, so the post, and
                                // with it this dismissal, still happens after a failed read.
                                if (progressDialog != null && progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }
                            }
                        });
                    } catch (Exception e) {
                        FileLogger.logException("onCreate - run", e, getClass().getSimpleName());
                    }
                }
            });
            mThread.start();
        } catch (Exception e) {
            FileLogger.logException("loadViewInThread", e, getClass().getSimpleName());
        }
    }

    ///<summary>
    /// Filters the load items by search text, the two categories and the third filter, then rebinds the list.
    ///</summary>
    public final void filterItems() {
        if (loadItems != null) {

            ArrayList<StatsRecord> array = new ArrayList<StatsRecord>();
            String category2;
            String thirdFilter;
            String category1;

            // In the category lists, the first entry has the code "ALL"; here it counts as no
            // filter, the same as the initial "0". Each of category1, category2 and thirdFilter is "0" when its
            // filter is unused.
            if (selectedCategory1Code.equalsIgnoreCase("ALL")) {
                category1 = "0";
            } else {
                category1 = selectedCategory1Code;
            }

            if (selectedCategory2Code.equalsIgnoreCase("ALL")) {
                category2 = "0";
            } else {

                category2 = selectedCategory2Code;
            }
            if (selectedThirdFilterValue.equalsIgnoreCase("ALL")) {
                thirdFilter = "0";
            } else {
                thirdFilter = selectedThirdFilterValue;
            }

            try {
                for (int y = 0; y < loadItems.size(); y++) {
                    StatsRecord arrayreturnItems = loadItems.get(y);
                    String itemCategory1 = "0";
                    String itemCategory2 = "0";
                    String byPI = "0";
                    // Filter type 0 compares CountA and CountB exactly with the two category
                    // codes, and byPI stays "0". Filter type 1 matches by prefix of NameF, and
                    // itemCategory1 and itemCategory2 stay "0". So only one side of each category test can ever
                    // match.
                    if (LocationConfig.getFilterType() == 0) {
                        // CountA and CountB become text with single quotes stripped, so they can
                        // be compared as strings with the selected category codes.
                        if (arrayreturnItems != null && String.valueOf(arrayreturnItems.getCountA()) != null) {
                            itemCategory1 = String.valueOf(arrayreturnItems.getCountA()).replace("'", "");
                        }
                        if (arrayreturnItems != null && String.valueOf(arrayreturnItems.getCountB()) != null) {
                            itemCategory2 = String.valueOf(arrayreturnItems.getCountB()).replace("'", "");
                        }
                    } else {
                        if (arrayreturnItems != null) {
                            arrayreturnItems.getNameF();
                            // In filter type 1, NameF with quotes stripped is the item's hierarchy
                            // path, and category codes are tested as prefixes of it.
                            byPI = String.valueOf(arrayreturnItems.getNameF()).replace("'", "");
                        }
                    }

                    // When no search text and no filter is set, nothing is collected here and the
                    // full list is bound after the loop.
                    if (!filterText.equals("") || !category1.equals("0") || !category2.equals("0") || !thirdFilter.equals("0")) {
                        // The branches run from most active filters to fewest, and the first one
                        // whose condition holds decides. In each, third-filter id 1 keeps every
                        // matching item, 2 keeps items with a quantity above zero, and 3 keeps
                        // items with ValueF above zero or a positive NameI.
                        if (!filterText.equals("") && !category1.equals("0") && !category2.equals("0") && !thirdFilter.equals("0")) {
                            // Because && binds tighter than ||, the byPI alternative stands on its
                            // own: NameF must start with both category codes, and the search-text
                            // test belongs only to the first alternative.
                            if (wildCardFilter(arrayreturnItems) && itemCategory1.equals(category1) && !itemCategory1.equals("0") && itemCategory2.equals(category2) && !itemCategory2.equals("0")
                                    || byPI.startsWith(category1) && byPI.startsWith(category2) && !byPI.equals("0")) {
                                if (thirdFilter.equals("1")) {
                                    array.add(arrayreturnItems);
                                } else if (thirdFilter.equals("2") && arrayreturnItems.getRangeD() > 0) {
                                    array.add(arrayreturnItems);
                                } else if (thirdFilter.equals("3") && (arrayreturnItems.getValueF() > 0 || AppUtils.convertStringToInteger(arrayreturnItems.getNameI()) > 0)) {
                                    array.add(arrayreturnItems);
                                }
                            }
                        } else if (!filterText.equals("") && !category1.equals("0") && !category2.equals("0")) {
                            if (wildCardFilter(arrayreturnItems) && itemCategory1.equals(category1) && !itemCategory1.equals("0") && itemCategory2.equals(category2) && !itemCategory2.equals("0")
                                    || byPI.startsWith(category1) && byPI.startsWith(category2) && !byPI.equals("0")) {
                                array.add(arrayreturnItems);
                            }
                        } else if (!filterText.equals("") && !category1.equals("0") && !thirdFilter.equals("0")) {
                            // The parentheses group both category alternatives, so the search text
                            // applies whichever category test matches.
                            if (wildCardFilter(arrayreturnItems) && (itemCategory1.equals(category1) && !itemCategory1.equals("0") || byPI.startsWith(category1) && !byPI.equals("0"))) {
                                if (thirdFilter.equals("1")) {
                                    array.add(arrayreturnItems);
                                } else if (thirdFilter.equals("2") && arrayreturnItems.getRangeD() > 0) {
                                    array.add(arrayreturnItems);
                                } else if (thirdFilter.equals("3") && (arrayreturnItems.getValueF() > 0 || AppUtils.convertStringToInteger(arrayreturnItems.getNameI()) > 0)) {
                                    array.add(arrayreturnItems);
                                }
                            }
                        } else if (!filterText.equals("") && !category2.equals("0") && !thirdFilter.equals("0")) {
                            if (wildCardFilter(arrayreturnItems) && (itemCategory2.equals(category2) && !itemCategory2.equals("0") || byPI.startsWith(category2) && !byPI.equals("0"))) {
                                if (thirdFilter.equals("1")) {
                                    array.add(arrayreturnItems);
                                } else if (thirdFilter.equals("2") && arrayreturnItems.getRangeD() > 0) {
                                    array.add(arrayreturnItems);
                                } else if (thirdFilter.equals("3") && (arrayreturnItems.getValueF() > 0 || AppUtils.convertStringToInteger(arrayreturnItems.getNameI()) > 0)) {
                                    array.add(arrayreturnItems);
                                }
                            }
                        } else if (!category1.equals("0") && !category2.equals("0") && !thirdFilter.equals("0")) {
                            // Trace: no search text, category1 "12", category2 "5" and third
                            // filter "2" reach this branch. An item with CountA 12, CountB 5 and
                            // quantity 3 is kept, and the same item with quantity 0 is dropped.
                            if (itemCategory1.equals(category1) && !itemCategory1.equals("0") && itemCategory2.equals(category2) && !itemCategory2.equals("0")
                                    || byPI.startsWith(category1) && !byPI.equals("0") && byPI.startsWith(category2)) {
                                if (thirdFilter.equals("1")) {
                                    array.add(arrayreturnItems);
                                } else if (thirdFilter.equals("2") && arrayreturnItems.getRangeD() > 0) {
                                    array.add(arrayreturnItems);
                                } else if (thirdFilter.equals("3") && (arrayreturnItems.getValueF() > 0 || AppUtils.convertStringToInteger(arrayreturnItems.getNameI()) > 0)) {
                                    array.add(arrayreturnItems);
                                }
                            }
                        } else if (!filterText.equals("") && !category1.equals("0")) {
                            if (wildCardFilter(arrayreturnItems) && (itemCategory1.equals(category1) && !itemCategory1.equals("0") || byPI.startsWith(category1) && !byPI.equals("0"))) {
                                array.add(arrayreturnItems);
                            }
                        } else if (!filterText.equals("") && !category2.equals("0")) {
                            if (wildCardFilter(arrayreturnItems) && (itemCategory2.equals(category2) && !itemCategory2.equals("0") || byPI.startsWith(category2) && !byPI.equals("0"))) {
                                array.add(arrayreturnItems);
                            }
                        } else if (!filterText.equals("") && !thirdFilter.equals("0")) {
                            // Search text plus third filter only. Category codes play no part
                            // here.
                            if (wildCardFilter(arrayreturnItems)) {
                                if (thirdFilter.equals("1")) {
                                    array.add(arrayreturnItems);
                                } else if (thirdFilter.equals("2") && arrayreturnItems.getRangeD() > 0) {
                                    array.add(arrayreturnItems);
                                } else if (thirdFilter.equals("3") && (arrayreturnItems.getValueF() > 0 || AppUtils.convertStringToInteger(arrayreturnItems.getNameI()) > 0)) {
                                    array.add(arrayreturnItems);
                                }
                            }
                        } else if (!category1.equals("0") && !category2.equals("0")) {
                            // Both categories with no search text and no third filter. Every item
                            // that matches both codes is kept, whatever its quantity.
                            if (itemCategory1.equals(category1) && !itemCategory1.equals("0") && itemCategory2.equals(category2) && !itemCategory2.equals("0")
                                    || byPI.startsWith(category1) && !byPI.equals("0") && byPI.startsWith(category2)) {
                                array.add(arrayreturnItems);
                            }
                        } else if (!category1.equals("0") && !thirdFilter.equals("0")) {
                            if (itemCategory1.equals(category1) && !itemCategory1.equals("0") || byPI.startsWith(category1) && !byPI.equals("0")) {
                                if (thirdFilter.equals("1")) {
                                    array.add(arrayreturnItems);
                                } else if (thirdFilter.equals("2") && arrayreturnItems.getRangeD() > 0) {
                                    array.add(arrayreturnItems);
                                } else if (thirdFilter.equals("3") && (arrayreturnItems.getValueF() > 0 || AppUtils.convertStringToInteger(arrayreturnItems.getNameI()) > 0)) {
                                    array.add(arrayreturnItems);
                                }
                            }
                        } else if (!category2.equals("0") && !thirdFilter.equals("0")) {
                            if (itemCategory2.equals(category2) && !itemCategory2.equals("0") || !byPI.equals("0") && byPI.startsWith(category2)) {
                                if (thirdFilter.equals("1")) {
                                    array.add(arrayreturnItems);
                                } else if (thirdFilter.equals("2") && arrayreturnItems.getRangeD() > 0) {
                                    array.add(arrayreturnItems);
                                } else if (thirdFilter.equals("3") && (arrayreturnItems.getValueF() > 0 || AppUtils.convertStringToInteger(arrayreturnItems.getNameI()) > 0)) {
                                    array.add(arrayreturnItems);
                                }
                            }
                        } else if (thirdFilter.equals("1")) {
                            array.add(arrayreturnItems);
                        } else if (thirdFilter.equals("2")) {
                            if (arrayreturnItems.getRangeD() > 0) {
                                array.add(arrayreturnItems);
                            }
                        } else if (thirdFilter.equals("3")) {
                            if (arrayreturnItems.getValueF() > 0 || AppUtils.convertStringToInteger(arrayreturnItems.getNameI()) > 0) {
                                array.add(arrayreturnItems);
                            }
                        } else if (wildCardFilter(arrayreturnItems) && !filterText.equals("") || itemCategory1.equals(category1) && !itemCategory1.equals("0")
                                || byPI.startsWith(category1) && !byPI.equals("0") || itemCategory2.equals(category2) && !itemCategory2.equals("0")
                                || byPI.startsWith(category2) && !byPI.equals("0")) {
                            array.add(arrayreturnItems);
                        }
                    }
                }

                // With nothing filtered, loadItems itself is bound, so items and loadItems become
                // the same list object.
                if (filterText.equals("") && category1.equals("0") && category2.equals("0") && thirdFilter.equals("0")) {

                    setAdapterData(loadItems);
                } else {
                    setAdapterData(array);
                }

                // The label becomes "<level name> (All)" while it still shows the All text. Later
                // runs still find the All text in it, so they set the same label again.
                if (category1Text.getText().toString().contains(getString(R.string.Msg_All))) {
                    String strCategoryName = DbCommon.getHierarchyLevelName(this, "PRODUCT", LocationConfig.getCategoryLevel1());
                    if (strCategoryName != null && strCategoryName.length() > 0)
                        category1Text.setText(strCategoryName + " (" + getString(R.string.Msg_All) + ")");
                }
                if (category2Text.getText().toString().contains(getString(R.string.Msg_All))) {
                    String strCategoryName = DbCommon.getHierarchyLevelName(this, "PRODUCT", LocationConfig.getCategoryLevel2());
                    if (strCategoryName != null && strCategoryName.length() > 0)
                        category2Text.setText(strCategoryName + " (" + getString(R.string.Msg_All) + ")");
                }
            } catch (Exception e) {
                FileLogger.logException("filterdData", e, getClass().getSimpleName());
            }
        }
    }

    ///<summary>
    /// Opens the filter hierarchy screen for the tapped category label.
    ///</summary>
    public void ontvSpnCategoryClick(View view) {
        // Label taps map to filter keys 1, 2 and 3 for the hierarchy screen. The overload without
        // an argument passes -1.
        switch (view.getId()) {
            case R.id.tvSpnCategory1:
                btnCollapseExpandInfo(1);
                break;
            case R.id.tvSpnCategory2:
                btnCollapseExpandInfo(2);
                break;
            case R.id.tvSpnCategoryRB:
                btnCollapseExpandInfo(3);
                break;
            default:
                break;
        }
    }


    ///<summary>
    /// Opens the filter hierarchy screen without a preselected filter.
    ///</summary>
    public void btnCollapseExpandInfo() {
        btnCollapseExpandInfo(-1);
    }

    ///<summary>
    /// Collapses the expanded group and opens the filter hierarchy screen with the current selections.
    ///</summary>
    public void btnCollapseExpandInfo(int index) {
        try {

            // Any open group is collapsed and the keypad hidden before leaving, so no edit is
            // pending while the filter screen is up.
            if (expandedGroupPosition != -1) {
                if (expandableList.getChildCount() > 0) {
                    expandableList.collapseGroup(expandedGroupPosition);
                }
                expandedGroupPosition = -1;
                keypadLayout.setVisibility(View.GONE);
                footerToolbar.setVisibility(View.VISIBLE);
            }

            ArrayList<String> selectedIds = new ArrayList<>();
            // No selection, whether "0" or the All text, preselects the first entry, which every
            // loader fills with the "ALL" code.
            if (selectedCategory1Code.equals("0") || selectedCategory1Code.equals(getString(R.string.Msg_All))) {
                selectedIds.add(hierarchyLevel1Categories.get(0).getCode());
            } else {
                selectedIds.add(selectedCategory1Code);
            }

            if (selectedCategory2Code.equals("0") || selectedCategory2Code.equals(getString(R.string.Msg_All))) {
                // When the level-2 list has never been built, level 1 is forced to its first entry
                // and, in filter type 1, level 2 is rebuilt under it. If the list is still null
                // afterwards, the get below throws and the catch logs it, so the filter screen
                // does not open.
                if (hierarchyLevel2Categories == null) {
                    selectedCategory1Code = hierarchyLevel1Categories.get(0).getCode();
                    if (LocationConfig.getFilterType() == 1) {
                        updateCategoryTwoSpinnerData();
                    }

                }
                selectedIds.add(hierarchyLevel2Categories.get(0).getCode());
            } else {
                selectedIds.add(selectedCategory2Code);
            }

            if (selectedThirdFilterValue.equals("0") || selectedThirdFilterValue.equals(getString(R.string.Msg_All))) {
                // The third filter defaults to the id of its first entry, which is 1.
                selectedIds.add(String.valueOf(thirdFilterCategories.get(0).getId()));
            } else {
                selectedIds.add(selectedThirdFilterValue);
            }

            Intent intent = new Intent(this, FilterHierarchy.class);
            // The category lists travel through static fields on FilterHierarchy, not the intent.
            // Their order (level 1, level 2, third filter) fixes the response ids 0, 1 and 2 that
            // onActivityResult handles.
            FilterHierarchy.groupedCategories = new ArrayList<>();
            FilterHierarchy.parentCategories = allHierarchyCategories;
            FilterHierarchy.groupedCategories.add(hierarchyLevel1Categories);
            FilterHierarchy.groupedCategories.add(hierarchyLevel2Categories);
            FilterHierarchy.groupedCategories.add(thirdFilterCategories);
            intent.putExtra(FilterHierarchy.filterSizeExtra, FilterHierarchy.groupedCategories.size());
            intent.putExtra(FilterHierarchy.filterTypeExtra, LocationConfig.getFilterType());
            intent.putStringArrayListExtra(FilterHierarchy.selectedIdExtra, selectedIds);
            intent.putExtra(FilterHierarchy.selectedFilterKey, index);
            intent.putExtra(FilterHierarchy.screenTypeExtra, 0);

            // Request code 1 is the one onActivityResult treats as a filter result.
            CommonMethodsV2.launchPendingIntent(this, intent, 1);

        } catch (Exception e) {
            FileLogger.logException("btnCollapseExpandInfo", e, getClass().getSimpleName());
        }
    }

    ///<summary>
    //  Show the confirmation to save data and to exit
    ///</summary>
    public void btnDone() {
        try {
            // In mode 0, saving is refused once a copy has been printed, because printing
            // increments copyPrintCount.
            if (RouteConfig.loadRequestMode == 0) {
                if (copyPrintCount > 0) {
                    Toast.makeText(LoadRequest.this, getString(R.string.Msg_LoadRequestEditNotAllowed), Toast.LENGTH_LONG).show();
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle(getString(R.string.LblText_Exit));
                    builder.setMessage(getString(R.string.Msg_DoUWantToContinue))
                            .setPositiveButton(getString(R.string.LblText_SAVEAndPRINT), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // Saves, then prints without another limit dialog. The screen
                                    // closes here only when saveData reported no limit breach.
                                    // Otherwise the limit dialog's OK closes it, since both flags
                                    // are true.
                                    boolean isSaveSucessfully = saveData(true, true);
                                    btnPrint(false);

                                    if (!isSaveSucessfully) {
                                        setResult(RESULT_OK);
                                        finish();
                                    }
                                }
                            }).setNegativeButton(getString(R.string.LblText_SAVE), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Save without printing. The close rules are the same as for Save and
                            // Print.
                            boolean isSaveSucessfully = saveData(true, true);

                            if (!isSaveSucessfully) {
                                setResult(RESULT_OK);
                                finish();
                            }

                            if (dialog != null) {
                                dialog.dismiss();
                            }
                        }
                    });
                    builder.create().show();
                }
            } else {
                // Outside mode 0 there is no print option and no edit lock, only a save
                // confirmation that cannot be cancelled by tapping outside it.
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(getString(R.string.LblText_Exit));
                builder.setMessage(getString(R.string.Msg_SaveChangesConfirmation)).setCancelable(false)
                        .setPositiveButton(getString(R.string.LblText_Ok), new DialogInterface.OnClickListener() {
                            public void onClick(final DialogInterface dialog, final int id) {
                                FileLogger.writeLog("Quit - Ok clicked", getClass().getSimpleName(), 3, "NAV");
                                AlertDialog alert = ((AlertDialog) dialog);
                                // Disabled before saving so a second tap cannot save twice.
                                alert.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
                                boolean isSaveSucessfully = saveData(true, true);
                                if (!isSaveSucessfully) {
                                    setResult(RESULT_OK);
                                    finish();
                                }
                            }
                        }).setNegativeButton(getString(R.string.Msg_Cancel), new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        FileLogger.writeLog("Quit - Cancel clicked", getClass().getSimpleName(), 3, "NAV");
                        AlertDialog alert = ((AlertDialog) dialog);
                        alert.getButton(DialogInterface.BUTTON_NEGATIVE).setEnabled(false);
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }

                });
                builder.create().show();
            }
        } catch (Exception e) {
            FileLogger.logException("btnDone", e, getClass().getSimpleName());
        }
    }

    ///<summary>
    /// Print the load request data
    ///</summary>
    public void btnPrint(boolean isShowMaxCheckLimitFlag) {

        try {
            String strLoadRequest = "";
            // Printing stops at the configured copy count. For example, with a maximum of 2,
            // copies print while the count is 0 and 1, and the third attempt only shows the limit
            // toast.
            if (copyPrintCount < RouteConfig.getMaxPrintCopies()) {
                // From the menu, the limit dialog is shown for information only. Printing goes
                // ahead whatever it returns.
                if (isShowMaxCheckLimitFlag) {
                    checkMaxLoadLimit(false, false);
                }

                // The report builder is chosen by the first condition that matches: a positive
                // print format, then a set of country or distributor codes, and so on down to the
                // default builder. Every builder receives the full loadItems list, not the
                // filtered view.
                if (LocationConfig.getLoadRequestPrintFormat() > 0) {
                    LoadRequestReport3 report = new LoadRequestReport3();
                    report.setLoadLimit(getMaxLoadAmount());
                    report.setCurrentLoad(RouteConfig.getMaxLoadLimit());
                    strLoadRequest = report.exportReport(loadItems);
                } else if (LocationConfig.getCountryCode().equals("07")
                        || LocationConfig.getCountryCode().equals("14")
                        || LocationConfig.getCountryCode().equals("01")
                        || LocationConfig.getCountryCode().equals("19")
                        || LocationConfig.getCountryCode().equals("17") || LocationConfig.getDistributorCode().equals(AppConstants.SUMMARY_REPORT_CLIENT) || LocationConfig.getDistributorCode().equalsIgnoreCase("AUJAN_JOR") || LocationConfig.getDistributorCode().equalsIgnoreCase(AppConstants.LABEL_PRINTER_CLIENT) || LocationConfig.getDistributorCode().equalsIgnoreCase(AppConstants.SUMMARY_REPORT_PARTNER)) {
                    LoadRequestPrinter3 report = new LoadRequestPrinter3();
                    report.onAmountChanged(RouteConfig.getMaxLoadLimit());
                    strLoadRequest = report.buildLoadRequestReport(this, loadItems);
                } else if (LocationConfig.getCountryCode().equals("RSDN") || LocationConfig.getCountryCode().equals("AFIA")) {
                    LoadRequestReport2 report = new LoadRequestReport2();
                    report.setStockOnVan(getMaxLoadAmount());
                    report.setVanCapacity(RouteConfig.getMaxLoadLimit());
                    strLoadRequest = report.saveRequest(loadItems);
                } else if ((LocationConfig.getDistributorCode().equalsIgnoreCase(AppConstants.VAN_REPORT_CLIENT) || LocationConfig.getDistributorCode().equalsIgnoreCase(AppConstants.VAN_REPORT_PARTNER)) && RouteControl.getRouteType() == 15) {
                    LoadRequestReport report = new LoadRequestReport();
                    report.setLimitValue(getMaxLoadAmount());
                    report.setAvailableValue(RouteConfig.getMaxLoadLimit());
                    strLoadRequest = report.saveLoadRequest(loadItems);
                } else if (LocationConfig.getDistributorCode().contains(AppConstants.PDF_CLIENT_CODE)) {
                    LoadRequestPrinter crreport = new LoadRequestPrinter();
                    strLoadRequest = crreport.saveLoadRequest(this, loadItems);
                } else if (LocationConfig.getDistributorCode().contains("DITRA")) {
                    LoadRequestTextBuilder crreport = new LoadRequestTextBuilder();
                    crreport.setLimitValue(getMaxLoadAmount());
                    crreport.setAvailableValue(RouteConfig.getMaxLoadLimit());
                    strLoadRequest = crreport.saveLoadRequest(loadItems);
                } else {
                    LoadRequestReport3 report = new LoadRequestReport3();
                    report.setLoadLimit(getMaxLoadAmount());
                    report.setCurrentLoad(RouteConfig.getMaxLoadLimit());
                    strLoadRequest = report.exportReport(loadItems);
                }

                // The output channel is chosen separately from the report. Two distributor codes
                // go to PrintAdapter on route type 7 and to the Zebra label printer otherwise. One
                // distributor code goes over Bluetooth unless the route type is 7 or 10.
                // Everything else uses PrintAdapter.
                if (LocationConfig.getDistributorCode().equalsIgnoreCase("AUJAN_JOR") || LocationConfig.getDistributorCode().equalsIgnoreCase(AppConstants.LABEL_PRINTER_CLIENT)) {
                    if (RouteControl.getRouteType() == 7) {
                        PrintAdapter printObject = new PrintAdapter(this);
                        printObject.printReport(strLoadRequest, "", "", "");
                    } else {
                        ZebraLabelPrinter printObject = new ZebraLabelPrinter(this);
                        printObject.printLabel("", strLoadRequest, "");
                    }
                } else if (RouteControl.getRouteType() != 7 && RouteControl.getRouteType() != 10 && LocationConfig.getDistributorCode().equalsIgnoreCase("ABBAR") && !LocationConfig.getDistributorCode().contains(AppConstants.PDF_CLIENT_CODE)) {
                    BluetoothConnector printCls = new BluetoothConnector(this);
                    printCls.connectAndSend(strLoadRequest, "");
                } else {
                    PrintAdapter printObject = new PrintAdapter(this);
                    printObject.printReport(strLoadRequest, "", "", "");
                }

                // The count rises once the report has been handed to a printer class and is saved
                // at once. In mode 0 this locks the request against further edits.
                copyPrintCount = copyPrintCount + 1;
                AppUtils.savePreference("LoadRequestCopyPrinted", String.valueOf(copyPrintCount), LoadRequest.this);
            } else {
                Toast.makeText(LoadRequest.this, getString(R.string.Msg_ExceedMaxPrintLimit), Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            FileLogger.logException("btnPrint", e, getClass().getSimpleName());
        }
    }

    ///<summary>
    /// Reads the load request items from the database into loadItems.
    ///</summary>
    public final void getLoadRequestData() {
        try {
            // Read before the query because it selects the query and decides whether
            // DisplayQuantity is read for each row.
            filterMode = loadRequestRepository.getPendingDetailKey(4);
            String sqlColumnDescription = "ItemDescription";
            String sqlColumnDescriptionL = "ItemDescriptionA";

            // With a non-English language, NameB prefers ItemDescriptionA and falls back to
            // ItemDescription, and AltDescription gets ItemDescription. With English or no
            // language set, the two columns swap roles. The search matches against both.
            if (AppSettings.language != null
                    && AppSettings.language.length() > 0
                    && !AppSettings.language.equalsIgnoreCase(getString(R.string.LblText_English))) {
                sqlColumnDescription = "ItemDescription";
                sqlColumnDescriptionL = "ItemDescriptionA";
            } else {
                sqlColumnDescription = "ItemDescriptionA";
                sqlColumnDescriptionL = "ItemDescription";
            }

            final Cursor cursor = loadRequestRepository.getLoadItems(filterMode);
            // Cleared on the worker thread just before it is refilled, while the UI shows the
            // progress dialog.
            loadItems.clear();
            if (cursor != null) {

                if (cursor.moveToFirst()) {
                    do {
                        final StatsRecord tempOrderItem = new StatsRecord();
                        tempOrderItem.setTypeCode(cursor.getInt(cursor.getColumnIndex("ItemNumber")));
                        tempOrderItem.setLabel(cursor.getString(cursor.getColumnIndex("ItemCode")));
                        if (cursor.getString(cursor.getColumnIndex(sqlColumnDescriptionL)) != null
                                && cursor.getString(cursor.getColumnIndex(sqlColumnDescriptionL)).length() != 0) {
                            tempOrderItem.setNameB(cursor.getString(cursor.getColumnIndex(sqlColumnDescriptionL)));
                        } else {
                            tempOrderItem.setNameB(cursor.getString(cursor.getColumnIndex(sqlColumnDescription)));
                        }
                        tempOrderItem.setAltDescription(cursor.getString(cursor.getColumnIndex(sqlColumnDescription)));
                        tempOrderItem.setNameD(cursor.getString(cursor.getColumnIndex("UnitsOfMeasure")));
                        tempOrderItem.setEanNumber(cursor.getString(cursor.getColumnIndex("EANNumber")));
                        tempOrderItem.setDefaultDebitPrice(cursor.getDouble(cursor.getColumnIndex("DefaultDebitPrice")));
                        tempOrderItem.setWeight(cursor.getDouble(cursor.getColumnIndex("Weight")));
                        tempOrderItem.setVolume(cursor.getDouble(cursor.getColumnIndex("Volume")));
                        // Qty becomes RangeD, the total quantity that the keypad handlers, the
                        // save and the limit check all use.
                        tempOrderItem.setRangeD(cursor.getDouble(cursor.getColumnIndex("Qty")));
                        tempOrderItem.setUnfulfilledTarget(cursor.getString(cursor.getColumnIndex("UnfulFilledTarget")));
                        tempOrderItem.setBuildToQty(cursor.getDouble(cursor.getColumnIndex("BuildToQty")));
                        tempOrderItem.setCategoryCode1(cursor.getInt(cursor.getColumnIndex("CategoryCode1")));
                        tempOrderItem.setCategoryCode2(cursor.getInt(cursor.getColumnIndex("CategoryCode2")));
                        tempOrderItem.setCategoryCode3(cursor.getInt(cursor.getColumnIndex("CategoryCode3")));
                        tempOrderItem.setCategoryCode4(cursor.getInt(cursor.getColumnIndex("CategoryCode4")));
                        tempOrderItem.setCategoryCode5(cursor.getInt(cursor.getColumnIndex("CategoryCode5")));
                        tempOrderItem.setCategoryCode6(cursor.getInt(cursor.getColumnIndex("CategoryCode6")));
                        tempOrderItem.setCategoryCode7(cursor.getInt(cursor.getColumnIndex("CategoryCode7")));
                        tempOrderItem.setCategoryCode8(cursor.getInt(cursor.getColumnIndex("CategoryCode8")));
                        tempOrderItem.setCategoryCode9(cursor.getInt(cursor.getColumnIndex("CategoryCode9")));
                        tempOrderItem.setHierarchyCode(cursor.getString(cursor.getColumnIndex("HierarchyCode")));
                        tempOrderItem.setItemTypeCode(cursor.getString(cursor.getColumnIndex("ItemTypeCode")));
                        // ItemTypeCode is also kept in NameG, which getGroupView tests for "4" to
                        // show the gift icons.
                        tempOrderItem.setNameG(cursor.getString(cursor.getColumnIndex("ItemTypeCode")));
                        tempOrderItem.setLoadQty(cursor.getDouble(cursor.getColumnIndex("LoadQty")));
                        // Only these rows start with a display quantity. For the others NameH is
                        // filled later by resetDisplayQty, or on collapse.
                        if (filterMode != 0) {
                            tempOrderItem.setNameH(cursor.getString(cursor.getColumnIndex("DisplayQuantity")));
                        }

                        if (tempOrderItem.getAltDescription() == null) {
                            tempOrderItem.setAltDescription("");
                        }
                        tempOrderItem.setLastMonthSales(0);
                        // Max stock is looked up for each row with its own DbCommon call and
                        // stored as text.
                        tempOrderItem.setMaxStock(DbCommon.getMaxStock(this, String.valueOf(tempOrderItem.getTypeCode())) + "");
                        // -1 marks both stock quantities as not fetched yet. getGroupView queries
                        // them the first time the row is drawn.
                        tempOrderItem.setValueH(-1);
                        tempOrderItem.setValueI(-1);

                        // With merging on, rows are deduplicated by item code. A later duplicate
                        // that has a display quantity replaces the earlier one, with RangeD
                        // recomputed from that display quantity, and moves to the end of the list.
                        // A duplicate without one is dropped and the first row kept.
                        if (LocationConfig.getItemMergeFlag() == 1) {
                            if (loadItems.size() != 0) {
                                boolean alreadyListed = false;

                                // An item with the same code is replaced by the new row when the new row has a display quantity
                                for (StatsRecord prevOrderItem : loadItems) {
                                    if (prevOrderItem.getLabel().equals(tempOrderItem.getLabel())) {
                                        alreadyListed = true;
                                        if (tempOrderItem.getNameH() != null && tempOrderItem.getNameH().length() > 0) {
                                            double quantityInLoadUnit = UomHelper.convertDisplayQtyToQty(this, tempOrderItem.getNameH(), tempOrderItem.getLabel());
                                            tempOrderItem.setRangeD(quantityInLoadUnit);
                                            // Removing from the list being iterated is followed at
                                            // once by break, so the loop never advances past the
                                            // modification.
                                            loadItems.remove(prevOrderItem);
                                            loadItems.add(tempOrderItem);
                                            break;
                                        }
                                    }
                                }

                                if (!alreadyListed) {
                                    loadItems.add(tempOrderItem);
                                }

                            } else {
                                loadItems.add(tempOrderItem);
                            }

                        } else {
                            loadItems.add(tempOrderItem);
                        }
                    } while (cursor.moveToNext());
                }
                // The cursor is closed only when rows were found or the query returned a non-null
                // cursor. A thrown exception skips the close.
                cursor.close();
            }
        } catch (Exception e) {
            FileLogger.logException("getLoadRequestData", e, getClass().getSimpleName());
        }
    }

    public double getMaxLoadAmount() {
        return maxLoadAmount;
    }

    public final boolean isStockRequestTaken() {
        try {
            // True as soon as any item in the full list has a quantity above zero. An empty list
            // yields false.
            for (StatsRecord item : loadItems) {
                if (item.getRangeD() > 0) {
                    return true;
                }
            }
        } catch (Exception e) {
            FileLogger.logException("isStockRequestTaken", e, getClass().getSimpleName());
        }
        return false;
    }

    ///<summary>
    /// Handles the filter, print, save as PDF and next menu items.
    ///</summary>
    @Override
    public boolean onCustomMenuItemClick(final MenuItem item) {
        // Ids 0, 1 and 2 are the menu items added in populateOneClickMenu. item_next comes from
        // the toolbar set up in onCreate.
        switch (item.getItemId()) {
            case 0:
                btnCollapseExpandInfo();
                break;
            case 1:
                // Printing requires at least one item with a quantity.
                if (!isStockRequestTaken()) {
                    Toast.makeText(LoadRequest.this, getString(R.string.LblText_StockRequest_NotSaved), Toast.LENGTH_LONG).show();
                } else {
                    btnPrint(true);
                }
                break;
            case R.id.item_next:
                if (isStockRequestTaken()) {
                    btnDone();
                } else {
                    Toast.makeText(LoadRequest.this, getString(R.string.LblText_StockRequest_NotSaved), Toast.LENGTH_LONG).show();
                }
                // falls through to the save as PDF handling
            case 2:
                // Save as PDF needs a quantity, the PDF distributor code, the save-as-PDF flag and
                // API level 19 or higher. Otherwise the item does nothing but still returns true.
                if (!isStockRequestTaken()) {
                    Toast.makeText(LoadRequest.this, getString(R.string.LblText_StockRequest_NotSaved), Toast.LENGTH_LONG).show();
                } else {
                    if (LocationConfig.getDistributorCode().contains(AppConstants.PDF_CLIENT_CODE) && LocationConfig.getSaveAsPdfFlag() == 1 && Build.VERSION.SDK_INT >= 19) {
                        LoadRequestPrinter2 crreport = new LoadRequestPrinter2();
                        crreport.printLoadRequest(LoadRequest.this, loadItems);
                    }
                }
                break;

            default:
                return false;
        }

        return true;
    }

    @Override
    public void onSwipeRight() {
        // Leaves without saving or confirming. No result is set, so the caller gets the default
        // cancelled result.
        finish();
    }

    @Override
    public void onSwipeLeft() {
        // The same gate as the next button: the save dialog opens only when some quantity was
        // entered.
        if (isStockRequestTaken()) {
            btnDone();
        } else {
            Toast.makeText(LoadRequest.this, getString(R.string.LblText_StockRequest_NotSaved), Toast.LENGTH_LONG).show();
        }
    }

    ///<summary>
    /// Applies the search text to the list and saves it to the search history.
    ///</summary>
    @Override
    public void onSearchQueryChanged(String query) {
        // Every change filters the whole list again and is written to the search history.
        filterText = query;
        filterItems();
        AppUtils.saveHistory(this, query);
    }

    ///<summary>
    /// Selects the group and shows the keypad with the default unit of the item.
    ///</summary>
    public void expandItemGroup(int index) {

        int currentFirstVisPos = expandableList.getFirstVisiblePosition();
        View v = expandableList.getChildAt(0);

        if (moveDownPending) {
            int totalItemCount = adapter.getGroupCount();
        }
        // Both move flags are cleared before the list is filtered again.
        moveDownPending = moveUpPending = false;
        // The list is filtered again so items reflects the current filters and quantities before
        // index is used. With third filter 2, for example, an item set back to zero drops out
        // here.
        filterItems();
        // Scrolls so the group sits at the top of the list, offset by -1 pixel.
        expandableList.setSelectionFromTop(index, -1);

        selectedGroupPosition = index;
        // An index past the end of the filtered list leaves the keypad and unit state unchanged.
        if (index < items.size()) {
            StatsRecord oStockLoadItem = items.get(index);
            // The keypad entry starts at "0" for every item it switches to.
            setKeypadText("0");
            // Loads the item's units if needed and turns an empty or "0" display quantity into a
            // zero template with one slot per unit.
            oStockLoadItem = resetDisplayQty(oStockLoadItem);

            // An item with no units gets no keypad. The footer toolbar comes back and a short
            // toast explains why.
            if (oStockLoadItem.getItems().size() == 0) {
                keypadLayout.setVisibility(View.GONE);
                footerToolbar.setVisibility(View.VISIBLE);
                Toast.makeText(this, "UOM is disable", Toast.LENGTH_SHORT).show();
            } else {
                keypadLayout.setVisibility(View.VISIBLE);
                footerToolbar.setVisibility(View.GONE);
            }

            keypadLayout.bringToFront();

            Button btnKeypadUnit = findViewById(R.id.btnKeyPadUnit);
            boolean isDefaultUnitExist = false;
            // The default unit is matched against each unit's name or code, ignoring case, and the
            // first match sets selectedUnitIndex and the unit button.
            String defaultUnit = AppSettings.defaultUom.toUpperCase();
            if (oStockLoadItem.getItems() == null
                    || (oStockLoadItem.getItems() != null && oStockLoadItem.getItems().size() == 0)) {
                oStockLoadItem.setItems(UomHelper.getItemUoms(this, oStockLoadItem.getLabel(), false));
            }
            ArrayList<OrderModels.CatalogUom> list = oStockLoadItem.getItems();
            for (int i = 0; i < list.size(); i++) {
                OrderModels.CatalogUom uom = list.get(i);
                if ((uom.getUnitName() != null && defaultUnit.equals(uom.getUnitName().toUpperCase()))
                        || (uom.getUnitCode() != null && defaultUnit.equals(uom.getUnitCode().toUpperCase()))) {
                    selectedUnitIndex = i;
                    btnKeypadUnit.setText(list.get(i).getUnitName());
                    isDefaultUnitExist = true;
                    break;
                }
            }
            // Without a match the last unit is used: for units A, B and C with an unmatched
            // default, index 2 (C) is chosen. With no units at all, the button shows NameD and
            // selectedUnitIndex keeps its previous value.
            if (!isDefaultUnitExist) {
                if (oStockLoadItem.getItems() != null && oStockLoadItem.getItems().size() > 0) {
                    btnKeypadUnit.setText(oStockLoadItem.getItems().get(oStockLoadItem.getItems().size() - 1).getUnitName());
                    selectedUnitIndex = oStockLoadItem.getItems().size() - 1;
                } else {
                    btnKeypadUnit.setText(oStockLoadItem.getNameD());
                }
            }
        }
    }

    ///<summary>
    /// Replaces the item with the same item number in loadItems.
    ///</summary>
    public final void updateMainOrderDetails(StatsRecord data) {
        try {
            // Matches by item number, not by code. Only the first match is replaced. No match
            // leaves loadItems unchanged.
            for (int mainCounter = 0; mainCounter < loadItems.size(); mainCounter++) {
                if (loadItems.get(mainCounter).getTypeCode() == data.getTypeCode()) {
                    loadItems.set(mainCounter, data);
                    break;
                }
            }
        } catch (Exception e) {
            FileLogger.logException("updateMainOrderDetails", e, getClass().getSimpleName());
        }
    }

    ///<summary>
    /// Returns true when every word of the search text is found in the description, code or alternate description.
    ///</summary>
    public final boolean wildCardFilter(StatsRecord item) {
        boolean isMatch = false;
        try {
            String[] words;
            // Words are split on single spaces. Every word must appear, ignoring case, in the
            // description, the code or the alternate description. "COLA 330" matches an item
            // described "Cola Can" with code "330A". Empty search text gives one empty word, which
            // matches every item.
            if (String.valueOf(filterText).contains(" ")) {
                words = String.valueOf(filterText).split(" ");
            } else {
                words = new String[]{String.valueOf(filterText)};
            }
            for (String word : words) {
                String description;
                try {
                    // Each field is read separately, so a null field logs an error and counts as
                    // empty text instead of failing the whole match.
                    description = item.getNameB().toUpperCase(Locale.US);
                } catch (Exception e) {
                    FileLogger.logException("wildCardFilter Str1", e, getClass().getSimpleName());
                    description = "";
                }
                String code;
                try {
                    code = item.getLabel().toUpperCase(Locale.US);
                } catch (Exception e) {
                    FileLogger.logException("wildCardFilter Str2", e, getClass().getSimpleName());
                    code = "";
                }
                String altDescription;
                try {
                    altDescription = item.getAltDescription().toUpperCase(Locale.US);
                } catch (Exception e) {
                    FileLogger.logException("wildCardFilter Str3", e, getClass().getSimpleName());
                    altDescription = "";
                }
                if (!description.contains(word.toUpperCase(Locale.US)) && !code.contains(word.toUpperCase(Locale.US))
                        && !altDescription.contains(word.toUpperCase(Locale.US))) {
                    return false;
                }
                isMatch = true;
            }
        } catch (Exception e) {
            FileLogger.logException("wildCardFilter", e, getClass().getSimpleName());
        }
        return isMatch;
    }

    public void setCarryDays(int paramInt) {
    }

    public void setLoadType(byte paramByte) {
        loadType = paramByte;
    }

    public void setTransferLocationId(int paramInt) {
        transferLocationId = paramInt;
    }


    ///<summary>
    /// Moves the keypad to the previous group.
    ///</summary>
    public void onBtnKeyPadUp(View view) {
        try {

            // Stops at the first group. At position 0 the same group is opened again.
            if (selectedGroupPosition > 0) {
                selectedGroupPosition = selectedGroupPosition - 1;

            }
            moveUpPending = true;
            if (expandedGroupPosition != -1) {
                expandableList.collapseGroup(expandedGroupPosition);
            }
            // expandItemGroup filters again and loads the keypad for the new position before the
            // group is expanded in the list.
            expandItemGroup(selectedGroupPosition);
            expandableList.expandGroup(selectedGroupPosition);
        } catch (Exception e) {
            FileLogger.logException("onBtnKeyPadUp", e, getClass().getSimpleName());
        }
    }

    ///<summary>
    /// Moves the keypad to the next group.
    ///</summary>
    public void onBtnKeyPadDown(View view) {
        try {
            // Stops at the last group of the currently bound adapter.
            if (selectedGroupPosition < adapter.getGroupCount() - 1) {
                selectedGroupPosition = selectedGroupPosition + 1;
            }
            moveDownPending = true;
            if (expandedGroupPosition != -1) {
                expandableList.collapseGroup(expandedGroupPosition);
            }

            expandItemGroup(selectedGroupPosition);
            expandableList.expandGroup(selectedGroupPosition);

        } catch (Exception e) {
            FileLogger.logException("onBtnKeyPadDown", e, getClass().getSimpleName());
        }
    }

    public void onBtnKeyPadCopy(View v) {
        try {

            // Copy puts the goal quantity ValueF, which getGroupView shows as the goal column,
            // into the request. Clear zeroes it. NameH is first reset to a zero template with one
            // "0" per unit, so three units give "0/0/0".
            final StatsRecord order = items.get(selectedGroupPosition);
            order.setRangeD(order.getValueF());
            String displayQty = "0";
            ArrayList<OrderModels.CatalogUom> list = order.getItems();
            for (int k = 0; k < list.size(); k++) {
                if (k > 0) {
                    displayQty = displayQty + "/0";
                }
            }
            order.setNameH(displayQty);
            // The copied quantity is truncated to a whole number, so 7.6 becomes 7.
            final int itemquantity = (int) order.getValueF();
            Button btn = findViewById(R.id.btnKeyPadCopy);

            // The button label stores the toggle state. Clear sets the quantity to 0, leaves the
            // zero template in NameH and switches the label back to Copy.
            if (btn != null && btn.getText().toString().trim().equalsIgnoreCase(getString(R.string.MenuBtnText_Clear))) {
                setKeypadText("0");
                order.setRangeD(0);
                btn.setText(getString(R.string.MenuBtnText_Copy));
            } else {
                if (btn != null) {
                    // The label becomes Clear only when the copied whole quantity is above zero.
                    if (itemquantity > 0) {
                        btn.setText(getString(R.string.MenuBtnText_Clear));
                    }
                    displayQty = "";

                    // With several units, the quantity goes into the slot whose unit name equals
                    // the item's NameD, and the other slots stay 0. Units PC and CS, NameD "CS"
                    // and ValueF 7.6 give "0/7" with RangeD 7.
                    if (order.getNameH().contains("/")) {
                        String[] array = order.getNameH().split("/");
                        ArrayList<OrderModels.CatalogUom> lst = order.getItems();
                        for (int j = 0; j < array.length; j++) {
                            OrderModels.CatalogUom item = lst.get(j);
                            if (order.getNameD().equals(item.getUnitName())) {
                                array[j] = String.valueOf(itemquantity);
                            }

                            if (j == 0) {
                                displayQty = array[j];
                            } else {
                                displayQty = displayQty + "/" + array[j];
                            }
                        }
                        setKeypadText("0");
                    } else {
                        displayQty = String.valueOf(itemquantity);
                    }
                    order.setRangeD(itemquantity);
                    order.setNameH(displayQty);
                }
            }
            // The record is stored in both the filtered list and loadItems. When they are the same
            // list, both writes hit one object.
            items.set(selectedGroupPosition, order);
            updateMainOrderDetails(order);

            // getGroupView gives each quantity TextView its group position as its id, so the row
            // is found through pendingGroupPosition.
            TextView tv = findViewById(pendingGroupPosition);
            tv.setText(order.getNameH());
            // The list is filtered again after the copy, so the row can shift or drop out. If the
            // list became shorter than the pending position, the previous group is opened instead.
            filterItems();
            if (items.size() > pendingGroupPosition) {
                expandItemGroup(pendingGroupPosition);
                expandableList.expandGroup(pendingGroupPosition);
                expandedGroupPosition = pendingGroupPosition;
            } else {
                expandItemGroup(pendingGroupPosition - 1);
                expandableList.expandGroup(pendingGroupPosition - 1);
                expandedGroupPosition = pendingGroupPosition - 1;
            }
        } catch (Exception e) {
            FileLogger.logException("btnCopy - onClick", e, getClass().getSimpleName());
        }
    }

    public void onBtnKeyPadUnit(View v) {
        try {
            final StatsRecord order = items.get(selectedGroupPosition);
            if (order.getItems() == null
                    || (order.getItems() != null && order.getItems().size() == 0)) {
                order.setItems(UomHelper.getItemUoms(this, order.getLabel(), false));
            }
            ArrayList<OrderModels.CatalogUom> list = order.getItems();
            // With zero or one unit there is nothing to cycle through.
            if (list.size() <= 1) {
                return;
            }
            Button btnKeypadUnit = v.findViewById(R.id.btnKeyPadUnit);
            String strKeypadUnit = btnKeypadUnit.getText().toString();
            // Moves the unit button to the next unit and wraps around: with three units, index 2
            // goes back to 0. If several units share a name, each match runs and the last one
            // decides.
            for (int i = 0; i < list.size(); i++) {
                OrderModels.CatalogUom uom = list.get(i);
                if (strKeypadUnit.equals(uom.getUnitName())) {
                    String strNextUnit;
                    if (i == (list.size() - 1)) {
                        uom = list.get(0);
                        strNextUnit = uom.getUnitName();
                        selectedUnitIndex = 0;
                    } else {
                        uom = list.get(i + 1);
                        strNextUnit = uom.getUnitName();
                        selectedUnitIndex = i + 1;
                    }
                    btnKeypadUnit.setText(strNextUnit);
                    // keypadValue belongs to the keypad base class. An empty entry becomes "0",
                    // and the shown entry restarts at "0" for the new unit.
                    if (keypadValue.equals("")) {
                        keypadValue = "0";
                    }
                    setKeypadText("0");
                }
            }
        } catch (Exception e) {
            FileLogger.logException("setUnit", e, getClass().getSimpleName());
        }
    }


    public StatsRecord resetDisplayQty(final StatsRecord order) {
        try {
            // Loads the unit list when it is missing or empty.
            ArrayList<OrderModels.CatalogUom> recLst = order.getItems();
            if (recLst == null
                    || (recLst != null && order.getItems().size() == 0)) {
                order.setItems(UomHelper.getItemUoms(this, order.getLabel(), false));
            }

            // Builds one "0" per unit joined by "/": two units give "0/0", one unit gives "0".
            String displayQty = "0";
            for (int j = 0; j < order.getItems().size(); j++) {
                if (j > 0) {
                    displayQty = displayQty + "/0";
                }
            }
            // Only a null, empty or "0" display quantity is replaced, so typed values survive. The
            // same object is returned, changed in place. If the unit list is still null, the size
            // call throws and the catch logs it.
            if (order.getNameH() == null
                    || (order.getNameH() != null && order.getNameH().length() == 0)
                    || order.getNameH().equals("0")) {
                order.setNameH(displayQty);
            }
        } catch (Exception e) {
            FileLogger.logException("resetDisplayQty", e, getClass().getSimpleName());
        }
        return order;
    }

    @Override
    public void onValueChanged(String value) {
        try {
            double itemQty;
            // "0." becomes ".". In the multi-unit path, a zero slot given "." is stored as "0.",
            // so the slot keeps a leading zero while a decimal is typed.
            if (value.equals("0.")) {
                value = ".";
            }
            final StatsRecord order = items.get(selectedGroupPosition);
            String displayQty = "0";
            if (order.getNameH().contains("/")) {
                String[] array = order.getNameH().split("/");
                // A unit index beyond the slots leaves the display unchanged, though the total is
                // still recomputed.
                if (selectedUnitIndex <= (array.length - 1)) {
                    if (AppUtils.convertStringToDouble(array[selectedUnitIndex]) == 0 && value.equals(".")) {
                        array[selectedUnitIndex] = "0.";
                    } else {
                        array[selectedUnitIndex] = value;
                    }
                }
                ArrayList<OrderModels.CatalogUom> lst = order.getItems();
                itemQty = 0;
                // The total is the sum of each slot times unitFactor divided by baseFactor. Slots
                // "2/5" with factors 12/1 and 1/1 give 2×12 + 5 = 29 in RangeD, with "2/5" shown.
                // Each slot needs a matching unit; a missing one throws and the catch logs it.
                for (int n = 0; n < array.length; n++) {
                    OrderModels.CatalogUom item = lst.get(n);
                    itemQty += (AppUtils.convertStringToDouble(array[n])
                            * item.getUnitFactor()) / item.getBaseFactor();
                    if (n == 0) {
                        displayQty = array[n];
                    } else {
                        displayQty = displayQty + "/" + array[n];
                    }
                }
            } else {
                ArrayList<OrderModels.CatalogUom> lst = order.getItems();
                // With a single slot, the typed value is the total. The keypad text is normalised
                // to at most two decimals.
                itemQty = AppUtils.convertStringToDouble(value);
                setKeypadText(AppUtils.convertDoubleTrimZero(itemQty, 2));
                displayQty = value;
                // A lone unit with a factor ratio above 1 scales the total: "3" with factors 24/1
                // stores 72 while the row still shows "3".
                if (lst != null && lst.size() == 1) {
                    OrderModels.CatalogUom keyValuePair = lst.get(0);
                    if (keyValuePair.getUnitFactor()
                            / keyValuePair.getBaseFactor() > 1) {
                        itemQty = AppUtils.convertStringToDouble(value)
                                * keyValuePair.getUnitFactor()
                                / keyValuePair.getBaseFactor();
                    }
                }
                // Clears the flag that the plus and minus handlers set on the keypad base class.
                pendingReset = false;
            }

            order.setNameH(displayQty);
            order.setRangeD(itemQty);
            // Updates the visible row in place through its position id, without rebinding the
            // adapter.
            TextView tv = findViewById(selectedGroupPosition);
            tv.setText(displayQty);
            items.set(selectedGroupPosition, order);
            updateMainOrderDetails(order);

            Button btnCopy = findViewById(R.id.btnKeyPadCopy);
            // Keeps the Copy or Clear label in step with the new total.
            if (order.getRangeD() > 0) {
                btnCopy.setText(getString(R.string.MenuBtnText_Clear));
            } else {
                btnCopy.setText(getString(R.string.MenuBtnText_Copy));
            }
        } catch (Exception e) {
            FileLogger.logException("setValue", e, getClass().getSimpleName());
        }
    }

    @Override
    public void btnKeyPadOk(View view) {
        try {
            // Closes the editor: keypad hidden, footer and header shown, and the selected group
            // collapsed.
            keypadLayout.setVisibility(View.GONE);
            footerToolbar.setVisibility(View.VISIBLE);
            findViewById(R.id.linHeader).setVisibility(View.VISIBLE);
            if (selectedGroupPosition >= 0) {
                expandedGroupPosition = -1;
                expandableList.collapseGroup(selectedGroupPosition);
            }
            // Returns the window to full screen.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        } catch (Exception e) {
            FileLogger.logException("btnKeyPadOk", e, getClass().getSimpleName());
        }
    }

    @Override
    public void btnKeyPadPlus(View view) {
        try {
            double itemQty = 0;
            StatsRecord order = items.get(selectedGroupPosition);
            order = resetDisplayQty(order);
            // With several units, the current unit's slot is raised by 1. For "2/5" at index 1
            // this passes "6", and onValueChanged rewrites the display to "2/6".
            if (order.getNameH().contains("/")) {
                String[] array = order.getNameH().split("/");
                itemQty = AppUtils.convertStringToDouble(array[selectedUnitIndex]) + 1;
            } else {
                // With one slot, the value comes from the keypad's edit text, and pendingReset is
                // set on the base class.
                EditText edtKeypadValue = findViewById(R.id.edtKeypadValue);
                if (edtKeypadValue != null) {
                    super.pendingReset = true;
                    itemQty = AppUtils.convertStringToFloat(edtKeypadValue.getText().toString()) + 1;
                }
            }
            String s = String.valueOf(itemQty);
            // A whole result loses its ".0" ("6.0" becomes "6"), while "2.5" is left as it is.
            if (s.endsWith(".0")) {
                s = s
                        .substring(0, (s.length() - 2));
            }
            onValueChanged(s);
        } catch (Exception e) {
            FileLogger.logException("btnKeyPadPlus", e, getClass().getSimpleName());
        }
    }

    @Override
    public void btnKeyPadMinus(View view) {
        try {
            double itemQty = 0;
            StatsRecord order = items.get(selectedGroupPosition);
            order = resetDisplayQty(order);
            if (order.getNameH().contains("/")) {
                String[] array = order.getNameH().split("/");
                itemQty = AppUtils.convertStringToDouble(array[selectedUnitIndex]) - 1;
            } else {
                EditText edtKeypadValue = findViewById(R.id.edtKeypadValue);
                if (edtKeypadValue != null) {
                    super.pendingReset = true;
                    itemQty = AppUtils.convertStringToFloat(edtKeypadValue.getText().toString()) - 1;
                }
            }
            // Minus never goes below zero: 0 - 1 is clamped to 0.
            if (itemQty < 0) {
                itemQty = 0;
            }
            String s = String.valueOf(itemQty);
            if (s.endsWith(".0")) {
                s = s
                        .substring(0, (s.length() - 2));
            }
            onValueChanged(s);
        } catch (Exception e) {
            FileLogger.logException("btnKeyPadMinus", e, getClass().getSimpleName());
        }
    }

    @Override
    public void btnKeyPadBackSpace(View view) {
        try {
            StatsRecord order = items.get(selectedGroupPosition);
            order = resetDisplayQty(order);
            double itemQty = 0;
            String s = "0";
            if (order.getNameH().contains("/")) {
                String[] array = order.getNameH().split("/");
                if (selectedUnitIndex <= (array.length - 1)) {
                    final String value = array[selectedUnitIndex];
                    // Deletes the last character of the current slot. "7" becomes empty and then
                    // "0". "12.5" becomes "12.", whose trailing dot is removed to give "12".
                    s = value.substring(0, value.length() - 1);
                    if (s.length() == 0) {
                        s = "0";
                    } else {
                        if (s.endsWith(".")) {
                            s = s.replace(".", " ").trim();
                        }
                    }
                    array[selectedUnitIndex] = s;
                }
                // The total is recomputed over all slots with the same factor rule as
                // onValueChanged, so deleting a digit in one unit updates RangeD.
                ArrayList<OrderModels.CatalogUom> lst = order.getItems();
                for (int o = 0; o < array.length; o++) {
                    OrderModels.CatalogUom item = lst.get(o);
                    itemQty += (AppUtils.convertStringToDouble(array[o])
                            * item.getUnitFactor()) / item.getBaseFactor();
                    if (o == 0) {
                        s = array[o];
                    } else {
                        s = s + "/" + array[o];
                    }
                }
                setKeypadText("0");
            } else {
                // With one slot, the edit works on NameH itself, and a lone unit with a factor
                // ratio above 1 scales the total as in onValueChanged.
                String value = order.getNameH();
                s = value.substring(0, value.length() - 1);
                if (s.length() == 0) {
                    s = "0";
                } else {
                    if (s.endsWith(".")) {
                        s = s.replace(".", " ").trim();
                    }
                }
                itemQty = AppUtils.convertStringToDouble(s);
                setKeypadText(AppUtils.convertDoubleTrimZero(itemQty, 2));


                ArrayList<OrderModels.CatalogUom> lst = order.getItems();
                if (lst != null && lst.size() == 1) {
                    OrderModels.CatalogUom keyValuePair = lst.get(0);
                    if (keyValuePair.getUnitFactor()
                            / keyValuePair.getBaseFactor() > 1) {
                        itemQty = AppUtils.convertStringToDouble(s)
                                * keyValuePair.getUnitFactor()
                                / keyValuePair.getBaseFactor();
                    }
                }
            }

            // Display, total, visible row and both lists are updated just as in onValueChanged.
            order.setNameH(s);
            order.setRangeD(itemQty);
            TextView tv = findViewById(selectedGroupPosition);
            tv.setText(s);
            items.set(selectedGroupPosition, order);
            updateMainOrderDetails(order);

            Button btnCopy = findViewById(R.id.btnKeyPadCopy);
            if (order.getRangeD() > 0) {
                btnCopy.setText(getString(R.string.MenuBtnText_Clear));
            } else {
                btnCopy.setText(getString(R.string.MenuBtnText_Copy));
            }
        } catch (Exception e) {
            FileLogger.logException("btnKeyPadBackSpace", e, getClass().getSimpleName());
        }
    }

    @Override
    public void populateOneClickMenu(final Menu menu) {
        try {
            // The menu is rebuilt from scratch. Item ids 0, 1 and 2 are the cases handled in
            // onCustomMenuItemClick.
            menu.clear();
            menu.add(1, 0, 0, R.string.TitleText_Filter);
            menu.findItem(0).setIcon(R.drawable.action_filter);
            menu.add(1, 1, 1, R.string.TitleText_Print);
            menu.findItem(1).setIcon(R.drawable.action_print);
            // The PDF item appears only when both the PDF distributor code and the save-as-PDF
            // flag are set.
            if (LocationConfig.getDistributorCode().contains(AppConstants.PDF_CLIENT_CODE) && LocationConfig.getSaveAsPdfFlag() == 1) {
                menu.add(2, 2, 2, R.string.MenuBtnText_SaveAsPDF);
                menu.findItem(2).setIcon(R.drawable.action_pdf);
            }
        } catch (Exception e) {
            FileLogger.logException("onPrepareOptionsMenu", e, getClass().getSimpleName());
        }
    }

    public final boolean saveData(boolean flag, boolean isSaveFlag) {
        boolean isSaved = false;
        try {
            // The full list is saved with the transfer location, load type and filterMode. The
            // limit check then decides the outcome: true means its dialog is showing and will
            // finish the flow, false means the toast here confirms the save. If saving throws, the
            // catch logs it and false is returned.
            loadRequestRepository.saveLoadRequest(transferLocationId, loadType, loadItems, filterMode);
            isSaved = checkMaxLoadLimit(flag, isSaveFlag);
            if (!isSaved) {
                Toast.makeText(LoadRequest.this, getString(R.string.LblText_StockRequest_Saved), Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            FileLogger.logException("saveData", e, getClass().getSimpleName());
        }
        return isSaved;
    }

    public final void setAdapterData(ArrayList<StatsRecord> searchItems) {
        // Builds a new adapter for each list, and its constructor points items at that list.
        adapter = new LoadRequestAdapter(searchItems);
        expandableList.setAdapter(adapter);
    }

    ///<summary>
    /// Asks whether to leave the screen without saving.
    ///</summary>
    public final void showExitConfirmation() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.LblText_Exit));
        builder.setMessage(getString(R.string.Msg_DoUWantGoBack)).setCancelable(false)
                .setPositiveButton(getString(R.string.LblText_Ok), new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        FileLogger.writeLog("Quit - Yes clicked", getClass().getSimpleName(), 3, "NAV");
                        AlertDialog alert = ((AlertDialog) dialog);
                        alert.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
                        // Leaving this way sets RESULT_CANCELED and saves nothing.
                        setResult(RESULT_CANCELED);
                        finish();
                    }
                }).setNegativeButton(getString(R.string.Msg_Cancel), new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, final int id) {
                FileLogger.writeLog("Quit - Cancel clicked", getClass().getSimpleName(), 3, "NAV");
                AlertDialog alert = ((AlertDialog) dialog);
                alert.getButton(DialogInterface.BUTTON_NEGATIVE).setEnabled(false);
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    ///<summary>
    /// Back handling: hides the keypad, else closes the search, else asks to leave the screen.
    ///</summary>
    public final void setBackView() {
        try {
            // Back closes the keypad first, then the expanded search view, and only then asks
            // whether to leave the screen. The search text is cleared in the first two cases.
            if (keypadLayout.getVisibility() == View.VISIBLE) {
                keypadLayout.setVisibility(View.GONE);
                footerToolbar.setVisibility(View.VISIBLE);
                if (expandedGroupPosition != -1) {
                    expandableList.collapseGroup(expandedGroupPosition);
                    expandedGroupPosition = -1;
                    selectedGroupPosition = -1;
                }
                filterText = "";
            } else if (headerToolbar.hasExpandedActionView()) {
                headerToolbar.collapseActionView();
                filterText = "";
            } else {
                showExitConfirmation();
            }
            // Search history is written to file on every back press, whichever branch ran.
            AppUtils.saveHistoryToFile(this);
        } catch (Exception e) {
            FileLogger.logException("setBackView", e, getClass().getSimpleName());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 is the filter screen opened by btnCollapseExpandInfo. Each response id is
        // the index of its list in groupedCategories.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            ArrayList<FilterHierarchy.FilterResponse> responses = data.getParcelableArrayListExtra(FilterHierarchy.responseDataExtra);
            for (FilterHierarchy.FilterResponse response : responses) {
                int filterIndex = response.getId();
                if (filterIndex == 0) {
                    selectedCategory1Code = response.getValue();
                    for (DbCategoryBase category : hierarchyLevel1Categories) {
                        if (category.getCode().equals(selectedCategory1Code)) {
                            category1Text.setText(category.getTitle());
                            break;
                        }
                    }
                    // In filter type 1, changing level 1 rebuilds level 2 with only the codes that
                    // start with the new level-1 code.
                    if (LocationConfig.getFilterType() == 1) {
                        updateCategoryTwoSpinnerData();
                    }
                } else if (filterIndex == 1) {
                    selectedCategory2Code = response.getValue();
                    // The level-2 list is rebuilt before its title lookup, so the title is found
                    // only if the chosen code survives the rebuild.
                    if (LocationConfig.getFilterType() == 1) {
                        updateCategoryTwoSpinnerData();
                    }
                    for (DbCategoryBase category : hierarchyLevel2Categories) {
                        if (category.getCode().equals(selectedCategory2Code)) {
                            category2Text.setText(category.getTitle());
                            break;
                        }
                    }
                } else if (filterIndex == 2) {
                    selectedThirdFilterValue = response.getValue();
                    for (DbCategoryBase category : thirdFilterCategories) {
                        // Third-filter values are numeric ids, so the value is parsed and compared
                        // with each entry id.
                        if (category.getId() == Integer.parseInt(response.getValue())) {
                            category3Text.setText(category.getTitle());
                            break;
                        }
                    }
                }
            }
            filterItems();
        } else if (requestCode == 2 && resultCode == RESULT_OK) {
            // With request code 2, the full list is bound again and the current filters are
            // applied on top.
            setAdapterData(loadItems);
            filterItems();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (expandableList != null) {
            expandableList = null;
        }
        if (items != null) {
            items.clear();
        }
        ListViewUtils.releaseListView(expandableList);
        expandableList = null;
        items = null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back event is handled, so holding the key does not repeat it. Other keys
        // return false without going to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            setBackView();
            return true;
        }
        return false;
    }

    public class LoadRequestAdapter extends BaseExpandableAdapter {

        public LoadRequestAdapter(ArrayList<StatsRecord> items) {
            // The group count is taken from the list size when the adapter is built, and
            // setAdapterData builds a new adapter for every list it binds.
            super(items.size(), 1);
            // Side effect: building an adapter repoints the activity's items field at its list.
            LoadRequest.this.items = items;
        }

        @Override
        public View getGroupView(final int groupPosition,
                                 final boolean isExpanded,
                                 View convertView,
                                 final ViewGroup parent) {
            try {
                GroupViewHolder holder;
                // New rows are inflated once and keep their views in a holder in the tag. Recycled
                // rows reuse that holder.
                if (convertView == null) {
                    LayoutInflater inflater = ((LayoutInflater) getSystemService(
                            Context.LAYOUT_INFLATER_SERVICE));
                    convertView = inflater.inflate(R.layout.loadrequest_groupview, null);
                    holder = new GroupViewHolder();
                    holder.itemCodeText = convertView.findViewById(R.id.tv1);
                    holder.itemDescriptionText = convertView.findViewById(R.id.tv2);

                    holder.goalText = convertView.findViewById(R.id.tv3);
                    holder.salesText = convertView.findViewById(R.id.tv4);
                    holder.quantityText = convertView.findViewById(R.id.tv5);

                    holder.freeGiftIcon = convertView.findViewById(R.id.imgFreeGift);
                    holder.valueIcon = convertView.findViewById(R.id.imageViewValue1);
                    holder.row1Layout = convertView.findViewById(R.id.lstRow1);
                    holder.row2Layout = convertView.findViewById(R.id.lstRow2);
                    convertView.setTag(holder);
                } else {
                    holder = ((GroupViewHolder) convertView.getTag());
                }
                if (holder != null) {
                    StatsRecord itemOrder = items.get(groupPosition);
                    holder.itemCodeText.setText(itemOrder.getLabel());
                    holder.itemDescriptionText.setText(itemOrder.getNameB());
                    // Goal and sales columns show ValueF and NameI in automatically chosen units.
                    holder.goalText.setText(UomHelper.getAutoUom(LoadRequest.this, itemOrder.getLabel(), itemOrder.getValueF(), false));
                    holder.salesText.setText(UomHelper.getAutoUom(LoadRequest.this, itemOrder.getLabel(), AppUtils.convertStringToDouble(itemOrder.getNameI()), false));
                    // An empty display quantity is stored back as "0". A null one is left as it
                    // is.
                    if (itemOrder.getNameH() != null && itemOrder.getNameH().length() == 0) {
                        itemOrder.setNameH("0");
                    }
                    holder.quantityText.setText(itemOrder.getNameH());
                    // Giving the quantity text its group position as id is what lets the keypad
                    // handlers find it with findViewById.
                    holder.quantityText.setId(groupPosition);

                    // Item type code "4" shows both the gift and value icons.
                    if (itemOrder.getNameG().equals("4")) {
                        holder.freeGiftIcon.setVisibility(View.VISIBLE);
                        holder.valueIcon.setVisibility(View.VISIBLE);
                    } else {
                        holder.freeGiftIcon.setVisibility(View.GONE);
                        holder.valueIcon.setVisibility(View.GONE);
                    }
                    // Both stock quantities are fetched from the repository only while they hold
                    // the -1 marker, then cached on the record.
                    if (itemOrder.getValueH() == -1) {
                        itemOrder.setValueH(loadRequestRepository.getItemQty(itemOrder.getTypeCode(), 8));
                    }
                    if (itemOrder.getValueI() == -1) {
                        itemOrder.setValueI(loadRequestRepository.getItemQty(itemOrder.getTypeCode(), 2));
                    }
                    // Expanded rows use the expanded style. Collapsed rows are highlighted when
                    // ValueH exceeds ValueI.
                    if (isExpanded) {
                        holder.row1Layout.setBackgroundResource(R.drawable.lstrow_main_expanded_row1);
                        holder.row2Layout.setBackgroundResource(R.drawable.lstrow_main_expanded_row1);
                    } else {
                        if (itemOrder.getValueH() > itemOrder.getValueI()) {
                            holder.row1Layout.setBackgroundResource(R.drawable.lstrow_qty_row1);
                            holder.row2Layout.setBackgroundResource(R.drawable.lstrow_qty_row1);
                        } else {
                            holder.row1Layout.setBackgroundResource(R.drawable.lstrow_row1);
                            holder.row2Layout.setBackgroundResource(R.drawable.lstrow_row1);
                        }
                    }
                }
            } catch (Exception e) {
                FileLogger.logException("getGroupView", e, LoadRequestAdapter.class.getSimpleName());
            }
            return convertView;
        }

        @Override
        public View getChildView(final int groupPosition, final int childPosition,
                                 final boolean isLastChild, View convertView, final ViewGroup parent) {
            View childView = null;
            try {
                // The child layout is inflated fresh on every call. The passed convertView is not
                // reused.
                childView = (
                        (LayoutInflater) (LoadRequest.this
                                .getSystemService(
                                        Context.LAYOUT_INFLATER_SERVICE))).inflate(
                        R.layout.load_request_child, null);
                if (childView != null) {
                    // Drawing a child makes its group the one the keypad edits.
                    selectedGroupPosition = groupPosition;
                    TextView tvGoal = childView.findViewById(R.id.tvTodayGoal);
                    TextView tvAvgSale = childView.findViewById(R.id.tvAvgSales);
                    TextView tvBuildQty = childView.findViewById(R.id.tvBuildQty);
                    TextView tvSuggested = childView.findViewById(R.id.tvSuggested);
                    StatsRecord itemOrder = items.get(groupPosition);
                    tvBuildQty.setText(AppUtils.formatDouble((itemOrder.getValueE())));
                    tvAvgSale.setText(AppUtils.formatDouble((itemOrder.getValueG())));
                    // The suggested quantity is average sales times the configured factor: ValueG
                    // 10 with factor 1.5 shows 15.
                    tvSuggested.setText(AppUtils.formatDouble((itemOrder.getValueG() * LocationConfig.getSuggestedQtyFactor())));
                    tvGoal.setText(itemOrder.getNameE());
                }
            } catch (Exception e) {
                FileLogger.logException("getChildView", e, LoadRequestAdapter.class.getSimpleName());
            }
            return childView;
        }
    }

    /**
     * View holder stored in each group row's tag, so getGroupView looks up the row's views only
     * once.
     */
    public class GroupViewHolder {
        public TextView itemCodeText;
        public TextView itemDescriptionText;
        public TextView goalText;
        public TextView salesText;
        public TextView quantityText;
        public ImageView freeGiftIcon;
        public LinearLayout row1Layout;
        public LinearLayout row2Layout;
        public ImageView valueIcon;
    }


    public final void loadAdvanceSpinner() {
        try {
            // Filter type 0 loads two flat category lists for the configured levels, while other
            // types load the whole hierarchy. The third filter is always built.
            if (LocationConfig.getFilterType() == 0) {
                loadCategoryAdvanceSpinner(LocationConfig.getCategoryLevel1(), 0);
                loadCategoryAdvanceSpinner(LocationConfig.getCategoryLevel2(), 0);
            } else {
                loadCategoryAllAdvanceSpinner();
            }
            loadThirdFilter();
        } catch (Exception e) {
            FileLogger.logException("loadAdvanceSpinner", e, getClass().getSimpleName());
        }
    }

    public void loadThirdFilter() {

        try {
            // Fixed choices with ids 1, 2 and 3 whose code and title are the same localised text.
            // filterItems tests the id, never the code.
            thirdFilterCategories = new ArrayList<>();
            DbCategoryBase categories = new DbCategoryBase();
            categories.setId(1);
            categories.setCode(getString(R.string.Msg_All));
            categories.setTitle(getString(R.string.Msg_All));
            thirdFilterCategories.add(categories);
            categories = new DbCategoryBase();
            categories.setId(2);
            categories.setCode(getString(R.string.MenuBtnText_StockRequest));
            categories.setTitle(getString(R.string.MenuBtnText_StockRequest));
            thirdFilterCategories.add(categories);
            categories = new DbCategoryBase();
            categories.setId(3);
            categories.setCode(getString(R.string.Fltr_text_MaxStock));
            categories.setTitle(getString(R.string.Fltr_text_MaxStock));
            thirdFilterCategories.add(categories);
        } catch (Exception e) {
            FileLogger.logException("loadThirdFilter", e, getClass().getSimpleName());
        }
    }

    public void updateCategoryTwoSpinnerData() {
        try {
            DbCategoryBase categoryBase;
            // Rebuilt on each call. The first entry is "ALL", titled "<level name> (All)" when the
            // level has a name and plain All otherwise.
            hierarchyLevel2Categories = new ArrayList<>();
            categoryBase = new DbCategoryBase();
            categoryBase.setCode("ALL");
            String strCategoryName = DbCommon.getHierarchyLevelName(this, "PRODUCT", LocationConfig.getCategoryLevel2());
            if (strCategoryName != null && strCategoryName.length() > 0)
                categoryBase.setTitle(strCategoryName + " (" + getString(R.string.Msg_All) + ")");
            else
                categoryBase.setTitle(getString(R.string.Msg_All));
            hierarchyLevel2Categories.add(categoryBase);
            // With no level-1 choice, every level-2 row is listed. Otherwise only codes that start
            // with the level-1 code: "01" keeps "0105" and "0107" but not "0201". A chosen code of
            // "ALL" is not mapped to null here, so it is used as a prefix like any other code.
            String key = selectedCategory1Code;
            if (selectedCategory1Code.equals("0") || selectedCategory1Code.equals(getString(R.string.Msg_All))) {
                key = null;
            }
            for (int i = 0; i < allHierarchyCategories.size(); i++) {
                DbCategoryBase g = allHierarchyCategories.get(i);
                if (key == null) {
                    if (g.getFlags() == LocationConfig.getCategoryLevel2()) {
                        hierarchyLevel2Categories.add(g);
                    }
                } else {
                    if (g.getFlags() == LocationConfig.getCategoryLevel2() && g.getCode().startsWith(key)) {
                        hierarchyLevel2Categories.add(g);
                    }
                }
            }
        } catch (Exception e) {
            FileLogger.logException("loadAdvanceSpinnerForHierarchy", e, getClass().getSimpleName());
        }


    }

    public final void loadCategoryAdvanceSpinner(int flag, int i) {
        try {
            DbCategoryBase categoryBase;
            ArrayList<DbCategoryBase> brandCategories = new ArrayList<DbCategoryBase>();
            Cursor brandCursor = null;
            // Mode 0 reads the flat category table for the given level. Mode 1 reads the
            // hierarchy, but only for the level-1 setting, and otherwise leaves the cursor null.
            if (i == 0) {
                brandCursor = DbCommon.getCategoryCursor(this, flag);
            } else if (i == 1) {
                if (flag == LocationConfig.getCategoryLevel1()) {
                    brandCursor = DbCommon.getHierarchyCursor(this, flag, null);
                }
            }
            // The "ALL" entry always comes first, even when the query returns no rows.
            if (i == 0 || i == 1) {
                categoryBase = new DbCategoryBase();
                categoryBase.setCode("ALL");
                categoryBase.setTitle(getString(R.string.Msg_All));
                brandCategories.add(categoryBase);
            }

            String sqlColumnCategoryDescription = "Hierarchy_NameA";
            String sqlColumnCategoryDescriptionL = "Hierarchy_Name";
            // Title columns: a non-English language prefers Hierarchy_NameA and falls back to
            // Hierarchy_Name, while English reverses them. Only mode 1 reads these columns.
            if (AppSettings.language != null
                    && AppSettings.language.length() > 0
                    && !AppSettings.language.equalsIgnoreCase(getString(R.string.LblText_English))) {
                sqlColumnCategoryDescription = "Hierarchy_NameA";
                sqlColumnCategoryDescriptionL = "Hierarchy_Name";
            } else {
                sqlColumnCategoryDescription = "Hierarchy_Name";
                sqlColumnCategoryDescriptionL = "Hierarchy_NameA";
            }
            if (brandCursor != null) {

                if (brandCursor.moveToFirst()) {
                    do {

                        categoryBase = new DbCategoryBase();
                        if (i == 0) {
                            categoryBase.setCode(brandCursor.getString(brandCursor
                                    .getColumnIndex("CategoryNumber")));
                            categoryBase.setTitle(brandCursor.getString(brandCursor
                                    .getColumnIndex("CategoryDescription")));
                        } else if (i == 1) {
                            categoryBase.setCode(brandCursor.getString(brandCursor
                                    .getColumnIndex("Parent_Hierarchy")));
                            categoryBase.setTitle(brandCursor.getString(brandCursor
                                    .getColumnIndex(sqlColumnCategoryDescription)));
                            if (categoryBase.getTitle() == null
                                    || categoryBase.getTitle().length() == 0) {
                                categoryBase.setTitle(brandCursor.getString(brandCursor
                                        .getColumnIndex(sqlColumnCategoryDescriptionL)));
                            }
                        }
                        brandCategories.add(categoryBase);

                    } while (brandCursor.moveToNext());

                }
                brandCursor.close();
            }
            // The level setting picks the target list. Level 1 fills hierarchyLevel1Categories and
            // any other level fills hierarchyLevel2Categories. If both configured levels are
            // equal, both calls in loadAdvanceSpinner fill the level-1 list.
            if (i == 0) {
                if (flag == LocationConfig.getCategoryLevel1()) {
                    hierarchyLevel1Categories = brandCategories;

                } else {
                    hierarchyLevel2Categories = brandCategories;
                }
            } else if (i == 1) {
                if (flag == LocationConfig.getCategoryLevel1()) {
                    hierarchyLevel1Categories = brandCategories;
                }
            }
        } catch (Exception e) {
            FileLogger.logException("loadCategoryAdvanceSpinner", e, getClass().getSimpleName());
        }
    }

    public void loadCategoryAllAdvanceSpinner() {
        try {
            DbCategoryBase categoryBase;
            hierarchyLevel1Categories = new ArrayList<>();
            hierarchyLevel2Categories = new ArrayList<DbCategoryBase>();
            // Hierarchy codes of the items themselves. They are used below to keep only branches
            // that have items under them.
            ArrayList<String> activeCustomerTypes = DbCommon.getItemHierarchyCodes(this);
            allHierarchyCategories = new ArrayList<DbCategoryBase>();
            Cursor brandCursor = DbCommon.getAllHierarchyCursor(this);
            categoryBase = new DbCategoryBase();
            categoryBase.setCode("ALL");
            categoryBase.setTitle(getString(R.string.Msg_All));

            // One shared "ALL" object heads all three lists.
            hierarchyLevel1Categories.add(categoryBase);
            hierarchyLevel2Categories.add(categoryBase);
            allHierarchyCategories.add(categoryBase);
            String strHierarchy = "";

            String sqlColumnCategoryDescription = "Hierarchy_NameA";
            String sqlColumnCategoryDescriptionL = "Hierarchy_Name";
            if (AppSettings.language != null
                    && AppSettings.language.length() > 0
                    && !AppSettings.language.equalsIgnoreCase(getString(R.string.LblText_English))) {
                sqlColumnCategoryDescription = "Hierarchy_NameA";
                sqlColumnCategoryDescriptionL = "Hierarchy_Name";
            } else {
                sqlColumnCategoryDescription = "Hierarchy_Name";
                sqlColumnCategoryDescriptionL = "Hierarchy_NameA";
            }
            if (brandCursor != null) {
                if (brandCursor.moveToFirst()) {
                    do {
                        categoryBase = new DbCategoryBase();
                        strHierarchy = brandCursor.getString(brandCursor.getColumnIndex("Parent_Hierarchy"));
                        categoryBase.setCode(strHierarchy);
                        categoryBase.setTitle(brandCursor.getString(brandCursor.getColumnIndex(sqlColumnCategoryDescription)));
                        int iLevel = brandCursor.getInt(brandCursor.getColumnIndex("Hierarchy_Level"));
                        categoryBase.setFlags(iLevel);
                        if (categoryBase.getTitle() == null
                                || categoryBase.getTitle().length() == 0) {
                            categoryBase.setTitle(brandCursor.getString(brandCursor.getColumnIndex(sqlColumnCategoryDescriptionL)));
                        }
                        // A hierarchy row is kept when some item code starts with its
                        // Parent_Hierarchy code: row "01" is kept if an item has "010502". break
                        // adds each row at most once. Rows at other levels go only to
                        // allHierarchyCategories.
                        for (int z = 0; z < activeCustomerTypes.size(); z++) {
                            if (activeCustomerTypes.get(z).startsWith(strHierarchy)) {
                                if (iLevel == LocationConfig.getCategoryLevel1()) {
                                    hierarchyLevel1Categories.add(categoryBase);
                                } else if (iLevel == LocationConfig.getCategoryLevel2()) {
                                    hierarchyLevel2Categories.add(categoryBase);
                                }
                                allHierarchyCategories.add(categoryBase);
                                break;
                            }
                        }
                    } while (brandCursor.moveToNext());
                }

                brandCursor.close();
            }
        } catch (Exception e) {
            FileLogger.logException("loadCategoryAllAdvanceSpinner", e, getClass().getSimpleName());
        }

    }


    public final double totLoadItemsQty() {
        double qty = 0;
        try {
            for (StatsRecord item : loadItems) {
                if (item.getRangeD() > 0) {
                    double itemQtyValue = 0;
                    // The load-limit unit picks the measure per item: 1 uses ValueB, 2 uses
                    // ValueC, and 0 or any other value uses ValueA.
                    switch (LocationConfig.getLoadLimitUnit()) {
                        case 0:
                            itemQtyValue = item.getValueA();
                            break;
                        default:
                            itemQtyValue = item.getValueA();
                            break;
                        case 1:
                            itemQtyValue = item.getValueB();
                            break;
                        case 2:
                            itemQtyValue = item.getValueC();
                            break;
                    }
                    // Only positive quantities count. Quantities 10 and 5 with measures 2 and 3
                    // give 10×2 + 5×3 = 35.
                    qty = qty + item.getRangeD() * itemQtyValue;
                }

            }

        } catch (Exception e) {
            FileLogger.logException("getRequestedLoadQty", e, getClass().getSimpleName());
        }
        return qty;
    }
}
