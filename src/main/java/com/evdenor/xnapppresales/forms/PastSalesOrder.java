/*
 * Lets the user copy quantities from past sales into the order being built. loadPastSalesData
 * reads history rows into allItems as string maps keyed by the keys array, and it gathers the
 * distinct sales dates. filterBySalesDate shows the rows of one date at a time, and each adapter
 * it builds points currentList at those rows, which are the same map objects held in allItems. Row
 * and header checkboxes set the IsChecked flag to "1" or "0". onDoneClicked then walks every
 * checked row of every date and rewrites the matching lines in the static lists of OrderTakingV2
 * or InvoiceSales, chosen by transactionType, before closing.
 */
package com.evdenor.xnapppresales.forms;

import app.data.AppStartup;
import app.data.CustomerSession;
import app.data.LocationConfig;
import app.data.RouteConfig;
import app.data.SalesHistoryQueries;
import app.model.OrderModels;
import app.util.AppUtils;
import app.util.FileLogger;
import app.util.Flags;
import app.util.UomHelper;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.evdenor.xnapppresales.adapter.TransactionBase;
import com.evdenor.xnapppresales.forms.invoice.InvoiceSales;
import com.evdenor.xnappsales.ulph.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public class PastSalesOrder extends XnappBaseActivity {

    public ListView listView;
    public TextView totalItemsView;
    /**
     * While true, a change to the header checkbox sets every displayed row; code that sets the
     * header itself clears this first, and the header listener sets it back to true.
     */
    public boolean ignoreCheckChange = true; // Flag for select-all checkbox
    public ArrayList<HashMap<String, String>> allItems = new ArrayList<>(); // All items from past sales
    /**
     * Read from the "TransactionType" extra: Flags.defaultLevel targets OrderTakingV2.orderLines
     * and 2 targets InvoiceSales.orderItems; any other value leaves onDoneClicked with nothing to
     * update.
     */
    public int transactionType = 0;
    public CheckBox headerCheckBox;
    /**
     * Rows of the date on screen; it is replaced each time a SalesOrderAdapter is built, and the
     * header checkbox acts on this list only.
     */
    public ArrayList<HashMap<String, String>> currentList;
    /**
     * Distinct sales dates, sorted descending as strings once loading ends.
     */
    public ArrayList<String> salesDates = new ArrayList<>();
    /**
     * Indexes used below: 0 description, 1 past quantity, 2 item number, 3 sales date, 4 checked
     * flag held as "1" or "0".
     */
    public String[] keys = {"Items", "Ord","ItemNumber","SalesDate","IsChecked"}; // Key values for main list array objects
    /**
     * Position in salesDates of the date the next filterBySalesDate call will show.
     */
    public int dateIndex = 0;
    /**
     * Binds each row of currentList to a layout with the description, the past quantity and a
     * checkbox; building one replaces the activity's currentList with the given list.
     */
    public class SalesOrderAdapter extends BaseAdapter {

        public int mainLayout; // Main view layout for screen
        public SalesOrderAdapter(Context context, int _mainLayout, ArrayList<HashMap<String, String>> _arry) {
            this.mainLayout = _mainLayout;
            // Assigns the outer field, so the adapter and the header checkbox listener share one
            // list.
            currentList = _arry;
        }

        @Override
        public int getCount() {
            return currentList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // Views are cached in an ItemHolder on the row view, so recycled rows skip the
            // findViewById lookups.
            ItemHolder holder;
            try {
                if (convertView == null) {
                    holder = new ItemHolder();
                    LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    convertView = vi.inflate(mainLayout, null, true);
                    holder.itemNameView = (TextView) convertView.findViewById(R.id.tvItem);
                    holder.orderView = (TextView) convertView.findViewById(R.id.tvOrder);
                    holder.checkBox = (CheckBox) convertView.findViewById(R.id.chkbox);
                    convertView.setTag(holder);
                } else {
                    holder = (ItemHolder) convertView.getTag();
                }
                if (holder != null) {

                    // Set text data
                    holder.itemNameView.setText(currentList.get(position).get(keys[0]));
                    holder.orderView.setText(currentList.get(position).get(keys[1]));

                    HashMap<String, String> row = currentList.get(position);
                    // A new listener replaces any left from the row this recycled view showed
                    // before, so a click edits the map at the current position.
                    holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                            if (b) {
                                row.put(keys[4], "1");
                                currentList.set(position, row);
                                updateMainListDetails(row);
                            } else {
                                // Unchecking a row clears the header checkbox while
                                // ignoreCheckChange is false, so the header listener returns early
                                // instead of unchecking every row.
                                row.put(keys[4], "0");
                                currentList.set(position, row);
                                updateMainListDetails(row);
                                ignoreCheckChange = false;
                                headerCheckBox.setChecked(false);
                                ignoreCheckChange = true;
                            }
                        }
                    });

                    // The listener is attached before this call, so if the recycled box held the
                    // other state it fires and writes the row's own flag back; for an unchecked
                    // row it also clears the header, which fits the rule that the header stays
                    // checked only when every shown row is checked.
                    if(currentList.get(position).get(keys[4]).equals("1")) {
                        holder.checkBox.setChecked(true);
                    } else {
                        holder.checkBox.setChecked(false);
                    }
                }
            } catch (Exception e) {
                FileLogger.logException("getView", e, SalesOrderAdapter.class.getSimpleName());
            }
            return convertView;
        }

    }
    @Override
    public void onSwipeRight() {
        this.finish();
    }
    @Override
    public void onSwipeLeft() {
        onDoneClicked();
    }
    /**
     * Holds the views of one list row between getView calls.
     */
    public class ItemHolder {
        public CheckBox checkBox;
        public TextView itemNameView;
        public TextView orderView;

    }

    @Override
    public boolean onCustomMenuItemClick(MenuItem item) {
        //Handle item selection
        try {
            int id = item.getItemId();
            // 301 is the extra menu id registered in onCreate and steps to the next sales date;
            // unhandled ids return false, and handled ones return true even if they threw.
            switch (id) {
                case 301:
                    filterBySalesDate();
                    break;
                case R.id.item_next:
                    onDoneClicked();
                    break;
                default:
                    return false;
            }

        } catch (Exception e) {
            FileLogger.logException("onOptionsItemSelected2", e, getClass().getSimpleName());
        }
        return true;
    }
    // Applies the checked past quantities to the current order lines and closes the screen
    public void onDoneClicked() {
        try {
            ArrayList<OrderModels.OrderLine2> _orderList = new ArrayList<>();
            // With any other transactionType the list stays empty and nothing is applied, though
            // the screen still closes.
            if(transactionType == Flags.defaultLevel) {
                _orderList = OrderTakingV2.orderLines;
            } else if(transactionType == 2) {
                _orderList = InvoiceSales.orderItems;
            }
            String exceedQtyItems = "";
            // Walks allItems rather than currentList, so rows checked under earlier dates are
            // applied too; each checked row updates every order line with the same item number.
            for (int index = 0; index < allItems.size(); index++) {
                HashMap<String, String> row = allItems.get(index);
                if (row.get(keys[4]).equals("1")) {
                    for(int j = 0; j < _orderList.size(); j++) {
                        OrderModels.OrderLine2 orderLine = _orderList.get(j);
                        if (row.get(keys[2]).equals(orderLine.getItemNumber())) {
                            double pastQty = AppUtils.convertStringToDouble(row.get(keys[1]));

                            // The quota applies only to order taking and only when a quota is set:
                            // with quota 10, used 4 and past quantity 8, the remaining amount is
                            // 6, so the line is skipped and the excess 2.0 is added to the
                            // message.
                            if(transactionType == Flags.defaultLevel && orderLine.getQuotaQty() > 0
                                    && pastQty > (orderLine.getQuotaQty() - orderLine.getUsedQuotaQty())) {
                                if( exceedQtyItems.length() == 0) {
                                    exceedQtyItems = orderLine.getItemId() + " - " + (pastQty - (orderLine.getQuotaQty() - orderLine.getUsedQuotaQty())) + "/n";
                                } else {
                                    exceedQtyItems = exceedQtyItems + ", " + orderLine.getItemId() + " - " + (pastQty - (orderLine.getQuotaQty() - orderLine.getUsedQuotaQty())) + "/n";
                                }

                            } else {

                                // The UOM list is loaded on demand because the placeholder
                                // quantity below needs one slot per unit.
                                if (orderLine.getUomList() == null || orderLine.getUomList().size() == 0) {

                                    orderLine.setUomList(UomHelper.getItemUoms(PastSalesOrder.this, orderLine.getItemId(), true));
                                }

                                // An empty or zero quantity becomes one "0" per unit joined by
                                // "/", for example "0/0/0" for three units, which sends a
                                // multi-unit line through distributeQtyAcrossUoms below.
                                if (orderLine.getUomQty() == null || orderLine.getUomQty().length() == 0 || orderLine.getUomQty().equals("0")) {
                                    String uomQty = "0";
                                    for (int i = 0; i < orderLine.getUomList().size(); i++) {
                                        if (i > 0) {
                                            uomQty = uomQty + "/0";
                                        }
                                    }
                                    orderLine.setUomQty(uomQty);
                                }

                                // In invoice mode with stock check mode 1, the full past quantity
                                // is kept as requested but the applied amount is capped: a past 12
                                // with 5 available records 12 and applies 5.
                                if (transactionType == 2 && LocationConfig.getStockCheckMode() == 1) {
                                    orderLine.setRequestedQty(pastQty);

                                    if (pastQty > orderLine.getAvailableQty()) {
                                        pastQty = orderLine.getAvailableQty();
                                    }
                                }

                                // A quantity with "/" is spread over the units and the total is
                                // read back; otherwise it is stored as text, with 5.0 becoming
                                // "5".
                                if (orderLine.getUomQty().contains("/")) {
                                    orderLine = TransactionBase.distributeQtyAcrossUoms(orderLine, pastQty, PastSalesOrder.this);
                                    pastQty = orderLine.getTotalQty();
                                } else {
                                    String strPastQty = String.valueOf(pastQty);
                                    if (strPastQty.endsWith(".0"))
                                        strPastQty = strPastQty.replace(".0", "");
                                    orderLine.setUomQty(strPastQty);
                                }

                                // The auto UOM string is built from the line's total quantity and
                                // overwrites both the current and the original UOM quantity set
                                // above.
                                String newUom = UomHelper.getAutoUom(PastSalesOrder.this, orderLine.getItemId(), orderLine.getTotalQty(), true);
                                orderLine.setUomQty(newUom);
                                orderLine.setOriginalUomQty(newUom);
                                // The recalculated line is written back at the same index j in the
                                // static list it came from, and OrderTakingV2.autoSaveEnabled is
                                // set in both modes.
                                if (transactionType == Flags.defaultLevel) {

                                    if (RouteConfig.getOrderTakingMode() != 0) {
                                        orderLine = OrderTakingV2.recalculateOrderLine(PastSalesOrder.this, pastQty, orderLine);
                                    } else {
                                        orderLine = OrderTakingV2.recalculateOrderLine(PastSalesOrder.this, pastQty, orderLine);
                                    }
                                    OrderTakingV2.orderLines.set(j, orderLine);
                                    OrderTakingV2.autoSaveEnabled = true;
                                } else if (transactionType == 2) {
                                    orderLine = InvoiceSales.updateOrderQuantities(PastSalesOrder.this, pastQty, orderLine);
                                    InvoiceSales.orderItems.set(j, orderLine);
                                    OrderTakingV2.autoSaveEnabled = true;
                                }
                            }
                        }
                    }
                }
            }
            // Quota overruns are only reported; their lines keep their old quantities.
            if( exceedQtyItems.length() > 0) {
                Toast.makeText(PastSalesOrder.this, getString(R.string.LblText_Items_Cap_Quota_Exceeded) + " " + exceedQtyItems, Toast.LENGTH_LONG).show();
            }
            // Reached only when nothing threw; a failure is logged and leaves the screen open.
            finish();
        } catch (Exception e) {
            FileLogger.logException("btnDone", e, PastSalesOrder.this.getClass().getSimpleName());
        }
    }

    /**
     * Shows the rows of salesDates at dateIndex and then advances dateIndex, so each call steps to
     * the next date in descending order and wraps: with three dates, calls show indexes 0, 1 and
     * 2, then index 3 resets to 0. Does nothing when no history was loaded.
     */
    public void filterBySalesDate() {
        try {
            if (salesDates.size() > 0) {
                if (salesDates.size() <= dateIndex)
                    dateIndex = 0;
                ArrayList<HashMap<String, String>> displayedItems = new ArrayList<>(); // Items to display

                String selectedDate = salesDates.get(dateIndex);

                // Filter allItems based on the selected SDate
                boolean selectCheckBoxValue = true;
                for (HashMap<String, String> item : allItems) {
                    if (item.get(keys[3]).equals(selectedDate)) {
                        displayedItems.add(item);
                        if(item.get(keys[4]).equals("0")) {
                            selectCheckBoxValue = false;
                        }
                    }
                }
                TextView from = findViewById(R.id.tvSalesDate);
                from.setText(AppUtils.getFormattedDate(selectedDate, AppStartup.getDateFormat()));
                dateIndex = dateIndex+1;
                // Update the ListView
                listView.setAdapter(new SalesOrderAdapter(PastSalesOrder.this, R.layout.past_sales_order_main, displayedItems));
                totalItemsView.setText(getString(R.string.LblText_Items_Title) + String.valueOf(displayedItems.size()));
                // Setting the header from code with the flag false keeps the header listener from
                // rewriting the rows just shown.
                ignoreCheckChange = false;
                headerCheckBox.setChecked(selectCheckBoxValue);
                ignoreCheckChange = true;
            }
        } catch (Exception e) {
            FileLogger.logException("btnSalesDate", e, PastSalesOrder.this.getClass().getSimpleName());
        }
    }

    // Method to Initialize views and parse intent extras
    public final void initializeViews() {
        try {
            // Defaults to Flags.defaultLevel when the extra is missing.
            transactionType = getIntent().getIntExtra("TransactionType", Flags.defaultLevel);
            headerToolbar.setTitle(getString(R.string.TitleText_PastOrder) + "-" + CustomerSession.getCustomerName());
            listView = (ListView) findViewById(R.id.listView_PastOrder);
            totalItemsView = (TextView) findViewById(R.id.tvTotalItems);
            headerCheckBox = (CheckBox) findViewById(R.id.chkboxHeader);
            headerCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    try {
                        // A change made from code is swallowed here, and the flag is set back to
                        // true for the next user click.
                        if (!ignoreCheckChange) {
                            ignoreCheckChange = true;
                            return;
                        }
                        // Sets every shown row to the header's state and copies each one into
                        // allItems; the adapter is rebuilt from currentList so the boxes redraw.
                        // If nothing was loaded, currentList is still null and the resulting
                        // exception is logged.
                        for (int index = 0; index < currentList.size(); index++) {
                            HashMap<String, String> row = currentList.get(index);
                            if (isChecked) {
                                row.put(keys[4], "1");
                                currentList.set(index, row);
                                updateMainListDetails(row);
                            } else {
                                row.put(keys[4], "0");
                                currentList.set(index, row);
                                updateMainListDetails(row);
                            }

                            listView.setAdapter(new SalesOrderAdapter(PastSalesOrder.this, R.layout.past_sales_order_main, currentList));

                            totalItemsView.setText(getString(R.string.LblText_Items_Title) + currentList.size());
                        }
                    } catch (Exception e) {
                        FileLogger.logException("initialize - onCheckedChanged", e, getClass().getSimpleName());
                    }
                }
            });
        } catch (Exception e) {
            FileLogger.logException("initialize", e, this.getClass().getSimpleName());
        }
    }

    // Method to Load items from the database and display them
    public final void loadPastSalesData() {
        try {

            SalesHistoryQueries salesHistoryQueries = new SalesHistoryQueries(PastSalesOrder.this);
            Cursor cursor = salesHistoryQueries.getSalesHistoryItemDetail(2);

            // A null cursor leaves allItems empty and the list without an adapter.
            if (cursor != null) {
                String itemDescription, pastQty, itemNumber, sDate;
                if (cursor.moveToFirst()) {
                    do {
                        HashMap<String, String> data = new HashMap<>();
                        itemDescription = cursor.getString(cursor.getColumnIndex("ItemDescription"));
                        pastQty = cursor.getString(cursor.getColumnIndex("SalesQty"));
                        itemNumber = cursor.getString(cursor.getColumnIndex("ItemNumber"));
                        sDate = cursor.getString(cursor.getColumnIndex("SalesDate"));
                        data.put(keys[0], itemDescription);
                        data.put(keys[1], pastQty);
                        data.put(keys[2], itemNumber);
                        data.put(keys[3], sDate);
                        // Every row starts unchecked.
                        data.put(keys[4], "0");
                        allItems.add(data);

                        // salesDates keeps each date once, even though many rows share it.
                        if( !salesDates.contains(sDate))
                            salesDates.add(sDate);
                    } while (cursor.moveToNext());

                }
                // Dates are then ordered descending as strings, so filterBySalesDate first shows
                // the top of that order, which is the latest date when the date format sorts
                // chronologically.
                cursor.close();

                // Sort the sales dates in descending order
                Collections.sort(salesDates, Collections.reverseOrder());

                // Show data by sales date
                filterBySalesDate();
            }
        } catch (Exception e) {
            FileLogger.logException("loadPastSalesData", e, this.getClass().getSimpleName());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Check if activity is already loaded to prevent it being opened
        if (AppUtils.checkAndMarkActivityLoaded(PastSalesOrder.this)) {

            this.finish();
            return;
        }

        this.setContentView(R.layout.past_sales_order);

        try {
            // Id 301 is handled in onCustomMenuItemClick as the sales date step.
            int[] menuItemsIds = {301,R.id.item_next};
            int[] drawerMenuItemsIds = {};
            setupToolbars(true, false, true, false, false, menuItemsIds, drawerMenuItemsIds, getString(R.string.TitleText_PastOrder));
            // initializeViews must run before loadPastSalesData, since filterBySalesDate uses the
            // list, total and header views and the header listener that it sets up.
            initializeViews();
            loadPastSalesData();
        } catch (Exception e) {
            FileLogger.logException("onCreate", e, this.getClass().getSimpleName());
        }
    }
    @Override
    public void onDestroy() {
        // Clears the mark set by checkAndMarkActivityLoaded so the screen can be opened again.
        AppUtils.clearActivityLoaded(PastSalesOrder.this, "PastSalesOrder - onDestroy");
        super.onDestroy();
    }
    @Override
    public void onResume() {
        super.onResume();
        AppUtils.setLanguage(this);
    }

    // Replaces the row in the main list that has the same item number and sales date
    public final void updateMainListDetails(HashMap<String, String> mapItem) {
        // Only the first row with the same item number and sales date is replaced; with no match
        // allItems is unchanged. Rows on screen are already the maps stored in allItems, so a
        // match usually stores the same object again.
        try {
            for(int i = 0; i < allItems.size(); i++) {
                if(allItems.get(i).get(keys[2]).equals(mapItem.get(keys[2]))
                        && allItems.get(i).get(keys[3]).equals(mapItem.get(keys[3])) ) {
                    allItems.set(i, mapItem);
                    break;
                }
            }
        } catch (Exception ex) {
            FileLogger.logException("updateMainListDetails", ex, getClass().getSimpleName());
        }
    }
}
