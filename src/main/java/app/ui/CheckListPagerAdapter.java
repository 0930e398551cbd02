/*
 * Drives the check list pager. Each position is compared with CheckListMainV1's primary and
 * secondary page constants, which choose a title string and either a CheckListFrag or a
 * FieldReminderFrag. Any other position falls back to the check list title and fragment.
 */
package app.ui;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.evdenor.xnapppresales.forms.CheckListMainV1;
import com.evdenor.xnapppresales.fragment.CheckListFrag;
import com.evdenor.xnapppresales.fragment.FieldReminderFrag;
import com.evdenor.xnappsales.ulph.R;

public class CheckListPagerAdapter extends androidx.fragment.app.FragmentPagerAdapter {

    public Context context;
    public int pageCount = 0;

    /**
     * The page count is stored without checks. If it is larger than the two mapped pages, each
     * extra position shows another check list tab.
     */
    public CheckListPagerAdapter(FragmentManager fm, Context context, int pageCount) {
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
        if (position == CheckListMainV1.primaryPage)
            return context.getResources().getString(R.string.TabPage_CheckList);
        else if (position == CheckListMainV1.secondaryPage)
            return context.getResources().getString(R.string.TabPage_FieldReminder);

        return context.getResources().getString(R.string.TabPage_CheckList);
    }


    // fragment shown on the tab
    @Override
    public Fragment getItem(int position) {

        // This returns a new fragment on each call. The base adapter only asks for positions whose
        // fragment is not already in the FragmentManager.
        if (position == CheckListMainV1.primaryPage)
            return new CheckListFrag();
        else if (position == CheckListMainV1.secondaryPage)
            return new FieldReminderFrag();

        return new CheckListFrag();
    }

}
