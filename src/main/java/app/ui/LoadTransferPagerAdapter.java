/*
 * Supplies the tabs of a load-transfer pager by matching each position against the four tab-index
 * constants of LoadTransferMainV1. getItem answers with a LoadTransferFragment built from a fixed
 * number, and getPageTitle with the matching string resource. getCount returns the tabCount given
 * by the host. Any position that matches none of the constants falls back to the first tab's
 * fragment and title.
 */
package app.ui;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import app.promotion.ui.LoadTransferFragment;
import com.evdenor.xnapppresales.forms.inventory.LoadTransferMainV1;
import com.evdenor.xnappsales.ulph.R;

public class LoadTransferPagerAdapter extends FragmentPagerAdapter {
    /**
     * The number of pages reported. Every position up to tabCount - 1 is requested, even one that
     * matches none of the four constants.
     */
    public int tabCount = 0;
    public Context context;
    public LoadTransferPagerAdapter(FragmentManager fm , Context ctx, int tabCount) {
        // FragmentPagerAdapter calls getItem only when no fragment exists yet for a position, and
        // keeps the fragments it creates in the FragmentManager.
        super(fm);
        this.context = ctx;
        this.tabCount = tabCount;
    }

    @Override
    public Fragment getItem(int position) {
		
		Fragment loadOnFrag;
		
		if (position == LoadTransferMainV1.FirstTabIndex) 
		{
			// The integer passed to newInstance is the only thing that differs between tabs; the
			// second argument is always null.
			loadOnFrag = LoadTransferFragment.newInstance(2, null);
		} 
		else if(position == LoadTransferMainV1.SecondTabIndex) 
		{
			loadOnFrag = LoadTransferFragment.newInstance(3, null);
		} 
		else if(position == LoadTransferMainV1.ThirdTabIndex) 
		{
			loadOnFrag = LoadTransferFragment.newInstance(4, null);
		}
		else if(position == LoadTransferMainV1.FourthTabIndex)
		{
			loadOnFrag = LoadTransferFragment.newInstance(12, null);
		}
		else
		{
			// An unmatched position gets the same fragment as the first tab.
			loadOnFrag = LoadTransferFragment.newInstance(2, null);

		}
		
		
        return loadOnFrag;
    }

    @Override
    public int getCount() {
        return tabCount;
    }
    
    // This determines the title for each tab
    @Override
    public CharSequence getPageTitle(int position) {
        // Generate title based on item position
       
    	
    	if (position == LoadTransferMainV1.FirstTabIndex) 
    	{
			return context.getResources().getString(R.string.TitleText_OffLoad);
		} 
		else if(position == LoadTransferMainV1.SecondTabIndex) 
		{
			return context.getResources().getString(R.string.TitleText_AddOn);
		} 
		else if(position == LoadTransferMainV1.ThirdTabIndex) 
		{
			return context.getResources().getString(R.string.TitleText_Damages);
		}
		else if(position == LoadTransferMainV1.FourthTabIndex)
		{
			return context.getResources().getString(R.string.TitleText_VanSpoils);
		}
		else
			return context.getResources().getString(R.string.TitleText_OffLoad);
    	
    }
}
