/*
 * Checks the server for a newer app build as soon as the screen opens, then either returns to the
 * caller or asks the user to update through the Play Store. onCreate builds a SyncClient and
 * starts UpdateTask. The task's background step records its outcome in the activity's
 * updateAvailable and forceUpdateFlag fields, and onPostExecute passes control to closeForm on the
 * UI thread. closeForm either finishes with a LOGIN_SYNC_RESULT extra or calls showUpdateAlert.
 * The shared progressDialog is created in onPreExecute and dismissed in closeForm.
 */
package com.evdenor.xnapppresales.forms;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.data.AppStartup;
import app.sync.SyncClient;
import app.util.AppConstants;
import app.util.AppSettings;
import app.util.AppUtils;
import app.util.FileLogger;

import com.evdenor.xnapppresales.common.XnappPreSalesMain;
import com.evdenor.xnappsales.ulph.R;

import org.json.JSONObject;

public class FrmUpdateApp extends Activity
{
	public int forceUpdateFlag = 0;
	public ProgressDialog progressDialog;
	public TextView statusText;
	public ProgressBar progressBar;
	public String statusMessage = "";
	/**
	 * Static, so the most recently started task is reachable through the class. onCreate replaces
	 * it each time the activity is created.
	 */
	public static UpdateTask updateTask;
	public boolean updateAvailable= false; 
	public SyncClient serverApi;
	
	public class UpdateTask extends AsyncTask<Activity, Integer, Integer>
	{

		/**
		 * Expects a JSON response with ApkDownloadPath and ForceApplicationUpdate; the path is
		 * only logged. The flag is stored before the version check, so a later failure can leave
		 * forceUpdateFlag set while updateAvailable stays false. Any exception is logged and
		 * leaves updateAvailable unchanged, so closeForm then takes the finish path. The caller
		 * ignores the returned value, and results travel through the fields.
		 */
		public final boolean fetchUpdateInfo() {
		    try {
		        String getAppUpgradePath = FrmUpdateApp.this.serverApi.getAppUpgradePath();
		        JSONObject responseJO = new JSONObject(getAppUpgradePath);
		        getAppUpgradePath = responseJO.getString("ApkDownloadPath");
		        FrmUpdateApp.this.forceUpdateFlag = responseJO.getInt("ForceApplicationUpdate");
		        FileLogger.logMessage("Get Application Path returned " + getAppUpgradePath, "UpdateApp");
		        AppStartup appStartupData = new AppStartup(FrmUpdateApp.this);
		        int versionCode = FrmUpdateApp.this.getPackageManager().getPackageInfo(FrmUpdateApp.this.getPackageName(), 0).versionCode;
		        // With an installed versionCode of 40 and a latest APK version of 41 from
		        // AppStartup, an update is flagged. An equal or higher installed version leaves
		        // the flag false.
		        if (versionCode < appStartupData.getLatestApkVersion()) {
		            FrmUpdateApp.this.updateAvailable = true;
		        }
		    } catch (Exception ex) {
		        FileLogger.logException("Exception in ProcessUpdateApp ", ex, "UpdateApp");
		    }
		    return Boolean.valueOf(false);
		}
		public Integer doInBackground(Activity... recAct)
		{
			XnappPreSalesMain _app = (XnappPreSalesMain) getApplicationContext();
			FileLogger.logMessage("UpdateAppTask doInBackground ", "UpdateApp");
			// The result stays AppConstants.defaultResult on every path. Only the fields set by
			// fetchUpdateInfo change what closeForm does.
			Integer result = AppConstants.defaultResult;
			try
			{
				fetchUpdateInfo();
			}
			catch (Exception ex)
			{
				FileLogger.logException("Exception in doInBackground ", ex, "UpdateApp");
				result = AppConstants.defaultResult;
			}
			return result;

		}

		public void updateProgress(int data)
		{
			// The values feed onProgressUpdate, where element 0 picks the action. For actions 1
			// and 3, element 1 is the progress value, so those calls need two arguments.
			publishProgress(new Integer[] { data });
		}

