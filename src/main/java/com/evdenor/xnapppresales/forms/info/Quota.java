/*
 * Shows route quota items from the local database in an expandable list, where each group row
 * gives code, unit and description and its single child row compares today's and this month's
 * goals with achieved figures. onCreate sets the layout and calls initViews, which hides the
 * keypad, runs loadQuotaData to fill items and quantities from two cursors, binds QuotaAdapter,
 * then adds group handlers that keep one group open at a time. The adapter reads the shared items
 * and quantities lists each time a row is drawn, adding the per-item activity quantity to the
 * achieved figures. A search bar, opened by a button and closed by the button or the back key,
 * hides the header, title and footer and leaves fullscreen while open.
 */
package com.evdenor.xnapppresales.forms.info;

import app.data.DashboardQueries;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnGroupClickListener;
import android.widget.ExpandableListView.OnGroupExpandListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdenor.xnapppresales.adapter.CustomKeypad;
import com.evdenor.xnapppresales.adapter.EditTextBackEvent;
import com.evdenor.xnappsales.ulph.R;

import java.util.ArrayList;
import java.util.HashMap;

import app.ui.BaseExpandableAdapter;
import app.util.AppSettings;
import app.util.FileLogger;

public class Quota extends CustomKeypad {

    /**
     * Set to the position of the last group that opened, by the expand listener registered in
     * initViews.
     */
    private int expandedGroup;
    /**
     * Position of the group opened by the last group click, or -1 when none is open; the click
     * handler uses it to collapse the previous group and to toggle the same group shut.
     */
    private int selectedGroup = -1;

    private ExpandableListView listView;
    /**
     * Quota rows in cursor order; a group's position in the list is its index here, so
     * getGroupView and getChildView look rows up by position.
     */
    private ArrayList<QuotaItem> items = new ArrayList<>();
    /**
     * One single-entry map per activity detail row, from item number to quantity; the child view
     * scans it for the first map whose key is the group's item number.
     */
    private ArrayList<HashMap<String, Double>> quantities = new ArrayList<>();

    @Override
    public void onSwipeRight() {
        // Swiping right closes the screen.
        finish();
    }

