/*
 * Acts as the app's launch hub and main menu. onCreate prepares the stored encryption key and
 * storage paths, then obtains an FCM-derived app instance key, either right away or after an async
 * token fetch, before processMainMenuInit runs. That step initializes the shared XnappPreSalesMain
 * object, its locks and database, registers receivers and starts background threads, and
 * preLoadActivity sends the user to Login or XnappSync. Results return through onActivityResult,
 * which chains sync, login, version check, update screen and then dashboard or beat selection by
 * request code. Each onResume rebuilds either the toggle-style van-sales list or the pre-sales
 * list from static config (SessionControl, RouteControl, RouteConfig, LocationConfig, AppSettings)
 * and starts queue-consumer and auto-upload threads. exitApplication tears this state down and
 * ends the process.
 */
package com.evdenor.xnapppresales.forms;

import app.data.AppStartup;
import app.data.CallSummaryHelper;
import app.data.CustomerSession;
import app.data.DatabaseAdapter;
import app.data.DbCommon;
import app.data.LocationConfig;
import app.data.RouteConfig;
import app.data.RouteControl;
import app.data.SalesmanSession;
import app.data.SessionControl;
import app.data.StartDayManager;
import app.data.VisitSession;
import app.messaging.ChatQueueConsumer;
import app.messaging.ReliablePublisher;
import app.chat.ChatSession;
import app.net.AutoUploadThread;
import app.net.DbUpdateThread;
import app.net.FileKeys;
import app.net.LoadSheetThread;
import app.net.ServiceClient;
import app.net.TrackingMsgThread;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.evdenor.xnapppresales.common.XnappPreSalesMain;
import com.evdenor.xnapppresales.database.BeatTargetRepository;
import com.evdenor.xnapppresales.forms.menu.InventoryMenu;
import com.evdenor.xnapppresales.forms.orderrequest.NotificationMenu;
import com.evdenor.xnapppresales.forms.startendday.OdometerActivity;
import com.evdenor.xnapppresales.forms.startendday.StartRound;
import com.evdenor.xnapppresales.print.PrintBroadcastReciever;
import com.evdenor.xnappsales.ulph.R;

import app.ui.MenuListAdapter;
import app.ui.MenuListToggleAdapter;
import app.ui.ThrottledDialogClickListener;
import app.ui.ThrottledItemClickListener;

import gps.BackgroundSync;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.locks.ReentrantLock;

import app.menu.MenuItem2;
import app.menu.MenuItem3;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteDatabaseHook;

import soap.SoapProperty;

import sync.OrderSyncThread;

import app.util.AesCipher;
import app.util.AppConstants;
import app.util.AppSettings;
import app.util.AppUtils;
import app.util.CommonMethodsV2;
import app.util.CrashReportHandler;
import app.util.CryptoUtils;
import app.util.FileLogger;

/**
 * Implements OnMapReadyCallback only so the hidden map fragment added in processMainMenuInit can
 * be preloaded; the callback itself does nothing.
 */
public class MainMenu extends XnappBaseActivity implements OnMapReadyCallback {

    /**
     * Created when AppSettings.trackingMode > 0 and stopped and nulled by exitApplication.
     * onActivityResult creates a new one only while both this and directUploadRequest are null, so
     * a live pair is not replaced.
     */
    public BackgroundSync backgroundSync;
    /**
     * Publisher built from the LocationConfig MQ settings with the "direct" argument and handed to
     * TrackingMsgThread.getInstance; it is always created together with backgroundSync.
     */
    public ReliablePublisher directUploadRequest;
    /**
     * Rebuilt by loadVanSalesMenuItems. List positions do not equal menuIds because some items are
     * left out, so click handling goes through item.menuId.
     */
    public ArrayList<MenuItem2> vanSalesMenuItems;
    /**
     * Rebuilt by setPreSalesMenuListItems. Items are added conditionally, so positions shift while
     * each menuId stays fixed to one action.
     */
    public ArrayList<MenuItem3> preSalesMenuItems;
    /**
     * Queue key set in onResume as queue prefix + "_" + route code and passed to
     * ChatQueueConsumer. It is static, so every instance shares the last value written.
     */
    public static String pendingDownloadKey;

    /**
     * Loading dialog shown while the FCM token is fetched and dismissed in the token callback
     * through getProgressDialog.
     */
    public ProgressDialog progressDialog;
    /**
     * lastDeviceId holds the salesman id captured in preLoadActivity; 0 means nothing has been
     * captured yet. The request codes tell apart the screens whose results return to
     * onActivityResult. Elsewhere the literals 8 (ConfigV1) and 9 (FrmUpdateApp) are used
     * directly. loginRequestCode is also used for XnappSync and InventoryMenu, so an OK result
     * from those screens runs the login branch too.
     */
    public int lastDeviceId = 0, syncRequestCode = 1, loginRequestCode = 2, versionRequestCode = 3, startRoundRequestCode = 6, endDayRequestCode = 7;
    /**
     * Static so the request code can be read without a MainMenu instance; proceedAfterLogin and
     * showExitDialog launch the dashboard with it.
     */
    public static int dashboardRequestCode = 4;
    /**
     * Written by the version-check thread through setVersionCheckResult and read back on the
     * handler. If the service call throws, it keeps its earlier value, which starts as "".
     */
    public String versionCheckResult = "";

    /**
     * Created when the class is initialized, using the no-argument constructor, which binds it to
     * the looper of the thread that does so. The version check posts its UI work here.
     */
    public static Handler handler = new Handler();
    public ListView menuListView;
    /**
     * Singletons from getInstance. Every start site checks isAlive first, because calling
     * Thread.start a second time on the same thread throws IllegalThreadStateException.
     */
    public OrderSyncThread locationSyncThread = null;
    public FileKeys offlineSyncThread = null;
    public DbUpdateThread pendingUploadThread = null;
    /**
     * When true, onResume does nothing beyond super.onResume: no menu rebuild and no thread
     * starts.
     */
    public boolean resumeBlocked = false;
    /**
     * Filled from the first row of the APK download details after login. If the cursor has no
     * rows, both this and latestAppVersion keep their previous values.
     */
    public int forceAppUpdate = 0;
    public String latestAppVersion = "";
    /**
     * Assigned on the background consumer thread started in onResume. Its isConnected state,
     * together with dataDownloadThread, decides whether a later resume starts a new consumer.
     */
    public ChatQueueConsumer dataUploader;
    /**
     * Most recent consumer thread. It is kept only so onResume can check isAlive before starting
     * another one.
     */
    private Thread dataDownloadThread;
    /**
     * Name of a boolean intent extra. When it is true, processMainMenuInit skips preLoadActivity,
     * so no Login or XnappSync screen is launched.
     */
    public static String fromOperationMenuExtra = "From_oprration_Menu";
    public static Handler getHandler() {
        return handler;
    }

    /**
     * The application context cast to XnappPreSalesMain, set in initializeApp. It stays null until
     * then, which is why onResume checks for null before reading isVerified.
     */
    public XnappPreSalesMain preSalesApp;
    /**
     * Registered for the print-result action in processMainMenuInit and unregistered in
     * exitApplication.
     */
    public PrintBroadcastReciever printReceiver;

