/*
 * Lists the customers that getCustomerNotInSequence returns for the week and day passed in the
 * intent, lets the user tick some, and adds the ticked ones to that day's sequence through
 * outletRepo. Rows are read into the static existingCustomers list and shown by a new adapter each
 * time onCustomersFiltered runs; ticks live in customersByKey, keyed by customer ID, so they
 * survive re-filtering and row recycling. The filter screen's result re-applies filters over
 * existingCustomers, and btnAdd, reached from the done item or a left swipe, checks a limit before
 * saving and closing with RESULT_OK.
 */
package com.evdenor.xnapppresales.forms;

import app.data.DbCommon;
import app.data.LocationConfig;
import app.data.RouteConfig;
import app.data.RouteControl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evdenor.xnapppresales.database.DbCategoryBase;
import com.evdenor.xnapppresales.structures.CustomerDetails;
import com.evdenor.xnappsales.ulph.R;

import java.util.ArrayList;
import java.util.HashMap;

import app.util.AppSettings;
import app.util.AppUtils;
import app.util.FileLogger;

public class CustomerSelectionExisting extends CustomerSelectionBase {

    /**
     * Static, so the list is shared by every instance of this screen; loadExistingCustomers clears
     * and refills it, and the filter handlers pass it to applyFiltersAlt.
     */
    public static ArrayList<CustomerDetails> existingCustomers = new ArrayList<>();

