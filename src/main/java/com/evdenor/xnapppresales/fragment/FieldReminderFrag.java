/*
 * Lists field reminders for the current customer and opens the shared details screen for a tapped
 * reminder. loadReminders refills the reminders field from DbFieldReminder and gives that same
 * list to a new adapter. The click listener, set once in onCreateView, also reads reminders when
 * tapped, so the adapter and the listener both see the current contents. The fragment reuses the
 * checklist layout with the status header and row icons hidden. ReminderDetails carries one
 * reminder to the details screen as a Parcelable.
 */
package com.evdenor.xnapppresales.fragment;

import app.data.CustomerSession;
import app.data.DbFieldReminder;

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

import androidx.fragment.app.Fragment;

import com.evdenor.xnapppresales.forms.CheckListDetails;
import com.evdenor.xnappsales.ulph.R;

import java.util.ArrayList;

import app.ui.ThrottledItemClickListener;

import app.util.CommonMethodsV2;
import app.util.FileLogger;

/**
 * A simple {@link Fragment} subclass.
 */
public class FieldReminderFrag extends Fragment {

    public ListView listView;
    public ReminderAdapter adapter;

    public FieldReminderFrag() {
        // Required empty public constructor
    }

    /**
     * Clears and refills reminders in place, so the list instance the listener reads stays the
     * same across reloads. Failures are logged under "setFieldRemainder".
     */
    public void loadReminders(int customerType){
        try {
            reminders.clear();
            // Reminder rows for the current customer and given type. A null cursor yields an empty
            // list and an empty adapter.
            Cursor cursor = new DbFieldReminder(getActivity()).getFieldReminderList(CustomerSession.getCustomerId(),customerType);
            if (cursor != null){
                if (cursor.moveToFirst()){
                    do {
                        ReminderDetails details = new ReminderDetails();
                        details.setDescription(cursor.getString(cursor.getColumnIndex("Description")));
                        details.setReason(cursor.getString(cursor.getColumnIndex("Reason")));
                        details.setRemarks(cursor.getString(cursor.getColumnIndex("Remarks")));
                        details.setResponseDate(cursor.getString(cursor.getColumnIndex("ResponseDate")));
                        reminders.add(details);
                    }while(cursor.moveToNext());
                }
                cursor.close();
            }
            // The adapter's items and the reminders field are the same instance.
            adapter = new ReminderAdapter(reminders);
            listView.setAdapter(adapter);

        } catch (Exception e) {
            FileLogger.logException("setFieldRemainder", e, this.getClass().getSimpleName());
        }
    }

    /**
     * Shared by the adapter and the click listener. It is declared after loadReminders but
     * initialised at construction, so it exists before the first load.
     */
    public ArrayList<ReminderDetails> reminders = new ArrayList<>();


    /**
     * Unlike CheckListFrag, the listener reads the field rather than a passed list, so it only
     * needs setting once. The false source flag distinguishes this screen from CheckListFrag,
     * which passes true.
     */
    public final void setupClickListener(){
        listView.setOnItemClickListener(new ThrottledItemClickListener() {
            @Override
            public void onThrottledItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    Intent intent = new Intent(getActivity(), CheckListDetails.class);
                    Bundle bundle = new Bundle();
                    // The parcelled object here is a ReminderDetails, not a CheckListDetailsClass.
                    bundle.putParcelable(CheckListDetails.EXTRA_DETAILS,reminders.get(position));
                    bundle.putBoolean(CheckListDetails.EXTRA_SOURCE_SCREEN,false);
                    intent.putExtras(bundle);
                    CommonMethodsV2.launchPendingIntent(getActivity(),intent,0);
                } catch (Exception e) {
                    FileLogger.logException("showFieldRemainderDetails", e, this.getClass().getSimpleName());
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            getArguments().getString("param1");
            getArguments().getString("param2");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_checklist_layout, container, false);
        // INVISIBLE hides the status header and image but keeps their space in the shared layout.
        view.findViewById(R.id.tvStatusHeader).setVisibility(View.INVISIBLE);
        view.findViewById(R.id.imageView2).setVisibility(View.INVISIBLE);
        listView = (ListView) view.findViewById(R.id.lv_CheckList);

        loadReminders(1);
        setupClickListener();
        return view;
    }

    /**
     * Shows only each reminder's description in a fault_child_layout row, with no status toggle.
     */
    public class ReminderAdapter extends BaseAdapter{

        public LayoutInflater inflater;
        public ArrayList<ReminderDetails> items = new ArrayList<ReminderDetails>();

        public ReminderAdapter(ArrayList<ReminderDetails> items){
            this.items = items;
            inflater = LayoutInflater.from(getActivity());
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            try {
                ReminderViewHolder holder = null;
                if (convertView == null){
                    holder = new ReminderViewHolder();
                    convertView = inflater.inflate(R.layout.fault_child_layout,null,true);
                    holder.descriptionText = (TextView) convertView.findViewById(R.id.tv_faultText);
                    holder.statusIcon = (ImageView) convertView.findViewById(R.id.iv_statusIcon);
                    convertView.setTag(holder);
                }else{
                    holder = (ReminderViewHolder) convertView.getTag();
                }

                if (holder != null){
                    // Set on every bind, so the icon stays hidden in recycled rows as well as new
                    // ones.
                    holder.statusIcon.setVisibility(View.GONE);
                    holder.descriptionText.setText(items.get(position).getDescription());
                }

            } catch (Exception e) {
                FileLogger.logException("getView", e, this.getClass().getSimpleName());
            }

            return convertView;
        }
    }

    public class ReminderViewHolder{
        public TextView descriptionText;
        public ImageView statusIcon;
    }

    /**
     * Holds one reminder's text fields. The write order in writeToParcel and the read order in the
     * Parcel constructor must match.
     */
    public static class ReminderDetails implements Parcelable {
        public String description = "";
        public String reason = "";
        public String remarks = "";
        public String responseDate = "";

        public String getDescription() {
            return description;
        }

        public String getReason() {
            return reason;
        }

        public String getRemarks() {
            return remarks;
        }

        public String getResponseDate() {
            return responseDate;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public void setReason(String reason) {
            this.reason = reason;
        }

        public void setRemarks(String remarks) {
            this.remarks = remarks;
        }

        public void setResponseDate(String responseDate) {
            this.responseDate = responseDate;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Same order as the Parcel constructor reads: description, reason, remarks,
            // responseDate.
            dest.writeString(description);
            dest.writeString(reason);
            dest.writeString(remarks);
            dest.writeString(responseDate);
        }

        public ReminderDetails() {
        }

        public ReminderDetails(Parcel in) {
            description = in.readString();
            reason = in.readString();
            remarks = in.readString();
            responseDate = in.readString();
        }

        public static final Creator<ReminderDetails> CREATOR = new Creator<ReminderDetails>() {
            @Override
            public ReminderDetails createFromParcel(Parcel in) {
                return new ReminderDetails(in);
            }

            @Override
            public ReminderDetails[] newArray(int size) {
                return new ReminderDetails[size];
            }
        };
    }

}
