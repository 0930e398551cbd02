/*
 * Shows the note pages in a ViewPager with a SlidingTabLayout strip. loadTabs assigns the five
 * static tab indexes and tabCount before onCreate builds the adapter with that count.
 * selectFirstAvailableTab then opens the lowest tab whose index is not -1. The back key finishes
 * the screen, and flings are consumed without moving between pages.
 */
package com.evdenor.xnapppresales.forms.startendday;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

import app.ui.RouteNoteBookPagerAdapter;

import com.evdenor.xnapppresales.adapter.SlidingTabLayout;
import com.evdenor.xnapppresales.forms.XnappBaseFragmentActivity;
import com.evdenor.xnappsales.ulph.R;

import app.util.FileLogger;

/**
 * This activity hosts the route note book pages in Tabs
 */
public class RouteNoteBookTabV1 extends XnappBaseFragmentActivity
{
    //----------------- Static Variables
    public static int firstTabIndex, secondTabIndex, thirdTabIndex, fourthTabIndex, fifthTabIndex;
    
    //----------------- Instance Variables
    /** The <code>ViewPager</code> that will display the note pages. */
    public ViewPager pager;

    /** The <code>SlidingTabLayout</code> that will display the tabs. */
    public SlidingTabLayout slidingTabs;
    
    /** The number of tabs to be loaded */
    public int tabCount = 0;

    //----------------- Methods
    public final void loadTabs()
    {
        // All five indexes are reset to -1 (absent) and the count to 0 before being reassigned,
        // since the statics outlive any one instance.
        try{
           
            firstTabIndex   = -1;
            secondTabIndex  = -1;
            thirdTabIndex   = -1;
            fourthTabIndex  = -1;
            fifthTabIndex   = -1;
            tabCount        = 0;
                
            // Each increment gives the next free index, so the tabs get 0 to 4 and tabCount ends
            // at 5.
            tabCount++; firstTabIndex       = tabCount -1;
            tabCount++; secondTabIndex      = tabCount -1;
            tabCount++; thirdTabIndex       = tabCount -1;
            tabCount++; fourthTabIndex      = tabCount -1;
            tabCount++; fifthTabIndex       = tabCount -1; 
        }
        catch(Exception exc)
        {
            FileLogger.logException("loadTabs", exc, this.getClass().getSimpleName());
        }
    }
    
    public final void selectFirstAvailableTab()
    {
        // Checks the indexes in tab order and skips any that are -1; with loadTabs as shown the
        // first index is 0, so page 0 opens.
        if(firstTabIndex != -1)
            pager.setCurrentItem(firstTabIndex);
            
        else if (secondTabIndex != -1)
            pager.setCurrentItem(secondTabIndex);
            
        else if (thirdTabIndex != -1)
            pager.setCurrentItem(thirdTabIndex);
            
        else if (fourthTabIndex != -1)
            pager.setCurrentItem(fourthTabIndex);
            
        else if (fifthTabIndex != -1)
            pager.setCurrentItem(fifthTabIndex);
    }
    
    //-----------------
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.route_note_book_tab_v1);
        setupToolbars(false, false, true, false, false, null, null, getString(R.string.TitleText_RouteNoteBook));
        
        // Loading all Tabs
        loadTabs();
        
        // Get the ViewPager and set it's PagerAdapter so that it can display the note pages        
        pager = (ViewPager) findViewById(R.id.pager_route_note);
        // The adapter gets tabCount, so loadTabs must have run before this point.
        slidingTabs = (SlidingTabLayout) findViewById(R.id.sliding_tabs_route_note);

        pager.setAdapter(new RouteNoteBookPagerAdapter(getSupportFragmentManager(), this, tabCount));
                
        // The tab strip is attached only after the pager has its adapter.
        slidingTabs.setViewPager(pager);
        // Must follow setAdapter, since it selects a page by index.
        selectFirstAvailableTab();
    }

    //-----------------
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Only the first event of a held back key finishes; repeats return false.
        if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
        {
            finish();
            return true;
        }
        return false;
    }
    
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
       float velocityY)
    {   
        try
        {
            // Same thresholds as RouteNoteBookTab, but both the horizontal and vertical branches
            // only consume the fling and never finish the screen.
            final int FLING_MIN_DISTANCE =120, FLING_MAX_OFF_PATH=250, FLING_THRESHOLD_VELOCITY=200;
            
            final float deltaX = (e2.getX() - e1.getX()),
                  deltaY = (e1.getY() - e2.getY());
            
            if(Math.abs(deltaY ) < FLING_MAX_OFF_PATH && 
                    Math.abs(velocityX) >= FLING_THRESHOLD_VELOCITY &&
                    Math.abs( deltaX ) >= FLING_MIN_DISTANCE)
                return true;
          
            else if(Math.abs(deltaX ) < FLING_MAX_OFF_PATH && 
                    Math.abs(velocityY) >= FLING_THRESHOLD_VELOCITY &&
                    Math.abs( deltaY ) >= FLING_MIN_DISTANCE)
                return true;
          }
        catch(Exception exc)
        {
            // On an exception the fling is logged and reported as not handled.
            FileLogger.logException("onFling", exc, this.getClass().getSimpleName());
        }
        return false;
    }
}
