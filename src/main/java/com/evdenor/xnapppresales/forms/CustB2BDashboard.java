/*
 * Shows a configurable header of B2B figures for the customer passed in the intent. onCreate
 * creates the FormViewBuilder first, because initialize uses it to build the header fields from
 * the screen's customization settings. loadDashboardHeader then fills each field from its column
 * mapping, a colon-separated list of position codes. Each code is resolved to a value from
 * CreditMode or the customer session, formatted, and joined with the others. Swiping left or
 * tapping Next finishes with RESULT_OK, while swiping right or pressing back finishes with
 * RESULT_CANCELED.
 */
package com.evdenor.xnapppresales.forms;

import app.data.AppStartup;
import app.data.CustomerSession;
import app.data.CreditMode;
import app.data.CustomizationDetails;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdenor.xnapppresales.structures.CustomerDetails;
import com.evdenor.xnappsales.ulph.R;

import java.util.ArrayList;

import app.util.FileLogger;
import app.util.AppUtils;
import app.util.FormViewBuilder;
import app.form.FormField;

public class CustB2BDashboard extends XnappBaseActivity {

    /**
     * Read from the intent in initialize; position 31 checks its note4 value.
     */
    public CustomerDetails customerDetails;
    public FormViewBuilder headerHelper;
    /**
     * Stays null when the screen has no header customization, in which case loadDashboardHeader is
     * never called.
     */
    public ArrayList<FormField> headerItems;

    @Override
    public void onSwipeRight() {
        setResult(Activity.RESULT_CANCELED);
        finish();
    
    }
    
