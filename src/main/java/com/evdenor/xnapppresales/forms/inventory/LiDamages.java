/*
 * Shows two child activities in tabs, one listing damages and one listing van spoils, and prints
 * the list of whichever tab is showing. On a tab change or on print, updateLists reads the current
 * child activity and points rows at that child's own list, so the printer gets the same maps the
 * child built. Touch events go to the view hierarchy first and then to a gesture detector, and a
 * rightward horizontal fling closes the screen, as the back key does. The window is fullscreen,
 * and a button shows the status bar for a configured delay.
 */
package com.evdenor.xnapppresales.forms.inventory;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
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

import app.report.LoadInReportPrinter;

import com.evdenor.xnappsales.ulph.R;

import java.util.ArrayList;
import java.util.HashMap;

import app.util.AppConstants;
import app.util.FileLogger;
import app.util.AppUtils;

public class LiDamages extends TabActivity implements GestureDetector.OnGestureListener {

	/**
	 * Closed and cleared on a configuration change when it has been set.
	 */
	public Menu menu;
	public GestureDetector gestureDetector;
	public ArrayList<HashMap<String, String>> rows;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Window features must be requested before setContentView, or Android throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.lidamages_layout);
		// rows stays this empty list until updateLists points it at a child's list, on a tab
		// change or on print.
		rows = new ArrayList<>();
		Resources res = getResources(); // Resource object to get Drawables
		TabHost tabHost = getTabHost(); // The activity TabHost
		TabHost.TabSpec spec; // Reusable TabSpec for each tab
		Intent intent; // Reusable Intent for each tab

		// Tab 0 is the damages list, and its tab ID and indicator use the same string.
		intent = new Intent().setClass(this, LiDamages_TabDamages.class);
		spec = tabHost
				.newTabSpec(getString(R.string.TitleText_VanDamages))
				.setIndicator(getString(R.string.TitleText_VanDamages),
						res.getDrawable(R.drawable.tab_icon_order))
				.setContent(intent);
		tabHost.addTab(spec);

		intent = new Intent().setClass(this, LiDamages_TabVanSpoils.class);
		spec = tabHost
				.newTabSpec(getString(R.string.TitleText_VanSpoils))
				.setIndicator(getString(R.string.TitleText_VanSpoils),
						res.getDrawable(R.drawable.tab_icon_collections))
				.setContent(intent);
		tabHost.addTab(spec);

		// The change listener is attached after this first selection, so this selection does not
		// run updateLists.
		tabHost.setCurrentTab(0);
		tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			@Override
			public void onTabChanged(String tabId) {
				LiDamages.this.updateLists();
			}
		});

		// onToggleStatusbar reverses this pair of flags for a while and then puts it back.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().clearFlags(
				WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);

		// initialize gesture detector
		gestureDetector = new GestureDetector(this);
	}

	// Points the print rows at the list of the currently shown tab
	public final void updateLists() {
		try {
			// Starting from a fresh empty list means that a null current activity, or one of
			// another type, prints nothing rather than the previous tab's rows.
			rows = new ArrayList<>();
			Activity currentActivity = getCurrentActivity();
			if (currentActivity instanceof LiDamages_TabDamages) {
				LiDamages_TabDamages subactivity = (LiDamages_TabDamages) currentActivity;
				// rows now shares the child's list object, so a child reload, which clears and
				// refills that same list, is seen here without another call.
				rows = subactivity.getRows();
			}

			if (currentActivity instanceof LiDamages_TabVanSpoils) {
				LiDamages_TabVanSpoils subactivity = (LiDamages_TabVanSpoils) currentActivity;
				rows = subactivity.getRows();
			}
		} catch (Exception e) {
			FileLogger.logException("changeLists", e, getClass()
					.getSimpleName());
		}
	}

	public void btnDone(View v) {
		finish();
	}

	public void btnPrint(View v) {
		try {
			// Refreshed first because rows stays empty until a tab change if the user prints from
			// the first tab.
			updateLists();
			new LoadInReportPrinter().printReport(rows);
		} catch (Exception e) {
			FileLogger.logException("btnPrint", e, getClass().getSimpleName());
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A repeat count of 0 restricts this to the first press, so auto-repeat does not finish
		// twice, and returning false leaves other keys unhandled.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			finish();
			return true;
		}
		return false;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Children still receive the event, but the return value comes only from the gesture
		// detector, not from whether a child consumed it.
		super.dispatchTouchEvent(ev);
		return gestureDetector.onTouchEvent(ev);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// The language is applied again, and the menu built under the old configuration is closed
		// and emptied.
		AppUtils.setLanguage(this);
		if (menu != null) {
			menu.close();
			menu.clear();
		}
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		try {
			float fromPosition = e1.getX();
			float toPosition = e2.getX();
			float fromPositionY = e1.getY();
			float toPositionY = e2.getY();
			// Horizontal distance is end minus start, so a positive value is rightward, and
			// vertical distance is start minus end. Example: x goes from 100 to 300 while y goes
			// from 400 to 350, at velocityX 500; dx is 200 (at least 120), |dy| is 50 (under 250),
			// so this branch runs and, with dx positive, finishes. The same swipe leftward returns
			// true without finishing.
			float relativeFromPosition = toPosition - fromPosition;
			float relativeFromPositionY = fromPositionY - toPositionY;
			if (Math.abs(relativeFromPositionY) < 250f
					&& Math.abs(velocityX) >= 200.0f
					&& Math.abs(relativeFromPosition) >= 120.0f) {
				if (relativeFromPosition > 0) {
					finish();
				}
				return true;
			} else {
				// A mostly vertical fling is consumed but has no effect.
				if (Math.abs(relativeFromPosition) < 250f
						&& Math.abs(velocityY) >= 200.0f
						&& Math.abs(relativeFromPositionY) >= 120.0f) {
					return true;
				}
			}
			return false;
		} catch (Exception e) {
			// A failure is logged and the fling is reported as unhandled.
			FileLogger
					.logException("onFling", e, getClass().getSimpleName());
			return false;
		}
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

	public void onToggleStatusbar(View v) {
		// Shows the status bar now; the Handler posts to the calling thread's looper, which
		// restores fullscreen after AppConstants.statusBarDelay milliseconds.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				getWindow().addFlags(
						WindowManager.LayoutParams.FLAG_FULLSCREEN);
				getWindow().clearFlags(
						WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
			}
		}, AppConstants.statusBarDelay);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Always returns true, so every touch that reaches the activity counts as consumed.
		gestureDetector.onTouchEvent(event);
		return true;
	}
}
