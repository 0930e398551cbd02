/*
 * Builds an invoice report screen as a two-level expandable list. loadOrderData reads one row per
 * invoice from SalesReportQueries into orderList, a list of string maps keyed by orderKeys, and
 * sums the amounts into the totals line. OrderExpandableAdapter draws each map as a group row. For
 * a group's children it calls queryOrderItems with that group's transaction key and customer ID,
 * which turns detail rows into OrderItem objects. The callingFromRepair flag, read from the
 * launching intent in initViews, is passed to both queries and decides whether the query helper's
 * database is closed afterwards. onCreate must run initViews before loadOrderData, because loading
 * writes into the list, view and flag that initViews sets up.
 */
package com.evdenor.xnapppresales.forms.invoice;

import app.data.AppStartup;
import app.data.LocationConfig;
import app.data.SalesReportQueries;
import app.data.TaxCalculator;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdenor.xnapppresales.forms.XnappBaseActivity;
import com.evdenor.xnappsales.ulph.R;

import java.util.ArrayList;
import java.util.HashMap;

import app.ui.BaseExpandableAdapter;

import app.util.AppSettings;
import app.util.AppUtils;
import app.util.FileLogger;

public class ReportsInvoice extends XnappBaseActivity {
    /**
     * Shows the grand total and, in SKU display mode, also the summed TSLD count and the number of
     * invoices.
     */
    public TextView totalCountView;
    public ExpandableListView expandableList;

    /**
     * Holds one map per invoice row, filled by loadOrderData and handed to the adapter as the same
     * list object.
     */
    public ArrayList<HashMap<String, String>> orderList;
    /**
     * The adapter reads these keys by index, so their order matters: 0 customer name, 1 TSLD or
     * quantity, 2 amount, 3 transaction key, 4 discount, 5 customer ID. Indexes 3 and 5 must hold
     * integer strings because they are parsed for the detail query.
     */
    public final String[] orderKeys = {"customerName", "TSLD", "amount", "transKey", "discount", "CustomerID"};
    /**
     * Set from the CALLING_FROM_REPAIR intent extra and passed to both report queries; when true,
     * the helper's database is closed after each read.
     */
    public boolean callingFromRepair = false;

    /**
     * One detail line of an invoice as shown in a child row; discount, freeGood and returnFlag are
     * kept as strings, and "1" means the flag is set.
     */
    public class OrderItem {
        public String itemCode;
        public String description;
        public String fallbackDescription;//Optional Local language description
        public String discount;
        public String freeGood;
        public String returnFlag;
        public String quantity;
        public double amount;

        public OrderItem() {
            description = "";
            fallbackDescription = "";
            itemCode = "";
            discount = "";
            freeGood = "";
            returnFlag = "";
        }

        public String getItemCode() {
            return itemCode;
        }

        public String getDescription() {
            return description;
        }

        public String getFallbackDescription() {
            return fallbackDescription;
        }

        public String getDiscount() {
            return discount;
        }

        public String getFreeGood() {
            return freeGood;
        }

        public String getReturnFlag() {
            return returnFlag;
        }

        public double getAmount() {
            return amount;
        }

        public String getQuantity() {
            return quantity;
        }

        public void setItemCode(String itemCode) {
            this.itemCode = itemCode;
        }

        public void setDescription(String desc) {
            this.description = desc;
        }

        public void setFallbackDescription(String desc) {
            this.fallbackDescription = desc;
        }

        public void setDiscount(String discount) {
            this.discount = discount;
        }

        public void setFreeGood(String freeGood) {
            this.freeGood = freeGood;
        }

        public void setReturnFlag(String returnFlag) {
            this.returnFlag = returnFlag;
        }

        public void setAmount(double amount) {
            this.amount = amount;
        }

        public void setQuantity(String quantity) {
            this.quantity = quantity;
        }
    }

    public class GroupViewHolder {
        public TextView nameView;
        public TextView tslView;
        public TextView amountView;
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating; for example, 20 dp at density
     * 3.0 gives 60.5, stored as 60.
     */
    public final int dpToPixels(float dp) {
        float density = getResources().getDisplayMetrics().density;
        return (int) ((dp * density) + 0.5F);
    }