    @Override
    public void onSwipeLeft() {
    	setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    public boolean onCustomMenuItemClick(MenuItem toolbarMenuItem) {
        int itemId = toolbarMenuItem.getItemId();
        if (itemId == R.id.item_next) {
            FileLogger.writeLog("btnNext", getClass().getSimpleName(), 2, "NAV");
            setResult(Activity.RESULT_OK);
            finish();
            return true;
        }
        
        // Returning false leaves any other menu item to other handlers.
        return false;
    }

    // Initialization helpers ------------------------------------------------------------------------------------------
    public final void initialize() {
        try {
            
            // The key must match the extra name the calling screen used.
            customerDetails = getIntent().getParcelableExtra("com.evdenor.xnapppresales.INTENT_DATA_CUSTOMERDETAILS");
            CustomizationDetails customizationDetails = new CustomizationDetails(this);
            // The header is built only when at least one customization entry exists for this
            // screen and section.
            if (customizationDetails.hasCustomizationDetails("CUST_B2B_DASHBOARD", "CUST_B2B_DASHBOARD_HEADER") > 0) {
                LinearLayout llHeaderView = (LinearLayout)findViewById(R.id.llCustomHeader);
                headerItems = headerHelper.loadFieldsInMode(this, llHeaderView, "CUST_B2B_DASHBOARD", "CUST_B2B_DASHBOARD_HEADER", 1);
                loadDashboardHeader();
            }

        } catch (Exception ex) {FileLogger.logException("initialize", ex, getClass().getSimpleName());}
    }
    
    public final void loadDashboardHeader() {
        try {
            // Fetched once and reused, both as the XDSALESHEADER value and as the divisor for
            // position 29.
            double pickAndBalCount = CreditMode.getPendingBillCount(this, CustomerSession.getCustomerId(), 1);

            for (FormField headerItem : headerItems) {
                String headerLabel = headerItem.getColumnMapping();
                String formattedFieldValue = "";
                // An empty mapping shows the field's default value as it is, with no formatting.
                if (headerLabel == null || headerLabel.equals("")) {
                    formattedFieldValue = headerItem.getDefaultValue();
                } else {
                    // For example "27:32" gives two components: the outstanding amount and then
                    // the last bill date, joined by the field's separator.
                    String[] headerItemComponents = headerLabel.split(":");
                    int headerItemColumnPosition = 0;
                    //Construct header values based on which field is there
                    for (int i = 0; i < headerItemComponents.length; i++) {
                        try {
                            headerItemColumnPosition = Integer.parseInt(headerItemComponents[i]);
                        } catch (Exception ex1) {
                            // An unparsable component reuses the previous column position
                            ex1.printStackTrace();
                        }
                        String strValue;
                        // Position 0 takes its value from the field code rather than from a data
                        // source.
                        if (headerItemColumnPosition == 0) {
                            if (headerItem.getFieldCode().equalsIgnoreCase("RETAILERINFO"))
                                strValue = CustomerSession.isRetailerCustomer() ? getString(R.string.Msg_Yes) : getString(R.string.Msg_No);
                                    else if (headerItem.getFieldCode().equalsIgnoreCase("XDSALESHEADER"))
                                strValue = String.valueOf((int)pickAndBalCount);
                                    else strValue = headerItem.getDefaultValue();
                            // Only the position 0 branch falls back to the default value when its
                            // result is empty.
                            if (strValue == null || strValue.equalsIgnoreCase("")) strValue = headerItem.getDefaultValue();
                        } else if (headerItemColumnPosition == 27) {
                            double outstandingAmount = CreditMode.getMtdOutstandingAmount(this, CustomerSession.getCustomerId(), 1);
                            strValue = AppUtils.formatNumber(outstandingAmount, AppStartup.getSequenceLength());
                        } else if (headerItemColumnPosition == 32) {
                            strValue = CreditMode.getLastBillDate(this, CustomerSession.getCustomerId(), 1);
                        } else if (headerItemColumnPosition == 29) {
                            // The ratio is pending lines per pending bill, for example 12 lines
                            // over 4 bills gives 3; the guard avoids dividing by zero, and the
                            // negated test also catches NaN.
                            if (!(pickAndBalCount > 0)) strValue = "0";
                                else strValue = AppUtils.formatDouble(CreditMode.getPendingLinesCount(this, CustomerSession.getCustomerId(), 1) / pickAndBalCount);
                        } else if (headerItemColumnPosition == 31) {
                            // Retailers get N/A; otherwise the answer is Yes when note4 is
                            // non-empty.
                            if (CustomerSession.isRetailerCustomer()) strValue = getString(R.string.LblText_NA);
                                else if (customerDetails.getNote4() != null && !customerDetails.getNote4().isEmpty()) strValue = getString(R.string.Msg_Yes);
                                    else strValue = getString(R.string.Msg_No);
                        } else {
                            // An unrecognised position adds nothing and so adds no separator
                            // either.
                            strValue = "";
                        }
                        if (strValue == null) strValue = "";
                        // Empty values and values with data type 5 skip field formatting.
                        if (!strValue.equals("") && (AppUtils.convertStringToInteger(headerItem.getDataType()) != 5)) strValue = headerHelper.formatFieldValue(headerItem, strValue);

                        // A separator goes in only when text has already built up and the current
                        // value is non-empty.
                        if (!formattedFieldValue.equals("") && !strValue.equals("")) formattedFieldValue += headerHelper.getSeparator(headerItem.getSeparatorType());
                        formattedFieldValue += strValue;
                    }
                }
                if (formattedFieldValue.equals("")) {
                    //Hide fields that could not load data
                    headerItem.getView().setVisibility(View.GONE);
                } else {
                    // Only control type 0 is treated as a TextView; views of other types are left
                    // unchanged.
                    if (headerItem.getControlType() == 0) ((TextView) headerItem.getView()).setText(formattedFieldValue);
                }
            }
        } catch (Exception ex) {
            FileLogger.logException("loadDashboardHeader", ex, getClass().getSimpleName());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (AppUtils.checkAndMarkActivityLoaded(this)) { finish(); return; }
        
        setContentView(R.layout.activity_cust_b2b_dashboard);
        // Action Bar
        try {

            // Must exist before initialize, which calls loadFieldsInMode and later
            // formatFieldValue on it.
            headerHelper = new FormViewBuilder(this);
            // Registers item_next, so onCustomMenuItemClick receives its taps.
            setupToolbars(true, false, true, false, false, new int[]{R.id.item_next}, new int[]{}, getString(R.string.TitleText_CustB2BDashboard));

            // Initialization
            initialize();
            FileLogger.writeLog("CustB2BDashboard - OnCreate", getClass().getSimpleName(), 2, "NAV");

        } catch (Exception ex) {FileLogger.logException("onCreate", ex, getClass().getSimpleName());}
    }
    
    @Override
    public void onDestroy() {
        AppUtils.clearActivityLoaded(this, "CustB2BDashboard - onDestroy");
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Other keys return false without calling super, so this method does not handle them.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            FileLogger.writeLog("KEYCODE_BACK", getClass().getSimpleName(), 2, "NAV");
            setResult(Activity.RESULT_CANCELED);
            finish();

            return true;
        }

        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The language is reapplied on every resume.
        AppUtils.setLanguage(this);
    }
}
