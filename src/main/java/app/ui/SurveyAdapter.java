/*
 * Backs a single-choice list of string options, drawing each row as a radio button with a label
 * and hiding the row's checkbox. The choice is tracked both as a position and as a value. getView
 * first checks the row by position, then sets the final state by comparing the stored value with
 * the row text. Rows are recycled through a ViewHolder kept in each view's tag.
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

import com.evdenor.xnappsales.ulph.R;

public class SurveyAdapter extends BaseAdapter {

   public Context context;
   public String[] items;
   /**
    * -1 means no row is chosen by position until setSelection is called.
    */
   public int selectedPosition = -1;
   public String selectedValue;



   public SurveyAdapter(Context context, String[] items, String selectedValue) {
      this.context = context;
      this.items = items;
      this.selectedValue = selectedValue;
   }

   /**
    * Records the chosen row both by index and by its text, since getView checks against both.
    */
   public void setSelection(int position, String code ) {
      selectedPosition = position;
      selectedValue = code;
   }

   @Override
   public int getCount() {
      return items.length;
   }

   @Override
   public Object getItem(int i) {
      return null;
   }

   @Override
   public long getItemId(int i) {
      return 0;
   }

   @Override
   public View getView(final int position, View view, ViewGroup parent) {
      try {
         ViewHolder holder;

         // A fresh row is inflated and its child views looked up once; a recycled row reuses the
         // holder from its tag.
         if (view == null) {
            holder = new ViewHolder();

            LayoutInflater inflater = (LayoutInflater) context
               .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.survey_cblist_row, null);

            holder.rbBtn = view.findViewById(R.id.radioBtn);
            holder.llRadioBtn = view.findViewById(R.id.llRadioBtn);
            holder.cbox = view.findViewById(R.id.cbSelection);
            holder.tvSelectTxt = view.findViewById(R.id.tvSelectTxt);

            view.setTag(holder);
         } else {
            holder = (ViewHolder) view.getTag();
         }

         if (holder != null) {

            if (selectedPosition == position) {
               holder.rbBtn.setChecked(true);
            } else  {
               holder.rbBtn.setChecked(false);
            }

            // Overrides the position check above: with selectedValue " Yes", item "yes" is checked
            // even if selectedPosition points elsewhere. A null selectedValue throws here and is
            // caught below.
            if (selectedValue.trim().equalsIgnoreCase(items[position].trim())) {
               holder.rbBtn.setChecked(true);
            } else  {
               holder.rbBtn.setChecked(false);
            }

            holder.cbox.setVisibility(View.GONE);
            holder.llRadioBtn.setVisibility(View.VISIBLE);
            holder.tvSelectTxt.setText(items[position]);
         }


      } catch (Exception exception) {
         // A failure while binding is logged and the view is still returned, so it may be unbound,
         // or null if inflation failed.
         FileLogger.logException("getView", exception,
            SurveyAdapter.class.getSimpleName());
      }

      return view;
   }

   public class ViewHolder {
      public CheckBox cbox;
      public LinearLayout llRadioBtn;
      public RadioButton rbBtn;
      public TextView tvSelectTxt;

   }

}
