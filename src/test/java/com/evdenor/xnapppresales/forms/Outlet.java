package com.evdenor.xnapppresales.forms;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.AdapterView;
import app.data.CustomerSession;
import app.data.VisitSession;
import app.menu.MenuItem3;
import com.evdenor.xnapppresales.Device;
import com.evdenor.xnappsales.ulph.R;
import java.io.File;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

/** Test helper: the Info menu after login, a customer visit as CustomerProfile opens it, list taps, DB reads. */
final class Outlet {
    static final int CUSTOMER = 501;
    static File db;

    private Outlet() {
    }

    /** Seeds the device with the given scripts and logs in; returns MainMenu with the dashboard it started taken off. */
    static MainMenu login(Application app, String... scripts) throws Exception {
        db = Device.seed(app, scripts);
        MainMenu menu = Device.login(app).get();
        Shadows.shadowOf(menu).getNextStartedActivity();
        return menu;
    }

    /** MainMenu's presales item menuId 1 (Info) opens InfoMenu; then InfoMenu's item with the given menuId. */
    static <T extends Activity> T info(MainMenu menu, int menuId, Class<T> screen) {
        tap(menu, R.id.lv_MainMenu, menu.preSalesMenuItems, 1);
        InfoMenu info = Device.next(menu, InfoMenu.class);
        tap(info, R.id.lv_MainMenu, info.Items, menuId);
        return Device.next(info, screen);
    }

    /** Taps the row of a menu list whose item has the menuId. */
    static void tap(Activity activity, int listId, List<MenuItem3> items, int menuId) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).menuId == menuId) {
                tap(activity, listId, i);
                return;
            }
        }
        throw new AssertionError("no menu item " + menuId + " in " + activity.getClass().getSimpleName());
    }

    static void tap(Activity activity, int listId, int position) {
        AdapterView<?> list = activity.findViewById(listId);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        ShadowLooper.idleMainLooper();
    }

    /** Opens the customer's visit as CustomerProfile does before OperationMenu: session loaded, visit record stored. */
    static void visit(Application app, int customerId) {
        new CustomerSession(app).loadCustomerDetails(customerId);
        VisitSession visit = new VisitSession(app);
        visit.setCustomerId(customerId);
        visit.insertRecord();
    }

    /** Starts a screen with the intent its caller builds. */
    static <T extends Activity> T start(Class<T> screen, Intent intent) {
        T activity = Robolectric.buildActivity(screen, intent.setClassName("com.evdenor.xnappsales.ulph", screen.getName())).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /** Idles the main looper until a screen's loader thread has posted its result. */
    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        if (!done.getAsBoolean()) throw new AssertionError("screen did not finish loading");
    }

    static String scalar(String sql) {
        try (SQLiteDatabase database = SQLiteDatabase.openDatabase(db.getPath(), null, SQLiteDatabase.OPEN_READONLY);
             Cursor cursor = database.rawQuery(sql, null)) {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }

    /** The texts a view shows, in layout order, joined by "|". */
    static String texts(android.view.View view) {
        if (view instanceof android.widget.TextView) return ((android.widget.TextView) view).getText().toString();
        StringBuilder out = new StringBuilder();
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (group.getChildAt(i).getVisibility() != android.view.View.VISIBLE) continue;
                String text = texts(group.getChildAt(i));
                if (!text.isEmpty()) out.append(out.length() > 0 ? "|" : "").append(text);
            }
        }
        return out.toString();
    }

    /** Clicks a toolbar menu item as the user does. */
    static void menu(Activity activity, int toolbarId, int itemId) {
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        androidx.appcompat.widget.Toolbar toolbar = activity.findViewById(toolbarId);
        toolbar.getMenu().performIdentifierAction(itemId, 0);
        ShadowLooper.idleMainLooper();
    }
}
