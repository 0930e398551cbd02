package com.evdenor.xnapppresales.forms;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.widget.ListView;
import android.widget.TextView;
import com.evdenor.xnapppresales.VanVisit;
import com.evdenor.xnapppresales.forms.invoice.InvoiceSummaryV2;
import com.evdenor.xnappsales.ulph.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.fakes.RoboMenuItem;

/**
 * J57: the invoice summary's promotion summary item lists the promotions applied to the invoice; plan 85's free Water
 * taken on FreeGoodAdjustment (promo-free.sql) shows as a free-goods row with its quantity.
 */
@RunWith(RobolectricTestRunner.class)
public class PromotionSummaryTest {
    @Test
    public void invoiceSummaryListsTheFreeGoodTaken() throws Exception {
        Application ctx = RuntimeEnvironment.getApplication();
        FreeGoodAdjustment adjustment = FreeGoodAdjustmentTest.reachAdjustment(ctx);
        FreeGoodAdjustmentTest.takeOneWater(adjustment);
        Shadows.shadowOf(FreeGoodAdjustmentTest.promotions).receiveResult(FreeGoodAdjustmentTest.toAdjustment, Shadows.shadowOf(adjustment).getResultCode(), null);
        VanVisit.settle();
        Shadows.shadowOf(FreeGoodAdjustmentTest.sales).receiveResult(FreeGoodAdjustmentTest.toPromotions,
                Shadows.shadowOf(FreeGoodAdjustmentTest.promotions).getResultCode(), null);
        VanVisit.settle();
        InvoiceSummaryV2 summary = VanVisit.start(InvoiceSummaryV2.class, Shadows.shadowOf(FreeGoodAdjustmentTest.sales).getNextStartedActivity());

        summary.onCustomMenuItemClick(new RoboMenuItem(1));
        PromotionSummary promotions = VanVisit.start(PromotionSummary.class, Shadows.shadowOf(summary).getNextStartedActivity());
        ListView list = promotions.findViewById(R.id.listView_PromoSummary);
        assertEquals(1, list.getAdapter().getCount());
        android.view.View row = list.getAdapter().getView(0, null, list);
        assertEquals("Cola 4+1", ((TextView) row.findViewById(R.id.tv1)).getText().toString());
        assertEquals("Free Goods Exclusive", ((TextView) row.findViewById(R.id.tv3)).getText().toString());
        assertEquals("1", ((TextView) row.findViewById(R.id.tv5)).getText().toString());
    }
}
