/*
 * Shows the session customer's order history as a list and lets the user narrow it by order
 * status. onCreate loads the status table into the static orderStatuses first, then builds one
 * OrderItem per history row in allOrders, copies them into filteredOrders and binds
 * OrderListAdapter. The adapter's getView turns each order's status code into text from
 * orderStatuses. The filter menu opens FilterOrderHistory under filterRequestCode, and its
 * "SELECTEDID" result (-2 meaning all) becomes statusFilter before applyFilter rebinds the list. A
 * row click sends the order at that position to OrderHistorySummary, taken from allOrders or
 * filteredOrders to match the bound list.
 */
package com.evdenor.xnapppresales.forms;

import app.data.AppStartup;
import app.data.CustomerSession;
import app.data.OrderHistoryQueries;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evdenor.xnappsales.ulph.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

import app.model.OrderItem;

import app.ui.ThrottledItemClickListener;

import app.util.AppSettings;
import app.util.AppUtils;
import app.util.CommonMethodsV2;
import app.util.FileLogger;

public class OrderHistoryList extends XnappBaseActivity {

    /**
     * Query helper created in onCreate; loadOrders and loadOrderStatuses both use it, so they must
     * run after it is set.
     */
    public OrderHistoryQueries repository;
    /**
     * Every order of the customer in query order; filtering never changes this list.
     */
    public ArrayList<OrderItem> allOrders;

    /**
     * Request code for FilterOrderHistory; onActivityResult reacts only to this code.
     */
    public int filterRequestCode = 1;
    public OrderListAdapter adapter;
    public ListView orderListView;

    /**
     * Orders matching statusFilter, rebuilt by applyFilter; loadOrders first fills it with all
     * orders so clicks line up before any filter is chosen.
     */
    public ArrayList<OrderItem> filteredOrders;
    /**
     * Static, so one list is shared by every instance and replaced on each loadOrderStatuses call;
     * getView reads it for every row.
     */
    public static ArrayList<OrderStatus> orderStatuses;
    /**
     * Status code to show, where -2 shows all orders. It is 0 until a filter result arrives, and
     * the click handler reads filteredOrders for any value other than -2.
     */
    public int statusFilter;

