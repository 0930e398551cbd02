/*
 * Walks a merchandise visit from the menu through the first location's stock check. The first
 * brand's detail gets 6 facings and nothing else, and the check is saved and confirmed, which
 * opens the pick list. The checklist's second tab is then read row by row and its third reminder
 * is answered with a reason and a remark. The answer is checked in xdFieldReminder for the latest
 * visit.
 */
package com.evdenor.xnapppresales.forms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import com.evdenor.xnapppresales.Device;
import com.evdenor.xnappsales.ulph.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * A shelf checked by brand (facings counted, no items, no expiry, no competitor promotion) leaves field
 * reminders for what was not taken; the checklist's Field reminder tab lists them and stores the answer to one.
 */
@RunWith(RobolectricTestRunner.class)
public class FieldReminderStockCheckTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void remindersOfTheStockCheckAreListedAndAnswered() throws Exception {
        Outlet.login(app, "merch-visit.sql", "merch-info.sql", "merch-stock.sql");
        Outlet.visit(app, Outlet.CUSTOMER);
        MerchandizeMenu menu = Outlet.start(MerchandizeMenu.class, new Intent());
        Outlet.tap(menu, R.id.lv_MainMenu, 0);
        MerchandiseLocation locations = Device.next(menu, MerchandiseLocation.class);
        Outlet.tap(locations, R.id.lv_MainMenu, 0);
        MerchandiseStockCheck check = Device.next(locations, MerchandiseStockCheck.class);
        ListView brands = check.findViewById(R.id.lvStockCheck);
        // The row is built from the adapter and the click goes to its inner lstRow1 view, which
        // starts the detail screen for a result.
        brands.getAdapter().getView(0, null, brands).findViewById(R.id.lstRow1).performClick();
        ShadowActivity.IntentForResult toDetail = Shadows.shadowOf(check).getNextStartedActivityForResult();
        // The detail activity is built from the started intent, since the check's start request
        // only records it.
        MerchandiseStockDetailsMainV1 detail = Robolectric.buildActivity(MerchandiseStockDetailsMainV1.class, toDetail.intent).setup().get();
        ShadowLooper.idleMainLooper();
        // ViewPager fragments are tagged android:switcher:<pager id>:<position>; position 0 holds
        // the counts.
        View counts = detail.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager_stocks_details + ":0").getView();
        ((EditText) counts.findViewById(R.id.etMRPFacing)).setText("6");
        // Only the facing count is entered, so expiry, promotion and item quantities stay untaken
        // and leave reminders.
        detail.findViewById(R.id.btnDone).performClick();
        // The OK result is delivered to the check against the same intent.
        Shadows.shadowOf(check).receiveResult(toDetail.intent, Activity.RESULT_OK, new Intent());
        Outlet.menu(check, R.id.toolbar_footer, R.id.item_done);
        // Done asks for confirmation; its positive button saves the check.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        Device.next(check, MerchandisePickList.class); // the last location done: reminders are set, the pick list opens

        Outlet.tap(menu, R.id.lv_MainMenu, 5);
        CheckListMainV1 main = Device.next(menu, CheckListMainV1.class);
        // Page 1 is the Field reminder tab; idling lets its fragment be created before it is
        // looked up.
        main.pager.setCurrentItem(1);
        ShadowLooper.idleMainLooper();
        ListView reminders = main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager_checklist + ":1").getView().findViewById(R.id.lv_CheckList);
        StringBuilder shown = new StringBuilder();
        // Each row's texts are joined on one line so the whole list is compared in a single
        // assertion.
        for (int i = 0; i < reminders.getAdapter().getCount(); i++) {
            shown.append(Outlet.texts(reminders.getAdapter().getView(i, null, reminders))).append('\n');
        }
        assertEquals("Expiry not taken for some of the Category in Stock Check - Main shelf\n"
                + "Promotion not taken for some of the Category in Stock Check - Main shelf\n"
                + "Qty not taken for some of the items in Stock Check - Main shelf\n", shown.toString());

        // Row 2, the quantity reminder, is clicked with position and id both 2; the 2 second idle
        // lets the click's posted work run before the details screen is taken.
        reminders.performItemClick(reminders.getAdapter().getView(2, null, reminders), 2, 2);
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
        CheckListDetails details = Device.next(main, CheckListDetails.class);
        ((Spinner) details.findViewById(R.id.spinnerReason)).setSelection(1);
        // Idling after the selection lets the spinner's listener run before the remark is typed.
        ShadowLooper.idleMainLooper();
        ((EditText) details.findViewById(R.id.etRemark)).setText("Back room locked");
        Outlet.menu(details, R.id.toolbar_footer, R.id.item_done);
        assertTrue(details.isFinishing());
        // Spinner position 1 is stored as reason 2, with the remark and a filled ResponseDate.
        assertEquals("2:Back room locked", Outlet.scalar("SELECT Reason || ':' || Remarks FROM xdFieldReminder WHERE CustomerID = 501 AND ReminderTypeID = 1"
                + " AND Description LIKE 'Qty not taken%' AND ResponseDate IS NOT NULL AND VisitKey = (SELECT MAX(VisitKey) FROM RtCstOpControl)"));
    }
}
