// Stand-in for the Zebra Link-OS SDK (ZSDK_ANDROID_API), which no registry serves: only the members the app calls.
package com.zebra.android.comm;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;

import java.io.IOException;
import java.io.OutputStream;
import java.util.UUID;

/** An RFCOMM (serial port profile) link to the printer with the given MAC address. */
public class BluetoothPrinterConnection implements ZebraPrinterConnection {

    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    private final String macAddress;
    private BluetoothSocket socket;
    private OutputStream output;

    /** The address may be given with or without separators (00:11:BB:DD:55:FF or 0011BBDD55FF). */
    public BluetoothPrinterConnection(String macAddress) {
        String hex = macAddress == null ? "" : macAddress.replaceAll("[^0-9A-Fa-f]", "").toUpperCase();
        this.macAddress = hex.length() == 12 ? hex.replaceAll("(..)(?!$)", "$1:") : macAddress;
    }

    @Override
    public void open() throws ZebraPrinterConnectionException {
        try {
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            if (adapter == null) {
                throw new ZebraPrinterConnectionException("Bluetooth is not available");
            }
            socket = adapter.getRemoteDevice(macAddress).createRfcommSocketToServiceRecord(SPP_UUID);
            socket.connect();
            output = socket.getOutputStream();
        } catch (IOException | IllegalArgumentException e) {
            socket = null;
            output = null;
            throw new ZebraPrinterConnectionException("Could not connect to " + macAddress, e);
        }
    }

    @Override
    public void close() throws ZebraPrinterConnectionException {
        try {
            if (socket != null) {
                socket.close();
            }
        } catch (IOException e) {
            throw new ZebraPrinterConnectionException("Could not close the connection", e);
        } finally {
            socket = null;
            output = null;
        }
    }

    @Override
    public void write(byte[] data) throws ZebraPrinterConnectionException {
        if (output == null) {
            throw new ZebraPrinterConnectionException("The connection is not open");
        }
        try {
            output.write(data);
            output.flush();
        } catch (IOException e) {
            throw new ZebraPrinterConnectionException("Could not write to " + macAddress, e);
        }
    }

    @Override
    public boolean isConnected() {
        return socket != null && socket.isConnected();
    }

    @Override
    public String toString() {
        return "Bluetooth:" + macAddress;
    }
}
