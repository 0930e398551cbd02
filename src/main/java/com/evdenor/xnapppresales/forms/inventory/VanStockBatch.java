/*
 * Sets up a van-stock tab screen on the shared base activity. onCreate inflates the tab layout
 * that VanStock also uses, then initViews reads the TabType extra into tabType, defaulting to 0,
 * before setupTabs runs.
 */
package com.evdenor.xnapppresales.forms.inventory;

import android.os.Bundle;
import android.widget.ListView;

import app.util.FileLogger;

import com.evdenor.xnapppresales.forms.XnappBaseActivity;
import com.evdenor.xnappsales.ulph.R;

public class VanStockBatch extends XnappBaseActivity {
    public int tabType = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {

            setContentView(R.layout.vanstock_tab_layout);
            initViews();
            setupTabs();

        } catch (Exception ex) {
            // Any exception during layout or setup is logged and the activity stays open.
            FileLogger.logException("onCreate", ex, this.getClass().getSimpleName());
        }
    }

    public final void initViews() {
        try {
            tabType = getIntent().getIntExtra("TabType", 0);

            ListView stockList = (ListView) findViewById(R.id.listVanstock);
        } catch (Exception ex) {
            FileLogger.logException("initialize", ex, this.getClass().getSimpleName());
        }
    }

    public final void setupTabs() {
    }
}
