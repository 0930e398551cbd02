/*
 * Fills a list of survey menu rows with progress figures from a survey repository and a survey
 * loader, both created in the constructor. The showCompleted flag, fixed at construction, picks
 * one of two modes for every row. In the first, each menu type shows how many surveys have a saved
 * response out of its survey records. In the second, each survey shows answered questions out of
 * total questions, plus an expiry date. Both modes hand their two counts to setPercentageBar,
 * which writes the percentage text and colours the circular bar. Rows are recycled through a view
 * holder stored in each row's tag.
 */
package app.ui;

import app.data.SurveyRepository;
import app.menu.MenuItem3;
import app.util.AppUtils;
import app.util.FileLogger;
import app.util.SurveyLoader;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evdenor.xnappsales.ulph.R;

import java.util.ArrayList;

public class SurveyMenuAdapter extends BaseAdapter {

    /**
     * These are the rows shown. getCount reads this list's size, so it must not be null.
     */
    public ArrayList<MenuItem3> menuItems;
    public Context context;
    public SurveyRepository database;

    /**
     * The flag is set once, so every row, recycled ones included, is filled by the same branch of
     * getView. expiryText is only touched in the per-survey mode.
     */
    public boolean showCompleted;

    public SurveyLoader repository;

    /**
     * Each per-type getView call overwrites this, so it holds the survey list of whichever row was
     * drawn last.
     */
    public ArrayList<MenuItem3> surveys;

    public SurveyMenuAdapter(Context context, ArrayList<MenuItem3> menuItems, boolean showCompleted) {
        this.menuItems = menuItems;
        this.context = context;
        this.database = new SurveyRepository(this.context);

        this.showCompleted = showCompleted;
        this.repository = new SurveyLoader(this.context);
    }

    //This function is used for refreshing the menu item list
    public void setMenuItems(ArrayList<MenuItem3> items) {
        try {
            menuItems = items;
            notifyDataSetChanged();
        } catch (Exception ex) {
            FileLogger.logException("UpdateMenuAdapterV2", ex, SurveyMenuAdapter.class.getSimpleName());
        }
    }

    public final void setPercentageBar(int completedSurveys, int tempCount, SurveyMenuViewHolder holder) {
        try {
            // The percentage is an integer, truncated, and guarded against a zero total. For
            // example, 3 completed of 8 gives 300 / 8 = 37, and 0 of 0 gives 0 instead of dividing
            // by zero.
            int completedPer = tempCount == 0 ? 0 : (completedSurveys * 100) / tempCount;
            holder.percentageText.setText(completedPer + "%");

            // The value goes to the secondary progress layer. Green is used only at exactly 100;
            // yellow is used for everything else, including values above 100.
            holder.progressBar.setSecondaryProgress(completedPer);
            if(completedPer==100)
            {
                holder.progressBar.getProgressDrawable().setColorFilter(
                        context.getResources().getColor(R.color.green), android.graphics.PorterDuff.Mode.SRC_IN);
            }
            else
            {
                holder.progressBar.getProgressDrawable().setColorFilter(
                        context.getResources().getColor(R.color.yellow), android.graphics.PorterDuff.Mode.SRC_IN);
            }
        }
        catch (Exception e)
        {
            FileLogger.logException("setPercentageBar", e, SurveyMenuAdapter.class.getSimpleName());
        }
    }

    @Override
    public int getCount() {
        return menuItems.size();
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
        Cursor cursor = null;
        int completedSurveys = 0;
        int tempCount = 0;
        try
        {
            SurveyMenuViewHolder holder;
            if (v == null)
            {
                // A new row is inflated only when no recycled view is offered. Its child views are
                // looked up once and cached in the holder kept as the view's tag.
                LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = vi.inflate(R.layout.survey_menulist_v2, null);

                //creating view holder object
                holder = new SurveyMenuViewHolder();
                holder.menuText = v.findViewById(R.id.tv_MenuText);
                holder.surveyCountText = v.findViewById(R.id.tvSurveyCount);
                holder.completedCountText = v.findViewById(R.id.tvCompletedCount);
                holder.percentageText = v.findViewById(R.id.tvPercentage);
                holder.expiryText = v.findViewById(R.id.tvSurveyExpires);
                holder.progressBar = v.findViewById(R.id.circularProgressbar);

                v.setTag(holder);
            }
            else
                holder = (SurveyMenuViewHolder) v.getTag();

            holder.menuText.setText(menuItems.get(position).title);

            // counts completed surveys of this menu type
            if (showCompleted)
            {
                // The menu type is narrowed to a byte, so only its low eight bits reach the query.
                // The cursor's row count becomes the total shown.
                cursor = database.getSurveyDetails((byte) menuItems.get(position).type);
                if(cursor == null)
                    tempCount = 0;
                else
                    tempCount = cursor.getCount();

                // The completed count comes from a different source than the total. Each survey in
                // the loader's list for this type counts once if the repository reports a response
                // for its id.
                surveys = repository.loadSurveyMenu((byte) menuItems.get(position).type);

                for(int i = 0; i < surveys.size(); i++)
                {
                    if(database.hasSurveyResponse(surveys.get(i).surveyId))
                        completedSurveys++;
                }

                holder.completedCountText.setText(completedSurveys+" "+context.getResources().getString(R.string.LblText_completed));
                holder.surveyCountText.setText(tempCount+" "+context.getResources().getString(R.string.MenuBtnText_Surves));
                setPercentageBar(completedSurveys, tempCount,holder);
            }

            // counts answered questions of this survey
            if(!showCompleted)
            {
                holder.expiryText.setVisibility(View.VISIBLE);
                // The expiry is reformatted from the stored year-month-day time pattern into
                // day/month/year.
                holder.expiryText.setText(context.getResources().getString(R.string.Msg_ExpirySurvey)+" "+ AppUtils.convertDateFormat(menuItems.get(position).expiryDate,"yyyy-MM-dd HH:mm:ss","dd/MM/yyyy"));

                // The question query takes no id, so the survey id must be set on the repository
                // first. The cursor is closed right away because the variable is reused for the
                // responses query below.
                database.setSurveyId(menuItems.get(position).surveyId);
                cursor = database.getSurveyQuestions();
                if(cursor == null)
                    tempCount = 0;
                else
                {
                    tempCount = cursor.getCount();
                    cursor.close();
                }

                // The answered count is the number of response rows for this survey. With
                // questions as the total, 4 answered of 10 shows 40%.
                cursor = database.getSurveyResponses(menuItems.get(position).surveyId);
                if(cursor == null)
                    completedSurveys = 0;
                else
                    completedSurveys = cursor.getCount();

                holder.surveyCountText.setText(tempCount+" "+context.getResources().getString(R.string.LblText_Questions));
                holder.completedCountText.setText(completedSurveys+" "+context.getResources().getString(R.string.LblText_answered));

                setPercentageBar(completedSurveys,tempCount,holder);
            }
        }
        catch (Exception ex)
        {
            // Any failure is logged, and the row is returned as far as it was filled.
            FileLogger.logException("getView", ex, SurveyMenuAdapter.class.getSimpleName());
        }
        finally {
            // Closes whichever cursor the variable last held: the type's details cursor or the
            // survey's responses cursor.
            if (cursor != null && !cursor.isClosed())
                cursor.close();
        }
        return v;
    }

    //View holder inner class
    public class SurveyMenuViewHolder {
        public TextView menuText;
        public TextView surveyCountText;
        public TextView completedCountText;
        public TextView percentageText;
        public TextView expiryText;
        public ProgressBar progressBar;

    }
}
