/*
 * Shows the current customer's tasks in a searchable list and opens the chosen task in TaskMain or
 * TaskMainV2. onCreate finds the list view, loads every task row into allTasks and attaches the
 * click handler. onResume and each search change then call applyFilter, which binds a new
 * TaskAdapter over either allTasks or the matches in filteredTasks. While a row is drawn,
 * countTaskRows checks for a completed record and marks the TaskItem through prevTaskId, which the
 * click handler and openTaskAt read later. The back key is held until every task with Important
 * equal to 1 is completed or has remarks.
 */
package com.evdenor.xnapppresales.forms;

import app.data.CustomerSession;
import app.data.RouteConfig;
import app.data.TaskRepository;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evdenor.xnappsales.ulph.R;

import java.util.ArrayList;

import app.util.AppConstants;
import app.util.AppSettings;
import app.util.CommonMethodsV2;
import app.util.FileLogger;
import app.util.ToastMessage;

public class TaskList extends XnappBaseActivity
{
    private ListView listView;

    /**
     * tasks is the list the current adapter reads, and the TaskAdapter constructor assigns it.
     * allTasks holds every loaded row; loadTasks clears and refills it.
     */
    private ArrayList<TaskItem> tasks,allTasks = new ArrayList<>();
    /**
     * Rebuilt on each applyFilter call that has a search text; the click handler reads it while
     * filtering is true.
     */
    private ArrayList<TaskItem> filteredTasks;

    /**
     * Starts empty, so the first applyFilter binds the full list.
     */
    CharSequence searchText = "";
    /**
     * filtering says whether list positions refer to filteredTasks rather than allTasks.
     * mandatoryMissing is set by the back-key check and reset right after its toast.
     */
    private boolean filtering,mandatoryMissing;

    public class TaskItem
    {
        private String description;
        private String title;
        private int taskId;
        /**
         * Holds 1 when countTaskRows found a completed record for the task while its row was
         * drawn, else 0. It is sent to the task screen as the PrevTaskId extra.
         */
        private int prevTaskId;
        private String remarks;
        private int important;
        /**
         * Set from the TaskURL column of the first completed record in countTaskRows.
         */
        private boolean hasUrl;

        private int getPrevTaskId() {
            return prevTaskId;
        }

        private void setPrevTaskId(int prevTaskId) {
            this.prevTaskId = prevTaskId;
        }


        public int getImportant() {
            return important;
        }

        public void setImportant(int important) {
            this.important = important;
        }

        public String getRemarks() {
            return remarks;
        }

        public void setRemarks(String remarks) {
            this.remarks = remarks;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public int getTaskId() {
            return taskId;
        }

        public void setTaskId(int taskId) {
            this.taskId = taskId;
        }
        
       public boolean hasUrlFlag()
        {
            return (hasUrl);
        }

        public void setHasUrl(boolean hasUrl) {
            this.hasUrl = hasUrl;
        }
    }

    private class TaskAdapter extends BaseAdapter
    {
        int layoutId;
        /**
         * Points the activity's shared tasks field at the given list, so getCount and getView read
         * whichever list was bound last.
         */
        private TaskAdapter(Context context, int layout,ArrayList<TaskItem> list) {
            tasks=list;
            layoutId=layout;
        }

        public int getCount() {
            return tasks.size();
        }

        public Object getItem(int position) {
            return tasks.get(position);
        }

        public long getItemId(int position) {
            return 0;
        }

