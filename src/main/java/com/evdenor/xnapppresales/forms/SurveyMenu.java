/*
 * Builds the top-level survey menu from the survey types the repository reports and routes each
 * tap to the matching survey list. buildMenu turns each known type code into a MenuItem3 row held
 * in menuItems, and the click listener indexes that list by position. A type 6 tap goes through
 * checkEligibility, which reads enrollment values from CreditMode and either shows a toast or
 * opens SurveyList with type 6. Every other type opens SurveyList directly with its code.
 */
package com.evdenor.xnapppresales.forms;

import app.data.RouteControl;
import app.data.SurveyRepository;
import app.data.CreditMode;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.evdenor.xnappsales.ulph.R;

import java.util.ArrayList;

import app.menu.MenuItem3;

import app.ui.MenuListAdapter;
import app.ui.ThrottledItemClickListener;

import app.util.AppUtils;
import app.util.CommonMethodsV2;
import app.util.FileLogger;

public class SurveyMenu extends XnappBaseActivity {

    /**
     * Rows in the order buildMenu adds them; the tapped position indexes this list.
     */
    public ArrayList<MenuItem3> menuItems;

    @Override
    public void onSwipeRight() {
        finish();
    }

    /**
     * Decides what a type 6 tap does from two CreditMode values. With eligibility 1, status 1, 2
     * or 3 only shows a toast, while status 0 or any other status opens SurveyList with type 6.
     * Eligibility 0 shows the not-eligible toast, and any other eligibility value opens the list.
     * For example, eligibility 1 with status 3 shows the rejected message and opens nothing.
     */
    public final void checkEligibility() {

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
    }

    /**
     * Reads the SurveyType column of every cursor row, then maps each code from 1 to 6 to an icon
     * and a title. Codes outside that range add no row, so the menu can be shorter than the
     * cursor, and repeated codes give repeated rows.
     */
    public final void buildMenu() {
        ArrayList<Integer> surveyTypes = new ArrayList<>();
        SurveyRepository repository = new SurveyRepository(this);
        Cursor cursor = repository.getSurveyTypes();
        // A null or empty cursor gives an empty menu.
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    int type = cursor.getInt(cursor.getColumnIndex("SurveyType"));
                    surveyTypes.add(type);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }

        menuItems = new ArrayList<>();
        MenuItem3 menuItem = new MenuItem3();
        // Rows follow the cursor's order, not the order of the cases in the switch.
        for (int i = 0; i < surveyTypes.size(); i++) {
            int type = surveyTypes.get(i);
            switch (type) {
                case 3:
                    menuItem = new MenuItem3();
                    menuItem.iconResId = R.drawable.menu_icon_survey_execute;
                    menuItem.title = getString(R.string.MenuBtnText_Execution);
                    menuItem.type = type;
                    menuItems.add(menuItem);
                    break;
                case 2:
                    menuItem = new MenuItem3();
                    menuItem.iconResId = R.drawable.menu_icon_competitor;
                    menuItem.title = getString(R.string.MenuBtnText_Competitor);
                    menuItem.type = type;
                    menuItems.add(menuItem);
                    break;
                case 1:
                    menuItem = new MenuItem3();
                    menuItem.iconResId = R.drawable.menu_icon_customer;
                    menuItem.title = getString(R.string.MenuBtnText_Customer);
                    menuItem.type = type;
                    menuItems.add(menuItem);
                    break;
                case 4:
                    menuItem = new MenuItem3();
                    menuItem.iconResId = R.drawable.menu_icon_perfect_store;
                    menuItem.title = getString(R.string.Msg_PerfectStore);
                    menuItem.type = type;
                    menuItems.add(menuItem);
                    break;
                case 5:
                    menuItem = new MenuItem3();
                    menuItem.iconResId = R.drawable.menu_icon_prospect_survey;
                    menuItem.title = getString(R.string.LblText_Prospect_Survey);
                    menuItem.type = type;
                    menuItems.add(menuItem);
                    break;
                case 6:
                    menuItem = new MenuItem3();
                    menuItem.iconResId = R.drawable.menu_icon_display;
                    menuItem.title = getString(R.string.MenuBtnText_Display_Set);
                    menuItem.type = type;
                    menuItems.add(menuItem);
                    break;
                default:
                    break;
            }
        }

        ListView listView = (ListView) findViewById(R.id.lv_MainMenu);
        listView.setAdapter(new MenuListAdapter(this, menuItems));
        // The tapped position indexes menuItems, which holds exactly the rows given to the
        // adapter.
        listView.setOnItemClickListener(new ThrottledItemClickListener() {
            @Override
            public void onThrottledItemClick(AdapterView<?> parent, View view, int position, long id) {
                MenuItem3 item = menuItems.get(position);
                if (item.type == 6)//ds survey
                    checkEligibility();
                else {
                    Intent surveyListIntent = new Intent(SurveyMenu.this, SurveyList.class);
                    surveyListIntent.putExtra(SurveyList.extraSurveyType, item.type);
                    CommonMethodsV2.launchPendingIntent(SurveyMenu.this, surveyListIntent, 0);
                }

            }
        });
    }


    /**
     * Shows a long toast on the application context; any exception is printed instead of being
     * raised.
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
        // When the helper reports true, the activity finishes before setting a layout; onDestroy
        // calls the matching clear helper.
        if (AppUtils.checkAndMarkActivityLoaded(this)) {
            finish();
            return;
        }
        setContentView(R.layout.main);
        setupToolbars(false, false, true, false, false, new int[]{}, new int[]{},
                this.getString(R.string.TitleText_SurveyMenu));
        // Hides imageView1 in the main layout and then builds the menu. A failure in either step
        // is logged, which can leave the screen without a menu.
        try {
            ImageView imageView1 = (ImageView) findViewById(R.id.imageView1);
            imageView1.setVisibility(View.GONE);
            buildMenu();
        } catch (Exception ex) {
            FileLogger.logException("onCreate", ex, getClass().getSimpleName());
        }
    }

    @Override
    public void onDestroy() {
        AppUtils.clearActivityLoaded(this, "SurveyMenu - onDestroy");
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // For route type 3, OperationMenu.pendingBackView is set before this screen closes. Only
        // the first Back press acts, and the method returns false, so the key event is not
        // reported as consumed.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            if (RouteControl.getRouteType() == 3) {
                OperationMenu.pendingBackView = true;
            }
            finish();
        }
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // The language is applied again each time the screen resumes; a failure is logged and
            // the screen stays open.
            AppUtils.setLanguage(this);
        } catch (Exception ex) {
            FileLogger.logException("onResume", ex, getClass().getSimpleName());
        }
    }

}
