/*
 * Runs the end-of-day screen for a route, either closing the day at once or showing a menu of
 * closing tasks, depending on an auto-end-day setting and the route type. In the automatic path
 * onCreate starts the load-in check, marks the day done, updates the call summary and sets
 * application state 5. It stays open only when the checker screen must report back to
 * onActivityResult, which then chains the odometer and load-check screens. In the menu path
 * loadMenu builds keyed items, and setListViewData sends each tap by key to the unserviced,
 * settlement, denomination, report, credit summary or undelivered-order task. Leaving the menu by
 * back key or right swipe goes through showCallSummaryDialog, which finishes the activity on
 * either answer.
 */
package com.evdenor.xnapppresales.forms;

import app.data.CallSummaryHelper;
import app.data.LocationConfig;
import app.data.OrderDeliveryStatus;
import app.data.RouteConfig;
import app.data.RouteControl;
import app.data.SessionControl;
import app.data.SettlementData;
import app.data.StartDayManager;
import app.data.UnservicedStore;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import app.report.InLoadManager;
import app.report.ReportUtil;

import com.evdenor.xnapppresales.forms.inventory.Checker;
import com.evdenor.xnapppresales.forms.inventory.Load_PI_Check;
import com.evdenor.xnapppresales.forms.invoice.UnDeliveredOrder;
import com.evdenor.xnapppresales.forms.startendday.OdometerActivity;
import com.evdenor.xnappsales.ulph.R;

import app.report2.CreditSummaryReport;
import app.report2.EndDayReport;
import app.report2.EndOfDayReport;
import app.report2.EndOfDayReport2;
import app.report2.EodReportBuilder;
import app.report2.EodReportBuilder2;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

import app.printing.PrintAdapter;
import app.printing.ZebraLabelPrinter;

import app.menu.MenuItem3;

import app.ui.BluetoothConnector;
import app.ui.MenuListAdapter;
import app.ui.ThrottledItemClickListener;

import app.util.AppConstants;
import app.util.AppSettings;
import app.util.AppUtils;
import app.util.CommonMethodsV2;
import app.util.FileLogger;

public class EndDayMenu extends XnappBaseActivity {

    /**
     * Built by loadMenu and read by the click listener, which turns the tapped position into the
     * item's key; it must be filled before setListViewData hands it to the adapter.
     */
    public ArrayList<MenuItem3> menuItems;
    public static boolean isDayClosing;

    /**
     * A right swipe always opens the call-summary prompt, even for route types 4 and 11, whose
     * back key just finishes the activity.
     */
    @Override
    public void onSwipeRight() {
        showCallSummaryDialog();
    }

    /**
     * Starts the load-in check when parameter 226 is 0: a direct automatic load-in if parameter
     * 230 is 1, otherwise the Checker screen, whose result comes back under request code 1.
     */
    public final void loadLipiCheck() {
        try {
            if (RouteConfig.getParamByte226() == 0) {
                // PI Check Load In
                InLoadManager inloadmanager = new InLoadManager(this);
                // With the automatic load-in nothing is launched, so onActivityResult is never
                // reached and the odometer and load-check screens do not follow.
                if (RouteConfig.getParamByte230() == 1) {
                    inloadmanager.automaticLoadIn();
                    Toast.makeText(this, getString(R.string.Msg_Inload_Success), Toast.LENGTH_LONG).show();
                } else {
                    Checker checker = new Checker();
                    checker.setUserType((byte) 1);
                    Intent intent = new Intent(this, Checker.class);
                    // Request code 1 matches the branch in onActivityResult that continues to the
                    // odometer screen on success.
                    CommonMethodsV2.launchPendingIntent(this, intent, 1);
                }
            } else {
                // Any other value of parameter 226 skips the load-in check entirely.
                ReportUtil.noOp();
            }
        } catch (Exception e) {
            // Failures are logged and swallowed, so in the automatic path onCreate still goes on
            // to mark the day done.
            FileLogger.logException("loadLipiCheck", e, getClass().getSimpleName());
        }
    }

