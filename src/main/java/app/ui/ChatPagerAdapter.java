/*
 * Supplies the chat pager with two kinds of page. A position equal to ChatTabList.firstTab gets a
 * SalesmanFragment titled from Chat_TitleChats, and a position equal to ChatTabList.secondTab gets
 * a UserListFragment titled from Chat_TitleContacts. The page count and the instance value given
 * to both fragments come from the constructor.
 */
package app.ui;

import android.content.Context;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import app.chat.SalesmanFragment;
import com.evdenor.xnapppresales.chat.ChatTabList;
import com.evdenor.xnapppresales.chat.UserListFragment;
import com.evdenor.xnappsales.ulph.R;

/**
 * Adapter class for the chat pager.
 *
 */
public class ChatPagerAdapter extends FragmentPagerAdapter {

    public int pageCount = 0;
    public Context context;

    /**
     * Handed unchanged to each fragment's newInstance.
     */
    public int instance = 0;

    public ChatPagerAdapter(FragmentManager fm, Context context, int pageCount, int instance) {
        super(fm);

        this.context = context;
        this.pageCount = pageCount;
        this.instance = instance;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
    }

    @Override
    public int getCount() {
        return pageCount;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // A position matching neither tab index gets an empty title.
        if (position == ChatTabList.firstTab) {
            return context.getResources().getString(R.string.Chat_TitleChats);
        } else if (position == ChatTabList.secondTab) {
            return context.getResources().getString(R.string.Chat_TitleContacts);
        } else {
            return "";
        }
    }

    @Override
    public Fragment getItem(final int position) {

        if (position == ChatTabList.firstTab) {
            return SalesmanFragment.newInstance("ChatFrag, Instance 1", instance);
        } else if (position == ChatTabList.secondTab) {
            return UserListFragment.newInstance("ContactFrag", instance);
        } else {
            // Any other position falls back to the same SalesmanFragment as the first tab, so
            // getItem never returns null.
            return SalesmanFragment.newInstance("ChatFrag, Instance 1", instance);
        }
    }
}