    /**
     * Builds eight items with fixed menuIds 0 to 7 and sets their enabled flags from the
     * application state, the route type and route params. Only the start-round and round items
     * depend on the initial download value to be listed at all. Info and reports never have
     * enabled set here, and a state outside 0 to 5 sets no flags, so those items keep whatever
     * MenuItem2 gives them. Any exception is logged, and the list is left in whatever state it
     * reached.
     */
    public final void loadVanSalesMenuItems() {
        try {
            vanSalesMenuItems = new ArrayList<MenuItem2>();
            MenuItem2 menuItemObj1 = new MenuItem2();
            menuItemObj1.iconResId = R.drawable.menu_icon_start_round;
            menuItemObj1.title = getString(R.string.MenuBtnText_StartRound);
            menuItemObj1.menuId = 0;

            MenuItem2 inventoryMenuItem = new MenuItem2();
            inventoryMenuItem.iconResId = R.drawable.menu_icon_inventory;
            inventoryMenuItem.title = getString(R.string.MenuBtnText_Inventory);
            inventoryMenuItem.menuId = 1;

            MenuItem2 searchMenuItem = new MenuItem2();
            searchMenuItem.iconResId = R.drawable.menu_icon_round;
            searchMenuItem.title = getString(R.string.MenuBtnText_Round);
            searchMenuItem.menuId = 2;

            MenuItem2 endDayMenuItem = new MenuItem2();
            endDayMenuItem.iconResId = R.drawable.menu_icon_end_round;
            endDayMenuItem.title = getString(R.string.MenuBtnText_End_Round);
            endDayMenuItem.menuId = 3;

            MenuItem2 menuItemInfo = new MenuItem2();
            menuItemInfo.iconResId = R.drawable.menu_icon_info;
            menuItemInfo.title = getString(R.string.MenuBtnText_Info);
            menuItemInfo.menuId = 4;

            MenuItem2 menuItemSetting = new MenuItem2();
            menuItemSetting.iconResId = R.drawable.menu_icon_setting;
            menuItemSetting.title = getString(R.string.MenuBtnText_Settings);
            menuItemSetting.menuId = 5;

            MenuItem2 menuItemReports = new MenuItem2();
            menuItemReports.iconResId = R.drawable.menu_icon_reports;
            menuItemReports.title = getString(R.string.MenuBtnText_Reports);
            menuItemReports.menuId = 6;

            MenuItem2 syncItem = new MenuItem2();
            syncItem.iconResId = R.drawable.menu_icon_sync;
            syncItem.title = getString(R.string.MenuBtnText_Sync);
            syncItem.menuId = 7;

            // Each case sets flags for one application state value. A flag a case does not touch
            // keeps its MenuItem2 initial value; for example, case 2 never sets endDayMenuItem.
            switch (SessionControl.getApplicationState()) {
                case 0:
                    menuItemObj1.enabled = true;
                    inventoryMenuItem.enabled = false;
                    searchMenuItem.enabled = false;
                    syncItem.enabled = false;
                    menuItemSetting.enabled = false;
                    endDayMenuItem.enabled = false;
                    break;
                case 1:
                    menuItemObj1.enabled = false;
                    // The inventory item is gated on ParamByte223 for route types 0, 1, 2, 5, 6
                    // and 7, and forced off for 3 and 4. Any other route type leaves it untouched.
                    switch (RouteControl.getRouteType()) {
                        case 1:
                        case 2:
                        case 0:
                        case 5:
                        case 6:
                        case 7:
                            inventoryMenuItem.enabled = RouteConfig.getParamByte223() != 0;
                            break;
                        case 3:
                        case 4:
                            inventoryMenuItem.enabled = false;
                            break;
                    }
                    // With ParamByte223 = 1, both end-round and round are disabled in this state;
                    // any other value enables both.
                    endDayMenuItem.enabled = RouteConfig.getParamByte223() != 1;
                    searchMenuItem.enabled = RouteConfig.getParamByte223() != 1;
                    syncItem.enabled = true;
                    menuItemSetting.enabled = true;
                    break;
                case 2:
                    menuItemObj1.enabled = false;
                    inventoryMenuItem.enabled = false;
                    searchMenuItem.enabled = !(RouteConfig.getParamByte242() == 1);
                    syncItem.enabled = true;
                    menuItemSetting.enabled = true;
                    break;
                case 3:
                    menuItemObj1.enabled = false;
                    inventoryMenuItem.enabled = true;
                    searchMenuItem.enabled = true;
                    syncItem.enabled = true;
                    menuItemSetting.enabled = true;
                    // Cases 3 and 4 use opposite tests on endRoundMode. With endRoundMode = 1,
                    // end-round is enabled in state 3 and disabled in state 4.
                    endDayMenuItem.enabled = AppSettings.endRoundMode == 1;
                    break;
                case 4:
                    menuItemObj1.enabled = false;
                    inventoryMenuItem.enabled = true;
                    searchMenuItem.enabled = false;
                    endDayMenuItem.enabled = (AppSettings.endRoundMode != 1);
                    syncItem.enabled = true;
                    menuItemSetting.enabled = true;
                    break;
                case 5:
                    menuItemObj1.enabled = false;
                    inventoryMenuItem.enabled = false;
                    searchMenuItem.enabled = false;
                    endDayMenuItem.enabled = false;
                    syncItem.enabled = true;
                    menuItemSetting.enabled = false;
                    break;
            }
            // Insertion order fixes the on-screen order that the adapter shows.
            vanSalesMenuItems.clear();
            // Example: with initial download 3, the list holds six items and inventory sits at
            // position 0; with 5, start-round is at 0 and inventory at 1.
            if (SessionControl.getInitialDownload() == 5)
                vanSalesMenuItems.add(menuItemObj1);

            vanSalesMenuItems.add(inventoryMenuItem);
            if (SessionControl.getInitialDownload() == 5)
                vanSalesMenuItems.add(searchMenuItem);

            vanSalesMenuItems.add(endDayMenuItem);
            vanSalesMenuItems.add(menuItemInfo);
            vanSalesMenuItems.add(menuItemSetting);
            vanSalesMenuItems.add(menuItemReports);
            vanSalesMenuItems.add(syncItem);
        } catch (Exception ex) {
            FileLogger.logException("LoadMenuItems", ex, AppConstants.logTag);
        }

    }

    // This method is triggered when the Google map is ready for use.
    @Override
    public void onMapReady(GoogleMap googleMap) {

    }

    /**
     * Runs after login and version checks. A first permission-mask character other than '0' opens
     * the dashboard, V2 when ParamInt332 is non-zero. Otherwise, a second character of '0' on
     * route type 4 or 11 opens beat selection, V2 when ParamInt335 == 1. In every other case the
     * user stays on this menu. A mask too short for charAt throws, and the exception is caught and
     * logged.
     */
    public final void proceedAfterLogin() {
        try {
            if (AppSettings.permissionMask.charAt(0) != '0') {
                Intent dashboardIntent;
                if (RouteConfig.getParamInt332()!=0) {
                    dashboardIntent = new Intent(this, DashBoardV2.class);
                } else {
                    dashboardIntent = new Intent(this, DashBoard.class);
                }
                dashboardIntent.putExtra("isBackKey", true);
                // The dashboard result returns with dashboardRequestCode, where OK may open beat
                // selection, 0 may exit and 100 starts an end-of-day upload.
                CommonMethodsV2.launchPendingIntent(this, dashboardIntent, dashboardRequestCode);
            } else if ((AppSettings.permissionMask.charAt(1) == '0') && (RouteControl.getRouteType() == 4 || RouteControl.getRouteType() == 11)) {
                Intent intentBeatSelection = RouteConfig.getParamInt335() == 1 ? new Intent(MainMenu.this, BeatSelectionV2.class) : new Intent(MainMenu.this, BeatSelection.class);
                CommonMethodsV2.launchPendingIntent(this, intentBeatSelection, 0);
            }
        } catch (Exception ex) {
            FileLogger.logException("loginSuccessfullProceed ", ex, AppConstants.logTag);
        }
    }


