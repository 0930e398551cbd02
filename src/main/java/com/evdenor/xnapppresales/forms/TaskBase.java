/*
 * Drives a single task screen: it loads the current task's instruction and sub-task rows,
 * optionally fills them with a previously saved response, and saves the response with the time
 * spent. Toolbar items let the user pick a task reason from a list or take a photo, which becomes
 * the task's image plus a small thumbnail. Task state lives in static fields shared with other
 * screens, and element 0 of the task list carries the reason label, photo path and thumbnail path.
 * Subclasses supply the behaviour of the next button by overriding onNext.
 */
package com.evdenor.xnapppresales.forms;

import app.data.CustomerSession;
import app.data.RouteControl;
import app.data.TaskRepository;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Display;
import android.view.MenuItem;

import androidx.core.content.FileProvider;

import com.evdenor.xnapppresales.common.SubTaskDefinition;
import com.evdenor.xnappsales.ulph.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import app.util.AppConstants;
import app.util.AppUtils;
import app.util.CommonMethodsV2;
import app.util.Details;
import app.util.FileLogger;
import app.util.ToastMessage;

public class TaskBase extends XnappBaseFragmentActivity {
    /**
     * Task whose data is loaded and saved; it also forms part of every photo and thumbnail file
     * name, so it must be set before any photo method runs.
     */
    public static int currentTaskId = 0;
    public static int loadMode = 0; // 1 = load previous data from the task table
    public static String imagePathKey = "imagepath";
    /**
     * Static and shared; every method that touches it reads element 0, so it must hold at least
     * one entry before the toolbar, save or photo code runs.
     */
    public static ArrayList<Details> tasks = new ArrayList<Details>();
    /**
     * Replaced wholesale by loadTaskData and then filled in place by loadPrevDatas, so other
     * screens holding this static list see the loaded values.
     */
    public static ArrayList<SubTaskDefinition> subTasks = new ArrayList<SubTaskDefinition>();

    /**
     * Written by saveThumbnail and kept so callers can read the last thumbnail file and bitmap
     * after it runs.
     */
    public File thumbnailFile ;
    public Bitmap thumbnail;

