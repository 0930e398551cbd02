/*
 * Shows a route review screen that either summarizes pending invoices by age and sales against
 * collections by day range, or lists route messages, and then closes with a result code for its
 * caller. onCreate sets the layout, sets up the toolbars, binds the views and creates the query
 * helper in that order, then picks the collection or message view from the ROUTEREVIEW_TYPE extra.
 * Footer menu items switch views by changing the visibility of the collection, sales, messages and
 * chart bodies and reloading data into the shared row lists, and viewMode records which view is
 * showing. Query cursors feed lists of string maps, which feed read-only list adapters and chart
 * builders. Swipes, the back key and the next and dashboard items finish the activity with
 * RESULT_CANCELED, RESULT_OK or RESULT_FIRST_USER.
 */
package com.evdenor.xnapppresales.forms;

import app.data.DashboardQueries;
import app.data.LocationConfig;

import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.evdenor.xnappsales.ulph.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

import app.ui.ListViewAdapter;
import app.ui.ListViewExtendAdapter;

import app.util.AppConstants;
import app.util.AppSettings;
import app.util.AppUtils;
import app.util.FileLogger;

import app.chart.BudgetChartBuilder;
import app.chart.LineChartBuilder;

import chartview.ChartView;

/**
 * headerToolbar, footerToolbar, setupToolbars and the swipe and custom menu callbacks overridden
 * here are inherited, not declared in this class.
 */
public class RouteReview extends XnappBaseActivity {
    public ListView ageingList;
    public ListView collectionList;
    public ListView messageList;
    public LinearLayout chartView;
    public LinearLayout collectionBody;
    public LinearLayout salesBody;
    public LinearLayout messagesBody;
    public LinearLayout chartBody;
    public LinearLayout collectionPanel;
    public LinearLayout linearityPanel;
    /**
     * Created in onCreate after bindViews; each loader reads its cursor through it, so it must be
     * set before any load method runs.
     */
    public DashboardQueries summaryHelper;
    /**
     * Read once from the launching intent; 1 selects the collection view and any other value
     * selects the message view.
     */
    public int routeReviewType;
    /**
     * 0 while the collection panel shows, 1 while the linearity panel shows; only toggleLinearity
     * changes it.
     */
    public int linearityShown = 0;
    public int viewMode = 0; // 0 - dashboard, 1 - collection, 2 - messages
    public TextView totalOverdueText, daysRemainingText;
    /**
     * Backs the ageing table and, in message view, the message list too; each view switch clears
     * it before reloading so the two kinds of row never mix.
     */
    public ArrayList<HashMap<String, String>> ageingRows;
    /**
     * Holds the four linearity rows (three day ranges and a total) bound to collectionList.
     */
    public ArrayList<HashMap<String, String>> collectionRows;

    @Override
    public void onSwipeRight() {
        // A right swipe cancels, the same as the back key.
        cancelReview();
    }

    @Override
    public void onSwipeLeft() {
        // A left swipe accepts, the same as the next item.
        confirmAndFinish();
    }

    @Override
    public boolean onCustomMenuItemClick(MenuItem item) {
        // Numeric ids 1, 2, 3 and 113 are matched alongside resource ids, and 113 is the chart id
        // passed to setupToolbars in onCreate. An exception inside any case is logged, and the
        // click is still reported as handled.
        try {
            switch (item.getItemId()) {
            case 2: // collection
                headerToolbar.setTitle(R.string.LblText_Collection);

                // Both row lists are cleared first because the loaders only append; without this,
                // a second visit would show each row twice.
                ageingRows.clear();
                collectionRows.clear();
                collectionBody.setVisibility(View.VISIBLE);
                salesBody.setVisibility(View.GONE);
                messagesBody.setVisibility(View.GONE);

                // The ageing table loads first and the linearity table second; each one sets its
                // own adapter and builds its own chart.
                loadCollectionData();
                loadLinrtData();

                // The chart item is offered only in collection view, because showRouteChart acts
                // only when viewMode is 1.
                footerToolbar.getMenu().findItem(113).setVisible(true);
                viewMode = 1; // collection view
                chartBody.setVisibility(View.GONE);
                break;
            case 113: // chart (collection)
                showRouteChart();
                break;
            case R.id.item_filter: // linearity
                toggleLinearity();
                break;
            case 3: // messages
                // Hide the chart item, since showRouteChart has nothing to switch outside
                // collection view.
                footerToolbar.getMenu().findItem(113).setVisible(false);

                FileLogger.writeLog("RouteReview - onOptionsItemSelected Case 2", getClass().getSimpleName(),
                        2, "NAV");
                headerToolbar.setTitle(R.string.LblText_Msgs);

                ageingRows.clear();
                collectionRows.clear();
                collectionBody.setVisibility(View.GONE);
                salesBody.setVisibility(View.GONE);
                messagesBody.setVisibility(View.VISIBLE);

                // Messages are appended to ageingRows, which was cleared just above.
                loadRouteMessages();
                viewMode = 2; // messages view
                chartBody.setVisibility(View.GONE);
                break;
            case R.id.item_next:
                confirmAndFinish();
                break;
            case 1: // dashboard
                FileLogger.writeLog("RouteReview - onOptionsItemSelected Case 0", getClass().getSimpleName(),
                        2, "NAV");
                headerToolbar.setTitle(R.string.LblText_Dashboard);

                ageingRows.clear();
                collectionRows.clear();
                collectionBody.setVisibility(View.GONE);
                messagesBody.setVisibility(View.GONE);
                salesBody.setVisibility(View.GONE);
                // The dashboard item closes this screen with RESULT_FIRST_USER instead of loading
                // a view here.
                finishWithRouteData();
                viewMode = 0; // dashboard mode
                break;
            default:
                // Unknown ids report the click as not handled.
                return false;
            }
        } catch (Exception ex) {
            FileLogger.logException("onToolBarMenuItemSelected", ex, this.getClass().getSimpleName());
        }
        return true;
    }

