/*
 * Shows the same two lists, damages and van spoils, as pages of a ViewPager with sliding tabs, and
 * has toolbar items to finish and to print. onCreate sets up the toolbars, runs initTabs to give
 * each page an index and count the pages, builds the pager adapter with that count, and then picks
 * the first page. Printing finds the fragment on the current page by its tag, takes that
 * fragment's row list and hands it to LoadInReportPrinter. Back-key presses and a rightward fling
 * close the screen.
 */
package com.evdenor.xnapppresales.forms.inventory;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import app.promotion.ui.DamagesFragment;
import app.promotion.ui.VanSpoilFragment;
import app.report.LoadInReportPrinter;

import com.evdenor.xnapppresales.adapter.SlidingTabLayout;
import com.evdenor.xnapppresales.forms.XnappBaseFragmentActivity;
import com.evdenor.xnappsales.ulph.R;

import java.util.ArrayList;
import java.util.HashMap;

import app.ui.LiDamagesPagerAdapter;

import app.util.FileLogger;

public class LiDamagesV1 extends XnappBaseFragmentActivity {


    public ViewPager pager;
    public SlidingTabLayout tabs;
    /**
     * Replaced on each print by the list of the page being shown.
     */
    public ArrayList<HashMap<String, String>> rows;
    /**
     * Page count handed to the pager adapter; it is set by initTabs.
     */
    public int tabCount = 0;

    /**
     * Static, so these are shared by every instance; initTabs resets them on each onCreate, and -1
     * marks a tab that is absent.
     */
    public static int damagesTab;
    public static int vanSpoilsTab;

    @Override
    public boolean onToolbarItemSelected(MenuItem menuItem) {
        try {
            int itemId = menuItem.getItemId();
            switch (itemId) {
                // Next closes the screen.
                case R.id.item_next: {
                    btnDone(null);
                    break;
                }
                // ID 1 is the print item added in onPrepareOneClickMenu. If a handler throws, the
                // error is logged and the item still counts as handled.
                case 1: {
                    btnPrint(null);
                    break;
                }
                default : {
                    return false;
                }
            }
        } catch (Exception e) {
            FileLogger.logException("onOptionsItemSelected2", e, getClass().getSimpleName());
        }
        return true;
    }

    @Override
    public void onPrepareOneClickMenu(Menu menu) {

        try {
            // Clearing first stops repeated prepare calls from adding a second print item, since
            // Menu accepts duplicate IDs.
            menu.clear();
            menu.add(1, 1, Menu.NONE, R.string.TitleText_Print);
            menu.findItem(1).setIcon(R.drawable.action_print);

        } catch (Exception e) {
            FileLogger.logException("prepareToolbarFooterOptionsMenu", e, getClass().getSimpleName());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lidamages_layout_v1);
        setupToolbars(true, true, true, false, false, new int[]{103, R.id.item_next}, new int[]{}, getString(R.string.TitleText_VanStock));
        rows = new ArrayList<>();

        // Must run before the adapter is built, because the adapter takes tabCount, which would
        // still be 0.
        initTabs();
        pager = (ViewPager) findViewById(R.id.pager_lidamages);
        tabs = (SlidingTabLayout) findViewById(R.id.sliding_tabs_lidamages);
        pager.setAdapter(new LiDamagesPagerAdapter(getSupportFragmentManager(), this, tabCount));
        tabs.setViewPager(pager);

        // After initTabs damagesTab is 0, so page 0 is shown; vanSpoilsTab is the fallback only
        // when damagesTab is -1.
        selectInitialPage();
    }

    public final void selectInitialPage() {
        if (damagesTab != -1)
            pager.setCurrentItem(damagesTab);
        else if (vanSpoilsTab != -1)
            pager.setCurrentItem(vanSpoilsTab);
    }

    /**
     * Each tab takes the next index in turn. Trace: tabCount goes 0 to 1, giving damages index 0,
     * then goes to 2, giving van spoils index 1, which leaves 2 pages.
     */
    public final void initTabs() {
        try {
            damagesTab = -1;
            vanSpoilsTab = -1;
            tabCount = 0;

            tabCount++;
            damagesTab = tabCount - 1;

            tabCount++;
            vanSpoilsTab = tabCount - 1;

        } catch (Exception e) {
            FileLogger.logException("tabInitialise", e, getClass().getSimpleName());
        }
    }

    public void btnDone(View v) {
        finish();
    }

    public void btnPrint(View v) {
        try {
            // rows is pointed at the shown page's list, as LiDamages.updateLists does.
            Object page = getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager_lidamages + ":" + pager.getCurrentItem());
            // The fragment is looked up by the tag form "android:switcher:<pager id>:<position>".
            // If no matching fragment is found, or it is of another type, an empty list is
            // printed; otherwise the fragment's own list object is printed.
            rows = page instanceof VanSpoilFragment ? ((VanSpoilFragment) page).spoilRows : page instanceof DamagesFragment ? ((DamagesFragment) page).damageRows : new ArrayList<HashMap<String, String>>();
            new LoadInReportPrinter().printReport(rows);
        } catch (Exception e) {
            FileLogger.logException("btnPrint", e, getClass().getSimpleName());
        }
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        try {
            float fromPosition = e1.getX();
            float toPosition = e2.getX();
            float fromPositionY = e1.getY();
            float toPositionY = e2.getY();
            float relativeFromPosition = toPosition - fromPosition;
            float relativeFromPositionY = fromPositionY - toPositionY;
            // Same thresholds as the tab version: at most 250 px off the axis, at least 200 px/s,
            // and at least 120 px along the axis.
            if (Math.abs(relativeFromPositionY) < 250f && Math.abs(velocityX) >= 200.0f && Math.abs(relativeFromPosition) >= 120.0f) {
                if (relativeFromPosition > 0) {
                    finish();
                }
                return true;
            } else if (Math.abs(relativeFromPosition) < 250f && Math.abs(velocityY) >= 200.0f && Math.abs(relativeFromPositionY) >= 120.0f)
                return true;
            return false;
        } catch (Exception e) {
            FileLogger.logException("onFling", e, getClass().getSimpleName());
            return false;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back press finishes; other keys are left unhandled.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            finish();
            return true;
        }
        return false;
    }
}
