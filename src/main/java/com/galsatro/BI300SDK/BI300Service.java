/*
 * Drives a Bluetooth serial (SPP) link to a device and frames commands for it. connect starts a
 * ConnectThread that opens an RFCOMM socket; on success it calls connected, which starts a
 * ConnectedThread that reads the socket and carries writes. The int state (0 after construction or
 * stop, 1 failed or lost, 2 connecting, 3 connected, 4 no socket) is changed only through
 * setState2, which reports each change to the Handler as message 1. sendString frames text with
 * buildPacket, writes it, then polls the static response field that the reader fills with the next
 * frame starting with 0x7E.
 */
package com.galsatro.BI300SDK;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;
import java.util.Vector;

public class BI300Service {

    /**
     * Standard Serial Port Profile UUID, used for every socket ConnectThread creates.
     */
    public static final UUID sppUuid = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    public BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    /**
     * write sends data only while this is 3.
     */
    public int state;

    public ConnectThread connectThread;
    public ConnectedThread connectedThread;

    public Handler handler;

    /**
     * Set by buildPacket and write, cleared by the reader when it captures a 0x7E frame, so only
     * the first such frame after a send lands in response.
     */
    public boolean awaitingResponse;
    /**
     * Static, so shared by all instances; sendString clears it and ConnectedThread fills it.
     */
    public static byte[] response;

    public BI300Service(Context context, Handler handler) {
        state = 0;
        this.handler = handler;
        new Vector<>();
        awaitingResponse = false;
    }

    /**
     * Layout: 0x7E, cc, two zero bytes, cc-128, payload length (low byte then zero), payload from
     * index 7, and two trailing bytes left zero. For cc 15, index 4 holds (byte)(15-128) = 0x8F,
     * and a 25-byte payload gives 34 bytes. With null data, indexes 5 to 8 stay zero. The length
     * takes one byte, so payloads over 255 bytes keep only the low eight bits.
     */
    public final byte[] buildPacket(byte cc, byte[] data) {
        byte[] packet;
        if (data != null) {
            packet = new byte[9 + data.length];
        } else {
            packet = new byte[9];
        }

        packet[0] = 0x7E;
        packet[1] = cc; // Command code
        packet[2] = 0x00;
        packet[3] = 0x00;
        packet[4] = (byte) (cc - 128); // CC1
        if (data != null) {
            packet[5] = (byte) data.length; // Length, 2 bytes
            packet[6] = 0x00;

            for (int i = 0; i < data.length; i++) {
                packet[i + 7] = data[i];
            }
        }
        // Arms the reader so the next 0x7E frame is kept as the reply.
        awaitingResponse = true;
        return packet;
    }

    /**
     * Returns true only when a reply whose byte 4 is 15 and byte 7 is zero arrives within about
     * 500 ms; otherwise false, including when not connected, since write then sends nothing.
     */
    public Boolean sendString(String data) {
        Boolean result = false;
        if (data.length() > 22) // Truncate to 22 characters
        {
            data = data.substring(0, 22);
        }

        // Payload is 0x01, 0x33, the text bytes, then a 0x00 terminator; "HELLO" gives 8 payload
        // bytes and a 17-byte packet.
        byte[] infoMessage = data.getBytes();
        byte[] message = new byte[infoMessage.length + 3];
        message[0] = 0x01;
        message[1] = 0x33;
        for (int i = 2; i < message.length - 1; i++) {
            message[i] = infoMessage[i - 2];
        }
        message[infoMessage.length + 2] = (byte) 0x00;

        // Cleared before the write so a reply left from an earlier command isn't taken as this
        // one's.
        response = null;
        infoMessage = buildPacket((byte) 15, message); // CC15
        this.write(infoMessage);

        // Wait up to 10 x 50 ms for the response
        for (int time = 0; time < 10 && response == null; time++) {
            try {
                Thread.sleep(50L);
            } catch (Exception e) {
            }
        }

        if (response == null) {
            result = false;
        } else {
            if (response[4] == (byte) 15 && response[7] == 0x00) {
                result = true;
            }

            // Consumed so the next call starts empty.
            response = null;
        }

        return result;
    }

    private BluetoothAdapter getBluetoothAdapter() {
        return bluetoothAdapter;
    }

    private static UUID getSppUuid() {
        return sppUuid;
    }

    /**
     * Cancels an attempt already in progress (only while in state 2) and any open link, then
     * starts a new attempt; setState2 then blocks about 800 ms while holding the lock.
     */
    public synchronized void connect(BluetoothDevice device) {
        new StringBuilder("connect to: ").append(device);
        if (state == 2 && connectThread != null) {
            connectThread.cancel();
            connectThread = null;
        }
        if (connectedThread != null) {
            connectedThread.cancel();
            connectedThread = null;
        }
        connectThread = new ConnectThread(device);
        connectThread.start();
        setState2(2);
    }

