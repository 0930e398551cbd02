/*
 * Hosts the reports as tabs: an order or invoice tab chosen by route type, then collection and
 * returns tabs, each launched with the same CALLING_FROM_REPAIR flag. onCreate loads route control
 * before building the tabs, since the route type decides the first one. Every touch is passed
 * through dispatchTouchEvent to the gesture detector, whose onFling finishes the activity on a
 * rightward horizontal swipe.
 */
package com.evdenor.xnapppresales.forms;

import app.data.RouteControl;

import android.app.TabActivity;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TabHost;

import com.evdenor.xnapppresales.forms.invoice.ReportsInvoice;
import com.evdenor.xnappsales.ulph.R;

import java.util.Timer;
import java.util.TimerTask;

import app.util.AppConstants;
import app.util.AppUtils;
import app.util.FileLogger;

public class ReportsMain extends TabActivity implements GestureDetector.OnGestureListener {
	// for swipe actions
	public GestureDetector gestureDetector;
	
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) 
	{		
		// Reapplies the app language after a configuration change.
		super.onConfigurationChanged(newConfig);		
		
		// set language.....
		AppUtils.setLanguage(this);	
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent me)
	{
		// The view hierarchy still receives each event, but the value returned comes from the
		// gesture detector alone.
		super.dispatchTouchEvent(me);
	    return gestureDetector.onTouchEvent(me);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		if(AppUtils.checkAndMarkActivityLoaded(this))
		{
			this.finish();
			return;
		}
		setContentView(R.layout.reports_main_layout);

		Resources res = getResources();
		TabHost tabHost = getTabHost();
		Intent intent;
		
		boolean callingFromRepair = this.getIntent().getBooleanExtra("CALLING_FROM_REPAIR", false);
		
		(new RouteControl(this)).loadRouteControl(callingFromRepair);
		
		// Route types 4 and 11 get the order report as first tab; every other route type gets the
		// invoice report.
		if( RouteControl.getRouteType() == 4 || RouteControl.getRouteType() == 11 )
		{
			// orders
			intent = new Intent().setClass(this, ReportsOrder.class);
			intent.putExtra("CALLING_FROM_REPAIR", callingFromRepair);
			tabHost.addTab(tabHost.newTabSpec(getString(R.string.LblText_OrderTaken)).setIndicator(getString(R.string.LblText_OrderTaken), res.getDrawable(R.drawable.tab_icon_order)).setContent(intent));
		}
		else
		{
			// invoice
			intent = new Intent().setClass(this, ReportsInvoice.class);
			intent.putExtra("CALLING_FROM_REPAIR", callingFromRepair);
			tabHost.addTab(tabHost.newTabSpec(getString(R.string.LblText_InvoiceTaken)).setIndicator(getString(R.string.LblText_InvoiceTaken), res.getDrawable(R.drawable.tab_icon_invoice)).setContent(intent));
		}

		
		// collections
		intent = new Intent().setClass(this, ReportsCollection.class);
		intent.putExtra("CALLING_FROM_REPAIR", callingFromRepair);
		tabHost.addTab(tabHost.newTabSpec(getString(R.string.LblText_CollectionShort)).setIndicator(getString(R.string.LblText_CollectionShort), res.getDrawable(R.drawable.tab_icon_collections)).setContent(intent));

		// returns
		intent = new Intent().setClass(this, ReportsReturns.class);
		intent.putExtra("CALLING_FROM_REPAIR", callingFromRepair);
		tabHost.addTab(tabHost.newTabSpec(getString(R.string.LblText_Return)).setIndicator(getString(R.string.LblText_Return), res.getDrawable(R.drawable.tab_icon_returns)).setContent(intent));

		// Selects the first tab added, which is the order or invoice tab.
		tabHost.setCurrentTab(0);
		
		//Hide status bar
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);

		// for gesture
		gestureDetector = new GestureDetector(this);
		
	}
	
	@Override
	public void onDestroy() 
	{
		AppUtils.clearActivityLoaded(this, "ReportsMain - onDestroy");
		super.onDestroy();
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) 
	{
		try 
		{
			// A swipe counts as horizontal when vertical travel is under 250, horizontal speed at
			// least 200 and horizontal travel at least 120; for example, moving 150 right with 30
			// vertical at speed 300 finishes the activity, while the same move leftwards is
			// consumed with no action.
			final int swipe_out = 250;
			
			float deltaX = e2.getX() - e1.getX();
			// Positive for an upward move; only its absolute value is tested.
			float deltaY = e1.getY() - e2.getY();
			
			if((Math.abs(deltaY) < swipe_out)
					&& (Math.abs(velocityX) >= 200) 
					&& (Math.abs(deltaX) >= 120))
			{
				 if (deltaX > 0)			// horizontal swipe: right
				 {	
					 this.finish();			// Exit from reports
				 }
			     return true;
			}
			else if((Math.abs(deltaX) < swipe_out)
					&& (Math.abs(velocityY) >= 200) 
					&& (Math.abs(deltaY) >= 120))			// vertical swipe
			{				
			     return true;		
			}
		} catch (Exception e) {
			FileLogger.logException("onFling", e, this.getClass().getSimpleName());
		}
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	/**
	 * Feeds the event to the detector and always reports it handled.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent me) 
	{
		gestureDetector.onTouchEvent(me);
        return true;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first Back press finishes the activity; held-key repeats and other keys return
		// false.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount()==0) {
			this.finish();
			return true;					// we have handled this key event.
		}
		return false;

	}
	
	@Override
	public void onResume() {
		// Reapplies the language on every resume.
		super.onResume();
		
		// set language.....
		AppUtils.setLanguage(this);
	}
	
	/**
	 * Shows the status bar, then hides it again after AppConstants.statusBarDelay; the timer runs
	 * on a background thread, so the flags are reset through runOnUiThread.
	 */
	public void onToggleStatusbar(View v) {
	    
    	try 
        {
        	//Show status bar
    		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            Timer statusBarTimer = new Timer();
            
            
            statusBarTimer.schedule(new TimerTask() 
            {
                @Override
                public void run() 
                { 
                    ReportsMain.this.runOnUiThread(new Runnable() 
                    {
						@Override
						public void run()
						{
							//Hide status bar
		                    ReportsMain.this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		                    ReportsMain.this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
							
						}
                    });
                }
            }, AppConstants.statusBarDelay); 
        } 
        catch(Exception e) { FileLogger.logException("onToggleStatusbar", e, this.getClass().getSimpleName()); }
	}
}
