/*
 * Logs in with the merchandising seeds and opens a visit for Outlet.CUSTOMER. It then goes from
 * row 5 of MerchandizeMenu to the checklist, marks the first item's status, and opens that item's
 * details. There it picks a reason, types a remark and presses done. The stored response is read
 * back for customer 501 and the newest visit key.
 */
package com.evdenor.xnapppresales.forms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import com.evdenor.xnapppresales.Device;
import com.evdenor.xnappsales.ulph.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The outlet checklist from the merchandise menu: an item marked done, with reason and remark, is stored for the visit. */
@RunWith(RobolectricTestRunner.class)
public class CheckListTest {
    /**
     * The application context is shared by every helper call in the test.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void checkedItemIsStored() throws Exception {
        Outlet.login(app, "merch-visit.sql", "merch-stock.sql");
        Outlet.visit(app, Outlet.CUSTOMER);
        MerchandizeMenu menu = Outlet.start(MerchandizeMenu.class, new Intent());
        Outlet.tap(menu, R.id.lv_MainMenu, 5);
        CheckListMainV1 main = Device.next(menu, CheckListMainV1.class);
        // The pager's first tab is found by the tag FragmentPagerAdapter gives its fragments,
        // "android:switcher:<pager id>:<position>".
        View tab = main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager_checklist + ":0").getView();
        ListView items = tab.findViewById(R.id.lv_CheckList);
        // The first row is built straight from the adapter, so it exists even before the list has
        // laid out its children.
        View row = items.getAdapter().getView(0, null, items);
        assertEquals("Price tags on every facing", Outlet.texts(row));
        // Tapping the status marks the item; this is the Status 1 the final check expects.
        row.findViewById(R.id.li_Status).performClick();
        Outlet.tap(main, R.id.lv_CheckList, 0);
        CheckListDetails details = Device.next(main, CheckListDetails.class);
        ((Spinner) details.findViewById(R.id.spinnerReason)).setSelection(1);
        // Lets the spinner's posted selection callback run before the remark is typed.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        ((EditText) details.findViewById(R.id.etRemark)).setText("Two tags replaced");
        Outlet.menu(details, R.id.toolbar_footer, R.id.item_done);
        assertTrue(details.isFinishing());
        // The expected "3:1:2:Two tags replaced" is CheckListID 3, Status 1, Reason 2 and the
        // remark; the subquery limits it to the newest visit in RtCstOpControl.
        assertEquals("3:1:2:Two tags replaced", Outlet.scalar("SELECT CheckListID || ':' || Status || ':' || Reason || ':' || Remarks FROM xdCheckListResponse"
                + " WHERE CustomerID = 501 AND VisitKey = (SELECT MAX(VisitKey) FROM RtCstOpControl)"));
    }
}
