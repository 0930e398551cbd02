/*
 * Reports the result of a report print as a numeric status broadcast together with the caller's
 * trigger type. printReport checks the default adapter and the bonded devices on the calling
 * thread, reporting 4 or 5 at once, and otherwise calls connect, whose task runWithProgress runs
 * on a new thread. That task connects to the configured address, layers a ProtocolAdapter channel
 * and a Printer over the socket, prints, and then closes the socket. The fields carry the adapter,
 * socket and printer objects between these steps.
 */
package app.printing;

import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;

import com.mirivo.api.printer.Printer;
import com.mirivo.api.printer.ProtocolAdapter;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Set;
import java.util.UUID;

import app.util.AppSettings;
import app.util.AppUtils;
import app.util.FileLogger;

/**
 * Prints tagged text on a Mirivo printer over an RFCOMM socket, showing a blocking progress dialog
 * while it runs.
 */
public class ReportPrinter {
    // Serial Port Profile UUID
    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    /**
     * Set by printReport and read by the connect task on the worker thread.
     */
    private BluetoothAdapter bluetoothAdapter;
    /**
     * Kept so that disconnect can close it after printing or after a failure.
     */
    private BluetoothSocket socket;
    private ProtocolAdapter protocol;
    private ProtocolAdapter.Channel channel;
    private Printer printer;
    /**
     * Read by showStatus, so each path sets it before broadcasting.
     */
    private int status;
    Context context;

    public ReportPrinter( Context ctx)
    {
     context = ctx;
    }
    /**
     * A single action with no result, which runWithProgress runs off the calling thread and whose
     * escaping exceptions it logs.
     */
    public interface Task2 {
        public void execute();
    }

    /**
     * Sends whatever value the status field holds at the moment of the call.
     */
    private void showStatus(String triggerType)
    {
        AppUtils.sendPrintResultBroadcast(context,status, triggerType);
    }

    /**
     * Depends on bluetoothAdapter set by printReport; if it is still null, the exception lands in
     * the catch and status 0 is broadcast. With Bluetooth disabled nothing prints and status 0 is
     * broadcast.
     */
    public void connect(final String address, final String triggerType, final String contentToPrint)
    { runWithProgress( new Task2() {
        public void execute()
        {
            try
            {
                if (bluetoothAdapter.isEnabled())
                {
                    // getRemoteDevice throws IllegalArgumentException for an address that is not a
                    // valid Bluetooth address, and the catch below turns that into status 0.
                    BluetoothDevice device = bluetoothAdapter.getRemoteDevice(address);
                    BluetoothSocket opclientSocket = device.createRfcommSocketToServiceRecord(SPP_UUID);
                    // Blocks until the link is up or throws, keeping the worker thread and the
                    // dialog busy meanwhile.
                    opclientSocket.connect();
                    // Stored only after connect succeeds, so a failed attempt leaves disconnect
                    // holding the previous socket or none.
                    socket = opclientSocket;
                    InputStream inputStream = socket.getInputStream();
                    OutputStream outputStream = socket.getOutputStream();
                    protocol = new ProtocolAdapter(inputStream, outputStream);
                    channel = protocol.getChannel(1);
                    // The Printer talks through channel 1 of the protocol adapter rather than
                    // through the raw socket streams.
                    printer = new Printer(channel.getInputStream(), channel.getOutputStream());
                    // printReceiptText broadcasts its own status of 2 or 1, so this branch sends
                    // no status itself.
                    printReceiptText( triggerType,contentToPrint);
                }
                else
                {
                    status = 0;
                    showStatus(triggerType);
                }
                // Closes whatever socket is stored, which after the disabled branch may be one
                // left from an earlier job.
                disconnect();
            }
            catch (IllegalArgumentException e)
            {
                // Invalid addresses from getRemoteDevice land here; both handlers set status 0,
                // broadcast and log in the same way.
                status = 0;
                showStatus(triggerType);
                FileLogger.logException("connect", e, getClass().getSimpleName());
            }
            catch (Exception e)
            {
                status = 0;
                showStatus( triggerType);
                FileLogger.logException("connect", e, getClass().getSimpleName());
            }
        }
    });
    }

    public void disconnect()
    {
        // Only one thread at a time runs the close.
        synchronized (this)
        {
            try
            {
                if (socket != null)
                    try
                    {
                        socket.close();
                    }
                    catch (IOException e)
                    {
                        FileLogger.logException("disconnect", e, ReportPrinter.class.getSimpleName());
                    }
            }
            catch (Exception e)
            {
                FileLogger.logException("disconnect", e, ReportPrinter.class.getSimpleName());
            }
        }
    }

    public final void runWithProgress(final Task2 task)
    {
        try
        {
            // Created and shown on the caller's thread, and showing a dialog needs the UI thread,
            // so printReport must be called from there.
            final ProgressDialog progressDialog = new ProgressDialog(context);
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setMessage("Please wait...");
            progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener(){

                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
                {
                    //consume every key so the dialog cannot be cancelled
                    return true;
                }});

            progressDialog.show();
            // The task runs on a new thread so the dialog stays on screen while the Bluetooth
            // calls block.
            new Thread(new Runnable()
            {
                @Override
                public void run()
                {
                    try
                    {
                        task.execute();
                    }
                    catch (Exception e)
                    {
                        FileLogger.logException("invokeHelper", e, getClass().getSimpleName());
                        // The connect task catches its own exceptions, so this close is a fallback
                        // for other tasks.
                        disconnect();
                    }

                    finally {
                        // Dismissed in finally so the dialog closes after success or failure;
                        // Dialog.dismiss may be called from any thread.
                        progressDialog.dismiss();
                    }
                }
            }).start();
        } catch (Exception e)
        {
            // Only failures in creating or showing the dialog or starting the thread reach this
            // catch; the task then does not run and no status is broadcast.
            FileLogger.logException("invokeHelper", e, ReportPrinter.class.getSimpleName());
        }
    }

    public void printReport(String contentToPrint ,String triggerType)
    {
        try
        {
            String address = AppSettings.printerAddress;
            bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            // A missing adapter gives status 4 and an empty paired list gives 5, and both are
            // broadcast without showing a dialog.
            if (bluetoothAdapter == null)
            {
                status = 4;
                showStatus(triggerType);
            }
            else
            {
                // This only checks that some device is paired, not that the configured address is
                // among the paired devices.
                Set<BluetoothDevice> pairedDevices = bluetoothAdapter.getBondedDevices();
                if ( pairedDevices.size() == 0)
                {
                    status = 5;
                    showStatus( triggerType);
                }
                else
                    connect(address, triggerType, contentToPrint);
            }
        }
        catch(Exception e)
        {
            // Exceptions here are only logged, so the receiver gets no status for them.
            FileLogger.logException("printReport", e, ReportPrinter.class.getSimpleName());
        }
    }

    private void printReceiptText(String triggerType, String contentToPrint)
    {
        try
        {
            // Resets the printer, prints the tagged text, feeds paper and flushes, so all data is
            // sent before connect closes the socket.
            printer.reset();
            printer.printTaggedText(contentToPrint);
            printer.feedPaper(110);
            printer.flush();
            status = 2;
        }
        catch (Exception e)
        {
            // Any printer failure gives status 1, and the finally block broadcasts the result,
            // whether 1 or 2.
            status = 1;
            FileLogger.logException("printReportELIM", e, ReportPrinter.class.getSimpleName());
        } finally {
            showStatus(triggerType);
        }
    }

}
