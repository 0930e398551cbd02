/*
 * Supplies three media tabs by matching each position against MediaMain's tab constants. getItem
 * creates a new video list, document list or image fragment, and getPageTitle returns the matching
 * label resource. getCount reports the tabCount passed in. Any unmatched position falls back to
 * the video tab's fragment and title.
 */
package app.ui;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import app.promotion.ui.MediaDocumentListFragment;
import app.promotion.ui.MediaImageFragment;
import app.promotion.ui.VideoListFragment;
import com.evdenor.xnapppresales.forms.MediaMain;
import com.evdenor.xnappsales.ulph.R;

public class MediaPagerAdapter extends FragmentPagerAdapter {
    /**
     * The number of pages reported. Positions beyond the three constants get the video tab.
     */
    public int tabCount = 0;
    public Context context;
    public MediaPagerAdapter(FragmentManager fm , Context ctx, int tabCount) {
        super(fm);
        this.context = ctx;
        this.tabCount = tabCount;
    }

    @Override
    public Fragment getItem(int position) {
        // Creating fragment and returning it to the PagerAdapter
    	
    	if (position == MediaMain.firstTab) 
		{
			// Creates a new fragment on each call. FragmentPagerAdapter asks only once per
			// position while that fragment is kept.
			return new VideoListFragment();
			
		} 
		else if(position == MediaMain.secondTab) 
		{
			return new MediaDocumentListFragment();
			
			
		} 
		else if(position == MediaMain.thirdTab) 
		{
			return new MediaImageFragment();
		}
		else
		{
			// The fallback repeats the first tab.
			return new VideoListFragment();
		}
		

    }

    @Override
    public int getCount() {
        return tabCount;
    }

    // This determines the title for each tab
    @Override
    public CharSequence getPageTitle(int position) {
        // Generate title based on item position
       
    	
    	if (position == MediaMain.firstTab) 
		{
			return context.getResources().getString(R.string.LblText_MediaVideo);
		} 
		else if(position == MediaMain.secondTab) 
		{
			return context.getResources().getString(R.string.LblText_MediaDocument);
		} 
		else if(position == MediaMain.thirdTab) 
		{
			return context.getResources().getString(R.string.LblText_MediaImage);
		}
		else
		{
			return context.getResources().getString(R.string.LblText_MediaVideo);
		}
    }
}
