/*
 * Hosts the chat screen: a ViewPager of chat fragments under a sliding tab strip, with toolbar
 * search and a group-creation action. onCreate runs loadTabs, which syncs the contact table with
 * RouteConfig and sets the tab positions, before it builds the pager adapter, because the adapter
 * takes defaultTab. Search, refresh and page-change events find the live fragment by its pager tag
 * and call into it, treating position 0 as SalesmanFragment and position 1 as UserListFragment.
 */
package com.evdenor.xnapppresales.chat;

import app.data.RouteConfig;
import app.chat.ChatSession;
import app.chat.SalesmanFragment;
import app.ui.ChatPagerAdapter;

import android.content.ContentValues;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.evdenor.xnapppresales.adapter.SlidingTabLayout;
import com.evdenor.xnapppresales.forms.MainMenu;
import com.evdenor.xnapppresales.forms.XnappBaseFragmentActivity;
import com.evdenor.xnappsales.ulph.R;

import java.util.ArrayList;

import app.util.AppSettings;
import app.util.CommonMethodsV2;
import app.util.FileLogger;
import app.util.AppUtils;

public class ChatTabList extends XnappBaseFragmentActivity {

    /**
     * Static, so shared by every instance; -1 means the tab is absent, and loadTabs sets them to 0
     * and 1.
     */
    public static int firstTab;
    public static int secondTab;
    /**
     * Ends at 2 after loadTabs and is handed to ChatPagerAdapter as its third argument.
     */
    public int defaultTab = 0;
    public SlidingTabLayout slidingTabs;
    public ViewPager pager;

