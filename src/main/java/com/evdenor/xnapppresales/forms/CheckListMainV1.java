package com.evdenor.xnapppresales.forms;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.evdenor.xnapppresales.adapter.SlidingTabLayout;
import com.evdenor.xnappsales.ulph.R;

import app.ui.CheckListPagerAdapter;
import app.util.AppUtils;
import app.util.FileLogger;

/*
 * This is the CheckList page. It has two tabs holding the stock location / assets
 * checklist
 */
public class CheckListMainV1 extends XnappBaseFragmentActivity {

    public ViewPager pager;
    public SlidingTabLayout slidingTabs;
    public int pageCount = 0;
    // Page indexes of the tabs, -1 when the tab is not available
    public static int primaryPage;
    public static int secondaryPage;
    public TextView typeLabel;
    public int checkListType = 1;

    // Set the tab page count and indexes
    public final void loadTabs() {

        try {

            // Both page indexes are static and shared by every instance, so they are reset to -1
            // before counting; with both tabs, pageCount ends at 2, primaryPage at 0,
            // secondaryPage at 1.
            primaryPage = -1; secondaryPage = -1; pageCount = 0;
            // Set the page count and tab positions
            pageCount++; primaryPage = 0;
            pageCount++; secondaryPage = 1;
        }
        catch (Exception ex) {
            FileLogger.logException("loadTabs", ex, this.getClass().getSimpleName());
        }
    }

    // Open the first available tab
    public final void selectInitialTab() {

        // pager must already be assigned; with both indexes at -1 no tab is selected.
        if(primaryPage != -1)
            pager.setCurrentItem(primaryPage);
        else if(secondaryPage != -1)
            pager.setCurrentItem(secondaryPage);
    }

    // Button handlers
    public void btnDone(View view) {

        Activity parentAct = getParent();

        // getParent is null when this activity is not embedded, and instanceof is then false, so
        // it finishes without saving.
        if(parentAct instanceof CheckList)
            ((CheckList)parentAct).saveChanges();

        finish();
    }

    public void nextType(View view) {

        // Cycles 1 -> 2 -> 3 -> 1; any other value falls back to 1.
        if(checkListType == 1) {

            checkListType = 2;
            typeLabel.setText(getString(R.string.MenuBtnText_Assets));
        }
        else if(checkListType == 2) {

            checkListType = 3;
            typeLabel.setText(getString(R.string.LblText_POS));
        }
        else {
            checkListType = 1;
            typeLabel.setText(getString(R.string.LblText_Stock_Location));
        }
    }

    public void prevType(View view) {

        // Cycles backward 1 -> 3 -> 2 -> 1; 2 and any other value fall back to 1.
        if(checkListType == 1) {

            checkListType = 3;
            typeLabel.setText(getString(R.string.LblText_POS));
        }
        else if(checkListType == 3) {

            checkListType = 2;
            typeLabel.setText(getString(R.string.MenuBtnText_Assets));
        }
        else {
            checkListType = 1;
            typeLabel.setText(getString(R.string.LblText_Stock_Location));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        try {
            super.onCreate(savedInstanceState);

            // A repeat instance finishes here, before any layout is set, so pager and slidingTabs
            // stay null.
            if (AppUtils.checkAndMarkActivityLoaded(this) == true) {
                finish();
                return;
            }

            setContentView(R.layout.checklist_main_layout_v1);

            // Set the initial primary menu bar and set bar title
            setupToolbars(true, false, true, false, false,
                    null, null, getString(R.string.TabPage_CheckList));

            // Load tabs before adapter
            loadTabs();

            // Get the view pager and sliding tabs and set them
            pager = (ViewPager) findViewById(R.id.pager_checklist);
            slidingTabs = (SlidingTabLayout) findViewById(R.id.sliding_tabs_checklist);
            // The adapter takes pageCount when it is built, so loadTabs must run first or the
            // pager gets 0 pages.
            pager.setAdapter(new CheckListPagerAdapter(getSupportFragmentManager(), this, pageCount));
            slidingTabs.setViewPager(pager);

            // Select the initial tab
            selectInitialTab();
        }
        catch(Exception ex) {
            FileLogger.logException("onCreate", ex, this.getClass().getSimpleName());
        }
    }

    @Override
    public void onDestroy() {
        // The loaded mark is cleared before the base class teardown.
        AppUtils.clearActivityLoaded(this,"CheckListMain - onDestroy");
        super.onDestroy();
    }

    /*
     * Handle the swipe left/right/up/down over the page.
     */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

        boolean retVal = false;
        final int VELOCITY_MIN = 200;
        final int JUMP_MIN = 120;
        final int DELTA_MAX = 250;

        try {
            float deltaX = e2.getX() - e1.getX();

            float deltaY = e2.getY() - e1.getY();
            deltaY *= -1;

            // Horizontal swipe: small Y delta, fast and long enough
            if ((Math.abs(deltaY) < DELTA_MAX) && (Math.abs(velocityX) >= VELOCITY_MIN)
                    && (Math.abs(deltaX) >= JUMP_MIN)) {
                // For example, deltaX 150, deltaY 40 and velocityX 300 pass. Either direction only
                // returns true, and the pager is not moved here.
                retVal = true;
            }
            // Vertical swipe: small X delta, fast and long enough
            else if ((Math.abs(deltaX) < DELTA_MAX) && (Math.abs(velocityY) >= VELOCITY_MIN)
                    && (Math.abs(deltaY) >= JUMP_MIN)) {
                retVal = true;
            }
        }
        catch(Exception ex) {
            FileLogger.logException("onFling", ex, this.getClass().getSimpleName());
        }

        return retVal;
    }

    @Override
    public void onResume() {

        super.onResume();
        AppUtils.setLanguage(this);
    }
}
