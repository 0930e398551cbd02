/*
 * Shows a popup for a map marker as a Dialog that is filled in one of two ways. The outlet
 * constructor takes a title, a message, an image key and an outlet id. The prospect constructor
 * parses a space-separated title into a name, address lines and a prospect id. onCreate inflates
 * the layout, shows the text and loads a matching customer image from the "Customer Profile"
 * folder under AppConstants.baseDir. The visit button either opens the prospect editor (mode 3) or
 * broadcasts the selected outlet id, and then closes the dialog. Exceptions are logged through
 * FileLogger rather than rethrown.
 */
package com.evdenor.xnapppresales.map;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdenor.xnapppresales.forms.ProspectAddEdit;
import com.evdenor.xnappsales.ulph.R;

import java.io.File;
import java.io.FilenameFilter;

import app.util.AppConstants;
import app.util.FileLogger;
import app.util.CommonMethodsV2;

public class MapDialogBox extends Dialog implements View.OnClickListener {
	public Button visitButton;
	public TextView titleView, messageView;
	public ImageView storeImage;
	/**
	 * title becomes the heading. message becomes the body text, and the outlet constructor builds
	 * it up by appending to the initial empty string.
	 */
	public String message = "", title = "";
	public String imageKey = "";
	public Context context;
    public String prospectId;
    /**
     * mode stays 0 unless the prospect constructor sets it, so only that constructor can lead to
     * the editor path. outletId is set only by the outlet constructor.
     */
    public int mode, positionId, outletId;

    public MapDialogBox(Context context, String title, String message, String imagePath, int outletId
    		, StoreDataOverlay.OutletTypes outletTypes) {
        super(context);
        try {
	    	this.title = title;
	    	this.context = context; 
	    	this.imageKey = imagePath;
	    	this.outletId = outletId;
            // Type lines are added only when non-empty and ahead of the caller's text. For
            // example, primary "A", an empty secondary type and message "M" give "<Type label>:
            // A\nM".
            if (outletTypes.primaryType != null && !outletTypes.primaryType.equals("")) {
                this.message += this.context.getString(R.string.TitleText_Type) + ": " + outletTypes.primaryType + "\n";
            }
            if (outletTypes.secondaryType != null && !outletTypes.secondaryType.equals("")) {
                this.message += this.context.getString(R.string.LblText_OutletSubType) + ": " + outletTypes.secondaryType + "\n";
            }
	    	this.message += message;
        } catch (Exception e) {
        	FileLogger.logException("MapDialogBox", e, MapDialogBox.class.getSimpleName());
        }
    }

    public MapDialogBox(Context context, String title, int mode, StoreDataOverlay.OutletTypes outletTypes, int positionId) {
        super(context);
        try {
            this.context = context;
            this.positionId = positionId;
            this.mode = mode;
            // Space separated: name, address line 1, address line 3, prospect id
            String[] split = title.trim().split(" ");
            this.prospectId = split[3];
            this.title = split[0];
            this.message = this.context.getString(R.string.LblText_OutletSubType) + ": " + outletTypes.secondaryType + "\n"
                    + this.context.getString(R.string.LblText_Address1) + " " + split[1] + "\n"
                    + this.context.getString(R.string.LblText_Address3) + " " + split[2] + "\n";
        } catch (Exception e) {
            FileLogger.logException("MapDialogBox", e, MapDialogBox.class.getSimpleName());
        }
    }
    
