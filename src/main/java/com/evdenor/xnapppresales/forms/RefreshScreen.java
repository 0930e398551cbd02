/*
 * Defines an activity that finishes as soon as it is created, so starting it only passes through;
 * on a configuration change it reapplies the app language through AppUtils.
 */
package com.evdenor.xnapppresales.forms;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;

import app.util.AppUtils;

public class RefreshScreen extends Activity {

	@Override
	  public void onConfigurationChanged(Configuration newConfig) {
	    super.onConfigurationChanged(newConfig);
		AppUtils.setLanguage(RefreshScreen.this);
	  }


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finish();
	}
}
