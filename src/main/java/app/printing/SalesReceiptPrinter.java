/*
 * Prints a sales receipt for a list of item rows on a Bluetooth fiscal printer, converting amounts
 * with an exchange rate, and reports the result through a broadcast that carries a numeric status
 * and the caller's message. printReport stores the rows and checks the default adapter. connect
 * then opens an RFCOMM socket on a background thread behind a modal progress dialog, wraps the
 * socket streams in an FMP10TZA, sends an opening command and calls printSalesReceipt. That method
 * reads document and currency data from the rows, prints buyer and header lines, one line per item
 * row and a net-off discount, then sets the status that showStatus broadcasts. exchangeRate and
 * currencyCode are reset at the start of each receipt, and disconnect afterwards releases the
 * printer and the socket.
 */
package app.printing;

import app.data.CustomerSession;
import app.data.CreditMode;
import app.data.LocationConfig;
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
import com.evdenor.xnapppresales.common.XnappPreSalesMain;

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
 * An instance holds one connection and one set of rows at a time. A second printReport on the same
 * instance before the broadcast arrives replaces items and status while the worker thread still
 * reads them.
 */
public class SalesReceiptPrinter {

    /**
     * The UUID that connect passes to createRfcommSocketToServiceRecord; getSppUuid returns this
     * same constant.
     */
    public static final UUID sppUuid = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    public BluetoothAdapter bluetoothAdapter = null;
    /**
     * Result code passed to showStatus. It is set to 0 when Bluetooth is off, when connecting
     * fails or on a socket error, 1 for other printing errors, 2 after the final commands, 4 with
     * no adapter and 5 with no bonded devices.
     */
    public int status;
    /**
     * Assigned only after socket.connect returns; connect's catch compares against it to decide
     * how to close.
     */
    public BluetoothSocket socket = null;
    /**
     * Created for each connection around the socket streams, and every printing call goes through
     * it.
     */
    public FMP10TZA printer = null;
    /**
     * Used both to build the progress dialog and to send the result broadcast.
     */
    public Context context = null;
    /**
     * Rate applied to unit prices, promotion totals and the net-off amount. It is multiplied in
     * when XnappPreSalesMain.autoSync is true and divided in otherwise, so the default 1.0 leaves
     * amounts unchanged either way.
     */
    public double exchangeRate = 1.0;
    /**
     * This is read at construction and again at the start of each receipt. With currency conversion
     * on, the item loop overwrites it and exchangeRate for the current receipt.
     */
    public String currencyCode = LocationConfig.getBaseCurrencyCode();

    /**
     * Rows of the current receipt, mapping column names such as ItemPrice or TaxPercentage to
     * strings. printReport sets this list and the worker thread reads it twice.
     */
    public ArrayList<Map<String, String>> items = null;

    /**
     * Work run on the background thread. A FiscalPrinterException from execute is only logged,
     * while other exceptions also trigger disconnect.
     */
    public interface PrinterTask {
        void execute() throws FiscalPrinterException;
    }

    public SalesReceiptPrinter(Context context) {
        super();
        this.context = context;
    }

    public static UUID getSppUuid() {
        return sppUuid;
    }

    /**
     * Broadcasts the current status with the caller's message, so status has to be assigned before
     * each call.
     */
    public final void showStatus(String message) {
        AppUtils.sendPrintResultBroadcast(context, status, message);
    }

    /**
     * Runs on the worker thread and needs bluetoothAdapter set by printReport. The socket is also
     * held in a local, so on failure the catch can close it even if it never reached the field.
     */
    public void connect(final String address, final String message) {
        runInProgressDialog(new PrinterTask() {

            @Override
            public void execute() {
                BluetoothSocket socket = null;
                try {
                    if (bluetoothAdapter.isEnabled()) {
                        BluetoothDevice device = bluetoothAdapter.getRemoteDevice(address);
                        socket = device.createRfcommSocketToServiceRecord(getSppUuid());
                        socket.connect();
                        SalesReceiptPrinter.this.socket = socket;

                        InputStream inputStream = socket.getInputStream();
                        OutputStream outputStream = socket.getOutputStream();
                        printer = new FMP10TZA(inputStream, outputStream);
                        // Command 69 with an empty argument is sent before any receipt data. If it
                        // throws, the catch reports status 0 and printSalesReceipt is not called.
                        printer.customCommand(69, "");
                        printSalesReceipt(message);
                    } else {
                        status = 0;
                        showStatus(message);
                    }
                    // Reached after both branches, because printSalesReceipt catches its own
                    // exceptions; disconnect skips null fields.
                    disconnect();
                } catch (Exception e) {
                    status = 0;
                    showStatus(message);
                    FileLogger.logException("connect", e, getClass().getSimpleName());
                    // If the local socket is the stored one, disconnect closes both printer and
                    // socket. A socket that failed before it was stored is closed directly, and
                    // any close error is logged.
                    if (socket != null && socket == SalesReceiptPrinter.this.socket) {
                        disconnect();
                    } else if (socket != null) {
                        try {
                            socket.close();
                        } catch (IOException closeError) {
                            FileLogger.logException("connect", closeError, SalesReceiptPrinter.class.getSimpleName());
                        }
                    }
                }
            }
        });
    }

