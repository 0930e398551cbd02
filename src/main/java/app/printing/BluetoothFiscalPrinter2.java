/*
 * Prints a delivery receipt on a fiscal printer over a Bluetooth RFCOMM link and reports the
 * outcome as a broadcast. printReport stores the item rows and picks up the default adapter. It
 * then hands off to connect, which opens the socket on a background thread behind a progress
 * dialog, wraps the socket streams in an FMP10TZA and runs printFiscalReceipt, then disconnect.
 * Every path records its outcome in the shared status field and sends it through showStatus.
 * Because connect relies on items and bluetoothAdapter, printReport has to be the call that starts
 * the sequence.
 */
package app.printing;

import app.data.CustomerSession;
import app.data.LocationConfig;
import app.data.RouteConfig;
import app.data.SalesmanSession;

import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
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

import app.util.AppConstants;
import app.util.AppSettings;
import app.util.AppUtils;
import app.util.FileLogger;

public class BluetoothFiscalPrinter2 {

    /**
     * Last outcome sent by showStatus: 4 when there is no adapter, 5 when nothing is bonded, 0
     * when the adapter is off or the connection cannot be set up, 2 once the receipt closes, and 1
     * for other print failures. It is written on the worker thread as well as the caller's thread.
     */
    public int status;
    /**
     * Service UUID passed to createRfcommSocketToServiceRecord when the socket to the printer is
     * made.
     */
    public static final UUID sppUuid = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    /**
     * Assigned by printReport; connect dereferences it on the worker thread, so printReport has to
     * run first.
     */
    public BluetoothAdapter bluetoothAdapter;
    /**
     * Created anew for each connection in connect; printFiscalReceipt sends every command through
     * it and disconnect closes it.
     */
    public FMP10TZA printer;
    /**
     * Assigned only after connect() returns, so a socket whose connect throws is never stored
     * here.
     */
    public BluetoothSocket socket;
    /**
     * The progress dialog is built from this context, so it has to be one that can show a dialog;
     * the result broadcast also goes through it.
     */
    public Context context;
    /**
     * Receipt rows keyed by column name such as "ItemCode" or "PromotionType", set by printReport
     * and read twice by printFiscalReceipt.
     */
    public ArrayList<Map<String, String>> items;

    public BluetoothFiscalPrinter2(Context context) {
        this.context = context;
    }

    /**
     * Called from the worker thread after a print attempt and from the caller's thread when
     * printReport stops early, so a listener may receive it on either.
     */
    public final void showStatus(String isSync) {
        AppUtils.sendPrintResultBroadcast(context, status, isSync);
    }

    /**
     * printFiscalReceipt catches all of its own errors. The catches here therefore only see set-up
     * failures, namely getRemoteDevice, socket creation, connect, stream access and the FMP10TZA
     * constructor, and each of those reports status 0.
     */
    public void connect(final String address, final String sync) {
        runWithProgressDialog(new PrinterAction() {
            @Override
            public void execute() {
                try {
                    // With the adapter off nothing is printed and status 0 is broadcast;
                    // disconnect still runs.
                    if (bluetoothAdapter.isEnabled()) {
                        // getRemoteDevice throws IllegalArgumentException for a malformed address
                        // string, which lands in the first catch.
                        BluetoothSocket connectedSocket = bluetoothAdapter.getRemoteDevice(address)
                                .createRfcommSocketToServiceRecord(sppUuid);
                        // Blocks until the link is up or throws IOException, which is why this
                        // whole block runs on the worker thread.
                        connectedSocket.connect();
                        socket = connectedSocket;
                        InputStream in = connectedSocket.getInputStream();
                        OutputStream out = connectedSocket.getOutputStream();
                        // All later receipt commands are written to these socket streams through
                        // this object.
                        printer = new FMP10TZA(in, out);
                        printFiscalReceipt(sync);
                    } else {
                        status = 0;
                        showStatus(sync);
                    }
                    // Runs after printFiscalReceipt has already broadcast its status, so close
                    // errors cannot change the reported outcome.
                    disconnect();
                } catch (IllegalArgumentException e) {
                    status = 0;
                    showStatus(sync);
                    FileLogger.logException("connect", e, getClass().getSimpleName());
                } catch (Exception e) {
                    status = 0;
                    showStatus(sync);
                    FileLogger.logException("connect", e, getClass().getSimpleName());
                }
            }
        });

    }

