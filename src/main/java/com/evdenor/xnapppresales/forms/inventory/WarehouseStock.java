/*
 * Shows the warehouse stock list with a search box, two category filters, an item type filter and
 * a print action. onCreate finds the views and then calls loadStockInBackground. That method reads
 * the stock on a worker thread into the static stockItems list; back on the UI thread it builds
 * the category and type lists and the first StockAdapter. The filter screen is started with the
 * current selections and answers in onActivityResult under request code 5, which stores the chosen
 * codes; that result and every search change rerun filterStockItems, which rebuilds the adapter
 * from stockItems. In hierarchy mode the tree must be loaded into hierarchyList before
 * loadLevel2Spinner can derive the second-level list from it, and printing builds a report on a
 * worker thread that posts its completion dialog back through uiHandler.
 */
package com.evdenor.xnapppresales.forms.inventory;

import app.data.DbCommon;
import app.data.LocationConfig;
import app.data.RouteConfig;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.report.WareHouseInventoryQuery;
import app.report.WarehouseStockReport;
import app.report.WarehouseStockSimpleReport;

import app.printing.BluetoothPrinter;
import app.printing.PrintAdapter;

import app.util.AppConstants;
import app.util.AppSettings;
import app.util.AppUtils;
import app.util.CommonMethodsV2;
import app.util.FileLogger;
import app.util.ListViewUtils;
import app.util.UomHelper;

import com.evdenor.xnapppresales.database.DbCategoryBase;
import com.evdenor.xnapppresales.forms.FilterHierarchy;
import com.evdenor.xnapppresales.forms.XnappBaseActivity;
import com.evdenor.xnappsales.ulph.R;

import java.util.ArrayList;
import java.util.HashMap;

public class WarehouseStock extends XnappBaseActivity {

    /**
     * Static, so the loaded rows are shared by every instance of this screen and outlive it.
     * queryStockItems clears and refills it, while filterStockItems only reads it and builds a
     * separate filtered list. Each row maps the keys in columnKeys plus ItemDescriptionA,
     * HierarchyCode, CategoryCode1 and CategoryCode2 to strings.
     */
    public static ArrayList<HashMap<String, String>> stockItems = new ArrayList<>();
    /**
     * Type choices built by loadTypeSpinner: All, then the codes "4" and "5". Its first entry is
     * what openFilterScreen sends when no type is chosen.
     */
    public ArrayList<DbCategoryBase> typeCategories;
    /**
     * Every hierarchy node that loadCategoryTree kept, at all levels, headed by an All entry.
     * loadLevel2Spinner picks the second-level nodes out of it, and the filter screen receives it
     * as its parent list.
     */
    public ArrayList<DbCategoryBase> hierarchyList;
    /**
     * First-level choices, with an All entry at index 0, which openFilterScreen sends when no
     * first-level code is chosen.
     */
    public ArrayList<DbCategoryBase> topCategories;
    /**
     * Second-level choices, also headed by an All entry; it stays null until a loader fills it,
     * and openFilterScreen checks for that.
     */
    public ArrayList<DbCategoryBase> midCategories;
    /**
     * StockAdapter reads these keys by position: 0 the description, 1 the item code, 2 and 3 the
     * two quantities, and 4 the item type that is passed to the unit formatting.
     */
    public String[] columnKeys = {
        "ItemDescription",
        "ItemCode",
        "DisplayQuantity",
        "DisplayExpiringQty",
        "ItemTypeCode"
    };
    /**
     * Index 0 is not a column width: StockAdapter uses it as the row's weight sum, and indexes 1
     * to 3 size the code, quantity and expiring columns.
     */
    public float[] columnWeights = {3, 1, 1, 1};
    public ListView stockList;
    /**
     * Row position that StockAdapter paints with the highlight background; positions start at 0,
     * so -1 highlights no row.
     */
    public int selectedRow = -1;
    /**
     * Current search words, where the empty string means no search; handleBack resets it to empty
     * when it collapses the search view.
     */
    public CharSequence searchText = "";
    /**
     * Selected first-level code from the filter screen; "0" means no filter, and filterStockItems
     * also treats "ALL" in any letter case as no filter.
     */
    public String category1Code = "0";
    /**
     * Selected second-level code, using the same "0" and "ALL" rules as the first level.
     */
    public String category2Code = "0";
    /**
     * Selected item type code: "4" or "5" from typeCategories, or "0"/"ALL" for no type filter.
     */
    public String category3Code = "0";
    /**
     * Category labels found in initViews; the loaders reset them to the All title, and
     * onActivityResult sets them to the chosen entry's title.
     */
    public TextView category1Text;
    public TextView category2Text;
    public TextView category3Text;
    /**
     * Shows "Count : n" after each load or refilter; it may be null, and every write to it is
     * guarded.
     */
    public TextView countText;
    /**
     * Connection opened in onCreate and closed in onDestroy; printStock also disconnects it first
     * when the base format is the direct print format.
     */
    public BluetoothPrinter printer;
    /**
     * Stock loading dialog, dismissed by the posted UI step or in onDestroy.
     */
    public ProgressDialog loadingDialog;
    /**
     * Print progress dialog, dismissed by the runnable the print worker posts or in onDestroy.
     */
    public ProgressDialog printDialog;
    /**
     * Created with the activity object on the main thread, so runnables posted to it run on the UI
     * thread. onDestroy sets it to null, and the print worker checks for null before posting.
     */
    public Handler uiHandler = new Handler();

    // Every space-separated word of the search text must occur in the description, code or alternate description.
    public final boolean matchesSearch(HashMap<String, String> item) {
        boolean matched = false;
        try {
            String[] searchParts;
            // Text without a space becomes a single part. The empty search text becomes one empty
            // part, which every non-null value contains, so it matches any item.
            if (String.valueOf(searchText).contains(" ")) {
                searchParts = String.valueOf(searchText).split(" ");
            } else {
                searchParts = new String[]{String.valueOf(searchText)};
            }
            // The loop stops at the first word that is found in none of the three fields. Example:
            // with the search "cola 330", the description "COLA CAN 330ML" matches because both
            // words occur, with case ignored, but "COLA 500ML" does not.
            for (String part : searchParts) {
                if (item.get("ItemDescription").toUpperCase().contains(part.toUpperCase()) ||
                    item.get("ItemCode").toUpperCase().contains(part.toUpperCase()) ||
                    item.get("ItemDescriptionA").toUpperCase().contains(part.toUpperCase())) {
                    matched = true;
                } else {
                    matched = false;
                    break;
                }
            }
            return matched;
        } catch (Exception e) {
            FileLogger.logException("wildCardFilter", e, getClass().getSimpleName());
            return matched;
        }
    }

    @Override
    public void onSearchQueryChanged(String query) {
        searchText = query;
        filterStockItems();
        AppUtils.saveHistory(this, query);
    }

