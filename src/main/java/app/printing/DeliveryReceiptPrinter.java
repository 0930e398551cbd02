/*
 * Prints a delivery receipt for a list of item rows on a Bluetooth fiscal printer and reports the
 * result through a broadcast that carries a numeric status and the caller's message. printReport
 * stores the rows and checks the default adapter. connect then opens an RFCOMM socket on a
 * background thread behind a modal progress dialog, wraps the socket streams in an FMP10TZA and
 * calls printDeliveryReceipt. That method opens a fiscal check, prints header and item lines,
 * applies the net-off amount and closes the check. printReport, connect and printDeliveryReceipt
 * set the shared status field on their outcomes before showStatus broadcasts it, and disconnect
 * afterwards releases the printer and the socket.
 */
package app.printing;

import app.data.LocationConfig;
import app.data.CustomerSession;
import app.data.RouteConfig;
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
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import app.util.AppConstants;
import app.util.AppSettings;
import app.util.AppUtils;
import app.util.FileLogger;

/**
 * An instance holds one connection and one set of rows at a time. Calling printReport again on the
 * same instance before the broadcast arrives replaces items and status while the worker thread is
 * still reading them.
 */
public class DeliveryReceiptPrinter {

    /**
     * The UUID that connect passes to createRfcommSocketToServiceRecord on the paired printer;
     * getSppUuid returns this same constant.
     */
    public static final UUID sppUuid = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    public BluetoothAdapter bluetoothAdapter = null;
    /**
     * Result code passed to showStatus. In this file it is set to 0 when Bluetooth is off, when
     * connecting fails or on a socket error, 1 for other printing errors, 2 after the fiscal check
     * closes, 4 with no adapter and 5 with no bonded devices.
     */
    public int status;
    /**
     * Assigned only after socket.connect returns, so the socket that disconnect closes is one that
     * had connected.
     */
    public BluetoothSocket socket = null;
    /**
     * Created for each connection around the socket streams. Every printing call in
     * printDeliveryReceipt goes through it, so it must be set before that method runs.
     */
    public FMP10TZA printer = null;
    /**
     * Used both to build the progress dialog and to send the result broadcast.
     */
    public Context context = null;

    /**
     * Rows of the current receipt, each mapping column names such as ItemPrice or PromotionType to
     * string values. printReport sets this list and printDeliveryReceipt walks it twice on the
     * worker thread.
     */
    public ArrayList<Map<String, String>> items = null;

    /**
     * Work that runManyInProgressDialog runs on its background thread. A FiscalPrinterException
     * thrown from execute is only logged, while any other exception also triggers disconnect.
     */
    public interface PrinterTask {
        void execute() throws FiscalPrinterException;
    }

    public DeliveryReceiptPrinter(Context context) {
        super();
        this.context = context;
    }

    public static UUID getSppUuid() {
        return sppUuid;
    }

    /**
     * Broadcasts the current status together with the caller's message, so status has to be
     * assigned before each call.
     */
    public final void showStatus(String message) {
        AppUtils.sendPrintResultBroadcast(context, status, message);
    }

    /**
     * Runs on the worker thread and needs bluetoothAdapter already set by printReport. With
     * Bluetooth disabled it reports status 0 without printing. Failures before printing, such as
     * an address the adapter rejects or a failed connect, reach the catch and also report 0, while
     * printing errors are reported inside printDeliveryReceipt.
     */
    public void connect(final String address, final String message) {
        runInProgressDialog(new PrinterTask() {

            @Override
            public void execute() {
                try {
                    if (bluetoothAdapter.isEnabled()) {
                        BluetoothDevice device = bluetoothAdapter.getRemoteDevice(address);
                        final BluetoothSocket socket = device.createRfcommSocketToServiceRecord(getSppUuid());
                        socket.connect();
                        DeliveryReceiptPrinter.this.socket = socket;

                        InputStream inputStream = socket.getInputStream();
                        OutputStream outputStream = socket.getOutputStream();
                        printer = new FMP10TZA(inputStream, outputStream);
                        printDeliveryReceipt(message);
                    } else {
                        status = 0;
                        showStatus(message);
                    }
                    // Reached after both branches, because printDeliveryReceipt catches its own
                    // exceptions; disconnect skips any field that is still null.
                    disconnect();
                } catch (Exception e) {
                    status = 0;
                    showStatus(message);
                    FileLogger.logException("connect", e, getClass().getSimpleName());
                }
            }
        });
    }

    /**
     * Synchronized on this instance so that two closes cannot interleave. The printer wrapper is
     * closed before its socket; an IOException from the socket is logged on its own, and anything
     * else thrown by either close is logged by the outer catch.
     */
    public void disconnect() {
        synchronized (this) {
            try {
                if (printer != null) {
                    printer.close();
                }

                if (socket != null) {
                    try {
                        socket.close();
                    } catch (IOException e) {
                        FileLogger.logException("disconnect", e, DeliveryReceiptPrinter.class.getSimpleName());
                    }
                }
            } catch (Exception e) {
                FileLogger.logException("disconnect", e, DeliveryReceiptPrinter.class.getSimpleName());
            }
        }
    }

