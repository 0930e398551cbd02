package com.evdenor.xnapppresales.forms;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.evdenor.xnappsales.ulph.R;

import app.util.AppUtils;
import app.util.FileLogger;
import app.util.LogUploader;

/**
 * Upload log screen, opened from XnappSync (item 2), ConfigV1 (item 1) and SettingsMenu (item 4).
 * It zips the database, the logs and the backup and POD folders with LogUploader, the same
 * selection XnappSync uses for its automatic log upload, and sends the zip to the server
 * (UploadLogDetailsV1). The result is shown, and the screen closes on Ok.
 */
public class UploadLogsActivity extends XnappBaseActivity {
    public ProgressDialog progressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FileLogger.writeLog("UploadLogsActivity - onCreate", getClass().getSimpleName(), 2, "NAV");
        setTitle(R.string.upload_log);
        uploadLogs();
    }

    public final void uploadLogs() {
        try {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(getString(R.string.Msg_UploadProgress));
            progressDialog.setCancelable(false);
            progressDialog.show();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String result = "";
                    try {
                        // Backup, logs and POD backup, each with LogUploader's default day limit.
                        result = new LogUploader(UploadLogsActivity.this).upload(0, new boolean[]{true, true, true}, null);
                    } catch (Exception ex) {
                        FileLogger.logException("uploadLogs run", ex, UploadLogsActivity.class.getSimpleName());
                    }
                    FileLogger.writeLog("UploadLogsActivity - upload result :" + result, UploadLogsActivity.class.getSimpleName(), 2, "TRACE");
                    final boolean uploaded = result != null && AppUtils.getDownloadErrorMessage(result).equals("");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showResult(uploaded);
                        }
                    });
                }
            }).start();
        } catch (Exception ex) {
            FileLogger.logException("uploadLogs", ex, getClass().getSimpleName());
        }
    }

    public final void showResult(boolean uploaded) {
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            new AlertDialog.Builder(this)
                    .setCancelable(false)
                    .setTitle(getString(R.string.upload_log))
                    .setMessage(getString(uploaded ? R.string.Msg_UploadCompleteSuccess : R.string.Msg_UploadFailed))
                    .setPositiveButton(getString(R.string.Msg_Ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            finish();
                        }
                    }).show();
        } catch (Exception ex) {
            FileLogger.logException("showResult", ex, getClass().getSimpleName());
        }
    }
}
