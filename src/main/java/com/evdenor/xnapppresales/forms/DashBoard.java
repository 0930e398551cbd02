/*
 * Shows a salesman's route dashboard (route, date, customer count, targets against achievements,
 * cap quota and an optional assortment card) and passes navigation back to its caller through the
 * result code. onCreate binds the views, then loadTargets reads target rows from DashboardQueries
 * into targetList (top-level groups) and detailList (children keyed by group name). It then calls
 * updateTargetView to recompute the invoice-based sales row and attaches RouteGroupAdapter and
 * DetailsGroupAdapter, which read both lists back through the static accessors. The adapters must
 * be built after loadTargets fills the lists, because their constructors read the size of
 * targetList. The screen ends with RESULT_OK through goNext, with RESULT_CANCELED from the exit or
 * main menu paths, or with result 100 from the sync prompt, and the static mainMenuRequested flag
 * records which cancel path was taken.
 */
package com.evdenor.xnapppresales.forms;

import app.data.DashboardQueries;
import app.data.LocationConfig;
import app.data.RouteConfig;
import app.data.RouteControl;
import app.data.SalesmanSession;

import app.util.AppConstants;
import app.util.AppSettings;
import app.util.AppUtils;
import app.util.CommonMethodsV2;
import app.util.FileLogger;

import app.model.TargetItem;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdenor.xnapppresales.charts.DashboardChart;
import com.evdenor.xnappsales.ulph.R;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;

import app.ui.BaseExpandableAdapter;

/**
 * This class is used to view the target, achievements and route info of
 * the salesman
 *
 */
public class DashBoard extends XnappBaseActivity {

    /**
     * Static, so it outlives the activity. Only the main menu item sets it true, and both exit
     * paths in showExitDialog reset it to false, so code reading it after finish can tell the two
     * cancels apart.
     */
    public static boolean mainMenuRequested = false;
    /**
     * Request code for the beat selection screen; onActivityResult closes this dashboard with
     * RESULT_OK when that screen returns RESULT_OK.
     */
    public static int beatSelectionRequestCode = 10;
    /**
     * Request code for the B2B dashboard; a RESULT_OK from it goes through goNext exactly as if
     * the user had pressed next.
     */
    public static int b2bRequestCode = 100;
    /**
     * Changed only by toggleBodyView, which keeps it in step with whichever of profileBody and
     * reviewDetailsBody is visible.
     */
    public int bodyToggleState = 0; //0 for Profile 1 for Review Details
    public LinearLayout profileBody, reviewDetailsBody, quotaInfoLayout;
    public ExpandableListView dashboardList, routeReviewList;
    public TextView capQuotaText, availableCapQuotaText;
    /**
     * targetList holds the top-level rows shown as groups, and detailList holds rows whose group
     * names a parent row. loadTargets replaces both with new lists rather than clearing them.
     */
    public ArrayList<TargetItem> targetList, detailList;
    /**
     * Reassigned by loadTargets and loadQuota. updateTargetView reads order totals from it, so it
     * must only run after loadTargets has set it.
     */
    public DashboardQueries dashboardRepository;

    // Accessors used by the list adapters
    public static ArrayList getTargetList(DashBoard board) {
        // These raw-typed accessors give the inner adapters the activity's current lists on every
        // call; callers cast the elements back to TargetItem.
        return board.targetList;
    }

    public static ArrayList getDetailList(DashBoard board) {
        return board.detailList;
    }

    /**
     * Both adapters use this to expand groups on the dashboard list when the group expand mode is
     * 1.
     */
    public static ExpandableListView getDashboardList(DashBoard board) {
        return board.dashboardList;
    }

    /**
     * Swipe right method to go back
     */
    @Override
    public void onSwipeRight() {
        // A right swipe behaves like the back key, so the same permission check in showExitDialog
        // applies.
        showExitDialog();
    }

    /**
     * Swipe left method to call next
     */
    @Override
    public void onSwipeLeft() {
        // A left swipe matches the next toolbar action and leaves with RESULT_OK.
        goNext();
    }

    @Override
    public void toggleStatusBar() {
        // Flips the order header between shown and gone. isShown is also false when an ancestor is
        // hidden, so a hidden parent makes this call set the header visible. A missing view ends
        // in the catch and is only logged.
        try {
            LinearLayout linear = findViewById(R.id.linOrderHeader);
            if (linear.isShown()) linear.setVisibility(View.GONE);
            else linear.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            FileLogger.logException("onToggleStatusbar", e, this.getClass().getSimpleName());
        }
    }

    @Override
    public boolean onCustomMenuItemClick(MenuItem item) {
        Intent intent;
        // The 301 test keeps the body toggle id from being taken as next even if R.id.item_next
        // held the same value. Any other next press leaves through goNext.
        if (item.getItemId() != 301 && item.getItemId() == R.id.item_next) {
            goNext();
            return true;
        }
        // Ids 2 to 7 are the ones added in populateOneClickMenu. 301 comes from Menu.FIRST + 300
        // in the toolbar ids set in onCreate; Menu.FIRST is 1.
        switch (item.getItemId()) {
            case 2:
                FileLogger.writeLog("DashBoard - onOptionsItemSelected Case 1 ", getClass().getSimpleName(), 2, "NAV");
                // The two RouteReview entries (ids 2 and 3) differ only in ROUTEREVIEW_TYPE, 1 or
                // 2. Their results come back under MainMenu.dashboardRequestCode, which
                // onActivityResult handles.
                intent = new Intent(this, RouteReview.class);
                intent.putExtra("ROUTEREVIEW_TYPE", 1);
                CommonMethodsV2.launchPendingIntent(this, intent, MainMenu.dashboardRequestCode);
                return true;
            case 3:
                FileLogger.writeLog("DashBoard - onOptionsItemSelected Case 2 ", getClass().getSimpleName(), 2, "NAV");
                intent = new Intent(this, RouteReview.class);
                intent.putExtra("ROUTEREVIEW_TYPE", 2);
                CommonMethodsV2.launchPendingIntent(this, intent, MainMenu.dashboardRequestCode);
                return true;
            case 4:
                FileLogger.writeLog("DashBoard - onOptionsItemSelected Case 3 ", getClass().getSimpleName(), 2, "NAV");
                // Route parameter 335 equal to 1 picks BeatSelectionV2 and any other value picks
                // BeatSelection. Both receive ShortCutButton set to true and report back under
                // beatSelectionRequestCode.
                if (RouteConfig.getParamInt335() == 1)
                    intent = new Intent(this, BeatSelectionV2.class);
                else
                    intent = new Intent(this, BeatSelection.class);
                intent.putExtra("ShortCutButton", true);
                CommonMethodsV2.launchPendingIntent(this, intent, beatSelectionRequestCode);
                return true;
            case 5:
                FileLogger.writeLog("DashBoard - onOptionsItemSelected Case 4 ", getClass().getSimpleName(), 2, "NAV");
                // Set before finishing, so the static flag records that this cancel came from the
                // main menu item and not from the exit prompt.
                mainMenuRequested = true;
                setResult(RESULT_CANCELED);
                finish();
                return true;
            case 6:
                FileLogger.writeLog("DashBoard - onOptionsItemSelected Case 5", getClass().getSimpleName(), 2, "NAV");
                // Launched with request code 0, unlike the other entries, which each use a named
                // request code.
                CommonMethodsV2.launchPendingIntent(this, new Intent(this, ReportsMenu.class), 0);
                return true;
            case 7:
                FileLogger.writeLog("DashBoard - onOptionsItemSelected Case 7 B2B_DASHBOARD", getClass().getSimpleName(), 2, "NAV");
                CommonMethodsV2.launchPendingIntent(this, new Intent(this, RouteB2BDashboard.class), b2bRequestCode);
                return true;
            case 301:
                toggleBodyView();
                return true;

            // Returning false reports the item as not handled here.
            default:
                return false;
        }
    }

