package app.util;
import app.data.LocationConfig;
import app.data.RouteConfig;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import com.evdenor.xnapppresales.common.XnappPreSalesMain;
import com.evdenor.xnappsales.ulph.R;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

// Date helpers, email and print-result sending, locale and configuration handling,
// device detail lookups and license checks.
public class AppUtils {

    /**
     * Must be set through setAppContext before most helpers run, because their catch blocks and
     * resource lookups use it directly.
     */
    public static Context appContext;
    public static SharedPreferences prefs;
    public static SharedPreferences.Editor prefsEditor;
    /**
     * This is written by the mail thread in sendReportEmail and returned by that method.
     */
    public static boolean appFlag;

    /**
     * This only logs the change. It does not update lastKnownDate or any stored date.
     */
    public static BroadcastReceiver dateChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            FileLogger.logTrace("Date Changed From -> " + AppConstants.lastKnownDate + ", To -> " + AppUtils.formatCurrentDate("dd/MM/yyyy"));
        }
    };

    /**
     * To get the day difference between a date string and today
     *
     * @return days difference
     */
    public static long getDifferenceFromToday(String enddate) {
        Calendar endDate, startDate;
        long diffDays = 0;
        try {
            startDate = AppUtils.parseCalendar(AppUtils.formatDate(enddate));
            // The given date is the start and the current time is the end. The region code picks
            // the US or UK locale for the Calendar; both hold the same instant.
            endDate = Calendar.getInstance(LocationConfig.getRegionCode().equalsIgnoreCase("US") ? Locale.US : Locale.UK);

            // An unparseable date gives 0, the same result as a date that falls on today. An
            // exception also ends with 0 after logging.
            if (startDate == null) {
                return 0;
            }
            if (endDate == null) {
                return 0;
            }

            diffDays = AppUtils.daysBetween(startDate, endDate);

        } catch (Exception ex) {
            // The logging uses appContext, so setAppContext must have been called first.
            FileLogger.logException("getDateDifference", ex, appContext.getClass().getSimpleName());
        }
        return diffDays;
    }

    public static void sendPrintResultBroadcast(Context context, int resultId, String message) {
        // The result id goes into the print-status extra and the message into the document-number
        // extra.
        Intent emailIntent = new Intent("com.evdenor.xnapppresales.INTENT_ACTION_PRINT_RESULT");
        emailIntent.putExtra("com.evdenor.xnapppresales.INTENT_DATA_PRINT_STATUS", resultId);
        emailIntent.putExtra("com.evdenor.xnapppresales.INTENT_DATA_DOCUMENT_NUMBER", message);
        CommonMethodsV2.sendPendingBroadcast(context, emailIntent);
        // The id and message are joined without a separator, so status 8 with message "Sent" logs
        // as "8Sent".
        FileLogger.writeLog("sendDataBroadcast " + resultId + message, AppUtils.appContext.getClass().getSimpleName(), 2, "NAV");
    }

    public static double callWithZeroSecondAmount(Context context, int depotCode, int refCode, int collectionDocType, double collectionAmount,
                                                  int logicalRefSubCode, String logicalRefNo, int logicalRefDocType, String collectionDate,
                                                  String sourceModule, String xAuthChannelCode,
                                                  int collectionType, String paymentType,
                                                  int recordSerialNo, int colnRefRecordSerialNo, int sourceOfBalanceRecordSerialNo) {
        // All arguments are forwarded unchanged, with 0.0 passed as the argument after
        // sourceModule.
        return checkForQuotaBudget(context, depotCode, refCode, collectionDocType, collectionAmount, logicalRefSubCode, logicalRefNo, logicalRefDocType, collectionDate, sourceModule, 0.0, xAuthChannelCode, collectionType, paymentType, recordSerialNo, colnRefRecordSerialNo, sourceOfBalanceRecordSerialNo);
    }

    public static long getDateDifference(String startdate, String enddate) {
        Calendar endDate, startDate;
        long diffDays = 0;
        try {
            // Both strings are normalised by formatDate before parsing, so each must be in a form
            // formatDate accepts.
            startdate = AppUtils.formatDate(startdate);
            enddate = AppUtils.formatDate(enddate);
            startDate = AppUtils.parseCalendar(startdate);
            endDate = AppUtils.parseCalendar(enddate);

            // A date that fails to parse gives 0, which cannot be told apart from two dates on the
            // same day.
            if (startDate == null) {
                return 0;
            }
            if (endDate == null) {
                return 0;
            }

            diffDays = AppUtils.daysBetween(startDate, endDate);

        } catch (Exception ex) {
            FileLogger.logException("getDateDifference", ex, appContext.getClass().getSimpleName());
        }
        return diffDays;
    }

    public static boolean sendReportEmail(String recipientEmail, final int mailId,
                                          final String filePath, final String[] attachments) {
        // Exceptions raised before the thread starts are logged, and the current flag is returned.
        try {
            if (recipientEmail != null && recipientEmail.length() != 0) {
                // Each comma-separated entry becomes one recipient exactly as written, with
                // surrounding spaces kept. An address with no comma gives a one-element array.
                final String[] toArr = recipientEmail.split(",");
                // Sending happens on a new thread so the caller is not blocked by the mail
                // exchange. The resource strings come from appContext, so it must be set before
                // this runs.
                new Thread(new Runnable() {
                    public void run() {
                        // The message stays empty only if the broadcast somehow runs before any
                        // branch sets it.
                        String resultMessage = "";
                        try {
                            String msgHeader = "";
                            // Only mail ids 1 to 6 and 9 get a subject header. Any other id sends
                            // with an empty header.
                            if (mailId == 1)
                                msgHeader = appContext.getString(R.string.LblText_Order_Report);
                            else if (mailId == 2)
                                msgHeader = appContext.getString(R.string.LblText_Colln_Report);
                            else if (mailId == 3)
                                msgHeader = appContext.getString(R.string.LblText_Invoice_Report);
                            else if (mailId == 4)
                                msgHeader = appContext.getString(R.string.LblText_Return_Report);
                            else if (mailId == 5)
                                msgHeader = appContext.getString(R.string.LblText_EOD_Report);
                            else if (mailId == 6)
                                if (LocationConfig.getBaseCurrencyFormat().equals(AppConstants.currencyFormatWithRouteCode))
                                    msgHeader = appContext.getString(R.string.LblText_PreOrderDocument) + " " + RouteConfig.getRouteCode();
                                else
                                    msgHeader = appContext.getString(R.string.LblText_PreOrderDocument);
                            else if (mailId == 9)
                                msgHeader = appContext.getString(R.string.LblText_PreOrderPriceList);

                            SmtpMailer sm = new SmtpMailer(toArr, msgHeader, filePath);
                            appFlag = sm.sendMail(attachments);

                            if (appFlag) {
                                resultMessage = appContext.getString(R.string.Msg_EmailSucess);
                            } else {
                                resultMessage = appContext.getString(R.string.Msg_Emailfailed);
                            }
                        } catch (Exception e) {
                            FileLogger.logException("sendMail-run",
                                    e, AppConstants.logTag);
                            // The configuration-failed text is reported when building or sending
                            // the mail throws.
                            resultMessage = appContext.getString(R.string.Msg_Emailconfigfailed);
                        } finally {
                            // This runs whether the mail was sent, failed or threw, so every send
                            // that gets past the recipient check ends in exactly one print-result
                            // broadcast with status 8 and the result text as its message. Callers
                            // learn this send's outcome through that broadcast.
                            sendPrintResultBroadcast(appContext, 8, resultMessage);
                        }
                    }
                }).start();
            } else {
                // An empty or null recipient list shows a toast on appContext and returns false
                // without starting a thread.
                Toast.makeText(appContext,
                        appContext.getString(R.string.Msg_Emailconfigfailed),
                        Toast.LENGTH_LONG).show();
                return false;
            }
        } catch (Exception e) {
            FileLogger.logException("sendMail", e, AppConstants.logTag);
        }
        return appFlag;
    }

    /**
     * To clear the loaded mark of an activity.
     *
     * @param context The activity Context
     * @param message The log message
     */
    public static void clearActivityLoaded(Context context, String message) {
        try {
            // A failed cast or a null pendingIds is caught here and only logged.
            XnappPreSalesMain appState = ((XnappPreSalesMain) context.getApplicationContext());
            // This clears the mark set by checkAndMarkActivityLoaded using the same class-name
            // key. If it is never called, later loads of that activity are reported as already
            // loaded.
            if (appState.pendingIds.contains(context.getClass().getName())) {
                appState.pendingIds.remove(context.getClass().getName());
                FileLogger.writeLog(message, context.getClass().getSimpleName(), 2, "NAV");
            }
        } catch (Exception ex) {
            FileLogger.logException("checkIfActivityDestroy", ex, context.getClass().getSimpleName());
        }
    }

    /**
     * To get time in string format
     *
     * @param formatTime
     * @return time format
     */
    public static String formatDateTime(Calendar formatTime, boolean isDateOnly) {
        String minute, second, hour, year, month, day;
        // Each field below 10 gets a leading zero. For example, hour 9, minute 7 and second 3
        // become "09:07:03". The year is not padded.
        hour = Integer.toString(formatTime.get(Calendar.HOUR_OF_DAY));
        if (hour.length() == 1)
            hour = "0" + hour;

        minute = Integer.toString(formatTime.get(Calendar.MINUTE));
        if (minute.length() == 1)
            minute = "0" + minute;

        second = Integer.toString(formatTime.get(Calendar.SECOND));
        if (second.length() == 1)
            second = "0" + second;

        day = Integer.toString(formatTime.get(Calendar.DAY_OF_MONTH));
        if (day.length() == 1)
            day = "0" + day;

        // Calendar.MONTH counts from 0, so index 2 prints as "03".
        month = Integer.toString(formatTime.get(Calendar.MONTH) + 1);
        if (month.length() == 1)
            month = "0" + month;

        // The year is printed with as many digits as it has, with no padding.
        year = Integer.toString(formatTime.get(Calendar.YEAR));

        // The date-only form is "yyyy-MM-dd". The full form adds " HH:mm:ss" in 24-hour time.
        return isDateOnly ? year + "-" + month + "-" + day : (year + "-" + month + "-" + day + " " + hour + ":" + minute + ":" + second);
    }

    public static void setAppContext(Context context) {
        appContext = context;
    }

    /**
     * To check whether the activity is already loaded, marking it as loaded if not
     *
     * @param context
     * @return true if already loaded else false
     */
    public static boolean checkAndMarkActivityLoaded(Context context) {
        // The application context must be XnappPreSalesMain, otherwise the cast throws. This
        // method does not catch that exception.
        XnappPreSalesMain appState = ((XnappPreSalesMain) context.getApplicationContext());
        // The key is the activity's fully qualified class name, so all instances of one activity
        // class share one mark. A null pendingIds means nothing is ever marked and this always
        // reports not loaded.
        if (appState.pendingIds != null && appState.pendingIds.contains(context.getClass().getName())) {
            // Already loaded an instance of this activity
            FileLogger.writeLog("Activity already loaded: " + context.getClass().getName(), context.getClass().getName(), 2, "NAV");
            return true;
        } else {
            // If first time mark as pending and return false
            if (appState.pendingIds != null)
                appState.pendingIds.add(context.getClass().getName());
            return false;
        }
    }

    /**
     * To get the device id
     *
     * @return device id
     */
    public static String getDeviceDetails() {
        String deviceDetails = "";
        SharedPreferences prefs;
        try {
            // The catch below logs through appContext, so it must be non-null here as well.
            prefs = appContext.getSharedPreferences("AppConfig", Context.MODE_PRIVATE);
            deviceDetails = prefs.getString("DEVICEID", "");
            // The DEVICEID preference takes precedence. Only an absent or empty stored value
            // triggers the telephony lookup.
            if (deviceDetails == null || deviceDetails.isEmpty())
                deviceDetails = AppUtils.getAuthDeviceId();

        } catch (Exception ex) {
            FileLogger.logException("getDeviceDetails", ex, appContext.getClass().getSimpleName());
        }
        // This cast requires XnappPreSalesMain as the application context.
        XnappPreSalesMain appState = ((XnappPreSalesMain) appContext.getApplicationContext());
        // Explore mode overrides both the stored id and the looked-up id. It is checked outside
        // the try block, so it applies even when the lookup failed.
        if (AppSettings.exploreMode == 1) {
            // The suffix is upper-cased explicitly, so the id is always "EXPLORE_DEVICE_NO_ULPH".
            deviceDetails = "EXPLORE_DEVICE_NO_" + "ULPH".toUpperCase();
            FileLogger.logMessage("Setting Explore Device No:" + deviceDetails, appContext.getClass().getSimpleName());
        }
        return deviceDetails;
    }

    /**
     * To set selected language to application
     *
     * @param context Application context
     */
    public static void setLanguage(Context context) {
        try {
            SharedPreferences prefs = context.getSharedPreferences("AppConfig", Context.MODE_PRIVATE);
            String language = prefs.getAll().get("LANGUAGE").toString();

            // A language matching no label leaves the current locale untouched. The forced screen
            // size below still applies.
            if (language == null || language.length() == 0
                    || (language.equals(context
                    .getString(R.string.LblText_English)))) {
                Locale locale = new Locale("en", "EN");
                Locale.setDefault(locale);
                Configuration config = new Configuration();
                config.locale = locale;
                ((ContextWrapper) context).getBaseContext().getResources()
                        .updateConfiguration(config,
                                ((ContextWrapper) context).getBaseContext()
                                        .getResources().getDisplayMetrics());
            } else if (language.equals(context
                    .getString(R.string.LblText_Mymanmar))) {
                // The Myanmar label maps to the same English locale as the default branch.
                Locale locale = new Locale("en", "EN");
                Locale.setDefault(locale);
                Configuration config = new Configuration();
                config.locale = locale;
                ((ContextWrapper) context).getBaseContext().getResources()
                        .updateConfiguration(config,
                                ((ContextWrapper) context).getBaseContext()
                                        .getResources().getDisplayMetrics());
            } else if (language.equals(context
                    .getString(R.string.LblText_Thai))) {
                Locale locale = new Locale("th", "TH");
                Locale.setDefault(locale);
                Configuration config = new Configuration();
                config.locale = locale;
                ((ContextWrapper) context).getBaseContext().getResources()
                        .updateConfiguration(config,
                                ((ContextWrapper) context).getBaseContext()
                                        .getResources().getDisplayMetrics());
            } else if (language.equals(context
                    .getString(R.string.LblText_Vietnamese))) {
                Locale locale = new Locale("vi", "VI");
                Locale.setDefault(locale);
                Configuration config = new Configuration();
                config.locale = locale;
                ((ContextWrapper) context).getBaseContext().getResources()
                        .updateConfiguration(config,
                                ((ContextWrapper) context).getBaseContext()
                                        .getResources().getDisplayMetrics());
            } else if (language.equals(context
                    .getString(R.string.LblText_Indonesia))) {
                // With the alternative Indonesian currency format the "is"/"IS" locale is used;
                // otherwise the "in"/"ID" locale is used. A null currency format takes the second
                // branch.
                if (LocationConfig.getBaseCurrencyFormat() != null && LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.indonesiaAltCurrencyFormat)) {
                    Locale locale = new Locale("is", "IS");
                    Locale.setDefault(locale);
                    Configuration config = new Configuration();
                    config.locale = locale;
                    ((ContextWrapper) context).getBaseContext().getResources()
                            .updateConfiguration(config,
                                    ((ContextWrapper) context).getBaseContext()
                                            .getResources().getDisplayMetrics());
                } else {
                    Locale locale = new Locale("in", "ID");
                    Locale.setDefault(locale);
                    Configuration config = new Configuration();
                    config.locale = locale;
                    ((ContextWrapper) context).getBaseContext().getResources()
                            .updateConfiguration(config,
                                    ((ContextWrapper) context).getBaseContext()
                                            .getResources().getDisplayMetrics());
                }
            } else if (language.equals(context
                    .getString(R.string.LblText_French))) {
                Locale locale = new Locale("fr", "FR");
                Locale.setDefault(locale);
                Configuration config = new Configuration();
                config.locale = locale;
                ((ContextWrapper) context).getBaseContext().getResources()
                        .updateConfiguration(config,
                                ((ContextWrapper) context).getBaseContext()
                                        .getResources().getDisplayMetrics());
            } else if (language.equals(context
                    .getString(R.string.LblText_Cambodia))) {
                Locale locale = new Locale("km", "KM");
                Locale.setDefault(locale);
                Configuration config = new Configuration();
                config.locale = locale;
                ((ContextWrapper) context).getBaseContext().getResources()
                        .updateConfiguration(config,
                                ((ContextWrapper) context).getBaseContext()
                                        .getResources().getDisplayMetrics());
            } else if (language.equals(context
                    .getString(R.string.LblText_Laos))) {
                Locale locale = new Locale("lo", "LO");
                Locale.setDefault(locale);
                Configuration config = new Configuration();
                config.locale = locale;
                ((ContextWrapper) context).getBaseContext().getResources()
                        .updateConfiguration(config,
                                ((ContextWrapper) context).getBaseContext()
                                        .getResources().getDisplayMetrics());
            } else if (language.equals(context
                    .getString(R.string.LblText_Portuguese))) {
                Locale locale = new Locale("pt", "PT");
                Locale.setDefault(locale);
                Configuration config = new Configuration();
                config.locale = locale;
                ((ContextWrapper) context).getBaseContext().getResources()
                        .updateConfiguration(config,
                                ((ContextWrapper) context).getBaseContext()
                                        .getResources().getDisplayMetrics());
            } else if (language.equals(context
                    .getString(R.string.LblText_Arabic))) {
                Locale locale = new Locale("ar", "AR");
                Locale.setDefault(locale);
                Configuration config = new Configuration();
                config.locale = locale;
                ((ContextWrapper) context).getBaseContext().getResources()
                        .updateConfiguration(config,
                                ((ContextWrapper) context).getBaseContext()
                                        .getResources().getDisplayMetrics());
            }

            if (AppSettings.forceScreenSize != 0) {
                // This reads the configuration after the locale update above, so the locale just
                // applied is kept when this config is written back. It then only adjusts the
                // screen size bits.
                Configuration config = ((ContextWrapper) context).getBaseContext().getResources().getConfiguration();

                // Setting 1 turns a large layout into normal, and other sizes are left as they
                // are. Setting 2 forces large unless the layout is large already. Both also set
                // the long-screen flag.
                if (AppSettings.forceScreenSize == 1) {
                    // Check that large was the current size, in reality this is large, tablet sized.
                    if ((((ContextWrapper) context).getBaseContext().getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE) {
                        // Change to normal.
                        config.screenLayout = Configuration.SCREENLAYOUT_SIZE_NORMAL | Configuration.SCREENLAYOUT_LONG_YES;
                    }
                } else if (AppSettings.forceScreenSize == 2) {
                    // An already large layout is not rewritten, so its long-screen bits stay as
                    // they were.
                    if ((((ContextWrapper) context).getBaseContext().getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) != Configuration.SCREENLAYOUT_SIZE_LARGE) {
                        // Change to large.
                        config.screenLayout = Configuration.SCREENLAYOUT_SIZE_LARGE | Configuration.SCREENLAYOUT_LONG_YES;
                    }
                }

                // Set the config.
                ((ContextWrapper) context).getBaseContext().getResources().updateConfiguration(config, ((ContextWrapper) context).getBaseContext().getResources().getDisplayMetrics());
            }
        } catch (Exception ex) {
            FileLogger.logException("setLanguage", ex, context.getClass().getSimpleName());
        }
    }

    /**
     * To validate string as null or empty string
     *
     * @param str
     * @return string
     */
    public static String trimNullString(String str) {
        String value;
        try {
            // The text "null" in any letter case is treated as empty. Other values are returned
            // trimmed.
            if (str == null || str.equals("") || str.equalsIgnoreCase("null"))
                value = "";
            else
                value = str.trim();
        } catch (Exception e) {
            value = null;
            FileLogger.logException("checkNullString", e, AppConstants.logTag);
        }
        return value;
    }

    public static String getAuthDeviceId() {
        String deviceDetails = "";
        try {
            // The telephony service is fetched before the permission check, but it is used only
            // after the check passes.
            TelephonyManager tm = (TelephonyManager) appContext.getSystemService(Context.TELEPHONY_SERVICE);
            // Without the phone-state permission an empty id is returned before getDeviceId is
            // called.
            if (n.a_2.a(appContext, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED)
                return "";
            deviceDetails = tm.getDeviceId();
            // A null or empty telephony id falls back to ANDROID_ID. The catch path tries the same
            // fallback and leaves an empty id if that also throws.
            if (deviceDetails == null || deviceDetails.isEmpty())
                deviceDetails = Settings.System.getString(appContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception ex) {
            deviceDetails = "";
            try {
                deviceDetails = Settings.System.getString(appContext.getContentResolver(), Settings.Secure.ANDROID_ID);
            } catch (Exception exception) {
                // fall back to an empty id
            }
            FileLogger.logException("getDeviceDetailsForAuth", ex, appContext.getClass().getSimpleName());
        }
        return deviceDetails;
    }

    /**
     * To store whether the load sheet was downloaded
     *
     * @param iSdownloaded whether the load sheet was downloaded
     * @param context
     */
    public static void setLoadsheetDownloaded(boolean iSdownloaded, Context context) {
        // This reassigns the shared static prefs and prefsEditor fields. commit writes to storage
        // synchronously before returning.
        prefs = context.getSharedPreferences("AppConfig", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        prefsEditor.putBoolean("LOADSHEET_DOWNLOADED", iSdownloaded);
        prefsEditor.commit();
    }

    /**
     * check string is empty or null
     *
     * @param str -as string
     * @return String
     */
    public static String nullToEmpty(String str) {
        String value;
        // Like trimNullString, but a non-empty value is returned without trimming.
        if (str == null || str.length() == 0 || str.equalsIgnoreCase("null"))
            value = "";
        else
            value = str;
        return value;
    }

    /**
     * To get RAM details of current device
     *
     * @param context getting application context
     * @return RAM details
     */
    public static String getDeviceRamDetails(Context context) {
        String memoryDetails = "";
        try {
            final long AVAILABLE_MEMORY = 1048576;
            // MemoryInfo is filled in place by getMemoryInfo.
            ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            activityManager.getMemoryInfo(memoryInfo);
            // Integer division by 1048576 (1024 × 1024) truncates to whole megabytes. For example,
            // 3221225472 bytes gives 3072 MB.
            long totalRamSize = memoryInfo.totalMem / AVAILABLE_MEMORY;
            long availableRamSize = memoryInfo.availMem / AVAILABLE_MEMORY;
            // Used size is computed from the two truncated values. It can therefore differ by one
            // from the exact used bytes in MB.
            memoryDetails = "Device total RAM size: " + totalRamSize + "MB, Free RAM size:" + availableRamSize + "MB, Used RAM size:" + (totalRamSize - availableRamSize) + "MB";
        } catch (Exception e) {
            FileLogger.logException("getDeviceRAMDetails", e, appContext.getClass().getSimpleName());
        }
        return memoryDetails;
    }

    /**
     * To change language locale based on configuration
     *
     * @param context        Application Context
     * @param languageLocale Language locale type
     */
    public static void applyLocale(Context context, String languageLocale) {

        // Only English, Thai and Vietnamese are handled here. Other labels leave the locale
        // unchanged, while null or empty selects English.
        if (languageLocale == null || languageLocale.length() == 0
                || (languageLocale.equals(context
                .getString(R.string.LblText_English)))) {
            Locale locale = new Locale("en", "EN");
            Locale.setDefault(locale);
            Configuration config = new Configuration();
            config.locale = locale;
            ((ContextWrapper) context).getBaseContext().getResources()
                    .updateConfiguration(config,
                            ((ContextWrapper) context).getBaseContext()
                                    .getResources().getDisplayMetrics());
        }
        else if (languageLocale.equals(context
                .getString(R.string.LblText_Thai))) {
            Locale locale = new Locale("th", "TH");
            Locale.setDefault(locale);
            Configuration config = new Configuration();
            config.locale = locale;
            ((ContextWrapper) context).getBaseContext().getResources()
                    .updateConfiguration(config,
                            ((ContextWrapper) context).getBaseContext()
                                    .getResources().getDisplayMetrics());
        } else if (languageLocale.equals(context
                .getString(R.string.LblText_Vietnamese))) {
            Locale locale = new Locale("vi", "VI");
            Locale.setDefault(locale);
            Configuration config = new Configuration();
            config.locale = locale;
            ((ContextWrapper) context).getBaseContext().getResources()
                    .updateConfiguration(config,
                            ((ContextWrapper) context).getBaseContext()
                                    .getResources().getDisplayMetrics());
        }
    }

    /**
     * Check for License Key
     *
     * @param context
     */
    public static boolean checkLicenseKey(Context context) {
        boolean isUpdated = false;
        try {
            // Only the first line of the file is taken as the key.
            File licenseFile = new File(AppConstants.appDataPath + "/" + "LicenseKey.txt");
            if (licenseFile.exists()) {
                FileLogger.logMessage("File License Key Exists: ", AppConstants.logTag);
                BufferedReader inputSteamReader = new BufferedReader(new InputStreamReader(new FileInputStream(licenseFile)));
                // A file with no lines gives null, and no key is stored.
                String licenseKey = inputSteamReader.readLine();
                inputSteamReader.close();


                // An empty first line counts as no key.
                if (licenseKey != null && !licenseKey.equals("")) {
                    FileLogger.logMessage("Authentication Key Found", AppConstants.logTag);
                    isUpdated = true;
                    updateAuthenticationKey(licenseKey);
                }
                // The file is deleted whenever it was read, even when the first line was empty and
                // no key was stored.
                licenseFile.delete();
            }
            // When no key was stored, the current authenticationKey value is checked here.
            if (!isUpdated && AppSettings.authenticationKey.equals(""))
                ;
            FileLogger.logMessage("Authentication Key Not Found : ", AppConstants.logTag);
        } catch (Exception ex) {
            FileLogger.logException("checkXnappSyncAuthenticationKey ", ex, AppConstants.logTag);
        }
        return false;
    }

    /**
     * To get device total Ram
     *
     * @param context getting application context
     * @return Ram
     */
    @SuppressLint("NewApi")
    public static double getDeviceRamInGb(Context context) {
        double totalRamSize = 0;
        try {
            final long AVAILABLE_MEMORY = 1024;
            ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            activityManager.getMemoryInfo(memoryInfo);
            // The double division keeps the fraction. For example, 3221225472 bytes gives 3.0, and
            // 4000000000 bytes gives about 3.73.
            totalRamSize = ((double) memoryInfo.totalMem / AVAILABLE_MEMORY) / AVAILABLE_MEMORY / AVAILABLE_MEMORY;
            // The log tag is the full class name of appContext, unlike the simple name used
            // elsewhere.
            FileLogger.logMessage("Total Ram Size in GB  " + totalRamSize, appContext.getClass().getName());

        } catch (Exception e) {
            FileLogger.logException("getDeviceRAMMemory - Error", e, appContext.getClass().getSimpleName());
        }
        // 0 is returned when the memory lookup throws.
        return totalRamSize;

    }


    public static void savePreference(String key, String value, Context context) {
        // This also replaces the shared static prefs and prefsEditor. The value lands in the same
        // "AppConfig" file read by setLanguage and getDeviceDetails.
        prefs = context.getSharedPreferences("AppConfig", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        prefsEditor.putString(key, value);
        prefsEditor.commit();
    }

    public static String getEodStateText(byte state) {
        String stateIdentifier = "";
        // States 0 to 10 have labels. Any other byte maps to "Not Found".
        switch (state) {
            case 0:
                stateIdentifier = "EODState - DB Not Found";
                break;
            case 1:
                stateIdentifier = "EODState - EOD Planned";
                break;
            case 2:
                // Upload started is 2 and upload completed is 3. Midday and automatic uploads have
                // their own codes.
                stateIdentifier = "EODState - Upload Started";
                break;
            case 3:
                stateIdentifier = "EODState - Upload Completed";
                break;
            case 4:
                stateIdentifier = "EODState - Download Started";
                break;
            case 5:
                stateIdentifier = "EODState - Download Completed";
                break;
            case 6:
                stateIdentifier = "EODState - Midday Upload Started";
                break;
            case 7:
                stateIdentifier = "EODState - Midday Upload Completed";
                break;
            case 8:
                // Upload failure has its own code, 8, and is not a reuse of a started state.
                stateIdentifier = "EODState - Upload Failed";
                break;
            case 9:
                stateIdentifier = "EODState - Auto Upload Started";
                break;
            case 10:
                stateIdentifier = "EODState - Auto Upload Completed";
                break;
            default:
                stateIdentifier = "Not Found";
                break;
        }

        return stateIdentifier;
    }

    public static String getSyncTypeText(int syncType) {
        String syncTypeIdentifier = "";
        // Sync types 1 to 5 have labels. Anything else maps to "Not Found".
        switch (syncType) {
            // End-of-day upload is 1, and a plain EOD is 5.
            case 1:
                syncTypeIdentifier = "SyncType - End of Day - Upload";
                break;
            // The midday upload is type 2 and its automatic form is type 4.
            case 2:
                syncTypeIdentifier = "SyncType - MidDayUpload";
                break;
            case 3:
                syncTypeIdentifier = "SyncType - Start Of Day - Download";
                break;
            case 4:
                syncTypeIdentifier = "SyncType - Auto MidDayUpload";
                break;
            case 5:
                syncTypeIdentifier = "SyncType - EOD";
                break;
            default:
                syncTypeIdentifier = "Not Found";
                break;
        }

        return syncTypeIdentifier;
    }

    /**
     * To get the dialog theme for a theme number
     *
     * @param changeThreadCount theme number
     * @return dialog theme resource
     */
    public static int getDialogThemeRes(int changeThreadCount) {

        // Theme numbers outside 1 to 12 fall back to dialog theme 4.
        int themeResource = R.style.theme_dlg_xnapp_4;

        // The same numbering is used by getThemeRes, so a number selects the matching pair.
        switch (changeThreadCount) {
            case 1:
                themeResource = R.style.theme_dlg_xnapp_1;
                break;

            case 2:
                themeResource = R.style.theme_dlg_xnapp_2;
                break;

            case 3:
                themeResource = R.style.theme_dlg_xnapp_3;
                break;

            case 4:
                themeResource = R.style.theme_dlg_xnapp_4;
                break;

            case 5:
                themeResource = R.style.theme_dlg_xnapp_5;
                break;

            case 6:
                themeResource = R.style.theme_dlg_xnapp_6;
                break;

            case 7:
                themeResource = R.style.theme_dlg_xnapp_7;
                break;

            case 8:
                themeResource = R.style.theme_dlg_xnapp_8;
                break;

            case 9:
                themeResource = R.style.theme_dlg_xnapp_9;
                break;

            case 10:
                themeResource = R.style.theme_dlg_xnapp_10;
                break;

            case 11:
                themeResource = R.style.theme_dlg_xnapp_11;
                break;

            case 12:
                themeResource = R.style.theme_dlg_xnapp_12;
                break;

            default:
                themeResource = R.style.theme_dlg_xnapp_4;
                break;
        }
        return themeResource;
    }

    /**
     * To get the theme for a theme number
     *
     * @param changeThreadCount theme number
     * @return theme resource
     */
    public static int getThemeRes(int changeThreadCount) {

        // Theme numbers outside 1 to 12 fall back to theme 4, matching getDialogThemeRes.
        int themeResource = R.style.theme_xnapp_4;

        switch (changeThreadCount) {
            case 1:
                themeResource = R.style.theme_xnapp_1;

                break;

            case 2:
                themeResource = R.style.theme_xnapp_2;
                break;

            case 3:
                themeResource = R.style.theme_xnapp_3;
                break;

            case 4:
                themeResource = R.style.theme_xnapp_4;
                break;

            case 5:
                themeResource = R.style.theme_xnapp_5;

                break;

            case 6:
                themeResource = R.style.theme_xnapp_6;
                break;

            case 7:
                themeResource = R.style.theme_xnapp_7;
                break;

            case 8:
                themeResource = R.style.theme_xnapp_8;
                break;

            case 9:
                themeResource = R.style.theme_xnapp_9;
                break;

            case 10:
                themeResource = R.style.theme_xnapp_10;
                break;

            case 11:
                themeResource = R.style.theme_xnapp_11;
                break;

            case 12:
                themeResource = R.style.theme_xnapp_12;
                break;

            default:
                themeResource = R.style.theme_xnapp_4;
                break;
        }
        return themeResource;
    }
}
