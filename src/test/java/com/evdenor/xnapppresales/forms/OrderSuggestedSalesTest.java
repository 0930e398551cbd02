package com.evdenor.xnapppresales.forms;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;
import app.model.OrderModels.OrderLine2;
import app.util.AppSettings;
import com.evdenor.xnappsales.ulph.R;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * Suggested sales on OrderTakingV2 (customer parameter 120 = 1): the customer's route book is listed from the
 * SalesSqlBuilder queries united with the other products (OrderTransaction.createOrderFromSuggestSales).
 */
@RunWith(RobolectricTestRunner.class)
public class OrderSuggestedSalesTest {
    /** Parameter 2075 on: the shelf-checked items come from the distributor query, the rest from the unchecked one. */
    @Test
    public void shelfCountSuggestsTheCheckedItems() throws Exception {
        List<OrderLine2> lines = countAndOrder("order-stock.sql", "sql-order-routebook.sql", "sql-order-distributor.sql");
        assertEquals(3, lines.size());
        OrderLine2 juice = line(lines, "P1003");
        assertEquals(2.5, juice.getItemPrice(), 1e-9);
        assertEquals(3.0, juice.getAlternativeQty(), 1e-9); // 0.5 x (10 to build to - 4 on the shelf)
        assertEquals(1.0, juice.getVolume(), 1e-9);
        assertEquals(1.2, line(lines, "P1001").getItemPrice(), 1e-9);
        assertEquals(0.33, line(lines, "P1001").getVolume(), 1e-9);
    }

    /** The same without a price list (pricing key 0): the distributor and unchecked queries price at the defaults. */
    @Test
    public void withoutPriceListTheShelfCountSuggestsAtDefaultPrices() throws Exception {
        List<OrderLine2> lines = countAndOrder("order-stock.sql", "sql-order-routebook.sql", "sql-order-distributor.sql", "sql-order-nopricelist.sql");
        assertEquals(3, lines.size());
        assertEquals(2.0, line(lines, "P1003").getItemPrice(), 1e-9);
        assertEquals(3.0, line(lines, "P1003").getAlternativeQty(), 1e-9);
        assertEquals(1.0, line(lines, "P1001").getItemPrice(), 1e-9);
    }

    /** A price list valid across a month boundary still prices the suggested items. */
    @Test
    public void priceListAcrossAMonthBoundaryPricesTheSuggestion() throws Exception {
        List<OrderLine2> lines = countAndOrder("order-stock.sql", "sql-order-routebook.sql", "sql-order-distributor.sql", "sql-order-pricedates.sql");
        assertEquals(2.5, line(lines, "P1003").getItemPrice(), 1e-9);
        assertEquals(1.2, line(lines, "P1001").getItemPrice(), 1e-9);
    }

    /** A multi-distributor device (settings ISMULTIDISTRIBUTOR): a customer without a bill-to gets the shelf-checked and unchecked queries. */
    @Test
    public void multiDistributorCustomerWithoutBillToGetsTheShelfSuggestion() throws Exception {
        AppSettings.isMultiDistributor = 1;
        try {
            List<OrderLine2> lines = countAndOrder("order-stock.sql", "sql-order-routebook.sql");
            assertEquals(3, lines.size());
            assertEquals(3.0, line(lines, "P1003").getAlternativeQty(), 1e-9);
            assertEquals(2.5, line(lines, "P1003").getItemPrice(), 1e-9);
            assertEquals(1.2, line(lines, "P1001").getItemPrice(), 1e-9);
        } finally {
            AppSettings.isMultiDistributor = 0;
        }
    }

    /** StockTake with 4 Juice on the shelf, then OrderTakingV2; the order screen's lines. */
    private static List<OrderLine2> countAndOrder(String... scripts) throws Exception {
        Application app = OrderVisit.open(scripts);
        StockTake stock = Robolectric.buildActivity(StockTake.class, new Intent(app, StockTake.class)).setup().get();
        OrderVisit.awaitLoaded();
        count(stock, "P1003", R.id.btnKeyPad4);
        OrderVisit.menu(stock, R.id.toolbar_footer, R.id.item_next);
        OrderVisit.awaitAlert(stock, R.string.Msg_StockTakenSuccess);
        return OrderVisit.orderTaking(app, 0).itemList;
    }

    /** Parameter 2075 off: every route-book item comes from the order-point query, at the default prices without a price list. */
    @Test
    public void orderPointsListTheRouteBook() throws Exception {
        Application app = OrderVisit.open("sql-order-routebook.sql", "sql-order-nopricelist.sql");
        List<OrderLine2> lines = OrderVisit.orderTaking(app, 0).itemList;
        assertEquals(3, lines.size());
        assertEquals(2.0, line(lines, "P1003").getItemPrice(), 1e-9);
        assertEquals(1.0, line(lines, "P1003").getVolume(), 1e-9);
        assertEquals(1.0, line(lines, "P1001").getItemPrice(), 1e-9);
        assertEquals(0.5, line(lines, "P1002").getItemPrice(), 1e-9);
    }

    private static OrderLine2 line(List<OrderLine2> lines, String itemCode) {
        for (OrderLine2 l : lines) if (itemCode.equals(l.getItemCode())) return l;
        throw new AssertionError("not listed: " + itemCode);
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
