/*
 * Binds dashboard target rows into an expandable list. Each group is one entry of groupItems. Its
 * children are the childItems whose parent field id matches the group's field id, or its localized
 * field id when the app language is set and differs from the English label. getChildrenCount and
 * both view builders run the same filter, so child positions line up with the filtered list.
 * getGroupView computes a green, yellow or red status and writes it back onto the group item, and
 * it may switch the item's target type to 2, so rendering changes the models. Each view is
 * inflated fresh from one layout, and exceptions are logged rather than thrown.
 */
package app.ui;

import app.data.LocationConfig;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.util.AppSettings;
import app.util.AppUtils;
import app.util.FileLogger;
import com.evdenor.xnapppresales.charts.DashboardChart;
import com.evdenor.xnappsales.ulph.R;

import app.model.TargetItem;

import java.util.ArrayList;

public class DashboardExpandableAdapter extends BaseExpandableAdapter {

    /**
     * Source of the layout inflater, dimensions, colours and label strings used while binding
     * rows.
     */
    public Context context;
    /**
     * The list that getGroupView expands when the auto-expand setting is 1.
     */
    public ExpandableListView expandableList;

    /**
     * Flat list of child items across all groups; filterChildItems scans it on every lookup.
     */
    public ArrayList<TargetItem> childItems;
    /**
     * Group items, indexed directly by group position; getGroupView rewrites their target type and
     * status colour.
     */
    public ArrayList<TargetItem> groupItems;


    /**
     * Stores the list references as given, so later edits to them are seen by the filters; the
     * group count handed to the base class is the size at construction time.
     */
    public DashboardExpandableAdapter(Context context, ArrayList<TargetItem> targetItemList, ArrayList<TargetItem> subTargetItemList, ExpandableListView exp) {
        super(targetItemList.size(), 3);
        this.context = context;
        this.childItems = subTargetItemList;
        this.groupItems = targetItemList;
        this.expandableList = exp;
    }

    // Child items whose parent field id matches the given id; empty for a null or empty id.
    public final ArrayList<TargetItem> filterChildItems(String id) {
        ArrayList<TargetItem> filteredData = new ArrayList<>();
        if (id != null && !id.equals("")) {
            // Linear scan over every child per call, keeping list order; matching ignores case, so
            // parent ids "abc" and "ABC" land in the same group.
            for (TargetItem it : childItems) {
                if (it.getParentFieldId().equalsIgnoreCase(id))
                    filteredData.add(it);
            }
        } else {
            filteredData.clear();
        }
        return filteredData;
    }

