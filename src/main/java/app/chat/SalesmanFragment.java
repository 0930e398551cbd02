/*
 * Shows the chat conversations read from ChatDatabaseAdapter and lets the user filter them by
 * name, open one, or clear one's history. onResume reloads allChats and shows it, while search
 * builds filteredChats and shows that instead; the searching flag tells the click handlers which
 * list their positions index. A click copies the entry's key, file name and text into the shared
 * ChatSession and starts ChatActivity. A long click on an entry with empty text asks for
 * confirmation and then deletes history while ChatSession.recipient holds that entry.
 * ChatListAdapter and timeLabel build each row's label, icon, unread badge and time.
 */
package app.chat;

import app.data.LocationConfig;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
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

import com.evdenor.xnapppresales.chat.ChatActivity;
import com.evdenor.xnapppresales.chat.ChatDatabaseAdapter;
import com.evdenor.xnapppresales.chat.ChatMessage;
import com.evdenor.xnappsales.ulph.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import app.util.CommonMethodsV2;

public class SalesmanFragment extends Fragment {

    public Toolbar toolbar;
    /**
     * Static, so the color from the most recent newInstance call colors the unread badges of every
     * instance.
     */
    public static int badgeColor;
    public ListView chatList;
    /**
     * Click positions index one of these two lists depending on searching, so the list on screen
     * must be the one that flag selects.
     */
    public ArrayList<ChatMessage> allChats, filteredChats;
    public boolean searching = false;

    public static SalesmanFragment newInstance(String text, int color) {

        SalesmanFragment f = new SalesmanFragment();

        Bundle b = new Bundle();
        b.putString("msg", text);

        badgeColor = color;
        f.setArguments(b);

        return f;
    }

    public void refresh() {

        // Reuses onResume as the reload path, including its call to super.onResume.
        onResume();
    }

    /**
     * Nothing here sets searching back to false, so until the next reload click positions index
     * filteredChats.
     */
    public void search(String text) {
        searching = true;
        filter(text);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_salesman, container, false);

        chatList = (ListView) v.findViewById(R.id.lvRoute);
        // Looked up in the hosting activity, not in this fragment's layout, so the activity must
        // contain R.id.toolbar_header.
        toolbar = getActivity().findViewById(R.id.toolbar_header);

