/*
 * Shows outstanding customer balances for a route week and day (a beat) that the user picks from a
 * spinner. onCreate calls initViews, which builds the lists and the data helper and shows an
 * overall debt total. It then calls loadBeatSelection, which fills three parallel lists from the
 * route sequence cursor, finds the row for today's route week and day, and wires the spinner. Each
 * spinner selection queries that beat's customers into loadedCustomers and totals their balances.
 * It then installs a CustomerExpandableAdapter, whose group rows show code, balance and name, and
 * whose single child row splits the balance into day-range buckets based on the customer's
 * InvoiceDate.
 */
package com.evdenor.xnapppresales.forms;

import app.data.AppStartup;
import app.data.CustomerSession;
import app.data.DbCommon;
import app.data.LocationConfig;
import app.data.RouteConfig;
import app.data.RouteControl;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.evdenor.xnapppresales.structures.CustomerDetails;
import com.evdenor.xnappsales.ulph.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.ui.BaseExpandableAdapter;

import app.util.AppSettings;
import app.util.FileLogger;
import app.util.AppUtils;

public class OutletBalanceReport extends XnappBaseActivity
{
    /**
     * Keys for each row map; indices 3 and 4 hold the week and day numbers as strings, which
     * setWeekAndDay and the spinner listener compare against RouteControl's week and day.
     */
    public String[] columnKeys = {"WeekName", "DayName", "BeatName", "WeekNumber", "DayNumber", "WorkingDay"};
    /* Data */
    public ArrayList<String> beatNames;
    /**
     * One map per route sequence row, kept in the same order as beatNames and weekDayKeys, so a
     * spinner position indexes all three lists.
     */
    public ArrayList<HashMap<String, String>> rows;
    /**
     * Route week day
     */
    public ArrayList<int[]> weekDayKeys;
    /**
     * Stays -1 until setWeekAndDay finds the row for today's route week and day; setupBeatSpinner
     * uses it as the initial selection.
     */
    public int currentRowIndex = -1;
    // Controls
    public Spinner beatSpinner;
    /**
     * Data helper with the same simple name as this activity, hence the fully qualified type.
     */
    public app.data.OutletBalanceReport database;

    public ExpandableListView expandableList;

    /**
     * List the expandable adapter reads; the adapter constructor points it at the list it is
     * given, so after a selection it refers to loadedCustomers.
     */
    public ArrayList<CustomerDetails> customers = new ArrayList<>();