    @Override
    public void populateOneClickMenu(Menu menu) {
        try {
            // Clearing first lets this run on each rebuild of the menu without adding items twice.
            menu.clear();

            // All six items are always added first, then removed by the permission and
            // configuration checks below. The order argument, 0 to 5, fixes the display order
            // independently of the ids.
            menu.add(Menu.FIRST, 7, 0, R.string.MenuText_RouteB2BDashboard);
            menu.add(Menu.FIRST, 2, 1, R.string.LblText_Collection);
            menu.add(Menu.FIRST, 3, 2, R.string.LblText_MessagesNotes);
            menu.add(Menu.FIRST, 4, 3, R.string.LblText_PJP);
            menu.add(Menu.FIRST, 5, 4, R.string.TitleText_MainMenu);
            menu.add(Menu.FIRST, 6, 5, R.string.TitleText_DailyReport);

            // Icons are assigned while every item still exists, because findItem finds nothing for
            // an item once it has been removed.
            menu.findItem(7).setIcon(R.drawable.action_dashboard);
            menu.findItem(2).setIcon(R.drawable.action_collection);
            menu.findItem(3).setIcon(R.drawable.action_message);
            menu.findItem(4).setIcon(R.drawable.action_journey_plan);
            menu.findItem(5).setIcon(R.drawable.action_main_menu);
            menu.findItem(6).setIcon(R.drawable.action_reports);


            // permissionMask is read by position. Any character other than '0' at index 2 removes
            // the journey plan item, and at index 1 the main menu item. A mask shorter than three
            // characters throws here; the catch logs it, and the items already added stay.
            if (AppSettings.permissionMask.charAt(2) != '0') {
                menu.removeItem(4);
            }

            if (AppSettings.permissionMask.charAt(1) != '0') {
                menu.removeItem(5);
            } else if (AppSettings.permissionMask.charAt(2) == '0') {
                menu.findItem(5).setIcon(R.drawable.action_main_menu);
            } else {
                menu.findItem(5).setIcon(R.drawable.action_main_menu);
            }

            // Route type 3 drops the collection item, and only route parameter 378 equal to 1
            // keeps the B2B dashboard item.
            if (RouteControl.getRouteType() == 3) {
                menu.removeItem(2);
            }

            if (RouteConfig.getParamInt378() != 1)
                menu.removeItem(7);
        } catch (Exception e) {
            FileLogger.logException("prepareToolbarFooterOptionsMenu", e, this.getClass().getSimpleName());
        }
    }

    /**
     * Recomputes the invoice sales row at position from the totals loadTargets collected, writes
     * the header text views, then stores the results back into that TargetItem so the adapters
     * draw the same numbers. target is the row's target and balance is its target base, the
     * divisor for the month percentage. For example, actual 750 with target 1000 and balance 900
     * gives 75 percent of target and about 83 percent of the month figure.
     */
    public final void updateTargetView(int position, long SalesInvoice, long SalesOpenOrder, double target, double balance) {
        // The row's name must not be null, since it is trimmed and compared below.
        TargetItem ti = targetList.get(position);
        double percentTarget;
        double percentMonth;
        double actualValue;

        // Target display mode 1 shows the unit target rounded up to a whole number; any other mode
        // shows the value target as it is rounded normally.
        if (LocationConfig.getTargetDisplayMode() == 1) {
            TextView targetText = findViewById(R.id.tvTarget);
            targetText.setText(Html.fromHtml(getString(R.string.LblText_RouteTarget_col) + "<b>" + AppUtils.roundDecimalUp(ti.getUnitTarget(), 0) + "</b>"));
        } else {
            TextView targetText = findViewById(R.id.tvTarget);
            targetText.setText(Html.fromHtml(getString(R.string.LblText_RouteTarget_col) + "<b>" + AppUtils.roundNormal(ti.getTarget()) + "</b>"));
        }

        TextView actualMTDText = findViewById(R.id.tvActualMTD);
        TextView achievedMTDText = findViewById(R.id.tvAchieved);

        // Fetched in every mode, though only mode 3 adds it to the actual value.
        double salesOrder = dashboardRepository.getTotalOrderSales();

        // The dashboard mode decides what counts as actual. Mode 1 counts invoices only and mode 2
        // adds open orders. Mode 3 also adds the repository's order sales, and mode 4 instead adds
        // gross order sales less gross returns. In mode 2, invoices of 600 and open orders of 150
        // give 750. Any other mode leaves the actual value and both percentages at 0 and does not
        // touch the actual text.
        if (LocationConfig.getDashboardMode() == 1) {
            actualMTDText.setText(Html.fromHtml(getString(R.string.LblText_Actual_MTD) + "<b>" + AppUtils.roundNormal((double) SalesInvoice) + "</b>"));
            actualValue = SalesInvoice;
            // A zero target gives 0 for both percentages. percentTarget measures against the full
            // target, and percentMonth measures against balance.
            percentTarget = (target != 0) ? (actualValue / target * 100) : 0;
            percentMonth = (target != 0) ? (actualValue / balance * 100) : 0;

        } else if (LocationConfig.getDashboardMode() == 2) {
            actualMTDText.setText(Html.fromHtml(getString(R.string.LblText_Actual_MTD) + "<b>" + AppUtils.roundNormal((double) (SalesOpenOrder + SalesInvoice)) + "</b>"));
            actualValue = SalesOpenOrder + SalesInvoice;
            percentTarget = (target != 0) ? (actualValue / target * 100) : 0;
            percentMonth = (target != 0) ? (actualValue / balance * 100) : 0;

        } else if (LocationConfig.getDashboardMode() == 3) {
            actualMTDText.setText(Html.fromHtml(getString(R.string.LblText_Actual_MTD) + "<b>" + AppUtils.roundNormal(SalesOpenOrder + SalesInvoice + salesOrder) + "</b>"));
            actualValue = SalesOpenOrder + SalesInvoice + salesOrder;
            percentTarget = (target != 0) ? (actualValue / target * 100) : 0;
            percentMonth = (target != 0) ? (actualValue / balance * 100) : 0;

        } else if (LocationConfig.getDashboardMode() == 4) {
            // false asks for gross order sales and true for the return total, which is subtracted.
            // For example, 600 + 150 + 300 - 50 gives 1000.
            long grossSalesOrderSales = dashboardRepository.getTotalGrossOrderSales(false);
            long returnGrossSalesOrderSales = dashboardRepository.getTotalGrossOrderSales(true);
            actualMTDText.setText(Html.fromHtml(getString(R.string.LblText_Actual_MTD) + "<b>" + AppUtils.roundNormal((double) (SalesOpenOrder + SalesInvoice + grossSalesOrderSales - returnGrossSalesOrderSales)) + "</b>"));
            actualValue = SalesOpenOrder + SalesInvoice + grossSalesOrderSales - returnGrossSalesOrderSales;
            percentTarget = (target != 0) ? (actualValue / target * 100) : 0;
            percentMonth = (target != 0) ? (actualValue / balance * 100) : 0;

        } else {
            actualValue = 0;
            percentTarget = 0;
            percentMonth = 0;
        }

        // This is the default text; each display type branch below may replace it.
        achievedMTDText.setText(AppUtils.roundNormal(actualValue));

        // Display type 1 shows the raw actual, type 2 shows Pass or Fail, and any other type shows
        // percentTarget rounded, with a percent sign. In all three cases the text turns green when
        // percentMonth reaches the row's threshold and red otherwise.
        if (ti.getDisplayType() == 1.0F) {
            achievedMTDText.setText(AppUtils.roundNormal(actualValue));
            if (percentMonth >= ti.getThreshold())
                achievedMTDText.setTextColor(getResources().getColor(R.color.green));
            else
                achievedMTDText.setTextColor(getResources().getColor(R.color.red));

        } else if (ti.getDisplayType() == 2.0F) {
            if (percentMonth >= ti.getThreshold()) {
                achievedMTDText.setText(getString(R.string.LblText_Pass));
                achievedMTDText.setTextColor(getResources().getColor(R.color.green));
            } else {
                achievedMTDText.setText(getString(R.string.LblText_Fail));
                achievedMTDText.setTextColor(getResources().getColor(R.color.red));
            }

        } else {
            achievedMTDText.setText(AppUtils.roundNormal(Math.round(percentTarget)) + "%");
            if (percentMonth >= ti.getThreshold())
                achievedMTDText.setTextColor(getResources().getColor(R.color.green));
            else
                achievedMTDText.setTextColor(getResources().getColor(R.color.red));
        }

        // The remaining amount never goes negative: a target of 1000 with an actual of 1200 leaves
        // 0, not -200.
        double remaining = target - actualValue;
        if (remaining < 0)
            remaining = 0;

        // Unless the row is named Value, both of its names are replaced. In English, or with no
        // language set, the location sales label becomes the name and the localized Sales string
        // the alternate; other languages swap the two. The adapters match children by these names,
        // so detail rows grouped under the old name may no longer attach to this group.
        if (AppSettings.language == null || AppSettings.language.length() == 0 || AppSettings.language.equalsIgnoreCase(getString(R.string.LblText_English))) {
            if (!ti.getName().trim().equalsIgnoreCase("Value")) {
                ti.setName(LocationConfig.getSalesLabel());
                ti.setNameAlt(getString(R.string.LblText_Sales));
            }
        } else {
            if (!ti.getName().trim().equalsIgnoreCase("Value")) {
                ti.setName(getString(R.string.LblText_Sales));
                ti.setNameAlt(LocationConfig.getSalesLabel());
            }
        }

        // percentTarget is stored as the month percentage and percentMonth as the plain
        // percentage. The adapters compare the plain percentage with the threshold for colour and
        // for Pass or Fail, and display the month percentage.
        ti.setAchieved(actualValue);
        ti.setPercentAchievedMonth((int) Math.round(percentTarget));
        ti.setPercentAchieved((int) Math.round(percentMonth));
        ti.setBalance(remaining);
    }

