package com.evdenor.xnapppresales.forms;

import app.data.RouteConfig;
import app.data.RouteControl;
import app.ui.ReportsPagerAdapter;
import app.util.AppUtils;
import app.util.FileLogger;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;

import androidx.viewpager.widget.ViewPager;

import com.evdenor.xnapppresales.adapter.SlidingTabLayout;
import com.evdenor.xnappsales.ulph.R;

/**
 * Paged reports screen whose tab set depends on route type, the chat flag and a route setting.
 */
public class ReportsMainV1 extends XnappBaseFragmentActivity {

	/**
	 * Static tab positions, -1 when the tab is absent; loadTabs resets and reassigns them on every
	 * creation.
	 */
	public static int	orderTabIndex;			// Order has the highest priority.
	public static int	invoiceTabIndex;		// Invoice is next in the priority list.
	public static int	collectionTabIndex;		// Collection tab.
	public static int	returnsTabIndex;
	public static int	extraTabIndex;			// Extra tab.

	public ViewPager pager;
	public SlidingTabLayout slidingTabs;	

	public int tabCount = 0;
	
	// This is the flag that indicates if this activity is being
	// launched from the Chat Activity or not.
	public boolean callingFromChat = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
			
		if(AppUtils.checkAndMarkActivityLoaded(this))
		{
			this.finish();
			return;
		}
		setContentView(R.layout.reports_main_layout_v1);
		
		this.setupToolbars(false,false,true,false,false,null,null,this.getString(R.string.MenuBtnText_Reports) );
			
	
		// Read if we are being called from Chat.
		Intent intent = this.getIntent();
		boolean callingFromRepair = intent.getBooleanExtra("CALLING_FROM_REPAIR", false);
		this.callingFromChat = intent.getBooleanExtra("CALLING_FROM_CHAT", false);
		
		
		// From chat, the chat menu entry is hidden.
		if(this.callingFromChat)
		{
			MenuItem deliveryMenuItem = super.headerToolbar.getMenu().findItem(R.id.action_chat_with_supervisor_menu_header);
			deliveryMenuItem.setVisible(false);	
		}
	
		(new RouteControl(this)).loadRouteControl(callingFromRepair);
		
		// Must run after loadRouteControl and after callingFromChat is read, since both decide the
		// tabs, and before the adapter is built from tabCount.
		loadTabs();		
		
		pager = (ViewPager) findViewById(R.id.pager_reports_details);
		slidingTabs = (SlidingTabLayout) this.findViewById(R.id.sliding_tabs_reports_details);
		
		pager.setAdapter(new ReportsPagerAdapter( getSupportFragmentManager(), this, tabCount, this.callingFromChat));
        slidingTabs.setViewPager(pager);
		
        selectInitialTab();
	}	
	
	 @Override
		public void onDestroy() 
		{
			AppUtils.clearActivityLoaded(this, "ReportsMain - onDestroy");
			super.onDestroy();
		}
		
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount()==0) {
				this.finish();
				return true;					// we have handled this key event.
			}
			return false;

		}
		
		@Override
		public void onResume() {
			super.onResume();
			
			// set language.....
			AppUtils.setLanguage(this);
		}
		
		

	/**
	 * Assigns positions in a fixed order. Example: route type 4, not from chat, setting 1 gives
	 * order 0, collection 1, returns 2, extra 3 and tabCount 4. From chat with route type 5 it
	 * gives invoice 0 and tabCount 1. Route type 3 gets the order tab but never the extra tab.
	 */
	public final void loadTabs()
	{
		try
		{
			orderTabIndex 		= -1;
			invoiceTabIndex 		= -1;
			collectionTabIndex 	= -1;
			returnsTabIndex 		= -1;
			extraTabIndex 		= -1;
			tabCount 			= 0;
			
			// Check if we need to add the order tab
			if( RouteControl.getRouteType() == 4 ||
				RouteControl.getRouteType() == 3 ||
				RouteControl.getRouteType() == 11	)
			{	
				orderTabIndex = tabCount++;
			}
			else
			{	
				invoiceTabIndex = tabCount++;
			}
			// When called from chat, the collection and returns tabs are skipped.
			if(!callingFromChat)
			{
				collectionTabIndex = tabCount++;
				returnsTabIndex = tabCount++;
			}

			// Route types 4 and 11 get the extra tab when the setting is 1.
			if((RouteControl.getRouteType() == 4 || RouteControl.getRouteType() == 11)
											&&	
				RouteConfig.getParamInt376() == 1	)
			{
				extraTabIndex = tabCount++;
			}
		}
		catch(Exception e)
		{
			FileLogger.logException("loadTabs", e, this.getClass().getSimpleName());
		}
	}
	
	/**
	 * Picks the first present tab in priority order. Order or invoice always holds index 0 unless
	 * loadTabs threw.
	 */
	public final void selectInitialTab()
	{
		if(orderTabIndex != -1)
		{
			pager.setCurrentItem(orderTabIndex);
		}
		else if(invoiceTabIndex != -1)
		{
			pager.setCurrentItem(invoiceTabIndex);
		}
		else if(collectionTabIndex != -1)
		{
			pager.setCurrentItem(collectionTabIndex);
		}
		else if(returnsTabIndex != -1)
		{
			pager.setCurrentItem(returnsTabIndex);
		}
		else if(extraTabIndex != -1)
		{
			pager.setCurrentItem(extraTabIndex);
		}
	}
}
