package com.evdenor.xnapppresales.forms.inventory;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;
import com.evdenor.xnapppresales.Device;
import com.evdenor.xnapppresales.VanVisit;
import com.evdenor.xnapppresales.forms.CustomerFilterTest;
import com.evdenor.xnapppresales.forms.FilterHierarchyV3;
import com.evdenor.xnapppresales.forms.OperationMenu;
import com.evdenor.xnapppresales.forms.OrderTakingV2;
import com.evdenor.xnapppresales.forms.OrderVisit;
import com.evdenor.xnapppresales.forms.Visit;
import com.evdenor.xnapppresales.forms.invoice.InvoiceSalesV2;
import com.evdenor.xnapppresales.forms.FilterHierarchy;
import com.evdenor.xnappsales.ulph.R;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

/** The item filter narrows the item lists (warehouse stock, invoice, order). */
@RunWith(RobolectricTestRunner.class)
public class FilterHierarchyTest {
    @Test
    public void typeFilterNarrowsTheList() throws Exception {
        WarehouseStock stock = openStock();
        assertEquals(3, stock.stockList.getAdapter().getCount());
        pick(stock, R.id.tvSpnCategory3, 2, stock.getString(R.string.LblText_FreeGoods)); // item type
        assertEquals(1, stock.stockList.getAdapter().getCount()); // only the promo cap (type 4)
    }

    /** The first category level "Drinks" (hierarchy mode 0) leaves only Lemonade, the item of that category. */
    @Test
    public void categoryFilterNarrowsTheStock() throws Exception {
        WarehouseStock stock = openStock();
        pick(stock, R.id.tvSpnCategory1, 0, "Drinks");
        assertEquals(1, stock.stockList.getAdapter().getCount());
        assertEquals("Lemonade 1L", ((WarehouseStock.StockAdapter) stock.stockList.getAdapter()).items.get(0).get("ItemDescription"));
    }

    /** Opens warehouse stock from the inventory menu and waits for its list, which loads on its own thread. */
    private static WarehouseStock openStock() throws Exception {
        WarehouseStock stock = Van.open(Van.inventoryMenu("stock-filter.sql"), 6, WarehouseStock.class);
        for (int i = 0; i < 500 && stock.stockList.getAdapter() == null; i++) { // the screen loads on its own thread
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        return stock;
    }

    /** Taps the stock screen's filter label, picks the titled option of the group and hands the result back. */
    private static void pick(WarehouseStock stock, int label, int group, String option) {
        stock.findViewById(label).performClick();
        ShadowActivity.IntentForResult next = Shadows.shadowOf(stock).getNextStartedActivityForResult();
        FilterHierarchy filter = Device.next(stock, FilterHierarchy.class);
        ExpandableListView groups = filter.getExpandableListView();
        groups.expandGroup(group);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        for (int i = 0; i < groups.getChildCount(); i++) {
            View row = groups.getChildAt(i);
            View choice = row.findViewById(R.id.lstTitle);
            View title = row instanceof ViewGroup && ((ViewGroup) row).getChildCount() > 1 ? ((ViewGroup) row).getChildAt(1) : null;
            if (choice != null && title instanceof TextView && option.equals(((TextView) title).getText().toString())) {
                choice.performClick();
                break;
            }
        }
        ShadowActivity picked = Shadows.shadowOf(filter);
        assertEquals(Activity.RESULT_OK, picked.getResultCode());
        Shadows.shadowOf(stock).receiveResult(next.intent, picked.getResultCode(), picked.getResultIntent());
        ShadowLooper.idleMainLooper();
    }

    /** On the invoice's items, FilterHierarchyV3's first category level "Pantry" leaves only Water (category 11). */
    @Test
    public void categoryFilterNarrowsTheInvoiceItems() throws Exception {
        Application ctx = RuntimeEnvironment.getApplication();
        VanVisit.open(ctx, "invoice-filter.sql");
        OperationMenu menu = VanVisit.start(OperationMenu.class, new Intent(ctx, OperationMenu.class).putExtra("Calling Class", ""));
        menu.performClick(ctx.getString(R.string.MenuBtnText_Invoice));
        VanVisit.settle();
        InvoiceSalesV2 sales = VanVisit.start(InvoiceSalesV2.class, Shadows.shadowOf(menu).getNextStartedActivity());
        assertEquals(2, sales.expandableList.getExpandableListAdapter().getGroupCount());
        pickPantry(sales);
        assertEquals(1, sales.expandableList.getExpandableListAdapter().getGroupCount());
        assertEquals("1002", sales.itemList.get(0).getItemNumber());
    }

    /** On the order screen (OperationMenu's new order), the same pick leaves Honey and Pesto of the five items. */
    @Test
    public void categoryFilterNarrowsTheOrderItems() throws Exception {
        OrderTakingV2 order = OrderVisit.orderTaking(OrderVisit.open("order-filter.sql"), 0);
        pickPantry(order);
        assertEquals(2, order.expandableList.getExpandableListAdapter().getGroupCount());
        assertEquals("H8103 P8104", order.itemList.get(0).getItemCode() + " " + order.itemList.get(1).getItemCode());
    }

    /** Filter, FilterHierarchyV3's first category level "Pantry", Done twice; the pick goes back to the item screen. */
    private static void pickPantry(Activity screen) {
        Visit.clickMenu(screen, R.id.item_filter);
        ShadowActivity.IntentForResult next = Shadows.shadowOf(screen).getNextStartedActivityForResult();
        FilterHierarchyV3 filter = VanVisit.start(FilterHierarchyV3.class, next.intent);
        ListView levels = filter.findViewById(R.id.expandablelistView_Dashboard);
        Visit.clickRow(levels, 0); // the first category level
        Visit.clickRow(levels, CustomerFilterTest.row(levels, "Pantry"));
        Visit.clickMenu(filter, R.id.item_done);
        Visit.clickMenu(filter, R.id.item_done);
        ShadowActivity picked = Shadows.shadowOf(filter);
        Shadows.shadowOf(screen).receiveResult(next.intent, picked.getResultCode(), picked.getResultIntent());
        VanVisit.settle();
    }
}