        /**
         * Binds one row, reusing the view holder when convertView exists. Each call runs a
         * database query through countTaskRows, which also refreshes the item's hasUrl and remarks
         * before they are read here. When getParamInt336 returns 1, a completed row shows the
         * indicator, and also the icon if it has a URL. In the other mode, a completed row gets a
         * green background and white text. The prevTaskId mark is updated either way, and
         * exceptions are logged while the view is still returned.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            View view = convertView;
            ViewHolder holder = null;
            TaskItem task  = tasks.get(position);

            try
            {
                if (convertView == null)
                {
                    LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    holder = new ViewHolder();
                    view = inflater.inflate(layoutId, null);

                    holder.taskNameView = (TextView) view.findViewById(R.id.tvTaskList);
                    holder.countView = (TextView) view.findViewById(R.id.tvCount);
                    holder.rowLayout = (LinearLayout) view.findViewById(R.id.lstRow1);
                    // The icon and indicator views are looked up only in this layout mode; they
                    // start hidden and each row shows them as needed.
                    if(RouteConfig.getParamInt336() == 1)
                    {
                        holder.iconImage = (ImageView) view.findViewById(R.id.ivImg);
                        holder.indicatorImage = (ImageView) view.findViewById(R.id.ivIndicator);
                        holder.indicatorImage.setVisibility(View.INVISIBLE);
                        holder.iconImage.setVisibility(View.GONE);
                    }
                    view.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }

                if (holder != null)
                {
                    holder.taskNameView.setText(task.getDescription());
                    // Position is zero-based, so the first row shows 1.
                    holder.countView.setText(position + 1 + "");

                    if (countTaskRows(task) > 0)
                    {
                        task.setPrevTaskId(1);
                        if(RouteConfig.getParamInt336() == 1)
                        {
                            if(task.hasUrlFlag())
                                holder.iconImage.setVisibility(View.VISIBLE);
                            else
                                holder.iconImage.setVisibility(View.GONE);

                            holder.indicatorImage.setVisibility(View.VISIBLE);
                        }
                        else
                        {
                            // The else branch also resets the colours, because a recycled view
                            // keeps the colours of the row it showed before.
                            holder.rowLayout.setBackgroundColor(getResources().getColor(R.color.green));
                            holder.taskNameView.setTextColor(getResources().getColor(R.color.white));
                        }
                    } else {
                        if(RouteConfig.getParamInt336() == 0)
                        {
                           holder.taskNameView.setTextColor(Color.BLACK);
                            holder.rowLayout.setBackgroundColor(getResources().getColor(R.color.white));
                        }
                        else
                            holder.iconImage.setVisibility(View.GONE);
                        task.setPrevTaskId(0);
                        holder.indicatorImage.setVisibility(View.GONE);
                    }
                }

            } catch (Exception ex) {
                FileLogger.logException("getView", ex, this.getClass().getSimpleName());
            }

            return view;
        }
    }

    private class ViewHolder
    {
        private TextView taskNameView,countView;
        private ImageView iconImage,indicatorImage;

        private LinearLayout rowLayout;
    }

    private void setupListView()
    {
        try
        {
            listView = (ListView) findViewById(R.id.listViewTask);

            // Rows have no divider when getParamInt336 returns 1, and a one-pixel divider
            // otherwise.
            if(RouteConfig.getParamInt336() == 1)
                listView.setDividerHeight(0);
            else
                listView.setDividerHeight(1);

        } catch (Exception ex) {
            FileLogger.logException("initialize", ex, this.getClass().getSimpleName());
        }
    }

    private void loadTasks()
    {
        String extension;
        String nonLocaExt;

        // The description and title columns swap depending on whether a language is set
        if (AppSettings.language == null || AppSettings.language.length() == 0) {
            // With no language set, the description comes from the Description column and the
            // title from DescriptionA; a set language reverses this.
            extension = "DescriptionA";
            nonLocaExt = "Description";
        } else {
            extension = "Description";
            nonLocaExt = "DescriptionA";
        }

        TaskItem taskRow;

        try
        {
            // Cleared first so that calling loadTasks again does not duplicate rows.
            allTasks.clear();

            TaskRepository taskRepository = new TaskRepository(TaskList.this);
            Cursor cursor = taskRepository.getTaskDescriptionDetails(CustomerSession.getCustomerTaskKeys());
            if (cursor != null)
            {
                if (cursor.moveToFirst())
                {
                    do
                    {
                        taskRow = new TaskItem();
                        taskRow.setDescription(cursor.getString(cursor.getColumnIndex(nonLocaExt)));
                        taskRow.setTitle(cursor.getString(cursor.getColumnIndex(extension)));
                        taskRow.setTaskId(cursor.getInt(cursor.getColumnIndex("TaskID")));
                        taskRow.setImportant(cursor.getInt(cursor.getColumnIndex("Important")));

                        // A task with no description in the chosen column shows its title instead,
                        // so the row text and the search have something to match.
                        if(taskRow.getDescription() == null || taskRow.getDescription().length() == 0)
                            taskRow.setDescription(taskRow.getTitle());

                        allTasks.add(taskRow);

                    } while (cursor.moveToNext());
                }
                cursor.close();
            }

        } catch (Exception ex) {
            FileLogger.logException("loadAssetsData", ex, this.getClass().getSimpleName());
        }
    }

    @Override
    public void onSearchQueryChanged(String query) {
        // Every query filters the full allTasks list, not the previous result.
        searchText = query;
        applyFilter(allTasks);
    }

    /**
     * Binds the source unchanged and clears filtering when searchText is empty. Otherwise it
     * collects the rows that pass wildCardFilter into a fresh filteredTasks and binds that list. A
     * null source binds nothing.
     */
    private void applyFilter(ArrayList<TaskItem> loadSource)
    {
        try
        {
            if (loadSource != null)
            {
                filteredTasks = new ArrayList<>();

                if(!searchText.equals(""))
                {
                    TaskItem listRow;
                    int count = loadSource.size();
                    for (int i = 0; i < count; i++)
                    {
                        listRow = loadSource.get(i);
                        if (wildCardFilter(listRow))
                        {
                            filteredTasks.add(listRow);
                            // Set only when at least one row matches.
                            filtering = true;
                        }
                    }

                    if(!searchText.equals(""))
                        bindAdapter(filteredTasks);
                    else
                    {
                        bindAdapter(loadSource);
                        filtering = false;
                    }
                }
                else
                {
                    bindAdapter(loadSource);
                    filtering = false;
                }

            }
        } catch (Exception ex) {
            FileLogger.logException("searchText", ex, this.getClass().getSimpleName());
        }
    }
    /**
     * Splits the search on single spaces and keeps the row only when every part occurs in the
     * description, ignoring case. For example, "oil lev" matches "Check Oil Level" because both
     * OIL and LEV occur. "oil chk" fails at CHK, and the loop stops there. An empty part from two
     * spaces in a row matches any description.
     */
    private boolean wildCardFilter(TaskItem listRow)
    {
        boolean ret = false;
        String selection = null;
        try
        {
            String[] parts;

            if (String.valueOf(searchText).contains(" "))
                parts = String.valueOf(searchText).split(" ");
            else {
                parts = new String[1];
                parts[0] = String.valueOf(searchText);
            }

            for (String s : parts)
            {
                selection = s;

                if (listRow.getDescription().toUpperCase().contains(selection.toUpperCase()))
                    ret = true;
                else {
                    ret = false;
                    break;
                }
            }
        }
            catch(Exception ex)
        {
            FileLogger.logException("wildCardFilter", ex, this.getClass().getSimpleName());
        }
        return ret;
    }

