/*
 * Gathers static helpers used across the app: text and number formatting, date parsing and day
 * arithmetic, "AppConfig" SharedPreferences reads and writes, file copying and HTTPS downloads,
 * dialogs, locale switching, device details and promotion quota checks. Many helpers catch their
 * own exceptions, log through FileLogger and return a neutral value such as "", 0, -1 or null, so
 * callers learn of failure only from that value. setAppContext must run first, because numerous
 * helpers read the static appContext for strings, preferences and system services, and even for
 * the tag in their catch blocks. Date helpers funnel through formatDate(String) and getCalendar,
 * which expect digits in yyyyMMdd order, and daysBetween does the day counting.
 */
package app.util;

import app.data.AppStartup;
import app.data.LocationConfig;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.evdenor.xnapppresales.common.XnappPreSalesMain;
import com.evdenor.xnappsales.ulph.R;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import app.form.FieldTag;
import app.form.FormField;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.Window;
import app.data.RouteConfig;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import org.xmlpull.v1.XmlSerializer;
import android.net.ConnectivityManager;
import android.os.Build;
import com.evdenor.xnapppresales.forms.FrmUpdateApp;
import com.evdenor.xnapppresales.forms.XnappSync;
import java.io.BufferedInputStream;
import java.net.ConnectException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.net.UnknownHostException;
import javax.net.ssl.HttpsURLConnection;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import app.data.CustomerSession;
import app.data.PromotionQuery2;
import app.data.RouteControl;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.util.TimeZone;
import android.os.Environment;
import android.os.StatFs;
import android.annotation.SuppressLint;
import android.location.Location;
import android.net.NetworkInfo;
import android.view.inputmethod.InputMethodManager;
import java.text.NumberFormat;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;
import android.graphics.Color;
import java.io.DataOutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetAddress;
import org.apache.commons.net.ntp.NTPUDPClient;
import org.apache.commons.net.ntp.TimeInfo;
import app.customer.InvoiceWriter;
import app.data.OrderTransaction;
import android.Manifest;
import androidx.core.content.ContextCompat;
import android.app.ActivityManager;
import android.content.ContextWrapper;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import java.io.BufferedReader;
import java.io.InputStreamReader;

// Shared helpers for dates, number formatting, string handling, preferences and history storage.
// Helpers for saving and reading preferences, copying and writing files, building dialogs,
// writing XML, and formatting dates and numbers.
/**
 * Static helpers. The quota check reads shared static state in InvoiceWriter, OrderTransaction,
 * CustomerSession, RouteControl and LocationConfig, so its result depends on what those hold at the
 * moment of the call.
 */
// Date helpers, email and print-result sending, locale and configuration handling,
// device detail lookups and license checks.
public class AppUtils {
    /**
     * Shared context used for getString, preferences and system services by many helpers; several
     * catch blocks also call appContext.getClass() to build their log tag, so setAppContext has to
     * fill this before any helper that uses it runs.
     */
    public static Context appContext;
    /**
     * Reassigned by each preference helper that uses them (saveBoolean, saveInt, getIntPreference
     * and the others), so at any moment they hold whatever the most recent call opened; no caller
     * should expect them to keep a value between calls.
     */
    public static SharedPreferences prefs;
    public static SharedPreferences.Editor prefsEditor;

    /**
     * Raw battery level written only by batteryReceiver; it stays 0 until the first battery
     * broadcast arrives, which makes isBatteryAboveThreshold report false until then unless the
     * configured threshold is 0 or less.
     */
    public static int batteryLevel = 0;
    /**
     * Result of the most recent SmtpMailer.sendMail call, written on the background thread started
     * by sendReportEmail and read back by that method when it returns.
     */
    public static boolean appFlag;

    /**
     * Holds the dialog from the latest showLoadingDialog call so other code can dismiss it later;
     * each call replaces the reference without dismissing the earlier dialog.
     */
    public static AlertDialog alertDialog;

