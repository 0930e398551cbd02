/*
 * Shows a login dialog for a checker or supervisor and returns RESULT_OK to the calling activity
 * only when the credentials pass and, where expiry is on, the password has not expired. onCreate
 * applies the dialog theme, inflates the layout and calls initViews, which reads the user type
 * from the launching intent and sets the title. The OK button then runs processLogin with that
 * type. Cancel and the first Back press both finish with RESULT_CANCELED.
 */
package com.evdenor.xnapppresales.forms.inventory;

import app.data.LocationConfig;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import app.report.UserLogin;

import com.evdenor.xnappsales.ulph.R;

import java.util.Calendar;

import app.util.AppSettings;
import app.util.FileLogger;
import app.util.AppUtils;

public class Checker extends Activity
{
	/**
	 * Intent extra key the caller sets to choose the user type; initViews reads it.
	 */
	public static String userTypeKey = "UserType";
	public byte userType = 0;
	public final void initViews()
	{
		try 
		{
			// Defaults to 1 when the intent carries no extra, so the checker title is shown.
			userType = getIntent().getByteExtra(userTypeKey, (byte) 1);
			
			findViewById(R.id.linHeader).setVisibility(View.VISIBLE);
			TextView tvTitle = (TextView)findViewById(R.id.textView1);
			EditText tempEditText = (EditText)findViewById(R.id.etUserName);
			// Types other than 1 and 2 keep the title the layout defines.
			if (userType==1)
			{
				tvTitle.setText(getString(R.string.TitleText_Checker));
			}
			else if (userType==2)
			{
				tvTitle.setText(getString(R.string.TitleText_Supervisor));
			}
			tempEditText.requestFocus();
		} 
		catch (Exception e) 
		{
			FileLogger.logException("initialize", e, getClass().getSimpleName());
		}
	}
	
	
	public final void processLogin()
	{
		try 
		{
			EditText tempEditText = null;
			tempEditText = (EditText)findViewById(R.id.etUserName);
			// Both fields are trimmed, so spaces around the text never affect the match.
			String userName = tempEditText.getText().toString().trim();
			tempEditText = (EditText)findViewById(R.id.etPassword);
			String password = tempEditText.getText().toString().trim();
			
			UserLogin user = new UserLogin(this);
			user.setUserName(userName);
			user.setPassword(password);
			user.setUserType(userType);
			
			if (user.checkUser())
			{
				// Expiry is checked only for types 1 and 2 and only when the location's expiry
				// flag is 1; every other successful login finishes at once.
				if ((userType == 1 || userType==2) && (LocationConfig.getPasswordExpiryFlag() == 1))
				{
					// Checker and supervisor passwords may expire
					Calendar now =  Calendar.getInstance();
					String formattedNow=AppUtils.formatDateTime(now, true);
					long daysDiff = AppUtils.calculateDaysDifference(formattedNow, user.getExpireDate());
					// A negative day difference between now and the stored expiry date counts as
					// expired: a toast is shown and the dialog stays open with no result set.
					if (daysDiff < 0)
					{
						Toast.makeText(this, R.string.Msg_password_Expired, Toast.LENGTH_SHORT).show();
					}
					else
					{
						setResult(RESULT_OK, new Intent());
						this.finish();
					}
				}
				else
				{
					setResult(RESULT_OK, new Intent());
					this.finish();
				}
			}
			else
			{
				// Wrong credentials show an alert and keep the dialog open for another try.
				AppUtils.showAlertDialog(this, getString(R.string.LblText_Password), getString(R.string.Msg_IncorrectUserNamePWD));
			}
		} 
		catch (Exception e) 
		{
			// Exceptions are only logged; the activity neither finishes nor sets a result.
			FileLogger.logException("processLogin", e, getClass().getSimpleName());
		}
	}
	
	public void btnCancel(View view)
	{
		setResult(RESULT_CANCELED, new Intent());
		this.finish();
	}
	
	public void btnOk(View view)
	{
		processLogin();			
	}
	
	/**
	 * Changes the type used by later processLogin calls; initViews overwrites it from the intent
	 * during onCreate.
	 */
	public void setUserType(byte userType)
	{
		this.userType = userType;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		// The theme has to be set before super.onCreate and setContentView for the dialog style to
		// apply.
		setTheme(AppUtils.getDialogThemeRes(AppSettings.appTheme));
		super.onCreate(savedInstanceState);
		setContentView(R.layout.checker);
		
		try 
		{
			initViews();
		} 
		catch (Exception e) 
		{
			FileLogger.logException("onCreate", e, getClass().getSimpleName());
		}
	}
	public void onToggleStatusbar(View view)
	{
	
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		switch(keyCode)
		{
		case KeyEvent.KEYCODE_BACK:
			// Only the first Back event is handled; auto-repeated events return false and fall to
			// the default key handling.
			if (event.getRepeatCount() == 0)
			{
				setResult(RESULT_CANCELED, new Intent());
				this.finish();
				return true;
			}
			return false;
		default:
			return false;
		}
	}
}