    @Override
    public void onSwipeRight() {
        handleBack();
    }

    @Override
    public boolean onCustomMenuItemClick(MenuItem item) {
        try {
            switch (item.getItemId()) {
                case 1:
                    openFilter();
                    break;
                case 2:
                    printStock();
                    break;
                default:
                    return false;
            }
        } catch (Exception e) {
            FileLogger.logException("onOptionsItemSelected2", e, (getClass().getSimpleName()));
        }
        return true;
    }

    @Override
    public void populateOneClickMenu(Menu menu) {
        // The menu is cleared first, so calling this again does not add the two items twice.
        menu.clear();
        menu.add(1, 1, 0, R.string.TitleText_Filter);
        menu.findItem(1).setIcon(R.drawable.menu_icon_filter);
        menu.add(1, 2, 1, R.string.TitleText_Print);
        menu.findItem(2).setIcon(R.drawable.btn_print);
    }

    public void openFilter() {
        // -1 tells the filter screen that no single category label opened it, unlike the values 1
        // to 3 sent by ontvSpnCategoryClick.
        openFilterScreen(-1);
    }

    public void openFilterScreen(int i) {
        // ids holds one selected code per level in the order first, second, type. An unset level,
        // "0" or the localized All text, contributes its list's first entry, which is the All
        // item.
        try {
            ArrayList<String> ids = new ArrayList<>();

            if (this.category1Code.equals("0") || this.category1Code.equals(getString(R.string.Msg_All))) {
                // With topCategories still null no first-level id is added, so ids can hold fewer
                // than three codes.
                if (topCategories != null) {
                    ids.add(topCategories.get(0).getCode());
                }
            } else {
                ids.add(this.category1Code);
            }

            if (this.category2Code.equals("0") || this.category2Code.equals(getString(R.string.Msg_All))) {
                // When the second-level list is missing, hierarchy mode 1 builds it from
                // hierarchyList, but no second-level id is added during this call.
                if (this.midCategories == null) {
                    if (LocationConfig.getHierarchyMode() == 1) {
                        loadLevel2Spinner();
                    }
                } else {
                    ids.add(midCategories.get(0).getCode());
                }
            } else {
                ids.add(this.category2Code);
            }

            if (this.category3Code.equals("0") || this.category3Code.equals(getString(R.string.Msg_All))) {
                // typeCategories must already be loaded; if it is null the exception is logged and
                // the filter screen is not started.
                ids.add(typeCategories.get(0).getCode());
            } else {
                ids.add(this.category3Code);
            }

            Intent intent = new Intent(this, FilterHierarchy.class);
            // The category lists reach FilterHierarchy through its static fields, not through the
            // intent. groupedCategories is replaced on each call and filled in the order first,
            // second, type, so its size is 3 even when one of the entries is null.
            FilterHierarchy.groupedCategories = new ArrayList<>();
            FilterHierarchy.parentCategories = hierarchyList;
            FilterHierarchy.groupedCategories.add(this.topCategories);
            FilterHierarchy.groupedCategories.add(this.midCategories);
            FilterHierarchy.groupedCategories.add(this.typeCategories);
            intent.putExtra(FilterHierarchy.filterSizeExtra, FilterHierarchy.groupedCategories.size());
            intent.putExtra(FilterHierarchy.filterTypeExtra, LocationConfig.getHierarchyMode());
            intent.putStringArrayListExtra(FilterHierarchy.selectedIdExtra, ids);
            intent.putExtra(FilterHierarchy.selectedFilterKey, i);
            // Request code 5 is the code onActivityResult checks for when the filter screen
            // returns.
            CommonMethodsV2.launchPendingIntent(this, intent, 5);
        } catch (Exception e) {
            FileLogger.logException("btnCollapseExpandInfo", e, (getClass().getSimpleName()));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled filter screen leaves the filters as they were.
        if (requestCode == 5 && resultCode == RESULT_OK) {
            for (FilterHierarchy.FilterResponse filterResponse
                    : data.<FilterHierarchy.FilterResponse>getParcelableArrayListExtra(FilterHierarchy.responseDataExtra)) {
                // Response id 0 is the first level, 1 the second level and 2 the type. The value
                // becomes the code, and the label takes the title of the entry with that code; a
                // code with no matching entry leaves the label unchanged.
                switch (filterResponse.getId()) {
                    case 0:
                        this.category1Code = filterResponse.getValue();
                        for (DbCategoryBase categoryBase : this.topCategories) {
                            if (categoryBase.getCode().equals(this.category1Code)) {
                                this.category1Text.setText(categoryBase.getTitle());
                                break;
                            }
                        }
                        // In hierarchy mode 1 a new first-level code rebuilds the second-level
                        // list from that code's children and resets the second label to the All
                        // title, but category2Code keeps its value.
                        if (LocationConfig.getHierarchyMode() == 1) {
                            loadLevel2Spinner();
                        }
                        break;
                    case 1:
                        this.category2Code = filterResponse.getValue();
                        // The list is rebuilt before the title lookup, so the lookup searches the
                        // list that belongs to the current first-level code.
                        if (LocationConfig.getHierarchyMode() == 1) {
                            loadLevel2Spinner();
                        }
                        for (DbCategoryBase categoryBase : this.midCategories) {
                            if (categoryBase.getCode().equals(this.category2Code)) {
                                this.category2Text.setText(categoryBase.getTitle());
                                break;
                            }
                        }
                        break;
                    case 2:
                        this.category3Code = filterResponse.getValue();
                        for (DbCategoryBase categoryBase : this.typeCategories) {
                            if (categoryBase.getCode().equals(this.category3Code)) {
                                this.category3Text.setText(categoryBase.getTitle());
                                break;
                            }
                        }
                        break;
                }
            }
            // Filtering runs once, after every response has been applied.
            filterStockItems();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view is set outside the try, so the layout exists before any view lookup.
        setContentView(R.layout.warehouse_stock_layout);
        try {
            this.printer = new BluetoothPrinter(this);
            setupToolbars(true, true, true, true, true, new int[]{103}, new int[]{102}, getString(R.string.TitleText_WareHouseStock));
            // The views must be found before the load starts, because the load's UI step uses
            // stockList, countText and the category labels.
            initViews();
            loadStockInBackground();
        } catch (Exception e) {
            FileLogger.logException("onCreate", e, (getClass().getSimpleName()));
        }
    }

    @Override
    public void onDestroy() {
        // The adapter is detached and both dialogs are dismissed before their fields are nulled.
        // The null uiHandler then tells a running print worker to skip its completion dialog.
        super.onDestroy();
        ListView listView = this.stockList;
        if (listView != null) {
            listView.setAdapter(null);
        }
        Handler handler = this.uiHandler;
        if (handler != null) {
            handler.removeCallbacks(null);
        }

        ProgressDialog progressDialog = this.loadingDialog;
        if (progressDialog != null && progressDialog.isShowing()) {
            this.loadingDialog.dismiss();
        }
        ProgressDialog progressDialog2 = this.printDialog;
        if (progressDialog2 != null && progressDialog2.isShowing()) {
            this.printDialog.dismiss();
        }
        ListViewUtils.releaseListView(this.stockList);
        this.stockList = null;
        this.loadingDialog = null;
        this.printDialog = null;
        this.uiHandler = null;
        try {
            if (this.printer != null) {
                this.printer.disconnect();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Key code 4 is the back key, and a repeat count of 0 ignores auto-repeats while the key
        // is held. Every key returns true, so this activity consumes all key presses.
        if (keyCode == 4 && event.getRepeatCount() == 0) {
            handleBack();
        }
        return true;
    }

    public void ontvSpnCategoryClick(View view) {
        // Each of the three category labels opens the filter screen with 1, 2 or 3 to mark which
        // label was tapped.
        switch (view.getId()) {
            case R.id.tvSpnCategory1:
                openFilterScreen(1);
                return;
            case R.id.tvSpnCategory2:
                openFilterScreen(2);
                return;
            case R.id.tvSpnCategory3:
                openFilterScreen(3);
                return;
            default:
                return;
        }
    }

    public void printStock() {
        try {
            // In the direct print format, an open Bluetooth connection is closed before the report
            // is printed.
            if (this.printer != null && this.printer.connected && LocationConfig.getBaseCurrencyFormat().equals(AppConstants.DIRECT_PRINT_FORMAT)) {
                this.printer.disconnect();
            }
            this.printDialog = ProgressDialog.show(this, getString(R.string.TitleText_Print), getString(R.string.LblText_Printing));
            // A new Handler is created on the calling thread, the UI thread for menu clicks, so
            // that the worker can post the completion dialog back to it.
            this.uiHandler = new Handler();
            new Thread(new Runnable() {

                @Override
                public void run() {
                    // The worker thread gets its own Looper so that printing code running here can
                    // create Handlers. loop() runs the messages queued by the end of the print,
                    // then quits.
                    Looper.prepare();
                    // The full report is built first; it is used on two of the three print paths.
                    String printDocument = new WarehouseStockReport().printWarehouseStock();
                    // Direct format with parameter value 15 prints the simple report through
                    // PrintAdapter. Direct format with any other value sends the full report to
                    // the Bluetooth printer, and any other format sends the full report through
                    // PrintAdapter.
                    if (LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.DIRECT_PRINT_FORMAT) || LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.DIRECT_PRINT_FORMAT_ALT)) {
                        if (RouteConfig.getParamByte243() == 15) {
                            new PrintAdapter(WarehouseStock.this).printReport(new WarehouseStockSimpleReport().printWarehouseStockSimple(), "", "", "");
                        } else {
                            WarehouseStock.this.printer.print("", printDocument, "");
                        }
                    } else {
                        new PrintAdapter(WarehouseStock.this).printReport(printDocument, "", "", "");
                    }
                    // After onDestroy uiHandler is null, so no dialog is posted to a closed
                    // screen.
                    Handler handler = WarehouseStock.this.uiHandler;
                    if (handler == null) {
                        return;
                    }
                    handler.post(new Runnable() {

                        @Override
                        public void run() {
                            if (WarehouseStock.this.printDialog != null && WarehouseStock.this.printDialog.isShowing()) {
                                WarehouseStock.this.printDialog.dismiss();
                            }
                            // The completion dialog cannot be cancelled, so it closes only through
                            // its OK button.
                            new AlertDialog.Builder(WarehouseStock.this).setIcon(android.R.drawable.ic_dialog_alert).setCancelable(false).setTitle(WarehouseStock.this.getString(R.string.TitleText_WareHouseStock)).setMessage(WarehouseStock.this.getString(R.string.Msg_PrintCompleted)).setNeutralButton(WarehouseStock.this.getString(R.string.Msg_Ok), new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    FileLogger.writeLog("Printing completed clicked", getClass().getSimpleName(), 3, "NAV");
                                    ((AlertDialog) dialogInterface).getButton(-3).setEnabled(false);
                                    if (dialogInterface != null) {
                                        dialogInterface.dismiss();
                                    }
                                }
                            }).show();
                        }
                    });
                    Looper.myLooper().quitSafely();
                    Looper.loop();
                }
            }).start();
        } catch (Exception e) {
            FileLogger.logException("btnPrint", e, (getClass().getSimpleName()));
        }
    }

