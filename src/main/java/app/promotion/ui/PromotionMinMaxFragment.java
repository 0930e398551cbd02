/*
 * Lists the minimum/maximum ranges of the selected promotion as a weighted multi-column list, and
 * turns a long press on a row into a jump to another tab of the host activity. onCreateView picks
 * column weights and header visibility from LocationConfig.getMaxRangeSetting(), creates
 * promotionRows, and calls loadPromotionData. That method queries PromotionQueries2, turns each
 * cursor row into a HashMap keyed by a column-key array, and installs a new PromotionAdapter. The
 * adapter's getView sizes and fills up to six text columns, draws separators at plan boundaries,
 * and wires long-click listeners to loadQualification or loadAssignment. Those two methods write
 * static fields on PromotionDetailsMainV1 before calling selectTab; the 8-key (max range on) and
 * 6-key key arrays are repeated in four places and must stay in step.
 */
package app.promotion.ui;

import android.content.Context;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.data.LocationConfig;
import app.data.PromotionQueries2;
import app.util.AppSettings;
import app.util.AppUtils;
import app.util.FileLogger;

import com.evdenor.xnapppresales.forms.ProductInfo;
import com.evdenor.xnapppresales.forms.PromotionDetailsMainV1;
import com.evdenor.xnappsales.ulph.R;

import java.util.ArrayList;
import java.util.HashMap;

public class PromotionMinMaxFragment extends Fragment {

    /**
     * Row maps shared by reference with the adapter; onCreateView creates the list before the
     * first load, and each reload clears and refills this same instance.
     */
    public ArrayList<HashMap<String, String>> promotionRows;
    /**
     * Index 0 is the row's total weight and indices 1 and up are the per-column weights, e.g.
     * 1.2+1.2+1.2+1.7+1.2+1.8 = 8.3 in max-range mode and 1.2+1.2+1.7+1.2 = 5.3 otherwise.
     */
    public float[] columnWeights = null;
    /**
     * Set in onCreateView; loadPromotionData looks up the list view in it, so any load must come
     * after onCreateView.
     */
    public View rootView;

    /**
     * Replaced by a new instance on every load whose cursor is non-null; refreshList notifies
     * whichever instance is current.
     */
    public PromotionAdapter adapter;

    /**
     * Binds each row map to one inflated row: columnKeys[i] names the map key shown in text column
     * i+1, weightN is the width weight of column N, and weight0 is the weight sum of the whole
     * row.
     */
    public class PromotionAdapter extends BaseAdapter {
        public Context context;
        public String[] columnKeys;
        /**
         * columnCount is how many text columns stay visible (extra ones are hidden in getView);
         * highlightedRow is the position drawn with the green background, and loadPromotionData
         * passes -1 so no row matches.
         */
        public int columnCount, layoutResId, highlightedRow;
        /**
         * Copied from the weight array; entries the array lacks stay 0.0f, and a zero weight1 or
         * weight2 hides that column in getView.
         */
        public float weight0, weight1, weight2, weight3, weight4, weight5, weight6;
        public ArrayList<HashMap<String, String>> rows;
        /**
         * Column indexes whose text is right-aligned with 8 px end padding in getView; it starts
         * empty here.
         */
        public ArrayList<Integer> highlightedColumns;

        public PromotionAdapter(Context pContext, int layoutResID, String[] pColumnKeys, ArrayList<HashMap<String, String>> pRows,
                                float[] pColumnWeights, int pColumnCount, int pHighlightedRow) {

            // Any exception during setup is logged, and the fields not yet assigned keep their
            // Java defaults (0, null).
            try {

                context = pContext;
                LayoutInflater.from(pContext);

                rows = pRows;


                columnKeys = pColumnKeys;
                layoutResId = layoutResID;

                // Each weight is read only if the array is long enough, so the 5-entry array from
                // onCreateView leaves weight5 and weight6 at 0.
                if (pColumnWeights.length > 0) {
                    weight0 = pColumnWeights[0];
                }
                if (pColumnWeights.length > 1) {
                    weight1 = pColumnWeights[1];
                }
                if (pColumnWeights.length > 2) {
                    weight2 = pColumnWeights[2];
                }
                if (pColumnWeights.length > 3) {
                    weight3 = pColumnWeights[3];
                }
                if (pColumnWeights.length > 4) {
                    weight4 = pColumnWeights[4];
                }
                if (pColumnWeights.length > 5) {
                    weight5 = pColumnWeights[5];
                }
                if (pColumnWeights.length > 6) {
                    weight6 = pColumnWeights[6];
                }


                columnCount = pColumnCount;
                highlightedRow = pHighlightedRow;
                highlightedColumns = new ArrayList<Integer>();
            } catch (Exception ex) {
                FileLogger.logException("ListViewAdapter", ex,
                        this.getClass().getSimpleName());
            }
        }

