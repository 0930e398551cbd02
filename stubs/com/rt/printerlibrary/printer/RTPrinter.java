// Stand-in for the Rongta RT printer library (rtprinter SDK), which no registry serves: only the members the app calls.
package com.rt.printerlibrary.printer;

import com.rt.printerlibrary.connect.PrinterInterface;

import java.io.IOException;

/** A printer reached through its PrinterInterface. */
public class RTPrinter {

    private PrinterInterface printerInterface;
    private Thread lastWrite;

    public void setPrinterInterface(PrinterInterface printerInterface) {
        this.printerInterface = printerInterface;
    }

    public void connect(Object configObject) throws Exception {
        printerInterface.connect(configObject);
    }

    /** Writes the bytes on a worker thread; disConnect waits for it. */
    public void writeMsgAsync(final byte[] data) {
        lastWrite = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    printerInterface.writeMsg(data);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
        lastWrite.start();
    }

    public void disConnect() {
        try {
            if (lastWrite != null) {
                lastWrite.join();
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        if (printerInterface != null) {
            printerInterface.disConnect();
        }
    }
}
