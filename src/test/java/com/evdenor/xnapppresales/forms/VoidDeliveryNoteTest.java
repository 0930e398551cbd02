/*
 * Opens a customer profile's previous visits, voids the single listed transaction by tapping its
 * row and confirming the dialog, then queries the app's database directly to check the four
 * records the void changes.
 */
package com.evdenor.xnapppresales.forms;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.ListView;
import com.evdenor.xnapppresales.Device;
import com.evdenor.xnappsales.ulph.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Voiding delivery note DN-41 from the profile's previous visits takes back what it booked: its pending document
 * and route credit are gone and the pre-sold order SO-7 it delivered is open again.
 */
@RunWith(RobolectricTestRunner.class)
public class VoidDeliveryNoteTest {
    /**
     * Returns the first column of the first row as an int, which fits both the COUNT(*) queries
     * and the single-value lookups below; the try-with-resources closes the cursor after each
     * query.
     */
    private static int count(SQLiteDatabase db, String sql) {
        try (Cursor c = db.rawQuery(sql, null)) {
            c.moveToFirst();
            return c.getInt(0);
        }
    }

    @Test
    public void voidingTheDeliveryNoteReversesIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CustomerProfile profile = Visit.profile(app, 0, "invoice-voidnote.sql");
        // Menu item 7 starts the previous-visits screen, and Device.next takes that started
        // activity so its list can be read.
        Shadows.shadowOf(profile).clickMenuItem(7);
        PreviousVisit previous = Device.next(profile, PreviousVisit.class);
        ListView list = previous.findViewById(R.id.listView_PrevTrn);
        // The seed script leaves exactly one earlier transaction, so row 0 below is the delivery
        // note.
        assertEquals(1, list.getAdapter().getCount());

        Visit.clickRow(list, 0);
        // Only the positive button of the confirmation dialog carries out the void; the database
        // checks below depend on this click.
        Visit.click(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));

        try (SQLiteDatabase db = Visit.db(app)) {
            // The header with key 601 is kept and flagged with VoidIndicator 1, not deleted.
            assertEquals(1, count(db, "SELECT VoidIndicator FROM RtCstTrnHeader WHERE TransactionKey = 601"));
            assertEquals(0, count(db, "SELECT COUNT(*) FROM RtPendingInvoice WHERE InvoicePrefix = 'DN' AND InvoiceNumber = '41'"));
            assertEquals(0, count(db, "SELECT COUNT(*) FROM RtRouteCredits WHERE InvoicePrefix = 'DN' AND InvoiceNumber = '41'"));
            // Status 0 on the order's control row is the open state the order returns to.
            assertEquals(0, count(db, "SELECT Status FROM RtCstOrderControl WHERE OrderPrefix = 'SO' AND OrderNumber = '7'"));
        }
    }
}