    // Applies the search text and the three category filters ("0" means not set) to the loaded stock.
    public final void filterStockItems() {
        // When stockItems is null nothing is filtered and the list is left as it is.
        if (stockItems != null) {
            ArrayList<HashMap<String, String>> filteredItems = new ArrayList<>();
            String selectedCategory1 = this.category1Code;
            String selectedCategory2 = this.category2Code;
            String selectedType = this.category3Code;
            // "ALL" in any letter case is turned into "0" only in the local copies; the fields
            // keep their values.
            if (this.category1Code.equalsIgnoreCase("ALL")) {
                selectedCategory1 = "0";
            }
            if (this.category2Code.equalsIgnoreCase("ALL")) {
                selectedCategory2 = "0";
            }
            if (this.category3Code.equalsIgnoreCase("ALL")) {
                selectedType = "0";
            }
            try {
                for (int i = 0; i < stockItems.size(); i++) {
                    HashMap<String, String> item = stockItems.get(i);
                    String itemCategory1 = "0";
                    String itemCategory2 = "0";
                    String itemHierarchy = "0";
                    // Hierarchy mode 0 reads the flat codes and other modes read HierarchyCode,
                    // with quotes stripped. Values that are not read stay "0", and every category
                    // test requires a value other than "0", so only flat tests can pass in mode 0
                    // and only hierarchy prefix tests in other modes.
                    if (LocationConfig.getHierarchyMode() == 0) {
                        if (!(item == null || item.get("CategoryCode1") == null)) {
                            itemCategory1 = item.get("CategoryCode1").replace("'", "");
                        }
                        if (!(item == null || item.get("CategoryCode2") == null)) {
                            itemCategory2 = item.get("CategoryCode2").replace("'", "");
                        }
                    } else if (!(item == null || item.get("HierarchyCode") == null)) {
                        itemHierarchy = item.get("HierarchyCode").replace("'", "");
                    }
                    // A missing item type defaults to "1", which matches neither type choice "4"
                    // nor "5".
                    String itemType = "1";
                    if (!(item == null || item.get("ItemTypeCode") == null)) {
                        itemType = item.get("ItemTypeCode");
                    }
                    // Rows are collected only when at least one criterion is set; otherwise
                    // filteredItems stays empty and the full list is shown further down.
                    if (!this.searchText.equals("") || !selectedCategory1.equals("0") || !selectedCategory2.equals("0") || !selectedType.equals("0")) {
                        // All four criteria are set: every search word must match, both levels
                        // must match (flat codes equal, or a hierarchy code that starts with both
                        // codes), and the item type must equal the chosen type. Example: search
                        // "cola", levels "10" and "1020", type "4" keep a row with HierarchyCode
                        // "102033" and ItemTypeCode "4".
                        if (!this.searchText.equals("") && !selectedCategory1.equals("0") && !selectedCategory2.equals("0") && !selectedType.equals("0")) {
                            if (matchesSearch(item) && ((itemCategory1.equals(selectedCategory1) && !itemCategory1.equals("0") && itemCategory2.equals(selectedCategory2) && !itemCategory2.equals("0")) || (itemHierarchy.startsWith(selectedCategory1) && itemHierarchy.startsWith(selectedCategory2) && !itemHierarchy.equals("0")))) {
                                if (selectedType.equals("ALL")) {
                                    filteredItems.add(item);
                                } else if (selectedType.equals(String.valueOf(4)) && itemType.equals(String.valueOf(4))) {
                                    filteredItems.add(item);
                                } else if (selectedType.equals(String.valueOf(5)) && itemType.equals(String.valueOf(5))) {
                                    filteredItems.add(item);
                                }
                            }
                        } else if (!this.searchText.equals("") && !selectedCategory1.equals("0") && !selectedCategory2.equals("0")) {
                            if (matchesSearch(item) && ((itemCategory1.equals(selectedCategory1) && !itemCategory1.equals("0") && itemCategory2.equals(selectedCategory2) && !itemCategory2.equals("0")) || (itemHierarchy.startsWith(selectedCategory1) && itemHierarchy.startsWith(selectedCategory2) && !itemHierarchy.equals("0")))) {
                                filteredItems.add(item);
                            }
                        } else if (!this.searchText.equals("") && !selectedCategory1.equals("0") && !selectedType.equals("0")) {
                            if (matchesSearch(item) && ((itemCategory1.equals(selectedCategory1) && !itemCategory1.equals("0")) || (itemHierarchy.startsWith(selectedCategory1) && !itemHierarchy.equals("0")))) {
                                if (selectedType.equals("ALL")) {
                                    filteredItems.add(item);
                                } else if (selectedType.equals(String.valueOf(4)) && itemType.equals(String.valueOf(4))) {
                                    filteredItems.add(item);
                                } else if (selectedType.equals(String.valueOf(5)) && itemType.equals(String.valueOf(5))) {
                                    filteredItems.add(item);
                                }
                            }
                        } else if (!this.searchText.equals("") && !selectedCategory2.equals("0") && !selectedType.equals("0")) {
                            if (matchesSearch(item) && ((itemCategory2.equals(selectedCategory2) && !itemCategory2.equals("0")) || (itemHierarchy.startsWith(selectedCategory2) && !itemHierarchy.equals("0")))) {
                                if (selectedType.equals("ALL")) {
                                    filteredItems.add(item);
                                } else if (selectedType.equals(String.valueOf(4)) && itemType.equals(String.valueOf(4))) {
                                    filteredItems.add(item);
                                } else if (selectedType.equals(String.valueOf(5)) && itemType.equals(String.valueOf(5))) {
                                    filteredItems.add(item);
                                }
                            }
                        } else if (!selectedCategory1.equals("0") && !selectedCategory2.equals("0") && !selectedType.equals("0")) {
                            if ((itemCategory1.equals(selectedCategory1) && !itemCategory1.equals("0") && itemCategory2.equals(selectedCategory2) && !itemCategory2.equals("0")) || (itemHierarchy.startsWith(selectedCategory1) && !itemHierarchy.equals("0") && itemHierarchy.startsWith(selectedCategory2))) {
                                if (selectedType.equals("ALL")) {
                                    filteredItems.add(item);
                                } else if (selectedType.equals(String.valueOf(4)) && itemType.equals(String.valueOf(4))) {
                                    filteredItems.add(item);
                                } else if (selectedType.equals(String.valueOf(5)) && itemType.equals(String.valueOf(5))) {
                                    filteredItems.add(item);
                                }
                            }
                        } else if (this.searchText.equals("") || selectedCategory1.equals("0")) {
                            if (this.searchText.equals("") || selectedCategory2.equals("0")) {
                                if (this.searchText.equals("") || selectedType.equals("0")) {
                                    // Both levels without search or type.
                                    if (!selectedCategory1.equals("0") && !selectedCategory2.equals("0")) {
                                        if ((itemCategory1.equals(selectedCategory1) && !itemCategory1.equals("0") && itemCategory2.equals(selectedCategory2) && !itemCategory2.equals("0")) || (itemHierarchy.startsWith(selectedCategory1) && !itemHierarchy.equals("0") && itemHierarchy.startsWith(selectedCategory2))) {
                                            filteredItems.add(item);
                                        }
                                    } else if (!selectedCategory1.equals("0") && !selectedType.equals("0")) {
                                        if ((itemCategory1.equals(selectedCategory1) && !itemCategory1.equals("0")) || (itemHierarchy.startsWith(selectedCategory1) && !itemHierarchy.equals("0"))) {
                                            if (selectedType.equals("ALL")) {
                                                filteredItems.add(item);
                                            } else if (selectedType.equals(String.valueOf(4)) && itemType.equals(String.valueOf(4))) {
                                                filteredItems.add(item);
                                            } else if (selectedType.equals(String.valueOf(5)) && itemType.equals(String.valueOf(5))) {
                                                filteredItems.add(item);
                                            }
                                        }
                                    } else if (!selectedCategory2.equals("0") && !selectedType.equals("0")) {
                                        if ((itemCategory2.equals(selectedCategory2) && !itemCategory2.equals("0")) || (!itemHierarchy.equals("0") && itemHierarchy.startsWith(selectedCategory2))) {
                                            if (selectedType.equals("ALL")) {
                                                filteredItems.add(item);
                                            } else if (selectedType.equals(String.valueOf(4)) && itemType.equals(String.valueOf(4))) {
                                                filteredItems.add(item);
                                            } else if (selectedType.equals(String.valueOf(5)) && itemType.equals(String.valueOf(5))) {
                                                filteredItems.add(item);
                                            }
                                        }
                                    } else if (selectedType.equals("ALL")) {
                                        filteredItems.add(item);
                                    } else if (selectedType.equals(String.valueOf(4))) {
                                        if (itemType.equals(String.valueOf(4))) {
                                            filteredItems.add(item);
                                        }
                                    } else if (!selectedType.equals(String.valueOf(5))) {
                                        if ((matchesSearch(item) && !this.searchText.equals("")) || (itemCategory1.equals(selectedCategory1) && !itemCategory1.equals("0")) || (itemHierarchy.startsWith(selectedCategory1) && !itemHierarchy.equals("0") && !selectedCategory1.equals("0")) || (itemCategory2.equals(selectedCategory2) && !itemCategory2.equals("0")) || (itemHierarchy.startsWith(selectedCategory2) && !itemHierarchy.equals("0") && !selectedCategory2.equals("0"))) {
                                            filteredItems.add(item);
                                        }
                                    } else if (itemType.equals(String.valueOf(5))) {
                                        filteredItems.add(item);
                                    }
                                } else if (matchesSearch(item) && (selectedType.equals("ALL") || (selectedType.equals(String.valueOf(4)) && itemType.equals(String.valueOf(4))) || (selectedType.equals(String.valueOf(5)) && itemType.equals(String.valueOf(5))))) {
                                    filteredItems.add(item);
                                }
                            } else if (matchesSearch(item) && ((itemCategory2.equals(selectedCategory2) && !itemCategory2.equals("0")) || (itemHierarchy.startsWith(selectedCategory2) && !itemHierarchy.equals("0")))) {
                                filteredItems.add(item);
                            }
                        } else if (matchesSearch(item) && ((itemCategory1.equals(selectedCategory1) && !itemCategory1.equals("0")) || (itemHierarchy.startsWith(selectedCategory1) && !itemHierarchy.equals("0")))) {
                            filteredItems.add(item);
                        }
                    }
                }
                String[] keys;
                // With no criteria the adapter receives the shared stockItems list itself rather
                // than a copy, and the count shows its size.
                if (this.searchText.equals("") && selectedCategory1.equals("0") && selectedCategory2.equals("0") && selectedType.equals("0")) {
                    keys = this.columnKeys;
                    // Columns 2 and 3, the two quantities, are right-aligned.
                    this.stockList.setAdapter(new StockAdapter(this, R.layout.common_listview_extend, keys, stockItems, this.columnWeights, keys.length - 3, this.selectedRow, new int[]{2, 3}));
                    if (this.countText != null) {
                        StringBuilder sb = new StringBuilder();
                        sb.append(getString(R.string.LblText_Count));
                        sb.append(" : ");
                        sb.append(stockItems.size());
                        this.countText.setText(sb.toString());
                        return;
                    }
                    return;
                }
                keys = this.columnKeys;
                // Otherwise a new adapter shows only the matched rows, and the count shows how
                // many matched.
                this.stockList.setAdapter(new StockAdapter(this, R.layout.common_listview_extend, keys, filteredItems, this.columnWeights, keys.length - 3, this.selectedRow, new int[]{2, 3}));
                if (this.countText != null) {
                    StringBuilder sb = new StringBuilder();
                    sb.append(getString(R.string.LblText_Count));
                    sb.append(" : ");
                    sb.append(filteredItems.size());
                    this.countText.setText(sb.toString());
                }
            } catch (Exception e) {
                FileLogger.logException("filterdData", e, getClass().getSimpleName());
            }
        }
    }

