package app.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

import model.ConfigEntry;

public class AppSettings {

	public static int logLevel = 5;

	public static String language = "";
	public static String deviceId = "emulator";
	public static String printerAddress = "";
	public static String scannerAddress = "";
	public static String webServiceUrl = "";
	public static String sqlConnectionName = "";
	public static String reportEmailId = "";

	public static String appConfigVersion = "1.0.0.9";
	public static String defaultUom = "";
	public static String transactionKey = "0";

	public static String deviceTimeSyncKey = "";
	public static String authenticationKey = "";
	public static String loadSheetTransactionKey = "";
	public static String permissionMask = "11111111";
	public static String autoUploadTransactionKey = "";
	public static String appInstanceKey = "";

	public static int isMultiDistributor = 0;
	public static int autoEmail = 0;
	public static int webServiceCallTimeout = 5;
	public static int existingCustomerLimit = 0;
	public static int forceScreenSize = 0;
	public static int enableMultiLocation = 0;
	public static int registerPd24Printer = 0;
	public static int appTheme = 0;
	public static int resetSupportAppDb = 0;
	public static int exploreMode = 0;

	/**
	 * Loads the static fields from the "AppConfig" preferences. Any failure is logged, and fields
	 * not yet assigned keep their previous values.
	 */
	public static void loadApplicationSettings(Context context) {
		try {
			SharedPreferences preferences = context.getSharedPreferences(
					"AppConfig", Context.MODE_PRIVATE);
			printerAddress = preferences.getString("BTPRINTERADDR", "");
			scannerAddress = preferences.getString("BTSCANNERADDR", "");
			registerPd24Printer = preferences.getInt("REGISTERLOGOINPD24PRINTER", 0);
			preferences.getLong("LAST_MODIFIED", 0L);
			// This overrides the BTPRINTERADDR value read above, and readSharedPreferences reads
			// BTPRINTERADDRESS again. The "BTPRINTERADDRESS" key therefore decides printerAddress.
			printerAddress = preferences.getString("BTPRINTERADDRESS", "");
			existingCustomerLimit = preferences.getInt("EXISTINGCUSTOMERLIMIT", 0);
			transactionKey = preferences.getString("TRANSACTIONKEY", "");
			deviceTimeSyncKey = preferences.getString("DEVICETIMESYNCKEY", "");
			authenticationKey = preferences.getString("ENCRYPTEDAUTHENTICATIONKEY", "");
			loadSheetTransactionKey = preferences.getString("LOADSHEETTRANSACTIONKEY", "");
			// The default here is 1, while the field starts at 0. A device that never stored
			// APPTHEME ends up with theme 1.
			appTheme = preferences.getInt("APPTHEME", 1);
			autoUploadTransactionKey = preferences.getString("AUTOUPLOADTRANSACTIONKEY", "");
			resetSupportAppDb = preferences.getInt("RESETSUPPORTAPPDB", 0);
			exploreMode = preferences.getInt("EXPLOREMODE", 0);
			appInstanceKey = preferences.getString("APPINSTANCEKEY", "");

			// This must run before readSharedPreferences. apply() updates the in-memory map at
			// once, so getAll() there already sees timeout 10 and multi-location 0.
			setDefaultValues(context);
			readSharedPreferences(context);
			/**
			 * Get the device id from shared preference for multi location
			 * device.
			 */
			if (enableMultiLocation != 1)
				deviceId = AppUtils.getDeviceDetails();
			else{
				// This branch is taken only when ENABLEMULTILOCATION read as 1. setDefaultValues
				// has just stored 0, so this needs that write to have failed.
				deviceId = AppUtils.getStringPreference("DEVICEID", context);
			}

		} catch (Exception e) {
			FileLogger.logMessage("Exception in loadApplicationSettings :" + e,
					"AppConfig");
		}
	}

	/**
	 * Each keys.get() result is dereferenced directly. The first missing key throws, and the
	 * fields after it stay unchanged.
	 */
	public static void readSharedPreferences(Context context) {
		try {
			SharedPreferences sharedPreferences = context.getSharedPreferences(
					"AppConfig", Context.MODE_PRIVATE);
			Map<String, ?> keys = sharedPreferences.getAll();

			AppSettings.webServiceUrl = keys.get("WEBSERVICEURL").toString();
			AppSettings.sqlConnectionName = keys.get("SQLCONNECTIONNAME")
					.toString();
			AppSettings.appConfigVersion = keys.get("APPCONFIGVERSION")
					.toString();
			// A stored empty string counts as 0. saveSettingsArray stores this key as an int,
			// whose text is never empty.
			AppSettings.forceScreenSize = Integer.valueOf(keys.get("FORCESCREENSIZE").toString().isEmpty() ?  "0"
					: keys.get("FORCESCREENSIZE").toString());
			AppSettings.webServiceCallTimeout = Integer.valueOf(keys.get(
					"WEBSERVICECALLTIMEOUT").toString());
			AppSettings.printerAddress = keys.get("BTPRINTERADDRESS")
					.toString();
			AppSettings.enableMultiLocation = Integer.valueOf(keys.get(
					"ENABLEMULTILOCATION").toString());

		} catch (Exception e) {
			FileLogger.logMessage("Exception in readSharedPreferences :"
					+ e.getMessage(), "AppConfig");
		}
	}

