/*
 * Shows a read-only list of customers in which each row expands into one detail panel with credit,
 * classification, sales and balance figures. onCreate sets up the layout and toolbars, finds the
 * expandable list and calls loadCustomers. loadCustomers reads the customer cursor into the
 * inherited customerList and passes it to onCustomersFiltered, which binds a new adapter whose
 * constructor makes the static customerList2 refer to that same list. Group rows read
 * customerList2 directly, while each child row calls loadCustomerDetails, which queries session,
 * credit and category data for that index and writes the results into the same CustomerDetails
 * object. The filter menu opens a hierarchy screen, and onActivityResult applies its responses
 * back to customerList.
 */
package com.evdenor.xnapppresales.forms;

import app.data.CustomerSession;
import app.data.DbCommon;
import app.data.DbCreditControl;
import app.data.LocationConfig;
import app.data.PromotionQueries2;
import app.ui.BaseExpandableAdapter;
import app.util.AppSettings;
import app.util.AppUtils;
import app.util.FileLogger;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdenor.xnapppresales.database.DbCategoryBase;
import com.evdenor.xnapppresales.structures.CustomerDetails;
import com.evdenor.xnappsales.ulph.R;

import java.util.ArrayList;

public class CustomerInformation extends CustomerSelectionBase {
    /**
     * Index of the one group that is currently expanded, or -1 when none is; only the group click
     * listener set up in onCreate changes it.
     */
    public int selectedGroup = -1;
    /**
     * Assigned in onCreate before loadCustomers runs, because loadCustomers ends in
     * onCustomersFiltered, which sets the adapter on this view.
     */
    public ExpandableListView expandableList;

    /**
     * Static, so it is shared by every instance and outlives the activity. The adapter constructor
     * points it at the list the adapter was built from, and both group and child rendering index
     * into it by group position.
     */
    public static ArrayList<CustomerDetails> customerList2 = new ArrayList<CustomerDetails>();

    /**
     * Static accessors for selectedGroup, expandableList and customerList2; the group click
     * listener and the inner adapter reach the activity's state only through these.
     */
    public static int getSelectedGroup(CustomerInformation customerInformation) {
        return customerInformation.selectedGroup;
    }

    /**
     * Returns the value it stores, so a caller can assign and use it in one expression.
     */
    public static int setSelectedGroup(CustomerInformation customerInformation, int selectedGroup) {
        customerInformation.selectedGroup = selectedGroup;
        return selectedGroup;
    }

    public static ExpandableListView getExpandableList(CustomerInformation customerInformation) {
        return customerInformation.expandableList;
    }

    public static ArrayList getCustomerList() {
        return customerList2;
    }


    /**
     * Assigns the reference itself, so later changes to the passed list, such as loadCustomers
     * clearing and refilling customerList, are seen through customerList2.
     */
    public static ArrayList setCustomerList(ArrayList customerList) {
        customerList2 = customerList;
        return customerList;
    }

    /**
     * Nothing is cached: every call runs the full set of database lookups in loadCustomerDetails
     * for that index.
     */
    public static CustomerDetails getCustomerDetailsAt(CustomerInformation customerInformation, int index) {
        return customerInformation.loadCustomerDetails(index);
    }

    /********************************************************************************************************************************
     * Event or Callback Functions
     ********************************************************************************************************************************/
    @Override
    public void onCustomersFiltered(ArrayList<CustomerDetails> items) {
        // The group count passed to the adapter is items.size(). Building a new adapter also
        // repoints customerList2 at items, so rows stay in step with the filtered set.
        expandableList.setAdapter(new CustomerSelectionExpandableAdapter(items.size(), items, 1));
    }

    /********************************************************************************************************************************
     * Helper Functions
     ********************************************************************************************************************************/

    public final void disableControls() {
        try {
            // Hides item 101, one of the ids handed to setupToolbars in onCreate, so the add
            // action is not offered on this screen. If the item is not there, the exception is
            // only logged.
            footerToolbar.getMenu().findItem(101).setVisible(false);
        } catch (Exception e) {
            FileLogger.logException("disableControls", e, this.getClass().getSimpleName());
        }
    }

