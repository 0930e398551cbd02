/*
 * Shows the surveys of one type as MenuItem3 entries from SurveyLoader and opens SurveyV2 for the
 * tapped one. onCreate reads the type from the intent and calls loadSurveys, which fills the
 * surveys and adapter fields. The click listener and isSurveyCompleted index that same surveys
 * list, and onResume passes the list back to the adapter.
 */
package com.evdenor.xnapppresales.forms;

import app.data.SurveyRepository;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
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

public class SurveyListV2 extends XnappBaseActivity {

    /**
     * Same key text as SurveyList.extraSurveyType, which is the key SurveyMenuV2 uses when it
     * launches this screen.
     */
    public static String extraSurveyType = "surveyType";

    public byte surveyType;

    public ListView listView;
    public ArrayList<MenuItem3> surveys;
    public SurveyMenuAdapter adapter;


    /**
     * Reads the survey ID from the item at the position and checks the repository for a stored
     * response. Any exception, including a position outside the list, is logged and returns false.
     */
    public boolean isSurveyCompleted(int position) {
        try {
            int surveyId = surveys.get(position).surveyId;
            return new SurveyRepository(this).hasSurveyResponse(surveyId);
        } catch (Exception ex) {
            FileLogger.logException("checkSurveyStatus", ex, getClass().getSimpleName());
            return false;
        }
    }

    public final void loadSurveys() {
        // A failure during loading, for example in the loader or the view lookup, is logged and
        // leaves the list without the new adapter or click handler.
        try {
            listView = (ListView) findViewById(R.id.listViewSurvey);
            SurveyLoader loader = new SurveyLoader(SurveyListV2.this);
            surveys = loader.loadSurveyMenu(surveyType);
            adapter = new SurveyMenuAdapter(SurveyListV2.this, surveys,false);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new ThrottledItemClickListener() {
                @Override
                public void onThrottledItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent surveyIntent = new Intent(SurveyListV2.this, SurveyV2.class);
                    int surveyId = surveys.get(position).surveyId;
                    surveyIntent.putExtra(com.evdenor.xnapppresales.forms.SurveyV2.surveyIdExtra, surveyId);
                    // Completed surveys open too, with autoStartExtra set to true and a toast
                    // shown; surveys without a stored response pass false.
                    if (!isSurveyCompleted(position)) {
                        surveyIntent.putExtra(com.evdenor.xnapppresales.forms.SurveyV2.autoStartExtra, false);
                    } else {
                        Toast.makeText(SurveyListV2.this, SurveyListV2.this.getString(R.string.Msg_SurveyCompleted), Toast.LENGTH_SHORT).show();
                        surveyIntent.putExtra(com.evdenor.xnapppresales.forms.SurveyV2.autoStartExtra, true);
                    }
                    CommonMethodsV2.launchPendingIntent(SurveyListV2.this, surveyIntent, 0);
                }
            });
        } catch (Exception ex) {
            FileLogger.logException("loadSurveyListData", ex, getClass().getSimpleName());
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (AppUtils.checkAndMarkActivityLoaded(this)) {
            finish();
            return;
        }
        setContentView(R.layout.activity_survey_list_v2);
        setupToolbars(false, false, true, false, false, new int[]{},
                new int[]{}, this.getString(R.string.TitleText_SurveyList));
        surveyType = (byte) getIntent().getIntExtra(extraSurveyType, 1);
        loadSurveys();
    }

    @Override
    public void onResume() {
        super.onResume();
        // If onCreate returned early, adapter is still null, and the resulting exception is only
        // logged. The list passed here is the one loaded in onCreate; it is not read again from
        // the loader.
        try {
            // Hand the loaded surveys to the adapter again
            adapter.setMenuItems(surveys);
        } catch (Exception ex) {
            FileLogger.logException("onResume", ex, getClass().getSimpleName());
        }
    }

    @Override
    public void onDestroy() {
        AppUtils.clearActivityLoaded(this, "SurveyListV2 - onDestroy");
        super.onDestroy();
    }

}
