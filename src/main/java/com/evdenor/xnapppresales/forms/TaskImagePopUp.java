/*
 * Shows a task photo full screen and lets the user retake it. The photo path and task id come in
 * through the launching intent. Each time the screen resumes, the image is decoded on a worker
 * thread while a progress dialog is shown, and the bitmap is handed back to the UI thread through
 * a Handler. Retaking asks for the camera permission with code 2 and writes to the route, customer
 * and task file name that TaskBase also uses.
 */
package com.evdenor.xnapppresales.forms;

import app.data.CustomerSession;
import app.data.RouteControl;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.FileProvider;

import com.evdenor.xnappsales.ulph.R;

import java.io.File;

import app.util.AppUtils;
import app.util.CommonMethodsV2;
import app.util.FileLogger;

public class TaskImagePopUp extends XnappBaseActivity {

    public String imagePath;
    /**
     * Created in the constructor, so it posts to the thread that built the activity, which is the
     * UI thread.
     */
    public Handler handler;
    public Bitmap bitmap;
    public static String imagePathKey = "imagepath";
    public ImageView imageView;
    public ProgressDialog progressDialog;
    public int taskId;

    public TaskImagePopUp() {
        super();
        handler = new Handler();
        bitmap = null;

    }

    /**
     * Samples the image down to the display size so a large photo does not have to be decoded at
     * full resolution.
     */
    public final Bitmap decodeScaledBitmap() {

        Display display = getWindowManager().getDefaultDisplay();
        int dw = display.getWidth();
        int dh = display.getHeight();

        return AppUtils.decodeSampledBitmap(imagePath, dw, dh);
    }

    /**
     * The progress dialog can't be cancelled, so it stays up until the worker posts the bitmap
     * back.
     */
    public final void loadImageInThread() {

        try {
            progressDialog = ProgressDialog.show(this, "", "Loading Image", true, false);
            Thread loadThread = new Thread(new Runnable() {

                @Override
                public void run() {
                    // Decoding runs on the worker thread; only the dialog dismissal and
                    // setImageBitmap below are posted, because views may be touched only on the UI
                    // thread.
                    bitmap = decodeScaledBitmap();
                    try {
                        handler.post(new Runnable() {

                            @Override
                            public void run() {
                                try {
                                    progressDialog.dismiss();
                                    imageView.setImageBitmap(bitmap);

                                } catch (Exception exp) {
                                    FileLogger.logException("loadViewInThread", exp, this.getClass().getSimpleName());
                                }

                            }

                        });
                    } catch (Exception exp) {
                        FileLogger.logException("loadViewInThread Exception in SelectOutlet loadViewInThread Runnable method. ", exp, this.getClass().getSimpleName());
                    }

                }

            });
            loadThread.start();

        } catch (Exception exp) {
            FileLogger.logException("loadViewInThread", exp, this.getClass().getSimpleName());
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_image_pop_up);


        // The path arrives in the extras bundle under imagePathKey; the task id defaults to 0 if
        // it is absent.
        imagePath = getIntent().getExtras().getString(imagePathKey);
        taskId = getIntent().getIntExtra("TaskId", 0);
        imageView = (ImageView) findViewById(R.id.imageViewTask);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the screen, but false is returned for every key, so the key is not reported
        // as consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            finish();

        }


        return false;
    }

    /**
     * Reloading on each resume shows the new photo when the user comes back from the camera.
     */
    @Override
    public void onResume() {
        super.onResume();

        loadImageInThread();

    }
    /**
     * Starts the camera at once if the permission is held; otherwise the permission request result
     * opens it.
     */
    public void onImageCapture(View view){
        if(CommonMethodsV2.checkAndRequestPermissions(this,new String[]{Manifest.permission.CAMERA},2)) {
            startPhotoCapture();
        }
    }
    public final void startPhotoCapture() {
        try {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

            File sd = getExternalFilesDir("/Images/Merchandising_OutBound");
            if (!sd.exists()) {
                sd.mkdirs();
            }
            // Unlike TaskBase, this file name has no leading slash; it uses the task id from the
            // intent, so the retake overwrites the photo being shown.
            File file = new File(sd.getPath(), RouteControl.getRouteKey() + "_" + CustomerSession.getCustomerId() + "_" + taskId + ".jpg");

            if (Build.VERSION.SDK_INT > 21) {
                intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, "com.evdenor.xnappsales.ulph.provider", file));
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
                intent.putExtra("android.intent.extra.screenOrientation", Uri.fromFile(file));
            }

            startActivityForResult(intent, 6);


        } catch (Exception exp) {
            FileLogger.logException("startPhotoCapture", exp, this.getClass().getSimpleName());
        }


    }

    /**
     * Only request code 2 with the first result granted opens the camera; a denial does nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults){
        try {
        if(grantResults.length>0){

            if (requestCode== 2){
                if(grantResults[0]==  PackageManager.PERMISSION_GRANTED ){
                    //Permission allowed open camera
                    startPhotoCapture();

                }

            }
            }

        } catch (Exception e) {
            FileLogger.logException("onRequestPermissionsResult", e, this.getClass().getName());
        }

    }
}
