/*
 * Logs in through Outlet with the merchandising and loyalty seeds and marks the customer as
 * visited. It then starts CustomerMessage directly and reads the expandable list's only group and
 * its first child through the adapter. The expected strings give each row's texts separated by '|'
 * as Outlet.texts returns them, so a whole row is compared in one assertion.
 */
package com.evdenor.xnapppresales.forms;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.widget.ExpandableListView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Outlet messages (an orphan screen, started directly for the visited outlet) show the programme message and its figures. */
@RunWith(RobolectricTestRunner.class)
public class CustomerMessageTest {
    /**
     * JUnit creates a new instance for each test, so this field holds the application of the
     * running test.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void messagesForTheOutletAreShown() throws Exception {
        Outlet.login(app, "merch-visit.sql", "merch-loyalty.sql");
        Outlet.visit(app, Outlet.CUSTOMER);
        CustomerMessage screen = Outlet.start(CustomerMessage.class, new Intent());
        ExpandableListView list = screen.getExpandableListView();
        assertEquals(1, list.getExpandableListAdapter().getGroupCount());
        // The adapter is asked to build views with a null convertView, so the check needs no
        // layout pass.
        assertEquals("A1|A2|M1|Gold tier this month", Outlet.texts(list.getExpandableListAdapter().getGroupView(0, false, null, list)));
        assertEquals("4500|10000|5500|Keep going", Outlet.texts(list.getExpandableListAdapter().getChildView(0, 0, true, null, list)));
    }
}
