/*
 * Runs the start-of-round screen. It shows the route, vehicle and salesman along with the journey
 * and delivery dates, and lets the permitted dates be changed through a date picker. On the next
 * action or a right swipe it validates and saves the dates and confirms the round start. When the
 * route forces GPS, a background timer polls a reading and compares it with a reference position;
 * after three mismatches a dynamic password is required instead. Confirming sets application state
 * 1. In out-load mode 1 it also builds the shared Load_PI_Check.items list and chains the checker,
 * odometer, PI check, final load-out and quota screens through request codes handled in
 * onActivityResult.
 */
package com.evdenor.xnapppresales.forms.startendday;

import app.data.DashboardQueries;
import app.data.AppStartup;
import app.data.LocationConfig;
import app.data.RouteConfig;
import app.data.RouteControl;
import app.data.SalesmanSession;
import app.data.SessionControl;
import app.data.VehicleDetails;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import app.model2.StatsRecord;

import app.report.LoadOutStore;
import app.report.RouteInventoryUpdater;

import app.ui.ListViewAdapter;

import app.util.AppSettings;
import app.util.AppUtils;
import app.util.CommonMethodsV2;
import app.util.FileLogger;
import app.util.LocationTracker;
import app.util.UomHelper;

import com.evdenor.xnapppresales.forms.DynamicPassword;
import com.evdenor.xnapppresales.forms.XnappBaseActivity;
import com.evdenor.xnapppresales.forms.info.Quota;
import com.evdenor.xnapppresales.forms.inventory.Checker;
import com.evdenor.xnapppresales.forms.inventory.LoadOutFinal;
import com.evdenor.xnapppresales.forms.inventory.Load_PI_Check;
import com.evdenor.xnappsales.ulph.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The Class StartRound.
 */
public class StartRound extends XnappBaseActivity {

    // Controls
    private EditText journeyDateField;

    /**
     * Shows the delivery date. When touched, its view id is replaced by 0 so that updateDisplay
     * can find it through dateTarget.
     */
    private EditText deliveryDateField;

    /**
     * Created anew by each startGps call that passes the battery check. The timer task reads
     * coordinates from it, and gpsHandler stops its updates after every outcome.
     */
    private LocationTracker gpsManager;


    /**
     * toggleMessages makes this layout visible and hides scrollView, or does the reverse.
     */
    private LinearLayout messagesLayout;

    private ScrollView scrollView;

    /**
     * The header text views are filled once by setData and not changed afterwards in this class.
     */
    private TextView locationView;

    private TextView routeView;

    private TextView vehicleView;

    private TextView salesmanView;

    /**
     * Shows the name last selected in printerSpinner, copied there by the selection listener set
     * in initialize.
     */
    private Button printerButton;

    // Variables
    private int dateTarget = -1;

    /**
     * Starts as the stored RouteControl journey date, copied by setData. updateDisplay replaces it
     * with a yyyy-MM-dd value when the user picks a date. performStartRound compares it and saves
     * it.
     */
    private String journeyDate = "";

    /**
     * Delivery counterpart of journeyDate. It is filled, replaced, compared and saved the same
     * way.
     */
    private String deliveryDate = "";

    /**
     * Last coordinates copied by GpsTimerTask on the Timer thread and read on the main thread by
     * gpsHandler. A 0 in either coordinate counts as no fix yet.
     */
    private double gpsLatitude;

    private double gpsLongitude;

    /**
     * Reference position that the GPS reading is measured against. When both latitude and
     * longitude are nonzero, startGps skips acquisition altogether.
     */
    private double latitude;

    private double longitude;

    /**
     * Polls once a second. It is cancelled on a fix, on timeout or when the progress dialog is
     * cancelled.
     */
    private Timer gpsTimer;

    private ProgressDialog gpsDialog;

    /**
     * Set to five minutes after startTimer runs. While it is null, GpsTimerTask cannot time out.
     */
    private Calendar gpsDeadline = null;

    /**
     * Sum of LOPICount over the load out, computed by startOutLoadActivity. It is passed as
     * TotalQty to the PI check opened for request 2.
     */
    private Double totalQty;

    /**
     * Counts GPS mismatches. Once it reaches 3, performStartRound asks for a dynamic password
     * instead of polling, and a successful password resets it to 0.
     */
    private int passwordAttempts = 0;

    /**
     * Zero-padded parts of the date last picked. dateSetListener sets them before updateDisplay
     * reads them.
     */
    private String yearText;

    private String monthText;

    private String dayText;

    private ProgressDialog loadingDialog;

    /**
     * Holds the fixed printer list. Every selection is copied onto printerButton.
     */
    private Spinner printerSpinner;

    /**
     * Created while the activity is constructed on the main thread, so runnables posted to it run
     * on that thread.
     */
    private Handler handler = new Handler();

    /**
     * Opens the printer drop-down. The choice then reaches printerButton through the listener set
     * in initialize.
     */
    public void SpinnerRoutePrinterClick(View view) {
        printerSpinner.performClick();
    }

