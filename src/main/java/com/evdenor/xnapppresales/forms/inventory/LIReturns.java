/*
 * Edits return quantities for a list of StatsRecord shared through the static Load_PI_Check.items.
 * initializeViews takes that list and binds it to the adapter. Tapping a row records its index and
 * its quantity view, and keypad input reaching onValueChanged is checked against the record's
 * stock before it is written into valueO. The done menu item stores the list back into
 * Load_PI_Check.items, and the print item prints it in one of two formats chosen by distributor
 * code.
 */
package com.evdenor.xnapppresales.forms.inventory;

import app.data.LocationConfig;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import app.report.LoadInNotePrinter;
import app.report.LoadInReportPrinter;

import com.evdenor.xnapppresales.adapter.CustomKeypad;
import com.evdenor.xnappsales.ulph.R;

import app.model2.StatsRecord;

import java.util.ArrayList;
import java.util.HashMap;

import app.util.AppUtils;
import app.util.FileLogger;
import app.util.UomHelper;

public class LIReturns extends CustomKeypad {

    /**
     * Replaced in initializeViews by the list from Load_PI_Check.items, so edits change that same
     * list.
     */
    public ArrayList<StatsRecord> items = new ArrayList<>();
    public int valueViewId = -1;
    /**
     * Row tapped last; -1 until a row is tapped.
     */
    public int selectedIndex = -1;
    /**
     * The tapped row's unload quantity view, which onValueChanged writes directly.
     */
    private TextView valueView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.li_returns);

        try {
            setupToolbars(true, true, true, false, false
                    , new int[]{R.id.item_done, 107}
                    , new int[]{}
                    , getString(R.string.TitleText_Saleable_Return));

            initializeViews();

        } catch (Exception ex) {
            FileLogger.logException("onCreate", ex, getClass().getSimpleName());
        }

    }


    @Override
    public void onValueChanged(String newValue) {
        try {
            double val = AppUtils.convertStringToDouble(newValue);
            // With no row selected, selectedIndex is -1 and get throws; the exception is logged
            // and the input dropped. The cap is the record's stock quantity, valueN, shown in the
            // stock column. With a stock of 10, entering 8 and then 9 are both accepted.
            if (val > items.get(selectedIndex).getValueN()) {
                Toast.makeText(this, getString(R.string.Msg_Returns_Exceed_Quantity), Toast.LENGTH_LONG).show();
            } else {
                TextView textView = valueView;
                // The row shows the raw entry here; after a rebind, getView shows valueO formatted
                // through UomHelper instead.
                textView.setText(newValue);
                if (selectedIndex != -1) {
                    items.get(selectedIndex).setValueO(val);
                }
            }
        } catch (Exception ex) {
            FileLogger.logException("setValue", ex, getClass().getSimpleName());
        }
    }

    //region "Events"

    @Override
    public void onSwipeRight() {
        // A right swipe closes the screen without storing the list back.
        finish();
    }

    /**
     * Assigns the list back to the shared field and leaves the screen open.
     */
    public void saveReturns() {
        try {

            Load_PI_Check.items = items;
        } catch (Exception ex) {
            FileLogger.logException("btnDone", ex, getClass().getSimpleName());
        }
    }

    public void printReturns() {
        try {

            // A fixed set of distributor codes prints the records directly as a load-in note;
            // every other code prints a report built from maps.
            if (LocationConfig.getDistributorCode().equals("RSDN") || LocationConfig.getDistributorCode().equals("07")
                    || LocationConfig.getDistributorCode().equals("14") || LocationConfig.getDistributorCode().equals("01")
                    || LocationConfig.getDistributorCode().equals("19") || LocationConfig.getDistributorCode().equals("17")) {
                LoadInNotePrinter print = new LoadInNotePrinter();
                print.printLoadInNote(items);
            } else {
                LoadInReportPrinter print = new LoadInReportPrinter();
                ArrayList<HashMap<String, String>> reportList = new ArrayList<>();
                // Prepare data for printing report
                for (int i = 0; i < items.size(); i++) {
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("ItemCode", items.get(i).getLabel());
                    map.put("ItemDescription", items.get(i).getNameB());
                    // String.valueOf on the double gives text such as 8.0 for a quantity of 8.
                    map.put("UnloadQty", String.valueOf(items.get(i).getValueO()));
                    reportList.add(map);
                }
                print.printReport(reportList);
            }

        } catch (Exception ex) {
            FileLogger.logException("btnPrint", ex, getClass().getSimpleName());
        }
    }
    //endregion

    //region "Methods"
    public final void initializeViews() {
        // The list must be set before the list view draws, because the adapter reads this field
        // for its count and its rows.
        try {
            // Load the items
            items = (Load_PI_Check.items);

            // Instantiate controls
            ListView listView = findViewById(R.id.listLiReturns);
            keypadLayout = findViewById(R.id.linKeypad);

            // Set items
            listView.setAdapter(new LIReturnsAdapter());

            // Hide the keypad
            keypadLayout.setVisibility(View.GONE);

            // Listen to click events
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The view and the index are kept so that onValueChanged knows which record
                    // and which view to update.
                    TextView textView = (TextView) view.findViewById(R.id.tvUnloadQty);
                    valueViewId = textView.getId();
                    valueView = textView;
                    selectedIndex = position;
                }
            });
        } catch (Exception ex) {
            FileLogger.logException("initialize", ex, getClass().getSimpleName());
        }
    }
    //endregion

    public class LIReturnsAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position, not the record.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent) {

            try {

                LIReturnsHolder holder;

                if (view == null) {

                    LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                    view = inflater.inflate(R.layout.li_returns_main, null);

                    holder = new LIReturnsHolder();

                    holder.codeText = view.findViewById(R.id.tvItemCode);
                    holder.uomText = view.findViewById(R.id.tvUom);
                    holder.descText = view.findViewById(R.id.tvItemDesc);
                    holder.stockText = view.findViewById(R.id.tvTotalStock);
                    holder.unloadText = view.findViewById(R.id.tvUnloadQty);
                    holder.rowLayout = view.findViewById(R.id.linLipiCheckList);

                    view.setTag(holder);

                } else {
                    holder = (LIReturnsHolder) view.getTag();
                }

                if (holder != null) {

                    StatsRecord item = items.get(position);

                    holder.codeText.setText(item.getLabel());
                    holder.uomText.setText(item.getNameD());
                    holder.descText.setText(item.getNameB());

                    // Stock (valueN, the cap onValueChanged checks against) and return quantity
                    // (valueO) both show in the item's units through UomHelper.
                    holder.stockText.setText(UomHelper.getAutoUom(LIReturns.this, item.getLabel(), item.getValueN(), false));
                    holder.unloadText.setText(UomHelper.getAutoUom(LIReturns.this, item.getLabel(), item.getValueO(), false));

                    if (holder.rowLayout != null) {
                        // Rows whose valueM is above 0 get the lstrow_qty background; the others
                        // get the plain row background.
                        if (item.getValueM() > 0) {
                            holder.rowLayout.setBackgroundResource(R.drawable.lstrow_qty);
                        } else {
                            holder.rowLayout.setBackgroundResource(R.drawable.lstrow);
                        }
                    }
                }

            } catch (Exception ex) {
                FileLogger.logException("getView", ex, LIReturnsAdapter.class.getSimpleName());
            }

            return view;
        }

    }

    public class LIReturnsHolder {

        public TextView codeText, descText, uomText, stockText, unloadText;
        public LinearLayout rowLayout;
    }

    @Override
    public boolean onCustomMenuItemClick(MenuItem item) {
        int id = item.getItemId();
        // Done stores the list and stays on screen; 107 prints.
        if (id == R.id.item_done) {
            saveReturns();
            return true;
        } else if (id == 107) {
            printReturns();
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The first back press closes an open keypad; otherwise it leaves the screen without
        // storing the list back.
        if ((keyCode == KeyEvent.KEYCODE_BACK)
                && (event.getRepeatCount() == 0)) {
            if (keypadLayout.getVisibility() == View.VISIBLE) {
                keypadLayout.setVisibility(View.GONE);
            } else {
                finish();
            }

            return true;
        }

        return false;
    }
}
