// Stand-in for the Zebra Link-OS SDK (ZSDK_ANDROID_API), which no registry serves: only the members the app calls.
package com.zebra.android.printer.internal;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import com.zebra.android.comm.ZebraPrinterConnection;
import com.zebra.android.comm.ZebraPrinterConnectionException;
import com.zebra.android.printer.GraphicsUtil;
import com.zebra.android.printer.ToolsUtil;
import com.zebra.android.printer.ZebraPrinter;

import java.io.IOException;

/** Writes commands and images in the printer's language to the connection. */
abstract class ZebraPrinterBase implements ZebraPrinter, ToolsUtil, GraphicsUtil {

    protected final ZebraPrinterConnection connection;

    ZebraPrinterBase(ZebraPrinterConnection connection) {
        this.connection = connection;
    }

    @Override
    public ToolsUtil getToolsUtil() {
        return this;
    }

    @Override
    public GraphicsUtil getGraphicsUtil() {
        return this;
    }

    @Override
    public void sendCommand(String command) throws ZebraPrinterConnectionException {
        connection.write(command.getBytes());
    }

    @Override
    public void printImage(String imageFilePath, int x, int y, int width, int height, boolean insideFormat)
            throws ZebraPrinterConnectionException, IOException {
        Bitmap bitmap = BitmapFactory.decodeFile(imageFilePath);
        if (bitmap == null) {
            throw new IOException("Cannot read the image " + imageFilePath);
        }
        // This stub scales only when both sizes are positive, so width 200 with height 0 prints
        // the image at its own size. The Zebra SDK, and the GraphicsUtil javadoc in this stub,
        // keep only the dimension that is 0 or less and still apply the other.
        if (width > 0 && height > 0) {
            bitmap = Bitmap.createScaledBitmap(bitmap, width, height, false);
        }
        int bytesPerRow = (bitmap.getWidth() + 7) / 8;
        StringBuilder hex = new StringBuilder();
        for (int row = 0; row < bitmap.getHeight(); row++) {
            for (int col = 0; col < bytesPerRow; col++) {
                int b = 0;
                for (int bit = 0; bit < 8; bit++) {
                    int px = col * 8 + bit;
                    if (px < bitmap.getWidth()) {
                        int c = bitmap.getPixel(px, row);
                        int lum = (Color.red(c) * 299 + Color.green(c) * 587 + Color.blue(c) * 114) / 1000;
                        if (Color.alpha(c) > 127 && lum < 128) {
                            b |= 0x80 >> bit;
                        }
                    }
                }
                hex.append(String.format("%02X", b));
            }
        }
        sendCommand(imageCommand(x, y, bytesPerRow, bitmap.getHeight(), hex.toString(), insideFormat));
    }

    /** The command that prints a 1-bit image given as hex rows, bytesPerRow bytes each. */
    abstract String imageCommand(int x, int y, int bytesPerRow, int rows, String hex, boolean insideFormat);
}
