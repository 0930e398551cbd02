package app.util;

import app.data.LocationConfig;
import app.data.AppStartup;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.apache.commons.net.ntp.NTPUDPClient;
import org.apache.commons.net.ntp.TimeInfo;

public class AppUtils {
    public static int batteryLevel;
    public static Context appContext;
    /**
     * Parses "yyyyMMdd" with an optional time from index 9 on. A null or shorter string returns
     * the current time. On a parse error the exception is logged and the calendar is returned as
     * far as it was set, or null if the locale lookup failed.
     */
    public static Calendar getCalendar(String s) {
        Calendar cal = null;
        try {

            // The locale sets week rules such as the first day of the week: Sunday for US, Monday
            // for UK.
            Locale locale = LocationConfig.getCountryCode().equalsIgnoreCase("US") ? Locale.US : Locale.UK;
            cal = Calendar.getInstance(locale);
            if (s != null){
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
                    if (s.length() > 9) { //time - hh:mm:ss
                        String timePart = s.substring(9).trim();
                        String[] times = timePart.split(":");
                        if (times.length == 3) {
                            // Calendar months are 0-based, so an input month of 3 becomes index 2.
                            // Only the first two digits of the seconds are read, so any fraction
                            // after them is dropped.
                            cal.set(year, month -1, day, Integer.parseInt(times[0]), Integer.parseInt(times[1]), Integer.parseInt(times[2].substring(0, 2)));
                        } else if (times.length >= 2) {
                            cal.set(year, month - 1, day, Integer.parseInt(times[0]), Integer.parseInt(times[1]), 0);
                        } else {
                            cal.set(year, month - 1, day);
                        }
                    } else {
                        cal.set(year, month - 1, day);
                    }
                }
            }
        } catch (Exception e) {
            FileLogger.logException("getCalendar", e, AppConstants.logTag);
        }

