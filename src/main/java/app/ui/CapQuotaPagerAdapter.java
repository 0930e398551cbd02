/*
 * Supplies a view pager with cap quota detail tabs. The caller sets the tab count. Each position
 * is compared with two tab index constants from CapQuotaDetailsMainV1, and the match picks both
 * its title string and a CapQuotaDetailsFragment built with argument 0 or 1. A position that
 * matches neither constant gets the same title and fragment as the primary tab.
 */
package app.ui;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.promotion.ui.CapQuotaDetailsFragment;
import com.evdenor.xnapppresales.forms.CapQuotaDetailsMainV1;
import com.evdenor.xnappsales.ulph.R;

public class CapQuotaPagerAdapter extends androidx.fragment.app.FragmentPagerAdapter {
    public Context context;
    public int pageCount = 0;

    /**
     * pageCount is stored as passed, so it alone decides how many positions the pager asks for. If
     * it is larger than the two mapped indexes, each extra position repeats the primary tab.
     */
    public CapQuotaPagerAdapter(FragmentManager fm, Context context, int pageCount) {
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
        // The primary check runs first, so if both constants held the same value, that position
        // would get the items title.
        if (position == CapQuotaDetailsMainV1.primaryTabIndex)
            return context.getResources().getString(R.string.AdvList_Items);
        else if (position == CapQuotaDetailsMainV1.fallbackTabIndex)
            return context.getResources().getString(R.string.TitleText_CapQuota);

        return context.getResources().getString(R.string.AdvList_Items);
    }


    // fragment shown on the tab
    @Override
    public Fragment getItem(int position) {

        // FragmentPagerAdapter calls this only when its FragmentManager holds no fragment for the
        // position yet. After that, the created fragment is kept and reused.
        if (position == CapQuotaDetailsMainV1.primaryTabIndex)
            return CapQuotaDetailsFragment.newInstance( 0, null);
        else if (position == CapQuotaDetailsMainV1.fallbackTabIndex)
            return CapQuotaDetailsFragment.newInstance( 1, null);

        return CapQuotaDetailsFragment.newInstance(0, null);
    }


}
