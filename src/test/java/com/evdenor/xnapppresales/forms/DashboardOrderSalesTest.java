/*
 * Opens the dashboard on a database seeded with qvisit-dashorders.sql and checks that both the
 * month-to-date label and the achieved percentage count today's order.
 */
package com.evdenor.xnapppresales.forms;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.widget.TextView;
import com.evdenor.xnappsales.ulph.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** In dashboard mode 3 the achieved month-to-date value includes today's (not voided) orders: 300 + 50 achieved + the 200 order. */
@RunWith(RobolectricTestRunner.class)
public class DashboardOrderSalesTest {
    @Test
    public void achievedIncludesTodaysOrders() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        DashBoard dashboard = Visit.dashboard(app, "qvisit-dashorders.sql");
        assertEquals("Actual MTD550", ((TextView) dashboard.findViewById(R.id.tvActualMTD)).getText().toString());
        // The percentage is taken over the same 550 shown in the MTD label above.
        assertEquals("55%", ((TextView) dashboard.findViewById(R.id.tvAchieved)).getText().toString());
    }
}
