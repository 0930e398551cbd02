/*
 * Shows the products assigned to a promotion as a list, one row per product with code,
 * description, quantity, unit, group number and an AND/OR condition. When the view is created,
 * initView copies three static values from PromotionDetailsMainV1 and loads the promotion's
 * product group through loadPromotionAssignments. Later, refreshAssignments takes those static
 * values again, resets them to 0 and reloads the rows for one quota through loadSlabAssignment.
 * Both loaders fill the shared rows list from a database cursor and hand it to the inner
 * AssignmentAdapter. The adapter lays out each row with weighted text columns and colours a
 * separator line by group and condition.
 */
package app.promotion.ui;

import app.data.AppStartup;
import app.data.PromotionQueries2;

import android.content.Context;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.util.AppSettings;
import app.util.AppUtils;
import app.util.FileLogger;

import com.evdenor.xnapppresales.forms.ProductInfo;
import com.evdenor.xnapppresales.forms.PromotionDetailsMainV1;
import com.evdenor.xnappsales.ulph.R;

import java.util.ArrayList;
import java.util.HashMap;

public class PromotionAssignmentFragment extends Fragment {
    public ListView assignmentList;
    public AssignmentAdapter adapter;
    public View rootView;
    /**
     * Row maps keyed by the six column names. The same list object is passed to each adapter, so
     * clearing or appending here changes what the list shows once the adapter is notified.
     */
    public ArrayList<HashMap<String, String>> rows;

    /**
     * quotaLimit is the argument to getPromotionAssignmentForSlab. promoQty and totalQty drive the
     * quantity scaling in loadSlabAssignment.
     */
    public int promoQty, quotaLimit, totalQty;

    /**
     * AssignmentAdapter reads index 0 as the row's weight sum and indices 1 to 4 as the weights of
     * text1 to text4. The four column weights 2.0 + 3.8 + 1.0 + 1.2 add up to exactly 8.0, so the
     * columns fill the row.
     */
    public float[] columnWeights = {8.0F, 2.0F, 3.8F, 1.0F, 1.2F};

    public PromotionAssignmentFragment() {
        // Required empty public constructor
    }

    /**
     * Must run after onCreateView has assigned rootView, because the list view is looked up inside
     * it. Any exception is logged and not rethrown, which leaves the list empty.
     */
    public final void initView() {
        try {
            rows = new ArrayList<>();
            assignmentList = rootView.findViewById(R.id.listView_promotionAssignment);

            // Unlike refreshAssignments, this reads the static values without resetting them.
            quotaLimit = PromotionDetailsMainV1.reservedTabIndex3;
            promoQty = PromotionDetailsMainV1.reservedTabIndex1;
            totalQty = PromotionDetailsMainV1.reservedTabIndex4;
            loadPromotionAssignments();

        } catch (Exception ex) {
            FileLogger.logException("initialize", ex, getClass().getSimpleName());
        }

    }

