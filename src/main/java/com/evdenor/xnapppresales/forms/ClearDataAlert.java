/*
 * Shows a title-less, dialog-themed alert that closes itself when its OK button is tapped.
 */
package com.evdenor.xnapppresales.forms;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.evdenor.xnappsales.ulph.R;

import app.util.AppSettings;
import app.util.AppUtils;
import app.util.FileLogger;

@SuppressWarnings("deprecation")
public class ClearDataAlert extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			// The window feature and theme are set before setContentView, so the layout is
			// inflated without a title and with the theme from AppSettings.appTheme.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setTheme(AppUtils.getDialogThemeRes(AppSettings.appTheme));
			setContentView(R.layout.clear_data_alert);
			FileLogger.writeLog("onCreate", getClass().getSimpleName(),  4,
					"NAV");

			findViewById(R.id.btnOK).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ClearDataAlert.this.finish();
				}
			});
		} catch (Exception ex) {
			FileLogger.logException("onCreate", ex,ClearDataAlert.this.getClass().getSimpleName());
		}

	}
}
