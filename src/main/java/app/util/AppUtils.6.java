package app.util;
import app.data.LocationConfig;
import app.data.AppStartup;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.evdenor.xnapppresales.common.XnappPreSalesMain;
import com.evdenor.xnappsales.ulph.R;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

public class AppUtils {

	public static Context appContext;

    public static String describeSyncCode(int code) {
        String message = "";
        switch (code) {
            case 2:
                message = "Sync Error : Invalid DB Name";
                break;
            case 3:
                message = "Sync Error: Invalid Device Number";
                break;
            case 4:
                message = "Salesman on hold";
                break;
            case 5:
                message = "Unknown Sync Error ouccured";
                break;
            case 6:
                message = "Sync Error: Route not assigned";
                break;
            case 7:
                message = "Sync Error: Device Not active";
                break;
            case 8:
                message = "Sync Error: No Journey Plan";
                break;
            case 9:
                message = "Sync Error: No Authorized Product";
                break;
            case 10:
                message = "Sync Error: No Authorized Division";
                break;
            case 11:
                message = "Sync Error: No Data to Upload";
                break;
            case 12:
                message = "Sync Error: Authentication Failed";
                break;
            case 13:
                message = "Sync Error: Send Message Failed";
                break;
            case 14:
                message = "(Code:14) Sync Error: S3 Upload Failed";
                break;
            case 15:
                message = "Sync Error: Sync Key Not Found";
                break;
            case 16:
                message = "Sync Error: Server DB Error";
                break;
            case 19:
                message = "Sync Error: Load sheet not assigned";
                break;
            case 25:
                message = "Sync Error: Invalid URL";
                break;
            case 26:
                message = "(Code:26) Sync Error: Connection Error";
                break;
            case 27:
                message = "(Code:27) Sync Error: WebService Call Error";
                break;
            case 28:
                message = "Sync File Download Decompress Error";
                break;
            case 29:
                message = "(Code:29) Sync Error: File Size Error";
                break;
            case 30:
                message = "(Code:30) Sync Error: Get Status Timeout";
                break;
            case 31:
                message = "(Code:31) Sync Error: Network Error";
                break;
            case 32:
                message = "Sync Error: Authentication Key Request Failed";
                break;
            case -1:
                message = "(Code:-1) Sync File Download Error";
                break;
            case -2:
                message = "(Code:-2) Sync File Download Network Error";
                break;
        }
        // Unknown codes still produce the "code:" prefix with an empty message, for example "17:".
        return code + ":" + message;
    }

    /**
     * Type 1 is day-first and type 2 is year-first. Any other value falls back to month-first.
     */
    public static String formatDateString(String dateString, int type) {
        if (type == 1)
            return getFormattedDate(dateString, new SimpleDateFormat("dd/MM/yyyy"));
        else if (type == 2)
            return getFormattedDate(dateString, new SimpleDateFormat("yyyy/MM/dd"));
        else
            return getFormattedDate(dateString, new SimpleDateFormat("MM/dd/yyyy"));
    }

    public static String formatDecimalPlaces(int sequnces, double doubleValue) {
        String decimalplaces = "";

        try {
            doubleValue = roundDecimal(doubleValue, sequnces);
            // "%.0" + n + "f" equals "%.nf": 2 gives "%.02f", which prints two decimals. A
            // negative count makes the format throw, and the catch returns "". String.format uses
            // the default locale, so the separator may be a comma.
            decimalplaces = String.format("%.0" + sequnces + "f", doubleValue);
        } catch (Exception e) {
        }

        return decimalplaces;
    }

    public static String describeSyncError(String errCode) {
        String err;

        if (errCode.equals("")) {
            appContext.getString(R.string.Msg_DownloadFailed);
            appContext.getString(R.string.Msg_tryAgain);
        }
        try {
            // An empty or non-numeric code makes parseInt throw, so it ends in the catch. An empty
            // code gives " Error Not Found".
            err = getSyncErrorMessage(Integer.parseInt(errCode));
            // Codes without a case come back as "". Only codes of at most two characters get the
            // generic text, with no space before the code: "99" gives "...Unknown Error
            // Message99", while "100" stays "".
            if (err.equals("") && errCode.length() <= 2) {
                err = "Sync Failed - Unknown Error Message" + errCode;
            }
        } catch (Exception ex) {
            err = errCode + " Error Not Found";
        }
        return err;
    }

