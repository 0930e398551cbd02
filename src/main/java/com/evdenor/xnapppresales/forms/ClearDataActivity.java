/*
 * Lets the user delete the local database, logs or app data, or copy a database from external
 * storage, within limits set by a status fetched from the server. onCreate wires the checkboxes
 * and starts checkClearStatus. That method calls SyncClient on a background thread and posts the
 * result back through handler, where it becomes clearStatus and proceedToClearData shows or hides
 * options. The done menu item calls confirmClear. Its OK button runs the checked actions allowed
 * by clearStatus and then finishes the activity.
 */
package com.evdenor.xnapppresales.forms;

import app.data.DatabaseAdapter;
import app.data.RouteControl;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Toast;

import com.evdenor.xnapppresales.common.XnappPreSalesMain;
import com.evdenor.xnappsales.ulph.R;

import java.io.File;
import java.io.IOException;

import app.sync.SyncClient;

import app.ui.ThrottledDialogClickListener;

import app.util.AppConstants;
import app.util.AppSettings;
import app.util.AppUtils;
import app.util.CommonMethodsV2;
import app.util.FileLogger;

public class ClearDataActivity extends XnappBaseActivity {

	public CheckBox dbCheckBox, logsCheckBox, dataCheckBox, updateDbCheckBox;
	public String statusResult = "";
	public Handler handler = new Handler();
	/**
	 * Server-granted level. 0 disables clearing, 1 offers only the database, 2 adds logs and app
	 * data, and 3 also shows the database copy option.
	 */
	public int clearStatus = 0;
	public boolean appDataDeleted = false;
	public ProgressDialog progressDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			setContentView(R.layout.clear_data);
			setupToolbars(true, false,  true, false, false,new int[]{R.id.item_done}, null, getString(R.string.TitleText_ClearData));