    /**
     * Takes effect only after being registered with a Context for battery broadcasts; it copies
     * the "level" extra as it arrives and does not divide by the "scale" extra, so the stored
     * number is on whatever scale the broadcast uses.
     */
    public static BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context arg0, Intent arg1) {
            // A broadcast without a "level" extra yields the default 0, which then reads as an
            // empty battery.
            int level = arg1.getIntExtra("level", 0);
            batteryLevel = level;
        }
    };

    /**
     * Logs the previous date held in AppConstants.lastKnownDate next to the new dd/MM/yyyy date;
     * the receiver only logs and leaves lastKnownDate as it was.
     */
    public static BroadcastReceiver dateChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context arg0, Intent arg1) {
            FileLogger.logTrace("Date Changed From -> "+AppConstants.lastKnownDate+", To -> "+formatCurrentDate("dd/MM/yyyy"));
        }
    };

    /**
     * Deletes files in the Backup and Logs folders under AppConstants.baseDir whose last-modified
     * time falls before now minus LocationConfig.getRetentionDays() days. With a retention of 7, a
     * file modified 8 days ago is removed and one modified 6 days ago stays. The Logs folder is
     * scanned only inside the branch taken when Backup lists at least one entry.
     */
    public static void clearOldFiles() {
        try{
            String logFolder = AppConstants.baseDir+"/Backup/";
            String logsFolder = AppConstants.baseDir+"/Logs/";

            File[] logfiles = new File(logFolder).listFiles();
            Date currDate = new Date(System.currentTimeMillis());

            Locale currentLocale;
            // The US or UK locale only changes calendar conventions such as the first day of the
            // week; subtracting days gives the same instant either way.
            if(LocationConfig.getCountryCode().equalsIgnoreCase("US"))
                currentLocale = Locale.US;
            else
                currentLocale = Locale.UK;

            Calendar threshold = Calendar.getInstance(currentLocale);
            threshold.setTime(currDate);
            // Multiplying by -1 moves the threshold back in time. A retention of 0 puts the
            // threshold at the current instant, so every existing file counts as old; a negative
            // retention pushes it into the future with the same result.
            threshold.add(Calendar.DAY_OF_YEAR, LocationConfig.getRetentionDays() * -1);

            long thresholdTime = threshold.getTimeInMillis();
            if(logfiles != null){
                if (logfiles.length > 0) {
                    for (File eachfile : logfiles) {
                        if (eachfile.lastModified() < thresholdTime) {
                            eachfile.delete();
                        }
                    }

                    // listFiles returns null when the Logs folder is missing; iterating it then
                    // throws, and the outer catch logs the exception after the Backup deletions
                    // have already happened.
                    File[] logFiles = new File(logsFolder).listFiles();
                    for (File eachfile : logFiles) {
                        if (eachfile.lastModified() < thresholdTime) {
                            eachfile.delete();
                        }
                    }
                }
            }

        } catch (Exception ex) {
            FileLogger.logMessage("Exception in clearBackup " + ex, AppConstants.logTag);
        }
    }

    /**
     * Uses commit, which writes synchronously before returning, whereas saveInt uses apply and
     * finishes the disk write in the background; both update the in-memory SharedPreferences at
     * once, so getters see the new value immediately.
     */
    public static void saveBoolean(String key, boolean value, Context context){
        prefs = context.getSharedPreferences("AppConfig", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        prefsEditor.putBoolean(key, value);
        prefsEditor.commit();
    }

    /**
     * apply returns before the file is written, so a process kill straight after this call can
     * lose the value even though getIntPreference would already have returned it in memory.
     */
    public static void saveInt(String key, int value, Context context){
        prefs = context.getSharedPreferences("AppConfig", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        prefsEditor.putInt(key, value);
        prefsEditor.apply();
    }

    public static void saveLong(String key, long value, Context context){
        prefs = context.getSharedPreferences("AppConfig", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        prefsEditor.putLong(key, value);
        prefsEditor.commit();
    }

    /**
     * The context must be an Activity because its LayoutInflater is taken through a cast; any
     * other context throws ClassCastException, which is logged, and no toast appears. The layout
     * must contain a TextView with id tvToast.
     */
    public static void showCustomToast(final Context context, String message)
    {
        try
        {
            LayoutInflater inflater = ((Activity)context).getLayoutInflater();

            View layout = inflater.inflate(R.layout.custom_toast, null);

            Toast toast = new Toast(context);
            toast.setView(layout);
            // Centres the toast on both axes and shifts it down by 70 pixels from the centre.
            toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL, 0, 70);
            toast.setDuration(Toast.LENGTH_LONG); // Set to long duration

            TextView tvToastText = (TextView) layout.findViewById(R.id.tvToast);
            tvToastText.setText(message);
            toast.show();

        }catch (Exception e){
            FileLogger.logException("showCustomToast", e, AppConstants.logTag);
        }
    }

    /**
     * Turns a yyyyMMdd string, with optional "-" or "/" separators, into "MMM dd" text in the
     * default locale, using the deprecated Date(year-1900, month-1, day) constructor. Null or
     * empty input and any parse failure give "". Separators are stripped only when the first one
     * appears after index 0, so a string starting with "-" keeps its dashes and fails to parse.
     */
    public static String getFormattedMonthDate(String strdate) {
        String formattedDate = "";
        SimpleDateFormat monthDayFormat;
        if ((strdate != null) && (!strdate.equals(""))) {
            monthDayFormat = new SimpleDateFormat("MMM dd");
            try {
                if (strdate.indexOf("-") > 0) {
                    strdate = strdate.replaceAll("-", "");
                }
                if (strdate.indexOf("/") > 0) {
                    strdate = strdate.replaceAll("/", "");
                }
                Date strformatDate;
                // Strings of up to eight characters take everything after the month as the day;
                // longer strings take exactly characters 6 and 7, so a trailing time part is
                // ignored.
                if(strdate.length() < 9)
                {
                    strformatDate = new Date(Integer.valueOf(strdate.substring(0, 4)).intValue() - 1900,
                            Integer.valueOf(strdate.substring(4, 6)).intValue() - 1,
                            Integer.valueOf(strdate.substring(6)).intValue());
                }else
                {
                    strformatDate = new Date(Integer.valueOf(strdate.substring(0, 4)).intValue() - 1900,
                            Integer.valueOf(strdate.substring(4, 6)).intValue() - 1,
                            Integer.valueOf(strdate.substring(6, 8)).intValue());
                }
                formattedDate = monthDayFormat.format(strformatDate);
            }
            catch (Exception e)
            {
                FileLogger.logException("getFormattedMonthDate", e, appContext.getClass().getSimpleName());
            }
        }
        return formattedDate;
    }

    /**
     * Returns the localized weekday name for a day offset counted from LocationConfig's current
     * date: 1 is that day, 2 the next, up to 7 for six days later; any other value returns "". The
     * current date string is read as MM/dd/yyyy, rewritten to yyyy-MM-dd and turned into a
     * Calendar by parseCalendar.
     */
    public static String getDayName(int day) {
        String dayName = "";
        try{
            String currDate = LocationConfig.getCurrentDateString();
            String InputDate = convertDateFormat(currDate,"MM/dd/yyyy","yyyy-MM-dd");
            Calendar c = parseCalendar(InputDate);
            String[] weekdays = new String[]{appContext.getString(R.string.LblText_Sunday) , appContext.getString(R.string.LblText_Monday) , appContext.getString(R.string.LblText_Tuesday) , appContext.getString(R.string.LblText_Wednesday) , appContext.getString(R.string.LblText_Thursday) , appContext.getString(R.string.LblText_Friday) , appContext.getString(R.string.LblText_Saturday)};
            // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting 1 indexes the
            // Sunday-first weekdays array.
            int dayOfTheWeek = c.get(Calendar.DAY_OF_WEEK)-1;

            switch (day)
            {
                case 1:
                    dayName = weekdays[dayOfTheWeek];
                    break;
                // Each case adds (day - 1) to today's index and wraps past Saturday by subtracting
                // 7. Example: today Friday (index 5) and day 4 gives 5 + 3 = 8, which is above 6,
                // so 8 - 7 = 1, Monday.
                case 2:
                    if(dayOfTheWeek +1 <= 6)
                        dayName = weekdays[dayOfTheWeek+1];
                    else
                        dayName = weekdays[dayOfTheWeek+1-7];
                    break;
                case 3:
                    if(dayOfTheWeek +2 <= 6)
                        dayName = weekdays[dayOfTheWeek+2];
                    else
                        dayName = weekdays[dayOfTheWeek+2-7];
                    break;
                case 4:
                    if(dayOfTheWeek +3 <= 6)
                        dayName = weekdays[dayOfTheWeek+3];
                    else
                        dayName = weekdays[dayOfTheWeek+3-7];
                    break;
                case 5:
                    if(dayOfTheWeek +4 <= 6)
                        dayName = weekdays[dayOfTheWeek+4];
                    else
                        dayName = weekdays[dayOfTheWeek+4-7];
                    break;
                case 6:
                    if(dayOfTheWeek +5 <= 6)
                        dayName = weekdays[dayOfTheWeek+5];
                    else
                        dayName = weekdays[dayOfTheWeek+5-7];
                    break;
                case 7:
                    if(dayOfTheWeek +6 <= 6)
                        dayName = weekdays[dayOfTheWeek+6];
                    else
                        dayName = weekdays[dayOfTheWeek+6-7];
                    break;
            }
        }catch(Exception ex){
            FileLogger.logException("convertDayToName", ex, AppConstants.logTag);
        }
        return dayName;
    }

    /**
     * Reads a form field's value by field type: type 2 reads the text of its EditText, types 3, 4
     * and 5 read the FieldTag stored as the view's tag (null becomes ""), and every other type
     * returns "". No exception is caught here, so a view or tag of the wrong class throws
     * ClassCastException to the caller.
     */
    public static String getFieldText(FormField field){
        String fieldText = "";
        if(field.getFieldType() == 2){
            EditText edittext = (EditText)field.getView();
            fieldText = edittext.getText().toString();
        }else if(field.getFieldType() == 4 || field.getFieldType() == 3 || field.getFieldType() == 5){
            FieldTag ft = (FieldTag) field.getView().getTag();
            String val = ft.getValue();
            if(val != null)
                fieldText = val;
        }

        return fieldText;
    }

    /**
     * Chooses the decimal count from AppStartup.getSequenceLength(): 1, 2 or 3 give a fixed number
     * of decimals, so 3.5 with length 2 becomes "3.50"; any other length returns Double.toString,
     * so 3.5 with length 0 becomes "3.5". DecimalFormat built from a pattern uses the default
     * locale's symbols and HALF_EVEN rounding, so the decimal separator follows the device locale.
     */
    public static String getFormattedDecimalValue(double value)
    {
        DecimalFormat dfthree = new DecimalFormat("0.000");
        DecimalFormat dftwo = new DecimalFormat("0.00");
        DecimalFormat dfone = new DecimalFormat("0.0");
        String returnValue = "";
        try
        {
            if(AppStartup.getSequenceLength() == 1)
            {
                returnValue =  String.valueOf(dfone.format(value));
            }
            else if(AppStartup.getSequenceLength() == 2)
            {
                returnValue =  String.valueOf(dftwo.format(value));
            }
            else if(AppStartup.getSequenceLength() == 3)
            {
                returnValue =  String.valueOf(dfthree.format(value));
            }
            else
            {
                returnValue =  String.valueOf(value);
            }
        }catch (Exception ex)
        {
            FileLogger.logException("getFormattedDecimalValue", ex, appContext.getClass().getName());
        }
        return returnValue;
    }
    public static String formatDecimalValue(double value) { return getFormattedDecimalValue(value); }

    /**
     * Same as getFormattedDecimalValue for lengths 1 to 3; for other lengths it rounds with
     * roundDecimal and formats through formatDouble, so 1.23456 with length 4 becomes 1.2346 and
     * is shown with the language locale's separators. A negative length makes getRoundedValue
     * return 0, so the result is "0".
     */
    public static String getFormattedDecimalValueExtended(double value)
    {
        DecimalFormat dfthree = new DecimalFormat("0.000");
        DecimalFormat dftwo = new DecimalFormat("0.00");
        DecimalFormat dfone = new DecimalFormat("0.0");
        String returnValue = "";
        try
        {
            if(AppStartup.getSequenceLength() == 1)
            {
                returnValue =  String.valueOf(dfone.format(value));
            }
            else if(AppStartup.getSequenceLength() == 2)
            {
                returnValue =  String.valueOf(dftwo.format(value));
            }
            else if(AppStartup.getSequenceLength() == 3)
            {
                returnValue =  String.valueOf(dfthree.format(value));
            }
            else
            {
                returnValue = formatDouble(AppUtils.roundDecimal(value, AppStartup.getSequenceLength()));
            }
        }catch (Exception ex)
        {
            FileLogger.logException("getFormattedDecimalValue", ex, appContext.getClass().getName());
        }
        return returnValue;
    }

    /**
     * Rebuilds the date by slicing characters instead of parsing: separators are removed, the
     * first eight digits are read as yyyyMMdd, and the pieces are reassembled for the matched
     * pattern. Except for the yyyy-MM-dd and yyyy/MM/dd branches the year comes out as two digits,
     * so "yyyy-MM-dd" input with the MM/dd/yyyy format yields MM/dd/yy. Input with fewer than
     * eight digits throws at the first substring and is returned unchanged.
     */
    public static String getFormattedDate(String strdate, SimpleDateFormat simpledateformat) {
        String digitsOnly;
        // indexOf(...) > 0 requires the separator to appear after the first character, so a
        // leading separator is left in place and shifts the digit positions read below.
        if(strdate.indexOf("-") > 0)
        {
            digitsOnly = strdate.replaceAll("-","");
        }
        else
        {
            digitsOnly = strdate;
        }
        if(digitsOnly.indexOf("/") > 0)
        {
            digitsOnly = digitsOnly.replaceAll("/","");
        }
        if (digitsOnly != null) {
            try{
                String strFormat;
                // strdate is overwritten with the eight digits before any branch runs, so an
                // exception in a later branch returns those eight bare digits rather than the
                // original text.
                strdate = digitsOnly.substring(0,8);
                // SimpleDateFormat.equals compares more than the pattern string, including the
                // locale's date symbols, so a caller's format matches a branch only when built
                // like these "en" instances; anything that matches no branch falls into the
                // dd/MM/yy default.
                if(simpledateformat.equals(new SimpleDateFormat("yyyy-MM-dd", new Locale("en")))) {
                    strFormat = strdate.substring(0,4);
                    strFormat += "-";
                    strFormat += strdate.substring(4,6);
                    strFormat += "-";
                    strFormat += strdate.substring(6,8);
                }else
                {
                    String yy = strdate.substring(2,4);
                    String mm = strdate.substring(4,6);
                    String dd = strdate.substring(6,8);
                    if(simpledateformat.equals(new SimpleDateFormat("MM/dd/yyyy", new Locale("en")))) {
                        strFormat = mm;
                        strFormat += "/";
                        strFormat += dd;
                        strFormat += "/";
                        strFormat += yy;
                    }else if(simpledateformat.equals(new SimpleDateFormat("dd/MM/yyyy", new Locale("en")))){
                        strFormat = dd;
                        strFormat += "/";
                        strFormat += mm;
                        strFormat += "/";
                        strFormat += yy;
                    }else if(simpledateformat.equals(new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", new Locale("en")))){
                        // After the separators are stripped, a "yyyy-MM-dd HH:mm:ss" stamp reads
                        // "yyyyMMdd HH:mm:ss": index 8 is the space and 9 to 13 hold HH:mm, so the
                        // seconds are dropped. A digit string of 10 to 13 characters makes
                        // substring(9,14) throw, and the catch returns the eight date digits.
                        if(digitsOnly.length() > 9){
                            strFormat = dd;
                            strFormat += "/";
                            strFormat += mm;
                            strFormat += "/";
                            strFormat += yy;
                            strFormat += " "+digitsOnly.substring(9,14);
                        } else {
                            strFormat = dd;
                            strFormat += "/";
                            strFormat += mm;
                            strFormat += "/";
                            strFormat += yy;
                        }
                    }else if(simpledateformat.equals(new SimpleDateFormat("yyyy/MM/dd", new Locale("en")))){
                        strFormat = strdate.substring(0,4);
                        strFormat += "/";
                        strFormat += mm;
                        strFormat += "/";
                        strFormat += dd;
                    }else{
                        strFormat = dd;
                        strFormat += "/";
                        strFormat += mm;
                        strFormat += "/";
                        strFormat += yy;
                    }
                }
                strdate = strFormat;
            }catch (Exception ex)
            {
                FileLogger.logException("getFormattedDate", ex, appContext.getClass().getSimpleName());
            }
        }
        return strdate;
    }

    /**
     * Same slicing approach as getFormattedDate, but isFullyear decides between a four-digit and a
     * two-digit year, and there are no yyyy-first branches: a yyyy-MM-dd or yyyy/MM/dd format
     * falls into the dd/MM default. Fewer than eight digits return the input unchanged.
     */
    public static String getFormattedDateFull(String strdate, SimpleDateFormat simpledateformat, boolean isFullyear) {
        String digitsOnly;
        if(strdate.indexOf("-") > 0)
        {
            digitsOnly = strdate.replaceAll("-","");
        }
        else
        {
            digitsOnly = strdate;
        }
        if(digitsOnly.indexOf("/") > 0)
        {
            digitsOnly = digitsOnly.replaceAll("/","");
        }
        if (digitsOnly != null) {
            try{
                String strFormat;
                strdate = digitsOnly.substring(0,8);
                String yy;
                if(isFullyear)
                    yy = strdate.substring(0,4);
                else
                    yy = strdate.substring(2,4);

                String mm = strdate.substring(4,6);
                String dd = strdate.substring(6,8);
                if(simpledateformat.equals(new SimpleDateFormat("MM/dd/yyyy", new Locale("en")))) {
                    strFormat = mm;
                    strFormat += "/";
                    strFormat += dd;
                    strFormat += "/";
                    strFormat += yy;
                }else if(simpledateformat.equals(new SimpleDateFormat("dd/MM/yyyy", new Locale("en")))){
                    strFormat = dd;
                    strFormat += "/";
                    strFormat += mm;
                    strFormat += "/";
                    strFormat += yy;
                }else if(simpledateformat.equals(new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", new Locale("en")))){
                    if(digitsOnly.length() > 9){
                        strFormat = dd;
                        strFormat += "/";
                        strFormat += mm;
                        strFormat += "/";
                        strFormat += yy;
                        strFormat += " "+digitsOnly.substring(9,14);
                    } else {
                        strFormat = dd;
                        strFormat += "/";
                        strFormat += mm;
                        strFormat += "/";
                        strFormat += yy;
                    }
                }else{
                    strFormat = dd;
                    strFormat += "/";
                    strFormat += mm;
                    strFormat += "/";
                    strFormat += yy;
                }
                strdate = strFormat;
            }catch (Exception ex)
            {
                FileLogger.logException("getFormattedDate", ex, appContext.getClass().getSimpleName());
            }
        }
        return strdate;
    }

    /**
     * Splits str on every occurrence of strlet and trims each piece. A first pass counts the
     * separators (k) to size the array at k + 1; a second pass cuts from the front. Example: "a, b
     * ,c" with "," gives ["a","b","c"]. When strlet does not occur the fill loop is skipped, so
     * the one-element result holds null; a null str throws inside the try and the method returns
     * null.
     */
    public static String[] splitData(String str, String strlet) {
        String[] parts = null;
        try{
            int k = 0;
            String holder = str;
            // Each pass skips past one separator in the copy, so k ends as the number of
            // non-overlapping occurrences; "a,,b" counts 2 and later yields an empty middle piece.
            while (holder.contains(strlet)) {
                holder = holder.substring(holder.indexOf(strlet) + strlet.length());
                ++k;
            }

            // Once str holds no separator, the else branch stores the remaining tail, which fills
            // the last slot.
            parts = new String[k + 1];
            if (k > 0) {
                for (int l = 0; l <= k; ++l) {
                    if (str.contains(strlet)) {
                        parts[l] = str.substring(0, str.indexOf(strlet)).trim();
                        str = str.substring(str.indexOf(strlet) + strlet.length());
                    } else {
                        parts[l] = str.trim();
                    }
                }
            }
        }
        catch(Exception ex)
        {
            FileLogger.logException("splitData", ex, AppConstants.logTag);
            return null;
        }
        return parts;
    }

    /**
     * Parses with a default-locale, lenient SimpleDateFormat; parse reads from the start and
     * ignores trailing text, so "dd/MM/yyyy" also accepts a string with a time appended. A failure
     * is logged and returns null.
     */
    public static Date parseDate(String str, String strformat) {
        Date convertstrToDate = null;
        try {
            DateFormat format = new SimpleDateFormat(strformat);

            convertstrToDate = format.parse(str);
        } catch (Exception e) {
            FileLogger.logException("convertStrToDate", e, appContext.getClass().getSimpleName());
        }
        return convertstrToDate;
    }

    /**
     * Formats with a new default-locale SimpleDateFormat per call; an invalid pattern or a null
     * date is logged and gives "".
     */
    public static String formatDate(Date date, String format){
        SimpleDateFormat sdf;
        String dateStr = "";
        try {
            sdf = new SimpleDateFormat(format);
            dateStr = sdf.format(date);
        } catch(Exception ex){
            FileLogger.logException("convertStrToDate", ex, appContext.getClass().getSimpleName());
        }
        return dateStr;
    }

    /**
     * Uses the caller's SimpleDateFormat as it is; when formatting throws, the fallback is
     * Date.toString(), which has a fixed English layout unrelated to the requested format.
     */
    public static String formatDateWith(Date date, SimpleDateFormat format){
        String dateStr = "";
        try {
            dateStr = format.format(date);
        } catch(Exception ex){
            FileLogger.logException("getFormattedDateSave", ex, appContext.getClass().getSimpleName());
            dateStr = date.toString();
        }
        return dateStr;
    }

    /**
     * Formats with the shared SimpleDateFormat returned by AppStartup.getDateFormat(); on failure
     * it falls back to Date.toString().
     */
    public static String formatDateForDisplay(Date date){
        String dateStr = "";
        try {
            SimpleDateFormat format = AppStartup.getDateFormat();
            dateStr = format.format(date);
        } catch(Exception ex){
            FileLogger.logException("getFormattedDateDisplay", ex, appContext.getClass().getSimpleName());
            dateStr = date.toString();
        }
        return dateStr;
    }

    /**
     * Treats null, "", "''", "'null'" and "null" as 0 without logging; other text goes to
     * Double.valueOf, which trims surrounding whitespace and also accepts forms such as "NaN",
     * "1e3" or "2.5d". Anything unparsable is logged and returns 0.
     */
    public static double convertStringToDouble(String str) {
        double convertstrToDouble = 0.0F;
        try {
            if ((str != null)
                    && (!str.equals("")) && (!str.equals("''")) && (!str.equals("'null'")) && (!str.equals("null"))) {
                convertstrToDouble = Double.valueOf(str).doubleValue();
            }
        }
        catch (Exception e)
        {
            FileLogger.logException("convertStringToDouble - " + str , e, AppConstants.logTag);
        }
        return convertstrToDouble;
    }

    /**
     * Same sentinel handling as convertStringToDouble but parsed as a float, so "0.1" comes back
     * as the nearest float, which differs slightly from the double 0.1.
     */
    public static float convertStringToFloat(String str) {
        float convertstrToFloat = 0.0F;
        try {
            if ((str != null)
                    && (!str.equals("")) && (!str.equals("''")) && (!str.equals("'null'")) && (!str.equals("null"))) {
                convertstrToFloat = Float.valueOf(str).floatValue();
            }
        }
        catch (Exception e)
        {
            FileLogger.logException("convertStringToFloat - " + str, e, AppConstants.logTag);
        }
        return convertstrToFloat;
    }

    /**
     * Any nonzero value, negative ones included, maps to true; the result is boxed as a Boolean.
     */
    public static Boolean intToBoolean(int value){
        boolean retval = false;
        try{
            if(value == 0)
                retval = false;
            else
                retval = true;
        } catch (Exception ex) {
            FileLogger.logException("convertStringToFloat", ex, AppConstants.logTag);
        }
        return retval;
    }

    /**
     * Applies each entry of AppConstants.charsToRemove in order: "\n" is replaced by a space and
     * every other entry is deleted. Each iteration starts from the text produced by the previous
     * replacement. Example with entries "," and "\n": "a,b\nc" becomes "ab\nc" and then "ab c".
     * Null text returns "".
     */
    public static String removeSeparators(String text){
        String formattedStr = "";

        if(text != null){
            boolean found = true;
            String replacedStr = "";
            // found switches to false after the first replacement, so later entries that do not
            // occur leave the replaced text alone instead of resetting it to the original.
            for (String eachSeparator : AppConstants.charsToRemove) {
                if(replacedStr.length()!=0){
                    text = replacedStr;
                }
                if(text.contains(eachSeparator)) {
                    if(eachSeparator.equals("\n")){
                        formattedStr = text.replace(eachSeparator, " ");
                    } else {
                        formattedStr = text.replace(eachSeparator, "");
                    }
                    replacedStr = formattedStr;
                    found = false;
                }else{
                    if(found)
                        formattedStr = text;
                }
            }
        }

        return formattedStr;
    }

    /**
     * Returns at most len - 1 characters: with len 5, "abcdefg" gives "abcd" and "abc" gives "ab".
     * An empty string or a len of 0 makes substring(0, -1) throw, which is logged, and the result
     * is "".
     */
    public static String trimString(int len, String str){
        String subStr  = "";
        try{
            if(str.length() >= len){
                subStr = str.substring(0,len-1);
            }else{
                subStr = str.substring(0,str.length()-1);
            }
        } catch (Exception ex){
            FileLogger.logException("trimString", ex, appContext.getClass().getSimpleName());
        }
        return subStr;
    }

    /**
     * Unlike splitData, keeps empty pieces and does no trimming, and the result always has at
     * least one element. Example: "a||b|" with "|" gives ["a", "", "b", ""].
     */
    public static String[] splitString(String text, String separator){
        ArrayList<String> parts = new ArrayList<>();
        int i = text.indexOf(separator);
        while (i >= 0) {
            parts.add(text.substring(0, i));
            text = text.substring(i + separator.length());
            i = text.indexOf(separator);
        }
        parts.add(text);

        String[] retstr = new String[parts.size()];
        if(parts.size() > 0){
            for(int i1 = 0; i1 < parts.size(); i1++){
                retstr[i1] = parts.get(i1);
            }
        }

        return retstr;
    }

    // Cuts text into at most maxChunks pieces of chunkLength characters; the last piece may be shorter.
    public static String[] splitIntoChunks(String text, int chunkLength, int maxChunks){
        // Slots after the last piece stay null. Example: a ten-character text with chunkLength 4
        // and maxChunks 3 gives the first four characters, the next four and the last two; an
        // eight-character text gives two pieces and a null third slot, because the empty rest is
        // not stored. maxChunks 0 returns an empty array.
        String[] chunks = new String[maxChunks];
        int start = 0;
        int index = 0;
        for (; maxChunks > 0; maxChunks--) {
            String rest = text.substring(start);
            if (rest.length() >= chunkLength) {
                chunks[index] = rest.substring(0, chunkLength);
            } else {
                // An empty rest means the text divided evenly, so nothing is stored and the loop
                // ends early.
                if (rest.length() > 0) {
                    chunks[index] = rest;
                }
                return chunks;
            }
            start += chunkLength;
            index++;
        }
        return chunks;
    }

    /**
     * Parses with the caller's format and re-formats with a new default-locale pattern. Only
     * ParseException is caught and gives ""; an invalid output pattern or a null string throws to
     * the caller.
     */
    public static String convertDateWithFormat(String strdate, SimpleDateFormat informat, String outformat){
        String formatteddate = "";
        SimpleDateFormat indate;
        try {

            Date date1 = informat.parse(strdate);
            indate = new SimpleDateFormat(outformat);
            formatteddate = indate.format(date1);
        } catch (ParseException e) {
            FileLogger.logException("convertDateFormat", e, appContext.getClass().getSimpleName());
        }
        return formatteddate;
    }

    /**
     * Same as convertDateWithFormat with both formats built from pattern strings in the default
     * locale; an unparsable string gives "", while an invalid pattern throws
     * IllegalArgumentException to the caller.
     */
    public static String convertDateFormat(String strdate, String informat, String outformat){
        String formatteddate = "";
        SimpleDateFormat indate;
        try {
            indate = new SimpleDateFormat(informat);
            Date date1 = indate.parse(strdate);
            indate = new SimpleDateFormat(outformat);
            formatteddate = indate.format(date1);
        } catch (ParseException e) {
            FileLogger.logException("convertDateFormat", e, appContext.getClass().getSimpleName());
        }
        return formatteddate;
    }

    /**
     * Greedy word wrap on single spaces, with lines joined by "\r\n"; each line keeps its words'
     * trailing spaces. Example: "aa bb cc" with length 5 gives "aa bb \r\ncc ", because "aa " (3)
     * plus "bb" (2) still fits but adding "cc" to "aa bb " (6) does not.
     */
    public static String wrapText(String str, int length)
    {
        String wrapped = "";
        String token = str;
        String[] words = token.split(" ");
        String breaker = "";

        for (int i = 0; i < words.length; i++) {
            // The test counts the current line including its trailing space plus the new word
            // without its own space, so a line can reach length + 1 characters once the trailing
            // space is added.
            if ((breaker.length() + words[i].length()) <= length) {
                breaker += words[i] + " ";
            } else {
                wrapped += breaker + ((i > 0) ? "\r\n" : "");
                // A word longer than the whole width is cut into width-sized pieces by
                // splitStringByLength, and those pieces start the next line.
                if (words[i].length() > length) {
                    breaker = splitStringByLength(words[i],length);
                }
                else {
                    breaker = words[i] + " ";
                }
            }
        }

        wrapped += breaker;

        return wrapped;
    }

    /**
     * Works on the Double.toString text: the fraction is cut to decplc digits without rounding and
     * dropped when those digits are all zeros. Examples: 12.0 with 2 gives "12", 3.14159 with 2
     * gives "3.14", 2.5 with 2 gives "2.5". Double.toString switches to exponent notation at 1e7
     * and above or below 1e-3, so those values are cut inside the exponent text.
     */
    public static String convertDoubleToStrTrimZero(double value, int decplc){
        String retStr = "";
        try{
            retStr = Double.toString(value);
            int i = retStr.lastIndexOf('.');
            if (i != -1) {
                // decLen and dec both come from the digits after the last '.', so 2.5 yields
                // decLen 1 and dec "5".
                int decLen = retStr.substring(i+1).length();
                String dec = retStr.substring(i+1);
                if(decLen > decplc){
                    dec = dec.substring(0,decplc);
                    retStr = retStr.substring(0,i+1)+dec;
                }
                // With decplc 0 the fraction becomes empty and the integer part is returned
                // truncated, so 9.99 gives "9".
                if(dec.equals("")){
                    retStr = retStr.substring(0,i);
                } else {
                    if(Integer.parseInt(dec) == 0){
                        retStr = retStr.substring(0,i);
                    }
                }
            }
        } catch (NumberFormatException ex){
            FileLogger.logException("convertDoubleToStrTrimZero", ex, appContext.getClass().getSimpleName());
        }

        return retStr;
    }
    public static String convertDoubleTrimZero(double value, int decplc) { return convertDoubleToStrTrimZero(value, decplc); }

    /**
     * Cuts the fraction to decplc digits without rounding but, unlike convertDoubleToStrTrimZero,
     * keeps zeros: 2.0 with 2 stays "2.0" and 1.23456 with 3 gives "1.234". decplc 0 leaves a
     * trailing point, so 7.8 gives "7.".
     */
    public static String truncateDecimals(double num, int decplc){
        String retStr = Double.toString(num);
        int i = retStr.lastIndexOf('.');
        if (i != -1) {
            int decLen = retStr.substring(i+1).length();
            String dec = retStr.substring(i+1);
            if(decLen > decplc){
                dec = dec.substring(0,decplc);
                retStr = retStr.substring(0,i+1)+dec;
            }
        }
        return retStr;
    }

    /**
     * Same truncation as truncateDecimals with the digit count taken from
     * AppStartup.getSequenceLength(); 1.999 with length 2 gives "1.99".
     */
    public static String truncateToConfiguredDecimals(double num){
        int decplc = AppStartup.getSequenceLength();
        String retStr = Double.toString(num);
        int i = retStr.lastIndexOf('.');
        if (i != -1) {
            int decLen = retStr.substring(i+1).length();
            String dec = retStr.substring(i+1);
            if(decLen > decplc){
                dec = dec.substring(0,decplc);
                retStr = retStr.substring(0,i+1)+dec;
            }
        }
        return retStr;
    }

    /**
     * Adding 0x100 forces a three-digit hex number, and substring(1) drops its leading 1, giving
     * two lowercase digits with a leading zero. Example: byte 0x0A gives 266, "10a", then "0a";
     * byte -1 masks to 255, gives 511, "1ff", then "ff".
     */
    public static String bytesToHex(byte[] b) {
        String result = "";
        for (int i=0; i < b.length; i++) {
            result +=
                    Integer.toString( ( b[i] & 0xff ) + 0x100, 16).substring( 1 );
        }
        return result;
    }

    /**
     * Splits on single spaces, upper-cases the first character and lower-cases the rest of each
     * word using the default locale, so "hELLO wORLD" becomes "Hello World". A space is appended
     * after a word unless the output has reached the input's length, which keeps the last word
     * from getting a trailing space. Null returns null.
     */
    public static String capitalizeWords(String str){
        if (str == null) return null;
        StringBuilder ret = new StringBuilder(str.length());

        for (String word : str.split(" ")) {
            if (!word.isEmpty()) {
                ret.append(word.substring(0, 1).toUpperCase());
                ret.append(word.substring(1).toLowerCase());
            }
            // Empty words produced by doubled spaces add only this space, so runs of spaces are
            // kept as long as the lengths still line up.
            if (!(ret.length() == str.length())){
                ret.append(" ");
            }
        }
        return ret.toString();
    }

    /**
     * Returns an adapter showing a single blank entry unless history is enabled
     * (AppSettings.historyEnabled == 1) and AppConstants.historyList is non-empty, in which case
     * the list itself backs the dropdown.
     */
    public static ArrayAdapter<String> createHistoryAdapter(Context context){
        ArrayAdapter<String> adapter = new ArrayAdapter<>(context, android.R.layout.simple_dropdown_item_1line,new String[]{" "});
        try{
            if(AppSettings.historyEnabled == 1){
                ArrayList<String> myHistory = AppConstants.historyList;
                if(myHistory.size()>0) {
                    adapter = new ArrayAdapter<>(context, android.R.layout.simple_dropdown_item_1line, myHistory);
                }
            }
        }catch(Exception ex){
            FileLogger.logException("setHistoryText", ex, context.getClass().getSimpleName());
        }

        return adapter;
    }

    /**
     * Reads history.txt from app-private storage in the layout written by saveHistoryToFile (an
     * int count followed by that many writeUTF strings) and appends each entry to
     * AppConstants.historyList. The list is not cleared first, so a second call adds the same
     * entries again. A missing file is logged and leaves the list unchanged.
     */
    public static void getHistoryFromFile(Context context){
        try{
            if(AppSettings.historyEnabled == 1){
                FileInputStream fis = context.openFileInput("history.txt");
                DataInputStream dis = new DataInputStream(fis);
                int size = dis.readInt();
                for(int i=0; i<size; i++) {
                    String str = dis.readUTF();
                    AppConstants.historyList.add(str);
                }
                dis.close();
            }
        } catch(Exception ex){
            FileLogger.logException("getHistoryFromFile", ex, context.getClass().getSimpleName());
        }
    }

    /**
     * Persists AppSettings.authenticationKey with apply and then stores the given string in the
     * application object's regionCode. The application-context cast throws ClassCastException for
     * any other Application class; that is logged, after the preference has already been written.
     */
    public static void updateAuthenticationKey(String authenticationKey){
        try{
            SharedPreferences prefs = appContext.getSharedPreferences("AppConfig", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("ENCRYPTEDAUTHENTICATIONKEY", AppSettings.authenticationKey);
            editor.apply();

            ((XnappPreSalesMain)appContext.getApplicationContext()).regionCode = authenticationKey;
        }catch(Exception ex){
            FileLogger.logException("updateAuthenticationKey", ex, appContext.getClass().getName());
        }
    }

    /**
     * Updates the in-memory AppSettings value before writing the preference with commit, so the
     * static field changes even if the disk write fails.
     */
    public static void updateAutoUploadTransactionKey(String autoUploadTransactionKey){
        try{
            AppSettings.autoUploadTransactionKey = autoUploadTransactionKey;
            SharedPreferences prefs = appContext.getSharedPreferences("AppConfig", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("AUTOUPLOADTRANSACTIONKEY", AppSettings.autoUploadTransactionKey);
            editor.commit();
        }catch(Exception ex){
            FileLogger.logException("updateAutoUploadTransactionKey", ex, appContext.getClass().getName());
        }
    }

    /**
     * Has no try/catch, so a null appContext throws to the caller; downloadAndWriteToFile calls it
     * from inside a catch block.
     */
    public static void updateDeviceTimeSyncKey(String deviceTimeSyncKey){
        AppSettings.deviceTimeSyncKey = deviceTimeSyncKey;
        SharedPreferences prefs = appContext.getSharedPreferences("AppConfig", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("DEVICETIMESYNCKEY", AppSettings.deviceTimeSyncKey);
        editor.apply();
    }

    /**
     * Returns "" to drop the inserted text and null to accept it unchanged. The test is whether
     * the inserted text as a whole occurs in the blocked list, so single typed characters from it
     * are dropped, and so are runs such as "<>" that appear in it contiguously.
     */
    public static InputFilter specialCharFilter = (new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            if(source!=null && "&<>':[]\\\"%".contains(("" + source)))
                return "";
            return null;
        }
    });

    public static int counter;

    /**
     * Appends data in the platform default charset to baseDir/fileName, creating the file when it
     * is missing; both branches end with the bytes at the end of the file. The finally block
     * flushes and closes whichever stream was opened.
     */
    public static void writeToFile(String data, String fileName) {
        String fileFullName = AppConstants.baseDir+"/"+ fileName;
        File file = new File(fileFullName);
        FileOutputStream fOut = null;

        try {
            // createNewFile only creates the file in an existing directory; a missing baseDir
            // makes it throw IOException, which is logged.
            if (!file.exists()) {
                file.createNewFile();
                fOut = new FileOutputStream(file);
                fOut.write(data.getBytes(), 0, data.getBytes().length);
                fOut.flush();
            } else {
                fOut = new FileOutputStream(file, true);
                fOut.write(data.getBytes());
                fOut.flush();
            }
        } catch (Exception ex) {
            FileLogger.logException("writeToFile", ex, AppConstants.logTag);
        } finally {
            try {
                if (fOut != null) {
                    fOut.flush();
                    fOut.close();
                }
            } catch (Exception ex) {
                FileLogger.logException("writeToFile", ex, AppConstants.logTag);
            }
        }
    }

    /**
     * Missing files are skipped silently, and the boolean returned by delete is not checked.
     */
    public static void deleteFile(String filePath) {
        File file = null;
        try {
            file = new File(filePath);
            if (file.exists())
                file.delete();
        } catch (Exception ex) {
            FileLogger.logException("deleteFile", ex, AppConstants.logTag);
        }
    }

    /**
     * Missing keys read as false; the shared prefs field is reassigned on each call.
     */
    public static boolean getBooleanPreference(String key, Context context) {
        prefs = context.getSharedPreferences("AppConfig", Context.MODE_PRIVATE);
        // getting boolean
        return prefs.getBoolean(key, false);
    }

    /**
     * Writes with commit, so the call blocks until the value is on disk.
     */
    public static void putIntPreference(Context context, String key, int value) {
        SharedPreferences.Editor editor = context.getSharedPreferences("AppConfig", Context.MODE_PRIVATE).edit();
        editor.putInt(key, value);

        editor.commit();
    }

    /**
     * Missing keys read as 0, which callers cannot tell apart from a stored 0.
     */
    public static int getIntPreference(String key, Context context) {
        prefs = context.getSharedPreferences("AppConfig", Context.MODE_PRIVATE);
        return prefs.getInt(key, 0);
    }

    public static long getLongPreference(String key, Context context) {
        prefs = context.getSharedPreferences("AppConfig", Context.MODE_PRIVATE);
        return prefs.getLong(key, 0);
    }

    /**
     * Writes with commit; a null value removes the key in SharedPreferences semantics, so
     * getStringPreference then returns "".
     */
    public static void putStringPreference(Context context, String key, String value) {
        SharedPreferences.Editor editor = context.getSharedPreferences("AppConfig", Context.MODE_PRIVATE).edit();
        editor.putString(key, value);

        editor.commit();
    }

    /**
     * Missing keys read as "".
     */
    public static String getStringPreference(String key, Context context) {
        prefs = context.getSharedPreferences("AppConfig", Context.MODE_PRIVATE);
        // getting String
        return prefs.getString(key, "");

    }

    /**
     * Built on appContext, which must hold an Activity for the dialog window to be shown; the
     * dialog has no buttons, so it stays up until code dismisses it through alertDialog.
     */
    public static void showLoadingDialog() {
        alertDialog = new AlertDialog.Builder(AppUtils.appContext)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle(AppUtils.appContext.getString(R.string.Msg_Loading))
                .setMessage(AppUtils.appContext.getString(R.string.Msg_Database_Update_in_Progress))
                .show();
    }

    /**
     * Deletes files in baseDir/PreOrder whose last-modified day is at least
     * LocationConfig.getPreOrderRetentionDays() calendar days away from today; a retention of 0 or
     * less keeps everything. Example with retention 3: a file last changed three calendar days ago
     * is deleted, one changed two days ago stays.
     */
    public static void deleteOldPreOrders() {
        try {
            long lastModDate;
            String filePath = AppConstants.baseDir + "/PreOrder/";

            File directory = new File(filePath);
            String fileDate = null;
            int daysDiff = 0;

            File[] oldPreOrders = directory.listFiles();
            if (oldPreOrders != null) {
                for (int i = 0; i < oldPreOrders.length; i++) {
                    lastModDate = oldPreOrders[i].lastModified();

                    // Only the calendar date of the modification time is kept, so the age is
                    // counted in whole calendar days rather than 24-hour periods.
                    fileDate = new SimpleDateFormat("yyyy-MM-dd").format(new Date(
                            lastModDate));

                    // getDifferenceFromToday returns a negative number for past dates, so the
                    // absolute value turns it into an age in days.
                    daysDiff = (int) Math.abs(getDifferenceFromToday(fileDate));

                    if (LocationConfig.getPreOrderRetentionDays() > 0) {
                        if (daysDiff >= LocationConfig.getPreOrderRetentionDays())
                            oldPreOrders[i].delete();
                    }

                }
            }

        } catch (Exception e) {
            FileLogger.logException("deleteOldPreOrder", e, "CommonMethods");
        }
    }

    /**
     * Copies the file named by destPath into srcPath + destfile; the names are concatenated
     * directly, so srcPath must end with a separator. A missing destPath file skips the copy
     * without error. clearOldFiles runs afterwards in both cases, so each backup call also prunes
     * the Backup and Logs folders.
     */
    public static void createBackUpDB(Context context, String srcPath,
                                      String destPath, String destfile) {
        try {
            File dir = null;
            File srcFile = new File(destPath);
            dir = new File(srcPath);

            if (!dir.isDirectory() || !dir.exists()) {
                dir.mkdirs();
            }

            // FileOutputStream truncates an existing target, so an earlier backup under the same
            // name is replaced rather than appended to.
            File file = new File(srcPath + destfile);
            if (srcFile.exists()) {
                FileLogger.logMessage("BackUp creation Started: ",
                        context.getClass().getName());
                if (!file.exists()) {
                    file.createNewFile();
                }
                InputStream in = new FileInputStream(srcFile);
                OutputStream out = new FileOutputStream(file);

                // Transfer bytes from in to out
                byte[] buf = new byte[1024];
                int len;
                while ((len = in.read(buf)) > 0) {
                    out.write(buf, 0, len);
                }
                in.close();
                out.close();

                FileLogger.logMessage("BackUp creation End: ",
                        context.getClass().getName());

            }

            // Runs even when nothing was copied, so pruning also happens on calls whose source
            // file is absent.
            clearOldFiles();
        } catch (Exception ex) {
            FileLogger.logException("createBackUpDB", ex,
                    context.getClass().getSimpleName());
        }
    }

    /**
     * The two-argument setButton assigns the positive button. The click handler logs the message,
     * disables that button so a second tap does nothing, and dismisses the dialog.
     */
    public static void showAlertDialog(Context pContext, String title, final String message) {
        final AlertDialog alert = new AlertDialog.Builder(pContext).create();
        alert.setTitle(title);
        alert.setMessage(message);
        alert.setButton(pContext.getString(R.string.Msg_Ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface di, int which) {
                FileLogger.writeLog("OK Clicked for " + message, "AlertClickListener", 3, "NAV");
                ((AlertDialog) di).getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
                if (alert != null) {
                    alert.dismiss();
                }
            }
        });
        alert.show();
    }

    /**
     * Fills the custom_dialog_quota layout: an empty title hides the title layout, view1 and
     * tvCapBody and shows view2; an empty message hides tvTitle, tvBody and view2. The dialog
     * cannot be cancelled with Back or an outside tap, so only tvOk closes it. A null title or
     * message throws inside the try and no dialog is shown.
     */
    public static void showQuotaAlert(Context context, String message, String titleStr) {
        try {
            final Dialog dialog = new Dialog(context);

            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(false);
            dialog.setContentView(R.layout.custom_dialog_quota);

            if (!titleStr.isEmpty()) {
                TextView tvCapBody = dialog.findViewById(R.id.tvCapBody);
                tvCapBody.setText(titleStr);
            } else {
                dialog.findViewById(R.id.title_layout).setVisibility(View.GONE);
                dialog.findViewById(R.id.view1).setVisibility(View.GONE);
                dialog.findViewById(R.id.tvCapBody).setVisibility(View.GONE);
                // The message branch below runs afterwards, so when both texts are empty it hides
                // view2 again.
                dialog.findViewById(R.id.view2).setVisibility(View.VISIBLE);
            }

            if (!message.isEmpty()) {
                dialog.findViewById(R.id.tvTitle).setPadding(16, 16, 16, 16);
                TextView tvBill = dialog.findViewById(R.id.tvBody);
                tvBill.setText(message);
            } else {
                dialog.findViewById(R.id.tvTitle).setVisibility(View.GONE);
                dialog.findViewById(R.id.tvBody).setVisibility(View.GONE);
                dialog.findViewById(R.id.view2).setVisibility(View.GONE);
            }

            View tvOk = dialog.findViewById(R.id.tvOk);
            tvOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        } catch (Exception e) {
            FileLogger.logException("displayQuotaAlert", e, appContext.getClass().getSimpleName());
        }
    }

    /**
     * Reads the flag written by setLoadsheetDownloaded; a missing key means not downloaded.
     */
    public static boolean isLoadSheetDownloaded(Context pContext) {
        boolean loadSheetDownloaded = false;
        prefs = pContext.getSharedPreferences("AppConfig", Context.MODE_PRIVATE);
        loadSheetDownloaded = prefs.getBoolean("LOADSHEET_DOWNLOADED", false);
        return loadSheetDownloaded;
    }

    /**
     * Ceiling division: 25 records at 10 per page give 2 + 1 = 3 pages, 20 give exactly 2, and 0
     * records give 0. perPage 0 throws ArithmeticException, which is logged, and the result is 0.
     */
    public static int getPageCount(int totalRec, int perPage) {
        int pageCount = 0;

        try {
            pageCount = (totalRec / perPage);

            if (totalRec % perPage > 0)
                pageCount++;

        } catch (Exception ex) {
            FileLogger.logException("getPageCount", ex,
                    appContext.getClass().getSimpleName());
        }
        return pageCount;
    }

    /**
     * Copies src to path/XnappPresalesDB.s3db in 1 KB blocks, creating the folder when needed and
     * overwriting any existing file; I/O errors propagate to the caller as IOException.
     */
    public static boolean copyDatabase(File src, String path) throws IOException {
        String newPath = path + "/XnappPresalesDB.s3db";
        // The comparison is on path strings, so src counts as the target only when its absolute
        // path is spelled exactly like path + "/XnappPresalesDB.s3db".
        if (src.getAbsolutePath().equals(newPath))
            return true;

        InputStream in = new FileInputStream(src);
        File dir = new File(path + "/");
        if (!dir.isDirectory() || !dir.exists()) {
            dir.mkdirs();
        }
        File file = new File(newPath);
        OutputStream out = new FileOutputStream(file);

        byte[] buf = new byte[1024];
        int len = 0;
        while ((len = in.read(buf)) > 0) {
            out.write(buf, 0, len);
        }
        in.close();
        out.close();
        return true;

    }

    /**
     * Counts whole calendar days between the two calendars by stepping one day at a time: the
     * result is positive when startDate is after endDate and negative when it is before. Example:
     * startDate three days after endDate gives 3, two days before gives -2. startDate is cloned,
     * but endDate is changed in place, so the caller's calendar loses its time of day.
     */
    public static long daysBetween(Calendar startDate, Calendar endDate) {
        // Time fields are zeroed with HOUR_OF_DAY set after HOUR, so the calendar resolves to
        // midnight and only the date part counts.
        Calendar date = (Calendar) startDate.clone();
        date.set(Calendar.HOUR, 0);
        date.set(Calendar.HOUR_OF_DAY, 0);
        date.set(Calendar.MINUTE, 0);
        date.set(Calendar.SECOND, 0);
        date.set(Calendar.MILLISECOND, 0);

        // Zeroing the end calendar too keeps partial days out of the count: a start at 23:00 and
        // an end the next day at 01:00 still differ by one day.
        endDate.set(Calendar.HOUR, 0);
        endDate.set(Calendar.HOUR_OF_DAY, 0);
        endDate.set(Calendar.MINUTE, 0);
        endDate.set(Calendar.SECOND, 0);
        endDate.set(Calendar.MILLISECOND, 0);

        long noOfDays = 0L;
        try {
            // Each loop moves the working date one day toward endDate and counts the step, so the
            // running time grows with the number of days between them.
            if (date.before(endDate)) {
                while (date.before(endDate)) {
                    date.add(Calendar.DATE, 1);
                    noOfDays--;
                }
            } else if (date.after(endDate)) {
                while (date.after(endDate)) {
                    date.add(Calendar.DATE, -1);
                    noOfDays++;
                }
            } else {
                if (date.equals(endDate))
                    noOfDays = 0;

            }
        } catch (Exception ex) {
            FileLogger.logException("daysBetween", ex,
                    AppUtils.appContext.getClass().getSimpleName());
        }

        return noOfDays;
    }


    /**
     * Scales by 10^decimalpts, rounds with Math.round and scales back. Math.round rounds halves
     * toward positive infinity: 1.25 with 1 gives 12.5, then 13, then 1.3, while -1.25 gives
     * -12.5, then -12, then -1.2. A negative decimalpts skips the rounding and returns 0.
     */
    public static double getRoundedValue(double val, int decimalpts) {
        long factor = 0;
        double returnVal = 0;
        if (decimalpts >= 0) {
            try {
                // The factor is a long, so for 0 decimal places it is 1 and the value is rounded
                // to a whole number.
                factor = (long) Math.pow(10, decimalpts);

                returnVal = Math.round(val * factor);
                returnVal = returnVal / factor;
            } catch (Exception ex) {
                FileLogger.logException("getRoundedValue", ex,
                        appContext.getClass().getSimpleName());
            }
        }
        return returnVal;
    }

    /**
     * Two-pass decode: the first pass reads only the bounds into options, then
     * calculateInSampleSize picks a subsampling factor and the second pass decodes the reduced
     * bitmap. Returns null when the file cannot be decoded.
     */
    public static Bitmap decodeSampledBitmap(String path, int reqWidth, int reqHeight) {

        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, this decode returns null and only fills outWidth and
        // outHeight.
        BitmapFactory.decodeFile(path, options);

        // Calculate inSampleSize
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }


    /**
     * Rounds up to the next multiple of 50: 101 gives 150, 100 stays 100, and -30 moves toward
     * zero, giving -0.0.
     */
    public static double getNearest50RoundedValue(double value) {
        double returnValue = 0;

        try {
            value = value / 50;

            value = Math.ceil(value);
            returnValue = value * 50;

        } catch (Exception ex) {
            FileLogger.logException("getNearest50RoundedValue", ex,
                    AppUtils.appContext.getClass().getSimpleName());
        }

        return returnValue;
    }

    /**
     * Cuts input into length-sized pieces joined by "\r\n" and appends the remainder, so
     * "abcdefgh" with 3 gives "abc\r\ndef\r\ngh" and "abcdef" with 3 gives "abc\r\ndef". The
     * do-while cuts at least once, so input shorter than length throws; wrapText calls it only for
     * words longer than the width.
     */
    public static String splitStringByLength(String input, int length) {

        String data = "";
        do {
            data = data + input.substring(0, length) + "\r\n";
            input = input.substring(length);

        } while (input.length() > length);
        data = data + input;
        return data;
    }

    /**
     * Rewrites yyyy-MM-dd as dd-MM-yyyy in the default locale; a ParseException is logged and
     * returns null.
     */
    public static String reformatDate(String stringDate) {

        String outputDate = null;
        Date dateData;
        try {
            dateData = new SimpleDateFormat("yyyy-MM-dd").parse(stringDate);

            outputDate = new SimpleDateFormat("dd-MM-yyyy").format(dateData);

        } catch (ParseException ex) {
            FileLogger.logException("dateFormatDDMMYYY", ex,
                    AppUtils.appContext.getClass().getName());
        }

        return outputDate;

    }


    /**
     * Uses the same sentinel strings as convertStringToDouble, then parses as a double and rounds
     * with Math.round, so "2.5" gives 3, "-2.5" gives -2 and "7" gives 7.
     */
    public static int convertStringToInteger(String stringData) {
        int data = 0;

        try {
            if (stringData != null && !stringData.equals("")
                    && !stringData.equals("''") && !stringData.equals("'null'") && !stringData.equals("null"))
                data = (int) Math.round(Double.valueOf(stringData));
        } catch (Exception ex) {
            FileLogger.logException("convertStringToInteger - "+stringData, ex, AppConstants.logTag);
        }
        return data;
    }

    /**
     * Inserts nSpaces spaces after every "\n", so each line but the first gains the indent. A null
     * string throws inside the try, is logged, and null is returned.
     */
    public static String indentMultiLine(String multiLineStr, int nSpaces) {
        try {
            return multiLineStr.replace("\n", "\n" + replicateSpaces(nSpaces));

        } catch (Exception ex) {
            FileLogger.logException("getMultiLine", ex,
                    AppUtils.appContext.getClass().getSimpleName());
        }
        return multiLineStr;

    }

    /**
     * Prefers RouteConfig's admin email when it holds non-blank text; otherwise falls back to
     * LocationConfig's email, which may itself be empty.
     */
    public static String getReportEmailId() {
        String emailId = "";
        try {
            if (RouteConfig.getAdminEmail() != null
                    && RouteConfig.getAdminEmail().trim().length() != 0) {
                emailId = RouteConfig.getAdminEmail();
            } else {
                emailId = LocationConfig.getEmail();
            }
        } catch (Exception ex) {
            FileLogger.logException("getReportEmailId", ex,
                    AppUtils.appContext.getClass().getName());
        }
        return emailId;
    }

    /**
     * Removes every occurrence of each AppConstants.forbiddenTokens entry and trims after each
     * removal, then writes the cleaned text back, which also fires any TextWatcher attached to the
     * field.
     */
    public static void stripForbiddenTokensInField(EditText editText) {
        String str = editText.getText().toString();
        String symbol;

        for (int i = 0; i < AppConstants.forbiddenTokens.length; i++) {
            symbol = AppConstants.forbiddenTokens[i];
            if (str.contains(symbol)) {
                str = str.replace(symbol, "").trim();
            }
        }

        editText.setText(str);
    }
    public static void stripForbiddenTokens(EditText editText) { stripForbiddenTokensInField(editText); }

    /**
     * Unlike the EditText version, trims only once before removing tokens, so whitespace exposed
     * at the ends by a removal stays; with "%" forbidden, " a %" gives "a " rather than "a".
     */
    public static String stripForbiddenTokens(String inputStr) {
        String str = inputStr.trim();
        String symbol;

        for (int i = 0; i < AppConstants.forbiddenTokens.length; i++) {
            symbol = AppConstants.forbiddenTokens[i];
            if (str.contains(symbol)) {
                str = str.replace(symbol, "");
            }
        }

        return str;
    }

    /**
     * Updates the static AppSettings value, then persists it with apply; no exception is caught
     * here.
     */
    public static void saveTransactionKey(String transactionKey) {
        AppSettings.transactionKey = transactionKey;
        SharedPreferences.Editor SPEditor = appContext.getSharedPreferences(
                "AppConfig", Context.MODE_PRIVATE).edit();
        SPEditor.putString("TRANSACTIONKEY", AppSettings.transactionKey);
        SPEditor.apply();
    }

    // Writes the tags and values into XML. This returns the serializer
    public static XmlSerializer writeXmlElements(XmlSerializer serializer,
                                                 String[] tags, String[] values) {
        // Writes each tag with its value as an element, replacing null or empty values by the text
        // "null" and removing the listed symbols; the symbols are removed in array order, so "/>"
        // goes before ">" and "a/>b" becomes "ab". The caller's values array is modified in place.
        String[] forbiddenSymbols = {"<", "/>", ">", "'", ",", ";", "*"};
        try {
            // Mismatched arrays return null without writing anything, whereas a serializer failure
            // is logged and the serializer is returned with the elements written up to that point.
            if (tags.length != values.length) {
                return null;
            } else {
                for (int i = 0; i < values.length; i++) {
                    serializer.startTag(null, tags[i]);
                    // Writing "null" keeps the element present in the XML with a visible
                    // placeholder.
                    if (values[i] == null || values[i].length() == 0)
                        values[i] = "null";

                    for (int k = 0; k < forbiddenSymbols.length; k++) {
                        String symbol = forbiddenSymbols[k];
                        if (values[i].contains(symbol)) {
                            values[i] = values[i].replace(symbol, "");
                        }
                    }

                    // XmlSerializer.text escapes characters such as "&" itself, so only the
                    // symbols listed above are dropped.
                    serializer.text(values[i]);
                    serializer.endTag(null, tags[i]);
                }
            }
        } catch (Exception ex) {
            FileLogger.logException("createXml", ex, appContext.getClass()
                    .getSimpleName());
        }
        return serializer;
    }

    /**
     * Updates the static load-sheet key and persists it with apply; downloadAndWriteToFile calls
     * this with "" when the server reports a missing file.
     */
    public static void saveLoadSheetKey(String loadKey) {
        try {
            AppSettings.loadSheetTransactionKey = loadKey;
            SharedPreferences.Editor SPEditor = appContext.getSharedPreferences(
                    "AppConfig", Context.MODE_PRIVATE).edit();
            SPEditor.putString("LOADSHEETTRANSACTIONKEY",
                    AppSettings.loadSheetTransactionKey);
            SPEditor.apply();

        } catch (Exception ex) {
            FileLogger.logException("updateLoadSheetTransactionKey", ex, appContext
                    .getClass().getName());
        }
    }

    /**
     * Returns a File for baseDir/fileName after deleting any existing file there; the file itself
     * is not created, so the caller writes it later.
     */
    public static File preparePdfFile(String fileName) {
        File printFile = null;
        try {
            fileName = AppConstants.baseDir + "/" + fileName;

            printFile = new File(fileName);

            if (printFile.exists())
                printFile.delete();
        } catch (Exception ex) {
            FileLogger.logException("writePDFDoc", ex,
                    AppUtils.appContext.getClass().getName());
        }

        return printFile;
    }

    /**
     * Downloads the given URL into fileName. Returns the number of bytes written,
     * -1 on failure or an empty file, -2 on network errors and -3 when the
     * remote file is not found.
     */
    public static long downloadAndWriteToFile(String mURL, String fileName, String fromWhichFrom) {
        // Chooses the transport from the network state: a mobile connection takes precedence and
        // uses Apache HttpClient; otherwise Wi-Fi, or a device whose Build.BRAND is "generic",
        // uses HttpsURLConnection with a 30-second connect timeout. Bytes go to
        // downloadDir/fileName in 512-byte reads, with progress sent to FrmUpdateApp.updateTask
        // when fromWhichFrom is "FrmUpdateApp", to XnappSync.currentSyncTask for any other
        // non-null value, and nowhere for null.
        long contentLength = 0;
        InputStream inputStream = null;
        HttpsURLConnection urlConnection = null;
        FileOutputStream fileOutput = null;
        try {

            byte[] data = null;
            String downloadDir = "";
            // Any URL containing ".apk" is saved under the app's external files folder; every
            // other download goes to AppConstants.baseDir.
            if (mURL.contains(".apk"))
                downloadDir = appContext.getExternalFilesDir("").toString();
            else
                downloadDir = AppConstants.baseDir;
            File file = new File(downloadDir + "/");
            if (!file.isDirectory() || !file.exists())
                file.mkdirs();

            boolean isEmulator = false;
            try {
                // Only the lowercase brand "generic" counts; it lets this path proceed without an
                // active Wi-Fi or mobile network.
                isEmulator = Build.BRAND.toLowerCase().equals("generic");
            } catch (Exception e) {
                FileLogger.logMessage("downloadAndWriteToFile: isEmulator is null ", AppConstants.logTag);
                isEmulator = false;
            }

            // getNetworkInfo returns null when the device has no network of that type; the
            // resulting NullPointerException is caught and the flag stays false.
            ConnectivityManager cm = ((ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE));
            boolean is3g = false;
            try {
                is3g = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).isConnectedOrConnecting();
            } catch (Exception e) {
                FileLogger.logMessage("downloadAndWriteToFile: is3g is null ", AppConstants.logTag);
                is3g = false;
            }
            boolean isWifi = false;
            try {
                isWifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnectedOrConnecting();
            } catch (Exception e) {
                FileLogger.logMessage("downloadAndWriteToFile: isWifi is null ", AppConstants.logTag);
                isWifi = false;
            }
            // isConnectedOrConnecting is true while a network is still connecting, so the download
            // can start before the link is fully up.
            if (is3g) {
                FileLogger.logMessage("downloadAndWriteToFile with is3g - " + is3g, appContext.getClass().getName());
                data = new byte[512];
                HttpClient httpclient = new DefaultHttpClient();
                HttpGet request = new HttpGet();
                request.setURI(new URI(mURL));
                HttpResponse response = httpclient.execute(request);
                HttpEntity entity = response.getEntity();
                contentLength = entity.getContentLength();
                inputStream = new BufferedInputStream(entity.getContent());
                FileLogger.logMessage("downloadAndWriteToFile with is3g contentLength - " + contentLength, appContext.getClass().getName());
            } else {
                if (isWifi || isEmulator) {
                    FileLogger.logMessage("downloadAndWriteToFile with isWifi - isEmulator " + isWifi + "-" + isEmulator, appContext.getClass().getName());
                    data = new byte[512];
                    URL url = new URL(mURL);
                    // The cast needs an https URL; a plain http URL makes openConnection return a
                    // non-https connection, the cast throws, and the general catch returns -1.
                    urlConnection = (HttpsURLConnection) url.openConnection();
                    urlConnection.setRequestMethod("GET");
                    urlConnection.setConnectTimeout(30000);
                    urlConnection.connect();
                    // getContentLength returns -1 when the server sends no length; getInputStream
                    // throws FileNotFoundException for a missing resource, which the last catch
                    // turns into -3.
                    contentLength = urlConnection.getContentLength();
                    inputStream = urlConnection.getInputStream();
                    FileLogger.logMessage("downloadAndWriteToFile with isWifi - isEmulator contentLength - " + contentLength, appContext.getClass().getName());


                } else {
                    FileLogger.logMessage("downloadAndWriteToFile with is3g - isWifi - isEmulator " + is3g + "-" + isWifi + "-" + isEmulator, appContext.getClass().getName());
                    // No stream is opened on this path, so the else branch below replaces this -2
                    // with -1, and having no connection returns -1.
                    contentLength = -2;
                }
            }
            long total = 0;
            int count = 0;
            // FileOutputStream truncates any existing file, so a partial earlier download is
            // overwritten rather than resumed.
            if (inputStream != null) {
                File outputFile = new File(downloadDir, fileName);
                if (!outputFile.exists())
                    outputFile.createNewFile();
                fileOutput = new FileOutputStream(outputFile);
                FileLogger.logMessage("downloadAndWriteToFile inputStream is not null", appContext.getClass().getName());
                while ((count = inputStream.read(data)) != -1) {
                    fileOutput.write(data, 0, count);
                    total += count;

                    // Percentages are reported only when a length is known, so an unknown length
                    // produces no progress updates.
                    if (contentLength != -1) {
                        if (fromWhichFrom != null) {
                            // Computed in float from the running total: 256 bytes of 1024 give 25.
                            int percentage = (int) ((((float) total / (float) contentLength) * 100));
                            if (fromWhichFrom.equals("FrmUpdateApp"))
                                FrmUpdateApp.updateTask.updateProgress(percentage);
                            else
                                XnappSync.currentSyncTask.publishProgressValue(percentage);
                        }
                    }

                }
                // Unknown length: report the number of bytes actually read
                if (contentLength == -1)
                    contentLength = total;
            } else {
                FileLogger.logMessage("downloadAndWriteToFile: inputStream is null ", AppConstants.logTag);
                // Reached when neither transport produced a stream, including the no-connection
                // case above.
                contentLength = -1;
            }

            // Streams are closed here on the success path and in each catch's finally on failure,
            // so every exit releases them.
            if (fileOutput != null) {
                try {
                    fileOutput.close();
                } catch (Exception e1) {
                    FileLogger.logMessage("Exception in Closing FileOutputsream ", AppConstants.logTag);
                }
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception e1) {
                    FileLogger.logMessage("Exception in Closing inputStream ", AppConstants.logTag);
                }
            }
            if (urlConnection != null) {
                urlConnection.disconnect();
            }

            // A zero reported length, or an unknown length with no bytes read, counts as a failed
            // download.
            if (contentLength == 0) {
                FileLogger.logMessage("downloadAndWriteToFile: empty file downloaded ", AppConstants.logTag);
                return -1;
            }

            return contentLength;


        } catch (UnknownHostException e) {
            // Each network catch returns inside try/finally, so the streams and connection are
            // released before the -2 reaches the caller.
            try {
                FileLogger.logException("UnknownHostException downloadAndWriteToFile", e, AppConstants.logTag);
                return -2;
            } finally {

                if (fileOutput != null) {
                    try {
                        fileOutput.close();
                    } catch (Exception e1) {
                        FileLogger.logMessage("Exception in Closing FileOutputsream ", AppConstants.logTag);
                    }
                }
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (Exception e1) {
                        FileLogger.logMessage("Exception in Closing inputStream ", AppConstants.logTag);
                    }
                }
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }
        } catch (ConnectException e) {
            try {
                FileLogger.logException("ConnectException downloadAndWriteToFile", e, AppConstants.logTag);
                return -2;
            } finally {
                if (fileOutput != null) {
                    try {
                        fileOutput.close();
                    } catch (Exception e1) {
                        FileLogger.logMessage("Exception in Closing FileOutputsream ", AppConstants.logTag);
                    }
                }
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (Exception e1) {
                        FileLogger.logMessage("Exception in Closing inputStream ", AppConstants.logTag);
                    }
                }
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }

        } catch (MalformedURLException e) {
            try {
                FileLogger.logException("MalformedURLException downloadAndWriteToFile", e, AppConstants.logTag);
                return -2;
            } finally {

                if (fileOutput != null) {
                    try {
                        fileOutput.close();
                    } catch (Exception e1) {
                        FileLogger.logMessage("Exception in Closing FileOutputsream ", AppConstants.logTag);
                    }
                }
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (Exception e1) {
                        FileLogger.logMessage("Exception in Closing inputStream ", AppConstants.logTag);
                    }
                }
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }

        } catch (ConnectTimeoutException e) {
            try {
                FileLogger.logException("ConnectTimeoutException downloadAndWriteToFile", e, AppConstants.logTag);
                return -2;
            } finally {

                if (fileOutput != null) {
                    try {
                        fileOutput.close();
                    } catch (Exception e1) {
                        FileLogger.logMessage("Exception in Closing FileOutputsream ", AppConstants.logTag);
                    }
                }
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (Exception e1) {
                        FileLogger.logMessage("Exception in Closing inputStream ", AppConstants.logTag);
                    }
                }
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }

        } catch (Exception e) {
            // Any other failure, including file errors and an http URL on the HttpsURLConnection
            // path, returns -1 unless it is the missing-file case below.
            try {
                FileLogger.logException("downloadAndWriteToFile", e, AppConstants.logTag);
                // The missing-file case is detected from the exception text; it also clears the
                // stored load-sheet and device-time-sync keys so they are requested again before
                // the -3 is returned.
                if (e.toString().contains("FileNotFoundException")) {
                    saveLoadSheetKey("");
                    updateDeviceTimeSyncKey("");
                    return -3;
                }
                return -1;
            } finally {
                if (fileOutput != null) {
                    try {
                        fileOutput.close();
                    } catch (Exception e1) {
                        FileLogger.logMessage("Exception in Closing FileOutputsream ", AppConstants.logTag);
                    }
                }
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (Exception e1) {
                        FileLogger.logMessage("Exception in Closing inputStream ", AppConstants.logTag);
                    }
                }
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }


        }
    }

    /**
     * The pattern is "%,.0" + decimals + "f", so decimals = 2 gives "%,.02f" and 1234.5 is formatted with
     * grouping and two decimals, "1,234.50" under a comma-grouping locale. A negative decimals gives an
     * invalid pattern, and the caught exception returns "".
     */
    public static String formatDecimal(int decimals, double price) {
        // roundDecimal rounds first, halves toward positive infinity, so String.format, which uses
        // the default locale's separators, receives a value already rounded to the requested
        // places.
        String s = "";
        try {
            s = String.format("%,.0" + decimals + "f", roundDecimal(price, decimals));
        } catch (Exception e) {
        }
        return s;
    }

    /**
     * Returns 0 unless bizLevel is 2 or Flags.defaultLevel and formType is 1, or when
     * pricingLevel is not 1, 2 or 3.
     */
    public static double checkQuotaBudget(Context context, int bizLevel, int formType,
                                          int pricingLevel, int promoNo, String dynamicSlab, int slabNo,
                                          String trnDate, int rteNo) {
        // pricingLevel 1 checks the route quota, 2 the customer quota and 3 both, and the other
        // values check nothing. Quota lookups go through AppUtils.appContext while the application
        // object comes from the given context. When both are checked, the smaller balance is
        // returned: a route balance of 100 and a customer balance of 60 give 60.
        double balance;
        boolean checkCustomer = false, checkRoute = false;
        double customerQuota = 0, routeQuota = 0;
        // 1 = route quota, 2 = customer quota, 3 = both
        switch (pricingLevel) {
            case 2:
                checkCustomer = true;
                break;

            case 1:
                checkRoute = true;
                break;

            case 3:
                checkCustomer = true;
                checkRoute = true;
                break;
        }

        balance = 0;
        try {
            // selectedIndex on the application object decides whether a previous transaction's
            // promotion detail is added back; -1 means none is selected.
            XnappPreSalesMain xnappPreSales = (XnappPreSalesMain) context.getApplicationContext();
            if ((bizLevel == 2 || bizLevel == Flags.defaultLevel)
                    && formType == 1) {
                // A route balance of -1 comes back from the lookup as a sentinel and is kept as it
                // is; only a real balance gets the previous-transaction amount added.
                if (checkRoute) {
                    balance = PromotionQuery2.getPendingRouteQuota(AppUtils.appContext, promoNo,
                            RouteControl.getRouteNumber(), trnDate, rteNo);

                    // Both -1 values are sentinels, so the previous-transaction amount is added
                    // only with a selected transaction and a real balance.
                    if (!(xnappPreSales.selectedIndex == -1) && !(balance == -1)) {
                        routeQuota = PromotionQuery2.getPreviousTrnDetail(AppUtils.appContext,
                                xnappPreSales
                                        .selectedIndex, promoNo, slabNo, trnDate);
                        balance = balance + routeQuota;
                    }
                }

                // The customer balance is computed the same way for the CustomerSession customer
                // and then compared with the route result, so this branch returns directly instead
                // of falling through.
                if (checkCustomer) {
                    customerQuota = PromotionQuery2.getPendingCustomerQuota(AppUtils.appContext, promoNo,
                            CustomerSession.getCustomerId(), trnDate);
                    if (!(xnappPreSales.selectedIndex == -1) && !(customerQuota == -1)) {
                        routeQuota = PromotionQuery2.getPreviousTrnDetail(AppUtils.appContext,
                                xnappPreSales
                                        .selectedIndex, promoNo, slabNo, trnDate);
                        customerQuota = customerQuota + routeQuota;
                    }

                    // Returns the smaller of the two; with pricingLevel 2 balance is still 0 here,
                    // so the comparison is against 0.
                    if (customerQuota < balance)
                        return customerQuota;
                    else
                        return balance;
                }
            }
        } catch (Exception exp) {
            FileLogger.logException("checkForQuotaBudget ", exp, AppConstants.logTag);
        }
        return balance;
    }

    // Downloads the url into the Common folder and returns the MD5 hex of the file, or "-1" on failure.
    public static String downloadFile(String url, String fileName, XnappSync.SyncTask task) {
        // Saves the download to baseDir/Common/fileName and returns the lowercase MD5 hex of the
        // bytes written; fileSum starts as "-1" and only a completed write replaces it, so every
        // failure path returns "-1". contentLength is used only for progress and the empty-file
        // log, not returned.
        long contentLength = -1;
        InputStream inputStream = null;
        HttpsURLConnection urlConnection = null;
        String fileSum = String.valueOf(contentLength);
        try {
            // The folder is created when missing; mkdirs failures are not checked, and a write
            // into a missing folder then fails into the general catch.
            String directory = AppConstants.baseDir + "/Common";

            File path = new File(directory + "/");
            if (!path.isDirectory() || !path.exists()) {
                path.mkdirs();
            }

            boolean generic = Build.BRAND.toLowerCase().equals("generic");
            ConnectivityManager connectivityManager =
                (ConnectivityManager) AppUtils.appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            boolean is3g = false;
            boolean isWifi = false;
            try {
                is3g = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)
                    .isConnectedOrConnecting();
            } catch (Exception e) {
                FileLogger.logMessage("downloadAndWriteToFile: is3g is null ", AppConstants.logTag);
            }
            try {
                isWifi = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI)
                    .isConnectedOrConnecting();
            } catch (Exception e) {
                FileLogger.logMessage("downloadAndWriteToFile: isWifi is null ", AppConstants.logTag);
            }
            byte[] buffer = null;
            // Same transport choice as downloadAndWriteToFile: mobile first with Apache
            // HttpClient, then Wi-Fi or a "generic" brand with HttpsURLConnection and a 30-second
            // connect timeout.
            if (is3g) {
                buffer = new 
byte[512];
                HttpClient httpclient = new DefaultHttpClient();
                HttpGet get = new HttpGet();
                get.setURI(new URI(url));
                HttpEntity response = httpclient.execute(get).getEntity();
                contentLength = response.getContentLength();
                inputStream = new BufferedInputStream(response.getContent());
            } else if (isWifi || generic) {
                buffer = new 
byte[512];
                URL serviceUrl = new URL(url);
                urlConnection = (HttpsURLConnection) serviceUrl.openConnection();
                urlConnection.setRequestMethod("GET");
                urlConnection.setConnectTimeout(30000);
                urlConnection.connect();
                contentLength = urlConnection.getContentLength();
                inputStream = urlConnection.getInputStream();
            } else {
                // No network leaves inputStream null, so the else branch below logs it and the
                // method returns "-1".
                contentLength = -2;
            }
            if (inputStream != null) {
                File file = new File(directory, fileName);
                if (!file.exists()) {
                    file.createNewFile();
                }
                FileOutputStream fos = new FileOutputStream(file);
                // The digest is fed through md.update with each buffer read straight from
                // inputStream; the DigestInputStream wrapper is never read, so each byte enters
                // the digest exactly once.
                MessageDigest md = MessageDigest.getInstance("MD5");
                DigestInputStream dis = new DigestInputStream(inputStream, md);
                int bufferLength;
                long total = 0;
                while ((bufferLength = inputStream.read(buffer)) != -1) {
                    fos.write(buffer, 0, bufferLength);
                    total = total + bufferLength;
                    md.update(buffer, 0, bufferLength);
                    // progress is total divided by the reported length times 100, so 256 of 1024
                    // bytes reports 25; task must be non-null once a stream is open, or the
                    // NullPointerException ends in the general catch.
                    int progress = (int) ((total / (float) contentLength) * 100);
                    task.publishProgressValue(progress);
                }
                byte[] res = md.digest();
                dis.close();
                fos.close();
                inputStream.close();
                // bytesToHex gives two lowercase hex digits per byte, so the 16-byte MD5 becomes a
                // 32-character string.
                fileSum = AppUtils.bytesToHex(res);
            } else {
                FileLogger.logMessage("downloadAndWriteToFile: inputStream is null ", AppConstants.logTag);
                contentLength = -2;
            }
        } catch (UnknownHostException e) {
            FileLogger.logException("UnknownHostException " + "downloadAndWriteToFile", e, AppConstants.logTag);
            contentLength = -2;
        } catch (ConnectException e) {
            FileLogger.logException("ConnectException " + "downloadAndWriteToFile", e, AppConstants.logTag);
            contentLength = -2;
        } catch (MalformedURLException e) {
            FileLogger.logException("MalformedURLException " + "downloadAndWriteToFile", e, AppConstants.logTag);
            contentLength = -2;
        } catch (ConnectTimeoutException e) {
            FileLogger.logException("ConnectTimeoutException " + "downloadAndWriteToFile", e, AppConstants.logTag);
            contentLength = -2;
        } catch (Exception e) {
            FileLogger.logException("downloadAndWriteToFile", e, AppConstants.logTag);
            contentLength = -1; 
        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
        if (contentLength == 0) {
            FileLogger.logMessage("downloadAndWriteToFile: empty file downloaded ", AppConstants.logTag);
        }
        // Callers see only the checksum or "-1"; the network and generic failure codes set above
        // do not reach them.
        return fileSum;
    }

    /**
     * toUTC switches the formatter to GMT; otherwise it formats in the device's default time zone
     * and default locale.
     */
    public static String formatDate(String format, long timeInMillis, boolean toUTC) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format);
        if (toUTC)
            simpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
        return simpleDateFormat.format(new Date(timeInMillis));
    }

    /**
     * Maps codes 1 to 7 and 76 to their string resources and returns "" for any other code, after
     * logging the code.
     */
    public static String getEfrisErrorMessage(int errorCode) {
        FileLogger.logMessage("GetEFRISErrorMessage " + errorCode, AppConstants.logTag);
        String error = "";

        switch (errorCode) {
            case 1:
                error = appContext.getString(R.string.Msg_License_Not_Exist);
                break;

            case 2:
                error = appContext.getString(R.string.Msg_License_Not_Match);
                break;

            case 3:
                error = appContext.getString(R.string.Msg_License_Expired);
                break;

            case 4:
                error = appContext.getString(R.string.Msg_License_Decode_Error);
                break;

            case 5:
                error = appContext.getString(R.string.Msg_Device_Info_Failed);
                break;

            case 6:
                error = appContext.getString(R.string.Msg_Parameter_Error);
                break;

            case 7:
                error = appContext.getString(R.string.Msg_Device_No_Error);
                break;

            case 76:
                error = appContext.getString(R.string.Msg_License_for_specified_device);
                break;

            default:
                error = "";

        }

        return error;
    }

	/**
	 * Downloads a media file and returns the reported length, -1 on failure or for an empty file.
	 * recdQty sends it to Images/Merchandising_Inbound; otherwise the extension, compared
	 * case-insensitively, picks Product Profile for video, Product Docs for documents or Product
	 * Images for pictures. An unrecognised extension leaves dir null, the directory check throws,
	 * and the method returns -1.
	 */
	public static long downloadMediaFile(String sUrl,String fileName,boolean recdQty) {
		InputStream inputStream = null;
		FileOutputStream fout=null;

		long filesize = -2;
		HttpsURLConnection connection=null;

		try {
			String url = sUrl;
			// Dropbox share links serve the raw file only with dl=1
			if(sUrl.contains("www.dropbox.com")) {
				if (sUrl.contains("?dl=0"))
					url = sUrl.replace("?dl=0", "?dl=1");
				else
					url = sUrl+"?dl=1";
			}
			String sdir = AppConstants.baseDir;
			File dir = null;
			// recdQty skips the extension routing entirely, so any file type is accepted for this
			// folder.
			if(recdQty) {
				dir = new File(sdir +"/Images/Merchandising_Inbound");
			}else {
				String ext = "";
				// The extension includes the dot and comes from the last dot, so "a.b.mp4" gives
				// ".mp4" and a name without a dot gives "", which matches no folder.
				if(fileName.contains("."))
					ext = fileName.substring(fileName.lastIndexOf("."));

				//.3gp,.mkv,.mp4,.avi,.flv,.webm,.ts
				if(ext.equalsIgnoreCase(".3gp") || ext.equalsIgnoreCase(".mkv") || ext.equalsIgnoreCase(".mp4") || ext.equalsIgnoreCase(".avi") || ext.equalsIgnoreCase(".flv") || ext.equalsIgnoreCase(".webm") || ext.equalsIgnoreCase(".ts")) {
					dir = new File(sdir + "/Product Profile");
				}else if(ext.equalsIgnoreCase(".pdf") || ext.equalsIgnoreCase(".doc") || ext.equalsIgnoreCase(".docx") || ext.equalsIgnoreCase(".xls") || ext.equalsIgnoreCase(".xlsx") || ext.equalsIgnoreCase(".txt")) {
					dir = new File(sdir + "/Product Docs");
				}else if(ext.equalsIgnoreCase(".jpg") || ext.equalsIgnoreCase(".jpeg") || ext.equalsIgnoreCase(".png") || ext.equalsIgnoreCase(".gif")) {
					dir = new File(sdir + "/Product Images");
				}
			}
			// Creates the chosen folder on first use; mkdirs failures are not checked.
			if (!dir.isDirectory() || !dir.exists()) {
				dir.mkdirs();
			}

			boolean isEmulator;
			try {
				isEmulator = "generic".equals(Build.BRAND.toLowerCase());
			}catch (Exception e) {
				isEmulator = false;
				FileLogger.logMessage("downloadMediaFile: isEmulator is null ",AppConstants.logTag);
			}
			ConnectivityManager conman = (ConnectivityManager) AppUtils.appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
			boolean is3g = false;
			try {
				is3g = conman.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).isConnectedOrConnecting();
			}catch (Exception e) {
				is3g= false;
				FileLogger.logMessage("downloadMediaFile: is3g is null ",AppConstants.logTag);
			}
			boolean isWifi =false;
			try{
				isWifi = conman.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnectedOrConnecting();
			}catch (Exception e) {
				isWifi =false;
				FileLogger.logMessage("downloadMediaFile: isWifi is null ",AppConstants.logTag);
			}
			byte[] buffer = null;
			// Same transport rule as the other downloaders but with 1 KB reads; with no usable
			// network inputStream stays null and the result becomes -1.
			if (is3g) {
				buffer = new byte[1024];
				HttpClient client = new DefaultHttpClient();
				HttpGet get = new HttpGet();
				get.setURI(new URI(url));
				HttpEntity entity = client.execute(get).getEntity();
				filesize = entity.getContentLength();
				inputStream = new BufferedInputStream(entity.getContent());
			}
			else  if(isWifi || isEmulator){
				buffer = new byte[1024];
				connection = (HttpsURLConnection) (new URL(url)).openConnection();
				connection.setRequestMethod("GET");
				connection.setConnectTimeout(30000);
				connection.connect();
				filesize = connection.getContentLength();

				inputStream = connection.getInputStream();
			}
			// A server that sends no length returns -1 from getContentLength, so a successful
			// download can still return -1 here.
			File file = null;
			if (inputStream != null) {
				file = new File(dir, fileName);
				// Comparing canonical paths rejects any fileName that resolves outside dir, such
				// as "../x", by throwing IOException, which the general catch turns into -1.
				String dirPath = dir.getCanonicalPath() + File.separator;
				if (!file.getCanonicalPath().startsWith(dirPath)) {
					throw new IOException("File name resolves outside target directory: " + fileName);
				}
				if (!file.exists()) {
					file.createNewFile();
				}

				fout = new FileOutputStream(file);
				int bytesRead = 0;
				while ((bytesRead = inputStream.read(buffer)) != -1) {
					fout.write(buffer, 0, bytesRead);
					bytesRead = buffer.length;
				}
			}
			else {
				FileLogger.logMessage("downloadMediaFile: inputStream is null ",AppConstants.logTag);
				// Replaces the initial -2, so having no connection is reported as -1 like the
				// other failures.
				filesize = -1;
			}
		} catch (UnknownHostException uhe) {
			FileLogger.logException("UnknownHostException downloadMediaFile",uhe,AppConstants.logTag);
			// All network failures collapse to -1 here, unlike downloadAndWriteToFile, which
			// returns -2 for them.
			filesize=-1;
		}  catch (ConnectException ce) {
			FileLogger.logException("ConnectException downloadMediaFile",ce,AppConstants.logTag);
			filesize=-1;
		}catch (MalformedURLException me) {
			FileLogger.logException("MalformedURLException downloadMediaFile",me,AppConstants.logTag);
			filesize=-1;
		}
		catch (ConnectTimeoutException ce) {
			FileLogger.logException("ConnectTimeoutException downloadMediaFile",ce,AppConstants.logTag);
			filesize=-1;
		} catch (Exception e) {
			FileLogger.logException("downloadMediaFile",e,AppConstants.logTag);
			filesize=-1;
		}finally {
			if (fout != null) {
				try {
					fout.close();
				} catch (Exception e) {
					FileLogger.logMessage("Exception in Closing FileOutputsream ",AppConstants.logTag);
				}
			}
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (Exception e) {
					FileLogger.logMessage("Exception in Closing inputStream ",AppConstants.logTag);
				}
			}
			if (connection != null) {
				connection.disconnect();
			}
		}
		// A reported length of 0 is treated as a failure and returned as -1.
		if (filesize == 0){
			FileLogger.logMessage("downloadMediaFile: empty file downloaded ",AppConstants.logTag);
			filesize = -1;
		}
		return filesize;
	}

	/**
	 * Expects a stamp longer than ten characters such as "yyyy-MM-dd HH:mm:ss": formatDate strips
	 * the date separators to "yyyyMMdd HH:mm:ss", and substring(9) keeps "HH:mm:ss". The first
	 * five characters are kept with ":" turned into ".", so "… 15:07:30" gives "15.07", or "03.07"
	 * when _24HoursMode is false. Null or short input gives "00.00".
	 */
	public static String formatTime(String oldStamp, boolean _24HoursMode) {

		String newTime, strDefaultTime = "00.00";
		if((oldStamp != null) && (oldStamp.length() > 10)){
			// formatDate removes "-" and "/" but keeps the space and colons, which puts the time
			// at index 9.
			newTime = formatDate(oldStamp);
			newTime = newTime.substring(9, newTime.length());

			// Only hours above 12 are reduced, so 13 becomes 01 while 12 and 00 stay as they are,
			// and no AM/PM marker is added.
			if(!_24HoursMode)
			{
				String strHrs = newTime.substring(0, 2);
				int hrs = Integer.parseInt(strHrs);
				if(hrs > 12)
				{
					hrs = hrs - 12;
					strHrs = String.valueOf(hrs);
					if(strHrs.length() == 1)
						strHrs = "0" + strHrs;

					newTime = strHrs + newTime.substring(2, newTime.length());
				}
			}

			// A time part shorter than five characters is returned as it is, colons included.
			if(newTime != null && newTime.length()>=5)
				newTime = newTime.substring(0, 5).replaceAll(":", ".");
		}else{
			newTime = strDefaultTime;

		}
		return newTime;
	}

	/**
	 * Turns a numeric code string into a user message through the int overload. An empty code
	 * first sets the generic download-failed text, then parseInt("") throws and that text is
	 * returned. Codes 26 and 27 return "" for non-empty input. Unknown codes of up to two
	 * characters get "Sync Failed - Unknown Error Message" plus the code; other non-numeric text
	 * returns "".
	 */
	public static String getSyncErrorMessage(final String errCode) {
		String errMessage="";
		// Both strings come from resources in the current locale, joined with " - ".
		if(errCode.equals(""))
			errMessage = appContext.getString(R.string.Msg_DownloadFailed)+" - "+appContext.getString(R.string.Msg_tryAgain);
		try {
			int code = Integer.parseInt(errCode);

			// These two codes return before the int overload runs, so they also skip the pageSize
			// update made there.
			if(code==26 || code ==27) {
				return errMessage;
			}
			errMessage=getSyncErrorMessage(code);
			// Unknown codes of three or more characters stay "", so only short codes get the
			// fallback text.
			if(errMessage.equals("") && errCode.length()<=2)
				errMessage="Sync Failed - Unknown Error Message"+errCode;

		} catch (Exception e) {
e.printStackTrace();
		}
		return errMessage;
	}

	/**
	 * Removes "-" and "/" when they occur after the first character and keeps everything else, so
	 * "yyyy-MM-dd HH:mm" becomes "yyyyMMdd HH:mm". Null becomes "", which getCalendar then treats
	 * as no date.
	 */
	public static String formatDate(String date){

		try {
			if (date != null) {
				if (date.indexOf("-") > 0)
					date = date.replaceAll("-", "");
				if (date.indexOf("/") > 0)
					date = date.replaceAll("/", "");
			}else {
				date="";
			}
		}catch (Exception e) {
			FileLogger.logException("formatDate", e,AppConstants.logTag);
		}
		return date;
	}

	/**
	 * Multiplies the block size by the total block count, so the result is the size of the whole
	 * data partition in whole megabytes; getAvailableInternalMemoryMb counts only free blocks. The
	 * long casts keep the product from overflowing int.
	 */
	public static long getAvailableStorageMb() {
		StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
		long bytesAvailable = (long) stat.getBlockSize() * (long) stat.getBlockCount();
		return bytesAvailable / (1024 * 1024);
	}

    /**
     * English text for a sync code, always prefixed with the code and a colon: 12 gives "12:Sync
     * Error: Authentication Failed", and an unlisted code such as 40 gives "40:".
     */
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
        // The prefix is added even when no case matched, so the result is never empty.
        return code + ":" + message;
    }

    /**
     * Type 1 asks getFormattedDate for dd/MM, type 2 for yyyy/MM/dd and any other type for MM/dd.
     * These formats use the default locale, and getFormattedDate matches them with
     * SimpleDateFormat.equals against "en" instances, which also compares the locale's date
     * symbols.
     */
    public static String formatDateString(String dateString, int type) {
        if (type == 1)
            return getFormattedDate(dateString, new SimpleDateFormat("dd/MM/yyyy"));
        else if (type == 2)
            return getFormattedDate(dateString, new SimpleDateFormat("yyyy/MM/dd"));
        else
            return getFormattedDate(dateString, new SimpleDateFormat("MM/dd/yyyy"));
    }

    /**
     * Same as formatDecimal(int, double) without grouping: roundDecimal first, then String.format
     * with sequnces decimals in the default locale; a negative count makes the pattern invalid and
     * returns "".
     */
    public static String formatDecimalPlaces(int sequnces, double doubleValue) {
        String decimalplaces = "";

        try {
            doubleValue = roundDecimal(doubleValue, sequnces);
            decimalplaces = String.format("%.0" + sequnces + "f", doubleValue);
        } catch (Exception e) {
        }

        return decimalplaces;
    }

    /**
     * Numeric codes go to the int overload; unknown codes of up to two characters get "Sync Failed
     * - Unknown Error Message" plus the code, longer unknown codes give "". Empty or non-numeric
     * text makes parseInt throw and returns the code followed by " Error Not Found", so "" gives "
     * Error Not Found".
     */
    public static String describeSyncError(String errCode) {
        String err;

        if (errCode.equals("")) {
            appContext.getString(R.string.Msg_DownloadFailed);
            appContext.getString(R.string.Msg_tryAgain);
        }
        try {
            // The int overload also records errorNo in the application's pageSize field.
            err = getSyncErrorMessage(Integer.parseInt(errCode));
            if (err.equals("") && errCode.length() <= 2) {
                err = "Sync Failed - Unknown Error Message" + errCode;
            }
        } catch (Exception ex) {
            err = errCode + " Error Not Found";
        }
        return err;
    }

    /**
     * Formats with the language locale and up to AppStartup.getSequenceLength() fraction digits;
     * trailing zeros are not shown, so 2.50 with length 2 gives "2.5".
     */
    public static String formatDouble(double value) {

        return formatNumber(value, AppStartup.getSequenceLength());
    }

    /**
     * The "en" locale keeps digits and month names in ASCII English whatever the device locale,
     * and the zone is forced to UTC.
     */
    public static String getUtcTimestamp(String dateFormat) {

        SimpleDateFormat sdf = new SimpleDateFormat(dateFormat, new Locale("en"));
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        String currentTimeNew = sdf.format(new Date(System.currentTimeMillis()));

        return currentTimeNew;
    }

    /**
     * Maps a sync error number to a message, mostly from string resources; codes 4, 28 and 32 use
     * fixed English text, and any unlisted code gives "". Codes 3, 6 and 7 share one message, and
     * 14, -1, -2 and 26 to 31 all give "(Code:n) " followed by the network-error text.
     */
    public static String getSyncErrorMessage(int errorNo) {
        String errorMessage = "";

        FileLogger.logMessage("GetSyncErrorMessage " + errorNo, AppConstants.languageCode);
        XnappPreSalesMain xS = (XnappPreSalesMain) appContext.getApplicationContext();
        // Each call overwrites pageSize on the application object with the error number, so code
        // that reads pageSize afterwards sees this value.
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

            // All codes in this group share the network message; the code number in the prefix is
            // the only way to tell them apart.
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
        // Formats with the NumberFormat of the configured language, so the grouping and decimal
        // characters follow that language, and userDirection caps the fraction digits with
        // HALF_EVEN rounding. Under "en", 1234.5678 with 2 gives "1,234.57" and 2.5 with 0 gives
        // "2". Failures are logged and give "".
        String formattedValue = "";

        try {
            // The Locale is built from a language code alone, with no country, so region-specific
            // number formats are not applied.
            Locale currentLocale = new Locale(LocationConfig.getLanguageCode());

            NumberFormat nf = NumberFormat.getNumberInstance(currentLocale);
            // Only the maximum is set, so trailing zeros are dropped: 3.10 with 2 shows as "3.1".
            nf.setMaximumFractionDigits(userDirection);
            formattedValue = nf.format(value);

        } catch (Exception e) {
            FileLogger.logMessage("Exception in formatDoubleToString " + e, AppConstants.languageCode);
        }
        return formattedValue;
    }

    /**
     * Reports only the seconds component of the elapsed time measured against LocationConfig's
     * clock, so 75 seconds gives " 15 Sec" and whole minutes are not shown.
     */
    public static String getWaitingTime(long startTime) {
        String waitingTime = "";
        try {
            long endTime = LocationConfig.getCurrentTimeMillis();
            long diff = endTime - startTime;

            // % 60 keeps the remainder after whole minutes, so 120 seconds gives " 0 Sec".
            long seconds = diff / 1000 % 60;

            waitingTime = " " + seconds + " Sec";
        } catch (Exception e) {
            FileLogger.logException("getWaitingTimeForSync", e, appContext.getClass().getName());
        }

        return waitingTime;
    }

    /**
     * Same mapping as getSyncErrorMessage(String) except that codes 26 and 27 are passed through:
     * an empty code returns the generic download-failed text because parseInt then throws, numeric
     * codes go to the int overload, and unknown codes of up to two characters get the fallback
     * text.
     */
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

    /**
     * Formats in the language locale with up to AppStartup.getSequenceLength() fraction digits,
     * then makes sure at least two digits follow the last '.'. With isCommaServise false the ","
     * grouping marks are removed. Under "en" with length 2, 1234 becomes "1,234.00" or "1234.00"
     * and 1234.5 becomes "1,234.50". The checks look for '.', so they assume '.' is the decimal
     * separator.
     */
    public static String formatMoneyWithCents(double value, boolean isCommaServise) {
        String formattedValue = "";

        try {
            Locale currentLocale = new Locale(LocationConfig.getLanguageCode());
            NumberFormat nf = NumberFormat.getNumberInstance(currentLocale);

            nf.setMaximumFractionDigits(AppStartup.getSequenceLength());
            formattedValue = nf.format(value);

            // No '.' in the output means a whole number, so ".00" is appended.
            if (!formattedValue.contains(".")) {
                if (isCommaServise) {
                    formattedValue = formattedValue + ".00";
                } else {
                    // Removing "," turns grouped output such as "1,234" into "1234" before the
                    // decimals are added.
                    formattedValue = formattedValue.replace(",", "") + ".00";
                }
            } else {
                // Only a single fraction digit is padded; two or more digits are left as
                // formatted.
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
        // The soft keyboard hides only when the view's window token belongs to the window that
        // holds the input focus.
        InputMethodManager inputMethodManager = (InputMethodManager) activity
                .getSystemService(Activity.INPUT_METHOD_SERVICE);
        View currentFocus = activity.getCurrentFocus();
        // Without a focused view a new detached View is used so the call still has a view; its
        // window token is null.
        if (currentFocus == null)
            currentFocus = new View(activity);
        inputMethodManager.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
    }

    /**
     * Builds a string of number spaces; zero or a negative number gives "".
     */
    public static String spaces(int number) {
        final StringBuilder result = new StringBuilder();

        for (int i = 0; i < number; i++) {
            result.append(" ");
        }
        return result.toString();
    }

    /**
     * Up to 40 fraction digits with no grouping and no trailing zeros, in the default locale: 2.50
     * gives "2.5" and 3.0 gives "3".
     */
    public static String formatDecimal(double value) {
        String formattedValue = "";

        try {
            DecimalFormat df = new DecimalFormat("#.########################################");
            formattedValue = df.format(value);
        } catch (Exception e) {
            FileLogger.logMessage("Exception in formatDoubleToString " + e, AppConstants.languageCode);
        }
        return formattedValue;
    }

    /**
     * Exact string comparison, so only "26", "27" and "31" match; " 26" or "031" do not.
     */
    public static boolean isNetworkErrorCode(String errCode) {
        boolean _isNetworkError = false;

        if (errCode.equals(String.valueOf(27)) || errCode.equals(String.valueOf(26))
                || errCode.equals(String.valueOf(31))) {
            _isNetworkError = true;
        } else {
            _isNetworkError = false;
        }

        return _isNetworkError;
    }

    /**
     * Same result as spaces, built by string concatenation; a negative count gives "".
     */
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

    /**
     * Random UUID text in upper case, always 36 characters with hyphens.
     */
    public static String newUuid() {

        return UUID.randomUUID().toString().toUpperCase();
    }

    /**
     * Returns true only when the mobile or Wi-Fi network is fully CONNECTED, unlike the download
     * helpers, which also accept a connection still connecting; other network types are not
     * checked. A null appContext or other failure gives false.
     */
    public static boolean isNetworkConnected() {
        boolean haveConnectedWifi = false;

        ConnectivityManager cm = null;
        try {
            cm = (ConnectivityManager) appContext
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mMobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

            if (mMobile != null) {
                // Mobile is checked first and returns at once; Wi-Fi is consulted only when mobile
                // is not connected.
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

        return haveConnectedWifi;
    }

    /**
     * 'C' centres by left padding only, never truncating; 'L' right-aligns by left padding; any
     * other character left-aligns by right padding, and those two truncate text longer than
     * maxLen. Example: "abc" in 10 gives 4 leading spaces for 'C', 7 leading for 'L', and 7
     * trailing for any other type. Null becomes "".
     */
    public static String padString(String str, int maxLen, char type) {
        String paddedString = "";

        if (str == null)
            str = "";
        try {
            if (type == 'C') {
                // Integer division on both halves: maxLen 10 and length 3 give 5 - 1 = 4 spaces;
                // text longer than maxLen gives a negative count and no padding.
                int startPad = (maxLen / 2) - (str.length() / 2);

                for (int i = 0; i < startPad; i++) {
                    paddedString = paddedString + " ";
                }

                str = paddedString + str;
            } else {

                // Truncation keeps the first maxLen characters.
                if (str.length() > maxLen)
                    return str.substring(0, maxLen);

                int startPad = maxLen - str.length();

                for (int i = 0; i < startPad; i++) {
                    paddedString = paddedString + " ";
                }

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

    /**
     * Treats the file as a valid archive when ZipFile can open its central directory,
     * ZipInputStream can read at least one local entry, and each local entry can be opened through
     * the ZipFile. Entry data is not decompressed. An empty archive returns false.
     */
    public static boolean isValidZipFile(Context context,
                                         File file) {

        ZipFile zipfile = null;
        ZipInputStream zipStream = null;
        try {
            // Opening with both readers checks the central directory and the local entry headers
            // independently.
            zipfile = new ZipFile(file);
            zipStream = new ZipInputStream(new FileInputStream(file));

            ZipEntry entry = null;
            entry = zipStream.getNextEntry();
            if (entry == null) {
                return false;
            }
            // getInputStream fails for an entry that ZipFile's directory does not list, which ends
            // in a caught exception and false.
            while (entry != null) {
                zipfile.getInputStream(entry);
                entry.getCrc();
                entry.getCompressedSize();
                entry.getName();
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
            // A return inside finally replaces any earlier result, so a close failure makes the
            // method return false even after the check succeeded.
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

    /**
     * Pads with maxLen minus twice the text length, so each character counts double: "abc" in 10
     * gets 10 - 6 = 4 spaces, and text longer than half of maxLen gets none. 'L' puts the spaces
     * in front, any other type after; text longer than maxLen is truncated first.
     */
    public static String padStringByLength(String str, int maxLen, char type) {
        String paddedString = "";

        if (str == null)
            str = "";
        try {

            if (str.length() > maxLen)
                return str.substring(0, maxLen);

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

    /**
     * Trims and then requires one or more ASCII letters or digits across the whole string, so ""
     * or "a-b" gives false; a null value throws to the caller.
     */
    public static boolean isAlphanumeric(String valueToCheck) {
        Pattern p = Pattern.compile("[A-Za-z0-9]+");

        Matcher m = p.matcher(valueToCheck.trim());

        return m.matches();
    }

    /**
     * Parses yyyy-MM-dd, adds noOfDays (negative values go back), and formats back to yyyy-MM-dd,
     * with the Calendar carrying over months and years. A ParseException returns null.
     */
    public static String addDaysToDate(String date, int noOfDays) {
        String newDate = null;

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Calendar c = null;
        // The US or UK locale only affects week conventions; adding days gives the same result
        // either way.
        if (LocationConfig.getCountryCode().equalsIgnoreCase("US")) {
            c = Calendar.getInstance(Locale.US);
        } else {
            c = Calendar.getInstance(Locale.UK);
        }
        try {
            c.setTime(sdf.parse(date));
            c.add(Calendar.DATE, noOfDays);
            newDate = sdf.format(c.getTime());
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return newDate;
    }

    /**
     * Free space of the data partition in whole megabytes: available blocks times block size, then
     * divided by 1024 × 1024. API 18 and later use the long getters so large partitions do not
     * overflow int; failures leave 0.
     */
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
                availableMbSize = availableBlocks * blockSize;
            } else {
                blockSize = stat.getBlockSize();
                long availableBlocks = stat.getAvailableBlocks();
                availableMbSize = availableBlocks * blockSize;
            }

            availableMbSize = availableMbSize / (1024 * 1024);

            FileLogger.logMessage("Total Available  Size in MB  " + availableMbSize, appContext.getClass().getName());

        } catch (Exception e) {
            FileLogger.logException("getAvailableInternalMemorySize - Error", e, appContext.getClass().getName());
        }

        return availableMbSize;
    }

    /**
     * The pattern forces exactly two decimals and groups of three, with separators from
     * currentLocale; it has no '0' before the point, so 0.5 formats as ".50". Rounding is
     * HALF_EVEN.
     */
    public static String formatAmount(double value, Locale currentLocale) {
        String formattedValue = "";

        try {
            DecimalFormat df = (DecimalFormat) NumberFormat.getNumberInstance(currentLocale);
            // applyPattern keeps the locale's symbols while replacing the digit layout, which is
            // why the NumberFormat is cast to DecimalFormat.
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
        // Both strings go through formatDate and parseCalendar, so yyyyMMdd text with optional
        // separators and a time is accepted. A null or empty string on either side returns 0.
        // Example: a startDate three days after endDate gives 3.
        long daysCount = 0;
        if (startDate != null) {
            try {
                if (startDate.length() > 0 && endDate != null && endDate.length() > 0) {
                    // formatDate keeps any time part, so getCalendar parses it and it is zeroed
                    // below.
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

    /**
     * Inserts ":" before every even index except 0, so "123045" becomes "12:30:45" and "12345"
     * becomes "12:34:5". Input that already contains ":" is returned as it is.
     */
    public static String insertColons(String input) {
        if (input.contains(":"))
            return input;
        String output = "";

        for (int i = 0; i < input.length(); i++) {
            // i % 2 == 0 places the colon before characters 2, 4, 6 and so on, grouping the digits
            // in pairs.
            output += (i == 0 ? "" : (i % 2 == 0 ? ":" : ""))
                    + input.charAt(i);
        }

        return output;
    }

    /**
     * Concatenates str noTimes times; zero or a negative count gives "" and a null str gives
     * "null" repeated.
     */
    public static String repeatString(String str, int noTimes) {
        String repeatedString = "";

        try {
            for (int i = 0; i < noTimes; i++) {
                repeatedString = repeatedString + str;
            }
        } catch (Exception e) {
            FileLogger.logException("replicateString", e, appContext.getClass().getSimpleName());
        }

        return repeatedString;

    }
    /**
     * Despite the name, repeats whatever string is passed, not only spaces.
     */
    public static String replicateSpaces(String str, int noTimes) { return repeatString(str, noTimes); }

    /**
     * Location.distanceBetween returns the distance in metres on the WGS84 ellipsoid; multiplying
     * by the metres-to-miles factor converts it, so 1609.344 metres gives about 1.0.
     */
    public static float distanceInMiles(double lat1, double lng1, double lat2, double lng2) {
        float[] results = new float[1];
        Location.distanceBetween(lat1, lng1, lat2, lng2, results);
        float distance = results[0];
        // The factor is 1 / 1609.344, the number of miles in one metre.
        return distance * 0.00062137119223733f;
    }
    /**
     * Builds a Calendar from yyyyMMdd text, with separators allowed and an optional time after the
     * eighth digit. Null or text under eight characters returns a calendar for the current moment,
     * so callers get a non-null Calendar even for bad input. A date without a time keeps the
     * current time of day, which is why the difference methods zero the time fields.
     */
    public static Calendar getCalendar(String s) {
        Calendar cal = null;
        try {

            Locale locale = LocationConfig.getCountryCode().equalsIgnoreCase("US") ? Locale.US : Locale.UK;
            cal = Calendar.getInstance(locale);
            if (s != null){
                // formatDate runs after this length check, so "yyyy-MM-dd" (10 characters) passes
                // and is then cut to "yyyyMMdd".
                if (s.length() >= 8) { //date - yyyyMMdd
                    s = formatDate(s).trim();
                    String datePart = s.substring(0, 8);

                    int year = Integer.parseInt(datePart.substring(0, 4));
                    int month = Integer.parseInt(datePart.substring(4, 6));
                    int day = 0;
                    if (s.length() > 8) {
                        day = Integer.parseInt(datePart.substring(6, 8));
                    } else {
                        day = Integer.parseInt(datePart.substring(6));
                    }
                    // With a time, index 8 is the separator and the time starts at index 9, so
                    // "yyyyMMdd HH:mm:ss" gives "HH:mm:ss".
                    if (s.length() > 9) { //time - hh:mm:ss
                        String timePart = s.substring(9).trim();
                        String[] times = timePart.split(":");
                        if (times.length == 3) {
                            // Only two characters of the seconds are used, so a value such as
                            // "05.123" is read as 5; the month is stored 0-based.
                            cal.set(year, month -1, day, Integer.parseInt(times[0]), Integer.parseInt(times[1]), Integer.parseInt(times[2].substring(0, 2)));
                        } else if (times.length >= 2) {
                            cal.set(year, month - 1, day, Integer.parseInt(times[0]), Integer.parseInt(times[1]), 0);
                        } else {
                            cal.set(year, month - 1, day);
                        }
                    } else {
                        // Setting only the date fields leaves hour, minute and second from the
                        // current time.
                        cal.set(year, month - 1, day);
                    }
                }
            }
        } catch (Exception e) {
            FileLogger.logException("getCalendar", e, AppConstants.logTag);
        }

        return cal;
    }
    /**
     * Same as getCalendar; callers use both names.
     */
    public static Calendar parseCalendar(String s) { return getCalendar(s); }
    /**
     * Delegates to getRoundedValue, so halves round toward positive infinity and a negative places
     * count gives 0.
     */
    public static double roundDecimal(double value, int places) {
        double retVal = 0;
        try {
            retVal = getRoundedValue(value, places);
        }
        catch (Exception e){
            FileLogger.logException("roundDecimal", e, appContext.getClass().getSimpleName());
        }

        return retVal;
    }

    //Image resizing
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int rawHeight = options.outHeight;
        // Uses the smaller of the two rounded ratios, so neither decoded side drops below the
        // requested size. Example: a 2000 wide by 1000 high image with 500 × 500 requested gives
        // ratios 4 and 2, so 2 is chosen and the decode is 1000 × 500. BitmapFactory rounds
        // inSampleSize down to a power of two, so a computed 5 decodes as 4.
        final int rawWidth = options.outWidth;
        int inSampleSize = 1;

        if (rawHeight > reqHeight || rawWidth > reqWidth) {

            // Calculate ratios of height and width to requested height and width
            final int heightRatio = Math.round((float) rawHeight / (float) reqHeight);
            final int widthRatio = Math.round((float) rawWidth / (float) reqWidth);

            // Choose the smallest ratio as inSampleSize value
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }

        return inSampleSize;
    }

    /**
     * Counts characters that Character.isUpperCase accepts, so accented capitals count too; a null
     * value is caught and gives 0.
     */
    public static int countUpperCase(String value){
        int count = 0;
        try {
            for (int i = 0; i < value.length(); i++) {
                if (Character.isUpperCase(value.charAt(i))) {
                    count++;
                }
            }
        }
        catch (Exception err){
            err.printStackTrace();
        }
        return count;
    }
    /**
     * Truncates toward zero to AppStartup.getDecimalPlaces() digits, then formats with
     * formatNumber: 2.999 with 2 places gives "2.99".
     */
    public static String roundDecimalDown(double rate) {
        String val = "";
        try {
            // new BigDecimal(double) keeps the exact binary value, which for 1.15 is slightly
            // below 1.15, so truncating to two places gives 1.14.
            BigDecimal bigDecimal = new BigDecimal(rate);
            bigDecimal = bigDecimal.setScale(AppStartup.getDecimalPlaces(), RoundingMode.DOWN);
            val = formatNumber(bigDecimal.doubleValue(), AppStartup.getDecimalPlaces());
        }
        catch (Exception e){
            FileLogger.logException("roundDecimalDown", e, appContext.getClass().getSimpleName());
        }
        return val;
    }
    /**
     * Parses both times as "dd/MM/yyyy HH:mm:ss" and returns the whole minutes between them as
     * hours plus the fraction of an hour written as two decimal digits. Example: 90 minutes gives
     * 1 hour and 30 minutes, 30 × 100 / 60 = 50, so 1.5; 65 minutes gives 500 / 60 = 8, so 1.08. A
     * null or empty start gives 0.
     */
    public static double calculateTimeDiff(String startTime, String endTime) {
        double timeDiff = 0;
        try {
            if (startTime != null){
                if (!startTime.equals("")) {
                    SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
                    Date start = formatter.parse(startTime);
                    Date end = formatter.parse(endTime);
                    // Integer division drops seconds, so 59 seconds count as 0 minutes.
                    long diff = (end.getTime() - start.getTime()) / 1000 / 60;
                    long diffHour = diff / 60;
                    diff = diff % 60;
                    // Converts the remaining minutes to hundredths of an hour with integer
                    // division, so 20 minutes give 33.
                    diff = diff * 100 / 60;
                    // Fraction of an hour as two decimal digits
                    timeDiff = Double.valueOf(diffHour + "." + (diff < 10 ? "0" + diff : String.valueOf(diff)));
                }
            }
        }
        catch (Exception e){
            FileLogger.logException("calculateTimeDiff", e , appContext.getClass().getSimpleName());
        }
        return timeDiff;
    }
    /**
     * Builds an opaque colour from three component strings through convertStringToInteger, so
     * "12.6" rounds to 13. A null array or any length other than three gives 0.
     */
    public static int parseColor(String[] color) {
        int res = 0;
        try {
            if ((color != null) && (color.length == 3)) {
                res = Color.rgb(convertStringToInteger(color[0]), convertStringToInteger(color[1]), convertStringToInteger(color[2]));
            }
        }
        catch (Exception e){
            FileLogger.logException("getColorId", e, appContext.getClass().getSimpleName());
        }
        return res;
    }

    /**
     * Rounds away from zero to noOfDigits places and then formats with
     * AppStartup.getDecimalPlaces() as the maximum fraction digits, so the two counts can differ.
     * new BigDecimal(double) uses the exact binary value, so 2.1, stored slightly above 2.1,
     * rounds up to 2.2 with one digit, while 2.101 gives 2.11 with two.
     */
    public static String roundDecimalUp(double rate, int noOfDigits){
        String val = "";
        try {
            BigDecimal bigDecimal = new BigDecimal(rate);
            bigDecimal = bigDecimal.setScale(noOfDigits, RoundingMode.UP);
            val = formatNumber(bigDecimal.doubleValue(), AppStartup.getDecimalPlaces());
        }
        catch (Exception e){
            FileLogger.logException("roundDecimalUp", e, appContext.getClass().getSimpleName());
        }
        return val;
    }
    /**
     * Compares batteryLevel with LocationConfig's threshold; if the threshold lookup throws, the
     * method returns true so the caller proceeds.
     */
    public static boolean isBatteryAboveThreshold(){
        boolean retValue = true;
        try {
            retValue = batteryLevel >= LocationConfig.getBatteryThreshold();
        }
        catch (Exception err){
            FileLogger.logException("checkBatteryThreshold ", err, AppConstants.logTag);
        }
        return retValue;
    }
    /**
     * Formats the current time with the "en" locale so digits and names stay ASCII English.
     */
    public static String getCurrentDateAndRtdFormat(String rtdFormat){
        return new SimpleDateFormat(rtdFormat, new Locale("en")).format(new Date(System.currentTimeMillis()));
    }
    public static String formatCurrentDate(String rtdFormat) { return getCurrentDateAndRtdFormat(rtdFormat); }

    /**
     * Math.round rounds halves toward positive infinity (2.5 gives 3, -2.5 gives -2); the result
     * is formatted with formatNumber and AppStartup.getDecimalPlaces().
     */
    public static String roundNormal(double rate){
        String strRate = "";
        try {
            double val = Math.round(new BigDecimal(rate).doubleValue());
            strRate = formatNumber(val, AppStartup.getDecimalPlaces());
        }
        catch (Exception e){
            FileLogger.logException("roundNormal", e, appContext.getClass().getSimpleName());
        }
        return strRate;
    }
    /**
     * Builds a SQL literal: null or "" becomes the unquoted word Null, anything else has each
     * single quote doubled, is trimmed and is wrapped in quotes. Example: "it's " becomes
     * "'it''s'".
     */
    public static String checkForNullStrings(String str){
        String retVal = null;
        try {
            if (str == null || str.equals(""))
                str = "Null";
            else
            {
                str = str.replace("'", "''");
                str = "'" + str.trim() + "'";
            }
            retVal = str;
        }
        catch (Exception e){
            FileLogger.logException("checkForNullStrings", e, AppConstants.logTag);
        }
        return retVal;
    }
    /**
     * Same as checkForNullStrings.
     */
    public static String sqlQuoteNullable(String str) { return checkForNullStrings(str); }
    /**
     * Same escaping as checkForNullStrings without the surrounding quotes: "it's" gives "it''s",
     * and null or "" gives Null.
     */
    public static String checkForNullStringsWithoutSingleQuote(String str){
        String retVal = null;
        try {
            if (str == null || str.equals(""))
                str = "Null";
            else
            {
                str = str.replace("'", "''");
                str = str.trim();
            }
            retVal = str;
        }
        catch (Exception e){
            FileLogger.logException("checkForNullStringsWithoutSingleQuote", e, AppConstants.logTag);
        }
        return retVal;
    }
    /**
     * Asks the server in AppSettings.ntpServer, written as host or host:port, for its time and
     * formats it with the "en" locale. Only IOException is caught and leaves ""; a non-numeric
     * port throws NumberFormatException to the caller.
     */
    public static String getNTPTime(String dateFormat) {
        String time = "";
        try{
            NTPUDPClient timeClient = new NTPUDPClient();
            // The NTPSERVER setting is a host, or host:port.
            String[] ntpServer = AppSettings.ntpServer.split(":");
            // Without a port, the one-argument getTime uses the standard NTP port 123.
            InetAddress inetAddress = InetAddress.getByName(ntpServer[0]);
            TimeInfo timeInfo = ntpServer.length > 1 ? timeClient.getTime(inetAddress, Integer.parseInt(ntpServer[1])) : timeClient.getTime(inetAddress);
            // Uses the server's transmit timestamp as it is, with no correction for network delay.
            long returnTime = timeInfo.getMessage().getTransmitTimeStamp().getTime();   //server time
            time  = new SimpleDateFormat(dateFormat, new Locale("en")).format(new Date(returnTime));
        }
        catch(IOException err){
            err.getStackTrace();
        }
        return time;
    }
    /**
     * When history is enabled, adds a barcode to AppConstants.historyList. Up to 51 entries, a
     * barcode is added only if its trimmed form is not already listed (the untrimmed text is what
     * gets stored). Beyond 50 the oldest entry is removed and the new one appended without the
     * duplicate check, so the list stays at 51.
     */
    public static void saveHistory(Context context, String barcode){
        try{
            if (AppSettings.historyEnabled == 1) {
                // size() > 50 lets the list reach 51 entries before rotation starts.
                if (AppConstants.historyList.size() > 50) {
                    AppConstants.historyList.remove(0);
                    AppConstants.historyList.add(barcode);
                } else {
                    if (!AppConstants.historyList.contains(barcode.trim()))
                        AppConstants.historyList.add(barcode);
                }
            }
        }
        catch (Exception e){
            FileLogger.logException("saveHistory", e, context.getClass().getSimpleName());
        }
    }
    // Returns the 1-based position of the value in the array (ignoring case), or -1 if it is absent
    public static int getPosition(String[] values, String value){
        for (int i = 0; i < values.length; i++) {
            if (values[i].equalsIgnoreCase(value)) {
                return i + 1;
            }
        }
        return -1;
    }
    /**
     * Writes AppConstants.historyList to app-private history.txt as an int count followed by one
     * writeUTF string per entry, the layout getHistoryFromFile reads back. MODE_PRIVATE truncates
     * the previous file. A string whose UTF form exceeds 65535 bytes makes writeUTF throw, which
     * is logged.
     */
    public static void saveHistoryToFile(Context context){
        try{
            if (AppSettings.historyEnabled == 1) {
                File history = new File("history.txt");
                if(history.exists() && !history.isDirectory()) {
                    history.delete();
                }
                // openFileOutput opens the file in the app's files directory, where openFileInput
                // in getHistoryFromFile looks for it.
                FileOutputStream fileOut = context.openFileOutput("history.txt", Context.MODE_PRIVATE);
                DataOutputStream dataOut = new DataOutputStream(fileOut);
                dataOut.writeInt(AppConstants.historyList.size());
                for (String str : AppConstants.historyList) {
                    dataOut.writeUTF(str);
                }
                dataOut.flush();
                dataOut.close();
            }
        }
        catch (Exception e){
            FileLogger.logException("saveHistoryToFile", e, context.getClass().getSimpleName());
        }
    }
    /**
     * Runs up to four quota checks in a fixed order (cap, route, customer, location) and returns
     * the amount that may be granted for this promotion, starting from exceedAmt. Each stage
     * compares its remaining balance with the value left by the stage before. A stage changes that
     * value only when its balance falls short of it or is used up. Messages for the user are left
     * in app.languageCode for the cap stage and in app.userRole for the others; nothing is shown
     * here. If orderType is neither 2 nor Flags.defaultLevel, or step_budget_check is not 1,
     * exceedAmt comes back unchanged.
     */
    public static double checkForQuotaBudget(Context _context, int orderType, int step_budget_check, int customerWise, double exceedAmt
            , int planNo, String promoName, int budgetMode, String schemeCode, String schemeId, double orderQuotaAmt
            , String docRefNo, int isPrevious, String promoBaseUOM, int baseUomConversion, int locationFlagForCheck, int capFlagForCheck) {

        // Route and customer flags follow the same 1/2/3 mapping as checkQuotaBudget's
        // pricingLevel.
        boolean bln_validateRouteQuota = false, bln_validateCustomerQuota = false ;

        double exceedQuotaAmt = exceedAmt;
        // customerWise values other than 1, 2 and 3 skip the route and customer stages, leaving
        // only the cap and location stages.
        switch (customerWise) {
            case 1:
                bln_validateRouteQuota = true;
                break;
            case 2:
                bln_validateCustomerQuota = true;
                break;
            case 3:
                bln_validateRouteQuota = true;
                bln_validateCustomerQuota = true;
                break;
            default:
                break;
        }

        try {

            XnappPreSalesMain app = ((XnappPreSalesMain) _context.getApplicationContext());
            // Both message fields are cleared on entry so only this call's messages remain; the
            // cap stage appends to languageCode, while the later stages assign userRole, so only
            // the last of those messages survives.
            app.userRole = "";
            app.languageCode="";

            // Order type 2 works on the InvoiceWriter lines and Flags.defaultLevel works on the
            // OrderTransaction lines. Both are checked only when step_budget_check is 1.
            if ((orderType == 2 || orderType == Flags.defaultLevel) && step_budget_check == 1) {

                //--Cap Quota----------------------------------
                if (capFlagForCheck == 1) {

                    // A cap of -1 is the lookup's sentinel for no cap, and the whole cap stage is
                    // skipped.
                    double totalBudgetGlobal = PromotionQuery2.getCapQuotaValue(appContext, planNo, schemeCode, isPrevious);
                    logTrace("getCapQuota: " + totalBudgetGlobal);

                    if (totalBudgetGlobal != -1) {

                        //Check and reduce if any amount is in transaction
                        if (orderType == 2) {
                            // Subtracts other promotion lines with the same scheme code but a
                            // different plan number. budgetMode 4 or 7 subtracts the quota
                            // quantity, 1 to 3 amount times quantity, and any other mode the
                            // amount alone. Example: mode 2 with a line of amount 5 and quantity 3
                            // subtracts 15.
                            for (OrderTransaction.PromoLine invP : InvoiceWriter.promotionItems) {
                                if (invP.getPromoQuotaCode() != null) {
                                    if (invP.getPromoQuotaCode().equals(schemeCode)) {
                                        if (invP.getPromoPlanNumber() != planNo) {
                                            if (budgetMode == 4 || budgetMode == 7) {
                                                totalBudgetGlobal -= invP.getQuotaQuantity();
                                            } else if (budgetMode == 1 || budgetMode == 2 || budgetMode == 3) {

                                                totalBudgetGlobal -= (invP.getPromoAmount() * invP.getPromoQuantity());
                                            } else {
                                                totalBudgetGlobal -= (invP.getPromoAmount());
                                            }

                                        }
                                    }
                                }
                            }

                        } else if (orderType == Flags.defaultLevel) {
                            // Same subtraction over OrderTransaction.promoLines for the other
                            // order type; here a null schemeCode skips every line.
                            for (OrderTransaction.PromoLine ordP : OrderTransaction.promoLines) {


                                if (ordP.getPromoQuotaCode() != null && schemeCode != null){
                                    if (ordP.getPromoQuotaCode().equals(schemeCode)) {
                                        if (ordP.getPromoPlanNumber() != planNo) {
                                            if (budgetMode == 4 || budgetMode == 7) {
                                                totalBudgetGlobal -= ordP.getQuotaQuantity();
                                            } else if (budgetMode == 1 || budgetMode == 2 || budgetMode == 3) {

                                                totalBudgetGlobal -= (ordP.getPromoAmount() * ordP.getPromoQuantity());
                                            } else {
                                                totalBudgetGlobal -= (ordP.getPromoAmount());
                                            }
                                        }
                                    }
                                }

                            }


                        }

                        //Checking Amount Balance With Current Amount
                        double roundBudgetAmount = totalBudgetGlobal - orderQuotaAmt;

                        // Example: a cap of 100 minus 30 used by other lines leaves 70; with
                        // orderQuotaAmt 20 the remainder is 50, and an exceedQuotaAmt of 80 is
                        // reduced to 20 + 50 = 70, with a message added when isPrevious is 0.
                        if (roundBudgetAmount > 0) {
                            //Compare Current Balance Amount With Selected Amount
                            if (roundBudgetAmount < exceedQuotaAmt) {
                                // isPrevious 0 adds the user message; otherwise the amount is
                                // still reduced but no message is built.
                                if (isPrevious == 0) {

                                    if (budgetMode == 4 || budgetMode == 7) {
                                        String reducedFrom = UomHelper.setUnitDisplay(_context, schemeId, promoBaseUOM, baseUomConversion, exceedAmt, true);
                                        String reducedTo = UomHelper.setUnitDisplay(_context, schemeId, promoBaseUOM, baseUomConversion, roundBudgetAmount, true);
                                        app.languageCode = app.languageCode + docRefNo + " , " + promoName + " : " +
                                                appContext.getString(R.string.Msg_Quantity_Red_From) +
                                                " " +
                                                reducedFrom +
                                                " " + appContext.getString(R.string.Msg_Red_To) + " " +
                                                (roundBudgetAmount > 0 ? reducedTo : "0");
                                    } else {
                                        app.languageCode = app.languageCode + docRefNo + " , " + promoName + " : " +
                                                appContext.getString(R.string.Msg_Amount_Red_From) +
                                                " " +
                                                formatDouble(exceedAmt) +
                                                " " + appContext.getString(R.string.Msg_Red_To) + " " +
                                                (roundBudgetAmount > 0 ? formatDouble(roundBudgetAmount) : 0);

                                    }
                                    app.languageCode = app.languageCode + "\n";
                                }
                                // The amount becomes what the order already holds plus the
                                // remainder, so it is never below orderQuotaAmt on this path.
                                exceedQuotaAmt = 0.0;
                                if (roundBudgetAmount > 0) {
                                    exceedQuotaAmt = (orderQuotaAmt + roundBudgetAmount);
                                }

                            }

                            // The code is appended on every passing call even if already listed,
                            // so the comma lists can contain repeats.
                            if (orderType == 2) {
                                if (schemeCode != null && !schemeCode.equals("")) {
                                    InvoiceWriter.setPromotionCodes(InvoiceWriter.getPromotionCodes() + "," + schemeCode);
                                } else {
                                    InvoiceWriter.setPromotionCodes(InvoiceWriter.getPromotionCodes() + "," + planNo);
                                }
                            } else if (orderType == Flags.defaultLevel) {
                                if (schemeCode != null && !schemeCode.equals("")) {
                                    OrderTransaction.setPromoCodesApplied(OrderTransaction.getPromoCodesApplied() + "," + schemeCode);
                                } else {
                                    OrderTransaction.setPromoCodesApplied(OrderTransaction.getPromoCodesApplied() + "," + planNo);
                                }
                            }
                        } else if (roundBudgetAmount == 0) {

                            // A remainder of exactly zero grants nothing, and the message uses the
                            // quota or budget wording by budgetMode.
                            exceedQuotaAmt = 0.0;
                            if (isPrevious == 0) {
                                if (budgetMode == 4 || budgetMode == 7) {
                                    app.languageCode = app.languageCode + docRefNo + " , " + promoName + appContext.getString(R.string.LblText_CapQuotaZero);
                                } else {
                                    app.languageCode = app.languageCode + docRefNo + " , " + promoName + appContext.getString(R.string.LblText_CapBudgetZero);
                                }
                                app.languageCode = app.languageCode + "\n";

                            }

                        } else if (roundBudgetAmount < 0) {

                            // An overdrawn cap compares the cap total, not the remainder, with the
                            // requested amount and grants at most that total, or 0 when it is not
                            // positive.
                            if (totalBudgetGlobal != -1) {
                                if (totalBudgetGlobal < exceedQuotaAmt) {
                                    if (isPrevious == 0) {

                                        if (budgetMode == 4 || budgetMode == 7) {
                                            String reducedFrom = UomHelper.setUnitDisplay(_context, schemeId, promoBaseUOM, baseUomConversion, exceedAmt, true);
                                            String reducedTo = UomHelper.setUnitDisplay(_context, schemeId, promoBaseUOM, baseUomConversion, totalBudgetGlobal, true);
                                            app.languageCode = app.languageCode + docRefNo + " , " + promoName + " : " +
                                                    app.getString(R.string.Msg_Quantity_Red_From) +
                                                    " " +
                                                    reducedFrom +
                                                    " " + app.getString(R.string.Msg_Red_To) + " " +
                                                    (totalBudgetGlobal > 0 ? reducedTo : "0");
                                        } else {
                                            app.languageCode = app.languageCode + docRefNo + " , " + promoName + " : " +
                                                    app.getString(R.string.Msg_Amount_Red_From) +
                                                    " " +
                                                    formatDouble(exceedAmt) +
                                                    " " + app.getString(R.string.Msg_Red_To) + " " +
                                                    (totalBudgetGlobal > 0 ? formatDouble(totalBudgetGlobal) : 0);
                                        }
                                        app.languageCode = app.languageCode + "\n";
                                    }
                                    // A requested amount already below the cap total is left
                                    // unchanged.
                                    exceedQuotaAmt = totalBudgetGlobal > 0 ? totalBudgetGlobal : 0.0;
                                }
                            } else {
                                exceedQuotaAmt = 0.0;
                            }
                        }
                    }
                    //--END---Cap Quota----------------------------------

                }

                //--Route Quota--------------------------------------------------
                if (bln_validateRouteQuota) {

                    // The route quota is read for RouteControl's current route number with the
                    // scheme code and isPrevious flag.
                    double routeQuotaAmt = PromotionQuery2.getPendingRouteQuota(appContext,
                            planNo, RouteControl.getRouteNumber(), schemeCode, isPrevious);

                    logTrace("getPendingRouteQuota: " + routeQuotaAmt);

                    double pendingRouteQuotaAmt = routeQuotaAmt;

                    // A -1 from the lookup means no route quota; the pending amount then stays -1
                    // and the adjustments below are skipped.
                    if (routeQuotaAmt != -1) {

                        //Check and reduce if any amount is in transaction
                        if (orderType == 2) {
                            for (OrderTransaction.PromoLine invP : InvoiceWriter.promotionItems) {
                                if (invP.getPromoQuotaCode() != null) {
                                    if (invP.getPromoQuotaCode().equals(schemeCode)) {
                                        if (invP.getPromoPlanNumber() != planNo) {
                                            if (budgetMode == 4 || budgetMode == 7) {
                                                pendingRouteQuotaAmt -= invP.getQuotaQuantity();
                                            } else if (budgetMode == 1 || budgetMode == 2 || budgetMode == 3) {
                                                pendingRouteQuotaAmt -= (invP.getPromoAmount() * invP.getPromoQuantity());
                                            } else {
                                                pendingRouteQuotaAmt -= (invP.getPromoAmount());
                                            }

                                        }
                                    }
                                }
                            }

                        } else if (orderType == Flags.defaultLevel) {
                            for (OrderTransaction.PromoLine ordP : OrderTransaction.promoLines) {
                                if (ordP.getPromoQuotaCode() != null && schemeCode != null ) {
                                    if (ordP.getPromoQuotaCode().equals(schemeCode)) {
                                        if (ordP.getPromoPlanNumber() != planNo) {
                                            if (budgetMode == 4 || budgetMode == 7) {
                                                pendingRouteQuotaAmt -= ordP.getQuotaQuantity();
                                            } else if (budgetMode == 1 || budgetMode == 2 || budgetMode == 3) {

                                                pendingRouteQuotaAmt -= (ordP.getPromoAmount() * ordP.getPromoQuantity());
                                            } else {
                                                pendingRouteQuotaAmt -= (ordP.getPromoAmount());
                                            }
                                        }
                                    }
                                }
                            }

                        }

                        // With a transaction selected on the application object,
                        // getPreviousTrnDetail's amount is added to the pending quota before
                        // comparing.
                        int selected_index = app.selectedIndex;

                        if (selected_index != -1) {
                            // Add the promo value of the previous transaction
                            double prevAmt = PromotionQuery2.getPreviousTrnDetail(appContext, selected_index, planNo, budgetMode, schemeCode);

                            pendingRouteQuotaAmt = pendingRouteQuotaAmt + prevAmt;
                            logTrace("getPreviousOrderPromoValue : " + pendingRouteQuotaAmt);
                        }
                    }

                    // When the lookup returned -1, this is -1 minus orderQuotaAmt, which lands in
                    // the negative branch, where the -1 check leaves the amount unchanged.
                    double totalQuotaRoundAmount = pendingRouteQuotaAmt - orderQuotaAmt;

                    // The comparison mirrors the cap stage but starts from the amount left by that
                    // stage, so the smaller limit wins.
                    if (totalQuotaRoundAmount > 0) {

                        if (totalQuotaRoundAmount < exceedQuotaAmt) {
                            if (isPrevious == 0) {

                                if (budgetMode == 4 || budgetMode == 7) {
                                    String reducedFrom = UomHelper.setUnitDisplay(_context, schemeId, promoBaseUOM, baseUomConversion, exceedAmt, true);
                                    String reducedTo = UomHelper.setUnitDisplay(_context, schemeId, promoBaseUOM, baseUomConversion, totalQuotaRoundAmount, true);
                                    app.userRole = docRefNo + " , " + promoName + " : " +
                                            appContext.getString(R.string.Msg_Quantity_Red_From) +
                                            " " +
                                            reducedFrom +
                                            " " + appContext.getString(R.string.Msg_Red_To) + " " +
                                            (totalQuotaRoundAmount > 0 ? reducedTo : "0");
                                } else {
                                    app.userRole = docRefNo + " , " + promoName + " : " +
                                            appContext.getString(R.string.Msg_Amount_Red_From) +
                                            " " +
                                            formatDouble(exceedAmt) +
                                            " " + appContext.getString(R.string.Msg_Red_To) + " " +
                                            (totalQuotaRoundAmount > 0 ? formatDouble(totalQuotaRoundAmount) : 0);
                                }

                                app.userRole = app.userRole + "\n";
                            }

                            exceedQuotaAmt = 0.0;
                            if (totalQuotaRoundAmount > 0) {
                                exceedQuotaAmt = (orderQuotaAmt + totalQuotaRoundAmount);
                            }
                        }

                        // Passing the route check records the scheme code, or the plan number when
                        // there is none, in the route promotion lists.
                        if (orderType == 2) {
                            if (schemeCode != null && !schemeCode.equals("")) {
                                InvoiceWriter.setRoutePromotionCodes(InvoiceWriter.getRoutePromotionCodes() + "," + schemeCode);
                            } else {
                                InvoiceWriter.setRoutePromotionCodes(InvoiceWriter.getRoutePromotionCodes() + "," + planNo);
                            }
                        } else if (orderType == Flags.defaultLevel) {
                            if (schemeCode != null && !schemeCode.equals("")) {
                                OrderTransaction.setPromotionPlanList(OrderTransaction.getPromotionPlanList() + "," + schemeCode);
                            } else {
                                OrderTransaction.setPromotionPlanList(OrderTransaction.getPromotionPlanList() + "," + planNo);
                            }
                        }
                    } else if (totalQuotaRoundAmount == 0) {


                        // A route remainder of zero grants nothing; the message replaces any
                        // earlier userRole text.
                        exceedQuotaAmt = 0.0;
                        if (isPrevious == 0) {

                            if (budgetMode == 4 || budgetMode == 7) {
                                app.userRole = docRefNo + " , " + promoName + appContext.getString(R.string.LblText_QuotaZero);
                            } else {
                                app.userRole = docRefNo + " , " + promoName + appContext.getString(R.string.LblText_BudgetZero);
                            }
                            app.userRole = app.userRole + "\n";
                        }


                    } else if (totalQuotaRoundAmount < 0) {

                        // The pending amount is -1 only when the lookup found no quota and nothing
                        // was adjusted, so an overdrawn real quota grants at most the pending
                        // amount.
                        if (pendingRouteQuotaAmt != -1) {
                            if (pendingRouteQuotaAmt < exceedQuotaAmt) {
                                if (isPrevious == 0) {

                                    if (budgetMode == 4 || budgetMode == 7) {
                                        String reducedFrom = UomHelper.setUnitDisplay(_context, schemeId, promoBaseUOM, baseUomConversion, exceedAmt, true);
                                        String reducedTo = UomHelper.setUnitDisplay(_context, schemeId, promoBaseUOM, baseUomConversion, pendingRouteQuotaAmt, true);
                                        app.userRole = docRefNo + " , " + promoName + " : " +
                                                appContext.getString(R.string.Msg_Quantity_Red_From) +
                                                " " +
                                                reducedFrom +
                                                " " + appContext.getString(R.string.Msg_Red_To) + " " +
                                                (pendingRouteQuotaAmt > 0 ? reducedTo : "0");
                                    } else {
                                        app.userRole = docRefNo + " , " + promoName + " : " +
                                                appContext.getString(R.string.Msg_Amount_Red_From) +
                                                " " +
                                                formatDouble(exceedAmt) +
                                                " " + appContext.getString(R.string.Msg_Red_To) + " " +
                                                (pendingRouteQuotaAmt > 0 ? formatDouble(pendingRouteQuotaAmt) : 0);
                                    }

                                    app.userRole = app.userRole + "\n";
                                }

                                exceedQuotaAmt = pendingRouteQuotaAmt > 0 ? pendingRouteQuotaAmt : 0.0;
                            }
                        } else if (routeQuotaAmt != -1) {
                            // Reached when the adjusted pending amount happens to equal -1 after a
                            // real lookup; the grant is then set to 0.
                            exceedQuotaAmt = 0.0;
                        }
                    }
                }
                //----Customer------------------------------------------------
                double custRoundAmount = -1;
                // custRoundAmount starts at -1 when this stage is skipped, which the location
                // check below treats as no customer result.
                if (bln_validateCustomerQuota) {

                    // The customer quota is looked up for the current CustomerSession customer.
                    // Unlike the route and location lookups, it takes no isPrevious argument.
                    double custQuotaAmt = PromotionQuery2.getPendingCustomerQuota(appContext,
                            planNo, CustomerSession.getCustomerId(), schemeCode);

                    logTrace("getPendingCustomerQuota Customer : " + custQuotaAmt);

                    // The customer stage repeats the route logic with CustomerSession's customer
                    // and its own promotion lists.
                    double pendingCustQuotaAmt = custQuotaAmt;

                    if (custQuotaAmt != -1) {

                        //Check and reduce if any amount is in transaction
                        if (orderType == 2) {
                            for (OrderTransaction.PromoLine invP : InvoiceWriter.promotionItems) {
                                if (invP.getPromoQuotaCode() != null && schemeCode != null) {
                                    if (invP.getPromoQuotaCode().equals(schemeCode)) {
                                        if (invP.getPromoPlanNumber() != planNo) {
                                            if (budgetMode == 4 || budgetMode == 7) {
                                                pendingCustQuotaAmt -= invP.getQuotaQuantity();
                                            } else if (budgetMode == 1 || budgetMode == 2 || budgetMode == 3) {
                                                pendingCustQuotaAmt -= (invP.getPromoAmount() * invP.getPromoQuantity());
                                            } else {
                                                pendingCustQuotaAmt -= (invP.getPromoAmount());
                                            }
                                        }
                                    }
                                }
                            }

                        } else if (orderType == Flags.defaultLevel) {
                            for (OrderTransaction.PromoLine ordP : OrderTransaction.promoLines) {
                                if (ordP.getPromoQuotaCode() != null && schemeCode != null) {
                                    if (ordP.getPromoQuotaCode().equals(schemeCode)) {
                                        if (ordP.getPromoPlanNumber() != planNo) {
                                            if (budgetMode == 4 || budgetMode == 7) {
                                                pendingCustQuotaAmt -= ordP.getQuotaQuantity();
                                            } else if (budgetMode == 1 || budgetMode == 2 || budgetMode == 3) {

                                                pendingCustQuotaAmt -= (ordP.getPromoAmount() * ordP.getPromoQuantity());
                                            } else {
                                                pendingCustQuotaAmt -= (ordP.getPromoAmount());
                                            }

                                        }
                                    }
                                }
                            }

                        }

                        int selected_index = app.selectedIndex;

                        if (selected_index != -1) {
                            // Add the promo value of the previous transaction
                            double prevAmt = PromotionQuery2.getPreviousTrnDetail(appContext, selected_index, planNo, budgetMode, schemeCode);

                            pendingCustQuotaAmt = pendingCustQuotaAmt + prevAmt;
                            logTrace("getPreviousOrderPromoValue Customer : " + pendingCustQuotaAmt);
                        }
                    }

                    // A missing customer quota (-1) leaves this at -1 minus orderQuotaAmt, which
                    // is at most -1 when orderQuotaAmt is not negative.
                    custRoundAmount = pendingCustQuotaAmt - orderQuotaAmt;

                    // Customer zero messages are fixed English text, unlike the resource strings
                    // used by the other stages.
                    if (custRoundAmount > 0) {

                        if (custRoundAmount < exceedQuotaAmt) {
                            if (isPrevious == 0) {

                                if (budgetMode == 4 || budgetMode == 7) {
                                    String reducedFrom = UomHelper.setUnitDisplay(_context, schemeId, promoBaseUOM, baseUomConversion, exceedAmt, true);
                                    String reducedTo = UomHelper.setUnitDisplay(_context, schemeId, promoBaseUOM, baseUomConversion, custRoundAmount, true);
                                    app.userRole = docRefNo + " , " + promoName + " : " +
                                            appContext.getString(R.string.Msg_Quantity_Red_From) +
                                            " " +
                                            reducedFrom +
                                            " " + appContext.getString(R.string.Msg_Red_To) + " " +
                                            (custRoundAmount > 0 ? reducedTo : "0");
                                } else {
                                    app.userRole = docRefNo + " , " + promoName + " : " +
                                            appContext.getString(R.string.Msg_Amount_Red_From) +
                                            " " +
                                            formatDouble(exceedAmt) +
                                            " " + appContext.getString(R.string.Msg_Red_To) + " " +
                                            (custRoundAmount > 0 ? formatDouble(custRoundAmount) : 0);
                                }

                                app.userRole = app.userRole + "\n";
                            }

                            exceedQuotaAmt = 0.0;

                            if (custRoundAmount > 0) {
                                exceedQuotaAmt = (orderQuotaAmt + custRoundAmount);
                            }
                        }

                        if (orderType == 2) {
                            if (schemeCode != null && !schemeCode.isEmpty()) {
                                InvoiceWriter.setCustomerPromotionCodes(InvoiceWriter.getCustomerPromotionCodes() + "," + schemeCode);
                            } else {
                                InvoiceWriter.setCustomerPromotionCodes(InvoiceWriter.getCustomerPromotionCodes() + "," + planNo);
                            }
                        } else if (orderType == Flags.defaultLevel) {
                            if (schemeCode != null && !schemeCode.isEmpty()) {
                                OrderTransaction.setCustomerPromotionList(OrderTransaction.getCustomerPromotionList() + "," + schemeCode);
                            } else {
                                OrderTransaction.setCustomerPromotionList(OrderTransaction.getCustomerPromotionList() + "," + planNo);
                            }
                        }
                    } else if (custRoundAmount == 0) {


                        exceedQuotaAmt = 0.0;
                        if (isPrevious == 0) {

                            if (budgetMode == 4 || budgetMode == 7) {
                                app.userRole = docRefNo + " , " + promoName + ": Customer quota is zero";
                            } else {
                                app.userRole = docRefNo + " , " + promoName + ": Customer budget is zero";
                            }
                            app.userRole = app.userRole + "\n";

                        }


                    } else if (custRoundAmount < 0) {

                        // Same -1 handling as the route stage: a missing quota leaves the amount
                        // unchanged.
                        if (pendingCustQuotaAmt != -1) {
                            if (pendingCustQuotaAmt < exceedQuotaAmt) {
                                if (isPrevious == 0) {

                                    if (budgetMode == 4 || budgetMode == 7) {
                                        String reducedFrom = UomHelper.setUnitDisplay(_context, schemeId, promoBaseUOM, baseUomConversion, exceedAmt, true);
                                        String reducedTo = UomHelper.setUnitDisplay(_context, schemeId, promoBaseUOM, baseUomConversion, pendingCustQuotaAmt, true);
                                        app.userRole = docRefNo + " , " + promoName + " : " +
                                                appContext.getString(R.string.Msg_Quantity_Red_From) +
                                                " " +
                                                reducedFrom +
                                                " " + appContext.getString(R.string.Msg_Red_To) + " " +
                                                (pendingCustQuotaAmt > 0 ? reducedTo : "0");
                                    } else {
                                        app.userRole = docRefNo + " , " + promoName + " : " +
                                                appContext.getString(R.string.Msg_Amount_Red_From) +
                                                " " +
                                                formatDouble(exceedAmt) +
                                                " " + appContext.getString(R.string.Msg_Red_To) + " " +
                                                (pendingCustQuotaAmt > 0 ? formatDouble(pendingCustQuotaAmt) : 0);
                                    }

                                    app.userRole = app.userRole + "\n";
                                }

                                exceedQuotaAmt = pendingCustQuotaAmt > 0 ? pendingCustQuotaAmt : 0.0;
                            }
                        } else if (custQuotaAmt != -1) {
                            exceedQuotaAmt = 0.0;
                        }
                    }

                }

                //-----END---------------------------------------------------
                if(locationFlagForCheck==1){
                    // Location mode 0 always checks the location quota; mode 1 checks it only when
                    // the customer stage was skipped or its remainder is -1 or lower. Example:
                    // mode 1 with a customer remainder of 10 skips the location stage; any other
                    // mode skips it too.
                    if((LocationConfig.getLocationQuotaMode()==0) ||
                            ((LocationConfig.getLocationQuotaMode()==1) && (!bln_validateCustomerQuota || custRoundAmount <=-1))) {

                        //--Location Quota----------------------------------
                        double locationQuotaAmt = PromotionQuery2.getPendingLocationQuota(appContext,
                                planNo, schemeCode, isPrevious);
                        logTrace("getPendingLocationQuota: " + locationQuotaAmt);

                        double totalQuotaLocationAmount = locationQuotaAmt;

                        // A -1 location quota skips the adjustments, and the -1 check below then
                        // leaves the amount unchanged.
                        if (locationQuotaAmt != -1) {

                            //Check and reduce if any amount is in transaction
                            if (orderType == 2) {
                                for (OrderTransaction.PromoLine invP : InvoiceWriter.promotionItems) {
                                    if (invP.getPromoQuotaCode() != null) {
                                        if (invP.getPromoQuotaCode().equals(schemeCode)) {
                                            if (invP.getPromoPlanNumber() != planNo) {
                                                if (budgetMode == 4 || budgetMode == 7) {
                                                    totalQuotaLocationAmount -= invP.getQuotaQuantity();
                                                } else if (budgetMode == 1 || budgetMode == 2 || budgetMode == 3) {
                                                    totalQuotaLocationAmount -= (invP.getPromoAmount() * invP.getPromoQuantity());
                                                } else {
                                                    totalQuotaLocationAmount -= (invP.getPromoAmount());
                                                }

                                            }
                                        }
                                    }
                                }

                            } else if (orderType == Flags.defaultLevel) {
                                for (OrderTransaction.PromoLine ordP : OrderTransaction.promoLines) {
                                    if (ordP.getPromoQuotaCode() != null && schemeCode != null) {
                                        if (ordP.getPromoQuotaCode().equals(schemeCode)) {
                                            if (ordP.getPromoPlanNumber() != planNo) {
                                                if (budgetMode == 4 || budgetMode == 7) {
                                                    totalQuotaLocationAmount -= ordP.getQuotaQuantity();
                                                } else if (budgetMode == 1 || budgetMode == 2 || budgetMode == 3) {
                                                    totalQuotaLocationAmount -= (ordP.getPromoAmount() * ordP.getPromoQuantity());
                                                } else {
                                                    totalQuotaLocationAmount -= (ordP.getPromoAmount());
                                                }

                                            }
                                        }
                                    }

                                }

                            }

                            int selected_index = app.selectedIndex;

                            if (selected_index != -1) {
                                // Add the promo value of the previous transaction
                                double prevAmt = PromotionQuery2.getPreviousTrnDetail(appContext, selected_index, planNo, budgetMode, schemeCode);

                                totalQuotaLocationAmount = totalQuotaLocationAmount + prevAmt;
                                logTrace("getPreviousOrderPromoValue : " + totalQuotaLocationAmount);
                            }
                        }

                        //Checking Amount Balance With Current Amount
                        double totalQuotaRoundAmount = totalQuotaLocationAmount - orderQuotaAmt;

                        // Same comparison as the route stage, starting from the amount left by the
                        // earlier stages.
                        if (totalQuotaRoundAmount > 0) {
                            //Compare Current Balance Amount With Selected Amount
                            if (totalQuotaRoundAmount < exceedQuotaAmt) {
                                if (isPrevious == 0) {

                                    if (budgetMode == 4 || budgetMode == 7) {
                                        String reducedFrom = UomHelper.setUnitDisplay(_context, schemeId, promoBaseUOM, baseUomConversion, exceedAmt, true);
                                        String reducedTo = UomHelper.setUnitDisplay(_context, schemeId, promoBaseUOM, baseUomConversion, totalQuotaRoundAmount, true);
                                        app.userRole = docRefNo + " , " + promoName + " : " +
                                                appContext.getString(R.string.Msg_Quantity_Red_From) +
                                                " " +
                                                reducedFrom +
                                                " " + appContext.getString(R.string.Msg_Red_To) + " " +
                                                (totalQuotaRoundAmount > 0 ? reducedTo : "0");
                                    } else {
                                        app.userRole = docRefNo + " , " + promoName + " : " +
                                                appContext.getString(R.string.Msg_Amount_Red_From) +
                                                " " +
                                                formatDouble(exceedAmt) +
                                                " " + appContext.getString(R.string.Msg_Red_To) + " " +
                                                (totalQuotaRoundAmount > 0 ? formatDouble(totalQuotaRoundAmount) : 0);
                                    }

                                    app.userRole = app.userRole + "\n";
                                }

                                exceedQuotaAmt = 0.0;
                                if (totalQuotaRoundAmount > 0) {
                                    exceedQuotaAmt = (orderQuotaAmt + totalQuotaRoundAmount);
                                }


                            }

                            if (orderType == 2) {
                                if (schemeCode != null && !schemeCode.equals("")) {
                                    InvoiceWriter.setLocationPromotionCodes(InvoiceWriter.getLocationPromotionCodes() + "," + schemeCode);
                                } else {
                                    InvoiceWriter.setLocationPromotionCodes(InvoiceWriter.getLocationPromotionCodes() + "," + planNo);
                                }
                            } else if (orderType == Flags.defaultLevel) {
                                if (schemeCode != null && !schemeCode.equals("")) {
                                    OrderTransaction.setLocationPromotionList(OrderTransaction.getLocationPromotionList() + "," + schemeCode);
                                } else {
                                    OrderTransaction.setLocationPromotionList(OrderTransaction.getLocationPromotionList() + "," + planNo);
                                }
                            }
                        } else if (totalQuotaRoundAmount == 0) {

                            // A zero location quota grants nothing regardless of earlier stages.
                            exceedQuotaAmt = 0.0;
                            // Clears the cap-stage messages, so only the location message reaches
                            // the user.
                            app.languageCode = "";

                            if (isPrevious == 0) {
                                if (budgetMode == 4 || budgetMode == 7) {
                                    app.userRole = docRefNo + " , " + promoName + appContext.getString(R.string.LblText_Location_QuotaZero);
                                } else {
                                    app.userRole = docRefNo + " , " + promoName + appContext.getString(R.string.LblText_Location_BudgetZero);
                                }
                                app.userRole = app.userRole + "\n";

                            }
                        } else if (totalQuotaRoundAmount < 0) {

                            // An overdrawn location quota caps the grant at the pending amount, or
                            // 0 when that is not positive.
                            if (totalQuotaLocationAmount != -1) {
                                if (totalQuotaLocationAmount < exceedQuotaAmt) {
                                    if (isPrevious == 0) {

                                        if (budgetMode == 4 || budgetMode == 7) {
                                            String reducedFrom = UomHelper.setUnitDisplay(_context, schemeId, promoBaseUOM, baseUomConversion, exceedAmt, true);
                                            String reducedTo = UomHelper.setUnitDisplay(_context, schemeId, promoBaseUOM, baseUomConversion, totalQuotaLocationAmount, true);
                                            app.userRole = docRefNo + " , " + promoName + " : " +
                                                    appContext.getString(R.string.Msg_Quantity_Red_From) +
                                                    " " +
                                                    reducedFrom +
                                                    " " + appContext.getString(R.string.Msg_Red_To) + " " +
                                                    (totalQuotaLocationAmount > 0 ? reducedTo : "0");
                                        } else {
                                            app.userRole = docRefNo + " , " + promoName + " : " +
                                                    appContext.getString(R.string.Msg_Amount_Red_From) +
                                                    " " +
                                                    formatDouble(exceedAmt) +
                                                    " " + appContext.getString(R.string.Msg_Red_To) + " " +
                                                    (totalQuotaLocationAmount > 0 ? formatDouble(totalQuotaLocationAmount) : 0);
                                        }

                                        app.userRole = app.userRole + "\n";
                                    }

                                    exceedQuotaAmt = totalQuotaLocationAmount > 0 ? totalQuotaLocationAmount : 0.0;
                                }
                            } else if (locationQuotaAmt != -1) {
                                exceedQuotaAmt = 0.0;
                            }
                        }

                        //--END---Location Quota----------------------------------

                    }

                }

            }

        } catch (Exception ex) {
            FileLogger.logException("checkForQuotaBudget ", ex, AppConstants.logTag);
        }

        // The final amount is logged whether or not any stage ran.
        logTrace("checkForQuotaBudget  : " + exceedQuotaAmt);

        return exceedQuotaAmt;
    }

    /**
     * Routes the raw quota and adjusted balance of each stage to FileLogger.logTrace.
     */
    private static void logTrace(String message) {
        FileLogger.logTrace(message);
    }

    /**
     * To get the day difference between a date string and today
     *
     * @return days difference
     */
    public static long getDifferenceFromToday(String enddate) {
        // Counts calendar days from now to the given date: the date is normalised by formatDate
        // and parseCalendar, today comes from a US or UK calendar chosen by LocationConfig's
        // region code, and daysBetween compares them at midnight. A future date gives a positive
        // count; one three days back gives -3.
        Calendar endDate, startDate;
        long diffDays = 0;
        try {
            startDate = AppUtils.parseCalendar(AppUtils.formatDate(enddate));
            // getRegionCode chooses the locale here, whereas the other date helpers use
            // getCountryCode.
            endDate = Calendar.getInstance(LocationConfig.getRegionCode().equalsIgnoreCase("US") ? Locale.US : Locale.UK);

            if (startDate == null) {
                return 0;
            }
            if (endDate == null) {
                return 0;
            }

            // daysBetween zeroes the time of today's calendar in place.
            diffDays = AppUtils.daysBetween(startDate, endDate);

        } catch (Exception ex) {
            FileLogger.logException("getDateDifference", ex, appContext.getClass().getSimpleName());
        }
        return diffDays;
    }

    /**
     * Sends an intent carrying a result id and a message through
     * CommonMethodsV2.sendPendingBroadcast and logs both; sendReportEmail uses result id 8 for
     * mail results.
     */
    public static void sendPrintResultBroadcast(Context context, int resultId, String message) {
        Intent emailIntent = new Intent("com.evdenor.xnapppresales.INTENT_ACTION_PRINT_RESULT");
        emailIntent.putExtra("com.evdenor.xnapppresales.INTENT_DATA_PRINT_STATUS", resultId);
        emailIntent.putExtra("com.evdenor.xnapppresales.INTENT_DATA_DOCUMENT_NUMBER", message);
        // Delivery goes through CommonMethodsV2, so this method sets no target component on the
        // intent.
        CommonMethodsV2.sendPendingBroadcast(context, emailIntent);
        FileLogger.writeLog("sendDataBroadcast " + resultId + message, AppUtils.appContext.getClass().getSimpleName(), 2, "NAV");
    }

    /**
     * Forwards every argument by position to the seventeen-parameter checkForQuotaBudget and
     * inserts 0.0 as orderQuotaAmt. So depotCode is read as orderType, refCode as
     * step_budget_check, collectionDocType as customerWise, collectionAmount as exceedAmt,
     * logicalRefDocType as budgetMode, collectionDate as schemeCode, collectionType as isPrevious,
     * and the last two ints as locationFlagForCheck and capFlagForCheck.
     */
    public static double callWithZeroSecondAmount(Context context, int depotCode, int refCode, int collectionDocType, double collectionAmount,
                                                  int logicalRefSubCode, String logicalRefNo, int logicalRefDocType, String collectionDate,
                                                  String sourceModule, String xAuthChannelCode,
                                                  int collectionType, String paymentType,
                                                  int recordSerialNo, int colnRefRecordSerialNo, int sourceOfBalanceRecordSerialNo) {
        return checkForQuotaBudget(context, depotCode, refCode, collectionDocType, collectionAmount, logicalRefSubCode, logicalRefNo, logicalRefDocType, collectionDate, sourceModule, 0.0, xAuthChannelCode, collectionType, paymentType, recordSerialNo, colnRefRecordSerialNo, sourceOfBalanceRecordSerialNo);
    }

    /**
     * Normalises both strings with formatDate and parseCalendar, then counts calendar days with
     * daysBetween: a startdate two days after enddate gives 2, and two days before gives -2. Time
     * parts are parsed and then zeroed.
     */
    public static long getDateDifference(String startdate, String enddate) {
        Calendar endDate, startDate;
        long diffDays = 0;
        try {
            startdate = AppUtils.formatDate(startdate);
            enddate = AppUtils.formatDate(enddate);
            startDate = AppUtils.parseCalendar(startdate);
            endDate = AppUtils.parseCalendar(enddate);

            if (startDate == null) {
                return 0;
            }
            if (endDate == null) {
                return 0;
            }

            // parseCalendar never returns null, so the checks above pass and unparsable text is
            // measured from the current date.
            diffDays = AppUtils.daysBetween(startDate, endDate);

        } catch (Exception ex) {
            FileLogger.logException("getDateDifference", ex, appContext.getClass().getSimpleName());
        }
        return diffDays;
    }

    /**
     * Sends the report on a new thread and returns without waiting, so the returned appFlag need
     * not reflect this send. Recipients are split on "," without trimming. mailId 1 to 6 and 9
     * pick the subject, and any other id sends with an empty subject. An empty recipient shows a
     * toast and returns false.
     */
    public static boolean sendReportEmail(String recipientEmail, final int mailId,
                                          final String filePath, final String[] attachments) {
        try {
            if (recipientEmail != null && recipientEmail.length() != 0) {
                // split keeps spaces around addresses, so "a@x, b@y" passes " b@y" with its
                // leading space to the mailer.
                final String[] toArr = recipientEmail.split(",");
                new Thread(new Runnable() {
                    public void run() {
                        String resultMessage = "";
                        try {
                            String msgHeader = "";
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

                            // SmtpMailer gets the recipients, the subject and filePath, then
                            // sendMail sends the attachments; its result becomes appFlag.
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
                            resultMessage = appContext.getString(R.string.Msg_Emailconfigfailed);
                        } finally {
                            // The finally block always broadcasts a result, so listeners hear
                            // about success, failure and configuration errors alike.
                            sendPrintResultBroadcast(appContext, 8, resultMessage);
                        }
                    }
                }).start();
            } else {
                // The toast uses appContext and must be shown from a thread with a Looper, such as
                // the UI thread.
                Toast.makeText(appContext,
                        appContext.getString(R.string.Msg_Emailconfigfailed),
                        Toast.LENGTH_LONG).show();
                return false;
            }
        } catch (Exception e) {
            FileLogger.logException("sendMail", e, AppConstants.logTag);
        }
        // Reached after starting the thread, and also after a caught exception.
        return appFlag;
    }

    /**
     * To clear the loaded mark of an activity.
     *
     * @param context The activity Context
     * @param message The log message
     */
    public static void clearActivityLoaded(Context context, String message) {
        // Removes the activity's class name from pendingIds, undoing checkAndMarkActivityLoaded,
        // and logs only when the name was present; a context whose application class differs is
        // caught and logged.
        try {
            XnappPreSalesMain appState = ((XnappPreSalesMain) context.getApplicationContext());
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
        // Builds zero-padded "yyyy-MM-dd" text, plus " HH:mm:ss" on a 24-hour clock when
        // isDateOnly is false; the year is not padded.
        String minute, second, hour, year, month, day;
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

        // Calendar months are 0-based, so 1 is added before padding.
        month = Integer.toString(formatTime.get(Calendar.MONTH) + 1);
        if (month.length() == 1)
            month = "0" + month;

        year = Integer.toString(formatTime.get(Calendar.YEAR));

        return isDateOnly ? year + "-" + month + "-" + day : (year + "-" + month + "-" + day + " " + hour + ":" + minute + ":" + second);
    }

    /**
     * Must run before any helper that reads appContext.
     */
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
        // Entries are keyed by activity class name, so two instances of one activity class share a
        // single entry; the first call records the name and returns false, and later calls return
        // true until clearActivityLoaded removes it. A null pendingIds always returns false and
        // records nothing.
        XnappPreSalesMain appState = ((XnappPreSalesMain) context.getApplicationContext());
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
        // Prefers the DEVICEID preference, falls back to getAuthDeviceId, and in explore mode
        // replaces either result with a fixed explore id.
        String deviceDetails = "";
        SharedPreferences prefs;
        try {
            prefs = appContext.getSharedPreferences("AppConfig", Context.MODE_PRIVATE);
            deviceDetails = prefs.getString("DEVICEID", "");
            if (deviceDetails == null || deviceDetails.isEmpty())
                deviceDetails = AppUtils.getAuthDeviceId();

        } catch (Exception ex) {
            FileLogger.logException("getDeviceDetails", ex, appContext.getClass().getSimpleName());
        }
        XnappPreSalesMain appState = ((XnappPreSalesMain) appContext.getApplicationContext());
        // Explore mode is checked after the lookup, so its fixed id wins over any stored or
        // hardware id.
        if (AppSettings.exploreMode == 1) {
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
        // Applies the locale matching the stored LANGUAGE label and then the forced screen size.
        // Locale.setDefault changes the process default, so the default-locale SimpleDateFormat
        // and DecimalFormat instances elsewhere in this class follow the new language. The context
        // must be a ContextWrapper such as an Activity; a failure is logged.
        try {
            SharedPreferences prefs = context.getSharedPreferences("AppConfig", Context.MODE_PRIVATE);
            // Reading through getAll avoids the ClassCastException that getString would throw if
            // the key held a non-String value.
            Object storedLanguage = prefs.getAll().get("LANGUAGE");
            String language = storedLanguage != null ? storedLanguage.toString() : null;

            // The stored value is compared with label text from the current resources, so a label
            // saved under a different language matches no branch and the locale stays unchanged.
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
                // The Myanmar label also applies the English locale.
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
                // Indonesian uses locale "is_IS" when the base currency format equals
                // AppConstants.indonesiaAltCurrencyFormat, and "in_ID" otherwise.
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

            // forceScreenSize 1 switches a large layout to normal, 2 switches any non-large layout
            // to large, and 0 leaves the layout as it is; both changes add the long-screen flag.
            if (AppSettings.forceScreenSize != 0) {
                Configuration config = ((ContextWrapper) context).getBaseContext().getResources().getConfiguration();

                // The check reads the current layout, so a layout that already matches is left
                // alone and the configuration is written back unchanged.
                if (AppSettings.forceScreenSize == 1) {
                    // Check that large was the current size, in reality this is large, tablet sized.
                    if ((((ContextWrapper) context).getBaseContext().getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE) {
                        // Change to normal.
                        config.screenLayout = Configuration.SCREENLAYOUT_SIZE_NORMAL | Configuration.SCREENLAYOUT_LONG_YES;
                    }
                } else if (AppSettings.forceScreenSize == 2) {
                    // Any size other than large, including xlarge, is changed to large.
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
        // Null, "" and "null" in any case give ""; anything else is trimmed, so "  " also gives
        // "".
        String value;
        try {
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

    /**
     * Returns the telephony device id, or "" without the READ_PHONE_STATE permission. When
     * getDeviceId returns null or empty, or throws, the fallback is the ANDROID_ID setting; a
     * failing fallback leaves "".
     */
    public static String getAuthDeviceId() {
        String deviceDetails = "";
        try {
            TelephonyManager tm = (TelephonyManager) appContext.getSystemService(Context.TELEPHONY_SERVICE);
            // The permission check comes before the getDeviceId call, so a device without it
            // returns "" and never reaches the ANDROID_ID fallback.
            if (ContextCompat.checkSelfPermission(appContext, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED)
                return "";
            deviceDetails = tm.getDeviceId();
            // An empty id is replaced by ANDROID_ID, so the result is non-empty whenever that
            // setting can be read.
            if (deviceDetails == null || deviceDetails.isEmpty())
                deviceDetails = Settings.System.getString(appContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception ex) {
            // Resetting first keeps a partial value out of the result if the fallback read also
            // fails.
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
        // Written with commit; isLoadSheetDownloaded reads the same LOADSHEET_DOWNLOADED key.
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
        // Unlike trimNullString, keeps surrounding whitespace, so "  " is returned as it is; null,
        // "" and "null" in any case become "".
        String value;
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
        // Reports total, free and used RAM in whole megabytes, where used is total minus free;
        // failures give "".
        String memoryDetails = "";
        try {
            final long AVAILABLE_MEMORY = 1048576;
            ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            activityManager.getMemoryInfo(memoryInfo);
            // 1048576 is 1024 × 1024 bytes, so the division floors to whole megabytes.
            long totalRamSize = memoryInfo.totalMem / AVAILABLE_MEMORY;
            long availableRamSize = memoryInfo.availMem / AVAILABLE_MEMORY;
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

        // Handles only English (also for null or empty input), Thai and Vietnamese; any other
        // label leaves the locale unchanged, and the forced screen size handled by setLanguage is
        // not applied here.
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
        // When LicenseKey.txt exists under AppConstants.appDataPath, its first line goes to
        // updateAuthenticationKey if non-empty, and the file is deleted either way so it is read
        // only once.
        boolean isUpdated = false;
        try {
            // The path is built from appDataPath, not baseDir.
            File licenseFile = new File(AppConstants.appDataPath + "/" + "LicenseKey.txt");
            if (licenseFile.exists()) {
                FileLogger.logMessage("File License Key Exists: ", AppConstants.logTag);
                // Only the first line is read; any further lines are ignored.
                BufferedReader inputSteamReader = new BufferedReader(new InputStreamReader(new FileInputStream(licenseFile)));
                String licenseKey = inputSteamReader.readLine();
                inputSteamReader.close();


                if (licenseKey != null && !licenseKey.equals("")) {
                    FileLogger.logMessage("Authentication Key Found", AppConstants.logTag);
                    isUpdated = true;
                    // The key is handed to updateAuthenticationKey, which stores it as the
                    // application's regionCode.
                    updateAuthenticationKey(licenseKey);
                }
                // Deleted even when the first line is empty or missing.
                licenseFile.delete();
            }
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
        // Total RAM in binary gigabytes as a double: totalMem divided by 1024 three times, so
        // 4294967296 bytes give 4.0.
        double totalRamSize = 0;
        try {
            final long AVAILABLE_MEMORY = 1024;
            ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            activityManager.getMemoryInfo(memoryInfo);
            // The cast to double keeps the fraction, so 3 GB and a bit shows as about 3.x rather
            // than 3.
            totalRamSize = ((double) memoryInfo.totalMem / AVAILABLE_MEMORY) / AVAILABLE_MEMORY / AVAILABLE_MEMORY;
            FileLogger.logMessage("Total Ram Size in GB  " + totalRamSize, appContext.getClass().getName());

        } catch (Exception e) {
            FileLogger.logException("getDeviceRAMMemory - Error", e, appContext.getClass().getSimpleName());
        }
        return totalRamSize;

    }


    /**
     * Writes with commit, blocking until the value is on disk.
     */
    public static void savePreference(String key, String value, Context context) {
        prefs = context.getSharedPreferences("AppConfig", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        prefsEditor.putString(key, value);
        prefsEditor.commit();
    }

    /**
     * Label for EOD states 0 to 10; any other value gives "Not Found".
     */
    public static String getEodStateText(byte state) {
        String stateIdentifier = "";
        switch (state) {
            case 0:
                stateIdentifier = "EODState - DB Not Found";
                break;
            case 1:
                stateIdentifier = "EODState - EOD Planned";
                break;
            case 2:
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

    /**
     * Label for sync types 1 to 5; any other value gives "Not Found".
     */
    public static String getSyncTypeText(int syncType) {
        String syncTypeIdentifier = "";
        switch (syncType) {
            case 1:
                syncTypeIdentifier = "SyncType - End of Day - Upload";
                break;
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

        // Maps 1 to 12 to the matching dialog theme; any other number falls back to theme 4, which
        // is also the initial value.
        int themeResource = R.style.theme_dlg_xnapp_4;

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

        // Maps 1 to 12 to the matching activity theme; any other number falls back to theme 4,
        // matching getDialogThemeRes.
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
