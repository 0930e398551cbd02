/*
 * Shows the order lines from OrderTakingV2.orderLines that share a chosen hierarchy code, each
 * with average sales, stock and trend, and eight weeks of sales for the chosen item split across
 * its units. onCreate reads the HierarchyCode and ItemNumber extras, sets selectedItem to the line
 * with that item number, fills the list, then calls loadWeekData. loadWeekData reads the eight
 * weekly quantities from WeekSalesRepository and passes each through splitByUom with selectedItem,
 * so selectedItem must be set before it runs. splitByUom is static and also stores the units it
 * loads on the item it is given.
 */
package com.evdenor.xnapppresales.forms;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.data.CustomerSession;
import app.data.LocationConfig;
import app.data.WeekSalesRepository;
import app.model.OrderModels.OrderLine2;
import app.model.OrderModels.CatalogUom;

import com.evdenor.xnappsales.ulph.R;

import java.util.ArrayList;

import app.util.FileLogger;
import app.util.UomHelper;

public class SalesDetails extends XnappBaseActivity {

    public ListView listView;
    public ArrayList<OrderLine2> items;
    public DetailsAdapter adapter;
    public WeekSalesRepository database;
    public OrderLine2 selectedItem;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_sales_details);

        try {
            setupToolbars(false, false, true, true,
                    false, new int[0], new int[]{}, getString(R.string.LblText_SalesDetails));

            listView = findViewById(R.id.Listiew1);
            String hierarchyCode = getIntent().getStringExtra("HierarchyCode");
            String itemNumber = getIntent().getStringExtra("ItemNumber");
            items = new ArrayList<>();

            // selectedItem ends as the last line whose item number matches. When either hierarchy
            // code is null, a line is added only after a match has been seen, and contains keeps
            // it from being added twice. For example, with no hierarchy code and lines A, B (the
            // match), C, the list is B, C.
            for (int i = 0; i < OrderTakingV2.orderLines.size(); i++) {
                OrderLine2 orderItem = OrderTakingV2.orderLines.get(i);

                if (orderItem.getItemNumber().equals(itemNumber)) {
                    selectedItem = orderItem;
                }

                if (orderItem.getHierarchyCode() != null && hierarchyCode != null) {
                    if (orderItem.getHierarchyCode().equals(hierarchyCode)) {
                        items.add(orderItem);
                    }
                } else {
                    if (selectedItem != null) {
                        if (!items.contains(orderItem)) {
                            items.add(orderItem);
                        }
                    }
                }
            }

            adapter = new DetailsAdapter(items);
            listView.setAdapter(adapter);
            // Integer.valueOf throws on a missing or non-numeric item number; the catch then logs
            // it after the list has already been shown.
            loadWeekData(hierarchyCode, Integer.valueOf(itemNumber));

        } catch (Exception e) {
            FileLogger.logException("onCreate", e, getClass().getSimpleName());
        }
    }

    // Splits a quantity across the item's units of measure, largest unit first
    public static String[] splitByUom(Context context, OrderLine2 item, double sales) {
        // Stays null if an exception is thrown before an array is assigned.
        String[] autoUom = null;

        try {
            // Units are loaded only when the item has none, and they are stored on the item so
            // later calls reuse them.
            if (item.getUomList() == null || item.getUomList().size() == 0) {
                item.setUomList(UomHelper.getItemUoms(context, item.getItemCode(), true));
            }

            // Splits greedily in list order, with factor = numerator / denominator. For example,
            // factors 12 then 1 and sales 30: 30 >= 12 gives "2" and leaves 30 % 12 = 6, then 6 >=
            // 1 gives "6", producing ["2", "6"].
            if (LocationConfig.getAutoUomMode() != 0) {
                ArrayList<CatalogUom> uomList = item.getUomList();
                autoUom = new String[uomList.size()];

                for (int i = 0; i < uomList.size(); i++) {
                    CatalogUom uom = uomList.get(i);

                    // Zero sales give "0" for every unit, and a remainder smaller than a unit's
                    // factor also gives "0" for that unit.
                    if (sales == 0) {
                        autoUom[i] = "0";
                    } else if (sales >= (uom.getNumerator() / uom.getDenominator())) {
                        autoUom[i] = String.valueOf((int) (sales / (uom.getNumerator() / uom.getDenominator())));
                        sales = sales % (uom.getNumerator() / uom.getDenominator());
                    } else {
                        autoUom[i] = "0";
                    }
                }
            } else {
                // With auto units off the result has one entry, truncated to a whole number; for
                // example, 7.9 becomes "7".
                autoUom = new String[1];
                autoUom[0] = String.valueOf((int) sales);
            }

        } catch (Exception e) {
            FileLogger.logException("getAutoUOM", e, context.getClass().getSimpleName());
        }

        return autoUom;
    }

    public final void loadWeekData(String hierarchyCode, int itemCode) {
        database = new WeekSalesRepository(this);

        try {
            // Week sales are looked up for the customer in the current session, together with the
            // hierarchy code and numeric item number.
            String cID = String.valueOf(CustomerSession.getCustomerId());
            Cursor c = database.getWeekSalesInfo(cID, hierarchyCode, itemCode);

            if (c != null && c.moveToFirst()) {
                double week1 = c.getDouble(c.getColumnIndex("SalesQuantity1"));
                double week2 = c.getDouble(c.getColumnIndex("SalesQuantity2"));
                double week3 = c.getDouble(c.getColumnIndex("SalesQuantity3"));
                double week4 = c.getDouble(c.getColumnIndex("SalesQuantity4"));
                double week5 = c.getDouble(c.getColumnIndex("SalesQuantity5"));
                double week6 = c.getDouble(c.getColumnIndex("SalesQuantity6"));
                double week7 = c.getDouble(c.getColumnIndex("SalesQuantity7"));
                double week8 = c.getDouble(c.getColumnIndex("SalesQuantity8"));


                // Each week is split with selectedItem's units. The first call may load those
                // units onto selectedItem, and the next seven reuse them. The second text view of
                // each week shows "0" when the split has a single entry.
                String[] w1 = splitByUom(this, selectedItem, week1);
                String[] w2 = splitByUom(this, selectedItem, week2);
                String[] w3 = splitByUom(this, selectedItem, week3);
                String[] w4 = splitByUom(this, selectedItem, week4);
                String[] w5 = splitByUom(this, selectedItem, week5);
                String[] w6 = splitByUom(this, selectedItem, week6);
                String[] w7 = splitByUom(this, selectedItem, week7);
                String[] w8 = splitByUom(this, selectedItem, week8);

                ((TextView) findViewById(R.id.tvWeek1)).setText(w1[0]);
                ((TextView) findViewById(R.id.tvWeek11)).setText(w1.length == 1 ? "0" : w1[1]);

                ((TextView) findViewById(R.id.tvWeek2)).setText(w2[0]);
                ((TextView) findViewById(R.id.tvWeek22)).setText(w2.length == 1 ? "0" : w2[1]);

                ((TextView) findViewById(R.id.tvWeek3)).setText(w3[0]);
                ((TextView) findViewById(R.id.tvWeek33)).setText(w3.length == 1 ? "0" : w3[1]);

                ((TextView) findViewById(R.id.tvWeek4)).setText(w4[0]);
                ((TextView) findViewById(R.id.tvWeek44)).setText(w4.length == 1 ? "0" : w4[1]);

                ((TextView) findViewById(R.id.tvWeek5)).setText(w5[0]);
                ((TextView) findViewById(R.id.tvWeek55)).setText(w5.length == 1 ? "0" : w5[1]);

                ((TextView) findViewById(R.id.tvWeek6)).setText(w6[0]);
                ((TextView) findViewById(R.id.tvWeek66)).setText(w6.length == 1 ? "0" : w6[1]);

                ((TextView) findViewById(R.id.tvWeek7)).setText(w7[0]);
                ((TextView) findViewById(R.id.tvWeek77)).setText(w7.length == 1 ? "0" : w7[1]);

                ((TextView) findViewById(R.id.tvWeek8)).setText(w8[0]);
                ((TextView) findViewById(R.id.tvWeek88)).setText(w8.length == 1 ? "0" : w8[1]);

            }

            // The cursor is closed only when one was returned and it is still open.
            if (c != null && !c.isClosed()) {
                c.close();
            }

        } catch (Exception e) {
            FileLogger.logException("setWeekData", e, getClass().getSimpleName());
        }
    }

    public class DetailsViewHolder {
        public ImageView trendIcon;
        public TextView itemDescView;
        public TextView averageView;
        public TextView itemCodeView;
        public TextView stockView;
    }

    public class DetailsAdapter extends BaseAdapter {
        public ArrayList<OrderLine2> items = new ArrayList<>();

        public DetailsAdapter(ArrayList<OrderLine2> items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            return this.items.size();
        }

        @Override
        public Object getItem(int position) {
            return this.items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            DetailsViewHolder holder = null;

            try {
                // A row is inflated only when no recycled view is offered; recycled rows reuse the
                // holder kept in their tag.
                if (convertView == null) {
                    holder = new DetailsViewHolder();
                    LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    convertView = inflater.inflate(R.layout.sales_details_list_main, null);

                    holder.trendIcon = convertView.findViewById(R.id.imageIndicator);
                    holder.itemCodeView = convertView.findViewById(R.id.tvItemCode);
                    holder.averageView = convertView.findViewById(R.id.tvAvg);
                    holder.stockView = convertView.findViewById(R.id.tvStock);
                    holder.itemDescView = convertView.findViewById(R.id.tvItemDesc);

                    LinearLayout linSeparator = convertView.findViewById(R.id.linSeparator);
                    LinearLayout linBasePackSeparator = convertView.findViewById(R.id.linBasePackSeparator);

                    convertView.setTag(holder);
                } else {
                    holder = (DetailsViewHolder) convertView.getTag();
                }

                if (holder != null) {
                    OrderLine2 item = this.items.get(position);
                    holder.itemCodeView.setText(item.getItemCode());
                    holder.itemDescView.setText(item.getItemDescription());

                    // Average sales and stock are both converted to unit text by
                    // UomHelper.getAutoUom using the line's item code.
                    String average = UomHelper.getAutoUom(SalesDetails.this, item.getItemCode(), item.getAverageSales(), true);
                    String stock = UomHelper.getAutoUom(SalesDetails.this, item.getItemCode(), item.getStock(), true);

                    holder.averageView.setText(average);

                    // The colour is set on every bind because recycled rows would otherwise keep
                    // the red or black colour from their previous line.
                    if(item.getLowStockFlag() == 1) {
                        holder.stockView.setTextColor(Color.RED);
                    } else {
                        holder.stockView.setTextColor(Color.BLACK);
                    }
                    holder.stockView.setText(stock);

                    // trend: 1 up, 2 down, 3 neutral, 4 unstable
                    if (item.getTrend() == 1)
                        holder.trendIcon.setImageDrawable(getResources().getDrawable(R.drawable.trend_up));
                    else if (item.getTrend() == 2)
                        holder.trendIcon.setImageDrawable(getResources().getDrawable(R.drawable.trend_down));
                    else if (item.getTrend() == 3)
                        holder.trendIcon.setImageDrawable(getResources().getDrawable(R.drawable.trend_neutral));
                    else if (item.getTrend() == 4)
                        holder.trendIcon.setImageDrawable(getResources().getDrawable(R.drawable.trend_unstable));
                    else
                        holder.trendIcon.setImageDrawable(null);
                }
            } catch (Exception e) {
                // Any failure while binding is only logged, and the row view is still returned.
                FileLogger.logException("getGroupView", e, DetailsAdapter.class.getSimpleName());
            }
            return convertView;
        }
    }
}
