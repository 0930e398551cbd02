/*
 * Checks DbCreditControl for customer 601 in division 1 of data-credit.sql. It covers the loaded
 * limit, balance and division name, whether aged or too many open invoices set the block, and the
 * overdue days left. It also checks that balance adjustments reach RtCreditDetail and survive a
 * reload. Each test starts from a freshly seeded database through load.
 */
package app.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.evdenor.xnapppresales.common.XnappPreSalesMain;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Credit control: a credit customer's division figures, the aged/too-many-invoices block, overdue allowance, balance upkeep. */
@RunWith(RobolectricTestRunner.class)
public class CreditControlTest {
    private static XnappPreSalesMain load() throws Exception {
        XnappPreSalesMain app = DataDevice.open("data-credit.sql");
        // The customer is loaded first because the sales mode handed to loadCreditDetails is read
        // from CustomerSession after that load.
        new CustomerSession(app).loadCustomerDetails(601);
        new DbCreditControl(app).loadCreditDetails(601, 1, 1, CustomerSession.getSalesMode());
        return app;
    }

    @Test
    public void agedOrTooManyOpenInvoicesBlock() throws Exception {
        XnappPreSalesMain app = load();
        assertEquals(500.0, DbCreditControl.getCreditLimit(), 0);
        assertEquals(120.0, DbCreditControl.getCustomerBalanceDue(), 0);
        assertEquals("Beverages", DbCreditControl.getDivisionDescription());
        assertEquals(0, DbCreditControl.getOverdueDays()); // the oldest open invoice is 40 days old, past 30
        assertTrue(DbCreditControl.isAgedInvoicePresent());

        // isAgedInvoicePresent sees the changed table straight away. The overdue days change only
        // through the explicit computeOverdueDays call, and the 10-day invoice leaves 30 − 10 = 20
        // days.
        app.dataService.executeSql("UPDATE RtPendingInvoice SET BalanceAmount = 0 WHERE InvoiceNumber = 'INV1'");
        assertFalse(DbCreditControl.isAgedInvoicePresent()); // one open invoice, 10 days old
        DbCreditControl.computeOverdueDays();
        assertEquals(20, DbCreditControl.getOverdueDays());

        // Both added invoices are dated today, so none of them is aged. The block comes back from
        // the count of open invoices alone.
        app.dataService.executeSql("INSERT INTO RtPendingInvoice (InvoiceNumber, CustomerID, DivisionID, InvoiceDate, BalanceAmount) VALUES"
                + " ('INV3', 601, 1, date('now'), 10), ('INV4', 601, 1, date('now'), 15)");
        assertTrue(DbCreditControl.isAgedInvoicePresent()); // three open invoices reach the limit of 3
    }

    @Test
    public void invoicesAndVoidsMoveTheBalance() throws Exception {
        XnappPreSalesMain app = load();
        // Adjustments add to the loaded 120: +80 gives 200 and −30 gives 170. The result is
        // written to RtCreditDetail as well as held in memory.
        DbCreditControl.adjustCustomerBalance(80);
        assertEquals(200.0, DbCreditControl.getCustomerBalanceDue(), 1e-9);
        DbCreditControl.adjustCustomerBalance(-30);
        assertEquals(170.0, DbCreditControl.getCustomerBalanceDue(), 1e-9);
        assertEquals(170.0, app.dataService.queryDouble("SELECT CustomerBalanceDue FROM RtCreditDetail WHERE CustomerID = 601 AND DivisionID = 1"), 1e-9);

        // Reloading from the table still gives 170, so the adjustment was stored and not only
        // cached.
        new DbCreditControl(app).loadCreditDetails(601, 1, 1, CustomerSession.getSalesMode());
        assertEquals(170.0, DbCreditControl.getCustomerBalanceDue(), 1e-9);
    }
}
