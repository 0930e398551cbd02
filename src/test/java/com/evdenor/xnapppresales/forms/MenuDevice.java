package com.evdenor.xnapppresales.forms;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.ListView;
import app.menu.MenuItem2;
import app.util.AppSettings;
import app.menu.MenuItem3;
import com.evdenor.xnapppresales.Device;
import com.evdenor.xnappsales.ulph.R;
import java.io.File;
import java.util.List;
import java.util.concurrent.TimeUnit;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

/** Test helper: a logged-in MainMenu on the device data plus the given scripts, its menus, and the DB. */
public final class MenuDevice {
    public static File db;

    private MenuDevice() {
    }

    /**
     * Starts the stub sync server on this machine and points the device at it (read by Device.seed). Its self-signed
     * certificate is trusted for the JVM's HTTPS connections from here on (each server makes its own certificate).
     */
    public static syncserver.SyncServer syncServer() throws Exception {
        syncserver.SyncServer server = new syncserver.SyncServer();
        String url = server.start(java.nio.file.Files.createTempDirectory("syncserver").toFile(), 0, new File("src/main/assets/XnappPresalesDB_schema.sql"));
        java.security.KeyStore trust = java.security.KeyStore.getInstance("PKCS12");
        try (java.io.InputStream in = new java.io.FileInputStream(server.trustStore())) {
            trust.load(in, "changeit".toCharArray());
        }
        javax.net.ssl.TrustManagerFactory trusted = javax.net.ssl.TrustManagerFactory.getInstance(javax.net.ssl.TrustManagerFactory.getDefaultAlgorithm());
        trusted.init(trust);
        javax.net.ssl.SSLContext tls = javax.net.ssl.SSLContext.getInstance("TLS");
        tls.init(null, trusted.getTrustManagers(), null);
        javax.net.ssl.HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());
        System.setProperty("device.url", url);
        return server;
    }

    /** Seeds the device and logs in; returns MainMenu as Login's result left it. */
    public static MainMenu loggedIn(String... scripts) throws Exception {
        return login(scripts).get();
    }

    /** Seeds the device, logs in and drops the dashboard that login opens; returns MainMenu. */
    public static MainMenu mainMenu(String... scripts) throws Exception {
        org.robolectric.android.controller.ActivityController<MainMenu> controller = login(scripts);
        while (Shadows.shadowOf(controller.get()).getNextStartedActivity() != null) {
            // the dashboard (and the launch's own start of Login) are behind the user now
        }
        // back from the dashboard: the menu resumes and builds its list for the logged-in route
        controller.pause().stop().restart().start().resume();
        ShadowLooper.idleMainLooper();
        return controller.get();
    }

    private static org.robolectric.android.controller.ActivityController<MainMenu> login(String... scripts) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        db = Device.seed(app, scripts);
        // the rest of what the settings screens store on a set-up device (AppSettings.saveSettingsArray)
        app.getSharedPreferences("AppConfig", 0).edit().putString("REPORTEMAILID", "").putString("LANGUAGE", "English")
                .putInt("ISMULTIDISTRIBUTOR", 0).putInt("AUTOEMAIL", 0).putString("BTPRINTERADDRESS", "").putString("BTSCANNERADDR", "")
                .putString("DEFAULTUOM", "PC").putInt("FORCESCREENSIZE", 0).putInt("APPTHEME", 0).commit();
        AppSettings.language = ""; // as a fresh process starts (tests share the app's static state)
        return Device.login(app);
    }

    /** Main menu, End round, odometer reading: the end-of-day menu. */
    public static EndDayMenu endDayMenu(String... scripts) throws Exception {
        MainMenu menu = mainMenu(scripts);
        pick(menu, 3);
        Intent started = Shadows.shadowOf(menu).peekNextStartedActivity();
        com.evdenor.xnapppresales.forms.startendday.OdometerActivity odometer = next(menu, com.evdenor.xnapppresales.forms.startendday.OdometerActivity.class);
        ((com.evdenor.xnapppresales.odometer.Odometer) odometer.findViewById(R.id.odometer_spinner)).setValue(12400);
        tap(odometer, R.id.btnOK);
        result(menu, odometer, started);
        return next(menu, EndDayMenu.class);
    }

    /** Taps the MainMenu item with the given menuId (presales or van-sales list). */
    public static void pick(MainMenu menu, int menuId) {
        ListView list = menu.findViewById(R.id.lv_MainMenu);
        List<?> items = MainMenu.getVanSalesMenuItems(menu) != null ? MainMenu.getVanSalesMenuItems(menu) : MainMenu.getPreSalesMenuItems(menu);
        for (int i = 0; i < items.size(); i++) {
            Object item = items.get(i);
            int id = item instanceof MenuItem2 ? ((MenuItem2) item).menuId : ((MenuItem3) item).menuId;
            if (id == menuId) {
                click();
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        throw new AssertionError("no menu item " + menuId + " in " + items.size() + " " + MainMenu.getVanSalesMenuItems(menu) + " route type " + app.data.RouteControl.getRouteType());
    }

    /** Taps a row of a list view as the user does. */
    public static void row(Activity activity, int listId, int position) {
        ListView list = activity.findViewById(listId);
        click();
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        ShadowLooper.idleMainLooper();
    }

    /** Moves the clock past the throttled listeners' double-click guard. */
    public static void click() {
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
    }

    public static void tap(Activity activity, int id) {
        click();
        activity.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Taps a toolbar item (footer, header, or the footer's one-click submenu) as its listener gets it. */
    public static void item(Activity activity, int itemId) {
        for (int bar : new int[]{R.id.toolbar_footer, R.id.toolbar_header}) {
            androidx.appcompat.widget.Toolbar toolbar = activity.findViewById(bar);
            if (toolbar == null) continue;
            android.view.Menu menu = toolbar.getMenu();
            android.view.MenuItem oneClick = menu.findItem(R.id.item_one_click);
            if (menu.findItem(itemId) == null && oneClick != null && oneClick.hasSubMenu()) menu = oneClick.getSubMenu();
            if (menu.findItem(itemId) != null) {
                click();
                menu.performIdentifierAction(itemId, 0);
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        throw new AssertionError("no toolbar item " + itemId);
    }

    /** Picks the entry with the given text in the latest list dialog. */
    public static void choose(String text) {
        android.app.AlertDialog dialog = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        for (int i = 0; i < dialog.getListView().getCount(); i++) {
            if (text.equals(String.valueOf(dialog.getListView().getItemAtPosition(i)))) {
                click();
                Shadows.shadowOf(dialog).clickOnItem(i);
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < dialog.getListView().getCount(); i++) shown.append(dialog.getListView().getItemAtPosition(i)).append(',');
        throw new AssertionError("no choice " + text + " in " + shown);
    }

    /** Idles the main looper until the screen's own loading thread has posted its work (at most 10 s). */
    public static void until(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        if (!done.getAsBoolean()) throw new AssertionError("screen did not load");
    }

    /** Presses a button of the latest alert dialog. */
    public static void press(int which) {
        android.app.AlertDialog dialog = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        click();
        dialog.getButton(which).performClick();
        ShadowLooper.idleMainLooper();
    }

    public static <T extends Activity> T next(Activity from, Class<T> expected) {
        return Device.next(from, expected);
    }

    /** The first column of the first row of a query on the device DB, or null. */
    public static String query(String sql, String... args) {
        try (SQLiteDatabase d = SQLiteDatabase.openDatabase(db.getPath(), null, SQLiteDatabase.OPEN_READONLY);
             Cursor c = d.rawQuery(sql, args)) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    /** Hands an activity's result back to its caller as the framework would. */
    public static void result(Activity caller, Activity callee, Intent started) {
        Shadows.shadowOf(caller).receiveResult(started, Shadows.shadowOf(callee).getResultCode(), Shadows.shadowOf(callee).getResultIntent());
        ShadowLooper.idleMainLooper();
    }
}
