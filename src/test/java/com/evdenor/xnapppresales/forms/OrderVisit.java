package com.evdenor.xnapppresales.forms;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.ExpandableListView;
import androidx.appcompat.widget.Toolbar;
import app.data.CustomerSession;
import app.data.DbCommon;
import app.data.DbCreditControl;
import app.data.HeldOrderDao;
import app.data.OrderTransaction;
import app.data.RouteControl;
import app.data.VisitSession;
import com.evdenor.xnappsales.ulph.R;
import com.evdenor.xnapppresales.Device;
import java.io.File;
import java.util.concurrent.TimeUnit;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** Test helper: a logged-in device at customer 501's visit, as CustomerProfile leaves it for OperationMenu. */
public final class OrderVisit {
    static final int CUSTOMER = 501;
    static File db;
    private static ActivityController<OrderTakingV2> orderScreen;

    private OrderVisit() {
    }

    /** Seeds order.sql (+ scripts), logs in, loads the customer, credit and division and opens the visit. */
    public static Application open(String... scripts) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        orderScreen = null;
        String[] all = new String[scripts.length + 1];
        all[0] = "order.sql";
        System.arraycopy(scripts, 0, all, 1, scripts.length);
        db = Device.seed(app, all);
        MainMenu menu = Device.login(app).get();
        while (Shadows.shadowOf(menu).getNextStartedActivity() != null) {
            // the dashboard that login opened is not part of the visit
        }
        new CustomerSession(app).loadCustomerDetails(CUSTOMER);
        DbCommon.setDivisionID(CUSTOMER, app);
        new DbCreditControl(app).loadCreditDetails(CUSTOMER, DbCreditControl.getDivisionId(), 0, CustomerSession.getSalesMode());
        VisitSession visit = new VisitSession(app);
        visit.setCustomerId(CUSTOMER);
        visit.insertRecord();
        return app;
    }

    /** OperationMenu.startOrderTakingActivity: resets the order and starts OrderTakingV2 with the origin. */
    public static OrderTakingV2 orderTaking(Application app, int origin) throws InterruptedException {
        HeldOrderDao.createHeldOrderTable(app);
        OrderTransaction.resetState();
        OrderTransaction.setRouteYear((short) RouteControl.getRouteYear());
        OrderTransaction.setDeliveryDate(RouteControl.getDefaultDelDate());
        OrderTransaction.setCustomerCode(CustomerSession.getCustomerCode());
        Intent intent = new Intent(app, OrderTakingV2.class).putExtra("OrderType", origin).putExtra("PreOrder", false);
        return open(intent);
    }

    /** Builds OrderTakingV2 with the intent its caller made and waits for its lines. */
    static OrderTakingV2 open(Intent intent) throws InterruptedException {
        if (intent == null) throw new AssertionError("OrderTakingV2 was not started");
        if (orderScreen != null) orderScreen.pause().stop().destroy(); // one order screen at a time, as on the device
        orderScreen = Robolectric.buildActivity(OrderTakingV2.class, intent).setup();
        awaitLoaded();
        return orderScreen.get();
    }

    /** Taps the product's row, keys the quantity on the keypad and taps the row again (commits as OK). */
    public static void enter(OrderTakingV2 screen, String itemCode, String quantity) {
        ExpandableListView list = screen.findViewById(R.id.expandableList);
        int group = -1;
        for (int i = 0; i < screen.itemList.size(); i++) {
            if (itemCode.equals(screen.itemList.get(i).getItemCode())) group = i;
        }
        tapGroup(list, group);
        for (char digit : quantity.toCharArray()) {
            screen.findViewById(screen.getResources().getIdentifier("btnKeyPad" + digit, "id", screen.getPackageName())).performClick();
        }
        tapGroup(list, group);
    }

    private static void tapGroup(ExpandableListView list, int group) {
        int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(group));
        list.performItemClick(null, flat, list.getExpandableListAdapter().getGroupId(group));
        ShadowLooper.idleMainLooper();
    }

    /** Taps a toolbar menu item. */
    public static void menu(Activity screen, int toolbar, int item) {
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        ((Toolbar) screen.findViewById(toolbar)).getMenu().performIdentifierAction(item, 0);
        ShadowLooper.idleMainLooper();
    }

    /** As the salesman does it: two lines (3 x P1001, 2 x P1003) keyed, confirmed on the summary, saved; returns the summary. */
    static OrderSummaryV2 takeOrder(Application app) throws InterruptedException {
        OrderTakingV2 screen = orderTaking(app, 0);
        enter(screen, "P1001", "3"); // price list 11: 1.20
        enter(screen, "P1003", "2"); // price list 11: 2.50
        menu(screen, R.id.toolbar_footer, R.id.item_next);
        OrderSummaryV2 summary = Device.next(screen, OrderSummaryV2.class);
        menu(summary, R.id.toolbar_footer, R.id.item_next);
        press(awaitAlert(summary, R.string.Msg_DoUWantToContinue), AlertDialog.BUTTON_POSITIVE);
        returnResult(screen, summary);
        awaitAlert(screen, R.string.Msg_OrderTakenSuccess);
        return summary;
    }

    /** Hands a finished screen's result back to the screen that started it for a result. */
    static void returnResult(Activity caller, Activity finished) {
        ShadowActivity shadow = Shadows.shadowOf(finished);
        Shadows.shadowOf(caller).receiveResult(finished.getIntent(), shadow.getResultCode(), shadow.getResultIntent());
        ShadowLooper.idleMainLooper();
    }

    /** Idles the main looper until the screen's loading dialog is gone (it loads on its own thread). */
    static void awaitLoaded() throws InterruptedException {
        for (int i = 0; i < 1000; i++) {
            ShadowLooper.idleMainLooper();
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog == null || !dialog.isShowing()) return;
            Thread.sleep(20);
        }
        throw new AssertionError("still loading");
    }

    /** Idles the main looper until an alert with the given message shows (the app saves on its own threads). */
    public static AlertDialog awaitAlert(Activity screen, int message) throws InterruptedException {
        String text = screen.getString(message);
        for (int i = 0; i < 1000; i++) {
            ShadowLooper.idleMainLooper();
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog instanceof AlertDialog && dialog.isShowing()
                    && text.equals(String.valueOf(Shadows.shadowOf((AlertDialog) dialog).getMessage()))) {
                return (AlertDialog) dialog;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("no alert: " + text);
    }

    /** The message of the alert showing now. */
    static String alert() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog instanceof AlertDialog && dialog.isShowing() ? String.valueOf(Shadows.shadowOf((AlertDialog) dialog).getMessage()) : null;
    }

    public static void press(AlertDialog dialog, int button) {
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        dialog.getButton(button).performClick();
        ShadowLooper.idleMainLooper();
    }

    static void exec(String sql) {
        try (SQLiteDatabase d = SQLiteDatabase.openDatabase(db.getPath(), null, SQLiteDatabase.OPEN_READWRITE)) {
            d.execSQL(sql);
        }
    }

    static double number(String sql) {
        try (SQLiteDatabase d = SQLiteDatabase.openDatabase(db.getPath(), null, SQLiteDatabase.OPEN_READONLY);
             Cursor c = d.rawQuery(sql, null)) {
            return c.moveToFirst() ? c.getDouble(0) : Double.NaN;
        }
    }
}