        @Override
        public int getCount() {
            // Counts the shared list directly, so a refill of promotionRows shows up after
            // notifyDataSetChanged without building a new adapter.
            return rows.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position rather than the row map; the binding code reads rows itself.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            View row = convertView;

            try {
                // View-holder pattern: a row is inflated and its child views looked up only once,
                // then cached in the view's tag so recycled rows skip findViewById.
                if (row == null) {
                    holder = new ViewHolder();

                    LayoutInflater inflater = (LayoutInflater) context
                            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    // Inflated without a parent, so the root's layout params from XML are not
                    // applied; the row and column LayoutParams are set explicitly on every bind
                    // below.
                    row = inflater.inflate(layoutResId, null);

                    holder.rowLayout = (LinearLayout) row.findViewById(R.id.lstRow1);
                    holder.text1 = (TextView) row.findViewById(R.id.tv1);
                    holder.text2 = (TextView) row.findViewById(R.id.tv2);
                    holder.text3 = (TextView) row.findViewById(R.id.tv3);
                    holder.text4 = (TextView) row.findViewById(R.id.tv4);
                    holder.text5 = (TextView) row.findViewById(R.id.tv5);
                    holder.text6 = (TextView) row.findViewById(R.id.tv6);
                    holder.icon1 = (ImageView) row.findViewById(R.id.imageView1);
                    holder.icon2 = (ImageView) row.findViewById(R.id.imageView2);
                    holder.icon3 = (ImageView) row.findViewById(R.id.imageView3);
                    holder.icon4 = (ImageView) row.findViewById(R.id.imageView4);
                    holder.icon6 = (ImageView) row.findViewById(R.id.imageView6);
                    holder.separatorView = (LinearLayout) row.findViewById(R.id.linPromoSeparator);
                    row.setTag(holder);
                } else {
                    holder = (ViewHolder) row.getTag();
                }

                if (holder != null) {
                    final HashMap<String, String> rowData = rows.get(position);
                    // Each column gets zero width plus a weight, and the row's weightSum is
                    // weight0, so a column's share is weightN / weight0, e.g. 1.2 / 8.3 ≈ 14.5% of
                    // the row for column 1 in max-range mode.
                    holder.rowLayout.setLayoutParams(new LinearLayout.LayoutParams(
                            LayoutParams.MATCH_PARENT,
                            LayoutParams.WRAP_CONTENT, weight0));

                    holder.rowLayout.setWeightSum(weight0);


                    holder.text1.setLayoutParams(new LinearLayout.LayoutParams(
                            0, LayoutParams.WRAP_CONTENT, weight1));


                    holder.text1.setText(rowData.get(columnKeys[0]));

                    // Columns 2 to 6 are filled only when columnKeys has that many keys; each is
                    // first made VISIBLE because a recycled row may have had it hidden by the
                    // checks further down.
                    if (columnKeys.length > 1) {
                        holder.text2.setVisibility(View.VISIBLE);
                        holder.text2.setLayoutParams(new LinearLayout.LayoutParams(
                                0, LayoutParams.WRAP_CONTENT, weight2));
                        if (highlightedColumns.contains(1)) {
                            holder.text2.setGravity(Gravity.END);
                            holder.text2.setPadding(0, 0, 8, 0);
                        }

                        holder.text2.setText(rowData.get(columnKeys[1]));
                    }
                    if (columnKeys.length > 2) {
                        holder.text3.setVisibility(View.VISIBLE);
                        holder.text3.setLayoutParams(new LinearLayout.LayoutParams(
                                0, LayoutParams.WRAP_CONTENT, weight3));
                        if (highlightedColumns.contains(2)) {
                            holder.text3.setGravity(Gravity.END);
                            holder.text3.setPadding(0, 0, 8, 0);
                        }

                        holder.text3.setText(rowData.get(columnKeys[2]));
                    }
                    if (columnKeys.length > 3) {
                        holder.text4.setVisibility(View.VISIBLE);
                        holder.text4.setLayoutParams(new LinearLayout.LayoutParams(
                                0, LayoutParams.WRAP_CONTENT, weight4));
                        // A ProductInfo instance is created only to compare class names: when the
                        // context is a ProductInfo, column 4 is right-aligned without padding
                        // whatever highlightedColumns holds.
                        ProductInfo pi = new ProductInfo();
                        if (context.getClass().getName().compareTo(pi.getClass().getName()) == 0) {
                            holder.text4.setGravity(Gravity.END);
                            holder.text4.setText(rowData.get(columnKeys[3]));
                        } else {
                            if (highlightedColumns.contains(3)) {
                                holder.text4.setGravity(Gravity.END);
                                holder.text4.setPadding(0, 0, 8, 0);
                            }

                            holder.text4.setText(rowData.get(columnKeys[3]));
                        }
                    }
                    if (columnKeys.length > 4) {
                        holder.text5.setVisibility(View.VISIBLE);
                        holder.text5.setLayoutParams(new LinearLayout.LayoutParams(
                                0, LayoutParams.WRAP_CONTENT, weight5));
                        if (highlightedColumns.contains(4)) {
                            holder.text5.setGravity(Gravity.END);
                            holder.text5.setPadding(0, 0, 8, 0);
                        }

                        holder.text5.setText(rowData.get(columnKeys[4]));
                    }
                    if (columnKeys.length > 5) {
                        holder.text6.setVisibility(View.VISIBLE);
                        holder.text6.setLayoutParams(new LinearLayout.LayoutParams(
                                0, LayoutParams.WRAP_CONTENT, weight6));
                        if (highlightedColumns.contains(5)) {
                            holder.text6.setGravity(Gravity.END);
                            holder.text6.setPadding(0, 0, 8, 0);
                        }

                        holder.text6.setText(rowData.get(columnKeys[5]));
                    }

                    // A zero weight (an entry the weight array lacks) hides column 1 or 2, and
                    // either case also hides icon1.
                    if (weight1 == 0) {
                        holder.text1.setVisibility(View.GONE);
                        holder.icon1.setVisibility(View.GONE);

                    }
                    if (weight2 == 0) {
                        holder.icon1.setVisibility(View.GONE);
                        holder.text2.setVisibility(View.GONE);
                    }

                    // These checks hide columns by columnCount, not by key count: with 8 keys
                    // loadPromotionData passes 6 and nothing is hidden, while with 6 keys it
                    // passes 4, so text5 and text6 are filled with the plan number and exclusion
                    // option and then hidden.
                    if (columnCount < 6) {
                        holder.icon6.setVisibility(View.GONE);
                        holder.text6.setVisibility(View.GONE);
                    }

                    if (columnCount < 5) {
                        holder.icon4.setVisibility(View.GONE);
                        holder.text5.setVisibility(View.GONE);
                    }

                    if (columnCount < 4) {
                        holder.icon3.setVisibility(View.GONE);
                        holder.text4.setVisibility(View.GONE);
                    }

                    if (columnCount < 3) {
                        holder.icon2.setVisibility(View.GONE);
                        holder.text3.setVisibility(View.GONE);
                    }
                    if (columnCount < 2) {
                        holder.icon1.setVisibility(View.GONE);
                        holder.text2.setVisibility(View.GONE);
                    }

                    // The highlighted row uses the green drawable and all others use the plain
                    // one; large-screen variants are chosen only when the screen size class is
                    // LARGE and AppSettings.forceScreenSize is not 34.
                    if (position == highlightedRow) {

                        if ((context.getResources().getConfiguration().screenLayout &
                                Configuration.SCREENLAYOUT_SIZE_MASK)
                                == Configuration.SCREENLAYOUT_SIZE_LARGE
                                && AppSettings.forceScreenSize != 34) {
                            holder.rowLayout.setBackgroundResource(
                                    R.drawable.lstrow_dullgreen_large);
                        } else {
                            holder.rowLayout.setBackgroundResource(R.drawable.lstrow_dullgreen);
                        }
                    } else {


                        if ((context.getResources().getConfiguration().screenLayout &
                                Configuration.SCREENLAYOUT_SIZE_MASK)
                                == Configuration.SCREENLAYOUT_SIZE_LARGE
                                && AppSettings.forceScreenSize != 34) {
                            holder.rowLayout.setBackgroundResource(R.drawable.lstrow_large);
                        } else {
                            holder.rowLayout.setBackgroundResource(R.drawable.lstrow);
                        }
                    }

                    // Hidden on every bind so a recycled row does not keep an earlier separator;
                    // it is shown again only on the first row of a new plan, and row 0 never gets
                    // one.
                    holder.separatorView.setVisibility(View.GONE);
                    if (position > 0) {
                        String prevRowPromoPlanNum = "";
                        String currentRowPromoPlanNum = "";
                        String promoAmount = "";
                        String prevAmount = "";
                        String exclusionOption = "";

                        // Key positions depend on the layout: with 6 keys the plan number, amount
                        // and exclusion option are at 4, 2 and 5; with 8 keys they are at 6, 3 and
                        // 7, matching loadPromotionData.
                        if (LocationConfig.getMaxRangeSetting() == 0)
                        {
                            currentRowPromoPlanNum = rowData.get(columnKeys[4]);
                            prevRowPromoPlanNum = rows.get(position - 1).get(columnKeys[4]);
                            promoAmount = rowData.get(columnKeys[2]);
                            prevAmount = rows.get(position - 1).get(columnKeys[2]);
                            exclusionOption = rowData.get(columnKeys[5]);
                        }
                        else {
                                currentRowPromoPlanNum = rowData.get(columnKeys[6]);
                                prevRowPromoPlanNum = rows.get(position - 1).get(columnKeys[6]);
                                promoAmount = rowData.get(columnKeys[3]);
                                prevAmount = rows.get(position - 1).get(columnKeys[3]);
                                exclusionOption = rowData.get(columnKeys[7]);

                        }
                        // A new promotion plan starts here: draw a separator, blue when the amount repeats without exclusion
                        if (!currentRowPromoPlanNum.equals(prevRowPromoPlanNum)) {
                            holder.separatorView.setVisibility(View.VISIBLE);
                            holder.separatorView.setBackgroundColor(Color.parseColor("#696969"));

                            // Amounts are compared as numbers after
                            // AppUtils.convertStringToDouble, e.g. a previous row "10.00" and this
                            // row "10.00" with exclusion "0" turn the gray #696969 separator blue.
                            if ((AppUtils.convertStringToDouble(exclusionOption)==0) && (AppUtils.convertStringToDouble(promoAmount)==AppUtils.convertStringToDouble(prevAmount))) {
                                holder.separatorView.setVisibility(View.VISIBLE);
                                holder.separatorView.setBackgroundColor(Color.BLUE);
                            }
                        }
                    }

                    // The listener captures this bind's final rowData, and listeners are set again
                    // on every bind, so a recycled view always acts on the row it currently shows;
                    // a long press on column 1 or 2 (minimum and its unit) opens the quota tab.
                    holder.text1.setOnLongClickListener(new OnLongClickListener() {

                        @Override
                        public boolean onLongClick(View pV) {

                            loadQualification(rowData);
                            return true;
                        }
                    });

                    holder.text2.setOnLongClickListener(new OnLongClickListener() {

                        @Override
                        public boolean onLongClick(View pV) {

                            loadQualification(rowData);
                            return true;
                        }
                    });
                    // The assignment columns sit at different positions: with 6 keys text3 and
                    // text4 hold the promo amount and its unit, and with 8 keys (where text3 is
                    // the max) they are text4 and text5.
                    if (LocationConfig.getMaxRangeSetting() == 0) {
                        holder.text3.setOnLongClickListener(new OnLongClickListener() {

                            @Override
                            public boolean onLongClick(View pV) {
                                loadAssignment(rowData);
                                return true;
                            }
                        });

                        holder.text4.setOnLongClickListener(new OnLongClickListener() {

                            @Override
                            public boolean onLongClick(View pV) {
                                loadAssignment(rowData);
                                return true;
                            }
                        });
                    } else {
                        holder.text4.setOnLongClickListener(new OnLongClickListener() {

                            @Override
                            public boolean onLongClick(View pV) {
                                loadAssignment(rowData);
                                return true;
                            }
                        });

                        holder.text5.setOnLongClickListener(new OnLongClickListener() {

                            @Override
                            public boolean onLongClick(View pV) {
                                loadAssignment(rowData);
                                return true;
                            }
                        });

                    }
                }
            } catch (Exception ex) {
                // Any failure is logged and the row, possibly only partly bound, is still
                // returned, so the list keeps its item count.
                FileLogger.logException("getView", ex,
                        this.getClass().getSimpleName());
            }


            return row;
        }

