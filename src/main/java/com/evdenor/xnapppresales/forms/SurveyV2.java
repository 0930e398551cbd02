/*
 * Shows a survey's questions in a list, opens an answer screen or the camera for a tapped
 * question, and saves the collected responses. onCreate calls loadSurveyQuestions, which fills the
 * shared questions list and its adapter; a list tap goes through openQuestion, which replaces
 * questions with a shallow copy and starts SurveyAnswerActivity under a request code.
 * onActivityResult then either stores a photo path for the selected row or reopens the next
 * question from the list the answer screen returns. On save, validateMinMax and
 * validateMandatoryAnswers run first, then updateBranchQuestions recomputes each dependent
 * question's disabled flag before the repository write. The photo filename is built in three
 * places (captureImage, getCaptureImageUri, onActivityResult) from route key, visit key, customer
 * or prospect id and the question id, and all three must agree or the captured file is never
 * found.
 */
package com.evdenor.xnapppresales.forms;

import app.data.CustomerSession;
import app.data.RouteControl;
import app.data.SurveyRepository;
import app.data.VisitSession;

import app.ui.SurveyQuestionAdapter;
import app.ui.ThrottledItemClickListener;

import app.util.AppUtils;
import app.util.CommonMethodsV2;
import app.util.FileLogger;
import app.util.SurveyLoader;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.core.content.FileProvider;

import com.evdenor.xnapppresales.common.SurveyData;
import com.evdenor.xnappsales.ulph.R;

import java.io.File;
import java.util.ArrayList;

public class SurveyV2 extends XnappBaseActivity {

    /**
     * Keys for the Intent extras this screen reads; callers must put their values under these
     * exact names, and autoStartExtra is the key of the boolean read in onCreate.
     */
    public static String callingClassExtra = "callingClass", autoStartExtra = "false", surveyIdExtra = "surveyId",
            surveyTypeExtra = "surveyType", prospectIdExtra = "prospectId";
    public ListView surveyList;
    public SurveyQuestionAdapter adapter;
    public ArrayList<SurveyData> questions;
    /**
     * selectedPosition is the row last opened and is reused by onActivityResult and
     * onRequestPermissionsResult after the other screen or the permission dialog returns.
     * questionId and answerIndex are set by the photo methods and reused to rebuild the filename.
     * surveyType comes from the Intent.
     */
    public int selectedPosition, questionId, answerIndex, surveyType;
    public boolean autoStarted = false;
    /**
     * recommendedScore is loaded from the repository in loadSurveyQuestions; totalScore is summed
     * in saveResponses only for survey type 5 and compared against it.
     */
    public float recommendedScore = 0, totalScore = 0;
    /**
     * Set by a successful camera result or by autostart; Prospect and PerfectStore saves refuse to
     * proceed while it is false.
     */
    public boolean captured = false;

    /**
     * Static bridges used by the click listener in loadSurveyQuestions to read the list and open a
     * row on a given instance; they use the raw ArrayList type.
     */
    public static ArrayList getQuestions(SurveyV2 instance) { return instance.questions; }
    public static void handleQuestionClick(SurveyV2 instance, int index, ArrayList list) { instance.openQuestion(index, list); }

