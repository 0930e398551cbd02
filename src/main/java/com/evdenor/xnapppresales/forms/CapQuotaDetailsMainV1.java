/*
 * Shows one cap quota item handed over in the intent. onCreate stores the "CallingClass" string
 * and the serializable "CapQuotaDetails" item in static fields. initializeView then fills the
 * header with the description, dates and group cap code and builds a two-tab pager. loadTabs must
 * run before the adapter is created because the adapter takes tabCount, and selectInitialTab opens
 * the primary tab. onScroll consumes large horizontal or vertical drags.
 */
package com.evdenor.xnapppresales.forms;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import app.ui.CapQuotaPagerAdapter;
import app.util.AppUtils;
import app.util.FileLogger;

import com.evdenor.xnapppresales.adapter.SlidingTabLayout;
import com.evdenor.xnappsales.ulph.R;

public class CapQuotaDetailsMainV1 extends XnappBaseFragmentActivity {
	/**
	 * -1 means the tab is absent; loadTabs sets them to 0 and 1.
	 */
	public static int primaryTabIndex, fallbackTabIndex;
	private ViewPager pager;
	private SlidingTabLayout mTabs;
	private int tabCount = 0;
    /**
     * Static, so the item is reachable without an instance and stays until the next onCreate
     * overwrites it.
     */
    public static CapQuotaInfo.QuotaItem capQuotationDetails;
	public static String callingClass;
	/**
	 * Tracks the panel only for btnCollapseExpand; toggleStatusBar reads isShown instead.
	 */
	private boolean infoVisible = true;

	@Override
	public void toggleStatusBar() {
		try {
	   		LinearLayout ll = (LinearLayout)findViewById(R.id.linInfo);
				// isShown is also false when an ancestor is hidden, and then this branch makes the
				// panel visible.
				if(ll.isShown())
					ll.setVisibility(View.GONE);
				else
					ll.setVisibility(View.VISIBLE);
		} catch (Exception e) {
			FileLogger.logException("onToggleStatusbar", e, this.getClass()
					.getSimpleName());
		}
	}

	@SuppressLint("ClickableViewAccessibility")
    private void initializeView() {
		try {
			final TextView txtDesc = (TextView)findViewById(R.id.txtDesc);
			final TextView tvStartDate = (TextView)findViewById(R.id.tvStartDate);
			final TextView tvEndDate = (TextView)findViewById(R.id.tvEndDate);
			// A missing extra leaves capQuotationDetails null; the call throws and the catch logs
			// it, leaving the view unfilled.
			txtDesc.setText(capQuotationDetails.getGroupCapDescription());
			tvStartDate.setText(AppUtils.formatDateString(capQuotationDetails.getStartDate(), 1));
			tvEndDate.setText(AppUtils.formatDateString(capQuotationDetails.getEndDate(), 1));
			super.headerToolbar.setTitle(capQuotationDetails.getGroupCapCode());
			
			loadTabs();
			
			pager = (ViewPager) findViewById(R.id.pager_cap_quota_details);
			mTabs = (SlidingTabLayout) findViewById(R.id.sliding_tabs_cap_quota_details);

			// tabCount is 2 here, set by loadTabs just above.
			pager
					.setAdapter(new CapQuotaPagerAdapter(getSupportFragmentManager(), this, tabCount));
			mTabs.setViewPager(pager);
			
			selectInitialTab();
			findViewById(R.id.llUOM).setVisibility(View.GONE);
			findViewById(R.id.linBorderVertical2).setVisibility(View.GONE);
			
			// These listeners do nothing; the touch listeners return false, so events still reach
			// the views' own handling.
			mTabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				@Override
				public void onPageScrolled(int position, float positionOffset,
						int positionOffsetPixels) {
				}

				@Override
				public void onPageSelected(int position) {
				}

				@Override
				public void onPageScrollStateChanged(int position) {

				}
			});
			