        /**
         * Child views of one row, looked up once at inflation and reused while the row is
         * recycled.
         */
        public class ViewHolder {
            public LinearLayout rowLayout;
            public TextView text1;
            public TextView text2;
            public TextView text3;
            public TextView text4;
            public TextView text5;
            public TextView text6;
            public ImageView icon1;
            public ImageView icon2;
            public ImageView icon3;
            public ImageView icon4;
            public ImageView icon6;
            public LinearLayout separatorView;

        }

    }


    /**
     * Reads only the first row that getMinPromotions returns for the plan: RangeLow for a
     * qualification and PromotionAmount otherwise; it returns 0 when there is no row or any call
     * throws, since the exception is logged and not passed on.
     */
    public final int getMinValue(int promotionPlanNumber, boolean isQualification){
        int minValue=0;

        try {

            PromotionQueries2 oPromotionQueries = new PromotionQueries2(getActivity());
            Cursor cPromotionMin = oPromotionQueries.getMinPromotions(promotionPlanNumber);

            if(cPromotionMin!=null && cPromotionMin.moveToFirst()){

                if(isQualification){
                    minValue=cPromotionMin.getInt(cPromotionMin.getColumnIndex("RangeLow"));
                }else{
                    minValue=cPromotionMin.getInt(cPromotionMin.getColumnIndex("PromotionAmount"));
                }

            }

        }catch (Exception ex){
            FileLogger.logException("getMinValues", ex,
                    this.getClass().getSimpleName());
        }

        return minValue;
    }

