/*
 * Robolectric tests of the path from the order request status list to the free goods deficit
 * screen and on to order taking. Each test seeds a database from SQL scripts, opens
 * OrderRequestStatus, finds the request whose transaction key is 13 in displayedList, clicks its
 * row and takes the FreeGoodsDeficit screen that the click opened. The first test checks the
 * deficit list and the intent started by the footer's next item. The second adds a script with
 * decimal quantities and checks the first row's item code and background colour.
 */
package com.evdenor.xnapppresales.forms.orderrequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import androidx.appcompat.widget.Toolbar;
import com.evdenor.xnapppresales.Device;
import com.evdenor.xnapppresales.forms.OrderTakingV2;
import com.evdenor.xnappsales.ulph.R;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

/** A re-requisition with short-delivered free goods shows its free goods deficit, then goes on to order taking for them. */
@RunWith(RobolectricTestRunner.class)
public class FreeGoodsDeficitTest {
    @Test
    public void deficitIsShownThenOrderTakingOpensForTheFreeGoods() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Device.seed(app, "order.sql", "order-requests.sql");
        Device.login(app);
        // setup() drives the activity through create, start and resume, and the idle that follows
        // runs the tasks it posted to the main looper, so displayedList is filled before it is
        // searched.
        OrderRequestStatus status = Robolectric.buildActivity(OrderRequestStatus.class, new Intent(app, OrderRequestStatus.class)).setup().get();
        ShadowLooper.idleMainLooper();
        // The loop keeps the last index whose key is 13; if no request has that key, request stays
        // -1 and the click below goes to position -1.
        int request = -1;
        for (int i = 0; i < status.displayedList.size(); i++) {
            if (status.displayedList.get(i).getTransactionKey() == 13) request = i;
        }
        ListView requests = status.findViewById(R.id.listView_OrderStatus);
        // Advances the main looper's clock by two seconds, so tasks posted with a delay of up to
        // that much run before the click.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        // The click passes no view and uses the list index as both position and id.
        requests.performItemClick(null, request, request);
        FreeGoodsDeficit deficit = Device.next(status, FreeGoodsDeficit.class);
        ListView items = deficit.findViewById(R.id.listViewfreegoodsdeficit);
        assertEquals(1, items.getAdapter().getCount()); // the free Water, 2 ordered, 1 delivered
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        ((Toolbar) deficit.findViewById(R.id.toolbar_footer)).getMenu().performIdentifierAction(R.id.item_next, 0);
        // getNextStartedActivity removes the intent from the queue, so each started activity is
        // read only once.
        Intent order = Shadows.shadowOf(deficit).getNextStartedActivity();
        assertEquals(OrderTakingV2.class.getName(), order.getComponent().getClassName());
        // The order taking screen gets the free goods flag and the request's key, 13, as
        // PrevTransactionKey.
        assertTrue(order.getBooleanExtra("freeGoods", false));
        assertEquals(13, order.getIntExtra("PrevTransactionKey", 0));
    }

    /** Free goods quantities stored as decimals still show the item, marked short. */
    @Test
    public void decimalQuantitiesShowTheShortItem() throws Exception {
        // Reuses the status test's open helper, with the decimal quantities script applied after
        // the two base scripts.
        OrderRequestStatus status = OrderRequestStatusTest.open("order.sql", "order-requests.sql", "order-requests-decimal.sql");
        int request = -1;
        for (int i = 0; i < status.displayedList.size(); i++) {
            if (status.displayedList.get(i).getTransactionKey() == 13) request = i;
        }
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        ((ListView) status.findViewById(R.id.listView_OrderStatus)).performItemClick(null, request, request);
        FreeGoodsDeficit deficit = Device.next(status, FreeGoodsDeficit.class);
        ListView items = deficit.findViewById(R.id.listViewfreegoodsdeficit);
        // With a null convertView the adapter builds a new row for position 0.
        View row = items.getAdapter().getView(0, null, items);
        assertEquals("P1002", String.valueOf(((TextView) row.findViewById(R.id.tvItemCode)).getText()));
        // parseColor gives an opaque ARGB int, and the cast holds only when the row's background
        // is a ColorDrawable.
        assertEquals(Color.parseColor("#F78181"), ((ColorDrawable) row.getBackground()).getColor());
    }
}
