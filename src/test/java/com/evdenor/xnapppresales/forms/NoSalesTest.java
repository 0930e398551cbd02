/*
 * Opens the no-sale screen from a visit's operation menu and checks the database afterwards. One
 * test taps a reason and reads back the stored transaction. The other seeds an existing order and
 * checks three things: the menu shows a refusal, no NoSales screen is started and no type-4 rows
 * are written.
 */
package com.evdenor.xnapppresales.forms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.ListView;
import app.data.VisitSession;
import com.evdenor.xnapppresales.Device;
import com.evdenor.xnappsales.ulph.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

/** The visit menu's no-sale lists the reasons; the tapped reason is stored as the visit's no-sale transaction. */
@RunWith(RobolectricTestRunner.class)
public class NoSalesTest {
    @Test
    public void noSaleReasonIsStored() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        OperationMenu visit = Visit.start(app);
        // Both tests reach no-sale through the operation at position 6 of the visit menu.
        Visit.clickOperation(visit, 6);
        NoSales noSales = Device.next(visit, NoSales.class);
        ListView reasons = noSales.findViewById(R.id.listView_NoSales);
        // Two reasons are listed; row 0 is the one tapped.
        assertEquals(2, reasons.getAdapter().getCount());
        Visit.clickRow(reasons, 0);
        try (SQLiteDatabase db = Visit.db(app);
             Cursor c = db.rawQuery("SELECT H.TransactionType, H.NoSaleReasonCode, H.VisItKey, H.TransactionKey, S.ServiceStatus"
                     + " FROM RtCstTrnHeader AS H INNER JOIN RtRouteSequence AS S ON S.CustomerID = H.CustomerID WHERE H.CustomerID = 1001", null)) {
            assertTrue("a no-sale transaction is stored", c.moveToFirst());
            // Type 4 is the type the refusal test counts to find no-sale rows.
            assertEquals(4, c.getInt(0));
            assertEquals("61", c.getString(1));
            // SQLite column names ignore case, so VisItKey reads the VisitKey column.
            assertEquals(VisitSession.getVisitKey(), c.getInt(2));
            assertTrue("the transaction has a key", c.getInt(3) > 0);
            assertEquals("the customer is marked visited", 2, c.getInt(4));
        }
    }

    /** A customer who already has an order today can't be given a no-sale: the menu refuses and opens nothing. */
    @Test
    public void noSaleRefusedAfterAnOrder() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        OperationMenu visit = Visit.start(app, "visit-order.sql");
        Visit.clickOperation(visit, 6);
        assertEquals(visit.getString(R.string.Msg_OrderAvailableCantProceedNoSale),
                Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // Drains every activity started on the application; none may target NoSales.
        for (android.content.Intent i; (i = Shadows.shadowOf(app).getNextStartedActivity()) != null; ) {
            assertNotEquals(NoSales.class.getName(), i.getComponent().getClassName());
        }
        try (SQLiteDatabase db = Visit.db(app);
             Cursor c = db.rawQuery("SELECT COUNT(*) FROM RtCstTrnHeader WHERE TransactionType = 4", null)) {
            // COUNT(*) always yields one row, so the result of moveToFirst is not checked.
            c.moveToFirst();
            assertEquals(0, c.getInt(0));
        }
    }
}
