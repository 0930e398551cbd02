/*
 * Hosts the checklist and field reminder screens as two tabs under a title that names the current
 * list type. Type changes, tab switches and resumes are forwarded to whichever tab activity is
 * showing, which then reloads for listType. Types cycle 1, 2, 3 forward and 1, 3, 2 backward, each
 * paired with a title string. Touches also go through a GestureDetector: a horizontal fling to the
 * right closes without saving, and one to the left saves the checklist's pending changes first.
 * Each checklist reload clears its unsaved changes, so status taps are lost on any reload of that
 * tab before saving.
 */
package com.evdenor.xnapppresales.forms;

import android.app.Activity;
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
import android.widget.TextView;

import app.util.AppConstants;
import app.util.AppUtils;
import app.util.FileLogger;

import com.evdenor.xnappsales.ulph.R;

import java.util.Timer;
import java.util.TimerTask;

public class CheckListMain extends TabActivity implements GestureDetector.OnGestureListener {

	public Menu menu;
	public GestureDetector gestureDetector;
	public TextView titleView;
	/**
	 * Current list type, 1 to 3, starting at 1 to match the type CheckList loads in its own
	 * onCreate.
	 */
	public int listType = 1;

	public final void refreshCurrentList() {
		try {
			// Only CheckList and FieldReminder tabs are reloaded, each with the shared listType;
			// any other tab activity is left alone.
			Activity activity = getCurrentActivity();
			if (activity instanceof CheckList) {
				((CheckList) activity).loadCheckList(listType);
			}
			if (activity instanceof FieldReminder) {
				((FieldReminder) activity).loadReminders(listType);
			}
		} catch (Exception ex) {
			FileLogger.logException("changeLists", ex, getClass()
					.getSimpleName());
		}
	}

	/**
	 * Saves only when the checklist tab is showing; with the reminder tab selected it just closes.
	 * onFling passes null, so the view argument is never read.
	 */
	public void btnDone(View view){
	    Activity activity = getCurrentActivity();
        if (activity instanceof CheckList) {
            ((CheckList) activity).saveChanges();
        }
		finish();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent me) {
		// Normal dispatch runs first so tabs and lists still get every touch; the detector's
		// result is then returned whatever the children did.
		super.dispatchTouchEvent(me);
		return gestureDetector.onTouchEvent(me);
	}

	/**
	 * Example: from 2 a call moves to 3 and shows the POS title; from 3, or any value other than 1
	 * and 2, it wraps to 1.
	 */
	public void nextType(View view) {
		if (listType == 1) {
			listType = 2;
			titleView.setText(getString(R.string.MenuBtnText_Assets));
		} else if (listType == 2) {
			listType = 3;
			titleView.setText(getString(R.string.LblText_POS));
		} else {
			listType = 1;
			titleView.setText(getString(R.string.LblText_Stock_Location));
		}

		refreshCurrentList();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		AppUtils.setLanguage(this);
		// Reapplies the app language after a configuration change and closes and empties any held
		// menu.
		if (menu != null) {
			menu.close();
			menu.clear();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			if (AppUtils.checkAndMarkActivityLoaded(this)) {
				finish();
				return;
			}
			setContentView(R.layout.checklist_main_layout);
			gestureDetector = new GestureDetector(this);
			Resources res = getResources(); // Resource object to get Drawables
			TabHost tabHost = getTabHost(); // The activity TabHost
			TabHost.TabSpec spec; // Reusable TabSpec for each tab
			Intent intent; // Reusable Intent for each tab

			titleView = (TextView) findViewById(R.id.tvTitle_checklist_type);

			titleView.setText(getString(R.string.LblText_Stock_Location));

			intent = new Intent().setClass(this, CheckList.class);

			spec = tabHost
					.newTabSpec(getString(R.string.TabPage_CheckList))
					.setIndicator(
							getString(R.string.TabPage_CheckList),
							res.getDrawable(R.drawable.tab_icon_checklist))
					.setContent(intent);

			tabHost.addTab(spec);

			intent = new Intent().setClass(this, FieldReminder.class);

			spec = tabHost
					.newTabSpec(getString(R.string.TabPage_FieldReminder))
					.setIndicator(
							getString(R.string.TabPage_FieldReminder),
							res.getDrawable(R.drawable.tab_icon_feedback))
					.setContent(intent);

			tabHost.addTab(spec);

			tabHost.setCurrentTab(0);

			tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {

				@Override
				public void onTabChanged(String tabId) {
					refreshCurrentList();
				}
			});

			// Starts fullscreen; onToggleStatusbar swaps these two flags for a while.
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			getWindow().clearFlags(
					WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		} catch (Exception ex) {
			FileLogger.logException("onCreate", ex, getClass().getSimpleName());
		}
	}

