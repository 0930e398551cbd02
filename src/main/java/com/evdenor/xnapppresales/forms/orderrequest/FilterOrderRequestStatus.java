/*
 * Shows filter categories as an expandable list, with one group per list of DbCategoryBase entries
 * passed in a bundle, and returns the id of the tapped entry to the caller. onCreate sets the
 * layout and calls initialize, which fills filterGroups, places the expand indicator and attaches
 * FilterGroupAdapter. The adapter reads its data from filterGroups and callingScreen. Only one
 * group stays open at a time, tracked in selectedGroup. A tapped child row puts its id under
 * responseDataExtra in the starting intent and finishes with RESULT_OK, while the return button
 * finishes without a result.
 */
package com.evdenor.xnapppresales.forms.orderrequest;

import android.app.ExpandableListActivity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdenor.xnapppresales.database.DbCategoryBase;
import com.evdenor.xnappsales.ulph.R;

import java.util.ArrayList;

import app.ui.BaseExpandableAdapter;

import app.util.AppUtils;
import app.util.FileLogger;

public class FilterOrderRequestStatus extends ExpandableListActivity {
    /**
     * Keys for intent extras and bundle entries; callers must use the same strings when they start
     * this screen or read its result.
     */
    public static String dataExtra = "data";
    public static String responseDataExtra = "responseData";
    public static String selectedIdExtra = "selectedId";
    public static String filterCategoryExtra = "filterCategory";
    public static String filterTypeExtra = "filterType";
    public static String screenTypeExtra = "screenType";
    public static String selectedFilterExtra = "SelectedFilter";
    public static String callingScreenExtra = "CallingScreen";

    public Menu menu;
    public ExpandableListView expandableListView;
    public ArrayList<ArrayList<DbCategoryBase>> filterGroups;
    public String callingScreen;
    /**
     * Position of the open group, or -1 before any group has been expanded; the expand listener
     * uses it to collapse the previous group.
     */
    public int selectedGroup = -1;

    /**
     * Parcelable pair of an id and a text. writeToParcel and the Parcel constructor write and read
     * the fields in the same order, int then string, and the two must be kept in step.
     */
    public static class FilterResponse implements Parcelable{
        public Integer responseId;
        public String responseText;
        public static final Creator<FilterResponse> CREATOR = new Creator<FilterResponse>(){
            public FilterOrderRequestStatus.FilterResponse createFromParcel(Parcel in) {
                FilterOrderRequestStatus.FilterResponse response = new FilterOrderRequestStatus.FilterResponse(in);
                return response;
            }

            public FilterOrderRequestStatus.FilterResponse[] newArray(int size) {
                return new FilterOrderRequestStatus.FilterResponse[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flag) {
            dest.writeInt(this.responseId);
            dest.writeString(this.responseText);
        }

        public FilterResponse(){

        }

        public FilterResponse(Parcel in){
            this.responseId = in.readInt();
            this.responseText = in.readString();
        }
    }

    /**
     * Holds the header TextView so getGroupView can reuse an inflated header through its tag
     * instead of looking the view up again.
     */
    public class GroupViewHolder {
        public TextView questionView;
    }

    /**
     * Finishes without calling setResult, so the caller receives RESULT_CANCELED and no response
     * id.
     */
    public void btnReturnResponse(View view) {
        try {
            finish();
        } catch (Exception ex) {
            FileLogger.logException("btnReturnResponse", ex, this.getClass().getSimpleName());
        }
    }

    /**
     * Converts density-independent pixels to pixels, rounding to the nearest value by adding 0.5
     * before truncating; for example, 140 dp at density 2.0 gives 280.5, which is cast to 280.
     */
    public final int dpToPx(float dp) {
        float px = (dp * getResources().getDisplayMetrics().density + 0.5f);
        return (int) px;
    }

    public final void initialize() {

        try {
            // A fresh list is built on each call, so groups from any earlier call are dropped.
            filterGroups = new ArrayList<ArrayList<DbCategoryBase>>();
            filterGroups.clear();

            // When this extra is absent, callingScreen stays null; getGroupView then throws on it
            // and logs the exception, which leaves the group header text unset.
            if (getIntent().getStringExtra(callingScreenExtra) != null) {
                callingScreen = getIntent().getStringExtra(callingScreenExtra);
            }

            // Each bundle entry must be keyed dataExtra plus a 1-based index ("data1", "data2",
            // …). The loop runs bundle.size() times, so any other key or a gap adds a null group. A
            // missing bundle throws here and is logged, and the list is never set up.
            Bundle bundle = getIntent().getBundleExtra(filterCategoryExtra);

            int size = bundle.size();
            for (int i = 0; i < size; i++)
            {

                filterGroups.add(bundle.<DbCategoryBase>getParcelableArrayList(dataExtra + (i + 1)));
            }

            expandableListView = getExpandableListView();
            expandableListView.setChildDivider(getResources().getDrawable(R.color.sbc_list_item));
            expandableListView.setDividerHeight(2);

            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);

            int width = metrics.widthPixels;
            // Places the group indicator near the right edge. With a 1080 px wide screen at
            // density 2.0, the bounds are 1080-280=800 to 1080-10=1070.
            expandableListView.setIndicatorBounds(width - dpToPx(140),width - dpToPx(5));
            // The group count comes from filterGroups, and getChildrenCount below returns each
            // group's real size.
            setListAdapter(new FilterGroupAdapter(filterGroups.size(), 1));

            expandableListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
                @Override
                public void onGroupExpand(int groupPosition) {

                    // Collapses the previously open group when another one expands, so at most one
                    // group is open; re-expanding the same group leaves it alone.
                    if (selectedGroup != -1 && groupPosition != selectedGroup) {
                        expandableListView.collapseGroup(selectedGroup);
                    }

                    selectedGroup = groupPosition;
                }
            });

