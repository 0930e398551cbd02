/*
 * Keeps one printer link at a time through two worker threads. connect() starts a ConnectThread
 * that opens an RFCOMM socket to the SPP service and, on success, hands the socket to connected(),
 * which starts a ConnectedThread that reads in a loop while write() sends bytes through it. The
 * state and both thread fields are guarded by the channel's lock. Each transition cancels the
 * threads it replaces by closing their sockets, which makes their blocking calls throw so the
 * threads end.
 */
package app.ui;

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

/**
 * Bluetooth serial (SPP) link to a printer. State values: 0 stopped, 1 started or failed/lost,
 * 2 connecting, 3 connected. The handler gets message 1 with the new state as arg1 on every
 * change, 2 with bytes read, 3 echoing bytes written, 4 with "device_name" once connected and
 * 5 with a "toast" text when the connection fails or is lost.
 */
public class BluetoothChannel {

    public static final UUID sppUuid = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    public BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    public int state;
    public Handler handler;

    public ConnectThread connectThread;
    public ConnectedThread connectedThread;

    public BluetoothChannel(Context context, Handler handler) {
        // Starts at 0 without sending a message, so the handler's first message comes from the
        // first setState.
        state = 0;
        this.handler = handler;
    }

    public synchronized int getState() {
        return state;
    }

    /**
     * Each call reaches the handler as message 1, even when the new state equals the old one.
     */
    public final synchronized void setState(int newState) {
        state = newState;
        handler.obtainMessage(1, newState, -1).sendToTarget();
    }

    /**
     * Drops any earlier attempt or connection and makes the channel ready to connect.
     */
    public synchronized void start() {
        if (connectThread != null) {
            connectThread.cancel();
            connectThread = null;
        }
        if (connectedThread != null) {
            connectedThread.cancel();
            connectedThread = null;
        }
        setState(1);
    }

    public synchronized void connect(BluetoothDevice device) {
        // An attempt in progress is dropped, and the live connection is closed, so connecting to a
        // new device replaces the old link.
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
        setState(2);
    }

    public synchronized void connected(BluetoothSocket socket, BluetoothDevice device) {
        if (connectThread != null) {
            connectThread.cancel();
            connectThread = null;
        }
        if (connectedThread != null) {
            connectedThread.cancel();
            connectedThread = null;
        }
        // The new ConnectedThread takes over the socket; the device name (message 4) is sent
        // before the state becomes 3.
        connectedThread = new ConnectedThread(socket);
        connectedThread.start();

        Message msg = handler.obtainMessage(4);
        Bundle bundle = new Bundle();
        bundle.putString("device_name", device.getName());
        msg.setData(bundle);
        handler.sendMessage(msg);
        setState(3);
    }

    public synchronized void stop() {
        if (connectThread != null) {
            connectThread.cancel();
            connectThread = null;
        }
        if (connectedThread != null) {
            connectedThread.cancel();
            connectedThread = null;
        }
        setState(0);
    }

    /**
     * Writes are dropped unless the channel is connected.
     */
    public void write(byte[] out) {
        // The thread is read under the lock but written to outside it, so a slow write does not
        // block state changes; if stop() runs in between, the write goes to a closed socket and
        // its IOException is swallowed in ConnectedThread.write.
        ConnectedThread thread;
        synchronized (this) {
            if (state != 3) {
                return;
            }
            thread = connectedThread;
        }
        thread.write(out);
    }

    public void writeByte(byte b) {
        write(new byte[]{b});
    }

    public final void connectionFailed() {
        // Sets state 1, the value start() uses, not 0, so the handler can tell a failed or lost
        // link from stop().
        setState(1);
        Message msg = handler.obtainMessage(5);
        Bundle bundle = new Bundle();
        bundle.putString("toast", "Unable to connect device");
        msg.setData(bundle);
        handler.sendMessage(msg);
    }

    public final void connectionLost() {
        setState(1);
        Message msg = handler.obtainMessage(5);
        Bundle bundle = new Bundle();
        bundle.putString("toast", "Device connection was lost");
        msg.setData(bundle);
        handler.sendMessage(msg);
    }

    public class ConnectThread extends Thread {

        public BluetoothSocket socket = null;
        public final BluetoothDevice device;

        public ConnectThread(BluetoothDevice device) {
            this.device = device;
            try {
                // A failure to create the socket is kept as null and reported as a failed connect
                // when the thread runs, not on the thread that called connect().
                socket = device.createRfcommSocketToServiceRecord(sppUuid);
            } catch (IOException e) {
                socket = null;
            }
        }

        @Override
        public void run() {
            setName("ConnectThread");
            // Discovery is cancelled first because it slows an RFCOMM connect.
            bluetoothAdapter.cancelDiscovery();
            if (socket == null) {
                connectionFailed();
                return;
            }
            try {
                // Blocks until connected or failed; closing the socket in cancel() also ends it
                // here with an IOException, which is reported through connectionFailed.
                socket.connect();
            } catch (IOException e) {
                connectionFailed();
                try {
                    socket.close();
                } catch (IOException e2) {
                }
                return;
            }
            // Clearing the field under the lock before calling connected() stops connected() from
            // cancelling, and so closing, the socket this thread just opened.
            synchronized (BluetoothChannel.this) {
                connectThread = null;
            }
            connected(socket, device);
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

        public ConnectedThread(BluetoothSocket socket) {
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
                    int bytesRead = in.read(buffer);
                    // The same buffer goes out with every read, so a handler must copy the first
                    // arg1 bytes before the next read overwrites them.
                    handler.obtainMessage(2, bytesRead, -1, buffer).sendToTarget();
                } catch (IOException e) {
                    // Closing the socket in cancel also ends the thread here.
                    synchronized (BluetoothChannel.this) {
                        // Only the current reader reports a loss; a thread that was replaced or
                        // stopped ends quietly.
                        if (connectedThread == this) {
                            connectionLost();
                        }
                    }
                    return;
                }
            }
        }

        public void cancel() {
            try {
                socket.close();
            } catch (IOException e) {
            }
        }

        public void write(byte[] buffer) {
            try {
                out.write(buffer);
                // Message 3 echoes the buffer only after a successful write; a failed write sends
                // nothing and leaves the state unchanged.
                handler.obtainMessage(3, -1, -1, buffer).sendToTarget();
            } catch (IOException e) {
            }
        }
    }
}
