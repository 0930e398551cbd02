/*
 * Holds the app's configuration in public static fields that any code can read, and moves them to
 * and from the private SharedPreferences store named AppConfig. loadApplicationSettings fills most
 * fields with typed getters. It then calls setDefaultValues, which rewrites the timeout and
 * multi-location keys, and readSharedPreferences, which reads a second group through the getAll
 * map. Last, it picks deviceId from the multi-location flag. saveBtAddress and saveSettingsArray
 * change both the store and the matching fields, while saveInt writes only the store. The field
 * initialisers are the values code sees before the first load.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

import app.menu.ConfigEntry;

public class AppSettings {

	/**
	 * Threshold used by FileLogger: writeLog and logWithLevel write an entry only when its level
	 * is at most this value. With 5, logMessage entries (level 4), logDebug entries (level 2) and
	 * error entries (level 1) are all written; lowering it to 3 drops logMessage output. Nothing
	 * in this class loads it from the store.
	 */
	public static int logLevel = 5;

	/**
	 * language, reportEmailId, isMultiDistributor, autoEmail and defaultUom are read back with
	 * their own current value as the getter default, so an absent key leaves whatever the field
	 * already holds instead of resetting it.
	 */
	public static String language = "";
	/**
	 * Replaced at the end of loadApplicationSettings, either by AppUtils.getDeviceDetails or by
	 * the DEVICEID preference, so this initial value lasts only until a load gets that far.
	 */
	public static String deviceId = "emulator";
	/**
	 * Set three times during a load: from BTPRINTERADDR, then from BTPRINTERADDRESS, then from
	 * BTPRINTERADDRESS again through the getAll map, so the last read that succeeds wins.
	 * saveBtAddress and saveSettingsArray keep it in step with the BTPRINTERADDRESS key.
	 */
	public static String printerAddress = "";
	/**
	 * Loaded from BTSCANNERADDR, the key that saveBtAddress writes for a device that is not paired
	 * and that saveSettingsArray writes on every save.
	 */
	public static String scannerAddress = "";
	/**
	 * Loaded with no default: when the store has no WEBSERVICEURL key, readSharedPreferences stops
	 * at that read, so this field and every field read after it keep their current values.
	 */
	public static String webServiceUrl = "";
	public static String sqlConnectionName = "";
	public static String reportEmailId = "";

	/**
	 * Replaced by APPCONFIGVERSION from the store whenever readSharedPreferences gets that far;
	 * this literal applies only before then or when an earlier read in that method fails.
	 */
	public static String appConfigVersion = "1.0.0.9";
	public static String defaultUom = "";
	/**
	 * Starts as "0", but the load passes "" as the default for TRANSACTIONKEY, so after a load an
	 * absent key gives an empty string rather than "0".
	 */
	public static String transactionKey = "0";

	public static String deviceTimeSyncKey = "";
	public static String authenticationKey = "";
	public static String loadSheetTransactionKey = "";
	public static String permissionMask = "11111111";
	public static String autoUploadTransactionKey = "";
	public static String appInstanceKey = "";

	public static int isMultiDistributor = 0;
	public static int autoEmail = 0;
	/**
	 * The initial 5 lasts only until readSharedPreferences reaches this key. setDefaultValues
	 * stores 10 under WEBSERVICECALLTIMEOUT on every load, so the value read back there is 10.
	 */
	public static int webServiceCallTimeout = 5;
	public static int existingCustomerLimit = 0;
	/**
	 * saveSettingsArray stores this as an int, and the load reads it back through toString and
	 * Integer.valueOf. A stored empty string is mapped to 0.
	 */
	public static int forceScreenSize = 0;
	/**
	 * Decides where deviceId comes from after a load: 1 takes the DEVICEID preference, and any
	 * other value takes AppUtils.getDeviceDetails. setDefaultValues stores 0 under
	 * ENABLEMULTILOCATION before it is read, so a load that reaches that read sets it to 0.
	 */
	public static int enableMultiLocation = 0;
	public static int registerPd24Printer = 0;
	/**
	 * Starts at 0 but is loaded with a default of 1, so a store without APPTHEME gives 1.
	 * saveSettingsArray writes the current value back under APPTHEME.
	 */
	public static int appTheme = 0;
	public static int resetSupportAppDb = 0;
	public static int exploreMode = 0;
	public static int actionButtonTabEnabled = 0;
	public static int allCustomerStatuses = 0;
	public static int allowExcessCollection = 0;
	public static int allowFutureCheque = 0;
	public static int allowPartialPayment = 0;
	public static int applyLineHeight = 0;
	public static int assetSurveyMode = 0;
	public static int autoBackView = 0;
	public static int autoCaptureMode = 0;
	public static int autoEndDay = 0;
	public static int autoFillAmount = 0;
	public static int autoFillCashAmount = 0;
	public static int autoNoSale = 0;
	public static int autoUploadEnabled = 0;
	public static int b2bDeliveryMode = 0;
	public static int beatFilterFlag = 0;
	public static int beatMode = 0;
	public static int beatNameFormat = 0;
	public static int beatTargetMode = 0;
	public static String bi300Address = "";
	public static int captureCustomerImage = 0;
	public static int captureSiganture = 0;
	public static int cashEnabled = 0;
	public static int csqMode = 0;
	public static int customerFilterMode = 0;
	public static int customerListMode = 0;
	public static int customerStatusMode = 0;
	/**
	 * The initial value matches the getter default of 3, so an absent DBRETRYCOUNT key and an
	 * unloaded field agree. retryCount follows the same pattern.
	 */
	public static int dbRetryCount = 3;
	public static int discountPostingMode = 0;
	public static int discountTaxPercent = 0;
	public static int displayMode = 0;
	public static int enableDigitalPhoto = 0;
	public static int enableMiddayUpload = 0;
	public static int enableMmt = 0;
	public static int enableOrderRequest = 0;
	public static int enablePodUpload = 0;
	public static int enableStockSync = 0;
	public static int endRoundMode = 0;
	public static String fallbackRt6Url = "http://ns.service.example/";
	public static int footerDisplayMode = 0;
	public static int footerLineMode = 0;
	public static int geoCodeCaptureMode = 0;
	public static int geoCodeMandatory = 0;
	public static int geoFenceCheck = 0;
	public static int gpsCaptureMode = 0;
	public static int gpsCaptureOnExit = 0;
	public static int gpsCaptureRequired = 0;
	public static int gpsPrompt = 0;
	public static int hidePoReference = 0;
	public static int historyEnabled = 0;
	public static int includeInactiveCustomers = 0;
	public static int inclusiveTaxPercent = 0;
	public static int lineCountMode = 0;
	public static int loadMode = 0;
	public static int loadSheetFlowMode = 0;
	public static int merchandizeMenuMode = 0;
	public static int mmtCollectionEnabled = 0;
	public static int mmtEnabled = 0;
	public static int mmtTabEnabled = 0;
	public static int navigationMode = 0;
	public static int noSalesBackConfirm = 0;
	public static int notificationMenuEnabled = 0;
	public static String ntpServer = "time-a.nist.gov";
	public static String offlineSyncBaseUrl = "";
	public static String offlineSyncServiceUrl = "";
	public static int orderControlUpdate = 0;
	public static int orderNumberingMode = 0;
	public static int orderSyncEnabled = 0;
	public static int outLoadMode = 0;
	public static int photoCaptureMode = 0;
	public static int poReferenceDisabled = 0;
	public static int podBackConfirm = 0;
	public static int podPromptMode = 0;
	public static int presoldOrderEnabled = 0;
	public static int previousReturnsEnabled = 0;
	public static int previousTransactionEnabled = 0;
	public static int promoListMode = 0;
	public static int prospectEnabled = 0;
	public static int prospectMenuEnabled = 0;
	public static int reasonMandatory = 0;
	public static int retryCount = 3;
	public static int routeDayOffset = 0;
	public static int routeSequenceMode = 0;
	public static String rt6Url = "http://ns.service.example/";
	public static String s3Endpoint = "";
	public static int screenFlowEnabled = 0;
	public static int showCashDetails = 0;
	public static int showTotalLines = 0;
	public static int showVolumeDiscount = 0;
	public static int signatureCaptureMode = 0;
	public static int signatureMode = 0;
	public static int singleModePayment = 0;
	public static int singlePaymentMode = 0;
	public static int skuCountMode = 0;
	public static int skuDisplayMode = 0;
	public static int soqCheckMode = 0;
	public static int soqMode = 0;
	public static int spoilMode = 0;
	public static int startGeoUpdateMode = 0;
	public static int stockOrderMode = 0;
	public static int stockTakeEnabled = 0;
	public static int stockTakeFlag = 0;
	public static int stockTakeMode = 0;
	public static int stockTakeSetting = 0;
	public static String syncServiceBaseUrl = "";
	public static String syncServiceUrl = "";
	public static int thirdStockTabFlag = 0;
	public static int trackingMode = 0;
	public static int transactionMode = 0;
	public static int unusedA = 0;
	public static int unusedG = 0;
	public static int unusedH = 0;
	public static int unusedI = 0;
	public static int unusedJ = 0;
	public static int unusedK = 0;
	public static int unusedLowerD = 0;
	public static int unusedLowerE = 0;
	public static int unusedLowerH = 0;
	public static int unusedLowerI = 0;
	public static int unusedN = 0;
	public static int vanSpoilsEnabled = 0;
	public static int visitFlowMode = 0;
	public static int volumeDiscountEnabled = 0;
	public static int volumeDiscountMode = 0;

	// Route parameters 279 to 325 that RouteConfig stores here.
	public static int param279 = 0;
	public static int param280 = 0;
	public static int param281 = 0;
	public static int param282 = 0;
	public static int param283 = 0;
	public static int param284 = 0;
	public static int param285 = 0;
	public static int param286 = 0;
	public static int param288 = 0;
	public static int param289 = 0;
	public static int param290 = 0;
	public static int param291 = 0;
	public static int param292 = 0;
	public static int param293 = 0;
	public static int param294 = 0;
	public static int param300 = 0;
	public static int param301 = 0;
	public static int param302 = 0;
	public static int param303 = 0;
	public static int param304 = 0;
	public static int param305 = 0;
	public static int param306 = 0;
	public static int param307 = 0;
	public static int param308 = 0;
	public static int param310 = 0;
	public static int param311 = 0;
	public static int param312 = 0;
	public static int param313 = 0;
	public static int param314 = 0;
	public static int param315 = 0;
	public static int param316 = 0;
	public static int param317 = 0;
	public static int param318 = 0;
	public static int param319 = 0;
	public static int param320 = 0;
	public static int param321 = 0;
	public static int param322 = 0;
	public static int param323 = 0;
	public static int param324 = 0;
	public static int param325 = 0;

	/**
	 * Each typed getter here returns the given default for an absent key. It throws
	 * ClassCastException when the key holds another type, for example an int read with getString.
	 * The single catch then logs the exception, and every later step is skipped, including
	 * setDefaultValues, readSharedPreferences and the deviceId choice. Fields already assigned
	 * keep their new values, and the rest keep their old ones.
	 */
	public static void loadApplicationSettings(Context context) {
		try {
			SharedPreferences preferences = context.getSharedPreferences(
					"AppConfig", Context.MODE_PRIVATE);
			// The BTPRINTERADDRESS read a few steps below overwrites this value, so it is kept
			// only if one of the reads between them throws.
			printerAddress = preferences.getString("BTPRINTERADDR", "");
			scannerAddress = preferences.getString("BTSCANNERADDR", "");
			registerPd24Printer = preferences.getInt("REGISTERLOGOINPD24PRINTER", 0);
			preferences.getLong("LAST_MODIFIED", 0L);
			printerAddress = preferences.getString("BTPRINTERADDRESS", "");
			existingCustomerLimit = preferences.getInt("EXISTINGCUSTOMERLIMIT", 0);
			transactionKey = preferences.getString("TRANSACTIONKEY", "");
			deviceTimeSyncKey = preferences.getString("DEVICETIMESYNCKEY", "");
			authenticationKey = preferences.getString("ENCRYPTEDAUTHENTICATIONKEY", "");
			loadSheetTransactionKey = preferences.getString("LOADSHEETTRANSACTIONKEY", "");
			appTheme = preferences.getInt("APPTHEME", 1);
			autoUploadTransactionKey = preferences.getString("AUTOUPLOADTRANSACTIONKEY", "");
			resetSupportAppDb = preferences.getInt("RESETSUPPORTAPPDB", 0);
			exploreMode = preferences.getInt("EXPLOREMODE", 0);
			appInstanceKey = preferences.getString("APPINSTANCEKEY", "");
			actionButtonTabEnabled = preferences.getInt("ACTIONBUTTONTABENABLED", 0);
			allCustomerStatuses = preferences.getInt("ALLCUSTOMERSTATUSES", 0);
			allowExcessCollection = preferences.getInt("ALLOWEXCESSCOLLECTION", 0);
			allowFutureCheque = preferences.getInt("ALLOWFUTURECHEQUE", 0);
			allowPartialPayment = preferences.getInt("ALLOWPARTIALPAYMENT", 0);
			applyLineHeight = preferences.getInt("APPLYLINEHEIGHT", 0);
			assetSurveyMode = preferences.getInt("ASSETSURVEYMODE", 0);
			autoBackView = preferences.getInt("AUTOBACKVIEW", 0);
			autoCaptureMode = preferences.getInt("AUTOCAPTUREMODE", 0);
			autoEndDay = preferences.getInt("AUTOENDDAY", 0);
			autoFillAmount = preferences.getInt("AUTOFILLAMOUNT", 0);
			autoFillCashAmount = preferences.getInt("AUTOFILLCASHAMOUNT", 0);
			autoNoSale = preferences.getInt("AUTONOSALE", 0);
			autoUploadEnabled = preferences.getInt("AUTOUPLOADENABLED", 0);
			b2bDeliveryMode = preferences.getInt("B2BDELIVERYMODE", 0);
			beatFilterFlag = preferences.getInt("BEATFILTERFLAG", 0);
			beatMode = preferences.getInt("BEATMODE", 0);
			beatNameFormat = preferences.getInt("BEATNAMEFORMAT", 0);
			beatTargetMode = preferences.getInt("BEATTARGETMODE", 0);
			bi300Address = preferences.getString("BI300ADDRESS", "");
			captureCustomerImage = preferences.getInt("CAPTURECUSTOMERIMAGE", 0);
			captureSiganture = preferences.getInt("CAPTURESIGANTURE", 0);
			cashEnabled = preferences.getInt("CASHENABLED", 0);
			csqMode = preferences.getInt("CSQMODE", 0);
			customerFilterMode = preferences.getInt("CUSTOMERFILTERMODE", 0);
			customerListMode = preferences.getInt("CUSTOMERLISTMODE", 0);
			customerStatusMode = preferences.getInt("CUSTOMERSTATUSMODE", 0);
			dbRetryCount = preferences.getInt("DBRETRYCOUNT", 3);
			discountPostingMode = preferences.getInt("DISCOUNTPOSTINGMODE", 0);
			discountTaxPercent = preferences.getInt("DISCOUNTTAXPERCENT", 0);
			displayMode = preferences.getInt("DISPLAYMODE", 0);
			enableDigitalPhoto = preferences.getInt("ENABLEDIGITALPHOTO", 0);
			enableMiddayUpload = preferences.getInt("ENABLEMIDDAYUPLOAD", 0);
			enableMmt = preferences.getInt("ENABLEMMT", 0);
			enableOrderRequest = preferences.getInt("ENABLEORDERREQUEST", 0);
			enablePodUpload = preferences.getInt("ENABLEPODUPLOAD", 0);
			enableStockSync = preferences.getInt("ENABLESTOCKSYNC", 0);
			endRoundMode = preferences.getInt("ENDROUNDMODE", 0);
			fallbackRt6Url = preferences.getString("FALLBACKRT6URL", "http://ns.service.example/");
			footerDisplayMode = preferences.getInt("FOOTERDISPLAYMODE", 0);
			footerLineMode = preferences.getInt("FOOTERLINEMODE", 0);
			geoCodeCaptureMode = preferences.getInt("GEOCODECAPTUREMODE", 0);
			geoCodeMandatory = preferences.getInt("GEOCODEMANDATORY", 0);
			geoFenceCheck = preferences.getInt("GEOFENCECHECK", 0);
			gpsCaptureMode = preferences.getInt("GPSCAPTUREMODE", 0);
			gpsCaptureOnExit = preferences.getInt("GPSCAPTUREONEXIT", 0);
			gpsCaptureRequired = preferences.getInt("GPSCAPTUREREQUIRED", 0);
			gpsPrompt = preferences.getInt("GPSPROMPT", 0);
			hidePoReference = preferences.getInt("HIDEPOREFERENCE", 0);
			historyEnabled = preferences.getInt("HISTORYENABLED", 0);
			includeInactiveCustomers = preferences.getInt("INCLUDEINACTIVECUSTOMERS", 0);
			inclusiveTaxPercent = preferences.getInt("INCLUSIVETAXPERCENT", 0);
			lineCountMode = preferences.getInt("LINECOUNTMODE", 0);
			loadMode = preferences.getInt("LOADMODE", 0);
			loadSheetFlowMode = preferences.getInt("LOADSHEETFLOWMODE", 0);
			merchandizeMenuMode = preferences.getInt("MERCHANDIZEMENUMODE", 0);
			mmtCollectionEnabled = preferences.getInt("MMTCOLLECTIONENABLED", 0);
			mmtEnabled = preferences.getInt("MMTENABLED", 0);
			mmtTabEnabled = preferences.getInt("MMTTABENABLED", 0);
			navigationMode = preferences.getInt("NAVIGATIONMODE", 0);
			noSalesBackConfirm = preferences.getInt("NOSALESBACKCONFIRM", 0);
			notificationMenuEnabled = preferences.getInt("NOTIFICATIONMENUENABLED", 0);
			ntpServer = preferences.getString("NTPSERVER", "time-a.nist.gov");
			offlineSyncBaseUrl = preferences.getString("OFFLINESYNCBASEURL", "");
			offlineSyncServiceUrl = preferences.getString("OFFLINESYNCSERVICEURL", "");
			orderControlUpdate = preferences.getInt("ORDERCONTROLUPDATE", 0);
			orderNumberingMode = preferences.getInt("ORDERNUMBERINGMODE", 0);
			orderSyncEnabled = preferences.getInt("ORDERSYNCENABLED", 0);
			outLoadMode = preferences.getInt("OUTLOADMODE", 0);
			photoCaptureMode = preferences.getInt("PHOTOCAPTUREMODE", 0);
			poReferenceDisabled = preferences.getInt("POREFERENCEDISABLED", 0);
			podBackConfirm = preferences.getInt("PODBACKCONFIRM", 0);
			podPromptMode = preferences.getInt("PODPROMPTMODE", 0);
			presoldOrderEnabled = preferences.getInt("PRESOLDORDERENABLED", 0);
			previousReturnsEnabled = preferences.getInt("PREVIOUSRETURNSENABLED", 0);
			previousTransactionEnabled = preferences.getInt("PREVIOUSTRANSACTIONENABLED", 0);
			promoListMode = preferences.getInt("PROMOLISTMODE", 0);
			prospectEnabled = preferences.getInt("PROSPECTENABLED", 0);
			prospectMenuEnabled = preferences.getInt("PROSPECTMENUENABLED", 0);
			reasonMandatory = preferences.getInt("REASONMANDATORY", 0);
			retryCount = preferences.getInt("RETRYCOUNT", 3);
			routeDayOffset = preferences.getInt("ROUTEDAYOFFSET", 0);
			routeSequenceMode = preferences.getInt("ROUTESEQUENCEMODE", 0);
			rt6Url = preferences.getString("RT6URL", "http://ns.service.example/");
			s3Endpoint = preferences.getString("S3ENDPOINT", "");
			screenFlowEnabled = preferences.getInt("SCREENFLOWENABLED", 0);
			showCashDetails = preferences.getInt("SHOWCASHDETAILS", 0);
			showTotalLines = preferences.getInt("SHOWTOTALLINES", 0);
			showVolumeDiscount = preferences.getInt("SHOWVOLUMEDISCOUNT", 0);
			signatureCaptureMode = preferences.getInt("SIGNATURECAPTUREMODE", 0);
			signatureMode = preferences.getInt("SIGNATUREMODE", 0);
			singleModePayment = preferences.getInt("SINGLEMODEPAYMENT", 0);
			singlePaymentMode = preferences.getInt("SINGLEPAYMENTMODE", 0);
			skuCountMode = preferences.getInt("SKUCOUNTMODE", 0);
			skuDisplayMode = preferences.getInt("SKUDISPLAYMODE", 0);
			soqCheckMode = preferences.getInt("SOQCHECKMODE", 0);
			soqMode = preferences.getInt("SOQMODE", 0);
			spoilMode = preferences.getInt("SPOILMODE", 0);
			startGeoUpdateMode = preferences.getInt("STARTGEOUPDATEMODE", 0);
			stockOrderMode = preferences.getInt("STOCKORDERMODE", 0);
			stockTakeEnabled = preferences.getInt("STOCKTAKEENABLED", 0);
			stockTakeFlag = preferences.getInt("STOCKTAKEFLAG", 0);
			stockTakeMode = preferences.getInt("STOCKTAKEMODE", 0);
			stockTakeSetting = preferences.getInt("STOCKTAKESETTING", 0);
			syncServiceBaseUrl = preferences.getString("SYNCSERVICEBASEURL", "");
			syncServiceUrl = preferences.getString("SYNCSERVICEURL", "");
			thirdStockTabFlag = preferences.getInt("THIRDSTOCKTABFLAG", 0);
			trackingMode = preferences.getInt("TRACKINGMODE", 0);
			transactionMode = preferences.getInt("TRANSACTIONMODE", 0);
			unusedA = preferences.getInt("UNUSEDA", 0);
			unusedG = preferences.getInt("UNUSEDG", 0);
			unusedH = preferences.getInt("UNUSEDH", 0);
			unusedI = preferences.getInt("UNUSEDI", 0);
			unusedJ = preferences.getInt("UNUSEDJ", 0);
			unusedK = preferences.getInt("UNUSEDK", 0);
			unusedLowerD = preferences.getInt("UNUSEDLOWERD", 0);
			unusedLowerE = preferences.getInt("UNUSEDLOWERE", 0);
			unusedLowerH = preferences.getInt("UNUSEDLOWERH", 0);
			unusedLowerI = preferences.getInt("UNUSEDLOWERI", 0);
			unusedN = preferences.getInt("UNUSEDN", 0);
			vanSpoilsEnabled = preferences.getInt("VANSPOILSENABLED", 0);
			visitFlowMode = preferences.getInt("VISITFLOWMODE", 0);
			volumeDiscountEnabled = preferences.getInt("VOLUMEDISCOUNTENABLED", 0);
			volumeDiscountMode = preferences.getInt("VOLUMEDISCOUNTMODE", 0);

			// Must run before readSharedPreferences, which reads WEBSERVICECALLTIMEOUT and
			// ENABLEMULTILOCATION through keys.get. apply has already put 10 and 0 into the
			// in-memory store, so both keys exist when the getAll snapshot is taken.
			setDefaultValues(context);
			// Must come before the deviceId choice below, because this call is what sets
			// enableMultiLocation.
			readSharedPreferences(context);
			/**
			 * Get the device id from shared preference for multi location
			 * device.
			 */
			if (enableMultiLocation != 1)
				deviceId = AppUtils.getDeviceDetails();
			else{
				deviceId = AppUtils.getStringPreference("DEVICEID", context);
			}

		} catch (Exception e) {
			// Reached on any exception above. logMessage writes at level 4, so the entry appears
			// only when FileLogger has a context and logLevel is at least 4.
			FileLogger.logMessage("Exception in loadApplicationSettings :" + e,
					"AppConfig");
		}
	}

	/**
	 * The first five settings use typed getters. The rest go through the getAll map, converted
	 * with toString and parsed where needed, so they load whether they were stored as a String or
	 * an int; saveSettingsArray and setDefaultValues store some of them as ints. The method can be
	 * called on its own to refresh these fields without a full load.
	 */
	public static void readSharedPreferences(Context context) {
		try {
			SharedPreferences sharedPreferences = context.getSharedPreferences(
					"AppConfig", Context.MODE_PRIVATE);
			// Taken once, so writes made to the store after this point are not seen by the reads
			// below.
			Map<String, ?> keys = sharedPreferences.getAll();

			// Passing the field itself as the default keeps its current value when the key is
			// absent.
			AppSettings.language = sharedPreferences.getString("LANGUAGE", language);
			AppSettings.reportEmailId = sharedPreferences.getString("REPORTEMAILID", reportEmailId);
			AppSettings.isMultiDistributor = sharedPreferences.getInt("ISMULTIDISTRIBUTOR", isMultiDistributor);
			AppSettings.autoEmail = sharedPreferences.getInt("AUTOEMAIL", autoEmail);
			AppSettings.defaultUom = sharedPreferences.getString("DEFAULTUOM", defaultUom);

			// keys.get returns null for an absent key, so toString throws and the catch skips
			// every later assignment. For example, before saveSettingsArray has stored
			// WEBSERVICEURL, the fields sqlConnectionName, appConfigVersion, forceScreenSize,
			// webServiceCallTimeout, printerAddress and enableMultiLocation all keep their current
			// values.
			AppSettings.webServiceUrl = keys.get("WEBSERVICEURL").toString();
			AppSettings.sqlConnectionName = keys.get("SQLCONNECTIONNAME")
					.toString();
			AppSettings.appConfigVersion = keys.get("APPCONFIGVERSION")
					.toString();
			// An empty stored string becomes "0" and then 0, and "2" gives 2. A value that is not
			// a number, such as "abc", throws NumberFormatException and ends the method here.
			AppSettings.forceScreenSize = Integer.valueOf(keys.get("FORCESCREENSIZE").toString().isEmpty() ?  "0"
					: keys.get("FORCESCREENSIZE").toString());
			// Integer.valueOf is unboxed into the int field. With the 10 stored by
			// setDefaultValues, this gives 10.
			AppSettings.webServiceCallTimeout = Integer.valueOf(keys.get(
					"WEBSERVICECALLTIMEOUT").toString());
			AppSettings.printerAddress = keys.get("BTPRINTERADDRESS")
					.toString();
			AppSettings.enableMultiLocation = Integer.valueOf(keys.get(
					"ENABLEMULTILOCATION").toString());

		} catch (Exception e) {
			// Only the exception message is logged, so the entry does not say which key stopped
			// the reads.
			FileLogger.logMessage("Exception in readSharedPreferences :"
					+ e.getMessage(), "AppConfig");
		}
	}

	/**
	 * Writes one int to the store without touching any static field. For example,
	 * saveInt("EXPLOREMODE", 1, context) leaves exploreMode unchanged until the next
	 * loadApplicationSettings. apply updates the in-memory store at once and writes to disk in the
	 * background. Nothing here catches errors, so they reach the caller.
	 */
	public static void saveInt(String key, int value, Context context){
		SharedPreferences preferences = context.getSharedPreferences(
				"AppConfig", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = preferences.edit();
		edit.putInt(key, value);
		edit.apply();
	}

	/**
	 * Stores a Bluetooth address and mirrors it into a field: true selects BTPRINTERADDRESS and
	 * printerAddress, and false selects BTSCANNERADDR and scannerAddress. The field is assigned
	 * only after apply returns, so an exception before that point leaves the field as it was.
	 */
	public static void saveBtAddress(String btAddress, Context context,
			boolean isPairedDevice) {

		// Key for a device that is not paired; it is swapped below for a paired one.
		String prefKey = "BTSCANNERADDR";
		try {

			if (isPairedDevice) {
				prefKey = "BTPRINTERADDRESS";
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
	 * Applies each entry to its field, then writes all ten of these fields plus appTheme back in
	 * one edit, whether or not the array mentioned them, and returns true once apply is called. An
	 * empty array rewrites the current values and returns true. Unknown keys are ignored, and a
	 * repeated key keeps its last value. A null array, a null key (a switch on a null String
	 * throws) or a bad number returns false. Fields set by earlier entries then stay changed in
	 * memory, but nothing is written.
	 */
	public static boolean saveSettingsArray(ConfigEntry[] configEntries,
			Context context) {

		boolean isDataSaved = false;

		try {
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
						// parseInt accepts only an optional sign and digits, so "1" gives 1, while
						// "" or "yes" throws and aborts the whole save.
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

			// Reached only when every entry was applied without an exception.
			SharedPreferences preferences = context.getSharedPreferences(
					"AppConfig", Context.MODE_PRIVATE);
			SharedPreferences.Editor edit = preferences.edit();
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
			// No entry key sets appTheme, so this always stores its current in-memory value.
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
	 * Writes WEBSERVICECALLTIMEOUT as 10 and ENABLEMULTILOCATION as 0 on every call, replacing
	 * whatever was stored, and returns true once apply has been called. loadApplicationSettings
	 * calls it right before readSharedPreferences, so these two stored values are reset on every
	 * load.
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
