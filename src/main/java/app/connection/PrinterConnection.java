package app.connection;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;

import java.io.IOException;
import java.util.UUID;

/**
 * A Bluetooth serial-port (RFCOMM) link to the printer with the given address.
 */
public class PrinterConnection {
    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    private final String address;
    private BluetoothSocket socket;

    /** The address as the printer settings store it: with colons, or without them in formats J and F (0011BBDD55FF). */
    public PrinterConnection(String address) {
        this.address = address != null && address.matches("[0-9A-Fa-f]{12}") ? address.replaceAll("(..)(?!$)", "$1:") : address;
    }

    public boolean isConnected() {
        return socket != null && socket.isConnected();
    }

    public void connect() throws IOException {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null)
            throw new IOException("Bluetooth is not available");
        socket = adapter.getRemoteDevice(address).createRfcommSocketToServiceRecord(SPP_UUID);
        socket.connect();
    }

    public void write(byte[] data) throws IOException {
        if (socket == null)
            throw new IOException("Printer " + address + " is not connected");
        socket.getOutputStream().write(data);
        socket.getOutputStream().flush();
    }

    public void disconnect() throws IOException {
        if (socket != null) {
            socket.close();
            socket = null;
        }
    }
}
