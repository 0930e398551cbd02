package app.data;

import android.content.Context;
import android.database.Cursor;

import app.util.FileLogger;

import com.evdenor.xnapppresales.common.XnappPreSalesMain;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Class to load application settings at application startup
 * 
 */
public class AppStartup {
	
	public Context context;
	public static int version;
	public XnappPreSalesMain app;
	/**
	 * This pattern-less format is kept until initializeApp runs with a route key above 0.
	 */
	public static SimpleDateFormat dateFormat = new SimpleDateFormat();
	/**
	 * This default of 2 stays until initializeApp copies the value from LocationConfig.
	 */
	public static int sequenceLength = 2; // Set default as 2

	/**
	 * @return the sequenceLength
	 */
	public static int getSequenceLength() {
		return sequenceLength;
	}

	/**
	 * The number of decimals amounts are rounded to, which is the sequence length.
	 */
	public static int getDecimalPlaces() {
		return sequenceLength;
	}

	// Constructor
	public AppStartup(Context context) {
		this.context = context;
		this.app = ((XnappPreSalesMain) context.getApplicationContext());
	}

	/**
	 * @return the dateFormat
	 */
	public static SimpleDateFormat getDateFormat() {
		return dateFormat;
	}

	/**
	 * @return the version
	 */
	public static int getVersion() {
		return version;
	}

	/**
	 * To get Latest Apk version
	 * 
	 * @return int
	 */
	public int getLatestApkVersion() {

		Cursor resultSet = null;
		int versionCode = 0;
		try {

			String query = "SELECT VersionCode FROM RtMobileAppMaster";
			resultSet = app.dataService.rawQuery(query, null);
			if (resultSet != null) {
				if (resultSet.moveToFirst()) {
					// Only the first row is used; 0 is returned when there are no rows or on an
					// error.
					versionCode = resultSet.getInt(resultSet.getColumnIndex("VersionCode"));
				}
			}
			
		} catch (Exception exception) {
			FileLogger.logException("getLatestApkVersion", exception, AppStartup.class.getSimpleName());
		} finally {
			if (resultSet != null && !resultSet.isClosed()) {
				resultSet.close();
			}
		}
		return versionCode;
	}

	/**
	 * Initiate settings from app database
	 */
	public void initializeApp() {

		// Load Session Control Values
		new SessionControl(context).loadSessionControl();

		// Load Route Control Values and Calculate Weekday
		new RouteControl(context).getRouteControlDetails(false);

		// The route key is read after loadRouteControl has run; when it is 0 or less, nothing
		// below is loaded and the date format and sequence length keep their defaults.
		if (RouteControl.getRouteKey() > 0) {

			// Load Tenant Details
			new TenantDetailsLoader(context).loadTenantDetails();

			// Load Location Details and application sessions
			new LocationConfig(context).loadLocationDetails();
			// This is copied only after loadLocationDetails, so it takes the freshly loaded value.
			sequenceLength = LocationConfig.getSequenceLength();

			// Set Date Formats
			if (LocationConfig.getDateFormatType() == 0) {
				// Type 0 and any unknown type both give dd/MM/yyyy; the fixed English locale keeps
				// the format independent of the device locale.
				dateFormat = new SimpleDateFormat("dd/MM/yyyy", new Locale("en"));
			} else if (LocationConfig.getDateFormatType() == 1) {
				dateFormat = new SimpleDateFormat("MM/dd/yyyy", new Locale("en"));
			} else if (LocationConfig.getDateFormatType() == 2) {
				dateFormat = new SimpleDateFormat("yyyy/MM/dd", new Locale("en"));
			} else {
				dateFormat = new SimpleDateFormat("dd/MM/yyyy", new Locale("en"));
			}

			// Load Route Configurations
			new RouteConfig(context).loadRouteDetails();
			RouteConfig.getParamByte221();

			// Load Salesman Details
			new SalesmanSession(context).loadSalesmanDetails();

			// Load Document Details

			RtDocumentCache.loadDocumentDetails(context);

			// Load Vehicle Details
			new VehicleDetails(context).loadVehicleDetails();

			// check if Promotions and discounts are at item/hierarchy level
			DbCommon.setPromotionAtHierarchyLevelFlag(context);

			// Load SMTP details
			new SmtpSettings(context).loadSmtpDetails();

		}
	}
}
