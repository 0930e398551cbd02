package com.evdenor.xnapppresales.forms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ExpandableListView;
import com.evdenor.xnapppresales.Device;
import com.evdenor.xnappsales.ulph.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/** J108: the visit's survey menu opens the customer survey; its answers are stored for the visit. */
@RunWith(RobolectricTestRunner.class)
public class SurveyTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private Survey openSurvey() throws Exception {
        Outlet.login(app, "merch-visit.sql", "survey-outlet.sql");
        Outlet.visit(app, Outlet.CUSTOMER);
        SurveyMenu menu = Outlet.start(SurveyMenu.class, new Intent()); // as OperationMenu item type 5 starts it
        Outlet.tap(menu, R.id.lv_MainMenu, 0);
        SurveyList list = Device.next(menu, SurveyList.class);
        Outlet.tap(list, R.id.listViewSurvey, 0);
        return Device.next(list, Survey.class);
    }

    @Test
    public void answersAreStoredForTheVisit() throws Exception {
        Survey survey = openSurvey();
        ExpandableListView questions = survey.findViewById(R.id.expandableList);
        questions.getChildAt(0).findViewById(R.id.lstTitle).performClick();
        Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        ShadowLooper.idleMainLooper();
        questions.expandGroup(1);
        ShadowLooper.idleMainLooper();
        ((EditText) questions.getExpandableListAdapter().getChildView(1, 0, true, null, questions).findViewById(R.id.editText1)).setText("Top shelf half empty");
        Outlet.menu(survey, R.id.toolbar_footer, R.id.item_next);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(survey.isFinishing());
        assertEquals("1:11:Yes|2:0:Top shelf half empty", Outlet.scalar("SELECT GROUP_CONCAT(QuestionID || ':' || AnswerID || ':' || SurveyResponse, '|') FROM"
                + " (SELECT * FROM RtSurveyResponse WHERE SurveyID = 301 AND CustomerID = 501 AND VisitKey = (SELECT MAX(VisitKey) FROM RtCstOpControl) ORDER BY QuestionID)"));
    }

    @Test
    public void aRequiredQuestionLeftOpenBlocksTheSave() throws Exception {
        Survey survey = openSurvey();
        ExpandableListView questions = survey.findViewById(R.id.expandableList);
        ((EditText) questions.getExpandableListAdapter().getChildView(1, 0, true, null, questions).findViewById(R.id.editText1)).setText("Only the optional one");
        Outlet.menu(survey, R.id.toolbar_footer, R.id.item_next);
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(Shadows.shadowOf(prompt).getMessage().toString().endsWith(survey.getString(R.string.Msg_Survey_Mandatory)));
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("0", Outlet.scalar("SELECT COUNT(*) FROM RtSurveyResponse"));
        assertTrue(!survey.isFinishing());
    }

    @Test
    public void aNumberOutsideItsRangeBlocksTheSave() throws Exception {
        Survey survey = openSurvey();
        ExpandableListView questions = survey.findViewById(R.id.expandableList);
        questions.getChildAt(0).findViewById(R.id.lstTitle).performClick();
        Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        ShadowLooper.idleMainLooper();
        ((EditText) questions.getExpandableListAdapter().getChildView(2, 0, true, null, questions).findViewById(R.id.etNumeric)).setText("12");
        Outlet.menu(survey, R.id.toolbar_footer, R.id.item_next);
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(Shadows.shadowOf(prompt).getMessage().toString().endsWith(" 1 " + survey.getString(R.string.Msg_And) + " 10"));
        assertEquals("0", Outlet.scalar("SELECT COUNT(*) FROM RtSurveyResponse"));
    }
}
