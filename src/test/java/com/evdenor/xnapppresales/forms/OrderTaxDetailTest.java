package com.evdenor.xnapppresales.forms;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J40/J41 with tax on: the confirmed order stores its tax lines with the order. */
@RunWith(RobolectricTestRunner.class)
public class OrderTaxDetailTest {
    @Test
    public void taxedOrderStoresItsTaxLines() throws Exception {
        Application app = OrderVisit.open("order-rules.sql");
        OrderVisit.takeOrder(app);
        assertEquals(2, OrderVisit.number("SELECT COUNT(*) FROM RtTrnTaxDetail D JOIN RtCstTrnHeader H ON H.TransactionKey = D.TransactionKey"), 0);
        assertEquals(8.6, OrderVisit.number("SELECT TaxableAmount FROM RtTrnTaxDetail WHERE TaxAmount = 0.86"), 1e-9); // VAT 10 % of the net
        assertEquals(9.46, OrderVisit.number("SELECT TaxableAmount FROM RtTrnTaxDetail WHERE TaxAmount = 0.473"), 1e-9); // levy 5 % on net + VAT
        assertEquals(OrderVisit.number("SELECT TotalTaxes FROM RtCstTrnHeader"), OrderVisit.number("SELECT SUM(TaxAmount) FROM RtTrnTaxDetail"), 1e-9);
    }
}
