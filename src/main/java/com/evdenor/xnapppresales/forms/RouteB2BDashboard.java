/*
 * Shows a route B2B dashboard whose header fields come from the ROUTE_B2B_DASHBOARD customization,
 * then lets the user go on or back. onCreate creates headerHelper first. initDashboard then
 * creates summaryHelper and, only when customization details exist, loads the fields and calls
 * loadDashboardHeader to fill them. Going forward, by the next menu item or a left swipe, finishes
 * with RESULT_OK; the back key or a right swipe finishes with RESULT_CANCELED.
 */
package com.evdenor.xnapppresales.forms;

import app.data.AppStartup;
import app.data.CreditMode;
import app.data.CustomizationDetails;
import app.data.RouteControl;
import app.form.FormField;
import app.util.AppUtils;
import app.util.FileLogger;
import app.util.FormViewBuilder;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdenor.xnappsales.ulph.R;

import java.util.ArrayList;
import java.util.Iterator;

public class RouteB2BDashboard extends XnappBaseActivity {
    public ArrayList<FormField> headerItems;
    public FormViewBuilder headerHelper;
    public RouteControl summaryHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When this check returns true, the activity finishes before any layout is set.
        if (AppUtils.checkAndMarkActivityLoaded(this)) {
            finish();
            return;
        }

        setContentView(R.layout.activity_route_b2_bdashboard);