	/**
	 * apply() writes asynchronously, but later reads in this process see the value at once.
	 */
	public static void saveInt(String key, int value, Context context){
		SharedPreferences preferences = context.getSharedPreferences(
				"AppConfig", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = preferences.edit();
		edit.putInt(key, value);
		edit.apply();
	}

	/**
	 * A paired device is stored as the printer under BTPRINTERADDR, and any other device as the
	 * scanner. On the next load the printer value is replaced by BTPRINTERADDRESS.
	 */
	public static void saveBtAddress(String btAddress, Context context,
			boolean isPairedDevice) {

		String prefKey = "BTSCANNERADDR";
		try {

			if (isPairedDevice) {
				prefKey = "BTPRINTERADDR";
			}

			SharedPreferences preferences = context.getSharedPreferences(
					"AppConfig", Context.MODE_PRIVATE);
			SharedPreferences.Editor edit = preferences.edit();
			edit.putString(prefKey, btAddress);
			edit.apply();

			if (isPairedDevice)
				 printerAddress = btAddress;
			else
				scannerAddress = btAddress;

		} catch (Exception e) {
			FileLogger.logMessage("Exception in UpdateSharedPreferences :"
					+ e.getMessage(), "AppConfig");
		}

	}

	/**
	 * Unknown keys are ignored. For a duplicate key the last entry wins.
	 */
	public static boolean saveSettingsArray(ConfigEntry[] configEntries,
			Context context) {

		boolean isDataSaved = false;

		try {
			// A non-numeric value for an int key, or a null key, throws before anything is written
			// and returns false. Fields assigned earlier in the loop keep their new values.
			for (int i = 0; i < configEntries.length; i++) {
				switch (configEntries[i].key) {
					case "WEBSERVICEURL":
						webServiceUrl = configEntries[i].value;
						break;
					case "SQLCONNECTIONNAME":
						sqlConnectionName = configEntries[i].value;
						break;
					case "REPORTEMAILID":
						reportEmailId = configEntries[i].value;
						break;
					case "LANGUAGE":
						language = configEntries[i].value;
						break;
					case "ISMULTIDISTRIBUTOR":
						isMultiDistributor = Integer.parseInt(configEntries[i].value);
						break;
					case "AUTOEMAIL":
						autoEmail = Integer.parseInt(configEntries[i].value);
						break;
					case "BTPRINTERADDRESS":
						printerAddress = configEntries[i].value;
						break;
					case "BTSCANNERADDR":
						scannerAddress = configEntries[i].value;
						break;
					case "DEFAULTUOM":
						defaultUom = configEntries[i].value;
						break;
					case "FORCESCREENSIZE":
						forceScreenSize = Integer.parseInt(configEntries[i].value);
						break;
				}
			}

			SharedPreferences preferences = context.getSharedPreferences(
					"AppConfig", Context.MODE_PRIVATE);
			SharedPreferences.Editor edit = preferences.edit();
			// Every listed field is written, including those absent from configEntries, which keep
			// their current in-memory values.
			edit.putString("WEBSERVICEURL", webServiceUrl);
			edit.putString("SQLCONNECTIONNAME", sqlConnectionName);
			edit.putString("REPORTEMAILID", reportEmailId);
			edit.putString("LANGUAGE", language);
			edit.putInt("ISMULTIDISTRIBUTOR", isMultiDistributor);
			edit.putInt("AUTOEMAIL", autoEmail);
			edit.putString("BTPRINTERADDRESS", printerAddress);
			edit.putString("BTSCANNERADDR", scannerAddress);
			edit.putString("DEFAULTUOM", defaultUom);
			edit.putInt("FORCESCREENSIZE", forceScreenSize);
			edit.putInt("APPTHEME",appTheme);
			edit.apply();

			isDataSaved = true;
		} catch (Exception e) {
			FileLogger.logMessage("Exception in UpdateSharedPreferences :"
					+ e.getMessage(), "AppConfig");
		}
		return isDataSaved;
	}

	/**
	 * This overwrites WEBSERVICECALLTIMEOUT and ENABLEMULTILOCATION on every call, so values
	 * stored earlier do not survive a load.
	 */
	public static boolean setDefaultValues(Context context) {
		boolean isDataSaved = false;
		try {

			SharedPreferences preferences = context.getSharedPreferences(
					"AppConfig", Context.MODE_PRIVATE);
			SharedPreferences.Editor edit = preferences.edit();
			edit.putInt("WEBSERVICECALLTIMEOUT", 10);
			edit.putInt("ENABLEMULTILOCATION", 0);
			edit.apply();
			isDataSaved = true;
		} catch (Exception e) {
			FileLogger.logMessage(
					"Exception in updateXMLValuesSharedPreferences :"
							+ e.getMessage(), "AppConfig");
		}
		return isDataSaved;
	}

}