    public void confirmAndFinish() {
        // Closes with RESULT_OK; reached from the next item and from a left swipe.
        FileLogger.writeLog("RouteReview - btnNext", getClass().getSimpleName(), 2, "NAV");
        setResult(RESULT_OK);
        finish();
    }

    public void showRouteChart() {
        // The three bodies are hidden up front; only in collection view does the code then choose
        // between the chart body and the collection body.
        FileLogger.writeLog("RouteReview - btnShowRouteChart", getClass().getSimpleName(), 2, "NAV");
        collectionBody.setVisibility(View.GONE);
        salesBody.setVisibility(View.GONE);
        messagesBody.setVisibility(View.GONE);
        // if already showing chart, display collection body else display collection
        // chart
        if (viewMode == 1) {
            // The visibility of chartBody is the toggle state: GONE means the chart is about to be
            // shown, and any other state means a return to the table.
            if (chartBody.getVisibility() == View.GONE) {
                // The currency format setting sets the word order of the title: with
                // CHART_FIRST_FORMAT it reads chart then collection, otherwise collection then
                // chart.
                if (LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.CHART_FIRST_FORMAT))
                    headerToolbar
                            .setTitle(getString(R.string.LblText_Chart) + " " + getString(R.string.LblText_Collection));
                else
                    headerToolbar
                            .setTitle(getString(R.string.LblText_Collection) + " " + getString(R.string.LblText_Chart));
                chartBody.setVisibility(View.VISIBLE);
                // chartView (HRchart) stays hidden, while loadCollectionsChart adds its chart to
                // HRchart1.
                chartView.setVisibility(View.GONE);
                Toolbar footerToolbar = (Toolbar) findViewById(R.id.toolbar_footer);
                // The filter item is hidden while the chart shows and made visible again on the
                // way back, in the else branch.
                footerToolbar.getMenu().findItem(R.id.item_filter).setVisible(false);
            } else {
                chartBody.setVisibility(View.GONE);
                collectionBody.setVisibility(View.VISIBLE);
                headerToolbar.setTitle(R.string.LblText_Collection);
                Toolbar footerToolbar = (Toolbar) findViewById(R.id.toolbar_footer);
                footerToolbar.getMenu().findItem(R.id.item_filter).setVisible(true);
            }
        }
    }

    /**
     * Must run after setContentView and setupToolbars, because it looks up views in the set layout
     * and sets the title of headerToolbar. It also creates both row lists, which every loader and
     * view switch then uses.
     */
    public final void bindViews() {
        ExpandableListView routeReviewgroup = (ExpandableListView) findViewById(R.id.expandablelistView_RouteReview);
        ageingList = (ListView) findViewById(R.id.listView_RouteCollectionAgeing);
        collectionList = (ListView) findViewById(R.id.listView_RouteCollectionLinrt);
        messageList = (ListView) findViewById(R.id.listView_RouteReviewMessages);
        totalOverdueText = (TextView) findViewById(R.id.txt_TotalOL);
        daysRemainingText = (TextView) findViewById(R.id.txt_DaysRemaining);
        ageingRows = new ArrayList<>();
        collectionRows = new ArrayList<>();
        salesBody = (LinearLayout) findViewById(R.id.linBodySales);
        collectionBody = (LinearLayout) findViewById(R.id.linBodycollection);
        messagesBody = (LinearLayout) findViewById(R.id.linBodyMessages);
        chartBody = (LinearLayout) findViewById(R.id.linBodyChart);
        chartView = (LinearLayout) findViewById(R.id.HRchart);

        headerToolbar.setTitle(R.string.LblText_Sales);
        // collectionPanel and linearityPanel are the two panels that toggleLinearity swaps.
        collectionPanel = (LinearLayout) findViewById(R.id.linBodyCollection);
        linearityPanel = (LinearLayout) findViewById(R.id.linBodyLinearity);

        String language = AppSettings.language;
        if (language != null && language.length() != 0
                && language.equalsIgnoreCase(getString(R.string.LblText_English))) {

        }
    }

    /**
     * Groups pending invoices into age buckets set by the location's range start, step and end. It
     * counts documents and sums balances per bucket, then builds one table row per bucket plus an
     * overflow row, and passes chart labels and values to loadCollectionsChart. Counts and sums
     * live in two parallel lists of one-key maps, appended under the same conditions, so one index
     * finds the same bucket in both lists.
     */
    public final void loadCollectionData() {
        try {

            // table view define
            float cellWeights[] = {10.2f, 2.2f, 4.0f, 4.0f};
            String headerText[] = {"ageing", "Docs", "Values"};

            // Ageing
            int ranges_0 = 1;
            LocationConfig.getRangeStart();
            // Step and end bound both the bucketing loop and the table loop below; each loop reads
            // the start from LocationConfig when it begins.
            int rangeStep = LocationConfig.getRangeStep();
            int rangeEnds = LocationConfig.getRangeEnd();

            // Each cursor row is one pending invoice, with its balance and its age in days.
            Cursor collectionCursor = summaryHelper.getPendingInvoices();
            HashMap<String, String> summaryMap = new HashMap<String, String>();
            HashMap<String, String> summaryValueMap = new HashMap<String, String>();
            ArrayList<HashMap<String, String>> summaryMapgroup = new ArrayList<HashMap<String, String>>();
            ArrayList<HashMap<String, String>> summaryValueMapgroup = new ArrayList<HashMap<String, String>>();

            String rectxt = "0";
            String riptxt = "0";

            summaryValueMapgroup.clear();

            if (collectionCursor != null) {
                if (collectionCursor.moveToFirst()) {

                    double ms60RecValue = 0.0;
                    int typ60rec = 0;
                    do {

                        double BalanceAmount = collectionCursor
                                .getDouble(collectionCursor.getColumnIndex("BalanceAmount"));

                        // The age is read as a double and cast, so 45.9 days counts as 45.
                        int InvoiceDiff = (int) collectionCursor
                                .getDouble(collectionCursor.getColumnIndex("InvoiceDateDiff"));

                        // Reset for each invoice so the multiplier starts again at the first
                        // bucket.
                        ranges_0 = 1;
                        // Each pass tests the range [ageing, rangeStep * ranges_0], above the
                        // previous pass's upper bound, so the upper
                        // bound is a multiple of the step and not ageing + step. With start 0,
                        // step 30 and end 90, a 45-day invoice falls in the bucket keyed "30".
                        for (int ageing = LocationConfig.getRangeStart(); ageing < rangeEnds; ageing += rangeStep) {
                            summaryMap = new HashMap<String, String>();
                            summaryValueMap = new HashMap<String, String>();

                            // Together the three tests give each pass a bucket closed at the top:
                            // at least ageing, at most step times the pass number, and above the
                            // previous upper bound except on the first pass. With start 0 and step
                            // 30, an age of 30 lands under key 0, 31 under key 30, and 90 under
                            // key 60.
                            if ((InvoiceDiff >= ageing) && (InvoiceDiff <= rangeStep * ranges_0)
                                    && (ranges_0 == 1 || InvoiceDiff > rangeStep * (ranges_0 - 1))) {

                                try {
                                    // On the first hit each list is seeded with the bucket key at
                                    // 0; the search below then finds that key and raises it to 1,
                                    // so the first invoice is counted once, not twice.
                                    if (summaryMapgroup.size() == 0) {
                                        summaryMap.put(String.valueOf(ageing), "0");
                                        summaryMapgroup.add(summaryMap);
                                    }
                                    if (summaryValueMapgroup.size() == 0) {
                                        summaryValueMap.put(String.valueOf(ageing), "0");
                                        summaryValueMapgroup.add(summaryValueMap);
                                    }

                                    boolean reccallIN = false;
                                    // Looks for the map that holds this bucket key; if found, the
                                    // fresh summaryMap takes the raised count and replaces that
                                    // entry. reccallIN ends true only when no map had the key.
                                    for (int rec = 0; rec < summaryMapgroup.size(); rec++) {
                                        if (summaryMapgroup.get(rec).containsKey(String.valueOf(ageing))) {
                                            reccallIN = false;
                                            int recCount = Integer.valueOf(summaryMapgroup.get(rec).get(String.valueOf(ageing))) + 1;
                                            summaryMap.put(String.valueOf(ageing), String.valueOf(recCount));
                                            summaryMapgroup.set(rec, summaryMap);
                                            break;
                                        } else
                                            reccallIN = true;
                                    }

                                    boolean recvalueIN = false;
                                    for (int recVal = 0; recVal < summaryValueMapgroup.size(); recVal++) {
                                        if (summaryValueMapgroup.get(recVal).containsKey(String.valueOf(ageing))) {
                                            recvalueIN = false;
                                            // Sums are stored as strings and parsed again on each
                                            // update; for example, a stored 100.0 plus a balance
                                            // of 50.5 gives 150.5.
                                            double recValue = Double.valueOf(summaryValueMapgroup.get(recVal).get(String.valueOf(ageing))) + BalanceAmount;
                                            summaryValueMap.put(String.valueOf(ageing), String.valueOf(recValue));
                                            summaryValueMapgroup.set(recVal, summaryValueMap);
                                            break;
                                        } else
                                            recvalueIN = true;
                                    }

                                    // A bucket seen for the first time gets its own map appended,
                                    // with count 1 and this invoice's balance, which keeps both
                                    // lists in step.
                                    if (reccallIN) {
                                        summaryMap.put(String.valueOf(ageing), "1");
                                        summaryMapgroup.add(summaryMap);
                                    }

                                    if (recvalueIN) {
                                        summaryValueMap.put(String.valueOf(ageing), String.valueOf(BalanceAmount));
                                        summaryValueMapgroup.add(summaryValueMap);
                                    }

                                } catch (Exception ex) {
                                    FileLogger.logException("loadCollectionData", ex, this.getClass().getSimpleName());
                                    continue;
                                }

                            }
                            // Advances once per pass so the upper bound stays at step times the
                            // pass number.
                            ranges_0++;
                        }

                        // Only ages strictly past the end count as overflow; an age equal to the
                        // end already fell in the last bucket. With end 90, ages 91 and 120 both
                        // count here.
                        if (InvoiceDiff > rangeEnds) {
                            ms60RecValue += BalanceAmount;
                            typ60rec++;
                        }

                    } while (collectionCursor.moveToNext());

                    summaryMap = new HashMap<String, String>();
                    summaryValueMap = new HashMap<String, String>();
                    if (typ60rec > 0) {
                        // The overflow bucket is keyed end plus step (120 for end 90 and step 30),
                        // a key that no regular pass produces because the passes stop below the
                        // end.
                        summaryMap.put(String.valueOf(rangeEnds + rangeStep), String.valueOf(typ60rec));
                        summaryValueMap.put(String.valueOf(rangeEnds + rangeStep), String.valueOf(ms60RecValue));

                    }
                    // The overflow totals ride in fresh maps, which are appended
                    // here after every row has been read.
                    summaryMapgroup.add(summaryMap);
                    // The value list gets its overflow map at the same index as the count list;
                    // when there is no overflow both maps are empty.
                    summaryValueMapgroup.add(summaryValueMap);
                }
                // The cursor is closed whether or not it had rows.
                collectionCursor.close();
            }

            // loading data into Table

            HashMap<String, String> ItemPricesTable;

            HashMap<String, String> chartAgeingRow = new HashMap<String, String>();
            HashMap<String, String> chartValueRow = new HashMap<String, String>();

            // Intervel is 0 for the first bucket and 1 after it, and it is added to the start as
            // an int before any string is joined. With start 0, step 30 and end 90 the labels read
            // 0 - 30, 31 - 60 and 61 - 90.
            int Intervel = 0;

            for (int ageingGrp = LocationConfig.getRangeStart(); ageingGrp < rangeEnds; ageingGrp += rangeStep) {
                if (ageingGrp == LocationConfig.getRangeStart())
                    Intervel = 0;
                else
                    Intervel = 1;
                ItemPricesTable = new HashMap<String, String>();
                ItemPricesTable.put(headerText[0], Intervel + ageingGrp + " - " + String.valueOf(ageingGrp + rangeStep));

                String ageingDocs = "0";
                // The count map that holds this bucket key supplies the Docs cell and, under its
                // list index, the chart label; that index is the key that pairs labels with values
                // in the two chart maps. With no invoices this loop does not run, and the row
                // keeps only its label.
                for (int tab = 0; tab < summaryMapgroup.size(); tab++) {
                    if (summaryMapgroup.get(tab).containsKey(String.valueOf(ageingGrp))) {
                        ageingDocs = String.valueOf(summaryMapgroup.get(tab).get(String.valueOf(ageingGrp)));
                        ItemPricesTable.put(headerText[1], ageingDocs);
                        chartAgeingRow.put(String.valueOf(tab), Intervel + ageingGrp + " - " + String.valueOf(ageingGrp + rangeStep));
                        break;
                    } else {
                        ageingDocs = "0";
                        ItemPricesTable.put(headerText[1], ageingDocs);
                    }
                }

                for (int tab = 0; tab < summaryValueMapgroup.size(); tab++) {
                    if (summaryValueMapgroup.get(tab).containsKey(String.valueOf(ageingGrp))) {

                        riptxt = String.valueOf(summaryValueMapgroup.get(tab).get(String.valueOf(ageingGrp)));
                        // Rounded to two places and then formatted; the same text goes into the
                        // chart value map.
                        ItemPricesTable.put(headerText[2], AppUtils.formatDouble(AppUtils.getRoundedValue(Double.parseDouble(riptxt), 2)));

                        chartValueRow.put(String.valueOf(tab), AppUtils.formatDouble(AppUtils.getRoundedValue(Double.parseDouble(riptxt), 2)));
                        break;
                    } else {
                        ItemPricesTable.put(headerText[2], ageingDocs);
                    }
                }
                ageingRows.add(ItemPricesTable);
            }

            // The overflow row is labelled with the end and a plus (90+ for end 90), and it looks
            // up the end-plus-step key.
            ItemPricesTable = new HashMap<String, String>();

            ItemPricesTable.put(headerText[0], String.valueOf(rangeEnds + "+"));

            for (int tab = 0; tab < summaryMapgroup.size(); tab++) {
                if (summaryMapgroup.get(tab).containsKey(String.valueOf(rangeEnds + rangeStep))) {

                    // rectxt holds the overflow document count.
                    rectxt = String.valueOf(summaryMapgroup.get(tab).get(String.valueOf(rangeEnds + rangeStep)));
                    ItemPricesTable.put(headerText[1], rectxt);
                    chartAgeingRow.put(String.valueOf(tab), String.valueOf(rangeEnds + "+"));
                    break;
                } else {
                    ItemPricesTable.put(headerText[1], "0");
                }
            }
            for (int tab = 0; tab < summaryValueMapgroup.size(); tab++) {
                if (summaryValueMapgroup.get(tab).containsKey(String.valueOf(rangeEnds + rangeStep))) {
                    riptxt = String.valueOf(summaryValueMapgroup.get(tab).get(String.valueOf(rangeEnds + rangeStep)));

                    ItemPricesTable.put(headerText[2], AppUtils.formatDouble(AppUtils.getRoundedValue(Double.parseDouble(riptxt), 2)));
                    chartValueRow.put(String.valueOf(tab), AppUtils.formatDouble(AppUtils.getRoundedValue(Double.parseDouble(riptxt), 2)));
                    break;
                } else {
                    ItemPricesTable.put(headerText[2], rectxt);
                }
            }
            ageingRows.add(ItemPricesTable);
            // Columns follow headerText: the ageing label, Docs and Values; each load sets a new
            // adapter.
            ageingList.setAdapter(new ListViewAdapter(this, R.layout.common_listview_readonly, headerText, ageingRows, cellWeights, 3, -1));

            // The chart maps hold only buckets that had invoices, keyed by list index.
            loadCollectionsChart(chartAgeingRow, chartValueRow);

        } catch (Exception ex) {
            FileLogger.logException("loadCollectionData", ex, this.getClass().getSimpleName());

        }
    }

    /**
     * Builds a budget chart from the label and value maps and adds it to HRchart1. Labels and
     * values come from each map's values() in iteration order, so pairing depends on both maps
     * holding the same index keys, which loadCollectionData keeps.
     */
    public final void loadCollectionsChart(HashMap<String, String> chartAgeingRow, HashMap<String, String> chartValueRow) {
        try {
            ArrayList<String> ntLabels = new ArrayList<String>();
            ntLabels.addAll(chartAgeingRow.values());

            ArrayList<String> ntValues = new ArrayList<String>();
            ntValues.addAll(chartValueRow.values());

            double ntValue[] = new double[chartValueRow.size()];

            int ntcolor[] = new int[ntLabels.size()];

            String ntlabel[] = new String[chartAgeingRow.size()];

            // Each label gets a fresh random color, so colors change from one load to the next.
            for (int i = 0; i < ntLabels.size(); i++) {
                ntlabel[i] = ntLabels.get(i);
                ntcolor[i] = randomColor();
            }

            for (int i = 0; i < ntValues.size(); i++) {
                // Commas are removed before conversion, so a formatted 1,250.50 is read as
                // 1250.50.
                ntValue[i] = AppUtils.convertStringToDouble(ntValues.get(i).contains(",") ? ntValues.get(i).replace(",", "") : ntValues.get(i));
            }

            BudgetChartBuilder budgetChartbuilderObj = new BudgetChartBuilder(ntValue, ntcolor, ntlabel);
            ChartView chatview = budgetChartbuilderObj.buildChart(this);
            LinearLayout layout_item = (LinearLayout) findViewById(R.id.HRchart1);
            // The chart fills its container and is refreshed once attached.
            layout_item.addView(chatview, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            chatview.refresh();
        } catch (Exception ex) {
            FileLogger.logException("loadCollectionsChart", ex, this.getClass().getSimpleName());
        }
    }

    /**
     * Closes with RESULT_FIRST_USER, a code separate from the OK and canceled results, so the
     * caller can tell this exit apart.
     */
    public final void finishWithRouteData() {
        try {
            setResult(RESULT_FIRST_USER);
            finish();
        } catch (Exception ex) {
            FileLogger.logException("loadRouteReviewData", ex, this.getClass().getSimpleName());
        }
    }

    public final void showSummary() {
        // Builds its own DashboardQueries instead of using the summaryHelper field, then fills the
        // two counters from the total customers and the days counted without Sundays.
        DashboardQueries summaryHelper = new DashboardQueries(this);
        totalOverdueText.setText(String.valueOf(summaryHelper.getTotalCustomers()));
        daysRemainingText.setText(String.valueOf(summaryHelper.countDaysWithoutSundays()));
    }

    public final void hideSummary() {
        // Hides both values and their labels with INVISIBLE, so the layout keeps their space.
        daysRemainingText.setVisibility(View.INVISIBLE);
        totalOverdueText.setVisibility(View.INVISIBLE);
        findViewById(R.id.textView2).setVisibility(View.INVISIBLE);
        findViewById(R.id.textView3).setVisibility(View.INVISIBLE);
    }

    /**
     * Reads values keyed 1 to 4 (three ranges, then the total) from the sales and collections maps
     * into arrays sized from the sales map, and builds a line chart with fixed axes: x from 2 to
     * 7.5 and y from 1 to 600000. Its container and the separator are set GONE before the chart is
     * added, so the chart is built but not shown.
     */
    public final void loadLinrtChart(HashMap<String, String> chartAgeingRow, HashMap<String, String> chartValueRow) {
        try {

            // Entry 0 is a placeholder; the loop uses entries 1 to 4 as map keys.
            String lInrLabel[] = {"linrty", "1", "2", "3", "4"};

            LinearLayout hXyChartSeparator = (LinearLayout) findViewById(R.id.chartSeparator);
            hXyChartSeparator.setVisibility(View.GONE);

            LinearLayout hXyLinrty_layout_item = (LinearLayout) findViewById(R.id.HRchart2);

            hXyLinrty_layout_item.setVisibility(View.GONE);

            double sales[] = new double[chartAgeingRow.size()];
            double collections[] = new double[chartAgeingRow.size()];

            // Four x-axis labels: three day ranges and a 30-plus range.
            String daysRange[] = new String[4];

            daysRange[0] = getString(R.string.LblText_0_10);
            daysRange[1] = getString(R.string.LblText_11_20);
            daysRange[2] = getString(R.string.LblText_21_30);
            daysRange[3] = getString(R.string.LblText_30plus);

            double xView[] = new double[2];
            xView[0] = 2;
            xView[1] = 7.5;

            double yView[] = new double[2];

            yView[0] = 1;
            yView[1] = 600000;

            if (chartAgeingRow.size() <= 0) {
                return;
            }

            try {
                for (int i = 0; i < lInrLabel.length - 1; i++) {
                    // loadLinrtData always puts key 4, so the arrays are never empty; if range 2
                    // had no data the map holds 1, 3 and 4, and the lookup for 2 returns null and
                    // throws into the catch, leaving only the first entry filled.
                    sales[i] = AppUtils.convertStringToDouble(chartAgeingRow.get(lInrLabel[i + 1]).contains(",") ? chartAgeingRow.get(lInrLabel[i + 1]).replace(",", "") : chartAgeingRow.get(lInrLabel[i + 1]));
                    collections[i] = AppUtils.convertStringToDouble(chartValueRow.get(lInrLabel[i + 1]).contains(",") ? chartValueRow.get(lInrLabel[i + 1]).replace(",", "") : chartValueRow.get(lInrLabel[i + 1]));
                }
            } catch (Exception ex) {
                // a missing range stops filling; the chart is still drawn with the values read so far
            }

            LineChartBuilder budgetChartbuilderObj = new LineChartBuilder(sales, collections, Color.MAGENTA, Color.CYAN, getString(R.string.LblText_Linrty) + " " + getString(R.string.LblText_Chart), "", "", xView, yView, getString(R.string.LblText_Sales), getString(R.string.LblText_Collection), daysRange);
            View chatview = budgetChartbuilderObj.buildChart(this);
            hXyLinrty_layout_item.addView(chatview, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        } catch (Exception ex) {
            FileLogger.logException("loadLinrtChart", ex, this.getClass().getSimpleName());

        }
    }

    /**
     * Builds the linearity table: three day-range rows and a total row, each starting at 0 for
     * sales and collections, filled from the cursor rows whose Range is 1, 2 or 3. The same
     * figures, plus the totals under key 4, go into two chart maps that are passed to
     * loadLinrtChart.
     */
    public final void loadLinrtData() {
        try {
            // table view define
            float cellWeights[] = {10.2f, 2.2f, 4.0f, 4.0f};
            String headerText[] = {"linrty", "Sales", "Colls"};

            HashMap<String, String> daysrangeRow0 = new HashMap<String, String>();
            HashMap<String, String> daysrangeRow1 = new HashMap<String, String>();
            HashMap<String, String> daysrangeRow2 = new HashMap<String, String>();
            HashMap<String, String> daysrangeRowT = new HashMap<String, String>();

            HashMap<String, String> chartSalesRow = new HashMap<String, String>();
            HashMap<String, String> collectionSalesRow = new HashMap<String, String>();

            daysrangeRow0.put(headerText[0], getString(R.string.LblText_0_10));
            daysrangeRow1.put(headerText[0], getString(R.string.LblText_11_20));
            daysrangeRow2.put(headerText[0], getString(R.string.LblText_21_30));
            daysrangeRowT.put(headerText[0], getString(R.string.LblText_Total));

            Cursor collectionLinearitys = summaryHelper.getLinearityData();

            double tot_sales = 0.0;
            double tot_colls = 0.0;

            daysrangeRow0.put(headerText[1], String.valueOf(0));
            daysrangeRow1.put(headerText[1], String.valueOf(0));
            daysrangeRow2.put(headerText[1], String.valueOf(0));
            daysrangeRowT.put(headerText[1], String.valueOf(0));

            daysrangeRow0.put(headerText[2], String.valueOf(0));
            daysrangeRow1.put(headerText[2], String.valueOf(0));
            daysrangeRow2.put(headerText[2], String.valueOf(0));
            daysrangeRowT.put(headerText[2], String.valueOf(0));

            if (collectionLinearitys != null) {
                if (collectionLinearitys.moveToFirst()) {

                    do {
                        String daysRange = collectionLinearitys.getString(collectionLinearitys.getColumnIndex("Range"));
                        // Totals arrive as strings; a null or non-numeric value throws to the
                        // outer catch, which logs it and leaves the table without a new adapter.
                        double TotSales = Double.valueOf(collectionLinearitys.getString(collectionLinearitys.getColumnIndex("TotalSales")));
                        double TotColls = Double.valueOf(collectionLinearitys.getString(collectionLinearitys.getColumnIndex("TotalCollections")));

                        // Range is compared as text, so only exactly 1, 2 or 3 match. A repeated
                        // range overwrites its row's cells but still adds to the totals; rows for
                        // range 1 with 100 sales and 80 collections and range 2 with 50 and 40
                        // give a total row of 150 and 120.
                        if (daysRange.compareTo("1") == 0) {
                            daysrangeRow0.put(headerText[1], AppUtils.formatDouble(TotSales));
                            daysrangeRow0.put(headerText[2], AppUtils.formatDouble(TotColls));

                            chartSalesRow.put("1", AppUtils.formatDouble(TotSales));
                            collectionSalesRow.put("1", AppUtils.formatDouble(TotColls));
                        } else if (daysRange.compareTo("2") == 0) {
                            daysrangeRow1.put(headerText[1], AppUtils.formatDouble(TotSales));
                            daysrangeRow1.put(headerText[2], AppUtils.formatDouble(TotColls));

                            chartSalesRow.put("2", AppUtils.formatDouble(TotSales));
                            collectionSalesRow.put("2", AppUtils.formatDouble(TotColls));
                        } else if (daysRange.compareTo("3") == 0) {
                            daysrangeRow2.put(headerText[1], AppUtils.formatDouble(TotSales));
                            daysrangeRow2.put(headerText[2], AppUtils.formatDouble(TotColls));
                            chartSalesRow.put("3", AppUtils.formatDouble(TotSales));
                            collectionSalesRow.put("3", AppUtils.formatDouble(TotColls));
                        } else {
                            // rows outside the three ranges are not counted in the totals
                            continue;
                        }

                        // Reached only for ranges 1 to 3; the continue above still advances the
                        // cursor, because in a do-while it jumps to the moveToNext test.
                        tot_sales += TotSales;
                        tot_colls += TotColls;

                    } while (collectionLinearitys.moveToNext());
                }

                collectionLinearitys.close();
            }

            // The total row and chart key 4 are written even when the cursor is null or empty, and
            // then hold the formatted zero totals.
            daysrangeRowT.put(headerText[1], AppUtils.formatDouble(tot_sales));
            daysrangeRowT.put(headerText[2], AppUtils.formatDouble(tot_colls));
            chartSalesRow.put("4", AppUtils.formatDouble(tot_sales));
            collectionSalesRow.put("4", AppUtils.formatDouble(tot_colls));

            // loading data into Table
            collectionRows.add(daysrangeRow0);
            collectionRows.add(daysrangeRow1);
            collectionRows.add(daysrangeRow2);
            collectionRows.add(daysrangeRowT);

            // Rows are appended to collectionRows, which callers clear first; the adapter shows
            // the label, Sales and Colls columns.
            collectionList.setAdapter(new ListViewAdapter(this, R.layout.common_listview_readonly, headerText, collectionRows, cellWeights, 3, -1));

            loadLinrtChart(chartSalesRow, collectionSalesRow);

        } catch (Exception ex) {
            FileLogger.logException("loadLinrtData", ex, this.getClass().getSimpleName());

        }
    }

    /**
     * Appends one row per message, holding its text and code, to ageingRows and binds the rows to
     * messageList through the extended adapter; callers clear ageingRows first.
     */
    public final void loadRouteMessages() {
        try {
            // The text and code columns get equal weights.
            float cellweights[] = {1.0f, 1.0f, 0.0f, 0.0f};
            String headers[] = {"messages", "id"};
            Cursor messageCursor = summaryHelper.getRouteMessages();
            if (messageCursor != null) {
                if (messageCursor.moveToFirst()) {
                    do {
                        HashMap<String, String> messageRowPair = new HashMap<String, String>();
                        String messag = messageCursor
                                .getString(messageCursor.getColumnIndex("Message"));
                        String messageCode = messageCursor
                                .getString(messageCursor.getColumnIndex("MessageCode"));
                        messageRowPair.put(headers[0], messag);
                        messageRowPair.put(headers[1], messageCode);
                        ageingRows.add(messageRowPair);

                    } while (messageCursor.moveToNext());
                }
                messageCursor.close();
            }
            messageList.setAdapter(new ListViewExtendAdapter(this, R.layout.common_listview_extend, headers, ageingRows, cellweights, 2, -1, null, true));
        } catch (Exception ex) {
            FileLogger.logException("loadRouteMessages", ex, this.getClass().getSimpleName());
        }
    }

    /**
     * Swaps between the collection and linearity panels; reached from the filter item, which is
     * hidden while the chart body shows.
     */
    public void toggleLinearity() {
        if (linearityShown == 0) {
            collectionPanel.setVisibility(View.GONE);
            linearityPanel.setVisibility(View.VISIBLE);
            linearityShown = 1;
        } else {
            linearityPanel.setVisibility(View.GONE);
            collectionPanel.setVisibility(View.VISIBLE);
            linearityShown = 0;
        }
    }

    public final int randomColor() {
        Random rnd = new Random();
        // nextInt(255) returns 0 to 254, so no channel reaches full 255.
        return Color.rgb(rnd.nextInt(255), rnd.nextInt(255), rnd.nextInt(255));
    }

    @Override
    public void onCreate(Bundle savedinstacetState) {
        // Order matters: the layout must be set before setupToolbars and bindViews look up views,
        // and summaryHelper must exist before any loader runs. If the loaded-activity check
        // returns true, the screen finishes at once.
        super.onCreate(savedinstacetState);
        if (AppUtils.checkAndMarkActivityLoaded(this)) {
            finish();
            return;
        }
        setContentView(R.layout.route_review_layout);

        // 113 (chart) and item_next are the ids passed in; each view later shows or hides the
        // chart item.
        setupToolbars(true, true, true, false, false, new int[]{113, R.id.item_next}, null, getString(R.string.TitleText_RouteReview));

        bindViews();

        summaryHelper = new DashboardQueries(this);

        // Without extras, inputDataBundle is null and getInt throws, so the launching intent must
        // carry extras; a Bundle without the key yields 0 and opens the message view.
        Bundle inputDataBundle = getIntent().getExtras();
        routeReviewType = inputDataBundle.getInt("ROUTEREVIEW_TYPE");

        // if collection view
        if (routeReviewType == 1) {
            headerToolbar.setTitle(R.string.LblText_Collection);

            viewMode = 1; // collection view
            ageingRows.clear();
            collectionRows.clear();
            collectionBody.setVisibility(View.VISIBLE);
            salesBody.setVisibility(View.GONE);
            messagesBody.setVisibility(View.GONE);

            loadCollectionData();

            loadLinrtData();

            footerToolbar.getMenu().findItem(113).setVisible(true);
            // The collection view fills the customer and day counters; the message view hides
            // them.
            showSummary();
        } else {
            headerToolbar.setTitle(R.string.LblText_Msgs);
            ageingRows.clear();
            collectionRows.clear();
            collectionBody.setVisibility(View.GONE);
            salesBody.setVisibility(View.GONE);
            messagesBody.setVisibility(View.VISIBLE);

            loadRouteMessages();
            viewMode = 2; // message view
            footerToolbar.getMenu().findItem(113).setVisible(false);
            hideSummary();
        }
        FileLogger.writeLog("RouteReview - OnCreate", getClass().getSimpleName(), 2, "NAV");
    }

    @Override
    public void onDestroy() {
        // Called before super.onDestroy, and paired with the loaded-activity check in onCreate.
        AppUtils.clearActivityLoaded(this, "RouteReview - onDestroy");
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back event (repeat count 0) cancels; held-key repeats and all other keys
        // return false without reaching the base class.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            cancelReview();
            return true;
        }
        return false;
    }
    @Override
    public void onResume() {
        super.onResume();
        // The language is applied again on each resume.
        AppUtils.setLanguage(this);
    }

    /**
     * Closes with RESULT_CANCELED; shared by the back key and a right swipe.
     */
    public final void cancelReview() {
        FileLogger.writeLog("RouteReview - setBackView", getClass().getSimpleName(), 2, "NAV");
        setResult(RESULT_CANCELED);
        finish();
    }
}
