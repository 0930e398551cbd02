package com.evdenor.xnapppresales.forms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.ListView;
import app.data.CustomerSession;
import app.data.VisitSession;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Today's beat lists its customers (the search narrows them); the profile's next starts the visit and opens the visit menu. */
@RunWith(RobolectricTestRunner.class)
public class VisitTest {
    @Test
    public void beatCustomerProfileStartsTheVisit() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CustomerSelection customers = Visit.customers(app);
        ListView list = customers.findViewById(android.R.id.list);
        assertEquals("today's beat holds two customers", 2, list.getAdapter().getCount());

        // Search: the name typed in the toolbar's search narrows the list
        androidx.appcompat.widget.SearchView search = customers.searchView;
        search.setQuery("Harbour", false);
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertEquals(1, list.getAdapter().getCount());
        search.setQuery("", false);
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertEquals(2, list.getAdapter().getCount());

        Visit.clickRow(list, 0);
        CustomerProfile profile = com.evdenor.xnapppresales.Device.next(customers, CustomerProfile.class);
        assertEquals(1001, CustomerSession.getCustomerId());
        OperationMenu visit = Visit.start(profile);
        assertTrue(visit.mainMenuList.getAdapter().getCount() > 0);
        try (SQLiteDatabase db = Visit.db(app);
             Cursor c = db.rawQuery("SELECT VisitKey, InRoutePlan FROM RtCstOpControl WHERE CustomerID = 1001", null)) {
            assertTrue("the visit is recorded", c.moveToFirst());
            assertEquals(VisitSession.getVisitKey(), c.getInt(0));
            assertEquals(1, c.getInt(1));
        }
    }
}