    public static String formatDouble(double value) {

        // The sequence length sets the maximum number of fraction digits.
        return formatNumber(value, AppStartup.getSequenceLength());
    }

    public static String getUtcTimestamp(String dateFormat) {

        // An English locale keeps digits and month names in the same script whatever the device
        // locale is.
        SimpleDateFormat sdf = new SimpleDateFormat(dateFormat, new Locale("en"));
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        String currentTimeNew = sdf.format(new Date(System.currentTimeMillis()));

        return currentTimeNew;
    }

    public static String getSyncErrorMessage(int errorNo) {
        String errorMessage = "";

        FileLogger.logMessage("GetSyncErrorMessage " + errorNo, AppConstants.languageCode);
        // This stores the code on the application object as a side effect of building the message.
        // It requires the application context to be an XnappPreSalesMain, otherwise the cast
        // throws.
        XnappPreSalesMain xS = (XnappPreSalesMain) appContext.getApplicationContext();
        xS.pageSize = errorNo;

        switch (errorNo) {
            case 2:
                errorMessage = appContext.getString(R.string.Msg_ConnNameNotValid);
                break;
            case 3:
                errorMessage = appContext
                        .getString(R.string.Msg_RouteNotActiveOrDeviceNotAssigned);
                break;
            case 4:
                errorMessage = "Sync Failed:" + "Salesman on hold";
                break;
            case 5:
                errorMessage = appContext
                        .getString(R.string.Msg_Unknown_Sync_Error_occured);
                break;

            case 6:
                errorMessage = appContext
                        .getString(R.string.Msg_RouteNotActiveOrDeviceNotAssigned);
                break;
            case 7:
                errorMessage = appContext
                        .getString(R.string.Msg_RouteNotActiveOrDeviceNotAssigned);
                break;

            case 8:
                errorMessage = appContext.getString(R.string.Msg_JourneyPalnNotAssigned);
                break;

            case 9:
                errorMessage = appContext.getString(R.string.Msg_Sync_NoAuthorizedProduct);
                break;
            case 10:
                errorMessage = appContext.getString(R.string.Msg_Sync_NoAuthorizedDivision);
                break;
            case 11:
                errorMessage = appContext.getString(R.string.Msg_NoDataToUpload);
                break;
            case 12:
                errorMessage = appContext.getString(R.string.Msg_SyncError_Authentication);
                break;
            case 13:
                errorMessage = appContext.getString(R.string.Msg_SyncError_SendMessage);
                break;
            case 14:
                errorMessage = "(Code:" + errorNo + ") "
                        + appContext.getString(R.string.Msg_DWnld_Network_Error);
                break;
            case 15:
                errorMessage = appContext.getString(R.string.Msg_SyncError_SyncKey_NotFound);
                break;
            case 16:
                errorMessage = appContext.getString(R.string.Msg_SyncError_ServerDB_Error);
                break;
            case 19:
                errorMessage = appContext.getString(R.string.Msg_Load_Sheet_Not_Assigned);
                break;
            case 20:
                errorMessage = appContext.getString(R.string.Msg_Load_Sheet_Ack_failure);
                break;
            case 21:
                errorMessage = appContext.getString(R.string.Msg_NoDataToDownload);
                break;
            case 33:
                errorMessage = appContext.getString(R.string.Msg_SyncError_TryAgainLater);
                break;
            case 25:
                errorMessage = appContext.getString(R.string.Msg_SyncError_InvalidUrl);
                break;
            case 28:
                errorMessage = "Sync File Download Decompress Error";
                break;

            case -1:
                errorMessage = "(Code:" + errorNo + ") "
                        + appContext.getString(R.string.Msg_DWnld_Network_Error);
                break;

            case 32:
                errorMessage = "Authentication Key Request Failed";
                break;

            case 26:
            case 27:
            case -2:
            case 29:
            case 30:
            case 31:
                errorMessage = "(Code:" + errorNo + ") "
                        + appContext.getString(R.string.Msg_DWnld_Network_Error);
                break;
            case -3:
                errorMessage = appContext
                        .getString(R.string.Msg_Load_Sheet_failed);
                break;

            default:
                errorMessage = "";
                break;
        }
        return errorMessage;
    }

