/*
 * Queries loyalty-scheme data. It checks whether a customer is mapped to any scheme, lists the
 * schemes of the session's current customer, and looks up an enrollment-status description in the
 * app's language. The SQL is built by concatenating integer IDs into the text. Failures are logged
 * and returned as false, null or an empty string, and the returned cursor must be closed by the
 * caller.
 */
package app.data;

import android.content.Context;
import android.database.Cursor;

import app.util.AppSettings;
import app.util.FileLogger;

import com.evdenor.xnapppresales.common.XnappPreSalesMain;
import com.evdenor.xnappsales.ulph.R;

/**
 * Loyalty repository 
 */
public class LoyaltyRepository {
	
	public XnappPreSalesMain application;

	public LoyaltyRepository(Context context) {
		application = (XnappPreSalesMain) context.getApplicationContext();
	}
	
	/**
	 * To check enrolled loyalty programs 
	 * @param customerId
	 * @return
	 */
	public boolean enrolledLoyaltyPrograms(int customerId) {
		
		String sqlQuery = "";
		boolean returnValue = false;
		
		try {
			sqlQuery = "SELECT Count(*) FROM RtCustomerLSMapping WHERE CustomerID = "+customerId;
			int count = application.dataService.getCount(sqlQuery);
			
			// Any mapping row at all counts as enrolled; zero rows or a failed count gives false.
			if(count > 0){
    			returnValue = true; 
    		}
			
    	} catch (Exception exception) {
			FileLogger.logException("enrolledLoyaltyPrograms", exception, LoyaltyRepository.class.getSimpleName());
		}

		return returnValue;
	}
	
	/**
	 * Get loyalty programs
	 * @return cursor
	 */
	public Cursor getLoyaltyProgramsList() {
		
		String sqlQuery = "";
		Cursor cursor = null;

		try {
			// Grouping by SchemeID returns one row per scheme even when the customer has several
			// mapping rows for it.
			sqlQuery =  "SELECT LH.SchemeID, SchemeCode, SchemeDescription, SchemeDescriptionA, GroupCode, GroupDescription, "
					+ "GroupDescriptionA, StartDate, EndDate, PaymentStartDate, PaymentEndDate, SchemeType, EnrollStatus, TargetAmount, AchievedAmount "
					+ "FROM RtLoyaltySchemeHeader AS LH  INNER JOIN RtCustomerLSMapping AS CLS on LH.SchemeID = CLS.SchemeID  "
					+ "WHERE CLS.CustomerID = " + CustomerSession.getCustomerId() + " GROUP BY LH.SchemeID ";

			if (!sqlQuery.equals("")) {
				cursor = application.dataService.rawQuery(sqlQuery, null);
			}

		} catch (Exception exception) {
			FileLogger.logException("getLoyaltyProgramsList", exception, LoyaltyRepository.class.getSimpleName());
		}

		return cursor;
	}
	
	/**
	 * @param enrollStatus
	 * @return String
	 */
	public String getLoyaltyStatus(int enrollStatus) {
		String statusDesc = "";
		try {
			String sqlQuery;
			FileLogger.writeLog("getLoyaltyStatus : ", "LoyaltyschemePromotionDetails",
					2, "TRACE");
			String selectedLanguage = AppSettings.language;
			// The Description column is used when no language is set or the language matches the
			// English label, ignoring case; any other language reads DescriptionA.
			if (selectedLanguage == null || selectedLanguage.length() == 0
					|| (AppSettings.language
							.equalsIgnoreCase(application.getString(R.string.LblText_English)))) {
				sqlQuery = "SELECT Description";
			} else {
				sqlQuery = "SELECT DescriptionA";
			}
			sqlQuery = sqlQuery + " FROM RtStatusEnum"
					+ " WHERE EnumType = 2"
					+ " AND StatusID = " + enrollStatus;

			// On an exception the result is reset to an empty string, so callers never receive a
			// partial value.
			statusDesc = application.dataService.getStringValue(sqlQuery);

		} catch (Exception ex) {
			FileLogger.logException("getLoyaltyStatus", ex, LoyaltyRepository.class.getSimpleName());
			statusDesc = "";
		}
		return statusDesc;
	}
	
}
