/*
 * Builds the inventory menu, enabling each entry from the session's application state and route
 * parameter bytes, and sends taps to the matching inventory screens. onResume rebuilds menuItems
 * through loadMenuItems and then binds them in setupMenuList, so the enabled flags are worked out
 * again on every return to this screen. The out-load path downloads a load sheet on a worker
 * thread, then on the main thread fills the shared Load_PI_Check.items list through
 * loadRouteInventory and merges into it through updateInventoryWithLoadSheet. It then chains
 * request codes 8, 9 and 4 in onActivityResult through the checker, odometer and load-out check
 * screens. Exit goes through startExit, which may first open the checker under code 6, leading on
 * to code 7 and the change to state 3.
 */
package com.evdenor.xnapppresales.forms.menu;

import app.data.LocationConfig;
import app.data.RouteConfig;
import app.data.RouteControl;
import app.data.SessionControl;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import app.menu.MenuItem2;

import app.model2.StatsRecord;

import app.report.InLoadManager;
import app.report.LoadOutStore;
import app.report.LoadSheetAdjustmentUpdater;
import app.report.ReportUtil;
import app.report.RouteInventoryUpdater;

import app.ui.MenuListToggleAdapter;

import com.evdenor.xnapppresales.common.XnappPreSalesMain;
import com.evdenor.xnapppresales.forms.DynamicPassword;
import com.evdenor.xnapppresales.forms.XnappBaseActivity;
import com.evdenor.xnapppresales.forms.XnappSync;
import com.evdenor.xnapppresales.forms.info.Quota;
import com.evdenor.xnapppresales.forms.inventory.Checker;
import com.evdenor.xnapppresales.forms.inventory.EndStock;
import com.evdenor.xnapppresales.forms.inventory.EndStockBatch;
import com.evdenor.xnapppresales.forms.inventory.InventoryCheck;
import com.evdenor.xnapppresales.forms.inventory.LoadRequest;
import com.evdenor.xnapppresales.forms.inventory.LoadOutFinal;
import com.evdenor.xnapppresales.forms.inventory.LoadSheetAdj;
import com.evdenor.xnapppresales.forms.inventory.Load_PI_Check;
import com.evdenor.xnapppresales.forms.inventory.TransferLocation;
import com.evdenor.xnapppresales.forms.inventory.VanSpoil;
import com.evdenor.xnapppresales.forms.inventory.VanSpoilBatch;
import com.evdenor.xnapppresales.forms.inventory.VanStockBatch_MainV1;
import com.evdenor.xnapppresales.forms.inventory.VanStock_MainV1;
import com.evdenor.xnapppresales.forms.inventory.WarehouseStock;
import com.evdenor.xnapppresales.forms.startendday.OdometerActivity;
import com.evdenor.xnappsales.ulph.R;

import java.util.ArrayList;

import app.net.LoadSheetThread;

import app.util.AppSettings;
import app.util.AppUtils;
import app.util.CommonMethodsV2;
import app.util.FileLogger;
import app.util.UomHelper;

public class InventoryMenu extends XnappBaseActivity {

    public Menu menu;
    /**
     * Rebuilt by loadMenuItems on each resume; the click handler looks entries up by list
     * position, which matches the adapter because both use this same list.
     */
    public ArrayList<MenuItem2> menuItems;
    /**
     * Shown while the out-load download runs and dismissed by the posted main-thread callback once
     * the merged list is ready.
     */
    public ProgressDialog progressDialog;
    /**
     * Request code for the sync screen; onActivityResult tests it only after the fixed codes 1, 2
     * and 4 to 9, so a value equal to one of those would never reach the sync branch.
     */
    public int downloadRequestCode = 10;
    /**
     * Created with the activity on the main thread, so runnables posted from the download thread
     * run their UI work there.
     */
    public Handler handler = new Handler();
    /**
     * Sum of LOPICount values from the last out-load fill; kept here so request code 9 can pass it
     * to the load-out check as the TotalQty extra.
     */
    public Double totalQty;


    public final void initViews() {}


