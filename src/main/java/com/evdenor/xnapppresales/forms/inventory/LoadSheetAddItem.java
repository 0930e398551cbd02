/*
 * Shows the load-sheet add-item screen with a toolbar holding a single done item, and closes on a
 * right swipe or on the first Back press.
 */
package com.evdenor.xnapppresales.forms.inventory;

import android.os.Bundle;
import android.view.KeyEvent;

import app.util.AppUtils;

import com.evdenor.xnapppresales.forms.XnappBaseActivity;
import com.evdenor.xnappsales.ulph.R;

public class LoadSheetAddItem extends XnappBaseActivity {

    @Override
    public void onSwipeRight() {
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.load_sheet_additem);

        setupToolbars(true, true, true, false, false, new int[]{R.id.item_done},new int[]{}, getString(R.string.TitleText_Load_Sheet_AddItem));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (event.getRepeatCount() == 0) { // Pressed once
                    // The activity finishes first and then history is saved. The event is consumed
                    // so the default Back handling does not also run.
                    finish();
                    AppUtils.saveHistoryToFile(LoadSheetAddItem.this);
                    ret = true;
                }
                break;
        }
        return ret;
    }


}
