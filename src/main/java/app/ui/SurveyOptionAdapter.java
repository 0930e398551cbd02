/*
 * Lists a question's answer options as check boxes. An option is ticked when its title also
 * appears in the selected list, ignoring case. Both lists are kept by reference from the
 * constructor, so the caller changes them and calls notifyDataSetChanged to redraw; nothing here
 * writes to selectedOptions. Rows are recycled through a holder kept in the view tag.
 */
package app.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import app.util.FileLogger;
import com.evdenor.xnapppresales.forms.SurveyV2;
import com.evdenor.xnappsales.ulph.R;

import java.util.ArrayList;

public class SurveyOptionAdapter extends BaseAdapter {

    public Context context;
    public ArrayList<SurveyV2.SurveyAnswer> options;
    public ArrayList<SurveyV2.SurveyAnswer> selectedOptions;

    public SurveyOptionAdapter(Context context, ArrayList<SurveyV2.SurveyAnswer> selectedOptions, ArrayList<SurveyV2.SurveyAnswer> options) {
        this.context = context;
        this.selectedOptions = selectedOptions;
        this.options = options;
    }

    @Override
    public int getCount() {
        return options.size();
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

        SurveyOptionViewHolder holder;

        try
        {
            if (v == null)
            {
                holder = new SurveyOptionViewHolder();
                LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // The row layout also holds a radio button variant. Only its container and the
                // check box go into the holder, since only those change per row.
                v = vi.inflate(R.layout.survey_cblist_row, null);

                holder.radioContainer = v.findViewById(R.id.llRadioBtn);
                RadioButton radioButton = v.findViewById(R.id.radioBtn);
                holder.checkBox = v.findViewById(R.id.cbSelection);
                TextView selectText = v.findViewById(R.id.tvSelectTxt);
                v.setTag(holder);
            }
            else
                holder = (SurveyOptionViewHolder) v.getTag();

            if (holder != null)
            {

                // The radio container is always hidden and the check box always shown, so every
                // row is presented as a multiple-choice entry.
                holder.radioContainer.setVisibility(View.GONE);
                holder.checkBox.setVisibility(View.VISIBLE);
                holder.checkBox.setText(options.get(position).getTitle());

                // The box is reset first because a recycled row keeps the checked state of the
                // option it showed before. The loop then stops at the first case-insensitive title
                // match, so an option titled Yes is ticked if the selected list holds yes.
                holder.checkBox.setChecked(false);
                for (SurveyV2.SurveyAnswer data : selectedOptions) {

                    if (data.getTitle().equalsIgnoreCase(options.get(position).getTitle()))
                    {
                        holder.checkBox.setChecked(true);
                        break;
                    }
                    else
                        holder.checkBox.setChecked(false);

                }
            }
        }
        catch (Exception e)
        {
            // Errors are logged and the row is returned as it stands.
            FileLogger.logException("getView", e, SurveyOptionAdapter.class.getSimpleName());
        }
        return v;
    }

    public class SurveyOptionViewHolder {
        public LinearLayout radioContainer;
        public CheckBox checkBox;
    }
}
