// Stand-in for the Zebra Link-OS SDK (ZSDK_ANDROID_API), which no registry serves: only the members the app calls.
package com.zebra.android.comm;

public class ZebraPrinterConnectionException extends Exception {

    public ZebraPrinterConnectionException(String message) {
        super(message);
    }

    public ZebraPrinterConnectionException(String message, Throwable cause) {
        super(message, cause);
    }
}
