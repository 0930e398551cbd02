/*
 * Sends the text held in message to a bonded Bluetooth device whose address matches
 * AppSettings.printerAddress, and reports the outcome as a status code through
 * AppUtils.sendPrintResultBroadcast. connectAndSend stores the text and runs connect on a new
 * thread. connect looks up the bonded device, starts a BluetoothChannel wired to handler, waits
 * for the channel to reach state 3, writes the bytes and stops the channel. Toasts are posted to
 * the activity's UI thread through showToast, while handler records the device name that channel
 * messages carry.
 */
package app.ui;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import java.io.IOException;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Set;

import app.util.AppSettings;
import app.util.AppUtils;

public class BluetoothConnector {

    public String deviceName;
    public Context context;
    public String message = "";
    /**
     * Result code sent with the broadcast: 4 when there is no adapter, 5 when there are no bonded
     * devices, 6 when no bonded device matches, 3 on timeout or any other Throwable, 1 on
     * IOException, 0 on SocketException or UnknownHostException, and 2 after the write; 7 is set
     * just before writing.
     */
    public int status;
    public Activity activity;

    {
        // Runs in the instance initializer, before the constructor body, and the no-argument
        // Handler binds to the looper of the thread that builds this object. A message with what 1
        // and arg1 2 copies "device_name" from its data bundle, as does what 4, but only what 4
        // shows a toast.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        switch (msg.arg1) {
                            case 2:
                                deviceName = msg.getData().getString(
                                        "device_name");
                                break;
                            default:

                                break;
                        }
                        break;
                    case 4:
                        // save the connected device's name
                        deviceName = msg.getData().getString(
                                "device_name");

                        showToast("Connected to " + deviceName);

                        break;

                }
                super.handleMessage(msg);
            }
        };
    }

    public BluetoothConnector(Context _context) {
        context = _context;
        // The cast needs an Activity, so any other Context makes construction throw
        // ClassCastException; showToast relies on it for runOnUiThread.
        activity = (Activity) context;
    }

    public final void showToast(final String status) {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                Toast.makeText(context, status, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public Handler handler;

    public void connect(String intentTag) {
        deviceName = "";
        // connect normally runs on the plain thread started by connectAndSend, which has no looper
        // until this call prepares one.
        Looper.prepare();
        BluetoothChannel mService = null;
        try {
            BluetoothAdapter mBluetoothAdapter = BluetoothAdapter
                    .getDefaultAdapter();
            if (mBluetoothAdapter == null) {
                status = 4;
                AppUtils.sendPrintResultBroadcast(context, status, intentTag);
                return;
            }
            Set<BluetoothDevice> pairedDevices = mBluetoothAdapter
                    .getBondedDevices();
            if (pairedDevices.size() == 0) {
                status = 5;
                AppUtils.sendPrintResultBroadcast(context, status, intentTag);
                return;
            }
            BluetoothDevice bluetoothDevice = null;
            for (BluetoothDevice device : pairedDevices) {
                // Colons are stripped from the device address before the exact string comparison,
                // so the match works only if printerAddress holds the address without separators.
                if (device.getAddress().replace(":", "").compareTo(AppSettings.printerAddress) == 0) {
                    bluetoothDevice = device;
                    break;
                }
            }
            if (bluetoothDevice == null) {
                status = 6;
                AppUtils.sendPrintResultBroadcast(context, status, intentTag);
                return;
            }
            mService = new BluetoothChannel(context, handler);
            mService.start();
            String msg = "connecting to " + bluetoothDevice.getName() + "("
                    + bluetoothDevice.getAddress() + ")...";
            showToast(msg);
            mService.connect(bluetoothDevice);
            // Polls the channel state once a second; after eight sleeps, about eight seconds,
            // without state 3 the Throwable below is caught and status becomes 3.
            int counter = 8;
            while (true) {
                if (mService.getState() == 3)
                    break;
                Thread.sleep(1000);
                counter--;
                if (counter == 0) {
                    throw new Throwable("Unable To connect to "
                            + bluetoothDevice.getName() + "!");
                }
            }
            showToast(msg);
            // getBytes encodes with the platform default charset.
            byte[] printableString = message.getBytes();
            status = 7; // if it reaches here it is sending object to
            // printer
            showToast(msg);
            mService.write(printableString);
            // The channel is stopped in finally only after this two-second pause following the
            // write.
            Thread.sleep(2000);
            // printing succeeded
            status = 2;
        } catch (SocketException ex) {
            ex.getMessage();
            // SocketException and UnknownHostException are subclasses of IOException, so these
            // catches must stay ahead of the IOException one to keep status 0.
            status = 0;
        } catch (UnknownHostException ex) {
            ex.getMessage();
            status = 0;
        } catch (IOException ex) {
            ex.getMessage();
            status = 1;
        } catch (Throwable ex) {
            ex.getMessage();
            status = 3;
        } finally {
            // Runs on every path once the channel exists, including the timeout; the early returns
            // above happen before mService is set and send their own broadcast.
            if (mService != null)
                mService.stop();
        }
        // Reached after success or any caught exception, so each path through the try ends in one
        // broadcast.
        AppUtils.sendPrintResultBroadcast(context, status, intentTag);
    }

    /**
     * msg is the text to send and _msg the intent tag for the result broadcast; message is set
     * before the thread starts so that connect reads it.
     */
    public void connectAndSend(String msg, final String _msg) {
        message = msg;
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                connect(_msg);
            }
        });
        thread.start();
    }

}