    /********************************************************************************************************************************
     * Override Functions
     ********************************************************************************************************************************/

    @Override
    public void onSwipeRight() {
        // A right swipe closes the screen.
        finish();
    }

    /********************************************************************************************************************************
     * Internal Database Functions
     ********************************************************************************************************************************/
    public final void loadCustomers() {
        try {
            PromotionQueries2 pq = new PromotionQueries2(this);
            Cursor customersCursor = pq.getCustomerList();

            // Clearing first keeps a reload from duplicating rows. customerCount is not reset
            // here; onCreate zeroes it before the first call.
            customerList.clear();

            // The display name follows the app language. With no language set, or with English,
            // CustomerName is the main name and CustomerNameA the alternate; for any other
            // language the two are swapped.
            String nameColumn = "CustomerNameA";
            String nameAltColumn = "CustomerName";
            if (AppSettings.language == null || AppSettings.language.length() == 0 || AppSettings.language.equalsIgnoreCase(getString(R.string.LblText_English))) {
                nameColumn = "CustomerName";
                nameAltColumn = "CustomerNameA";
            }

            if (customersCursor != null) {
                if (customersCursor.moveToFirst()) {
                    // In filter mode 0, a null CustomerStatus makes equals throw. The outer catch
                    // then stops the loop, so the remaining rows and the final rebind are skipped.
                    do {
                        // With filter mode 0 only customers with status "1" are listed
                        boolean bln = AppSettings.customerFilterMode == 0 ? customersCursor.getString(customersCursor.getColumnIndex("CustomerStatus")).equals("1") : true;
                        if (bln) {

                            CustomerDetails customerDetails = new CustomerDetails();
                            // The id is read here before any setter has run on the new object.
                            FileLogger.writeLog("frmCustomerInfoLoad call for" + customerDetails.getCustomerId() + " and status to: " + customersCursor.getInt(customersCursor.getColumnIndex("ServiceStatus")), this.getClass().getSimpleName(), 3, "TRACE");

                            // Columns go into CustomerDetails fields whose names do not match the
                            // data: ServiceStatus becomes status, CustomerID becomes priority,
                            // CustomerCode becomes title, the chosen name becomes middle name, the
                            // other name becomes phone, Address1 becomes mobile and Address3
                            // becomes address1. getGroupView reads them back from these same
                            // fields.
                            customerDetails.setStatus(customersCursor.getInt(customersCursor.getColumnIndex("ServiceStatus")));
                            customerDetails.setPriority(customersCursor.getInt(customersCursor.getColumnIndex("CustomerID")));
                            customerDetails.setTitle(customersCursor.getString(customersCursor.getColumnIndex("CustomerCode")));
                            customerDetails.setMiddleName(customersCursor.getString(customersCursor.getColumnIndex(nameColumn)));

                            customerDetails.setPhone(customersCursor.getString(customersCursor.getColumnIndex(nameAltColumn)));
                            customerDetails.setMobile(customersCursor.getString(customersCursor.getColumnIndex("Address1")));
                            customerDetails.setAddress1(customersCursor.getString(customersCursor.getColumnIndex("Address3")));
                            customerDetails.setGender(customersCursor.getInt(customersCursor.getColumnIndex("CustomerStatus")));
                            // The inner catch is empty. If one of these reads fails, the fields
                            // after it stay unset, but the customer is still added below.
                            try {
                                // The column name is built from the configured level: a primary
                                // level of 2 reads "CategoryCode2". loadCustomerDetails later
                                // resolves these codes to descriptions.
                                customerDetails.setLastName(customersCursor.getString(customersCursor.getColumnIndex("CategoryCode" + LocationConfig.getPrimaryCategoryLevel())));
                                customerDetails.setEmail(customersCursor.getString(customersCursor.getColumnIndex("CategoryCode" + LocationConfig.getSecondaryCategoryLevel())));
                                customerDetails.setBankAccount(customersCursor.getString(customersCursor.getColumnIndex("HierarchyCode")));
                                customerDetails.setTag1(customersCursor.getString(customersCursor.getColumnIndex("CategoryCode3")));
                                customerDetails.setTag2(customersCursor.getString(customersCursor.getColumnIndex("CategoryCode4")));
                                customerDetails.setTag3(customersCursor.getString(customersCursor.getColumnIndex("CategoryCode5")));
                                customerDetails.setTag4(customersCursor.getString(customersCursor.getColumnIndex("CategoryCode6")));
                                customerDetails.setTag5(customersCursor.getString(customersCursor.getColumnIndex("CategoryCode7")));
                                customerDetails.setTag6(customersCursor.getString(customersCursor.getColumnIndex("CategoryCode8")));
                                customerDetails.setTag7(customersCursor.getString(customersCursor.getColumnIndex("CategoryCode9")));
                            } catch (Exception ex) {
                            }

                            // The two returned amounts are kept in the longitude and latitude
                            // slots. getChildView shows index 1 (latitude) in tvOsValue and index
                            // 0 (longitude) in tvOSVal1.
                            double[] gpsLocation = DbCommon.getTotalInvoiceBalanceAmt(this, customerDetails.getCustomerId());
                            customerDetails.setLongitude(gpsLocation[0]);
                            customerDetails.setLatitude(gpsLocation[1]);
                            customerDetails.setCreditLimit(customersCursor.getFloat(customersCursor.getColumnIndex("OrderValue")));

                            // Fallback for the name. A null alternate name becomes "", and an
                            // empty main name takes the alternate. For example, with a non-English
                            // language and an empty CustomerNameA, the row shows CustomerName.
                            if (customerDetails.getPhone() == null)
                                customerDetails.setPhone("");
                            if (customerDetails.getMiddleName() == null || customerDetails.getMiddleName().length() == 0)
                                customerDetails.setMiddleName(customerDetails.getPhone());

                            customerList.add(customerDetails);
                            // customerCount counts only the rows that passed the status filter.
                            customerCount++;

                            // Statuses 1 and 5 count as serviced; getGroupView shows them with the
                            // sale_visited and sale_not_visited icons.
                            if (customerDetails.getStatus() == 1 || customerDetails.getStatus() == 5)
                                servicedCount++;
                        }
                    } while (customersCursor.moveToNext());
                }

                customersCursor.close();
            }

            // Runs even when the cursor is null or empty, so the list is then bound with no
            // groups.
            onCustomersFiltered(customerList);

        } catch (Exception e) {
            // Any exception before this point skips onCustomersFiltered, so the list keeps its
            // previous adapter.
            FileLogger.logException("frmCustomerInfoLoad", e, this.getClass().getSimpleName());
        }
    }