        chatList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, final View view, final int position, long id) {

                // groupId is set on every long click, even when no dialog follows. Only entries
                // whose text is empty offer clearing.
                ChatSession.getInstance().groupId = searching ? filteredChats.get(position).getText() : allChats.get(position).getText();
                if (ChatSession.getInstance().groupId.isEmpty()) {
                    new AlertDialog.Builder(getActivity())
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .setTitle(getString(R.string.Msg_Prompt))
                            .setMessage(getString(R.string.Chat_Msg_Clear))
                            .setPositiveButton(getString(R.string.Msg_Yes), new DialogInterface.OnClickListener() {

                                public void onClick(DialogInterface dialog, int which) {

                                    // Position and searching are read when Yes is tapped, not when
                                    // the long click happened.
                                    String mKey = searching ? filteredChats.get(position).getMessageKey() : allChats.get(position).getMessageKey();
                                    ChatSession.getInstance().name = searching ? filteredChats.get(position).getFileName() : allChats.get(position).getFileName();

                                    // Key matching ignores case, and "ALL" routes to the broadcast
                                    // recipient from LocationConfig instead of a literal key.
                                    if (mKey.equalsIgnoreCase("ALL"))
                                        ChatSession.getInstance().recipient = LocationConfig.getBroadcastRecipient();
                                    else
                                        ChatSession.getInstance().recipient = mKey;

                                    ChatDatabaseAdapter chatDb = new ChatDatabaseAdapter(getActivity());
                                    // deleteChatHistory takes no argument. recipient is set just
                                    // before this call and reset to an empty string right after,
                                    // so it holds the selected key only while the call runs.
                                    chatDb.deleteChatHistory();

                                    ChatSession.getInstance().recipient = "";
                                    // Reloads the list from the database after the delete.
                                    onResume();
                                }
                            })

                            .setNegativeButton(getString(R.string.Msg_No), null)
                            .show();
                }

                // Returning true consumes the long press, so the item click handler does not also
                // run.
                return true;
            }
        });

        chatList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> arg0, View v, int position, long id) {

                // All three ChatSession fields are overwritten before ChatActivity starts, so that
                // screen sees this entry's values.
                String mKey = searching ? filteredChats.get(position).getMessageKey() : allChats.get(position).getMessageKey();
                ChatSession.getInstance().name = searching ? filteredChats.get(position).getFileName() : allChats.get(position).getFileName();
                ChatSession.getInstance().groupId = searching ? filteredChats.get(position).getText() : allChats.get(position).getText();

                if (mKey.equalsIgnoreCase("ALL"))
                    ChatSession.getInstance().recipient = LocationConfig.getBroadcastRecipient();
                else
                    ChatSession.getInstance().recipient = mKey;

                Intent intent = new Intent(getActivity(), ChatActivity.class);
                CommonMethodsV2.launchPendingIntent(getActivity(), intent, 0);

                // Closes any expanded toolbar action view once the chat has been launched.
                if (toolbar.hasExpandedActionView())
                    toolbar.collapseActionView();
            }
        });

        return v;
    }

    /**
     * Each call queries the database again and shows the full list, and ends any search so click
     * positions index allChats.
     */
    public void onResume() {
        super.onResume();

        ChatDatabaseAdapter chatDb = new ChatDatabaseAdapter(getActivity());
        allChats = chatDb.getChatList();

        searching = false;
        showChats(allChats);
    }

    public final void filter(final String text) {

        filteredChats = new ArrayList<>();

        // Any exception is swallowed and the adapter on screen stays as it was. This includes
        // allChats still being null before the first onResume, or a null name.
        try {

            for (int i = 0; i < allChats.size(); i++) {

                // Matches a case-insensitive substring of getFileName, so "tea" matches "Kitchen
                // Team" and an empty text matches every entry.
                if (allChats.get(i).getFileName().toLowerCase().contains(text.toLowerCase()))
                    filteredChats.add(allChats.get(i));
            }

            showChats(filteredChats);

        } catch (Exception ignored) {
        }
    }

    public final void showChats(ArrayList<ChatMessage> chats) {

        // A new adapter is created for every list shown, so row positions always refer to the list
        // passed here.
        ChatListAdapter adapter = new ChatListAdapter(getActivity(), chats);
        chatList.setAdapter(adapter);
    }

    public class ChatListAdapter extends BaseAdapter {

        public Context context;
        public ArrayList<ChatMessage> chats = new ArrayList<>();

        public ChatListAdapter(Context context, ArrayList<ChatMessage> chats) {
            this.chats = chats;
            this.context = context;
        }

        public int getCount() { return chats.size(); }
        /**
         * Rows and clicks work only from the position; getItem returns null and getItemId returns
         * 0.
         */
        public Object getItem(int position) { return null; }
        public long getItemId(int position) { return 0; }

        public View getView(final int position, View convertView, ViewGroup parent) {

            LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Each call inflates a new row with no parent, so every row starts from the layout's
            // defaults, such as the dot's visibility.
            View vi = mInflater.inflate(R.layout.chat_lv_layout, null);

            if (vi != null) {

                TextView menuText = (TextView) vi.findViewById(R.id.tv_MenuText);
                // The background of tv_unreadmsg must be a GradientDrawable, because it is cast
                // and tinted with badgeColor below.
                TextView tvUnread = (TextView) vi.findViewById(R.id.tv_unreadmsg);
                TextView menuMsg = (TextView) vi.findViewById(R.id.tv_Menu_Msg);
                TextView tvTime = (TextView) vi.findViewById(R.id.tv_time);

                ImageView menuImage = (ImageView) vi.findViewById(R.id.iv_menuIcon);
                ImageView ivReceive = (ImageView) vi.findViewById(R.id.ivRecieve);
                ImageView ivMenuDot = (ImageView) vi.findViewById(R.id.iv_menuDot);

                // The sender value is tested as a possible attachment path. A known media
                // extension shows a type label and icon; otherwise the value itself is shown as
                // the message preview.
                String text = chats.get(position).getSender();
                ((GradientDrawable) tvUnread.getBackground()).setColor(SalesmanFragment.badgeColor);
                menuText.setText(chats.get(position).getFileName());

                switch (ChatSession.getInstance().detectFileType(text)) {

                    case "Video":
                        menuMsg.setText("Video");
                        ivReceive.setVisibility(View.VISIBLE);
                        ivReceive.setImageResource(R.drawable.lv_icon_media);
                        break;
                    case "Files":
                        menuMsg.setText("File");
                        ivReceive.setVisibility(View.VISIBLE);
                        ivReceive.setImageResource(R.drawable.menu_icon_reports);
                        break;
                    case "Image":
                        menuMsg.setText("Photo");
                        ivReceive.setImageResource(R.drawable.media);
                        ivReceive.setVisibility(View.VISIBLE);
                        break;

                    default:
                        ivReceive.setVisibility(View.GONE);
                        menuMsg.setText(text);
                }

                // getState is shown as the unread count, so 3 shows "3", while zero or a negative
                // value hides the badge.
                if (chats.get(position).getState() > 0) {

                    tvUnread.setVisibility(View.VISIBLE);
                    tvUnread.setText(String.valueOf(chats.get(position).getState()));

                } else
                    tvUnread.setVisibility(View.GONE);

                tvTime.setText(timeLabel(chats.get(position).getTimestamp()));

                // Empty text selects the person avatars, matching the entries the long click can
                // clear. Any type other than 1 falls to the supervisor branch, which also shows
                // the dot.
                if (chats.get(position).getText().equals("")) {

                    if (chats.get(position).getType() == 1)  // salesman
                        menuImage.setImageBitmap(new AvatarBitmapLoader(getActivity()).loadCircularResource(R.drawable.chat_avatar));
                    else { // supervisor
                        ivMenuDot.setVisibility(View.VISIBLE);
                        menuImage.setImageBitmap(new AvatarBitmapLoader(getActivity()).loadCircularResource(R.drawable.chat_supervisor_avater));
                        ivMenuDot.setImageBitmap(new AvatarBitmapLoader(getActivity()).loadCircularResource(R.drawable.supervisor_dot));
                    }
                } else { // group
                    menuImage.setImageBitmap(new AvatarBitmapLoader(getActivity()).loadCircularResource(R.drawable.chat_group_avatar));
                }

            }
            return vi;
        }
    }

    public final String timeLabel(long timestamp) {

        String lastMessageDate = "";
        try {

            // Returns an empty string for a zero timestamp or on any exception. The formats use
            // the default locale and time zone.
            if (timestamp != 0) {

                SimpleDateFormat tsDateFormat = new SimpleDateFormat("HH:mm");
                SimpleDateFormat tDateFormat = new SimpleDateFormat("dd/MM/yy");
                SimpleDateFormat cnDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

                // Formatting and re-parsing at seconds precision drops the milliseconds, and only
                // HH:mm is printed from this value.
                Date orgDatetime = cnDateFormat.parse(cnDateFormat.format(new Date(timestamp)));
                // Formatting as dd/MM/yy and parsing back drops the time of day, so both dates can
                // be compared by calendar day.
                Date orgDate = tDateFormat.parse(tDateFormat.format(new Date(timestamp)));
                Date cDate = tDateFormat.parse(tDateFormat.format(new Date(System.currentTimeMillis())));

                // The same calendar day as now gives the time, for example 09:30. Any other day,
                // past or future, gives the dd/MM/yy date.
                lastMessageDate = orgDate.compareTo(cDate) != 0 ? tDateFormat.format(orgDate) : tsDateFormat.format(orgDatetime);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return lastMessageDate;
    }
}
