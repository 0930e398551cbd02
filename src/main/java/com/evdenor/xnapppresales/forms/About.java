package com.evdenor.xnapppresales.forms;

import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.widget.TextView;

import com.evdenor.xnappsales.ulph.R;

import app.util.FileLogger;

/**
 * About screen, opened from ConfigV1 (item 4) and XnappSync (item 7). It shows the app name and
 * the installed version, the same version the toolbar's About item shows in a dialog.
 */
public class About extends XnappBaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FileLogger.writeLog("About - onCreate", getClass().getSimpleName(), 2, "NAV");
        TextView aboutText = new TextView(this);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        aboutText.setPadding(padding, padding, padding, padding);
        aboutText.setText(getString(R.string.app_name));
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            aboutText.append("\n" + getString(R.string.LblText_Version) + " : " + pInfo.versionName);
        } catch (Exception ex) {
            FileLogger.logException("onCreate", ex, getClass().getSimpleName());
        }
        setContentView(aboutText);
    }
}
