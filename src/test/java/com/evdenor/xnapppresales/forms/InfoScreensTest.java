/*
 * Logs into an outlet with seed scripts and opens one Info menu entry, chosen by the number passed
 * to Outlet.info, then checks what that screen's adapters render. Row views are built straight
 * from each adapter with a null convertView, so no list has to be laid out first. Detail screens
 * are reached by clicking a row's inner layout and opening the activity it started. Their tabs are
 * then found by the tag the pager's fragment adapter gives each page. The helpers read a
 * TextView's text or open one promotion and return its route-quota row.
 */
package com.evdenor.xnapppresales.forms;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.widget.ListView;
import android.widget.TextView;
import com.evdenor.xnapppresales.Device;
import com.evdenor.xnappsales.ulph.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The Info menu's screens show what the master data holds. */
@RunWith(RobolectricTestRunner.class)
public class InfoScreensTest {
    /**
     * JUnit makes a new instance for each test, so every test reads the application that
     * Robolectric set up for it.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void productInfoListsTheProductsWithTheirPrices() throws Exception {
        ProductInfo screen = Outlet.info(Outlet.login(app, "merch-info.sql"), 0, ProductInfo.class);
        ListView list = screen.findViewById(R.id.listView_ProductInfo);
        // The product adapter may not be set yet when the screen opens, so the test waits for it
        // before counting.
        Outlet.await(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getCount());
        // Position 1 is the second product; getView inflates a new row for it.
        android.view.View row = list.getAdapter().getView(1, null, list);
        assertEquals("Lemonade 1L", ((TextView) row.findViewById(R.id.tv2)).getText().toString());
    }

    @Test
    public void customerInfoShowsTheOutletAndItsCreditLimit() throws Exception {
        CustomerInformation screen = Outlet.info(Outlet.login(app, "merch-visit.sql"), 1, CustomerInformation.class);
        android.widget.ExpandableListView list = screen.findViewById(android.R.id.list);
        // Group 0 is the outlet with its address, and child 0 of that group holds the credit
        // limit, shown with a thousands separator, for example 2,500.
        android.view.View group = list.getExpandableListAdapter().getGroupView(0, false, null, list);
        assertEquals("Corner Shop (5 High Street )", ((TextView) group.findViewById(R.id.tvCustAddr)).getText().toString());
        android.view.View child = list.getExpandableListAdapter().getChildView(0, 0, true, null, list);
        assertEquals("2,500", ((TextView) child.findViewById(R.id.tvCreditLimitValue)).getText().toString());
    }

    @Test
    public void promotionInfoOpensThePromotionWithItsRules() throws Exception {
        PromotionInfo screen = Outlet.info(Outlet.login(app, "merch-info.sql"), 2, PromotionInfo.class);
        ListView list = screen.findViewById(R.id.listView_PromotionInfo);
        android.view.View row = list.getAdapter().getView(0, null, list);
        assertEquals("Buy 10 Cola get 1 Lemonade", ((TextView) row.findViewById(R.id.tvSchemeDesc)).getText().toString());
        assertEquals("On quantity", ((TextView) row.findViewById(R.id.tvQualification)).getText().toString());
        // The click goes to the row's inner layout, not to the list item, because that layout is
        // what launches the details screen.
        row.findViewById(R.id.lstRowPromotionMain).performClick();
        PromotionDetailsMainV1 details = Device.next(screen, PromotionDetailsMainV1.class);
        // A fragment pager adapter tags each page "android:switcher:<pager id>:<position>", so tag
        // ":1" is the second page, which holds the qualification rules.
        android.view.View tab = details.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager_promotion_details + ":1").getView();
        android.widget.ExpandableListView rules = tab.findViewById(R.id.listView_promotionQualification);
        android.view.View rule = rules.getExpandableListAdapter().getGroupView(0, false, null, rules);
        // The rule row's code, description and quantity are joined with spaces so that one
        // assertion checks all three, for example P1001, Cola 330ml, 10.
        assertEquals("P1001 Cola 330ml 10", text(rule, R.id.tvCode) + " " + text(rule, R.id.tvDesc) + " " + text(rule, R.id.tvQty));
    }

    /** The route-quota tab lists the route's quota of the plan (clsInformation_GetPromoQuotaRoute) or of its quota code (_ByCode). */
    @Test
    public void promotionDetailsShowTheRouteQuota() throws Exception {
        // The extra seed adds the quota data; each promotion is found by its description, and its
        // quota row is compared as the pipe-separated string the helper returns.
        PromotionInfo screen = Outlet.info(Outlet.login(app, "merch-info.sql", "info-routequota.sql"), 2, PromotionInfo.class);
        assertEquals("Route|100|40|60", routeQuota(screen, "Cola 1.00 off, route quota"));
        assertEquals("Route|50|5|45", routeQuota(screen, "Lemonade 0.50 off, shared quota"));
    }

