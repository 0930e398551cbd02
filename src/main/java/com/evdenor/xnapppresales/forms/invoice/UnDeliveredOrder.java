/*
 * Shows customers with undelivered orders as groups of an expandable list. Expanding a group shows
 * that customer's orders, and the user can attach an undelivered reason to one order or to a
 * checked batch. OrderDeliveryStatus cursors fill allCustomers and allOrders. customers is the
 * search-filtered view of the first list, and showingOrders holds the expanded customer's orders
 * taken from the second. The checkbox handlers keep these lists and pendingOrders in step and show
 * the next button only while pendingOrders has entries. UnDeliveredReasons is started with request
 * code 1, and onActivityResult writes the chosen reason back through setOrderReason.
 */
package com.evdenor.xnapppresales.forms.invoice;

import app.data.DbCommon;
import app.data.OrderDeliveryStatus;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdenor.xnapppresales.forms.XnappBaseActivity;
import com.evdenor.xnapppresales.structures.UnDeliveredOrderData;
import com.evdenor.xnappsales.ulph.R;

import java.util.ArrayList;

import app.ui.BaseExpandableAdapter;
import app.ui.ThrottledDialogClickListener;

import app.util.AppUtils;
import app.util.CommonMethodsV2;
import app.util.FileLogger;
import app.util.ToastMessage;

/**
 * All screen state lives in public fields that the inner adapter and its click listeners read and
 * write directly. The adapter keeps no copy of customers or showingOrders, so reassigning either
 * field changes what the list shows after the next notifyDataSetChanged.
 */
public class UnDeliveredOrder extends XnappBaseActivity {

