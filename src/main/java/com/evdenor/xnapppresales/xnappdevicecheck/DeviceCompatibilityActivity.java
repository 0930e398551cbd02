/*
 * Runs a device-readiness checklist whose rows each hold a result state (-1 untested, 0 failed, 1
 * passed) and a separate passed flag. Tapping the button while it shows the start text calls
 * autoCheck. autoCheck walks the untested rows in list order and stops at the first one that fails
 * or hands off to a settings screen, the scanner, the map screen or a worker thread. Each hand-off
 * comes back through onActivityResult or ServerCheckResultTask, updates its row and calls
 * autoCheck again. When no row is untested the button shows the done text, and the next tap shows
 * a verdict toast and starts DeviceSpecPdfTask on the rows.
 */
package com.evdenor.xnapppresales.xnappdevicecheck;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.evdenor.xnapppresales.adapter.ContinuousCaptureActivity;
import com.evdenor.xnapppresales.forms.XnappBaseActivity;
import com.evdenor.xnappsales.ulph.R;

import app.ui.ThrottledDialogClickListener;

import app.devicecheck.DeviceInfoAdapter;
import app.devicecheck.DeviceInfoItem;
import app.devicecheck.DeviceSpecPdfTask;
import app.devicecheck.GpsAcquirer;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import app.net.ServiceClient;

import androidx.core.content.ContextCompat;

import androidx.core.app.ActivityCompat;

import soap.SoapProperty;

import app.util.AppUtils;
import app.util.CommonMethodsV2;
import app.util.FileLogger;

public class DeviceCompatibilityActivity extends XnappBaseActivity {
    public ListView lvMainMenu;
    public Button btnDone;
    public DeviceInfoAdapter deviceInfoAdapter;
    /**
     * The checks change these rows in place, and onActivityResult replaces some of them by
     * position; deviceInfoAdapter shows the changes after notifyDataSetChanged.
     */
    public ArrayList<DeviceInfoItem> lstMainMenuItems = new ArrayList<>();
    /**
     * Request code for the location permission prompt made by checkMap; the other permission
     * prompts pass 0, either directly or through mCameraRequestCode.
     */
    public int mLocationRequestCode = 1;
    public int mCameraRequestCode = 0;

    /**
     * Reply of the time-validation call. checkDeviceTime writes it on the worker thread and
     * ServerCheckResultTask reads it. It keeps its previous value, initially empty, when the call
     * throws.
     */
    public String strDeviceTime = "";
    /**
     * isWifiConnected and isMobileDataConnected both overwrite these, and only the call that set
     * them reads them.
     */
    public NetworkInfo mNetworkInfo;
    public ConnectivityManager mManager;
    public DeviceSpecPdfTask task;
    /**
     * checkServerConnection creates and shows it. It is dismissed there when no connection exists,
     * or by ServerCheckResultTask after the worker finishes.
     */
    public ProgressDialog mProgressDialog;
    /**
     * Created when the class is initialised, so it posts to the looper of the thread that first
     * loads this class; ServerCheckTask uses it to move the server result off its worker thread.
     */
    public static Handler mHandler = new Handler();
    public TelephonyManager activeTelephony;
    public WifiManager wifiManager;


