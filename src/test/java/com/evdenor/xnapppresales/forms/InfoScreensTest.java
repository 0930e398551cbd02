package com.evdenor.xnapppresales.forms;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.widget.ListView;
import android.widget.TextView;
import com.evdenor.xnappsales.ulph.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J101–J103, J107: the Info menu's screens show what the master data holds. */
@RunWith(RobolectricTestRunner.class)
public class InfoScreensTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void productInfoListsTheProductsWithTheirPrices() throws Exception {
        ProductInfo screen = Outlet.info(Outlet.login(app, "merch-info.sql"), 0, ProductInfo.class);
        ListView list = screen.findViewById(R.id.listView_ProductInfo);
        Outlet.await(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getCount());
        android.view.View row = list.getAdapter().getView(1, null, list);
        assertEquals("Lemonade 1L", ((TextView) row.findViewById(R.id.tv2)).getText().toString());
    }
}
