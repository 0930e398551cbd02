/*
 * Maps pager positions to collection summary tabs. getPageTitle and getItem walk the same chain of
 * comparisons against CollectionSummaryV1's tab constants, so each position takes its label and
 * its fragment from matching branches. The cash, cheque, ageing, MMT and MQR labels go with the
 * cash denomination, cheque collection, aging summary, MMT collection summary and collection
 * summary fragments. Positions that match no constant show the cash tab.
 */
package app.ui;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.promotion.ui.AgingSummaryFragment;
import app.promotion.ui.CashDenominationFragment;
import app.promotion.ui.ChequeCollectionFragment;
import app.promotion.ui.CollectionSummaryFragment;
import app.promotion.ui.MmtCollectionSummaryFragment;
import com.evdenor.xnapppresales.forms.CollectionSummaryV1;
import com.evdenor.xnappsales.ulph.R;

public class CollectionSummaryPagerAdapter extends androidx.fragment.app.FragmentPagerAdapter {

    public Context context;
    public int pageCount = 0;

    /**
     * Only pageCount limits the positions, while the constants decide what each position shows. A
     * count larger than the number of matched positions repeats the cash tab.
     */
    public CollectionSummaryPagerAdapter(FragmentManager fm, Context context, int pageCount) {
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
        if (position == CollectionSummaryV1.actionButtonTab)
            return context.getResources().getString(R.string.LblText_Cash);
        else if (position == CollectionSummaryV1.paymentTab)
            return context.getResources().getString(R.string.LblText_Cheque);
        else if (position == CollectionSummaryV1.summaryTab)
            return context.getResources().getString(R.string.LblText_Ageing);
        else if (position == CollectionSummaryV1.mmtTab)
            return context.getResources().getString(R.string.LblText_MMT);
        else if (position == CollectionSummaryV1.mqrTab)
            return context.getResources().getString(R.string.LblText_MQR);

        return context.getResources().getString(R.string.LblText_Cash);
    }


    // fragment shown on the tab
    @Override
    public Fragment getItem(int position) {

        // The branch order here must match getPageTitle, or a tab's label and content would
        // disagree. A new tab needs a branch in both methods. The first matching constant wins.
        if (position == CollectionSummaryV1.actionButtonTab)
            return new CashDenominationFragment();
        else if (position == CollectionSummaryV1.paymentTab)
            return new ChequeCollectionFragment();
        else if (position == CollectionSummaryV1.summaryTab)
            return new AgingSummaryFragment();
        else if (position == CollectionSummaryV1.mmtTab)
            return new MmtCollectionSummaryFragment();
        else if (position == CollectionSummaryV1.mqrTab)
            return new CollectionSummaryFragment();

        return new CashDenominationFragment();
    }

}
