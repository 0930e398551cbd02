/*
 * Shows survey questions as numbered rows, each with an optional icon and indicator image chosen
 * from the question's data. setQuestions replaces the list reference and triggers a redraw.
 * getCount reads the current list, so a non-null list must be in place before the view asks for
 * rows. Rows reuse a holder stored in the view tag, so each visibility is set both ways on every
 * call to clear state left by an earlier question.
 */
package app.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.util.FileLogger;
import com.evdenor.xnapppresales.common.SurveyData;
import com.evdenor.xnappsales.ulph.R;

import java.util.ArrayList;

public class SurveyQuestionAdapter extends BaseAdapter {

    public ArrayList<SurveyData> questions;
    public Context context;

    //Constructor
    public SurveyQuestionAdapter(Context context, ArrayList<SurveyData> questions) {
        this.questions = questions;
        this.context = context;
    }

    //This function is used for refreshing the question list
    public void setQuestions(ArrayList<SurveyData> items) {
        // The caller's list is kept as is, not copied, so later changes to it appear on the next
        // redraw.
        questions = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return questions.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        SurveyQuestionViewHolder holder = null;
        try
        {
            if (v == null)
            {

                LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = vi.inflate(R.layout.survey_question_row, null);

                //creating view holder object
                holder = new SurveyQuestionViewHolder();
                holder.numberText = v.findViewById(R.id.tvQnumber);
                holder.questionText = v.findViewById(R.id.tvQuestions);
                holder.iconView = v.findViewById(R.id.imageViewIcon);
                holder.indicatorView = v.findViewById(R.id.ivIndicator);

                v.setTag(holder);
            }
            else
                holder = (SurveyQuestionViewHolder) v.getTag();

            // Numbers are one-based: position 0 shows 1.
            holder.numberText.setText(String.valueOf((position + 1)));
            holder.questionText.setText(questions.get(position).getQuestionText());

            // Only questions whose type is 8 show the icon. The else branch hides it, which a
            // recycled row needs so an icon from an earlier question does not linger.
            if(questions.get(position).getQuestionType() == 8)
                holder.iconView.setVisibility(View.VISIBLE);
            else
                holder.iconView.setVisibility(View.GONE);

            // The indicator shows when the question has an options list whose first entry is
            // non-null; otherwise it is hidden.
            if(questions.get(position).getOptions() != null && questions.get(position).getOptions().get(0) != null)
                holder.indicatorView.setVisibility(View.VISIBLE);
            else
                holder.indicatorView.setVisibility(View.GONE);
        }
        catch (Exception ex)
        {
            // Any failure is logged, and the row is returned as filled so far.
            FileLogger.logException("getView", ex, SurveyQuestionAdapter.class.getSimpleName());
        }
        return v;
    }

    //View holder inner class
    public class SurveyQuestionViewHolder {
        public TextView numberText;
        public TextView questionText;
        public ImageView indicatorView;
        public ImageView iconView;
    }
}
