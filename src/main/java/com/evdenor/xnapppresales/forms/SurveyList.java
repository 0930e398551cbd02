/*
 * Lists the surveys of one survey type, read from SurveyRepository, in a ListView and opens the
 * Survey screen for the tapped row. loadSurveyList copies each cursor row into a map keyed by
 * columnKeys and hands the shared surveyRows list to SurveyRowAdapter. Both the adapter's getView
 * and the click listener index that list by position and call isSurveyCompleted to check whether a
 * response is stored. The survey type comes from the launching intent in onCreate. onResume
 * rebuilds the list each time the screen comes back, so the completion state shown reflects
 * responses saved in the meantime.
 */
package com.evdenor.xnapppresales.forms;

import app.data.SurveyRepository;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.evdenor.xnappsales.ulph.R;

import java.util.ArrayList;
import java.util.HashMap;

import app.ui.ThrottledItemClickListener;

import app.util.AppUtils;
import app.util.CommonMethodsV2;
import app.util.FileLogger;

public class SurveyList extends XnappBaseActivity {

    /**
     * Intent extra key read in onCreate; SurveyMenu and SurveyMenuV2 put the survey type under
     * this key when they launch this screen.
     */
    public static String extraSurveyType = "surveyType";
    /**
     * Survey type from the launching intent, 1 when the extra is absent, narrowed to byte before
     * it is passed to getSurveyDetails.
     */
    public byte surveyType;



    /**
     * Map keys for each row: the position number, the survey title and the survey ID as text. The
     * adapter displays the values under index 0 and 1, and the value under index 2 is parsed back
     * to an int for lookups and for launching.
     */
    public final String[] columnKeys = {"Sr", "Survey", "surveyId"};
    /**
     * Rows built by loadSurveyList and passed by reference to the adapter, so positions from
     * getView and from clicks index the same list.
     */
    public ArrayList<HashMap<String, String>> surveyRows;

    /**
     * Parses the ID stored for the row and asks the repository whether a response exists for it.
     * Any exception, such as a position outside the list or an unparsable ID, is logged and
     * reported as not completed.
     */
    public boolean isSurveyCompleted(int rowPosition) {
        try {
            int surveyId = AppUtils.convertStringToInteger(surveyRows.get(rowPosition).get(columnKeys[2]));
            SurveyRepository surveyRepository = new SurveyRepository(this);
            return surveyRepository.hasSurveyResponse(surveyId);
        }catch (Exception ex){
            FileLogger.logException("checkSurveyStatus", ex, getClass().getSimpleName());
            return false;
        }
    }


