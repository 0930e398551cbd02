// Stand-in for the Zebra Link-OS SDK (ZSDK_ANDROID_API), which no registry serves: only the members the app calls.
package com.zebra.android.printer;

import com.zebra.android.comm.ZebraPrinterConnectionException;

import java.io.IOException;

public interface GraphicsUtil {

    /**
     * Prints the image file at x,y scaled to width x height dots (a size of 0 or less keeps the
     * image's own), as a stand-alone format unless insideFormat.
     */
    void printImage(String imageFilePath, int x, int y, int width, int height, boolean insideFormat)
            throws ZebraPrinterConnectionException, IOException;
}