    /**
     * Acts only when the host has a mechanics tab (mechanicsTab != -1): it stores the row's plan
     * number and promo amount, then the plan's minimum PromotionAmount, in
     * PromotionDetailsMainV1's static fields before switching tabs. reservedTabIndex3 must be set
     * first because getMinValue reads it; commas are removed before parsing, so "1,250" becomes
     * 1250. The host activity is cast to PromotionDetailsMainV1, and any exception is logged.
     */
    public final void loadAssignment(HashMap<String, String> rowData) {

        try {

            if (PromotionDetailsMainV1.mechanicsTab != -1) {
                if(LocationConfig.getMaxRangeSetting() != 0 )
                {
                    // These key arrays repeat the ones in loadPromotionData and must match them,
                    // or the lookups read the wrong entry or null.
                    String[] columnKeys = new String[]{"min", "uomMin", "max", "promo", "uomPromo", "repeat", "promoPlanNumber", "exclusionOption"};
                    PromotionDetailsMainV1.reservedTabIndex3 = AppUtils.convertStringToInteger(rowData.get(columnKeys[6]));
                    PromotionDetailsMainV1.reservedTabIndex1 = AppUtils.convertStringToInteger(rowData.get(columnKeys[3]).replace(",", ""));

                }
                else {
                    String[] columnKeys = new String[]{"min", "uomMin", "promo", "uomPromo", "promoPlanNumber", "exclusionOption"};
                    PromotionDetailsMainV1.reservedTabIndex3 = AppUtils.convertStringToInteger(rowData.get(columnKeys[4]));
                    PromotionDetailsMainV1.reservedTabIndex1 = AppUtils.convertStringToInteger(rowData.get(columnKeys[2]).replace(",", ""));
                }
                PromotionDetailsMainV1.reservedTabIndex4=getMinValue(PromotionDetailsMainV1.reservedTabIndex3, false);
                ((PromotionDetailsMainV1) getActivity()).selectTab(PromotionDetailsMainV1.mechanicsTab);
            }
        }catch (Exception ex){
            FileLogger.logException("loadAssignment", ex,
                    this.getClass().getSimpleName());
        }
    }

