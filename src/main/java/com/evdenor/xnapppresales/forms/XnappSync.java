package com.evdenor.xnapppresales.forms;

import app.data.AppStartup;
import app.data.CustomerSession;
import app.data.DatabaseAdapter;
import app.data.DbCommon;
import app.data.LocationConfig;
import app.data.OrderDeliveryStatus;
import app.data.PromotionQuery2;
import app.data.RouteConfig;
import app.data.RouteControl;
import app.data.SalesmanSession;
import app.data.SessionControl;
import app.data.TableSyncParser;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.util.JsonReader;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.evdenor.xnapppresales.common.XnappPreSalesMain;
import com.evdenor.xnapppresales.forms.inventory.LoadSheet;
import com.evdenor.xnapppresales.forms.inventory.LoadSheetBatch;
import com.evdenor.xnapppresales.forms.invoice.UnDeliveredOrder;
import com.evdenor.xnapppresales.forms.orderrequest.OrderRequestStatus;
import com.evdenor.xnapppresales.xnappdevicecheck.DeviceCompatibilityActivity;
import com.evdenor.xnappsales.ulph.R;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

import app.database.CustomerInventoryStore;
import app.net.FileKeys;
import app.net.NetworkConnector;
import app.order.OrderRepository;
import app.sync.SyncClient;
import app.sync.UploadManager;

import app.ui.MenuListToggleAdapter;
import app.ui.ThrottledDialogClickListener;
import app.ui.ThrottledItemClickListener;

import app.model.ColumnDetails;
import app.menu.MenuItem2;

import org.json.JSONObject;

import app.util.AppConstants;
import app.util.FileLogger;
import app.util.AppSettings;
import app.util.AppUtils;
import app.util.CommonMethodsV2;
import app.util.LogUploader;
import app.util.ZipArchive;
import app.util.ZipExtractor;

/**
 * Extends the app's base activity, which supplies the header and footer toolbars, the swipe
 * callbacks and the one-click menu hooks that this class overrides.
 */
public class XnappSync extends XnappBaseActivity {

    /**
     * Preference key for the customer stock modified time that has been applied on the device.
     * startStockUpdate compares the server's current value with it and sends it to the server as
     * the since-value, and the download-complete dialog resets it from the freshly downloaded
     * database.
     */
    public static String customerStockModifiedKey = "LASTMODIFIEDTIME_CUSTOMERSTOCK";
    /**
     * Holds the server's newest stock modified time while a stock update runs. It is copied into
     * customerStockModifiedKey only after the rows are stored, so a failed insert keeps the old
     * value and the next stock sync asks for the same changes again.
     */
    public static String customerStockTempModifiedKey = "LASTMODIFIEDTIME_CUSTOMERSTOCKTEMP";
    /**
     * The running SyncTask, kept static so download helpers that receive it (AppUtils.downloadFile
     * and downloadLoadSheetWithCallback) can publish progress. Every new sync replaces it,
     * including the restart posted as handler message 22.
     */
    public static SyncTask currentSyncTask;
    /**
     * Preference key for the time stamp that processFullUpload stores after the server has
     * confirmed an end-of-day upload.
     */
    public static String eodUploadTimeKey = "EODUPLOADTIME_XNAPPSYNC";
    /**
     * Preference key written with the current time when handler message 18 shows the
     * download-complete dialog.
     */
    public static String sodDownloadTimeKey = "SODDOWNLOADTIME_XNAPPSYNC";
    /**
     * Also used as a CallingClass extra value: when the screen opens with it, onCreate starts an
     * end-of-day upload with no confirmation, showExitConfirmation ignores exit under auto upload
     * mode 2, and its Yes button marks the app verified instead of returning result 1.
     */
    public static String eodUploadWithoutPromptKey = "EODUPLOAD_WITHOUTPROMPT";
    /**
     * Preference key for the time stamp that processMidDayUpload stores after a confirmed mid-day
     * or smart upload.
     */
    public static String middayUploadTimeKey = "MIDDAYUPLOADTIME_XNAPPSYNC";

    /**
     * Value of the CallingClass intent extra. "InventoryMenu" starts a load sheet sync at once and
     * routes its errors to handler message 36, whose OK closes the screen;
     * eodUploadWithoutPromptKey starts an unprompted upload.
     */
    public String callingClass = "";
    /**
     * Reply saved by waitForTransactionKeyStatus for sync types 3 and 9 when it contains a slash.
     * processFullDownload splits it at the last colon into download path and expected size, e.g.
     * "srv/pkg.zip:20480" gives path "srv/pkg.zip" and length "20480".
     */
    public String dbPath;
    /**
     * Text that handler messages 23 and 40 copy into syncProgressDialog when they run on the main
     * thread; its value at that moment is what the user sees.
     */
    public String progressMessage = "";
    /**
     * Set by waitForTransactionKeyStatus when a load sheet status reply contains "http";
     * processLoadSheetDownload does nothing while it is empty.
     */
    public String loadSheetUrl = "";
    /**
     * Starts true and is not assigned anywhere else in this class, so processFullDownload posts
     * the download-complete message 18 after every successful download.
     */
    public boolean downloadCompleteFlag = true;
    /**
     * Application object cast in onCreate; it holds the database adapter, the four shared locks,
     * pageSize, lineCount and the pending and error counts that a sync reads and writes.
     */
    public XnappPreSalesMain appState;
    /**
     * Cached multi-location route list, assigned in onCreate only when multi-location is enabled.
     * Its presence decides whether a download first fetches the route list and whether Back opens
     * the location list; message 18 deletes it after a successful download so the next download
     * fetches it again.
     */
    public File multiLocationFile;
    /**
     * Set by lockReentrantLocks when a run starts; startSyncByType drops menu taps while it is
     * true, and the dialogs that end a run (showMessageDialog, messages 41, 42, 43 and the success
     * dialog) clear it again.
     */
    public boolean syncDisabled = false;
    /**
     * Result text shared with the handler. An empty string counts as success in the checks after
     * prepareSync and the AppUtils lookups, messages 19, 30, 34, 36 and 42 show it, and some
     * success paths put a success text here before posting 19.
     */
    public String errorMessage = "";
    /**
     * Two-digit countdown parts that waitForTransactionKeyStatus fills between polls and appends
     * to the progress text.
     */
    public String minutesText;
    public String secondsText;
    /**
     * Menu list view found in setupMenuList; loadMenu calls invalidateViews on it after changing
     * menuItems.
     */
    public ListView menuListView;
    /**
     * Rows shown in the menu. The adapter built in setupMenuList holds this same list object, so
     * loadMenu must clear and refill it in place; assigning a new list would leave the adapter
     * showing the old rows.
     */
    public ArrayList<MenuItem2> menuItems;
    /**
     * Menu position handed to startSyncByType when the user chooses explore mode after a failed
     * license check; it keeps its initial 0 as nothing in this class assigns it.
     */
    public int exploreIndex = 0;
    /**
     * Dialog opened by runWebCheck; progressHandler changes its text and dismisses it.
     */
    public ProgressDialog menuProgressDialog;
    /**
     * Status text the web check thread sets before posting to progressHandler, which reads it on
     * the main thread.
     */
    public String webCheckMessage;
    /**
     * True when the media prompt follows a start-of-day download, so answering No or finishing the
     * media download closes the screen with RESULT_OK. The media menu item sets it false, so the
     * screen stays and the menu is reloaded instead.
     */
    public boolean syncFinishRequested = false;
    /**
     * The media download task. downloadMediaFiles publishes progress through it, so it has to be
     * the task that is running; showMediaDownloadPrompt assigns it just before execute.
     */
    public MediaDownloadTask uploadTask;
    /**
     * Sync type of the current run, stored at the start of processSync. Media uploads pass it to
     * the server, processFullDownload branches on 9, and the lock log lines print it.
     */
    public int syncType = 0;

    /**
     * Client for the sync web service, rebuilt in onResume and after a license key lookup so it
     * always uses the current AppSettings.webServiceUrl; prepareSync, processSync and
     * waitForTransactionKeyStatus call through it.
     */
    public SyncClient syncService;

    /**
     * One progress dialog shared by the tasks, the handler and the toolbar actions. Tasks and
     * handler messages 0 and 1 replace it, and most ending handler messages dismiss it before
     * showing their result.
     */
    public ProgressDialog syncProgressDialog;

    /**
     * Countdown text starts at 00:00 and the sync type at 0 until processSync assigns the real
     * type.
     */
    public XnappSync() {
        this.minutesText = "00";
        this.secondsText = "00";
        this.syncType = 0;
    }

    /**
     * Runs downloadMediaFiles off the main thread behind a horizontal progress dialog. The string
     * argument is the count from computeConnectionState, parsed back to an int; the outcome goes
     * to syncHandler as message 29 or 28, which show the toast and either close the screen or
     * reload the menu.
     */
    public class MediaDownloadTask extends AsyncTask<String, Integer, String> {
        @Override
        public String doInBackground(String... objArr) {
            Message msg = Message.obtain();
            // downloadMediaFiles returns true when any file failed with -1 or -2, so 29 is the
            // failure message and 28 the success message.
            if (XnappSync.this.downloadMediaFiles(Integer.valueOf(objArr[0]))) {
                msg.what = 29;
            } else {
                msg.what = 28;
            }
            XnappSync.this.syncHandler.sendMessage(msg);
            return null;
        }

        /**
         * Gives downloadMediaFiles, which runs on this task's worker thread, a way to call the
         * protected publishProgress; the value arrives in onProgressUpdate on the main thread.
         */
        public void publishProgressValue(int progress) {
            publishProgress(progress);
        }

        @Override
        public void onPostExecute(String s) {
            super.onPostExecute(s);
            XnappSync.this.syncProgressDialog.dismiss();
        }

