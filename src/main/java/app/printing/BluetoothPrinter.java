/*
 * Sends a print job to a paired Bluetooth printer on a background thread and reports the outcome
 * as a status broadcast. print starts a thread that stores the trailer and asset name under this
 * object's lock and then calls connectAndPrint. connectAndPrint finds the bonded device whose
 * colon-stripped address matches AppSettings.printerAddress, opens a BluetoothChannel and waits
 * for it to reach state 3. It may upload an asset image once, persisting a flag so later jobs skip
 * the upload, and then writes line feeds, optional image commands and the trailer. The handler
 * records the device name from channel messages, and disconnect stops the last channel.
 */
package app.printing;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.nio.ByteBuffer;
import java.util.Set;

import app.ui.BluetoothChannel;
import app.util.AppSettings;
import app.util.AppUtils;

public class BluetoothPrinter {

    /**
     * Lookup table for toHexStrings, where index 0 to 15 gives the uppercase hex digit for one
     * nibble.
     */
    final private static char[] hexArray = "0123456789ABCDEF".toCharArray();
    /**
     * Set along connectAndPrint and broadcast in its finally block, so the value reached last is
     * the one the receiver sees.
     */
    private int status;
    private String deviceName;
    /**
     * Per-job inputs that print writes before connectAndPrint reads them; an empty asset name
     * skips both the image upload and the image print commands.
     */
    private String trailer = "";
    private String assetName = "";
    /**
     * Set to true only after a connection and the image step succeed, just before the trailer is
     * written.
     */
    public boolean connected = false;
    /**
     * A new channel replaces this on each connectAndPrint, and disconnect stops whichever one was
     * created last.
     */
    private BluetoothChannel channel = null;

    Activity activity;
    Context context;

    public BluetoothPrinter(Context ctx) {
        super();
        this.context = ctx;
        // The context must be an Activity, because this cast fails otherwise and showToast needs
        // runOnUiThread.
        activity = (Activity) context;
    }

    /**
     * Turns each byte into a two-character uppercase hex string, masking with 0xFF so negative
     * bytes map to 80 through FF; for example -1 gives "FF" and 10 gives "0A", and an empty array
     * gives an empty result.
     */
    public static String[] toHexStrings(byte[] bytes) {
        char[] hexChars = new char[bytes.length * 2];
        String[] stringHex = new String[bytes.length];
        for (int j = 0; j < bytes.length; j++) {
            int v = bytes[j] & 0xFF;
            hexChars[j * 2] = hexArray[v >>> 4];
            hexChars[j * 2 + 1] = hexArray[v & 0x0F];
            stringHex[j] = String.valueOf(hexChars[j * 2]) + hexChars[j * 2 + 1];
        }
        return stringHex;

    }

    /**
     * ByteBuffer writes big-endian, so index 3 holds the lowest-order byte; for example 300
     * (0x12C) gives 0x2C, which is 44, and 0xFF gives the byte -1.
     */
    public static byte toByte(int a) {
        ByteBuffer buffer = ByteBuffer.allocate(4);
        byte[] array = buffer.putInt(a).array();
        return array[3];
    }

