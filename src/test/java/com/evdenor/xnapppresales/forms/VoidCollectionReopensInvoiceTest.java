/*
 * Checks what voiding a cash collection does when the paid invoice is no longer pending. The test
 * seeds the report scripts, opens the first report screen and its collections tab, and
 * long-presses the first collection. It confirms the void dialog and reads back the recreated
 * RtPendingInvoice row and the transaction header's payment type.
 */
package com.evdenor.xnapppresales.forms;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.ListView;
import app.promotion.ui.CollectionsReportFragment;
import com.evdenor.xnapppresales.Device;
import java.io.File;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Voiding Corner Shop's cash collection when the shop has no pending document left (the invoice IN-900 it paid is
 * gone from RtPendingInvoice) brings the invoice back as a pending document for its full amount, marked as on credit.
 */
@RunWith(RobolectricTestRunner.class)
public class VoidCollectionReopensInvoiceTest {
    @Test
    public void voidingTheCollectionReopensThePaidInvoice() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // seed returns the database file, so the results are read from the same file the app
        // wrote.
        File db = Device.seed(app, "reports.sql", "reports-void.sql", "invoice-voidcollection.sql");
        ReportsMainV1 main = ReportsTest.openReport(ReportsTest.openReportsMenu(app), 0, ReportsMainV1.class);
        // collectionTabIndex selects the collections page, and the helper returns its fragment.
        CollectionsReportFragment collections = ReportsTest.page(main, ReportsMainV1.collectionTabIndex, CollectionsReportFragment.class);

        ListView list = collections.reportListView;
        // The listener is called directly with no row view and only position 0.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0); // Corner Shop's cash
        ShadowLooper.idleMainLooper();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        try (SQLiteDatabase sql = SQLiteDatabase.openDatabase(db.getPath(), null, SQLiteDatabase.OPEN_READONLY);
             Cursor invoice = sql.rawQuery("SELECT TotalInvoiceAmount, BalanceAmount, PaidAmount, DocumentType FROM RtPendingInvoice"
                     + " WHERE CustomerID = 11 AND InvoicePrefix = 'IN' AND InvoiceNumber = '900'", null);
             Cursor header = sql.rawQuery("SELECT PaymentType FROM RtCstTrnHeader WHERE TransactionKey = 4900", null)) {
            // Exactly one row means the invoice was recreated once and not duplicated.
            assertEquals(1, invoice.getCount());
            invoice.moveToFirst();
            // Total and balance both equal 50 and nothing is paid, so the full amount is open
            // again. The 0.001 delta allows for floating-point storage.
            assertEquals(50.0, invoice.getDouble(0), 0.001);
            assertEquals(50.0, invoice.getDouble(1), 0.001);
            assertEquals(0.0, invoice.getDouble(2), 0.001);
            // The document type is 2, and the header's payment type becomes 1 for transaction
            // 4900.
            assertEquals(2, invoice.getInt(3));
            header.moveToFirst();
            assertEquals(1, header.getInt(0));
        }
    }
}
