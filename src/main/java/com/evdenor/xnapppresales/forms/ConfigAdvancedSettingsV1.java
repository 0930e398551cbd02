/*
 * Provides the advanced settings screen: it fills its fields from stored preferences and app
 * settings, and on save rebuilds the web service address, packs six key/value entries and hands
 * them to AppSettings before closing. Toolbar and menu items start a web service check, a database
 * repair, reports, more settings, or a restore followed by a process restart. The check and the
 * repair each run on a worker thread that sets a message field and then posts codes 0, 2 and 1 to
 * a main-thread Handler, which updates, toasts and dismisses the matching progress dialog. The
 * repaired flag links the steps: restore is refused until a repair in this activity instance has
 * reported success.
 */
package com.evdenor.xnapppresales.forms;

import app.data.DatabaseAdapter;
import app.data.SessionControl;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.evdenor.xnapppresales.common.XnappPreSalesMain;
import com.evdenor.xnappsales.ulph.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import app.menu.ConfigEntry;

import app.ui.ThrottledDialogClickListener;

import app.util.AppConstants;
import app.util.AppSettings;
import app.util.AppUtils;
import app.util.CommonMethodsV2;
import app.util.DbLogRepair;
import app.util.FileLogger;

import app.net.NetworkConnector;

/**
 * Screen state lives in public fields shared by the UI thread, the two worker threads and the
 * handlers. The workers set statusMessage, repairMessage, repairResult and repaired before posting
 * to a handler.
 */
public class ConfigAdvancedSettingsV1 extends XnappBaseActivity {
    public EditText urlField, connNameField, reportEmailField;
    public Switch autoEmailSwitch, blankDownloadSwitch, multiDistributorSwitch;
    public Button screenSizeButton;
    public String[] screenSizes;
    public ProgressDialog internetDialog, repairDialog;
    public String statusMessage, repairMessage;
    /**
     * Holds the value from DbLogRepair.repair. Only 1 is read as success, and -1 is set just
     * before the call.
     */
    public int repairResult;
    /**
     * Set only by the repair worker thread. It blocks a second repair from item 1, gates restore
     * on item 3, and is passed to reports as CALLING_FROM_REPAIR.
     */
    public boolean repaired = false;
    /**
     * True only after a completed save; cancelAdvancedSettings reads it to decide whether to show
     * the cancel toast.
     */
    public boolean configDone = false;
    /**
     * Reset at the start of every saveSettings call and set in its catch block, so saveAndFinish
     * can tell a failed save from a completed one.
     */
    private boolean saveFailed = false;

