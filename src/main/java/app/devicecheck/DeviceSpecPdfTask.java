/*
 * Builds a one-page PDF report on the device in the background and returns its file path, or null.
 * doInBackground checks the storage write permission, reads RAM, Android version, camera and
 * screen values into fields, writes the OS check into the shared item list, and only then draws
 * the page. The print methods share one canvas, the paints and a running yPosition, so they must
 * run in the order printAllPdfItems calls them, after initPaints. Each step catches and logs its
 * own exceptions, so a failed step leaves its fields at their defaults and the rest of the page is
 * still drawn.
 */
package app.devicecheck;

import android.Manifest;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.pdf.PdfDocument;
import android.hardware.Camera;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.evdenor.xnapppresales.xnappdevicecheck.DeviceCompatibilityActivity;
import com.evdenor.xnappsales.ulph.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import androidx.core.content.ContextCompat;
import androidx.core.app.ActivityCompat;
import app.util.AppUtils;
import app.util.FileLogger;

public class DeviceSpecPdfTask extends AsyncTask<Void, Void, String> {


    /**
     * Baseline of the next text line; each print method draws at this value and then moves it down
     * with advanceY.
     */
    public float yPosition = 0;
    /**
     * Vertical step per line in page units; advanceY(n) adds n times this value.
     */
    public float lineHeight = 15;
    /**
     * Labels start at leftX and their values at valueX, which gives each row two columns.
     */
    public float leftX = 50;
    public float valueX = 190;
    public String osCodename;
    public String osVersion;
    /**
     * The RAM strings stay empty if readRamDetails fails, and the report then prints blank values
     * for them.
     */
    public String availableRam = "";
    public String totalRam = "";
    public double cameraBackMegapixels;
    public double cameraFrontMegapixels;
    /**
     * Filled from AppUtils in doInBackground and printed with an MB suffix on rows of type 8.
     */
    public double memoryMb;
    public int screenHeight;
    public int screenWidth;
    /**
     * Request code passed to requestPermissions when write access to external storage is missing.
     */
    public static int permissionRequestCode = 10;

    public DeviceCompatibilityActivity activity;
    public Canvas canvas;
    public PdfDocument pdfDocument;
    public PdfDocument.PageInfo pageInfo;
    public File pdfFile;
    public Paint textPaint;
    public Paint rightAlignPaint;
    public Typeface regularTypeface;
    public Typeface boldTypeface;
    public PdfDocument.Page page;
    /**
     * The same item list the screen shows; setAndroidVersion writes into index 8 and
     * printValidateParameters prints every entry.
     */
    public ArrayList<DeviceInfoItem> items;

    public DeviceSpecPdfTask(DeviceCompatibilityActivity context, ArrayList<DeviceInfoItem> items) {
        activity = context;
        this.items = items;
    }

    /**
     * Draws the seven device rows from the fields that doInBackground filled, so it needs the
     * canvas and paints to be set up first. Each row draws its label at leftX and its value at
     * valueX on the same baseline, then moves down one line. The block ends three lines lower to
     * leave space before the next header.
     */
    public final void printDeviceSpecs() {
        try {
            advanceY(1);
            // Switches textPaint to bold; nothing switches it back, so the validated parameters
            // drawn later on the page are bold too.
            textPaint.setTypeface(boldTypeface);
            rightAlignPaint.setTypeface(boldTypeface);

            // 🔹 Row 1
            canvas.drawText(activity.getResources().getString(R.string.LblText_The_device_Make), leftX, yPosition, textPaint);
            canvas.drawText(":\t" + getDeviceMake(), valueX, yPosition, textPaint);
            advanceY(1);

            // 🔹 Row 2
            canvas.drawText(activity.getResources().getString(R.string.LblText_The_device_Model), leftX, yPosition, textPaint);
            canvas.drawText(":\t" + getDeviceModel(), valueX, yPosition, textPaint);
            advanceY(1);

            // 🔹 Row 3 – RAM
            canvas.drawText(activity.getResources().getString(R.string.LblText_Ram), leftX, yPosition, textPaint);
            canvas.drawText(
                    ":\t"
                            + activity.getResources().getString(R.string.LblText_Total_RAM_Size)
                            + " :" + totalRam
                            + ",\t"
                            + activity.getResources().getString(R.string.LblText_Available_RAM_Size)
                            + " :" + availableRam,
                    valueX,
                    yPosition,
                    textPaint
            );
            advanceY(1);

            // 🔹 Row 4 – Android codename
            canvas.drawText(activity.getResources().getString(R.string.LblText_Android_version), leftX, yPosition, textPaint);
            canvas.drawText(":\t" + osCodename, valueX, yPosition, textPaint);
            advanceY(1);

            // 🔹 Row 5 – OS version
            canvas.drawText(activity.getResources().getString(R.string.LblText_OS_version), leftX, yPosition, textPaint);
            canvas.drawText(":\t" + osVersion, valueX, yPosition, textPaint);
            advanceY(1);

            // 🔹 Row 6 – Cameras
            canvas.drawText(activity.getResources().getString(R.string.LblText_Camera_specification), leftX, yPosition, textPaint);
            canvas.drawText(
                    ":\t"
                            + activity.getResources().getString(R.string.LblText_Back_Camera)
                            + " :" + cameraBackMegapixels
                            + ",\t"
                            + activity.getResources().getString(R.string.LblText_Camera_specification)
                            + " :" + cameraFrontMegapixels,
                    valueX,
                    yPosition,
                    textPaint
            );
            advanceY(1);

            // 🔹 Row 7 – Screen
            canvas.drawText(activity.getResources().getString(R.string.LblText_Screen_resolution), leftX, yPosition, textPaint);
            // Width comes before height, so a 1080 by 2340 portrait display prints as 1080X2340.
            canvas.drawText(":\t" + screenWidth + "X" + screenHeight, valueX, yPosition, textPaint);
            advanceY(3);

        } catch (Exception e) {
            FileLogger.logException("PrintDeviceSpec", e, "Device Check PDF");
        }
    }