    /**
     * Returns true when the item was handled, including when handling threw, and false only for
     * unknown ids, so the toolbar can fall back to other handlers.
     */
    @Override
    public boolean onToolbarItemSelected(MenuItem item) {

        try {
            switch (item.getItemId()) {
                case R.id.item_next:
                    onNext();
                    break;
                // Builds the reason choices from the repository's customer category descriptions
                // and shows them as a single-choice dialog.
                case 'w':
                    final ArrayList<TaskReason> taskReason = new ArrayList<TaskReason>();
                    // A value of -1 makes the dialog open with no choice checked when no
                    // description matches the current label.
                    int currentSelection = -1;
                    final TaskRepository taskRepo = new TaskRepository(this);
                    Cursor cursor = taskRepo.getCustomerCategoryDescriptions();
                    if (cursor != null) {
                        if (cursor.moveToFirst()) {

                            do {
                                TaskReason task = new TaskReason();
                                task.setListIdCode(cursor.getInt(cursor.getColumnIndex("ListIDCode")));
                                task.setDescription(cursor.getString(cursor.getColumnIndex("Description")));
                                taskReason.add(task);
                            } while (cursor.moveToNext());
                        }
                        cursor.close();
                    }
                    final CharSequence[] items = new CharSequence[taskReason.size()];
                    for (int i = 0; i < taskReason.size(); i++) {
                        items[i] = taskReason.get(i).getDescription();

                        // Labels are stored with separators removed, so the description is
                        // stripped the same way before comparing; if several match, the last one
                        // wins.
                        if (AppUtils.removeSeparators(taskReason.get(i).getDescription()).equals(tasks.get(0).getLabel())) {
                            currentSelection = i;
                        }
                    }
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle(getString(R.string.LblText_SelectTaskReason));

                    builder.setSingleChoiceItems(items, currentSelection, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int item) {
                            // Picking a choice stores its stripped description as the task label
                            // and closes the dialog at once, with no separate confirm step.
                            tasks.get(0).setLabel(AppUtils.removeSeparators(items[item].toString()));
                            dialog.cancel();
                        }
                    });
                    AlertDialog alert = builder.create();
                    alert.show();
                    break;

                // Request code 2 is the one onRequestPermissionsResult checks, so granting the
                // permission later still starts the capture.
                case 'p':
                    //Check and request camera permission
                    if (CommonMethodsV2.checkAndRequestPermissions(this, new String[]{Manifest.permission.CAMERA}, 2)) {
                        startPhotoCapture();
                    }
                    break;
                default:
                    return false;
            }
        } catch (Exception exp) {
            // Any failure is only logged; the method still returns true below.
            FileLogger.logException("onToolBarMenuItemSelected", exp, this.getClass().getSimpleName());
        }
        return true;
    }

    /**
     * Empty hook for the next button; subclasses override it to move on or save.
     */
    public void onNext(){}

    /**
     * Copies a saved response back into the loaded lists: rows with a SubTaskID fill matching
     * sub-tasks, rows without one fill task element 0.
     */
    public void loadPrevDatas() {
        try {
            TaskRepository taskRepo = new TaskRepository(this);
            Cursor cursor = taskRepo.getCompletedTask(CustomerSession.getCustomerId(), currentTaskId);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        int subTaskId = cursor.getInt(cursor.getColumnIndex("SubTaskID"));
                        // A SubTaskID of 0 marks the row for the main task, whose remarks, photo
                        // path and thumbnail path go into label, author and note.
                        if (subTaskId != 0) {
                            for (int n = 0; n < subTasks.size(); n++) {
                                // Sub-tasks are matched on the value from getMaxLength; a row
                                // matching none is ignored, and several matches are all updated.
                                if (subTasks.get(n).getMaxLength() == subTaskId) {
                                    subTasks.get(n).setUnit(cursor.getString(cursor.getColumnIndex("Status")));
                                    subTasks.get(n).setDefaultValue(cursor.getString(cursor.getColumnIndex("Remarks")));
                                    subTasks.get(n).setFormat(cursor.getString(cursor.getColumnIndex("TaskURL")));
                                    subTasks.get(n).setHint(cursor.getString(cursor.getColumnIndex("Thumbnail_TaskURL")));
                                }
                            }
                        } else {
                            tasks.get(0).setLabel(cursor.getString(cursor.getColumnIndex("Remarks")));
                            tasks.get(0).setAuthor(cursor.getString(cursor.getColumnIndex("TaskURL")));
                            tasks.get(0).setNote(cursor.getString(cursor.getColumnIndex("Thumbnail_TaskURL")));
                        }

                    } while (cursor.moveToNext());
                }
                cursor.close();
            }
        } catch (Exception exp) {
            FileLogger.logException("getPrevDatas", exp, this.getClass().getSimpleName());
        }
    }

    /**
     * The lists are replaced first so that loadPrevDatas, run only when loadMode is 1, writes
     * saved values into fresh rows for currentTaskId.
     */
    public void loadTaskData(){
        TaskRepository taskRepo = new TaskRepository(this);
        tasks = taskRepo.getTaskInstructionDetails(currentTaskId);
        subTasks = taskRepo.getSubTaskDetails(currentTaskId);
        if(loadMode==1){
            loadPrevDatas();
        }
    }

    /**
     * Saves the response and closes the screen on success; on failure it keeps the screen open and
     * shows a modal notice with an OK button.
     */
    public void saveTask() {
        try {
            TaskRepository taskRepo = new TaskRepository(this);
            // getTimeSpent resets the start time, so a second save attempt after a failure records
            // 0 minutes.
            long taskDuration = getTimeSpent();

            File sd = getExternalFilesDir("/Images/Merchandising_OutBound");
            if (!sd.exists()) {
                sd.mkdirs();
            }
            // The photo name joins route key, customer id and task id, the same pattern
            // startPhotoCapture uses, so both point at the same file.
            String fileName = "/" + RouteControl.getRouteKey() + "_" + CustomerSession.getCustomerId() + "_" + currentTaskId + ".jpg";

            File file = new File(sd.getPath(), fileName);
            // With no photo on disk the photo and thumbnail paths are cleared, so the saved
            // response never points at an image that does not exist.
            if (!file.exists()) {
                tasks.get(0).setAuthor("");
                tasks.get(0).setNote("");
            }
            boolean bResult = taskRepo.saveTaskResponse(tasks, subTasks, taskDuration);
            if (bResult) {
                ToastMessage.create(this, getString(R.string.Msg_TaskCompleted), ToastMessage.durationLong).show();
                finish();
            } else {
                new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_dialog_alert).setTitle(getString(R.string.Msg_Prompt)).setMessage(getString(R.string.Msg_TaskIncomplete)).setCancelable(false).setPositiveButton(getString(R.string.Msg_Ok),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dialog.dismiss();
                            }
                        }).show();
            }

        } catch (Exception exp) {
            FileLogger.logException("saveTask ", exp, this.getClass().getSimpleName());
        }
    }

    /**
     * If the task photo already exists it rebuilds the thumbnail and opens the image viewer;
     * otherwise it launches the camera to write the photo to that path.
     */
    public void startPhotoCapture() {
        try {
            String fileName = "/" + RouteControl.getRouteKey() + "_" + CustomerSession.getCustomerId() + "_" + currentTaskId + ".jpg";
            File sd = getExternalFilesDir("/Images/Merchandising_OutBound");
            if (!sd.exists()) {
                sd.mkdirs();
            }
            File file = new File(sd.getPath(), fileName);
            if (file.exists()) {
                saveThumbnail(sd.getPath(),fileName);
                tasks.get(0).setAuthor(file.toString());
                showImagePopUp(tasks.get(0).getAuthor());

            } else {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

                // Above API 21 the camera gets a content URI from FileProvider plus a read grant
                // instead of a plain file URI.
                if (Build.VERSION.SDK_INT > 21) {
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, getCaptureImageOutputUri());
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                } else {
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
                    intent.putExtra("android.intent.extra.screenOrientation", Uri.fromFile(file));
                }
                // Result code 6 identifies this capture request when the camera returns.
                startActivityForResult(intent, 6);

            }
        } catch (Exception exp) {
            FileLogger.logException("startPhotoCapture ", exp, this.getClass().getSimpleName());
        }
    }

    /**
     * The viewer gets the path under imagePathKey and the task id, so it can retake the photo
     * under the same file name.
     */
    public void showImagePopUp(String imagePath) {
        Intent loadTaskPhoto = new Intent(this, TaskImagePopUp.class);
        Bundle b = new Bundle();
        b.putString(imagePathKey, imagePath);
        loadTaskPhoto.putExtra("TaskId", currentTaskId);
        loadTaskPhoto.putExtras(b);
        CommonMethodsV2.launchPendingIntent(this, loadTaskPhoto, 20);
    }

    /**
     * Builds the FileProvider URI for the task photo; if anything throws, for example an authority
     * with no matching provider, the error is logged and null is returned.
     */
    public final Uri getCaptureImageOutputUri() {
        Uri outputFileUri = null;
        try {
            String fileName = RouteControl.getRouteKey() + "_" + CustomerSession.getCustomerId() + "_" + currentTaskId + ".jpg";
            FileLogger.writeLog("captureImage filename" + fileName, this.getClass().getSimpleName(), 3, "TRACE");
            File sd = getExternalFilesDir("/Images/Merchandising_OutBound");
            if (!sd.exists()) {
                sd.mkdirs();
            }


            File file = new File(sd.getPath(), fileName);

            outputFileUri = FileProvider.getUriForFile(this, "com.evdenor.xnappsales.ulph.provider", file);

            FileLogger.writeLog("captureImage File Uri" + outputFileUri, this.getClass().getSimpleName(), 3, "TRACE");
        } catch (Exception exp) {
            FileLogger.logException("getCaptureImageOutputUri", exp, this.getClass().getSimpleName());
        }
        return outputFileUri;
    }

    /**
     * Decodes the image sampled to the display's width and height to limit memory, delegating the
     * sampling to SubTask.
     */
    public Bitmap getScaledBitmap(String imagePath) {
        Display display = getWindowManager().getDefaultDisplay();
        int width = display.getWidth();
        int height = display.getHeight();
        return SubTask.decodeSampledBitmap(imagePath, width, height);
    }

    /**
     * Returns whole minutes since AppConstants.startTime, at least 1 once started: 30 s gives 0.5
     * and returns 1, 150 s gives 2.5 and returns 2; when startTime is 0 it returns 0. It resets
     * the start time, so only the first call counts.
     */
    public long getTimeSpent() {
        long taskDuration = 0;
        try {
            if (AppConstants.startTime != 0) {
                long endTime = System.currentTimeMillis();
                //Get difference of these two times in minutes.
                float timeDiff = (endTime - AppConstants.startTime) / (1000.0f * 60.0f);

                if (timeDiff < 1) {
                    taskDuration = 1;
                } else {
                    taskDuration = (long) (timeDiff);
                }
                //Reset timer
                AppConstants.startTime = 0;
            } else {
                //	Default value.
                taskDuration = 0;
            }
        } catch (Exception exp) {
            FileLogger.logException("taskTimeSpend", exp, this.getClass().getSimpleName());
        }
        return taskDuration;
    }

    /**
     * Handles the answer to the camera request made with code 2; only the first result is checked
     * because only the camera permission is asked for.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        try {


            if (grantResults.length > 0) {

                if (requestCode == 2) {
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                        //Permission allowed open camera
                        startPhotoCapture();


                    }

                }
            }

        } catch (Exception e) {
            FileLogger.logException("onRequestPermissionsResult", e, this.getClass().getName());
        }
    }

    /**
     * Makes a 125 by 125 centre crop of the photo, turns it 90 degrees, writes it as a JPEG at
     * quality 90 next to the photo, and records its path as the task note.
     */
    public void saveThumbnail(String filePath, String fileName ) {
        try {
             // fileName starts with a slash, so plain concatenation produces a full path.
             thumbnail = BitmapFactory.decodeFile(filePath+fileName);
             thumbnail = ThumbnailUtils.extractThumbnail(thumbnail, 125, 125);
            fileName = "/" + RouteControl.getRouteKey() + "_" + CustomerSession.getCustomerId() + "_" + currentTaskId +"thumbnail.jpg";
            thumbnailFile = new File(filePath,fileName);
            // An old thumbnail is deleted first so the new one replaces it.
            if (thumbnailFile.exists()) {
                thumbnailFile.delete();
            }
            FileOutputStream fileOutputStream = new FileOutputStream(thumbnailFile);
            thumbnail = CommonMethodsV2.rotateBitmap(thumbnail,90);
            thumbnail.compress(Bitmap.CompressFormat.JPEG, 90, fileOutputStream);

            fileOutputStream.flush();
            fileOutputStream.close();
            // The note is set only after the file is written; if any step throws, the previous
            // note stays.
            tasks.get(0).setNote(thumbnailFile.toString());
        } catch (Exception e) {
            FileLogger.logException("SaveImage", e, this.getClass().getSimpleName());
        }


    }

    /**
     * One choice in the task reason dialog; only its description is kept and used.
     */
    public class TaskReason {
        public String description = "";

        public String getDescription() {
            return this.description;
        }

        public void setDescription(String desc) {
            this.description = desc;
        }

        public void setListIdCode(int listIdCode) {
        }

    }
}