    /* Fill order item details*/
    public final ArrayList<OrderItem> queryOrderItems(int transKey, int customerId) {
        // Collects one OrderItem per detail row of the transaction. Any exception is logged and
        // the items gathered so far are returned, so callers get a list, never null.
        ArrayList<OrderItem> orderItems = new ArrayList<OrderItem>();
        try {
            Cursor cursor;
            OrderItem orderItem;
            SalesReportQueries salesReportQueries = new SalesReportQueries(this);
            cursor = salesReportQueries.getInvoiceDetailReport(transKey, callingFromRepair);
            // With a non-English language the A columns are primary and the plain columns are the
            // fallback; a null, empty or English language swaps them.
            String column_Description = "ItemDescriptionA";
            String column_FallbackDescription = "ItemDescription";
            if (AppSettings.language == null || AppSettings.language.length() == 0 || AppSettings.language.equalsIgnoreCase(getString(R.string.LblText_English))) {
                column_FallbackDescription = "ItemDescriptionA";
                column_Description = "ItemDescription";
            }
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        orderItem = new OrderItem();
                        orderItem.setItemCode(cursor.getString(cursor.getColumnIndex("ItemCode")));
                        orderItem.setDescription(cursor.getString(cursor.getColumnIndex(column_Description)));
                        orderItem.setFallbackDescription(cursor.getString(cursor.getColumnIndex(column_FallbackDescription)));
                        orderItem.setQuantity(cursor.getString(cursor.getColumnIndex("Qty")));

                        // convert amount to tax inclusive if tax inclusive mode is enabled.
                        double lineAmount = Double.valueOf(cursor.getString(cursor.getColumnIndex("TotalValue")));
                        // In tax-inclusive mode the line total is raised by the customer's tax
                        // rate taken as a percentage; a TotalValue of 200 at a rate of 5 becomes
                        // 200 + 200 * 5 / 100 = 210.
                        if (LocationConfig.getTaxInclusiveMode() == 1) {
                            // Calculate tax and store tax inclusive amount
                            TaxCalculator taxCalculator = new TaxCalculator(this);
                            double taxRate = taxCalculator.getTaxRate(customerId);
                            lineAmount = lineAmount + (lineAmount * taxRate / 100);
                            orderItem.setAmount(lineAmount);
                        } else {
                            // store tax exclusive amount
                            orderItem.setAmount(lineAmount);
                        }

                        orderItem.setDiscount(cursor.getString(cursor.getColumnIndex("Discount")));
                        orderItem.setFreeGood(cursor.getString(cursor.getColumnIndex("IsFreeGood")));
                        int transType = 0;
                        // If reading TransactionType fails, transType stays 0 and the line is not
                        // flagged as a return.
                        try {
                            transType = cursor.getInt(cursor.getColumnIndex("TransactionType"));
                        } catch (Exception ex) {

                        }
                        // Transaction type 5 marks the line as a return, which getChildView shows
                        // with the "(P)" suffix.
                        if (transType == 5)
                            orderItem.setReturnFlag("1");
                        else
                            orderItem.setReturnFlag("0");


                        // Keeps the fallback non-null, so a line with both descriptions missing
                        // ends with an empty description rather than null.
                        if (orderItem.getFallbackDescription() == null)
                            orderItem.setFallbackDescription("");

                        if (orderItem.getDescription() != null && orderItem.getDescription().length() != 0)
                            orderItem.setDescription(orderItem.getDescription());
                        else
                            orderItem.setDescription(orderItem.getFallbackDescription());

                        orderItems.add(orderItem);
                    }
                    while (cursor.moveToNext());
                }
                cursor.close();