    /**
     * Counterpart of loadAssignment for the quota tab (acts only when quotaTab != -1): it stores
     * the plan number, the row's minimum as reservedTabIndex2 and the plan's lowest RangeLow as
     * reservedTabIndex5, then selects the tab.
     */
    public final void loadQualification(HashMap<String, String> rowData) {

        try {

            if (PromotionDetailsMainV1.quotaTab != -1) {
                String[] columnKeys;
                if(LocationConfig.getMaxRangeSetting() != 0)
                {
                    columnKeys = new String[]{"min", "uomMin", "max", "promo", "uomPromo", "repeat", "promoPlanNumber","exclusionOption"};
                    PromotionDetailsMainV1.reservedTabIndex3 = AppUtils.convertStringToInteger(rowData.get(columnKeys[6]));
                }
                else {
                    columnKeys = new String[]{"min", "uomMin", "promo", "uomPromo", "promoPlanNumber","exclusionOption"};
                    PromotionDetailsMainV1.reservedTabIndex3 = AppUtils.convertStringToInteger(rowData.get(columnKeys[4]));
                }
                // Key 0 is "min" in both layouts, so it is read after the branch; commas are
                // removed before parsing, e.g. "2,000" becomes 2000.
                PromotionDetailsMainV1.reservedTabIndex2 = AppUtils.convertStringToInteger(rowData.get(columnKeys[0]).replace(",", ""));

                PromotionDetailsMainV1.reservedTabIndex5=getMinValue(PromotionDetailsMainV1.reservedTabIndex3, true);

                ((PromotionDetailsMainV1) getActivity()).selectTab(PromotionDetailsMainV1.quotaTab);

            }

        }catch (Exception ex){
            FileLogger.logException("loadQualification", ex,
                    this.getClass().getSimpleName());
        }

    }

