// Stand-in for the Zebra Link-OS SDK (ZSDK_ANDROID_API), which no registry serves: only the members the app calls.
package com.zebra.android.comm;

/** A link to a Zebra printer that carries raw bytes. */
public interface ZebraPrinterConnection {

    void open() throws ZebraPrinterConnectionException;

    void close() throws ZebraPrinterConnectionException;

    void write(byte[] data) throws ZebraPrinterConnectionException;

    boolean isConnected();
}