    /**
     * Called from ConnectThread once the socket is open. It sleeps a second after starting the
     * reader before sending message 4 with the device name and moving to state 3, so writes are
     * refused until then.
     */
    public synchronized void connected(BluetoothSocket socket, BluetoothDevice device) {
        if (connectThread != null) {
            connectThread.cancel();
            connectThread = null;
        }

        if (connectedThread != null) {
            connectedThread.cancel();
            connectedThread = null;
        }
        connectedThread = new ConnectedThread(socket);
        connectedThread.start();
        try {
            Thread.sleep(1000L);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        Message msg = handler.obtainMessage(4);
        Bundle bundle = new Bundle();
        bundle.putString("device_name", device.getName());
        msg.setData(bundle);
        handler.sendMessage(msg);
        setState2(3);
    }


    /**
     * Both failure paths return to state 1 and report through message 5 with a "toast" string.
     */
    public final void connectionFailed() {
        setState2(1);
        Message msg = handler.obtainMessage(5);
        Bundle bundle = new Bundle();
        bundle.putString("toast", "Unable to connect device");
        msg.setData(bundle);
        handler.sendMessage(msg);
    }

    public final void connectionLost() {
        setState2(1);
        Message msg = handler.obtainMessage(5);
        Bundle bundle = new Bundle();
        bundle.putString("toast", "Device connection was lost");
        msg.setData(bundle);
        handler.sendMessage(msg);
    }

    /**
     * Sleeps 800 ms while holding the service lock, so each state change delays every other
     * synchronized call; then sends message 1 with the new state in arg1.
     */
    public final synchronized void setState2(int newState) {
        try {
            Thread.sleep(800L);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        new StringBuilder("setState() ").append(state).append(" -> ").append(newState);
        state = newState;
        handler.obtainMessage(1, newState, -1).sendToTarget();
    }

    /**
     * Closes both threads' sockets, waits 500 ms, then moves to state 0.
     */
    public synchronized void stop() {
        if (connectThread != null) {
            connectThread.cancel();
            connectThread = null;
        }

        if (connectedThread != null) {
            connectedThread.cancel();
            connectedThread = null;
        }

        try {
            Thread.sleep(500L);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        setState2(0);
    }

    /**
     * Reads the current reader under the lock but writes outside it, so a slow socket write
     * doesn't hold the lock.
     */
    public void write(byte[] out) {
        ConnectedThread thread;
        synchronized (this) {
            if (state != 3) {
                return;
            }
            thread = connectedThread;
        }

        awaitingResponse = true;
        thread.write(out);
    }

    public class ConnectThread extends Thread {

        public BluetoothSocket socket = null;
        public final BluetoothDevice device;

        public ConnectThread(BluetoothDevice device) {
            this.device = device;

            try {
                // A first socket is created and closed at once, and a second one kept; an
                // IOException leaves socket null, which run turns into state 4.
                BluetoothSocket tmp = device.createRfcommSocketToServiceRecord(getSppUuid());
                tmp.close();

                socket = device.createRfcommSocketToServiceRecord(getSppUuid());
            } catch (IOException e) {
                socket = null;
            }
        }

        @Override
        public void run() {
            setName("ConnectThread");
            BluetoothAdapter adapter = getBluetoothAdapter();
            adapter.cancelDiscovery();

            if (socket != null) {
                try {
                    socket.connect();
                } catch (IOException e) {
                    connectionFailed();
                    try {
                        socket.close();
                    } catch (IOException e2) {
                    }
                    return;
                }

                // Cleared under the lock so connected doesn't call cancel here and close the
                // socket it is about to hand to the reader.
                synchronized (BI300Service.this) {
                    connectThread = null;
                }
                connected(socket, device);
            } else {
                setState2(4);
            }
        }

        public void cancel() {
            try {
                if (socket != null) {
                    socket.close();
                }
            } catch (IOException e) {
            }
        }
    }

    public class ConnectedThread extends Thread {
        public final BluetoothSocket socket;
        public final InputStream in;
        public final OutputStream out;

        /**
         * Set by cancel so the IOException caused by closing the streams isn't reported as a lost
         * connection.
         */
        public Boolean cancelled;

        public ConnectedThread(BluetoothSocket socket) {
            this.cancelled = false;
            this.socket = socket;
            InputStream tmpIn = null;
            OutputStream tmpOut = null;
            try {
                tmpIn = socket.getInputStream();
                tmpOut = socket.getOutputStream();
            } catch (IOException e) {
            }
            in = tmpIn;
            out = tmpOut;
        }

        @Override
        public void run() {
            byte[] buffer = new byte[1024];

            while (true) {
                try {
                    if (Thread.currentThread().isInterrupted() || cancelled) {
                        break;
                    }
                    int bytesRead = in.read(buffer);
                    // A read starting with 0x7E while a reply is awaited becomes response; any
                    // other read goes out as message 2 with the byte count in arg1 and a copy of
                    // the whole buffer.
                    if (buffer[0] == 0x7E && awaitingResponse) {
                        awaitingResponse = false;
                        // A copy is kept, since the next read reuses the 1024-byte array.
                        response = buffer.clone();
                    } else {
                        Message msg = handler.obtainMessage(2, bytesRead, -1, buffer.clone());
                        msg.sendToTarget();
                        continue;
                    }

                } catch (IOException e) {
                    if (!cancelled) {
                        connectionLost();
                    }

                    return;
                }
            }
        }

        /**
         * Sets the flag and waits 50 ms before closing, so the reader's failing read finds
         * cancelled already true.
         */
        public void cancel() {
            try {
                cancelled = true;
                try {
                    Thread.sleep(50L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                if (socket != null) {
                    out.close();
                    in.close();
                    socket.close();
                }
            } catch (IOException e) {
            }
        }

        /**
         * Each written buffer is echoed to the Handler as message 3; write errors are dropped.
         */
        public void write(byte[] buffer) {
            try {
                out.write(buffer);

                handler.obtainMessage(3, -1, -1, buffer).sendToTarget();
            } catch (IOException e) {
            }
        }
    }
}
