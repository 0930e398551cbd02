/*
 * Shows the checklist for the current customer as a list, lets the user flip each item between
 * done and not done, and opens a details screen for a tapped row. loadCheckList reads checklist
 * rows from CheckListRepository and adds each row's latest response. It then hands the same item
 * list to both the adapter and the click listener, so a status flipped in a row is what the
 * details screen later receives. Each flip also records the item's remarks, reason and new status
 * in the updates map under its checklist ID. CheckListDetailsClass carries one row to the details
 * screen as a Parcelable.
 */
package com.evdenor.xnapppresales.fragment;

import app.data.CheckListRepository;
import app.data.CustomerSession;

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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.evdenor.xnapppresales.forms.CheckListDetails;
import com.evdenor.xnappsales.ulph.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import app.ui.ThrottledItemClickListener;

import app.util.FileLogger;
import app.util.CommonMethodsV2;

/**
 * A simple {@link Fragment} subclass.
 */
public class CheckListFrag extends Fragment {

    /**
     * Set in onCreateView before loadCheckList runs, because loadCheckList sets both the adapter
     * and the item click listener on it.
     */
    public ListView listView;
    public CheckListAdapter adapter;
    /**
     * Pending status changes keyed by checklist ID. Each value maps "Remarks", "Reason" and
     * "Status" to the item's values at the time of its latest toggle.
     */
    public Map<String, Map<String, String>> updates = new HashMap<>();
    public CheckListFrag() {
        // Required empty public constructor
    }

    /**
     * Builds one item per checklist row for the current customer and the given customer type, then
     * replaces the adapter and click listener. Any exception is logged under "setCheckList" and
     * leaves the earlier adapter in place.
     */
    public void loadCheckList(int customerType){
        try {
            // Reloading drops toggles recorded against the previous list, since those items are
            // about to be replaced.
            updates.clear();
            CheckListRepository repository = new CheckListRepository(getActivity());
            Cursor cursor = repository.getCheckList(CustomerSession.getCustomerId(),customerType);
            ArrayList<CheckListDetailsClass> items = new ArrayList<>();
            if (cursor != null){
                if (cursor.moveToFirst()){
                    do {
                        CheckListDetailsClass checkListItem = new CheckListDetailsClass();
                        checkListItem.setCheckListId(cursor.getString(cursor.getColumnIndex("CheckListID")));
                        checkListItem.setStatus(cursor.getString(cursor.getColumnIndex("Status")));
                        checkListItem.setDescription(cursor.getString(cursor.getColumnIndex("Description")));
                        checkListItem.setReason(cursor.getString(cursor.getColumnIndex("Reason")));
                        checkListItem.setRemarks(cursor.getString(cursor.getColumnIndex("Remarks")));
                        // Runs one extra query per checklist row. Only the first row of its result
                        // is read, and an empty result leaves the last-done fields at their empty
                        // defaults.
                        Cursor lastResponseCursor = repository.getLastResponse(checkListItem.getCheckListId());
                        if (lastResponseCursor != null){
                            if (lastResponseCursor.moveToFirst()){
                                checkListItem.setLastDoneResponse(lastResponseCursor.getString(lastResponseCursor.getColumnIndex("LastDoneResponse")));
                                checkListItem.setLastDoneDate(lastResponseCursor.getString(lastResponseCursor.getColumnIndex("LastDoneDate")));
                            }
                            lastResponseCursor.close();
                        }
                        items.add(checkListItem);
                    }while(cursor.moveToNext());
                }
                cursor.close();
            }
            // A new adapter is built on each load rather than refreshing the old one.
            adapter = new CheckListAdapter(items);
            listView.setAdapter(adapter);

            // The listener gets the same list instance as the adapter, so positions line up and
            // status changes made in rows are visible when an item is opened.
            setupClickListener(items);

        } catch (Exception e) {
            FileLogger.logException("setCheckList", e, this.getClass().getSimpleName());
        }
    }

    /**
     * Replaces any earlier listener on the list view. Each tap parcels the item at the tapped
     * position and launches the details screen through CommonMethodsV2 with the source flag true;
     * FieldReminderFrag passes false.
     */
    public final void setupClickListener(final ArrayList<CheckListDetailsClass> list){
        listView.setOnItemClickListener(new ThrottledItemClickListener() {
            @Override
            public void onThrottledItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), CheckListDetails.class);
                Bundle bundle = new Bundle();
                bundle.putParcelable(CheckListDetails.EXTRA_DETAILS,list.get(position));
                bundle.putBoolean(CheckListDetails.EXTRA_SOURCE_SCREEN,true);
                intent.putExtras(bundle);
                CommonMethodsV2.launchPendingIntent(getActivity(),intent,0);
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
        listView = (ListView) view.findViewById(R.id.lv_CheckList);

        // Each newly created view reloads with customer type 1.
        loadCheckList(1);

        return view;
    }

    /**
     * Binds checklist items to rows of fault_child_layout. Rows are found by position in items,
     * not through getItem or getItemId, which return null and 0.
     */
    public class CheckListAdapter extends BaseAdapter{

        public LayoutInflater inflater;
        public ArrayList<CheckListDetailsClass> items = new ArrayList<CheckListDetailsClass>();

