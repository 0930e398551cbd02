/*
 * Shows the customer segments read through PromotionQueries2 in a list and opens PromotionInfo for
 * the tapped segment. onCreate wires the list's click handler, fills the segments list from a
 * cursor, then wraps that same list in a SegmentAdapter, so the adapter and the click handler
 * index one shared list by position. The back key and closeScreen end the screen after collapsing
 * any expanded toolbar action view.
 */
package com.evdenor.xnapppresales.forms;

import app.data.CustomerSession;
import app.data.PromotionQueries2;
import app.data.TableColumnInfo;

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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.evdenor.xnappsales.ulph.R;

import java.util.ArrayList;

import app.util.AppSettings;
import app.util.AppUtils;
import app.util.CommonMethodsV2;
import app.util.FileLogger;

public class CustomerSegmentActivity extends XnappBaseActivity {

    /**
     * Filled by loadSegments and shared by reference with SegmentAdapter; each entry reuses
     * TableColumnInfo, with seqNo holding SegmentID, tableName the segment code and columnNames
     * the description.
     */
    public ArrayList<TableColumnInfo> segments = new ArrayList<TableColumnInfo>();
    public ListView segmentList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When the helper reports this activity as already loaded, this instance finishes before
        // building any view, and onDestroy still runs clearActivityLoaded for it.
        if (AppUtils.checkAndMarkActivityLoaded(this)) {
            finish();
            return;
        }
        this.setContentView(R.layout.activity_customer_segment);
        setupToolbars(false, false, true, true, false, new int[0], null, getString(R.string.LblText_CustSegments));
        // Order matters: initListView finds segmentList, loadSegments fills segments, and
        // bindAdapter needs both; if segmentList was not found, bindAdapter's exception is caught
        // and logged.
        initListView();
        loadSegments();
        bindAdapter();
    }

    @Override
    public void onDestroy() {
        AppUtils.clearActivityLoaded(this, "CustomerSegment - onDestroy");
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back event is handled, so a held key does not call closeScreen again;
        // other keys return false without reaching the base implementation.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            closeScreen();
            return true;
        }
        return false;
    }

    public final void initListView() {
        try {
            segmentList = (ListView) findViewById(R.id.lv_CustomerSegment);
            segmentList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent promotionsIntent = new Intent(CustomerSegmentActivity.this, PromotionInfo.class);
                    // position indexes segments directly, which works because the adapter wraps
                    // the same list; getItem is not used here.
                    promotionsIntent.putExtra("CUSTOMER_SEGMENT_ID", segments.get(position).getSeqNo());
                    promotionsIntent.putExtra("CUSTOMERPROMOTION", CustomerSession.getCustomerId());
                    CommonMethodsV2.launchPendingIntent(CustomerSegmentActivity.this, promotionsIntent, 0);
                }
            });
        } catch (Exception ex) {
            FileLogger.logException("initialize", ex, this.getClass().getSimpleName());
        }
    }

    public final void loadSegments() {
        Cursor c = null;
        try {
            // Clearing first keeps a reload from duplicating rows; if a read throws mid-loop, the
            // rows read so far stay in the list.
            segments.clear();
            PromotionQueries2 promoDB = new PromotionQueries2(this);
            c = promoDB.getCustomerSegment();
            if (c != null && c.moveToFirst()) {
                do {
                    TableColumnInfo sn = new TableColumnInfo();
                    sn.setSeqNo(c.getInt(c.getColumnIndex("SegmentID")));
                    sn.setTableName(c.getString(c.getColumnIndex("SegmentCode")));
                    // A null or empty language, or one matching the English label, selects
                    // SegmentDescription; any other value selects SegmentDescriptionA.
                    if (AppSettings.language == null || AppSettings.language.length() == 0 || AppSettings.language.equalsIgnoreCase(this.getString(R.string.LblText_English)))
                        sn.setColumnNames(c.getString(c.getColumnIndex("SegmentDescription")));
                    else
                        sn.setColumnNames(c.getString(c.getColumnIndex("SegmentDescriptionA")));
                    segments.add(sn);
                } while (c.moveToNext());
            }

        } catch (Exception ex) {
            FileLogger.logException("loadList", ex, this.getClass().getSimpleName());
        } finally {
            // The finally block closes the cursor whether the loop finished or threw.
            if (c != null && !c.isClosed()) {
                c.close();
            }
        }
    }

    public final void bindAdapter() {
        try {
            segmentList.setAdapter(new SegmentAdapter(segments));
        } catch (Exception ex) {
            FileLogger.logException("setAdapter", ex, this.getClass().getSimpleName());
        }
    }

    public final void closeScreen() {
        try {
            Toolbar tb = (Toolbar) this.findViewById(R.id.toolbar_header);
            if (tb != null && tb.hasExpandedActionView()) {
                tb.collapseActionView();
            }
            finish();
            // finish only schedules the activity's end, so saveHistoryToFile still runs after it
            // within this call.
            AppUtils.saveHistoryToFile(this);
        } catch (Exception ex) {
            FileLogger.logException("setBackView", ex, this.getClass().getSimpleName());
        }
    }

    public class SegmentAdapter extends BaseAdapter {

        public ArrayList<TableColumnInfo> items = new ArrayList<TableColumnInfo>();

        /**
         * Stores the caller's list reference rather than a copy, so the adapter always reads the
         * activity's current segments.
         */
        public SegmentAdapter(ArrayList<TableColumnInfo> sn) {
            try {
                items = sn;
            } catch (Exception ex) {
                FileLogger.logException("CustomerSegmentListViewAdapter", ex, SegmentAdapter.class.getSimpleName());
            }
        }

        @Override
        public int getCount() {
            return items.size();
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
        public View getView(int position, View view, ViewGroup parent) {
            SegmentViewHolder holder;
            try {
                // A recycled row already carries its holder in its tag, so the lookups by id run
                // only when a row is first inflated.
                if (view == null) {
                    holder = new SegmentViewHolder();
                    LayoutInflater inflater = (LayoutInflater) CustomerSegmentActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                    view = inflater.inflate(R.layout.customer_segment_info_main, null);
                    holder.segmentCodeView = (TextView) view.findViewById(R.id.tvSegmentCode);
                    holder.descriptionView = (TextView) view.findViewById(R.id.tvDescription);
                    LinearLayout outerLayout = (LinearLayout) view.findViewById(R.id.mainLayout);
                    view.setTag(holder);
                } else {
                    holder = (SegmentViewHolder) view.getTag();
                }
                if (holder != null) {
                    // Code and description come from tableName and columnNames as filled by
                    // loadSegments.
                    holder.segmentCodeView.setText(items.get(position).getTableName());
                    holder.descriptionView.setText(items.get(position).getColumnNames());
                }
            } catch (Exception ex) {
                FileLogger.logException("getView", ex, SegmentAdapter.class.getSimpleName());
            }
            return view;
        }

        public class SegmentViewHolder {
            public TextView segmentCodeView;
            public TextView descriptionView;
        }
    }
}
