/*
 * Holds one location's configuration in public static fields and loads it from the local database.
 * The rest of the app reads these fields through static getters. Building an instance with a
 * Context resets every field to a default. loadLocationDetails then reads the tenant and location
 * row from a join, looks up the base currency code and calls loadParameters. loadParameters walks
 * ID/value rows and assigns each recognised ID to one field, sometimes after a unit conversion,
 * and for a few IDs also writes AppSettings, Flags or the "AppConfig" shared preferences. Because
 * the state is static, all callers share it, and a later load overwrites only the fields its rows
 * name.
 */
package app.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;

import com.evdenor.xnapppresales.common.XnappPreSalesMain;

import app.util.AppConstants;
import app.util.AppSettings;
import app.util.AppUtils;
import app.util.FileLogger;
import app.util.Flags;

import java.util.Map;

/**
 * Every value lives in a static field, so the class works as one process-wide store. An instance
 * only carries the Context and application object that the load methods need. Creating one with
 * the Context constructor resets the shared values for every reader in the process, not just for
 * the code that built it.
 */
public class LocationConfig {

    /**
     * Application object taken from getApplicationContext(); its dataService runs every query in
     * this class. The Context constructor sets it, and each loadParameters call sets it again from
     * its own argument. After the no-arg constructor it stays null until loadParameters runs.
     */
    public XnappPreSalesMain preSales;
    /**
     * Kept by the Context constructor so that loadLocationDetails can hand it to loadParameters.
     * The no-arg constructor leaves it null, so loadLocationDetails needs an instance built with a
     * Context.
     */
    public Context context;
    /**
     * Filled by loadLocationDetails from the TenantID column through
     * AppUtils.convertStringToInteger, and put back to 0 by the constructor. As with every static
     * here, one assignment is seen by all code in the process at once.
     */
    public static int tenantId;
    /**
     * Read straight from TenantCode without COALESCE, so a NULL column leaves null here.
     * getClientCode, getClientName and getCompanyCode all return this same value.
     */
    public static String tenantCode;
    public static int locationId;
    /**
     * LocationCode is not wrapped in COALESCE, so this can be null after a load. getBranchCode and
     * getDistributorCode return it unchanged.
     */
    public static String locationCode;
    /**
     * Read without COALESCE, so null is possible after a load. Seven aliases, from getCompanyName
     * to getTradeName, return this same value besides getLocationName.
     */
    public static String locationName;
    /**
     * The query wraps Address in COALESCE, so after a row is found this is empty rather than null.
     * getAddress and four more aliases down to getCompanyAddressLine1 return it.
     */
    public static String locationAddress;
    /**
     * Coalesced to an empty string like the other address parts. getAddressLine2, getAddress2,
     * getCompanyAddress2, getLocationAddressLine2 and getLocationCity all return it.
     */
    public static String city;
    public static String state;
    /**
     * Coalesced in the query. getAddressLine4, getLocationAddressLine4 and getLocationCountry
     * return it.
     */
    public static String country;
    /**
     * Coalesced in the query. getAddressLine5, getPostcode and getPostalCode return it besides
     * getZip.
     */
    public static String zip;
    /**
     * Coalesced in the query. Seven aliases, from getPhoneNumber to getCellPhone, return it
     * besides getPhone, so a change here reaches every one of them.
     */
    public static String phone;
    /**
     * Coalesced in the query. getLocationContact returns this value as well as getEmail.
     */
    public static String email;
    /**
     * The query's COALESCE turns a NULL BaseCurrencyID into 0 before
     * AppUtils.convertStringToInteger sees it. loadBaseCurrencyCode joins on the table column, not
     * on this field, so setting this field by hand does not change the code it finds.
     */
    public static int baseCurrencyId;
    /**
     * The constructor does not reset this field. It is null until loadBaseCurrencyCode finds a
     * matching currency row, and it keeps an older code when a later lookup finds none.
     * getCurrencyLabel returns it too, so that can be null as well.
     */
    public static String baseCurrencyCode;
    /**
     * Filled from parameter row 536 with getInt and reset to 0 by the constructor; getParam536
     * returns it.
     */
    public static int param536;
    /**
     * The byte fields in this run get their row value through a (byte) cast of getInt, so only the
     * low eight bits survive. A stored 200 becomes -56 and a stored 300 becomes 44, with no error.
     */
    public static byte param1;
    public static byte param2;
    public static byte param3;
    /**
     * Text from row 4 taken without any parsing. The constructor's default is the placeholder date
     * 1900-01-01. getLocationDate, getCurrentDateString and getWeekStartDate all return this same
     * string.
     */
    public static String param4;
    public static byte param11;
    public static int param12;
    /**
     * Read with getDouble from row 13, so fractions survive. getTaxRate, getTaxPercent and
     * getTaxPercentage are three more names for it.
     */
    public static double param13;
    /**
     * Read with getDouble from row 14 and reset to 0.0 by the constructor.
     */
    public static double param14;
    public static byte param17;
    public static int param18;
    public static int param20;
    public static byte param25;
    public static byte param37;
    public static byte param43;
    public static byte param46;
    public static byte param47;
    public static byte param48;

    public static String unmappedText;

    /**
     * Rows 81 to 89 fill param81 to param89 in order. getParam81To89 maps index 1 to this field
     * and index 9 to param89, and getLabel and getLabelByIndex go through it.
     */
    public static String param81;
    public static String param82;
    public static String param83;
    public static String param84;
    public static String param85;
    public static String param86;
    public static String param87;
    public static String param88;
    public static String param89;

    /**
     * Rows 91 to 99 fill param91 to param99. getParam91To99 picks one by index from 1 to 9.
     * Several label aliases, from getLabel1 to getCategory5Label, read single members directly.
     */
    public static String param91;
    public static String param92;
    public static String param93;
    public static String param94;
    public static String param95;
    public static String param96;
    public static String param97;
    public static String param98;
    public static String param99;

    /**
     * Read from TradeIDNumber in the location query without COALESCE. Nine aliases, from
     * getTinNumber to getLocationTaxNumber, return it besides getTradeIdNumberDb.
     */
    public static String tradeIdNumberDb;
    public static int param537;
    public static String param539;

    /**
     * Starts at AppConstants.DEFAULT_PARAM1021 after the constructor and is replaced by row 1021
     * when present. getLanguageCode and getLocaleCode return it.
     */
    public static String param1021;
    /**
     * Read from the location row's Fax column without COALESCE. getLocationFax and getFaxNumber
     * return it.
     */
    public static String fax;
    public static int param540;
    /**
     * Holds milliseconds, because row 1027 is multiplied by 60000 in int arithmetic.
     * getMqConfirmTimeout and getChatConfirmTimeout return it.
     */
    public static int param1027;
    /**
     * From the location row's ReferenceCode without COALESCE. getCompanyRegNo and
     * getLocationCompanyRegNo return it.
     */
    public static String referenceCode;
    /**
     * The constructor sets 24 and row 1031 replaces it. getEodCutoffTime, getEodSyncThreshold and
     * getEodTime all return this one value.
     */
    public static int param1031;
    public static int param542;
    public static int param544;
    public static String param1033;
    public static String param1034;
    public static String param1035;
    public static int param1036;
    public static String param1037;
    public static String param1038;
    public static int param545;
    public static int param546;
    public static String param547;
    public static int param548;
    public static int param549;
    public static int param550;
    public static int param551;
    public static int param552;
    public static int param553;
    public static int param556;
    public static String param555;
    public static int param554;
    public static int param557;
    public static int param558;
    public static int param559;
    public static int param560;
    public static int param561;
    public static int param562;
    public static int param563;
    public static int param564;
    public static String param567;
    public static int param566;
    public static int param568;
    /**
     * Text amounts, not numbers. The constructor sets twelve entries and row 1039 replaces the
     * whole array with its comma-split value. getDenominationValues parses the entries only when
     * the base currency format does not match the large-denomination format.
     */
    public static String[] denominations;
    public static int param569;
    public static int param570;
    public static int param571;
    public static int param572;
    public static int param573;
    public static int param574;
    public static int param578;
    public static String param580;
    public static int param584;
    /**
     * Besides storing row 583, loadParameters uses it to set Flags.defaultLevel. Resetting this
     * field in the constructor does not reset Flags.defaultLevel.
     */
    public static int param583;
    public static String param582;
    public static int param585;
    public static int param588;
    public static int param589;
    public static int param591;
    public static int param543;
    public static int param601;
    public static String param602;
    public static int param603;
    public static int param620;
    public static int param622;
    /**
     * The constructor does not reset this field, so it is Java's default 0 until row 632 is
     * loaded. After that it keeps the loaded value across later constructions.
     */
    public static int param632;
    public static int param637;
    public static int param1042;
    public static String param1045;
    public static String param1046;
    public static String param643;
    public static int param645;
    /**
     * Not reset by the constructor: 0 before the first row 646, then whatever the last load with
     * that row set.
     */
    public static int param646;
    public static String param50;
    /**
     * param51 to param54 come from rows 51 to 54. The constructor defaults are 1, 2, 1 and 2. Each
     * has a long list of alias getters near the end.
     */
    public static int param51;
    public static int param52;
    public static int param53;
    public static int param54;
    public static int param55;
    public static String param56;
    public static String param57;
    public static int param58;
    /**
     * Milliseconds: row 59 holds minutes and is multiplied by 60000 while still an int.
     * getOrderSyncInterval returns this field.
     */
    public static int param59;
    public static int param60;
    public static String param1003;
    public static String param1004;
    public static String param1006;
    public static String param1007;
    public static String param1008;
    public static String param1010;
    public static int param1011;
    public static String param1012;
    public static String param1013;
    public static String param1014;
    /**
     * Milliseconds: row 1016 holds minutes, read with getLong and multiplied by 60000L.
     * getRetryDelay and getRetryInterval return it.
     */
    public static long param1016;
    public static int param1017;
    /**
     * Milliseconds: row 1018 holds seconds, read with getLong and multiplied by 1000L.
     * getOfflineWindowMs and getSyncIntervalMillis return it.
     */
    public static long param1018;
    public static int param1019;
    public static int param1020;
    public static String param1023;
    /**
     * Declared long, but row 1025 is read with getInt, so it never holds more than an int can. The
     * default is 1500; getClickIntervalMs returns it.
     */
    public static long param1025;
    public static String param1026;
    /**
     * Read with getFloat from row 501. The constructor default is 2.5F, and getExtraChargePercent
     * returns it.
     */
    public static float param501;
    /**
     * Row 502's text. getDenominationValues compares it with
     * AppConstants.LARGE_DENOMINATION_CURRENCY_FORMAT to choose between the fixed large list and
     * the parsed denominations.
     */
    public static String baseCurrencyFormat;
    public static int param503;
    public static int param504;
    public static int param505;
    /**
     * Declared long but filled by getInt from row 506. The default is 300, and getGpsTolerance
     * returns it.
     */
    public static long param506;
    public static int param507;
    public static int param508;
    public static int param509;
    public static int param510;
    public static int param511;
    public static int param512;
    public static int param513;
    public static int param514;
    public static int param515;
    public static int param516;
    public static int param517;
    public static int param518;
    public static int param519;
    public static int param520;
    /**
     * loadParameters stores row 520 here but forces it to 0 when RouteControl.getRouteType()
     * returns 6 during that load.
     */
    public static int param521;
    public static int param523;
    public static int param524;
    public static int param525;
    public static int param526;
    public static int param527;
    public static int param528;
    public static int param529;
    /**
     * Read with getFloat from row 530 and returned by getDiscountRate.
     */
    public static float param530;
    public static int param531;
    public static int param532;
    public static int param533;
    public static int param534;
    public static int param647;
    public static String param650;
    /**
     * Read with getLong from row 655, so unlike param506 it can exceed the int range. Default 500;
     * returned by getGeoDistanceLimit, getGpsMismatchDistance and getGeoRadius.
     */
    public static long param655;
    public static int param656;
    /**
     * Filled by row 676. The field name carries no number, so that ID is the link to its source.
     */
    public static int locationLimit;
    /**
     * The initializer sets 1800 and row 1030 replaces it. The constructor never resets it, so a
     * loaded value outlives new instances.
     */
    public static int referenceLimit=1800;
    /**
     * The initializer sets 50.00 and row 1029 replaces it through getDouble. The constructor does
     * not reset it, and getSearchRadius returns it.
     */
    public static double param1029=50.00;
    /**
     * The initializer sets 20 and row 1028 replaces it. It is not reset by the constructor.
     */
    public static int param1028=20;
    public static int param692;
    public static int param698;
    /**
     * Not reset by the constructor, so it holds 0 or the value from the last load that had row
     * 721.
     */
    public static int param721;
    public static int param722;
    public static int param723;
    public static int param724;
    /**
     * Not reset by the constructor: 0 before any row 733, then the last loaded value.
     */
    public static int param733;
    public static int param635;
    public static int param748;
    public static int param749;
    public static String param752;
    public static int param756;
    public static int param768;
    /**
     * Both come from the location row, SalesTaxNumber and ExciseTaxNumber, with no COALESCE. Seven
     * aliases, including S1, return the first, and S0 returns the second.
     */
    public static String salesTaxNumber, exciseTaxNumber;
    public static String param1072;

