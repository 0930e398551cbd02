// Stand-in for the Rongta RT printer library (rtprinter SDK), which no registry serves: only the members the app calls.
package com.rt.printerlibrary.bean;

import android.bluetooth.BluetoothDevice;

/** The classic-Bluetooth (EDR) printer to connect to. */
public class BluetoothEdrConfigBean {

    public BluetoothDevice mBluetoothDevice;

    public BluetoothEdrConfigBean(BluetoothDevice bluetoothDevice) {
        this.mBluetoothDevice = bluetoothDevice;
    }
}