    // Activity specific variable declaration
    public ExpandableListView listView;
    /**
     * Created once in initAdapter. Every handler calls notifyDataSetChanged on it after changing
     * the lists.
     */
    public UndeliveredOrderExpandableAdapter adapter;
    /**
     * An ImageView drawn as a checkbox. lv_circle_1 means checked and lv_circle means unchecked,
     * and the row holders use the same two drawables.
     */
    public ImageView selectAllCheckBox;
    /**
     * Every customer read from the cursor. This list is never filtered, so a search can always be
     * undone from it.
     */
    public ArrayList<CustomerItem> allCustomers = new ArrayList<>();
    /**
     * The customers currently shown as groups. Group positions index into this list. After a blank
     * search it is the same list object as allCustomers.
     */
    public ArrayList<CustomerItem> customers = new ArrayList<>();
    /**
     * Orders checked for a batch reason, in the order they were checked. Two entries count as the
     * same order when getOrderNo(), getOrderPrefix() and getCustomerId() all match, and that check keeps duplicates out.
     */
    public ArrayList<UnDeliveredOrderData> pendingOrders = new ArrayList<>();
    /**
     * Every undelivered order loaded for this screen, across all customers. It is the master copy
     * that the check flags and reasons are written to.
     */
    public ArrayList<UnDeliveredOrderData> allOrders;
    /**
     * The expanded customer's orders. These are the same objects as in allOrders. The adapter
     * serves them as the children of whichever group asks.
     */
    public ArrayList<UnDeliveredOrderData> showingOrders;
    /**
     * Each cursor is read completely into the lists and then closed in the load method that opened
     * it.
     */
    public Cursor orderCursor,customerCursor;
    /**
     * Created in initialize and used by the load methods. confirmExit and getGroupView create
     * their own instances.
     */
    public OrderDeliveryStatus dbHelper;
    /**
     * True after select-all has checked every visible customer. Unchecking any order or customer,
     * or a search that shows an unselected customer, sets it back to false.
     */
    public boolean allSelected = false;
    /**
     * Taken from the "CustomerID" extra, default 0. Zero makes loadUndeliveredOrders use
     * getUnDeliveredOrders instead of the per-customer query.
     */
    public int customerId;
    public String searchText = "";
    /**
     * Position of the group this activity last expanded, or -1 when none. A search resets it
     * because positions change with the filtered list.
     */
    public int expandedGroup = -1;
    /**
     * Set by the expand listener and reset to -1 on collapse. The child row click uses it to look
     * up the customer in customers.
     */
    public int selectedGroup = -1;
    /**
     * Starts false and is set true whenever a group is expanded or collapsed through a tap or the
     * single-customer auto-expand. No code here sets it back to false.
     */
    public boolean groupOpen = false;
    /**
     * The order whose row was tapped to open the reasons screen on its own. Every checkbox click
     * clears it, so setOrderReason falls back to it only after a single-row tap.
     */
    public UnDeliveredOrderData selectedOrder;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The base class must run first, because setupToolbars and searchView below come from it.
        super.onCreate(savedInstanceState);
        try {

            FileLogger.writeLog("onCreate", this.getClass().getSimpleName(), 2, "NAV");

            // When AppUtils.checkAndMarkActivityLoaded returns true, the activity finishes before
            // any layout is set. onDestroy calls the matching clearActivityLoaded.
            if (AppUtils.checkAndMarkActivityLoaded(UnDeliveredOrder.this)) {
                finish();
                return;
            }

            setContentView(R.layout.activity_un_delivered_order);

            // Requests a footer menu item with id R.id.item_next. The following lines hide that
            // item and the search view until there is something to act on.
            setupToolbars(true, true, true,
                    false,true,
                    new int[]{R.id.item_next},
                    new int[]{102},
                    getString(R.string.TitleText_UnDelivered_Order));

            // The next button stays hidden until an order is checked. Each checkbox handler shows
            // it while pendingOrders is non-empty and hides it again when the list empties.
            footerToolbar.getMenu().findItem(R.id.item_next).setVisible(false);
            searchView.setVisibility(View.GONE);

            // Any exception from initialize is logged inside it, so onCreate continues to its
            // final log line even if loading fails.
            initialize();

            FileLogger.writeLog("UnDeliveredOrder - onCreate", this.getClass().getSimpleName(), 2, "NAV");

        } catch (Exception ex) {
            FileLogger.logException("onCreate", ex, this.getClass().getSimpleName());
        }
    }

    @Override
    public void onDestroy() {
        // Clears the loaded mark before the base teardown, so a later launch passes the check in
        // onCreate.
        AppUtils.clearActivityLoaded(UnDeliveredOrder.this,"UnDeliveredOrder - onDestroy");
        super.onDestroy();
    }



    @Override
    public void onResume() {
        super.onResume();
        // Reapplied on every resume, not only on creation.
        AppUtils.setLanguage(this);
    }

    @Override
    public void onSearchQueryChanged(String query) {
        try {
            // The raw query is both stored and saved to history. It is trimmed only for the blank
            // test below.
            searchText = query;
            AppUtils.saveHistory(UnDeliveredOrder.this, searchText);
            // A blank or all-space query restores the full list. The open group is closed and
            // group positions are reset first, because they would point at rows of the old list.
            if (expandedGroup != -1) {
                listView.collapseGroup(expandedGroup);
            }
            expandedGroup = -1;
            selectedGroup = -1;
            // A non-blank query replaces customers with a filtered list. A blank one points
            // customers back at allCustomers itself, so later customers.set calls also write into
            // allCustomers.
            if (!searchText.trim().equals("")) {
                filterCustomers();
            } else {
                expandedGroup = -1;
                selectedGroup = -1;
                customers = allCustomers;
                adapter.notifyDataSetChanged();
            }

            // A query can reveal customers that select-all never touched. If any visible customer
            // is unselected, the select-all icon and flag are cleared. For example, select-all
            // while "A" shows customer A1, then clearing the search to show an unselected B1,
            // turns select-all off.
            if (allSelected) {
                boolean isCustomerSelected = false;
                for (int rowNum = 0; rowNum < customers.size(); rowNum++) {
                    CustomerItem objPresoldOrder = customers.get(rowNum);
                    if (!objPresoldOrder.isSelected()) {
                        isCustomerSelected = true;
                        break;
                    }
                }
                if (isCustomerSelected) {
                    selectAllCheckBox.setBackgroundResource(R.drawable.lv_circle);
                    allSelected = false;
                }
            }
        } catch (Exception ex) {
            FileLogger.logException("onBtnSearch", ex, this.getClass().getSimpleName());
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first press of back is handled here. Held-key repeats fall through to the base
        // handler.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            confirmExit();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onCustomMenuItemClick(MenuItem item) {
        // Returns false for any other item, leaving it unhandled here.
        if (item.getItemId() == R.id.item_next){
            proceedToReasons();
            return true;
        }
        return false;
    }

    /**
     * Keeps the customers whose name contains searchText, ignoring case. For example, "ma" matches
     * "Mary Store" because both are uppercased first. When allCustomers is empty, customers is
     * left unchanged. The kept entries are the same CustomerItem objects, so selection flags still
     * reach allCustomers.
     */
    public final void filterCustomers() {
        ArrayList<CustomerItem> arrfilterItem = new ArrayList<>();
        try {
            if (allCustomers.size() > 0) {
                for (int rowNum = 0; rowNum < allCustomers.size(); rowNum++) {
                    CustomerItem objPresoldOrder = allCustomers.get(rowNum);
                    if (objPresoldOrder.getCustomerName().toUpperCase().contains(searchText.toUpperCase())) {
                        arrfilterItem.add(objPresoldOrder);
                    }
                }
                customers = arrfilterItem;
            }
            adapter.notifyDataSetChanged();
        } catch (Exception ex) {
            FileLogger.logException("filterCustomers", ex, this.getClass().getSimpleName());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Request code 1 is the code passed to CommonMethodsV2.launchPendingIntent by both
        // proceedToReasons and the child row click. Cancelled results are ignored.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            try {
                String reasonType = data.getStringExtra("Reason_Type");
                // A missing Reason_Code extra gives 0. That value is still passed on to
                // setOrderReason.
                Integer reasonCode = data.getIntExtra("Reason_Code", 0);
                setOrderReason(reasonType,reasonCode);
                adapter.notifyDataSetChanged();
                // Re-expands the group that was open when the reasons screen started, so the
                // updated reasons are visible.
                if(expandedGroup!=-1){
                    listView.expandGroup(expandedGroup);
                }
            } catch (Exception ex) {
                FileLogger.logException("onActivityResult", ex, this.getClass().getSimpleName());
            }
        }
    }

    /**
     * Decides whether back may leave the screen, based on whether isUnDeliveredOrderExist returns
     * true for customerId.
     */
    public final void confirmExit() {
        OrderDeliveryStatus dbHelper = new OrderDeliveryStatus(UnDeliveredOrder.this);
        if (dbHelper.isUnDeliveredOrderExist(customerId)) {
            // With customerId 0, the dialog has only an OK button with no listener, so the user
            // stays on the screen.
            if (this.customerId == 0) {
                new android.app.AlertDialog.Builder(this)
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setTitle(getString(R.string.Msg_Prompt))
                        .setMessage(getString(R.string.Msg_PreSoldOrderReasonUpdate))
                        .setNeutralButton(getString(R.string.Msg_Ok), null)
                        .show();
            } else {
                // For a single customer, Yes has no listener and keeps the screen open, while No
                // finishes the activity.
                new android.app.AlertDialog.Builder(this)
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setTitle(getString(R.string.Msg_Prompt))
                        .setMessage(getString(R.string.Msg_PreSoldOrderReasonUpdate))
                        .setPositiveButton(getString(R.string.Msg_Yes), null)
                        .setNegativeButton(getString(R.string.Msg_No), new ThrottledDialogClickListener() {
                            @Override
                            public void onThrottledDialogClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        })
                        .show();
            }
        } else {
            // Nothing is still undelivered for this customer, so the screen closes without asking.
            finish();
        }
    }

    public final void initialize() {
        try {
            // Resets all selection state before loading, so nothing from earlier state carries
            // into the new lists.
            selectedOrder = null;
            allSelected = false;
            dbHelper = new OrderDeliveryStatus(UnDeliveredOrder.this);
            // customerId has to be set before loadUndeliveredCustomers and loadUndeliveredOrders
            // below, because both use it to pick their queries.
            customerId = getIntent().getIntExtra("CustomerID", 0);
            listView = findViewById(R.id.explistview_UnDeliveredOrder);
            pendingOrders = new ArrayList<>();
            allOrders = new ArrayList<>();
            showingOrders = new ArrayList<>();

            selectAllCheckBox = findViewById(R.id.chkboxSelectAll);
            // allSelected was just set to false, so this starts the icon as lv_circle.
            if (allSelected) {
                selectAllCheckBox.setBackgroundResource(R.drawable.lv_circle_1);
            } else {
                selectAllCheckBox.setBackgroundResource(R.drawable.lv_circle);
            }
            // The icon is redrawn from the value of allSelected before toggleSelectAll flips it.
            // Clearing selectedOrder makes a later reason result apply to pendingOrders rather
            // than to a previously tapped row.
            selectAllCheckBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view){
                    selectedOrder = null;
                    if (!allSelected) {
                        selectAllCheckBox.setBackgroundResource(R.drawable.lv_circle_1);
                    } else {
                        selectAllCheckBox.setBackgroundResource(R.drawable.lv_circle);
                    }
                    toggleSelectAll();
                }
            });

            // If any group is expanded and tap on the expanded group, then that group should collapse rather than recollapse or expand other group
            listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                @Override
                public boolean onGroupClick(ExpandableListView expandableListView, View view, int groupPosition, long l) {
                    try {
                        // Whatever group was open is collapsed first, so at most one group is open
                        // and showingOrders only has to hold one customer's orders.
                        if (expandedGroup != -1) {
                            selectedGroup = -1;
                            listView.collapseGroup(expandedGroup);
                            groupOpen = true;
                        }

                        // Tapping the group that was open leaves it collapsed from the step above
                        // and sets expandedGroup to -1.
                        if (expandedGroup == groupPosition && groupOpen) {
                            if (expandedGroup != groupPosition && groupOpen) {
                                listView.collapseGroup(groupPosition);
                            } else {
                                expandedGroup = -1;
                            }
                        } else {
                            // For any other group, showingOrders is reloaded with that customer's
                            // orders before expanding, because getChild serves the same list to
                            // every group.
                            if (customers != null) {
                                CustomerItem customerItem = customers.get(groupPosition);
                                loadShowingOrders(customerItem.getCustomerId());
                                adapter.notifyDataSetChanged();
                            }
                            listView.expandGroup(groupPosition);
                            groupOpen = true;
                            expandedGroup = groupPosition;
                        }
                    } catch (Exception ex) {
                        FileLogger.logException("setOnGroupClickListener", ex, getClass().getSimpleName());
                    }
                    // Returning true tells ExpandableListView the tap is handled, so its own
                    // expand or collapse toggle does not run as well.
                    return true;
                }
            });

            // Scroll to the expanded group and remember it as the selected group
            listView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
                @Override
                public void onGroupExpand(int groupPosition) {
                    // setSelectedGroup scrolls the list to the newly expanded group. The child row
                    // click later reads the customer from selectedGroup.
                    listView.setSelectedGroup(groupPosition);
                    selectedGroup = groupPosition;
                }
            });

            // If any group is collapsed, the selected group should be none
            listView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
                @Override
                public void onGroupCollapse(int groupPosition) {
                    selectedGroup = -1;
                }
            });

            // These three calls must run in this order. The adapter is built around the customers
            // list that loadUndeliveredCustomers has just replaced.
            loadUndeliveredCustomers();
            loadUndeliveredOrders();
            initAdapter();

            // With exactly one customer, its group is opened straight away and search is hidden,
            // since there is nothing to filter.
            if (customers != null && customers.size() == 1) {
                searchView.setVisibility(View.GONE);
                CustomerItem customerItem = customers.get(0);
                loadShowingOrders(customerItem.getCustomerId());
                adapter.notifyDataSetChanged();
                listView.expandGroup(0);
                groupOpen = true;
                expandedGroup = 0;
            } else {
                searchView.setVisibility(View.VISIBLE);
            }

        } catch (Exception ex) {
            FileLogger.logException("initialize", ex, this.getClass().getSimpleName());
        }
    }

    /**
     * The adapter constructor assigns customers back to the outer field, and the list counts it
     * reads afterwards come from its overrides, not from these sizes.
     */
    public final void initAdapter() {
        try {
            adapter = new UndeliveredOrderExpandableAdapter(customers.size(), customers, showingOrders.size());
            listView.setAdapter(adapter);
        } catch (Exception ex) {
            FileLogger.logException("setAdapter", ex, this.getClass().getSimpleName());
        }
    }

    public final void loadUndeliveredOrders() {
        try {
            // customerId 0 loads every undelivered order. Any other value loads only that
            // customer's orders.
            if (customerId == 0) {
                orderCursor = dbHelper.getUnDeliveredOrders();
            } else {
                orderCursor = dbHelper.getUnDeliveredOrderList(customerId);
            }

            // A null cursor leaves allOrders as it was. Otherwise allOrders is cleared before the
            // rows are read in.
            if (orderCursor != null) {
                allOrders.clear();
                if (orderCursor.moveToFirst()) {
                    do {
                        UnDeliveredOrderData objOrderItem = new UnDeliveredOrderData();
                        // All columns are read as strings, including the IDs, so matching
                        // elsewhere uses String.equals rather than numeric comparison.
                        objOrderItem.setCustomerId(orderCursor.getString(orderCursor.getColumnIndex("CustomerID")));
                        objOrderItem.setOrderNumber(orderCursor.getString(orderCursor.getColumnIndex("OrderNumber")));
                        objOrderItem.setOrderPrefix(orderCursor.getString(orderCursor.getColumnIndex("PreSoldOrderPrefix")));
                        objOrderItem.setOrderNo(orderCursor.getString(orderCursor.getColumnIndex("PreSoldOrderNumber")));
                        objOrderItem.setReasonType(orderCursor.getString(orderCursor.getColumnIndex("ReasonType")));
                        objOrderItem.setReasonCode(orderCursor.getString(orderCursor.getColumnIndex("ReasonCode")));
                        // Every loaded order starts with setChecked(0). Only the checkbox handlers change
                        // it, using setChecked(1) and setChecked(0).
                        objOrderItem.setChecked(0);
                        allOrders.add(objOrderItem);
                    } while (orderCursor.moveToNext());
                }
                // The cursor is closed only when moveToFirst and every row read succeed. An
                // exception jumps straight to the catch.
                orderCursor.close();
            }
        } catch (Exception ex) {
            FileLogger.logException("setUnDeliveredOrder", ex, this.getClass().getSimpleName());
        }
    }

    /**
     * Keeps the allOrders entries whose getCustomerId() equals the given id. They are the same objects, not
     * copies, so changes through one list show in the other. The list is cleared first so that
     * only one customer's orders are ever held.
     */
    public final void loadShowingOrders(String customerId) {

        try {
            // For example, with allOrders holding orders for customers "7", "7" and "9",
            // loadShowingOrders("7") leaves two entries.
            showingOrders.clear();
            for (int index = 0; index < allOrders.size(); index++) {
                if (allOrders.get(index).getCustomerId().equals(customerId)) {
                    UnDeliveredOrderData UnDeliveredOrderData = allOrders.get(index);
                    showingOrders.add(UnDeliveredOrderData);
                }
            }
        } catch (Exception ex) {
            FileLogger.logException("loadShowingUndeliveredOrderList", ex, this.getClass().getSimpleName());
        }
    }

    public final void loadUndeliveredCustomers() {
        try {
            // New list objects each time. Any list the adapter captured earlier is no longer the
            // one this method fills.
            allCustomers = new ArrayList<>();
            customers = new ArrayList<>();

            // The customerId field is passed here even when it is 0.
            customerCursor = dbHelper.getUnDeliveredCustomers(customerId);
            if (customerCursor != null) {
                if (customerCursor.moveToFirst()) {
                    do {
                        CustomerItem objCustomerItem = new CustomerItem();
                        objCustomerItem.setCustomerId(customerCursor.getString(customerCursor.getColumnIndex("CustomerID")));
                        objCustomerItem.setCustomerName(customerCursor.getString(customerCursor.getColumnIndex("CustomerName")));
                        // The same CustomerItem object is added to both lists, so a selection made
                        // through one list is seen through the other.
                        objCustomerItem.setSelected(false);
                        allCustomers.add(objCustomerItem);
                        customers.add(objCustomerItem);
                    } while (customerCursor.moveToNext());
                }
                customerCursor.close();
            }
        } catch (Exception ex) {
            FileLogger.logException("loadUndeliveredCustomers", ex, this.getClass().getSimpleName());
        }
    }

    /**
     * Sends every checked order to UnDeliveredReasons at once. With nothing checked, a toast asks
     * the user to select an order.
     */
    public final void proceedToReasons() {
        if (pendingOrders.size() > 0) {
            Intent reason = new Intent(UnDeliveredOrder.this, UnDeliveredReasons.class);
            Bundle orderBundle = new Bundle();
            // The list goes into a Bundle under EXTRA_ORDER_DATA, and that Bundle is put on the
            // intent under the same key. putParcelableArrayList requires UnDeliveredOrderData to
            // be Parcelable.
            orderBundle.putParcelableArrayList(UnDeliveredReasons.EXTRA_ORDER_DATA, pendingOrders);
            reason.putExtra(UnDeliveredReasons.EXTRA_ORDER_DATA, orderBundle);
            CommonMethodsV2.launchPendingIntent(UnDeliveredOrder.this,reason,1);
        } else {
            ToastMessage.create(UnDeliveredOrder.this, getString(R.string.Msg_Select_Order), 0).show();
        }
    }

    /**
     * Works only on the visible customers, so with a search active, hidden customers keep their
     * state. Selecting sets setChecked(1) on each of their orders in allOrders, adds any order not yet in
     * pendingOrders, and updates the matching showingOrders entry. Deselecting reverses this.
     * allSelected flips only after the loops have finished.
     */
    public final void toggleSelectAll() {
        try{
            if (!allSelected) {
                for (int index = 0; index < customers.size(); index++) {
                    CustomerItem customerItem = customers.get(index);
                    customerItem.setSelected(true);
                    // The same object is written back to its own slot. setSelected has already
                    // updated it in place.
                    customers.set(index, customerItem);

                    // Finds this customer in allCustomers by ID, so the selection survives when
                    // the search is cleared.
                    for (int index1 = 0; index1 < allCustomers.size(); index1++) {
                        if (allCustomers.get(index1).getCustomerId().equals(customerItem.getCustomerId())) {
                            allCustomers.set(index1, customerItem);
                            break;
                        }
                    }

                    // Scans allOrders rather than showingOrders, so orders of customers whose
                    // groups are collapsed are checked too.
                    for (int index1 = 0; index1 < allOrders.size(); index1++) {
                        UnDeliveredOrderData objPresoldOrderData = allOrders.get(index1);
                        if (objPresoldOrderData.getCustomerId().equals(customerItem.getCustomerId())) {
                            objPresoldOrderData.setChecked(1);
                            allOrders.set(index1, objPresoldOrderData);

                            // Matching on getOrderNo(), getOrderPrefix() and getCustomerId() keeps an order from entering
                            // pendingOrders twice when select-all runs after some orders were
                            // checked by hand.
                            Boolean isExist = false;

                            try {

                                for (int i = 0; i < pendingOrders.size(); i++) {

                                    UnDeliveredOrderData orderData = pendingOrders.get(i);
                                    if (orderData.getOrderNo().equals(objPresoldOrderData.getOrderNo()) && orderData.getOrderPrefix().equals(objPresoldOrderData.getOrderPrefix()) && orderData.getCustomerId().equals(objPresoldOrderData.getCustomerId())) {
                                        isExist = true;
                                        break;
                                    }
                                }

                            } catch (Exception ex) {
                                FileLogger.logException("Exception: ", ex, this.getClass().getSimpleName());
                            }

                            // Only orders not already pending are appended. Orders checked by hand
                            // earlier keep their place in pendingOrders.
                            if (!isExist) {
                                pendingOrders.add(objPresoldOrderData);
                            }

                            // showingOrders holds the same objects as allOrders, so setChecked(1)
                            // here repeats the flag already set above.
                            for (int indexs = 0; indexs < showingOrders.size(); indexs++) {
                                UnDeliveredOrderData orderData = showingOrders.get(indexs);
                                if (objPresoldOrderData.getOrderNo().equals(orderData.getOrderNo()) && objPresoldOrderData.getOrderPrefix().equals(orderData.getOrderPrefix()) && objPresoldOrderData.getCustomerId().equals(orderData.getCustomerId())) {
                                    showingOrders.set(indexs, orderData);
                                    orderData.setChecked(1);
                                    break;
                                }
                            }
                        }
                    }
                }
                // Set after the loops, so a thrown exception leaves allSelected unchanged while
                // some orders may already be checked.
                allSelected = true;
            } else {
                for (int index = 0; index < customers.size(); index++) {
                    CustomerItem customerItem = customers.get(index);
                    customerItem.setSelected(false);
                    customers.set(index, customerItem);

                    for (int index1 = 0; index1 < allCustomers.size(); index1++) {
                        if (allCustomers.get(index1).getCustomerId().equals(customerItem.getCustomerId())) {
                            allCustomers.set(index1, customerItem);
                            break;
                        }
                    }

                    // Unchecking goes through allOrders too, so collapsed customers lose their
                    // checks as well.
                    for (int index1 = 0; index1 < allOrders.size(); index1++) {
                        UnDeliveredOrderData objPresoldOrderData = allOrders.get(index1);
                        if (objPresoldOrderData.getCustomerId().equals(customerItem.getCustomerId())) {
                            objPresoldOrderData.setChecked(0);
                            allOrders.set(index1, objPresoldOrderData);

                            if (showingOrders != null) {
                                for (int indexk = 0; indexk < showingOrders.size(); indexk++) {
                                    UnDeliveredOrderData orderData = showingOrders.get(indexk);
                                    if (objPresoldOrderData.getOrderNo().equals(orderData.getOrderNo()) && objPresoldOrderData.getOrderPrefix().equals(orderData.getOrderPrefix()) && objPresoldOrderData.getCustomerId().equals(orderData.getCustomerId())) {
                                        orderData.setChecked(0);
                                        showingOrders.set(indexk, orderData);
                                        break;
                                    }
                                }
                            }

                            // Removes the first pendingOrders entry with the same number, prefix
                            // and customer. The break is what keeps the index valid after remove.
                            for (int index2 = 0; index2 < pendingOrders.size(); index2++) {
                                UnDeliveredOrderData orderData = pendingOrders.get(index2);
                                if (objPresoldOrderData.getOrderNo().equals(orderData.getOrderNo()) && objPresoldOrderData.getOrderPrefix().equals(orderData.getOrderPrefix()) && objPresoldOrderData.getCustomerId().equals(orderData.getCustomerId())) {
                                    pendingOrders.remove(index2);
                                    break;
                                }
                            }
                        }
                    }
                }
                allSelected = false;
            }
            // The next button tracks pendingOrders. For example, deselecting everything when only
            // select-all had checked orders leaves zero entries and hides it.
            if (pendingOrders.size() == 0) {
                footerToolbar.getMenu().findItem(R.id.item_next).setVisible(false);
            } else {
                footerToolbar.getMenu().findItem(R.id.item_next).setVisible(true);
            }
            adapter.notifyDataSetChanged();
        }catch (Exception ex){
            FileLogger.logException("selectAllCustomerPendingOrders",ex,this.getClass().getSimpleName());
        }
    }

    /**
     * Applies the reason from the reasons screen. It goes to every pending order if any are
     * checked, otherwise only to selectedOrder.
     */
    public final void setOrderReason(String reasonType, Integer reasonCode){

        try {
            // The text DbCommon.getReasonForID returns for the code is stored with setReasonCode,
            // and the row shows it as is.
            String orderReason = DbCommon.getReasonForID(UnDeliveredOrder.this, reasonCode);
            String retReasonType = "";
            // reasonType "1" becomes the salesman label and "2" the customer label. Any other
            // value stores an empty string. For example, "2" with two pending orders gives both
            // the customer label.
            if(reasonType.equals("1")){
                retReasonType = getString(R.string.LblText_SalesmanReason);
            }else if(reasonType.equals("2")){
                retReasonType = getString(R.string.LblText_CustomerReason);
            }

            // pendingOrders is not cleared here, so the same orders stay checked and receive any
            // later reason as well.
            if (pendingOrders.size() > 0) {
                for(int index = 0; index < pendingOrders.size(); index++) {
                    UnDeliveredOrderData pendingOrder = pendingOrders.get(index);
                    pendingOrder.setReasonCode(orderReason);
                    pendingOrder.setReasonType(retReasonType);
                    pendingOrders.set(index,pendingOrder);

                    // Each pending order is matched in allOrders and showingOrders by number,
                    // prefix and customer, and the first match in each list gets the new reason.
                    for(int rowIndex = 0; rowIndex < allOrders.size(); rowIndex++){
                        UnDeliveredOrderData UnDeliveredOrderData = allOrders.get(rowIndex);
                        if(UnDeliveredOrderData.getOrderNo().equals(pendingOrder.getOrderNo()) && UnDeliveredOrderData.getOrderPrefix().equals(pendingOrder.getOrderPrefix()) && UnDeliveredOrderData.getCustomerId().equals(pendingOrder.getCustomerId())){
                            UnDeliveredOrderData.setReasonCode(orderReason);
                            UnDeliveredOrderData.setReasonType(retReasonType);
                            allOrders.set(rowIndex,UnDeliveredOrderData);
                            break;
                        }
                    }

                    if(showingOrders!=null){
                        for(int showingIndex=0; showingIndex < showingOrders.size(); showingIndex++){
                            UnDeliveredOrderData UnDeliveredOrderData = showingOrders.get(showingIndex);
                            if(UnDeliveredOrderData.getOrderNo().equals(pendingOrder.getOrderNo()) && UnDeliveredOrderData.getOrderPrefix().equals(pendingOrder.getOrderPrefix()) && UnDeliveredOrderData.getCustomerId().equals(pendingOrder.getCustomerId())){
                                UnDeliveredOrderData.setReasonCode(orderReason);
                                UnDeliveredOrderData.setReasonType(retReasonType);
                                showingOrders.set(showingIndex,UnDeliveredOrderData);
                                break;
                            }
                        }
                    }
                }
            }else{
                // Without checked orders, only the row tapped last gets the reason. When
                // selectedOrder is null, nothing changes.
                if(showingOrders!=null && selectedOrder!=null){
                    for(int index = 0;index<showingOrders.size();index++){
                        UnDeliveredOrderData preSoldOrderData = showingOrders.get(index);
                        if(preSoldOrderData.getOrderNo().equals(selectedOrder.getOrderNo()) && preSoldOrderData.getOrderPrefix().equals(selectedOrder.getOrderPrefix()) && preSoldOrderData.getCustomerId().equals(selectedOrder.getCustomerId())){
                            preSoldOrderData.setReasonCode(orderReason);
                            preSoldOrderData.setReasonType(retReasonType);
                            showingOrders.set(index,preSoldOrderData);
                            break;
                        }
                    }

                    for(int index = 0;index<allOrders.size();index++){
                        UnDeliveredOrderData preSoldOrderData = allOrders.get(index);
                        if(preSoldOrderData.getOrderNo().equals(selectedOrder.getOrderNo()) && preSoldOrderData.getOrderPrefix().equals(selectedOrder.getOrderPrefix()) && preSoldOrderData.getCustomerId().equals(selectedOrder.getCustomerId())){
                            preSoldOrderData.setReasonCode(orderReason);
                            preSoldOrderData.setReasonType(retReasonType);
                            allOrders.set(index,preSoldOrderData);
                            break;
                        }
                    }
                }
            }
        } catch (Exception ex) {
            FileLogger.logException("setModifiedStatus", ex, this.getClass().getSimpleName());
        }
    }


    /**
     * One group row. The same instance sits in allCustomers and in customers, so setSelected
     * through either list shows in both.
     */
    public class CustomerItem {
        public String customerId;
        public String customerName;
        public boolean selected;

        public String getCustomerId() {
            return customerId;
        }

        public void setCustomerId(String customerId) {
            this.customerId = customerId;
        }

        public String getCustomerName() {
            return customerName;
        }

        public void setCustomerName(String customerName) {
            this.customerName = customerName;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }

    /**
     * Cached views for a group row, stored on the row with setTag so recycled rows skip
     * findViewById.
     */
    public class CustomerViewHolder {
        public TextView customerCodeText, customerNameText, pendingOrdersText;
        public ImageView checkBox;
        public LinearLayout mainLayout;
    }

    /**
     * Cached views for an order row, reused the same way as CustomerViewHolder.
     */
    public class OrderViewHolder {
        public TextView orderNoText, reasonCodeText, reasonTypeText;
        public ImageView checkBox;
        public LinearLayout mainLayout;
    }

    /**
     * Groups are the entries of customers and children are the entries of showingOrders, both read
     * from the enclosing activity at call time.
     */
    public class UndeliveredOrderExpandableAdapter extends BaseExpandableAdapter {

        public UndeliveredOrderExpandableAdapter(int titleSize, ArrayList<CustomerItem> arrGroup, int childDataSize) {
            super(titleSize,childDataSize);
            try{
                // Points the activity's customers field at the given list. initAdapter passes
                // customers itself, so this keeps the same list.
                customers = arrGroup;
            }catch (Exception ex){
                FileLogger.logException("UndeliveredOrderExpandableAdapter",ex,UndeliveredOrderExpandableAdapter.class.getSimpleName());
            }
        }

        /**
         * groupNo is ignored. Only one customer's orders are loaded at a time, so every group
         * returns the entry of showingOrders at childPosition.
         */
        @Override
        public Object getChild(int groupNo, int childPosition) {
            if (showingOrders != null && showingOrders.size() > 0) {
                return showingOrders.get(childPosition);
            } else {
                return null;
            }
        }

        @Override
        public View getChildView(int groupNo, final int childPosition, boolean isLastChild, View convertView, ViewGroup viewGroup) {

            View view = convertView;
            OrderViewHolder holder = null;
            try {
                // A new row is inflated only when no recycled view is offered. Otherwise the
                // holder comes back from the tag.
                if (view == null) {
                    holder = new OrderViewHolder();
                    LayoutInflater inflator = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    view = inflator.inflate(R.layout.activity_undelivered_order_listview, null);
                    holder.orderNoText = view.findViewById(R.id.tvOrderNo);
                    holder.reasonCodeText = view.findViewById(R.id.tvReasonCode);
                    holder.reasonTypeText = view.findViewById(R.id.tvReasonType);
                    holder.checkBox = view.findViewById(R.id.chkboxOrder);
                    holder.mainLayout = view.findViewById(R.id.linMain);

                    view.setTag(holder);
                } else {
                    holder = (OrderViewHolder) view.getTag();
                }

                if (holder != null) {

                    // The row shows the order number and the stored reason type and text, which
                    // are empty until a reason is set.
                    if (showingOrders != null) {
                        final UnDeliveredOrderData orderData = showingOrders.get(childPosition);
                        holder.orderNoText.setText(orderData.getOrderNumber());
                        holder.reasonTypeText.setText(orderData.getReasonType());
                        holder.reasonCodeText.setText(orderData.getReasonCode());

                        holder.mainLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                try {
                                    // A tap on the row body opens the reasons screen for this one
                                    // order, but only while no orders are checked. With a batch
                                    // pending, taps do nothing, and the next button is used
                                    // instead.
                                    if (pendingOrders.size() == 0) {
                                        selectedOrder = orderData;
                                        Intent reason = new Intent(UnDeliveredOrder.this, UnDeliveredReasons.class);
                                        // The customer comes from selectedGroup, which the expand
                                        // listener set when this group opened.
                                        reason.putExtra("CustomerId",customers.get(selectedGroup).getCustomerId());
                                        reason.putExtra("CustomerName",customers.get(selectedGroup).getCustomerName());
                                        reason.putExtra("Order_Prefx",orderData.getOrderPrefix());
                                        reason.putExtra("Order_No",orderData.getOrderNo());
                                        reason.putExtra("Reason_Type",orderData.getReasonType());
                                        reason.putExtra("Reason_Code",orderData.getReasonCode());
                                        CommonMethodsV2.launchPendingIntent(UnDeliveredOrder.this,reason,1);
                                    }
                                }catch (Exception ex){
                                    FileLogger.logException("linMain.setOnClickListener - childview", ex, getClass().getSimpleName());
                                }

                            }
                        });
                        // The tag is set to the child position, but the click handler below uses
                        // the captured orderData instead.
                        holder.checkBox.setTag(childPosition);

                        // The icon comes from the order's checked flag, so recycled rows redraw
                        // correctly on every bind.
                        if (orderData.getChecked() == 1) {
                            holder.checkBox.setBackgroundResource(R.drawable.lv_circle_1);
                        } else {
                            holder.checkBox.setBackgroundResource(R.drawable.lv_circle);
                        }
                        holder.checkBox.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                try{
                                    selectedOrder = null;
                                    // Checking sets the flag on the shared object. If an entry
                                    // with the same number, prefix and customer is already
                                    // pending, it is replaced by this object instead of adding a
                                    // second one.
                                    if (orderData.getChecked() == 0) {
                                        Boolean isExist = false;
                                        orderData.setChecked(1);
                                        try {
                                            for (int i = 0; i < pendingOrders.size(); i++) {
                                                UnDeliveredOrderData orderData1 = pendingOrders.get(i);
                                                if (orderData1.getOrderNo().equals(orderData.getOrderNo()) && orderData1.getOrderPrefix().equals(orderData.getOrderPrefix()) && orderData1.getCustomerId().equals(orderData.getCustomerId())) {
                                                    isExist = true;
                                                    pendingOrders.set(i, orderData);
                                                    break;
                                                }
                                            }
                                        } catch (Exception ex) {
                                            FileLogger.logException("Exception: ", ex, getClass().getSimpleName());
                                        }

                                        if (!isExist) {
                                            pendingOrders.add(orderData);
                                        }

                                        // allOrders and showingOrders normally already hold this
                                        // exact object. These loops write it back at its matching
                                        // slot.
                                        for (int j = 0; j < allOrders.size(); j++) {
                                            UnDeliveredOrderData orderData1 = allOrders.get(j);
                                            if (orderData1.getOrderNo().equals(orderData.getOrderNo()) && orderData1.getOrderPrefix().equals(orderData.getOrderPrefix()) && orderData1.getCustomerId().equals(orderData.getCustomerId())) {
                                                allOrders.set(j, orderData);
                                                break;
                                            }
                                        }

                                        if (showingOrders != null) {
                                            for (int k = 0; k < showingOrders.size(); k++) {
                                                UnDeliveredOrderData orderData1 = showingOrders.get(k);
                                                if (orderData1.getOrderNo().equals(orderData.getOrderNo()) && orderData1.getOrderPrefix().equals(orderData.getOrderPrefix()) && orderData1.getCustomerId().equals(orderData.getCustomerId())) {
                                                    showingOrders.set(k, orderData);
                                                    break;
                                                }
                                            }
                                        }

                                    } else {
                                        // Unchecking removes the first pending match before
                                        // clearing the flag. The customer's own checkmark is not
                                        // changed.
                                        for (int l = 0; l < pendingOrders.size(); l++) {
                                            UnDeliveredOrderData orderData1 = pendingOrders.get(l);
                                            if (orderData1.getOrderNo().equals(orderData.getOrderNo()) && orderData1.getOrderPrefix().equals(orderData.getOrderPrefix()) && orderData1.getCustomerId().equals(orderData.getCustomerId())) {
                                                pendingOrders.remove(l);
                                                break;
                                            }
                                        }

                                        orderData.setChecked(0);
                                        for (int m = 0; m < allOrders.size(); m++) {
                                            UnDeliveredOrderData orderData1 = allOrders.get(m);
                                            if (orderData1.getOrderNo().equals(orderData.getOrderNo()) && orderData1.getOrderPrefix().equals(orderData.getOrderPrefix()) && orderData1.getCustomerId().equals(orderData.getCustomerId())) {
                                                allOrders.set(m, orderData);
                                                break;
                                            }
                                        }

                                        // Any unchecked order turns off select-all and redraws its
                                        // icon, since not everything is checked any more.
                                        if (showingOrders != null) {
                                            if (allSelected) {
                                                selectAllCheckBox.setBackgroundResource(R.drawable.lv_circle);
                                            }
                                            allSelected = false;
                                            for (int n = 0; n < showingOrders.size(); n++) {
                                                UnDeliveredOrderData orderData1 = showingOrders.get(n);
                                                if (orderData1.getOrderNo().equals(orderData.getOrderNo()) && orderData1.getOrderPrefix().equals(orderData.getOrderPrefix()) && orderData1.getCustomerId().equals(orderData.getCustomerId())) {
                                                    showingOrders.set(n, orderData);
                                                    break;
                                                }
                                            }
                                        }
                                    }

                                    // Shows or hides the next button after every order toggle,
                                    // depending on whether anything is still pending.
                                    if (pendingOrders.size() == 0) {
                                        footerToolbar.getMenu().findItem(R.id.item_next).setVisible(false);
                                    } else {
                                        footerToolbar.getMenu().findItem(R.id.item_next).setVisible(true);
                                    }

                                    adapter.notifyDataSetChanged();
                                }catch (Exception ex){
                                    FileLogger.logException("chkboxImage.setOnClickListener - childview",ex,getClass().getSimpleName());
                                }
                            }
                        });
                    }
                }

            } catch (Exception ex) {
                FileLogger.logException("getChildView", ex, UndeliveredOrderExpandableAdapter.class.getSimpleName());
            }

            return view;
        }

        /**
         * The parameter is the group position and is ignored. Each group reports the size of
         * showingOrders, but only the expanded group's children are drawn.
         */
        @Override
        public int getChildrenCount(int titleSize) {
            if (showingOrders != null && showingOrders.size() > 0) {
                return showingOrders.size();
            } else {
                return 0;
            }
        }

        /**
         * Returns null while customers is null or empty.
         */
        @Override
        public Object getGroup(int groupPosition) {
            if (customers != null && customers.size() > 0) {
                return customers.get(groupPosition);
            } else {
                return null;
            }
        }

        /**
         * Zero groups when customers is null or empty, so an empty search result shows an empty
         * list.
         */
        @Override
        public int getGroupCount() {
            if (customers != null && customers.size() > 0) {
                return customers.size();
            } else {
                return 0;
            }
        }

        /**
         * Binds a customer row from customers. The pending count and background are queried from
         * the database on every bind.
         */
        @Override
        public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup viewGroup) {

            View view = convertView;
            CustomerViewHolder holder = null;

            try {
                if (view == null) {
                    holder = new CustomerViewHolder();
                    LayoutInflater inflater = (LayoutInflater) UnDeliveredOrder.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    view = inflater.inflate(R.layout.undeliveredorderlist, null);
                    holder.customerNameText = (TextView) view.findViewById(R.id.tvCustomerName);
                    holder.customerCodeText = (TextView) view.findViewById(R.id.tvCustCode);
                    holder.pendingOrdersText = (TextView) view.findViewById(R.id.tvPendingOrders);
                    holder.checkBox = (ImageView) view.findViewById(R.id.chkboxCustomer);
                    holder.mainLayout = view.findViewById(R.id.linMainLayout);

                    view.setTag(holder);
                } else {
                    holder = (CustomerViewHolder) view.getTag();
                }

                if (holder != null) {
                    if (customers != null) {
                        final CustomerItem customerItem = customers.get(groupPosition);
                        holder.customerNameText.setText(customerItem.getCustomerName());
                        holder.customerCodeText.setText(customerItem.getCustomerId());
                        // The count shown is the value of getUnDeliveredOrderCount for the
                        // customer's ID. Integer.valueOf needs a numeric ID, and a non-numeric one
                        // throws into the outer catch, leaving the row's earlier contents.
                        OrderDeliveryStatus dbHelper = new OrderDeliveryStatus(UnDeliveredOrder.this);
                        int undeliveredCount = dbHelper.getUnDeliveredOrderCount(Integer.valueOf(customerItem
                                .getCustomerId()));
                        holder.pendingOrdersText.setText(String.valueOf(undeliveredCount));

                        // Customers for whom isUnDeliveredOrderExist is false get lv_bg_sel_v2,
                        // and the rest get lv_bg_v2.
                        if (!dbHelper.isUnDeliveredOrderExist(Integer.valueOf(customerItem
                                .getCustomerId()))) {
                            holder.mainLayout.setBackgroundResource(R.drawable.lv_bg_sel_v2);
                        } else {
                            holder.mainLayout.setBackgroundResource(R.drawable.lv_bg_v2);
                        }

                        // The checkmark mirrors CustomerItem.isSelected, so a recycled view is
                        // redrawn from the data.
                        holder.checkBox.setTag(groupPosition);
                        if (customerItem.isSelected()) {
                            holder.checkBox.setBackgroundResource(R.drawable.lv_circle_1);
                        } else {
                            holder.checkBox.setBackgroundResource(R.drawable.lv_circle);
                        }

                        holder.checkBox.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View view) {
                                try{
                                    selectedOrder = null;
                                    // Checking a customer marks the customer in both lists and
                                    // sets setChecked(1) on all of its orders. Orders not yet pending are
                                    // added. These loops over showingOrders do not stop at the
                                    // first match, so every matching entry is replaced.
                                    if (!customerItem.isSelected()) {
                                        for (int i = 0; i < customers.size(); i++) {
                                            CustomerItem customer = customers.get(i);
                                            if (customer.getCustomerId().equals(customerItem.getCustomerId())) {
                                                customer.setSelected(true);
                                                customers.set(i, customer);
                                                for (int j = 0; j < allCustomers.size(); j++) {
                                                    if (allCustomers.get(j).getCustomerId().equals(customer.getCustomerId())) {
                                                        allCustomers.set(j, customer);
                                                        break;
                                                    }
                                                }
                                                break;
                                            }
                                        }

                                        // Scans allOrders, so the customer's orders are checked
                                        // even when its group is collapsed and showingOrders holds
                                        // another customer's orders.
                                        for (int k = 0; k < allOrders.size(); k++) {
                                            UnDeliveredOrderData orderData = allOrders.get(k);
                                            if (orderData.getCustomerId().equals(customerItem.getCustomerId())) {
                                                orderData.setChecked(1);
                                                allOrders.set(k, orderData);

                                                boolean isExist = false;
                                                try {
                                                    for (int l = 0; l < pendingOrders.size(); l++) {
                                                        UnDeliveredOrderData orderData1 = pendingOrders.get(l);
                                                        if (orderData1.getOrderNo().equals(orderData.getOrderNo()) && orderData1.getOrderPrefix().equals(orderData.getOrderPrefix()) && orderData1.getCustomerId().equals(orderData.getCustomerId())) {
                                                            isExist = true;
                                                            pendingOrders.set(l, orderData);
                                                            break;
                                                        }
                                                    }
                                                } catch (Exception ex) {
                                                    FileLogger.logException("Exception: ", ex, getClass().getSimpleName());
                                                }

                                                if (!isExist) {
                                                    pendingOrders.add(orderData);
                                                }

                                                if (showingOrders != null) {
                                                    for (int m = 0; m < showingOrders.size(); m++) {
                                                        UnDeliveredOrderData orderData1 = showingOrders.get(m);
                                                        if (orderData1.getOrderNo().equals(orderData.getOrderNo()) && orderData1.getOrderPrefix().equals(orderData.getOrderPrefix()) && orderData1.getCustomerId().equals(orderData.getCustomerId())) {
                                                            showingOrders.set(m, orderData);
                                                        }
                                                    }
                                                }
                                            }
                                        }

                                    } else {
                                        // Unchecking a customer also clears select-all. Each of
                                        // the customer's orders is set to setChecked(0) and its first match
                                        // is removed from pendingOrders.
                                        for (int n = 0; n < customers.size(); n++) {
                                            CustomerItem customer = customers.get(n);
                                            if (customer.getCustomerId().equals(customerItem.getCustomerId())) {
                                                customer.setSelected(false);
                                                customers.set(n, customer);
                                                if (allSelected) {
                                                    selectAllCheckBox.setBackgroundResource(R.drawable.lv_circle);
                                                }
                                                allSelected = false;

                                                for (int o = 0; o < allCustomers.size(); o++) {
                                                    if (allCustomers.get(o).getCustomerId().equals(customer.getCustomerId())) {
                                                        allCustomers.set(o, customer);
                                                        break;
                                                    }
                                                }
                                                break;
                                            }
                                        }

                                        // Each of this customer's orders in allOrders is
                                        // unchecked, whether or not its group is expanded.
                                        for (int p = 0; p < allOrders.size(); p++) {
                                            UnDeliveredOrderData orderData = allOrders.get(p);
                                            if (orderData.getCustomerId().equals(customerItem.getCustomerId())) {
                                                orderData.setChecked(0);
                                                allOrders.set(p, orderData);

                                                if (showingOrders != null) {
                                                    for (int q = 0; q < showingOrders.size(); q++) {
                                                        UnDeliveredOrderData orderData1 = showingOrders.get(q);
                                                        if (orderData1.getOrderNo().equals(orderData.getOrderNo()) && orderData1.getOrderPrefix().equals(orderData.getOrderPrefix()) && orderData1.getCustomerId().equals(orderData.getCustomerId())) {
                                                            showingOrders.set(q, orderData);
                                                        }
                                                    }
                                                }

                                                // Removes at most one pending entry per order. The
                                                // break keeps the index valid after remove.
                                                for (int r = 0; r < pendingOrders.size(); r++) {
                                                    UnDeliveredOrderData orderData1 = pendingOrders.get(r);
                                                    if (orderData.getOrderNo().equals(orderData1.getOrderNo()) && orderData.getOrderPrefix().equals(orderData1.getOrderPrefix()) && orderData.getCustomerId().equals(orderData1.getCustomerId())) {
                                                        pendingOrders.remove(r);
                                                        break;
                                                    }
                                                }
                                            }
                                        }
                                    }

                                    // Same rule as the other handlers: the next button shows only
                                    // while pendingOrders is non-empty.
                                    if (pendingOrders.size() == 0) {
                                        footerToolbar.getMenu().findItem(R.id.item_next).setVisible(false);
                                    } else {
                                        footerToolbar.getMenu().findItem(R.id.item_next).setVisible(true);
                                    }

                                    adapter.notifyDataSetChanged();
                                }catch (Exception ex){
                                    FileLogger.logException("chkboxImage.setOnClickListener - GroupView",ex,getClass().getSimpleName());
                                }
                            }
                        });
                    }
                }
            } catch (Exception ex) {
                FileLogger.logException("getGroupView", ex, UndeliveredOrderExpandableAdapter.class.getSimpleName());
            }

            return view;
        }

        /**
         * Returning true lets ExpandableListView treat order rows as selectable children.
         */
        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }
    }
}
