/*
 * Opens InvoiceSalesV2 from OperationMenu on the default van visit and checks three things. The
 * first is the product list with its first price. The second is that Next with nothing keyed is
 * refused. The third is that backing out of the filter screen leaves the invoice open. All three
 * go through openInvoice, which seeds the visit, taps Invoice and builds the screen from the
 * recorded intent.
 */
package com.evdenor.xnapppresales.forms.invoice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.Intent;
import com.evdenor.xnapppresales.VanVisit;
import com.evdenor.xnapppresales.forms.FilterHierarchyV3;
import com.evdenor.xnapppresales.forms.OperationMenu;
import com.evdenor.xnapppresales.forms.Visit;
import com.evdenor.xnappsales.ulph.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

/** On a van-sales visit, OperationMenu's Invoice opens InvoiceSalesV2 (param 330) listing the products with their prices. */
@RunWith(RobolectricTestRunner.class)
public class InvoiceSalesV2Test {
    /**
     * VanVisit.open without scripts loads only the default seed; OperationMenu gets an empty
     * "Calling Class" extra, as in the other invoice tests.
     */
    private InvoiceSalesV2 openInvoice(Application ctx) throws Exception {
        VanVisit.open(ctx);
        OperationMenu menu = VanVisit.start(OperationMenu.class, new Intent(ctx, OperationMenu.class).putExtra("Calling Class", ""));
        menu.performClick(ctx.getString(R.string.MenuBtnText_Invoice));
        VanVisit.settle();
        return VanVisit.start(InvoiceSalesV2.class, Shadows.shadowOf(menu).getNextStartedActivity());
    }

    @Test
    public void invoiceMenuOpensTheVanProductsAtTheirPrices() throws Exception {
        InvoiceSalesV2 sales = openInvoice(RuntimeEnvironment.getApplication());
        assertEquals(2, sales.itemList.size());
        assertEquals("P1001", sales.itemList.get(0).getItemCode());
        // Cola P1001 is priced at 2.00.
        assertEquals(2.0, sales.itemList.get(0).getPrice(), 0.001);
    }

    /** Next on an invoice without any quantity is refused with a prompt; no summary opens. */
    @Test
    public void anInvoiceWithoutLinesIsRefused() throws Exception {
        Application ctx = RuntimeEnvironment.getApplication();
        InvoiceSalesV2 sales = openInvoice(ctx);
        // Clearing earlier starts means the null check below proves that Next itself started
        // nothing.
        Shadows.shadowOf(ctx).clearNextStartedActivities();
        VanVisit.next(sales);
        assertEquals(ctx.getString(R.string.Msg_InvoiceNotTaken),
                Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertNull(Shadows.shadowOf(sales).getNextStartedActivity());
    }

    /** Back on the filter screen (request code 5, the same number as displayLimit) returns to the invoice, which stays open. */
    @Test
    public void backingOutOfTheFilterKeepsTheInvoice() throws Exception {
        InvoiceSalesV2 sales = openInvoice(RuntimeEnvironment.getApplication());
        Visit.clickMenu(sales, R.id.item_filter);
        // The filter is started for a result; its intent is kept so the result can be delivered
        // back under the same request.
        Intent toFilter = Shadows.shadowOf(sales).getNextStartedActivityForResult().intent;
        FilterHierarchyV3 filter = VanVisit.start(FilterHierarchyV3.class, toFilter);
        filter.onBackPressed();
        // Whatever result the back press left on the filter screen is handed to the invoice's
        // result handling.
        Shadows.shadowOf(sales).receiveResult(toFilter, Shadows.shadowOf(filter).getResultCode(), Shadows.shadowOf(filter).getResultIntent());
        VanVisit.settle();
        // isFinishing is false when handling that result did not close the invoice.
        assertFalse(sales.isFinishing());
    }
}
