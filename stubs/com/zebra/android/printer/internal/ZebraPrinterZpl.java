// Stand-in for the Zebra Link-OS SDK (ZSDK_ANDROID_API), which no registry serves: only the members the app calls.
package com.zebra.android.printer.internal;

import com.zebra.android.comm.ZebraPrinterConnection;
import com.zebra.android.comm.ZebraPrinterConnectionException;

public class ZebraPrinterZpl extends ZebraPrinterBase {

    public ZebraPrinterZpl(ZebraPrinterConnection connection) {
        super(connection);
    }

    @Override
    public void reset() throws ZebraPrinterConnectionException {
        sendCommand("~JR");
    }

    @Override
    String imageCommand(int x, int y, int bytesPerRow, int rows, String hex, boolean insideFormat) {
        int total = bytesPerRow * rows;
        String field = "^FO" + x + "," + y + "^GFA," + total + "," + total + "," + bytesPerRow + "," + hex + "^FS";
        return insideFormat ? field : "^XA" + field + "^XZ";
    }
}