    /********************************************************************************************************************************
     * Internal CustomerInformation Functions
     ********************************************************************************************************************************/
    public final CustomerDetails loadCustomerDetails(int index) {
        // index is the group position. An out-of-range value throws here, outside both try blocks,
        // and the exception reaches getChildView's catch.
        CustomerDetails customerDetails = customerList2.get(index);
        CustomerSession cs = new CustomerSession(this);

        try {
            // Loading the session first is required: loadCreditDetails below reads the customer id
            // and sales mode from CustomerSession rather than from customerDetails.
            cs.loadCustomerDetails(customerDetails.getCustomerId());

            // Only the first division row is used. With no cursor or no rows, the division stays
            // 0.
            int divisionID = 0;
            Cursor divisionCursor = DbCommon.getDivisionDetails(this);
            if (divisionCursor != null) {
                if (divisionCursor.moveToFirst())
                    divisionID = divisionCursor.getInt(divisionCursor.getColumnIndex("DivisionID"));
                divisionCursor.close();
            }

            // When a credit control code is configured and the session is an office account (value
            // 1), the id comes from getCreditControlID. In every other case it equals divisionID,
            // for example 3 whenever the code is blank.
            int creditControl = 0;
            if (!LocationConfig.getCreditControlCode().trim().equals("")) {
                if (CustomerSession.getOfficeAccount() == 1)
                    creditControl = DbCommon.getCreditControlID(this);
                else
                    creditControl = divisionID;
            } else creditControl = divisionID;

            DbCreditControl ds = new DbCreditControl(this);
            ds.loadCreditDetails(CustomerSession.getCustomerId(), divisionID, creditControl, CustomerSession.getSalesMode());
            // Credit limit and overdue days are read from DbCreditControl's static state after the
            // load and stored as strings; getChildView parses them back into numbers.
            customerDetails.setContactName(String.valueOf(DbCreditControl.getCreditLimit()));
            customerDetails.setContactPhone(String.valueOf(DbCreditControl.getOverdueDays()));

            // Visit frequency is looked up only when the customer's type is zero or more.
            if (customerDetails.getType() >= 0)
                customerDetails.setNotes(outletRepo.getCustomerFrequency(customerDetails.getCustomerId()));
        } catch (Exception e) {
            FileLogger.logException("getCustomerRelatedDetails", e, this.getClass().getSimpleName());
        }

        // This is a separate try, so classification and average sales are still filled in when the
        // credit lookup above has failed.
        try {
            // In category mode 0, the primary and secondary codes are resolved separately.
            // Otherwise, the single hierarchy code is described at the primary and secondary
            // levels.
            if (LocationConfig.getCategoryFilterMode() == 0) {
                customerDetails.setCode(DbCommon.getCategoryDescription(this, customerDetails.getPrimaryCategoryCode(), LocationConfig.getPrimaryCategoryLevel()));
                customerDetails.setContactEmail(DbCommon.getCategoryDescription(this, customerDetails.getSecondaryCategoryCode(), LocationConfig.getSecondaryCategoryLevel()));
            } else {
                customerDetails.setCode(DbCommon.getHierarchyDescriptionByLevel(this, customerDetails.getHierarchyCode(), String.valueOf(LocationConfig.getPrimaryCategoryLevel())));
                customerDetails.setContactEmail(DbCommon.getHierarchyDescriptionByLevel(this, customerDetails.getHierarchyCode(), String.valueOf(LocationConfig.getSecondaryCategoryLevel())));
            }

            customerDetails.setWebsite(cs.getAverageSales(customerDetails.getCustomerId()));
        } catch (Exception e) {
            FileLogger.logException("getCustomerRelatedDetails1", e, this.getClass().getSimpleName());
        }

        // The object returned is the list entry itself, so these updates persist in customerList2
        // and in the list it aliases.
        return customerDetails;
    }

