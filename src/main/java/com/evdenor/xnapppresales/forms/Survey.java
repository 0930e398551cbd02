/*
 * Shows a survey as an expandable list of questions and collects answers through inline edit
 * fields, choice dialogs, a two-option toggle, barcode scans and camera captures, then saves them
 * through SurveyRepository after validation and a confirmation. loadSurveyData reads the questions
 * into the shared surveyData list, which the adapter, the dialogs and onActivityResult all read
 * and write by row position. After an answer changes, updateBranchQuestions re-evaluates each
 * row's rule strings against the current answers and sets that row's enabled flag, and
 * notifyDataSetChanged redraws the list. Scans and captures finish asynchronously, so
 * currentPosition and the capture id fields must be set before the scanner or camera starts;
 * onActivityResult uses them to write the result to the right row. Saving runs validateMinMax,
 * then validateMandatoryAnswers, then asks for confirmation, and the calling-class extra decides
 * whether unchanged data may be saved and which result is returned.
 */
package com.evdenor.xnapppresales.forms;

import app.data.CustomerSession;
import app.data.LocationConfig;
import app.data.RouteControl;
import app.data.SurveyRepository;
import app.data.VisitSession;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnGroupClickListener;
import android.widget.ExpandableListView.OnGroupCollapseListener;
import android.widget.ExpandableListView.OnGroupExpandListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.evdenor.xnapppresales.adapter.ContinuousCaptureActivity;
import com.evdenor.xnapppresales.common.SurveyData;
import com.evdenor.xnappsales.ulph.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import app.ui.BaseExpandableAdapter;

import app.util.AppUtils;
import app.util.CommonMethodsV2;
import app.util.FileLogger;

/**
 * Activity that owns all survey state; the adapter, the text watchers and the dialog listeners are
 * inner classes, so they read and write these fields directly rather than through copies.
 */
public class Survey extends XnappBaseActivity {

    /**
     * Names of launch intent extras. The callingClass value selects the Prospect, PerfectStore or
     * default save flow in saveResponses, and a Prospect launch also uses the prospectId extra in
     * capture file names and when saving responses.
     */
    public static String surveyIdKey = "surveyId";
    public static String surveyTypeKey = "surveyType";
    public static String prospectIdKey = "prospectId";
    public static String callingClassKey = "callingClass";
    /**
     * Used as the name of a boolean extra, not as a value: when the extra named "false" is true,
     * onCreate marks the data as changed and loadSurveyData pre-fills every question with its
     * stored response.
     */
    public static String falseText = "false";


    /**
     * Created in loadSurveyData; the dialogs, toggles and onActivityResult call
     * notifyDataSetChanged on it, so none of them may run before the list has been built.
     */
    public BaseExpandableAdapter surveyAdapter;
    /**
     * Group position of the one expanded question, or -1 before the first expand; the expand
     * listener reads it to collapse the previous group.
     */
    public int expandedGroup = -1;

    /**
     * Row list shared by the adapter, the dialogs, the branch rules and saving, always addressed
     * by group position. The adapter constructor replaces this empty list with the one
     * loadSurveyData builds.
     */
    public ArrayList<SurveyData> surveyData = new ArrayList<SurveyData>();
    public ExpandableListView expandableList;
    /**
     * Row that the next barcode scan, camera capture or camera permission result is written to;
     * the barcode and image row click listeners set it before launching anything.
     */
    public int currentPosition = -1;
    /**
     * Survey and question ids of the row being photographed, kept so onActivityResult can rebuild
     * the same file name once the camera returns.
     */
    public int captureSurveyId;
    public int captureQuestionId;
    /**
     * Set by any answer entry or by the "false" launch extra; the Prospect and PerfectStore save
     * flows refuse to save while it is false.
     */
    public boolean dataChanged = false;
    public int surveyType;
    public boolean preFilled = false;
    /**
     * The threshold is read from the repository in loadSurveyData; scoreSum collects first answer
     * scores for the recommendation check after a Prospect save of survey type 5.
     */
    public float recommendThreshold = 0, scoreSum = 0;
    /**
     * Labels of the number range dialog, rebuilt on every showNumberRangeDialog call and read back
     * by that dialog's click listener.
     */
    public String[] choiceLabels;

    /**
     * One answer option of a question as read by loadAnswers; when it is chosen, its title, id and
     * score are copied into the row's parallel answer lists, and its weightage drives header
     * question scoring.
     */
    public class SurveyAnswer implements Comparable<SurveyAnswer> {

        public String answerTitle = "";
        public int answerId;
        public int answerType;
        public float score;
        public int weightage;

        public int getAnswerId() {
            return answerId;
        }

        public float getScore() {
            return score;
        }

        public int getWeightage() {
            return weightage;
        }

        public void setAnswerId(int answerId) {
            this.answerId = answerId;
        }

        public void setScore(float score) {
            this.score = score;
        }

        public void setWeightage(int weightage) {
            this.weightage = weightage;

        }

        public String getAnswerTitle() {
            return answerTitle;
        }

        public int getAnswerType() {
            return answerType;
        }

        public void setAnswerTitle(String answerTitle) {
            this.answerTitle = answerTitle;
        }

        public void setAnswerType(int answerType) {
            this.answerType = answerType;
        }

        /**
         * Orders options by weightage from high to low by returning the other weightage minus this
         * one, so weightages 3, 10 and 5 sort to 10, 5, 3. updateHeaderQuestion relies on this
         * order to find the highest band the summed weightage reaches.
         */
        @Override
        public int compareTo(SurveyAnswer o) {
            int compareage = o.getWeightage();
            return compareage - this.weightage;
        }
    }

    /**
     * View references of one question row, built once per inflated row view and cached in its tag
     * so recycled rows skip the lookups. getGroupView stores the current one in the adapter's
     * holder field.
     */
    public class SurveyRowHolder {
        public TextView serialNo;
        public TextView questionText;
        public LinearLayout titleLayout;
        public LinearLayout answerLayout;
        public TextView answerText;
        public LinearLayout separator;
        public ImageView capturedImage;
        public ImageView icon;
        public EditText remarkEdit;
        public LinearLayout remarksLayout;
    }

    /**
     * Sets up the screen in a fixed order: result and loaded-mark handling, layout, toolbar, title
     * column, launch flags, then question loading.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // A Prospect launch clears the loaded mark before the check below runs and sets a
        // cancelled result up front, so the caller sees RESULT_CANCELED unless a later confirmed
        // save sets RESULT_OK.
        if (getIntent().getStringExtra(callingClassKey) != null && getIntent().getStringExtra(callingClassKey).equals("Prospect")) {
            AppUtils.clearActivityLoaded(this, "Survey - onDestroy");
            setResult(Activity.RESULT_CANCELED);
        }


        // When the utility reports this activity as already marked loaded, the instance finishes
        // before any layout is set; onDestroy clears the mark again.
        if (AppUtils.checkAndMarkActivityLoaded(this)) {
            this.finish();
            return;
        }


        setContentView(R.layout.survey_layout);

        // The toolbar gets one custom menu item, the next action, which onCustomMenuItemClick
        // turns into saveResponses.
        int[] customMenuIds = new int[]{R.id.item_next};

        setupToolbars(true, true, true, false, false, customMenuIds, new int[]{}, getString(R.string.AdvList_Survey));


        // Must follow setContentView because it looks up the header title view in that layout.
        adjustTitleWeight();

        // Must run before loadSurveyData, which reads preFilled while building each row.
        if (getIntent().getBooleanExtra(falseText, false)) {
            dataChanged = true;
            preFilled = true;
        }

        loadSurveyData();
    }

    /**
     * Returns true only for the next item, which starts validation and the save flow; any other
     * item is reported as not handled.
     */
    @Override
    public boolean onCustomMenuItemClick(MenuItem item) {
        boolean result = false;

        if (item.getItemId() == R.id.item_next) {
            result = true;
            saveResponses();
        }

        return result;
    }

    /**
     * Back asks for confirmation before leaving with RESULT_CANCELED; the repeat count check keeps
     * a held key from opening more than one dialog.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {

            new AlertDialog.Builder(this)
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setTitle(getString(R.string.Msg_Prompt))
                    .setMessage(getString(R.string.Msg_DoUWantGoBack))
                    .setPositiveButton(getString(R.string.Msg_Yes),
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    FileLogger.writeLog("Go Back - Yes clicked", getClass().getSimpleName(), 3, "NAV");
                                    ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
                                    // The pressed button was disabled first, so further taps while
                                    // the dialog closes do not repeat the result and finish calls.
                                    setResult(Activity.RESULT_CANCELED);
                                    finish();
                                }
                            })
                    .setNegativeButton(getString(R.string.Msg_No),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    FileLogger.writeLog("Go Back - No clicked", getClass().getSimpleName(), 3, "NAV");
                                    ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_NEGATIVE).setEnabled(false);
                                    dialog.dismiss();
                                }
                            }).show();

            return true;

        } else if ((keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP)) {
            // Either volume key opens the barcode scanner and is consumed, so the volume does not
            // change. This path does not set currentPosition, so the scan result goes to whichever
            // row it last pointed at.
            openBarcodeScanner();
            return true;
        }

        // Every other key is reported as not handled.
        return false;
    }

    /**
     * Evaluates a question rule made of '|' separated pieces. A piece containing '^' goes to
     * isOrBranchEnabled and one containing '~' to isAndBranchEnabled, both given the whole answer
     * rule; a bare question code sets the flag to false directly when that question has an answer
     * equal to the whole answer rule, without marking its slot. Pieces that are exactly "~" or "^"
     * choose how the slots combine, and the last one seen wins. Returns true, and sets the flag to
     * false, only when that combination holds; an exception is logged and returns false.
     */
    public final boolean isBarBranchEnabled(SurveyData surveyData1) {
        boolean enableCheck = false;

        try {
            String[] splitBarQuestion = AppUtils.splitData(surveyData1.getQuestionRules(), "|");

            // One slot per piece, in piece order, each starting false; only the OR and AND helper
            // results are written into them.
            boolean[] questionEnabled = new boolean[splitBarQuestion.length];
            String keyCompare = "";

            for (int question = 0; question < splitBarQuestion.length; question++) {
                // A piece shorter than two characters is never evaluated as a question code; only
                // the bare operators have an effect, in the else branch.
                if (splitBarQuestion[question].length() > 1 && !splitBarQuestion[question].equals("~") && !splitBarQuestion[question].equals("^")) {
                    if (splitBarQuestion[question].contains("^")) {
                        questionEnabled[question] = isOrBranchEnabled(surveyData1, splitBarQuestion[question]);
                    } else if (splitBarQuestion[question].contains("~")) {
                        questionEnabled[question] = isAndBranchEnabled(surveyData1, splitBarQuestion[question]);
                    } else {
                        // Linear search for the question whose code equals the piece; only the
                        // first match counts, hence the break once it is handled.
                        for (int surveyResCount = 0; surveyResCount < surveyData.size(); surveyResCount++) {
                            if (splitBarQuestion[question].equals(surveyData.get(surveyResCount).getQuestionCode())) {
                                if (surveyData.get(surveyResCount).getAnswers() != null) {
                                    for (int ques = 0; ques < surveyData.get(surveyResCount).getAnswers().size(); ques++) {
                                        String answer = surveyData.get(surveyResCount).getAnswers().get(ques);
                                        if (answer != null && answer.length() > 0) {
                                            // Case-sensitive comparison against the whole answer
                                            // rule, unlike the helpers, which compare ignoring
                                            // case.
                                            if (answer.equals(surveyData1.getAnswersRules())) {
                                                surveyData1.setEnabled(false);
                                                break;
                                            }
                                        }
                                    }
                                }
                                break;
                            }
                        }
                    }
                } else {
                    if (splitBarQuestion[question].length() == 1 && splitBarQuestion[question].equals("~"))
                        keyCompare = "~";
                    else if (splitBarQuestion[question].length() == 1 && splitBarQuestion[question].equals("^"))
                        keyCompare = "^";
                }
            }

            // With a '~' separator every slot must be true; with '^' one true slot is enough; with
            // neither, the result stays false even if a bare-code piece already set the flag.
            if (keyCompare.equals("~")) {
                boolean tempCheck = true;
                for (int i = 0; i < questionEnabled.length; i++) {
                    boolean condition = questionEnabled[i];
                    if (!condition) {
                        tempCheck = false;
                        break;
                    }
                }

                if (tempCheck) {
                    enableCheck = true;
                    surveyData1.setEnabled(false);
                }
            } else if (keyCompare.equals("^")) {
                for (boolean condition : questionEnabled) {
                    if (condition) {
                        enableCheck = true;
                        surveyData1.setEnabled(false);
                        break;
                    }
                }
            }

        } catch (Exception ex) {
            FileLogger.logException("getBarBranchQuestionEnabled", ex, getClass().getSimpleName());
        }

        return enableCheck;
    }

