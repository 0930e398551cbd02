package com.evdenor.xnapppresales.forms;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import app.util.AppSettings;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** With auto no-sale on: leaving a visit without a sale records one no-sale, and leaving it again does not add a second (CheckTransactionExists). */
@RunWith(RobolectricTestRunner.class)
public class AutoNoSaleTest {
    @Test
    public void secondVisitWithoutSaleKeepsOneNoSale() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CustomerProfile profile = Visit.profile(app, 0);
        AppSettings.autoNoSale = 1; // device setting: a visit left without a sale is a no-sale
        OperationMenu visit = Visit.start(profile);
        visit.onSwipeRight(); // leave the visit
        ShadowLooper.idleMainLooper();
        assertEquals(1, noSales(app));
        visit = Visit.start(profile);
        visit.onSwipeRight();
        ShadowLooper.idleMainLooper();
        assertEquals(1, noSales(app)); // the customer already has its no-sale
    }

    private static int noSales(Application app) {
        try (SQLiteDatabase db = Visit.db(app); Cursor c = db.rawQuery("SELECT COUNT(*) FROM RtCstTrnHeader WHERE CustomerID = 1001 AND TransactionType = 4", null)) {
            c.moveToFirst();
            return c.getInt(0);
        }
    }
}