    /**
     * Reads the first row of the cap quota query and shows the limit and the remaining quota only
     * when the limit is positive. For example, a limit of 5000 with 1200 used shows 5000 and 3800.
     * A null or empty cursor leaves both values at 0, so the layout keeps the visibility it was
     * inflated with. Errors are only printed as a stack trace.
     */
    public final void loadQuota() {
        try {
            double capQuota = 0;
            double achievedQuota = 0;
            // Replaces the repository held in the field, including the one loadTargets created.
            dashboardRepository = new DashboardQueries(this);
            Cursor cursor = dashboardRepository.getRouteDashboardCapQuota();
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    capQuota = cursor.getDouble(cursor.getColumnIndexOrThrow("SalesQuotaLimit"));
                    achievedQuota = cursor.getDouble(cursor.getColumnIndexOrThrow("SalesQuotaUsed"));
                }
                cursor.close();
            }
            // NumberFormat.getInstance follows the default locale, so grouping and decimal
            // separators change with device settings.
            NumberFormat format = NumberFormat.getInstance();
            if (capQuota > 0) {
                quotaInfoLayout.setVisibility(View.VISIBLE);
                capQuotaText.setText(Html.fromHtml(getString(R.string.LblText_Cap_Quota) + "<b>" + format.format(capQuota) + "</b>"));
                availableCapQuotaText.setText(Html.fromHtml(getString(R.string.LblText_Available_Cap_Quota) + "<b>" + format.format(capQuota - achievedQuota) + "</b>"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds both lists from the route target query and collects the invoice total, open order
     * total, target, target base and time used. It fills the header text views, then attaches new
     * adapters. It must run after the list views are bound in onCreate. Any exception is logged,
     * and whatever had already been written to the views stays.
     */
    public final void loadTargets() {
        try {
            // The default time used is the day of the month over 24, as a percentage, kept within
            // 1 to 100. Day 12 gives 50; day 30 gives 125, which is capped at 100. An invoice row
            // further down overwrites this value with its own ratio, without these bounds.
            int timeUsed = Calendar.getInstance().get(Calendar.DAY_OF_MONTH) * 100 / 24;
            if (timeUsed > 100)
                timeUsed = 100;
            if (timeUsed <= 0)
                timeUsed = 1;

            String SelectedNameCol;
            String FinalNameCol;

            String displayName;

            // The columns read depend on the language. English, or no language set, reads
            // TargetName as the name and TargetNameA as the alternate; other languages read them
            // the other way round.
            if (AppSettings.language == null || AppSettings.language.length() == 0 || AppSettings.language.equalsIgnoreCase(getString(R.string.LblText_English))) {
                SelectedNameCol = "TargetName";
                FinalNameCol = "TargetNameA";
            } else {
                SelectedNameCol = "TargetNameA";
                FinalNameCol = "TargetName";
            }

            long SalesInvoice = 0;
            long SalesOpenOrder = 0;
            double target = 0;
            double balance = 0;

            dashboardRepository = new DashboardQueries(this);

            targetList = new ArrayList<>();
            detailList = new ArrayList<>();

            Cursor cursor = dashboardRepository.getRouteDashboardTargets();
            // A null cursor and an empty cursor both reset the header to a zero target and actual.
            // The totals already start at 0 and the lists stay empty, so the update loop below
            // finds nothing.
            if (cursor == null) {
                TextView targetText = findViewById(R.id.tvTarget);
                targetText.setText(Html.fromHtml(getString(R.string.LblText_RouteTarget_col) + "<b>0</b>"));

                TextView monthlyText = findViewById(R.id.tvActualMTD);
                monthlyText.setText(Html.fromHtml(getString(R.string.LblText_Actual_MTD) + "<b>0</b>"));
                TextView percentageMonthlyText = findViewById(R.id.tvAchieved);

                percentageMonthlyText.setText("0");
                SalesInvoice = 0;
                SalesOpenOrder = 0;
                balance = 0;
                target = 0;

            } else if (!cursor.moveToFirst()) {
                TextView targetText = findViewById(R.id.tvTarget);
                targetText.setText(Html.fromHtml(getString(R.string.LblText_RouteTarget_col) + "<b>0</b>"));

                TextView monthlyText = findViewById(R.id.tvActualMTD);
                monthlyText.setText(Html.fromHtml(getString(R.string.LblText_Actual_MTD) + "<b>0</b>"));
                TextView percentageMonthlyText = findViewById(R.id.tvAchieved);

                percentageMonthlyText.setText("0");
                SalesInvoice = 0;
                SalesOpenOrder = 0;
                balance = 0;
                target = 0;
            } else {
                // Each row becomes one TargetItem, which is sorted into the open order total,
                // targetList or detailList.
                do {

                    TargetItem ti = new TargetItem();
                    ti.setName(cursor.getString(cursor.getColumnIndexOrThrow(SelectedNameCol)));
                    ti.setNameAlt(cursor.getString(cursor.getColumnIndexOrThrow(FinalNameCol)));
                    ti.setAchieved(cursor.getDouble(cursor.getColumnIndexOrThrow("TargetAchieved")));
                    ti.setPercentAchieved(Math.round(cursor.getDouble(cursor.getColumnIndexOrThrow("PercentageAchieved"))));
                    ti.setPercentAchievedMonth(Math.round(cursor.getFloat(cursor.getColumnIndexOrThrow("PercentageAchievedMonth"))));
                    ti.setDisplayIndicator(cursor.getInt(cursor.getColumnIndexOrThrow("DisplayIndicator")));
                    ti.setGroup(cursor.getString(cursor.getColumnIndexOrThrow("TargetGroup")));
                    ti.setThreshold(Math.round(cursor.getDouble(cursor.getColumnIndexOrThrow("Threshold1"))));
                    ti.setBalance(cursor.getDouble(cursor.getColumnIndexOrThrow("Balance")));
                    ti.setTarget(cursor.getDouble(cursor.getColumnIndexOrThrow("Target")));
                    ti.setTillDateTarget(cursor.getDouble(cursor.getColumnIndexOrThrow("TillDateTarget")));
                    ti.setHistoryIndicator(cursor.getString(cursor.getColumnIndexOrThrow("HistoryIndicator")));

                    // The initial colour compares the rounded PercentageAchieved with the rounded
                    // Threshold1. The adapters recompute the colour of group rows when they draw
                    // them; child rows keep this one.
                    if (ti.getPercentAchieved() >= ti.getThreshold())
                        ti.setColor(getResources().getColor(R.color.green));
                    else
                        ti.setColor(getResources().getColor(R.color.red));

                    ti.setMonthTarget(cursor.getLong(cursor.getColumnIndexOrThrow("MonthTarget")));
                    ti.setThresholdMonthTarget(cursor.getDouble(cursor.getColumnIndexOrThrow("ThresholdMonthTarget")));
                    ti.setThresholdBalance(cursor.getDouble(cursor.getColumnIndexOrThrow("ThresholdBalance")));

                    // In both language cases displayName ends up as the TargetName column value,
                    // because non-English rows keep that column in nameAlt. The fixed names
                    // matched below therefore always come from TargetName.
                    if (AppSettings.language == null || AppSettings.language.length() == 0 || AppSettings.language.equalsIgnoreCase(getString(R.string.LblText_English))) {
                        displayName = ti.getName();
                    } else {
                        displayName = ti.getNameAlt();
                    }

                    // Open order rows only feed the SalesOpenOrder total and are added to neither
                    // list.
                    if (displayName.trim().equalsIgnoreCase("SalesOpenOrder") || displayName.trim().equalsIgnoreCase("Sales OpenOrder")) {
                        SalesOpenOrder = Math.round(ti.getAchieved());
                    } else if (displayName.trim().equalsIgnoreCase("SalesInvoice") || displayName.trim().equalsIgnoreCase("Sales Invoice") || displayName.trim().equalsIgnoreCase("Value")) {
                        // The invoice row, which is also accepted under the name Value, supplies
                        // the invoice total, the target and the target base, and is added to
                        // targetList.
                        SalesInvoice = Math.round(ti.getAchieved());
                        target = ti.getTarget();
                        balance = ti.getTargetBase();

                        targetList.add(ti);
                        // Time used becomes the target base over the month target base, for
                        // example 450 over 900 gives 50. This replaces the calendar value.
                        timeUsed = (int) Math.round((balance / ti.getMonthTargetBase()) * 100);
                        // Skips the Sales header check below. Inside a do-while, continue still
                        // evaluates moveToNext, so the loop goes on to the next row.
                        continue;
                    } else if (ti.getGroup() == null || ti.getGroup().equals("") || ti.getGroup().equalsIgnoreCase(displayName)) {
                        // TLS and TLSD rows add the repository's order line count. For example,
                        // achieved 40 with 10 lines and a target of 100 gives achieved 50, a
                        // balance of 30 becomes 20, and the month percentage is 50. The balance
                        // drops to 0 rather than going below, and both percentages are floored at
                        // 0.
                        if (displayName.trim().equalsIgnoreCase("TLS") || displayName.trim().equalsIgnoreCase("TLSD")) {
                            int lineCount = dashboardRepository.getTotalOrderLineCount();
                            ti.setAchieved(ti.getAchieved() + lineCount);
                            if (ti.getBalance() > lineCount)
                                ti.setBalance(ti.getBalance() - lineCount);
                            else
                                ti.setBalance(0);

                            int percentAchieved = (int) Math.round((ti.getAchieved() / ti.getTarget()) * 100);
                            if (percentAchieved < 0)
                                percentAchieved = 0;

                            ti.setPercentAchievedMonth(percentAchieved);
                            int monthTargetAch = (int) Math.round((ti.getAchieved() / ti.getTargetBase()) * 100);
                            if (monthTargetAch < 0)
                                monthTargetAch = 0;
                            ti.setPercentAchieved(monthTargetAch);
                        }
                        targetList.add(ti);

                    } else {
                        detailList.add(ti);
                    }

                    // A row named Sales writes its own target, achieved value and percentage to
                    // the header. updateTargetView runs after the loop, so it overwrites these
                    // views whenever an invoice row exists.
                    if (displayName.trim().equalsIgnoreCase("Sales")) {
                        if (LocationConfig.getTargetDisplayMode() == 1) {
                            TextView targetText = findViewById(R.id.tvTarget);
                            targetText.setText(Html.fromHtml(getString(R.string.LblText_RouteTarget_col) + "<b>" + AppUtils.roundDecimalUp(ti.getUnitTarget(), 0) + "</b>"));
                        } else {
                            TextView targetText = findViewById(R.id.tvTarget);
                            targetText.setText(Html.fromHtml(getString(R.string.LblText_RouteTarget_col) + "<b>" + AppUtils.roundNormal(ti.getTarget()) + "</b>"));
                        }

                        TextView actualText = findViewById(R.id.tvActualMTD);
                        actualText.setText(Html.fromHtml(getString(R.string.LblText_Actual_MTD) + "<b>" + AppUtils.roundNormal(ti.getAchieved()) + "</b>"));

                        TextView percentText = findViewById(R.id.tvAchieved);
                        percentText.setText(String.valueOf(ti.getPercentAchievedMonth()));

                        // Here Pass or Fail compares the plain percentage with the threshold, and
                        // the text colour is the row colour set above.
                        if (ti.getDisplayType() == 1.0F) {
                            percentText.setText(AppUtils.roundNormal(ti.getAchieved()));
                        } else if (ti.getDisplayType() == 2.0F) {
                            if (ti.getPercentAchieved() >= ti.getThreshold())
                                percentText.setText(getString(R.string.LblText_Pass));
                            else
                                percentText.setText(getString(R.string.LblText_Fail));
                        } else {
                            percentText.setText(AppUtils.roundNormal(ti.getPercentAchievedMonth()) + "%");
                        }

                        percentText.setTextColor(ti.getColor());
                    }
                } while (cursor.moveToNext());
            }
            // The null-cursor branch also reaches this point, hence the check before closing.
            if (cursor != null)
                cursor.close();

            // Only the first invoice or Value row in targetList is recomputed. It uses totals
            // gathered from all rows, so an open order row read after the invoice row still
            // counts.
            for (TargetItem targetitem : targetList) {
                String itemName = targetitem.getName();
                if (AppSettings.language == null || AppSettings.language.length() == 0 || AppSettings.language.equalsIgnoreCase(getString(R.string.LblText_English))) {
                    itemName = targetitem.getName();
                } else {
                    itemName = targetitem.getNameAlt();
                }

                if (itemName.trim().equalsIgnoreCase("SalesInvoice") || itemName.trim().equalsIgnoreCase("Sales Invoice") || itemName.trim().equalsIgnoreCase("Value")) {
                    updateTargetView(targetList.indexOf(targetitem), SalesInvoice, SalesOpenOrder, target, balance);
                    break;
                }
            }

            // Shows whichever time used value was set last: the calendar default or the invoice
            // row's ratio.
            TextView timeUsedTextView = findViewById(R.id.tvTimeUsed);
            timeUsedTextView.setText(Html.fromHtml(getString(R.string.LblText_Time_use) + "<b>" + timeUsed + "%</b>"));

            // New adapters are built on each call, after both lists are complete, because their
            // constructors read the size of the list.
            RouteGroupAdapter adapter = new RouteGroupAdapter();
            dashboardList.setAdapter(adapter);

            DetailsGroupAdapter detailGroupAdapter = new DetailsGroupAdapter();
            routeReviewList.setAdapter(detailGroupAdapter);


        } catch (Exception e) {
            FileLogger.logException("loadData", e, this.getClass().getSimpleName());
        }
    }

    /**
     * Clears BeatSelection's static shortcut flag, then finishes with RESULT_OK. The next item, a
     * left swipe, an OK result from the B2B screen and the isBackKey case in onCreate all end
     * here.
     */
    public void goNext() {
        try {
            FileLogger.writeLog("DashBoard - btnNext", getClass().getSimpleName(), 2, "NAV");
            BeatSelection.fromShortcut = false;
            setResult(RESULT_OK);
            finish();
        } catch (Exception e) {
            FileLogger.logException("onBtnNext", e, this.getClass().getSimpleName());
        }
    }

    /**
     * Swaps the profile body and the review detail body; menu id 301 calls this.
     */
    public void toggleBodyView() {
        if (bodyToggleState == 0) {
            profileBody.setVisibility(View.GONE);
            reviewDetailsBody.setVisibility(View.VISIBLE);
            bodyToggleState = 1;
        } else {
            profileBody.setVisibility(View.VISIBLE);
            reviewDetailsBody.setVisibility(View.GONE);
            bodyToggleState = 0;
        }
    }

    /**
     * A first permissionMask character other than '0' asks the user to confirm; with '0' the
     * dashboard closes at once. Both paths clear mainMenuRequested and finish with
     * RESULT_CANCELED.
     */
    public final void showExitDialog() {
        try {
            FileLogger.writeLog("DashBoard - setBackView", getClass().getSimpleName(), 2, "NAV");
            if (AppSettings.permissionMask.charAt(0) != '0') {
                new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_dialog_alert).setTitle(getString(R.string.Msg_Prompt)).setMessage(getString(R.string.Msg_ExitQues)).
                        setPositiveButton(getString(R.string.Msg_Yes), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                FileLogger.writeLog("go back - Yes clicked", getClass().getSimpleName(), 3, "NAV");
                                ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
                                mainMenuRequested = false;
                                setResult(RESULT_CANCELED);
                                finish();
                            }
                        }).setNegativeButton(getString(R.string.Msg_No), null).show();
            } else {
                mainMenuRequested = false;
                setResult(RESULT_CANCELED);
                finish();
            }
        } catch (Exception e) {
            FileLogger.logException("setBackView", e, this.getClass().getSimpleName());
        }
    }

