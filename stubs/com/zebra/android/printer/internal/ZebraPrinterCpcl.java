// Stand-in for the Zebra Link-OS SDK (ZSDK_ANDROID_API), which no registry serves: only the members the app calls.
package com.zebra.android.printer.internal;

import com.zebra.android.comm.ZebraPrinterConnection;
import com.zebra.android.comm.ZebraPrinterConnectionException;

public class ZebraPrinterCpcl extends ZebraPrinterBase {

    public ZebraPrinterCpcl(ZebraPrinterConnection connection) {
        super(connection);
    }

    @Override
    public void reset() throws ZebraPrinterConnectionException {
        sendCommand("! U1 do \"device.reset\" \"\"\r\n");
    }

    @Override
    String imageCommand(int x, int y, int bytesPerRow, int rows, String hex, boolean insideFormat) {
        String graphic = "EG " + bytesPerRow + " " + rows + " " + x + " " + y + " " + hex + "\r\n";
        return insideFormat ? graphic : "! 0 200 200 " + (y + rows) + " 1\r\n" + graphic + "PRINT\r\n";
    }
}
