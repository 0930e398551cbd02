package com.evdenor.xnapppresales.forms;

import android.app.Activity;
import android.app.Application;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.ListView;
import androidx.appcompat.widget.Toolbar;
import com.evdenor.xnapppresales.Device;
import com.evdenor.xnappsales.ulph.R;
import java.io.File;
import java.util.concurrent.TimeUnit;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

/**
 * Test helper for the customer visit. It seeds src/test/resources/visit.sql (today's beat, week 1 day 1,
 * with customers 1001 Corner Grocer and 1002 Harbour Mart, and 1003 Hill Kiosk on another beat; categories, credit,
 * geo codes, a division, and the permission mask 10111101) plus the scripts a test names, and walks the chain as the
 * app joins it: MainMenu -> Login -> DashBoard -> (next) MainMenu -> BeatSelection -> (tap today's beat) BeatReview ->
 * (next) CustomerSelection -> (tap a customer) CustomerProfile -> (next) OperationMenu.
 */
public final class Visit {
    /** The launcher screen of the last walk (it receives the dashboard's result). */
    public static ActivityController<MainMenu> menu;

    private Visit() {
    }

    /** Seeds the device with visit.sql and the given scripts, logs in and returns the started dashboard. */
    public static DashBoard dashboard(Application app, String... scripts) throws Exception {
        String[] all = new String[scripts.length + 1];
        all[0] = "visit.sql";
        System.arraycopy(scripts, 0, all, 1, scripts.length);
        Device.seed(app, all);
        // The salesman has allowed what the visit asks for (location for the visit's geo codes, camera for scans).
        Shadows.shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.ACCESS_COARSE_LOCATION, android.Manifest.permission.CAMERA);
        menu = Device.login(app);
        return Device.next(menu.get(), DashBoard.class);
    }

    /** Dashboard -> next: MainMenu opens beat selection. */
    public static BeatSelection beats(Application app, String... scripts) throws Exception {
        DashBoard dashboard = dashboard(app, scripts);
        clickMenu(dashboard, R.id.item_next);
        returnResult(menu.get(), dashboard);
        return Device.next(menu.get(), BeatSelection.class);
    }

    /** Beat selection -> today's beat -> beat review -> next: customer selection for the beat. */
    public static CustomerSelection customers(Application app, String... scripts) throws Exception {
        BeatSelection beats = beats(app, scripts);
        clickRow((ListView) beats.findViewById(R.id.listView_BeatSelection), 0);
        BeatReview review = Device.next(beats, BeatReview.class);
        clickMenu(review, R.id.item_next);
        returnResult(beats, review);
        return Device.next(beats, CustomerSelection.class);
    }

    /** Customer selection -> the customer in the given row: the customer's profile. */
    public static CustomerProfile profile(Application app, int row, String... scripts) throws Exception {
        CustomerSelection customers = customers(app, scripts);
        clickRow((ListView) customers.findViewById(android.R.id.list), row);
        return Device.next(customers, CustomerProfile.class);
    }

    /** Walks from the launcher to a started visit of customer 1001 (Corner Grocer): its OperationMenu. */
    public static OperationMenu start(Application app, String... scripts) throws Exception {
        return start(profile(app, 0, scripts));
    }

    /** Profile -> next: the visit starts and OperationMenu opens. */
    public static OperationMenu start(CustomerProfile profile) {
        click(profile.findViewById(R.id.btnRightArrow));
        return Device.next(profile, OperationMenu.class);
    }

    /** Taps the visit menu's item of the given type code (6 no-sale, 1 order, ...). */
    public static void clickOperation(OperationMenu visit, int type) {
        for (int i = 0; i < visit.menuEntries.size(); i++) {
            if (visit.menuEntries.get(i).type == type) {
                clickRow(visit.mainMenuList, i);
                return;
            }
        }
        throw new AssertionError("the visit menu has no item of type " + type);
    }

    /** Clicks a view with a throttled listener (the clock is advanced past the throttle first). */
    public static void click(View view) {
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Clicks a footer or header toolbar item of an Xnapp screen. */
    public static void clickMenu(Activity activity, int itemId) {
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        for (int toolbar : new int[]{R.id.toolbar_footer, R.id.toolbar_header}) {
            Toolbar bar = activity.findViewById(toolbar);
            if (bar != null && bar.getMenu().findItem(itemId) != null) {
                bar.getMenu().performIdentifierAction(itemId, 0);
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        throw new AssertionError(activity.getClass().getSimpleName() + " has no menu item " + itemId);
    }

    /** Taps a row of a list view. */
    public static void clickRow(ListView list, int position) {
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        Shadows.shadowOf(list).populateItems();
        list.performItemClick(list.getChildAt(position), position, list.getItemIdAtPosition(position));
        ShadowLooper.idleMainLooper();
    }

    /** Hands a finished screen's result back to the screen that started it. */
    public static void returnResult(Activity caller, Activity finished) {
        ShadowActivity shadow = Shadows.shadowOf(finished);
        Shadows.shadowOf(caller).receiveResult(finished.getIntent(), shadow.getResultCode(), shadow.getResultIntent());
        ShadowLooper.idleMainLooper();
    }

    /** The device's master database, to check what a job stored. */
    public static SQLiteDatabase db(Application app) {
        return SQLiteDatabase.openDatabase(new File(app.getFilesDir(), "Common/XnappPresalesDB.s3db").getPath(), null, SQLiteDatabase.OPEN_READWRITE);
    }
}
