/*
 * Checks that leaving a visit with AUTONOSALE set stores the visit's time and a no-sale
 * transaction. The test sets the preference, walks to a started visit of customer 1001, sends the
 * back key, and then reads RtCstOpControl for that visit key and RtCstTrnHeader for the customer.
 */
package com.evdenor.xnapppresales.forms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.KeyEvent;
import app.data.VisitSession;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** Leaving a visit with no sale (auto no-sale on) stores the visit time and a no-sale with the first reason. */
@RunWith(RobolectricTestRunner.class)
public class VisitEndTest {
    @Test
    public void endingAVisitStoresVisitTimeAndAutoNoSale() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // commit writes the preference synchronously, so the setting is in place before the walk
        // reads it.
        app.getSharedPreferences("AppConfig", 0).edit().putInt("AUTONOSALE", 1).commit();
        OperationMenu visit = Visit.start(app);
        // The key is read while the visit is open, because the time query needs it.
        int visitKey = VisitSession.getVisitKey();
        // Advances the clock past the click throttle used by the Visit helpers, so the back key is
        // not swallowed.
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
        // onKeyDown is called directly, so the activity's own back handling runs the visit end.
        visit.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ShadowLooper.idleMainLooper();
        assertTrue("the visit closes", visit.isFinishing());
        try (SQLiteDatabase db = Visit.db(app);
             Cursor c = db.rawQuery("SELECT TotalVisitTime FROM RtCstOpControl WHERE CustomerID = 1001 AND VisitKey = " + visitKey, null);
             Cursor h = db.rawQuery("SELECT TransactionType, NoSaleReasonCode FROM RtCstTrnHeader WHERE CustomerID = 1001", null)) {
            assertTrue(c.moveToFirst());
            assertEquals("a short visit counts as one minute", 1, c.getInt(0));
            assertTrue("a no-sale is stored", h.moveToFirst());
            // Type 4 and reason "61" are the values the seeded data and AUTONOSALE lead to for
            // this no-sale.
            assertEquals(4, h.getInt(0));
            assertEquals("61", h.getString(1));
        }
    }
}