    /**
     * Clears rows, queries the assignments for quotaLimit, rebuilds every row and installs a fresh
     * adapter. The adapter is kept in the adapter field so refreshAssignments can notify it.
     */
    public final void loadSlabAssignment() {
        try {
            rows.clear();
            PromotionQueries2 promoQueries = new PromotionQueries2(getActivity());
            Cursor cursor;
            // The adapter reads these keys by position: code goes to text1, description to text2,
            // qty to text3, uom to text4, groupNumber to text5 and condition to text6. With
            // visibleColumns 4 only the first four are shown, but groupNumber and condition still
            // decide the separator colour.
            String[] columns = {"code", "items", "qty", "uom", "groupNumber", "condition"};

            String itemDesc = "ItemDescriptionA";
            String itemDescExtra = "ItemDescription";
            String condition = "";
            cursor = promoQueries.getPromotionAssignmentForSlab(quotaLimit);

            // When the language setting is null, empty or equal to the English label,
            // ItemDescription is read first and ItemDescriptionA is the fallback; otherwise the
            // order is reversed.
            if (AppSettings.language == null || AppSettings.language.length() == 0 || AppSettings.language.equalsIgnoreCase(getString(R.string.LblText_English))) {
                itemDesc = "ItemDescription";
                itemDescExtra = "ItemDescriptionA";
            }

            // Returns before a new adapter is built, after rows has already been cleared.
            if (cursor == null)
                return;

            if (cursor.moveToFirst()) {
                do {
                    HashMap<String, String> items = new HashMap<>();
                    // Falls back to the other-language description when the first one is null or
                    // empty.
                    String itemDescription = cursor.getString(cursor.getColumnIndex(itemDesc));
                    if (itemDescription == null || itemDescription.length() == 0)
                        itemDescription = cursor.getString(cursor.getColumnIndex(itemDescExtra));
                    // Code, unit and quantity are read by column position (2, 5 and 6), so the
                    // query's column order must match. Description and group number are looked up
                    // by name.
                    String code = cursor.getString(2);
                    String qty = cursor.getString(6);
                    // freeQty starts as the raw quantity string and is replaced only when the
                    // scaling branch runs.
                    String freeQty = cursor.getString(6);
                    String UOM = cursor.getString(5);
                    String groupNumber = cursor.getString(cursor.getColumnIndex("GroupNumber"));

                    // A row whose quantity converts to 0 is marked OR; every other row is marked
                    // AND. The adapter colours the separator blue for OR and red for AND.
                    condition = "AND";
                    // Worked example of the scaling: promoQty 5, totalQty 2, qty "3" gives 5 / 2 *
                    // 3 = 7.5, which the int cast truncates to 7. With totalQty 0 no scaling
                    // happens and the raw quantity is kept.
                    if (AppUtils.convertStringToInteger(qty) == 0) {
                        // Zero-quantity rows never reach the scaling branch.
                        condition = "OR";
                    } else if (promoQty > totalQty && totalQty > 0) {
                        // scale the quantity by the ratio of promotion quantity to total quantity
                        freeQty = String.valueOf((int) ((double) promoQty / (double) totalQty * AppUtils.convertStringToDouble(qty)));
                    }

                    items.put(columns[0], code);
                    items.put(columns[1], itemDescription);//descriptions
                    items.put(columns[2], freeQty);
                    items.put(columns[3], UOM);
                    items.put(columns[4], groupNumber);
                    items.put(columns[5], condition);

                    rows.add(items);

                } while (cursor.moveToNext());
            }

            cursor.close();
            // highlightRow -1 never equals a list position, so no row gets the green background.
            // visibleColumns 4 hides text5 and text6.
            adapter = new AssignmentAdapter(getActivity(), R.layout.common_listview, columns, rows, columnWeights, 4, -1);
            assignmentList.setAdapter(adapter);

        } catch (Exception ex) {
            FileLogger.logException("loadAssignmentForSlab", ex, getClass().getSimpleName());
        }
    }

    /**
     * Chooses the product query from the selected promotion and appends the results to rows
     * without clearing it. initView creates a fresh rows list just before calling this.
     */
    public final void loadPromotionAssignments() {
        try {
            final String[] columns = {"code", "items", "qty", "uom", "groupNumber", "condition"};
            PromotionQueries2 promoQueries = new PromotionQueries2(getActivity());
            Cursor cursor;

            // customerPromoList is used when the screen was opened from CustPromoList or
            // PromotionSummary; otherwise promoList is used. Both are indexed by
            // promotionPosition. A null callingClass throws here, and the exception is caught and
            // logged below.
            if (PromotionDetailsMainV1.callingClass.equals("CustPromoList") || (PromotionDetailsMainV1.callingClass.equals("PromotionSummary"))) {

                // A promotion with a null or empty quota code loads products by its assignment
                // group; otherwise it loads them by quota code.
                if (PromotionDetailsMainV1.customerPromoList.get(PromotionDetailsMainV1.promotionPosition).getQuotaCode() == null
                        || PromotionDetailsMainV1.customerPromoList.get(PromotionDetailsMainV1.promotionPosition).getQuotaCode().length() == 0) {
                    cursor = promoQueries.getPromoProductGroup((int) PromotionDetailsMainV1.customerPromoList.get(PromotionDetailsMainV1.promotionPosition).getAssignmentGroup(), false);
                } else {
                    cursor = promoQueries.getPromoProductGroupForQuota(PromotionDetailsMainV1.customerPromoList.get(PromotionDetailsMainV1.promotionPosition).getQuotaCode(), false);
                }
            } else {
                if (PromotionDetailsMainV1.promoList.get(PromotionDetailsMainV1.promotionPosition).getQuotaCode() == null
                        || PromotionDetailsMainV1.promoList.get(PromotionDetailsMainV1.promotionPosition).getQuotaCode().length() == 0) {
                    cursor = promoQueries.getPromoProductGroup(PromotionDetailsMainV1.promoList.get(PromotionDetailsMainV1.promotionPosition).getAssignmentGroup(), false);
                } else {
                    cursor = promoQueries.getPromoProductGroupForQuota(PromotionDetailsMainV1.promoList.get(PromotionDetailsMainV1.promotionPosition).getQuotaCode(), false);
                }
            }

            String itemDesc = "ItemDescriptionA";
            String itemDescExtra = "ItemDescription";
            String condition = "";
            if (AppSettings.language == null || AppSettings.language.length() == 0 || AppSettings.language.equalsIgnoreCase(getString(R.string.LblText_English))) {
                itemDesc = "ItemDescription";
                itemDescExtra = "ItemDescriptionA";
            }

            // When the cursor is null, no adapter is set and the list stays as it was.
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        HashMap<String, String> items = new HashMap<>();
                        String itemDescription = cursor.getString(cursor.getColumnIndex(itemDesc));
                        if (itemDescription == null || itemDescription.length() == 0)
                            itemDescription = cursor.getString(cursor.getColumnIndex(itemDescExtra));
                        String code = cursor.getString(2);
                        // The quantity is shown unscaled here, unlike in loadSlabAssignment.
                        String qty = cursor.getString(6);
                        String UOM = cursor.getString(5);
                        String groupNumber = cursor.getString(cursor.getColumnIndex("GroupNumber"));

                        condition = "AND";
                        if (AppUtils.convertStringToInteger(qty) == 0) {
                            condition = "OR";
                        }

                        items.put(columns[0], code);
                        items.put(columns[1], itemDescription);//descriptions
                        items.put(columns[2], qty);
                        items.put(columns[3], UOM);
                        items.put(columns[4], groupNumber);
                        items.put(columns[5], condition);

                        rows.add(items);

                    } while (cursor.moveToNext());
                }

