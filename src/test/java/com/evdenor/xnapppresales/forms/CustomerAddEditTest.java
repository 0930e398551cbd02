/*
 * Exercises adding a customer under Robolectric. fillNewCustomer loads visit data with
 * visit-add.sql first, opens customer selection, triggers its add menu item and fills the
 * new-customer form, keeping the selection screen in the static customers field. The tests then
 * save with the next menu item and query RtCstAddChgDetail, and RtShipToAddress, through Visit.db
 * to check what was stored or refused. Later steps, such as returning the form's result to
 * customers and tapping the listed row, depend on that field having been set earlier in the same
 * test.
 */
package com.evdenor.xnapppresales.forms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.EditText;
import android.widget.ListView;
import app.data.CustomerSession;
import com.evdenor.xnapppresales.Device;
import com.evdenor.xnappsales.ulph.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/** Customer selection's add opens the new-customer form; the customer filled in is stored as a new customer. */
@RunWith(RobolectricTestRunner.class)
public class CustomerAddEditTest {
    @Test
    public void newCustomerIsStored() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CustomerAddEdit form = fillNewCustomer(app);
        // Saving with every required field set must close the form and write a row.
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

    /** With ship-to addresses on (2110), the new customer's first ship-to address is added and stored. */
    @Test
    public void shipToAddressOfTheNewCustomerIsStored() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CustomerAddEdit form = fillNewCustomer(app, "visit-shipto.sql");
        Visit.clickMenu(form, R.id.item_next);
        // With ship-to addresses on, saving raises a question first, and the positive answer leads
        // to the ship-to list and from there to the address form.
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        Visit.click(ask.getButton(AlertDialog.BUTTON_POSITIVE));
        ShipToAddressList list = Device.next(form, ShipToAddressList.class);
        // Device.next is called on the list screen, so the address form must be the next screen
        // the list starts.
        ShiptoAddressAddEdit address = Device.next(list, ShiptoAddressAddEdit.class);
        ((EditText) address.findViewById(R.id.etName)).setText("Dock Cafe Store");
        ((EditText) address.findViewById(R.id.etAdd1)).setText("4 Pier St");
        ((EditText) address.findViewById(R.id.etCity)).setText("Harbour City");
        Visit.clickMenu(address, R.id.item_next);

