/*
 * Builds and sends a fiscal receipt to a Bluetooth printer, then broadcasts a numeric status for
 * the attempt. printReport stores the item maps, takes the default adapter and checks pairing.
 * connectAndPrint then opens an RFCOMM socket on a worker thread behind a progress dialog and
 * wraps its streams in an FMP10TZA. It calls printFiscalReceipt, which sends header, item, payment
 * and closing commands built from the maps and session data. The instance fields carry state
 * between these steps: printReport sets the adapter that connectAndPrint reads, and disconnect
 * closes the socket and printer that connectAndPrint opens.
 */
package app.printing;

import app.data.CustomerSession;
import app.data.CreditMode;
import app.data.LocationConfig;
import app.data.SalesmanSession;

import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;

import com.mirivo.fiscalprinter.FiscalPrinterException;
import com.mirivo.fiscalprinter.tza.FMP10TZA;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Map;
import java.util.UUID;

import app.util.AppSettings;
import app.util.AppUtils;
import app.util.FileLogger;

/**
 * Prints a fiscal receipt for receiptItems on a Mirivo printer over Bluetooth RFCOMM and reports
 * the outcome in a print-result broadcast carrying mPrinterStatus: 0 connection failed, 1 print
 * error, 2 printed, 4 no adapter, 5 no paired device.
 */
public class FiscalReceiptPrinter {

    /**
     * Task run on a background thread by {@link #runWithProgressDialog(PrinterTask)}.
     */
    public interface PrinterTask {
        /**
         * May throw FiscalPrinterException; runWithProgressDialog only logs that, while any other
         * exception also triggers disconnect.
         */
        void execute() throws FiscalPrinterException;
    }

    /**
     * The well-known Serial Port Profile service UUID, used to open the RFCOMM socket to the
     * printer.
     */
    public static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    /**
     * Set by printReport and read by connectAndPrint, so printReport must run first.
     */
    public BluetoothAdapter _bluetoothAdapter;
    /**
     * notifyResult reads this at broadcast time, so it must be set before each call to it.
     */
    public int mPrinterStatus = 0;
    /**
     * Set by printReport. printFiscalReceipt walks it twice, once for document number and prefix
     * and once for the item lines. A null list throws there, which ends as status 1.
     */
    public ArrayList<Map<String, String>> receiptItems = null;
    /**
     * Created for each connection in connectAndPrint from the socket streams; printFiscalReceipt
     * and disconnect use it.
     */
    public FMP10TZA _printer = null;
    /**
     * Assigned only after connect returns, so a socket whose connect throws is not stored here.
     */
    public BluetoothSocket _socket = null;
    public Context context;

    public FiscalReceiptPrinter(Context _con) {
        // The context is used both for the progress dialog and for the result broadcast.
        this.context = _con;
    }

    /**
     * Runs on a background thread behind a blocking progress dialog. If the adapter is off,
     * nothing is printed and status 0 is broadcast.
     */
    public void connectAndPrint(final String printerAddress, final String message) {

        // The task body below runs on the worker thread started by runWithProgressDialog.
        runWithProgressDialog(new PrinterTask() {
            @Override
            public void execute() {
                try {
                    // Throws NullPointerException if printReport has not set the adapter; the
                    // catch below reports that as status 0.
                    if (_bluetoothAdapter.isEnabled()) {
                        // getRemoteDevice rejects a malformed address with
                        // IllegalArgumentException, which also ends in the catch with status 0.
                        final BluetoothDevice device = _bluetoothAdapter.getRemoteDevice(printerAddress);
                        final BluetoothSocket socket = device.createRfcommSocketToServiceRecord(SPP_UUID);
                        socket.connect();
                        _socket = socket;
                        InputStream in = socket.getInputStream();
                        OutputStream out = socket.getOutputStream();
                        _printer = new FMP10TZA(in, out);
                        // printFiscalReceipt broadcasts its own result in its finally block, so
                        // this branch sends none itself.
                        printFiscalReceipt(message);
                    } else {
                        mPrinterStatus = 0;     // connection failed
                        notifyResult(message);
                    }
                    // Closes printer and socket after printing or after the disabled-adapter
                    // broadcast; an exception thrown before this point skips it.
                    disconnect();
                } catch (Exception e) {
                    // Failures in device lookup, socket creation, connect or stream setup all land
                    // here.
                    mPrinterStatus = 0;     // connection failed
                    notifyResult(message);
                    FileLogger.logException("connect", e, getClass().getSimpleName());
                }
            }
        });
    }