        @Override
        public void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            XnappSync.this.syncProgressDialog.setProgress(values[0]);
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            XnappSync.this.syncProgressDialog = new ProgressDialog(XnappSync.this);
            // Style 1 is the horizontal bar, and setMax(100) matches the percentage that
            // downloadMediaFiles computes for each file.
            XnappSync.this.syncProgressDialog.setProgressStyle(1);
            XnappSync.this.syncProgressDialog.setCancelable(false);
            XnappSync.this.syncProgressDialog.setIndeterminate(false);
            XnappSync.this.syncProgressDialog.setMax(100);
            XnappSync.this.syncProgressDialog.show();
        }
    }

    @SuppressLint("HandlerLeak")
    public final Handler progressHandler = new Handler() {

        @Override
        public void handleMessage(Message msgDownload) {
            try {
                switch (msgDownload.what) {
                    case 0:
                        XnappSync.this.menuProgressDialog.setMessage(XnappSync.this.webCheckMessage);
                        break;
                    case 1:
                        if (XnappSync.this.menuProgressDialog != null && XnappSync.this.menuProgressDialog.isShowing()) {
                            XnappSync.this.menuProgressDialog.dismiss();
                        }
                        break;
                    case 2:
                        Toast.makeText(XnappSync.this, XnappSync.this.webCheckMessage, Toast.LENGTH_LONG).show();
                        break;
                }
            } catch (Exception ex) {
                // Any exception, such as a null dialog on message 0, is logged and the message is
                // dropped.
                FileLogger.logError("handlerWebCheck", ex, getClass().getSimpleName());
            }
        }
    };
    @SuppressLint("HandlerLeak")
    public Handler syncHandler = new Handler() {

        @Override
        public void handleMessage(Message msgSync) {
            try {
                switch (msgSync.what) {
                    case 0:
                        if (XnappSync.this.syncProgressDialog != null && XnappSync.this.syncProgressDialog.isShowing()) {
                            XnappSync.this.syncProgressDialog.dismiss();
                        }
                        // Case 0 replaces whatever dialog is showing with a spinner, so the
                        // following message 23 updates have a dialog to write into.
                        XnappSync.this.syncProgressDialog = new ProgressDialog(XnappSync.this);
                        XnappSync.this.syncProgressDialog.setProgressStyle(0);
                        XnappSync.this.syncProgressDialog.setCancelable(false);
                        XnappSync.this.syncProgressDialog.setIndeterminate(false);
                        XnappSync.this.syncProgressDialog.show();
                        break;
                    case 1:
                        if (XnappSync.this.syncProgressDialog != null && XnappSync.this.syncProgressDialog.isShowing()) {
                            XnappSync.this.syncProgressDialog.dismiss();
                        }
                        // Case 1 switches to a horizontal bar capped at 100 for the package
                        // download, whose progress the download helper can publish through
                        // currentSyncTask.
                        XnappSync.this.syncProgressDialog = new ProgressDialog(XnappSync.this);
                        XnappSync.this.syncProgressDialog.setProgressStyle(1);
                        XnappSync.this.syncProgressDialog.setCancelable(false);
                        XnappSync.this.syncProgressDialog.setIndeterminate(false);
                        XnappSync.this.syncProgressDialog.show();
                        XnappSync.this.syncProgressDialog.setMax(100);
                        break;
                    case 13:
                        // Case 13 runs after a successful non-real-time download:
                        // finishDownloadProcess reopens the database and stores the new session
                        // state, then two repair copies of the fresh database are written under
                        // the Repair folder.
                        XnappSync.this.finishDownloadProcess();
                        AppUtils.createBackUpDB(
                                XnappSync.this,
                                AppConstants.baseDir + "/Repair/",
                                AppConstants.dbFilePath,
                                "XnappPresalesDB_Repair.s3db");
                        AppUtils.createBackUpDB(
                                XnappSync.this,
                                AppConstants.baseDir + "/Repair/",
                                AppConstants.dbFilePath,
                                "XnappPresalesDB_Repair_bk.s3db");
                        break;
                    case 18:
                        // Case 18 ends a successful download. The cached route list is removed so
                        // the next download asks for it again, and the download time is stored
                        // before the success dialog opens.
                        if (AppSettings.enableMultiLocation == 1 && XnappSync.this.multiLocationFile.exists()) {
                            XnappSync.this.multiLocationFile.delete();
                        }
                        AppUtils.savePreference(
                                sodDownloadTimeKey,
                                AppUtils.formatCurrentDate("dd/MM/yyyy HH:mm:ss"),
                                XnappSync.this);
                        // Not cancelable, and the key listener swallows Back, so OK is the only
                        // way to leave this dialog.
                        new AlertDialog.Builder(XnappSync.this)
                                .setIcon(android.R.drawable.ic_dialog_alert)
                                .setTitle(XnappSync.this.getString(R.string.Msg_Sync))
                                .setCancelable(false)
                                .setMessage(XnappSync.this.getString(R.string.Msg_DownloadCompleteSuccess))
                                .setPositiveButton(XnappSync.this.getString(R.string.Msg_Ok), new ThrottledDialogClickListener() {

                                    @Override
                                    public void onThrottledDialogClick(DialogInterface dialog, int which) {
                                        // Real-time sync (9) only re-enables sync and closes its
                                        // progress dialog here: the screen stays open and no times
                                        // are stored.
                                        XnappSync.this.syncDisabled = false;
                                        if (XnappSync.this.syncType != 9) {
                                            FileLogger.logEvent(
                                                    "Download completed successfully clicked",
                                                    getClass().getSimpleName(),
                                                    3,
                                                    "NAV");
                                            // The OK button is disabled on the first tap so a
                                            // repeated tap cannot store the times or finish the
                                            // activity twice.
                                            Button b = ((AlertDialog) dialog)
                                                    .getButton(Dialog.BUTTON_POSITIVE);
                                            b.setEnabled(false);
                                            // Both the general and the customer stock modified
                                            // time are taken from the freshly downloaded database,
                                            // so the next stock sync only asks for changes made
                                            // after this download.
                                            AppUtils.savePreference(
                                                    FileKeys.lastModifiedTimeKey,
                                                    DbCommon.getLastModifiedTime(XnappSync.this),
                                                    XnappSync.this);
                                            AppUtils.savePreference(
                                                    customerStockModifiedKey,
                                                    DbCommon.getLastModifiedTime(XnappSync.this),
                                                    XnappSync.this);
                                            DbCommon.deleteMediaFiles(DbCommon.getMediaFiles(XnappSync.this), DbCommon.getSdCardList());
                                            if (XnappSync.this.syncProgressDialog != null && XnappSync.this.syncProgressDialog.isShowing()) {
                                                XnappSync.this.syncProgressDialog.dismiss();
                                            }
                                            // computeConnectionState is above 0 when media files
                                            // are missing or task images exist; the screen then
                                            // stays open for the media prompt with
                                            // syncFinishRequested set, otherwise it closes with
                                            // RESULT_OK.
                                            int connectionState = XnappSync.this.computeConnectionState();
                                            if (connectionState > 0) {
                                                XnappSync.this.syncFinishRequested = true;
                                                XnappSync.this.showMediaDownloadPrompt(String.valueOf(connectionState));
                                            } else {
                                                XnappSync.this.setResult(RESULT_OK);
                                                XnappSync.this.appState.hasUpdate = false;
                                                XnappSync.this.finish();
                                            }
                                        } else if (XnappSync.this.syncProgressDialog != null && XnappSync.this.syncProgressDialog.isShowing()) {
                                            XnappSync.this.syncProgressDialog.dismiss();
                                        }
                                    }
                                })
                                .setOnKeyListener(new DialogInterface.OnKeyListener() {

                                    @Override
                                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                                        return keyCode == KeyEvent.KEYCODE_BACK;
                                    }
                                }).show();
                        break;
                    case 19:
                        if (XnappSync.this.syncProgressDialog != null && XnappSync.this.syncProgressDialog.isShowing()) {
                            XnappSync.this.syncProgressDialog.dismiss();
                        }
                        // Case 19 is the common end of a run, successful or not: the menu is
                        // rebuilt for the new session state and errorMessage is shown; that
                        // dialog's OK clears syncDisabled.
                        XnappSync.this.loadMenu();
                        XnappSync.this.showMessageDialog(XnappSync.this, XnappSync.this.getString(R.string.Msg_Sync), XnappSync.this.errorMessage, false);
                        break;
                    case 22:
                        // Case 22 restarts the same sync after a new authentication key was
                        // stored. It pauses the main thread for two seconds, closes the dialog,
                        // rebuilds the menu and runs a new SyncTask with the current syncType.
                        Thread.sleep(2000);
                        if (XnappSync.this.syncProgressDialog != null && XnappSync.this.syncProgressDialog.isShowing()) {
                            XnappSync.this.syncProgressDialog.dismiss();
                        }
                        XnappSync.this.loadMenu();
                        currentSyncTask = new SyncTask();
                        currentSyncTask.execute(XnappSync.this.syncType);
                        break;
                    case 23:
                        // Case 23 has no null check, so it relies on a dialog having been created
                        // by a task or by message 0 or 1 before it.
                        XnappSync.this.syncProgressDialog.setMessage(XnappSync.this.progressMessage);
                        break;
                    case 24:
                        XnappSync.this.syncProgressDialog.setMessage(getString(R.string.Msg_UploadingPODProgress));
                        break;
                    case 25:
                        XnappSync.this.syncProgressDialog.setMessage(getString(R.string.Msg_UploadingDigitalPhotoProgress));
                        break;
                    case 26:
                        XnappSync.this.syncProgressDialog.setMessage(getString(R.string.Msg_UploadingAssetProgress));
                        break;
                    case 27:
                        XnappSync.this.syncProgressDialog.setMessage(getString(R.string.Msg_UploadingSurveyProgress));
                        break;
                    case 28:
                        if (XnappSync.this.syncProgressDialog != null) {
                            XnappSync.this.syncProgressDialog.dismiss();
                        }
                        // Case 28 is the media success path: the pending download flag is cleared
                        // so loadMenu stops offering media sync, unless task images remain.
                        AppUtils.saveInt("PENDINGMEDIADOWNLOAD", 0, XnappSync.this);
                        DbCommon.deleteMediaFiles(DbCommon.getMediaFiles(XnappSync.this), DbCommon.getSdCardList());
                        Toast.makeText(XnappSync.this, getString(R.string.Msg_Media_Download_success), Toast.LENGTH_LONG).show();
                        // syncFinishRequested separates the offer made right after a start-of-day
                        // download, which closes the screen, from the media menu item, which stays
                        // and reloads the menu.
                        if (XnappSync.this.syncFinishRequested) {
                            XnappSync.this.setResult(RESULT_OK);
                            XnappSync.this.appState.hasUpdate = false;
                            XnappSync.this.finish();
                        } else {
                            XnappSync.this.loadMenu();
                        }
                        break;
                    case 29:
                        if (XnappSync.this.syncProgressDialog != null) {
                            XnappSync.this.syncProgressDialog.dismiss();
                        }
                        // Case 29 reports a media failure and leaves PENDINGMEDIADOWNLOAD
                        // unchanged, so the media menu item is offered under the same conditions
                        // as before.
                        Toast.makeText(XnappSync.this, getString(R.string.Msg_Media_Download_Failed), Toast.LENGTH_LONG).show();
                        if (XnappSync.this.syncFinishRequested) {
                            XnappSync.this.setResult(RESULT_OK);
                            XnappSync.this.appState.hasUpdate = false;
                            XnappSync.this.finish();
                        } else {
                            XnappSync.this.loadMenu();
                        }
                        break;
                    case 30:
                        if (XnappSync.this.syncProgressDialog != null && XnappSync.this.syncProgressDialog.isShowing()) {
                            XnappSync.this.syncProgressDialog.dismiss();
                        }
                        // Case 30 is the smart online sync (type 8) version of message 19, with
                        // its own dialog title.
                        XnappSync.this.loadMenu();
                        showMessageDialog(XnappSync.this,
                                getString(R.string.Msg_Smart_Online_Sync),
                                XnappSync.this.errorMessage,
                                false);
                        break;
                    case 31:
                        if (XnappSync.this.syncProgressDialog != null && XnappSync.this.syncProgressDialog.isShowing()) {
                            XnappSync.this.syncProgressDialog.dismiss();
                        }
                        // Cases 31 and 32 report the smart offline sync started from the footer
                        // menu, which runs on its own thread outside SyncTask.
                        XnappSync.this.showMessageDialog(XnappSync.this,
                                getString(R.string.Msg_Prompt),
                                getString(R.string.Msg_Smart_Sync_Success),
                                false);
                        break;
                    case 32:
                        if (XnappSync.this.syncProgressDialog != null && XnappSync.this.syncProgressDialog.isShowing()) {
                            XnappSync.this.syncProgressDialog.dismiss();
                        }
                        XnappSync.this.showMessageDialog(XnappSync.this,
                                getString(R.string.Msg_Prompt),
                                getString(R.string.Msg_Smart_Sync_Failed),
                                false);
                        break;
                    case 33:
                        XnappSync.this.syncProgressDialog.dismiss();
                        showMessageDialog(XnappSync.this, getString(R.string.Msg_Prompt), getString(R.string.Msg_NoWebResponse), false);
                        break;
                    case 34:
                        if (XnappSync.this.syncProgressDialog != null && XnappSync.this.syncProgressDialog.isShowing()) {
                            XnappSync.this.syncProgressDialog.dismiss();
                        }
                        // Case 34 reports a failed load sheet file download with errorMessage; OK
                        // rebuilds the menu.
                        new AlertDialog.Builder(XnappSync.this)
                                .setIcon(android.R.drawable.ic_dialog_alert)
                                .setCancelable(false)
                                .setTitle(XnappSync.this.getString(R.string.TitleText_Load_Sheet))
                                .setMessage(XnappSync.this.errorMessage)
                                .setNeutralButton(XnappSync.this.getString(R.string.Msg_Ok), new ThrottledDialogClickListener() {
                                    @Override
                                    public void onThrottledDialogClick(DialogInterface dialog, int which) {
                                        XnappSync.this.loadMenu();
                                    }
                                })
                                .show();
                        break;
                    case 35:
                        if (XnappSync.this.syncProgressDialog != null && XnappSync.this.syncProgressDialog.isShowing()) {
                            XnappSync.this.syncProgressDialog.dismiss();
                        }
                        // Case 35 follows a downloaded load sheet: OK closes this screen and opens
                        // the batch load sheet screen when batches exist, otherwise the plain load
                        // sheet screen.
                        new AlertDialog.Builder(XnappSync.this)
                                .setIcon(android.R.drawable.ic_dialog_alert)
                                .setCancelable(false)
                                .setTitle(XnappSync.this.getString(R.string.TitleText_Load_Sheet))
                                .setMessage(XnappSync.this.getString(R.string.Msg_Load_Sheet_Downloaded))
                                .setNeutralButton(XnappSync.this.getString(R.string.Msg_Ok), new ThrottledDialogClickListener() {

                                    @Override
                                    public void onThrottledDialogClick(DialogInterface dialog, int which) {
                                        FileLogger.logEvent(
                                                "load sheet downloaded clicked",
                                                getClass().getSimpleName(),
                                                3,
                                                "NAV");
                                        dialog.dismiss();
                                        XnappSync.this.finish();
                                        if (LocationConfig.getBatchCount() > 0) {
                                            Intent loadSheetBatchScreen = new Intent(XnappSync.this, LoadSheetBatch.class);
                                            CommonMethodsV2.launchPendingIntent(XnappSync.this, loadSheetBatchScreen, 0);
                                        } else {
                                            Intent loadSheetScreen = new Intent(XnappSync.this, LoadSheet.class);
                                            CommonMethodsV2.launchPendingIntent(XnappSync.this, loadSheetScreen, 0);
                                        }
                                    }
                                }).show();
                        break;
                    case 36:
                        if (XnappSync.this.syncProgressDialog != null && XnappSync.this.syncProgressDialog.isShowing()) {
                            XnappSync.this.syncProgressDialog.dismiss();
                        }
                        // Case 36 is the load sheet error path for a screen opened from the
                        // inventory menu; passing true makes the dialog's OK close the screen.
                        XnappSync.this.showMessageDialog(
                                XnappSync.this,
                                getString(R.string.TitleText_Load_Sheet),
                                XnappSync.this.errorMessage,
                                true);
                        break;
                    case 37:
                        if (XnappSync.this.syncProgressDialog != null && XnappSync.this.syncProgressDialog.isShowing()) {
                            XnappSync.this.syncProgressDialog.dismiss();
                        }
                        // Cases 37 to 39 report startStockUpdate: stock stored, stock update
                        // failed, or no stock available.
                        XnappSync.this.showMessageDialog(
                                XnappSync.this,
                                getString(R.string.Msg_Prompt),
                                getString(R.string.Msg_Stock_Sync_Success),
                                false);
                        break;
                    case 38:
                        if (XnappSync.this.syncProgressDialog != null && XnappSync.this.syncProgressDialog.isShowing()) {
                            XnappSync.this.syncProgressDialog.dismiss();
                        }
                        XnappSync.this.showMessageDialog(
                                XnappSync.this,
                                getString(R.string.Msg_Prompt),
                                getString(R.string.Msg_Stock_Sync_Failed),
                                false);
                        break;
                    case 39:
                        if (XnappSync.this.syncProgressDialog != null && XnappSync.this.syncProgressDialog.isShowing()) {
                            XnappSync.this.syncProgressDialog.dismiss();
                        }
                        XnappSync.this.showMessageDialog(
                                XnappSync.this,
                                getString(R.string.Msg_Prompt),
                                getString(R.string.Msg_Stock_Not_Available),
                                false);
                        break;
                    case 40:
                        // Case 40 is posted during the multi-location route fetch to show
                        // progressMessage.
                        XnappSync.this.syncProgressDialog.setMessage(XnappSync.this.progressMessage);
                        break;
                    case 41:
                        if (XnappSync.this.syncProgressDialog != null && XnappSync.this.syncProgressDialog.isShowing()) {
                            XnappSync.this.syncProgressDialog.dismiss();
                        }
                        // Case 41 follows a saved route list: sync is unblocked and the location
                        // list opens with request code 2, whose RESULT_OK in onActivityResult
                        // starts the download.
                        XnappSync.this.syncDisabled = false;
                        Intent locationListScreen = new Intent(XnappSync.this, LocationList.class);
                        CommonMethodsV2.launchPendingIntent(XnappSync.this, locationListScreen, 2);
                        break;
                    case 42:
                        if (XnappSync.this.syncProgressDialog != null && XnappSync.this.syncProgressDialog.isShowing()) {
                            XnappSync.this.syncProgressDialog.dismiss();
                        }
                        // Case 42 reports a failed route list fetch with errorMessage; case 43
                        // below is the empty reply, shown as device not assigned. Both dialogs' OK
                        // clear syncDisabled and rebuild the menu.
                        new AlertDialog.Builder(XnappSync.this)
                                .setIcon(android.R.drawable.ic_dialog_alert)
                                .setCancelable(false)
                                .setTitle(XnappSync.this.getString(R.string.Msg_DownloadFailed))
                                .setMessage(XnappSync.this.errorMessage)
                                .setNeutralButton(XnappSync.this.getString(R.string.Msg_Ok), new ThrottledDialogClickListener() {

                                    @Override
                                    public void onThrottledDialogClick(DialogInterface dialog, int which) {
                                        XnappSync.this.syncDisabled = false;
                                        XnappSync.this.loadMenu();
                                    }
                                }).show();
                        break;
                    case 43:
                        if (XnappSync.this.syncProgressDialog != null && XnappSync.this.syncProgressDialog.isShowing()) {
                            XnappSync.this.syncProgressDialog.dismiss();
                        }
                        new AlertDialog.Builder(XnappSync.this)
                                .setIcon(android.R.drawable.ic_dialog_alert)
                                .setCancelable(false)
                                .setTitle(XnappSync.this.getString(R.string.Msg_DownloadFailed))
                                .setMessage(XnappSync.this.getString(R.string.Msg_DeviceNotAssigned))
                                .setNeutralButton(XnappSync.this.getString(R.string.Msg_Ok), new ThrottledDialogClickListener() {

                                    @Override
                                    public void onThrottledDialogClick(DialogInterface dialog, int which) {
                                        XnappSync.this.syncDisabled = false;
                                        XnappSync.this.loadMenu();
                                    }
                                }).show();
                        break;
                    case 44:
                        XnappSync.this.syncProgressDialog.setMessage(getString(R.string.Msg_UploadingTaskProgress));
                        break;
                    case 45:
                        if (XnappSync.this.syncProgressDialog != null && XnappSync.this.syncProgressDialog.isShowing()) {
                            XnappSync.this.syncProgressDialog.dismiss();
                        }
                        // Case 45 follows a successful license key lookup in startSyncByType and
                        // continues as if the start or end of day row had been tapped.
                        XnappSync.this.handleEndOfDayClick();
                        break;
                    case 46:
                        if (XnappSync.this.syncProgressDialog != null && XnappSync.this.syncProgressDialog.isShowing()) {
                            XnappSync.this.syncProgressDialog.dismiss();
                        }
                        // Case 46 reports a failed license lookup. Outside explore mode the dialog
                        // adds an Explore button; in explore mode the failure switches explore
                        // mode back to 0 and stores that.
                        String message = getString(R.string.msg_Authenticate_failed);
                        if (AppSettings.exploreMode != 0) {
                            message = getString(R.string.Msg_Explore_Failed);
                            FileLogger.logMessage("Explore Mode 1 on authenticate failure ", AppConstants.logTag);
                        }
                        AlertDialog.Builder builderConfirm = new AlertDialog.Builder(XnappSync.this)
                                .setIcon(android.R.drawable.ic_dialog_alert)
                                .setCancelable(false)
                                .setTitle(XnappSync.this.getString(R.string.Msg_Prompt))
                                .setMessage(message)
                                .setPositiveButton(XnappSync.this.getString(R.string.Msg_Ok), new ThrottledDialogClickListener() {

                                    @Override
                                    public void onThrottledDialogClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                }
                        );
                        if (AppSettings.exploreMode == 0) {
                            // The Explore button asks a second time; only OK there turns explore
                            // mode on and retries.
                            builderConfirm.setNegativeButton(XnappSync.this.getString(R.string.Msg_Explore), new ThrottledDialogClickListener() {

                                @Override
                                public void onThrottledDialogClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    new AlertDialog.Builder(XnappSync.this)
                                            .setIcon(android.R.drawable.ic_dialog_alert)
                                            .setCancelable(false)
                                            .setTitle(XnappSync.this.getString(R.string.Msg_Prompt))
                                            .setMessage(XnappSync.this.getString(R.string.Msg_Continue_Explore))
                                            .setPositiveButton(XnappSync.this.getString(R.string.Msg_Ok), new ThrottledDialogClickListener() {

                                                @Override
                                                public void onThrottledDialogClick(DialogInterface dialog, int which) {
                                                    // Explore mode is stored under EXPLOREMODE; while it
                                                    // is non-zero, loadMenu leaves the menu empty and
                                                    // the license thread does not save the looked-up
                                                    // connection settings.
                                                    AppSettings.exploreMode = 1;
                                                    AppUtils.putIntPreference(
                                                            XnappSync.this,
                                                            "EXPLOREMODE",
                                                            AppSettings.exploreMode);
                                                    FileLogger.logMessage(
                                                            "Setting Explore Mode 1 with selectedIndex " + XnappSync.this.exploreIndex,
                                                            AppConstants.logTag);
                                                    // The retry reaches the license branch again because
                                                    // that branch is chosen by empty connection settings
                                                    // or missing session data, not by the menu position.
                                                    XnappSync.this.startSyncByType(XnappSync.this.exploreIndex);
                                                }
                                            }).
                                            setNegativeButton(XnappSync.this.getString(R.string.Msg_Cancel), new ThrottledDialogClickListener() {

                                                @Override
                                                public void onThrottledDialogClick(DialogInterface dialog, int which) {
                                                    dialog.dismiss();
                                                }
                                            }).show();
                                }
                            });
                        } else {
                            // Failing in explore mode turns it off and stores 0, so the next
                            // attempt starts in normal mode.
                            AppSettings.exploreMode = 0;
                            AppUtils.putIntPreference(XnappSync.this, "EXPLOREMODE", AppSettings.exploreMode);
                            FileLogger.logMessage("Resetting Explore Mode 0 with selectedIndex " + XnappSync.this.exploreIndex,
                                    AppConstants.logTag);
                        }
                        builderConfirm.create().show();
                        break;
                    case 48:
                        // Case 48 is posted by updateLocationQuota before it resets the quota.
                        XnappSync.this.syncProgressDialog.setMessage(XnappSync.this.getString(R.string.LblText_Location_QuotaUpdated));
                        break;
                    case 49:
                        XnappSync.this.syncProgressDialog.setMessage(XnappSync.this.getString(R.string.Msg_UploadingGRNProgress));
                        break;
                }
            } catch (Exception ex) {
                FileLogger.logError("handler", ex, getClass().getName());
            }
        }
    };

    /**
     * Shows a modal message whose OK clears syncDisabled and, when allowMidDay is true, finishes
     * this activity; Back is swallowed so OK is the only exit. The Context argument only builds
     * the dialog and its text, while the flag and finish always act on this activity.
     */
    public final void showMessageDialog(Context c, String title, String message, boolean allowMidDay) {
        final String finalMessage = message;
        final boolean finalAllowMidDay = allowMidDay;
        final AlertDialog confirmDialog = new AlertDialog.Builder(c).create();
        confirmDialog.setTitle(title);
        confirmDialog.setMessage(message);
        confirmDialog.setCancelable(false);
        confirmDialog.setButton(c.getString(R.string.Msg_Ok),

                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        FileLogger.logEvent(
                                "OK Clicked for " + finalMessage,
                                getClass().getSimpleName(),
                                3, "NAV");
                        // The listener is not throttled, so the button is disabled on the first
                        // tap to ignore further taps while the dialog closes.
                        Button b = ((AlertDialog) dialog)
                                .getButton(Dialog.BUTTON_POSITIVE);
                        b.setEnabled(false);
                        XnappSync.this.syncDisabled = false;

                        if (confirmDialog != null) {
                            confirmDialog.dismiss();
                        }

                        if (finalAllowMidDay) {
                            XnappSync.this.finish();
                        }
                    }
                });

        confirmDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
                return false;
            }
        });

        confirmDialog.show();
    }

    /**
     * Walks the media download rows for the given count and downloads each row with a non-empty
     * DownloadPath, publishing a percentage through uploadTask. Returns true when any download
     * returned -1 or -2 and false otherwise, including an empty cursor or a caught exception.
     */
    public final boolean downloadMediaFiles(int downloadCount) {
        boolean isApiFailed = false;
        Cursor downloadMediaObj = null;
        try {
            downloadMediaObj = DbCommon.getMediaDownloadCursor(this, downloadCount);
            if (downloadMediaObj != null && downloadMediaObj.moveToFirst()) {
                int i = 0;
                do {
                    String downloadpath = downloadMediaObj.getString(downloadMediaObj
                            .getColumnIndex("DownloadPath"));
                    // Rows without a path are skipped and do not advance the progress counter.
                    if (downloadpath != null && downloadpath.length() != 0) {
                        String fileExtention = "";
                        if (downloadpath.contains(".")) {
                            // The extension keeps its dot, e.g. a path ending "shelf.jpg" with
                            // FileName "P1" is saved as "P1.jpg"; a path with no dot adds nothing.
                            fileExtention = downloadpath.substring(downloadpath.lastIndexOf("."));
                        }
                        String fileName = downloadMediaObj.getString(downloadMediaObj
                                .getColumnIndex("FileName"));
                        long returnCode = 0;

                        // Task rows are saved under the URL's own file name and downloaded only
                        // when that file is not already in Images/Merchandising_Inbound; a skipped
                        // file leaves returnCode 0 and counts as done.
                        if (fileName.equalsIgnoreCase("Task")) {
                            String fileNameFromUrl = downloadpath.substring(downloadpath
                                    .lastIndexOf("/") + 1);
                            File file = new File(AppConstants.baseDir + "/Images/Merchandising_Inbound/" + fileNameFromUrl);
                            if (!file.exists()) {
                                returnCode = AppUtils
                                        .downloadMediaFile(downloadpath, fileNameFromUrl, true);
                            }
                        } else {
                            returnCode = AppUtils.downloadMediaFile(downloadpath,
                                    fileName + fileExtention, false);
                        }
                        if (returnCode == -1 || returnCode == -2) {
                            isApiFailed = true;
                        }
                        i++;
                        // Progress counts downloaded rows but divides by all rows in the cursor,
                        // e.g. the 3rd of 4 rows gives 75; if some rows had no path the bar stops
                        // short of 100.
                        int progress = (int) ((((float) i)
                                / ((float) downloadMediaObj.getCount())) * 100);
                        this.uploadTask.publishProgressValue(progress);
                    }

                } while (downloadMediaObj.moveToNext());
            }

        } catch (Exception ex) {
            FileLogger.logError("Exception in downloadMediaFile ", ex, "");
        }
        return isApiFailed;
    }

    /**
     * Runs on the main thread through handler message 13 after a full download. It reopens the
     * database adapter, stores initial download 5 and application state 0, reruns startup
     * initialization and clears the load sheet and print flags; with promotion quota sync on it
     * also stamps the quota sync time in UTC. Nothing happens when appState is null.
     */
    public final void finishDownloadProcess() {
        try {
            if (this.appState != null) {
                FileLogger.logMessage("finishDownloadProcess ", "UpdateApp");
                // The connection is closed and reopened before session control is written and
                // startup initialization reads from the database.
                this.appState.dataService.close();
                this.appState.dataService.openDatabase();
                SessionControl sessionControl = new SessionControl(this);
                // The static setters stage the values and saveSessionControl on the instance
                // writes them; resetEodState uses the same two steps.
                SessionControl.setInitialDownload((byte) 5);
                SessionControl.setApplicationState((byte) 0);
                sessionControl.saveSessionControl();
                FileLogger.logMessage(
                        "Download completed with session status - "
                                + SessionControl.getInitialDownload(),
                        getClass().getName());
                new AppStartup(this).initializeApp();
                AppUtils.setLoadsheetDownloaded(false, this);
                AppUtils.savePreference(
                        "LoadRequestCopyPrinted",
                        String.valueOf(0),
                        this);
                if (LocationConfig.getPromotionQuotaSyncFlag() == 1) {
                    AppUtils.savePreference(
                            "LAST_PROMOTIONQUOTA_SYNC_TIME",
                            AppUtils.getUtcTimestamp("yyyy-MM-dd HH:mm:ss"),
                            this);
                }
            }
        } catch (Exception ex) {
            FileLogger.logError("finishSyncProcess", ex, AppConstants.logTag);
        }
    }

    /**
     * Fills the version, build and salesman labels from the package info. The versionName is split
     * at ".B", e.g. "3.2.1.B45" shows version "3.2.1" and build "45"; a name without ".B" makes
     * substring throw, the error is logged and the labels keep their layout text.
     */
    public final void showVersionInfo() {
        try {
            findViewById(R.id.linOutletName).setVisibility(View.VISIBLE);
            PackageManager packageManager = getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
            String version = packageInfo.versionName;
            String versionName = version.substring(0, version.indexOf(".B"));
            String build = version.substring(version.indexOf("B") + 1);
            ((TextView) findViewById(R.id.tvVersionNo)).
                    setText(getString(R.string.LblText_Version) + " : " + versionName);
            ((TextView) findViewById(R.id.tvBuildNo)).
                    setText(getString(R.string.LblText_Build) + " : " + build);
            // The salesman line is set only when both code and name are present.
            if (SalesmanSession.getSalesmanCode() != null && SalesmanSession.getSalesmanName() != null ) {
                ((TextView) findViewById(R.id.tvOutletName)).setText(SalesmanSession.getSalesmanCode() + " - " + SalesmanSession.getSalesmanName());
            }
        } catch (Exception ex) {
            FileLogger.logError("initialize", ex, getClass().getSimpleName());
        }
    }

    /**
     * Rebuilds the menu rows from route, session state and settings, then redraws the list. Rows
     * are added first; a second switch on the initial download state relabels the first row as
     * start or end of day and disables rows, which works because the same MenuItem2 objects are
     * already in the list.
     */
    public final void loadMenu() {
        try {
            menuItems.clear();
            // In explore mode the list is left empty, so no sync can be chosen until explore mode
            // is turned off.
            if (AppSettings.exploreMode != 0) {
                FileLogger.logMessage("Skipping load menu due to explore mode", AppConstants.logTag);
                Toast.makeText(XnappSync.this, "In Explore Mode",
                        Toast.LENGTH_LONG).show();
                return;
            }

            MenuItem2 eod = new MenuItem2();
            eod.iconRes = R.drawable.menu_icon_download;
            eod.label = getString(R.string.MenuBtnText_StartOfDay);
            eod.actionCode = 0;

            MenuItem2 midDayUpload = new MenuItem2();
            midDayUpload.iconRes = R.drawable.menu_icon_mid_day;
            midDayUpload.label = getString(R.string.MenuBtnText_Midday);
            midDayUpload.actionCode = 2;

            MenuItem2 endDaySettlement = new MenuItem2();
            endDaySettlement.iconRes = R.drawable.menu_icon_settlement;
            endDaySettlement.label = getString(R.string.MenuBtnText_Endday_Settlement);
            endDaySettlement.actionCode = 4;

            MenuItem2 mediaSync = new MenuItem2();
            mediaSync.iconRes = R.drawable.menu_icon_media_sync;
            mediaSync.label = getString(R.string.MenuBtnText_Media_Sync);
            mediaSync.actionCode = 5;

            MenuItem2 onTheGoSync = new MenuItem2();
            onTheGoSync.iconRes = R.drawable.menu_icon_download;
            onTheGoSync.label = getString(R.string.MenuBtnText_OnTheGo_Sync);
            onTheGoSync.actionCode = 7;

            // With no route key only the start or end of day row is offered.
            if (RouteControl.getRouteKey() > 0) {

                // Route types 4, 3 and 11 always get the day row plus, by setting, the mid-day
                // row. Other routes get the day row only in application state 5 or 0, and the
                // mid-day row in any other state.
                if (RouteControl.getRouteType() == 4
                        || RouteControl.getRouteType() == 3
                        || RouteControl.getRouteType() == 11) {
                    menuItems.add(eod);
                    // Either condition adds the same mid-day row once: order requests with
                    // unconfirmed orders, or mid-day upload enabled.
                    if (AppSettings.enableOrderRequest == 1
                            && LocationConfig.getUnconfirmedOrderCount() > 0) {
                        menuItems.add(midDayUpload);
                    } else if (AppSettings.enableMiddayUpload == 1) {
                        menuItems.add(midDayUpload);
                    }
                } else {
                    if (SessionControl.getApplicationState() == 5) {
                        menuItems.add(eod);
                    } else if (SessionControl.getApplicationState() == 0) {
                        menuItems.add(eod);
                    } else {
                        if (AppSettings.enableOrderRequest == 1
                                && LocationConfig.getUnconfirmedOrderCount() > 0) {
                            menuItems.add(midDayUpload);
                        } else if (AppSettings.enableMiddayUpload == 1) {
                            menuItems.add(midDayUpload);
                        }
                    }
                    // The load sheet row is added only for routes outside types 4, 3 and 11 and
                    // only in initial download state 11.
                    if (SessionControl.getInitialDownload() == 11) {
                        MenuItem2 loadSheet = new MenuItem2();
                        loadSheet.iconRes = R.drawable.menu_icon_load_sheet;
                        loadSheet.label = getString(R.string.MenuBtnText_LoadSheet);
                        loadSheet.actionCode = 6;
                        menuItems.add(loadSheet);
                    }
                }
            } else {
                menuItems.add(eod);
            }

            // Media sync appears while a media download is pending or task images exist.
            if (AppUtils.getIntPreference("PENDINGMEDIADOWNLOAD", this) == 1
                    || DbCommon.hasTaskImages(this)) {
                menuItems.add(mediaSync);
            }

            // On-the-go sync, which starts sync type 9, needs initial download 5 and promotion
            // quota sync.
            if (SessionControl.getInitialDownload() == 5
                    && LocationConfig.getPromotionQuotaSyncFlag() == 1) {
                menuItems.add(onTheGoSync);
            }

            // States 0, 3 and 4 label the first row start of day and 5, 2, 6, 9 and 12 end of day;
            // state 11 keeps the start of day label. Disabled rows stay visible, but
            // startSyncByType ignores taps on them, and disabling a row that was not added changes
            // nothing on screen.
            switch (SessionControl.getInitialDownload()) {
                case 0:
                case 3:
                    eod.iconRes = R.drawable.menu_icon_download;
                    eod.label = getString(R.string.MenuBtnText_StartOfDay);
                    midDayUpload.enabled = false;
                    mediaSync.enabled = false;
                    break;
                case 4:
                    eod.iconRes = R.drawable.menu_icon_download;
                    eod.label = getString(R.string.MenuBtnText_StartOfDay);
                    midDayUpload.enabled = false;
                    break;
                case 5:
                    eod.iconRes = R.drawable.menu_icon_upload;
                    eod.label = getString(R.string.MenuBtnText_EndOfDay);
                    break;
                case 2:
                    eod.iconRes = R.drawable.menu_icon_upload;
                    eod.label = getString(R.string.MenuBtnText_EndOfDay);
                    midDayUpload.enabled = false;
                    break;
                case 6:
                    eod.iconRes = R.drawable.menu_icon_upload;
                    eod.label = getString(R.string.MenuBtnText_EndOfDay);
                    eod.enabled = false;
                    break;
                case 9:
                    eod.iconRes = R.drawable.menu_icon_upload;
                    eod.label = getString(R.string.MenuBtnText_EndOfDay);
                    eod.enabled = false;
                    midDayUpload.enabled = false;
                    break;
                case 12:
                    eod.iconRes = R.drawable.menu_icon_upload;
                    eod.label = getString(R.string.MenuBtnText_EndOfDay);
                    eod.enabled = false;
                    midDayUpload.enabled = false;
                    break;
                case 11:
                    eod.enabled = false;
                    midDayUpload.enabled = false;
                    mediaSync.enabled = false;
                    break;
                default:
                    break;
            }
            FileLogger.logMessage("Sync Screen Loaded with sync state: " +
                            AppUtils.getEodStateText(SessionControl.getInitialDownload()) +
                            " EOD: " + eod.label +
                            " MidDay Upload: " + midDayUpload.enabled,
                    getClass().getSimpleName());
            // invalidateViews redraws the rows from the adapter, whose list is menuItems itself.
            menuListView.invalidateViews();
        } catch (Exception ex) {
            FileLogger.logError("loadMenu", ex, getClass().getSimpleName());
        }
    }

    /**
     * Resets the previous location quota for the current customer and maps the returned
     * Message.what to error text. Returns true when there is no error text, also resetting
     * promotion quota when what is 1; returns false on error text or an exception.
     */
    public final boolean updateLocationQuota() {

        try {
            this.syncHandler.sendEmptyMessage(48);
            Message result = DbCommon.resetPreviousLocationQuota(this,
                    CustomerSession.getCustomerId());

            String resultMessage = AppUtils.getSyncErrorMessage(result.what);
            if (resultMessage.isEmpty() && result.what == 1) {
                PromotionQuery2.resetPromotionQuota(this);
                return true;
            } else if (resultMessage.isEmpty()) {
                return true;
            }
        } catch (Exception ex) {
            FileLogger.logError("locationQuotaUpdate", ex, getClass().getName());
        }
        return false;
    }

    /**
     * Blocks menu-driven syncs and takes each shared lock whose condition holds: the cache lock
     * when order requests are on with unconfirmed orders, then the sync, network and UI locks by
     * their configuration flags. lock() waits while another thread holds the lock;
     * unlockReentrantLocks checks the same conditions in the same order and has to run on the same
     * thread, as only the owner can release a ReentrantLock.
     */
    public final void lockReentrantLocks() {
        try {
            this.syncDisabled = true;
            FileLogger.logMessage(
                    "Disabled - " + AppUtils.getSyncTypeText(this.syncType),
                    XnappSync.this.getClass().getSimpleName());
            if (AppSettings.enableOrderRequest == 1 && LocationConfig.getUnconfirmedOrderCount() > 0) {
                ReentrantLock cacheLock = this.appState.cacheLock;
                if (cacheLock != null) {
                    cacheLock.lock();
                }
            }
            if (LocationConfig.getSyncLockFlag() > 0) {
                ReentrantLock syncLock = this.appState.syncLock;
                if (syncLock != null) {
                    syncLock.lock();
                }
            }
            if (LocationConfig.getNetworkLockFlag() > 0) {
                ReentrantLock networkLock = this.appState.networkLock;
                if (networkLock != null) {
                    networkLock.lock();
                }
            }
            if (LocationConfig.getUiLockFlag() > 0) {
                ReentrantLock uiLock = this.appState.uiLock;
                if (uiLock != null) {
                    uiLock.lock();
                }
            }
        } catch (Exception ex) {
            FileLogger.logError("lockReentrant", ex, XnappSync.this.getClass().getSimpleName());
        }
    }

    /**
     * Returns 1 when media files are missing and task images exist, 2 when only files are missing,
     * 3 when only task images exist and 0 when neither; the value becomes the count argument of
     * the media download.
     */
    public final int computeConnectionState() {
        boolean missingFiles = DbCommon.hasMissingMediaFiles(DbCommon.getMediaFiles(this));
        boolean startUpload = DbCommon.hasTaskImages(this);
        if (missingFiles && startUpload) {
            return 1;
        }
        if (missingFiles) {
            return 2;
        }
        if (startUpload) {
            return 3;
        }
        return 0;
    }

    /**
     * Asks whether to download media. Yes starts a new MediaDownloadTask with the count string; No
     * closes the screen with RESULT_OK only when the prompt followed a start-of-day download,
     * otherwise the screen stays as it is.
     */
    public final void showMediaDownloadPrompt(final String count) {
        new AlertDialog.Builder(this)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle(getString(R.string.Msg_Prompt))
                .setMessage(getString(R.string.Msg_Continue_Media_Download))
                .setCancelable(false)
                .setPositiveButton(getString(R.string.Msg_Yes),
                        new ThrottledDialogClickListener() {

                            @Override
                            public void onThrottledDialogClick(DialogInterface dialog, int which) {
                                uploadTask = new MediaDownloadTask();
                                uploadTask.execute(count);
                            }
                        })

                .setNegativeButton(getString(R.string.Msg_No),
                        new ThrottledDialogClickListener() {
                            @Override
                            public void onThrottledDialogClick(DialogInterface dialog, int which) {
                                if (XnappSync.this.syncFinishRequested) {
                                    XnappSync.this.setResult(RESULT_OK);
                                    XnappSync.this.appState.hasUpdate = false;
                                    XnappSync.this.finish();
                                }
                            }
                        })

                .show();
    }

    /**
     * Shows a non-cancelable dialog and checks the web service URL on a new thread, reporting
     * through progressHandler. With no URL configured the thread ends without posting anything, so
     * the dialog stays open.
     */
    public final void runWebCheck() {
        try {
            this.menuProgressDialog = ProgressDialog.show(this, getResources()
                            .getString(R.string.TitleText_AppName),
                    getString(R.string.LblText_CheckingInternet), true, false);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String webServiceUrl = AppSettings.webServiceUrl;
                    if (webServiceUrl != null && webServiceUrl.length() > 0) {
                        XnappSync.this.webCheckMessage = XnappSync.this.getString(R.string.LblText_CheckingWebservice);
                        XnappSync.this.progressHandler.sendEmptyMessage(0);
                        String responseMessage = NetworkConnector.sendRequest(webServiceUrl, XnappSync.this);
                        FileLogger.logEvent(
                                "XnappSync - WebCheckResponse " + responseMessage,
                                getClass().getSimpleName(),
                                2,
                                "TRACE");
                        // The reply is compared with the passed-check string resource; any other
                        // text is reported as a failed check.
                        if (responseMessage.equals(XnappSync.this.getString(R.string.LblText_InternetPassed))) {
                            XnappSync.this.webCheckMessage = "" + XnappSync.this.getString(R.string.LblText_WebservicePassed);
                        } else {
                            XnappSync.this.webCheckMessage = "" + XnappSync.this.getString(R.string.LblText_WebserviceFailed);
                        }
                        XnappSync.this.progressHandler.sendEmptyMessage(2);
                        XnappSync.this.progressHandler.sendEmptyMessage(1);
                    }
                }
            }).start();
        } catch (Exception ex) {
            FileLogger.logMessage("Exception in menuWebCheck :" + ex, getClass().getSimpleName());
        }
    }

    @Override
    public void onSwipeLeft() {
    }

    @Override
    public void onSwipeRight() {
        // A right swipe behaves like Back and goes through the same exit rules.
        showExitConfirmation();
    }

    /**
     * Entry for a menu tap and for the explore retry. With missing connection settings or no
     * session control data the device license is looked up first; in initial download state 9 only
     * a notice is shown; otherwise the tapped row's actionCode chooses the sync.
     */
    public final void startSyncByType(int position) {
        // && binds before ||, so the license path runs when both the connection name and the URL
        // are empty, or when session control data is missing.
        if (AppSettings.sqlConnectionName.isEmpty() && AppSettings.webServiceUrl.isEmpty()
                || !DbCommon.hasSessionControl(this)) {
            FileLogger.logEvent(
                    "XnappSync - Authenticate Device License Key ",
                    getClass().getSimpleName(),
                    2,
                    "NAV");
            this.syncProgressDialog = new ProgressDialog(XnappSync.this);
            this.syncProgressDialog.setProgressStyle(0);
            this.syncProgressDialog.setMessage(getString(R.string.msg_AuthenticateDeviceLicenseKey));
            this.syncProgressDialog.setCancelable(false);
            this.syncProgressDialog.setIndeterminate(false);
            this.syncProgressDialog.show();
            // The license lookup is a network call, so it runs on its own thread and reports back
            // through messages 45 and 46.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    FileLogger.logMessage(
                            "Calling AuthenticateDeviceLicenseKey:https://sync.example/XnappSyncService/XnappSyncService.asmx",
                            getClass().getSimpleName());
                    String strReturnJson = new SyncClient(
                            XnappSync.this,
                            AppSettings.rt6Url,
                            AppSettings.fallbackRt6Url,
                            "https://sync.example/XnappSyncService/XnappSyncService.asmx").authenticateDeviceLicenseKey();
                    FileLogger.logMessage("strReturnJson:" + strReturnJson,
                            getClass().getSimpleName());
                    String strMessage = AppUtils.getDownloadErrorMessage(strReturnJson);
                    FileLogger.logMessage("strMessage:" + strMessage, getClass().getSimpleName());
                    // An empty text from getDownloadErrorMessage means the reply is data: the
                    // first LicenseKeyDetails entry supplies the service URL and SQL connection
                    // name, and a missing field throws into the catch and posts 46.
                    if (strMessage.equals("")) {
                        try {
                            JSONObject jsonObject = new JSONObject(strReturnJson);
                            JSONObject objSessionControl = jsonObject.getJSONArray("LicenseKeyDetails").getJSONObject(0);
                            AppSettings.webServiceUrl = objSessionControl.getString("XnappSalesServiceURL");
                            AppSettings.sqlConnectionName = objSessionControl.getString("XnappSalesSQLConnection");
                            // In explore mode the looked-up settings are used for this session
                            // only and are not saved to AppConfig.
                            if (AppSettings.exploreMode == 0) {
                                SharedPreferences sharedPrefs = XnappSync.this.getSharedPreferences("AppConfig", Context.MODE_PRIVATE);
                                SharedPreferences.Editor editorConfigData = sharedPrefs.edit();
                                editorConfigData.putString("WEBSERVICEURL", AppSettings.webServiceUrl);
                                editorConfigData.putString("SQLCONNECTIONNAME", AppSettings.sqlConnectionName);
                                editorConfigData.putString("DEVICEID", objSessionControl.getString("IMEINo"));
                                editorConfigData.apply();
                            }
                            // syncService is rebuilt with the new URL before message 45 continues
                            // into handleEndOfDayClick, whose sync will use it.
                            XnappSync.this.syncService = new SyncClient(
                                    XnappSync.this,
                                    AppSettings.rt6Url,
                                    AppSettings.fallbackRt6Url,
                                    AppSettings.webServiceUrl);
                            XnappSync.this.syncHandler.sendEmptyMessage(45);

                        } catch (Exception ex) {
                            FileLogger.logError("startEndOfDaySync", ex, getClass().getSimpleName());
                            XnappSync.this.syncHandler.sendEmptyMessage(46);
                        }
                    } else {
                        XnappSync.this.syncHandler.sendEmptyMessage(46);
                    }
                }
            }).start();
        } else if (SessionControl.getInitialDownload() == 9) {
            // State 9 answers the tap with a notice only; no sync starts and the OK button does
            // nothing else.
            FileLogger.logEvent(
                    "auto upload started - setOnItemClickListener clicked",
                    getClass().getSimpleName(),
                    2, "NAV");
            try {
                new AlertDialog.Builder(XnappSync.this)
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setTitle(getString(R.string.Msg_Prompt))
                        .setMessage(getString(R.string.Msg_AutoUploadProgess))
                        .setPositiveButton(getString(R.string.Msg_Ok),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                    }
                                })
                        .show();
            } catch (Exception ex) {
                FileLogger.logError("startEndOfDaySync", ex, getClass().getSimpleName());
            }
        } else {
            FileLogger.logEvent("XnappSync - setOnItemClickListener clicked",
                    getClass().getSimpleName(),
                    2, "NAV");
            // Taps are dropped while a run holds syncDisabled; the result dialogs clear it when
            // the run ends.
            if (XnappSync.this.syncDisabled) {
                FileLogger.logMessage("secound sync request not allowed",
                        getClass().getSimpleName());
                return;
            }
            // position indexes menuItems, the same list the adapter shows, so it matches the
            // tapped row.
            MenuItem2 menuItem = XnappSync.this.menuItems.get(position);
            int menuType = menuItem.actionCode;
            if (!menuItem.enabled) {
                return;
            }
            // actionCode 0 goes through handleEndOfDayClick, 2 and 6 start syncs of the same type,
            // 4 opens the end-day menu, 5 offers media download only when computeConnectionState
            // finds work, and 7 starts sync type 9.
            switch (menuType) {
                case 0:
                    handleEndOfDayClick();
                    break;
                case 2:
                    FileLogger.logEvent(
                            "XnappSync - setListViewData-setOnItemClickListener Case 2: SYNCTYPE_MIDDAY_UPLOAD "
                            , getClass().getSimpleName(), 2, "NAV");
                    startSync(2);
                    break;
                case 4:
                    FileLogger.logEvent(
                            "XnappSync - setListViewData-setOnItemClickListener Case 4",
                            getClass().getSimpleName(),
                            2, "NAV");
                    startEndDayMenu();
                    break;
                case 5:
                    // The media item clears syncFinishRequested so a finished media download
                    // reloads the menu instead of closing the screen.
                    syncFinishRequested = false;
                    int connectionState = computeConnectionState();
                    if (connectionState > 0) {
                        showMediaDownloadPrompt(String.valueOf(connectionState));
                    }
                    break;
                case 6:
                    startSync(6);
                    break;
                case 7:
                    startSync(9);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Asks the server to start a transaction for the sync type and returns its reply, null when a
     * pre-upload step failed, or "" after an exception. With clearTradeKey the state moves to
     * eodInitial, stored keys are cleared and a new device time sync key is saved; otherwise the
     * current device key is reused. processSync judges the outcome from errorMessage, not from the
     * return value.
     */
    public final String prepareSync(final int syncType, byte prevEODState, byte eodInitial, boolean clearTradeKey) {
        String strRetuValue = "";
        String strReceivedKey = "";
        try {
            AppSettings.deviceId = AppUtils.getDeviceDetails();
            FileLogger.logMessage("Prepare Sync with Sync Type " +
                            AppUtils.getSyncTypeText(syncType),
                    getClass().getSimpleName());

            if (clearTradeKey) {
                // resetEodState blanks the stored device time sync key, so the new key has to be
                // made and saved after that call, never before.
                resetEodState(eodInitial, true);
                // The device key is the current time in milliseconds; processSync can later hand
                // it to checkSyncTransKeyStatus to find the transaction when the state shows
                // started but no transaction key was saved.
                AppSettings.deviceTimeSyncKey = String.valueOf(System.currentTimeMillis());
                AppUtils.updateDeviceTimeSyncKey(AppSettings.deviceTimeSyncKey);
            } else {
                FileLogger.logMessage("Prepare Sync For Existing DeviceTimeSyncKey :"
                        + AppSettings.deviceTimeSyncKey, getClass().getSimpleName());
            }
            // Type 1 uploads every media kind before the end-of-day request and type 2 a subset
            // before the mid-day request. Each failed upload restores prevEODState with keys
            // cleared, sets its own error text and posts 19, and the null return with non-empty
            // errorMessage stops processSync.
            switch (syncType) {
                case 1:
                    // Location-limited setups reset the location quota first, so a quota failure
                    // stops the run before any media is uploaded.
                    if (LocationConfig.getLocationLimit() == 1) {
                        boolean quotaResult = updateLocationQuota();
                        if (!quotaResult) {
                            setEodState(prevEODState);
                            this.errorMessage = getString(R.string.Msg_SyncError_Location_Quota);
                            this.syncHandler.sendEmptyMessage(19);
                            return null;
                        }
                    }
                    if (AppSettings.enablePodUpload != 0) {
                        boolean result = processPodUpload();
                        if (!result) {
                            setEodState(prevEODState);
                            this.errorMessage = getString(R.string.Msg_SyncError_UploadingPOD);
                            this.syncHandler.sendEmptyMessage(19);
                            return null;
                        }
                    }
                    if (AppSettings.enableDigitalPhoto != 0) {
                        boolean result = processDigitalPhotoUpload();
                        if (!result) {
                            setEodState(prevEODState);
                            this.errorMessage = getString(R.string.Msg_SyncError_UploadingDigitalPhoto);
                            this.syncHandler.sendEmptyMessage(19);
                            return null;
                        }
                    }
                    // Asset, survey and task uploads always run for type 1, unlike POD and digital
                    // photo, which depend on settings.
                    boolean assetResult = processAssetUpload();
                    if (!assetResult) {
                        setEodState(prevEODState);
                        this.errorMessage = getString(R.string.Msg_SyncError_UploadingAsset);
                        this.syncHandler.sendEmptyMessage(19);
                        return null;
                    }
                    boolean surveyResult = processSurveyUpload();
                    if (!surveyResult) {
                        setEodState(prevEODState);
                        this.errorMessage = getString(R.string.Msg_SyncError_UploadingSurvey);
                        this.syncHandler.sendEmptyMessage(19);
                        return null;
                    }
                    boolean taskResult = processFullTaskUpload();
                    if (!taskResult) {
                        setEodState(prevEODState);
                        this.errorMessage = getString(R.string.Msg_SyncError_UploadingTask);
                        this.syncHandler.sendEmptyMessage(19);
                        return null;
                    }
                    // GRN files are uploaded only when some exist.
                    if (DbCommon.getGRNFilesCount(this) > 0) {
                        boolean result = processGrnUpload();
                        if (!result) {
                            setEodState(prevEODState);
                            this.errorMessage = getString(R.string.Msg_SyncError_UploadingGRN);
                            this.syncHandler.sendEmptyMessage(19);
                            return null;
                        }
                    }
                    strReceivedKey = this.syncService.uploadEndOfDay(
                            AppSettings.sqlConnectionName,
                            AppSettings.deviceId,
                            AppSettings.deviceTimeSyncKey);
                    break;
                case 2:
                    if (LocationConfig.getLocationLimit() == 1) {
                        boolean quotaResult = updateLocationQuota();
                        if (!quotaResult) {
                            setEodState(prevEODState);
                            this.errorMessage = getString(R.string.Msg_SyncError_Location_Quota);
                            this.syncHandler.sendEmptyMessage(19);
                            return null;
                        }
                    }
                    if (AppSettings.enablePodUpload != 0) {
                        boolean result = processPodUpload();
                        if (!result) {
                            setEodState(prevEODState);
                            this.errorMessage = getString(R.string.Msg_SyncError_UploadingPOD);
                            this.syncHandler.sendEmptyMessage(19);
                            return null;
                        }
                    }
                    if (AppSettings.enableDigitalPhoto != 0) {
                        boolean result = processDigitalPhotoUpload();
                        if (!result) {
                            setEodState(prevEODState);
                            this.errorMessage = getString(R.string.Msg_SyncError_UploadingDigitalPhoto);
                            this.syncHandler.sendEmptyMessage(19);
                            return null;
                        }
                    }
                    if (DbCommon.getGRNFilesCount(this) > 0) {
                        boolean result = processGrnUpload();
                        if (!result) {
                            setEodState(prevEODState);
                            this.errorMessage = getString(R.string.Msg_SyncError_UploadingGRN);
                            this.syncHandler.sendEmptyMessage(19);
                            return null;
                        }
                    }
                    strReceivedKey = this.syncService.uploadMidDay(
                            AppSettings.sqlConnectionName,
                            AppSettings.deviceId,
                            AppSettings.deviceTimeSyncKey);
                    break;
                case 3:
                    // With multi-location the download is requested through the supervisor call,
                    // otherwise through the plain data download; both use the device time sync
                    // key.
                    if (AppSettings.enableMultiLocation == 1) {
                        strReceivedKey = this.syncService.downloadDataBySupervisor(
                                AppSettings.sqlConnectionName,
                                AppSettings.deviceId,
                                AppSettings.deviceTimeSyncKey);
                    } else {
                        strReceivedKey = this.syncService.downloadData(
                                AppSettings.sqlConnectionName,
                                AppSettings.deviceId,
                                AppSettings.deviceTimeSyncKey);
                    }
                    break;
                case 6:
                    strReceivedKey = this.syncService.downloadLoadSheetV1(
                                    AppSettings.sqlConnectionName,
                                    RouteControl.getRouteKey(),
                                    AppSettings.deviceId,
                                    AppSettings.deviceTimeSyncKey);
                    break;
                case 8:
                    strReceivedKey = this.syncService.smartMiddayUpload(
                                    LocationConfig.getSmartCompanyCode(),
                                    RouteConfig.getRouteCode(),
                                    AppSettings.deviceTimeSyncKey);
                    break;
                case 9:
                    strReceivedKey = this.syncService.downloadRealTimeSync(10);
                    break;
                default:
                    break;
            }
            // LASTSYNCTIME is stamped after any request, failed or not; processSync uses it to
            // refuse a new run within the configured interval.
            AppUtils.saveLong("LASTSYNCTIME", System.currentTimeMillis(), XnappSync.this);
            this.errorMessage = AppUtils.getDownloadErrorMessage(strReceivedKey);
            // Three outcomes: a network error code posts 19 with the lookup text; an empty error
            // text means the reply is the transaction key, stored as the load sheet key for type 6
            // and as the general key otherwise; any other reply is a server error handled below.
            if (AppUtils.isNetworkErrorCode(strReceivedKey)) {
                FileLogger.logMessage("Prepare Sync Connection Error  " +
                                AppUtils.describeSyncError(strReceivedKey),
                        getClass().getSimpleName());
                this.syncHandler.sendEmptyMessage(19);
            } else if (this.errorMessage.equals("")) {
                FileLogger.logMessage("Prepare Sync Success with transaction key: " +
                        strReceivedKey, getClass().getSimpleName());
                if (syncType == 6) {
                    AppSettings.loadSheetTransactionKey = strReceivedKey;
                    AppUtils.saveLoadSheetKey(strReceivedKey);
                } else {
                    AppSettings.transactionKey = strReceivedKey;
                    AppUtils.saveTransactionKey(strReceivedKey);
                }
            } else {
                FileLogger.logMessage("Prepare Sync Server Error: " +
                        AppUtils.describeSyncError(strReceivedKey), getClass().getSimpleName());
                // Reply 12 requests a new authentication key. On success the state is restored,
                // pageSize goes back to 1 and message 22 restarts the same sync; errorMessage
                // stays set, so processSync releases its locks and returns while the restart comes
                // from the handler.
                if (strReceivedKey.equals(String.valueOf(12))) {
                    this.progressMessage = getString(R.string.Msg_SyncError_Generate_Auth_Key);
                    this.syncHandler.sendEmptyMessage(23);
                    FileLogger.logMessage("Requesting for Authentication key",
                            getClass().getSimpleName());
                    String strResponse = this.syncService.getAuthenticationKey();
                    if (!AppUtils.isNetworkErrorCode(strResponse) && !strResponse.equals("-1")) {
                        FileLogger.logMessage("Authentication key returned success", getClass().getSimpleName());
                        AppUtils.updateAuthenticationKey(strResponse);
                        setEodState(prevEODState);
                        this.progressMessage = getString(R.string.Msg_Sync_Auth_Key_Received);
                        this.appState.pageSize = 1;
                        this.syncHandler.sendEmptyMessage(23);
                        this.syncHandler.sendEmptyMessage(22);
                    } else {
                        FileLogger.logMessage("Authentication key Request returned error  " +
                                AppUtils.describeSyncError(strResponse), getClass().getSimpleName());
                        setEodState(prevEODState);
                        if (callingClass.equals("InventoryMenu")) {
                            this.syncHandler.sendEmptyMessage(36);
                        } else {
                            this.syncHandler.sendEmptyMessage(19);
                        }
                    }
                } else {
                    FileLogger.logMessage("Prepare Sync Server Error  " +
                            AppUtils.describeSyncError(strReceivedKey), getClass().getSimpleName());
                    setEodState(prevEODState);
                    // From the inventory menu only server reply 19 uses message 36, whose OK
                    // closes the screen; every other error uses 19.
                    if (callingClass.equals("InventoryMenu") && strReceivedKey.equals(String.valueOf(19))) {
                        this.syncHandler.sendEmptyMessage(36);
                    } else {
                        this.syncHandler.sendEmptyMessage(19);
                    }
                }
            }
            strRetuValue = strReceivedKey;
        } catch (Exception ex) {
            // The exception path sets the upload-failed text so processSync sees a non-empty
            // errorMessage and stops.
            this.errorMessage = getString(R.string.Msg_UploadFailed);
            FileLogger.logError("prepareFullUpload", ex, getClass().getName());
        }
        return strRetuValue;
    }

    /**
     * Uploads media kind 4 for the current sync type with message 26 showing. errorMessage is
     * preset to the asset error text, and when the upload succeeds prepareSync later overwrites it
     * with the request outcome.
     */
    public final boolean processAssetUpload() {
        boolean uploadSuccess = false;
        try {
            this.errorMessage = getString(R.string.Msg_SyncError_UploadingAsset);
            this.syncHandler.sendEmptyMessage(26);
            uploadSuccess = this.syncService.fullMediaUpload(4, this.syncType);
            return uploadSuccess;
        } catch (Exception ex) {
            FileLogger.logError("processAssetUpload", ex, getClass().getName());
            return uploadSuccess;
        }
    }

    /**
     * Handles the footer one-click menu built in populateOneClickMenu; the ids here are the second
     * argument of menu.add there. The config screen uses request code 1, whose RESULT_OK in
     * onActivityResult reapplies the language and rebuilds the menu.
     */
    @Override
    public boolean onCustomMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {

            case 1:
                Intent configScreen = new Intent(this, ConfigV1.class);
                configScreen.putExtra("CallingActivity", "Sync");
                CommonMethodsV2.launchPendingIntent(this, configScreen, 1);
                break;

            case 2:
                FileLogger.logEvent(
                        "XnappSync - onOptionsItemSelected Case 2",
                        getClass().getSimpleName(), 2, "NAV");
                CommonMethodsV2.launchPendingIntent(this, new Intent(this, UploadLogsActivity.class), 0);
                break;

            case 3:

                runWebCheck();
                FileLogger.logEvent(
                        "XnappSync - onOptionsItemSelected Case 1",
                        getClass().getSimpleName(), 2, "NAV");
                break;

            case 4: //Reports
                FileLogger.logEvent(
                        "XnappSync - onOptionsItemSelected Case 3",
                        getClass().getSimpleName(), 2, "NAV");
                CommonMethodsV2.launchPendingIntent(this, new Intent(this, ReportsMenu.class), 0);
                break;

            case 5: //Smart Online Sync
                FileLogger.logEvent(
                        "XnappSync - onOptionsItemSelected Case 4",
                        getClass().getSimpleName(),
                        2, "NAV");
                // Smart online sync goes through the normal SyncTask path as type 8.
                startSync(8);
                break;

            case 6: //Smart Sync
                FileLogger.logEvent(
                        "XnappSync - onOptionsItemSelected Case 5",
                        getClass().getSimpleName(),
                        2, "NAV");
                // Smart offline sync does not use SyncTask or processSync: it opens its own dialog
                // and holds the shared locks on a separate thread for the whole exchange.
                this.syncProgressDialog = new ProgressDialog(XnappSync.this);
                this.syncProgressDialog.setProgressStyle(0);
                this.syncProgressDialog.setMessage(getString(R.string.Msg_UploadingTransactionData));
                this.syncProgressDialog.setCancelable(false);
                this.syncProgressDialog.setIndeterminate(false);
                this.syncProgressDialog.show();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        XnappSync.this.lockReentrantLocks();
                        // Reachability is checked against the smart offline URL; on failure the
                        // check text itself becomes errorMessage and message 19 shows it.
                        String responseMessage = NetworkConnector.sendRequest(LocationConfig.getSmartOfflineSyncUrl(), XnappSync.this);
                        if (!responseMessage.equals(XnappSync.this.getString(R.string.LblText_InternetPassed))) {
                            XnappSync.this.errorMessage = responseMessage;
                            XnappSync.this.syncHandler.sendEmptyMessage(19);
                        } else if (new SyncClient(XnappSync.this,
                                AppSettings.offlineSyncServiceUrl,
                                AppSettings.offlineSyncBaseUrl,
                                LocationConfig.getSmartOfflineSyncUrl()).setTransactionData()) {
                            XnappSync.this.syncHandler.sendEmptyMessage(31);
                        } else {
                            XnappSync.this.syncHandler.sendEmptyMessage(32);
                        }
                        // The locks are released on this same thread, which is required because
                        // only the owning thread can unlock a ReentrantLock.
                        XnappSync.this.unlockReentrantLocks();
                    }
                }).start();
                break;

            case 7: //About
                CommonMethodsV2.launchPendingIntent(this, new Intent(XnappSync.this, About.class), 0);
                break;

            case 8: //Stock Sync
                startStockUpdate();
                break;

            case 9: //Sync Status
                CommonMethodsV2.launchPendingIntent(this, new Intent(this, SyncStatus.class), 0);
                break;

            case 10: //Device Compatibility
                CommonMethodsV2.launchPendingIntent(this, new Intent(this, DeviceCompatibilityActivity.class), 0);
                break;

            default:
                return false;
        }
        return true;
    }

    /**
     * Uploads media kind 2 with message 25 showing; returns false on a failed upload or an
     * exception.
     */
    public final boolean processDigitalPhotoUpload() {
        boolean uploadSuccess = false;
        try {
            this.syncHandler.sendEmptyMessage(25);
            uploadSuccess = this.syncService.fullMediaUpload(2, this.syncType);
            return uploadSuccess;
        } catch (Exception ex) {
            FileLogger.logError("processDIgitalPhotoUpload", ex, getClass().getName());
            return uploadSuccess;
        }
    }

    /**
     * Downloads and unpacks the package named in dbPath, then switches to the new database (types
     * other than 9) or applies the real-time JSON to the open one (type 9). Failures store state 3
     * with keys cleared, set errorMessage, post 19 and remove the zip where it remains. On success
     * the state becomes 5 keeping the keys, and messages 13 and 18 finish the session and show the
     * result.
     */
    public final void processFullDownload() {
        String downloadPath = "";
        String zipFilePath = AppConstants.baseDir + "/Common";
        String fileLength = "";
        int decompressStatus;
        try {
            // lastIndexOf keeps any earlier colon in the path, e.g. "srv/pkg.zip:20480" splits
            // into "srv/pkg.zip" and "20480". Without a colon the index is -1, substring(0, -1)
            // throws and the catch reports the failure.
            int fileLengthIndex = this.dbPath.lastIndexOf(":");
            fileLength = this.dbPath.substring(fileLengthIndex + 1);
            downloadPath = this.dbPath.substring(0, fileLengthIndex);
        } catch (Exception ex) {
            FileLogger.logError(
                    "processFullDownload:Parsing DB Path String " + this.dbPath,
                    ex, getClass().getName());
            this.errorMessage = AppUtils
                    .getSyncErrorMessage(-1);
            setEodState((byte) 3);
            this.syncHandler.sendEmptyMessage(19);
            return;
        }
        FileLogger.logMessage("Process full download with DB Path  " +
                downloadPath + " File Length " + fileLength, getClass().getSimpleName());
        // Message 1 switches to the horizontal bar for the transfer; message 0 after it returns to
        // a spinner.
        this.syncHandler.sendEmptyMessage(1);
        this.progressMessage = getString(R.string.TitleText_DownloadingData);
        this.syncHandler.sendEmptyMessage(23);

        String contentLength = AppUtils.downloadFile(downloadPath, "XnappPresales.zip", currentSyncTask);

        this.syncHandler.sendEmptyMessage(0);
        // Replies -1 and -2 are download errors; any other reply must equal the server's length
        // text exactly, so a short or partial file is rejected before unpacking.
        if (!contentLength.equals(String.valueOf(-1)) &&
                !contentLength.equals(String.valueOf(-2))) {

            if (!contentLength.equalsIgnoreCase(fileLength)) {
                FileLogger.logMessage("ProcessFullDownload: file size mismatch : " +
                                AppUtils.describeSyncError(contentLength) + " server length : " +
                                fileLength,
                        getClass().getName());
                this.errorMessage = AppUtils
                        .getSyncErrorMessage(29);
                this.syncHandler.sendEmptyMessage(19);
                setEodState((byte) 3);
                try {
                    new File(zipFilePath + "/XnappPresales.zip").delete();
                } catch (Exception e) {
                    FileLogger.logError("zip file delete ", e, getClass().getName());
                }
            } else {
                FileLogger.logMessage("ProcessFullDownload Download Success: contentLength: " +
                        contentLength, getClass().getName());
                this.syncHandler.sendEmptyMessage(0);
                this.progressMessage = getString(R.string.TitleText_DecompressingData);
                this.syncHandler.sendEmptyMessage(23);
                try {
                    File zipFile = new File(zipFilePath + "/XnappPresales.zip");
                    if (AppUtils.isValidZipFile(this, zipFile)) {
                        // Type 9 extracts only the real-time JSON entry and other types only the
                        // database file, both into the Common folder.
                        if (this.syncType == 9) {
                            ZipExtractor zipDecompressor = new ZipExtractor(zipFilePath + "/XnappPresales.zip",
                                    "/RealTimeSync.json",
                                    zipFilePath + "/");
                            zipDecompressor.unzip();
                        } else {
                            ZipExtractor zipDecompressor = new ZipExtractor(zipFilePath + "/XnappPresales.zip",
                                    "XnappPresalesDB.s3db",
                                    zipFilePath + "/");
                            zipDecompressor.unzip();
                        }
                        // 1 marks a successful unpack; any other value, here 28, is looked up as
                        // the error text below.
                        decompressStatus = 1;
                    } else {
                        FileLogger.logMessage("processFullDownload:Decompressing file invalid ", getClass().getName());
                        decompressStatus = 28;
                    }
                    // The zip is deleted right after extraction whether it was valid or not.
                    zipFile.delete();
                } catch (Exception ex) {
                    decompressStatus = 28;
                    FileLogger.logError("processFullDownload:Decompressing file ", ex, getClass().getName());
                }

                if (decompressStatus != 1) {
                    FileLogger.logMessage("ProcessFullDownload Decompress Error: " +
                            AppUtils.describeSyncCode(decompressStatus), getClass().getName());
                    this.errorMessage = AppUtils.getSyncErrorMessage(decompressStatus);
                    this.syncHandler.sendEmptyMessage(19);
                    setEodState((byte) 3);
                    try {
                        new File(zipFilePath + "/XnappPresales.zip").delete();
                    } catch (Exception e) {
                        FileLogger.logError("zip file delete ", e, getClass().getName());
                    }
                } else {
                    if (this.syncType != 9) {
                        // Non-real-time downloads replace the database file, so a new adapter is
                        // opened on it; type 9 keeps the current adapter and writes into it.
                        this.appState.dataService = new DatabaseAdapter(XnappSync.this);
                        this.appState.dataService.openDatabase();
                    }
                    // A database without session control data is rejected with the empty-reply
                    // error text.
                    if (!DbCommon.hasSessionControl(this)) {
                        FileLogger.logMessage("ProcessFullDownload Session Control Details Missing Error "
                                        + AppUtils.describeSyncError(""),
                                getClass().getSimpleName());
                        this.errorMessage = AppUtils
                                .getDownloadErrorMessage("");
                        setEodState((byte) 3);
                        this.syncHandler.sendEmptyMessage(19);
                    } else {
                        FileLogger.logMessage("ProcessFullDownload Success", getClass().getName());
                        // false keeps the transaction keys; resetEodState still blanks the stored
                        // device time sync key.
                        resetEodState((byte) 5, false);
                        if (this.syncType == 9) {
                            // The JSON file is deleted only after a successful parse and otherwise
                            // stays in the Common folder.
                            if (readRealTimeSyncFile()) {
                                File file = new File(AppConstants.baseDir + "/Common/RealTimeSync.json");
                                if (file.exists()) {
                                    file.delete();
                                }
                            }
                        } else {
                            // Message 13 is queued before the update screen is launched, so the
                            // reopen and backups run on the main thread while this thread
                            // continues; update mode 2 skips the update screen.
                            this.syncHandler.sendEmptyMessage(13);
                            this.progressMessage = getString(R.string.Msg_status_chking_updates);
                            this.syncHandler.sendEmptyMessage(23);
                            if (RouteConfig.getAppUpdateMode() != 2) {
                                FileLogger.logMessage("Calling FrmUpdateApp after Sync ", "XnappSync");
                                CommonMethodsV2.launchPendingIntent(this, new Intent(this, FrmUpdateApp.class), 0);
                            }
                        }
                        // With downloadCompleteFlag true this posts 18 after every successful
                        // download, type 9 included; pageSize returns to 1 first.
                        if (RouteConfig.getAppUpdateMode() == 2 || this.downloadCompleteFlag) {
                            this.appState.pageSize = 1;
                            this.syncHandler.sendEmptyMessage(18);
                        }
                        // The support app database reset flag is set and stored after every
                        // successful download.
                        AppSettings.resetSupportAppDb = 1;
                        SharedPreferences sharedPrefs = getSharedPreferences("AppConfig", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editorConfigData = sharedPrefs.edit();
                        editorConfigData.putInt("RESETSUPPORTAPPDB", AppSettings.resetSupportAppDb);
                        editorConfigData.apply();
                    }
                }
            }
        } else {
            FileLogger.logMessage("ProcessFullDownload Download Zip File Error " +
                    AppUtils.describeSyncError(contentLength), getClass().getSimpleName());
            this.errorMessage = AppUtils
                    .getDownloadErrorMessage(contentLength);
            setEodState((byte) 3);
            this.syncHandler.sendEmptyMessage(19);
            try {
                new File(zipFilePath + "/XnappPresales.zip").delete();
            } catch (Exception e2) {
                FileLogger.logError("zip file delete ", e2, getClass().getName());
            }
        }

    }

    /**
     * Rebuilds the footer menu on each onResume. The second add argument is the id that
     * onCustomMenuItemClick switches on, the third the display order. Smart online sync needs
     * state 5 or 12 and a URL, smart offline a URL, stock sync any state except 0, 3 and 4 with
     * stock sync enabled, sync status its flag.
     */
    @Override
    public void populateOneClickMenu(Menu menu) {
        // Add main toolbar options
        try {
            FileLogger.logEvent(
                    "XnappSync - prepareToolbarFooterOptionsMenu",
                    getClass().getSimpleName(), 2, "NAV");

            menu.clear();
            menu.add(1, 1, 0, R.string.MenuBtnText_Config);
            menu.add(1, 3, 1, R.string.LblText_webCheck);
            menu.add(1, 2, 2, R.string.upload_log);
            menu.add(1, 4, 3, R.string.MenuBtnText_Reports);

            menu.findItem(1).setIcon(R.drawable.action_config);
            menu.findItem(3).setIcon(R.drawable.action_webcheck);
            menu.findItem(2).setIcon(R.drawable.action_uploadlog);
            menu.findItem(4).setIcon(R.drawable.action_reports);

            if ((SessionControl.getInitialDownload() == 5 ||
                    SessionControl.getInitialDownload() == 12)
                    && LocationConfig.getSmartOnlineSyncUrl().length() != 0) {
                menu.add(1, 5, 4, R.string.Msg_Smart_Online_Sync);
                menu.findItem(5).setIcon(R.drawable.action_smart_online_sync);
            }

            if (LocationConfig.getSmartOfflineSyncUrl() != null
                    && LocationConfig.getSmartOfflineSyncUrl().length() != 0) {
                menu.add(1, 6, 5, R.string.MenuBtnText_Smart_Sync);
                menu.findItem(6).setIcon(R.drawable.action_smart_offline_sync);
            }

            if (SessionControl.getInitialDownload() != 0
                    && SessionControl.getInitialDownload() != 3
                    && SessionControl.getInitialDownload() != 4
                    && AppSettings.enableStockSync == 1) {
                menu.add(1, 8, 6, R.string.LblText_StockSync);
                menu.findItem(8).setIcon(R.drawable.menu_icon_download);
            }

            menu.add(1, 7, 7, R.string.MsgTitle_About);
            menu.findItem(7).setIcon(R.drawable.action_about);

            if (LocationConfig.getSyncStatusEnabled() == 1) {
                menu.add(1, 9, 8, R.string.LblText_SyncStatus);
                menu.findItem(9).setIcon(R.drawable.action_syncstatus);
            }

            // Device compatibility shares order 5 with smart offline sync, so it appears next to
            // it rather than after About.
            menu.add(1, 10, 5, R.string.MenuBtnText_Device_Compatibility);
            menu.findItem(10).setIcon(R.drawable.ic_launcher);

        } catch (Exception ex) {
            FileLogger.logError("onPrepareOptionsMenu", ex, getClass().getSimpleName());
        }
    }

    /**
     * Downloads the load sheet from the URL that waitForTransactionKeyStatus stored. The numeric
     * result goes through getSyncErrorMessage: empty text posts 35, which leads to the load sheet
     * screen, and any other text posts 34. With no URL nothing is posted.
     */
    public final void processLoadSheetDownload() {
        if (!this.loadSheetUrl.equals("")) {
            FileLogger.logMessage("Loadsheet download started with Url - " +
                    this.loadSheetUrl, getClass().getName());
            this.errorMessage = AppUtils
                    .getSyncErrorMessage((int) this.syncService
                            .downloadLoadSheetWithCallback(
                                    RouteControl.getRouteKey(),
                                    this.loadSheetUrl,
                                    currentSyncTask));
            if (this.errorMessage.equals("")) {
                this.syncHandler.sendEmptyMessage(35);
            } else {
                this.syncHandler.sendEmptyMessage(34);
            }
        }
    }

    /**
     * Uploads media kind 5 and, only when that succeeds, kind 6; the kind 6 result is not checked,
     * so the return reflects kind 5 alone.
     */
    public final boolean processFullTaskUpload() {
        boolean uploadSuccess = false;
        try {
            this.syncHandler.sendEmptyMessage(44);
            if (this.syncService.fullMediaUpload(5, this.syncType)) {
                this.syncService.fullMediaUpload(6, this.syncType);
                uploadSuccess = true;
            }
        } catch (Exception ex) {
            FileLogger.logError("processFullTaskUpload", ex, getClass().getName());
        }
        return uploadSuccess;
    }

    /**
     * Runs after the server confirms an end-of-day upload. It stores state 3 with keys cleared,
     * resets the existing customer limit, records the upload time, backs up the database under
     * Backup with the route key and a time stamp in its name, prunes old logs and posts 19 with
     * the success text. On an exception it releases the locks and clears syncDisabled.
     */
    public final void processFullUpload() {
        try {
            setEodState((byte) 3);
            AppSettings.existingCustomerLimit = 0;
            SharedPreferences sharedPrefs = getSharedPreferences("AppConfig", Context.MODE_PRIVATE);
            SharedPreferences.Editor editorConfigData = sharedPrefs.edit();
            editorConfigData.putInt("EXISTINGCUSTOMERLIMIT", AppSettings.existingCustomerLimit);
            editorConfigData.apply();
            this.errorMessage = getString(R.string.Msg_UploadCompleteSuccess);
            AppUtils.savePreference(
                    eodUploadTimeKey,
                    AppUtils.formatCurrentDate("dd/MM/yyyy HH:mm:ss"),
                    this);
            AppUtils.createBackUpDB(this, AppConstants.baseDir + "/Backup/",
                    AppConstants.dbFilePath, "XnappPresalesDB_"
                            + RouteControl.getRouteKey()
                            + "_" + AppUtils.formatCurrentDate("ddMMyyyHHmmss")
                            + ".s3db");
            FileLogger.logMessage("Db and Error log Backup created",
                    getClass().getName());
            UploadManager manager = new UploadManager(this);
            manager.deleteOldLogs();
            FileLogger.logMessage("ProcessFullUpload Success: ", getClass().getName());
            // errorMessage holds the success text here, so message 19 shows it as the result.
            this.syncHandler.sendEmptyMessage(19);
            this.appState.pageSize = 1;
        } catch (Exception ex2) {
            FileLogger.logError("processFullUpload", ex2, getClass().getName());
            unlockReentrantLocks();
            this.syncDisabled = false;
        }
    }

    /**
     * Streams Common/RealTimeSync.json. The first member is expected to be TableColumnDetails,
     * giving each table's column names, types and key columns; each later member is a table whose
     * rows are inserted when the table exists locally. Returns true when the whole object was read
     * and closed, false when an error escapes the per-table handling.
     */
    public final boolean readRealTimeSyncFile() {
        String tableName = "";
        TableSyncParser tableSync = new TableSyncParser();
        try {
            String tableDataPath = AppConstants.baseDir + "/Common/RealTimeSync.json";
            JsonReader jsonReader = new JsonReader(new FileReader(new File(tableDataPath)));
            jsonReader.beginObject();
            if (jsonReader.hasNext()) {
                tableName = jsonReader.nextName();
                long lTime = System.currentTimeMillis();
                FileLogger.logTrace("Download Started  with table:");
                // The first entry describes the columns of the tables that follow
                if (tableName.equalsIgnoreCase("TableColumnDetails")) {
                    Map<String, ColumnDetails> privateTableDetils = tableSync.parseColumnDetails(jsonReader);
                    FileLogger.logMessage("Download Completed with table:" + tableName
                            + " in " + (System.currentTimeMillis() - lTime) + " sec", AppConstants.traceTag);
                    try {
                        // One transaction covers all tables and is marked successful only after
                        // the loop finishes, so an error that escapes the per-table catch ends the
                        // transaction without success.
                        this.appState.dataService.beginTransaction();
                        while (jsonReader.hasNext()) {
                            try {
                                tableName = jsonReader.nextName();
                                FileLogger.logMessage("Download Started with table:" + tableName, AppConstants.traceTag);
                                // Only tables listed in the column details are processed.
                                if (privateTableDetils.get(tableName) != null) {
                                    // Tables the local database lacks are still read to their end
                                    // so the reader lands on the next member.
                                    if (DbCommon.tableExists(this, tableName)) {
                                        tableSync.parseAndInsertTable(this,
                                                jsonReader,
                                                tableName.toUpperCase(),
                                                privateTableDetils.get(tableName).getColumnNames(),
                                                privateTableDetils.get(tableName).getColumnTypes(),
                                                privateTableDetils.get(tableName).getKeyColumns());
                                    } else {
                                        tableSync.parseAndSkipTable(jsonReader,
                                                privateTableDetils.get(tableName).getColumnNames(),
                                                privateTableDetils.get(tableName).getColumnTypes());
                                    }
                                    FileLogger.logMessage("Download Completed with table:" + tableName +
                                            " in " + (System.currentTimeMillis() - lTime) +
                                            "sec", AppConstants.traceTag);
                                }
                            } catch (Exception ex) {
                                FileLogger.logError("ReadAndParseDownloadData -jsonReader ", ex, getClass().getSimpleName());
                                // The rest of this table's rows are passed over so the next member
                                // can be read.
                                while (jsonReader.hasNext()) {
                                    jsonReader.skipValue();
                                }
                                jsonReader.endArray();
                            }
                        }
                        this.appState.dataService.setTransactionSuccess();
                    } catch (Exception ex) {
                        FileLogger.logError("ReadAndParseDownloadData -jsonReader ", ex, getClass().getSimpleName());
                    } finally {
                        this.appState.dataService.endTransaction();
                    }
                }
            }
            jsonReader.endObject();
            jsonReader.close();
            return true;
        } catch (Exception ex) {
            FileLogger.logError("ReadAndParseDownloadData with TableName :" + tableName, ex, getClass().getSimpleName());
            return false;
        }
    }

    /**
     * Uploads media kind 7 with message 49 showing; returns false on a failed upload or an
     * exception.
     */
    public final boolean processGrnUpload() {
        boolean uploadSuccess = false;
        try {
            this.syncHandler.sendEmptyMessage(49);
            uploadSuccess = this.syncService.fullMediaUpload(7, this.syncType);
            return uploadSuccess;
        } catch (Exception ex) {
            FileLogger.logError("processGRNUpload", ex, getClass().getName());
            return uploadSuccess;
        }
    }

    /**
     * Picks the day action from the initial download state: 0, 3 or 4 start the download (type 3),
     * 5 or 2 the end-of-day upload (type 1). Route type 6 with undelivered orders opens the
     * undelivered order screen instead; any other state does nothing.
     */
    public final void handleEndOfDayClick() {
        try {
            FileLogger.logEvent(
                    "XnappSync - setListViewData-setOnItemClickListener Case 0"
                    , getClass().getSimpleName(), 2, "NAV");
            byte state = SessionControl.getInitialDownload();
            if (state == 3 || state == 4
                    || state == 0) {

                FileLogger.logEvent(
                        "XnappSync - SYNCTYPE_ENDOFDAY_DOWNLOAD "
                        , getClass().getSimpleName(), 2, "NAV");
                startSync(3);
            } else if (state == 5
                    || state == 2) {
                if(RouteControl.getRouteType() == 6){
                    OrderDeliveryStatus deliveryStatus = new OrderDeliveryStatus(this);
                    if(deliveryStatus.isUnDeliveredOrderExist(0)){
                       // That screen returns with request code 4, and onActivityResult starts the
                       // upload only when no undelivered orders remain.
                       startUnDeliveredOrder();
                    } else{
                        FileLogger.logEvent(
                                "XnappSync - SYNCTYPE_ENDOFDAY_UPLOAD "
                                , getClass().getSimpleName(), 2, "NAV");
                        startSync(1);
                    }
                } else {
                        FileLogger.logEvent(
                                "XnappSync - SYNCTYPE_ENDOFDAY_UPLOAD "
                                , getClass().getSimpleName(), 2, "NAV");
                        startSync(1);
                }
            }
        } catch (Exception ex) {
            FileLogger.logError("SODClick", ex, getClass().getSimpleName());
        }
    }

    /**
     * Finishes a confirmed mid-day or smart upload: resets promotion quota, deletes the uploaded
     * mid-day data, records the upload time and returns the state to 5 with keys cleared. Type 8
     * reports through message 30, every other action through 19.
     */
    public final void processMidDayUpload(int action) {
        try {
            PromotionQuery2.resetPromotionQuota(this);
            UploadManager manager = new UploadManager(this);
            manager.deleteMidDayUploadData();
            this.errorMessage = getString(R.string.Msg_MiddayUploadSuccess);
            AppUtils.savePreference(
                    middayUploadTimeKey,
                    AppUtils.formatCurrentDate("dd/MM/yyyy HH:mm:ss"),
                    this);
            setEodState((byte) 5);
            FileLogger.logMessage("processMidDayUpload Success", getClass().getName());

            if (action == 8) {
                this.syncHandler.sendEmptyMessage(30);
            } else {
                this.syncHandler.sendEmptyMessage(19);
            }

            this.appState.pageSize = 1;
        } catch (Exception ex) {
            FileLogger.logError("processFullUpload2", ex, getClass().getName());
            unlockReentrantLocks();
            this.syncDisabled = false;
        }
    }

    /**
     * Uploads media kind 1 with message 24 showing; returns false on a failed upload or an
     * exception.
     */
    public final boolean processPodUpload() {
        boolean uploadSuccess = false;
        try {
            this.syncHandler.sendEmptyMessage(24);
            uploadSuccess = this.syncService.fullMediaUpload(1, this.syncType);
            return uploadSuccess;
        } catch (Exception ex) {
            FileLogger.logError("processPODUpload", ex, getClass().getName());
            return uploadSuccess;
        }
    }

    /**
     * Uploads media kind 3 with message 27 showing; errorMessage is preset to the survey error
     * text and replaced at the end of prepareSync when the upload succeeds.
     */
    public final boolean processSurveyUpload() {
        boolean uploadSuccess = false;
        try {
            this.errorMessage = getString(R.string.Msg_SyncError_UploadingSurvey);
            this.syncHandler.sendEmptyMessage(27);
            uploadSuccess = this.syncService.fullMediaUpload(3, this.syncType);
            return uploadSuccess;
        } catch (Exception ex) {
            FileLogger.logError("processSurveyUpload", ex, getClass().getName());
            return uploadSuccess;
        }
    }

    /**
     * Background body of SyncTask. It takes the locks, checks the server, handles the
     * multi-location route fetch, then drives the session states. Each action maps to
     * currentState, where a new run must start, and requiredStatus, which marks a run started on
     * the server; previousState is only logged. A run in currentState calls prepareSync, which
     * moves it to requiredStatus; a run in requiredStatus recovers or reuses its key, polls and
     * calls the matching process method. Any other state ends as not allowed.
     */
    public final void processSync(int action) {
        try {
            lockReentrantLocks();
            // syncType is stored first so the upload helpers, the lock log lines and
            // processFullDownload see the current action.
            this.syncType = action;
            FileLogger.logMessage("Process Sync with " + AppUtils.getSyncTypeText(this.syncType) +
                    " with Initial Download: " + AppUtils.getEodStateText(SessionControl.getInitialDownload()), getClass().getSimpleName());

            // Smart online sync (8) checks its own URL; every other action checks the web service
            // URL.
            String strUrl = (action == 8) ? LocationConfig.getSmartOnlineSyncUrl() : AppSettings.webServiceUrl;
            String responseMessage = NetworkConnector.sendRequest(strUrl, this);
            FileLogger.logEvent(
                    "XnappSync - WebCheckResponse " + responseMessage,
                    this.getClass().getSimpleName(), 2, "TRACE");


            if (!responseMessage.equals(getString(R.string.LblText_InternetPassed))) {
                this.errorMessage = responseMessage;

                // Inventory-menu runs in state 5 use message 36, whose OK closes the screen.
                if (SessionControl.getInitialDownload() == 5 && callingClass.equals("InventoryMenu")) {
                    this.syncHandler.sendEmptyMessage(36);
                } else {
                    this.syncHandler.sendEmptyMessage(19);
                }

                unlockReentrantLocks();
                return;
            }

            FileLogger.logMessage("Sync Type : " + this.syncType, getClass().getSimpleName());
            FileLogger.logMessage("InitialDownload : " + SessionControl.getInitialDownload(), getClass().getSimpleName());
            FileLogger.logMessage("TransactionKey : " + AppSettings.transactionKey
                    + " LoadsheetTransactionKey : " + AppSettings.loadSheetTransactionKey, getClass().getSimpleName());
            FileLogger.logMessage("DeviceTimeSyncKey : " + AppSettings.deviceTimeSyncKey, getClass().getSimpleName());
            FileLogger.logMessage("Last Sync Time : " + AppUtils.getStringPreference("LAST_SYNC_TIME", this), getClass().getSimpleName());
            // A multi-location download without a cached route list fetches the list and stops;
            // the download itself starts from onActivityResult after a location is chosen.
            if (AppSettings.enableMultiLocation == 1 && action == 3 && !this.multiLocationFile.exists()) {
                this.syncHandler.sendEmptyMessage(40);
                this.progressMessage = getString(R.string.Msg_MultiLocationDownloadProgress);

                String strCompressed = this.syncService.getMultiLocationRoutes();
                // The literal "anyType{}" is treated as an empty reply and shown as device not
                // assigned (message 43).
                if (strCompressed.equals("anyType{}")) {
                    this.syncHandler.sendEmptyMessage(43);
                    unlockReentrantLocks();
                    return;
                }
                // The reply is Base64 text of compressed data; decompressed, it is checked like
                // any reply and, when error-free, written to the multi-location file before
                // message 41 opens the location list.
                byte[] byteCompressed = Base64.decode(strCompressed, Base64.DEFAULT);
                ZipArchive tar = new ZipArchive();
                String strResponse = tar.decompress(byteCompressed);
                this.errorMessage = AppUtils.getDownloadErrorMessage(strResponse);
                if (this.errorMessage.equals("")) {
                    try {
                        this.multiLocationFile.createNewFile();
                        if (this.multiLocationFile.exists()) {
                            FileWriter writer = new FileWriter(this.multiLocationFile);
                            writer.write(strResponse);
                            writer.close();
                        }
                    } catch (Exception ex) {
                    }
                    this.syncHandler.sendEmptyMessage(41);
                    unlockReentrantLocks();
                    return;
                }
                this.syncHandler.sendEmptyMessage(42);
                unlockReentrantLocks();
                return;

            } else {
                int currentState;
                int previousState;
                int requiredStatus;
                // An empty session (state 0) may download only when lineCount is non-zero or
                // explore mode is on; it then counts as state 3 so a download's currentState
                // matches, and lineCount is reset.
                if (SessionControl.getInitialDownload() == 0) {
                    if (this.appState.lineCount != 0 || AppSettings.exploreMode != 0) {
                        FileLogger.logMessage("EndofDayRun - blank db Download enabled with flag: " +
                                        this.appState.lineCount + " RouteKey: " +
                                        RouteControl.getRouteKey(),
                                getClass().getName());
                        this.appState.lineCount = 0;
                        SessionControl.setInitialDownload((byte) 3);
                    } else {
                        FileLogger.logMessage("EndofDayRun - blank db not allowed to download: RouteKey "
                                        + RouteControl.getRouteKey(),
                                getClass().getName());
                        this.errorMessage = getString(R.string.Msg_Sync_EmptyDB);
                        this.syncHandler.sendEmptyMessage(19);
                        unlockReentrantLocks();
                        return;
                    }
                }
                // Example: action 3 gives currentState 3 and requiredStatus 4, so a device in
                // state 3 starts a new download and one left in 4 resumes polling; action 1 gives
                // 5 and 2. Unknown actions use the download states but show no progress text.
                switch (action) {
                    case 1:
                        this.syncHandler.sendEmptyMessage(0);
                        this.progressMessage = getString(R.string.Msg_UploadProgress);
                        this.syncHandler.sendEmptyMessage(23);
                        previousState = 3;
                        requiredStatus = 2;
                        currentState = 5;
                        break;
                    case 2:
                        this.syncHandler.sendEmptyMessage(0);
                        this.progressMessage = getString(R.string.Msg_Sync_MiddayUploadInProgress);
                        this.syncHandler.sendEmptyMessage(23);
                        previousState = 5;
                        requiredStatus = 6;
                        currentState = 5;
                        break;
                    case 3:
                        this.syncHandler.sendEmptyMessage(0);
                        this.progressMessage = getString(R.string.Msg_DownloadProgress);
                        this.syncHandler.sendEmptyMessage(23);
                        previousState = 5;
                        requiredStatus = 4;
                        currentState = 3;
                        break;
                    case 6:
                        this.syncHandler.sendEmptyMessage(0);
                        this.progressMessage = getString(R.string.Msg_DownloadProgress);
                        this.syncHandler.sendEmptyMessage(23);
                        previousState = 5;
                        requiredStatus = 11;
                        currentState = 5;
                        break;
                    case 8:
                        this.syncHandler.sendEmptyMessage(0);
                        this.progressMessage = getString(R.string.Msg_Sync_MiddayUploadInProgress);
                        this.syncHandler.sendEmptyMessage(23);
                        previousState = 5;
                        requiredStatus = 12;
                        currentState = 5;
                        break;
                    case 9:
                        this.syncHandler.sendEmptyMessage(0);
                        this.progressMessage = getString(R.string.Msg_DownloadProgress);
                        this.syncHandler.sendEmptyMessage(23);
                        previousState = 5;
                        requiredStatus = 13;
                        currentState = 5;
                        break;
                    default:
                        previousState = 5;
                        requiredStatus = 4;
                        currentState = 3;
                        break;
                }
                FileLogger.logMessage("Process Sync with EodState Started " +
                        AppUtils.getEodStateText((byte) requiredStatus) + " " + requiredStatus +
                        " EodState Completed " + AppUtils.getEodStateText((byte) previousState) +
                        " " + previousState + " EodState Initial " +
                        AppUtils.getEodStateText((byte) currentState) + " " + currentState, getClass().getSimpleName());

                // A new authentication key is requested first when one is required and regionCode
                // is empty, or when pageSize is 12 or 32; once a key is stored pageSize returns to
                // 1.
                if ((LocationConfig.getAuthKeyRequired() == 1 && this.appState.regionCode.equals(""))
                        || this.appState.pageSize == 12 || this.appState.pageSize == 32) {
                    this.progressMessage = getString(R.string.Msg_SyncError_Generate_Auth_Key);
                    this.syncHandler.sendEmptyMessage(23);
                    FileLogger.logMessage("Requesting for Authentication key  ", getClass().getSimpleName());
                    String strAuthResponse = this.syncService.getAuthenticationKey();
                    FileLogger.logMessage("Authentication key Request returned", getClass().getSimpleName());

                    // Reply "-1" stops the run with the code 32 error text, after restoring
                    // currentState with keys cleared.
                    if (strAuthResponse.equals("-1")) {
                        FileLogger.logMessage("Authentication key Generate Key disabled ", getClass().getSimpleName());
                        setEodState((byte) currentState);
                        this.errorMessage = AppUtils.getSyncErrorMessage(32);

                        if (callingClass.equals("InventoryMenu")) {
                            this.syncHandler.sendEmptyMessage(36);
                        } else {
                            this.syncHandler.sendEmptyMessage(19);
                        }
                        unlockReentrantLocks();
                        return;
                    } else {
                        this.errorMessage = AppUtils.getDownloadErrorMessage(strAuthResponse);
                        if (this.errorMessage.equals("")) {
                            FileLogger.logMessage("Authentication key returned success  ",
                                    getClass().getSimpleName());
                            AppUtils.updateAuthenticationKey(strAuthResponse);
                            this.progressMessage = getString(R.string.Msg_Sync_Auth_Key_Received);
                            this.appState.pageSize = 1;
                            this.syncHandler.sendEmptyMessage(23);
                        } else {
                            FileLogger.logMessage("Authentication key returned Error  "
                                            + AppUtils.describeSyncError(strAuthResponse),
                                    getClass().getSimpleName());
                            setEodState((byte) currentState);
                            if (callingClass.equals("InventoryMenu")) {
                                this.syncHandler.sendEmptyMessage(36);
                            } else {
                                this.syncHandler.sendEmptyMessage(19);
                            }
                            unlockReentrantLocks();
                            return;
                        }
                    }
                }


                // New run. With no LASTSYNCTIME or a zero interval setting the request goes out at
                // once; otherwise a run within the interval is refused with the remaining wait.
                // Example: interval 600000 ms and last sync 120000 ms ago gives lTime 120000,
                // which is within the interval, so the user is told to wait.
                if (SessionControl.getInitialDownload() == currentState) {
                    FileLogger.logMessage("DbSessionControl.getInitialDownload() = EodState_Initial", getClass().getSimpleName());

                    long lSyncTime = System.currentTimeMillis();
                    long lGap = AppUtils.getLongPreference("LASTSYNCTIME", this);
                    Long lTime = Long.valueOf(lSyncTime - lGap);
                    if (lGap == 0 || LocationConfig.getSyncIntervalMillis() == 0) {
                        prepareSync(action, (byte) currentState, (byte) requiredStatus, true);
                        // An empty errorMessage means the state is now requiredStatus and the key
                        // is stored, so the checks below continue in this same run to the polling
                        // step.
                        if (!this.errorMessage.equals("")) {
                            unlockReentrantLocks();

                            this.syncDisabled = false;
                            return;
                        }
                    } else if (lTime >= 0 && LocationConfig.getSyncIntervalMillis() >= lTime) {
                        this.errorMessage = getString(R.string.Msg_Waitfor_NextSync) +
                                AppUtils.getWaitingTime(lTime);
                        if (lTime <= 0) {
                            AppUtils.saveLong("LASTSYNCTIME", 0L, this);
                        }
                        this.syncHandler.sendEmptyMessage(19);
                        unlockReentrantLocks();
                        return;
                    } else {
                        prepareSync(action, (byte) currentState, (byte) requiredStatus, true);
                        if (!this.errorMessage.equals("")) {
                            unlockReentrantLocks();
                            this.syncDisabled = false;
                            return;
                        }
                    }
                }


                boolean isBlankKey;
                // Started state, no device key, but a stored transaction key: the state goes back
                // to currentState with keys cleared and the run stops with the code 33 text. Both
                // empty is handled after the polling step.
                if (SessionControl.getInitialDownload() == requiredStatus && AppSettings.deviceTimeSyncKey.equals("")) {
                    if (action == 6) {
                        isBlankKey = AppSettings.loadSheetTransactionKey == null
                                || AppSettings.loadSheetTransactionKey.equals("");
                    } else {
                        isBlankKey = AppSettings.transactionKey.equals("");
                    }
                    if (!isBlankKey) {
                        FileLogger.logMessage("EodState_Started, DeviceTimeSyncKey Empty, transaction key not empty", getClass().getSimpleName());
                        setEodState((byte) currentState);
                        this.errorMessage = AppUtils.getSyncErrorMessage(33);
                        this.syncHandler.sendEmptyMessage(19);
                        unlockReentrantLocks();
                        return;
                    }

                }

                // Started state with a device key but no transaction key: the server is asked for
                // the transaction tied to the device key, with smart sync using its own call.
                // Reply 15 means none was found, so prepareSync requests one reusing the device
                // key; any other error-free reply becomes the key.
                if (SessionControl.getInitialDownload() == requiredStatus && !AppSettings.deviceTimeSyncKey.equals("")) {
                    if (action == 6) {
                        isBlankKey = AppSettings.loadSheetTransactionKey == null
                                || AppSettings.loadSheetTransactionKey.equals("");
                    } else {
                        isBlankKey = AppSettings.transactionKey.equals("");
                    }
                    if (isBlankKey) {
                        this.progressMessage = getString(R.string.Msg_Sync_CheckingSyncKey);
                        this.syncHandler.sendEmptyMessage(23);
                        FileLogger.logMessage("Sync Started with no Transaction Key, requesting DeviceTime SyncKey " + AppSettings.deviceTimeSyncKey, getClass().getSimpleName());
                        String strRecevedTransactionKey;
                        if (action == 8) {
                            strRecevedTransactionKey = this.syncService.getSmartSyncKey(AppSettings.deviceTimeSyncKey);
                        } else {
                            strRecevedTransactionKey = this.syncService.checkSyncTransKeyStatus(AppSettings.deviceTimeSyncKey,
                                    AppSettings.sqlConnectionName,
                                    AppSettings.deviceId,
                                    action);

                        }
                        if (strRecevedTransactionKey.equals(String.valueOf(15))) {
                            FileLogger.logMessage("Transaction Key Not Found "
                                            + AppUtils.describeSyncError(strRecevedTransactionKey),
                                    getClass().getSimpleName());
                            prepareSync(action, (byte) currentState, (byte) requiredStatus, false);
                            if (!this.errorMessage.equals("")) {
                                unlockReentrantLocks();
                                return;
                            }
                        } else {
                            this.errorMessage = AppUtils.getDownloadErrorMessage(strRecevedTransactionKey);
                            if (this.errorMessage.equals("")) {
                                FileLogger.logMessage("Transaction Key Found " + strRecevedTransactionKey, getClass().getSimpleName());
                                if (action == 6) {
                                    AppSettings.loadSheetTransactionKey = strRecevedTransactionKey;
                                } else {
                                    AppSettings.transactionKey = strRecevedTransactionKey;
                                }
                            } else {
                                FileLogger.logMessage("Transaction Key Error "
                                                + AppUtils.describeSyncError(strRecevedTransactionKey),
                                        getClass().getSimpleName());
                                this.syncHandler.sendEmptyMessage(19);
                                unlockReentrantLocks();
                                return;
                            }
                        }
                    }

                }

                // With a key, waitForTransactionKeyStatus polls until the server is done: 1 runs
                // the action's process method, 12 renews the authentication key and restarts
                // through 22, 30 is a timeout, and other codes restore currentState.
                if (SessionControl.getInitialDownload() == requiredStatus) {
                    if (action == 6) {
                        isBlankKey = AppSettings.loadSheetTransactionKey == null
                                || AppSettings.loadSheetTransactionKey.equals("");
                    } else {
                        isBlankKey = AppSettings.transactionKey.equals("");
                    }
                    if (!isBlankKey) {
                        FileLogger.logMessage("Sync Started with transaction key " + AppSettings.transactionKey, getClass().getSimpleName());
                        int iStatus = waitForTransactionKeyStatus(action);
                        if (iStatus == 1) {
                            FileLogger.logMessage("waitForTransactionKeyStatus Success ", getClass().getSimpleName());
                            switch (action) {
                                case 1:
                                    processFullUpload();
                                    break;
                                case 2:
                                    processMidDayUpload(action);
                                    break;
                                case 3:
                                    processFullDownload();
                                    break;
                                case 6:
                                    processLoadSheetDownload();
                                    break;
                                case 8:
                                    processMidDayUpload(action);
                                    break;
                                case 9:
                                    processFullDownload();
                                    break;
                            }
                            // The poll can return db_days and log_days counts; when either is
                            // above 0 the logs are uploaded and both counts cleared.
                            if (this.appState.pendingCount > 0 || this.appState.errorCount > 0) {
                                try {
                                    new LogUploader(this).upload(0,
                                            new boolean[]{true, true, true},
                                            new int[]{this.appState.pendingCount, this.appState.errorCount, 0});
                                    this.appState.pendingCount = 0;
                                    this.appState.errorCount = 0;
                                } catch (Exception ex2) {
                                    FileLogger.logError("processSync - AutoUpload Log", ex2, getClass().getName());
                                }
                            }
                            unlockReentrantLocks();
                            return;
                        }

                        FileLogger.logMessage("waitForTransactionKeyStatus Error " + AppUtils.describeSyncCode(iStatus), getClass().getSimpleName());
                        if (iStatus != 30) {
                            if (iStatus == 12) {
                                this.progressMessage = getString(R.string.Msg_SyncError_Generate_Auth_Key);
                                this.syncHandler.sendEmptyMessage(23);
                                FileLogger.logMessage("Requesting for Authentication key  ", getClass().getSimpleName());
                                String strResponse = this.syncService.getAuthenticationKey();

                                if (AppUtils.isNetworkErrorCode(strResponse) || strResponse.equals("-1")) {
                                    FileLogger.logMessage("Authentication key Request returned error  "
                                                    + AppUtils.describeSyncError(strResponse),
                                            getClass().getSimpleName());
                                    this.syncHandler.sendEmptyMessage(19);
                                    unlockReentrantLocks();
                                    return;
                                }
                                FileLogger.logMessage("Authentication key returned success",
                                        getClass().getSimpleName());
                                AppUtils.updateAuthenticationKey(strResponse);
                                this.progressMessage = getString(R.string.Msg_Sync_Auth_Key_Received);
                                this.appState.pageSize = 1;
                                this.syncHandler.sendEmptyMessage(23);
                                this.syncHandler.sendEmptyMessage(22);
                                unlockReentrantLocks();
                                return;
                            }
                            FileLogger.logMessage("Prepare Sync Server Error  " + AppUtils.describeSyncCode(iStatus), getClass().getSimpleName());
                            setEodState((byte) currentState);
                            if (callingClass.equals("InventoryMenu")) {
                                this.syncHandler.sendEmptyMessage(36);
                            } else {
                                this.syncHandler.sendEmptyMessage(19);
                            }
                            unlockReentrantLocks();
                            return;
                        }
                        FileLogger.logMessage("Wait for trans status timeout  " + AppUtils.describeSyncCode(iStatus), getClass().getSimpleName());
                        this.syncHandler.sendEmptyMessage(19);
                        unlockReentrantLocks();
                        return;
                    }
                }

                if (SessionControl.getInitialDownload() == requiredStatus && AppSettings.deviceTimeSyncKey.equals("")) {
                    if (action == 6) {
                        isBlankKey = AppSettings.loadSheetTransactionKey == null
                                || AppSettings.loadSheetTransactionKey.equals("");
                    } else {
                        isBlankKey = AppSettings.transactionKey.equals("");
                    }
                    if (isBlankKey) {
                        FileLogger.logMessage("EodState_Started, DeviceTimeSyncKey Empty, transaction key empty", getClass().getSimpleName());
                        setEodState((byte) currentState);
                        this.errorMessage = AppUtils.getSyncErrorMessage(33);
                        this.syncHandler.sendEmptyMessage(19);
                        unlockReentrantLocks();
                        return;
                    }
                }

                // Reached when the state matches neither currentState nor requiredStatus, e.g. an
                // end-of-day upload (currentState 5, requiredStatus 2) while the state is 3.
                FileLogger.logMessage("Operation Not Allowed", getClass().getSimpleName());

                this.errorMessage = getString(R.string.Msg_SyncError_Operation_Not_Allowed);
                this.syncHandler.sendEmptyMessage(19);
                unlockReentrantLocks();
                return;
            }
        } catch (Exception ex) {
            // The exception path releases only locks the current thread holds, instead of
            // following the configuration flags as unlockReentrantLocks does.
            FileLogger.logError("processFullDownload", ex, getClass().getName());

            if (this.appState.cacheLock != null) {
                if (this.appState.cacheLock.isHeldByCurrentThread()) {
                    this.appState.cacheLock.unlock();
                }
            }

            if (this.appState.syncLock != null) {
                if (this.appState.syncLock.isHeldByCurrentThread()) {
                    this.appState.syncLock.unlock();
                }
            }

            if (this.appState.networkLock != null) {
                if (this.appState.networkLock.isHeldByCurrentThread()) {
                    this.appState.networkLock.unlock();
                }
            }

            if (this.appState.uiLock != null) {
                if (this.appState.uiLock.isHeldByCurrentThread()) {
                    this.appState.uiLock.unlock();
                }
            }
        }
    }

    /**
     * Stores a session state and clears the transaction and load sheet keys as well as the stored
     * device time sync key.
     */
    public final void setEodState(byte state) {
        resetEodState(state, true);
    }

    /**
     * Writes the initial download state through session control. With transKey the transaction key
     * is blanked in memory and storage and the stored load sheet key blanked; the stored device
     * time sync key is blanked in every case.
     */
    public final void resetEodState(byte state, boolean transKey) {
        SessionControl sessionControl = new SessionControl(this);
        SessionControl.setInitialDownload(state);
        sessionControl.saveSessionControl();
        FileLogger.logMessage(
                "EodState Reset to: "
                        + AppUtils.getEodStateText(state)
                        + " With ClearTransKey: "
                        + transKey,
                getClass().getName());
        if (transKey) {
            AppSettings.transactionKey = "";
            AppUtils.saveTransactionKey(AppSettings.transactionKey);
            AppUtils.saveLoadSheetKey("");
        }
        AppUtils.updateDeviceTimeSyncKey("");
    }

    /**
     * Exit handling for Back and right swipe. An unprompted upload under auto EOD mode 2 ignores
     * it, state 5 closes with RESULT_CANCELED, state 9 shows a notice only, and other states ask
     * first.
     */
    public final void showExitConfirmation() {
        // The beat selection review flag is reset on every exit attempt, even when the exit is
        // then refused.
        BeatSelectionV2.reviewDone = false;
        if (RouteConfig.getAutoEodUploadMode() == 2
                && this.callingClass.equals(eodUploadWithoutPromptKey)) {
            return;
        }

        if (SessionControl.getInitialDownload() == 5) {
            setResult(RESULT_CANCELED);
            this.appState.hasUpdate = false;
            XnappSync.this.finish();
        } else if (SessionControl.getInitialDownload() == 9) {

            try {
                new AlertDialog.Builder(XnappSync.this)
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setTitle(getString(R.string.Msg_Prompt))
                        .setMessage(getString(R.string.Msg_AutoUploadProgess))
                        .setPositiveButton(getString(R.string.Msg_Ok),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                    }
                                })
                        .show();
            } catch (Exception ex) {
                FileLogger.logError("startEndOfDaySync", ex, getClass().getSimpleName());
            }
        } else {
            new AlertDialog.Builder(XnappSync.this)
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setTitle(getString(R.string.Msg_Prompt))
                    .setMessage(getString(R.string.Msg_ExitQues))
                    .setPositiveButton(getString(R.string.Msg_Yes),
                            new ThrottledDialogClickListener() {

                                @Override
                                public void onThrottledDialogClick(DialogInterface dialog, int which) {
                                    FileLogger.logEvent("Quit- Yes clicked",
                                            getClass().getSimpleName(),
                                            3, "NAV");
                                    Button b = ((AlertDialog) dialog)
                                            .getButton(Dialog.BUTTON_POSITIVE);
                                    b.setEnabled(false);
                                    // Opened for the unprompted upload, Yes marks the app verified
                                    // and closes; otherwise it returns result 1 and clears
                                    // hasUpdate.
                                    if (XnappSync.this.callingClass
                                            .equals(XnappSync.eodUploadWithoutPromptKey)) {
                                        XnappSync.this.appState.isVerified = true;
                                        XnappSync.this.finish();
                                    } else {
                                        XnappSync.this.setResult(1);
                                        XnappSync.this.appState.hasUpdate = false;
                                        XnappSync.this.finish();
                                    }
                                }

                            }
                    )
                    .setNegativeButton(getString(R.string.Msg_No), null)
                    .show();
        }
    }

    /**
     * Binds one adapter to menuItems; loadMenu later changes that list in place. Taps go through a
     * throttled listener to startSyncByType.
     */
    public final void setupMenuList() {
        try {
            FileLogger.logEvent(
                    "XnappSync - list view data setting started",
                    getClass().getSimpleName(), 2, "NAV");

            menuListView = (ListView) findViewById(R.id.lv_MainMenu);

            MenuListToggleAdapter adapter = new MenuListToggleAdapter(this, menuItems);

            menuListView.setAdapter(adapter);

            menuListView.setOnItemClickListener(new ThrottledItemClickListener() {

                @Override
                public void onThrottledItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {

                    startSyncByType(position);
                }
            });
            FileLogger.logEvent(
                    "XnappSync - list view data setting ended",
                    getClass().getSimpleName(), 2, "NAV");
        } catch (Exception ex) {
            FileLogger.logError("setListViewData", ex, getClass().getSimpleName());
        }
    }

    /**
     * Refreshes customer stock on a worker thread that holds the shared locks. The server's
     * modified time decides the path; when it differs from the stored one, changes since the
     * stored time are fetched and stored, and each branch reports through messages 37 to 39 and
     * releases the locks.
     */
    public final void startStockUpdate() {
        try {
            this.syncProgressDialog = new ProgressDialog(this);
            this.syncProgressDialog.setProgressStyle(0);
            this.syncProgressDialog.setMessage(getString(R.string.Msg_Stock_Downloading));
            this.syncProgressDialog.setCancelable(false);
            this.syncProgressDialog.setIndeterminate(false);
            this.syncProgressDialog.show();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    XnappSync.this.lockReentrantLocks();
                    String cusModifiedTime = XnappSync.this.syncService.getCustomerStockUpdateModifiedTime();
                    // "Null" in any case or a reply containing "anyType{}" means no stock is
                    // available (39); null, empty or up to 10 characters is a failure (38), e.g.
                    // an 8-character reply counts as failed.
                    if (cusModifiedTime != null && cusModifiedTime.equalsIgnoreCase("Null")) {
                        XnappSync.this.syncHandler.sendEmptyMessage(39);
                        XnappSync.this.unlockReentrantLocks();

                    } else if (cusModifiedTime == null || cusModifiedTime.length() == 0 ||
                            cusModifiedTime.contains("anyType{}") || cusModifiedTime.length() <= 10) {
                        if (cusModifiedTime != null && cusModifiedTime.contains("anyType{}")) {
                            XnappSync.this.syncHandler.sendEmptyMessage(39);
                        } else {
                            XnappSync.this.syncHandler.sendEmptyMessage(38);
                        }
                        XnappSync.this.unlockReentrantLocks();
                    } else {
                        // The new time is staged under the temp key and copied to the applied key
                        // only after a successful insert.
                        AppUtils.savePreference(customerStockTempModifiedKey, cusModifiedTime, XnappSync.this);

                        if (!cusModifiedTime.equalsIgnoreCase(AppUtils.getStringPreference(customerStockModifiedKey, XnappSync.this))) {
                            try {
                                String sResponse = XnappSync.this.syncService.getCustomerStockUpdate(
                                        AppUtils.getStringPreference(
                                                XnappSync.customerStockModifiedKey,
                                                XnappSync.this));

                                CustomerInventoryStore customerStockObj = new CustomerInventoryStore(XnappSync.this);
                                long insertStatus = customerStockObj.storeCustomerInventory(sResponse);

                                // A non-negative insert result is success; otherwise an empty or
                                // "anyType{}" reply means no stock and anything else a failure.
                                if (insertStatus > -1) {
                                    XnappSync.this.syncHandler.sendEmptyMessage(37);
                                    AppUtils.savePreference(
                                            customerStockModifiedKey,
                                            AppUtils.getStringPreference(customerStockTempModifiedKey, XnappSync.this),
                                            XnappSync.this);
                                    XnappSync.this.unlockReentrantLocks();
                                } else if (sResponse.isEmpty() || sResponse.contains("anyType{}")) {
                                    XnappSync.this.syncHandler.sendEmptyMessage(39);
                                    XnappSync.this.unlockReentrantLocks();
                                } else {
                                    XnappSync.this.syncHandler.sendEmptyMessage(38);
                                    XnappSync.this.unlockReentrantLocks();
                                }
                            } catch (Exception ex) {
                                FileLogger.logError("startCustomerStockUpdate run = ", ex, AppConstants.logTag);
                                XnappSync.this.unlockReentrantLocks();
                            }
                        } else {
                            // An unchanged modified time means nothing new, reported like no
                            // stock.
                            XnappSync.this.syncHandler.sendEmptyMessage(39);
                            XnappSync.this.unlockReentrantLocks();
                        }
                    }
                }
            }).start();
        } catch (Exception ex) {
            FileLogger.logError("startCustomerStockUpdate", ex, AppConstants.logTag);
        }
    }

    /**
     * Opens the end-day settlement menu for actionCode 4.
     */
    public final void startEndDayMenu() {
        try {
            Intent menuList = new Intent(this, EndDayMenu.class);
            CommonMethodsV2.launchPendingIntent(this, menuList, 0);
        } catch (Exception ex) {
            FileLogger.logError("startEndDayMenu", ex, getClass().getSimpleName());
        }
    }

    /**
     * Goes straight to startSyncCall unless this is an end-of-day upload with order requests on
     * and unconfirmed orders. In that case pending requests send the user to the order request
     * status screen instead, and with none pending the sync starts as usual.
     */
    public final void startSync(int action) {
        try {
            FileLogger.logEvent("XnappSync - startSync started with synctype:" + action, getClass().getSimpleName(), 2, "NAV");
            if (AppSettings.enableOrderRequest != 1
                    || LocationConfig.getUnconfirmedOrderCount() <= 0
                    || action != 1) {
                startSyncCall(action, false);
            } else if (new OrderRepository(this).hasPendingRequests()) {
                new AlertDialog.Builder(this)
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setTitle(getString(R.string.MenuBtnText_Sync))
                        .setMessage(getString(R.string.Msg_Unconfirmed_Order))
                        .setNeutralButton(getString(R.string.Msg_Ok), new ThrottledDialogClickListener() {

                            @Override
                            public void onThrottledDialogClick(DialogInterface dialog, int which) {
                                Intent pendingOrder = new Intent(XnappSync.this, OrderRequestStatus.class);
                                CommonMethodsV2.launchPendingIntent(XnappSync.this, pendingOrder, 0);
                            }
                        }).show();
            } else {
                startSyncCall(action, false);
            }

        } catch (Exception ex) {
            FileLogger.logError("startEndOfDaySync", ex, getClass().getSimpleName());
        }
    }

    /**
     * Opens the undelivered order screen with request code 4, handled in onActivityResult.
     */
    public final void startUnDeliveredOrder() {
        try {
            Intent deilveryScreen =  new Intent(this,UnDeliveredOrder.class);
            CommonMethodsV2.launchPendingIntent(this, deilveryScreen, 4);
        } catch (Exception e) {
            FileLogger.logError("startUnDelivered", e, getClass().getSimpleName());
        }
    }

    /**
     * Request 2 is the location list: OK starts the download, cancel closes this screen with
     * result 1. Request 4 is the undelivered order screen: remaining undelivered orders close the
     * screen after a notice, none starts the end-of-day upload with its confirmation. Request 1 is
     * the config screen: the language is applied again and the title and menu rebuilt.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 2 && resultCode == RESULT_OK) {
            if (AppSettings.enableMultiLocation == 1) {
                ((TextView) findViewById(R.id.tvOutletName)).setText(RouteList.selectedRouteName);
            }
            startSync(3);
        } else if (requestCode == 2 && resultCode == RESULT_CANCELED) {
            setResult(1);
            this.appState.hasUpdate = false;
            XnappSync.this.finish();
        } else if (requestCode == 4) {
            OrderDeliveryStatus deliveryStatus = new OrderDeliveryStatus(XnappSync.this);
            if (deliveryStatus.isUnDeliveredOrderExist(0)) {
                new AlertDialog.Builder(XnappSync.this)
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setTitle(getString(R.string.Msg_Prompt))
                        .setMessage(getString(R.string.Msg_UndeliveredOrderReasonUpdate))
                        .setNeutralButton(getString(R.string.Msg_Ok), new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                XnappSync.this.finish();
                            }
                        }).show();
            } else {
                FileLogger.logEvent(
                        "XnappSync - SYNCTYPE_ENDOFDAY_UPLOAD (REQUEST_CODE_UNDELIVERY_REASON_UPDATE) "
                        , getClass().getSimpleName(), 2, "NAV");
                startSyncCall(1, false);
            }
        } else if (requestCode == 1 && resultCode == RESULT_OK) {
            try {

                AppUtils.setLanguage(this);
                SharedPreferences shared = getSharedPreferences("AppConfig",
                        Context.MODE_PRIVATE);
                // The stored language name is compared with the English and Thai string resources;
                // any other value keeps the locale set by setLanguage.
                String lang = shared.getAll().get("LANGUAGE").toString();

                if (lang == null || lang.length() == 0
                        || lang.equals(this.getString(R.string.LblText_English))) {
                    Locale locale = new Locale("en", "EN");
                    Locale.setDefault(locale);
                    Configuration config = new Configuration();
                    config.locale = locale;

                    getBaseContext().getResources().updateConfiguration(config,
                            getBaseContext().getResources().getDisplayMetrics());
                } else if (lang.equals(this.getString(R.string.LblText_Thai))) {
                    Locale locale = new Locale("th", "TH");
                    Locale.setDefault(locale);
                    Configuration config = new Configuration();
                    config.locale = locale;

                    getBaseContext().getResources().updateConfiguration(config,
                            getBaseContext().getResources().getDisplayMetrics());

                }
                // The title and menu are rebuilt so their texts come from the newly applied
                // locale.
                this.headerToolbar.setTitle(getString(R.string.MenuBtnText_Sync));

                loadMenu();
            } catch (Exception e) {
                FileLogger.logError(
                        "REQUEST_CODE_CONFIG", e,
                        getClass().getSimpleName());
            }
        }
    }

    /**
     * Requests runtime permissions, refuses a second instance, builds the toolbars and menu, then
     * starts a sync at once when the CallingClass extra asks for one. A cached multi-location file
     * opens the location list straight away.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // From Android 13 the media read permissions replace the external storage permissions in
        // the request.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            String[] permissions = {
                    Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.CAMERA,
                    Manifest.permission.BLUETOOTH_CONNECT,
                    Manifest.permission.BLUETOOTH_SCAN
            };
            try {
                CommonMethodsV2.checkAndRequestPermissions(this, permissions, 1);
            } catch (Exception ex) {
                FileLogger.logError("onCreate - Permission check", ex, getClass().getSimpleName());
            }
        } else {
            String[] permissions = {
                    Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.READ_MEDIA_IMAGES,
                    Manifest.permission.READ_MEDIA_AUDIO,
                    Manifest.permission.READ_MEDIA_VIDEO,
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.CAMERA,
                    Manifest.permission.BLUETOOTH_CONNECT,
                    Manifest.permission.BLUETOOTH_SCAN
            };
            try {
                CommonMethodsV2.checkAndRequestPermissions(this, permissions, 1);
            } catch (Exception ex) {
                FileLogger.logError("onCreate - Permission check", ex, getClass().getSimpleName());
            }
        }
        try {
            // When the activity is already marked as loaded this instance finishes at once;
            // onDestroy clears the mark.
            if (AppUtils.checkAndMarkActivityLoaded(this)) {
                finish();
                return;
            }
            setContentView(R.layout.xnappsync);
            this.appState = (XnappPreSalesMain) getApplicationContext();

            setupToolbars(true, true, true, false, false, new int[]{103}, null
                    , getString(R.string.MenuBtnText_Sync));

            // The hide-sync-menu flag hides header item 134.
            if (LocationConfig.getHideSyncMenuFlag() == 1) {
                headerToolbar.getMenu().findItem(134).setVisible(false);
            }

            showVersionInfo();
            FileLogger.logEvent(
                    "XnappSync - onCreate",
                    getClass().getSimpleName(), 2, "NAV");

            this.menuItems = new ArrayList<>();
            setupMenuList();
            // hasUpdate stays true while the screen is open; most paths that finish with a result
            // set it back to false.
            this.appState.hasUpdate = true;

            this.callingClass = getIntent().getExtras().getString("CallingClass");
            if (this.callingClass != null && this.callingClass.equals("InventoryMenu")) {
                // The inventory menu opens straight into the load sheet confirmation, while the
                // unprompted key starts an end-of-day upload with no confirmation dialog.
                startSync(6);
            } else if (this.callingClass != null && this.callingClass.equals(eodUploadWithoutPromptKey)) {
                startSyncCall(1, true);
            }
            if (AppSettings.enableMultiLocation == 1) {
                FileLogger.logEvent(
                        "XnappSync - AppConfig.enableMultiLocation:" + AppSettings.enableMultiLocation,
                        getClass().getSimpleName(), 2, "NAV");
                String multiLocationPath = AppConstants.baseDir + "/MultiLocation/";
                File dir = new File(multiLocationPath);
                if (!dir.exists()) {
                    dir.mkdir();
                }
                // multiLocationFile is assigned only here and only with multi-location enabled;
                // onKeyDown, processSync and message 18 check that setting before using it.
                this.multiLocationFile = new File(dir, "MultiLocation.json");
                if (this.multiLocationFile.exists()) {
                    CommonMethodsV2.launchPendingIntent(this, new Intent(this, LocationList.class), 2);
                }
            }
            loadMenu();
        } catch (Exception ex) {
            FileLogger.logError("onCreate", ex, getClass().getSimpleName());
        }
    }

    @Override
    public void onDestroy() {
        // Clears the loaded mark that onCreate checks, so the screen can be opened again.
        AppUtils.clearActivityLoaded(this, "XnappSync - onDestroy");
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first key-down of Back is handled, so a held key does not open repeated
        // dialogs.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            // With multi-location and a cached route list, Back reopens the location list (request
            // 2) instead of asking to exit.
            if (AppSettings.enableMultiLocation != 1 || !this.multiLocationFile.exists()) {
                showExitConfirmation();

            } else {
                Intent intent = new Intent(this, LocationList.class);
                intent.putExtra("IsfromXnappSync", true);
                CommonMethodsV2.launchPendingIntent(this, intent, 2);
            }
        }
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        try {
            // Any denied permission in request 1 sets result 1 and finishes the screen.
            if (grantResults.length > 0) {
                if (requestCode == 1) {
                    for (int i = 0; i < grantResults.length; i++) {
                        if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                            setResult(1);
                            finish();
                        }
                    }
                }
            }
        } catch (Exception e) {
            FileLogger.logError("onRequestPermissionsResult", e, AppConstants.logTag);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // syncService is rebuilt on every resume so it uses the current connection settings.
        this.syncService = new SyncClient(
                this,
                AppSettings.rt6Url,
                AppSettings.fallbackRt6Url,
                AppSettings.webServiceUrl);
        // The footer menu is rebuilt on resume because its items depend on the session state and
        // settings, which a sync may have changed.
        populateOneClickMenu(footerToolbar.getMenu().findItem(R.id.item_one_click).getSubMenu());

    }

    /**
     * With isFromHandler true SyncTask starts at once; otherwise a confirmation dialog starts it,
     * using load sheet wording for type 6. No on a load sheet opened from the inventory menu
     * closes the screen, and Back is swallowed.
     */
    public final void startSyncCall(final int syncType, boolean isFromHandler) {
        FileLogger.logEvent("XnappSync - syncCall with syncType:" + syncType, getClass().getSimpleName(), 2, "NAV");
        if (isFromHandler) {
            currentSyncTask = new SyncTask();
            currentSyncTask.execute(syncType);
        } else {
            String message = XnappSync.this.getString(R.string.Msg_Prompt);
            String question = XnappSync.this.getString(R.string.Msg_DoUWantToContinue);
            if (syncType == 6) {
                message = XnappSync.this.getString(R.string.MenuBtnText_LoadSheet);
                question = XnappSync.this.getString(R.string.Msg_LoadSheet_Download);
            }
            new AlertDialog.Builder(XnappSync.this)
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setTitle(message)
                    .setMessage(question)
                    .setPositiveButton(getString(R.string.Msg_Yes),
                            new ThrottledDialogClickListener() {

                                @Override
                                public void onThrottledDialogClick(DialogInterface dialog, int which) {
                                    FileLogger.logEvent("Start Sync Clicked - " + AppUtils.getSyncTypeText(syncType),
                                            getClass().getName(), 2, "NAV");
                                    Button b = ((AlertDialog) dialog)
                                            .getButton(Dialog.BUTTON_POSITIVE);
                                    // Yes is disabled on the first tap so one confirmation cannot
                                    // start two SyncTasks.
                                    b.setEnabled(false);
                                    currentSyncTask = new SyncTask();
                                    currentSyncTask.execute(syncType);
                                }
                            }

                    )

                    .setNegativeButton(getString(R.string.Msg_No), new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            if (syncType == 6) {
                                if (XnappSync.this.callingClass
                                        .equals("InventoryMenu")) {
                                    XnappSync.this.finish();
                                }
                            }
                        }
                    })
                    .setOnKeyListener(new DialogInterface.OnKeyListener() {

                        @Override
                        public boolean onKey(DialogInterface dialog, int keyCode,
                                             KeyEvent event) {
                            if (keyCode == KeyEvent.KEYCODE_BACK) {
                                return true;
                            }
                            return false;
                        }
                    }).show();
        }
    }

    /**
     * Counterpart of lockReentrantLocks, checking the same conditions in the same order; it does
     * not clear syncDisabled, which the result dialogs do. unlock() on a lock the thread does not
     * hold throws IllegalMonitorStateException, which stops the remaining unlocks and is only
     * logged.
     */
    public final void unlockReentrantLocks() {
        try {
            FileLogger.logMessage(
                    "Enabled - " + AppUtils.getSyncTypeText(this.syncType),
                    getClass().getSimpleName());
            if (AppSettings.enableOrderRequest == 1 && LocationConfig.getUnconfirmedOrderCount() > 0) {
                ReentrantLock cacheLock = this.appState.cacheLock;
                if (cacheLock != null) {
                    cacheLock.unlock();
                }
            }
            if (LocationConfig.getSyncLockFlag() > 0) {
                ReentrantLock syncLock = this.appState.syncLock;
                if (syncLock != null) {
                    syncLock.unlock();
                }
            }
            if (LocationConfig.getNetworkLockFlag() > 0) {
                ReentrantLock networkLock = this.appState.networkLock;
                if (networkLock != null) {
                    networkLock.unlock();
                }
            }
            if (LocationConfig.getUiLockFlag() > 0) {
                ReentrantLock uiLock = this.appState.uiLock;
                if (uiLock != null) {
                    uiLock.unlock();
                }
            }
        } catch (Exception ex) {
            FileLogger.logError(
                    "unLockReentrant",
                    ex,
                    getClass().getSimpleName());
        }
    }

    /**
     * Polls the server for the stored transaction. Returns 1 when the work is done, having saved
     * dbPath or loadSheetUrl when the reply carries a location; 30 on timeout; 5 when no key is
     * stored or on an exception; otherwise a server code. The wait between polls grows or follows
     * a server hint, and the summed wait is bounded by iMaxWaitTime.
     */
    public final int waitForTransactionKeyStatus(int syncType) {
        int iReturnStatus = 5;
        String strResponse;
        try {
            if (syncType == 6) {
                if (AppSettings.loadSheetTransactionKey == null
                        || AppSettings.loadSheetTransactionKey.equals("")) {
                    return iReturnStatus;
                }
            } else if (AppSettings.transactionKey.equals("")) {
                return iReturnStatus;
            }
            int iMaxInterval;
            int iMaxWaitTime;
            // Full downloads (type 3) allow 180 s between polls and 900 s in total; every other
            // type 60 s and 300 s.
            if (syncType == 3) {
                iMaxInterval = 180;
                iMaxWaitTime = 900;
            } else {
                iMaxInterval = 60;
                iMaxWaitTime = 300;
            }
            int iRetryCount = 0;


            long lTotalWaitTime = 0;
            // startTime is set 6 s back so the first pass already exceeds the 5 s interval and
            // polls at once.
            long startTime = System.currentTimeMillis() - 6000L;
            FileLogger.logMessage("waitForTransactionKeyStatus with maxInterval " +
                    iMaxInterval + " MaxWaitTime " + iMaxWaitTime, getClass().getName());
            int currentInterval = 5;

            while (true) {
                long endTime = System.currentTimeMillis();
                // Elapsed time is in whole seconds; between polls the loop keeps passing through
                // the countdown branch without sleeping.
                long lElapsedTime = (endTime - startTime) / 1000;
                if (lElapsedTime > currentInterval) {
                    // The total adds the elapsed seconds of each poll, e.g. intervals 5, 15 and 25
                    // add about 6 + 16 + 26 = 48 s.
                    lTotalWaitTime = lTotalWaitTime + lElapsedTime;
                    iRetryCount += 1;
                    startTime = endTime;
                    // Types 1, 2 and 8 show the upload wait text, 6 the load sheet retry text and
                    // others the generic retry text, each followed by the retry count.
                    if (syncType == 1 || syncType == 2 || syncType == 8) {
                        this.progressMessage = getString(R.string.Msg_Sync_WaitingforUpload) + iRetryCount;
                        this.syncHandler.sendEmptyMessage(23);
                    } else if (syncType == 6) {
                        this.progressMessage = getString(R.string.msg_server_retry) + iRetryCount;
                        this.syncHandler.sendEmptyMessage(23);
                    } else {
                        this.progressMessage = getString(R.string.MSG_SERVERRETRY) + iRetryCount;
                        this.syncHandler.sendEmptyMessage(23);
                    }
                    // The status call depends on type: 6 uses the load sheet key, 8 the smart sync
                    // call, other types except 3 and 9 a JSON whose status becomes the reply; 3
                    // and 9 get a JSON whose data_path becomes the reply when status is 1, through
                    // the real-time call when promotion quota sync is on.
                    if (syncType == 6) {
                        strResponse = this.syncService.getSyncStatus(
                                AppSettings.loadSheetTransactionKey,
                                AppSettings.sqlConnectionName,
                                AppSettings.deviceId, syncType);
                    } else if (syncType == 8) {
                        strResponse = this.syncService.getSmartSyncStatus(AppSettings.transactionKey);
                    } else if (syncType != 3 && syncType != 9) {
                        strResponse = this.syncService.checkSyncStatusV1(
                                AppSettings.transactionKey,
                                AppSettings.sqlConnectionName,
                                AppSettings.deviceId, syncType);
                        try {
                            JSONObject response = new JSONObject(strResponse);
                            int status = response.optInt("status");
                            if (status == 1) {
                                // db_days and log_days are kept in appState for processSync's log
                                // upload after success.
                                this.appState.pendingCount = Integer.valueOf(response.optString("db_days"));
                                this.appState.errorCount = Integer.valueOf(response.optString("log_days"));
                            }
                            strResponse = String.valueOf(status);
                        } catch (Exception ex) {
                            FileLogger.logError("waitForTransactionKeyStatus - jsonObject- Case default. ", ex, getClass().getSimpleName());
                        }
                    } else if (LocationConfig.getPromotionQuotaSyncFlag() == 1) {
                        String resultJson = this.syncService.getRealTimeSyncStatus(AppSettings.transactionKey);
                        try {
                            JSONObject response = new JSONObject(resultJson);
                            int status = response.optInt("status");
                            if (status == 1) {
                                AppUtils.savePreference(
                                        "LAST_SYNC_TIME",
                                        response.optString("last_sync_time"),
                                        this);
                                AppUtils.savePreference(
                                        "LAST_PROMOTIONQUOTA_SYNC_TIME",
                                        response.optString("last_sync_time"),
                                        this);
                                strResponse = response.optString("data_path");
                            } else {
                                strResponse = String.valueOf(status);
                            }

                        } catch (Exception ex) {
                            FileLogger.logError("waitForTransactionKeyStatus - jsonObject", ex, getClass().getSimpleName());
                            // When the JSON cannot be parsed the raw reply is used as is, e.g. a
                            // plain error code.
                            strResponse = resultJson;
                        }
                    } else {
                        String resultJson = this.syncService.checkSyncStatusV1(
                                AppSettings.transactionKey,
                                AppSettings.sqlConnectionName,
                                AppSettings.deviceId, syncType);
                        try {
                            JSONObject response = new JSONObject(resultJson);
                            int status = response.optInt("status");
                            if (status == 1) {
                                this.appState.pendingCount = Integer.valueOf(response.optString("db_days"));
                                this.appState.errorCount = Integer.valueOf(response.optString("log_days"));
                                strResponse = response.optString("data_path");
                            } else {
                                strResponse = String.valueOf(status);
                            }
                        } catch (Exception ex) {
                            FileLogger.logError("waitForTransactionKeyStatus - jsonObject- Case 3 and 9. ", ex, getClass().getSimpleName());
                            strResponse = resultJson;
                        }
                    }

                    // Interval suggested by the server ("P0<seconds>"), -1 when none
                    int interval;
                    // Reply "0" keeps polling with the default growth; "P0<n>" sets the next
                    // interval, e.g. "P045" gives 45 s, capped at 60 for uploads.
                    if (strResponse.equals("0")) {
                        interval = -1;
                    } else if (strResponse.startsWith("P0")) {
                        String pos = strResponse.replace("P0", "");
                        if (pos == null || pos.equals("")) {
                            interval = -1;
                        } else {
                            try {
                                interval = Integer.parseInt(pos);
                            } catch (Exception ex) {
                                interval = -1;
                            }
                        }
                    } else {
                        // For non-download types a type 6 reply containing "http" or an exact "1"
                        // means done; a reply with error text returns 30 for type 6 and otherwise
                        // breaks out to the parse after the loop.
                        if (syncType != 3 && syncType != 9) {
                            if (syncType == 6 && strResponse.contains("http")) {
                                this.loadSheetUrl = strResponse;
                                return 1;
                            }
                            if (strResponse.equals("1")) {
                                return 1;
                            }
                            this.errorMessage = AppUtils.getSyncErrorMessage(strResponse);
                            if (!this.errorMessage.equals("")) {
                                if (syncType == 6) {
                                    return 30;
                                }
                                break;
                            }
                        } else if (!strResponse.trim().equals("")) {
                            // For downloads a reply with a slash is the package path and ends
                            // polling with 1; a reply with error text is returned as its number,
                            // or 5 when it is not numeric.
                            if (strResponse.contains("/")) {
                                this.dbPath = strResponse;
                                return 1;
                            }
                            this.errorMessage = AppUtils.getSyncErrorMessage(strResponse);
                            if (!this.errorMessage.equals("")) {
                                try {
                                    return Integer.parseInt(strResponse);
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                    return 5;
                                }
                            }
                        }
                        interval = -1;
                    }
                    // The fixed 2 s pause after each poll counts toward the next elapsed time,
                    // because startTime was taken before the call.
                    Thread.sleep(2000L);

                    // Example with a 60 s maximum and no hint: 5, 15, 25, 35, 45, 55, 65, then
                    // back to 5.
                    if (interval != -1 && interval != 0) {
                        if (interval > iMaxInterval) {
                            currentInterval = iMaxInterval;
                        } else {
                            currentInterval = interval;
                        }
                    } else if (currentInterval >= iMaxInterval) {
                        currentInterval = 5;
                    } else {
                        currentInterval += 10;
                    }
                } else {
                    // Between polls the remaining seconds show as mm:ss, e.g. 75 s left gives
                    // "01:15".
                    long lList = currentInterval - lElapsedTime;
                    if (lList < 0) {
                        lList = 0;
                    }
                    this.minutesText = String.format("%02d", lList / 60);
                    this.secondsText = String.format("%02d", lList % 60);
                    if (syncType == 1 || syncType == 2) {
                        this.progressMessage = getString(R.string.Msg_Sync_RetryingforUpload)
                                + this.minutesText + ":" + this.secondsText;
                        this.syncHandler.sendEmptyMessage(23);
                    } else if (syncType == 3 || syncType == 9) {
                        this.progressMessage = getString(R.string.LblText_RetrDownloadStatusFromServer)
                                + this.minutesText + ":" + this.secondsText;
                    } else {
                        this.progressMessage = getString(R.string.MSG_RETRYUPLOADSTATUSFROMSERVER)
                                + this.minutesText + ":" + this.secondsText;
                    }
                    this.syncHandler.sendEmptyMessage(23);
                }
                // The total only grows when a poll happens, e.g. uploads stop once the summed poll
                // times pass 300 s.
                if (lTotalWaitTime > iMaxWaitTime) {
                    FileLogger.logMessage("waitForTransactionKeyStatus Max wait time " +
                            lTotalWaitTime, getClass().getName());
                    this.errorMessage = AppUtils.getSyncErrorMessage(30);
                    return 30;
                }
            }

        } catch (Exception ex) {
            FileLogger.logError(
                    "waitForTransactionKeyStatus",
                    ex,
                    getClass().getSimpleName());
            ex.printStackTrace();
            return iReturnStatus;
        }
        // Reached only through the break above: the reply is returned as a number with 26, 27 and
        // 31 mapped to 30, or 5 when it is not numeric.
        try {
            int parseInt = Integer.parseInt(strResponse);
            if (parseInt != 26 && parseInt != 27 && parseInt != 31) {
                return parseInt;
            }
            return 30;
        } catch (Exception ex) {
        }
        return iReturnStatus;
    }

    /**
     * Runs processSync for the given type on a background thread, with a spinner opened in
     * onPreExecute and closed in onPostExecute. Handler messages during the run may replace
     * syncProgressDialog, so onPostExecute closes whichever dialog is current when it runs.
     */
    public class SyncTask extends AsyncTask<Integer, Integer, String> {
        public int syncType;

        /**
         * Lets download helpers given currentSyncTask publish progress, which onProgressUpdate
         * writes into the current dialog.
         */
        public void publishProgressValue(int progress) {
            publishProgress(progress);
        }

        @Override
        public String doInBackground(Integer... objArr) {
            // The type is recorded on the task and then passed to processSync, which also stores
            // it in the activity's syncType.
            this.syncType = objArr[0];
            XnappSync.this.processSync(this.syncType);
            return null;
        }

        @Override
        public void onPostExecute(String s) {
            super.onPostExecute(s);
            XnappSync.this.syncProgressDialog.dismiss();
        }

        @Override
        public void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            XnappSync.this.syncProgressDialog.setProgress(values[0]);
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            XnappSync.this.syncProgressDialog = new ProgressDialog(XnappSync.this);
            XnappSync.this.syncProgressDialog.setProgressStyle(0);
            XnappSync.this.syncProgressDialog.setCancelable(false);
            XnappSync.this.syncProgressDialog.setIndeterminate(false);
            XnappSync.this.syncProgressDialog.show();
        }
    }

}
