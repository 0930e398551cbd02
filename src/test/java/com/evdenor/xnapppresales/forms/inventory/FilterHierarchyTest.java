package com.evdenor.xnapppresales.forms.inventory;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;
import com.evdenor.xnapppresales.Device;
import com.evdenor.xnapppresales.forms.FilterHierarchy;
import com.evdenor.xnappsales.ulph.R;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

/** J82: on the warehouse stock list, the item filter's type "Free goods" leaves only the free good. */
@RunWith(RobolectricTestRunner.class)
public class FilterHierarchyTest {
    @Test
    public void typeFilterNarrowsTheList() throws Exception {
        WarehouseStock stock = Van.open(Van.inventoryMenu("stock-filter.sql"), 6, WarehouseStock.class);
        for (int i = 0; i < 500 && stock.stockList.getAdapter() == null; i++) { // the screen loads on its own thread
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(3, stock.stockList.getAdapter().getCount());
        stock.findViewById(R.id.tvSpnCategory3).performClick();
        ShadowActivity.IntentForResult next = Shadows.shadowOf(stock).getNextStartedActivityForResult();
        FilterHierarchy filter = Device.next(stock, FilterHierarchy.class);
        ExpandableListView groups = filter.getExpandableListView();
        groups.expandGroup(2); // item type
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        String freeGoods = filter.getString(R.string.LblText_FreeGoods);
        for (int i = 0; i < groups.getChildCount(); i++) {
            View row = groups.getChildAt(i);
            View option = row.findViewById(R.id.lstTitle);
            View title = row instanceof ViewGroup && ((ViewGroup) row).getChildCount() > 1 ? ((ViewGroup) row).getChildAt(1) : null;
            if (option != null && title instanceof TextView && freeGoods.equals(((TextView) title).getText().toString())) {
                option.performClick();
                break;
            }
        }
        ShadowActivity picked = Shadows.shadowOf(filter);
        assertEquals(Activity.RESULT_OK, picked.getResultCode());
        Shadows.shadowOf(stock).receiveResult(next.intent, picked.getResultCode(), picked.getResultIntent());
        ShadowLooper.idleMainLooper();
        assertEquals(1, stock.stockList.getAdapter().getCount()); // only the promo cap (type 4)
    }
}
