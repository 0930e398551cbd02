/*
 * Shared driver for the inventory tests. device seeds the database (stock.sql first, then the
 * given scripts), remembers its file in db and logs in. inventoryMenu and open walk the menus by
 * tapping list rows, while tool and check press toolbar items and complete the sign-in screen.
 * number reads one value back, so device (directly or through inventoryMenu) must run first in
 * each test.
 */
package com.evdenor.xnapppresales.forms.inventory;

import android.app.Activity;
import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.EditText;
import android.widget.ListView;
import androidx.appcompat.widget.Toolbar;
import app.menu.MenuItem2;
import com.evdenor.xnapppresales.Device;
import com.evdenor.xnapppresales.forms.MainMenu;
import com.evdenor.xnapppresales.forms.menu.InventoryMenu;
import com.evdenor.xnappsales.ulph.R;
import java.io.File;
import java.util.List;
import java.util.concurrent.TimeUnit;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

/** Test helper: a van-sales device seeded with stock.sql (+ scripts), logged in, opened at MainMenu's Inventory. */
final class Van {
    /**
     * Set by device and read by number; being static, it holds the most recently seeded database.
     */
    static File db;

    private Van() {
    }

    /** Seeds stock.sql (+ scripts) and logs in; returns MainMenu back from Login. */
    static MainMenu device(String... scripts) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String[] all = new String[scripts.length + 1];
        all[0] = "stock.sql";
        System.arraycopy(scripts, 0, all, 1, scripts.length);
        db = Device.seed(app, all);
        app.getSharedPreferences("AppConfig", 0).edit().putInt("SPOILMODE", 1).commit();
        ActivityController<MainMenu> controller = Device.login(app);
        controller.pause().resume(); // back from Login, as on a device
        MainMenu menu = controller.get();
        // getNextStartedActivity removes each started intent, so the empty loop drains the queue
        // and later checks see only the starts that follow.
        while (Shadows.shadowOf(menu).getNextStartedActivity() != null) { } // the dashboard
        return menu;
    }

    static InventoryMenu inventoryMenu(String... scripts) throws Exception {
        MainMenu menu = device(scripts);
        // The main menu is matched by menuId, the inventory menu's rows by menuCode.
        click(menu, menu.vanSalesMenuItems, 1, true);
        return Device.next(menu, InventoryMenu.class);
    }

    static void clickMenu(InventoryMenu menu, int menuCode) {
        click(menu, menu.menuItems, menuCode, false);
    }

    static <T extends Activity> T open(InventoryMenu menu, int menuCode, Class<T> screen) {
        click(menu, menu.menuItems, menuCode, false);
        return Device.next(menu, screen);
    }

    /**
     * Taps the first row whose menuId or menuCode equals code. It idles two seconds beforehand so
     * the list's pending work settles, and once after so the tap's results run. An unknown code
     * fails the test with an AssertionError.
     */
    private static void click(Activity activity, List<MenuItem2> items, int code, boolean byMenuId) {
        ListView list = activity.findViewById(R.id.lv_MainMenu);
        for (int i = 0; i < items.size(); i++) {
            if ((byMenuId ? items.get(i).menuId : items.get(i).menuCode) == code) {
                ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        throw new AssertionError("no menu item " + code);
    }

    /** Taps a toolbar item (footer or header) as the user does. */
    static void tool(Activity activity, int toolbar, int item) {
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        ((Toolbar) activity.findViewById(toolbar)).getMenu().performIdentifierAction(item, 0);
        ShadowLooper.idleMainLooper();
    }

    /** Signs a checker/supervisor in on the Checker screen that {@code from} opened and hands its result back. */
    static void check(Activity from, String user, String password) {
        // Takes the Checker start that from requested for a result and runs that screen on the
        // same intent. It presses OK, then passes its result code and intent back to from as the
        // system would.
        ShadowActivity.IntentForResult next = Shadows.shadowOf(from).getNextStartedActivityForResult();
        Checker checker = Robolectric.buildActivity(Checker.class, next.intent).setup().get();
        ((EditText) checker.findViewById(R.id.etUserName)).setText(user);
        ((EditText) checker.findViewById(R.id.etPassword)).setText(password);
        checker.btnOk(null);
        ShadowActivity shadow = Shadows.shadowOf(checker);
        Shadows.shadowOf(from).receiveResult(next.intent, shadow.getResultCode(), shadow.getResultIntent());
        ShadowLooper.idleMainLooper();
    }

    static double number(String sql) {
        try (SQLiteDatabase d = SQLiteDatabase.openDatabase(db.getPath(), null, SQLiteDatabase.OPEN_READONLY);
             Cursor c = d.rawQuery(sql, null)) {
            // Gives the first column of the first row; a query with no rows yields NaN, which
            // fails any assertEquals against a number. The database and the cursor both close on
            // return.
            return c.moveToFirst() ? c.getDouble(0) : Double.NaN;
        }
    }
}
