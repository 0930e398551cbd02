/*
 * This test builds a visit to the seeded outlet, opens the merchandising menu's third row, Score,
 * and checks the score card's header texts and its objectives bar. MERCHANDIZEMENUMODE is written
 * to AppConfig before the visit starts, so the menu is built with that mode. The visit comes from
 * PrintTransactionTest's helpers and the row click from ReportsTest.click. The @After step builds
 * a new CustomerSession.
 */
package com.evdenor.xnapppresales.forms;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.widget.ListView;
import app.data.CustomerSession;
import android.widget.TextView;
import com.evdenor.xnapppresales.Device;
import com.evdenor.xnappsales.ulph.R;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** In a visit, the merchandising menu's Score shows the salesman's beat visits and the outlet's KPIs as bars. */
@RunWith(RobolectricTestRunner.class)
public class ScoreCardTest {
    @After
    public void leaveTheVisit() {
        new CustomerSession(RuntimeEnvironment.getApplication()); // clears the session's customer for later tests
    }

    @Test
    public void scoreCardShowsBeatVisitsAndVerifiedAssets() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Device.seed(app, "reports.sql", "reports-scorecard.sql");
        app.getSharedPreferences("AppConfig", 0).edit().putInt("MERCHANDIZEMENUMODE", 7).commit();
        OperationMenu visit = PrintTransactionTest.visitCornerShop(app);
        PrintTransactionTest.clickEntry(visit, 5); // Merchandize
        MerchandizeMenu merchandize = Device.next(visit, MerchandizeMenu.class);
        ReportsTest.click((ListView) merchandize.findViewById(R.id.lv_MainMenu), 2); // Score
        ScoreCard score = Device.next(merchandize, ScoreCard.class);

        // The beat visit count is shown as visited/total text.
        assertEquals("2/3", ((TextView) score.findViewById(R.id.textViewScore)).getText().toString());
        // The visit start time is shown with a dot between hours and minutes.
        assertEquals("08.15", ((TextView) score.findViewById(R.id.tvVisitStartTime)).getText().toString());
        ScoreCard.ScoreItem assets = score.items.get(6);
        assertEquals(score.getString(R.string.LblText_Objectives), assets.label);
        // max and progress are cast to int, which truncates, so this check passes for any max from
        // 2 up to just below 3.
        assertEquals(2, (int) assets.max);
        assertEquals(1, (int) assets.progress);
    }
}