    /**
     * Drives repairDialog for startRepair: code 0 shows repairMessage in the dialog, 1 dismisses
     * it if it is still showing, and 2 toasts repairMessage. It is built with the no-argument
     * constructor while the activity is constructed, so it handles messages on the main thread,
     * where dialog and toast calls must run.
     */
    public final Handler webHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            try {
                if (msg.what == 0) {
                    repairDialog.setMessage(repairMessage);
                } else if (msg.what == 1) {
                    if (repairDialog != null && repairDialog.isShowing()) {
                        repairDialog.dismiss();
                    }
                } else if (msg.what == 2) {
                    Toast.makeText(ConfigAdvancedSettingsV1.this, repairMessage, Toast.LENGTH_LONG).show();
                }
            } catch (Exception ex) {
                FileLogger.logException("handlerRepair", ex, getClass().getSimpleName());
            }
        }
    };

    /**
     * Uses the same codes as webHandler but drives internetDialog and statusMessage for
     * checkWebService. Unlike webHandler, code 1 dismisses without first checking that the dialog
     * is showing.
     */
    public final Handler repairHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            try {
                if (msg.what == 0) {
                    internetDialog.setMessage(statusMessage);
                } else if (msg.what == 1) {
                    internetDialog.dismiss();
                } else if (msg.what == 2) {
                    Toast.makeText(ConfigAdvancedSettingsV1.this, statusMessage, Toast.LENGTH_LONG).show();
                }
            } catch (Exception ex) {
                FileLogger.logException("timerHandler", ex, getClass().getSimpleName());
            }
        }
    };

    /**
     * A true result from checkAndMarkActivityLoaded ends this instance at once, before any layout
     * is set. onDestroy clears the mark again through clearActivityLoaded.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (AppUtils.checkAndMarkActivityLoaded(this)) {
            finish();
            return;
        }

        setContentView(R.layout.config_advanced_settings_v1);
        FileLogger.writeLog("ConfigAdvancedSettingsV1 - onCreate ", getClass().getSimpleName(), 3, "NAV");

        // Toolbar ids 121 and R.id.item_next come back through onCustomMenuItemClick, where 121
        // starts the web service check and item_next saves.
        setupToolbars(true, true, true, false, false,
                new int[]{103, 121, R.id.item_next}, new int[]{},
                getString(R.string.TitleText_AdvancedSettings));

        try {
            // initViews must run first because loadSettings writes into the views and loops over
            // screenSizes, which initViews creates. Both share one try, so a failure in initViews
            // also skips loading.
            initViews();
            loadSettings();
        } catch (Exception ex) {
            FileLogger.logException("onCreate", ex, getClass().getSimpleName());
        }
    }

    @Override
    public void onDestroy() {
        AppUtils.clearActivityLoaded(this, "ConfigAdvancedSettingsV1 - onDestroy");
        super.onDestroy();
    }

    /**
     * Back leaves through cancelAdvancedSettings, which opens ConfigV1 and finishes. The method
     * returns false for every key, back included.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            cancelAdvancedSettings();
        }
        return false;
    }

    /**
     * Shows the status bar by switching from fullscreen to forced non-fullscreen, and a Timer puts
     * fullscreen back after AppConstants.toggleDelay milliseconds. The timer fires on its own
     * thread, so the window flags are restored through runOnUiThread.
     */
    public void onToggleStatusbar(View v) {
        try {
            ConfigAdvancedSettingsV1.this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            ConfigAdvancedSettingsV1.this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

            Timer t = new Timer();
            t.schedule(new TimerTask() {
                public void run() {
                    ConfigAdvancedSettingsV1.this.runOnUiThread(new Runnable() {
                        public void run() {
                            ConfigAdvancedSettingsV1.this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                            ConfigAdvancedSettingsV1.this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                        }
                    });
                }
            }, AppConstants.toggleDelay);
        } catch (Exception e) {
            FileLogger.logException("onToggleStatusbar", e, getClass().getSimpleName());
        }
    }

    /**
     * Called for the item_next toolbar item. Invalid input only shows a toast. A failed save
     * returns with the screen still open and no toast, so the user can correct the fields and try
     * again.
     */
    public void saveAndFinish() {
        try {
            if (validateInput()) {
                // saveSettings swallows its own exceptions and records the failure, so this is set
                // only after a save that completed.
                saveSettings();
                if (saveFailed) {
                    return;
                }
                configDone = true;
                Toast.makeText(this, getString(R.string.LblText_ConfigUpdated), Toast.LENGTH_LONG).show();
                finish();
            } else {
                Toast.makeText(this, getString(R.string.LblText_EnterDetails), Toast.LENGTH_LONG).show();
            }
        } catch (Exception ex) {
            FileLogger.logMessage("Exception in btnDone :" + ex.getMessage(), "AppConfig");
        }
    }

    /**
     * Requires a non-empty URL and connection name, while the report email may be empty. If
     * reading the fields throws, the exception is logged and the method falls through to true.
     */
    public final boolean validateInput() {
        try {
            if (urlField.getText().toString().equals("")) {
                return false;
            }
            if (connNameField.getText().toString().equals("")) {
                return false;
            }

        } catch (Exception ex) {
            FileLogger.logMessage("Exception in checkValidation :" + ex.getMessage(), "AppConfig");
        }
        return true;
    }

    /**
     * Every exception in the body sets saveFailed, including one thrown after
     * AppSettings.saveSettingsArray has already run.
     */
    public final void saveSettings() {
        saveFailed = false;
        try {
            String AUTOEMAIL = autoEmailSwitch.isChecked() ? "1" : "0";

            // Only the checked state has an effect: it sets the application's lineCount to 1, and
            // an unchecked switch leaves lineCount as it was. No preference key is written for
            // this switch.
            if (blankDownloadSwitch.isChecked()) {
                FileLogger.logMessage("Config chkBlankDownload - checked", getClass().getName());
                XnappPreSalesMain ctx = ((XnappPreSalesMain) getApplicationContext());
                ctx.lineCount = 1;

            }
            String isMultiDistributor = multiDistributorSwitch.isChecked() ? "1" : "0";
            String version = screenSizeButton.getText().toString();


            // Stores the index of the button text in screenSizes as FORCESCREENSIZE. Text that
            // matches no entry gives 0, the first entry.
            int forceScreenSize = 0;
            for (int i = 0; i < screenSizes.length; i++) {
                if (version.equals(screenSizes[i])) {
                    forceScreenSize = i;
                }
            }


            String currentWebUrl = urlField.getText().toString();
            String newWebUrl = "";
            if (currentWebUrl.endsWith("/"))
                currentWebUrl = currentWebUrl.substring(0, currentWebUrl.length() - 1);
            String actualUrl = AppSettings.webServiceUrl;
            actualUrl = actualUrl.substring(actualUrl.indexOf("//") + 2);
            actualUrl = actualUrl.substring(actualUrl.indexOf("/"));
            newWebUrl = currentWebUrl + actualUrl;


            // keys and values are parallel arrays that the loop below pairs by index. A new
            // setting needs its key and its value at the same position in both.
            String[] keys = {"WEBSERVICEURL", "SQLCONNECTIONNAME", "REPORTEMAILID", "ISMULTIDISTRIBUTOR", "AUTOEMAIL", "FORCESCREENSIZE"};
            String[] values = {newWebUrl,
                    connNameField.getText().toString(), reportEmailField.getText().toString(), isMultiDistributor, AUTOEMAIL, String.valueOf(forceScreenSize)};

            ConfigEntry[] entries = new ConfigEntry[keys.length];

            // Create a ConfigEntry for each key/value pair
            for (int n = 0; n < entries.length; n++) {
                entries[n] = new ConfigEntry();
                entries[n].key = keys[n];
                entries[n].value = values[n];
            }


            // The shared xmlDataSets list is emptied first, so the array just built is its only
            // data set and is the one at index 0 passed to saveSettingsArray.
            XnappPreSalesMain ctx = ((XnappPreSalesMain) getApplicationContext());
            ctx.xmlDataSets.clear();
            ctx.xmlDataSets.add(entries);
            if (ctx.xmlDataSets != null && ctx.xmlDataSets.size() != 0)
                AppSettings.saveSettingsArray((ConfigEntry[]) ctx.xmlDataSets.get(0), this);

            // The log records the URL as typed rather than the joined one, and it records
            // lineCount for the blank download setting.
            String status = "Web ServiceURL -> " + urlField.getText().toString()
                    + ", SQL Connection -> " + connNameField.getText().toString()
                    + ", Report Email ID -> " + reportEmailField.getText().toString()
                    + ", Is Multi Distributor -> " + isMultiDistributor
                    + ", Auto Email -> " + AUTOEMAIL
                    + ", Allow Black Download -> " + ctx.lineCount;
            FileLogger.writeLog(status, getClass().getSimpleName(), 2, "TRACE");
        } catch (Exception e) {
            saveFailed = true;
            e.printStackTrace();
        }
    }


    /**
     * Shows a spinner that cannot be cancelled. A worker thread then derives the same joined URL
     * as saveSettings, sends one request through NetworkConnector, and compares the reply with the
     * LblText_InternetPassed string to pick the pass or fail message.
     */
    public void checkWebService() {
        try {
            internetDialog = ProgressDialog.show(this, getResources().getString(R.string.TitleText_AppName), getString(R.string.LblText_CheckingInternet), true, false);
            Thread thread = new Thread(new Runnable() {
                public void run() {
                    String currentWebUrl = urlField.getText().toString();
                    String newWebUrl = "";
                    if (currentWebUrl.endsWith("/"))
                        currentWebUrl = currentWebUrl.substring(0, currentWebUrl.length() - 1);
                    String actualUrl = AppSettings.webServiceUrl;
                    actualUrl = actualUrl.substring(actualUrl.indexOf("//") + 2);
                    actualUrl = actualUrl.substring(actualUrl.indexOf("/"));
                    newWebUrl = currentWebUrl + actualUrl;

                    String url = newWebUrl;
                    if (!(url != null && url.length() > 0))
                        return;
                    statusMessage = getString(R.string.LblText_CheckingWebservice);
                    repairHandler.sendEmptyMessage(0);
                    String result = NetworkConnector.sendRequest(url, ConfigAdvancedSettingsV1.this);
                    statusMessage = "";
                    boolean b = result.equals(getString(R.string.LblText_InternetPassed));
                    if (b) {
                        statusMessage += getString(R.string.LblText_WebservicePassed);
                    } else {
                        statusMessage += getString(R.string.LblText_WebserviceFailed);
                    }

                    // Code 2 is queued before 1, and the handler processes messages in send order,
                    // so the result toast appears and then the dialog is dismissed.
                    repairHandler.sendEmptyMessage(2);
                    repairHandler.sendEmptyMessage(1);

                }
            });
            thread.start();
        } catch (Exception e) {
            FileLogger.logMessage("Exception in btnWebCheck :" + e.getMessage(), "AppConfig");

        }
    }

    /**
     * Returns true for ids 121 and 1 to 4. Any other id, item_next included, returns false after
     * it is handled.
     */
    @Override
    public boolean onCustomMenuItemClick(MenuItem item) {
        try {
            int itemId = item.getItemId();

            // Ids 1 to 4 match the items added in populateOneClickMenu. 121 comes from the toolbar
            // ids given in onCreate.
            switch (itemId) {
                case 121:
                    checkWebService();
                    break;
                case 1:
                    if (!repaired) {
                        FileLogger.writeLog("ConfigAdvancedSettingsV1 - MENU_OPTIONS_ITEM_REPAIR", getClass().getSimpleName(), 3, "NAV");
                        // Before the repair, the _bk file in the Repair folder is copied over the
                        // repair database there, and that database's -journal file is deleted.
                        String path = AppConstants.baseDir + "/Repair/";
                        copyDatabase(ConfigAdvancedSettingsV1.this, path, path + "XnappPresalesDB_Repair_bk.s3db", "XnappPresalesDB_Repair.s3db");
                        // startRepair returns at once, and repaired changes only later, when its
                        // worker thread ends.
                        startRepair();
                    } else {
                        FileLogger.writeLog("ConfigAdvancedSettingsV1 - MENU_OPTIONS_ITEM_REPAIR - Toast", getClass().getSimpleName(), 3, "NAV");
                        Toast.makeText(ConfigAdvancedSettingsV1.this, "Already Repaired", Toast.LENGTH_LONG).show();
                    }
                    break;

                case 2:
                    FileLogger.writeLog("ConfigAdvancedSettingsV1 - MENU_OPTIONS_ITEM_REPORTS", getClass().getSimpleName(), 3, "NAV");
                    Intent intent = new Intent(this, ReportsMainV1.class);
                    intent.putExtra("CALLING_FROM_REPAIR", repaired);

                    CommonMethodsV2.launchPendingIntent(this, intent, 0);
                    break;

                case 3:
                    // repaired is an instance field, so a recreated activity has to repair again
                    // before restore is allowed.
                    if (repaired) {
                        FileLogger.writeLog("ConfigAdvancedSettingsV1 - MENU_OPTIONS_ITEM_RESTORE_RESTART", getClass().getSimpleName(), 3, "NAV");
                        confirmRestoreAndRestart();
                    } else {
                        Toast.makeText(this, "Perform repair first", Toast.LENGTH_SHORT).show();
                    }
                    break;

                case 4:
                    FileLogger.writeLog("ConfigAdvancedSettingsV1 - MENU_OPTIONS_MORE_SETTINGS", getClass().getSimpleName(), 3, "NAV");
                    Intent i = new Intent(this, MoreSettings.class);
                    CommonMethodsV2.launchPendingIntent(this, i, 0);
                    break;

                default:
                    if (itemId == R.id.item_next) {
                        saveAndFinish();
                    }
                    return false;
            }
        } catch (Exception e) {
            FileLogger.logException("onToolBarMenuItemSelected", e, getClass().getSimpleName());
        }
        return true;
    }

    @Override
    public void populateOneClickMenu(Menu menu) {
        try {
            menu.clear();
            menu.add(1, 1, 0, R.string.MenuBtnText_Repair);
            menu.findItem(1).setIcon(R.drawable.action_repair);
            menu.add(2, 2, 0, R.string.MenuBtnText_Reports);
            menu.findItem(2).setIcon(R.drawable.action_reports);
            menu.add(3, 3, 0, R.string.MenuBtnText_RestoreAndRestart);
            menu.findItem(3).setIcon(R.drawable.action_restore_restart);
            menu.add(4, 4, 0, R.string.TitleText_MoreSettings);
            menu.findItem(4).setIcon(R.drawable.action_repair);
            // Repair and restore are only offered when the access level is zero
            if (SessionControl.getAccessLevel() != 0) {
                menu.removeItem(1);
                menu.removeItem(3);
            }
        } catch (Exception e) {
            FileLogger.logException("onPrepareOptionsMenu", e, getClass().getSimpleName());
        }
    }


    /**
     * Passes CallingActivity through unchanged so ConfigV1 keeps its caller. Unlike saveAndFinish,
     * this path opens ConfigV1 before finishing, and it does so whether or not a save has
     * happened.
     */
    public final void cancelAdvancedSettings() {
        Intent i;

        i = new Intent(this, ConfigV1.class);
        i.putExtra("CallingActivity", getIntent().getStringExtra("CallingActivity"));
        CommonMethodsV2.launchPendingIntent(this, i, 0);


        if (configDone == false) {
            Toast.makeText(this, getString(R.string.LblText_Advanced_Settings_Cancel), Toast.LENGTH_LONG).show();
        }

        finish();

    }

    /**
     * Preselects the entry whose text matches the button, or index 0 when none does. A choice sets
     * both the button's text and its tag, and saveSettings reads the text.
     */
    public void onBtnSpnScreenSizeClick(View view) {
        try {
            if (screenSizes == null)
                return;

            int selectedSize = 0;

            for (int i = 0; i < screenSizes.length; i++) {
                if (screenSizes[i].equals(screenSizeButton.getText().toString())) {
                    selectedSize = i;
                }
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Select ScreenSize");
            builder.setSingleChoiceItems(screenSizes, selectedSize, new ThrottledDialogClickListener() {

                @Override
                public void onThrottledDialogClick(DialogInterface dialog, int i) {
                    screenSizeButton.setText(screenSizes[i]);
                    screenSizeButton.setTag(screenSizes[i]);
                    FileLogger.writeLog("Screen Size change " + screenSizes[i], getClass().getSimpleName(), 2, "TRACE");


                    dialog.cancel();
                }

            });


            AlertDialog alert = builder.create();
            alert.show();
        } catch (Exception e) {
            FileLogger.logException("onBtnSpnScreenSizeClick", e, getClass().getSimpleName());
        }
    }


    public final void initViews() {
        try {
            urlField = findViewById(R.id.etUrl);
            connNameField = findViewById(R.id.etConnName);
            reportEmailField = findViewById(R.id.etReportEmailId);
            autoEmailSwitch = findViewById(R.id.swAutoEmail);
            multiDistributorSwitch = findViewById(R.id.swIsMulti);
            blankDownloadSwitch = findViewById(R.id.swBlankDownload);
            screenSizeButton = findViewById(R.id.btnScreenSize);
            LinearLayout linAutoSync = findViewById(R.id.linAutoSyncTime);
            TextView autoSyncTime = findViewById(R.id.tvAutoSyncTime);
            // The auto sync row is made visible only when the application holds a non-empty
            // lastSyncDate; otherwise it keeps its layout visibility.
            if (!((XnappPreSalesMain) getApplicationContext()).lastSyncDate.equals("")) {
                linAutoSync.setVisibility(View.VISIBLE);
                autoSyncTime.setText(((XnappPreSalesMain) getApplicationContext()).lastSyncDate);
            }

            // The order of this array fixes the stored FORCESCREENSIZE numbers: 0 for default, 1
            // for normal, 2 for large. Reordering it changes what saved values mean.
            screenSizes = new String[]{getString(R.string.LblText_DefaultScreen), getString(R.string.LblText_NormalScreen), getString(R.string.LblText_LargeScreen)};
        } catch (Exception ex) {
            FileLogger.logException("initialize", ex, getClass().getSimpleName());
        }
    }

    /**
     * Reads every entry of the AppConfig preferences. When any entry exists, the URL, connection
     * name and two switches come from those preferences, while the report email and screen size
     * come from AppSettings fields. The blank download switch is not set in that branch.
     */
    public final void loadSettings() {
        try {
            Map<String, ?> sharedKeysAndValues = this.getSharedPreferences("AppConfig", Context.MODE_PRIVATE).getAll();

            // A missing key makes get return null and toString throw. The catch logs it, and the
            // fields after that point keep whatever they held.
            if (sharedKeysAndValues != null && sharedKeysAndValues.size() != 0) {
                // Keep only the scheme and host part of the stored URL
                String url = sharedKeysAndValues.get("WEBSERVICEURL").toString();
                String baseUrl = "";
                int index = 0;
                for (int i = 0; i < url.length(); i++) {
                    if (index != 3) {
                        baseUrl += url.charAt(i);
                        if (baseUrl.endsWith("/")) {
                            index += 1;
                        }
                    } else {
                        break;
                    }
                }
                if (baseUrl.endsWith("/"))
                    baseUrl = baseUrl.substring(0, baseUrl.length() - 1);
                urlField.setText(baseUrl);
                connNameField.setText(sharedKeysAndValues.get("SQLCONNECTIONNAME").toString());
                reportEmailField.setText(AppSettings.reportEmailId);
                // Stored values are parsed as integers, and only 1 turns a switch on. Non-numeric
                // text throws into the catch.
                if (Integer.valueOf(sharedKeysAndValues.get("AUTOEMAIL").toString()) == 1)
                    autoEmailSwitch.setChecked(true);
                else
                    autoEmailSwitch.setChecked(false);

                if (Integer.valueOf(sharedKeysAndValues.get("ISMULTIDISTRIBUTOR").toString()) == 1)
                    multiDistributorSwitch.setChecked(true);
                else
                    multiDistributorSwitch.setChecked(false);

                // Shows the screenSizes entry at AppSettings.forceScreenSize. A value outside 0 to
                // 2 leaves the button text unchanged.
                for (int i = 0; i < screenSizes.length; i++) {
                    if (AppSettings.forceScreenSize == i)
                        screenSizeButton.setText(screenSizes[i]);
                }
            } else {
                // With no stored preferences, every text field and switch is cleared, and the
                // screen size button is left alone.
                urlField.setText("");
                connNameField.setText("");
                reportEmailField.setText("");
                autoEmailSwitch.setChecked(false);
                blankDownloadSwitch.setChecked(false);
                multiDistributorSwitch.setChecked(false);

            }
        } catch (Exception ex) {
            FileLogger.logMessage("Exception in readSharedPreferences :" + ex.getMessage(), "AppConfig");
        }
    }

    /**
     * Shows a repair spinner that cannot be cancelled, then runs the repair on a worker thread and
     * reports the outcome through webHandler codes 0, 2 and 1.
     */
    public void startRepair() {
        try {
            repairDialog = ProgressDialog.show(this, "Repair", "In Progress...", true, false);
            Thread thread = new Thread(new Runnable() {
                public void run() {
                    repairMessage = "In Progress...";
                    webHandler.sendEmptyMessage(0);
                    runRepairProcess();
                    repairMessage = "";
                    // Only a result of 1 counts as success. Any other result sets repaired to
                    // false, which allows item 1 to repair again and keeps restore blocked.
                    if (repairResult == 1) {
                        repaired = true;
                        repairMessage += getString(R.string.Msg_Repair_Completed);
                    } else {
                        repaired = false;
                        repairMessage += getString(R.string.Msg_Repair_Failed);
                    }
                    webHandler.sendEmptyMessage(2);
                    webHandler.sendEmptyMessage(1);

                }
            });
            thread.start();
        } catch (Exception e) {
            FileLogger.logMessage("Exception in launchRingDialogForRepair " + e.getMessage(), getClass().getSimpleName());
        }
    }

    /**
     * Runs on the startRepair worker thread and blocks it until DbLogRepair.repair returns.
     */
    public final void runRepairProcess() {
        DbLogRepair s3Tracker = new DbLogRepair(ConfigAdvancedSettingsV1.this);
        repairResult = -1;
        repairResult = s3Tracker.repair();

    }

    /**
     * Schedules the package's launch activity about 100 ms ahead on the wall clock through
     * AlarmManager, then ends the process with System.exit(0) so the alarm starts the app as a new
     * process. If the context, package manager or launch intent is null, nothing is scheduled and
     * the process keeps running.
     */
    public final void restartApp(Context context) {
        if (context != null) {
            try {
                PackageManager packageManager = context.getPackageManager();
                if (packageManager != null) {
                    Intent mStartActivity = packageManager.getLaunchIntentForPackage(context.getPackageName());
                    if (mStartActivity != null) {
                        mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        int mPendingIntentId = 223344;
                        // FLAG_CANCEL_CURRENT cancels any pending intent left with the same
                        // request code and creates a new one for this launch.
                        PendingIntent mPendingIntent = PendingIntent.getActivity(context, mPendingIntentId, mStartActivity, PendingIntent.FLAG_CANCEL_CURRENT);
                        AlarmManager mgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                        mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 100, mPendingIntent);

                        System.exit(0);
                    }
                }

            } catch (Exception e) {
                FileLogger.logException("doRestart:", e, getClass().getSimpleName());
            }
        }
    }

    /**
     * Asks for confirmation first. No just closes the dialog, while Yes closes the database, hands
     * the repair copy to AppUtils.createBackUpDB and restarts the process.
     */
    public final void confirmRestoreAndRestart() {
        new AlertDialog.Builder(this)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle(getString(R.string.Msg_Prompt))
                .setMessage(getString(R.string.Msg_RestoreAndRestart))
                .setPositiveButton(getString(R.string.Msg_Yes), new ThrottledDialogClickListener() {
                    @Override
                    public void onThrottledDialogClick(DialogInterface dialog, int which) {
                        XnappPreSalesMain applicationContext = (XnappPreSalesMain) getApplicationContext();
                        // Close DB Connection
                        DatabaseAdapter sqLiteDatabase = new DatabaseAdapter(ConfigAdvancedSettingsV1.this);
                        // Both database handles are closed before the file work, so the database
                        // is not held open while AppUtils.createBackUpDB works with the files.
                        applicationContext.dataService.closeDatabase();
                        sqLiteDatabase.close();
                        AppUtils.createBackUpDB(ConfigAdvancedSettingsV1.this, AppConstants.baseDir + "/", AppConstants.baseDir + "/Repair/XnappPresalesDB_Repair.s3db", "XnappPresalesDB.s3db");

                        restartApp(ConfigAdvancedSettingsV1.this);
                    }
                })
                .setNegativeButton(getString(R.string.Msg_No), null)
                .show();
    }

    /**
     * Copies the file at backupDBPath to path + currentDBPath, creating the directory when needed.
     * The target's -journal file is deleted first, even when there is no source file; with no
     * source, the target is left as it was. An existing target is overwritten, since
     * FileOutputStream truncates it on open.
     */
    public static void copyDatabase(Context context, String path, String backupDBPath, String currentDBPath) {
        try {
            FileLogger.writeLog("ConfigAdvancedSettingsV1 - copyBackUpDBToOriginal Start:", context.getClass().getSimpleName(), 3, "NAV");
            File currentDB = new File(backupDBPath);
            File dir = new File(path);
            if (!(dir.isDirectory() && dir.exists())) {
                dir.mkdirs();
            }

            File backupDB = new File(path + currentDBPath);
            File backupDB2 = new File(path + currentDBPath + "-journal");
            if (backupDB2.exists())
                backupDB2.delete();
            if (currentDB.exists()) {
                if (!backupDB.exists())
                    backupDB.createNewFile();

                @SuppressWarnings("resource")
                InputStream myInput = new FileInputStream(currentDB);
                //Open the target db as the output stream
                OutputStream myOutput = new FileOutputStream(backupDB);
                //transfer bytes from the inputfile to the outputfile
                byte[] buffer = new byte[1024];
                int length;
                // read returns -1 at end of file, which ends the loop. Each write uses only the
                // length actually read, so a final partial buffer adds no extra bytes.
                while ((length = myInput.read(buffer)) > 0) {
                    myOutput.write(buffer, 0, length);
                }
                //Close the streams
                myInput.close();
                myOutput.close();
            }
            FileLogger.writeLog("ConfigAdvancedSettingsV1 - copyBackUpDBToOriginal End:", context.getClass().getSimpleName(), 3, "NAV");
        } catch (Exception e) {
            FileLogger.logException("copyBackUpDBToOriginal", e, context.getClass().getSimpleName());
        }

    }


}