    public void disconnect() {
        // Synchronized on this instance so concurrent calls run one at a time. The printer is
        // closed before the socket. A socket close failure is logged on its own, other failures by
        // the outer catch, and none propagate to the caller.
        synchronized (this) {
            try {
                if (_printer != null) {
                    _printer.close();
                }

                if (_socket != null) {
                    try {
                        _socket.close();
                    } catch (IOException e) {
                        FileLogger.logException("disconnect", e, FiscalReceiptPrinter.class.getSimpleName());
                    }
                }
            } catch (Exception e) {
                FileLogger.logException("disconnect", e, FiscalReceiptPrinter.class.getSimpleName());
            }
        }
    }

    /**
     * Run a operation in seperate thread and display progress dialog while operation is running.
     */
    public final void runWithProgressDialog(final PrinterTask printTask) {
        // The dialog is created and shown before the thread starts, so this must be called where a
        // dialog can be shown. If that fails, the exception is logged and the task never runs.
        try {
            final ProgressDialog progressDialog = new ProgressDialog(context);
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setMessage("Please wait...");
            progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
                    // Consuming every key event keeps the back key from closing the dialog; with
                    // setCancelable(false), it stays until the task ends.
                    return true;
                }
            });
            progressDialog.show();

            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        printTask.execute();
                    } catch (FiscalPrinterException e) {
                        // A FiscalPrinterException is only logged, while other exceptions also
                        // close the connection.
                        FileLogger.logException("invokeHelper", e, getClass().getSimpleName());
                    } catch (Exception e) {
                        FileLogger.logException("invokeHelper", e, getClass().getSimpleName());
                        disconnect();
                    } finally {
                        // Dismissed in finally, so the dialog closes both on success and on any
                        // exception.
                        progressDialog.dismiss();
                    }
                }
            }).start();
        } catch (Exception e) {
            FileLogger.logException("invokeHelper", e, FiscalReceiptPrinter.class.getSimpleName());
        }
    }

    /**
     * Requires _printer from connectAndPrint and receiptItems from printReport. Commands go out in
     * a fixed order: header block, item lines, net-off payment, then closing commands.
     * mPrinterStatus becomes 2 only if every one was sent without an exception.
     */
    public final void printFiscalReceipt(String message) {

        try {

            _printer.checkAndResolve();
            String documentNumber = "";
            String startingChar = "";

            // Scans all items; the last non-null DocumentNumber and DocumentPrefix win, and both
            // stay empty if no item has them.
            for (Map<String, String> map : receiptItems) {
                if (map.get("DocumentNumber") != null) {
                    documentNumber = map.get("DocumentNumber");
                }
                if (map.get("DocumentPrefix") != null) {
                    startingChar = map.get("DocumentPrefix");
                }
            }

            // Header fields are joined by tabs, and a null or empty TIN or phone becomes an empty
            // field so the tab positions stay the same.
            _printer.customCommand(0x30, "1,0000,1" + "\t" + CustomerSession.getCustomerName()
                    + "\t" + (CreditMode.getTinNumber() == null || CreditMode.getTinNumber().isEmpty() ? "" : CreditMode.getTinNumber())
                    + "\t" + "1"
                    + "\t" + (CustomerSession.getPhone() == null || CustomerSession.getPhone().isEmpty() ? "" : CustomerSession.getPhone() + "") + "");
            // Falls back to the literal 00000000 when no GST number is set.
            _printer.customCommand(0x36, "VRN:" + ((CreditMode.getGstNumber() == null || CreditMode.getGstNumber().isEmpty()) ? "00000000" : CreditMode.getGstNumber()));
            _printer.customCommand(0x5C, "3");
            // Prefix and number are joined with no separator, e.g. prefix INV and number 42 give
            // INV42.
            _printer.customCommand(0x36, "Receipt Number: " + startingChar + documentNumber);
            _printer.customCommand(0x36, "POP: " + CustomerSession.getCustomerName());
            _printer.customCommand(0x36, "Sales Date: " + AppUtils.formatCurrentDate("dd/MM/yyyy"));
            _printer.customCommand(0x36, "Delivery Receipt: " +  SalesmanSession.getSalesmanCode() +  "-" +  SalesmanSession.getSalesmanName());
            _printer.customCommand(0x5C, "2");

            String netOffAmount = "";

            // Each item takes exactly one branch: IsFreeGood 1, PromotionType 1, PromotionType 2,
            // a NetOffAmount, or a plain sale. The net-off branch prints nothing; every other
            // branch sends one item command followed by the 0x5C "2" command.
            for (Map<String, String> item : receiptItems) {

                String itemDescription = item.get("ItemDescription");

                double taxAmt = AppUtils.convertStringToDouble(item.get("TaxPercentage"));

                String taxConstant = "";

                // A TaxPercentage of 0 selects tax letter B and any other value A, e.g. 18 gives
                // A; the free-good branch ignores this and always sends A.
                if (taxAmt == 0)
                    taxConstant = "B";
                else
                    taxConstant = "A";

                // Descriptions longer than 22 characters are cut to their first 22.
                if (itemDescription != null && itemDescription.length() > 22) {
                    itemDescription = itemDescription.substring(0, 22);
                }

                // The whole line total is sent as the discount. For example, price mode 4 with
                // ItemPrice 10, TaxPercentage 18 and quantity 3 gives 11.8 per unit and itemTotal
                // 35.4, so the line ends in A11.8*3,-35.4.
                if (item.get("IsFreeGood") != null && item.get("IsFreeGood").equals("1")) {
                    double itemTotal = 0;


                    String tempTxt = item.get("ItemPrice");
                    String taxIncludedAmout = "";

                    // Price mode 4 adds the tax to ItemPrice before rounding to 2 places, e.g. 100
                    // at 18 percent gives 118.0; other modes round ItemPrice alone.
                    if (LocationConfig.getPriceMode() == 4) {
                        taxIncludedAmout = String.valueOf(AppUtils.getRoundedValue(AppUtils.convertStringToDouble(item.get("ItemPrice")) + AppUtils.convertStringToDouble(item.get("ItemPrice")) * AppUtils.convertStringToDouble(item.get("TaxPercentage")) / 100, 2));
                        // ItemQuantity goes through Double.parseDouble, so a null quantity throws
                        // NullPointerException and ends as status 1.
                        itemTotal = AppUtils.getRoundedValue((Double.parseDouble(taxIncludedAmout) * Double.parseDouble(item.get("ItemQuantity"))), 2);

                    } else {
                        taxIncludedAmout = String.valueOf(AppUtils.getRoundedValue(AppUtils.convertStringToDouble(tempTxt), 2));
                        itemTotal = AppUtils.getRoundedValue((Double.parseDouble(taxIncludedAmout) * Double.parseDouble(item.get("ItemQuantity"))), 2);
                    }

                    // With a zero line total, the discount part is left off the command.
                    if (itemTotal == 0) {
                        _printer.customCommand(0x31, item.get("ItemCode") + "\n" + itemDescription + "\tA" + taxIncludedAmout + "*" + item.get("ItemQuantity"));
                    } else {
                        _printer.customCommand(0x31, item.get("ItemCode") + "\n" + itemDescription + "\tA" + taxIncludedAmout + "*" + item.get("ItemQuantity") + "," + "-" + itemTotal);
                    }

                    _printer.customCommand(0x5C, "2");


                } else if (item.get("PromotionType") != null && item.get("PromotionType").equals(String.valueOf(1))) {

                    String tempTxt = item.get("ItemPrice");
                    String taxIncludedAmout = "";

                    if (LocationConfig.getPriceMode() == 4) {
                        taxIncludedAmout = String.valueOf(AppUtils.getRoundedValue(AppUtils.convertStringToDouble(item.get("ItemPrice")) + AppUtils.convertStringToDouble(item.get("ItemPrice")) * AppUtils.convertStringToDouble(item.get("TaxPercentage")) / 100, 2));
                    } else {
                        taxIncludedAmout = String.valueOf(AppUtils.getRoundedValue(AppUtils.convertStringToDouble(tempTxt), 2));
                    }

                    // The discount is ItemTotalPromotion times quantity, e.g. 2.5 and 4 give 10.0
                    // and a line ending in ,-10.0.
                    String discountLineAmount = String.valueOf(AppUtils.getRoundedValue(AppUtils.convertStringToDouble(item.get("ItemTotalPromotion")) * AppUtils.convertStringToDouble(item.get("ItemQuantity")), 2));

                    // A discount that prints as 0.0 leaves the discount part off the line.
                    if (discountLineAmount.equals("0.0")) {
                        _printer.customCommand(0x31, item.get("ItemCode") + "\n" + itemDescription + "\t" + taxConstant + taxIncludedAmout + "*" + item.get("ItemQuantity"));
                    } else {
                        _printer.customCommand(0x31, item.get("ItemCode") + "\n" + itemDescription + "\t" + taxConstant + taxIncludedAmout + "*" + item.get("ItemQuantity") + "," + "-" + discountLineAmount);
                    }


                    _printer.customCommand(0x5C, "2");

                } else if (item.get("PromotionType") != null && item.get("PromotionType").equals(String.valueOf(2))) {

                    String tempTxt = item.get("ItemPrice");
                    String taxIncludedAmout = "";

                    if (LocationConfig.getPriceMode() == 4) {
                        taxIncludedAmout = String.valueOf(AppUtils.getRoundedValue(AppUtils.convertStringToDouble(item.get("ItemPrice")) + AppUtils.convertStringToDouble(item.get("ItemPrice")) * AppUtils.convertStringToDouble(item.get("TaxPercentage")) / 100, 2));
                    } else {
                        taxIncludedAmout = String.valueOf(AppUtils.getRoundedValue(AppUtils.convertStringToDouble(tempTxt), 2));
                    }

                    // Unlike promotion type 1, PromotionPercent is rounded but not multiplied by
                    // quantity, e.g. 12.5 gives a line ending in ,-12.5.
                    String discountLineAmount = String.valueOf(AppUtils.getRoundedValue(AppUtils.convertStringToDouble(item.get("PromotionPercent")), 2));

                    if (discountLineAmount.equals("0.0")) {
                        _printer.customCommand(0x31, item.get("ItemCode") + "\n" + itemDescription + "\t" + taxConstant + taxIncludedAmout + "*" + item.get("ItemQuantity"));
                    } else {
                        _printer.customCommand(0x31, item.get("ItemCode") + "\n" + itemDescription + "\t" + taxConstant + taxIncludedAmout + "*" + item.get("ItemQuantity") + "," + "-" + (discountLineAmount));
                    }

                    _printer.customCommand(0x5C, "2");

                } else if (item.get("NetOffAmount") != null) {
                    // Only kept for the payment command, so a later net-off item replaces an
                    // earlier one; price mode 4 takes the with-tax field.
                    netOffAmount = LocationConfig.getPriceMode() == 4 ? item.get("NetOffAmountWithTax") : item.get("NetOffAmount");

                } else {
                    String tempTxt = item.get("ItemPrice");
                    String taxIncludedAmout = "";

                    if (LocationConfig.getPriceMode() == 4) {
                        taxIncludedAmout = String.valueOf(AppUtils.getRoundedValue(AppUtils.convertStringToDouble(item.get("ItemPrice")) + AppUtils.convertStringToDouble(item.get("ItemPrice")) * AppUtils.convertStringToDouble(item.get("TaxPercentage")) / 100, 2));
                    } else {
                        taxIncludedAmout = String.valueOf(AppUtils.getRoundedValue(AppUtils.convertStringToDouble(tempTxt), 2));
                    }
                    double totalPromotion = AppUtils.convertStringToDouble(item.get("ItemTotalPromotion"));
                    double discount = 0;
                    // A missing or zero ItemTotalPromotion leaves the discount at 0. Otherwise it
                    // is multiplied by ItemQuantity, e.g. 5 and 3 give "-15.0".
                    if (item.get("ItemTotalPromotion") != null && totalPromotion != 0) {
                        discount = totalPromotion * AppUtils.convertStringToDouble(item.get("ItemQuantity"));
                    }
                    String discountLineAmount = String.valueOf(AppUtils.getRoundedValue(discount, 2));

                    if (discountLineAmount.equals("0.0")) {
                        _printer.customCommand(0x31, item.get("ItemCode") + "\n" + itemDescription + "\t" + taxConstant + taxIncludedAmout + "*" + item.get("ItemQuantity"));
                    } else {
                        _printer.customCommand(0x31, item.get("ItemCode") + "\n" + itemDescription + "\t" + taxConstant + taxIncludedAmout + "*" + item.get("ItemQuantity") + "," + "-" + discountLineAmount);
                    }

                    _printer.customCommand(0x5C, "2");

                }

            }

            // If no item set a net-off amount, the empty string is what gets converted here.
            String netOffTotal = String.valueOf(AppUtils.getRoundedValue(AppUtils.convertStringToDouble(netOffAmount), 2));

            // The rounded net-off total is sent with a minus sign after the fixed 11; prefix.
            _printer.customCommand(0x33, "11;-" + netOffTotal);
            _printer.customCommand(0x35, "P");
            _printer.customCommand(0x38, "");

            // Reached only when every command above returned normally.
            mPrinterStatus = 2;     // printed

        } catch (FiscalPrinterException fe) {
            mPrinterStatus = 1;     // print error
            FileLogger.logException("PRINT_ERROR", fe, FiscalReceiptPrinter.class.getSimpleName());
        } catch (SocketException | UnknownHostException su) {
            mPrinterStatus = 0;     // connection failed
            FileLogger.logException("CONNECTION_ERROR", su, FiscalReceiptPrinter.class.getSimpleName());
        } catch (IllegalArgumentException el) {
            // A NumberFormatException from parseDouble lands here and is reported as a print
            // error.
            mPrinterStatus = 1;     // print error
            FileLogger.logException("printFiscalReceipt", el, FiscalReceiptPrinter.class.getSimpleName());
        } catch (IOException e) {
            mPrinterStatus = 1;
            FileLogger.logException("PRINT_ERROR", e, FiscalReceiptPrinter.class.getSimpleName());
        } catch (Exception e) {
            mPrinterStatus = 1;
            FileLogger.logException("PRINT_ERROR", e, FiscalReceiptPrinter.class.getSimpleName());
        } finally {
            // Runs on every outcome, so each call broadcasts its status once.
            notifyResult(message);
        }
    }

    public final void notifyResult(String message) {
        // Sends whatever mPrinterStatus holds at call time, together with the caller's message.
        AppUtils.sendPrintResultBroadcast(context, mPrinterStatus, message);
    }

    public void printReport(ArrayList<Map<String, String>> _items, final String message) {
        // Stores the items, then checks adapter and pairing before starting the print. The pairing
        // check counts any bonded device, not only the one at AppSettings.printerAddress.
        // Exceptions here are only logged.
        try {
            FileLogger.writeLog("CLIENT_TANZANIA printReport" + this.receiptItems, FiscalReceiptPrinter.class.getSimpleName(), android.util.Log.VERBOSE, "NAV");
            this.receiptItems = _items;

            String printerAddress = AppSettings.printerAddress;

            _bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

            if (_bluetoothAdapter == null) {
                mPrinterStatus = 4;     // no Bluetooth adapter
                notifyResult(message);
                // Returning here keeps the pairing check from running on a null adapter.
                return;
            }

            if (_bluetoothAdapter.getBondedDevices().size() == 0) {
                mPrinterStatus = 5;     // no paired device
                notifyResult(message);
            } else {
                // Returns at once; printing and its broadcast happen on the worker thread.
                connectAndPrint(printerAddress, message);
            }
        } catch (Exception e) {
            FileLogger.logException("printReport", e, FiscalReceiptPrinter.class.getSimpleName());
        }
    }
}