    /********************************************************************************************************************************
     * Override Functions > Menu & Toolbar
     ********************************************************************************************************************************/
    @Override
    public boolean onCustomMenuItemClick(MenuItem item) {
        try {
            int i = item.getItemId();
            // Id 1 is the filter item added in populateOneClickMenu; id 101 is the toolbar item
            // hidden by disableControls.
            switch (i) {
                case 1:
                    FileLogger.writeLog("CustomerSelction - onOptionsItemSelected Case 0", this.getClass().getSimpleName(), 3, "NAV");
                    openDefaultFilterHierarchy();
                    return true;
                case 101:
                    // There is no return or break here, so after onAddClicked the method reports
                    // false.
                    onAddClicked();
            }
            return false;
        } catch (Exception e) {
            FileLogger.logException("onToolBarMenuItemSelected", e, this.getClass().getSimpleName());
        }
        // Reached only after an exception, which is then reported as handled.
        return true;
    }

    @Override
    public void populateOneClickMenu(Menu menu) {
        try {
            // Clearing first leaves the filter as the only item, however often the menu is
            // rebuilt.
            menu.clear();

            menu.add(1, 1, 0, R.string.TitleText_Filter);

            menu.findItem(1).setIcon(R.drawable.action_filter);
        } catch (Exception e) {
            FileLogger.logException("prepareToolbarFooterOptionsMenu", e, this.getClass().getSimpleName());
        }
    }

