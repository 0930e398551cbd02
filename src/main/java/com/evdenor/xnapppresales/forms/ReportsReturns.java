/*
 * Shows a report of return transactions as an expandable list, with one group row per return and
 * the returned items under it. loadReportsData reads the return cursor once into reportRows, as
 * maps keyed through mapKeys. It sums the amounts into the total label and hands the rows to
 * ReturnExpandableAdapter. The adapter calls loadReturnItems with a row's transaction key each
 * time it counts or draws children, so item lines are queried fresh each time rather than cached.
 * initViews must run before loadReportsData, because loadReportsData fills the list, the total
 * label and the flag that initViews sets up.
 */
package com.evdenor.xnapppresales.forms;

import app.data.AppStartup;
import app.data.SalesReportQueries;
import app.ui.BaseExpandableAdapter;
import app.util.AppConstants;
import app.util.AppSettings;
import app.util.AppUtils;
import app.util.FileLogger;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdenor.xnappsales.ulph.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class ReportsReturns extends Activity {

    /**
     * Rows are read by index into this array. Index 0 is the customer name, 1 holds the TotalQty
     * value under "TLSD", 2 the formatted amount, 3 the transaction key and 4 the discount.
     * Reordering it changes what every row shows.
     */
    public final String[] mapKeys = {"customerName", "TLSD", "amount", "transKey", "discount"};
    public ExpandableListView expandableListView;
    /**
     * Group rows, one map per return transaction; the adapter keeps a reference to this same list
     * object, not a copy.
     */
    public ArrayList<HashMap<String, String>> reportRows;
    /**
     * Shows the sum of the raw amounts of all rows, rounded and formatted once after the loop.
     */
    public TextView totalCountView;
    /**
     * Read from the CALLING_FROM_REPAIR extra. It is passed to the return query and, when true,
     * makes loadReportsData close the report database afterwards.
     */
    public boolean callingFromRepair = false;

    @Override
    public void onConfigurationChanged(Configuration conf) {
        super.onConfigurationChanged(conf);
        // Reapplies the app language on every configuration change, as onResume does on every
        // resume.
        AppUtils.setLanguage(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, since Android rejects window feature requests once
        // content is set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // When this check returns true, the activity finishes before any layout or data is loaded.
        if (AppUtils.checkAndMarkActivityLoaded(this)) {
            finish();
            return;
        }
        setContentView(R.layout.reports_order_layout);
        // initViews runs first because loadReportsData writes into the list, the label and the
        // flag it prepares.
        initViews();
        loadReportsData();
    }

    @Override
    public void onDestroy() {
        // Clears the mark set through checkAndMarkActivityLoaded in onCreate.
        AppUtils.clearActivityLoaded(this, "ReportsReturns - onDestroy");
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        AppUtils.setLanguage(this);
    }

    @SuppressWarnings("deprecation")
    public void onToggleStatusbar(View v) {

        try {
            Window w = getWindow();
            // Leaves fullscreen so the status bar shows; the timer below restores fullscreen after
            // AppConstants.STATUS_BAR_TOGGLE_DELAY.
            w.addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            w.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            // Each call creates a new Timer, so several taps within the delay schedule several
            // restores.
            Timer T = new Timer();
            TimerTask TT = new TimerTask() {
                @Override
                public void run() {
                    // The TimerTask runs on the timer's own thread, so the flag change is posted
                    // to the UI thread, where window changes must be made.
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                        }
                    });
                }
            };

            T.schedule(TT, AppConstants.STATUS_BAR_TOGGLE_DELAY);
        } catch (Exception ex) {
            FileLogger.logException("onToggleStatusbar", ex, this.getClass().getSimpleName());
        }
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before the int cast; e.g. 20 dp at density 1.33
     * gives 26.6 + 0.5 = 27.1, so 27.
     */
    public final int dpToPixels(float dp) {
        final float scale = getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    public final void initViews() {
        callingFromRepair = this.getIntent().getBooleanExtra("CALLING_FROM_REPAIR", false);

        expandableListView = (ExpandableListView) findViewById(R.id.expandableListView_ReportsOrder);

        DisplayMetrics metrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int width = metrics.widthPixels;
        // Places the group indicator at the right edge; on a 1080 px wide screen at density 3 it
        // spans 1080 - 60 = 1020 to 1080 - 6 = 1074.
        expandableListView.setIndicatorBounds(width - dpToPixels(20), width - dpToPixels(2));

        reportRows = new ArrayList<>();
        totalCountView = (TextView) findViewById(R.id.txt_TotalCount);

        // The screen starts in fullscreen, and onToggleStatusbar only leaves it briefly.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
    }

    /**
     * The adapter and total are set only when the cursor is non-null. Any exception is logged, and
     * rows read before it are left without an adapter.
     */
    public final void loadReportsData() {
        try {
            double subTotal = 0;
            SalesReportQueries readList = new SalesReportQueries(this);
            // By default the ...A name column is read first, with the plain one as fallback. For a
            // null, empty or English language setting the order is swapped.
            String custNameColumn = "CustomerNameA";
            String custNameColumnA = "CustomerName";

            Cursor cursor = readList.getReturnReport(callingFromRepair);
            String language = AppSettings.language;
            if (language == null || language.length() == 0 || AppSettings.language.equalsIgnoreCase(this.getString(R.string.LblText_English))) {
                custNameColumn = "CustomerName";
                custNameColumnA = "CustomerNameA";
            }

            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        HashMap<String, String> reportRow = new HashMap<>();

                        // A null or empty name in the chosen column falls back to the other
                        // language's column.
                        String customerName = cursor.getString(cursor.getColumnIndex(custNameColumn));
                        if (customerName == null || customerName.length() == 0) {
                            customerName = cursor.getString(cursor.getColumnIndex(custNameColumnA));
                        }

                        cursor.getString(cursor.getColumnIndex("TLSD"));
                        String qty = cursor.getString(cursor.getColumnIndex("TotalQty"));
                        double amount = cursor.getDouble(cursor.getColumnIndex("Amount"));
                        String transKey = cursor.getString(cursor.getColumnIndex("TransactionKey"));

                        // The raw double is summed, not the formatted per-row text, and the total
                        // is rounded only once at the end.
                        subTotal += cursor.getDouble(cursor.getColumnIndex("Amount"));

                        reportRow.put(mapKeys[0], customerName);
                        // The quantity goes under the TLSD key, and the group row's second column
                        // shows it.
                        reportRow.put(mapKeys[1], qty);
                        reportRow.put(mapKeys[2], AppUtils.formatNumber(amount, AppStartup.getSequenceLength()));
                        reportRow.put(mapKeys[3], transKey);
                        // NetOffAmount is stored as the discount, and getGroupView appends it
                        // under the amount when it is above zero.
                        reportRow.put(mapKeys[4], cursor.getString(cursor.getColumnIndex("NetOffAmount")));

                        reportRows.add(reportRow);
                    } while (cursor.moveToNext());
                }
                // The cursor is closed before the adapter is built, because every row is already
                // copied into maps.
                cursor.close();
                ReturnExpandableAdapter adapter = new ReturnExpandableAdapter(reportRows.size(), reportRows, 1);
                expandableListView.setAdapter(adapter);

                // The total goes through roundDecimal with the sequence length and is then
                // formatted, just like the per-item amounts.
                totalCountView.setText(AppUtils.formatDouble(AppUtils.roundDecimal(subTotal, AppStartup.getSequenceLength())));
            }

            // The report database is closed only in repair mode.
            if(callingFromRepair) {
                readList.database.close();
            }
        } catch (Exception ex) {
            FileLogger.logException("loadReportsReturnData", ex, this.getClass().getSimpleName());
        }
    }

    /**
     * Caches a group row's three text views; tlsdView shows the quantity, and discountView shows
     * the amount with any positive discount appended.
     */
    public class GroupViewHolder {
        public TextView customerNameView;
        public TextView tlsdView;
        public TextView discountView;
    }

    /**
     * One returned item line for the child rows; qty stays null and the text fields stay empty
     * strings until they are set.
     */
    public class ReturnItem {
        public String itemCode = "";
        public String description = "";
        public String alternateDescription = "";
        public String qty;
        public float totalValue;

        public String getItemCode() {
            return itemCode;
        }

        public String getDescription() {
            return description;
        }

        public String getAlternateDescription() {
            return alternateDescription;
        }

        public float getTotalValue() {
            return totalValue;
        }

        public String getQty() {
            return qty;
        }

        public void setItemCode(String itemCode) {
            this.itemCode = itemCode;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public void setAlternateDescription(String alternateDescription) {
            this.alternateDescription = alternateDescription;
        }

        public void setTotalValue(float totalValue) {
            this.totalValue = totalValue;
        }

        public void setQty(String qty) {
            this.qty = qty;
        }
    }

    /**
     * Reads the item lines of one return transaction, choosing the description column order by the
     * same language rule as the customer name in loadReportsData. On any exception it logs and
     * returns the items read so far, possibly none.
     */
    public final ArrayList<ReturnItem> loadReturnItems(int transKey) {
        ArrayList<ReturnItem> items = new ArrayList<>();
        try {
            Cursor result;
            String descColumn = "ItemDescriptionA";
            String descColumnA = "ItemDescription";

            SalesReportQueries reportQueries = new SalesReportQueries(this);
            result = reportQueries.getReturnItemAmountsForCustomer(transKey);

            String language = AppSettings.language;
            if (language == null || language.length() == 0 || AppSettings.language.equalsIgnoreCase(this.getString(R.string.LblText_English))) {
                descColumn = "ItemDescription";
                descColumnA = "ItemDescriptionA";
            }

            if (result != null) {
                if (result.moveToFirst()) {
                    do {
                        ReturnItem item = new ReturnItem();
                        item.setItemCode(result.getString(result.getColumnIndex("ItemCode")));
                        item.setDescription(result.getString(result.getColumnIndex(descColumn)));
                        item.setAlternateDescription(result.getString(result.getColumnIndex(descColumnA)));
                        item.setQty(result.getString(result.getColumnIndex("Qty")));
                        // TotalValue is read as a string and parsed, so a null or non-numeric
                        // value throws and ends the loop through the catch below.
                        item.setTotalValue(Float.valueOf(result.getString(result.getColumnIndex("TotalValue"))));

                        //fall back to the other language's description
                        if (item.getAlternateDescription() == null) {
                            item.setAlternateDescription("");
                        }

                        // After the step above the alternate description is never null, so the
                        // shown description ends up empty only when both columns are empty.
                        if (item.getDescription() == null || item.getDescription().length() == 0) {
                            item.setDescription(item.getAlternateDescription());
                        }

                        items.add(item);
                    } while (result.moveToNext());
                }
                result.close();
            }
        } catch (Exception ex) {
            FileLogger.logException("getReturnDesc", ex, this.getClass().getSimpleName());
        }
        return items;
    }

    /**
     * Child position 0 of each group is a header row and positions 1..n are the n items, so a
     * group has n + 1 children, or 0 when the transaction has no items.
     */
    public class ReturnExpandableAdapter extends BaseExpandableAdapter {
        public ArrayList<HashMap<String, String>> rows = new ArrayList<>();

        /**
         * itemCount and mode go to the base adapter, and values is kept by reference.
         */
        public ReturnExpandableAdapter(int itemCount, ArrayList<HashMap<String, String>> values, int mode) {
            super(itemCount, mode);
            try {
                rows = values;
            } catch (Exception ex) {
                FileLogger.logException("ReturnExpandableAdapter", ex, ReturnExpandableAdapter.class.getSimpleName());
            }
        }

        @Override
        public int getChildrenCount(int groupPos) {
            // Queries the items on every call and parses the key with Integer.valueOf; e.g. 3
            // items give 4 children, header included.
            ArrayList<ReturnItem> returnItems = loadReturnItems(Integer.valueOf(rows.get(groupPos).get(mapKeys[3])));
            int count = returnItems.size();
            if (count > 0) {
                return count + 1;
            } else {
                return 0;
            }
        }

        @Override
        public View getChildView(int groupPosition, final int childPosition,
                                 boolean isLastChild, View convertView, ViewGroup parent) {

            View view = null;
            try {
                final LayoutInflater inflater = (LayoutInflater) ReportsReturns.this
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                // A new view is inflated on every call, and convertView is never reused.
                view = inflater.inflate(R.layout.reports_order_expandable_childview, null);

                if (view != null) {
                    ArrayList<ReturnItem> returnItems = new ArrayList<>();
                    TextView itemCodeTextView = (TextView) view
                            .findViewById(R.id.tvCode);

                    TextView itemNameTextView = (TextView) view
                            .findViewById(R.id.tv1);

                    TextView qtyTextView = (TextView) view.findViewById(R.id.tv2);

                    TextView amountTextView = (TextView) view.findViewById(R.id.tv3);
                    amountTextView.requestFocus();

                    // Items are queried again for each child drawn, so expanding a group of n
                    // items runs n + 1 item queries for the children alone.
                    returnItems = loadReturnItems(Integer.valueOf(rows.get(groupPosition).get(mapKeys[3])));

                    if (returnItems.size() > 0) {
                        LinearLayout lineLayoutView = (LinearLayout) view.findViewById(R.id.lstRow1);
                        LinearLayout lineLayoutView2 = (LinearLayout) view.findViewById(R.id.lstRow2);
                        LinearLayout lineLayoutView3 = (LinearLayout) view.findViewById(R.id.lstRow3);
                        // Child n shows item n - 1, e.g. child 2 shows the second item. Child 0
                        // keeps the layout's own texts in bold, with the name view and the third
                        // row hidden.
                        if (childPosition > 0) {
                            itemCodeTextView.setText(returnItems.get(childPosition - 1).getItemCode());
                            itemNameTextView.setText(returnItems.get(childPosition - 1).getDescription());
                            qtyTextView.setText(returnItems.get(childPosition - 1).getQty());
                            amountTextView.setText(AppUtils.formatDouble(AppUtils.roundDecimal(returnItems.get(childPosition - 1).getTotalValue(), AppStartup.getSequenceLength())));
                        } else {
                            lineLayoutView3.setVisibility(View.GONE);
                            itemNameTextView.setVisibility(View.GONE);
                            itemCodeTextView.setTypeface(null, Typeface.BOLD);
                            qtyTextView.setTypeface(null, Typeface.BOLD);
                            amountTextView.setTypeface(null, Typeface.BOLD);
                        }
                    }
                }
            } catch (Exception ex) {
                FileLogger.logException("getChildView", ex, ReturnExpandableAdapter.class.getSimpleName());
            }
            // Returns null if inflation throws before a view exists.
            return view;
        }

        @Override
        public View getGroupView(int position, boolean isExpanded,
                                 View convertView, ViewGroup parent) {
            GroupViewHolder holder;
            try {
                // A recycled row is reused along with its tagged holder; only a new row is
                // inflated and tagged.
                if (convertView == null) {
                    holder = new GroupViewHolder();
                    LayoutInflater mInflater = (LayoutInflater) ReportsReturns.this
                            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    convertView = mInflater.inflate(R.layout.reports_order_expandablelist_layout, null);

                    holder.customerNameView = (TextView) convertView
                            .findViewById(R.id.tv1);

                    holder.tlsdView = (TextView) convertView
                            .findViewById(R.id.tv2);

                    holder.discountView = (TextView) convertView
                            .findViewById(R.id.tv3);

                    convertView.setTag(holder);
                } else {
                    holder = (GroupViewHolder) convertView.getTag();
                }

                if (holder != null) {
                    holder.customerNameView.setText(rows.get(position).get(mapKeys[0]));
                    holder.tlsdView.setText(rows.get(position).get(mapKeys[1]));
                    holder.discountView.setText(rows.get(position).get(mapKeys[2]));

                    String discount = rows.get(position).get(mapKeys[4]);
                    // A discount above zero is shown on a second line in parentheses below the
                    // amount; otherwise only the amount is shown.
                    if (AppUtils.convertStringToFloat(discount) > 0) {
                        holder.discountView.setText(rows.get(position).get(mapKeys[2]) + "\n" + "(" + AppUtils.formatDouble(AppUtils.convertStringToDouble(discount)) + ")");
                    } else {
                        holder.discountView.setText(rows.get(position).get(mapKeys[2]));
                    }
                }
            } catch (Exception ex) {
                FileLogger.logException("getGroupView", ex, ReturnExpandableAdapter.class.getSimpleName());
            }
            return convertView;
        }
    }
}
