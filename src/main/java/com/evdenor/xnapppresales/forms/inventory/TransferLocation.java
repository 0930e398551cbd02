/*
 * Lets the user pick a warehouse or van location, then hands the choice to the transfer screen.
 * loadLocations reads both lists from DbCommon, and populateList shows the one that locationType
 * chooses. A tap records the row's ListIDCode and redraws the list with that row highlighted. The
 * Next menu item launches Checker with user type 2 under request code 1. On RESULT_OK, the chosen
 * ID as an integer and the location type go to LoadTransferMainV1 and this screen closes.
 * Switching radio buttons changes locationType and drops any selection.
 */
package com.evdenor.xnapppresales.forms.inventory;

import app.data.DbCommon;
import app.ui.ListViewAdapter;
import app.util.AppUtils;
import app.util.CommonMethodsV2;
import app.util.FileLogger;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Toast;

import com.evdenor.xnapppresales.forms.XnappBaseActivity;
import com.evdenor.xnappsales.ulph.R;

import java.util.ArrayList;
import java.util.HashMap;

public class TransferLocation extends XnappBaseActivity{

    /**
     * ListIDCode of the tapped row; while it is empty, onDoneClicked only shows a prompt.
     */
    public String selectedLocationId = "";
    public ArrayList<HashMap<String, String>> warehouses = new ArrayList<>();
    public ArrayList<HashMap<String, String>> vanLocations = new ArrayList<>();
    /**
     * Points at warehouses or vanLocations, whichever locationType selects, and the tap listener
     * indexes into it.
     */
    public ArrayList<HashMap<String, String>> currentLocations;
    public float[] columnWeights = {7.0f, 2.5f, 4.5f};
    /**
     * Row index passed to the adapter for highlighting; it is -1 when no row has been tapped since
     * start or the last type switch.
     */
    public int selectedIndex = -1;
    /**
     * 0 for warehouses and 1 for vans; it is sent as a byte to LoadTransferMainV1.
     */
    public int locationType;
    public ListView locationList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.transfer_location);
        try {
            setupToolbars(true, false,
                    true, false, false,
                    new int[]{R.id.item_next}, new int[]{},
                    getString(R.string.TitleText_TransferLocation));
            // Order matters: initViews sets locationType and the ListView that populateList needs,
            // and loadLocations fills the lists before populateList shows one.
            initViews();
            loadLocations();
            populateList();
        } catch (Exception ex) {
            FileLogger.logException("onCreate", ex, this.getClass().getSimpleName());
        }
    }

    @Override
    public void onSwipeRight() {
        finish();
    }

    @Override
    public boolean onCustomMenuItemClick(MenuItem item) {
        try {
            switch (item.getItemId()) {
                case R.id.item_next:
                    onDoneClicked();
                    break;
                default:
                    return false;
            }
        } catch (Exception ex) {
            FileLogger.logException("onOptionsItemSelected2", ex, this.getClass().getSimpleName());
        }
        // Next is reported as handled even if onDoneClicked threw.
        return true;

    }

    public void onDoneClicked() {
        try {
            // Next only proceeds once a row has been tapped, and request code 1 is what
            // onActivityResult waits for.
            if (selectedLocationId.length() > 0) {
                Intent aIntent = new Intent(this, Checker.class);
                aIntent.putExtra(Checker.userTypeKey, (byte) 2);
                CommonMethodsV2.launchPendingIntent(this, aIntent, 1);
            } else {
                Toast.makeText(this, getString(R.string.Msg_SelectTransferLocation),
                        Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            FileLogger.logException("doneClick", e, this.getClass().getSimpleName());
        }

    }

    public final void initViews() {
        try {
            ((RadioButton) findViewById(R.id.rdBtnWareHouse)).setChecked(true);
            locationType = 0;
            locationList = ((ListView) findViewById(R.id.listView_TransferLocation));
        } catch (Exception e) {
            FileLogger.logException("initialize", e, this.getClass().getSimpleName());
        }
    }

    public final void loadLocations() {
        try {
            // Warehouses and vans load in separate try blocks, so a failure in one still leaves
            // the other filled. Rows are appended, so a second call would add duplicates.
            Cursor cursor = DbCommon.getWarehouseList(this);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        HashMap<String, String> row = new HashMap<>();
                        // Each row keeps ListIDCode for selection, plus Code and Description, the
                        // two columns shown.
                        row.put("ListIDCode", cursor.getString(cursor.getColumnIndex("ListIDCode")));
                        row.put("Code", cursor.getString(cursor.getColumnIndex("Code")));
                        row.put("Description", cursor.getString(cursor.getColumnIndex("Description")));
                        warehouses.add(row);
                    } while (cursor.moveToNext());
                }
                cursor.close();
            }
        } catch (Exception e) {
            FileLogger.logException("loadData - Warehouse", e, this.getClass().getSimpleName());
        }

        try {
            Cursor cursor = DbCommon.getVanList(this);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        HashMap<String, String> row = new HashMap<>();
                        row.put("ListIDCode", cursor.getString(cursor.getColumnIndex("ListIDCode")));
                        row.put("Code", cursor.getString(cursor.getColumnIndex("Code")));
                        row.put("Description", cursor.getString(cursor.getColumnIndex("Description")));
                        vanLocations.add(row);
                    } while (cursor.moveToNext());
                }
                cursor.close();
            }
        } catch (Exception e) {
            FileLogger.logException("loadData - Van", e, this.getClass().getSimpleName());
        }
    }

    public final void populateList() {
        try {
            if (locationType == 0) {
                currentLocations = warehouses;
            } else {
                currentLocations = vanLocations;
            }
            if (currentLocations == null){
                return;
            }
            String[] keys = {"Code", "Description"};

            // The adapter is rebuilt on every call, which is how a tap redraws the highlight at
            // selectedIndex.
            ListViewAdapter adapter = new ListViewAdapter(this,
                    R.layout.common_listview_readonly, keys, currentLocations, columnWeights, 2, selectedIndex);
            locationList.setAdapter(adapter);
            locationList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                // currentLocations is read at tap time, so the position indexes whichever list is
                // currently shown.
                public void onItemClick(AdapterView<?> av, View v, int pos, long FilterText) {
                    HashMap row;
                    row = (HashMap) currentLocations.get(pos);
                    selectedLocationId = (String) row.get("ListIDCode");
                    selectedIndex = pos;
                    populateList();
                }
            });
        } catch (Exception e) {
            FileLogger.logException("loadPage", e, this.getClass().getSimpleName());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                if ((currentLocations != null && selectedLocationId == null) || (selectedLocationId.length()) == 0) {
                    // When no ID has been picked, the first row of the current list supplies one.
                    selectedLocationId = currentLocations.get(0).get("ListIDCode");
                }
                Intent aIntent = new Intent(this, LoadTransferMainV1.class);
                // The ID string is converted to an integer by AppUtils before it is passed on.
                aIntent.putExtra("com.evdenor.xnapppresales.INTENT_DATA_LOCATION_ID", AppUtils.convertStringToInteger(selectedLocationId));
                aIntent.putExtra("com.evdenor.xnapppresales.INTENT_DATA_LOCATION_TYPE", (byte)locationType);
                CommonMethodsV2.launchPendingIntent(this, aIntent, 0);
                // Finishing here removes this picker from the back stack, so Back from the
                // transfer screen does not return to it.
                finish();
            }
        }
    }

    /**
     * Each button unchecks the other by hand and clears the highlight and selectedLocationId
     * on a switch.
     */
    public void onRadioButtonClicked(View view) {
        // Only a click that leaves the button checked changes the list.
        boolean checked = ((RadioButton) view).isChecked();
        switch(view.getId()) {
            case R.id.rdBtnWareHouse:
                if (checked) {
                    ((RadioButton) findViewById(R.id.rdBtnVan)).setChecked(false);
                    locationType = 0;
                    selectedIndex = -1;
                    selectedLocationId = "";
                    populateList();
                }
                break;
            case R.id.rdBtnVan:
                if (checked) {
                    locationType = 1;
                    ((RadioButton) findViewById(R.id.rdBtnWareHouse)).setChecked(false);
                    selectedIndex = -1;
                    selectedLocationId = "";
                    populateList();
                }
                break;
        }
    }
}