    @Override
    public void onSearchQueryChanged(String query) {
        try {
            Fragment frg = null;
            // The fragment is found by the "android:switcher:<pager id>:<position>" tag; a null
            // result, as when the page has no fragment yet, makes the query a no-op.
            frg = getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager_chat + ":" + pager.getCurrentItem());
            if (frg != null) {
                if (pager.getCurrentItem() == 0) {
                    ((SalesmanFragment) frg).search(query);
                } else if (pager.getCurrentItem() == 1) {
                    ((UserListFragment) frg).searchUsers(query);
                }
            }
        } catch (Exception e) {
            FileLogger.logException("onBtnSearch", e, this.getClass().getSimpleName());
        }
    }

    @Override
    public boolean onToolbarItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.item_group:
                // Opens ChatGroupCreation with an empty GroupCode and CallingClass "UserList",
                // using request code 1; any other item returns false.
                Intent group_intent = new Intent(this, ChatGroupCreation.class);
                group_intent.putExtra("CallingClass", "UserList");
                group_intent.putExtra("GroupCode", "");
                CommonMethodsV2.launchPendingIntent(this, group_intent, 1);
                return true;
        }
        return false;
    }

    @Override
    public void refreshChatList(){
        // onPageSelected calls this only when the current page is firstTab, position 0, which the
        // search path also treats as SalesmanFragment.
        Fragment frg = getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.pager_chat + ":"
                        + this.pager.getCurrentItem());
        if (frg != null) {
            ((SalesmanFragment) frg).refresh();
        }
    }

    public final void loadTabs() {
        try {
            // If any stored contact's name contains MainMenu.pendingDownloadKey, every chat table
            // is deleted; the call repeats for each matching contact, and the loop keeps walking
            // the list read before the deletion.
            ArrayList<ChatMessage.ChatUser> chatUsers = chatHelper.getContacts(false);
            if ((chatUsers).size() > 0) {
                for (int i = 0; i < chatUsers.size(); i++) {
                    if (chatUsers.get(i).getName().contains(MainMenu.pendingDownloadKey)) {
                        chatHelper.deleteAllTables();
                    }
                }
            }

            ArrayList<ChatMessage.ChatUser> pendingChatUsers = RouteConfig.getChatContacts();

            if ((pendingChatUsers).size() > 0) {
                for (int i = 0; i < pendingChatUsers.size(); i++) {
                    // A RouteConfig contact is inserted only when no row with the same name and
                    // role is found, so a contact already stored is not added again.
                    if (chatHelper.isUserExists(pendingChatUsers.get(i).getName(), pendingChatUsers.get(i).getRole()) == false) {

                        ContentValues values = new ContentValues();
                        values.put("UserCode", (pendingChatUsers).get(i).getName());
                        values.put("UserName", (pendingChatUsers).get(i).getCode());
                        values.put("UserNameA", (pendingChatUsers).get(i).getDisplayName());
                        values.put("UserType", (pendingChatUsers).get(i).getRole());
                        chatHelper.insertData("UserList", values);
                    }
                }
            }
            ChatSession.getInstance().groupId = "";

            // Counting up gives defaultTab 2, firstTab 0 and secondTab 1; an exception earlier in
            // the method skips these assignments and the static tab fields keep whatever value
            // they held.
            firstTab = -1;
            secondTab = -1;
            defaultTab = 0;
            defaultTab++;
            firstTab = 0;
            defaultTab++;
            secondTab = 1;

        } catch (Exception e) {
            FileLogger.logException("loadTabs", e, this.getClass().getSimpleName());
        }
    }

    public final void selectDefaultTab() {
        // After a normal loadTabs this selects position 0; secondTab is used only when firstTab is
        // -1.
        if (firstTab != -1) {
            pager.setCurrentItem(firstTab);
        } else if (secondTab != -1) {
            pager.setCurrentItem(secondTab);
        }
    }

    public void selectTab(int position) {
        pager.setCurrentItem(position);
        findCurrentFragment();
    }

    public final void findCurrentFragment() {
        Fragment currentFragment = getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager_chat + ":" + pager.getCurrentItem());
    }

    @Override
    public void onCreate(Bundle b) {
        super.onCreate(b);
        setContentView(R.layout.activity_chat_tab_list);
        loadTabs();
        setupToolbars(false,false,true,true,true,null,new int[]{R.id.item_group, 102}, getString(R.string.Chat_Title));
        headerToolbar.getMenu().findItem(135).setVisible(false);

        pager = findViewById(R.id.pager_chat);
        slidingTabs = findViewById(R.id.sliding_tabs_chat);
        int clr;
        // Themes 10, 11 and 12 get fixed accent colours; any other theme takes its window
        // background and darkens it, so a white background with HSV value 1.0 becomes 0.8, giving
        // #CCCCCC. The result colours both the adapter and the tab indicator.
        if (AppSettings.appTheme == 10) {
            clr = getResources().getColor(R.color.colorPrimaryDark_v2);
        } else if (AppSettings.appTheme == 11) {
            clr = getResources().getColor(R.color.yellow);
        } else if (AppSettings.appTheme == 12) {
            clr = getResources().getColor(R.color.amber);
        } else {
            int[] attrs = new int[]{android.R.attr.windowBackground};
            TypedArray ta = obtainStyledAttributes(AppUtils.getThemeRes(AppSettings.appTheme), attrs);
            int nClrBgrnd = ta.getColor(0, Color.BLACK);

            //The snippet below will give u a darker shade of the parent's background @ 80%
            float[] hsv = new float[3];
            Color.colorToHSV(nClrBgrnd, hsv);
            hsv[2] = hsv[2] * 0.8f; // value component
            clr = Color.HSVToColor(hsv);
        }

        ChatPagerAdapter chatFragmentPagerAdapter = new ChatPagerAdapter(getSupportFragmentManager(), this, defaultTab, clr);
        pager.setAdapter(chatFragmentPagerAdapter);

        selectDefaultTab();

        // With no chat history the pager moves to position 2, overriding the default tab chosen
        // just above.
        if (!chatHelper.hasChatHistory()) {
            selectTab(2);
        }

        slidingTabs.setDividerColors(getResources().getColor(android.R.color.black));
        slidingTabs.setSelectedIndicatorColors(clr);
        slidingTabs.setCustomTabView(R.layout.custom_tab, R.id.customText);
        slidingTabs.setViewPager(pager);

        // Selecting firstTab again refreshes the chat list each time; the other two callbacks do
        // nothing.
        slidingTabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int position) {
                if (position == firstTab) {
                    refreshChatList();
                }
            }

            @Override
            public void onPageScrollStateChanged(int position) {
            }
        });


    }

}
