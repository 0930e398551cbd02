/*
 * Shows the intent's "Message" extra in a dialog that back and outside taps cannot dismiss.
 * Pressing OK deletes baseDir/pendingFileName if that file exists, then closes the activity.
 */
package com.evdenor.xnapppresales.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.evdenor.xnappsales.ulph.R;

import java.io.File;

import app.util.AppConstants;
import app.util.FileLogger;

public class PrintStatusBroadCastDialog extends Activity {
/** Called when the activity is first created. */
@Override
public void onCreate(Bundle savedInstanceState) {
    try {
 super.onCreate(savedInstanceState);
 
 Intent intent = getIntent();
 
 String message = intent.getStringExtra("Message");
 
 AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
 dialogBuilder.setMessage(message).setCancelable(false)
         .setPositiveButton(getString(R.string.Msg_Ok), new DialogInterface.OnClickListener() {
    public void onClick(DialogInterface dialog, int which)
    {
        if( AppConstants.pendingFileName.length() > 0 )
        {
            File file = new File(AppConstants.baseDir + "/" + AppConstants.pendingFileName);
            if(file.exists())
            {
                file.delete();
                // The pending name is cleared only when the file existed; if the file is missing,
                // the name stays set.
                AppConstants.pendingFileName = "";
            }
        }
        dialog.cancel();
        PrintStatusBroadCastDialog.this.finish();
    }
});


 AlertDialog dialog = dialogBuilder.create();
 
 dialog.show();
   } catch (Exception e1) {

       // An exception here is only logged, and the activity stays open without a dialog.
       FileLogger.logException("oncreate", e1,this.getClass().getSimpleName());
   }
}
}
