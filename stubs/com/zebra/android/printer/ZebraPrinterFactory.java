// Stand-in for the Zebra Link-OS SDK (ZSDK_ANDROID_API), which no registry serves: only the members the app calls.
package com.zebra.android.printer;

import com.zebra.android.comm.ZebraPrinterConnection;
import com.zebra.android.comm.ZebraPrinterConnectionException;
import com.zebra.android.printer.internal.ZebraPrinterCpcl;
import com.zebra.android.printer.internal.ZebraPrinterZpl;

public class ZebraPrinterFactory {

    /**
     * The SDK asks the printer for its language; this stand-in cannot read an answer back over a
     * write-only link, so it speaks ZPL, the language of the SDK's default.
     */
    public static ZebraPrinter getInstance(ZebraPrinterConnection connection) throws ZebraPrinterConnectionException {
        return getInstance(PrinterLanguage.ZPL, connection);
    }

    public static ZebraPrinter getInstance(PrinterLanguage language, ZebraPrinterConnection connection) throws ZebraPrinterConnectionException {
        if (connection == null || !connection.isConnected()) {
            throw new ZebraPrinterConnectionException("The connection is not open");
        }
        return language == PrinterLanguage.CPCL ? new ZebraPrinterCpcl(connection) : new ZebraPrinterZpl(connection);
    }
}