    /**
     * Values the screens read by name that none of the fields above holds. Each is loaded by
     * loadParameters like the others; the code names no ParameterID for them, so they take IDs
     * from 2001 up in this order, and keep these defaults until a row sets them.
     */
    public static int sequenceLength;
    public static int hierarchyMode;
    public static int filterMode;
    public static int numberingMode;
    public static int locationType;
    public static int locationMode;
    public static int uomMode;
    public static int autoUomMode;
    public static int uomRoundMode;
    public static int uomFilter;
    public static int taxMode;
    public static int taxInclusive;
    public static int taxFlag;
    public static int fixedTaxRate;
    public static int taxRoundingMode;
    public static int promoTaxMode;
    public static int exciseTaxMode;
    /**
     * Like every String field in this block, read with getString, so a row whose value is NULL
     * leaves null here instead of the constructor's empty string.
     */
    public static String taxType;
    public static int pricingMode;
    public static String priceType;
    public static int priceOverrideMode;
    public static int unitPriceMode;
    public static int weightMode;
    public static int volumeMode;
    public static int volumeTolerancePercent;
    /**
     * One of only four double fields in this block, read with getDouble from row 2026 so that
     * fractions survive. The int fields beside it go through getInt.
     */
    public static double capacityFactor;
    public static int demandMode;
    public static int quantityMode;
    public static int decimalMode;
    public static int roundingMode;
    public static int roundingDigits;
    public static int amountMode;
    public static int displayFormat;
    public static int itemCodeMode;
    public static int descriptionMode;
    public static int sortMode;
    public static int orderMode;
    public static int orderType;
    public static int invoiceMode;
    public static int actOrdMode;
    public static int salesMode;
    public static int poReferenceMode;
    public static int preOrderFlag;
    public static String preOrderRef;
    public static int presoldOrderPrefix;
    public static int documentMode;
    public static int documentShareEnabled;
    public static int draftMode;
    public static int minLinesMode;
    public static int otherItemsMode;
    public static int zeroQtyMode;
    public static int freeQtyMode;
    public static int promoMode;
    /**
     * Read with getDouble from row 2054 and returned by getPromoPercent.
     */
    public static double promoPercent;
    public static int promoCheckMode;
    public static int quotaMode;
    public static int quotaAlertThreshold;
    public static int promotionQuotaSyncFlag;
    public static int layoutVariant;
    /**
     * Read with getDouble from row 2060. getHeaderDiscountPercent, getHeaderDiscountRate and
     * getCashDiscountRate all return it.
     */
    public static double headerDiscountPercent;
    public static int multiCurrencyMode;
    public static int paymentTypeMode;
    public static String chequeNoFormat;
    public static int chequeDateLimit;
    public static int currentDateChequeAllowed;
    public static int chequeDayCount;
    public static int ageingStart;
    public static int ageingLimit;
    public static int stockMode;
    public static int warehouseStockMode;
    public static int expiryDays;
    public static int batchMode;
    public static int soqMode;
    /**
     * Read with getDouble from row 2074 and returned by getSuggestedQtyFactor.
     */
    public static double suggestedQtyFactor;
    public static int suggestedSalesEnabled;
    public static int achievementMode;
    public static int targetDisplayMode;
    public static int zeroTargetFilter;
    public static int thresholdMode;
    public static int perfectStoreMode;
    public static int normsMode;
    public static int assortmentMode;
    public static int showRsp;
    public static int showDetails;
    public static int loadLimitType;
    public static int loadRequestPrintFormat;
    public static int itemMergeFlag;
    public static int autoLoadSheetCount;
    public static int pdfMode;
    public static int qrCodeMode;
    public static int eInvoiceMode;
    public static String eInvoicePrefix;
    public static String documentPrefix;
    public static String invoiceSuffix;
    public static String printOptions;
    public static String headerStyle;
    public static String fontName;
    public static String printerSerial;
    public static String features;
    public static String reportEmailSetting;
    public static int divisionFilterEnabled;
    public static String divisionCode;
    public static String tradeIdFormat;
    public static String taxPayerName;
    public static String playStoreAppId;
    /**
     * getLogEnabled, getVisitLogFlag, getLogVisitMode, getActivityLoadTracking and getTrackingMode
     * all return this field.
     */
    public static int logEnabled;
    public static int longClickVisitMode;
    public static int geoCodeMode;
    public static int surveyMode;
    public static int customerProfileMode;
    public static int orderHistorySource;
    public static int returnMode;
    public static int pendingOrderCount;
    public static int lockMode;
    public static int authKeyRequired;
    public static int chatMode;
    public static String attachmentTag;
    public static String broadcastRecipient;
    public static int s3UploadMode;
    public static String fileBucket;
    public static String imageBucket;
    public static String s3Region;
    public static String s3AccessKey;
    public static String s3SecretKey;
    public static String syncNamespace;
    public static String sqlConnectionName;
    public static String smartCompanyCode;
    public static String smartOnlineSyncUrl;
    public static String smartOfflineSyncUrl;
    public static String drSyncUrl;
    public static String deviceSessionInfo;
    public static int lagTime;
    public static int minimumStorage;
    public static int batteryThreshold;
    public static int locationTimestamp;
    public static String logFileTag;
    public static int weekCalculationMode;
    public static int pricingUnitMode;
    public static int priceListCalcId;
    public static String priceListCalcName;
    public static String reportCode;
    public static String clientFormat;
    public static int productInfoEnabled;
    /**
     * Filled from row 2144 and returned by the static method I0(), which shares its name. Java
     * keeps field and method names in separate namespaces, so both exist side by side.
     */
    public static int I0;
    public static int autoClear;
    public static int categoryMode;
    public static int itemTypeFilter;
    public static int multiLocationMode;
    public static int showPreSoldCustomersOnly;
    public static int balanceCheckEnabled;
    public static int loyaltyEnabled;
    public static int singleItemMode;
    public static int fileSyncInterval;
    public static int hideSelectAll;
    public static int taxLabelMode;
    public static int uiLockFlag;
    public static int syncLockFlag;
    public static int networkLockFlag;
    public static int hideSyncMenuFlag;
    public static int syncStatusEnabled;
    public static int dbUpdateSetting;
    public static int unconfirmedOrderCount;
    public static int pendingQuantity;
    public static int checkPermissionFlag;
    public static int passwordExpiryFlag;
    public static int mediaAlertMode;
    public static int currencyOnReceipt;
    public static int routeCustomerSelectionMode;
    public static int customerSegmentMode;
    public static int orderHistoryMode;
    public static int addressDisplayMode;
    public static int categoryLookupMode;
    public static int codeDisplayMode;
    public static int selectionMode;
    public static int summaryMode;
    public static int documentType;
    public static int dateFormatType;
    public static int defaultQuantityFlag;
    public static int amountRoundingMode;
    public static int thresholdAnalysisMode;
    public static int lineValueMode;
    public static int barcodeMatchMode;
    public static int channelType;
    public static int confirmOrderPrompt;
    public static int itemPriceFilter;
    public static int unfulfilledMode;
    public static int customerSalesHistoryFlag;
    public static int iqMode;
    public static int targetDisplayType;
    public static int timeUsedType;
    public static int dashboardExpandMode;
    public static int itemExpandMode;
    public static int groupMode;
    public static int invoiceTakenFilter;
    public static int moqMode;
    public static int billColumnsFlag;
    public static int dozenMode;
    public static int loadSheetLayout;
    public static int vanStockPrintMode;
    public static int endStockPrinterType;
    public static int collectionPrintFormat;
    public static int collectionInvoicePrintFlag;
    public static String formatStyle;
    public static int varianceRemarksEnabled;
    public static int customerLongClickMode;
    public static int urlShorteningMode;
    public static int filterToggleHidden;
    public static int subHierarchyMode;
    public static int advanceFilterFlag;
    public static int unselectedItemsFilter;
    public static int heldOrderSchemeMode;
    public static int reportItemSource;
    public static int reportUomExpansion;
    public static int uomUploadFlag;
    public static int uomDiscountBasis;
    public static int smallKeypadFlag;
    public static int orderStockTakeFlag;
    public static int netInvoiceLabelMode;
    public static int billingMode;
    public static int lineCountMode;
    public static int tierQuantityMode;
    public static int discountListMode;
    public static int summaryDiscountMode;
    public static int avgSalesFlag;
    public static int remTargetFlag;
    public static int unservicedQtyFlag;
    public static int inclTaxLpatFlag;
    public static int costDiffFlag;
    public static int volumeCategoryFlag;
    public static int summarySubmitMode;
    /**
     * The last field in the block, filled by row 2231; isProductGroupPricingEnabled returns it.
     */
    public static int productGroupPricing;

    /**
     * Leaves context and preSales null and touches no static, so the shared values keep whatever
     * they last held. Of the load methods, only loadParameters, which sets preSales from its own
     * argument, can run on such an instance.
     */
    public LocationConfig() {}

    /**
     * Resets the shared configuration before a load. Every loaded static gets a fixed value here
     * except baseCurrencyCode, param632, param646, param721, param733, param1028, param1029 and
     * referenceLimit. The last three keep their declared initializers or loaded values, and the
     * rest keep Java defaults until their rows arrive. AppSettings.language, AppSettings.appTheme
     * and Flags.defaultLevel are left unchanged.
     */
    public LocationConfig(Context context) {
        this.context = context;
        // The cast throws ClassCastException if the application object is of another class. It
        // sits outside any try, so construction fails rather than logging.
        preSales = (XnappPreSalesMain) context.getApplicationContext();
        // The resets below replace values the last load left. A second instance created while
        // screens read the statics blanks those values until a new load runs.
        tenantId = 0;
        tenantCode = "";
        locationId = 0;
        locationCode = "";
        locationName = "";
        locationAddress = "";
        city = "";
        state = "";
        country = "";
        zip = "";
        phone = "";
        email = "";
        baseCurrencyId = 0;
        param536 = 0;
        param1 = 0;
        param2 = 0;
        param3 = 0;
        // A placeholder date string, kept until row 4 supplies text.
        param4 = "1900-01-01";
        param11 = 0;
        param12 = 0;
        param13 = 0.0;
        param14 = 0.0;
        param17 = 0;
        param18 = 0;
        param20 = 0;
        param25 = 0;
        param37 = 0;
        param43 = 0;
        param46 = 0;
        param47 = 0;
        param48 = 0;
        unmappedText = "";
        param81 = "";
        param82 = "";
        param83 = "";
        param84 = "";
        param85 = "";
        param86 = "";
        param87 = "";
        param88 = "";
        param89 = "";
        param91 = "";
        param92 = "";
        param93 = "";
        param94 = "";
        param95 = "";
        param96 = "";
        param97 = "";
        param98 = "";
        param99 = "";
        tradeIdNumberDb = "";
        param537 = 0;
        param539 = "";
        salesTaxNumber = "";
        fax = "";
        param540 = 1;
        param1027 = 0;
        referenceCode = "";
        // The only non-zero default among the nearby ints, apart from the 1 values of param540,
        // param552 and param568.
        param1031 = 24;
        param542 = 0;
        param544 = 0;
        param1033 = "";
        param1034 = "";
        param1035 = "";
        param1036 = 0;
        param1037 = "";
        param1038 = "";
        param545 = 0;
        param546 = 0;
        param547 = "";
        param548 = 0;
        param549 = 0;
        param550 = 0;
        param551 = 0;
        param552 = 1;
        param553 = 0;
        param556 = 0;
        param555 = "";
        param554 = 0;
        param557 = 0;
        param559 = 0;
        param558 = 0;
        param560 = 0;
        param561 = 0;
        param562 = 0;
        param563 = 0;
        param564 = 0;
        param567 = "";
        param566 = 0;
        param568 = 1;
        // A new array each time, so the result of an earlier row 1039 split is dropped. Its twelve
        // entries parse to the same numbers that getDenominationValues uses as its fallback list.
        denominations = new String[]{"2000","1000","500","200","100","50","20","10","5","1","0.50","0.25"};
        param569 = 0;
        param570 = 0;
        exciseTaxNumber = "";
        param571 = 0;
        param572 = 0;
        param573 = 0;
        param574 = 0;
        param578 = 0;
        param580 = "Sales";
        param584 = 0;
        param583 = 0;
        param582 = "100";
        param585 = 0;
        param588 = 0;
        param589 = 0;
        param591 = 1;
        param543 = 0;
        param601 = 0;
        param602 = "";
        param603 = 0;
        param620 = 0;
        param622 = 0;
        param637 = 0;
        param1042 = 0;
        param1045 = "";
        param1046 = "";
        param643 = "";
        param645 = 0;
        param50 = "";
        param51 = 1;
        param52 = 2;
        param53 = 1;
        param54 = 2;
        param55 = 0;
        param56 = "";
        param57 = "";
        param58 = 0;
        param59 = 0;
        param60 = 0;
        param1003 = "";
        param1004 = "";
        param1006 = "";
        param1007 = "xnapproute";
        param1008 = "exchxnapp";
        param1010 = "ws.host.example";
        param1011 = 5672;
        param1012 = "position";
        param1013 = "xnapproute";
        param1014 = "";
        param1016 = 0L;
        param1017 = 0;
        param1018 = 0L;
        param1019 = 7;
        param1020 = 10;
        // The default is taken from AppConstants, so changing that constant changes what
        // getLanguageCode returns until row 1021 is loaded.
        param1021 = AppConstants.DEFAULT_PARAM1021;
        param1023 = "English";
        param1025 = 1500L;
        param1026 = "UK";
        param501 = 2.5F;
        baseCurrencyFormat = "";
        param503 = 0;
        param504 = 30;
        param505 = 10;
        param506 = 300L;
        param507 = 0;
        param508 = 1;
        param509 = 0;
        param510 = 0;
        param511 = 0;
        param512 = 1;
        param513 = 1;
        param514 = 1;
        param515 = 0;
        param516 = 0;
        param517 = 1;
        param518 = 0;
        param519 = 0;
        param520 = 0;
        param521 = 0;
        param523 = 0;
        param524 = 0;
        param525 = 0;
        param526 = 0;
        param527 = 0;
        param528 = 0;
        param529 = 0;
        param530 = 0.0F;
        param531 = 0;
        param532 = 0;
        param533 = 1;
        param534 = 0;
        param647 = 0;
        param650 = "";
        param655 = 500L;
        param656 = 0;
        // Row 676, not a row with a matching number, replaces this.
        locationLimit = 0;
        param692 = 0;
        param698 = 1;
        param722 = 0;
        param723 = 0;
        param724 = 0;
        param635 = 0;
        param748 = 1;
        param749 = 0;
        param752 = "";
        param756 = 0;
        param768 = 0;
        param1072 = "";
        // The only field in the block below the javadoc that starts at a non-zero value.
        // getSequenceLength and getDecimalPlaces both return 2 until row 2001 says otherwise.
        sequenceLength = 2;
        hierarchyMode = 0;
        filterMode = 0;
        numberingMode = 0;
        locationType = 0;
        locationMode = 0;
        uomMode = 0;
        autoUomMode = 0;
        uomRoundMode = 0;
        uomFilter = 0;
        taxMode = 0;
        taxInclusive = 0;
        taxFlag = 0;
        fixedTaxRate = 0;
        taxRoundingMode = 0;
        promoTaxMode = 0;
        exciseTaxMode = 0;
        taxType = "";
        pricingMode = 0;
        priceType = "";
        priceOverrideMode = 0;
        unitPriceMode = 0;
        weightMode = 0;
        volumeMode = 0;
        volumeTolerancePercent = 0;
        capacityFactor = 0.0;
        demandMode = 0;
        quantityMode = 0;
        decimalMode = 0;
        roundingMode = 0;
        roundingDigits = 0;
        amountMode = 0;
        displayFormat = 0;
        itemCodeMode = 0;
        descriptionMode = 0;
        sortMode = 0;
        orderMode = 0;
        orderType = 0;
        invoiceMode = 0;
        actOrdMode = 0;
        salesMode = 0;
        poReferenceMode = 0;
        preOrderFlag = 0;
        preOrderRef = "";
        presoldOrderPrefix = 0;
        documentMode = 0;
        documentShareEnabled = 0;
        draftMode = 0;
        minLinesMode = 0;
        otherItemsMode = 0;
        zeroQtyMode = 0;
        freeQtyMode = 0;
        promoMode = 0;
        promoPercent = 0.0;
        promoCheckMode = 0;
        quotaMode = 0;
        quotaAlertThreshold = 0;
        promotionQuotaSyncFlag = 0;
        layoutVariant = 0;
        headerDiscountPercent = 0.0;
        multiCurrencyMode = 0;
        paymentTypeMode = 0;
        chequeNoFormat = "";
        chequeDateLimit = 0;
        currentDateChequeAllowed = 0;
        chequeDayCount = 0;
        ageingStart = 0;
        ageingLimit = 0;
        stockMode = 0;
        warehouseStockMode = 0;
        expiryDays = 0;
        batchMode = 0;
        soqMode = 0;
        suggestedQtyFactor = 0.0;
        suggestedSalesEnabled = 0;
        achievementMode = 0;
        targetDisplayMode = 0;
        zeroTargetFilter = 0;
        thresholdMode = 0;
        perfectStoreMode = 0;
        normsMode = 0;
        assortmentMode = 0;
        showRsp = 0;
        showDetails = 0;
        loadLimitType = 0;
        loadRequestPrintFormat = 0;
        itemMergeFlag = 0;
        autoLoadSheetCount = 0;
        pdfMode = 0;
        qrCodeMode = 0;
        eInvoiceMode = 0;
        eInvoicePrefix = "";
        documentPrefix = "";
        invoiceSuffix = "";
        printOptions = "";
        headerStyle = "";
        fontName = "";
        printerSerial = "";
        features = "";
        reportEmailSetting = "";
        divisionFilterEnabled = 0;
        divisionCode = "";
        tradeIdFormat = "";
        taxPayerName = "";
        playStoreAppId = "";
        logEnabled = 0;
        longClickVisitMode = 0;
        geoCodeMode = 0;
        surveyMode = 0;
        customerProfileMode = 0;
        orderHistorySource = 0;
        returnMode = 0;
        pendingOrderCount = 0;
        lockMode = 0;
        authKeyRequired = 0;
        chatMode = 0;
        attachmentTag = "";
        broadcastRecipient = "";
        s3UploadMode = 0;
        fileBucket = "";
        imageBucket = "";
        s3Region = "";
        s3AccessKey = "";
        s3SecretKey = "";
        syncNamespace = "";
        sqlConnectionName = "";
        smartCompanyCode = "";
        smartOnlineSyncUrl = "";
        smartOfflineSyncUrl = "";
        drSyncUrl = "";
        deviceSessionInfo = "";
        lagTime = 0;
        minimumStorage = 0;
        batteryThreshold = 0;
        locationTimestamp = 0;
        logFileTag = "";
        weekCalculationMode = 0;
        pricingUnitMode = 0;
        priceListCalcId = 0;
        priceListCalcName = "";
        reportCode = "";
        clientFormat = "";
        productInfoEnabled = 0;
        I0 = 0;
        autoClear = 0;
        categoryMode = 0;
        itemTypeFilter = 0;
        multiLocationMode = 0;
        showPreSoldCustomersOnly = 0;
        balanceCheckEnabled = 0;
        loyaltyEnabled = 0;
        singleItemMode = 0;
        fileSyncInterval = 0;
        hideSelectAll = 0;
        taxLabelMode = 0;
        uiLockFlag = 0;
        syncLockFlag = 0;
        networkLockFlag = 0;
        hideSyncMenuFlag = 0;
        syncStatusEnabled = 0;
        dbUpdateSetting = 0;
        unconfirmedOrderCount = 0;
        pendingQuantity = 0;
        checkPermissionFlag = 0;
        passwordExpiryFlag = 0;
        mediaAlertMode = 0;
        currencyOnReceipt = 0;
        routeCustomerSelectionMode = 0;
        customerSegmentMode = 0;
        orderHistoryMode = 0;
        addressDisplayMode = 0;
        categoryLookupMode = 0;
        codeDisplayMode = 0;
        selectionMode = 0;
        summaryMode = 0;
        documentType = 0;
        dateFormatType = 0;
        defaultQuantityFlag = 0;
        amountRoundingMode = 0;
        thresholdAnalysisMode = 0;
        lineValueMode = 0;
        barcodeMatchMode = 0;
        channelType = 0;
        confirmOrderPrompt = 0;
        itemPriceFilter = 0;
        unfulfilledMode = 0;
        customerSalesHistoryFlag = 0;
        iqMode = 0;
        targetDisplayType = 0;
        timeUsedType = 0;
        dashboardExpandMode = 0;
        itemExpandMode = 0;
        groupMode = 0;
        invoiceTakenFilter = 0;
        moqMode = 0;
        billColumnsFlag = 0;
        dozenMode = 0;
        loadSheetLayout = 0;
        vanStockPrintMode = 0;
        endStockPrinterType = 0;
        collectionPrintFormat = 0;
        collectionInvoicePrintFlag = 0;
        formatStyle = "";
        varianceRemarksEnabled = 0;
        customerLongClickMode = 0;
        urlShorteningMode = 0;
        filterToggleHidden = 0;
        subHierarchyMode = 0;
        advanceFilterFlag = 0;
        unselectedItemsFilter = 0;
        heldOrderSchemeMode = 0;
        reportItemSource = 0;
        reportUomExpansion = 0;
        uomUploadFlag = 0;
        uomDiscountBasis = 0;
        smallKeypadFlag = 0;
        orderStockTakeFlag = 0;
        netInvoiceLabelMode = 0;
        billingMode = 0;
        lineCountMode = 0;
        tierQuantityMode = 0;
        discountListMode = 0;
        summaryDiscountMode = 0;
        avgSalesFlag = 0;
        remTargetFlag = 0;
        unservicedQtyFlag = 0;
        inclTaxLpatFlag = 0;
        costDiffFlag = 0;
        volumeCategoryFlag = 0;
        summarySubmitMode = 0;
        productGroupPricing = 0;
    }