    /**
     * Shows a modal dialog on the calling thread, then runs the task on a new thread and dismisses
     * the dialog in finally whether the task succeeds or throws. The method returns at once, and
     * its outer catch covers only building the dialog and starting the thread.
     */
    public final void runInProgressDialog(final PrinterTask task) {
        try {
            final ProgressDialog progressDialog = new ProgressDialog(context);
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setMessage("Please wait...");
            // Cancel and outside touch are disabled and every key, Back included, is consumed, so
            // the dialog stays up until the worker's finally dismisses it.
            progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    //ignore all keys when in progress
                    return true;
                }
            });
            progressDialog.show();

            new Thread(new Runnable() {

                @Override
                public void run() {
                    try {
                        task.execute();
                    } catch (FiscalPrinterException e) {
                        FileLogger.logException("invokeHelper", e, getClass().getSimpleName());
                    } catch (Exception e) {
                        FileLogger.logException("invokeHelper", e, getClass().getSimpleName());
                        // Only non-fiscal failures close the connection here. The task that
                        // connect passes catches every Exception itself, so these handlers matter
                        // only for other tasks.
                        disconnect();
                    } finally {
                        progressDialog.dismiss();
                    }
                }
            }).start();
        } catch (Exception e) {
            FileLogger.logException("invokeHelper", e, DeliveryReceiptPrinter.class.getSimpleName());
        }
    }

    /**
     * Needs printer connected and items set. Status becomes 2 only if every printer call succeeds;
     * each catch sets its own code, and the finally broadcasts whatever status was reached.
     */
    public final void printDeliveryReceipt(final String message) {
        String netOffamount = "";
        String documentNumber = "";
        String documentPrefix = "";
        try {
            printer.checkAndResolve();

            printer.openFiscalCheck();

            // The first pass only gathers header data. When several rows carry DocumentNumber or
            // DocumentPrefix, the last non-null value wins.
            Iterator<Map<String, String>> iterator = items.iterator();
            while (iterator.hasNext()) {
                Map<String, String> item = iterator.next();

                if (item.get("DocumentNumber") != null) {
                    documentNumber = item.get("DocumentNumber");
                }

                if (item.get("DocumentPrefix") != null) {
                    documentPrefix = item.get("DocumentPrefix");
                }
            }

            // Header lines go out with command 0x36, and command 0x5C with argument "3" brackets
            // the block. Labels are padded to ten characters plus ": " so that the values line up.
            printer.customCommand(0x36, LocationConfig.getCompanyName());
            printer.customCommand(0x36, " ");
            printer.customCommand(0x36, "Delivery Receipt: ");
            printer.customCommand(0x5C, "3");
            printer.customCommand(0x36, "TPIN      : " + AppUtils.nullToEmpty(LocationConfig.getTpin()));
            printer.customCommand(0x36, "Invoice No: " + documentNumber);
            printer.customCommand(0x36, "Outlet    : " + CustomerSession.getCustomerName());
            printer.customCommand(0x36, "Address   : " + CustomerSession.getAddress1());
            printer.customCommand(0x36, "Date      : " + AppUtils.formatCurrentDate("dd/MM/yyyy"));
            printer.customCommand(0x36, "PJP       : " + RouteConfig.getRouteName());
            printer.customCommand(0x36, "DSR       : " + SalesmanSession.getSalesmanName());
            printer.customCommand(0x36, "Section   : " + AppConstants.sectionName);
            printer.customCommand(0x36, "Customer Signature: ");
            printer.customCommand(0x36, "DSR Signature     : ");
            printer.customCommand(0x5C, "3");

            // The second pass prints the items. The checks run in this order: free good, promotion
            // type 1, promotion type 2, net-off, then plain. A row that matches an earlier case
            // never reaches a later one, and a net-off row prints nothing.
            Iterator<Map<String, String>> iterator2 = items.iterator();
            while (iterator2.hasNext()) {
                Map<String, String> item = iterator2.next();

                String articleCode = item.get("ItemCode");
                String articleName = item.get("ItemDescription");
                String displayQuantity = item.get("DisplayItemQuantity");
                String articleLabel = "A"; //Tax label of every item

                // Names longer than 22 characters are cut to their first 22; null names pass
                // through unchanged.
                if (articleName != null && articleName.length() > 22) {
                    articleName = articleName.substring(0, 22);
                }

                // Free goods go through cmd49v0b2 with the full line value as a negative amount.
                // Example: ItemPrice "12.5" and ItemQuantity "3", with a rounded unit price of
                // 12.5, give an amount of 37.5 and the argument "-37.5".
                if (item.get("IsFreeGood") != null
                        && item.get("IsFreeGood").equals("1")) {
                    double price = Double.valueOf(item.get("ItemPrice"));
                    String unitPrice = String.valueOf(AppUtils.getRoundedValue(AppUtils.convertStringToDouble(String.valueOf(price)), 2));
                    double amount = Double.parseDouble(unitPrice) * Double.parseDouble(item.get("ItemQuantity"));
                    double freeAmt = AppUtils.getRoundedValue(amount, 2);

                    printer.cmd49v0b2(articleName, "", articleLabel, unitPrice, item.get("ItemQuantity"), "", "-" + String.valueOf(freeAmt));
                } else {
                    if (item.get("PromotionType") != null
                            && item.get("PromotionType").equals(String.valueOf(1))) {
                        // Promotion type 1 appends ";-" and the promotion total, which is
                        // ItemTotalPromotion times ItemQuantity. Example: 0.5 per unit with
                        // quantity "24" gives 12.0, so the line ends "*24;-12.0".
                        double price = Double.valueOf(item.get("ItemPrice"));
                        String unitPrice = String.valueOf(AppUtils.getRoundedValue(AppUtils.convertStringToDouble(String.valueOf(price)), 2));
                        double amount = AppUtils.convertStringToDouble(item.get("ItemTotalPromotion")) * AppUtils.convertStringToDouble(item.get("ItemQuantity"));
                        String amtPromotion = String.valueOf(AppUtils.getRoundedValue((amount), 2));
                        printer.customCommand(49, articleName + "\n" + displayQuantity + "\t" + articleLabel + unitPrice + "*" + item.get("ItemQuantity") + ";-" + amtPromotion);
                    } else if (item.get("PromotionType") != null
                            && item.get("PromotionType").equals(String.valueOf(2))) {
                        double price = Double.valueOf(item.get("ItemPrice"));
                        String unitPrice = String.valueOf(AppUtils.getRoundedValue(AppUtils.convertStringToDouble(String.valueOf(price)), 2));
                        String percentage = String.valueOf(AppUtils.getRoundedValue(AppUtils.convertStringToDouble(item.get("PromotionPercent")), 2));
                        // Promotion type 2 appends "," and the negated PromotionPercent, rounded,
                        // in place of an amount, for example ",-10.0".
                        printer.customCommand(49, articleName + "\n" + displayQuantity + "\t" + articleLabel + unitPrice + "*" + item.get("ItemQuantity") + "," + "-" + percentage);
                    } else if (item.get("NetOffAmount") != null) {
                        // Net-off rows only record their amount; the last one seen is applied
                        // once, after the loop.
                        netOffamount = item.get("NetOffAmount");
                    } else {
                        double price = Double.valueOf(item.get("ItemPrice"));
                        String unitPrice = String.valueOf(AppUtils.getRoundedValue(AppUtils.convertStringToDouble(String.valueOf(price)), 2));

                        // Plain rows send the name, a newline, the display quantity, a tab, the
                        // label, the unit price, "*" and the quantity. Example: "Soap", "2 CS",
                        // price 12.5 and quantity "24" give "Soap\n2 CS\tA12.5*24".
                        printer.customCommand(49, articleName + "\n" + displayQuantity + "\t" + articleLabel + unitPrice + "*" + item.get("ItemQuantity"));
                    }

                }

            }

            // The subtotal discount is always sent, built from the last recorded net-off amount.
            // Example: NetOffAmount "5" rounded to 5.0 gives the argument "-5.0".
            String netOff = String.valueOf(AppUtils.getRoundedValue(AppUtils.convertStringToDouble(netOffamount), 2));
            printer.cmd51v0b2("1", "-" + netOff);
            printer.totalInCash();
            printer.closeFiscalCheck();
            // Assigned only here, after closeFiscalCheck returns without throwing.
            status = 2;
        } catch (FiscalPrinterException e) {
            status = 1;
            FileLogger.logException("printFiscalReceipt", e, DeliveryReceiptPrinter.class.getSimpleName());
        } catch (SocketException | UnknownHostException e) {
            status = 0;
        } catch (IllegalArgumentException e) {
            // A non-numeric price or quantity throws NumberFormatException, which is an
            // IllegalArgumentException and lands here. This branch sets status 1, as the generic
            // catch does.
            status = 1;
            FileLogger.logException("printFiscalReceipt", e, DeliveryReceiptPrinter.class.getSimpleName());
        } catch (IOException e) {
            status = 1;
            FileLogger.logException("printFiscalReceipt", e, DeliveryReceiptPrinter.class.getSimpleName());
        } catch (Exception e) {
            status = 1;
            FileLogger.logException("printFiscalReceipt", e, DeliveryReceiptPrinter.class.getSimpleName());
        } finally {
            showStatus(message);
        }
    }

    /**
     * Entry point. It stores the rows and returns before printing ends, because connect hands the
     * work to a background thread; the result arrives later through the broadcast. Only the number
     * of bonded devices is checked, and the configured address is passed to connect unchanged.
     */
    public void printReport(ArrayList<Map<String, String>> items, final String message) {
        try {
            this.items = items;

            String printerAddress = AppSettings.printerAddress;
            bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            if (bluetoothAdapter == null) {
                status = 4;
                showStatus(message);
            } else if (bluetoothAdapter.getBondedDevices().size() == 0) {
                status = 5;
                showStatus(message);
            } else {
                connect(printerAddress, message);
            }
        } catch (Exception e) {
            // Exceptions caught here are only logged, so no status broadcast goes out for them.
            FileLogger.logException("printReport", e, DeliveryReceiptPrinter.class.getSimpleName());
        }
    }
}
