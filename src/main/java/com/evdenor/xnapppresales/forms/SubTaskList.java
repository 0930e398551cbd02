/*
 * Lists the inherited subTasks with a status per row, opens SubTask for a tapped row and merges
 * the edited sub-task back when it returns. Taps launch SubTask with request code 1;
 * onActivityResult replaces the matching entry and refreshes the adapter, which holds the same
 * list object. Next finishes with RESULT_OK only when every sub-task with sort order 1 is marked
 * required; otherwise a toast asks for the mandatory ones.
 */
package com.evdenor.xnapppresales.forms;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evdenor.xnapppresales.common.SubTaskDefinition;
import com.evdenor.xnappsales.ulph.R;

import java.util.ArrayList;

import app.util.CommonMethodsV2;
import app.util.FileLogger;
import app.util.ToastMessage;

public class SubTaskList extends TaskBase {

    public ListView listView;

    public SubTaskAdapter adapter;

    /**
     * Scratch flag for onNext; it is reset after the toast so the next press checks afresh.
     */
    public boolean mandatoryMissing = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            setContentView(R.layout.activity_sub_task_list);

            setupToolbars(true, true, true, false,
                    true, new int[]{R.id.item_next},
                    null, getString(R.string.MenuBtnText_SubTask_Description));

            initializeList();

        } catch (Exception ex) {
            FileLogger.logException("onCreate", ex, getClass().getSimpleName());
        }

    }

    @Override
    public void onNext() {

        try {
            // Stops at the first mandatory sub-task (sort order 1) not yet marked required; an
            // empty list passes.
            for (int i = 0; i < subTasks.size(); i++) {
                if(subTasks.get(i).getSortOrder() == 1  && !subTasks.get(i).isRequired()) {
                    mandatoryMissing = true;
                    break;
                }
            }

            if(mandatoryMissing) {
                ToastMessage.create(this, getResources().getString(R.string.msg_mandatory_subtask), ToastMessage.created).show();
                // Without this reset the flag would stay true and block every later Next.
                mandatoryMissing = false;
            } else {
                setResult(RESULT_OK);
                finish();
            }
        } catch (Exception ex) {
            FileLogger.logException("onBtnNext ", ex, getClass().getSimpleName());
        }
    }

    public final void initializeList() {
        try {
            listView = (ListView) findViewById(R.id.ivTaskSubDescription);

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    // The row position indexes subTasks directly, as the adapter shows that list
                    // in order.
                    SubTaskDefinition subTaskItem = subTasks.get(position);

                    Intent intentSubTask = new Intent(SubTaskList.this, SubTask.class);
                    intentSubTask.putExtra("SubTaskDetails", subTaskItem);
                    // Request code 1 must match the check in onActivityResult.
                    CommonMethodsV2.launchPendingIntent(SubTaskList.this, intentSubTask, 1);
                }
            });

            // The adapter keeps a reference to subTasks, so entries replaced in onActivityResult
            // show up after refreshList.
            adapter = new SubTaskAdapter(this,
                    R.layout.sub_task_definition_v2, subTasks);

            listView.setAdapter(adapter);

        } catch (Exception ex) {
            FileLogger.logException("initilize", ex, getClass().getSimpleName());
        }

    }

    public void refreshList() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Cancelled results and results without data are ignored.
        if (requestCode == 1 && data != null && resultCode == RESULT_OK) {

            SubTaskDefinition subTaskDetails = (SubTaskDefinition) data.getParcelableExtra("SubTaskDetails");

            // The returned parcel is a new object, so each entry with the same max length is
            // replaced by it; with no match the list stays unchanged.
            for (int i = 0; i < subTasks.size(); i++) {
                if (subTasks.get(i).getMaxLength() == subTaskDetails.getMaxLength()) {
                    subTasks.set(i, subTaskDetails);
                }
            }

            refreshList();
        }

    }

    /**
     * Renders each sub-task row from the shared list, reusing inflated rows through a ViewHolder
     * stored as the row's tag.
     */
    public class SubTaskAdapter extends BaseAdapter {

        public int layoutId;

        public ArrayList<SubTaskDefinition> items;

        public Context context;

        /**
         * Reassigned on every getView call; it only carries the current row's views within that
         * call.
         */
        public ViewHolder holder = null;

        public SubTaskAdapter(Context context, int resourceId, ArrayList<SubTaskDefinition> items) {
            this.context = context;
            this.items = items;
            this.layoutId = resourceId;
        }

        @Override
        public int getCount() {
            return this.items.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Sets up a row by state: a required sub-task gets a green indicator, its reason if
         * non-empty and a photo icon if a photo path is set, while any other row is grey with
         * those parts hidden. Example: unit "0" with reason "Closed" turns the indicator red and
         * shows "Closed".
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;
            SubTaskDefinition subTask = items.get(position);

            try{
                if (v == null) {
                    holder = new ViewHolder();
                    LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    // Inflated without a parent; the second description line starts hidden until a
                    // reason is bound.
                    v = vi.inflate(layoutId, null);

                    holder.setTitleView((TextView) v.findViewById(R.id.tvTaskDescription));
                    holder.setDescView2((TextView) v.findViewById(R.id.tvDesc2));
                    holder.setIndicator((ImageView)v.findViewById(R.id.ivIndicator));
                    holder.setTaskImage((ImageView)v.findViewById(R.id.ivTaskImg));
                    holder.setCompletedLayout((LinearLayout)v.findViewById(R.id.llTaskCompleted));
                    holder.getDescView2().setVisibility(View.GONE);

                    v.setTag(holder);
                } else {
                    holder = (ViewHolder) v.getTag();
                }

                // Each view is set in both branches because recycled rows keep the previous row's
                // visibility and images.
                if (holder != null) {

                    holder.getTitleView().setText(subTask.getName());
                    if (subTask.isRequired()) {
                        if (subTask.getDefaultValue() != null && !subTask.getDefaultValue().isEmpty()) {
                            holder.getDescView2().setText(subTask.getDefaultValue());
                            holder.getDescView2().setVisibility(View.VISIBLE);
                        } else {
                            holder.getDescView2().setVisibility(View.GONE);
                        }

                        holder.getCompletedLayout().setVisibility(View.VISIBLE);

                        holder.getIndicator().setImageResource(R.drawable.green_indicator);
                        if((subTask.getFormat()!=null)&&(!subTask.getFormat().isEmpty())){
                            holder.getTaskImage().setVisibility(View.VISIBLE);
                        }
                        else{
                            holder.getTaskImage().setVisibility(View.GONE);
                        }

                        // A No answer that carries a reason overrides the green indicator with
                        // red.
                        if(subTask.getUnit().equals("0")&&(!subTask.getDefaultValue().isEmpty()))
                        {
                            holder.getIndicator().setImageResource(R.drawable.circle_mainrow_status_red);
                        }
                    }
                    else {
                        holder.getIndicator().setImageResource(R.drawable.grey_indicator);
                        holder.getTaskImage().setVisibility(View.GONE);
                        holder.getDescView2().setVisibility(View.GONE);
                        holder.getCompletedLayout().setVisibility(View.GONE);
                    }
                }
            } catch (Exception ex) {
                // An error is logged and the row is returned as far as it was bound.
                FileLogger.logException("getView", ex, SubTaskAdapter.class.getSimpleName());
            }

            return v;
        }

        /**
         * Caches the row views found once on inflation; each setter returns the view it stores.
         */
        public class ViewHolder {

            public TextView titleView;

            public TextView descView2;

            public ImageView indicator;

            public ImageView taskImage;

            public LinearLayout completedLayout;

            public TextView getTitleView() {
                return titleView;
            }

            public TextView setTitleView(TextView titleView) {
                this.titleView = titleView;
                return titleView;
            }

            public TextView getDescView2() {
                return descView2;
            }

            public TextView setDescView2(TextView descView2) {
                this.descView2 = descView2;
                return descView2;
            }

            public ImageView getIndicator() {
                return indicator;
            }

            public ImageView setIndicator(ImageView indicator) {
                this.indicator = indicator;
                return indicator;
            }

            public ImageView getTaskImage() {
                return taskImage;
            }

            public ImageView setTaskImage(ImageView taskImage) {
                this.taskImage = taskImage;
                return taskImage;
            }

            public LinearLayout getCompletedLayout() {
                return completedLayout;
            }

            public LinearLayout setCompletedLayout(LinearLayout completedLayout) {
                this.completedLayout = completedLayout;
                return completedLayout;
            }
        }

    }

}