    public static String getParam91() {
        return param91;
    }

    public static int getParam601() {
        return param601;
    }

    public static int getParam632() {
        return param632;
    }

    public static int getParam524() {
        return param524;
    }

    public static String getParam92() {
        return param92;
    }

    public static int getParam58() {
        return param58;
    }

    public static String getParam539() {
        return param539;
    }

    public static int getParam1017() {
        return param1017;
    }

    public static String getParam93() {
        return param93;
    }

    public static int getParam749() {
        return param749;
    }

    public static String getParam1023() {
        return param1023;
    }

    public static int getParam620() {
        return param620;
    }

    public static String getParam95() {
        return param95;
    }

    public static int getParam546() {
        return param546;
    }

    /**
     * Maps index 1 to 9 onto param81 to param89, so getParam81To89(3) returns param83. Any other
     * index, such as 0, 10 or -1, falls to the default branch and also returns param81.
     */
    public static String getParam81To89(int index) {
        switch (index) {
            case 1:
                return param81;
            case 2:
                return param82;
            case 3:
                return param83;
            case 4:
                return param84;
            case 5:
                return param85;
            case 6:
                return param86;
            case 7:
                return param87;
            case 8:
                return param88;
            case 9:
                return param89;
            default:
                // An out-of-range index gives the same answer as index 1, so a caller cannot tell
                // the two cases apart from the result.
                return param81;
        }
    }

    public static int getParam529() {
        return param529;
    }

    public static int getParam51() {
        return param51;
    }

    public static int getParam514() {
        return param514;
    }

    public static int getParam53() {
        return param53;
    }

    public static int getParam560() {
        return param560;
    }

    public static int getParam52() {
        return param52;
    }

    public static byte getParam25() {
        return param25;
    }

    public static int getParam54() {
        return param54;
    }

    public static int getParam531() {
        return param531;
    }

    public static byte getParam47() {
        return param47;
    }

    public static int getParam510() {
        return param510;
    }

    public static byte getParam46() {
        return param46;
    }

    public static int getParam569() {
        return param569;
    }

    public static String getParam4() {
        return param4;
    }

    public static int getParam1042() {
        return param1042;
    }

    public static int getParam533() {
        return param533;
    }

    public static int getParam568() {
        return param568;
    }

    public static byte getParam3() {
        return param3;
    }

    public static int getParam551() {
        return param551;
    }

    public static String getParam1008() {
        return param1008;
    }

    public static int getParam525() {
        return param525;
    }

    public static String getParam50() {
        return param50;
    }

    public static int getParam603() {
        return param603;
    }

    public static String getParam1014() {
        return param1014;
    }

    public static int getParam552() {
        return param552;
    }

    public static int getParam544() {
        return param544;
    }

    public static int getParam748() {
        return param748;
    }

    public static int getParam1011() {
        return param1011;
    }

    public static int getParam566() {
        return param566;
    }

    public static int getParam18() {
        return param18;
    }

    public static int getParam545() {
        return param545;
    }

    public static String getParam1012() {
        return param1012;
    }

    public static int getParam553() {
        return param553;
    }

    public static String getParam555() {
        return param555;
    }

    public static int getParam574() {
        return param574;
    }

    public static String getParam1010() {
        return param1010;
    }

    public static int getParam523() {
        return param523;
    }

    public static String getParam752() {
        return param752;
    }

    public static byte getParam43() {
        return param43;
    }

    /**
     * A long whose value came through getInt, so it stays within the int range.
     */
    public static long getParam506() {
        return param506;
    }

    public static int getParam584() {
        return param584;
    }

    /**
     * Turns the denominations into numbers in three ways. If baseCurrencyFormat differs from the
     * large-denomination constant, each string is parsed in order. If they match, eleven fixed
     * large values are returned whatever denominations holds. If parsing or the comparison throws,
     * a fixed list of twelve values is returned. A new array is built on every call. The array is
     * sized before the try, so a null denominations, as before any Context constructor has run,
     * throws NullPointerException to the caller.
     */
    public static double[] getDenominationValues() {
        double[] values = new double[denominations.length];
        try {
            // A null baseCurrencyFormat, from a NULL row 502, makes equals throw
            // NullPointerException inside the try. The result is then the fallback list, not the
            // parsed one.
            if (!getBaseCurrencyFormat().equals(AppConstants.LARGE_DENOMINATION_CURRENCY_FORMAT)) {
                // Double.valueOf trims spaces, so "1000, 500" parses to 1000.0 and 500.0. An empty
                // entry such as the middle of "100,,50" throws NumberFormatException, and the
                // whole result becomes the fallback list.
                for (int index = 0; index < denominations.length; index++) {
                    values[index] = Double.valueOf(denominations[index]);
                }
                return values;
            }
            // Eleven values from 500000.0 down to 200.0. Row 1039 has no effect while the format
            // matches.
            values = new double[]{500000.0, 200000.0, 100000.0, 50000.0, 20000.0, 10000.0, 5000.0, 2000.0, 1000.0, 500.0,
                    200.0};
        } catch (Exception ex) {
            // The same twelve amounts as the constructor's default strings, from 2000.0 down to
            // 0.25. One bad entry therefore gives the default set, not a partly parsed one.
            values = new double[]{2000.0, 1000.0, 500.0, 200.0, 100.0, 50.0, 20.0, 10.0, 5.0, 1.0, 0.5, 0.25};
        }
        return values;
    }

    public static int getParam515() {
        return param515;
    }

    public static String getParam1013() {
        return param1013;
    }

    public static double getParam14() {
        return param14;
    }

    public static int getParam692() {
        return param692;
    }

    public static byte getParam1() {
        return param1;
    }

    public static String getParam1007() {
        return param1007;
    }

    public static int getParam549() {
        return param549;
    }

    public static int getParam1031() {
        return param1031;
    }

    public static String getReferenceCode() {
        return referenceCode;
    }

    public static int getParam722() {
        return param722;
    }

    public static float getParam530() {
        return param530;
    }

    public static String getParam580() {
        return param580;
    }

    public static int getParam723() {
        return param723;
    }

    public static String getExciseTaxNumber() {
        return exciseTaxNumber;
    }

    public static String getSalesTaxNumber() {
        return salesTaxNumber;
    }

    public static byte getParam48() {
        return param48;
    }

    public static int getParam12() {
        return param12;
    }

    public static byte getParam2() {
        return param2;
    }

    public static int getParam562() {
        return param562;
    }

    public static String getFax() {
        return fax;
    }

    public static byte getParam37() {
        return param37;
    }

    public static int getParam516() {
        return param516;
    }

    public static int getParam537() {
        return param537;
    }

    public static String getParam57() {
        return param57;
    }

    public static int getParam588() {
        return param588;
    }

    /**
     * 50.00 until row 1029 is loaded.
     */
    public static double getParam1029() {
        return param1029;
    }

    public static String getParam56() {
        return param56;
    }

    public static int getParam563() {
        return param563;
    }

    /**
     * 1800 until row 1030 is loaded.
     */
    public static int getReferenceLimit() {
        return referenceLimit;
    }

    public static String getState() {
        return state;
    }

    public static int getParam647() {
        return param647;
    }

    /**
     * 20 until row 1028 is loaded.
     */
    public static int getParam1028() {
        return param1028;
    }

    public static String getParam1003() {
        return param1003;
    }

    public static int getParam559() {
        return param559;
    }

    public static String getParam643() {
        return param643;
    }

    public static String getParam1004() {
        return param1004;
    }

    public static String getParam1072() {
        return param1072;
    }

    public static int getParam571() {
        return param571;
    }

    public static double getParam13() {
        return param13;
    }

    public static String getParam1006() {
        return param1006;
    }

    public static int getParam517() {
        return param517;
    }

    public static int getParam589() {
        return param589;
    }

    public static int getParam542() {
        return param542;
    }

    /**
     * Null if row 502 held NULL. getDenominationValues handles that through its catch, but other
     * callers get null.
     */
    public static String getBaseCurrencyFormat() {
        return baseCurrencyFormat;
    }

    public static int getParam637() {
        return param637;
    }

    public static int getParam60() {
        return param60;
    }

    public static int getParam768() {
        return param768;
    }

    public static String getParam1021() {
        return param1021;
    }

    public static String getLocationAddress() {
        return locationAddress;
    }

    public static int getParam622() {
        return param622;
    }

    public static int getParam526() {
        return param526;
    }

    public static String getParam1026() {
        return param1026;
    }

    public static int getParam508() {
        return param508;
    }

    public static String getParam582() {
        return param582;
    }

    public static int getParam521() {
        return param521;
    }

    public static String getParam567() {
        return param567;
    }

    public static int getParam548() {
        return param548;
    }

    public static String getParam602() {
        return param602;
    }

    public static int getParam504() {
        return param504;
    }

    /**
     * Milliseconds, already converted from the seconds stored in row 1018.
     */
    public static long getParam1018() {
        return param1018;
    }

    public static int getParam527() {
        return param527;
    }

    public static int getParam564() {
        return param564;
    }

    public static int getParam503() {
        return param503;
    }

    public static String getTenantCode() {
        return tenantCode;
    }

    public static int getParam540() {
        return param540;
    }

    public static String getEmail() {
        return email;
    }

    public static int getParam505() {
        return param505;
    }

    public static String getUnmappedText() {
        return unmappedText;
    }

    public static int getParam724() {
        return param724;
    }

    public static byte getParam17() {
        return param17;
    }

    /**
     * Milliseconds, already converted from the minutes stored in row 1027.
     */
    public static int getParam1027() {
        return param1027;
    }

    public static int getTenantId() {
        return tenantId;
    }

    public static int getParam507() {
        return param507;
    }

    public static int getParam721() {
        return param721;
    }

    public static String getLocationCode() {
        return locationCode;
    }

    public static int getParam519() {
        return param519;
    }

    public static String getParam1045() {
        return param1045;
    }

    public static int getParam572() {
        return param572;
    }

    public static int getParam557() {
        return param557;
    }

    public static String getParam1046() {
        return param1046;
    }

    public static int getParam534() {
        return param534;
    }

    public static int getLocationId() {
        return locationId;
    }

    public static String getTradeIdNumberDb() {
        return tradeIdNumberDb;
    }

    public static int getParam1019() {
        return param1019;
    }

    public static int getParam573() {
        return param573;
    }

    public static String getLocationName() {
        return locationName;
    }

    public static int getParam532() {
        return param532;
    }

    public static int getParam556() {
        return param556;
    }

    public static int getParam550() {
        return param550;
    }

    public static int getBaseCurrencyId() {
        return baseCurrencyId;
    }

    public static int getParam554() {
        return param554;
    }

    public static byte getParam11() {
        return param11;
    }

    public static int getParam635() {
        return param635;
    }

    public static int getParam1020() {
        return param1020;
    }

    public static int getParam578() {
        return param578;
    }

    public static int getParam558() {
        return param558;
    }

    /**
     * Milliseconds, already converted from the minutes stored in row 59.
     */
    public static int getParam59() {
        return param59;
    }

    public static int getParam585() {
        return param585;
    }

    public static int getParam520() {
        return param520;
    }

    public static long getParam1025() {
        return param1025;
    }

    public static String getParam1035() {
        return param1035;
    }

    public static int getParam518() {
        return param518;
    }

    public static int getParam756() {
        return param756;
    }

    public static long getParam655() {
        return param655;
    }

    public static String getParam1038() {
        return param1038;
    }

    public static int getParam513() {
        return param513;
    }

    public static int getParam561() {
        return param561;
    }

    public static float getParam501() {
        return param501;
    }

    public static int getParam1036() {
        return param1036;
    }

    public static String getParam547() {
        return param547;
    }

    public static int getParam570() {
        return param570;
    }

    public static int getParam509() {
        return param509;
    }

    public static String getParam1033() {
        return param1033;
    }

    public static String getCity() {
        return city;
    }

    public static int getParam528() {
        return param528;
    }

    public static int getParam591() {
        return param591;
    }

    public static String getParam1037() {
        return param1037;
    }

    public static int getParam55() {
        return param55;
    }

    public static int getParam656() {
        return param656;
    }

    public static int getParam646() {
        return param646;
    }

    public static String getParam1034() {
        return param1034;
    }

    public static int getParam543() {
        return param543;
    }

    public static int getParam511() {
        return param511;
    }

    /**
     * Milliseconds, already converted from the minutes stored in row 1016.
     */
    public static long getParam1016() {
        return param1016;
    }

    public static String getParam650() {
        return param650;
    }

    public static String getCountry() {
        return country;
    }

    public static int getParam698() {
        return param698;
    }

    public static int getParam536() {
        return param536;
    }

    public static String getZip() {
        return zip;
    }

    /**
     * Null until loadBaseCurrencyCode has found a row, because the constructor does not set it.
     */
    public static String getBaseCurrencyCode() {
        return baseCurrencyCode;
    }

    public static int getParam512() {
        return param512;
    }

    public static String getPhone() {
        return phone;
    }

    public static int getParam733() {
        return param733;
    }

    /**
     * Maps index 1 to 9 onto param91 to param99, so getParam91To99(9) returns param99. Any other
     * index returns param91, the same as index 1.
     */
    public static String getParam91To99(int index) {
        switch (index) {
            case 1:
                return param91;
            case 2:
                return param92;
            case 3:
                return param93;
            case 4:
                return param94;
            case 5:
                return param95;
            case 6:
                return param96;
            case 7:
                return param97;
            case 8:
                return param98;
            case 9:
                return param99;
            default:
                return param91;
        }
    }

    public static int getLocationLimit() {
        return locationLimit;
    }

    public static int getParam20() {
        return param20;
    }

    public static int getParam645() {
        return param645;
    }