    /**
     * Refilled on every beat selection by loadCustomerDetails.
     */
    public ArrayList<CustomerDetails> loadedCustomers = new ArrayList<>();

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //Check If activity is already loaded
        if (AppUtils.checkAndMarkActivityLoaded(this)) {
            finish();
            return;
        }
        // initViews must run first because loadBeatSelection uses the lists, beatSpinner and
        // database that it creates; any failure is only logged, leaving the screen partly built.
        try {
            setContentView(R.layout.outlet_report);

            setupToolbars(false, false, true, false, false, null, null, getString(R.string.TitleText_OutletBalanceReport));

            initViews();
            loadBeatSelection();
        } catch (final Exception ex) {
            FileLogger.logException("onCreate", ex, this.getClass().getSimpleName());
        }

    }

    @Override
    public void onDestroy() {
        // Clearing the mark lets the next launch pass the check in onCreate.
        AppUtils.clearActivityLoaded(this, "OutletBalanceReport - onDestroy");
        super.onDestroy();
    }

    /**
     * Event triggered when the activity returns to the front; applies the current application language
     */
    @Override
    public void onResume() {
        super.onResume();
        try {
            AppUtils.setLanguage(this);
        } catch (final Exception ex) {
            FileLogger.logException("onResume", ex, this.getClass().getSimpleName());
        }
    }

    /**
     * Initiate the views associated with the activity like textbox, spinner etc.,
     */
    public final void initViews() {
        try {
            // Fresh, empty lists; loadBeatSelection only appends to them.
            beatNames = new ArrayList<>();
            rows = new ArrayList<>();
            weekDayKeys = new ArrayList<>();

            database = new app.data.OutletBalanceReport(this);

            beatSpinner = (Spinner) findViewById(R.id.spnbeat);

            expandableList = (ExpandableListView) findViewById(R.id.expandableList);
            // Keeps at most one customer expanded: opening a different group collapses the one
            // opened before. On the first expand, expandedGroup is still -1.
            expandableList.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
                private int expandedGroup = -1;

                @Override
                public void onGroupExpand(final int groupPosition) {
                    if (groupPosition != expandedGroup) {
                        expandableList.collapseGroup(expandedGroup);
                    }
                    expandedGroup = groupPosition;
                }
            });

            // Show the total debt amount
            double totalDebtAmount = database.getTotalDebtAmount();
            // Overall total across all customers, independent of the beat-specific total that
            // loadCustomerDetails writes to tvTotalValue; rounded with the precision from
            // AppStartup.getSequenceLength().
            totalDebtAmount = AppUtils.roundDecimal(totalDebtAmount, AppStartup.getSequenceLength());
            ((TextView) findViewById(R.id.tvOrdersTaken)).setText(getString(R.string.LblText_To_tal) + " " + AppUtils.formatDouble(totalDebtAmount));

        } catch (final Exception ex) {
            FileLogger.logException("initialize", ex, this.getClass().getSimpleName());
        }
    }

    /**
     * Load the beat selection data to adapter
     */
    public final void loadBeatSelection() {
        try {
            // On a null cursor nothing is loaded, and the spinner gets neither an adapter nor a
            // listener.
            final Cursor cursor = DbCommon.getRouteSequenceDetails(this);
            if (cursor != null) {
                // Load rows to adapter
                if (cursor.moveToFirst()) {
                    do {
                        final HashMap<String, String> entryData = new HashMap<>();

                        final String week = getString(R.string.AdvList_Week) + cursor.getString(cursor.getColumnIndex("SequenceWeek"));

                        final String day = AppUtils.getDayName(cursor.getInt(cursor.getColumnIndex("SequenceDay")));
                        // For example, with week 2 and WorkingDay 3, the name becomes the week
                        // prefix plus "2", a space, the day name, then "(3)"; a WorkingDay of 0 or
                        // less adds no suffix.
                        final int workingDay = AppUtils.convertStringToInteger(cursor.getString(cursor.getColumnIndex("WorkingDay")));

                        // With b2bDeliveryMode 0 the beat label is built from the week and day
                        // labels; in any other mode it comes from the BeatName column. Both
                        // branches store the same week, day and number keys.
                        if (AppSettings.b2bDeliveryMode == 0) {
                            entryData.put(columnKeys[0], week);
                            entryData.put(columnKeys[1], day);
                            String beatName = week + " " + day;

                            if (workingDay > 0) {
                                beatName = beatName + "(" + workingDay + ")";
                            }

                            beatNames.add(beatName);
                            entryData.put(columnKeys[2], beatName);

                            entryData.put(columnKeys[3], cursor.getString(cursor.getColumnIndex("SequenceWeek")));
                            entryData.put(columnKeys[4], cursor.getString(cursor.getColumnIndex("SequenceDay")));
                        } else {
                            entryData.put(columnKeys[0], week);
                            entryData.put(columnKeys[1], day);
                            String beatName = cursor.getString(cursor
                                    .getColumnIndex("BeatName"));
                            if (beatName == null) {
                                // A null BeatName is shown as the literal text "null".
                                beatName = "null";
                            }

                            if (workingDay > 0) {
                                beatName = beatName + "(" + workingDay + ")";
                            }

                            beatNames.add(beatName);

                            entryData.put(columnKeys[2], beatName);
                            entryData.put(columnKeys[3], cursor.getString(cursor.getColumnIndex("SequenceWeek")));
                            entryData.put(columnKeys[4], cursor.getString(cursor.getColumnIndex("SequenceDay")));
                        }
                        entryData.put(columnKeys[5], String.valueOf(workingDay));
                        rows.add(entryData);

                        // Read as ints here, while the WeekNumber and DayNumber entries keep the
                        // string form of the same columns.
                        final int[] week_day = new int[]{cursor.getInt(cursor.getColumnIndex("SequenceWeek")), cursor.getInt(cursor.getColumnIndex("SequenceDay"))};

                        weekDayKeys.add(week_day);

                    } while (cursor.moveToNext());
                }
                // Get Current week and day
                cursor.close();
                // Must run before setupBeatSpinner, which selects currentRowIndex.
                setWeekAndDay();

                setupBeatSpinner();

                // A Spinner reports its initial selection to this listener once it is laid out, so
                // customers for the preselected beat load without an explicit call.
                beatSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                    @Override
                    public void onItemSelected(final AdapterView<?> pararent, final View view,
                                               final int pPosition, final long pRowId) {
                        try {
                            final Button btnSpinner = (Button) findViewById(R.id.btnSpinner);
                            // The button mirrors the chosen beat text; spinnerLanguageClick opens
                            // the spinner from it.
                            btnSpinner.setText(beatSpinner.getItemAtPosition(pPosition).toString());
                            if (weekDayKeys == null) {
                                return;
                            }

                            // pPosition indexes weekDayKeys because the spinner adapter is built
                            // from beatNames, which has the same order. Week and day are passed as
                            // bytes, so they must fit in the byte range.
                            final int[] week_day_key = weekDayKeys.get(pPosition);
                            final app.data.OutletBalanceReport db = database;
                            final Cursor cur = db.getCustomerDetails((byte) week_day_key[0], (byte) week_day_key[1]);
                            loadCustomerDetails(cur);


                            // Remember the row of the current route week and day
                            if (pPosition != currentRowIndex) {
                                final int itemCount = rows.size();

                                int position = 0;

                                while (position < itemCount) {
                                    final HashMap<String, String> postSelectedData = rows.get(position);
                                    // This is a text comparison, so a stored SequenceWeek of "02"
                                    // would not match a route week of 2, whose String.valueOf is
                                    // "2".
                                    if (postSelectedData.get("WeekNumber").equals(String.valueOf(RouteControl.getRouteWeek()))
                                            && postSelectedData.get("DayNumber").equals(String.valueOf(RouteControl.getRouteDay()))) {
                                        currentRowIndex = position;
                                        break;
                                    }

                                    position++;
                                }

                            }

                        } catch (final Exception ex) {
                            FileLogger.logException("onItemSelected",
                                    ex, this.getClass().getSimpleName());
                        }
                    }

                    @Override
                    public void onNothingSelected(final AdapterView<?> parent) {
                    }
                });
            }
        } catch (final Exception ex) {
            FileLogger.logException("loadBeatSelectionData", ex, this.getClass().getSimpleName());
        }
    }

    public void loadCustomerDetails(final Cursor cur) {
        try {
            // Total for the selected beat only; it restarts at zero for each selection.
            double totalDebtAmount = 0;

            // Cleared even when the cursor is null, so the adapter then shows zero groups and the
            // total shows zero.
            loadedCustomers.clear();

            final String language = AppSettings.language;
            String nameField = "CustomerName";
            String alterField = "CustomerNameA";

            // With no language set, or the English label, the fields swap. The shown name then
            // comes from CustomerName with CustomerNameA as fallback; otherwise CustomerNameA is
            // shown and CustomerName is the fallback.
            if (language == null || language.length() == 0
                    || AppSettings.language.equalsIgnoreCase(this.getString(R.string.LblText_English))) {
                alterField = "CustomerName";
                nameField = "CustomerNameA";
            }

            if (cur != null) {
                if (cur.moveToFirst()) {
                    do {
                        // The CustomerDetails setters carry other data here. Priority is
                        // CustomerID, title is the code, middleName is the shown name, phone is
                        // the fallback name, mobile is Address1, discount is BalanceAmount and
                        // taxNumber is InvoiceDate. The adapter reads them back through the same
                        // getters.
                        final CustomerDetails customDetails = new CustomerDetails();
                        customDetails.setPriority(cur.getInt(cur.getColumnIndex("CustomerID")));
                        customDetails.setTitle(cur.getString(cur.getColumnIndex("CustomerCode")));
                        customDetails.setMiddleName(cur.getString(cur.getColumnIndex(alterField)));
                        customDetails.setPhone(cur.getString(cur.getColumnIndex(nameField)));
                        customDetails.setMobile(cur.getString(cur.getColumnIndex("Address1")));
                        customDetails.setDiscount(cur.getDouble(cur.getColumnIndex("BalanceAmount")));
                        customDetails.setTaxNumber(cur.getString(cur.getColumnIndex("InvoiceDate")));


                        // A null fallback becomes empty text, so the copy below never stores null.
                        if (customDetails.getPhone() == null) {
                            customDetails.setPhone("");
                        }
                        if (customDetails.getMiddleName() == null
                                || customDetails.getMiddleName().length() == 0) {
                            customDetails.setMiddleName(customDetails.getPhone());
                        }

                        loadedCustomers.add(customDetails);
                        totalDebtAmount +=  customDetails.getDiscount();
                    } while (cur.moveToNext());
                }
                // This method owns the cursor and closes it after reading.
                cur.close();
            }
            // One group per customer and one child row each.
            expandableList.setAdapter(new CustomerExpandableAdapter(loadedCustomers.size(),
                    1, loadedCustomers));
            totalDebtAmount =  AppUtils.roundDecimal( totalDebtAmount, AppStartup.getSequenceLength());
            ((TextView)findViewById(R.id.tvTotalValue)).setText(getString(R.string.LblText_SalesmanTotalDebt) + " " + AppUtils.formatDouble(totalDebtAmount));

        } catch (final Exception ex) {
            FileLogger.logException("loadCustomerDetails", ex, this.getClass().getSimpleName());
        }
    }

    public final void setupBeatSpinner() {
        // The adapter is backed directly by beatNames.
        final ArrayAdapter<String> beatAdapter = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_item, beatNames);
        beatAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        beatSpinner.setAdapter(beatAdapter);
        beatSpinner.setSelection(currentRowIndex);
    }

    /**
     * Set current week and day for beat selection
     */
    public final void setWeekAndDay() {
        try {
            // Get the current date
            final RouteControl routeControlObj = new RouteControl(this);
            final String currentDate = AppUtils.formatCurrentDate("yyyy-MM-dd");
            // Calculate route week and day for the current date
            routeControlObj.calculateWeekDay(currentDate);
            int i = 0;

            for (final HashMap<String, String> entry : rows) {
                final String week = entry.get(columnKeys[3]);
                final String day = entry.get(columnKeys[4]);

                final String weekNo = String.valueOf(RouteControl.getRouteWeek());
                final String dayNum = String.valueOf(RouteControl.getRouteDay());

                // Select the row matching the current week and day
                if (week.equals(weekNo) && day.equals(dayNum)) {
                    // The first matching row wins; with no match, currentRowIndex keeps its
                    // previous value.
                    currentRowIndex = i;
                    break;
                }
                i++;
            }
        } catch (final Exception ex) {
            FileLogger.logException("setWeekAndDay", ex, this.getClass().getSimpleName());
        }
    }

    /**
     * Cached in each group row's tag so recycled rows skip the view lookups. nameText shows the
     * balance, not a name.
     */
    public class GroupViewHolder {
        public TextView codeText;
        public TextView nameText;
        public TextView addressText;
        public ImageView b2bIcon;
    }

    /**
     * Group and child counts go to the base class, and the row data comes from the activity's
     * customers field.
     */
    public class CustomerExpandableAdapter extends BaseExpandableAdapter {
        public CustomerExpandableAdapter(final int groupCount, final int childCount,
                                         final ArrayList<CustomerDetails> cust_det) {
            super(groupCount, childCount);


            try {
                // Assigns the outer field, so every view method here reads the list given to the
                // newest adapter.
                customers = cust_det;
            } catch (final Exception ex) {
                FileLogger.logException("CustomerSelectionExpandableAdapter", ex, this.getClass().getSimpleName());
            }
        }

        @Override
        public View getGroupView(final int groupPosition, final boolean isExpanded,
                                 View convertView, final ViewGroup parent) {
            try {
                GroupViewHolder holder;
                // The first inflation creates and tags a holder; recycled rows reuse the holder
                // from their tag.
                if (convertView == null) {
                    holder = new GroupViewHolder();
                    convertView = ((LayoutInflater) getSystemService(
                            Context.LAYOUT_INFLATER_SERVICE)).inflate(
                            R.layout.outlet_report_group, null);
                    holder.codeText = (TextView) convertView.findViewById(R.id.tvCustCode);
                    holder.nameText = (TextView) convertView.findViewById(R.id.tvCustName);
                    holder.addressText = (TextView) convertView.findViewById(R.id.tvCustAddr);
                    holder.b2bIcon = (ImageView) convertView.findViewById(R.id.imgB2BCustomer);
                    convertView.setTag(holder);
                } else {
                    holder = (GroupViewHolder) convertView.getTag();
                }


                final CustomerDetails customDetails = customers.get(groupPosition);

                holder.codeText.setText(customDetails.getTitle());
                // Shows the BalanceAmount rounded like the totals, followed by the shown name and
                // Address1, for example "Name (Street 1 )".
                double custDebt = AppUtils.roundDecimal( customDetails.getDiscount(), AppStartup.getSequenceLength());
                holder.nameText.setText(AppUtils.formatDouble(custDebt));
                holder.addressText.setText(customDetails.getMiddleName() + " (" + customDetails.getMobile() + " )");

                // The icon appears only when RouteConfig.getParamInt378() is 1 and the customer
                // has a retailer record. It is green for B2B and red otherwise. Every branch sets
                // visibility because recycled rows keep the previous state.
                if (RouteConfig.getParamInt378() == 1) {
                    if (CustomerSession.hasRetailerCustomer(OutletBalanceReport.this, customDetails.getPriority())) {
                        holder.b2bIcon.setVisibility(View.VISIBLE);
                        final boolean isB2B = CustomerSession.isB2BCustomer(OutletBalanceReport.this, customDetails.getPriority());
                        if (isB2B) {
                            holder.b2bIcon.setBackgroundResource(R.drawable.icon_b2b_green);
                        } else {
                            holder.b2bIcon.setBackgroundResource(R.drawable.icon_b2b_red);
                        }
                    } else {
                        holder.b2bIcon.setVisibility(ImageView.INVISIBLE);
                    }
                } else {
                    holder.b2bIcon.setVisibility(ImageView.INVISIBLE);
                }
            } catch (final Exception ex) {
                FileLogger.logException("getGroupView", ex, this.getClass().getSimpleName());
            }
            return convertView;
        }


        @Override
        public View getChildView(final int groupPosition, final int childPosition,
                                 final boolean arg2, View convertView, final ViewGroup group) {
            // Inflated fresh on every call without reuse; if an exception occurs, the null view or
            // a partly filled view is returned.
            View view = null;
            try {

                view = ((LayoutInflater) getSystemService(
                        Context.LAYOUT_INFLATER_SERVICE)).inflate(
                        R.layout.outlet_report_child, null);

                if (view != null) {

                    expandableList.smoothScrollToPosition(groupPosition);
                    final TextView addressTextView = (TextView) view.findViewById(R.id.tvAddress);

                    final TextView inDueTextView = (TextView) view.findViewById(R.id.tvInDue);
                    final TextView onDueTextView = (TextView) view.findViewById(R.id.tvOnDue);
                    final TextView overDueTextView = (TextView) view.findViewById(R.id.tvOverDue);

                    final TextView days7TextView = (TextView) view.findViewById(R.id.days7);

                    final TextView days14TextView = (TextView) view.findViewById(R.id.days14);

                    final TextView days21TextView = (TextView) view.findViewById(R.id.days21);

                    final TextView days28TextView = (TextView) view.findViewById(R.id.days28);

                    final TextView days7TitleView = (TextView) view.findViewById(R.id.days7Title);

                    final TextView days14TitleView = (TextView) view.findViewById(R.id.days14Title);

                    final TextView days21TitleView = (TextView) view.findViewById(R.id.days21Title);

                    final TextView days28TitleView = (TextView) view.findViewById(R.id.days28Title);


                    final CustomerDetails custDetails = customers.get(groupPosition);

                    final String fulladdressString = custDetails.getMobile();
                    addressTextView.setText(fulladdressString);
                    String nextVisitDate = custDetails.getTaxNumber();
                    final double amount = custDetails.getDiscount();

                    // Days between today and the InvoiceDate value with the sign dropped, so past
                    // and future dates of the same distance fall in the same bucket.
                    final int numofDays = (int) Math.abs(AppUtils.getDifferenceFromToday(nextVisitDate));

                    // rangeStep must be positive for the loop to advance, and the loop must
                    // produce at least four entries, because indices 0 to 3 are read below; extra
                    // entries are ignored.
                    final int rangeStep = LocationConfig.getRangeStep();
                    final int maxRange = LocationConfig.getMaxDays();

                    final List<String> amountList = new ArrayList<>();
                    final List<String> daysRangeList = new ArrayList<>();
                    // Bucket k is labelled ">" followed by k*rangeStep + startDays. It gets the
                    // amount when the days fall in (k*step+start, (k+1)*step+start]. For example,
                    // with start 0, step 7 and max 28, the labels are >7, >14, >21 and >28.
                    int lastIndex = 1;

                    for (int i = LocationConfig.getStartDays(); i < maxRange; i = i + rangeStep) {

                        // For the fourth entry, when the amount is not already placed, it goes to
                        // the last bucket if days exceed i. With step 7, 30 days puts the amount
                        // under ">28 Days", while 10 days puts it under ">7 Days" and 5 days
                        // places it nowhere.
                        if (amountList.size() == 3 && !amountList.contains(AppUtils.formatDouble(amount))) {
                            if (numofDays > i) {
                                amountList.add(AppUtils.formatDouble(amount));
                            } else {
                                amountList.add("0");
                            }
                        } else if (numofDays > (lastIndex * rangeStep) + LocationConfig.getStartDays()
                                && numofDays <= ((lastIndex + 1) * rangeStep) + LocationConfig.getStartDays()) {
                            amountList.add(AppUtils.formatDouble(amount));
                        } else {
                            amountList.add("0");
                        }
                        daysRangeList.add(">" + ((lastIndex * rangeStep) + LocationConfig.getStartDays()) + " Days");
                        lastIndex++;
                    }

                    days7TitleView.setText(daysRangeList.get(0));
                    days14TitleView.setText(daysRangeList.get(1));
                    days21TitleView.setText(daysRangeList.get(2));
                    days28TitleView.setText(daysRangeList.get(3));

                    days7TextView.setText(amountList.get(0));
                    days14TextView.setText(amountList.get(1));
                    days21TextView.setText(amountList.get(2));
                    days28TextView.setText(amountList.get(3));

                    double inDue = 0;
                    double onDue = 0;
                    double overDue = 0;

                    // Only one of the three is non-zero. Below rangeStep days is in due, exactly
                    // rangeStep is on due and above it is overdue; with a step of 7, 7 days gives
                    // on due.
                    if (numofDays < rangeStep) {
                        inDue = amount;
                    } else if (numofDays == rangeStep) {
                        onDue = amount;
                    } else if (numofDays > rangeStep) {
                        overDue = amount;
                    }
                    inDueTextView.setText(AppUtils.formatDouble(inDue));
                    onDueTextView.setText(AppUtils.formatDouble(onDue));
                    overDueTextView.setText(AppUtils.formatDouble(overDue));
                }

            } catch (final Exception ex) {
                FileLogger.logException("getChildView", ex, this.getClass().getSimpleName());
            }
            return view;
        }
    }

    /**
     * Opens the beat spinner's dropdown as if the spinner itself were tapped; the View parameter
     * lets it serve as a click handler.
     */
    public void spinnerLanguageClick(final View view) {
        beatSpinner.performClick();
    }
}
