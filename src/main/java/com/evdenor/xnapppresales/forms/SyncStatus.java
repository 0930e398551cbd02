/*
 * Shows three sync times, read from string preferences under XnappSync's download, upload and
 * midday upload keys. onCreate sets the layout and toolbar and then loads the values once.
 */
package com.evdenor.xnapppresales.forms;

import android.os.Bundle;
import android.widget.TextView;

import com.evdenor.xnappsales.ulph.R;

import app.util.AppUtils;
import app.util.FileLogger;

public class SyncStatus extends XnappBaseActivity {
    public final void loadSyncTimes() {
        // A failed read or view lookup is logged and leaves any text not yet set as it was. Values
        // are shown exactly as stored, without formatting.
        try {
            String downloadTime = AppUtils.getStringPreference(XnappSync.sodDownloadTimeKey, this);
            String uploadTime = AppUtils.getStringPreference(XnappSync.eodUploadTimeKey, this);
            String middayUploadTime = AppUtils.getStringPreference(XnappSync.middayUploadTimeKey, this);
            TextView tvDownload = (TextView) findViewById(R.id.tvLastDownloadtime);
            TextView tvUpload = (TextView) findViewById(R.id.tvLastUploadtime);
            TextView tvMiddayUpload = (TextView) findViewById(R.id.tvMiddaySynctime);
            tvDownload.setText(downloadTime);
            tvUpload.setText(uploadTime);
            tvMiddayUpload.setText(middayUploadTime);
        } catch (Exception ex) {
            FileLogger.logException("loadData", ex, getClass().getSimpleName());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.syncstatus);
        setupToolbars(false, false, true, false, false, new int[]{}, null,
                this.getString(R.string.LblText_SyncStatus));
        // The times are loaded only when the screen is created, so it keeps showing the values
        // stored at the moment it opened.
        loadSyncTimes();
    }
}
