package com.evdenor.xnapppresales.forms;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.widget.EditText;
import android.widget.ListView;
import com.evdenor.xnapppresales.Device;
import com.evdenor.xnapppresales.ProspectScreen;
import com.evdenor.xnappsales.ulph.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** Customer selection's prospects list the prospects near today's beat, the filter shows all; one opens in the prospect form. */
@RunWith(RobolectricTestRunner.class)
public class ProspectTest {
    @Test
    public void nearbyProspectOpensInTheForm() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CustomerSelection customers = Visit.customers(app, "visit-prospect.sql");
        Visit.clickMenu(customers, 4);
        ProspectScreen prospects = Device.next(customers, ProspectScreen.class);
        ListView list = prospects.findViewById(android.R.id.list);
        assertEquals("only the prospect near the beat", 1, list.getAdapter().getCount());

        // the filter's "all prospects" lists the far one too
        Visit.clickMenu(prospects, R.id.item_filter);
        FilterProspect filter = Device.next(prospects, FilterProspect.class);
        ListView choices = filter.findViewById(R.id.list);
        Shadows.shadowOf(choices).populateItems();
        choices.performItemClick(choices.getChildAt(2), 2, 2);
        Visit.returnResult(prospects, filter);
        assertEquals(2, list.getAdapter().getCount());

        Visit.clickRow(list, 1);
        ProspectAddEdit form = Device.next(prospects, ProspectAddEdit.class);
        assertEquals("the tapped prospect", "Far Farm Shop", ((EditText) form.findViewById(R.id.etNameTxtData)).getText().toString());
        // it has no date of birth: the date shows empty, its later fields are filled and the form is locked
        assertEquals("", ((EditText) form.findViewById(R.id.etDOBTxtData)).getText().toString());
        assertEquals("555-3002", ((EditText) form.findViewById(R.id.etPhTxtData)).getText().toString());
        assertEquals(true, form.fieldsLocked);
        assertEquals("no area type: none shown", "", ((android.widget.Button) form.findViewById(R.id.btnAreaTypeTxtData)).getText().toString());
    }

    /** With the ADD_EDIT_PROSPECT template the tapped prospect opens in ProspectAddEditV1 with its name. */
    @Test
    public void templateFormShowsTheProspect() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CustomerSelection customers = Visit.customers(app, "visit-prospect.sql", "visit-prospectv1.sql");
        Visit.clickMenu(customers, 4);
        ProspectScreen prospects = Device.next(customers, ProspectScreen.class);
        Visit.clickRow((ListView) prospects.findViewById(android.R.id.list), 0);
        ProspectAddEditV1 form = Device.next(prospects, ProspectAddEditV1.class);
        assertEquals("Market Deli", ((EditText) form.formFields.get(0).getView()).getText().toString());
    }

    /** A prospect with no coordinates is passed over; the one near the beat is still listed. */
    @Test
    public void prospectWithoutCoordinatesLeavesTheOthersListed() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CustomerSelection customers = Visit.customers(app, "visit-prospect.sql", "visit-prospect-nogeo.sql");
        Visit.clickMenu(customers, 4);
        ProspectScreen prospects = Device.next(customers, ProspectScreen.class);
        assertEquals(1, ((ListView) prospects.findViewById(android.R.id.list)).getAdapter().getCount());
    }
}
