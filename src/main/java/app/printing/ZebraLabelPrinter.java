/*
 * Prints multi-line text as a ZPL label on the Bluetooth printer at AppSettings.printerAddress,
 * and optionally an image copied from the app assets to a file. printLabel stores the asset name
 * and starts a thread that checks for an adapter and a paired device, then opens the connection.
 * The thread builds the label with each text line hex-escaped by toHexStrings, sends it followed
 * by a second fixed command, and prints the image if a name was given. It records a numeric status
 * and broadcasts it with the caller's message when it ends.
 */
package app.printing;

import app.data.LocationConfig;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.os.Looper;

import com.zebra.android.comm.BluetoothPrinterConnection;
import com.zebra.android.comm.ZebraPrinterConnection;
import com.zebra.android.comm.ZebraPrinterConnectionException;
import com.zebra.android.printer.ZebraPrinter;
import com.zebra.android.printer.ZebraPrinterFactory;
import com.zebra.android.printer.internal.ZebraPrinterZpl;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import app.util.AppConstants;
import app.util.AppSettings;
import app.util.AppUtils;

/**
 * Prints a text label on a Zebra printer over Bluetooth and, if an asset
 * name is given, an image copied from the assets.
 */
public class ZebraLabelPrinter {

    public BluetoothAdapter adapter;
    public Context context;
    /**
     * Written by the worker thread and read in its finally block for the broadcast.
     */
    public int status;
    /**
     * Set by printLabel before the thread starts; the thread reads it through getAssetName.
     */
    public String assetName;

    public ZebraLabelPrinter(Context context) {
        this.context = context;
    }

