/*
 * Opens Collections from OperationMenu on the invoice-credit seed and presses footer item 5. It
 * then starts CollectionCreditNotesV2 from the intent the hub launched. The test checks that the
 * static invoices list holds just one entry: prefix CN, number 7001, balance -20.
 */
package com.evdenor.xnapppresales.forms;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import androidx.appcompat.widget.Toolbar;
import com.evdenor.xnapppresales.VanVisit;
import com.evdenor.xnappsales.ulph.R;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

/** CollectionsV2's Credit notes lists the customer's open credit notes (CN7001, -20), not its invoices. */
@RunWith(RobolectricTestRunner.class)
public class CollectionCreditNotesV2Test {
    @Test
    public void creditNotesAreListed() throws Exception {
        Application ctx = RuntimeEnvironment.getApplication();
        VanVisit.open(ctx, "invoice-credit.sql");
        // The "Calling Class" extra is empty because the menu is started directly, not from
        // another screen.
        OperationMenu menu = VanVisit.start(OperationMenu.class, new Intent(ctx, OperationMenu.class).putExtra("Calling Class", ""));
        menu.performClick(ctx.getString(R.string.MenuBtnText_Collections));
        VanVisit.settle();
        CollectionsV2 hub = VanVisit.start(CollectionsV2.class, Shadows.shadowOf(menu).getNextStartedActivity());
        // Runs the main looper's tasks due within 2 seconds, so posted loading has finished before
        // the toolbar is used.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        ((Toolbar) hub.findViewById(R.id.toolbar_footer)).getMenu().performIdentifierAction(5, 0);
        ShadowLooper.idleMainLooper();
        // The intent comes from what the hub started, so this is the screen the hub chose for item
        // 5.
        CollectionCreditNotesV2 notes = VanVisit.start(CollectionCreditNotesV2.class, Shadows.shadowOf(hub).getNextStartedActivity());
        // The list is static and read from the class; a size of 1 means none of the seed's
        // invoices are listed beside the credit note.
        assertEquals(1, CollectionCreditNotesV2.invoices.size());
        assertEquals("CN", CollectionCreditNotesV2.invoices.get(0).getInvoicePrefix());
        assertEquals(7001, CollectionCreditNotesV2.invoices.get(0).getInvoiceNumber());
        assertEquals(-20.0, CollectionCreditNotesV2.invoices.get(0).getBalance(), 0.001);
    }
}