    /********************************************************************************************************************************
     * Override Functions > Programmatic Navigation
     ********************************************************************************************************************************/

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 5 with RESULT_OK marks a filter result; any other result leaves the filters
        // unchanged.
        if (requestCode == 5 && resultCode == RESULT_OK) {
            ArrayList<FilterHierarchy.FilterResponse> filterArr = data.getParcelableArrayListExtra(FilterHierarchy.responseDataExtra);

            // Response id 0 is the hierarchy, 1 the sub-hierarchy and 2 the sales status. Each
            // response re-applies the filters at once, so a result with three responses filters
            // customerList three times.
            for (FilterHierarchy.FilterResponse r : filterArr) {
                switch (r.getId()) {
                    case 0:
                        selectedHierarchyCode = r.getValue();
                        if (LocationConfig.getCategoryFilterMode() == 1)
                            refreshSubHierarchySpinner();

                        // The label takes the title of the first item whose code matches; with no
                        // match, the label keeps its old text.
                        for (DbCategoryBase t : hierarchyItems) {
                            if (t.getCode().equals(selectedHierarchyCode)) {
                                hierarchyLabel.setText(t.getTitle());
                                break;
                            }
                        }

                        applyFiltersAlt(customerList);
                        break;
                    case 1:
                        selectedSubHierarchyCode = r.getValue();
                        if (LocationConfig.getCategoryFilterMode() == 1)
                            refreshSubHierarchySpinner();

                        for (DbCategoryBase t : subHierarchyItems) {
                            if (t.getCode().equals(selectedSubHierarchyCode)) {
                                subHierarchyLabel.setText(t.getTitle());
                                break;
                            }
                        }

                        applyFiltersAlt(customerList);
                        break;
                    case 2:
                        // Converts the chosen status to a number, then rebuilds statusFilterArgs
                        // from it before filtering.
                        salesStatusFilter = AppUtils.convertStringToInteger(r.getValue());
                        statusFilterArgs = buildStatusFilterArgs(salesStatusFilter);

                        for (DbCategoryBase t : salesStatusItems) {
                            if (t.getId() == salesStatusFilter) {
                                categoryLabel.setText(t.getTitle());
                                break;
                            }
                        }

                        applyFiltersAlt(customerList);
                        break;
                }

            }

        }
    }

    /********************************************************************************************************************************
     * Override Functions > Activity Life Cycle
     ********************************************************************************************************************************/
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When this returns true, the activity finishes before any layout or data is loaded.
        if (AppUtils.checkAndMarkActivityLoaded(this)) {
            finish();
            return;
        }

        this.useSimpleFilter = true;
        setContentView(R.layout.customer_information);

        setupToolbars(true, true, true, true, true, new int[]{101, 103}, new int[]{102}, getString(R.string.TitleText_Customer_Information));

        initializeViews();
        // Must come before loadCustomers, whose final onCustomersFiltered call sets the adapter on
        // this view.
        expandableList = (ExpandableListView) findViewById(android.R.id.list);

        loadAdvanceSpinners();
        // Keeps at most one group open. For example, with group 2 open, tapping 5 collapses 2,
        // expands 5 and stores 5; tapping 5 again collapses it and stores -1.
        expandableList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View view, int groupPosition, long id) {
                if (getSelectedGroup(CustomerInformation.this) != -1)
                    getExpandableList(CustomerInformation.this).collapseGroup(getSelectedGroup(CustomerInformation.this));

                if (getSelectedGroup(CustomerInformation.this) != groupPosition) {
                    getExpandableList(CustomerInformation.this).expandGroup(groupPosition);
                    setSelectedGroup(CustomerInformation.this, groupPosition);
                } else {
                    setSelectedGroup(CustomerInformation.this, -1);
                }
                // Returning true consumes the click, so the list's own expand and collapse does
                // not also run.
                return true;
            }
        });

        // Zeroed here because loadCustomers only increments it.
        customerCount = 0;

        loadCustomers();

        // Runs after setupToolbars, which creates item 101.
        disableControls();
        updateFooter();
    }

    @Override
    public void onDestroy() {
        // Clears the mark set by checkAndMarkActivityLoaded in onCreate.
        AppUtils.clearActivityLoaded(this, "CustomerInformation - onDestroy");
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reapplied on each resume, so a language change made on another screen takes effect here.
        AppUtils.setLanguage(this);
    }

    /**
     * This adapter is used for displaying Customer Information list view
     */
    public class CustomerSelectionExpandableAdapter extends BaseExpandableAdapter {
        /**
         * childCount is the number of groups, one per customer.
         */
        public CustomerSelectionExpandableAdapter(int childCount, ArrayList<CustomerDetails> items, int id) {
            super(childCount, id);
            try {
                // Makes the static list point at items, which both view methods index into.
                setCustomerList(items);
            } catch (Exception e) {
                FileLogger.logException("CustomerSelectionExpandableAdapter", e, this.getClass().getSimpleName());
            }
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            View childView = null;
            try {
                LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                // A new view is inflated on every call and convertView is ignored, so each bind
                // runs loadCustomerDetails again with fresh data.
                childView = inflater.inflate(R.layout.customerlist_child, null);

                if (childView != null) {
                    // Scrolls so that the group whose detail panel is being built comes into view.
                    getExpandableList(CustomerInformation.this).smoothScrollToPosition(groupPosition);

                    // Loads credit, classification, average sales and frequency for this customer;
                    // the child position is not used because each group has one child.
                    CustomerDetails customerDetails = getCustomerDetailsAt(CustomerInformation.this, groupPosition);

                    // The edit, select and geocode buttons are hidden, so the panel only displays
                    // values.
                    Button button = (Button) childView.findViewById(R.id.btnEdit);
                    button.setVisibility(View.GONE);
                    button = (Button) childView.findViewById(R.id.btnSelect);
                    button.setVisibility(View.GONE);
                    button = (Button) childView.findViewById(R.id.btnGeoCode);
                    button.setVisibility(View.GONE);

                    EditText tvCreditLimitValue = (EditText) childView.findViewById(R.id.tvCreditLimitValue);
                    EditText tvCreditDaysValue = (EditText) childView.findViewById(R.id.tvCreditDaysValue);
                    EditText tvClassificationValue = (EditText) childView.findViewById(R.id.tvClassificationValue);
                    EditText tvAvgSalValue = (EditText) childView.findViewById(R.id.tvAvgSalValue);
                    EditText tvOsValue = (EditText) childView.findViewById(R.id.tvOsValue);
                    EditText tvOSVal1 = (EditText) childView.findViewById(R.id.tvOSVal1);
                    EditText tvFrqValue = (EditText) childView.findViewById(R.id.tvFrqValue);
                    tvFrqValue.requestFocus();

                    // Stored strings are parsed, rounded to 2 places and formatted; an unparsable
                    // value shows whatever convertStringToDouble returns for it.
                    tvCreditLimitValue.setText(AppUtils.formatDouble(AppUtils.roundDecimal(AppUtils.convertStringToDouble(customerDetails.getContactName()), 2)));
                    // Unlike the other fields, credit days is shown with String.valueOf rather
                    // than formatDouble.
                    tvCreditDaysValue.setText(String.valueOf(AppUtils.roundDecimal(AppUtils.convertStringToDouble(customerDetails.getContactPhone()), 2)));
                    tvClassificationValue.setText(customerDetails.getContactEmail());
                    tvAvgSalValue.setText(AppUtils.formatDouble(AppUtils.roundDecimal(AppUtils.convertStringToDouble(customerDetails.getWebsite()), 2)));
                    // Shows the two amounts from getTotalInvoiceBalanceAmt that loadCustomers
                    // stored in latitude and longitude.
                    tvOsValue.setText(AppUtils.formatDouble(AppUtils.roundDecimal(customerDetails.getLatitude(), 2)));
                    tvOSVal1.setText(AppUtils.formatDouble(AppUtils.roundDecimal(customerDetails.getLongitude(), 2)));
                    tvFrqValue.setText(AppUtils.formatDouble(AppUtils.roundDecimal(AppUtils.convertStringToDouble(customerDetails.getNotes()), 2)));
                }
            } catch (Exception e) {
                FileLogger.logException("getChildView", e, this.getClass().getSimpleName());
            }
            return childView;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup parent) {
            GroupViewHolder groupViewHolder = null;
            try {
                // The holder is created once per inflated row and kept in the view's tag; recycled
                // rows reuse it, so the lookups are skipped.
                if (view == null) {
                    groupViewHolder = new GroupViewHolder();

                    LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    view = inflater.inflate(R.layout.customerlist_main, null);

                    groupViewHolder.nameText = (TextView) view.findViewById(R.id.tvCustName);
                    groupViewHolder.addressText = (TextView) view.findViewById(R.id.tvCustAddr);
                    groupViewHolder.codeText = (TextView) view.findViewById(R.id.tvCustCode);
                    groupViewHolder.indicatorImage = (ImageView) view.findViewById(R.id.imgIndicator);
                    groupViewHolder.row1Layout = (LinearLayout) view.findViewById(R.id.lstRow1);
                    groupViewHolder.row2Layout = (LinearLayout) view.findViewById(R.id.lstRow2);

                    view.setTag(groupViewHolder);
                } else groupViewHolder = (GroupViewHolder) view.getTag();

                GroupViewHolder holder = groupViewHolder;

                if (holder != null) {
                    // Reads the static list directly; unlike the child view, no database lookups
                    // run for a group row.
                    CustomerDetails customerDetails = (CustomerDetails) getCustomerList().get(groupPosition);

                    // The first non-empty code in the returned array wins, then the second, and
                    // otherwise dark grey. A code that Color.parseColor rejects throws, and the
                    // row is returned half-filled after the exception is logged.
                    String[] colorCodeArray = CustomerSession.getCustomerCategoryColorCodes(customerDetails, CustomerInformation.this);
                    if (colorCodeArray[0] != null && !colorCodeArray[0].equals("")) {
                        groupViewHolder.codeText.setTextColor(Color.parseColor(colorCodeArray[0]));
                        groupViewHolder.addressText.setTextColor(Color.parseColor(colorCodeArray[0]));
                        groupViewHolder.nameText.setTextColor(Color.parseColor(colorCodeArray[0]));
                    } else if (colorCodeArray[1] != null && !colorCodeArray[1].equals("")) {
                        groupViewHolder.codeText.setTextColor(Color.parseColor(colorCodeArray[1]));
                        groupViewHolder.addressText.setTextColor(Color.parseColor(colorCodeArray[1]));
                        groupViewHolder.nameText.setTextColor(Color.parseColor(colorCodeArray[1]));
                    } else {
                        groupViewHolder.codeText.setTextColor(Color.parseColor("#222222"));
                        groupViewHolder.addressText.setTextColor(Color.parseColor("#222222"));
                        groupViewHolder.nameText.setTextColor(Color.parseColor("#222222"));
                    }

                    groupViewHolder.codeText.setText(customerDetails.getTitle());
                    // Shows the display name with Address1 in brackets, as in "Name (Street 1 )".
                    // The nameText view shows Address3.
                    groupViewHolder.addressText.setText(customerDetails.getMiddleName() + " (" + customerDetails.getMobile() + " )");
                    if (customerDetails.getAddress1() != null)
                        groupViewHolder.nameText.setText(customerDetails.getAddress1());
                    else
                        groupViewHolder.nameText.setText("");

                    // Expanded rows get the expanded backgrounds, with a separate drawable on
                    // screens of the large size class. Only row1Layout is null-checked before both
                    // layouts are set.
                    if (isExpanded) {
                        if (groupViewHolder.row1Layout != null) {
                            int screenSize = getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
                            if (screenSize == Configuration.SCREENLAYOUT_SIZE_LARGE) {
                                groupViewHolder.row1Layout.setBackgroundResource(R.drawable.lstrow_main_expanded_row1_large);
                                groupViewHolder.row2Layout.setBackgroundResource(R.drawable.lstrow_main_expanded_row1_large);
                            } else {
                                groupViewHolder.row1Layout.setBackgroundResource(R.drawable.lstrow_main_expanded_row1);
                                groupViewHolder.row2Layout.setBackgroundResource(R.drawable.lstrow_main_expanded_row1);
                            }
                        }

                        // Icons by service status: 1 sale visited, 5 sale not visited, 0
                        // unserviced, 2 no sale not visited, 4 no sale visited. Any other value,
                        // such as 3, keeps whatever image the recycled view already shows.
                        if (customerDetails.getStatus() == 1) {
                            groupViewHolder.indicatorImage.setImageDrawable(getResources().getDrawable(R.drawable.sale_visited));
                        } else if (customerDetails.getStatus() == 5) {
                            groupViewHolder.indicatorImage.setImageDrawable(getResources().getDrawable(R.drawable.sale_not_visited));
                        } else if (customerDetails.getStatus() == 0) {
                            groupViewHolder.indicatorImage.setImageDrawable(getResources().getDrawable(R.drawable.lv_unserviced));
                        } else if (customerDetails.getStatus() == 2) {
                            groupViewHolder.indicatorImage.setImageDrawable(getResources().getDrawable(R.drawable.nosale_not_visited));
                        } else if (customerDetails.getStatus() == 4) {
                            groupViewHolder.indicatorImage.setImageDrawable(getResources().getDrawable(R.drawable.nosale_visited));
                        }
                    } else {
                        // Collapsed rows use the plain backgrounds; the icon choice below is the
                        // same as for expanded rows.
                        if (groupViewHolder.row1Layout != null) {
                            int screenSize = getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
                            if (screenSize == Configuration.SCREENLAYOUT_SIZE_LARGE) {
                                groupViewHolder.row1Layout.setBackgroundResource(R.drawable.lstrow_row1_large);
                                groupViewHolder.row2Layout.setBackgroundResource(R.drawable.lstrow_row1_large);
                            } else {
                                groupViewHolder.row1Layout.setBackgroundResource(R.drawable.lstrow_row1);
                                groupViewHolder.row2Layout.setBackgroundResource(R.drawable.lstrow_row1);
                            }
                        }

                        if (customerDetails.getStatus() == 1) {
                            groupViewHolder.indicatorImage.setImageDrawable(getResources().getDrawable(R.drawable.sale_visited));
                        } else if (customerDetails.getStatus() == 5) {
                            groupViewHolder.indicatorImage.setImageDrawable(getResources().getDrawable(R.drawable.sale_not_visited));
                        } else if (customerDetails.getStatus() == 0) {
                            groupViewHolder.indicatorImage.setImageDrawable(getResources().getDrawable(R.drawable.lv_unserviced));
                        } else if (customerDetails.getStatus() == 2) {
                            groupViewHolder.indicatorImage.setImageDrawable(getResources().getDrawable(R.drawable.nosale_not_visited));
                        } else if (customerDetails.getStatus() == 4) {
                            groupViewHolder.indicatorImage.setImageDrawable(getResources().getDrawable(R.drawable.nosale_visited));
                        }
                    }
                }
            } catch (Exception e) {
                FileLogger.logException("getGroupView", e, this.getClass().getSimpleName());
            }
            return view;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // Each customer has exactly one child: the detail panel built in getChildView.
            return 1;
        }
    }

    /**
     * Holds the views that getGroupView looks up once and stores in a row's tag.
     */
    public class GroupViewHolder {
        public TextView nameText, addressText, codeText;
        public ImageView indicatorImage;
        public LinearLayout row1Layout;
        public LinearLayout row2Layout;
    }
}
