/*
 * Dialog-styled picker that lists the order statuses held in OrderHistoryList.orderStatuses and
 * returns the choice to the caller. A tap on a row puts that status id under SELECTEDID and
 * finishes with RESULT_OK. The clear toolbar item and the back key both go through cancelFilter,
 * which returns -2 under the same key, also with RESULT_OK. The caller must therefore tell a
 * cleared filter from a choice by the value, not by the result code. Each row shows the English or
 * the alternate description, depending on AppSettings.language.
 */
package com.evdenor.xnapppresales.forms;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.evdenor.xnappsales.ulph.R;

import java.util.ArrayList;

import app.ui.ThrottledItemClickListener;
import app.util.AppSettings;
import app.util.AppUtils;
import app.util.FileLogger;

/**
 * Description : This class is used to display filter list for Order
 */
public class FilterOrderHistory extends Activity {

    /*
     * (non-Javadoc)
     *
     * @see android.app.Activity#onCreate(android.os.Bundle)
     *         This method is used to initialize UI with the order statuses of OrderHistoryList
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FileLogger.writeLog("oncreate : start", "FilterOrderHistory", 2, "TRACE");

        // The title feature and the theme are set before setContentView, which Android requires
        // for both to take effect.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setTheme(AppUtils.getDialogThemeRes(AppSettings.appTheme));
        this.setContentView(R.layout.filtersingle_listview);

        ListView filterListView = findViewById(R.id.listViewDetails);

        Toolbar header = findViewById(R.id.toolbar_header);
        header.inflateMenu(R.menu.menu_toolbar_header_filter_v2);
        // The done item is hidden, so tapping a row is the only way to confirm a choice.
        header.findViewById(R.id.item_done).setVisibility(View.GONE);
        header.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if(item.getItemId() == R.id.item_clear) {
                    FileLogger.writeLog("Filter Cleared", "FilterOrderHistory", 2, "TRACE");
                    cancelFilter();
                }
                // Returns false for every item, including after a clear.
                return false;
            }
        });

        // With no statuses no adapter is set, and the list stays empty.
        if (OrderHistoryList.orderStatuses.size() > 0) {
            FileLogger.writeLog("Setting Adapter", "FilterOrderHistory", 2, "TRACE");
            FilterAdapter filterAdapter = new FilterAdapter(OrderHistoryList.orderStatuses);
            filterListView.setAdapter(filterAdapter);
        }

        filterListView.setOnItemClickListener(new ThrottledItemClickListener() {
            @Override
            public void onThrottledItemClick(AdapterView<?> a, View v,
                                             int position, long id) {
                FileLogger.writeLog("Filter Selected", "FilterOrderHistory", 2, "TRACE");
                // The position indexes the static orderStatuses list directly, the same list the
                // adapter shows.
                int selectedFilterId = OrderHistoryList.orderStatuses.get(position).getStatusId();
                Intent returnIntent = new Intent();
                returnIntent.putExtra("SELECTEDID", selectedFilterId);
                setResult(RESULT_OK, returnIntent);
                FilterOrderHistory.this.finish();
            }
        });
    }



    /*
     * (non-Javadoc)
     *
     * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
     * This method is used to handle any native android key events from device
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back calls cancelFilter, which finishes with -2; the method returns false for every key,
        // back included.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            FileLogger.writeLog("Back Press", "FilterOrderHistory", 2, "TRACE");
            this.cancelFilter();
        }

        return false;
    }

    public class FilterViewHolder {

        public TextView nameView;
    }

    /**
     * This method is used to end the activity
     */
    public void cancelFilter() {
        try {
            FileLogger.writeLog("setBackView", "FilterOrderHistory", 2, "TRACE");
            Intent returnIntent = new Intent();
            // -2 is the value sent back for a cleared filter, in place of a status id.
            returnIntent.putExtra("SELECTEDID", -2);
            setResult(RESULT_OK, returnIntent);
            finish();
        } catch (Exception e) {
            FileLogger.logException("setBackView", e, getClass().getSimpleName());
        }
    }

    public class FilterAdapter extends BaseAdapter {

        /**
         * Holds the list passed in, not a copy of it, so it always matches
         * OrderHistoryList.orderStatuses.
         */
        public ArrayList<OrderHistoryList.OrderStatus> items = new ArrayList<>();

        public FilterAdapter(ArrayList<OrderHistoryList.OrderStatus> productCategories) {
            try {
                this.items = productCategories;
            } catch (Exception e) {
                FileLogger.logException("SingleTextFilter", e, FilterAdapter.class.getSimpleName());
            }
        }

        @Override
        public int getCount() {
            return this.items.size();
        }

        @Override
        public Object getItem(int position) {
            return this.items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position serves as the item id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            try {
                FilterViewHolder holder;
                // Rows are recycled: a view is inflated through the activity's inflater service
                // only when convertView is null, and its holder is kept as the tag.
                if (convertView == null) {
                    holder = new FilterViewHolder();
                    LayoutInflater inflater = (LayoutInflater) getSystemService(
                            Context.LAYOUT_INFLATER_SERVICE);
                    convertView = inflater.inflate(R.layout.filtersingle_row, null);

                    holder.nameView = convertView.findViewById(R.id.tvFilterName);

                    convertView.setTag(holder);
                } else {
                    holder = (FilterViewHolder) convertView.getTag();
                }

                // Setting all values in listview
                if (holder != null) {
                    OrderHistoryList.OrderStatus currentFilter = this.items.get(position);
                    // The English description is used when the language is null, empty or equal to
                    // the English label (case ignored); any other language shows the alternate
                    // description.
                    if(AppSettings.language == null || AppSettings.language.length() == 0 || AppSettings.language.equalsIgnoreCase(getString(R.string.LblText_English))) {
                        holder.nameView.setText(currentFilter.getDescription());
                    }else {
                        holder.nameView.setText(currentFilter.getAlternateDescription());
                    }
                }

            } catch (Exception e) {
                FileLogger.logException("getView", e, FilterAdapter.class.getSimpleName());
            }
            return convertView;
        }
    }
}