    /**
     * The toolbar gets items 119, 120 and next, which onCustomMenuItemClick maps to the messages
     * toggle, the route notebook and the start-round action.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.start_round_layout);

        // Header and footer toolbars
        setupToolbars(true, true, true, false, false,
                new int[]{119, 120, R.id.item_next},
                new int[]{},
                getString(R.string.TitleText_StartRound)
        );

        // Load the screen data
        try {
            // The dialog is not cancelable, so it stays on screen until the posted runnable
            // dismisses it.
            loadingDialog = ProgressDialog.show(this, "",
                    this.getString(R.string.Msg_Loading), true, false);

            // The thread does nothing but post to handler. As a result, initialize,
            // setDateListeners and setData all run on the main thread, after onCreate has returned
            // and the loading dialog is showing.
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {

                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Order matters. setDateListeners and setData use the views that
                            // initialize looks up. Each method catches its own exceptions, so a
                            // failure in one still lets the later calls and the dismiss run.
                            initialize();
                            setDateListeners();
                            setData();
                            if (loadingDialog != null && loadingDialog.isShowing()) {
                                loadingDialog.dismiss();
                            }
                        }
                    });
                }
            });
            thread.start();
        } catch (Exception e) {
            // Only a failure while showing the dialog or starting the thread reaches this handler.
            // Errors inside the runnable are caught by the methods it calls.
            FileLogger.logException("onCreate", e, this.getClass().getSimpleName());
        }
    }

    /**
     * Initiates the controls
     */
    private void initialize() {
        // Caches the views used by the rest of the class and fills the printer spinner. It must
        // run before any other method touches these fields, or they are still null.
        try {
            // Manage controls
            messagesLayout = (LinearLayout) findViewById(R.id.linBodyMessages);
            scrollView = (ScrollView) findViewById(R.id.scrollView1);
            locationView = (TextView) findViewById(R.id.tvLocation);
            routeView = (TextView) findViewById(R.id.tvRoute);
            vehicleView = (TextView) findViewById(R.id.tvVehicle);
            salesmanView = (TextView) findViewById(R.id.tvSalesman);
            journeyDateField = (EditText) findViewById(R.id.etJourneyDate);
            deliveryDateField = (EditText) findViewById(R.id.etDeliveryDate);
            printerButton = (Button) findViewById(R.id.btnSpinnerRoutePrinter);
            printerSpinner = (Spinner) findViewById(R.id.spinnerRoutePrinter);

            // Fixed list of ten printer model names. In this class the selection only changes the
            // text of printerButton.
            String[] item = {"ONeilPrintPAD", "ONeilRP1000", "Intermec6820", "WirelessMF8i", "TallyGenicom", "RP2000Cradle", "BlueToothPrinter", "ZebraRW420", "IntermecPB42", "ZQ220_3INCH"};

            // Creating adapter for spinner
            ArrayAdapter<String> printerAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, item);

            // Drop down layout style - list view with radio button
            printerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

            // Attaching data adapter to spinner
            printerSpinner.setAdapter(printerAdapter);

            // Spinner also reports its initial selection after layout, which puts the first name
            // on printerButton without any user action.
            printerSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                    printerButton.setText(printerSpinner.getItemAtPosition(position).toString());
                }

