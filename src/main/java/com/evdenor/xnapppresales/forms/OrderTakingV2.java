package com.evdenor.xnapppresales.forms;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import app.data.LocationConfig;
import app.data.OrderTransaction;
import app.data.PromotionQuery2;
import app.data.TaxCalculator;
import app.data.VoidTransaction;
import app.model.OrderModels;
import app.model.PreOrderStore;
import com.galsatro.BI300SDK.BI300Service;
import com.evdenor.xnapppresales.adapter.TransactionBase;
import com.evdenor.xnapppresales.adapter.TransactionBaseV2;
import com.evdenor.xnappsales.ulph.R;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import app.util.AppUtils;
import app.util.FileLogger;

public class OrderTakingV2 extends TransactionBaseV2
{

    public static boolean autoSaveEnabled;
    public static ArrayList<OrderModels.CapQuota> capQuotas;
    public static int orderType;
    public static ArrayList<PreOrderStore.PreOrderLine> cartLines = new ArrayList<>();
    public static boolean preOrder = false;
    public OrderTransaction lineAdapter;
    public DialogInterface dialog;
    public PreOrderStore orderHelper;
    public Button actionButton;
    public Button actionButton2;
    public int documentId;
    public ArrayList<String> itemCodes;
    public boolean includeAll = false;
    public int filterMode = 0;
    public int orderId = -1;
    public String searchText2 = "";
    public VoidTransaction itemAdapter = null;
    public int itemCount = 0;
    public String photoFileName = "";
    public boolean isSavedOrder = false;
    public int orderStatus = 0;
    public Button unitButton2 = null;
    public BluetoothAdapter bluetoothAdapter = null;
    public BI300Service printerService = null;
    public String deviceName = "Barcode Scanner";
    public String preOrderRef = "";
    public int pendingQuantity = 0;
    public String currentBarcode = "";
    public int pendingIndex = 0;
    public final ArrayList<String> cycleItems = new ArrayList<>();
    public int cycleIndex = 0;
    public int lastSelectedPosition = -1;
    public String receiptText = "";
    public final Handler bluetoothHandler = new Handler() {
        @TargetApi(Build.VERSION_CODES.KITKAT)
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // For what 1, arg1 selects the status text; arg1 values 0 and 1 both show "NOT
                    // CONNECTED", and other values show nothing.
                    switch (msg.arg1) {
                        case 3:
                            showBluetoothStatus("CONNECTED");

                            break;

                        case 2:
                            showBluetoothStatus("CONNECTING...");

                            break;

                        case 1:
                        case 0:
                            showBluetoothStatus("NOT CONNECTED");

                            break;
                        case 4:
                            showBluetoothStatus("ERROR OCCURRED");

                            break;
                    }
                    break;
                case 2:
                    hideBusyIndicator();
                    final byte[] readBuf = (byte[]) msg.obj;
                    // Only the first arg1 bytes hold the received data, so the buffer is decoded
                    // up to that length rather than in full.
                    String strData = new String(readBuf, 0, msg.arg1, StandardCharsets.UTF_8);
                    // The scanner may send a literal backslash followed by "n"; it is turned into
                    // a real newline before the carriage-return cut below.
                    if (strData.contains("\\n")) {
                        strData = strData.replace("\\n", "\n");
                    }
                    if (strData.contains("\r")) {
                        // Everything from the first carriage return onward is dropped, so
                        // "A123\rX" is applied as "A123".
                        strData = strData.substring(0, strData.indexOf("\r"));
                    }
                    // A blank scan applies no code; instead it reopens the group that was expanded
                    // before and shows the item list in place of the footer toolbar.
                    if (!strData.trim().equals("")) {
                        applyScannedCode(strData, false);
                    } else {
                        if (expandedGroup != -1) {
                            expandableList.expandGroup(expandedGroup);
                            itemListLayout.setVisibility(View.VISIBLE);
                            footerToolbar.setVisibility(View.GONE);
                        }
                    }
                    printerService.l("OK");
                    break;
                case 4:
                    deviceName = msg.getData().getString("device_name");
                    break;
            }
        }

    };

    public Handler quotaHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            FileLogger.writeLog("messageHandler :  " + message.what, getClass().getSimpleName(), 5, "TRACE");

            String errorMessage = "";
            // Code 31 has its own network message; every other code is mapped by AppUtils, and an
            // empty result there means no error.
            if (message.what == 31) {
                errorMessage = getResources().getString(R.string.Msg_Quota_Update_Network_Error);

            } else {
                errorMessage = AppUtils.getSyncErrorMessage(message.what);
            }

            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            if (!errorMessage.isEmpty()) {
                FileLogger.writeLog("messageHandler : error " + errorMessage, getClass().getSimpleName(), 5, "TRACE");
                Toast.makeText(OrderTakingV2.this, errorMessage, Toast.LENGTH_LONG).show();
                // After an error, items are reloaded only when no pending search is set.
                if (pendingSearch.isEmpty())
                loadLoadedItems();
            } else if (errorMessage.isEmpty() && message.what == 1) {
                // On code 1 with no pending search, the promotion quota is reset before items
                // reload; with a pending search, the search is cleared and only the quota-updated
                // message is shown.
                if (pendingSearch.isEmpty()) {
                    PromotionQuery2.resetPromotionQuota(OrderTakingV2.this);
                    FileLogger.writeLog("messageHandler resetPromotionQuota", getClass().getSimpleName(), 5, "TRACE");
                  loadLoadedItems();
                } else {

                 pendingSearch = "";
                    FileLogger.writeLog("messageHandler updateLocationPromotionQuota" + getString(R.string.LblText_Location_QuotaUpdated), getClass().getSimpleName(), 5, "TRACE");
                    Toast.makeText(OrderTakingV2.this, getString(R.string.LblText_Location_QuotaUpdated), Toast.LENGTH_LONG).show();
                }
            } else if (errorMessage.isEmpty() && message.what == 0) {
                if (pendingSearch.isEmpty()) {
                 loadLoadedItems();
                }
            }

        }
    };

    // Recomputes the quantities and amounts of an order line after its quantity changed
    public static OrderModels.OrderLine2 updateOrderQuantities(Context context, double quantity, OrderModels.OrderLine2 line) {
        // Any exception is logged and the line is still returned, possibly with only some fields
        // updated.
        try {
            line.setQuantity(quantity);
            // The saved quantity follows the new quantity only while auto-save is on.
            if (autoSaveEnabled) {
                line.setSavedQuantity(quantity);
            }
            line.setEnteredQuantity(quantity);
            line.setConvertedQuantity(String.valueOf(quantity * (line.getUnitFactor() / line.getConversionFactor()) * 1000.0 / 1000.0));
            double grossAmount = (line.getUnitPrice() + line.getUnitCharge()) * line.getQuantity();
            // Example: price 10, charge 1, discount 2, surcharge 0.5, quantity 3 gives gross 33
            // and net 3 × 9.5 = 28.5.
            double netAmount = line.getQuantity() * (line.getUnitPrice() + line.getUnitCharge() - line.getUnitDiscount() + line.getUnitSurcharge());
            line.setGrossAmount(grossAmount);
            line.setNetAmount(netAmount);
            // Tax is touched only when the tax flag is 1; mode 1 uses TaxCalculator and any other
            // mode uses TransactionBase.
            if (LocationConfig.getTaxCalculationFlag() == 1) {
                if (LocationConfig.getTaxCalculationMode() == 1) {
                    new TaxCalculator(context).calculateTax(line, context);
                } else {
                    TransactionBase.calculateLineTax(line, context);
                }
                // This runs after the tax call, so it uses whatever unit tax that call leaves on
                // the line.
                line.setTaxAmount(line.getUnitTax() * line.getQuantity());
            }
        } catch (Exception e) {
            FileLogger.writeException("updateOrderQuantities", e, context.getClass().getSimpleName());
        }
        return line;
    }

}