    /**
     * True when the device reports a camera, whichever way it faces; openBarcodeScanner shows a
     * toast instead of the scanner when this is false.
     */
    public static boolean hasCamera(Context context) {
        PackageManager pm = context.getPackageManager();
        return pm.hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY);
    }


    /**
     * Requests only the permissions not yet granted, and returns true only when all of them
     * already are. False means a prompt was shown or an exception was logged, and any grant
     * arrives later, so callers leave their row untested and retry on a later pass. Below API 23
     * permissions are granted at install, so it returns true without checking. An empty array also
     * yields true.
     */
    public static boolean checkAndRequestPermissions(Activity mContext, String[] permissions, int requestCode) {
        try {
            if (Build.VERSION.SDK_INT >= 23) {
                List<String> listPermissionsNeeded = new ArrayList<>();
                for (int i = 0; i < permissions.length; i++) {
                    if (mContext.checkCallingOrSelfPermission(permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                        listPermissionsNeeded.add(permissions[i]);
                    }
                }
                if (listPermissionsNeeded.size() > 0) {
                    ActivityCompat.requestPermissions(mContext,
                            listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]),
                            requestCode
                    );
                    return false;
                } else {
                    return true;
                }
            } else {
                return true;
            }
        } catch (Exception e) {
            FileLogger.logException("checkForConnectionStatus", e, DeviceCompatibilityActivity.class.getSimpleName());
            return false;
        }
    }


    /**
     * The button begins with the start text, which is the condition autoCheck needs before it will
     * run any check.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            FileLogger.writeLog("onCreate ", this.getClass().getSimpleName(), 1, "NAV");
            setContentView(R.layout.activity_main);
            setupToolbars(false, false, true, false, false, null, null, getResources().getString(R.string.MenuBtnText_Device_Compatibility));
            addMenuItems();
            lvMainMenu = (ListView) findViewById(R.id.lv_MainMenu);
            btnDone = (Button) findViewById(R.id.btnDone);
            btnDone.setText(getString(R.string.Msg_start));
            deviceInfoAdapter = new DeviceInfoAdapter(this, lstMainMenuItems);
            lvMainMenu.setAdapter(deviceInfoAdapter);
            // Prompting here lets later checks find location and camera already granted if the
            // user accepts; each check still verifies its own permission before acting.
            checkAndRequestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
        } catch (Exception e) {
            FileLogger.logException("onCreate", e, this.getClass().getSimpleName());
        }
        // One button serves both phases. While its text is the start text a tap resumes autoCheck;
        // after autoCheck has switched it to the done text, a tap reports the outcome.
        btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (btnDone.getText().toString().equalsIgnoreCase(getResources().getString(R.string.Msg_done))) {
                    boolean bAllPassed = true;
                    // The verdict uses the passed flags, not the result states. A Wi-Fi row that
                    // failed its own test still counts as passed when mobile data connected, and
                    // the reverse holds too.
                    for (DeviceInfoItem item : lstMainMenuItems) {
                        if (!item.isPassed())
                            bAllPassed = false;
                    }

                    if (bAllPassed)
                        showToast(R.layout.congrats_dialog);
                    else
                        showToast(R.layout.oops_dialog);

                    // A new report task is started over the current rows on every tap while the
                    // button shows the done text.
                    task = new DeviceSpecPdfTask(DeviceCompatibilityActivity.this, lstMainMenuItems);
                    task.execute();
                    FileLogger.writeLog("btnDone-onclick ", getClass().getSimpleName(), 1, "NAV");
                } else {
                    FileLogger.writeLog("btnDone-onclick-autoCheck ", getClass().getSimpleName(), 1, "NAV");
                    autoCheck();
                }
            }
        });

        // Lets the user rerun one check by tapping its row, whatever its current state. The
        // settings, scanner and map round trips still call autoCheck when they return, but that
        // continues the chain only while the button shows the start text.
        lvMainMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                DeviceInfoItem item = lstMainMenuItems.get(position);
                // Rows are told apart here by icon resource, while autoCheck uses row type. The
                // rows that onActivityResult rebuilds set the icon again, which keeps this switch
                // working for them.
                switch (item.getIconRes()) {
                    case R.drawable.gps:
                        FileLogger.writeLog("gps ", getClass().getSimpleName(), 1, "NAV");
                        checkGps(item);
                        break;

                    case R.drawable.wifi:
                        FileLogger.writeLog("wifi ", getClass().getSimpleName(), 1, "NAV");
                        checkWifi(item);
                        break;

                    case R.drawable.mobile_data:
                        FileLogger.writeLog("mobile_data ", getClass().getSimpleName(), 1, "NAV");
                        checkMobileData(item);
                        break;

                    case R.drawable.server_connection:
                        FileLogger.writeLog("server_connection ", getClass().getSimpleName(), 1, "NAV");
                        checkServerConnection(item);
                        break;

                    // The row is not passed in. onActivityResult handles the scan outcome in its
                    // code-4 branch, which replaces row 6.
                    case R.drawable.ic_barcode:
                        FileLogger.writeLog("ic_barcode ", getClass().getSimpleName(), 1, "NAV");
                        openBarcodeScanner();
                        break;

                    case R.drawable.map:
                        FileLogger.writeLog("map ", getClass().getSimpleName(), 1, "NAV");
                        checkMap(item);
                        break;

                    // The SDK level and the row are handed to DeviceSpecPdfTask's
                    // setAndroidVersion; the task itself is not executed here.
                    case R.drawable.ic_android_os:
                        FileLogger.writeLog("Android OD ", getClass().getSimpleName(), 1, "NAV");
                        new DeviceSpecPdfTask(DeviceCompatibilityActivity.this, lstMainMenuItems).setAndroidVersion(Build.VERSION.SDK_INT, item);
                        break;

                    case R.drawable.ram:
                        FileLogger.writeLog("ram ", getClass().getSimpleName(), 1, "NAV");
                        checkRamSize(item);
                        break;

                    case R.drawable.flash:
                        FileLogger.writeLog("falsh ", getClass().getSimpleName(), 1, "NAV");
                        checkFlashMemory(item);
                        break;
                }

                // Refreshes the list for checks that changed their row synchronously; the
                // asynchronous ones refresh again when they complete.
                deviceInfoAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Rebuilds the nine rows, each untested (state -1, not passed) with a not-tested message. The
     * order is RAM, flash, GPS, Wi-Fi, mobile data, server, barcode, maps, Android version.
     * autoCheck runs the rows in this order, and onActivityResult addresses them by these
     * positions (2 GPS, 3 Wi-Fi, 4 mobile data, 6 barcode, 7 maps).
     */
    public final void addMenuItems() {
        // Clearing first keeps the list at exactly nine rows if this is called again.
        lstMainMenuItems.clear();

        DeviceInfoItem ramSize = new DeviceInfoItem();
        ramSize.setTitle(getResources().getString(R.string.LblText_Ram));
        ramSize.setIconRes(R.drawable.ram);
        ramSize.setValue(getString(R.string.Msg_MapRam));
        ramSize.setResultState(-1);
        ramSize.setPassed(false);
        // Row types 1 to 9 select the branch in autoCheck and are independent of list position;
        // this first row, for example, has type 7.
        ramSize.setRowType(7);
        lstMainMenuItems.add(ramSize);

        DeviceInfoItem flashMemory = new DeviceInfoItem();
        flashMemory.setTitle(getResources().getString(R.string.LblText_FlashMemory));
        flashMemory.setIconRes(R.drawable.flash);
        flashMemory.setValue(getString(R.string.Msg_MapMemory));
        flashMemory.setResultState(-1);
        flashMemory.setPassed(false);
        flashMemory.setRowType(8);
        lstMainMenuItems.add(flashMemory);

        DeviceInfoItem gps = new DeviceInfoItem();
        gps.setTitle(getResources().getString(R.string.LblText_GPS));
        gps.setIconRes(R.drawable.gps);
        gps.setValue(getString(R.string.Msg_Gps_NotTested));
        gps.setResultState(-1);
        gps.setPassed(false);
        gps.setRowType(1);
        lstMainMenuItems.add(gps);

        DeviceInfoItem wifi = new DeviceInfoItem();
        wifi.setTitle(getResources().getString(R.string.LblText_WIFI));
        wifi.setIconRes(R.drawable.wifi);
        wifi.setValue(getString(R.string.Msg_wifi_NotTested));
        wifi.setResultState(-1);
        wifi.setPassed(false);
        wifi.setRowType(2);
        lstMainMenuItems.add(wifi);

        DeviceInfoItem mobileData = new DeviceInfoItem();
        mobileData.setTitle(getResources().getString(R.string.LblText_MobileData));
        mobileData.setIconRes(R.drawable.mobile_data);
        mobileData.setValue(getString(R.string.Msg_mobile_NotTested));
        mobileData.setResultState(-1);
        mobileData.setPassed(false);
        mobileData.setRowType(3);
        lstMainMenuItems.add(mobileData);

        DeviceInfoItem server = new DeviceInfoItem();
        server.setTitle(getResources().getString(R.string.LblText_Server_Connection));
        server.setIconRes(R.drawable.server_connection);
        server.setValue(getString(R.string.Msg_server_NotTested));
        server.setResultState(-1);
        server.setPassed(false);
        server.setRowType(4);
        lstMainMenuItems.add(server);

        DeviceInfoItem barcode = new DeviceInfoItem();
        barcode.setTitle(getResources().getString(R.string.barCodeModuleName).toUpperCase());
        barcode.setIconRes(R.drawable.ic_barcode);
        barcode.setValue(getString(R.string.Msg_barcode_NotTested));
        barcode.setResultState(-1);
        barcode.setPassed(false);
        barcode.setRowType(5);
        lstMainMenuItems.add(barcode);

        DeviceInfoItem map = new DeviceInfoItem();
        map.setTitle(getResources().getString(R.string.LblText_Maps));
        map.setIconRes(R.drawable.map);
        map.setValue(getString(R.string.Msg_map_NotTested));
        map.setResultState(-1);
        map.setPassed(false);
        map.setRowType(6);
        lstMainMenuItems.add(map);


        DeviceInfoItem androidVersion = new DeviceInfoItem();
        androidVersion.setTitle(getResources().getString(R.string.LblText_Android_version));
        androidVersion.setIconRes(R.drawable.ic_android_os);
        androidVersion.setValue(getString(R.string.Msg_AndroidosVersion));
        androidVersion.setResultState(-1);
        androidVersion.setPassed(false);
        androidVersion.setRowType(9);
        lstMainMenuItems.add(androidVersion);
        FileLogger.writeLog("addMenuList ", this.getClass().getSimpleName(), 1, "NAV");
    }

    /**
     * Returns false when the device lacks GPS hardware, or when fine location is not yet granted,
     * in which case a prompt is shown. Otherwise it reports whether the GPS provider is switched
     * on. onActivityResult uses it when location settings return a non-OK result.
     */
    public final boolean isGpsEnabled() {
        // check if GPS enabled
        boolean gpsEnabled = false;
        final LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        PackageManager packageManager = getPackageManager();
        boolean bGPSPackage = packageManager.hasSystemFeature(PackageManager.FEATURE_LOCATION_GPS);

        if (bGPSPackage) {
            if (checkAndRequestPermissions(this, new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION}, 0))
                gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        }
        return gpsEnabled;
    }

    /**
     * Passes only strictly above 1.5 GB: a device reporting exactly 1.5 fails, and 2.0 passes. If
     * reading the size throws, the row stays untested, and autoCheck then stops at this row.
     */
    public final void checkRamSize(DeviceInfoItem item) {
        try {
            FileLogger.writeLog("checkRamSize", this.getClass().getSimpleName(), 1, "NAV");
            double gbRamAvailable = AppUtils.getDeviceRamInGb(this);
            if (gbRamAvailable > 1.5) {
                item.setResultState(1);
                item.setPassed(true);
                item.setValue(getResources().getString(R.string.LblText_Ram_Memory_check_passed));
            } else {
                item.setResultState(0);
                item.setPassed(false);
                item.setValue(getResources().getString(R.string.LblText_Ram_Memory_check_failed));
            }
        } catch (Exception e) {
            FileLogger.logException("checkRamSize", e, this.getClass().getSimpleName());
        }
    }

    /**
     * Same pattern with a strict 500 MB threshold on free internal storage: 500 fails and 501
     * passes. An exception again leaves the row untested.
     */
    public final void checkFlashMemory(DeviceInfoItem item) {
        try {
            FileLogger.writeLog("checkFlashMemory", this.getClass().getSimpleName(), 1, "NAV");
            long megAvailable = AppUtils.getAvailableInternalMemoryMb();
            if (megAvailable > 500) {
                item.setResultState(1);
                item.setPassed(true);
                item.setValue(getResources().getString(R.string.LblText_Flash_Memory_check_passed));
            } else {
                item.setResultState(0);
                item.setPassed(false);
                item.setValue(getResources().getString(R.string.LblText_Flash_Memory_check_failed));
            }
        } catch (Exception e) {
            FileLogger.logException("checkFlashMemory", e, this.getClass().getSimpleName());
        }
    }

    /**
     * True only when the Wi-Fi radio is on and the active network is connected and of Wi-Fi type.
     * With Wi-Fi on but traffic routed over mobile data it returns false.
     */
    public final boolean isWifiConnected() {
        FileLogger.writeLog("checkMobileDataAvailability", this.getClass().getSimpleName(), 1, "NAV");
        wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        boolean wifiStatus = wifiManager.isWifiEnabled();
        if (wifiStatus) {
            mManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            mNetworkInfo = mManager.getActiveNetworkInfo();
            if (mNetworkInfo != null && mNetworkInfo.isConnected() && mNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Mirrors isWifiConnected for mobile data, gated on a ready SIM: no SIM, or one not in the
     * ready state, gives false before the network is looked at. Both methods read the one active
     * network, so at a given moment at most one of them is true.
     */
    public final boolean isMobileDataConnected() {
        FileLogger.writeLog("checkMobileDataAvailability", this.getClass().getSimpleName(), 1, "NAV");
        activeTelephony = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        if (activeTelephony.getSimState() == TelephonyManager.SIM_STATE_READY) {
            mManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            mNetworkInfo = mManager.getActiveNetworkInfo();
            if (mNetworkInfo != null && mNetworkInfo.isConnected() && mNetworkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Launches the scanner only when a camera exists and CAMERA is granted. Otherwise it shows a
     * prompt or a toast and leaves the barcode row untested. autoCheck stops at this row after
     * calling it, so the chain waits for the next tap.
     */
    public final void openBarcodeScanner() {
        try {
            FileLogger.writeLog("loadBarCode", this.getClass().getSimpleName(), 1, "NAV");
            if (hasCamera(this)) {
                if (ContextCompat.checkSelfPermission(DeviceCompatibilityActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, mCameraRequestCode);
                } else {
                    Intent intent = new Intent(DeviceCompatibilityActivity.this, ContinuousCaptureActivity.class);
                    // Scan mode 0 reaches the capture screen as an extra; onActivityResult expects
                    // the scan under code 4 and reads its text from SCAN_RESULT.
                    intent.putExtra("com.evdenor.xnappresales.INTENT_DATA_SCAN_MODE", 0);
                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    CommonMethodsV2.launchPendingIntent(this, intent, 4);
                }
            } else {
                Toast.makeText(this, "Device has no camera", Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            FileLogger.logException("loadBarCode", e, this.getClass().getSimpleName());
        }
    }

    /**
     * The row passes only once MapsActivity reports back through onActivityResult code 6; here the
     * code only launches that screen or records why it could not. A missing maps app ends in the
     * catch block. No GPS hardware, or location switched off, records a failure. A pending
     * permission prompt leaves the row untested.
     */
    public final void checkMap(DeviceInfoItem item) {
        try {
            FileLogger.writeLog("loadMap", this.getClass().getSimpleName(), 1, "NAV");
            // throws if the maps app is not installed
            getPackageManager().getApplicationInfo("com.google.android.apps.maps", 0);
            PackageManager pm = this.getPackageManager();
            boolean isGPSEnabled = pm.hasSystemFeature(PackageManager.FEATURE_LOCATION_GPS);
            if (isGPSEnabled) {
                if (checkAndRequestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION}, mLocationRequestCode)) {
                    LocationManager lm = (LocationManager) DeviceCompatibilityActivity.this.getSystemService(Context.LOCATION_SERVICE);
                    boolean isLocationEnabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
                    if (isLocationEnabled) {
                        Intent intent = new Intent(DeviceCompatibilityActivity.this, MapsActivity.class);
                        CommonMethodsV2.launchPendingIntent(this, intent, 6);
                    } else {
                        item.setValue(getString(R.string.Msg_Location_Disabled));
                        item.setResultState(0);
                        item.setPassed(false);
                        AlertDialog.Builder gpsDialog = new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_dialog_alert).setTitle(getString(R.string.Msg_Prompt)).setCancelable(false).setMessage(getString(R.string.Msg_Gpsturnon)).setPositiveButton(getString(R.string.Msg_Yes), new ThrottledDialogClickListener() {
                            @Override
                            public void onThrottledDialogClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                // Yes resets the row to untested. onActivityResult runs autoCheck
                                // on every code-1 return, so autoCheck runs this check again once
                                // location settings close.
                                startActivityForResult(intent, 1);
                                item.setValue("");
                                item.setResultState(-1);
                            }
                        }).setNegativeButton(getString(R.string.Msg_No), new ThrottledDialogClickListener() {
                            @Override
                            public void onThrottledDialogClick(DialogInterface dialog, int which) {
                                item.setValue(getString(R.string.Msg_Location_Disabled));
                                item.setResultState(0);
                                item.setPassed(false);
                                deviceInfoAdapter.notifyDataSetChanged();
                                dialog.dismiss();
                            }
                        });
                        gpsDialog.show();
                    }
                }
            } else {
                FileLogger.writeLog("loadMap-gps is not supported", this.getClass().getSimpleName(), 1, "NAV");
                item.setValue(getString(R.string.Msg_Gpsnotsupport));
                item.setResultState(0);
                item.setPassed(false);
            }

            // Refreshes for every synchronous outcome above; the No button refreshes again when it
            // fires later.
            deviceInfoAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            // Reached when the maps package is not installed, among other failures, and marks the
            // row failed.
            FileLogger.logException("checkForConnectionStatus", e, this.getClass().getSimpleName());
            item.setResultState(0);
            item.setPassed(false);
            item.setValue(getString(R.string.Msg_MapNotSupport));
            deviceInfoAdapter.notifyDataSetChanged();
        }


    }

    /**
     * A live mobile connection passes the row. Otherwise wireless settings open under code 3, and
     * the row stays untested until onActivityResult checks again.
     */
    public final void checkMobileData(DeviceInfoItem item) {
        try {
            FileLogger.writeLog("loadMobileData", this.getClass().getSimpleName(), 1, "NAV");
            if (isMobileDataConnected()) {
                item.setResultState(1);
                item.setPassed(true);
                item.setValue(getResources().getString(R.string.Msg_MobileDataConnected));

                // a mobile connection also satisfies the Wi-Fi row
                for (DeviceInfoItem mInfo : lstMainMenuItems) {
                    if (mInfo.getRowType() == 2) {
                        mInfo.setPassed(true);
                        break;
                    }
                }
            } else {
                startActivityForResult(new Intent(Settings.ACTION_WIRELESS_SETTINGS), 3);
            }
        } catch (Exception e) {
            FileLogger.logException("loadMobileData", e, this.getClass().getSimpleName());
        }
    }

    /**
     * Shows a non-cancelable spinner, then runs checkDeviceTime on a new thread through
     * ServerCheckTask. Without any connection it only shows a toast and leaves the row untested.
     * ServerCheckResultTask sets the row's result, dismisses the dialog and resumes autoCheck.
     */
    public final void checkServerConnection(DeviceInfoItem item) {
        FileLogger.writeLog("loadServerConnection", this.getClass().getSimpleName(), 1, "NAV");
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgressDialog.setMessage(getResources().getString(R.string.MsgText_Dialog_Server_Connection));
        mProgressDialog.setCancelable(false);
        mProgressDialog.setIndeterminate(false);
        mProgressDialog.show();
        if (isWifiConnected() || isMobileDataConnected()) {
            ServerCheckTask mRequestListener = new ServerCheckTask(this, item);
            new Thread(mRequestListener).start();
        } else {
            mProgressDialog.dismiss();
            Toast.makeText(this, getResources().getString(R.string.LblText_No_Internet), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The call blocks on the network, so it runs on ServerCheckTask's thread. It sends the current
     * time formatted in GMT and stores the service's reply in strDeviceTime. For example, a clock
     * reading 14:05:09 in a zone two hours ahead of GMT sends 12:05:09 as the time part.
     */
    public final void checkDeviceTime(DeviceInfoItem item) {
        try {
            FileLogger.writeLog("checkForConnectionStatus", this.getClass().getSimpleName(), 1, "NAV");
            Calendar c = Calendar.getInstance();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
            String formattedDate = sdf.format(c.getTime());
            ServiceClient client = new ServiceClient("http://ns.service.example/", "http://ns.service.example/", "https://sync.service.example/SyncService/SyncService.asmx");
            SoapProperty properties[] = new SoapProperty[1];
            properties[0] = new SoapProperty();
            properties[0].setName("DeviceGMTTime");
            properties[0].setValue(formattedDate);
            strDeviceTime = client.invoke("ValidateDeviceTime", properties);
        } catch (Exception e) {
            // A failed call is only logged; strDeviceTime keeps its earlier value, and the result
            // task judges that value.
            FileLogger.logException("checkForConnectionStatus", e, this.getClass().getSimpleName());
        }

    }

    /**
     * A live Wi-Fi connection passes the row. Otherwise Wi-Fi settings open under code 2, and the
     * row stays untested for onActivityResult to decide.
     */
    public final void checkWifi(DeviceInfoItem item) {
        FileLogger.writeLog("loadWifi", this.getClass().getSimpleName(), 1, "NAV");

        if (isWifiConnected()) {
            item.setResultState(1);
            item.setPassed(true);
            item.setValue(getResources().getString(R.string.Msg_WifiConnected));
        } else {
            startActivityForResult(new Intent(Settings.ACTION_WIFI_SETTINGS), 2);
        }
    }

    /**
     * Shows the given layout as a long custom toast near the bottom, offset 10 px across and 70 px
     * up; the done-button tap passes the congratulations or oops layout.
     */
    public final void showToast(int layoutID) {
        FileLogger.writeLog("showToast", this.getClass().getSimpleName(), 1, "NAV");
        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(layoutID,
                (ViewGroup) findViewById(R.id.lint));

        Toast toast = new Toast(getApplicationContext());
        toast.setGravity(Gravity.BOTTOM, 10, 70);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(layout);
        toast.show();
    }

    /**
     * The row passes as soon as the GPS provider is on and startGps has returned. A provider that
     * is off records a failure and offers location settings. A pending permission prompt leaves
     * the row untested, and missing GPS hardware fails it.
     */
    public final void checkGps(DeviceInfoItem item) {
        try {
            FileLogger.writeLog("startGpsCapturing", this.getClass().getSimpleName(), 1, "NAV");

            final LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            PackageManager packageManager = getPackageManager();
            boolean bGPSPackage = packageManager.hasSystemFeature(PackageManager.FEATURE_LOCATION_GPS);

            if (bGPSPackage) {
                if (checkAndRequestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 0)) {
                    boolean bLocationEnable = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
                    if (bLocationEnable) {
                        GpsAcquirer mGPSAquisition = new GpsAcquirer(DeviceCompatibilityActivity.this);
                        mGPSAquisition.startGps();
                        item.setValue(getString(R.string.Msg_GpsConnected));
                        item.setResultState(1);
                        item.setPassed(true);
                    } else {
                        item.setValue(getString(R.string.Msg_Location_Disabled));
                        item.setResultState(0);
                        item.setPassed(false);
                        AlertDialog.Builder gpsDialog = new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_dialog_alert).setTitle(getString(R.string.Msg_Prompt)).setCancelable(false).setMessage(getString(R.string.Msg_Gpsturnon)).setPositiveButton(getString(R.string.Msg_Yes), new ThrottledDialogClickListener() {
                            @Override
                            public void onThrottledDialogClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                // Unlike checkMap, Yes keeps the failed state here. The settings
                                // round trip is then settled by onActivityResult code 1, which
                                // rebuilds row 2 if GPS is now on.
                                startActivityForResult(intent, 1);
                            }
                        }).setNegativeButton(getString(R.string.Msg_No), new ThrottledDialogClickListener() {
                            @Override
                            public void onThrottledDialogClick(DialogInterface dialog, int which) {
                                item.setValue(getString(R.string.Msg_Location_Disabled));
                                item.setResultState(0);
                                item.setPassed(false);
                                deviceInfoAdapter.notifyDataSetChanged();
                                dialog.dismiss();
                            }
                        });
                        gpsDialog.show();
                    }
                }
                FileLogger.writeLog("bhasGps - true", this.getClass().getSimpleName(), 1, "NAV");
            } else {
                FileLogger.writeLog("gps not supported", this.getClass().getSimpleName(), 1, "NAV");
                item.setValue(getString(R.string.Msg_Gpsnotsupport));
                item.setResultState(0);
                item.setPassed(false);
            }
        } catch (Exception e) {
            FileLogger.logException("startGpsCapturing: ", e, this.getClass().getSimpleName());
        }
    }

    /**
     * Completes the hand-offs started by the checks, each picked by the code it was launched with,
     * and calls autoCheck to continue the chain. Rows are addressed by the positions that
     * addMenuItems sets.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        FileLogger.writeLog("onActivityResult ", this.getClass().getSimpleName(), 1, "NAV");
        if (requestCode == 4) {
            if (resultCode == RESULT_OK) {
                String strScanValue = data.getStringExtra("SCAN_RESULT");
                // The user confirms the scanned text. Either answer replaces row 6 with a fresh
                // barcode row, passed or failed, and resumes autoCheck.
                new AlertDialog.Builder(this).setCancelable(false).setTitle(getString(R.string.titlt_capturebarcode) + strScanValue).setMessage(getString(R.string.titltBarcodeCorrect)).setPositiveButton(getResources().getString(R.string.Msg_Yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        DeviceInfoItem item = new DeviceInfoItem();
                        item.setTitle(getString(R.string.barCodeModuleName));
                        item.setIconRes(R.drawable.ic_barcode);
                        item.setValue(getResources().getString(R.string.LblText_Barcode_is_correct));
                        item.setResultState(1);
                        item.setPassed(true);
                        lstMainMenuItems.set(6, item);
                        autoCheck();
                        deviceInfoAdapter.notifyDataSetChanged();
                    }
                }).setNegativeButton(getResources().getString(R.string.Msg_No), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        DeviceInfoItem item = new DeviceInfoItem();
                        item.setTitle(getString(R.string.barCodeModuleName));
                        item.setIconRes(R.drawable.ic_barcode);
                        item.setValue(getString(R.string.barCodeIncorrect));
                        item.setResultState(0);
                        item.setPassed(false);
                        lstMainMenuItems.set(6, item);
                        autoCheck();
                        deviceInfoAdapter.notifyDataSetChanged();

                    }
                }).show();
                FileLogger.writeLog("onActivityResult - REQUESTCODE_BARCODE", this.getClass().getSimpleName(), 1, "NAV");
            } else if (resultCode == RESULT_CANCELED) {
                // A cancelled scan fails the row as timed out; any other result code leaves the
                // row as it was.
                DeviceInfoItem item = new DeviceInfoItem();
                item.setTitle(getString(R.string.barCodeModuleName));
                item.setIconRes(R.drawable.ic_barcode);
                item.setValue(getString(R.string.barCodeTimedOut));
                item.setResultState(0);
                item.setPassed(false);
                lstMainMenuItems.set(6, item);
                autoCheck();
                deviceInfoAdapter.notifyDataSetChanged();
                Toast.makeText(this, getString(R.string.Msg_SacnnedFailed), Toast.LENGTH_SHORT).show();
                FileLogger.writeLog("onActivityResult -BARCODE-RESULT_CANCELED", this.getClass().getSimpleName(), 1, "NAV");
            }
        } else if (requestCode == 1) {
            // OK from the settings screen is taken to mean GPS is now on. Any other result falls
            // back to isGpsEnabled, which reads the provider directly.
            if (resultCode == Activity.RESULT_OK) {
                final DeviceInfoItem item = new DeviceInfoItem();
                item.setValue(getString(R.string.Msg_GpsConnected));
                item.setTitle(getResources().getString(R.string.LblText_GPS));
                item.setIconRes(R.drawable.gps);
                item.setResultState(1);
                item.setPassed(true);
                lstMainMenuItems.set(2, item);
                autoCheck();
                deviceInfoAdapter.notifyDataSetChanged();
                FileLogger.writeLog("onActivityResult-GPSREQUESTCODED", this.getClass().getSimpleName(), 1, "NAV");
            } else {
                if (isGpsEnabled()) {
                    final DeviceInfoItem item = new DeviceInfoItem();
                    item.setValue(getString(R.string.Msg_GpsConnected));
                    item.setTitle(getResources().getString(R.string.LblText_GPS));
                    item.setIconRes(R.drawable.gps);
                    item.setResultState(1);
                    item.setPassed(true);
                    lstMainMenuItems.set(2, item);
                    autoCheck();
                    deviceInfoAdapter.notifyDataSetChanged();
                } else {
                    // GPS is still off, so row 2 is left as it is; autoCheck reruns it only if it
                    // is still untested.
                    autoCheck();
                }
            }
        } else if (requestCode == 2) {
            // Wi-Fi and mobile data share their passed flags. A working connection of either kind
            // passes both rows, while each row's result state and message still describe its own
            // connection.
            FileLogger.writeLog("onActivityResult-REQUESTCODE_WIFI", this.getClass().getSimpleName(), 1, "NAV");
            if (isWifiConnected()) {
                lstMainMenuItems.get(3).setResultState(1);
                lstMainMenuItems.get(3).setPassed(true);
                lstMainMenuItems.get(4).setPassed(true);
                lstMainMenuItems.get(3).setValue(getString(R.string.Msg_WifiConnected));
                autoCheck();
                deviceInfoAdapter.notifyDataSetChanged();
                FileLogger.writeLog("onActivityResult-REQUESTCODE_WIFI-checkWifiAvailability-true", this.getClass().getSimpleName(), 1, "NAV");
            } else {
                lstMainMenuItems.get(3).setResultState(0);
                // Example: mobile data passed earlier and Wi-Fi is still off, so row 3 shows not
                // connected with state 0 but stays passed.
                if (lstMainMenuItems.get(4).isPassed())
                    lstMainMenuItems.get(3).setPassed(true);
                lstMainMenuItems.get(3).setValue(getString(R.string.Msg_WifiNotConnected));
                Toast.makeText(DeviceCompatibilityActivity.this, getResources().getString(R.string.Msg_WifiNotConnected), Toast.LENGTH_SHORT).show();
                autoCheck();
                deviceInfoAdapter.notifyDataSetChanged();
                FileLogger.writeLog("onActivityResult-REQUESTCODE_WIFI-checkWifiAvailability-false", this.getClass().getSimpleName(), 1, "NAV");
            }
        } else if (requestCode == 3) {
            FileLogger.writeLog("onActivityResult-REQUESTCODE_MOBILEDATA", this.getClass().getSimpleName(), 1, "NAV");
            if (isMobileDataConnected()) {
                lstMainMenuItems.get(3).setPassed(true);
                lstMainMenuItems.get(4).setPassed(true);
                lstMainMenuItems.get(4).setResultState(1);
                lstMainMenuItems.get(4).setValue(getString(R.string.Msg_MobileDataConnected));
                autoCheck();
                deviceInfoAdapter.notifyDataSetChanged();
                FileLogger.writeLog("onActivityResult-checkMobileDataAvailability - true", this.getClass().getSimpleName(), 1, "NAV");
            } else {
                lstMainMenuItems.get(4).setResultState(0);
                // The same rule in reverse: if Wi-Fi connected earlier, a failed mobile data check
                // here still leaves row 4 passed.
                if (lstMainMenuItems.get(3).isPassed())
                    lstMainMenuItems.get(4).setPassed(true);
                lstMainMenuItems.get(4).setValue(getString(R.string.Msg_MobileDataNotConnected));
                Toast.makeText(DeviceCompatibilityActivity.this, getResources().getString(R.string.Msg_MobileDataNotConnected), Toast.LENGTH_SHORT).show();
                autoCheck();
                deviceInfoAdapter.notifyDataSetChanged();
                FileLogger.writeLog("onActivityResult-checkMobileDataAvailability - false", this.getClass().getSimpleName(), 1, "NAV");
            }
        } else if (requestCode == 6) {

            // MapsActivity's verdict arrives in the MAP_LOADED extra, which defaults to false when
            // absent. Row 7 is updated in place, so the set call stores the same object back.
            boolean bMapLoaded = data.getBooleanExtra("MAP_LOADED", false);
            DeviceInfoItem item = lstMainMenuItems.get(7);
            FileLogger.writeLog("onActivityResult-cREQUEST_MAP", this.getClass().getSimpleName(), 1, "NAV");
            if (bMapLoaded) {
                item.setValue(getString(R.string.Msg_MapWorking));
                item.setResultState(1);
                item.setPassed(true);
                FileLogger.writeLog("onActivityResult-bMapLoaded - true", this.getClass().getSimpleName(), 1, "NAV");
            } else {
                item.setValue(getString(R.string.Msg_MapNotWorking));
                item.setResultState(0);
                item.setPassed(false);
                FileLogger.writeLog("onActivityResult-bMapLoaded - false", this.getClass().getSimpleName(), 1, "NAV");
            }

            lstMainMenuItems.set(7, item);
            autoCheck();
            deviceInfoAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Does nothing unless the button shows the start text, so once the done text appears the
     * round-trip callbacks no longer start checks. Rows that were already tested are skipped, so
     * every callback can call this and it picks up where the chain stopped.
     */
    public final void autoCheck() {
        FileLogger.writeLog("autoCheck", this.getClass().getSimpleName(), 1, "NAV");
        if (btnDone.getText().toString().equalsIgnoreCase(getString(R.string.Msg_start))) {
            // runs the untested checks in order, stopping at the first one that waits for the user or fails
            for (DeviceInfoItem item : lstMainMenuItems) {
                // Rows already at 0 or 1 are skipped. A check that leaves its row at -1, because
                // of a permission prompt or a settings screen, stops the loop just as a failure
                // does.
                if (item.getResultState() == -1) {
                    if (item.getRowType() == 1) {
                        checkGps(item);
                        if (item.getResultState() > 0)
                            continue;
                    } else if (item.getRowType() == 2) {
                        checkWifi(item);
                        if (item.getResultState() > 0)
                            continue;
                    } else if (item.getRowType() == 3) {
                        checkMobileData(item);
                        if (item.getResultState() > 0)
                            continue;
                    } else if (item.getRowType() == 4) {
                        // The server and barcode checks finish asynchronously, so the loop stops
                        // after starting them; ServerCheckResultTask or onActivityResult calls
                        // autoCheck again.
                        checkServerConnection(item);
                        break;
                    } else if (item.getRowType() == 5) {
                        openBarcodeScanner();
                        break;
                    } else if (item.getRowType() == 6) {
                        // The map check continues even while MapsActivity is still open, so the
                        // Android version row after it runs straight away.
                        checkMap(item);
                        continue;
                    } else if (item.getRowType() == 7) {
                        checkRamSize(item);
                        if (item.getResultState() > 0)
                            continue;
                    } else if (item.getRowType() == 8) {
                        checkFlashMemory(item);
                        if (item.getResultState() > 0)
                            continue;
                    } else if (item.getRowType() == 9) {

                        new DeviceSpecPdfTask(DeviceCompatibilityActivity.this, lstMainMenuItems).setAndroidVersion(Build.VERSION.SDK_INT, item);
                        if (item.getResultState() > 0)
                            continue;
                    } else
                        continue;

                } else
                    continue;
                // Reached when a gated check did not pass. Example: RAM and flash pass and
                // continue, GPS is off, checkGps sets state 0 and shows its dialog, and the loop
                // stops here with Wi-Fi still untested.
                break;
            }

            // Checks only that no row is still untested; the done-button tap judges later whether
            // the rows passed.
            boolean bAllPassed = true;

            for (DeviceInfoItem item : lstMainMenuItems) {
                if (item.getResultState() == -1)
                    bAllPassed = false;
            }
            deviceInfoAdapter.notifyDataSetChanged();
            // The done text switches the button's next tap to the verdict-and-report path in
            // onCreate.
            if (bAllPassed) {
                btnDone.setText(getString(R.string.Msg_done));
            }
        }
    }
}
