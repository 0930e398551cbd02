/*
 * Opens the loyalty screens for Outlet.CUSTOMER after logging in with the visit and loyalty
 * scripts. Each test starts its screen directly instead of going through the customer profile. The
 * first test reads the first promotion row and the value field. The second adds a cap script,
 * long-clicks that row to open PromotionDetailsMainV1, and reads the quota list on its route tab.
 * The third opens the programme list, taps the first programme, and checks the scheme's name,
 * target and achieved amount.
 */
package com.evdenor.xnapppresales.forms;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;
import com.evdenor.xnappsales.ulph.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The outlet's loyalty promotions with the incentive still to earn, and its loyalty programmes. */
@RunWith(RobolectricTestRunner.class)
public class LoyaltyTest {
    /**
     * JUnit makes a new instance for each test, so each test gets this field afresh; it is the one
     * Robolectric application.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void loyaltyPromotionShowsTheIncentiveLeft() throws Exception {
        Outlet.login(app, "merch-visit.sql", "merch-loyalty.sql");
        Outlet.visit(app, Outlet.CUSTOMER);
        // Started with an empty intent; the screen takes the outlet from the visit Outlet.visit
        // has just set up.
        CustomerLoyaltyPromotions screen = Outlet.start(CustomerLoyaltyPromotions.class, new Intent()); // CustomerProfile item 9
        ListView list = screen.findViewById(R.id.listViewLoyaltyPromotioon);
        // The first row's texts are compared as one string with the fields separated by |.
        assertEquals("LOY9101|0|30|Cola club points", Outlet.texts(list.getAdapter().getView(0, null, list)));
        // The value field shows the same 30 as the row's third field, the incentive still to earn.
        assertEquals("30", ((TextView) screen.findViewById(R.id.tvValText)).getText().toString());
    }

    @Test
    public void cappedLoyaltyPromotionShowsItsCapInTheRouteQuota() throws Exception {
        Outlet.login(app, "merch-visit.sql", "merch-loyalty.sql", "merch-loyalty-cap.sql");
        Outlet.visit(app, Outlet.CUSTOMER);
        CustomerLoyaltyPromotions screen = Outlet.start(CustomerLoyaltyPromotions.class, new Intent());
        ListView list = screen.findViewById(R.id.listViewLoyaltyPromotioon);
        // Calls the long-click listener directly on row 0, which is what opens the promotion
        // details.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getAdapter().getView(0, null, list), 0, 0);
        PromotionDetailsMainV1 details = com.evdenor.xnapppresales.Device.next(screen, PromotionDetailsMainV1.class);
        ((androidx.viewpager.widget.ViewPager) details.findViewById(R.id.pager_promotion_details)).setCurrentItem(PromotionDetailsMainV1.routeTab);
        // Runs the pending fragment transaction; without it the route tab's fragment would not
        // exist yet for the lookup below.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        // A FragmentPagerAdapter tags each fragment "android:switcher:<pager id>:<position>", so
        // this tag finds the route tab's fragment.
        ListView quota = details.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager_promotion_details + ":" + PromotionDetailsMainV1.routeTab).getView().findViewById(R.id.listView_promotionQuota);
        // The route quota row with the values set by merch-loyalty-cap.sql.
        assertEquals("Route|40|10|30|25", Outlet.texts(quota.getAdapter().getView(0, null, quota)));
    }

    @Test
    public void loyaltyProgrammeOpensWithTargetAndAchievement() throws Exception {
        Outlet.login(app, "merch-visit.sql", "merch-loyalty.sql");
        Outlet.visit(app, Outlet.CUSTOMER);
        // The CUSTOMERLOYALTY extra tells the list which customer's programmes to load.
        LoyaltyProgramsList programmes = Outlet.start(LoyaltyProgramsList.class, new Intent().putExtra("CUSTOMERLOYALTY", Outlet.CUSTOMER)); // CustomerProfileV1 item 13
        Outlet.tap(programmes, R.id.listView_loyalty, 0);
        LoyaltyschemePromotionDetails details = com.evdenor.xnapppresales.Device.next(programmes, LoyaltyschemePromotionDetails.class);
        // The three text views are joined with spaces, and the amounts appear with thousands
        // separators.
        assertEquals("Gold outlets 10,000 4,500", ((TextView) details.findViewById(R.id.txt_SchemeName)).getText() + " "
                + ((TextView) details.findViewById(R.id.txt_TargetAmt)).getText() + " " + ((TextView) details.findViewById(R.id.txt_AchievedAmt)).getText());
    }
}