    /**
     * Checks whether every question code in a '~' joined rule meets its expected answer. The
     * answer rule is split on '|' and paired with the codes by index, so codes "A~B" with answer
     * rule "Yes|No" expect "Yes" for A and "No" for B. An answer rule without '|' becomes the
     * expectation of the first code only. When all codes are met the flag is set to false and true
     * is returned; a code with no matching question leaves its slot false, and exceptions are
     * logged and return false.
     */
    public final boolean isAndBranchEnabled(SurveyData surveyData1, String split) {
        boolean enableCheck = false;

        try {
            String[] splitAndQuestion = AppUtils.splitData(split, "~");
            String[] splitAnswers = new String[splitAndQuestion.length];

            // A null answer rule or a lone "|" gives no expectations, so every code then only
            // needs some non-empty answer.
            if (surveyData1.getAnswersRules() == null)
                splitAnswers = null;
            else if (surveyData1.getAnswersRules().contains("|") && surveyData1.getAnswersRules().length() > 1)
                splitAnswers = AppUtils.splitData(surveyData1.getAnswersRules(), "|");
            else if (surveyData1.getAnswersRules().contains("|") && surveyData1.getAnswersRules().length() == 1)
                splitAnswers = null;
            else
                splitAnswers[0] = surveyData1.getAnswersRules();


            boolean[] questionEnabled = new boolean[splitAndQuestion.length];
            for (int count = 0; count < splitAndQuestion.length; count++) {
                for (int resCount = 0; resCount < surveyData.size(); resCount++) {
                    if (splitAndQuestion[count].equals(surveyData.get(resCount).getQuestionCode())) {
                        // No expected answer for this code: any non-empty answer of the matched
                        // question satisfies it.
                        if (splitAnswers == null || splitAnswers[count] == null || splitAnswers[count].equals("")) {
                            if (surveyData.get(resCount).getAnswers() != null) {
                                for (String answer : surveyData.get(resCount).getAnswers()) {
                                    if (answer != null && !answer.equals("")) {
                                        questionEnabled[count] = true;
                                        break;
                                    }
                                }
                            }
                        } else {
                            // An expected entry can itself hold '^' (any of the listed values) or
                            // '~' (all of them), which the matchers handle; otherwise one
                            // non-empty answer must equal it ignoring case.
                            if (splitAnswers[count].contains("^")) {
                                if (matchAnyAnswer(splitAnswers[count], surveyData.get(resCount).getAnswers())) {
                                    questionEnabled[count] = true;
                                }
                            } else if (splitAnswers[count].contains("~")) {
                                if (matchAllAnswers(splitAnswers[count], surveyData.get(resCount).getAnswers())) {
                                    questionEnabled[count] = true;
                                }
                            } else {
                                if (surveyData.get(resCount).getAnswers() != null) {
                                    for (int ans = 0; ans < surveyData.get(resCount).getAnswers().size(); ans++) {
                                        String answer = surveyData.get(resCount).getAnswers().get(ans);
                                        if (answer != null && answer.length() > 0)
                                            if (answer.equalsIgnoreCase(splitAnswers[count])) {
                                                questionEnabled[count] = true;
                                                break;
                                            }
                                    }
                                }
                            }
                        }
                        // Only the first question with this code is considered.
                        break;
                    }
                }
            }
            // Every slot must be true for the flag to be cleared. Callers in this file pass only
            // rows whose answer rule is non-empty, so the rule is not null at this point.
            if (surveyData1.getAnswersRules().contains("|") && surveyData1.getAnswersRules().length() > 1) {
                boolean result = true;
                for (boolean condition : questionEnabled) {
                    if (!condition) {
                        result = false;
                        break;
                    }
                }

                if (result) {
                    enableCheck = true;
                    surveyData1.setEnabled(false);
                }
            } else {
                boolean result = true;
                for (boolean condition : questionEnabled) {
                    if (!condition) {
                        result = false;
                        break;
                    }
                }

                if (result) {
                    enableCheck = true;
                    surveyData1.setEnabled(false);
                }
            }
        } catch (Exception ex) {
            FileLogger.logException("getANDBranchQuestionEnabled", ex, getClass().getSimpleName());
        }
        return enableCheck;
    }

    /**
     * Returns true when every '~' separated value equals, ignoring case, at least one non-empty
     * entry of the answer list. For "Red~Blue" with answers [blue, red, green] both slots are set
     * and the result is true. A null answer list leaves all slots false and gives false, and
     * exceptions are logged and give false.
     */
    public final boolean matchAllAnswers(String question, ArrayList<String> answer) {
        try {
            String[] splitQuestion = AppUtils.splitData(question, "~");
            boolean[] questionEnabled = new boolean[splitQuestion.length];

            for (int count = 0; count < splitQuestion.length; count++) {
                if (answer != null)
                    for (int ans = 0; ans < answer.size(); ans++) {
                        if (answer.get(ans) != null && answer.get(ans).length() > 0) {
                            if (splitQuestion[count].equalsIgnoreCase(answer.get(ans))) {
                                questionEnabled[count] = true;
                                break;
                            }
                        }
                    }
            }
            for (boolean condition : questionEnabled) {
                if (!condition)
                    return false;
            }
            return true;
        } catch (Exception ex) {
            FileLogger.logException("getAnswersWithAND", ex, getClass().getSimpleName());
        }
        return false;
    }

    /**
     * Same per-code evaluation as isAndBranchEnabled, but the codes are joined by '^' and one
     * satisfied code is enough. With codes "A^B" and answer rule "Yes|No", A answered "yes" alone
     * makes the result true, because matching ignores case.
     */
    public final boolean isOrBranchEnabled(SurveyData surveyData1, String split) {
        boolean enableCheck = false;

        try {
            String[] splitOrQuestion = AppUtils.splitData(split, "^");
            String[] splitAnswers = new String[splitOrQuestion.length];

            if (surveyData1.getAnswersRules() == null)
                splitAnswers = null;
            else if (surveyData1.getAnswersRules().contains("|") && surveyData1.getAnswersRules().length() > 1)
                splitAnswers = AppUtils.splitData(surveyData1.getAnswersRules(), "|");
            else if (surveyData1.getAnswersRules().contains("|") && surveyData1.getAnswersRules().length() == 1)
                splitAnswers = null;
            else
                splitAnswers[0] = surveyData1.getAnswersRules();


            boolean[] questionEnabled = new boolean[splitOrQuestion.length];

            for (int count = 0; count < splitOrQuestion.length; count++) {
                for (int resContcount = 0; resContcount < surveyData.size(); resContcount++) {
                    if (splitOrQuestion[count].equals(surveyData.get(resContcount).getQuestionCode())) {

                        // No expected answer for this code: any non-empty answer of the matched
                        // question satisfies it.
                        if (splitAnswers == null || splitAnswers[count] == null || splitAnswers[count].equals("")) {

                            if (surveyData.get(resContcount).getAnswers() != null) {
                                for (String answer : surveyData.get(resContcount).getAnswers()) {
                                    if (answer != null && !answer.equals("")) {
                                        questionEnabled[count] = true;
                                        break;
                                    }
                                }
                            }
                        } else {

                            // A nested '^' or '~' list in the expected entry is delegated to the
                            // matchers; a plain value needs an equal answer ignoring case.
                            if (splitAnswers[count].contains("^")) {
                                if (matchAnyAnswer(splitAnswers[count], surveyData.get(resContcount).getAnswers())) {
                                    questionEnabled[count] = true;
                                }

                            } else if (splitAnswers[count].contains("~")) {
                                if (matchAllAnswers(splitAnswers[count], surveyData.get(resContcount).getAnswers())) {
                                    questionEnabled[count] = true;
                                }
                            } else {

                                if (surveyData.get(resContcount).getAnswers() != null) {
                                    for (int ans = 0; ans < surveyData.get(resContcount).getAnswers().size(); ans++) {
                                        String answer = surveyData.get(resContcount).getAnswers().get(ans);
                                        if (answer != null && answer.length() > 0)
                                            if (answer.equalsIgnoreCase(splitAnswers[count])) {
                                                questionEnabled[count] = true;
                                                break;
                                            }
                                    }
                                }
                            }
                        }
                        break;
                    }
                }
            }

            // Either branch clears the flag and returns true on the first satisfied code; no
            // satisfied code leaves the flag untouched.
            if (surveyData1.getAnswersRules().contains("|") && surveyData1.getAnswersRules().length() > 1) {
                for (boolean condition : questionEnabled) {
                    if (condition) {
                        enableCheck = true;
                        surveyData1.setEnabled(false);
                        break;
                    }
                }
            } else {
                for (boolean condition : questionEnabled) {
                    if (condition) {
                        enableCheck = true;
                        surveyData1.setEnabled(false);
                        break;
                    }
                }
            }
        } catch (Exception ex) {
            FileLogger.logException("getORBranchQuestionEnabled", ex, getClass().getSimpleName());
        }
        return enableCheck;
    }

    /**
     * Returns true as soon as one '^' separated value equals, ignoring case, a non-empty answer
     * entry; for "Red^Blue" with answers [green, BLUE] the second value hits. A null answer list
     * or an exception gives false.
     */
    public final boolean matchAnyAnswer(String question, ArrayList<String> answer) {
        boolean canRun = false;
        try {
            String[] splitQuestion = AppUtils.splitData(question, "^");
            boolean[] questionEnabled = new boolean[splitQuestion.length];


            for (int count = 0; count < splitQuestion.length; count++) {
                if (answer != null)
                    for (int ans = 0; ans < answer.size(); ans++) {
                        if (answer.get(ans) != null && answer.get(ans).length() > 0) {
                            if (splitQuestion[count].equalsIgnoreCase(answer.get(ans))) {
                                questionEnabled[count] = true;
                                break;
                            }
                        }
                    }

                // Stops scanning values after the first hit, since one match decides the result.
                if (questionEnabled[count])
                    break;
            }

            for (boolean condition : questionEnabled) {
                if (condition)
                    return true;
            }

        } catch (Exception ex) {
            FileLogger.logException("getAnswersWithOR", ex, getClass().getSimpleName());
        }
        return canRun;
    }