		public void onPostExecute(Integer result)
		{
			try
			{
				// Runs on the UI thread after doInBackground, so this is where the fields written
				// in the background are read.
				closeForm(result);
				FileLogger.logMessage("UpdateAppTask onPostExecute ", "UpdateApp");
				super.onPostExecute(result);
			}
			catch (Exception ex)
			{
				FileLogger.logException("UpdateAppTask", ex, "UpdateApp");
			}
		}

		@Override
		public void onProgressUpdate(Integer... progress)
		{
			try
			{
				// Code 0 swaps in a spinner dialog and hides the inline status views. Code 1 swaps
				// in a horizontal bar dialog at progress[1]. Code 2 updates only the message text,
				// and code 3 updates the progress of both the dialog and the inline bar. Codes 2
				// and 3 assume a dialog already exists, and any exception is logged.
				switch (progress[0])
				{
				case 0:
				{
					if (progressDialog != null && progressDialog.isShowing())
					{
						progressDialog.dismiss();
					}
					progressDialog = new ProgressDialog(FrmUpdateApp.this);
					progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
					progressDialog.setMessage(statusMessage);
					progressDialog.setCancelable(true);
					progressDialog.setIndeterminate(false);
					progressDialog.show();
					progressBar.setVisibility(View.INVISIBLE);
					statusText.setVisibility(View.INVISIBLE);
					break;
				}
				case 1:
				{
					if (progressDialog != null && progressDialog.isShowing())
					{
						progressDialog.dismiss();
					}
					progressDialog = new ProgressDialog(FrmUpdateApp.this);
					progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
					progressDialog.setProgress(progress[1]);
					progressDialog.setIndeterminate(false);
					progressDialog.setMessage(statusMessage);
					progressDialog.show();
					statusText.setText(statusMessage);
					break;
				}
				case 2:
				{
					progressDialog.setMessage(statusMessage);
					statusText.setText(statusMessage);
					break;
				}
				case 3:
				{
					progressDialog.setMessage(statusMessage);
					progressDialog.setProgress(progress[1]);
					progressBar.setProgress(progress[1]);
					break;
				}
				}
				super.onProgressUpdate(progress);
			}
			catch (Exception ex)
			{
				FileLogger.logException("Exception in onProgressUpdate", ex, "UpdateApp");
			}
		}

		@Override
		public void onPreExecute()
		{
			try
			{
				FileLogger.logMessage("UpdateAppTask onPreExecute ", "UpdateApp");
				progressDialog = new ProgressDialog(FrmUpdateApp.this);
				progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				progressDialog.setMessage(getString(R.string.Msg_status_chking_updates));
				progressDialog.setCancelable(true);
				progressDialog.setIndeterminate(false);
				progressDialog.show();
				// The inline bar and status text stay hidden while the spinner dialog runs.
				progressBar.setVisibility(View.INVISIBLE);
				statusText.setVisibility(View.INVISIBLE);
				super.onPreExecute();

			}
			catch (Exception ex)
			{
				FileLogger.logException("Exception in onPreExecute", ex, "UpdateApp");

			}
		}
	}

	/**
	 * Close form.
	 * 
	 * @param loginSyncResult
	 *            the login sync result
	 */
	public final void closeForm(Integer loginSyncResult)
	{
		// Dismisses the checking dialog first so it does not stay over the alert or the caller. A
		// forceUpdateFlag of 1 shows the forced alert and 0 shows the optional one; any other
		// value shows no alert and the activity stays open. Without an update, the caller gets
		// RESULT_OK with LOGIN_SYNC_RESULT carrying loginSyncResult.
		try
		{
			if (progressDialog != null && progressDialog.isShowing())
				progressDialog.dismiss();

			if (updateAvailable)
			{
				if (this.forceUpdateFlag != 0)
				{
					if (this.forceUpdateFlag == 1)
					{
						this.showUpdateAlert(getString(R.string.Msg_Title_Alert), getString(R.string.Msg_Forced_Update_app), 1);
					}
				}
				else
				{
					this.showUpdateAlert(getString(R.string.Msg_Title_Alert), getString(R.string.Msg_Update_app), 0);
				}
			}
			else
			{
				FileLogger.logMessage("Close form with result " + loginSyncResult, "UpdateApp");
				Intent intentMessage = new Intent();
				intentMessage.putExtra("LOGIN_SYNC_RESULT", loginSyncResult);
				setResult(RESULT_OK, intentMessage);
				this.finish();
			}
		}
		catch (Exception ex)
		{
			FileLogger.logException("Exception in CloseForm", ex, "UpdateApp");
		}
	}

