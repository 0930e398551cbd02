/*
 * Prints a fiscal receipt over Bluetooth to a printer driven by the FMP10KEN library. printReport
 * stores the rows and checks the adapter and paired devices, then hands off to connectToDevice.
 * connectToDevice runs on a worker thread behind a blocking progress dialog. There it opens an
 * RFCOMM socket, wraps its streams in the printer object, runs printFiscalReceipt and disconnects.
 * The fields reportRows, resultCode, socket and printer are shared between the caller's thread and
 * that worker, and each outcome is reported by broadcasting resultCode together with the title.
 */
package app.printing;

import app.data.LocationConfig;
import app.data.CustomerSession;
import app.data.SalesmanSession;

import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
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
import java.util.Map;
import java.util.UUID;

import app.util.AppSettings;
import app.util.AppUtils;
import app.util.FileLogger;

public class BluetoothFiscalPrinter {


    /**
     * Used both to build the progress dialog and to send the result broadcast.
     */
    public Context context;
    /**
     * Assigned in printReport and read later on the worker thread in connectToDevice, so
     * printReport must run first.
     */
    public BluetoothAdapter bluetoothAdapter;
    /**
     * Set only after connect() succeeds and closed in disconnect, which checks it for null.
     */
    public BluetoothSocket socket;
    /**
     * Built from the socket streams for each connection; printFiscalReceipt needs it to be
     * non-null.
     */
    public FMP10KEN printer;

    /**
     * Service record UUID passed to createRfcommSocketToServiceRecord when opening the socket.
     */
    public static final UUID serialPortUuid = UUID
            .fromString("00001101-0000-1000-8000-00805F9B34FB");

    // Needed for printing
    public ArrayList<Map<String, String>> reportRows;

    /**
     * Outcome code that showStatus broadcasts: 4 for no adapter and 5 for no paired devices in
     * printReport, 0 for connect failures, and the values printFiscalReceipt sets.
     */
    public int resultCode;

    public BluetoothFiscalPrinter(Context context) {
        this.context = context;
    }

    /**
     * Sends whatever resultCode holds at the moment of the call, so every caller assigns
     * resultCode first.
     */
    public final void showStatus(String title) {
        AppUtils.sendPrintResultBroadcast(context, resultCode, title);
    }

    /**
     * Connect to a Bluetooth device before printing.
     *
     * @param address The target device to connect.
     * @param title   The title passed along with the print result.
     */
    public void connectToDevice(final String address, final String title) {
        // Returns at once; connecting and printing happen on the thread started by
        // runWithProgressDialog.
        runWithProgressDialog(new BackgroundTask() {
            @Override
            public void execute() {
                try {
                    // If Bluetooth is off, nothing is opened and the caller gets resultCode 0.
                    if (bluetoothAdapter.isEnabled()) {
                        BluetoothSocket bluetoothSocket = bluetoothAdapter.getRemoteDevice(address).createRfcommSocketToServiceRecord(serialPortUuid);
                        bluetoothSocket.connect();
                        // Kept in the field only after connect() returns, so disconnect can close
                        // it later.
                        socket = bluetoothSocket;

                        InputStream input = bluetoothSocket.getInputStream();
                        OutputStream output = bluetoothSocket.getOutputStream();

                        printer = new FMP10KEN(input, output);

                        // printFiscalReceipt catches its own errors and always broadcasts, so
                        // control reaches disconnect after it.
                        printFiscalReceipt(title);
                    } else {
                        resultCode = 0;
                        showStatus(title);
                    }

                    disconnect();
                } catch (IllegalArgumentException ex) {
                    // getRemoteDevice throws IllegalArgumentException for a malformed address;
                    // that case, like any connect failure, reports resultCode 0.
                    resultCode = 0;
                    showStatus(title);
                    FileLogger.logException("connect", ex, getClass().getSimpleName());
                } catch (Exception ex) {
                    resultCode = 0;
                    showStatus(title);
                    FileLogger.logException("connect", ex, getClass().getSimpleName());
                }
            }
        });
    }

    public void disconnect() {
        // Locks on this instance so that concurrent calls do not interleave the close steps.
        synchronized (this) {
            try {
                if (printer != null) {
                    // The printer wrapper is closed before the socket whose streams it uses.
                    printer.close();
                }
                if (socket != null) {
                    try {
                        socket.close();
                    } catch (IOException ex) {
                        FileLogger.logException("disconnect", ex, BluetoothFiscalPrinter.class.getSimpleName());
                    }
                }
            } catch (Exception ex) {
                FileLogger.logException("disconnect", ex, BluetoothFiscalPrinter.class.getSimpleName());
            }
        }
    }

