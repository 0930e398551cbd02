/*
 * Holds the app's start-up paths, the values that screens share at run time, and the codes that
 * location settings are compared with. Most names are aliases set from one base constant, so they
 * always hold the same value, and changing the base changes them all. The string and int finals
 * are compile-time constants, so classes compiled against them carry the values inline and see a
 * change only after they are recompiled. The non-final statics are single shared slots for the
 * whole process.
 */
package app.util;

import java.util.ArrayList;

/**
 * Constants and shared start-up values of the app.
 * <p>
 * The format and client codes below are compared with location settings such as the base
 * currency format (location parameter 502, "" until the downloaded database sets it), the client
 * code or the distributor code. The code itself names formats J, K, Q, L, T, V, U, A, B, F and H,
 * R and M by their letter, so those letters are the codes; the eleven-format lists of the newer
 * screens (SALES_MODE_n, GROSS_FORMAT_n/TAX_FORMAT_n, VN_HEADER_FORMAT_n) are those same formats
 * in the order the screens list them, and the dozen formats are A and B. A code the code does
 * not spell out is its own name, so a location selects it by setting that text.
 */
public class AppConstants {

    // Root of the app's files; MainMenu.initStoragePaths sets it and the paths below at start-up.
    public static String baseDir = "/data/data/com.evdenor.xnappsales.ulph/files";
    /**
     * These paths are built from baseDir once, when the class is initialised. Assigning baseDir
     * later leaves them on the old root, so each one must be assigned again along with it.
     */
    public static String dbFilePath = baseDir + "/Common/XnappPresalesDB.s3db";
    public static String appConfigBackupPath = baseDir + "/xnapppresales_appconfig_bk.xml";
    public static String dbBackupPath = baseDir + "/XnappPresalesDB.s3db.back";
    public static String appDataPath = baseDir;
    public static String preOrderFilePrefix = "PreOrder_";

    public static final String logTag = "XnappPreSales";
    /**
     * Each of the five names below holds this same text, so every log line carries one tag
     * whichever name the caller uses.
     */
    public static final String LOG_TAG = logTag;
    public static final String languageCode = logTag;
    public static final String traceTag = logTag;
    public static final String permissionErrorTag = logTag;
    public static final String FirstTabIndex = logTag;
    // Marks the per-location log files, "XnappLogs_<location>.txt".
    public static final String logFilterKey = ".txt";

    // How long a status bar shown by the user stays before full screen returns, in ms.
    public static final int statusBarDelay = 3000;
    /**
     * Every delay name below equals statusBarDelay, 3000 ms, so they can't be tuned apart.
     */
    public static final int statusBarRestoreDelay = statusBarDelay;
    public static final int statusBarToggleDelay = statusBarDelay;
    public static final int statusbarToggleDelay = statusBarDelay;
    public static final int toggleDelay = statusBarDelay;
    public static final int STATUS_BAR_DELAY = statusBarDelay;
    public static final int STATUS_BAR_HIDE_DELAY = statusBarDelay;
    public static final int STATUS_BAR_RESTORE_DELAY = statusBarDelay;
    public static final int STATUS_BAR_TIMEOUT = statusBarDelay;
    public static final int STATUS_BAR_TOGGLE_DELAY = statusBarDelay;
    public static final int TOGGLE_DELAY_MS = statusBarDelay;

    // Intent extra telling the dashboard it was opened by the back key.
    public static final String backKeyExtra = "isBackKey";
    /**
     * Both names hold "isBackKey", so an extra put under either one is read back under the other.
     */
    public static final String EXTRA_DASHBOARD_FLAG = backKeyExtra;
    public static final String EXTRA_SKIP_SYNC_CHECK = backKeyExtra;

    public static final int defaultResult = 0;
    public static final String DEFAULT_PARAM1021 = "";

