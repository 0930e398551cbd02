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

/**
 * Five-tab pager keyed by the tab index constants of CollectionSummaryV1. pageCount comes from the
 * caller.
 */
public class CollectionSummaryPagerAdapter extends androidx.fragment.app.n_2 {

    public Context context;
    public int pageCount = 0;

    public CollectionSummaryPagerAdapter(FragmentManager fm, Context context, int pageCount) {
        super(fm);
        this.context = context;
        this.pageCount = pageCount;
    }

    // page count
    @Override
    public int c() {
        return pageCount;
    }


    // tab title
    @Override
    public CharSequence e(int position) {
        if (position == CollectionSummaryV1.cashTabIndex)
            return context.getResources().getString(R.string.LblText_Cash);
        else if (position == CollectionSummaryV1.chequeTabIndex)
            return context.getResources().getString(R.string.LblText_Cheque);
        else if (position == CollectionSummaryV1.ageingTabIndex)
            return context.getResources().getString(R.string.LblText_Ageing);
        else if (position == CollectionSummaryV1.mmtTabIndex)
            return context.getResources().getString(R.string.LblText_MMT);
        else if (position == CollectionSummaryV1.mqrTabIndex)
            return context.getResources().getString(R.string.LblText_MQR);

        // Positions matching no index get the cash title.
        return context.getResources().getString(R.string.LblText_Cash);
    }


    // fragment shown on the tab
    @Override
    public Fragment n(int position) {

        // Each call builds a new fragment instance. The mqr index gets CollectionSummaryFragment,
        // and unmatched positions get the cash fragment.
        if (position == CollectionSummaryV1.cashTabIndex)
            return new CashDenominationFragment();
        else if (position == CollectionSummaryV1.chequeTabIndex)
            return new ChequeCollectionFragment();
        else if (position == CollectionSummaryV1.ageingTabIndex)
            return new AgingSummaryFragment();
        else if (position == CollectionSummaryV1.mmtTabIndex)
            return new MmtCollectionSummaryFragment();
        else if (position == CollectionSummaryV1.mqrTabIndex)
            return new CollectionSummaryFragment();

        return new CashDenominationFragment();
    }

}