    /**
     * Needs an instance built with a Context, because it queries through preSales and passes
     * context on. It reads the first row of the location and tenant join into the identity fields,
     * looks up the currency code, then loads the location parameters. loadParameters runs even
     * when no location row is found, so parameters can load without identity data. Exceptions from
     * the query or reads are logged under "getLocationDetails", and the method returns normally.
     */
    public void loadLocationDetails() {
        Cursor oCursor = null;
        try {
            // INNER JOIN drops a location whose TenantID has no tenant row, and then nothing is
            // read. Only the address and contact columns and BaseCurrencyID are coalesced, so the
            // codes, name, tax numbers and Fax can come back null. There is no ORDER BY, so with
            // several locations the database decides which row comes first.
            String strSQL = "SELECT B.TenantID, B.TenantCode, A.LocationID, A.LocationCode, A.LocationName, A.TradeIDNumber,A.SalesTaxNumber,A.ReferenceCode,A.Fax, " +
                    "COALESCE(A.Address,'') AS Address, COALESCE(A.City,'') AS City, COALESCE(A.State,'') AS State, COALESCE(A.Country,'') AS Country, " +
                    "COALESCE(A.Zip,'') AS Zip, COALESCE(A.Phone,'') AS Phone, COALESCE(A.Email,'') AS Email, COALESCE(A.Website,'') AS Website, " +
                    "COALESCE(A.BaseCurrencyID,0) AS BaseCurrencyID , A.ExciseTaxNumber " +
                    " FROM RtLocationDetails AS A" +
                    " INNER JOIN RtTenantDetails AS B ON A.TenantID = B.TenantID";
            // The SQL has no placeholders, hence the null argument array.
            oCursor = preSales.dataService.rawQuery(strSQL, null);

            // Only the first row is read. With no row, the identity fields keep the constructor's
            // defaults and loadBaseCurrencyCode is skipped.
            if(oCursor!=null && oCursor.moveToFirst()) {
                // The ID columns are read as text and converted by AppUtils.convertStringToInteger
                // rather than with getInt.
                tenantId = AppUtils.convertStringToInteger(oCursor.getString(oCursor.getColumnIndex("TenantID")));
                tenantCode = oCursor.getString(oCursor.getColumnIndex("TenantCode"));
                locationId = AppUtils.convertStringToInteger(oCursor.getString(oCursor.getColumnIndex("LocationID")));
                locationCode = oCursor.getString(oCursor.getColumnIndex("LocationCode"));
                locationName = oCursor.getString(oCursor.getColumnIndex("LocationName"));
                locationAddress = oCursor.getString(oCursor.getColumnIndex("Address"));
                city = oCursor.getString(oCursor.getColumnIndex("City"));
                state = oCursor.getString(oCursor.getColumnIndex("State"));
                country = oCursor.getString(oCursor.getColumnIndex("Country"));
                zip = oCursor.getString(oCursor.getColumnIndex("Zip"));
                phone = oCursor.getString(oCursor.getColumnIndex("Phone"));
                email = oCursor.getString(oCursor.getColumnIndex("Email"));
                oCursor.getString(oCursor.getColumnIndex("Website"));
                baseCurrencyId = AppUtils.convertStringToInteger(oCursor.getString(oCursor.getColumnIndex("BaseCurrencyID")));
                tradeIdNumberDb = oCursor.getString(oCursor.getColumnIndex("TradeIDNumber"));
                salesTaxNumber = oCursor.getString(oCursor.getColumnIndex("SalesTaxNumber"));
                referenceCode = oCursor.getString(oCursor.getColumnIndex("ReferenceCode"));
                fax = oCursor.getString(oCursor.getColumnIndex("Fax"));
                exciseTaxNumber=oCursor.getString(oCursor.getColumnIndex("ExciseTaxNumber"));
                // Runs only after a location row was found, so the currency code is looked up only
                // when the location exists.
                loadBaseCurrencyCode();
            }
            // Closed here, before loadParameters opens its own cursor.
            if (oCursor != null)
                oCursor.close();

            // -1 tells loadParameters to read RtLocationParameters, not the business-type table.
            // loadParameters catches its own exceptions, so a failure there never reaches the
            // catch below.
            loadParameters(context, -1);

        } catch (Exception ex) {
            // Logged under the name "getLocationDetails". Fields assigned before the failure keep
            // their new values and the rest keep their old ones.
            FileLogger.logException("getLocationDetails", ex, LocationConfig.class.getSimpleName());
        }
    }

    /**
     * Resolves baseCurrencyCode by joining the currency table on the location's BaseCurrencyID,
     * and takes the first match. With no match the field is left as it was. The finally block
     * closes the cursor whether or not a row was read or a read threw.
     */
    public final void loadBaseCurrencyCode() {
        Cursor oCursor = null;
        try {
            // No WHERE clause: with several location rows, the first joined row in database order
            // decides the code.
            String strSQL = "SELECT CM.CurrencyCode AS Code FROM RtCurrencyMaster CM INNER JOIN RtLocationDetails LD ON LD.BaseCurrencyID = CM.CurrencyID";
            oCursor = preSales.dataService.rawQuery(strSQL, null);

            // Without a row the field keeps its earlier value, which is null before any successful
            // lookup.
            if (oCursor != null && oCursor.moveToFirst())
                baseCurrencyCode = oCursor.getString(oCursor.getColumnIndex("Code"));
        } catch (Exception ex) {
            // Logged under the name "getBaseCurrencyCode"; the caller carries on.
            FileLogger.logException("getBaseCurrencyCode", ex, LocationConfig.class.getSimpleName());
        } finally {
            // isClosed keeps the close from running on a cursor already closed elsewhere.
            if (oCursor != null && !oCursor.isClosed())
                oCursor.close();
        }
    }

