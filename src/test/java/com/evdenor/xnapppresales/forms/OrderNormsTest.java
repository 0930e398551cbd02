package com.evdenor.xnapppresales.forms;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.TextView;
import com.evdenor.xnappsales.ulph.R;
import com.evdenor.xnapppresales.Device;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Norms: the order summary shows each compliance norm's ordered lines against the customer's route-book lines for it. */
@RunWith(RobolectricTestRunner.class)
public class OrderNormsTest {
    @Test
    public void summaryShowsNormTargetsFromTheRouteBook() throws Exception {
        Application app = OrderVisit.open("order-norms.sql");
        OrderTakingV2 screen = OrderVisit.orderTaking(app, 0);
        OrderVisit.enter(screen, "P1001", "3");
        OrderVisit.menu(screen, R.id.toolbar_footer, R.id.item_next);
        OrderSummaryV2 summary = Device.next(screen, OrderSummaryV2.class);
        String mustSell = String.valueOf(((TextView) summary.findViewById(R.id.txtHeader1Val)).getText());
        String focus = String.valueOf(((TextView) summary.findViewById(R.id.txtHeader2Val)).getText());
        assertTrue(mustSell, mustSell.startsWith("Must sell: ") && mustSell.endsWith("(2)")); // Cola and Water in the route book
        assertTrue(focus, focus.startsWith("Focus: ") && focus.endsWith("(2)")); // Water and Juice
    }
}
