package app.ui;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import app.promotion.ui.MerchandiseStockDetails2;
import com.evdenor.xnapppresales.forms.MerchandiseStockDetailsMainV1;
import com.evdenor.xnappsales.ulph.R;

/**
 * Adapter class for the merchandise stock details pager.
 *
 */
public class MerchandiseStockPagerAdapter extends FragmentPagerAdapter {

    /**
     * Returned as is by getCount(); positions at or beyond the tabs known here fall through to the
     * details branches.
     */
    public int pageCount = 0;
    public Context context;

    /**
     * Instantiates a new merchandise stock pager adapter.
     *
     * @param fm        the {@link FragmentManager}
     * @param context   the {@link Context}
     * @param pageCount the page count
     */
    public MerchandiseStockPagerAdapter(FragmentManager fm, Context context, int pageCount) {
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
        // Positions are matched against the tab indices held in MerchandiseStockDetailsMainV1. The
        // first equal branch wins, and any other position gets the details title.
        if (position == MerchandiseStockDetailsMainV1.detailsTab) {
            return context.getResources().getString(R.string.TitleText_Details);
        } else if (position == MerchandiseStockDetailsMainV1.brandPromoTab) {
            return "Cmp Promo";
        } else if (position == MerchandiseStockDetailsMainV1.expiryTab) {
            return "Expiry";
        } else {
            return context.getResources().getString(R.string.TitleText_Details);
        }
    }

    @Override
    public Fragment getItem(final int position) {
        // The details fragment is built from static fields read when the page is created, so they
        // must be set before this position is requested. Unknown positions also get a details
        // fragment.
        if (position == MerchandiseStockDetailsMainV1.detailsTab) {
            return MerchandiseStockDetails2.newInstance(MerchandiseStockDetailsMainV1.brandOrItem,
                    MerchandiseStockDetailsMainV1.screenType, MerchandiseStockDetailsMainV1.categoryType,
                    MerchandiseStockDetailsMainV1.idNumber);
        } else if (position == MerchandiseStockDetailsMainV1.brandPromoTab) {
            return new app.promotion.ui.MerchandiseCmpPromoFragment();
        } else if (position == MerchandiseStockDetailsMainV1.expiryTab) {
            return new app.promotion.ui.ExpiryFragment();
        } else {
            return MerchandiseStockDetails2.newInstance(MerchandiseStockDetailsMainV1.brandOrItem,
                    MerchandiseStockDetailsMainV1.screenType, MerchandiseStockDetailsMainV1.categoryType,
                    MerchandiseStockDetailsMainV1.idNumber);
        }
    }
}
