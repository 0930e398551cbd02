/*
 * Shows one task's numbered instructions, an optional reference image and a thumbnail of a photo
 * taken for the task, and decides when the user may move on. onCreate reads the TaskId and
 * PrevTaskId extras, loads task data through the base class, then builds the screen in loadUI,
 * which needs tasks already filled. Next either opens SubTaskList under request code 10, whose OK
 * result saves the task, or saves directly once the first task's label is non-empty. Back applies
 * a subtask check and the same label check before finishing. Photos returned under codes 6 or 20
 * are found by a file name built from route, customer and task.
 */
package com.evdenor.xnapppresales.forms;

import app.data.RouteControl;
import app.data.CustomerSession;
import app.data.TaskRepository;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.evdenor.xnappsales.ulph.R;

import app.promotion.ui.ImageTaskFragment;

import java.io.File;
import java.util.ArrayList;

import app.util.FileLogger;
import app.util.CommonMethodsV2;
import app.util.Details;
import app.util.ToastMessage;

public class TaskMainV2 extends TaskBase {

    /**
     * Assigned in loadUI and reused by onActivityResult to show a new thumbnail, so loadUI must
     * have run before a photo result arrives.
     */
    public ImageView thumbnailView;
    /**
     * Directory holding the task photos and thumbnails; the thumbnail click listener reads this
     * field at tap time rather than recomputing it.
     */
    public File imageDir;
    /**
     * Raised when a mandatory check fails; each branch that tests it resets it to false right
     * after showing the toast.
     */
    public boolean reasonPending = false;

    @Override
    public void onNext() {
        try{

            // While any subtasks exist, the label check below is skipped and saving is left to the
            // subtask screen's result.
            if (subTasks.size() > 0) {
                // the result comes back in onActivityResult with request code 10
                Intent intent = new Intent(this, SubTaskList.class);
                CommonMethodsV2.launchPendingIntent(this, intent, 10);
            }else{
                // An empty label on the first task blocks saving; an empty tasks list throws here
                // and ends in the catch without saving.
                if(tasks.get(0).getLabel().isEmpty())
                    reasonPending = true;

                if(reasonPending){
                    reasonPending = false;
                    ToastMessage.create(TaskMainV2.this, getResources().getString(R.string.msg_mandatory_taskreason), ToastMessage.created).show();
                }else{
                    saveTask();
                }
            }

        }catch(Exception e){
            FileLogger.logException("onBtnNext", e, getClass().getSimpleName());
        }
    }

    /**
     * Returns the text after the last '/' of the task's stored ImageURL, so "img/tasks/p1.jpg"
     * gives "p1.jpg" and a value without '/' comes back whole. Returns "" when the cursor is null,
     * has no rows or the lookup throws.
     */
    public final String getImageName(){
        String retValue = "";
        try{
            TaskRepository dataAccess = new TaskRepository(this);
            Cursor taskImageUrl = dataAccess.getTaskImageUrl(currentTaskId);
            if (taskImageUrl != null) {

                if (taskImageUrl.moveToFirst()) {
                    String data = taskImageUrl.getString(taskImageUrl.getColumnIndex("ImageURL"));
                    String[] temp = data.split("/");
                    retValue = temp[temp.length - 1];

                }
                // Closed after the read, whether or not a row was found.
                taskImageUrl.close();
            }

        }catch(Exception e){
            FileLogger.logException("getImageName", e, getClass().getSimpleName());
        }
        return retValue;
    }

