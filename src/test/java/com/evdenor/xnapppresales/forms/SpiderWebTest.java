/*
 * Opens the customer profile from seed visit-spiderweb.sql and picks profile menu item 6. It
 * expects a two-row list, chooses the second row and confirms. It then checks that the screen
 * finishes and that customer 1001's type 4 change detail holds category code 2.
 */
package com.evdenor.xnapppresales.forms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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

/** An eligible outlet enrols in the spider web from the profile; the chosen category is stored for the outlet. */
@RunWith(RobolectricTestRunner.class)
public class SpiderWebTest {
    @Test
    public void spiderWebEnrolmentIsStored() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CustomerProfile profile = Visit.profile(app, 0, "visit-spiderweb.sql");
        Shadows.shadowOf(profile).clickMenuItem(6);
        SpiderWebOrPerfectStore web = Device.next(profile, SpiderWebOrPerfectStore.class);
        ListView list = web.findViewById(R.id.listView_NoSales);
        // The seed offers exactly two categories.
        assertEquals(2, list.getAdapter().getCount());
        // Row index 1, the second row, is the choice expected back as CategoryCode4 = 2.
        Visit.clickRow(list, 1);
        Visit.click(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));

        assertTrue(web.isFinishing());
        try (SQLiteDatabase db = Visit.db(app);
             Cursor c = db.rawQuery("SELECT CategoryCode4 FROM RtCstAddChgDetail WHERE CustomerID = 1001 AND TypeCode = '4'", null)) {
            // moveToFirst returns false when no enrolment row was written, which fails the test.
            assertTrue(c.moveToFirst());
            assertEquals(2, c.getInt(0));
        }
    }
}
