/*
 * Checks the template-driven new-customer form CustomerAddEditV1. Customer selection's add menu
 * item opens it, and its fieldRows list holds one entry per template field. Each test types into
 * those rows' EditText views before saving with the next menu item, then queries RtCstAddChgDetail
 * to see whether the customer was stored or refused.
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
import org.robolectric.shadows.ShadowToast;

/** With the ADD_EDIT_CUSTOMER template: CustomerAddEditV1 refuses a missing mandatory field and stores the new customer's fields. */
@RunWith(RobolectricTestRunner.class)
public class CustomerAddEditV1Test {
    @Test
    public void templateFormStoresTheNewCustomer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CustomerSelection customers = Visit.customers(app, "visit-add.sql", "visit-addv1.sql");
        Visit.clickMenu(customers, 101);
        CustomerAddEditV1 form = Device.next(customers, CustomerAddEditV1.class);
        // The template data from visit-addv1.sql gives two field rows, and below, row 0 takes the
        // name and row 1 the phone.
        assertEquals(2, form.fieldRows.size());

        // Saving with both rows empty is refused, with the missing name as the message.
        Visit.clickMenu(form, R.id.item_next);
        assertEquals("Enter the name", ShadowToast.getTextOfLatestToast());

        ((EditText) form.fieldRows.get(0).getView()).setText("Quay Bakery");
        ((EditText) form.fieldRows.get(1).getView()).setText("555-4001");
        // With both rows filled, the same save now passes.
        Visit.clickMenu(form, R.id.item_next);
        try (SQLiteDatabase db = Visit.db(app);
             Cursor c = db.rawQuery("SELECT CustomerName, Phone, TypeCode FROM RtCstAddChgDetail", null)) {
            assertTrue("the new customer is stored", c.moveToFirst());
            assertEquals("Quay Bakery", c.getString(0));
            assertEquals("555-4001", c.getString(1));
            // No type was typed in, yet TypeCode must be 1.
            assertEquals("1", c.getString(2));
        }
    }

    /** Rule: an e-mail field (input type 2) refuses a malformed address and nothing is stored. */
    @Test
    public void malformedEmailIsRefused() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // visit-email.sql takes the place of visit-addv1.sql here, making row 1 an e-mail field.
        CustomerSelection customers = Visit.customers(app, "visit-add.sql", "visit-email.sql");
        Visit.clickMenu(customers, 101);
        CustomerAddEditV1 form = Device.next(customers, CustomerAddEditV1.class);
        ((EditText) form.fieldRows.get(0).getView()).setText("Quay Bakery");
        ((EditText) form.fieldRows.get(1).getView()).setText("quay-bakery.example");
        Visit.clickMenu(form, R.id.item_next);
        assertEquals(form.getString(R.string.Msg_InvalidEmail), ShadowToast.getTextOfLatestToast());
        try (SQLiteDatabase db = Visit.db(app);
             Cursor c = db.rawQuery("SELECT COUNT(*) FROM RtCstAddChgDetail", null)) {
            c.moveToFirst();
            // The refused save leaves the table empty.
            assertEquals(0, c.getInt(0));
        }
    }

    /** An e-mail address whose domain has a hyphen is taken and stored. */
    @Test
    public void hyphenatedDomainEmailIsStored() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CustomerSelection customers = Visit.customers(app, "visit-add.sql", "visit-email.sql");
        Visit.clickMenu(customers, 101);
        CustomerAddEditV1 form = Device.next(customers, CustomerAddEditV1.class);
        ((EditText) form.fieldRows.get(0).getView()).setText("Quay Bakery");
        ((EditText) form.fieldRows.get(1).getView()).setText("orders@quay-bakery.example");
        Visit.clickMenu(form, R.id.item_next);
        try (SQLiteDatabase db = Visit.db(app);
             Cursor c = db.rawQuery("SELECT Email FROM RtCstAddChgDetail", null)) {
            assertTrue("the new customer is stored", c.moveToFirst());
            // The address is stored exactly as typed.
            assertEquals("orders@quay-bakery.example", c.getString(0));
        }
    }
}
