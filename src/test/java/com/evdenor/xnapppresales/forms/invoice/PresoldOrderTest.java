package com.evdenor.xnapppresales.forms.invoice;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import com.evdenor.xnapppresales.VanVisit;
import com.evdenor.xnapppresales.forms.OperationMenu;
import com.evdenor.xnappsales.ulph.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

/** J52: with presold orders on, Invoice opens PresoldOrder with the order due today; tapping it opens the invoice for that order. */
@RunWith(RobolectricTestRunner.class)
public class PresoldOrderTest {
    @Test
    public void presoldOrderOpensItsDelivery() throws Exception {
        Application ctx = RuntimeEnvironment.getApplication();
        ctx.getSharedPreferences("AppConfig", 0).edit().putInt("PRESOLDORDERENABLED", 1).commit();
        VanVisit.open(ctx, "invoice-presold.sql");
        OperationMenu menu = VanVisit.start(OperationMenu.class, new Intent(ctx, OperationMenu.class).putExtra("Calling Class", ""));
        menu.performClick(ctx.getString(R.string.MenuBtnText_Invoice));
        VanVisit.settle();
        PresoldOrder orders = VanVisit.start(PresoldOrder.class, Shadows.shadowOf(menu).getNextStartedActivity());
        assertEquals(1, orders.orderList.size());
        assertEquals("SO-3001", orders.orderList.get(0).get("DocumentNo"));
        orders.listView.performItemClick(orders.listView.getChildAt(0), 0, 0);
        ShadowLooper.idleMainLooper();
        Intent delivery = Shadows.shadowOf(orders).getNextStartedActivity();
        assertEquals(InvoiceSalesV2.class.getName(), delivery.getComponent().getClassName());
        assertEquals(2, delivery.getIntExtra("OrderType", 0));
        assertEquals("SO-3001", delivery.getStringExtra("PrevTransactionKey"));
    }
}