    /**
     * Only item_next is handled, and it starts the save; any other item returns false, so it is
     * not consumed here.
     */
    @Override
    public boolean onCustomMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.item_next:
                saveResponses();
                return true;
            default:
                return false;
        }
    }

    /**
     * Saves in a fixed order: range check, mandatory check, branch recompute, then a write whose
     * target depends on the calling-class extra. Every early exit shows an alert and leaves the
     * screen open so the user can correct answers.
     */
    public final void saveResponses(){
        try {
            // The range check runs first and returns at its first failing question, so mandatory
            // gaps are only reported once every numeric answer is in range.
            String minMaxValidation = validateMinMax(questions);

            if (minMaxValidation != null && minMaxValidation.length() > 0) {
                showAlert(minMaxValidation);
                return;
            }

            // A non-empty result is a numbered list of missing mandatory questions; an empty
            // string means nothing is missing.
            String validation = validateMandatoryAnswers(questions);

            if (validation != null && validation.length() > 0) {
                showAlert(validation);
            } else {
                SurveyRepository surveyRepository = new SurveyRepository(this);
                // Each dependent question's disabled flag is recomputed from the current answers
                // before anything is written.
                updateBranchQuestions();

                // Prospect caller: the answers are stored against the prospect id from the Intent,
                // and only after a photo has been captured or the screen was autostarted.
                if ((getIntent().getStringExtra(callingClassExtra) != null) && (getIntent().getStringExtra(callingClassExtra).equals("Prospect"))) {
                    if (captured) {
                        surveyRepository.setSurveyId(getIntent().getIntExtra(surveyIdExtra, 0));
                        surveyRepository.saveSurveyResponses(questions, getIntent().getStringExtra(prospectIdExtra));

                        surveyType = getIntent().getIntExtra(surveyTypeExtra, 0);

                        // For survey type 5 the first score of every question that has scores is
                        // summed. For example, scores 2.0 and 3.5 give 5.5; with a recommended
                        // score of 5 the recommended message is shown.
                        if (surveyType == 5) {
                            for (int i = 0; i < questions.size(); i++) {
                                if (questions.get(i).getScores() != null && questions.get(i).getScores().size() > 0) {
                                    totalScore = totalScore + (float)questions.get(i).getScores().get(0);
                                }
                            }

                            // The comparison is >=, so a total exactly equal to recommendedScore
                            // counts as recommended.
                            String message = totalScore >= recommendedScore ? getString(R.string.Msg_ProspectRecommended) : getString(R.string.Msg_ProspectNotRecommended);
                            // The dialog cannot be cancelled, so the result is set and the screen
                            // closed only when OK is tapped.
                            AlertDialog.Builder builder = new AlertDialog.Builder(SurveyV2.this);
                            builder.setMessage(message)
                                    .setCancelable(false)
                                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            setResult(Activity.RESULT_OK);
                                            SurveyV2.this.finish();
                                        }
                                    });
                            android.app.AlertDialog alert = builder.create();
                            alert.show();
                        } else {
                            setResult(Activity.RESULT_OK);
                            SurveyV2.this.finish();
                        }
                    } else {

                        // No photo yet: the prompt is shown and nothing is saved, and the user
                        // stays on the survey.
                        showAlert(getString(R.string.Msg_Survey_Alert));
                        captured = false;
                    }
                } else if ((getIntent().getStringExtra(callingClassExtra) != null) && (getIntent().getStringExtra(callingClassExtra).equals("PerfectStore"))) {
                    if(captured) {
                        surveyRepository.setSurveyId(getIntent().getIntExtra(surveyIdExtra, 0));
                        surveyRepository.saveSurveyResponses(questions, "");
                        setResult(Activity.RESULT_OK);
                        SurveyV2.this.finish();
                    }else{
                        showAlert(getString(R.string.Msg_Survey_AlertPerfectStore));
                        captured = false;
                    }
                }else {
                    // Special Case : Route Type - 3
                    if (RouteControl.getRouteType() == 3) OperationMenu.pendingBackView = true;

                    // Any other caller saves without the photo check and finishes without setting
                    // a result code.
                    surveyRepository.setSurveyId(getIntent().getIntExtra(surveyIdExtra, 0));
                    surveyRepository.saveSurveyResponses(questions, "");
                    SurveyV2.this.finish();
                }
            }
        } catch (Exception ex) {
            // Any exception is logged and the screen stays open; no partial-save handling is done
            // here.
            FileLogger.logException("btnSaveResponse", ex, getClass().getSimpleName());
        }
    }

    /**
     * Starts the camera with request code 100, which onActivityResult matches. Above SDK 21 the
     * output target is a content Uri from getCaptureImageUri with read permission granted;
     * otherwise it is a file Uri built here.
     */
    public final void captureImage(int position) {
        try {
            FileLogger.writeLog("captureImage", this.getClass().getSimpleName(), 3, "TRACE");

            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

            if (Build.VERSION.SDK_INT > 21) {
                // getCaptureImageUri also sets questionId and answerIndex as a side effect, and
                // onActivityResult relies on those values to locate the file.
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, getCaptureImageUri(position));
                cameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivityForResult(cameraIntent, 100);
            } else {
                String filename;

                questionId = questions.get(position).questionId;
                // Both fields take the question's questionId, so question 12 gives a name ending
                // "_12_12.jpg"; the other two filename builders use the same pair.
                answerIndex = questions.get(position).questionId;
                File path = getExternalFilesDir("/SURVEY/");

                // The SURVEY folder in app-specific external storage is created on first use;
                // mkdir makes only that last directory.
                if (!(path.exists())) path.mkdir();

                // Name format is routeKey_visitKey_customerId_questionId_answerIndex.jpg, for
                // example route R1, visit V7, customer C9 and question 12 give
                // "R1_V7_C9_12_12.jpg".
                filename = RouteControl.getRouteKey() + "_" + VisitSession.getVisitKey() + "_" + CustomerSession.getCustomerId() + "_" + questionId + "_" + answerIndex + ".jpg";
                // Prospect surveys put the prospect id where the customer id would go; this must
                // match the rule in onActivityResult.
                if ((getIntent().getStringExtra(callingClassExtra) != null) && (getIntent().getStringExtra(callingClassExtra).equals("Prospect"))) {
                    filename = RouteControl.getRouteKey() + "_" + VisitSession.getVisitKey() + "_" +
                            getIntent().getStringExtra(prospectIdExtra) + "_" + questionId + "_" + answerIndex + ".jpg";
                }

                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(path.getPath(), filename)));
                startActivityForResult(cameraIntent, 100);
            }
        }catch (Exception ex){
            FileLogger.logException("captureImage", ex, getClass().getSimpleName());
        }
    }
    //region Get Branch Question list
    public final boolean isAndBranchEnabled(SurveyData currentItem, String depends){
        boolean enableQuestion = false;
        try {
            String[] itemDepends = AppUtils.splitData(depends, "~");
            String[] dependentResponse = new String[itemDepends.length];
            // A null dependent response, or one that is just "|", leaves dependentResponse null,
            // and then any non-empty answer to each referenced question is enough.
            if (currentItem.getDependentResponse() != null) {
                if (currentItem.getDependentResponse().contains("|") && currentItem.getDependentResponse().length() > 1) {
                    dependentResponse = AppUtils.splitData(currentItem.getDependentResponse(), "|");
                } else if (currentItem.getDependentResponse().contains("|") && currentItem.getDependentResponse().length() == 1) {
                    dependentResponse = null;
                } else {
                    // A value without "|" fills only the first slot, so only the first code is
                    // checked against it and the remaining codes fall back to any non-empty
                    // answer.
                    dependentResponse[0] = currentItem.getDependentResponse();
                }
            } else {
                dependentResponse = null;
            }
            boolean[] responseCompleted = new boolean[itemDepends.length];
            int j;
            for (int i = 0; i < itemDepends.length; i++) {
                for (j = 0; j < questions.size(); j++) {
                    // The first question whose code matches is used, and the inner loop breaks
                    // after it; a code with no matching question leaves its slot false.
                    if (itemDepends[i].equals(questions.get(j).getQuestionCode())) {
                        if (dependentResponse != null && dependentResponse[i] != null && dependentResponse[i].equals("") == false) {
                            // An expected answer may itself be a list: "^" means any listed value
                            // must appear among the answers, "~" means all must appear.
                            if (dependentResponse[i].contains("^")) {
                                if (anyAnswerMatches(dependentResponse[i], questions.get(j).getResponses())) {
                                    responseCompleted[i] = true;
                                }
                            } else if (dependentResponse[i].contains("~")) {
                                if (allAnswersMatch(dependentResponse[i], questions.get(j).getResponses())) {
                                    responseCompleted[i] = true;
                                }
                            } else {
                                if (questions.get(j).getResponses() != null) {
                                    for (int k = 0; k < questions.get(j).getResponses().size(); k++) {
                                        // Single expected value: a match against any one non-empty
                                        // response of the referenced question completes the slot.
                                        if (questions.get(j).getResponses().get(k) != null && questions.get(j).getResponses().get(k).length() > 0 && questions.get(j).getResponses().get(k).equalsIgnoreCase(dependentResponse[i])) {
                                            responseCompleted[i] = true;
                                            break;
                                        }
                                    }
                                }
                            }
                        } else {
                            // No expected answer for this slot: any non-empty response counts as
                            // complete.
                            if (questions.get(j).getResponses() != null) {
                                for (int k = 0; k < questions.get(j).getResponses().size(); k++) {
                                    if (questions.get(j).getResponses().get(k) != null && questions.get(j).getResponses().get(k).equals("") == false) {
                                        responseCompleted[i] = true;
                                        break;
                                    }
                                }
                            }
                        }
                        break;
                    }
                }
            }

            // In both branches every slot must be true; notNullCount counts the leading run of
            // true slots and stops at the first false one.
            if (currentItem.getDependentResponse().contains("|") && currentItem.getDependentResponse().length() > 1) {
                int notNullCount = 0;
                for (j = 0; j < itemDepends.length; j++) {
                    if (responseCompleted[j]) {
                        notNullCount++;
                    } else {
                        break;
                    }
                }

                if (notNullCount == itemDepends.length)
                    enableQuestion = true;
                else
                    enableQuestion = false;

                if(enableQuestion){
                    currentItem.setDisabled(false);
                }
            } else {
                // If and enabled the it should have some answers
                enableQuestion = true;
                for (int i = 0; i < itemDepends.length; i++) {
                    if (responseCompleted[i] == false) {
                        enableQuestion = false;
                        break;
                    }
                }
                if (enableQuestion) {
                    currentItem.setDisabled(false);
                }
            }
        }catch(Exception ex){
            FileLogger.logException("getANDBranchQuestionEnabled", ex, getClass().getSimpleName());
        }
        return enableQuestion;
    }

    /**
     * Returns true when every "~"-separated value equals, ignoring case, some non-empty entry in
     * answers. For example, "A~B" against [a, b, c] is true and against [A] is false. A null
     * answers list leaves every slot false, and an exception returns false.
     */
    public final boolean allAnswersMatch(String conditionAnswers, ArrayList<String> answers){
        try{
            String[] itemDepends = AppUtils.splitData(conditionAnswers, "~");
            boolean[] responseCompleted = new boolean[itemDepends.length];

            for (int i = 0; i < itemDepends.length; i++) {
                if(answers != null) {
                    for (int j = 0; j < answers.size(); j++) {
                        if (answers.get(j) != null && answers.get(j).length() > 0 && itemDepends[i].equalsIgnoreCase(answers.get(j))) {
                            responseCompleted[i] = true;
                            break;
                        }
                    }
                }
            }

            boolean allMatched = true;
            for(int i = 0; i < responseCompleted.length; i++){
                if(responseCompleted[i] == false) {
                    allMatched = false;
                    break;
                }
            }
            return allMatched;

        }catch(Exception ex){
            FileLogger.logException("getAnswersWithAND", ex, getClass().getSimpleName());
        }
        return false;
    }

    /**
     * Returns true when at least one "^"-separated value equals, ignoring case, a non-empty entry
     * in answers. For example, "A^B" against [b] is true. Scanning stops at the first value that
     * matches, and null answers or an exception give false.
     */
    public final boolean anyAnswerMatches(String conditionAnswers, ArrayList<String> answers){
        try{
            String[] itemDepends = AppUtils.splitData(conditionAnswers, "^");
            boolean[] responseCompleted = new boolean[itemDepends.length];

            for (int i = 0; i < itemDepends.length; i++) {
                if(answers != null) {
                    for (int j = 0; j < answers.size(); j++) {
                        if (answers.get(j) != null && answers.get(j).length() > 0 && itemDepends[i].equalsIgnoreCase(answers.get(j))) {
                            responseCompleted[i] = true;
                            break;
                        }
                    }
                }
                // Once one value has matched, the remaining values need not be checked, because
                // the result can no longer change.
                if(responseCompleted[i]) break;
            }

            for(int i = 0; i < responseCompleted.length; i++){
                if(responseCompleted[i]) return true;
            }

        }catch(Exception ex){
            FileLogger.logException("getAnswersWithOR", ex, getClass().getSimpleName());
        }
        return false;
    }

    /**
     * Evaluates a compound dependency whose getDependsOn is split on "|" into blocks, such as
     * "Q1^Q2|~|Q3". Single-character blocks "~" or "^" choose how the blocks combine; longer
     * blocks are evaluated as OR lists, AND lists or a plain question code. The sub-evaluations
     * may clear the disabled flag on their own, whatever the combining operator decides.
     */
    public final boolean isBarBranchEnabled(SurveyData currentItem){
        boolean bEnabled = false;
        try {
            String[] responseBlock = AppUtils.splitData(currentItem.getDependsOn(), "|");
            boolean[] responseCompleted = new boolean[responseBlock.length];
            String conditionBlock = "";

            for (int i = 0; i < responseBlock.length; i++) {
                // Operator blocks are skipped here and keep their slot false; only real conditions
                // are evaluated.
                if (responseBlock[i].length() > 1 && responseBlock[i].equals("~") == false && responseBlock[i].equals("^") == false) {
                    if (responseBlock[i].contains("^")) {
                        responseCompleted[i] = isOrBranchEnabled(currentItem, responseBlock[i]);
                    } else if (responseBlock[i].contains("~")) {
                        responseCompleted[i] = isAndBranchEnabled(currentItem, responseBlock[i]);
                    } else {
                        // A plain code block compares each non-empty response of that question to
                        // the whole dependent response with case-sensitive equals. On a match it
                        // enables the item directly and does not mark the slot.
                        for (int j = 0; j < questions.size(); j++) {
                            if (responseBlock[i].equals(questions.get(j).getQuestionCode())) {
                                if (questions.get(j).getResponses() != null) {
                                    for (int k = 0; k < questions.get(j).getResponses().size(); k++) {
                                        if (questions.get(j).getResponses().get(k) != null && questions.get(j).getResponses().get(k).length() > 0
                                                && questions.get(j).getResponses().get(k).equals(currentItem.getDependentResponse())) {
                                            currentItem.setDisabled(false);
                                            break;
                                        }
                                    }
                                }
                                break;
                            }
                        }
                    }
                } else {
                    // If several operator blocks appear, the last one read decides the
                    // combination; with none, conditionBlock stays empty and this method returns
                    // false.
                    if (responseBlock[i].length() == 1 && responseBlock[i].equals("~"))
                        conditionBlock = "~";
                    else if (responseBlock[i].length() == 1 && responseBlock[i].equals("^"))
                        conditionBlock = "^";
                }
            }

            // AND combination: the leading run of true slots must cover every block for the item
            // to be enabled.
            if (conditionBlock.equals("~")) {
                int countComplete = 0;
                for (int i = 0; i < responseCompleted.length; i++) {
                    if (responseCompleted[i])
                        countComplete++;
                    else
                        break;
                }

                if (countComplete == responseBlock.length) {
                    bEnabled = true;
                    currentItem.setDisabled(false);
                }
            } else if (conditionBlock.equals("^")) {
                for (int i = 0; i < responseCompleted.length; i++) {
                    if (responseCompleted[i]) {
                        currentItem.setDisabled(false);
                        bEnabled = true;
                        break;
                    }
                }
            }
        }catch(Exception ex){
            FileLogger.logException("getBarBranchQuestionEnabled", ex, getClass().getSimpleName());
        }
        return bEnabled;
    }

    /**
     * Recomputes the disabled flag of every question that has a dependency, in list order, using
     * the current responses. Each such question is disabled first and re-enabled only if its
     * condition holds. The checks run in the order "|" compound, "^" OR list, "~" AND list, then a
     * single code, so a dependsOn containing "|" is never read as a plain OR or AND.
     */
    public final void updateBranchQuestions() {
        SurveyData currentItem;

        try {
            for (int i = 0; i < questions.size(); i++) {
                currentItem = questions.get(i);
                if (currentItem.getDependsOn() != null && currentItem.getDependsOn().length() > 0) {

                    // The flag is reset to disabled before evaluation, so a branch whose answer
                    // was changed away becomes disabled again.
                    currentItem.setDisabled(true);

                    // With no expected answer, the question is enabled by any non-empty response
                    // to the one question named in dependsOn.
                    if (currentItem.getDependentResponse() == null || currentItem.getDependentResponse().length() <= 0) {
                        // There should be some answer
                        for (int j = 0; j < questions.size(); j++) {
                            if (currentItem.getDependsOn().equals(questions.get(j).getQuestionCode())) {
                                if (questions.get(j).getResponses() != null) {
                                    for (int k = 0; k < questions.get(j).getResponses().size(); k++) {
                                        if (questions.get(j).getResponses().get(k) != null && questions.get(j).getResponses().get(k).equals("") == false) {
                                            currentItem.setDisabled(false);
                                            break;
                                        }
                                    }
                                }
                                break;
                            }
                        }
                    } else {
                        if (currentItem.getDependsOn().contains("|")) {
                            // Possibility all cases are available
                            if (isBarBranchEnabled(currentItem)) {
                                currentItem.setDisabled(false);
                            }
                        } else if (currentItem.getDependsOn().contains("^")) {
                            if (isOrBranchEnabled(currentItem, currentItem.getDependsOn())) {
                                currentItem.setDisabled(false);
                            }
                        } else if (currentItem.getDependsOn().contains("~")) {
                            if (isAndBranchEnabled(currentItem, currentItem.getDependsOn())) {
                                currentItem.setDisabled(false);
                            }
                        } else {
                            // Single referenced code with a list of accepted answers: "^" needs
                            // any one of them, "~" needs all of them among that question's
                            // responses.
                            if (currentItem.getDependentResponse().contains("^")) {
                                for (int j = 0; j < questions.size(); j++) {
                                    if (currentItem.getDependsOn().equals(questions.get(j).getQuestionCode())) {
                                        if (anyAnswerMatches(currentItem.getDependentResponse(), questions.get(j).getResponses())) {
                                            currentItem.setDisabled(false);
                                        }
                                        break;
                                    }
                                }
                            } else if (currentItem.getDependentResponse().contains("~")) {
                                for (int j = 0; j < questions.size(); j++) {
                                    if (currentItem.getDependsOn().equals(questions.get(j).getQuestionCode())) {
                                        if (allAnswersMatch(currentItem.getDependentResponse(), questions.get(j).getResponses())) {
                                            currentItem.setDisabled(false);
                                        }
                                        break;
                                    }
                                }
                            } else {
                                // It should be equals to answer
                                for (int j = 0; j < questions.size(); j++) {
                                    // Single referenced code with one expected answer: this needs
                                    // an exact, case-sensitive match with one of its non-empty
                                    // responses.
                                    if (currentItem.getDependsOn().equals(questions.get(j).getQuestionCode())) {
                                        if (questions.get(j).getResponses() != null) {
                                            for (int k = 0; k < questions.get(j).getResponses().size(); k++) {
                                                if (questions.get(j).getResponses().get(k) != null && questions.get(j).getResponses().get(k).length() > 0
                                                        && questions.get(j).getResponses().get(k).equals(currentItem.getDependentResponse())) {
                                                    currentItem.setDisabled(false);
                                                    break;
                                                }
                                            }
                                        }
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception ex) {
            FileLogger.logException("getBranchQuestionEnabled", ex, getClass().getSimpleName());
        }
    }

    /**
     * Builds the same filename as captureImage, makes sure the SURVEY folder exists, and returns a
     * content Uri from FileProvider. The authority string must match a provider declared for the
     * app, or getUriForFile throws and null is returned. It also sets questionId and answerIndex,
     * which onActivityResult later reuses.
     */
    public final Uri getCaptureImageUri(int position) {
        Uri outputFileUri = null;

        try {
            File outputFile;

            questionId = questions.get(position).questionId;
            answerIndex = questions.get(position).questionId;
            String filename = RouteControl.getRouteKey() + "_" + VisitSession.getVisitKey() + "_" + CustomerSession.getCustomerId() + "_" + questionId + "_" + answerIndex + ".jpg";

            if ((getIntent().getStringExtra(callingClassExtra) != null) && (getIntent().getStringExtra(callingClassExtra).equals("Prospect"))) {
                filename = RouteControl.getRouteKey() + "_" + VisitSession.getVisitKey() + "_" +
                        getIntent().getStringExtra(prospectIdExtra) + "_" + questionId + "_" + answerIndex + ".jpg";
            }
            FileLogger.writeLog("captureImage filename" + filename, this.getClass().getSimpleName(), 3, "TRACE");
            File dir = getExternalFilesDir("/SURVEY/");
            if (!(dir.exists())) {
                dir.mkdir();
            }

            outputFile = new File(dir.getPath(), filename);
            outputFileUri = FileProvider.getUriForFile(SurveyV2.this, "com.evdenor.xnappsales.ulph.provider", outputFile);

            FileLogger.writeLog("captureImage File Uri" + outputFileUri, this.getClass().getSimpleName(), 3, "TRACE");

        } catch (Exception ex) {
            FileLogger.logException("getCaptureImageOutputUri", ex, getClass().getSimpleName());
        }
        return outputFileUri;
    }

    /**
     * Evaluates an OR dependency: depends is a "^"-separated list of question codes, and one
     * satisfied code is enough. Expected answers are parsed from getDependentResponse the same way
     * as in isAndBranchEnabled, so "Q1^Q2" with "Yes|No" is met when Q1 is Yes or Q2 is No. It
     * only ever clears the disabled flag.
     */
    public final boolean isOrBranchEnabled(SurveyData currentItem, String depends) {
        boolean enableQuestion = false;
        try{

            String[] itemDepends = AppUtils.splitData(depends, "^");
            String[] dependentResponse = new String[itemDepends.length];

            if(currentItem.getDependentResponse() != null) {
                if (currentItem.getDependentResponse().contains("|") && currentItem.getDependentResponse().length() > 1) {
                    dependentResponse = AppUtils.splitData(currentItem.getDependentResponse(), "|");
                } else if(currentItem.getDependentResponse().contains("|") && currentItem.getDependentResponse().length() == 1){
                    dependentResponse = null;
                } else {
                    dependentResponse[0] = currentItem.getDependentResponse();
                }
            }else{
                dependentResponse = null;
            }

            boolean[] responseCompleted = new boolean[itemDepends.length];

            for (int i = 0; i < itemDepends.length; i++) {
                for (int j = 0; j < questions.size(); j++) {
                    if (itemDepends[i].equals(questions.get(j).getQuestionCode())) {
                        // Per-slot matching mirrors the AND version: a nested "^" or "~" list, a
                        // single value compared without case, or any non-empty answer when no
                        // expected value is given.
                        if (dependentResponse != null && dependentResponse[i] != null && dependentResponse[i].equals("") == false) {
                            if (dependentResponse[i].contains("^")) {
                                if (anyAnswerMatches(dependentResponse[i], questions.get(j).getResponses())) {
                                    responseCompleted[i] = true;
                                }
                            } else if (dependentResponse[i].contains("~")) {
                                if (allAnswersMatch(dependentResponse[i], questions.get(j).getResponses())) {
                                    responseCompleted[i] = true;
                                }
                            } else {
                                if (questions.get(j).getResponses() != null) {
                                    for (int k = 0; k < questions.get(j).getResponses().size(); k++) {
                                        if (questions.get(j).getResponses().get(k) != null && questions.get(j).getResponses().get(k).length() > 0 && questions.get(j).getResponses().get(k).equalsIgnoreCase(dependentResponse[i])) {
                                            responseCompleted[i] = true;
                                            break;
                                        }
                                    }
                                }
                            }
                        } else {
                            if (questions.get(j).getResponses() != null) {
                                for (int k = 0; k < questions.get(j).getResponses().size(); k++) {
                                    if (questions.get(j).getResponses().get(k) != null && questions.get(j).getResponses().get(k).equals("") == false) {
                                        responseCompleted[i] = true;
                                        break;
                                    }
                                }
                            }
                        }
                        break;
                    }
                }
            }

            // Both branches apply the same rule: the first satisfied slot enables the question.
            if(currentItem.getDependentResponse().contains("|") && currentItem.getDependentResponse().length() > 1){
                for(int i = 0; i < itemDepends.length; i++){
                    if(responseCompleted[i]){
                        enableQuestion = true;
                        currentItem.setDisabled(false);
                        break;
                    }
                }
            }else{
                // If and enabled the it should have some answers
                for (int i = 0; i < itemDepends.length; i++) {
                    if (responseCompleted[i]) {
                        enableQuestion = true;
                        currentItem.setDisabled(false);
                        break;
                    }
                }
            }
        }catch(Exception ex){
            FileLogger.logException("getORBranchQuestionEnabled", ex, getClass().getSimpleName());
        }
        return enableQuestion;
    }

    /**
     * Opens the answer screen for one question. It is called from a list tap with this screen's
     * own list, and from onActivityResult with the list the answer screen returned. The list is
     * cloned with ArrayList.clone, which is shallow, so this.questions is a new list holding the
     * same SurveyData objects.
     */
    public final void openQuestion(int position, ArrayList<SurveyData> questions){
        try {
            this.selectedPosition = position;
            this.questions = (ArrayList)questions.clone();

            // Only positions inside the list are opened; a larger NEXT_POSITION is ignored.
            if (this.questions.size() >= position + 1) {
                // ===========================================================
                // Start open answer screen depends on answer type
                // ===========================================================
                int finalAnswerType = -1;
                // For type 1 the first stored answer's type is passed on as finalAnswerType; with
                // no stored answers the index error is caught and -1 is sent.
                if (this.questions.get(position).questionType == 1) {
                    ArrayList<SurveyAnswer> surveyAnswers = loadSurveyAnswers(this.questions.get(position).questionId);

                    try {
                        finalAnswerType = surveyAnswers.get(0).getAnswerType();
                    } catch (Exception ex) {
                        finalAnswerType = -1;
                    }
                }

                // A question opens when it is enabled, or when it is disabled but its first
                // response is present and is not the text "null".
                if (this.questions.get(position).isDisabled() == false ||
                        (this.questions.get(position).getResponses() != null
                        && this.questions.get(position).getResponses().get(0).equalsIgnoreCase("null") == false
                        && this.questions.get(position).isDisabled())) {

                    // Request codes differ by question type: 2 for type 6, 4 for type 1 and 1 for
                    // types 2 and 5. Type 4 launches nothing, and type 8 goes to the camera.
                    if (this.questions.get(position).questionType == 6 || this.questions.get(position).questionType == 4) {
                        if (this.questions.get(position).questionType == 6) {
                            Intent intent = new Intent(SurveyV2.this, SurveyAnswerActivity.class);
                            intent.putExtra("QuestionNumer", position + 1);
                            intent.putExtra("SurveyDatas", this.questions);
                            intent.putExtra("SurveyID", getIntent().getIntExtra(SurveyV2.surveyIdExtra, 0));
                            CommonMethodsV2.launchPendingIntent(SurveyV2.this, intent, 2);
                        } else {
                            int imageIndex = this.questions.get(position).questionType;
                        }
                    } else if (this.questions.get(position).questionType == 1) {
                        Intent intent = new Intent(SurveyV2.this, SurveyAnswerActivity.class);
                        intent.putExtra("SurveyID", getIntent().getIntExtra(SurveyV2.surveyIdExtra, 0));
                        intent.putExtra("QuestionNumer", position + 1);
                        intent.putExtra("finalAnswerType", finalAnswerType);
                        intent.putExtra("SurveyDatas", this.questions);
                        CommonMethodsV2.launchPendingIntent(SurveyV2.this, intent, 4);
                    } else if (this.questions.get(position).questionType == 2 || this.questions.get(position).questionType == 5) {
                        SurveyData sequence = this.questions.get(position);
                        sequence.getSequence();

                        String arrResponseItem = "";
                        // Types 2 and 5 pass the first existing response only while the question
                        // is enabled; otherwise an empty string is sent.
                        if(this.questions.get(position).isDisabled() == false) {
                            ArrayList<String> arrResponses = this.questions.get(position).getResponses();
                            if(arrResponses != null) arrResponseItem = arrResponses.get(0);
                        }

                        Intent intent = new Intent(SurveyV2.this, SurveyAnswerActivity.class);
                        intent.putExtra("QuestionNumer", position + 1);
                        intent.putExtra("arrResponseItem", arrResponseItem);
                        intent.putExtra("SurveyDatas", this.questions);
                        CommonMethodsV2.launchPendingIntent(SurveyV2.this, intent, 1);
                    } else if (this.questions.get(position).questionType == 8) {
                        // If camera permission is already granted the photo starts at once;
                        // otherwise the request uses code 2 and onRequestPermissionsResult resumes
                        // with selectedPosition.
                        if (CommonMethodsV2.checkAndRequestPermissions(SurveyV2.this, new String[]{Manifest.permission.CAMERA}, 2))
                            captureImage(position);
                    }
                }
            }
        } catch (Exception ex) {
            FileLogger.logException("listItemClick", ex, getClass().getSimpleName());
        }
    }

    /**
     * Reads the answer options of one question for the survey id in the Intent. AnswerID and
     * AnswerType are read as strings and parsed to integers, and columns are looked up by name.
     * With no rows the list is empty; an exception returns whatever rows were already added.
     */
    public final ArrayList<SurveyAnswer> loadSurveyAnswers(int questionId) {

        ArrayList<SurveyAnswer> surveyAnswers = new ArrayList<SurveyAnswer>();
        Cursor surveyAnswersCursor = null;

        try {
            SurveyRepository surveyRepository = new SurveyRepository(this);
            surveyRepository.setSurveyId(getIntent().getIntExtra(surveyIdExtra, 0));
            surveyAnswersCursor = surveyRepository.getSurveyAnswers(questionId);

            if (surveyAnswersCursor != null) {
                if (surveyAnswersCursor.moveToFirst()) {
                    do {
                        SurveyAnswer surveyAnswer = new SurveyAnswer();
                        surveyAnswer.setAnswerId(Integer.valueOf(surveyAnswersCursor.getString(surveyAnswersCursor.getColumnIndex("AnswerID"))));
                        surveyAnswer.setTitle2(surveyAnswersCursor.getString(surveyAnswersCursor.getColumnIndex("AnswerTitle")));
                        surveyAnswer.setAnswerType(Integer.valueOf(surveyAnswersCursor.getString(surveyAnswersCursor.getColumnIndex("AnswerType"))));
                        surveyAnswer.setScore(surveyAnswersCursor.getFloat(surveyAnswersCursor.getColumnIndex("AnswerScore")));
                        surveyAnswer.setWeightage(surveyAnswersCursor.getInt(surveyAnswersCursor.getColumnIndex("AnswerWeightage")));
                        surveyAnswers.add(surveyAnswer);

                    } while (surveyAnswersCursor.moveToNext());
                }

                // The cursor is closed after the loop whenever it was returned.
                surveyAnswersCursor.close();
            }
        } catch (Exception ex) {
            FileLogger.logException("loadSurveyAnswer", ex, getClass().getSimpleName());
        }

        return surveyAnswers;
    }

    /**
     * Camera result 100 with RESULT_OK records the photo; every other request code or result is
     * treated as an answer screen returning the updated list and the next position to open.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            if (requestCode == 100 && resultCode == RESULT_OK) {
                // The flag is set as soon as the camera reports success, even if the file check
                // below then fails.
                captured = true;
                File fileDir = getExternalFilesDir("/SURVEY/");

                if (!(fileDir.exists())) fileDir.mkdir();

                // The filename is rebuilt from questionId and answerIndex as the camera launch
                // left them; this rule must stay identical to captureImage and getCaptureImageUri.
                String filename = RouteControl.getRouteKey() + "_" + VisitSession.getVisitKey() + "_" + CustomerSession.getCustomerId() + "_" + questionId + "_" + answerIndex + ".jpg";
                if ((getIntent().getStringExtra(callingClassExtra) != null)
                        && (getIntent().getStringExtra(callingClassExtra).equals("Prospect"))) {
                    filename = RouteControl.getRouteKey() + "_" + VisitSession.getVisitKey()
                            + "_" + getIntent().getStringExtra(prospectIdExtra) + "_" + questionId + "_" + answerIndex + ".jpg";
                }

                File fileName = new File(fileDir.getPath(), filename);

                // Only an existing file is recorded, and it replaces the selected question's
                // responses with a one-element list holding the full path.
                if (fileName.exists()) {
                    String completePath = fileDir.getPath() + "/" + filename;
                    ArrayList<String> capturedImagePaths = new ArrayList<>();
                    capturedImagePaths.add(completePath);

                    questions.get(selectedPosition).setResponses(capturedImagePaths);
                }
            }else {
                // NEXT_POSITION defaults to 0, and openQuestion then takes over the returned list
                // and opens that row.
                int nextPosition = data.getIntExtra("NEXT_POSITION", 0);
                ArrayList<SurveyData> updatedSurvey = (ArrayList<SurveyData>) data.getSerializableExtra("SurveyDatas");

                openQuestion(nextPosition, updatedSurvey);
            }

            // The adapter gets the current list, which in the answer-screen case is the copy
            // openQuestion just made.
            adapter.setQuestions(questions);
        } catch (Exception ex) {
            FileLogger.logException("onActivityResult", ex, getClass().getSimpleName());
        }
    }

    /**
     * Loads the recommended score and the questions for the survey id in the Intent, binds them to
     * the list, and sends throttled row taps to openQuestion. It must run before any save or tap,
     * because every other method reads questions.
     */
    public final void loadSurveyQuestions(){
        try {
            surveyType = getIntent().getIntExtra(surveyTypeExtra, 0);

            surveyList = (ListView)findViewById(R.id.lvSurveyQuestions);

            SurveyRepository surveyRepository = new SurveyRepository(this);
            recommendedScore = surveyRepository.getRecommendScore(getIntent().getIntExtra(surveyIdExtra, 0));
            SurveyLoader surveyLoader = new SurveyLoader(this);
            questions = surveyLoader.loadSurveyQuestions(true, getIntent().getIntExtra(surveyIdExtra, 0)); // each question with its stored answer, as the answer screens read it

            adapter = new SurveyQuestionAdapter(this, questions);
            surveyList.setAdapter(adapter);

            // The throttled listener is used for row taps; taps go through the static bridge with
            // this instance's current list.
            surveyList.setOnItemClickListener(new ThrottledItemClickListener() {
                @Override
                public void onThrottledItemClick(AdapterView<?> parent, View view, int position, long id) {
                    handleQuestionClick(SurveyV2.this, position, getQuestions(SurveyV2.this));
                }
            });
        }catch (Exception ex) {
            FileLogger.logException("loadSurveyQuestions", ex, getClass().getSimpleName());
        }
    }

    /**
     * Sets up the screen, but only if AppUtils does not report an instance already loaded;
     * autostart marks the photo requirement as met before the questions load.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // For a Prospect caller the loaded marker is cleared first so the check below lets this
        // launch through. The default result is also set to cancelled, so leaving without saving
        // reports RESULT_CANCELED.
        if ((getIntent().getStringExtra(callingClassExtra) != null) && (getIntent().getStringExtra(callingClassExtra).equals("Prospect"))) {
            AppUtils.clearActivityLoaded(this, "Survey - onDestroy");
            this.setResult(Activity.RESULT_CANCELED);
        }

        // If checkAndMarkActivityLoaded returns true, this instance finishes before any layout is
        // set.
        if(AppUtils.checkAndMarkActivityLoaded(this)){
            finish();
            return;
        }

        setContentView(R.layout.activity_survey_v2);

        // The toolbar shows item_next, which onCustomMenuItemClick turns into a save.
        setupToolbars(true, true, true, false, false, new int[] {R.id.item_next}, new int[] {}, getString(R.string.AdvList_Survey));

        // ===================================================================
        // Start Autostart functionality
        // ===================================================================
        if (getIntent().getBooleanExtra(autoStartExtra, false)) {
            // Autostart counts as captured, so Prospect and PerfectStore saves skip the photo
            // requirement.
            captured = true;
            autoStarted = true;
        }
        // ===================================================================
        // End autostart functionality
        // ===================================================================

        loadSurveyQuestions();
    }

    @Override
    public void onDestroy() {
        // Clears the loaded marker so a later launch is not finished immediately by onCreate.
        AppUtils.clearActivityLoaded(this, "SurveyV2 - onDestroy");
        super.onDestroy();
    }

    /**
     * Request code 2 is the camera permission asked for in openQuestion; when granted, the photo
     * resumes for selectedPosition, and a denial does nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        try {
            if (grantResults.length > 0) {
                // To capture photo - request code will be 2
                if (requestCode == 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    captureImage(selectedPosition);
                }
            }
        } catch (Exception ex) {
            FileLogger.logException("onRequestPermissionsResult", ex, getClass().getName());
        }
    }

    /**
     * Shows a modal prompt with one OK button that only closes the dialog; callers return
     * afterwards and leave the screen as it was.
     */
    public final void showAlert(String message) {
        new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle(getString(R.string.Msg_Prompt)).setMessage(message)
                .setPositiveButton(getString(R.string.Msg_Ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                }).show();
    }

    /**
     * Lists every enabled mandatory question whose responses are null, empty, or contain any null
     * or empty entry. The numbering counts only listed questions, so gaps at list rows 3 and 7
     * give "1. <text>\n2. <text>\n" followed by the mandatory message. It returns an empty string
     * when nothing is missing or an exception occurs before anything is added.
     */
    public final String validateMandatoryAnswers(ArrayList<SurveyData> surveyQuestions) {
        String arrEmptyQuestions = "";
        SurveyData clsSurveyData;
        int questionNumber = 1;
        try {
            for (int i = 0; i < surveyQuestions.size(); i++) {
                clsSurveyData = surveyQuestions.get(i);
                // Disabled questions are never reported, which is why the branch flags matter for
                // this check.
                if (clsSurveyData.isDisabled() == false) {
                    if (clsSurveyData.getResponses() != null) {
                        if (clsSurveyData.getResponses().size() != 0) {
                            boolean allNotEmpty = true;
                            for (int j = 0; j < clsSurveyData.getResponses().size(); j++) {
                                if (clsSurveyData.getResponses().get(j) != null) {
                                    if (clsSurveyData.getResponses().get(j).length() == 0) {
                                        allNotEmpty = false;
                                    }
                                } else {
                                    allNotEmpty = false;
                                }
                            }
                            if (allNotEmpty == false) {
                                if (clsSurveyData.getMandatory() == 1) {
                                    arrEmptyQuestions = arrEmptyQuestions
                                            + questionNumber
                                            + ". " + clsSurveyData.getQuestionText()
                                            + "\n";
                                    questionNumber++;
                                }
                            }
                        } else {
                            if (clsSurveyData.getMandatory() == 1) {
                                arrEmptyQuestions = arrEmptyQuestions
                                        + questionNumber + ". "
                                        + clsSurveyData.getQuestionText() + "\n";
                                questionNumber++;
                            }
                        }
                    } else {
                        if (clsSurveyData.getMandatory() == 1) {
                            arrEmptyQuestions = arrEmptyQuestions
                                    + questionNumber + ". "
                                    + clsSurveyData.getQuestionText() + "\n";
                            questionNumber++;
                        }
                    }
                }
            }

            if (arrEmptyQuestions.length() > 0) {
                arrEmptyQuestions = arrEmptyQuestions
                        + getString(R.string.Msg_Survey_Mandatory);
            }
        } catch (Exception ex) {
            FileLogger.logException("validateMandatoryAnswers", ex, getClass().getSimpleName());
        }

        return arrEmptyQuestions;
    }

    /**
     * For input type 3 questions whose min and max differ, each non-empty response must parse as
     * an integer within the inclusive range. With min 1 and max 10, "11" and "abc" fail, "10"
     * passes and "" is skipped. Equal min and max turns the check off, and the first failure
     * returns its message.
     */
    public final String validateMinMax(ArrayList<SurveyData> surveyQuestions) {
        SurveyData clsSurveyData;
        try {
            for (int i = 0; i < surveyQuestions.size(); i++) {

                clsSurveyData = surveyQuestions.get(i);

                if (clsSurveyData.getInputType() == 3 && clsSurveyData.getResponses() != null) {

                    for (String value : clsSurveyData.getResponses()) {
                        if (clsSurveyData.getMinValue() != clsSurveyData.getMaxValue() && value != null && value.length() > 0) {
                            if (!isInteger(value) || Integer.valueOf(value) < clsSurveyData.getMinValue() || Integer.valueOf(value) > clsSurveyData.getMaxValue()) {
                                return getString(R.string.Msg_AnswerFor) + ": " + clsSurveyData.getQuestionText() + " "
                                        + getString(R.string.Msg_ValueInbetween) + " " + clsSurveyData.getMinValue()
                                        + " " + getString(R.string.Msg_And) + " " + clsSurveyData.getMaxValue();
                            }
                        }
                    }
                }
            }
        } catch (Exception ex) {
            FileLogger.logException("validateMinMax", ex, getClass().getSimpleName());
        }
        // An empty string means every value passed; it is also returned after a logged exception.
        return "";
    }

    /**
     * parseInt accepts an optional sign and digits only, so "12.5", " 5" and values beyond int
     * range return false.
     */
    private static boolean isInteger(String value) {
        try {
            Integer.parseInt(value);
            return true;
        } catch (NumberFormatException ex) {
            return false;
        }
    }

    /**
     * Holds one answer option read by loadSurveyAnswers. openQuestion uses only its answer type,
     * taken from the first option.
     */
    public static class SurveyAnswer implements Comparable<Survey.SurveyAnswer> {


        public String title = "";
        public int weightage, answerId, answerType;
        public float score;


        public int getAnswerId() {
            return answerId;
        }

        public float getScore() {
            return score;
        }

        public String getTitle() {
            return title;
        }

        public int getAnswerType() {
            return answerType;
        }

        public void setAnswerId(int answerId) {
            this.answerId = answerId;
        }

        public void setScore(float score) {
            this.score = score;
        }

        /**
         * Sets the title field despite the method name; loadSurveyAnswers fills it from the
         * AnswerTitle column.
         */
        public void setTitle2(String title) {
            this.title = title;
        }

        public void setAnswerType(int answerType) {
            this.answerType = answerType;
        }

        public void setWeightage(int weightage) {
            this.weightage = weightage;
        }

        /**
         * Subtracts this answer's weightage from the other's, so a natural-order sort puts heavier
         * answers first: weightage 5 sorts before 3 because comparing 5 against 3 gives -2.
         */
        @Override
        public int compareTo(Survey.SurveyAnswer answerItem) {
            return answerItem.getWeightage() - this.weightage;
        }
    }
}
