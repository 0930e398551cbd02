/*
 * Shows the faults of one asset, whose id arrives in the intent, as a list rebuilt in every
 * onResume. loadFaults reads database rows from FaultDataAdapter into FaultDetails objects.
 * bindListView attaches a fresh FaultAdapter and empties the pending status map. Tapping a row
 * opens AssetFault in edit mode with that FaultDetails parcelled, and menu item 101 opens it in
 * new mode with the asset id. Because each resume reloads from the database and clears the map,
 * toggles not yet saved are dropped after returning from AssetFault.
 */
package com.evdenor.xnapppresales.forms;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evdenor.xnappsales.ulph.R;

import app.data.FaultDataAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import app.util.AppUtils;
import app.util.CommonMethodsV2;
import app.util.FileLogger;

/**
 * Lists the faults of an asset and lets the user toggle their done status.
 * Changed statuses are saved when the screen is confirmed.
 */
public class AssetFaultMain extends XnappBaseActivity {
    /**
     * Intent extra key read by loadFaults; openAddFault passes the same literal "assetId" on to
     * AssetFault.
     */
    public static String assetIdKey = "assetId";
    /**
     * Pending status changes keyed by fault id, each inner map holding one "Status" entry. A later
     * toggle of the same fault overwrites the earlier entry, so only the last state is written.
     * Created in initListView and emptied on each bind.
     */
    public Map<String, Map<String, String>> statusUpdates;
    public int assetId = 0;

    public ListView faultList;
    /**
     * The adapter holds this same list: its status taps change these objects, and the row click
     * parcels them by position.
     */
    public ArrayList<FaultDetails> faults;

    @Override
    public void onSwipeRight() {
        finish();
    }

    @Override
    public void onSwipeLeft() {
        saveStatuses();
    }

    @Override
    public boolean onCustomMenuItemClick(MenuItem item) {
        try {
            int itemId = item.getItemId();
            if (itemId == 101) {
                openAddFault();
            } else if (itemId == R.id.item_done) {
                saveStatuses();
            } else {
                return false;
            }
        } catch (Exception e) {
            FileLogger.e("onOptionsItemSelected2", e, getClass().getSimpleName());
        }
        return true;
    }


    public void openAddFault() {
        try {
            Intent intent = new Intent(this, AssetFault.class);
            Bundle b = new Bundle();
            b.putString(AssetFault.faultModeKey, AssetFault.modeNew);
            b.putInt("assetId", assetId);
            intent.putExtras(b);
            CommonMethodsV2.launchPendingIntent(this, intent, 0);
        } catch (Exception e) {
            FileLogger.e("addNew", e, getClass().getSimpleName());
        }
    }


    /**
     * Must run before loadFaults and bindListView, which use faults and statusUpdates. onCreate
     * calls it, and Android runs onCreate before the first onResume.
     */
    public final void initListView() {
        try {
            faultList = findViewById(R.id.lv_MainMenu);
            faults = new ArrayList<>();
            statusUpdates = new HashMap<>();
        } catch (Exception e) {
            FileLogger.e("initialize", e, getClass().getSimpleName());
        }
    }

