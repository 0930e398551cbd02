/*
 * Hosts five note pages in a TabHost, each a RouteNoteBookActivity given ids 0 to 4, so every tab
 * reads and writes its own preference key. The window runs full screen; onToggleStatusbar shows
 * the status bar for AppConstants.STATUS_BAR_DELAY and then hides it again. Every touch goes
 * through dispatchTouchEvent into the gesture detector, so a right fling or the back key closes
 * the screen, while other flings are consumed without effect.
 */
package com.evdenor.xnapppresales.forms.startendday;

import android.app.TabActivity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TabHost;

import com.evdenor.xnappsales.ulph.R;

import app.util.AppConstants;
import app.util.AppUtils;
import app.util.FileLogger;

/**
 * This activity hosts the route note book pages in Tabs
 */
public class RouteNoteBookTab extends TabActivity implements GestureDetector.OnGestureListener
{
    //----------------- Instance Variables
    public Menu optionsMenu;
    
    /**
     * Built in onCreate with this activity as its listener, and fed from dispatchTouchEvent and
     * onTouchEvent.
     */
    public GestureDetector gestureDetector;
     
    //----------------- Activity Events
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        // Window features must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.route_note_book_tab);
        
        final TabHost tabHost = getTabHost();
                
        Intent tab1Intent = new Intent().setClass(this, RouteNoteBookActivity.class);
        // Ids 0 to 4 map to the keys Pref_Note_Book0 to Pref_Note_Book4, so changing an id points
        // its tab at a different stored note.
        tab1Intent.putExtra(RouteNoteBookActivity.PARAM_ID, 0);
        tabHost.addTab(tabHost.newTabSpec(getString(R.string.LblText_1)).setIndicator(getString(R.string.LblText_1)).setContent(tab1Intent));
        
        Intent tab2Intent = new Intent().setClass(this, RouteNoteBookActivity.class);
        tab2Intent.putExtra(RouteNoteBookActivity.PARAM_ID, 1);
        tabHost.addTab(tabHost.newTabSpec(getString(R.string.LblText_2)).setIndicator(getString(R.string.LblText_2)).setContent(tab2Intent));
        
        Intent tab3Intent = new Intent().setClass(this, RouteNoteBookActivity.class);
        tab3Intent.putExtra(RouteNoteBookActivity.PARAM_ID, 2);
        tabHost.addTab(tabHost.newTabSpec(getString(R.string.LblText_3)).setIndicator(getString(R.string.LblText_3)).setContent(tab3Intent));
        
        Intent tab4Intent = new Intent().setClass(this, RouteNoteBookActivity.class);
        tab4Intent.putExtra(RouteNoteBookActivity.PARAM_ID, 3);
        tabHost.addTab(tabHost.newTabSpec(getString(R.string.LblText_4)).setIndicator(getString(R.string.LblText_4)).setContent(tab4Intent));
        
        Intent tab5Intent = new Intent().setClass(this, RouteNoteBookActivity.class);
        tab5Intent.putExtra(RouteNoteBookActivity.PARAM_ID, 4);
        tabHost.addTab(tabHost.newTabSpec(getString(R.string.LblText_5)).setIndicator(getString(R.string.LblText_5)).setContent(tab5Intent));
            
        tabHost.setCurrentTab(0);
        
        // Adding FULLSCREEN and clearing FORCE_NOT_FULLSCREEN hides the status bar;
        // onToggleStatusbar swaps the two flags.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);

        
        gestureDetector = new GestureDetector(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        
        // Reapplies the app language after a configuration change, then closes and empties the
        // options menu if one is held.
        AppUtils.setLanguage(this);
        
        // clearing the options menu
        if(optionsMenu != null)
        {
            optionsMenu.close();
            optionsMenu.clear();
        }
    }
    
    //----------------- UI Event Handler
    /**
     * Shows the status bar for a predefined period, then hides it again
     * 
     * @param v
     */
    public void onToggleStatusbar(View v)
    {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Runs on the thread that called it, after the delay, and restores the same flags onCreate
        // set.
        new Handler().postDelayed(new Runnable(){
            public void run()
            {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            }},AppConstants.STATUS_BAR_DELAY);
        
    }
    
    //----------------- Gesture handling
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Only the first event of a held back key finishes; repeats fall through and return false.
        if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
        {
            finish();
            return true;
        }
        return false;
    }
    
    @Override
    public boolean onDown(MotionEvent e){
        return false;
    }
  
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
       float velocityY)
    {   
        try
        {
            // Thresholds in pixels and pixels per second: a fling must travel at least 120, stray
            // less than 250 off its axis, and move at 200 or more.
            final int FLING_MIN_DISTANCE =120, FLING_MAX_OFF_PATH=250, FLING_THRESHOLD_VELOCITY=200;
            
            // deltaX is positive for a rightward move and deltaY for an upward one. For example, x
            // from 100 to 300 with y drifting 40 at velocityX 500 is a horizontal fling with
            // deltaX 200, so it counts as a right swipe.
            final float deltaX = (e2.getX() - e1.getX()),
                  deltaY = (e1.getY() - e2.getY());
            
            if(Math.abs(deltaY ) < FLING_MAX_OFF_PATH && 
                    Math.abs(velocityX) >= FLING_THRESHOLD_VELOCITY &&
                    Math.abs( deltaX ) >= FLING_MIN_DISTANCE)
            {
                if (deltaX > 0) // Swipe Right
                    finish();
                
                // Leftward horizontal flings are also consumed, but only a right fling finishes.
                return true;
            }
            else if(Math.abs(deltaX ) < FLING_MAX_OFF_PATH && 
                    Math.abs(velocityY) >= FLING_THRESHOLD_VELOCITY &&
                    Math.abs( deltaY ) >= FLING_MIN_DISTANCE)
            {
                // Vertical flings are consumed with no action.
                return true;
            }
           
        }
        catch(Exception exc)
        {
            FileLogger.logException("onFling", exc, this.getClass().getSimpleName());
        }
        return false;
    }
    
    @Override
    public void onLongPress(MotionEvent e){}
  
    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
       float distanceY) {
      return false;
    }
  
    @Override
    public void onShowPress(MotionEvent e){}
  
    @Override
    public boolean onSingleTapUp(MotionEvent e){
        return false;
    }
    
    @Override
    public boolean dispatchTouchEvent(MotionEvent me){
      // Children, such as the tab pages, get the event first, and the detector's result is
      // returned instead of the children's.
      super.dispatchTouchEvent(me);
      return gestureDetector.onTouchEvent(me);
    }
  
    @Override
    public boolean onTouchEvent(MotionEvent me){
      // Always reports the event as handled after passing it to the detector.
      gestureDetector.onTouchEvent(me);
      return true;
    }
}
