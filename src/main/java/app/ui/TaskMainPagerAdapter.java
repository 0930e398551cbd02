/*
 * Builds a task pager with up to three tabs. The instruction and image tabs receive the task id,
 * the instance id and the section list, while the middle tab gets the sub-task list. The adapter
 * keeps the middle tab's SubTaskFragment in currFragment. It is updated both when getItem creates
 * it and when instantiateItem hands back one the FragmentManager already holds, so refreshList can
 * forward a refresh to whichever instance is live.
 */
package app.ui;

import android.content.Context;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.promotion.ui.ImageTaskFragment;
import app.promotion.ui.InstructionTaskFragment;
import app.promotion.ui.SubTaskFragment;
import app.util.Details;
import app.util.FileLogger;
import com.evdenor.xnapppresales.common.SubTaskDefinition;
import com.evdenor.xnapppresales.forms.TaskMain;
import com.evdenor.xnappsales.ulph.R;

import java.util.ArrayList;

public class TaskMainPagerAdapter extends androidx.fragment.app.FragmentPagerAdapter {

    public Context context;
    public int pageCount = 0, taskId = 0, instanceId = 0;
    public ArrayList<Details> sections = new ArrayList<>();
    public ArrayList<SubTaskDefinition> subTasks = new ArrayList<>();
    /**
     * Set when the second tab's fragment is built or restored. refreshList relies on it.
     */
    public SubTaskFragment currFragment;

    /**
     * The section and sub-task lists are passed on only when getItem builds a fragment. Replacing
     * these fields later does not reach fragments that already exist.
     */
    public TaskMainPagerAdapter(FragmentManager fm, Context context, int pageCount,ArrayList<Details> sections,ArrayList<SubTaskDefinition> subTasks,int taskId, int instanceId) {
        super(fm);
        this.context = context;
        this.pageCount = pageCount;
        this.taskId = taskId;
        this.instanceId = instanceId;
        this.sections = sections;
        this.subTasks = subTasks;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The base class can return a fragment restored by the FragmentManager without calling
        // getItem, so this is the place that catches the restored sub-task fragment. The
        // instanceof check keeps other fragment types out of currFragment.
        Object item = super.instantiateItem(container, position);
        if (position == TaskMain.secondTabIndex && item instanceof SubTaskFragment)
            currFragment = (SubTaskFragment) item;
        return item;
    }

    // page count
    @Override
    public int getCount() {
        return pageCount;
    }


    // tab title
    @Override
    public CharSequence getPageTitle(int position) {
        if (position == TaskMain.firstTabIndex)
            return context.getResources().getString(R.string.Title_textInstruction);
        else if (position == TaskMain.secondTabIndex)
            return context.getResources().getString(R.string.Title_textaudit);
        else if (position == TaskMain.thirdTabIndex)
            return context.getResources().getString(R.string.TitleText_Image );

        // Positions outside the three tab constants get no title text.
        return "";
    }


    // fragment shown on the tab
    @Override
    public Fragment getItem(int position) {

        if (position == TaskMain.firstTabIndex)
            return InstructionTaskFragment.newInstance("InstructionFrag, ", null, taskId, instanceId, sections);
        else if (position == TaskMain.secondTabIndex) {
            // The fragment is kept so refreshList can reach it. getItem runs only when no fragment
            // exists yet for this position.
            currFragment =  SubTaskFragment.newInstance(subTasks);
            return currFragment;
        }
        else if (position == TaskMain.thirdTabIndex)
            return ImageTaskFragment.newInstance("ImageFrag", null, taskId, instanceId, sections);

        return InstructionTaskFragment.newInstance("InstructionFrag", null, taskId, instanceId, sections);
    }

    /**
     * Forwards to the current sub-task fragment. If the middle tab has not been created,
     * currFragment is null; the resulting exception is logged and nothing is refreshed.
     */
    public void refreshList() {
        try {
            currFragment.refreshList();
        } catch (Exception e) {
            FileLogger.logException("RefreshListView", e, "TaskMainPagerAdapter");
        }
    }

}
