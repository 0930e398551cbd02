/*
 * Calls TaxCalculator and PromotionEngine directly, without screens, against a seeded database.
 * Tax is recomputed after the customer's tax fields are changed in RtCustomer, and free-goods
 * quantities are computed from hand-built order lines.
 */
package com.evdenor.xnapppresales.forms;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import app.data.CustomerSession;
import app.data.PromotionEngine;
import app.data.TaxCalculator;
import app.model.OrderModels;
import java.util.ArrayList;
import java.util.Collections;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules ordering rests on: tax from RtTAXMaster and the customer's tax flags; free-goods thresholds. */
@RunWith(RobolectricTestRunner.class)
public class OrderRulesTest {
    @Test
    public void taxCompoundsOnlyWhereTheMasterSaysAndOnlyForTaxableCustomers() throws Exception {
        Application app = OrderVisit.open("order-rules.sql");
        TaxCalculator tax = new TaxCalculator(app);
        // Worked: 10 % of 100 is 10, 5 % of 110 is 5.5, and 10 + 5.5 = 15.5.
        assertEquals(15.5, tax.calculateTax(100), 1e-9); // 10 % of 100, then 5 % of 110
        // The same calculator is reused, and CustomerSession is reloaded after each UPDATE so the
        // next call reads the changed TaxID and IsTaxable.
        OrderVisit.exec("UPDATE RtCustomer SET TaxID = '01' WHERE CustomerID = 501");
        new CustomerSession(app).loadCustomerDetails(OrderVisit.CUSTOMER);
        assertEquals(5.0, tax.calculateTax(100), 1e-9); // the levy alone, on the plain base
        OrderVisit.exec("UPDATE RtCustomer SET IsTaxable = 0 WHERE CustomerID = 501");
        new CustomerSession(app).loadCustomerDetails(OrderVisit.CUSTOMER);
        assertEquals(0.0, tax.calculateTax(100), 1e-9);
    }

    @Test
    public void freeGoodsGoPerWholeSetAboveTheThresholdAndFreeLinesDoNotQualify() throws Exception {
        Application app = OrderVisit.open();
        PromotionEngine engine = new PromotionEngine(app);
        // PromotionTier is an inner class, so it is made through the engine instance; only its low
        // bound, 5, is set.
        PromotionEngine.PromotionTier buyFive = engine.new PromotionTier();
        buyFive.setRangeLow(5);
        ArrayList<PromotionEngine.PromotionTier> tiers = new ArrayList<>(Collections.singletonList(buyFive));
        ArrayList<OrderModels.OrderLine2> lines = new ArrayList<>();
        lines.add(line(7, 0));
        lines.add(line(5, 0));
        assertEquals(2.0, engine.calculateFreeGoodQuantity(lines, 1, "1", tiers, 1), 0); // 12 bought: two sets of 5
        lines.set(1, line(5, 1));
        // Only the 7 bought count, and 7 / 5 gives one whole set.
        assertEquals(1.0, engine.calculateFreeGoodQuantity(lines, 1, "1", tiers, 1), 0); // the free line does not count
        lines.set(0, line(4, 0));
        // With 4 bought and 5 free, 4 is under 5, so no free goods are due.
        assertEquals(0.0, engine.calculateFreeGoodQuantity(lines, 1, "1", tiers, 1), 0); // below the threshold
    }

    private static OrderModels.OrderLine2 line(double quantity, int free) {
        // OrderLine2 is an inner class and needs an OrderModels instance.
        OrderModels.OrderLine2 line = new OrderModels().new OrderLine2();
        line.setBaseQuantity(quantity);
        // The (int) cast drops any fraction, which the whole quantities here never have.
        line.setQtyText(String.valueOf((int) quantity));
        line.setTransactionType("1");
        line.setFreeGoodFlag(free);
        return line;
    }
}
