package app.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;
import com.evdenor.xnappsales.ulph.R;
import app.data.LocationConfig;
import app.data.RouteConfig;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import org.xmlpull.v1.XmlSerializer;

// Helpers for saving and reading preferences, copying and writing files, building dialogs,
// writing XML, and formatting dates and numbers.
public class AppUtils {

    public static int counter;

    public static AlertDialog alertDialog;

    public static Context appContext;

    public static SharedPreferences prefs;

    /**
     * Creates the file if it is absent, otherwise appends. data is encoded with the platform
     * default charset.
     */
    public static void writeToFile(String data, String fileName) {
        String fileFullName = AppConstants.baseDir+"/"+ fileName;
        File file = new File(fileFullName);
        FileOutputStream fOut = null;

        try {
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
     * Does nothing if the path does not exist.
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
     * All preference helpers use the "AppConfig" file. The getters return false, 0 or "" when a
     * key is missing, and they replace the shared prefs field.
     */
    public static boolean getBooleanPreference(String key, Context context) {
        prefs = context.getSharedPreferences("AppConfig", Context.MODE_PRIVATE);
        // getting boolean
        return prefs.getBoolean(key, false);
    }

    /**
     * commit writes synchronously. The key-saving methods below use apply, which returns before
     * the write completes.
     */
    public static void putIntPreference(Context context, String key, int value) {
        SharedPreferences.Editor editor = context.getSharedPreferences("AppConfig", Context.MODE_PRIVATE).edit();
        editor.putInt(key, value);

        editor.commit();
    }

    public static int getIntPreference(String key, Context context) {
        prefs = context.getSharedPreferences("AppConfig", Context.MODE_PRIVATE);
        return prefs.getInt(key, 0);
    }

    public static long getLongPreference(String key, Context context) {
        prefs = context.getSharedPreferences("AppConfig", Context.MODE_PRIVATE);
        return prefs.getLong(key, 0);
    }

    public static void putStringPreference(Context context, String key, String value) {
        SharedPreferences.Editor editor = context.getSharedPreferences("AppConfig", Context.MODE_PRIVATE).edit();
        editor.putString(key, value);

        editor.commit();
    }

    public static String getStringPreference(String key, Context context) {
        prefs = context.getSharedPreferences("AppConfig", Context.MODE_PRIVATE);
        // getting String
        return prefs.getString(key, "");

    }

    /**
     * Requires appContext to be set. The dialog has no buttons and is kept in alertDialog.
     */
    public static void showLoadingDialog() {
        alertDialog = new AlertDialog.Builder(AppUtils.appContext)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle(AppUtils.appContext.getString(R.string.Msg_Loading))
                .setMessage(AppUtils.appContext.getString(R.string.Msg_Database_Update_in_Progress))
                .show();
    }

    /**
     * Deletes PreOrder files whose last-modified day is at least the retention period away from
     * today. A retention of 0 or less keeps every file.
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

                    fileDate = new SimpleDateFormat("yyyy-MM-dd").format(new Date(
                            lastModDate));

                    // abs makes future-dated files count by their distance too. With a retention
                    // of 7, a file 7 days old is deleted.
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
     * Copies the file at destPath to srcPath + destfile. srcPath is joined directly, so it needs a
     * trailing separator.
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

            File file = new File(srcPath + destfile);
            if (srcFile.exists()) {
                FileLogger.logMessage("BackUp creation Started: ",
                        context.getClass().getName());
                if (!file.exists()) {
                    file.createNewFile();
                }
                InputStream in = new FileInputStream(srcFile);
                // Opening without append truncates an existing backup before the copy.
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

            // Runs even when there is nothing to copy.
            clearOldFiles();
        } catch (Exception ex) {
            FileLogger.logException("createBackUpDB", ex,
                    context.getClass().getSimpleName());
        }
    }

    public static void showAlertDialog(Context pContext, String title, final String message) {
        final AlertDialog alert = new AlertDialog.Builder(pContext).create();
        alert.setTitle(title);
        alert.setMessage(message);
        alert.setButton(pContext.getString(R.string.Msg_Ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface di, int which) {
                FileLogger.writeLog("OK Clicked for " + message, AlertClickListener.class.getSimpleName(), 3, "NAV");
                ((AlertDialog) di).getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
                if (alert != null) {
                    alert.dismiss();
                }
            }
        });
        alert.show();
    }

    public static void showQuotaAlert(Context context, String message, String titleStr) {
        try {
            final Dialog dialog = new Dialog(context);

            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Only tvOk can close the dialog.
            dialog.setCancelable(false);
            dialog.setContentView(R.layout.custom_dialog_quota);

            // A null title or message throws here, and the dialog is never shown.
            if (!titleStr.isEmpty()) {
                TextView tvCapBody = dialog.findViewById(R.id.tvCapBody);
                tvCapBody.setText(titleStr);
            } else {
                dialog.findViewById(R.id.title_layout).setVisibility(View.GONE);
                dialog.findViewById(R.id.view1).setVisibility(View.GONE);
                dialog.findViewById(R.id.tvCapBody).setVisibility(View.GONE);
                // When both strings are empty, the message branch below hides view2 again, so this
                // order decides the final layout.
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

    public static boolean isLoadSheetDownloaded(Context pContext) {
        boolean loadSheetDownloaded = false;
        prefs = pContext.getSharedPreferences("AppConfig", Context.MODE_PRIVATE);
        loadSheetDownloaded = prefs.getBoolean("LOADSHEET_DOWNLOADED", false);
        return loadSheetDownloaded;
    }

    /**
     * Ceiling division. For example, 25 records at 10 per page gives 3 pages. A perPage of 0 is
     * logged and returns 0.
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

    public static boolean copyDatabase(File src, String path) throws IOException {
        // The destination file name is fixed, and only the directory comes from the caller.
        String newPath = path + "/XnappPresalesDB.s3db";
        // Copying a file onto itself would truncate it when the output stream opens, before
        // anything is read, so that case returns early.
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
        // Any existing destination is overwritten. This returns true or throws IOException.
        return true;

    }

    /**
     * Counts whole calendar days. The sign is negative when startDate is earlier than endDate and
     * positive when it is later. For example, start on the 3rd and end on the 5th gives -2.
     * startDate is cloned, but the caller's endDate is truncated to midnight in place.
     */
    public static long daysBetween(Calendar startDate, Calendar endDate) {
        Calendar date = (Calendar) startDate.clone();
        date.set(Calendar.HOUR_OF_DAY, 0);
        date.set(Calendar.HOUR, 0);
        date.set(Calendar.MINUTE, 0);
        date.set(Calendar.SECOND, 0);
        date.set(Calendar.MILLISECOND, 0);

        endDate.set(Calendar.HOUR_OF_DAY, 0);
        endDate.set(Calendar.HOUR, 0);
        endDate.set(Calendar.MINUTE, 0);
        endDate.set(Calendar.SECOND, 0);
        endDate.set(Calendar.MILLISECOND, 0);

        long noOfDays = 0L;
        try {
            // Steps one day at a time until both dates meet, so the number of iterations grows
            // with the gap.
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
     * For example, 1.236 with 2 gives factor 100, then round(123.6) = 124, giving 1.24. Negative
     * decimalpts returns 0.
     */
    public static double getRoundedValue(double val, int decimalpts) {
        long factor = 0;
        double returnVal = 0;
        if (decimalpts >= 0) {
            try {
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
     * Two passes. The first reads only the image bounds, and the second decodes at the sample size
     * computed from them.
     */
    public static Bitmap decodeSampledBitmap(String path, int reqWidth, int reqHeight) {

        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);

        // Calculate inSampleSize
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }


    /**
     * Rounds up to a multiple of 50. For example, 120 gives 150 and 100 stays 100.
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
     * Breaks input into pieces of length characters joined by "\r\n". For example, "abcdefg" with
     * 3 gives "abc\r\ndef\r\ng". Input shorter than length throws, because the loop body always
     * runs once.
     */
    public static String splitStringByLength(String input, int length) {

        String data = "";
        do {
            data = data + input.substring(0, length) + "\r\n";
            input = input.substring(length);

        } while (input.length() > length);
        // Input exactly length long ends with "\r\n" and an empty last piece.
        data = data + input;
        return data;
    }

    /**
     * Converts yyyy-MM-dd text to dd-MM-yyyy. Text that cannot be parsed returns null.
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
     * Returns 0 for null, "", "''", "'null'", "null" and text that cannot be parsed. Decimals are
     * rounded, so "2.5" gives 3.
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
     * Adds the spaces after each newline, so the first line is not indented.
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
     * A non-blank admin email wins and is returned untrimmed. Otherwise the location email is
     * used.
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
     * Trims after each removal, unlike stripForbiddenTokens, which trims once before removing
     * anything.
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
     * The in-memory key is updated before it is persisted.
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
        // These symbols are removed in this order, so "/>" is removed before ">" is.
        String[] forbiddenSymbols = {"<", "/>", ">", "'", ",", ";", "*"};
        try {
            // If the arrays differ in length, nothing is written and null is returned instead of
            // the serializer.
            if (tags.length != values.length) {
                return null;
            } else {
                for (int i = 0; i < values.length; i++) {
                    serializer.startTag(null, tags[i]);
                    // The caller's values array is changed in place. Empty and null entries become
                    // the text "null", and forbidden symbols are removed.
                    if (values[i] == null || values[i].length() == 0)
                        values[i] = "null";

                    for (int k = 0; k < forbiddenSymbols.length; k++) {
                        String symbol = forbiddenSymbols[k];
                        if (values[i].contains(symbol)) {
                            values[i] = values[i].replace(symbol, "");
                        }
                    }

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
     * Removes any old file and returns the path without creating a new file.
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

}
