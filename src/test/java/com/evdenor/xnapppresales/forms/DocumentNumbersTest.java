package com.evdenor.xnapppresales.forms;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import app.data.RtDocumentCache;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starting a visit brings the document counters up to the documents already saved on the device (orders SO-105,
 * invoices SI-310, rewards LY-12), so the visit's next order is SO-106 and its next invoice SI-311.
 */
@RunWith(RobolectricTestRunner.class)
public class DocumentNumbersTest {
    @Test
    public void visitStartCatchesTheCountersUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Visit.start(app, "invoice-docnumbers.sql");
        assertEquals("SO", RtDocumentCache.getOrderPrefix());
        assertEquals(105, RtDocumentCache.getOrderNumber());
        assertEquals(310, RtDocumentCache.getInvoiceNumber());
        assertEquals(12, RtDocumentCache.getLoyaltyNumber());
        try (SQLiteDatabase db = Visit.db(app);
             Cursor c = db.rawQuery("SELECT DocumentNumber FROM RtDocuments WHERE DocumentName = 'OrderPrefix'", null)) {
            c.moveToFirst();
            assertEquals("105", c.getString(0));
        }
    }
}
