/*
 * Shows media in a ViewPager with a sliding tab strip. onCreate guards against a second launch,
 * inflates the layout and toolbar, and calls initPager. initPager runs loadTabs to assign the tab
 * positions and count, builds a MediaPagerAdapter with that count, links the tab strip to the
 * pager and selects the first available tab. The back key closes the screen.
 */
package com.evdenor.xnapppresales.forms;

import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.evdenor.xnapppresales.adapter.SlidingTabLayout;
import com.evdenor.xnappsales.ulph.R;

import app.ui.MediaPagerAdapter;

import app.util.AppUtils;
import app.util.FileLogger;

public class MediaMain extends XnappBaseFragmentActivity
{
    /**
     * Pager position of each tab, or -1 when that tab is absent; these fields are public static,
     * so they can be read without an instance.
     */
    public static int firstTab;
    public static int secondTab;
    public static int thirdTab;
    public SlidingTabLayout slidingTabs;
    public ViewPager viewPager;

    public int tabCount = 0;

    public void initPager()
    {
        try
        {
            LinearLayout relativeSeekBar = (LinearLayout) findViewById(R.id.linPromoViewPager);
            LinearLayout relativeBottom = (LinearLayout) findViewById(R.id.linInfo);

            // Has to run before the adapter is built, because the adapter is given tabCount.
            loadTabs();

            viewPager = (ViewPager) findViewById(R.id.pager_promotion_details);
            slidingTabs = (SlidingTabLayout) findViewById(R.id.sliding_tabs_promotion_details);

            viewPager.setAdapter(new MediaPagerAdapter(getSupportFragmentManager(), this, tabCount));
            slidingTabs.setViewPager(viewPager);

            selectInitialTab();
        }
        catch (Exception ex)
        {
            FileLogger.logException("initialize", ex, getClass().getSimpleName());
        }
    }

    /**
     * Resets every position to -1, then assigns the tabs in order so that each position equals the
     * count before its increment, giving positions 0, 1 and 2 and a count of 3.
     */
    public final void loadTabs()
    {
        try
        {
            firstTab = -1;
            secondTab = -1;
            thirdTab = -1;
            tabCount = 0;

            firstTab = 0;
            tabCount++;

            secondTab = 1;
            tabCount++;

            thirdTab = 2;
            tabCount++;
        }
        catch (Exception ex)
        {
            FileLogger.logException("loadTabs", ex, getClass().getSimpleName());
        }
    }

    /**
     * Picks the first tab whose position is not -1; with the positions loadTabs sets, that is
     * always position 0.
     */
    public final void selectInitialTab()
    {
        if (firstTab != -1)
            viewPager.setCurrentItem(firstTab);
        else if (secondTab != -1)
            viewPager.setCurrentItem(secondTab);
        else if (thirdTab != -1)
            viewPager.setCurrentItem(thirdTab);
    }

    @Override
    public void onCreate(Bundle instance)
    {
        super.onCreate(instance);
        try
        {
            if (AppUtils.checkAndMarkActivityLoaded(this))
            {
                finish();
                return;
            }
            setContentView(R.layout.mediamain);
            setupToolbars(false, false, true, false, false, null, null, getString(R.string.LblText_Media));
            initPager();
        }
        catch (Exception ex)
        {
            FileLogger.logException("onCreate", ex, getClass().getSimpleName());
        }
    }

    @Override
    public void onDestroy()
    {
        // Clears the mark set by checkAndMarkActivityLoaded in onCreate, so the screen can be
        // opened again.
        AppUtils.clearActivityLoaded(this, "VideoList - onDestroy");
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Only the first back press closes the screen, since repeats have a non-zero count; every
        // other key returns false without reaching the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
        {
            finish();
            return true;
        }

        return false;
    }
}