    private void showToast(final String msg) {

        // Toasts must be shown on the UI thread, and the callers run on the print worker thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Built with no Looper argument, so it binds to the looper of the thread that constructs this
     * printer; both handled message kinds update deviceName, and only what 4 shows a toast.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    switch (msg.arg1) {
                        case 2:
                            deviceName = msg.getData().getString("device_name");
                            break;
                    }
                    break;
                case 4:
                    deviceName = msg.getData().getString("device_name");
                    showToast("Connected to " + deviceName);
                    break;
            }
            super.handleMessage(msg);
        }
    };

    public void connectAndPrint(String triggerType) {

        InputStream inputStream = null;
        deviceName = "";
        // Looper.prepare throws if the thread already has a looper, so this must run on a thread
        // without one, such as the fresh thread that print starts.
        Looper.prepare();
        try {
            BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            if (bluetoothAdapter == null) {
                // Early returns still pass through finally, so statuses 4, 5 and 6 are broadcast
                // as well.
                status = 4;
                return;
            }
            Set<BluetoothDevice> pairedDevices = bluetoothAdapter.getBondedDevices();
            if (pairedDevices.size() == 0) {
                status = 5;
                return;
            }
            BluetoothDevice remoteDevice = null;
            for (BluetoothDevice device : pairedDevices) {
                // Colons are removed before comparing, so AppSettings.printerAddress must hold the
                // address without separators to match.
                String bluetoothDeviceMAC = device.getAddress().replace(":", "");
                if (bluetoothDeviceMAC.compareTo( AppSettings.printerAddress) == 0) {
                    remoteDevice = device;
                    break;
                }
            }
            if (remoteDevice == null) {
                status = 6;
                return;
            }
            channel = new BluetoothChannel(context, handler);
            channel.start();
            showToast("connecting to " + remoteDevice.getName() + "(" + remoteDevice.getAddress() + ")...");
            channel.connect(remoteDevice);
            // Polls the channel once a second and gives up after eight sleeps, so a connection
            // that does not reach state 3 in about eight seconds ends in status 3 through the
            // Throwable below.
            int seconds = 8;
            boolean connectionSucceeded = true;
            while (channel.getState() != 3) {
                Thread.sleep(1000);
                seconds--;
                if (seconds == 0) {
                    connectionSucceeded = false;
                    break;
                }
            }
            if (!connectionSucceeded) {
                throw new Throwable("Unable To connect to " + remoteDevice.getName() + "!");
            }
            if ( AppSettings.registerPd24Printer == 0 && !assetName.equals("")) {
                // The image is sent only while the registration flag is 0; the flag is then stored
                // as 1, so later jobs and restarts skip the upload.
                inputStream = context.getAssets().open(assetName);
                ByteArrayOutputStream buffer = new ByteArrayOutputStream();

                // Reads one byte at a time until read returns -1, collecting the whole asset in
                // memory.
                int Read = inputStream.read();
                while (Read != -1) {
                    buffer.write(Read);
                    Read = inputStream.read();
                }
                // Each byte becomes a hex string here and is parsed back in the loop below, so the
                // bytes written equal the asset bytes; for example "FF" parses to 255 and casts
                // back to -1.
                String[] stringHex = toHexStrings(buffer.toByteArray());
                status = 7;
                channel.writeByte(toByte(0x1b));
                channel.writeByte(toByte(0x7e));
                channel.writeByte(toByte(0x62));
                channel.writeByte(toByte(0xff));
                // The length is sent as two bytes, low byte first; for a 300-byte asset that gives
                // 300 % 256 = 44 and then 300 / 256 = 1.
                int modulus = stringHex.length % 256;
                channel.writeByte(toByte(modulus)); //logo size
                int quotient = stringHex.length / 256;
                channel.writeByte(toByte(quotient));
                for (int count = 0; count < stringHex.length; count++) {
                    int i = Integer.parseInt(stringHex[count], 16);
                    byte b = (byte) i;
                    channel.writeByte(b);
                }
                channel.writeByte(toByte(0x00));
                channel.writeByte(toByte(0x00));


                 // commit writes the preferences synchronously, so the flag is saved before
                 // printing continues.
                 AppSettings.registerPd24Printer = 1;
                SharedPreferences.Editor appSettingsEditor = context.getSharedPreferences("AppConfig", Context.MODE_PRIVATE).edit();
                appSettingsEditor.putInt("REGISTERLOGOINPD24PRINTER",  AppSettings.registerPd24Printer);
                appSettingsEditor.commit();
            }

            String lineFeedAsString = "\r\n";
            byte[] lineFeed = lineFeedAsString.getBytes();
            channel.write(lineFeed);
            channel.write(lineFeed);
            channel.write(lineFeed);

            // Runs whenever an asset name is set, including on the first job right after the
            // upload above.
            if (!assetName.equals("")) {
                channel.writeByte(toByte(0x09));
                channel.writeByte(toByte(0x09));
                //Print Logo
                channel.writeByte(toByte(0x1b));
                channel.writeByte(toByte(0x7e));
                channel.writeByte(toByte(0x62));
                channel.writeByte(toByte(0x00));
                // Blocks the worker for ten seconds after the image command, before the trailer is
                // sent.
                Thread.sleep(10000);
            }

            connected = true;

            // getBytes with no argument encodes with the platform default charset.
            byte[] b = trailer.getBytes();
            channel.write(b);

            status = 2;
        } catch (SocketException e) {
            e.getMessage();
            status = 0;
        } catch (UnknownHostException e) {
            e.getMessage();
            status = 0;
        } catch (IOException e) {
            e.getMessage();
            status = 1;
        } catch (Throwable e) {
            e.getMessage();
            status = 3;
        } finally {
            try {
                if (inputStream != null)
                    inputStream.close();
            } catch (IOException ignored) {
            }

            // Runs once the try block is entered, whether it ends in success, an early return or
            // an exception, so each of these paths broadcasts one status with the caller's
            // triggerType.
            AppUtils.sendPrintResultBroadcast(context, status, triggerType);
        }
    }

    /**
     * Trailer and asset are kept in fields read by the worker, so each job sets them and prints
     * while holding this printer's lock, one job at a time.
     */
    public void print(final String asset, final String trailer, final String triggerType) {

        // Returns at once; threads waiting for the lock acquire it in no guaranteed order, so jobs
        // may print out of call order.
        new Thread(new Runnable() {
            public void run() {
                synchronized (BluetoothPrinter.this) {
                    BluetoothPrinter.this.trailer = trailer;
                    assetName = asset;

                    connectAndPrint(triggerType);
                }
            }
        }).start();

    }

    public void disconnect() {
        // Does nothing until connectAndPrint has created a channel.
        if (channel != null)
            channel.stop();
    }
}
