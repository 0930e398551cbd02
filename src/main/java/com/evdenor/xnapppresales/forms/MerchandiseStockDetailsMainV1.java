/*
 * Fragment-pager version of the stock detail screen, with an on-screen keypad. onCreate stores the
 * intent extras in static fields, writes the matched row index into
 * MerchandiseStockDetailsMain.stockCheckPosition, and lays out the pages in loadTabs. It then
 * passes tabCount to the pager adapter and selects the first page. Keypad input reaches the page
 * on screen through onValueChanged, and btnDone saves through static methods of the page classes
 * before returning RESULT_OK.
 */
package com.evdenor.xnapppresales.forms;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.evdenor.xnapppresales.adapter.CustomKeypadFragment;
import com.evdenor.xnapppresales.adapter.SlidingTabLayout;
import com.evdenor.xnappsales.ulph.R;

import app.promotion.ui.ExpiryFragment;
import app.promotion.ui.MerchandiseCmpPromoFragment;
import app.promotion.ui.MerchandiseStockDetails2;
import app.ui.DashboardCallback;
import app.ui.MerchandiseStockPagerAdapter;
import app.util.AppUtils;
import app.util.FileLogger;

public class MerchandiseStockDetailsMainV1 extends CustomKeypadFragment implements DashboardCallback 
{
	/**
	 * Static, so each launch overwrites these values and they remain readable after this instance
	 * is gone.
	 */
	public static boolean brandOrItem = true; 
	public static int categoryType = 0;
	public static int screenType = 0;
	public static int idNumber = 0;
	public ViewPager pager;
    public SlidingTabLayout slidingTabs;
    public int tabCount = 0;
    public LinearLayout keypadLayout = null;
    /**
     * Pager index of each page, or -1 when that page is not shown; set by loadTabs.
     */
    public static int detailsTab;
    public static int brandPromoTab;
    public static int expiryTab;

    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// When the helper returns true, the screen finishes before any layout is set; onDestroy
		// clears the mark.
		if(AppUtils.checkAndMarkActivityLoaded(this))
		{
			finish();
			return;			
		}
		setContentView(R.layout.merchandise_stockdetail_main_v1);
		setupToolbars(false, false, true, false, false, null, null, getString(R.string.TxtTitle_MerchandizeStockDetails));
		try
		{
			keypadLayout = (LinearLayout) findViewById(R.id.linKeypad);
			brandOrItem = getIntent().getBooleanExtra("BRAND_OR_ITEM", true);
			categoryType = getIntent().getIntExtra("CATEGORY_TYPE", 0);
			screenType = getIntent().getIntExtra("SCREEN_TYPE", 1);
			idNumber = getIntent().getIntExtra("ID_NUMBER", 0);
			// The location id and row index live on MerchandiseStockDetailsMain's static fields,
			// so both detail screens share one selected position.
			MerchandiseStockDetailsMain.merchLocationId = getIntent().getIntExtra("MERCH_LOCATION_ID",0);
			MerchandiseStockDetailsMain.stockCheckPosition = -1;
			if(screenType == 1)
			{
				loadStockCheckPosition();
			}
			else if(screenType == 2)
			{
				loadReplenishPosition();
			}
			// loadTabs must run before the adapter is built, because the adapter receives
			// tabCount.
			loadTabs();
			pager = (ViewPager) findViewById(R.id.pager_stocks_details);
			slidingTabs = (SlidingTabLayout) findViewById(R.id.sliding_tabs_stocks_details);
			MerchandiseStockPagerAdapter adapter = new MerchandiseStockPagerAdapter(getSupportFragmentManager(), MerchandiseStockDetailsMainV1.this, tabCount);
			pager.setAdapter(adapter);
			slidingTabs.setViewPager(pager);
			selectInitialTab();
		}
		catch (Exception exception) 
		{
			FileLogger.logException("onCreate", exception, this.getClass().getSimpleName());
		}
	}

    public final void selectInitialTab()
    {
        // Opens the first page that exists, in the order details, promotion, expiry; after
        // loadTabs detailsTab is always 0, so the details page opens first.
        if(detailsTab != -1)
            pager.setCurrentItem(detailsTab);
        else if(brandPromoTab != -1)
            pager.setCurrentItem(brandPromoTab);
        else if(expiryTab != -1)
            pager.setCurrentItem(expiryTab);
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
            // For brand rows the result is details 0, brand promotion 1, expiry -1 and tabCount 2;
            // item rows put expiry at index 1 instead, so tabCount is 2 either way.
            detailsTab = -1;
            brandPromoTab = -1;
            expiryTab = -1;

            tabCount = 0;
            tabCount++;
            detailsTab = 0;

            if(brandOrItem)
            {
                brandPromoTab = 1;
                tabCount++;
            }
            else
            {
                expiryTab = 1;
                tabCount++;
            }
	    } 
		catch (Exception exception)
		{
			FileLogger.logException("loadTabs", exception, this.getClass().getSimpleName());
		}
	}
	/**
	 * Linear search where the first match wins; if nothing matches, the shared position stays at
	 * -1.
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
						MerchandiseStockDetailsMain.stockCheckPosition = i;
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
						MerchandiseStockDetailsMain.stockCheckPosition = i;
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
	 * Same search over the replenish lists, used when screenType is 2.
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
						MerchandiseStockDetailsMain.stockCheckPosition = i;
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
						MerchandiseStockDetailsMain.stockCheckPosition = i;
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
	    /**
	     * Shows the footer toolbar again; onReset hides it.
	     */
	    public void showContent()
	    {
	    	footerToolbar.setVisibility(View.VISIBLE);
	    }

	    @Override
	    public void onRefresh()
	    {
	        // Turns off decimal entry on the keypad each time this callback fires.
	        setDecimalAllowed(false);
	    }
	    // Passes the value to the currently visible child fragment
	    @Override
	    public void onValueChanged(String data)
	    {
	    	try
			{
                // Finds the shown page by the tag format used for FragmentPagerAdapter pages,
                // "android:switcher:<pager id>:<position>". A page not yet created gives null and
                // the value is dropped; a page that is not a MerchandiseStockDetails2 makes the
                // cast throw into the catch.
                Fragment visibleFragment = getSupportFragmentManager().findFragmentByTag("android:switcher:"+R.id.pager_stocks_details+":"+pager.getCurrentItem());
                if(visibleFragment != null)
                {
                    ((MerchandiseStockDetails2)visibleFragment).setValue(data);
                }
			}
			catch (Exception exception) 
			{
				FileLogger.logException("setValue", exception, getClass().getSimpleName());
			}
	    }
	/**
	 * Brand rows save their details and, for stock check only, their promotions; item rows save
	 * their details and, for stock check only, their expiry details. A throwing save is logged and
	 * the screen stays open.
	 */
	public void btnDone(View view) 
	{
		try 
		{
			if(brandOrItem)
			{
				MerchandiseStockDetails2.saveBrandDetails();
				if(screenType == 1)
				{
					MerchandiseCmpPromoFragment.savePromotions();
				}
			}
			else 
			{
				MerchandiseStockDetails2.saveItemDetails();
				if(screenType == 1)
				{
					ExpiryFragment.saveExpiryDetails();
				}
			}
			setResult(Activity.RESULT_OK, new Intent());
			finish();
		}
		catch (Exception exception)
		{
			FileLogger.logException("btnDone", exception, this.getClass().getSimpleName());
		}
	}
	@Override
	public void btnKeyPadOk(View view) 
	{
		try
    	{
			// Hides the keypad, brings back the footer and restores fullscreen, in that order.
			hideKeypad();	        
	        showContent();
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
    	}
        catch (Exception exception) 
        {
        	FileLogger.logException("btnKeyPadOk", exception, this.getClass().getSimpleName());
		}
	}
	@Override
	public void showMessage(String message) 
	{
		setKeypadText(message);
	}
	@Override
	public void onBack()
	{
		hideKeypad();
	}
	public void hideKeypad()
	{
		keypadLayout.setVisibility(View.GONE);
	}

	/**
	 * Shows the keypad; bringToFront draws it above its sibling views.
	 */
	@Override
	public void onSave()
	{
		keypadLayout.setVisibility(View.VISIBLE);
		keypadLayout.bringToFront();
	}

	@Override
    public void onReset()
    {
        footerToolbar.setVisibility(View.GONE);
    }
}
