/*
 * Lists sub-task definitions by name and opens a SubTask screen for the one tapped. The
 * definitions sit in a static list that newInstance replaces, so every instance shows the list
 * passed in last, while the arguments bundle stays empty. onCreateView binds the click listener
 * before setupAdapter because both use the list view found in bindListeners. SubTaskAdapter holds
 * the same list object, and refreshList redraws the rows after that list changes.
 */
package app.promotion.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.util.CommonMethodsV2;
import app.util.FileLogger;
import com.evdenor.xnapppresales.common.SubTaskDefinition;
import com.evdenor.xnapppresales.forms.SubTask;
import com.evdenor.xnappsales.ulph.R;

import java.util.ArrayList;

/**
 * This class shows the list of sub tasks.
 *
 */
public class SubTaskFragment extends Fragment {

    /**
     * Shared by all instances and returned by getSubTaskDefinitions. It starts empty, so a
     * fragment created without newInstance shows no rows.
     */
    public static ArrayList<SubTaskDefinition> subTaskDefinitions = new ArrayList<>();
    public View rootView;
    public ListView taskListView;
    public SubTaskAdapter adapter;

    /**
     * Constructor of SubTaskFragment fragment.
     */
    public SubTaskFragment(){ /* Required empty public constructor */}

    public static ArrayList getSubTaskDefinitions(){return subTaskDefinitions;}

    /**
     * Factory method to create instance of SubTaskFragment using the provided parameters.
     * @return A new instance of fragment SubTaskFragment.
     */

    public static SubTaskFragment newInstance(ArrayList<SubTaskDefinition> definitions) {
        SubTaskFragment fragment = new SubTaskFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);

        // The caller's list is stored by reference, so later changes to it appear after
        // refreshList.
        subTaskDefinitions = definitions;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_audit_task, container, false);

        // bindListeners must run first because it assigns taskListView, which setupAdapter uses.
        bindListeners();
        setupAdapter();
        return rootView;
    }

    public final void bindListeners(){
        taskListView = (ListView)rootView.findViewById(R.id.ivTaskSubDescription);

        taskListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // position indexes subTaskDefinitions directly; this matches the adapter's rows
                // because both use the same list.
                SubTaskDefinition item = subTaskDefinitions.get(position);
                Intent i = new Intent(getContext(), SubTask.class);
                // The definition goes out as the SubTaskDetails extra, and the launch passes 1
                // through CommonMethodsV2.
                i.putExtra("SubTaskDetails", item);
                CommonMethodsV2.launchPendingIntent(getActivity(), i, 1);
            }
        });
    }

    public final void setupAdapter(){
        adapter = new SubTaskAdapter(getActivity(), R.layout.sub_task_definition_layout, subTaskDefinitions);
        taskListView.setAdapter(adapter);
    }

    /**
     * Valid only after onCreateView, where the adapter is created.
     */
    public void refreshList(){ adapter.notifyDataSetChanged(); }

    @Override
    public void onDetach() { super.onDetach(); }

    public class SubTaskAdapter extends BaseAdapter{
        public Context context;
        /**
         * Holds the holder of the row bound most recently; each getView call overwrites it.
         */
        public ViewHolder holder = null;
        public ArrayList<SubTaskDefinition> rData;
        public int layoutResID;

        public SubTaskAdapter(Context context, int layoutResourceId, ArrayList<SubTaskDefinition> dat){
            super();
            this.context = context;
            this.rData = dat;
            layoutResID = layoutResourceId;
        }

        @Override
        public int getCount() {
            return rData.size();
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            SubTaskDefinition item = rData.get(i);

            try {
                if (convertView == null) {
                    holder = new ViewHolder();
                    LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    convertView = inflater.inflate(layoutResID, null);

                    holder.setDescriptionView((TextView)convertView.findViewById(R.id.tvTaskDescription));
                    holder.setRowLayout((LinearLayout) convertView.findViewById(R.id.lstRow));
                    // The row's original background is saved at first inflation so that a recycled
                    // row can be reset after it showed the required-task colour.
                    holder.defaultBackground = holder.getRowLayout().getBackground();

                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }

                // Required sub-tasks get the dull green background; others get their saved
                // original one back.
                if(holder != null){
                    holder.getDescriptionView().setText(item.getName());
                    // Highlight required sub tasks
                    if(item.isRequired())
                        holder.getRowLayout().setBackground(new ColorDrawable(getContext().getResources().getColor(R.color.dull_green_v2)));
                    else
                        holder.getRowLayout().setBackground(holder.defaultBackground);
                }
            }catch (Exception exception) {
                // A failure is logged and the row view is returned as far as it was bound.
                FileLogger.logException("getView", exception, SubTaskAdapter.class.getSimpleName());
            }

            return convertView;
        }

        public class ViewHolder{
            private LinearLayout rowLayout;
            private TextView descriptionView;
            /**
             * Read and written directly by getView rather than through accessors.
             */
            private Drawable defaultBackground;

            public LinearLayout setRowLayout(LinearLayout rowLayout) {
                this.rowLayout = rowLayout;
                return rowLayout;
            }

            public LinearLayout getRowLayout() { return rowLayout; }

            TextView setDescriptionView(TextView tvDesc) {
                this.descriptionView = tvDesc;
                return tvDesc;
            }

            TextView getDescriptionView(){
                return descriptionView;
            }
        }

        @Override
        public Object getItem(int position) {
            // No item or stable id is exposed; the click listener reads subTaskDefinitions
            // instead.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }
    }
}