    /**
     * Back key and right swipe both land here. With dashboard permission, it reopens the dashboard
     * instead of asking. Otherwise it asks for confirmation, and No just closes the dialog because
     * its listener is null.
     */
    public final void showExitDialog() {
        FileLogger.writeLog("MainMenu - setBackView", this.getClass().getSimpleName(), 2, "NAV");

        if (AppSettings.permissionMask.charAt(0) != '0') {
            Intent dashboard;

            if (RouteConfig.getParamInt332() != 0) {
                dashboard = new Intent(this, DashBoardV2.class);
            } else {
                dashboard = new Intent(this, DashBoard.class);
            }
            dashboard.putExtra(AppConstants.backKeyExtra, true);
            CommonMethodsV2.launchPendingIntent(this, dashboard, dashboardRequestCode);
        } else {

            new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_dialog_alert).setTitle(getString(R.string.Msg_Prompt)).setMessage(this.getString(R.string.Msg_ExitQues)).setPositiveButton(this.getString(R.string.Msg_Yes), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {

                    FileLogger.writeLog("Exit  - Yes clicked", this.getClass().getSimpleName(), 3, "NAV");

                    ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);

                    exitApplication();

                }
            }).setNegativeButton(this.getString(R.string.Msg_No), null).show();
        }
    }

    /**
     * Binds preSalesMenuItems to the list with a throttled click listener. Unlike the van-sales
     * list, there is no enabled check, because pre-sales items are left out of the list rather
     * than disabled.
     */
    public final void setPreSalesMenuList() {
        menuListView = (ListView) findViewById(R.id.lv_MainMenu);
        MenuListAdapter adapter = new MenuListAdapter(this, preSalesMenuItems);
        menuListView.setAdapter(adapter);
        menuListView.setOnItemClickListener(new ThrottledItemClickListener() {
            @Override
            public void onThrottledItemClick(AdapterView<?> arg0, View v, int position, long id) {

                MenuItem3 item = preSalesMenuItems.get(position);
                Intent intent;
                long MemorySpaceInMb;
                switch (item.menuId) {
                    // The storage check runs only when the reported free space is above 0.
                    // Example: minimum 500 MB and available 300 MB shows the low-memory alert and
                    // leaves intent null, and the launch call is still made with that null.
                    case 0:

                            FileLogger.writeLog("MainMenu setPreSalseMenuList Case 0:", this.getClass().getSimpleName(), 2, "NAV");
                            intent = null;
                            MemorySpaceInMb = AppUtils.getAvailableInternalMemoryMb();
                            if (MemorySpaceInMb > 0 && LocationConfig.getDeviceMinimumStorage() > MemorySpaceInMb) {
                                FileLogger.writeLog("DeviceMinimumStorage: " + LocationConfig.getDeviceMinimumStorage() + ":: Available Storage : " + MemorySpaceInMb, this.getClass().getSimpleName(), 2, "NAV");
                                AppUtils.showAlertDialog(MainMenu.this, getString(R.string.Msg_LowMemory), getString(R.string.Msg_Disp_AlertLowMemory));
                            } else {
                                intent = RouteConfig.getParamInt335() == 1 ? new Intent(MainMenu.this, BeatSelectionV2.class) : new Intent(MainMenu.this, BeatSelection.class);
                            }
                            CommonMethodsV2.launchPendingIntent(MainMenu.this, intent, 0);
                        break;
                    case 1:
                            FileLogger.writeLog("MainMenu setPreSalseMenuList Case 1:", this.getClass().getSimpleName(), 2, "NAV");
                            Intent infoMenuIntent = new Intent(MainMenu.this, InfoMenu.class);
                            CommonMethodsV2.launchPendingIntent(MainMenu.this, infoMenuIntent, 0);
                        break;
                    // Settings uses the literal request code 8, and a 99 result restarts the app
                    // in onActivityResult. The two receivers are unregistered in one try, so if
                    // the first is not registered, the exception skips the second.
                    case 2:
                            FileLogger.writeLog("MainMenu setPreSalseMenuList Case 2:", this.getClass().getSimpleName(), 2, "NAV");
                            Intent starttIntent = new Intent(MainMenu.this, ConfigV1.class);
                            CommonMethodsV2.launchPendingIntent(MainMenu.this, starttIntent, 8);
                        try {
                            MainMenu.this.unregisterReceiver(AppUtils.batteryReceiver);
                            MainMenu.this.unregisterReceiver(AppUtils.dateChangeReceiver);
                        } catch (Exception ex) {
                            FileLogger.logException("setListViewData unregisterReceiver", ex, AppConstants.logTag);
                        }
                        break;
                    case 3:
                            FileLogger.writeLog("MainMenu setPreSalseMenuList Case 3:", this.getClass().getSimpleName(), 2, "NAV");
                            Intent reportIntent = new Intent(MainMenu.this, ReportsMenu.class);
                            CommonMethodsV2.launchPendingIntent(MainMenu.this, reportIntent, 0);
                        break;
                    case 4:
                            FileLogger.writeLog("MainMenu setPreSalseMenuList Case 4:", this.getClass().getSimpleName(), 2, "NAV");
                            Intent notificationIntent = new Intent(MainMenu.this, NotificationMenu.class);
                            CommonMethodsV2.launchPendingIntent(MainMenu.this, notificationIntent, 0);
                        break;
                    case 5:
                            FileLogger.writeLog("MainMenu setPreSalseMenuList Case 5:", this.getClass().getSimpleName(), 2, "NAV");
                            // XnappSync returns with loginRequestCode, so an OK result starts the
                            // background threads and shows Login again.
                            Intent intentSync = new Intent(MainMenu.this, XnappSync.class);
                            intentSync.putExtra("CallingClass", "MainMenu");
                            CommonMethodsV2.launchPendingIntent(MainMenu.this, intentSync, loginRequestCode);
                        break;
                    // End day is checked again here even though setPreSalesMenuListItems lists
                    // this item only when end-day mode is 1.
                    case 6:
                        // End Day
                        if(LocationConfig.getEndDayMode() == 1)
                        {
                            FileLogger.writeLog("MainMenu setPreSalseMenuList Case 6:", this.getClass().getSimpleName(), 2, "NAV");
                            Intent endDayIntent = new Intent(MainMenu.this, EndDayMenu.class);
                            CommonMethodsV2.launchPendingIntent(MainMenu.this, endDayIntent, 0);
                        }

                        break;
                    default:
                }
            }
        });
    }

    /**
     * Initializes the app-level storage paths.
     * <p>
     * Paths initialized:
     * - baseDir: Root directory for application storage
     * - dbFilePath: Path to the main SQLite database file
     * - appConfigBackupPath: Backup file for XML app configuration
     * - dbBackupPath: Backup location for the database file
     */
    public final void initStoragePaths() {
        // Every other path derives from baseDir, so this must run before any of them is read.
        // Example: dbFilePath becomes <files dir>/Common/XnappPresalesDB.s3db, while
        // preLoadActivity and initializeApp work with XnappPresalesDB.s3db directly under the
        // files dir.
        AppConstants.baseDir = getFilesDir().getAbsolutePath();
        AppConstants.dbFilePath = AppConstants.baseDir + "/Common/XnappPresalesDB.s3db";
        AppConstants.appConfigBackupPath = AppConstants.baseDir + "/xnapppresales_appconfig_bk.xml";
        AppConstants.dbBackupPath = AppConstants.baseDir + "/XnappPresalesDB.s3db.back";
    }

    /**
     * Binds vanSalesMenuItems through the toggle adapter. Disabled items are still drawn, but taps
     * on them return early.
     */
    public final void setVanSalesMenuList() {
        menuListView = (ListView) findViewById(R.id.lv_MainMenu);
        MenuListToggleAdapter adapter = new MenuListToggleAdapter(this, vanSalesMenuItems);
        menuListView.setAdapter(adapter);
        menuListView.setOnItemClickListener(new ThrottledItemClickListener() {
            @Override
            public void onThrottledItemClick(AdapterView<?> arg0, View v, int position, long id) {
                Intent intent;
                long MemorySpaceInMb;

                MenuItem2 item = vanSalesMenuItems.get(position);
                int menuId = item.menuId;
                if (!item.enabled)
                    return;
                switch (menuId) {
                    // Start round goes through startDayActivity, which either asks for an odometer
                    // reading first or records the start at once.
                    case 0:

                            FileLogger.writeLog("MainMenu setVanSalesMenuList Case 0:", this.getClass().getSimpleName(), 2, "NAV");
                            startDayFromMenu(MainMenu.this);
                        break;
                    case 1:
                            FileLogger.writeLog("MainMenu setVanSalesMenuList Case 1:", this.getClass().getSimpleName(), 2, "NAV");
                            Intent inventoryMenuIntent = new Intent(MainMenu.this, InventoryMenu.class);
                            // An OK result from InventoryMenu runs the loginRequestCode branch of
                            // onActivityResult, which starts the sync threads and shows Login
                            // again.
                            CommonMethodsV2.launchPendingIntent(MainMenu.this, inventoryMenuIntent, loginRequestCode);
                        break;
                    case 2:
                            FileLogger.writeLog("MainMenu setVanSalesMenuList Case 2:", this.getClass().getSimpleName(), 2, "NAV");
                            intent = null;
                            MemorySpaceInMb = AppUtils.getAvailableInternalMemoryMb();
                            if (MemorySpaceInMb > 0 && LocationConfig.getDeviceMinimumStorage() > MemorySpaceInMb) {
                                FileLogger.writeLog("DeviceMinimumStorage: " + LocationConfig.getDeviceMinimumStorage() + ":: Available Storage : " + MemorySpaceInMb, this.getClass().getSimpleName(), 2, "NAV");
                                AppUtils.showAlertDialog(MainMenu.this, getString(R.string.Msg_LowMemory), getString(R.string.Msg_Disp_AlertLowMemory));
                            } else {
                                // Route type 6 with customer profile mode 1 skips beat selection
                                // and opens customer selection directly. Both screens pick the V2
                                // class when ParamInt335 == 1.
                                if (RouteControl.getRouteType() == 6 && LocationConfig.getCustomerProfileMode() == 1) {
                                    intent = RouteConfig.getParamInt335() == 1 ? new Intent(MainMenu.this, CustomerSelectionV2.class) : new Intent(MainMenu.this, CustomerSelection.class);
                                } else {
                                    intent = (RouteConfig.getParamInt335() == 1 ? new Intent(MainMenu.this, BeatSelectionV2.class) : new Intent(MainMenu.this, BeatSelection.class));
                                }
                            }
                            CommonMethodsV2.launchPendingIntent(MainMenu.this, intent, 0);
                        break;
                    case 3:
                            FileLogger.writeLog("MainMenu setVanSalesMenuList Case 3:", this.getClass().getSimpleName(), 2, "NAV");
                            endDayFromMenu(MainMenu.this);
                        break;
                    case 4:
                            FileLogger.writeLog("MainMenu setVanSalesMenuList Case 4:", this.getClass().getSimpleName(), 2, "NAV");
                            Intent infoMenuIntent = new Intent(MainMenu.this, InfoMenu.class);
                            CommonMethodsV2.launchPendingIntent(MainMenu.this, infoMenuIntent, 0);
                        break;
                    case 5:
                            FileLogger.writeLog("MainMenu setVanSalesMenuList Case 5:", this.getClass().getSimpleName(), 2, "NAV");
                            // The settings screen gets CallingActivity = "Sync", and request code
                            // 8 lets a 99 result trigger the restart in onActivityResult.
                            Intent settingsIntent = new Intent(MainMenu.this, ConfigV1.class);
                            settingsIntent.putExtra("CallingActivity", "Sync");
                            CommonMethodsV2.launchPendingIntent(MainMenu.this, settingsIntent, 8);
                        try {
                            MainMenu.this.unregisterReceiver(AppUtils.batteryReceiver);
                            MainMenu.this.unregisterReceiver(AppUtils.dateChangeReceiver);
                        } catch (Exception ex) {
                            FileLogger.logException("setListViewData unregisterReceiver", ex, AppConstants.logTag);
                        }
                        break;
                    case 6:
                            FileLogger.writeLog("MainMenu setVanSalesMenuList Case 6:", this.getClass().getSimpleName(), 2, "NAV");
                            Intent reportIntent = new Intent(MainMenu.this, ReportsMenu.class);
                            CommonMethodsV2.launchPendingIntent(MainMenu.this, reportIntent, 0);
                        break;
                    case 7:
                            FileLogger.writeLog("MainMenu setVanSalesMenuList Case 7:", this.getClass().getSimpleName(), 2, "NAV");
                            Intent intentSync = new Intent(MainMenu.this, XnappSync.class);
                            intentSync.putExtra("CallingClass", "MainMenu");
                            CommonMethodsV2.launchPendingIntent(MainMenu.this, intentSync, loginRequestCode);
                        break;
                    default:
                }
            }
        });
    }


    /**
     * With odometer mode > 0, the static OdometerActivity mode is set to 0 before launch so the
     * screen reads it. Its OK result (startRoundRequestCode) then opens StartRound. Otherwise the
     * start-day and call-summary records are written with an odometer of 0 and StartRound opens
     * right away. This method calls startActivityForResult directly rather than going through
     * launchPendingIntent.
     */
    public final void startDayActivity() {
        try {
            if (RouteConfig.getOdometerMode() > 0) {
                Intent odometerActivity = new Intent(MainMenu.this, OdometerActivity.class);
                OdometerActivity.setOdometerMode((byte) 0);
                startActivityForResult(odometerActivity, startRoundRequestCode);
            } else {
                StartDayManager startDayManager = new StartDayManager(MainMenu.this);
                startDayManager.setStartOdometer(0);
                startDayManager.setStartDayDetails();
                CallSummaryHelper callSummaryHelper = new CallSummaryHelper(MainMenu.this);
                callSummaryHelper.setCallSummaryDetails();
                Intent startIntent = new Intent(MainMenu.this, StartRound.class);
                CommonMethodsV2.launchPendingIntent(MainMenu.this, startIntent, 0);
            }
        } catch (Exception e) {
            FileLogger.logException("startDayActivity", e, AppConstants.logTag);
        }
    }
    /**
     * Mirrors startDayActivity with odometer mode 1. Both branches use endDayRequestCode, and an
     * OK result for that code makes onActivityResult open EndDayMenu.
     */
    public final void endDayActivity() {
        try {
            if (RouteConfig.getOdometerMode() > 0) {
                Intent odometerActivity = new Intent(MainMenu.this, OdometerActivity.class);
                OdometerActivity.setOdometerMode((byte) 1);
                CommonMethodsV2.launchPendingIntent(MainMenu.this, odometerActivity, endDayRequestCode);
            } else {
                Intent endDayIntent = new Intent(MainMenu.this, EndDayMenu.class);
                CommonMethodsV2.launchPendingIntent(MainMenu.this, endDayIntent, endDayRequestCode);
            }
        } catch (Exception e) {
            FileLogger.logException("endDayActivity", e, AppConstants.logTag);
        }
    }
    @Override
    public void onSwipeRight() {
        showExitDialog();
    }

    /**
     * Each request-code block is a separate if, so one call can pass through several checks, each
     * matching only its own code. Example: Login returns OK with versionRequestCode,
     * checkVersionDiff runs, the APK details are read, then either FrmUpdateApp opens with code 9
     * or proceedAfterLogin runs. Any exception is logged and the remaining blocks are skipped.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            // After a successful sync, the background workers start before Login opens. Login's
            // result comes back as versionRequestCode.
            if ((requestCode == syncRequestCode) && (resultCode == RESULT_OK)) {

                // Background sync threads
                if (AppSettings.orderSyncEnabled == 1 && LocationConfig.getOrderSyncInterval() > 0) {
                    locationSyncThread = OrderSyncThread.getInstance(MainMenu.this);
                    if (!locationSyncThread.isAlive()) {
                        locationSyncThread.start();
                    }
                }

                if (LocationConfig .getFileSyncInterval()> 0) {
                    offlineSyncThread = FileKeys.getInstance(MainMenu.this);
                    if (!offlineSyncThread.isAlive()) {
                        offlineSyncThread.start();
                    }
                    pendingUploadThread = DbUpdateThread.getInstance(MainMenu.this);
                    if (!pendingUploadThread.isAlive()) {
                        pendingUploadThread.start();
                    }
                }
                // messaging
                if(AppSettings.trackingMode>0) {
                    // Both fields must be null, so a second sync or login result does not replace
                    // a running publisher and background sync.
                    if (backgroundSync == null && directUploadRequest==null)  {
                        backgroundSync = new BackgroundSync(MainMenu.this, true);
                        directUploadRequest = new ReliablePublisher(LocationConfig.getMqHost(), LocationConfig.getMqUsername(), LocationConfig.getMqPassword(), "direct", LocationConfig.getMqVirtualHost(), LocationConfig.getMqPort(), LocationConfig.getMqConfirmTimeout());
                        Thread trackingMsgThread = TrackingMsgThread.getInstance(directUploadRequest,MainMenu.this);
                        if (!trackingMsgThread.isAlive()) {
                            trackingMsgThread.start();
                        }
                    }
                }

                Intent loginIntent = new Intent(MainMenu.this, Login.class);
                CommonMethodsV2.launchPendingIntent(MainMenu.this, loginIntent, versionRequestCode);
            } else if ((requestCode == syncRequestCode) && (resultCode == 0)) {
                exitApplication();
            } else if ((requestCode == syncRequestCode) && (resultCode == 1)) {
                exitApplication();
            }
            if ((requestCode == loginRequestCode) && (resultCode == RESULT_OK)) {

                if (AppSettings.orderSyncEnabled == 1 && LocationConfig.getOrderSyncInterval() > 0) {
                    locationSyncThread = OrderSyncThread.getInstance(MainMenu.this);
                    if (!locationSyncThread.isAlive()) {
                        locationSyncThread.start();
                    }
                }

                if (LocationConfig .getFileSyncInterval()> 0) {
                    offlineSyncThread = FileKeys.getInstance(MainMenu.this);
                    if (!offlineSyncThread.isAlive()) {
                        offlineSyncThread.start();
                    }

                    pendingUploadThread = DbUpdateThread.getInstance(MainMenu.this);
                    if (!pendingUploadThread.isAlive()) {
                        pendingUploadThread.start();
                    }
                }
                // messaging - background sync
                if(AppSettings.trackingMode>0) {
                    if (backgroundSync == null && directUploadRequest == null) {
                        backgroundSync = new BackgroundSync(MainMenu.this, true);
                        directUploadRequest = new ReliablePublisher(LocationConfig.getMqHost(), LocationConfig.getMqUsername(), LocationConfig.getMqPassword(), "direct", LocationConfig.getMqVirtualHost(), LocationConfig.getMqPort(), LocationConfig.getMqConfirmTimeout());
                        Thread trackingMsgThread = TrackingMsgThread.getInstance(directUploadRequest, MainMenu.this);
                        if (!trackingMsgThread.isAlive()) {
                            trackingMsgThread.start();
                        }
                    }
                }

                Intent loginIntent = new Intent(MainMenu.this, Login.class);
                CommonMethodsV2.launchPendingIntent(MainMenu.this, loginIntent, versionRequestCode);

                // Compares the salesman id from before login with the one after it; 0 means none
                // was captured. Example: 12 before and 15 after shows the contact-admin alert, and
                // storing 15 keeps a later return from alerting again for the same change.
                if ((lastDeviceId != 0) && (lastDeviceId != SalesmanSession.getSalesmanId())) {
                    AppUtils.showAlertDialog(MainMenu.this, getString(R.string.Msg_Prompt), getString(R.string.Msg_DeviceChangeContactAdmin));
                    lastDeviceId = SalesmanSession.getSalesmanId();
                }
            } else if ((requestCode == loginRequestCode) && (resultCode == 1)) {
                exitApplication();
            }
            if ((requestCode == versionRequestCode) && (resultCode == RESULT_OK)) {


                checkVersionDiff();

                // Only the first row is read. forceAppUpdate and latestAppVersion keep their
                // previous values when the cursor is empty.
                Cursor CursorApkDetails = RouteControl.queryApkDownloadDetails(this);
                if (CursorApkDetails != null && CursorApkDetails.getCount() > 0) {
                    if (CursorApkDetails.moveToFirst()) {
                        forceAppUpdate = CursorApkDetails.getInt(CursorApkDetails.getColumnIndex("ForceApplicationUpdate"));
                        String downloadPath = CursorApkDetails.getString(CursorApkDetails.getColumnIndex("DownloadPath"));
                        latestAppVersion = CursorApkDetails.getString(CursorApkDetails.getColumnIndex("AppVersion"));
                    }
                }
                CursorApkDetails.close();
                PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                String currentAPpVersion = pInfo.versionName;

                FileLogger.logMessage("Checking Version "+currentAPpVersion+","+latestAppVersion+","+forceAppUpdate,AppConstants.logTag);
                // Versions are compared case-insensitively. Example: installed "2.1", latest "2.2"
                // and force flag 1 open FrmUpdateApp. With force flag 0, or equal versions, the
                // flow continues to proceedAfterLogin.
                if(forceAppUpdate == 1 && !currentAPpVersion.equalsIgnoreCase(latestAppVersion)){
                    // Force update is required and the installed version differs
                    FileLogger.logMessage("Calling FrmUpdateApp on Startup",AppConstants.logTag);
                    Intent intentUpdateApp = new Intent(MainMenu.this, FrmUpdateApp.class);
                    CommonMethodsV2.launchPendingIntent(MainMenu.this, intentUpdateApp, 9);

                }else{
                    proceedAfterLogin();
                }
            }

            // An OK return from the dashboard opens beat selection under the same mask and route
            // rules as proceedAfterLogin, unless BeatSelection.fromShortcut is set.
            if ((requestCode == dashboardRequestCode) && (resultCode == RESULT_OK)) {
                if (!BeatSelection.fromShortcut && (AppSettings.permissionMask.charAt(1) == '0') && (RouteControl.getRouteType() == 4 || RouteControl.getRouteType() == 11)) {
                    Intent intentBeatSelection = RouteConfig.getParamInt335() == 1 ? new Intent(MainMenu.this, BeatSelectionV2.class) : new Intent(MainMenu.this, BeatSelection.class);
                    CommonMethodsV2.launchPendingIntent(MainMenu.this, intentBeatSelection, 0);

                }
            }
            if ((requestCode == versionRequestCode) && (resultCode == 0)) {
                exitApplication();
            }
            // A cancelled dashboard ends the app unless DashBoard.mainMenuRequested is set, in
            // which case the user stays here.
            if ((requestCode == dashboardRequestCode) && (resultCode == 0) && !DashBoard.mainMenuRequested) {
                exitApplication();
            }


            // OK results from the odometer screen continue the flow: start round opens StartRound,
            // and end day opens EndDayMenu.
            if ((requestCode == startRoundRequestCode) && (resultCode == RESULT_OK)) {

                Intent startIntent = new Intent(this, StartRound.class);
                CommonMethodsV2.launchPendingIntent(this, startIntent, 0);

            }
            if ((requestCode == endDayRequestCode) && (resultCode == RESULT_OK)) {

                Intent endDayIntent = new Intent(this, EndDayMenu.class);
                CommonMethodsV2.launchPendingIntent(this, endDayIntent, 0);

            }
            // Result 99 from the settings screen restarts the app. An RTC alarm fires a
            // PendingIntent for MainMenu about 100 ms later, and this instance finishes.
            // FLAG_CANCEL_CURRENT replaces any earlier pending intent with the same id.
            if (requestCode == 8 && resultCode == 99) {
                Context context = this;
                Intent mStartActivity = new Intent(context, MainMenu.class);
                int mPendingIntentId = 334455;
                PendingIntent mPendingIntent = PendingIntent.getActivity(context, mPendingIntentId, mStartActivity, PendingIntent.FLAG_CANCEL_CURRENT);
                AlarmManager mgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 100, mPendingIntent);

                this.finish();



            }
            // Result 100 from the dashboard opens XnappSync with the end-of-day no-prompt key. Its
            // result returns as loginRequestCode.
            if (requestCode == dashboardRequestCode && resultCode == 100) {
                Intent intentSync = new Intent(this, XnappSync.class);
                intentSync.putExtra("CallingClass", XnappSync.eodUploadWithoutPromptKey);
                CommonMethodsV2.launchPendingIntent(this, intentSync, loginRequestCode);
            }
            // Any result from FrmUpdateApp, including cancel, continues to proceedAfterLogin.
            if(requestCode == 9){
                FileLogger.logMessage("Calling Login Succedd on closing FrmUpdateApp ",AppConstants.logTag);
                proceedAfterLogin();
            }

            FileLogger.writeLog("MainMenu - ActivityResult", this.getClass().getSimpleName(), 4, "NAV");
        } catch (Exception ex) {
            FileLogger.logException("onActivityResult", ex, AppConstants.logTag);
        }
    }

    /**
     * Called when the MainMenu activity is created.
     * This method sets up the encryption key and storage paths,
     * then starts the application initialization.
     *
     * @param savedInstanceState Bundle object for restoring state if available
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Set the application theme to 0
        AppSettings.appTheme = 0;
        // Call to the base class onCreate method
        super.onCreate(savedInstanceState);
        // The layout is set before the early-finish checks so that a finishing instance still has
        // a content view.
        setContentView(R.layout.main);
        try {
            // A new key is generated only when the stored one is missing or empty, so an existing
            // key is kept across launches.
            String key = AppUtils.getStringPreference("ENCRYPTIONKEY", this);
            if (key == null || key.equals("")) {
                fetchEncryptionKey();
            }
            initStoragePaths();

            // When a launcher MAIN intent arrives while this instance is not the root of its task,
            // it finishes at once and the existing task stays as it was.
            if (!isTaskRoot()
                    && getIntent().hasCategory(Intent.CATEGORY_LAUNCHER)
                    && getIntent().getAction() != null
                    && getIntent().getAction().equals(Intent.ACTION_MAIN)) {
                finish();
                return;
            }
        } catch (Exception ex) {
            {
                FileLogger.logException("onCreate - TaskRoot", ex, AppConstants.logTag);
            }
        }

        try {

            // When the helper returns true, the activity finishes without starting any
            // initialization.
            if (AppUtils.checkAndMarkActivityLoaded(MainMenu.this)) {
                finish();
            } else {

                // fetch current device FCM token Id
                fetchFcmTokenId();
                preSalesApp.isOnline = AppUtils.isNetworkConnected();
            }
        }
        catch (Exception ex) {
            FileLogger.logException("onCreate", ex, AppConstants.logTag);
        }

    }

    /**
     * These static accessors take the MainMenu instance explicitly. The inner listeners, threads
     * and handler runnables use them to read and write this activity's fields and call its
     * methods.
     */
    public static ProgressDialog getProgressDialog(MainMenu mainMenu) {
        return mainMenu.progressDialog;
    }

    public static void retryFcmToken(MainMenu mainMenu) {
        mainMenu.fetchFcmTokenId();
    }

    public static String getVersionCheckResult(MainMenu mainMenu) {
        return mainMenu.versionCheckResult;
    }

    /**
     * Returns the value it stored so a caller can use the assignment inline.
     */
    public static String setVersionCheckResult(MainMenu mainMenu, String result) {
        mainMenu.versionCheckResult = result;
        return result;
    }

    public static XnappPreSalesMain getPreSalesApp(MainMenu mainMenu) {
        return mainMenu.preSalesApp;
    }

    public static void runMainMenuInit(MainMenu mainMenu) {
        mainMenu.processMainMenuInit();
    }

    public static ChatQueueConsumer getDataUploader(MainMenu mainMenu) {
        return mainMenu.dataUploader;
    }

    public static ChatQueueConsumer setDataUploader(MainMenu mainMenu, ChatQueueConsumer dataUploader) {
        mainMenu.dataUploader = dataUploader;
        return dataUploader;
    }

    public static ArrayList getPreSalesMenuItems(MainMenu mainMenu) {
        return mainMenu.preSalesMenuItems;
    }

    public static int getLoginRequestCode(MainMenu mainMenu) {
        return mainMenu.loginRequestCode;
    }

    public static ArrayList getVanSalesMenuItems(MainMenu mainMenu) {
        return mainMenu.vanSalesMenuItems;
    }

    /**
     * Used by the van-sales click listener to reach startDayActivity; endDayFromMenu and
     * exitFromMenu do the same for their methods.
     */
    public static void startDayFromMenu(MainMenu mainMenu) {
        mainMenu.startDayActivity();
    }

    public static void endDayFromMenu(MainMenu mainMenu) {
        mainMenu.endDayActivity();
    }

    public static void exitFromMenu(MainMenu mainMenu) {
        mainMenu.exitApplication();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back-key event is handled; auto-repeat events are not, so holding the key
        // opens one dialog. Every other key returns false without calling super.
        if ((keyCode == KeyEvent.KEYCODE_BACK)
                && event.getRepeatCount() == 0) {
            showExitDialog();
            return true;
        }
        return false;
    }

    /**
     * Runs on each return to the menu. It rebuilds the layout and menu, and starts the queue
     * consumer and auto-upload workers when their conditions hold.
     */
    @Override
    public void onResume() {
        super.onResume();
        if(!resumeBlocked) {
            try {
                // When the application object is marked verified, the app exits here.
                // exitApplication ends the process, so the menu rebuild below does not run.
                if(preSalesApp!= null && preSalesApp.isVerified)
                    exitApplication();

                AppUtils.setLanguage(this);
                // Stores 1 under PENDINGMEDIADOWNLOAD when any media file is missing, and 0
                // otherwise.
                if (!DbCommon.hasMissingMediaFiles(DbCommon.getMediaFiles(this))) {
                    AppUtils.saveInt("PENDINGMEDIADOWNLOAD", 0, this);
                } else {
                    AppUtils.saveInt("PENDINGMEDIADOWNLOAD", 1, this);
                }

            } catch (Exception ex) {
                FileLogger.logException("onResume", ex, AppConstants.logTag);
            }

            try {


                // The layout is inflated again on every resume so the toolbar and list are rebound
                // to fresh views.
                setContentView(R.layout.main);
                setupToolbars(false, false, true, false, false, null, null, "");
                // Route types 3, 4, 8 and 11 use the pre-sales list, as do types 0 and 5 when
                // ParamByte223 is 0. Example: type 0 with ParamByte223 = 1 gets the van-sales
                // list; type 0 with 0 gets the pre-sales list; type 1 always gets van sales.
                if (!(RouteControl.getRouteType() == 4 || RouteControl.getRouteType() == 3 || RouteControl.getRouteType() == 8 || RouteControl.getRouteType() == 11) && !((RouteControl.getRouteType() == 0 || RouteControl.getRouteType() == 5) && RouteConfig.getParamByte223() == 0)) {

                    loadVanSalesMenuItems();
                    setVanSalesMenuList();
                    try {
                        // A new networkLock is assigned on each resume while the load sheet is not
                        // yet downloaded. The download thread starts only when the initial
                        // download value is 5 and the thread is not already running.
                        if (!AppUtils.isLoadSheetDownloaded(this) && LocationConfig.getMessagingEnabledOrStorage() > 0) {
                            preSalesApp.networkLock = new ReentrantLock();
                            if (SessionControl.getInitialDownload() == 5) {
                                Thread loadSheetDownload = LoadSheetThread.getInstance(this);
                                if (!loadSheetDownload.isAlive())
                                    loadSheetDownload.start();
                            }
                        }

                    } catch (Exception ex) {
                        FileLogger.logException("Thread - AutoloadSheetDownload", ex, this.getClass().getName());
                    }
                } else {
                    setPreSalesMenuListItems();
                    setPreSalesMenuList();
                }

                if (LocationConfig.isMessagingEnabled() == 1) {
                    pendingDownloadKey = LocationConfig.getQueuePrefix() + "_" + RouteConfig.getRouteCode();
                    // A consumer thread is created only when none is running or connected, and
                    // dataUploader is assigned from that thread.
                    if (dataDownloadThread == null || (!dataDownloadThread.isAlive() && (dataUploader == null || !dataUploader.isConnected()))) {
                    Thread dataDownload = new Thread(new Runnable() {
                        @Override
                        public void run() {

                            dataUploader = new ChatQueueConsumer(LocationConfig.getChatHost(), LocationConfig.getChatUsername(), LocationConfig.getChatPassword(), ChatSession.getInstance().mode, LocationConfig.getChatVirtualHost(), LocationConfig.getChatPort(), LocationConfig.getChatConfirmTimeout(), pendingDownloadKey, MainMenu.this);
                            dataUploader.connectAndConsume();
                        }
                    }
                    );

                    // Kept so the next resume can see whether this consumer thread is still alive.
                    dataDownloadThread = dataDownload;
                    dataDownload.start();
                    }

                }
                try {
                    // Auto-upload needs initial download 5 or 9, a positive interval and the
                    // enabled flag. A fresh uiLock is assigned each time before the singleton
                    // thread is checked.
                    if ((SessionControl.getInitialDownload() == 5 || SessionControl.getInitialDownload() == 9) && LocationConfig.getAutoUploadInterval() > 0 && AppSettings.autoUploadEnabled == 1) {
                        preSalesApp.uiLock = new ReentrantLock();
                        Thread autoUploadThread = AutoUploadThread.getInstance(this);
                        if (!autoUploadThread.isAlive())
                            autoUploadThread.start();
                    }
                } catch (Exception ex) {
                    FileLogger.logException("AutoUploadThread ", ex, this.getClass().getName());
                }
            } catch (Exception ex) {
                FileLogger.logException("onResume1", ex, AppConstants.logTag);
            }
        }
    }

    /**
     * Reports the app and config versions to the server on a new thread. Five SOAP properties
     * (connection name, device id, app version, config version and transaction id) go to
     * XnappUpdateHHTAppAndConfigVersion. The reply is stored through setVersionCheckResult. A
     * runnable is then posted to the handler, which shows an upgrade toast when the reply is
     * "SUCCESS" and the stored HHT version is non-empty and differs from currAppVersion.
     */
    public void checkAppVersionOnServer(final String oldTransKey, final String currAppVersion, final String CurrentConfigVersion, final Context context) {

        try {

            FileLogger.logTrace("checkAppVersionThread currAppVersion : " + currAppVersion + " currConfigVersion : " + CurrentConfigVersion);

            Thread checkAppVersionThread = new Thread(new Runnable() {

                @Override
                public void run() {

                    String connectionName = AppSettings.sqlConnectionName;
                    String deviceId = AppSettings.deviceId;
                    SoapProperty[] queryParams = new SoapProperty[5];
                    queryParams[0] = new SoapProperty();
                    queryParams[0].setName("SQLConnectionName");
                    queryParams[0].setValue(connectionName);
                    queryParams[1] = new SoapProperty();
                    queryParams[1].setName("DeviceID");
                    queryParams[1].setValue(deviceId);
                    queryParams[2] = new SoapProperty();
                    queryParams[2].setName("CurrentAppVersion");
                    queryParams[2].setValue(currAppVersion);
                    queryParams[3] = new SoapProperty();
                    queryParams[3].setName("CurrentConfigVersion");
                    queryParams[3].setValue(CurrentConfigVersion);
                    queryParams[4] = new SoapProperty();
                    queryParams[4].setName("TransactionID");
                    queryParams[4].setValue(oldTransKey);

                    try {
                        // The client is given the primary, fallback and web-service URLs from
                        // AppSettings. If the call throws, the stored result keeps its earlier
                        // value.
                        ServiceClient service = new ServiceClient(AppSettings.rt6Url, AppSettings.fallbackRt6Url, AppSettings.webServiceUrl);
                        setVersionCheckResult(MainMenu.this, service.callService("XnappUpdateHHTAppAndConfigVersion", queryParams));
                    } catch (Exception ex) {
                        FileLogger.logException("checkAppVersionThread->serviceCall", ex, this.getClass().getSimpleName());
                    }

                    try {
                        // The toast is shown from the handler rather than from this worker thread.
                        getHandler().post(new Runnable() {

                            @Override
                            public void run() {
                                try {
                                    if (getVersionCheckResult(MainMenu.this).equalsIgnoreCase("SUCCESS")) {
                                        String prevVersion = RouteConfig.getCurrentHhtVersion();

                                        if (!prevVersion.equals("") && prevVersion.length() > 0) {

                                            if (!currAppVersion.equals(prevVersion)) {
                                                Toast.makeText(context, MainMenu.this.getString(R.string.MsgTxt_ApplicationUpgarade)

                                                        + " " + currAppVersion, Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    }

                                } catch (Exception ex) {
                                    FileLogger.logException("checkAppVersionThread-> Handler Exception", ex, this.getClass().getSimpleName());
                                }
                            }
                        });
                    } catch (Exception ex) {
                        FileLogger.logException("checkAppVersionThread->RunMethod Exception", ex, this.getClass().getSimpleName());
                    }
                }
            });

            checkAppVersionThread.start();
        } catch (Exception ex) {
            FileLogger.logException("checkAppVersionThread", ex, "MainMenu.java");
        }
    }

    /**
     * Compares the installed versionName with the stored HHT version, and the AppSettings config
     * version with the stored one. Example: installed "3.0" and stored "2.9" start the server
     * report. The transaction key is cleared and saved in both branches. It is passed to
     * checkAppVersionOnServer before clearing, and the final parameter keeps that value for the
     * worker thread.
     */
    public final void checkVersionDiff() {
        try {

            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            String currAppVersion = pInfo.versionName;
            String prevVersion = RouteConfig.getCurrentHhtVersion();
            String currConfigVersion = RouteConfig.getCurrentConfigVersion();
            String CurrentConfigVersion = AppSettings.appConfigVersion;

            FileLogger.logTrace("checkVersionDiff currAppVersion : " + currAppVersion + " prevVersion : " + prevVersion

                    + " prevConfigVersion : " + currConfigVersion + " currentConfigVersion : " + CurrentConfigVersion);
            if (currAppVersion.equalsIgnoreCase(prevVersion) && CurrentConfigVersion.equalsIgnoreCase(currConfigVersion)) {

                AppSettings.transactionKey="";
                AppUtils.saveTransactionKey(AppSettings.transactionKey);
            } else {
                checkAppVersionOnServer(AppSettings.transactionKey, currAppVersion, AppSettings.appConfigVersion, this);
                AppSettings.transactionKey="";
                AppUtils.saveTransactionKey(AppSettings.transactionKey);
            }

        } catch (Exception ex) {
            FileLogger.logException("checkVersionDiff", ex, this.getClass().getSimpleName());
        }
    }

    /**
     * Handles GPS-capture broadcasts, but only for the customer in the current session; any other
     * customer id is ignored. The end flag decides whether start or end geocodes are handled.
     * AppSettings.geoCodeCaptureMode decides when the stored point is overwritten, and every
     * mode-3-like default path (any other value) overwrites unconditionally.
     */
    public BroadcastReceiver gpsCaptureReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int customerId;
            if (intent.getAction().equalsIgnoreCase("com.evdenor.xnapppresales.INTENT_ACTION_GPS_CAPTURE")) {
                Bundle extras = intent.getExtras();
                // Bundle getters return false and 0 for absent keys, so a broadcast without these
                // extras is treated as a start capture for customer 0.
                final boolean endGps = extras.getBoolean("com.evdenor.xnapppresales.INTENT_DATA_END_GPS");
                customerId = extras.getInt("com.evdenor.xnapppresales.INTENT_DATA_CUSTOMER_ID");

                if (CustomerSession.getCustomerId() == customerId) {
                    if (!endGps) {
                        // For a start capture, the stored visit coordinates are reloaded into
                        // VisitSession first. An end capture uses whatever VisitSession already
                        // holds.
                        Cursor vrCursor = VisitSession.getStartGeoCodeXY(MainMenu.this, customerId);
                        if (vrCursor != null) {
                            if (vrCursor.moveToFirst()) {
                                // Each row overwrites the same VisitSession values, so after the
                                // loop they hold the last row.
                                do {
                                    VisitSession.setStartGeoX(vrCursor.getDouble(vrCursor.getColumnIndex("StartGeoCodeX")));
                                    VisitSession.setStartGeoY(vrCursor.getDouble(vrCursor.getColumnIndex("StartGeoCodeY")));
                                    VisitSession.setEndGeoX(vrCursor.getDouble(vrCursor.getColumnIndex("EndGeoCodeX")));
                                    VisitSession.setEndGeoY(vrCursor.getDouble(vrCursor.getColumnIndex("EndGeoCodeY")));
                                    // The TotalVisitTime column is stored through setSequenceWeek,
                                    // and mode 2 reads it back with getSequenceWeek.
                                    VisitSession.setSequenceWeek(vrCursor.getInt(vrCursor.getColumnIndex("TotalVisitTime")));
                                } while (vrCursor.moveToNext());
                            }
                            vrCursor.close();
                        }
                    }
                    double geoCodeY = CustomerSession.getGeoCodeY();
                    double geoCodeX = CustomerSession.getGeoCodeX();

                    // Location.distanceBetween puts the distance in metres at index 0, and index 0
                    // is the only element compared.
                    float[] resultsStart = new float[3];
                    float[] resultsDeviceStart = new float[3];
                    float[] resultsEnd = new float[3];
                    int geoMode = AppSettings.geoCodeCaptureMode;
                    if (geoMode == 1) {
                        // The device point passed here is the application object's totalSales and
                        // totalTarget; the customer point is the session GeoCodeY and GeoCodeX.
                        Location.distanceBetween(MainMenu.getPreSalesApp(MainMenu.this).totalSales, getPreSalesApp(MainMenu.this).totalTarget, geoCodeY, geoCodeX,
                                resultsDeviceStart);
                        if (endGps) {
                            Location.distanceBetween(geoCodeY, geoCodeX, VisitSession.getEndGeoY(), VisitSession.getEndGeoX(), resultsEnd);
                            // Mode 1 keeps the point nearer to the customer. Example: device 40 m
                            // from the customer and stored end point 120 m away updates it; 150 m
                            // does not. A stored point of (0, 0) is always replaced. The update
                            // calls take totalTarget before totalSales.
                            if (resultsDeviceStart[0] < resultsEnd[0] || (VisitSession.getEndGeoY() == 0 && VisitSession.getEndGeoX() == 0)) {
                                VisitSession.updateEndGeoCodes(context, getPreSalesApp(MainMenu.this).totalTarget, getPreSalesApp(MainMenu.this).totalSales, customerId);
                                VisitSession.setGeoCodeMatchAndAutoNoSales(MainMenu.this, customerId);
                            }
                        } else {
                            Location.distanceBetween(geoCodeY, geoCodeX, VisitSession.getStartGeoY(), VisitSession.getStartGeoX(), resultsStart);
                            if (resultsDeviceStart[0] < resultsStart[0] || (VisitSession.getStartGeoY() == 0 && VisitSession.getStartGeoX() == 0)) {
                                VisitSession.updateStartGeoCodes(context, getPreSalesApp(MainMenu.this).totalTarget, getPreSalesApp(MainMenu.this).totalSales, customerId);
                                AppUtils.showCustomToast(context, context.getString(R.string.Msg_GeoCodeSuccessfull));
                                VisitSession.setGeoCodeMatchAndAutoNoSales(MainMenu.this, customerId);
                            }
                        }
                    } else if (geoMode == 2) {
                        if (endGps) {
                            // Mode 2 overwrites only while the visit count read from
                            // TotalVisitTime is at most 1. End captures also overwrite an empty
                            // (0, 0) end point.
                            if (VisitSession.getSequenceWeek() <= 1 || (VisitSession.getEndGeoX() == 0 && VisitSession.getEndGeoY() == 0)) {
                                VisitSession.updateEndGeoCodes(context, getPreSalesApp(MainMenu.this).totalTarget, getPreSalesApp(MainMenu.this).totalSales, customerId);
                                VisitSession.setGeoCodeMatchAndAutoNoSales(MainMenu.this, customerId);
                            }
                        } else {
                            if (VisitSession.getSequenceWeek() <= 1) {
                                VisitSession.updateStartGeoCodes(context, getPreSalesApp(MainMenu.this).totalTarget, getPreSalesApp(MainMenu.this).totalSales, customerId);
                                AppUtils.showCustomToast(context, context.getString(R.string.Msg_GeoCodeSuccessfull));
                                VisitSession.setGeoCodeMatchAndAutoNoSales(MainMenu.this, customerId);
                            }
                        }
                    } else {
                        // Any other mode overwrites unconditionally and always runs the match and
                        // auto-no-sales step afterwards.
                        if (endGps) {
                            VisitSession.updateEndGeoCodes(context, getPreSalesApp(MainMenu.this).totalTarget, getPreSalesApp(MainMenu.this).totalSales, customerId);
                        } else {
                            VisitSession.updateStartGeoCodes(context, getPreSalesApp(MainMenu.this).totalTarget, getPreSalesApp(MainMenu.this).totalSales, customerId);
                            AppUtils.showCustomToast(context, context.getString(R.string.Msg_GeoCodeSuccessfull));
                        }
                        VisitSession.setGeoCodeMatchAndAutoNoSales(MainMenu.this, customerId);
                    }
                }
            }
        }
    };


    /**
     * Listens for time and timezone changes. Passing the broadcast permission means only senders
     * holding it are delivered. A failure is logged, and the receiver is then left unregistered.
     */
    public final void registerTimeChangeReceiver() {
        try {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
            intentFilter.addAction(Intent.ACTION_TIME_CHANGED);
            MainMenu.this.registerReceiver(AppUtils.dateChangeReceiver, intentFilter, "com.evdenor.xnappsales.BROADCAST_PERMISSION", null);
        } catch (Exception ex) {
            FileLogger.logException("timeChangedReceiver", ex, AppConstants.logTag);
        }
    }

    /**
     * The three receivers are unregistered in one try, so a failure on one skips the ones after
     * it. The database close and the cursor cleanup are in separate tries, so they still run.
     */
    public final void exitApplication() {
        FileLogger.writeLog("MainMenu - exitApplication", this.getClass().getSimpleName(), 2, "NAV");
        try {
            if (backgroundSync != null) {
                backgroundSync.stop();
                backgroundSync = null;
            }
            unregisterReceiver(AppUtils.batteryReceiver);
            unregisterReceiver(AppUtils.dateChangeReceiver);
            unregisterReceiver(printReceiver);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        try {
            if (preSalesApp != null) {
                DatabaseAdapter database = preSalesApp.dataService;
                if (database != null) {
                    database.closeDatabase();
                }
            }
        } catch (Exception ex) {
            FileLogger.logException("exitApplication2", ex, AppConstants.logTag);
        }
        try {
            // BeatTargetRepository.cursor is a static shared cursor. It is closed and nulled only
            // when it is still open.
            Cursor sharedCursor = BeatTargetRepository.cursor;
            if (sharedCursor != null && !sharedCursor.isClosed()) {
                BeatTargetRepository.cursor.close();
                BeatTargetRepository.cursor = null;
            }
            // The task is moved back and finished before System.exit and the process kill end
            // everything running in this process, including the background threads.
            moveTaskToBack(true);
            finish();
            System.exit(0);
            android.os.Process.killProcess(android.os.Process.myPid());
        } catch (Exception ex) {
            FileLogger.logException("exitApplication", ex, AppConstants.logTag);
        }
    }

    /**
     * Copies the encrypted database at plainDb into a new file at dbFilePath. Any existing file at
     * dbFilePath is deleted first. The source is opened with appInstanceKey, and postKey runs
     * cipher_migrate after keying. The target is attached as "plaintext" and sqlcipher_export
     * copies the schema and data into it. On success, DbMigration is saved, dataService is
     * reopened on the new file if it exists, and the source is deleted. On failure, the source
     * stays and the preference is not set, so the next preLoadActivity with initial download 1
     * tries again.
     */
    public final void migrateToNonEncryptedDb(final File plainDb) {
        try {
            FileLogger.writeLog("Encrypted DB found,migration started" + SessionControl.getInitialDownload(), AppConstants.logTag, 1, "NAV");
            final File clearDB = new File(AppConstants.dbFilePath);
            if (clearDB.exists())
                clearDB.delete();
            SQLiteDatabase.loadLibs(this);
            SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(plainDb.getPath(), AppSettings.appInstanceKey, null, new SQLiteDatabaseHook() {
                        @Override
                        public void preKey(SQLiteDatabase database) {
                        }

                        @Override
                        public void postKey(SQLiteDatabase database) {
                            database.rawExecSQL("PRAGMA cipher_migrate;");
                        }
                    }
            );
            // The target path is inserted into the SQL as a quoted literal.
            db.rawExecSQL(String.format("ATTACH DATABASE '%s' as plaintext KEY '';", AppConstants.dbFilePath));
            db.rawExecSQL("SELECT sqlcipher_export('plaintext');");
            db.rawExecSQL("DETACH DATABASE plaintext;");
            db.close();
            FileLogger.writeLog("Decryption completed" + SessionControl.getInitialDownload(), AppConstants.logTag, 1, "NAV");

            AppUtils.savePreference("DbMigration", "1", this);
            if (clearDB.exists()) {
                preSalesApp.dataService = new DatabaseAdapter(this);
                preSalesApp.dataService.openDatabase();
            }
            // The source is deleted only after the export, the close and the reopen all succeed.
            plainDb.delete();
        } catch (Exception ex) {
            FileLogger.logException("migrateToNonEncryptedDB", ex, "XnappPreSalesDBAdapter");
        }

    }

    /**
     * Runs AppStartup first. With initial download 1, either the migration is already marked or
     * the root-level DB file is absent: the mark is then saved and the state set to 3. Otherwise
     * the migration runs and AppStartup runs again against the converted database. After that,
     * state 5 leads to Login and the version check; any other state leads to XnappSync with
     * syncRequestCode.
     */
    public final void preLoadActivity() {

        try {
            AppStartup startupOperation = new AppStartup(MainMenu.this);
            startupOperation.initializeApp();
            if (SessionControl.getInitialDownload() == 1) {
                final File file = new File(AppConstants.baseDir + "/XnappPresalesDB.s3db");
                if (!AppUtils.getStringPreference("DbMigration", this).isEmpty() || !file.exists()) {
                    AppUtils.savePreference("DbMigration", "1", this);
                    FileLogger.writeLog("InitialDownload updated from EOD_PLANNED to UPLOAD_COMPLETED : " + SessionControl.getInitialDownload(), AppConstants.logTag, 1, "NAV");
                    SessionControl.setInitialDownload((byte) 3);
                } else {
                    migrateToNonEncryptedDb(file);
                    startupOperation.initializeApp();
                }
            }

            FileLogger.logWithLevel("Pre load Activity With InitDownload " + SessionControl.getInitialDownload(), AppConstants.logTag, 1);
            if (SessionControl.getInitialDownload() == 5) {
                AppUtils.savePreference("PendingApplicationUpdate", "0", this);
                FileLogger.logWithLevel("Starting login screen with routekey - " + RouteControl.getRouteKey(), AppConstants.logTag, 1);
                // Captured before Login so the login-result branch can spot a change of salesman.
                lastDeviceId = SalesmanSession.getSalesmanId();
                Intent loginIntent = new Intent(MainMenu.this, Login.class);
                CommonMethodsV2.launchPendingIntent(MainMenu.this, loginIntent, versionRequestCode);
                // Runs while Login is still open. The versionRequestCode result runs
                // checkVersionDiff again.
                checkVersionDiff();

            } else {
                AppUtils.savePreference("PendingApplicationUpdate", "0", this);
                FileLogger.logWithLevel("Starting Xnapp Sync Screen with routekey - " + RouteControl.getRouteKey(), AppConstants.logTag, 1);
                Intent intentSync = new Intent(MainMenu.this, XnappSync.class);
                intentSync.putExtra("CallingClass", "MainMenu");
                CommonMethodsV2.launchPendingIntent(this, intentSync, syncRequestCode);
            }
        } catch (Exception ex) {
            FileLogger.logException("preLoadActivity", ex, AppConstants.logTag);
        }
    }

    /**
     * Generates a new encryption key and stores it, encoded, in the preferences.
     */
    public final void fetchEncryptionKey() {
        try {
            // The new AES key is stored encoded. If generation fails, the preference stays empty
            // and the next onCreate tries again.
            AppUtils.savePreference("ENCRYPTIONKEY", AesCipher.encode(AesCipher.generateKey()), this);
        } catch (Exception ex) {
            FileLogger.logException("getEncryptionKey ", ex, AppConstants.logTag);
        }
    }


    /**
     * Fetches the current device's FCM (Firebase Cloud Messaging) token Id.
     * <p>
     * If the app instance key is not set, a progress dialog is shown while retrieving the token.
     * Once the token is fetched successfully, an app instance key is generated from it and stored.
     * Otherwise the main menu initialization runs directly.
     */
    public final void fetchFcmTokenId() {
        FileLogger.logMessage("getFCMTokenId", AppConstants.logTag);
        // An empty appInstanceKey is what triggers the token fetch; once a key exists,
        // initialization runs directly.
        if (AppSettings.appInstanceKey.isEmpty()) {
            // The dialog cannot be cancelled, so the user waits until the token callback dismisses
            // it.
            progressDialog = ProgressDialog.show(MainMenu.this, "", MainMenu.this.getString(R.string.Msg_Loading), true, false);
            FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {

                @Override
                public void onComplete(Task<String> task) {
                    getProgressDialog(MainMenu.this).dismiss();
                    if (!task.isSuccessful()) {
                        FileLogger.logMessage("getFCMTokenId failed:" + task.getException(), AppConstants.logTag);
                        // On failure, a non-cancellable alert offers only OK, which calls
                        // fetchFcmTokenId again. The loading dialog and token request repeat until
                        // one succeeds.
                        new AlertDialog.Builder(MainMenu.this).setIcon(android.R.drawable.ic_dialog_alert).setTitle(MainMenu.this.getString(R.string.Msg_Title_Alert)).setMessage(MainMenu.this.getString(R.string.Msg_NoWebResponse)).setCancelable(false).setNeutralButton(MainMenu.this.getString(R.string.Msg_Ok), new ThrottledDialogClickListener() {
                            @Override
                            public void onThrottledDialogClick(DialogInterface dialog, int which) {
                                FileLogger.writeLog("Retry on getFCMTokenId", this.getClass().getName(), 2, "NAV");
                                retryFcmToken(MainMenu.this);
                            }
                        }).show();


                        return;
                    }


                    String token = task.getResult();
                    FileLogger.logMessage("getFCMTokenId Success", AppConstants.logTag);
                    // The MD5 hash of the token's bytes becomes appInstanceKey and is saved as
                    // APPINSTANCEKEY. migrateToNonEncryptedDb uses the same value to open the
                    // encrypted database.
                    AppSettings.appInstanceKey = CryptoUtils.generateMd5Hash(token.getBytes());
                    FileLogger.logMessage("getFCMTokenId appInstanceKey generated", AppConstants.logTag);
                    AppUtils.putStringPreference(MainMenu.this, "APPINSTANCEKEY", AppSettings.appInstanceKey);
                    runMainMenuInit(MainMenu.this);

                }
            });
        } else
            processMainMenuInit();
    }

    /**
     * initializeApp runs first, so preSalesApp, its locks and its dataService exist before
     * preLoadActivity or the migration use them. Tracking, receivers, sync threads and the map
     * preload then follow. An exception at any step is logged and skips the rest.
     */
    public final void processMainMenuInit() {
        try {
            FileLogger.logMessage("processInitMainMenu", AppConstants.logTag);

            boolean isStartFromOperationMenu = getIntent().getBooleanExtra(fromOperationMenuExtra, false);


            initializeApp();

            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            String currentAppVersion = pInfo.versionName;
            FileLogger.writeLog("Application Startup with version: " + currentAppVersion, AppConstants.logTag, 1, "NAV");
            FileLogger.writeLog(AppUtils.getDeviceRamDetails(this), AppConstants.logTag, 1, "NAV");
            // A missing license key is only logged; startup continues.
            if (LocationConfig.getAuthKeyRequired() == 1) {
                if (!AppUtils.checkLicenseKey(this)) {
                    FileLogger.writeLog("Authentication Key Not found ", AppConstants.logTag, 1, "NAV");
                }
            }
            if (!isStartFromOperationMenu) {
                preLoadActivity();
            }

            setupToolbars(false, false, true, false, false, null, null, "");
            // Unlike onActivityResult, this path creates backgroundSync and directUploadRequest
            // without checking whether they already exist.
            if (AppSettings.trackingMode > 0) {
                backgroundSync = new BackgroundSync(MainMenu.this, true);
                directUploadRequest = new ReliablePublisher(LocationConfig.getMqHost(), LocationConfig.getMqUsername(), LocationConfig.getMqPassword(), "direct", LocationConfig.getMqVirtualHost(), LocationConfig.getMqPort(), LocationConfig.getMqConfirmTimeout());
                Thread trackingMsgThread = TrackingMsgThread.getInstance(directUploadRequest, MainMenu.this);
                if (!trackingMsgThread.isAlive()) {
                    trackingMsgThread.start();
                }
            }
            // Route type 3 replaces the permission mask with a fixed value. proceedAfterLogin,
            // showExitDialog and onActivityResult read the mask by character position.
            if (RouteControl.getRouteType() == 3) {

                AppSettings.permissionMask = "10001000";
            }
            // The GPS capture receiver accepts only broadcasts from senders holding the app's
            // broadcast permission.
            this.registerReceiver(gpsCaptureReceiver, new IntentFilter("com.evdenor.xnapppresales.INTENT_ACTION_GPS_CAPTURE"), "com.evdenor.xnappsales.BROADCAST_PERMISSION", null);

            FileLogger.writeLog("MainMenu - onCreate :AppConfigParams :" + AppSettings.appConfigVersion + "," + AppSettings.sqlConnectionName + "," + AppSettings.webServiceUrl + ",,," + LocationConfig.getDeviceSessionInfo() + "," + AppSettings.trackingMode, this.getClass().getSimpleName(), 1, "APP");
            FileLogger.writeLog("MainMenu - onCreate :BasicDetails :" + currentAppVersion + ", Model :" + Build.MODEL + ", Brand :" + Build.BRAND + ", OS Version :" + Build.VERSION.RELEASE, this.getClass().getSimpleName(), 1, "APP");
            // Background sync threads
            if (AppSettings.orderSyncEnabled == 1 && LocationConfig.getOrderSyncInterval() > 0) {
                locationSyncThread = OrderSyncThread.getInstance(this);
                if (!locationSyncThread.isAlive()) {
                    locationSyncThread.start();
                }
            }

            if (LocationConfig .getFileSyncInterval()> 0) {
                offlineSyncThread = FileKeys.getInstance(this);
                if (!offlineSyncThread.isAlive()) {
                    offlineSyncThread.start();
                }

                pendingUploadThread = DbUpdateThread.getInstance(this);
                if (!pendingUploadThread.isAlive()) {
                    pendingUploadThread.start();
                }
            }

            printReceiver = new PrintBroadcastReciever();

            this.registerReceiver(printReceiver, new IntentFilter("com.evdenor.xnapppresales.INTENT_ACTION_PRINT_RESULT"), "com.evdenor.xnappsales.BROADCAST_PERMISSION", null);

            // Preload a map fragment; onMapReady is called when it is ready.
            SupportMapFragment mapFrag = SupportMapFragment.newInstance();

            mapFrag.getMapAsync(this);
             getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.mapPreload, mapFrag)
                    .commit();

        } catch (Exception ex) {
            FileLogger.logException("processInitMainMenu", ex, AppConstants.logTag);
        }
    }

    /**
     * Sets up the shared application object: fresh locks, an empty pending-id list and isVerified
     * reset to false. It then installs the crash handler, registers the battery receiver, loads
     * settings, opens the database, loads the activity history and registers the time receiver.
     * The date thread is created early but started only after settings load.
     */
    public final void initializeApp() {
        try {
            preSalesApp = (XnappPreSalesMain) this.getApplicationContext();

            preSalesApp.dataLock = new ReentrantLock();
            preSalesApp.pendingLock = new ReentrantLock();
            preSalesApp.cacheLock = new ReentrantLock();
            preSalesApp.syncLock = new ReentrantLock();
            preSalesApp.pendingIds = new ArrayList<String>();
            preSalesApp.isVerified = false;
            AppUtils.setAppContext(this);

            FileLogger.setContext(this);

            Thread currentDateThread = new Thread(new Runnable() {

                @Override
                public void run() {
                    try {
                        if (AppUtils.isNetworkConnected()) {
                            // Uses network time when connected and the device clock otherwise,
                            // both formatted as ddMMyyyy, so the value is two-digit day, two-digit
                            // month and four-digit year with no separators.
                            AppConstants.currentDate = AppUtils.getNTPTime("ddMMyyyy");
                        } else {
                            AppConstants.currentDate = AppUtils.formatCurrentDate("ddMMyyyy");
                        }

                    } catch (Exception ex) {
                        FileLogger.logException("initialize CURRENTDATE ", ex, AppConstants.logTag);
                    }
                }
            });

            // Replaces the default uncaught-exception handler for every thread in the process.
            Thread.setDefaultUncaughtExceptionHandler(new CrashReportHandler());

            // Battery changes are registered without a permission, and exitApplication and the
            // settings menu items unregister them again.
            registerReceiver(AppUtils.batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

            preSalesApp.xmlDataSets = new ArrayList<>();
            AppSettings.loadApplicationSettings(this);
            currentDateThread.start();
            FileLogger.logMessage("Explore Mode:"+AppSettings.exploreMode,AppConstants.logTag);
            if(AppSettings.exploreMode == 1)
            {
                File devicePathObj = getFilesDir();
                File dbpath = new File(devicePathObj, "XnappPresalesDB.s3db");
                // Explore mode deletes the database file at the root of the files dir. The flag is
                // then reset and saved, so the deletion happens once.
                dbpath.delete();
                AppSettings.exploreMode = 0;
                AppUtils.putIntPreference(this, "EXPLOREMODE",AppSettings.exploreMode);
            }
            preSalesApp.dataService = new DatabaseAdapter(this);
            preSalesApp.dataService.openDatabase();

            // The list is reset before history loads, so getHistoryFromFile fills an empty list.
            AppConstants.loadedActivities = new ArrayList<String>();
            AppUtils.getHistoryFromFile(this);
            registerTimeChangeReceiver();
        } catch (Exception ex) {
            FileLogger.logException("initialize", ex, AppConstants.logTag);
        }
    }

    /**
     * Items are added in a fixed order, with the round, notification and end-day items included
     * only when their conditions hold. Example: initial download 3, order sync off and end-day
     * mode 0 give Info, Settings, Reports and Sync at positions 0 to 3, with menuIds 1, 2, 3 and
     * 5.
     */
    public final void setPreSalesMenuListItems() {
        try {
            preSalesMenuItems = new ArrayList<MenuItem3>();
            if (SessionControl.getInitialDownload() == 5) {


                MenuItem3 menuItemStartDay = new MenuItem3();
                menuItemStartDay.iconResId = R.drawable.menu_icon_round;
                menuItemStartDay.menuId = 0;
                menuItemStartDay.title = getString(R.string.MenuBtnText_Round);
                preSalesMenuItems.add(menuItemStartDay);
            }
            MenuItem3 menuItemInfo = new MenuItem3();
            menuItemInfo.iconResId = R.drawable.menu_icon_info;
            menuItemInfo.menuId = 1;
            menuItemInfo.title = getString(R.string.MenuBtnText_Info);
            preSalesMenuItems.add(menuItemInfo);

            MenuItem3 menuItemSetting = new MenuItem3();
            menuItemSetting.iconResId = R.drawable.menu_icon_setting;
            menuItemSetting.menuId = 2;
            menuItemSetting.title = getString(R.string.MenuBtnText_Settings);
            preSalesMenuItems.add(menuItemSetting);

            MenuItem3 menuItemReport = new MenuItem3();
            menuItemReport.iconResId = R.drawable.menu_icon_reports;
            menuItemReport.menuId = 3;
            menuItemReport.title = getString(R.string.MenuBtnText_Reports);
            preSalesMenuItems.add(menuItemReport);
            // Notification appears only when order sync is enabled with a positive interval, the
            // same condition that starts OrderSyncThread.
            if (AppSettings.orderSyncEnabled == 1 && LocationConfig.getOrderSyncInterval() > 0) {
                MenuItem3 menuItemNotification = new MenuItem3();
                menuItemNotification.iconResId = R.drawable.menu_icon_notification;
                menuItemNotification.menuId = 4;
                menuItemNotification.title = getString(R.string.MenuBtnText_Notification);
                preSalesMenuItems.add(menuItemNotification);
            }

            MenuItem3 syncItem = new MenuItem3();
            syncItem.iconResId = R.drawable.menu_icon_sync;
            syncItem.menuId = 5;
            syncItem.title = getString(R.string.MenuBtnText_Sync);
            preSalesMenuItems.add(syncItem);
            if(LocationConfig.getEndDayMode()==1) {
                MenuItem3 settlementItem = new MenuItem3();
                settlementItem.iconResId = R.drawable.menu_icon_settlement;
                settlementItem.menuId = 6;
                settlementItem.title = getString(R.string.MenuBtnText_Endday);
                preSalesMenuItems.add(settlementItem);
            }

        } catch (Exception ex) {
            FileLogger.logException("LoadMenuItems", ex, AppConstants.logTag);
        }
    }
}
