// Stand-in for the Rongta RT printer library (rtprinter SDK), which no registry serves: only the members the app calls.
package com.rt.printerlibrary.connect;

import java.io.IOException;

/** One link to a printer (Bluetooth, Wi-Fi, USB ...). */
public interface PrinterInterface {

    void setConfigObject(Object configObject);

    void connect(Object configObject) throws Exception;

    void writeMsg(byte[] data) throws IOException;

    void disConnect();
}
