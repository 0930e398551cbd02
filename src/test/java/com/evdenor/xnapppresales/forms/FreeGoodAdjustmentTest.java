/*
 * The static fields hold the screens and intents of the invoice-to-promotions path so
 * reachAdjustment and startPromotions can be shared; every call overwrites them. startPromotions
 * opens a van visit, goes from OperationMenu to InvoiceSalesV2, keys 4 on the first item and
 * presses Next to start CustPromotionList, and reachAdjustment takes the screen the promotions
 * list starts next. The first test takes one Water there and checks the free line added to the
 * static InvoiceSales.orderItems. The second, with promo-free-weight.sql, answers a weight dialog
 * instead.
 */
package com.evdenor.xnapppresales.forms;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ExpandableListView;
import android.widget.TextView;
import app.model.OrderModels;
import com.evdenor.xnapppresales.VanVisit;
import com.evdenor.xnapppresales.forms.invoice.InvoiceSales;
import com.evdenor.xnapppresales.forms.invoice.InvoiceSalesV2;
import com.evdenor.xnappsales.ulph.R;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

/**
 * Free goods on the invoice path (promo-lines.sql, promo-free.sql): 4 Cola qualify for plan 85's 1 free unit, to be
 * taken from Cola or Water. The customer's promotions leave the choice to FreeGoodAdjustment, which offers 1 free good
 * over both items; 1 Water taken there is added to the invoice as a free line.
 */
@RunWith(RobolectricTestRunner.class)
public class FreeGoodAdjustmentTest {
    static InvoiceSalesV2 sales;
    static CustPromotionList promotions;
    static Intent toPromotions, toAdjustment;

    /** The invoice with 4 Cola, after its Next has run the customer's promotions; returns the adjustment screen. */
    static FreeGoodAdjustment reachAdjustment(Application ctx) throws Exception {
        startPromotions(ctx);
        toAdjustment = Shadows.shadowOf(promotions).getNextStartedActivity();
        return VanVisit.start(FreeGoodAdjustment.class, toAdjustment);
    }

    /** The invoice with 4 Cola (promo-lines.sql, promo-free.sql and the {@code more} scripts) after its Next. */
    static void startPromotions(Application ctx, String... more) throws Exception {
        VanVisit.open(ctx, java.util.stream.Stream.concat(java.util.stream.Stream.of("promo-lines.sql", "promo-free.sql"),
                java.util.stream.Stream.of(more)).toArray(String[]::new));
        // OperationMenu gets an empty Calling Class extra; after its Invoice button, settle runs
        // the posted work before the started invoice screen is taken.
        OperationMenu operations = VanVisit.start(OperationMenu.class, new Intent(ctx, OperationMenu.class).putExtra("Calling Class", ""));
        operations.performClick(ctx.getString(R.string.MenuBtnText_Invoice));
        VanVisit.settle();
        sales = VanVisit.start(InvoiceSalesV2.class, Shadows.shadowOf(operations).getNextStartedActivity());
        // Clicking child 0 makes the first item the keypad's target, and 4 then OK on the keypad
        // set its quantity.
        sales.expandableList.performItemClick(sales.expandableList.getChildAt(0), 0, 0);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        sales.findViewById(R.id.btnKeyPad4).performClick();
        sales.btnKeyPadOk(null);
        // Next runs the customer's promotions and starts CustPromotionList.
        VanVisit.next(sales);
        toPromotions = Shadows.shadowOf(sales).getNextStartedActivity();
        promotions = VanVisit.start(CustPromotionList.class, toPromotions);
    }

    @Test
    public void freeGoodOfferedIsTakenAsAFreeInvoiceLine() throws Exception {
        Application ctx = RuntimeEnvironment.getApplication();
        FreeGoodAdjustment adjustment = reachAdjustment(ctx);
        // One free good is offered, spread over two groups: the Cola and Water items.
        assertEquals(ctx.getString(R.string.LblText_FreeGoods) + ":1.0", ((TextView) adjustment.findViewById(R.id.textViewFreeGood)).getText().toString());
        assertEquals(2, ((ExpandableListView) adjustment.findViewById(R.id.listView_freeGoodAdjustment)).getExpandableListAdapter().getGroupCount());
        takeOneWater(adjustment);

        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(adjustment).getResultCode());
        // The free line is the last entry of the static InvoiceSales.orderItems, with free flag 1
        // and base quantity 1.
        OrderModels.OrderLine2 free = InvoiceSales.orderItems.get(InvoiceSales.orderItems.size() - 1);
        assertEquals("P1002", free.getItemCode());
        assertEquals(1, free.getFreeGoodFlag());
        assertEquals(1.0, free.getBaseQuantity(), 1e-9);
    }

    @Test
    public void freeGoodWeighedByHandKeepsTheWeightEntered() throws Exception {
        Application ctx = RuntimeEnvironment.getApplication();
        startPromotions(ctx, "promo-free-weight.sql");
        // With the weight script the promotions list asks for the weight in a dialog titled with
        // the item's name.
        android.app.AlertDialog weight = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Water 1L", Shadows.shadowOf(weight).getTitle().toString());
        ((android.widget.EditText) Shadows.shadowOf(weight).getView()).setText("2");
        // The neutral button accepts the weight; Outlet.await waits until the promotions list
        // finishes.
        weight.getButton(android.content.DialogInterface.BUTTON_NEUTRAL).performClick();
        Outlet.await(() -> promotions.isFinishing());

        OrderModels.OrderLine2 free = InvoiceSales.orderItems.get(InvoiceSales.orderItems.size() - 1);
        assertEquals("P1002", free.getItemCode());
        // The weight entered as 2 is kept on the free line as the text 2.0.
        assertEquals("2.0", free.getItemWeight());
    }

    /** Enters 1 on the Water row with the screen's keypad, then Next. */
    static void takeOneWater(FreeGoodAdjustment adjustment) {
        ExpandableListView list = adjustment.findViewById(R.id.listView_freeGoodAdjustment);
        // The list is measured and laid out at 480 by 800 so it has child views to touch.
        list.measure(android.view.View.MeasureSpec.makeMeasureSpec(480, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(800, android.view.View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);   // the rows are drawn at the first layout pass
        android.view.View water = list.getChildAt(0);
        // Row order is not assumed: if row 0 is not P1002, row 1 is taken.
        if (!"P1002".equals(((TextView) water.findViewById(R.id.tv1)).getText().toString())) water = list.getChildAt(1);
        assertEquals("P1002", ((TextView) water.findViewById(R.id.tv1)).getText().toString());
        long t = SystemClock.uptimeMillis();
        // A down touch on the quantity field makes it the keypad's target before 1 and OK are
        // pressed.
        water.findViewById(R.id.edtQty).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 0, 0));
        adjustment.findViewById(R.id.btnKeyPad1).performClick();
        adjustment.btnKeyPadOk(null);
        // Next returns the adjustment to the invoice with RESULT_OK.
        VanVisit.next(adjustment);
    }
}
