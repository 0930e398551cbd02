/*
 * Opens a van visit, starts ReportsMenu, taps its third row and starts the screen that tap
 * requested. It then checks the one customer listed and the debt total shown.
 */
package com.evdenor.xnapppresales.forms;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;
import com.evdenor.xnapppresales.VanVisit;
import com.evdenor.xnappsales.ulph.R;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

/** Reports -> Outlet balance lists the route's customers with what they owe (150 over two invoices). */
@RunWith(RobolectricTestRunner.class)
public class OutletBalanceReportTest {
    @Test
    public void outletBalanceShowsTheDebt() throws Exception {
        Application ctx = RuntimeEnvironment.getApplication();
        VanVisit.open(ctx);
        ReportsMenu reports = VanVisit.start(ReportsMenu.class, new Intent(ctx, ReportsMenu.class));
        ListView items = reports.findViewById(R.id.lv_Menu);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        // Position 2 is the third row; the looper was idled first so the list has laid out its
        // children for getChildAt.
        items.performItemClick(items.getChildAt(2), 2, 2);
        ShadowLooper.idleMainLooper();
        OutletBalanceReport report = VanVisit.start(OutletBalanceReport.class, Shadows.shadowOf(reports).getNextStartedActivity());
        assertEquals(1, report.loadedCustomers.size());
        assertEquals("C501", report.loadedCustomers.get(0).getTitle());
        // The customer's balance is read through getDiscount: 100 + 50 = 150.
        assertEquals(150.0, report.loadedCustomers.get(0).getDiscount(), 0.001);
        // The label and the whole-number total are joined by one space.
        assertEquals(ctx.getString(R.string.LblText_SalesmanTotalDebt) + " 150", ((TextView) report.findViewById(R.id.tvTotalValue)).getText().toString());
    }
}