    /**
     * Replaces the list contents with the asset's database rows. Every column is read as a string,
     * so status, level and priority stay text. A null cursor or a result with no rows leaves the
     * list empty.
     */
    public final void loadFaults() {
        try {
            faults.clear();
            FaultDataAdapter faultDataAdapter = new FaultDataAdapter(this);
            // Defaults to 0 when the extra is missing. openAddFault passes on the value read here.
            assetId = getIntent().getIntExtra(assetIdKey, 0);
            Cursor cursor = faultDataAdapter.getFaultsByAssetId(assetId);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        FaultDetails fault = new FaultDetails();
                        fault.setFaultId(cursor.getString(cursor.getColumnIndex("FaultID")));
                        fault.setStatus(cursor.getString(cursor.getColumnIndex("Status")));
                        fault.setDate(cursor.getString(cursor.getColumnIndex("FaultDate")));
                        fault.setDescription(cursor.getString(cursor.getColumnIndex("FaultDescription")));
                        fault.setLevel(cursor.getString(cursor.getColumnIndex("FaultLevel")));
                        fault.setPriority(cursor.getString(cursor.getColumnIndex("FaultPriority")));
                        fault.setRemarks(cursor.getString(cursor.getColumnIndex("ActionRemarks")));
                        fault.setPrefix(cursor.getString(cursor.getColumnIndex("FaultPrefix")));
                        faults.add(fault);
                    } while (cursor.moveToNext());
                }
                cursor.close();
            }
        } catch (Exception e) {
            FileLogger.e("loadFaultData", e, getClass().getSimpleName());
        }
    }

    /**
     * Writes all pending toggles in one call, then closes. On failure the exception is logged and
     * the screen stays open with the toggles still pending.
     */
    public void saveStatuses() {
        try {
            FaultDataAdapter faultDataAdapter = new FaultDataAdapter(this);
            faultDataAdapter.updateFaultStatus(statusUpdates);
            finish();
        } catch (Exception e) {
            FileLogger.e("saveStatus", e, getClass().getSimpleName());
        }
    }

    /**
     * Clears the pending map so it matches the freshly loaded list, then attaches a new adapter
     * over faults.
     */
    public final void bindListView() {
        try {
            faultList = findViewById(R.id.lv_MainMenu);
            statusUpdates.clear();
            faultList.setAdapter(new FaultAdapter(faults));
            faultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    try {
                        Intent intent = new Intent(AssetFaultMain.this, AssetFault.class);
                        Bundle b = new Bundle();
                        b.putString(AssetFault.faultModeKey, AssetFault.modeEdit);
                        // AssetFault saves its edits through the data layer, and this list shows
                        // them after onResume reloads it.
                        b.putParcelable(AssetFault.faultDetailsKey, faults.get(position));
                        intent.putExtras(b);
                        CommonMethodsV2.launchPendingIntent(AssetFaultMain.this, intent, 0);
                    } catch (Exception e) {
                        FileLogger.e("onItemClick", e, getClass().getSimpleName());
                    }
                }
            });
        } catch (Exception e) {
            FileLogger.e("setListViewData", e, getClass().getSimpleName());
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            if (AppUtils.checkAndMarkActivityLoaded(this)) {
                finish();
                return;
            }
            setContentView(R.layout.fault_layout);
            setupToolbars(true, false,true,false,false,
                    new int[]{101,R.id.item_done},null, getString(R.string.TitleText_Fault));
            initListView();
        } catch (Exception e) {
            FileLogger.e("onCreate", e, getClass().getSimpleName());
        }
    }


    @Override
    public void onDestroy() {
        AppUtils.clearActivityLoaded(this, "AssetFaultMain - onDestroy");
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        } else {
            return false;
        }
    }

    /**
     * Reloads and rebinds each time the screen comes back, which picks up faults added or edited
     * in AssetFault.
     */
    @Override
    public void onResume() {
        AppUtils.setLanguage(this);
        loadFaults();
        bindListView();
        super.onResume();
    }

    /**
     * Renders each fault as its description with a done or not-done icon, and reuses row views
     * through a FaultViewHolder kept in the view tag. Row clicks in bindListView look up the outer
     * faults list by position, not through getItem.
     */
    public class FaultAdapter extends BaseAdapter {
        public ArrayList<FaultDetails> faults = new ArrayList<>();
        public LayoutInflater inflater;

        public FaultAdapter(ArrayList<FaultDetails> faults) {
            this.faults = faults;
            inflater = LayoutInflater.from(AssetFaultMain.this);
        }

        @Override
        public int getCount() {
            return faults.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        /**
         * A null convertView gets a newly inflated row and holder; otherwise the holder comes from
         * the tag. Status "0" shows the not-done icon, and any other value, including an empty
         * string, shows the done icon.
         */
        @Override
        public View getView(int position, View v1, ViewGroup viewGroup) {
            FaultViewHolder faultViewHolder;
            final FaultViewHolder finalHolder;
            try {
                if (v1 == null) {
                    faultViewHolder = new FaultViewHolder();
                    v1 = inflater.inflate(R.layout.fault_child_layout, null, true);
                    faultViewHolder.faultText = v1.findViewById(R.id.tv_faultText);
                    faultViewHolder.statusIcon = v1.findViewById(R.id.iv_statusIcon);
                    faultViewHolder.statusLayout = v1.findViewById(R.id.li_Status);
                    v1.setTag(faultViewHolder);
                } else {
                    faultViewHolder = (FaultViewHolder) v1.getTag();
                }
                if (faultViewHolder != null) {
                    faultViewHolder.faultText.setText(faults.get(position).getDescription());
                    if (faults.get(position).getStatus().compareTo("0") == 0) {
                        faultViewHolder.statusIcon.setImageDrawable(getResources().getDrawable(R.drawable.gi_notdone));
                    } else {
                        faultViewHolder.statusIcon.setImageDrawable(getResources().getDrawable(R.drawable.gi_done));
                    }

                    // The listener below needs a variable that does not change, and
                    // faultViewHolder is assigned in two branches, so it is copied here.
                    finalHolder = faultViewHolder;
                    // The listener is replaced on every getView, so a reused row toggles the fault
                    // at its current position. Each tap flips the icon and the in-memory status,
                    // then records it: tapping fault "7" with status "0" twice leaves {"7":
                    // {"Status": "0"}} in statusUpdates.
                    faultViewHolder.statusLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //if not done, change to done.
                            if (faults.get(position).getStatus().compareTo("0") == 0) {
                                finalHolder.statusIcon.setImageDrawable(getResources().getDrawable(R.drawable.gi_done));
                                faults.get(position).setStatus("1");
                            } else {
                                //if done, change to not done.
                                finalHolder.statusIcon.setImageDrawable(getResources().getDrawable(R.drawable.gi_notdone));
                                faults.get(position).setStatus("0");
                            }
                            Map<String, String> newStatus = new HashMap<>();
                            newStatus.put("Status", faults.get(position).getStatus());
                            statusUpdates.put(faults.get(position).getFaultId(), newStatus);
                        }
                    });
                }
            } catch (Exception e) {
                FileLogger.e("getView", e, FaultAdapter.class.getSimpleName());
            }
            return v1;
        }
    }

    /**
     * Caches the three row views in the row's tag so reused rows skip findViewById.
     */
    public class FaultViewHolder {
        public TextView faultText;
        public ImageView statusIcon;
        public LinearLayout statusLayout;
    }


    /**
     * Carries one fault's database values as strings between the list and the edit screen.
     * writeToParcel and the Parcel constructor must keep the same order of the eight fields, since
     * they are read back by position. A new field must be added at the same place in both.
     */
    public static class FaultDetails implements Parcelable {
        /**
         * Fields start as empty strings, so an instance built without setters still has a value in
         * every field.
         */
        public String faultId = "";
        public String status = "";
        public String description = "";
        public String date = "";
        public String remarks = "";
        public String level = "";
        public String priority = "";
        public String prefix = "";

        public FaultDetails() {

        }

        public FaultDetails(Parcel in) {
            faultId = in.readString();
            status = in.readString();
            description = in.readString();
            date = in.readString();
            remarks = in.readString();
            level = in.readString();
            priority = in.readString();
            prefix = in.readString();
        }

        /**
         * Android needs this to rebuild instances from a Parcel, as when AssetFault reads one with
         * getParcelable.
         */
        public static final Creator<FaultDetails> CREATOR = new Creator<FaultDetails>() {
            @Override
            public FaultDetails createFromParcel(Parcel in) {
                return new FaultDetails(in);
            }

            @Override
            public FaultDetails[] newArray(int size) {
                return new FaultDetails[size];
            }
        };

        public String getFaultId() {
            return faultId;
        }

        public void setFaultId(String faultId) {
            this.faultId = faultId;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getDate() {
            return date;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public String getRemarks() {
            return remarks;
        }

        public void setRemarks(String remarks) {
            this.remarks = remarks;
        }

        public String getLevel() {
            return level;
        }

        public void setLevel(String level) {
            this.level = level;
        }

        public String getPriority() {
            return priority;
        }

        public void setPriority(String priority) {
            this.priority = priority;
        }

        public void setPrefix(String prefix) {
            this.prefix = prefix;
        }

        @Override
        public int describeContents() {
            return 0;
        }


        @Override
        public void writeToParcel(Parcel parcel, int i) {
            parcel.writeString(faultId);
            parcel.writeString(status);
            parcel.writeString(description);
            parcel.writeString(date);
            parcel.writeString(remarks);
            parcel.writeString(level);
            parcel.writeString(priority);
            parcel.writeString(prefix);
        }
    }
}
