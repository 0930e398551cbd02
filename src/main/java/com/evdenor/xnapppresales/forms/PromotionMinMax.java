/*
 * Shows the ranges of one promotion as a full-screen list, and lets a long press on a row pass
 * that row's values to the qualification or assignment tab of the hosting PromotionDetailsMain.
 * onCreate picks a wide or compact column set from LocationConfig.getLayoutVariant(). initRows
 * then creates the row list, and loadPromotionData queries PromotionQueries2 for the promotion
 * selected in PromotionDetailsMain's static fields, turns each cursor row into a map and binds the
 * maps through the inner PromotionMinMaxAdapter. The adapter's long-click listeners call
 * loadQualification or loadAssignment. These write the chosen plan number and amounts back into
 * PromotionDetailsMain's static fields, read the plan's first range through readRangeValue, and
 * switch the parent's tab. The layout variant is read again in several methods, so the key
 * positions in the row maps depend on it not changing while the activity lives.
 */
package com.evdenor.xnapppresales.forms;

import app.data.AppStartup;
import app.data.LocationConfig;
import app.data.PromotionQueries2;
import app.util.AppConstants;
import app.util.AppSettings;
import app.util.AppUtils;
import app.util.FileLogger;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evdenor.xnappsales.ulph.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Expects to run inside PromotionDetailsMain: loadAssignment and loadQualification cast
 * getParent() to that type, and if the parent is anything else the cast exception goes to their
 * catch blocks and is only logged.
 */
public class PromotionMinMax extends Activity
{
    /**
     * Row maps keyed by the names in loadPromotionData's columns array. This same list object is
     * passed to the adapter, so the entries added here are exactly what the list view shows.
     */
    public ArrayList<HashMap<String, String>> rows;
    /**
     * Relative widths for the adapter. Index 0 is the row's total weight, and index n is the width
     * of column n. Set in onCreate before loadPromotionData reads it.
     */
    public float[] columnWeights = null;

    /**
     * Static entry used by the adapter's long-click listeners on the two qualification columns; it
     * only forwards the clicked row map to loadQualification on the given activity.
     */
    public static void openQualification(PromotionMinMax pQualification, HashMap<String, String> row)
    {
    pQualification.loadQualification(row);
    }

    /**
     * Counterpart of openQualification for the assignment columns; it forwards the clicked row map
     * to loadAssignment.
     */
    public static void openAssignment(PromotionMinMax pAssignment, HashMap<String, String> row)
    {
    pAssignment.loadAssignment(row);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // The window feature has to be requested before setContentView runs below; Android rejects
        // feature requests made after content is set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // If AppUtils reports this activity as already loaded, this instance finishes at once
        // without building any view. onDestroy removes the mark again.
        if (AppUtils.checkAndMarkActivityLoaded(this)) {
            finish();
            return;
        }

        setContentView(R.layout.promotion_min_max);

        if (LocationConfig.getLayoutVariant() != 0)
        {
            // Wide layout: 8.3 is the row total, and the six column weights 1.2 + 1.2 + 1.2 + 1.7
            // + 1.2 + 1.8 add up to exactly 8.3, so the columns fill the row.
            columnWeights = new float[] {8.3f, 1.2f, 1.2f, 1.2f, 1.7f, 1.2f,  1.8f};
        }
        else
        {
            // Compact layout: max and repeat columns are hidden
            columnWeights = new float[] {5.3f, 1.2f, 1.2f, 1.7f, 1.2f};
            // The compact weights 1.2 + 1.2 + 1.7 + 1.2 sum to 5.3, the same total as the row
            // weight. The array has only five entries, so the adapter leaves weight5 and weight6
            // at 0.
            TextView tvMax = (TextView) findViewById(R.id.tvMax);
            TextView tvRepeat = (TextView) findViewById(R.id.tvRepeat);
            LinearLayout linMinMax = (LinearLayout) findViewById(R.id.linMinMax);
            ImageView ivSep2 = (ImageView) findViewById(R.id.ivSep2);
            ImageView ivSep3 = (ImageView) findViewById(R.id.ivSep3);

            tvMax.setVisibility(View.GONE);
            tvRepeat.setVisibility(View.GONE);
            // The header's weight sum is set to the compact row total of 5.3 so header cells line
            // up with the list columns once the max and repeat headers are gone.
            linMinMax.setWeightSum(5.3f);
            ivSep2.setVisibility(View.GONE);
            ivSep3.setVisibility(View.GONE);
        }

        // The order matters: initRows must create the rows list before loadPromotionData appends
        // to it, or the first rows.add would fail on a null list.
        initRows();
        loadPromotionData();

    }

