/*
 * Prints a fiscal receipt over Bluetooth and reports the outcome as an integer result code,
 * broadcast with a tag the caller supplies. printReport stores the rows to print and checks for a
 * Bluetooth adapter and bonded devices, then calls connect. connect runs its work on a background
 * thread behind a progress dialog that cannot be cancelled. That work opens an RFCOMM socket to
 * the configured address, wraps the socket's streams in the printer driver, prints the receipt
 * twice and then disconnects. The adapter, socket, printer, row list and result code are shared
 * through instance fields, so printReport must run before connect or printFiscalReceipt.
 */
package app.printing;

import app.data.CustomerSession;
import app.data.LocationConfig;
import app.data.SalesmanSession;
import app.util.AppSettings;
import app.util.AppUtils;
import app.util.FileLogger;

import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;

import com.mirivo.fiscalprinter.FiscalPrinterException;
import com.mirivo.fiscalprinter.ken.FMP10KEN;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class FiscalReportPrinter {

    /**
     * Unit of work for runWithProgress; unlike Runnable it may throw checked exceptions, which
     * runWithProgress logs on the worker thread.
     */
    public interface Action {
        void run() throws Exception;
    }

    /**
     * Service record UUID passed to createRfcommSocketToServiceRecord when connect opens the
     * printer socket.
     */
    public static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    public Context context;
    public BluetoothAdapter adapter;
    public BluetoothSocket socket;
    public FMP10KEN printer;
    /**
     * Result of the last attempt, sent by notifyResult: 2 after a receipt closes, 1 on errors
     * while printing, 0 when Bluetooth is off, the connection fails or a socket or host error
     * occurs, 4 with no adapter and 5 with no bonded device.
     */
    public int resultCode;
    /**
     * Set by printReport and read by printFiscalReceipt; each map is one receipt row keyed by
     * column name, and the header fields and the net-off amount are also taken from these rows.
     */
    public ArrayList<Map<String, String>> reportRows;

    public FiscalReportPrinter(Context context) {
        this.context = context;
    }

    /**
     * Broadcasts whatever resultCode holds at the time of the call, so each caller sets resultCode
     * first.
     */
    public final void notifyResult(String callbackTag) {
        AppUtils.sendPrintResultBroadcast(context, resultCode, callbackTag);
    }

    /**
     * The action runs on the worker thread started by runWithProgress and catches its own
     * exceptions, so a failed socket setup is logged and broadcast as result 0 and never reaches
     * runWithProgress.
     */
    public void connect(final String address, final String callbackTag) {
        runWithProgress(new Action() {
            @Override
            public void run() {
                try {
                    // With Bluetooth switched off, nothing is printed and result 0 is broadcast;
                    // then disconnect runs.
                    if (adapter.isEnabled()) {
                        BluetoothDevice device = adapter.getRemoteDevice(address);
                        BluetoothSocket socket = device.createRfcommSocketToServiceRecord(SPP_UUID);
                        // BluetoothSocket.connect blocks until the link is up or throws, which
                        // keeps this work on the background thread rather than the dialog's
                        // thread.
                        socket.connect();

                        // The local variable shadows the field, and the field is assigned only
                        // after connect succeeds, so disconnect closes this socket.
                        FiscalReportPrinter.this.socket = socket;
                        InputStream is = socket.getInputStream();
                        OutputStream os = socket.getOutputStream();
                        printer = new FMP10KEN(is, os);

                        // Prints the same receipt twice; each pass broadcasts its own result from
                        // printFiscalReceipt's finally block.
                        for (int i = 0; i < 2; i++) {
                            printFiscalReceipt(callbackTag);
                        }
                    } else {
                        resultCode = 0;
                        notifyResult(callbackTag);
                    }
                    // Reached on both branches, so the driver and socket are closed after printing
                    // and also when Bluetooth is off.
                    disconnect();
                } catch (IllegalArgumentException iae) {
                    resultCode = 0;
                    notifyResult(callbackTag);
                    FileLogger.logException("connect", iae, getClass().getSimpleName());
                } catch (Exception e) {
                    resultCode = 0;
                    notifyResult(callbackTag);
                    FileLogger.logException("connect", e, getClass().getSimpleName());
                }
            }
        });
    }

    /**
     * Synchronized on this instance; closes the driver before the socket, and an IOException from
     * the socket close is logged by the inner catch so it does not end up in the outer one.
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
                        FileLogger.logException("disconnect", e, FiscalReportPrinter.class.getSimpleName());
                    }
                }
            } catch (Exception e) {
                FileLogger.logException("disconnect", e, FiscalReportPrinter.class.getSimpleName());
            }
        }
    }

    /**
     * The dialog is created and shown on the calling thread, the action runs on a new thread, and
     * the dialog is dismissed when the action ends, whether it succeeds or fails.
     */
    public final void runWithProgress(final Action action) {
        try {
            final ProgressDialog dialog = new ProgressDialog(context);
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setMessage("Please wait...");
            // Returning true consumes every key event, including back, so the user cannot close
            // the dialog while the action runs.
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    return true;
                }
            });
            dialog.show();

            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        action.run();
                    } catch (FiscalPrinterException e) {
                        FileLogger.logException("invokeHelper", e, getClass().getSimpleName());
                    } catch (IOException e) {
                        FileLogger.logException("invokeHelper", e, getClass().getSimpleName());
                        disconnect();
                    } catch (Exception e) {
                        FileLogger.logException("invokeHelper", e, getClass().getSimpleName());
                        disconnect();
                    } finally {
                        // Runs in every case, so the dialog does not stay on screen after the
                        // action ends.
                        dialog.dismiss();
                    }
                }
            }).start();
        } catch (Exception e) {
            // Only errors while building or showing the dialog or starting the thread land here,
            // and in that case the action never runs.
            FileLogger.logException("invokeHelper", e, FiscalReportPrinter.class.getSimpleName());
        }
    }

    /**
     * Prints one receipt from reportRows through the driver that connect opened, and broadcasts
     * resultCode with the given tag in finally however the method ends.
     */
    public final void printFiscalReceipt(String resultPendingReceipt) {
        try {
            String itemDescription;
            String documentNumber = "";
            String documentPrefix = "";
            String netOffAmount = "";

            // The device is prepared and a fiscal check opened before any line is sent; an
            // exception before closeFiscalCheck skips all remaining steps.
            printer.checkAndResolve();
            printer.openFiscalCheckWithDefaultValues();

            // First pass over all rows: the last non-null DocumentNumber and DocumentPrefix win,
            // and they stay empty when no row has them; prefix INV with number 42 prints Receipt
            // Number: INV42.
            Iterator<Map<String, String>> iteratorDocumentNumber = reportRows.iterator();
            while (iteratorDocumentNumber.hasNext()) {
                Map<String, String> row = iteratorDocumentNumber.next();
                if (row.get("DocumentNumber") != null) {
                    documentNumber = row.get("DocumentNumber");
                }
                if (row.get("DocumentPrefix") != null) {
                    documentPrefix = row.get("DocumentPrefix");
                }
            }
            // Print header
            printer.customCommand(0x36, " ");
            printer.customCommand(0x36, "Receipt Number: " + documentPrefix + documentNumber);
            printer.customCommand(0x36, "POP: " + CustomerSession.getCustomerName());
            printer.customCommand(0x36, "Sales Date: " + AppUtils.formatCurrentDate("dd/MM/yyyy"));
            printer.customCommand(0x36, "Customer Signature: ");
            printer.customCommand(0x36, "DSR Signature     : ");
            printer.customCommand(0x36, "Delivery Receipt: " + SalesmanSession.getSalesmanCode() + "-" + SalesmanSession.getSalesmanName());
            printer.customCommand(0x5C, "2");

            // Second pass: each row is handled by the first matching case in this order: free
            // good, amount promotion (type 1), percent promotion (type 2), net-off row, otherwise
            // a plain priced line.
            Iterator<Map<String, String>> iterator = reportRows.iterator();
            while (iterator.hasNext()) {
                Map<String, String> row = iterator.next();

                itemDescription = row.get("ItemDescription");
                // Descriptions are cut to their first 22 characters; a null description is passed
                // on unchanged and string concatenation turns it into the text null.
                if (itemDescription != null && itemDescription.length() > 22) {
                    itemDescription = itemDescription.substring(0, 22);
                }

                if (row.get("IsFreeGood") != null && row.get("IsFreeGood").equals("1")) {
                    // This line has its own catch, so a failure here is logged and the loop moves
                    // to the next row; errors in the other branches end the receipt.
                    try {
                        printer.customCommand(0x31, itemDescription + "\n" + row.get("DisplayItemQuantity") + "\t" + "A" + 0 + "*" + row.get("ItemQuantity"));
                    } catch (Exception e) {
                        FileLogger.logException("printFiscalReceipt", e, FiscalReportPrinter.class.getSimpleName());
                    }
                } else if (row.get("PromotionType") != null && row.get("PromotionType").equals(String.valueOf(1))) {
                    String itemPrice = row.get("ItemPrice");
                    // Pricing mode 4 adds tax to the unit price: ItemPrice 100 with TaxPercentage
                    // 16 gives 100 + 100*16/100 = 116 after rounding to 2 places.
                    if (LocationConfig.getPricingMode() == 4) {
                        itemPrice = String.valueOf(
                                AppUtils.getRoundedValue(
                                        AppUtils.convertStringToDouble(row.get("ItemPrice")) +
                                                (AppUtils.convertStringToDouble(row.get("ItemPrice")) *
                                                        AppUtils.convertStringToDouble(row.get("TaxPercentage"))) / 100, 2));
                    }

                    // The discount is the per-unit promotion times the quantity, rounded to 2
                    // places: 2.5 per unit on 4 units gives 10.0, sent as ;-10.0 after the
                    // quantity.
                    String discountAmount = String.valueOf(
                            AppUtils.getRoundedValue(
                                    AppUtils.convertStringToDouble(row.get("ItemTotalPromotion")) *
                                            AppUtils.convertStringToDouble(row.get("ItemQuantity")),
                                    2));

                    printer.customCommand(0x31, itemDescription + "\n" + row.get("DisplayItemQuantity")
                            + "\t" + "B" + itemPrice + "*" + row.get("ItemQuantity") + ";-" + discountAmount);
                } else if (row.get("PromotionType") != null && row.get("PromotionType").equals(String.valueOf(2))) {
                    String itemPrice = row.get("ItemPrice");
                    if (LocationConfig.getPricingMode() == 4) {
                        itemPrice = String.valueOf(
                                AppUtils.getRoundedValue(
                                        AppUtils.convertStringToDouble(row.get("ItemPrice")) +
                                                (AppUtils.convertStringToDouble(row.get("ItemPrice")) *
                                                        AppUtils.convertStringToDouble(row.get("TaxPercentage"))) / 100, 2));
                    }

                    // A percent promotion sends the rounded PromotionPercent after a comma and
                    // minus sign instead of an amount, e.g. 12.5 is sent as ,-12.5.
                    String discountPercentage = String.valueOf(
                            AppUtils.getRoundedValue(
                                    AppUtils.convertStringToDouble(row.get("PromotionPercent")),
                                    2));

                    printer.customCommand(0x31, itemDescription + "\n" + row.get("DisplayItemQuantity")
                            + "\t" + "B" + itemPrice + "*" + row.get("ItemQuantity") + "," + "-" + discountPercentage);
                } else if (row.get("NetOffAmountWithTax") != null) {
                    netOffAmount = row.get("NetOffAmountWithTax");
                } else {
                    String itemPrice = row.get("ItemPrice");
                    if (LocationConfig.getPricingMode() == 4) {
                        itemPrice = String.valueOf(
                                AppUtils.getRoundedValue(
                                        AppUtils.convertStringToDouble(row.get("ItemPrice")) +
                                                (AppUtils.convertStringToDouble(row.get("ItemPrice")) *
                                                        AppUtils.convertStringToDouble(row.get("TaxPercentage"))) / 100, 2));
                    }

                    printer.customCommand(0x31, itemDescription + "\n" + row.get("DisplayItemQuantity")
                            + "\t" + "B" + itemPrice + "*" + row.get("ItemQuantity"));

                }
            }

            // The net-off amount is rounded to 2 places and sent once with a minus sign, after all
            // item lines and before the cash total.
            netOffAmount = String.valueOf(AppUtils.getRoundedValue(AppUtils.convertStringToDouble(netOffAmount), 2));
            printer.command51Variant0Version2("-" + netOffAmount);

            // Total in cash
            printer.totalInCash();

            // Close receipt.
            printer.closeFiscalCheck();
            // Set only after closeFiscalCheck returns, so any earlier exception leaves one of the
            // codes from the catch blocks instead.
            resultCode = 2;
        } catch (FiscalPrinterException e) {
            resultCode = 1;
            FileLogger.logException("printFiscalReceipt", e, FiscalReportPrinter.class.getSimpleName());
        } catch (SocketException se) {
            resultCode = 0;
        } catch (UnknownHostException e) {
            resultCode = 0;
        } catch (IllegalArgumentException iae) {
            resultCode = 1;
            FileLogger.logException("printFiscalReceipt", iae, FiscalReportPrinter.class.getSimpleName());
        } catch (IOException e) {
            resultCode = 1;
            FileLogger.logException("printFiscalReceipt", e, FiscalReportPrinter.class.getSimpleName());
        } catch (Exception e) {
            resultCode = 1;
            FileLogger.logException("printFiscalReceipt", e, FiscalReportPrinter.class.getSimpleName());
        } finally {
            notifyResult(resultPendingReceipt);
        }
    }

    /**
     * Reports 4 or 5 at once when there is no adapter or no bonded device; otherwise connect
     * prints on a background thread and reports later, after this method has returned.
     */
    public void printReport(ArrayList<Map<String, String>> reportRows, final String callbackTag) {
        try {
            this.reportRows = reportRows;
            // The address comes from settings; the check below only requires that some device is
            // bonded, not this one.
            final String address = AppSettings.printerAddress;
            adapter = BluetoothAdapter.getDefaultAdapter();
            if (adapter == null) {
                resultCode = 4;
                notifyResult(callbackTag);
            } else {
                Set<BluetoothDevice> devices = adapter.getBondedDevices();
                if (devices.size() == 0) {
                    resultCode = 5;
                    notifyResult(callbackTag);
                } else {
                    connect(address, callbackTag);
                }
            }
        } catch (Exception e) {
            FileLogger.logException("printReport", e, FiscalReportPrinter.class.getSimpleName());
        }
    }

}
