/*
 * Lists the outlets planned for a route week and day, and turns a tap, long tap, barcode scan or
 * map pick into a visit. Each path finds a position in pendingCustomerList, loads that outlet's
 * details into selectedCustomer and the CustomerSession statics, and then goes through startVisit
 * or proceedToOperations. Those check route sequence, barcode and password settings before a
 * profile, edit or operation screen opens. Child screens report back through onActivityResult by
 * request code. lastRequestCode blocks new taps while a visit is open and is reset on resume and
 * on every activity result.
 */
package com.evdenor.xnapppresales.forms;

import app.data.CustomerSession;
import app.data.CustomerQueries2;
import app.data.CreditMode;
import app.data.DbCommon;
import app.data.LocationConfig;
import app.data.RouteConfig;
import app.data.RouteControl;
import app.data.VisitSession;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.ui.ThrottledDialogClickListener;
import app.ui.ThrottledItemClickListener;

import app.util.AppConstants;
import app.util.AppSettings;
import app.util.AppUtils;
import app.util.CommonMethodsV2;
import app.util.FileLogger;

import com.evdenor.xnapppresales.ProspectScreen;
import com.evdenor.xnapppresales.database.CollectionPosting;
import com.evdenor.xnapppresales.database.DbCategoryBase;
import com.evdenor.xnapppresales.forms.orderrequest.NotificationMenu;
import com.evdenor.xnapppresales.forms.orderrequest.OrderRequestStatus;
import com.evdenor.xnapppresales.map.XnappMapActivity;
import com.evdenor.xnapppresales.structures.CustomerDetails;
import com.evdenor.xnappsales.ulph.R;

import gps.GpsCapture;

import sync.OrderSyncThread;

import java.util.ArrayList;

/**
 * Extends CustomerSelectionBase, which supplies the shared list, filter, spinner and repository
 * fields used below, such as customerList, pendingCustomerList, customerRepo, outletRepo and
 * lastRequestCode.
 */
public class CustomerSelection extends CustomerSelectionBase {

    /**
     * Static, so it outlives this activity instance and can be read by other classes. It is set
     * just before each visit attempt and read again by startVisit, the password result (request
     * code 8) and the GPS handler.
     */
    public static CustomerDetails selectedCustomer;
    /**
     * Only ever set to true in this class, when the user agrees to skip the barcode scan in
     * onCustomerSelected.
     */
    public static boolean barcodeSkipped;
    /**
     * Starts false and becomes true in startGpsCapturing when AppSettings.gpsCaptureRequired is 1.
     * Nothing here sets it back to false.
     */
    public boolean gpsRequired = false;

    /**
     * Created while the activity is being built on the main thread, so the no-argument Handler
     * binds to that looper and handleMessage runs on the UI thread. GpsCapture, started in
     * startGpsCapturing, posts its result here.
     */
    public final Handler gpsHandler = new Handler() {

        // A what of 0 counts as a captured fix. appContext.totalTarget and appContext.totalSales
        // are passed as the X and Y geocodes. Any other what stores 0,0 as the start geocode.
        @Override
        public void handleMessage(Message msg) {

            try {

                if (msg.what == 0) {
                    // A status other than 0 saves the fix as the customer's own geocode, updating
                    // both the stored record and the session's X and Y. Status 0 writes it only as
                    // the visit start position in the route plan.
                    if (selectedCustomer.getStatus() != 0) {
                        Toast.makeText(CustomerSelection.this, getString(R.string.Msg_GeoCodeSuccessfull), Toast.LENGTH_LONG).show();
                        CustomerSession.updateCustomerGeoCode(CustomerSelection.this, appContext.totalTarget, appContext.totalSales);
                        CustomerSession.saveCustomerGeoCode(CustomerSelection.this, appContext.totalTarget, appContext.totalSales);
                        CustomerSession.setGeoCodeX(appContext.totalTarget);
                        CustomerSession.setGeoCodeY(appContext.totalSales);
                    } else {
                        // insert start time Geocode into Route Plan
                        VisitSession.updateStartGeoCodes(CustomerSelection.this, appContext.totalTarget, appContext.totalSales, selectedCustomer.getPriority());
                    }
                } else {
                    // Both shared values are cleared so a failed capture cannot leave a stale fix
                    // for the next visit.
                    appContext.totalSales = 0;
                    appContext.totalTarget = 0;
                    VisitSession.updateStartGeoCodes(CustomerSelection.this, 0, 0, selectedCustomer.getPriority());
                }

            } catch (Exception e) {
                FileLogger.logException("timerHandler", e, getClass().getSimpleName());

            }
        }
    };

