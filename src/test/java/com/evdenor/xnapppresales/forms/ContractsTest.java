/*
 * Drives the merchandising flow under Robolectric. After a login and an outlet visit, the fifth
 * main-menu row opens the contracts list, whose first group and child rows are checked. That
 * child's Details button opens the contract detail screen, whose primary and secondary display
 * pages are checked too. A second test builds the detail screen twice from one intent, destroying
 * the first instance, and checks that the second still opens.
 */
package com.evdenor.xnapppresales.forms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import com.evdenor.xnapppresales.Device;
import com.evdenor.xnappsales.ulph.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The outlet's display contracts from the merchandise menu, and a contract's primary and secondary displays. */
@RunWith(RobolectricTestRunner.class)
public class ContractsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void contractOpensWithItsDisplays() throws Exception {
        Outlet.login(app, "merch-visit.sql", "merch-stock.sql");
        Outlet.visit(app, Outlet.CUSTOMER);
        MerchandizeMenu menu = Outlet.start(MerchandizeMenu.class, new Intent());
        // Position 4 is the fifth row, and Device.next then requires the next screen to be
        // ContractsMain.
        Outlet.tap(menu, R.id.lv_MainMenu, 4);
        ContractsMain contracts = Device.next(menu, ContractsMain.class);
        ExpandableListView list = contracts.getExpandableListView();
        // The expected string holds the group row's texts in view order, separated by |.
        assertEquals("1|Cola end cap 2026|1200|300", Outlet.texts(list.getExpandableListAdapter().getGroupView(0, false, null, list)));
        View child = list.getExpandableListAdapter().getChildView(0, 0, true, null, list);
        assertEquals("Display|2|01/01/26|31/12/26|Details", Outlet.texts(child));
        child.findViewById(R.id.btnDetails).performClick();
        ContractsV1 details = Device.next(contracts, ContractsV1.class);
        // FragmentPagerAdapter tags each page fragment as android:switcher:<pager id>:<position>,
        // so page 0 holds the primary list and page 1 the secondary.
        ListView primary = details.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager_contracts + ":0").getView().findViewById(R.id.listViewPrimaryContract);
        assertEquals("1|End cap|40|120x180x40", Outlet.texts(primary.getAdapter().getView(0, null, primary)));
        ListView secondary = details.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager_contracts + ":1").getView().findViewById(R.id.listViewSecondaryContract);
        assertEquals("1|Chiller strip|3|01/01/26|30/06/26|60x10x5|By the till", Outlet.texts(secondary.getAdapter().getView(0, null, secondary)));
    }

    /** A contract's details open again after they were closed once. */
    @Test
    public void contractDetailsOpenAgain() throws Exception {
        Outlet.login(app, "merch-visit.sql", "merch-stock.sql");
        Intent details = new Intent(app, ContractsV1.class).putExtra(Contracts.extraKey, "1");
        // The first instance runs its whole lifecycle down to destroy before the second is built
        // from the same intent.
        Robolectric.buildActivity(ContractsV1.class, details).setup().pause().stop().destroy();
        assertFalse(Robolectric.buildActivity(ContractsV1.class, details).setup().get().isFinishing());
    }
}