    /**
     * Reads ID/value rows in ascending ID order and assigns each recognised ID to one static, with
     * conversions for a few IDs. businessType -1 reads the location table. Any other value reads
     * that business type's rows and falls back to the location table when there are none. Nothing
     * is reset first, so IDs missing from the rows keep earlier values. Loading business-type rows
     * after location rows therefore leaves the location values for every ID the business type
     * lacks. The first exception ends the loop and is logged.
     */
    public void loadParameters( Context context,int businessType) {
        // Rebinds preSales from the argument, so this also works on an instance built with the
        // no-arg constructor.
        preSales = (XnappPreSalesMain) context.getApplicationContext();
        Cursor oCursor = null;
        // The same "AppConfig" preferences hold LANGUAGE and APPTHEME. The rows below read and
        // write them.
        SharedPreferences prefs = context.getSharedPreferences("AppConfig", Context.MODE_PRIVATE);

        // A snapshot of the preferences taken once, before the loop. The LANGUAGE check reads this
        // map, so a write made during the loop is not seen by later rows.
        Map<String, ?> prefsMap = prefs.getAll();
        SharedPreferences.Editor prefsEditor = prefs.edit();

        try {
            // ORDER BY ParameterID means that for a repeated ID the last row read wins. The order
            // among rows with the same ID is not fixed by the query.
            String strSQLs = "SELECT ParameterID,ParameterValue FROM RtLocationParameters ORDER BY ParameterID";
            // businessType is an int, so the concatenated WHERE clause can only ever contain a
            // number. For example, 3 produces "WHERE BusinessType  = 3".
            if(businessType!=-1) {
                strSQLs = "SELECT ParameterID,ParameterValue FROM RtBusinessTypeParameters " +
                        "WHERE BusinessType  = " + businessType + " ORDER BY ParameterID";
            }
            // With businessType -1 this runs the location query, and the fallback below runs the
            // same query again only if it returned no rows.
            oCursor = preSales.dataService.rawQuery(strSQLs, null);
            // fall back to the location parameters when the business type has none
            if (oCursor == null || oCursor.getCount() == 0) {
                strSQLs = "SELECT ParameterID,ParameterValue FROM RtLocationParameters ORDER BY ParameterID";
                oCursor = preSales.dataService.rawQuery(strSQLs, null);
            }
            // With no rows at all the loop is skipped and every field keeps its earlier value.
            if (oCursor != null && oCursor.moveToFirst()) {
                do {
                    // The ID picks a case. IDs with no case are passed over silently, and each
                    // case reads the value with the getter that matches its field's type.
                    switch (oCursor.getInt(oCursor.getColumnIndex("ParameterID"))) {
                        case 1:
                            // (byte) keeps only the low eight bits, so 200 becomes -56 and 300
                            // becomes 44. The same cast is used for rows 2, 3, 11, 17, 25, 37, 43,
                            // 46, 47 and 48.
                            param1 = (byte) oCursor.getInt(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 2:
                            param2 = (byte) oCursor.getInt(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 3:
                            param3 = (byte) oCursor.getInt(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 4:
                            // Taken as text with no date check, replacing the 1900-01-01
                            // placeholder.
                            param4 = oCursor.getString(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 5:
                            oCursor.getInt(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 6:
                            oCursor.getDouble(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 11:
                            param11= (byte) oCursor.getInt(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 12:
                            param12 = oCursor.getInt(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 13:
                            // getDouble keeps a fractional value such as 7.5 intact, where getInt
                            // would not.
                            param13 = oCursor.getDouble(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 14:
                            param14 = oCursor.getDouble(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 17:
                            param17 = (byte) oCursor.getInt(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 18:
                            param18 = oCursor.getInt(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 19:
                            oCursor.getInt(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 20:
                            param20 = oCursor.getInt(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 21:
                            oCursor.getInt(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 22:
                            oCursor.getInt(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 23:
                            oCursor.getInt(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 24:
                            oCursor.getInt(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 25:
                            param25 = (byte) oCursor.getInt(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 26:
                            oCursor.getInt(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 27:
                            oCursor.getInt(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 29:
                            oCursor.getInt(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 32:
                            oCursor.getInt(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 33:
                            oCursor.getInt(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 34:
                            oCursor.getInt(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 35:
                            oCursor.getInt(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 36:
                            oCursor.getInt(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 37:
                            param37 = (byte) oCursor.getInt(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 38:
                            oCursor.getInt(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 43:
                            param43 = (byte) oCursor.getInt(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 44:
                            oCursor.getInt(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 45:
                            oCursor.getInt(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 46:
                            param46 = (byte) oCursor.getInt(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 47:
                            param47 = (byte) oCursor.getInt(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 48:
                            param48 = (byte) oCursor.getInt(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 50:
                            // Text rows leave null in the field when the stored value is NULL.
                            param50 = oCursor.getString(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 51:
                            // Rows 51 to 54 set the four level numbers behind the largest alias
                            // groups near the end of the class.
                            param51 = oCursor.getInt(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 52:
                            param52 = oCursor.getInt(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 53:
                            param53 = oCursor.getInt(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 54:
                            param54 = oCursor.getInt(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 55:
                            param55 = oCursor.getInt(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 56:
                            param56 = oCursor.getString(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 57:
                            param57 = oCursor.getString(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 58:
                            param58 = oCursor.getInt(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        // The multiplication happens in int before the store, so 15 minutes gives
                        // 900000. Above 35791 minutes it wraps: 35792 gives -2147447296.
                        case 59:
                            // minutes to milliseconds
                            param59 = oCursor.getInt(oCursor.getColumnIndex("ParameterValue"))*60000;
                            break;

                        case 60:
                            param60 = oCursor.getInt(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 81:
                            // Row 85, for example, is what getParam81To89(5) returns; the same
                            // pattern holds for rows 91 to 99.
                            param81 = oCursor.getString(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 82:
                            param82 = oCursor.getString(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 83:
                            param83 = oCursor.getString(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 84:
                            param84 = oCursor.getString(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 85:
                            param85 = oCursor.getString(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 86:
                            param86 = oCursor.getString(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 87:
                            param87 = oCursor.getString(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 88:
                            param88 = oCursor.getString(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 89:
                            param89 = oCursor.getString(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 91:
                            // Row 91 is also what getLabel1, getCategory1Label and
                            // getDefaultCategoryName return.
                            param91 = oCursor.getString(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 92:
                            param92 = oCursor.getString(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 93:
                            param93 = oCursor.getString(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 94:
                            param94 = oCursor.getString(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 95:
                            param95 = oCursor.getString(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 96:
                            param96 = oCursor.getString(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 97:
                            param97 = oCursor.getString(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 98:
                            param98 = oCursor.getString(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 99:
                            param99 = oCursor.getString(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 1022:
                            // a language already stored in the preferences wins over the parameter
                            if (((prefsMap.get("LANGUAGE")) == null) || (prefsMap.get("LANGUAGE")).toString().length() == 0) {
                                // When the snapshot has no LANGUAGE or an empty one, the row's
                                // text becomes AppSettings.language and is saved with apply, which
                                // writes in the background. A second 1022 row still sees the old
                                // snapshot and takes this branch again, so the last row wins.
                                AppSettings.language = oCursor.getString(oCursor.getColumnIndex("ParameterValue"));
                                prefsEditor.putString("LANGUAGE", AppSettings.language);
                                prefsEditor.apply();
                            }
                            else {
                                // String.valueOf turns the stored object into text even if it was
                                // saved under another type, so this branch cannot throw on a type
                                // mismatch.
                                AppSettings.language = String.valueOf(prefsMap.get("LANGUAGE"));
                            }
                            break;

                        case 501:
                            // getFloat reads the value as a float, replacing the 2.5F default.
                            param501 = oCursor.getFloat(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 502:
                            // A NULL value here makes getDenominationValues fall back to its fixed
                            // twelve-value list.
                            baseCurrencyFormat = oCursor.getString(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 503:
                            param503 = oCursor.getInt(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 504:
                            param504 = oCursor.getInt(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 505:
                            param505 = oCursor.getInt(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 506:
                            // getInt is widened to long on assignment. Row 655, by contrast, uses
                            // getLong.
                            param506 = oCursor.getInt(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 507:
                            param507 = oCursor.getInt(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 508:
                            param508 = oCursor.getInt(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 509:
                            param509 = oCursor.getInt(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 510:
                            param510 = oCursor.getInt(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 511:
                            param511 = oCursor.getInt(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 512:
                            param512 = oCursor.getInt(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 513:
                            param513 = oCursor.getInt(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 514:
                            param514 = oCursor.getInt(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 515:
                            param515 = oCursor.getInt(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 516:
                            param516 = oCursor.getInt(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 517:
                            param517 = oCursor.getInt(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 518:
                            param518 = oCursor.getInt(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 519:
                            param519 = oCursor.getInt(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 520:
                            param520 = oCursor.getInt(oCursor.getColumnIndex("ParameterValue"));
                            // The route type is checked during the load, so param520 is 0 whenever
                            // RouteControl.getRouteType() returns 6 at that moment, whatever the
                            // row holds. A later change of route type takes effect only on the
                            // next load.
                            if (RouteControl.getRouteType() == 6) {
                                param520 = 0;
                            }
                            break;

                        case 521:
                            param521 = oCursor.getInt(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 523:
                            param523 = oCursor.getInt(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 524:
                            param524 = oCursor.getInt(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 525:
                            param525 = oCursor.getInt(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 526:
                            param526 = oCursor.getInt(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 527:
                            param527 = oCursor.getInt(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 528:
                            param528 = oCursor.getInt(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 529:
                            param529 = oCursor.getInt(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 530:
                            // getFloat keeps fractions, replacing the 0.0F default.
                            param530 = oCursor.getFloat(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 531:
                            param531 = oCursor.getInt(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 532:
                            param532 = oCursor.getInt(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 533:
                            param533 = oCursor.getInt(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 534:
                            param534 = oCursor.getInt(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 536:
                            param536 = oCursor.getInt(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 537:
                            param537 = oCursor.getInt(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 538:
                            oCursor.getInt(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 539:
                            param539 = oCursor.getString(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 540:
                            param540 = oCursor.getInt(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 542:
                            param542 = oCursor.getInt(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 543:
                            param543 = oCursor.getInt(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 544:
                            param544 = oCursor.getInt(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 545:
                            param545 = oCursor.getInt(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 546:
                            param546 = oCursor.getInt(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 547:
                            param547 = oCursor.getString(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 548:
                            param548 = oCursor.getInt(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 549:
                            param549 = oCursor.getInt(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 550:
                            param550 = oCursor.getInt(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 551:
                            param551 = oCursor.getInt(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 552:
                            param552 = oCursor.getInt(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 553:
                            param553 = oCursor.getInt(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 554:
                            param554 = oCursor.getInt(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 555:
                            param555 = oCursor.getString(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 556:
                            param556 = oCursor.getInt(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 557:
                            param557 = oCursor.getInt(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 558:
                            param558 = oCursor.getInt(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 559:
                            param559 = oCursor.getInt(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 560:
                            param560 = oCursor.getInt(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 561:
                            param561 = oCursor.getInt(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 562:
                            param562 = oCursor.getInt(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 563:
                            param563 = oCursor.getInt(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 564:
                            param564 = oCursor.getInt(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 566:
                            param566 = oCursor.getInt(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 567:
                            param567 = oCursor.getString(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 568:
                            param568 = oCursor.getInt(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 569:
                            param569 = oCursor.getInt(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 570:
                            param570 = oCursor.getInt(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 571:
                            param571 = oCursor.getInt(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 572:
                            param572 = oCursor.getInt(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 573:
                            param573 = oCursor.getInt(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 574:
                            param574 = oCursor.getInt(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 578:
                            param578 = oCursor.getInt(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 580:
                            param580 = oCursor.getString(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 582:
                            param582 = oCursor.getString(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 583:
                            param583 = oCursor.getInt(oCursor.getColumnIndex("ParameterValue"));
                            // Flags.defaultLevel changes only here: 12 when the value is exactly
                            // 1, otherwise 1, so 0, 2 and -1 all give 1. With no 583 row it keeps
                            // its previous value while the constructor has reset param583 to 0, so
                            // the two can disagree.
                            if(param583 == 1){
                                Flags.defaultLevel = 12;
                            }else {
                                Flags.defaultLevel = 1;
                            }
                            break;

                        case 584:
                            param584 = oCursor.getInt(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 585:
                            param585 = oCursor.getInt(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 588:
                            param588 = oCursor.getInt(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 589:
                            param589 = oCursor.getInt(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 591:
                            param591 = oCursor.getInt(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 601:
                            param601 = oCursor.getInt(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 602:
                            param602 = oCursor.getString(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 603:
                            param603 = oCursor.getInt(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 620:
                            param620 = oCursor.getInt(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 622:
                            param622 = oCursor.getInt(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 632:
                            param632 = oCursor.getInt(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 635:
                            param635 = oCursor.getInt(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 637:
                            param637 = oCursor.getInt(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 643:
                            param643 = oCursor.getString(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 645:
                            param645 = oCursor.getInt(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 646:
                            param646 = oCursor.getInt(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 647:
                            param647 = oCursor.getInt(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 650:
                            param650 = oCursor.getString(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 655:
                            // getLong lets this value go beyond the int range, unlike the ints
                            // around it.
                            param655 = oCursor.getLong(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 656:
                            param656 = oCursor.getInt(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 676:
                            // Row 676 fills locationLimit; searching for 676 is the way to trace
                            // its source.
                            locationLimit = oCursor.getInt(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 692:
                            param692 = oCursor.getInt(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 698:
                            param698 = oCursor.getInt(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 721:
                            param721 = oCursor.getInt(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 722:
                            param722 = oCursor.getInt(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 723:
                            param723 = oCursor.getInt(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 724:
                            param724 = oCursor.getInt(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 733:
                            param733 = oCursor.getInt(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 748:
                            param748 = oCursor.getInt(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 749:
                            param749 = oCursor.getInt(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 752:
                            param752 = oCursor.getString(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 756:
                            param756 = oCursor.getInt(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 768:
                            param768 = oCursor.getInt(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 1003:
                            param1003 = oCursor.getString(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 1004:
                            param1004 = oCursor.getString(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 1005:
                            oCursor.getString(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 1006:
                            param1006 = oCursor.getString(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 1007:
                            param1007 = oCursor.getString(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 1008:
                            param1008 = oCursor.getString(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 1009:
                            oCursor.getString(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 1010:
                            param1010 = oCursor.getString(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 1011:
                            param1011 = oCursor.getInt(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 1012:
                            param1012 = oCursor.getString(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 1013:
                            param1013 = oCursor.getString(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 1014:
                            param1014 = oCursor.getString(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 1015:
                            oCursor.getInt(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        // Multiplying by the long 60000L keeps the arithmetic in 64 bits, so large
                        // minute counts do not wrap as rows 59 and 1027 can. Five minutes gives
                        // 300000.
                        case 1016:
                            // minutes to milliseconds
                            param1016 = oCursor.getLong(oCursor.getColumnIndex("ParameterValue"))*60000L;
                            break;

                        case 1017:
                            param1017 = oCursor.getInt(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        // 45 seconds gives 45000 milliseconds, and the 1000L keeps the product in
                        // long arithmetic.
                        case 1018:
                            // seconds to milliseconds
                            param1018 = oCursor.getLong(oCursor.getColumnIndex("ParameterValue"))* 1000L;
                            break;

                        case 1019:
                            param1019 = oCursor.getInt(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 1020:
                            param1020 = oCursor.getInt(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 1021:
                            // Replaces the AppConstants default that getLanguageCode and
                            // getLocaleCode otherwise return.
                            param1021 = oCursor.getString(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 1023:
                            param1023 = oCursor.getString(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 1024:
                            // The parameter theme is adopted and written back when no APPTHEME
                            // key exists yet or the stored key holds 0. Otherwise the stored
                            // value is used, and nothing is written. A non-int value stored
                            // under APPTHEME throws from getInt and ends the loop through the
                            // outer catch.
                            if (((prefsMap.get("APPTHEME")) == null) || (prefs.getInt("APPTHEME", 0) == 0)) {
                                AppSettings.appTheme = oCursor.getInt(oCursor.getColumnIndex("ParameterValue"));
                                prefsEditor.putInt("APPTHEME", AppSettings.appTheme);
                                // commit writes before returning, unlike the apply used for the
                                // language row, so the theme is stored by the time the next row is
                                // read.
                                prefsEditor.commit();
                            }
                            else {
                                AppSettings.appTheme = prefs.getInt("APPTHEME", 0);
                            }
                            break;

                        case 1025:
                            // getInt is widened to long, so the 1500 default can only be replaced
                            // by an int-sized value.
                            param1025 = oCursor.getInt(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 1026:
                            param1026= oCursor.getString(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        // An int product: 2 minutes gives 120000, and values above 35791 minutes
                        // wrap to a negative number just as row 59 does.
                        case 1027:
                            // minutes to milliseconds
                            param1027= oCursor.getInt(oCursor.getColumnIndex("ParameterValue"))* 60000;
                            break;

                        case 1028:
                            param1028= oCursor.getInt(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 1029:
                            // Overrides the 50.00 initializer. The constructor never resets it, so
                            // without this row a value from an earlier load stays.
                            param1029= oCursor.getDouble(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 1030:
                            // Row 1030 fills referenceLimit, whose name carries no number. It
                            // replaces the declared 1800.
                            referenceLimit= oCursor.getInt(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 1031:
                            param1031= oCursor.getInt(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 1033:
                            param1033= oCursor.getString(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 1034:
                            param1034= oCursor.getString(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 1035:
                            param1035= oCursor.getString(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 1036:
                            param1036= oCursor.getInt(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 1037:
                            param1037= oCursor.getString(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 1038:
                            param1038=oCursor.getString(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 1039:
                            // This case has its own try, so a bad 1039 row is logged under
                            // "AppConfig" and the loop goes on. Any exception in other cases ends
                            // the whole load.
                            try {
                                // A NULL value makes split throw, and the array stays as it was.
                                // split drops trailing empty tokens, so "100,50," gives two
                                // entries. An empty middle token, as in "100,,50", is kept and
                                // later sends getDenominationValues to its fallback list.
                                denominations = (oCursor.getString(oCursor.getColumnIndex("ParameterValue"))).split(",");
                            }
                            catch (Exception ex) {
                                // The message includes the exception text.
                                FileLogger.logMessage("invalid Denomination:" + ex, "AppConfig");
                            }
                            break;

                        case 1042:
                            param1042= oCursor.getInt(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 1045:
                            param1045= oCursor.getString(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 1046:
                            param1046= oCursor.getString(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 1072:
                            param1072= oCursor.getString(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 2001:
                            // Fills the value that getSequenceLength and getDecimalPlaces both
                            // return.
                            sequenceLength = oCursor.getInt(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 2002:
                            hierarchyMode = oCursor.getInt(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 2003:
                            filterMode = oCursor.getInt(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 2004:
                            numberingMode = oCursor.getInt(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 2005:
                            locationType = oCursor.getInt(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 2006:
                            locationMode = oCursor.getInt(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 2007:
                            uomMode = oCursor.getInt(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 2008:
                            autoUomMode = oCursor.getInt(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 2009:
                            uomRoundMode = oCursor.getInt(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 2010:
                            uomFilter = oCursor.getInt(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 2011:
                            taxMode = oCursor.getInt(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 2012:
                            taxInclusive = oCursor.getInt(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 2013:
                            taxFlag = oCursor.getInt(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 2014:
                            fixedTaxRate = oCursor.getInt(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 2015:
                            taxRoundingMode = oCursor.getInt(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 2016:
                            promoTaxMode = oCursor.getInt(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 2017:
                            exciseTaxMode = oCursor.getInt(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 2018:
                            taxType = oCursor.getString(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 2019:
                            pricingMode = oCursor.getInt(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 2020:
                            priceType = oCursor.getString(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 2021:
                            priceOverrideMode = oCursor.getInt(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 2022:
                            unitPriceMode = oCursor.getInt(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 2023:
                            weightMode = oCursor.getInt(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 2024:
                            volumeMode = oCursor.getInt(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 2025:
                            volumeTolerancePercent = oCursor.getInt(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 2026:
                            // Read with getDouble, like rows 2054, 2060 and 2074; the neighbouring
                            // int rows use getInt.
                            capacityFactor = oCursor.getDouble(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 2027:
                            demandMode = oCursor.getInt(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 2028:
                            quantityMode = oCursor.getInt(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 2029:
                            decimalMode = oCursor.getInt(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 2030:
                            roundingMode = oCursor.getInt(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 2031:
                            roundingDigits = oCursor.getInt(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 2032:
                            amountMode = oCursor.getInt(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 2033:
                            displayFormat = oCursor.getInt(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 2034:
                            itemCodeMode = oCursor.getInt(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 2035:
                            descriptionMode = oCursor.getInt(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 2036:
                            sortMode = oCursor.getInt(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 2037:
                            orderMode = oCursor.getInt(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 2038:
                            orderType = oCursor.getInt(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 2039:
                            invoiceMode = oCursor.getInt(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 2040:
                            actOrdMode = oCursor.getInt(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 2041:
                            salesMode = oCursor.getInt(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 2042:
                            poReferenceMode = oCursor.getInt(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 2043:
                            preOrderFlag = oCursor.getInt(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 2044:
                            preOrderRef = oCursor.getString(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 2045:
                            presoldOrderPrefix = oCursor.getInt(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 2046:
                            documentMode = oCursor.getInt(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 2047:
                            documentShareEnabled = oCursor.getInt(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 2048:
                            draftMode = oCursor.getInt(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 2049:
                            minLinesMode = oCursor.getInt(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 2050:
                            otherItemsMode = oCursor.getInt(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 2051:
                            zeroQtyMode = oCursor.getInt(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 2052:
                            freeQtyMode = oCursor.getInt(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 2053:
                            promoMode = oCursor.getInt(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 2054:
                            promoPercent = oCursor.getDouble(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 2055:
                            promoCheckMode = oCursor.getInt(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 2056:
                            quotaMode = oCursor.getInt(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 2057:
                            quotaAlertThreshold = oCursor.getInt(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 2058:
                            promotionQuotaSyncFlag = oCursor.getInt(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 2059:
                            layoutVariant = oCursor.getInt(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 2060:
                            headerDiscountPercent = oCursor.getDouble(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 2061:
                            multiCurrencyMode = oCursor.getInt(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 2062:
                            paymentTypeMode = oCursor.getInt(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 2063:
                            chequeNoFormat = oCursor.getString(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 2064:
                            chequeDateLimit = oCursor.getInt(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 2065:
                            currentDateChequeAllowed = oCursor.getInt(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 2066:
                            chequeDayCount = oCursor.getInt(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 2067:
                            ageingStart = oCursor.getInt(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 2068:
                            ageingLimit = oCursor.getInt(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 2069:
                            stockMode = oCursor.getInt(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 2070:
                            warehouseStockMode = oCursor.getInt(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 2071:
                            expiryDays = oCursor.getInt(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 2072:
                            batchMode = oCursor.getInt(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 2073:
                            soqMode = oCursor.getInt(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 2074:
                            suggestedQtyFactor = oCursor.getDouble(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 2075:
                            suggestedSalesEnabled = oCursor.getInt(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 2076:
                            achievementMode = oCursor.getInt(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 2077:
                            targetDisplayMode = oCursor.getInt(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 2078:
                            zeroTargetFilter = oCursor.getInt(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 2079:
                            thresholdMode = oCursor.getInt(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 2080:
                            perfectStoreMode = oCursor.getInt(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 2081:
                            normsMode = oCursor.getInt(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 2082:
                            assortmentMode = oCursor.getInt(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 2083:
                            showRsp = oCursor.getInt(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 2084:
                            showDetails = oCursor.getInt(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 2085:
                            loadLimitType = oCursor.getInt(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 2086:
                            loadRequestPrintFormat = oCursor.getInt(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 2087:
                            itemMergeFlag = oCursor.getInt(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 2088:
                            autoLoadSheetCount = oCursor.getInt(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 2089:
                            pdfMode = oCursor.getInt(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 2090:
                            qrCodeMode = oCursor.getInt(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 2091:
                            eInvoiceMode = oCursor.getInt(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 2092:
                            eInvoicePrefix = oCursor.getString(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 2093:
                            documentPrefix = oCursor.getString(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 2094:
                            invoiceSuffix = oCursor.getString(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 2095:
                            printOptions = oCursor.getString(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 2096:
                            headerStyle = oCursor.getString(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 2097:
                            fontName = oCursor.getString(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 2098:
                            printerSerial = oCursor.getString(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 2099:
                            features = oCursor.getString(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 2100:
                            reportEmailSetting = oCursor.getString(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 2101:
                            divisionFilterEnabled = oCursor.getInt(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 2102:
                            divisionCode = oCursor.getString(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 2103:
                            tradeIdFormat = oCursor.getString(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 2104:
                            taxPayerName = oCursor.getString(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 2105:
                            playStoreAppId = oCursor.getString(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 2106:
                            logEnabled = oCursor.getInt(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 2107:
                            longClickVisitMode = oCursor.getInt(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 2108:
                            geoCodeMode = oCursor.getInt(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 2109:
                            surveyMode = oCursor.getInt(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 2110:
                            customerProfileMode = oCursor.getInt(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 2111:
                            orderHistorySource = oCursor.getInt(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 2112:
                            returnMode = oCursor.getInt(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 2113:
                            pendingOrderCount = oCursor.getInt(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 2114:
                            lockMode = oCursor.getInt(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 2115:
                            authKeyRequired = oCursor.getInt(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 2116:
                            chatMode = oCursor.getInt(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 2117:
                            attachmentTag = oCursor.getString(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 2118:
                            broadcastRecipient = oCursor.getString(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 2119:
                            s3UploadMode = oCursor.getInt(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 2120:
                            fileBucket = oCursor.getString(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 2121:
                            imageBucket = oCursor.getString(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 2122:
                            s3Region = oCursor.getString(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 2123:
                            s3AccessKey = oCursor.getString(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 2124:
                            s3SecretKey = oCursor.getString(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 2125:
                            syncNamespace = oCursor.getString(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 2126:
                            sqlConnectionName = oCursor.getString(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 2127:
                            smartCompanyCode = oCursor.getString(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 2128:
                            smartOnlineSyncUrl = oCursor.getString(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 2129:
                            smartOfflineSyncUrl = oCursor.getString(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 2130:
                            drSyncUrl = oCursor.getString(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 2131:
                            deviceSessionInfo = oCursor.getString(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 2132:
                            lagTime = oCursor.getInt(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 2133:
                            minimumStorage = oCursor.getInt(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 2134:
                            batteryThreshold = oCursor.getInt(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 2135:
                            locationTimestamp = oCursor.getInt(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 2136:
                            logFileTag = oCursor.getString(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 2137:
                            weekCalculationMode = oCursor.getInt(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 2138:
                            pricingUnitMode = oCursor.getInt(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 2139:
                            priceListCalcId = oCursor.getInt(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 2140:
                            priceListCalcName = oCursor.getString(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 2141:
                            reportCode = oCursor.getString(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 2142:
                            clientFormat = oCursor.getString(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 2143:
                            productInfoEnabled = oCursor.getInt(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 2144:
                            // Sets the field that the I0() method returns.
                            I0 = oCursor.getInt(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 2145:
                            autoClear = oCursor.getInt(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 2146:
                            categoryMode = oCursor.getInt(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 2147:
                            itemTypeFilter = oCursor.getInt(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 2148:
                            multiLocationMode = oCursor.getInt(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 2149:
                            showPreSoldCustomersOnly = oCursor.getInt(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 2150:
                            balanceCheckEnabled = oCursor.getInt(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 2151:
                            loyaltyEnabled = oCursor.getInt(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 2152:
                            singleItemMode = oCursor.getInt(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 2153:
                            fileSyncInterval = oCursor.getInt(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 2154:
                            hideSelectAll = oCursor.getInt(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 2155:
                            taxLabelMode = oCursor.getInt(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 2156:
                            uiLockFlag = oCursor.getInt(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 2157:
                            syncLockFlag = oCursor.getInt(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 2158:
                            networkLockFlag = oCursor.getInt(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 2159:
                            hideSyncMenuFlag = oCursor.getInt(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 2160:
                            syncStatusEnabled = oCursor.getInt(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 2161:
                            dbUpdateSetting = oCursor.getInt(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 2162:
                            unconfirmedOrderCount = oCursor.getInt(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 2163:
                            pendingQuantity = oCursor.getInt(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 2164:
                            checkPermissionFlag = oCursor.getInt(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 2165:
                            passwordExpiryFlag = oCursor.getInt(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 2166:
                            mediaAlertMode = oCursor.getInt(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 2167:
                            currencyOnReceipt = oCursor.getInt(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 2168:
                            routeCustomerSelectionMode = oCursor.getInt(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 2169:
                            customerSegmentMode = oCursor.getInt(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 2170:
                            orderHistoryMode = oCursor.getInt(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 2171:
                            addressDisplayMode = oCursor.getInt(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 2172:
                            categoryLookupMode = oCursor.getInt(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 2173:
                            codeDisplayMode = oCursor.getInt(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 2174:
                            selectionMode = oCursor.getInt(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 2175:
                            summaryMode = oCursor.getInt(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 2176:
                            documentType = oCursor.getInt(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 2177:
                            dateFormatType = oCursor.getInt(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 2178:
                            defaultQuantityFlag = oCursor.getInt(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 2179:
                            amountRoundingMode = oCursor.getInt(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 2180:
                            thresholdAnalysisMode = oCursor.getInt(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 2181:
                            lineValueMode = oCursor.getInt(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 2182:
                            barcodeMatchMode = oCursor.getInt(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 2183:
                            channelType = oCursor.getInt(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 2184:
                            confirmOrderPrompt = oCursor.getInt(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 2185:
                            itemPriceFilter = oCursor.getInt(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 2186:
                            unfulfilledMode = oCursor.getInt(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 2187:
                            customerSalesHistoryFlag = oCursor.getInt(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 2188:
                            iqMode = oCursor.getInt(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 2189:
                            targetDisplayType = oCursor.getInt(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 2190:
                            timeUsedType = oCursor.getInt(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 2191:
                            dashboardExpandMode = oCursor.getInt(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 2192:
                            itemExpandMode = oCursor.getInt(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 2193:
                            groupMode = oCursor.getInt(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 2194:
                            invoiceTakenFilter = oCursor.getInt(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 2195:
                            moqMode = oCursor.getInt(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 2196:
                            billColumnsFlag = oCursor.getInt(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 2197:
                            dozenMode = oCursor.getInt(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 2198:
                            loadSheetLayout = oCursor.getInt(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 2199:
                            vanStockPrintMode = oCursor.getInt(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 2200:
                            endStockPrinterType = oCursor.getInt(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 2201:
                            collectionPrintFormat = oCursor.getInt(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 2202:
                            collectionInvoicePrintFlag = oCursor.getInt(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 2203:
                            formatStyle = oCursor.getString(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 2204:
                            varianceRemarksEnabled = oCursor.getInt(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 2205:
                            customerLongClickMode = oCursor.getInt(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 2206:
                            urlShorteningMode = oCursor.getInt(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 2207:
                            filterToggleHidden = oCursor.getInt(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 2208:
                            subHierarchyMode = oCursor.getInt(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 2209:
                            advanceFilterFlag = oCursor.getInt(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 2210:
                            unselectedItemsFilter = oCursor.getInt(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 2211:
                            heldOrderSchemeMode = oCursor.getInt(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 2212:
                            reportItemSource = oCursor.getInt(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 2213:
                            reportUomExpansion = oCursor.getInt(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 2214:
                            uomUploadFlag = oCursor.getInt(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 2215:
                            uomDiscountBasis = oCursor.getInt(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 2216:
                            smallKeypadFlag = oCursor.getInt(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 2217:
                            orderStockTakeFlag = oCursor.getInt(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 2218:
                            netInvoiceLabelMode = oCursor.getInt(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 2219:
                            billingMode = oCursor.getInt(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 2220:
                            lineCountMode = oCursor.getInt(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 2221:
                            tierQuantityMode = oCursor.getInt(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 2222:
                            discountListMode = oCursor.getInt(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 2223:
                            summaryDiscountMode = oCursor.getInt(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 2224:
                            avgSalesFlag = oCursor.getInt(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 2225:
                            remTargetFlag = oCursor.getInt(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 2226:
                            unservicedQtyFlag = oCursor.getInt(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 2227:
                            inclTaxLpatFlag = oCursor.getInt(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 2228:
                            costDiffFlag = oCursor.getInt(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 2229:
                            volumeCategoryFlag = oCursor.getInt(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 2230:
                            summarySubmitMode = oCursor.getInt(oCursor.getColumnIndex("ParameterValue"));
                            break;

                        case 2231:
                            // The last case. There is no default branch, so rows such as 7 or 2232
                            // are skipped without any log entry.
                            productGroupPricing = oCursor.getInt(oCursor.getColumnIndex("ParameterValue"));
                            break;

                    }
                } while (oCursor.moveToNext());
            }
        }
        catch (Exception ex) {
            // Logged under "getLocationParameters". Rows read before the failure keep their new
            // values, and preference writes already made by rows 1022 and 1024 stay saved.
            FileLogger.logException("getLocationParameters", ex, LocationConfig.class.getSimpleName());
        }

        finally {
            // The cursor closed here is the last one assigned. The isClosed check keeps close from
            // running twice.
            if (oCursor != null && !oCursor.isClosed())
                oCursor.close();
        }


    }

    // Names the screens read the values above by
    public static String getAddress() { return locationAddress; }
    /**
     * getAddress and the four names from getAddressLine1 to getCompanyAddressLine1 all return
     * locationAddress, so they change together.
     */
    public static String getAddressLine1() { return locationAddress; }
    public static String getCompanyAddress() { return locationAddress; }
    public static String getCompanyAddress1() { return locationAddress; }
    public static String getCompanyAddressLine1() { return locationAddress; }
    public static String getAddressLine2() { return city; }
    public static String getAddress2() { return city; }
    public static String getCompanyAddress2() { return city; }
    public static String getLocationAddressLine2() { return city; }
    public static String getLocationCity() { return city; }
    /**
     * Four names for state, including getLocationArea.
     */
    public static String getAddressLine3() { return state; }
    public static String getAddress3() { return state; }
    public static String getLocationAddressLine3() { return state; }
    public static String getLocationArea() { return state; }
    /**
     * Three names for country.
     */
    public static String getAddressLine4() { return country; }
    public static String getLocationAddressLine4() { return country; }
    public static String getLocationCountry() { return country; }
    public static String getAddressLine5() { return zip; }
    public static String getPostcode() { return zip; }
    public static String getPostalCode() { return zip; }
    /**
     * Seven names for phone, from getPhoneNumber to getCellPhone, so all of them return one
     * number.
     */
    public static String getPhoneNumber() { return phone; }
    public static String getTelephone() { return phone; }
    public static String getLocationPhone() { return phone; }
    public static String getCompanyPhone() { return phone; }
    public static String getBranchPhone() { return phone; }
    public static String getDtTelephone() { return phone; }
    public static String getCellPhone() { return phone; }
    /**
     * Both return fax, which can be null because the query does not coalesce it.
     */
    public static String getLocationFax() { return fax; }
    public static String getFaxNumber() { return fax; }
    /**
     * Returns email, which is coalesced, so never null after a found row.
     */
    public static String getLocationContact() { return email; }
    /**
     * Seven names for locationName, from getCompanyName to getTradeName; all can return null.
     */
    public static String getCompanyName() { return locationName; }
    public static String getBranchName() { return locationName; }
    public static String getLocationText() { return locationName; }
    public static String getLocationDisplayName() { return locationName; }
    public static String getLocation() { return locationName; }
    public static String getDistributorName() { return locationName; }
    public static String getTradeName() { return locationName; }
    /**
     * Both return locationCode.
     */
    public static String getBranchCode() { return locationCode; }
    public static String getDistributorCode() { return locationCode; }
    /**
     * All three return tenantCode, even getClientName.
     */
    public static String getClientCode() { return tenantCode; }
    public static String getClientName() { return tenantCode; }
    public static String getCompanyCode() { return tenantCode; }
    /**
     * Seven names, including S1, for salesTaxNumber.
     */
    public static String getGstRegNo() { return salesTaxNumber; }
    public static String getLocationGstRegNo() { return salesTaxNumber; }
    public static String getVatRegistrationNumber() { return salesTaxNumber; }
    public static String getTaxRegistrationNo() { return salesTaxNumber; }
    public static String getTaxRegistrationNumber() { return salesTaxNumber; }
    public static String getCompanyTaxRegNo() { return salesTaxNumber; }
    /**
     * S1 returns salesTaxNumber, the same value as getGstRegNo.
     */
    public static String S1() { return salesTaxNumber; }
    /**
     * Nine names for tradeIdNumberDb, from getTinNumber to getLocationTaxNumber.
     */
    public static String getTinNumber() { return tradeIdNumberDb; }
    public static String getTin() { return tradeIdNumberDb; }
    public static String getTpin() { return tradeIdNumberDb; }
    public static String getTaxIdNumber() { return tradeIdNumberDb; }
    public static String getLocationTinNumber() { return tradeIdNumberDb; }
    public static String getTrnTinNumber() { return tradeIdNumberDb; }
    public static String getTrnNumber() { return tradeIdNumberDb; }
    public static String getCompanyTaxNumber() { return tradeIdNumberDb; }
    public static String getLocationTaxNumber() { return tradeIdNumberDb; }
    /**
     * S0 returns exciseTaxNumber, the same value as getExciseTaxNumber.
     */
    public static String S0() { return exciseTaxNumber; }
    /**
     * Both return referenceCode.
     */
    public static String getCompanyRegNo() { return referenceCode; }
    public static String getLocationCompanyRegNo() { return referenceCode; }
    /**
     * Returns baseCurrencyCode, so it is null until loadBaseCurrencyCode has found a row.
     */
    public static String getCurrencyLabel() { return baseCurrencyCode; }
    /**
     * Thirteen names, from getProductLevelOne to getPrimaryLevel, all return param51 from row 51,
     * which defaults to 1.
     */
    public static int getProductLevelOne() { return param51; }
    public static int getFirstLevel() { return param51; }
    public static int getFirstCategoryLevel() { return param51; }
    public static int getCategory1Level() { return param51; }
    public static int getCategoryLevel1() { return param51; }
    public static int getCategoryLevel() { return param51; }
    public static int getCategoryLevelA() { return param51; }
    public static int getCategoryIndexA() { return param51; }
    public static int getCategoryCodeSuffix1() { return param51; }
    public static int getProductLevel1() { return param51; }
    public static int getProductParentLevel() { return param51; }
    public static int getPrimaryHierarchyLevel() { return param51; }
    public static int getPrimaryLevel() { return param51; }
    /**
     * Thirteen names, from getProductLevelTwo to getSecondaryLevel, return param52 from row 52,
     * which defaults to 2.
     */
    public static int getProductLevelTwo() { return param52; }
    public static int getSecondLevel() { return param52; }
    public static int getSecondCategoryLevel() { return param52; }
    public static int getCategory2Level() { return param52; }
    public static int getCategoryLevel2() { return param52; }
    public static int getSubCategoryLevel() { return param52; }
    public static int getCategoryLevelB() { return param52; }
    public static int getCategoryIndexB() { return param52; }
    public static int getCategoryCodeSuffix2() { return param52; }
    public static int getProductLevel2() { return param52; }
    public static int getProductChildLevel() { return param52; }
    public static int getSecondaryHierarchyLevel() { return param52; }
    public static int getSecondaryLevel() { return param52; }
    /**
     * Thirteen names, from getCustomerLevelOne to getOutletTypeHierarchyLevel, return param53 from
     * row 53, which defaults to 1.
     */
    public static int getCustomerLevelOne() { return param53; }
    public static int getCustomerLevel1() { return param53; }
    public static int getCustomerParentLevel() { return param53; }
    public static int getPrimaryCategoryLevel() { return param53; }
    public static int getPrimaryLevelId() { return param53; }
    public static int getPrimaryOutletLevel() { return param53; }
    public static int getPrimaryCategoryIndex() { return param53; }
    public static int getOlTypeLevel() { return param53; }
    public static int getHierarchyLevel() { return param53; }
    public static int getAllLevelCode() { return param53; }
    public static int getClsHierarchyLevel() { return param53; }
    public static int getClassificationId() { return param53; }
    public static int getOutletTypeHierarchyLevel() { return param53; }
    /**
     * Eleven names, from getCustomerLevelTwo to getCategoryId, return param54 from row 54, which
     * defaults to 2.
     */
    public static int getCustomerLevelTwo() { return param54; }
    public static int getCustomerLevel2() { return param54; }
    public static int getCustomerChildLevel() { return param54; }
    public static int getSecondaryCategoryLevel() { return param54; }
    public static int getSecondaryLevelId() { return param54; }
    public static int getSecondaryOutletLevel() { return param54; }
    public static int getSecondaryCategoryIndex() { return param54; }
    public static int getSubTypeLevel() { return param54; }
    public static int getFilteredLevelCode() { return param54; }
    public static int getCatHierarchyLevel() { return param54; }
    public static int getCategoryId() { return param54; }
    /**
     * Both go through getParam81To89, so an index outside 1 to 9 returns param81.
     */
    public static String getLabel(int index) { return getParam81To89(index); }
    public static String getLabelByIndex(int index) { return getParam81To89(index); }
    /**
     * getLabel1, getCategory1Label and getDefaultCategoryName all return param91.
     */
    public static String getLabel1() { return param91; }
    public static String getCategory1Label() { return param91; }
    public static String getDefaultCategoryName() { return param91; }
    public static String getLabel2() { return param92; }
    public static String getCategory2Label() { return param92; }
    public static String getLabel3() { return param93; }
    public static String getCategory3Label() { return param93; }
    /**
     * Returns param94 from row 94.
     */
    public static String getClassificationLabel() { return param94; }
    public static String getLabel5() { return param95; }
    public static String getCategory5Label() { return param95; }
    /**
     * Host and chat host share param1010, and port and chat port share param1011. Virtual host,
     * username and password also come in pairs, and getChatUserName and getChatUsername both
     * return param1013.
     */
    public static String getMqHost() { return param1010; }
    public static String getChatHost() { return param1010; }
    public static int getMqPort() { return param1011; }
    public static int getChatPort() { return param1011; }
    public static String getMqVirtualHost() { return param1007; }
    public static String getChatVirtualHost() { return param1007; }
    public static String getMqUsername() { return param1013; }
    public static String getChatUserName() { return param1013; }
    public static String getChatUsername() { return param1013; }
    public static String getMqPassword() { return param1014; }
    public static String getChatPassword() { return param1014; }
    public static String getChatExchange() { return param1008; }
    public static String getQueuePrefix() { return param1012; }
    /**
     * Both return milliseconds, since row 1027 was converted from minutes on load.
     */
    public static int getMqConfirmTimeout() { return param1027; }
    public static int getChatConfirmTimeout() { return param1027; }
    /**
     * Both return param1016 in milliseconds.
     */
    public static long getRetryDelay() { return param1016; }
    public static long getRetryInterval() { return param1016; }
    /**
     * Returns param59 in milliseconds.
     */
    public static int getOrderSyncInterval() { return param59; }
    /**
     * Both return param1018 in milliseconds.
     */
    public static long getOfflineWindowMs() { return param1018; }
    public static long getSyncIntervalMillis() { return param1018; }
    /**
     * Returns param1025, a long that came through getInt, with a default of 1500.
     */
    public static long getClickIntervalMs() { return param1025; }
    /**
     * Three names for param1019, with a default of 7.
     */
    public static int getLogRetentionDays() { return param1019; }
    public static int getRetentionDays() { return param1019; }
    public static int getPreOrderRetentionDays() { return param1019; }
    /**
     * Both return param1020, with a default of 10.
     */
    public static int getUploadInterval() { return param1020; }
    public static int getAutoUploadInterval() { return param1020; }
    /**
     * getPrintLanguage and getPrinterFont return the same param1023 string.
     */
    public static String getPrintLanguage() { return param1023; }
    public static String getPrinterFont() { return param1023; }
    /**
     * Both return param1021, whose default comes from AppConstants.
     */
    public static String getLanguageCode() { return param1021; }
    public static String getLocaleCode() { return param1021; }
    /**
     * Both return param1026.
     */
    public static String getCountryCode() { return param1026; }
    public static String getRegionCode() { return param1026; }
    /**
     * Three names for param1031, with a default of 24.
     */
    public static int getEodCutoffTime() { return param1031; }
    public static int getEodSyncThreshold() { return param1031; }
    public static int getEodTime() { return param1031; }
    /**
     * Returns param580, which starts as "Sales".
     */
    public static String getSalesLabel() { return param580; }
    /**
     * Both return param504, with a default of 30.
     */
    public static int getRangeStep() { return param504; }
    public static int getAgeingRange() { return param504; }
    /**
     * Three names for param655, read with getLong and defaulting to 500.
     */
    public static long getGeoDistanceLimit() { return param655; }
    public static long getGpsMismatchDistance() { return param655; }
    public static long getGeoRadius() { return param655; }
    /**
     * Returns param506, defaulting to 300.
     */
    public static long getGpsTolerance() { return param506; }
    /**
     * Returns param1029, which starts at 50.00 from its initializer.
     */
    public static double getSearchRadius() { return param1029; }
    /**
     * Returns the float param501, defaulting to 2.5F.
     */
    public static float getExtraChargePercent() { return param501; }
    public static float getDiscountRate() { return param530; }
    /**
     * Three names for the double param13.
     */
    public static double getTaxRate() { return param13; }
    public static double getTaxPercent() { return param13; }
    public static double getTaxPercentage() { return param13; }
    /**
     * Three names for the param4 string, which starts as the 1900-01-01 placeholder.
     */
    public static String getLocationDate() { return param4; }
    public static String getCurrentDateString() { return param4; }
    public static String getWeekStartDate() { return param4; }
    /**
     * Builds a new array on every call through getDenominationValues, so callers can change the
     * result without affecting other callers.
     */
    public static double[] getDenominations() { return getDenominationValues(); }
    /**
     * getSequenceLength and getDecimalPlaces both return sequenceLength, which defaults to 2.
     */
    public static int getSequenceLength() { return sequenceLength; }
    public static int getDecimalPlaces() { return sequenceLength; }
    public static int getHierarchyMode() { return hierarchyMode; }
    /**
     * getHierarchyFilterType, getFilterMode, getFilterType, getFilterOption and
     * getCategoryFilterMode all return filterMode. getToggleVisibility returns filterToggleHidden
     * instead.
     */
    public static int getHierarchyFilterType() { return filterMode; }
    public static int getToggleVisibility() { return filterToggleHidden; }
    /**
     * getSubHierarchyMode, getHierarchyLinkMode and getDependentFilterMode all return
     * subHierarchyMode.
     */
    public static int getSubHierarchyMode() { return subHierarchyMode; }
    public static int getHierarchyLinkMode() { return subHierarchyMode; }
    public static int getFilterMode() { return filterMode; }
    public static int getFilterType() { return filterMode; }
    public static int getFilterOption() { return filterMode; }
    public static int getCategoryFilterMode() { return filterMode; }
    public static int getDependentFilterMode() { return subHierarchyMode; }
    public static int getAdvanceFilterFlag() { return advanceFilterFlag; }
    public static int isCategoryFilterEnabled() { return advanceFilterFlag; }
    public static int getNumberingMode() { return numberingMode; }
    public static int getLocationType() { return locationType; }
    public static int getLocationMode() { return locationMode; }
    /**
     * getLocationFlag returns unselectedItemsFilter from row 2210, and getLocationOption returns
     * heldOrderSchemeMode from row 2211; neither reads locationMode.
     */
    public static int getLocationFlag() { return unselectedItemsFilter; }
    public static int getLocationOption() { return heldOrderSchemeMode; }
    /**
     * uomMode is behind getUomMode, isUomEnabled, getMultiUomMode, getUomDisplayMode and
     * getDisplayUnitMode. getUomFlag, getUomBasis and the two expansion getters read other fields.
     */
    public static int getUomMode() { return uomMode; }
    public static int getUomFlag() { return uomUploadFlag; }
    public static int isUomEnabled() { return uomMode; }
    public static int getMultiUomMode() { return uomMode; }
    public static int getUomDisplayMode() { return uomMode; }
    public static int getUomBasis() { return uomDiscountBasis; }
    public static int getUomExpansionMode() { return reportUomExpansion; }
    public static int getEndStockUomMode() { return reportUomExpansion; }
    public static int getDisplayUnitMode() { return uomMode; }
    /**
     * uomRoundMode is behind getSalesUnitMode, getUomRoundSetting, getCaseMode,
     * getDefaultUomDecimalPrecision and getBaseUomQtyEntry.
     */
    public static int getSalesUnitMode() { return uomRoundMode; }
    public static int getUnitSetting() { return smallKeypadFlag; }
    public static int getAutoUomMode() { return autoUomMode; }
    public static int getUomRoundSetting() { return uomRoundMode; }
    public static int getCaseMode() { return uomRoundMode; }
    public static int getDefaultUomDecimalPrecision() { return uomRoundMode; }
    public static int getBaseUomQtyEntry() { return uomRoundMode; }
    public static int getUomFilter() { return uomFilter; }
    /**
     * Nine names, from getTaxMode to getSalesTaxMode, all return taxMode from row 2011.
     */
    public static int getTaxMode() { return taxMode; }
    public static int getVatMode() { return taxMode; }
    public static int getTaxMethod() { return taxMode; }
    public static int getTaxCalcMode() { return taxMode; }
    public static int getTaxCalculationMode() { return taxMode; }
    public static int getTaxCalculatorMode() { return taxMode; }
    public static int getTaxCalculationFlag() { return taxMode; }
    public static int getAutoTaxMode() { return taxMode; }
    public static int getSalesTaxMode() { return taxMode; }
    /**
     * Five names for taxInclusive, including getPriceTaxMode.
     */
    public static int getTaxInclusive() { return taxInclusive; }
    public static int getTaxInclusiveFlag() { return taxInclusive; }
    public static int getTaxInclusiveMode() { return taxInclusive; }
    public static int getVatInclusive() { return taxInclusive; }
    public static int getPriceTaxMode() { return taxInclusive; }
    /**
     * Eight names for taxFlag, from getTaxFlag to getTaxTitleMode.
     */
    public static int getTaxFlag() { return taxFlag; }
    public static int getVatFlag() { return taxFlag; }
    public static int isTaxEnabled() { return taxFlag; }
    public static int isTaxAdded() { return taxFlag; }
    public static int getSalesTaxFlag() { return taxFlag; }
    public static int getSalesTaxEnabled() { return taxFlag; }
    public static int getShowTaxPercent() { return taxFlag; }
    public static int getTaxTitleMode() { return taxFlag; }
    public static int isFixedTaxRate() { return fixedTaxRate; }
    public static int getTaxRoundingMode() { return taxRoundingMode; }
    public static int getPromoTaxMode() { return promoTaxMode; }
    public static int getPromotionTaxFlag() { return promoTaxMode; }
    public static int getExciseTaxSetting() { return exciseTaxMode; }
    public static String getTaxType() { return taxType; }
    /**
     * Both return pricingMode. getDocumentType, which sits between them, returns documentType.
     */
    public static int getPricingMode() { return pricingMode; }
    public static int getPriceMode() { return pricingMode; }
    public static int getDocumentType() { return documentType; }
    public static String getPriceType() { return priceType; }
    public static int getPriceOverrideMode() { return priceOverrideMode; }
    /**
     * Four names for unitPriceMode, including getDefaultUomPricing.
     */
    public static int getUnitPriceMode() { return unitPriceMode; }
    public static int getNetUnitPriceFlag() { return unitPriceMode; }
    public static int getUnitPricingFlag() { return unitPriceMode; }
    public static int getDefaultUomPricing() { return unitPriceMode; }
    public static int isProductGroupPricingEnabled() { return productGroupPricing; }
    /**
     * Five names for weightMode. getVolumeFlag, below, returns volumeCategoryFlag rather than
     * volumeMode.
     */
    public static int getWeightMode() { return weightMode; }
    public static int getWeightEnabled() { return weightMode; }
    public static int getWeightFlag() { return weightMode; }
    public static int getWeightSetting() { return weightMode; }
    public static int getShowWeightMode() { return weightMode; }
    public static int getVolumeFlag() { return volumeCategoryFlag; }
    public static int getVolumeCheckMode() { return volumeMode; }
    public static int getVolumeTolerancePercent() { return volumeTolerancePercent; }
    public static double getCapacityFactor() { return capacityFactor; }
    /**
     * Four names for demandMode.
     */
    public static int getDemandMode() { return demandMode; }
    public static int getDemandQuantityFlag() { return demandMode; }
    public static int getMarketDemandFlag() { return demandMode; }
    public static int getMarketDemandMode() { return demandMode; }
    /**
     * Seven names for quantityMode, from getQuantityMode to getDisplayMode.
     */
    public static int getQuantityMode() { return quantityMode; }
    public static int getQtyDisplayMode() { return quantityMode; }
    public static int getQuantityDisplayMode() { return quantityMode; }
    public static int getDisplayQtyMode() { return quantityMode; }
    public static int getDisplayQuantityFlag() { return quantityMode; }
    public static int getDecimalQtyMode() { return quantityMode; }
    public static int getDisplayMode() { return quantityMode; }
    public static int getDefaultQuantityFlag() { return defaultQuantityFlag; }
    /**
     * Three names for decimalMode, including getDashboardRoundUp.
     */
    public static int getDecimalMode() { return decimalMode; }
    public static int getDisplayDecimalMode() { return decimalMode; }
    public static int getDashboardRoundUp() { return decimalMode; }
    /**
     * These four read amountRoundingMode from row 2179. roundingMode from row 2030 is returned
     * only by getRoundQtyFlag.
     */
    public static int getRoundingMode() { return amountRoundingMode; }
    public static int getRoundingType() { return amountRoundingMode; }
    public static int getLocationRounding() { return amountRoundingMode; }
    public static int getDecimalRounding() { return amountRoundingMode; }
    public static int getRoundQtyFlag() { return roundingMode; }
    public static int getRoundingDigits() { return roundingDigits; }
    /**
     * Four names for amountMode. getValueDisplayMode returns thresholdAnalysisMode instead.
     */
    public static int getAmountMode() { return amountMode; }
    public static int getAmountDisplayMode() { return amountMode; }
    public static int getAmountFormat() { return amountMode; }
    public static int getAmountFormatMode() { return amountMode; }
    public static int getValueDisplayMode() { return thresholdAnalysisMode; }
    public static int getLineValueMode() { return lineValueMode; }
    public static int getDisplayFormat() { return displayFormat; }
    public static int getDateFormatType() { return dateFormatType; }
    /**
     * Seven names for itemCodeMode, including getSearchMode and getSearchFieldMode.
     */
    public static int getItemCodeMode() { return itemCodeMode; }
    public static int getItemCodeDisplayMode() { return itemCodeMode; }
    public static int getItemCodeDisplayFlag() { return itemCodeMode; }
    public static int getAltItemCodeFlag() { return itemCodeMode; }
    public static int getDisplayNameFlag() { return itemCodeMode; }
    public static int getSearchMode() { return itemCodeMode; }
    public static int getSearchFieldMode() { return itemCodeMode; }
    public static int getBarcodeMatchMode() { return barcodeMatchMode; }
    /**
     * Five names for descriptionMode.
     */
    public static int getDescriptionMode() { return descriptionMode; }
    public static int getShortDescriptionFlag() { return descriptionMode; }
    public static int getShortDescriptionMode() { return descriptionMode; }
    public static int getItemLabelMode() { return descriptionMode; }
    public static int getItemDisplayMode() { return descriptionMode; }
    /**
     * Six names for sortMode, from getSortMode to getSequenceSortOrder.
     */
    public static int getSortMode() { return sortMode; }
    public static int getSortOrder() { return sortMode; }
    public static int getSortOrderBy() { return sortMode; }
    public static int getSortDirection() { return sortMode; }
    public static int getSortDescending() { return sortMode; }
    public static int getSequenceSortOrder() { return sortMode; }
    /**
     * getOrderMode and getHoldOrderMode return orderMode. getOrderEntryMode returns summaryMode,
     * and getOrderOptionFlag returns orderStockTakeFlag.
     */
    public static int getOrderMode() { return orderMode; }
    public static int getOrderEntryMode() { return summaryMode; }
    public static int getOrderOptionFlag() { return orderStockTakeFlag; }
    public static int getHoldOrderMode() { return orderMode; }
    public static int getOrderType() { return orderType; }
    public static int getSubmitMode() { return summarySubmitMode; }
    public static int getInvoiceMode() { return invoiceMode; }
    public static int getNetInvoiceMode() { return netInvoiceLabelMode; }
    public static int getBillingMode() { return billingMode; }
    public static int getActOrdMode() { return actOrdMode; }
    public static int getChannelType() { return channelType; }
    public static int getCustomerType() { return channelType; }
    /**
     * Four names for salesMode.
     */
    public static int getSalesMode() { return salesMode; }
    public static int getSalesModeFlag() { return salesMode; }
    public static int getSalesModeSelectionFlag() { return salesMode; }
    public static int getSalesModeSwitch() { return salesMode; }
    public static int getPoReferenceMode() { return poReferenceMode; }
    public static int getReferenceMode() { return poReferenceMode; }
    public static int getPreOrderFlag() { return preOrderFlag; }
    public static String getPreOrderRef() { return preOrderRef; }
    public static int getPresoldOrderPrefix() { return presoldOrderPrefix; }
    /**
     * getDocumentMode and getPrintEmailMode return documentMode. getReportMode returns pdfMode,
     * and getWorkflowMode returns reportItemSource.
     */
    public static int getDocumentMode() { return documentMode; }
    public static int getPrintEmailMode() { return documentMode; }
    public static int getReportMode() { return pdfMode; }
    public static int getWorkflowMode() { return reportItemSource; }
    /**
     * Five names for documentShareEnabled, from getDocumentShareEnabled to getDraftPriceListShare.
     */
    public static int getDocumentShareEnabled() { return documentShareEnabled; }
    public static int getPreOrderDocumentShare() { return documentShareEnabled; }
    public static int getPreOrderPriceListShare() { return documentShareEnabled; }
    public static int getDraftDocumentShare() { return documentShareEnabled; }
    public static int getDraftPriceListShare() { return documentShareEnabled; }
    public static int getDraftCheckFlag() { return draftMode; }
    public static int getDraftCountEnabled() { return draftMode; }
    public static int getConfirmOrderPrompt() { return confirmOrderPrompt; }
    /**
     * Three names for minLinesMode.
     */
    public static int getMinLinesCheck() { return minLinesMode; }
    public static int getMinOrderLinesMode() { return minLinesMode; }
    public static int isMinLinesRequired() { return minLinesMode; }
    public static int getLineCountMode() { return lineCountMode; }
    public static int getOtherItemsEnabled() { return otherItemsMode; }
    public static int getOtherItemsMode() { return otherItemsMode; }
    public static int getZeroQtyMode() { return zeroQtyMode; }
    /**
     * Both return itemPriceFilter.
     */
    public static int getOrderItemFilter() { return itemPriceFilter; }
    public static int getStockFilterMode() { return itemPriceFilter; }
    public static int getUnfulfilledMode() { return unfulfilledMode; }
    public static int getFreeQtySetting() { return freeQtyMode; }
    public static int getBonusMode() { return freeQtyMode; }
    /**
     * Three names for promoMode. getQuotaDistributionMode returns tierQuantityMode.
     */
    public static int getPromoMode() { return promoMode; }
    public static int getPromotionDistributionSetting() { return promoMode; }
    public static int getPromotionAllocationMode() { return promoMode; }
    public static int getQuotaDistributionMode() { return tierQuantityMode; }
    public static double getPromoPercent() { return promoPercent; }
    public static int getPromoCheckFlag() { return promoCheckMode; }
    /**
     * getDiscountMode returns summaryDiscountMode, and getDiscountDisplayMode returns
     * discountListMode.
     */
    public static int getDiscountMode() { return summaryDiscountMode; }
    public static int getDiscountDisplayMode() { return discountListMode; }
    /**
     * Four names for quotaMode, and three for quotaAlertThreshold just after.
     */
    public static int getQuotaMode() { return quotaMode; }
    public static int getLocationQuotaMode() { return quotaMode; }
    public static int getQuotaFlowMode() { return quotaMode; }
    public static int getPromotionQuotaMode() { return quotaMode; }
    public static int getQuotaAlertThreshold() { return quotaAlertThreshold; }
    public static int getAlertThreshold() { return quotaAlertThreshold; }
    public static int getNeverBuyThreshold() { return quotaAlertThreshold; }
    public static int getPromotionQuotaSyncFlag() { return promotionQuotaSyncFlag; }
    public static int getLayoutVariant() { return layoutVariant; }
    public static int getMaxRangeSetting() { return layoutVariant; }
    public static double getHeaderDiscountPercent() { return headerDiscountPercent; }
    public static double getHeaderDiscountRate() { return headerDiscountPercent; }
    public static double getCashDiscountRate() { return headerDiscountPercent; }
    /**
     * Five names for multiCurrencyMode.
     */
    public static int getMultiCurrencyEnabled() { return multiCurrencyMode; }
    public static int getMultiCurrencyFlag() { return multiCurrencyMode; }
    public static int getMultiCurrencyMode() { return multiCurrencyMode; }
    public static int getCurrencySelectMode() { return multiCurrencyMode; }
    public static int getCurrencyConversionFlag() { return multiCurrencyMode; }
    public static int isCurrencyOnReceipt() { return currencyOnReceipt; }
    public static int getPaymentTypeEnabled() { return paymentTypeMode; }
    public static int getPaymentTypeMode() { return paymentTypeMode; }
    public static String getChequeNoFormat() { return chequeNoFormat; }
    /**
     * Three names for chequeDateLimit.
     */
    public static int getChequeDateLimit() { return chequeDateLimit; }
    public static int getPreviousDateLimit() { return chequeDateLimit; }
    public static int getPreviousDateDays() { return chequeDateLimit; }
    public static int getCurrentDateChequeAllowed() { return currentDateChequeAllowed; }
    public static int getDayCount() { return chequeDayCount; }
    /**
     * getAgeingStart, getRangeStart and getStartDays return ageingStart. getAgeingLimit,
     * getRangeEnd and getMaxDays return ageingLimit.
     */
    public static int getAgeingStart() { return ageingStart; }
    public static int getRangeStart() { return ageingStart; }
    public static int getStartDays() { return ageingStart; }
    public static int getAgeingLimit() { return ageingLimit; }
    public static int getRangeEnd() { return ageingLimit; }
    public static int getMaxDays() { return ageingLimit; }
    /**
     * Five names for stockMode, from getStockTakeMode to getCustStockMode.
     */
    public static int getStockTakeMode() { return stockMode; }
    public static int getStockCheckMode() { return stockMode; }
    public static int getStockHistoryFlag() { return stockMode; }
    public static int getStockNotTakenFlag() { return stockMode; }
    public static int getCustStockMode() { return stockMode; }
    public static int getCustomerSalesHistoryFlag() { return customerSalesHistoryFlag; }
    public static int getWarehouseStockFlag() { return warehouseStockMode; }
    public static int getWarehouseStockSetting() { return warehouseStockMode; }
    public static int getShowWhStock() { return warehouseStockMode; }
    public static int getExpiryDays() { return expiryDays; }
    /**
     * Five names for batchMode, including countBatchItems, which returns the field without
     * counting anything.
     */
    public static int getBatchMode() { return batchMode; }
    public static int getBatchManagement() { return batchMode; }
    public static int getBatchCount() { return batchMode; }
    public static int getBatchColumnMode() { return batchMode; }
    public static int countBatchItems() { return batchMode; }
    public static int getSoqMode() { return soqMode; }
    public static int getSoqAchievementMode() { return soqMode; }
    public static int getShowSoq() { return soqMode; }
    public static double getSuggestedQtyFactor() { return suggestedQtyFactor; }
    public static int isSuggestedSalesEnabled() { return suggestedSalesEnabled; }
    public static int getInventorySuggestedOrderFlag() { return suggestedSalesEnabled; }
    public static int getAchievementMode() { return achievementMode; }
    public static int getAchievementType() { return achievementMode; }
    public static int getSalesCalculationMode() { return achievementMode; }
    public static int getIqThresholdMode() { return iqMode; }
    public static int getIqEnabled() { return iqMode; }
    /**
     * Both return targetDisplayType from row 2189. targetDisplayMode from row 2077 is returned by
     * getDashboardMode.
     */
    public static int getTargetDisplayMode() { return targetDisplayType; }
    public static int getTargetDisplayType() { return targetDisplayType; }
    public static int getTimeUsedType() { return timeUsedType; }
    public static int getDashboardMode() { return targetDisplayMode; }
    /**
     * getGroupExpandMode and getAutoExpandDashboard return dashboardExpandMode, and getExpandMode
     * returns itemExpandMode.
     */
    public static int getGroupExpandMode() { return dashboardExpandMode; }
    public static int getAutoExpandDashboard() { return dashboardExpandMode; }
    public static int getExpandMode() { return itemExpandMode; }
    public static int getGroupMode() { return groupMode; }
    public static int getZeroTargetFilter() { return zeroTargetFilter; }
    public static int getHideZeroTargetMode() { return zeroTargetFilter; }
    /**
     * Three names for thresholdMode. getHierarchyCountFlag returns lineCountMode.
     */
    public static int getThresholdTargetFlag() { return thresholdMode; }
    public static int getThresholdAchievementFlag() { return thresholdMode; }
    public static int getUseSecondaryThreshold() { return thresholdMode; }
    public static int getHierarchyCountFlag() { return lineCountMode; }
    /**
     * Seven names for perfectStoreMode, from getPerfectStoreMode to getShowPerfectOrder.
     */
    public static int getPerfectStoreMode() { return perfectStoreMode; }
    public static int getPerfectStoreEnabled() { return perfectStoreMode; }
    public static int getPerfectStoreDefaultFlag() { return perfectStoreMode; }
    public static int getTargetPerfectStoreEnabled() { return perfectStoreMode; }
    public static int getTargetStoreEnabled() { return perfectStoreMode; }
    public static int getTargetStoreMode() { return perfectStoreMode; }
    public static int getShowPerfectOrder() { return perfectStoreMode; }
    /**
     * Five names for normsMode, including getMustStockFlag.
     */
    public static int getNormsMode() { return normsMode; }
    public static int getNormMode() { return normsMode; }
    public static int getNormCheckMode() { return normsMode; }
    public static int getNormCountType() { return normsMode; }
    public static int getMustStockFlag() { return normsMode; }
    public static int getAssortmentFlag() { return assortmentMode; }
    public static int getAssortmentSetting() { return assortmentMode; }
    public static int getInvoiceTakenFlag() { return invoiceTakenFilter; }
    /**
     * Four names for showRsp, including getShowMrp.
     */
    public static int getShowRsp() { return showRsp; }
    public static int getRspMode() { return showRsp; }
    public static int getRspLayoutMode() { return showRsp; }
    public static int getShowMrp() { return showRsp; }
    public static int getShowCollapsedDetails() { return showDetails; }
    public static int getShowAvgSales() { return avgSalesFlag; }
    public static int getShowMoq() { return moqMode; }
    public static int getMoqMode() { return moqMode; }
    public static int getShowRemTarget() { return remTargetFlag; }
    public static int getShowUnservicedQty() { return unservicedQtyFlag; }
    public static int getShowInclTaxLpat() { return inclTaxLpatFlag; }
    public static int getShowCostDiffMode() { return costDiffFlag; }
    public static int getShowBillColumns() { return billColumnsFlag; }
    public static int getDozenMode() { return dozenMode; }
    public static int getDozenDefault() { return dozenMode; }
    /**
     * Both return loadLimitType, and getLoadRequestPrintFormat and getRequestMode both return
     * loadRequestPrintFormat.
     */
    public static int getLoadLimitType() { return loadLimitType; }
    public static int getLoadLimitUnit() { return loadLimitType; }
    public static int getLoadRequestPrintFormat() { return loadRequestPrintFormat; }
    public static int getRequestMode() { return loadRequestPrintFormat; }
    public static int getLoadSheetLayout() { return loadSheetLayout; }
    public static int getPrintMode() { return vanStockPrintMode; }
    public static int getPrinterType() { return endStockPrinterType; }
    public static int getPrintFormat() { return collectionPrintFormat; }
    public static int getPrintInvoiceFlag() { return collectionInvoicePrintFlag; }
    public static int getItemMergeFlag() { return itemMergeFlag; }
    public static int getAutoLoadSheetCount() { return autoLoadSheetCount; }
    /**
     * Four names for pdfMode, which getReportMode also returns.
     */
    public static int getPdfEnabled() { return pdfMode; }
    public static int getPdfEnabledFlag() { return pdfMode; }
    public static int getPdfExportMode() { return pdfMode; }
    public static int getSaveAsPdfFlag() { return pdfMode; }
    public static int getQrCodeFlag() { return qrCodeMode; }
    public static int isQrCodeEnabled() { return qrCodeMode; }
    public static int getEInvoiceMode() { return eInvoiceMode; }
    public static String getEInvoicePrefix() { return eInvoicePrefix; }
    public static String getDocumentPrefix() { return documentPrefix; }
    public static String getDespatchPrefix() { return documentPrefix; }
    public static String getInvoiceSuffix() { return invoiceSuffix; }
    /**
     * getPrintOptions, getI2 and getHeaderPrintMode all return printOptions.
     */
    public static String getPrintOptions() { return printOptions; }
    public static String getI2() { return printOptions; }
    public static String getHeaderPrintMode() { return printOptions; }
    public static String getHeaderStyle() { return headerStyle; }
    public static String getFormatStyle() { return formatStyle; }
    /**
     * Three names for fontName.
     */
    public static String getFontName() { return fontName; }
    public static String getPrinterFontName() { return fontName; }
    public static String getLabelFont() { return fontName; }
    public static String getPrinterSerial() { return printerSerial; }
    public static String getFeatures() { return features; }
    public static String getEnabledFeatures() { return features; }
    public static String getReportEmailSetting() { return reportEmailSetting; }
    public static int isDivisionFilterEnabled() { return divisionFilterEnabled; }
    /**
     * Four names for divisionCode, including getCreditControlCode.
     */
    public static String getDivisionCode() { return divisionCode; }
    public static String getDivisionFilterCode() { return divisionCode; }
    public static String getDefaultDivisionCode() { return divisionCode; }
    public static String getCreditControlCode() { return divisionCode; }
    public static String getTradeIdFormat() { return tradeIdFormat; }
    public static String getTaxPayerName() { return taxPayerName; }
    public static String getPlayStoreAppId() { return playStoreAppId; }
    /**
     * These four and getTrackingMode, further down, return logEnabled.
     */
    public static int getLogEnabled() { return logEnabled; }
    public static int getVisitLogFlag() { return logEnabled; }
    public static int getLogVisitMode() { return logEnabled; }
    public static int getActivityLoadTracking() { return logEnabled; }
    public static int isVarianceRemarksEnabled() { return varianceRemarksEnabled; }
    /**
     * Returns customerLongClickMode from row 2205. longClickVisitMode from row 2107 is returned by
     * getEnableLongPressDelete.
     */
    public static int getLongClickVisitMode() { return customerLongClickMode; }
    public static int getEnableLongPressDelete() { return longClickVisitMode; }
    /**
     * Three names for geoCodeMode.
     */
    public static int getGeoCodeMode() { return geoCodeMode; }
    public static int getGeoCodeRequired() { return geoCodeMode; }
    public static int getGpsMode() { return geoCodeMode; }
    public static int getTrackingMode() { return logEnabled; }
    /**
     * Three names for surveyMode.
     */
    public static int getSurveyMode() { return surveyMode; }
    public static int getSurveyTableMode() { return surveyMode; }
    public static int getSurveyTableSource() { return surveyMode; }
    /**
     * Returns routeCustomerSelectionMode from row 2168. customerProfileMode from row 2110 is
     * returned by getShipAddressMode and getShippingPromptMode.
     */
    public static int getCustomerProfileMode() { return routeCustomerSelectionMode; }
    public static int getCustomerSegmentMode() { return customerSegmentMode; }
    public static int getOrderHistoryMode() { return orderHistoryMode; }
    public static int getMediaAlertMode() { return mediaAlertMode; }
    public static int getAddressDisplayMode() { return addressDisplayMode; }
    /**
     * getLookupMode and getOutletTypeSource both return categoryLookupMode.
     */
    public static int getLookupMode() { return categoryLookupMode; }
    public static int getCodeDisplayMode() { return codeDisplayMode; }
    public static int getShipAddressMode() { return customerProfileMode; }
    public static int getShippingPromptMode() { return customerProfileMode; }
    public static int getOutletTypeSource() { return categoryLookupMode; }
    public static int getSelectionMode() { return selectionMode; }
    public static int getSummaryMode() { return summaryMode; }
    public static int getOrderHistorySource() { return orderHistorySource; }
    public static int getReturnMode() { return returnMode; }
    public static int getPendingOrderCount() { return pendingOrderCount; }
    public static int getUnconfirmedOrderCount() { return unconfirmedOrderCount; }
    /**
     * Returns dbUpdateSetting, the same field as getDbUpdateSetting.
     */
    public static int getPendingUpdateCount() { return dbUpdateSetting; }
    public static int getPendingQuantity() { return pendingQuantity; }
    public static int getUiLockFlag() { return uiLockFlag; }
    public static int getSyncLockFlag() { return syncLockFlag; }
    public static int getNetworkLockFlag() { return networkLockFlag; }
    public static int getHideSyncMenuFlag() { return hideSyncMenuFlag; }
    public static int getSyncStatusEnabled() { return syncStatusEnabled; }
    public static int getDbUpdateSetting() { return dbUpdateSetting; }
    /**
     * Returns lockMode.
     */
    public static int getEndDayMode() { return lockMode; }
    /**
     * Both return authKeyRequired.
     */
    public static int getAuthKeyRequired() { return authKeyRequired; }
    public static int getSigningMode() { return authKeyRequired; }
    public static int getCheckPermissionFlag() { return checkPermissionFlag; }
    public static int getPasswordExpiryFlag() { return passwordExpiryFlag; }
    public static int getPermissionMask1() { return mediaAlertMode; }
    /**
     * Both return chatMode.
     */
    public static int getChatMode() { return chatMode; }
    public static int isMessagingEnabled() { return chatMode; }
    public static int getMessagingEnabledOrStorage() { return autoLoadSheetCount; }
    /**
     * Both return attachmentTag.
     */
    public static String getAttachmentUrl() { return attachmentTag; }
    public static String getFileMarker() { return attachmentTag; }
    /**
     * Both return broadcastRecipient.
     */
    public static String getBroadcastRecipient() { return broadcastRecipient; }
    public static String getAllUsersCode() { return broadcastRecipient; }
    public static int getS3UploadMode() { return s3UploadMode; }
    public static int getUrlShorteningMode() { return urlShorteningMode; }
    public static String getFileBucket() { return fileBucket; }
    public static String getImageBucket() { return imageBucket; }
    public static String getRegion() { return s3Region; }
    public static String getTradeIdNumber() { return s3AccessKey; }
    public static String getSecretKey() { return s3SecretKey; }
    /**
     * Both return syncNamespace.
     */
    public static String getSyncNamespace() { return syncNamespace; }
    public static String getOfflineSyncNamespace() { return syncNamespace; }
    public static String getSqlConnectionName() { return sqlConnectionName; }
    public static String getSmartCompanyCode() { return smartCompanyCode; }
    public static String getSmartOnlineSyncUrl() { return smartOnlineSyncUrl; }
    public static String getSmartOfflineSyncUrl() { return smartOfflineSyncUrl; }
    public static String getDrSyncUrl() { return drSyncUrl; }
    public static String getDeviceSessionInfo() { return deviceSessionInfo; }
    public static int getLagTime() { return lagTime; }
    /**
     * Both return minimumStorage.
     */
    public static int getMinimumStorageMb() { return minimumStorage; }
    public static int getDeviceMinimumStorage() { return minimumStorage; }
    public static int getBatteryThreshold() { return batteryThreshold; }
    public static int getLocationTimestamp() { return locationTimestamp; }
    public static String getLogFileTag() { return logFileTag; }
    public static int getWeekCalculationMode() { return weekCalculationMode; }
    public static int getPricingUnitMode() { return pricingUnitMode; }
    /**
     * Three names for priceListCalcId, and three for priceListCalcName just after.
     */
    public static int getPriceListCalcId() { return priceListCalcId; }
    public static int getDefaultCalcIndex() { return priceListCalcId; }
    public static int getDefaultCalculationValue() { return priceListCalcId; }
    public static String getPriceListCalcName() { return priceListCalcName; }
    public static String getDefaultPriceUnit() { return priceListCalcName; }
    public static String getDefaultCalculationUnit() { return priceListCalcName; }
    public static String getReportCode() { return reportCode; }
    public static String getClientFormat() { return clientFormat; }
    public static int getProductInfoEnabled() { return productInfoEnabled; }
    /**
     * The method that shares its name with the I0 field and returns that field.
     */
    public static int I0() { return I0; }
    public static int getAutoClear() { return autoClear; }
    public static int getCategoryMode() { return categoryMode; }
    public static int getItemTypeFilter() { return itemTypeFilter; }
    public static int getMultiLocationMode() { return multiLocationMode; }
    public static int getShowPreSoldCustomersOnly() { return showPreSoldCustomersOnly; }
    public static int isBalanceCheckEnabled() { return balanceCheckEnabled; }
    public static int isLoyaltyEnabled() { return loyaltyEnabled; }
    public static int getSingleItemMode() { return singleItemMode; }
    /**
     * The last accessor; it returns fileSyncInterval from row 2153.
     */
    public static int getFileSyncInterval() { return fileSyncInterval; }
    /**
     * The clock, which AppUtils.getWaitingTime reads through this class.
     */
    public static long getCurrentTimeMillis() {
        // Wall-clock milliseconds since the epoch. The value follows changes to the device clock,
        // so the difference between two reads can be negative.
        return System.currentTimeMillis();
    }

}