                cursor.close();
                // This adapter is not stored in the adapter field, so the null check in
                // refreshAssignments only ever notifies an adapter built by loadSlabAssignment.
                assignmentList.setAdapter(new AssignmentAdapter(getActivity(), R.layout.common_listview, columns, rows, columnWeights, 4, -1));
            }
        } catch (Exception ex) {
            FileLogger.logException("loadPromotionAssignmentData", ex, getClass().getSimpleName());
        }
    }

    /**
     * The static values are copied before they are zeroed; reversing that order would load with
     * all three set to 0. After the reset, any later reader sees 0 until PromotionDetailsMainV1
     * sets them again.
     */
    public void refreshAssignments() {
        quotaLimit = PromotionDetailsMainV1.reservedTabIndex3;
        promoQty = PromotionDetailsMainV1.reservedTabIndex1;
        totalQty = PromotionDetailsMainV1.reservedTabIndex4;
        PromotionDetailsMainV1.reservedTabIndex3 = 0;
        PromotionDetailsMainV1.reservedTabIndex1 = 0;
        PromotionDetailsMainV1.reservedTabIndex4 = 0;

        loadSlabAssignment();
        if (adapter != null)
            adapter.notifyDataSetChanged();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            getArguments().getString("param1");
            getArguments().getString("param2");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_promotion_details_assignment, container, false);
        // rootView is assigned before this call because initView looks up the list inside it.
        initView();
        return rootView;
    }

    /**
     * Draws the row maps as weighted text columns. The constructor keeps the caller's list
     * reference, so the caller's later changes show up after notifyDataSetChanged.
     */
    public class AssignmentAdapter extends BaseAdapter {
        public Context context;
        public ArrayList<HashMap<String, String>> rows;
        public String[] columns;
        /**
         * firstWeight is both the row layout's weight and its weight sum; secondWeight to
         * seventhWeight belong to text1 to text6. Any weight the array does not supply stays 0.
         */
        public float firstWeight, secondWeight, thirdWeight, fourthWeight, fifthWeight, sixthWeight, seventhWeight;
        /**
         * visibleColumns trims text columns from the right. highlightRow is the position drawn
         * with the green background.
         */
        public int layoutRes, visibleColumns, highlightRow;
        /**
         * Column indices in this list are drawn with right gravity and 8 pixels of right padding.
         * The constructor starts it empty.
         */
        public ArrayList<Integer> rightAlignedColumns;

        public AssignmentAdapter(Context c, int layoutRes, String[] mColumns, ArrayList<HashMap<String, String>> mRows, float[] columnWeights, int visibleColumns, int rowRed) {
            try {
                context = c;
                LayoutInflater.from(context);
                rows = mRows;
                columns = mColumns;
                this.layoutRes = layoutRes;
                // Each weight is copied only when the array is long enough. With the fragment's
                // five-entry array, the first to fifth weights are set and the sixth and seventh
                // stay 0.
                if (columnWeights.length > 0)
                    firstWeight = columnWeights[0];
                if (columnWeights.length > 1)
                    secondWeight = columnWeights[1];
                if (columnWeights.length > 2)
                    thirdWeight = columnWeights[2];
                if (columnWeights.length > 3)
                    fourthWeight = columnWeights[3];
                if (columnWeights.length > 4)
                    fifthWeight = columnWeights[4];
                if (columnWeights.length > 5)
                    sixthWeight = columnWeights[5];
                if (columnWeights.length > 6)
                    seventhWeight = columnWeights[6];
                this.visibleColumns = visibleColumns;
                highlightRow = rowRed;
                rightAlignedColumns = new ArrayList<>();
            } catch (Exception ex) {
                FileLogger.logException("ListViewAdapter", ex, AssignmentAdapter.class.getSimpleName());
            }

        }

        @Override
        public int getCount() {
            return rows.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself as an Integer, not the row map; callers needing the data
            // must index rows.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses the RowHolder stored in a recycled view's tag, so the view lookups happen only
         * once per inflated row. A recycled view whose tag is null is returned unfilled.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            RowHolder holder;
            try {

                if (convertView == null) {
                    holder = new RowHolder();
                    LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    convertView = inflater.inflate(layoutRes, null);
                    holder.rowLayout = convertView.findViewById(R.id.lstRow1);
                    holder.text1 = convertView.findViewById(R.id.tv1);
                    holder.text2 = convertView.findViewById(R.id.tv2);
                    holder.text3 = convertView.findViewById(R.id.tv3);
                    holder.text4 = convertView.findViewById(R.id.tv4);
                    holder.text5 = convertView.findViewById(R.id.tv5);
                    holder.text6 = convertView.findViewById(R.id.tv6);
                    holder.icon1 = convertView.findViewById(R.id.imageView1);
                    holder.icon2 = convertView.findViewById(R.id.imageView2);
                    holder.icon3 = convertView.findViewById(R.id.imageView3);
                    holder.icon4 = convertView.findViewById(R.id.imageView4);
                    holder.icon5 = convertView.findViewById(R.id.imageView6);
                    holder.separator = convertView.findViewById(R.id.linPromoSeparator);
                    convertView.setTag(holder);

                } else {
                    holder = (RowHolder) convertView.getTag();
                }

                if (holder == null)
                    return convertView;
                HashMap<String, String> thisRow = rows.get(position);

                // The row weight and the weight sum are both firstWeight, so the text weights are
                // laid out as fractions of it.
                holder.rowLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, firstWeight));
                holder.rowLayout.setWeightSum(firstWeight);

                holder.text1.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, secondWeight));
                holder.text1.setText(thisRow.get(columns[0]));


                // Each further text view is shown and filled only when columns has that many
                // entries. The checks below can then hide them again.
                if (columns.length > 1) {
                    holder.text2.setVisibility(View.VISIBLE);
                    holder.text2.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, thirdWeight));

                    if (rightAlignedColumns.contains(1)) {
                        holder.text2.setGravity(Gravity.RIGHT);
                        holder.text2.setPadding(0, 0, 8, 0);
                    }

                    holder.text2.setText(thisRow.get(columns[1]));
                }

                if (columns.length > 2) {
                    holder.text3.setVisibility(View.VISIBLE);
                    holder.text3.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, fourthWeight));

                    if (rightAlignedColumns.contains(2)) {
                        holder.text3.setGravity(Gravity.RIGHT);
                        holder.text3.setPadding(0, 0, 8, 0);
                    }

                    holder.text3.setText(thisRow.get(columns[2]));
                }

                if (columns.length > 3) {
                    holder.text4.setVisibility(View.VISIBLE);
                    holder.text4.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, fifthWeight));
                    ProductInfo productInfo = new ProductInfo();

                    // A ProductInfo is created only to read its class name. When the adapter's
                    // context is a ProductInfo activity, the fourth value is parsed as a double
                    // and rounded to AppStartup.getSequenceLength() places; otherwise it is shown
                    // as plain text.
                    if (context.getClass().getName().compareTo(productInfo.getClass().getName()) == 0) {
                        holder.text4.setGravity(Gravity.RIGHT);

                        holder.text4.setText(String.valueOf(AppUtils.roundDecimal(Double.valueOf(thisRow.get(columns[3])), AppStartup.getSequenceLength())));
                    } else {
                        if (rightAlignedColumns.contains(3)) {
                            holder.text4.setGravity(Gravity.RIGHT);
                            holder.text4.setPadding(0, 0, 8, 0);
                        }

                        holder.text4.setText(thisRow.get(columns[3]));
                    }
                }

                if (columns.length > 4) {
                    holder.text5.setVisibility(View.VISIBLE);
                    holder.text5.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, sixthWeight));

                    if (rightAlignedColumns.contains(4)) {
                        holder.text5.setGravity(Gravity.RIGHT);
                        holder.text5.setPadding(0, 0, 8, 0);
                    }

                    holder.text5.setText(thisRow.get(columns[4]));
                }

                if (columns.length > 5) {
                    holder.text6.setVisibility(View.VISIBLE);
                    holder.text6.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, seventhWeight));

                    if (rightAlignedColumns.contains(5)) {
                        holder.text6.setGravity(Gravity.RIGHT);
                        holder.text6.setPadding(0, 0, 8, 0);
                    }

                    holder.text6.setText(thisRow.get(columns[5]));
                }


                // A zero second or third weight hides the first or second text column together
                // with icon1.
                if (secondWeight == 0) {
                    holder.text1.setVisibility(View.GONE);
                    holder.icon1.setVisibility(View.GONE);
                }

                if (thirdWeight == 0) {
                    holder.icon1.setVisibility(View.GONE);
                    holder.text2.setVisibility(View.GONE);
                }

                // These checks run as a cascade from the right. For example, visibleColumns 4
                // hides text5, text6, icon4 and icon5, while visibleColumns 1 hides text2 to text6
                // and every icon.
                if (visibleColumns < 6) {
                    holder.icon5.setVisibility(View.GONE);
                    holder.text6.setVisibility(View.GONE);
                }

                if (visibleColumns < 5) {
                    holder.icon4.setVisibility(View.GONE);
                    holder.text5.setVisibility(View.GONE);
                }

                if (visibleColumns < 4) {
                    holder.icon3.setVisibility(View.GONE);
                    holder.text4.setVisibility(View.GONE);
                }

                if (visibleColumns < 3) {
                    holder.icon2.setVisibility(View.GONE);
                    holder.text3.setVisibility(View.GONE);
                }

                if (visibleColumns < 2) {
                    holder.icon1.setVisibility(View.GONE);
                    holder.text2.setVisibility(View.GONE);
                }

                // The large background drawables are used only when the screen size bucket is
                // LARGE and AppSettings.forceScreenSize is not 34.
                if (position == highlightRow) {
                    if ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE
                            && (AppSettings.forceScreenSize != 34)) {
                        holder.rowLayout.setBackgroundResource(R.drawable.lstrow_dullgreen_large);
                    } else {
                        holder.rowLayout.setBackgroundResource(R.drawable.lstrow_dullgreen);
                    }

                } else {
                    if ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE
                            && (AppSettings.forceScreenSize != 34)) {
                        holder.rowLayout.setBackgroundResource(R.drawable.lstrow_large);
                    } else {
                        holder.rowLayout.setBackgroundResource(R.drawable.lstrow);
                    }
                }

                // The first row uses the separator colour resource. Later rows start blue for OR
                // or red otherwise, and turn grey when their group number differs from the
                // previous row's, so a group change wins. For example, rows (group 1, AND), (group
                // 1, OR), (group 2, AND) give a default separator, then blue, then grey.
                holder.separator.setVisibility(View.VISIBLE);
                if (position > 0) {

                    if (thisRow.get(columns[5]).equals("OR"))
                        holder.separator.setBackgroundColor(Color.BLUE);
                    else
                        holder.separator.setBackgroundColor(Color.RED);

                    if (!(thisRow.get(columns[4]).equals(rows.get(position - 1).get(columns[4]))))
                        holder.separator.setBackgroundColor(Color.parseColor("#696969"));
                } else {
                    holder.separator.setBackgroundColor(getResources().getColor(R.color.color_lin_seperator));
                }

            } catch (Exception ex) {
                FileLogger.logException("getView", ex, AssignmentAdapter.class.getSimpleName());
            }

            return convertView;
        }

        /**
         * Caches the views found in one inflated row so that a recycled row is filled without
         * repeating the lookups.
         */
        public class RowHolder {
            public LinearLayout rowLayout;
            public TextView text1, text2, text3, text4, text5, text6;
            public ImageView icon1, icon2, icon3, icon4, icon5;
            public LinearLayout separator;
        }
    }


}
