/*
 * Checks a user's name, password and type against the user list through a named script, and stores
 * the account's expiry date when a match is found. Callers set the name, password and type, then
 * call checkUser and read getExpireDate.
 */
package app.report;

import android.content.Context;
import android.database.Cursor;

import app.util.AppUtils;
import app.util.FileLogger;

import com.evdenor.xnapppresales.common.XnappPreSalesMain;

import java.util.LinkedHashMap;

public class UserLogin {
	
	public String userName;
    public String password;
	public byte userType;
	public String expireDate;
	public XnappPreSalesMain app;

	/**
	 * userType starts at 0 and expireDate at an empty string, so an unmatched check leaves the
	 * expiry empty.
	 */
	public UserLogin(Context context) {
		this.app = (XnappPreSalesMain) context.getApplicationContext();
		userType = 0;
		expireDate = "";
	}
	
	/**
	 * Returns true when the script returns at least one row, and only the first row is read. An
	 * empty script, no rows or an exception give false, and any opened cursor is closed in the
	 * finally block.
	 */
	public boolean checkUser() {
		Cursor cursor = null;		
		boolean result = false;		

		String filterScript = "";
		LinkedHashMap<String, String> params = new LinkedHashMap<>();
		try {
			// Name and password pass through sqlQuoteNullable before they replace their
			// placeholders.
			params.put("\\?UserName", AppUtils.sqlQuoteNullable(userName));
			params.put("\\?UserType", Integer.toString(userType));
			params.put("\\?Password", AppUtils.sqlQuoteNullable(password));			
		    
			filterScript = app.dataService.getFormattedScript("clsUserList_getCheckUser", params);
			if (filterScript != null && !filterScript.equals("")) {
				cursor = app.dataService.executeQuery(filterScript, null);
			}
			
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					setUserId(cursor.getInt(cursor.getColumnIndex("UserID")));
					setExpireDate(cursor.getString(cursor.getColumnIndex("ExpireDate")));
					result = true;
				}
			}			
		} catch (Exception e) {
			FileLogger.logException("getCheckUser", e, UserLogin.class.getSimpleName());
		} finally {
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
		}		
		return result;
	}

	public String getExpireDate() {
		return expireDate;
	}

	public void setExpireDate(String expireDate) {
		this.expireDate = expireDate;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setUserType(byte userType) {
		this.userType = userType;
	}
	
	public void setUserId(int i) {
	}
}
