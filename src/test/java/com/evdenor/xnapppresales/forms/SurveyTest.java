/*
 * Opens the customer survey for the seeded outlet and answers it through the real screens. The
 * shared path is login, visit, SurveyMenu, the first survey list row, and then Survey. Three tests
 * cover a successful save, a required question left open, and a number outside its range; the save
 * must reach RtSurveyResponse only when the answers pass. A fourth test drives SurveyMenuV2 and
 * SurveyV2. In that test each answer screen's result intent is fed back into the survey by hand,
 * and the photo question gets a file written at the output the camera intent names.
 */
package com.evdenor.xnapppresales.forms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ExpandableListView;
import app.data.VisitSession;
import com.evdenor.xnapppresales.Device;
import com.evdenor.xnappsales.ulph.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/** The visit's survey menu opens the customer survey; its answers are stored for the visit. */
@RunWith(RobolectricTestRunner.class)
public class SurveyTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private Survey openSurvey() throws Exception {
        Outlet.login(app, "merch-visit.sql", "survey-outlet.sql");
        Outlet.visit(app, Outlet.CUSTOMER);
        // No OperationMenu is shown here; the menu is started with an empty intent.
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
        // Tapping the first group's title opens a choice dialog, and clickOnItem(0) then picks its
        // first option.
        questions.getChildAt(0).findViewById(R.id.lstTitle).performClick();
        Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        ShadowLooper.idleMainLooper();
        // Group 1 is expanded so its child row, holding the text field, exists.
        questions.expandGroup(1);
        ShadowLooper.idleMainLooper();
        ((EditText) questions.getExpandableListAdapter().getChildView(1, 0, true, null, questions).findViewById(R.id.editText1)).setText("Top shelf half empty");
        Outlet.menu(survey, R.id.toolbar_footer, R.id.item_next);
        // Confirms the save prompt that Next raised.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(survey.isFinishing());
        // Answers are concatenated in QuestionID order as question:answer:response. The free-text
        // question stores answer id 0, and only rows of the latest visit key are read.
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
        // endsWith is used because the prompt puts other text before the mandatory-question
        // message.
        assertTrue(Shadows.shadowOf(prompt).getMessage().toString().endsWith(survey.getString(R.string.Msg_Survey_Mandatory)));
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Nothing is stored while the required question is open.
        assertEquals("0", Outlet.scalar("SELECT COUNT(*) FROM RtSurveyResponse"));
        // The survey stays open for the user to answer.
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
        // The expected ending is built from the localized word for "and", so the check holds in
        // any translation.
        assertTrue(Shadows.shadowOf(prompt).getMessage().toString().endsWith(" 1 " + survey.getString(R.string.Msg_And) + " 10"));
        assertEquals("0", Outlet.scalar("SELECT COUNT(*) FROM RtSurveyResponse"));
    }

    /** Surveys V2 (as OperationMenu starts them when route parameter 336 is 1): the menu's date, a picked answer and a photo are stored. */
    @Test
    public void surveyV2StoresThePickedAnswerAndThePhoto() throws Exception {
        // The extra seed supplies the V2 survey's questions.
        Outlet.login(app, "merch-visit.sql", "survey-outlet.sql", "survey-v2.sql");
        Outlet.visit(app, Outlet.CUSTOMER);
        Shadows.shadowOf(app).grantPermissions(android.Manifest.permission.CAMERA);
        SurveyMenuV2 menu = Outlet.start(SurveyMenuV2.class, new Intent());
        // The menu shows today's date formatted as MM/dd/yyyy.
        assertEquals(new java.text.SimpleDateFormat("MM/dd/yyyy").format(new java.util.Date()), ((android.widget.TextView) menu.findViewById(R.id.tvCurrentTime)).getText().toString());
        Outlet.tap(menu, R.id.lv_MainMenu, 0);
        SurveyListV2 list = Device.next(menu, SurveyListV2.class);
        Outlet.tap(list, R.id.listViewSurvey, 0);
        SurveyV2 survey = Device.next(list, SurveyV2.class);
        Outlet.tap(survey, R.id.lvSurveyQuestions, 0); // Is the cooler clean?
        // The intent SurveyV2 started for the answer screen is captured so it can be reused to
        // build that screen and to route its result back.
        ShadowActivity.IntentForResult toAnswer = Shadows.shadowOf(survey).getNextStartedActivityForResult();
        SurveyAnswerActivity answer = Robolectric.buildActivity(SurveyAnswerActivity.class, toAnswer.intent).setup().get();
        Outlet.tap(answer, R.id.lvPickList, 0); // Yes
        Outlet.menu(answer, R.id.toolbar_footer, R.id.item_next);
        // The answer screen's own result intent is delivered to the survey as if the answer screen
        // had finished.
        Shadows.shadowOf(survey).receiveResult(toAnswer.intent, Activity.RESULT_OK, Shadows.shadowOf(answer).getResultIntent());
        // The intent for the next question is consumed and ignored, so that question stays
        // unanswered.
        Shadows.shadowOf(survey).getNextStartedActivityForResult(); // it moves on to the next question, left unanswered
        // Row 3 is the fourth question, stored below as QuestionID 4.
        Outlet.tap(survey, R.id.lvSurveyQuestions, 3); // Photo of the cooler
        ShadowActivity.IntentForResult camera = Shadows.shadowOf(survey).getNextStartedActivityForResult();
        android.net.Uri output = camera.intent.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT); // the camera app writes the picture there
        // A three-byte file is written under the output's file name in the app's SURVEY folder
        // before the result is returned.
        java.nio.file.Files.write(new java.io.File(survey.getExternalFilesDir("/SURVEY/"), output.getLastPathSegment()).toPath(), new byte[] {1, 2, 3});
        Shadows.shadowOf(survey).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());
        Outlet.menu(survey, R.id.toolbar_footer, R.id.item_next);
        assertTrue(survey.isFinishing());
        String visit = " FROM RtSurveyResponse WHERE SurveyID = 301 AND CustomerID = 501 AND VisitKey = (SELECT MAX(VisitKey) FROM RtCstOpControl)";
        assertEquals("Yes", Outlet.scalar("SELECT SurveyResponse" + visit + " AND QuestionID = 1"));
        // For the photo question, the stored response is the file path rather than an answer text.
        String path = Outlet.scalar("SELECT SurveyResponse" + visit + " AND QuestionID = 4");
        // The expected file name includes the current visit key, so it matches only the visit
        // started above.
        assertEquals(new java.io.File(survey.getExternalFilesDir("/SURVEY/"), "101_" + VisitSession.getVisitKey() + "_501_4_4.jpg").getPath(), path);
    }
}
