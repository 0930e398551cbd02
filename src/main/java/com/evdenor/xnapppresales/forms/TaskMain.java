/*
 * Shows one task across three tabs in a ViewPager with sliding tabs. onCreate reads the TaskId and
 * PrevTaskId extras, counts the tabs and loads the task data. Only then does it build the pager
 * adapter over the tasks and subTasks lists shared with TaskBase. onActivityResult attaches a
 * camera photo to the first task, or swaps in an edited sub-task and refreshes the tabs. onNext
 * saves the task.
 */
package com.evdenor.xnapppresales.forms;

import app.data.CustomerSession;
import app.data.RouteControl;

import android.content.Intent;
import android.os.Bundle;

import androidx.viewpager.widget.ViewPager;

import com.evdenor.xnapppresales.adapter.SlidingTabLayout;
import com.evdenor.xnapppresales.common.SubTaskDefinition;
import com.evdenor.xnappsales.ulph.R;

import java.io.File;

import app.ui.TaskMainPagerAdapter;

import app.util.FileLogger;

public class TaskMain extends TaskBase
{
    private ViewPager viewPager;
    private SlidingTabLayout slidingTabs;
    private TaskMainPagerAdapter tabAdapter;

    private int tabCount = 0;
    /**
     * Public and static, so other classes can read these indexes; loadTabs resets them each time
     * the screen is created.
     */
    public static int firstTabIndex = 0;
    public static int secondTabIndex = 0;
    public static int thirdTabIndex = 0;

    private void loadTabs()
    {
        try
        {
            // Indexes start at -1, meaning no tab. Each added tab takes the next position, giving
            // 0, 1 and 2, and tabCount ends at 3.
            firstTabIndex = -1;secondTabIndex = -1;thirdTabIndex = -1;tabCount = 0;

            tabCount++;firstTabIndex = tabCount - 1;
            tabCount++;secondTabIndex = tabCount - 1;
            tabCount++;thirdTabIndex = tabCount - 1;

        } catch (Exception ex) {
            FileLogger.logException("loadTabs", ex, this.getClass().getSimpleName());
        }
    }

    /**
     * Opens the first tab whose index is not -1; with the indexes loadTabs sets, that is tab 0.
     */
    private void selectInitialTab()
    {
        if(firstTabIndex != -1)
            viewPager.setCurrentItem(firstTabIndex);
        else
        {
            if(secondTabIndex != -1)
                viewPager.setCurrentItem(secondTabIndex);
            else
                if(thirdTabIndex != -1)
                    viewPager.setCurrentItem(thirdTabIndex);
        }
    }

    @Override
    public void onNext() {
        try {
            saveTask();
        } catch (Exception ex) {
            FileLogger.logException("onBtnNext ", ex, this.getClass().getSimpleName());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        File fileUri = null;
        File mediaStorageDir = null;
        SubTaskDefinition subTaskDefinition = null;

        // Request code 6 with an OK result is handled as a returned photo named <route
        // key>_<customer id>_<task id>.jpg in the app's Images/Merchandising_OutBound directory,
        // created first if absent. Only when the file exists is its thumbnail saved, its path
        // stored as the first task's author and the popup shown.
        if (requestCode == 6 && resultCode == RESULT_OK)
        {
            mediaStorageDir = TaskMain.this.getExternalFilesDir("/Images/Merchandising_OutBound");

            if (! mediaStorageDir.exists()) {
                mediaStorageDir.mkdirs();
            }
            fileUri = new File(mediaStorageDir.getPath(), "/" +RouteControl.getRouteKey()+"_"+ CustomerSession.getCustomerId()+"_"+currentTaskId + ".jpg");

            if (fileUri.exists()) {
                saveThumbnail(mediaStorageDir.getPath(), "/" + RouteControl.getRouteKey() + "_" + CustomerSession.getCustomerId()+"_"+currentTaskId + ".jpg");
                TaskBase.tasks.get(0).setAuthor(fileUri.toString());
                showImagePopUp(TaskBase.tasks.get(0).getTitle());
            }
        }else {
            if (data != null) {
                if (resultCode == RESULT_OK) {
                    // Any other OK result with data carries an edited sub-task. Each entry whose
                    // getMaxLength equals the returned one's is replaced, and then the tabs are
                    // refreshed.
                    subTaskDefinition = data.getParcelableExtra("SubTaskDetails");

                    for (int i = 0; i < subTasks.size(); i++) {
                        if (subTasks.get(i).getMaxLength() == subTaskDefinition.getMaxLength()) {
                            subTasks.set(i, subTaskDefinition);
                        }
                    }

                    tabAdapter.refreshList();
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_task_main);

        this.setupToolbars(true,true,true,
                false,true, new int[]{112,119,R.id.item_next},null,getString(R.string.MenuBtnText_Task_Description));
        // Both extras default to 0 when absent.
        currentTaskId = getIntent().getIntExtra("TaskId", 0);
        loadMode = getIntent().getIntExtra("PrevTaskId", 0);

        // Tabs
        this.loadTabs();

        this.loadTaskData();

        this.viewPager = (ViewPager) findViewById(R.id.pager_taskmain);
        this.slidingTabs = (SlidingTabLayout) findViewById(R.id.sliding_tabs_taskmain);

        this.tabAdapter = new TaskMainPagerAdapter(getSupportFragmentManager(), this, tabCount, tasks, subTasks, currentTaskId, loadMode);
        this.viewPager.setAdapter(tabAdapter);

        this.slidingTabs.setViewPager(viewPager);

        // Initial selection
        this.selectInitialTab();
    }
}