    public final void initViews() {
        try {
            this.stockList = (ListView) findViewById(R.id.listWareHouse_Stock);
            ((TextView) findViewById(R.id.tvExpDays)).setText(getString(R.string.LblText_ExpiryDays) + " " + LocationConfig.getExpiryDays());
            this.category1Text = (TextView) findViewById(R.id.tvSpnCategory1);
            this.category2Text = (TextView) findViewById(R.id.tvSpnCategory2);
            this.category3Text = (TextView) findViewById(R.id.tvSpnCategory3);
            this.countText = (TextView) findViewById(R.id.tvCount);
        } catch (Exception e) {
            FileLogger.logException("initalize", e, (getClass().getSimpleName()));
        }
    }

    public final void loadAdvanceSpinners() {
        try {
            // Mode 0 loads two flat lists from the category table: the first configured level goes
            // to topCategories and the second to midCategories. Other modes build the hierarchy
            // tree instead.
            if (LocationConfig.getHierarchyMode() == 0) {
                loadCategorySpinner(LocationConfig.getFirstCategoryLevel(), 0);
                loadCategorySpinner(LocationConfig.getSecondCategoryLevel(), 0);
            } else {
                loadCategoryTree();
            }
            // The type list is loaded last in both modes. This method sets label texts, so it runs
            // on the UI thread from the load's posted step.
            loadTypeSpinner();
        } catch (Exception e) {
            FileLogger.logException("loadAdvanceSpinner", e, (getClass().getSimpleName()));
        }
    }

