package com.evdenor.xnapppresales.forms;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import com.evdenor.xnapppresales.Device;
import com.evdenor.xnappsales.ulph.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** The customer dashboard's review shows Corner Grocer's open invoices by age and its sales by day. */
@RunWith(RobolectricTestRunner.class)
public class CustomerReviewInvoicesTest {
    private static CustomerReview review(Application app, int menuItem, String... more) throws Exception {
        CustomerProfile profile = Visit.profile(app, 0, java.util.stream.Stream.concat(
                java.util.stream.Stream.of("visit-custdash.sql", "invoice-review.sql"), java.util.stream.Stream.of(more)).toArray(String[]::new));
        Visit.click(profile.findViewById(R.id.btnRightArrow));
        CustomerDashboard dashboard = Device.next(profile, CustomerDashboard.class);
        Shadows.shadowOf(dashboard).getNextStartedActivity(); // the review the dashboard opens by itself
        Visit.clickMenu(dashboard, menuItem);
        return Device.next(dashboard, CustomerReview.class);
    }

    /** Invoice ageing: 100 owed 10 days, 50 owed 45 days, 20 owed 90 days (past the 60-day limit); the paid one is left out. */
    @Test
    public void ageingSortsTheOpenInvoicesByAge() throws Exception {
        CustomerReview review = review(RuntimeEnvironment.getApplication(), 2);
        assertEquals(3, review.rows.size());
        assertEquals("0 - 30", review.rows.get(0).get("type"));
        assertEquals("1", review.rows.get(0).get("count"));
        assertEquals("100", review.rows.get(0).get("value"));
        assertEquals("31 - 60", review.rows.get(1).get("type"));
        assertEquals("50", review.rows.get(1).get("value"));
        assertEquals("60+", review.rows.get(2).get("type"));
        assertEquals("20", review.rows.get(2).get("value"));
    }

    /** An invoice exactly 30 days old, where the first bucket ends, is counted in that bucket only. */
    @Test
    public void invoiceOnABucketEdgeIsCountedOnce() throws Exception {
        CustomerReview review = review(RuntimeEnvironment.getApplication(), 2, "invoice-review-edge.sql");
        assertEquals("2", review.rows.get(0).get("count"));
        assertEquals("105", review.rows.get(0).get("value"));
        assertEquals("1", review.rows.get(1).get("count"));
        assertEquals("50", review.rows.get(1).get("value"));
    }

    /** Sales history: one row per day, newest first, with the day's documents added up (30 + 20 on 2 November). */
    @Test
    public void salesHistoryTotalsEachDay() throws Exception {
        CustomerReview review = review(RuntimeEnvironment.getApplication(), 3);
        assertEquals(2, review.rows.size());
        assertEquals(15.0, Double.parseDouble(review.rows.get(0).get("orderValue")), 0.001);
        assertEquals(50.0, Double.parseDouble(review.rows.get(1).get("orderValue")), 0.001);
    }
}