    // Starting count and amount of each cash denomination: none counted.
    public static final int[] defaultCounts = new int[50];
    /**
     * Fifty zeros, as Java fills a new double array.
     */
    public static final double[] defaultAmounts = new double[50];
    /**
     * The alias names below refer to these same two array objects, not to copies. final fixes only
     * the reference, so an element written through one name is seen through every name. For
     * example, setting denominationCounts[3] = 2 makes defaultCounts[3] read 2.
     */
    public static final int[] defaultDenominationCounts = defaultCounts;
    public static final int[] denominationCounts = defaultCounts;
    public static final int[] denominationCodes = defaultCounts;
    public static final double[] defaultValues = defaultAmounts;
    public static final double[] defaultDenominationAmounts = defaultAmounts;
    public static final double[] denominationAmounts = defaultAmounts;
    public static final double[] denominationValues = defaultAmounts;

    // Separators taken out of comment texts ("\n" becomes a space) and quotes taken out of
    // entered texts before they are stored.
    public static final String[] charsToRemove = {",", "\n"};
    public static final String[] forbiddenTokens = {"'", "\""};

    // Values shared between screens at run time.
    public static ArrayList<String> historyList = new ArrayList<String>();
    /**
     * Both lists start empty and live as long as the process, so an entry added on one screen
     * stays until something removes it.
     */
    public static ArrayList<String> loadedActivities = new ArrayList<String>();
    /**
     * These start as empty text rather than null, so a read before they are set still gets a
     * String.
     */
    public static String currentDate = "";
    public static String lastKnownDate = "";
    public static String currentBeatName = "";
    public static String selectedBeatName = "";
    public static String pendingFileName = "";
    public static String fileName = "";
    /**
     * All three start at 0 until something assigns them.
     */
    public static long visitStartTime = 0;
    public static long startTime = 0;
    public static long launchTime = 0;

    // Section printed on receipts.
    public static final String sectionName = "";
    public static final String currentSection = sectionName;
    public static final String SECTION_NAME = sectionName;

    // The formats named by letter.
    public static final String FORMAT_A = "A";
    public static final String FORMAT_B = "B";
    public static final String FORMAT_C = "C";
    public static final String FORMAT_D = "D";
    public static final String FORMAT_F = "F";
    public static final String FORMAT_H = "H";
    public static final String FORMAT_J = "J";
    public static final String FORMAT_K = "K";
    public static final String FORMAT_L = "L";
    public static final String FORMAT_P = "P";
    public static final String FORMAT_Q = "Q";
    public static final String FORMAT_T = "T";
    public static final String FORMAT_U = "U";
    public static final String FORMAT_V = "V";
    /**
     * DOC_TYPE_R and MODE_M follow the same rule: the letter is the code.
     */
    public static final String DOC_TYPE_R = "R";
    public static final String MODE_M = "M";

    /**
     * Each row gives three more names for one letter, so a location code of "Q" matches FORMAT_Q,
     * FMT_Q, DOC_TYPE_Q and TRANS_TYPE_Q alike. These names can't tell such codes apart.
     */
    public static final String FMT_A = FORMAT_A, DOC_TYPE_A = FORMAT_A, TRANS_TYPE_A = FORMAT_A;
    public static final String FMT_B = FORMAT_B, DOC_TYPE_B = FORMAT_B, TRANS_TYPE_B = FORMAT_B;
    public static final String FMT_C = FORMAT_C, DOC_TYPE_C = FORMAT_C, TRANS_TYPE_C = FORMAT_C;
    public static final String FMT_D = FORMAT_D, DOC_TYPE_D = FORMAT_D, TRANS_TYPE_D = FORMAT_D;
    public static final String FMT_F = FORMAT_F, DOC_TYPE_F = FORMAT_F, TRANS_TYPE_F = FORMAT_F;
    public static final String FMT_H = FORMAT_H, DOC_TYPE_H = FORMAT_H, TRANS_TYPE_H = FORMAT_H;
    public static final String FMT_J = FORMAT_J, DOC_TYPE_J = FORMAT_J, TRANS_TYPE_J = FORMAT_J;
    public static final String FMT_K = FORMAT_K, DOC_TYPE_K = FORMAT_K, TRANS_TYPE_K = FORMAT_K;
    public static final String FMT_L = FORMAT_L, DOC_TYPE_L = FORMAT_L, TRANS_TYPE_L = FORMAT_L;
    public static final String FMT_P = FORMAT_P, DOC_TYPE_P = FORMAT_P, TRANS_TYPE_P = FORMAT_P;
    public static final String FMT_Q = FORMAT_Q, DOC_TYPE_Q = FORMAT_Q, TRANS_TYPE_Q = FORMAT_Q;
    public static final String FMT_T = FORMAT_T, DOC_TYPE_T = FORMAT_T, TRANS_TYPE_T = FORMAT_T;
    public static final String FMT_U = FORMAT_U, DOC_TYPE_U = FORMAT_U, TRANS_TYPE_U = FORMAT_U;
    public static final String FMT_V = FORMAT_V, DOC_TYPE_V = FORMAT_V, TRANS_TYPE_V = FORMAT_V;

