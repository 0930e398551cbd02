package com.evdenor.xnapppresales.forms;

import app.data.RepairDbAdapter;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evdenor.xnapppresales.common.XnappPreSalesMain;
import com.evdenor.xnappsales.ulph.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import app.menu.ConfigEntry;

import app.ui.ThrottledDialogClickListener;

import app.util.AppConstants;
import app.util.AppSettings;
import app.util.FileLogger;
import app.util.DbLogRepair;
import app.util.AppUtils;
import app.util.CommonMethodsV2;

import app.net.NetworkConnector;

/**
 * <h1>ConfigAdvancedSettings.java</h1>
 * Activity class for the advanced settings.
 * <p>
 * <b>Note:</b> This class displays the
 * options for updating <strong>advanced settings</strong>.
 * </p>
 *
 */

public class ConfigAdvancedSettings extends XnappBaseActivity {

	//region Declaration Block

	//region Constants & Controls
	public TextView deviceIdText;

	public EditText connectionNameInput, reportEmailInput, urlInput;
	public CheckBox  multiDistributorCheck, autoEmailCheck, blankDownloadCheck;
	public ProgressDialog internetDialog, repairDialog; // Progress dialogs

	public int repairResult;

	public String statusMessage, dialogMessage;

	//endregion

	//region Flags
	public boolean repaired = false;  // True if database is already repaired, else false
	//endregion

	//endregion

    //region Overridden Activity Methods
    /* (non-Javadoc)
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
	@Override	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Check if the activity is already loaded
		if (AppUtils.checkAndMarkActivityLoaded(this)) {
			// Activity already loaded, no need to load again
			finish();
			return;
		}

		setContentView(R.layout.config_advanced_settings);
		setupToolbars(true, true,
				true, false, false, new int[]{103, 121, R.id.item_next},
				new int[]{}, getString(R.string.TitleText_AdvancedSettings));

		try {
			// Initializing layout objects.
			initViews();

			// Display the stored configuration setting values
			loadSettings();

		} catch (Exception exception) {
			FileLogger.logException("onCreate", exception, this.getClass().getSimpleName());
		}
	}

	@Override
	public void onDestroy() {
		// Clear the flag when activity is destroyed
		AppUtils.clearActivityLoaded(this, "ConfigAdvancedSettings - onDestroy");
		super.onDestroy();
	}

	/**
	 * actions based on Swipe Gestures
	 */
	@Override
	public void onSwipeRight() {
		//finish activity
		cancelAndReturn();
	}