    /**
     * Reapplies the app language after a configuration change and, when an options menu is held,
     * closes and clears it.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        AppUtils.setLanguage(this);

        if (menu != null) {
            menu.close();
            menu.clear();
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Only the shared main layout is set here; the menu list is filled in onResume.
        setContentView(R.layout.main);
        initViews();
    }

    /**
     * Only the first back-key event, with repeat count zero, is consumed and sent to startExit, so
     * holding back does not repeat the exit; every other key returns false and is left unhandled
     * here.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            startExit();
            return true;
        }

        return false;
    }


    @Override
    public void onResume() {
        super.onResume();

        try {
            // Language is applied before loadMenuItems because every label comes from getString.
            // The rebuild also runs when startOutLoad or startLoadCheck call onResume directly
            // after finishing a load.
            AppUtils.setLanguage(this);

            loadMenuItems();
            setupMenuList();
        } catch (Exception ex) {
            FileLogger.logException("onResume", ex, getClass().getSimpleName());
        }
    }

    /**
     * Builds the entries with fixed menuCode values 0 to 8, which the click handler switches on;
     * enabled flags come from the application state and RouteConfig parameter bytes. Example: in
     * state 2 with byte 232 nonzero and route type 3, stock request is enabled; with route type 6
     * it is disabled. Exceptions are logged and leave whatever list was built so far.
     */
    public final void loadMenuItems() {
        try {
            this.menuItems = new ArrayList<MenuItem2>();

            MenuItem2 outLoad = new MenuItem2();
            outLoad.iconResId = R.drawable.menu_icon_outload;
            outLoad.label = getString(R.string.MenuBtnText_OutLoad);
            outLoad.menuCode = 0;

            MenuItem2 inLoad = new MenuItem2();
            inLoad.iconResId = R.drawable.menu_icon_inload;
            inLoad.label = getString(R.string.MenuBtnText_InLoad);
            inLoad.menuCode = 1;

            MenuItem2 stockReq = new MenuItem2();
            stockReq.iconResId = R.drawable.menu_icon_stock_request;
            stockReq.label = getString(R.string.MenuBtnText_StockRequest);
            stockReq.menuCode = 2;

            MenuItem2 transfer = new MenuItem2();
            transfer.iconResId = R.drawable.menu_icon_transfer;
            transfer.label = getString(R.string.MenuBtnText_Transfer);
            transfer.menuCode = 3;

            MenuItem2 currentStock = new MenuItem2();
            // Label and icon are set only in the state switch below, end stock for states 1 and 4
            // and current stock for states 2 and 3; in any other state they stay as constructed.
            currentStock.menuCode = 4;

            MenuItem2 loadSheet = new MenuItem2();
            loadSheet.iconResId = R.drawable.menu_icon_load_sheet;
            loadSheet.label = getString(R.string.MenuBtnText_LoadSheet);
            loadSheet.menuCode = 5;

            MenuItem2 dcWarehouse = new MenuItem2();
            dcWarehouse.iconResId = R.drawable.menu_icon_warehouse;
            dcWarehouse.label = getString(R.string.MenuBtnText_DC);
            dcWarehouse.menuCode = 6;

            MenuItem2 pi = new MenuItem2();
            pi.iconResId = R.drawable.menu_icon_setting;
            pi.label = getString(R.string.MenuBtnText_PI);
            pi.menuCode = 7;

            MenuItem2 spoil = new MenuItem2();
            spoil.iconResId = R.drawable.menu_icon_review;
            spoil.label = getString(R.string.MenuBtnText_Spoil);
            spoil.menuCode = 8;

            // States 1 and 4 enable out-load but not in-load; states 2 and 3 do the reverse. Any
            // other state leaves every flag set in this switch as constructed.
            switch (SessionControl.getApplicationState()) {
                case 1:
                case 4: {

                    outLoad.enabled = true;
                    inLoad.enabled = false;

                    currentStock.label = getString(R.string.MenuBtnText_EndStock);
                    currentStock.iconResId = R.drawable.menu_icon_end_stock;
                    // In states 1 and 4, stock request needs byte 232 to be zero, the opposite of
                    // states 2 and 3.
                    stockReq.enabled = RouteConfig.getParamByte232() == 0;
                    transfer.enabled = false;
                    pi.enabled = false;
                    spoil.enabled = false;

                    break;
                }
                case 2:
                case 3: {

                    outLoad.enabled = false;
                    inLoad.enabled = true;

                    currentStock.label = getString(R.string.MenuBtnText_CurrentStock);
                    currentStock.iconResId = R.drawable.menu_icon_current_stock;
                    // In states 2 and 3, stock request needs byte 232 nonzero and a route type
                    // other than 6.
                    if (RouteConfig.getParamByte232() == 0) {
                        stockReq.enabled = false;
                    } else {
                        if (RouteControl.getRouteType() == 6) {
                            stockReq.enabled = false;
                        } else {
                            stockReq.enabled = true;
                        }
                    }
                    transfer.enabled = RouteConfig.getParamByte234() == 1;
                    pi.enabled = RouteConfig.getParamByte235() == 1;
                    spoil.enabled = true;

                    break;
                }
            }

            // With byte 233 equal to 1, the load sheet flag ends up equal to inLoad.enabled as
            // left by the state switch, so it is on in states 2 and 3 and off in states 1 and 4;
            // any other byte value disables it.
            if (RouteConfig.getParamByte233() == 1) {
                loadSheet.enabled = outLoad.enabled == false;
                loadSheet.enabled = inLoad.enabled == true;
            } else {
                loadSheet.enabled = false;
            }

            dcWarehouse.enabled = RouteConfig.getParamByte236() == 1;

            // Route type 1 turns off out-load, in-load and current stock after the state rules;
            // the load sheet flag was taken from inLoad before this point and is not changed here.
            if (RouteControl.getRouteType() == 1) {

                outLoad.enabled = false;
                inLoad.enabled = false;
                currentStock.enabled = false;
            }

            menuItems.clear();

            // Out-load and in-load are listed only when loadMode is 0, and spoil only when
            // spoilMode is 1, so positions shift between setups; the click handler therefore
            // dispatches on menuCode, not on position.
            if (AppSettings.loadMode == 0) {
                menuItems.add(outLoad);
                menuItems.add(inLoad);
            }

            menuItems.add(stockReq);
            menuItems.add(transfer);
            menuItems.add(currentStock);
            menuItems.add(loadSheet);
            menuItems.add(dcWarehouse);
            menuItems.add(pi);
            if (AppSettings.spoilMode == 1) {
                menuItems.add(spoil);
            }

        } catch (Exception ex) {
            FileLogger.logException("loadMenuItems", ex, getClass().getSimpleName());
        }
    }