    // The dozen formats.
    public static final String CURRENCY_FORMAT_A = FORMAT_A, CURRENCY_FORMAT_B = FORMAT_B;
    public static final String currencyFormatA = FORMAT_A, currencyFormatB = FORMAT_B;
    public static final String CURRENCY_CODE_A = FORMAT_A, CURRENCY_CODE_B = FORMAT_B;
    public static final String DOZEN_CODE_PRIMARY = FORMAT_A, DOZEN_CODE_ALT = FORMAT_B;
    public static final String DECIMAL_CURRENCY_FORMAT = FORMAT_A, ALT_DECIMAL_CURRENCY_FORMAT = FORMAT_B;

    // The eleven formats as the newer screens number them.
    public static final String SALES_MODE_1 = FORMAT_J, SALES_MODE_2 = FORMAT_F, SALES_MODE_3 = FORMAT_K,
            SALES_MODE_4 = FORMAT_Q, SALES_MODE_5 = FORMAT_L, SALES_MODE_6 = FORMAT_T, SALES_MODE_7 = FORMAT_V,
            SALES_MODE_8 = FORMAT_U, SALES_MODE_9 = FORMAT_A, SALES_MODE_10 = FORMAT_B, SALES_MODE_11 = FORMAT_H;
    /**
     * CURRENCY_FORMAT_n is SALES_MODE_n for each n from 1 to 11, so the two numberings always
     * agree.
     */
    public static final String CURRENCY_FORMAT_1 = SALES_MODE_1, CURRENCY_FORMAT_2 = SALES_MODE_2,
            CURRENCY_FORMAT_3 = SALES_MODE_3, CURRENCY_FORMAT_4 = SALES_MODE_4, CURRENCY_FORMAT_5 = SALES_MODE_5,
            CURRENCY_FORMAT_6 = SALES_MODE_6, CURRENCY_FORMAT_7 = SALES_MODE_7, CURRENCY_FORMAT_8 = SALES_MODE_8,
            CURRENCY_FORMAT_9 = SALES_MODE_9, CURRENCY_FORMAT_10 = SALES_MODE_10, CURRENCY_FORMAT_11 = SALES_MODE_11;
    /**
     * GROSS_FORMAT_1 and 2, then TAX_FORMAT_1 to 9, run through the same eleven letters in the
     * same order, so TAX_FORMAT_n equals SALES_MODE_(n+2). For example, TAX_FORMAT_7 and
     * SALES_MODE_9 are both "A".
     */
    public static final String GROSS_FORMAT_1 = FORMAT_J, GROSS_FORMAT_2 = FORMAT_F;
    public static final String TAX_FORMAT_1 = FORMAT_K, TAX_FORMAT_2 = FORMAT_Q, TAX_FORMAT_3 = FORMAT_L,
            TAX_FORMAT_4 = FORMAT_T, TAX_FORMAT_5 = FORMAT_V, TAX_FORMAT_6 = FORMAT_U, TAX_FORMAT_7 = FORMAT_A,
            TAX_FORMAT_8 = FORMAT_B, TAX_FORMAT_9 = FORMAT_H;
    /**
     * This list puts K second under the name DOCUMENT_FORMAT and moves F to ninth, so its numbers
     * don't line up with SALES_MODE_n. VN_HEADER_FORMAT_n equals SALES_MODE_(n+2) for n from 2 to
     * 8, for example VN_HEADER_FORMAT_2 and SALES_MODE_4 are both "Q". VN_HEADER_FORMAT_9 is "F"
     * and VN_HEADER_FORMAT_10 is "H".
     */
    public static final String VN_HEADER_FORMAT_1 = FORMAT_J, DOCUMENT_FORMAT = FORMAT_K, VN_HEADER_FORMAT_2 = FORMAT_Q,
            VN_HEADER_FORMAT_3 = FORMAT_L, VN_HEADER_FORMAT_4 = FORMAT_T, VN_HEADER_FORMAT_5 = FORMAT_V,
            VN_HEADER_FORMAT_6 = FORMAT_U, VN_HEADER_FORMAT_7 = FORMAT_A, VN_HEADER_FORMAT_8 = FORMAT_B,
            VN_HEADER_FORMAT_9 = FORMAT_F, VN_HEADER_FORMAT_10 = FORMAT_H;
    /**
     * One more name for K, equal to DOCUMENT_FORMAT, SALES_MODE_3 and TAX_FORMAT_1.
     */
    public static final String miFormat = FORMAT_K;
    /**
     * These are digits, so "1" and "2" match none of the lettered formats above.
     */
    public static final String FORMAT_STYLE_1 = "1", FORMAT_STYLE_2 = "2";

