package com.evdenor.xnapppresales.forms;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.widget.ListView;
import app.data.CustomerSession;
import com.evdenor.xnapppresales.Device;
import com.evdenor.xnappsales.ulph.R;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The outlet's merchandising bars of the Score: replenishment and facings against the planogram, surveys answered, checklist done. */
@RunWith(RobolectricTestRunner.class)
public class ScoreCardMerchTest {
    @After
    public void leaveTheVisit() {
        new CustomerSession(RuntimeEnvironment.getApplication()); // clears the session's customer for later tests
    }

    @Test
    public void merchandisingBarsShowTheOutletsTotals() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Device.seed(app, "reports.sql", "reports-scorecard.sql", "merch-q-score.sql");
        app.getSharedPreferences("AppConfig", 0).edit().putInt("MERCHANDIZEMENUMODE", 7).commit();
        OperationMenu visit = PrintTransactionTest.visitCornerShop(app);
        PrintTransactionTest.clickEntry(visit, 5); // Merchandize
        MerchandizeMenu merchandize = Device.next(visit, MerchandizeMenu.class);
        ReportsTest.click((ListView) merchandize.findViewById(R.id.lv_MainMenu), 2); // Score
        ScoreCard score = Device.next(merchandize, ScoreCard.class);

        assertEquals("20/32", bar(score, 1)); // quantity after / planogram quantity
        assertEquals("5/6", bar(score, 2)); // facings after / planogram facings
        assertEquals("1/2", bar(score, 4)); // surveys answered / planned
        assertEquals("1/2", bar(score, 5)); // checklist items done / the outlet's items
    }

    private static String bar(ScoreCard score, int row) {
        ScoreCard.ScoreItem item = score.items.get(row);
        return (int) item.progress + "/" + (int) item.max;
    }
}
