/*
 * Shows the daily route report for today. onCreate finds the ten labels in initViews, then
 * loadReport first works out the route week and day for the current date through setWeekAndDay,
 * asks the data-layer DailyReport for that week and day, and writes each figure into its label.
 * Most amounts are formatted with AppStartup.getSequenceLength() as the second argument to
 * formatNumber, while SKUs per order and visit percent use 2. Load failures are logged, and the
 * labels set before the failure keep their values.
 */
package com.evdenor.xnapppresales.forms;

import app.data.AppStartup;
import app.data.RouteControl;

import android.os.Bundle;
import android.widget.TextView;

import com.evdenor.xnappsales.ulph.R;

import app.util.AppUtils;
import app.util.FileLogger;

public class DailyReport extends XnappBaseActivity {
    public TextView outletVisits;
    public TextView totalSales;
    public TextView productivity;
    public TextView totalDiscountValue;
    public TextView totalDiscountVolume;
    public TextView totalPromotion;
    public TextView totalPosmItems;
    public TextView avgSkus;
    public TextView totalSkus;
    public TextView totalAmount;

    public final void initViews() {
        try {
            outletVisits = (TextView)findViewById(R.id.tvOutletvisit);
            totalSales = (TextView) findViewById(R.id.tvTotalSales);
            totalSkus = (TextView) findViewById(R.id.tvTotalSKUs);
            avgSkus = (TextView) findViewById(R.id.tvAvgSKUs);
            totalAmount = (TextView) findViewById(R.id.tvTotalAmt);
            productivity = (TextView)findViewById(R.id.tvProductivity);
            totalDiscountValue = (TextView)findViewById(R.id.tvTotalDiscountValue);
            totalDiscountVolume = (TextView)findViewById(R.id.tvTotalDiscountVolume);
            totalPromotion = (TextView)findViewById(R.id.tvTotalPromotion);
            totalPosmItems = (TextView)findViewById(R.id.tvTotalPosmItems);
        } catch (Exception ex) {
            FileLogger.logException("initialize", ex, getClass().getSimpleName());
        }
    }

    /**
     * Must run after initViews, since it writes into the label fields, which are null until then.
     */
    public final void loadReport() {
        try {
            // The route week and day are worked out first, because the RouteControl.getRouteWeek
            // and getRouteDay calls below read what that calculation leaves behind.
            setWeekAndDay();

            app.data.DailyReport reportData = new app.data.DailyReport(this);
            reportData.loadDailyReport(RouteControl.getRouteWeek(), RouteControl.getRouteDay());

            outletVisits.setText(reportData.getVisitRatio());

            totalSales.setText(AppUtils.formatNumber(reportData.getSalesOrderCount(), AppStartup.getSequenceLength()));
            totalSkus.setText(AppUtils.formatNumber(reportData.getSkuCount(), AppStartup.getSequenceLength()));
            avgSkus.setText(AppUtils.formatNumber(reportData.getSkuPerOrder(), 2));
            totalAmount.setText(AppUtils.formatNumber(reportData.getSalesAmount(), AppStartup.getSequenceLength()));
            // The visit percent gets a "%" suffix after formatting, for example 85.5 shows as
            // "85.50%" with two places.
            productivity.setText(AppUtils.formatNumber(reportData.getVisitPercent(), 2) + "%");
            totalDiscountValue.setText(AppUtils.formatNumber(reportData.getNetOffAmount(), AppStartup.getSequenceLength()));
            // Shows the free goods total followed by the free goods count in parentheses, for
            // example "120 (4)".
            totalDiscountVolume.setText(AppUtils.formatNumber(reportData.getTotalFreeGoods(), AppStartup.getSequenceLength()) +
                " (" + AppUtils.formatNumber(reportData.getFreeGoodsCount(), AppStartup.getSequenceLength()) + ")");
            totalPromotion.setText(AppUtils.formatNumber(reportData.getInvoiceDeduction(), AppStartup.getSequenceLength()));
            totalPosmItems.setText(reportData.getPosmCount());
        } catch (Exception ex) {
            FileLogger.logException("loadDailyReport", ex, getClass().getSimpleName());
        }
    }

    public final void setWeekAndDay() {
        try {
            // The date is passed as text in year-month-day form, which is the input
            // calculateWeekDay receives.
            String currentDate = AppUtils.formatCurrentDate("yyyy-MM-dd");
            RouteControl routeData = new RouteControl(this);
            routeData.calculateWeekDay(currentDate);         // Fill in Week & Day Number
        } catch (Exception ex) {
            FileLogger.logException("setWeekAndDay", ex, getClass().getSimpleName());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A true result finishes the screen before any layout is set; onDestroy clears the mark.
        if(AppUtils.checkAndMarkActivityLoaded(this)) {
            finish();
            return;
        }

        setContentView(com.evdenor.xnappsales.ulph.R.layout.daily_report);
        setupToolbars(false, false, true, false, false, null, null, getString(R.string.TitleText_DailyReport));
        initViews();

        loadReport();
    }

    @Override
    public void onDestroy() {
        AppUtils.clearActivityLoaded(this, "DailyReport - onDestroy");
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Language is applied again on every resume, not only at creation.
            AppUtils.setLanguage(this);
        } catch (Exception ex) {
            FileLogger.logException("onResume", ex, getClass().getSimpleName());
        }
    }
}