    /**
     * For MainMenu.dashboardRequestCode, any result other than 1 is copied onto this activity
     * while the dashboard stays open, and a result of 1 goes on to the later tests. An OK from
     * beat selection closes the dashboard with RESULT_OK, and an OK from the B2B screen goes
     * through goNext. Errors are logged under the app-wide tag.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            if (requestCode == MainMenu.dashboardRequestCode && resultCode != 1) {
                setResult(resultCode);
                return;
            } else if (requestCode == beatSelectionRequestCode && resultCode == RESULT_OK) {
                setResult(resultCode);
                finish();
                return;
            } else if (requestCode == DashBoard.b2bRequestCode && resultCode == RESULT_OK) {
                goNext();
            }
        } catch (Exception e) {
            FileLogger.logException("onActivityResult", e, AppConstants.LOG_TAG);
        }
    }

    /**
     * The steps run in a fixed order: the loaded-activity guard, the layout and toolbars, the
     * optional sync prompt, view binding, loadTargets, loadQuota, and the header fields. The
     * isBackKey check comes last and can finish the activity right after it is built.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When the check returns true, this instance finishes before setting any layout. onDestroy
        // calls clearActivityLoaded as its pair.
        if (AppUtils.checkAndMarkActivityLoaded(this)) {
            finish();
            return;
        }

        setContentView(R.layout.dashboard_layout);
        // The toolbar ids include Menu.FIRST + 300, which is 301, the body toggle handled in
        // onCustomMenuItemClick.
        setupToolbars(true, true, true, false, false, new int[]{Menu.FIRST + 300, 103, R.id.item_next}, null, getString(R.string.LblText_Dashboard));
        boolean isDashboardVisited = getIntent().getBooleanExtra(AppConstants.EXTRA_DASHBOARD_FLAG, false);

        // Elapsed time is measured from the last end-of-day upload, or from the start-of-day
        // download when no upload time is stored.
        String lastSyncTime = AppUtils.getStringPreference(XnappSync.eodUploadTimeKey, this);

        if (lastSyncTime.equals(""))
            lastSyncTime = AppUtils.getStringPreference(XnappSync.sodDownloadTimeKey, this);

        // syncTime is compared with the location's EOD time below. The value shown keeps only the
        // text before the decimal point, so '26.75' shows as '26'; this requires
        // truncateToConfiguredDecimals to return text that contains a point.
        double syncTime = AppUtils.calculateTimeDiff(lastSyncTime, AppUtils.formatCurrentDate("dd/MM/yyyy HH:mm:ss"));
        String tempSyncTime = AppUtils.truncateToConfiguredDecimals(syncTime);
        String updatedSyncTime = tempSyncTime.substring(0, tempSyncTime.indexOf("."));

        // The prompt appears only on a visit whose intent does not carry the dashboard flag, and
        // only for route types 3, 4 and 11. Parameter 346 equal to 1 offers OK and Cancel, while 2
        // offers OK alone. Either OK ends the dashboard with result 100. Showing the dialog does
        // not stop onCreate from building the screen behind it.
        if (!isDashboardVisited) {
            if (RouteControl.getRouteType() == 4 || RouteControl.getRouteType() == 3 || RouteControl.getRouteType() == 11) {
                if (RouteConfig.getParamInt346() == 1 && syncTime > LocationConfig.getEodTime()) {
                    new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_dialog_alert).setTitle(getString(R.string.Msg_Prompt)).setMessage(getString(R.string.Msg_EOD_Sync) + " '" + updatedSyncTime + "' " + getString(R.string.Msg_SyncNow)).
                            setPositiveButton(getString(R.string.Msg_Ok), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
                                    setResult(100);
                                    finish();
                                }
                            }).setNegativeButton(getString(R.string.Msg_Cancel), null).show();

                } else if (RouteConfig.getParamInt346() == 2 && syncTime > LocationConfig.getEodTime()) {
                    new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_dialog_alert).setTitle(getString(R.string.Msg_Prompt)).setMessage(getString(R.string.Msg_EOD_Sync) + " '" + updatedSyncTime + "' " + getString(R.string.Msg_SyncNow)).
                            setPositiveButton(getString(R.string.Msg_Ok), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
                                    setResult(100);
                                    finish();
                                }
                            }).show();
                }
            }
        }

        try {
            // The views must be bound before loadTargets and loadQuota, which write to them and
            // attach the adapters.
            dashboardList = (ExpandableListView) findViewById(R.id.expandablelistView_Dashboard);
            routeReviewList = (ExpandableListView) findViewById(R.id.expandablelistView_RouteReview);
            reviewDetailsBody = (LinearLayout) findViewById(R.id.linBodyReviewDetails);
            profileBody = (LinearLayout) findViewById(R.id.linBodyProfile);
            quotaInfoLayout = (LinearLayout) findViewById(R.id.linInfoQuota);
            capQuotaText = (TextView) findViewById(R.id.tvCapQuota);
            availableCapQuotaText = (TextView) findViewById(R.id.tvAvailableCapQuota);

            loadTargets();

            // The quota is loaded only when route parameter 347 is not 0.
            if (RouteConfig.getParamInt347() != 0)
                loadQuota();

            // This local repository shadows the field; the field keeps the one created in
            // loadTargets or loadQuota.
            DashboardQueries dashboardRepository = new DashboardQueries(this);
            headerToolbar.setTitle(SalesmanSession.getSalesmanName());

            // Route
            TextView routeText = (TextView) findViewById(R.id.tvRoute);
            routeText.setText(Html.fromHtml(getString(R.string.LblText_Route_col) + "<b>" + RouteConfig.getRouteName() + "</b>"));

            // Date
            TextView dateText = (TextView) findViewById(R.id.tvDate);
            dateText.setText(Html.fromHtml(getString(R.string.LblText_Date_col) + "<b>" + AppUtils.formatCurrentDate("dd/MM/yyyy") + "</b>"));

            //Total PJP
            TextView totalPjpText = findViewById(R.id.tvTotalPjp);
            totalPjpText.setText(Html.fromHtml(getString(R.string.LblText_Total_Pjp) + "<b>" + dashboardRepository.getTotalCustomers() + "</b>"));

            // The assortment card is shown only when the repository reports an assortment KPI.
            // false asks for the target outlet count and true for the achieved count, so 45
            // achieved of 60 shows 75 percent, and a target of 0 shows 0.
            if (dashboardRepository.hasAssortmentKpi()) {

                // Make the card visible
                findViewById(R.id.assortment_outlet_details).setVisibility(View.VISIBLE);

                int tgt = dashboardRepository.getAssortmentOutletCount(false);
                int ach = dashboardRepository.getAssortmentOutletCount(true);

                TextView targetText = findViewById(R.id.tgt_value);
                TextView achieved = findViewById(R.id.ach_value);

                targetText.setText(Html.fromHtml(getString(R.string.LblText_TGT) + " <b>" + tgt + "</b>"));
                achieved.setText(Html.fromHtml(getString(R.string.LblText_ACH) + " <b>" + ach + "</b>"));

                TextView percentageView = findViewById(R.id.ach_percentage);
                double percentage = tgt > 0 ? Double.valueOf(ach) / tgt * 100 : 0;
                percentageView.setText(AppUtils.formatDouble(percentage));
            }

            // With a first permission character of '0' and the isBackKey extra set, the dashboard
            // is built and then passed straight on through goNext.
            if (AppSettings.permissionMask.charAt(0) == '0' && getIntent().getBooleanExtra("isBackKey", false)) {
                goNext();
            }

            FileLogger.writeLog("DashBoard - onCreate", getClass().getSimpleName(), 2, "NAV");
        } catch (Exception e) {
            FileLogger.logException("onCreate", e, this.getClass().getSimpleName());
        }
    }

    @Override
    public void onDestroy() {
        // Clears the loaded mark set in onCreate before the base teardown runs.
        AppUtils.clearActivityLoaded(this, "DashBoard - onDestroy");
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back event opens the exit flow. Repeats and all other keys return false
        // without reaching super.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            showExitDialog();
            return true;
        }
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reapplies the app language on each resume.
        AppUtils.setLanguage(this);
    }

    /**
     * Adapter for the review detail body. Each group is a targetList row showing target, balance
     * and achieved columns, and its children are detailList rows whose group matches the group's
     * name. Each call inflates a new view, and convertView is not reused.
     */
    public class DetailsGroupAdapter extends BaseExpandableAdapter {
        public DetailsGroupAdapter() {
            // Passes the size of targetList at construction time; the rows themselves are read
            // from the activity on each call.
            super(DashBoard.getTargetList(DashBoard.this).size(), 3);
        }