    /**
     * Formats the value in the configured language's locale with at most the
     * given number of fraction digits; returns "" on failure.
     */
    public static String formatNumber(double value, int userDirection) {
        String formattedValue = "";

        try {
            // The locale is built from the language code alone, so separators follow the language,
            // not the country.
            Locale currentLocale = new Locale(LocationConfig.getLanguageCode());

            NumberFormat nf = NumberFormat.getNumberInstance(currentLocale);
            // Trailing zeros are dropped because the minimum fraction digits stay at 0. With 2
            // digits in English, 1234.5 gives "1,234.5" and 3.0 gives "3".
            nf.setMaximumFractionDigits(userDirection);
            formattedValue = nf.format(value);

        } catch (Exception e) {
            FileLogger.logMessage("Exception in formatDoubleToString " + e, AppConstants.languageCode);
        }
        return formattedValue;
    }

    public static String getWaitingTime(long startTime) {
        String waitingTime = "";
        try {
            long endTime = LocationConfig.getCurrentTimeMillis();
            long diff = endTime - startTime;

            // Only the seconds part within the current minute is kept. A 75000 ms wait gives " 15
            // Sec".
            long seconds = diff / 1000 % 60;

            waitingTime = " " + seconds + " Sec";
        } catch (Exception e) {
            FileLogger.logException("getWaitingTimeForSync", e, appContext.getClass().getName());
        }

        return waitingTime;
    }

