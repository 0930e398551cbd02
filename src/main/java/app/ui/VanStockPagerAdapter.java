/*
 * Drives a pager of van stock tabs. The stock, damages and spoils index constants from
 * VanStockBatch_MainV1 pick both a tab's title string and the argument 0, 1 or 2 given to
 * VanStockTabFragment.newInstance, so one fragment class serves every tab. Any other position
 * shows the stock tab.
 */
package app.ui;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.promotion.ui.VanStockTabFragment;
import com.evdenor.xnapppresales.forms.inventory.VanStockBatch_MainV1;
import com.evdenor.xnappsales.ulph.R;

public class VanStockPagerAdapter extends androidx.fragment.app.FragmentPagerAdapter {

    public Context context;
    public int pageCount = 0;

    /**
     * pageCount alone sets how many positions exist. Positions beyond the three mapped ones repeat
     * the stock tab.
     */
    public VanStockPagerAdapter(FragmentManager fm, Context context, int pageCount) {
        super(fm);
        this.context = context;
        this.pageCount = pageCount;
    }

    // page count
    @Override
    public int getCount() {
        return pageCount;
    }


    // tab title
    @Override
    public CharSequence getPageTitle(int position) {
        if (position == VanStockBatch_MainV1.stockTabIndex)
            return context.getResources().getString(R.string.TitleText_VanStock);
        else if (position == VanStockBatch_MainV1.damagesTabIndex)
            return context.getResources().getString(R.string.TitleText_VanDamages);
        else if (position == VanStockBatch_MainV1.spoilsTabIndex)
            return context.getResources().getString(R.string.TitleText_VanSpoils);

        return context.getResources().getString(R.string.TitleText_VanStock);
    }


    // fragment shown on the tab
    @Override
    public Fragment getItem(int position) {

        // The first matching constant wins. The arguments here must stay aligned with the titles
        // chosen in getPageTitle, or a tab's label and content would disagree.
        if (position == VanStockBatch_MainV1.stockTabIndex)
            return VanStockTabFragment.newInstance( 0, null);
        else if (position == VanStockBatch_MainV1.damagesTabIndex)
            return VanStockTabFragment.newInstance( 1, null);
        else if (position == VanStockBatch_MainV1.spoilsTabIndex)
            return VanStockTabFragment.newInstance( 2, null);

        return VanStockTabFragment.newInstance(0, null);
    }


}
