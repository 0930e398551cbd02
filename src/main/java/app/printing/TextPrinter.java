/*
 * Sends a block of plain text to a Bluetooth printer at the address in settings and broadcasts a
 * result code with the caller's tag. printText creates the printer object, checks the adapter and
 * bonded devices, connects through connectPrinter, builds one command buffer and writes it
 * asynchronously before disconnecting. The printer, context and result code are shared through
 * fields, so connectPrinter relies on printText having created printer first.
 */
package app.printing;

import app.util.AppSettings;
import app.util.AppUtils;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;

import com.rt.printerlibrary.bean.BluetoothEdrConfigBean;
import com.rt.printerlibrary.cmd.Cmd;
import com.rt.printerlibrary.cmd.EscFactory;
import com.rt.printerlibrary.connect.PrinterInterface;
import com.rt.printerlibrary.factory.connect.BluetoothFactory;
import com.rt.printerlibrary.factory.printer.PinPrinterFactory;
import com.rt.printerlibrary.printer.RTPrinter;
import com.rt.printerlibrary.setting.TextSetting;

import java.util.Set;

/**
 * Handles print task.
 */

public class TextPrinter {
    public RTPrinter printer;
    public Context context;
    public int resultCode;

    /**
     * Attaches a new Bluetooth interface to the existing printer object, so printer must already
     * be non-null.
     */
    public final void connectPrinter(BluetoothEdrConfigBean bluetoothEdrConfigBean) {
        PrinterInterface printerInterface = new BluetoothFactory().create();
        printerInterface.setConfigObject(bluetoothEdrConfigBean);
        printer.setPrinterInterface(printerInterface);
        try {
            // Connection errors are printed and passed on, so printText does not write.
            printer.connect(bluetoothEdrConfigBean);
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

    public void printText(Context context, String text, String callbackTag) {
        try {
            this.context = context;
            printer = new PinPrinterFactory().create();
            TextSetting textSet = new TextSetting();
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();

            if (adapter == null) {
                resultCode = 4;
            } else {
                Set<BluetoothDevice> devices = adapter.getBondedDevices();
                if (devices.size() == 0) {
                    resultCode = 5;
                } else {
                    BluetoothDevice bluetoothDevice = adapter.getRemoteDevice(AppSettings.printerAddress);
                    BluetoothEdrConfigBean configObj = new BluetoothEdrConfigBean(bluetoothDevice);
                    connectPrinter(configObj);
                    textSet.setEscFontType(null);

                    if (printer != null) {
                        // Waits five seconds after connecting before building the command, and
                        // this blocks the calling thread.
                        Thread.sleep(5000);

                        Cmd escCmd = new EscFactory().create();
                        // The buffer starts and ends with the header command, with five line feeds
                        // after the text and one more at the end.
                        escCmd.append(escCmd.getHeaderCmd());

                        escCmd.setChartsetName("UTF-8");
                        escCmd.append(escCmd.getTextCmd(textSet, text));
                        escCmd.append(escCmd.getLFCRCmd());
                        escCmd.append(escCmd.getLFCRCmd());
                        escCmd.append(escCmd.getLFCRCmd());
                        escCmd.append(escCmd.getLFCRCmd());
                        escCmd.append(escCmd.getLFCRCmd());
                        escCmd.append(escCmd.getHeaderCmd());
                        escCmd.append(escCmd.getLFCRCmd());
                        printer.writeMsgAsync(escCmd.getAppendCmds());
                        // Set once the write has been queued; the write itself is asynchronous.
                        resultCode = 2;

                        // Waits one second before disconnecting, which gives the asynchronous
                        // write time to be sent.
                        Thread.sleep(1000);
                        printer.disConnect();
                    }
                }
            }
        } catch (InterruptedException e) {
            resultCode = 0;
            e.printStackTrace();
        } catch (Exception e) {
            resultCode = 1;
            e.printStackTrace();
        } finally {
            // Always runs; with no adapter or no bonded device it sends 4 or 5.
            AppUtils.sendPrintResultBroadcast(this.context, resultCode, callbackTag);
        }
    }

}