        try {
            // Must exist before initDashboard, which loads and formats the header fields through
            // it.
            headerHelper = new FormViewBuilder(this);
            setupToolbars(true, false, true, false, false, new int[]{R.id.item_next}, new int[]{}, this.getString(R.string.TitleText_RouteB2BDashboard));

            initDashboard();

            FileLogger.writeLog("RouteB2BDashboard - OnCreate", this.getClass().getSimpleName(), 2, "NAV");
        } catch (Exception ex) {
            FileLogger.logException("onCreate", ex, this.getClass().getSimpleName());
        }
    }

    @Override
    public void onDestroy() {
        AppUtils.clearActivityLoaded(this, "RouteB2BDashboard - onDestroy");
        super.onDestroy();
    }

    @Override
    public void onSwipeLeft() {
        this.setResult(RESULT_OK);
        this.finish();
    }

    @Override
    public void onSwipeRight() {
        this.setResult(RESULT_CANCELED);
        this.finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            FileLogger.writeLog("KEYCODE_BACK", this.getClass().getSimpleName(), 2, "NAV");
            this.setResult(RESULT_CANCELED);
            this.finish();
            return true;
        }

        // Other keys return false without calling super, so the activity's default key handling is
        // skipped for them.
        return false;
    }

    @Override
    public boolean onCustomMenuItemClick(MenuItem item) {
        if (item.getItemId() == R.id.item_next) {
            FileLogger.writeLog("btnNext", this.getClass().getSimpleName(), 2, "NAV");
            this.setResult(RESULT_OK);
            this.finish();
            return true;
        }

        return false;
    }

    public final void initDashboard() {
        try {
            summaryHelper = new RouteControl(this);
            CustomizationDetails customizeReader = new CustomizationDetails(this);

            long customizationCode = customizeReader.hasCustomizationDetails("ROUTE_B2B_DASHBOARD", "ROUTE_B2B_DASHBOARD_HEADER");
            // With no customization the header stays empty and headerItems stays null.
            if (customizationCode > 0) {
                LinearLayout llCustomHeader = (LinearLayout) findViewById(R.id.llCustomHeader);

                //Load the header fields
                headerItems = headerHelper.loadFieldsInMode(this, llCustomHeader, "ROUTE_B2B_DASHBOARD", "ROUTE_B2B_DASHBOARD_HEADER", 1);

                //Set the header field values
                loadDashboardHeader();
            }
        } catch (Exception ex) {
            FileLogger.logException("initialize", ex, this.getClass().getSimpleName());
        }
    }

    /**
     * Fills each header field from its rule, a colon-separated list of numeric ids, each giving
     * one piece. Id 0 picks a value by field code, 27 the getMtdOutstandingAmount value, 30 this
     * month's orders with their share of all outlets, and any other id an empty piece. The pieces
     * are joined with the field's separator.
     */
    public final void loadDashboardHeader() {
        try {
            // The counts are read once per call and shared by all fields; an outlet count of 0
            // leaves percentage pieces at 0(0%) and avoids dividing by zero.
            double outletCount = summaryHelper.countAllOutlets();
            double routeOutletCount = summaryHelper.countRouteOutlets();

            Iterator<FormField> headerIterator = headerItems.iterator();

            while (headerIterator.hasNext()) {
                FormField field = headerIterator.next();
                String fieldValue;
                String formattedValue;
                int id = 0;
                // id starts at 0 for each field, so an unparsable first entry is handled as id 0.
                int idIndex = 0;

                String rule = field.getFieldRule();

                if (rule != null && !rule.equals("")) {
                    String[] ruleItems = rule.split(":");
                    formattedValue = "";
                    while (idIndex < ruleItems.length) {
                        fieldValue = ruleItems[idIndex];

                        // an unparsable id keeps the previous one
                        try {
                            id = Integer.parseInt(fieldValue);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                        fieldValue = "0(0%)";
                        if (id == 0) {
                            //If it is just field {0}, load the name based on the field.
                            if (field.getFieldCode().equalsIgnoreCase("XOSOHEADER")) {
                                if (outletCount > 0) {
                                    // E.g. 10 repeat outlets out of 40 give 10, then the formatted
                                    // 10 / 40 * 100 = 25 followed by a percent sign, in
                                    // parentheses.
                                    fieldValue = (int) summaryHelper.countRepeatOutletsThisMonth() + "(" + AppUtils.formatDouble(summaryHelper.countRepeatOutletsThisMonth() / outletCount * 100) + "%)";
                                }
                            } else if (field.getFieldCode().equalsIgnoreCase("RETAILERINFO")) {
                                fieldValue = String.valueOf((int) routeOutletCount);
                            } else if (field.getFieldCode().equalsIgnoreCase("XDSALESHEADER")) {
                                fieldValue = String.valueOf(CreditMode.getPendingBillCount(this, -1, 1));
                            } else {
                                fieldValue = field.getDefaultText();
                            }

                            // A null or empty value from any field-code branch falls back to the
                            // field's default text.
                            if (fieldValue == null || fieldValue.equalsIgnoreCase("")) {
                                fieldValue = field.getDefaultText();
                            }
                        } else if (id == 27) {
                            fieldValue = AppUtils.formatNumber(CreditMode.getMtdOutstandingAmount(this, -1, 1), AppStartup.getSequenceLength());
                        } else if (id == 30) {
                            if (outletCount > 0) {
                                fieldValue = (int) summaryHelper.countOrdersThisMonth() + " (" + AppUtils.formatDouble(summaryHelper.countOrdersThisMonth() / outletCount * 100) + "%)";
                            }
                        } else {
                            fieldValue = "";
                        }

                        if (fieldValue == null) {
                            fieldValue = "";
                        }

                        // Data type 5 values are kept as they are, and other non-empty values go
                        // through formatFieldValue.
                        if (!fieldValue.equals("") && AppUtils.convertStringToInteger(field.getDataType()) != 5) {
                            fieldValue = headerHelper.formatFieldValue(field, fieldValue);
                        }

                        // No separator is added before the first piece or next to an empty piece;
                        // pieces 12, empty and 3 give 12, still 12, then 12 + separator + 3.
                        if (formattedValue.equals("") || fieldValue.equals("")) {
                            formattedValue += fieldValue;
                        } else {
                            formattedValue += headerHelper.getSeparator(field.getSeparatorType()) + fieldValue;
                        }

                        ++idIndex;
                    }
                } else {
                    formattedValue = field.getDefaultText();
                }

                // An empty result hides the field; otherwise only edit mode 0 fields, cast to
                // TextView, get the text, and other modes are left as they are.
                if (formattedValue.equals("")) {
                    field.getView().setVisibility(View.GONE);
                } else if (field.getEditMode() == 0) {
                    TextView tv = (TextView) field.getView();
                    tv.setText(formattedValue);
                }
            }
        } catch (Exception ex) {
            FileLogger.logException("loadDashboardHeader", ex, this.getClass().getSimpleName());
        }
    }

}