    /**
     * Rebuilds the menu from scratch, giving every item a key that the click switch in
     * setListViewData dispatches on. Because dispatch uses the key and not the position, items can
     * be left out for some route types without renumbering.
     */
    public final void loadMenu() {
        try {
            menuItems = new ArrayList<>();

            // Route types 4 and 11 get only the denomination (key 2) and report (key 3) items.
            if (RouteControl.getRouteType() == 4 || RouteControl.getRouteType() == 11) {
                MenuItem3 denominationItem = new MenuItem3();
                denominationItem.iconRes = R.drawable.menu_icon_denomination;//denomination
                denominationItem.title = getString(R.string.MenuBtnText_Denomination);
                denominationItem.key = 2;
                menuItems.add(denominationItem);

                MenuItem3 reportItem = new MenuItem3();
                reportItem.iconRes = R.drawable.menu_icon_eod_reports;
                reportItem.title = getString(R.string.MenuBtnText_Endday_Report);
                reportItem.key = 3;
                menuItems.add(reportItem);
            } else {
                MenuItem3 unservicedItem = new MenuItem3();
                unservicedItem.iconRes = R.drawable.menu_icon_unserviced_all;
                unservicedItem.title = getString(R.string.MenuBtnText_Unserviced);
                // Key 0 opens unserviced customers, key 1 settlement and key 4 the credit summary;
                // these keys must stay in step with the cases in setListViewData.
                unservicedItem.key = 0;
                menuItems.add(unservicedItem);

                MenuItem3 settlementItem = new MenuItem3();
                settlementItem.iconRes = R.drawable.menu_icon_settlement;
                settlementItem.title = getString(R.string.MenuBtnText_Settlement);
                settlementItem.key = 1;
                menuItems.add(settlementItem);

                MenuItem3 denominationItem = new MenuItem3();
                denominationItem.iconRes = R.drawable.menu_icon_denomination;//denomination
                denominationItem.title = getString(R.string.MenuBtnText_Denomination);
                denominationItem.key = 2;
                menuItems.add(denominationItem);

                MenuItem3 reportItem = new MenuItem3();
                reportItem.iconRes = R.drawable.menu_icon_eod_reports;
                reportItem.title = getString(R.string.MenuBtnText_Endday_Report);
                reportItem.key = 3;
                menuItems.add(reportItem);

                MenuItem3 creditSummaryItem = new MenuItem3();
                creditSummaryItem.iconRes = R.drawable.menu_credit_summary_reports;
                creditSummaryItem.title = getString(R.string.MenuBtnText_CreditSummary_Report);
                creditSummaryItem.key = 4;
                menuItems.add(creditSummaryItem);

                // Only route type 6 adds the undelivered-order item (key 5).
                if (RouteControl.getRouteType() == 6) {
                    MenuItem3 undeliveredItem = new MenuItem3();
                    undeliveredItem.iconRes = R.drawable.menu_icon_unserviced_all;
                    undeliveredItem.title = getString(R.string.TitleText_UnDelivered_Order);
                    undeliveredItem.key = 5;
                    menuItems.add(undeliveredItem);
                }
            }
        } catch (Exception e) {
            // If an item fails to build, the list keeps the items added so far and the menu shows
            // only those.
            FileLogger.logException("loadMenu", e, getClass().getSimpleName());
        }
    }