        return cal;
    }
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

    public static int countUpperCase(String value){
        int count = 0;
        try {
            // A null value throws here and is caught, giving 0.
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
    public static String roundDecimalDown(double rate) {
        String val = "";
        try {
            // new BigDecimal(double) keeps the exact binary value. For example, 1.15 is stored
            // just below 1.15, so truncating it to 2 places yields 1.14.
            BigDecimal bigDecimal = new BigDecimal(rate);
            // DOWN truncates toward zero, so 2.999 at 2 places becomes 2.99.
            bigDecimal = bigDecimal.setScale(AppStartup.getDecimalPlaces(), RoundingMode.DOWN);
            val = formatNumber(bigDecimal.doubleValue(), AppStartup.getDecimalPlaces());
        }
        catch (Exception e){
            FileLogger.logException("roundDecimalDown", e, appContext.getClass().getSimpleName());
        }
        return val;
    }
    public static double calculateTimeDiff(String startTime, String endTime) {
        double timeDiff = 0;
        try {
            if (startTime != null){
                if (!startTime.equals("")) {
                    SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
                    Date start = formatter.parse(startTime);
                    Date end = formatter.parse(endTime);
                    // Whole minutes only; leftover seconds are truncated.
                    long diff = (end.getTime() - start.getTime()) / 1000 / 60;
                    long diffHour = diff / 60;
                    diff = diff % 60;
                    // Turns leftover minutes into hundredths of an hour. For example, 2h45m gives
                    // 165 minutes, which is hour 2 and 45 minutes; 45*100/60 = 75, so the result
                    // is 2.75. For 2h03m, 3*100/60 = 5, which is padded to give 2.05.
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
    public static int parseColor(String[] color) {
        int res = 0;
        try {
            // Any other array length, or null, returns 0.
            if ((color != null) && (color.length == 3)) {
                res = Color.rgb(convertStringToInteger(color[0]), convertStringToInteger(color[1]), convertStringToInteger(color[2]));
            }
        }
        catch (Exception e){
            FileLogger.logException("getColorId", e, appContext.getClass().getSimpleName());
        }
        return res;
    }

    public static String roundDecimalUp(double rate, int noOfDigits){
        String val = "";
        try {
            BigDecimal bigDecimal = new BigDecimal(rate);
            // UP rounds away from zero, so 2.001 at 2 digits becomes 2.01 and -2.001 becomes
            // -2.01. The output is still formatted with the configured decimal places, not
            // noOfDigits.
            bigDecimal = bigDecimal.setScale(noOfDigits, RoundingMode.UP);
            val = formatNumber(bigDecimal.doubleValue(), AppStartup.getDecimalPlaces());
        }
        catch (Exception e){
            FileLogger.logException("roundDecimalUp", e, appContext.getClass().getSimpleName());
        }
        return val;
    }
    public static boolean isBatteryAboveThreshold(){
        boolean retValue = true;
        try {
            // The threshold is inclusive. If reading it throws, the result stays true.
            retValue = batteryLevel >= LocationConfig.getBatteryThreshold();
        }
        catch (Exception err){
            FileLogger.logException("checkBatteryThreshold ", err, AppConstants.logTag);
        }
        return retValue;
    }
    public static String getCurrentDateAndRtdFormat(String rtdFormat){
        // The English locale keeps month and day names in English whatever the device language.
        // This uses the device clock.
        return new SimpleDateFormat(rtdFormat, new Locale("en")).format(new Date(System.currentTimeMillis()));
    }

    public static String roundNormal(double rate){
        String strRate = "";
        try {
            // Rounds to a whole number with halves going up, so 2.5 gives 3 and -2.5 gives -2,
            // before formatting with the configured decimal places.
            double val = Math.round(new BigDecimal(rate).doubleValue());
            strRate = formatNumber(val, AppStartup.getDecimalPlaces());
        }
        catch (Exception e){
            FileLogger.logException("roundNormal", e, appContext.getClass().getSimpleName());
        }
        return strRate;
    }
    public static String checkForNullStrings(String str){
        String retVal = null;
        try {
            // The output is an SQL-style literal: null or empty gives the unquoted word Null.
            // Otherwise quotes are doubled and the trimmed text is wrapped in single quotes.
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
    public static String checkForNullStringsWithoutSingleQuote(String str){
        String retVal = null;
        try {
            // Same rules as checkForNullStrings, without the surrounding quotes.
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
    public static String getNTPTime(String dateFormat) {
        String time = "";
        try{
            // This is a blocking network call; Android refuses it on the main thread. It uses the
            // server's transmit time with no delay correction. It returns "" on IOException; other
            // exceptions propagate.
            NTPUDPClient timeClient = new NTPUDPClient();
            InetAddress inetAddress = InetAddress.getByName("time-a.nist.gov");
            TimeInfo timeInfo = timeClient.getTime(inetAddress);
            long returnTime = timeInfo.getMessage().getTransmitTimeStamp().getTime();   //server time
            time  = new SimpleDateFormat(dateFormat, new Locale("en")).format(new Date(returnTime));
        }
        catch(IOException err){
            err.getStackTrace();
        }
        return time;
    }
    public static void saveHistory(Context context, String barcode){
        try{
            if (AppSettings.historyFlag == 1) {
                // Once the list holds more than 50 entries, the oldest is dropped for each new
                // one, so it stays at 51.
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
    public static void saveHistoryToFile(Context context){
        try{
            if (AppSettings.historyFlag == 1) {
                File history = new File("history.txt");
                if(history.exists() && !history.isDirectory()) {
                    history.delete();
                }
                FileOutputStream f = context.openFileOutput("history.txt", Context.MODE_PRIVATE);
                DataOutputStream d = new DataOutputStream(f);
                // File layout is a count followed by that many writeUTF strings, so readers must
                // use readInt and then readUTF in that order. MODE_PRIVATE replaces any earlier
                // content.
                d.writeInt(AppConstants.historyList.size());
                for (String str : AppConstants.historyList) {
                    d.writeUTF(str);
                }
                d.flush();
                d.close();
            }
        }
        catch (Exception e){
            FileLogger.logException("saveHistoryToFile", e, context.getClass().getSimpleName());
        }
    }
}
