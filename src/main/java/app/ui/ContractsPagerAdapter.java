/*
 * Backs a pager with primary and secondary contract tabs. Each position is checked against
 * ContractsV1.initialTabIndex and fallbackTabIndex, which choose a matching title string and
 * either a PrimaryContractFragment or a SecondaryContractFragment. Every other position shows the
 * primary tab.
 */
package app.ui;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.promotion.ui.PrimaryContractFragment;
import app.promotion.ui.SecondaryContractFragment;
import com.evdenor.xnapppresales.forms.ContractsV1;
import com.evdenor.xnappsales.ulph.R;

public class ContractsPagerAdapter extends androidx.fragment.app.FragmentPagerAdapter {

    public Context context;
    public int pageCount = 0;

    /**
     * pageCount is stored as passed. Any position the two constants don't cover repeats the
     * primary tab.
     */
    public ContractsPagerAdapter(FragmentManager fm, Context context, int pageCount) {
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
        if (position == ContractsV1.initialTabIndex)
            return context.getResources().getString(R.string.TabPage_Primary);
        else if (position == ContractsV1.fallbackTabIndex)
            return context.getResources().getString(R.string.TabPage_Secondary);

        return context.getResources().getString(R.string.TabPage_Primary);
    }


    // fragment shown on the tab
    @Override
    public Fragment getItem(int position) {

        // This returns a new fragment on each call. The base adapter calls it only for positions
        // whose fragment is not already in the FragmentManager.
        if (position == ContractsV1.initialTabIndex)
            return new PrimaryContractFragment();
        else if (position == ContractsV1.fallbackTabIndex)
            return new SecondaryContractFragment();

        return new PrimaryContractFragment();
    }

}
