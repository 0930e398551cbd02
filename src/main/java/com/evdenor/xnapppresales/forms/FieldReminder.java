/*
 * Lists the current customer's field reminders and opens a detail screen for the one tapped.
 * onCreate reuses the checklist layout, hides two of its header views and calls loadReminders with
 * status 1, which reads the rows into the reminders list and hands that same list to a new
 * ReminderAdapter. The click listener passes the tapped ReminderDetails, which is Parcelable, to
 * CheckListDetails together with a source-screen flag. Because the adapter and the activity share
 * one list object, a clicked position indexes both.
 */
package com.evdenor.xnapppresales.forms;

import app.data.CustomerSession;
import app.data.DbFieldReminder;
import app.ui.ThrottledItemClickListener;
import app.util.AppUtils;
import app.util.CommonMethodsV2;
import app.util.FileLogger;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evdenor.xnappsales.ulph.R;

import java.util.ArrayList;

/**
 * Description: This class is used for displaying the Field Reminder Details with
 * default layout.
 */
public class FieldReminder extends XnappBaseActivity {

    public ListView reminderList;

    public ArrayList<ReminderDetails> reminders = new ArrayList<>();

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        try {
            // When checkAndMarkActivityLoaded returns true, this instance finishes before any
            // layout is set.
            if (AppUtils.checkAndMarkActivityLoaded(this)) {
                finish();
                return;
            }
            this.setContentView(R.layout.checklist_layout);

            setupToolbars(false,false,true,false,false,new int[]{},new int[]{}, getString(R.string.LblText_FieldReminder));

            // The checklist layout's status header and image are hidden with INVISIBLE rather than
            // GONE, so they still take up their space.
            this.findViewById(R.id.tvStatusHeader).setVisibility(View.INVISIBLE);
            this.findViewById(R.id.imageView2).setVisibility(View.INVISIBLE);
            this.reminderList = (ListView) findViewById(R.id.lv_CheckList);

            // load field reminder data
            this.loadReminders(1);

            // calls onclick method
            this.setItemClickListener();

        } catch (Exception e) {
            FileLogger.logException("onCreate", e, this.getClass().getSimpleName());
        }
    }

    @Override
    public void onDestroy() {
        // Undoes the mark taken by checkAndMarkActivityLoaded in onCreate.
        AppUtils.clearActivityLoaded(this, "FieldReminder - onDestroy");
        super.onDestroy();
    }

    /**
     * load Reminder to UI
     */
    public void loadReminders(int status) {
        try {
            // Cleared first, so a repeated load replaces the entries instead of appending.
            this.reminders.clear();

            // status goes straight into the query; onCreate asks for 1.
            Cursor cursor = new DbFieldReminder(this)
                    .getFieldReminderList(CustomerSession.getCustomerId(), status);

            if (cursor != null) {

                // An empty result leaves the list empty, and the adapter then shows no rows.
                if (cursor.moveToFirst()) {
                    do {
                        ReminderDetails reminder = new ReminderDetails();
                        reminder.setDescription(cursor.getString(cursor
                                .getColumnIndex("Description")));
                        reminder.setReason(cursor.getString(cursor
                                .getColumnIndex("Reason")));
                        reminder.setRemarks(cursor.getString(cursor
                                .getColumnIndex("Remarks")));
                        // All four columns, ResponseDate included, are read as strings and stored
                        // as given.
                        reminder.setResponseDate(cursor.getString(cursor
                                .getColumnIndex("ResponseDate")));

                        this.reminders.add(reminder);

                    } while (cursor.moveToNext());
                }
                cursor.close();
            }
            // A new adapter is set on every load, built on the reminders list itself rather than a
            // copy of it.
            this.reminderList
                    .setAdapter(new ReminderAdapter(this.reminders));
        } catch (Exception e) {
            FileLogger.logException("setFieldRemainder", e, this.getClass().getSimpleName());
        }
    }

    /**
     * On click event for item listener
     */
    public final void setItemClickListener() {
        this.reminderList.setOnItemClickListener(new ThrottledItemClickListener() {
            @Override
            public void onThrottledItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    final Intent detailViewIntent = new Intent(
                            FieldReminder.this, CheckListDetails.class);
                    Bundle bundle = new Bundle();
                    // The reminder at the clicked position goes into the bundle as a Parcelable
                    // under CheckListDetails.EXTRA_DETAILS.
                    bundle.putParcelable(CheckListDetails.EXTRA_DETAILS, reminders
                            .get(position));
                    // The source-screen flag is set to false for this screen.
                    bundle.putBoolean(CheckListDetails.EXTRA_SOURCE_SCREEN, false);
                    detailViewIntent.putExtras(bundle);
                    CommonMethodsV2.launchPendingIntent(FieldReminder.this, detailViewIntent, 0);

                } catch (Exception e) {
                    FileLogger.logException("showFieldRemainderDetails", e, getClass().getSimpleName());
                }
            }
        });
    }

    /**
     * Adapter over the list that loadReminders fills; each row shows only the description, with
     * the status icon hidden.
     */
    public class ReminderAdapter extends BaseAdapter {

        public ArrayList<ReminderDetails> items = new ArrayList<>();
        public LayoutInflater inflater;

        public ReminderAdapter(ArrayList<ReminderDetails> reminders) {
            this.items = reminders;
            this.inflater = LayoutInflater
                    .from(FieldReminder.this);
        }

        /*
        * (non-Javadoc)
        *
        * @see android.widget.Adapter#getCount()
        */
        @Override
        public int getCount() {
            return this.items.size();
        }

        /*
         * (non-Javadoc)
         *
         * @see android.widget.Adapter#getItem(int)
         */
        @Override
        public Object getItem(int arg0) {
            // getItem always returns null and getItemId always returns 0, so the click handler
            // reads reminders by position instead.
            return null;
        }

        /*
         * (non-Javadoc)
         *
         * @see android.widget.Adapter#getItemId(int)
         */
        @Override
        public long getItemId(int arg0) {
            return 0;
        }

        /*
         * (non-Javadoc)
         *
         * @see android.widget.Adapter#getView(int, android.view.View,
         * android.view.ViewGroup)
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            try {
                ReminderViewHolder holder = null;
                // Rows are recycled: a view is inflated only when convertView is null, and its
                // holder is kept as the tag for later reuse.
                if (convertView == null) {
                    holder = new ReminderViewHolder();
                    // Inflated without a parent, so the true attach flag has no effect.
                    convertView = this.inflater.inflate(R.layout.fault_child_layout, null, true);
                    holder.faultText = (TextView) convertView.findViewById(R.id.tv_faultText);
                    holder.statusIcon = (ImageView) convertView.findViewById(R.id.iv_statusIcon);
                    convertView.setTag(holder);
                } else {
                    holder = (ReminderViewHolder) convertView.getTag();
                }
                // Setting all values in listview
                if (holder != null) {
                    // The icon is hidden on every bind, recycled rows included.
                    holder.statusIcon.setVisibility(View.GONE);
                    holder.faultText.setText(this.items.get(position).getDescription());
                }
            } catch (Exception e) {
                FileLogger.logException("getView", e, ReminderAdapter.class.getSimpleName());
            }
            return convertView;
        }
    }

    /**
     * View Holder class
     */
    public class ReminderViewHolder {
        public ImageView statusIcon;
        public TextView faultText;
    }

    /**
     * Parcelable data for one reminder; every field starts as an empty string, and the setters
     * store whatever the cursor returns.
     */
    public static class ReminderDetails implements Parcelable {

        public String description = "";
        public String remarks = "";
        public String reason = "";
        public String responseDate = "";

        /**
         * @return the description
         */
        public String getDescription() {
            return this.description;
        }

        /**
         * @param description the description to set
         */
        public void setDescription(String description) {
            this.description = description;
        }

        /**
         * @param remarks the remarks to set
         */
        public void setRemarks(String remarks) {
            this.remarks = remarks;
        }

        /**
         * @param reason the reason to set
         */
        public void setReason(String reason) {
            this.reason = reason;
        }

        /**
         * @param responseDate the responseDate to set
         */
        public void setResponseDate(String responseDate) {
            this.responseDate = responseDate;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Written in the order description, reason, remarks, responseDate; the Parcel
            // constructor reads in this same order, which differs from the order the fields are
            // declared in.
            dest.writeString(this.description);
            dest.writeString(this.reason);
            dest.writeString(this.remarks);
            dest.writeString(this.responseDate);
        }

        /**
         * Parcelable requires this creator; it rebuilds each object through the Parcel
         * constructor.
         */
        public static final Creator<ReminderDetails> CREATOR = new Creator<ReminderDetails>() {

            @Override
            public ReminderDetails createFromParcel(Parcel source) {
                return new ReminderDetails(source);
            }

            @Override
            public ReminderDetails[] newArray(int size) {
                return new ReminderDetails[size];
            }
        };

        public ReminderDetails(Parcel in) {
            this.description = in.readString();
            this.reason = in.readString();
            this.remarks = in.readString();
            this.responseDate = in.readString();
        }

        /**
         * No-argument constructor used when reading from the cursor.
         */
        public ReminderDetails() {
        }
    }
}