    /**
     * Creates and shows the dialog on the calling thread, which must be able to show UI, normally
     * the main thread; the task runs on a separate new thread.
     */
    public final void runWithProgressDialog(final BackgroundTask task) {
        try {
            final ProgressDialog progressDialog = new ProgressDialog(context);
            // The dialog cannot be cancelled or touched away, so it stays up until the task
            // finishes.
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setMessage("Please wait...");
            // Swallow all keys so the dialog cannot be dismissed while the task runs
            progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    return true;
                }
            });
            progressDialog.show();

            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        task.execute();
                    } catch (FiscalPrinterException ex) {
                        FileLogger.logException("invokeHelper", ex, getClass().getSimpleName());
                    } catch (IOException ex) {
                        FileLogger.logException("invokeHelper", ex, getClass().getSimpleName());
                        disconnect();
                    } catch (Exception ex) {
                        FileLogger.logException("invokeHelper", ex, getClass().getSimpleName());
                        disconnect();
                    } finally {
                        // Runs in finally so the dialog is dismissed whether the task succeeds or
                        // throws.
                        progressDialog.dismiss();
                    }
                }
            });
            thread.start();
        } catch (Exception ex) {
            FileLogger.logException("invokeHelper", ex, BluetoothFiscalPrinter.class.getSimpleName());
        }
    }

    /**
     * Runs on the worker thread. It sets resultCode to 2 on success, 1 on printer or I/O errors
     * and on IllegalArgumentException, and 0 on socket errors. The status is always broadcast from
     * the finally block.
     */
    public final void printFiscalReceipt(String title) {
        try {

            // Run before opening the receipt, so the printer state is checked first.
            printer.checkAndResolve();

            printer.openFiscalCheckWithDefaultValues();

            String documentPrefix = "";
            String documentNumber = "";
            // Every row is scanned, and the last row with a non-null value wins for each key; rows
            // {DocumentPrefix "INV"} and {DocumentNumber "42"} print as "INV42".
            for (Map<String, String> items : reportRows) {
                if (items.get("DocumentNumber") != null) {
                    documentNumber = items.get("DocumentNumber");
                }
                if (items.get("DocumentPrefix") != null) {
                    documentPrefix = items.get("DocumentPrefix");
                }
            }
            // Header lines are sent after the check is opened and before any item line.
            int DISPLAY_COMMAND = 54;
            printer.customCommand(DISPLAY_COMMAND, " ");
            printer.customCommand(DISPLAY_COMMAND, "Receipt Number: " + documentPrefix + documentNumber);
            printer.customCommand(DISPLAY_COMMAND, "POP: " + CustomerSession.getCustomerName());
            printer.customCommand(DISPLAY_COMMAND, "Sales Date: " + AppUtils.formatCurrentDate("dd/MM/yyyy"));
            printer.customCommand(DISPLAY_COMMAND,
                    "Delivery Receipt: " + SalesmanSession.getSalesmanCode() + "-" + SalesmanSession.getSalesmanName());

            printer.customCommand(92, "2");
            String netOffTotal = "";
            for (Map<String, String> items : reportRows) {
                String desc = items.get("ItemDescription");
                // Keeps at most the first 22 characters; a 30-character description is cut to its
                // first 22.
                if (desc != null && desc.length() > 22) {
                    desc = desc.substring(0, 22);
                }
                // Free-good rows are checked before promotions, so a row marked free prints with
                // zero price even if it also has a PromotionType.
                if (items.get("IsFreeGood") != null && items.get("IsFreeGood").equals("1")) {
                    // A failure on a free-good line is only logged, and the loop goes on with the
                    // next row.
                    try {
                        printer.customCommand(49
                                , desc
                                        + "\n" + items.get("DisplayItemQuantity") + "\t" + "A" + "0" + "*" + items.get("ItemQuantity"));
                    } catch (Exception ex) {
                        FileLogger.logException("printFiscalReceipt", ex, BluetoothFiscalPrinter.class.getSimpleName());
                    }
                } else {
                    // PromotionType "1" adds a fixed deduction after ";-" to the item line.
                    if (items.get("PromotionType") != null && items.get("PromotionType").equals(String.valueOf(1))) {
                        String itemPrice = items.get("ItemPrice");
                        // In pricing mode 4 the printed price includes tax
                        if (LocationConfig.getPricingMode() == 4) {
                            // With price 100 and TaxPercentage 16 this gives 100 + 100*16/100 =
                            // 116, rounded to two places.
                            itemPrice = String.valueOf(AppUtils.getRoundedValue(AppUtils.convertStringToDouble(items.get("ItemPrice")) + (AppUtils.convertStringToDouble(items.get("ItemPrice")) * AppUtils.convertStringToDouble(items.get("TaxPercentage")) / 100), 2));
                        }
                        // The deduction is the per-unit promotion times the quantity, rounded to
                        // two places; 1.5 with quantity 4 gives 6.0.
                        String ItemTotalPromotion = String.valueOf(AppUtils.getRoundedValue(AppUtils.convertStringToDouble(items.get("ItemTotalPromotion")) * AppUtils.convertStringToDouble(items.get("ItemQuantity")), 2));
                        printer.customCommand(49
                                , desc
                                        + "\n" + items.get("DisplayItemQuantity") + "\t" + "B" + itemPrice + "*" + items.get("ItemQuantity")
                                + ";-" + ItemTotalPromotion);
                    } else if (items.get("PromotionType") != null && items.get("PromotionType").equals(String.valueOf(2))) {

                        String itemPrice = items.get("ItemPrice");
                        if (LocationConfig.getPricingMode() == 4) {
                            itemPrice = String.valueOf(AppUtils.getRoundedValue(AppUtils.convertStringToDouble(items.get("ItemPrice")) + (AppUtils.convertStringToDouble(items.get("ItemPrice")) * AppUtils.convertStringToDouble(items.get("TaxPercentage")) / 100), 2));
                        }

                        // PromotionType "2" appends ",-" and the rounded PromotionPercent instead
                        // of an amount.
                        String promotionPercent = String.valueOf(AppUtils.getRoundedValue(AppUtils.convertStringToDouble(items.get("PromotionPercent")), 2));
                        printer.customCommand(49
                                , desc
                                        + "\n" + items.get("DisplayItemQuantity") + "\t" + "B" + itemPrice + "*" + items.get("ItemQuantity")
                                + "," + "-" + promotionPercent
                        );

                    } else if (items.get("NetOffAmountWithTax") != null) {
                        // A net-off row prints no item line; only its amount is kept, and a later
                        // net-off row replaces an earlier one.
                        netOffTotal = items.get("NetOffAmountWithTax");
                    } else {
                        // Plain item line with price and quantity and no discount suffix; pricing
                        // mode 4 adds tax here the same way as in the promotion branches.
                        String itemPrice = items.get("ItemPrice");
                        if (LocationConfig.getPricingMode() == 4) {
                            itemPrice = String.valueOf(AppUtils.getRoundedValue(AppUtils.convertStringToDouble(items.get("ItemPrice")) + (AppUtils.convertStringToDouble(items.get("ItemPrice")) * AppUtils.convertStringToDouble(items.get("TaxPercentage")) / 100), 2));
                        }
                        printer.customCommand(49
                                , desc
                                        + "\n" + items.get("DisplayItemQuantity") + "\t" + "B" + itemPrice + "*" + items.get("ItemQuantity")
                        );
                    }
                }

            }

            // The kept net-off amount is rounded to two places before it is sent.
            netOffTotal =
                    String.valueOf(AppUtils.getRoundedValue(AppUtils.convertStringToDouble(netOffTotal), 2));

            // The amount is sent with a leading minus; a net-off of 12.345 goes out as "-12.35" or
            // similar after rounding.
            printer.command51Variant0Version2("-" + netOffTotal);
            // Payment is recorded before the receipt is closed, so this order must be kept.
            printer.totalInCash();
            printer.closeFiscalCheck();

            // Reached only after closeFiscalCheck returns; any exception earlier skips this
            // assignment.
            resultCode = 2;

        } catch (FiscalPrinterException ex) {
            resultCode = 1;
            FileLogger.logException("printFiscalReceipt", ex, BluetoothFiscalPrinter.class.getSimpleName());
        } catch (SocketException | UnknownHostException ex) {
            resultCode = 0;
        } catch (IllegalArgumentException ex) {
            resultCode = 1;
            FileLogger.logException("printFiscalReceipt", ex, BluetoothFiscalPrinter.class.getSimpleName());
        } catch (IOException ex) {
            resultCode = 1;
            FileLogger.logException("printFiscalReceipt", ex, BluetoothFiscalPrinter.class.getSimpleName());
        } catch (Exception ex) {
            resultCode = 1;
            FileLogger.logException("printFiscalReceipt", ex, BluetoothFiscalPrinter.class.getSimpleName());
        } finally {
            showStatus(title);
        }
    }

    /**
     * Prints a fiscal receipt on the configured bluetooth fiscal printer.
     *
     * @param reportRows   The data to be printed.
     * @param title        The title passed along with the print result.
     */
    public void printReport(ArrayList<Map<String, String>> reportRows, String title) {
        try {
            // Stored before connecting because printFiscalReceipt reads the field later on the
            // worker thread.
            this.reportRows = reportRows;

            // The target comes from settings and is not compared against the paired-device list
            // below.
            String device = AppSettings.printerAddress;

            bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

            // A null default adapter means the device has no Bluetooth, so no connection is
            // attempted.
            if (bluetoothAdapter == null) {
                resultCode = 4;
                showStatus(title);
            } else {

                // Only checks that at least one device is paired, not that the configured address
                // is among them.
                if (bluetoothAdapter.getBondedDevices().size() == 0) {
                    resultCode = 5;
                    showStatus(title);
                } else {
                    connectToDevice(device, title);
                }

            }
        } catch (Exception ex) {
            FileLogger.logException("printReport", ex, BluetoothFiscalPrinter.class.getSimpleName());
        }
    }

    /**
     * A unit of work for runWithProgressDialog; it may throw any exception, and the worker thread
     * catches and logs it.
     */
    public interface BackgroundTask {
        void execute() throws Exception;
    }
}
