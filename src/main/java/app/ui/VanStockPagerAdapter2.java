/*
 * Gives a FragmentPagerAdapter a page count chosen by the caller. Positions are compared with the
 * four VanStock_MainV1 tab index constants and mapped to titles (van stock, damages, spoils, gift)
 * and to VanStockPrintFragment instances. The pages differ only in the index from 0 to 3 passed to
 * newInstance, always with null as the second argument.
 */
package app.ui;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.promotion.ui.VanStockPrintFragment;
import com.evdenor.xnapppresales.forms.inventory.VanStock_MainV1;
import com.evdenor.xnappsales.ulph.R;

public class VanStockPagerAdapter2 extends androidx.fragment.app.FragmentPagerAdapter {


    public Context context;

    /**
     * getCount reports this value unchanged; it is not checked against the four tab constants.
     */
    public int pageCount = 0;

    public VanStockPagerAdapter2(FragmentManager fm, Context context, int pageCount) {
        super(fm);
        this.context = context;
        this.pageCount = pageCount;
    }

    @Override
    public int getCount() {
        return pageCount;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Positions are compared in the order first, second, third, last, so if two constants
        // share a value the earlier match wins; an unmatched position gets the van stock title.
        if (position == VanStock_MainV1.firstTabIndex)
            return context.getResources().getString(R.string.TitleText_VanStock);
        else if (position == VanStock_MainV1.secondTabIndex)
            return context.getResources().getString(R.string.TitleText_VanDamages);
        else if (position == VanStock_MainV1.thirdTabIndex)
            return context.getResources().getString(R.string.TitleText_VanSpoils);
        else if (position == VanStock_MainV1.lastTabIndex)
            return context.getResources().getString(R.string.TitleText_VanGift);
        else
            return context.getResources().getString(R.string.TitleText_VanStock);
    }

    @Override
    public Fragment getItem(int position) {

        // The matched tabs map to indexes 0, 1, 2 and 3 in that order; for example, the third tab
        // creates a fragment with index 2.
        int pos = 0;
        if (position == VanStock_MainV1.firstTabIndex) {
            pos = 0;
            return VanStockPrintFragment.newInstance(pos, null);
        } else if (position == VanStock_MainV1.secondTabIndex) {
            pos = 1;
            return VanStockPrintFragment.newInstance(pos, null);
        } else if (position == VanStock_MainV1.thirdTabIndex) {
            pos = 2;
            return VanStockPrintFragment.newInstance(pos, null);
        } else if (position == VanStock_MainV1.lastTabIndex) {
            pos = 3;
            return VanStockPrintFragment.newInstance(pos, null);
        } else {
            pos = 0;
            return VanStockPrintFragment.newInstance(pos, null);
        }

    }
}