    /**
     * Toggles the search bar; when it opens, the header, title and footer stay visible until the
     * search field is touched, and when it closes everything is restored and the search text is
     * cleared.
     */
    @SuppressLint("ClickableViewAccessibility")
    public void btnCollapseExpandSearch (View v){
        try {
            LinearLayout linSearch = findViewById(R.id.linSearch);
            if (linSearch.getVisibility() == View.GONE) {
                linSearch.setVisibility(View.VISIBLE);
                linSearch.bringToFront();
                // Focus alone does not fire the touch listener set below; the delayed runnable
                // does that with a synthetic tap.
                final EditTextBackEvent etSearchText = findViewById(R.id.etSearchText);
                etSearchText.requestFocus();

                // Posts a synthetic down and up at point 0,0 after 200 ms; by then the touch
                // listener below is attached, so this tap hides the bars just like a real touch.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        etSearchText.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 0, 0, 0));
                        etSearchText.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0, 0, 0));
                    }
                }, 200);

                // Returning false lets the field still handle the touch normally after the
                // surrounding bars are hidden and fullscreen is dropped.
                etSearchText.setOnTouchListener(new View.OnTouchListener() {
                    @SuppressLint("ClickableViewAccessibility")
                    @Override
                    public boolean onTouch(View arg0, MotionEvent arg1) {
                        findViewById(R.id.linHeader).setVisibility(View.GONE);
                        findViewById(R.id.linTitle).setVisibility(View.GONE);
                        findViewById(R.id.linFooter).setVisibility(View.GONE);

                        // Forces non-fullscreen and clears fullscreen while searching; the else
                        // branch and onKeyDown apply the reverse pair to restore fullscreen.
                        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                        return false;
                    }
                });
            } else {
                // Undoes every change of the opening branch, including the window flags, and
                // empties the query.
                linSearch.setVisibility(View.GONE);
                findViewById(R.id.linHeader).setVisibility(View.VISIBLE);
                findViewById(R.id.linTitle).setVisibility(View.VISIBLE);
                findViewById(R.id.linFooter).setVisibility(View.VISIBLE);

                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                EditTextBackEvent etSearch = findViewById(R.id.etSearchText);
                etSearch.setText("");
            }
        } catch (Exception ex) {
            // Any failure, such as a missing view, is logged and the toggle does nothing more.
            app.util.FileLogger.logException("btnCollapseExpandSearch", ex, this.getClass().getSimpleName());
        }
    }

    // region Lifecycle
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.quota);
        // Toolbar flags, arrays and the route review title are passed straight to the inherited
        // setupToolbars.
        setupToolbars(true, false, true,
                true, true, new int[0],
                new int[]{102}, getString(R.string.TitleText_RouteReview)
        );
        // Needs the content view set above, since initViews looks up views by id.
        initViews();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back event is handled, so a held key does not close the keypad, the
        // search bar and the screen in one press.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            // Back closes one layer at a time: the keypad first, then the search bar, and only
            // then the screen.
            if (super.keypadLayout.getVisibility() == View.VISIBLE) {
                super.keypadLayout.setVisibility(View.GONE);
            } else {
                LinearLayout linSearch = findViewById(R.id.linSearch);
                if (linSearch.getVisibility() == View.VISIBLE) {
                    linSearch.setVisibility(View.GONE);

                    findViewById(R.id.linHeader).setVisibility(View.VISIBLE);
                    findViewById(R.id.linTitle).setVisibility(View.VISIBLE);
                    findViewById(R.id.linFooter).setVisibility(View.VISIBLE);

                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                    EditTextBackEvent etSearch = findViewById(R.id.etSearchText);
                    etSearch.setText("");
                } else {
                    finish();
                }
            }

            // Back is always consumed here; any other key returns false without calling the
            // superclass handler.
            return true;
        }
        return false;
    }
    // endregion

    private void initViews (){
        try {
            // The list view field must be set before loadQuotaData, whose bindAdapter call sets
            // the adapter on it.
            ExpandableListView lv = findViewById(R.id.expandableListQuota);
            this.listView = lv;

            LinearLayout keypad = (LinearLayout) findViewById(R.id.linKeypad);
            // Hands the keypad to the inherited keypadLayout field, which onKeyDown checks on
            // every back press; it starts hidden.
            super.keypadLayout = keypad;
            keypad.setVisibility(View.GONE);

            loadQuotaData();

            // Inherited from CustomKeypad; it runs after the adapter is bound.
            attachKeyListeners();
            /*
             * Listview Group click listener
             */
            listView.setOnGroupClickListener(new OnGroupClickListener() {
                // Always consumes the click
                @Override
                public boolean onGroupClick(ExpandableListView parent, View v,
                                            int groupPosition, long id) {
                    /*
                     * Checking if Child is Open then Close Child
                     */
                    if (selectedGroup != -1) {
                        // Collapses the previously opened group first, so at most one group is
                        // expanded.
                        listView.collapseGroup(selectedGroup);
                    }
                    /*
                     * Open Child which is not selected earlier
                     */
                    if (selectedGroup != groupPosition) {
                        /*
                         * Expand Current Child
                         */
                        listView.expandGroup(groupPosition);
                        // Clicking a different group opens it and records it; clicking the open
                        // group leaves it collapsed and clears the record to -1.
                        selectedGroup = groupPosition;
                    } else {
                        selectedGroup = -1;
                    }
                    // Returning true stops the list's default expand or collapse, which would undo
                    // the manual toggle above.
                    return true;
                }

            });
            /*
             * Listview Group expanded listener
             */
            listView
                    .setOnGroupExpandListener(new OnGroupExpandListener() {

                        @Override
                        public void onGroupExpand(int groupPosition) {
                            try {
                                // Records each group as it opens.
                                expandedGroup = groupPosition;
                            } catch (Exception ex) {
                                app.util.FileLogger.logException("onGroupExpand", ex, getClass().getSimpleName());
                            }
                        }
                    });
        } catch (Exception e) {
            FileLogger.logException("initialize", e, this.getClass().getSimpleName());
        }
    }

    /**
     * Reads both cursors, fills quantities and items, and always ends by binding items to the
     * list, even if reading failed partway.
     */
    private void loadQuotaData (){
        try {
            String itemDescriptionColumnName = "ItemDescriptionA";
            String itemDescriptionAlternateColumnName = "ItemDescription";
            // With no language, an empty one, or one matching the English label, ItemDescription
            // is the main text and ItemDescriptionA the fallback; any other language swaps them.
            if (AppSettings.language == null || AppSettings.language.length() == 0 || AppSettings.language.equalsIgnoreCase(getString(R.string.LblText_English))) {
                itemDescriptionColumnName = "ItemDescription";
                itemDescriptionAlternateColumnName = "ItemDescriptionA";
            }

            // Clears items before reading; quantities is not cleared here, so a second call would
            // append more maps to it.
            items.clear();

            DashboardQueries dashboardQueries = new DashboardQueries(this);
            Cursor mCursor =
                    dashboardQueries.getRouteQuota();
            // Declared before the inner try so the finally block can close whichever cursors were
            // opened.
            Cursor mCursor2 = null;
            try {
            mCursor2 =
                    dashboardQueries.getRouteQuotaActivityDetail();

            if (mCursor2 != null && mCursor2.moveToFirst()) {
                do {
                    HashMap<String, Double> map = new HashMap<String, Double>();
                    // Each row becomes its own one-entry map rather than a key in a shared map, so
                    // duplicate item numbers give several maps and the child view uses the first
                    // one.
                    map.put(mCursor2.getString(mCursor2.getColumnIndex("ItemNumber")), mCursor2.getDouble(mCursor2.getColumnIndex("ItemQuantity")));
                    quantities.add(map);
                } while (mCursor2.moveToNext());
            }
            // Closed as soon as it is read; the finally block skips cursors that are already
            // closed.
            if (mCursor2 != null) mCursor2.close();

            if (mCursor != null) {

                if (mCursor.moveToFirst()) {
                    do {
                        QuotaItem item = new QuotaItem();
                        item.setItemNumber(mCursor.getString(mCursor.getColumnIndex("ItemNumber")));
                        item.setItemCode(mCursor.getString(mCursor.getColumnIndex("ItemCode")));
                        item.setDescription(mCursor.getString(mCursor.getColumnIndex(itemDescriptionColumnName)));
                        item.setAltDescription(mCursor.getString(mCursor.getColumnIndex(itemDescriptionAlternateColumnName)));
                        item.setUom(mCursor.getString(mCursor.getColumnIndex("UnitsOfMeasure")));
                        item.setGoalToday(mCursor.getDouble(mCursor.getColumnIndex("QuotaGoalToday")));
                        item.setGoalMonthly(mCursor.getDouble(mCursor.getColumnIndex("QuotaGoalMonthly")));
                        item.setAchievedMonthly(mCursor.getDouble(mCursor.getColumnIndex("QuotaAchievedMonthly")));

                        // A null fallback becomes "", so the line below never copies null into the
                        // description.
                        if (item.getAltDescription() == null) {
                            item.setAltDescription("");
                        }

                        // A missing or empty primary description takes the fallback, for example
                        // an empty ItemDescription with ItemDescriptionA set shows the
                        // ItemDescriptionA text.
                        if (item.getDescription() == null || item.getDescription().length() == 0) item.setDescription(item.getAltDescription());

                        items.add(item);
                    } while (mCursor.moveToNext());
                }
                mCursor.close();
            }
            } finally {
                // Closes a cursor left open by an exception in the loop, before the outer catch
                // logs it.
                if (mCursor2 != null && !mCursor2.isClosed()) mCursor2.close();
                if (mCursor != null && !mCursor.isClosed()) mCursor.close();
            }

        } catch (Exception ex) {
            FileLogger.logException("loadQuotaData", ex, this.getClass().getSimpleName());
        }

        // Runs after the catch, so the list is bound to whatever rows were read, possibly none.
        bindAdapter(items);
    }

    private void bindAdapter (ArrayList<QuotaItem> list){
        try {
            // Each call builds a new adapter sized from the list as it is now.
            QuotaAdapter adapter = new QuotaAdapter(list);
            listView.setAdapter(adapter);
        } catch (Exception ex) {
            app.util.FileLogger.logException("setAdapter", ex, this.getClass().getSimpleName());
        }
    }

    // region Inner Class
    private class GroupHolder {
        /**
         * Caches the group row's text views on the row through setTag, so a recycled row is filled
         * without looking the views up again.
         */
        TextView itemCodeView;
        TextView uomView;
        TextView descriptionView;
    }

    /**
     * Draws one group per quota item, each with exactly one child that shows the goal and achieved
     * figures.
     */
    private class QuotaAdapter extends BaseExpandableAdapter {

        public QuotaAdapter (ArrayList<QuotaItem> list){
            // The group count is fixed when the adapter is built, so later changes to the list's
            // size are not reflected.
            super(list.size(), 1); // num of groups, num of childs
            items = list;
        }

        @Override
        public View getChildView(final int groupPosition, final int childPosition,
                                 boolean isLastChild, View convertView, ViewGroup parent) {
            // The recycled view is discarded and a fresh child layout is inflated for every call.
            convertView = null;
            try {
                LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = mInflater.inflate(R.layout.quota_child, null);

                if (convertView != null ) {
                    // Scrolls toward the opened group so that its child row comes into view.
                    listView.smoothScrollToPosition(groupPosition);
                    QuotaItem item = items.get(groupPosition);

                    TextView tvTodayGoalQty = convertView.findViewById(R.id.tvTodayGoalQty);
                    TextView tvMonthGoalQty = convertView.findViewById(R.id.tvMonthGoalQty);
                    TextView tvTodayActualQty = convertView.findViewById(R.id.tvTodayActualQty);
                    TextView tvMonthActualQty = convertView.findViewById(R.id.tvMonthActualQty);
                    TextView tvPercentageGoal = convertView.findViewById(R.id.tvPercentageGoal);
                    TextView tvMonthPercentageGoal = convertView.findViewById(R.id.tvMonthPercentageGoal);

                    // String.valueOf on a Double gives text such as "10.0", which is parsed back
                    // below to compute percentages.
                    tvTodayGoalQty.setText(String.valueOf(item.getGoalToday()));
                    tvMonthGoalQty.setText(String.valueOf(item.getGoalMonthly()));
                    // Today's achieved figure defaults to "0" and the month's to the stored
                    // monthly figure, used when no activity quantity matches the item.
                    tvTodayActualQty.setText("0");
                    tvMonthActualQty.setText(String.valueOf(item.getAchievedMonthly()));

                    if (quantities != null) {
                        for (int j = 0; j < quantities.size(); j++) {

                            HashMap<String, Double> dummy = new HashMap<String, Double>();

                            dummy = quantities.get(j);
                            // The first map holding the item number wins: today becomes that
                            // quantity and the month becomes quantity plus achieved monthly, e.g.
                            // 4.0 and 20.0 give 24.0.
                            if (dummy.get(item.getItemNumber()) != null) {
                                tvTodayActualQty.setText(String.valueOf(dummy.get(item.getItemNumber())));

                                double sum = dummy.get(item.getItemNumber());
                                sum = sum + item.getAchievedMonthly();

                                tvMonthActualQty.setText(String.valueOf(sum));
                                break;
                            }
                        }
                    }

                    // A goal of zero or less shows "__" instead of dividing by it.
                    if (Double.valueOf(tvTodayGoalQty.getText().toString()) <= 0){
                        tvPercentageGoal.setText("__");
                    } else {
                        // Percentage is actual divided by goal times 100, read from the text
                        // views: today 4.0 over goal 10.0 shows "40.0".
                        tvPercentageGoal.setText(String.valueOf((Double.valueOf(tvTodayActualQty.getText().toString())/Double.valueOf(tvTodayGoalQty.getText().toString()))*100));
                    }
                    if (Double.valueOf(tvMonthGoalQty.getText().toString()) <= 0){
                        tvMonthPercentageGoal.setText("__");
                    } else {
                        // The monthly percentage uses the month total after adding the activity
                        // quantity, e.g. 24.0 over 60.0 shows "40.0".
                        tvMonthPercentageGoal.setText(String.valueOf((Double.valueOf(tvMonthActualQty.getText().toString())/Double.valueOf(tvMonthGoalQty.getText().toString()))*100));
                    }
                }
            } catch (Exception ex) {
                // On failure the view is still returned, possibly partly filled, or null if
                // inflation failed.
                FileLogger.logException("getChildView", ex, this.getClass().getSimpleName());
            }

            return convertView;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            GroupHolder holder = null;

            try {
                // Initialize inflater
                if (convertView == null) {
                    // Inflates and tags a holder only for new rows; recycled rows take their
                    // holder from the tag.
                    LayoutInflater mInflater_group = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    convertView = mInflater_group.inflate(R.layout.quota_main, null);
                    holder = new GroupHolder();
                    holder.itemCodeView = convertView.findViewById(R.id.tvItemCode);
                    holder.uomView = convertView.findViewById(R.id.tvUOM);
                    holder.descriptionView = convertView.findViewById(R.id.tvItemDesc);
                    convertView.setTag(holder);
                } else {
                    holder = (GroupHolder) convertView.getTag();
                }

                // Rows are filled by position from the same items list the group count was taken
                // from.
                if (holder != null) {
                    QuotaItem item = items.get(groupPosition);

                    holder.descriptionView.setText(item.getDescription());
                    holder.itemCodeView.setText(item.getItemCode());
                    holder.uomView.setText(item.getUom());
                }
            } catch (Exception ex) {
                FileLogger.logException("getGroupView", ex, this.getClass().getSimpleName());
            }

            return convertView;
        }
    }

    /**
     * Holds one quota row's values as read by loadQuotaData; its accessors are only reachable
     * inside this screen.
     */
    private class QuotaItem {

        private String itemNumber, itemCode, description, altDescription, uom;
        /**
         * Boxed doubles; loadQuotaData always sets them from getDouble, so rows it creates carry
         * values, not nulls.
         */
        private Double goalToday, goalMonthly, achievedMonthly;

        public QuotaItem() {}

        private String getItemCode() {
            return itemCode;
        }

        private String getDescription() {
            return description;
        }

        private String getAltDescription() {
            return altDescription;
        }

        private String getItemNumber() {
            return itemNumber;
        }

        private Double getAchievedMonthly() {
            return achievedMonthly;
        }

        private Double getGoalMonthly() {
            return goalMonthly;
        }

        private Double getGoalToday() {
            return goalToday;
        }

        private String getUom() {
            return uom;
        }

        private void setItemCode(String itemCode) {
            this.itemCode = itemCode;
        }

        private void setDescription(String description) {
            this.description = description;
        }

        private void setAltDescription(String altDescription) {
            this.altDescription = altDescription;
        }

        private void setItemNumber(String itemNumber) {
            this.itemNumber = itemNumber;
        }

        private void setAchievedMonthly(Double achievedMonthly) {
            this.achievedMonthly = achievedMonthly;
        }

        private void setGoalMonthly(Double goalMonthly) {
            this.goalMonthly = goalMonthly;
        }

        private void setGoalToday(Double goalToday) {
            this.goalToday = goalToday;
        }

        private void setUom(String uom) {
            this.uom = uom;
        }
    }
    // endregion
}
