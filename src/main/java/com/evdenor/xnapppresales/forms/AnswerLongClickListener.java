package com.evdenor.xnapppresales.forms;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import com.evdenor.xnappsales.ulph.R;

/**
 * Long-press on a survey answer asks for confirmation, then clears that row's value, text, image
 * path and barcode, and resets the answers that depend on it.
 */
public class AnswerLongClickListener implements View.OnLongClickListener {

    public final Survey.SurveyRowView rowView;

    public final int position;

    public AnswerLongClickListener(Survey.SurveyRowView pRowView, int pPosition) {
        rowView = pRowView;

        position = pPosition;
    }


    @Override
    public boolean onLongClick(View v) {
        AlertDialog.Builder builder1 = new AlertDialog.Builder(rowView.survey);
        builder1.setTitle(rowView.survey.getString(R.string.Msg_Title_Alert));
        builder1.setMessage(rowView.survey.getString(R.string.Msg_DeleteConfirmatory));
        builder1.setPositiveButton(
                rowView.survey.getString(R.string.Msg_Yes),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // The clearing only happens when an answer exists, but the adapter is
                        // refreshed either way.
                        if (rowView.survey.surveyData.get(position).getValue() != null) {

                            rowView.survey.surveyData.get(position).setValue(null);
                            rowView.survey.surveyData.get(position).setValueText(null);
                            rowView.survey.surveyData.get(position).setImagePath(null);
                            rowView.survey.surveyData.get(position).setBarcode(null);

                            rowView.survey.getSurveyAdapter().notifyDataSetChanged();

                            // Runs after the row is cleared, so child responses and branch states
                            // are recomputed from the empty answer.
                            rowView.survey.resetChildResponses(rowView.survey.surveyData.get(position).getQuestionKey());

                            rowView.survey.refreshBranchStates();
                        }
                        rowView.survey.getSurveyAdapter().notifyDataSetChanged();
                    }
                });
        builder1.setNegativeButton(
                rowView.survey.getString(R.string.Msg_No),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });

        AlertDialog alert11 = builder1.create();
        alert11.show();
        // False leaves the long click unconsumed, so the view's default long-click handling can
        // still run.
        return false;
    }
}