    /**
     * Recomputes the enabled flag of every row that has a question rule from the current answers.
     * Each ruled row is first set to true and then set to false when its rule is met, so the
     * outcome depends only on answers present now, not on earlier evaluations. Runs after every
     * dialog answer, scan, capture, toggle and group collapse, and from getGroupView. The checks
     * are ordered so that rules containing '|' go to the compound handler even when they also
     * contain '^' or '~'.
     */
    public final void updateBranchQuestions() {

        try {
            for (int count = 0; count < surveyData.size(); count++) {

                SurveyData k = surveyData.get(count);
                // Rows without a question rule are skipped and keep whatever flag they had.
                if (k.getQuestionRules() == null || k.questionRules.length() <= 0)
                    continue;

                k.setEnabled(true);
                // No answer rule: the question rule names one question code, and any non-empty
                // answer to that question meets it; for rule "Q5", answering Q5 with anything sets
                // the flag to false.
                if (k.getAnswersRules() == null || k.getAnswersRules().length() <= 0) {
                    for (int questionResCount = 0; questionResCount < surveyData.size(); questionResCount++) {
                        if (k.getQuestionRules().equals(surveyData.get(questionResCount).getQuestionCode())) {
                            if (surveyData.get(questionResCount).getAnswers() != null) {
                                for (String answer : surveyData.get(questionResCount).getAnswers()) {
                                    if (answer != null && !answer.equals("")) {
                                        k.setEnabled(false);
                                        break;
                                    }
                                }
                            }
                            break;
                        }
                    }
                } else if (k.getQuestionRules().contains("|")) {
                    // Compound rules; the helpers also clear the flag themselves, so setting it
                    // here repeats their effect.
                    if (isBarBranchEnabled(k))
                        k.setEnabled(false);
                } else if (k.getQuestionRules().contains("^")) {
                    if (isOrBranchEnabled(k, k.getQuestionRules()))
                        k.setEnabled(false);
                } else if (k.getQuestionRules().contains("~")) {
                    if (isAndBranchEnabled(k, k.getQuestionRules()))
                        k.setEnabled(false);
                } else {
                    // One question code with an answer rule: '^' means any listed value, '~' means
                    // all listed values, otherwise an exact case-sensitive match. Rule "Q5" with
                    // answer rule "Yes" is met by the answer "Yes" but not by "yes".
                    if (k.getAnswersRules().contains("^")) {
                        for (int i = 0; i < surveyData.size(); i++) {
                            if (null != k && null != k.getQuestionRules() && k.getQuestionRules().equals(surveyData.get(i).getQuestionCode())) {
                                if (matchAnyAnswer(k.getAnswersRules(), surveyData.get(i).getAnswers())) {
                                    k.setEnabled(false);
                                }
                                break;
                            }
                        }
                    } else if (k.getAnswersRules().contains("~")) {
                        for (int i = 0; i < surveyData.size(); i++) {
                            if (null != k && null != k.getQuestionRules() && k.getQuestionRules().equals(surveyData.get(i).getQuestionCode())) {
                                if (matchAllAnswers(k.getAnswersRules(), surveyData.get(i).getAnswers())) {
                                    k.setEnabled(false);
                                }
                                break;
                            }
                        }
                    } else {
                        for (int i = 0; i < surveyData.size(); i++) {
                            if (null != k && null != k.getQuestionRules() && k.getQuestionRules().equals(surveyData.get(i).getQuestionCode())) {
                                if (surveyData.get(i).getAnswers() != null) {
                                    for (int k1 = 0; k1 < surveyData.get(i).getAnswers().size(); k1++) {
                                        String answer = surveyData.get(i).getAnswers().get(k1);
                                        if (answer != null && answer.length() > 0)
                                            if (answer.equals(k.getAnswersRules())) {
                                                k.setEnabled(false);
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
        } catch (Exception ex) {
            FileLogger.logException("getBranchQuestionEnabled", ex, getClass().getSimpleName());
        }
    }

    /**
     * Builds a numbered list of mandatory questions that fail the check, followed by the mandatory
     * message, or returns an empty string when none fail. Read-only rows are skipped. A mandatory
     * row is listed when its answer list is null or empty, or when any entry in it is null or
     * empty. seq counts listed rows only, so failures at question numbers 4 and 7 give "1. 4" and
     * "2. 7" on separate lines; the number shown is questionNumber, which is 0 when numbering is
     * off.
     */
    public final String validateMandatoryAnswers(ArrayList<SurveyData> surveyData1) {

        String message = "";
        try {
            int seq = 1;
            for (int count = 0; count < surveyData1.size(); count++) {
                SurveyData surveyData = surveyData1.get(count);
                if (!surveyData.isReadOnly()) {

                    // Non-mandatory rows without an answer are skipped before seq is advanced, so
                    // they never take a list number.
                    if (surveyData.getAnswers() == null || surveyData.getAnswers().size() == 0) {
                        if (surveyData.getAnswerMandatory() == 1) {
                            message += seq + ". " + surveyData.getQuestionNumber() + "\n";
                        } else {
                            continue;
                        }
                    } else {
                        boolean answerNotTaken = true;
                        for (int k = 0; k < surveyData.getAnswers().size(); k++) {
                            // answerNotTaken stays true only when every entry is non-null and
                            // non-empty, and in that case the row passes.
                            if (!(surveyData.getAnswers().get(k) != null && (surveyData.getAnswers().get(k)).length() != 0)) {
                                answerNotTaken = false;
                            }
                        }
                        if (answerNotTaken || surveyData.getAnswerMandatory() != 1) {
                            continue;
                        }
                        message += seq + ". " + surveyData.getQuestionNumber() + "\n";
                    }
                    seq++;
                }
            }

            // The trailing message is added only when at least one row was listed, so an empty
            // result means the check passed.
            if (message.length() > 0) {
                message += getString(R.string.Msg_Survey_Mandatory);
            }
        } catch (Exception e) {
            FileLogger.logException("validateMandatoryAnswers", e, this.getClass().getSimpleName());
        }

        return message;
    }

    /**
     * Returns the first range error among rows of question type 3, or an empty string. A row is
     * checked only when its min and max differ; each answer is parsed with Integer.valueOf, so
     * with min 1 and max 10 an answer of "12" produces the message while "10" passes. An entry
     * that does not parse as an integer throws, and the catch logs it and returns an empty string.
     */
    public final String validateMinMax(ArrayList<SurveyData> surveyData1) {
        try {
            for (int count = 0; count < surveyData1.size(); count++) {
                SurveyData surveyData = surveyData1.get(count);
                if (surveyData.getQuestionType() == 3 && surveyData.getAnswers() != null) {
                    for (String temp : surveyData.getAnswers()) {
                        // Equal min and max disable the range check for that row, for example 0
                        // and 0.
                        if (surveyData.getMinVal() != surveyData.getMaxVal()) {

                            if (Integer.valueOf(temp) >= surveyData.getMinVal() && Integer.valueOf(temp) <= surveyData.getMaxVal()) {
                                //Ok
                            } else {
                                return getString(R.string.Msg_AnswerFor) + ": " + surveyData.questionNumber + " " + getString(R.string.Msg_ValueInbetween) + " " + surveyData.getMinVal() + " " + getString(R.string.Msg_And) + " " + surveyData.getMaxVal();
                            }

                        }
                    }
                }
            }
        } catch (Exception ex) {
            FileLogger.logException("validateMinMax", ex, this.getClass().getSimpleName());
        }
        return "";
    }


    /**
     * Reads the survey's questions from SurveyRepository into a new list, numbers them, then
     * builds the expandable list and its listeners. Nothing is shown when the cursor is null, and
     * any exception is logged. The recommend threshold read here is what saveResponses compares
     * scoreSum with for Prospect surveys.
     */
    public final void loadSurveyData() {

        ArrayList<SurveyData> surveyData1 = new ArrayList<SurveyData>();

        try {
            SurveyRepository surveyRepository = new SurveyRepository(this);
            // The survey id from the launch intent, 0 when absent, scopes both the question query
            // and the threshold lookup.
            surveyRepository.setSurveyId(getIntent().getIntExtra(surveyIdKey, 0));
            recommendThreshold = surveyRepository.getRecommendScore(getIntent().getIntExtra(surveyIdKey, 0));
            Cursor surveysCursor = surveyRepository.getSurveyQuestions();
            int seqToDisplay = 0;
            int serialNo = 0;
            if (surveysCursor != null) {

                if (surveysCursor.moveToFirst()) {
                    int questionNumber = 1;
                    do {
                        SurveyData s = new SurveyData();
                        s.surveyId = surveysCursor.getInt(surveysCursor.getColumnIndex("SurveyID"));
                        s.questionId = surveysCursor.getInt(surveysCursor.getColumnIndex("QuestionID"));
                        s.questionTitle = surveysCursor.getString(surveysCursor.getColumnIndex("QuestionTitle"));
                        s.questionType = surveysCursor.getInt(surveysCursor.getColumnIndex("QuestionType"));
                        s.displayType = surveysCursor.getInt(surveysCursor.getColumnIndex("DisplayType"));
                        s.minVal = surveysCursor.getInt(surveysCursor.getColumnIndex("MinVal"));
                        s.maxVal = surveysCursor.getInt(surveysCursor.getColumnIndex("MaxVal"));
                        s.responseLength = surveysCursor.getInt(surveysCursor.getColumnIndex("ResponseLength"));
                        s.allowDecimal = surveysCursor.getInt(surveysCursor.getColumnIndex("AllowDecimal"));
                        s.questionSequence = surveysCursor.getInt(surveysCursor.getColumnIndex("QuestionSequence"));
                        s.pageNo = surveysCursor.getInt(surveysCursor.getColumnIndex("PageNo"));
                        s.parentQuestionId = surveysCursor.getInt(surveysCursor.getColumnIndex("ParentQuestionID"));
                        s.thresholdWeightage = surveysCursor.getInt(surveysCursor.getColumnIndex("ThresholdWeightage"));
                        s.answerMandatory = surveysCursor.getInt(surveysCursor.getColumnIndex("AnswerMandatory"));
                        s.questionRules = surveysCursor.getString(surveysCursor.getColumnIndex("QuestionRules"));
                        s.answersRules = surveysCursor.getString(surveysCursor.getColumnIndex("AnswersRules"));
                        s.questionCode = surveysCursor.getString(surveysCursor.getColumnIndex("QuestionCode"));
                        s.enableRemarks = surveysCursor.getInt(surveysCursor.getColumnIndex("EnableRemarks"));

                        // Pre-filling stores the single stored response for this question and
                        // survey as a one-element answer list, whatever value the repository
                        // returns.
                        if (preFilled) {
                            ArrayList<String> answers = new ArrayList<>();
                            String result = surveyRepository.getSurveyResponse(s.questionId, s.surveyId);
                            answers.add(result);
                            s.setAnswers(answers);
                        }

                        // With numbering mode 1, top-level rows get 1, 2, 3 in cursor order, and
                        // child rows get a display string made of their parent's number and a
                        // running counter that restarts at 1 on each top-level row: parent 2
                        // followed by two children gives "2.1" and "2.2". A child whose parent has
                        // not been read yet gets no display number here. Other modes clear both
                        // numbers, which getGroupView and adjustTitleWeight use to shrink the
                        // number column.
                        if (1 == LocationConfig.getNumberingMode()) {
                            if (s.parentQuestionId != 0) {
                                for (int a = 0; a < surveyData1.size(); a++) {
                                    SurveyData pdt = surveyData1.get(a);

                                    if (pdt != null && pdt.questionId == s.parentQuestionId) {
                                        s.displayNumber = pdt.questionNumber + "." + questionNumber;
                                        questionNumber++;
                                        break;
                                    }
                                }
                            } else {
                                seqToDisplay++;
                                s.questionNumber = seqToDisplay;
                                questionNumber = 1;
                            }
                        } else {
                            s.questionNumber = 0;
                            s.displayNumber = "";
                        }

                        // Rows with a question rule start enabled; updateBranchQuestions later
                        // sets the flag from the answers.
                        if (s.questionRules != null && s.questionRules.length() > 0) {
                            s.setEnabled(true);
                        }
                        surveyData1.add(s);

                        // serialNo ends as the number of rows read and becomes the adapter's group
                        // count.
                        serialNo++;
                    } while (surveysCursor.moveToNext());
                }
                // Closed before the views are built; the rows already hold the values they need.
                surveysCursor.close();

                expandableList = (ExpandableListView) findViewById(R.id.expandableList);
                DisplayMetrics dm = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(dm);

                int width = dm.widthPixels;
                // Puts the expand indicator near the right edge: on a 1080 pixel wide screen at
                // density 3.0 it spans pixels 1020 to 1074.
                expandableList.setIndicatorBounds(width - dpToPx(20), width - dpToPx(2));
                // The adapter constructor also points surveyData at this new list, so from here on
                // the activity and the adapter share it.
                surveyAdapter = new SurveyExpandableAdapter(serialNo, surveyData1, 1);
                expandableList.setAdapter(surveyAdapter);
                expandableList.setOnGroupExpandListener(new OnGroupExpandListener() {

                    @Override
                    public void onGroupExpand(int groupPosition) {
                        // Keeps at most one group open: expanding another collapses the previous
                        // one after hiding the keyboard, and that collapse triggers the collapse
                        // listener below.
                        if (expandedGroup != -1 && groupPosition != expandedGroup) {
                            AppUtils.hideKeyboard(Survey.this);
                            expandableList.collapseGroup(expandedGroup);
                        }
                        expandedGroup = groupPosition;
                    }
                });
                expandableList.setOnGroupCollapseListener(new OnGroupCollapseListener() {

                    @Override
                    public void onGroupCollapse(int arg0) {
                        // Text and numeric answers are stored by the child editors without a
                        // branch update, so collapsing their group is when those answers start to
                        // affect other questions.
                        updateBranchQuestions();
                        surveyAdapter.notifyDataSetChanged();
                    }
                });
                expandableList.setOnGroupClickListener(new OnGroupClickListener() {

                    @Override
                    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                        // Returning false leaves group clicks to the list's own handling.
                        return false;
                    }

                });
            }
        } catch (Exception ex) {
            FileLogger.logException("loadSurveyData", ex, getClass().getSimpleName());
        }
    }

    /**
     * Clears answers, remarks, answer ids and scores of every row whose question rule equals the
     * given rule ignoring case, then redraws; a null argument matches no row. Exceptions,
     * including one from a missing adapter, are logged.
     */
    public void resetChildResponses(String questionRules) {
        try {

            for (int i = 0; i < surveyData.size(); i++) {

                if (surveyData.get(i).getQuestionRules() != null && surveyData.get(i).getQuestionRules().equalsIgnoreCase(questionRules)) {
                    surveyData.get(i).setAnswers(null);
                    surveyData.get(i).setRemarks(null);
                    surveyData.get(i).setAnswerIds(null);
                    surveyData.get(i).setAnswerScores(null);
                }
            }
            surveyAdapter.notifyDataSetChanged();
        } catch (Exception ex) {
            FileLogger.logException("updateChildSurveyRespAll", ex, this.getClass().getSimpleName());
        }
    }


    /**
     * Adapter over surveyData: each question is a group row, and questions typed 2, 3 or 5 get one
     * child row with an edit field. It keeps no copy of the data; every callback reads the
     * activity's list by group position.
     */
    public class SurveyExpandableAdapter extends BaseExpandableAdapter {

        public SurveyRowHolder holder = null;
        public int touchedPosition = 0;
        public final Survey survey = Survey.this;

        /**
         * The group count and choice type go to BaseExpandableAdapter; the list is installed as
         * the activity's surveyData.
         */
        public SurveyExpandableAdapter(int groupCount, ArrayList<SurveyData> surveyData, int choiceType) {
            super(groupCount, choiceType);
            try {
                Survey.this.surveyData = surveyData;
            } catch (Exception ex) {
                FileLogger.logException("SurveyExpandableAdapter", ex, SurveyExpandableAdapter.class.getSimpleName());
            }
        }

        /**
         * Builds a fresh child view on every call without reusing convertView, so each edit field
         * and its watcher belong to that view alone. Types 2 and 3 use the numeric layout and type
         * 5 the text layout; every other type returns null, matching getChildrenCount, which gives
         * them no children. Read-only rows get a disabled field without their stored text.
         */
        @Override
        public View getChildView(final int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            View view = null;
            try {
                LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                SurveyData data = surveyData.get(groupPosition);

                EditText editText = null;

                switch (data.questionType) {
                    case 2:
                    case 3:

                        view = layoutInflater.inflate(R.layout.survey_qst_numeric_text, null);
                        if (view != null) {
                            editText = (EditText) view.findViewById(R.id.etNumeric);
                            editText.setEnabled(false);
                            data = surveyData.get(groupPosition);

                            // Only type 2 with allowDecimal 1 accepts a decimal point; other
                            // numeric rows keep the layout's input type.
                            if (data.questionType == 2 && data.getAllowDecimal() == 1) {
                                editText.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_CLASS_NUMBER);
                            }


                            if (!data.isReadOnly()) {
                                editText.setEnabled(true);

                                ArrayList<String> answers = data.getAnswers();
                                if (answers != null) {
                                    // Only the first entry of the answer list is shown.
                                    editText.setText(answers.get(0));
                                }
                                final EditText finalView = editText;
                                editText.addTextChangedListener(new TextWatcher() {

                                    @Override
                                    public void afterTextChanged(Editable s) {
                                        SurveyData dataTemp = surveyData.get(groupPosition);

                                        // Blank text is not stored, so clearing the field keeps
                                        // the last non-blank answer in the row; non-blank text
                                        // replaces the whole answer list with one entry and marks
                                        // the data changed.
                                        if (finalView.getText().toString().trim().length() > 0) {
                                            dataChanged = true;
                                            ArrayList<String> answers = new ArrayList<String>();
                                            answers.add(finalView.getText().toString());
                                            dataTemp.setAnswers(answers);
                                        }

                                    }

                                    @Override
                                    public void beforeTextChanged(CharSequence s,
                                                                  int start, int count, int after) {

                                    }

                                    @Override
                                    public void onTextChanged(CharSequence s,
                                                              int start, int before, int count) {

                                    }

                                });
                            }
                        }
                        break;
                    case 1:
                        break;
                    case 5:
                        view = layoutInflater.inflate(R.layout.survey_qst_text, null);
                        if (view != null) {
                            editText = (EditText) view.findViewById(R.id.editText1);
                            editText.setEnabled(false);

                            data = surveyData.get(groupPosition);


                            if (!data.isReadOnly()) {
                                editText.setEnabled(true);

                                ArrayList<String> answers = data.getAnswers();
                                if (answers != null) {
                                    editText.setText(answers.get(0));
                                }
                                final EditText finalView = editText;
                                editText.addTextChangedListener(new TextWatcher() {

                                    @Override
                                    public void afterTextChanged(Editable s) {
                                        SurveyData dataTemp = surveyData.get(groupPosition);

                                        // Same rule as the numeric field: only non-blank text is
                                        // stored, as a one-element list.
                                        if (finalView.getText().toString().trim().length() > 0) {
                                            dataChanged = true;
                                            ArrayList<String> answers = new ArrayList<String>();
                                            answers.add(finalView.getText().toString());
                                            dataTemp.setAnswers(answers);
                                        }

                                    }

                                    @Override
                                    public void beforeTextChanged(CharSequence s,
                                                                  int start, int count, int after) {

                                    }

                                    @Override
                                    public void onTextChanged(CharSequence s,
                                                              int start, int before, int count) {

                                    }

                                });
                            }
                        }
                        break;
                }

            } catch (Exception ex) {
                FileLogger.logException("getChildView", ex, SurveyExpandableAdapter.class.getSimpleName());
            }
            return view;
        }

        /**
         * One child for types 2, 3 and 5, which expand to an edit field; every other type has
         * none, so expanding it shows nothing.
         */
        @Override
        public int getChildrenCount(int groupPosition) {
            int count = 0;

            switch (surveyData.get(groupPosition).questionType) {
                case 2:
                case 3:
                case 5:
                    count = 1;
                    break;
            }

            return count;
        }

        /**
         * Binds one question row. A new row view gets a holder built and cached in its tag; a
         * recycled one reuses it. Shared parts are set first: number, title, remark field,
         * background and a general title click listener. The type switch may then replace that
         * click listener through bindChoiceRow, bindBarcodeRow or bindImageRow, since a view keeps
         * only its last click listener. Exceptions are logged and the partly bound view is still
         * returned.
         */
        @SuppressLint("ClickableViewAccessibility")
        @Override
        public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            try {
                if (convertView == null) {
                    holder = new SurveyRowHolder();
                    LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    convertView = inflater.inflate(R.layout.survey_question, null);
                    holder.serialNo = (TextView) convertView.findViewById(R.id.txt_SrNo);
                    holder.questionText = (TextView) convertView.findViewById(R.id.txt_Question);
                    holder.titleLayout = (LinearLayout) convertView.findViewById(R.id.lstTitle);
                    holder.answerLayout = (LinearLayout) convertView.findViewById(R.id.linAnswer);
                    holder.remarksLayout = (LinearLayout) convertView.findViewById(R.id.linRemarks);
                    holder.answerText = (TextView) convertView.findViewById(R.id.tvAnswer);
                    holder.remarkEdit = (EditText) convertView.findViewById(R.id.editTextRemark);
                    holder.icon = (ImageView) convertView.findViewById(R.id.imageViewicon);
                    holder.icon.setVisibility(View.INVISIBLE);
                    holder.separator = (LinearLayout) convertView.findViewById(R.id.linBasePackSeparator);
                    holder.capturedImage = (ImageView) convertView.findViewById(R.id.ivImageCaptured);
                    convertView.setTag(holder);
                    // Only on inflate: when numbering is off, the number column gets weight 0 so
                    // the title takes its space.
                    if (surveyData.get(groupPosition).questionNumber == 0 && surveyData.get(groupPosition).displayNumber.equals("")) {
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.serialNo.getLayoutParams();
                        params.weight = 0f;
                        holder.serialNo.setLayoutParams(params);
                    }
                } else {
                    holder = (SurveyRowHolder) convertView.getTag();
                    holder.titleLayout.setEnabled(true);
                    // Recycled rows with a rule that are read-only get a disabled title, and the
                    // branch rules run again when they hold an answer.
                    if (surveyData.get(groupPosition).getQuestionRules() != null && surveyData.get(groupPosition).isReadOnly()) {
                        holder.titleLayout.setEnabled(false);
                        if (surveyData.get(groupPosition).getAnswers() != null) {
                            updateBranchQuestions();
                        }
                    }
                }
                if (holder != null) {
                    holder.capturedImage.setVisibility(View.INVISIBLE);
                    holder.serialNo.setText(String.valueOf(surveyData.get(groupPosition).questionNumber));
                    holder.questionText.setText(surveyData.get(groupPosition).questionTitle);
                    holder.answerText.setText("");
                    // Gives the answer text the id position plus 1000, for example 1003 for row 3;
                    // showSingleChoiceDialog and showNumberRangeDialog find it by that id to show
                    // the picked answer.
                    holder.answerText.setId(groupPosition + 1000);
                    // The tag tells the remark watcher which row to write to and is updated on
                    // every bind, including for recycled fields.
                    holder.remarkEdit.setTag(groupPosition);
                    final EditText remarkEdit = holder.remarkEdit;
                    holder.remarkEdit.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                            // The watcher writes to the row stored in the field's tag, which each
                            // bind sets to the row shown in that field. Remarks are cut to
                            // 500 characters; 620 typed characters keep the first 500.
                            surveyData.get((Integer) remarkEdit.getTag()).setRemarks(s.toString().substring(0, Math.min(s.toString().length(), 500)));
                        }
                    });

                    holder.remarkEdit.setOnTouchListener(new View.OnTouchListener() {
                        @SuppressLint("ClickableViewAccessibility")
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            // Records the touched row and returns false, so the field still gets
                            // its normal focus and cursor handling.
                            touchedPosition = groupPosition;

                            return false;
                        }
                    });

                    // Remarks show only for rows with enableRemarks 1. The stored remark, or an
                    // empty string, is written on each bind so a recycled field does not keep
                    // another row's text.
                    if (surveyData.get(groupPosition).enableRemarks == 1) {
                        holder.remarksLayout.setVisibility(View.VISIBLE);

                        if (surveyData.get(groupPosition).getRemarks() != null && surveyData.get(groupPosition).getRemarks().length() > 0) {
                            if (surveyData.get(groupPosition).getRemarks() != null) {
                                // setText fires the remark watcher, which writes to the row in the
                                // field's tag, already set to this row above.
                                touchedPosition = groupPosition;
                                holder.remarkEdit.setText(surveyData.get(groupPosition).getRemarks());
                            } else {
                                touchedPosition = groupPosition;
                                holder.remarkEdit.setText("");
                            }
                        } else {
                            touchedPosition = groupPosition;
                            holder.remarkEdit.setText("");
                        }

                    } else {
                        holder.remarksLayout.setVisibility(View.GONE);
                    }

                    // Rows that carry a question rule get a distinct title background; all others
                    // get white.
                    if (surveyData.get(groupPosition).getQuestionRules() != null && !surveyData.get(groupPosition).getQuestionRules().equals("")) {
                        holder.titleLayout.setBackgroundColor(Color.parseColor("#bfe2db"));
                    } else {
                        holder.titleLayout.setBackgroundColor(Color.parseColor("#ffffff"));
                    }


                    // Enabling / disabling choice type question.
                    int answerType = -1;
                    // For choice rows the answer type of the first option is read on each bind; a
                    // failed lookup, such as a question with no options, leaves it at -1. Type 0
                    // rows use the two-option toggle, and any other value opens the multi-choice
                    // dialog on click.
                    if (surveyData.get(groupPosition).questionType == 1) {
                        try {
                            ArrayList<SurveyAnswer> answers = loadAnswers(surveyData.get(groupPosition).questionId);
                            answerType = answers.get(0).getAnswerType();
                        } catch (Exception ex) {
                        }
                    }

                    holder.titleLayout.setOnLongClickListener(new AnswerLongClickListener(this, groupPosition));

                    final int finalAnswerType = answerType;
                    holder.titleLayout.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            try {

                                // A read-only row reacts only when it already has a first answer
                                // other than the text "null"; otherwise the click is ignored.
                                if (surveyData.get(groupPosition).isReadOnly()) {

                                    if (surveyData.get(groupPosition).getAnswers() != null && !surveyData.get(groupPosition).getAnswers().get(0).equalsIgnoreCase("null") && surveyData
                                            .get(groupPosition).isReadOnly()) {

                                    } else
                                        return;
                                }

                                // Types 6 and 4 clear the shown answer and open the single-choice
                                // or number-range dialog, which fill it again. Type 1 opens the
                                // multi-choice dialog unless its options are answer type 0. Types
                                // 2, 3 and 5 expand the row to show the edit field.
                                if (surveyData.get(groupPosition).questionType == 6 || surveyData.get(groupPosition).questionType == 4) {
                                    holder.icon.setVisibility(View.INVISIBLE);
                                    if (surveyData.get(groupPosition).questionType == 6) {
                                        holder.answerLayout.setVisibility(View.VISIBLE);
                                        holder.answerText.setText("");
                                        showSingleChoiceDialog(groupPosition, surveyData, holder);
                                    } else if (surveyData.get(groupPosition).questionType == 4) {
                                        holder.answerLayout.setVisibility(View.VISIBLE);
                                        holder.answerText.setText("");
                                        showNumberRangeDialog(groupPosition, surveyData, holder);
                                    }
                                }

                                else if (surveyData.get(groupPosition).questionType == 1) {
                                    if (finalAnswerType != 0) {
                                        ArrayList<SurveyAnswer> multiChoiceAnswers = new ArrayList<>();
                                        multiChoiceAnswers = loadAnswers(surveyData.get(groupPosition).questionId);
                                        showMultiChoiceDialog(multiChoiceAnswers, groupPosition, surveyData);
                                    }
                                } else if (surveyData.get(groupPosition).questionType == 2 || surveyData.get(groupPosition).questionType == 5 || surveyData
                                        .get(groupPosition).questionType == 3) {
                                    expandableList.expandGroup(groupPosition);
                                }

                            } catch (Exception ex) {
                                FileLogger.logException("linlstTitleonclick", ex, getClass().getSimpleName());
                            }

                        }
                    });

                    // Typefaces are reset because a recycled view may still carry the bold text of
                    // a type 9 header row.
                    holder.serialNo.setTypeface(Typeface.DEFAULT);
                    holder.questionText.setTypeface(Typeface.DEFAULT);
                    holder.answerText.setTypeface(Typeface.DEFAULT);
                    switch (surveyData.get(groupPosition).questionType) {
                        case 1:
                            holder.icon.setVisibility(View.INVISIBLE);

                            // Answer type 0 marks a choice question answered by toggling between
                            // its first two options rather than through the dialog.
                            if (answerType == 0) {
                                bindChoiceRow(groupPosition, surveyData, holder);
                            }
                            // An empty listener on the answer area, so taps there do nothing for
                            // this type; the same holds for types 6, 4, 7 and 9 below.
                            holder.answerLayout.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            });
                            break;
                        case 6:
                            holder.answerLayout.setVisibility(View.VISIBLE);
                            holder.icon.setVisibility(View.INVISIBLE);

                            if (surveyData.get(groupPosition).getAnswers() != null) {
                                holder.answerText.setText(surveyData.get(groupPosition).getAnswers().get(0));
                            } else {
                                holder.answerText.setText("");
                            }

                            holder.answerLayout.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            });
                            break;
                        case 2:
                            holder.icon.setVisibility(View.INVISIBLE);
                            break;
                        case 3:
                            holder.icon.setVisibility(View.INVISIBLE);
                            break;
                        case 4:

                            holder.answerLayout.setVisibility(View.VISIBLE);

                            holder.icon.setVisibility(View.INVISIBLE);

                            if (surveyData.get(groupPosition).getAnswers() != null) {
                                holder.answerText.setText(surveyData.get(groupPosition).getAnswers().get(0));
                            } else {
                                holder.answerText.setText("");
                            }

                            holder.answerLayout.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            });
                            break;

                        case 5:
                            holder.icon.setVisibility(View.INVISIBLE);
                            break;

                        case 7:
                            // Barcode rows: the title is disabled for read-only rows; otherwise it
                            // is enabled with the scan icon and the click listener from
                            // bindBarcodeRow.
                            holder.titleLayout.setEnabled(false);

                            if (!surveyData.get(groupPosition).isReadOnly()) {
                                holder.titleLayout.setEnabled(true);
                                holder.icon.setVisibility(View.VISIBLE);
                                bindBarcodeRow(groupPosition, surveyData, holder);
                            }
                            holder.answerLayout.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            });
                            break;

                        // Image rows: same pattern as barcode rows, with the camera icon and
                        // listeners from bindImageRow.
                        case 8:
                            holder.titleLayout.setEnabled(false);
                            if (!surveyData.get(groupPosition).isReadOnly()) {
                                holder.titleLayout.setEnabled(true);
                                holder.icon.setVisibility(View.VISIBLE);
                                bindImageRow(groupPosition, surveyData, holder);
                            }
                            break;

                        // Header rows are bold, and their answer is recomputed on every bind from
                        // their child questions by updateHeaderQuestion.
                        case 9:
                            holder.icon.setVisibility(View.VISIBLE);
                            holder.icon.setImageDrawable(getResources().getDrawable(R.drawable.icon_brands));

                            holder.serialNo.setTypeface(Typeface.DEFAULT_BOLD);
                            holder.questionText.setTypeface(Typeface.DEFAULT_BOLD);
                            holder.answerText.setTypeface(Typeface.DEFAULT_BOLD);
                            holder.answerLayout.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            });

                            updateHeaderQuestion(groupPosition, surveyData, holder);
                            break;


                    }
                }
                // Child rows and top-level rows use different separator colours, which visually
                // groups children under their parent.
                if (surveyData.get(groupPosition).getParentQuestionId() != 0) {
                    holder.separator.setBackgroundColor(getResources().getColor(R.color.color_lin_seperator));
                } else {
                    holder.separator.setBackgroundColor(getResources().getColor(R.color.color_lin_basepack_seperator));
                }

            } catch (Exception ex) {
                FileLogger.logException("getGroupView", ex, SurveyExpandableAdapter.class.getSimpleName());
            }


            return convertView;
        }
    }

    /**
     * Shows all option titles with boxes checked for titles already in the row's answers. Taps
     * change only the local selectedAnswers list; the row is written on OK, with pre-checked
     * options first in option order and newly checked ones after them in tap order. Cancel leaves
     * the row unchanged.
     */
    public final void showMultiChoiceDialog(final ArrayList<SurveyAnswer> answers, final int position, final ArrayList<SurveyData> data) {
        final CharSequence[] questionAnswer = new CharSequence[answers.size()];
        for (int i = 0; i < answers.size(); i++) {
            questionAnswer[i] = answers.get(i).getAnswerTitle();
        }

        final boolean[] checkedItems = new boolean[questionAnswer.length];
        final ArrayList<SurveyAnswer> selectedAnswers = new ArrayList<SurveyAnswer>();
        for (int k = 0; k < checkedItems.length; k++) {

            if (data.get(position).getAnswers() != null) {
                for (int j = 0; j < data.get(position).getAnswers().size(); j++) {
                    // Matching is by exact title text.
                    if (data.get(position).getAnswers().get(j).equals(questionAnswer[k])) {
                        checkedItems[k] = true;
                        selectedAnswers.add(answers.get(k));
                        break;
                    }
                }
            }

        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("");
        builder.setMultiChoiceItems(questionAnswer, checkedItems, new DialogInterface.OnMultiChoiceClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                AppUtils.hideKeyboard(Survey.this);
                // Removing before adding keeps at most one copy of an option: unchecking removes
                // it and checking appends it again. Objects are compared by identity, which works
                // because selectedAnswers holds elements of the same answers list.
                for (int i = 0; i < selectedAnswers.size(); i++) {
                    if (selectedAnswers.get(i).equals(answers.get(which))) {
                        selectedAnswers.remove(i);
                        break;
                    }
                }
                if (isChecked) {
                    selectedAnswers.add(answers.get(which));
                }
            }
        }).setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ArrayList<String> answerTitles = new ArrayList<String>();
                ArrayList<Integer> answerIds = new ArrayList<Integer>();
                ArrayList<Float> answerScores = new ArrayList<Float>();
                for (int i = 0; i < selectedAnswers.size(); i++) {
                    answerTitles.add(selectedAnswers.get(i).getAnswerTitle());
                    answerIds.add(selectedAnswers.get(i).getAnswerId());
                    answerScores.add(selectedAnswers.get(i).getScore());
                }


                dataChanged = true;
                // With at least one option this condition holds, so OK with nothing checked writes
                // empty lists rather than null; validateMandatoryAnswers treats an empty list like
                // a missing answer.
                if (answerTitles.size() > 0 || checkedItems.length > 0) {
                    data.get(position).setAnswers(answerTitles);
                    data.get(position).setAnswerIds(answerIds);
                    data.get(position).setAnswerScores(answerScores);
                }
                updateBranchQuestions();
                surveyAdapter.notifyDataSetChanged();
                dialog.dismiss();
            }
        }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Lists the question's options and preselects the one whose id equals the row's first stored
     * answer id; -1 leaves none selected. Before showing, a stored title equal to an option title
     * is reattached to that option's id and score. Picking an option stores its title, id and
     * score as one-element lists, shows the title in the row's answer text, re-runs the branch
     * rules, redraws and closes the dialog.
     */
    public final void showSingleChoiceDialog(final int position, final ArrayList<SurveyData> data, final SurveyRowHolder holder) {

        ArrayList<SurveyAnswer> surveyAnswers = loadAnswers(data.get(position).questionId);

        ArrayList<String> SingleChoice = new ArrayList();
        final ArrayList<Integer> itemids = new ArrayList();
        final ArrayList<Float> itemscores = new ArrayList();

        for (SurveyAnswer myObject : surveyAnswers) {
            itemids.add(myObject.getAnswerId());
            SingleChoice.add(myObject.getAnswerTitle());
            itemscores.add(myObject.getScore());
        }

        final String[] labels = SingleChoice.toArray(new String[SingleChoice.size()]);
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        // Looked up by the id getGroupView gave the answer text, position plus 1000.
        final TextView answerId = (TextView) findViewById(position + 1000);

        int prevChoice = -1;
        if (data.get(position).getAnswerIds() != null) {
            prevChoice = itemids.indexOf(data.get(position).getAnswerIds().get(0));
            answerId.setText(data.get(position).getAnswers().get(0));
        } else {
            prevChoice = -1;
        }
        if (data.get(position).getAnswers() != null) {
            answerId.setText(data.get(position).getAnswers().get(0));
            for (int i = 0; i < surveyAnswers.size(); i++) {
                if ((surveyAnswers.get(i).getAnswerTitle()).equals(data.get(position).getAnswers().get(0))) {
                    ArrayList<String> answer = new ArrayList<>();
                    answer.add(surveyAnswers.get(i).getAnswerTitle());
                    data.get(position).setAnswers(answer);
                    ArrayList<Integer> ansid = new ArrayList<>();
                    ansid.add(surveyAnswers.get(i).getAnswerId());
                    data.get(position).setAnswerIds(ansid);
                    ArrayList<Float> ansScore = new ArrayList<>();
                    ansScore.add(surveyAnswers.get(i).getScore());
                    data.get(position).setAnswerScores(ansScore);
                }
            }
        }
        // The three lists were filled in the same loop, so the picked index selects matching
        // label, id and score.
        dialog.setSingleChoiceItems(labels, prevChoice, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                {
                    try {
                        AppUtils.hideKeyboard(Survey.this);
                        ArrayList<String> ans = new ArrayList<String>();
                        ans.add(labels[item]);
                        data.get(position).setAnswers(ans);

                        ArrayList<Integer> ansids = new ArrayList<Integer>();
                        ansids.add(itemids.get(item));
                        data.get(position).setAnswerIds(ansids);

                        ArrayList<Float> answerscoresar = new ArrayList<Float>();
                        answerscoresar.add(itemscores.get(item));
                        data.get(position).setAnswerScores(answerscoresar);

                        dataChanged = true;
                        if (data.get(position).getAnswers() != null) {
                            answerId.setText(data.get(position).getAnswers().get(0));
                        }
                        updateBranchQuestions();
                        surveyAdapter.notifyDataSetChanged();
                        dialog.cancel();
                    } catch (Exception ex) {
                        FileLogger.logException("onClick", ex, getClass().getSimpleName());
                    }
                }
            }
        });

        dialog.show();
    }

    /**
     * Offers every integer from minVal to maxVal as a label, so min 1 and max 5 give "1" to "5",
     * and preselects the stored first answer by its text, so a stored "3" selects index 2. When
     * min is above max the list is empty. The pick is stored as a one-element answer list without
     * id or score, then the branch rules run and the list redraws.
     */
    public final void showNumberRangeDialog(final int position, final ArrayList<SurveyData> data, final SurveyRowHolder holder) {
        holder.answerLayout.setVisibility(View.VISIBLE);
        int min = data.get(position).minVal;
        int max = data.get(position).maxVal;
        java.util.List<String> items = new java.util.ArrayList<>();
        while (min <= max) {
            items.add(String.valueOf(min));
            min++;
        }
        // Stored in the field because the click listener reads the labels back by index.
        choiceLabels = items.toArray(new String[items.size()]);

        final TextView answerId = (TextView) findViewById(position + 1000);

        int prevChoice = -1;

        if (data.get(position).getAnswers() != null) {
            prevChoice = items.indexOf(data.get(position).getAnswers().get(0));
            answerId.setText(data.get(position).getAnswers().get(0));
        } else {
            prevChoice = -1;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setSingleChoiceItems(choiceLabels, prevChoice, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int item) {
                try {
                    AppUtils.hideKeyboard(Survey.this);
                    ArrayList<String> ans = new ArrayList<String>();
                    ans.add(choiceLabels[item]);
                    data.get(position).setAnswers(ans);

                    dataChanged = true;
                    if (data.get(position).getAnswers() != null) {
                        answerId.setText(data.get(position).getAnswers().get(0));
                    }
                    updateBranchQuestions();
                    surveyAdapter.notifyDataSetChanged();
                    dialog.cancel();
                } catch (Exception ex) {
                    FileLogger.logException("onClick-setSingleChoiceItems", ex, getClass().getSimpleName());
                }
            }
        });
        builder.show();
    }

    /**
     * When numbering mode is not 1, the header's number title gets weight 0, matching the number
     * column that getGroupView shrinks in each row.
     */
    public final void adjustTitleWeight() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        TextView view = ((TextView) findViewById(R.id.lstTitleText1));

        if (1 != LocationConfig.getNumberingMode()) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
            params.weight = 0;
            view.setLayoutParams(params);
        }
    }

    /**
     * Queries the options of one question for the survey id of the launch intent, in cursor order.
     * Each call runs a new query, and it is called on row binds and dialog opens. An exception is
     * logged and the options read before it are returned, possibly none.
     */
    public final ArrayList<SurveyAnswer> loadAnswers(int questionId) {
        ArrayList<SurveyAnswer> answers = new ArrayList<SurveyAnswer>();

        try {
            SurveyRepository surveyRepository = new SurveyRepository(this);
            surveyRepository.setSurveyId(getIntent().getIntExtra(surveyIdKey, 0));
            Cursor answersCursor = surveyRepository.getSurveyAnswers(questionId);
            if (answersCursor != null) {
                if (answersCursor.moveToFirst()) {
                    do {
                        SurveyAnswer answer = new SurveyAnswer();

                        // AnswerID and AnswerType are read as text and parsed, so a non-numeric
                        // value throws and ends the read.
                        answer.setAnswerId(Integer.valueOf(answersCursor.getString(answersCursor.getColumnIndex("AnswerID"))));
                        answer.setAnswerTitle(answersCursor.getString(answersCursor.getColumnIndex("AnswerTitle")));
                        answer.setAnswerType(Integer.valueOf(answersCursor.getString(answersCursor.getColumnIndex("AnswerType"))));
                        answer.setScore(answersCursor.getFloat(answersCursor.getColumnIndex("AnswerScore")));
                        answer.setWeightage(answersCursor.getInt(answersCursor.getColumnIndex("AnswerWeightage")));

                        answers.add(answer);
                    } while (answersCursor.moveToNext());
                }
                answersCursor.close();
            }
        } catch (Exception ex) {
            FileLogger.logException("loadSurveyAnswer", ex, getClass().getSimpleName());
        }

        return answers;
    }

    /**
     * Converts density-independent pixels to pixels, rounding half up: 7 dp at density 1.5 is 10.5
     * pixels, and adding 0.5 before truncating gives 11.
     */
    public final int dpToPx(float dp) {
        float px = dp * getResources().getDisplayMetrics().density;
        return (int) (px + 0.5f);
    }

    /**
     * Binds a choice row answered by toggling. Child rows show their display number, an icon shows
     * whether the answer is the first or second option, and a title click swaps between the two. A
     * stored title equal to an option's title is reattached to that option's id and score before
     * the branch rules run. Read-only rows stay disabled and keep the general listener from
     * getGroupView. Once an answer is shown, the first two options are read by index, so both must
     * exist.
     */
    public final void bindChoiceRow(final int position, final ArrayList<SurveyData> data, final SurveyRowHolder holder) {

        holder.answerLayout.setVisibility(View.VISIBLE);

        if (data.get(position).parentQuestionId != 0) {
            holder.serialNo.setText(data.get(position).displayNumber);
        }
        holder.titleLayout.setEnabled(false);

        if (!data.get(position).isReadOnly()) {
            holder.titleLayout.setEnabled(true);
            final ArrayList<SurveyAnswer> answerOptions = loadAnswers(data.get(position).questionId);

            if (data.get(position).getAnswers() != null) {
                holder.answerText.setText(data.get(position).getAnswers().get(0));
                for (int k = 0; k < answerOptions.size(); k++) {
                    if (answerOptions.get(k).getAnswerTitle().equals(data.get(position).getAnswers().get(0))) {
                        ArrayList<String> ans = new ArrayList<>();
                        ans.add(answerOptions.get(k).answerTitle);
                        data.get(position).setAnswers(ans);
                        ArrayList<Integer> anids = new ArrayList<>();
                        anids.add(answerOptions.get(k).getAnswerId());
                        data.get(position).setAnswerIds(anids);
                        ArrayList<Float> ansc = new ArrayList<>();
                        ansc.add(answerOptions.get(k).getScore());
                        data.get(position).setAnswerScores(ansc);
                    }
                }
                updateBranchQuestions();
            }
            // The icon shows one drawable for the first option and another for the second; any
            // other text leaves the icon as it was.
            if (!holder.answerText.getText().toString().equals("")) {
                if (holder.answerText.getText().toString().equals(answerOptions.get(0).getAnswerTitle())) {
                    holder.icon.setVisibility(View.VISIBLE);
                    holder.icon.setImageDrawable(getResources().getDrawable(R.drawable.perfecton));
                } else if (holder.answerText.getText().toString().equals(answerOptions.get(1).getAnswerTitle())) {
                    holder.icon.setVisibility(View.VISIBLE);
                    holder.icon.setImageDrawable(getResources().getDrawable(R.drawable.perfectoff));
                }
            }
            // Each click toggles the answer between the first two options
            holder.titleLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        AppUtils.hideKeyboard(Survey.this);

                        // Empty or first option switches to the second, and the second switches to
                        // the first. With a single option nothing changes, though the branch
                        // rules, the redraw and the change flag still run.
                        if (holder.answerText.getText().toString().equals("") || holder.answerText.getText().toString().equals(answerOptions.get(0).getAnswerTitle())) {
                            if (answerOptions.size() > 1) {
                                ArrayList<String> ans = new ArrayList<String>();
                                ans.add(answerOptions.get(1).getAnswerTitle());
                                data.get(position).setAnswers(ans);
                                ArrayList<Integer> anids = new ArrayList<Integer>();
                                anids.add(answerOptions.get(1).getAnswerId());
                                data.get(position).setAnswerIds(anids);
                                ArrayList<Float> ansc = new ArrayList<Float>();
                                ansc.add(answerOptions.get(1).getScore());
                                data.get(position).setAnswerScores(ansc);
                                if (data.get(position).getAnswers() != null) {
                                    holder.answerText.setText(data.get(position).getAnswers().get(0));

                                    if (data.get(position).getAnswers().get(0).equals(answerOptions.get(0).getAnswerTitle())) {
                                        holder.icon.setVisibility(View.VISIBLE);
                                        holder.icon.setImageDrawable(getResources().getDrawable(R.drawable.perfecton));
                                    } else if (data.get(position).getAnswers().get(0).equals(answerOptions.get(1).getAnswerTitle())) {
                                        holder.icon.setVisibility(View.VISIBLE);
                                        holder.icon.setImageDrawable(getResources().getDrawable(R.drawable.perfectoff));
                                    }
                                }
                            }
                            updateBranchQuestions();
                            surveyAdapter.notifyDataSetChanged();
                        } else if (holder.answerText.getText().toString().equals(answerOptions.get(1).getAnswerTitle())) {
                            if (answerOptions.size() > 1) {
                                ArrayList<String> ans = new ArrayList<String>();
                                ans.add(answerOptions.get(0).getAnswerTitle());
                                data.get(position).setAnswers(ans);
                                ArrayList<Integer> anids = new ArrayList<Integer>();
                                anids.add(answerOptions.get(0).getAnswerId());
                                data.get(position).setAnswerIds(anids);
                                ArrayList<Float> ansc = new ArrayList<Float>();
                                ansc.add(answerOptions.get(0).getScore());
                                data.get(position).setAnswerScores(ansc);


                                if (data.get(position).getAnswers() != null) {
                                    holder.answerText.setText(data.get(position).getAnswers().get(0));

                                    if (data.get(position).getAnswers().get(0).equals(answerOptions.get(0).getAnswerTitle())) {
                                        holder.icon.setVisibility(View.VISIBLE);
                                        holder.icon.setImageDrawable(getResources().getDrawable(R.drawable.perfecton));
                                    } else if (data.get(position).getAnswers().get(0).equals(answerOptions.get(1).getAnswerTitle())) {
                                        holder.icon.setVisibility(View.VISIBLE);
                                        holder.icon.setImageDrawable(getResources().getDrawable(R.drawable.perfectoff));
                                    }
                                }
                            }
                            updateBranchQuestions();
                            surveyAdapter.notifyDataSetChanged();
                        }
                        dataChanged = true;
                    } catch (Resources.NotFoundException ex) {
                        FileLogger.logException("onClick-getChoiceOption", ex, getClass().getSimpleName());
                    }
                }
            });
        }
    }

    /**
     * Builds the content URI the camera writes to, in the SURVEY folder of the app's external
     * files storage, and stores the capture ids for onActivityResult. On failure it logs and
     * returns null.
     */
    public final Uri getCaptureImageUri(int position) {
        Uri captureImagePath = null;
        try {
            captureSurveyId = surveyData.get(position).surveyId;
            captureQuestionId = surveyData.get(position).questionId;

            // The name joins route key, visit key, customer id, survey id and question id with
            // underscores and ends in .jpg, so each question of a visit has one image file and a
            // retake targets the same file.
            String fileName = RouteControl.getRouteKey() + "_" + VisitSession.getVisitKey() + "_" + CustomerSession.getCustomerId() + "_" + captureSurveyId + "_" + captureQuestionId + ".jpg";

            if (getIntent().getStringExtra(callingClassKey) != null && getIntent().getStringExtra(callingClassKey).equals("Prospect")) {
                fileName = RouteControl.getRouteKey() + "_" + VisitSession.getVisitKey() + "_" + getIntent().getStringExtra(prospectIdKey) + "_" + captureSurveyId + "_" + captureQuestionId + ".jpg";
            }

            FileLogger.writeLog("captureImage filename" + fileName, getClass().getSimpleName(), 3, "TRACE");

            File mediaStorageDir = this.getExternalFilesDir("/SURVEY/");
            if (!mediaStorageDir.exists()) {
                mediaStorageDir.mkdir();
            }

            // The authority string must match the FileProvider declared for the app, or
            // getUriForFile throws.
            captureImagePath = FileProvider.getUriForFile(this, "com.evdenor.xnappsales.ulph.provider",
                    new File(mediaStorageDir.getPath(), fileName));

            FileLogger.writeLog("captureImage File Uri" + captureImagePath, getClass().getSimpleName(), 3, "TRACE");
        } catch (Exception ex) {
            FileLogger.logException("getCaptureImageOutputUri", ex, getClass().getSimpleName());
        }
        return captureImagePath;
    }


    /**
     * Binds an image question: a camera icon, a captured label once an image path is stored, a
     * title click that captures, and an answer area click that opens the stored image.
     */
    public final void bindImageRow(final int position, final ArrayList<SurveyData> data, final SurveyRowHolder holder) {
        holder.titleLayout.setEnabled(true);
        holder.icon.setImageDrawable(getResources().getDrawable(R.drawable.btn_icon_camera));
        loadAnswers(data.get(position).questionId);

        // A stored answer containing ".jpg" is the path onActivityResult saved, and it switches
        // the row to its captured state.
        if (data.get(position).getAnswers() != null && data.get(position).getAnswers().get(0).contains(".jpg")) {
            holder.answerLayout.setVisibility(View.VISIBLE);
            holder.answerText.setVisibility(View.VISIBLE);
            holder.answerText.setText(getString(R.string.Msg_SurveyImageCaptured));
            holder.icon.setImageDrawable(getResources().getDrawable(R.drawable.btn_icon_capture));
        }

        // Click on the row asks for the camera permission and starts the capture
        holder.titleLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    AppUtils.hideKeyboard(Survey.this);

                    holder.answerLayout.setVisibility(View.VISIBLE);
                    holder.answerLayout.setEnabled(true);
                    currentPosition = position;
                    // With the permission already granted the camera opens at once; otherwise the
                    // result arrives in onRequestPermissionsResult with code 2, which captures for
                    // currentPosition.
                    if (CommonMethodsV2.checkAndRequestPermissions(Survey.this,new String[]{Manifest.permission.CAMERA}, 2)) {
                        captureImage(currentPosition);
                    }

                } catch (Exception ex) {
                    FileLogger.logException("onClick-img capture", ex, getClass().getSimpleName());
                }
            }
        });


        // Click on the answer area opens the saved image
        holder.answerLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The stored answer is the image path written by onActivityResult; with no
                    // answer nothing opens.
                    String path = data.get(position).getAnswers() != null ? data.get(position).getAnswers().get(0) : "";
                    if (!path.equals("")) {
                        Intent intent = new Intent(Survey.this, SurveyImageDisplay.class);
                        Bundle bundle = new Bundle();
                        bundle.putString(SurveyImageDisplay.IMAGE_PATH_EXTRA, path);
                        intent.putExtras(bundle);
                        CommonMethodsV2.launchPendingIntent(Survey.this, intent, 0);
                    }
                } catch (Exception ex) {
                    FileLogger.logException("onClick-imgPath", ex, getClass().getSimpleName());
                }
            }
        });
    }

    /**
     * Binds a barcode question: a click records the row in currentPosition and opens the scanner,
     * and the answer area shows the last scanned text or is hidden when there is none.
     */
    public final void bindBarcodeRow(final int position, final ArrayList<SurveyData> data, final SurveyRowHolder holder) {
        holder.icon.setImageDrawable(getResources().getDrawable(R.drawable.barcode));
        holder.titleLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    AppUtils.hideKeyboard(Survey.this);
                    holder.answerLayout.setVisibility(View.VISIBLE);
                    currentPosition = position;
                    openBarcodeScanner();
                } catch (Exception ex) {

                    FileLogger.logException("barcode-onclick", ex, getClass().getSimpleName());

                }
            }
        });
        if (data.get(position).getAnswers() != null) {
            holder.answerLayout.setVisibility(View.VISIBLE);
            holder.answerText.setText(data.get(position).getAnswers().get(0));
        } else {
            holder.answerLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Handles the barcode scan result and the captured survey image.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Restores the language first, then routes by request code; a missing intent or an invalid
        // currentPosition throws and is logged.
        try {

            AppUtils.setLanguage(this);
            // Request 1 is the scanner started by openBarcodeScanner; its SCAN_RESULT text becomes
            // the one-element answer of the row at currentPosition, followed by the branch rules
            // and a redraw.
            if (requestCode == 1) {
                if (resultCode == Activity.RESULT_OK) {
                    dataChanged = true;
                    String result = data.getStringExtra("SCAN_RESULT");
                    ArrayList<String> barcodevalues = new ArrayList<String>();
                    barcodevalues.add(result);
                    surveyData.get(currentPosition).setAnswers(barcodevalues);
                    updateBranchQuestions();
                    surveyAdapter.notifyDataSetChanged();
                } else if (resultCode == RESULT_CANCELED) {
                    Toast.makeText(Survey.this, getString(R.string.Msg_SacnnedFailed),
                            Toast.LENGTH_SHORT).show();
                }
            } else if (requestCode == 100) {
                // Request 100 is the camera started by captureImage. The file name is rebuilt from
                // the capture fields exactly as getCaptureImageUri and captureImage build it.
                if (resultCode == RESULT_OK) {
                    dataChanged = true;

                    File mediaStorageDir = this.getExternalFilesDir("/SURVEY/");
                    if (!mediaStorageDir.exists()) {
                        mediaStorageDir.mkdirs();
                    }
                    String fileName = RouteControl.getRouteKey() + "_" + VisitSession.getVisitKey() + "_" + CustomerSession.getCustomerId() + "_" + captureSurveyId + "_" + captureQuestionId + ".jpg";
                    if (getIntent().getStringExtra(callingClassKey) != null && getIntent().getStringExtra(callingClassKey).equals("Prospect")) {
                        fileName = RouteControl.getRouteKey() + "_" + VisitSession.getVisitKey() + "_" + getIntent().getStringExtra(prospectIdKey) + "_" + captureSurveyId + "_" + captureQuestionId + ".jpg";
                    }

                    // The path is stored only when the file exists, so an OK result without a
                    // written file leaves the row unchanged; the stored path ends in .jpg, which
                    // bindImageRow checks.
                    if (new File(mediaStorageDir.getPath(), fileName).exists()) {
                        String file = mediaStorageDir.getPath() + "/" + fileName;
                        ArrayList<String> imgPath = new ArrayList<>();
                        imgPath.add(file);
                        surveyData.get(currentPosition).setAnswers(imgPath);
                        updateBranchQuestions();
                        surveyAdapter.notifyDataSetChanged();
                    }
                }
            }
        } catch (Exception ex) {
            FileLogger.logException("onActivityResult by Scanner", ex, getClass().getSimpleName());
        }

    }


    /**
     * Starts the scanner with request code 1, which onActivityResult handles; the fade transition
     * is requested before the launch.
     */
    public final void openBarcodeScanner() {
        Intent intent = new Intent(Survey.this, ContinuousCaptureActivity.class);
        intent.putExtra("com.evdenor.xnappresales.INTENT_DATA_SCAN_MODE", 0);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        CommonMethodsV2.launchPendingIntent(this, intent, 1);
    }


    // The header answer follows the summed weightage of its answered child questions
    public final void updateHeaderQuestion(final int position, final ArrayList<SurveyData> data, final SurveyRowHolder holder) {
        String headerAns = "";
        try {
            ArrayList<String> ans = new ArrayList<>();
            ArrayList<Integer> ansids = new ArrayList<>();
            ArrayList<Float> answerSc = new ArrayList<>();
            // The header's own answer is cleared first, so it is always rebuilt from its children
            // and never kept from an earlier bind.
            data.get(position).setAnswers(null);
            data.get(position).setAnswerIds(null);
            data.get(position).setAnswerScores(null);
            final ArrayList<SurveyAnswer> answers = loadAnswers(data.get(position).questionId);
            Collections.sort(answers);
            holder.answerLayout.setVisibility(View.VISIBLE);
            int surveyWeightage = 0;
            boolean isAnswer = false;

            // Sums, over the answered children of this header, the weightage of every option whose
            // title equals the child's first answer; a first answer of the text "null" adds
            // nothing.
            for (int count = 0; count < data.size(); count++) {

                if (data.get(position).getQuestionId() == data.get(count).getParentQuestionId() && data.get(count).getAnswers() != null) {
                    final ArrayList<SurveyAnswer> subanswers = loadAnswers(data.get(count).questionId);
                    for (int k = 0; k < subanswers.size(); k++) {
                        if (!data.get(count).getAnswers().get(0).equalsIgnoreCase("null") && data.get(count).getAnswers().get(0).equals(subanswers.get(k).getAnswerTitle())) {
                            surveyWeightage = surveyWeightage + (subanswers.get(k).getWeightage());
                            isAnswer = true;
                        }

                    }
                }
            }

            // With no options, the header answer is "Yes" when the sum reaches the threshold
            // weightage and "No" otherwise; threshold 5 and sum 7 give "Yes".
            if (answers.size() <= 0) {
                data.get(position).setAnswers(null);
                headerAns = surveyWeightage >= data.get(position).getThresholdWeightage() ? "Yes" : "No";
                ans.add(headerAns);
                data.get(position).setAnswers(ans);

                for (int k = 0; k < answers.size(); k++) {
                    if (answers.get(k).getAnswerTitle().equals(headerAns)) {
                        ansids.add(answers.get(k).getAnswerId());
                        data.get(position).setAnswerIds(ansids);
                        answerSc.add(answers.get(k).getScore());
                        data.get(position).setAnswerScores(answerSc);
                    }
                }

            } else if (isAnswer) {
                // Options are sorted by weightage from high to low, so the first one the sum
                // reaches is the highest band met: option weightages 10, 5 and 0 with sum 7 pick
                // the 5 option. With no answered child the header keeps no answer and shows an
                // empty string.
                for (int k = 0; k < answers.size(); k++) {
                    if (surveyWeightage >= answers.get(k).getWeightage()) {
                        data.get(position).setAnswers(null);
                        data.get(position).setAnswerIds(null);
                        data.get(position).setAnswerScores(null);
                        headerAns = answers.get(k).getAnswerTitle();
                        ans.add(headerAns);
                        data.get(position).setAnswers(ans);
                        ansids.add(answers.get(k).getAnswerId());
                        data.get(position).setAnswerIds(ansids);
                        answerSc.add(answers.get(k).getScore());
                        data.get(position).setAnswerScores(answerSc);
                        break;
                    }
                }
            }
            holder.answerText.setText(headerAns);
        } catch (Exception e) {
            FileLogger.logException("setHeaderQuestion", e, this.getClass().getSimpleName());
        }
    }

    /**
     * Starts the camera for one row with request code 100, which onActivityResult handles;
     * failures are logged.
     */
    public final void captureImage(int position) {
        try {
            FileLogger.writeLog("captureImage", getClass().getSimpleName(), 3, "TRACE");

            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

            // Above Lollipop the output is the FileProvider content URI with read permission
            // granted; otherwise a plain file URI to the same file name is used.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, getCaptureImageUri(position));
                takePictureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivityForResult(takePictureIntent, 100);
            } else {
                // kept for building the file name again in onActivityResult
                captureSurveyId = surveyData.get(position).surveyId;
                captureQuestionId = surveyData.get(position).questionId;

                File mediaStorageDir = this.getExternalFilesDir("/SURVEY/");
                if (!mediaStorageDir.exists()) {
                    mediaStorageDir.mkdirs();
                }

                String fileName = RouteControl.getRouteKey() + "_" + VisitSession.getVisitKey() + "_" + CustomerSession.getCustomerId() + "_" + captureSurveyId + "_" + captureQuestionId + ".jpg";
                if (getIntent().getStringExtra(callingClassKey) != null && getIntent().getStringExtra(callingClassKey).equals("Prospect")) {
                    fileName = RouteControl.getRouteKey() + "_" + VisitSession.getVisitKey() + "_" + getIntent().getStringExtra(prospectIdKey) + "_" + captureSurveyId + "_" + captureQuestionId + ".jpg";
                }

                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(mediaStorageDir.getPath() + "/" + fileName)));
                startActivityForResult(takePictureIntent, 100);
            }
        } catch (Exception ex) {
            FileLogger.logException("captureImage", ex, getClass().getSimpleName());
        }
    }

    /**
     * Validates, confirms, then saves according to the calling-class extra. Range errors are
     * checked before mandatory ones, and only the first failing check's message is shown. After
     * Yes, Prospect and PerfectStore launches save and return RESULT_OK; other launches save and
     * finish without setting a result here, and on route type 3 they also set
     * OperationMenu.pendingBackView first.
     */
    public void saveResponses() {
        try {

            // A range error stops the save before the mandatory check runs.
            String invalidMinMaxRanges = validateMinMax(surveyData);
            if (invalidMinMaxRanges != null && invalidMinMaxRanges.length() > 0) {
                showMessageDialog(invalidMinMaxRanges);

                return;
            }
            String resMandatory = validateMandatoryAnswers(surveyData);
            if (resMandatory != null && resMandatory.length() > 0) {
                showMessageDialog(resMandatory);
                return;
            }

            final SurveyRepository surveyRepository = new SurveyRepository(this);

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getString(R.string.Msg_DialogAlert));
            builder.setMessage(getString(R.string.Msg_Confirmatory));
            builder.setPositiveButton(getString(R.string.Msg_Yes), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // The Prospect and PerfectStore flows save only when dataChanged is true,
                    // which is set by any answer entry or by the "false" launch extra. The
                    // default flow saves without that check.
                    if (getIntent().getStringExtra(callingClassKey) != null && getIntent().getStringExtra(callingClassKey).equals("Prospect")) {
                        if (dataChanged) {
                            surveyRepository.setSurveyId(getIntent().getIntExtra(surveyIdKey, 0));
                            surveyRepository.saveSurveyResponses(surveyData, getIntent().getStringExtra(prospectIdKey));
                            surveyType = getIntent().getIntExtra(surveyTypeKey, 0);
                            // Survey type 5 adds the first score of each scored row into scoreSum
                            // and compares it with recommendThreshold: scores 2.5 and 3 against
                            // threshold 5 give 5.5, so the recommended message is shown. The
                            // result is set and the activity finishes only from that message's OK
                            // button, since the dialog cannot be cancelled.
                            if (surveyType == 5) {
                                for (int i = 0; i < surveyData.size(); i++) {
                                    if (surveyData.get(i).getAnswerScores() != null && surveyData.get(i).getAnswerScores().size() > 0)
                                        scoreSum = scoreSum + surveyData.get(i).getAnswerScores().get(0);
                                }

                                String recommendationMessage = (scoreSum >= recommendThreshold) ? getString(R.string.Msg_ProspectRecommended) : getString(R.string.Msg_ProspectNotRecommended);

                                AlertDialog.Builder builder = new AlertDialog.Builder(Survey.this);
                                builder.setMessage(recommendationMessage)
                                        .setCancelable(false)
                                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialogInterface, int i) {
                                                setResult(Activity.RESULT_OK);
                                                finish();
                                            }
                                        });
                                AlertDialog alertDialog = builder.create();
                                alertDialog.show();
                            } else {
                                setResult(Activity.RESULT_OK);
                                finish();
                            }
                        } else {
                            // Nothing is saved; the message is shown and the activity stays open.
                            showMessageDialog(getString(R.string.Msg_Survey_Alert));
                            dataChanged = false;
                        }
                    } else if (getIntent().getStringExtra(callingClassKey) != null && getIntent().getStringExtra(callingClassKey).equals("PerfectStore")) {
                        if (dataChanged) {
                            surveyRepository.setSurveyId(getIntent().getIntExtra(surveyIdKey, 0));
                            surveyRepository.saveSurveyResponses(surveyData, "");
                            setResult(Activity.RESULT_OK);
                            finish();
                        } else {
                            showMessageDialog(getString(R.string.Msg_Survey_AlertPerfectStore));
                            dataChanged = false;
                        }
                    } else {
                        // Set before saving so it is in place by the time this screen finishes.
                        if (3 == RouteControl.getRouteType()) {
                            OperationMenu.pendingBackView = true;
                        }

                        surveyRepository.setSurveyId(getIntent().getIntExtra(surveyIdKey, 0));
                        surveyRepository.saveSurveyResponses(surveyData, "");
                        finish();
                    }
                }
            });
            builder.setNegativeButton(getString(R.string.Msg_No), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.create().show();
        } catch (Exception ex) {
            FileLogger.logException("btnSaveResponse", ex, getClass().getSimpleName());
        }
    }

    /**
     * Shows a message with a single OK button that only closes the dialog; used for validation
     * errors and the unchanged-data alerts.
     */
    public final void showMessageDialog(String message) {
        new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle(getString(R.string.Msg_Prompt))
                .setMessage(message)
                .setPositiveButton(getString(R.string.Msg_Ok),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        }).show();
    }

    /**
     * Re-applies the language on each resume, as onActivityResult also does, before the screen
     * shows again.
     */
    @Override
    public void onResume() {
        super.onResume();
        try {
            AppUtils.setLanguage(this);
        } catch (Exception e) {
            FileLogger.logException("onResume", e, this.getClass().getSimpleName());
        }
    }

    /**
     * Only request code 2, the camera request from bindImageRow, is handled, and only the first
     * grant result is checked because one permission was requested; a grant captures for
     * currentPosition.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        try {
            if (grantResults.length > 0 && (requestCode == 2)) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED)
                    captureImage(currentPosition);
            }
        } catch (Exception ex) {
            FileLogger.logException("onRequestPermissionsResult", ex, this.getClass().getName());
        }
    }

    /**
     * Clears the mark set through onCreate's loaded check before the base class tears the activity
     * down.
     */
    @Override
    public void onDestroy() {
        AppUtils.clearActivityLoaded(this, "Survey - onDestroy");
        super.onDestroy();
    }
}
