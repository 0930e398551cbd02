/*
 * Presents a list of string maps taken from the static sourceItems, which the caller fills before
 * launching, and lets the user narrow it with a search query and pick one row. Column keys come
 * from the first item's key set, and the "FieldValueFormat" extra decides whether all keys are
 * shown and searched or only one. A tap returns the tapped position under "PositionName" with
 * RESULT_OK. The static fromFilteredList tells the caller whether that position indexes
 * filteredItems or sourceItems.
 */
package com.evdenor.xnapppresales.forms;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import app.ui.ListViewAdapter;
import app.util.AppUtils;
import app.util.FileLogger;

import com.evdenor.xnappsales.ulph.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

public class PickupSearchList extends XnappBaseActivity {

    public ListView listView;
    // Current search text and filtered data
    public static ArrayList<HashMap<String, String>> filteredItems;
    public CharSequence searchText = "";
    public static ArrayList<HashMap<String, String>> sourceItems;
    public String[] fieldNames;
    /**
     * Relative widths for up to three columns, passed to ListViewAdapter along with the field
     * count.
     */
    public float[] columnWeights = new float[]{2f, 1f, 1f}; // Column width weights
    public static boolean fromFilteredList = false;
    /**
     * "1" shows and searches every key; any other value shows a single key and skips "Id".
     */
    public String filterMode;
    @Override
    public void onSearchQueryChanged(String query) {

        // Each query change refilters at once and is stored in the search history.
        searchText = query;
        filterData();
        AppUtils.saveHistory(this, query);
    }

    public final void filterData() {
        // An empty query shows sourceItems unfiltered; with a null sourceItems and a non-empty
        // query, the list is left as it was.
        if (searchText.equals("")) {
            loadAllItems();
        } else {
            if (sourceItems != null) {
                filteredItems = new ArrayList<>();
                try {
                    for (int i = 0; i < sourceItems.size(); i++) {
                        HashMap<String, String> item = sourceItems.get(i);
                        if (wildCardFilter(item)) {
                            filteredItems.add(item);
                        }
                    }

                    listView.setAdapter(new ListViewAdapter(PickupSearchList.this, R.layout.common_listview_readonly, fieldNames, filteredItems, columnWeights, fieldNames.length, -1));
                    // Taps here report positions within filteredItems.
                    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                            fromFilteredList = true;
                            Intent _Intent = new Intent();
                            _Intent.putExtra("PositionName", i);
                            setResult(RESULT_OK, _Intent);
                            finish();
                        }
                    });
                } catch (Exception e) {
                    FileLogger.logException("filterdData", e, getClass().getSimpleName());
                }
            }
        }
    }

    public final void loadAllItems() {
        try {
            listView.setAdapter(new ListViewAdapter(PickupSearchList.this, R.layout.common_listview_readonly, fieldNames, sourceItems, columnWeights, fieldNames.length, -1));
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // Taps on the unfiltered list report positions within sourceItems.
                    fromFilteredList = false;
                    Intent _Intent = new Intent();
                    _Intent.putExtra("PositionName", i);
                    setResult(RESULT_OK, _Intent);
                    finish();
                }
            });

        } catch (Exception e) {
            FileLogger.logException("loadDistrictData", e, this.getClass().getSimpleName());
        }
    }

    /**
     * Back first collapses an open search view and clears the query, then closes the screen and
     * writes the search history to file.
     */
    public final void setBackView() {
        try {
            // Get the custom Toolbar
            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_header);

            if (toolbar != null) {
                if (toolbar.hasExpandedActionView()) {
                    // Collapse the expanded action view
                    toolbar.collapseActionView();
                    searchText = "";
                }
            }
            finish();
            AppUtils.saveHistoryToFile(PickupSearchList.this);
        } catch (Exception e) {
            FileLogger.logException("setBackView", e, this.getClass().getSimpleName());
        }
    }

    /**
     * The query is split on single spaces, and every word must appear, ignoring case, for the item
     * to pass: "ab 12" matches "ABC-123" because both words are found. In mode "1" a word may
     * match either of the first two fields; otherwise only the first field is checked. Any error
     * returns false.
     */
    public final boolean wildCardFilter(HashMap<String, String> object) {
        boolean isPass = false;
        try {
            String[] filterData;
            if (String.valueOf(searchText).contains(" ")) {
                filterData = String.valueOf(searchText).split(" ");
            } else {
                filterData = new String[]{String.valueOf(searchText)};
            }
            for (String filterWord : filterData) {
                if (filterMode.equals("1")) {
                    if (object.get(fieldNames[1]).toUpperCase().contains(filterWord.toUpperCase())
                            || object.get(fieldNames[0]).toUpperCase().contains(filterWord.toUpperCase())) {
                        isPass = true;
                    } else {
                        isPass = false;
                        break;
                    }
                } else {
                    if (object.get(fieldNames[0]).toUpperCase().contains(filterWord.toUpperCase())) {
                        isPass = true;
                    } else {
                        isPass = false;
                        break;
                    }
                }
            }

        } catch (Exception e) {
            FileLogger.logException("wildCardFilter", e, this.getClass().getSimpleName());
        }
        return isPass;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            // Check if activity is already loaded to prevent it being opened
            if (AppUtils.checkAndMarkActivityLoaded(PickupSearchList.this)) {
                this.finish();
                return;
            }

            this.setContentView(R.layout.distrct_layout);

            Intent _Intent = this.getIntent();
            String titleText = _Intent.getExtras().getString("TitleText");
            filterMode = _Intent.getExtras().getString("FieldValueFormat");
            TextView tvCode = (TextView) findViewById(R.id.tvCode);
            ImageView imageView2 = (ImageView) findViewById(R.id.imageView2);

            // sourceItems must be set before launch; fieldNames follows the key order of the first
            // item's HashMap, which is unspecified.
            if (sourceItems.size() > 0) {
                HashMap<String, String> findKey = sourceItems.get(0);
                if (filterMode.equals("1")) {
                    fieldNames = new String[findKey.size()];
                } else {
                    fieldNames = new String[1];
                    // Single-column mode hides tvCode and imageView2.
                    tvCode.setVisibility(View.GONE);
                    imageView2.setVisibility(View.GONE);
                }
                int index = 0;
                Set<String> keys = findKey.keySet();
                for (String valueKey : keys) {
                    // "Id" is left out of the single column.
                    if (!filterMode.equals("1") && valueKey.equals("Id")) {
                        continue;
                    }
                    fieldNames[index] = valueKey;
                    index = index + 1;
                }
            }
            int[] menuItemsIds = null;

            int[] drawerMenuItemsIds = {102};
            setupToolbars(false, false, true, true, true, menuItemsIds,
                    drawerMenuItemsIds, titleText);

            listView = (ListView) this.findViewById(R.id.listView_district);
            loadAllItems();
        } catch (Exception e) {
            FileLogger.logException("onCreate", e, this.getClass().getSimpleName());
        }
    }

    @Override
    public void onDestroy() {
        // Clears the loaded mark so the list can be opened again.
        AppUtils.clearActivityLoaded(PickupSearchList.this, "DistrictSelection - onDestroy");
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed and handled by setBackView; other keys return false without calling the
        // superclass.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                setBackView();
                return true;
        }
        return false;
    }
}
