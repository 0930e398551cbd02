/*
 * Shows a searchable list of districts read through CustomerQueries2.getDistrictList and returns
 * the tapped row's position as the DistrictName result. loadStreets maps each cursor row's
 * StreetCode and StreetDescription into allStreets. A search query rebuilds filteredStreets from
 * allStreets through wildCardFilter, or reloads the full list when the query is empty. The result
 * carries only a position, so the static filteredSelection records which of the two static lists
 * that position indexes.
 */
package com.evdenor.xnapppresales.forms;

import app.data.CustomerQueries2;
import app.ui.ListViewAdapter;
import app.util.AppUtils;
import app.util.FileLogger;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;

import com.evdenor.xnappsales.ulph.R;

import java.util.ArrayList;
import java.util.HashMap;

public class DistrictSelection extends XnappBaseActivity {

    /**
     * Keys of every row map: Id holds the street code and Desc holds the street description.
     */
    public String[] mapKeys = {"Id", "Desc"};
    public float[] columnWeights = {2f, 1f, 1f};
    /**
     * Static, so both lists and filteredSelection can still be read after the activity finishes.
     */
    public static ArrayList<HashMap<String, String>> allStreets;
    public static ArrayList<HashMap<String, String>> filteredStreets;
    public static boolean filteredSelection = false;
    public ListView streetList;
    public CharSequence filterText = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // A true result from AppUtils.checkAndMarkActivityLoaded closes the screen before anything
        // loads; onDestroy clears the mark.
        if (AppUtils.checkAndMarkActivityLoaded(this)) {
            finish();
            return;
        }
        
        setContentView(R.layout.distrct_layout);

        setupToolbars(false, false, true, true, true,
                null,
                new int[] {102},
                getString(R.string.TitleText_SelectDistrict));

        streetList = (ListView) findViewById(R.id.listView_district);
        loadStreets();
    }

    @Override
    public void onDestroy() {
        AppUtils.clearActivityLoaded(this, "DistrictSelection - onDestroy");
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;

        // Every back press, repeats included, goes through goBack; other keys return false.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
            handled = true;
        }

        return handled;
    }

    @Override
    public void onSearchQueryChanged(String query) {
        filterText = query;
        applyFilter();
        
        // Save to history
        AppUtils.saveHistory(this, query);
    }

    public final void applyFilter() {
        // An empty filter queries the database again instead of reusing allStreets.
        if (filterText.equals(""))
            loadStreets();
        else {
            // Filtering needs allStreets from an earlier load; when it is null, the list stays as
            // it is.
            if (allStreets != null) {
                filteredStreets = new ArrayList<>();
                try {
                    for (int i = 0; i < allStreets.size(); i++) {
                        HashMap<String, String> map = allStreets.get(i);
                        // Matching rows keep their original map objects, in their original order.
                        if (wildCardFilter(map))
                            filteredStreets.add(map);
                    }
                    ListViewAdapter adapter = new ListViewAdapter(
                            this, R.layout.common_listview_readonly,
                            mapKeys, filteredStreets, columnWeights, mapKeys.length, -1);
                    streetList.setAdapter(adapter);
                    streetList
                            .setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(android.widget.AdapterView<?> parent, View view, int position,
                                                        long id) {
                                    // Marks the returned position as an index into
                                    // filteredStreets.
                                    filteredSelection = true;
                                    Intent intent = new Intent();
                                    // The extra named DistrictName holds the row position, not a
                                    // name.
                                    intent.putExtra("DistrictName", position);
                                    setResult(RESULT_OK, intent);
                                    finish();
                                }
                            });
                } catch (Exception e) {
                    FileLogger.logException("filterdData", e, this.getClass()
                            .getSimpleName());
                }
            }
        }
    }

    /**
     * Load all streets into the list view
     */
    public final void loadStreets() {
        try {
            CustomerQueries2 help = new CustomerQueries2(this);
            Cursor cursor = help.getDistrictList();
            allStreets = new ArrayList<HashMap<String, String>>();

            // A null or empty cursor leaves allStreets empty, and the empty list is still shown.
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put(mapKeys[0],
                            cursor.getString(cursor.getColumnIndex("StreetCode")));
                    map.put(mapKeys[1],
                            cursor.getString(cursor
                                    .getColumnIndex("StreetDescription")));
                    allStreets.add(map);
                } while (cursor.moveToNext());
                cursor.close();
            }
            ListViewAdapter adapter = new ListViewAdapter(this,
                    R.layout.common_listview_readonly, mapKeys, allStreets,
                    columnWeights, mapKeys.length, -1);

            streetList.setAdapter(adapter);
            streetList
                    .setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(android.widget.AdapterView<?> parent,
                                                View view, int position, long id) {
                            // Marks the returned position as an index into allStreets.
                            filteredSelection = false;
                            Intent intent = new Intent();
                            intent.putExtra("DistrictName", position);
                            setResult(RESULT_OK, intent);
                            finish();
                        }
                    });
        } catch (Exception ex) {
            FileLogger.logException("loadDistrictData", ex, this.getClass().getSimpleName());
        }
    }

    public final void goBack() {
        try {
            Toolbar toolbarHeader = (Toolbar) findViewById(R.id.toolbar_header);
            // Collapses an expanded search view and clears the filter before the screen closes.
            if (toolbarHeader != null && toolbarHeader.hasExpandedActionView()) {
                toolbarHeader.collapseActionView();
                filterText = "";
            }
            this.finish();
            // Search history is written to file after finish is requested, still within this call.
            AppUtils.saveHistoryToFile(this);
        }
        catch (Exception e) {
            FileLogger.logException("setBackView", e, this.getClass().getSimpleName());
        }
    }

    /**
     * Returns true only when every space-separated word of the filter appears, ignoring case, in
     * the row's Desc or Id. Example: the filter "north 12" matches Desc "North Park" with Id
     * "A12", but not Desc "North Park" with Id "B7". Consecutive spaces produce empty words, which
     * match any row. If a lookup throws, the exception is logged and the result for the words
     * checked so far is returned.
     */
    public final boolean wildCardFilter(HashMap<String, String> map) {
        boolean match = false;
        try {
            String[] words = null;
            if (String.valueOf(filterText).contains(" "))
                words = String.valueOf(filterText).split(" ");
            else
                words = new String[]{String.valueOf(filterText)};
            for (String word : words) {
                if (map.get(mapKeys[1]).toUpperCase().contains(word.toUpperCase()) || map.get(mapKeys[0]).toUpperCase().contains(word.toUpperCase())) {
                    match = true;
                } else
                    return false;
            }
        } catch (Exception ex) {
            FileLogger.logException("wildCardFilter", ex, getClass().getSimpleName());
        }
        return match;
    }
}