    public void loadTypeSpinner() {
        try {
            // The type label is reset to All each time the list is rebuilt.
            this.category3Text.setText(getString(R.string.Msg_All));
            this.typeCategories = new ArrayList<>();
            DbCategoryBase allType = new DbCategoryBase();
            allType.setCode("ALL");
            allType.setId(0);
            allType.setTitle(getString(R.string.Msg_All));
            this.typeCategories.add(allType);
            DbCategoryBase freeGoodsType = new DbCategoryBase();
            // Codes are stored as the strings "4" and "5" so they compare directly with
            // ItemTypeCode values, which are built with String.valueOf of an int.
            freeGoodsType.setCode(String.valueOf(4));
            freeGoodsType.setId(4);
            freeGoodsType.setTitle(getString(R.string.LblText_FreeGoods));
            this.typeCategories.add(freeGoodsType);
            DbCategoryBase posmType = new DbCategoryBase();
            posmType.setCode(String.valueOf(5));
            posmType.setId(5);
            posmType.setTitle(getString(R.string.Fltr_text_POSM));
            this.typeCategories.add(posmType);
        } catch (Exception e) {
            FileLogger.logException("loadAdvanceSpinner3", e, (getClass().getSimpleName()));
        }
    }

    public final void loadLevel2Spinner() {
        try {
            // Rebuilds midCategories from hierarchyList. A first-level code of "0" or "ALL" keeps
            // every second-level node; otherwise only nodes whose code starts with that code are
            // kept. Example: with category1Code "10", nodes "1001" and "1002" are kept and "2001"
            // is dropped.
            ArrayList<DbCategoryBase> spinnerList = new ArrayList<>();
            DbCategoryBase categoryBase = new DbCategoryBase();
            categoryBase.setCode("ALL");
            categoryBase.setTitle(getString(R.string.Msg_All));
            spinnerList.add(categoryBase);
            String level1Code = this.category1Code;
            if (level1Code.equals("0") || this.category1Code.equals("ALL")) {
                level1Code = null;
            }
            // hierarchyList must already be filled by loadCategoryTree; if it is null the
            // exception is logged and midCategories is left as it was.
            for (int i = 0; i < hierarchyList.size(); i++) {
                DbCategoryBase node = hierarchyList.get(i);
                if (level1Code == null) {
                    if (node.getLevel() == LocationConfig.getSecondCategoryLevel()) {
                        spinnerList.add(node);
                    }
                } else if (node.getLevel() == LocationConfig.getSecondCategoryLevel() && node.getCode().startsWith(level1Code)) {
                    spinnerList.add(node);
                }
            }
            midCategories = spinnerList;
            // The label is reset to the All entry's title, but category2Code is not changed here.
            category2Text.setText(spinnerList.get(0).getTitle());
        } catch (Exception e) {
            FileLogger.logException("loadAdvanceSpinnerForHierarchy", e, (getClass().getSimpleName()));
        }
    }

