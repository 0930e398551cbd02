/*
 * Seeds a route with quota.sql, opens the quota screen directly, expands its only product group
 * and reads the goal and sales figures from the child row it shows.
 */
package com.evdenor.xnapppresales.forms.info;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;
import com.evdenor.xnapppresales.forms.MenuDevice;
import com.evdenor.xnappsales.ulph.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The day's quota per product (as StartRound opens it after the load-out): goals against what was sold today and this month. */
@RunWith(RobolectricTestRunner.class)
public class QuotaTest {
    @Test
    public void todaysSalesCountAgainstTheGoals() throws Exception {
        MenuDevice.mainMenu("quota.sql");
        Quota quota = Robolectric.buildActivity(Quota.class, new Intent(RuntimeEnvironment.getApplication(), Quota.class)).setup().get();
        ExpandableListView list = quota.findViewById(R.id.expandableListQuota);
        // The seed data holds quotas for a single product, so only one group is listed.
        assertEquals(1, list.getExpandableListAdapter().getGroupCount());

        // Tapping row 0 expands the group, which is what exposes the child row read below.
        MenuDevice.row(quota, R.id.expandableListQuota, 0);
        assertEquals(true, list.isGroupExpanded(0));
        View child = list.getExpandableListAdapter().getChildView(0, 0, true, null, list); // the row the open group shows
        // Quantities are shown as decimals with one place, so 10 is compared as the text "10.0".
        assertEquals("10.0", text(child, R.id.tvTodayGoalQty));
        assertEquals("6.0", text(child, R.id.tvTodayActualQty));
        assertEquals("46.0", text(child, R.id.tvMonthActualQty));
    }

    private static String text(View row, int id) {
        // Reads a child row's TextView by id and returns its text as a plain string for
        // comparison.
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
