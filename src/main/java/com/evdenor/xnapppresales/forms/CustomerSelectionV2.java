package com.evdenor.xnapppresales.forms;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.LinearLayout;

import com.evdenor.xnappsales.ulph.R;

import app.util.CommonMethodsV2;
import app.util.FileLogger;

/**
 * Customer selection opened when route parameter 335 is 1 (from BeatSelection, BeatSelectionV2 and
 * MainMenu). It is CustomerSelection with the multi-select filter that parameter 335 turns on in
 * CustomerSelectionBase: the lists go through filterData instead of the simple spinner filter, the
 * FilterHierarchyV3 responses come back as FilterResponse items shown as chips, and removing a chip
 * refilters through filterChangeReceiver, the same way CustomerSelectionExistingV2 does.
 */
public class CustomerSelectionV2 extends CustomerSelection {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        useSimpleFilter = false;
        footerLayout = (LinearLayout) findViewById(R.id.linFilterLayout);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The filter screen's result carries FilterResponse items, not the FilterHierarchy ones
        // that CustomerSelection reads; every other result is handled there.
        if (requestCode == 5 && resultCode == RESULT_OK) {
            filterResponses = data.getParcelableArrayListExtra(FilterHierarchy.responseDataExtra);
            applyFilterResponses();
            CommonMethodsV2.showFilterChips(this, footerLayout, filterResponses);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            registerReceiver(filterChangeReceiver, new IntentFilter("com.evdenor.xnapppresales.INTENT_ACTION_ORDER_FILTER_CHANGED"), "com.evdenor.xnappsales.BROADCAST_PERMISSION", null);
        } catch (Exception ex) {
            FileLogger.logException("onResume", ex, getClass().getSimpleName());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        unregisterReceiver(filterChangeReceiver);
    }
}
