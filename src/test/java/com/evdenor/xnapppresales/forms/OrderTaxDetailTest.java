package com.evdenor.xnapppresales.forms;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.widget.TextView;
import com.evdenor.xnappsales.ulph.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** With tax on: the summary shows the amount with VAT, and the confirmed order stores its tax lines with the order. */
@RunWith(RobolectricTestRunner.class)
public class OrderTaxDetailTest {
    @Test
    public void taxedOrderShowsItsAmountWithVatAndStoresItsTaxLines() throws Exception {
        Application app = OrderVisit.open("order-rules.sql");
        OrderSummaryV2 summary = OrderVisit.takeOrder(app);
        assertEquals("Amt with vat9.93", ((TextView) summary.findViewById(R.id.txtVolDiscount)).getText().toString()); // 8.60 + 0.86 + 0.473
        assertEquals(2, OrderVisit.number("SELECT COUNT(*) FROM RtTrnTaxDetail D JOIN RtCstTrnHeader H ON H.TransactionKey = D.TransactionKey"), 0);
        assertEquals(8.6, OrderVisit.number("SELECT TaxableAmount FROM RtTrnTaxDetail WHERE TaxAmount = 0.86"), 1e-9); // VAT 10 % of the net
        assertEquals(9.46, OrderVisit.number("SELECT TaxableAmount FROM RtTrnTaxDetail WHERE TaxAmount = 0.473"), 1e-9); // levy 5 % on net + VAT
        assertEquals(OrderVisit.number("SELECT TotalTaxes FROM RtCstTrnHeader"), OrderVisit.number("SELECT SUM(TaxAmount) FROM RtTrnTaxDetail"), 1e-9);
    }

    @Test
    public void lineTaxModeOrderShowsItsNetAmountAndTotal() throws Exception {
        OrderSummaryV2 summary = OrderVisit.takeOrder(OrderVisit.open("order-linetax.sql")); // line tax mode, VAT off
        assertEquals("Net amount8.6", ((TextView) summary.findViewById(R.id.txtNetAmt)).getText().toString()); // 3 x 1.20 + 2 x 2.50
        assertEquals("8.6", ((TextView) summary.findViewById(R.id.txtTotalVal)).getText().toString());
    }
}
