/*
 * These tests cover the van returns screen. One drives a two-line return through the summary and
 * its confirmation, then checks the inventory, header, return lines and detail rows written. The
 * other two only build ReturnsDamages on a price-list setup and read the static
 * returnsDamagesItems list for Cola's return price and deposit. The first test sets the session
 * and InvoiceWriter statics by hand, while the price-list tests load the customer through
 * CustomerSession.loadCustomerDetails. Each test calls InvoiceWriter.resetState before building
 * the activity.
 */
package com.evdenor.xnapppresales.forms;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;
import app.customer.InvoiceWriter;
import app.data.CustomerSession;
import app.data.RouteControl;
import app.util.AppUtils;
import com.evdenor.xnapppresales.forms.inventory.VanAccess;
import com.evdenor.xnappsales.ulph.R;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/** A van customer hands back goods (4 colas, 2 lemonades); the summary is confirmed, the return is saved and the goods are back on the van. */
@RunWith(RobolectricTestRunner.class)
public class ReturnsDamagesTest {
    @Test
    public void returnOfSeveralLinesRestocksTheVan() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        VanAccess.device("stock-returns.sql");
        // The visit chain's customer, then what OperationMenu.startReturnsDamages does on a van route (type 3 item).
        CustomerSession.setCustomerId(301);
        CustomerSession.setCustomerCode("C301");
        CustomerSession.setCustomerName("Corner Shop");
        InvoiceWriter.resetState();
        InvoiceWriter.ignoreShort((short) RouteControl.getRouteYear());
        InvoiceWriter.setTransactionDescription(AppUtils.formatCurrentDate("yyyy-MM-dd"));
        InvoiceWriter.setPaymentRemarks(CustomerSession.getCustomerCode());
        ReturnsDamages returns = Robolectric.buildActivity(ReturnsDamages.class, new Intent(app, ReturnsDamages.class)).setup().get();
        ShadowLooper.idleMainLooper();

        ListView lines = returns.findViewById(R.id.lvDetails);
        lines.performItemClick(null, 0, 0); // Cola, returned at 1.80
        // Each keypad press sets the quantity of the line clicked just before it.
        returns.findViewById(R.id.btnKeyPad4).performClick();
        lines.performItemClick(null, 1, 1); // Lemonade, returned at 2.50
        returns.findViewById(R.id.btnKeyPad2).performClick();
        // 12.2 = 4 × 1.80 + 2 × 2.50 = 7.20 + 5.00; the text is parsed as a number, so 12.20 would
        // pass as well.
        assertEquals(12.2, Double.parseDouble(((TextView) returns.findViewById(R.id.txtTotalVal)).getText().toString()), 0.001);

        VanAccess.tool(returns, R.id.toolbar_footer, R.id.item_next);
        ShadowActivity.IntentForResult next = Shadows.shadowOf(returns).getNextStartedActivityForResult();
        ReturnSummary summary = Robolectric.buildActivity(ReturnSummary.class, next.intent).setup().get();
        ShadowLooper.idleMainLooper();
        VanAccess.tool(summary, R.id.toolbar_footer, R.id.item_next);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        ShadowActivity done = Shadows.shadowOf(summary);
        // Handing the summary's result back to ReturnsDamages is the last step before the database
        // is checked.
        Shadows.shadowOf(returns).receiveResult(next.intent, done.getResultCode(), done.getResultIntent());
        ShadowLooper.idleMainLooper();

        // The van's ReturnQty for each item equals its returned quantity: 4 colas and 2 lemonades.
        assertEquals(4, VanAccess.number("SELECT ReturnQty FROM RtRouteInventory WHERE ItemNumber = '1001'"), 0.001);
        assertEquals(2, VanAccess.number("SELECT ReturnQty FROM RtRouteInventory WHERE ItemNumber = '1002'"), 0.001);
        // The return header, TransactionType '2', carries the same 12.2 as a negative balance due
        // and as positive credit sales.
        assertEquals(-12.2, VanAccess.number("SELECT BalanceDueAmount FROM RtCstTrnHeader WHERE TransactionType = '2' AND CustomerID = 301"), 0.001);
        assertEquals(12.2, VanAccess.number("SELECT TotalCreditSales FROM RtCstTrnHeader WHERE TransactionType = '2'"), 0.001);
        // 6 = 4 + 2 units across the return lines.
        assertEquals(6, VanAccess.number("SELECT SUM(ItemQuantity) FROM RtReturnExchange WHERE ItemTransactionType = '2'"), 0.001);
        // Two detail rows, one for each returned item.
        assertEquals(2, VanAccess.number("SELECT COUNT(*) FROM RtCstTrnDetail"), 0.001);
    }

    /** On a price list in force from last year until next year: the route book's Cola is offered back at the list's 1.60. */
    @Test
    public void routeBookColaReturnsAtThePriceListInForce() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        VanAccess.device("stock-returns.sql", "stock-returns-pricelist.sql");
        // The customer comes from the seeded data here rather than from setters.
        new CustomerSession(app).loadCustomerDetails(301);
        InvoiceWriter.resetState();
        ReturnsDamages returns = Robolectric.buildActivity(ReturnsDamages.class, new Intent(app, ReturnsDamages.class)).setup().get();
        ShadowLooper.idleMainLooper();

        double colaPrice = 0;
        // returnsDamagesItems is static, so it is read from the class once setup has filled it;
        // colaPrice stays 0 if item 1001 is missing, which fails the check.
        for (app.model.OrderModels.OrderLine2 line : ReturnsDamages.returnsDamagesItems) {
            if (line.getItemNumber().equals("1001")) colaPrice = line.getReturnPrice();
        }
        assertEquals(1.6, colaPrice, 0.001);
    }

    /** On that price list with no deposit price for Cola anywhere, the route book's Cola is offered back with no deposit, as the other items are. */
    @Test
    public void routeBookColaWithNoDepositPriceCarriesNoDeposit() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        VanAccess.device("stock-returns.sql", "stock-returns-pricelist.sql", "stock-returns-nodeposit.sql");
        new CustomerSession(app).loadCustomerDetails(301);
        InvoiceWriter.resetState();
        ReturnsDamages returns = Robolectric.buildActivity(ReturnsDamages.class, new Intent(app, ReturnsDamages.class)).setup().get();
        ShadowLooper.idleMainLooper();

        // Starting at −1 makes a missing Cola line fail, instead of passing as a deposit of 0.
        double colaDeposit = -1;
        for (app.model.OrderModels.OrderLine2 line : ReturnsDamages.returnsDamagesItems) {
            if (line.getItemNumber().equals("1001")) colaDeposit = line.getDeposit();
        }
        assertEquals(0, colaDeposit, 0.001);
    }
}