    public static String getDownloadErrorMessage(String errCode) {
        String errMessage = "";

        if (errCode.equals("")) {
            String msg1 = appContext.getString(R.string.Msg_DownloadFailed);
            String msg2 = appContext.getString(R.string.Msg_tryAgain);
            errMessage = msg1 + " - " + msg2;
        } else {
            errMessage = "";

        }
        try {
            // An empty or non-numeric code makes parseInt throw, and the catch leaves errMessage
            // unchanged. So an empty code keeps the "download failed - try again" text, and any
            // other non-numeric code returns "".
            errMessage = AppUtils.getSyncErrorMessage(Integer.parseInt(errCode));
            if (errMessage.equals("")) {
                if (errCode.length() <= 2)
                    errMessage = "Sync Failed - Unknown Error Message" + errCode;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return errMessage;
    }

    public static String formatMoneyWithCents(double value, boolean isCommaServise) {
        String formattedValue = "";

        try {
            Locale currentLocale = new Locale(LocationConfig.getLanguageCode());
            NumberFormat nf = NumberFormat.getNumberInstance(currentLocale);

            nf.setMaximumFractionDigits(AppStartup.getSequenceLength());
            formattedValue = nf.format(value);

            // Padding to two decimals looks for '.' as the decimal separator. "1,234" becomes
            // "1,234.00", or "1234.00" when isCommaServise is false. "12.5" becomes "12.50".
            if (!formattedValue.contains(".")) {
                if (isCommaServise) {
                    formattedValue = formattedValue + ".00";
                } else {
                    formattedValue = formattedValue.replace(",", "") + ".00";
                }
            } else {
                // Only a fraction shorter than two digits is padded. Longer fractions, up to the
                // sequence length, are left as formatted.
                String stringValue = formattedValue.substring(formattedValue.lastIndexOf(".") + 1);
                if (stringValue.length() < 2) {
                    if (isCommaServise) {
                        formattedValue = formattedValue.substring(0, formattedValue.lastIndexOf(".")) + "." + stringValue + "0";
                    } else {
                        formattedValue = formattedValue.substring(0, formattedValue.lastIndexOf(".")).replace(",", "") + "." + stringValue + "0";
                    }
                }
            }

        } catch (Exception e) {
            FileLogger.logMessage("Exception in formatDoubleToStringWithDots " + e, AppConstants.languageCode);
        }
        return formattedValue;
    }

    /**
     * This method is used to hide Soft Keyboard
     */
    public static void hideKeyboard(Activity activity) {
        InputMethodManager inputMethodManager = (InputMethodManager) activity
                .getSystemService(Activity.INPUT_METHOD_SERVICE);
        View currentFocus = activity.getCurrentFocus();
        // With nothing focused, a throwaway View stands in so that getWindowToken is not called on
        // null.
        if (currentFocus == null)
            currentFocus = new View(activity);
        inputMethodManager.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
    }

    public static String spaces(int number) {
        final StringBuilder result = new StringBuilder();

        // A zero or negative count gives "".
        for (int i = 0; i < number; i++) {
            result.append(" ");
        }
        return result.toString();
    }

    public static String formatDecimal(double value) {
        String formattedValue = "";

        try {
            // Up to 40 fraction digits, with no grouping and no trailing zeros: 2.50 gives "2.5"
            // and 3.0 gives "3". The separator follows the default locale.
            DecimalFormat df = new DecimalFormat("#.########################################");
            formattedValue = df.format(value);
        } catch (Exception e) {
            FileLogger.logMessage("Exception in formatDoubleToString " + e, AppConstants.languageCode);
        }
        return formattedValue;
    }

    public static boolean isNetworkErrorCode(String errCode) {
        boolean _isNetworkError = false;

        // The comparison is exact text, so only "26", "27" and "31" match; "027" or " 27" do not.
        if (errCode.equals(String.valueOf(27)) || errCode.equals(String.valueOf(26))
                || errCode.equals(String.valueOf(31))) {
            _isNetworkError = true;
        } else {
            _isNetworkError = false;
        }

        return _isNetworkError;
    }

    public static String replicateSpaces(int numSpaces) {
        String str = "";

        try {
            for (int i = 0; i < numSpaces; i++) {
                str = str + " ";
            }
        } catch (Exception e) {
            FileLogger.logException("replicateString", e, appContext.getClass()
                    .getSimpleName());
        }

        return str;
    }

    public static String newUuid() {

        // Upper-case hex, 36 characters including the hyphens.
        return UUID.randomUUID().toString().toUpperCase();
    }

    public static boolean isNetworkConnected() {
        boolean haveConnectedWifi = false;

        ConnectivityManager cm = null;
        try {
            cm = (ConnectivityManager) appContext
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mMobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

            // Mobile is checked before Wi-Fi. Either one being CONNECTED returns true, and any
            // exception returns false.
            if (mMobile != null) {
                if (mMobile.getState() == NetworkInfo.State.CONNECTED) { // Connection
                    // available with Mobile
                    return true;
                }
            }
            NetworkInfo mWifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (mWifi != null) {
                if (mWifi.getState() == NetworkInfo.State.CONNECTED) {
                    // Connection available with Wi-Fi
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        // Reached only when neither network is connected; the variable is never set to true, so
        // this returns false.
        return haveConnectedWifi;
    }

    public static String padString(String str, int maxLen, char type) {
        String paddedString = "";

        if (str == null)
            str = "";
        try {
            if (type == 'C') {
                // Centering pads only on the left and never truncates. With maxLen 10, "abc" gets
                // 5 - 1 = 4 leading spaces. When str is longer than maxLen, the count goes
                // negative and no spaces are added.
                int startPad = (int) (maxLen / 2) - (int) (str.length() / 2);

                for (int i = 0; i < startPad; i++) {
                    paddedString = paddedString + " ";
                }

                str = paddedString + str;
            } else {

                // Over-long input is cut to exactly maxLen characters.
                if (str.length() > maxLen)
                    return str.substring(0, maxLen);

                int startPad = maxLen - str.length();

                for (int i = 0; i < startPad; i++) {
                    paddedString = paddedString + " ";
                }

                // 'L' right-aligns by padding on the left. Any other type except 'C' pads on the
                // right.
                if (type == 'L') {
                    str = paddedString + str;
                } else {
                    str = str + paddedString;

                }
            }
        } catch (Exception e) {
            FileLogger.logException("addStringPadding", e, appContext.getClass()
                    .getSimpleName());
        }

        return str;

    }

    public static boolean isValidZipFile(Context context,
                                         File file) {

        ZipFile zipfile = null;
        ZipInputStream zipStream = null;
        try {
            zipfile = new ZipFile(file);
            // The archive is read two ways. ZipFile parses the central directory and
            // ZipInputStream walks the local entry headers, so both must be readable for the file
            // to pass.
            zipStream = new ZipInputStream(new FileInputStream(file));

            ZipEntry entry = null;
            entry = zipStream.getNextEntry();
            // An archive with no entries counts as invalid.
            if (entry == null) {
                return false;
            }
            while (entry != null) {
                zipfile.getInputStream(entry);
                entry.getCrc();
                entry.getCompressedSize();
                entry.getName();
                // Advancing the stream reads through the previous entry's data, so a truncated
                // entry raises an exception and the method returns false.
                entry = zipStream.getNextEntry();

            }
            return true;
        } catch (ZipException ze) {
            FileLogger.logException("isValidZipFile", ze, context.getClass().getName());
            return false;
        } catch (IOException e) {
            FileLogger.logException("isValidZipFile", e, context.getClass().getName());
            return false;
        } catch (Exception e) {
            FileLogger.logException("isValidZipFile", e, context.getClass().getName());
            return false;
        } finally {
            // A return inside finally replaces the earlier result, so a failure on close turns a
            // true result into false.
            if (zipfile != null) {
                try {
                    zipfile.close();
                    zipfile = null;
                } catch (IOException e) {
                    FileLogger.logException("isValidZipFile", e, context
                            .getClass().getName());
                    return false;
                }
            }
            if (zipStream != null) {
                try {

                    zipStream.close();
                    zipStream = null;
                } catch (IOException e) {
                    FileLogger.logException("isValidZipFile", e, context
                            .getClass().getName());
                    return false;
                }
            }
        }
    }

    public static String padStringByLength(String str, int maxLen, char type) {
        String paddedString = "";

        if (str == null)
            str = "";
        try {

            if (str.length() > maxLen)
                return str.substring(0, maxLen);

            // Each character of str is counted twice. With maxLen 10, "abc" gets 4 spaces, and a
            // string longer than maxLen/2 but within maxLen gets none.
            int startPad = maxLen - str.length() * 2;
            for (int i = 0; i < startPad; i++) {
                paddedString = paddedString + " ";
            }

            if (type == 'L') {
                str = paddedString + str;
            } else {
                str = str + paddedString;

            }
        } catch (Exception e) {
            FileLogger.logException("addStringPadding", e, appContext.getClass()
                    .getSimpleName());
        }

        return str;

    }

    public static boolean isAlphanumeric(String valueToCheck) {
        Pattern p = Pattern.compile("[A-Za-z0-9]+");

        Matcher m = p.matcher(valueToCheck.trim());

        // Only ASCII letters and digits pass, after trimming. Blank input fails, and null input
        // throws.
        return m.matches();
    }

    public static String addDaysToDate(String date, int noOfDays) {
        String newDate = null;

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Calendar c = null;
        // The calendar locale depends on the country code; the day arithmetic below is the same
        // for both.
        if (LocationConfig.getCountryCode().equalsIgnoreCase("US")) {
            c = Calendar.getInstance(Locale.US);
        } else {
            c = Calendar.getInstance(Locale.UK);
        }
        try {
            // The text must be yyyy-MM-dd. A parse failure is caught and the method returns null.
            c.setTime(sdf.parse(date));
            c.add(Calendar.DATE, noOfDays);
            newDate = sdf.format(c.getTime());
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return newDate;
    }

    @SuppressLint("NewApi")
	public static long getAvailableInternalMemoryMb() {

        long availableMbSize = 0;

        try {
            File path = Environment.getDataDirectory();
            StatFs stat = new StatFs(path.getPath());
            long blockSize;
            if (Build.VERSION.SDK_INT >= 18) {
                blockSize = stat.getBlockSizeLong();
                long availableBlocks = stat.getAvailableBlocksLong();
                // The product is computed in long, so large volumes do not overflow before the
                // division.
                availableMbSize = availableBlocks * blockSize;
            } else {
                blockSize = stat.getBlockSize();
                long availableBlocks = stat.getAvailableBlocks();
                availableMbSize = availableBlocks * blockSize;
            }

            // Bytes to whole MiB, rounded down. The result stays 0 if reading the file system
            // fails.
            availableMbSize = availableMbSize / (1024 * 1024);

            FileLogger.logMessage("Total Available  Size in MB  " + availableMbSize, appContext.getClass().getName());

        } catch (Exception e) {
            FileLogger.logException("getAvailableInternalMemorySize - Error", e, appContext.getClass().getName());
        }

        return availableMbSize;
    }

    public static String formatAmount(double value, Locale currentLocale) {
        String formattedValue = "";

        try {
            DecimalFormat df = (DecimalFormat) NumberFormat.getNumberInstance(currentLocale);
            // Always two fraction digits, grouped by three, with no forced integer digit. For
            // example 1234.5 gives "1,234.50" and 0.5 gives ".50" in an English locale.
            df.applyPattern("###,###.00");
            formattedValue = df.format(value);

        } catch (Exception e) {
            e.printStackTrace();
            formattedValue = "";
        }
        return formattedValue;

    }

    /**
     * Returns the number of days from endDate to startDate (negative when
     * startDate lies before endDate), ignoring the time of day.
     */
    public static long calculateDaysDifference(String startDate, String endDate) {
        long daysCount = 0;
        // Returns 0 when either date is null or empty, or when parsing throws.
        if (startDate != null) {
            try {
                if (startDate.length() > 0 && endDate != null && endDate.length() > 0) {
                    String formatDateFrom = formatDate(startDate);
                    String formatDateTo = formatDate(endDate);
                    Calendar calendarFrom = parseCalendar(formatDateFrom);
                    Calendar calendarTo = parseCalendar(formatDateTo);
                    Calendar fromCal = (Calendar) calendarFrom.clone();
                    fromCal.set(Calendar.HOUR_OF_DAY, 0);
                    fromCal.set(Calendar.HOUR, 0);
                    fromCal.set(Calendar.MINUTE, 0);
                    fromCal.set(Calendar.SECOND, 0);
                    fromCal.set(Calendar.MILLISECOND, 0);

                    calendarTo.set(Calendar.HOUR_OF_DAY, 0);
                    calendarTo.set(Calendar.HOUR, 0);
                    calendarTo.set(Calendar.MINUTE, 0);
                    calendarTo.set(Calendar.SECOND, 0);
                    calendarTo.set(Calendar.MILLISECOND, 0);

                    // This walks one day at a time, so the cost grows with the gap. A start five
                    // days after the end counts 5.
                    if (fromCal.before(calendarTo)) {
                        while (fromCal.before(calendarTo)) {
                            fromCal.add(Calendar.DATE, 1);
                            daysCount--;
                        }
                    } else if (fromCal.after(calendarTo)) {
                        while (fromCal.after(calendarTo)) {
                            fromCal.add(Calendar.DATE, -1);
                            daysCount++;
                        }
                    } else {
                        fromCal.equals(calendarTo);
                    }
                }
            } catch (Exception e) {
                FileLogger.logException("calculateDaysDifference", e, AppConstants.languageCode);
            }
        }
        return daysCount;
    }

    public static String insertColons(String input) {
        if (input.contains(":"))
            return input;
        String output = "";

        for (int i = 0; i < input.length(); i++) {
            // A colon goes before every even index except 0. "123456" becomes "12:34:56" and
            // "12345" becomes "12:34:5". Input that already has any ':' is returned unchanged.
            output += (i == 0 ? "" : (i % 2 == 0 ? ":" : ""))
                    + input.charAt(i);
        }

        return output;
    }

    public static String repeatString(String str, int noTimes) {
        String repeatedString = "";

        try {
            // A zero or negative count gives "".
            for (int i = 0; i < noTimes; i++) {
                repeatedString = repeatedString + str;
            }
        } catch (Exception e) {
            FileLogger.logException("replicateString", e, appContext.getClass().getSimpleName());
        }

        return repeatedString;

    }

    public static float distanceInMiles(double lat1, double lng1, double lat2, double lng2) {
        float[] results = new float[1];
        Location.distanceBetween(lat1, lng1, lat2, lng2, results);
        float distance = results[0];
        // distanceBetween reports metres, and this factor turns metres into statute miles:
        // 1609.344 m gives 1.0.
        return distance * 0.00062137119223733f;
    }
}