    /**
     * Clicks the row whose description matches, then opens the activity that click started; if no
     * row matches, no details intent is queued.
     */
    private static String routeQuota(PromotionInfo screen, String promotion) {
        ListView list = screen.findViewById(R.id.listView_PromotionInfo);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            android.view.View row = list.getAdapter().getView(i, null, list);
            if (text(row, R.id.tvSchemeDesc).equals(promotion)) {
                // Runs the main-looper work queued for the next two seconds before the click, so
                // the row responds as it would on a settled screen.
                ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
                row.findViewById(R.id.lstRowPromotionMain).performClick();
            }
        }
        // The details screen is built here with its own controller so that it can be torn down at
        // the end, leaving the list screen free to open a second promotion.
        org.robolectric.android.controller.ActivityController<PromotionDetailsMainV1> opened = org.robolectric.Robolectric.buildActivity(PromotionDetailsMainV1.class, org.robolectric.Shadows.shadowOf(screen).getNextStartedActivity()).setup();
        PromotionDetailsMainV1 details = opened.get();
        ((androidx.viewpager.widget.ViewPager) details.findViewById(R.id.pager_promotion_details)).setCurrentItem(PromotionDetailsMainV1.routeTab);
        ShadowLooper.idleMainLooper();
        ListView quota = details.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager_promotion_details + ":" + PromotionDetailsMainV1.routeTab).getView().findViewById(R.id.listView_promotionQuota);
        String shown = Outlet.texts(quota.getAdapter().getView(0, null, quota));
        opened.pause().stop().destroy(); // back to the list
        return shown;
    }

    @Test
    public void tprInfoListsTheReducedProductWithItsAmount() throws Exception {
        TPRInfo screen = Outlet.info(Outlet.login(app, "merch-info.sql"), 4, TPRInfo.class);
        ListView list = screen.findViewById(R.id.listView_ProductInfo);
        // As on the product screen, the adapter may be set after the screen opens, so the test
        // waits for it.
        Outlet.await(() -> list.getAdapter() != null);
        assertEquals(1, list.getAdapter().getCount());
        android.view.View row = list.getAdapter().getView(0, null, list);
        // Only tv1, tv3 and tv4 are read: code, description and amount, for example P1002,
        // Lemonade 1.50 off, 1.5.
        assertEquals("P1002 Lemonade 1.50 off 1.5", text(row, R.id.tv1) + " " + text(row, R.id.tv3) + " " + text(row, R.id.tv4));
    }

    @Test
    public void capQuotaInfoShowsTheRemainingQuota() throws Exception {
        CapQuotaInfo screen = Outlet.info(Outlet.login(app, "merch-info.sql"), 5, CapQuotaInfo.class);
        ListView list = screen.findViewById(R.id.lvCapQuotaInfo);
        android.view.View row = list.getAdapter().getView(0, null, list);
        // On this screen tvQualification holds the remaining quota, 75 for the seeded cap.
        assertEquals("CAP71 Cola cap 75", text(row, R.id.tvSchemeCode) + " " + text(row, R.id.tvSchemeDesc) + " " + text(row, R.id.tvQualification));
        row.findViewById(R.id.lstRow1).performClick();
        CapQuotaDetailsMainV1 details = Device.next(screen, CapQuotaDetailsMainV1.class);
        // Page 0 of the cap-quota pager lists the cap's items.
        android.view.View tab = details.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager_cap_quota_details + ":0").getView();
        ListView items = tab.findViewById(R.id.listCapQuotaDetails);
        assertEquals("P1001|Cola 330ml", Outlet.texts(items.getAdapter().getView(0, null, items)));
    }

    @Test
    public void capQuotaSummaryShowsWithoutTheItemList() throws Exception {
        // info-capnoitems.sql leaves the cap without items, and page 1, the summary, must still
        // show exactly one row.
        CapQuotaInfo screen = Outlet.info(Outlet.login(app, "merch-info.sql", "info-capnoitems.sql"), 5, CapQuotaInfo.class);
        ListView list = screen.findViewById(R.id.lvCapQuotaInfo);
        list.getAdapter().getView(0, null, list).findViewById(R.id.lstRow1).performClick();
        CapQuotaDetailsMainV1 details = Device.next(screen, CapQuotaDetailsMainV1.class);
        android.view.View tab = details.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager_cap_quota_details + ":1").getView();
        ListView summary = tab.findViewById(R.id.listCapQuotaDetails);
        assertEquals(1, summary.getAdapter().getCount());
    }

    /**
     * The id must exist in the given view and must be a TextView.
     */
    private static String text(android.view.View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
