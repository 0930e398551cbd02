// Stand-in for the Rongta RT printer library (rtprinter SDK), which no registry serves: only the members the app calls.
package com.rt.printerlibrary.factory.printer;

import com.rt.printerlibrary.printer.RTPrinter;

/** Makes a pin (dot-matrix) printer. */
public class PinPrinterFactory {

    public RTPrinter create() {
        return new RTPrinter();
    }
}
