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

/** J51: on a van-sales visit, OperationMenu's Invoice opens InvoiceSalesV2 (param 330) listing the products with their prices. */
@RunWith(RobolectricTestRunner.class)
public class InvoiceSalesV2Test {
    @Test
    public void invoiceMenuOpensTheVanProductsAtTheirPrices() throws Exception {
        Application ctx = RuntimeEnvironment.getApplication();
        VanVisit.open(ctx);
        OperationMenu menu = VanVisit.start(OperationMenu.class, new Intent(ctx, OperationMenu.class).putExtra("Calling Class", ""));
        menu.performClick(ctx.getString(R.string.MenuBtnText_Invoice));
        VanVisit.settle();
        Intent next = Shadows.shadowOf(menu).getNextStartedActivity();
        InvoiceSalesV2 sales = VanVisit.start(InvoiceSalesV2.class, next);
        assertEquals(2, sales.itemList.size());
        assertEquals("P1001", sales.itemList.get(0).getItemCode());
        assertEquals(2.0, sales.itemList.get(0).getPrice(), 0.001);
    }
}