            // Opening the first group runs the listener above, which sets selectedGroup to 0.
            expandableListView.expandGroup(0);

        } catch (Exception ex) {
            FileLogger.logException("intialize", ex, this.getClass().getSimpleName());
        }
    }

    /**
     * Adapter over the outer filterGroups and callingScreen fields; it holds no data of its own.
     */
    public class FilterGroupAdapter extends BaseExpandableAdapter {
        public FilterGroupAdapter(int groupCount, int childCount) {
            super(groupCount, childCount);
        }

        /**
         * Inflates a new row for every child without reusing convertView. The title TextView's id
         * is replaced by the entry's id, and tapping the row returns that id to the caller and
         * closes the screen.
         */
        @Override
        public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            View row = null;

            try {
                LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                row = inflater.inflate(R.layout.radiobutton_layout, null);
                final ArrayList<DbCategoryBase> children = filterGroups.get(groupPosition);
                if (row != null) {
                    final LinearLayout lstTitle = (LinearLayout) row.findViewById(R.id.lstTitle);
                    TextView txtTitle = (TextView) row.findViewById(R.id.txt_Title);
                    txtTitle.setId(children.get(childPosition).getId());
                    txtTitle.setText(children.get(childPosition).getTitle());

                    lstTitle.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The starting intent is reused as the result, so the caller gets back
                            // its own extras plus responseDataExtra.
                            Intent responseIntent = getIntent();
                            responseIntent.putExtra(responseDataExtra, children.get(childPosition).getId());
                            setResult(RESULT_OK, responseIntent);
                            finish();
                        }
                    });

                    // Every child row gets the same highlighted background. A failure here is
                    // logged on its own, so the row is still returned.
                    try {
                        txtTitle.requestFocus();
                        lstTitle.setBackgroundColor(getResources().getColor(R.color.dull_green));
                    } catch (Exception ex) {
                        FileLogger.logException("getChildView,containsKey", ex, FilterGroupAdapter.class.getSimpleName());
                    }
                }
            } catch (Exception ex) {
                FileLogger.logException("getChildView", ex, FilterGroupAdapter.class.getSimpleName());
            }

            return row;
        }

        /**
         * Reads the group's list directly, so a null group from the bundle makes this throw
         * outside any try block.
         */
        @Override
        public int getChildrenCount(int groupPosition) {
            return filterGroups.get(groupPosition).size();
        }

        /**
         * Header text depends only on callingScreen: the condition-type label for PROMOTIONINFO,
         * matched ignoring case, and the current-status label otherwise.
         */
        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            GroupViewHolder holder;

            try {
                if (convertView == null) {
                    holder = new GroupViewHolder();
                    LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    convertView = inflater.inflate(R.layout.filter_groupview_layout, null);
                    holder.questionView = (TextView) convertView.findViewById(R.id.txt_Question);
                    convertView.setTag(holder);
                } else
                    holder = (GroupViewHolder) convertView.getTag();

                if (holder != null) {
                    if (callingScreen.equalsIgnoreCase("PROMOTIONINFO"))
                        holder.questionView.setText(getString(R.string.AdvList_ConditionType));
                    else
                        holder.questionView.setText(getString(R.string.AdvList_CurrentStatus));
                }
            } catch (Exception ex) {
                FileLogger.logException("getGroupView", ex, FilterGroupAdapter.class.getSimpleName());
            }

            return convertView;
        }
    }

    /**
     * Reapplies the app language after a configuration change, then closes and clears the stored
     * menu if one is set.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        AppUtils.setLanguage(this);
        if (menu != null) {
            menu.close();
            menu.clear();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be in place before initialize, which fetches the expandable list view
        // from it.
        setContentView(R.layout.filter_layout);
        initialize();

    }



}
