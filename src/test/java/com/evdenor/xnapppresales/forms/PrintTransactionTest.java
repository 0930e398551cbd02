/*
 * Two tests reach PrintTransaction through OperationMenu's entry of type 7 and reprint the single
 * listed document on a Printer paired in the test. They then check the text that printer received.
 * The first seeds a logged order and builds the visit by hand through visitCornerShop, which sets
 * the session fields CustomerProfileV1 would leave. The second takes an order through OrderVisit
 * with UOM mode on.
 */
package com.evdenor.xnapppresales.forms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.ListView;
import app.data.CustomerSession;
import com.evdenor.xnapppresales.Device;
import com.evdenor.xnapppresales.Printer;
import com.evdenor.xnappsales.ulph.R;
import java.io.File;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** In a customer's visit, OperationMenu's Print Transaction reprints the customer's logged order as a duplicate. */
@RunWith(RobolectricTestRunner.class)
public class PrintTransactionTest {
    @After
    public void leaveTheVisit() {
        new CustomerSession(RuntimeEnvironment.getApplication()); // clears the session's customer for later tests
    }


    /** Logs in and stands in Corner Shop's visit as CustomerProfileV1 leaves it (customer in the session, OperationMenu opened). */
    static OperationMenu visitCornerShop(Application app) {
        // The login's activity has its queued starts drained before the session is set.
        org.robolectric.shadows.ShadowActivity main = org.robolectric.Shadows.shadowOf(Device.login(app).get());
        while (main.getNextStartedActivity() != null) {
            // what MainMenu opened after the login (the dashboard)
        }
        CustomerSession.setCustomerId(11); // as CustomerSession.loadCustomerDetails leaves it
        CustomerSession.setCustomerCode("C11");
        CustomerSession.setCustomerName("Corner Shop");
        CustomerSession.setAddress1("2 High Street");
        CustomerSession.customerStatus = 1; // active
        // The extra names CustomerProfile as the caller, as the profile sends it.
        Intent intent = new Intent(app, OperationMenu.class).putExtra("Calling Class", "CustomerProfile");
        return Robolectric.buildActivity(OperationMenu.class, intent).setup().get();
    }

    static void clickEntry(OperationMenu menu, int type) {
        // Every entry of the wanted type is clicked at its list position; if none matches, nothing
        // is clicked.
        for (int i = 0; i < menu.menuEntries.size(); i++) {
            if (menu.menuEntries.get(i).type == type) ReportsTest.click((ListView) menu.findViewById(R.id.lv_MainMenu), i);
        }
    }

    @Test
    public void reprintsTheLoggedOrderAsADuplicateCopy() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The seeded database file is kept for the read-only check of the print log at the end.
        File db = Device.seed(app, "reports.sql", "reports-reprint.sql");
        Printer printer = Printer.pair(app);
        OperationMenu menu = visitCornerShop(app);
        clickEntry(menu, 7);
        PrintTransaction reprint = Device.next(menu, PrintTransaction.class);
        assertEquals(1, reprint.documents.size());

        ReportsTest.click(reprint.documentList, 0);
        // The print job's result must be 2 before the received text is read.
        assertEquals(2, printer.awaitResult());
        String printed = printer.received();
        assertTrue(printed, printed.contains("TAX ORDER - CASH"));
        assertTrue(printed, printed.contains("DUPLICATE COPY"));
        assertTrue(printed, printed.contains("Order NO:   OR-5001 "));
        assertTrue(printed, printed.contains("CUSTOMER  : Corner Shop "));
        // (?s) lets . cross line breaks, so the two item lines must appear back to back, each
        // ending in CR LF, with one or more spaces between code, name, quantity and unit.
        assertTrue(printed, printed.matches("(?s).*\r\nP1001 +Cola 330ml +10\\.00 +EA\r\nP1002 +Water 1L +4\\.00 +EA\r\n.*"));
        // A separate read-only connection on the seeded file reads the print log row for the
        // document.
        try (SQLiteDatabase sql = SQLiteDatabase.openDatabase(db.getPath(), null, SQLiteDatabase.OPEN_READONLY);
             Cursor c = sql.rawQuery("SELECT NoofCopies FROM RtPrintLog WHERE DocumentNumber = 'OR-5001'", null)) {
            c.moveToFirst();
            // NoofCopies must read 2 after the reprint.
            assertEquals(2, c.getInt(0));
        }
    }

    /** With UOM mode on (order-uom.sql), an order taken on the device (3 x P1001 at 1.20, 2 x P1003 at 2.50) reprints with its lines. */
    @Test
    public void reprintsAnOrderTakenOnTheDeviceWithItsLines() throws Exception {
        Printer printer = Printer.pair(RuntimeEnvironment.getApplication()); // paired before the login reads the settings
        Application app = OrderVisit.open("order-uom.sql");
        OrderVisit.takeOrder(app);
        // OperationMenu is built with the same caller extra as in visitCornerShop but skips that
        // helper's session setup.
        OperationMenu menu = Robolectric.buildActivity(OperationMenu.class, new Intent(app, OperationMenu.class).putExtra("Calling Class", "CustomerProfile")).setup().get();
        clickEntry(menu, 7);
        PrintTransaction reprint = Device.next(menu, PrintTransaction.class);
        // Only the order just taken is listed.
        assertEquals(1, reprint.documents.size());

        ReportsTest.click(reprint.documentList, 0);
        assertEquals(2, printer.awaitResult());
        String printed = printer.received();
        assertTrue(printed, printed.contains("Order NO:   OR-5001 "));
        // The lines carry the taken quantities, 3 and 2, printed with two decimals and unit EA.
        assertTrue(printed, printed.matches("(?s).*\r\nP1001 +Cola 330ml +3\\.00 +EA\r\nP1003 +Juice 1l +2\\.00 +EA\r\n.*"));
    }
}

