/*
 * Takes a photo with the android.hardware.Camera API over a SurfaceView preview. The surface
 * callbacks own the camera: surfaceCreated opens it, surfaceChanged starts the preview and
 * surfaceDestroyed releases it. The take-picture button calls takePicture. The JPEG callback fills
 * the shared bitmap field and starts a thread on run(), which saves the image and messages
 * handler. createPictureFile is a separate static helper that makes a timestamped name.
 */
package com.evdenor.xnapppresales.common;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;

import com.evdenor.xnappsales.ulph.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import app.util.AppConstants;
import app.util.AppUtils;
import app.util.FileLogger;

/**
 * Full-screen landscape camera screen. It takes one picture, writes it as a PNG into the app's
 * files directory under the name its caller hands over (imagePathExtra) on a worker thread, and
 * then finishes with RESULT_OK.
 */
public class XnappCamera extends Activity implements SurfaceHolder.Callback, Runnable  {
	public Camera 				camera;
	public SurfaceView 		surfaceView;
	public SurfaceHolder	 	surfaceHolder;
	/**
	 * True between a successful startPreview and the next stop, so surfaceChanged knows whether a
	 * preview must be stopped first.
	 */
	public boolean 			previewRunning = false;

	public Menu 				menu;
	public LayoutInflater 	layoutInflater 	= null;
	 public String imageName;
	 public Bitmap bitmap;
	 public ProgressDialog progressDialog;
	 public Context context;
	 public static String imagePathExtra = "imagePath";

@Override
public void onConfigurationChanged(Configuration newConfig) {
	super.onConfigurationChanged(newConfig);
    AppUtils.setLanguage(this);
    // Closed and cleared so that no menu in the previous language stays open after setLanguage.
    if(menu !=null){
        menu.close();
        menu.clear();
    }
}
	
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        try{
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.camera_main);

		// Make the activity full screen without any action bar.
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
	
	
    	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        Intent i = getIntent();
        String s = i.getStringExtra(imagePathExtra);
        
		try {
            imageName=i.getStringExtra(imagePathExtra);
        } catch (Exception e) {            
        }
		if(imageName == null || imageName.compareTo("")==0)
			imageName="cameraScren.png";
    	context=this;
        getWindow().setFormat(PixelFormat.UNKNOWN);
        surfaceView = (SurfaceView)findViewById(R.id.camerapreview);
        surfaceHolder = surfaceView.getHolder();
        
        surfaceHolder.addCallback(this);
        // Push-buffer type is needed for camera preview on older Android releases and is ignored
        // on newer ones.
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

        layoutInflater = LayoutInflater.from(getBaseContext());
        // The control layout is laid over the preview, fills the screen, and holds the
        // take-picture button looked up next.
        View viewControl = layoutInflater.inflate(R.layout.camera_control, null);
        ViewGroup.LayoutParams layoutParamsControl=new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        this.addContentView(viewControl, layoutParamsControl);
      
        ImageButton imgTakePhoto = (ImageButton) findViewById(R.id.takepicture);
        imgTakePhoto.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // camera is null before surfaceCreated opens it, after a failed open, or after
                // surfaceDestroyed; a tap then does nothing.
                if (camera != null)
                    camera.takePicture(shutterCallback, rawCallback, pictureCallback);
            }});
        }
        catch(Exception e){

            FileLogger.logException("onCreate", e,this.getClass().getSimpleName());
        }

    }

    public Camera.ShutterCallback shutterCallback = new Camera.ShutterCallback() {
        public void onShutter() {
        }
    };

    /** Handles data for raw picture */
    public Camera.PictureCallback rawCallback = new Camera.PictureCallback() {
        public void onPictureTaken(byte[] data, Camera camera) {
        }
    };

    /** Handles data for jpeg picture */
    public Camera.PictureCallback pictureCallback = new Camera.PictureCallback() {
        public void onPictureTaken(byte[] data, Camera camera) {
        
  try{  
			// The JPEG is decoded fully into memory; bitmap must be set before the worker thread
			// starts, since run() reads it.
			bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
			// The dialog is indeterminate and cannot be cancelled; only handler dismisses it.
			progressDialog = ProgressDialog.show(context, getString(com.evdenor.xnappsales.ulph.R.string.Msg_Save), getString(com.evdenor.xnappsales.ulph.R.string.Msg_SavingImage), true, false);
		    // Tell Java to start a second thread and run execution within
		    // the run method below
		    Thread thread = new Thread(XnappCamera.this);
		    thread.start();
  } catch (Exception e) {

      FileLogger.logException("onPictureTaken", e,this.getClass().getSimpleName());
  }
	}


    };
    
	@Override
	public void run() {
	try {
		// Any earlier file with the same name is overwritten.
		File f = new File(getFilesDir(), imageName); // where the caller reads it
		try {
			FileOutputStream out = new FileOutputStream(f);
			// PNG is lossless, so the quality value 95 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 95, out);
			out.flush();
			out.close();
		} catch (IOException e) {

		    FileLogger.logException("run", e,this.getClass().getSimpleName());
		}
		
		// Also sent after an IOException, so the activity still closes with RESULT_OK.
		handler.sendEmptyMessage(0);
	} catch (Exception e) {

	    FileLogger.logException("run", e,this.getClass().getSimpleName());
	}
	}

	/**
	 * Created as a field, so it binds to the main thread's looper. Messages from run() are
	 * therefore handled where dialogs and finish may be used.
	 */
	public Handler handler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
				try{
				 if (progressDialog != null && progressDialog.isShowing()) {
			             progressDialog.dismiss();
			          }
				 	// No data intent is attached; the caller finds the image by the name it passed
				 	// in.
				 	XnappCamera.this.setResult(RESULT_OK);
                    finish();
					
				} catch (Exception e) {

				    FileLogger.logException("handler", e,this.getClass().getSimpleName());
				}
				}

		};

	
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format,	int w, int h) {
    	// A running preview is stopped before the holder is attached again and the preview
    	// restarted.
    	if(previewRunning){
			camera.stopPreview();
			previewRunning = false;
		}
		if(camera != null) {
			try {
				camera.setPreviewDisplay(surfaceHolder);
				camera.startPreview();
				previewRunning = true;
			} catch (IOException e) {

                FileLogger.logException("surfaceChanged", e,this.getClass().getSimpleName());
			}
		}
		
    }
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
    	try {
			// With no argument, Camera.open() opens the first back-facing camera; if it fails, the
			// error is logged and camera stays null.
			camera = Camera.open();
		} catch (Exception e) {

            FileLogger.logException("surfaceCreated", e,this.getClass().getSimpleName());
		}
    }
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    	try {
			// Releasing here frees the camera for other apps once the surface is gone. Setting
			// camera to null makes the button ignore taps.
			camera.stopPreview();
			camera.release();
			camera = null;
			previewRunning = false;
		} catch (Exception e) {

            FileLogger.logException("surfaceDestroyed", e,this.getClass().getSimpleName());
		}
    }

    /**
     * Returns a File named IMG_ followed by the yyyy_MM_dd_HHmmss timestamp and .png, in "Picture
     * Captured" under baseDir, which is created if needed. It returns null if that folder cannot
     * be made, and the image file itself is not created.
     */
    public static File createPictureFile() {
        String folder = AppConstants.baseDir + "/Picture Captured/";
        File f = new File(folder);
        if(!f.exists())  {
          if(!f.mkdirs()){
              return null;
          }
        }

        String timeStamp = new SimpleDateFormat("yyyy_MM_dd_HHmmss").format(new Date());
        return new File(f.getPath() + File.separator + "IMG_" + timeStamp + ".png");
    }
}
