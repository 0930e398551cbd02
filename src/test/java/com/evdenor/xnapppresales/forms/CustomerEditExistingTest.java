/*
 * Runs two customer maintenance checks against seeded data. The first opens the edit form from a
 * profile's options menu, changes the name, phone and an address field, and picks the first outlet
 * type and subtype. It then saves with next and reads the customer's row straight from the
 * database. The second starts from customer selection with an extra seed that uses up the add
 * limit, and expects a toast instead of a new screen.
 */
package com.evdenor.xnapppresales.forms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.EditText;
import com.evdenor.xnapppresales.Device;
import com.evdenor.xnappsales.ulph.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The profile's edit changes an existing customer; the route's new-customer limit (206) stops more adds. */
@RunWith(RobolectricTestRunner.class)
public class CustomerEditExistingTest {
    @Test
    public void editedExistingCustomerIsStored() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CustomerProfile profile = Visit.profile(app, 0, "visit-add.sql");
        // Menu item 0 opens the edit form; the looper must idle so that the start is processed
        // before Device.next looks for it.
        profile.onOptionsItemSelected(new RoboMenuItem(0));
        ShadowLooper.idleMainLooper();
        CustomerAddEdit form = Device.next(profile, CustomerAddEdit.class);
        assertEquals(2, form.customerStatus);
        ((EditText) form.findViewById(R.id.etNameTxtData)).setText("Corner Grocer Ltd");
        ((EditText) form.findViewById(R.id.etPhTxtData)).setText("555-1999");
        ((EditText) form.findViewById(R.id.etAddress4TxtData)).setText("Market");
        // The pick helper comes from CustomerAddEditTest and chooses option 0 of each picker
        // button.
        CustomerAddEditTest.pick(form, R.id.btnOLtypeTxtData, 0);
        CustomerAddEditTest.pick(form, R.id.btnSubtypeTxtData, 0);
        Visit.clickMenu(form, R.id.item_next);

        // The row is read back from the database through Visit.db, so the test proves the save was
        // written and not just shown.
        try (SQLiteDatabase db = Visit.db(app);
             Cursor c = db.rawQuery("SELECT CustomerName, Phone FROM RtCustomer WHERE CustomerID = 1001", null)) {
            assertTrue(c.moveToFirst());
            assertEquals("Corner Grocer Ltd", c.getString(0));
            assertEquals("555-1999", c.getString(1));
        }
    }

    /** Once the route has added as many new customers as parameter 206 allows, add is refused. */
    @Test
    public void newCustomerLimitRefusesAdd() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CustomerSelection customers = Visit.customers(app, "visit-add.sql", "qvisit-addlimit.sql");
        // Menu item 101 is the add; because the seed has already reached the limit, it shows the
        // limit message instead of opening a form.
        Visit.clickMenu(customers, 101);
        assertEquals(customers.getString(R.string.Msg_Customer_AddLimit), ShadowToast.getTextOfLatestToast());
    }
}