    /**
     * Reloads first and then notifies; loadPromotionData has already installed a fresh adapter
     * whenever the query gave a cursor, so the notification reaches that adapter.
     */
    public void refreshList() {
            loadPromotionData();
            adapter.notifyDataSetChanged();
    }

    /**
     * Fragments need a public no-argument constructor so the framework can recreate them.
     */
    public PromotionMinMaxFragment() {
    }

    /**
     * Rebuilds promotionRows from the database for the promotion selected in
     * PromotionDetailsMainV1 and sets a new adapter on the list. rootView is read before the try,
     * so this must run after onCreateView. The cursor is always closed in finally, and failures
     * are logged rather than thrown.
     */
    public final void loadPromotionData()
	{
        ListView listView_Promotions = (ListView) rootView.findViewById(R.id.listView_promotionMain);

        Cursor promoListCursor = null;
        try {
            // Cleared in place so the same list object stays shared with any adapter that already
            // holds it.
            promotionRows.clear();

            // Eight keys when max ranges are on (adding "max" and "repeat"), six otherwise; the
            // same order is assumed by getView, loadAssignment and loadQualification.
            String [] columnKeys;

            if(LocationConfig.getMaxRangeSetting() != 0 )
            {
                columnKeys = new String[]{"min", "uomMin", "max", "promo", "uomPromo", "repeat", "promoPlanNumber","exclusionOption"};
            }
            else
            {
                columnKeys = new String[]{"min", "uomMin", "promo", "uomPromo", "promoPlanNumber","exclusionOption"};
            }
            PromotionQueries2 oPromotionQueries = new PromotionQueries2(getActivity());

            // The source list depends on callingClass: "CustPromoList" and "PromotionSummary" read
            // customerPromoList, any other value reads promoList, both at promotionPosition. A
            // non-empty quota code selects getPromoRangeWithQuotaCode; otherwise
            // getPromoAssignment runs with the plan number (customer list) or
            // getPointsAccumulated() (promo list).
            if (PromotionDetailsMainV1.callingClass.equals("CustPromoList") || PromotionDetailsMainV1.callingClass.equals("PromotionSummary")){
                if (PromotionDetailsMainV1.customerPromoList.get(PromotionDetailsMainV1.promotionPosition).getQuotaCode() != null && PromotionDetailsMainV1.customerPromoList.get(PromotionDetailsMainV1.promotionPosition).getQuotaCode().length() != 0)  promoListCursor = oPromotionQueries.getPromoRangeWithQuotaCode(PromotionDetailsMainV1.customerPromoList.get(PromotionDetailsMainV1.promotionPosition).getQuotaCode());
                else promoListCursor = oPromotionQueries.getPromoAssignment(PromotionDetailsMainV1.customerPromoList.get(PromotionDetailsMainV1.promotionPosition).getPromotionPlanNumber());

            }else{
                if (PromotionDetailsMainV1.promoList.get(PromotionDetailsMainV1.promotionPosition).getQuotaCode() != null && PromotionDetailsMainV1.promoList.get(PromotionDetailsMainV1.promotionPosition).getQuotaCode().length() != 0) promoListCursor = oPromotionQueries.getPromoRangeWithQuotaCode(PromotionDetailsMainV1.promoList.get(PromotionDetailsMainV1.promotionPosition).getQuotaCode());
                else promoListCursor = oPromotionQueries.getPromoAssignment(PromotionDetailsMainV1.promoList.get(PromotionDetailsMainV1.promotionPosition).getPointsAccumulated());
            }


			if (promoListCursor != null) {


                if (promoListCursor.moveToFirst()) {
					do {
                        // A RepeatingRange of exactly "1" shows as "Yes"; any other string shows
                        // as "No".
                        String repeatingRange = "No";
                        int rangeBasis, promotionTypeCode;
                        HashMap<String, String> rowMap = new HashMap<String, String>();

                        if(promoListCursor.getString(promoListCursor
                                .getColumnIndex("RepeatingRange"))
                                .equals("1")){
                            repeatingRange = "Yes";
                        }
                        rangeBasis = promoListCursor.getInt(promoListCursor
                                .getColumnIndex("RangeBasis"));
                        promotionTypeCode = promoListCursor.getInt(promoListCursor
                                .getColumnIndex("PromotionTypeCode"));

                        if(LocationConfig.getMaxRangeSetting() != 0 )
                        {

                            rowMap.put(
                                    columnKeys[0],
                                    AppUtils.formatDouble(promoListCursor.getDouble(promoListCursor.getColumnIndex("RangeLow"))
                                    ));
                            // A rangeBasis of 2 shows the amount label as the qualification unit;
                            // any other basis shows the QualificationUOM column.
                            if(rangeBasis == 2 ){

                                rowMap.put(
                                        columnKeys[1],
                                        getString(
                                                R.string.LblText_Promo_UOM_Amt));
                            }
                            else {
                                rowMap.put(
                                        columnKeys[1],
                                        promoListCursor.getString(promoListCursor
                                                .getColumnIndex("QualificationUOM")));
                            }
                            rowMap.put(
                                    columnKeys[2],
                                    AppUtils.formatDouble(promoListCursor.getDouble(promoListCursor
                                            .getColumnIndex("RangeHigh"))));
                            rowMap.put(
                                    columnKeys[3],
                                    AppUtils.formatDouble(promoListCursor.getDouble(promoListCursor
                                            .getColumnIndex("PromotionAmount"))));
                            // In max-range mode, type code 1 shows the amount label, 2 shows "%",
                            // and any other code shows AssignmentUOM.
                            if(promotionTypeCode == 1){
                                rowMap.put(columnKeys[4],
                                        getString(
                                                R.string.LblText_Promo_UOM_Amt));
                            }

                            else if (promotionTypeCode == 2){
                                rowMap.put(columnKeys[4],"%");
                            }

                            else{
                                rowMap.put(columnKeys[4],
                                        promoListCursor.getString(promoListCursor
                                                .getColumnIndex("AssignmentUOM")));
                            }

                            rowMap.put(columnKeys[5],repeatingRange);
                            rowMap.put(columnKeys[6],
                                promoListCursor.getString(promoListCursor
                                        .getColumnIndex("PromotionPlanNumber")));
                            rowMap.put(columnKeys[7],
                                promoListCursor.getString(promoListCursor
                                        .getColumnIndex("ExclusionOption")));

                        }
                        else{

                            // Without max ranges the same values fill six keys: no RangeHigh or
                            // repeat, so every later key moves down by one or two positions.
                            rowMap.put(columnKeys[0], AppUtils.formatDouble(promoListCursor.getDouble(promoListCursor.getColumnIndex("RangeLow"))));
                            if(rangeBasis == 2 ){

                                rowMap.put(
                                        columnKeys[1],
                                        getString(
                                                R.string.LblText_Promo_UOM_Amt));
                            }
                            else {
                                rowMap.put(
                                        columnKeys[1],
                                        promoListCursor.getString(promoListCursor
                                                .getColumnIndex("QualificationUOM")));
                            }
                            rowMap.put(columnKeys[2], AppUtils.formatDouble(promoListCursor.getDouble(promoListCursor.getColumnIndex("PromotionAmount"))));
                            // Unlike the max-range branch, this one treats type 5 like 1 (amount
                            // label) and type 6 like 2 ("%").
                            if (promotionTypeCode == 1 || promotionTypeCode == 5){
                                rowMap.put(columnKeys[3], getString(R.string.LblText_Promo_UOM_Amt));
                            }else if (promotionTypeCode == 2 || promotionTypeCode == 6){
                                rowMap.put(columnKeys[3], "%");
                            }else{
                                rowMap.put(columnKeys[3], promoListCursor.getString(promoListCursor.getColumnIndex("AssignmentUOM")));
                            }
                            rowMap.put(columnKeys[4],promoListCursor.getString(promoListCursor.getColumnIndex("PromotionPlanNumber")));
                            rowMap.put(columnKeys[5],promoListCursor.getString(promoListCursor.getColumnIndex("ExclusionOption")));
                        }

                        // Each map holds strings copied out of the cursor, so the rows stay usable
                        // after the cursor is closed in finally.
                        promotionRows.add(rowMap);

                    } while (promoListCursor.moveToNext());
                }

                // The last two keys (plan number, exclusion option) are not shown as columns
                adapter = new PromotionAdapter(getActivity(),
                        R.layout.common_listview, columnKeys,
                        promotionRows, columnWeights, columnKeys.length - 2, -1);
                // A new adapter is set on every load; the last two keys pass through to getView,
                // which reads them for separators and hides the extra columns by columnCount.
                listView_Promotions.setAdapter(adapter);
			}

        } catch (Exception ex) {
            FileLogger.logException("loadPromotionData", ex,
                    this.getClass().getSimpleName());

        }
        finally {
            // Runs on success and on failure, and the isClosed check avoids closing a cursor
            // twice.
            if (promoListCursor != null && !promoListCursor.isClosed()) {
                promoListCursor.close();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Reads the "param1" and "param2" arguments when arguments are present.
        if (getArguments() != null) {
            getArguments().getString("param1");
            getArguments().getString("param2");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_promotion_details_min_max,
                container, false);

        // The weights must fit the key layout: 7 entries for the 8-key mode and 5 for the 6-key
        // mode, each led by the sum of the entries after it.
        if(LocationConfig.getMaxRangeSetting() != 0 ){
            columnWeights = new float[] {
                    8.3f, 1.2f,1.2f,1.2f, 1.7f, 1.2f, 1.8f

            };

        }else{
            // In the 6-key mode the Max and Repeat headers and two header separators are hidden,
            // and the header's weightSum is set to 5.3 to match columnWeights[0] so headers line
            // up with row columns.
            columnWeights = new float[] {
                    5.3f, 1.2f,1.2f, 1.7f, 1.2f

            };

            TextView maxHeader = (TextView) rootView.findViewById(R.id.tvMax);
            maxHeader.setVisibility(View.GONE);

            TextView repeatHeader = (TextView) rootView.findViewById(R.id.tvRepeat);
            repeatHeader.setVisibility(View.GONE);

            LinearLayout minMaxHeader = (LinearLayout) rootView.findViewById(R.id.linMinMax);
            minMaxHeader.setWeightSum(5.3f);

            ImageView separator2 = (ImageView) rootView.findViewById(R.id.ivSep2);
            separator2.setVisibility(View.GONE);

            ImageView separator3 = (ImageView) rootView.findViewById(R.id.ivSep3);
            separator3.setVisibility(View.GONE);

        }

        // Created before the first load because loadPromotionData clears and refills this list
        // rather than creating it.
        promotionRows = new ArrayList<>();
        loadPromotionData();

        return rootView;

    }
}