    /**
     * Asks whether to update the call summary and then finishes the activity whichever button is
     * pressed; only Yes closes the day.
     */
    public final void showCallSummaryDialog() {
        final StartDayManager startDayManager = new StartDayManager(EndDayMenu.this);
        final CallSummaryHelper callsummaryhelper = new CallSummaryHelper(EndDayMenu.this);
        final SessionControl sessionControl = new SessionControl(EndDayMenu.this);
        new AlertDialog.Builder(EndDayMenu.this)
                .setIcon(android.R.drawable.ic_dialog_alert).setTitle(getString(R.string.Msg_CallSummary))
                .setMessage(getString(R.string.Msg_UpdateCallSummary))
                .setPositiveButton(getString(R.string.Msg_Yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        FileLogger.writeLog("Update call summary - Yes clicked", getClass().getSimpleName(), 3, "NAV");
                        ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
                        // Same order as the automatic path in onCreate: mark end of day, update
                        // the call summary, then set state 5 before updateApplicationState stores
                        // it.
                        startDayManager.setEndDayDone();
                        callsummaryhelper.updateCallSummaryDetails(); // Update the call summary details
                        SessionControl.setApplicationState((byte) 5);
                        sessionControl.updateApplicationState();
                        EndDayMenu.this.finish(); // Forcefully finish the activity
                    }
                }).setNegativeButton(getString(R.string.Msg_No), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                FileLogger.writeLog("Update call summary - No clicked", getClass().getSimpleName(), 3, "NAV");
                ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_NEGATIVE).setEnabled(false);
                EndDayMenu.this.finish(); // Forcefully finish the activity
            }
        }).show();
    }

    /**
     * Prints a per-customer credit summary for today. It loads four cursors into lists of string
     * maps: customers, sales, collections and credit balances. For each customer it sums the
     * matching rows of the other three by CustomerID, so the work grows with customers times rows.
     * A customer with no matching rows reports 0.00 everywhere.
     */
    public final void buildCreditSummary() {
        final DecimalFormat df = new DecimalFormat("0.00");
        CreditSummaryReport creditSummaryReport = new CreditSummaryReport(EndDayMenu.this);
        Cursor cursor = creditSummaryReport.queryTodayCustomers();

        ArrayList<HashMap<String, String>> customers = new ArrayList<HashMap<String, String>>();

        // A null or empty cursor leaves the list empty; with no customers the report is written
        // with only the 0.00 grand totals.
        if (cursor != null && cursor.moveToFirst()) {
            do {
                HashMap<String, String> inmap = new HashMap<String, String>();
                String s = cursor.getString(cursor.getColumnIndex("CustomerID"));
                inmap.put("CustomerID", s);
                s = cursor.getString(cursor.getColumnIndex("CustomerCode"));
                inmap.put("CustomerCode", s);
                s = cursor.getString(cursor.getColumnIndex("CustomerName"));
                inmap.put("CustomerName", s);
                customers.add(inmap);
            } while (cursor.moveToNext());
        }
        Cursor salesCursor = creditSummaryReport.queryTodaySales();

        ArrayList<HashMap<String, String>> sales = new ArrayList<HashMap<String, String>>();

        if (salesCursor != null && salesCursor.moveToFirst()) {
            do {
                HashMap<String, String> inmap = new HashMap<String, String>();
                String s = salesCursor.getString(salesCursor.getColumnIndex("CustomerID"));
                inmap.put("CustomerID", s);
                s = salesCursor.getString(salesCursor.getColumnIndex("balanceamount"));
                inmap.put("balanceamount", s);

                sales.add(inmap);
            } while (salesCursor.moveToNext());
        }
        Cursor collectionCursor = creditSummaryReport.queryTodayCollection();

        ArrayList<HashMap<String, String>> collections = new ArrayList<HashMap<String, String>>();

        if (collectionCursor != null && collectionCursor.moveToFirst()) {
            do {
                HashMap<String, String> inmap = new HashMap<String, String>();
                String s = collectionCursor.getString(collectionCursor.getColumnIndex("CustomerID"));
                inmap.put("CustomerID", s);
                s = collectionCursor.getString(collectionCursor.getColumnIndex("balanceamount"));
                inmap.put("balanceamount", s);

                collections.add(inmap);
            } while (collectionCursor.moveToNext());
        }
        Cursor balanceCursor = creditSummaryReport.queryTodayCreditBalance();

        ArrayList<HashMap<String, String>> balances = new ArrayList<HashMap<String, String>>();

        if (balanceCursor != null && balanceCursor.moveToFirst()) {
            do {
                HashMap<String, String> inmap = new HashMap<String, String>();
                String s = balanceCursor.getString(balanceCursor.getColumnIndex("CustomerID"));
                inmap.put("CustomerID", s);
                s = balanceCursor.getString(balanceCursor.getColumnIndex("CustomerBalanceDue"));
                // The balance column CustomerBalanceDue is stored under the key balanceamount, so
                // all three amount lists share one map layout.
                inmap.put("balanceamount", s);

                balances.add(inmap);
            } while (balanceCursor.moveToNext());
        }

        ArrayList<HashMap<String, String>> maplist = new ArrayList<HashMap<String, String>>();
        int a = 0, b = 0;
        // Per-customer amounts are reset for each customer, while the G-prefixed grand totals add
        // up across all customers.
        double Prevbalance = 0, GPrevbal = 0, Balance = 0, GBalance = 0,
                Billed = 0, Collected = 0, Gbilled = 0, GCollected = 0;
        try {
            for (a = 0; a < customers.size(); a++) {
                HashMap<String, String> inmap = customers.get(a);
                HashMap<String, String> data = new HashMap<String, String>();
                Billed = 0;
                for (b = 0; b < sales.size(); b++) {
                    HashMap<String, String> row = sales.get(b);
                    if (inmap.get("CustomerID").equals(row.get("CustomerID"))) {
                        // A customer can have several sales rows; for example rows of 50 and 30
                        // give Billed 80.
                        Billed = Billed
                                + Double.valueOf(row.get("balanceamount"));
                    }
                }
                Gbilled = Gbilled + Billed;
                Collected = 0;
                for (b = 0; b < collections.size(); b++) {
                    HashMap<String, String> row = collections.get(b);
                    if (inmap.get("CustomerID").equals(row.get("CustomerID"))) {
                        Collected = Collected
                                + Double.valueOf(row.get("balanceamount"));
                    }
                }
                GCollected = GCollected + Collected;

                Balance = 0;
                for (b = 0; b < balances.size(); b++) {
                    HashMap<String, String> row = balances.get(b);
                    if (inmap.get("CustomerID").equals(row.get(
                            "CustomerID"))) {
                        Balance = Balance
                                + Double.valueOf(row
                                .get("balanceamount"));
                    }
                }
                GBalance = GBalance + Balance;
                // Backs out today's activity from the current balance: a balance of 150 with 30
                // collected and 80 billed gives a previous balance of 150 + 30 - 80 = 100, printed
                // as 100.00 by the 0.00 pattern.
                Prevbalance = Balance + Collected - Billed;
                GPrevbal = GPrevbal + Prevbalance;
                // String.valueOf turns a null code or ID into the text "null", while the name goes
                // through nullToEmpty and becomes empty.
                data.put("CustomerCode",
                        String.valueOf(inmap.get("CustomerCode")));
                data.put("CustomerID",
                        String.valueOf(inmap.get("CustomerID")));
                data.put("CustomerName", AppUtils.nullToEmpty(inmap.get("CustomerName")));
                data.put("PrevBal", df.format(Prevbalance));
                data.put("Billed", df.format(Billed));
                data.put("Collected", df.format(Collected));
                data.put("Balance", df.format(Balance));
                maplist.add(data);
            }
        } catch (Exception e) {
            // A failure such as a non-numeric amount ends the loop, but the report is still
            // written below with the rows and totals gathered up to that point.
            FileLogger.logException("setCreditSummaryData", e, getClass().getSimpleName());
        }
        // The grand totals go in as separate strings, in the order billed, collected, balance and
        // previous balance.
        String dataToSend = creditSummaryReport.writeCreditSummary(maplist, df.format(Gbilled), df.format(GCollected), df.format(GBalance), df.format(GPrevbal));
        // The output route depends on the base currency format: two values send the text straight
        // to the print adapter, one value with parameter 243 not equal to 7 sends it over
        // Bluetooth, and every other case uses the print adapter.
        if (LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase("AUJAN_JOR")
                || LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.DIRECT_PRINT_CLIENT)) {
            new PrintAdapter(EndDayMenu.this).printReport(dataToSend, "", "", "");

        } else {
            if (RouteConfig.getParamByte243() != 7 &&
                    LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase("ABBAR")) {
                BluetoothConnector bluetoothConnector = new BluetoothConnector(EndDayMenu.this);
                bluetoothConnector.connectAndSend(dataToSend, "");
            } else {
                new PrintAdapter(EndDayMenu.this).printReport(dataToSend, "", "", "");
            }
        }
    }

    public final void setListViewData() {
        try {
            // Created once and shared by all clicks; the cash settlement amount is read again on
            // each tap, so it reflects the current data.
            final SettlementData settlementData = new SettlementData(EndDayMenu.this);

            ListView listView = (ListView) findViewById(R.id.lv_MainMenu);
            MenuListAdapter adapter = new MenuListAdapter(EndDayMenu.this, menuItems);
            listView.setAdapter(adapter);

            listView.setOnItemClickListener(new ThrottledItemClickListener() {
                @Override
                public void onThrottledItemClick(AdapterView<?> arg0, View v, int position, long id) {
                    // Looks up the item's key, not its position, so it works whichever items
                    // loadMenu included.
                    int selectedKey = menuItems.get(position).key;
                    switch (selectedKey) {
                        case 0:
                            startUnserviced();
                            break;
                        case 1:
                            // Settlement and denomination both require a cash settlement amount
                            // above zero; otherwise a no-collection toast is shown.
                            if (settlementData.getCashSettlementAmount() > 0) {
                                startSettlement();
                            } else {
                                Toast.makeText(EndDayMenu.this, getString(R.string.Msg_NoCollection), Toast.LENGTH_SHORT).show();
                            }
                            break;
                        case 2:
                            if (settlementData.getCashSettlementAmount() > 0) {
                                startDenomination();
                            } else {
                                Toast.makeText(EndDayMenu.this, getString(R.string.Msg_NoCollection), Toast.LENGTH_SHORT).show();
                            }
                            break;
                        case 3: {
                            String dataToSend;
                            // The base currency format chooses both the report builder and the
                            // output device; unlisted formats fall to the default report on the
                            // print adapter.
                            switch (LocationConfig.getBaseCurrencyFormat()) {
                                case "DITRA":
                                    dataToSend = new EndOfDayReport().generateReport(EndDayMenu.this);
                                    new PrintAdapter(EndDayMenu.this).printReport(dataToSend, "", "", "");
                                    break;
                                case "ABBAR":
                                    dataToSend = new EodReportBuilder().buildReport(EndDayMenu.this);
                                    BluetoothConnector bluetoothConnector = new BluetoothConnector(EndDayMenu.this);
                                    bluetoothConnector.connectAndSend(dataToSend, "");
                                    break;
                                case "IBFI":
                                    dataToSend = new EodReportBuilder2().generateReport(EndDayMenu.this);
                                    new PrintAdapter(EndDayMenu.this).printReport(dataToSend, "", "", "");
                                    break;
                                case "AUJAN_JOR":
                                    dataToSend = new EndDayReport().generate(EndDayMenu.this);
                                    // For this format, parameter 243 equal to 7 uses the print
                                    // adapter and any other value the label printer.
                                    if (RouteConfig.getParamByte243() == 7) {
                                        new PrintAdapter(EndDayMenu.this).printReport(dataToSend, "", "", "");
                                    } else {
                                        ZebraLabelPrinter zebraLabelPrinter = new ZebraLabelPrinter(EndDayMenu.this);
                                        zebraLabelPrinter.printLabel("", dataToSend, "");
                                    }
                                    break;
                                case "GULF_INTERNATIONAL":
                                    dataToSend = new EndOfDayReport2().generateReport(EndDayMenu.this);
                                    new PrintAdapter(EndDayMenu.this).printReport(dataToSend, "", "", "");
                                    break;
                                default:
                                    dataToSend = new EndDayReport().generate(EndDayMenu.this);
                                    new PrintAdapter(EndDayMenu.this).printReport(dataToSend, "", "", "");
                            }
                        }
                        break;
                        case 4:
                            buildCreditSummary();
                            break;
                        case 5:
                            startUndelivered();
                            break;
                        default:
                            break;
                    }
                }
            });
        } catch (Exception e) {
            FileLogger.logException("setListViewData", e, getClass().getSimpleName());
        }
    }

    /**
     * Opens the denomination screen with request code 0, whose result onActivityResult ignores.
     */
    public final void startDenomination() {
        try {
            Intent intent = new Intent(EndDayMenu.this, Denomination.class);
            CommonMethodsV2.launchPendingIntent(EndDayMenu.this, intent, 0);
        } catch (Exception e) {
            FileLogger.logException("startDenomination", e, getClass().getSimpleName());
        }
    }

    public final void startSettlement() {
        try {
            SettlementData sd = new SettlementData(EndDayMenu.this);
            // Opens the settlement screen only while no settlement exists; otherwise it shows the
            // already-closed toast. This check runs after the cash-amount check in the click
            // handler.
            if (sd.isSettlementEmpty()) {
                Intent intent = new Intent(EndDayMenu.this, EndDaySettlement.class);
                CommonMethodsV2.launchPendingIntent(EndDayMenu.this, intent, 0);
            } else {
                Toast.makeText(EndDayMenu.this, getString(R.string.Msg_AlreadyClosed), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            FileLogger.logException("startSettlement", e, getClass().getSimpleName());
        }
    }

    /**
     * Continues the chain started by loadLipiCheck: a Checker result (code 1) leads to the
     * odometer screen (code 2), and that result leads to the load-in check screen (code 0, not
     * handled here).
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                Intent intent = new Intent(EndDayMenu.this, OdometerActivity.class);
                CommonMethodsV2.launchPendingIntent(EndDayMenu.this, intent, 2);
            } else if (isAutoEndDay()) {
                finish();
            }
        } else if (requestCode == 2) {
            if (resultCode == RESULT_OK) {
                Intent intent = new Intent(EndDayMenu.this, Load_PI_Check.class);
                // Opens the load check in its load-in mode.
                intent.putExtra("PI_CHECK", Load_PI_Check.modeLoadIn);
                CommonMethodsV2.launchPendingIntent(EndDayMenu.this, intent, 0);
            }
            // Runs whatever the odometer result was, so in the automatic path the activity closes
            // right after starting the load-in check screen.
            if (isAutoEndDay()) {
                finish();
            }
        }
    }

    /**
     * True when auto end-of-day is on (setting value 1) and the route type is neither 4 nor 11;
     * onCreate tests the same condition inline.
     */
    private boolean isAutoEndDay() {
        return AppSettings.autoEndDay == 1 && RouteControl.getRouteType() != 4 && RouteControl.getRouteType() != 11;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        try {
            // When this returns true the activity finishes at once without building any UI;
            // onDestroy clears the same mark through clearActivityLoaded.
            if (AppUtils.checkAndMarkActivityLoaded(this)) {
                finish();
                return;
            }

            if (AppSettings.autoEndDay == 1 && (RouteControl.getRouteType() != 4 && RouteControl.getRouteType() != 11)) {
                // Worked out before loadLipiCheck and matching its branches: only parameter 226 of
                // 0 together with parameter 230 other than 1 launches the Checker, whose result
                // must still reach this activity.
                boolean awaitChecker = RouteConfig.getParamByte226() == 0 && RouteConfig.getParamByte230() != 1;
                loadLipiCheck();
                // The day is marked done and the state stored right after the check is started,
                // without waiting for the Checker screen to return.
                StartDayManager startDayManager = new StartDayManager(EndDayMenu.this);
                startDayManager.setEndDayDone();
                final CallSummaryHelper callsummaryhelper = new CallSummaryHelper(EndDayMenu.this);
                callsummaryhelper.updateCallSummaryDetails(); // Update the call summary details
                SessionControl sessionControl = new SessionControl(EndDayMenu.this);
                SessionControl.setApplicationState((byte) 5);
                sessionControl.updateApplicationState();
                // With no Checker result to wait for, the activity finishes now; otherwise
                // onActivityResult finishes it later.
                if (!awaitChecker) {
                    finish();
                }
            } else {
                // The menu path needs the layout set first, because setListViewData looks up the
                // list view in it and relies on menuItems built by loadMenu.
                setContentView(R.layout.main);
                setupToolbars(false, false, true, false, false, new int[]{}, new int[]{}, "");
                loadMenu();
                setListViewData();
            }
        } catch (Exception e) {
            FileLogger.logException("onCreate", e, getClass().getSimpleName());
        }
    }

    @Override
    public void onDestroy() {
        // Clears the loaded mark set in onCreate so the screen can be opened again.
        AppUtils.clearActivityLoaded(this, "EndDayMenu - onDestroy");
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // A repeat count of 0 handles only the first press, so holding the key does not
                // stack dialogs or finish twice.
                if (event.getRepeatCount() == 0) {
                    // Route types 4 and 11 leave without the call-summary prompt; the others must
                    // answer it before the activity closes.
                    if (RouteControl.getRouteType() == 4 || RouteControl.getRouteType() == 11) {
                        finish();
                    } else {
                        showCallSummaryDialog(); // Show call summary dialog before exit
                    }
                }
                break;
        }
        // Returns true for every key, so the event counts as handled and no key press reaches the
        // base class handling.
        return true;
    }

    public final void startUndelivered() {
        try {
            OrderDeliveryStatus orderDeliveryStatus = new OrderDeliveryStatus(EndDayMenu.this);
            // Opens the undelivered-order list only when such orders exist for argument 0;
            // otherwise it shows a toast.
            if (orderDeliveryStatus.isUnDeliveredOrderExist(0)) {
                Intent intent = new Intent(EndDayMenu.this, UnDeliveredOrder.class);
                CommonMethodsV2.launchPendingIntent(EndDayMenu.this, intent, 0);
            } else {
                Toast.makeText(EndDayMenu.this, getString(R.string.Msg_NoUndeliveredOrder), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            FileLogger.logException("startUnDelivered", e, getClass().getSimpleName());
        }
    }

    public final void startUnserviced() {
        try {
            UnservicedStore unservicedStore = new UnservicedStore(EndDayMenu.this);
            // Opens the unserviced-customer list only when there are unserviced customers;
            // otherwise it shows a toast, and errors are logged.
            if (unservicedStore.hasUnserviced()) {
                Intent intent = new Intent(EndDayMenu.this, UnservicedCustomer.class);
                CommonMethodsV2.launchPendingIntent(EndDayMenu.this, intent, 0);
            } else {
                Toast.makeText(EndDayMenu.this, getString(R.string.Msg_NoUnservicedCustomer), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            FileLogger.logException("startUnserviced", e, getClass().getSimpleName());
        }
    }
}