	@Override
	public void onSwipeLeft() {
		//Perform DONE button click using swipe-left gestures
		saveAndFinish();
	}
	/**
	 * For Toggling the Statusbar
	 * @param v
	 */
	public void onToggleStatusbar(View v)
	{
		try {
			// Show the status bar
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			Timer timer = new Timer();
			// TimerTask runs on a timer thread, so the window flags are changed back on the UI
			// thread after statusBarDelay.
			TimerTask timerTask = new TimerTask() { public void run() {
				runOnUiThread(new Runnable() {public void run() {
					// Hide the status bar again.
					getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
					getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
				}});}};
			timer.schedule(timerTask, AppConstants.statusBarDelay);
		}

		catch (Exception ex) {
			FileLogger.logException("onToggleStatusbar", ex, this.getClass().getSimpleName());
		}
	}
	/*
     * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
     */
	@Override	
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK: {
				cancelAndReturn();
				break;
			}
		}
		// False is returned for every key, so no key event is marked as handled here.
		return false;
	}
	//endregion

	/**
	 * Override onToolBarMenuItemSelected Function for Menu Selection
	 */
	@Override
	public boolean onCustomMenuItemClick(MenuItem item) {
		try {
			switch (item.getItemId()) {
				// Toolbar item 121 is routed here to test the entered webservice URL.
				case 121:
					// Check the connection to the webservice
					checkWebservice();
					break;
				// Repair
				case 1:
					if (!repaired) {
						// Copy and Replace backup database to DB
						String repairFolder = AppConstants.baseDir + "/" + "Repair" + "/";
						// The repair copy is first reset from its backup
						// (Repair/XnappPresalesDB_Repair_bk.s3db over
						// Repair/XnappPresalesDB_Repair.s3db). Each repair therefore starts from
						// the backup and not from an earlier attempt.
						copyBackUpDBToOriginal( this, repairFolder,
								repairFolder + "XnappPresalesDB_Repair_bk.s3db", "XnappPresalesDB_Repair.s3db");
						// Repair the database in the background
						runRepairInBackground();
					} else {
						Toast.makeText(this, "Already Repaired", Toast.LENGTH_LONG).show();
					}
					break;
				// Reports
				case 2:
					Intent reportsIntent = new Intent(this, ReportsMainV1.class);
					reportsIntent.putExtra("CALLING_FROM_REPAIR", true);

					CommonMethodsV2.launchPendingIntent(this, reportsIntent, 0);
					break;
				// Restore and Restart
				case 3:
					confirmRestoreAndRestart();
					break;
				// More Settings
				case 4:
					// Launch More Settings Activity
					Intent moreSettingsIntent = new Intent(this, MoreSettings.class);
					CommonMethodsV2.launchPendingIntent(this, moreSettingsIntent, 0);
					break;
				case R.id.item_next:
					// Perform DONE button clicking
					saveAndFinish();
					// Done returns false, while the other handled items return true.
					return false;
				default:
					return false;
			}
		} catch (Exception ex) {
			FileLogger.logException("onToolBarMenuItemSelected", ex, this.getClass().getSimpleName());
		}
		return true;
	}

	@Override
	public void populateOneClickMenu(Menu menu) {
		try {
			menu.clear();
			//Preparing Toolbar
			// Add Repair
			menu.add(1, 1, 0, R.string.MenuBtnText_Repair);
			menu.findItem(1).setIcon(R.drawable.action_repair);

			// Add Reports
			menu.add(1, 2, 0,	R.string.MenuBtnText_Reports);
			menu.findItem(2).setIcon(R.drawable.action_reports);
			// Add Restore and Restart
			menu.add(1, 3, 0,
					R.string.MenuBtnText_RestoreAndRestart);
			menu.findItem(3).setIcon(R.drawable.action_restore_restart);
			// Add More Settings
			menu.add(1, 4, 0, R.string.TitleText_MoreSettings);
			menu.findItem(4).setIcon(R.drawable.action_repair);

			// Display Reports Option only if repaired correctly
			if(!repaired)
				menu.removeItem(2);
		} catch (Exception ex) {
			FileLogger.logException("onPrepareOptionsMenu", ex, this.getClass().getSimpleName());
		}
	}

	/**
	 * Called when the back button is pressed or 'Cancel' button
	 */
	public final void cancelAndReturn() {
		Intent i = new Intent(this, Config.class);
		// Exchange intents
		i.putExtra("CallingActivity", getIntent().getStringExtra("CallingActivity"));
		CommonMethodsV2.launchPendingIntent(this, i, 0);
		Toast.makeText(this, getString(R.string.LblText_Advanced_Settings_Cancel), Toast.LENGTH_LONG).show();
		finish();
	}

	/**
	 * Copies the backup database file over the database file in the given folder.
	 *
	 * @param context        calling context, used for logging
	 * @param folderPath     folder of the database, ending with '/'
	 * @param backupFilePath full path of the backup database file
	 * @param dbName         file name of the database
	 */
	public static void copyBackUpDBToOriginal(Context context, String folderPath, String backupFilePath, String dbName) {
		try {
			File backupFile = new File(backupFilePath);
			File folder = new File(folderPath);
			if (!folder.isDirectory() || !folder.exists()) {
				folder.mkdirs();
			}
			File dbFile = new File(folderPath + dbName);
			// The target's "-journal" file is SQLite's rollback journal. A stale one left behind
			// could be replayed against the freshly copied database, so it is removed before the
			// copy.
			File journalFile = new File(folderPath + dbName + "-journal");
			// Remove any stale journal of the target database
			if (journalFile.exists()) {
				journalFile.delete();
			}
			// When the backup file does not exist, nothing is copied and the existing database is
			// left as it is.
			if (backupFile.exists()) {
				if (!dbFile.exists()) {
					dbFile.createNewFile();
				}
				InputStream input = new FileInputStream(backupFile);
				// FileOutputStream truncates an existing file, so the backup replaces the old
				// contents instead of overwriting only the first bytes. The loop stops on the
				// first read that returns 0 or -1.
				OutputStream output = new FileOutputStream(dbFile);
				byte[] buffer = new byte[1024];
				while (true) {
					int read = input.read(buffer);
					if (read <= 0) {
						break;
					}
					output.write(buffer, 0, read);
				}
				input.close();
				output.close();
			}
		} catch (Exception ex) {
			FileLogger.logException("copyBackUpDBToOriginal", ex, context.getClass().getSimpleName());
		}
	}

	/**
	 * Called when the 'Upload' or 'Done' button is called
	 */
	public void saveAndFinish()
	{
		try {

			if(validateInput()) {
				// Save the configuration settings
				persistSettings();
				// For reading configuration values
				AppSettings.loadApplicationSettings(this);

				// Display Message to the user once Configuration Settings are saved
				Toast.makeText(ConfigAdvancedSettings.this,
						getString(R.string.LblText_ConfigUpdated), Toast.LENGTH_LONG).show();

				//redirect to parent view
				Intent intent = getIntent();
				String parentActivity = intent.getStringExtra("CallingActivity");
				// The activity returns to SettingsMenu only when it was opened from there;
				// otherwise it just finishes.
				if(parentActivity.equals("SettingsMenu")){
					Intent settingsIntent = new Intent(ConfigAdvancedSettings.this , SettingsMenu.class);
					CommonMethodsV2.launchPendingIntent(this, settingsIntent, 0);
				}

				finish();
			} else
				Toast.makeText(this, getString(R.string.LblText_EnterDetails), Toast.LENGTH_LONG).show();
		} catch (Exception ex) {
			FileLogger.logMessage("Exception in btnDone :" + ex.getMessage(), "AppConfig");
		}
	}

	/**
	 * Called by the <b>'Web Check'</b> button
	 */
	public void checkWebservice() {
		try {
			// Display the progess dialog
			internetDialog = ProgressDialog.show(ConfigAdvancedSettings.this, getResources().getString(
							R.string.TitleText_AppName),
					getString(R.string.LblText_CheckingInternet), true, false);
			Thread timerThread = new Thread(new Runnable() {
				public void run() {
					String urlString = urlInput.getText().toString();
					// Remove '/' at end if exists
					if (urlString.endsWith("/"))
						urlString = urlString.substring(0, urlString.length() - 1);
					// Append the path of the configured webservice URL to the entered host.
					String WEBSERVICEURL = AppSettings.webServiceUrl;
					String appendingUrl = WEBSERVICEURL.substring(WEBSERVICEURL.indexOf("//") + 2);
					urlString = urlString + appendingUrl.substring(appendingUrl.indexOf("/"));
					if (urlString != null && urlString.length() > 0) {
						// Status message being displayed on the top-left side
						// corner of the progress dialog
						statusMessage = getString(R.string.LblText_CheckingWebservice);
						// Internet checking status is updated progress dialog
						internetHandler.sendEmptyMessage(0);
						// Sending Request to Webservice
						String status = NetworkConnector.sendRequest(urlString, ConfigAdvancedSettings.this);
						// If Webservice is working, then
						// display 'Webservice Passed'
						if (status.equals(getString(R.string.LblText_InternetPassed))) {
							statusMessage = "" + getString(R.string.LblText_WebservicePassed);
						} else
							statusMessage = "" + getString(R.string.LblText_WebserviceFailed);
						// Display final 'status'
						internetHandler.sendEmptyMessage(2);
						// Dismiss Progress dialog
						internetHandler.sendEmptyMessage(1);
					}
				}
			});
			timerThread.start();
		} catch (Exception ex) {
			FileLogger.logMessage("Exception in btnWebCheck :" + ex.getMessage(), "AppConfig");
		}
	}

	/**
	 * Handler to display status of Check Internet & Check Webservice. And to
	 * display the progressDialog if thread is completed running
	 */
	@SuppressLint("HandlerLeak")
	public final  Handler internetHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				int what = msg.what;
				switch (what) {
					// Display the status at top-left of progressDialog
					case 0:
						internetDialog.setMessage(statusMessage);
						break;
					case 1:
						// To dismiss progress dailog if thread is finished
						// running
						internetDialog.dismiss();
						break;
					case 2:
						// To display final status of progress dailog if thread
						// is finished running
						Toast.makeText(ConfigAdvancedSettings.this, statusMessage,
								Toast.LENGTH_LONG).show();
						break;
					default:
						break;
				}
			} catch (Exception ex) {
				FileLogger.logException("timerHandler", ex, this.getClass().getSimpleName());
			}
		}
	};


	/**
	 * <h1>repairDatabase</h1> Function repairDatabase Use to Repair the DB
	 */
	public final void repairDatabase() {
		// Instantiate the DbLogRepair class
		DbLogRepair dbLogRepair = new DbLogRepair(this);
		// The result is reset to -1 before each repair, so a stale success from an earlier run is
		// never reused.
		repairResult = -1;
		// Repair the DB
		repairResult = dbLogRepair.repair();
	}


	/**
	 * <h1>checkValidation</h1> Function checkValidation
	 * <p>
	 * Use to check the validation of input data.
	 * </p>
	 *
	 */
	public final boolean validateInput() {
		try {
			// Only the URL and the connection name are required; the report email may be empty. If
			// the check itself throws, the input counts as valid.
			if (urlInput.getText().toString().equals(""))
				return false;
			if (connectionNameInput.getText().toString().equals(""))
				return false;
		} catch (Exception ex) {
			FileLogger.logMessage("Exception in checkValidation :" + ex.getMessage(), "AppConfig");
		}
		return true;
	}

	/**
	 * <h1>doRestart</h1> Function doRestart
	 * <p>
	 * Use to close current activity & restart application
	 * </p>
	 *
	 * @param mContext
	 */
	public final void doRestart(Context mContext) {
		try {
			// If the context, package manager or launch intent is missing, the method returns
			// without restarting and without exiting.
			if (mContext == null) return;
			PackageManager mPackageManager = mContext.getPackageManager();
			if (mPackageManager == null) return;
			Intent mStartActivity = mPackageManager
					.getLaunchIntentForPackage(mContext.getPackageName());
			if (mStartActivity == null)  return;
			mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			int mPendingIntentId = 223344;

			PendingIntent mPendingIntent = PendingIntent.getActivity(mContext,
					mPendingIntentId, mStartActivity,
					PendingIntent.FLAG_CANCEL_CURRENT);

			AlarmManager mgr = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);

			// The alarm must be set before System.exit(0). It relaunches the app 100 ms after the
			// process is killed. The RTC alarm type does not wake a sleeping device.
			mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 100,
					mPendingIntent);
			System.exit(0);
		} catch (Exception ex) {
			FileLogger.logException("doRestart:", ex, this.getClass().getSimpleName());
		}
	}

	/**
	 * <h1>initialize</h1> Function initialize
	 * <p>
	 * Use to Initilize layout object
	 * </p>
	 *
	 */
	public final void initViews() {
		try {
			deviceIdText = (TextView) findViewById(R.id.tvDeviceId);

			urlInput = (EditText) findViewById(R.id.etUrl);

			connectionNameInput = (EditText) findViewById(R.id.etConnName);

			reportEmailInput = (EditText) findViewById(R.id.etReportEmailId);

			multiDistributorCheck = (CheckBox) findViewById(R.id.chkIsMulti);

			autoEmailCheck = (CheckBox) findViewById(R.id.chkAutoEmail);

			blankDownloadCheck = (CheckBox) findViewById(R.id.chkBlankDownload);

			LinearLayout layout = (LinearLayout) findViewById(R.id.linAutoSyncTime);

			TextView tvLastSyncTime = (TextView) findViewById(R.id.tvAutoSyncTime);

			// When no sync date is recorded, the sync-time row keeps the visibility set in the
			// layout.
			if (!((XnappPreSalesMain) getApplicationContext()).lastSyncDate.equals("")) {
				layout.setVisibility(View.VISIBLE);
				tvLastSyncTime.setText(((XnappPreSalesMain) getApplicationContext()).lastSyncDate);
			}
		} catch (Exception ex) {
			FileLogger.logException("initialize", ex, this.getClass().getSimpleName());
		}
	}

	/**
	 * <h1>launchRingDialogForRepair</h1> Function launchRingDialogForRepair
	 * <p>
	 * Use to create a separate thread and start a progress dialog to indicate
	 * repairing process
	 * </p>
	 *
	 */
	@SuppressWarnings("deprecation")
	public void runRepairInBackground() {
		try {
			repairDialog = ProgressDialog.show(
				this, "Repair", "In Progress...",
				true, false
			);
			Thread timerThread = new Thread(new Runnable() {
				public void run() {
					dialogMessage = "In Progress...";
					// Handler is used to display 'Progress' at top-left of
					// 'progressDialog'
					repairHandler.sendEmptyMessage(0);
					// Repair the database
					repairDatabase();
					// Set the status message depending on the repair result
					if (repairResult == 1) {
						repaired = true;
						dialogMessage = ""
								+ getString(R.string.Msg_Repair_Completed);
					} else {
						repaired = false;
						dialogMessage = ""
								+ getString(R.string.Msg_Repair_Failed);
					}
					// Handler is used to display all status (On success or On
					// failure)
					// at top-left of 'progressDialog'
					repairHandler.sendEmptyMessage(2);
					// Finish repairing operation and so dismiss the dialog
					repairHandler.sendEmptyMessage(1);
				}
			});
			timerThread.start();
		} catch (Exception e) {
			FileLogger.logMessage("Exception in launchRingDialogForRepair "
					+ e.getMessage(), this.getClass().getSimpleName());
		}
	}

	/**
	 * <h1>repairHandler</h1> Object of the class Handler
	 * <p>
	 * Use to send an empty message to the 'MessageQueue' object 'Handler'.
	 * </p>
	 *
	 */
	@SuppressLint("HandlerLeak")
	public final  Handler repairHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				int what = msg.what;
				switch (what) {
				// Used to display the status at top-left of progressDialog
				case 0:
					repairDialog.setMessage(dialogMessage);
					break;
				case 1:
					// To dismiss progress dailog if thread is finished running
					if (repairDialog != null && repairDialog.isShowing())
						repairDialog.dismiss();
					break;
				case 2:
					// To display final status of progress dailog if thread is
					// finished running
					Toast.makeText(ConfigAdvancedSettings.this, dialogMessage, Toast.LENGTH_LONG).show();
					break;
				default:
					break;
				}
			} catch (Exception ex) {
				FileLogger.logException("handlerRepair", ex, this.getClass().getSimpleName());
			}
		}
	};

	/**
	 * <h1>loadSettings</h1> Function loadSettings
	 * <p>
	 * On loading Configuration Activity, the values which are stored in the
	 * 'AppConfig' SharedPreferences are retrived and displayed in the respective
	 * textviews.
	 * </p>
	 */
	public final void loadSettings() {
		try {
			SharedPreferences sp = getSharedPreferences("AppConfig", Context.MODE_PRIVATE);
			@SuppressWarnings("unchecked")
			Map<String, ?> items = (Map<String, ?>) sp.getAll();
			// With no saved preferences, every field is blanked. The device details are shown in
			// both branches.
			if (items == null || items.size() == 0) {
				urlInput.setText("");

				connectionNameInput.setText("");

				deviceIdText.setText(AppUtils.getDeviceDetails());

				reportEmailInput.setText("");

				autoEmailCheck.setChecked(false);

				blankDownloadCheck.setChecked(false);

				multiDistributorCheck.setChecked(false);
			} else {
				// Keep only the part of the Webservice URL up to the third '/'.
				int count = 0;
				String WebServiceURL = "";
				String uploadURLString = items.get("WEBSERVICEURL").toString();

				for (int i = 0; i < uploadURLString.length(); i++) {
					if (count == 3)
						break;
					WebServiceURL = WebServiceURL + uploadURLString.charAt(i);
					if (WebServiceURL.endsWith("/"))
						count++;
				}

				// Removing '/' at the end if exists
				if (WebServiceURL.endsWith("/"))
					WebServiceURL = WebServiceURL.substring(0,
							WebServiceURL.length() - 1);
				urlInput.setText(WebServiceURL);
				connectionNameInput.setText(items.get("SQLCONNECTIONNAME").toString());

				deviceIdText.setText(AppUtils.getDeviceDetails());

				reportEmailInput.setText(items.get("REPORTEMAILID").toString());

				// Flags are stored as "1" or "0". A missing key or a non-numeric value throws, and
				// the fields after it are left unfilled.
				if (Integer.valueOf(items.get("AUTOEMAIL").toString()) == 1)
					autoEmailCheck.setChecked(true);
					else
						autoEmailCheck.setChecked(false);

				if (Integer.valueOf(items.get("ISMULTIDISTRIBUTOR").toString()) ==  1)
					multiDistributorCheck.setChecked(true);
					else
						multiDistributorCheck.setChecked(false);
			}
		} catch (Exception ex) {
			FileLogger.logMessage("Exception in readSharedPreferences :" + ex.getMessage(), "AppConfig");
		}
	}

	/**
	 * Confirm the action with user and proceed further
	 */
	public final void confirmRestoreAndRestart() {
		new AlertDialog.Builder(this)
				.setIcon(android.R.drawable.ic_dialog_alert)
				.setTitle(getString(R.string.Msg_Prompt))
				.setMessage(getString(R.string.Msg_RestoreAndRestart))
				.setPositiveButton(getString(R.string.Msg_Yes), new ThrottledDialogClickListener() {
					@Override
					public void onThrottledDialogClick(DialogInterface dialogInterface, int i) {
						//Restore Repair Database to the Original Data Base
						XnappPreSalesMain appUIPResales = ((XnappPreSalesMain) getApplicationContext());

						//Close the Database Connection
						RepairDbAdapter repairDbAdapter = new RepairDbAdapter(ConfigAdvancedSettings.this);
						// Both database connections are closed before the file is overwritten, so
						// no open handle keeps using the database being replaced.
						appUIPResales.dataService.closeConnection();
						repairDbAdapter.close();

						// Copy the repair database over the original database
						AppUtils.createBackUpDB(ConfigAdvancedSettings.this, AppConstants.baseDir + "/",
								AppConstants.baseDir + "/Repair/XnappPresalesDB_Repair.s3db",
								"XnappPresalesDB.s3db");

						// Restart the application with the Restored Database
						doRestart(ConfigAdvancedSettings.this);
					}
				})
				.setNegativeButton(getString(R.string.Msg_No), null)
				.show();
	}

	/**
	 *<p>to save the configuration settings</p>
	 */
	public final void persistSettings() {
		try {
			// Tags and values are paired by index, so their orders must match. The loop runs over
			// tags.length, so extra values are ignored.
			String[] tags = new String[] {
					"WEBSERVICEURL",
					"SQLCONNECTIONNAME",
					"REPORTEMAILID",
					"AUTOUPLOAD",
					"ISMULTIDISTRIBUTOR",
					"AUTOEMAIL"
			};

			String autoEmailBox = "0";
			String multiDistributor = "0";

			if (autoEmailCheck.isChecked()) {
				autoEmailBox = "1";
			} else {
				autoEmailBox = "0";
			}

			// Blank download is not saved as a preference. It only sets lineCount to 1 on the
			// application object for this run.
			if (blankDownloadCheck.isChecked()) {
				FileLogger.logMessage("Config chkBlankDownload - checked", this.getClass().getName());
				((XnappPreSalesMain) getApplicationContext()).lineCount = 1;
			}

			if (multiDistributorCheck.isChecked()) {
				multiDistributor = "1";
			} else {
				multiDistributor = "0";
			}

			// Remove '/' at end if exists
			String WebServiceURL = urlInput.getText().toString();
			if (WebServiceURL.endsWith("/"))
				WebServiceURL = WebServiceURL
						.substring(0, WebServiceURL.length() - 1);

			// Append the path of the configured webservice URL to the entered host.
			String WEBSERVICEURL = AppSettings.webServiceUrl;
			String appendingUrl = WEBSERVICEURL.substring(WEBSERVICEURL.indexOf("//") + 2);
			// This uses the same host-plus-path rule as checkWebservice, so the tested URL and the
			// saved URL are built the same way. It also reverses the trimming in loadSettings,
			// which shows only the part up to the host.
			WebServiceURL = WebServiceURL + appendingUrl.substring(appendingUrl.indexOf("/"));

			String[] values = new String[] {
					WebServiceURL,
					connectionNameInput.getText().toString(),
					reportEmailInput.getText().toString(),
					"0",
				multiDistributor,
					autoEmailBox,
					String.valueOf(AppSettings.permissionMask.charAt(2)) // has no tag, so it is not saved
			};

			ConfigEntry[] set = new ConfigEntry[tags.length];

			for (int pos = 0; pos < tags.length; pos++) {
				set[pos] = new ConfigEntry();
				set[pos].key = tags[pos];
				set[pos].value = values[pos];
			}
			// Temorary arraylist - used to save in 'App Config'.
			XnappPreSalesMain appUIPResales = ((XnappPreSalesMain) getApplicationContext());
			// The list is cleared before adding, so get(0) below is always the set built here.
			appUIPResales.xmlDataSets.clear();
			appUIPResales.xmlDataSets.add(set);

			if (appUIPResales.xmlDataSets != null && appUIPResales.xmlDataSets.size() !=0) {
				// Save the settings
				AppSettings.saveSettingsArray((ConfigEntry[]) appUIPResales.xmlDataSets.get(0), ConfigAdvancedSettings.this);
			}

		} catch (Exception e) {

			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}
}
