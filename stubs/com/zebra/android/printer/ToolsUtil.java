// Stand-in for the Zebra Link-OS SDK (ZSDK_ANDROID_API), which no registry serves: only the members the app calls.
package com.zebra.android.printer;

import com.zebra.android.comm.ZebraPrinterConnectionException;

public interface ToolsUtil {

    /** Sends the command text as it is. */
    void sendCommand(String command) throws ZebraPrinterConnectionException;

    /** Restarts the printer. */
    void reset() throws ZebraPrinterConnectionException;
}
