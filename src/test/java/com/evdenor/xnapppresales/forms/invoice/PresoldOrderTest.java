package com.evdenor.xnapppresales.forms.invoice;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import app.data.CreditMode;
import com.evdenor.xnapppresales.VanVisit;
import com.evdenor.xnapppresales.forms.AssetTracking;
import com.evdenor.xnapppresales.forms.OperationMenu;
import com.evdenor.xnappsales.ulph.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

/** With presold orders on, Invoice opens PresoldOrder with the order due today; tapping it opens the invoice for that order with its undelivered lines. */
@RunWith(RobolectricTestRunner.class)
public class PresoldOrderTest {
    @Test
    public void presoldOrderOpensItsDelivery() throws Exception {
        Intent delivery = delivery("invoice-presold.sql");
        assertEquals(InvoiceSalesV2.class.getName(), delivery.getComponent().getClassName());
        assertEquals(2, delivery.getIntExtra("OrderType", 0));
        assertEquals("SO-3001", delivery.getStringExtra("PrevTransactionKey"));
        // the delivery takes the order's undelivered lines: Cola 4, Water 6 - 1
        VanVisit.start(InvoiceSalesV2.class, delivery);
        assertEquals(4, InvoiceSales.orderItems.get(0).getOrderQty(), 0.001);
        assertEquals(5, InvoiceSales.orderItems.get(1).getOrderQty(), 0.001);
    }

    /** On a route of type 6 with stock control, the delivery of 60 Cola is capped at the van's 50. */
    @Test
    public void presoldDeliveryIsCappedAtTheVanStock() throws Exception {
        VanVisit.start(InvoiceSalesV2.class, delivery("invoice-presold.sql", "invoice-presold-van.sql"));
        assertEquals(50, InvoiceSales.orderItems.get(0).getOrderQty(), 0.001);
    }

    /** A customer with a company cooler has it scanned first; the scan's OK then opens PresoldOrder with the order due today. */
    @Test
    public void assetScanLeadsToThePresoldOrder() throws Exception {
        Application ctx = RuntimeEnvironment.getApplication();
        ctx.getSharedPreferences("AppConfig", 0).edit().putInt("PRESOLDORDERENABLED", 1).commit();
        VanVisit.open(ctx, "invoice-presold.sql", "invoice-asset.sql");
        new CreditMode(ctx).loadCustomerSaleData(VanVisit.CUSTOMER); // as CustomerSelection loads the customer
        OperationMenu menu = VanVisit.start(OperationMenu.class, new Intent(ctx, OperationMenu.class).putExtra("Calling Class", ""));
        menu.performClick(ctx.getString(R.string.MenuBtnText_Invoice));
        VanVisit.settle();
        Intent scan = Shadows.shadowOf(menu).getNextStartedActivity();
        assertEquals(AssetTracking.class.getName(), scan.getComponent().getClassName());
        Shadows.shadowOf(menu).receiveResult(scan, Activity.RESULT_OK, new Intent());
        ShadowLooper.idleMainLooper();
        assertEquals(PresoldOrder.class.getName(), Shadows.shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        new CreditMode(ctx); // the next customer starts without this one's asset status
    }

    /** OperationMenu's Invoice opens PresoldOrder with the order due today; tapping it gives the delivery's intent. */
    static Intent delivery(String... scripts) throws Exception {
        Application ctx = RuntimeEnvironment.getApplication();
        ctx.getSharedPreferences("AppConfig", 0).edit().putInt("PRESOLDORDERENABLED", 1).commit();
        VanVisit.open(ctx, scripts);
        OperationMenu menu = VanVisit.start(OperationMenu.class, new Intent(ctx, OperationMenu.class).putExtra("Calling Class", ""));
        menu.performClick(ctx.getString(app.data.RouteControl.getRouteType() == 6 ? R.string.MenuBtnText_Delivery : R.string.MenuBtnText_Invoice)); // route type 6 names it Delivery
        VanVisit.settle();
        PresoldOrder orders = VanVisit.start(PresoldOrder.class, Shadows.shadowOf(menu).getNextStartedActivity());
        assertEquals(1, orders.orderList.size());
        assertEquals("SO-3001", orders.orderList.get(0).get("DocumentNo"));
        orders.listView.performItemClick(orders.listView.getChildAt(0), 0, 0);
        ShadowLooper.idleMainLooper();
        return Shadows.shadowOf(orders).getNextStartedActivity();
    }
}