	@Override
	public void onDestroy() {
		AppUtils.clearActivityLoaded(this, "CheckListMain - onDestroy");
		super.onDestroy();
	}

	@Override
	public boolean onFling(MotionEvent start, MotionEvent finish,
			float xVelocity, float yVelocity) {
		try {

			// Example: start (100, 400), finish (300, 430) at xVelocity 900 gives xDistance 200
			// and a vertical offset of 30, so it is a right fling and the activity closes without
			// saving.
			final float xDistance = finish.getX() - start.getX();
			final float yDistance = start.getY() - finish.getY();
			if (Math.abs(yDistance) < 250.0F
                    && Math.abs(xVelocity) >= 200.0F
                    && Math.abs(xDistance) >= 120.0F) {
				if (xDistance > 0) {
					finish();
				} else {
                    btnDone(null);
				}
				return true;
			} else if (Math.abs(xDistance) < 250.0F
                    && Math.abs(yVelocity) >= 200.0F
                    && Math.abs(yDistance) >= 120.0F) {
				// A mostly vertical fling is consumed with no action.
				return true;
			}
		} catch (Exception ex) {
			FileLogger.logException("onFling", ex, getClass().getSimpleName());
		}
		return false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {

			case KeyEvent.KEYCODE_BACK:
				if (event.getRepeatCount() == 0) {
                    finish();
					return true;
				}
			default:
				return false;
		}
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2,
			float distanceX, float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

    @Override
    public void onResume() {
        super.onResume();
        AppUtils.setLanguage(this);
		// Reloads on every resume, which also clears any unsaved checklist status taps.
		refreshCurrentList();
    }

	public void onToggleStatusbar(View view) {
        try
        {
            // Leaves fullscreen so the status bar shows, then a timer restores fullscreen after
            // AppConstants.STATUS_BAR_TIMEOUT milliseconds.
            getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            getWindow().clearFlags(
					WindowManager.LayoutParams.FLAG_FULLSCREEN);

			Timer timer = new Timer();
			timer.schedule(new TimerTask() {

				@Override
				public void run() {
					// Timer tasks run on a background thread, so the window change is posted back
					// to the UI thread.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							getWindow()
									.addFlags(
											WindowManager.LayoutParams.FLAG_FULLSCREEN);
							getWindow()
									.clearFlags(
											WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
						}
					});
				}
			}, AppConstants.STATUS_BAR_TIMEOUT);
		} catch (Exception ex) {
			FileLogger.logException("onToggleStatusbar", ex, getClass()
					.getSimpleName());
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent me) {
		// Returns true even when the detector ignores the event, so touches reaching the activity
		// itself always count as handled.
		gestureDetector.onTouchEvent(me);
		return true;
	}

	/**
	 * Reverse of nextType: 1 goes to 3, 3 goes to 2, and any other value, including 2, goes to 1.
	 */
	public void prevType(View view) {
		if (listType == 1) {
			listType = 3;
			titleView.setText(getString(R.string.LblText_POS));
		} else if (listType == 3) {
			listType = 2;
			titleView.setText(getString(R.string.MenuBtnText_Assets));
		} else {
			listType = 1;
			titleView.setText(getString(R.string.LblText_Stock_Location));
		}

		refreshCurrentList();
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}
}
