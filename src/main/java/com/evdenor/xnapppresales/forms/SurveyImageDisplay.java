/*
 * Shows one image file full screen, with its path taken from the "imagepath" extra. onCreate
 * finishes at once if AppUtils reports the activity as already loaded, and onDestroy clears that
 * mark. Each onResume shows a progress dialog and decodes the file on a new thread at a size
 * scaled toward the display. It then posts to the handler, which dismisses the dialog and sets the
 * bitmap on the main thread.
 */
package com.evdenor.xnapppresales.forms;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.KeyEvent;
import android.widget.ImageView;

import com.evdenor.xnappsales.ulph.R;

import app.util.AppUtils;
import app.util.FileLogger;

public class SurveyImageDisplay extends XnappBaseActivity {
	public static String IMAGE_PATH_EXTRA = "imagepath";
	public String imagePath;
	public ImageView imageView;
	/**
	 * Created when the activity is constructed, so posted runnables run on that thread's looper.
	 */
	public Handler handler = new Handler();
	public ProgressDialog progressDialog;
	public Bitmap bitmap = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (AppUtils.checkAndMarkActivityLoaded(this)) {
			   finish();
	        }
		else {
			setContentView(R.layout.surveyimagelayout);
			imagePath = getIntent().getExtras().getString(IMAGE_PATH_EXTRA);
			imageView = (ImageView) findViewById(R.id.imageViewSurvey);
		}
	}
	
	@Override
	public void onDestroy(){
		AppUtils.clearActivityLoaded(this, "SurveyImageDisplay - onDestroy");
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		
		 return false;
	}

	/**
	 * Divides each side by its target, rounds, and keeps the smaller ratio. For example, a
	 * 4000x3000 image with a 1080x1920 target gives width 3.7, rounded to 4, and height 1.56,
	 * rounded to 2, so 2 is chosen. Images within the target keep 1.
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options,
			int reqWidth, int reqHeight) {
		// Raw height and width of image
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		if (height > reqHeight || width > reqWidth) {

			final int halfHeight = Math.round((float)height / (float)reqHeight);
			final int halfWidth = Math.round((float)width / (float)reqWidth);

			// Choose the smaller ratio as inSampleSize value
			inSampleSize = halfHeight < halfWidth ? halfHeight : halfWidth;
		}
		return inSampleSize;
	}	
	
	public static Bitmap decodeSampledBitmap(String path, int reqWidth, int reqHeight) {

	    // First decode with inJustDecodeBounds=true to check dimensions
	    final BitmapFactory.Options options = new BitmapFactory.Options();
	    // This first pass only fills outWidth and outHeight; no pixels are decoded.
	    options.inJustDecodeBounds = true;
	    BitmapFactory.decodeFile(path, options);

	    // Calculate inSampleSize
	    options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

	    // Decode bitmap with inSampleSize set
	    options.inJustDecodeBounds = false;
	    return BitmapFactory.decodeFile(path, options);
	}	
	
	public final Bitmap loadScaledBitmap(){
		Display display = getWindowManager().getDefaultDisplay();
		// Display size in pixels is the decode target.
		int width = display.getWidth();
		int height = display.getHeight();
		
		return decodeSampledBitmap(imagePath,width,height);
	}
	
	public final void loadImageInThread() {

		try {

			final ProgressDialog dialog = ProgressDialog.show(SurveyImageDisplay.this, "", "Loading Image", true, false);
			progressDialog = dialog;
			
			new Thread(new Runnable() {
				@Override
				public void run() {

					// Decoding runs on the worker thread; the bitmap field is then read by the
					// posted runnable.
					bitmap = loadScaledBitmap();

					try {
						handler.post(new Runnable() {
							@Override
							public void run() {
								try {
									dialog.dismiss();
									// View updates must happen on the main thread, hence the post
									// through the handler.
									imageView.setImageBitmap(bitmap);
								} catch (Exception ex) {
									FileLogger.logException("loadViewInThread", ex,
											getClass().getSimpleName());
								}

							}
						});
					} catch (Exception ex) {
						FileLogger.logException(
								"loadViewInThread Exception in SelectOutlet loadViewInThread Runnable method. ",
								ex, getClass().getSimpleName());
					}
				}
			}).start();

		} catch (Exception ex) {
			FileLogger.logException("loadViewInThread", ex, getClass()
					.getSimpleName());
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		try{
			// Runs on every resume, so the image is decoded again each time the activity returns
			// to the foreground.
			loadImageInThread();
			AppUtils.setLanguage(this);
		}
		catch(Exception ex) {
			FileLogger.logException("onResume", ex, getClass().getSimpleName());
		}
		
	}
}