    /**
     * Ticked customers keyed by String.valueOf of getPriority, which holds CustomerID; as a map it
     * keeps each customer once however often its box is ticked.
     */
    public HashMap<String, CustomerDetails> customersByKey = new HashMap<>();
    /**
     * Counts rows loaded by loadExistingCustomers and is shown by updateControls; nothing in this
     * class decreases it.
     */
    public int addedCount = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (AppUtils.checkAndMarkActivityLoaded(this)) {
            finish();
            return;
        }
        // useSimpleFilter and existingCustomerMode are inherited fields, set here before
        // initializeViews and the spinner setup run.
        useSimpleFilter = true;
        this.setContentView(R.layout.customer_selection);
        try {
            existingCustomerMode = true;
            setupToolbars(true, true, true, true, true,
                    new int[]{103, R.id.item_done}, new int[]{102},
                    getString(R.string.TitleText_CustomerSelection));

            Intent sourceIntent = this.getIntent();
            // Missing extras fall back to -1 for week and day and 0 for the working day; these
            // values go to both the query and the save.
            weekNumber = sourceIntent.getIntExtra("WeekNumber", -1);
            dayNumber = sourceIntent.getIntExtra("DayNumber", -1);
            workingDay = sourceIntent.getIntExtra("WorkingDay", 0);

            // loadExistingCustomers ends in onCustomersFiltered, which uses customerListView, and
            // updateControls runs after it so the total shows the final addedCount.
            this.initializeViews();
            loadAdvanceSpinners();
            this.updateFooter();
            this.loadExistingCustomers();
            this.updateControls();
        } catch (Exception ex) {
            FileLogger.logException("onCreate", ex, this.getClass().getSimpleName());
        }

    }

    @Override
    public void onDestroy() {
        AppUtils.clearActivityLoaded(this, "CustomerSelectionExisting - onDestroy");
        super.onDestroy();
    }

    @Override
    public void onCustomersFiltered(ArrayList<CustomerDetails> filteredCustomers) {
        // Builds a new adapter for every filter result rather than updating one; ticks are not
        // lost because each row reads its state from customersByKey.
        customerListView.setAdapter(new CustomerSelectionExpandableAdapter(filteredCustomers));
    }

    @Override
    public void onSwipeRight() {
        // A right swipe closes the screen with RESULT_CANCELED and saves nothing, while a left
        // swipe acts like the done item.
        setResult(Activity.RESULT_CANCELED);
        finish();
    }

    @Override
    public void onSwipeLeft() {
        btnAdd(null);
    }

    public final void loadExistingCustomers() {
        try {
            existingCustomers.clear();
            Cursor cursor = outletRepo.getCustomerNotInSequence(weekNumber, dayNumber);
            boolean takeIt = false;
            // custName is the name column in the current language and custName2 the other one: an
            // English, null or empty language puts CustomerName first, any other puts
            // CustomerNameA first.
            String custName = "CustomerNameA";
            String custName2 = "CustomerName";
            if (AppSettings.language == null || AppSettings.language.length() == 0 || AppSettings.language.equalsIgnoreCase(this.getString(R.string.LblText_English))) {
                custName = "CustomerName";
                custName2 = "CustomerNameA";
            }
            // With a null cursor nothing is read, but onCustomersFiltered still runs and shows an
            // empty list.
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        // Only active customers are listed unless the setting allows all of them
                        takeIt = takeIt || AppSettings.includeInactiveCustomers != 0 || cursor.getString(cursor.getColumnIndex("CustomerStatus")).equals("1");
                        if (takeIt) {
                            // CustomerDetails fields are filled from unrelated columns: priority
                            // holds CustomerID, title CustomerCode, middleName the
                            // current-language name, phone the other name, mobile Address3 and
                            // gender CustomerStatus; the adapter and btnAdd rely on this mapping.
                            CustomerDetails oSetail = new CustomerDetails();
                            oSetail.setType(cursor.getInt(cursor.getColumnIndex("SequenceNumber")));
                            oSetail.setStatus(cursor.getInt(cursor.getColumnIndex("ServiceStatus")));
                            oSetail.setPriority(cursor.getInt(cursor.getColumnIndex("CustomerID")));
                            oSetail.setTitle(cursor.getString(cursor.getColumnIndex("CustomerCode")));
                            oSetail.setFirstName(cursor.getString(cursor.getColumnIndex("BillToCustomer")));
                            oSetail.setMiddleName(cursor.getString(cursor.getColumnIndex(custName)));
                            oSetail.setLastName(cursor.getString(cursor.getColumnIndex("CategoryCode" + LocationConfig.getFirstCategoryLevel())));
                            oSetail.setEmail(cursor.getString(cursor.getColumnIndex("CategoryCode" + LocationConfig.getSecondCategoryLevel())));
                            oSetail.setPhone(cursor.getString(cursor.getColumnIndex(custName2)));
                            oSetail.setAddress1(cursor.getString(cursor.getColumnIndex("Address1")));
                            oSetail.setFax(cursor.getString(cursor.getColumnIndex("Address2")));
                            oSetail.setMobile(cursor.getString(cursor.getColumnIndex("Address3")));
                            oSetail.setAddress2(cursor.getString(cursor.getColumnIndex("City")));
                            oSetail.setAddress3(cursor.getString(cursor.getColumnIndex("State")));
                            oSetail.setCity(cursor.getString(cursor.getColumnIndex("Zip")));
                            oSetail.setRegion(cursor.getString(cursor.getColumnIndex("Phone")));
                            oSetail.setPostcode(cursor.getString(cursor.getColumnIndex("Fax")));
                            oSetail.setCountry(cursor.getString(cursor.getColumnIndex("Email")));

                            oSetail.setCompanyName(cursor.getString(cursor.getColumnIndex("ContactPerson")));
                            oSetail.setGender(cursor.getInt(cursor.getColumnIndex("CustomerStatus")));
                            oSetail.setBirthDate(cursor.getString(cursor.getColumnIndex("CategoryCode")));
                            oSetail.setNationality(cursor.getString(cursor.getColumnIndex("Notes")));
                            oSetail.setOccupation(cursor.getString(cursor.getColumnIndex("NoOfTills")));
                            // If any of these reads throws, the remaining tag reads are skipped,
                            // the exception is dropped and the row is still added.
                            try {
                                oSetail.setTag1(cursor.getString(cursor.getColumnIndex("CategoryCode3")));
                                oSetail.setTag2(cursor.getString(cursor.getColumnIndex("CategoryCode4")));
                                oSetail.setTag3(cursor.getString(cursor.getColumnIndex("CategoryCode5")));
                                oSetail.setTag4(cursor.getString(cursor.getColumnIndex("CategoryCode6")));
                                oSetail.setTag5(cursor.getString(cursor.getColumnIndex("CategoryCode7")));
                                oSetail.setTag6(cursor.getString(cursor.getColumnIndex("CategoryCode8")));
                                oSetail.setTag7(cursor.getString(cursor.getColumnIndex("CategoryCode9")));
                                oSetail.setBankAccount(cursor.getString(cursor.getColumnIndex("HierarchyCode")));
                            } catch (Exception origEx) {
                            }
                            // The two invoice balance amounts for this CustomerID go into the
                            // longitude and latitude fields, first and second element
                            // respectively.
                            double[] amts = DbCommon.getTotalInvoiceBalanceAmt(this, oSetail.getPriority());
                            oSetail.setLongitude(amts[0]);
                            oSetail.setLatitude(amts[1]);
                            oSetail.setCreditLimit(cursor.getFloat(cursor.getColumnIndex("OrderValue")));
                            oSetail.setIdNumber(cursor.getString(cursor.getColumnIndex("OldestDate")));
                            oSetail.setBalance(cursor.getFloat(cursor.getColumnIndex("IsChecked")));
                            oSetail.setNote3(cursor.getString(cursor.getColumnIndex("EANNumber")));
                            oSetail.setCode1(cursor.getInt(cursor.getColumnIndex("BusinessType")));

                            oSetail.setNotes("0");

                            existingCustomers.add(oSetail);
                            ++addedCount;
                            // Resetting takeIt makes the check start fresh on the next row;
                            // without it every later row would be taken once one was.
                            takeIt = false;
                        }
                    } while (cursor.moveToNext());
                }
                cursor.close();
            }
            this.onCustomersFiltered(existingCustomers);
        } catch (Exception ex) {
            FileLogger.logException("loadExisingCustomer", ex, this.getClass().getSimpleName());
        }
    }

    public final void updateControls() {
        try {
            TextView tv = (TextView) findViewById(R.id.tvTotal);
            // Shows the loaded count, not the filtered or ticked count; with 12 rows loaded the
            // label reads the AdvList_Total text, a colon and 12, and the serviced label is hidden
            // on this screen.
            tv.setText(getString(R.string.AdvList_Total) + " : " + addedCount);
            tv = (TextView) findViewById(R.id.tvServiced);
            tv.setVisibility(View.GONE);
        } catch (Exception ex) {
            FileLogger.logException("setControls", ex, this.getClass().getSimpleName());
        }
    }

    @Override
    public void populateOneClickMenu(Menu menu) {
        try {
            // The menu is cleared first so only the filter item, id 101, remains;
            // onCustomMenuItemClick handles that id.
            menu.clear();
            menu.add(Menu.FIRST, 101, 0, R.string.TitleText_Filter);
            MenuItem item = menu.findItem(101);
            item.setIcon(R.drawable.action_filter);
        } catch (Exception ex) {
            FileLogger.logException("prepareToolbarFooterOptionsMenu", ex, this.getClass().getSimpleName());
        }
    }

    @Override
    public boolean onCustomMenuItemClick(MenuItem item) {
        // Returns true only for the filter item and the done item, leaving other ids unhandled.
        boolean ret = false;
        switch (item.getItemId()) {
            case 101:
                ret = true;
                openDefaultFilterHierarchy();
                break;
            case R.id.item_done:
                ret = true;
                btnAdd(null);
                break;

        }
        return ret;
    }

    public void btnAdd(View view) {
        try {
            // remaining is the getParamByte208 value minus existingCustomerLimit, which this
            // method raises after each successful add; e.g. 10 and 7 give 3, so up to 3 ticks are
            // accepted, and after adding 3 the limit becomes 10 and only an empty selection
            // passes.
            int remaining = RouteConfig.getParamByte208() - AppSettings.existingCustomerLimit;
            ArrayList<CustomerDetails> filteredCustomers = new ArrayList<>(customersByKey.values());
            // An empty selection passes whenever remaining is not negative; the save is still
            // called with no keys, the add-none message shows because addedKeys is empty, and the
            // screen still closes with RESULT_OK.
            if (remaining >= filteredCustomers.size()) {
                for (int i = 0; i < filteredCustomers.size(); i++) {
                    CustomerDetails details = filteredCustomers.get(i);
                    // customerList and customerCount, inherited fields, grow before the save is
                    // attempted, whatever its outcome.
                    customerList.add(details);
                    ++customerCount;
                }
                // Keys come from the same map as the values above, so the saved IDs match the
                // customers appended.
                ArrayList<String> addedKeys = new ArrayList<>(customersByKey.keySet());
                boolean bSaved = outletRepo.addNewExistingCustomerInSequence(weekNumber, dayNumber, workingDay, RouteControl.getRouteStatus(), addedKeys);
                if (addedKeys.size() > 0 && bSaved) {
                    Toast.makeText(this, getString(R.string.Msg_AddSuccess), Toast.LENGTH_LONG).show();
                    // The limit grows only when the save reports success; the screen closes with
                    // RESULT_OK in both cases.
                    AppSettings.existingCustomerLimit += addedKeys.size();
                } else {
                    Toast.makeText(this, getString(R.string.Msg_AddNone), Toast.LENGTH_LONG).show();
                }
                setResult(Activity.RESULT_OK, new Intent());
                finish();
            } else {
                Toast.makeText(this, getString(R.string.Msg_Customer_AddLimit), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception ex) {
            FileLogger.logException("btnAddExisting", ex, this.getClass().getSimpleName());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result for request code 5 is read; each returned entry carries an id naming
        // which filter changed: 0 hierarchy, 1 sub-hierarchy, 2 sales status.
        if (requestCode == 5 && resultCode == Activity.RESULT_OK) {
            ArrayList<FilterHierarchy.FilterResponse> response = data
                    .getParcelableArrayListExtra(FilterHierarchy.responseDataExtra);
            for (FilterHierarchy.FilterResponse r : response) {
                switch (r.getId()) {
                    case 0:
                        selectedHierarchyCode = r.getValue();
                        // In hierarchy link mode 1 the sub-hierarchy spinner is refreshed after
                        // the code changes.
                        if (LocationConfig.getHierarchyLinkMode() == 1) {
                            refreshSubHierarchySpinner();
                        }
                        // The label shows the title of the first item whose code matches; with no
                        // match it keeps its old text.
                        for (DbCategoryBase g : hierarchyItems) {
                            if (g.getCode().equals(selectedHierarchyCode)) {
                                hierarchyLabel.setText(g.getTitle());
                                break;
                            }
                        }
                        // Filters are re-applied over the full existingCustomers list once per
                        // returned entry, not over the previous result.
                        applyFiltersAlt(existingCustomers);
                        break;
                    case 1:
                        selectedSubHierarchyCode = r.getValue();
                        if (LocationConfig.getHierarchyLinkMode() == 1) {
                            refreshSubHierarchySpinner();
                        }
                        for (DbCategoryBase g : subHierarchyItems) {
                            if (g.getCode().equals(selectedSubHierarchyCode)) {
                                subHierarchyLabel.setText(g.getTitle());
                                break;
                            }
                        }
                        applyFiltersAlt(existingCustomers);
                        break;
                    case 2:
                        // The status value arrives as a string and is converted to an integer
                        // before building statusFilterArgs and matching items by id.
                        salesStatusFilter = AppUtils.convertStringToInteger(r.getValue());
                        statusFilterArgs = buildStatusFilterArgs(salesStatusFilter);
                        for (DbCategoryBase g : salesStatusItems) {
                            if (g.getId() == salesStatusFilter) {
                                categoryLabel.setText(g.getTitle());
                                break;
                            }
                        }
                        applyFiltersAlt(existingCustomers);
                        break;
                }
            }
        }
    }

    public class CustomerSelectionExpandableAdapter extends BaseAdapter {
        public ArrayList<CustomerDetails> customers = new ArrayList<>();

        public CustomerSelectionExpandableAdapter(ArrayList<CustomerDetails> outletsToDisplay) {
            try {
                // Keeps the given list by reference; getItem returns its entries and getItemId the
                // position.
                customers = outletsToDisplay;
            } catch (Exception ex) {
                FileLogger.logException("CustomerSelectionExpandableAdapter", ex, CustomerSelectionExpandableAdapter.class.getSimpleName());
            }
        }

        @Override
        public int getCount() {
            return customers.size();
        }

        @Override
        public Object getItem(int position) {
            return customers.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            ViewHolder holder = null;
            try {
                if (view == null) {
                    holder = new ViewHolder();
                    LayoutInflater inflater = (LayoutInflater) CustomerSelectionExisting.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    view = inflater.inflate(R.layout.customerlist_main_existing, null);
                    holder.nameView = (TextView) view.findViewById(R.id.tvCustName);
                    holder.codeView = (TextView) view.findViewById(R.id.tvCustCode);
                    holder.selectionBox = (CheckBox) view.findViewById(R.id.chkbox);
                    holder.addressView = (TextView) view.findViewById(R.id.tvCustAddr);
                    LinearLayout outerLayout = (LinearLayout) view.findViewById(R.id.lstRow2);
                    view.setTag(holder);
                } else {
                    holder = (ViewHolder) view.getTag();
                }
                if (holder != null) {
                    final CustomerDetails customer = customers.get(position);
                    // A new listener is attached before setChecked, so a recycled row's box
                    // updates only its current customer; setChecked then fires it with the state
                    // already in the map, which changes nothing.
                    holder.selectionBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton bv, boolean isChecked) {
                            if (isChecked) {
                                getCustomerMap(CustomerSelectionExisting.this).put(String.valueOf(customer.getPriority()), customer);
                            } else {
                                getCustomerMap(CustomerSelectionExisting.this).remove(String.valueOf(customer.getPriority()));
                            }
                        }
                    });
                    if (getCustomerMap(CustomerSelectionExisting.this).containsKey(String.valueOf(customer.getPriority()))) {
                        holder.selectionBox.setChecked(true);
                    } else {
                        holder.selectionBox.setChecked(false);
                    }
                    // The second line shows the name held in middleName followed by Address3, held
                    // in mobile, in parentheses.
                    holder.addressView.setText(customer.getMiddleName() + " (" + customer.getMobile() + " )");
                    holder.codeView.setText(String.valueOf(customer.getTitle()));
                    // nameView shows Address1, not the customer name, and is set only when
                    // Address1 is not null.
                    if (customer.getAddress1() != null) {
                        holder.nameView.setText(customer.getAddress1());
                    }
                }
            } catch (Exception ex) {
                FileLogger.logException("getGroupView", ex, CustomerSelectionExpandableAdapter.class.getSimpleName());
            }
            return view;
        }

    }

    /**
     * Caches a row's views in its tag so recycled rows skip the lookups.
     */
    public class ViewHolder {
        public CheckBox selectionBox;
        public TextView nameView;
        public TextView codeView;
        public TextView addressView;

    }

    /**
     * Returns the raw customersByKey map of the given screen, which the row checkboxes use to add
     * and remove ticks.
     */
    public static HashMap getCustomerMap(CustomerSelectionExisting customerSelectionExisting) {
        return customerSelectionExisting.customersByKey;
    }
}
