package com.evdenor.xnapppresales.forms;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;
import app.model.OrderModels.OrderLine2;
import app.util.AppSettings;
import com.evdenor.xnapppresales.VanVisit;
import com.evdenor.xnapppresales.forms.invoice.InvoiceSalesV2;
import com.evdenor.xnappsales.ulph.R;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

/**
 * Suggested sales on the invoice: a credit customer (sales mode 1) whose shelf was counted on StockTake gets its
 * route book listed on InvoiceSalesV2 from the stock-checked and the unchecked route-book queries
 * (SalesSqlBuilder.buildSalesSqlInvTrue / buildSalesSqlInvFalse), united with the other products (InvoiceWriter.createInvoiceFromSuggestSales).
 */
@RunWith(RobolectricTestRunner.class)
public class InvoiceSuggestedSalesTest {
    @Test
    public void countedRouteBookIsListedWithItsSuggestion() throws Exception {
        List<OrderLine2> lines = countAndInvoice("sql-invoice-routebook.sql");
        assertEquals(2, lines.size());
        assertEquals("P1001", lines.get(0).getItemCode());
        assertEquals(2.0, lines.get(0).getPrice(), 1e-9);
        assertEquals(3.0, lines.get(0).getAlternativeQty(), 1e-9); // 0.5 x (10 to build to - 4 on the shelf)
        assertEquals("P1002", lines.get(1).getItemCode());
        assertEquals(0.0, lines.get(1).getAlternativeQty(), 1e-9);
    }

    /** Without a price list (pricing key 0) the route book is priced from the customer's price level. */
    @Test
    public void withoutPriceListTheRouteBookTakesThePriceLevel() throws Exception {
        List<OrderLine2> lines = countAndInvoice("sql-invoice-routebook.sql", "sql-invoice-pricelevel.sql");
        assertEquals(2, lines.size());
        assertEquals(1.8, lines.get(0).getPrice(), 1e-9);
        assertEquals(3.0, lines.get(0).getAlternativeQty(), 1e-9);
        assertEquals(1.0, lines.get(1).getPrice(), 1e-9);
    }

    /**
     * A multi-distributor device (settings ISMULTIDISTRIBUTOR): a customer without a bill-to gets the distributor query,
     * which lists the shelf-checked Water too though it was not counted (without a price list the stock-checked query
     * leaves out what was not counted).
     */
    @Test
    public void multiDistributorCustomerWithoutBillToGetsTheDistributorSuggestion() throws Exception {
        AppSettings.isMultiDistributor = 1;
        try {
            List<OrderLine2> lines = countAndInvoice("sql-invoice-routebook.sql", "sql-invoice-allchecked.sql", "sql-invoice-pricelevel.sql");
            assertEquals(2, lines.size());
            assertEquals("P1001", lines.get(0).getItemCode());
            assertEquals(1.8, lines.get(0).getPrice(), 1e-9);
            assertEquals(3.0, lines.get(0).getAlternativeQty(), 1e-9);
            assertEquals("P1002", lines.get(1).getItemCode());
            assertEquals(1.0, lines.get(1).getPrice(), 1e-9);
        } finally {
            AppSettings.isMultiDistributor = 0;
        }
    }

    /** OperationMenu: Stock Take with 4 Cola on the shelf, then Invoice; the invoice screen's lines. */
    private static List<OrderLine2> countAndInvoice(String... scripts) throws Exception {
        Application ctx = RuntimeEnvironment.getApplication();
        VanVisit.open(ctx, scripts);
        OperationMenu menu = VanVisit.start(OperationMenu.class, new Intent(ctx, OperationMenu.class).putExtra("Calling Class", ""));
        menu.performClick(ctx.getString(R.string.MenuBtnText_StockTake));
        VanVisit.settle();
        StockTake stock = VanVisit.start(StockTake.class, Shadows.shadowOf(menu).getNextStartedActivity());
        count(stock, "P1001", R.id.btnKeyPad4);
        OrderVisit.menu(stock, R.id.toolbar_footer, R.id.item_next);
        OrderVisit.awaitAlert(stock, R.string.Msg_StockTakenSuccess);

        menu.performClick(ctx.getString(R.string.MenuBtnText_Invoice));
        VanVisit.settle();
        return VanVisit.start(InvoiceSalesV2.class, Shadows.shadowOf(menu).getNextStartedActivity()).itemList;
    }

    private static void count(StockTake screen, String itemCode, int key) {
        ExpandableListView list = screen.findViewById(R.id.expandableList);
        int group = -1;
        for (int i = 0; i < screen.items.size(); i++) {
            if (itemCode.equals(screen.items.get(i).getItemCode())) group = i;
        }
        tap(list, group);
        screen.findViewById(key).performClick();
        tap(list, group);
    }

    private static void tap(ExpandableListView list, int group) {
        int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(group));
        list.performItemClick(null, flat, list.getExpandableListAdapter().getGroupId(group));
        ShadowLooper.idleMainLooper();
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
    }
}
