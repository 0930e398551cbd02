/*
 * Lets the user pick customers who are not yet in the route sequence for a given week and day, and
 * adds them to it. onCreate reads the week, day and working day from the starting intent, then
 * loadExistingCustomers queries the outlet repository, maps each row onto a CustomerDetails and
 * passes the list through onCustomersFiltered to a CustomerAdapter bound to the list view. Tapping
 * a row toggles that customer in selectedCustomers, keyed by customer ID, and redraws the list so
 * the row is highlighted. btnAdd, reached from the done menu item or a left swipe, checks the
 * selection against a remaining limit, writes the IDs through the repository and closes with
 * RESULT_OK; a right swipe closes with RESULT_CANCELED.
 */
package com.evdenor.xnapppresales.forms;

import app.data.DbCommon;
import app.data.LocationConfig;
import app.data.RouteConfig;
import app.data.RouteControl;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evdenor.xnapppresales.structures.CustomerDetails;
import com.evdenor.xnappsales.ulph.R;

import java.util.ArrayList;
import java.util.HashMap;

import app.util.AppSettings;
import app.util.AppUtils;
import app.util.CommonMethodsV2;
import app.util.FileLogger;

public class CustomerSelectionExistingV2 extends CustomerSelectionBase {
    /**
     * Static, so the list is shared by every instance of this screen; loadExistingCustomers clears
     * it before each load and then passes it to the adapter by reference.
     */
    public static ArrayList<CustomerDetails> existingCustomers = new ArrayList<>();
    /**
     * Keyed by String.valueOf(getPriority()), which loadExistingCustomers fills from the
     * CustomerID column, so a customer can be selected only once.
     */
    public HashMap<String, CustomerDetails> selectedCustomers = new HashMap<>();
    /**
     * Replaced on every onCustomersFiltered call; row click listeners call notifyDataSetChanged on
     * whatever adapter this field holds at click time.
     */
    public CustomerAdapter adapter;

    /**
     * Counts loaded customers for updateTotals; loadExistingCustomers adds to it without resetting
     * it, so a second load adds to the earlier count.
     */
    public int customerCount2 = 0;

    public class CustomerAdapter extends BaseAdapter {
        public ArrayList<CustomerDetails> customers = new ArrayList<>();

        /**
         * Keeps the list reference it is given rather than a copy, so changes to that list show on
         * the next redraw.
         */
        public CustomerAdapter(ArrayList<CustomerDetails> customers) {
            try {
                this.customers = customers;
            } catch (Exception ex) {
                FileLogger.logException("CustomerSelectionExpandableAdapter", ex, CustomerAdapter.class.getSimpleName());
            }
        }

        @Override
        public int getCount() {
            return customers.size();
        }

        @Override
        public Object getItem(int i) {
            return customers.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The position is used as the row ID, so IDs are stable only while the list order
            // stays the same.
            return i;
        }

