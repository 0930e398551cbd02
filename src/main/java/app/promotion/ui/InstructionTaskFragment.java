/*
 * Lists instruction tasks by title. newInstance packs a task list into the fragment arguments, and
 * onCreate reads it back into tasks. onCreateView then finds the ListView and binds a TaskAdapter
 * over that list. An empty list still gets an adapter, after a short toast saying that no task is
 * available.
 */
package app.promotion.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.evdenor.xnappsales.ulph.R;

import app.util.Details;
import app.util.FileLogger;
import app.util.ToastMessage;

import java.util.ArrayList;

public class InstructionTaskFragment extends Fragment {
    public View rootView;
    public ListView taskListView;
    /**
     * The list this instance shows. It travels in the arguments, so a fragment that the system
     * recreates through the empty constructor gets its own list back with them.
     */
    public ArrayList<Details> tasks=new ArrayList<>();
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private static final String ARG_TASKS = "tasks";

    public InstructionTaskFragment() {
        // Required empty public constructor
    }

    /**
     * The list is stored as a Serializable under the "tasks" key, which onCreate reads back;
     * param1 and param2 go in as strings.
     */
    public static InstructionTaskFragment newInstance(String param1, String param2,int taskId, int instanceId, ArrayList<Details> taskList) {
        InstructionTaskFragment fragment = new InstructionTaskFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        args.putSerializable(ARG_TASKS, taskList);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            getArguments().getString(ARG_PARAM1);
            getArguments().getString(ARG_PARAM2);
            // This replaces the default empty list. If the bundle holds nothing under this key,
            // tasks becomes null and the size check in setupAdapter throws, so the fragment needs
            // a non-null list from newInstance.
            tasks = (ArrayList<Details>) getArguments().getSerializable(ARG_TASKS);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView=inflater.inflate(R.layout.fragment_instruction_task, container, false);
        // initViews must run before setupAdapter, because setupAdapter sets the adapter on the
        // taskListView that initViews finds.
        initViews();
        setupAdapter();
        return  rootView;
    }

    public final void initViews(){
        taskListView=(ListView) rootView.findViewById(R.id.lv_instructionFrag);
    }

    public final void setupAdapter(){
        // The toast is only a notice; the empty adapter is still attached, so the list shows no
        // rows.
        if(tasks.size()==0){
            ToastMessage.create(getActivity(),"Task is not available.",ToastMessage.created).show();
        }
        // The adapter gets this fragment's list itself, so getCount follows any change made to
        // that list before the next refresh.
        TaskAdapter taskAdapter=new TaskAdapter(getActivity(),R.layout.task_definition_list_layout,tasks);
        taskListView.setAdapter(taskAdapter);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * A non-static inner adapter: the row count is the size of the list it was given, and each row
     * shows only that Details object's title.
     */
    public class TaskAdapter extends BaseAdapter {
        public class TaskViewHolder{
            public TextView descriptionView;
        }
        public ArrayList<Details> tasks;
        public int layoutResId;
        public Context context;
        public TaskAdapter(Context context, int layoutResId, ArrayList<Details> tasks){
            this.tasks=tasks;
            this.context=context;
            this.layoutResId=layoutResId;
        }
        @Override
        public int getCount() {
            return tasks.size();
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
        public View getView(int position, View convertView, ViewGroup parent) {
            Details task= tasks.get(position);
            try {
                TaskViewHolder taskViewHolder;
                // A recycled row carries its TaskViewHolder in the view tag, so findViewById runs
                // only when a row is first inflated.
                if (convertView == null) {
                    taskViewHolder = new TaskViewHolder();
                    LayoutInflater layout_inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    convertView = layout_inflater.inflate(layoutResId, null);
                    taskViewHolder.descriptionView = (TextView) convertView.findViewById(R.id.tvTaskDescription);
                    convertView.setTag(taskViewHolder);
                } else {
                    taskViewHolder = (TaskViewHolder) convertView.getTag();
                }
                // The holder is null only if a recycled view came with a tag that was not set
                // here; such a row is returned without new text.
                if (taskViewHolder != null) {
                    taskViewHolder.descriptionView.setText(task.getTitle());
                }
            }catch (Exception e) {
                FileLogger.logException("getView", e, TaskAdapter.class.getSimpleName());
            }
            return convertView;
        }
    }
}