				mTabs.setOnTouchListener(new View.OnTouchListener() {
					@SuppressWarnings("deprecation")
					@SuppressLint("ClickableViewAccessibility")
					public boolean onTouch(View v, MotionEvent event) {
						switch (event.getAction()) {
						case MotionEvent.ACTION_UP:
							break;
						case MotionEvent.ACTION_MOVE:
							break;
						case MotionEvent.ACTION_DOWN:
							break;
						}
						return false;
					}
				});
			
			pager.setOnTouchListener(new View.OnTouchListener() {
				@SuppressWarnings("deprecation")
				@SuppressLint("ClickableViewAccessibility")
				public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction()) {
					case MotionEvent.ACTION_UP:
						break;
					case MotionEvent.ACTION_MOVE:
						break;
					case MotionEvent.ACTION_DOWN:
						break;
					}
					return false;
				}
			});
			
			mTabs.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

				}
			});
			
		} catch (Exception e) {
			FileLogger.logException("initialize", e, this.getClass()
					.getSimpleName());
		}
	}
	
	// loading tabs
	private void loadTabs() {

		try {
			// Reset, then assigned in order: primary gets 0, fallback 1, and tabCount ends at 2.
			primaryTabIndex = fallbackTabIndex = -1;
			tabCount = 0;

			primaryTabIndex = tabCount; tabCount++;
			fallbackTabIndex = tabCount; tabCount++;

		} catch (Exception e) {
			FileLogger.logException("loadTabs", e, this.getClass()
					.getSimpleName());
		}
	}

	/**
	 * Selects the primary tab, or the fallback tab when there is no primary tab
	 */
	private void selectInitialTab() {
		// After loadTabs the primary index is 0, so page 0 opens.
		if (primaryTabIndex != -1) {
			pager.setCurrentItem(primaryTabIndex);
		} else if (fallbackTabIndex != -1) {
			pager.setCurrentItem(fallbackTabIndex);
		}
	}
	
	public void btnCollapseExpand(View v)
	{
		LinearLayout ll = (LinearLayout)findViewById(R.id.linInfo);
		if(infoVisible)
		{
			infoVisible = false;
			ll.setVisibility(View.GONE);
		}
		else
		{
			infoVisible = true;
			ll.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (AppUtils.checkAndMarkActivityLoaded(CapQuotaDetailsMainV1.this)) {
		    finish();
		    return;
		}
		FileLogger.writeLog("onCreate", this.getClass().getSimpleName(), 4, "NAV");
		setContentView(R.layout.capquota_main_layout_v1);
		setupToolbars(false, false, true, false, false, null, null,
				getString(R.string.TitleText_CapQuotaInfo));
		
		try {
			final Intent intent = getIntent();
			callingClass = intent.getStringExtra("CallingClass");
			capQuotationDetails = (CapQuotaInfo.QuotaItem) intent.getSerializableExtra("CapQuotaDetails");
			initializeView();
		} catch (Exception e) {
			FileLogger.logException("onCreate", e,
					CapQuotaDetailsMainV1.this.getClass()
							.getSimpleName());
		}
	}

		
	@Override
	public void onDestroy() {
        AppUtils.clearActivityLoaded(CapQuotaDetailsMainV1.this, "CapQuotationDetailsMain - onDestroy");
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
	        finish();
			return true;
		}
		return false;
	}
	
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		try {
			// x grows left to right and y is measured upward; only magnitudes are compared below.
			final float xDistance = e2.getX() - e1.getX();
			final float yDistance = e1.getY() - e2.getY();

			// E.g. a drag 150 px sideways and 40 px down is consumed here; 50 px sideways and 20
			// px down falls through to false.
			if (Math.abs(yDistance) < 250 && Math.abs(xDistance) >= 120) {
				return true;
			}
			// Mostly vertical drags of at least 30 px with under 250 px sideways are also
			// consumed.
			if (Math.abs(xDistance) < 250 && Math.abs(yDistance) >= 30) {
				return true;
			}
		} catch (Exception e) {
			FileLogger.logException("onFling", e, this.getClass()
					.getSimpleName());
		}
		// Also returned after an exception is logged.
		return false;
	}
}