    /**
     * Builds the row for child childPosition of group groupPos. It first fills target, balance and
     * actual from the parent as defaults, then overwrites them from the matching child when the
     * filtered list is non-empty. The label, achieved text, status circle and chart come only from
     * the child.
     */
    @Override
    public View getChildView(int groupPos, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        View childview = null;
        try {
            TargetItem parentModel = groupItems.get(groupPos);
            LayoutInflater layoutInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // A new view is inflated on each call and convertView is not reused.
            childview = layoutInflater.inflate(R.layout.xv2_dashboard_main, null);
            LinearLayout linDashboardChild = (LinearLayout) childview.findViewById(R.id.lindashboardChild);

            // Zeroes the inner container's vertical padding so consecutive child rows sit flush.
            linDashboardChild.setPadding(linDashboardChild.getPaddingLeft(), 0, linDashboardChild.getPaddingRight(), 0);

            TextView mtxtLabel = (TextView) childview.findViewById(R.id.tvLabel);
            TextView mtvTarget = (TextView) childview.findViewById(R.id.tvTarget);
            TextView mtvAchieved = (TextView) childview.findViewById(R.id.tvAchieved);
            TextView mtvActual = (TextView) childview.findViewById(R.id.tvActual);
            TextView mtvBalance = (TextView) childview.findViewById(R.id.tvBalance);
            LinearLayout linStatus = (LinearLayout) childview.findViewById(R.id.linStatus);
            DashboardChart bulletChart1 = (DashboardChart) childview.findViewById(R.id.bulletChart1);


            String pFIELDID = parentModel.getFieldId();
            mtvTarget.setText(AppUtils.formatDouble(parentModel.getTarget()));
            mtvBalance.setText(AppUtils.formatDouble(parentModel.getBalance()));
            mtvActual.setText(AppUtils.formatDouble(parentModel.getActual()));

            // Only the last child gets bottom padding, closing off the group's block; the other
            // children keep zero so the rows join.
            if (isLastChild) {
                childview.setPadding((int) context.getResources().getDimension(R.dimen.list_view_main_row_divider_padding), 0, (int) context.getResources().getDimension(R.dimen.list_view_main_row_divider_padding), (int) context.getResources().getDimension(R.dimen.list_view_main_row_divider_padding));
            } else {
                childview.setPadding((int) context.getResources().getDimension(R.dimen.list_view_main_row_divider_padding), 0, (int) context.getResources().getDimension(R.dimen.list_view_main_row_divider_padding), 0);
            }

            // Chooses the filter key. With no language set, or one equal to the English label, it
            // uses the plain field id; for any other non-empty language it uses the localized
            // field id. getChildrenCount makes the same choice, which keeps childPosition in
            // range.
            ArrayList<TargetItem> gettargetitemdata = filterChildItems(!((AppSettings.language != null &&
                    AppSettings.language.length() != 0) && !AppSettings.language.equalsIgnoreCase(context.getString(R.string.LblText_English)))
                    ? pFIELDID : parentModel.getLocalizedFieldId());
            if (gettargetitemdata.size() > 0) {
                TargetItem targetDetails = gettargetitemdata.get(childPosition);
                mtvTarget.setText(AppUtils.formatDouble(targetDetails.getTarget()));
                mtxtLabel.setText(targetDetails.getFieldId().toUpperCase());
                mtvActual.setText(AppUtils.formatDouble(targetDetails.getActual()));
                mtvBalance.setText(AppUtils.formatDouble(targetDetails.getBalance()));
                // Type 1 shows actual as achieved. Type 2 shows Pass when the achieved value
                // reaches the required value and Fail otherwise, and it dashes out the target. Any
                // other type shows the formatted achieved percentage followed by "%".
                if (targetDetails.getTargetType() == 1) {
                    mtvAchieved.setText(AppUtils.formatDouble(targetDetails.getActual()));
                } else if (targetDetails.getTargetType() == 2) {
                    if (targetDetails.getAchievedValue() >= targetDetails.getRequiredValue()) {
                        mtvAchieved.setText(context.getString(R.string.LblText_Pass));
                    } else {
                        mtvAchieved.setText(context.getString(R.string.LblText_Fail));
                    }
                    mtvTarget.setText("-");
                } else
                    mtvAchieved.setText(AppUtils.formatDouble(targetDetails.getAchievedPercentage())+"%");

                // The circle is red only when the child's stored colour equals the red resource
                // colour exactly; any other value shows green.
                if (targetDetails.getStatusColor() == context.getResources().getColor(R.color.red)) {
                    linStatus.setBackgroundResource(R.drawable.circle_mainrow_status_red);
                } else {
                    linStatus.setBackgroundResource(R.drawable.circle_mainrow_status_green);
                }
                bulletChart1.setDefaultPercentage("", targetDetails.getAchievedPercentage());
            }

        } catch (Exception ex) {
            FileLogger.logException("getChildView", ex, DashboardExpandableAdapter.class.getSimpleName());
        }
        return childview;
    }

    /**
     * Runs the full child filter on each call; any exception, such as a group position outside
     * groupItems, yields 0 children.
     */
    @Override
    public int getChildrenCount(int groupPosition) {
        try {
            TargetItem parentModel = groupItems.get(groupPosition);
            String pFIELDID = parentModel.getFieldId();
            return filterChildItems(!((AppSettings.language != null &&
                    AppSettings.language.length() != 0) && !AppSettings.language.equalsIgnoreCase(context.getString(R.string.LblText_English)))
                    ? pFIELDID : parentModel.getLocalizedFieldId())
                    .size();
        } catch (Exception ex) {
            return 0;
        }
    }

