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
     * Static, so the loaded stock is shared by every instance of this screen and outlives it.
     * queryStockItems clears and refills it.
     */
    public static ArrayList<HashMap<String, String>> stockItems = new ArrayList<>();
    public ArrayList<DbCategoryBase> typeCategories;
    public ArrayList<DbCategoryBase> hierarchyList;
    public ArrayList<DbCategoryBase> topCategories;
    public ArrayList<DbCategoryBase> midCategories;
    /**
     * The adapter reads these by index: 0 description, 1 code, 2 quantity, 3 expiring quantity, 4
     * item type passed to the unit conversion. Reordering them changes what every row shows.
     */
    public String[] columnKeys = {
        "ItemDescription",
        "ItemCode",
        "DisplayQuantity",
        "DisplayExpiringQty",
        "ItemTypeCode"
    };
    /**
     * Four weights for five keys: weight0 (3) is the row weight sum, and 1, 1, 1 size the code,
     * quantity and expiring columns, which add up to that 3. ItemTypeCode has no column.
     */
    public float[] columnWeights = {3, 1, 1, 1};
    public ListView stockList;
    public int selectedRow = -1;
    public CharSequence searchText = "";
    public String category1Code = "0";
    public String category2Code = "0";
    public String category3Code = "0";
    public TextView category1Text;
    public TextView category2Text;
    public TextView category3Text;
    public TextView countText;
    public BluetoothPrinter printer;
    public ProgressDialog loadingDialog;
    public ProgressDialog printDialog;
    public Handler uiHandler = new Handler();

    // Every space-separated word of the search text must occur in the description, code or alternate description.
    public final boolean matchesSearch(HashMap<String, String> item) {
        boolean matched = false;
        try {
            String[] searchParts;
            if (String.valueOf(searchText).contains(" ")) {
                searchParts = String.valueOf(searchText).split(" ");
            } else {
                searchParts = new String[]{String.valueOf(searchText)};
            }
            for (String part : searchParts) {
                // A null ItemDescription or ItemCode throws here. The exception is logged and the
                // result reached so far is returned.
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
            // Reached only on an exception from a null field, as in the note above.
            FileLogger.logException("wildCardFilter", e, getClass().getSimpleName());
            return matched;
        }
    }

    @Override
    public void onSearchQueryChanged(String query) {
        // The filter runs before the query is saved to history, so the list updates even if saving
        // fails.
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
        menu.clear();
        // Item ids 1 (filter) and 2 (print) must match the cases in onCustomMenuItemClick.
        menu.add(1, 1, 0, R.string.TitleText_Filter);
        menu.findItem(1).setIcon(R.drawable.menu_icon_filter);
        menu.add(1, 2, 1, R.string.TitleText_Print);
        menu.findItem(2).setIcon(R.drawable.btn_print);
    }

    public void openFilter() {
        openFilterScreen(-1);
    }

    public void openFilterScreen(int i) {
        try {
            ArrayList<String> ids = new ArrayList<>();

            // For an unset level, the first entry of that list (the "All" row) is sent as the
            // preselection.
            if (this.category1Code.equals("0") || this.category1Code.equals(getString(R.string.Msg_All))) {
                if (topCategories != null) {
                    ids.add(topCategories.get(0).getCode());
                }
            } else {
                ids.add(this.category1Code);
            }

            if (this.category2Code.equals("0") || this.category2Code.equals(getString(R.string.Msg_All))) {
                // In hierarchy mode 1, the level-2 list is built on demand if it does not exist
                // yet.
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
                // typeCategories is built by loadTypeSpinner, which must have run before the
                // filter screen opens.
                ids.add(typeCategories.get(0).getCode());
            } else {
                ids.add(this.category3Code);
            }

            Intent intent = new Intent(this, FilterHierarchy.class);
            // The lists go to FilterHierarchy through static fields, not the Intent. Their order
            // (level 1, level 2, type) fixes the response ids 0, 1 and 2 read in onActivityResult.
            FilterHierarchy.groupedCategories = new ArrayList<>();
            FilterHierarchy.parentCategories = hierarchyList;
            FilterHierarchy.groupedCategories.add(this.topCategories);
            FilterHierarchy.groupedCategories.add(this.midCategories);
            FilterHierarchy.groupedCategories.add(this.typeCategories);
            intent.putExtra(FilterHierarchy.filterSizeExtra, FilterHierarchy.groupedCategories.size());
            intent.putExtra(FilterHierarchy.filterTypeExtra, LocationConfig.getHierarchyMode());
            intent.putStringArrayListExtra(FilterHierarchy.selectedIdExtra, ids);
            // -1 comes from the menu and opens with no level focused, and 1 to 3 come from tapping
            // that level's label.
            intent.putExtra(FilterHierarchy.selectedFilterKey, i);
            // Request code 5 must match the check in onActivityResult.
            CommonMethodsV2.launchPendingIntent(this, intent, 5);
        } catch (Exception e) {
            FileLogger.logException("btnCollapseExpandInfo", e, (getClass().getSimpleName()));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // -1 is Activity.RESULT_OK, so a cancelled filter screen leaves the filters as they were.
        if (requestCode == 5 && resultCode == -1) {
            for (FilterHierarchy.FilterResponse filterResponse
                    : data.<FilterHierarchy.FilterResponse>getParcelableArrayListExtra(FilterHierarchy.responseDataExtra)) {
                switch (filterResponse.getId()) {
                    case 0:
                        // The code is stored before loadLevel2Spinner runs, because that method
                        // reads category1Code to narrow the level-2 list.
                        this.category1Code = filterResponse.getValue();
                        for (DbCategoryBase categoryBase : this.topCategories) {
                            if (categoryBase.getCode().equals(this.category1Code)) {
                                this.category1Text.setText(categoryBase.getTitle());
                                break;
                            }
                        }
                        if (LocationConfig.getHierarchyMode() == 1) {
                            loadLevel2Spinner();
                        }
                        break;
                    case 1:
                        this.category2Code = filterResponse.getValue();
                        // The level-2 list is rebuilt before the name lookup, so the lookup runs
                        // against the list for the current level 1.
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
                        for (DbCategoryBase categoryBase2 : this.typeCategories) {
                            if (categoryBase2.getCode().equals(this.category3Code)) {
                                this.category3Text.setText(categoryBase2.getTitle());
                                break;
                            }
                        }
                        break;
                }
            }
            // Filtering runs once, after all responses have been applied.
            filterStockItems();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.warehouse_stock_layout);
        try {
            this.printer = new BluetoothPrinter(this);
            setupToolbars(true, true, true, true, true, new int[]{103}, new int[]{102}, getString(R.string.TitleText_WareHouseStock));
            initViews();
            loadStockInBackground();
        } catch (Exception e) {
            FileLogger.logException("onCreate", e, (getClass().getSimpleName()));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The adapter is detached and the dialogs are dismissed before the references are cleared.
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
        // Disconnecting the printer can throw. It is caught here so the rest of teardown has
        // already run.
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
        // 4 is KeyEvent.KEYCODE_BACK. Only the first press counts, so holding the key does not
        // repeat the back handling. Every key is consumed because true is always returned.
        if (keyCode == 4 && event.getRepeatCount() == 0) {
            handleBack();
        }
        return true;
    }

    public void ontvSpnCategoryClick(View view) {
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
            // A direct-print connection that is still open is closed before a new print starts.
            if (this.printer != null && this.printer.connected && LocationConfig.getBaseCurrencyFormat().equals(AppConstants.DIRECT_PRINT_FORMAT)) {
                this.printer.disconnect();
            }
            this.printDialog = ProgressDialog.show(this, getString(R.string.TitleText_Print), getString(R.string.LblText_Printing));
            // The Handler is created on the UI thread, so the completion dialog below is posted to
            // the UI thread.
            this.uiHandler = new Handler();
            new Thread(new Runnable() {

                @Override
                public void run() {
                    // The worker thread gets its own Looper so that printing code running here can
                    // create Handlers. loop() runs the messages queued by the end of the print,
                    // then quits.
                    Looper.prepare();
                    String printDocument = new WarehouseStockReport().printWarehouseStock();
                    if (LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.DIRECT_PRINT_FORMAT) || LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.DIRECT_PRINT_FORMAT_ALT)) {
                        // Only in the direct formats, this parameter value selects the simple
                        // report through PrintAdapter. Any other value sends the full document to
                        // the Bluetooth printer.
                        if (RouteConfig.getParamByte243() == 15) {
                            new PrintAdapter(WarehouseStock.this).printReport(new WarehouseStockSimpleReport().printWarehouseStockSimple(), "", "", "");
                        } else {
                            WarehouseStock.this.printer.print("", printDocument, "");
                        }
                    } else {
                        new PrintAdapter(WarehouseStock.this).printReport(printDocument, "", "", "");
                    }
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
        if (stockItems != null) {
            ArrayList<HashMap<String, String>> arrayList = new ArrayList<>();
            String str = this.category1Code;
            String str2 = this.category2Code;
            String str3 = this.category3Code;
            // "ALL" from the pickers is turned into "0", so both mean unset in every check below.
            if (this.category1Code.equalsIgnoreCase("ALL")) {
                str = "0";
            }
            if (this.category2Code.equalsIgnoreCase("ALL")) {
                str2 = "0";
            }
            if (this.category3Code.equalsIgnoreCase("ALL")) {
                str3 = "0";
            }
            try {
                for (int i = 0; i < stockItems.size(); i++) {
                    HashMap<String, String> hashMap = stockItems.get(i);
                    String str4 = "0";
                    String str5 = "0";
                    String str6 = "0";
                    // Mode 0 compares the item's CategoryCode1/CategoryCode2, and mode 1 compares
                    // its HierarchyCode. Whichever pair is not read stays "0", and the
                    // "!equals("0")" checks then keep it from matching.
                    if (LocationConfig.getHierarchyMode() == 0) {
                        if (!(hashMap == null || hashMap.get("CategoryCode1") == null)) {
                            // Single quotes are dropped from the stored code before comparing, so
                            // "'10'" compares equal to "10".
                            str4 = hashMap.get("CategoryCode1").replace("'", "");
                        }
                        if (!(hashMap == null || hashMap.get("CategoryCode2") == null)) {
                            str5 = hashMap.get("CategoryCode2").replace("'", "");
                        }
                    } else if (!(hashMap == null || hashMap.get("HierarchyCode") == null)) {
                        str6 = hashMap.get("HierarchyCode").replace("'", "");
                    }
                    // An item without ItemTypeCode counts as type "1". It can then never pass a
                    // type filter, which only admits "4" or "5".
                    String str7 = "1";
                    if (!(hashMap == null || hashMap.get("ItemTypeCode") == null)) {
                        str7 = hashMap.get("ItemTypeCode");
                    }
                    // Branches run only when at least one of search, level 1, level 2 or type is
                    // set. Otherwise the loop adds nothing and the full stockItems list is shown
                    // further down.
                    if (!this.searchText.equals("") || !str.equals("0") || !str2.equals("0") || !str3.equals("0")) {
                        if (!this.searchText.equals("") && !str.equals("0") && !str2.equals("0") && !str3.equals("0")) {
                            // With search text and all three filters set, an item must match the
                            // search, both category levels and the type. Level codes match exactly
                            // in mode 0 (CategoryCode1/2) or as prefixes of HierarchyCode in mode
                            // 1; for example category1Code "10" and category2Code "1020" keep an
                            // item with HierarchyCode "102030".
                            if (matchesSearch(hashMap) && ((str4.equals(str) && !str4.equals("0") && str5.equals(str2) && !str5.equals("0")) || (str6.startsWith(str) && str6.startsWith(str2) && !str6.equals("0")))) {
                                if (str3.equals("ALL")) {
                                    arrayList.add(hashMap);
                                } else if (str3.equals(String.valueOf(4)) && str7.equals(String.valueOf(4))) {
                                    arrayList.add(hashMap);
                                } else if (str3.equals(String.valueOf(5)) && str7.equals(String.valueOf(5))) {
                                    arrayList.add(hashMap);
                                }
                            }
                        } else if (!this.searchText.equals("") && !str.equals("0") && !str2.equals("0")) {
                            if (matchesSearch(hashMap) && ((str4.equals(str) && !str4.equals("0") && str5.equals(str2) && !str5.equals("0")) || (str6.startsWith(str) && str6.startsWith(str2) && !str6.equals("0")))) {
                                arrayList.add(hashMap);
                            }
                        } else if (!this.searchText.equals("") && !str.equals("0") && !str3.equals("0")) {
                            if (matchesSearch(hashMap) && ((str4.equals(str) && !str4.equals("0")) || (str6.startsWith(str) && !str6.equals("0")))) {
                                if (str3.equals("ALL")) {
                                    arrayList.add(hashMap);
                                } else if (str3.equals(String.valueOf(4)) && str7.equals(String.valueOf(4))) {
                                    arrayList.add(hashMap);
                                } else if (str3.equals(String.valueOf(5)) && str7.equals(String.valueOf(5))) {
                                    arrayList.add(hashMap);
                                }
                            }
                        } else if (!this.searchText.equals("") && !str2.equals("0") && !str3.equals("0")) {
                            if (matchesSearch(hashMap) && ((str5.equals(str2) && !str5.equals("0")) || (str6.startsWith(str2) && !str6.equals("0")))) {
                                if (str3.equals("ALL")) {
                                    arrayList.add(hashMap);
                                } else if (str3.equals(String.valueOf(4)) && str7.equals(String.valueOf(4))) {
                                    arrayList.add(hashMap);
                                } else if (str3.equals(String.valueOf(5)) && str7.equals(String.valueOf(5))) {
                                    arrayList.add(hashMap);
                                }
                            }
                        } else if (!str.equals("0") && !str2.equals("0") && !str3.equals("0")) {
                            if ((str4.equals(str) && !str4.equals("0") && str5.equals(str2) && !str5.equals("0")) || (str6.startsWith(str) && !str6.equals("0") && str6.startsWith(str2))) {
                                if (str3.equals("ALL")) {
                                    arrayList.add(hashMap);
                                } else if (str3.equals(String.valueOf(4)) && str7.equals(String.valueOf(4))) {
                                    arrayList.add(hashMap);
                                } else if (str3.equals(String.valueOf(5)) && str7.equals(String.valueOf(5))) {
                                    arrayList.add(hashMap);
                                }
                            }
                        } else if (this.searchText.equals("") || str.equals("0")) {
                            if (this.searchText.equals("") || str2.equals("0")) {
                                if (this.searchText.equals("") || str3.equals("0")) {
                                    // Level 1 and level 2 set, no search and no type. The item
                                    // must match both levels.
                                    if (!str.equals("0") && !str2.equals("0")) {
                                        if ((str4.equals(str) && !str4.equals("0") && str5.equals(str2) && !str5.equals("0")) || (str6.startsWith(str) && !str6.equals("0") && str6.startsWith(str2))) {
                                            arrayList.add(hashMap);
                                        }
                                    } else if (!str.equals("0") && !str3.equals("0")) {
                                        if ((str4.equals(str) && !str4.equals("0")) || (str6.startsWith(str) && !str6.equals("0"))) {
                                            if (str3.equals("ALL")) {
                                                arrayList.add(hashMap);
                                            } else if (str3.equals(String.valueOf(4)) && str7.equals(String.valueOf(4))) {
                                                arrayList.add(hashMap);
                                            } else if (str3.equals(String.valueOf(5)) && str7.equals(String.valueOf(5))) {
                                                arrayList.add(hashMap);
                                            }
                                        }
                                    } else if (!str2.equals("0") && !str3.equals("0")) {
                                        if ((str5.equals(str2) && !str5.equals("0")) || (!str6.equals("0") && str6.startsWith(str2))) {
                                            if (str3.equals("ALL")) {
                                                arrayList.add(hashMap);
                                            } else if (str3.equals(String.valueOf(4)) && str7.equals(String.valueOf(4))) {
                                                arrayList.add(hashMap);
                                            } else if (str3.equals(String.valueOf(5)) && str7.equals(String.valueOf(5))) {
                                                arrayList.add(hashMap);
                                            }
                                        }
                                    } else if (str3.equals("ALL")) {
                                        arrayList.add(hashMap);
                                    } else if (str3.equals(String.valueOf(4))) {
                                        if (str7.equals(String.valueOf(4))) {
                                            arrayList.add(hashMap);
                                        }
                                    } else if (!str3.equals(String.valueOf(5))) {
                                        if ((matchesSearch(hashMap) && !this.searchText.equals("")) || (str4.equals(str) && !str4.equals("0")) || (str6.startsWith(str) && !str6.equals("0") && !str.equals("0")) || (str5.equals(str2) && !str5.equals("0")) || (str6.startsWith(str2) && !str6.equals("0") && !str2.equals("0"))) {
                                            arrayList.add(hashMap);
                                        }
                                    } else if (str7.equals(String.valueOf(5))) {
                                        arrayList.add(hashMap);
                                    }
                                } else if (matchesSearch(hashMap) && (str3.equals("ALL") || (str3.equals(String.valueOf(4)) && str7.equals(String.valueOf(4))) || (str3.equals(String.valueOf(5)) && str7.equals(String.valueOf(5))))) {
                                    arrayList.add(hashMap);
                                }
                            } else if (matchesSearch(hashMap) && ((str5.equals(str2) && !str5.equals("0")) || (str6.startsWith(str2) && !str6.equals("0")))) {
                                arrayList.add(hashMap);
                            }
                        } else if (matchesSearch(hashMap) && ((str4.equals(str) && !str4.equals("0")) || (str6.startsWith(str) && !str6.equals("0")))) {
                            arrayList.add(hashMap);
                        }
                    }
                }
                String[] strArr;
                int i2;
                // With nothing set, the adapter is bound to the shared stockItems list itself
                // rather than a filtered copy, and the count shows its full size.
                if (this.searchText.equals("") && str.equals("0") && str2.equals("0") && str3.equals("0")) {
                    ListView listView = this.stockList;
                    int i3 = R.layout.common_listview_extend;
                    strArr = this.columnKeys;
                    listView.setAdapter(new StockAdapter(this, i3, strArr, stockItems, this.columnWeights, strArr.length - 3, this.selectedRow, new int[]{2, 3}));
                    if (this.countText != null) {
                        TextView textView = this.countText;
                        StringBuilder sb = new StringBuilder();
                        sb.append(getString(R.string.LblText_Count));
                        sb.append(" : ");
                        i2 = stockItems.size();
                        sb.append(i2);
                        textView.setText(sb.toString());
                        return;
                    }
                    return;
                }
                ListView listView2 = this.stockList;
                int i4 = R.layout.common_listview_extend;
                strArr = this.columnKeys;
                listView2.setAdapter(new StockAdapter(this, i4, strArr, arrayList, this.columnWeights, strArr.length - 3, this.selectedRow, new int[]{2, 3}));
                if (this.countText != null) {
                    TextView textView2 = this.countText;
                    StringBuilder sb2 = new StringBuilder();
                    sb2.append(getString(R.string.LblText_Count));
                    sb2.append(" : ");
                    i2 = arrayList.size();
                    sb2.append(i2);
                    textView2.setText(sb2.toString());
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
            if (LocationConfig.getHierarchyMode() == 0) {
                loadCategorySpinner(LocationConfig.getFirstCategoryLevel(), 0);
                loadCategorySpinner(LocationConfig.getSecondCategoryLevel(), 0);
            } else {
                loadCategoryTree();
            }
            loadTypeSpinner();
        } catch (Exception e) {
            FileLogger.logException("loadAdvanceSpinner", e, (getClass().getSimpleName()));
        }
    }

    public void loadTypeSpinner() {
        try {
            // Type choices are fixed: "ALL", 4 shown as free goods, and 5 shown as POSM. The
            // filter compares these codes with ItemTypeCode.
            this.category3Text.setText(getString(R.string.Msg_All));
            this.typeCategories = new ArrayList<>();
            DbCategoryBase categoryBase = new DbCategoryBase();
            categoryBase.setCode("ALL");
            categoryBase.setId(0);
            categoryBase.setTitle(getString(R.string.Msg_All));
            this.typeCategories.add(categoryBase);
            DbCategoryBase categoryBase2 = new DbCategoryBase();
            categoryBase2.setCode(String.valueOf(4));
            categoryBase2.setId(4);
            categoryBase2.setTitle(getString(R.string.LblText_FreeGoods));
            this.typeCategories.add(categoryBase2);
            DbCategoryBase categoryBase3 = new DbCategoryBase();
            categoryBase3.setCode(String.valueOf(5));
            categoryBase3.setId(5);
            categoryBase3.setTitle(getString(R.string.Fltr_text_POSM));
            this.typeCategories.add(categoryBase3);
        } catch (Exception e) {
            FileLogger.logException("loadAdvanceSpinner3", e, (getClass().getSimpleName()));
        }
    }

    public final void loadLevel2Spinner() {
        try {
            ArrayList<DbCategoryBase> spinnerList = new ArrayList<>();
            DbCategoryBase categoryBase = new DbCategoryBase();
            categoryBase.setCode("ALL");
            categoryBase.setTitle(getString(R.string.Msg_All));
            spinnerList.add(categoryBase);
            String level1Code = this.category1Code;
            // Unset level 1 ("0" or "ALL") lists every second-level node. Otherwise only nodes
            // whose code starts with the level-1 code are listed; for example "10" keeps "1010"
            // and "1020" but not "2010". hierarchyList must already be loaded by loadCategoryTree.
            // If it is not, the exception is logged and midCategories is unchanged.
            if (level1Code.equals("0") || this.category1Code.equals("ALL")) {
                level1Code = null;
            }
            for (int i = 0; i < hierarchyList.size(); i++) {
                DbCategoryBase categoryBase2 = hierarchyList.get(i);
                if (level1Code == null) {
                    if (categoryBase2.getLevel() == LocationConfig.getSecondCategoryLevel()) {
                        spinnerList.add(categoryBase2);
                    }
                } else if (categoryBase2.getLevel() == LocationConfig.getSecondCategoryLevel() && categoryBase2.getCode().startsWith(level1Code)) {
                    spinnerList.add(categoryBase2);
                }
            }
            midCategories = spinnerList;
            // The label is reset to "All", because a rebuilt level-2 list may no longer hold the
            // previous choice.
            category2Text.setText(spinnerList.get(0).getTitle());
        } catch (Exception e) {
            FileLogger.logException("loadAdvanceSpinnerForHierarchy", e, (getClass().getSimpleName()));
        }
    }

    /**
     * i is the category level, and i2 picks the source: 0 reads the category table, 1 reads the
     * product hierarchy and only for the first level. Any other i2 leaves both lists untouched.
     */
    public final void loadCategorySpinner(int i, int i2) {
        try {
            ArrayList<DbCategoryBase> spinnerList = new ArrayList<>();
            Cursor cursor = null;
            if (i2 == 0) {
                cursor = DbCommon.getProductCategoryDetails(this, i);
            } else if (i2 == 1 && i == LocationConfig.getFirstCategoryLevel()) {
                cursor = DbCommon.getProductHierarchy(this, i, null);
            }
            if (i2 == 0 || i2 == 1) {
                DbCategoryBase categoryBase = new DbCategoryBase();
                // This "All" entry's code is the localized text rather than "ALL", and
                // openFilterScreen treats that text as unset too.
                categoryBase.setCode(getString(R.string.Msg_All));
                categoryBase.setTitle(getString(R.string.Msg_All));
                spinnerList.add(categoryBase);
            }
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
                        DbCategoryBase categoryBase2 = new DbCategoryBase();
                        if (i2 == 0) {
                            categoryBase2.setCode(cursor.getString(cursor.getColumnIndex("CategoryNumber")));
                            categoryBase2.setTitle(cursor.getString(cursor.getColumnIndex("CategoryDescription")));
                        } else if (i2 == 1) {
                            categoryBase2.setCode(cursor.getString(cursor.getColumnIndex("Parent_Hierarchy")));
                            categoryBase2.setTitle(cursor.getString(cursor.getColumnIndex(nameColumn)));
                            if (categoryBase2.getTitle() == null || categoryBase2.getTitle().length() == 0) {
                                categoryBase2.setTitle(cursor.getString(cursor.getColumnIndex(nameFallbackColumn)));
                            }
                        }
                        spinnerList.add(categoryBase2);
                    } while (cursor.moveToNext());
                }
                cursor.close();
            }
            if (i2 == 0) {
                // The first configured level fills the level-1 list, and any other level fills the
                // level-2 list.
                if (i == LocationConfig.getFirstCategoryLevel()) {
                    topCategories = spinnerList;
                    category1Text.setText(spinnerList.get(0).getTitle());
                    return;
                }
                midCategories = spinnerList;
                category2Text.setText(spinnerList.get(0).getTitle());
            } else if (i2 == 1 && i == LocationConfig.getFirstCategoryLevel()) {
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
            ArrayList<String> hierarchyCodes = DbCommon.getProductHierarchyCodes(this);
            hierarchyList = new ArrayList<>();
            DbCategoryBase categoryBase = new DbCategoryBase();
            categoryBase.setCode("ALL");
            categoryBase.setTitle(getString(R.string.Msg_All));
            spinnerList.add(categoryBase);
            // hierarchyList also starts with the "ALL" entry, and FilterHierarchy receives it as
            // parentCategories.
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
                        DbCategoryBase categoryBase2 = new DbCategoryBase();
                        String parentHierarchy = cursor.getString(cursor.getColumnIndex("Parent_Hierarchy"));
                        categoryBase2.setCode(parentHierarchy);
                        categoryBase2.setTitle(cursor.getString(cursor.getColumnIndex(nameColumn)));
                        int hierarchyLevel = cursor.getInt(cursor.getColumnIndex("Hierarchy_Level"));
                        categoryBase2.setLevel(hierarchyLevel);
                        if (categoryBase2.getTitle() == null || categoryBase2.getTitle().length() == 0) {
                            categoryBase2.setTitle(cursor.getString(cursor.getColumnIndex(nameFallbackColumn)));
                        }
                        // Keep only hierarchy nodes that lead to at least one known product hierarchy code.
                        int j = 0;
                        while (j < hierarchyCodes.size()) {
                            if (hierarchyCodes.get(j).startsWith(parentHierarchy)) {
                                // Only first-level nodes go into the level-1 list, but nodes of
                                // every level go into hierarchyList, which loadLevel2Spinner
                                // filters later.
                                if (hierarchyLevel == LocationConfig.getFirstCategoryLevel()) {
                                    spinnerList.add(categoryBase2);
                                }
                                hierarchyList.add(categoryBase2);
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
            if (LocationConfig.getHierarchyMode() == 1) {
                loadLevel2Spinner();
            }
        } catch (Exception e) {
            FileLogger.logException("loadCategoryAdvanceSpinner", e, (getClass().getSimpleName()));
        }
    }

    public final void loadStockInBackground() {
        try {
            // The loading dialog cannot be cancelled and is closed only after the list is bound.
            this.loadingDialog = ProgressDialog.show(this, "", getString(R.string.Msg_Loading), true, false);
            new Thread(new Runnable() {

                @Override
                public void run() {
                    try {
                        // The query runs off the UI thread. Spinners and the adapter are set up in
                        // the posted Runnable, because they touch views.
                        WarehouseStock.this.queryStockItems();
                        WarehouseStock.this.uiHandler.post(new Runnable() {

                            @Override
                            public void run() {
                                // Spinners are loaded after the query, so the category lists and
                                // the stock are ready together.
                                WarehouseStock.this.loadAdvanceSpinners();
                                ListView listView = WarehouseStock.this.stockList;
                                WarehouseStock warehouseStock = WarehouseStock.this;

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
        Cursor cursor = new WareHouseInventoryQuery(this).getWareHouseInventory();
        if (cursor != null) {
            // The list is cleared only when a cursor came back. A null cursor leaves the previous
            // contents in place.
            stockItems.clear();
            try {
                String description = "ItemDescription";
                String descriptionFallback = "ItemDescriptionA";

                // For any language other than English, the alternate-language column is primary.
                // The "ItemDescriptionA" key then holds the English ItemDescription column, so
                // search still covers both names.
                if (AppSettings.language != null && AppSettings.language.length() != 0 && !AppSettings.language.equalsIgnoreCase(getString(R.string.LblText_English))) {
                    description = "ItemDescriptionA";
                    descriptionFallback = "ItemDescription";
                }
                if (cursor.moveToFirst()) {
                    do {
                        HashMap<String, String> hashMap = new HashMap<>();
                        hashMap.put("ItemCode", cursor.getString(cursor.getColumnIndex("ItemCode")));
                        // An empty or null primary description falls back to the other language's
                        // column.
                        if (cursor.getString(cursor.getColumnIndex(description)) == null || cursor.getString(cursor.getColumnIndex(description)).length() == 0) {
                            hashMap.put("ItemDescription", cursor.getString(cursor.getColumnIndex(descriptionFallback)));
                        } else {
                            hashMap.put("ItemDescription", cursor.getString(cursor.getColumnIndex(description)));
                        }
                        if (cursor.getString(cursor.getColumnIndex(descriptionFallback)) != null) {
                            hashMap.put("ItemDescriptionA", cursor.getString(cursor.getColumnIndex(descriptionFallback)));
                        } else {
                            hashMap.put("ItemDescriptionA", "");
                        }
                        hashMap.put("HierarchyCode", cursor.getString(cursor.getColumnIndex("HierarchyCode")));
                        // A failure reading the type is only printed, and the key is left out. The
                        // filter then treats the item as type "1".
                        try {
                            hashMap.put("ItemTypeCode", String.valueOf(cursor.getInt(cursor.getColumnIndex("ItemTypeCode"))));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        hashMap.put("DisplayQuantity", cursor.getString(cursor.getColumnIndex("Quantity")));
                        hashMap.put("DisplayExpiringQty", cursor.getString(cursor.getColumnIndex("ExpiringQty")));
                        stockItems.add(hashMap);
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
            AppUtils.saveHistoryToFile(this);
        } catch (Exception e) {
            FileLogger.logException("setBackView", e, (getClass().getSimpleName()));
        }
    }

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

        public StockAdapter(Context context, int i, String[] strArr, ArrayList<HashMap<String, String>> arrayList, float[] fArr, int i2, int selectedRow, int[] iArr) {
            super();
            try {
                this.context = context;
                this.items = arrayList;
                this.columnKeys = strArr;
                this.layoutId = i;
                // Weights that are not supplied stay 0, and a 0 weight1 or weight2 hides that
                // column in getView.
                if (fArr.length > 0) {
                    this.weight0 = fArr[0];
                }
                if (fArr.length > 1) {
                    this.weight1 = fArr[1];
                }
                if (fArr.length > 2) {
                    this.weight2 = fArr[2];
                }
                if (fArr.length > 3) {
                    this.weight3 = fArr[3];
                }
                this.selectedRow = selectedRow;
                this.rightAlignedColumns = new ArrayList<>();
                // Indexes listed here (2 and 3 from every caller, the quantity columns) are drawn
                // end-aligned with 8 px right padding.
                if (iArr != null) {
                    int length = iArr.length;
                    for (int i3 = 0; i3 < length; i3++) {
                        this.rightAlignedColumns.add(iArr[i3]);
                    }
                }
            } catch (Exception e) {
                FileLogger.logException("ListViewExtendAdapter", e, (StockAdapter.class.getSimpleName()));
            }
        }

        @Override
        public int getCount() {
            return this.items.size();
        }

        @Override
        public Object getItem(int i) {
            // Returns the position rather than the row map, so callers must index items
            // themselves.
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder viewHolder;
            View view2 = view;
            try {
                if (view2 != null) {
                    viewHolder = (ViewHolder) view2.getTag();
                } else {
                    viewHolder = new ViewHolder();
                    view2 = ((LayoutInflater) this.context.getSystemService("layout_inflater")).inflate(this.layoutId, null);
                    viewHolder.codeText = (TextView) view2.findViewById(R.id.tv1);
                    viewHolder.quantityText = (TextView) view2.findViewById(R.id.tv2);
                    viewHolder.expiringText = (TextView) view2.findViewById(R.id.tv3);
                    viewHolder.typeText = (TextView) view2.findViewById(R.id.tv4);
                    viewHolder.extraText = (TextView) view2.findViewById(R.id.tv5);
                    viewHolder.descriptionText = (TextView) view2.findViewById(R.id.tv6);
                    viewHolder.imageView1 = (ImageView) view2.findViewById(R.id.imageView1);
                    ImageView imageView2 = (ImageView) view2.findViewById(R.id.imageView2);
                    viewHolder.imageView3 = (ImageView) view2.findViewById(R.id.imageView3);
                    viewHolder.imageView4 = (ImageView) view2.findViewById(R.id.imageView4);
                    viewHolder.rowLayout = (LinearLayout) view2.findViewById(R.id.lstRow1);
                    viewHolder.separatorLayout = (LinearLayout) view2.findViewById(R.id.linBasePackSeparator);
                    // 8 is View.GONE. These views are hidden once, when the row is first inflated,
                    // and stay hidden on reuse.
                    viewHolder.imageView4.setVisibility(8);
                    viewHolder.extraText.setVisibility(8);
                    viewHolder.imageView3.setVisibility(8);
                    viewHolder.typeText.setVisibility(8);
                    view2.setTag(viewHolder);
                }
                if (viewHolder == null) {
                    return view2;
                }
                if (this.showSeparator) {
                    viewHolder.separatorLayout.setVisibility(0);
                }
                // -1 and -2 are MATCH_PARENT and WRAP_CONTENT. The row's weight sum is weight0, 3
                // here, matching the 1 + 1 + 1 column weights.
                viewHolder.rowLayout.setLayoutParams(new LinearLayout.LayoutParams(-1, -2, this.weight0));
                viewHolder.rowLayout.setWeightSum(this.weight0);
                HashMap<String, String> hashMap = this.items.get(i);
                viewHolder.descriptionText.setText(hashMap.get(this.columnKeys[0]));
                String[] strArr = this.columnKeys;
                if (strArr.length > 1) {
                    viewHolder.codeText.setVisibility(0);
                    viewHolder.codeText.setLayoutParams(new LinearLayout.LayoutParams(0, -2, this.weight1));
                    if (this.rightAlignedColumns.contains(1)) {
                        // 8388613 is Gravity.END.
                        viewHolder.codeText.setGravity(8388613);
                        viewHolder.codeText.setPadding(0, 0, 8, 0);
                    }
                    viewHolder.codeText.setText(hashMap.get(this.columnKeys[1]));
                }
                if (strArr.length > 2) {
                    viewHolder.quantityText.setVisibility(0);
                    viewHolder.quantityText.setLayoutParams(new LinearLayout.LayoutParams(0, -2, this.weight2));
                    if (this.rightAlignedColumns.contains(2)) {
                        viewHolder.quantityText.setGravity(8388613);
                        viewHolder.quantityText.setPadding(0, 0, 8, 0);
                    }
                    // The quantity is formatted from the item code, ItemTypeCode parsed as int
                    // (columnKeys[4]) and DisplayQuantity parsed as double. A missing ItemTypeCode
                    // or a non-numeric quantity throws. The exception is logged and the row is
                    // returned with whatever the recycled view already showed.
                    viewHolder.quantityText.setText(UomHelper.getAutoUomWithQty(WarehouseStock.this, hashMap.get(this.columnKeys[1]), Integer.valueOf(hashMap.get(this.columnKeys[4])).intValue(), Double.valueOf(hashMap.get(this.columnKeys[2])).doubleValue(), false));
                }
                if (strArr.length > 3) {
                    viewHolder.expiringText.setVisibility(0);
                    viewHolder.expiringText.setLayoutParams(new LinearLayout.LayoutParams(0, -2, this.weight3));
                    if (this.rightAlignedColumns.contains(3)) {
                        viewHolder.expiringText.setGravity(8388613);
                        viewHolder.expiringText.setPadding(0, 0, 8, 0);
                    }
                    // Same conversion as the quantity column, applied to DisplayExpiringQty.
                    viewHolder.expiringText.setText(UomHelper.getAutoUomWithQty(WarehouseStock.this, hashMap.get(this.columnKeys[1]), Integer.valueOf(hashMap.get(this.columnKeys[4])).intValue(), Double.valueOf(hashMap.get(this.columnKeys[3])).doubleValue(), false));
                }
                if (this.weight1 == 0.0f) {
                    viewHolder.codeText.setVisibility(8);
                    viewHolder.imageView1.setVisibility(8);
                }
                if (this.weight2 == 0.0f) {
                    viewHolder.imageView1.setVisibility(8);
                    viewHolder.quantityText.setVisibility(8);
                }
                // selectedRow -1 never matches a position, so by default no row is highlighted.
                if (i == this.selectedRow) {
                    viewHolder.rowLayout.setBackgroundResource(R.drawable.lstrow_dullgreen);
                    return view2;
                }
                viewHolder.rowLayout.setBackgroundResource(R.drawable.lstrow_row1);
                return view2;
            } catch (Exception e) {
                FileLogger.logException("getView", e, (StockAdapter.class.getSimpleName()));
                return view2;
            }
        }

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
