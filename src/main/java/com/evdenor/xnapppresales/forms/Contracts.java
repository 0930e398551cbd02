/*
 * Hosts a two-tab screen for one contract: the first tab runs ContractsPrimary and the second runs
 * ContractsSecondary. Each tab's intent carries the contract id this activity received under
 * Contracts.extraKey. Every touch passes through dispatchTouchEvent to a GestureDetector, whose
 * onFling closes the screen on a left-to-right swipe, and the back key also closes it. The window
 * starts full screen; onToggleStatusbar shows the status bar briefly and a Timer hides it again on
 * the UI thread.
 */
package com.evdenor.xnapppresales.forms;

import android.app.TabActivity;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TabHost;

import com.evdenor.xnappsales.ulph.R;

import java.util.Timer;
import java.util.TimerTask;

import app.util.AppConstants;
import app.util.AppUtils;
import app.util.FileLogger;

public class Contracts extends TabActivity implements GestureDetector.OnGestureListener {
	/**
	 * Key under which the contract id travels in intent extras between ContractsMain, this
	 * activity and its two tab activities.
	 */
	public static String extraKey="";
	public GestureDetector gestureDetector;
	public Menu menu;
	@Override
	public boolean dispatchTouchEvent(MotionEvent me){
	    // Normal dispatch runs first so the tabs still receive the event, but the value returned
	    // is the gesture detector's result, not the dispatch result.
	    super.dispatchTouchEvent(me);
	    return gestureDetector.onTouchEvent(me);
	}
	
	// setup language
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Re-applies the app language after a configuration change, then closes and empties any
		// menu held in the field, since its items carry the previous strings.
		AppUtils.setLanguage(this);
		if(menu != null){
			menu.close();
			menu.clear();
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		try
		{
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because window features cannot be requested once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

        // When the helper returns true, the activity closes before any layout is set; onDestroy
        // still calls clearActivityLoaded.
        if(app.util.AppUtils.checkAndMarkActivityLoaded(this))
        {
            finish();
            return;
        }
		setContentView(R.layout.contracts_details_layout);

		gestureDetector = new GestureDetector(this);
		
		Resources res = getResources(); // Resource object to get Drawables
	    TabHost tabHost = getTabHost();  // The activity TabHost
	    TabHost.TabSpec spec;  // Resusable TabSpec for each tab
	    Intent intent;  // Reusable Intent for each tab

	    // Create an Intent to launch an Activity for the tab (to be reused)
	    intent = new Intent().setClass(this, ContractsPrimary.class);
	    // Forwards the caller's contract id so ContractsPrimary loads the rows of the same
	    // contract.
	    intent.putExtra(Contracts.extraKey,getIntent().getStringExtra(Contracts.extraKey));

	    // Initialize a TabSpec for each tab and add it to the TabHost
	    spec = tabHost.newTabSpec(getString(R.string.TabPage_Primary)).setIndicator(getString(R.string.TabPage_Primary),
	                      res.getDrawable(R.drawable.tab_icon_contacts))
	                  .setContent(intent);
	    tabHost.addTab(spec);

	    // Do the same for the other tabs	    
	    intent = new Intent().setClass(this, ContractsSecondary.class);
	    // The same id goes to ContractsSecondary.
	    intent.putExtra(Contracts.extraKey,getIntent().getStringExtra(Contracts.extraKey));
	    spec = tabHost.newTabSpec(getString(R.string.TabPage_Secondary)).setIndicator(getString(R.string.TabPage_Secondary),
	                      res.getDrawable(R.drawable.tab_icon_contacts))
	                  .setContent(intent);
	    tabHost.addTab(spec);
	    
	    
	    tabHost.setCurrentTab(0);
	    
	    // Starts full screen. FORCE_NOT_FULLSCREEN is cleared because, if it were set, it would
	    // override the full-screen flag.
	    getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().clearFlags(
                WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		}
	    catch (Exception ex) {
            FileLogger.logException("onCreate", ex, this.getClass().getSimpleName());
        }
	}
	
	@Override
	public void onDestroy() {
		app.util.AppUtils.clearActivityLoaded(this,"Contracts - onDestroy");
		super.onDestroy();
	}
	@Override
	public boolean onDown(MotionEvent arg0) {
	    return false;
	}
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		try
		{
		    // A horizontal fling needs under 250 px of vertical drift, at least 200 px/s of
		    // horizontal speed and at least 120 px of horizontal travel. For example, moving x
		    // from 100 to 300 with 30 px of drift at 500 px/s finishes the activity, while the
		    // same swipe from right to left is consumed with no action.
		    if(Math.abs(e2.getY()-e1.getY())<250 && Math.abs(velocityX) >=200   && Math.abs(e2.getX()-e1.getX())>=120) {
		        
		            // Left to right swipe closes the screen
		            if (e2.getX() > e1.getX()) {  
		            	finish();
		            	return true;
		            }
		
		        return true;
		    }
		    else if(Math.abs(e2.getX()-e1.getX())<250 && Math.abs(velocityY) >=200   && Math.abs(e2.getY()-e1.getY())>=120) {
		        return true;
			}
			
		}
		catch (Exception ex) {
            FileLogger.logException("onFling", ex, this.getClass().getSimpleName());
        }
		
		
		return false;
	}
	@Override
	public void onLongPress(MotionEvent arg0) {
	    
	}
	@Override
	public boolean onScroll(MotionEvent arg0, MotionEvent arg1, float arg2,
	        float arg3) {
	    return false;
	}
	@Override
	public void onShowPress(MotionEvent arg0) {
	    
	}
	@Override
	public boolean onSingleTapUp(MotionEvent arg0) {
	    return false;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first event of a back press closes the screen; auto-repeats and all other keys
        // return false.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
        	finish();
            return true;
        }

        return false;
    }
	
	public void onToggleStatusbar(View control){
		
		try
        {
			// Shows the status bar now and schedules the opposite flags after
			// AppConstants.statusBarDelay milliseconds. The reset goes through runOnUiThread
			// because a TimerTask runs on the Timer's own thread, not on the UI thread.
			getWindow().addFlags(
                  WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        	getWindow().clearFlags(
                  WindowManager.LayoutParams.FLAG_FULLSCREEN);
        	
        	Timer t=new Timer();
    		TimerTask task=new TimerTask(){

    			@Override
    			public void run() {
    				Contracts.this.runOnUiThread(new Runnable() {
    				     @Override
    				     public void run() {
    				         getWindow().addFlags(
    				                 WindowManager.LayoutParams.FLAG_FULLSCREEN);
    				         getWindow().clearFlags(
    				                   WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
    				     }
    				});
    			}
    			
    		};
    		t.schedule(task, AppConstants.statusBarDelay);
        }
        catch (Exception ex) {
            FileLogger.logException("onToggleStatusbar", ex, this.getClass().getSimpleName());
        }
		
	}


	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Feeds events that reach the activity itself to the detector and always reports them as
		// handled.
		gestureDetector.onTouchEvent(event);
        return true;
	}
	
	
}
