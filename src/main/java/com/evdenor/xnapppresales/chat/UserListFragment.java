/*
 * Lists chat contacts read from ChatDatabaseAdapter and opens a chat with the one tapped.
 * onCreateView loads every contact into allUsers and shows it; searchUsers, called from
 * ChatTabList's toolbar search, builds filteredUsers and swaps in a new adapter. A tap reads the
 * contact from whichever list the searching flag names, stores its code and recipient in the
 * shared ChatSession, and launches ChatActivity.
 */
package com.evdenor.xnapppresales.chat;

import app.data.LocationConfig;
import app.chat.AvatarBitmapLoader;
import app.chat.ChatSession;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.evdenor.xnapppresales.chat.ChatMessage.ChatUser;
import com.evdenor.xnappsales.ulph.R;

import java.util.ArrayList;

import app.util.CommonMethodsV2;

public class UserListFragment extends Fragment {

    public ListView listView;
    public ArrayList<ChatUser> allUsers;
    public ArrayList<ChatUser> filteredUsers;
    /**
     * Set by the first search and never cleared here, so from then on taps index filteredUsers;
     * filteredUsers stays null until that first search builds it.
     */
    public boolean searching = false;
    public Toolbar toolbar;
    /**
     * Only text is stored, under the "msg" argument key.
     */
    public static UserListFragment newInstance(String text,int code) {
        UserListFragment userListFragment = new UserListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("msg", text);
        userListFragment.setArguments(bundle);
        return userListFragment;
    }

    public final void filterUsers(String query) {
        filteredUsers = new ArrayList<>();
        try {
            for (int i = 0; i < allUsers.size(); i++) {
                // A case-insensitive substring test on the code only: query "ab" matches code
                // "XAB1" through the uppercase test, and an empty query matches every contact.
                if ((allUsers.get(i).getCode().toUpperCase().contains(query.toUpperCase()))
                        || (allUsers.get(i).getCode().toLowerCase().contains(query.toLowerCase()))) {
                    filteredUsers.add((allUsers).get(i));
                }
            }
            // Reached only when the loop finishes; a null code or query throws inside it, the
            // exception is dropped and the list on screen is left unchanged.
            showUsers(filteredUsers);
        } catch (Exception e) {

        }

    }

    /**
     * A new adapter is built on every call, so the rows follow exactly the list passed in.
     */
    public final void showUsers(ArrayList<ChatUser> users) {
        UserListAdapter qedAdapter = new UserListAdapter(getActivity(), users);
        listView.setAdapter(qedAdapter);
    }

    public void searchUsers(String query) {
        searching = true;
        filterUsers(query);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle args) {
        View view = inflater.inflate(R.layout.fragment_supervisor, container, false);
        listView = (ListView) view.findViewById(R.id.lvSRoute);
        toolbar = getActivity().findViewById(R.id.toolbar_header);
        ChatDatabaseAdapter chatDatabaseAdapter=new ChatDatabaseAdapter(getActivity());
        allUsers = chatDatabaseAdapter.getContacts(false);
        showUsers(allUsers);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int pos,
                                    long id) {
                // pos is a row in the list currently shown, so it is resolved against that same
                // list; the adapter cannot be asked because its getItem returns null.
                String name = (searching ? filteredUsers.get(pos).getName() : allUsers.get(pos).getName());

                ChatSession.getInstance().name = (searching ? filteredUsers.get(pos).getCode() : allUsers.get(pos).getCode());

                // A contact named "ALL", in any case, sends to LocationConfig's all-users code
                // instead of to its own name.
                if (name.equalsIgnoreCase("ALL")) {
                    ChatSession.getInstance().recipient = LocationConfig.getAllUsersCode();

                } else {
                    ChatSession.getInstance().recipient = name;
                }

                Intent intent = new Intent(getActivity(), ChatActivity.class);
                CommonMethodsV2.launchPendingIntent(getActivity(), intent, 0);
                // If the header toolbar has an expanded action view, it is collapsed after the
                // chat is launched.
                if (toolbar.hasExpandedActionView()) {
                    toolbar.collapseActionView();
                }
            }
        });

        return view;
    }

    public class UserListAdapter extends BaseAdapter {
        public ArrayList<ChatUser> users = new ArrayList<>();
        public Context context;

        public UserListAdapter(Context context, ArrayList<ChatUser> users) {
            this.users = users;
            this.context = context;
        }

        @Override
        public int getCount() {
            return users.size();
        }

        @Override
        public Object getItem(int arg0) {
            return null;
        }

        @Override
        public long getItemId(int arg0) {
            return 0;
        }

        /**
         * Inflates a fresh row on every call instead of reusing the recycled view. Time is made
         * INVISIBLE, keeping its space, while the message preview is GONE. Role 1 gets the plain
         * avatar; any other role shows the dot and the alternate avatar.
         */
        @Override
        public View getView(int position, View arg1, ViewGroup arg2) {
            View convertView;
            LayoutInflater inf = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inf.inflate(R.layout.chat_lv_layout, null);
            if (convertView != null) {
                TextView tvMenuName = (TextView) convertView.findViewById(R.id.tv_MenuText);
                ImageView ivMN = (ImageView) convertView.findViewById(R.id.iv_menuIcon);
                ImageView ivdot = (ImageView) convertView.findViewById(R.id.iv_menuDot);
                View time = convertView.findViewById(R.id.llTime);
                View msg = convertView.findViewById(R.id.tv_Menu_Msg);
                time.setVisibility(View.INVISIBLE);
                msg.setVisibility(View.GONE);
                tvMenuName.setText(users.get(position).getCode());
                if (users.get(position).getRole() == 1) {
                    AvatarBitmapLoader avatarBitmapLoader = new AvatarBitmapLoader(getActivity());
                    ivMN.setImageBitmap(avatarBitmapLoader.loadCircularResource(R.drawable.chat_avatar));
                } else {
                    ivdot.setVisibility(View.VISIBLE);
                    AvatarBitmapLoader avatarBitmapLoader = new AvatarBitmapLoader(getActivity());
                    ivMN.setImageBitmap(avatarBitmapLoader.loadCircularResource(R.drawable.chat_supervisor_avater));
                    ivdot.setImageBitmap(avatarBitmapLoader.loadCircularResource(R.drawable.supervisor_dot));
                }
            }
            return convertView;
        }
    }

    public void onResume() {
        super.onResume();
    }
}