    /*
     * This broadcast receiver is registered on onResume and un-registered on
     * onDestroy, so that the current activity gets the message of the
     * outlet selected on the map activity
     */
    public BroadcastReceiver mapClickReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            try {

                // Only the map's outlet-selected action is handled. The receiver is registered in
                // onResume with a broadcast permission, so only senders holding that permission
                // reach it.
                if (intent.getAction() != null && intent.getAction().equalsIgnoreCase("com.evdenor.xnapppresales.OUTLET_SELECTED_IN_MAP")) {

                    // The outlet id from the extra is kept in appContext.dayCount. A missing
                    // bundle or extra gives 0. The request code 10 result path reads the same
                    // field.
                    appContext.dayCount = intent.getExtras() != null ? intent.getExtras().getInt("INTENT_DATA_OUTLET_ID", 0) : 0;

                    FileLogger.logTrace("Calling CustomerProfile on map outlet visit click -> CustomerId -> " + appContext.dayCount);

                    // Linear search of the displayed list, comparing each entry's getPriority
                    // value, which this class uses as the customer id. If the id is not in the
                    // current, possibly filtered, list, nothing happens.
                    int customerIndex = -1, i = 0;

                    for (CustomerDetails outlet : pendingCustomerList) {

                        if (outlet.getPriority() == appContext.dayCount) {
                            customerIndex = i;
                            break;
                        }

                        i++;
                    }

                    if (customerIndex >= 0) {
                        selectedCustomer = loadCustomerRelatedDetails(customerIndex);
                        startVisit();
                    }
                }

            } catch (Exception e) {

                FileLogger.logException("mapClickReceiver", e, getClass().getSimpleName());
            }
        }

    };

    @Override
    public void onCustomersFiltered(ArrayList<CustomerDetails> filteredCustomers) {
        // A new adapter is built for every filter pass. Its constructor points pendingCustomerList
        // at the given list, so click positions always index the list currently shown.
        customerListView.setAdapter(new CustomerListAdapter(filteredCustomers));
    }

    /**
     * Rebuilds customerList from two cursors and then shows the whole list unfiltered. Both
     * cursors are closed in finally even when a read throws.
     */
    public final void loadCustomerList() {

        Cursor customerCursor = null, nearbyCustomerCursor = null;

        try {

            // Cleared first so a reload after returning from a visit (request code 4) does not
            // append duplicates.
            customerList.clear();

            // Planned outlets for the weekNumber and dayNumber taken from the launching intent.
            // Both default to -1 when the extras are missing.
            customerCursor = outletRepo.getCustomerSequenceList(weekNumber, dayNumber);

            readCustomers(customerCursor, false);

            // The second cursor is read with the flag set to true, after the planned sequence, so
            // those entries follow the planned outlets in the list.
            nearbyCustomerCursor = outletRepo.getNewCustomerInSequence();

            readCustomers(nearbyCustomerCursor, true);

            // Passing customerList itself makes pendingCustomerList the same object as
            // customerList until a filter hands over a different list.
            onCustomersFiltered(customerList);

        } catch (Exception e) {
            FileLogger.logException("frmCustomerSelectionLoad", e, getClass().getSimpleName());
        } finally {
            if (customerCursor != null)
                customerCursor.close();

            if (nearbyCustomerCursor != null)
                nearbyCustomerCursor.close();
        }
    }

    /* Loads the related details of the customer at the given index of the displayed list */
    public final CustomerDetails loadCustomerRelatedDetails(int customerIndex) {

        // customerIndex must be valid for pendingCustomerList. An out-of-range index throws here,
        // before either try block.
        CustomerDetails tmpCustDetails = pendingCustomerList.get(customerIndex);

        try {

            // Fills the CustomerSession statics for this id. Later code reads them, such as
            // getCustomerId in the credit lookup below, the GPS start and the barcode check digit.
            new CustomerSession(this).loadCustomerDetails(tmpCustDetails.getPriority());

            // Visit frequency is copied into the notes only for types 0 and above. Negative types
            // keep whatever notes they had.
            if (tmpCustDetails.getType() >= 0) {
                tmpCustDetails.setNotes(outletRepo.getCustomerFrequency(tmpCustDetails.getPriority()));
            }

            // Keep this after loadCustomerDetails. The id comes from CustomerSession, not from
            // tmpCustDetails.
            new CreditMode(this).loadCustomerSaleData(CustomerSession.getCustomerId());

        } catch (Exception e) {
            FileLogger.logException("getCustomerRelatedDetails", e, getClass().getSimpleName());
        }

        try {

            // Two separate try blocks let the label lookups run even if the session load above
            // failed. In mode 0 the labels come from category descriptions keyed by the last name
            // and email fields. Otherwise both come from hierarchy descriptions of the bank
            // account field at the primary and secondary level ids.
            if (LocationConfig.getHierarchyMode() == 0) {
                tmpCustDetails.setCode(DbCommon.getCategoryDescription(this, tmpCustDetails.getLastName(), LocationConfig.getPrimaryLevelId()));
                tmpCustDetails.setContactEmail(DbCommon.getCategoryDescription(this, tmpCustDetails.getEmail(), LocationConfig.getSecondaryLevelId()));
            } else {
                tmpCustDetails.setCode(DbCommon.getHierarchyDescriptionByLevel(this, tmpCustDetails.getBankAccount(), String.valueOf(LocationConfig.getPrimaryLevelId())));
                tmpCustDetails.setContactEmail(DbCommon.getHierarchyDescriptionByLevel(this, tmpCustDetails.getBankAccount(), String.valueOf(LocationConfig.getSecondaryLevelId())));
            }

            // Reset to "0" on every load, so the value never depends on what an earlier load left
            // in the shared object.
            tmpCustDetails.setWebsite("0");

        } catch (Exception ie) {
            FileLogger.logException("getCustomerRelatedDetails1", ie, getClass().getSimpleName());
        }

        return tmpCustDetails;
    }

    public void loadViewInBackground() {

        try {

            /*
             * Show loading dialog and execute thread, update UI components with result
             */
            progressDialog = ProgressDialog.show(this, "", getString(R.string.Msg_Loading), true, false);

            // The worker thread only posts a runnable to uiHandler. All the loading below runs on
            // the looper uiHandler is bound to, and the progress dialog opened above is dismissed
            // at the end of that same runnable.
            Thread thread = new Thread(new Runnable() {

                @Override
                public void run() {

                    try {

                        // The order is fixed: the customer list first, then the filter sources and
                        // finally the footer, which is refreshed after the list exists.
                        uiHandler.post(new Runnable() {

                            @Override
                            public void run() {

                                loadCustomerList();
                                loadCategorySpinner();
                                loadStatusItems();
                                loadProductSectorItems();
                                loadCompetitorItems();
                                updateFooter();

                                // Checked before dismissing so a dialog that is already gone is
                                // not touched.
                                if (progressDialog != null && progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }
                            }

                        });

                    } catch (Exception ex) {
                        FileLogger.logException("loadViewInThread - run", ex, getClass().getSimpleName());
                    }

                }

            });

            thread.start();

        } catch (Exception ex) {
            FileLogger.logException("loadViewInThread", ex, getClass().getSimpleName());
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {

            // Returns true when an instance is already marked as loaded, and this duplicate then
            // closes at once. onDestroy clears the mark.
            if (AppUtils.checkAndMarkActivityLoaded(CustomerSelection.this)) {
                finish();
                return;
            }

            // Asks for the camera permission up front, under request code 0, for the barcode scan
            // menu item.
            CommonMethodsV2.checkAndRequestPermissions(this, new String[]{"android.permission.CAMERA"}, 0);

            // Set before setContentView and initializeViews so the base class builds its views in
            // simple filter mode.
            useSimpleFilter = true;

            setContentView(R.layout.customer_selection);
            setupToolbars(true, true, true, true, true, new int[]{101, 103}, new int[]{102}, getString(R.string.TitleText_CustomerSelection));

            final Intent intent = getIntent();

            // Missing extras give -1 for week and day and 0 for the working day. These values feed
            // the sequence query and the prospect screen.
            weekNumber = intent.getIntExtra("WeekNumber", -1);
            dayNumber = intent.getIntExtra("DayNumber", -1);
            workingDay = intent.getIntExtra("WorkingDay", 0);

            initializeViews();

            loadAdvanceSpinners();


            // The throttled listener ignores rapid repeat taps. Each accepted tap passes through a
            // storage check, an in-progress check and, for some route types, a sync age check
            // before onCustomerSelected runs.
            customerListView.setOnItemClickListener(new ThrottledItemClickListener() {

                @Override
                public void onThrottledItemClick(AdapterView<?> parent, View view, int position, long id) {

                    FileLogger.writeLog("onCustomItemClick - CustomerId: " + pendingCustomerList.get(position).getPriority(), getClass().getSimpleName(), 2, "NAV");

                    // A reading of zero or less skips the storage check. For example, a 200 MB
                    // minimum with 150 MB free shows the low memory alert and opens no customer.
                    long currentMemory = AppUtils.getAvailableInternalMemoryMb();

                    if (currentMemory > 0 && LocationConfig.getMinimumStorageMb() > currentMemory) {

                        FileLogger.writeLog("DeviceMinimumStorage: " + LocationConfig.getMinimumStorageMb() + ":: Available Storage : " + currentMemory, getClass().getSimpleName(), 2, "NAV");

                        AppUtils.showAlertDialog(CustomerSelection.this, getString(R.string.Msg_LowMemory), getString(R.string.Msg_Disp_AlertLowMemory));

                    } else {

                        // check previous customer activity in progress
                        if (lastRequestCode != -1) {
                            // lastRequestCode is not -1 while a visit started from this screen is
                            // still open. onResume and onActivityResult set it back to -1.
                            FileLogger.writeLog("current clicked  - CustomerId: " + pendingCustomerList.get(position).getPriority() + "previously selected   - CustomerId: " + lastRequestCode, getClass().getSimpleName(), 2, "NAV");
                            Toast.makeText(CustomerSelection.this, getString(R.string.Msg_Cust_Activity_Progress), Toast.LENGTH_LONG).show();

                        } else {

                            // INFO: EOD Sync verify

                            String lastDownloadTime = AppUtils.getStringPreference(XnappSync.eodUploadTimeKey, CustomerSelection.this);

                            // The last end-of-day upload time is used first. When that preference
                            // is empty, the start-of-day download time is used instead.
                            if (lastDownloadTime.equals(""))
                                lastDownloadTime = AppUtils.getStringPreference(XnappSync.sodDownloadTimeKey, CustomerSelection.this);

                            String currentDate = AppUtils.formatCurrentDate("dd/MM/yyyy HH:mm:ss");

                            // The difference between that stored time and now, in whatever unit
                            // calculateTimeDiff returns, is compared directly with
                            // getEodSyncThreshold.
                            double timeDiff = AppUtils.calculateTimeDiff(lastDownloadTime, currentDate);

                            String timeVal = AppUtils.truncateToConfiguredDecimals(timeDiff);

                            // Keeps only the text before the first '.', so a formatted value of
                            // 26.40 is shown as 26 in the prompt.
                            String timeVal1 = timeVal.substring(0, timeVal.indexOf("."));

                            // The sync age check applies only to route types 3, 4 and 11. Every
                            // other type goes straight to onCustomerSelected.
                            if (RouteControl.getRouteType() == 4 || RouteControl.getRouteType() == 3 || RouteControl.getRouteType() == 11) {

                                // With getParamInt346 at 1 the prompt offers OK to sync now or
                                // Cancel to continue. With 2 it offers only OK. Any other value
                                // skips the prompt.
                                if (RouteConfig.getParamInt346() == 1 && timeDiff > LocationConfig.getEodSyncThreshold()) {

                                    // OK disables its own button against a second tap, starts the
                                    // sync screen with the no-prompt upload key and finishes this
                                    // activity.
                                    new AlertDialog.Builder(CustomerSelection.this)
                                            .setIcon(android.R.drawable.ic_dialog_alert)
                                            .setTitle(getString(R.string.Msg_Prompt))
                                            .setMessage(getString(R.string.Msg_EOD_Sync) + " '" + timeVal1 + "' " + getString(R.string.Msg_SyncNow))
                                            .setPositiveButton(getString(R.string.Msg_Ok), new DialogInterface.OnClickListener() {

                                                public void onClick(DialogInterface dialog, int which) {

                                                    ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);

                                                    final Intent intent = new Intent(CustomerSelection.this, XnappSync.class);
                                                    intent.putExtra("CallingClass", XnappSync.eodUploadWithoutPromptKey);

                                                    CommonMethodsV2.launchPendingIntent(CustomerSelection.this, intent, 0);

                                                    // destroy customer selection
                                                    finish();
                                                }

                                            }).setNegativeButton(getString(R.string.Msg_Cancel), new DialogInterface.OnClickListener() {
                                        // Cancel continues to the selected customer, using the
                                        // position captured from the tap.
                                        public void onClick(DialogInterface dialog, int which) {

                                            ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);

                                            CustomerSelection.this.onCustomerSelected(position);

                                        }

                                    }).show();
                                } else if (RouteConfig.getParamInt346() == 2 && timeDiff > LocationConfig.getEodSyncThreshold()) {

                                    // This prompt has no negative button, so a stale sync can only
                                    // be answered by syncing. The customer is not opened from
                                    // here.
                                    new AlertDialog.Builder(CustomerSelection.this)
                                            .setIcon(android.R.drawable.ic_dialog_alert)
                                            .setTitle(getString(R.string.Msg_Prompt))
                                            .setMessage(getString(R.string.Msg_EOD_Sync) + " '" + timeVal1 + "' " + getString(R.string.Msg_SyncNow))
                                            .setPositiveButton(getString(R.string.Msg_Ok), new DialogInterface.OnClickListener() {

                                                public void onClick(DialogInterface dialog, int which) {

                                                    ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);

                                                    final Intent intent = new Intent(CustomerSelection.this, XnappSync.class);
                                                    intent.putExtra("CallingClass", XnappSync.eodUploadWithoutPromptKey);

                                                    CommonMethodsV2.launchPendingIntent(CustomerSelection.this, intent, 0);

                                                    // destroy customer selection
                                                    finish();
                                                }

                                            })
                                            .show();
                                } else {
                                    // The sync is recent enough, so the customer opens directly.
                                    CustomerSelection.this.onCustomerSelected(position);

                                }
                            } else {

                                CustomerSelection.this.onCustomerSelected(position);

                            }
                        } // Previous Activity In progress check if condition ends here
                    }
                }
            }); // customer list onclick event ends here


            // Long tap goes to operations (the collections path) instead of the profile. It skips
            // the storage, in-progress and sync checks that the short tap makes.
            customerListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {


                    // Only mode 1 acts. In any other mode the long tap does nothing but is still
                    // consumed.
                    if (LocationConfig.getLongClickVisitMode() == 1) {

                        // While printing, a loading dialog is shown instead of opening a customer.
                        if (appContext.isPrinting) {
                            AppUtils.showLoadingDialog();
                        } else {

                            selectedCustomer = loadCustomerRelatedDetails(position);
                            // Marks a visit in progress so short taps are blocked until the next
                            // resume or activity result.
                            lastRequestCode = selectedCustomer.getPriority();

                            FileLogger.writeLog("CustomerSelection - onItemLongClick - CustomerId: " + selectedCustomer.getPriority(), getClass().getSimpleName(), 2, "NAV");

                            final int customerStatus = selectedCustomer.getType();

                            final int serviceStatus = selectedCustomer.getStatus();

                            // Same selection modes as startVisit. Mode 0 enforces the route
                            // sequence, 1 allows any outlet and 2 allows leaving the sequence with
                            // a password.
                            byte customerSelectionMode = RouteConfig.getParamByte210();

                            switch (customerSelectionMode) {

                                case 0:
                                    // An unserviced outlet (status 0) may be opened only when it
                                    // is the one customerRepo.getLastUnservicedCustomerId names.
                                    // Outlets with any other status pass this check.
                                    if (serviceStatus == 0 && customerRepo.getLastUnservicedCustomerId() != selectedCustomer.getPriority()) {

                                        AppUtils.showAlertDialog(CustomerSelection.this, getString(R.string.Msg_Prompt), getString(R.string.Msg_VisitCustomerInSequence));

                                    } else if (customerStatus >= -1) {

                                        CustomerSelection.this.proceedToOperations();
                                    }

                                    break;

                                // Types below -1 are never sent to operations in any mode.
                                case 1:

                                    if (customerStatus >= -1) {

                                        CustomerSelection.this.proceedToOperations();
                                    }

                                    break;

                                case 2:

                                    // Stores 10 under RouteDeviation, then asks for a type 1
                                    // password under request code 8. That result calls
                                    // visitCustomer, not proceedToOperations.
                                    if (serviceStatus == 0 && customerRepo.getLastUnservicedCustomerId() != selectedCustomer.getPriority()) {

                                        // save Route Deviation counter to preference
                                        AppUtils.saveInt("RouteDeviation", 10, CustomerSelection.this);

                                        Intent passwordIntent = new Intent(CustomerSelection.this, DynamicPassword.class);
                                        passwordIntent.putExtra(DynamicPassword.passwordTypeExtra, 1);
                                        CommonMethodsV2.launchPendingIntent(CustomerSelection.this, passwordIntent, 8);

                                    } else if (customerStatus >= -1) {

                                        // Inside the sequence, RouteDeviation is saved as 0 before
                                        // opening operations.
                                        AppUtils.saveInt("RouteDeviation", 0, CustomerSelection.this);

                                        CustomerSelection.this.proceedToOperations();
                                    }

                                    break;
                            }
                        }
                    }

                    // Returning true consumes the long tap, so the item click listener does not
                    // also fire.
                    return true;
                }
            });

            // Counters are zeroed before the background load, which fills the list and footer.
            customerCount = 0;
            servicedCount = 0;

            loadViewInBackground();

            // Runs right after the load is posted and does not wait for it.
            AppUtils.deleteOldPreOrders();

            FileLogger.writeLog("CustomerSelection - onCreate", getClass().getSimpleName(), 2, "NAV");

        } catch (Exception ex) {
            FileLogger.logException("onCreate", ex, getClass().getSimpleName());
        }
    }

    @Override
    public void onDestroy() {

        try {
            // Unregistered before super.onDestroy while the context is still usable.
            unregisterReceiver(mapClickReceiver);
        } catch (IllegalArgumentException e) {
            // Not registered when onCreate finished before onResume ran.
        }

        // Clears the loaded mark set by checkAndMarkActivityLoaded, so a later launch is not
        // treated as a duplicate.
        AppUtils.clearActivityLoaded(this, "CustomerSelection - onDestroy");

        super.onDestroy();
    }


    @Override
    public void onResume() {

        try {
            super.onResume();

            // Clears the in-progress guard when the user comes back from any screen.
            lastRequestCode = -1;

            /* Wake the database update thread */
            try {
                // The sync client is woken only when updates are pending and a client exists. Any
                // failure is logged and the rest of onResume still runs.
                if (LocationConfig.getPendingUpdateCount() > 0 && appContext.syncClient != null)
                    appContext.syncClient.wakeWaiter();

            } catch (Exception e) {
                FileLogger.logException("onResume - dbUpdateThreadEvent", e, getClass().getSimpleName());
            }

            // Applies the app's language setting again each time the screen comes back.
            AppUtils.setLanguage(this);

            /* Monitor the order status each time on resume */
            if (appContext.isRefreshing || AppUtils.getStringPreference(OrderSyncThread.newOrderSyncDataReceivedAction, this).equals("TRUE"))
            {

                // Shown when a refresh is flagged or when the order sync preference holds "TRUE".
                // The flag is cleared only by Cancel, so OK leaves it set and the prompt can
                // return on a later resume.
                new AlertDialog.Builder(CustomerSelection.this)
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setTitle(getString(R.string.LblText_Order_Status))
                        .setMessage(getString(R.string.Msg_NewOrderSyncAvailable))
                        .setPositiveButton(getString(R.string.Msg_Ok), new ThrottledDialogClickListener() {
                            // OK opens the order status screen and tells it to return to this
                            // screen.
                            public void onThrottledDialogClick(DialogInterface dialog, int which) {

                                Intent intent = new Intent(CustomerSelection.this, OrderRequestStatus.class);
                                intent.putExtra(OrderRequestStatus.EXTRA_RETURN_TO_HOME, "CustomerSelection");
                                CommonMethodsV2.launchPendingIntent(CustomerSelection.this, intent, 0);
                            }

                        })
                        .setNegativeButton(getString(R.string.LblText_cancel), new ThrottledDialogClickListener() {
                            // Cancel clears both the in-memory flag and the stored "TRUE", so the
                            // prompt stays quiet until new order data arrives.
                            public void onThrottledDialogClick(DialogInterface dialog, int which) {
                                appContext.isRefreshing = false;
                                AppUtils.savePreference(OrderSyncThread.newOrderSyncDataReceivedAction, "FALSE", CustomerSelection.this);
                            }
                        })
                        .show();


            }

            // Registered on every resume with the broadcast permission, so map selections are only
            // accepted from holders of that permission.
            registerReceiver(mapClickReceiver, new IntentFilter("com.evdenor.xnapppresales.OUTLET_SELECTED_IN_MAP"), "com.evdenor.xnappsales.BROADCAST_PERMISSION", null);

        } catch (Exception e) {
            FileLogger.logException("onResume", e, getClass().getSimpleName());
        }
    }


    /**
     * ********************************** Adapter for customer list ********************************
     */

    public class CustomerListAdapter extends BaseAdapter {

        /**
         * Adapter for the customer rows. Its constructor replaces pendingCustomerList, the list
         * that click handlers, the map receiver and the barcode matcher all index by position.
         */
        public CustomerListAdapter(ArrayList<CustomerDetails> customerList) {

            try {
                pendingCustomerList = customerList;

            } catch (Exception ex) {
                FileLogger.logException("CustomerSelectionExpandableAdapter", ex, CustomerListAdapter.class.getSimpleName());
            }
        }

        @Override
        public int getCount() {
            // Reads the shared field, not a copy, so it always reports the size of the list set by
            // the latest adapter.
            return pendingCustomerList.size();
        }

        @Override
        public Object getItem(int position) {
            return pendingCustomerList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, which is only stable until the list is replaced.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder;

            try {

                // Views are inflated only when nothing is recycled. The child lookups are then
                // cached in a ViewHolder stored as the tag, so reused rows skip findViewById.
                if (convertView == null) {
                    holder = new ViewHolder();
                    LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    convertView = inflater.inflate(R.layout.customerlist_main, null);

                    holder.nameText = convertView.findViewById(R.id.tvCustName);
                    holder.codeText = convertView.findViewById(R.id.tvCustCode);
                    LinearLayout list = convertView.findViewById(R.id.linCustList);
                    holder.indicatorImage = convertView.findViewById(R.id.imgIndicator);
                    holder.addressText = convertView.findViewById(R.id.tvCustAddr);
                    holder.row1Layout = convertView.findViewById(R.id.lstRow1);
                    holder.row2Layout = convertView.findViewById(R.id.lstRow2);

                    convertView.setTag(holder);

                } else {
                    holder = (ViewHolder) convertView.getTag();
                }

                // Row data is bound only when a holder was obtained.
                if (holder != null) {
                    CustomerDetails customer = pendingCustomerList.get(position);
                    // Category color codes are looked up for every bind.
                    String[] colors = CustomerSession.getCustomerCategoryColorCodes(customer, CustomerSelection.this);

                    // Text color precedence: customer.getExtra3 when getNote3 is not null, then
                    // the first category color, then the second, then #222222. Empty strings count
                    // as missing.
                    if (customer.getNote3() != null) {
                        holder.codeText.setTextColor(customer.getExtra3());
                        holder.addressText.setTextColor(customer.getExtra3());
                        holder.nameText.setTextColor(customer.getExtra3());

                    } else if (colors[0] != null && !colors[0].equals("")) {
                        // Color.parseColor throws on text it cannot parse. The catch below logs it
                        // and returns the row partly bound.
                        holder.codeText.setTextColor(Color.parseColor(colors[0]));
                        holder.addressText.setTextColor(Color.parseColor(colors[0]));
                        holder.nameText.setTextColor(Color.parseColor(colors[0]));

                    } else if (colors[1] != null && !colors[1].equals("")) {
                        holder.codeText.setTextColor(Color.parseColor(colors[1]));
                        holder.addressText.setTextColor(Color.parseColor(colors[1]));
                        holder.nameText.setTextColor(Color.parseColor(colors[1]));

                    } else {
                        holder.codeText.setTextColor(Color.parseColor("#222222"));
                        holder.addressText.setTextColor(Color.parseColor("#222222"));
                        holder.nameText.setTextColor(Color.parseColor("#222222"));

                    }

                    // Address line built as middle name followed by the mobile in brackets, for
                    // example "Main St (0551234)".
                    holder.addressText.setText(customer.getMiddleName() + " (" + customer.getMobile() + ")");

                    // Row backgrounds are set only when an alert threshold above 0 is configured.
                    if (LocationConfig.getAlertThreshold() > 0) {
                        // The absolute day difference is used, so dates before and after today
                        // both count. With a threshold of 30, a date 45 days away gives 45 > 30
                        // and the alert background.
                        if (Math.abs(AppUtils.getDifferenceFromToday(customer.getTaxNumber())) > LocationConfig.getAlertThreshold()) {
                            // Large screen drawables are used only for large layouts, and only
                            // when AppSettings.forceScreenSize is not 34.
                            if (((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE) && AppSettings.forceScreenSize != 34) {
                                holder.row1Layout.setBackgroundResource(R.drawable.lstrow_row1_alert_large);
                                holder.row2Layout.setBackgroundResource(R.drawable.lstrow_row1_alert_large);
                            } else {
                                holder.row1Layout.setBackgroundResource(R.drawable.lstrow_row1_alert);
                                holder.row2Layout.setBackgroundResource(R.drawable.lstrow_row1_alert);
                            }

                        } else {
                            if (((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE) && AppSettings.forceScreenSize != 34) {

                                holder.row1Layout.setBackgroundResource(R.drawable.lstrow_row1_large);
                                holder.row2Layout.setBackgroundResource(R.drawable.lstrow_row1_large);
                            } else {
                                holder.row1Layout.setBackgroundResource(R.drawable.lstrow_row1);
                                holder.row2Layout.setBackgroundResource(R.drawable.lstrow_row1);
                            }
                        }
                    }

                    // getExtra1 takes precedence as the displayed name. If both it and getAddress1
                    // are null, the name text is left unchanged.
                    if (customer.getExtra1() != null)
                        holder.nameText.setText(customer.getExtra1());
                    else if (customer.getAddress1() != null)
                        holder.nameText.setText(customer.getAddress1());

                    holder.codeText.setText(customer.getTitle());

                    // Type -2 rows show no indicator. Otherwise status picks the icon: 1 sale and
                    // visit, 5 sale without visit, 0 unserviced, 2 no sale without visit, 4 no
                    // sale with visit. Any other status leaves the image unchanged.
                    if (customer.getType() == -2) {

                        holder.indicatorImage.setImageDrawable(null);

                    } else if (customer.getStatus() == 1) {

                        // Sales + Visit
                        holder.indicatorImage.setImageDrawable(getResources().getDrawable(R.drawable.sale_visited));

                    } else if (customer.getStatus() == 5) {

                        // Sales + No Visit
                        holder.indicatorImage.setImageDrawable(getResources().getDrawable(R.drawable.sale_not_visited));

                    } else if (customer.getStatus() == 0)// UnServiced Customer
                    {
                        holder.indicatorImage.setImageDrawable(getResources().getDrawable(R.drawable.lv_unserviced));

                    } else if (customer.getStatus() == 2) {

                        // No Sales + Not Visited
                        holder.indicatorImage.setImageDrawable(getResources().getDrawable(R.drawable.nosale_not_visited));

                    } else if (customer.getStatus() == 4) {

                        // No Sales + Visit
                        holder.indicatorImage.setImageDrawable(getResources().getDrawable(R.drawable.nosale_visited));
                    }
                }


            } catch (Exception ex) {
                FileLogger.logException("getGroupView", ex, CustomerListAdapter.class.getSimpleName());
            }

            return convertView;
        }
    }

    /**
     * Holds the child views of one row so getView can reuse them through the row's tag.
     */
    public class ViewHolder {
        public TextView nameText;
        public TextView addressText;
        public TextView codeText;
        public ImageView indicatorImage;
        public LinearLayout row1Layout;
        public LinearLayout row2Layout;
    }


    // Menu items strip
    @Override
    public void populateOneClickMenu(Menu menu) {

        try {

            // Items use ids 1 to 5 in group 1, in the same order. onCustomMenuItemClick switches
            // on those ids, so they must stay in step.
            menu.clear();
            menu.add(1, 1, 0, R.string.TitleText_Filter);
            menu.add(1, 2, 1, R.string.show_map);
            menu.add(1, 3, 2, R.string.scan_barcode);
            menu.add(1, 4, 3, R.string.MenuText_prospect);
            menu.add(1, 5, 4, R.string.MenuBtnText_Notification);
            menu.findItem(1).setIcon(R.drawable.action_filter);
            menu.findItem(2).setIcon(R.drawable.action_map);
            menu.findItem(3).setIcon(R.drawable.action_barcode);
            menu.findItem(4).setIcon(R.drawable.action_prospects);
            menu.findItem(5).setIcon(R.drawable.action_notification);

            // The prospect and notification items are always added and then hidden when their
            // settings are 0, so findItem never returns null for them.
            if (AppSettings.notificationMenuEnabled == 0) {
                menu.findItem(5).setVisible(false);
            }

            if (AppSettings.prospectMenuEnabled == 0) {
                menu.findItem(4).setVisible(false);
            }

        } catch (Exception ex) {
            FileLogger.logException("onPrepareOptionsMenu", ex, getClass().getSimpleName());
        }
    }

    /**
     * Every handled click returns true, including after a caught exception. Only ids outside the
     * cases return false. While printing, every click is consumed and only shows the loading
     * dialog.
     */
    @Override
    public boolean onCustomMenuItemClick(MenuItem item) {

        try {

            if (appContext.isPrinting) {
                AppUtils.showLoadingDialog();
                return true;
            }

            switch (item.getItemId()) {

                // Id 1 and R.id.item_filter both open the default filter hierarchy.
                case 1:
                case R.id.item_filter:

                    FileLogger.writeLog("CustomerSelction - onOptionsItemSelected Case " + 0, getClass().getSimpleName(), 3, "NAV");

                    openDefaultFilterHierarchy();

                    break;

                case 2:
                    try {
                        final Intent intent = new Intent(CustomerSelection.this, XnappMapActivity.class);
                        intent.putExtra(XnappMapActivity.mapActivityTag, 2);
                        // The map is opened with request code 10. Its RESULT_OK reply starts a
                        // visit for the outlet held in appContext.dayCount.
                        CommonMethodsV2.launchPendingIntent(CustomerSelection.this, intent, 10);

                        FileLogger.writeLog("CustomerSelction - onOptionsItemSelected Case " + 1, getClass().getSimpleName(), 3, "NAV");

                    } catch (Exception ex) {
                        FileLogger.logException("onOptionsItemSelected", ex, getClass().getSimpleName());
                    }

                    break;

                case 3:

                    // Starts the barcode scan. A RESULT_OK or RESULT_CANCELED reply under request
                    // code 7 is handled in onActivityResult.
                    startBarcodeScan();

                    FileLogger.writeLog("CustomerSelction - onOptionsItemSelected Case " + 2, getClass().getSimpleName(), 3, "NAV");

                    break;

                case 4:
                    openProspectScreen();

                    break;

                case 5:

                    FileLogger.writeLog("CustomerSelection Menu Case 4:", getClass().getSimpleName(), 2, "NAV");
                    CommonMethodsV2.launchPendingIntent(CustomerSelection.this, new Intent(CustomerSelection.this, NotificationMenu.class), 0);

                    break;


                /**************************** * Inner Menu Items**** *****************************************/

                case 101:

                    // Id 101 is one of the ids passed to setupToolbars in onCreate, and the only
                    // one of them handled in this class.
                    onAddClicked();

                    break;

                default:

                    return false;
            }

        } catch (Exception ex) {
            FileLogger.logException("onOptionsItemSelected2", ex, getClass().getSimpleName());
        }

        return true;
    }

    /* Checks the barcode scan settings before visiting the customer at the given position */
    public final void onCustomerSelected(int position) {

        // Printing blocks visits. Then the outlet's barcode scan status and
        // RouteConfig.getBarcodeScanMode decide whether the visit needs a skip confirmation, is
        // refused, needs a password or opens directly.
        if (appContext.isPrinting) {
            AppUtils.showLoadingDialog();

        } else if (CustomerSession.getBarcodeScanStatus(this, pendingCustomerList.get(position).getPriority()) == 1) {

            // A scan status of 1 asks before skipping the scan. The position is copied into a
            // final local for the dialog callback.
            final int customerIndex = position;

            new AlertDialog.Builder(CustomerSelection.this)
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setTitle(getString(R.string.Msg_Prompt))
                    .setMessage(getString(R.string.Msg_SkipBarcodeScan))
                    .setPositiveButton(getString(R.string.Msg_Yes), new ThrottledDialogClickListener() {
                        @Override
                        public void onThrottledDialogClick(DialogInterface dialog, int which) {
                            // Yes marks the barcode as skipped, then loads and starts the visit.
                            barcodeSkipped = true;
                            selectedCustomer = loadCustomerRelatedDetails(customerIndex);
                            startVisit();
                        }
                    }).setNegativeButton(getString(R.string.Msg_No), new DialogInterface.OnClickListener() {
                        // No leaves the list as it is, so the user can scan instead.
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // nothing to do on cancel
                        }
                    }).show();

        } else if (RouteConfig.getBarcodeScanMode() == 1) {

            // Mode 1 forces a scan. The tap only shows a reminder and opens nothing.
            AppUtils.showAlertDialog(CustomerSelection.this, getString(R.string.Msg_Prompt), getString(R.string.Msg_VisitCustomerForceBarcodeScan));

        } else if (RouteConfig.getBarcodeScanMode() == 2) {

            // Mode 2 loads the customer first, then asks for a type 0 password under request code
            // 9. That result calls startVisit on the customer loaded here.
            selectedCustomer = loadCustomerRelatedDetails(position);
            final Intent intent = new Intent(CustomerSelection.this, DynamicPassword.class);
            intent.putExtra(DynamicPassword.passwordTypeExtra, 0);
            CommonMethodsV2.launchPendingIntent(CustomerSelection.this, intent, 9);

        } else {

            // Any other mode loads the details and starts the visit at once.
            selectedCustomer = loadCustomerRelatedDetails(position);
            startVisit();
        }
    }

    public final void startGpsCapturing() {

        try {
            // The global setting can switch gpsRequired on, but nothing here switches it off.
            if (AppSettings.gpsCaptureRequired == 1)
                gpsRequired = true;

            // gets GPS co-ordinates
            GpsCapture gps = new GpsCapture(this, gpsHandler, gpsRequired, CustomerSession.getCustomerId());
            // Uses CustomerSession.getCustomerId, so the session must already be loaded for the
            // current customer. The result arrives later on gpsHandler.
            gps.start();

        } catch (Exception e) {
            FileLogger.logException("startGpsCapturing", e, getClass().getSimpleName());
        }

    }

    /**
     * Reads selectedCustomer, so callers must set it first. It marks the visit in progress and
     * routes by getParamByte210: 0 enforces the sequence, 1 allows any outlet, 2 asks for a
     * password outside the sequence. Any other mode does nothing, yet lastRequestCode stays set
     * until the next resume or activity result.
     */
    public final void startVisit() {

        final int serviceStatus = selectedCustomer.getStatus();

        lastRequestCode = selectedCustomer.getPriority();

        byte customerSelectionMode = RouteConfig.getParamByte210();

        switch (customerSelectionMode) {

            case 0:

                // Example: if the unserviced outlet next in line is 12 and outlet 15 is tapped
                // while its status is 0, the sequence alert shows. If outlet 15 has status 1 it
                // opens.
                if (serviceStatus == 0 && customerRepo.getLastUnservicedCustomerId() != selectedCustomer.getPriority()) {
                    AppUtils.showAlertDialog(CustomerSelection.this, getString(R.string.Msg_Prompt), getString(R.string.Msg_VisitCustomerInSequence));
                } else {
                    visitCustomer(selectedCustomer);
                }

                break;

            case 1:

                visitCustomer(selectedCustomer);

                break;

            case 2:

                // Outside the sequence, RouteDeviation is saved as 0 and a type 1 password is
                // asked for under request code 8. That result calls visitCustomer with
                // selectedCustomer.
                if (serviceStatus == 0 && customerRepo.getLastUnservicedCustomerId() != selectedCustomer.getPriority()) {
                    // save Route Deviation counter to preference
                    AppUtils.saveInt("RouteDeviation", 0, CustomerSelection.this);
                    final Intent passwordIntent = new Intent(CustomerSelection.this, DynamicPassword.class);
                    passwordIntent.putExtra(DynamicPassword.passwordTypeExtra, 1);
                    CommonMethodsV2.launchPendingIntent(CustomerSelection.this, passwordIntent, 8);
                } else {
                    // Inside the sequence, RouteDeviation is saved as 0 and the visit opens.
                    AppUtils.saveInt("RouteDeviation", 0, CustomerSelection.this);
                    visitCustomer(selectedCustomer);
                }

                break;
        }
    }

    /**
     * Passes the same week and day that this screen was opened with.
     */
    public final void openProspectScreen() {
        Intent intentProspect = new Intent(CustomerSelection.this, ProspectScreen.class);
        intentProspect.putExtra("WeekNumber", weekNumber);
        intentProspect.putExtra("DayNumber", dayNumber);
        CommonMethodsV2.launchPendingIntent(CustomerSelection.this, intentProspect, 0);
    }

    /**
     * Types -1 and above go straight to the profile with isLoggedIn false. Types below -1 go to
     * the add or edit screen, or, when a default cash customer exists, to a choice between editing
     * and visiting under that account.
     */
    public final void visitCustomer(CustomerDetails customer) {

        try {

            if (customer.getType() < -1) {

                // A result of 0 means no default cash account, and the choice dialog is then
                // skipped.
                final int officeAccountId = customerRepo.getDefaultCashCustomer();

                final CustomerDetails tCurCustomer = customer;

                if (officeAccountId != 0) {

                    new AlertDialog.Builder(CustomerSelection.this)
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .setTitle(getString(R.string.TitleText_AppName))
                            .setMessage(getString(R.string.Msg_Edit_Visit_Customer))
                            .setPositiveButton(getString(R.string.LblText_Edit), new ThrottledDialogClickListener() {
                                public void onThrottledDialogClick(DialogInterface dialog, int which) {

                                    // When the add/edit customization exists, CustomerAddEditV1
                                    // receives getRating as the customer id. The older screen
                                    // receives getPriority. Both use request code 1, whose
                                    // RESULT_OK result resets the category filter and reapplies
                                    // it.
                                    if (settings.hasCustomizationDetails("ADD_EDIT_CUSTOMER", "ADD_EDIT_CUSTOMER_BODY") > 0L) {

                                        final Intent intent = new Intent(CustomerSelection.this, CustomerAddEditV1.class);
                                        intent.putExtra("CustomerStatus", 1);
                                        intent.putExtra("CustomerId", tCurCustomer.getRating());
                                        CommonMethodsV2.launchPendingIntent(CustomerSelection.this, intent, 1);

                                    } else {

                                        final Intent intent = new Intent(CustomerSelection.this, CustomerAddEdit.class);
                                        intent.putExtra("CustomerStatus", 1);
                                        intent.putExtra("CustomerId", tCurCustomer.getPriority());
                                        CommonMethodsV2.launchPendingIntent(CustomerSelection.this, intent, 1);

                                    }
                                }
                            }).setNegativeButton(getString(R.string.AdvList_Visit), new ThrottledDialogClickListener() {

                        @Override
                        public void onThrottledDialogClick(DialogInterface dialog, int which) {
                            if (officeAccountId != 0) {
                                appContext.isLoggedIn = true;
                                CustomerSession.setCustomerId(officeAccountId);
                                // The shared customer object is given the office account id in
                                // place of its own before the profile opens. Since
                                // selectedCustomer may be this same object, later reads see the
                                // office id.
                                tCurCustomer.setPriority(officeAccountId);
                                navigateToProfile(tCurCustomer);
                            } else {
                                AppUtils.showAlertDialog(CustomerSelection.this, getString(R.string.Msg_NewCustomer), getString(R.string.Msg_OfficeAccountNotFound));
                            }
                        }
                    }).show();


                } else {
                    // With no default cash account, the edit screen opens directly, using the same
                    // screen choice and ids as the dialog's Edit button.
                    if (settings.hasCustomizationDetails("ADD_EDIT_CUSTOMER", "ADD_EDIT_CUSTOMER_BODY") > 0L) {

                        final Intent intent = new Intent(CustomerSelection.this, CustomerAddEditV1.class);
                        intent.putExtra("CustomerStatus", 1);
                        intent.putExtra("CustomerId", customer.getRating());
                        CommonMethodsV2.launchPendingIntent(CustomerSelection.this, intent, 1);

                    } else {

                        final Intent intent = new Intent(CustomerSelection.this, CustomerAddEdit.class);
                        intent.putExtra("CustomerStatus", 1);
                        intent.putExtra("CustomerId", customer.getPriority());
                        CommonMethodsV2.launchPendingIntent(CustomerSelection.this, intent, 1);
                    }
                }

            } else {
                // Ordinary outlets open the profile with isLoggedIn cleared.
                appContext.isLoggedIn = false;

                navigateToProfile(customer);
            }
        } catch (Exception ex) {

            FileLogger.logException("visitCustomer", ex, getClass().getSimpleName());
        }
    }

    public final void navigateToProfile(final CustomerDetails customer) {

        try {

            Intent intent;

            // The customization check picks CustomerProfileV1 or CustomerProfile. Both get the
            // service status and the customer object, under request code 4, whose result reloads
            // the list.
            if (settings.hasCustomizationDetails("CUST_PROFILE", "CUST_PROFILE_HEADER") > 0L) {
                intent = new Intent(CustomerSelection.this, CustomerProfileV1.class);
                intent.putExtra(CustomerProfileMapActivity.serviceStatusExtra, customer.getStatus());
                intent.putExtra("com.evdenor.xnapppresales.INTENT_DATA_CUSTOMERDETAILS", customer);
                CommonMethodsV2.launchPendingIntent(CustomerSelection.this, intent, 4);

            } else {
                intent = new Intent(CustomerSelection.this, CustomerProfile.class);
                intent.putExtra(CustomerProfileMapActivity.serviceStatusExtra, customer.getStatus());
                intent.putExtra("com.evdenor.xnapppresales.INTENT_DATA_CUSTOMERDETAILS", customer);
                CommonMethodsV2.launchPendingIntent(CustomerSelection.this, intent, 4);
            }


        } catch (Exception ex) {
            FileLogger.logException("navigateToOperations", ex, getClass().getSimpleName());
        }
    }

    /**
     * Opens operations for selectedCustomer only when it has pending invoices or getParamByte270
     * is not 0. Otherwise it shows a notice.
     */
    public final void proceedToOperations() {

        // Resets the session for this customer before the invoice query, which runs against that
        // session.
        DbCommon.resetCustomerSession(selectedCustomer.getPriority(), this);

        CollectionPosting collectionPosting = new CollectionPosting(CustomerSelection.this);
        // Static setting: the invoice type is set before the query so that all pending invoice
        // kinds are counted.
        CollectionPosting.setInvoiceType(CollectionPosting.PendingInvoiceType.AllInvoices);

        Cursor cursor = collectionPosting.getPendingInvoices("");

        // A null cursor or zero rows counts as nothing pending. A non-zero getParamByte270 opens
        // operations anyway.
        if ((cursor != null && cursor.getCount() != 0) || RouteConfig.getParamByte270() != 0) {

            // The visit key is made before GPS starts and before operations opens, so both use the
            // keys this call sets in VisitSession.
            generateVisitKey(selectedCustomer.getPriority());

            startGpsCapturing();

            // Static flag read by OperationMenu. It is set before launch because the screen reads
            // it after start.
            OperationMenu.pendingCollections = true;

            final Intent intent = new Intent(CustomerSelection.this, OperationMenu.class);
            intent.putExtra("Calling Class", "CustomerProfile");

            // Request code 4, so returning from operations reloads the list.
            CommonMethodsV2.launchPendingIntent(this, intent, 4);

        } else {

            // Built with create() so the button callback can refer to and dismiss this same
            // dialog.
            final AlertDialog alert = new AlertDialog.Builder(CustomerSelection.this).create();
            alert.setTitle(getString(R.string.Msg_Prompt));
            alert.setMessage(getString(R.string.Msg_No_Pending_Invoice));

            alert.setButton("Ok", new ThrottledDialogClickListener() {

                public void onThrottledDialogClick(DialogInterface dialog, int which) {

                    if (alert != null && alert.isShowing()) {
                        alert.dismiss();
                    }

                    // Calls onResume directly to rerun its steps. Most importantly, this clears
                    // the lastRequestCode that the long tap set.
                    onResume();

                }

            });

            alert.show();
        }

        // Closed after either branch. The row count was already read above.
        if (cursor != null) {
            cursor.close();
        }

    }

    /**
     * Starts a new visit or resumes an open one for customerId, depending on whether a visit key
     * already exists. In both cases it updates the document counters and stamps the visit start
     * time.
     */
    public final void generateVisitKey(int customerId) {


        try {
            Boolean existingVisitKey;
            int businessMcVisitKey, timeMcVisitKey;

            CustomerQueries2 customerRepository2 = new CustomerQueries2(this);

            // The largest visit key recorded for this customer. A value that intToBoolean reads as
            // false means no visit exists yet.
            businessMcVisitKey = customerRepository2.getMaxVisitKeyByCustomer(customerId);
            // The next key is fetched in both branches, for the visit log.
            timeMcVisitKey = customerRepository2.getNextVisitKey();

            existingVisitKey = AppUtils.intToBoolean(businessMcVisitKey);

            VisitSession visitRecordStore = new VisitSession(this);


            // No existing key: a visit record is inserted. With log mode 1 a log record is added
            // under the next key, and the customer status is set to 2.
            if (!existingVisitKey)
            {

                visitRecordStore.setCustomerId(customerId);
                visitRecordStore.insertRecord();

                if (LocationConfig.getLogVisitMode() == 1) {
                    VisitSession.setLogVisitKey(timeMcVisitKey);
                    visitRecordStore.insertLogRecord();
                }

                customerRepository2.updateCustomerStatus(customerId, 2);

            } else {

                // Existing key: the route plan is updated, and the found visit key and the next
                // log key are put into the session.
                visitRecordStore.updateRoutePlan(String.valueOf(customerId));

                VisitSession.setVisitKey(businessMcVisitKey);
                VisitSession.setLogVisitKey(timeMcVisitKey);

                // save start geo code
                Cursor cursor = VisitSession.getStartGeoCodeXY(this, customerId);

                // Every row is walked and overwrites the same session values, so when several rows
                // exist the last one wins.
                if (cursor != null) {

                    if (cursor.moveToFirst()) {

                        do {

                            VisitSession.setStartGeoX(cursor.getDouble(cursor.getColumnIndex("StartGeoCodeX")));

                            VisitSession.setStartGeoY(cursor.getDouble(cursor.getColumnIndex("StartGeoCodeY")));

                            VisitSession.setEndGeoX(cursor.getDouble(cursor.getColumnIndex("EndGeoCodeX")));

                            VisitSession.setEndGeoY(cursor.getDouble(cursor.getColumnIndex("EndGeoCodeY")));

                            // The TotalVisitTime column is stored through setSequenceWeek.
                            VisitSession.setSequenceWeek(cursor.getInt(cursor.getColumnIndex("TotalVisitTime")));

                        } while (cursor.moveToNext());

                    }

                    cursor.close();
                }

                // With log mode 1 a log record is also inserted for a resumed visit, after the
                // customer id is set on the store.
                if (LocationConfig.getLogVisitMode() == 1) {
                    visitRecordStore.setCustomerId(customerId);
                    visitRecordStore.insertLogRecord();
                }
            }

            // Runs for both new and resumed visits, before the start time is stamped.
            DbCommon.updateLastRtDocuments(this);

            // Start time in epoch milliseconds, kept in a static that other screens can read.
            AppConstants.visitStartTime = System.currentTimeMillis();


            FileLogger.logTrace(" CustomerProfileV1 - CustomerCode -> " + CustomerSession.getCustomerCode() + ", CustomerId -> " + CustomerSession.getCustomerId() + ", Visited StartTime -> " + AppConstants.visitStartTime);


        } catch (Exception ex) {
            FileLogger.logException("visitKeyGeneration", ex, getClass().getSimpleName());
        }
    }

    /**
     * Every result clears the in-progress guard, reapplies the language and may wake the sync
     * client, then branches on request code. A branch runs only for its listed result code. Codes
     * 4 and 7 handle any result.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        try {

            // var disable after activity result
            lastRequestCode = -1;

            AppUtils.setLanguage(this);

            try {
                if (LocationConfig.getPendingUpdateCount() > 0 && appContext.syncClient != null)
                    appContext.syncClient.wakeWaiter();

            } catch (Exception e) {
                FileLogger.logException("onActivityResult - dbUpdateThreadEvent", e, getClass().getSimpleName());
            }


            // After an add or edit, the category spinner moves to index 8 and the status filter is
            // rebuilt for value 5. Both labels show the chosen item before the filters run again.
            if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
                categorySpinner.setSelection(8);
                statusFilterArgs = buildStatusFilterArgs(5);
                if (categorySpinner.getSelectedItem() != null) {
                    spinner3Button.setText(categorySpinner.getSelectedItem().toString());
                    categoryLabel.setText(categorySpinner.getSelectedItem().toString());
                }

                applyFiltersAlt(customerList);

            } else if (requestCode == 2 && resultCode == Activity.RESULT_OK) {

                applyFiltersAlt(customerList);

            } else if (requestCode == 3 && resultCode == Activity.RESULT_OK) {

                applyFiltersAlt(customerList);

                // This local shadows the settings field. The current customer limit is written to
                // the AppConfig preferences, and commit writes it at once.
                final SharedPreferences settings = getSharedPreferences("AppConfig", Context.MODE_PRIVATE);

                final SharedPreferences.Editor editor = settings.edit();
                editor.putInt("EXISTINGCUSTOMERLIMIT", AppSettings.existingCustomerLimit);

                editor.commit();
            } else if (requestCode == 7) {

                if (resultCode == Activity.RESULT_OK) {

                    // Barcode match: -1 means no outlet found. data must carry SCAN_RESULT when
                    // the result is RESULT_OK.
                    int customerIndex = -1, i = 0;

                    String scanResult = data.getStringExtra("SCAN_RESULT");

                    for (CustomerDetails customer : pendingCustomerList) {

                        // Match modes other than 1 compare against the outlet code from getTitle.
                        // Mode 1 compares against the separate barcode field.
                        if (LocationConfig.getBarcodeMatchMode() != 1) {

                            // When getParamByte212 is 1, the scan must equal the code plus a check
                            // digit. Example: code "C1001" with digit "7" matches only "C10017".
                            if (RouteConfig.getParamByte212() == 1) {

                                // Details are loaded for each candidate before the comparison
                                // below, because the check digit is read from CustomerSession, not
                                // from the list entry.
                                loadCustomerRelatedDetails(i);

                                // Each candidate loaded above changes CustomerSession, so the
                                // session ends up holding the last outlet tried until the match is
                                // loaded again below.
                                if ((customer.getTitle() + CustomerSession.getBarcodeCheckDigit()).equals(scanResult)) {
                                    customerIndex = i;
                                    break;
                                }

                            } else {
                                // Exact, case-sensitive match on the code alone.
                                if (customer.getTitle().equals(scanResult)) {
                                    customerIndex = i;
                                    break;
                                }
                            }
                        } else {
                            // There is no break in barcode mode 1, so the loop keeps going. If
                            // several outlets carry the same barcode, the last one in pendingCustomerList
                            // wins.
                            if (customer.getBarcode() != null && customer.getBarcode().equals(scanResult)) {
                                customerIndex = i;
                            }
                        }

                        i++;

                    }// forEach ends here

                    // A match reloads the outlet and starts the visit under the normal sequence
                    // rules. No match shows a toast.
                    if (customerIndex >= 0) {
                        selectedCustomer = loadCustomerRelatedDetails(customerIndex);
                        startVisit();
                    } else {

                        Toast.makeText(CustomerSelection.this, getString(R.string.Msg_ScannedOutletNoMatch), Toast.LENGTH_SHORT).show();
                    }

                } else if (resultCode == Activity.RESULT_CANCELED) {

                    // A cancelled scan shows a toast. Other result codes are ignored.
                    Toast.makeText(CustomerSelection.this, getString(R.string.Msg_SacnnedFailed), Toast.LENGTH_SHORT).show();
                }

            } else if (requestCode == 4) {

                // Returning from a profile or operations resets the counters, reloads both cursors
                // and reapplies the current filters, so status icons change.
                customerCount = 0;
                servicedCount = 0;

                loadCustomerList();
                applyFiltersAlt(customerList);
            } else if (requestCode == 8 && resultCode == Activity.RESULT_OK) {

                // Password accepted: opens selectedCustomer, which was set before the password
                // screen opened.
                visitCustomer(selectedCustomer);
            } else if (requestCode == 5 && resultCode == Activity.RESULT_OK) {

                // Each response carries a filter id and a string value. Ids 3 to 6 store the value
                // as is, 2 is the sales status, and 0 and 1 are the hierarchy codes. Once all are
                // applied, the list is filtered once.
                ArrayList<FilterHierarchy.FilterResponse> response = data.getParcelableArrayListExtra(FilterHierarchy.responseDataExtra);

                /* Apply filters from the response if available */
                for (FilterHierarchy.FilterResponse tResponse : response) {

                    switch (tResponse.getId()) {

                        case 3:

                            categoryFilter = tResponse.getValue();

                            break;

                        case 4:

                            categoryStatusFilter = tResponse.getValue();

                            break;

                        case 5:

                            productSectorFilter = tResponse.getValue();

                            break;

                        case 6:

                            competitorFilter = tResponse.getValue();

                            break;

                        case 2:

                            // The status text is turned into an integer, and the label shows the
                            // title of the first status item with that id. If none matches, the
                            // label is left unchanged.
                            salesStatusFilter = AppUtils.convertStringToInteger(tResponse.getValue());

                            for (DbCategoryBase item : salesStatusItems) {

                                if (item.getId() == salesStatusFilter) {

                                    categoryLabel.setText(item.getTitle());
                                    break;
                                }
                            }
                            // The status filter arguments are rebuilt from the new status value.
                            statusFilterArgs = buildStatusFilterArgs(salesStatusFilter);

                            break;

                        case 0:

                            selectedHierarchyCode = tResponse.getValue();

                            // In hierarchy mode 1, a new top-level code refreshes the
                            // sub-hierarchy spinner before the label lookup.
                            if (LocationConfig.getHierarchyMode() == 1) {
                                refreshSubHierarchySpinner();
                            }

                            for (DbCategoryBase item : hierarchyItems) {
                                if (item.getCode().equals(selectedHierarchyCode)) {

                                    hierarchyLabel.setText(item.getTitle());
                                    break;
                                }
                            }

                            break;

                        case 1:

                            // Stores the sub-hierarchy code. In mode 1 the sub spinner is
                            // refreshed again before its label is looked up.
                            selectedSubHierarchyCode = tResponse.getValue();

                            if (LocationConfig.getHierarchyMode() == 1) {
                                refreshSubHierarchySpinner();
                            }

                            for (DbCategoryBase item : subHierarchyItems) {
                                if (item.getCode().equals(selectedSubHierarchyCode)) {

                                    subHierarchyLabel.setText(item.getTitle());
                                    break;
                                }
                            }

                            break;

                        default:
                            break;
                    }
                }

                // The new filters are applied once, after all responses have been read.
                applyFiltersAlt(customerList);
            } else if (requestCode == 9 && resultCode == Activity.RESULT_OK) {

                // Barcode skip password accepted: starts the visit for the customer loaded before
                // the password screen opened.
                startVisit();
            } else if (10 == requestCode && resultCode == Activity.RESULT_OK) {

                // Map result: finds the outlet whose id equals appContext.dayCount, which
                // mapClickReceiver fills from the broadcast. If it is not in the shown list,
                // nothing opens.
                int customerIndex = -1, i = 0;

                for (CustomerDetails outlet : pendingCustomerList) {

                    if (outlet.getPriority() == appContext.dayCount) {
                        customerIndex = i;
                        break;
                    }

                    i++;
                }

                if (customerIndex >= 0) {

                    selectedCustomer = loadCustomerRelatedDetails(customerIndex);
                    startVisit();
                }

            }
            // Logged for every result, handled or not.
            FileLogger.writeLog("Customer Selection - ActivityResult", getClass().getSimpleName(), 4, "NAV");

        } catch (Exception e) {
            FileLogger.logException("onActivityResult", e, getClass().getSimpleName());
        }
    }
}