    /**
     * Builds a group row. Styling depends on expansion and child count, the numbers come from the
     * group item, and the status logic may rewrite the item's target type and status colour before
     * drawing.
     */
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        View mainrowview = null;
        try {
            LayoutInflater mLayoutInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            mainrowview = mLayoutInflater.inflate(R.layout.xv2_dashboard_main, null);
            if (mainrowview != null) {
                LinearLayout linDashboardMainRow1 = (LinearLayout) mainrowview.findViewById(R.id.linDashboardMainRow1);
                LinearLayout linDashboardMainRow2 = (LinearLayout) mainrowview.findViewById(R.id.linDashboardMainRow2);
                LinearLayout linTarget = (LinearLayout) mainrowview.findViewById(R.id.linTarget);
                LinearLayout linAchieved = (LinearLayout) mainrowview.findViewById(R.id.linAchieved);
                LinearLayout linActual = (LinearLayout) mainrowview.findViewById(R.id.linActual);
                LinearLayout linBalance = (LinearLayout) mainrowview.findViewById(R.id.linBalance);
                LinearLayout linStatus = (LinearLayout) mainrowview.findViewById(R.id.linStatus);
                LinearLayout linDasboardBorderRow = (LinearLayout) mainrowview.findViewById(R.id.linDasboardBorderRow);

                // With the auto-expand setting at 1, the group is expanded from inside its own
                // binding, so it opens as soon as it is drawn.
                if (LocationConfig.getAutoExpandDashboard() == 1) {
                    expandableList.expandGroup(groupPosition);
                }

                LinearLayout linMore = (LinearLayout) mainrowview.findViewById(R.id.linMore);
                // An expanded group with children gets a beige card with no bottom padding, which
                // its children continue. Otherwise the row is white with bottom padding, and the
                // "more" marker shows only when there are children to open. getChildrenCount may
                // run twice here, each time a full scan.
                if (getChildrenCount(groupPosition) > 0  && isExpanded) {
                    mainrowview.setPadding((int) context.getResources().getDimension(R.dimen.list_view_main_row_divider_padding), 0, (int) context.getResources().getDimension(R.dimen.list_view_main_row_divider_padding), 0);
                    linDashboardMainRow1.setBackgroundColor(context.getResources().getColor(R.color.beige));
                    linTarget.setBackgroundColor(context.getResources().getColor(R.color.beige));
                    linAchieved.setBackgroundColor(context.getResources().getColor(R.color.beige));
                    linActual.setBackgroundColor(context.getResources().getColor(R.color.beige));
                    linBalance.setBackgroundColor(context.getResources().getColor(R.color.beige));
                    linDasboardBorderRow.setBackgroundResource(R.drawable.list_view_item);
                    linMore.setVisibility(View.GONE);
                } else {
                    mainrowview.setPadding((int) context.getResources().getDimension(R.dimen.list_view_main_row_divider_padding), 0, (int) context.getResources().getDimension(R.dimen.list_view_main_row_divider_padding), (int) context.getResources().getDimension(R.dimen.list_view_main_row_divider_padding));
                    linDashboardMainRow1.setBackgroundColor(context.getResources().getColor(R.color.white));
                    linTarget.setBackgroundColor(context.getResources().getColor(R.color.white));
                    linAchieved.setBackgroundColor(context.getResources().getColor(R.color.white));
                    linActual.setBackgroundColor(context.getResources().getColor(R.color.white));
                    linBalance.setBackgroundColor(context.getResources().getColor(R.color.white));
                    if (getChildrenCount(groupPosition) > 0) {
                        linMore.setVisibility(View.VISIBLE);
                    } else {
                        linMore.setVisibility(View.GONE);
                    }
                }

                TextView mtxtLabel = (TextView) mainrowview.findViewById(R.id.tvLabel);
                DashboardChart bulletChart1 = (DashboardChart) mainrowview.findViewById(R.id.bulletChart1);
                TargetItem targetDetails = groupItems.get(groupPosition);
                TextView mtvTarget = (TextView) mainrowview.findViewById(R.id.tvTarget);
                TextView mtvAchieved = (TextView) mainrowview.findViewById(R.id.tvAchieved);
                TextView mtvBalance = (TextView) mainrowview.findViewById(R.id.tvBalance);
                TextView mtvActual = (TextView) mainrowview.findViewById(R.id.tvActual);

                // A non-empty summary text switches to a compact row: the second row and the chart
                // are hidden and the actual value goes into tvTargetAchieved.
                if ((targetDetails.getSummaryText() != null) && (!targetDetails.getSummaryText().isEmpty())) {
                    linDashboardMainRow1.setBackgroundResource(R.drawable.list_view_item);
                    linDashboardMainRow2.setVisibility(View.GONE);
                    bulletChart1.setVisibility(View.GONE);
                    TextView mtvTargetAchieved = (TextView) mainrowview.findViewById(R.id.tvTargetAchieved);
                    mtvTargetAchieved.setVisibility(View.VISIBLE);
                    mtvTargetAchieved.setText(AppUtils.formatDouble(targetDetails.getActual()));
                }

                mtxtLabel.setText(targetDetails.getFieldId().toUpperCase());

                // At setting 1, the target and balance quantities pass through roundDecimalUp with
                // 0 places; otherwise the plain target and balance go through roundNormal.
                if (LocationConfig.getDashboardRoundUp() == 1) {
                    mtvTarget.setText(AppUtils.roundDecimalUp(targetDetails.getTargetQuantity(), 0));
                    mtvBalance.setText(AppUtils.roundDecimalUp(targetDetails.getBalanceQuantity(), 0));
                } else {
                    mtvTarget.setText(AppUtils.roundNormal(targetDetails.getTarget()));
                    mtvBalance.setText(AppUtils.roundNormal(targetDetails.getBalance()));
                }

                mtvActual.setText(AppUtils.formatDouble(targetDetails.getActual()));

                String pFIELDID = targetDetails.getFieldId();
                // Same key choice as getChildrenCount, written with the branches swapped: a
                // non-English language selects the localized id.
                ArrayList<TargetItem> gettargetitemdata = filterChildItems((AppSettings.language != null &&
                        AppSettings.language.length() != 0) && !AppSettings.language.equalsIgnoreCase(context.getString(R.string.LblText_English))
                        ? targetDetails.getLocalizedFieldId() : pFIELDID);

                // A group with zero target, zero achieved value and at least one child is judged
                // by its children. Each child whose achieved value is below its required value
                // counts as one failure, and isPassPredicate stays true only when none fail.
                float failCount = 0;
                boolean isPassPredicate = true;
                if (targetDetails.getTarget() == 0 && targetDetails.getAchievedValue() == 0 && gettargetitemdata.size() > 0) {
                    // The type change is written onto the stored group item, so later code and
                    // later bindings see type 2.
                    targetDetails.setTargetType(2);
                    for (TargetItem targetItem : gettargetitemdata) {
                        if (targetItem.getAchievedValue() < targetItem.getRequiredValue()) {
                            isPassPredicate = false;
                            failCount++;
                        }
                    }
                }
                // Type 1 shows actual as achieved and is green when the achieved value reaches the
                // required value, red otherwise.
                if (targetDetails.getTargetType() == 1) {
                    mtvAchieved.setText(AppUtils.formatDouble(targetDetails.getActual()));
                    if (targetDetails.getAchievedValue() >= targetDetails.getRequiredValue()) {
                        targetDetails.setStatusColor(context.getResources().getColor(R.color.green));
                        linStatus.setBackgroundResource(R.drawable.circle_mainrow_status_green);
                    } else {
                        targetDetails.setStatusColor(context.getResources().getColor(R.color.red));
                        linStatus.setBackgroundResource(R.drawable.circle_mainrow_status_red);
                    }
                    bulletChart1.setDefaultPercentage("", targetDetails.getAchievedPercentage());

                } else if (targetDetails.getTargetType() == 2) {
                    // All children passing gives Pass, green, with the chart at 100. Otherwise,
                    // fewer failures than half the children gives a yellow Fail at 50, and more
                    // gives a red Fail at 0.
                    if (targetDetails.getTarget() == 0 && targetDetails.getAchievedValue() == 0 && gettargetitemdata.size() > 0) {
                        if (isPassPredicate) {
                            mtvAchieved.setText(context.getString(R.string.LblText_Pass));
                            targetDetails.setStatusColor(context.getResources().getColor(R.color.green));
                            linStatus.setBackgroundResource(R.drawable.circle_mainrow_status_green);
                            bulletChart1.setDefaultPercentage("", 100);
                        } else {
                            // Halving as a float keeps odd counts exact: with 5 children, 2
                            // failures is below 2.5 (yellow) and 3 is not (red). With 4 children,
                            // 2 failures is not below 2.0, so the row is red.
                            if (failCount < gettargetitemdata.size() / 2f) {
                                mtvAchieved.setText(context.getString(R.string.LblText_Fail));
                                targetDetails.setStatusColor(context.getResources().getColor(R.color.yellow));
                                linStatus.setBackgroundResource(R.drawable.circle_mainrow_status_yellow);
                                bulletChart1.setDefaultPercentage("", 50);
                            } else {
                                mtvAchieved.setText(context.getString(R.string.LblText_Fail));
                                targetDetails.setStatusColor(context.getResources().getColor(R.color.red));
                                linStatus.setBackgroundResource(R.drawable.circle_mainrow_status_red);
                                bulletChart1.setDefaultPercentage("", 0);
                            }
                        }
                    } else {
                        // A type 2 group outside the aggregate case is judged on its own achieved
                        // and required values.
                        if (targetDetails.getAchievedValue() >= targetDetails.getRequiredValue()) {
                            mtvAchieved.setText(context.getString(R.string.LblText_Pass));
                            targetDetails.setStatusColor(context.getResources().getColor(R.color.green));
                            linStatus.setBackgroundResource(R.drawable.circle_mainrow_status_green);
                        } else {
                            mtvAchieved.setText(context.getString(R.string.LblText_Fail));
                            targetDetails.setStatusColor(context.getResources().getColor(R.color.red));
                            linStatus.setBackgroundResource(R.drawable.circle_mainrow_status_red);
                        }
                        bulletChart1.setDefaultPercentage("", targetDetails.getAchievedPercentage());
                    }
                    // Type 2 rows show only pass or fail, so the numeric target, balance and
                    // actual columns are dashed out.
                    mtvTarget.setText("-");
                    mtvBalance.setText("-");
                    mtvActual.setText("-");
                } else {
                    // Any other type shows the achieved percentage with "%", and the same
                    // achieved-versus-required rule picks green or red.
                    mtvAchieved.setText(AppUtils.formatDouble(targetDetails.getAchievedPercentage())+"%");

                    if (targetDetails.getAchievedValue() >= targetDetails.getRequiredValue()) {
                        targetDetails.setStatusColor(context.getResources().getColor(R.color.green));
                        linStatus.setBackgroundResource(R.drawable.circle_mainrow_status_green);
                    } else {
                        targetDetails.setStatusColor(context.getResources().getColor(R.color.red));
                        linStatus.setBackgroundResource(R.drawable.circle_mainrow_status_red);
                    }
                    bulletChart1.setDefaultPercentage("", targetDetails.getAchievedPercentage());
                }

            }
        } catch (Exception exe) {
            // Errors are logged, and the partly bound view, or null if inflation failed, is still
            // returned.
            FileLogger.logException("getGroupView", exe, DashboardExpandableAdapter.class.getSimpleName());
        }
        return mainrowview;
    }
}
