/*
 * Lists customer messages in an expandable list where each message is one group header with one
 * detail child. loadCustomerMessages, called from onCreate, reads rows from
 * CustomerMessageQuery.getCustomerMessage into MessageItem objects and gives them to
 * MessageExpandableAdapter. The adapter fills headers from the code, description and first two
 * attributes, and detail rows from attributes 3, 5, 6 and 8. A group-click listener keeps at most
 * one group open, tracked in expandedGroup. The static getListView returns the listView field, so
 * it gives null until loadCustomerMessages has set it.
 */
package com.evdenor.xnapppresales.forms;

import app.data.CustomerMessageQuery;
import app.ui.BaseExpandableAdapter;
import app.util.AppUtils;
import app.util.FileLogger;

import android.app.ExpandableListActivity;
import android.content.Context;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdenor.xnappsales.ulph.R;

import java.util.ArrayList;

public class CustomerMessage extends ExpandableListActivity {
    /**
     * Intent extra key read in onCreate. Its int value, default 0, is passed to
     * loadCustomerMessages as msgType.
     */
    public static String EXTRA_MESSAGE_TYPE = "messageType";
    /**
     * Position of the currently open group, or -1 when none is open. Only the group-click listener
     * changes it.
     */
    public int expandedGroup = -1;
    /**
     * Assigned in loadCustomerMessages after the adapter is attached, and null before that.
     */
    public ExpandableListView listView;

