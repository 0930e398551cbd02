// Stand-in for the Rongta RT printer library (rtprinter SDK), which no registry serves: only the members the app calls.
package com.rt.printerlibrary.factory.connect;

import android.bluetooth.BluetoothSocket;

import com.rt.printerlibrary.bean.BluetoothEdrConfigBean;
import com.rt.printerlibrary.connect.PrinterInterface;

import java.io.IOException;
import java.util.UUID;

/** Makes classic-Bluetooth links: an RFCOMM serial-port socket to the configured device. */
public class BluetoothFactory {

    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    public PrinterInterface create() {
        return new PrinterInterface() {
            private BluetoothEdrConfigBean config;
            private BluetoothSocket socket;

            @Override
            public void setConfigObject(Object configObject) {
                config = (BluetoothEdrConfigBean) configObject;
            }

            @Override
            public void connect(Object configObject) throws Exception {
                if (configObject != null) {
                    setConfigObject(configObject);
                }
                socket = config.mBluetoothDevice.createRfcommSocketToServiceRecord(SPP_UUID);
                socket.connect();
            }

            @Override
            public void writeMsg(byte[] data) throws IOException {
                if (socket == null) {
                    throw new IOException("The printer is not connected");
                }
                socket.getOutputStream().write(data);
                socket.getOutputStream().flush();
            }

            @Override
            public void disConnect() {
                try {
                    if (socket != null) {
                        socket.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                socket = null;
            }
        };
    }
}