                @Override
                public void onNothingSelected(AdapterView<?> parentView) {
                }
            });


        } catch (Exception e) {
            FileLogger.logException("initialize", e, this.getClass().getSimpleName());
        }
    }

    /**
     * Loads the route messages
     */
    private void loadRouteMessages() {
        // Copies every route message row into one map per row, keyed by column name, and binds the
        // maps to the read-only list. toggleMessages calls it each time the panel opens, so the
        // list is rebuilt from the database every time.
        try {
            int index = 0;
            float[] weights = {1, 1, 0, 0};

            DashboardQueries daq = new DashboardQueries(this);
            ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
            // These column names serve both as the map keys and as the adapter's field list.
            // Adding a name here reads one more column and shows one more field.
            String[] sentOrders = new String[]{"Message"};

            ListView listView = (ListView) findViewById(R.id.listView_RouteReviewMessages);
            Cursor returned = daq.getRouteMessages();

            // A null or empty cursor leaves the list empty. The adapter is still set, so the list
            // view simply shows nothing.
            if (returned != null && returned.moveToFirst()) {
                do {
                    index = 0;
                    HashMap<String, String> map = new HashMap<String, String>();
                    while (index < sentOrders.length) {
                        // Variable columnValue
                        String columnValue = "";
                        // Locate column by name
                        columnValue = returned.getString(returned
                                .getColumnIndex(sentOrders[index]));
                        // Add data based on index
                        map.put(sentOrders[index], columnValue);

                        // Increase the index
                        index = index + 1;
                    }
                    // Add to list
                    list.add(map);
                } while (returned.moveToNext());
            }

            // The rows have already been copied into maps, so the cursor is closed before the
            // adapter is built.
            if (returned != null) returned.close();

            // ListView Adapter settings
            ListViewAdapter adapter = new ListViewAdapter(this,
                    R.layout.common_listview_readonly, sentOrders, list, weights, 1, -1);

            // List view settings
            listView.setAdapter(adapter);
        } catch (Exception e) {
            FileLogger.logException("loadRouteMessages", e, this.getClass()
                    .getSimpleName());
        }
    }

    /**
     * Sets the data.
     */
    private void setData() {
        // Fills the header texts and shows both dates in the app's display format. journeyDate and
        // deliveryDate keep the raw stored values, so unless the user picks a date,
        // performStartRound compares RouteControl's values with themselves.
        try {
            locationView.setText(LocationConfig.getLocationDisplayName());
            routeView.setText(RouteConfig.getRouteCode() + " - " + RouteConfig.getRouteName());
            vehicleView.setText(VehicleDetails.getVehicleCode() + " - " + VehicleDetails.getVehicleTitle());
            salesmanView.setText(SalesmanSession.getSalesmanCode() + " - " + SalesmanSession.getSalesmanName());
            deliveryDateField.setText(AppUtils.getFormattedDate(RouteControl.getDefaultDelDate(), AppStartup.getDateFormat()));
            journeyDateField.setText(AppUtils.getFormattedDate(RouteControl.getJourneyDate(), AppStartup.getDateFormat()));
            journeyDate = RouteControl.getJourneyDate();
            deliveryDate = RouteControl.getDefaultDelDate();
        } catch (Exception e) {
            FileLogger.logException("setData", e, this.getClass()
                    .getSimpleName());
        }
    }

    /**
     * Sets the date listeners.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void setDateListeners() {
        // The journey date is editable only when parameter 262 is 1. For route types 0 and 1 the
        // delivery date follows parameter 260, and types 2 and 3 lock it. Any other route type
        // leaves the field as the layout defines it.
        try {
            // Journey date field
            if (RouteConfig.getParamByte262() != 1) {
                journeyDateField.setEnabled(false);
            }
            // Delivery date field
            if (RouteControl.getRouteType() == 0
                    || RouteControl.getRouteType() == 1)
                deliveryDateField.setEnabled(RouteConfig.getParamByte260() == 1);
            else if (RouteControl.getRouteType() == 2
                    || RouteControl.getRouteType() == 3)
                deliveryDateField.setEnabled(false);

            // The printer choice cannot be changed on this screen.
            printerSpinner.setEnabled(false);

            // Location mode 1 disables toolbar item 120, which opens the route notebook.
            if (LocationConfig.getLocationMode() == 1) {
                Toolbar footerToolbar = (Toolbar) findViewById(R.id.toolbar_footer);
                footerToolbar.getMenu().findItem(120).setEnabled(false);
            }

            // Event handler
            deliveryDateField.setOnTouchListener(new View.OnTouchListener() {

                // Records which field the picker will fill: dateTarget and this field's id both
                // become 0, so updateDisplay finds the field with findViewById(dateTarget). A
                // disabled view does not call its touch listener, so a locked field never opens
                // the picker. Returning true consumes the touch, and showDialog(0) reuses one
                // managed picker across the several events of a single gesture.
                @SuppressLint("ClickableViewAccessibility")
                @Override
                public boolean onTouch(View arg0, MotionEvent arg1) {
                    // Set the date field which will be updated
                    dateTarget = 0;

                    // Use the target as the field id
                    deliveryDateField.setId(dateTarget);

                    // Show dialog
                    showDialog(0);

                    return true;
                }
            });

            // Event handler
            journeyDateField.setOnTouchListener(new View.OnTouchListener() {

                // Same as the delivery listener, but with target and id 1, so a picked date goes
                // to journeyDate.
                @SuppressLint("ClickableViewAccessibility")
                @Override
                public boolean onTouch(View arg0, MotionEvent arg1) {
                    // Set the date field which will be updated
                    dateTarget = 1;

                    // Use the target as the field id
                    journeyDateField.setId(dateTarget);

                    // Show dialog
                    showDialog(0);

                    return true;
                }
            });
        } catch (Exception e) {
            FileLogger.logException("setDateListeners", e, this.getClass()
                    .getSimpleName());
        }
    }

    /**
     * Loads the route inventory.
     *
     * @param returned          the returned
     * @param calculateTotalQty whether to sum the counts
     * @return the double
     */
    private Double loadRouteInventory(Cursor returned, boolean calculateTotalQty) {
        // Rebuilds the shared Load_PI_Check.items list from the cursor. When calculateTotalQty is
        // true it returns the sum of LOPICount; otherwise it returns the number of rows whose
        // LOPICount differs from LoadQty. Example: rows with LoadQty/LOPICount of 10/10, 5/3 and
        // 0/2 give 15.0 when summing and 2.0 when counting. A null or empty cursor returns 0.0 and
        // leaves the list empty.
        Double totalQty = 0.0;
        try {
            String nameField = "ItemDescriptionA";
            String alternativeNameField = "ItemDescription";

            // A null, empty or English language puts ItemDescription first and keeps
            // ItemDescriptionA as the alternative name. Any other language swaps the two.
            if (AppSettings.language == null || AppSettings.language.length() == 0
                    || AppSettings.language.equalsIgnoreCase(getString(R.string.LblText_English))) {
                nameField = "ItemDescription";
                alternativeNameField = "ItemDescriptionA";
            }

            // Clear the entries
            Load_PI_Check.items.clear();

            // Check if cursor is valid
            if (returned != null && returned.moveToFirst()) {
                // If an exception interrupts the loop, the records already added stay in the list
                // and the partial total is returned.
                do {
                    // Variable for temporary stats record
                    StatsRecord newRecord = new StatsRecord();

                    // Locate column by name
                    newRecord.setTypeCode(returned.getInt(returned
                            .getColumnIndex("ItemNumber")));
                    // Names
                    newRecord.setNameB(returned.getString(returned
                            .getColumnIndex(nameField)));
                    newRecord.setNameC(returned.getString(returned
                            .getColumnIndex(alternativeNameField)));
                    newRecord.setNameD(returned.getString(returned
                            .getColumnIndex("UnitsOfMeasure")));

                    // Values
                    // a. Main
                    newRecord.setValueF(returned.getDouble(returned
                            .getColumnIndex("LoadQty")));

                    // b. Keys
                    newRecord.setValueJ(returned.getDouble(returned
                            .getColumnIndex("EndStockQty")));
                    newRecord.setValueK(returned.getDouble(returned
                            .getColumnIndex("PrevStockQty")));
                    newRecord.setValueL(returned.getDouble(returned
                            .getColumnIndex("LoadWeight")));

                    // Item code and count
                    newRecord.setLabel(returned.getString(returned
                            .getColumnIndex("ItemCodeINV")));
                    newRecord.setValueM(returned.getDouble(returned
                            .getColumnIndex("LOPICount")));

                    // Builds the unit-of-measure text for the counted quantity, using the item
                    // code held in the label.
                    newRecord.setNameH(UomHelper.getAutoUom(this, newRecord.getLabel(), newRecord.getValueM(), false));

                    //--------------------------------------Summation of Load out
                    // Sum the counts, or else count the items whose count differs from the load quantity
                    if (calculateTotalQty) {
                        // In summing mode every row adds its count. A row counted 2.5 adds 2.5 to
                        // the total.
                        totalQty = totalQty + newRecord.getValueM();
                    } else {
                        // This is an exact double comparison. A count of 4.0 against a load of 4.0
                        // is not counted, but any difference, however small, adds one.
                        if (newRecord.getValueM() != newRecord.getValueF()) {
                            totalQty++;
                        }
                    }

                    // Add the record to the list
                    if (newRecord.getNameC() == null) newRecord.setNameC("");
                    // A missing secondary name becomes empty, and an empty primary name falls back
                    // to the secondary, so the primary name stored in the list is never null.
                    if (newRecord.getNameB() == null || newRecord.getNameB().length() == 0)
                        newRecord.setNameB(newRecord.getNameC());
                    Load_PI_Check.items.add(newRecord);
                } while (returned.moveToNext());
            }
        } catch (Exception e) {
            FileLogger.logException("setRouteInventoryArrayList", e, this
                    .getClass().getSimpleName());
        } finally {
            if (returned != null) returned.close();
        }

        // Returns the local total. The field with the same name is assigned only by the caller in
        // startOutLoadActivity.
        return totalQty;
    }

    /**
     * Shows the alert dialog
     *
     * @param title   Title for the message box
     * @param message Message to display
     */
    private void showAlert(String title, final String message) {
        // Shows a one-button alert. Pressing OK triggers further work only for the start-round
        // confirmation, recognised by comparing the text with its string resource. GPS messages
        // just close.
        try {

            // Alert dialog builder
            AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);

            // Set the title and the message
            alertBuilder.setIcon(android.R.drawable.ic_dialog_alert)
                    .setTitle(title).setMessage(message)
                    // Ok button
                    .setPositiveButton(getString(R.string.LblText_Ok),
                            new DialogInterface.OnClickListener() {
                                // The positive button is disabled before the dialog is dismissed,
                                // so a quick second tap cannot run the start-round steps twice.
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int whichButton) {
                                    // Disable the button after pressed
                                    FileLogger.writeLog("Show Gps clicked", getClass()
                                            .getSimpleName(), 3, "NAV");
                                    ((AlertDialog) dialog).getButton(
                                            DialogInterface.BUTTON_POSITIVE)
                                            .setEnabled(false);
                                    // Dismiss the dialog
                                    if (dialog != null)
                                        dialog.dismiss();

                                    if (getString(R.string.msg_start_round_performed).equals(message)) {
                                        // In out-load mode 1, startOutLoadActivity also stores
                                        // application state 1 and closes this screen only when
                                        // it launches nothing. The other branch closes it here.
                                        if (AppSettings.outLoadMode == 1) {
                                            startOutLoadActivity();
                                        } else {
                                            // Update Application state
                                            SessionControl sessionControl = new SessionControl(
                                                    StartRound.this);
                                            // The static state is set first and then persisted
                                            // through the instance. startOutLoadActivity makes the
                                            // same pair of calls.
                                            SessionControl
                                                    .setApplicationState((byte) 1);
                                            sessionControl
                                                    .updateApplicationState();

                                            // The screen closes with state 1 stored; no result is
                                            // set for the caller here.
                                            finish();
                                        }
                                    }


                                }
                            });

            // Show the dialog
            alertBuilder.show();
        } catch (Exception e) {
            FileLogger.logException("showGPSFailedMessage", e, this.getClass()
                    .getSimpleName());
        }
    }

    /**
     * This method will be called to start exit.
     */
    private void startExit() {
        // When parameter 242 is 1 and the application state is 2, the checker opens with user type
        // 2 under request 5 instead of closing the screen. Otherwise the screen simply finishes.
        try {
            if (RouteConfig.getParamByte242() == 1 && SessionControl.getApplicationState() == 2) {
                Intent intent = new Intent(this, Checker.class);
                intent.putExtra(Checker.userTypeKey, (byte) 2);
                CommonMethodsV2.launchPendingIntent(this, intent, 5);
            } else {
                finish();
            }
        } catch (Exception exc) {
            FileLogger.logException("startExitFunction", exc,
                    this.getClass().getSimpleName());
        }

    }

    /**
     * This method will be called to start GPS activities.
     */
    private void startGps() {
        // Starts an asynchronous GPS check and returns at once. The outcome arrives later through
        // gpsHandler, so the caller carries on without it.
        try {
            // GPS
            if (latitude != 0 && longitude != 0) {
                // Both reference coordinates are already set, so no reading is taken and no timer
                // starts.
                Toast.makeText(this, getString(R.string.Msg_GeoCodedAlready),
                        Toast.LENGTH_LONG).show();
            } else if (AppUtils.isBatteryAboveThreshold()) {
                // Create instance of location manager. GPS Manager
                gpsManager = new LocationTracker(this);

                // Create and display the dialog
                gpsDialog = ProgressDialog.show(this, getResources().getString(
                                R.string.TitleText_AppName),
                        getString(R.string.LblText_AcquiringGps), true, true,
                        new DialogInterface.OnCancelListener() {
                            // Backing out of the dialog sends message 1, which gpsHandler reports
                            // with the timeout alert, and cancels the polling timer.
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                // Indicate user cancel has occured
                                gpsHandler.sendEmptyMessage(1);

                                // Stop the timer
                                gpsTimer.cancel();

                                // Dismiss dialog if it is visible.
                                if (gpsDialog != null
                                        && gpsDialog.isShowing()) {
                                    // Dismiss the dialog.
                                    gpsDialog.dismiss();
                                }
                            }
                        }

                );

                // Call function to trigger gps
                startTimer();
            } else {
                // Below the battery threshold no tracker or timer is created. The user sees only
                // the low-battery notice.
                new AlertDialog.Builder(this)
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setTitle(R.string.TitleText_AppName)
                        .setMessage(R.string.battery_low)
                        .setNeutralButton(R.string.LblText_Ok, null)
                        .show();
            }
        } catch (Exception e) {
            FileLogger.logException("startGPS", e, this.getClass()
                    .getSimpleName());
        }
    }

    /**
     * This method will be called to start the load out.
     */
    private void startOutLoadActivity(){
        // Update Application state
        SessionControl sessionControl = new SessionControl(
                StartRound.this);
        // State 1 is stored before anything else, so it is kept even if the load-out steps below
        // fail.
        SessionControl
                .setApplicationState((byte) 1);
        sessionControl
                .updateApplicationState();

        // Both helpers are created up front. Only the branch chosen by parameter 229 uses each of
        // them.
        LoadOutStore outstore = new LoadOutStore(StartRound.this);
        RouteInventoryUpdater updater = new RouteInventoryUpdater(StartRound.this);

        // Parameter 229 equal to 1 submits the load out directly and closes the screen. Any other
        // value builds the item list for the checker instead.
        try {
            // Check if the confirm load out is defined
            if (RouteConfig.getParamByte229() == 1) {
                // Add the load to route inventory
                outstore.submitLoadOut();
                // Notification
                Toast.makeText(StartRound.this, getString(R.string.Msg_OutLoad_Successfull), Toast.LENGTH_SHORT).show();
                // Clear list before load out
                Load_PI_Check.items.clear();
                // The shared item list has been cleared, so no later screen sees this load. The
                // screen then closes.
                finish();
            } else {
                // Calculate the total out loaded quantity
                totalQty = loadRouteInventory(outstore.getLoadOutWithLoadSheet(), true);
                // Update the inventory with load sheet
                updateRouteInventoryWithLoadSheet(updater.getNewLoadSheet());

                // totalQty is summed before the load-sheet merge. The merge only adds records with
                // a count of 0 and leaves existing counts alone, so the sum still holds
                // afterwards. If the list is still empty after both steps, there is nothing to
                // check and the screen closes.
                if (Load_PI_Check.items.size() == 0) {
                    Toast.makeText(StartRound.this, getString(R.string.Msg_NoLoad_Available), Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    // The checker with user type 1 under request 1 starts the chain handled in
                    // onActivityResult: request 1 leads to the odometer, request 2 to the PI
                    // check, and request 3 to startExit.
                    Intent intent = new Intent(StartRound.this, Checker.class);
                    intent.putExtra(Checker.userTypeKey, (byte) 1);
                    CommonMethodsV2.launchPendingIntent(StartRound.this, intent, 1);
                }
            }
        } catch (Exception e) {
            FileLogger.logException("startOutLoadActivity", e, this.getClass().getSimpleName());
        }
    }

    /**
     * This method will be called to start the timer
     */
    private void startTimer() {
        // Sets a fresh five-minute deadline before scheduling, so a task never compares against an
        // older deadline. The task first runs after 100 ms and then every second.
        try {
            // Init timer
            gpsDeadline = Calendar.getInstance();
            gpsDeadline.add(Calendar.MINUTE, 5);

            gpsTimer = new Timer();

            gpsTimer.schedule(new GpsTimerTask(), 100, 1000);
        } catch (Exception e) {
            FileLogger.logException("startTimer", e, this.getClass().getSimpleName());
        }

    }

    /**
     * Updates the date field
     */
    private void updateDisplay() {
        // Writes the picked date into the field whose id equals dateTarget, shown as dd-MM-yyyy
        // with a trailing space, and keeps the yyyy-MM-dd form for saving. Example: day 7 with
        // monthOfYear 2 shows 07-03-<year> and stores <year>-03-07.
        try {
            // Display date
            ((EditText) findViewById(dateTarget)).setText(dayText + "-"
                    + monthText + "-" + yearText + " ");

            // Get database filling format
            if (dateTarget == 0) {
                // Target 0 is the delivery date and target 1 is the journey date. Any other value
                // changes neither stored date.
                deliveryDate = yearText + "-" + monthText + "-"
                        + dayText;
            } else if (dateTarget == 1) {
                journeyDate = yearText + "-" + monthText + "-"
                        + dayText;
            }

        } catch (Exception e) {
            FileLogger.logException("updateDisplay", e, this.getClass()
                    .getSimpleName());
        }

    }

    /**
     * The Date listener.
     */
    private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
        // monthOfYear is zero-based, so 1 is added: 8 gives 09 and 9 gives 10. Days up to 9 get a
        // leading zero, so 5 becomes 05.
        public void onDateSet(DatePicker view, int year,
                              int monthOfYear, int dayOfMonth) {

            // Year
            yearText = String.valueOf(year);

            // Month
            if (monthOfYear < 9)
                monthText = "0" + (monthOfYear + 1);
            else
                monthText = String.valueOf(monthOfYear + 1);

            // Day
            if (dayOfMonth <= 9)
                dayText = "0" + dayOfMonth;
            else
                dayText = String.valueOf(dayOfMonth);

            // Display date
            updateDisplay();
        }

    };

    /**
     * Only id 0 produces a dialog: a date picker opened at today's date. Any other id returns
     * null. Managed dialogs are created once per id and reused, so later openings start from the
     * last picked date rather than today.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        // Get date
        final Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        // Check the target
        switch (id) {
            // Date dialog
            case 0:
                DatePickerDialog datePicker = new DatePickerDialog(this, dateSetListener,
                        year, month, day);
                return datePicker;
        }
        return null;
    }

    /**
     * Polls the GPS position until it is found or the deadline passes.
     */
    public class GpsTimerTask extends TimerTask {
        /**
         * Runs once a second on the Timer's background thread. It copies the tracker's coordinates
         * into the shared fields. If both are nonzero it sends 0 and stops; otherwise it sends 1
         * and stops once gpsDeadline has passed. Both outcomes go through gpsHandler, so the
         * alerts appear on the main thread.
         */
        @Override
        public void run() {
            try {
                // Hold the updated values for external access
                gpsLatitude = gpsManager.getLatitude();
                gpsLongitude = gpsManager.getLongitude();
            } catch (Exception e) {
                // A failed read keeps the previous values, so the checks below still run and the
                // deadline can still end polling.
                FileLogger.logException("TimerTask", e, GpsTimerTask.class.getSimpleName());
            }

            try {
                // Condition for stop
                if (gpsLatitude != 0 && gpsLongitude != 0) {
                    // Position found
                    gpsHandler.sendEmptyMessage(0);

                    // Stop the timer
                    gpsTimer.cancel();
                } else {

                    // Each run compares the current time with the deadline. With the 1-second
                    // period, polling stops at most about a second after the five minutes are up.
                    Calendar currentTime = Calendar.getInstance();
                    // Deadline passed
                    if (gpsDeadline != null
                            && currentTime.after(gpsDeadline)) {
                        // Indicate timeout
                        gpsHandler.sendEmptyMessage(1);

                        // Stop the timer
                        gpsTimer.cancel();
                    }
                }
            } catch (Exception e) {
                FileLogger.logException("TimerTask1", e, GpsTimerTask.class.getSimpleName());
            }

        }
    }

    /**
     * The GPS handler.
     */
    private final Handler gpsHandler = new Handler() {
        // Runs on the main thread. Message 0 measures the distance from the reading to the
        // reference position. A distance of 0 or within LocationConfig's tolerance counts as
        // working; anything farther adds one to passwordAttempts. Any other message, from a
        // timeout or a user cancel, shows the timeout alert. Example: with tolerance 50, a reading
        // 40 m away passes, while one 80 m away counts as a mismatch.
        @Override
        public void handleMessage(Message msg) {
            try {
                if (msg.what == 0) {
                    // Compare GPS Reading
                    float[] results = new float[3];
                    // results[0] receives the distance in metres. The other two slots would hold
                    // bearings, which are not used.
                    Location.distanceBetween(gpsLatitude, gpsLongitude, latitude, longitude, results);
                    // Within tolerance
                    if (results[0] == 0 || results[0] <= LocationConfig.getGpsTolerance()) {
                        showAlert(getString(R.string.LblText_GPSReading), getString(R.string.Msg_GPS_Device_works_fine));
                        // Dismiss the dialog.
                        if (gpsDialog != null && gpsDialog.isShowing()) {
                            gpsDialog.dismiss();
                        }
                    } else {
                        showAlert(getString(R.string.Msg_GpsError), getString(R.string.LblText_GpsMismatch));
                        // Dismiss the dialog.
                        if (gpsDialog != null && gpsDialog.isShowing()) {
                            gpsDialog.dismiss();
                        }
                        // After the third mismatch, the next start-round press opens the password
                        // screen instead of polling again.
                        passwordAttempts++;

                    }
                } else {
                    showAlert(getString(R.string.Msg_GpsError), getString(R.string.LblText_GpsTimeOut));
                    // Dismiss the dialog.
                    if (gpsDialog != null && gpsDialog.isShowing()) {
                        gpsDialog.dismiss();
                    }
                }

                // Location updates stop after every outcome, so the tracker created by startGps
                // does not keep running.
                if (gpsManager != null)
                    gpsManager.stopUpdates();
            } catch (Exception e) {
                // An error while comparing still closes the dialog and stops the updates, so the
                // screen is not left waiting for a result.
                showAlert(getString(R.string.Msg_GpsError), getString(R.string.LblText_GpsExceptionOccured));
                // Dismiss the dialog.
                if (gpsDialog != null && gpsDialog.isShowing()) {
                    gpsDialog.dismiss();
                }
                if (gpsManager != null)
                    gpsManager.stopUpdates();

                // Log exception
                FileLogger.logException("Timerhandler", e, getClass().getSimpleName());
            }
        }

        ;
    };

    /**
     * Returns false for every key, a first back press included, without calling the superclass
     * implementation.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (event.getRepeatCount() == 0) {
                return false;
            }
        }
        return false;
    }

    /**
     * Performs the start round action.
     */
    private void performStartRound() {
        // Disables the next item first. It is enabled again only when GPS is not forced, or later
        // when the password screen returns without success. With GPS forced, three or more earlier
        // mismatches open the password screen (type 6, request 8) instead of polling. startGps
        // returns immediately, so the date handling and the confirmation alert below proceed
        // without waiting for the reading. The confirmation alert is shown on every path that does
        // not throw.
        try {
            footerToolbar.getMenu().findItem(R.id.item_next).setEnabled(false);
            boolean errorFound = false;
            //Before Journey Date change, Check for DynamicPassword Restriction
            if (RouteConfig.getForceGpsOff() == 1) {
                if (passwordAttempts >= 3) {
                    Intent DP = new Intent(StartRound.this, DynamicPassword.class);
                    DP.putExtra(DynamicPassword.passwordTypeExtra, 6);
                    CommonMethodsV2.launchPendingIntent(StartRound.this, DP, 8);
                } else {
                    startGps();
                }
            } else {
                footerToolbar.getMenu().findItem(R.id.item_next).setEnabled(true);
            }


            // Validate journey date by comparing RouteControl.Current Date and
            // Journey Date
            if (RouteControl.getJourneyDate() != null
                    && RouteControl.getJourneyDate().length() > 0
                    && journeyDate != null && journeyDate.length() > 0) {
                // Compares the picked journey date with the stored journey date. The check runs
                // only when both values are non-empty.
                if (AppUtils.getDateDifference(RouteControl.getJourneyDate(),
                        journeyDate) < 0) {
                    errorFound = true;
                }
            }
            // Validate delivery date by default delivery date
            if (RouteControl.getDefaultDelDate() != null
                    && RouteControl.getDefaultDelDate().length() > 0
                    && deliveryDate != null && deliveryDate.length() > 0
                    && !errorFound) {
                // Checks the delivery date the same way against the stored default delivery date,
                // but only when the journey check did not already flag.
                if (AppUtils.getDateDifference(RouteControl.getDefaultDelDate(),
                        deliveryDate) < 0)
                    errorFound = true;
            }

            // Save dates
            if (errorFound) {
                // Dates are written to RouteControl only when one of the differences is negative.
                // Otherwise the stored dates stay as they are.
                RouteControl routeControl = new RouteControl(this);

                // A true result shows the not-working-date alert and moves focus to the journey
                // field. The dates are still saved below, and the confirmation alert still
                // follows.
                if (routeControl.calculateWeekDay(journeyDate)) {
                    showAlert(
                            getString(R.string.LblText_RouteDate),
                            getString(R.string.msg_not_working_date));
                    journeyDateField.requestFocus();

                }

                // Set the date fields

                RouteControl.setDefaultDelDate(deliveryDate);
                // Week and day are written back from their own getters after calculateWeekDay has
                // run on the new journey date.
                RouteControl.setRouteWeek(RouteControl.getRouteWeek());

                RouteControl.setRouteDay(RouteControl.getRouteDay());
                RouteControl.setJourneyDate(journeyDate);
                // The journey date is also stored as the fiscal date.
                RouteControl.setFiscalDate(journeyDate);

                // Save data
                routeControl.saveRouteControl();
            }

            // Notification
            showAlert(getString(R.string.LblText_Xnapp), getString(R.string.msg_start_round_performed));

        } catch (Exception exc) {
            FileLogger.logException("btnExitClick", exc,
                    getClass().getSimpleName());
        }
    }


    /**
     * Switches between the normal panel and the messages panel and retitles the toolbar to match.
     * The messages are reloaded from the database each time the panel opens.
     */
    public void toggleMessages() {
        try {
            // Show the messages
            if (messagesLayout.getVisibility() == View.GONE) {
                // switching to layouts
                scrollView.setVisibility(View.GONE);
                messagesLayout.setVisibility(View.VISIBLE);

                // Change the tool bar title
                TextView text = (TextView) findViewById(R.id.textView1);
                text.setText(getString(R.string.LblText_RouteMessages));

                // Load the new route messages
                loadRouteMessages();
            }
            // Show the normal
            else {
                // switching to layouts
                messagesLayout.setVisibility(View.GONE);
                scrollView.setVisibility(View.VISIBLE);

                // Change the tool bar title
                TextView text = (TextView) findViewById(R.id.textView1);
                text.setText(getString(R.string.TitleText_StartRound));
            }
        } catch (Exception exc) {
            FileLogger.logException("btnMesage", exc, getClass()
                    .getSimpleName());
        }
    }

    /**
     * Performs "Route Notes" click action.
     */
    public void openRouteNoteBook() {
        // Opens the route notebook under request 0. onActivityResult has no branch for that code.
        Intent routeNoteBookIntent = new Intent(this, RouteNoteBookTabV1.class);
        CommonMethodsV2.launchPendingIntent(StartRound.this, routeNoteBookIntent, 0);
    }


    @Override
    public void onSwipeRight() {
        // A right swipe runs the same start-round action as the next toolbar item.
        performStartRound();
    }

    @Override
    public boolean onCustomMenuItemClick(MenuItem menuItem) {
        // The return value goes back to the base class. It is true for items 119 and 120, and
        // false for the next item and any other id.
        boolean isSuperClickHandlerRequired = true;
        try {

            switch (menuItem.getItemId()) {
                case 119:
                    toggleMessages();
                    break;
                case 120:
                    openRouteNoteBook();
                    break;
                case R.id.item_next:
                    performStartRound();
                    isSuperClickHandlerRequired = false;
                    break;
                default:
                    isSuperClickHandlerRequired = false;
                    break;
            }
        } catch (Exception exc) {
            FileLogger.logException("onToolBarMenuItemSelected", exc, this.getClass().getSimpleName());
        }
        return isSuperClickHandlerRequired;
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, Intent intent) {
        // Each request code continues a flow started elsewhere: 8 comes from the password screen,
        // 1, 2 and 3 from the out-load chain, 5 from startExit, and 6 from the final load out.
        try {

            // Check if result is come from the dynamic password
            if (requestCode == 8) {
                if (resultCode == RESULT_OK) {
                    // A passed password resets the mismatch count, so the following start-round
                    // attempt polls GPS again.
                    passwordAttempts = 0;
                } else {
                    // A failed or cancelled password re-enables the next item so that the user can
                    // try again.
                    footerToolbar.getMenu().findItem(R.id.item_next).setEnabled(true);
                }

            } else if (requestCode == 1) {
                // When the checker is accepted, the odometer opens in mode 3 under request 2. Any
                // other result ends through startExit and clears the shared list.
                if (resultCode == RESULT_OK) {
                    // Fire odometer
                    Intent odometer = new Intent(this, OdometerActivity.class);
                    OdometerActivity
                            .setOdometerMode((byte) 3);
                    CommonMethodsV2.launchPendingIntent(this, odometer, 2);
                } else {
                    startExit();
                    Load_PI_Check.items.clear();
                }
                // Odometer
            } else if (requestCode == 2) {
                // When the odometer step is accepted, the PI check opens in load-out mode. It
                // works on the records in Load_PI_Check.items and receives the summed count as
                // TotalQty.
                if (resultCode == RESULT_OK) {
                    // Start the PI check
                    Intent LOIntent = new Intent(StartRound.this,
                            Load_PI_Check.class);
                    LOIntent.putExtra(
                            "PI_CHECK",
                            Load_PI_Check.modeLoadOut);
                    LOIntent.putExtra("TotalQty",
                            totalQty);

                    CommonMethodsV2.launchPendingIntent(StartRound.this, LOIntent, 3);
                } else {
                    startExit();
                    Load_PI_Check.items.clear();
                }

                // PI Check
            } else if (requestCode == 3) {
                // The PI check's result code is ignored: the flow always continues to startExit.
                // finish only schedules the close, so the list is still cleared afterwards.
                startExit();
                Load_PI_Check.items.clear();
            } else if (requestCode == 5) {
                // When parameter 229 is 0, the list is rebuilt from the load-out info in counting
                // mode. LoadOutFinal opens under request 6 only if at least one item's count
                // differs from its load quantity; otherwise nothing further happens.
                if (resultCode == RESULT_OK) {
                    // Check the confirm load out
                    if (RouteConfig.getParamByte229() == 0) {
                        // Create load out controller
                        LoadOutStore loadOutController = new LoadOutStore(this);
                        // Get route inventory
                        Double totalQty = loadRouteInventory(loadOutController.getLoadOutInfo(), false);
                        // Check for the record count to call subsequent Screen
                        if (totalQty > 0) {
                            // Start final PI checker
                            Intent loadOutIntent = new Intent(this, LoadOutFinal.class);
                            CommonMethodsV2.launchPendingIntent(this, loadOutIntent, 6);
                        }
                    }

                }
            } else if (requestCode == 6) {
                // Update Application state
                SessionControl
                        .setApplicationState((byte) 3);
                // State 3 is stored and persisted before the quota screen opens under request 0, a
                // code that no branch here handles.
                new SessionControl(StartRound.this)
                        .updateApplicationState();
                // Start Quotes activity
                Intent quoteIntent = new Intent(this, Quota.class);
                CommonMethodsV2.launchPendingIntent(this, quoteIntent, 0);
            }
        } catch (Exception exc) {
            FileLogger.logException("onActivityResult", exc, this.getClass().getSimpleName());
        }

    }

    /**
     * Updates route inventory (in memory) with loadsheet.
     *
     * @param cursor the cursor
     */
    private void updateRouteInventoryWithLoadSheet(Cursor cursor) {
        // Merges load-sheet rows into the shared list by item number. A matching record gets F set
        // to the row's LoadQty plus LoadQuantity, and L set to LoadWeight plus AlternativeQty.
        // These replace the earlier values rather than adding to them: LoadQty 4 and LoadQuantity
        // 6 give F 10 whatever F held before. A row with no match adds a new record.
        try {
            // Cycle through returned items
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    // Get the item number
                    int itemNumber = cursor.getInt(cursor
                            .getColumnIndex("ItemNumber"));
                    boolean exists = false;
                    // The scan does not stop at the first match, so every record with this item
                    // number is updated. Records added for earlier rows of this cursor are
                    // included, so a repeated item number updates the record that its first row
                    // created.
                    for (int i = 0; i < Load_PI_Check.items.size(); i++) {
                        // Variable for record
                        StatsRecord record = Load_PI_Check.items.get(i);

                        // Match with the record
                        if (record.getTypeCode() == itemNumber) {
                            // Increase the Values F and L (Equivalent of
                            // Cumulative and Non-cumulative)
                            // Cumulative
                            Double cumulative = cursor.getDouble(cursor
                                    .getColumnIndex("LoadQty"));
                            Double loadQty = cursor.getDouble(cursor
                                    .getColumnIndex("LoadQuantity"));
                            Double weight = cursor.getDouble(cursor
                                    .getColumnIndex("LoadWeight"));
                            Double nonCumulative = cursor.getDouble(cursor
                                    .getColumnIndex("AlternativeQty"));

                            // Increase the values
                            record.setValueF(cumulative + loadQty);
                            record.setValueL(weight + nonCumulative);

                            // Switch the flag
                            exists = true;
                        }
                    }

                    // When not exists
                    if (!exists) {
                        // Add this to the list
                        StatsRecord record = new StatsRecord();

                        // Add the type code
                        record.setTypeCode(itemNumber);

                        // Add the name
                        record.setNameB(cursor.getString(cursor
                                .getColumnIndex("ItemDescription")));
                        // ItemDescription always becomes name B and ItemDescriptionA name C here,
                        // without the language swap used in loadRouteInventory.
                        record.setNameC(cursor.getString(cursor
                                .getColumnIndex("ItemDescriptionA")));
                        record.setNameD(cursor.getString(cursor
                                .getColumnIndex("UnitsOfMeasure")));

                        // Add the quantity as cumulative
                        record.setValueF(cursor.getDouble(cursor
                                .getColumnIndex("LoadQuantity")));

                        // Default values
                        record.setValueJ(0.0);
                        record.setValueK(0.0);
                        record.setValueL(cursor.getDouble(cursor
                                .getColumnIndex("AlternativeQty")));

                        // Item code and count
                        record.setLabel(cursor.getString(cursor
                                .getColumnIndex("ItemCode")));
                        // A new record starts with a count of 0, so it adds nothing to a sum of
                        // counts.
                        record.setValueM(0.0);

                        record.setNameH(UomHelper.getAutoUom(this, record.getLabel(), record.getValueM(), false));

                        // Add this item to the list
                        Load_PI_Check.items.add(record);
                    }

                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            FileLogger.logException("updateRouteInventoryWithLoadSheet", e,
                    this.getClass().getSimpleName());
        } finally {
            // The cursor is closed here whenever it is non-null, so a caller must not read from it
            // after this call.
            if (cursor != null) cursor.close();
        }
    }


}
