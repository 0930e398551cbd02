/*
 * Handles a long press on a survey answer by asking for confirmation and, on yes, clearing that
 * question's answers, answer ids, scores and remarks. After clearing, the adapter is refreshed,
 * child responses of the question are reset through its question code, and branch questions are
 * recomputed, so dependent questions follow the cleared answer.
 */
package com.evdenor.xnapppresales.forms;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import com.evdenor.xnappsales.ulph.R;

public class AnswerLongClickListener implements View.OnLongClickListener {

    /**
     * Adapter whose survey activity supplies the dialog context, the strings, the data list and
     * the list adapter.
     */
    public final Survey.SurveyExpandableAdapter rowView;

    /**
     * Index into the survey data list of the question this listener clears.
     */
    public final int position;

    public AnswerLongClickListener(Survey.SurveyExpandableAdapter pRowView, int pPosition) {
        rowView = pRowView;

        position = pPosition;
    }


    @Override
    public boolean onLongClick(View v) {
        AlertDialog.Builder builder = new AlertDialog.Builder(rowView.survey);
        builder.setTitle(rowView.survey.getString(R.string.Msg_Title_Alert));
        builder.setMessage(rowView.survey.getString(R.string.Msg_DeleteConfirmatory));
        builder.setPositiveButton(
                rowView.survey.getString(R.string.Msg_Yes),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Only a question that has answers is cleared; with none, the yes button
                        // just refreshes the list.
                        if (rowView.survey.surveyData.get(position).getAnswers() != null) {

                            rowView.survey.surveyData.get(position).setAnswers(null);
                            rowView.survey.surveyData.get(position).setAnswerIds(null);
                            rowView.survey.surveyData.get(position).setAnswerScores(null);
                            rowView.survey.surveyData.get(position).setRemarks(null);

                            rowView.survey.surveyAdapter.notifyDataSetChanged();

                            // Runs after the answer is nulled so the reset and the branch update
                            // see the question as unanswered.
                            rowView.survey.resetChildResponses(rowView.survey.surveyData.get(position).getQuestionCode());

                            rowView.survey.updateBranchQuestions();
                        }
                        rowView.survey.surveyAdapter.notifyDataSetChanged();
                    }
                });
        builder.setNegativeButton(
                rowView.survey.getString(R.string.Msg_No),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });

        AlertDialog alert = builder.create();
        alert.show();
        // Returning false leaves the long press unconsumed.
        return false;
    }
}
