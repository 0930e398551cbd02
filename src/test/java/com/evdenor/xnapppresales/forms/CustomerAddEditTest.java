package com.evdenor.xnapppresales.forms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/** J26: customer selection's add opens the new-customer form; the customer filled in is stored as a new customer. */
@RunWith(RobolectricTestRunner.class)
public class CustomerAddEditTest {
    @Test
    public void newCustomerIsStored() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CustomerSelection customers = Visit.customers(app, "visit-add.sql");
        Visit.clickMenu(customers, 101);
        CustomerAddEdit form = Device.next(customers, CustomerAddEdit.class);

        ((EditText) form.findViewById(R.id.etNameTxtData)).setText("Dock Cafe");
        pick(form, R.id.btnOLtypeTxtData, 0);
        pick(form, R.id.btnSubtypeTxtData, 0);
        ((EditText) form.findViewById(R.id.etAddressTxtData)).setText("2 Pier St");
        ((EditText) form.findViewById(R.id.etAddress4TxtData)).setText("Pier");
        ((EditText) form.findViewById(R.id.etContactNameTxtData)).setText("Di Fox");
        ((EditText) form.findViewById(R.id.etPhTxtData)).setText("555-2001");
        Visit.clickMenu(form, R.id.item_next);

        assertTrue(form.isFinishing());
        try (SQLiteDatabase db = Visit.db(app);
             Cursor c = db.rawQuery("SELECT CustomerName, HierarchyCode, CustomerCode, RouteKey, TypeCode FROM RtCstAddChgDetail", null)) {
            assertTrue("the new customer is stored", c.moveToFirst());
            assertEquals("Dock Cafe", c.getString(0));
            assertEquals("0101", c.getString(1));
            assertEquals("S01-101-1", c.getString(2));
            assertEquals(101, c.getInt(3));
            assertEquals("1", c.getString(4));
        }
    }

    /** Opens a choice button's list and picks an entry, as the salesman does. */
    static void pick(android.app.Activity form, int button, int which) {
        Visit.click(form.findViewById(button));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
        dialog.getListView().performItemClick(null, which, which);
        ShadowLooper.idleMainLooper();
    }
}
