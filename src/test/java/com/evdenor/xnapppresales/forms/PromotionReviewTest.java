package com.evdenor.xnapppresales.forms;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;
import com.evdenor.xnapppresales.VanVisit;
import com.evdenor.xnapppresales.forms.invoice.InvoiceSales;
import com.evdenor.xnapppresales.forms.invoice.InvoiceSalesV2;
import com.evdenor.xnapppresales.forms.invoice.InvoiceSummaryV2;
import com.evdenor.xnappsales.ulph.R;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

/**
 * On the invoice path: with parameter 254 the invoice's Next runs the customer's promotions (CustPromotionList, which
 * applies them at once in promotion list mode 0), and with parameter 109 the promotion review follows before the summary
 * (promo-lines.sql, promo-review.sql). Water 3 at 4.00 gets plan 82's 10 % and the review lists the Water line with its 10 %
 * (0.40 a unit); 1.00 off typed there over it reaches the line, and the summary shows 3 x (4.00 - 1.00) = 9 with a discount of 3.
 * Plan 82 qualified on value from 10.00 on, totalled on the gross line amounts (promo-value.sql), gives Water the same.
 */
@RunWith(RobolectricTestRunner.class)
public class PromotionReviewTest {
    private static void back(Activity caller, Activity screen, Intent intent) {
        Shadows.shadowOf(caller).receiveResult(intent, Shadows.shadowOf(screen).getResultCode(), Shadows.shadowOf(screen).getResultIntent());
        VanVisit.settle();
    }

    private InvoiceSalesV2 sales;
    private Intent toReview;

    /** Water 3 keyed on the invoice and Next: the promotions give Water 10 % (0.40 a unit), and the review opened lists it so. */
    private PromotionReview reviewWater(String... scripts) throws Exception {
        Application ctx = RuntimeEnvironment.getApplication();
        VanVisit.open(ctx, scripts);
        OperationMenu operations = VanVisit.start(OperationMenu.class, new Intent(ctx, OperationMenu.class).putExtra("Calling Class", ""));
        operations.performClick(ctx.getString(R.string.MenuBtnText_Invoice));
        VanVisit.settle();
        sales = VanVisit.start(InvoiceSalesV2.class, Shadows.shadowOf(operations).getNextStartedActivity());
        sales.expandableList.performItemClick(sales.expandableList.getChildAt(1), 1, 1);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        sales.findViewById(R.id.btnKeyPad3).performClick();
        sales.btnKeyPadOk(null);
        VanVisit.next(sales);

        Intent toPromotions = Shadows.shadowOf(sales).getNextStartedActivity();
        CustPromotionList promotions = VanVisit.start(CustPromotionList.class, toPromotions);
        back(sales, promotions, toPromotions);
        assertEquals(0.4, InvoiceSales.orderItems.get(1).getDiscount(), 1e-9);   // 10 % of 4.00 off each Water

        toReview = Shadows.shadowOf(sales).getNextStartedActivity();
        PromotionReview review = VanVisit.start(PromotionReview.class, toReview);
        ExpandableListView list = review.findViewById(R.id.expandableList_PromotionReview);
        assertEquals(1, list.getExpandableListAdapter().getGroupCount());
        android.view.View row = list.getExpandableListAdapter().getGroupView(0, false, null, list);
        assertEquals("Water 1L", ((TextView) row.findViewById(R.id.tvItemDesc)).getText().toString());
        assertEquals("10.0", ((TextView) row.findViewById(R.id.tvPercentage)).getText().toString());
        assertEquals("0.4", ((TextView) row.findViewById(R.id.tvPromoAmt)).getText().toString());
        return review;
    }

    @Test
    public void invoicePromotionsAreAppliedAndReviewedBeforeTheSummary() throws Exception {
        PromotionReview review = reviewWater("promo-lines.sql", "promo-review.sql");
        ExpandableListView list = review.findViewById(R.id.expandableList_PromotionReview);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);   // the rows are drawn at the first layout pass
        long t = SystemClock.uptimeMillis();
        list.getChildAt(0).findViewById(R.id.tvPromoAmt).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 0, 0));
        review.findViewById(R.id.btnKeyPad1).performClick();   // 1.00 off each Water
        assertEquals(1.0, InvoiceSales.orderItems.get(1).getDiscount(), 1e-9);

        VanVisit.next(review);
        back(sales, review, toReview);
        Intent toSummary = Shadows.shadowOf(sales).getNextStartedActivity();
        assertEquals(InvoiceSummaryV2.class.getName(), toSummary.getComponent().getClassName());
        InvoiceSummaryV2 summary = VanVisit.start(InvoiceSummaryV2.class, toSummary);
        assertEquals("9", summary.totalValueView.getText().toString());
        assertEquals("Discount3", summary.schemeValueView.getText().toString());
    }

    /** Plan 82 qualified on the gross line amounts from 10.00 on (promo-value.sql): Water 3 x 4.00 = 12.00 gets it as well. */
    @Test
    public void promotionQualifiedOnGrossLineAmountsIsApplied() throws Exception {
        reviewWater("promo-lines.sql", "promo-review.sql", "promo-value.sql");
    }

    /** With "remain" chosen, 3.00 typed as what is left of Water's 4.00 gives 1.00 off each Water. */
    @Test
    public void remainingAmountTypedLeavesTheRestAsDiscount() throws Exception {
        PromotionReview review = reviewWater("promo-lines.sql", "promo-review.sql");
        review.radioRemain.performClick();
        ExpandableListView list = review.findViewById(R.id.expandableList_PromotionReview);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        long t = SystemClock.uptimeMillis();
        list.getChildAt(0).findViewById(R.id.tvPromoAmt).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 0, 0));
        review.findViewById(R.id.btnKeyPad3).performClick();   // 3.00 of 4.00 remains
        assertEquals(1.0, InvoiceSales.orderItems.get(1).getDiscount(), 1e-9);
    }
}