        assertTrue(address.isFinishing());
        try (SQLiteDatabase db = Visit.db(app);
             Cursor c = db.rawQuery("SELECT S.Address1, S.ShipAddressID FROM RtShipToAddress AS S"
                     + " INNER JOIN RtCstAddChgDetail AS C ON C.CstID = S.RequestID WHERE C.CustomerName = 'Dock Cafe'", null)) {
            assertTrue("the ship-to address belongs to the new customer", c.moveToFirst());
            assertEquals("4 Pier St", c.getString(0));
            // Any positive ShipAddressID passes, and the exact number is not fixed.
            assertTrue(c.getInt(1) > 0);
        }
    }

    /** Where the location has districts, a new customer without one is refused; the district picked is stored. */
    @Test
    public void districtIsRequiredAndStored() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CustomerAddEdit form = fillNewCustomer(app, "visit-district.sql");
        Visit.clickMenu(form, R.id.item_next);
        // The first save happens with no district chosen, so the toast must be the district
        // message and the table must stay empty.
        assertEquals(form.getString(R.string.Msg_ShipAddressNotBeEmpty3), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        try (SQLiteDatabase db = Visit.db(app); Cursor c = db.rawQuery("SELECT COUNT(*) FROM RtCstAddChgDetail", null)) {
            c.moveToFirst();
            assertEquals("nothing stored without a district", 0, c.getInt(0));
        }

        Visit.click(form.findViewById(R.id.btnAddressTxtData3));
        DistrictSelection districts = Device.next(form, DistrictSelection.class);
        android.widget.ListView list = districts.findViewById(R.id.listView_district);
        // ShadowListView.populateItems builds the row views, so getChildAt(1) is not null when the
        // second district is clicked.
        org.robolectric.Shadows.shadowOf(list).populateItems();
        list.performItemClick(list.getChildAt(1), 1, 1);
        // The district picked reaches the form only once the selection screen's result is handed
        // back, and only then does the second save store D20 in Address3.
        Visit.returnResult(form, districts);
        Visit.clickMenu(form, R.id.item_next);
        try (SQLiteDatabase db = Visit.db(app); Cursor c = db.rawQuery("SELECT Address3 FROM RtCstAddChgDetail", null)) {
            assertTrue(c.moveToFirst());
            assertEquals("D20", c.getString(0));
        }
    }

    /** A new customer without an outlet type is refused. */
    @Test
    public void outletTypeIsRequired() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // This test does not use fillNewCustomer, so it assigns customers itself and leaves the
        // outlet type empty.
        customers = Visit.customers(app, "visit-add.sql");
        Visit.clickMenu(customers, 101);
        CustomerAddEdit form = Device.next(customers, CustomerAddEdit.class);
        ((EditText) form.findViewById(R.id.etNameTxtData)).setText("Dock Cafe");
        Visit.clickMenu(form, R.id.item_next);
        // Only the name is set, so the save is refused with Msg_CustomerOLTypeNotBeEmpty.
        assertEquals(form.getString(R.string.Msg_CustomerOLTypeNotBeEmpty), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        try (SQLiteDatabase db = Visit.db(app); Cursor c = db.rawQuery("SELECT COUNT(*) FROM RtCstAddChgDetail", null)) {
            c.moveToFirst();
            assertEquals("nothing stored", 0, c.getInt(0));
        }
    }

    /** In a route visited in any order (210), the customer just added is listed as new and opens in its edit form when tapped. */
    @Test
    public void newCustomerOpensInItsEditForm() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CustomerAddEdit form = fillNewCustomer(app, "visit-anyorder.sql");
        Visit.clickMenu(form, R.id.item_next);
        // The finished form's result goes back to the shared customers screen, which must then
        // list exactly one row.
        Visit.returnResult(customers, form);
        ListView list = customers.findViewById(android.R.id.list);
        assertEquals("the new one, under the New Customer status", 1, list.getAdapter().getCount());
        new android.app.Instrumentation().callActivityOnDestroy(form); // the finished form is gone, as on the device
        // Row 0 is the new customer, and tapping it must open CustomerAddEdit again with the saved
        // name.
        Visit.clickRow(list, 0);
        CustomerAddEdit edit = Device.next(customers, CustomerAddEdit.class);
        assertEquals("Dock Cafe", ((EditText) edit.findViewById(R.id.etNameTxtData)).getText().toString());
    }

    /** A new customer's birth date, picked when it was added, is kept when the customer is edited and saved without opening the date picker again. */
    @Test
    public void birthDateIsKeptWhenTheCustomerIsEditedAgain() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CustomerAddEdit form = fillNewCustomer(app, "visit-anyorder.sql");
        Visit.click(form.findViewById(R.id.etDOBTxtData));
        android.app.DatePickerDialog picker = (android.app.DatePickerDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // DatePicker months count from 0, so updateDate(1990, 2, 5) is 5 March 1990, stored as
        // 1990-03-05.
        picker.updateDate(1990, 2, 5);
        Visit.click(picker.getButton(android.app.DatePickerDialog.BUTTON_POSITIVE));
        Visit.clickMenu(form, R.id.item_next);
        Visit.returnResult(customers, form);
        new android.app.Instrumentation().callActivityOnDestroy(form);
        Visit.clickRow((ListView) customers.findViewById(android.R.id.list), 0);
        CustomerAddEdit edit = Device.next(customers, CustomerAddEdit.class);
        ((EditText) edit.findViewById(R.id.etPhTxtData)).setText("555-2002");
        Visit.clickMenu(edit, R.id.item_next);

        try (SQLiteDatabase db = Visit.db(app);
             Cursor c = db.rawQuery("SELECT Phone, DateOfBirth FROM RtCstAddChgDetail", null)) {
            assertTrue(c.moveToFirst());
            assertEquals("555-2002", c.getString(0));
            // One query checks both values: the new phone 555-2002 replaced 555-2001, and the date
            // is unchanged.
            assertEquals("1990-03-05", c.getString(1));
        }
    }

    /** With an office account, the new customer may be visited under it: its profile opens for the office account. */
    @Test
    public void newCustomerIsVisitedUnderTheOfficeAccount() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // visit-office.sql is loaded last, after visit-add.sql and visit-anyorder.sql.
        CustomerAddEdit form = fillNewCustomer(app, "visit-anyorder.sql", "visit-office.sql");
        Visit.clickMenu(form, R.id.item_next);
        Visit.returnResult(customers, form);
        Visit.clickRow((ListView) customers.findViewById(android.R.id.list), 0);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(customers.getString(R.string.Msg_Edit_Visit_Customer), org.robolectric.Shadows.shadowOf(ask).getMessage().toString());
        // With an office account, tapping the row asks Msg_Edit_Visit_Customer, and the negative
        // button leads to CustomerProfile instead of the edit form.
        Visit.click(ask.getButton(AlertDialog.BUTTON_NEGATIVE));
        Device.next(customers, CustomerProfile.class);
        assertEquals(1900, CustomerSession.getCustomerId());
    }

    /**
     * Set by fillNewCustomer, or directly in outletTypeIsRequired, and later steps of the same
     * test hand results back to it and read its list. Being static, it keeps the last test's
     * screen until it is reassigned.
     */
    static CustomerSelection customers;

    /** Customer selection -> add -> the new-customer form, filled in. */
    static CustomerAddEdit fillNewCustomer(Application app, String... scripts) throws Exception {
        // The array has one slot more than the extras, for visit-add.sql first. For example,
        // fillNewCustomer(app, "visit-shipto.sql") gives [visit-add.sql, visit-shipto.sql], and no
        // extras gives just [visit-add.sql].
        String[] all = new String[scripts.length + 1];
        all[0] = "visit-add.sql";
        System.arraycopy(scripts, 0, all, 1, scripts.length);
        customers = Visit.customers(app, all);
        Visit.clickMenu(customers, 101);
        CustomerAddEdit form = Device.next(customers, CustomerAddEdit.class);
        ((EditText) form.findViewById(R.id.etNameTxtData)).setText("Dock Cafe");
        // Outlet type and subtype both take their first entry, and outletTypeIsRequired shows that
        // the save fails without the type.
        pick(form, R.id.btnOLtypeTxtData, 0);
        pick(form, R.id.btnSubtypeTxtData, 0);
        ((EditText) form.findViewById(R.id.etAddressTxtData)).setText("2 Pier St");
        ((EditText) form.findViewById(R.id.etAddress4TxtData)).setText("Pier");
        ((EditText) form.findViewById(R.id.etContactNameTxtData)).setText("Di Fox");
        ((EditText) form.findViewById(R.id.etPhTxtData)).setText("555-2001");
        return form;
    }

    /** Opens a choice button's list and picks an entry, as the salesman does. */
    static void pick(android.app.Activity form, int button, int which) {
        Visit.click(form.findViewById(button));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Runs main-looper tasks due within two seconds after the dialog is shown and before an
        // entry is clicked.
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
        // No row view is passed, and which serves as both position and id.
        dialog.getListView().performItemClick(null, which, which);
        ShadowLooper.idleMainLooper();
    }
}