    @SuppressWarnings("deprecation")
	public final BitmapDrawable loadCustomerImage() {
        BitmapDrawable drawable = null;
		try {
			// Recycles the bitmap currently in the image view before the search, so its memory is
			// released whether or not a new file is found.
			if (storeImage.getDrawable() instanceof BitmapDrawable) {
				BitmapDrawable bitmapDrawable = (BitmapDrawable) storeImage.getDrawable();
				bitmapDrawable.getBitmap().recycle();
			}
			FilenameFilter filter = new FilenameFilter() {
				@Override
				public boolean accept(File dir, String filename) {
					return filename.endsWith(".bmp") || filename.endsWith(".png") || filename.endsWith(".jpeg") || filename.endsWith(".jpg");
				}
			};
			String dirPath = AppConstants.baseDir + "/Customer Profile";
			File flDir = new File(dirPath);
			// listFiles returns null when the directory is missing or unreadable. The loop then
			// throws, the catch logs it, and null is returned. Otherwise the first listed image
			// whose name contains imageKey is used.
			for (File f : flDir.listFiles(filter)) {
				if (f.getName().contains(imageKey)) {
					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inPurgeable = true;
					options.inInputShareable = true;
					// A sample size of 4 decodes at a quarter of each dimension, for example
					// 2560x1920 to 640x480. The next line then forces exactly 640x480 whatever the
					// aspect ratio.
					options.inSampleSize = 4;
					Bitmap img = BitmapFactory.decodeFile(f.getAbsolutePath(), options);
					img = Bitmap.createScaledBitmap(img, 640, 480, true);
	                return new BitmapDrawable(context.getResources(), img);
				}
			}
		} catch (Exception e) {
        	FileLogger.logException("getImgCustProfile", e, MapDialogBox.class.getSimpleName());
		}
		return drawable;
	}
    
    /**
     * Passes the prospect id parsed by the prospect constructor. The cast requires the context to
     * be an Activity, otherwise the exception is logged and the dialog stays open.
     */
    public void openProspectEditor(int positionId) {
        try {
            Intent prospectIntent = new Intent(this.context, ProspectAddEdit.class);
            prospectIntent.putExtra("ProspectId", this.prospectId);
            prospectIntent.putExtra("ScreenId", "ProspectScreenEditable");
            prospectIntent.putExtra("PositionId", positionId);
            CommonMethodsV2.launchPendingIntent((Activity) this.context, prospectIntent, 0);
            this.dismiss();
        } catch (Exception e) {
            FileLogger.logException("editScreen", e, MapDialogBox.class.getSimpleName());
        }
    }

	@Override
	public void onClick(View v) {
        // Only the visit button's id triggers an action. Outside mode 3 the broadcast carries
        // outletId, which is 0 for dialogs built by the prospect constructor.
        if (v.getId()==R.id.btnVisit) {
            if (this.mode == 3) {
                openProspectEditor(positionId);
            } else {
		        Intent intent = new Intent("com.evdenor.xnapppresales.OUTLET_SELECTED_IN_MAP");
		        intent.putExtra("INTENT_DATA_OUTLET_ID", this.outletId);
		        CommonMethodsV2.sendPendingBroadcast(context, intent);
		        dismiss();
            }
        }
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, since Android rejects window feature requests once
		// content has been added.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.map_popup_layout);
		try {
			storeImage = (ImageView) findViewById(R.id.ivStore);
            titleView = (TextView) findViewById(R.id.textViewTitle);
            messageView = (TextView) findViewById(R.id.tvMessage);
			visitButton = (Button) findViewById(R.id.btnVisit);

            // In mode 3 the image is hidden up front, so a loaded image is set on a view that
            // stays gone.
            if (mode==3) {
                visitButton.setVisibility(View.VISIBLE);
                storeImage.setVisibility(View.GONE);
            } else {
                storeImage.setVisibility(View.VISIBLE);
            }

            {
                // A null result, meaning no match or an error, hides the image view so the layout
                // has no empty image area.
                BitmapDrawable customerImage = loadCustomerImage();
                if (customerImage != null) {
                    storeImage.setImageDrawable(customerImage);
                } else {
                    storeImage.setVisibility(View.GONE);
                }
            }

            titleView.setText(this.title);
            messageView.setText(this.message);
			storeImage.setOnClickListener(this);
			visitButton.setOnClickListener(this);
		} catch (Exception e) {
			FileLogger.logException("onCreate", e, MapDialogBox.class.getSimpleName());
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes only the first back press, ignoring auto-repeats. Every other key returns false
        // without reaching the Dialog's default key handling.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            this.dismiss();
            return true;
        }
        return false;
	}

}