        /**
         * Matches group names case-insensitively; a null or empty name yields an empty list.
         * loadTargets gives every detail row a non-empty group, so getGroup is not null for those
         * rows.
         */
        public final ArrayList<TargetItem> filterDetailChildren(String groupName) {
            ArrayList<TargetItem> currentChildList = new ArrayList<>();
            if (groupName != null && !groupName.equals("")) {
                for (TargetItem item : (ArrayList<TargetItem>) DashBoard.getDetailList(DashBoard.this)) {
                    if (item.getGroup().equalsIgnoreCase(groupName)) {
                        currentChildList.add(item);
                    }
                }
            } else
                currentChildList.clear();
            return currentChildList;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean arg2, View convertView, ViewGroup arg4) {
            View view = null;
            TextView col1, col2, col3, col4, col5;
            String selectedGroupName, displayGroupName;
            try {
                // The group row decides which children apply, and childPosition indexes into that
                // filtered list, which is rebuilt on every call.
                TargetItem ti = (TargetItem) DashBoard.getTargetList(DashBoard.this).get(groupPosition);
                LayoutInflater inflater = (LayoutInflater) DashBoard.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(R.layout.dashboard_details_child_layout, null);

                if (view != null) {
                    col1 = view.findViewById(R.id.tv1);
                    col2 = view.findViewById(R.id.tv2);
                    col3 = view.findViewById(R.id.tv3);
                    col4 = view.findViewById(R.id.tv4);
                    col5 = view.findViewById(R.id.tv5);

                    selectedGroupName = ti.getName();

                    if (AppSettings.language == null || AppSettings.language.length() == 0 || AppSettings.language.equalsIgnoreCase(getString(R.string.LblText_English))) {
                        displayGroupName = selectedGroupName;
                    } else {
                        displayGroupName = ti.getNameAlt();
                    }

                    // Unless updateTargetView renamed the group, this name in either language is
                    // the TargetName column value. That is the same name loadTargets compared with
                    // TargetGroup, so the grouping here agrees with the split into the two lists.
                    ArrayList<TargetItem> targetitems = filterDetailChildren(displayGroupName);

                    // With no matching children, the inflated row is returned blank.
                    if (targetitems.size() > 0) {
                        TargetItem item = targetitems.get(childPosition);
                        col1.setText(item.getName());
                        col5.setText(AppUtils.roundNormal(item.getAchieved()));
                        // col4 shows the raw achieved value for display type 1, Pass or Fail
                        // against the threshold for type 2, and the month percentage otherwise.
                        // col2 and col3 end with the target and balance in every case, because
                        // they are set after the branches.
                        if (item.getDisplayType() == 1.0F) {
                            col4.setText(AppUtils.roundNormal(item.getAchieved()));
                        } else if (item.getDisplayType() == 2.0F) {
                            if (item.getPercentAchieved() >= item.getThreshold())
                                col4.setText(getString(R.string.LblText_Pass));
                            else
                                col4.setText(getString(R.string.LblText_Fail));
                            col2.setText("");
                            col3.setText("");
                        } else {
                            col4.setText(AppUtils.roundNormal(item.getPercentAchievedMonth()) + "%");
                        }
                        col2.setText(AppUtils.roundNormal(item.getTarget()));
                        col3.setText(AppUtils.roundNormal(item.getBalance()));
                    }
                }
            } catch (Exception e) {
                FileLogger.logException("getChildView", e, this.getClass().getSimpleName());
            }
            return view;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // Any failure, such as a group position past the end of targetList, counts as no
            // children.
            try {
                TargetItem item = (TargetItem) DashBoard.getTargetList(DashBoard.this).get(groupPosition);
                String selectedGroupName = item.getName();
                String displayGroupName;

                if (AppSettings.language == null || AppSettings.language.length() == 0 || AppSettings.language.equalsIgnoreCase(getString(R.string.LblText_English))) {
                    displayGroupName = selectedGroupName;
                } else {
                    displayGroupName = item.getNameAlt();
                }

                ArrayList<TargetItem> targetList = filterDetailChildren(displayGroupName);
                return targetList.size();
            } catch (Exception e) {
                return 0;
            }
        }