    public final void loadCustomerMessages(final int msgType) {
        try {
            // list to hold all Messages items
            ArrayList<MessageItem> messages = new ArrayList<MessageItem>();

            CustomerMessageQuery customerMessageQuery=new CustomerMessageQuery(CustomerMessage.this);
            // Each returned row becomes one MessageItem. A null cursor leaves the list empty, and
            // the adapter is still built with zero groups.
            Cursor cursor =customerMessageQuery.getCustomerMessage("LP");
            if (cursor != null) {

                if (cursor.moveToFirst()) {
                    do {
                        // Fields start as empty strings, but Cursor.getString returns null for a
                        // NULL column, so any field copied below can end up null.
                        MessageItem msgItem = new MessageItem();

                        msgItem.messageCode  =
                                cursor.getString(cursor.getColumnIndex(
                                        "MessageCode"));
                        msgItem.messageDescription =
                                cursor.getString(cursor.getColumnIndex(
                                        "MessageDescription"));
                        msgItem.attribute1 =
                                cursor.getString(cursor.getColumnIndex(
                                        "MessageAttribute1"));
                        msgItem.attribute2 =
                                cursor.getString(cursor.getColumnIndex(
                                        "MessageAttribute2"));
                        msgItem.attribute3 =
                                cursor.getString(cursor.getColumnIndex(
                                        "MessageAttribute3"));
                        msgItem.attribute5 =
                                cursor.getString(cursor.getColumnIndex(
                                        "MessageAttribute5"));
                        msgItem.attribute6 =
                                cursor.getString(cursor.getColumnIndex(
                                        "MessageAttribute6"));
                        msgItem.attribute8 =
                                cursor.getString(cursor.getColumnIndex(
                                        "MessageAttribute8"));

                        messages.add(msgItem);

                    } while (cursor.moveToNext());
                }
                // Closed once all rows are copied into MessageItem objects.
                cursor.close();
            }

            // initialize adapter for expandable list view with headers and
            // details
            MessageExpandableAdapter objAdapter = new MessageExpandableAdapter(
                    messages.size(), 1, messages);

            // set the adapter to the expandable list view
            setListAdapter(objAdapter);

            // find expandable list view
            listView = getExpandableListView();

            // set the item listeners
            listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                // Makes the list work as an accordion. Example: with group 2 open, clicking 3
                // collapses 2 and expands 3; clicking 2 again instead collapses it and sets
                // expandedGroup to -1.
                @Override
                public boolean onGroupClick(ExpandableListView parent, View v,
                                       int groupPosition, long id) {
                    // Whatever group is open is collapsed first, so two groups are never open at
                    // once.
                    if (expandedGroup != -1) {
                        getListView(CustomerMessage.this).collapseGroup(expandedGroup);
                    }
                    // Clicking the group that was already open only collapses it, which lets the
                    // user close every group.
                    if (expandedGroup != groupPosition) {
                        getListView(CustomerMessage.this).expandGroup(groupPosition);
                        expandedGroup = groupPosition;
                    } else {
                        expandedGroup = -1;
                    }
                    // Returning true marks the click as handled, so the list's own expand toggle
                    // does not run and this listener alone controls expansion.
                    return true;
                }

            });
        } catch (Exception e) {
            // Any exception here leaves the adapter or listener unset. It is logged and not shown
            // to the user.
            FileLogger.logException("loadCustomerMessages", e, this.getClass().getSimpleName());
        }
    }

    /**
     * Static accessor used by the click listener. It returns null until loadCustomerMessages
     * assigns listView.
     */
    public static ExpandableListView getListView(CustomerMessage message) {
        return message.listView;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        super.onConfigurationChanged(newConfig);
        // Reapplies the app language after a configuration change.
        AppUtils.setLanguage(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be called before setContentView, because Android rejects window features requested
        // after the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Finishes at once when AppUtils.checkAndMarkActivityLoaded returns true. onDestroy calls
        // AppUtils.clearActivityLoaded as the matching step.
        if (AppUtils.checkAndMarkActivityLoaded(this)) {
            finish();
            return;
        }

        setContentView(R.layout.customermessage_layout);

        loadCustomerMessages(getIntent().getIntExtra(EXTRA_MESSAGE_TYPE,
                0));
    }

    @Override
    public void onDestroy() {
        AppUtils.clearActivityLoaded(this, "CustomerMessage - onDestroy");
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            AppUtils.setLanguage(this);
        } catch (Exception e) {
            FileLogger.logException("onResume", e, this.getClass().getSimpleName());
        }
    }

    /**
     * Expandable list adapter to hold the children view and group header view
     *
     */
    public class MessageExpandableAdapter extends BaseExpandableAdapter {

        public ArrayList<MessageItem> messages;

        /**
         * Passes the message count as groupSize and 1 as childSize to BaseExpandableAdapter,
         * matching one detail row per message.
         */
        public MessageExpandableAdapter(int groupSize, int childSize,
                                        ArrayList<MessageItem> messages) {
            super(groupSize, childSize);
            this.messages = messages;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition,
                                 boolean isLastChild, View convertView, ViewGroup parent) {
            // Inflates a new detail row on every call and ignores convertView. It picks the
            // message by groupPosition because each group has a single child.
            View row = null;
            try {

                LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                row = inflater.inflate(R.layout.customer_message_child_details,
                        null);
                if (row != null) {
                    // get the item of the particular group

                    MessageItem messageItem = messages.get(groupPosition);
                    // tv1, tv2, tv3 and tvTarget receive attribute3, attribute5, attribute6 and
                    // attribute8 of the message.
                    TextView textView = (TextView) row.findViewById(R.id.tv1);
                    textView.setText(messageItem.attribute3);
                    textView = (TextView) row
                            .findViewById(R.id.tv2);
                    textView.setText(messageItem.attribute5);
                    textView = (TextView) row
                            .findViewById(R.id.tv3);
                    textView.setText(messageItem.attribute6);
                    textView = (TextView) row
                            .findViewById(R.id.tvTarget);
                    textView.setText(messageItem.attribute8);
                }
            } catch (Exception e) {
                FileLogger.logException("getChildView", e, MessageExpandableAdapter.class.getSimpleName());
            }
            // Stays null if inflation throws, since the exception is only logged.
            return row;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded,
                                 View convertView, ViewGroup parent) {

            try {
                ViewHolder dataHolder = null;
                // A new header is inflated and its views cached only when there is no recycled
                // view. Otherwise the cached ViewHolder comes from the tag.
                if (convertView == null) {
                    LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    dataHolder = new ViewHolder();
                    convertView = inflater.inflate(
                            R.layout.customer_message_child_header, null);
                    if (convertView != null) {

                        dataHolder.text1 = (TextView) convertView
                                .findViewById(R.id.tv1);
                        dataHolder.text2 = (TextView) convertView
                                .findViewById(R.id.tv2);
                        dataHolder.text3 = (TextView) convertView
                                .findViewById(R.id.tv3);
                        dataHolder.text4 = (TextView) convertView
                                .findViewById(R.id.tv4);
                        dataHolder.row1Layout = (LinearLayout) convertView.findViewById(R.id.lstRow1);

                        dataHolder.row2Layout=(LinearLayout)convertView.findViewById(R.id.lstRow2);
                        convertView.setTag(dataHolder);
                    }
                } else {
                    dataHolder = (ViewHolder) convertView.getTag();
                }

                // dataHolder is null only when inflation returned no view, and then nothing is
                // filled.
                if (dataHolder != null) {

                    // get the group items
                    MessageItem groupItem = messages.get(groupPosition);

                    // populate the group view
                    dataHolder.text1.setText(groupItem.attribute1);
                    dataHolder.text2.setText(groupItem.attribute2);
                    dataHolder.text3.setText(groupItem.messageCode);
                    dataHolder.text4.setText(groupItem.messageDescription);

                    // Both the expanded and collapsed branches set backgrounds, because a recycled
                    // header may still carry the drawable of its previous state.
                    if (isExpanded) {
                        if (dataHolder.row1Layout != null) {
                            // Masking screenLayout with SCREENLAYOUT_SIZE_MASK equals
                            // SCREENLAYOUT_SIZE_LARGE only on large screens. Small, normal and
                            // xlarge screens all take the else branch.
                            if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE)
                            {
                                dataHolder.row1Layout
                                        .setBackgroundResource(R.drawable.lstrow_main_expanded_row1_large);
                                dataHolder.row2Layout
                                        .setBackgroundResource(R.drawable.lstrow_main_expanded_row1_large);
                            }
                            else {
                                dataHolder.row1Layout
                                        .setBackgroundResource(R.drawable.lstrow_main_expanded_row1);
                                dataHolder.row2Layout
                                        .setBackgroundResource(R.drawable.lstrow_main_expanded_row1);
                            }
                        }

                    } else {
                        // Same size check as the expanded branch, but with the collapsed row
                        // drawables.
                        if (dataHolder.row1Layout != null) {
                            if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE)
                            {
                                dataHolder.row1Layout
                                        .setBackgroundResource(R.drawable.lstrow_row1_large);
                                dataHolder.row2Layout
                                        .setBackgroundResource(R.drawable.lstrow_row1_large);
                            }
                            else {
                                dataHolder.row1Layout
                                        .setBackgroundResource(R.drawable.lstrow_row1);
                                dataHolder.row2Layout
                                        .setBackgroundResource(R.drawable.lstrow_row1);
                            }
                        }
                    }
                }

            } catch (Exception e) {
                FileLogger.logException("getGroupView", e, MessageExpandableAdapter.class.getSimpleName());
            }
            // May be null when inflation failed, because the exception above is only logged.
            return convertView;

        }

    }

    /**
     * Holds the columns of one message row as copied in loadCustomerMessages. Every field starts
     * as an empty string.
     */
    public class MessageItem {
        public String messageCode = "";
        public String messageDescription = "";
        public String attribute1 = "";
        public String attribute2 = "";
        public String attribute3 = "";
        public String attribute5 = "";
        public String attribute6 = "";

        public String attribute8 = "";
    }

    /**
     * Caches a header's four text views and two row layouts so getGroupView skips repeated lookups
     * on recycled views.
     */
    public class ViewHolder {

        public TextView text1;
        public TextView text2;
        public TextView text3;
        public TextView text4;
        public LinearLayout row1Layout;
        public LinearLayout row2Layout;

    }
}
