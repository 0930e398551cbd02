/*
 * Robolectric test that seeds the device database, logs in and follows the login's next screen to
 * DashBoardV2, checks its single target group and achieved percentage, then presses next.
 * Visit.menu holds the menu controller shared across Visit helpers, so the dashboard's result must
 * go back to that menu before the menu's next screen, BeatSelection, can be taken.
 */
package com.evdenor.xnapppresales.forms;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.widget.ExpandableListView;
import android.widget.TextView;
import com.evdenor.xnapppresales.Device;
import com.evdenor.xnappsales.ulph.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** With route parameter 332: login opens DashBoardV2 with the route's targets; its next leads to beat selection. */
@RunWith(RobolectricTestRunner.class)
public class DashBoardV2Test {
    @Test
    public void dashboardV2ShowsTargetsThenBeats() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Device.seed(app, "visit.sql", "visit-targets.sql", "visit-dashv2.sql");
        Visit.menu = Device.login(app);
        DashBoardV2 dashboard = Device.next(Visit.menu.get(), DashBoardV2.class);
        ExpandableListView targets = dashboard.findViewById(R.id.expandablelistView_Dashboard);
        assertEquals(1, targets.getExpandableListAdapter().getGroupCount());
        // populateItems makes the list build its row views so getChildAt(0) returns a row; without
        // it the list has no children to read.
        Shadows.shadowOf(targets).populateItems();
        // 35% is 350 achieved over the 1,000 target: (300 + 50) / 1,000.
        assertEquals("(300 + 50) of 1,000", "35%", ((TextView) targets.getChildAt(0).findViewById(R.id.tvAchieved)).getText().toString());

        Visit.clickMenu(dashboard, R.id.item_next);
        // Hands the dashboard's result back to the menu, after which the menu is expected to start
        // BeatSelection.
        Visit.returnResult(Visit.menu.get(), dashboard);
        Device.next(Visit.menu.get(), BeatSelection.class);
    }
}