    /**
     * Synchronized on this instance. The printer wrapper is closed before its socket; a socket
     * IOException is logged on its own, and anything else is logged by the outer catch.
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
                        FileLogger.logException("disconnect", e, SalesReceiptPrinter.class.getSimpleName());
                    }
                }
            } catch (Exception e) {
                FileLogger.logException("disconnect", e, SalesReceiptPrinter.class.getSimpleName());
            }
        }
    }

    /**
     * Shows a modal dialog on the calling thread, runs the task on a new thread and dismisses the
     * dialog in finally. The method returns at once, and its outer catch covers only setup.
     */
    public final void runInProgressDialog(final PrinterTask task) {
        try {
            final ProgressDialog progressDialog = new ProgressDialog(context);
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setMessage("Please wait...");
            // Cancel and outside touch are off and every key, Back included, is consumed, so only
            // the worker's finally closes the dialog.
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
                        // Only non-fiscal failures close the connection here; connect's task
                        // catches every Exception itself.
                        disconnect();
                    } finally {
                        progressDialog.dismiss();
                    }
                }
            }).start();
        } catch (Exception e) {
            FileLogger.logException("invokeHelper", e, SalesReceiptPrinter.class.getSimpleName());
        }
    }

    /**
     * Needs printer connected and items set. Resetting exchangeRate and currencyCode first stops a
     * rate from an earlier receipt on this instance from reaching this one.
     */
    public final void printSalesReceipt(final String message) {
        String netOffamount = "";
        String documentNumber = "";
        String documentPrefix = "";
        exchangeRate = 1.0;
        currencyCode = LocationConfig.getBaseCurrencyCode();

        try {
            printer.checkAndResolve();

            // The first pass gathers header data; the last non-null DocumentNumber and
            // DocumentPrefix win.
            Iterator<Map<String, String>> iterator = items.iterator();
            while (iterator.hasNext()) {
                Map<String, String> item = iterator.next();
                if (item.get("DocumentNumber") != null) {
                    documentNumber = item.get("DocumentNumber");
                }

                if (item.get("DocumentPrefix") != null) {
                    documentPrefix = item.get("DocumentPrefix");
                }

                // When currency conversion is on, take exchange rate and currency from the item data
                if (LocationConfig.getCurrencyConversionFlag() == 1 && item.get("ExchangeRate") != null) {
                    // The last item carrying ExchangeRate wins. A non-numeric rate throws
                    // NumberFormatException, which the IllegalArgumentException catch takes
                    // and reports as a failure.
                    exchangeRate = Double.valueOf(item.get("ExchangeRate"));
                    currencyCode = item.get("SalesCurrencyCode");
                }

            }

            String buyerAddress = CustomerSession.getAddress1() + " " + CustomerSession.getAddress2() + " " + CustomerSession.getAddress3();
            // Command 48 receives tab-separated fields: the fixed "1,0000,1", the customer name,
            // the TIN, the fixed "1" and the phone. TIN and phone become empty when null or empty,
            // so the field count stays the same.
            printer.customCommand(48, "1,0000,1" + "\t"
                    + CustomerSession.getCustomerName() + "\t"
                    + ((CreditMode.getTinNumber() != null && !CreditMode.getTinNumber().isEmpty()) ? CreditMode.getTinNumber() : "") + "\t"
                    + "1\t"
                    + ((CustomerSession.getPhone() != null && !CustomerSession.getPhone().isEmpty()) ? CustomerSession.getPhone() : "") + ""
            );

            // Header lines use command 0x36 with labels padded to ten characters plus ": ", and
            // command 0x5C "3" brackets the block.
            printer.customCommand(0x5C, "3");
            printer.customCommand(0x36, "Invoice No: " + documentNumber);
            printer.customCommand(0x36, "Outlet    : " + CustomerSession.getCustomerName());
            printer.customCommand(0x36, "BP NO.    : ");
            printer.customCommand(0x36, "TAX NO.   : " + CreditMode.getTinNumber());

            // The address is wrapped at 20 with wrapText and split on CRLF. The first piece
            // follows "Address   : " and later pieces are indented by twelve spaces, the width of
            // that prefix. Example: pieces P1 and P2 print as "Address   : P1" and "
            // P2".
            if (buyerAddress.length() > 0) {
                String buyerAddTemp = AppUtils.wrapText(buyerAddress, 20);
                String buyerAddList[] = buyerAddTemp.split("\r\n");

                for (int i = 0; i < buyerAddList.length; i++) {
                    if (i == 0) {
                        printer.customCommand(0x36, "Address   : " + buyerAddList[i]);
                    } else {
                        printer.customCommand(0x36, "            " + buyerAddList[i]);
                    }
                }
            } else {
                printer.customCommand(0x36, "Address   : ");
            }

            printer.customCommand(0x36, "Sales Date: " + AppUtils.formatCurrentDate("dd/MM/yyyy"));
            printer.customCommand(0x36, "PJP       : " + RouteConfig.getRouteName());
            printer.customCommand(0x36, "DSR       : " + SalesmanSession.getSalesmanName());
            printer.customCommand(0x36, "Section   : " + AppConstants.sectionName);
            printer.customCommand(0x36, "Customer Signature: ");
            printer.customCommand(0x36, "DSR Signature     : ");
            printer.customCommand(0x5C, "3");

            // The second pass prints the items, checking in this order: free good, promotion type
            // 1, promotion type 2, net-off, plain. Each printed row is followed by command 0x5C
            // "2", while a net-off row prints nothing.
            Iterator<Map<String, String>> iterator2 = items.iterator();
            while (iterator2.hasNext()) {
                Map<String, String> item = iterator2.next();

                String articleName = item.get("ItemDescription");
                String displayQuantity = item.get("DisplayItemQuantity");
                String articleLabel;

                //Set B for Item - Tax Percentage = 0
                if (AppUtils.convertStringToDouble(item.get("TaxPercentage")) == 0) {
                    articleLabel = "B";
                } else {
                    articleLabel = "A";
                }

                // Names longer than 22 characters are cut to their first 22; null names pass
                // through unchanged.
                if (articleName != null && articleName.length() > 22) {
                    articleName = articleName.substring(0, 22);
                }

                if (item.get("IsFreeGood") != null
                        && item.get("IsFreeGood").equals("1")) {
                    // Convert the price with the exchange rate
                    double price = Double.valueOf(item.get("ItemPrice"));
                    // Example: ItemPrice "100" with exchangeRate 2 gives 200 when autoSync is true
                    // and 50 otherwise. Every converted amount in this method uses the same
                    // direction.
                    double value = XnappPreSalesMain.autoSync ? price * exchangeRate : price / exchangeRate;
                    String unitPrice = String.valueOf(AppUtils.getRoundedValue(AppUtils.convertStringToDouble(String.valueOf(value)), 2));

                    double amount = Double.parseDouble(unitPrice) * Double.parseDouble(item.get("ItemQuantity"));
                    double freeAmt = AppUtils.getRoundedValue(amount, 2);

                    // The free-good line begins with a newline and carries no display quantity or
                    // currency code. It appends "," plus the negated line value only when that
                    // value is non-zero. Example: unit price 50.0 and quantity "2" give
                    // "\nSoap\tA50.0*2,-100.0".
                    if (freeAmt == 0) {
                        printer.customCommand(49, "\n" + articleName + "\tA" + unitPrice + "*" + item.get("ItemQuantity"));
                    } else {
                        printer.customCommand(49, "\n" + articleName + "\tA" + unitPrice + "*" + item.get("ItemQuantity") + "," + "-" + freeAmt);
                    }

                    printer.customCommand(0x5C, "2");
                } else {

                    if (item.get("PromotionType") != null
                            && item.get("PromotionType").equals(String.valueOf(1))) {
                        // Convert the price with the exchange rate
                        double price = Double.valueOf(item.get("ItemPrice"));
                        double value = XnappPreSalesMain.autoSync ? price * exchangeRate : price / exchangeRate;
                        String unitPrice = String.valueOf(AppUtils.getRoundedValue(AppUtils.convertStringToDouble(String.valueOf(value)), 2));

                        double amount = AppUtils.convertStringToDouble(item.get("ItemTotalPromotion")) * AppUtils.convertStringToDouble(item.get("ItemQuantity"));
                        // The promotion total, ItemTotalPromotion times ItemQuantity, is converted
                        // in the same direction as the price and then rounded. Example: 1.5 per
                        // unit, quantity "4", rate 2 and autoSync false give 6 / 2 = 3.0, sent as
                        // ";-3.0".
                        String amtPromotion = String.valueOf(AppUtils.getRoundedValue((XnappPreSalesMain.autoSync ? amount * exchangeRate : amount / exchangeRate), 2));
                        // Item lines put the currency code three spaces after the display
                        // quantity, followed by a tab, the tax label, the unit price, "*" and the
                        // quantity.
                        printer.customCommand(49, "" + articleName + "\n" + displayQuantity + "   " + currencyCode + "\t" + articleLabel + unitPrice + "*" + item.get("ItemQuantity") + ";-" + amtPromotion);
                        printer.customCommand(0x5C, "2");
                    } else if (item.get("PromotionType") != null
                            && item.get("PromotionType").equals(String.valueOf(2))) {
                        // Convert the price with the exchange rate
                        double price = Double.valueOf(item.get("ItemPrice"));
                        double value = XnappPreSalesMain.autoSync ? price * exchangeRate : price / exchangeRate;
                        String unitPrice = String.valueOf(AppUtils.getRoundedValue(AppUtils.convertStringToDouble(String.valueOf(value)), 2));

                        // The percentage is only rounded, not converted with the exchange rate,
                        // and is sent after ",-".
                        String percentage = String.valueOf(AppUtils.getRoundedValue(AppUtils.convertStringToDouble(item.get("PromotionPercent")), 2));

                        printer.customCommand(49, "" + articleName + "\n" + displayQuantity + "   " + currencyCode + "\t" + articleLabel + unitPrice + "*" + item.get("ItemQuantity") + ",-" + percentage);
                        printer.customCommand(0x5C, "2");
                    } else if (item.get("NetOffAmount") != null) {
                        // Net-off rows only record their amount; the last one seen is converted
                        // and applied after the loop.
                        netOffamount = item.get("NetOffAmount");
                    } else {
                        // Convert the price with the exchange rate
                        double price = Double.valueOf(item.get("ItemPrice"));
                        double value = XnappPreSalesMain.autoSync ? price * exchangeRate : price / exchangeRate;
                        String unitPrice = String.valueOf(AppUtils.getRoundedValue(AppUtils.convertStringToDouble(String.valueOf(value)), 2));

                        // Example: "Soap", display quantity "2 CS", currency code C, label B,
                        // price 12.5 and quantity "24" give "Soap\n2 CS   C\tB12.5*24".
                        printer.customCommand(49, "" + articleName + "\n" + displayQuantity + "   " + currencyCode + "\t" + articleLabel + unitPrice + "*" + item.get("ItemQuantity"));
                        printer.customCommand(0x5C, "2");
                    }
                }

            }

            // Convert the net-off amount with the exchange rate
            double netOffAmtCon = (XnappPreSalesMain.autoSync ? AppUtils.convertStringToDouble(netOffamount) * exchangeRate : AppUtils.convertStringToDouble(netOffamount) / exchangeRate);
            // Example: NetOffAmount "10", rate 2 and autoSync false give 5.0, sent with command 51
            // as "11;-5.0". Command 51 is sent even when no net-off row exists.
            String netOff = String.valueOf(AppUtils.getRoundedValue(netOffAmtCon, 2));
            printer.customCommand(51, "11;-" + netOff);
            // Commands 53 "P" and 56 with an empty argument follow the discount, and status
            // becomes 2 only after both return without throwing.
            printer.customCommand(53, "P");
            printer.customCommand(56, "");

            status = 2;
        } catch (FiscalPrinterException e) {
            status = 1;
            FileLogger.logException("printFiscalReceipt", e, SalesReceiptPrinter.class.getSimpleName());
        } catch (SocketException | UnknownHostException e) {
            status = 0;
        } catch (IllegalArgumentException e) {
            status = 1;
            FileLogger.logException("printFiscalReceipt", e, SalesReceiptPrinter.class.getSimpleName());
        } catch (IOException e) {
            status = 1;
            FileLogger.logException("printFiscalReceipt", e, SalesReceiptPrinter.class.getSimpleName());
        } catch (Exception e) {
            status = 1;
            FileLogger.logException("printFiscalReceipt", e, SalesReceiptPrinter.class.getSimpleName());
        } finally {
            showStatus(message);
        }
    }

    /**
     * Entry point. It stores the rows and returns before printing ends; the result arrives later
     * through the broadcast. Only the number of bonded devices is checked before the configured
     * address goes to connect.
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
            FileLogger.logException("printReport", e, SalesReceiptPrinter.class.getSimpleName());
        }
    }
}
