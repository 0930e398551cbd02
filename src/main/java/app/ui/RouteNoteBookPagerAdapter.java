/*
 * Fills the route notebook pager with RouteNotebookFragment pages, each built with a page number
 * from 1 to 5 chosen by comparing the position with the five tab indices in RouteNoteBookTabV1.
 * Titles come from the LblText_1 to LblText_5 string resources in the same order.
 */
package app.ui;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import app.promotion.ui.RouteNotebookFragment;
import com.evdenor.xnapppresales.forms.startendday.RouteNoteBookTabV1;
import com.evdenor.xnappsales.ulph.R;

/**
 * Adapter class for the route notebook pager.
 *
 */
public class RouteNoteBookPagerAdapter extends FragmentPagerAdapter {

    public int pageCount = 0;
    public Context context;

    /**
     * Instantiates a new route note book pager adapter.
     *
     * @param fm        the {@link FragmentManager}
     * @param context   the {@link Context}
     * @param pageCount the page count
     */
    public RouteNoteBookPagerAdapter(FragmentManager fm, Context context, int pageCount) {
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
        if (position == RouteNoteBookTabV1.firstTabIndex) {
            return context.getResources().getString(R.string.LblText_1);
        } else if (position == RouteNoteBookTabV1.secondTabIndex) {
            return context.getResources().getString(R.string.LblText_2);
        } else if (position == RouteNoteBookTabV1.thirdTabIndex) {
            return context.getResources().getString(R.string.LblText_3);
        } else if (position == RouteNoteBookTabV1.fourthTabIndex) {
            return context.getResources().getString(R.string.LblText_4);
        } else if (position == RouteNoteBookTabV1.fifthTabIndex) {
            return context.getResources().getString(R.string.LblText_5);
        } else {
            // An unmatched position gets the first tab's title.
            return context.getResources().getString(R.string.LblText_1);
        }
    }

    @Override
    public Fragment getItem(final int position) {


        // Pages differ only in the number given to newInstance; the second argument is null on
        // every branch.
        if (position == RouteNoteBookTabV1.firstTabIndex) {
            return RouteNotebookFragment.newInstance(1, null);
        } else if (position == RouteNoteBookTabV1.secondTabIndex) {
            return RouteNotebookFragment.newInstance(2, null);
        } else if (position == RouteNoteBookTabV1.thirdTabIndex) {
            return RouteNotebookFragment.newInstance(3, null);
        } else if (position == RouteNoteBookTabV1.fourthTabIndex) {
            return RouteNotebookFragment.newInstance(4, null);
        } else {
            // fifthTabIndex has no branch of its own: it and any unmatched position both reach
            // this else and get page 5, whereas getPageTitle falls back to the first title. For
            // example, the position equal to fifthTabIndex gets the LblText_5 title and page 5.
            return RouteNotebookFragment.newInstance(5, null);
        }
    }
}
