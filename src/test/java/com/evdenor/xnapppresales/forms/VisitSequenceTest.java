package com.evdenor.xnapppresales.forms;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.widget.ListView;
import app.data.CustomerSession;
import com.evdenor.xnapppresales.Device;
import com.evdenor.xnappsales.ulph.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

/** Route parameter 210: in mode 0 customers are visited in route sequence; mode 1 allows any order. */
@RunWith(RobolectricTestRunner.class)
public class VisitSequenceTest {
    @Test
    public void outOfSequenceCustomerIsRefused() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CustomerSelection customers = Visit.customers(app);
        Visit.clickRow((ListView) customers.findViewById(android.R.id.list), 1);
        assertEquals(customers.getString(R.string.Msg_VisitCustomerInSequence),
                Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void anyOrderModeOpensTheSecondCustomer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CustomerSelection customers = Visit.customers(app, "visit-anyorder.sql");
        Visit.clickRow((ListView) customers.findViewById(android.R.id.list), 1);
        Device.next(customers, CustomerProfile.class);
        assertEquals(1002, CustomerSession.getCustomerId());
    }
}