	/* Function to show alert*/
	public final void showUpdateAlert(final String title, final String msg, final int force)
	{
		// The dialog is not cancelable, so only its buttons close it. With force 1 it has no
		// negative button, and OK never finishes the activity.
		try
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(FrmUpdateApp.this);
				builder.setTitle(title);
				builder.setMessage(msg);
				
			builder.setCancelable(false).setPositiveButton(this.getString(R.string.Msg_Ok), new DialogInterface.OnClickListener()
			{

				public void onClick(DialogInterface dialog, int which)
				{
					final String appPackageName = FrmUpdateApp.this.getPackageName();
					try
					{
						FileLogger.writeLog("Redirecting to playstore " + appPackageName, getClass().getSimpleName(), 2, "TRACE");
						// Opens the store details page for this app's own package name. If no app
						// can handle the VIEW intent, the failure is only logged and the steps
						// below still run.
						FrmUpdateApp.this.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
					}
					catch (ActivityNotFoundException anfe)
					{
						FileLogger.writeLog("App not found in playstore " + appPackageName, getClass().getSimpleName(), 2, "TRACE");
					}

					dialog.dismiss();
					// A forced update shows the alert again until the user updates
					if (force == 1)
					{
						showUpdateAlert(title, msg, force);
					}
					else
					{
						Intent intentMessage = new Intent();
						// The optional-update OK path reports LOGIN_SYNC_RESULT 0 whatever the
						// task result was.
						intentMessage.putExtra("LOGIN_SYNC_RESULT", 0);
						FrmUpdateApp.this.setResult(RESULT_OK, intentMessage);
						FrmUpdateApp.this.finish();
					}
				}
			});
			if (force == 0)
			{
				builder.setNegativeButton(this.getString(R.string.Msg_No), new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which)
					{
						dialog.dismiss();

						Intent intentMessage = new Intent();
						// Declining finishes with RESULT_OK and an intent without
						// LOGIN_SYNC_RESULT, so the caller must handle the missing extra.
						FrmUpdateApp.this.setResult(RESULT_OK, intentMessage);
						FrmUpdateApp.this.finish();
					}
				});
			}

			builder.create().show();
		}

		catch (Exception ex)
		{
			FileLogger.logException("Exception in ProcessUpdateApp- showAppUpdateAlert ", ex, "UpdateApp");
		}
	}

	
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		// Orientation is pinned to landscape on every configuration change, and the language
		// setting is reapplied.
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		AppUtils.setLanguage(this);
	}

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		try
		{
			super.onCreate(savedInstanceState);
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			// When AppUtils.checkAndMarkActivityLoaded returns true, the activity finishes before
			// starting the task. onDestroy pairs this with clearActivityLoaded.
			if (AppUtils.checkAndMarkActivityLoaded(this)) {
				finish();
				return;
			}
			this.setContentView(R.layout.updateapp);
			this.serverApi = new SyncClient(this, AppSettings.rt6Url, AppSettings.fallbackRt6Url, AppSettings.webServiceUrl);
			statusText = (TextView) findViewById(R.id.txtStatusUpdateApp);
			progressBar = (ProgressBar) findViewById(R.id.pBarDwnldLoginSync);
			updateTask = new UpdateTask();
			// The task starts only after statusText and progressBar are bound, because execute
			// runs onPreExecute immediately on the UI thread and that method hides both views.
			updateTask.execute(new Activity[0]);
		}
		catch (Exception ex)
		{
			FileLogger.logException("Exception in onCreate", ex, "UpdateApp");
		}
	}

	@Override
	public void onDestroy()
	{
	
		AppUtils.clearActivityLoaded(this, "FrmUpdateApp - onDestroy");
		super.onDestroy();
	
	}
	

	/* Handles form specific hardware key operations. */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Returning false for Home and Back without calling super means Back does not finish the
		// activity. The user leaves only through closeForm or the alert buttons.
		if (keyCode == KeyEvent.KEYCODE_HOME)
		{
			// Do nothing
			return false;
		}
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

}
