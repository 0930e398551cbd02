/*
 * Maps the six tab indices held in PromotionDetailsMainV1 to promotion detail pages, giving each
 * index one fragment class and one string-resource title. getPageTitle and getItem compare the
 * indices in the same order, so a tab's title and fragment stay paired. A position matching no
 * index gets the Range title and a PromotionMinMaxFragment, the same pair as infoTab.
 */
package app.ui;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import app.promotion.ui.PromotionMinMaxFragment;
import app.promotion.ui.PromoQualificationFragment;
import app.promotion.ui.PromotionAssignmentFragment;
import app.promotion.ui.PromotionQuotaFragment2;
import app.promotion.ui.PromotionQuotaFragment;
import app.promotion.ui.PromoLocationQuotaFragment;
import com.evdenor.xnapppresales.forms.PromotionDetailsMainV1;
import com.evdenor.xnappsales.ulph.R;

/**
 * Adapter class for the promotion details pager.
 *
 */
public class PromotionDetailsPagerAdapter extends FragmentPagerAdapter {

    /**
     * Returned as is by getCount(); the adapter does not limit it to the six tabs it knows.
     */
    public int pageCount = 0;
    /**
     * Used only to read the title strings.
     */
    public Context context;

    /**
     * Instantiates a new promotion details pager adapter.
     *
     * @param fm        the {@link FragmentManager}
     * @param context   the {@link Context}
     * @param pageCount the page count
     */
    public PromotionDetailsPagerAdapter(FragmentManager fm, Context context, int pageCount) {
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
        // Indices are compared in order and the first match wins, so if two of the static indices
        // held the same value, the later tab would never be reached.
        if (position == PromotionDetailsMainV1.infoTab) {
            return context.getResources().getString(R.string.LblText_Range);
        } else if (position == PromotionDetailsMainV1.quotaTab) {
            return context.getResources().getString(R.string.LblText_Qualification);
        } else if (position == PromotionDetailsMainV1.mechanicsTab) {
            return context.getResources().getString(R.string.LblText_Assignment);
        } else if (position == PromotionDetailsMainV1.routeTab) {
            return context.getResources().getString(R.string.LblText_Quota);
        } else if (position == PromotionDetailsMainV1.customerTab) {
            return context.getResources().getString(R.string.LblText_Cust_Quota);
        } else if (position == PromotionDetailsMainV1.locationTab) {
            return context.getResources().getString(R.string.LblText_Location_Quota);
        } else {
            return context.getResources().getString(R.string.LblText_Range);
        }
    }

    @Override
    public Fragment getItem(final int position) {
        // Builds a new fragment on each call; FragmentPagerAdapter calls getItem only when the
        // FragmentManager holds no fragment for that position yet.
        if (position == PromotionDetailsMainV1.infoTab) {
            return new PromotionMinMaxFragment();
        } else if (position == PromotionDetailsMainV1.quotaTab) {
            return new PromoQualificationFragment();
        } else if (position == PromotionDetailsMainV1.mechanicsTab) {
            return new PromotionAssignmentFragment();
        } else if (position == PromotionDetailsMainV1.routeTab) {
            // routeTab, titled Quota, gets PromotionQuotaFragment2, while customerTab, titled
            // Cust_Quota, gets PromotionQuotaFragment.
            return new PromotionQuotaFragment2();
        } else if (position == PromotionDetailsMainV1.customerTab) {
            return new PromotionQuotaFragment();
        } else if (position == PromotionDetailsMainV1.locationTab) {
            return new PromoLocationQuotaFragment();
        } else {
            return new PromotionMinMaxFragment();
        }
    }
}
