/*
 * Runs the login screen: it pre-fills the salesman code, shows version, build and logos, and
 * checks the entered credentials against SalesmanSession. A login attempt from the button or the
 * Enter key goes through checkLegacyApp, then processLogin, then loginContinue, in that order.
 * Each step can stop the flow with a dialog, or continue it from the dialog's button. On success
 * the activity may request permissions and copy a license asset, then either shows the consent
 * dialog or returns RESULT_OK and finishes. The Back key returns RESULT_CANCELED through the exit
 * dialog.
 */
package com.evdenor.xnapppresales.forms;

import app.data.CallSummaryHelper;
import app.data.LocationConfig;
import app.data.RouteConfig;
import app.data.RouteControl;
import app.data.SalesmanSession;
import app.data.StartDayManager;
import app.ui.ThrottledClickListener;
import app.ui.ThrottledDialogClickListener;
import app.util.AppConstants;
import app.util.AppSettings;
import app.util.AppUtils;
import app.util.CommonMethodsV2;
import app.util.FileLogger;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnKeyListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.evdenor.xnapppresales.common.XnappPreSalesMain;
import com.evdenor.xnappsales.ulph.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class Login extends XnappBaseActivity implements OnKeyListener {

	public EditText txtUserName;
	public EditText txtPassword;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		try {
			// When this returns true the activity finishes before any layout is set. It is paired
			// with clearActivityLoaded in onDestroy, which resets the mark.
			if (AppUtils.checkAndMarkActivityLoaded(this)) {
				finish();
				return;
			}

			// The layout must be set before initialize, because initialize looks up every view
			// with findViewById.
			setContentView(R.layout.login);
			initialize();
			FileLogger.writeLog("Login - onCreate", getClass().getSimpleName(), 2, "NAV");

		}
		catch (Exception ex) {
			FileLogger.logException("onCreate", ex, getClass().getSimpleName());
		}
	}

	@Override
	public void onDestroy() {
		AppUtils.clearActivityLoaded(this, "Login - onDestroy");
		super.onDestroy();
	}

	public final void initialize() {
		try {
			XnappPreSalesMain objAppContext = ((XnappPreSalesMain)getApplicationContext());

			txtUserName = (EditText) findViewById(R.id.txtUserName);
			// The user name is pre-filled only when exploreMode is 0, and focus then goes to the
			// password field.
			if (AppSettings.exploreMode == 0) {
				txtUserName.setText(SalesmanSession.getSalesmanCode());
			}
			
			txtPassword = (EditText) findViewById(R.id.txtPassword);
			txtPassword.requestFocus();
			
			Button btnLogin = (Button) findViewById(R.id.btnLogin);
			btnLogin.setOnClickListener(new ThrottledClickListener() {
				@Override
				public void onThrottledClick(View v) {
					checkLegacyApp();
					FileLogger.writeLog("Login - ButtonClick", getClass().getSimpleName(), 3, "NAV");
				}
			});
			
			PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			// versionName is expected to contain ".B", for example "3.2.B45", which gives version
			// "3.2" and build "45". If the marker is missing, indexOf returns -1 and substring
			// throws. The exception is logged, and the rest of initialize, including the Enter-key
			// listener and logos, is skipped.
			String versionNo = pInfo.versionName.substring(0,pInfo.versionName.indexOf(".B"));
			String BuildNo = pInfo.versionName.substring(pInfo.versionName.indexOf("B")+1, pInfo.versionName.length());
			
			TextView lblVerNo = (TextView) findViewById(R.id.tvVersionNo);
			lblVerNo.setText(getString(R.string.LblText_Version) + " : " + versionNo);
			
			TextView lblBuildNo = (TextView) findViewById(R.id.tvBuildNo);
			lblBuildNo.setText(getString(R.string.LblText_Build) + " : " + BuildNo);
			
			txtPassword.setOnKeyListener(this);
			
			ImageView imgLoginLogo = (ImageView) findViewById(R.id.imgLogo);
			
    		// Route types 4 and 11 get the presales logo and every other type gets the vansales
    		// logo. loginContinue tests the same two values.
    		if (RouteControl.getRouteType() == 4 || RouteControl.getRouteType() == 11) {
    			imgLoginLogo.setImageResource(R.drawable.logo_xnapp_presales);
    		}
    		else {
    			imgLoginLogo.setImageResource(R.drawable.logo_xnapp_vansales);
    		}
    		
    		
    		findViewById(R.id.imgCompanyLogo).setVisibility(View.VISIBLE);
    		
    		// The PH company code takes precedence over the "UL_" prefix check. Any other company
    		// code hides the company logo that was just made visible.
    		if(LocationConfig.getCompanyCode().equals(AppConstants.PH_COMPANY_CODE)) {
    			findViewById(R.id.imgCompanyLogo).setBackgroundResource(R.drawable.logo_ph_le);
    		}
    		else if (LocationConfig.getCompanyCode().startsWith("UL_")) {
    			findViewById(R.id.imgCompanyLogo).setBackgroundResource(R.drawable.logo_le);
    		}
    		else findViewById(R.id.imgCompanyLogo).setVisibility(View.GONE);

		}
		catch (Exception ex) {
			FileLogger.logException("initialize", ex, getClass().getSimpleName());
		}
	}

	/**
	 * Alternates so that a single Enter press, which the listener sees as more than one key event,
	 * calls processLogin only once. An Enter press from a view other than the password field
	 * resets the flag.
	 */
	public boolean enterKeyHandled;

	public boolean onKey(View v, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_ENTER) {
			if (v.getId() == R.id.txtPassword) {
				if (!enterKeyHandled) {
					processLogin();
					enterKeyHandled = true;
				} else {
					enterKeyHandled = false;
				}
			} else {
				enterKeyHandled = false;
			}
			// Returning true for every Enter event keeps the default Enter handling from running
			// on these views.
			return true;
		}
		return false;
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				// Only the first Back event opens the exit dialog. Auto-repeat events from a held
				// key fall through and return false.
				if (event.getRepeatCount() == 0) {
					showExitDialog();
					return true;
				}
				break;
			default:
				break;
		}
		return false;
	}

	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return super.onKeyUp(keyCode, event);
	}

	/**
	 * Follows the same path as the throttled listener set on btnLogin in initialize, but without
	 * throttling.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btnLogin:
				checkLegacyApp();
				FileLogger.writeLog("Login - ButtonClick", getClass().getSimpleName(), 3, "NAV");
				break;
		}
	}

	public final void checkLegacyApp() {
		try {
			long freeStorage = AppUtils.getAvailableInternalMemoryMb();
			// The check applies only when the reported free space is positive. For example, with a
			// minimum of 500 MB and 300 MB free, the low-memory alert is shown and login does not
			// proceed.
			if (freeStorage > 0 && LocationConfig.getDeviceMinimumStorage() > freeStorage) {
				FileLogger.writeLog("DeviceMinimumStorage: " + LocationConfig.getDeviceMinimumStorage() + ":: Available Storage : " + freeStorage, getClass().getSimpleName(), 2, "NAV");
				AppUtils.showAlertDialog(this, getString(R.string.Msg_LowMemory), getString(R.string.Msg_Disp_AlertLowMemory));
			} else {
				String appPSMode = getString(R.string.appPSMode);

				// The comparison with getParamInt385 picks one of three outcomes. It either opens
				// the store listing instead of logging in, shows an unauthorized-version notice
				// and logs in after OK, or logs in directly.
				if (appPSMode.equals("0") && RouteConfig.getParamInt385() == 1) {
					try {
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + LocationConfig.getPlayStoreAppId())));
					} catch (ActivityNotFoundException anfe) {
						// Falls back to the web store page when no app handles the market: scheme.
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + LocationConfig.getPlayStoreAppId())));
					}
				} else if (appPSMode.equals("1") && RouteConfig.getParamInt385() == 0) {
					new AlertDialog.Builder(this)
							.setIcon(android.R.drawable.ic_dialog_alert)
							.setTitle(getString(R.string.Msg_Prompt))
							.setMessage(getString(R.string.Msg_NonAuthorized_Version))
							.setNeutralButton(getString(R.string.Msg_Ok),
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int which) {
                                            processLogin();
											
										}
									}).show();
				} else {
                    processLogin();
				}
			}
		} catch (Exception ex) {
			FileLogger.logException("checkLegacyApp", ex, getClass().getSimpleName());
		}
	}

	public final void processLogin() {
		try {
			if (txtUserName.getText().toString().equals("")) {
				AppUtils.showAlertDialog(Login.this, getString(R.string.Msg_InvalidEntry), getString(R.string.Msg_EnterUserNamePwd));
				txtUserName.requestFocus();
			} else {
				// Both the user name and the password must match the session values exactly, with
				// case counting. A mismatch keeps the user on the screen with focus on the
				// password field.
				if (txtUserName.getText().toString().equals(SalesmanSession.getSalesmanCode()) && txtPassword.getText().toString().equals(SalesmanSession.getPassword())) {
					// On a rooted device a non-cancelable notice is shown, but its only button
					// still continues the login.
					if (((XnappPreSalesMain) getApplicationContext()).isRooted) {
						new AlertDialog.Builder(this)
								.setIcon(android.R.drawable.ic_dialog_alert)
								.setTitle(getString(R.string.Msg_Prompt))
								.setMessage(getString(R.string.Msg_DeviceRooted))
								.setCancelable(false)
								.setPositiveButton(getString(R.string.Msg_Ok), new ThrottledDialogClickListener() {
									@Override
									public void onThrottledDialogClick(DialogInterface dialog, int which) {
										loginContinue();
									}
								}).show();
					} else {
						loginContinue();
					}
				} else {
					AppUtils.showAlertDialog(Login.this, getString(R.string.Msg_InvalidEntry), getString(R.string.Msg_IncorrectUserNamePWD));
					txtPassword.requestFocus();
				}
			}

		} catch (Exception ex) {
			FileLogger.logException("processLogin", ex, getClass().getSimpleName());
		}
		
	}

	public final void loginContinue() {
		try {
			// A failure while checking permissions is logged and login still continues. It returns
			// early only if logging that failure itself throws.
			if (LocationConfig.getCheckPermissionFlag() == 1)  checkPermission();
		} catch (Exception Ex) {
			try {
				FileLogger.logException("LoginContinue - checkPermission", Ex, getClass().getSimpleName());
			} catch (Exception ex1) {
				FileLogger.logWithLevel("LoginContinue", getClass().getSimpleName(), 1);
				return;
			}
		}
		try {

			// Start-day and call-summary details are set up before the consent check. They
			// therefore run on every successful login, even when the consent dialog then
			// interrupts.
			if (RouteControl.getRouteType() == 4 || RouteControl.getRouteType() == 11) {
				// update start day details
				(new StartDayManager(this)).setStartDayDetails();

				(new CallSummaryHelper(this)).setCallSummaryDetails();

			}

			// Until consent is stored, the consent dialog takes over finishing the activity. This
			// method then returns without setting a result.
			if(!AppUtils.getBooleanPreference("ConsentAcceptance", Login.this)) {
				showConsentDialog();
				return;
			}
			setResult(RESULT_OK);
			FileLogger.logWithLevel("Login - RouteKey:" + RouteControl.getRouteKey() + ",RouteCode:" + RouteConfig.getRouteCode() + ",TenantCode:" + LocationConfig.getTenantCode(), getClass().getSimpleName(), 1);

			finish();
		}
		catch (Exception ex) {
			FileLogger.logWithLevel("LoginContinue", getClass().getSimpleName(), 1);
		}
	}

	private final static int REQUEST_PERMISSION = 100;

	public final void checkPermission() {
		try {
			// From API 33 the per-media read permissions replace the external storage pair.
			// copyLicense is called right after the request call in both branches.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
				String[] perms =
						{
								android.Manifest.permission.READ_PHONE_STATE,
								android.Manifest.permission.READ_MEDIA_IMAGES,
								android.Manifest.permission.READ_MEDIA_AUDIO,
								android.Manifest.permission.READ_MEDIA_VIDEO,
								android.Manifest.permission.ACCESS_FINE_LOCATION,
								android.Manifest.permission.ACCESS_COARSE_LOCATION,
								android.Manifest.permission.CAMERA,
								android.Manifest.permission.BLUETOOTH_CONNECT,
								android.Manifest.permission.BLUETOOTH_SCAN,
						};
				CommonMethodsV2.checkAndRequestPermissions(Login.this, perms, 1);
				try {
					copyLicense();
				}catch (Exception e){
					e.printStackTrace();
				}
			} else {
				String[] perms =
						{
								android.Manifest.permission.READ_PHONE_STATE,
								android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
								android.Manifest.permission.READ_EXTERNAL_STORAGE,
								android.Manifest.permission.ACCESS_FINE_LOCATION,
								android.Manifest.permission.ACCESS_COARSE_LOCATION,
								android.Manifest.permission.CAMERA,
								android.Manifest.permission.BLUETOOTH_CONNECT,
								android.Manifest.permission.BLUETOOTH_SCAN,
						};
				CommonMethodsV2.checkAndRequestPermissions(Login.this, perms, 1);
				try {
					copyLicense();
				}catch (Exception e){
					e.printStackTrace();
				}
			}
		} catch (Exception ex) {
			FileLogger.logWithLevel("checkPermission", getClass().getSimpleName(), 1);
		}
	}




	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		switch (requestCode) {
			case REQUEST_PERMISSION:
				try {
					// Only the first permission in the result is checked. The license is copied
					// when that permission is WRITE_EXTERNAL_STORAGE and granted, and any other
					// outcome shows the toast. An empty result array throws, and the exception is
					// logged.
					if (permissions[0].equals(android.Manifest.permission.WRITE_EXTERNAL_STORAGE) && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
						// copy file
						try {
							copyLicense();
						}catch (Exception e){
							e.printStackTrace();
						}
					} else {
						Toast.makeText(Login.this, "Please grant SD card permission！",
								Toast.LENGTH_LONG).show();
					}
				}catch (Exception e){
					FileLogger.logWithLevel("onRequestPermissionsResult", getClass().getSimpleName(), 1);
				}
				break;
		}
	}

	public final void copyLicense() {
		try {

			// getExternalFilesDir can return null when shared storage is unavailable. The
			// resulting exception is logged and no copy is made.
			File dir = getApplicationContext().getExternalFilesDir("license");
			File dstPath = new File(dir.getAbsolutePath() + "/efris_license.lic");
			// FileOutputStream overwrites any existing license file. The asset is then copied
			// through a 1024-byte buffer until read returns no more bytes.
			OutputStream myOutput = new FileOutputStream(dstPath);
			InputStream myInput = getAssets().open("efris_license.lic");

			byte[] buf = new byte[1024];
			int len;
			while ((len = myInput.read(buf)) > 0) {
				myOutput.write(buf, 0, len);
			}
			myOutput.flush();
			myOutput.close();
			myInput.close();
		} catch (Exception ex) {
			FileLogger.logWithLevel("copyLicense", getClass().getSimpleName(), 1);
		}
	}




	public final void showExitDialog() {


		new AlertDialog.Builder(this)
			.setIcon(android.R.drawable.ic_dialog_alert)
			.setTitle(getString(R.string.Msg_Prompt))
			.setMessage(getString(R.string.Msg_ExitQues))
			.setPositiveButton(getString(R.string.Msg_Yes), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					FileLogger.writeLog("Quit - Yes clicked", getClass().getSimpleName(), 3, "NAV");
					((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
					setResult(RESULT_CANCELED);
					finish();
				}
			}).setNegativeButton(getString(R.string.Msg_No), null).show();
	}

	public final void showConsentDialog() {
		try {
			final Dialog consentDialog;
			final Button btAccept;
			consentDialog = new Dialog(Login.this);
			consentDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			// The dialog cannot be dismissed with Back, so the Accept button is the only way out.
			consentDialog.setCancelable(false);
			consentDialog.setContentView(R.layout.custom_dialog_consent_page);
			btAccept = (Button) consentDialog.findViewById(R.id.btn_Accept);
			btAccept.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Storing the preference makes later calls to loginContinue skip this dialog.
					// The button then repeats loginContinue's success steps: result, log and
					// finish.
					AppUtils.saveBoolean("ConsentAcceptance", true, Login.this);
					setResult(RESULT_OK);
					FileLogger.logWithLevel("Login - RouteKey:" + RouteControl.getRouteKey() + ",RouteCode:" + RouteConfig.getRouteCode() + ",TenantCode:" + LocationConfig.getTenantCode(), getClass().getSimpleName(), 1);
					finish();
					consentDialog.dismiss();

				}
			});
			consentDialog.show();
		} catch (Exception ex) {
			FileLogger.logException("showConsentDialog", ex, getClass().getSimpleName());
		}
	}
}
