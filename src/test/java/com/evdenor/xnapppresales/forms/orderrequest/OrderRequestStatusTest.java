/*
 * Robolectric tests of OrderRequestStatus: the listed requests and their status text, cancelling
 * an unconfirmed request by long press and dialog, the re-requisition filter, and the long press
 * on a request whose status is 7. The static open helper seeds the database, logs in, builds the
 * screen and idles the looper. The first test does these steps inline because it needs the
 * database File returned by Device.seed to read RtCstTrnHeader afterwards. Requests are found by
 * transaction key in displayedList and not by a fixed position.
 */
package com.evdenor.xnapppresales.forms.orderrequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import com.evdenor.xnapppresales.Device;
import com.evdenor.xnappsales.ulph.R;
import java.io.File;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The order requests are listed with their status; an unconfirmed request is cancelled (voided). */
@RunWith(RobolectricTestRunner.class)
public class OrderRequestStatusTest {
    @Test
    public void unconfirmedRequestIsListedAndCancelled() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File db = Device.seed(app, "order.sql", "order-requests.sql");
        Device.login(app);
        OrderRequestStatus screen = Robolectric.buildActivity(OrderRequestStatus.class, new Intent(app, OrderRequestStatus.class)).setup().get();
        ShadowLooper.idleMainLooper();
        ListView list = screen.findViewById(R.id.listView_OrderStatus);
        // With the two base scripts, the adapter holds three requests.
        assertEquals(3, list.getAdapter().getCount());
        int request = -1;
        for (int i = 0; i < screen.displayedList.size(); i++) {
            if (screen.displayedList.get(i).getTransactionKey() == 12) request = i;
        }
        // Request 12 shows the unconfirmed status text, which is what lets the long press offer to
        // cancel it.
        assertEquals(screen.getString(R.string.LblText_OrderStatusUnconfirmed), screen.displayedList.get(request).getStatusText());
        // Calls the long-click listener directly with a null view, at the index found for key 12.
        list.getOnItemLongClickListener().onItemLongClick(list, null, request, request);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        // getLatestDialog returns the last dialog shown, here the cancel confirmation, cast so its
        // positive button can be clicked.
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // A separate read-only connection reads the file the screen wrote, and try-with-resources
        // closes both the cursor and the database.
        try (SQLiteDatabase d = SQLiteDatabase.openDatabase(db.getPath(), null, SQLiteDatabase.OPEN_READONLY);
             Cursor c = d.rawQuery("SELECT TransactionKey, VoidIndicator FROM RtCstTrnHeader ORDER BY TransactionKey", null)) {
            // Rows come in TransactionKey order, so the first row has the lower key; only the
            // first two rows are checked.
            c.moveToFirst();
            assertEquals(0, c.getInt(1)); // the confirmed order stays
            c.moveToNext();
            assertEquals(1, c.getInt(1)); // the request is void
        }
    }

    /** A request without status text (status 7, not voided) is passed over by the re-requisition filter. */
    @Test
    public void reRequisitionFilterPassesOverARequestWithoutStatus() throws Exception {
        OrderRequestStatus screen = open("order.sql", "order-requests.sql", "order-requests-status7.sql");
        // The filter button is called with a null view; the screen starts the filter for a result,
        // which is taken just below.
        screen.onBtnFilter(null);
        ShadowActivity.IntentForResult next = Shadows.shadowOf(screen).getNextStartedActivityForResult();
        FilterOrderRequestStatus filter = Robolectric.buildActivity(FilterOrderRequestStatus.class, next.intent).setup().get();
        ExpandableListView filters = filter.getExpandableListView();
        // Builds the view of child 1 in group 0, the re-requisition entry, so that clicking its
        // title picks that filter.
        View reRequisition = filters.getExpandableListAdapter().getChildView(0, 1, false, null, filters);
        reRequisition.findViewById(R.id.lstTitle).performClick();
        // Hands the filter's result code and intent back to the screen, as when the filter
        // activity finishes.
        Shadows.shadowOf(screen).receiveResult(next.intent, Shadows.shadowOf(filter).getResultCode(), Shadows.shadowOf(filter).getResultIntent());
        ShadowLooper.idleMainLooper();
        // Only request 13 stays after filtering.
        assertEquals(1, screen.displayedList.size());
        assertEquals(13, screen.displayedList.get(0).getTransactionKey());
    }

    /** A long press on a request without status text (status 7, not voided) offers to cancel it. */
    @Test
    public void requestWithoutStatusTakesALongPress() throws Exception {
        OrderRequestStatus screen = open("order.sql", "order-requests.sql", "order-requests-status7.sql");
        ListView list = screen.findViewById(R.id.listView_OrderStatus);
        int request = -1;
        for (int i = 0; i < screen.displayedList.size(); i++) {
            if (screen.displayedList.get(i).getTransactionKey() == 14) request = i;
        }
        // Key 14 comes from the status 7 script; if it were missing, request would stay -1.
        list.getOnItemLongClickListener().onItemLongClick(list, null, request, request);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * Seeds the scripts in order, logs in and returns the set-up screen after one idle of the main
     * looper.
     */
    static OrderRequestStatus open(String... scripts) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Device.seed(app, scripts);
        Device.login(app);
        OrderRequestStatus screen = Robolectric.buildActivity(OrderRequestStatus.class, new Intent(app, OrderRequestStatus.class)).setup().get();
        ShadowLooper.idleMainLooper();
        return screen;
    }
}