    /**
     * Default activity life cycle callback method implementation.
     * @param savedInstanceState Saved state bundle of the activity.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            FileLogger.writeLog("onCreate : start", "OrderHistoryList", 2, "TRACE");
            setContentView(R.layout.activity_orderhistory_list);
            setupToolbars(false, false, true, true, false,null, new int[]{R.id.item_filter}, getString(R.string.LblText_OrderHistory));

            repository = new OrderHistoryQueries();
            allOrders = new ArrayList<>();
            filteredOrders = new ArrayList<>();

            orderListView = (ListView)findViewById(R.id.listViewOrderHistory);

            // Statuses load before orders so orderStatuses is ready when the adapter first draws
            // rows.
            loadOrderStatuses();
            loadOrders();

            orderListView.setOnItemClickListener(new ThrottledItemClickListener() {
                /**
                 * Opens the summary of the clicked order.
                 *
                 * @param parent   The AdapterView where the click happened.
                 * @param view     The view within the AdapterView that was clicked.
                 * @param position The position of the view in the adapter.
                 * @param id       The row id of the item that was clicked.
                 */
                @Override
                public void onThrottledItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent orderHistorySummary = new Intent(OrderHistoryList.this, OrderHistorySummary.class);
                    // Uses the same list the adapter was built from, so the position maps to the
                    // clicked row. That is allOrders after a -2 filter and filteredOrders
                    // otherwise, which before any filter holds the same orders as allOrders.
                    if(statusFilter == -2)
                        orderHistorySummary.putExtra(OrderHistorySummary.ORDER_HISTORY_EXTRA, allOrders.get(position));
                    else
                        orderHistorySummary.putExtra(OrderHistorySummary.ORDER_HISTORY_EXTRA, filteredOrders.get(position));
                    // Request code 0 differs from filterRequestCode, so the summary's result does
                    // not change the filter.
                    CommonMethodsV2.launchPendingIntent(OrderHistoryList.this, orderHistorySummary, 0);
                }
            });
        }
        catch (Exception ex) {
            // An exception during setup is only logged; whatever loaded before it stays on screen.
            FileLogger.logException("onCreate", ex, getClass().getSimpleName());
        }
    }

    /**
     * Launch filter activity .
     * @param item Selected menu item.
     * @return true when the filter item was handled.
     */
    @Override
    public boolean onCustomMenuItemClick(MenuItem item) {

        boolean handled = false;
        // Only the filter item is handled; any other id returns false.
        switch (item.getItemId())
        {
            case R.id.item_filter:
                Intent filterIntent = new Intent(this, FilterOrderHistory.class);
                CommonMethodsV2.launchPendingIntent(this, filterIntent, filterRequestCode);
                handled = true;
                break;

        }
        return handled;
    }

    /**
     * Loads the order history of the current customer and shows it in the list.
     */

    public void loadOrders()
    {
        Cursor cursor = null;
        try
        {
            FileLogger.writeLog("getOrderListData : start", "OrderHistoryList", 2, "TRACE");

            // Rows are read for CustomerSession.getCustomerId() at the moment of the call.
            cursor = repository.getOrderHistoryList(this, CustomerSession.getCustomerId());

            if(cursor != null)
            {
                if (cursor.moveToFirst())
                {
                    do
                    {
                        OrderItem entity = new OrderItem();
                        entity.setOrderNo(cursor.getString(cursor.getColumnIndex("OrderNo")));
                        entity.setInvoiceNo(cursor.getString(cursor.getColumnIndex("InvoiceNo")));
                        // OrderDate is reformatted with the pattern dd/MM/yyyy in an English
                        // locale before it is stored.
                        entity.setOrderDate(AppUtils.getFormattedDateFull(
                                cursor.getString(cursor.getColumnIndex("OrderDate")),
                                new SimpleDateFormat("dd/MM/yyyy", new Locale("en")), true));
                        entity.setTotalAmount(cursor.getDouble(cursor.getColumnIndex("TotalAmount")));
                        entity.setOrderStatus(cursor.getInt(cursor.getColumnIndex("OrderStatus")));
                        entity.setSalesType(cursor.getInt(cursor.getColumnIndex("SalesType")));
                        entity.setInternalDocumentNo(cursor.getString(cursor.getColumnIndex("InternalDocumentNo")));

                        entity.setTotalTax(cursor.getDouble(cursor.getColumnIndex("TotalTax")));
                        entity.setDiscountAmount(cursor.getDouble(cursor.getColumnIndex("DiscountAmt")));
                        // Runs one more query per order to count its detail lines.
                        entity.setItemCount(repository.getOrderHistoryDetailLineCount(this, entity));

                        allOrders.add(entity);
                    }
                    while (cursor.moveToNext());
                }

                // With no orders no adapter is set, so the list stays empty and filteredOrders
                // stays empty.
                if(allOrders.size() > 0)
                {
                    filteredOrders.addAll(allOrders);

                    adapter = new OrderListAdapter(allOrders);
                    orderListView.setAdapter(adapter);
                }
            }
        }
        catch (Exception ex)
        {
            FileLogger.logException("getOrderListData", ex, getClass().getSimpleName());
        }
        finally
        {
            // Closed in finally, so the cursor is released even when reading a row throws.
            if(cursor != null)
                cursor.close();
        }
    }

    public void loadOrderStatuses()
    {
        Cursor cursor = null;
        try
        {
            FileLogger.writeLog("getOrderStatus : start", "OrderHistoryList", 2, "TRACE");

            // Replaced on each call, so reloading does not double the entries.
            orderStatuses = new ArrayList<>();

            cursor = repository.getOrderStatus(this);
            // A non-null but empty cursor leaves orderStatuses empty, which makes getView fall
            // back to its own hard-coded texts.
            if(cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        OrderStatus entity = new OrderStatus();
                        entity.setStatusId(cursor.getInt(cursor.getColumnIndex("StatusID")));
                        entity.setDescription(cursor.getString(cursor.getColumnIndex("Description")));
                        entity.setAlternateDescription(cursor.getString(cursor.getColumnIndex("DescriptionA")));
                        entity.setColorCode(cursor.getString(cursor.getColumnIndex("ColorCode")));
                        entity.setStatusImageUrl(cursor.getString(cursor.getColumnIndex("StatusImageURL")));
                        entity.setModifiedDateTime(cursor.getString(cursor.getColumnIndex("ModifiedDateTime")));
                        orderStatuses.add(entity);

                    } while (cursor.moveToNext());
                }
            }
            else {
                // no status table: build the local statuses -1..5
                int pCounter = -1;
                // Both description fields get the same resource string, so the language choice in
                // getView shows the same text either way. Pass 0 creates id -1 and the seventh
                // pass creates id 5.
                for (int index = 0; index < 7; index++) {
                    OrderStatus status = new OrderStatus();
                    status.setStatusId(pCounter);
                    if (pCounter == -1) {
                        status.setDescription(getResources().getString(R.string.order_status_pending));
                        status.setAlternateDescription(getResources().getString(R.string.order_status_pending));
                    } else if (pCounter == 0) {
                        status.setDescription(getResources().getString(R.string.order_status_acknowledged));
                        status.setAlternateDescription(getResources().getString(R.string.order_status_acknowledged));
                    } else if (pCounter == 1) {
                        status.setDescription(getResources().getString(R.string.order_status_delivered));
                        status.setAlternateDescription(getResources().getString(R.string.order_status_delivered));
                    } else if (pCounter == 2) {
                        status.setDescription(getResources().getString(R.string.order_status_cancelled));
                        status.setAlternateDescription(getResources().getString(R.string.order_status_cancelled));
                    } else if (pCounter == 3) {
                        status.setDescription(getResources().getString(R.string.order_status_invoiced));
                        status.setAlternateDescription(getResources().getString(R.string.order_status_invoiced));
                    } else if (pCounter == 4) {
                        status.setDescription(getResources().getString(R.string.order_status_blocked));
                        status.setAlternateDescription(getResources().getString(R.string.order_status_blocked));
                    } else if (pCounter == 5) {
                        status.setDescription(getResources().getString(R.string.order_status_acknowledged_with_changes));
                        status.setAlternateDescription(getResources().getString(R.string.order_status_acknowledged_with_changes));
                    } else if (pCounter == 6) {
                        status.setDescription(getResources().getString(R.string.order_status_unsussessful_delivery));
                        status.setAlternateDescription(getResources().getString(R.string.order_status_unsussessful_delivery));
                    }
                    orderStatuses.add(status);
                    pCounter++;
                }
            }
        }
        catch (Exception ex)
        {
            FileLogger.logException("getOrderStatus", ex, getClass().getSimpleName());
        }
        finally
        {
            if(cursor != null)
                cursor.close();
        }
    }


    /**
     * Rebuilds the bound list from allOrders for statusFilter. With -2 the adapter wraps allOrders
     * and filteredOrders is left cleared. Otherwise filteredOrders receives, in original order,
     * each order whose status equals statusFilter; e.g. filter 3 over statuses [1, 3, 3] keeps the
     * last two. A filter matching nothing binds an empty list.
     */
    public void applyFilter() {
        try {
            FileLogger.writeLog("filterOrderHistory : start", "OrderHistoryList", 2, "TRACE");
            filteredOrders.clear();

            if (statusFilter == -2) {
                adapter = new OrderListAdapter(allOrders);
                orderListView.setAdapter(adapter);
            } else {
                for (int orderIndex = 0; orderIndex < allOrders.size(); orderIndex++) {
                    if (allOrders.get(orderIndex).getOrderStatus() == statusFilter) {
                        filteredOrders.add(allOrders.get(orderIndex));
                    }
                }
                adapter = new OrderListAdapter(filteredOrders);
                orderListView.setAdapter(adapter);
            }
        } catch (Exception ex) {
            FileLogger.logException("filterOrderHistory", ex, getClass().getSimpleName());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results without data are ignored, and a missing "SELECTEDID" extra defaults to -2, which
        // shows all orders.
        if (requestCode == filterRequestCode && data != null) {
            statusFilter = data.getIntExtra("SELECTEDID", -2);
            applyFilter();
        }
    }

    /**
     * Adapter that shows one row per order.
     */
    public class OrderListAdapter extends BaseAdapter {

        public ArrayList<OrderItem> orders = new ArrayList<>();


        public OrderListAdapter(ArrayList<OrderItem> orders) {
            try {
                // Keeps the caller's list itself rather than a copy, so later changes to that list
                // change what this adapter returns.
                this.orders = orders;
            }
            catch (Exception e) {
                FileLogger.logException("OrderHistoryDetailsAdapter", e, OrderListAdapter.class.getSimpleName());
            }
        }

        @Override
        public int getCount() {
            return orders.size();
        }

        @Override
        public Object getItem(int position) {
            return orders.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, so ids follow list order, not the order number.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            View newView = convertView;
            OrderRowHolder holder = null;
            String statusDesc = null;

            try {

                // Inflates a row and caches its views in an OrderRowHolder stored as the view's
                // tag; a recycled view reuses that holder and skips the lookups.
                if (convertView == null) {

                    holder = new OrderRowHolder();
                    LayoutInflater inflater = (LayoutInflater)OrderHistoryList.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                    newView = inflater.inflate(R.layout.orderhistory_row, null);

                    holder.imgSalesType = (ImageView) newView.findViewById(R.id.imgSalesType);
                    holder.tvOrderNo = (TextView) newView.findViewById(R.id.tvOrderNo);
                    holder.tvOrderDate = (TextView) newView.findViewById(R.id.tvOrderDate);
                    holder.tvTotalAmt = (TextView) newView.findViewById(R.id.tvTotalAmt);
                    holder.tvStatus = (TextView) newView.findViewById(R.id.tvStatus);
                    holder.tvInvoiceNo = (TextView) newView.findViewById(R.id.tvInvoiceNo);
                    holder.tvItemCount = (TextView) newView.findViewById(R.id.tvItemCount);

                    newView.setTag(holder);

                } else {
                    holder = (OrderRowHolder) newView.getTag();
                }

                if (holder != null) {

                    FileLogger.writeLog("getView : start", "OrderHistoryList", 2, "TRACE");


                    OrderItem order = orders.get(position);


                    //Appsales/presale image logo set
                    if (order.getSalesType() == 2) {
                        holder.imgSalesType.setImageDrawable(getResources().getDrawable(R.drawable.ic_presales));

                    } else {
                        holder.imgSalesType.setImageDrawable(getResources().getDrawable(R.drawable.ic_appsales));

                    }


                    holder.tvOrderNo.setText(AppUtils.trimNullString(order.getOrderNo()));
                    holder.tvOrderDate.setText(AppUtils.trimNullString(order.getOrderDate()));
                    // The total is rounded to AppStartup.getSequenceLength() decimal places and
                    // then formatted.
                    holder.tvTotalAmt.setText(AppUtils.formatDouble(AppUtils.roundDecimal(order.getTotalAmount(), AppStartup.getSequenceLength())));

                    // Builds text such as "(3 " + the Text_Items string + ")" for an order with 3
                    // detail lines.
                    holder.tvItemCount.setText("("+order.getItemCount() + " " + getResources().getString(R.string.Text_Items)+")");


                    // With statuses loaded, the first entry whose id equals the order status
                    // supplies the text; an order status with no matching entry leaves statusDesc
                    // null.
                    if (orderStatuses.size() > 0) {

                        for (OrderStatus status : orderStatuses) {

                            if (order.getOrderStatus() == status.getStatusId()) {

                                // The main description is used when the language is unset, empty
                                // or equal, ignoring case, to the LblText_English string; any
                                // other language gets the alternate description.
                                if (AppSettings.language == null || AppSettings.language.length() == 0 || AppSettings.language.equalsIgnoreCase(getString(R.string.LblText_English))) {
                                    statusDesc = status.getDescription();
                                } else {

                                    statusDesc = status.getAlternateDescription();

                                }

                                break;
                            }
                        }
                    } else {
                        // Used only when orderStatuses is empty: codes -1 to 6 map to fixed
                        // resource strings, and any other code leaves statusDesc null.
                        if (order.getOrderStatus() == -1) {
                            statusDesc = getResources().getString(R.string.order_status_pending);
                        } else if (order.getOrderStatus() == 0) {
                            statusDesc = getResources().getString(R.string.order_status_acknowledged);
                        } else if (order.getOrderStatus() == 1) {
                            statusDesc = getResources().getString(R.string.order_status_delivered);
                        } else if (order.getOrderStatus() == 2) {
                            statusDesc = getResources().getString(R.string.order_status_cancelled);
                        } else if (order.getOrderStatus() == 3) {
                            statusDesc = getResources().getString(R.string.order_status_invoiced);
                        } else if (order.getOrderStatus() == 4) {
                            statusDesc = getResources().getString(R.string.order_status_blocked);
                        } else if (order.getOrderStatus() == 5) {
                            statusDesc = getResources().getString(R.string.order_status_acknowledged_with_changes);
                        } else if (order.getOrderStatus() == 6) {
                            statusDesc = getResources().getString(R.string.order_status_unsussessful_delivery);
                        }
                    }

                    holder.tvStatus.setText(statusDesc);

                    holder.tvInvoiceNo.setText(AppUtils.trimNullString(order.getInvoiceNo()));

                }
            } catch (Exception ex1) {
                // A failure while binding is logged, and the row view is returned as far as it was
                // filled, so one bad order does not stop the others from drawing.
                FileLogger.logException("getView", ex1, OrderListAdapter.class.getSimpleName());
            }
            return newView;
        }
    }


    /**
     * One order status: its id and the two descriptions that getView chooses between by language.
     */
    public class OrderStatus
    {
        public int statusId;
        public String description;
        public String alternateDescription;

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public void setAlternateDescription(String alternateDescription) {
            this.alternateDescription = alternateDescription;
        }

        public String getAlternateDescription() {
            return alternateDescription;
        }

        public int getStatusId() {
            return statusId;
        }

        public void setStatusId(int statusId) {
            this.statusId = statusId;
        }

        public void setStatusImageUrl(String statusImageUrl) {
        }

        public void setColorCode(String colorCode) {
        }

        public void setModifiedDateTime(String modifiedDateTime) {
        }

    }

    /**
     * View references of one order row, kept in the row view's tag so getView looks them up only
     * when it inflates.
     */
    public class OrderRowHolder {

        public ImageView imgSalesType;
        public TextView tvOrderNo;
        public TextView tvOrderDate;
        public TextView tvTotalAmt;
        public TextView tvStatus;

        public TextView tvInvoiceNo;
        public TextView tvItemCount;

    }
}