        /**
         * Draws a group row and may change the row's indicator and colour, which are kept on the
         * shared TargetItem that RouteGroupAdapter also reads. Expand mode 1 expands the same
         * position on the dashboard list.
         */
        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup arg3) {
            View view = null;
            TextView col1, col2, col3, col4, col5;
            String selectedGroupName, displayGroupName;

            try {
                if (LocationConfig.getGroupExpandMode() == 1)
                    DashBoard.getDashboardList(DashBoard.this).expandGroup(groupPosition);

                LayoutInflater inflater = (LayoutInflater) DashBoard.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(R.layout.dashboard_details_group_layout, null);

                if (view != null) {
                    col1 = view.findViewById(R.id.tv1);
                    col2 = view.findViewById(R.id.tv2);
                    col3 = view.findViewById(R.id.tv3);
                    col4 = view.findViewById(R.id.tv4);
                    col5 = view.findViewById(R.id.tv5);

                    TargetItem ti = (TargetItem) DashBoard.getTargetList(DashBoard.this).get(groupPosition);
                    col1.setText(ti.getName());

                    // Mode 1 shows the unit target and unit value rounded up; other modes show the
                    // value target and the balance.
                    if (LocationConfig.getTargetDisplayMode() == 1) {
                        col2.setText(AppUtils.roundDecimalUp(ti.getUnitTarget(), 0));
                        col3.setText(AppUtils.roundDecimalUp(ti.getUnitValue(), 0));
                    } else {
                        col2.setText(AppUtils.roundNormal(ti.getTarget()));
                        col3.setText(AppUtils.roundNormal(ti.getBalance()));
                    }

                    col5.setText(AppUtils.roundNormal(ti.getAchieved()));

                    selectedGroupName = ti.getName();

                    boolean isChildPass = true;
                    if (AppSettings.language == null || AppSettings.language.length() == 0 || AppSettings.language.equalsIgnoreCase(getString(R.string.LblText_English))) {
                        displayGroupName = selectedGroupName;
                    } else {
                        displayGroupName = ti.getNameAlt();
                    }

                    ArrayList<TargetItem> targetitems = filterDetailChildren(displayGroupName);

                    // A group with a zero target, zero percentage and at least one child is judged
                    // by its children. It is marked with indicator 2 and passes only if each child
                    // reaches its own threshold. For example, children at 80 and 60 against a
                    // threshold of 70 make it fail.
                    if (ti.getTarget() == 0 && ti.getPercentAchieved() == 0 && targetitems.size() > 0) {
                        ti.setDisplayIndicator(2.0F);
                        for (TargetItem item : targetitems) {
                            if (item.getPercentAchieved() < item.getThreshold())
                                isChildPass = false;
                        }
                    }

                    // The colour is stored on the item rather than the view, so later draws in
                    // either adapter see it. Pass or Fail rows also blank the target and balance
                    // columns.
                    if (ti.getDisplayType() == 1.0F) {
                        col4.setText(AppUtils.roundNormal(ti.getAchieved()));
                        if (ti.getPercentAchieved() >= ti.getThreshold())
                            ti.setColor(getResources().getColor(R.color.green));
                        else
                            ti.setColor(getResources().getColor(R.color.red));
                    } else if (ti.getDisplayType() == 2.0F) {
                        if (ti.getTarget() == 0 && ti.getPercentAchieved() == 0 && targetitems.size() > 0) {
                            if (isChildPass) {
                                col4.setText(getString(R.string.LblText_Pass));
                                ti.setColor(getResources().getColor(R.color.green));
                            } else {
                                col4.setText(getString(R.string.LblText_Fail));
                                ti.setColor(getResources().getColor(R.color.red));
                            }
                        } else {
                            if (ti.getPercentAchieved() >= ti.getThreshold()) {
                                col4.setText(getString(R.string.LblText_Pass));
                                ti.setColor(getResources().getColor(R.color.green));
                            } else {
                                col4.setText(getString(R.string.LblText_Fail));
                                ti.setColor(getResources().getColor(R.color.red));
                            }
                        }

                        col2.setText("");
                        col3.setText("");
                    } else {
                        col4.setText(AppUtils.roundNormal(ti.getPercentAchievedMonth()) + "%");
                        if (ti.getPercentAchieved() >= ti.getThreshold())
                            ti.setColor(getResources().getColor(R.color.green));
                        else
                            ti.setColor(getResources().getColor(R.color.red));
                    }
                }
            } catch (Exception e) {
                FileLogger.logException("getGroupView", e, this.getClass().getSimpleName());
            }

            return view;
        }
    }

    /**
     * Adapter for the profile body. Each group row shows achieved, target and a bullet chart, and
     * its children are detailList rows matched by name as in DetailsGroupAdapter.
     */
    public class RouteGroupAdapter extends BaseExpandableAdapter {
        public RouteGroupAdapter() {
            super(DashBoard.getTargetList(DashBoard.this).size(), 3);
        }

        /**
         * Uses the same rule as filterDetailChildren: a case-insensitive group name match, and an
         * empty list for a null or empty name.
         */
        public final ArrayList<TargetItem> filterGroupChildren(String groupName) {
            ArrayList<TargetItem> currentChildList = new ArrayList<>();
            if (groupName != null && !groupName.equals("")) {
                for (TargetItem item : (ArrayList<TargetItem>) DashBoard.getDetailList(DashBoard.this)) {
                    if (item.getGroup().equalsIgnoreCase(groupName)) {
                        currentChildList.add(item);
                    }
                }
            } else
                currentChildList.clear();
            return currentChildList;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean arg2, View convertView, ViewGroup arg4) {
            View view = null;
            TextView col1, col2, col3;
            String selectedGroupName, displayGroupName;
            try {
                TargetItem ti = (TargetItem) DashBoard.getTargetList(DashBoard.this).get(groupPosition);
                LayoutInflater inflater = (LayoutInflater) DashBoard.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(R.layout.dashboard_child, null);

                if (view != null) {
                    col1 = view.findViewById(R.id.tvLabel);
                    col2 = view.findViewById(R.id.tvValue);
                    col3 = view.findViewById(R.id.tvTarget);

                    DashboardChart bulletChart = view.findViewById(R.id.bulletChart1);

                    selectedGroupName = ti.getName();

                    if (AppSettings.language == null || AppSettings.language.length() == 0 || AppSettings.language.equalsIgnoreCase(getString(R.string.LblText_English))) {
                        displayGroupName = selectedGroupName;
                    } else {
                        displayGroupName = ti.getNameAlt();
                    }

                    ArrayList<TargetItem> targetitems = filterGroupChildren(displayGroupName);

                    if (targetitems.size() > 0) {
                        TargetItem item = targetitems.get(childPosition);
                        col3.setText(AppUtils.roundNormal(item.getTarget()));
                        col1.setText(item.getName());
                        if (item.getDisplayType() == 1.0F) {
                            col2.setText(AppUtils.roundNormal(item.getAchieved()));
                        } else if (item.getDisplayType() == 2.0F) {
                            if (item.getPercentAchieved() >= item.getThreshold())
                                col2.setText(getString(R.string.LblText_Pass));
                            else
                                col2.setText(getString(R.string.LblText_Fail));
                            // Pass or Fail rows show no target.
                            col3.setText("");
                        } else {
                            col2.setText(AppUtils.roundNormal(item.getPercentAchievedMonth()) + "%");
                        }
                        // The chart gets the text just written, the month percentage as its fill,
                        // and the colour loadTargets set on the child row.
                        bulletChart.setPercentage(col2.getText().toString(), item.getPercentAchievedMonth(), item.getColor());
                    }
                }
            } catch (Exception e) {
                FileLogger.logException("getChildView", e, this.getClass().getSimpleName());
            }
            return view;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            try {
                TargetItem item = (TargetItem) DashBoard.getTargetList(DashBoard.this).get(groupPosition);
                String selectedGroupName = item.getName();
                String displayGroupName;

                if (AppSettings.language == null || AppSettings.language.length() == 0 || AppSettings.language.equalsIgnoreCase(getString(R.string.LblText_English))) {
                    displayGroupName = selectedGroupName;
                } else {
                    displayGroupName = item.getNameAlt();
                }

                ArrayList<TargetItem> targetList = filterGroupChildren(displayGroupName);
                return targetList.size();
            } catch (Exception e) {
                return 0;
            }
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup arg3) {
            View view = null;
            TextView col1, col2, col3;
            String selectedGroupName, displayGroupName;
            try {
                LayoutInflater inflater = (LayoutInflater) DashBoard.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(R.layout.dashboard_main, null);

                if (view != null) {
                    // Expansion happens while drawing, so with expand mode 1 each group opens the
                    // first time its row is drawn.
                    if (LocationConfig.getGroupExpandMode() == 1)
                        DashBoard.getDashboardList(DashBoard.this).expandGroup(groupPosition);

                    col1 = view.findViewById(R.id.tvLabel);
                    col2 = view.findViewById(R.id.tvValue);
                    col3 = view.findViewById(R.id.tvTarget);
                    ImageView SepImg = view.findViewById(R.id.imgSep4);
                    ImageView Sep2Img = view.findViewById(R.id.imgSep2);
                    LinearLayout linDashboard = view.findViewById(R.id.linDashboardRow);
                    DashboardChart bulletChart = view.findViewById(R.id.bulletChart1);


                    TargetItem ti = (TargetItem) DashBoard.getTargetList(DashBoard.this).get(groupPosition);

                    col1.setText(ti.getName());

                    // A row with a detail key switches to a compact style in which only the name
                    // and the formatted achieved value stay visible. The target text set below
                    // goes to a hidden view.
                    if (ti.getDetailKey() != null && !ti.getDetailKey().isEmpty()) {
                        linDashboard.setBackgroundResource(R.drawable.list_view_item);
                        col3.setVisibility(View.GONE);
                        SepImg.setVisibility(View.GONE);
                        Sep2Img.setVisibility(View.GONE);
                        col2.setVisibility(View.GONE);
                        bulletChart.setVisibility(View.GONE);

                        TextView tv = view.findViewById(R.id.tvTargetAchieved);
                        tv.setVisibility(View.VISIBLE);
                        tv.setText(AppUtils.formatDouble(ti.getAchieved()));
                    }
                    if (LocationConfig.getTargetDisplayMode() == 1)
                        col3.setText(AppUtils.roundDecimalUp(ti.getUnitTarget(), 0));
                    else
                        col3.setText(AppUtils.roundNormal(ti.getTarget()));

                    boolean isChildPass = true;
                    selectedGroupName = ti.getName();
                    if (AppSettings.language == null || AppSettings.language.length() == 0 || AppSettings.language.equalsIgnoreCase(getString(R.string.LblText_English))) {
                        displayGroupName = selectedGroupName;
                    } else {
                        displayGroupName = ti.getNameAlt();
                    }

                    // childPassCount counts the children below their threshold, and only in the
                    // aggregate case where the group has a zero target and zero percentage.
                    float childPassCount = 0;
                    ArrayList<TargetItem> targetitems = filterGroupChildren(displayGroupName);
                    if (ti.getTarget() == 0 && ti.getPercentAchieved() == 0 && targetitems.size() > 0) {
                        ti.setDisplayIndicator(2.0F);
                        for (TargetItem item : targetitems) {
                            if (item.getPercentAchieved() < item.getThreshold()) {
                                childPassCount++;
                                isChildPass = false;
                            }
                        }
                    }

                    if (ti.getDisplayType() == 1.0F) {
                        col2.setText(AppUtils.roundNormal(ti.getAchieved()));
                        if (ti.getPercentAchieved() >= ti.getThreshold())
                            ti.setColor(getResources().getColor(R.color.green));
                        else
                            ti.setColor(getResources().getColor(R.color.red));

                        bulletChart.setPercentage(col2.getText().toString(), ti.getPercentAchievedMonth(), ti.getColor());

                    } else if (ti.getDisplayType() == 2.0F) {
                        // The aggregate Pass or Fail has three outcomes. All children passing is
                        // green Pass, fewer than half failing is yellow Fail, and half or more
                        // failing is red Fail. With 4 children, 1 failing gives yellow and 2 give
                        // red. The bar is drawn full at 100 in each case.
                        if (ti.getTarget() == 0 && ti.getPercentAchieved() == 0 && targetitems.size() > 0) {
                            if (isChildPass) {
                                col2.setText(getString(R.string.LblText_Pass));
                                ti.setColor(getResources().getColor(R.color.green));
                            } else if (childPassCount < (targetitems.size() / 2f)) {
                                col2.setText(getString(R.string.LblText_Fail));
                                ti.setColor(getResources().getColor(R.color.yellow));
                            } else {
                                col2.setText(getString(R.string.LblText_Fail));
                                ti.setColor(getResources().getColor(R.color.red));
                            }
                            bulletChart.setPercentage(col2.getText().toString(), 100.0F, ti.getColor());
                        } else {
                            // Otherwise the group's own percentage decides Pass or Fail, and the
                            // bar is filled to its month percentage.
                            if (ti.getPercentAchieved() >= ti.getThreshold()) {
                                col2.setText(getString(R.string.LblText_Pass));
                                ti.setColor(getResources().getColor(R.color.green));
                            } else {
                                col2.setText(getString(R.string.LblText_Fail));
                                ti.setColor(getResources().getColor(R.color.red));
                            }

                            bulletChart.setPercentage(col2.getText().toString(), ti.getPercentAchievedMonth(), ti.getColor());
                        }
                        col3.setText("");
                    } else {
                        // The default display shows the month percentage, while the colour comes
                        // from the plain percentage measured against the threshold.
                        col2.setText(AppUtils.roundNormal(ti.getPercentAchievedMonth()) + "%");
                        if (ti.getPercentAchieved() >= ti.getThreshold())
                            ti.setColor(getResources().getColor(R.color.green));
                        else
                            ti.setColor(getResources().getColor(R.color.red));

                        bulletChart.setPercentage(col2.getText().toString(), ti.getPercentAchievedMonth(), ti.getColor());
                    }
                }
            } catch (Exception e) {
                FileLogger.logException("getGroupView", e, this.getClass().getSimpleName());
            }
            return view;
        }
    }
}
