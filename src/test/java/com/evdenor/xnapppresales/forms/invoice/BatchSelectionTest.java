/*
 * Reaches the batch picker from an invoice line, then checks both what the picker lists and what
 * it sends back. openBatches seeds invoice-batches.sql and opens the invoice from OperationMenu.
 * It expands the first line, fires the header menu action, starts BatchSelection from the recorded
 * intent and selects its first batch. The invoice activity and the launch request are kept in
 * fields, so the first test can hand the picker's result back to that same invoice.
 */
package com.evdenor.xnapppresales.forms.invoice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;
import androidx.appcompat.widget.Toolbar;
import com.evdenor.xnapppresales.VanVisit;
import com.evdenor.xnapppresales.forms.OperationMenu;
import com.evdenor.xnappsales.ulph.R;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * On the invoice, "Select batch" for the Cola line opens BatchSelection with the van's batch B1 (50 in stock, from
 * RtRouteInventory of the current inventory key); 5 keyed on it come back as the line's quantity.
 */
@RunWith(RobolectricTestRunner.class)
public class BatchSelectionTest {
    /**
     * Set by openBatches; the result test needs this invoice to receive the picker's answer.
     */
    private InvoiceSalesV2 sales;
    /**
     * The recorded start-for-result of the picker; receiveResult needs it so the answer arrives
     * under the request code the invoice used.
     */
    private ShadowActivity.IntentForResult batchIntent;

    /** OperationMenu -> Invoice -> tap the Cola line -> Select batch; then tap its batch. */
    private BatchSelection openBatches(Application ctx) throws Exception {
        VanVisit.open(ctx, "invoice-batches.sql");
        OperationMenu menu = VanVisit.start(OperationMenu.class, new Intent(ctx, OperationMenu.class).putExtra("Calling Class", ""));
        menu.performClick(ctx.getString(R.string.MenuBtnText_Invoice));
        VanVisit.settle();
        // Robolectric only records started activities, so the intent recorded on the Invoice tap
        // is replayed to build the invoice screen.
        sales = VanVisit.start(InvoiceSalesV2.class, Shadows.shadowOf(menu).getNextStartedActivity());
        sales.expandableList.performItemClick(sales.expandableList.getChildAt(0), 0, 0);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        ((Toolbar) sales.findViewById(R.id.toolbar_header)).getMenu().performIdentifierAction(136, 0);
        ShadowLooper.idleMainLooper();
        // The ForResult variant keeps the request code together with the intent.
        batchIntent = Shadows.shadowOf(sales).getNextStartedActivityForResult();
        BatchSelection batches = VanVisit.start(BatchSelection.class, batchIntent.intent);
        ListView list = batches.findViewById(R.id.lvDetails);
        // Selects the single batch row, so the keypad input below goes to that batch.
        list.performItemClick(list.getChildAt(0), 0, 0);
        ShadowLooper.idleMainLooper();
        return batches;
    }

    @Test
    public void batchQuantityComesBackToTheLine() throws Exception {
        Application ctx = RuntimeEnvironment.getApplication();
        BatchSelection batches = openBatches(ctx);
        assertEquals(1, BatchSelection.batchItems.size());
        assertEquals("B1", BatchSelection.batchItems.get(0).getBatchNumber());
        assertEquals(50.0, BatchSelection.batchItems.get(0).getStockValue(), 0.001);
        assertEquals("P1001", ((TextView) batches.findViewById(R.id.tvItemCode)).getText().toString()); // the line's item code
        assertEquals("EA", BatchSelection.batchItems.get(0).getUomList().get(0).getUnitsOfMeasure()); // its units loaded

        batches.findViewById(R.id.btnKeyPad5).performClick();
        // Next on the picker sets its result; the result intent carries the keyed quantity as the
        // double extra "qty".
        VanVisit.next(batches);
        assertEquals(5.0, Shadows.shadowOf(batches).getResultIntent().getDoubleExtra("qty", 0), 0.001);

        // Passes the picker's result code and intent back under the original request, which runs
        // the invoice's result handling.
        Shadows.shadowOf(sales).receiveResult(batchIntent.intent, Shadows.shadowOf(batches).getResultCode(), Shadows.shadowOf(batches).getResultIntent());
        ShadowLooper.idleMainLooper();
        // The 5 returned from the batch becomes the order quantity of the first entry in
        // InvoiceSales' static orderItems.
        assertEquals(5.0, InvoiceSales.orderItems.get(0).getOrderQuantity(), 0.001);
    }

    /** More than the batch holds in the van (60 of 50) is refused; the last quantity that fitted (6) stays. */
    @Test
    public void moreThanTheBatchStockIsRefused() throws Exception {
        Application ctx = RuntimeEnvironment.getApplication();
        BatchSelection batches = openBatches(ctx);
        // Digits append: 6 and then 0 make 60, more than the 50 in batch B1.
        batches.findViewById(R.id.btnKeyPad6).performClick();
        batches.findViewById(R.id.btnKeyPad0).performClick();
        ShadowLooper.idleMainLooper();
        // startsWith allows for text after the refusal message.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(ctx.getString(R.string.Msg_ShouldNtBeGrtThanVan)));
        // The refused 60 is not stored, so the 6 from the first key remains.
        assertEquals(6.0, BatchSelection.batchItems.get(0).getOrderQuantity(), 0.001);
    }
}