    /**
     * Builds the screen from the already loaded tasks: reference image fragment, instruction list
     * and photo thumbnail, all resolved in the same Merchandising_OutBound directory.
     */
    public final void loadUI(){
        try{
            File imageTaskDir = getExternalFilesDir("/Images/Merchandising_OutBound");
            if (!imageTaskDir.exists()) {
                imageTaskDir.mkdirs();
            }
            String imageName = getImageName();
            File imageFile = new File(imageTaskDir.getPath(), imageName);

            // The fragment is added only when the task names an image and that file is already on
            // the device; otherwise the frame is set to GONE so it takes no space.
            if(!imageName.isEmpty() && imageFile.exists()){
                ImageTaskFragment imageTaskFrag = ImageTaskFragment.newInstance("ImageFrag", null, currentTaskId, loadMode, tasks);
                getSupportFragmentManager().beginTransaction().replace(R.id.fl_img, imageTaskFrag).commit();
            }else{
                findViewById(R.id.fl_img).setVisibility(View.GONE);
            }

            ListView lvInstructions = findViewById(R.id.lv_instructionFrag);
            TaskDefinitionAdapter tdAdapter = new TaskDefinitionAdapter(this, R.layout.task_definition_list_layout, tasks);
            lvInstructions.setAdapter(tdAdapter);
            // Runs after setAdapter because the height is computed from the adapter's rows.
            setListViewHeight(lvInstructions);

            // thumbnail image
            thumbnailView = findViewById(R.id.imgThumbnail);

            // Joins route key, customer id and task id, with no separator before the suffix: route
            // 3, customer 45, task 7 gives "/3_45_7thumbnail.jpg", while the full photo is
            // "/3_45_7.jpg".
            String thumbnailImageName = "/"+ RouteControl.getRouteKey() + "_" + CustomerSession.getCustomerId() + "_" + currentTaskId + "thumbnail.jpg" ;
            imageDir = getExternalFilesDir("/Images/Merchandising_OutBound");
            if (!imageDir.exists()){
                imageDir.mkdirs();
            }

            File imageThumbFile = new File(imageDir.getPath(), thumbnailImageName);

            // Shown here only when a thumbnail exists from an earlier photo; a new one is shown
            // from onActivityResult.
            if(imageThumbFile.exists()){
                thumbnailView.setVisibility(View.VISIBLE);
                thumbnailView.setImageBitmap(getScaledBitmap(imageThumbFile.getPath()));
            }


            // A tap opens the full-size photo, whose name is built the same way as in
            // onActivityResult, not the thumbnail.
            thumbnailView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {

                    String imagePath = "/"+ RouteControl.getRouteKey() + "_" + CustomerSession.getCustomerId() + "_" + currentTaskId +".jpg";
                    File targetFile = new File(imageDir.getPath(), imagePath);
                    showImagePopUp(targetFile.getPath());

                }
            });


        }catch(Exception e){
            FileLogger.logException("loadUI", e, getClass().getSimpleName());
        }
    }

    /**
     * Sets the list's height to the sum of its row heights plus dividers so every row is laid out
     * at once: three 40 px rows with a 2 px divider give 120 + 2 × 2 = 124 px. Does nothing when
     * no adapter is set.
     */
    public void setListViewHeight(ListView listView) {

        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }
        int desiredWidth = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.UNSPECIFIED);
        View view = null;
        int totalHeight = 0;
        for (int i = 0; i < listAdapter.getCount(); i++) {
            // The previous row view is passed back as convertView, so the adapter refills one view
            // for measuring instead of inflating one per row.
            view = listAdapter.getView(i, view, listView);
            if (i == 0) {
                view.setLayoutParams(new ViewGroup.LayoutParams(desiredWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            // Measured with unspecified height so each row reports its full wrapped height.
            view.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);
            totalHeight += view.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        listView.setLayoutParams(params);
        listView.requestLayout();
    }

    /**
     * Handles photo captures under codes 6 and 20 and the subtask screen's OK under code 10; any
     * other code or a non-OK result is ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // request codes 6 and 20: an image for this task was taken
        if ((requestCode == 6 || requestCode == 20) && resultCode == RESULT_OK) {
            try{
                // This local shadows the imageDir field, which keeps the value set in loadUI.
                File imageDir = getExternalFilesDir("/Images/Merchandising_OutBound");
                if (!imageDir.exists()){
                    imageDir.mkdirs();
                }
                String imagePath = "/"+ RouteControl.getRouteKey() + "_" + CustomerSession.getCustomerId() + "_" + currentTaskId +".jpg";
                File targetFile = new File(imageDir.getPath(), imagePath);

                // If the camera returned OK but no file exists under the expected name, nothing is
                // updated.
                if (targetFile.exists()){
                    // creating thumbnail image
                    saveThumbnail(imageDir.getPath(), imagePath);

                    // The photo path is kept on the first task through setAuthor and read back
                    // through getAuthor for the popup.
                    tasks.get(0).setAuthor(targetFile.toString());

                    showImagePopUp(tasks.get(0).getAuthor());

                    thumbnailView.setVisibility(View.VISIBLE);
                    // Uses thumbnailView from loadUI; if loadUI failed before assigning it, this
                    // throws and is logged.
                    thumbnailView.setImageBitmap(getScaledBitmap(thumbnailFile.getPath()));

                }
            }catch(Exception e){
                FileLogger.logException("onActivityResult", e, getClass().getSimpleName());
            }
        }
        else if(requestCode == 10 && resultCode == RESULT_OK){
            saveTask();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        try{
            // Set before setupToolbars and loadUI, which look up views in this layout.
            setContentView(R.layout.activity_task_main_v2);
            setupToolbars(true, true, true, false, true, new int[]{119, 112, R.id.item_next}, null, getString(R.string.Title_textInstruction));

            // Missing extras default to 0; PrevTaskId is kept as loadMode and passed on to the
            // image fragment.
            currentTaskId = getIntent().getIntExtra("TaskId", 0);
            loadMode = getIntent().getIntExtra("PrevTaskId", 0);

            // Must run before loadUI, since the instruction adapter and the image fragment both
            // read tasks.
            loadTaskData();

            loadUI();

        }catch(Exception e){
            FileLogger.logException("onCreate", e, getClass().getSimpleName());
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent msg) {

        // The back key is always consumed by returning true, so the screen closes only through the
        // explicit finish() once both checks pass; other keys return false.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            for(int i = 0; i < subTasks.size(); i++){
                // A subtask with sort order 1 that is not marked required blocks leaving; the loop
                // stops at the first match.
                if(subTasks.get(i).getSortOrder() == 1 && !subTasks.get(i).isRequired()){
                    reasonPending = true;
                    break;
                }
            }

            if(reasonPending){
                reasonPending = false;
                ToastMessage.create(TaskMainV2.this, getResources().getString(R.string.msg_mandatory_subtask), ToastMessage.created).show();
            }else{
                if(tasks.get(0).getLabel().isEmpty())
                    reasonPending = true;

                if(reasonPending){
                    reasonPending = false;
                    ToastMessage.create(TaskMainV2.this, getResources().getString(R.string.msg_mandatory_taskreason), ToastMessage.created).show();
                }else{
                    finish();
                }
            }
            return true;
        }

        return false;
    }

    /**
     * Feeds the instruction list with one row per Details entry, showing a 1-based number and the
     * entry's title.
     */
    public class TaskDefinitionAdapter extends BaseAdapter {
        public Context context;
        public ArrayList<Details> items;
        public int layoutId;

        public TaskDefinitionAdapter(Context context, int resId, ArrayList<Details> Titems) {
            items = Titems;
            this.context = context;
            this.layoutId = resId;

        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            // getItem and getItemId return fixed values; getView reads rows straight from items.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            Details row = items.get(position);
            ViewHolder holder;
            try {
                // A new view is inflated with no parent and its holder kept in the tag; a recycled
                // view reuses that holder, so findViewById runs once per view.
                if (convertView == null) {
                    holder = new ViewHolder();
                    LayoutInflater inflater = (LayoutInflater) context
                            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    convertView = inflater.inflate(this.layoutId, null);
                    holder.taskDescriptionView = (TextView) convertView.findViewById(R.id.tvTaskDescription);
                    holder.countView = (TextView) convertView.findViewById(R.id.tvCount);
                    convertView.setTag(holder);
                } else
                    holder = (ViewHolder) convertView.getTag();
                if (holder != null){
                    holder.taskDescriptionView.setText(row.getTitle());
                    // Position 0 shows "1.", position 1 shows "2.", and so on.
                    holder.countView.setText((position+1) + ".");

                    holder.countView.setVisibility(View.VISIBLE);
                    holder.taskDescriptionView.setTextColor(getResources().getColor(R.color.sbc_header_text));
                }
            } catch (Exception e) {
                FileLogger.logException("getView", e, this.getClass().getSimpleName());
            }

            // After a logged exception, whatever view exists is returned, which is null if
            // inflation itself threw.
            return convertView;

        }

        public class ViewHolder {
            public TextView taskDescriptionView;
            public TextView countView;
        }
    }
}
