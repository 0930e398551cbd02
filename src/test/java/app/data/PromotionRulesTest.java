/*
 * Feeds PromotionEngine one document promotion at a time, built from its RtPromotionControl row in
 * data-promo.sql, and checks the value it records against the order's promotion-eligible total.
 * calculate builds a fresh order of one or two eligible lines plus a 500 line that is not
 * eligible. It runs the engine and returns the single promo line's amount, or −1 when none is
 * written. Plan 71 is a tiered percentage, and plan 72 is a repeating amount off.
 */
package app.data;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;
import app.model.CustomerPromotion;
import app.model.OrderModels;
import app.util.Flags;
import com.evdenor.xnapppresales.common.XnappPreSalesMain;
import com.evdenor.xnapppresales.forms.CustPromotionList;
import com.evdenor.xnapppresales.forms.OrderTakingV2;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Promotion engine: document promotions' tiers against the eligible order value (highest tier met wins, repeating tiers count whole multiples, below the lowest none). */
@RunWith(RobolectricTestRunner.class)
public class PromotionRulesTest {
    /**
     * The lists are static and shared, so clearing them here keeps this test's promotion and promo
     * lines out of later tests.
     */
    @After
    public void clearDocument() {
        CustPromotionList.addedPromotions.clear();
        OrderTakingV2.orderLines.clear();
        OrderTransaction.promoLines.clear();
    }

    @Test
    public void invoicePercentTierFollowsTheEligibleOrderValue() throws Exception {
        XnappPreSalesMain app = DataDevice.open("data-promo.sql");
        CustPromotionList.addedPromotions.clear();
        CustPromotionList.addedPromotions.add(promotion(app, 71));

        // The ineligible 500 line is left out of every total: 150 + 100 = 250, not 750.
        assertEquals(10.0, calculate(app, 150, 100), 1e-9);   // 250: the 200 tier
        assertEquals(5.0, calculate(app, 150, 0), 1e-9);      // 150: the 100 tier
        assertEquals(-1.0, calculate(app, 60, 30), 0);        // 90: no tier, no promotion line
    }

    @Test
    public void repeatingAmountOffCountsWholeMultiples() throws Exception {
        XnappPreSalesMain app = DataDevice.open("data-promo.sql");
        CustPromotionList.addedPromotions.clear();
        CustPromotionList.addedPromotions.add(promotion(app, 72));

        // Each whole 100 of the eligible total earns 20, so 350 gives 3 × 20 = 60 and the
        // remaining 50 earns nothing.
        assertEquals(60.0, calculate(app, 250, 100), 1e-9);   // 350: three whole 100s
        assertEquals(-1.0, calculate(app, 60, 30), 0);        // 90: below the first 100
    }

    /** The promotion as CustPromotionList adds it from its RtPromotionControl row. */
    private static CustomerPromotion promotion(XnappPreSalesMain app, int plan) {
        // Only the columns the engine uses are copied. The active flag, the sequence and both
        // transaction types are set to 1 rather than read from the row.
        CustomerPromotion promotion = new CustomerPromotion();
        // The plan number is concatenated into the SQL, and try-with-resources closes the cursor.
        try (Cursor row = app.dataService.rawQuery("SELECT * FROM RtPromotionControl WHERE PromotionPlanNumber = " + plan, null)) {
            // The result of moveToFirst is not checked, so a plan absent from data-promo.sql makes
            // the first column read throw.
            row.moveToFirst();
            promotion.setPromotionPlanNumber(plan);
            promotion.setPromotionCode(row.getString(row.getColumnIndex("PromotionCode")));
            promotion.setPromotionDescription(row.getString(row.getColumnIndex("PromotionDescription")));
            promotion.setPromotionTypeCode(row.getInt(row.getColumnIndex("PromotionTypeCode")));
            promotion.setQualificationGroup(row.getInt(row.getColumnIndex("QualificationGroup")));
            promotion.setAssignmentGroup(row.getInt(row.getColumnIndex("AssignmentGroup")));
            promotion.setRangeBasis(row.getInt(row.getColumnIndex("RangeBasis")));
            promotion.setAmountBasis(row.getInt(row.getColumnIndex("AmountBasis")));
            promotion.setExclusionOption(row.getString(row.getColumnIndex("ExclusionOption")));
            promotion.setMinimumSKU(row.getInt(row.getColumnIndex("MinimumSKU")));
            promotion.setActiveIndicator(1);
            promotion.setSequenceNumber(1);
            promotion.setTransactionType(1);
            promotion.setItemTransactionType(1);
        }
        return promotion;
    }

    /** Two promotion-eligible sale lines plus a line not eligible for promotions; returns the percentage recorded, or -1. */
    private static double calculate(XnappPreSalesMain app, double first, double second) {
        // The lines are rebuilt on each call, so amounts from one call never add to the next.
        OrderTakingV2.orderLines.clear();
        OrderTakingV2.orderLines.add(line("P1001", first, "1"));
        // A second amount of zero leaves that line out instead of adding a zero-value line.
        if (second > 0) OrderTakingV2.orderLines.add(line("P1002", second, "1"));
        // The P1003 line is not promotion-enabled. The expected tiers show that its 500 never
        // counts toward the eligible value.
        OrderTakingV2.orderLines.add(line("P1003", 500, "0"));
        // Promo lines are cleared before each run as well as after the test, because one test
        // calls calculate several times.
        OrderTransaction.promoLines.clear();
        new PromotionEngine(app).promotionCalculation(Flags.defaultLevel, 1);
        if (OrderTransaction.promoLines.isEmpty()) return -1;
        // A document promotion writes at most one promo line, and that line carries the
        // promotion's own type code and plan number.
        assertEquals(1, OrderTransaction.promoLines.size());
        OrderTransaction.PromoLine promo = OrderTransaction.promoLines.get(0);
        assertEquals(CustPromotionList.addedPromotions.get(0).getPromotionTypeCode(), promo.getPromotionTypeCode());
        assertEquals(CustPromotionList.addedPromotions.get(0).getPromotionPlanNumber(), promo.getPromoPlanNumber());
        return promo.getPromoAmount();
    }

    private static OrderModels.OrderLine2 line(String itemCode, double amount, String promoEnabled) {
        OrderModels.OrderLine2 line = new OrderModels().new OrderLine2();
        line.setItemCode(itemCode);
        line.setTransactionType("1");
        line.setIsPromoEnabled(promoEnabled);
        // Only lineAmount carries the value; the base quantity is 1 and no price is set.
        line.setBaseQuantity(1);
        line.setLineAmount(amount);
        return line;
    }
}
