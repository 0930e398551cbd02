/*
 * Reaches the outlet balance report the same way the report test does, through ReportsMenu's third
 * row, and checks only the footer text.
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

/** The outlet balance report's footer totals what the route's customers still owe (invoices of 100 and 50). */
@RunWith(RobolectricTestRunner.class)
public class OutletBalanceTotalTest {
    @Test
    public void footerShowsTheTotalDebt() throws Exception {
        Application ctx = RuntimeEnvironment.getApplication();
        VanVisit.open(ctx);
        ReportsMenu reports = VanVisit.start(ReportsMenu.class, new Intent(ctx, ReportsMenu.class));
        ListView items = reports.findViewById(R.id.lv_Menu);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        // Idling beforehand lets the list lay out its rows, so getChildAt(2) returns the third
        // row's view.
        items.performItemClick(items.getChildAt(2), 2, 2);
        ShadowLooper.idleMainLooper();
        // The intent ReportsMenu started is taken from its shadow and built as the report screen.
        OutletBalanceReport report = VanVisit.start(OutletBalanceReport.class, Shadows.shadowOf(reports).getNextStartedActivity());
        // 100 + 50 = 150, shown after the total label with one space.
        assertEquals(ctx.getString(R.string.LblText_To_tal) + " 150", ((TextView) report.findViewById(R.id.tvOrdersTaken)).getText().toString());
    }
}