    public final void loadSurveyList() {
        // The adapter reads only the first three weights: 5 becomes the row's weight and weight
        // sum, 0.7 the number column and 8.3 the title column. The trailing 0 is never read.
        float[] weightArray = {(float) 5, (float) 0.7, (float) 8.3, (float) 0};
        // A new list on every call, so a reload from onResume replaces the rows instead of
        // appending to them.
        surveyRows = new ArrayList<>();
        ListView lstView;
        lstView = (ListView) findViewById(R.id.listViewSurvey);
        Cursor surveyCursor;
        SurveyRepository surveyRepository = new SurveyRepository(this);
        surveyCursor = surveyRepository.getSurveyDetails(surveyType);
        // A null cursor leaves surveyRows empty, and the adapter then shows no rows.
        if (surveyCursor != null) {
            if (surveyCursor.moveToFirst()) {
                // Row numbers start at 1, so the third cursor row gets "3" under key Sr.
                int i = 1;
                do {
                    HashMap<String, String> map = new HashMap<>();
                    String pos = String.valueOf(i);
                    // The SurveyTitle value is stored under key Survey and the SurveyID value
                    // under key surveyId, both as strings read from the cursor.
                    String date = surveyCursor.getString(surveyCursor.getColumnIndex("SurveyTitle"));
                    String time = surveyCursor.getString(surveyCursor.getColumnIndex("SurveyID"));
                    map.put(columnKeys[0], pos);
                    map.put(columnKeys[1], date);
                    map.put(columnKeys[2], time);
                    surveyRows.add(map);
                    i++;
                } while (surveyCursor.moveToNext());
            }
            // The cursor is closed once every row is copied; the maps hold only the strings, so
            // nothing reads the cursor afterwards.
            surveyCursor.close();
        }
        SurveyRowAdapter surveyAdapter;
        // visibleColumns is 3, so the adapter hides its fourth and fifth text and icon slots.
        // expandedPosition -1 matches no row, so no row gets the highlight color.
        surveyAdapter = new SurveyRowAdapter(
                SurveyList.this,
                R.layout.common_listview,
                columnKeys,
                surveyRows,
                weightArray,
                columnKeys.length,
                -1);
        lstView.setAdapter(surveyAdapter);
        // The tapped position indexes surveyRows, the same list the adapter renders, so the ID
        // sent matches the row shown.
        lstView.setOnItemClickListener(new ThrottledItemClickListener() {
            @Override
            public void onThrottledItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent surveyIntent = new Intent(SurveyList.this, Survey.class);
                int surveyId = AppUtils.convertStringToInteger(surveyRows.get(position).get(columnKeys[2]));
                surveyIntent.putExtra(Survey.surveyIdKey, surveyId);
                // A completed survey still opens, with the falseText extra set to true and a toast
                // shown; a survey without a stored response gets false.
                if (!isSurveyCompleted(position)) {
                    surveyIntent.putExtra(Survey.falseText, false);
                } else {
                    Toast.makeText(SurveyList.this, SurveyList.this.getString(R.string.Msg_SurveyCompleted), Toast.LENGTH_SHORT).show();
                    surveyIntent.putExtra(Survey.falseText, true);
                }
                CommonMethodsV2.launchPendingIntent(SurveyList.this, surveyIntent, 0);
            }
        });


    }


    /**
     * Binds each map in surveyRows to a row of the given layout. It keeps the constructor's
     * weights, the number of visible slots and the one position to highlight.
     */
    public class SurveyRowAdapter extends BaseAdapter {
        public Context context;
        public int visibleColumns;
        public int rowLayoutId;
        public LayoutInflater inflater;
        public ArrayList<HashMap<String, String>> surveyRows;
        public float weight1;
        public float weight2;
        public float weight3;
        public int expandedPosition;
        public String[] columnKeys;

        public SurveyRowAdapter(Context context, int textViewResourceId, String[] columnKeys,
                                ArrayList<HashMap<String, String>> surveyRows, float[] weightArray, int visibleColumns,
                                int expandedPosition) {
            super();
            // A failure here is logged, and any field not yet assigned keeps its default, for
            // example a weight of 0.
            try {
                this.context = context;
                inflater = LayoutInflater.from(context);
                this.surveyRows = surveyRows;
                this.columnKeys = columnKeys;
                this.rowLayoutId = textViewResourceId;
                // Missing weights stay 0, so a shorter array gives zero-weight columns instead of
                // an index error.
                if (weightArray.length > 0) weight1 = weightArray[0];
                if (weightArray.length > 1) weight2 = weightArray[1];
                if (weightArray.length > 2) weight3 = weightArray[2];
                this.visibleColumns = visibleColumns;
                this.expandedPosition = expandedPosition;
            } catch (Exception ex) {
                FileLogger.logException("ListViewAdapter", ex, SurveyList.SurveyRowAdapter.class.getSimpleName());
            }
        }

        @Override
        public int getCount() {
            return surveyRows.size();
        }

        @Override
        public Object getItem(int pos) {
            // Returns the position itself rather than the row map; the click handlers read
            // surveyRows directly.
            return pos;
        }

        @Override
        public long getItemId(int pos) {
            return pos;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            try {
                RowHolder holder;

                // Child views are looked up once per inflated row and cached in a RowHolder stored
                // as the view's tag; recycled rows reuse those references.
                if (convertView == null) {
                    holder = new RowHolder();
                    convertView = inflater.inflate(rowLayoutId, null, true);

                    holder.rowLayout = (LinearLayout) convertView.findViewById(R.id.lstRow1);
                    holder.text1 = (TextView) convertView.findViewById(R.id.tv1);
                    holder.text2 = (TextView) convertView.findViewById(R.id.tv2);
                    holder.text3 = (TextView) convertView.findViewById(R.id.tv3);
                    holder.text4 = (TextView) convertView.findViewById(R.id.tv4);
                    holder.text5 = (TextView) convertView.findViewById(R.id.tv5);
                    holder.icon1 = (ImageView) convertView.findViewById(R.id.imageView1);
                    holder.icon2 = (ImageView) convertView.findViewById(R.id.imageView2);
                    holder.icon3 = (ImageView) convertView.findViewById(R.id.imageView3);
                    holder.icon4 = (ImageView) convertView.findViewById(R.id.imageView4);

                    convertView.setTag(holder);
                } else {
                    holder = (RowHolder) convertView.getTag();
                }

                if (holder != null) {
                    // The row height is a fixed 90 pixels, and weight1 serves as both the row's
                    // layout weight and its weight sum.
                    holder.rowLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 90, weight1));
                    holder.rowLayout.setWeightSum(weight1);

                    // Completed rows get the completed background and every other row gets the
                    // plain row background, so recycled views never keep a stale one.
                    if (isSurveyCompleted(position)) {
                        holder.rowLayout.setBackgroundResource(R.drawable.lstrow_qty_row1);
                    } else {
                        holder.rowLayout.setBackgroundResource(R.drawable.lstrow);
                    }
                    HashMap<String, String> rowHashMap = surveyRows.get(position);

                    // A width of 0 with a weight lets the LinearLayout share the width by weight:
                    // 0.7 for the number and 8.3 for the title.
                    holder.text1.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, weight2));
                    holder.text1.setText(rowHashMap.get(columnKeys[0]));

                    // With the three keys passed by loadSurveyList, this branch shows the title
                    // slot and fills it from the Survey key.
                    if (columnKeys.length > 1) {
                        holder.text2.setVisibility(View.VISIBLE);
                        holder.text2.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, weight3));
                        holder.text2.setText(rowHashMap.get(columnKeys[1]));
                    }

                    // Slots are hidden from the end backwards. With visibleColumns 3, only the
                    // first two checks apply: they hide text4, text5, icon3 and icon4, while
                    // text3, icon1 and icon2 keep the visibility the layout gives them.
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

                    // This runs after the completion background is set, so for the expanded row
                    // the highlight color replaces that background.
                    if (position == expandedPosition) {
                        holder.rowLayout.setBackgroundColor(context.getResources().getColor(R.color.expanded_row_color));
                    }
                }
            } catch (Exception ex) {
                // A failure while binding is logged, and the view is returned as far as it was
                // filled.
                FileLogger.logException("getView", ex, SurveyList.SurveyRowAdapter.class.getSimpleName());
            }
            return convertView;
        }
    }

    @Override
    public void onSwipeRight() {
        // Swiping right closes the list, the same as pressing Back.
        finish();
    }

    @Override
    public void onDestroy() {
        // Clears the mark checked through checkAndMarkActivityLoaded in onCreate, before the base
        // class teardown runs.
        AppUtils.clearActivityLoaded(this, "SurveyList - onDestroy");
        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the helper reports true, the activity finishes before setting a layout or loading
        // the list.
        if (AppUtils.checkAndMarkActivityLoaded(this)) {
            finish();
            return;
        }
        setContentView(R.layout.survey_list_layout);
        setupToolbars(false, false, true, false, false, new int[]{},
                new int[]{}, this.getString(R.string.TitleText_SurveyList));
        surveyType = (byte) getIntent().getIntExtra(extraSurveyType, 1);
        loadSurveyList();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first Back press finishes the screen; auto-repeat events are ignored. The
        // method returns false in every case, so the key event is not reported as consumed.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            finish();
        }
        return false;
    }

    @Override
    public void onResume() {
        // Rebuilds the list and its adapter, so rows completed in the Survey screen show the
        // completed background on return.
        loadSurveyList();
        super.onResume();
        try {
            AppUtils.setLanguage(this);
        } catch (Exception ex) {
            FileLogger.logException("onResume", ex, getClass().getSimpleName());
        }
    }

    /**
     * Holds the views of one inflated row; getView stores it as that row view's tag.
     */
    public class RowHolder {
        public LinearLayout rowLayout;
        public TextView text1;
        public TextView text2;
        public TextView text3;
        public TextView text4;
        public TextView text5;
        public ImageView icon1;
        public ImageView icon2;
        public ImageView icon3;
        public ImageView icon4;
    }
}
