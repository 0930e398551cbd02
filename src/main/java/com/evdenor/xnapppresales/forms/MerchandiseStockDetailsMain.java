/*
 * Shows a tabbed detail screen for one brand row or item row picked from the stock-check or
 * replenish lists. onCreate reads the intent extras and finds that row's index in the matching
 * static list, storing it in the shared static stockCheckPosition. It then titles the screen from
 * that row and builds two tabs whose first child activity receives the same extras. A left fling
 * or btnDone saves through static methods of the tab activities and returns RESULT_OK, while a
 * right fling returns RESULT_CANCELED.
 */
package com.evdenor.xnapppresales.forms;

import android.app.TabActivity;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TabHost;
import android.widget.TextView;

import com.evdenor.xnappsales.ulph.R;

import app.util.AppUtils;
import app.util.FileLogger;

public class MerchandiseStockDetailsMain extends TabActivity implements GestureDetector.OnGestureListener
{
	/**
	 * True selects brand (category) rows and the promotion tab, false selects item rows and the
	 * expiry tab; it defaults to true when the extra is missing.
	 */
	public boolean brandOrItem = true; 
	public int categoryType = 0;
	/**
	 * 1 selects the stock-check lists and 2 the replenish lists; any other value skips the
	 * position lookup entirely.
	 */
	public int screenType = 0;
	public int idNumber = 0;
	public GestureDetector gestureDetector;
	/**
	 * Index of the chosen row in whichever list screenType and brandOrItem select; static, so
	 * MerchandiseStockDetailsMainV1 writes the same field, and it is reset to -1 on every create.
	 */
	public static int stockCheckPosition = 0;
	public static int merchLocationId = 0;
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// When the helper returns true, the activity finishes before any layout is set; onDestroy
		// later clears the mark through clearActivityLoaded.
		if(AppUtils.checkAndMarkActivityLoaded(this))
		{
			finish();
			return;			
		}
		setContentView(R.layout.merchandise_stockdetail_main);
		gestureDetector = new GestureDetector(this);
		try
		{
			brandOrItem = getIntent().getBooleanExtra("BRAND_OR_ITEM", true);
			categoryType = getIntent().getIntExtra("CATEGORY_TYPE", 0);
			// SCREEN_TYPE defaults to 1, so a launch without it searches the stock-check lists.
			screenType = getIntent().getIntExtra("SCREEN_TYPE", 1);
			idNumber = getIntent().getIntExtra("ID_NUMBER", 0);
			merchLocationId = getIntent().getIntExtra("MERCH_LOCATION_ID",0);
			// -1 means not found: if no row's number equals idNumber it stays -1, the get(-1)
			// below throws, and the catch logs it before any tab is added.
			stockCheckPosition = -1;
			if(screenType == 1)
			{
				loadStockCheckPosition();
			}
			else if(screenType == 2)
			{
				loadReplenishPosition();
			}
			TextView txtTitle = (TextView)findViewById(R.id.textView1);
			// The title source mirrors the lookup: screenType 2 reads the replenish lists and any
			// other value reads the stock-check lists, with brandOrItem choosing categories or
			// items.
			if(brandOrItem)
				txtTitle.setText(screenType == 2 ? MerchandiseReplenish.stockCategories.get(stockCheckPosition).getCategoryDescription() : MerchandiseStockCheck.brandRows.get(stockCheckPosition).getCategoryDescription());
			else
				txtTitle.setText(screenType == 2 ? MerchandiseReplenish.stockItems.get(stockCheckPosition).getItemDescription() : MerchandiseStockCheck.itemRows.get(stockCheckPosition).getItemDescription());
			loadTabs();
			MerchandiseStockDetailsMain.this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			MerchandiseStockDetailsMain.this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN); 
		}
		catch (Exception exception) 
		{
			FileLogger.logException("onCreate", exception, this.getClass().getSimpleName());
		}
	}
	@Override
	public void onDestroy() 
	{
		AppUtils.clearActivityLoaded(this, "MerchandiseStockDetailsMain - onDestroy");
		super.onDestroy();
	}
	public final void loadTabs() 
	{
		try 
		{
		    Resources res = getResources(); // Resource object to get Drawables
		    TabHost tabHost = getTabHost();  // The activity TabHost
		    TabHost.TabSpec spec;  // Resusable TabSpec for each tab
		    Intent intent;  // Reusable Intent for each tab
		    // Create an Intent to launch an Activity for the tab (to be reused)
		    intent = new Intent().setClass(this, MerchandiseStockDetails.class);
		 // Initialize a TabSpec for each tab and add it to the TabHost
		    intent.putExtra("CATEGORY_TYPE", categoryType);
		    intent.putExtra("SCREEN_TYPE", screenType);
		    intent.putExtra("BRAND_OR_ITEM", brandOrItem);
		    intent.putExtra("ID_NUMBER", idNumber);
		    spec = tabHost.newTabSpec(getString(R.string.TitleText_Details)).setIndicator(getString(R.string.TitleText_Details), res.getDrawable(R.drawable.tab_icon_more_details)).setContent(intent);
		    tabHost.addTab(spec);
		    // Brand rows get a campaign-promotion tab and item rows an expiry tab; each tab's tag
		    // doubles as its label.
		    if(brandOrItem)
		    	intent = new Intent().setClass(this, MerchandiseStockDetailsCmpPromo.class);
		    else
		    	intent = new Intent().setClass(this, MerchandiseStockDetailsExpiry.class);
		    if(brandOrItem)
		    {
			    spec = tabHost.newTabSpec("Cmp Promo").setIndicator("Cmp Promo", res.getDrawable(R.drawable.tab_icon_promotion)).setContent(intent);
		    }
		    else 
		    {
			    spec = tabHost.newTabSpec("Expiry").setIndicator("Expiry", res.getDrawable(R.drawable.tab_icon_expiry)).setContent(intent);
		    }
		    tabHost.addTab(spec);
		    // Opens on the details tab at index 0.
		    tabHost.setCurrentTab(0);
	    } 
		catch (Exception exception)
		{
			FileLogger.logException("loadTabs", exception, this.getClass().getSimpleName());
		}
	}
	/**
	 * Linear search that stops at the first row whose number equals idNumber, so duplicate numbers
	 * resolve to the lowest index; an empty list leaves the position at -1.
	 */
	public final void loadStockCheckPosition() 
	{
		try 
		{
			if(brandOrItem)
			{
				for(int i = 0; i < MerchandiseStockCheck.brandRows.size(); i++)
				{
					if(idNumber == Integer.valueOf(MerchandiseStockCheck.brandRows.get(i).getCategoryNumber()))
					{
						stockCheckPosition = i;
						break;
					}
				}
			}
			else 
			{
				for(int i = 0; i < MerchandiseStockCheck.itemRows.size(); i++)
				{
					if(idNumber == Integer.valueOf(MerchandiseStockCheck.itemRows.get(i).getItemNumber()))
					{
						stockCheckPosition = i;
						break;
					}
				}
			}
		}
		catch (Exception exception) 
		{
			FileLogger.logException("getStockCheckItemPosition", exception, this.getClass().getSimpleName());
		}
	}
	/**
	 * Same search as loadStockCheckPosition, run over the replenish lists when screenType is 2.
	 */
	public final void loadReplenishPosition() 
	{
		try 
		{
			if(brandOrItem)
			{
				for(int i = 0; i < MerchandiseReplenish.stockCategories.size(); i++)
				{
					if(idNumber == Integer.valueOf(MerchandiseReplenish.stockCategories.get(i).getCategoryNumber()))
					{
						stockCheckPosition = i;
						break;
					}
				}
			}
			else 
			{
				for(int i = 0; i < MerchandiseReplenish.stockItems.size(); i++)
				{
					if(idNumber == Integer.valueOf(MerchandiseReplenish.stockItems.get(i).getItemNumber()))
					{
						stockCheckPosition = i;
						break;
					}
				}
			}
		}
		catch (Exception exception) 
		{
			FileLogger.logException("replenishItemPosition", exception, this.getClass().getSimpleName());
		}
	}
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev)
	{
		// The event reaches the tab content first; the value returned then reports only whether
		// the gesture detector consumed it.
		super.dispatchTouchEvent(ev);
		return gestureDetector.onTouchEvent(ev);
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) 
	{
		// Feeds touches that child views did not take to the detector and always reports them as
		// handled.
		gestureDetector.onTouchEvent(event);
		return true;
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
			// xDiff is positive for a rightward move; yDiff is start minus end, so it is positive
			// for an upward move.
			float xDiff = e2.getX() - e1.getX();
			float yDiff = e1.getY() - e2.getY();
			// A horizontal fling needs vertical drift under 250, horizontal speed of at least 200
			// and a distance of at least 120. Example: start (100,400), end (300,430), velocityX
			// 900 gives xDiff 200 and yDiff -30, so it qualifies and, being positive, cancels.
			if(Math.abs(yDiff) < 250 && Math.abs(velocityX) >= 200 && Math.abs(xDiff) >= 120)
			{
				if(xDiff > 0)
				{
					setResult(RESULT_CANCELED);
					finish();
				}
				else 
				{
					// A leftward fling saves exactly as the Done button does.
					btnDone(null);
				}
				return true;
			}
			else if(Math.abs(xDiff) < 250 && Math.abs(velocityY) >= 200 && Math.abs(yDiff) >= 120)
			{
				return true;
			}
		}
		catch (Exception exception)
		{
			FileLogger.logException("onFling", exception, this.getClass().getSimpleName());
		}
		return false;
	}
	@Override
	public void onLongPress(MotionEvent e) {

	}
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) 
	{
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
	 * Saves through static methods of the tab activities. The promotion or expiry save runs only
	 * for stock check (screenType 1), so a replenish screen saves just the details tab; if a save
	 * throws, the catch logs it and the screen stays open.
	 */
	public void btnDone(View view)
	{
		try 
		{
			if(brandOrItem)
			{
				MerchandiseStockDetails.saveCategoryValues();
				if(screenType == 1)
				{
					MerchandiseStockDetailsCmpPromo.saveCmpPromo();
				}
			}
			else 
			{
				MerchandiseStockDetails.saveItemValues();
				if(screenType == 1)
				{
					MerchandiseStockDetailsExpiry.saveExpiryTotal();
				}
			}
			setResult(RESULT_OK, new Intent());
			finish();
		}
		catch (Exception exception)
		{
			FileLogger.logException("btnDone", exception, this.getClass().getSimpleName());
		}
	}
	@Override
	public void onConfigurationChanged(Configuration newConfig) 
	{
		super.onConfigurationChanged(newConfig);
		// Re-applies the app's language setting after each configuration change.
		AppUtils.setLanguage(this);
	}
}