    /**
     * Synchronized on this instance so two close sequences do not interleave. The printer is
     * closed before the socket. A socket IOException is logged by the inner catch, so the outer
     * catch only sees failures from printer.close. The fields are left set, so a second call
     * closes the same objects again.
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
                        FileLogger.logException("disconnect", e, BluetoothFiscalPrinter2.class.getSimpleName());
                    }
                }
            } catch (Exception e) {
                FileLogger.logException("disconnect", e, BluetoothFiscalPrinter2.class.getSimpleName());
            }
        }
    }

    /**
     * Work unit for runWithProgressDialog; its two checked exceptions are the ones the runner
     * handles separately.
     */
    public interface PrinterAction {
        void execute() throws IOException, FiscalPrinterException;
    }

    // Runs the action on a background thread while a non-dismissable progress dialog is shown.
    public final void runWithProgressDialog(final PrinterAction action) {
        try {

            // The dialog is created and shown on the calling thread before the worker starts, so
            // this method has to be called from the UI thread.
            final ProgressDialog progress = new ProgressDialog(context);
            progress.setCancelable(false);
            progress.setCanceledOnTouchOutside(false);
            progress.setMessage("Please wait...");
            // Consuming every key event, Back included, keeps the dialog up until the worker
            // dismisses it.
            progress.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
                    return true;
                }
            });
            progress.show();

            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        action.execute();
                    } catch (FiscalPrinterException e) {
                        // A FiscalPrinterException is only logged and leaves the connection open;
                        // an IOException or any other exception also triggers disconnect.
                        FileLogger.logException("invokeHelper", e, getClass().getSimpleName());
                    } catch (IOException e) {
                        FileLogger.logException("invokeHelper", e, getClass().getSimpleName());
                        disconnect();
                    } catch (Exception e) {
                        FileLogger.logException("invokeHelper", e, getClass().getSimpleName());
                        disconnect();
                    } finally {
                        // Dismissed in finally so the dialog closes whether the action succeeds or
                        // throws.
                        progress.dismiss();
                    }
                }
            }).start();
        } catch (Exception e) {
            // Only dialog set-up and thread start can reach this catch; exceptions from the action
            // are handled inside the worker.
            FileLogger.logException("invokeHelper", e, BluetoothFiscalPrinter2.class.getSimpleName());
        }
    }

    /**
     * Runs on the worker thread. The finally block always broadcasts status; an
     * IllegalArgumentException sets status 1.
     */
    public final void printFiscalReceipt(String isSync) {
        try {
            // Called before any receipt command; if it throws, nothing is printed and the catches
            // below set the status.
            printer.checkAndResolve();
            String netAmount = "";
            String invoiceNo = "";
            String invoicePrefix = "";
            // First pass over the rows: the last row carrying a non-null DocumentNumber or
            // DocumentPrefix wins. Both stay empty when no row has them.
            for (Map<String, String> itemObj : items) {
                if (itemObj.get("DocumentNumber") != null) {
                    invoiceNo = itemObj.get("DocumentNumber");
                }
                if (itemObj.get("DocumentPrefix") != null) {
                    invoicePrefix = itemObj.get("DocumentPrefix");
                }
            }
            // Commands go out in a fixed order: cmd48v0b0 and cmd38v0b0, then header text through
            // cmd54v0b0 framed by cmd92v0b0, then one cmd49v0b item command per row, and finally
            // cmd51v0b2, totalInCash and closeFiscalCheck.
            printer.cmd48v0b0("1", "0000", "1");
            printer.cmd38v0b0();

            printer.cmd54v0b0("Delivery Receipt ");
            printer.cmd92v0b0("3");

            // The prefix and number are concatenated, so "INV" with "1024" prints "Invoice No:
            // INV1024".
            printer.cmd54v0b0("Invoice No: " + invoicePrefix + invoiceNo);
            printer.cmd54v0b0("Outlet    : " + CustomerSession.getCustomerName());
            printer.cmd54v0b0("Address   : " + CustomerSession.getAddress1());
            printer.cmd54v0b0("Date      : " + AppUtils.formatCurrentDate("dd/MM/yyyy"));
            printer.cmd54v0b0("PJP       : " + RouteConfig.getRouteName());
            printer.cmd54v0b0("DSR Name  : " + SalesmanSession.getSalesmanName());
            printer.cmd54v0b0("Section   : " + AppConstants.currentSection);
            printer.cmd54v0b0("Customer Sign: ________________");
            printer.cmd54v0b0("DSR Sign     : ________________");
            printer.cmd92v0b0("3");
            // Second pass: each row sends one item command, except rows with NetOffAmount, which
            // only update netAmount.
            for (Map<String, String> itemObj : items) {
                String taxCodeItem;
                String itemDescription = itemObj.get("ItemDescription");
                String taxPercentage = itemObj.get("TaxPercentage");
                if (AppUtils.convertStringToDouble(taxPercentage) == 0) {
                    taxCodeItem = "B";// tax code for items with 0% tax
                } else {
                    taxCodeItem = "A";// tax code for taxed items
                }


                // Descriptions are cut to their first 22 characters; a null description is passed
                // through unchanged.
                if (itemDescription != null && itemDescription.length() > 22) {
                    itemDescription = itemDescription.substring(0, 22);
                }
                // Free goods always use tax code "A" rather than taxCodeItem. The discount passed
                // is the whole line value, price × quantity.
                if (itemObj.get("IsFreeGood") != null && itemObj.get("IsFreeGood").equals("1")) {
                    String itemprice = "";
                    // In pricing mode 4 the price is grossed up by the tax percentage, e.g. 100 at
                    // 16% gives tax 16 and unit price 116, sent as "116.0".
                    if (LocationConfig.getPricingMode() == 4) {
                        itemprice = itemObj.get("ItemPrice");
                        double taxamt = AppUtils.convertStringToDouble(itemObj.get("ItemPrice")) * AppUtils.convertStringToDouble(itemObj.get("TaxPercentage")) / 100;
                        double unitprice = AppUtils.convertStringToDouble(itemObj.get("ItemPrice")) + taxamt;
                        itemprice = String.valueOf(AppUtils.getRoundedValue(unitprice, 2));
                    } else {
                        itemprice = itemObj.get("ItemPrice");
                        itemprice = String.valueOf(AppUtils.getRoundedValue(AppUtils.convertStringToDouble(itemprice), 2));
                    }
                    // Double.parseDouble throws NumberFormatException, an
                    // IllegalArgumentException, on a non-numeric quantity, giving status 1. A
                    // price of 12.5 and a quantity of 3 send "-37.5".
                    double totalAmount = Double.parseDouble(itemprice) * Double.parseDouble(itemObj.get("ItemQuantity"));
                    totalAmount = AppUtils.getRoundedValue(totalAmount, 2);
                    printer.cmd49v0b2(itemObj.get("ItemCode"), itemDescription, "A", itemprice, itemObj.get(
                            "ItemQuantity"), "", "-" + totalAmount);
                } else if (itemObj.get("PromotionType") != null && itemObj.get("PromotionType").equals(String.valueOf(1))) {
                    String itemprice = itemObj.get("ItemPrice");
                    if (LocationConfig.getPricingMode() == 4) {
                        double taxamt = AppUtils.convertStringToDouble(itemObj.get("ItemPrice")) * AppUtils.convertStringToDouble(itemObj.get("TaxPercentage")) / 100;
                        double unitprice = AppUtils.convertStringToDouble(itemObj.get("ItemPrice")) + taxamt;
                        itemprice = String.valueOf(AppUtils.getRoundedValue(unitprice, 2));
                    } else {
                        itemprice = String.valueOf(AppUtils.getRoundedValue(AppUtils.convertStringToDouble(itemprice), 2));
                    }
                    String promotionAmount = itemObj.get("ItemTotalPromotion");
                    promotionAmount = String.valueOf(AppUtils.getRoundedValue(AppUtils.convertStringToDouble(promotionAmount) * AppUtils.convertStringToDouble(itemObj.get("ItemQuantity")), 2));
                    printer.cmd49v0b1(itemObj.get("ItemCode"), itemDescription, taxCodeItem, itemprice, itemObj.get(
                            "ItemQuantity"), " ", "-" + promotionAmount);
                } else if (itemObj.get("PromotionType") != null && itemObj.get("PromotionType").equals(String.valueOf(2))) {
                    String itemprice = itemObj.get("ItemPrice");
                    if (LocationConfig.getPricingMode() == 4) {
                        double taxamt = AppUtils.convertStringToDouble(itemObj.get("ItemPrice")) * AppUtils.convertStringToDouble(itemObj.get("TaxPercentage")) / 100;
                        double unitprice = AppUtils.convertStringToDouble(itemObj.get("ItemPrice")) + taxamt;
                        itemprice = String.valueOf(AppUtils.getRoundedValue(unitprice, 2));
                    } else {
                        itemprice = String.valueOf(AppUtils.getRoundedValue(AppUtils.convertStringToDouble(itemprice), 2));
                    }
                    // PromotionType "2": PromotionPercent is rounded and sent as the discount
                    // without any quantity scaling, e.g. "5" sends "-5.0".
                    String promotionAmount = itemObj.get("PromotionPercent");
                    promotionAmount = String.valueOf(AppUtils.getRoundedValue(AppUtils.convertStringToDouble(promotionAmount), 2));
                    printer.cmd49v0b1(itemObj.get("ItemCode"), itemDescription, taxCodeItem, itemprice, itemObj.get(
                            "ItemQuantity"), " ", "-" + promotionAmount);
                } else {
                    // In pricing mode 4 the tax-inclusive NetOffAmountWithTax is used. Each
                    // net-off row overwrites the previous one, so only the last reaches cmd51v0b2.
                    if (itemObj.get("NetOffAmount") != null) {
                        if (LocationConfig.getPricingMode() == 4) {
                            netAmount = itemObj.get("NetOffAmountWithTax");
                        } else {
                            netAmount = itemObj.get("NetOffAmount");
                        }
                    } else {

                        // The unit price is derived exactly as in the promotion branches above.
                        String itemprice = itemObj.get("ItemPrice");
                        if (LocationConfig.getPricingMode() == 4) {
                            double taxamt = AppUtils.convertStringToDouble(itemObj.get("ItemPrice")) * AppUtils.convertStringToDouble(itemObj.get("TaxPercentage")) / 100;
                            double unitprice = AppUtils.convertStringToDouble(itemObj.get("ItemPrice")) + taxamt;
                            itemprice = String.valueOf(AppUtils.getRoundedValue(unitprice, 2));
                        } else {
                            itemprice = String.valueOf(AppUtils.getRoundedValue(AppUtils.convertStringToDouble(itemprice), 2));
                        }
                        double itemPriceAfterDiscount = AppUtils.convertStringToDouble(itemObj.get("ItemTotalPromotion"));
                        double itemQtuantityPrice = 0;
                        // Without a promotion the discount is "-0.0". Otherwise the per-unit
                        // promotion is multiplied by the quantity, e.g. 0.50 × 4 units gives "-2.0".
                        if (itemObj.get("ItemTotalPromotion") != null && itemPriceAfterDiscount != 0) {
                            itemQtuantityPrice = itemPriceAfterDiscount * AppUtils.convertStringToDouble(itemObj.get("ItemQuantity"));
                        }
                        String promotionAmount = String.valueOf(AppUtils.getRoundedValue(itemQtuantityPrice, 2));
                        printer.cmd49v0b1(itemObj.get("ItemCode"), itemDescription, taxCodeItem, itemprice, itemObj.get(
                                "ItemQuantity"), " ", "-" + promotionAmount);

                    }
                }
            }

            // The net-off value is rounded to two places and sent negated, e.g. "12.5" becomes
            // "-12.5".
            netAmount = String.valueOf(AppUtils.getRoundedValue(AppUtils.convertStringToDouble(netAmount), 2));
            printer.cmd51v0b2("11", "-" + netAmount);
            printer.totalInCash();
            printer.closeFiscalCheck();
            // Set only after closeFiscalCheck returns without throwing.
            status = 2;
        } catch (FiscalPrinterException e) {
            status = 1;
            FileLogger.logException("printFiscalReceipt", e, BluetoothFiscalPrinter2.class.getSimpleName());
        } catch (SocketException e) {
            status = 0;
        } catch (UnknownHostException e) {
            status = 0;
        } catch (IllegalArgumentException e) {
            status = 1;
            FileLogger.logException("printFiscalReceipt", e, BluetoothFiscalPrinter2.class.getSimpleName());
        } catch (IOException e) {
            status = 1;
            FileLogger.logException("printFiscalReceipt", e, BluetoothFiscalPrinter2.class.getSimpleName());
        } catch (Exception e) {
            status = 1;
            FileLogger.logException("printFiscalReceipt", e, BluetoothFiscalPrinter2.class.getSimpleName());
        } finally {
            showStatus(isSync);
        }
    }

    /**
     * Entry point. The outcomes with status 4 and 5 are broadcast immediately on the caller's
     * thread. Otherwise connect returns as soon as the worker starts, and the result arrives later
     * by broadcast. An exception thrown here is only logged, with no status broadcast.
     */
    public void printReport(ArrayList<Map<String, String>> arrListRouteOutlets, String isSync) {
        try {
            items = arrListRouteOutlets;
            // Read fresh from settings on each call and not checked against the bonded device
            // list.
            String printerAddress = AppSettings.printerAddress;
            bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            if (bluetoothAdapter == null) {
                status = 4;
                showStatus(isSync);
            } else if (bluetoothAdapter.getBondedDevices().size() == 0) {
                status = 5;
                showStatus(isSync);
            } else {
                connect(printerAddress, isSync);
            }
        } catch (Exception e) {
            FileLogger.logException("printReport", e, BluetoothFiscalPrinter2.class.getSimpleName());
        }
    }
}