        /**
         * Uses the holder pattern: a new row is inflated and its child views cached in the tag,
         * while a recycled row reuses the cached views, so every field is reset or set below to
         * clear values left by an earlier item.
         */
        @Override
        public View getView(int i, View view, ViewGroup parent) {
            final CustomerDetails customer = customers.get(i);
            ViewHolder viewHolder = null;
            try {
                if (view != null)
                    viewHolder = (ViewHolder) view.getTag();
                else {
                    viewHolder = new ViewHolder();

                    // The layout is inflated with no parent, so the root's layout parameters from
                    // XML are not applied against the list.
                    LayoutInflater inflater = (LayoutInflater) CustomerSelectionExistingV2.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                    view = inflater.inflate(com.evdenor.xnappsales.ulph.R.layout.existing_customer_selection_v2, null);

                    viewHolder.customerCode = (TextView) view.findViewById(R.id.tvCustomerCode);
                    viewHolder.address = (TextView) view.findViewById(R.id.tvAddress);
                    viewHolder.customerName = (TextView) view.findViewById(R.id.tvCustomerName);
                    viewHolder.addStatusImage = (ImageView) view.findViewById(R.id.imgAddStatus);
                    viewHolder.target1 = (TextView) view.findViewById(R.id.tvTarget1);
                    viewHolder.achieved1 = (TextView) view.findViewById(R.id.tvAchieved1);
                    viewHolder.target2 = (TextView) view.findViewById(R.id.tvTarget2);
                    viewHolder.achieved2 = (TextView) view.findViewById(R.id.tvAchieved2);
                    viewHolder.loyaltyStatus1 = (TextView) view.findViewById(R.id.tvLoyaltyStatus1);
                    viewHolder.perfectStoreImage = (ImageView) view.findViewById(R.id.imgPerfectStore);
                    viewHolder.achPercentage1 = (TextView) view.findViewById(R.id.tvAchPercentage1);
                    viewHolder.achPercentage2 = (TextView) view.findViewById(R.id.tvAchPercentage2);
                    viewHolder.avgSales = (TextView) view.findViewById(R.id.tvAvgSales);
                    viewHolder.iqData1 = (TextView) view.findViewById(R.id.tvIqData1);
                    viewHolder.iqData2 = (TextView) view.findViewById(R.id.tvIqData2);
                    viewHolder.psStatus1 = (TextView) view.findViewById(R.id.tvPSStatus1);
                    viewHolder.mainLayout = (LinearLayout) view.findViewById(R.id.linMainLayout);
                    viewHolder.row2Layout = (RelativeLayout) view.findViewById(R.id.relRow2);
                    viewHolder.border3Layout = (LinearLayout) view.findViewById(R.id.border3);

                    view.setTag(viewHolder);
                }

                if (viewHolder != null) {
                    // Route parameter 339 decides, for all rows alike, whether the second row and
                    // its border are shown.
                    if (RouteConfig.getParamInt339() != 1) {
                        viewHolder.row2Layout.setVisibility(View.GONE);
                        viewHolder.border3Layout.setVisibility(View.GONE);
                    } else {
                        viewHolder.row2Layout.setVisibility(View.VISIBLE);
                        viewHolder.border3Layout.setVisibility(View.VISIBLE);
                    }

                    // The loader stores the language-chosen display name in middleName and the
                    // Address1 column in mobile, so the address line starts with Address1.
                    viewHolder.customerName.setText(customer.getMiddleName());
                    viewHolder.address.setText(customer.getMobile());
                    // One suffix at most is appended: extra1 if it has non-blank text, otherwise
                    // address1, which holds the Address3 column; for example "12 Main St" plus
                    // extra1 "Block B" shows "12 Main St,Block B".
                    if(customer.getExtra1()  != null && customer.getExtra1().trim().length() > 0)
                        viewHolder.address.append("," + customer.getExtra1());
                    else if(customer.getAddress1() != null && customer.getAddress1().trim().length() > 0)
                        viewHolder.address.append("," + customer.getAddress1());

                    viewHolder.customerCode.setText(String.valueOf(customer.getTitle()));
                    // Both status labels are cleared first so that a null tag leaves them empty
                    // instead of showing a recycled row's text.
                    viewHolder.loyaltyStatus1.setText("");
                    viewHolder.psStatus1.setText("");
                    // Tag1 and tag2 come from columns CategoryCode3 and CategoryCode4 and are
                    // turned into text with category levels 3 and 4.
                    if(customer.getTag1() != null)
                        viewHolder.psStatus1.setText(DbCommon.getCategoryDescription(CustomerSelectionExistingV2.this, customer.getTag1(), 3));
                    if(customer.getTag2() != null)
                        viewHolder.loyaltyStatus1.setText(DbCommon.getCategoryDescription(CustomerSelectionExistingV2.this, customer.getTag2(), 4));
                    // All target fields are blanked so a customer with no selections, or only one,
                    // shows nothing left over from a recycled row.
                    viewHolder.iqData1.setText("");
                    viewHolder.iqData2.setText("");
                    viewHolder.achPercentage1.setText("");
                    viewHolder.achPercentage2.setText("");
                    viewHolder.target1.setText("");
                    viewHolder.achieved1.setText("");
                    viewHolder.target2.setText("");
                    viewHolder.achieved2.setText("");

                    // Only two target slots exist: index 0 fills the first set and every later
                    // index writes into the second, so with three selections the third one is what
                    // remains in slot two.
                    for(int targetIndex = 0; targetIndex < customer.getSelections().size(); targetIndex++) {
                        TargetInfo selectedTarget = customer.getSelections().get(targetIndex);
                        if(targetIndex == 0) {
                            viewHolder.iqData1.setText(selectedTarget.getDescription());
                            int percentageAchieved1 = 0;
                            // Indicator 1 shows the raw achieved count, indicator 2 shows pass or
                            // fail by comparing the percentage with the threshold, and any other
                            // value shows the percentage followed by "%".
                            if (selectedTarget.getDisplayIndicator() == 1) {
                                percentageAchieved1 = selectedTarget.getTargetAchieved();
                                viewHolder.achPercentage1.setText(Integer.toString(percentageAchieved1));
                            } else if (selectedTarget.getDisplayIndicator() == 2) {
                                // In the pass/fail case percentageAchieved1 stays 0, so the colour
                                // test below picks orange whatever the result.
                                if (selectedTarget.getPercentageAchieved() >= selectedTarget.getThreshold())
                                    viewHolder.achPercentage1.setText(getString(R.string.LblText_Pass));
                                else
                                    viewHolder.achPercentage1.setText(getString(R.string.LblText_Fail));
                            } else {
                                percentageAchieved1 = selectedTarget.getPercentageAchieved();
                                viewHolder.achPercentage1.setText(percentageAchieved1 + "%");
                            }

                            // The test is strictly greater than 70, so 71 turns green and exactly
                            // 70 turns orange.
                            if(percentageAchieved1 > 70)
                                viewHolder.achPercentage1.setTextColor(Color.parseColor("#3CB371")); // Green
                            else
                                viewHolder.achPercentage1.setTextColor(Color.parseColor("#FF7F50")); // Orange

                            // In display mode 1 the threshold month target and balance are rounded
                            // up with zero decimals; any other mode shows the plain target and
                            // balance.
                            if(LocationConfig.getTargetDisplayMode() == 1) {
                                viewHolder.target1.setText(AppUtils.roundDecimalUp(selectedTarget.getThresholdMonthTarget(), 0));
                                viewHolder.achieved1.setText(AppUtils.roundDecimalUp(selectedTarget.getThresholdBalance(), 0));
                            } else {
                                viewHolder.target1.setText(Integer.toString(selectedTarget.getTarget()));
                                viewHolder.achieved1.setText(Double.toString(selectedTarget.getBalance()));
                            }
                        } else {
                            viewHolder.iqData2.setText(selectedTarget.getDescription());
                            int percentageAchieved2 = 0;
                            if (selectedTarget.getDisplayIndicator() == 1) {
                                percentageAchieved2 = selectedTarget.getTargetAchieved();
                                // Double.toString prints a whole number with a trailing ".0", so
                                // an achieved count of 5 shows as "5.0" in this slot.
                                viewHolder.achPercentage2.setText(Double.toString(percentageAchieved2));
                            } else if (selectedTarget.getDisplayIndicator() == 2) {
                                if (selectedTarget.getPercentageAchieved() >= selectedTarget.getThreshold())
                                    viewHolder.achPercentage2.setText(getString(R.string.LblText_Pass));
                                else
                                    viewHolder.achPercentage2.setText(getString(R.string.LblText_Fail));
                            } else {
                                percentageAchieved2 = selectedTarget.getPercentageAchieved();
                                viewHolder.achPercentage2.setText(percentageAchieved2 + "%");
                            }

                            if(percentageAchieved2 > 70)
                                viewHolder.achPercentage2.setTextColor(Color.parseColor("#3CB371")); // Green
                            else
                                viewHolder.achPercentage2.setTextColor(Color.parseColor("#FF7F50")); // Orange

                            if(LocationConfig.getTargetDisplayMode() == 1) {
                                viewHolder.target2.setText(AppUtils.roundDecimalUp(selectedTarget.getThresholdMonthTarget(), 0));
                                viewHolder.achieved2.setText(AppUtils.roundDecimalUp(selectedTarget.getThresholdBalance(), 0));
                            } else {
                                // As above, an int target of 120 is shown as "120.0" here.
                                viewHolder.target2.setText(Double.toString(selectedTarget.getTarget()));
                                viewHolder.achieved2.setText(Double.toString(selectedTarget.getBalance()));
                            }
                        }
                    }

                    viewHolder.avgSales.setText(String.valueOf(customer.getExtra9()));
                    // Indicator -1 hides the icon, 0, 1 and 2 pick the red, green or default
                    // drawable, and any other value keeps whatever background the view already
                    // had.
                    int indicator = customer.getCode2();
                    // Recycled rows may have been hidden for a previous item
                    viewHolder.perfectStoreImage.setVisibility(View.VISIBLE);
                    if(indicator == -1)
                        viewHolder.perfectStoreImage.setVisibility(View.GONE);
                    else if(indicator == 0)
                        viewHolder.perfectStoreImage.setBackgroundResource(R.drawable.icon_perfect_red);
                    else if(indicator == 1)
                        viewHolder.perfectStoreImage.setBackgroundResource(R.drawable.icon_perfect_green);
                    else if(indicator == 2)
                        viewHolder.perfectStoreImage.setBackgroundResource(R.drawable.icon_perfect_default);

                    // The selection state is read from selectedCustomers on every draw, so the
                    // highlight follows the map and not the recycled view.
                    if (selectedCustomers.containsKey(String.valueOf(customer.getPriority()))) {
                        viewHolder.addStatusImage.setBackgroundResource(R.drawable.lv_circle_1);
                        viewHolder.mainLayout.setBackgroundResource(R.drawable.lv_bg_sel_v2);
                    } else {
                        viewHolder.addStatusImage.setBackgroundResource(R.drawable.lv_circle);
                        viewHolder.mainLayout.setBackgroundResource(R.drawable.lv_bg_v2);
                    }
                }

                // A fresh listener is set on each draw, capturing this position's customer, so a
                // recycled row never toggles the item it showed before.
                viewHolder.mainLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Toggle: a second tap on a selected customer removes it, and the first
                        // tap adds it under the same ID key.
                        if (selectedCustomers.containsKey(String.valueOf(customer.getPriority()))) {
                            selectedCustomers.remove(String.valueOf(customer.getPriority()));
                        } else {
                            selectedCustomers.put(String.valueOf(customer.getPriority()), customer);
                        }

                        // The redraw is needed because only getView applies the selected
                        // background and circle drawables.
                        adapter.notifyDataSetChanged();
                    }
                });
            } catch (Exception ex) {
                FileLogger.logException("getGroupView", ex, CustomerAdapter.class.getSimpleName());
            }
            return view;
        }
    }

    public class ViewHolder {
        public TextView customerCode;
        public TextView customerName;
        public ImageView addStatusImage;
        public TextView address;
        public TextView target1;
        public TextView achieved1;
        public TextView target2;
        public TextView achieved2;
        public TextView loyaltyStatus1;
        public ImageView perfectStoreImage;
        public TextView achPercentage1;
        public TextView achPercentage2;
        public TextView avgSales;
        public TextView iqData1;
        public TextView iqData2;
        public TextView psStatus1;
        public LinearLayout mainLayout;
        public RelativeLayout row2Layout;
        public LinearLayout border3Layout;
    }

    @Override
    public void onCustomersFiltered(final ArrayList<CustomerDetails> customers) {
        // Builds a new adapter over the given list and swaps it onto the list view, which also
        // resets the scroll position to the top.
        adapter = new CustomerAdapter(customers);
        customerListView.setAdapter(adapter);
    }

    /**
     * Must run after weekNumber and dayNumber are set, because the repository query uses them to
     * find customers outside that day's sequence.
     */
    public final void loadExistingCustomers() {
        try {
            existingCustomers.clear();

            String sortField;
            String languageField;

            Cursor cursor = outletRepo.getCustomerNotInSequence(weekNumber, dayNumber);

            // A missing, empty or English language setting shows CustomerName and keeps
            // CustomerNameA as the alternate name; any other language swaps the two columns.
            if (AppSettings.language == null || AppSettings.language.length() == 0 || AppSettings.language.equalsIgnoreCase(getString(R.string.LblText_English))) {
                sortField = "CustomerName";
                languageField = "CustomerNameA";
            } else {
                sortField = "CustomerNameA";
                languageField = "CustomerName";
            }

            if(cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        boolean loadCustomer = false;
                        // Inactive customers are skipped unless includeInactiveCustomers is
                        // non-zero; only a CustomerStatus text of exactly "1" counts as active.
                        if (AppSettings.includeInactiveCustomers != 0 || cursor.getString(cursor.getColumnIndex("CustomerStatus")).equals("1"))
                            loadCustomer = true;

                        if (loadCustomer) {
                            CustomerDetails customer = new CustomerDetails();
                            customer.setType(cursor.getInt(cursor.getColumnIndex("SequenceNumber")));
                            customer.setStatus(cursor.getInt(cursor.getColumnIndex("ServiceStatus")));
                            // The CustomerID stored here is the key used for selection and the ID
                            // list that btnAdd passes to the repository.
                            customer.setPriority(cursor.getInt(cursor.getColumnIndex("CustomerID")));
                            customer.setTitle(cursor.getString(cursor.getColumnIndex("CustomerCode")));
                            customer.setFirstName(cursor.getString(cursor.getColumnIndex("BillToCustomer")));
                            // The display name goes into middleName and the alternate one into
                            // phone, which is why getView reads getMiddleName for the name label.
                            customer.setMiddleName(cursor.getString(cursor.getColumnIndex(sortField)));
                            customer.setLastName(cursor.getString(cursor.getColumnIndex("CategoryCode" + LocationConfig.getPrimaryCategoryIndex())));
                            customer.setEmail(cursor.getString(cursor.getColumnIndex("CategoryCode" + LocationConfig.getSecondaryCategoryIndex())));
                            customer.setPhone(cursor.getString(cursor.getColumnIndex(languageField)));
                            // Address1 to Address3 land in mobile, fax and address1, so getView's
                            // address line is built from mobile and address1.
                            customer.setMobile(cursor.getString(cursor.getColumnIndex("Address1")));
                            customer.setFax(cursor.getString(cursor.getColumnIndex("Address2")));
                            customer.setAddress1(cursor.getString(cursor.getColumnIndex("Address3")));
                            customer.setAddress2(cursor.getString(cursor.getColumnIndex("City")));
                            customer.setAddress3(cursor.getString(cursor.getColumnIndex("State")));
                            customer.setCity(cursor.getString(cursor.getColumnIndex("Zip")));
                            customer.setRegion(cursor.getString(cursor.getColumnIndex("Phone")));
                            customer.setPostcode(cursor.getString(cursor.getColumnIndex("Fax")));
                            customer.setCountry(cursor.getString(cursor.getColumnIndex("Email")));
                            customer.setCompanyName(cursor.getString(cursor.getColumnIndex("ContactPerson")));
                            customer.setGender(cursor.getInt(cursor.getColumnIndex("CustomerStatus")));
                            customer.setBirthDate(cursor.getString(cursor.getColumnIndex("CategoryCode")));
                            customer.setNationality(cursor.getString(cursor.getColumnIndex("Notes")));
                            customer.setOccupation(cursor.getString(cursor.getColumnIndex("NoOfTills")));
                            // An exception from these optional category and hierarchy columns is
                            // swallowed, so any tags not yet set stay unset but the customer is
                            // still loaded.
                            try {
                                customer.setTag1(cursor.getString(cursor.getColumnIndex("CategoryCode3")));
                                customer.setTag2(cursor.getString(cursor.getColumnIndex("CategoryCode4")));
                                customer.setTag3(cursor.getString(cursor.getColumnIndex("CategoryCode5")));
                                customer.setTag4(cursor.getString(cursor.getColumnIndex("CategoryCode6")));
                                customer.setTag5(cursor.getString(cursor.getColumnIndex("CategoryCode7")));
                                customer.setTag6(cursor.getString(cursor.getColumnIndex("CategoryCode8")));
                                customer.setTag7(cursor.getString(cursor.getColumnIndex("CategoryCode9")));
                                customer.setBankAccount(cursor.getString(cursor.getColumnIndex("HierarchyCode")));
                            } catch (Exception ex) {
                            }

                            // The two values returned for this customer ID are stored in the
                            // longitude and latitude slots, index 0 first.
                            double locationValues[] = DbCommon.getTotalInvoiceBalanceAmt(this, customer.getPriority());

                            customer.setLongitude(locationValues[0]);
                            customer.setLatitude(locationValues[1]);
                            customer.setCreditLimit(cursor.getFloat(cursor.getColumnIndex("OrderValue")));
                            customer.setIdNumber(cursor.getString(cursor.getColumnIndex("OldestDate")));
                            customer.setBalance(cursor.getFloat(cursor.getColumnIndex("IsChecked")));
                            customer.setNote3(cursor.getString(cursor.getColumnIndex("EANNumber")));
                            customer.setCode1(cursor.getInt(cursor.getColumnIndex("BusinessType")));
                            customer.setNotes("0");
                            customer.setTaxNumber(cursor.getString(cursor.getColumnIndex("LastInvoiceDate")));

                            // Targets are loaded only when route parameter 335 is 1; otherwise
                            // selections keep whatever CustomerDetails starts with, and getView
                            // loops over that.
                            if (RouteConfig.getParamInt335() == 1)
                                customer.setSelections(loadCustomerTargets(customer));
                            customer.setCode4(cursor.getInt(cursor.getColumnIndex("RetailerCustomerID")));
                            existingCustomers.add(customer);
                            customerCount2++;
                        }
                    } while (cursor.moveToNext());
                }
                // The cursor is closed only once the loop finishes; a null cursor skips straight
                // to binding an empty list.
                cursor.close();
            }

            // Called even when nothing matched, so the list view still gets an adapter, showing no
            // rows.
            onCustomersFiltered(existingCustomers);
        } catch (Exception ex) {
            FileLogger.logException("loadExisingCustomer", ex, this.getClass().getSimpleName());
        }
    }

    /**
     * Must run after loadExistingCustomers, because it reads customerCount2 at that moment.
     */
    public final void updateTotals() {
        try {
            TextView tvTotal = findViewById(R.id.tvTotal);
            tvTotal.setText(getString(R.string.AdvList_Total) + " : " + customerCount2);
            TextView tvServiced = findViewById(R.id.tvServiced);
            // The serviced counter is always hidden on this screen.
            tvServiced.setVisibility(View.GONE);
        } catch (Exception ex) {
            FileLogger.logException("setControls", ex, this.getClass().getSimpleName());
        }
    }

    /**
     * A right swipe leaves without adding anything and reports RESULT_CANCELED.
     */
    @Override
    public void onSwipeRight() {
        setResult(RESULT_CANCELED);
        finish();
    }

    /**
     * A left swipe works the same as the done menu item.
     */
    @Override
    public void onSwipeLeft() {
        btnAdd(null);
    }

    @Override
    public boolean onCustomMenuItemClick(MenuItem item) {
        // Menu item 101, added in populateOneClickMenu, acts the same as item_filter; any other
        // ID, such as 102 or 103 passed to setupToolbars, is not handled here and returns false.
        switch (item.getItemId()) {
            case R.id.item_filter:
            case 101:
                openDefaultFilterHierarchy();
                return true;
            case R.id.item_done:
                btnAdd(null);
                return true;
            default:
                return false;
        }
    }

    @Override
    public void populateOneClickMenu(Menu menu) {
        try {
            // The menu is cleared first, so repeated calls leave a single filter item instead of
            // adding duplicates.
            menu.clear();
            menu.add(1, 101, 0, R.string.TitleText_Filter);
            menu.findItem(101).setIcon(R.drawable.action_filter);
        } catch (Exception ex) {
            FileLogger.logException("prepareToolbarFooterOptionsMenu", ex, this.getClass().getSimpleName());
        }
    }

    /**
     * The view argument is unused, so the swipe and menu handlers pass null.
     */
    public void btnAdd(View view) {
        try {
            // For example, a route limit of 10 with 7 customers already added leaves 3, so up to 3
            // selected customers may be added; a fourth shows the limit message.
            int remainingCount = RouteConfig.getParamByte208() - AppSettings.existingCustomerLimit;
            // HashMap values come out in hash order, not in the order the rows were tapped.
            ArrayList<CustomerDetails> customers = new ArrayList<CustomerDetails>(selectedCustomers.values());

            // With an empty selection this passes whenever the remaining count is zero or more,
            // and then ends with the "none added" message.
            if (remainingCount >= customers.size()) {
                // The selected customers are added to the base class's customerList and
                // customerCount before the repository write, so they are added even when that
                // write returns false.
                for (int j = 0; j < customers.size(); j++) {
                    CustomerDetails cd = customers.get(j);
                    customerList.add(cd);
                    customerCount++;
                }

                ArrayList<String> customerIds = new ArrayList<String>(selectedCustomers.keySet());
                // The string customer IDs are written into the sequence for the current week, day
                // and working day, together with the current route status.
                boolean added = outletRepo.addNewExistingCustomerInSequence(weekNumber, dayNumber, workingDay, RouteControl.getRouteStatus(), customerIds);

                // Success needs a non-empty selection and a true result from the repository; only
                // then is the used limit raised by the number added, which lowers the next
                // remaining count.
                if (customerIds.size() > 0 && added) {
                    Toast.makeText(this, getString(R.string.Msg_AddSuccess), Toast.LENGTH_LONG).show();
                    AppSettings.existingCustomerLimit += customerIds.size();
                } else
                    Toast.makeText(this, getString(R.string.Msg_AddNone), Toast.LENGTH_LONG).show();

                // RESULT_OK is returned whether or not anything was added; only the limit case
                // keeps the screen open.
                setResult(RESULT_OK, new Intent());
                finish();
            } else
                Toast.makeText(this, getString(R.string.Msg_Customer_AddLimit), Toast.LENGTH_SHORT).show();
        } catch (Exception ex) {
            FileLogger.logException("btnAddExisting", ex, this.getClass().getSimpleName());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result for request code 5 is handled; the returned filter responses are
        // applied to the list and drawn as chips in footerLayout.
        if(requestCode == 5 && resultCode == RESULT_OK) {
            filterResponses = data.getParcelableArrayListExtra(FilterHierarchy.responseDataExtra);
            applyFilterResponses();
            CommonMethodsV2.showFilterChips(this, footerLayout, filterResponses);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When this check returns true the screen finishes before any layout is set; onDestroy
        // clears the mark again.
        if(AppUtils.checkAndMarkActivityLoaded(this)) {
            finish();
            return;
        }
        // Turns off the simple filter before the views are set up.
        useSimpleFilter = false;
        setContentView(com.evdenor.xnappsales.ulph.R.layout.customer_selection);

        try {
            // The first ID array holds 103 and item_done and the second holds item_filter and 102;
            // only item_done and item_filter have handlers in onCustomMenuItemClick.
            setupToolbars(true, true, true, true, true, new int[]{103, R.id.item_done}, new int[]{R.id.item_filter, 102}, getString(R.string.TitleText_CustomerSelection));

            Intent startupIntent = getIntent();

            existingCustomerMode = true;
            // The default of -1 is used when the intent carries no week or day, and that value is
            // passed on to the repository query.
            weekNumber = startupIntent.getIntExtra("WeekNumber", -1);
            dayNumber = startupIntent.getIntExtra("DayNumber", -1);
            workingDay = startupIntent.getIntExtra("WorkingDay", 0);

            // Views and spinners are prepared before loading, since loadExistingCustomers binds
            // the adapter to customerListView.
            initializeViews();
            loadAdvanceSpinners();
            updateFooter();
            loadExistingCustomers();
            // Totals come after the load so they show the count just gathered.
            updateTotals();

            findViewById(R.id.linInfo).setVisibility(View.GONE);
            findViewById(R.id.linHeader).setVisibility(View.GONE);
            findViewById(R.id.linTitle).setVisibility(View.GONE);

            // footerLayout is set last; onActivityResult draws filter chips into it.
            footerLayout = (LinearLayout)findViewById(R.id.linFilterLayout);
        } catch (Exception ex) {
            FileLogger.logException("onCreate", ex, getClass().getSimpleName());
        }
    }

    @Override
    public void onDestroy() {
        AppUtils.clearActivityLoaded(this, "CustomerSelectionExisting - onDestroy");
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the registration in onResume, so the filter receiver is registered only while
        // the screen is in the foreground.
        unregisterReceiver(filterChangeReceiver);
    }

    @Override
    public void onResume() {
        try {
            super.onResume();
            // Only senders holding the named broadcast permission can deliver the filter-changed
            // action to this receiver.
            registerReceiver(filterChangeReceiver, new IntentFilter("com.evdenor.xnapppresales.INTENT_ACTION_ORDER_FILTER_CHANGED"), "com.evdenor.xnappsales.BROADCAST_PERMISSION", null);
        } catch (Exception ex) {
            FileLogger.logException("onResume", ex, getClass().getSimpleName());
        }
    }
}