    // Formats named by word.
    public static final String DELIVERY_FORMAT = "DELIVERY";
    /**
     * Whole words, so none of these can equal a one-letter code.
     */
    public static final String TAX_FORMAT = "TAX";
    public static final String INVOICE_FORMAT = "INVOICE";
    public static final String ORDER_FORMAT = "ORDER";
    public static final String THAI_FORMAT = "THAI";
    public static final String PESO_FORMAT = "PESO";
    public static final String CURRENCY_FORMAT_AED = "AED";
    /**
     * UAE_CURRENCY_FORMAT and CURRENCY_FORMAT_AED both hold "AED", so either name matches the same
     * setting.
     */
    public static final String UAE_CURRENCY_FORMAT = CURRENCY_FORMAT_AED;
    /**
     * "INCLUSIVE" is a different text from the value of TAX_INCLUSIVE_FORMAT further down, so no
     * setting can equal both names.
     */
    public static final String TAX_INCLUSIVE = "INCLUSIVE";
    public static final String PRICE_TYPE_MRP = "MRP";

    // Codes the code does not spell out.
    public static final String BLUETOOTH_PRINT_FORMAT = "BLUETOOTH_PRINT_FORMAT";
    /**
     * Each value is its name spelled out exactly, so under an exact comparison a setting must
     * carry the full text. "BLUETOOTH_PRINT_FORMAT_ALT" matches only this name, and
     * "BLUETOOTH_PRINT_FORMAT" matches only the one above.
     */
    public static final String BLUETOOTH_PRINT_FORMAT_ALT = "BLUETOOTH_PRINT_FORMAT_ALT";
    public static final String BRAND_CODE_1 = "BRAND_CODE_1";
    public static final String BRAND_CODE_2 = "BRAND_CODE_2";
    public static final String BRAND_CODE_3 = "BRAND_CODE_3";
    public static final String CHART_FIRST_FORMAT = "CHART_FIRST_FORMAT";
    public static final String COLON_ADDRESS_FORMAT = "COLON_ADDRESS_FORMAT";
    public static final String SECOND_COLON_FORMAT = "SECOND_COLON_FORMAT";
    public static final String THIRD_COLON_FORMAT = "THIRD_COLON_FORMAT";
    public static final String FOURTH_COLON_FORMAT = "FOURTH_COLON_FORMAT";
    public static final String FIFTH_COLON_FORMAT = "FIFTH_COLON_FORMAT";
    public static final String SIXTH_COLON_FORMAT = "SIXTH_COLON_FORMAT";
    public static final String SEVENTH_COLON_FORMAT = "SEVENTH_COLON_FORMAT";
    public static final String EIGHTH_COLON_FORMAT = "EIGHTH_COLON_FORMAT";
    public static final String COLON_FORMAT_IGNORE_CASE = "COLON_FORMAT_IGNORE_CASE";
    public static final String SECOND_COLON_FORMAT_IGNORE_CASE = "SECOND_COLON_FORMAT_IGNORE_CASE";
    /**
     * A fragment name like this still holds its whole name as its value, not a piece of one.
     */
    public static final String COLON_FORMAT_FRAGMENT = "COLON_FORMAT_FRAGMENT";
    public static final String PRINTER_MODEL_COLON_FORMAT = "PRINTER_MODEL_COLON_FORMAT";
    public static final String CONDITIONAL_LABEL_FORMAT = "CONDITIONAL_LABEL_FORMAT";
    public static final String CREDIT_DAYS_EXEMPT_FORMAT = "CREDIT_DAYS_EXEMPT_FORMAT";
    public static final String CURRENCY_FORMAT_DEFAULT = "CURRENCY_FORMAT_DEFAULT";
    public static final String CURRENCY_FORMAT_DIRECT = "CURRENCY_FORMAT_DIRECT";
    public static final String CURRENCY_FORMAT_PREFIX = "CURRENCY_FORMAT_PREFIX";
    public static final String CURRENCY_FORMAT_V1 = "CURRENCY_FORMAT_V1";
    public static final String CURRENCY_FORMAT_V1_ALT = "CURRENCY_FORMAT_V1_ALT";
    public static final String CURRENCY_FORMAT_WITH_LOCATION_HEADER = "CURRENCY_FORMAT_WITH_LOCATION_HEADER";
    public static final String CURRENCY_SYMBOL = "CURRENCY_SYMBOL";
    public static final String DIRECT_PRINT_CLIENT = "DIRECT_PRINT_CLIENT";
    public static final String DIRECT_PRINT_FORMAT = "DIRECT_PRINT_FORMAT";
    public static final String DIRECT_PRINT_FORMAT_ALT = "DIRECT_PRINT_FORMAT_ALT";
    public static final String FEATURE_CODE = "FEATURE_CODE";
    public static final String FEATURE_ROUTE_CREDIT = "FEATURE_ROUTE_CREDIT";
    public static final String FONT2_FORMAT = "FONT2_FORMAT";
    public static final String FONT7_FORMAT = "FONT7_FORMAT";
    public static final String FORMAT_CPCL_ONE = "FORMAT_CPCL_ONE";
    public static final String FORMAT_CPCL_TWO = "FORMAT_CPCL_TWO";
    public static final String FORMAT_PRIMARY = "FORMAT_PRIMARY";
    public static final String FORMAT_SECONDARY = "FORMAT_SECONDARY";
    public static final String FORMAT_TERTIARY = "FORMAT_TERTIARY";
    public static final String FORMAT_ROTATED = "FORMAT_ROTATED";
    public static final String HIDE_INFO_CURRENCY_FORMAT = "HIDE_INFO_CURRENCY_FORMAT";
    public static final String INTEGER_QTY_FORMAT = "INTEGER_QTY_FORMAT";
    public static final String LABEL_FAMILY_TAG = "LABEL_FAMILY_TAG";
    public static final String LABEL_GROUP_TAG = "LABEL_GROUP_TAG";
    public static final String LABEL_PRINTER_CLIENT = "LABEL_PRINTER_CLIENT";
    public static final String LABEL_PRINT_CLIENT = "LABEL_PRINT_CLIENT";
    public static final String LABEL_PRINT_FORMAT = "LABEL_PRINT_FORMAT";
    public static final String LARGE_DENOMINATION_CURRENCY_FORMAT = "LARGE_DENOMINATION_CURRENCY_FORMAT";
    public static final String MULTI_CURRENCY_FORMAT = "MULTI_CURRENCY_FORMAT";
    public static final String NARROW_LAYOUT_CODE = "NARROW_LAYOUT_CODE";
    public static final String NO_DECIMAL_CURRENCY = "NO_DECIMAL_CURRENCY";
    public static final String NO_LABEL_FORMAT = "NO_LABEL_FORMAT";
    public static final String OPEN_BALANCE_FORMAT_CODE = "OPEN_BALANCE_FORMAT_CODE";
    public static final String OUTLET_TARGET_CURRENCY_FORMAT = "OUTLET_TARGET_CURRENCY_FORMAT";
    public static final String PARAM15_LABEL_FORMAT = "PARAM15_LABEL_FORMAT";
    public static final String PDF_CLIENT_CODE = "PDF_CLIENT_CODE";
    public static final String PDF_FORMAT = "PDF_FORMAT";
    public static final String PDF_REPORT_FORMAT = "PDF_REPORT_FORMAT";
    public static final String PH_COMPANY_CODE = "PH_COMPANY_CODE";
    public static final String POD_FORMAT = "POD_FORMAT";
    public static final String PRE_ORDER_FORMAT = "PRE_ORDER_FORMAT";
    public static final String PRINT_ACCESS_CODE = "PRINT_ACCESS_CODE";
    public static final String PRINT_CURRENCY_FORMAT = "PRINT_CURRENCY_FORMAT";
    public static final String PRINT_HEADER = "PRINT_HEADER";
    public static final String REPORT_FORMAT = "REPORT_FORMAT";
    public static final String REPORT_PRINTING = "REPORT_PRINTING";
    public static final String REPORT_PRINT_OPTION = "REPORT_PRINT_OPTION";
    public static final String ROUNDED_CURRENCY_FORMAT = "ROUNDED_CURRENCY_FORMAT";
    public static final String SERIAL_LOGO_FORMAT = "SERIAL_LOGO_FORMAT";
    public static final String SPLIT_REPORT_FORMAT = "SPLIT_REPORT_FORMAT";
    public static final String STOCK_TAKE_FORMAT = "STOCK_TAKE_FORMAT";
    public static final String SUMMARY_REPORT_CLIENT = "SUMMARY_REPORT_CLIENT";
    public static final String SUMMARY_REPORT_PARTNER = "SUMMARY_REPORT_PARTNER";
    public static final String TAX_INCLUSIVE_FORMAT = "TAX_INCLUSIVE_FORMAT";
    public static final String TENANT_CDI = "TENANT_CDI";
    public static final String TENANT_NIGERIA = "TENANT_NIGERIA";
    public static final String THREE_DECIMAL_FORMAT_CODE = "THREE_DECIMAL_FORMAT_CODE";
    public static final String UNLABELED_FORMAT = "UNLABELED_FORMAT";
    public static final String UNLABELED_FORMAT_ALT = "UNLABELED_FORMAT_ALT";
    public static final String VAN_REPORT_CLIENT = "VAN_REPORT_CLIENT";
    public static final String VAN_REPORT_PARTNER = "VAN_REPORT_PARTNER";
    public static final String WIDE_MARGIN_FORMAT = "WIDE_MARGIN_FORMAT";
    public static final String WIDE_MARGIN_FORMAT_ALT = "WIDE_MARGIN_FORMAT_ALT";
    public static final String WRITER_FORMAT = "WRITER_FORMAT";
    public static final String XML_PRINT_FORMAT = "XML_PRINT_FORMAT";
    /**
     * From here on the names are in lower camel case, and so are their values, for example
     * "companyCode". A setting spelled in capitals therefore does not equal them.
     */
    public static final String companyCode = "companyCode";
    public static final String currencyFormatKey = "currencyFormatKey";
    public static final String currencyFormatWithRouteCode = "currencyFormatWithRouteCode";
    public static final String customerSegmentFormat = "customerSegmentFormat";
    public static final String indonesiaAltCurrencyFormat = "indonesiaAltCurrencyFormat";
    public static final String legacyFormatA = "legacyFormatA";
    public static final String legacyFormatB = "legacyFormatB";
    public static final String outletBalanceReportCode = "outletBalanceReportCode";
    public static final String restrictedFormatTag = "restrictedFormatTag";
    public static final String sortByItemCodeFormat = "sortByItemCodeFormat";
}
