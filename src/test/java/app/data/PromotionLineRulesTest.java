/*
 * Runs the promotion engine the way an order is priced. Lines go into OrderTakingV2.orderLines,
 * CustPromotionList loads customer 501's promotions from promo-lines.sql, and
 * PromotionEngine.promotionCalculation then writes discounts onto the lines and promotion lines
 * into OrderTransaction.promoLines. One test checks an amount-off and a percent-off line
 * promotion. Two tests switch the customer's SalesPromotionKey so that the only promotion listed
 * has its route or customer quota used up.
 */
package app.data;

import static org.junit.Assert.assertEquals;

import app.model.OrderModels;
import app.util.AppUtils;
import app.util.Flags;
import com.evdenor.xnapppresales.common.XnappPreSalesMain;
import com.evdenor.xnapppresales.forms.CustPromotionList;
import com.evdenor.xnapppresales.forms.OrderTakingV2;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Promotion engine: line discounts (types 1 and 2) and the route and customer quotas, on the customer's promotions as
 * CustPromotionList loads them for an order (promo-lines.sql).
 */
@RunWith(RobolectricTestRunner.class)
public class PromotionLineRulesTest {
    /**
     * All three lists are static. Without this, the size checks (2 promotions, 2 promo lines)
     * would also count what an earlier test left behind.
     */
    @After
    public void clearDocument() {
        CustPromotionList.addedPromotions.clear();
        OrderTakingV2.orderLines.clear();
        OrderTransaction.promoLines.clear();
    }

    @Test
    public void amountAndPercentOffLineApplyToTheirItems() throws Exception {
        XnappPreSalesMain app = open();
        OrderModels.OrderLine2 cola = line("1001", "P1001", 4, 2.0);
        OrderModels.OrderLine2 water = line("1002", "P1002", 3, 1.0);

        calculate(app, cola, water);

        assertEquals(2, CustPromotionList.addedPromotions.size());
        assertEquals(0.5, cola.getDiscount(), 1e-9);    // type 1: 0.50 off each unit
        assertEquals(0.1, water.getDiscount(), 1e-9);   // type 2: 10 % of 1.00
        // Promo lines come out in plan order, 81 then 82, one for each discounted line. Each holds
        // the per-unit discount, not the line's total: 0.5 rather than 4 × 0.5 = 2.0.
        assertEquals(2, OrderTransaction.promoLines.size());
        assertEquals(81, OrderTransaction.promoLines.get(0).getPromoPlanNumber());
        assertEquals(0.5, OrderTransaction.promoLines.get(0).getPromoAmount(), 1e-9);
        assertEquals(82, OrderTransaction.promoLines.get(1).getPromoPlanNumber());
        assertEquals(0.1, OrderTransaction.promoLines.get(1).getPromoAmount(), 1e-9);
    }

    @Test
    public void usedUpRouteQuotaGivesNoDiscount() throws Exception {
        XnappPreSalesMain app = open();
        // The key is changed in the table, so the customer is loaded again to bring the change
        // into CustomerSession before the promotions are listed.
        app.dataService.executeSql("UPDATE RtCustomer SET SalesPromotionKey = 10 WHERE CustomerID = 501");
        new CustomerSession(app).loadCustomerDetails(501);
        OrderModels.OrderLine2 cola = line("1001", "P1001", 4, 2.0);

        calculate(app, cola);

        // Plan 83 is still listed for the customer; only its discount is withheld.
        assertEquals(83, CustPromotionList.addedPromotions.get(0).getPromotionPlanNumber());
        assertEquals(0.0, cola.getDiscount(), 1e-9);    // quota Q83: 20 of 20 used
    }

    @Test
    public void usedUpCustomerQuotaGivesNoDiscount() throws Exception {
        XnappPreSalesMain app = open();
        app.dataService.executeSql("UPDATE RtCustomer SET SalesPromotionKey = 11 WHERE CustomerID = 501");
        new CustomerSession(app).loadCustomerDetails(501);
        OrderModels.OrderLine2 cola = line("1001", "P1001", 4, 2.0);

        calculate(app, cola);

        assertEquals(84, CustPromotionList.addedPromotions.get(0).getPromotionPlanNumber());
        assertEquals(0.0, cola.getDiscount(), 1e-9);    // customer quota Q84: 20 of 20 used
    }

    private static XnappPreSalesMain open() throws Exception {
        XnappPreSalesMain app = DataDevice.open("invoice.sql", "promo-lines.sql");
        AppUtils.setAppContext(app);   // as MainMenu sets it; the quota lookups run through it
        new CustomerSession(app).loadCustomerDetails(501);
        return app;
    }

    /** The customer's promotions loaded as CustPromotionList loads them for the order, then the engine run on the order. */
    private static void calculate(XnappPreSalesMain app, OrderModels.OrderLine2... lines) {
        // The engine reads the order from the static OrderTakingV2.orderLines. The list is
        // replaced before the promotions are loaded and the calculation runs.
        OrderTakingV2.orderLines.clear();
        for (OrderModels.OrderLine2 l : lines) OrderTakingV2.orderLines.add(l);
        new CustPromotionList().loadPromotionList(app, false, Flags.defaultLevel);
        new PromotionEngine(app).promotionCalculation(Flags.defaultLevel, 1);
    }

    private static OrderModels.OrderLine2 line(String itemNumber, String itemCode, double quantity, double price) {
        // OrderLine2 is an inner class, so each line needs an OrderModels instance to be created
        // from.
        OrderModels.OrderLine2 line = new OrderModels().new OrderLine2();
        line.setItemNumber(itemNumber);
        line.setItemCode(itemCode);
        // Each line is marked active, a sale (transaction type 1) and promotion-enabled.
        // lineAmount is quantity × price, for example 4 × 2.0 = 8.0 for the cola line.
        line.setActiveFlag("1");
        line.setTransactionType("1");
        line.setIsPromoEnabled("1");
        line.setQuantity(quantity);
        line.setPrice(price);
        line.setLineAmount(quantity * price);
        return line;
    }
}
