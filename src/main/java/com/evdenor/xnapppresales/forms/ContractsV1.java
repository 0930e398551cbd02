/*
 * Shows contract details as swipeable pages in a ViewPager, with a sliding tab strip above it.
 * onCreate sets up the layout and toolbar and calls loadTabs, which fixes the page count and picks
 * which tab opens first. The pager then gets an adapter sized to that count, and selectInitialTab
 * moves it to the chosen page. When AppUtils reports the activity already loaded, a second
 * instance finishes at once, and onDestroy clears that marker.
 */
package com.evdenor.xnapppresales.forms;

import android.os.Bundle;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

import com.evdenor.xnapppresales.adapter.SlidingTabLayout;
import app.ui.ContractsPagerAdapter;
import app.util.AppUtils;
import app.util.FileLogger;
import com.evdenor.xnappsales.ulph.R;

public class ContractsV1 extends XnappBaseFragmentActivity {

	
	public ViewPager viewPager;
    public SlidingTabLayout tabLayout;
    
    /**
     * Static, so the values are shared by every instance; -1 means no tab was chosen.
     */
    public static int 			initialTabIndex;
    public static int 			fallbackTabIndex;
	public int 				pageCount = 0;
    	
	
	/**
	 * Each increment adds one page, so pageCount ends at 2, with tab 0 as the initial page and tab
	 * 1 as the fallback; this must run before the adapter is built, since the adapter takes
	 * pageCount.
	 */
	public final void loadTabs() {
		try {
			initialTabIndex = -1;	
			fallbackTabIndex = -1;
			
			pageCount = 0;
			pageCount++;
			initialTabIndex = 0;
			pageCount++;
			fallbackTabIndex = 1;			

		} catch (Exception ex) {FileLogger.logException("loadTabs", ex, getClass().getSimpleName());}
	}
	
	/**
	 * The fallback is used only when initialTabIndex is -1; after loadTabs it is 0, so page 0
	 * opens.
	 */
	public final void selectInitialTab() {
		if (initialTabIndex != -1) viewPager.setCurrentItem(initialTabIndex);
		else {
			if (fallbackTabIndex != -1) viewPager.setCurrentItem(fallbackTabIndex);
		}
	}

	
	@Override
	public void onCreate(Bundle savedInstanceState) {

		try {

			super.onCreate(savedInstanceState);

            // Returning before setContentView leaves a duplicate instance with no UI while it
            // closes.
            if (AppUtils.checkAndMarkActivityLoaded(this)) { finish(); return; }
			
			setContentView(R.layout.contracts_details_layout_v1);
			setupToolbars(true, false, true, false, false, null, null, getString(R.string.MenuBtnText_Contracts_Detail));
			loadTabs();
			viewPager = (ViewPager) findViewById(R.id.pager_contracts);		
			tabLayout = (SlidingTabLayout) findViewById(R.id.sliding_tabs_contracts);		
			viewPager.setAdapter(new ContractsPagerAdapter(getSupportFragmentManager(),this,pageCount));
	        // The strip is bound after the adapter is set, so it can read the pages.
	        tabLayout.setViewPager(viewPager);    
	        selectInitialTab();

		} catch (Exception ex) {FileLogger.logException("onCreate", ex, getClass().getSimpleName());}
	}
	@Override
	public void onDestroy() {
		AppUtils.clearActivityLoaded(this, "ContractsV1 - onDestroy");
		super.onDestroy();
	}
	@Override
	public boolean onFling(MotionEvent me1, MotionEvent me2,float velocityX, float velocityY) {
		try{
			
			// Only absolute differences are tested, so swipe direction does not matter; for
			// example dx 150, dy 30 and vx 300 pass the horizontal test.
			float mXDiff=me2.getX()-me1.getX();
		    float mYDiff=me1.getY()-me2.getY();
		    
		  //**********Detect Horizontal Swipe**********  
		    if((Math.abs(mYDiff)<250) && ((Math.abs(velocityX)>=200) && (Math.abs(mXDiff)>=120))){   
				// Returning true reports the fling as consumed without navigating anywhere; any
				// exception is logged and false is returned.
				return true;
		    }
			
		    //**********Detect Vertical Swipe**********
			if((Math.abs(mXDiff)<250) && ((Math.abs(velocityY)>=200) && (Math.abs(mYDiff)>=120))){   
				return true;
		    }
			
		}catch (Exception exc) {FileLogger.logException("onFling", exc, getClass().getSimpleName()); }
		return false;
		
	}

}
