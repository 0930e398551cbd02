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

/** J28: customer selection's prospects list the prospects near today's beat; one opens in the prospect form. */
@RunWith(RobolectricTestRunner.class)
public class ProspectTest {
    @Test
    public void nearbyProspectOpensInTheForm() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CustomerSelection customers = Visit.customers(app, "visit-prospect.sql");
        Visit.clickMenu(customers, 4);
        ProspectScreen prospects = Device.next(customers, ProspectScreen.class);
        ListView list = prospects.findViewById(android.R.id.list);
        assertEquals(1, list.getAdapter().getCount());
        Visit.clickRow(list, 0);
        ProspectAddEdit form = Device.next(prospects, ProspectAddEdit.class);
        assertEquals("Market Deli", ((EditText) form.findViewById(R.id.etNameTxtData)).getText().toString());
    }
}