        public CheckListAdapter(ArrayList<CheckListDetailsClass> items){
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
                CheckListViewHolder holder = null;
                // A recycled row keeps its holder in the view tag, so the view lookups run only
                // once per inflated row.
                if (convertView == null){
                    holder = new CheckListViewHolder();
                    convertView = inflater.inflate(R.layout.fault_child_layout,null,true);
                    holder.faultText = (TextView) convertView.findViewById(R.id.tv_faultText);
                    holder.statusIcon = (ImageView) convertView.findViewById(R.id.iv_statusIcon);
                    holder.statusContainer = (LinearLayout) convertView.findViewById(R.id.li_Status);
                    convertView.setTag(holder);
                }else{
                    holder = (CheckListViewHolder) convertView.getTag();
                }

                if (holder != null){
                    holder.faultText.setText(items.get(position).getDescription());

                    // Status "0" shows the not-done icon; any other value, such as "1" or an empty
                    // string, shows the done icon.
                    if (items.get(position).getStatus().compareTo("0") == 0){
                        holder.statusIcon.setImageDrawable(getResources().getDrawable(R.drawable.gi_notdone));
                    }else{
                        holder.statusIcon.setImageDrawable(getResources().getDrawable(R.drawable.gi_done));
                    }
                    final ImageView statusIcon = holder.statusIcon;
                    // Re-set on every getView call, so a recycled row's container always toggles
                    // the item at its current position.
                    holder.statusContainer.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // "0" becomes "1" and anything else becomes "0". The icon is changed
                            // in place without redrawing the list.
                            if(items.get(position).getStatus().compareTo("0") == 0){
                                statusIcon.setImageDrawable(getResources().getDrawable(R.drawable.gi_done));
                                items.get(position).setStatus("1");
                            }else{
                                statusIcon.setImageDrawable(getResources().getDrawable(R.drawable.gi_notdone));
                                items.get(position).setStatus("0");
                            }
                            //add or update this item in the updates list
                            Map<String,String> newUpdate = new HashMap<>();
                            newUpdate.put("Remarks",items.get(position).getRemarks());
                            newUpdate.put("Reason",items.get(position).getReason());
                            newUpdate.put("Status",items.get(position).getStatus());
                            // Keyed by checklist ID, so toggling the same item twice leaves a
                            // single entry. For an item loaded as "0", two taps leave an entry
                            // with Status "0" rather than removing it.
                            updates.put(items.get(position).getCheckListId(),newUpdate);
                        }
                    });
                }

            } catch (Exception e) {
                FileLogger.logException("getView", e, this.getClass().getSimpleName());
            }

            // If an exception is caught, the view is still returned, possibly only partly bound.
            return convertView;
        }
    }

    public class CheckListViewHolder{
        public TextView faultText;
        public ImageView statusIcon;
        public LinearLayout statusContainer;
    }


    /**
     * Holds one checklist row plus its latest response. Fields start as empty strings, but the
     * setters store whatever the cursor returns.
     */
    public static class CheckListDetailsClass implements Parcelable {
        // Unique ID for the checklist
        public String checkListId = "";
        public String status = "";
        public String description = "";
        public String remarks = "";
        public String reason = "";
        public String lastDoneResponse = "";
        public String lastDoneDate = "";

        public String getCheckListId() {
            return checkListId;
        }

        public String getDescription() {
            return description;
        }

        public String getLastDoneResponse() {
            return lastDoneResponse;
        }

        public String getReason() {
            return reason;
        }

        public String getRemarks() {
            return remarks;
        }

        public String getLastDoneDate() {
            return lastDoneDate;
        }

        public String getStatus() {
            return status;
        }

        public void setCheckListId(String checkListId) {
            this.checkListId = checkListId;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public void setLastDoneResponse(String lastDoneResponse) {
            this.lastDoneResponse = lastDoneResponse;
        }

        public void setReason(String reason) {
            this.reason = reason;
        }

        public void setRemarks(String remarks) {
            this.remarks = remarks;
        }

        public void setLastDoneDate(String lastDoneDate) {
            this.lastDoneDate = lastDoneDate;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Fields are read back by position, so this write order must match the read order in
            // the Parcel constructor.
            dest.writeString(checkListId);
            dest.writeString(status);
            dest.writeString(description);
            dest.writeString(reason);
            dest.writeString(remarks);
            dest.writeString(lastDoneResponse);
            dest.writeString(lastDoneDate);
        }

        public CheckListDetailsClass() {
        }

        public CheckListDetailsClass(Parcel in) {
            checkListId = in.readString();
            status = in.readString();
            description = in.readString();
            reason = in.readString();
            remarks = in.readString();
            lastDoneResponse = in.readString();
            lastDoneDate = in.readString();
        }

        /**
         * Rebuilds the item from the intent extras when the details screen reads it.
         */
        public static final Creator<CheckListDetailsClass> CREATOR = new Creator<CheckListDetailsClass>() {
            @Override
            public CheckListDetailsClass createFromParcel(Parcel in) {
                return new CheckListDetailsClass(in);
            }

            @Override
            public CheckListDetailsClass[] newArray(int size) {
                return new CheckListDetailsClass[size];
            }
        };
    }
}