    /**
     * Upper-cases the first letter of each whitespace-separated word and keeps every other
     * character as it is. Leading non-letters leave the flag set, so "4g phone" becomes "4G
     * Phone". A hyphen does not start a new word, so "ab-cd ef" becomes "Ab-cd Ef". Null or empty
     * input is returned unchanged.
     */
    public final String capitalizeWords(String input) {
        if (TextUtils.isEmpty(input)) {
            return input;
        }

        char[] chars = input.toCharArray();
        boolean capitalizeNext = true;
        StringBuilder result = new StringBuilder();

        for (char c : chars) {
            if (capitalizeNext && Character.isLetter(c)) {
                result.append(Character.toUpperCase(c));
                capitalizeNext = false;
            } else {
                if (Character.isWhitespace(c)) {
                    capitalizeNext = true;
                }
                result.append(c);
            }
        }
        return result.toString();
    }

    @Override
    public String doInBackground(Void... v) {
        try {

            if (ContextCompat.checkSelfPermission(activity,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

                ActivityCompat.requestPermissions(activity,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        permissionRequestCode);
            } else {
                // The report always goes to the same name at the storage root, so each run
                // replaces the previous file.
                String TargetPath = Environment.getExternalStorageDirectory().getPath() + "/DeviceInfo.pdf";
                pdfFile = new File(TargetPath);
                // An existing file is deleted first; FileOutputStream creates the file again when
                // it opens, so both branches end with a fresh, empty file.
                if (pdfFile.exists()) {
                    pdfFile.delete();
                } else {
                    pdfFile.createNewFile();
                }

                FileOutputStream fout = new FileOutputStream(pdfFile);
                pdfDocument = new PdfDocument();
                // One page of 595 by 842 units with page number 1; printHeader's x of 297 is about
                // half of this width.
                pageInfo = new PdfDocument.PageInfo.Builder(595, 842, 1).create();
                regularTypeface = Typeface.createFromAsset(activity.getAssets(), "Garuda.ttf");
                boldTypeface = Typeface.createFromAsset(activity.getAssets(), "Garuda-Bold.ttf");


                memoryMb = AppUtils.getAvailableInternalMemoryMb();
                readRamDetails();
                // Writes the OS check result into the item at index 8, so the list must hold at
                // least nine items at this point.
                setAndroidVersion(Build.VERSION.SDK_INT, items.get(8));
                readCameraSpecs();
                readScreenResolution();
                createPdfBody();

                // printAllPdfItems has already finished the page, which must happen before
                // writeTo; close then releases the document.
                pdfDocument.writeTo(fout);
                pdfDocument.close();
            }
        } catch (IOException e) {
            // pdfFile is cleared so the caller gets null instead of a path to a file that may be
            // only partly written.
            FileLogger.logException("doInBackground", e, "Device Check PDF");
            pdfFile = null;
        }
        // no file exists when the permission still has to be granted
        return pdfFile != null ? pdfFile.getPath() : null;
    }

    /**
     * Maps an SDK level to a codename and a version label, then marks the item as passed for
     * levels above 15 and failed otherwise. For example, level 28 gives the title "Android 9.0 :
     * Pie" and the support message. Level 15 fails with the not-supported message and keeps its
     * old title. Levels above 29 fall to the default: they still pass, but the title becomes " : "
     * because both labels are empty.
     */
    public void setAndroidVersion(int version, DeviceInfoItem item) {
        switch (version) {
            case 1:
                osCodename = "";
                osVersion = "(Android 1.0)";
                break;
            case 2:
                osCodename = "Petit Four";
                osVersion = "Android 1.1";
                break;
            case 3:
                osCodename = "Cupcake";
                osVersion = "Android 1.5";
                break;
            case 4:
                osCodename = "Donut";
                osVersion = "Android 1.6";
                break;
            case 5:
                osCodename = "Eclair";
                osVersion = "Android 2.0";
                break;
            case 6:
                osCodename = "Eclair";
                osVersion = "Android 2.0.1";
                break;
            case 7:
                osCodename = "Eclair";
                osVersion = "Android 2.1";
                break;
            case 8:
                osCodename = "Eclair";
                osVersion = "Android 2.2";
                break;
            case 9:
                osCodename = "Gingerbread";
                osVersion = "Android 2.3";
                break;
            case 10:
                osCodename = "Gingerbread";
                osVersion = "Android 2.3.3";
                break;
            case 11:
                osCodename = "Honeycomb";
                osVersion = "Android 3.0";
                break;
            case 12:
                osCodename = "Honeycomb";
                osVersion = "Android 3.1";
                break;
            case 13:
                osCodename = "Honeycomb";
                osVersion = "Android 3.2";
                break;
            case 14:
                osCodename = "Ice Cream Sandwich";
                osVersion = "Android 4.0";
                break;
            case 15:
                osCodename = "Ice Cream Sandwich";
                osVersion = "Android 4.0.3";
                break;
            case 16:
                osCodename = "Jelly Bean";
                osVersion = "Android 4.1";
                break;
            case 17:
                osCodename = "Jelly Bean";
                osVersion = "Android 4.2";
                break;
            case 18:
                osCodename = "Jelly Bean";
                osVersion = "Android 4.3";
                break;
            case 19:
                osCodename = "KitKat";
                osVersion = "Android 4.4";
                break;
            case 20:
                osCodename = "KitKat Watch";
                osVersion = "Android 4.4";
                break;
            case 21:
                osCodename = "Lollipop";
                osVersion = "Android 5";
                break;
            case 22:
                osCodename = "Lollipop";
                osVersion = "Android 5.1";
                break;
            case 23:
                osCodename = "Marshmallow";
                osVersion = "Android 6.0";
                break;
            case 24:
                osCodename = "Nougat";
                osVersion = "Android 7.0";
                break;
            case 25:
                osCodename = "Nougat";
                osVersion = "Android 7.1.1";
                break;
            case 26:
                osCodename = "Oreo";
                osVersion = "Android 8.0";
                break;
            case 27:
                osCodename = "Oreo";
                osVersion = "Android 8.1";
                break;
            case 28:
                osCodename = "Pie";
                osVersion = "Android 9.0";
                break;
            case 29:
                osCodename = "Android 10";
                osVersion = "Android 10.0";
                break;
            default:
                osCodename = "";
                osVersion = "";
        }

        if (version > 15) {
            // result state 1: passed
            item.setResultState(1);
            item.setPassed(true);
            item.setValue(activity.getResources().getString(R.string.Msg_AndroidOsSupport));
            item.setTitle(osVersion + " : " + osCodename);
        } else {
            // result state 0: failed
            item.setResultState(0);
            item.setPassed(false);
            item.setValue(activity.getResources().getString(R.string.Msg_AndroidOsNotSupport));
        }
    }


    /**
     * Opens the back camera and then the front camera, reads each one's picture size and releases
     * it before opening the next. A 4000 by 3000 size gives 12000000 / 1024000, which the int
     * division cuts to 11, stored as 11.0. If the back camera throws, the front camera is not
     * tried and both values stay 0.0. If only the front camera throws, the back value is kept.
     */
    public final void readCameraSpecs() {
        try {
            // pixel count divided by 1024000, in whole units
            Camera camera = Camera.open(Camera.CameraInfo.CAMERA_FACING_BACK);
            Camera.Size mResolution = camera.getParameters().getPictureSize();
            cameraBackMegapixels = mResolution.height * mResolution.width / 1024000;
            camera.release();

            camera = Camera.open(Camera.CameraInfo.CAMERA_FACING_FRONT);
            mResolution = camera.getParameters().getPictureSize();
            cameraFrontMegapixels = mResolution.height * mResolution.width / 1024000;
            camera.release();

        } catch (Exception e) {
            FileLogger.logException("getCameraSpec", e, "Device Check PDF");
        }
    }

    /**
     * Build.MODEL, with the first letter of each word upper-cased by capitalizeWords.
     */
    public final String getDeviceModel() {

        String m_szDevIDShort = Build.MODEL;
        return capitalizeWords(m_szDevIDShort);
    }

    /**
     * Same as getDeviceModel, but for Build.MANUFACTURER.
     */
    public String getDeviceMake() {
        String mDeviceMake = Build.MANUFACTURER;
        return capitalizeWords(mDeviceMake);
    }


    /**
     * Reads system memory from ActivityManager into the two RAM strings. The byte counts are
     * divided by 1024 as longs, so formatRamSize receives whole kilobytes. For example, a totalMem
     * of 4294967296 bytes becomes 4194304 KB and prints as "4 GB".
     */
    public final void readRamDetails() {
        try {
            ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
            ActivityManager activityManager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
            activityManager.getMemoryInfo(memoryInfo);

            double availableMegs = memoryInfo.availMem / 1024L;
            double totalMegs = memoryInfo.totalMem / 1024L;
            availableRam = formatRamSize(availableMegs);
            totalRam = formatRamSize(totalMegs);
        } catch (Exception e) {
            FileLogger.logException("getRamDetails", e, "Device Check PDF");
        }
    }

    /**
     * Takes the width and height in pixels from the default display's metrics; if this fails both
     * stay 0 and the screen row prints 0X0.
     */
    public final void readScreenResolution() {
        try {
            DisplayMetrics metrics = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
            screenHeight = metrics.heightPixels;
            screenWidth = metrics.widthPixels;
        } catch (Exception e) {
            FileLogger.logException("getScreenResolution", e, "Device Check PDF");
        }
    }

    /**
     * Moves the baseline down five lines, to 75 after the reset to 0, to leave a top margin above
     * the date line.
     */
    public final void initPage() {
        try {
            advanceY(5);
        } catch (Exception e) {
            FileLogger.logException("intiPage", e, "Device Check PDF");
        }
    }


    /**
     * initPaints must run before any drawing; the typefaces it uses are loaded earlier in
     * doInBackground.
     */
    public final void createPdfBody() {
        try {
            initPaints();
            printAllPdfItems();
        } catch (Exception e) {
            FileLogger.logException("mCreatePdfBody", e, "Device Check PDF");
        }
    }

    // size is given in KB
    public final String formatRamSize(double size) {
        // Picks the largest unit whose value is strictly above 1 and formats it to at most two
        // decimals. 1572864 KB gives "1.5 GB". Exactly 1048576 KB is not above 1 GB, so it prints
        // as "1024 MB". If an exception is thrown, the empty string is returned.
        String formattedSize = "";
        try {
            DecimalFormat sizeDecimalFormatter = new DecimalFormat("#.##");

            double volatileSize = size / (1024.0);
            double totalSystemSize = size / (1024.0 * 1024.0);
            double internalStorage = size / (1024.0 * 1024.0 * 1024.0);

            if (internalStorage > 1) {
                formattedSize = sizeDecimalFormatter.format(internalStorage).concat(" TB");
            } else if (totalSystemSize > 1) {
                formattedSize = sizeDecimalFormatter.format(totalSystemSize).concat(" GB");
            } else if (volatileSize > 1) {
                formattedSize = sizeDecimalFormatter.format(volatileSize).concat(" MB");
            } else {
                formattedSize = sizeDecimalFormatter.format(size).concat(" KB");
            }
        } catch (Exception e) {
            FileLogger.logException("mGetRamRealValues", e, "Device Check PDF");
        }
        return formattedSize;
    }


    /**
     * Both paints use size 11, black and the regular typeface; only rightAlignPaint anchors text
     * at its right end. regularTypeface must already be loaded, which doInBackground does before
     * createPdfBody.
     */
    public final void initPaints() {
        try {
            int textSize = 11;
            textPaint = new Paint();
            textPaint.setColor(Color.BLACK);
            textPaint.setTextSize(textSize);
            textPaint.setTypeface(regularTypeface);

            rightAlignPaint = new Paint();
            rightAlignPaint.setColor(Color.BLACK);
            rightAlignPaint.setTextSize(textSize);
            rightAlignPaint.setTextAlign(Paint.Align.RIGHT);
            rightAlignPaint.setTypeface(regularTypeface);
        } catch (Exception e) {
            FileLogger.logException("mInitPaint", e, "Device Check PDF");
        }
    }

    /**
     * Draws the whole report on one page: top margin, date and time, a header, the device rows, a
     * second header and the validated parameters, each starting at the yPosition the previous step
     * left. yPosition is a field, so it is reset to 0 first. With 15-unit lines the date lands at
     * 75, the time at 90 and the first header at 120. finishPage must follow the last drawing and
     * come before writeTo.
     */
    public final void printAllPdfItems() {
        try {
            //Page One
            yPosition = 0;
            page = pdfDocument.startPage(pageInfo);
            canvas = page.getCanvas();
            initPage();
            printDateAndTimeStamp();
            printHeader(activity.getResources().getString(R.string.LblText_Device_Specifications));

            printDeviceSpecs();

            printHeader(activity.getResources().getString(R.string.LblText_Validated_Parameters));

            printValidateParameters();

            pdfDocument.finishPage(page);
        } catch (Exception e) {
            FileLogger.logException("mPrintAllPdfItems", e, "Device Check PDF");
        }
    }


    public final void advanceY(int times) {
        // For example, advanceY(2) with lineHeight 15 moves the baseline 30 units down the page.
        yPosition += times * lineHeight;
    }

    public final void printDateAndTimeStamp() {
        // The date uses the default locale's medium style and the time a 24-hour HH:mm:ss pattern;
        // two lines are skipped after the time to space out the header.
        try {
            String formatdate = DateFormat.getDateInstance(DateFormat.MEDIUM).format(new Date());
            canvas.drawText(activity.getResources().getString(R.string.LblText_Date) + " : \t" + formatdate, leftX, yPosition, textPaint);
            advanceY(1);
            Date date = new Date();
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
            String timeOfTheDay = simpleDateFormat.format(date);
            canvas.drawText(activity.getResources().getString(R.string.LblText_TimeStamp) + " : \t" + timeOfTheDay, leftX, yPosition, textPaint);
            advanceY(2);
        } catch (Exception e) {
            FileLogger.logException("printDateAndTimeStamp", e, "Device Check PDF");
        }
    }

    public final void printHeader(String s) {
        // Draws the text centred at x 297 with a new Paint that has only the bold typeface set, so
        // it uses Paint's default size and colour rather than the size 11 of textPaint. It then
        // leaves two lines.
        try {
            Paint p = new Paint();
            p.setTypeface(boldTypeface);
            p.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(s, 297, yPosition, p);
            advanceY(1);
            advanceY(1);
        } catch (Exception e) {
            {
                FileLogger.logException("printHeader", e, "Device Check PDF");
            }
        }
    }


    public final void printValidateParameters() {
        // Prints one row per item, with the title at leftX and the value at valueX. RAM rows (type
        // 7) add the total RAM compared with 1.5 GB. Internal memory rows (type 8) add memoryMb
        // compared with 500 MB. The sign is < when the item failed and > when it passed, so a
        // passed RAM row with totalRam "3 GB" ends in "[3 GB > 1.5 GB]", with tabs in place of the
        // spaces.
        try {
            String unit;
            for (int i = 0; i < items.size(); i++) {
                canvas.drawText(items.get(i).getTitle(), leftX, yPosition, textPaint);

                // row type 7: RAM, row type 8: internal memory
                if (items.get(i).getRowType() == 7) {

                    if (!items.get(i).isPassed())//false Then Failure.
                        unit = "<";
                    else
                        unit = ">";

                    canvas.drawText(":\t" + items.get(i).getValue() + "[" + totalRam + "\t" + unit + "\t1.5 GB]", valueX, yPosition, textPaint);
                } else if (items.get(i).getRowType() == 8) {
                    if (!items.get(i).isPassed())
                        unit = "<";
                    else
                        unit = ">";
                    canvas.drawText(":\t" + items.get(i).getValue() + "[" + memoryMb + " MB\t" + unit + "\t500 MB]", valueX, yPosition, textPaint);
                } else {
                    canvas.drawText(":\t" + items.get(i).getValue(), valueX, yPosition, textPaint);
                }
                advanceY(1);
            }
        } catch (Exception e) {
            FileLogger.logException("printValidateParameters", e, "Device Check PDF");
        }
    }


}
