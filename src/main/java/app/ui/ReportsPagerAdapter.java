/*
 * Maps the five report tab indices held in ReportsMainV1 to report fragments and string-resource
 * titles. The order, invoice and extra tabs build their fragment through newInstance with the
 * withDetails flag from the constructor, while the collections and returns fragments are created
 * directly. A position matching no index gets the OrderTaken title and an OrderReportFragment3.
 */
package app.ui;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import app.promotion.ui.OrderReportFragment;
import app.promotion.ui.OrderReportFragment2;
import app.promotion.ui.OrderReportFragment3;
import app.promotion.ui.CollectionsReportFragment;
import app.promotion.ui.ReturnReportFragment;
import com.evdenor.xnapppresales.forms.ReportsMainV1;
import com.evdenor.xnappsales.ulph.R;

/**
 * Adapter class for the reports pager.
 *
 */
public class ReportsPagerAdapter extends FragmentPagerAdapter {

    public int pageCount = 0;
    /**
     * Reaches only the order, invoice and extra fragments, through their newInstance.
     */
    public boolean withDetails = false;
    public Context context;

    /**
     * Instantiates a new reports pager adapter.
     *
     * @param fm          the {@link FragmentManager}
     * @param context     the {@link Context}
     * @param pageCount   the page count
     * @param withDetails the with details
     */
    public ReportsPagerAdapter(FragmentManager fm, Context context, int pageCount, boolean withDetails) {
        super(fm);

        this.context = context;
        this.pageCount = pageCount;
        this.withDetails = withDetails;
    }

    @Override
    public int getCount() {
        return pageCount;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The first matching index wins, and a position matching none falls back to the order
        // title.
        if (position == ReportsMainV1.orderTabIndex) {
            return context.getResources().getString(R.string.LblText_OrderTaken);
        } else if (position == ReportsMainV1.invoiceTabIndex) {
            return context.getResources().getString(R.string.LblText_InvoiceTaken);
        } else if (position == ReportsMainV1.collectionTabIndex) {
            return context.getResources().getString(R.string.LblText_CollectionShort);
        } else if (position == ReportsMainV1.returnsTabIndex) {
            return context.getResources().getString(R.string.LblText_Return);
        }else if (position == ReportsMainV1.extraTabIndex) {
            return context.getResources().getString(R.string.LblText_B2BOrder);
        }  else {
            return context.getResources().getString(R.string.LblText_OrderTaken);
        }
    }

    @Override
    public Fragment getItem(final int position) {

        if (position == ReportsMainV1.orderTabIndex) {
            OrderReportFragment3 order_f =  new OrderReportFragment3();
            // newInstance is called on a throwaway instance and its result replaces order_f, so
            // the fragment returned is the one newInstance built with withDetails.
            order_f = order_f.newInstance(withDetails);

            return order_f;

        } else if (position == ReportsMainV1.invoiceTabIndex) {
            OrderReportFragment2 invoice_f = new OrderReportFragment2();
            invoice_f = invoice_f.newInstance(withDetails);

            return invoice_f;

        } else if (position == ReportsMainV1.collectionTabIndex) {
            return new CollectionsReportFragment();

        } else if (position == ReportsMainV1.returnsTabIndex) {
            return new ReturnReportFragment();

        } else if (position == ReportsMainV1.extraTabIndex) {
            // The extra tab, titled B2BOrder, uses OrderReportFragment rather than one of the
            // numbered variants.
            OrderReportFragment f = new OrderReportFragment();
            f =  f.newInstance(withDetails);
            return f;

        } else {
            // The fallback creates OrderReportFragment3 directly, without newInstance, so
            // withDetails does not reach it.
            return new OrderReportFragment3();

        }
    }
}
