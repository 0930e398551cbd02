/*
 * Checks three tax paths against data-tax.sql. TaxCalculator works out the document tax for the
 * loaded customer and writes one line per applied tax into OrderTransaction.taxLines.
 * TransactionBase.applyTaxAndTotal taxes a single order line. TaxCalculator2 works over invoice
 * items and uses InvoiceSaver.taxDetails. These lists are static and are cleared around the checks
 * that use them.
 */
package app.data;

import static org.junit.Assert.assertEquals;

import app.model.OrderModels;
import app.model2.StatsRecord;
import app.report.InvoiceSaver;
import java.util.ArrayList;
import com.evdenor.xnapppresales.adapter.TransactionBase;
import com.evdenor.xnapppresales.common.XnappPreSalesMain;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Tax: the document tax from the customer's tax-ID flags (compounding), and a line's tax from its item's tax row. */
@RunWith(RobolectricTestRunner.class)
public class TaxRulesTest {
    @Test
    public void documentTaxAppliesTheFlaggedTaxesAndCompounds() throws Exception {
        XnappPreSalesMain app = DataDevice.open("data-tax.sql");
        new CustomerSession(app).loadCustomerDetails(601);
        // taxLines is cleared first so that the count of 2 covers only this calculation.
        OrderTransaction.taxLines.clear();
        TaxCalculator taxes = new TaxCalculator(app);
        // 10 % of 100, then 5 % of 110 (includes the previous tax); the 7 % excise is not flagged
        assertEquals(15.5, taxes.calculateTax(100), 1e-9);
        assertEquals(2, OrderTransaction.taxLines.size());
        // The second tax line holds its own compounded amount, 5 % of 110 = 5.5, in netPrice.
        assertEquals(5.5, OrderTransaction.taxLines.get(1).getNetPrice(), 1e-9);
        assertEquals(-15.5, taxes.calculateTax(-100), 1e-9); // returns give negative tax
        // getTaxRate(601) gives 5, the rate of the second flagged tax, not a combined rate.
        assertEquals(5.0, taxes.getTaxRate(601), 1e-9);

        new CustomerSession(app).loadCustomerDetails(602);
        assertEquals(0.0, new TaxCalculator(app).calculateTax(100), 0);
        OrderTransaction.taxLines.clear();
    }

    @Test
    public void lineTaxIsTakenOnTheDiscountedGross() throws Exception {
        XnappPreSalesMain app = DataDevice.open("data-tax.sql");
        OrderModels.OrderLine2 line = new OrderModels().new OrderLine2();
        line.setTaxId(1);
        line.setGrossAmount(100);
        line.setDiscountAmount(10);
        // Tax is 10 % of 100 − 10 = 9. The expected 109 is that 9 added to the gross of 100.
        TransactionBase.applyTaxAndTotal(line, app);
        assertEquals(10.0, line.getTaxPercentage(), 0);
        assertEquals(109.0, line.getNetAmount(), 1e-9);
        assertEquals(109.0, line.getLineTotal(), 1e-9);

        OrderModels.OrderLine2 untaxed = new OrderModels().new OrderLine2();
        untaxed.setGrossAmount(100);
        // With no tax ID set, the line total stays at the gross of 100.
        TransactionBase.applyTaxAndTotal(untaxed, app);
        assertEquals(100.0, untaxed.getLineTotal(), 0);
    }

    @Test
    public void invoiceItemTaxesCountEachTaxOnce() throws Exception {
        XnappPreSalesMain app = DataDevice.open("data-tax.sql");
        // as InvoiceSaver.saveInvoice fills them: price, quantity, TaxID into countD and TaxID1 into countC
        StatsRecord vat = new StatsRecord();
        vat.setValueA(2);
        vat.setValueI(3);
        vat.setCountD(1);
        StatsRecord vatAndLevy = new StatsRecord();
        vatAndLevy.setValueA(2);
        vatAndLevy.setValueI(3);
        vatAndLevy.setCountD(1);
        vatAndLevy.setCountC(3);
        ArrayList<StatsRecord> items = new ArrayList<>();
        items.add(vat);
        InvoiceSaver.taxDetails.clear();
        assertEquals(0.6, new TaxCalculator2(app).calculateItemTaxes(items), 1e-9); // 10 % of 2, 3 units
        items.set(0, vatAndLevy);
        // 0.2, then 5 % of 2.2 = 0.11 (includes the previous tax), 3 units
        assertEquals(0.93, new TaxCalculator2(app).calculateItemTaxes(items), 1e-9);
        // valueS holds the per-unit tax: 0.2 + 0.11 = 0.31. Then 0.31 × 3 = 0.93 is the total
        // returned.
        assertEquals(0.31, vatAndLevy.getValueS(), 1e-9);
        InvoiceSaver.taxDetails.clear();
    }
}
