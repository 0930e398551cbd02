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
import form.FieldTag;
import form.FormField;

// Shared helpers for dates, number formatting, string handling, preferences and history storage.
public class AppUtils {
    /**
     * Must be set before calling helpers whose error paths use it, because several catch blocks
     * read its class name.
     */
    public static Context appContext;
    public static SharedPreferences prefs;
    public static SharedPreferences.Editor prefsEditor;

    /**
     * Holds the raw "level" extra from the last battery broadcast, not a percentage scaled against
     * the maximum. It stays 0 until a broadcast arrives.
     */
    public static int batteryLevel = 0;
    public static boolean appFlag;

    public static AlertDialog alertDialog;

    public static BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context arg0, Intent arg1) {
            // A broadcast without the "level" extra stores 0.
            int level = arg1.getIntExtra("level", 0);
            batteryLevel = level;
        }
    };

    public static BroadcastReceiver dateChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context arg0, Intent arg1) {
            // Only logs the change. AppConstants.lastKnownDate is read here but never updated.
            FileLogger.logTrace("Date Changed From -> "+AppConstants.lastKnownDate+", To -> "+formatCurrentDate("dd/MM/yyyy"));
        }
    };

    /**
     * Deletes files in Backup and Logs whose last-modified time is older than the configured
     * retention period. Any failure is logged and ends the sweep.
     */
    public static void clearOldFiles() {
        try{
            String logFolder = AppConstants.baseDir+"/Backup/";
            String logsFolder = AppConstants.baseDir+"/Logs/";

            File[] logfiles = new File(logFolder).listFiles();
            Date currDate = new Date(System.currentTimeMillis());

            // The locale only sets the calendar's week rules. The day arithmetic below gives the
            // same result for US and UK.
            Locale currentLocale;
            if(LocationConfig.getCountryCode().equalsIgnoreCase("US"))
                currentLocale = Locale.US;
            else
                currentLocale = Locale.UK;

            Calendar threshold = Calendar.getInstance(currentLocale);
            threshold.setTime(currDate);
            // Calendar.add carries into the year, so the threshold is right across New Year. With
            // a retention of 7 days, a run at 10:00 deletes files last modified before 10:00 seven
            // days earlier.
            threshold.add(Calendar.DAY_OF_YEAR, LocationConfig.getRetentionDays() * -1);

            long thresholdTime = threshold.getTimeInMillis();
            // Logs is scanned only when the Backup folder exists and lists at least one file.
            if(logfiles != null){
                if (logfiles.length > 0) {
                    for (File eachfile : logfiles) {
                        if (eachfile.lastModified() < thresholdTime) {
                            eachfile.delete();
                        }
                    }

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
     * commit writes synchronously. saveInt below uses apply, which returns before the write
     * reaches disk.
     */
    public static void saveBoolean(String key, boolean value, Context context){
        // Each save replaces the shared static prefs and prefsEditor fields.
        prefs = context.getSharedPreferences("AppConfig", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        prefsEditor.putBoolean(key, value);
        prefsEditor.commit();
    }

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

    public static void showCustomToast(final Context context, String message)
    {
        try
        {
            // The context must be an Activity. Any other context throws here, the exception is
            // logged, and no toast is shown.
            LayoutInflater inflater = ((Activity)context).getLayoutInflater();

            View layout = inflater.inflate(R.layout.custom_toast, null);

            Toast toast = new Toast(context);
            toast.setView(layout);
            // The toast is centred and then shifted 70 pixels down.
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
     * Expects the date as yyyyMMdd, optionally with "-" or "/" separators, and returns it as "MMM
     * dd" in the default locale. Null, empty or unparseable input gives "".
     */
    public static String getFormattedMonthDate(String strdate) {
        String formattedDate = "";
        SimpleDateFormat format1;
        if ((strdate != null) && (!strdate.equals(""))) {
            format1 = new SimpleDateFormat("MMM dd");
            try {
                // Separators are stripped only when the first one is not at index 0.
                if (strdate.indexOf("-") > 0) {
                    strdate = strdate.replaceAll("-", "");
                }
                if (strdate.indexOf("/") > 0) {
                    strdate = strdate.replaceAll("/", "");
                }
                Date strformatDate;
                // Eight or fewer characters: the day runs to the end of the string. Longer input:
                // only characters 6–7 are used as the day, so any trailing time is ignored.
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
                formattedDate = format1.format(strformatDate);
            }
            catch (Exception e)
            {
                FileLogger.logException("getFormattedMonthDate", e, appContext.getClass().getSimpleName());
            }
        }
        return formattedDate;
    }

    /**
     * day 1 is today, 2 is tomorrow, and so on up to 7 (six days ahead), wrapping past Saturday.
     * Any other value gives "".
     */
    public static String getDayName(int day) {
        String dayName = "";
        try{
            String currDate = LocationConfig.getCurrentDateString();
            String InputDate = convertDateFormat(currDate,"MM/dd/yyyy","yyyy-MM-dd");
            Calendar c = parseCalendar(InputDate);
            String[] weekdays = new String[]{appContext.getString(R.string.LblText_Sunday) , appContext.getString(R.string.LblText_Monday) , appContext.getString(R.string.LblText_Tuesday) , appContext.getString(R.string.LblText_Wednesday) , appContext.getString(R.string.LblText_Thursday) , appContext.getString(R.string.LblText_Friday) , appContext.getString(R.string.LblText_Saturday)};
            // Calendar.SUNDAY is 1, so subtracting 1 lines the value up with the weekdays array,
            // which starts at Sunday.
            int dayOfTheWeek = c.get(Calendar.DAY_OF_WEEK)-1;

            switch (day)
            {
                case 1:
                    dayName = weekdays[dayOfTheWeek];
                    break;
                case 2:
                    // Wrap-around example: today Friday (index 5) with day 4 gives 5 + 3 = 8, then
                    // 8 − 7 = 1, which is Monday.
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
     * Type 2 reads the EditText contents. Types 3, 4 and 5 read the value held in the view's
     * FieldTag. Any other type, or a null tag value, gives "".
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
     * Sequence length 1–3 fixes that many decimals using DecimalFormat's half-even rounding and
     * the default locale's separator, so 2.5 with length 3 gives "2.500". Any other length returns
     * Double's own text, for example "1.0E7".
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
                // Lengths other than 1–3 are rounded to that many places and formatted by
                // formatDouble instead of being returned raw.
                returnValue = formatDouble(AppUtils.roundDecimal(value, AppStartup.getSequenceLength()));
            }
        }catch (Exception ex)
        {
            FileLogger.logException("getFormattedDecimalValue", ex, appContext.getClass().getName());
        }
        return returnValue;
    }

    /**
     * strdate must not be null, because it is dereferenced before the try block.
     */
    public static String getFormattedDate(String strdate, SimpleDateFormat simpledateformat) {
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
                // Only the first eight characters (yyyyMMdd) are used. Shorter input throws inside
                // the try, and the original string is returned.
                strdate = digitsOnly.substring(0,8);
                if(simpledateformat.equals(new SimpleDateFormat("yyyy-MM-dd", new Locale("en")))) {
                    strFormat = strdate.substring(0,2);
                    strFormat += "-";
                    strFormat += strdate.substring(2,4);
                    strFormat += "-";
                    strFormat += strdate.substring(4,8);
                }else
                {
                    // The year is cut to two digits, taken from characters 2–3 of yyyyMMdd.
                    String yy = strdate.substring(2,4);
                    String mm = strdate.substring(4,6);
                    String dd = strdate.substring(6,8);
                    // Matching relies on SimpleDateFormat.equals, which compares pattern and
                    // symbols. Any other formatter falls through to the dd/MM/yy default.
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
                        // After the dashes are removed, "yyyyMMdd HH:mm:ss" has its space at index
                        // 8. Characters 9–13 are therefore "HH:mm", and the seconds are dropped.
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
     * Same layout rules as getFormattedDate, except that isFullyear keeps all four year digits.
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
     * Splits on a literal separator and trims each part, so "a , b,c" with "," gives
     * ["a","b","c"]. When the separator is absent, the result is a one-element array whose element
     * is null. On an exception the result is null.
     */
    public static String[] splitData(String str, String strlet) {
        String[] retobjs = null;
        try{
            int k = 0;
            String holder = str;
            while (holder.contains(strlet)) {
                holder = holder.substring(holder.indexOf(strlet) + strlet.length());
                ++k;
            }

            retobjs = new String[k + 1];
            if (k > 0) {
                for (int l = 0; l <= k; ++l) {
                    if (str.contains(strlet)) {
                        retobjs[l] = str.substring(0, str.indexOf(strlet)).trim();
                        str = str.substring(str.indexOf(strlet) + strlet.length());
                    } else {
                        retobjs[l] = str.trim();
                    }
                }
            }
        }
        catch(Exception ex)
        {
            FileLogger.logException("splitData", ex, AppConstants.logTag);
            return null;
        }
        return retobjs;
    }

    /**
     * Parses with the default locale. Returns null when parsing fails.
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
     * Returns "" when the pattern is invalid or the date cannot be formatted.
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
     * On failure, falls back to Date.toString().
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
     * Null, "", "''", "'null'" and "null" all give 0. Unparseable text is logged and also gives 0.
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
     * Any non-zero value, including a negative one, is true.
     */
    public static Boolean intToBoolean(int abc){
        boolean retval = false;
        try{
            if(abc == 0)
                retval = false;
            else
                retval = true;
        } catch (Exception ex) {
            FileLogger.logException("convertStringToFloat", ex, AppConstants.logTag);
        }
        return retval;
    }

    /**
     * Applies each entry of AppConstants.charsToRemove in turn: "\n" becomes a space and every
     * other entry is removed. With "," and "\n" in the list, "a,b\nc" becomes "ab c". Null gives
     * "".
     */
    public static String removeSeparators(String text){
        String formattedStr = "";

        if(text != null){
            boolean found = true;
            String replacedStr = "";
            for (String eachSeparator : AppConstants.charsToRemove) {
                // replacedStr carries the result of earlier replacements, so each later separator
                // works on text that is already cleaned.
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
     * Keeps at most len − 1 characters. With len 5, "abcdefg" gives "abcd" and "abc" gives "ab".
     * An empty string ends in the catch block and gives "".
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
     * Literal (non-regex) split that keeps empty parts. "a,,b," with "," gives ["a","","b",""],
     * and text without the separator gives [text].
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
        // Slots that receive no chunk stay null. "abcdefg" with chunk length 3 and 4 slots gives
        // ["abc","def","g",null].
        String[] chunks = new String[maxChunks];
        int start = 0;
        int index = 0;
        for (; maxChunks > 0; maxChunks--) {
            String rest = text.substring(start);
            if (rest.length() >= chunkLength) {
                chunks[index] = rest.substring(0, chunkLength);
            } else {
                if (rest.length() > 0) {
                    chunks[index] = rest;
                }
                // An empty remainder, such as text that divides exactly, leaves its slot null.
                return chunks;
            }
            start += chunkLength;
            index++;
        }
        return chunks;
    }

    /**
     * Only ParseException is caught and turned into "". An invalid output pattern propagates to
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
     * Both patterns use the default locale. A parse failure gives "", and an invalid pattern
     * propagates.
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
     * Greedy wrap that joins lines with "\r\n". Each line keeps its trailing space, and that space
     * counts toward the limit. With length 10, "aa bbb cccc dd" gives "aa bbb \r\ncccc dd ".
     */
    public static String wrapText(String str, int length)
    {
        String wrapped = "";
        String token = str;
        String[] words = token.split(" ");
        String breaker = "";

        for (int i = 0; i < words.length; i++) {
            if ((breaker.length() + words[i].length()) <= length) {
                breaker += words[i] + " ";
            } else {
                // For the first word there is nothing to flush, so no line break is added.
                wrapped += breaker + ((i > 0) ? "\r\n" : "");
                if (words[i].length() > length) {
                    // A word longer than the limit is passed to splitStringByLength rather than
                    // placed on a line of its own.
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
     * Truncates rather than rounds the text of Double.toString, then drops the fraction when it is
     * all zeros. With 2 places, 3.14159 gives "3.14", 12.0 gives "12" and 2.5 gives "2.5". With 0
     * places, only the integer part is kept.
     */
    public static String convertDoubleToStrTrimZero(double num1, int decplc){
        String retStr = "";
        try{
            retStr = Double.toString(num1);
            int i = retStr.lastIndexOf('.');
            if (i != -1) {
                int decLen = retStr.substring(i+1).length();
                String dec = retStr.substring(i+1);
                if(decLen > decplc){
                    dec = dec.substring(0,decplc);
                    retStr = retStr.substring(0,i+1)+dec;
                }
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

    /**
     * Truncates to at most decplc fractional digits without padding, so 3.75 with 1 place gives
     * "3.7". Values that Double.toString prints as "1.0E7" are cut on the same text.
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
     * Same as truncateDecimals, with the digit count taken from AppStartup.getSequenceLength().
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

    public static String bytesToHex(byte[] b) {
        String result = "";
        for (int i=0; i < b.length; i++) {
            result +=
                    Integer.toString( ( b[i] & 0xff ) + 0x100, 16).substring( 1 );
        }
        return result;
    }

    /**
     * Upper-cases the first letter and lower-cases the rest of each space-separated word, using
     * the default locale. "hELLO wORLD" gives "Hello World", and repeated inner spaces are kept.
     */
    public static String capitalizeWords(String str){
        if (str == null) return null;
        StringBuilder ret = new StringBuilder(str.length());

        for (String word : str.split(" ")) {
            if (!word.isEmpty()) {
                ret.append(word.substring(0, 1).toUpperCase());
                ret.append(word.substring(1).toLowerCase());
            }
            // A space is appended until the output reaches the input's length, so no trailing
            // space is added after the last word.
            if (!(ret.length() == str.length())){
                ret.append(" ");
            }
        }
        return ret.toString();
    }

    /**
     * Returns a single-blank adapter when history is disabled or empty. Otherwise the adapter is
     * backed by AppConstants.historyList itself.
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
     * File layout: an int count, then that many strings written with DataOutputStream.writeUTF.
     * Entries are appended to historyList without clearing it, so a second call duplicates them. A
     * missing file is logged.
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

    public static void updateAuthenticationKey(String authenticationKey){
        try{
            SharedPreferences prefs = appContext.getSharedPreferences("AppConfig", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            // The application context must be an XnappPreSalesMain. Otherwise the cast on the next
            // statement fails, and the exception is logged.
            editor.putString("ENCRYPTEDAUTHENTICATIONKEY", AppSettings.authenticationKey);
            editor.apply();

            ((XnappPreSalesMain)appContext.getApplicationContext()).regionCode = authenticationKey;
        }catch(Exception ex){
            FileLogger.logException("updateAuthenticationKey", ex, appContext.getClass().getName());
        }
    }

    public static void updateAutoUploadTransactionKey(String autoUploadTransactionKey){
        try{
            // The in-memory setting is updated before the synchronous commit.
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
     * Has no try block, so a null appContext throws to the caller.
     */
    public static void updateDeviceTimeSyncKey(String deviceTimeSyncKey){
        AppSettings.deviceTimeSyncKey = deviceTimeSyncKey;
        SharedPreferences prefs = appContext.getSharedPreferences("AppConfig", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("DEVICETIMESYNCKEY", AppSettings.deviceTimeSyncKey);
        editor.apply();
    }

    public static InputFilter specialCharFilter = (new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // Blocks an insertion only when the whole inserted text appears as a run inside this
            // character list. A single listed character is blocked, while longer mixed text
            // passes. Returning null keeps the input unchanged.
            if(source!=null && "&<>':[]\\\"%".contains(("" + source)))
                return "";
            return null;
        }
    });


}