    /**
     * level is the category level, and source picks what is read: 0 reads the category table, 1 reads the
     * product hierarchy and only for the first level. Any other source leaves both lists untouched.
     */
    public final void loadCategorySpinner(int level, int source) {
        try {
            ArrayList<DbCategoryBase> spinnerList = new ArrayList<>();
            Cursor cursor = null;
            if (source == 0) {
                cursor = DbCommon.getProductCategoryDetails(this, level);
            } else if (source == 1 && level == LocationConfig.getFirstCategoryLevel()) {
                cursor = DbCommon.getProductHierarchy(this, level, null);
            }
            // The All entry's code is the localized All text, not "ALL"; openFilterScreen compares
            // against that text.
            if (source == 0 || source == 1) {
                DbCategoryBase categoryBase = new DbCategoryBase();
                categoryBase.setCode(getString(R.string.Msg_All));
                categoryBase.setTitle(getString(R.string.Msg_All));
                spinnerList.add(categoryBase);
            }
            // The name columns are read only for source 1; source 0 reads CategoryDescription.
            String nameColumn = "Hierarchy_Name";

            String nameFallbackColumn = "Hierarchy_NameA";

            // For a language other than English the alternate name column is shown first.
            if (AppSettings.language != null && AppSettings.language.length() != 0 && !AppSettings.language.equalsIgnoreCase(getString(R.string.LblText_English))) {
                nameColumn = "Hierarchy_NameA";
                nameFallbackColumn = "Hierarchy_Name";

            }
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        DbCategoryBase category = new DbCategoryBase();
                        if (source == 0) {
                            category.setCode(cursor.getString(cursor.getColumnIndex("CategoryNumber")));
                            category.setTitle(cursor.getString(cursor.getColumnIndex("CategoryDescription")));
                        } else if (source == 1) {
                            category.setCode(cursor.getString(cursor.getColumnIndex("Parent_Hierarchy")));
                            category.setTitle(cursor.getString(cursor.getColumnIndex(nameColumn)));
                            // A null or empty name in the preferred column falls back to the other
                            // language's column.
                            if (category.getTitle() == null || category.getTitle().length() == 0) {
                                category.setTitle(cursor.getString(cursor.getColumnIndex(nameFallbackColumn)));
                            }
                        }
                        spinnerList.add(category);
                    } while (cursor.moveToNext());
                }
                cursor.close();
            }
            // For source 0 the target list depends on the level: the first configured level fills
            // topCategories, and any other level fills midCategories.
            if (source == 0) {
                if (level == LocationConfig.getFirstCategoryLevel()) {
                    topCategories = spinnerList;
                    category1Text.setText(spinnerList.get(0).getTitle());
                    return;
                }
                midCategories = spinnerList;
                category2Text.setText(spinnerList.get(0).getTitle());
            } else if (source == 1 && level == LocationConfig.getFirstCategoryLevel()) {
                topCategories = spinnerList;
                category1Text.setText(spinnerList.get(0).getTitle());
                if (LocationConfig.getHierarchyMode() == 1) {
                    loadLevel2Spinner();
                }
            }
        } catch (Exception e) {
            FileLogger.logException("loadCategoryAdvanceSpinner", e, (getClass().getSimpleName()));
        }
    }

    public final void loadCategoryTree() {
        try {
            ArrayList<DbCategoryBase> spinnerList = new ArrayList<>();
            // Known product hierarchy codes. A node is kept only if some code starts with the
            // node's code.
            ArrayList<String> hierarchyCodes = DbCommon.getProductHierarchyCodes(this);
            hierarchyList = new ArrayList<>();
            DbCategoryBase categoryBase = new DbCategoryBase();
            categoryBase.setCode("ALL");
            categoryBase.setTitle(getString(R.string.Msg_All));
            spinnerList.add(categoryBase);
            // The same All object heads both the first-level list and hierarchyList.
            hierarchyList.add(categoryBase);

            Cursor cursor = DbCommon.getProductHierarchyAll(this);
            String nameColumn = "Hierarchy_Name";
            String nameFallbackColumn = "Hierarchy_NameA";

            if (AppSettings.language != null && AppSettings.language.length() != 0 && !AppSettings.language.equalsIgnoreCase(getString(R.string.LblText_English))) {
                nameColumn = "Hierarchy_NameA";
                nameFallbackColumn = "Hierarchy_Name";
            }
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        DbCategoryBase category = new DbCategoryBase();
                        String parentHierarchy = cursor.getString(cursor.getColumnIndex("Parent_Hierarchy"));
                        category.setCode(parentHierarchy);
                        category.setTitle(cursor.getString(cursor.getColumnIndex(nameColumn)));
                        int hierarchyLevel = cursor.getInt(cursor.getColumnIndex("Hierarchy_Level"));
                        category.setLevel(hierarchyLevel);
                        if (category.getTitle() == null || category.getTitle().length() == 0) {
                            category.setTitle(cursor.getString(cursor.getColumnIndex(nameFallbackColumn)));
                        }
                        // Keep only hierarchy nodes that lead to at least one known product hierarchy code.
                        int j = 0;
                        // The scan stops at the first matching code, so each node is added at most
                        // once. Example: with codes ["100520"], node "1005" is kept and node
                        // "1006" is dropped.
                        while (j < hierarchyCodes.size()) {
                            if (hierarchyCodes.get(j).startsWith(parentHierarchy)) {
                                // Only first-level nodes enter the first-level list, while every
                                // kept node, at any level, enters hierarchyList.
                                if (hierarchyLevel == LocationConfig.getFirstCategoryLevel()) {
                                    spinnerList.add(category);
                                }
                                hierarchyList.add(category);
                                break;
                            } else {
                                j++;
                            }
                        }
                    } while (cursor.moveToNext());
                }
                cursor.close();
            }
            topCategories = spinnerList;
            category1Text.setText(spinnerList.get(0).getTitle());
            // In hierarchy mode 1 the second-level list is derived right away from the tree just
            // built.
            if (LocationConfig.getHierarchyMode() == 1) {
                loadLevel2Spinner();
            }
        } catch (Exception e) {
            FileLogger.logException("loadCategoryAdvanceSpinner", e, (getClass().getSimpleName()));
        }
    }

    public final void loadStockInBackground() {
        try {
            // The dialog is indeterminate and cannot be cancelled; the posted UI step or onDestroy
            // dismisses it.
            this.loadingDialog = ProgressDialog.show(this, "", getString(R.string.Msg_Loading), true, false);
            new Thread(new Runnable() {

                @Override
                public void run() {
                    try {
                        // The database read runs on this worker thread, and list and view changes
                        // run on the UI thread through the post.
                        WarehouseStock.this.queryStockItems();
                        WarehouseStock.this.uiHandler.post(new Runnable() {

                            @Override
                            public void run() {
                                // The category lists are loaded only after the stock has been
                                // read, and on the UI thread, because they set label texts.
                                WarehouseStock.this.loadAdvanceSpinners();
                                ListView listView = WarehouseStock.this.stockList;
                                WarehouseStock warehouseStock = WarehouseStock.this;

                                // The first adapter shows the full unfiltered list with the
                                // current selectedRow.
                                listView.setAdapter(new StockAdapter(warehouseStock, R.layout.common_listview_extend, warehouseStock.columnKeys, WarehouseStock.stockItems, WarehouseStock.this.columnWeights, WarehouseStock.this.columnKeys.length - 3, WarehouseStock.this.selectedRow, new int[]{2, 3}));
                                if (WarehouseStock.this.countText != null) {
                                    TextView countView = WarehouseStock.this.countText;
                                    StringBuilder sb = new StringBuilder();
                                    sb.append(WarehouseStock.this.getString(R.string.LblText_Count));
                                    sb.append(" : ");
                                    sb.append(WarehouseStock.stockItems.size());
                                    countView.setText(sb.toString());
                                }
                                if (WarehouseStock.this.loadingDialog != null && WarehouseStock.this.loadingDialog.isShowing()) {
                                    WarehouseStock.this.loadingDialog.dismiss();
                                }
                            }
                        });
                    } catch (Exception e) {
                        FileLogger.logException("onCreate - run", e, (getClass().getSimpleName()));
                    }
                }
            }).start();
        } catch (Exception e) {
            FileLogger.logException("loadViewInThread", e, (getClass().getSimpleName()));
        }
    }

    public final void queryStockItems() {
        // Runs on the load worker thread and fills the static stockItems list.
        Cursor cursor = new WareHouseInventoryQuery(this).getWareHouseInventory();
        if (cursor != null) {
            // The list is cleared only when a cursor is returned; a null cursor leaves the
            // previous rows in place.
            stockItems.clear();
            try {
                String description = "ItemDescription";
                String descriptionFallback = "ItemDescriptionA";

                // For a language other than English the alternate description column is preferred.
                if (AppSettings.language != null && AppSettings.language.length() != 0 && !AppSettings.language.equalsIgnoreCase(getString(R.string.LblText_English))) {
                    description = "ItemDescriptionA";
                    descriptionFallback = "ItemDescription";
                }
                if (cursor.moveToFirst()) {
                    do {
                        HashMap<String, String> item = new HashMap<>();
                        item.put("ItemCode", cursor.getString(cursor.getColumnIndex("ItemCode")));
                        // ItemDescription holds the preferred-language text, or the other column
                        // when that text is null or empty. ItemDescriptionA always holds the other
                        // column, or "" when it is null; matchesSearch searches both.
                        if (cursor.getString(cursor.getColumnIndex(description)) == null || cursor.getString(cursor.getColumnIndex(description)).length() == 0) {
                            item.put("ItemDescription", cursor.getString(cursor.getColumnIndex(descriptionFallback)));
                        } else {
                            item.put("ItemDescription", cursor.getString(cursor.getColumnIndex(description)));
                        }
                        if (cursor.getString(cursor.getColumnIndex(descriptionFallback)) != null) {
                            item.put("ItemDescriptionA", cursor.getString(cursor.getColumnIndex(descriptionFallback)));
                        } else {
                            item.put("ItemDescriptionA", "");
                        }
                        item.put("HierarchyCode", cursor.getString(cursor.getColumnIndex("HierarchyCode")));
                        // Column names come from the configured levels; for example, a first level
                        // of 2 reads the column "CategoryCode2" and stores it under
                        // "CategoryCode1".
                        item.put("CategoryCode1", cursor.getString(cursor.getColumnIndex("CategoryCode" + LocationConfig.getFirstCategoryLevel())));
                        item.put("CategoryCode2", cursor.getString(cursor.getColumnIndex("CategoryCode" + LocationConfig.getSecondCategoryLevel())));
                        // If ItemTypeCode cannot be read the key stays absent, and
                        // filterStockItems then treats the row's type as "1".
                        try {
                            item.put("ItemTypeCode", String.valueOf(cursor.getInt(cursor.getColumnIndex("ItemTypeCode"))));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Quantities are kept as strings; StockAdapter parses them with
                        // Double.valueOf when it draws a row.
                        item.put("DisplayQuantity", cursor.getString(cursor.getColumnIndex("Quantity")));
                        item.put("DisplayExpiringQty", cursor.getString(cursor.getColumnIndex("ExpiringQty")));
                        stockItems.add(item);
                    } while (cursor.moveToNext());
                    cursor.close();
                }
            } catch (Exception e2) {
                FileLogger.logException("LoadWareHouseStock", e2, getClass().getSimpleName());
            }
        }
    }

    public final void handleBack() {
        try {
            if (this.headerToolbar != null) {
                // When an action view is expanded, the search text is cleared and the screen stays open.
                // Otherwise the activity finishes. History is saved in both cases.
                if (this.headerToolbar.hasExpandedActionView()) {

                    this.headerToolbar.collapseActionView();
                    this.searchText = "";

                    AppUtils.saveHistoryToFile(this);
                } else {
                    finish();
                }
            }
            // History is also saved when headerToolbar is null.
            AppUtils.saveHistoryToFile(this);
        } catch (Exception e) {
            FileLogger.logException("setBackView", e, (getClass().getSimpleName()));
        }
    }

    /**
     * Draws one row per map in items: the description, the code, and the quantity and expiring
     * quantity formatted through UomHelper. The activity creates a new adapter for each list
     * change instead of changing items.
     */
    public class StockAdapter extends BaseAdapter {
        public boolean showSeparator = false;
        public Context context;
        public String[] columnKeys;
        public int layoutId;
        public float weight0;
        public float weight1;
        public float weight2;
        public float weight3;
        public int selectedRow;
        public ArrayList<Integer> rightAlignedColumns;
        public ArrayList<HashMap<String, String>> items;

        /**
         * Up to four weights are copied; missing ones stay 0, and a zero weight 1 or 2 hides that
         * column in getView. The right-aligned indexes are copied into a list so getView can check
         * them with contains.
         */
        public StockAdapter(Context context, int layoutId, String[] columnKeys, ArrayList<HashMap<String, String>> items, float[] weights, int i2, int selectedRow, int[] rightAlignedIndexes) {
            super();
            try {
                this.context = context;
                this.items = items;
                this.columnKeys = columnKeys;
                this.layoutId = layoutId;
                if (weights.length > 0) {
                    this.weight0 = weights[0];
                }
                if (weights.length > 1) {
                    this.weight1 = weights[1];
                }
                if (weights.length > 2) {
                    this.weight2 = weights[2];
                }
                if (weights.length > 3) {
                    this.weight3 = weights[3];
                }
                this.selectedRow = selectedRow;
                this.rightAlignedColumns = new ArrayList<>();
                if (rightAlignedIndexes != null) {
                    int length = rightAlignedIndexes.length;
                    for (int i3 = 0; i3 < length; i3++) {
                        this.rightAlignedColumns.add(rightAlignedIndexes[i3]);
                    }
                }
            } catch (Exception e) {
                FileLogger.logException("ListViewExtendAdapter", e, (StockAdapter.class.getSimpleName()));
            }
        }

        @Override
        public int getCount() {
            // The count follows the given list's size; the unfiltered adapter holds the static
            // stockItems itself, so a refill of that list changes this count.
            return this.items.size();
        }

        @Override
        public Object getItem(int i) {
            // Returns the position itself, not the row's map.
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder viewHolder;
            View rowView = view;
            try {
                if (rowView != null) {
                    viewHolder = (ViewHolder) rowView.getTag();
                } else {
                    viewHolder = new ViewHolder();
                    rowView = ((LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(this.layoutId, null);
                    viewHolder.codeText = (TextView) rowView.findViewById(R.id.tv1);
                    viewHolder.quantityText = (TextView) rowView.findViewById(R.id.tv2);
                    viewHolder.expiringText = (TextView) rowView.findViewById(R.id.tv3);
                    viewHolder.typeText = (TextView) rowView.findViewById(R.id.tv4);
                    viewHolder.extraText = (TextView) rowView.findViewById(R.id.tv5);
                    viewHolder.descriptionText = (TextView) rowView.findViewById(R.id.tv6);
                    viewHolder.imageView1 = (ImageView) rowView.findViewById(R.id.imageView1);
                    ImageView imageView2 = (ImageView) rowView.findViewById(R.id.imageView2);
                    viewHolder.imageView3 = (ImageView) rowView.findViewById(R.id.imageView3);
                    viewHolder.imageView4 = (ImageView) rowView.findViewById(R.id.imageView4);
                    viewHolder.rowLayout = (LinearLayout) rowView.findViewById(R.id.lstRow1);
                    viewHolder.separatorLayout = (LinearLayout) rowView.findViewById(R.id.linBasePackSeparator);
                    // These views are hidden once, when the row is first inflated,
                    // and stay hidden on reuse.
                    viewHolder.imageView4.setVisibility(View.GONE);
                    viewHolder.extraText.setVisibility(View.GONE);
                    viewHolder.imageView3.setVisibility(View.GONE);
                    viewHolder.typeText.setVisibility(View.GONE);
                    rowView.setTag(viewHolder);
                }
                // A recycled view without a holder tag is returned unbound.
                if (viewHolder == null) {
                    return rowView;
                }
                // The separator is shown only when showSeparator is set; it starts false.
                if (this.showSeparator) {
                    viewHolder.separatorLayout.setVisibility(View.VISIBLE);
                }
                // The row's weight sum is weight0, 3
                // here, matching the 1 + 1 + 1 column weights.
                viewHolder.rowLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, this.weight0));
                viewHolder.rowLayout.setWeightSum(this.weight0);
                HashMap<String, String> item = this.items.get(i);
                // Column 0, the description, goes into the separate description view; the weighted
                // columns follow.
                viewHolder.descriptionText.setText(item.get(this.columnKeys[0]));
                String[] keys = this.columnKeys;
                if (keys.length > 1) {
                    viewHolder.codeText.setVisibility(View.VISIBLE);
                    viewHolder.codeText.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, this.weight1));
                    if (this.rightAlignedColumns.contains(1)) {
                        viewHolder.codeText.setGravity(Gravity.END);
                        viewHolder.codeText.setPadding(0, 0, 8, 0);
                    }
                    viewHolder.codeText.setText(item.get(this.columnKeys[1]));
                }
                if (keys.length > 2) {
                    viewHolder.quantityText.setVisibility(View.VISIBLE);
                    viewHolder.quantityText.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, this.weight2));
                    if (this.rightAlignedColumns.contains(2)) {
                        viewHolder.quantityText.setGravity(Gravity.END);
                        viewHolder.quantityText.setPadding(0, 0, 8, 0);
                    }
                    // The quantity is formatted by UomHelper from the item code, the item type at
                    // key index 4 and the parsed quantity. A missing or non-numeric value throws,
                    // and the catch logs it and returns the partly bound row.
                    viewHolder.quantityText.setText(UomHelper.getAutoUomWithQty(WarehouseStock.this, item.get(this.columnKeys[1]), Integer.valueOf(item.get(this.columnKeys[4])).intValue(), Double.valueOf(item.get(this.columnKeys[2])).doubleValue(), false));
                }
                if (keys.length > 3) {
                    viewHolder.expiringText.setVisibility(View.VISIBLE);
                    viewHolder.expiringText.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, this.weight3));
                    if (this.rightAlignedColumns.contains(3)) {
                        viewHolder.expiringText.setGravity(Gravity.END);
                        viewHolder.expiringText.setPadding(0, 0, 8, 0);
                    }
                    // The expiring quantity is formatted the same way from key index 3.
                    viewHolder.expiringText.setText(UomHelper.getAutoUomWithQty(WarehouseStock.this, item.get(this.columnKeys[1]), Integer.valueOf(item.get(this.columnKeys[4])).intValue(), Double.valueOf(item.get(this.columnKeys[3])).doubleValue(), false));
                }
                // A zero weight hides its column along with the first image.
                if (this.weight1 == 0.0f) {
                    viewHolder.codeText.setVisibility(View.GONE);
                    viewHolder.imageView1.setVisibility(View.GONE);
                }
                if (this.weight2 == 0.0f) {
                    viewHolder.imageView1.setVisibility(View.GONE);
                    viewHolder.quantityText.setVisibility(View.GONE);
                }
                // Only the row at selectedRow gets the highlight; every other row is reset to the
                // normal background, because recycled rows keep their old background.
                if (i == this.selectedRow) {
                    viewHolder.rowLayout.setBackgroundResource(R.drawable.lstrow_dullgreen);
                    return rowView;
                }
                viewHolder.rowLayout.setBackgroundResource(R.drawable.lstrow_row1);
                return rowView;
            } catch (Exception e) {
                FileLogger.logException("getView", e, (StockAdapter.class.getSimpleName()));
                return rowView;
            }
        }

        /**
         * Caches a row's child views so a recycled row skips findViewById; it is stored as the
         * row's tag.
         */
        public class ViewHolder {
            public ImageView imageView1;
            public LinearLayout rowLayout;
            public TextView codeText;
            public ImageView imageView3;
            public LinearLayout separatorLayout;
            public TextView quantityText;
            public ImageView imageView4;
            public TextView expiringText;
            public TextView typeText;
            public TextView extraText;
            public TextView descriptionText;
        }
    }
}
