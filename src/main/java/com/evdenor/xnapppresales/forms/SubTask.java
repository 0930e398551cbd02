/*
 * Shows one sub-task so the user can answer it with a yes/no toggle, a reason picked from a list
 * and a photo, then returns the edited sub-task to the caller. The sub-task arrives as the
 * "SubTaskDetails" parcelable extra and is edited in place; Next validates it and sends it back
 * under the same key with RESULT_OK. RouteConfig.getParamInt336() chooses between two layouts and
 * two toggle set-ups, and the same check decides how a missing description image is shown. Photo
 * capture asks for camera permission, launches the camera with request code 6, then writes a
 * thumbnail and opens a preview.
 */
package com.evdenor.xnapppresales.forms;

import app.data.CustomerSession;
import app.data.RouteConfig;
import app.data.RouteControl;
import app.data.TaskRepository;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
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
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.evdenor.xnapppresales.common.SubTaskDefinition;
import com.evdenor.xnappsales.ulph.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import app.util.AppConstants;
import app.util.CommonMethodsV2;
import app.util.FileLogger;
import app.util.AppUtils;
import app.util.ToastMessage;

public class SubTask extends XnappBaseActivity {
    /**
     * Edited in place by every handler: unit holds the toggle state "0" or "1", default value the
     * reason, format the photo path and hint the thumbnail path, and required marks it answered.
     */
    public SubTaskDefinition subTask;
    public TextView taskDescription;
    public ImageView descriptionImage ;
    public Bitmap bitmap;
    public ImageView toggleImage;
    public TextView toggleText;
    public LinearLayout toggleLayout;
    public Button reasonButton;
    public Switch toggleSwitch;
    /**
     * Bundle key under which openImagePopUp passes the photo path.
     */
    public static String imagePathKey = "imagepath";

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        try {
            // Zero selects the first layout, any other value the second; initializeViews and
            // loadImage repeat the same check so their view lookups match the inflated layout.
            if (RouteConfig.getParamInt336() == 0) {
                setContentView(R.layout.sub_task_layout);
            } else {
                setContentView(R.layout.sub_task_layout_v2);
            }

            // 112 is the photograph action
            setupToolbars(true, true, true, true, true,
                    new int[]{112, R.id.item_next},
                    null, getString(R.string.LblText_SubTaskDesc));

            // Must be read before initializeViews and loadImage, which both dereference subTask;
            // loadImage also needs descriptionImage, which initializeViews sets.
            subTask = (SubTaskDefinition) getIntent().getParcelableExtra("SubTaskDetails");

            initializeViews();
            loadImage();

            FileLogger.writeLog("onCreate" ,getClass().getSimpleName(), 2, "NAV");
        } catch (Exception exception) {
            FileLogger.logException("onCreate", exception, getClass().getSimpleName());
        }
    }

    @Override
    public void onResume() {


        super.onResume();
    }

    @Override
    public boolean onCustomMenuItemClick(MenuItem menuItem) {

        try {

            switch (menuItem.getItemId()) {
                case 112:
                    // Request code 2 pairs with onRequestPermissionsResult; when the permission is
                    // already held the capture starts at once, otherwise it starts after the user
                    // grants it.
                    if(CommonMethodsV2.checkAndRequestPermissions(this, new String[]{android.Manifest.permission.CAMERA}, 2))
                        startPhotoCapture();
                    return true;
                case R.id.item_next:
                    boolean successFlag = false;
                    // A mandatory sub-task (sort order 1) answered No needs a reason: an empty
                    // reason button shows a toast and keeps the screen open.
                    if(subTask.getSortOrder() == 1 && "0".equals(subTask.getUnit())) {
                        if (reasonButton.getText().toString().length() <= 0) {
                            ToastMessage.create(this, getResources().getString(R.string.msg_mandatory_subtask), ToastMessage.created).show();
                        } else {
                            // The stored reason is the button text passed through
                            // stripForbiddenTokens, the same form btnReasonSpinnerClick compares
                            // against.
                            subTask.setDefaultValue(AppUtils.stripForbiddenTokens(reasonButton.getText().toString()));
                            subTask.setRequired(true);
                            successFlag = true;
                        }
                    } else {
                        // Any other case is saved as answered with the reason cleared.
                        subTask.setRequired(true);
                        subTask.setDefaultValue("");
                        successFlag = true;
                    }
                    // The edited sub-task goes back as the "SubTaskDetails" extra so the caller
                    // can match it to its own entry.
                    if (successFlag) {
                        Intent intentResult = new Intent();
                        intentResult.putExtra("SubTaskDetails", subTask);
                        setResult(RESULT_OK, intentResult);
                        finish();
                    }
                    return true;
                default:
                    return false;

            }

        } catch (Exception ex) {
            FileLogger.logException("onToolBarMenuItemSelected", ex, getClass().getSimpleName());
            // An error still returns true, reporting the item as handled.
            return true;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        try {
            // An empty result array does nothing; only the first entry is checked because the
            // request asks for CAMERA alone.
            if (grantResults.length > 0) {
                switch (requestCode) {
                    case 2: {
                        if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                            startPhotoCapture();
                        }
                        break;
                    }
                }
            }
        } catch (Exception ex) {
            FileLogger.logException("onRequestPermissionsResult", ex, getClass().getName());
        }
    }
    public void btnReasonSpinnerClick(View view)
    {
        try {

            // Builds the reason choices from TaskRepository's category description rows and shows
            // them in a single-choice dialog.
            List<ReasonItem> reason = new ArrayList<>();

            TaskRepository taskRepository = new TaskRepository(this);

            Cursor reasonCursor = taskRepository.getCustomerCategoryDescriptions();
            if (reasonCursor != null) {
                if (reasonCursor.moveToFirst()) {
                    do {
                        ReasonItem reasonItem = new ReasonItem();
                        reasonItem.setCode(reasonCursor.getInt(reasonCursor.getColumnIndex("ListIDCode")));
                        reasonItem.setText(reasonCursor.getString(reasonCursor.getColumnIndex("Description")));
                        reason.add(reasonItem);
                    } while (reasonCursor.moveToNext());
                }
                // The cursor is closed after reading, also when it had no rows; an empty result
                // gives a dialog with no choices.
                reasonCursor.close();
            }

            // -1 leaves no choice checked; otherwise it is the index of the last row whose
            // stripped text equals the stored reason, e.g. rows A, B, A with stored A select index
            // 2.
            int tempSelect = -1;
            final CharSequence[] choices = new CharSequence[reason.size()];
            for (int i = 0; i < reason.size(); i++) {
                choices[i] = reason.get(i).getText();
                if(AppUtils.stripForbiddenTokens(reason.get(i).getText()).equals(subTask.getDefaultValue())) {
                    tempSelect = i;
                }
            }
            int selected = tempSelect;

            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
            alertDialogBuilder.setTitle(getString(R.string.LblText_SelectTaskReason));
            alertDialogBuilder.setSingleChoiceItems(choices, selected, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    // The button shows the raw text while the sub-task keeps the stripped form;
                    // choosing dismisses the dialog at once.
                    reasonButton.setText(choices[which].toString());
                    subTask.setDefaultValue(AppUtils.stripForbiddenTokens(choices[which].toString()));
                    dialog.cancel();
                }
            });

            alertDialogBuilder.create().show();

        } catch (Exception ex) {
            FileLogger.logException("btnReasonSpinnerClick", ex, getClass().getSimpleName());
        }
    }
    /**
     * Makes a 125 by 125 thumbnail of the captured photo, rotated 90 degrees, and records its path
     * in the sub-task's hint. imageName must start with a slash because it is appended directly to
     * imagePath. Example: route key R1, customer C7, min 3 and max 12 read "/R1_C7_3_12.jpg" and
     * write "/R1_C7_3_12thumbnail.jpg" in the same folder. Any old thumbnail is deleted first; on
     * error the hint stays as it was.
     */
    public final void saveThumbnail(String imagePath, String imageName) {

        try {
            Bitmap tempBitmap = BitmapFactory.decodeFile(imagePath + imageName);
            // extractThumbnail crops to the 125 by 125 target rather than stretching the image.
            bitmap = ThumbnailUtils.extractThumbnail(tempBitmap, 125, 125);

            String imageName1 = "/" + RouteControl.getRouteKey() + "_" + CustomerSession.getCustomerId() + "_" + subTask.getMinLength() + "_" + subTask.getMaxLength() + "thumbnail" + ".jpg";
            File image = new File(imagePath, imageName1);

            if (image.exists()) {
                boolean deleted = image.delete();
            }

            FileOutputStream out = new FileOutputStream(image);
            bitmap = CommonMethodsV2.rotateBitmap(bitmap, 90.0F);
            // JPEG quality 90; the stream is flushed and closed before the path is recorded.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
            out.close();
            subTask.setHint(image.toString());
        } catch (Exception ex) {
            FileLogger.logException("SaveImage", ex, getClass().getSimpleName());
        }
    }
    /**
     * Decodes a file in two passes: the first reads only its bounds, from which
     * SurveyImageDisplay.calculateInSampleSize picks a sample size for the requested width and
     * height, and the second decodes the pixels at that size to limit memory use.
     */
    public static Bitmap decodeSampledBitmap(String res,
                                             int reqWidth, int reqHeight) {

        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(res, options);

        // Calculate inSampleSize
        options.inSampleSize = SurveyImageDisplay.calculateInSampleSize(options, reqWidth, reqHeight);

        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(res, options);
    }

    /**
     * Uses the screen width and height as the target size for decodeSampledBitmap.
     */
    public final Bitmap loadScaledBitmap(String filePath) {
        Display display = getWindowManager().getDefaultDisplay();
        @SuppressWarnings("deprecation")
        int width = display.getWidth();  // deprecated
        @SuppressWarnings("deprecation")
        int height = display.getHeight();  // deprecated

        return decodeSampledBitmap(filePath, width, height);
    }

    /**
     * Shows the sub-task's description image from the inbound merchandising folder, its file name
     * looked up by TaskRepository from the sub-task's min and max length.
     */
    public final void loadImage(){

        try {

            String imagePath = AppConstants.baseDir + "/Images/Merchandising_Inbound";
            String ImageFileName = "/" + new TaskRepository(this).getSubTaskImageName(subTask.getMinLength(),subTask.getMaxLength());

            File path = new File(imagePath, ImageFileName);
            String imageName = path.toString();
            // With no image file the image view is hidden; the first layout shows its txtMsg text
            // instead, while the second hides both the image area and the message.
            if (path.exists()) {

                Bitmap bMap = loadScaledBitmap(imageName);

                descriptionImage.setImageBitmap(bMap);

            } else {

                descriptionImage.setVisibility(View.GONE);
                if (RouteConfig.getParamInt336() == 0) {
                    findViewById(R.id.txtMsg).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.rlImg).setVisibility(View.GONE);
                    findViewById(R.id.txtMsg).setVisibility(View.GONE);
                }

            }
        }
        catch (Exception ex) {
            FileLogger.logException("getSDCardPath", ex, getClass().getSimpleName());
        }
    }
    /**
     * Binds the views shared by both layouts, applies the layout-specific toggle set-up, then
     * fills in the name and the stored reason; it must run after setContentView and after subTask
     * is set.
     */
    public final void initializeViews() {
        try {
            reasonButton = (Button) findViewById(R.id.btnReason);
            descriptionImage = (ImageView) findViewById(R.id.ivSubTaskDescription);
            toggleLayout = (LinearLayout) findViewById(R.id.lstToggle);
            toggleText = (TextView) findViewById(R.id.txtToggle);
            taskDescription = (TextView) findViewById(R.id.tvTaskDescription);

            if (RouteConfig.getParamInt336()  == 0) {
                setUiV1();
            } else {
                setUiV2();
            }

            taskDescription.setText(subTask.getName());
            reasonButton.setText(subTask.getDefaultValue());
        }
        catch (Exception ex) {
            FileLogger.logException("initialize", ex, getClass().getSimpleName());
        }
    }

    /**
     * Sets up the image-based toggle: unit "0" shows No, "1" shows Yes, and any other value, null
     * included, shows a blank label and the default image.
     */
    public final void setUiV1() {
        try {
            toggleImage = (ImageView) findViewById(R.id.imgToggle);
            if("0".equalsIgnoreCase(subTask.getUnit())){
                toggleText.setText(getResources().getString(R.string.Msg_No));
                toggleImage.setImageDrawable(getResources().getDrawable(R.drawable.perfectoff));
            }
            else if("1".equalsIgnoreCase(subTask.getUnit())){
                toggleText.setText(getResources().getString(R.string.Msg_Yes));
                toggleImage.setImageDrawable(getResources().getDrawable(R.drawable.perfecton));
            }
            else{
                toggleText.setText("");
                toggleImage.setImageDrawable(getResources().getDrawable(R.drawable.perfect_default));
            }
            toggleLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Any tap marks the sub-task answered.
                    subTask.setRequired(true);
                    // Only "0" turns into "1"; "1", null or any other value becomes "0", so the
                    // first tap on an unset sub-task yields No.
                    if("0".equals(subTask.getUnit()))
                    {
                        subTask.setUnit("1");
                        toggleText.setText(getResources().getString(R.string.Msg_Yes));
                        toggleImage.setImageDrawable(getResources().getDrawable(R.drawable.perfecton));
                    }
                    else {
                        subTask.setUnit("0");
                        toggleText.setText(getResources().getString(R.string.Msg_No));
                        toggleImage.setImageDrawable(getResources().getDrawable(R.drawable.perfectoff));
                    }
                }
            });

        } catch (Resources.NotFoundException e) {
            FileLogger.logException("setUIv1", e, getClass().getSimpleName());
        }
    }

    /**
     * Sets up the switch-based toggle: only unit "1" (any case) starts checked, and any other
     * value, null included, is rewritten as "0", so Next sees "0" or "1".
     */
    public final void setUiV2() {
        try {

            toggleSwitch = (Switch) findViewById(R.id.swToggle);

            LinearLayout linearLayout = (LinearLayout) findViewById(R.id.llCaptureImage);

            toggleSwitch.setChecked(false);
            toggleText.setText(getResources().getString(R.string.Msg_No));

            if(subTask.getUnit() != null && subTask.getUnit().equalsIgnoreCase("1")){
                toggleText.setText(getResources().getString(R.string.Msg_Yes));
                toggleSwitch.setChecked(true);
                subTask.setUnit("1");
                // A Yes sub-task keeps no reason.
                subTask.setDefaultValue("");
            }
            else{
                subTask.setUnit("0");
            }

            // The listener is attached after the initial setChecked, so setting the start state
            // does not mark the sub-task answered.
            toggleSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                    subTask.setRequired(true);
                    if(isChecked){
                        subTask.setUnit("1");
                        toggleText.setText(getResources().getString(R.string.Msg_Yes));
                        // Switching to Yes clears the reason shown; the stored reason is cleared
                        // when Next saves a sub-task that is not a mandatory No.
                        reasonButton.setText("");

                    }
                    else{
                        subTask.setUnit("0");
                        toggleText.setText(getResources().getString(R.string.Msg_No));
                    }
                }
            });

            // In this layout only the switch changes the answer.
            toggleLayout.setClickable(false);

        } catch (Exception e) {
            FileLogger.logException("setUIv2", e, getClass().getSimpleName());
        }
    }

    /**
     * Uses the existing photo if the expected file is already there, making its thumbnail and
     * opening the preview; otherwise it starts the camera to write to that file, and
     * onActivityResult picks it up under request code 6. The file name is built from route key,
     * customer id and the sub-task's min and max length, so a sub-task for a given route and
     * customer maps to one file.
     */
    public final void startPhotoCapture() {
        try {
            File imagePath = getExternalFilesDir("/Images/Merchandising_OutBound");

            if (!imagePath.exists()) {
                imagePath.mkdirs();
            }
            String imageName = "/" + RouteControl.getRouteKey() + "_" + CustomerSession.getCustomerId() + "_" + subTask.getMinLength() + "_" + subTask.getMaxLength() + ".jpg";
            File image = new File(imagePath.getPath(), imageName);



            if (image.exists())
            {
                saveThumbnail(imagePath.getPath(), imageName);
                subTask.setFormat(image.toString());
                openImagePopUp(subTask.getFormat());
            }
            else
            {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // Above API 21 the file is shared through the FileProvider authority with read
                // permission granted; older versions get a plain file Uri.
                if (Build.VERSION.SDK_INT > 21) {
                    Uri photoURI = FileProvider.getUriForFile(this, "com.evdenor.xnappsales.ulph.provider", image);

                    intent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                } else {
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(image));
                    intent.putExtra(MediaStore.EXTRA_SCREEN_ORIENTATION, Uri.fromFile(image));
                }

                startActivityForResult(intent, 6);
            }
        } catch (Exception ex) {
            FileLogger.logException("startPhotoCapture ", ex, getClass().getSimpleName());
        }

    }

    /**
     * On a successful capture with request code 6, rebuilds the same file name as
     * startPhotoCapture and, if the camera wrote the file, makes the thumbnail and opens the
     * preview.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(requestCode == 6 && resultCode == RESULT_OK) {
            File imagePath = getExternalFilesDir("/Images/Merchandising_OutBound");

            if (!imagePath.exists()) {
                imagePath.mkdirs();
            }
            String imageName = "/" + RouteControl.getRouteKey() + "_" + CustomerSession.getCustomerId() + "_" + subTask.getMinLength() + "_" + subTask.getMaxLength() + ".jpg";
            File image = new File(imagePath.getPath(), imageName);

            if (image.exists())
            {
                saveThumbnail(imagePath.getPath(), imageName);
                subTask.setFormat(image.toString());
                openImagePopUp(subTask.getFormat());
            }
            // The sub-task is marked answered even when no file was found.
            subTask.setRequired(true);
        }
    }

    /**
     * Opens TaskImagePopUp with the photo path under imagePathKey and the sub-task's max length as
     * "TaskId", launched through launchPendingIntent with request code 0.
     */
    public final void openImagePopUp(String imagePath) {
        Intent intentTaskImage = new Intent(this, TaskImagePopUp.class);
        Bundle bundleTaskIn = new Bundle();
        bundleTaskIn.putString(imagePathKey, imagePath);
        intentTaskImage.putExtra("TaskId", subTask.getMaxLength());
        intentTaskImage.putExtras(bundleTaskIn);
        CommonMethodsV2.launchPendingIntent(this, intentTaskImage, 0);
    }

    /**
     * Holds a reason row's description, used as a dialog choice and compared with the sub-task's
     * stored reason.
     */
    public class ReasonItem {
        public String text = "";

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setCode(int anInt) {

        }

    }
}
