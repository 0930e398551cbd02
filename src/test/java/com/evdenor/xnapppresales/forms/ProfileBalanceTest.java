/*
 * Drives customer selection, loaded from two SQL scripts, into the V1 customer profile and checks
 * its two outstanding-invoice labels. Each label is a localized resource string with the value
 * appended to it.
 */
package com.evdenor.xnapppresales.forms;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.widget.ListView;
import com.evdenor.xnapppresales.Device;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The V1 profile shows what Corner Grocer still owes (100 + 50 + 20) and on how many invoices; the paid one is not counted. */
@RunWith(RobolectricTestRunner.class)
public class ProfileBalanceTest {
    @Test
    public void profileShowsTheOutstandingInvoices() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The expected 170 and 3 both come from the rows in invoice-review.sql, so changing that
        // script changes both assertions.
        CustomerSelection customers = Visit.customers(app, "visit-v1.sql", "invoice-review.sql");
        Visit.clickRow((ListView) customers.findViewById(android.R.id.list), 0);
        CustomerProfileV1 profile = Device.next(customers, CustomerProfileV1.class);
        // The label and its value are joined with no separator, so the expected text is the
        // resource string immediately followed by 170.
        assertEquals(app.getString(com.evdenor.xnappsales.ulph.R.string.LblText_OSVal) + "170", profile.osValueTextView.getText().toString());
        assertEquals(app.getString(com.evdenor.xnappsales.ulph.R.string.LblText_OS) + "3", profile.osTextView.getText().toString());
    }
}
