/*
 * Builds the customer list from two seed files, opens the new-customer form through menu item 101
 * and taps its district field. It then narrows the PickupSearchList it opens and feeds that
 * screen's result back to the form.
 */
package com.evdenor.xnapppresales.forms;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.widget.Button;
import android.widget.ListView;
import app.form.FieldTag;
import com.evdenor.xnapppresales.Device;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** District pick: the new-customer form's district field opens PickupSearchList; the search narrows the districts and the tapped one fills the field. */
@RunWith(RobolectricTestRunner.class)
public class PickupSearchListTest {
    @Test
    public void searchedDistrictFillsTheField() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CustomerSelection customers = Visit.customers(app, "visit-add.sql", "visit-street.sql");
        Visit.clickMenu(customers, 101);
        CustomerAddEditV1 form = Device.next(customers, CustomerAddEditV1.class);
        // The form's second field row is the district button; its text shows the picked name while
        // its FieldTag holds the code.
        Button district = (Button) form.fieldRows.get(1).getView();
        Visit.click(district);
        PickupSearchList pickup = Device.next(form, PickupSearchList.class);
        ListView list = pickup.listView;
        assertEquals(2, list.getAdapter().getCount());

        // The query is set without submitting, so any narrowing comes from the text change; the
        // looper then runs so the filtered count is in place.
        pickup.searchView.setQuery("hill", false);
        ShadowLooper.idleMainLooper();
        assertEquals(1, list.getAdapter().getCount());
        Visit.clickRow(list, 0);
        // The picker's result is handed back to the form by hand before the field is read.
        Visit.returnResult(form, pickup);
        assertEquals("Hill district", district.getText().toString());
        assertEquals("D20", ((FieldTag) district.getTag()).getValue());
    }
}
