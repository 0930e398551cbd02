/*
 * Logs into an outlet with the merch-info data, opens the promotion information screen and taps
 * its first promotion to reach the details pager. The first test reads the mechanics tab's
 * assignment list. The second test first long-presses a slab on the info tab and then reads the
 * same list. Pager fragments are found by the tag a FragmentPagerAdapter gives each page:
 * "android:switcher:", the pager id, a colon and the position.
 */
package com.evdenor.xnapppresales.forms;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import androidx.viewpager.widget.ViewPager;
import com.evdenor.xnapppresales.Device;
import com.evdenor.xnappsales.ulph.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The promotion's assignment tab lists the products its assignment group gives (clsInformation_GetPromoProductGroup). */
@RunWith(RobolectricTestRunner.class)
public class PromotionAssignmentInfoTest {
    @Test
    public void assignmentTabListsTheFreeProduct() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PromotionInfo screen = Outlet.info(Outlet.login(app, "merch-info.sql"), 2, PromotionInfo.class);
        ListView list = screen.findViewById(R.id.listView_PromotionInfo);
        // The row is built with getView and is never attached to the list. The click goes to its
        // inner lstRowPromotionMain view rather than through the list's item click.
        list.getAdapter().getView(0, null, list).findViewById(R.id.lstRowPromotionMain).performClick(); // Buy 10 Cola get 1 Lemonade
        PromotionDetailsMainV1 details = Device.next(screen, PromotionDetailsMainV1.class);
        ((ViewPager) details.findViewById(R.id.pager_promotion_details)).setCurrentItem(PromotionDetailsMainV1.mechanicsTab);
        // Lets the pager create the mechanics-tab fragment. Without this, findFragmentByTag can
        // return null.
        ShadowLooper.idleMainLooper();
        View tab = details.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager_promotion_details + ":" + PromotionDetailsMainV1.mechanicsTab).getView();
        ListView products = tab.findViewById(R.id.listView_promotionAssignment);
        assertEquals(1, products.getAdapter().getCount());
        View row = products.getAdapter().getView(0, null, products);
        // The three cells are joined with single spaces: product code, description and free
        // quantity, which here is 1.
        assertEquals("P1002 Lemonade 1L 1", text(row, R.id.tv1) + " " + text(row, R.id.tv2) + " " + text(row, R.id.tv3));
    }

    /** A long press on the slab of 1,000 scales the free product by 1,000 over the least slab's 500. */
    @Test
    public void slabOfAThousandScalesTheFreeProduct() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // info-slabs.sql is loaded on top of the base data and gives the info tab at least two
        // slab rows.
        PromotionInfo screen = Outlet.info(Outlet.login(app, "merch-info.sql", "info-slabs.sql"), 2, PromotionInfo.class);
        ListView list = screen.findViewById(R.id.listView_PromotionInfo);
        list.getAdapter().getView(0, null, list).findViewById(R.id.lstRowPromotionMain).performClick(); // Buy 10 Cola get 1 Lemonade
        PromotionDetailsMainV1 details = Device.next(screen, PromotionDetailsMainV1.class);
        // The info tab is read without changing page, so it must already have been created when
        // the details screen opened.
        ListView slabs = details.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager_promotion_details + ":" + PromotionDetailsMainV1.infoTab)
                .getView().findViewById(R.id.listView_promotionMain);
        // Row 1 is the 1,000 slab, and the long press lands on its tv3 cell. Against the least
        // slab of 500, the ratio 1000 / 500 = 2 turns the free quantity 1 into the 2 asserted
        // below.
        slabs.getAdapter().getView(1, null, slabs).findViewById(R.id.tv3).performLongClick();
        ShadowLooper.idleMainLooper();
        // The mechanics tab is fetched by tag without selecting it, so it must already exist
        // beside the info tab.
        View tab = details.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager_promotion_details + ":" + PromotionDetailsMainV1.mechanicsTab).getView();
        ListView products = tab.findViewById(R.id.listView_promotionAssignment);
        View row = products.getAdapter().getView(0, null, products);
        assertEquals("P1002 Lemonade 1L 2", text(row, R.id.tv1) + " " + text(row, R.id.tv2) + " " + text(row, R.id.tv3));
    }

    /**
     * Reads the text of the view with the given id in a row. A ClassCastException follows if that
     * id names something other than a TextView.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