    /**
     * A clicked position indexes filteredTasks while filtering is set, and allTasks otherwise. A
     * task already marked completed asks for confirmation before it reopens; any other task opens
     * at once.
     */
    private void setupItemClick()
    {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try
                {
                    if(filtering)
                    {
                        if(filteredTasks.get(position).getPrevTaskId() == 1) // Prompt for updation
                            showConfirmDialog(getString(R.string.msg_task_update), position);
                        else
                            openTaskAt(position);
                    }
                    else
                    {
                        if(allTasks.get(position).getPrevTaskId() == 1)// Prompt for updation
                              showConfirmDialog(getString(R.string.msg_task_update), position);
                        else
                            openTaskAt(position);
                    }

                } catch (Exception ex) {
                    FileLogger.logException("onItemClick", ex, this.getClass().getSimpleName());
                }
            }
        });
    }

    /**
     * The dialog cannot be cancelled with back or an outside tap. Yes opens the task at the same
     * position, and No only closes the dialog.
     */
    private void showConfirmDialog(String description,final int position)
    {
        AlertDialog.Builder alertDialogBuilder = null;
        alertDialogBuilder = new AlertDialog.Builder(TaskList.this)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle(getString(R.string.Msg_Prompt))
                .setMessage(description)
                .setCancelable(false)
                .setPositiveButton(getString(R.string.Msg_Yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        openTaskAt(position);
                    }
                })
                .setNegativeButton(getString(R.string.Msg_No), null);

        alertDialogBuilder.show();
    }

    /**
     * Returns how many completed records the current customer has for the task, as counted by the
     * cursor. When at least one exists, the first record also sets hasUrl (true for a non-empty
     * TaskURL) and remarks (null becomes empty). With no records, both keep their earlier values.
     */
    private int countTaskRows(TaskItem listRow)
    {
        int count = 0;

        TaskRepository taskRepository = new TaskRepository(TaskList.this);

        Cursor cursor = taskRepository.getCompletedTask(CustomerSession.getCustomerId(), listRow.getTaskId());
        if (cursor != null)
        {
            if (cursor.moveToFirst())
            {
                count = cursor.getCount();

                if(cursor.getString(cursor.getColumnIndex("TaskURL")) != null
                        && !cursor.getString(cursor.getColumnIndex("TaskURL")).isEmpty())
                    listRow.setHasUrl(true);
                else
                    listRow.setHasUrl(false);

                if(cursor.getString(cursor.getColumnIndex("Remarks")) != null
                        )
                    listRow.setRemarks(cursor.getString(cursor.getColumnIndex("Remarks")));
                else
                    listRow.setRemarks("");
            }
            cursor.close();
        }

        return (count);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_task_list);

        try {
            setupToolbars(false,false,true,
                    true,true,null,
                    new int[]{R.id.item_search}, getString(R.string.MenuBtnText_Task));

            // The list view must be found before the click handler is attached to it. The adapter
            // itself is bound later, when onResume calls applyFilter.
            this.setupListView();
            this.loadTasks();
            this.setupItemClick();

            FileLogger.writeLog("onCreate", this.getClass().getSimpleName(), 2, "NAV");
        }
        catch (Exception ex) {
            FileLogger.logException("onCreate", ex, this.getClass().getSimpleName());
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back is blocked while any task with Important equal to 1 has no completed record and no
        // remarks. Because of the && order, only important tasks are queried. A press that passes
        // the check finishes the activity, and both outcomes consume the key.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0)
        {
            for(int i=0;i<allTasks.size();i++)
            {
                if(allTasks.get(i).getImportant() == 1 && countTaskRows(allTasks.get(i)) == 0
                        && (allTasks.get(i).getRemarks() == null ||  allTasks.get(i).getRemarks().isEmpty()))
                {
                    mandatoryMissing = true;
                    break;
                }
            }

            if(mandatoryMissing)
            {
                ToastMessage.create(TaskList.this, getResources().getString(R.string.msg_mandatory_maintask), ToastMessage.created).show();
                // Reset so the next back press checks again from the start.
                mandatoryMissing = false;
            }
            else
                finish();
            return true;
        }
        // Other keys return false without calling the base class handler.
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-binding on each resume rebuilds the rows, so the completion marks drawn by getView
        // pick up records saved on the task screen.
        applyFilter(allTasks);
    }

    /**
     * Each call creates a new adapter, which also repoints tasks at loadSource; the row layout
     * follows getParamInt336.
     */
    private void bindAdapter(ArrayList<TaskItem> loadSource)
    {
        if(RouteConfig.getParamInt336() == 0)
            listView.setAdapter(new TaskAdapter(TaskList.this, R.layout.task_list_view_layout, loadSource));
        else
            listView.setAdapter(new TaskAdapter(TaskList.this, R.layout.task_list_view_v2, loadSource));
    }

    /**
     * The position must refer to the list currently shown, as chosen by filtering. The task id and
     * its completion mark go out as the TaskId and PrevTaskId extras, which TaskMain reads into
     * currentTaskId and loadMode.
     */
    private void openTaskAt(final int position)
    {
        Intent intent = null;

        AppConstants.launchTime = System.currentTimeMillis();

        if(RouteConfig.getParamInt336() == 0)
            intent = new Intent(TaskList.this, TaskMain.class);
        else
            intent = new Intent(TaskList.this, TaskMainV2.class);

        if (filtering) {
            intent.putExtra("TaskId", filteredTasks.get(position).getTaskId());
            intent.putExtra("PrevTaskId",filteredTasks.get(position).getPrevTaskId());
        } else {
            intent.putExtra("TaskId", allTasks.get(position).getTaskId());
            intent.putExtra("PrevTaskId",
                    allTasks.get(position).getPrevTaskId());
        }

        CommonMethodsV2.launchPendingIntent(TaskList.this, intent, 0);
    }
}
