package com.evdenor.xnapppresales;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import app.data.CustomerSession;
import app.data.DbCreditControl;
import app.data.LocationConfig;
import app.data.RouteConfig;
import app.data.VisitSession;
import java.io.File;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

/**
 * Test helper: a licensed van-sales device (device.sql + invoice.sql + more scripts), logged in, with the
 * visit to customer 501 opened the way CustomerProfile opens it before it starts OperationMenu.
 */
public final class VanVisit {
    public static final int CUSTOMER = 501;
    public static File db;

    private VanVisit() {
    }

    public static void open(Application app, String... scripts) throws Exception {
        String[] all = new String[scripts.length + 1];
        all[0] = "invoice.sql";
        System.arraycopy(scripts, 0, all, 1, scripts.length);
        db = Device.seed(app, all);
        Device.login(app);
        org.robolectric.Shadows.shadowOf(app).clearNextStartedActivities(); // MainMenu's dashboard
        // CustomerProfile.onCreate: parameters of the customer's business type, the customer, its credit; then the visit.
        new LocationConfig().loadParameters(app, 1);
        new RouteConfig().loadRouteParameters(app, 1);
        new CustomerSession(app).loadCustomerDetails(CUSTOMER);
        new DbCreditControl(app).loadCreditDetails(CUSTOMER, 1, 1, CustomerSession.getSalesMode());
        VisitSession visit = new VisitSession(app);
        visit.setCustomerId(CUSTOMER);
        visit.insertRecord();
    }

    /** Builds a screen with the intent its caller gives it and idles until its loading dialog (if any) is gone. */
    public static <T extends Activity> T start(Class<T> cls, Intent intent) {
        if (intent == null) throw new AssertionError(cls.getSimpleName() + " was not started");
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        settle();
        return activity;
    }

    /** Idles the main looper until the app's loader threads have posted their results (bounded). */
    public static void settle() {
        for (int i = 0; i < 100; i++) {
            ShadowLooper.idleMainLooper();
            android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            if (!(d instanceof android.app.ProgressDialog) || !d.isShowing()) {
                if (i > 2) return;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /** OperationMenu -> Collections -> CollectionsV2 with the first invoice ticked; then the footer item {@code payment} (1 cash, 3 cheque). */
    public static <T extends Activity> T pay(Application app, Class<T> screen, int payment) throws Exception {
        open(app);
        com.evdenor.xnapppresales.forms.OperationMenu menu = start(com.evdenor.xnapppresales.forms.OperationMenu.class,
                new Intent(app, com.evdenor.xnapppresales.forms.OperationMenu.class).putExtra("Calling Class", ""));
        menu.performClick(app.getString(com.evdenor.xnappsales.ulph.R.string.MenuBtnText_Collections));
        settle();
        hub = start(com.evdenor.xnapppresales.forms.CollectionsV2.class, org.robolectric.Shadows.shadowOf(menu).getNextStartedActivity());
        android.widget.ListView list = hub.findViewById(com.evdenor.xnappsales.ulph.R.id.list);
        list.performItemClick(list.getChildAt(0), 0, 0);
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
        ((androidx.appcompat.widget.Toolbar) hub.findViewById(com.evdenor.xnappsales.ulph.R.id.toolbar_footer)).getMenu().performIdentifierAction(payment, 0);
        ShadowLooper.idleMainLooper();
        paymentIntent = org.robolectric.Shadows.shadowOf(hub).getNextStartedActivityForResult().intent;
        return start(screen, paymentIntent);
    }

    public static com.evdenor.xnapppresales.forms.CollectionsV2 hub;
    public static Intent paymentIntent;

    /** Clicks the footer toolbar item of a screen (after the double-click throttle). */
    public static void next(Activity activity) {
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
        ((androidx.appcompat.widget.Toolbar) activity.findViewById(com.evdenor.xnappsales.ulph.R.id.toolbar_footer)).getMenu()
                .performIdentifierAction(com.evdenor.xnappsales.ulph.R.id.item_next, 0);
        ShadowLooper.idleMainLooper();
    }

    public static double number(String sql, String... args) {
        try (SQLiteDatabase d = SQLiteDatabase.openDatabase(db.getPath(), null, SQLiteDatabase.OPEN_READONLY);
             Cursor c = d.rawQuery(sql, args)) {
            return c.moveToFirst() && !c.isNull(0) ? c.getDouble(0) : Double.NaN;
        }
    }
}
