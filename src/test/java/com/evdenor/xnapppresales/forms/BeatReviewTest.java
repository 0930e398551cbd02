/*
 * Two tests of beat targets. The first picks the first beat in BeatSelection and reads the first
 * group row of BeatReview's expandable list. The second takes an order through OrderVisit and
 * reads the daily sales achievement stored in RtBeatTarget.
 */
package com.evdenor.xnapppresales.forms;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.widget.ListView;
import android.widget.TextView;
import com.evdenor.xnapppresales.Device;
import com.evdenor.xnappsales.ulph.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** Picking today's beat shows the beat's target achievement before the customers. */
@RunWith(RobolectricTestRunner.class)
public class BeatReviewTest {
    @Test
    public void beatReviewShowsTheBeatsTarget() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BeatSelection beats = Visit.beats(app, "visit-beattarget.sql");
        Visit.clickRow((ListView) beats.findViewById(R.id.listView_BeatSelection), 0);
        BeatReview review = Device.next(beats, BeatReview.class);
        // The seed gives the beat exactly one target group.
        assertEquals(1, review.routeListView.getExpandableListAdapter().getGroupCount());
        // populateItems makes Robolectric create the group rows, so getChildAt(0) returns one.
        Shadows.shadowOf(review.routeListView).populateItems();
        android.view.View row = review.routeListView.getChildAt(0);
        assertEquals("BEAT SALES", ((TextView) row.findViewById(R.id.tvLabel)).getText().toString());
        // The first argument is only the failure message: 120 achieved of a 300 target is 40%.
        assertEquals("120 of 300", "40%", ((TextView) row.findViewById(R.id.tvAchieved)).getText().toString());
    }

    /** An order taken today on the beat counts towards the beat's sales achievement. */
    @Test
    public void todaysOrderReachesTheBeatsAchievement() throws Exception {
        Application app = OrderVisit.open("order-beattarget.sql");
        OrderVisit.takeOrder(app);
        // The delta of 0 makes this an exact comparison of the stored value.
        assertEquals("the 8.60 order in whole units", 8, OrderVisit.number("SELECT DailyAchievement FROM RtBeatTarget WHERE TargetName = 'Sales'"), 0);
    }
}