    @Override
    public void onResume()
    {
        super.onResume();
        try
        {
            // The app language is reapplied on each resume. A failure is only logged, and the
            // screen keeps the strings it already has.
            AppUtils.setLanguage(this);
        }
        catch (Exception ex)
        {
            FileLogger.logException("onResume", ex, this.getClass().getSimpleName());
        }
    }

    public final void initRows()
    {
        // Each call makes a new list. An adapter created earlier keeps its reference to the old
        // list, so calling this again after loadPromotionData would leave the visible list
        // unchanged.
        rows = new ArrayList<HashMap<String, String>>();

        final Window window = getWindow();
        // Adding FULLSCREEN and clearing FORCE_NOT_FULLSCREEN hides the status bar.
        // onToggleStatusbar reverses this pair for a short time.
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        window.clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
    }

    /**
     * Click handler, taking the View parameter that layout onClick handlers need. It shows the
     * status bar, then hides it again after AppConstants.toggleDelay milliseconds.
     */
    public void onToggleStatusbar(View view)
    {
        try
        {

            final Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

            // A new Timer is created on each press. Its task runs on the timer's own background
            // thread, so the flag change is posted back through runOnUiThread, because window
            // flags belong to the UI thread.
            Timer timer = new Timer();
            timer.schedule(new TimerTask()
            {
                @Override
                public void run()
                {
                    PromotionMinMax.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Restores the same fullscreen state that initRows sets when the
                            // activity starts.
                            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                            window.clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                        }
                    });

                }
            }, AppConstants.toggleDelay);
        }
        catch (Exception ex)
        {
            FileLogger.logException("onToggleStatusbar", ex, this.getClass().getSimpleName());
        }
    }

    @Override
    public void onDestroy()
    {
        // Clears the loaded mark set by checkAndMarkActivityLoaded in onCreate, so a later launch
        // is not finished straight away.
        AppUtils.clearActivityLoaded(this, "PromotionMinMax - onDestroy");
        super.onDestroy();
    }

    /**
     * Looks up the promotion at PromotionDetailsMain.position. It uses customerPromotions when
     * callingClass is "CustPromoList" or "PromotionSummary", and promotionItems otherwise. A
     * non-empty quota code selects ranges by quota code; otherwise ranges are selected by
     * promotion number. An exception is logged, and if it happens before the adapter is set, the
     * list view gets no adapter. The finally block closes any cursor that was obtained.
     */
    public final void loadPromotionData()
    {
        String[] columns = null;
        Cursor cursor = null;
        ListView listView = (ListView) findViewById(R.id.listView_promotionMain);
        try
        {
            if (LocationConfig.getLayoutVariant() != 0) {
                // Eight keys, but the adapter has only six text views, so promoPlanNumber and
                // exclusionOption are never displayed. They serve only the separator drawing and
                // the long-press handlers.
                columns = new String[]{"min", "uomMin", "max", "promo", "uomPromo", "repeat", "promoPlanNumber", "exclusionOption"};
            }
            else
            {
                // Compact keys: the adapter puts promoPlanNumber in column 5, which gets weight 0
                // because only five weights exist. It puts exclusionOption in column 6, which is
                // hidden because visibleColumns is 5.
                columns = new String[]{"min", "uomMin", "promo", "uomPromo", "promoPlanNumber", "exclusionOption"};
            }

            PromotionQueries2 promoQueries = new PromotionQueries2(this);

            // Customer promotion list and promotion summary read the customer promotions, other callers the promotion list
            if (PromotionDetailsMain.callingClass.equals("CustPromoList") || PromotionDetailsMain.callingClass.equals("PromotionSummary"))
            {
                // A null quota code and an empty one are treated alike: both fall through to the
                // lookup by promotion number.
                if (PromotionDetailsMain.customerPromotions.get(PromotionDetailsMain.position).getQuotaCode() != null && PromotionDetailsMain.customerPromotions.get(PromotionDetailsMain.position).getQuotaCode().length() != 0)
                {
                    cursor = promoQueries.getPromoRangeWithQuotaCode(PromotionDetailsMain.customerPromotions.get(PromotionDetailsMain.position).getQuotaCode());
                }
                else
                {
                    cursor = promoQueries.getPromoAssignment(PromotionDetailsMain.customerPromotions.get(PromotionDetailsMain.position).getPromotionNumber());
                }
            }
            else
            {
                if (PromotionDetailsMain.promotionItems.get(PromotionDetailsMain.position).getQuotaCode() != null && PromotionDetailsMain.promotionItems.get(PromotionDetailsMain.position).getQuotaCode().length() != 0)
                {
                    cursor = promoQueries.getPromoRangeWithQuotaCode(PromotionDetailsMain.promotionItems.get(PromotionDetailsMain.position).getQuotaCode());
                }
                else
                {
                    cursor = promoQueries.getPromoAssignment(PromotionDetailsMain.promotionItems.get(PromotionDetailsMain.position).getPromotionNumber());
                }
            }

            // With no cursor the method returns before any adapter is set, so the list stays
            // empty; the finally block still runs and has nothing to close.
            if (cursor == null)
            {
                return;
            }

            if (cursor.moveToFirst())
            {
                do
                {
                    HashMap<String, String> row = new HashMap<String, String>();
                    String repeatValue = "No";

                    // Only the exact string "1" in RepeatingRange shows "Yes"; any other value
                    // shows "No".
                    if (cursor.getString(cursor.getColumnIndex("RepeatingRange")).equals("1"))   //indicate for repeating ranges
                    {
                        repeatValue = "Yes";
                    }
                    // Two cursor values decide the unit text. A RangeBasis of 2 shows the
                    // localized amount label in place of QualificationUOM, and the promotion type
                    // code picks the promotion unit further down.
                    int rangeBasis = cursor.getInt(cursor.getColumnIndex("RangeBasis"));
                    int promoType = cursor.getInt(cursor.getColumnIndex("PromotionTypeCode"));

                    if (LocationConfig.getLayoutVariant() != 0) {
                        // Min and max are formatted with AppUtils.formatDouble, while
                        // PromotionAmount is stored as the raw string. The adapter later parses
                        // key index 2 with Double.valueOf, which is max in this layout and the
                        // amount in the compact one.
                        row.put(columns[0], AppUtils.formatDouble(cursor.getDouble(cursor.getColumnIndex("RangeLow"))));
                        if (rangeBasis == 2) {
                            row.put(columns[1], getString(R.string.LblText_Promo_UOM_Amt));

                        } else {
                            row.put(columns[1], cursor.getString(cursor.getColumnIndex("QualificationUOM")));
                        }
                        row.put(columns[2], AppUtils.formatDouble(cursor.getDouble(cursor.getColumnIndex("RangeHigh"))));
                        row.put(columns[3], cursor.getString(cursor.getColumnIndex("PromotionAmount")));
                        // Wide mapping: type 1 shows the amount label, type 2 shows "%", and any
                        // other type shows the cursor's AssignmentUOM column.
                        if (promoType == 1) {
                            row.put(columns[4], getString(R.string.LblText_Promo_UOM_Amt));
                        } else if (promoType == 2) {
                            row.put(columns[4], "%");
                        } else {
                            row.put(columns[4], cursor.getString(cursor.getColumnIndex("AssignmentUOM")));
                        }
                        row.put(columns[5], repeatValue);
                        row.put(columns[6], cursor.getString(cursor.getColumnIndex("PromotionPlanNumber")));
                        row.put(columns[7], cursor.getString(cursor.getColumnIndex("ExclusionOption")));
                    } else {
                        row.put(columns[0], AppUtils.formatDouble(cursor.getDouble(cursor.getColumnIndex("RangeLow"))));
                        if (rangeBasis == 2) {
                            row.put(columns[1], getString(R.string.LblText_Promo_UOM_Amt));

                        } else {
                            row.put(columns[1], cursor.getString(cursor.getColumnIndex("QualificationUOM")));
                        }
                        row.put(columns[2], cursor.getString(cursor.getColumnIndex("PromotionAmount")));
                        // Compact mapping: types 1 and 5 show the amount label, types 2 and 6 show
                        // "%", and every other type shows AssignmentUOM.
                        if (promoType == 1 || promoType == 5) {
                            row.put(columns[3], getString(R.string.LblText_Promo_UOM_Amt));
                        } else if (promoType == 2 || promoType == 6) {
                            row.put(columns[3], "%");
                        } else {
                            row.put(columns[3], cursor.getString(cursor.getColumnIndex("AssignmentUOM")));
                        }
                        row.put(columns[4], cursor.getString(cursor.getColumnIndex("PromotionPlanNumber")));
                        row.put(columns[5], cursor.getString(cursor.getColumnIndex("ExclusionOption")));
                    }
                    // Rows keep the cursor's order. The adapter relies on this when it compares
                    // each row with the one before it to decide where plan separators go.
                    rows.add(row);
                }
                while (cursor.moveToNext());
            }

            // visibleColumns is columns.length - 1, which is 7 wide or 5 compact. A selectedRow of
            // -1 matches no position, so every row gets the plain background.
            PromotionMinMaxAdapter adapter = new PromotionMinMaxAdapter(this,
                    R.layout.common_listview, columns, rows, columnWeights, columns.length - 1, -1);
            listView.setAdapter(adapter);
        } catch (Exception ex)
        {
            FileLogger.logException("loadPromotionData", ex, this.getClass().getSimpleName());
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }
    }

    /**
     * Returns RangeLow when min is true and PromotionAmount when it is false, read as an int from
     * the first row that getMinPromotions returns for the plan. It returns 0 when the cursor is
     * null or empty or when an exception occurs. Callers store the result as the minimum for the
     * qualification or assignment tab.
     */
    public final int readRangeValue(int promotionNumber, boolean min)
    {
        int returnValue = 0;
        Cursor c = null;
        try
        {
            PromotionQueries2 promotionsClass = new PromotionQueries2(this);
            c = promotionsClass.getMinPromotions(promotionNumber);

            if (c != null)
            {
                if (c.moveToFirst())
                {
                    if (min)
                    {
                        returnValue = c.getInt(c.getColumnIndex("RangeLow"));
                    }
                    else
                    {
                        returnValue = c.getInt(c.getColumnIndex("PromotionAmount"));
                    }
                }
            }
        }
        catch (Exception ex)
        {
            FileLogger.logException("getMinValues", ex, this.getClass().getSimpleName());
        }

        return returnValue;
    }

    /**
     * Acts only when PromotionDetailsMain.assignmentTabIndex is non-zero; otherwise a long press
     * on an assignment column does nothing. It reads the plan number and the promotion amount from
     * the clicked row, stores the plan's first PromotionAmount as the minimum, then asks the
     * parent to show the assignment tab.
     */
    public final void loadAssignment(HashMap<String, String> row)
    {
        String[] columns = null;
        String qualificationTypeValue = "Range";

        try
        {
            if (PromotionDetailsMain.assignmentTabIndex != 0)
            {
                qualificationTypeValue = "Range";
                PromotionDetailsMain.placeholderText = qualificationTypeValue;
                if (LocationConfig.getLayoutVariant() != 0)
                {
                    columns = new String[]{"min", "uomMin", "max", "promo", "uomPromo", "repeat", "promoPlanNumber", "exclusionOption"};
                    // The key positions must match loadPromotionData: index 6 is the plan number
                    // and index 3 the amount in the wide set, and indices 4 and 2 in the compact
                    // set.
                    PromotionDetailsMain.selectedPlanNumber = AppUtils.convertStringToInteger(row.get(columns[6]));
                    PromotionDetailsMain.selectedPromoAmount = AppUtils.convertStringToInteger(row.get(columns[3]));
                }
                else
                {
                    columns = new String[]{"min", "uomMin", "promo", "uomPromo", "promoPlanNumber", "exclusionOption"};
                    PromotionDetailsMain.selectedPlanNumber = AppUtils.convertStringToInteger(row.get(columns[4]));
                    PromotionDetailsMain.selectedPromoAmount = AppUtils.convertStringToInteger(row.get(columns[2]));
                }
                // selectTab is called last, after the static fields hold the new plan number and
                // amounts, so the tab being opened can read them.
                PromotionDetailsMain.minPromoAmount = readRangeValue(PromotionDetailsMain.selectedPlanNumber, false);
                ((PromotionDetailsMain)PromotionMinMax.this.getParent()).selectTab(PromotionDetailsMain.assignmentTabIndex);
            }
        }
        catch (Exception ex)
        {
            FileLogger.logException("loadAssignment", ex, this.getClass().getSimpleName());
        }
    }

    /**
     * Mirrors loadAssignment for the qualification tab. It runs only when
     * PromotionDetailsMain.qualificationTabAdded is non-zero, stores the row's plan number and min
     * value together with the plan's first RangeLow, then selects that tab.
     */
    public final void loadQualification(HashMap<String, String> row)
    {
        String[] columns = null;
        String qualificationTypeValue = "Range";

        try
        {
            if (PromotionDetailsMain.qualificationTabAdded != 0)
            {
                qualificationTypeValue = "Range";
                PromotionDetailsMain.placeholderText = qualificationTypeValue;
                if (LocationConfig.getLayoutVariant() != 0)
                {
                    columns = new String[]{"min", "uomMin", "max", "promo", "uomPromo", "repeat", "promoPlanNumber", "exclusionOption"};
                    PromotionDetailsMain.selectedPlanNumber = AppUtils.convertStringToInteger(row.get(columns[6]));
                }
                else
                {
                    columns = new String[]{"min", "uomMin", "promo", "uomPromo", "promoPlanNumber", "exclusionOption"};
                    PromotionDetailsMain.selectedPlanNumber = AppUtils.convertStringToInteger(row.get(columns[4]));
                }
                // Key index 0 is "min" in both key sets, so no layout branch is needed for the
                // range low.
                PromotionDetailsMain.selectedRangeLow = AppUtils.convertStringToInteger(row.get(columns[0]));
                // The minimum comes from the first row that getMinPromotions returns for this
                // plan, or 0 when nothing is found.
                PromotionDetailsMain.minRangeLow = readRangeValue(PromotionDetailsMain.selectedPlanNumber, true);
                ((PromotionDetailsMain)PromotionMinMax.this.getParent()).selectTab(PromotionDetailsMain.qualificationTabAdded);
            }
        }
        catch (Exception ex)
        {
            FileLogger.logException("loadQualification", ex, this.getClass().getSimpleName());
        }
    }

    /**
     * Binds each row map to up to six weighted text columns. It hides columns according to
     * visibleColumns and zero weights, draws a separator line where the plan number changes from
     * the previous row, and attaches long-press handlers that call back into the enclosing
     * activity.
     */
    public class PromotionMinMaxAdapter extends BaseAdapter
    {
        public Context context;
        public ArrayList<HashMap<String, String>> rows;
        public String[] columnKeys;
        public int layoutResId;
        /**
         * weight0 is the row's weight sum, and weight1 to weight6 are the column widths. Any
         * weight not supplied stays at Java's default of 0.
         */
        public float weight0;
        public float weight1;
        public float weight2;
        public float weight3;
        public float weight4;
        public float weight5;
        public float weight6;
        /**
         * Columns after this count, up to column 6, are hidden in getView. For example, 5 hides
         * only column 6.
         */
        public int visibleColumns;
        /**
         * Position drawn with the dull green background; -1 matches no row.
         */
        public int selectedRow;
        /**
         * Column indices 1 to 5 listed here are drawn right-aligned with 8 pixels of right
         * padding. The list starts empty in the constructor.
         */
        public ArrayList<Integer> highlightedColumns;

        public PromotionMinMaxAdapter(Context context, int layoutResourceId,
                                      String[] columnKeys,
                                      ArrayList<HashMap<String, String>> rows,
                                      float[] columnWeights,
                                      int visibleColumns, int selectedRow)
        {
            try {
                this.context = context;
                LayoutInflater.from(context);
                this.rows = rows;
                this.columnKeys = columnKeys;
                this.layoutResId = layoutResourceId;

                // Each weight is copied only when the array is long enough. With the five-entry
                // compact array, weight5 and weight6 stay 0, which gives columns 5 and 6 no share
                // of the row width.
                if (columnWeights.length > 0) {
                    this.weight0 = columnWeights[0];
                }
                if (columnWeights.length > 1) {
                    weight1 = columnWeights[1];
                }
                if (columnWeights.length > 2) {
                    weight2 = columnWeights[2];
                }
                if (columnWeights.length > 3) {
                    weight3 = columnWeights[3];
                }
                if (columnWeights.length > 4) {
                    weight4 = columnWeights[4];
                }
                if (columnWeights.length > 5) {
                    weight5 = columnWeights[5];
                }
                if (columnWeights.length > 6) {
                    weight6 = columnWeights[6];
                }
                this.visibleColumns = visibleColumns;
                this.selectedRow = selectedRow;
                highlightedColumns = new ArrayList<Integer>();
            }
            catch (Exception ex)
            {
                FileLogger.logException("ListViewAdapter", ex, PromotionMinMaxAdapter.class.getSimpleName());
            }
        }

        @Override
        public int getCount()
        {
            return rows.size();
        }

        @Override
        public Object getItem(int position)
        {
            // Returns the boxed position, not the row map; code that needs the row data has to use
            // rows.get(position).
            return position;
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        @Override
        public View getView(final int position, View rowView, ViewGroup parent)
        {
            RowHolder holder = null;

            try
            {
                // Inflation and the findViewById lookups happen only when there is no recycled
                // view. A recycled view brings back its RowHolder through the tag.
                if (rowView == null)
                {
                    holder = new RowHolder();

                    LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    // Inflated with a null parent, so the row's root view gets no layout params
                    // from the ListView. The row layout's params are set explicitly below.
                    rowView = inflater.inflate(layoutResId, null);
                    holder.rowLayout = (LinearLayout) rowView.findViewById(R.id.lstRow1);
                    holder.column1Text = (TextView) rowView.findViewById(R.id.tv1);
                    holder.column2Text = (TextView) rowView.findViewById(R.id.tv2);
                    holder.column3Text = (TextView) rowView.findViewById(R.id.tv3);
                    holder.column4Text = (TextView) rowView.findViewById(R.id.tv4);
                    holder.column5Text = (TextView) rowView.findViewById(R.id.tv5);
                    holder.column6Text = (TextView) rowView.findViewById(R.id.tv6);
                    holder.divider1 = (ImageView) rowView.findViewById(R.id.imageView1);
                    holder.divider2 = (ImageView) rowView.findViewById(R.id.imageView2);
                    holder.divider3 = (ImageView) rowView.findViewById(R.id.imageView3);
                    holder.divider4 = (ImageView) rowView.findViewById(R.id.imageView4);
                    holder.divider6 = (ImageView) rowView.findViewById(R.id.imageView6);
                    holder.promoSeparator = (LinearLayout) rowView.findViewById(R.id.linPromoSeparator);
                    rowView.setTag(holder);
                }
                else
                {
                    holder = (RowHolder) rowView.getTag();
                }

                // A recycled view whose tag is null is returned as it is, without binding.
                if (holder == null)
                    return rowView;

                final HashMap<String, String> row = rows.get(position);

                // The row's weight sum is set to weight0 so the column weights fill it exactly.
                // For example, the wide row totals 8.3 and its columns sum to 8.3.
                holder.rowLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, weight0));
                holder.rowLayout.setWeightSum(weight0);

                holder.column1Text.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, weight1));
                holder.column1Text.setText(row.get(columnKeys[0]));

                if (columnKeys.length > 1) {
                    // Each column is set VISIBLE again before binding, because a recycled row may
                    // have had it hidden by the visibility checks further down.
                    holder.column2Text.setVisibility(View.VISIBLE);
                    holder.column2Text.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, weight2));
                    if (highlightedColumns.contains(1)) {
                        holder.column2Text.setGravity(Gravity.RIGHT);
                        holder.column2Text.setPadding(0, 0, 8, 0);
                    }
                    holder.column2Text.setText(row.get(columnKeys[1]));
                }

                if (columnKeys.length > 2) {

                    holder.column3Text.setVisibility(View.VISIBLE);
                    holder.column3Text.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, weight3));
                    if (highlightedColumns.contains(2)) {
                        holder.column3Text.setGravity(Gravity.RIGHT);
                        holder.column3Text.setPadding(0, 0, 8, 0);
                    }
                    // Column 3 is parsed with Double.valueOf and reformatted using
                    // AppStartup.getSequenceLength(). A value that is not numeric throws here, and
                    // the catch block then logs it and returns a row that is only partly bound.
                    holder.column3Text.setText(AppUtils.formatNumber(Double.valueOf(row.get(columnKeys[2])), AppStartup.getSequenceLength()));
                }

                if (columnKeys.length > 3) {
                    holder.column4Text.setVisibility(View.VISIBLE);
                    holder.column4Text.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, weight4));
                    ProductInfo pi = new ProductInfo();
                    // Compares the context's class name with ProductInfo's. Only in ProductInfo is
                    // column 4 right-aligned and formatted as a number. When loadPromotionData
                    // builds the adapter, the context is this activity, so the else branch runs.
                    if (context.getClass().getName().compareTo(pi.getClass().getName()) == 0) {   //in product info the value is right-aligned and formatted
                        holder.column4Text.setGravity(Gravity.RIGHT);

                            holder.column4Text.setText(String.valueOf(AppUtils.formatNumber(Double.valueOf(row.get(columnKeys[3])), AppStartup.getSequenceLength())));

                    } else {
                        if (highlightedColumns.contains(3)) {
                            holder.column4Text.setGravity(Gravity.RIGHT);
                            holder.column4Text.setPadding(0, 0, 8, 0);
                        }
                        holder.column4Text.setText(row.get(columnKeys[3]));
                    }
                }

                if (columnKeys.length > 4)
                {
                    holder.column5Text.setVisibility(View.VISIBLE);
                    holder.column5Text.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, weight5));
                    if (highlightedColumns.contains(4))
                    {
                        holder.column5Text.setGravity(Gravity.RIGHT);
                        holder.column5Text.setPadding(0, 0, 8, 0);
                    }
                    holder.column5Text.setText(row.get(columnKeys[4]));
                }

                if (columnKeys.length > 5)
                {
                    holder.column6Text.setVisibility(View.VISIBLE);
                    holder.column6Text.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, weight6));
                    if (highlightedColumns.contains(5))
                    {
                        holder.column6Text.setGravity(Gravity.RIGHT);
                        holder.column6Text.setPadding(0, 0, 8, 0);
                    }
                    holder.column6Text.setText(row.get(columnKeys[5]));
                }

                //when weight is 0, hide column. Also hide the divider next to the hidden column
                if (weight1 == 0)
                {
                    holder.column1Text.setVisibility(View.GONE);
                    holder.divider1.setVisibility(View.GONE);
                }
                // A zero weight2 hides column 2 and also divider1, the same divider hidden for a
                // zero weight1.
                if (weight2 == 0)
                {
                    holder.divider1.setVisibility(View.GONE);
                    holder.column2Text.setVisibility(View.GONE);
                }

                // The checks cascade downward: 5 hides column 6 and divider6, 4 would also hide
                // column 5, and so on down to 1. The wide layout passes 7, so none of them fire.
                if (visibleColumns < 6)
                {
                    holder.divider6.setVisibility(View.GONE);
                    holder.column6Text.setVisibility(View.GONE);
                }
                if (visibleColumns < 5)
                {
                    holder.divider4.setVisibility(View.GONE);
                    holder.column5Text.setVisibility(View.GONE);
                }
                if (visibleColumns < 4)
                {
                    holder.divider3.setVisibility(View.GONE);
                    holder.column4Text.setVisibility(View.GONE);
                }
                if (visibleColumns < 3)
                {
                    holder.divider2.setVisibility(View.GONE);
                    holder.column3Text.setVisibility(View.GONE);
                }
                if (visibleColumns < 2)
                {
                    holder.divider1.setVisibility(View.GONE);
                    holder.column2Text.setVisibility(View.GONE);
                }

                if (position == selectedRow)
                {
                    // Large screens get the large row drawables unless AppSettings.forceScreenSize
                    // is 34. The selected row uses the dull green variant of the matching size.
                    if ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE && AppSettings.forceScreenSize != 34)
                    {
                        holder.rowLayout.setBackgroundResource(R.drawable.lstrow_dullgreen_large);
                    }
                    else
                    {
                        holder.rowLayout.setBackgroundResource(R.drawable.lstrow_dullgreen);
                    }
                }
                else
                {
                    if ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE && AppSettings.forceScreenSize != 34)
                    {
                        holder.rowLayout.setBackgroundResource(R.drawable.lstrow_large);
                    }
                    else
                    {
                        holder.rowLayout.setBackgroundResource(R.drawable.lstrow);
                    }
                }

                // The separator is reset on every bind, because a recycled row could still show
                // the separator set for an earlier position.
                holder.promoSeparator.setVisibility(View.GONE);


                String currentPromo = "";
                String nextPromo = "";
                String currentTarget = "";
                String nextTarget = "";
                String uomValue="";
                // The first row has no row before it, so it never gets a separator. For the other
                // rows, nextPromo and nextTarget are read from position - 1, the previous row.
                if (position > 0)
                {
                    if (LocationConfig.getLayoutVariant() != 0)
                    {
                        // Wide key positions: 6 is the plan number, 3 the promotion amount and 7
                        // the exclusion option. The compact branch uses 4, 2 and 5.
                        currentPromo = row.get(columnKeys[6]);
                        nextPromo = rows.get(position - 1).get(columnKeys[6]);
                        currentTarget = row.get(columnKeys[3]);
                        nextTarget = rows.get(position - 1).get(columnKeys[3]);
                        uomValue = row.get(columnKeys[7]);
                    }
                    else
                    {
                        currentPromo = row.get(columnKeys[4]);
                        nextPromo = rows.get(position - 1).get(columnKeys[4]);
                        currentTarget = row.get(columnKeys[2]);
                        nextTarget = rows.get(position - 1).get(columnKeys[2]);
                        uomValue = row.get(columnKeys[5]);
                    }
                    // Example: the previous row has plan "12" and this row plan "13", so a gray
                    // line is shown. If this row's exclusion option converts to 0 and both amounts
                    // convert to 5, the line is turned blue instead.
                    if (!currentPromo.equals(nextPromo)) {
                        //this row has a different promotion than the previous one. Show the separator line
                        holder.promoSeparator.setVisibility(View.VISIBLE);
                        holder.promoSeparator.setBackgroundColor(Color.parseColor("#696969"));
                        if (AppUtils.convertStringToDouble(uomValue) == 0 && (AppUtils.convertStringToDouble(currentTarget) == AppUtils.convertStringToDouble(nextTarget)))
                        {
                            //no exclusion option and the same amount as the previous row: blue separator
                            holder.promoSeparator.setVisibility(View.VISIBLE);
                            holder.promoSeparator.setBackgroundColor(Color.BLUE);
                        }
                    }
                }

                // Listeners are created again on every bind so each one captures the row map at
                // the current position, not the row a recycled view first showed. Returning true
                // consumes the long press.
                holder.column1Text.setOnLongClickListener(new View.OnLongClickListener()
                {
                    @Override
                    public boolean onLongClick(View arg0)
                    {
                    openQualification(PromotionMinMax.this, row);
                    return (true);
                    }
                });
                holder.column2Text.setOnLongClickListener(new View.OnLongClickListener()
                {
                    @Override
                    public boolean onLongClick(View arg0)
                    {

                        openQualification(PromotionMinMax.this, row);
                    return (true);
                    }
                });

                //Assignment columns open the assignment: columns 4 and 5 in the wide layout, otherwise columns 3 and 4
                if (LocationConfig.getLayoutVariant() != 0)
                {
                    // Wide layout: column 4 shows the promotion amount and column 5 its unit.
                    holder.column4Text.setOnLongClickListener(new View.OnLongClickListener()
                    {
                        @Override
                        public boolean onLongClick(View arg0)
                        {
                            openAssignment(PromotionMinMax.this, row);
                        return (true);
                        }
                    });
                    holder.column5Text.setOnLongClickListener(new View.OnLongClickListener()
                    {
                        @Override
                        public boolean onLongClick(View arg0)
                        {
                            openAssignment(PromotionMinMax.this, row);
                        return (true);
                        }
                    });
                }
                else
                {
                    // Compact layout: column 3 shows the promotion amount and column 4 its unit.
                    holder.column3Text.setOnLongClickListener(new View.OnLongClickListener()
                    {
                        @Override
                        public boolean onLongClick(View arg0)
                        {
                        openAssignment(PromotionMinMax.this, row);
                        return (true);
                        }
                    });
                    holder.column4Text.setOnLongClickListener(new View.OnLongClickListener()
                    {
                        @Override
                        public boolean onLongClick(View arg0)
                        {
                        openAssignment(PromotionMinMax.this, row);
                        return (true);
                        }
                    });
                }
            }
            catch (Exception ex)
            {
                // Any exception during binding is logged, and whatever rowView was reached is
                // still returned, so the row may appear partly filled.
                FileLogger.logException("getView", ex, PromotionMinMaxAdapter.class.getSimpleName());
            }

            return rowView;
        }

        /**
         * Caches the child views of one inflated row and is stored as that row's tag. Each divider
         * field holds the view with the same number in its imageView id.
         */
        public class RowHolder
        {
            public LinearLayout rowLayout;
            public TextView column1Text;
            public TextView column2Text;
            public TextView column3Text;
            public TextView column4Text;
            public TextView column5Text;
            public TextView column6Text;
            public ImageView divider1;
            public ImageView divider2;
            public ImageView divider3;
            public ImageView divider4;
            public ImageView divider6;
            public LinearLayout promoSeparator;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration config)
    {
        // Reapplies the app language after a configuration change that the activity handles
        // itself, as onResume does on each resume.
        super.onConfigurationChanged(config);
        AppUtils.setLanguage(this);
    }
}