                // The helper's database is closed only in repair mode, and only when a cursor was
                // returned.
                if (callingFromRepair)
                    salesReportQueries.database.close();
            }
        } catch (Exception e) {
            FileLogger.e("getOrderDesc", e, getClass().getSimpleName());
        }
        return orderItems;
    }

    /**
     * Adapter whose groups are the invoices in orders and whose children are the detail lines,
     * queried again on each call.
     */
    public class OrderExpandableAdapter extends BaseExpandableAdapter {
        @SuppressLint("InflateParams")
        public ArrayList<HashMap<String, String>> orders;

        /**
         * The group count and type go to the base adapter; orders ends up as the passed list
         * itself, so it sees the same entries as orderList.
         */
        public OrderExpandableAdapter(int groupCount, ArrayList<HashMap<String, String>> data, int type) {
            super(groupCount, type);
            try {
                orders = new ArrayList<HashMap<String, String>>();
                orders = data;
            } catch (Exception e) { 
                FileLogger.e("OrderExpandableAdapter", e, getClass().getSimpleName());
            }

        }

        @SuppressWarnings("deprecation")
        @SuppressLint("InflateParams")
        @Override
        public View getChildView(int groupPosition, int childPosition,
                                 boolean isLastChild, View child, ViewGroup parent) {
            // Each call inflates a new child view instead of reusing child, and queries the whole
            // group's detail lines again.
            View view = null;
            try {
                LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(R.layout.reports_order_expandable_childview, null);
                ArrayList<OrderItem> orderItems;
                TextView tvCode, tvName, tvQty, tvAmount;
                if (view != null) {
                    orderItems = new ArrayList<OrderItem>();
                    tvCode = view.findViewById(R.id.tvCode);
                    tvName = view.findViewById(R.id.tv1);
                    tvQty = view.findViewById(R.id.tv2);
                    tvAmount = view.findViewById(R.id.tv3);
                    tvAmount.requestFocus();
                    // Both IDs come from the group's map; a non-numeric value throws here, and the
                    // catch returns the inflated view with no text set.
                    orderItems = queryOrderItems(Integer.valueOf(orders.get(groupPosition).get(orderKeys[3])),
                            Integer.valueOf(orders.get(groupPosition).get(orderKeys[5])));
                    if (orderItems.size() > 0) {
                        LinearLayout llRow1 = view.findViewById(R.id.lstRow1);
                        LinearLayout llRow2 = view.findViewById(R.id.lstRow2);
                        LinearLayout llRow3 = view.findViewById(R.id.lstRow3);

                        // Child 0 is the header row and child n shows detail item n - 1, matching
                        // the extra row in getChildrenCount; with 3 items, children 1 to 3 map to
                        // items 0 to 2.
                        if (childPosition > 0) {
                            childPosition--;
                            tvCode.setText(orderItems.get(childPosition).getItemCode());
                            tvName.setText(orderItems.get(childPosition).getDescription());
                            tvQty.setText(orderItems.get(childPosition).getQuantity());
                            String amount = AppUtils.formatDouble(orderItems.get(childPosition).getAmount());
                            // Only one suffix is added, checked in this order: a free good shows
                            // the free-goods label, else a return shows "(P)", else a discount
                            // above zero shows the formatted discount in parentheses.
                            if (orderItems.get(childPosition).getFreeGood().equals("1")) {
                                tvAmount.setText(amount + "(" + getString(R.string.LblText_OrdSummaryF) + ")");
                            } else if (orderItems.get(childPosition).getReturnFlag().equals("1")) {
                                tvAmount.setText(amount + "(P)");
                            } else {
                                // The discount string is parsed, formatted and parsed again, so
                                // the zero test runs on the value as it is displayed.
                                String discPercent = AppUtils.formatDouble(AppUtils.convertStringToFloat(orderItems.get(childPosition).getDiscount()));
                                if (AppUtils.convertStringToFloat(discPercent) > 0)
                                    tvAmount.setText(amount + "(" + discPercent + ")");
                                else
                                    tvAmount.setText(amount);
                            }
                        } else {
                            // Header row: hides the third row and the name column, and bolds the
                            // code, quantity and amount views without setting any text on them
                            // here.
                            llRow3.setVisibility(View.GONE);
                            tvName.setVisibility(View.GONE);
                            tvCode.setTypeface(null, Typeface.BOLD);
                            tvQty.setTypeface(null, Typeface.BOLD);
                            tvAmount.setTypeface(null, Typeface.BOLD);
                        }
                    }
                }
            } catch (Exception e) {
                FileLogger.e("getChildView", e, getClass().getSimpleName());
            }
            return view;
        }

        @SuppressWarnings("unused")
        @Override
        public int getChildrenCount(int groupPosition) {
            // Returns the item count plus one for the header child; a group with no detail lines
            // returns 0 and shows no header either.
            ArrayList<OrderItem> orderItems = queryOrderItems(Integer.valueOf(orders.get(groupPosition).get(orderKeys[3])), Integer.valueOf(orders.get(groupPosition).get(orderKeys[5])));
            if (orderItems.size() > 0)
                return orderItems.size() + 1;
            else
                return 0;
        }



        @SuppressWarnings({"deprecation", "ConstantConditions"})
        @SuppressLint("InflateParams")
        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
                                 ViewGroup parent) {
            try {
                GroupViewHolder holder;
                // A new row is inflated and tagged with its holder only when no recycled view is
                // given; a recycled view supplies its holder through the tag.
                if (convertView == null) {
                    LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    convertView = inflater.inflate(R.layout.reports_order_expandablelist_layout, null);
                    holder = new GroupViewHolder();
                    holder.nameView = convertView.findViewById(R.id.tv1);
                    holder.tslView = convertView.findViewById(R.id.tv2);
                    holder.amountView = convertView.findViewById(R.id.tv3);
                    convertView.setTag(holder);
                } else {
                    holder = (GroupViewHolder) convertView.getTag();
                }
                if (holder != null) {
                    holder.nameView.setText(orders.get(groupPosition).get(orderKeys[0]));
                    holder.tslView.setText(orders.get(groupPosition).get(orderKeys[1]));
                    String amount = orders.get(groupPosition).get(orderKeys[2]);
                    amount = AppUtils.formatDouble(AppUtils.convertStringToFloat(amount));
                    holder.amountView.setText(amount);
                    // A positive discount is shown under the amount on a second line: the
                    // formatted amount, a newline, then the formatted discount in parentheses.
                    String discAmount = orders.get(groupPosition).get(orderKeys[4]);
                    discAmount = AppUtils.formatDouble(AppUtils.convertStringToFloat(discAmount));
                    if (AppUtils.convertStringToFloat(discAmount) > 0)
                        holder.amountView.setText(amount + "\n(" + discAmount + ")");
                    else
                        holder.amountView.setText(amount);
                }
            } catch (Exception e) { 
                FileLogger.e("getGroupView", e, getClass().getSimpleName());
            }
            return convertView;
        }
    }

    public final void initViews() {
        callingFromRepair = getIntent().getBooleanExtra("CALLING_FROM_REPAIR", false);
        expandableList = (ExpandableListView) findViewById(R.id.expandableListView_ReportsOrder);
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int width = metrics.widthPixels;
        // Places the expand indicator in a strip at the right edge of the screen; at a width of
        // 1080 pixels and density 3.0 it spans pixels 1020 to 1074.
        expandableList.setIndicatorBounds(width - dpToPixels(20), width - dpToPixels(2));
        orderList = new ArrayList<HashMap<String, String>>();
        totalCountView = findViewById(R.id.txt_TotalCount);
    }

    /**
     * Reads every invoice row into orderList, attaches the adapter and writes the totals line. Any
     * exception is logged and stops loading at that point.
     */
    public final void loadOrderData() {
        try {
            int totCount = 0;
            HashMap<String, String> listItem;
            String customerName = "";
            SalesReportQueries salesReportQueries = new SalesReportQueries(this);
            Cursor cursor = salesReportQueries.getInvoiceReport(callingFromRepair);
            double totalAmount = 0;
            String column_CustomerName = "CustomerNameA";
            String fallbackColumn_CustomerName = "CustomerName";
            // Uses the same language rule as the detail query: English or unset reads CustomerName
            // first, otherwise CustomerNameA first, and an empty primary name falls back to the
            // other column.
            if (AppSettings.language == null || AppSettings.language.length() == 0 || AppSettings.language.equalsIgnoreCase(getString(R.string.LblText_English))) {
                fallbackColumn_CustomerName = "CustomerNameA";
                column_CustomerName = "CustomerName";

            }
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        listItem = new HashMap<String, String>();
                        customerName = cursor.getString(cursor.getColumnIndex(column_CustomerName));
                        if (customerName == null || customerName.length() == 0)
                            customerName = cursor.getString(cursor.getColumnIndex(fallbackColumn_CustomerName));
                        String tsld = cursor.getString(cursor.getColumnIndex("TLSD"));
                        String totQty = cursor.getString(cursor.getColumnIndex("TotalQty"));
                        // Amounts are read as doubles, then truncated to
                        // AppStartup.getSequenceLength() decimals. totalAmount sums these
                        // truncated values, not the raw ones.
                        String amount = cursor.getDouble(cursor.getColumnIndex("Amount")) + "";
                        String trasKey = cursor.getString(cursor.getColumnIndex("TransactionKey"));
                        String discountAmt = cursor.getDouble(cursor.getColumnIndex("NetOffAmount")) + "";
                        String customerId = cursor.getString(cursor.getColumnIndex("CustomerID"));
                        amount = AppUtils.truncateDecimals(Double.valueOf(amount), AppStartup.getSequenceLength());
                        discountAmt = AppUtils.truncateDecimals(Double.valueOf(discountAmt), AppStartup.getSequenceLength());
                        totalAmount += Double.valueOf(amount);
                        listItem.put(orderKeys[0], customerName);
                        // In SKU display mode the TSLD value is shown and added to totCount, and a
                        // non-integer value throws into the outer catch. Otherwise TotalQty is
                        // shown and totCount stays 0.
                        if (AppSettings.skuDisplayMode == 1) {
                            listItem.put(orderKeys[1], tsld);
                            totCount += Integer.parseInt(tsld);
                        } else
                            listItem.put(orderKeys[1], totQty);
                        listItem.put(orderKeys[2], amount);
                        listItem.put(orderKeys[3], trasKey);
                        listItem.put(orderKeys[4], discountAmt);
                        listItem.put(orderKeys[5], customerId);
                        orderList.add(listItem);
                    }
                    while (cursor.moveToNext());
                }
                cursor.close();
                // The group count is fixed here at orderList.size(), and the adapter is attached
                // only when the cursor is non-null.
                OrderExpandableAdapter expandableListAdapter = new OrderExpandableAdapter(orderList.size(), orderList, 1);
                expandableList.setAdapter(expandableListAdapter);
                // SKU mode relabels the quantity column "#" and extends the totals line with the
                // SKU count and the number of invoices, separated by five spaces.
                if (AppSettings.skuDisplayMode == 1) {
                    TextView titleSlNoTextQty = findViewById(R.id.lstTitleTextQty);
                    titleSlNoTextQty.setText("#");
                    totalCountView.setText(AppUtils.formatDouble(totalAmount) + "     " + getString(R.string.LblText_sku) + totCount + "     " + getString(R.string.LblText_Size) + orderList.size());
                } else
                    totalCountView.setText(AppUtils.formatDouble(totalAmount));

                if (callingFromRepair)
                    salesReportQueries.database.close();
            }
        } catch (Exception e) {
            FileLogger.e("loadReportsOrderData", e, getClass().getSimpleName());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reports_order_layout);

        setupToolbars(true, false, true,
                false, false, new int[]{}, new int[]{},
                getString(R.string.TitleText_Reports_Invoice));

        // initViews must run before loadOrderData, and both need the layout set above.
        initViews();
        loadOrderData();
    }

    @Override
    public void onResume() {
        super.onResume();
        AppUtils.setLanguage(this);
    }

}