    /**
     * Installs a new MenuListToggleAdapter over the current menuItems on each call, together with
     * a click listener; taps on disabled entries return before any dispatch.
     */
    public final void setupMenuList() {

        ListView lstAdapter = findViewById(R.id.lv_MainMenu);

        final MenuListToggleAdapter adapter = new MenuListToggleAdapter(this, menuItems);
        lstAdapter.setAdapter(adapter);

        lstAdapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                MenuItem2 selectedItem = new MenuItem2();
                selectedItem = menuItems.get(position);

                int popupType = selectedItem.menuCode;
                boolean allowed = selectedItem.enabled;

                if (!allowed) {
                    return;
                }

                switch (popupType) {
                    // menuOutload
                    case 0:
                        startOutLoad();
                        break;

                    // menuLoadLipi
                    case 1:
                        startLoadCheck();
                        break;

                    // menuStockRequest
                    case 2:
                        Intent lrCarry = new Intent(InventoryMenu.this, LoadRequest.class);
                        CommonMethodsV2.launchPendingIntent(InventoryMenu.this, lrCarry, 0);
                        break;

                    // menuTransfer
                    case 3:
                        Intent tranLocation = new Intent(InventoryMenu.this, TransferLocation.class);
                        CommonMethodsV2.launchPendingIntent(InventoryMenu.this, tranLocation, 0);
                        break;

                    // menuCurrentStock
                    case 4:

                        // Current stock opens an end-stock screen in states 1 and 4 and a
                        // van-stock screen in states 2 and 3, each in its batch form when
                        // LocationConfig reports batch items; in any other state nothing opens.
                        if (SessionControl.getApplicationState() == 1 ||
                                SessionControl.getApplicationState() == 4) {

                            if (LocationConfig.countBatchItems() > 0) {
                                Intent inventory = new Intent(InventoryMenu.this, EndStockBatch.class);
                                CommonMethodsV2.launchPendingIntent(InventoryMenu.this, inventory, 0);
                            } else {
                                Intent inventory = new Intent(InventoryMenu.this, EndStock.class);
                                CommonMethodsV2.launchPendingIntent(InventoryMenu.this, inventory, 0);
                            }
                        } else if (SessionControl.getApplicationState() == 2 ||
                                SessionControl.getApplicationState() == 3) {

                            if (LocationConfig.countBatchItems() > 0) {
                                Intent inventory = new Intent(InventoryMenu.this, VanStockBatch_MainV1.class);
                                CommonMethodsV2.launchPendingIntent(InventoryMenu.this, inventory, 0);
                            } else {
                                Intent inventory = new Intent(InventoryMenu.this, VanStock_MainV1.class);
                                CommonMethodsV2.launchPendingIntent(InventoryMenu.this, inventory, 0);
                            }
                        }
                        break;

                    // menuLoadSheet
                    case 5:

                        // When any auto load sheet is configured, the manual load sheet is refused
                        // with a message instead of opening.
                        if (LocationConfig.getAutoLoadSheetCount() > 0) {
                            Toast.makeText(InventoryMenu.this, getString(R.string.Msg_AutoLoadsheetEnabled),
                                    Toast.LENGTH_LONG).show();
                        } else {
                            openLoadSheet();
                        }
                        break;

                    // menuDcStock
                    case 6:
                        Intent warehouseStock = new Intent(InventoryMenu.this, WarehouseStock.class);
                        CommonMethodsV2.launchPendingIntent(InventoryMenu.this, warehouseStock, 0);
                        break;

                    // menuPhysicalInventory
                    case 7:
                        // Physical inventory first asks for a dynamic password of type 6 under
                        // request code 5; onActivityResult opens InventoryCheck only when that
                        // returns RESULT_OK.
                        Intent physicalInvetory = new Intent(InventoryMenu.this, DynamicPassword.class);
                        physicalInvetory.putExtra(DynamicPassword.passwordTypeExtra, 6);
                        CommonMethodsV2.launchPendingIntent(InventoryMenu.this, physicalInvetory, 5);
                        break;

                    // menuSpoil
                    case 8:

                        // Uses the same batch-item count as current stock to choose between the
                        // batch and plain spoil screens.
                        if (LocationConfig.countBatchItems() > 0) {
                            Intent vanSpoil = new Intent(InventoryMenu.this, VanSpoilBatch.class);
                            CommonMethodsV2.launchPendingIntent(InventoryMenu.this, vanSpoil, 0);
                        } else {
                            Intent vanSpoil = new Intent(InventoryMenu.this, VanSpoil.class);
                            CommonMethodsV2.launchPendingIntent(InventoryMenu.this, vanSpoil, 0);
                        }
                        break;

                }
            }
        });
    }

    /**
     * With byte 227 equal to 1, opens the adjustment screen only when the adjustment query yields
     * at least one row, and shows the no-load message for a null or empty cursor; any other byte
     * value goes to a sync download instead.
     */
    public final void openLoadSheet() {
        try {
            Intent downloadLoadSheet;
            if (RouteConfig.getParamByte227() == 1) {

                LoadSheetAdjustmentUpdater adjustmentUpdater = new LoadSheetAdjustmentUpdater(this);
                Cursor cursor = adjustmentUpdater.getNewLoadSheetWithAdjustment();
                if (cursor != null) {
                    // The cursor is only probed for a first row and closed before the launch; the
                    // isClosed check below then closes it in the empty case.
                    if (cursor.moveToFirst()) {
                        cursor.close();
                        downloadLoadSheet = new Intent(this, LoadSheetAdj.class);
                        CommonMethodsV2.launchPendingIntent(this, downloadLoadSheet, 0);
                    } else {
                        Toast.makeText(this, getString(R.string.Msg_LoadSheet_Noload), Toast.LENGTH_LONG).show();
                    }

                    if (!cursor.isClosed()) {
                        cursor.close();
                    }
                } else {
                    Toast.makeText(this, getString(R.string.Msg_LoadSheet_Noload), Toast.LENGTH_LONG).show();
                }
            } else {
                downloadLoadSheet();
            }
        } catch (Exception ex) {
            FileLogger.logException("getloadSheet", ex, getClass().getSimpleName());
        }
    }

    /**
     * Opens the sync screen tagged with CallingClass InventoryMenu under downloadRequestCode; a
     * result of 1 from it makes this activity return 1 to its own caller, clear hasUpdate and
     * finish.
     */
    public final void downloadLoadSheet() {
        try {
            Intent sync = new Intent(this, XnappSync.class);
            sync.putExtra("CallingClass", "InventoryMenu");
            CommonMethodsV2.launchPendingIntent(this, sync, downloadRequestCode);
        } catch (Exception ex) {
            FileLogger.logException("downloadLoadSheet", ex, getClass().getSimpleName());
        }
    }

    /**
     * In-load runs only when byte 226 is 0. With byte 230 equal to 1 the in-load is applied
     * directly by InLoadManager and the menu refreshed; otherwise the checker opens under request
     * code 1, which chains to the odometer under code 2 and then the load-in check under code 3.
     */
    public final void startLoadCheck() {
        try {
            if (RouteConfig.getParamByte226() == 0) {

                InLoadManager inLoadmanager = new InLoadManager(this);

                if (RouteConfig.getParamByte230() == 1) {
                    inLoadmanager.automaticLoadIn();
                    Toast.makeText(this, getString(R.string.Msg_Inload_Success), Toast.LENGTH_LONG).show();
                    this.onResume();
                } else {
                    new Checker().setUserType((byte) 1);
                    Intent checker = new Intent(InventoryMenu.this, Checker.class);
                    CommonMethodsV2.launchPendingIntent(this, checker, 1);
                }
            } else {
                ReportUtil.noOp();
            }
        } catch (Exception ex) {
            FileLogger.logException("loadLipiCheck", ex, getClass().getSimpleName());
        }
    }


    /**
     * With byte 229 equal to 1, the out-load is submitted directly, the shared check list emptied
     * and the menu refreshed. Otherwise, when loadMode is 0, the load sheet is downloaded on a
     * background thread behind a non-cancelable spinner, and the fill and next launch are posted
     * back to the main thread through handler.
     */
    public final void startOutLoad() {
        try {

            if (RouteConfig.getParamByte229() == 1) {

                LoadOutStore loadOutStore = new LoadOutStore(this);
                loadOutStore.submitLoadOut();
                Toast.makeText(this, getString(R.string.Msg_OutLoad_Successfull), Toast.LENGTH_SHORT).show();
                Load_PI_Check.items.clear();
                this.onResume();
            } else {
                // In this branch byte 229 is already not 1, so the condition holds when it is 0 or
                // byte 227 is 1; with loadMode nonzero, or neither holding, nothing happens.
                if (AppSettings.loadMode == 0 && (RouteConfig.getParamByte229() == 0 ||
                    RouteConfig.getParamByte227() == 1)) {
                    progressDialog = new ProgressDialog(InventoryMenu.this);
                    progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    progressDialog.setMessage(getString(R.string.Msg_DownloadProgress));
                    progressDialog.setCancelable(false);
                    progressDialog.setIndeterminate(false);
                    progressDialog.show();

                    new Thread(new Runnable() {
                        @Override
                        public void run() {

                            // The download runs off the main thread; the UI work is posted only
                            // after it returns.
                            LoadSheetThread.getInstance(InventoryMenu.this).downloadLoadSheet();

                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    LoadOutStore loadOutStore = new LoadOutStore(InventoryMenu.this);
                                    Cursor cursor = loadOutStore.getLoadOutWithLoadSheet();

                                    // loadRouteInventory replaces the shared list with the
                                    // load-out rows and returns their LOPICount sum for code 9;
                                    // updateInventoryWithLoadSheet must come after it because it
                                    // merges into that list rather than replacing it.
                                    totalQty = loadRouteInventory(cursor, true);

                                    RouteInventoryUpdater updater = new RouteInventoryUpdater(InventoryMenu.this);
                                    Cursor routeInvent = updater.getNewLoadSheet();
                                    updateInventoryWithLoadSheet(routeInvent);

                                    // An empty list ends the flow with a message; otherwise the
                                    // checker opens with user type 1 under request code 8.
                                    if (Load_PI_Check.items.size() == 0) {
                                        Toast.makeText(InventoryMenu.this, getString(R.string.Msg_NoLoad_Available),
                                                Toast.LENGTH_SHORT).show();
                                    } else {
                                        Intent checker = new Intent(InventoryMenu.this, Checker.class);
                                        checker.putExtra(Checker.userTypeKey, (byte) 1);
                                        CommonMethodsV2.launchPendingIntent(InventoryMenu.this, checker, 8);
                                    }

                                    // The spinner is dismissed on both paths, after the message or
                                    // the launch.
                                    if (progressDialog != null && progressDialog.isShowing()) {
                                        progressDialog.dismiss();
                                    }
                                }
                            });
                        }
                    }).start();
                }
            }
        } catch (Exception ex) {
            FileLogger.logException("startOutLoadActivity", ex, getClass().getSimpleName());
        }
    }

    /**
     * Clears Load_PI_Check.items and adds one StatsRecord per cursor row, closing the cursor in
     * every case. With blnLoadQty true the result is the sum of LOPICount, so rows with counts 5,
     * 2 and 1 return 8; with false it adds 1 for each row where the LOPICount and LoadQty
     * comparison finds them unequal. A null or empty cursor returns 0 and leaves the list empty;
     * an exception is logged and returns the partial total.
     */
    public final Double loadRouteInventory(Cursor cursor, boolean blnLoadQty) {
        Double totalQty = 0d;
        try {

            StatsRecord item;
            // Description columns swap with the language: a null, empty or English setting reads
            // ItemDescription as primary and ItemDescriptionA as secondary, and any other language
            // reads them the other way round.
            String description = "ItemDescriptionA";
            String mobileDescription = "ItemDescription";

            String lang = AppSettings.language;

            if (lang == null || lang.length() == 0 || AppSettings.language.equalsIgnoreCase(getString(R.string.LblText_English))) {
                description = "ItemDescription";
                mobileDescription = "ItemDescriptionA";
            }

            Load_PI_Check.items.clear();
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    item = new StatsRecord();
                    item.setTypeCode(cursor.getInt(cursor.getColumnIndex("ItemNumber")));
                    item.setNameB(cursor.getString(cursor.getColumnIndex(description)));
                    item.setNameC(cursor.getString(cursor.getColumnIndex(mobileDescription)));
                    item.setNameD(cursor.getString(cursor.getColumnIndex("UnitsOfMeasure")));
                    item.setValueF(cursor.getDouble(cursor.getColumnIndex("LoadQty")));
                    item.setValueJ(cursor.getDouble(cursor.getColumnIndex("EndStockQty")));
                    item.setValueK(cursor.getDouble(cursor.getColumnIndex("PrevStockQty")));
                    item.setValueL(cursor.getDouble(cursor.getColumnIndex("LoadWeight")));
                    item.setLabel(cursor.getString(cursor.getColumnIndex("ItemCodeINV")));
                    item.setValueM(cursor.getDouble(cursor.getColumnIndex("LOPICount")));
                    // The unit label is derived from the item code and LOPICount, so valueM must
                    // be set before this call.
                    item.setNameH(UomHelper.getAutoUom(this, item.getLabel(), item.getValueM(), false));

                    if (blnLoadQty) {
                        totalQty += item.getValueM();
                    } else {
                        if (item.getValueM() != item.getValueF()) {
                            totalQty += 1;
                        }
                    }

                    // A null secondary name becomes empty, and a null or empty primary name takes
                    // the secondary, so nameB is never null once the record is added.
                    if (item.getNameC() == null) {
                        item.setNameC("");
                    }

                    if (item.getNameB() == null || item.getNameB().length() == 0) {
                        item.setNameB(item.getNameC());
                    }

                    Load_PI_Check.items.add(item);
                } while (cursor.moveToNext());
            }
        } catch (Exception ex) {
            FileLogger.logException("setRouteInventoryArrayList", ex, getClass().getSimpleName());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return totalQty;
    }


    /**
     * Merges load sheet rows into Load_PI_Check.items by item number. A match adds LoadQuantity to
     * valueF and AlternativeQty to valueL, and only the first matching record takes the row; an
     * unmatched item is appended with zero end, previous and LOPICount values. Example: an
     * existing valueF of 4 and a row with LoadQuantity 6 leave valueF at 10. The cursor is closed
     * in every case, and an exception stops the merge at the failing row.
     */
    public final void updateInventoryWithLoadSheet(Cursor cursor) {
        StatsRecord record;
        boolean itemExists;

        int itemNumber;
        Double dblLoadQty;
        Double dblAlternativeQty;

        Double dblExistingLoadQty;
        Double dblExistingAlternativeQty;

        try {
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    itemExists = false;
                    itemNumber = cursor.getInt(cursor.getColumnIndex("ItemNumber"));

                    for (int i = 0; i < Load_PI_Check.items.size(); i++) {
                        record = Load_PI_Check.items.get(i);
                        if (record.getTypeCode() == itemNumber) {
                            dblExistingLoadQty = record.getValueF();
                            dblLoadQty = cursor.getDouble(cursor.getColumnIndex("LoadQuantity"));

                            dblExistingAlternativeQty = record.getValueL();
                            dblAlternativeQty = cursor.getDouble(cursor.getColumnIndex("AlternativeQty"));

                            record.setValueF(dblExistingLoadQty + dblLoadQty);
                            record.setValueL(dblExistingAlternativeQty + dblAlternativeQty);

                            itemExists = true;
                            break;
                        }
                    }

                    if (itemExists == false) {
                        record = new StatsRecord();

                        record.setTypeCode(itemNumber);
                        // New records take ItemDescription as primary and ItemDescriptionA as
                        // secondary with no language swap, and read the code from ItemCode rather
                        // than ItemCodeINV.
                        record.setNameB(cursor.getString(cursor.getColumnIndex("ItemDescription")));
                        record.setNameC(cursor.getString(cursor.getColumnIndex("ItemDescriptionA")));
                        record.setNameD(cursor.getString(cursor.getColumnIndex("UnitsOfMeasure")));
                        record.setValueF(cursor.getDouble(cursor.getColumnIndex("LoadQuantity")));
                        record.setValueJ(0d);
                        record.setValueK(0d);
                        record.setValueL(cursor.getDouble(cursor.getColumnIndex("AlternativeQty")));
                        record.setLabel(cursor.getString(cursor.getColumnIndex("ItemCode")));
                        record.setNameH(UomHelper.getAutoUom(this, record.getLabel(), record.getValueM(), false));
                        record.setValueM(0d);

                        Load_PI_Check.items.add(record);
                    }

                } while (cursor.moveToNext());
            }
        } catch (Exception ex) {
            FileLogger.logException("updateRouteInventoryWithLoadSheet", ex, getClass().getSimpleName());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }


    /**
     * Drives the multi-step flows by request code: 1 and 2 chain the in-load checker, odometer and
     * load-in check; 8 and 9 chain the out-load checker, odometer and load-out check; 4 ends the
     * out-load flow; 5 follows the password; 6 and 7 finish the exit flow; and downloadRequestCode
     * handles sync.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {

                Intent routeodometer = new Intent(InventoryMenu.this, OdometerActivity.class);
                CommonMethodsV2.launchPendingIntent(InventoryMenu.this, routeodometer, 2);
            }
        } else if (requestCode == 2) {
            if (resultCode == RESULT_OK) {
                Intent lipiCheck = new Intent(InventoryMenu.this, Load_PI_Check.class);
                lipiCheck.putExtra("PI_CHECK", Load_PI_Check.modeLoadIn);
                CommonMethodsV2.launchPendingIntent(this, lipiCheck, 3);
            }
        } else if (requestCode == 4) {
            // Code 4 exits and empties the shared list whatever the result code.
            startExit();
            Load_PI_Check.items.clear();
        } else if (requestCode == 5) {

            if (resultCode == RESULT_OK) {
                Intent physicalInvetory = new Intent(InventoryMenu.this, InventoryCheck.class);
                CommonMethodsV2.launchPendingIntent(this, physicalInvetory, 0);
            }
        } else if (requestCode == 6) {
            if (resultCode == RESULT_OK) {

                // Only when byte 229 is 0, the load-out info fills the shared list, and
                // LoadOutFinal opens under code 7 when the unequal-count mode of
                // loadRouteInventory returns more than zero.
                if (RouteConfig.getParamByte229() == 0) {
                    if (loadRouteInventory(new LoadOutStore(this).getLoadOutInfo(), false) > 0) {
                        Intent loadOutFinal = new Intent(InventoryMenu.this, LoadOutFinal.class);
                        CommonMethodsV2.launchPendingIntent(this, loadOutFinal, 7);
                    }
                }
            }
        } else if (requestCode == 7) {
            // Code 7 acts on any result code: the state becomes 3, is saved through
            // updateApplicationState, and Quota opens.
            SessionControl.setApplicationState((byte) 3);
            new SessionControl(this).updateApplicationState();
            Intent checkOutFinal = new Intent(InventoryMenu.this, Quota.class);
            CommonMethodsV2.launchPendingIntent(this, checkOutFinal, 0);
        } else if (requestCode == 8) {

            if (resultCode == RESULT_OK) {
                Intent routeodometer = new Intent(InventoryMenu.this, OdometerActivity.class);
                // Odometer mode 3 is set through a static setter before the launch, not passed as
                // an intent extra.
                OdometerActivity.setOdometerMode((byte) 3);
                CommonMethodsV2.launchPendingIntent(this, routeodometer, 9);
            } else {
                // A cancelled checker or odometer step in the out-load chain exits and empties the
                // shared list.
                startExit();
                Load_PI_Check.items.clear();
            }
        } else if (requestCode == 9) {

            if (resultCode == RESULT_OK) {
                Intent lipiCheck = new Intent(InventoryMenu.this, Load_PI_Check.class);
                lipiCheck.putExtra("PI_CHECK", Load_PI_Check.modeLoadOut);
                // Passes the LOPICount sum that startOutLoad stored before this chain began.
                lipiCheck.putExtra("TotalQty", totalQty);
                CommonMethodsV2.launchPendingIntent(this, lipiCheck, 4);
            } else {
                startExit();
                Load_PI_Check.items.clear();
            }

        } else if (requestCode == downloadRequestCode) {
            // A sync result of 1 is passed up as this activity's own result, the application's
            // hasUpdate flag is cleared, and the menu closes.
            if (resultCode == 1) {
                setResult(1);
                ((XnappPreSalesMain) getApplicationContext()).hasUpdate = false;
                finish();
            }
        }
    }

    /**
     * When byte 242 is 1 and the application state is 2, exit first opens the checker with user
     * type 2 under request code 6 instead of finishing; code 6 may then open LoadOutFinal, and
     * code 7 sets state 3. In every other case the activity finishes at once.
     */
    public final void startExit() {
        try {

            if (RouteConfig.getParamByte242() == 1) {
                byte applicationState = SessionControl.getApplicationState();
                if (applicationState == 2) {
                    Intent goodReist = new Intent(this, Checker.class);
                    goodReist.putExtra(Checker.userTypeKey, (byte) 2);
                    CommonMethodsV2.launchPendingIntent(this, goodReist, 6);
                } else {
                    finish();
                }
            } else {
                finish();
            }
        } catch (Exception ex) {
            FileLogger.logException("startExitFunction", ex, getClass().getSimpleName());
        }
    }

    /**
     * A right swipe exits the same way as the back key.
     */
    @Override
    public void onSwipeRight() {
        startExit();
    }
}