			initialize();
			checkClearStatus();
		} catch (Exception ex) {
			FileLogger.logException("onCreate", ex, ClearDataActivity.this.getClass().getSimpleName());
		}
	}

	public XnappPreSalesMain app;

	/**
	 * Deletes depth first, removing children before their directory. It stops at the first
	 * failure, leaving later entries in place. It returns false for null or for a path that is
	 * neither a file nor a directory, such as one that does not exist.
	 */
	public static boolean deleteRecursive(File dir) {
		if (dir != null && dir.isDirectory()) {
			String[] children = dir.list();
			for (int i = 0; i < children.length; i++) {
				boolean success = deleteRecursive(new File(dir, children[i]));
				if (!success) {
					return false;
				}
			}
			return dir.delete();
		} else if (dir != null && dir.isFile()) {
			return dir.delete();
		} else {
			return false;
		}
	}

	public final void confirmClear() {
		try {

			// Each checked item adds its text followed by a separator. Only the final character is
			// trimmed before the deleting text is appended, so with database and logs checked the
			// message ends in a comma, a space and that text.
			String msgToDisplay = "";

			if (dbCheckBox.isChecked()) {
				msgToDisplay += getString(R.string.MsgTxt_DeleteDB) + ", ";
			}
			if (logsCheckBox.isChecked()) {
				msgToDisplay += getString(R.string.MsgTxt_DeleteLogs) + ", ";
			}
			if (dataCheckBox.isChecked()) {
				msgToDisplay += getString(R.string.MsgTxt_DeleteAppData) + "  ";
			}
			if (msgToDisplay.length() > 0) {
				msgToDisplay = msgToDisplay.substring(0,
						msgToDisplay.length() - 1)
						+ " " + getString(R.string.MsgTxt_Deleting);
			}
			// The copy message replaces everything, since choosing copy unchecks the other boxes
			// in initialize.
			if (updateDbCheckBox.isChecked()) {
				msgToDisplay = getString(R.string.MsgTxt_CopyDB);
			}
			AlertDialog.Builder builder = new AlertDialog.Builder(ClearDataActivity.this);
			builder.setTitle(getString(R.string.Msg_Title_Alert));
			builder.setMessage(msgToDisplay)
					.setCancelable(true)
					.setPositiveButton(getString(R.string.Msg_Ok),
							new ThrottledDialogClickListener() {
								@Override
								public void onThrottledDialogClick(DialogInterface dialog, int id) {
									// Status 1 acts only on the database box.
									if (clearStatus == 1) {
										if (dbCheckBox.isChecked()) {
											FileLogger.logTrace("Deleting DB.");
											deleteDb();
										}
									} else if (clearStatus == 2 || clearStatus == 3) {
										if (dbCheckBox.isChecked()) {
											FileLogger.logTrace("Deleting DB.");
											deleteDb();
										}
										if (logsCheckBox.isChecked()) {
											FileLogger.logTrace("Deleting Logs.");
											deleteLogs();
										}
										if (dataCheckBox.isChecked()) {
											FileLogger.logTrace("Deleting Application Data.");
											deleteAppData();
										}
										// Copies the s3db file from the app's external files
										// directory into baseDir/Common. On success it reopens the
										// application's DatabaseAdapter and goes to MainMenu. An
										// IOException is printed, not logged.
										if (updateDbCheckBox.isChecked()) {
											File sourceFile = new File(getApplicationContext()
													.getExternalFilesDir("")
													+ "/"
													+ "XnappPresalesDB.s3db");

											String destFile = AppConstants.baseDir+"/Common";
											try {
												if (AppUtils.copyDatabase(sourceFile, destFile)) {
													app.dataService									= new DatabaseAdapter(ClearDataActivity.this);
													app.dataService.openDatabase();
													FileLogger.logTrace("Copied DB from sdcard.");
													Intent intent = new Intent(
															ClearDataActivity.this,
															MainMenu.class);
													CommonMethodsV2.launchPendingIntent(
															ClearDataActivity.this, intent, 0);
													ClearDataActivity.this.finish();
												}
											} catch (IOException e) {
												e.printStackTrace();
											}

										}
									} else {
										// Reached for status 0 or any other value.
										Toast.makeText(ClearDataActivity.this,
														getString(R.string.msg_FailedDelete),
														Toast.LENGTH_SHORT)
												.show();
									}
									// Runs after every branch, even when a delete method has
									// already called finish.
									dialog.dismiss();
									ClearDataActivity.this.finish();
								}

							});
			// Create Dialog
			AlertDialog alertDialog = builder.create();
			// Show Dialog
			alertDialog.show();
		} catch (Exception ex) {
			FileLogger.logException("btnDone", ex, ClearDataActivity.this.getClass().getSimpleName());
		}

	}

	public void checkClearStatus() {
		try {
			// Non-cancelable. The posted handlers dismiss it on both the success and the failure
			// path.
			progressDialog = ProgressDialog.show(this, "",
					getString(R.string.Msg_Checking_AppClearStatus), true,
					false);

			// The server call runs off the main thread. Results come back through handler, which
			// is created with the activity and so posts to the main thread.
			Thread webServiceThread = new Thread(new Runnable() {

				@Override
				public void run() {
					try {
						SyncClient client = new SyncClient(
								ClearDataActivity.this, AppSettings.rt6Url,
								AppSettings.fallbackRt6Url,
								AppSettings.webServiceUrl);
						statusResult = client.checkClearAppDataStatus();
						handler.post(new Runnable() {

							@Override
							public void run() {
								try {
									progressDialog.dismiss();

									// A result of -1 maps to 0 (disabled). A non-numeric result
									// throws here and is logged, so clearStatus keeps its value
									// and proceedToClearData is not called.
									clearStatus = Integer .parseInt(statusResult) == -1 ? 0 : Integer.parseInt(statusResult);
									proceedToClearData();

								} catch (Exception ex) {
									FileLogger.logException("CheckClearAppDataStatus-> Handler Exception",ex, getClass().getSimpleName());
								}

							}
						});
					} catch (Exception ex) {
						// On failure only the progress dialog is dismissed; clearStatus stays as
						// it was and no options are adjusted.
						FileLogger.logException("CheckClearAppDataStatus->RunMethod Exception", ex, getClass().getSimpleName());
						handler.post(new Runnable() {

							@Override
							public void run() {
								try {
									progressDialog.dismiss();
								} catch (Exception e) {
									FileLogger.logException("CheckClearAppDataStatus-> Handler Exception", e, getClass().getSimpleName());
								}
							}
						});
					}
				}
			});

			webServiceThread.start();
		} catch (Exception ex) {
			FileLogger.logException("CheckClearAppDataStatus", ex, ClearDataActivity.this.getClass().getSimpleName());
		}

	}

	public final void deleteAppData() {
		try {
			File cacheDir = getCacheDir();
			// The parent of the cache directory is the app's private data directory, so every
			// entry under it is removed.
			File path = new File(cacheDir.getParent());

			if (path.exists()) {
				String[] children = path.list();
				for (String aChildren : children) {
					deleteRecursive(new File(path, aChildren));
				}
				// Set whenever the directory exists, whatever deleteRecursive returned for each
				// child.
				appDataDeleted = true;
			}
			if (appDataDeleted) {

				Toast.makeText(ClearDataActivity.this,
						getString(R.string.msg_SuccessfullyDeleted) + " " + getString(R.string.MsgTxt_DeleteAppData),
						Toast.LENGTH_SHORT).show();
				// Restarts the app from its launch activity with CLEAR_TOP.
				final Intent intentMm = getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName());
				intentMm.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intentMm);

			} else {

				Toast.makeText(ClearDataActivity.this,
						getString(R.string.msg_FailedDelete) + " " + getString(R.string.MsgTxt_DeleteAppData),
						Toast.LENGTH_SHORT).show();
			}

		} catch (Exception ex) {
			FileLogger.logException("deleteData", ex, ClearDataActivity.this.getClass().getSimpleName());
		}

	}

	public final void deleteDb() {
		try {
			File file, dir;
			dir = getFilesDir();
			file = new File(dir, "XnappPresalesDB.s3db");
			// A false result covers a missing file as well as a failed delete.
			boolean deleted = file.delete();
			if (deleted) {
				Toast.makeText(this,
						getString(R.string.msg_SuccessfullyDeleted) + " "
								+ getString(R.string.MsgTxt_DeleteDB),
						Toast.LENGTH_SHORT).show();
				// Route key is reset once the database file is gone, before returning to MainMenu.
				RouteControl.routeKey = 0;
				// Navigate to Main Menu
				Intent intent = new Intent(this, MainMenu.class);
				CommonMethodsV2.launchPendingIntent(this, intent, 0);
				finish();

			} else {
				Toast.makeText(this, getString(R.string.msg_FailedDelete) + " "
						+ getString(R.string.MsgTxt_DeleteDB),
						Toast.LENGTH_SHORT).show();
			}
		} catch (Exception ex) {
			FileLogger.logException("deleteDb", ex, ClearDataActivity.this.getClass().getSimpleName());
		}

	}

	public final void deleteLogs() {
		try {
			File file = new File(AppConstants.baseDir + "/Logs/");
			if (deleteRecursive(file)) {
				Toast.makeText(ClearDataActivity.this,
						getString(R.string.msg_SuccessfullyDeleted) + " " + getString(R.string.MsgTxt_DeleteLogs),
						Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(ClearDataActivity.this,
						getString(R.string.msg_FailedDelete) + " " + getString(R.string.MsgTxt_DeleteLogs),
						Toast.LENGTH_SHORT).show();
			}
			// Finishes whether or not the logs were deleted.
			finish();
		} catch (Exception ex) {
			FileLogger.logException("deleteLogs", ex, ClearDataActivity.this.getClass().getSimpleName());
		}

	}

	public final void initialize() {
		try {
			app = (XnappPreSalesMain) getApplicationContext();
			dbCheckBox = (CheckBox) findViewById(R.id.checkBoxDB);
			logsCheckBox = (CheckBox) findViewById(R.id.checkBoxLogs);
			dataCheckBox = (CheckBox) findViewById(R.id.checkBoxData);
			updateDbCheckBox = (CheckBox) findViewById(R.id.checkBoxUpdateDB);
			// Choosing the copy option unchecks and locks the other three boxes. Unchoosing it
			// unlocks them but leaves them unchecked.
			updateDbCheckBox.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (updateDbCheckBox.isChecked()) {
						dbCheckBox.setChecked(false);
						dbCheckBox.setClickable(false);
						logsCheckBox.setChecked(false);
						logsCheckBox.setClickable(false);
						dataCheckBox.setChecked(false);
						dataCheckBox.setClickable(false);
					} else {
						dbCheckBox.setClickable(true);
						logsCheckBox.setClickable(true);
						dataCheckBox.setClickable(true);
					}
				}
			});

		} catch (Exception ex) {
			FileLogger.logException("initialize", ex, ClearDataActivity.this.getClass().getSimpleName());
		}
	}

	public final void proceedToClearData() {
		try {
			// Status 0 shows a non-cancelable dialog that finishes the activity. Statuses 1 to 3
			// preselect the database and hide fewer options as the level rises. Other values
			// change nothing.
			switch (clearStatus) {
				case 0:
					AlertDialog.Builder builder = new AlertDialog.Builder(ClearDataActivity.this);
					builder.setTitle(getString(R.string.Msg_Title_Alert));
					builder.setMessage(getString(R.string.Msg_ClearDataDisable))
							.setCancelable(false)
							.setPositiveButton(getString(R.string.Msg_Ok),
									new ThrottledDialogClickListener() {
										@Override
										public void onThrottledDialogClick(DialogInterface dialog, int id) {
											dialog.dismiss();
											// finally destroy the activity
											ClearDataActivity.this.finish();

										}

									});
					// Create Dialog
					AlertDialog alertDialog = builder.create();
					// Show Dialog
					alertDialog.show();

					break;
				case 1:
					dbCheckBox.setChecked(true);
					logsCheckBox.setVisibility(View.GONE);
					dataCheckBox.setVisibility(View.GONE);
					updateDbCheckBox.setVisibility(View.GONE);
					break;

				case 2:
					dbCheckBox.setChecked(true);
					updateDbCheckBox.setVisibility(View.GONE);
					break;

				case 3:
					dbCheckBox.setChecked(true);
					break;

			}
		} catch (Exception ex) {
			FileLogger.logException("proceedToCleardata", ex, ClearDataActivity.this.getClass().getSimpleName());
		}

	}

	@Override
	public boolean onCustomMenuItemClick(MenuItem item) {
		switch (item.getItemId()){
			// The done item starts the confirmation dialog.
			case R.id.item_done:
				confirmClear();
				return true;
		}
		return false;
	}

}