    /**
     * Returns at once while a new thread does the work. labelContent lines are separated by \r\n.
     * logoImage must not be null; an empty or blank one skips the image.
     */
    public void printLabel(final String logoImage, final String labelContent, final String message) {

        assetName = logoImage;

        Thread labelThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {

					/*	Section to check if printing is possible
					 * ********************* START ************************** */

                    adapter = BluetoothAdapter.getDefaultAdapter();
                    // With no adapter or no paired device nothing is sent, but the finally block
                    // still broadcasts 4 or 5.
                    if (adapter == null) {
                        status = 4;     // no Bluetooth adapter
                    } else if (adapter.getBondedDevices().size() == 0) {
                        status = 5;     // no paired device
                    } else {
						/* ********************* END ************************** */

                        ZebraPrinterConnection connection = new BluetoothPrinterConnection(AppSettings.printerAddress);

                        // Prepares a Looper for this new thread, which has none; on success it is
                        // quit after the connection closes.
                        Looper.prepare();

                        connection.open();
                        // The inner try makes sure the connection is closed even when building or
                        // sending fails.
                        try {

                        int startYPosition = 20;
                        String lineDataListString = "";
                        // Only \r\n splits lines, so a bare \n stays inside a line.
                        String[] lines = labelContent.split("\r\n");

                        for (int i = 0; i < lines.length; i++) {
                            // Every UTF-8 byte becomes an underscore plus two hex digits, the
                            // escape form ^FH reads, e.g. Hi becomes _48_69.
                            String[] text = toHexStrings(lines[i].getBytes(StandardCharsets.UTF_8));
                            String toStrFormat = "";

                            for (int j = 0; j < text.length; j++) {
                                toStrFormat += "_" + text[j];
                            }

                            // Each line is sent hex-escaped (^FH) in its own field
                            lineDataListString += "^FO20," + startYPosition + "^FH^FD" + toStrFormat + "^FS";
                            // Lines are 21 dots apart starting at y 20. Three lines leave
                            // startYPosition at 83, and the 50 added below makes the label length
                            // 133.
                            startYPosition += 21;
                        }

                        startYPosition += 50;

                        String fontToPrint = "E:TT0003M_.TTF";       //Default font

                        // A non-empty configured label font replaces the default.
                        if(!LocationConfig.getLabelFont().equals("")) {
                            fontToPrint = LocationConfig.getLabelFont();
                        }

                        String printString = "^XA" +
                                "^LL" + startYPosition + "^LH10,10" +
                                "^CWT," + fontToPrint + "^CFT21,21";

                        // The extra ^PA command is added only for the rotated format.
                        if (LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.FORMAT_ROTATED)) {
                            printString += "^PA0,1,1,1^FS";
                        }

                        printString += "^CI28" +
                                "^" + lineDataListString +
                                "^XZ";

                        ZebraPrinterZpl zplPrinter = new ZebraPrinterZpl(connection);

                        String initCmd = "^XA^LL205^LH10,10" +
                                "^CWT," + fontToPrint + "^CFT21,21" +
                                " CI28^" +
                                "^XZ";

                        // The text label is sent first, then initCmd, a fixed label with no text.
                        zplPrinter.getToolsUtil().sendCommand(printString);
                        zplPrinter.getToolsUtil().sendCommand(initCmd);

                        // Calls trim on the asset name, so it must be non-null; an empty or blank
                        // name skips the image.
                        if(!getAssetName().trim().equals("")){

                            //	Copy the asset into a file in the base directory
                            ZebraPrinter printer = ZebraPrinterFactory.getInstance(connection);
                            InputStream inStream = getContext().getAssets().open(getAssetName());

                            File outFile = new File(AppConstants.baseDir + "/" + getAssetName());

                            // Any earlier copy is deleted so the file is rewritten from the asset.
                            if (outFile.exists()) {
                                outFile.delete();
                            }

                            OutputStream output = new FileOutputStream(outFile);

                            byte[] buffer = new byte[1024];
                            int size = 0;
                            // Copies in 1024-byte chunks until read returns 0 or less.
                            while ((size = inStream.read(buffer)) > 0) {
                                output.write(buffer, 0, size);
                            }

                            output.close();
                            inStream.close();

                            //	Print the copied image
                            printer.getGraphicsUtil().printImage(AppConstants.baseDir + "/" + getAssetName(), 150, 0, 200, 203, false);
                            printer.getToolsUtil().sendCommand("^xa^aa^fd ^fs^xz");	//	Send a dummy print command

                        }

                        // Set before the one-second wait, so an interrupt during the wait changes
                        // it to 0.
                        status = 2;     // printed

                        Thread.sleep(1000);     //	Sleep the thread for 1 second

                        } finally {
                            // Closes whether printing succeeded or threw.
                            connection.close();
                        }

                        Looper.myLooper().quit();
                    }

                } catch (ZebraPrinterConnectionException e) {
                    // A connection failure or an interrupted wait gives 0; any other exception,
                    // such as a missing asset or a file error, gives 1.
                    status = 0;     // connection failed
                    e.printStackTrace();
                } catch (InterruptedException e) {
                    status = 0;
                    e.printStackTrace();
                } catch (Exception e) {
                    status = 1;     // print error
                    e.printStackTrace();
                } finally {
                    // Runs on every path, so each thread ends with exactly one broadcast.
                    AppUtils.sendPrintResultBroadcast(getContext(), getStatus(), message);
                }
            }
        });

        labelThread.start();
    }

    private int getStatus() {
        return status;
    }

    private String getAssetName(){
        return assetName;
    }

    private Context getContext(){
        return context;
    }

    public static final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();
    /**
     * Returns one two-character upper-case hex string per byte, e.g. byte -61 masks to 195 and
     * gives C3; an empty array gives an empty result.
     */
    public static String[] toHexStrings(byte[] data) {
        char[] elements = new char[data.length * 2];
        String[] hexResult = new String[data.length];

        for (int i = 0; i < data.length; i++) {
            // Masking with 0xFF maps negative bytes to 0 to 255, so both nibbles index HEX_DIGITS
            // within range.
            int b = data[i] & 0xFF;

            elements[2 * i] = HEX_DIGITS[b >>> 4];
            elements[2 * i + 1] = HEX_DIGITS[b & 0x0F];
            hexResult[i] = String.valueOf(elements[2 * i]) + elements[2 * i + 1];
        }

        return hexResult;
    }

}
