/*
 * Shows the current outlet's name and address and today's date above a survey menu loaded by
 * SurveyLoader, together with a count of its entries. onCreate runs bindOutletInfo and then
 * loadSurveyMenu, both of which set the shared listView field and log their own failures. A tap on
 * a type 6 entry goes through checkEligibility, which reads CreditMode values and may open
 * SurveyList. Every other tap opens SurveyListV2 with the entry's type.
 */
package com.evdenor.xnapppresales.forms;

import app.data.CustomerSession;
import app.data.CreditMode;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.evdenor.xnappsales.ulph.R;

import java.util.ArrayList;

import app.menu.MenuItem3;

import app.ui.SurveyMenuAdapter;
import app.ui.ThrottledItemClickListener;

import app.util.AppUtils;
import app.util.CommonMethodsV2;
import app.util.FileLogger;
import app.util.SurveyLoader;

public class SurveyMenuV2 extends XnappBaseActivity {

    public ArrayList<MenuItem3> menuItems;

    /**
     * Same decision as in SurveyMenu. Eligibility 1 with status 0 or an unlisted status opens
     * SurveyList with type 6, and so does any eligibility value other than 0 and 1. Statuses 1, 2
     * and 3 under eligibility 1, and eligibility 0, show a toast. Here any exception is caught and
     * logged.
     */
    public final void checkEligibility() {

        try {

            if (1 == app.data.CreditMode.getPerfectStoreEnrollEligible()) {

                if (app.data.CreditMode.getPerfectStoreEnrollStatus() == 1) {
                    showToast(this.getString(R.string.Msg_AlreadyEnrollerd));
                } else if (app.data.CreditMode.getPerfectStoreEnrollStatus() == 0) {
                    Intent surveyListIntent = new Intent(this, SurveyList.class);
                    surveyListIntent.putExtra(SurveyList.extraSurveyType, 6);
                    CommonMethodsV2.launchPendingIntent(this, surveyListIntent, 0);
                } else if (app.data.CreditMode.getPerfectStoreEnrollStatus() == 2) {
                    showToast(this.getString(R.string.Msg_Approved));
                } else if (app.data.CreditMode.getPerfectStoreEnrollStatus() == 3) {
                    showToast(this.getString(R.string.Msg_Rejected));
                } else {   // just in case/ current status don't match above three
                    Intent surveyListIntent = new Intent(this, SurveyList.class);
                    surveyListIntent.putExtra(SurveyList.extraSurveyType, 6);
                    CommonMethodsV2.launchPendingIntent(this, surveyListIntent, 0);
                }
            } else if (app.data.CreditMode.getPerfectStoreEnrollEligible() == 0) {
                showToast(this.getString(R.string.Msg_NotEligible));
            } else {   // any other eligibility value
                Intent surveyListIntent = new Intent(this, SurveyList.class);
                surveyListIntent.putExtra(SurveyList.extraSurveyType, 6);
                CommonMethodsV2.launchPendingIntent(this, surveyListIntent, 0);
            }
        } catch (Exception ex) {
            FileLogger.logException("loadDSSurvey", ex, getClass().getSimpleName());
        }
    }

    public final void bindOutletInfo() {
        try {
            listView = (ListView) findViewById(R.id.lv_MainMenu);
            //Show Outlet Details
            TextView tvName = findViewById(R.id.tvOutletName);
            TextView tvAddress = findViewById(R.id.tvOutletAddress);
            TextView tvTime = findViewById(R.id.tvCurrentTime);
            // The outlet name and first address line come from the static CustomerSession values;
            // the date is today's, formatted as month/day/year.
            tvName.setText(app.data.CustomerSession.getCustomerName());
            tvAddress.setText(app.data.CustomerSession.getAddress1());
            tvTime.setText(AppUtils.formatCurrentDate("MM/dd/yyyy"));
        } catch (Exception ex) {
            FileLogger.logException("loadContent", ex, getClass().getSimpleName());
        }
    }

    public final void loadSurveyMenu() {
        try {
            listView = (ListView) findViewById(R.id.lv_MainMenu);
            SurveyLoader loader = new SurveyLoader(SurveyMenuV2.this);
            menuItems = loader.loadMenuItems();
            //Update Survey Count
            TextView tvSurveyCount = findViewById(R.id.tvSurveyCount);
            // The count and its label follow the loaded list: exactly one entry picks the singular
            // string, and zero or two or more entries pick the plural one.
            tvSurveyCount.setText(String.valueOf(menuItems.size()));
            TextView tvSurveyText = findViewById(R.id.tvTxtSurvey);
            tvSurveyText.setText(menuItems.size() == 1 ? getString(R.string.AdvList_Survey) : getString(R.string.MenuBtnText_Surves));
            // The flag passed here is true, while SurveyListV2 builds the same adapter type with
            // false.
            SurveyMenuAdapter adapter = new SurveyMenuAdapter(SurveyMenuV2.this, menuItems, true);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new ThrottledItemClickListener() {
                @Override
                public void onThrottledItemClick(AdapterView<?> parent, View view, int position, long id) {
                    MenuItem3 item = menuItems.get(position);
                    // Type 6 reaches the older SurveyList through checkEligibility; other types go
                    // to SurveyListV2 under the shared surveyType key.
                    if (item.type == 6)//ds survey
                        checkEligibility();
                    else {
                        Intent surveyListIntent = new Intent(SurveyMenuV2.this, SurveyListV2.class);
                        surveyListIntent.putExtra(SurveyList.extraSurveyType, item.type);
                        CommonMethodsV2.launchPendingIntent(SurveyMenuV2.this, surveyListIntent, 0);
                    }
                }
            });

        } catch (Exception ex) {
            FileLogger.logException("loadSurveyMenu", ex, getClass().getSimpleName());
        }
    }

    /**
     * Set by both bindOutletInfo and loadSurveyMenu to the same lv_MainMenu view.
     */
    public ListView listView;

    /**
     * Shows a long toast on the application context; any exception is printed, not raised.
     */
    public final void showToast(String text) {
        try {
            Toast toast = Toast.makeText(getApplicationContext(), text, Toast.LENGTH_LONG);
            toast.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (AppUtils.checkAndMarkActivityLoaded(this)) {
            finish();
            return;
        }
        setContentView(R.layout.activity_survey_menu_v2);
        setupToolbars(false, false, true, false, false, new int[]{}, new int[]{},
                this.getString(R.string.TitleText_SurveyMenu));

        // In this class both methods are called only here, with outlet details first, so the menu
        // and count are not rebuilt when the screen is shown again.
        bindOutletInfo();
        loadSurveyMenu();
    }


    @Override
    public void onDestroy() {
        AppUtils.clearActivityLoaded(this, "SurveyMenuV2 - onDestroy");
        super.onDestroy();
    }
}
