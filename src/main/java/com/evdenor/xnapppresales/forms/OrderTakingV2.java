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
import app.data.PromotionQueries;
import app.data.RouteConfig;
import app.data.DbCommon;
import app.data.AppStartup;
import app.data.CustomerSession;
import app.data.StockQueryHelper;
import android.database.Cursor;
import app.model.ItemCatalog;
import app.order.OrderRepository;
import java.util.Iterator;
import java.util.Map;
import app.util.AppSettings;
import app.util.Flags;
import app.util.UomHelper;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import app.data.HeldOrderDao;
import app.data.RouteControl;
import app.net.NetworkConnector;
import app.sync.SyncClient;
import com.evdenor.xnapppresales.common.XnappPreSalesMain;
import com.evdenor.xnapppresales.database.DbCategoryBase;
import com.evdenor.xnapppresales.structures.FilterResponse;
import app.data.DashboardQueries;
import app.data.RtDocumentCache;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.EditText;
import com.evdenor.xnapppresales.common.DisplayLocation;
import com.evdenor.xnapppresales.database.BeatTargetRepository;
import app.ui.ThrottledDialogClickListener;
import java.util.Locale;
import app.data.InvoiceAdapter;
import app.data.VisitSession;
import app.model.OrderModels.OrderLine2;
import app.util.CommonMethodsV2;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;
import java.io.File;
import app.currency.Currency;
import app.promotion.ui.CurrencyDialogFragment;
import app.report2.PrintLogStore;
import app.util.AppConstants;
import android.Manifest;
import app.data.PromotionEngine;
import app.model.OrderModels.CapQuota;
import app.model.OrderModels.OrderLine2;
import android.app.Activity;
import android.util.Log;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.LinearLayout;
import com.evdenor.xnapppresales.adapter.CustomKeypadV2;
import app.model.OrderModels.CatalogUom;
import app.data.CreditMode;
import app.data.NormsRepository;
import android.bluetooth.BluetoothDevice;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.view.ViewGroup;
import app.ui.BaseExpandableAdapter;
import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.Typeface;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class OrderTakingV2 extends TransactionBaseV2
{

    public static boolean autoSaveEnabled = false;
    public static ArrayList<OrderModels.CapQuota> capQuotas;
    public static int orderType;
    public static ArrayList<PreOrderStore.PreOrderLine> cartLines = new ArrayList<>();
    public static boolean preOrder = false;
    // Order state shared with the summary, promotion and held-order screens
    public static ArrayList<OrderModels.OrderLine2> orderLines = new ArrayList<>();
    public static int taxId = 0;
    public static int orderCount = 0;
    public static boolean isFirstOrderVat = false;
    public static boolean orderDiscarded = false;
    public static boolean promoReset = false;
    public static int distinctItemTypes = 0;
    public static boolean hasMultipleTypes = false;
    public static int heldOrderCount = 0;
    public static int holdAttemptCount = 0;
    public static boolean isHoldPending = false;
    public static boolean closeOnCancel = false;
    public static int screenState = 0;
    public static boolean isLocked = false;
    public static boolean isCancelled = false;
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
                            showDeviceToast("CONNECTED");

                            break;

                        case 2:
                            showDeviceToast("CONNECTING...");

                            break;

                        case 1:
                        case 0:
                            showDeviceToast("NOT CONNECTED");

                            break;
                        case 4:
                            showDeviceToast("ERROR OCCURRED");

                            break;
                    }
                    break;
                case 2:
                    clearExpandedGroup();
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
                        handleScannedResult(strData, false);
                    } else {
                        if (expandedGroup != -1) {
                            expandableList.expandGroup(expandedGroup);
                            keypadLayout.setVisibility(View.VISIBLE);
                            footerToolbar.setVisibility(View.GONE);
                        }
                    }
                    bi300Service.sendString("OK");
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
                if (quotaResponse.isEmpty())
                promptSignatureOrPicture();
            } else if (errorMessage.isEmpty() && message.what == 1) {
                // On code 1 with no pending search, the promotion quota is reset before items
                // reload; with a pending search, the search is cleared and only the quota-updated
                // message is shown.
                if (quotaResponse.isEmpty()) {
                    PromotionQuery2.resetPromotionQuota(OrderTakingV2.this);
                    FileLogger.writeLog("messageHandler resetPromotionQuota", getClass().getSimpleName(), 5, "TRACE");
                  promptSignatureOrPicture();
                } else {

                 quotaResponse = "";
                    FileLogger.writeLog("messageHandler updateLocationPromotionQuota" + getString(R.string.LblText_Location_QuotaUpdated), getClass().getSimpleName(), 5, "TRACE");
                    Toast.makeText(OrderTakingV2.this, getString(R.string.LblText_Location_QuotaUpdated), Toast.LENGTH_LONG).show();
                }
            } else if (errorMessage.isEmpty() && message.what == 0) {
                if (quotaResponse.isEmpty()) {
                 promptSignatureOrPicture();
                }
            }

        }
    };

    // Recomputes the quantities and amounts of an order line after its quantity changed
    public static OrderModels.OrderLine2 recalculateOrderLine(Context context, double quantity, OrderModels.OrderLine2 line) {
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
                    line.setBaseAmount(grossAmount);
                    new TaxCalculator(context).applyTax(line, context);
                } else {
                    TransactionBase.applyTaxAndTotal(line, context);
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

    /**
     * Uses the invoice comment if present, else the delivery instruction, else an empty string.
     * With no cursor or no row, the stored comment is left unchanged. Any failure is logged and
     * ignored.
     */
    public final void loadOrderComments(int customerId) {

        try {
            Cursor orderComCursor = lineAdapter.getPreOrderComment(customerId);
            if (null != orderComCursor && orderComCursor.moveToFirst()) {
                String comment = orderComCursor.getString(orderComCursor.getColumnIndex("InvoiceCommentText"));
                if (comment != null && comment.length() != 0) {
                    OrderTransaction.setOrderComment(comment);
                } else {
                    comment = orderComCursor.getString(orderComCursor.getColumnIndex("DeliveryInstructText"));
                    if (comment != null && comment.length() != 0) {
                        OrderTransaction.setOrderComment(comment);
                    } else {
                        comment = "";
                        OrderTransaction.setOrderComment(comment);
                    }
                }
            }

        } catch (Exception e) {
            FileLogger.logException("loadOrderComments",e,getClass().getSimpleName());
        }

    }

    /**
     * Builds one order line per base-UOM row of the suggested sales cursor and appends it to
     * OrderTakingV2.orderLines. Any failure is logged and ends the loop, leaving the lines added so
     * far in place.
     */
    public final void loadOrderData() {
        try {
            setPromotionData(Flags.defaultLevel);
            String varDescription = "ItemDescription";
            String altDescription = "ItemDescriptionA";
            Map<String, ArrayList<String>> MOQMap = PromotionQueries.getAllMOQ(this);
            // For any non-empty language other than English, the primary and alternate description
            // columns swap.
            if (AppSettings.language != null && AppSettings.language.length() != 0 && !AppSettings.language.equalsIgnoreCase(getString(R.string.LblText_English))) {
                varDescription = "ItemDescriptionA";
                altDescription = "ItemDescription";
            }
            Cursor c = lineAdapter
                    .createOrderFromSuggestSales(filterMode);
            if (null != c) {
                if (c.moveToFirst()) {
                    do {
                        // Only base-UOM rows become order lines; rows for other units of the same
                        // cursor are skipped.
                        if (c.getInt(c.getColumnIndex("IsBUOM")) == 1) {
                            OrderModels data = new OrderModels();
                            OrderModels.OrderLine2 line = data.new OrderLine2();
                            line.setTransactionType(c.getString(c.getColumnIndex("TransactionType")));
                            line.setItemNumber(c.getString(c.getColumnIndex("ItemNumber")));
                            line.setItemCode(c.getString(c.getColumnIndex("ItemCode")));
                            line.setEanNumber(c.getString(c.getColumnIndex("EANNumber")));
                            line.setItemDescription(c.getString(c.getColumnIndex(varDescription)));
                            line.setAltItemDescription(c.getString(c.getColumnIndex(altDescription)));

                            line.setIsBaseUom(c.getString(c.getColumnIndex("IsBUOM")));
                            line.setUnitsOfMeasure(c.getString(c.getColumnIndex("UnitsOfMeasure")));
                            line.setNumerator(c.getDouble(c.getColumnIndex("Numerator")));
                            line.setDenominator(c.getDouble(c.getColumnIndex("Denominator")));
                            line.setTaxId(c.getInt(c.getColumnIndex("TaxID")));


                            line.setUnitCost(c.getDouble(c.getColumnIndex("UnitCost")));
                            line.setDisplayUnitCost(AppUtils.formatDouble(c.getDouble(c.getColumnIndex("UnitCost"))));
                            line.setItemQuantity(c.getDouble(c.getColumnIndex("ItemQuantity")));
                            line.setSuggestedOrder(c.getDouble(c.getColumnIndex("SuggestedOrder")));
                            line.setAlternativeQty(c.getDouble(c.getColumnIndex("AlternativeQty")));

                            // Markup is a percentage added on top of the list price. For example,
                            // ItemPrice 20.00 with markup 5 gives 20.00 + 20.00 * 0.05 = 21.00.
                            // BasePrice below keeps the price without markup.
                            if (CustomerSession.getMarkupPercentage() != 0) {
                                line.setItemPrice(c.getDouble(c.getColumnIndex("ItemPrice"))
                                        + c.getDouble(c.getColumnIndex("ItemPrice"))
                                        * (CustomerSession.getMarkupPercentage() / 100));
                            } else {
                                line.setItemPrice(c.getDouble(c.getColumnIndex("ItemPrice")));
                            }

                            line.setBasePrice(c.getDouble(c.getColumnIndex("ItemPrice")));
                            line.setItemDeposit(c.getDouble(c.getColumnIndex("ItemDeposit")));
                            line.setUseAlternativeUom(c.getString(c.getColumnIndex("UseAlternativeUOM")));
                            line.setChangeLimit(c.getDouble(c.getColumnIndex("ChangeLimit")));
                            line.setOriginalPrice(c.getDouble(c.getColumnIndex("OriginalPrice")));
                            line.setItemWeight(c.getString(c.getColumnIndex("ItemWeight")));
                            line.setItemExciseTax(c.getDouble(c.getColumnIndex("ItemExciseTax")));
                            line.setItemTotalPromotion(c.getDouble(c.getColumnIndex("ItemTotalPromotion")));
                            line.setPriceChangeIndicator(c.getInt(c.getColumnIndex("PriceChgIndicator")));
                            line.setIsFreeGood(c.getInt(c.getColumnIndex("IsFreeGood")));

                            line.setQtyWrtUom(c.getDouble(c.getColumnIndex("ldtcQtywrtUOM")));
                            line.setBaseUnitQty(c.getString(c.getColumnIndex("BaseUnitQty")));
                            line.setIsChanged(c.getString(c.getColumnIndex("IsChanged")));
                            line.setIsPromoEnabled(c.getString(c.getColumnIndex("IsPromoEnabled")));
                            line.setSequenceNumber(c.getString(c.getColumnIndex("SequenceNumber")));
                            line.setVolume(c.getDouble(c.getColumnIndex("Volume")));
                            line.setLineState(0);
                            // -1 marks a line whose stock-take status has not been set;
                            // loadStockTakeAtHierarchyLevel only changes lines still at -1.
                            line.setStockTakeStatus(-1);

                            // The display price is derived from the price after markup, rounded to
                            // AppStartup.getSequenceLength() decimals.
                            line.setDisplayPrice(AppUtils.formatDouble(AppUtils.roundDecimal(line.getItemPrice(), AppStartup.getSequenceLength())));

                            line.setDepth(0);
                            line.setShortDescription(c.getString(c.getColumnIndex("ShortDescription")));
                            line.setTaxId1(c.getInt(c.getColumnIndex("TaxID1")));
                            line.setMrp(c.getDouble(c.getColumnIndex("MRP")));
                            if (line.getItemQuantity() > 0) {
                                line.setHasQuantity(true);
                            } else {
                                line.setHasQuantity(false);
                            }
                            try {
                                // Column names are built from the configured levels, so level 2
                                // reads "CategoryCode2". A missing column is only printed and the
                                // line is still kept.
                                line.setCategoryCode(c.getString(c.getColumnIndex("CategoryCode" + LocationConfig.getCategoryLevel())));
                                line.setSubCategoryCode(c.getString(c.getColumnIndex("CategoryCode" + LocationConfig.getSubCategoryLevel())));
                                line.setHierarchyCode(c.getString(c.getColumnIndex("HierarchyCode")));

                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // The first promotion whose address2 equals the item code enables
                            // promotion on the line and supplies its print format.
                            for (int x = 0; x < promotions.size(); x++) {
                                StockQueryHelper cr = promotions.get(x);
                                if (line.getItemCode().equals(cr.getAddress2())) {
                                    line.setIsPromoEnabled("1");
                                    line.setPrintFormat(cr.getPrintFormat());
                                    break;
                                }
                            }
                            // An empty primary description falls back to the alternate one, which
                            // is set to "" when null.
                            if (line.getAltItemDescription() == null)
                                line.setAltItemDescription("");
                            if (line.getItemDescription() == null || line.getItemDescription().length() == 0)
                                line.setItemDescription(line.getAltItemDescription());
                            line.setDisplayQuantity("0");
                            line.setOriginalDisplayQuantity("0");
                            line.setQuantityBreakdown("0,0,0");
                            line.setInCart(false);
                            line.setFreeQuantity("0");
                            line.setHeight(0);
                            // Cap quota is applied only when parameter 347 is non-zero.
                            if (!(RouteConfig.getParamInt347() == 0)) {
                                loadItemCapQuota(line);
                            }
                            line.setIsB2BProduct(c.getString(c.getColumnIndex("IsB2BProduct")));


                            // Minimum order quantity
                            if (MOQMap != null) {
                                try {
                                    // The MOQ entry holds the quantity first and its UOM second. A
                                    // bad entry is logged and the line is still kept.
                                    if (MOQMap.containsKey(line.getItemCode())) {
                                        ArrayList<String> values = MOQMap.get(line.getItemCode());
                                        line.setMinimumOrderQty(Double.valueOf(values.get(0)));
                                        line.setMinimumOrderUom(values.get(1));
                                    }

                                } catch (Exception e) {
                                    FileLogger.logException("loadOrderData - MOQ",e,getClass().getSimpleName());
                                }
                            }


                            // Filter 0 keeps every line, and 1 keeps only lines whose price after
                            // markup is above zero; any other value keeps none. Lines are appended
                            // and the list is not cleared here, so each call adds a fresh set.
                            if (LocationConfig.getOrderItemFilter() == 0) {
                                OrderTakingV2.orderLines.add(line);
                            } else if (LocationConfig.getOrderItemFilter() == 1 && line.getItemPrice() > 0) {
                                OrderTakingV2.orderLines.add(line);

                            }
                        }
                    } while (c.moveToNext());
                }
                c.close();
            }
        } catch (Exception e) {
            FileLogger.logException("loadOrderData",e,getClass().getSimpleName());
        }
    }

    /**
     * Rebuilds the catalogue lines, then restores quantities and prices from cartLines by item
     * number.
     */
    public void loadPreOrderData() {

        try {
            loadOrderData();

            for (int x = 0; x < OrderTakingV2.orderLines.size(); x++) {
                OrderModels.OrderLine2 line = OrderTakingV2.orderLines.get(x);
                // Every matching cart line is applied in turn, so if the cart holds an item number
                // twice, the last one wins. The cart price replaces the catalogue price before the
                // line is recalculated for the cart quantity.
                for (int y = 0; y < cartLines.size(); y++) {
                    PreOrderStore.PreOrderLine cartLine = cartLines.get(y);
                    String itemNUmber = cartLine.getItemNumber();
                    double quantity = cartLine.getQuantity();
                    String displayQty = cartLine.getDisplayQuantity();
                    if (line.getItemNumber().equals(itemNUmber)) {
                        line.setPreOrderQuantity(quantity);
                        line.setItemQuantity(quantity);
                        line.setDisplayQuantity(displayQty);
                        line.setItemPrice(cartLine.getPrice());
                        line.setOriginalDisplayQuantity(displayQty);
                        line = recalculateOrderLine(this, quantity, line);
                        line.setInCart(true);
                        OrderTakingV2.orderLines.set(x, line);
                    }
                }
            }

        } catch (Exception e) {
            FileLogger.logException("loadPreOrderData",e,getClass().getSimpleName());
        }
    }

    /**
     * Copies each stored used quota onto the matching entries in capQuotas. A failure is logged
     * and the remaining rows are skipped.
     */
    public final void loadPreviousCapQuotaData(int customerID) {
        try {
            Cursor cursor = lineAdapter.getPreviousUsedCapQuota(customerID);
            if (null != cursor && cursor.moveToFirst()) {
                do {
                    String capQuotaId = cursor.getString(cursor
                            .getColumnIndex("RouteProductCapQuotaID"));
                    double usedQuota = cursor.getDouble(cursor
                            .getColumnIndex("EditedUsedQuota"));

                    // Every cap quota with this id is updated, not only the first.
                    for (OrderModels.CapQuota capQuota : capQuotas) {
                        if (capQuota.getCapQuotaId().equals(capQuotaId)) {
                            capQuota.setUsedQuota(usedQuota);
                        }
                    }
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            FileLogger.logException("loadPreviousCapQuotaData",e,getClass().getSimpleName());
        }

    }


    // load line data
    public final void loadPreviousData(int customerId, boolean updateQty,
                                  boolean isBackord) {

        // Rebuilds the catalogue lines, then overlays quantities and prices from the customer's
        // previous transaction and adds its premium lines. Any failure is logged and leaves the
        // lines built so far in place.
        String variableDescription = "ItemDescriptionA";
        String varDescription = "ItemDescription";

        try {
            // Previously used quotas are written into capQuotas before loadOrderData runs, so they
            // are already there when loadItemCapQuota is called for each line.
            if (!(RouteConfig.getParamInt347() == 0)) {
                loadPreviousCapQuotaData(customerId);
            }
            loadOrderData();

            if (AppSettings.language != null && AppSettings.language.length() != 0 && !AppSettings.language.equalsIgnoreCase(getString(R.string.LblText_English))) {
                variableDescription = "ItemDescription";
                varDescription = "ItemDescriptionA";
            }

            Cursor cursor = lineAdapter.getPreviousTrnDetail(includeAll,
                    updateQty, isBackord, customerId);

            if (null != cursor) {
                if (cursor.moveToFirst()) {
                    // primaryKey keeps its value across rows, so the single-item filter below uses
                    // the last line matched in any row so far.
                    String primaryKey = "-1";

                    do {
                        String itemCode = cursor
                                .getString(cursor
                                        .getColumnIndex("ItemNumber"));
                        AppUtils.convertStringToInteger(cursor
                                .getString(cursor
                                        .getColumnIndex("TransactionKey")));
                        double itemQty = cursor.getDouble(cursor
                                .getColumnIndex("ItemQuantity"));
                        double itemPrice = cursor.getDouble(cursor
                                .getColumnIndex("ItemPrice"));
                        String displayQty = cursor.getString(cursor
                                .getColumnIndex("DisplayItemQuantity"));

                        int fulfillQuantity = 0;
                        String invoiceNo = "";
                        // Fulfilled quantity and invoice number are only read when updateQty is
                        // true; otherwise they stay 0 and "".
                        if (updateQty) {
                            fulfillQuantity = AppUtils.convertStringToInteger(cursor
                                    .getString(cursor
                                            .getColumnIndex("FulfillQuantity")));
                            invoiceNo = cursor.getString(cursor
                                    .getColumnIndex("InternalDocumentNo"));
                        }

                        for (int x = 0; x < OrderTakingV2.orderLines.size(); x++) {
                            OrderModels.OrderLine2 line = OrderTakingV2.orderLines
                                    .get(x);

                            if (!(line.getItemNumber().equals(itemCode)))
                                continue;
                            primaryKey = line.getPrimaryKey();
                            byte parameter118 = CustomerSession
                                    .getParameter118();
                            // Parameter values 1, 3 and 4 keep the price stored with the previous
                            // transaction. Any other value recomputes a discounted price from the
                            // line's current price, which already includes any customer markup.
                            if (!(parameter118 == 1 || parameter118 == 3 || parameter118 == 4)) {
                                double discountedPrice = DbCommon
                                        .getDiscountedItemPrice(
                                                this, line.getItemNumber(),
                                                line.getItemPrice());
                                line.setItemPrice(discountedPrice);
                            } else {// take the stored price without recalculating it
                                line.setItemPrice(itemPrice);
                                line.setDisplayPrice(AppUtils.formatDouble(AppUtils.roundDecimal(line.getItemPrice(), AppStartup.getSequenceLength())));
                            }

                            // The display price is refreshed after either branch.
                            line.setDisplayPrice(AppUtils.formatDouble(AppUtils.roundDecimal(line.getItemPrice(), AppStartup.getSequenceLength())));

                            line.setInCart(true);

                            // The line is recalculated for the stored quantity, then its display
                            // quantities are overwritten with the stored display text.
                            line = recalculateOrderLine(this, itemQty,
                                    line);

                            line.setDisplayQuantity(displayQty);
                            line.setOriginalDisplayQuantity(displayQty);
                            line.setFulfillQuantity(fulfillQuantity);
                            double NEU = line
                                    .getItemQuantity();
                            // When updateQty is false, invoiceNo stays "" rather than null, so a
                            // positive quantity still sets hasQuantity. The invoice lookup is only
                            // made when updateQty is true.
                            if (NEU > 0 && invoiceNo != null) {
                                line.setHasQuantity(true);
                                OrderRepository repository = new OrderRepository(
                                        this);
                                if (updateQty
                                        && repository
                                        .isSofDetailExisting(
                                                invoiceNo,
                                                line.getItemNumber())) {
                                    line.setIsInvoiced(true);
                                } else {
                                    line.setIsInvoiced(false);
                                }
                            } else {
                                line.setIsInvoiced(false);
                                line.setHasQuantity(false);
                            }
                            // Auto UOM
                            String autoUOM = UomHelper.getAutoUom(this, line.getItemCode(), line.getBaseQuantity(), true);
                            line.setAutoUom(autoUOM);

                            OrderTakingV2.orderLines.set(x, line);

                            // Only the first order line with this item number is updated for each
                            // row.
                            break;
                        }
                        // Runs after every previous-transaction row. Each time it keeps only the
                        // lines whose primary key equals that of the most recently matched order
                        // line, and drops the rest, including premium lines added by earlier rows.
                        // Before any row has matched, primaryKey is still -1.
                        if (LocationConfig
                                .getSingleItemMode() == 1) {
                            for (Iterator<OrderModels.OrderLine2> i = OrderTakingV2.orderLines
                                    .iterator(); i
                                    .hasNext(); ) {

                                if (!String.valueOf(i.next().getPrimaryKey()).equals(String.valueOf(primaryKey))) {
                                    i.remove();
                                }
                            }
                        }

                        try {

                            int transactionType = AppUtils.convertStringToInteger(cursor.getString(cursor
                                    .getColumnIndex("TransactionType")));
                            // Transaction type 5 rows add a separate premium line built from the
                            // first row of the premium item cursor. It bypasses the price filter
                            // and is appended after the catalogue lines.
                            if (transactionType == 5) {
                                Cursor premItemsCursor = DbCommon.getPremiumItemsByTransaction(this, itemCode, customerId);

                                if (premItemsCursor != null && premItemsCursor.moveToFirst()) {

                                    OrderModels data = new OrderModels();
                                    OrderModels.OrderLine2 line = data.new OrderLine2();
                                    line.setItemCode(premItemsCursor.getString(premItemsCursor.getColumnIndex("ItemCode")));
                                    line.setItemDescription(premItemsCursor.getString(premItemsCursor.getColumnIndex(varDescription)));
                                    line.setAltItemDescription(premItemsCursor.getString(premItemsCursor.getColumnIndex(variableDescription)));
                                    line.setIsFreeGood(0);
                                    line.setItemNumber(premItemsCursor.getString(premItemsCursor.getColumnIndex("ItemNumber")));
                                    line.setHierarchyCode("");
                                    line.setTransactionType(String.valueOf(5));
                                    line.setItemTypeCode(premItemsCursor.getInt(premItemsCursor.getColumnIndex("ItemTypeCode")));
                                    line.setIsPromoEnabled(String.valueOf("0"));
                                    line.setUnitCost(0);
                                    line.setPriceChangeIndicator(0);
                                    line.setUnitsOfMeasure(premItemsCursor.getString(premItemsCursor.getColumnIndex("UnitsOfMeasure")));
                                    line.setWetGrossWeight(0);
                                    try {
                                        line.setNumerator(premItemsCursor.getDouble(premItemsCursor.getColumnIndex("Numerator")));
                                        line.setDenominator(premItemsCursor.getDouble(premItemsCursor.getColumnIndex("Denominator")));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                    if (line.getAltItemDescription() == null)
                                        line.setAltItemDescription("");
                                    if (line.getItemDescription() == null || line.getItemDescription().length() == 0)
                                        line.setItemDescription(line.getAltItemDescription());

                                    line.setItemQuantity(itemQty);
                                    line.setDisplayQuantity(displayQty);
                                    line.setOriginalDisplayQuantity(displayQty);
                                    line.setIsPremiumItem(true);

                                    // Auto UOM
                                    String autoUOM = UomHelper.getAutoUom(this, line.getItemCode(), line.getItemQuantity(), true);
                                    line.setDisplayQuantity(autoUOM);
                                    line.setOriginalDisplayQuantity(autoUOM);
                                    line.setFreeQuantity("0");
                                    line.setStockTakeStatus(-1);

                                    OrderTakingV2.orderLines.add(line);
                                }
                                if (premItemsCursor != null)
                                    premItemsCursor.close();

                            }
                        } catch (Exception e) {

                            FileLogger.logException("loadPreviousData-otheritems",e,getClass().getSimpleName());
                        }
                    } while (cursor.moveToNext());
                }
                if (null != cursor) {
                    cursor.close();
                }
                // Comments are loaded only when the detail cursor was non-null.
                loadOrderComments(customerId);
            }

        } catch (Exception e) {
            FileLogger.logException("loadPreviousData",e,getClass().getSimpleName());
        }
    }


    /**
     * load stock data into transaction
     */
    public void loadStockData() {

        try {
            for (int x = 0; x < OrderTakingV2.orderLines.size(); x++) {
                OrderModels.OrderLine2 line = OrderTakingV2.orderLines.get(x);
                // Every catalogue entry with the same item number is copied in turn, so later
                // duplicates overwrite earlier ones.
                for (int y = 0; y < TransactionBase.promoRules.size(); y++) {
                    ItemCatalog.CatalogDetail catalogDetail = TransactionBase.promoRules.get(y);
                    String itemNumber = catalogDetail.getItemNumberText();


                    if (line.getItemNumber().equals(itemNumber)) {
                        line.setLength(catalogDetail.getLength());
                        line.setCartonQty(catalogDetail.getCartonQty());
                        line.setHeight(catalogDetail.getHeight());
                        line.setPackQty(catalogDetail.getPackQty());
                        line.setReorderPoint(catalogDetail.getReorderPoint());
                        line.setLeadDays(catalogDetail.getLeadDays());
                        line.setSequence(catalogDetail.getSequence());
                        line.setTaxClass(catalogDetail.getTaxClass());
                        line.setGroupId(catalogDetail.getGroupId());
                        line.setStockOnHand(catalogDetail.getStockOnHand());
                        line.setDepth(catalogDetail.getDepth());
                        line.setCatalogVolume(catalogDetail.getVolume());
                        // The Original fields hold the catalogue values as loaded, kept apart from
                        // the working values set above.
                        line.setOriginalHeight(catalogDetail.getHeight());

                        line.setOriginalTaxClass(catalogDetail.getTaxClass());
                        line.setOriginalReorderPoint(catalogDetail.getReorderPoint());
                        line.setOriginalLeadDays(catalogDetail.getLeadDays());
                        line.setOriginalSequence(catalogDetail.getSequence());
                        // Stock-take status comes from the catalogue group id, and the suggested
                        // order from the catalogue width. Unmatched lines keep the -1 status and
                        // the suggested order set in loadOrderData.
                        line.setStockTakeStatus(catalogDetail.getGroupId());
                        line.setSuggestedOrder(catalogDetail.getWidth());
                        line.setVersion(catalogDetail.getVersion());
                        line.setColour(catalogDetail.getColour());
                        line.setBrand(catalogDetail.getBrand());
                        line.setBarcode(catalogDetail.getBarcode());
                        line.setSupplier(catalogDetail.getSupplier());
                        line.setModel(catalogDetail.getModel());

                        if (catalogDetail.getItemNumber() != null && catalogDetail.getItemNumber().length() > 0)
                            line.setHasCatalogEntry(true);

                        if (AppSettings.applyLineHeight == 1)
                            line.setLineHeight(catalogDetail.getHeight());
                        else
                            line.setLineHeight(0);

                        line.setGrossWeight(catalogDetail
                                .getGrossWeight());
                        line.setNetWeight(catalogDetail.getNetWeight());
                        line.setDensity(catalogDetail.getDensity());

                        // Collects each qualifying hierarchy code once for
                        // loadStockTakeAtHierarchyLevel. itemCodes must be non-null before this
                        // method runs.
                        if ((line.getClosingStock() > 0 || line.getStockTakeStatus() == 0 || line.getStockTakeStatus() == 3) && !itemCodes.contains(line.getHierarchyCode()))
                            itemCodes.add(line.getHierarchyCode());

                        OrderTakingV2.orderLines.set(x, line);
                    }
                }
                // Warehouse stock is looked up for every line, whether or not it matched a
                // catalogue entry, using the item number as an integer.
                line.setWarehouseStock(DbCommon
                        .getWarehouseStockByItem(this, AppUtils
                                .convertStringToInteger(line
                                        .getItemNumber())));
                OrderTakingV2.orderLines.set(x, line);
            }
        } catch (Exception e) {
            FileLogger.logException("loadStockData",e,getClass().getSimpleName());
        }
    }

    /**
     * Applies only when parameter 355 is 1.
     */
    public final void loadStockTakeAtHierarchyLevel() {

        try {
            if (RouteConfig.getParamInt355() == 1) {
                for (int count = 0; count < itemCodes.size(); count++) {
                    for (OrderModels.OrderLine2 line : OrderTakingV2.orderLines) {
                        if (line.getHierarchyCode() != null && (itemCodes.get(count)).equals(line.getHierarchyCode())) {
                            // Only lines still at the default -1 status move to 2, so statuses
                            // taken from the catalogue are kept. itemCodes must already be filled
                            // by loadStockData.
                            if (line.getStockTakeStatus() == -1)
                                line.setStockTakeStatus(2);
                        }
                    }
                }
            }

        } catch (Exception e) {
            FileLogger.logException("loadStockTakeAtHeirarchyLevel",e,getClass().getSimpleName());
        }
    }

    public OrderTransaction orderTransaction;
    public String quotaResponse = "";

    public int selectedPosition = -1;

    /**
     * Loads the order view in a background thread according to the order type.
     */
    public final void loadViewInThread() {
        try {
            FileLogger.writeLog("OrderTakingv2 - LoadViewInThread with order type:" + orderType, getClass().getSimpleName(), 4, "NAV");

            // The dialog cannot be cancelled by the user. It is dismissed by the UI block posted
            // from the worker thread.
            progressDialog = ProgressDialog.show(OrderTakingV2.this, "", getString(R.string.Msg_Loading), true, false);
            Thread th = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // When parameter 347 is nonzero, the previous transaction key is read and
                        // its quantities are shown before any order type is handled. The key
                        // defaults to -1 when the extra is absent.
                        if (RouteConfig.getParamInt347() != 0) {
                            orderId = getIntent().getIntExtra("PrevTransactionKey", -1);
                            loadCapQuota(orderId);
                        }

                        // Only types 0, 1, 2 and 4 are handled. Type 0 clears the pre-sold date,
                        // prefix and comment and resets the delivery date to the default.
                        if (orderType == 0) {
                            OrderTransaction.setPresoldOrderDate("");
                            OrderTransaction.setPresoldOrderPrefix("");
                            OrderTransaction.setOrderComment("");
                            OrderTransaction.setDeliveryDate(RouteControl.getDefaultDelDate());

                            loadOrderData();

                            // Views may only be touched on the UI thread, so all list work is
                            // posted to the handler. The loading dialog is dismissed only at the
                            // end of a posted block.
                            handler.post(new Runnable() {
                                @Override
                                public void run() {

                                    loadCategories();
                                    onFilterApplied();
                                    loadStockData();
                                    loadStockTakeAtHierarchyLevel();
                                    onDataRefreshed();

                                    if (progressDialog != null) {
                                        if (progressDialog.isShowing())
                                            progressDialog.dismiss();
                                    }
                                }
                            });
                        }
                        else if (orderType == 2) {
                            orderId = getIntent().getIntExtra("PrevTransactionKey", -1);

                            ((XnappPreSalesMain) getApplicationContext()).selectedIndex = orderId;

                            searchText2 = getIntent().getStringExtra("DocumentNo");
                            isSavedOrder = getIntent().getBooleanExtra("FullFillValue", false);

                            loadPreviousData(orderId, isSavedOrder, getIntent().getBooleanExtra("freeGoods", false));

                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    loadCategories();
                                    onFilterApplied();

                                    // With category mode 1 the second-to-last category is chosen,
                                    // otherwise the last. With 5 categories that is index 3 or 4.
                                    int categoryPosition = (LocationConfig.getCategoryMode() == 1 ? (TransactionBase.categories.size() - 2) : (TransactionBase.categories.size() - 1));
                                    DbCategoryBase calldata = getCategoryAt(categoryPosition);

                                    selectedCategoryId = calldata.getId();
                                    selectedFilterType = calldata.getCode();
                                    selectedCategoryName = calldata.getTitle();
                                    selectedCategoryCode = calldata.getDescription();

                                    // The chips are rebuilt from scratch: types 0, 1 and 3 set to
                                    // all, 4 to multi-selected, and 2 to the chosen category.
                                    filterResponses.clear();
                                    filterResponses.add(new FilterResponse(0, "ALL", getString(R.string.Msg_All)));
                                    filterResponses.add(new FilterResponse(1, "ALL", getString(R.string.Msg_All)));
                                    filterResponses.add(new FilterResponse(3, "ALL", getString(R.string.Msg_All)));
                                    filterResponses.add(new FilterResponse(4, "Selected", getString(R.string.Msg_MultiSelected)));
                                    filterResponses.add(new FilterResponse(2, Integer.toString(selectedCategoryId), selectedCategoryName));
                                    CommonMethodsV2.showFilterChips(OrderTakingV2.this, filterContainer, filterResponses);

                                    // allNormId takes the id of the first category coded "ALL". It
                                    // keeps its previous value when there is none.
                                    for (DbCategoryBase obj : TransactionBase.categories) {
                                        if (obj.getCode().equals("ALL")) {
                                            allNormId = Integer.toString(obj.getId());
                                            break;
                                        }
                                    }
                                    // Filtering runs again now that the category and chips are
                                    // set.
                                    onFilterApplied();

                                    loadStockData();
                                    onDataRefreshed();

                                    if (progressDialog != null) {
                                        if (progressDialog.isShowing())
                                            progressDialog.dismiss();
                                    }
                                }
                            });
                        }
                        else if (orderType == 1 || orderType == 4) {
                            preOrder = true;
                            OrderTransaction.setDeliveryDate(RouteControl.getDefaultDelDate());

                            if (!preOrder && orderType != 4) {
                                loadOrderData();
                            } else {
                                loadPreOrderData();
                            }

                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    loadCategories();
                                    onFilterApplied();

                                    int categoryPosition;
                                    if (orderType != 0 && !preOrder) {
                                        categoryPosition = (LocationConfig.getCategoryMode() == 1 ? (TransactionBase.categories.size() - 2) : (TransactionBase.categories.size() - 1));
                                    } else {
                                        categoryPosition = TransactionBase.categories.size() - 1;
                                    }
                                    DbCategoryBase calldata = getCategoryAt(categoryPosition);

                                    selectedCategoryId = calldata.getId();
                                    selectedFilterType = calldata.getCode();
                                    selectedCategoryName = calldata.getTitle();
                                    selectedCategoryCode = calldata.getDescription();

                                    filterResponses.clear();
                                    filterResponses.add(new FilterResponse(0, "ALL", getString(R.string.Msg_All)));
                                    filterResponses.add(new FilterResponse(1, "ALL", getString(R.string.Msg_All)));
                                    filterResponses.add(new FilterResponse(3, "ALL", getString(R.string.Msg_All)));
                                    filterResponses.add(new FilterResponse(4, "Selected", getString(R.string.Msg_MultiSelected)));
                                    filterResponses.add(new FilterResponse(2, Integer.toString(selectedCategoryId), selectedCategoryName));
                                    CommonMethodsV2.showFilterChips(OrderTakingV2.this, filterContainer, filterResponses);

                                    for (DbCategoryBase obj : TransactionBase.categories) {
                                        if (obj.getCode().equals("ALL")) {
                                            allNormId = Integer.toString(obj.getId());
                                            break;
                                        }
                                    }
                                    onFilterApplied();

                                    loadStockData();
                                    loadStockTakeAtHierarchyLevel();
                                    onDataRefreshed();

                                    if (progressDialog != null) {
                                        if (progressDialog.isShowing())
                                            progressDialog.dismiss();
                                    }
                                }
                            });
                        }
                    } catch (Exception e) {
                        FileLogger.logException("onCreate - run", e, getClass().getSimpleName());
                    }
                }
            });
            th.start();
        } catch (Exception ex) {
            FileLogger.logException("loadViewInThread", ex, getClass().getSimpleName());
        }

    }

    /**
     * Validates the minimum order quantity constraint.
     * Prompts the user if the order qty is below the minimum.
     */
    public final void checkMinOrderQty() {
        try {
            OrderModels.OrderLine2 order = itemList.get(selectedGroupIndex);
            double orderQty = 0;
            double minOrderQty = 0;

            minOrderQty = order.getMinOrderQty();
            // The check runs only when both a minimum and an ordered quantity are above zero.
            if (minOrderQty > 0 && order.getOrderQty() > 0) {
                if (!(order.getUnitCode() == null) && !order.getUnitCode().isEmpty()) {
                    for (int i = 0; i < order.getUnitConversions().size(); i++) {
                        OrderModels.CatalogUom unitConversions = order.getUnitConversions().get(i);
                        if (unitConversions.getUomCode().equalsIgnoreCase(order.getUnitCode())) {
                            // The entered quantity is converted to base units as qty × toQty /
                            // fromQty, e.g. 3 × 12 / 1 = 36. If no conversion matches the unit
                            // code, orderQty stays 0 and the prompt is shown.
                            orderQty = order.getOrderQty() * (unitConversions.getToQty() / unitConversions.getFromQty());
                            break;
                        }
                    }
                } else {
                    orderQty = order.getOrderQty();
                }
                if (orderQty < order.getMinOrderQty()) {
                    // The minimum is shown truncated to a whole number, e.g. 2.5 shows as 2.
                    String sMsg = getString(R.string.Msg_Minimum_Quantity) + " " + (int) order.getMinOrderQty();
                    showConfirmDialog(sMsg, order.getMinOrderQty(), order);
                }
            }
        } catch (Exception ex) {
            FileLogger.logException("minOrdQty", ex, getClass().getSimpleName());
        }
    }

    /**
     * Handles the Done button: optionally refreshes the location quota,
     * then proceeds with the order.
     */
    public void onDone() {
        try {
            // Closing the search toolbar also clears the search text.
            if (headerToolbar.hasExpandedActionView()) {
                headerToolbar.collapseActionView();
                searchText = "";
            }

            // check quota
            if (LocationConfig.getLocationQuotaMode() == 1) {
                progressDialog =
                        ProgressDialog.show(OrderTakingV2.this, "", getString(R.string.LblText_Location_QuotaLoading));
                Thread th = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        String response = NetworkConnector.sendRequest(AppSettings.webServiceUrl, OrderTakingV2.this);
                        Message msg = Message.obtain();

                        if (response.equals(getString(R.string.LblText_InternetPassed))) {
                            SyncClient client = new SyncClient(OrderTakingV2.this, AppSettings.rt6Url, AppSettings.fallbackRt6Url, AppSettings.webServiceUrl);
                            quotaResponse = client.getLocationPromotionQuota();

                            // An empty reply, or the text "Null" in any letter case, counts as a
                            // download failure, and the stored quota is left unchanged.
                            if ((!quotaResponse.isEmpty())
                                    && (!quotaResponse.equalsIgnoreCase("Null"))) {
                                //Update new quota.
                                PromotionQuery2.updateLocationPromotionQuota(OrderTakingV2.this, quotaResponse);
                                msg.what = 1;
                            } else {
                                msg.what = -1;
                                quotaResponse = "SYNCERROR_DOWNLOAD_ERROR";
                            }

                        } else {
                            msg.what = 31;
                            quotaResponse = "SYNCERROR_NETWORKERROR";
                        }
                        // The result code (1 saved, -1 empty or "Null" reply, 31 no network) is
                        // queued on the same handler before the runnable below, so the handler
                        // processes it first. The order then continues whatever the result.
                        quotaHandler.sendMessage(msg);

                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (progressDialog != null) {
                                    if (progressDialog.isShowing())
                                        progressDialog.dismiss();
                                }

                                // With parameter 337 at 1, a normal order goes through
                                // onDoneClicked and a pre-order goes straight to proceedOrder.
                                // Otherwise every order goes to proceedOrder. This matches the
                                // branch used when the quota mode is off.
                                if (RouteConfig.getParamInt337() == 1) {
                                    if (!preOrder) {

                                        onDoneClicked();
                                    } else
                                        proceedOrder();
                                } else
                                    proceedOrder();
                            }
                        });
                    }
                });
                th.start();
            } else if (RouteConfig.getParamInt337() == 1) {
                if (preOrder)
                    proceedOrder();
                else
                    onDoneClicked();
            } else {
                proceedOrder();
            }

        } catch (Exception e) {
            FileLogger.logException("btnDone", e, getClass().getSimpleName());
        }
    }

    /**
     * Handles click events on cap-quota items by opening the cap quota details.
     */
    public final void onCapQuotaItemClick(int position) {
        try {
            OrderModels.OrderLine2 order = itemList.get(position);
            Intent intent = new Intent(this, CapQuotaInfo.class);
            intent.putExtra("CallingClass", "OrderTaking");
            intent.putExtra("CapQuotaID", order.getCapQuotaId());
            CommonMethodsV2.launchPendingIntent(this, intent, 0);
        } catch (Exception e) {
            FileLogger.logException("onCapQuotaItemClick", e, getClass().getSimpleName());
        }
    }

    /**
     * Returns true when the order holds items of more than one item type,
     * and flags that on OrderTaking.
     */
    public final boolean checkOrderTaken() {
        ArrayList<Integer> itemTypes = new ArrayList<>();
        try {
            // A count above one is taken as is, without scanning the lines. Otherwise only lines
            // with a quantity above zero are counted, and the scan stops at the second distinct
            // type.
            if (OrderTakingV2.distinctItemTypes > 1) {
                OrderTakingV2.hasMultipleTypes = true;
                return true;
            }
            for (int position = 0; position < OrderTakingV2.orderLines.size(); position++) {
                OrderModels.OrderLine2 tr = OrderTakingV2.orderLines.get(position);
                if (tr.getOrderQty() > 0) {
                    if (!itemTypes.contains(tr.getItemType())) {
                        itemTypes.add(Integer.valueOf(tr.getItemType()));
                    }
                    if (itemTypes.size() > 1) {
                        // hasMultipleTypes is only set to true here, never cleared. An exception
                        // during the scan makes the method return false.
                        OrderTakingV2.hasMultipleTypes = true;
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            FileLogger.logException("checkOrderTaken", e, getClass().getSimpleName());
        }
        return false;
    }

    /**
     * Validates a price change for the given item.
     * If the price breaks the allowed limit, the original price is restored.
     *
     * @param tr             OrderModels.OrderLine2
     * @param groupPosition  The current Position of the group.
     * @param refreshAllRows Reselect the group instead of only refreshing the adapter.
     */
    public void validatePriceChange(OrderModels.OrderLine2 tr, int groupPosition, boolean refreshAllRows) {
        // The limit is rounded to the same number of decimals as the prices it is compared with.
        double genValue = AppUtils.roundDecimal(tr.getPriceChangeLimit(), AppStartup.getSequenceLength());

        if (tr.getPricingMode() == 1) {
            String defaultUomCode = tr.getBaseUnitCode();
            String baseUom = "";
            double price = 0;
            // get the unit price for entered unit
            for (OrderModels.CatalogUom conversions : tr.getUnitConversions()) {
                // baseUom takes the last conversion whose base flag is "1". It stays empty when
                // none is flagged, and an accepted change then writes that empty code.
                if (conversions.getBaseFlag().equals("1"))
                    baseUom = conversions.getUomCode();
                // The price is scaled to the base unit as unitPrice × fromQty / toQty, e.g. 120 ×
                // 1 / 12 = 10. If several conversions match, the last one wins. If none match,
                // price stays 0.
                if (defaultUomCode.equalsIgnoreCase(conversions.getUomCode()) || defaultUomCode.equalsIgnoreCase(conversions.getUomAltCode()))
                    price = tr.getUnitPrice() * (conversions.getFromQty() / conversions.getToQty());
            }

            // A negative price is always reset, whatever the mode. unitButton must be set before
            // any reset path is reached, as its text is read here.
            if (tr.getUnitPrice() < 0) {
                resetOriginalPrice(unitButton2.getText().toString(), tr);
                recalculateOrderLine(this,tr.getOrderQty(), tr);

            } else {
                switch (CustomerSession.getParameter118()) {
                    // Modes 0 and 2 neither check nor apply the converted price, so the line keeps
                    // its entered price.
                    case 0:
                    case 2:
                        break;
                    case 1:
                    case 4:
                        // In modes 1 and 4 the new base price must lie within the original price
                        // plus or minus the limit, bounds included. A limit of 0 or less skips the
                        // check. Example: original 10.00 with limit 0.50 accepts 9.50 to 10.50 and
                        // rejects 10.60.
                        if (genValue > 0 && (!(AppUtils.roundDecimal(tr.getOriginalPrice(), AppStartup.getSequenceLength()) + genValue >= AppUtils.roundDecimal(price, AppStartup.getSequenceLength())) || !(AppUtils.roundDecimal(tr.getOriginalPrice(), AppStartup.getSequenceLength()) - genValue <= AppUtils.roundDecimal(price, AppStartup.getSequenceLength())))) {
                            Toast.makeText(OrderTakingV2.this, getResources().getString(R.string.Msg_PriceChange_LimitExceeded), Toast.LENGTH_SHORT).show();
                            resetOriginalPrice(unitButton2.getText().toString(), tr);
                            recalculateOrderLine(this,tr.getOrderQty(), tr);

                            // refreshAllRows reselects the group and simulates a click on it so
                            // the row is rebuilt. Otherwise only the adapter is notified.
                            if (refreshAllRows) {
                                expandableList.setSelectedGroup(groupPosition);
                                View v = expandableList.getSelectedView();
                                expandableList.performItemClick(v, groupPosition, groupPosition);
                                priceOrQtyButton.setText(getResources().getString(R.string.AdvList_Price));
                            } else {
                                orderAdapter.notifyDataSetChanged();
                            }
                        } else {
                            // On acceptance the line switches to the base unit and the base-unit
                            // price, and is flagged as changed.
                            tr.setUnitCode(baseUom);
                            tr.setUnitPrice(price);
                            tr.setPriceChanged(true);
                            recalculateOrderLine(this,tr.getOrderQty(), tr);
                        }
                        break;
                    case 3:
                        // Mode 3 checks only the upper bound against the limit. It then rejects
                        // any price below the original whether or not a limit is set, so a price
                        // can only stay or rise.
                        if (genValue > 0 && AppUtils.roundDecimal(tr.getOriginalPrice(), AppStartup.getSequenceLength()) + genValue < AppUtils.roundDecimal(price, AppStartup.getSequenceLength())) {
                            Toast.makeText(OrderTakingV2.this, getResources().getString(R.string.Msg_PriceChange_LimitExceeded), Toast.LENGTH_SHORT).show();
                            resetOriginalPrice(unitButton2.getText().toString(), tr);
                            recalculateOrderLine(this,tr.getOrderQty(), tr);

                            if (refreshAllRows) {
                                expandableList.setSelectedGroup(groupPosition);
                                View v = expandableList.getSelectedView();
                                expandableList.performItemClick(v, groupPosition, groupPosition);
                                priceOrQtyButton.setText(getResources().getString(R.string.AdvList_Price));
                            } else {
                                orderAdapter.notifyDataSetChanged();
                            }
                        } else if (AppUtils.roundDecimal(tr.getOriginalPrice(), AppStartup.getSequenceLength()) > AppUtils.roundDecimal(price, AppStartup.getSequenceLength())) {
                            Toast.makeText(OrderTakingV2.this, getResources().getString(R.string.Msg_PriceCantLower), Toast.LENGTH_SHORT).show();
                            resetOriginalPrice(unitButton2.getText().toString(), tr);
                            recalculateOrderLine(this,tr.getOrderQty(), tr);

                            if (refreshAllRows) {
                                expandableList.setSelectedGroup(groupPosition);
                                View v = expandableList.getSelectedView();
                                expandableList.performItemClick(v, groupPosition, groupPosition);
                                priceOrQtyButton.setText(getResources().getString(R.string.AdvList_Price));
                            } else {
                                orderAdapter.notifyDataSetChanged();
                            }
                        } else {
                            tr.setUnitCode(baseUom);
                            tr.setUnitPrice(price);
                            tr.setPriceChanged(true);
                            recalculateOrderLine(this,tr.getOrderQty(), tr);

                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }


    /**
     * Checks that an order was taken, then continues to promotions,
     * the minimum lines check or the order summary.
     */
    public final void proceedOrder() {
        try {
            if (LocationConfig.getHoldOrderMode() != 0) {
                // Called for its side effect on OrderTakingV2.hasMultipleTypes; the result is not
                // used.
                checkOrderTaken();
                // The held order is replaced only when exactly one item type was counted. It is
                // saved before the quantities below are cleared, or the saved lines would hold
                // zeros.
                if (OrderTakingV2.distinctItemTypes == 1) {
                    HeldOrderDao.deleteHeldOrder(this, Flags.defaultLevel);

                    HeldOrderDao.saveHeldData(this, OrderTakingV2.orderLines, Flags.defaultLevel);
                }


                // Quantities and remarks on every line are cleared and then refilled from the held
                // order, so from here on the lines reflect what is held.
                for (int position = 0; position < OrderTakingV2.orderLines.size(); position++)
                {
                    OrderModels.OrderLine2 tr = OrderTakingV2.orderLines.get(position);
                    tr.setOrderQty(0);
                    tr.setRemarks("");
                }

                HeldOrderDao.applyHeldOrderToItems(this, Flags.defaultLevel);
            }
            keypadLayout.setVisibility(View.GONE);
            footerToolbar.setVisibility(View.VISIBLE);
            selectedUnitIndex = 0;

            boolean taken = checkOrderTaken2();
            FileLogger.writeLog("btnDone:ProceedOrderTracking Prev Transaction Key:" + orderId +
                    "  isOrderTaken:" + taken, getClass().getSimpleName(), 3, "NAV");

            // A previous transaction (orderId other than -1) can't be emptied. The dialog is shown
            // and the method returns before the history is saved.
            if (orderId != -1 && !taken) {
                FileLogger.writeLog("Order Cancel Not Allowed", getClass().getSimpleName(), 3, "TRACE");

                new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_dialog_alert)
                        .setTitle(getString(R.string.MenuBtnText_Order))
                        .setMessage(getString(R.string.Msg_OrderCancelNotAllow))
                        .setNeutralButton(getString(R.string.Msg_Ok), null).show();
                return;
            }
            if (taken) {
                // The minimum lines rule applies only to new orders, not when a previous
                // transaction is being edited.
                if (LocationConfig.getMinOrderLinesMode() == 1 && orderId == -1) {
                    checkMinLinesRules();
                } else {
                    footerToolbar.getMenu().findItem(R.id.item_next).setEnabled(false);
                    if (RouteConfig.getPromotionFlag() == 1)
                        openPromotions();
                    else
                        startOrderSummary();
                }
            } else if (preOrder) {
                new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_dialog_alert)
                        .setTitle(getString(R.string.TitleText_PreOrder))
                        .setMessage(getString(R.string.Msg_PreOrderNotTaken))
                        .setNeutralButton(getString(R.string.Msg_Ok), null).show();
            } else {
                new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_dialog_alert)
                        .setTitle(getString(R.string.MenuBtnText_Order))
                        .setMessage(getString(R.string.Msg_OrderNotTaken))
                        .setNeutralButton(getString(R.string.Msg_Ok), null).show();
            }
            // Reached on every path except the cancel refusal above, including the not-taken
            // dialogs.
            AppUtils.saveHistoryToFile(OrderTakingV2.this);

        } catch (Exception e) {
            FileLogger.logException("proceedOrderTacking", e, getClass().getSimpleName());
        }
    }
    public Button btnKeyPadUnit2 = null;

    public final boolean saveOrder() {
        XnappPreSalesMain applicationContext = (XnappPreSalesMain) this.getApplicationContext();
        boolean saveLockTaken = false;
        try {
            try {
                boolean hasOrder = false;
                for (OrderModels.OrderLine2 orderLine3 : OrderTakingV2.orderLines) {
                    if (orderLine3.getOrderQty() > 0) {
                        hasOrder = true;
                        break;
                    }
                }
                // The lock stops a second save from starting while one is running. The save is
                // refused when no line has a quantity above zero.
                if (!hasOrder || applicationContext.pendingIds.contains("SAVEORDER")) {
                    return false;
                }
                applicationContext.pendingIds.add("SAVEORDER");
                saveLockTaken = true;
                // The transaction is opened before the held order is deleted, so the delete, the
                // header and the detail rows are committed together. On an exception the
                // transaction ends without a commit.
                applicationContext.dataService.openTransaction();
                // Delete the held order either without schemes or with schemes
                if (LocationConfig.getLocationOption() == 1) {
                    HeldOrderDao.deleteHeldOrderWithSingleTax(this, Flags.defaultLevel);
                } else {
                    HeldOrderDao.deleteHeldOrder(this, Flags.defaultLevel);
                }

                String signatureImgPath = "";
                // If orderId is not -1 then the order is already saved in the Database and this will be an update
                if (orderId != -1) {
                    // A saved order in status 4 is not edited in place. Its request is cancelled,
                    // and a new header is written under the same document number with fresh detail
                    // rows. When the document number is zero or less, nothing is rewritten.
                    if (isSavedOrder && orderStatus == 4) {
                        int docNo = lineAdapter.getDocumentNumber(orderId);
                        // Signature Image Path
                        if (AppSettings.signatureMode == 2 || AppSettings.signatureMode == 1) {
                            signatureImgPath = getSignaturePath(orderId);
                        }
                        if (docNo > 0) {
                            lineAdapter.cancelRequest(orderId, isSavedOrder, CustomerSession.getCustomerId());
                            lineAdapter.saveRequestTransactionHeader(isSavedOrder, docNo, signatureImgPath);
                            // Call save order detail method with transaction key
                            lineAdapter.saveOrderDetail(lineAdapter.getLastTransactionKey(), OrderTakingV2.orderLines, false);
                        }
                    } else {
                        // Update the order detail of the previous transaction
                        lineAdapter.updatePreviousTransaction(orderId, OrderTakingV2.orderLines, false);
                    }

                    // While we updating the previous transaction get the quota for reuse
                    runOnUiThread(() -> {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        progressDialog = ProgressDialog.show(OrderTakingV2.this, "", getString(R.string.LblText_Location_QuotaLoading));
                    });

                    if (LocationConfig.getLocationLimit() == 1) {
                        new Thread(() -> {
                            Message msg = DbCommon.resetPreviousLocationQuota(OrderTakingV2.this, CustomerSession.getCustomerId());
                            quotaHandler.sendMessage(msg);
                        }).start();
                    }
                }
                // If orderId is -1 then the order is new order and this will be an insert
                else {
                    // Save the Order Header
                    if (AppSettings.orderNumberingMode == 1 && LocationConfig.getLocationTimestamp() > 0) {
                        lineAdapter.saveRequestTransactionHeader(false, RtDocumentCache.getOrderNumber() + 1, "");
                    } else {
                        lineAdapter.saveTransactionHeader();
                    }
                    // Call save order detail method with transaction key
                    lineAdapter.saveOrderDetail(lineAdapter.getLastTransactionKey(), OrderTakingV2.orderLines, false);

                    // Update the Order Number
                    RtDocumentCache.setOrderNumber(RtDocumentCache.getOrderNumber() + 1);
                    RtDocumentCache.saveDocumentDetails(this, "OrderPrefix");
                }
                // Update the used capped quota.
                if (RouteConfig.getParamInt347() != 0) {
                    DashboardQueries dashboard = new DashboardQueries(this);
                    dashboard.updateUsedCapQuota();
                }

                // Append order details to report string
                String reportStr = lineAdapter.createOrderReport(this, orderId, OrderTakingV2.orderLines);

                // email report if mail is setup
                if (AppSettings.autoEmail == 1) {
                    AppUtils.sendReportEmail(AppSettings.reportEmailId, 1, reportStr, null);
                }
                applicationContext.dataService.setTransactionSuccess();
                applicationContext.dataService.endTransaction();

                // Update Beat Target
                BeatTargetRepository.updateBeatTarget(this, RouteControl.getRouteWeek(), RouteControl.getRouteDay());

                return true;
            } catch (Exception ex) {
                applicationContext.dataService.endTransaction();
                FileLogger.logException("saveOrder", ex, getClass().getSimpleName());
                return false;
            }
        } finally {
            OrderTransaction.resetState();
            if (saveLockTaken) {
                applicationContext.pendingIds.remove("SAVEORDER");
            }
        }
    }

    /*
     * Filter based on the control selection
     */
    public final void setOrderSummaryCategoryData(int categoryId, String categoryItem) {
        try {
            pendingItems.clear();
            ArrayList<OrderModels.OrderLine2> sourceList;

            // Locale.ROOT keeps the upper-casing independent of the device language, so the
            // "ASSORTMENT" match behaves the same everywhere.
            if (!categoryItem.toUpperCase(Locale.ROOT).contains("ASSORTMENT")) {
                sourceList = TransactionBase.filterByHierarchy(this, categoryId, true, OrderTakingV2.orderLines, true);
            } else {
                sourceList = TransactionBase.filterByHierarchy(this, categoryId, false, OrderTakingV2.orderLines, true);
            }

            // With location flag 0, only items with no quantity yet are listed, whatever their
            // group.
            if (LocationConfig.getLocationFlag() == 0)
                // Populate the list with the unselected items only
                for (OrderModels.OrderLine2 bean : sourceList) {
                    if (bean.getOrderQty() == 0) {
                        pendingItems.add(bean);
                    }
                }
            else {
                // Comma-separated codes of item groups whose summed order quantity already reaches
                // the minimum. Items of those groups are left out of the pending list.
                String itemGroupList = "";
                for (OrderModels.OrderLine2 filterBean : sourceList) {
                    double totalOrderQty = 0;
                    for (OrderModels.OrderLine2 source : OrderTakingV2.orderLines) {
                        if (filterBean.getItemGroupCode() != null
                                && source.getItemGroupCode() != null
                                && filterBean.getItemGroupCode().equals(source.getItemGroupCode())) {
                            // Sums the quantity of every order line in the same group, not only
                            // this item. For example, lines of 4 and 3 in a group with minimum 10
                            // total 7, so the group's items stay pending.
                            totalOrderQty += source.getOrderQty();
                        }
                    }

                    if (filterBean.getItemGroupCode() != null && !itemGroupList.contains(filterBean.getItemGroupCode())) {
                        // The group is marked complete as soon as any one of its items' minimum is
                        // met by the group total.
                        if (totalOrderQty >= filterBean.getMinimumQty())
                            itemGroupList += "," + filterBean.getItemGroupCode();
                    }
                }

                // Populate the list with the unselected items only
                for (OrderModels.OrderLine2 bean : sourceList) {
                    double totalOrderQty = 0;
                    for (OrderModels.OrderLine2 source : OrderTakingV2.orderLines) {
                        if (bean.getItemGroupCode() != null && source.getItemGroupCode() != null
                                && bean.getItemGroupCode().equals(source.getItemGroupCode())) {
                            totalOrderQty += source.getOrderQty();
                        }
                    }

                    // In this mode, items without a group code are never listed.
                    if (bean.getItemGroupCode() != null && !itemGroupList.contains(bean.getItemGroupCode())) {
                        if (totalOrderQty == 0 || totalOrderQty < bean.getMinimumQty()) {
                            pendingItems.add(bean);
                        }
                    }
                }
            }
            // Show the item list
            onFilterApplied();
        } catch (Exception ex) {
            try {
                FileLogger.logException("setOrderSummaryCategoryData", ex, getClass().getSimpleName());
            } catch (Exception e) {
                FileLogger.logException("setOrderSummaryCategoryData", e, getClass().getSimpleName());
            }
        }
    }

    public final void setQtyForPreOrder() {
        try {
            // The unit list is read from the database only once and then reused on later opens.
            if (cycleItems == null || cycleItems.size() == 0) {
                Cursor dtUom = DbCommon.getAllUOM(this);
                if (dtUom != null && dtUom.moveToFirst()) {
                    do {
                        cycleItems.add(dtUom.getString(dtUom.getColumnIndex("UnitsOfMeasure")));
                    } while (dtUom.moveToNext());
                }
            }

            // Defaults to the first unit. With no units at all, the get throws, and the exception
            // is logged and no dialog is shown.
            if (preOrderRef.equals(""))
                preOrderRef = cycleItems.get(0);

            if (pendingQuantity == 0)
                pendingQuantity = 1;

            // The dialog works on copies in currentBarcode and pendingIndex. cycleIndex restarts
            // so unit cycling begins at the first unit.
            currentBarcode = preOrderRef;
            pendingIndex = pendingQuantity;
            cycleIndex = 0;
            View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.preorder_setqty_customlayout, null);
            AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_TRADITIONAL);
            builder.setTitle(R.string.MenuBtnText_PreOrderSetQty);
            builder.setView(view);
            Button unitButton = view.findViewById(R.id.btnKeyPadUnitSetPreOrdQty);
            unitButton.setText(preOrderRef);
            EditText itemQty = view.findViewById(R.id.etPreOrdQty);
            itemQty.setText(String.valueOf(pendingQuantity));
            unitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectNextItem();
                    unitButton.setText(currentBarcode);
                }
            });
            builder.setPositiveButton(getString(R.string.Msg_Set), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
                    pendingIndex = Integer.valueOf(itemQty.getText().toString());
                    confirmPreOrderQtySet();
                    if (dialog != null)
                        dialog.dismiss();
                }
            });
            builder.setNegativeButton(getString(R.string.Msg_Cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_NEGATIVE).setEnabled(false);
                    if (dialog != null)
                        dialog.dismiss();
                }
            });
            AlertDialog alert = builder.create();
            alert.show();
        } catch (Exception ex) {
            FileLogger.logException("setQtyForPreOrder", ex, getClass().getSimpleName());
        }
    }

    public final void confirmPreOrderQtySet() {
        new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle(getString((R.string.MenuBtnText_PreOrderSetQty)))
                .setMessage(getString(R.string.Msg_ConfirmPreOrdQtySet)).setCancelable(false)
                .setPositiveButton(getString(R.string.Msg_Yes),
                        new ThrottledDialogClickListener() {
                            @Override
                            public void onThrottledDialogClick(DialogInterface dialog, int which) {
                                ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
                                dialog.dismiss();
                                // The cart update runs off the main thread. All list and view
                                // refreshes are posted back through the message handler, because
                                // views may only be touched on the main thread.
                                progressDialog = ProgressDialog.show(OrderTakingV2.this, "", getString(R.string.Msg_SettingQty), true, false);
                                new Thread(() -> {
                                    setValueForPreOrderSetQty();
                                    handler.post(new Runnable() {
                                        public void run() {
                                            onListChanged(itemList);
                                            updateMainOrderArray(itemList);
                                            orderAdapter.notifyDataSetChanged();

                                            onDataRefreshed();

                                            lastSelectedPosition = pendingIndex;
                                            receiptText = currentBarcode;

                                            // Hide the loader
                                            if (progressDialog != null && progressDialog.isShowing())
                                                progressDialog.dismiss();
                                        }
                                    });
                                }).start();
                            }
                        })
                .setNegativeButton(getString(R.string.Msg_No), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_NEGATIVE).setEnabled(false);
                        if (dialog != null)
                            dialog.dismiss();
                    }
                }).show();
    }

    @Override
    public void onListChanged(ArrayList<OrderModels.OrderLine2> tempList) {
        try {
            // Kept in orderAdapter as well, so later refreshes notify the adapter that is on
            // screen.
            GroupAdapter groupAdapter = orderAdapter = new GroupAdapter(tempList);
            expandableList.setAdapter(groupAdapter);
        } catch (Exception ex) {
            FileLogger.logException("setAdapter", ex, getClass().getSimpleName());
        }
    }

    /**
     * Applies the quantity held in pendingIndex, in the unit named by currentBarcode, to every row
     * of itemList. Rows that do not offer that unit are set to zero.
     */
    public final void setValueForPreOrderSetQty() {
        try {
            String sGrossQty = String.valueOf(pendingIndex);
            if (sGrossQty != null) {
                String qtyPreOrder = "";
                String sCapQuotaItem = "";
                // This is the same list object as itemList, so rows updated before an exception
                // stay updated.
                ArrayList<OrderModels.OrderLine2> tempOrderLines = itemList;
                for (int row = 0; row < tempOrderLines.size(); row++) {
                    OrderModels.OrderLine2 orderLine = tempOrderLines.get(row);
                    orderLine = resetDisplayQty(orderLine);
                    ArrayList<OrderModels.CatalogUom> dtUOM = orderLine.getUomList();
                    int selectedUomIndex = 0;
                    boolean isUOMValueChanged = false;
                    for (int ui = 0; ui < dtUOM.size(); ui++) {
                        // The unit is matched by its local name, unless the language is empty or
                        // English, in which case the English name is used.
                        String uom = AppSettings.language != null && AppSettings.language.length() != 0
                                && !AppSettings.language.equalsIgnoreCase(getString(R.string.LblText_English))
                                ? dtUOM.get(ui).getLocalUomName()
                                : dtUOM.get(ui).getEnglishUomName();
                        if (uom.equals(currentBarcode)) {
                            selectedUomIndex = ui;
                            isUOMValueChanged = true;
                            break;
                        }
                    }
                    String sQtyList = "0";
                    if (isUOMValueChanged) {
                        double grossQty;
                        if (orderLine.getQtyString().contains("/")) {
                            // select the UOM value based on current UOM selection using index value
                            String[] sortUOMQty = orderLine.getQtyString().split("/");
                            String[] sortUOMPreOrderQty = orderLine.getPendingQtyString().split("/");
                            // Every unit slot is cleared, so only the selected unit carries the
                            // new quantity.
                            for (int q = 0; q < sortUOMQty.length; q++) {
                                sortUOMQty[q] = "0";
                                sortUOMPreOrderQty[q] = "0";
                            }
                            if (selectedUomIndex <= sortUOMQty.length - 1) {
                                if (AppUtils.convertStringToDouble(sortUOMQty[selectedUomIndex]) == 0.0 && sGrossQty.equals(".")) {
                                    sortUOMQty[selectedUomIndex] = "0" + ".";
                                } else {
                                    sortUOMQty[selectedUomIndex] = sGrossQty;
                                    sortUOMPreOrderQty[selectedUomIndex] = sortUOMQty[selectedUomIndex];
                                }
                            }
                            // Gross quantity in base units is the sum of each slot times numerator
                            // over denominator. For example, 3 in slot 1 with a ratio of 12/1
                            // gives "0/3" and a gross of 36.
                            grossQty = 0;
                            for (int i = 0; i < sortUOMQty.length; i++) {
                                OrderModels.CatalogUom dt = dtUOM.get(i);
                                grossQty += AppUtils.convertStringToDouble(sortUOMPreOrderQty[i]) * dt.getNumerator() / dt.getDenominator();
                                if (i == 0) {
                                    sQtyList = sortUOMQty[i];
                                    qtyPreOrder = sortUOMPreOrderQty[i];
                                } else {
                                    sQtyList = sQtyList + "/" + sortUOMQty[i];
                                    qtyPreOrder = qtyPreOrder + "/" + sortUOMPreOrderQty[i];
                                }
                            }
                        } else {
                            grossQty = AppUtils.convertStringToDouble(sGrossQty);
                            // A single-unit line is converted to base units only when its ratio is
                            // above 1. Otherwise the entered number is used as is.
                            if (dtUOM.size() == 1 && isUOMValueChanged) {
                                OrderModels.CatalogUom dt = dtUOM.get(0);
                                if (LocationConfig.getLocationRounding() == 1) {
                                    if (dt.getNumerator() / dt.getDenominator() > 1)
                                        grossQty = AppUtils.convertStringToDouble(sGrossQty) * dt.getNumerator() / dt.getDenominator();
                                } else if (dt.getNumerator() / dt.getDenominator() > 1)
                                    grossQty = AppUtils.convertStringToDouble(sGrossQty) * dt.getNumerator() / dt.getDenominator();
                            }
                        }
                        // Allocate the item quantity to its capped quota.
                        double allocatedQty = 0;
                        // The matching category takes the whole gross quantity. Caps of the same
                        // item in other categories add their remaining quantity to the total that
                        // is checked.
                        if (RouteConfig.getParamInt347() != 0 && orderLine.getMaxQty() > 0) {
                            for (OrderModels.CapQuota cap : capQuotas) {
                                if (cap.getItemCode() != null
                                        && cap.getItemCode().equals(orderLine.getItemCode())) {
                                    if (cap.getCategoryId() == Integer.valueOf(orderLine.getCategoryIdText())) {
                                        cap.setAllocatedQty(grossQty);
                                        allocatedQty = allocatedQty + grossQty;
                                    } else {
                                        allocatedQty = allocatedQty + cap.getRemainingQty();
                                    }
                                }
                            }
                        }
                        // Check if there is enough capped quota for all the UOM of the item.
                        // Reverse previously set quota value if item quota is not available.
                        if (orderLine.getMaxQty() > 0
                                && allocatedQty > (orderLine.getMaxQty() - orderLine.getReservedQty())) {
                            // Reverse the quota value.
                            for (OrderModels.CapQuota cap : capQuotas) {
                                if (cap.getItemCode() != null
                                        && cap.getItemCode().equals(orderLine.getItemCode())
                                        && cap.getCategoryId() == Integer.valueOf(orderLine.getCategoryIdText())) {
                                    cap.setAllocatedQty(0);
                                }
                            }

                            if (sCapQuotaItem.length() == 0)
                                sCapQuotaItem = orderLine.getItemDescription() + "\n";
                            else
                                sCapQuotaItem = sCapQuotaItem + ", " + orderLine.getItemDescription() + "\n";
                        }
                        orderLine = recalculateOrderLine(this, grossQty, orderLine);
                        String displayQty = UomHelper.getAutoUom(this, orderLine.getItemCode(), orderLine.getOrderQty(), true);
                        orderLine.setDisplayQty(displayQty);
                        orderLine.setQtyText(displayQty);
                    } else {
                        for (int i = 0; i < dtUOM.size(); i++) {
                            if (i > 0)
                                sQtyList = sQtyList + "/" + 0;
                        }
                        orderLine.setDisplayQty(sQtyList);
                        orderLine.setQtyText(sQtyList);
                        orderLine = recalculateOrderLine(this, 0, orderLine);
                    }
                    tempOrderLines.set(row, orderLine);
                    // Cleared per row so one item's unit string does not carry into the next.
                    qtyPreOrder = "";
                }
                itemList = tempOrderLines;
            }
        } catch (
                Exception ex) {
            FileLogger.logException("setValueForPreOrderSetQty", ex, getClass().getSimpleName());
        }

    }

    @Override
    public boolean onInterceptTouch(MotionEvent event) {
        try {
            // The row is read before any check, so a selectedGroupIndex outside the list throws.
            // The exception is logged and the event is not consumed.
            OrderModels.OrderLine2 orderLine = itemList.get(selectedGroupIndex);
            if (super.leftPanel != null && super.rightPanel != null) {
                if (event.getAction() == MotionEvent.ACTION_UP) { // On touch up
                    if (isSwiped) {
                        hideKeyboard();
                        expandableList.setSelectionFromTop(selectedGroupIndex, -1);
                        // Check for swipe enabled or disabled
                        isSwipeEnabled = isSwipeHandled;

                        if (interceptTouch) {
                            CommonMethodsV2.resetVerticalSwipeLayout(super.leftPanel, super.rightPanel, isSwipeEnabled, super.bottomPanel, isFirstLoad, keypadLayout, topPanel, sidePanel, preOrder, false, orderLine.getUomCount());
                        }

                        if (isSwipeEnabled) {
                            super.isDataChanged = true;
                            if (!preOrder)
                                footerToolbar.setVisibility(View.GONE);
                            else {
                                footerToolbar.setVisibility(View.VISIBLE);
                            }
                            keyPadState = DisplayLocation.Shelf;

                            // Set the first unit details in the screen
                            Button btnKeyPadUnit = (Button) findViewById(R.id.btnStkKeyPadUnit);
                            // Uses the item's selected unit when one is set, otherwise the default
                            // unit in upper case.
                            selectUnitOnButton(orderLine, !selectedItemCode.equals("") ? selectedItemCode : AppSettings.defaultUom.toUpperCase(), btnKeyPadUnit);

                            if (lastValue.trim().equals("")) {
                                lastValue = "0";
                            }

                            setKeypadValue("0");

                            // Picks the quantity slot whose English unit name equals the unit on
                            // the keypad button.
                            if (orderLine.getUnitQtyString().contains("/")) {
                                String[] sortUOMQty = orderLine.getUnitQtyString().split("/");
                                ArrayList<OrderModels.CatalogUom> sortUOM = orderLine.getUomList();
                                for (int i = 0; i < sortUOMQty.length; i++) {
                                    OrderModels.CatalogUom uom = sortUOM.get(i);
                                    if (uom.getEnglishUomName().equals(btnKeyPadUnit.getText().toString())) {
                                        savedValue = sortUOMQty[i];
                                    }
                                }

                            }
                            initKeypad(-1);
                        } else {
                            Button btnKeyPadUnit = (Button) findViewById(R.id.btnKeyPadUnit);
                            selectUnitOnButton(orderLine, AppSettings.defaultUom.toUpperCase(), btnKeyPadUnit);

                            sidePanel.setVisibility(View.GONE);
                            keypadLayout.setVisibility(View.VISIBLE);
                            topPanel.setVisibility(View.VISIBLE);

                            super.isDataChanged = false;
                            resetCalculator();
                            setKeypadValue("0");
                        }
                        // The panels are cleared so a later up event does not reset the same swipe
                        // again.
                        super.rightPanel = null;
                        super.leftPanel = null;
                        isSwiped = false; // Reset the flag
                    }
                    super.isMultiFilterActive = false;
                    // Outside pre-order, the alert is shown on every up event for single-unit
                    // items.
                    if (!preOrder)
                        if (orderLine.getUomCount() == 1)
                            showStockCannotEditAlert();
                    return true;
                } else {
                    // Every event other than an up is handed to the gesture detector, which
                    // decides the swipe.
                    return vgrGestureDetector.onTouchEvent(event);
                }
            } else if (super.rightPanel != null && super.leftPanel != null) {
                if (isSwiped) {
                    // Check for swipe enabled or disabled
                    isSwipeEnabled = isSwipeHandled;

                    if (interceptTouch)
                        CommonMethodsV2.resetVerticalSwipeLayout(super.leftPanel, super.rightPanel, isSwipeEnabled, super.bottomPanel, isFirstLoad, keypadLayout, topPanel, sidePanel, preOrder, false, orderLine.getUomCount());
                    super.rightPanel = null;
                    super.leftPanel = null;
                    isSwiped = false; // Reset the flag
                }
            }
        } catch (Exception ex) {
            FileLogger.logException("onDispatchTouchEvent", ex, getClass().getSimpleName());
        }
        return false;
    }

    @Override
    public void onGoBackConfirmed() {
        try {
            // Stock taking / Customer Inventory
            if (RouteConfig.getParamInt337() == 1 && !preOrder) {
                int stockUpdate = updateCustomerInventory(OrderTakingV2.orderLines);
                if (stockUpdate == 1) {
                    Toast.makeText(this, getString(R.string.Msg_StockTakenSuccess), Toast.LENGTH_SHORT).show();
                }
            }

            final boolean isOrderTaken = checkOrderTaken2();

            // Only a new, non-pre-order order with quantities asks whether to hold or cancel. In
            // every other case the screen closes straight away.
            if (orderId == -1 && isOrderTaken && !preOrder) {
                new AlertDialog.Builder(OrderTakingV2.this)
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setTitle(getString(R.string.MenuBtnText_Order))
                        .setMessage(getString(R.string.Msg_HoldOrCancelOrder))
                        .setPositiveButton(getString(R.string.Msg_Hold), new ThrottledDialogClickListener() {
                                    @Override
                                    public void onThrottledDialogClick(DialogInterface dialog, int which) {
                                        FileLogger.writeLog("Hold the order - Hold clicked", OrderTakingV2.this.getClass().getSimpleName(), 3, "NAV");
                                        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);

                                        // Delete the held order data from tables and then save held order
                                        HeldOrderDao.deleteHeldOrder(OrderTakingV2.this, Flags.defaultLevel);
                                        HeldOrderDao.saveHeldData(OrderTakingV2.this, OrderTakingV2.orderLines, Flags.defaultLevel);

                                        finishAndNavigate(false);

                                        FileLogger.writeLog("setBackView - HeldOrder yes", OrderTakingV2.this.getClass().getSimpleName(), 4, "NAV");
                                    }
                                }
                        )
                        .setNegativeButton(getString(R.string.Msg_Cancel), new ThrottledDialogClickListener() {
                            @Override
                            public void onThrottledDialogClick(DialogInterface dialog, int which) {
                                FileLogger.writeLog("Cancel the order - Cancel clicked", OrderTakingV2.this.getClass().getSimpleName(), 3, "NAV");
                                ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_NEGATIVE).setEnabled(false);
                                HeldOrderDao.deleteHeldOrder(OrderTakingV2.this, Flags.defaultLevel);
                                finishAndNavigate(false);
                                FileLogger.writeLog("setBackView - HeldOrder no", OrderTakingV2.this.getClass().getSimpleName(), 4, "NAV");
                            }
                        }
                ).show();
            } else {
                if (preOrder)
                    finish();
                else
                    finishAndNavigate(false);
                FileLogger.writeLog("setBackView - startOperationMenu", getClass().getSimpleName(), 4, "NAV");
            }
            // Runs right after the dialog is shown, before the user chooses hold or cancel.
            AppUtils.saveHistoryToFile(this);
        } catch (Exception ex) {
            FileLogger.logException("setBackView", ex, getClass().getSimpleName());
        }
    }

    /**
     * Posts to the main thread so it can be called from worker threads.
     */
    public final void showDeviceToast(final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(OrderTakingV2.this, deviceName + " - " + message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public final void showPastSales() {
        try {
            FileLogger.writeLog("showPastSales", this.getClass().getSimpleName(), 4, "NAV");
            Intent pastSalesIntent = new Intent(this, PastSalesOrder.class);
            pastSalesIntent.putExtra("TransactionType", (byte) Flags.defaultLevel);
            CommonMethodsV2.launchPendingIntent(this, pastSalesIntent, 2);
        } catch (Exception e) {
            FileLogger.logException("showPastSales", e, this.getClass().getSimpleName());
        }
    }

    public final void startCapturePOD() {
        try {
            Intent podIntent = new Intent(this, CapturePOD.class);
            // -1 means no saved order key, so the last transaction key from the line adapter is
            // sent instead.
            if (orderId != -1)
                podIntent.putExtra("com.evdenor.xnapppresales.intentdata.transactionkey", orderId);
            else
                podIntent.putExtra("com.evdenor.xnapppresales.intentdata.transactionkey", lineAdapter.getLastTransactionKey());
            CommonMethodsV2.launchPendingIntent(this, podIntent, 5);
        } catch (Exception e) {
            FileLogger.logException("startCapturePOD", e, this.getClass().getSimpleName());
        }
    }

    @Override
    public void onDataRefreshed() {
        try {
            double grandTotal = 0;
            double QtyTotal = 0;
            int objectCount = 0;
            for (OrderLine2 OI : OrderTakingV2.orderLines) {
                // Lines with zero or negative quantity are left out of the value, quantity and
                // line count alike.
                if (OI.getQuantity() > 0) {
                    // Line value mode 1 totals the alternate line value instead of the normal one.
                    grandTotal += LocationConfig.getLineValueMode() == 1 ? OI.getAlternateLineValue() : OI.getLineValue();
                    QtyTotal += OI.getQuantity();
                    objectCount++;
                }
            }
            // Totals are rounded once, after the loop, not per line.
            grandTotal = AppUtils.roundDecimal(grandTotal, AppStartup.getSequenceLength());
            QtyTotal = AppUtils.roundDecimal(QtyTotal, AppStartup.getSequenceLength());
            //set Lines or Count
            if (AppSettings.footerDisplayMode == 1) {
                ((TextView) this.findViewById(R.id.tvOrdersTaken)).setText(getString(R.string.FooterText_TotalLines) + objectCount);
            } else {
                ((TextView) this.findViewById(R.id.tvOrdersTaken)).setText(getString(R.string.FooterText_TotalCount) + QtyTotal);
            }

            ((TextView) this.findViewById(R.id.tvTotalValue)).setText(getString(R.string.FooterText_TotalValue) + AppUtils.formatDouble(grandTotal));
        } catch (Exception e) {
            FileLogger.logException("setFooter", e, this.getClass().getSimpleName());
        }
    }

    public final void finishAndNavigate(boolean proceedToPostSave) {
        // Only visitFlowMode 2 with proceedToPostSave continues to BeatReview. Every other case
        // returns RESULT_OK and sets OperationMenu.pendingBackView for the caller.
        if (AppSettings.visitFlowMode != 2 || !proceedToPostSave) {
            FileLogger.writeLog("startOperationMenu OrderTaking - Finish OK", this.getClass().getSimpleName(), 4, "NAV");
            OperationMenu.pendingBackView = true;
            setResult(RESULT_OK);
            finish();
        } else {
            // finish() only schedules the close, so the activity can still serve as the context
            // for launching BeatReview.
            finish();
            FileLogger.writeLog("start BeatReview OrderTaking - Finish OK", this.getClass().getSimpleName(), 4, "NAV");
            Intent beatReviewIntent = new Intent(this, BeatReview.class);
            CommonMethodsV2.launchPendingIntent(this, beatReviewIntent, 0);
        }
    }

    @Override
    public boolean onCustomMenuItemClick(MenuItem item) {
        // Ids 1 to 9 are the ones added in populateOneClickMenu. Unknown ids return false so other
        // handlers can take them, and every handled id returns true.
        switch (item.getItemId()) {
            case 1:
                isFilterPending = false;
                clearGroupSelection();
                break;
            case 2:
                isFilterPending = false;
                copySuggestedOrder();
                break;
            case 3:
                isFilterPending = false;
                showPastSales();
                break;
            case 4:
                scanBarcode();
                break;
            case R.id.item_filter:
                isFilterPending = false;
                keypadLayout.setVisibility(View.GONE);
                footerToolbar.setVisibility(View.VISIBLE);
                clearGroupSelection();
                break;
            case R.id.item_next:
                onDone();
                break;
            case 5:
                Intent configIntent = new Intent(this, ConfigV1.class);
                configIntent.putExtra("CallingActivity", "orderTaking");
                CommonMethodsV2.launchPendingIntent(this, configIntent, 0);
                break;
            case 6:
                confirmCancelOrder();
                break;
            case R.id.item_promotions:
                onPromotionItemClick(selectedGroupIndex);
                break;
            case 135:
                onCapQuotaItemClick(selectedGroupIndex);
                break;
            case 7:
                confirmDeletePreOrder();
                break;
            case 8:
                setQtyForPreOrder();
                break;
            case 9:
                showCurrencyDialog();
                break;
            case 102:
                // consumed without further action
                break;
            // Both filter steps run, in this order.
            case 301:
                onBtnNextFilter();
                onBtnNextFilterSub();
                break;
            default:
                return false;
        }
        return true;
    }

    public final void startOrderSummary() {
        try {
            FileLogger.writeLog("startOrderSummary", this.getClass().getSimpleName(), 4, "NAV");
            // Header properties are set before the summary screen is opened.
            lineAdapter.setHeaderProperties();
            Intent summaryIntent;
            // A non-zero parameter 329 picks OrderSummaryV2, the only summary screen that receives
            // the pre-order set-quantity selection.
            if (RouteConfig.getParamInt329() != 0) {
                summaryIntent = new Intent(this, OrderSummaryV2.class);
                if (preOrder) {
                    summaryIntent.putExtra("SELECTED_SET_QTY", lastSelectedPosition);
                    summaryIntent.putExtra("SELECTED_SET_QTY_UOM", receiptText);
                }
            } else
                summaryIntent = new Intent(this, OrderSummary.class);
            summaryIntent.putExtra("PrevTransactionKey", orderId);
            summaryIntent.putExtra("PreOrder", preOrder);
            CommonMethodsV2.launchPendingIntent(this, summaryIntent, 1);
        } catch (Exception e) {
            FileLogger.logException("startOrderSummary", e, this.getClass().getSimpleName());
        }
    }

    public final void takePicture() {
        try {
            File picsDir = getExternalFilesDir("/DigitalPhoto/");
            if (!picsDir.exists())
                picsDir.mkdir();
            // -1 means no order key was passed, so the last transaction key from the line adapter
            // names the photo instead.
            if (orderId != -1) {
                documentId = orderId;
            } else {
                documentId = lineAdapter.getLastTransactionKey();
            }
            // The name depends only on the route, visit and document keys. A retake for the same
            // document reuses the name, so the older file is deleted first.
            photoFileName = "digitalPhoto_" + RouteControl.getRouteKey() + "_" + VisitSession.getVisitKey() + "_" + documentId + ".jpg";
            FileLogger.writeLog("CaptureImage " + photoFileName, this.getClass().getSimpleName(), 4, "NAV");
            //Set the captured file Path
            File file = new File(picsDir.getPath() + photoFileName);
            if (file.exists()) {
                //If file already exists then delete the file
                file.delete();
                FileLogger.logMessage("Already existing File Deleted " + file.getName(), this.getClass().getName());
            }
            //Creating the Image Capture Intent
            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // Above LOLLIPOP, a URI from getCaptureImageUri is passed and the camera app is
            // granted read permission. Older versions get a plain file URI.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
                //Generating the URI For the Captured Image
                Uri photoURI = CommonMethodsV2.getCaptureImageUri(this, picsDir.getPath(), photoFileName);
                //Putting the Captured Image Details
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                cameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                //Putting the Captured Image Details
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
                cameraIntent.putExtra(MediaStore.EXTRA_SCREEN_ORIENTATION, Uri.fromFile(file));
            }
            //Launching the activity, intent start
            startActivityForResult(cameraIntent, 100);
        } catch (Exception e) {
            FileLogger.logException("takePicture", e, this.getClass().getSimpleName());
        }
    }

    @Override
    public void populateOneClickMenu(Menu menu) {
        try {
            // The menu is cleared first so repeated calls do not add the items twice.
            menu.clear();
            menu.add(1, 1, 0, R.string.TitleText_Filter);
            menu.add(1, 2, 1, R.string.TitleText_Copy_SO);
            menu.add(1, 3, 2, R.string.TitleText_Past_Sales);
            menu.add(1, 4, 3, R.string.scan_barcode);
            menu.add(1, 5, 4, R.string.MenuBtnText_Config);
            menu.add(1, 7, 6, R.string.MenuBtnText_PreOrderDelet);
            menu.add(1, 8, 7, R.string.MenuBtnText_PreOrderSetQty);
            //Setting the menu icons
            menu.findItem(1).setIcon(R.drawable.action_filter);
            menu.findItem(2).setIcon(R.drawable.action_copy);
            menu.findItem(3).setIcon(R.drawable.action_sales_history);
            menu.findItem(4).setIcon(R.drawable.action_barcode);
            menu.findItem(5).setIcon(R.drawable.action_config);
            menu.findItem(7).setIcon(R.drawable.action_config);
            menu.findItem(8).setIcon(R.drawable.action_copy);

            // Void is added only for orderType 2 when parameter 206 is 1 or 2.
            if (orderType == 2 && (RouteConfig.getParamByte206() == 1 || RouteConfig.getParamByte206() == 2))
                menu.add(1, 6, 5, R.string.LblText_VOID_Transaction).setIcon(R.drawable.action_order_void);

            // Pre-order delete (7) stays only for a pre-order of orderType 4 with parameter 329
            // non-zero.
            if (!preOrder || orderType != 4 || RouteConfig.getParamInt329() == 0) {
                menu.removeItem(7);
            }
            // Set-quantity (8) stays only for a pre-order that still has pending quantity.
            if (!preOrder || preOrder && pendingQuantity == 0) {
                menu.removeItem(8);
            }

            if (LocationConfig.getMultiCurrencyFlag() == 1) {
                ArrayList<Currency> currencyData = DbCommon.getCurrencyCodes(this, false);
                // The currency choice appears only when multi-currency is on and more than one
                // currency code exists.
                if (currencyData.size() > 1) {
                    menu.add(1, 9, 7, R.string.MenuBtnText_Available_Currencies).setIcon(R.drawable.action_cash);
                }
            }
        } catch (Exception e) {
            FileLogger.logException("onPrepareOptionsMenu", e, this.getClass().getSimpleName());
        }
    }

    public final void selectNextItem() {
        int systemCount;
        systemCount = cycleItems.size();
        // Starts at cycleIndex and takes the first entry that differs from currentBarcode, then
        // points cycleIndex past it, wrapping to 0 after the last entry. With items A, B, C,
        // cycleIndex 1 and current B, index 1 is skipped, C is chosen and cycleIndex becomes 0. An
        // empty list leaves both fields unchanged.
        for (int i = cycleIndex; i < systemCount; i++) {
            if (currentBarcode.equals(cycleItems.get(i))) {
                if (i == systemCount - 1)
                    i = 0;
                continue;
            }
            //Get the Value from the string array
            currentBarcode = cycleItems.get(i);
            if (i == (systemCount - 1))
                cycleIndex = 0;
            else
                cycleIndex = i + 1;
            break;
        }
    }

    public final void updateCustomerInventoryAlert() {
        try {
            int flag = updateCustomerInventory(OrderTakingV2.orderLines);
            String alertMgs = "";
            // Flag 1 goes straight to proceedOrder with no dialog. Flag 0 reports a failed stock
            // take and flag 2 a stock take not done. Any other value shows the dialog with an
            // empty message.
            if (flag == 1) {
                proceedOrder();
            } else {
                if (flag == 0) {
                    alertMgs = this.getString(R.string.Msg_StockTakenFailed);
                } else {
                    if (flag == 2 && InvoiceAdapter.mandatoryStockChecked) {
                        alertMgs = getString(R.string.Msg_StockNotTakenProceed);
                    } else if (flag == 2) {
                        alertMgs = getString(R.string.Msg_StockNotTaken);
                    }
                }
                AlertDialog.Builder dialog = new AlertDialog.Builder(this);
                dialog.setIcon(android.R.drawable.ic_dialog_alert).setTitle((this.getString(R.string.Msg_Prompt)));
                dialog.setCancelable(false).setMessage(alertMgs);
                int finalFlag = flag;
                dialog.setNeutralButton(getString(R.string.LblText_Ok), new ThrottledDialogClickListener() {
                    @Override
                    public void onThrottledDialogClick(DialogInterface dialog, int id) {
                        FileLogger.writeLog("Process Done  - Ok clicked", getClass().getSimpleName(), 3, "NAV");
                        ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_NEUTRAL).setEnabled(false);
                        // Flag 2 reloads the data whichever message was shown. The other flags
                        // close the dialog without further action.
                        if (finalFlag == 2 && InvoiceAdapter.mandatoryStockChecked) {
                            proceedOrder();
                        } else if (finalFlag == 2) {
                            proceedOrder();
                        }
                    }
                });
                // Cancel is offered only when stock taking was mandatory. Otherwise the dialog is
                // not cancelable and OK is the only way out.
                if (flag == 2 && InvoiceAdapter.mandatoryStockChecked) {
                    dialog.setNegativeButton(getString(R.string.LblText_cancel), null);
                }

                dialog.show();
            }
        } catch (Exception e) {
            FileLogger.logException("updateCustomerInventoryAlert", e, this.getClass().getSimpleName());
        }
    }

    public final void updateMainOrderArray(ArrayList<OrderLine2> newItems) {
        try {
            // Replaces each entry in place when its item key matches one in newItems. Keys missing
            // from the main list are not added, and with duplicate keys in newItems the last match
            // wins. An exception midway keeps the replacements already made.
            for (int i = 0; i < OrderTakingV2.orderLines.size(); i++) {
                for (OrderLine2 Oi : newItems) {
                    if (OrderTakingV2.orderLines.get(i).getItemKey().equals(Oi.getItemKey())) {
                        OrderTakingV2.orderLines.set(i, Oi);
                    }
                }
            }
        } catch (
                Exception e) {
            FileLogger.logException("updateMainOrderArray", e, this.getClass().getSimpleName());
        }
    }

    /**
     * Removes the last typed character from the value under edit and recomputes totals. In stock
     * take this applies to the column chosen by keyPadState; otherwise it applies to qty or price,
     * depending on priceOrQtyButton. Any exception is logged and the line keeps whatever was
     * already written.
     */
    @Override
    public void btnKeyPadBackSpace(View view) {
        try {
            savedValue = "0";
            resetCalculator();
            if (isStockTakeMode) {
                // Stock take: backspace edits the column selected by keyPadState.
                ArrayList<OrderModels.OrderLine2> changedLinesData =new ArrayList<OrderModels.OrderLine2>() ;
                Button StkUnitBtn = (Button) findViewById(R.id.btnStkKeyPadUnit);
                orderAdapter.notifyDataSetChanged();

                OrderModels.OrderLine2 stockLine = itemList.get(selectedGroupIndex);

                // Lines in advanced entry mode cannot be edited from the keypad.
                if (stockLine.getInputMode() == 1) {

                    showStockCannotEditAlert();
                    return;
                }

                double newVal = 0;
                String s = "";

                stockLine = resetDisplayQty(stockLine);
                // The column text must hold at least one character, because the trim below takes
                // substring(0, length - 1). Any other keypad state yields "", and the resulting
                // exception is logged by the catch at the end.
                String displayText = (keyPadState == DisplayLocation.Shelf) ? String.valueOf(stockLine.getShelfQty())
                                    : ((keyPadState == DisplayLocation.Back) ? String.valueOf(stockLine.getBackQty())
                                    : ((keyPadState == DisplayLocation.Store) ? String.valueOf(stockLine.getStoreQty())
                                    : ((keyPadState == DisplayLocation.EndCap) ? String.valueOf(stockLine.getEndCapQty()) : "")));

                // Each stock column keeps its own selected UOM index.
                int stockUomSelectedIndex = (keyPadState == DisplayLocation.Shelf) ? selectedUnitIndex
                                    : ((keyPadState == DisplayLocation.Back) ? selectedLocationIndex
                                    : ((keyPadState == DisplayLocation.Store) ? selectedStoreIndex
                                    : ((keyPadState == DisplayLocation.EndCap) ? selectedEndCapIndex : 0)));

                if (displayText.contains("/")) {
                    String[] splitString = displayText.split("/");

                    // An index past the last part leaves every part unchanged, but the totals
                    // below are still recomputed from the current text.
                    if (stockUomSelectedIndex <= splitString.length - 1) {
                        String qtyString = splitString[stockUomSelectedIndex];
                        // Drops the last character of the selected part only. "12.5" becomes
                        // "12.", and the trailing dot is then removed to give "12". "7" becomes
                        // empty and is stored as "0".
                        qtyString = qtyString.substring(0, qtyString.length() - 1);
                        if (qtyString.length() == 0)
                            qtyString = "0";
                        else {
                            if (qtyString.endsWith("."))
                                qtyString = qtyString.replace(".", " ").trim();
                        }
                        splitString[stockUomSelectedIndex] = qtyString;
                    }

                    ArrayList<OrderModels.CatalogUom> uoms = stockLine.getUomList();
                    for (int i = 0; i < splitString.length; i++) {

                        OrderModels.CatalogUom uom = uoms.get(i);
                        // Base quantity is the sum of each part times its UOM factor numerator
                        // over denominator, in UOM list order. "2/3" with factors 12/1 and 1/1
                        // gives 2*12 + 3 = 27. The UOM list must have at least as many entries as
                        // there are parts.
                        newVal += AppUtils.convertStringToDouble(splitString[i]) * uom.getFactorNumerator() / uom.getFactorDenominator();

                        if (i == 0) {
                            s = splitString[i];
                        } else {
                            s += "/" + splitString[i];
                        }
                    }

                    // Shows the part whose UOM code matches the stock unit button text. If no code
                    // matches, the displayed value is not changed.
                    String[] qty = s.split("/");
                    ArrayList<OrderModels.CatalogUom> catalogUoms = stockLine.getUomList();
                    for (int i = 0; i < qty.length; i++) {
                        if (catalogUoms.get(i).getUomCode().equals(StkUnitBtn.getText().toString()))
                            setEditValue(qty[i]);

                    }

                } else {
                    String tempString = displayText.substring(0, displayText.length() - 1);
                    if (tempString.length() == 0)
                        tempString = "0";
                    else
                    {
                        if (tempString.endsWith("."))
                            tempString = tempString.replace(".", " ").trim();

                    }

                    // Single-value stock text is taken as a base quantity, with no UOM conversion.
                    newVal = AppUtils.convertStringToDouble(tempString);
                    s = tempString;
                    setEditValue(s);

                }

                // Value, display and amount for the edited column all receive the same base
                // quantity. The total below is summed from the four amounts.
                switch (keyPadState) {
                    case Shelf:
                        stockLine.setShelfValue(newVal);
                        stockLine.setShelfDisplay(s);
                        stockLine.setShelfAmount(newVal);
                        break;
                    case Back:
                        stockLine.setBackValue(newVal);
                        stockLine.setBackDisplay(s);
                        stockLine.setBackAmount(newVal);
                        break;
                    case Store:
                        stockLine.setStoreValue(newVal);
                        stockLine.setStoreDisplay(s);
                        stockLine.setStoreAmount(newVal);
                        break;
                    case EndCap:
                        stockLine.setEndCapValue(newVal);
                        stockLine.setEndCapDisplay(s);
                        stockLine.setEndCapAmount(newVal);
                        break;
                }

                double totalAmount = 0;
                double totalQty = 0;
                totalQty += stockLine.getShelfAmount();
                totalQty += stockLine.getBackAmount();
                totalQty += stockLine.getStoreAmount();
                totalQty += stockLine.getEndCapAmount();

                totalAmount = totalQty;
                stockLine.setTotalAmount(totalAmount);

                // A positive counted total marks the line as status 1. With parameter 355 off, a
                // zero total marks only this line -1.
                if (totalAmount > 0) {
                    stockLine.setLineStatus(1);
                }
                else {
                    if (RouteConfig.getParamInt355() == 1) {
                        for (int i = 0; i < itemList.size(); i++) {
                            OrderModels.OrderLine2 tempLine = itemList.get(i);
                            if (tempLine.getItemGroupKey() != null && stockLine.getItemGroupKey() != null && tempLine.getItemGroupKey().equals(stockLine.getItemGroupKey())) {
                                if (tempLine.getQtyTotal() > 0) {

                                }
                            }
                        }
                        // Every order line in the same item group is collected into
                        // changedLinesData. Only the line with the same sequence number can be set
                        // to -1 here.
                        for (int i = 0; i < OrderTakingV2.orderLines.size(); i++) {
                            OrderModels.OrderLine2 tempLine = OrderTakingV2.orderLines.get(i);
                            if (tempLine.getItemGroupKey() != null && stockLine.getItemGroupKey() != null && tempLine.getItemGroupKey().equals(stockLine.getItemGroupKey())) {
                                if (stockLine.getLineSeqNo() == tempLine.getLineSeqNo()) {
                                    if (stockLine.getLineType() == 0) {
                                        tempLine.setLineStatus(-1);
                                    } else if (stockLine.getQtyTotal() > 0 && tempLine.getLineType() == 1) {
                                        tempLine.setLineStatus(-1);
                                    }
                                }
                                changedLinesData.add(tempLine);
                                OrderTakingV2.orderLines.set(i, tempLine);
                            }
                        }
                    }else
                        stockLine.setLineStatus(-1);
                }
                // Rebuilds the total per UOM part by adding the four columns at the same index,
                // rounded to AppStartup.getSequenceLength() decimals with a trailing ".0" dropped.
                // Shelf "1/2", back "0/3", store "0/0" and end cap "1/0" give "2/5". If the four
                // columns differ in part count, the total display is set to "".
                if (displayText.contains("/")) {
                    s = "";
                    String[] shelfQty = String.valueOf(stockLine.getShelfQty()).split("/");
                    String[] backQty = String.valueOf(stockLine.getBackQty()).split("/");
                    String[] storeQty = String.valueOf(stockLine.getStoreQty()).split("/");
                    String[] endCapQty = String.valueOf(stockLine.getEndCapQty()).split("/");

                    if (shelfQty != null && backQty != null && storeQty != null && endCapQty != null) {
                        if (shelfQty.length == backQty.length && backQty.length == storeQty.length && storeQty.length == endCapQty.length) {
                            for (int i = 0; i < shelfQty.length; i++) {
                                String amount = String.valueOf(AppUtils.getRoundedValue(
                                        AppUtils.convertStringToDouble(shelfQty[i])
                                        + AppUtils.convertStringToDouble(backQty[i])
                                        + AppUtils.convertStringToDouble(storeQty[i])
                                        + AppUtils.convertStringToDouble(endCapQty[i]),AppStartup.getSequenceLength()));
                                if(amount.endsWith(".0")){
                                    amount = amount.substring(0, amount.length()-2);
                                }

                                if (i == 0) {
                                    s = amount;
                                } else {
                                    s += "/" + amount;
                                }

                            }
                        }
                    }
                } else
                    s = String.valueOf(totalQty);

                stockLine.setTotalDisplay(s);
                itemList.set(selectedGroupIndex, stockLine);

                // Re-distributes the remaining target among lines of the same item group.
                if(stockLine.isAutoAllocated()){
                    if(stockLine.getRemainingTarget() > 0){
                        double newTotalValue = stockLine.getQtyTotal();
                        for (OrderModels.OrderLine2 orderLine : OrderTakingV2.orderLines) {
                            if (!orderLine.getLineSeqNo().equals(stockLine.getLineSeqNo())
                                    && orderLine.getItemGroupKey() != null
                                    && stockLine.getItemGroupKey() != null
                                    && orderLine.getItemGroupKey().equals(stockLine.getItemGroupKey())) {
                                newTotalValue += orderLine.getQtyTotal();
                            }
                        }

                        for (int j = 0; j < itemList.size(); j++) {
                            OrderModels.OrderLine2 order = itemList.get(j);
                            if (order.getItemGroupKey() != null && stockLine.getItemGroupKey() != null && order.getItemGroupKey().equals(stockLine.getItemGroupKey())) {
                                double newTarget = stockLine.getRemainingTarget() - newTotalValue;
                                if (newTarget < 0)
                                    newTarget = 0;

                                order.setAllocatedAmount(newTarget);

                                // For a single UOM with factor above 1, the target is expressed in
                                // that unit and truncated to a whole number. A target of 25 with
                                // factor 12 gives 2.
                                if (order.getUomList() != null && order.getUomList().size() == 1){
                                    OrderModels.CatalogUom uom = order.getUomList().get(0);
                                    if((uom.getFactorNumerator() / uom.getFactorDenominator()) > 1)
                                        newTarget = (int) (newTarget / (uom.getFactorNumerator() / uom.getFactorDenominator()));
                                }

                                order.setAutoQty(UomHelper.getAutoUom(OrderTakingV2.this, order.getItemCode(), newTarget, true));
                                itemList.set(j, order);
                            }
                        }

                        for (int j = 0; j < OrderTakingV2.orderLines.size(); j++) {
                            OrderModels.OrderLine2 order = OrderTakingV2.orderLines.get(j);
                            if (order.getItemGroupKey() != null && stockLine.getItemGroupKey() != null && order.getItemGroupKey().equals(stockLine.getItemGroupKey())) {
                                double newTarget = stockLine.getRemainingTarget() - newTotalValue;
                                if (newTarget < 0)
                                    newTarget = 0;

                                order.setAllocatedAmount(newTarget);

                                if (order.getUomList() != null && order.getUomList().size() == 1){
                                    OrderModels.CatalogUom uom = order.getUomList().get(0);
                                    if((uom.getFactorNumerator() / uom.getFactorDenominator()) > 1)
                                        newTarget = (int) (newTarget / (uom.getFactorNumerator() / uom.getFactorDenominator()));
                                }

                                order.setAutoQty(UomHelper.getAutoUom(OrderTakingV2.this, order.getItemCode(), newTarget, true));
                                OrderTakingV2.orderLines.set(j, order);
                            }
                        }
                    }
                }
                else
                    updateMainOrderDetails(OrderTakingV2.orderLines, stockLine);

                // changedLinesData is filled only by the parameter 355 branch when the stock total
                // is zero. If any group line is type 0 or still has stock counted, the group's
                // non-type-0 lines are set back to status 1, overriding the -1 set above.
                // Otherwise the whole group is set to -1.
                if(changedLinesData.size()>0) {
                    boolean consider = false;
                    for(int i=0; i<changedLinesData.size();i++) {
                        double querValue = 0;
                        querValue += changedLinesData.get(i).getShelfAmount();
                        querValue += changedLinesData.get(i).getBackAmount();
                        querValue += changedLinesData.get(i).getStoreAmount();
                        querValue += changedLinesData.get(i).getEndCapAmount();

                        if (changedLinesData.get(i).getLineType() == 0 || querValue > 0)
                            consider = true;
                    }
                    if(consider) {
                        for (int i = 0; i < OrderTakingV2.orderLines.size(); i++) {
                            OrderModels.OrderLine2 tempLine = OrderTakingV2.orderLines.get(i);
                            if (tempLine.getItemGroupKey() != null && stockLine.getItemGroupKey() != null && tempLine.getItemGroupKey().equals(stockLine.getItemGroupKey())) {
                                if (tempLine.getLineType()!=0)
                                  tempLine.setLineStatus(1);
                                OrderTakingV2.orderLines.set(i, tempLine);
                            }
                        }
                    }else {
                        for (int i = 0; i < OrderTakingV2.orderLines.size(); i++) {
                            OrderModels.OrderLine2 tempLine = OrderTakingV2.orderLines.get(i);
                            if (tempLine.getItemGroupKey() != null && stockLine.getItemGroupKey() != null && tempLine.getItemGroupKey().equals(stockLine.getItemGroupKey())) {
                                   tempLine.setLineStatus(-1);
                                OrderTakingV2.orderLines.set(i, tempLine);
                            }
                        }
                    }
                }
            } else {
                OrderModels.OrderLine2 orderLine = itemList.get(selectedGroupIndex);
                if (priceOrQtyButton.getText().toString().equals(getResources().getString(R.string.AdvList_Qty))) {

                    orderLine = resetDisplayQty(orderLine);
                    double newVal = 0;
                    double amount = 0;
                    String s = "";

                    String displayValue;

                    if (orderLine.getQtyDisplay().contains("/")) {
                        // The dozen display is edited only while the unit button reads Dozen and
                        // dozens are enabled.
                        if (unitButton.getText().toString().equalsIgnoreCase(getResources().getString(R.string.LblText_Dozen)) && !isDozenDisabled) {
                            displayValue = orderLine.getDozenDisplay();
                        } else
                            displayValue = orderLine.getQtyDisplay();

                        String[] splitString = displayValue.split("/");

                        if (selectedUnitIndex <= splitString.length - 1) {
                            String qtyString = splitString[selectedUnitIndex];
                            qtyString = qtyString.substring(0, qtyString.length() - 1);
                            if (qtyString.length() == 0)
                                qtyString = "0";
                            else {
                                if (qtyString.endsWith("."))
                                    qtyString = qtyString.replace(".", " ").trim();
                            }
                            splitString[selectedUnitIndex] = qtyString;
                        }

                        ArrayList<OrderModels.CatalogUom> uoms = orderLine.getUomList();
                        for (int i = 0; i < splitString.length; i++) {

                            OrderModels.CatalogUom uom = uoms.get(i);
                            amount += AppUtils.convertStringToDouble(splitString[i]) * uom.getFactorNumerator() / uom.getFactorDenominator();
                            if (i == 0) {
                                s = splitString[i];
                            } else {
                                s += "/" + splitString[i];
                            }
                        }

                        String[] qty = s.split("/");
                        ArrayList<OrderModels.CatalogUom> catalogUoms = orderLine.getUomList();
                        for (int i = 0; i < qty.length; i++) {
                            // unitButton2 must be set before a multi-UOM line is edited here.
                            if (catalogUoms.get(i).getUomCode().equals(unitButton2.getText().toString()))
                                setEditValue(splitString[i]);

                        }

                    } else {
                        // For these two currency formats, a single-value line is edited from the
                        // dozen display rather than the qty display.
                        if (LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.CURRENCY_CODE_A) || LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.CURRENCY_CODE_B)) {
                            displayValue = String.valueOf(orderLine.getDozenDisplay());
                        } else
                            displayValue = orderLine.getQtyDisplay();

                        String tempString = displayValue.substring(0, displayValue.length() - 1);
                        if (tempString.length() == 0)
                            tempString = "0";
                        else {
                            if (tempString.endsWith("."))
                                tempString = tempString.replace(".", " ").trim();

                        }

                        newVal = AppUtils.convertStringToDouble(tempString);
                        s = tempString;
                        amount = newVal;

                        setEditValue(AppUtils.convertDoubleTrimZero(newVal, 2));
                        ArrayList<OrderModels.CatalogUom> uoms = orderLine.getUomList();
                        if (uoms != null) {
                            // A single UOM with factor above 1 is converted to base units: "3"
                            // with factor 24/1 gives 72. Both sales unit modes convert the same
                            // way.
                            if (uoms.size() == 1) {
                                OrderModels.CatalogUom uom = uoms.get(0);
                                if (LocationConfig.getSalesUnitMode() != 1) {
                                    if ((uom.getFactorNumerator() / uom.getFactorDenominator()) > 1) {
                                        amount = AppUtils.convertStringToDouble(tempString) * uom.getFactorNumerator() / uom.getFactorDenominator();
                                    }
                                } else {
                                    if ((uom.getFactorNumerator() / uom.getFactorDenominator()) > 1) {
                                        amount = AppUtils.convertStringToDouble(tempString) * uom.getFactorNumerator() / uom.getFactorDenominator();
                                    }
                                }
                            }
                        }

                    }

                    // When reference input mode is on and the line carries an allocated discount,
                    // the cap quota with the same item number and sequence number receives the new
                    // base amount. This requires capQuotas to be non-null and the line sequence
                    // number to parse as an integer.
                    if (RouteConfig.InputReferenceMode() != 0) {

                        if (orderLine.getAllocatedDiscount() > 0) {
                            for (OrderModels.CapQuota cap : OrderTakingV2.capQuotas) {
                                if (cap.getItemNumber() != null && String.valueOf(cap.getItemNumber()).equals(orderLine.getItemNumber())
                                    && cap.getSequenceNo() == Integer.valueOf(orderLine.getLineSeqNo())) {
                                    cap.applyAmount(amount);
                                }
                            }
                        }
                    }

                    // Qty and dozen displays get the same text, so the next backspace reads the
                    // same value whichever unit is shown.
                    orderLine.setQtyDisplay(s);
                    orderLine.setDozenDisplay(s);

                    orderLine = recalculateOrderLine(OrderTakingV2.this, amount, orderLine);
                    itemList.set(selectedGroupIndex, orderLine);
                    updateMainOrderDetails(OrderTakingV2.orderLines, orderLine);
                    // When the line drops to zero while the Order Taken filter is active, the
                    // filter is reapplied so the list is refreshed.
                    if (orderLine.getTotalQty() > 0)
                        actionButton.setText(getString(R.string.MenuBtnText_Clear));
                    else {
                        if (selectedCategoryName.equalsIgnoreCase(getString(R.string.LblText_OrderTaken)))
                            onFilterApplied();

                        actionButton.setText(getString(R.string.MenuBtnText_Copy));
                    }
                } else {
                    // Price mode trims the line's display text and recalculates from the line's
                    // existing total quantity.
                    String displayValue = orderLine.getDisplayText();
                    displayValue = displayValue.substring(0, displayValue.length() - 1);
                    if (displayValue.length() == 0)
                        displayValue = "0";
                    else {
                        if (displayValue.endsWith("."))
                            displayValue = displayValue.replace(".", " ").trim();

                    }

                    orderLine.setQtyValue(AppUtils.convertStringToDouble(displayValue));
                    setEditValue(displayValue);
                    orderLine.setDisplayText(displayValue);
                    orderLine = recalculateOrderLine(OrderTakingV2.this, orderLine.getTotalQty(), orderLine);
                }
            }
            orderAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            FileLogger.logException("btnKeyPadBackSpace", e, getClass().getSimpleName());
        }
    }

    /**
     * The base keypad handling runs first. The group is then collapsed, with -1 meaning nothing is
     * selected, and the minimum order quantity is checked last.
     */
    @Override
    public void btnKeyPadOk(View view) {
        try {
            super.btnKeyPadOk(view);

            if (selectedGroupIndex >= 0) {
                expandableList.collapseGroup(selectedGroupIndex);
            }

            checkMinOrderQty();

        } catch (Exception ex) {
            FileLogger.logException("btnKeyPadOk", ex, getClass().getSimpleName());
        }
    }

    /**
     * Failures are logged under the tag "viewCurrencies".
     */
    public final void showCurrencyDialog()
    {
        try
        {
            CurrencyDialogFragment currencyDialogFragment = new CurrencyDialogFragment(new CurrencyDialogFragment.CurrencySelectionListener() {
                @Override
                public void onCancelled(DialogInterface dialog, int which) {

                }

                @Override
                public void onConfirmed(DialogInterface dialog, int which, CharSequence[] items, ArrayList<Currency> selectedCurrencies) {
                }
            },true,false);
            currencyDialogFragment.show(getSupportFragmentManager(), this.getClass().getSimpleName());
        } catch (Exception e) {
            FileLogger.logException("viewCurrencies", e, getClass().getSimpleName());
        }
    }

    /**
     * Yes only refreshes the summary, and its button is disabled to block a second tap. Inside the
     * listeners, this.getClass() gives the anonymous listener class, so the log tag is not
     * OrderTakingV2.
     */
    public final void confirmCancelOrder() {
        new AlertDialog.Builder(this)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle(getString(R.string.Msg_DelPrevVisit))
                .setMessage(getString(R.string.Msg_CancelOrdertMSG))
                .setPositiveButton(getString(R.string.Msg_Yes), new ThrottledDialogClickListener() {
                    @Override
                    public void onThrottledDialogClick(DialogInterface dialog, int which) {
                        FileLogger.writeLog(" Do you want to cancel this order - Yes clicked", this.getClass().getSimpleName(), 3, "NAV");
                        ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
                        cancelOrder();
                    }
                }).setNegativeButton(getString(R.string.Msg_No),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                FileLogger.writeLog(" Do you want to cancel this order - No clicked", this.getClass().getSimpleName(), 3, "NAV");
                                ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_NEGATIVE).setEnabled(false);
                                if (dialog != null)
                                    dialog.dismiss();
                            }
                        }).show();
    }


    /**
     * Yes deletes the current customer's pre-order, then returns RESULT_OK and closes the screen.
     */
    public final void confirmDeletePreOrder() {
        new AlertDialog.Builder(this)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle(getString(R.string.Msg_DelPrevOrderTitle))
                .setMessage(getString(R.string.Msg_DelPreOrder))
                .setPositiveButton(getString(R.string.Msg_Yes), new ThrottledDialogClickListener() {
                    @Override
                    public void onThrottledDialogClick(DialogInterface dialog, int which) {
                        ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
                        orderHelper.deletePreOrder(CustomerSession.getCustomerId());
                        setResult(RESULT_OK);
                        finish();
                    }
                }).setNegativeButton(getString(R.string.Msg_No),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_NEGATIVE).setEnabled(false);
                                if (dialog != null)
                                    dialog.dismiss();
                            }
                        }).show();
    }

    /**
     * Voids the current order and closes the screen with RESULT_OK. When unusedG is 1 and the
     * offline window is positive, saved orders with status 4 or 5 get a cancel request and are
     * saved. Other orders, saved or not, have their promotion quota restored and are voided
     * through the repository. Otherwise the quota is restored and only the void indicator is set.
     */
    public final void cancelOrder() {
        try {
            if ((AppSettings.unusedG == 1) && (LocationConfig.getOfflineWindowMs() > 0)) {
                if (isSavedOrder) {
                    if (orderStatus == 4 || orderStatus == 5) {
                        // itemAdapter starts as null and must be assigned before this path runs.
                        itemAdapter.updateVoidIndicator(orderId);
                        lineAdapter.cancelRequest(orderId, isSavedOrder, CustomerSession.getCustomerId());
                        OrderRepository orderRepository = new OrderRepository(this);
                        orderRepository.saveOrder(orderId);
                    }
                    else
                    {
                        PromotionQuery2.updatePromotionQuota(this, orderId, CustomerSession.getCustomerId());
                        OrderRepository orderRepository = new OrderRepository(this);
                        orderRepository.voidOrder(orderId);
                    }
                }
                else {
                    PromotionQuery2.updatePromotionQuota(this, orderId, CustomerSession.getCustomerId());
                    OrderRepository orderRepository = new OrderRepository(this);
                    orderRepository.voidOrder(orderId);
                }
            }
            else {
                PromotionQuery2.updatePromotionQuota(this, orderId,CustomerSession.getCustomerId());
                itemAdapter.updateVoidIndicator(orderId);

            }
            // The quota reset runs on a background thread and posts its result to the quota
            // handler. The activity finishes without waiting for it.
            if (LocationConfig.getLocationLimit() == 1) {
                progressDialog = ProgressDialog.show(this, "", getString(R.string.LblText_Location_QuotaLoading));

                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        quotaHandler.sendMessage(DbCommon.resetPreviousLocationQuota(OrderTakingV2.this, CustomerSession.getCustomerId()));
                    }
                }).start();
            }

            PrintLogStore pls = new PrintLogStore(OrderTakingV2.this);
            // searchText2 is logged as the document number.
            pls.logDocumentNumber(searchText2);
            TransactionBase.updateAchievements(OrderTakingV2.this, null, orderId);
            Toast.makeText(OrderTakingV2.this, getString(R.string.Msg_Cancel_Order_Success), Toast.LENGTH_SHORT).show();
            FileLogger.writeLog("OrderTaking - Finish: OK - Order Cancelled", this.getClass().getSimpleName(), 4, "NAV");
            resetSubNormsFilter();
            setResult(RESULT_OK);
            finish();
        } catch (Exception e) {
            // On failure the activity stays open, because setResult and finish are not reached.
            FileLogger.logException("voidTransaction", e, getClass().getSimpleName());
        }
    }

    /**
     * Deletes the stored pre-order only when orderType is 4 and preOrder is false. orderHelper
     * must be set by then.
     */
    public final void deletePreOrderFile() {
        try {
            if (orderType == 4 && !preOrder) {
                orderHelper.deletePreOrder(CustomerSession.getCustomerId());
                FileLogger.writeLog("DeletePreOrderFile CustomerID : " + CustomerSession.getCustomerId(), this.getClass().getSimpleName(), 2, "TRACE");
            }

        } catch (Exception e) {
            FileLogger.logException("DeletePreOrderFile", e, getClass().getSimpleName());
        }
    }

    /**
     * Selects the row at position, resets its unit to the default and its quantity to 0, then sets
     * the unit, promotion and bundle controls from that line. The keypad buttons at the end are
     * set for any position.
     */
    public void selectItem(int position) {
        interceptTouch = true;
        unitRatio = 0;
        onListChanged(itemList);
        expandableList.setSelectionFromTop(position, -1);
        selectedGroupIndex = position;

        // A position past the end of the list still scrolls and is stored in selectedGroupIndex,
        // but all line-specific setup is skipped.
        if (selectedGroupIndex < itemList.size()) {

            OrderModels.OrderLine2 line = itemList.get(position);
            isPendingFlag = true;

            line.setUomCode(line.getDefaultUomCode());
            line = resetDisplayQty(line);
            // A null unit list counts as having units. Only an empty list hides the unit selector
            // and shows the disabled view.
            if (line.getUnits() != null && line.getUnits().size()== 0)
            {
                keypadLayout.setVisibility(View.GONE);
                footerToolbar.setVisibility(View.VISIBLE);
                Toast.makeText(this,"UOM is disable",Toast.LENGTH_SHORT).show();
            }
            else
            {
                keypadLayout.setVisibility(View.VISIBLE);
                footerToolbar.setVisibility(View.GONE);
            }


            keypadLayout.bringToFront();

            // An empty selectedItemCode falls back to the upper-cased default unit from settings.
            selectUnitOnButton(line,
                    (!selectedItemCode.equals("")) ? selectedItemCode : AppSettings.defaultUom.toUpperCase(), unitButton2);

            // A blank quantity becomes "0". A null one stays null.
            if (lastValue != null && lastValue.trim().equals("")) {
                lastValue = "0";
            }
            setKeypadValue("0");


            // Pick the pack ratio that belongs to the unit shown on the button
            if (line.getPackRatios().contains("/")) {
                // Pack ratios are slash-separated and line up by position with the units list, so
                // ratio i belongs to unit i. For example, "1/12/144" with units A, B, C and the
                // button showing B gives subFilterLabel "12". A value with no slash leaves
                // subFilterLabel unchanged.
                String[] packRatios = line.getPackRatios().split("/");
                ArrayList<OrderModels.CatalogUom> unit = line.getUnits();
                for (int count = 0; count < packRatios.length; count++) {
                    if (unit.get(count).getName().equals(unitButton2.getText().toString())) {
                        savedValue = packRatios[count];
                    }
                }
            }

            // The promotions menu shows only for lines with promo flag "1" and stock status 0.
            if (line.getPromoFlag().equals("1") && 
                line.getStockStatus() == 0) {
                headerToolbar.getMenu().findItem(R.id.item_promotions).setVisible(true);
            } else {
                headerToolbar.getMenu().findItem(R.id.item_promotions).setVisible(false);
            }

            // The bundles menu is changed only when getParamInt347 is nonzero. Otherwise it keeps
            // its current visibility.
            if (RouteConfig.getParamInt347() != 0) {
                if (line.getOrderQty() > 0) {
                    headerToolbar.getMenu().findItem(R.id.item_bundles).setVisible(true);
                } else {
                    headerToolbar.getMenu().findItem(R.id.item_bundles).setVisible(false);
                }
            }

        }

        priceOrQtyButton.setText(getResources().getString(R.string.AdvList_Qty));

        if (priceOrQtyButton.getText().toString().equals(getString(R.string.AdvList_Qty))) {
            findViewById(R.id.btnKeyPadOk).setVisibility(View.VISIBLE);
            actionButton2.setVisibility(View.GONE);
            findViewById(R.id.btnKeyPadOkSmall).setVisibility(View.GONE);
        } else {
            findViewById(R.id.btnKeyPadOk).setVisibility(View.GONE);
            actionButton2.setVisibility(View.VISIBLE);
            findViewById(R.id.btnKeyPadOkSmall).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Method to execute when the done button is clicked
     */
    public final void onDoneClicked() {
        try {
            // On a violation, a non-cancelable prompt appears, and its OK narrows the list to the
            // mandatory-stock category. Otherwise the flag is set and the inventory alert follows.
            if (isStockMandatoryViolated()) {
                FileLogger.writeLog("btnDone:ProcessStockDone: " +
                                "Alert:MandatoryStockNotTaken", this.getClass().getSimpleName(),
                        3, "NAV");
                new android.app.AlertDialog.Builder(this)
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setTitle(getString(R.string.Msg_Prompt))
                        .setCancelable(false)
                        .setMessage(getString(R.string.Msg_StockMandatory))
                        .setNeutralButton(getString(R.string.Msg_Ok),
                                new ThrottledDialogClickListener() {
                                    @Override
                                    public void onThrottledDialogClick(DialogInterface dialog, int which) {
                                        // Marks mandatory stock as not taken. Only the else branch
                                        // below sets it back to true.
                                        InvoiceAdapter.mandatoryStockChecked = false;

                                        int categoryIndex = -1;
                                        // The loop has no break, so when several categories match,
                                        // the last one wins. categoryIndex stays -1 when none
                                        // match.
                                        for (int category = 0; category < TransactionBase.categories.size(); category++) {
                                            if (TransactionBase.categories.get(category).getCode().equals(getString(R.string.Lbl_StockMandatory))) {
                                                categoryIndex = category;

                                            }
                                        }

                                        DbCategoryBase inventory = getCategoryAt(categoryIndex);
                                        selectedCategoryId = inventory.getId();
                                        selectedCategoryName = inventory.getTitle();
                                        selectedFilterType = inventory.getCode();
                                        selectedCategoryCode = inventory.getDescription();


                                        // Drops only the first filter with sort order 2, so the
                                        // category filter added below replaces it rather than
                                        // adding a second one. The break ends the loop right after
                                        // the removal, so iteration never continues over the
                                        // changed list.
                                        for (FilterResponse filterResponse : filterResponses) {
                                            if (filterResponse.getSortOrder() == 2) {
                                                filterResponses.remove(filterResponse);
                                                break;
                                            }
                                        }
                                        // Removes at most one sort-order-3 filter, and only one
                                        // whose code is not "0". A sort-order-3 filter with code
                                        // "0" is kept.
                                        for (FilterResponse filterResponse : filterResponses) {
                                            if (filterResponse.getSortOrder() == 3) {
                                                if (!filterResponse.getFilterCode().equalsIgnoreCase("0")) {
                                                    filterResponses.remove(filterResponse);
                                                    break;
                                                }
                                            }
                                        }

                                        // Added after both removals so the chips and
                                        // onFilterApplied see the new sort-order-2 filter as the
                                        // only one.
                                        filterResponses.add(new FilterResponse(2, Integer.toString(selectedCategoryId), selectedCategoryName));
                                        CommonMethodsV2.showFilterChips(OrderTakingV2.this, filterContainer, filterResponses);
                                        onFilterApplied();
                                    }
                                }).show();
            } else {
                FileLogger.writeLog("btnDone:ProcessStockTaken", this.getClass().getSimpleName(),
                        3, "NAV");
                InvoiceAdapter.mandatoryStockChecked = true;
                updateCustomerInventoryAlert();
            }
        } catch (Exception e) {
            // Any exception in the Done flow is logged and swallowed, so the screen stays as it
            // was.
            FileLogger.logException("btnDone",
                    e, this.getClass().getSimpleName());
        }
    }

    public final void openPromotions() {
        FileLogger.logWithLevel("applyPromotion - CustPromotionList", this.getClass().getSimpleName(),
                4);
        Intent promotionIntent = new Intent(this, CustPromotionList.class);
        promotionIntent.putExtra("TransactionType", Flags.defaultLevel);
        promotionIntent.putExtra("ItemTransactionType", (byte) 1);
        CommonMethodsV2.launchPendingIntent(this, promotionIntent, 3);
    }

    /**
     * Picks the closing step from captureSiganture, then captureCustomerImage. The value 1 asks
     * the user first, and 2 goes straight to capture. Any other signature value defers to the
     * image setting, and any other image value finishes at once.
     */
    public final void promptSignatureOrPicture() {
        if (AppSettings.captureSiganture == 1) {
            // Statuses 1, 4 and 5 skip the signature prompt and finish straight away. Every other
            // status asks first.
            if (orderStatus == 1 || orderStatus == 4 || orderStatus == 5) {
                // Dismissed only when a dialog has been stored, before the screen is left.
                if (dialog != null) {
                    dialog.dismiss();
                }
                finishAndNavigate(true);
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(getString(R.string.Msg_Prompt));
                builder.setMessage(getString(R.string.Msg_DoYouWantTakeSignature))
                        .setCancelable(false)
                        .setPositiveButton(getString(R.string.Msg_Yes),
                                new ThrottledDialogClickListener() {
                            @Override
                            public void onThrottledDialogClick(DialogInterface dialog, int which) {
                                startCapturePOD();
                            }
                        })
                        .setNegativeButton(getString(R.string.Msg_No),
                                new ThrottledDialogClickListener() {
                                    @Override
                                    public void onThrottledDialogClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        finishAndNavigate(true);
                                    }
                                });

                AlertDialog alert = builder.create();
                alert.show();
            }
        } else if (AppSettings.captureSiganture == 2) {

            // Same status rule as above, but other statuses start capture without asking.
            if(orderStatus == 1 || orderStatus == 4 || orderStatus == 5) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                finishAndNavigate(true);
            } else {

                startCapturePOD();

            }
        } else {
            // Reached only when captureSiganture is neither 1 nor 2.
            if (AppSettings.captureCustomerImage == 1) {   // when capture photo is enable
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(getString(R.string.Msg_Prompt));
                builder.setMessage(getString(R.string.Msg_DoYouWantTakePicture))
                        .setCancelable(false)
                        .setPositiveButton(getString(R.string.Msg_Yes),
                                new ThrottledDialogClickListener() {
                                    @Override
                                    public void onThrottledDialogClick(DialogInterface dialog, int which) {
                                        requestCameraPermission();
                                    }
                                })
                        .setNegativeButton(getString(R.string.Msg_No),
                                new ThrottledDialogClickListener() {
                                    @Override
                                    public void onThrottledDialogClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        finishAndNavigate(true);
                                    }
                                });
                AlertDialog alert = builder.create();
                alert.show();
            } else if (AppSettings.captureCustomerImage == 2) {
                requestCameraPermission();
            } else {
                finishAndNavigate(true);
            }
        }
    }
	public String currentValue = "";

	@Override
    public void onValueChanged(String number) {
        try
        {
            final ArrayList<OrderModels.OrderLine2> simlarItemList = new ArrayList<>();
            expandableList.setSelection(selectedGroupIndex);
    	    OrderModels.OrderLine2 current_item = itemList.get(selectedGroupIndex);
    	    if (!isDataChanged)
	        {
                if (priceOrQtyButton.getText().toString().equals(getResources().getString(R.string.AdvList_Qty)))
                {
                    String displayQty = "";
                    String editQty = "";
                    double itemQty= 0,quota =0;
                    FileLogger.writeLog("setValue - " + number, getClass().getSimpleName(), 2, "NAV");
                    // "0." is normalised to "." so the zero-slot check below rebuilds it as "0."
                    // and decimal entry can start on an empty unit.
                    if (number.equals("0.")) {
                        number = ".";
                    }

                    FileLogger.writeLog("DisplayQty - "+current_item.getQtyEditString()+" ItemNumber:"+current_item.getItemNumber()+", ItemCode:"+current_item.getItemCode(), getClass().getSimpleName(), 2, "NAV");
                    if (current_item.getQtyEditString().contains("/"))
                    {
                        String[] arr_itemQty = current_item.getQtyEditString().split("/");
                        String[] arr_displayQty = current_item.getQtyDisplayString().split("/");
                        // If the selected unit index is past the last slot, no slot is edited, but
                        // the totals are still recomputed from the existing string.
                        if (selectedUnitIndex <= arr_itemQty.length - 1)
                        {

                            // A zero slot receiving "." becomes "0.". Its display value is not
                            // updated, so the base quantity does not change until a digit follows.
                            if (AppUtils.convertStringToDouble(arr_itemQty[selectedUnitIndex]) == 0 && number.equals(".")) {
                                arr_itemQty[selectedUnitIndex] = "0.";
                            } else if (AppUtils.convertStringToDouble(arr_itemQty[selectedUnitIndex]) == 0) {
                                arr_itemQty[selectedUnitIndex] = number;
                                arr_displayQty[selectedUnitIndex] = applyDozenConversion(number);
                            } else if (isPendingFlag) {
                                arr_itemQty[selectedUnitIndex] = number;
                                arr_displayQty[selectedUnitIndex] = applyDozenConversion(number);
                            } else {
                                arr_itemQty[selectedUnitIndex] = number;
                                arr_displayQty[selectedUnitIndex] = applyDozenConversion(arr_itemQty[selectedUnitIndex]);
                            }
                            // The pending flag only affects the first keystroke after a unit
                            // switch and is cleared once a key lands in a valid slot.
                            isPendingFlag = false;
                        }

                        if (current_item.getUomList() == null || current_item.getUomList().size() == 0)
                        {
                            current_item.setUomList(UomHelper.getItemUoms(this, current_item.getItemCode(), true));
                        }

                        ArrayList<OrderModels.CatalogUom> arr_uomlist = current_item.getUomList();
                        editQty = "0";
                        // Slots and UOMs are matched by position. The UOM list must have at least
                        // as many entries as the edit string has slots.
                        for (int i = 0; i < arr_itemQty.length; i++)
                        {
							OrderModels.CatalogUom uom = arr_uomlist.get(i);


							FileLogger.writeLog("ItemNumber:"+uom.getItemNumber()+", Numerator:"+uom.getNumerator()+", Denominator " +uom.getDenominator() , getClass().getSimpleName(), 2, "NAV");
							// Converts each unit slot to base quantity as display value ×
							// numerator / denominator, then sums the slots. With numerators 12 and
							// 1 over denominator 1, "2/3" gives 2×12 + 3×1 = 27.
							itemQty += AppUtils.convertStringToDouble(arr_displayQty[i]) * uom.getNumerator() / uom.getDenominator();

                            if (i == 0) {
                                editQty = arr_itemQty[i];
                                displayQty = arr_displayQty[i];
                            } else {
                                editQty += "/" + arr_itemQty[i];
                                displayQty += "/" + arr_displayQty[i];
                            }
                        }



                    }
                    else
					{
                        displayQty = applyDozenConversion(number);

						if (current_item.getUomList() == null || current_item.getUomList().size() == 0)
						{
							current_item.setUomList(UomHelper.getItemUoms(this, current_item.getItemCode(), true));
						}

						ArrayList<OrderModels.CatalogUom> arr_uomlist = current_item.getUomList();
						itemQty = AppUtils.convertStringToDouble(displayQty);
						setEditValue(AppUtils.convertDoubleTrimZero(AppUtils.convertStringToDouble(number),2));


						if (arr_uomlist!=null && arr_uomlist.size()==1)
						{
							OrderModels.CatalogUom uom = arr_uomlist.get(0);

							// Both branches convert only when the single UOM's ratio exceeds 1.
							// For example, 3 at numerator 6 and denominator 1 gives 18. Otherwise
							// itemQty stays the display value.
							if (LocationConfig.getDefaultUomDecimalPrecision() != 1 && uom.getNumerator()/uom.getDenominator() > 1.0)
							{
								double disQty = AppUtils.convertStringToDouble(displayQty) * uom.getNumerator();
								itemQty = disQty / uom.getDenominator();

							} else if (LocationConfig.getDefaultUomDecimalPrecision() == 1 && uom.getNumerator()/uom.getDenominator() > 1.0)
							{
								double disQty = AppUtils.convertStringToDouble(displayQty) * uom.getNumerator();
								itemQty = disQty / uom.getDenominator();

							}
						}

                        editQty = number;
                        replaceOnInput = false;

                    }

                    FileLogger.writeLog("DisplayQty - "+displayQty+" ItemNumber:"+current_item.getItemNumber()+" ItemCode:"+current_item.getItemCode(), getClass().getSimpleName(), 2, "NAV");
                    FileLogger.writeLog("ItemQty - "+itemQty, getClass().getSimpleName(), 2, "NAV");
                    // The quota is the sum of stored quantities for every cap entry in the line's
                    // group, with the current item's entry replaced by the new itemQty. When
                    // parameter 347 is 0 the sum stays 0, so the check below fires only if quota
                    // used already exceeds the limit.
                    if (RouteConfig.getParamInt347() != 0 && current_item.getQuotaLimit() > 0) {
                        for (OrderModels.CapQuota i : capQuotas) {
                            if (i.getGroupCode() != null) {
                                if (i.getGroupCode().equals(current_item.getCapGroupCode())) {
                                    if (i.getItemNumber() == Integer.valueOf(current_item.getItemNumber())) {
                                        i.setQty(itemQty);
                                        quota += itemQty;
                                    } else
                                        quota += i.getQty();
                                }
                            }
                        }
                    }
                    // On overflow the last typed character is dropped from the slot whose UOM name
                    // matches unitButton2, the line's quota total is rebuilt from the trimmed
                    // display string, and the method returns before the line is recalculated. So
                    // the rejected keystroke never reaches the order line.
                    if (current_item.getQuotaLimit() > 0 && quota > current_item.getQuotaLimit() - current_item.getQuotaUsed()) {
                        Toast.makeText(this, getString(R.string.LblText_Cap_Quota_Exceeded), Toast.LENGTH_LONG).show();
						String[] arr_items = displayQty.split("/");
						ArrayList<OrderModels.CatalogUom> arr_uomlist = current_item.getUomList();
						quota = 0;
                        for (int i = 0; i < arr_items.length; i++) {
							OrderModels.CatalogUom uom = arr_uomlist.get(i);
                            if (uom.getUomName().equals(unitButton2.getText().toString())) {
                                // The last character is removed even when it is a dot. Under
                                // format style 1 or 2 with dozen entry enabled, or when nothing is
                                // left, the slot falls back to "0". Otherwise a trailing dot is
                                // stripped. For example "12." becomes "12" and then "12".
                                arr_items[i] = arr_items[i].substring(0, arr_items[i].length() - 1);

                                if (arr_items[i].length() != 0 && ((!LocationConfig.getFormatStyle().equalsIgnoreCase(AppConstants.FORMAT_STYLE_1) && !LocationConfig.getFormatStyle().equalsIgnoreCase(AppConstants.FORMAT_STYLE_2)) || TransactionBaseV2.isDozenDisabled)) {
                                    if (arr_items[i].endsWith(".")) {
										arr_items[i] = arr_items[i].replace(".", " ").trim();
									}
                                } else {
                                    arr_items[i] = "0";
                                }

								quota += AppUtils.convertStringToDouble(arr_items[i]) * uom.getNumerator() / uom.getDenominator();
								setEditValue(arr_items[i]);
							} else {
								quota += AppUtils.convertStringToDouble(arr_items[i]) * uom.getNumerator() / uom.getDenominator();
							}
                        }

                        for (OrderModels.CapQuota i : capQuotas) {
                            if (i.getGroupCode() != null) {
                                if (i.getGroupCode().equals(current_item.getCapGroupCode()))
                                    if (i.getItemNumber() == Integer.valueOf(current_item.getItemNumber())) {
                                        i.setQty(quota);
                                    }
                            }
                        }
                        return;
					}
                    else {
                        // The recalculated line replaces the entry in itemList and is mirrored
                        // into OrderTakingV2.orderLines, so both lists stay in step.
                        current_item = recalculateOrderLine(this,itemQty, current_item);
                        itemList.set(selectedGroupIndex, current_item);

                        updateMainOrderDetails(OrderTakingV2.orderLines, current_item);

                        if (current_item.getOrderQty() > 0) {
                            actionButton.setText(getString(R.string.MenuBtnText_Clear));
                        } else {
                            actionButton.setText(getString(R.string.MenuBtnText_Copy));
                        }
                        onDataRefreshed();

                        // After an accepted entry under format style 1 or 2, dozen entry is
                        // enabled again.
                        if (LocationConfig.getFormatStyle().equalsIgnoreCase(AppConstants.FORMAT_STYLE_1) || LocationConfig.getFormatStyle().equalsIgnoreCase(AppConstants.FORMAT_STYLE_2))
                        {
                            TransactionBaseV2.isDozenDisabled = false;
                        }

                        // Update the display quantities (converted) and editable string
                        current_item.setQtyDisplayString(displayQty);
                        current_item.setQtyEditString(editQty);
					}
                }
                else // for cases other than qty edit screen ie. price edit mode.
                {
	        	    // Price mode only stores the manual quantity. A number that Double.valueOf
	        	    // cannot parse, such as ".", throws. The outer catch then logs it, and only
	        	    // the display text has been set by that point.
	        	    current_item.setMQtyDisplayText(unitButton2.getText().toString());
	        	    current_item.setMQtyReal(Double.valueOf(number));
	        	    current_item.setMQtyEditString(number);
	        	    current_item.setMQtyActive(1);
	    	    }

    	    }
    	    else
    	    {

				if (current_item.getStockEditLock() == 1)
				{
					showStockCannotEditAlert();
					return;
				}

    	        String editQty = "";
    	        double itemQty = 0;


    	        String existString = "";
    	        int currentUnitIndex = 0;
    	        boolean existFlag = false;
    			// Each stock type edits its own string with its own selected index and its own
    			// pending flag. The flag is copied into existFlag and written back below only when
    			// the string holds several units.
    			if (keyPadState == DisplayLocation.Shelf)
				{
                    existString = current_item.getShelfStockEditString();
                    currentUnitIndex = selectedUnitIndex;
                    existFlag = isPendingFlag;
                }
    			else if (keyPadState == DisplayLocation.Back)
				{
                    existString = current_item.getBackStockEditString();
                    currentUnitIndex = selectedLocationIndex;
                    existFlag = isPendingScan;

                }
    			else if (keyPadState == DisplayLocation.Store)
				{
    			    existString = current_item.getStoreStockEditString();
    			    currentUnitIndex =  selectedStoreIndex;
    			    existFlag = isRefreshing;
    			}
    			else if (keyPadState == DisplayLocation.EndCap)
				{
    			    existString = current_item.getEndCapStockEditString();
    			    currentUnitIndex = selectedEndCapIndex;
    			    existFlag = isLoadingData;
    			}
    	        if (existString.contains("/"))
				{
                    String[] arr_items2 = existString.split("/");
                    if (currentUnitIndex <= arr_items2.length - 1)
					{
                        if (AppUtils.convertStringToDouble(arr_items2[currentUnitIndex]) == 0 && number.equals("."))
						{
                            arr_items2[currentUnitIndex] = "0.";
                        }
						else if (AppUtils.convertStringToDouble(arr_items2[currentUnitIndex]) == 0)
						{
                            arr_items2[currentUnitIndex] = number;
                        } else if (existFlag) {
                            arr_items2[currentUnitIndex] = number;
                        } else {
                            arr_items2[currentUnitIndex] = number;
                        }
                        existFlag = false;
                    }

					// Unlike the order path, the UOM list is not loaded here. It must already hold
					// one entry per slot.
					ArrayList<OrderModels.CatalogUom> arr_uomlist = current_item.getUomList();
					for (int i = 0; i < arr_items2.length; i++)
					{
                        OrderModels.CatalogUom uom = arr_uomlist.get(i);

						itemQty += AppUtils.convertStringToDouble(arr_items2[i]) * uom.getNumerator() / uom.getDenominator();
                        if (i == 0) {
							editQty = arr_items2[i];
						} else {
							editQty += "/" + arr_items2[i];
						}

                    }

                }
				else
				{
                    double disQty = AppUtils.convertStringToDouble(number);

					ArrayList<OrderModels.CatalogUom> arr_uomlist = current_item.getUomList();
					// A single-unit stock entry always converts through the first UOM. With
					// numerator 24 and denominator 1, an entry of 2 stores 48.
					OrderModels.CatalogUom uom = arr_uomlist.get(0);
					itemQty = disQty * uom.getNumerator() / uom.getDenominator();
					editQty = number;
					setEditValue(number);
					replaceOnInput = false;
                }


				if (keyPadState == DisplayLocation.Shelf)
				{
                   	current_item.setShelfStock(itemQty);
                   	current_item.setShelfStockEditString(editQty);
					current_item.setShelfQty(itemQty);
                    if (existString.contains("/")) {
                        isPendingFlag = existFlag;
                    }
                }
				else if (keyPadState == DisplayLocation.Back)
				{
                    current_item.setBackStock(itemQty);
					current_item.setBackStockEditString(editQty);
					current_item.setBackQty(itemQty);
					if (existString.contains("/"))
					{
                        isPendingScan = existFlag;
                    }

				}
				else if (keyPadState == DisplayLocation.Store)
				{
                    current_item.setStoreStock(itemQty);
					current_item.setStoreStockEditString(editQty);
					current_item.setStoreQty(itemQty);
					if (existString.contains("/"))
					{
                        isRefreshing = existFlag;
                    }

				}
				else if (keyPadState == DisplayLocation.EndCap)
				{
                    current_item.setEndCapStock(itemQty);
					current_item.setEndCapStockEditString(editQty);
					current_item.setEndCapQty(itemQty);
					if (existString.contains("/"))
					{
                        isLoadingData = existFlag;
                    }
                }

				// amt ends up positive exactly when at least one of shelf, back, store or end-cap
				// stock is positive.
				double amt = current_item.getShelfStock();
                if (amt <= 0)
				{
					amt = current_item.getBackStock();
                }
                if (amt <= 0)
				{
					amt = current_item.getStoreStock();
                }
                if (amt <= 0)
				{
					amt = current_item.getEndCapStock();
                }

				if (amt > 0)
				{

					// With parameter 355 at 1, stock status is spread across every order line that
					// shares the current item's linked group id. Lines without a group id are
					// never touched.
					if (RouteConfig.getParamInt355() == 1)
					{
						for (int i = 0; i < OrderTakingV2.orderLines.size(); i++)
						{
							OrderModels.OrderLine2 liTemp = OrderTakingV2.orderLines.get(i);
							if (liTemp.getLinkedGroupId() != null && current_item.getLinkedGroupId() != null && liTemp.getLinkedGroupId().equals(current_item.getLinkedGroupId()))
							{
								double stock = current_item.getShelfStock() + current_item.getBackStock() + current_item.getStoreStock() + current_item.getEndCapStock();
								if(liTemp.getItemNumber() == current_item.getItemNumber())
								{
									if (stock > 0 || liTemp.getStockStatus() == 0)
									{
										liTemp.setStockStatus(1);
									}

								}
								else
								{
									// Other group members move to status 1 only from -1, 2 or 3. A
									// member at 0 keeps its status.
									if (liTemp.getStockStatus() == -1 || liTemp.getStockStatus() == 3 || liTemp.getStockStatus() == 2)
									{
										if (liTemp.getStockStatus() != 0)
										{
											liTemp.setStockStatus(1);
										}
									}
								}
								OrderTakingV2.orderLines.set(i, liTemp);
							}
							else
							{
								// Any line outside the group sets the current item to status 1. An
								// item with no linked group therefore ends at 1 whenever
								// orderItems is not empty.
								current_item.setStockStatus(1);
							}
						}
					}
					else
					{
						current_item.setStockStatus(1);
					}
				}
				else
				{
					if (RouteConfig.getParamInt355() == 1)
					{
						for (int i = 0; i < OrderTakingV2.orderLines.size(); i++)
						{
							OrderModels.OrderLine2 liTemp = OrderTakingV2.orderLines.get(i);

							if (liTemp.getLinkedGroupId() != null && current_item.getLinkedGroupId() != null && liTemp.getLinkedGroupId().equals(current_item.getLinkedGroupId()))
							{
								if (current_item.getItemNumber() == liTemp.getItemNumber())
								{
									// With no stock counted, the current item's own entry is set
									// to -1 when its status is 0, or when it is 1 with positive
									// total stock.
									if (current_item.getStockStatus() == 0 || (current_item.getTotalStock() > 0 && current_item.getStockStatus() == 1))
									{
										liTemp.setStockStatus(-1);
									}
								}


								simlarItemList.add(liTemp);
								OrderTakingV2.orderLines.set(i, liTemp);
							}
						}
						// After the current item is cleared, the whole group is re-evaluated. If
						// any member is at status 0 or has positive stock, every member not at 0
						// becomes 1. Otherwise every member becomes -1.
						if (simlarItemList.size() > 0)
						{
							boolean Isstock = false;
							for (int i = 0; i < simlarItemList.size(); i++)
							{
								OrderModels.OrderLine2 liTemp2 = simlarItemList.get(i);
								double stock = liTemp2.getShelfStock() + liTemp2.getBackStock() + liTemp2.getStoreStock() + liTemp2.getEndCapStock();
								if (simlarItemList.get(i).getStockStatus() == 0 || stock > 0)
								{
									Isstock = true;
								}
							}
							if (Isstock)
							{

								for (int i = 0; i < OrderTakingV2.orderLines.size(); i++)
								{
									OrderModels.OrderLine2 liTemp = OrderTakingV2.orderLines.get(i);
									if (liTemp.getLinkedGroupId() != null && current_item.getLinkedGroupId() != null && liTemp.getLinkedGroupId().equals(current_item.getLinkedGroupId()))
									{
										if (liTemp.getStockStatus() != 0)
										{
											liTemp.setStockStatus(1);
										}
										OrderTakingV2.orderLines.set(i, liTemp);
									}
								}
							}
							else
							{
								for (int i = 0; i < OrderTakingV2.orderLines.size(); i++)
								{
									OrderModels.OrderLine2 liTemp = OrderTakingV2.orderLines.get(i);
									if (liTemp.getLinkedGroupId() != null && current_item.getLinkedGroupId() != null && liTemp.getLinkedGroupId().equals(current_item.getLinkedGroupId()))
									{
										liTemp.setStockStatus(-1);
										OrderTakingV2.orderLines.set(i, liTemp);
									}
								}
							}
						}
					}
					else
					{
						headerImage.setBackgroundResource(R.drawable.lv_stocknottaken);
						current_item.setStockStatus(-1);
					}

				}

                itemList.set(selectedGroupIndex, current_item);

                if (current_item.isGroupStock()) {
                    if (current_item.getAvailableStock() > 0) {
                        // Group stock used is the current item's four counted quantities plus the
                        // total stock of every other line in the same linked group.
                        double remstock = current_item.getShelfQty() + current_item.getBackQty() + current_item.getStoreQty() + current_item.getEndCapQty();
                        for (OrderModels.OrderLine2 liTemp : OrderTakingV2.orderLines) {
                            if (!liTemp.getItemNumber().equals(current_item.getItemNumber()) && liTemp.getLinkedGroupId() != null && current_item.getLinkedGroupId() != null && liTemp.getLinkedGroupId().equals(current_item.getLinkedGroupId())) {
                                remstock += liTemp.getTotalStock();
                            }
                        }
                        for (int i = 0; i < itemList.size(); i++) {
                            OrderModels.OrderLine2 liTemp = itemList.get(i);
                            if (liTemp.getLinkedGroupId() != null && current_item.getLinkedGroupId() != null && liTemp.getLinkedGroupId().equals(current_item.getLinkedGroupId())) {
                                // Remaining stock is available minus used, clamped at 0. For
                                // single-UOM items with a ratio above 1 it is truncated to whole
                                // larger units: 50 − 26 = 24 at ratio 12 shows 2.
                                double remaining = current_item.getAvailableStock() - remstock;
                                if (remaining < 0)
                                    remaining = 0;
                                liTemp.setRemainingStock(remaining);
                                if (liTemp.getUomList() != null && liTemp.getUomList().size() == 1) {
                                    OrderModels.CatalogUom uom = liTemp.getUomList().get(0);
                                    if (uom.getNumerator() / uom.getDenominator() > 1) {
                                        remaining = (int) (remaining / (uom.getNumerator() / uom.getDenominator()));
                                    }
                                }
								liTemp.setRemainingStockText(UomHelper.getAutoUom(this, liTemp.getItemCode(), remaining, true));
                                itemList.set(i, liTemp);
                            }
                        }
                        // The same remaining-stock values are applied to OrderTakingV2.orderLines so
                        // the master list matches the visible list.
                        for (int i = 0; i < OrderTakingV2.orderLines.size(); i++) {
                            OrderModels.OrderLine2 liTemp = OrderTakingV2.orderLines.get(i);
                            if (liTemp.getLinkedGroupId() != null && current_item.getLinkedGroupId() != null && liTemp.getLinkedGroupId().equals(current_item.getLinkedGroupId())) {
                                double remaining = current_item.getAvailableStock() - remstock;
                                if (remaining < 0)
                                    remaining = 0;
                                liTemp.setRemainingStock(remaining);
                                if (liTemp.getUomList() != null && liTemp.getUomList().size() == 1) {
                                    OrderModels.CatalogUom uom = liTemp.getUomList().get(0);
                                    if (uom.getNumerator() / uom.getDenominator() > 1) {
                                        remaining = (int) (remaining / (uom.getNumerator() / uom.getDenominator()));
                                    }
                                }
								liTemp.setRemainingStockText(UomHelper.getAutoUom(this, liTemp.getItemCode(), remaining, true));
                                OrderTakingV2.orderLines.set(i, liTemp);
                            }
                        }
                    }
                } else
                    updateMainOrderDetails(OrderTakingV2.orderLines, current_item);

            }

            // This runs after either branch so the list redraws with the edited line kept in view.
            orderAdapter.notifyDataSetChanged();
            expandableList.setSelection(selectedGroupIndex);
        }
        catch(Exception ex){
        	FileLogger.logException("setValue", ex,getClass().getSimpleName() );
        }

    }



	/**
	 * Takes the picture only when camera permission is already held. Otherwise the request uses
	 * code 2.
	 */
	public final void requestCameraPermission() {
		if (CommonMethodsV2.checkAndRequestPermissions(this, new String[]{Manifest.permission.CAMERA}, 2)) {
			takePicture();
		}
	}



	/**
	 * Checks each minimum-line norm for the customer against must-sell, active order lines whose
	 * item number equals the norm id. A norm is reported only when at least one such line was seen
	 * and fewer lines than its minimum were ordered.
	 */
	public final void checkMinLinesRules() {
		try {
			int name=0;
			int minLines;
			Cursor iterItemCur = TransactionBase.achievementStore.getNormCategoryMinLines(CustomerSession.getCustomerId());
            ArrayList<String> minLineList = new ArrayList<>();
            if (iterItemCur != null)
            {
                if (iterItemCur.moveToFirst())
                {
                    int hie_id, indexField_NormID, indexField_MinLines;
                    indexField_NormID = iterItemCur.getColumnIndex("NormID");
                    indexField_MinLines = iterItemCur.getColumnIndex("MinLines");

                    int counter = 0;
                    do {
                        name = 0;
                        counter = 0;
                        hie_id = iterItemCur.getInt(indexField_NormID);
                        minLines = iterItemCur.getInt(indexField_MinLines);
                        String normName = TransactionBase.achievementStore.getNorm(String.valueOf(hie_id)).getName();

						ArrayList<OrderModels.OrderLine2> arr_orderItems = TransactionBase.filterByHierarchy(this, hie_id, false, OrderTakingV2.orderLines, false);
						for (OrderModels.OrderLine2 current_item : arr_orderItems){
                            if (current_item.getMustSellFlag().equals("1")) {
                                if (current_item.getActiveFlag().equals("1")) {
                                    if (current_item.getOrderQty() > 0 && current_item.getItemNumber().equals(String.valueOf(hie_id))) {
                                        name++;
                                    }
                                    if (current_item.getItemNumber().equals(String.valueOf(hie_id))) {
                                        counter++;
                                    }
                                }
                            }
                        }
                        if (minLines > name && counter!=0)
                        {
                            // Each entry ends in " and" so the list reads as one sentence. The
                            // last " and" is cut below.
                            minLineList.add(normName + " is " + minLines + " and");
                        }
                    } while (iterItemCur.moveToNext());
                }
                iterItemCur.close();
            }
            // With shortfalls the user is asked whether to book more. Yes reapplies the filter. No
            // disables Next and clears the selection.
            if (minLineList.size() > 0) {
            	String msgText = getString(R.string.Msg_MinLineToSold);
            	for(String text: minLineList){
            		msgText += " "+text;
            	}
            	// Drop the trailing " and" of the last entry
            	msgText = msgText.substring(0, msgText.length() - 4) + ". " + getString(R.string.Msg_WishToBookMore);

                new AlertDialog.Builder(this)
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setTitle(getString(R.string.MenuBtnText_Order))
                        .setMessage(msgText)
                        .setPositiveButton(getString(R.string.Msg_Yes), new ThrottledDialogClickListener()
                                {
                                    @Override
                                    public void onThrottledDialogClick(DialogInterface dialog, int which)
                                    {
                                        FileLogger.writeLog("Minimum lines to sold - Yes clicked", getClass().getSimpleName(), 3, "NAV");
                                        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
                                        onFilterApplied();

                                    }
                                }
                        )
                        .setNegativeButton(getString(R.string.Msg_No), new ThrottledDialogClickListener()
                                {
                                    @Override
                                    public void onThrottledDialogClick(DialogInterface dialog, int which)
                                    {
                                        FileLogger.writeLog("Minimum lines to sold - No clicked", getClass().getSimpleName(), 3, "NAV");
                                        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_NEGATIVE).setEnabled(false);
                                        footerToolbar.getMenu().findItem(R.id.item_next).setEnabled(false);
                                        startOrderSummary();
                                    }
                                }
                        )
                        .show();
            } else {

				// With no shortfall, Next is disabled before leaving, to prevent a double
				// navigation. Parameter 254 at 1 leads to promotions, otherwise to the order
				// summary.
				footerToolbar.getMenu().findItem(R.id.item_next).setEnabled(false);
				if(RouteConfig.getParamByte254()==1)
				{
					openPromotions();
				}
				else
				{
					startOrderSummary();
				}

			}
		} catch (Exception ex) {
			FileLogger.logException("checkMinLinesRules", ex, getClass().getSimpleName());
		}

   }


   /**
    * Returns true if any order line has a positive quantity. An empty list gives false. An
    * exception is logged, and the result found up to that point is returned.
    */
   public final boolean checkOrderTaken2()
	{
		boolean lineCount = false;
		try
		{
			for (int i = 0; i < OrderTakingV2.orderLines.size(); i++)
			{
				OrderModels.OrderLine2 current_item = OrderTakingV2.orderLines.get(i);
				if (current_item.getOrderQty() > 0)
				{
					current_item.getOrderQty();
					lineCount = true;
				}
			}
		}
		catch (Exception ex)
		{
			FileLogger.logException("checkOrderTaken", ex, getClass().getSimpleName());
		}
		return lineCount;
	}
    public Button primaryButton;
    public Button secondaryButton;
    public ArrayList<String> textValues;

    public String currentCode = "";
    public int currentPosition = 0;

    /**
     * Copies each line's suggested quantity into its order quantity after a Yes confirmation.
     * Lines that would exceed their cap quota are skipped and listed in a toast. Any exception is
     * logged and not rethrown.
     */
    public final void copySuggestedOrder() {

        try {

            FileLogger.writeLog("copyAllSo", getClass().getSimpleName(), Log.INFO, "NAV");

            // This is the same list object as itemList, not a copy, so every set() below changes
            // the live item list before it is reassigned.
            final ArrayList<OrderLine2> tempList = itemList;
            boolean isQtyExist = false;
            for (int i = 0; i < tempList.size(); i++) {
                // The cast drops fractions, so a quantity of 0.5 counts as no suggested quantity.
                if ((int) tempList.get(i).getQuantity() > 0) {
                    isQtyExist = true;
                    break;
                }
            }

            if (isQtyExist) {

                new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_dialog_alert).setTitle(getString(R.string.MenuBtnText_Order)).
                        setMessage(getString(R.string.Msg_CopySO)).setPositiveButton(getString(R.string.Msg_Yes), new ThrottledDialogClickListener() {
                    @Override
                    public void onThrottledDialogClick(final DialogInterface dialog, int which) {

                        FileLogger.writeLog("Copy Suggested Order - Yes clicked", getClass().getSimpleName(), Log.DEBUG, "NAV");
                        ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);

                        int isItemCopied = 0;
                        String cappedSkuList = "";
                        for (int i = 0; i < tempList.size(); i++) {

                            boolean isAllowed = true;
                            // With parameter 354 set to 1, only lines with status 0, 1 or 3 are
                            // copied. All other statuses are skipped without being listed as
                            // capped.
                            if (RouteConfig.getParamInt354() == 1) {
                                if (tempList.get(i).getStatus() == 1 || tempList.get(i).getStatus() == 0
                                        || tempList.get(i).getStatus() == 3) {
                                    isAllowed = true;
                                } else {
                                    isAllowed = false;
                                }
                            }

                            if (isAllowed)
                                if ((int) tempList.get(i).getQuantity() > 0) {
                                    final int suggestQty = (int) tempList.get(i).getQuantity();

                                    double totalQuotaConsumptionQty = 0;
                                    // Quota counts only when parameter 347 is non-zero and the
                                    // line has a positive quota value. Every cap quota with the
                                    // same item code is visited.
                                    if (RouteConfig.getParamInt347() != 0 && tempList.get(i).getQuotaValue() > 0) {
                                        for (CapQuota capQuota : capQuotas) {
                                            if (capQuota.getItemCode() != null && capQuota.getItemCode().equals(tempList.get(i).getItemCode()))
                                                if (capQuota.getCapUomId() == (Integer.valueOf(tempList.get(i).getUomId()))) {
                                                    double quotaQty = suggestQty;
                                                    capQuota.useQuota(quotaQty);
                                                    totalQuotaConsumptionQty = totalQuotaConsumptionQty + quotaQty;
                                                } else // In this case, quota would not be consumed
                                                    totalQuotaConsumptionQty = totalQuotaConsumptionQty + capQuota.getQuotaAmount();

                                        }
                                    }

                                    // Caps the line when the quota it would use is more than what
                                    // is left. Example: quota value 10 and allocated 4 leave 6, so
                                    // a suggested 8 is capped and a suggested 5 is copied. When
                                    // parameter 347 is 0 the total stays 0, so a line is capped
                                    // only if its allocated quantity already exceeds its quota
                                    // value.
                                    if (tempList.get(i).getQuotaValue() > 0 && totalQuotaConsumptionQty > tempList.get(i).getQuotaValue() - tempList.get(i).getAllocatedQty()) {
                                        // Undoes this line's consumption on the matching unit of
                                        // measure, so a capped item holds no quota.
                                        for (CapQuota capQuota : capQuotas) {
                                            if (capQuota.getItemCode() != null && capQuota.getItemCode().equals(tempList.get(i).getItemCode()))
                                                if (capQuota.getCapUomId() == (Integer.valueOf(tempList.get(i).getUomId())))
                                                    capQuota.useQuota(0);
                                        }

                                        // The first name has no leading comma. Example: items A
                                        // then B give "A\n, B\n".
                                        if (cappedSkuList.length() == 0) {
                                            cappedSkuList = tempList.get(i).getItemName() + "\n";
                                        } else {
                                            cappedSkuList = cappedSkuList + ", " + tempList.get(i).getItemName() + "\n";
                                        }
                                    } else {

                                        isItemCopied = isItemCopied + 1;
                                        OrderLine2 item = resetDisplayQty(tempList.get(i));
                                        int baseQty;
                                        // A display unit containing "/" means several units of
                                        // measure. The quantity is split across them and the base
                                        // quantity read back from the item. A single unit stores
                                        // the suggested quantity as text as it is.
                                        if (item.getUomDisplay().contains("/")) {
                                            item = TransactionBase.distributeQtyAcrossUoms(item, suggestQty, OrderTakingV2.this);
                                            baseQty = (int) item.getBaseQty();
                                            setEditValue("0");

                                        } else {
                                            String qty = String.valueOf(suggestQty);
                                            item.setQty(qty);
                                            item.setDisplayQty(qty);
                                            baseQty = suggestQty;
                                        }
                                        // Recalculation runs on both paths, so the line value
                                        // always matches the new base quantity.
                                        item = recalculateOrderLine(OrderTakingV2.this, baseQty, item);
                                        tempList.set(i, item);
                                    }
                                }
                        }

                        if (cappedSkuList.length() > 0) {
                            Toast.makeText(OrderTakingV2.this, getString(R.string.LblText_CopyAllSO_Cap_Quota_Exceeded) + " " + cappedSkuList, Toast.LENGTH_LONG).show();
                        }

                        itemList = tempList;
                        onListChanged(itemList);

                        updateMainOrderArray(tempList);
                        // Category and filter are moved only when at least one line was actually
                        // copied.
                        if (isItemCopied > 0) {

                            // Update category and filters
                            int index;
                            // With integer pricing at location type 1 the second-to-last category
                            // is chosen, otherwise the last. The categories list must hold at
                            // least two or one entries respectively, or the index is negative.
                            if (!preOrder) {
                                if (LocationConfig.getLocationType() == 1) {
                                    index = TransactionBase.categories.size() - 2;
                                } else {
                                    index = TransactionBase.categories.size() - 1;
                                }
                            } else {
                                index = TransactionBase.categories.size() - 1;
                            }

                            DbCategoryBase lastCategory = getCategoryAt(index);
                            selectedCategoryId = lastCategory.getId();
                            selectedFilterType = lastCategory.getCode();
                            selectedCategoryName = lastCategory.getTitle();
                            selectedCategoryCode = lastCategory.getDescription();

                            FilterResponse tempItem = null;
                            for (FilterResponse fr : filterResponses) {
                                if (fr.getSortOrder() == 2) {
                                    tempItem = fr;
                                    break;
                                }
                            }
                            // Removing null is a no-op when no sort-order-2 chip exists. Either
                            // way at most one such chip remains after the add.
                            filterResponses.remove(tempItem);

                            filterResponses.add(new FilterResponse(2, Integer.toString(selectedCategoryId), selectedCategoryName));
                            CommonMethodsV2.showFilterChips(OrderTakingV2.this, filterContainer, filterResponses);
                            // apply filter
                            onFilterApplied();
                        }
                    }
                }).setNegativeButton(getString(R.string.Msg_No), null).show();
            }
            else {
                new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_dialog_alert).setTitle(getString(R.string.MenuBtnText_Order)).
                        setMessage(getString(R.string.Msg_SONotFound)).setNeutralButton(getString(R.string.Msg_Ok), null).show();
            }
        } catch (Exception ex) {
            FileLogger.logException("copyAllSo", ex, getClass().getSimpleName());
        }
    }

    /**
     * Dispatches by request code and result. Every exception is logged and swallowed, so a failing
     * branch leaves the screen as it was at that point.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        try {
            // Set first so every getString() in the dialogs below uses the app language.
            AppUtils.setLanguage(this);
            FileLogger.writeLog("OnActivityResult-req:" + requestCode + ",res:" + resultCode, getClass().getSimpleName(), Log.INFO, "NAV");

            Intent intent;
            if (requestCode == 1) {

                // Lines are recalculated before the result is checked, so success and cancel both
                // see current totals. Lines with zero base quantity are left as they are.
                for (int counter = 0; counter < OrderTakingV2.orderLines.size(); counter++) {
                    OrderLine2 item = OrderTakingV2.orderLines.get(counter);
                    if (item.getBaseQty() > 0) {
                        OrderLine2 itemRecal = recalculateOrderLine(OrderTakingV2.this, item.getBaseQty(), item);
                        OrderTakingV2.orderLines.set(counter, itemRecal);
                    }
                }

                // A pre-order only confirms and closes. A regular order is saved on a background
                // thread behind a progress dialog.
                if (resultCode == Activity.RESULT_OK) {// if order taken successful

                    if (preOrder) {
                        new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_dialog_alert).setCancelable(false).setTitle(getString(R.string.MenuBtnText_Order)).
                                setMessage(getString(R.string.Msg_PreOrderTakenSuccess)).setNeutralButton(getString(R.string.Msg_Ok), new ThrottledDialogClickListener() {
                            @Override
                            public void onThrottledDialogClick(DialogInterface dialog, int which) {
                                FileLogger.writeLog("PreOrder Taken Successfully - Ok clicked", getClass().getSimpleName(), Log.DEBUG, "NAV");
                                new PromotionEngine(OrderTakingV2.this).cancelPreviousPromotion();
                                OrderTransaction.resetState();
                                dialog.dismiss();
                                finish();
                            }
                        }).show();
                    } else {
                        footerToolbar.getMenu().findItem(R.id.item_next).setEnabled(true);
                        deletePreOrderFile();
                        // The last two arguments make the dialog indeterminate and not cancelable
                        // until a handler closes it.
                        progressDialog = ProgressDialog.show(this, "", getString(R.string.Msg_saving), true, false);

                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                if (saveOrder()) {

                                    boolean showSuccessDialog = false;
                                    // The held-order check runs only when order mode is non-zero
                                    // and a hold is still pending. Otherwise success is shown at
                                    // once.
                                    if ((LocationConfig.getOrderMode() != 0) && OrderTakingV2.isHoldPending) {

                                        // Reset before the load so the count below reflects only
                                        // this load.
                                        OrderTakingV2.heldOrderCount = 0;

                                        // Uses the default transaction level for the held-order
                                        // lookup.
                                        HeldOrderDao.loadTaxIdForHeldOrder(OrderTakingV2.this, Flags.defaultLevel);

                                        if (OrderTakingV2.heldOrderCount > 0) {

                                            loadHeldDataAll();
                                            // The cancel branch (result 0) reloads held data only
                                            // when this count is exactly 1.
                                            OrderTakingV2.holdAttemptCount = OrderTakingV2.holdAttemptCount + 1;

                                            // Both outcomes reach the UI by posting through
                                            // handlers rather than from this worker thread.
                                            handler.post(new Runnable() {
                                                @Override
                                                public void run() {

                                                    if (progressDialog != null
                                                            && progressDialog.isShowing()) {
                                                        progressDialog.dismiss();
                                                    }
                                                    onDone();
                                                }
                                            });
                                        } else {
                                            showSuccessDialog = true;
                                        }
                                    } else {
                                        showSuccessDialog = true;
                                    }

                                    if (showSuccessDialog) {
                                        handler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                new AlertDialog.Builder(OrderTakingV2.this).setIcon(android.R.drawable.ic_dialog_alert).setCancelable(false)
                                                        .setTitle(getString(R.string.MenuBtnText_Order))
                                                        .setMessage(getString(R.string.Msg_OrderTakenSuccess))
                                                        .setNeutralButton(getString(R.string.Msg_Ok), new ThrottledDialogClickListener() {
                                                    @Override
                                                    public void onThrottledDialogClick(DialogInterface dialog, int which) {
                                                        OrderTakingV2.this.dialog = dialog;
                                                        FileLogger.writeLog("Order Taken Successfully - Ok clicked", getClass().getSimpleName(), Log.DEBUG, "NAV");
                                                        ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
                                                        if (LocationConfig.getLocationQuotaMode() == 1) {
                                                            OrderTakingV2 activity = OrderTakingV2.this;
                                                            activity.progressDialog = ProgressDialog.show(activity, "",
                                                                    activity.getString(R.string.LblText_Location_QuotaLoading));
                                                            new Thread(new Runnable() {
                                                                @Override
                                                                public void run() {
                                                                    // The quota response is cleared before the request
                                                                    // so that a stale value cannot be read as the new
                                                                    // answer.
                                                                    quotaResponse = "";
                                                                    quotaHandler.sendMessage(
                                                                            DbCommon.buildQuotaMessage(OrderTakingV2.this, CustomerSession.getCustomerId()));
                                                                }
                                                            }).start();
                                                        } else {
                                                            promptSignatureOrPicture();
                                                        }
                                                        // Cleared on both the quota path and the direct
                                                        // path.
                                                        OrderTakingV2.isHoldPending = false;
                                                    }
                                                }).show();
                                                if (progressDialog != null
                                                        && progressDialog.isShowing()) {
                                                    progressDialog.dismiss();
                                                }
                                            }
                                        });
                                    }
                                } else {
                                    // Failure drops the applied promotions and closes the screen
                                    // after a toast.
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            Toast.makeText(getApplicationContext(),
                                                    getString(R.string.Msg_Order_taking_failed), Toast.LENGTH_LONG).show();
                                            new PromotionEngine(OrderTakingV2.this).cancelPreviousPromotion();
                                            resetSubNormsFilter();

                                            FileLogger.writeLog("OrderTaking - Finish: Ordertaking Failed", getClass().getSimpleName(), Log.INFO, "NAV");

                                            finish();

                                            if (progressDialog != null
                                                    && progressDialog.isShowing()) {
                                                progressDialog.dismiss();
                                            }
                                        }
                                    });
                                }

                            }
                        }).start();
                    }
                } else { // order not taken
                    if (resultCode == 2 || resultCode == 3) {
                        onGoBackConfirmed();
                        // Reading the extra needs a non-null result Intent. A missing id reads as
                        // 0. If no category matches, the selected fields keep their previous
                        // values.
                        int normId = data.getIntExtra("normID", 0);
                        String selectedNormFilterType = data.getStringExtra("normCode");
                        // Set by the child match so the outer loop can stop too; a break inside
                        // the inner loop leaves only that loop.
                        boolean found = false;
                        for (int i = 0; i < TransactionBase.categories.size(); i++) {
                            DbCategoryBase category = TransactionBase.categories.get(i);

                            if (category.getId() == normId) {
                                selectedCategoryId = category.getId();
                                selectedFilterType = category.getCode();
                                selectedCategoryName = category.getTitle();
                                selectedCategoryCode = category.getDescription();
                                selectedSubNormId = 0;
                                break;
                            } else if (category.getCode().toUpperCase(Locale.ROOT).contains("ASSORTMENT") &&
                                    selectedNormFilterType != null &&
                                    (selectedNormFilterType.equalsIgnoreCase("ASSORTMENT")
                                            || selectedNormFilterType.equalsIgnoreCase(category.getCode()))) {

                                selectedCategoryId = category.getId();
                                selectedFilterType = category.getCode();
                                selectedCategoryName = category.getTitle();
                                selectedCategoryCode = category.getDescription();
                                selectedSubNormId = 0;
                                break;
                            } else if (category.getChildren() != null) {
                                for (int j = 0; j < category.getChildren().size(); j++) {
                                    DbCategoryBase subCategory = category.getChildren().get(j);
                                    if (subCategory.getId() == normId) {
                                        selectedCategoryId = category.getId();
                                        selectedFilterType = category.getCode();
                                        selectedCategoryName = category.getTitle();
                                        selectedCategoryCode = category.getDescription();
                                        selectedSubNormId = subCategory.getId();
                                        selectedSubNormName = subCategory.getTitle();
                                        selectedSubNormCode = subCategory.getDescription();
                                        found = true;
                                        break;
                                    }
                                }
                            }
                            if (found) {
                                break;
                            }
                        }

                        filterResponses.clear();
                        // The list was just cleared, so none of these contains() checks can match.
                        // All five chips, sort orders 0 to 4, are always added in this order.
                        if (!filterResponses.contains(new FilterResponse(0, "-1"))) {
                            filterResponses.add(new FilterResponse(0, "ALL", getString(R.string.Msg_All)));
                        }
                        if (!filterResponses.contains(new FilterResponse(1, "-1"))) {
                            filterResponses.add(new FilterResponse(1, "ALL", getString(R.string.Msg_All)));
                        }
                        if (!filterResponses.contains(new FilterResponse(2, "-1"))) {
                            filterResponses.add(new FilterResponse(2, allNormId, getString(R.string.Msg_All)));
                        }
                        if (!filterResponses.contains(new FilterResponse(3, "-1"))) {
                            if (selectedSubNormId == 0) {
                                filterResponses.add(new FilterResponse(3, Integer.toString(selectedCategoryId), selectedCategoryName));
                            } else {
                                filterResponses.add(new FilterResponse(3, Integer.toString(selectedSubNormId), selectedSubNormName));
                            }
                        }
                        if (!filterResponses.contains(new FilterResponse(4, "-1"))) {
                            filterResponses.add(new FilterResponse(4, "Selected", getString(R.string.Msg_MultiSelected)));
                        }

                        CommonMethodsV2.showFilterChips(OrderTakingV2.this, filterContainer, filterResponses);
                        // Filter list
                        isFilterPending = true;
                        if (selectedSubNormId == 0) {
                            setOrderSummaryCategoryData(selectedCategoryId, selectedFilterType);
                        } else {
                            setOrderSummaryCategoryData(selectedSubNormId, selectedFilterType);
                        }

                        footerToolbar.getMenu().findItem(R.id.item_next).setEnabled(true);
                    } else if (resultCode == 0) {
                        // Held lines are reloaded only on the first hold attempt, with a hold
                        // pending, order mode non-zero and orderStatus 0.
                        if (LocationConfig.getOrderMode() != 0 && OrderTakingV2.holdAttemptCount == 1 && OrderTakingV2.isHoldPending && orderStatus == 0) {
                            OrderTakingV2.orderLines.clear();
                            loadHeldDataAll();
                        }

                        if (OrderTakingV2.closeOnCancel) {
                            new PromotionEngine(this).cancelPreviousPromotion();
                            onGoBackConfirmed();
                            finish();
                        }

                        // Runs even after finish() above, so the footer is re-enabled on every
                        // cancel.
                        footerToolbar.getMenu().findItem(R.id.item_next).setEnabled(true);
                    }
                }

            } else if (requestCode == 2) {
                if (autoSaveEnabled) {
                    footerToolbar.getMenu().findItem(R.id.item_next).setEnabled(true);

                    int index;
                    // Same rule as in copySuggestedOrder, but keyed on preOrder instead of decimal
                    // pricing.
                    if (!preOrder) {
                        if (LocationConfig.getLocationType() == 1) {
                            index = TransactionBase.categories.size() - 2;
                        } else {
                            index = TransactionBase.categories.size() - 1;
                        }
                    } else {
                        index = TransactionBase.categories.size() - 1;
                    }

                    DbCategoryBase lastCategory = getCategoryAt(index);
                    selectedCategoryId = lastCategory.getId();
                    selectedFilterType = lastCategory.getCode();
                    selectedCategoryName = lastCategory.getTitle();
                    selectedCategoryCode = lastCategory.getDescription();

                    FilterResponse tempItem = null;
                    for (FilterResponse fr : filterResponses) {
                        if (fr.getSortOrder() == 2) {
                            tempItem = fr;
                            break;
                        }
                    }
                    filterResponses.remove(tempItem);

                    filterResponses.add(new FilterResponse(2, Integer.toString(selectedCategoryId), selectedCategoryName));
                    CommonMethodsV2.showFilterChips(OrderTakingV2.this, filterContainer, filterResponses);
                    // apply filter
                    onFilterApplied();
                }
            }
            else if (requestCode == 3 && resultCode == Activity.RESULT_OK) {

                // With parameter 108 non-zero, promotions are reviewed first. That screen returns
                // under request code 4, handled below.
                if(CustomerSession.getParameter108()!=0){
                    intent = new Intent(this, PromotionReview.class);
                    intent.putExtra("TransactionType", Flags.defaultLevel);

                    CommonMethodsV2.launchPendingIntent(this, intent, 4);
                } else {
                    startOrderSummary();
                }
            }
            else if (requestCode == 3 && resultCode == Activity.RESULT_CANCELED) {

                // A cancelled request 3 recalculates lines with quantity, as request 1 does,
                // before re-enabling the footer.
                for (int counter = 0; counter < OrderTakingV2.orderLines.size(); counter++) {
                    OrderLine2 item = OrderTakingV2.orderLines.get(counter);
                    if (item.getBaseQty() > 0) {
                        OrderLine2 itemRecal = recalculateOrderLine(OrderTakingV2.this, item.getBaseQty(), item);
                        OrderTakingV2.orderLines.set(counter, itemRecal);
                    }
                }

                footerToolbar.getMenu().findItem(R.id.item_next).setEnabled(true);
            }
            else if (requestCode == 3 && resultCode == 1) {
                startOrderSummary();
            }

            else if (requestCode == 4 && resultCode == Activity.RESULT_OK) {
                startOrderSummary();
            } else if(requestCode == 4 && resultCode == Activity.RESULT_CANCELED) {
                footerToolbar.getMenu().findItem(R.id.item_next).setEnabled(true);
            }

            else if (requestCode==filterRequestCode && resultCode == Activity.RESULT_OK) {
                footerToolbar.getMenu().findItem(R.id.item_next).setEnabled(true);
                // The filter screen returns the whole chip list, which replaces the current one
                // before it is processed.
                filterResponses = data.getParcelableArrayListExtra(FilterHierarchy.responseDataExtra);
                processFilterResponse();
                CommonMethodsV2.showFilterChips(OrderTakingV2.this, filterContainer, filterResponses);
            }
            // Scanner response
            else if (requestCode == scanRequestCode) {
                footerToolbar.getMenu().findItem(R.id.item_next).setEnabled(true);
                if (resultCode == Activity.RESULT_OK) {
                    // Retrieve the result string
                    String result = data.getStringExtra("SCAN_RESULT");
                    // The false flag marks a scan that came from the scanner screen result.
                    handleScannedResult(result, false);
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    Toast.makeText(this, getString(R.string.Msg_SacnnedFailed), Toast.LENGTH_SHORT).show();
                }
            }
            // Photo capture mandatory
            else if (resultCode == Activity.RESULT_CANCELED && requestCode == 100 && AppSettings.photoCaptureMode == 2) {
                FileLogger.writeLog("Alert:Photo Capture Mandatory", getClass().getSimpleName(), Log.INFO, "NAV");

                AlertDialog.Builder checkDialog = new AlertDialog.Builder(this);
                checkDialog.setTitle(getString(R.string.Msg_Prompt));
                checkDialog.setMessage(getString(R.string.Msg_Photo_Mandatory)).setCancelable(false)
                        .setPositiveButton(getString(R.string.Msg_Ok), new ThrottledDialogClickListener() {
                            @Override
                            public void onThrottledDialogClick(DialogInterface dialog, int id) {
                                requestCameraPermission();
                            }
                        });
                AlertDialog actionalert = checkDialog.create();
                actionalert.show();
            }
            else if (resultCode == Activity.RESULT_OK && requestCode == 100) {

                File outputFile;
                final String parentFolder = "/DigitalPhoto/";
                // The folder is created once if it is absent. mkdir() makes only the last level.
                outputFile = getExternalFilesDir(parentFolder);
                if (!outputFile.exists()) {
                    outputFile.mkdir();
                }
                // getPath() carries no trailing separator, so photoFileName has to start with its
                // own separator or the name is glued onto the folder name. The path is stored only
                // if the file is really there, but navigation goes ahead either way.
                outputFile = new File(outputFile.getPath() + photoFileName);
                if (outputFile.exists()) {
                    DbCommon.updateRtOrderComments(OrderTakingV2.this, RouteControl.getRouteKey(),
                            VisitSession.getVisitKey(), documentId,
                            outputFile.getPath(), "DigitalPhotoPath");
                }
                finishAndNavigate(true);
            }
            else if (requestCode == 5) {
                final int photoMode = AppSettings.photoCaptureMode;
                // Mode 1 asks whether to take a photo, mode 2 requires it, and any other mode
                // moves on without one.
                if (photoMode == 1) {
                    AlertDialog.Builder checkPhotoDialog = new AlertDialog.Builder(this);
                    checkPhotoDialog.setTitle(getString(R.string.Msg_Prompt));
                    checkPhotoDialog.setMessage(getString(R.string.Msg_DoYouWantTakePicture)).setCancelable(false)
                            .setPositiveButton(getString(R.string.Msg_Yes), new ThrottledDialogClickListener() {
                                @Override
                                public void onThrottledDialogClick(DialogInterface dialog, int id) {
                                    requestCameraPermission();
                                }
                            }).setNegativeButton(getString(R.string.Msg_No), new ThrottledDialogClickListener() {
                        @Override
                        public void onThrottledDialogClick(DialogInterface dialog, int id) {
                            finishAndNavigate(true);
                            dialog.dismiss();
                        }
                    });

                    AlertDialog takePhotoAlert = checkPhotoDialog.create();
                    takePhotoAlert.show();
                } else if (photoMode == 2) {
                    requestCameraPermission();
                } else {
                    finishAndNavigate(true);
                }
            } else if (resultCode == Activity.RESULT_CANCELED && requestCode == 100) {
                finishAndNavigate(true);
            }
            else if (requestCode == 8 && resultCode == Activity.RESULT_OK) {
                enableBi300Service();
            } else if (requestCode == 6) {
                hideKeyboard();
                searchView.clearFocus();
            }
        } catch (Exception ex) {
            FileLogger.logException("onActivityResult", ex, getClass().getSimpleName());
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Only one instance of this screen may run. A second one closes at once, and onDestroy
            // clears the mark.
            if (AppUtils.checkAndMarkActivityLoaded(this)) {
                finish();
                return;
            }
            // The shared order screen state is reset before anything else reads it.
            OrderTakingV2.screenState = 1;
            OrderTakingV2.isLocked = false;
            OrderTakingV2.isCancelled = false;
            orderType = getIntent().getIntExtra("OrderType", 0);
            preOrder = getIntent().getBooleanExtra("PreOrder", false);
            orderHelper = new PreOrderStore(this);
            // Order type 4 loads the stored pre-order of the current customer before the layout is
            // built.
            if (orderType == 4) {
                orderHelper.loadPreOrder(CustomerSession.getCustomerId());
            }
            setContentView(R.layout.order_taking_v2);
            String toolbarTitle;
            if (!preOrder) {
                toolbarTitle = getString(R.string.TitleText_Order_Taking);
            } else {
                toolbarTitle = getString(R.string.TitleText_PreOrder_Taking);
            }
            // The pre-order reference and pending quantity are read only for pre-orders and
            // otherwise stay at their defaults.
            if (preOrder) {
                preOrderRef = LocationConfig.getPreOrderRef();
                pendingQuantity = LocationConfig.getPendingQuantity();
            }
            setupToolbars(true, true, true, true, true,
                    new int[]{301, 103, R.id.item_next},
                    new int[]{135, R.id.item_promotions, R.id.item_filter, 102},
                    toolbarTitle);
            // Promotions and item 135 are hidden right after the toolbars are set up.
            headerToolbar.getMenu().findItem(R.id.item_promotions).setVisible(false);
            headerToolbar.getMenu().findItem(135).setVisible(false);
            ((CustomKeypadV2) this).calculatorMode = true;
            topPanel = (LinearLayout) findViewById(R.id.linOrderKeyPadMain);
            sidePanel = (LinearLayout) findViewById(R.id.linStockKeypadMain);
            // Callers get a cancelled result unless another result is set later.
            setResult(RESULT_CANCELED);
            FileLogger.i("onCreate", getClass().getSimpleName(), 4, "NAV");
            initKeypad(Flags.defaultLevel);
            initializeViews();
            loadAdvanceSpinner();
            if (LocationConfig.isCategoryFilterEnabled() == 1) {
                loadCategorySpinner();
            }
            loadViewInThread();
            attachKeyListeners();
            // onStart reads this adapter. It is null on devices without Bluetooth, and that
            // failure is caught and logged in onStart.
            bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            if (LocationConfig.isBalanceCheckEnabled() == 1) {
                showBalanceCapacity(OrderTransaction.getHeaderDiscountAmount());
            }
        } catch (Exception ex) {
            FileLogger.e("onCreate", ex, getClass().getSimpleName());
        }
    }

    @Override
    public void onDestroy() {
        // The loaded mark is cleared first, so a new instance can open even if later cleanup
        // throws.
        AppUtils.clearActivityLoaded(this, "OrderTaking - onDestroy");
        super.onDestroy();
        if (bluetoothAdapter != null) {
            bluetoothAdapter = null;
        }
        if (bi300Service != null) {
            bi300Service.stop();
            bi300Service = null;
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        // This must stay paired with the registration in onResume; unregistering a receiver that
        // is not registered throws.
        unregisterReceiver(filterChangeReceiver);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        try {
            if (grantResults.length > 0) {
                // Request code 2 takes the picture once the first permission is granted; a denial
                // does nothing.
                if (requestCode == 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    takePicture();
                }
            }
        } catch (Exception ex) {
            FileLogger.e("onRequestPermissionsResult", ex, getClass().getName());
        }
    }

    @Override
    public void onResume() {
        AppUtils.setLanguage(this);
        // Only senders holding the broadcast permission can deliver filter changes.
        registerReceiver(filterChangeReceiver,
                new IntentFilter("com.evdenor.xnapppresales.INTENT_ACTION_ORDER_FILTER_CHANGED"),
                "com.evdenor.xnappsales.BROADCAST_PERMISSION", null);
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        try {
            // The scanner is used only when an address is set and the route enables it. If
            // Bluetooth is off, the user is asked to turn it on with request code 8.
            if (AppSettings.scannerAddress.length() > 0 && RouteConfig.isScannerEnabled() == 1) {
                if (!bluetoothAdapter.isEnabled()) {
                    startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), 8);
                } else {
                    enableBi300Service();
                }
            }
        } catch (Exception ex) {
            FileLogger.e("onStart", ex, getClass().getSimpleName());
        }
    }

    // ── Keypad Handlers ───────────────────────────────────────────────────────

    public void onBtnKeyPadPrice(View view) {
        try {
            finishCalculation();
            Button priceButton = priceOrQtyButton;
            // The label shows the current mode. Switching to price allows decimals up to 10
            // characters, and switching back to quantity allows integers up to 5 characters.
            if (priceButton.getText().toString().equals(getResources().getString(R.string.AdvList_Qty))) {
                priceButton.setText(getResources().getString(R.string.AdvList_Price));
                actionButton.setText(getString(R.string.MenuBtnText_Clear));
                setDecimalAllowed(true);
                findViewById(R.id.btnKeyPadOk).setVisibility(View.GONE);
                actionButton2.setVisibility(View.VISIBLE);
                findViewById(R.id.btnKeyPadOkSmall).setVisibility(View.VISIBLE);
                setMaxLength(10);
            } else {
                // The price is validated, and the unit is reapplied, before leaving price mode.
                OrderLine2 orderLine = itemList.get(selectedGroupIndex);
                validatePriceChange(orderLine, selectedGroupIndex, false);
                priceButton.setText(getResources().getString(R.string.AdvList_Qty));
                setDecimalAllowed(false);
                findViewById(R.id.btnKeyPadOk).setVisibility(View.VISIBLE);
                actionButton2.setVisibility(View.GONE);
                findViewById(R.id.btnKeyPadOkSmall).setVisibility(View.GONE);
                setMaxLength(5);
                selectUnitOnButton(orderLine, unitButton2.getText().toString(), unitButton2);
                orderAdapter.notifyDataSetChanged();
            }
            setEditValue("0");
        } catch (Exception ex) {
            FileLogger.e("btnPrice - onClick", ex, getClass().getSimpleName());
        }
    }

    public void onBtnKeyPadUnit(View view) {
        try {
            finishCalculation();
            OrderLine2 line = itemList.get(selectedGroupIndex);
            if (super.isDataChanged) {
                Button stockKeypadUnit = view.findViewById(R.id.btnStkKeyPadUnit);
                // Units are loaded on first use and kept on the line, so later presses reuse them.
                if (line.getUomList() == null || line.getUomList().size() == 0) {
                    line.setUomList(UomHelper.getItemUoms(this, line.getItemNumber(), true));
                }
                ArrayList<CatalogUom> uomList = line.getUomList();
                // With zero or one unit there is nothing to cycle through, so the press does
                // nothing.
                if (uomList.size() <= 1) return;
                String selectedUnitCode = stockKeypadUnit.getText().toString();
                for (int i = 0; i < uomList.size(); i++) {
                    if (selectedUnitCode.equals(uomList.get(i).getUomName())) {
                        String nextUnitCode;
                        int nextIndex;
                        // Units cycle in list order, and the last one wraps back to the first.
                        if (i == uomList.size() - 1) {
                            nextUnitCode = uomList.get(0).getUomName();
                            nextIndex = 0;
                        } else {
                            nextUnitCode = uomList.get(i + 1).getUomName();
                            nextIndex = i + 1;
                        }
                        stockKeypadUnit.setText(nextUnitCode);
                        if (lastValue.trim().equals("")) lastValue = "0";
                        setEditValue("0");
                        // Each stock keypad state keeps its own unit index, and each sets its own
                        // flag to mark the change.
                        switch (keyPadState) {
                            case Shelf:
                                selectedUnitIndex = nextIndex;
                                isPendingFlag = true;
                                break;
                            case Back:
                                selectedLocationIndex = nextIndex;
                                isPendingScan = true;
                                break;
                            case Store:
                                selectedStoreIndex = nextIndex;
                                isRefreshing = true;
                                break;
                            case EndCap:
                                selectedEndCapIndex = nextIndex;
                                isLoadingData = true;
                                break;
                            default:
                                break;
                        }
                    }
                }
                switch (keyPadState) {
                    case Shelf:
                        // The slash-separated text holds one quantity per unit, in the same order
                        // as the unit list. For example, "2/5" with units CS and PC gives "5" once
                        // PC is selected. The text must not have more parts than the line has
                        // units.
                        if (line.getShelfQtyText().contains("/")) {
                            String[] qtyArray = line.getShelfQtyText().split("/");
                            ArrayList<CatalogUom> filteredUomList = line.getUomList();
                            for (int i = 0; i < qtyArray.length; i++) {
                                if (filteredUomList.get(i).getUomName().equals(stockKeypadUnit.getText().toString())) {
                                    savedValue = qtyArray[i];
                                }
                            }
                        }
                        break;
                    case Back:
                        if (line.getBackQtyText().contains("/")) {
                            String[] qtyArray = line.getBackQtyText().split("/");
                            ArrayList<CatalogUom> filteredUomList = line.getUomList();
                            for (int i = 0; i < qtyArray.length; i++) {
                                if (filteredUomList.get(i).getUomName().equals(stockKeypadUnit.getText().toString())) {
                                    savedValue = qtyArray[i];
                                }
                            }
                        }
                        break;
                    case Store:
                        if (line.getStoreQtyText().contains("/")) {
                            String[] qtyArray = line.getStoreQtyText().split("/");
                            ArrayList<CatalogUom> filteredUomList = line.getUomList();
                            for (int i = 0; i < qtyArray.length; i++) {
                                if (filteredUomList.get(i).getUomName().equals(stockKeypadUnit.getText().toString())) {
                                    savedValue = qtyArray[i];
                                }
                            }
                        }
                        break;
                    case EndCap:
                        if (line.getEndCapQtyText().contains("/")) {
                            String[] qtyArray = line.getEndCapQtyText().split("/");
                            ArrayList<CatalogUom> filteredUomList = line.getUomList();
                            for (int i = 0; i < qtyArray.length; i++) {
                                if (filteredUomList.get(i).getUomName().equals(stockKeypadUnit.getText().toString())) {
                                    savedValue = qtyArray[i];
                                }
                            }
                        }
                        break;
                    default:
                        break;
                }
                return;
            }
            if (line.getUomList() == null || line.getUomList().size() == 0) {
                line.setUomList(UomHelper.getItemUoms(this, line.getItemNumber(), true));
            }

            ArrayList<CatalogUom> uomList = line.getUomList();
            if (uomList.size() <= 1) return;

            // The ratio starts at zero on every press and is set only when UOM handling is
            // enabled; it is read only in that same case below.
            unitRatio = 0.0;
            String selectedUnitCode = unitButton2.getText().toString();

            for (int i = 0; i < uomList.size(); i++) {
                CatalogUom currentUom = uomList.get(i);
                if (selectedUnitCode.equals(currentUom.getUomName())) {
                    String nextUnitCode;

                    if (i == uomList.size() - 1) {
                        nextUnitCode = uomList.get(0).getUomName();
                        selectedUnitIndex = 0;
                        if (LocationConfig.isUomEnabled() == 1) {
                            if (line.getPricingMode() == 1) {
                                if (currentUom.getIsBase().equals("1") && line.getSelectedUomCode().equalsIgnoreCase(currentUom.getUomName())) {
                                    // The ratio is numerator over denominator, or the reverse,
                                    // depending on which side of the step is the base unit the
                                    // line is priced in. For example, numerator 12 and denominator
                                    // 1 give 12 when moving onto that unit.
                                    unitRatio = uomList.get(0).getNumerator() / uomList.get(0).getDenominator();
                                } else if (uomList.get(0).getIsBase().equals("1") && line.getSelectedUomCode().equalsIgnoreCase(uomList.get(0).getUomName())) {
                                    unitRatio = uomList.get(0).getDenominator() / uomList.get(0).getNumerator();
                                } else {
                                    unitRatio = currentUom.getDenominator() / currentUom.getNumerator();
                                }
                            } else {
                                unitRatio = uomList.get(0).getNumerator() / uomList.get(0).getDenominator();
                            }
                        }
                    } else {
                        nextUnitCode = uomList.get(i + 1).getUomName();
                        selectedUnitIndex = i + 1;
                        if (LocationConfig.isUomEnabled() == 1) {
                            if (line.getPricingMode() == 1) {
                                if (currentUom.getIsBase().equals("1") && line.getSelectedUomCode().equals(currentUom.getUomName())) {
                                    unitRatio = uomList.get(i + 1).getNumerator() / uomList.get(i + 1).getDenominator();
                                } else if (uomList.get(i + 1).getIsBase().equals("1") && line.getSelectedUomCode().equalsIgnoreCase(uomList.get(i + 1).getUomName())) {
                                    unitRatio = uomList.get(i + 1).getDenominator() / uomList.get(i + 1).getNumerator();
                                } else if (uomList.get(i + 1).getIsBase().equals("1") && !line.getSelectedUomCode().equalsIgnoreCase(uomList.get(i + 1).getUomName())) {
                                    unitRatio = currentUom.getDenominator() / currentUom.getNumerator();
                                } else if (!line.getSelectedUomCode().equalsIgnoreCase(uomList.get(i + 1).getUomName())) {
                                    if (line.isPrimaryUom()) {
                                        unitRatio = uomList.get(i + 1).getNumerator() / uomList.get(i + 1).getDenominator();
                                    } else {
                                        // Moving between two non-base units on a line that is not
                                        // primary divides one unit's ratio by the other's. For
                                        // example, 1/12 over 1/6 gives 0.5.
                                        unitRatio = (currentUom.getDenominator() / currentUom.getNumerator()) / (uomList.get(i + 1).getDenominator() / uomList.get(i + 1).getNumerator());
                                    }
                                } else {
                                    unitRatio = currentUom.getDenominator() / currentUom.getNumerator();
                                }
                            } else {
                                unitRatio = uomList.get(i + 1).getNumerator() / uomList.get(i + 1).getDenominator();
                            }
                        }
                    }

                    unitButton2.setText(nextUnitCode);
                    if (LocationConfig.isUomEnabled() == 1) {
                        // Each press scales the current sales price and amount by the ratio, so
                        // the ratio must convert from the previous unit to the next one, not from
                        // the base unit. For example, a ratio of 12 turns a sales price of 1.50
                        // into 18.00. The display price is instead always the base price times the
                        // ratio.
                        String displayPrice = AppUtils.formatDouble(line.getBasePrice() * unitRatio);
                        line.setSalesPrice(line.getSalesPrice() * unitRatio);
                        line.setDisplayAmount(AppUtils.formatDouble(AppUtils.roundDecimal(line.getLineAmount(), AppStartup.getSequenceLength())));
                        line.setDisplayPrice(displayPrice);
                        line.setAmountValue(line.getAmount() * unitRatio);
                        orderAdapter.notifyDataSetChanged();
                    } else {
                        line.setDisplayAmount(AppUtils.formatDouble(AppUtils.roundDecimal(line.getSalesPrice(), AppStartup.getSequenceLength())));
                        orderAdapter.notifyDataSetChanged();
                    }

                    if (lastValue.trim().equals("")) lastValue = "0";
                    setEditValue("0");
                    isPendingFlag = true;
                }
            }

            if (line.getConversionText().contains("/")) {
                String[] qtyArray = line.getConversionText().split("/");
                ArrayList<CatalogUom> filteredUomList = line.getUomList();
                for (int i = 0; i < qtyArray.length; i++) {
                    if (filteredUomList.get(i).getUomName().equals(unitButton2.getText().toString())) {
                        savedValue = qtyArray[i];
                    }
                }
            }

            // In price mode the saved value is the second conversion text, not the per-unit
            // quantity found above.
            if (priceOrQtyButton.getText().toString().equals(getResources().getString(R.string.AdvList_Price))) {
                savedValue = line.getConversionText2();
            }

            validatePriceChange(line, selectedGroupIndex, false);
        } catch (Exception ex) {
            FileLogger.e("setUnit", ex, getClass().getSimpleName());
        }
    }

    public void onBtnKeyPadOOS(View view) {
        try {
            FileLogger.i("onBtnKeyPadOOS", getClass().getSimpleName(), 2, "NAV");
            OrderLine2 line = itemList.get(selectedGroupIndex);
            // Locked lines cannot be marked out of stock.
            if (line.getLockFlag() == 1) {
                showStockCannotEditAlert();
                return;
            }
            // Out of stock clears status, every value and every auto quantity before the line is
            // written back.
            line.setStatus(0);
            line.setCostPrice(0.0);
            line.setSalesValue(0.0);
            line.setDiscountValue(0.0);
            line.setTaxValue(0.0);
            line.setNetValue(0.0);
            line.setLineTotal(0.0);
            line.setCommission(0.0);
            line.setDeposit(0.0);
            line.setBonus(0.0);
            line.setAutoQtyOne(UomHelper.getAutoUom(this, line.getItemNumber(), 0.0, true));
            line.setAutoQtyTwo(UomHelper.getAutoUom(this, line.getItemNumber(), 0.0, true));
            line.setAutoQtyThree(UomHelper.getAutoUom(this, line.getItemNumber(), 0.0, true));
            line.setAutoQtyFour(UomHelper.getAutoUom(this, line.getItemNumber(), 0.0, true));
            line.setPackedQty("0");
            headerImage.setBackgroundResource(R.drawable.lv_oos);
            itemList.set(selectedGroupIndex, line);
            if (line.isGroupedItem()) {
                // The group's remaining quantity is its total minus the sum of group quantities
                // over all lines sharing the group key, floored at zero. For example, a total of
                // 30 and a sum of 6 give 24 for every line.
                if (line.getGroupTotal() > 0) {
                    // Spread the group's remaining quantity over all lines of the same group
                    double totalGroupQty = 0;
                    for (OrderLine2 tempLine : itemList) {
                        if (tempLine.getGroupKey() != null && line.getGroupKey() != null && tempLine.getGroupKey().equals(line.getGroupKey())) {
                            totalGroupQty += tempLine.getGroupQty();
                        }
                    }
                    for (int groupIndex = 0; groupIndex < itemList.size(); groupIndex++) {
                        OrderLine2 tempLine = itemList.get(groupIndex);
                        if (tempLine.getGroupKey() != null && line.getGroupKey() != null && tempLine.getGroupKey().equals(line.getGroupKey())) {
                            double allocation = line.getGroupTotal() - totalGroupQty;
                            if (allocation < 0) allocation = 0;
                            tempLine.setGroupAllocation(allocation);
                            // A single-unit line with a ratio above 1 gets the allocation in that
                            // unit, truncated. For example, 24 with a ratio of 12 gives 2.
                            if (tempLine.getUomList() != null && tempLine.getUomList().size() == 1) {
                                CatalogUom tempUom = tempLine.getUomList().get(0);
                                if (tempUom.getNumerator() / tempUom.getDenominator() > 1) {
                                    allocation = (int) (allocation / (tempUom.getNumerator() / tempUom.getDenominator()));
                                }
                            }
                            tempLine.setGroupAmount(UomHelper.getAutoUom(this, line.getItemNumber(), allocation, true));
                            itemList.set(groupIndex, tempLine);
                            ArrayList<OrderLine2> orderLines = OrderTakingV2.orderLines;
                            updateMainOrderDetails(orderLines, line);
                        }
                    }
                }
            } else {
                ArrayList<OrderLine2> orderLines = OrderTakingV2.orderLines;
                updateMainOrderDetails(orderLines, line);
            }
            // Lines in the same group are reopened as status 1. A line with the same unit code is
            // reopened only from -1, and a line with another unit is reopened from -1, 2 or 3.
            if (RouteConfig.isGroupStatusResetEnabled() == 1) {
                for (int i = 0; i < OrderTakingV2.orderLines.size(); i++) {
                    if (OrderTakingV2.orderLines.get(i).getGroupKey() != null && line.getGroupKey() != null && OrderTakingV2.orderLines.get(i).getGroupKey().equals(line.getGroupKey())) {
                        if (OrderTakingV2.orderLines.get(i).getUomCode() == line.getUomCode()) {
                            if (OrderTakingV2.orderLines.get(i).getStatus() == -1) {
                                OrderTakingV2.orderLines.get(i).setStatus(1);
                            }
                        } else if (OrderTakingV2.orderLines.get(i).getStatus() == -1 || OrderTakingV2.orderLines.get(i).getStatus() == 3 || OrderTakingV2.orderLines.get(i).getStatus() == 2) {
                            OrderTakingV2.orderLines.get(i).setStatus(1);
                        }
                        OrderTakingV2.orderLines.set(i, OrderTakingV2.orderLines.get(i));
                    }
                }
            }
            keypadLayout.setVisibility(View.GONE);
            footerToolbar.setVisibility(View.VISIBLE);
            sidePanel.setVisibility(View.GONE);
            topPanel.setVisibility(View.GONE);
            if (selectedGroupIndex >= 0) {
                expandableList.collapseGroup(selectedGroupIndex);
            }
        } catch (Exception ex) {
            FileLogger.e("onBtnKeyPadOOS", ex, getClass().getSimpleName());
        }
    }

    public void onBtnKeyPadDozen(View view) {
        try {
            // This only swaps the label between dozen and unit; no quantity changes.
            if (unitButton.getText().toString().equalsIgnoreCase(getResources().getString(R.string.LblText_Dozen))) {
                unitButton.setText(getResources().getString(R.string.LblText_Unit));
            } else {
                unitButton.setText(getResources().getString(R.string.LblText_Dozen));
            }
        } catch (Exception ex) {
            FileLogger.e("onBtnKeyPadDozen", ex, getClass().getSimpleName());
        }
    }

    public void onBtnKeyPadCopy(View view) {
        try {
            OrderLine2 line = itemList.get(selectedGroupIndex);
            double totalAllocatedQty;
            int qty;
            // In price mode this button restores the unit's original price and recalculates at the
            // current quantity; no quota or quantity logic runs.
            if (!priceOrQtyButton.getText().toString().equals(getResources().getString(R.string.AdvList_Qty))) {
                String unit = unitButton2.getText().toString();
                resetOriginalPrice(unit, line);
                recalculateOrderLine(this, line.getQty(), line);
                orderAdapter.notifyDataSetChanged();
                return;
            }

            line = resetDisplayQty(line);

            // The quota check runs only when cap quotas are enabled and the item has a positive
            // cap. This unit's quota takes the entered quantity, truncated to an integer, and the
            // item's other units add what they already hold.
            if (RouteConfig.isCapQuotaEnabled() != 0 && line.getCapLimit() > 0) {
                // Sum the quantities allocated to this item's cap quota, this unit taking the entered quantity
                totalAllocatedQty = 0;
                qty = (int) AppUtils.convertStringToDouble(line.getEnteredQty());

                for (CapQuota capQuota : capQuotas) {
                    if (capQuota.getItemCode() == null ||
                            !capQuota.getItemCode().equals(line.getItemCode()))
                        continue;

                    if (capQuota.getUomCode() == Integer.valueOf(line.getUomCode())) {
                        capQuota.setAllocatedQty(qty);
                        totalAllocatedQty += qty;
                    } else {
                        totalAllocatedQty += capQuota.getAllocatedQty();
                    }
                }
            } else {
                totalAllocatedQty = 0;
            }

            // The allowance is the cap minus what has been used. For example, cap 10, used 4,
            // another unit holding 3 and 4 entered gives 7 > 6, so the entry is rejected.
            if (line.getCapLimit() > 0 &&
                    totalAllocatedQty > (line.getCapLimit() - line.getCapUsed())) {

                Toast.makeText(this,
                        getString(R.string.LblText_Cap_Quota_Exceeded),
                        Toast.LENGTH_LONG).show();

                // On rejection only this unit's quota is reset to zero, and the line is left as it
                // was.
                for (CapQuota capQuota : capQuotas) {
                    if (capQuota.getItemCode() == null ||
                            !capQuota.getItemCode().equals(line.getItemCode()) ||
                            capQuota.getUomCode() != Integer.valueOf(line.getUomCode()))
                        continue;

                    capQuota.setAllocatedQty(0.0);
                }

                return;
            }

            line.setEnteredQty(line.getEnteredQty());
            qty = (int) AppUtils.convertStringToDouble(line.getEnteredQty());

            boolean callFilterApplied = false;

            // The button label decides the action. "Clear" zeroes every unit's quantity, and
            // "Copy" applies the entered quantity.
            if (actionButton != null &&
                    actionButton.getText().toString().trim()
                            .equalsIgnoreCase(getString(R.string.MenuBtnText_Clear))) {

                callFilterApplied = true;
                setEditValue("0");

                // One zero per unit, joined by slashes. For example, three units give "0/0/0".
                StringBuilder clearedQty = new StringBuilder("0");
                ArrayList<CatalogUom> uomList = line.getUomList();

                for (int i = 0; i < uomList.size(); i++) {
                    if (i > 0) clearedQty.append("/0");
                }

                line.setQtyText(clearedQty.toString());
                line.setDisplayQtyText(clearedQty.toString());

                resetCalculator();
                qty = 0;

                itemList.set(selectedGroupIndex, line);

                updateMainOrderDetails(OrderTakingV2.orderLines, line);
                actionButton.setText(getString(R.string.MenuBtnText_Copy));

            } else if (actionButton != null) {

                if (qty > 0) {
                    actionButton.setText(getString(R.string.MenuBtnText_Clear));
                }

                // With several units the quantity is spread across them, and the line's resulting
                // total becomes the quantity used below.
                if (line.getConversionText().contains("/")) {
                    line = TransactionBase.distributeQtyAcrossUoms(line, qty, this);
                    qty = (int) line.getQty();
                    setEditValue("0");
                } else {
                    String qtyValue = String.valueOf(qty);
                    line.setQtyText(qtyValue);
                    line.setDisplayQtyText(qtyValue);
                }
            }

            line = recalculateOrderLine(this, qty, line);
            itemList.set(selectedGroupIndex, line);

            // The filter is re-run only after a clear, once the line has been recalculated and
            // stored.
            if (callFilterApplied) {
                onFilterApplied();
            }

            ArrayList<OrderLine2> currentOrderLines = OrderTakingV2.orderLines;
            updateMainOrderDetails(currentOrderLines, line);

            // The expanded group is reselected if it still exists. Otherwise the one before it is
            // used, and with an empty list the keypad is hidden.
            if (itemList.size() > expandedGroup) {
                selectItem(expandedGroup);
                expandableList.expandGroup(expandedGroup);

            } else if (itemList.size() > 0) {
                selectItem(expandedGroup - 1);
                expandableList.expandGroup(expandedGroup - 1);

            } else {
                keypadLayout.setVisibility(View.GONE);
                footerToolbar.setVisibility(View.VISIBLE);
            }

        } catch (Exception ex) {
            FileLogger.e("btnCopy - onClick", ex, getClass().getSimpleName());
        }
    }
	public static int orderMode;
	public boolean isMainOrderMode = false;
	public String itemFilterText = "";
	public BI300Service bi300Service = null;
	public int currentIndex = 0;
	public int lastPosition = -1;

	/**
	 * Not cancellable, so one of the two buttons always runs. Add applies the quantity and Cancel
	 * resets the edited quantity to 0. Either way the display text is rebuilt from the same value.
	 */
	public final void showConfirmDialog(String warningMessage, final double quantity, final OrderModels.OrderLine2 item) {

		String title = getString(R.string.LblText_Add);

		AlertDialog.Builder confirmBuilder = new AlertDialog.Builder(this, AlertDialog.THEME_TRADITIONAL);

		confirmBuilder.setCancelable(false).setMessage(warningMessage).setPositiveButton(title, new DialogInterface.OnClickListener() {

			public void onClick(
					final DialogInterface dialog,
					int which) {

				item.setEditedQty(quantity);
				item.setDisplayQty(UomHelper.getAutoUom(
						OrderTakingV2.this, item.getItemCode(),	quantity, true));

				orderAdapter.notifyDataSetChanged();
				dialog.dismiss();
			}
		});

		confirmBuilder.setNegativeButton(getString(R.string.Msg_Cancel), new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {

				item.setEditedQty(0);
				item.setDisplayQty(UomHelper.getAutoUom(
						OrderTakingV2.this, item.getItemCode(), 0, true));

				orderAdapter.notifyDataSetChanged();
				dialog.dismiss();
			}
		});

		AlertDialog dialog = confirmBuilder.create();
		dialog.show();
	}

	/**
	 * Shown only in credit mode "C"; otherwise nothing happens. The balance is rounded to the
	 * configured number of decimals.
	 */
	public final void showBalanceCapacity(double balance) {

		if (CreditMode.getAssetOwnershipStatus().equalsIgnoreCase("C")) {

			FileLogger.logEvent("Alert:Display Balance Capacity", getClass().getSimpleName(), 4, "NAV");

			new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_dialog_alert)
					.setTitle(getString(R.string.TitleText_Messages))
					.setMessage(getString(R.string.MsgTxt_Balance_Capacity)
							+ AppUtils.roundDecimal(balance, AppStartup.getSequenceLength()))
					.setPositiveButton(getString(R.string.Msg_Ok), null).show();
		}
	}

	/**
	 * Runs setup only once. The service is assigned before the address is resolved, so if
	 * resolution throws, later calls still skip setup. A null bluetoothAdapter ends up in the
	 * catch.
	 */
	public final void enableBi300Service() {

		try {

			if (bi300Service == null) {

				FileLogger.logEvent("EnableBI300Service: " + AppSettings.bi300Address, getClass().getSimpleName(), 4, "NAV");

				bi300Service = new BI300Service(this, bluetoothHandler);

				// getRemoteDevice throws IllegalArgumentException unless the address is in
				// upper-case colon-separated form, hence the formatting first.
				String address = AppUtils.insertColons(AppSettings.bi300Address);
				BluetoothDevice remoteDevice = bluetoothAdapter.getRemoteDevice(address);

				bi300Service.connect(remoteDevice);
			}

		} catch (Exception e) {

			FileLogger.logException("enableBI300Service", e, getClass().getSimpleName());
		}
	}

	/**
	 * Returns "" both when no row exists and when the lookup throws.
	 */
	public final String getSignaturePath(int transactionId) {

		try {

			Cursor cursor = lineAdapter.getPreOrderComment(transactionId);

			if (cursor != null && cursor.moveToFirst()) {
				return cursor.getString(cursor.getColumnIndex("SignaturePath"));
			}

		} catch (Exception e) {

			FileLogger.logException("getSignaturePath", e, getClass().getSimpleName());
		}

		return "";
	}

	/**
	 * Request codes 6 and 7 tell filter results apart from scan results. The shared static order
	 * lines are cleared so a new order does not start with the previous one's lines.
	 */
	public final void initializeViews() {

		try {

			super.filterResponses = new ArrayList<>();
			super.extraCategoryList = new ArrayList<DbCategoryBase>();
			super.filterRequestCode = 6;
			super.scanRequestCode = 7;
			super.selectedCategoryName = getString(R.string.Msg_All);

			isFilterPending = false;

			itemCodes = new ArrayList<String>();

			if (OrderTakingV2.orderLines != null)
				OrderTakingV2.orderLines.clear();

			TransactionBase.achievementStore = new NormsRepository(this);

			XnappPreSalesMain applicationObj = (XnappPreSalesMain) OrderTakingV2.this.getApplicationContext();
			// -1 marks that no item is selected.
			applicationObj.selectedIndex = -1;

			isMainOrderMode = applicationObj.isLoggedIn;
			filterMode = AppSettings.isMultiDistributor;

			//Begin: Initialize view(s)...
			super.expandableList = (ExpandableListView) findViewById(R.id.expandableList);

			super.keypadLayout = (LinearLayout) findViewById(R.id.linKeypad);
			keypadLayout.setVisibility(View.GONE);

			super.unitButton = (Button) findViewById(R.id.btnKeyPadDozen);

			actionButton = (Button) findViewById(R.id.btnKeyPadCopy);
			actionButton2 = (Button) findViewById(R.id.btnKeyPadDot);

			// Parameter values 1, 3 and 4 switch to the small keypad. From here on actionButton
			// refers to the small copy button, not the full-size one.
			byte mode = CustomerSession.getParameter118();

			if (mode == 1 || mode == 3 || mode == 4) {
				findViewById(R.id.btnKeyPadOkSmall).setVisibility(View.VISIBLE);

				actionButton2.setVisibility(View.VISIBLE);

				actionButton = (Button) findViewById(R.id.btnKeyPadCopySmall);
				actionButton.setVisibility(View.VISIBLE);

				priceOrQtyButton.setVisibility(View.VISIBLE);

				findViewById(R.id.btnKeyPadCopy).setVisibility(View.GONE);
				findViewById(R.id.btnKeyPadOk).setVisibility(View.GONE);
			}

			orderStatus = getIntent().getIntExtra("RequestStatus", 0);

			// For a dozen-based format the unit/dozen toggle is shown, labelled Unit when display
			// mode is 0 and Dozen otherwise. In both branches unitButton2 ends up non-null.
			if (LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.DOZEN_CODE_PRIMARY)
					|| LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(
							AppConstants.DOZEN_CODE_ALT)) {

				unitButton2 = (Button) findViewById(R.id.btnKeyPadUnitDzn);
				
				(findViewById(R.id.btnKeyPadUnit)).setVisibility(View.GONE);

				unitButton2.setVisibility(View.VISIBLE);
				super.unitButton.setVisibility(View.VISIBLE);

				if (LocationConfig.getDisplayUnitMode() == 0) {
					super.unitButton.setText(getResources().getString(R.string.LblText_Unit));
				} else {
					super.unitButton.setText(getResources().getString(R.string.LblText_Dozen));
				}
			} else {

				// Static, so this setting outlives this screen instance.
				TransactionBaseV2.isDozenDisabled = true;

				unitButton2 = (Button) findViewById(R.id.btnKeyPadUnit);
			}

			itemAdapter = new VoidTransaction(this);
			lineAdapter = new OrderTransaction(this);

			super.dbHelper = new PromotionQueries(this);

			// Always returns true, which consumes the click so the list's own expand/collapse
			// never runs; this handler expands and collapses groups itself.
			super.expandableList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

				@Override
				public boolean onGroupClick(ExpandableListView balanceStockGrid, View clickedView, int clickedPosition, long id) {

					try {

						// A tap on an expanded group while the list is scrolling only clears the
						// scroll flag and is otherwise ignored.
						if (!TransactionBaseV2.isScanSelecting && balanceStockGrid.isGroupExpanded(clickedPosition) && isScrolling) {
							isScrolling = false;
							return true;
						}

						// Tapping the group whose detail is open closes it and commits the keypad
						// entry as if OK were pressed.
						if (lastExpandedIndex == clickedPosition) {
							
							lastExpandedIndex = -1;
							
							keypadLayout.setVisibility(View.GONE);
							footerToolbar.setVisibility(View.VISIBLE);

							btnKeyPadOk(null);

							return true;
						}
						
						// Another group is still open: collapse it and reset its marker to -1
						// before opening the tapped one.
						if (lastExpandedIndex != -1) {
							
							finishCalculation();
							
							expandableList.collapseGroup(lastExpandedIndex);
							lastExpandedIndex = -1;
							
							onDataRefreshed();
						}

						hideKeyboard();

						// Captured before the panels below change, because the else branch depends
						// on the earlier visibility.
						int visibility = keypadLayout.getVisibility();

						expandableList.setSelectionFromTop(clickedPosition, -1);
						selectedGroupIndex = clickedPosition;

						keypadLayout.setVisibility(View.VISIBLE);
						
						footerToolbar.setVisibility(View.GONE);

						sidePanel.setVisibility(View.GONE);
						topPanel.setVisibility(View.VISIBLE);

						isDataChanged = false;
						resetCalculator();
						
						keypadLayout.bringToFront();
						
						selectItem(clickedPosition);
						
						if (lastExpandedIndex != clickedPosition) {
							
							expandableList.expandGroup(clickedPosition);
							lastExpandedIndex = clickedPosition;
							
						} else {
						
							if (visibility == View.GONE) {

								expandableList.expandGroup(clickedPosition);
								lastExpandedIndex = clickedPosition;

							} else {

								lastExpandedIndex = -1;

								keypadLayout.setVisibility(View.GONE);
								footerToolbar.setVisibility(View.VISIBLE);
							}
						}
						
						TransactionBaseV2.isScanSelecting = false;

					} catch (Exception e) {
						FileLogger.logException("initialize - setOnGroupClickListener", e, getClass().getSimpleName());
					}

					return true;
				}
			});

			// Ignored while the multi-filter is active, but still returns true so a normal click
			// does not follow. It returns false only when an exception is caught.
			super.expandableList
					.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

						@Override
						public boolean onItemLongClick(
								AdapterView<?> parent, View view, int position,
								long id) {

							try {

								if (!isMultiFilterActive) {
									onPromotionItemClick(position);
								}

								return true;

							} catch (Exception e) {

								FileLogger.logException("initialize - onItemLongClick", e, getClass().getSimpleName());

								return false;
							}
						}
					});

			// The action button offers Clear for a line that already has a quantity and Copy
			// otherwise.
			super.expandableList
					.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

						@Override
						public void onGroupExpand(int groupPosition) {

							try {

								expandedGroup = groupPosition;

								OrderModels.OrderLine2 item = OrderTakingV2.this.itemList.get(groupPosition);

								if (item.getOrderQty() > 0) {
									actionButton.setText(getString(R.string.MenuBtnText_Clear));
								} else {
									actionButton.setText(getString(R.string.MenuBtnText_Copy));
								}

							} catch (Exception ex) {
								
								FileLogger.logException("onGroupExpand", ex, getClass().getSimpleName());
							}
						}
					});

			super.expandableList
					.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {

						@Override
						public void onGroupCollapse(int groupPosition) {

							try {

								// Promotion and batch menu items are hidden whenever a group
								// closes, whatever its position.
								interceptTouch = false;

								headerToolbar.getMenu().findItem(R.id.item_promotions).setVisible(false);

								headerToolbar.getMenu().findItem(R.id.item_view_batch).setVisible(false);

								if (groupPosition != -1) {

									OrderModels.OrderLine2 item = OrderTakingV2.this.itemList.get(groupPosition);

									// Unedited path: a negative order quantity is recalculated as
									// 0, and a promotion count is kept only for promo-flagged
									// lines with a positive quantity; a non-positive engine result
									// is stored as 0.
									if (!isDataChanged) {

										if (item.getOrderQty() < 0) {
											recalculateOrderLine(OrderTakingV2.this, 0,item);
										}

										String displayValue = UomHelper.getAutoUom(OrderTakingV2.this,
												item.getItemCode(), item.getOrderQty(), true);
										
										item.setDisplayQty(displayValue);
										item.setDisplayQtyAlt(displayValue);

										PromotionEngine promotionEngine = new PromotionEngine(OrderTakingV2.this);
										
										CustPromotionList promotionList = new CustPromotionList();
										promotionList
												.loadPromotionList(OrderTakingV2.this, false, Flags.defaultLevel);

										if (item.getPromoFlag().equals("1") && item.getOrderQty() > 0) {

											int quantity = promotionEngine
													.getPromotionData(
															Flags.defaultLevel,
															item);

											if (quantity > 0)
												item.setPromoCount(quantity);
											else
												item.setPromoCount(0);
											
										} else {
											item.setPromoCount(0);
										}

									} else {

										// Edited path: each negative component (and its display
										// value) is clamped to 0 before summing, so the total is
										// never below zero. Example: base 10, discount -2, tax
										// 1.5, charge 0 gives discount 0 and total 11.5.
										double amount = 0;

										if (item.getBasePriceAmount() < 0) {
											item.setBasePriceAmount(0);
											item.setBasePriceDisplay(0);
										}

										amount += item.getBasePriceAmount();

										if (item.getDiscountAmount() < 0) {
											item.setDiscountAmount(0);
											item.setDiscountDisplay(0);
										}

										amount += item.getDiscountAmount();

										if (item.getTaxAmount() < 0) {
											item.setTaxAmount(0);
											item.setTaxDisplay(0);
										}

										amount += item.getTaxAmount();

										if (item.getChargeAmount() < 0) {
											item.setChargeAmount(0);
											item.setChargeDisplay(0);
										}

										amount += item.getChargeAmount();

										item.setTotalAmount(amount);

										item.setBasePriceDisplayText(UomHelper
												.getAutoUom(
														OrderTakingV2.this,
														item.getItemCode(),
														item.getBasePriceAmount(),
														true));
										item.setDiscountDisplayText(UomHelper
												.getAutoUom(
														OrderTakingV2.this,
														item.getItemCode(),
														item.getDiscountAmount(),
														true));
										item.setTaxDisplayText(UomHelper
												.getAutoUom(
														OrderTakingV2.this,
														item.getItemCode(),
														item.getTaxAmount(),
														true));
										item.setChargeDisplayText(UomHelper
												.getAutoUom(
														OrderTakingV2.this,
														item.getItemCode(),
														item.getChargeAmount(),
														true));
										item.setTotalDisplayText(UomHelper
												.getAutoUom(
														OrderTakingV2.this,
														item.getItemCode(),
														amount,
														true));
										
										// Pushes the recalculated amounts into the shared order
										// lines.
										updateMainOrderDetails(OrderTakingV2.orderLines, item);
									}

									validatePriceChange(item, groupPosition,true);

									item.setDisplayAmount(AppUtils.formatDouble(
															AppUtils.roundDecimal(item.getRawQty(),	AppStartup.getSequenceLength())));

									item.setFormattedValue(item
											.getFormattedValue());

									item.setPriceDisplay(AppUtils.formatDouble(
											item.getPriceValue()));
								}

								// Clears the current item and the open-group marker so the next
								// tap starts with nothing open.
								selectedItemCode = "";
								
								lastExpandedIndex = -1;

							} catch (Exception ex) {

								FileLogger.logException("setOnGroupCollapseListener", ex, getClass().getSimpleName());
							}
						}
					});

			super.filterContainer = (LinearLayout) findViewById(R.id.linFilterLayout);

			//End: Initialize view(s)...

		} catch (Exception ex) {

			FileLogger.logException("initialize", ex, getClass().getSimpleName());
		}
	}

	/**
	 * While a filter is pending, only the pending items are shown; otherwise the full order line
	 * list is filtered.
	 */
	@Override
	public void onFilterApplied() {

		if (super.isFilterPending) {

			setFilteredData(pendingItems);

		} else {

			filterData(OrderTakingV2.orderLines);
		}
	}

	/**
	 * Cleared first so repeated calls do not duplicate entries. In unfulfilled mode ids 0, 1, 2
	 * are added. Otherwise ids 0, 3, 1, 2, 4 are added in that order, so list order is not id
	 * order. Ids 1 and 2 name different categories depending on the mode.
	 */
	public void loadCategorySpinner() {

		try {

			extraCategoryList.clear();

			if (LocationConfig.getUnfulfilledMode() == 1) {

				DbCategoryBase categoryBase = new DbCategoryBase();
				categoryBase.setCode("ALL");
				categoryBase.setId(0);
				categoryBase.setTitle(getString(R.string.Msg_All));
				extraCategoryList.add(categoryBase);

				categoryBase = new DbCategoryBase();
				categoryBase.setId(1);
				categoryBase.setCode("Unfulfilled_SKU");
				categoryBase.setTitle(getString(R.string.LblText_Unfulfilled_SKU));
				extraCategoryList.add(categoryBase);

				categoryBase = new DbCategoryBase();
				categoryBase.setId(2);
				categoryBase.setCode("Unfulfilled_QTY");
				categoryBase.setTitle(getString(R.string.LblText_Unfulfilled_QTY));
				extraCategoryList.add(categoryBase);

			} else {

				DbCategoryBase categoryBase = new DbCategoryBase();
				categoryBase.setCode("ALL");
				categoryBase.setId(0);
				categoryBase.setTitle(getString(R.string.Msg_All));
				extraCategoryList.add(categoryBase);

				if (AppSettings.stockTakeMode == 1
						|| LocationConfig.getOrderOptionFlag() == 1) {

					categoryBase = new DbCategoryBase();
					categoryBase.setId(3);
					categoryBase.setCode("StkTakeOrder");
					categoryBase.setTitle(getString(R.string.Msg_StockNotTaken));
					extraCategoryList.add(categoryBase);
				}

				// The order-not-taken filter is left out in pre-order mode.
				if (!preOrder) {

					categoryBase = new DbCategoryBase();
					categoryBase.setId(1);
					categoryBase.setCode("OrderTaken");
					categoryBase.setTitle(getString(R.string.LblText_OrderNotTaken));
					extraCategoryList.add(categoryBase);
				}

				if (LocationConfig.getOrderOptionFlag() == 1) {

					categoryBase = new DbCategoryBase();
					categoryBase.setId(2);
					categoryBase.setCode("PreOrderTaken");
					categoryBase.setTitle(getString(R.string.LblText_PreOrderNotTaken));
					extraCategoryList.add(categoryBase);
				}

				categoryBase = new DbCategoryBase();
				categoryBase.setId(4);
				categoryBase.setCode("PromoProducts");
				categoryBase.setTitle(getString(R.string.LblText_PromoProducts));
				extraCategoryList.add(categoryBase);
			}

			// Assortment (id 5) and warehouse stock (id 6) entries are appended in either mode.
			if (LocationConfig.getAssortmentFlag() == 1) {

				DbCategoryBase categoryBase = new DbCategoryBase();
				categoryBase.setId(5);
				categoryBase.setCode("AchievedAssortment");
				categoryBase.setTitle(getString(R.string.LblText_AssortmentNotAchieved));
				extraCategoryList.add(categoryBase);
			}

			if (LocationConfig.getWarehouseStockFlag() != 0) {

				DbCategoryBase categoryBase = new DbCategoryBase();
				categoryBase.setId(6);
				categoryBase.setCode("WarehouseStock");
				categoryBase.setTitle(getString(R.string.LblText_StockNotAvailable));
				extraCategoryList.add(categoryBase);
			}

		} catch (Exception e) {

			FileLogger.logException("loadAdvanceSpinner5", e, getClass().getSimpleName());
		}
	}

	/**
	 * Replaces the static list on every call. If the query fails, the list is left empty rather
	 * than keeping the previous transaction's data.
	 */
	public final void loadCapQuota(int orderTransId) {

		Cursor cursor = null;
		
		try {

			capQuotas = new ArrayList<OrderModels.CapQuota>();
			
			cursor = lineAdapter.getCapQuotaDetails(orderTransId);

			if (cursor != null && cursor.moveToFirst()) {

				// Same as a do/while loop: the row already positioned by moveToFirst is read
				// first.
				while (true) {

					OrderModels.CapQuota quota = new OrderModels().new CapQuota();
					quota.setId(cursor.getString(cursor
							.getColumnIndex("RouteProductCapQuotaID")));
					quota.setItemNumber(cursor.getInt(cursor
							.getColumnIndex("ItemNumber")));
					double capQuota = cursor.getDouble(cursor
							.getColumnIndex("CapQuota"));
					quota.setCapQuota(capQuota);
					double quotaUsed = cursor.getDouble(cursor
							.getColumnIndex("QuotaUsed"));
					quota.setQuotaUsed(quotaUsed);
					// Not clamped: cap 100 with 30 used gives 70, and usage above the cap gives a
					// negative value.
					quota.setAvailableQty(capQuota - quotaUsed);
					quota.setRealTimeQty(cursor.getDouble(cursor.getColumnIndex("RealTimeQty")));

					capQuotas.add(quota);

					if (!cursor.moveToNext()) {
						break;
					}
				}
			}

		} catch (Exception e) {
			FileLogger.logException("loadCapQuota", e, getClass().getSimpleName());
		} finally {
			
			if(cursor != null)
				cursor.close();
		}
	}

	/**
	 * Order matters: applyHeldData only updates lines already in OrderTakingV2.orderLines, so
	 * loading them afterwards would leave held values unapplied.
	 */
	public final void loadHeldDataAll() {

		try {

			loadOrderData();

			applyHeldData();

		} catch (Exception ex) {

			FileLogger.logException("loadHeldData", ex, getClass().getSimpleName());
		}
	}

	/**
	 * For each held row only the first line with the same item number is updated. Held rows with
	 * no matching line are ignored.
	 */
	public void applyHeldData() {

		Cursor cursor = null;

		try {

			cursor = HeldOrderDao.getHeldOrderData(OrderTakingV2.this, Flags.defaultLevel);

			if (cursor != null) {

				if (cursor.moveToFirst()) {

					do {

						for (int itemIndex = 0; itemIndex < OrderTakingV2.orderLines.size(); itemIndex++) {

							OrderModels.OrderLine2 item = OrderTakingV2.orderLines.get(itemIndex);
							String itemNumber = cursor.getString(cursor.getColumnIndex("ItemNumber"));

							boolean result = item.getItemNumber().equals(itemNumber);

							if (result) {

								double actualQty = AppUtils.convertStringToDouble(cursor.getString(cursor.getColumnIndex("ItemQuantity")));
								String displayQty = cursor.getString(cursor.getColumnIndex("DisplayItemQuantity"));

								item.setDisplayQty(displayQty);
								item.setDisplayQtyAlt(displayQty);
								item.setTransactionType(cursor.getString(cursor.getColumnIndex("ItemTransactionType")));
								item.setPreOrderQty(cursor.getDouble(cursor.getColumnIndex("PreOrderQuantity")));
								item.setItemPrice(cursor.getDouble(cursor.getColumnIndex("ItemPrice")));
								item.setDisplayAmount(AppUtils.formatDouble(AppUtils.roundDecimal(item.getRawQty(), AppStartup.getSequenceLength())));

								// The returned line is written back into the list in case it is a
								// different object.
								item = recalculateOrderLine(this, actualQty, item);
								OrderTakingV2.orderLines.set(itemIndex, item);

								break;
							}
						}

					} while (cursor.moveToNext());
				}

				cursor.close();
			}

		} catch (Exception ex) {

			FileLogger.logException("loadHeldData", ex, getClass().getSimpleName());
		}
	}

	/**
	 * There is no break, so when several quota entries match, the last one wins. A non-numeric
	 * item number or a list not yet loaded ends in the catch and leaves the line unchanged.
	 */
	public final void loadItemCapQuota(OrderModels.OrderLine2 itemInfo) {
		
		try {

			for (int index = 0; index < capQuotas.size(); index++) {
				
				OrderModels.CapQuota capQuota = capQuotas.get(index);
				
				if (capQuota.getItemNumber() == Integer.valueOf(itemInfo.getItemNumber())) {
					itemInfo.setCapQuotaId(capQuota.getId());
					itemInfo.setCapQuotaValue(capQuota.getCapQuota());
					itemInfo.setQuotaUsedValue(capQuota.getQuotaUsed());
				}
			}

		} catch (Exception ex) {
			FileLogger.logException("loadItemCapQuota", ex, getClass().getSimpleName());
		}
	}

    public class GroupAdapter extends BaseExpandableAdapter {
        public GroupAdapter(ArrayList<OrderModels.OrderLine2> thisItems) {
            super(thisItems.size(), 1);
            // The adapter shares the outer itemList rather than keeping its own, so the list given
            // here replaces the activity's list.
            OrderTakingV2.this.itemList = thisItems;
            itemCount = thisItems.size();
        }

        @Override
        public View getChildView(final int groupPosition,
                                 final int childPosition, boolean isLastChild,
                                 View convertView, ViewGroup parent) {

            View v = null;
            try {
                LayoutInflater infalInflater = (LayoutInflater) OrderTakingV2.this
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // A new row is inflated on every call and convertView is never reused. With a null
                // parent, the XML root gets no layout params, so the margins are set on the inner
                // layout instead.
                v = infalInflater.inflate(R.layout.week_summary_v2, null);
                if (v != null) {
                    selectedGroupIndex = groupPosition;
                    // Every time a child row is built, the list scrolls to that group.
                    expandableList.smoothScrollToPosition(groupPosition);
                    OrderModels.OrderLine2 item = OrderTakingV2.this.itemList.get(groupPosition);
                    View llMain = v.findViewById(R.id.linWeekSummaryMain);
                    // This cast needs the parent of linWeekSummaryMain to be a LinearLayout.
                    // Otherwise it throws, and the inflated view comes back with no margins or
                    // week values.
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) llMain.getLayoutParams();
                    int sideMarginLeftRight = (int) OrderTakingV2.this.getResources().getDimension(R.dimen.list_view_main_row_divider_margin_v2);
                    layoutParams.setMargins(sideMarginLeftRight, 0, sideMarginLeftRight, 0);
                    // Called before the week getters are read, so any values it sets on item are
                    // the ones shown.
                    OrderTakingV2.this.setWeekData(item, item.getItemCode());
                    final TextView tvSup1 = (TextView) v.findViewById(R.id.tvWeek1);
                    final TextView tvQty1 = (TextView) v.findViewById(R.id.tvWeek11);
                    final TextView tvSup2 = (TextView) v.findViewById(R.id.tvWeek2);
                    final TextView tvQty2 = (TextView) v.findViewById(R.id.tvWeek22);
                    final TextView tvSup3 = (TextView) v.findViewById(R.id.tvWeek3);
                    final TextView tvQty3 = (TextView) v.findViewById(R.id.tvWeek33);
                    final TextView tvSup4 = (TextView) v.findViewById(R.id.tvWeek4);
                    final TextView tvQty4 = (TextView) v.findViewById(R.id.tvWeek44);
                    final TextView tvSup5 = (TextView) v.findViewById(R.id.tvWeek5);
                    final TextView tvQty5 = (TextView) v.findViewById(R.id.tvWeek55);
                    final TextView tvSup6 = (TextView) v.findViewById(R.id.tvWeek6);
                    final TextView tvQty6 = (TextView) v.findViewById(R.id.tvWeek66);
                    final TextView tvSup7 = (TextView) v.findViewById(R.id.tvWeek7);
                    final TextView tvQty7 = (TextView) v.findViewById(R.id.tvWeek77);
                    final TextView tvSup8 = (TextView) v.findViewById(R.id.tvWeek8);
                    final TextView tvQty8 = (TextView) v.findViewById(R.id.tvWeek88);
                    tvQty1.setText(String.valueOf(item.getWeek1Qty()));
                    tvQty2.setText(String.valueOf(item.getWeek2Qty()));
                    tvQty3.setText(String.valueOf(item.getWeek3Qty()));
                    tvQty4.setText(String.valueOf(item.getWeek4Qty()));
                    tvQty5.setText(String.valueOf(item.getWeek5Qty()));
                    tvQty6.setText(String.valueOf(item.getWeek6Qty()));
                    tvQty7.setText(String.valueOf(item.getWeek7Qty()));
                    tvQty8.setText(String.valueOf(item.getWeek8Qty()));
                    tvSup1.setText(String.valueOf(item.getWeek1Supply()));
                    tvSup2.setText(String.valueOf(item.getWeek2Supply()));
                    tvSup3.setText(String.valueOf(item.getWeek3Supply()));
                    tvSup4.setText(String.valueOf(item.getWeek4Supply()));
                    tvSup5.setText(String.valueOf(item.getWeek5Supply()));
                    tvSup6.setText(String.valueOf(item.getWeek6Supply()));
                    tvSup7.setText(String.valueOf(item.getWeek7Supply()));
                    tvSup8.setText(String.valueOf(item.getWeek8Supply()));
                }
            } catch (Exception ex) {
                FileLogger.logException("getChildView", ex, GroupAdapter.class.getSimpleName());
            }
            // Null only when inflation itself fails. An exception after inflation returns the view
            // as filled so far.
            return v;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // Groups expand to a single week-summary row only when the pre-order flag is 1. With
            // any other value they have no children.
            if (LocationConfig.getPreOrderFlag() == 1)
                return 1;
            else
                return 0;
        }

        /**
         * Gets the lag in days since the latest sale and the average sales qty.
         * Index 0 holds the lag, index 1 the average sales qty.
         **/
        public final String[] getSalesAvgQtyAndLag(String itemCode) {
            // Index 0 is the lag in days and index 1 the average quantity, both as strings.
            String[] salesAvgQtyAndLag = new String[2];
            int count = 0;
            double totalSales = 0;
            Cursor dTempData = null;
            try {
                dTempData = DbCommon.getSalesHistory(OrderTakingV2.this, itemCode);
                // With no cursor, both entries are "0".
                if (dTempData == null) {
                    salesAvgQtyAndLag[0] = "0";
                    salesAvgQtyAndLag[1] = "0";
                    return salesAvgQtyAndLag;
                } else if (dTempData.moveToFirst()) {
                    // The lag comes from the first row only, so it depends on the cursor's row
                    // order. Math.abs makes a date before or after today give the same positive
                    // number of days.
                    salesAvgQtyAndLag[0] = String.valueOf(Math.abs(AppUtils.getDifferenceFromToday(dTempData.getString(dTempData.getColumnIndex("SalesDate")))));
                    do {
                        // The average covers all rows. Quantities 4, 6 and 5 give 15 / 3 = 5.0,
                        // stored as "5.0".
                        totalSales += AppUtils.convertStringToDouble(dTempData.getString(dTempData.getColumnIndex("SalesQty")));
                        count++;
                    } while (dTempData.moveToNext());
                    if (count <= 0) {
                        salesAvgQtyAndLag[1] = "0";
                    } else {
                        double dTotalSales = totalSales / count;
                        salesAvgQtyAndLag[1] = String.valueOf(dTotalSales);
                    }
                } else {
                    // An empty cursor gives "0" for both and is still closed below.
                    salesAvgQtyAndLag[0] = "0";
                    salesAvgQtyAndLag[1] = "0";
                }
            } catch (Exception ex) {
                FileLogger.logException("getSalesAvgQtyAndSalesLag", ex, GroupAdapter.class.getSimpleName());
                // On an exception the array is returned as filled so far, and any entry not yet
                // set is null.
                return salesAvgQtyAndLag;
            }
            try {
                dTempData.close();
            } catch (Exception ex) {
                FileLogger.logException("getSalesAvgQtyAndSalesLag", ex, GroupAdapter.class.getSimpleName());
            }
            return salesAvgQtyAndLag;
        }

        /**
         * Binds one item row of the expandable order list. A recycled view keeps its ViewHolder in
         * its tag, so the view lookups below run only when a row is first inflated. Settings are
         * read on every bind because a recycled view still carries whatever visibility its
         * previous item left behind.
         */
        @Override
        @SuppressLint("ClickableViewAccessibility")
        public View getGroupView(final int groupPosition, final boolean isExpanded, View view, final ViewGroup parent) {
            try {
                final ViewHolder holder;
                final OrderModels.OrderLine2 item;
                if (view == null) {
                    holder = new ViewHolder();
                    // The row is inflated without a parent; the list attaches it to the group it
                    // is returned for.
                    LayoutInflater inflater = (LayoutInflater) OrderTakingV2.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    view = inflater.inflate(R.layout.order_taking_main_v2, null);
                    holder.orderTakenImage = (ImageView) view.findViewById(R.id.imgOrderTaken);
                    holder.trendImage = (ImageView) view.findViewById(R.id.imgTrend);
                    holder.soAchievedImage = (ImageView) view.findViewById(R.id.imgSOAchieved);
                    holder.whStockValue = (TextView) view.findViewById(R.id.tvWHStock);
                    holder.custStockValue = (TextView) view.findViewById(R.id.tvCustStock);
                    holder.custStockLayout = (LinearLayout) view.findViewById(R.id.llCustStock);
                    holder.custStockSeparator = (LinearLayout) view.findViewById(R.id.llCustStockSeparator);
                    holder.lagValue = (TextView) view.findViewById(R.id.tvLag);
                    holder.lagLayout = (LinearLayout) view.findViewById(R.id.llLag);
                    holder.lagSeparator = (LinearLayout) view.findViewById(R.id.llLagSeparator);
                    holder.lagTitle = (TextView) view.findViewById(R.id.tvLagTitle);
                    holder.unitPriceValue = (TextView) view.findViewById(R.id.tvUnitPrice);
                    holder.rspValue = (TextView) view.findViewById(R.id.tvRSP);
                    holder.rspTitle = (TextView) view.findViewById(R.id.tvRSPTitle);
                    holder.rspBorder = (LinearLayout) view.findViewById(R.id.llRSPBoarder);
                    holder.avgSalesValue = (TextView) view.findViewById(R.id.tvAvgSales);
                    holder.shelfLocation = (TextView) view.findViewById(R.id.tvShelfLocation);
                    holder.endCapLocation = (TextView) view.findViewById(R.id.tvEndCapLocation);
                    holder.displayLocation = (TextView) view.findViewById(R.id.tvDisplayLocation);
                    holder.storeLocation = (TextView) view.findViewById(R.id.tvStoreLocation);
                    holder.shelfLocationTitle = (TextView) view.findViewById(R.id.tvShelfLocationTitle);
                    holder.endCapLocationTitle = (TextView) view.findViewById(R.id.tvEndCapLocationTitle);
                    holder.displayLocationTitle = (TextView) view.findViewById(R.id.tvDisplayLocationTitle);
                    holder.storeLocationTitle = (TextView) view.findViewById(R.id.tvStoreLocationTitle);
                    holder.stockStatusImage = (ImageView) view.findViewById(R.id.imgStockStatus);
                    holder.fullFillLayout = (LinearLayout) view.findViewById(R.id.llFullFill);
                    holder.avgSalesLayout = (LinearLayout) view.findViewById(R.id.llAvgSales);
                    holder.inclvTaxLpatLayout = (LinearLayout) view.findViewById(R.id.llInclvTaxLPAT);
                    holder.fullFillValue = (TextView) view.findViewById(R.id.tvFullFillValue);
                    holder.fullFillTitle = (TextView) view.findViewById(R.id.tvFullFillTitle);
                    holder.fullFillBorder = (LinearLayout) view.findViewById(R.id.llFullFillBoarder);
                    holder.itemDesc = (TextView) view.findViewById(R.id.tvItemDesc);
                    holder.itemCode = (TextView) view.findViewById(R.id.tvItemCode);
                    holder.orderSo = (TextView) view.findViewById(R.id.tvOrderSO);
                    holder.orderQty = (TextView) view.findViewById(R.id.tvOrderQty);
                    holder.orderValue = (TextView) view.findViewById(R.id.tvOrderValue);
                    holder.promoIcon = (ImageView) view.findViewById(R.id.imgPromo);
                    holder.taxLpatBorder = (LinearLayout) view.findViewById(R.id.llTaxLPATBoarder);
                    holder.inclvTaxLpatValue = (TextView) view.findViewById(R.id.tvInclvTaxLPAT);
                    holder.inclvTaxLpatLayout = (LinearLayout) view.findViewById(R.id.llInclvTaxLPAT);
                    holder.inclvTaxLpatTitle = (TextView) view.findViewById(R.id.tvInclvTaxLPATTitle);
                    holder.availableQuotaValue = (TextView) view.findViewById(R.id.tvAvailableQuota);
                    holder.availableQuotaTitle = (TextView) view.findViewById(R.id.tvAvailableQuotaTitle);
                    holder.availableQuotaBorder = (LinearLayout) view.findViewById(R.id.llAvailableQuotaBoarder);
                    holder.rspLayout = (LinearLayout) view.findViewById(R.id.llRSP);
                    LinearLayout linMore = (LinearLayout) view.findViewById(R.id.linMore);
                    LinearLayout linRow2 = (LinearLayout) view.findViewById(R.id.linRow2);
                    LinearLayout linRightSlideRow_MAIN = (LinearLayout) view.findViewById(R.id.linRightSlideRow);
                    holder.mainLayout = (LinearLayout) view.findViewById(R.id.linMainLayout);
                    LinearLayout border3 = (LinearLayout) view.findViewById(R.id.border3);
                    holder.preOrderLayout = (LinearLayout) view.findViewById(R.id.llPreOrder);
                    holder.preOrderValue = (TextView) view.findViewById(R.id.tvPreOrderValue);
                    holder.preOrderTitle = (TextView) view.findViewById(R.id.tvPreOrderTitle);
                    holder.preOrderBorder = (LinearLayout) view.findViewById(R.id.llPreOrderBoarder);
                    holder.capQuotaLayout = (LinearLayout) view.findViewById(R.id.llCapQuota);
                    holder.loqValue = (TextView) view.findViewById(R.id.tvLOQty);
                    holder.thbValue = (TextView) view.findViewById(R.id.tvTHB);
                    holder.loqBorder = (LinearLayout) view.findViewById(R.id.llLOQBoarder);
                    holder.loqLayout = (LinearLayout) view.findViewById(R.id.llLOQty);
                    holder.row2Layout = (RelativeLayout) view.findViewById(R.id.relRow2);
                    holder.bottomLine = (LinearLayout) view.findViewById(R.id.linBottomLine);
                    holder.topRow = (LinearLayout) view.findViewById(R.id.linTopRow);
                    holder.middleSeparator = (LinearLayout) view.findViewById(R.id.linMiddleSeparator);
                    holder.avgSaleBorder = (LinearLayout) view.findViewById(R.id.llAvgSaleBoarder);
                    holder.remTargetBorder = (LinearLayout) view.findViewById(R.id.llRemTargetBoarder);
                    holder.unserviceQtyBorder = (LinearLayout) view.findViewById(R.id.llUnserviceQtyBoarder);
                    holder.remTargetLayout = (LinearLayout) view.findViewById(R.id.llRemTarget);
                    holder.unserviceQtyLayout = (LinearLayout) view.findViewById(R.id.llUnserviceQty);
                    holder.remTargetValue = (TextView) view.findViewById(R.id.tvRemTarget);
                    holder.unservicedQtyValue = (TextView) view.findViewById(R.id.tvUnservicedQty);
                    holder.remTargetTitle = (TextView) view.findViewById(R.id.tvRemTargetTitle);
                    holder.unservicedQtyTitle = (TextView) view.findViewById(R.id.tvUnservicedQtyTitle);
                    holder.b2bProductImage = (ImageView) view.findViewById(R.id.imgB2BProduct);
                    holder.unitPriceImage = (ImageView) view.findViewById(R.id.imgUnitPrice);
                    holder.moqSeparator = (LinearLayout) view.findViewById(R.id.llMoqSeparator);
                    holder.moqLayout = (LinearLayout) view.findViewById(R.id.llMoq);
                    holder.moqValue = (TextView) view.findViewById(R.id.tvMoq);
                    holder.moqImage = (ImageView) view.findViewById(R.id.imgMoq);
                    holder.whStockLayout = (LinearLayout) view.findViewById(R.id.llWHStock);
                    holder.soqLayout = (LinearLayout) view.findViewById(R.id.llSOQ);
                    holder.soqSeparator = (LinearLayout) view.findViewById(R.id.llSOQSeparator);
                    holder.soqValue = (TextView) view.findViewById(R.id.tvSOQ);

                    // The holder goes into the view's tag so that a recycled view can skip the
                    // lookups above.
                    view.setTag(holder);
                } else {
                    holder = (ViewHolder) view.getTag();
                }
                try {
                    // A view whose tag holds no holder is returned without binding any item data.
                    if (holder == null)
                        return view;

                    // When this route parameter is 1, the second row is always shown, whatever the
                    // expanded state. Otherwise the second row appears only while the group is
                    // expanded.
                    if (RouteConfig.getParamInt338() != 1) {
                        if (isExpanded) {
                            holder.row2Layout.setVisibility(View.VISIBLE);
                            holder.bottomLine.setVisibility(View.GONE);
                            holder.topRow.setBackgroundResource(0);
                            holder.middleSeparator.setVisibility(View.VISIBLE);
                        } else {
                            holder.row2Layout.setVisibility(View.GONE);
                            holder.middleSeparator.setVisibility(View.GONE);
                            holder.topRow.setBackgroundResource(R.drawable.lv_bg_v2);
                        }
                    } else {
                        holder.row2Layout.setVisibility(View.VISIBLE);
                        holder.bottomLine.setVisibility(View.GONE);
                        holder.topRow.setBackgroundResource(0);
                        holder.middleSeparator.setVisibility(View.VISIBLE);
                    }

                    // Group positions index straight into itemList, so the list order is the
                    // on-screen order.
                    item = itemList.get(groupPosition);
                    if (LocationConfig.getItemCodeMode() == 1) {
                        holder.itemCode.setText(item.getAltItemCode());
                    } else {
                        holder.itemCode.setText(item.getItemCode());
                    }
                    // The quantity view's id is the group position, so a row's quantity field can
                    // be found from its position alone.
                    holder.orderQty.setId(groupPosition);

                    holder.itemDesc.setText(item.getItemDescription());
                    holder.orderQty.setText(!isDozenDisabled ? item.getOrderQtyText() : item.getAltOrderQtyText());
                    // Offset keeps the order value ids apart from the order quantity ids
                    holder.orderValue.setId(itemCount + groupPosition);

                    // Quota flow mode 0 shows the lag, full-fill and quota cells and hides LOQ and
                    // customer stock. Any other mode shows customer stock in place of lag and
                    // leaves the LOQ cells as they were.
                    if (LocationConfig.getQuotaFlowMode() == 0) {

                        holder.loqBorder.setVisibility(View.GONE);
                        holder.loqLayout.setVisibility(View.GONE);
                        if (isSavedOrder) {
                            holder.fullFillLayout.setVisibility(View.VISIBLE);
                            holder.fullFillBorder.setVisibility(View.VISIBLE);
                            holder.fullFillValue.setVisibility(View.VISIBLE);
                            holder.fullFillTitle.setVisibility(View.VISIBLE);
                            holder.fullFillValue.setText(item.getFullFillText());

                        } else {
                            holder.fullFillLayout.setVisibility(View.GONE);
                            holder.fullFillBorder.setVisibility(View.GONE);
                            holder.fullFillValue.setVisibility(View.GONE);
                            holder.fullFillTitle.setVisibility(View.GONE);
                        }
                        // In CSQ mode 1 the lag cell is reused to show the CSQ value under a CSQ
                        // title.
                        if (AppSettings.csqMode == 1) {
                            holder.lagValue.setText(AppUtils.formatDouble(item.getCsq()));
                            holder.lagTitle.setText(getString(R.string.LblText_CSQ));
                        } else {
                            // Only the first element of the returned pair is shown, as the lag.
                            final String value[] = getSalesAvgQtyAndLag(item.getItemId());
                            holder.lagValue.setText(value[0]);
                            holder.lagTitle.setText(getString(R.string.LblText_Lag));
                        }
                        if (RouteConfig.getParamInt347() != 0) {
                            // The available quota is the quota minus what is already used. For
                            // example, a quota of 50 with 20 used shows 30, converted to the
                            // item's units.
                            double value = item.getQuota() - item.getUsedQuota();
                            holder.availableQuotaValue.setVisibility(View.VISIBLE);
                            holder.availableQuotaTitle.setVisibility(View.VISIBLE);
                            holder.capQuotaLayout.setVisibility(View.VISIBLE);
                            holder.availableQuotaBorder.setVisibility(View.VISIBLE);
                            holder.availableQuotaValue.setText(UomHelper.getAutoUom(OrderTakingV2.this, item.getItemCode(), value, true));
                            // When the line has no quota id, each '0' character in the shown quota
                            // text is replaced by '-'.
                            if (item.getQuotaId() == null || item.getQuotaId().length() == 0) {
                                String valueStr = holder.availableQuotaValue.getText().toString().replace("0", "-");
                                holder.availableQuotaValue.setText(valueStr);
                            }
                        } else {
                            holder.availableQuotaValue.setVisibility(View.GONE);
                            holder.availableQuotaTitle.setVisibility(View.GONE);
                            holder.capQuotaLayout.setVisibility(View.GONE);
                            holder.availableQuotaBorder.setVisibility(View.GONE);
                        }
                        holder.custStockLayout.setVisibility(View.GONE);
                        holder.custStockSeparator.setVisibility(View.GONE);
                        holder.lagLayout.setVisibility(View.VISIBLE);
                        holder.lagSeparator.setVisibility(View.VISIBLE);
                    } else {
                        holder.custStockLayout.setVisibility(View.VISIBLE);
                        holder.custStockSeparator.setVisibility(View.VISIBLE);
                        holder.lagLayout.setVisibility(View.GONE);
                        holder.lagSeparator.setVisibility(View.GONE);
                    }
                    if (LocationConfig.getShowInclTaxLpat() == 1) {
                        holder.taxLpatBorder.setVisibility(View.VISIBLE);
                        holder.inclvTaxLpatValue.setVisibility(View.VISIBLE);
                        holder.inclvTaxLpatTitle.setVisibility(View.VISIBLE);
                        holder.inclvTaxLpatLayout.setVisibility(View.VISIBLE);

                        // Tax rounding mode 1 reads the rounded inclusive value; any other mode
                        // reads the unrounded one. In both cases tax is computed only when the
                        // stored value is still 0, so a line whose true inclusive value is 0 is
                        // recomputed on every bind.
                        int taxRoundOrNot = LocationConfig.getTaxRoundingMode();
                        if (taxRoundOrNot == 1) {
                            // Tax calculator mode 1 uses TaxCalculator; any other mode uses the
                            // shared TransactionBase routine.
                            if (item.getInclTaxLpatRounded() == 0) {
                                if (LocationConfig.getTaxCalculatorMode() == 1) {
                                    TaxCalculator taxCalculator = new TaxCalculator(OrderTakingV2.this);
                                    taxCalculator.applyTax(item, OrderTakingV2.this);
                                } else
                                    TransactionBase.applyTaxAndTotal(item, OrderTakingV2.this);
                            }
                            holder.inclvTaxLpatValue.setText(AppUtils.formatDouble(AppUtils.roundDecimal(item.getInclTaxLpatRounded(), AppStartup.getSequenceLength())));
                        } else {
                            if (item.getInclTaxLpat() == 0) {
                                if (LocationConfig.getTaxCalculatorMode() == 1) {
                                    TaxCalculator taxCalculator = new TaxCalculator(OrderTakingV2.this);
                                    taxCalculator.applyTax(item, OrderTakingV2.this);
                                } else
                                    TransactionBase.applyTaxAndTotal(item, OrderTakingV2.this);
                            }
                            holder.inclvTaxLpatValue.setText(AppUtils.formatDouble(AppUtils.roundDecimal(item.getInclTaxLpat(), AppStartup.getSequenceLength())));
                        }
                    } else {
                        holder.inclvTaxLpatLayout.setVisibility(View.GONE);
                        holder.taxLpatBorder.setVisibility(View.GONE);
                        holder.inclvTaxLpatValue.setVisibility(View.GONE);
                        holder.inclvTaxLpatTitle.setVisibility(View.GONE);
                    }

                    // Warehouse stock is read from the database on every bind. The string item id
                    // is converted to an integer for that lookup.
                    final double warehouseStock = DbCommon.getWarehouseStockByItem(OrderTakingV2.this, AppUtils.convertStringToInteger(item.getItemId()));
                    holder.whStockValue.setText(UomHelper.getAutoUom(OrderTakingV2.this, item.getItemCode(), warehouseStock, true));
                    holder.avgSalesLayout.setVisibility(View.GONE);
                    // The average-sales cell is hidden first and then shown only when the setting
                    // is 1. The border follows the same setting.
                    if (LocationConfig.getShowAvgSales() == 1) {
                        holder.avgSaleBorder.setVisibility(View.VISIBLE);
                        holder.avgSalesLayout.setVisibility(View.VISIBLE);
                        holder.avgSalesValue.setText(UomHelper.getAutoUom(OrderTakingV2.this, item.getItemCode(), item.getAvgSales(), true));
                    } else {

                        holder.avgSaleBorder.setVisibility(View.GONE);
                    }

                    // The second operand of the OR only matters when the row is collapsed. In
                    // effect, RSP shows when the row is expanded or when collapsed details are
                    // enabled.
                    if (LocationConfig.getShowRsp() == 1 && (isExpanded || (LocationConfig.getShowCollapsedDetails() != 0 && !isExpanded))) {

                        holder.rspTitle.setVisibility(View.VISIBLE);
                        holder.rspValue.setVisibility(View.VISIBLE);
                        holder.rspBorder.setVisibility(View.VISIBLE);
                        holder.rspLayout.setVisibility(View.VISIBLE);
                        // The title reads MRP for the MRP price type and RSP for every other type.
                        if (LocationConfig.getPriceType().equals(AppConstants.PRICE_TYPE_MRP))
                            holder.rspTitle.setText(getString(R.string.LblText_MRP));
                        else
                            holder.rspTitle.setText(getString(R.string.LblText_RSP));

                    } else {

                        holder.rspTitle.setVisibility(View.GONE);
                        holder.rspValue.setVisibility(View.GONE);
                        holder.rspBorder.setVisibility(View.GONE);
                        holder.rspLayout.setVisibility(View.GONE);
                    }

                    // Tax rounding mode 1 shows the line's preformatted RSP text; other modes
                    // format the raw RSP.
                    if (LocationConfig.getTaxRoundingMode() == 1)
                        holder.rspValue.setText(item.getRspText());
                    else
                        holder.rspValue.setText(AppUtils.formatDouble(item.getRsp()));

                    // Refresh the discounted price for lines loaded from an older order
                    if (!item.isDiscountApplied()) {

                        // The discounted price is looked up from the line's current price, and the
                        // price text is reformatted to the configured number of decimals.
                        item.setDiscountedPrice(DbCommon.getDiscountedItemPrice(OrderTakingV2.this, item.getItemId(), item.getPrice()));

                        item.setPriceText(AppUtils.formatDouble(AppUtils.roundDecimal(item.getPrice(), AppStartup.getSequenceLength())));

                        // The flag is set before the quantity is re-applied, so this refresh runs
                        // only once per line and not on every later bind.
                        item.setDiscountApplied(true);
                        recalculateOrderLine(OrderTakingV2.this, item.getQuantity(), item);

                    }

                    if (LocationConfig.getShowRsp() == 1) {

                        holder.rspTitle.setVisibility(View.VISIBLE);
                        holder.rspValue.setVisibility(View.VISIBLE);
                        holder.rspBorder.setVisibility(View.VISIBLE);
                        holder.rspLayout.setVisibility(View.VISIBLE);
                        if (LocationConfig.getPriceType().equals(AppConstants.PRICE_TYPE_MRP))
                            holder.rspTitle.setText(getString(R.string.LblText_MRP));
                        else
                            holder.rspTitle.setText(getString(R.string.LblText_RSP));

                    } else {

                        holder.rspTitle.setVisibility(View.GONE);
                        holder.rspValue.setVisibility(View.GONE);
                        holder.rspBorder.setVisibility(View.GONE);
                        holder.rspLayout.setVisibility(View.GONE);
                    }

                    if (LocationConfig.getTaxRoundingMode() == 1)
                        holder.rspValue.setText(item.getRspText());
                    else
                        holder.rspValue.setText(AppUtils.formatDouble(item.getRsp()));

                    if (!item.isDiscountApplied()) {

                        item.setDiscountedPrice(DbCommon.getDiscountedItemPrice(OrderTakingV2.this, item.getItemId(), item.getPrice()));

                        item.setPriceText(AppUtils.formatDouble(AppUtils.roundDecimal(item.getPrice(), AppStartup.getSequenceLength())));

                        item.setDiscountApplied(true);
                        recalculateOrderLine(OrderTakingV2.this, item.getQuantity(), item);

                    }
                    if (isExpanded || (LocationConfig.getShowCollapsedDetails() != 0 && !isExpanded)) {
                        holder.unitPriceValue.setVisibility(View.VISIBLE);
                        holder.unitPriceImage.setVisibility(View.VISIBLE);
                    } else {
                        holder.unitPriceValue.setVisibility(View.GONE);
                        holder.unitPriceImage.setVisibility(View.GONE);
                    }
                    holder.unitPriceValue.setText(item.getUnitPriceText());
                    holder.loqValue.setText(UomHelper.getAutoUom(OrderTakingV2.this, item.getItemCode(), item.getLoq(), true));

                    // Trend: 1 up, 2 down, 3 neutral, 4 unstable, otherwise no image
                    if (item.getTrend() == 1) {
                        holder.trendImage.setImageDrawable(getResources().getDrawable(R.drawable.trend_up));
                    } else if (item.getTrend() == 2) {
                        holder.trendImage.setImageDrawable(getResources().getDrawable(R.drawable.trend_down));
                    } else if (item.getTrend() == 3) {
                        holder.trendImage.setImageDrawable(getResources().getDrawable(R.drawable.trend_neutral));
                    } else if (item.getTrend() == 4) {
                        holder.trendImage.setImageDrawable(getResources().getDrawable(R.drawable.trend_unstable));
                    } else {
                        holder.trendImage.setImageDrawable(null);
                    }

                    // A line with a positive quantity gets the filled circle; zero or negative
                    // quantities get the plain one.
                    if (item.getQuantity() > 0d) {
                        holder.orderTakenImage.setBackgroundResource(R.drawable.lv_circle_1);
                    } else {
                        holder.orderTakenImage.setBackgroundResource(R.drawable.lv_circle);
                    }
                    // 1 achieved, 0 disabled
                    final int soPerformanceAchieved = setSoqIcon(item, Flags.defaultLevel, true);
                    // Any status other than 0 or 1 clears the star image.
                    if (soPerformanceAchieved == 0) {
                        holder.soAchievedImage.setImageDrawable(getResources().getDrawable(R.drawable.star_disabled));

                    } else if (soPerformanceAchieved == 1) {
                        holder.soAchievedImage.setImageDrawable(getResources().getDrawable(R.drawable.star));
                    } else {
                        holder.soAchievedImage.setImageDrawable(null);
                    }
                    // All four location titles are replaced only when at least four labels are
                    // loaded. Otherwise the titles keep their current text.
                    if (locationLabels != null && locationLabels.size() >= 4) {
                        holder.shelfLocationTitle.setText(locationLabels.get(0));
                        holder.displayLocationTitle.setText(locationLabels.get(1));
                        holder.storeLocationTitle.setText(locationLabels.get(2));
                        holder.endCapLocationTitle.setText(locationLabels.get(3));
                    }
                    // Total stock is the sum of the four location stocks and is written back to
                    // the line. For example, shelf 2, display 1, store 0 and end cap 3 give 6.
                    double totalStock = item.getShelfStock() + item.getDisplayStock() + item.getStoreStock() + item.getEndCapStock();
                    item.setTotalStock(totalStock);
                    holder.shelfLocation.setText(item.getShelfStockText());
                    holder.displayLocation.setText(item.getDisplayStockText());
                    holder.storeLocation.setText(item.getStoreStockText());
                    holder.endCapLocation.setText(item.getEndCapStockText());
                    // Stock status 0 shows out-of-stock, 1 and 2 show available, and -1 hides the
                    // image. Status 3 shows the downloaded image, or its out-of-stock variant when
                    // the total is 0. Any other value leaves the image as the recycled view had
                    // it.
                    int stockStatus = item.getStockStatus();
                    holder.custStockValue.setText(UomHelper.getAutoUom(OrderTakingV2.this, item.getItemCode(), totalStock, true));
                    if (holder.stockStatusImage != null) {
                        if (stockStatus == 0) {
                            holder.stockStatusImage.setVisibility(View.VISIBLE);
                            holder.stockStatusImage.setBackgroundResource(R.drawable.lv_oos);
                        } else if (stockStatus == 2) {
                            holder.stockStatusImage.setVisibility(View.VISIBLE);
                            holder.stockStatusImage.setBackgroundResource(R.drawable.lv_available);
                        } else if (stockStatus == -1) {
                            holder.stockStatusImage.setVisibility(View.GONE);
                        } else if (stockStatus == 1) {
                            holder.stockStatusImage.setVisibility(View.VISIBLE);
                            holder.stockStatusImage.setBackgroundResource(R.drawable.lv_available);

                        } else if (stockStatus == 3) {
                            holder.stockStatusImage.setVisibility(View.VISIBLE);
                            if (totalStock == 0) {
                                holder.stockStatusImage.setBackgroundResource(R.drawable.oos_download);
                            } else {
                                holder.stockStatusImage.setBackgroundResource(R.drawable.downloaded);
                            }
                        }
                    }

                    // Only the icon image is chosen here; its visibility is set further down under
                    // the same condition. A promo with at least one application gets the alternate
                    // icon.
                    if (item.getPromoFlag().equals("1") && item.getPromoLevel() == 0) {
                        if (item.getAppliedPromoCount() > 0)
                            holder.promoIcon.setBackgroundResource(R.drawable.lv_promotion_icon_1);
                        else
                            holder.promoIcon.setBackgroundResource(R.drawable.lv_promotion_icon);
                    }

                    if (LocationConfig.getShowInclTaxLpat() == 1) {
                        // The order value includes tax when the inclusive-tax column is shown, and
                        // excludes it otherwise. A formatted zero of "0.0" is displayed as "0".
                        final String orderValueStr = AppUtils.formatDouble(AppUtils.roundDecimal(item.getOrderValueInclTax(), AppStartup.getSequenceLength()));
                        holder.orderValue.setText(orderValueStr.equals("0.0") ? "0" : orderValueStr);
                    } else {

                        final String orderValueStr = AppUtils.formatDouble(AppUtils.roundDecimal(item.getOrderValue(), AppStartup.getSequenceLength()));
                        holder.orderValue.setText(orderValueStr.equals("0.0") ? "0" : orderValueStr);
                    }
                    // An SO text of "0" is rebuilt from the remaining target and stored on the
                    // line, so later binds reuse it.
                    if (item.getSoText().equals("0"))
                        item.setSoText(UomHelper.setAutoSo(OrderTakingV2.this, item.getItemCode(), item.getRemainingTarget()));

                    holder.orderSo.setText(item.getSoText());
                    holder.thbValue.setText(LocationConfig.getCurrencyLabel());

                    // The pre-order column appears only while pre-order mode is on and this is not
                    // the pre-order view itself.
                    if (LocationConfig.getPreOrderFlag() != 0 && !(preOrder)) {
                        holder.preOrderLayout.setVisibility(View.VISIBLE);
                        holder.preOrderTitle.setVisibility(View.VISIBLE);
                        holder.preOrderValue.setVisibility(View.VISIBLE);
                        holder.preOrderBorder.setVisibility(View.VISIBLE);
                        holder.preOrderValue.setText(UomHelper.getAutoUom(OrderTakingV2.this, item.getItemCode(), item.getPreOrderQty(), true));
                    }

                    if (LocationConfig.getShowRemTarget() == 1) {
                        holder.remTargetLayout.setVisibility(View.VISIBLE);
                        holder.remTargetValue.setVisibility(View.VISIBLE);
                        holder.remTargetTitle.setVisibility(View.VISIBLE);
                        holder.remTargetBorder.setVisibility(View.VISIBLE);
                        holder.remTargetValue.setText(UomHelper.getAutoUom(OrderTakingV2.this, item.getItemCode(), item.getRemainingTarget(), true));
                    }
                    if (LocationConfig.getShowUnservicedQty() == 1) {
                        holder.unserviceQtyLayout.setVisibility(View.VISIBLE);
                        holder.unservicedQtyValue.setVisibility(View.VISIBLE);

                        holder.unservicedQtyTitle.setVisibility(View.VISIBLE);

                        holder.unserviceQtyBorder.setVisibility(View.VISIBLE);
                        holder.unservicedQtyValue.setText(UomHelper.getAutoUom(OrderTakingV2.this, item.getItemCode(), item.getUnservicedQty(), true));

                    }

                    // With both warehouse stock and SOQ off, the warehouse cell and both
                    // separators are hidden. With only warehouse stock off, the warehouse cell and
                    // the SOQ separator are hidden.
                    if (LocationConfig.getShowWhStock() == 0 && LocationConfig.getShowSoq() == 0) {

                        holder.whStockLayout.setVisibility(View.GONE);
                        holder.custStockSeparator.setVisibility(View.GONE);
                        holder.soqSeparator.setVisibility(View.GONE);
                    }

                    else if(  LocationConfig.getShowWhStock() == 0) {
                        holder.whStockLayout.setVisibility(View.GONE);
                        holder.whStockValue.setVisibility(View.GONE);
                        holder.soqSeparator.setVisibility(View.GONE);

                    }
                    // The SOQ cell shows the same SO text as the order column. Its separator is
                    // shown only when the warehouse stock cell is shown too.
                    if(LocationConfig.getShowSoq() == 1 && LocationConfig.getShowWhStock() == 1) {
                        holder.soqLayout.setVisibility(View.VISIBLE);
                        holder.soqSeparator.setVisibility(View.VISIBLE);
                        holder.soqValue.setText(item.getSoText());
                    }

                    else if(LocationConfig.getShowSoq() == 1 && LocationConfig.getShowWhStock() == 0) {
                        holder.soqLayout.setVisibility(View.VISIBLE);
                        holder.soqSeparator.setVisibility(View.GONE);
                        holder.soqValue.setText(item.getSoText());
                    }
                    // The flag is true only for a collapsed row that has child rows. It is stored
                    // in the tags of both row parts and captured by the touch handlers below.
                    boolean flag = (getChildrenCount(groupPosition) > 0 && !isExpanded);
                    LinearLayout linMore = (LinearLayout) view.findViewById(R.id.linMore);
                    LinearLayout linRow2 = (LinearLayout) view.findViewById(R.id.linRow2);
                    LinearLayout linRightSlideRow_MAIN = (LinearLayout) view.findViewById(R.id.linRightSlideRow);
                    linRow2.setTag(flag);


                    // Touch handlers are set only when this route parameter is 1. They are set
                    // again on every bind, so they always hold the item and holder of the current
                    // binding, not those of an earlier item on the same recycled view.
                    if (RouteConfig.getParamInt337() == 1) {
                        final View groupView = view;
                        linRow2.setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            @SuppressLint("ClickableViewAccessibility")
                            public boolean onTouch(View touchedView, MotionEvent event) {
                                FileLogger.writeLog("onTouch ", getClass().getSimpleName(), 3, "NAV");
                                // isExpanded is the state at bind time, so a touch does nothing on
                                // a row that was collapsed when it was last bound.
                                if (isExpanded) {
                                    isNavigating = false;
                                    isSwipeEnabled = false;
                                    savedValue = "0";
                                    // Lines that are not yet added cannot be edited, except in pre-order
                                    if (item.getEntryFlag() <= 0 && !preOrder) {

                                        isNavigating = true;
                                        Toast.makeText(OrderTakingV2.this, getString(R.string.LblText_Stock_Entry_Disabled), Toast.LENGTH_SHORT).show();

                                    } else {
                                        // previousRow is taken from currentRow only the first
                                        // time, before currentRow moves to this row below.
                                        if (overlayLayout == null)
                                            overlayLayout = footerLayout;
                                        leftPanel = (LinearLayout) groupView.findViewById(R.id.linRow2);
                                        rightPanel = (LinearLayout) groupView.findViewById(R.id.linRightSlideRow);
                                        bottomPanel = (LinearLayout) groupView.findViewById(R.id.linMore);
                                        headerImage = (ImageView) groupView.findViewById(R.id.imgStockStatus);
                                        isMultiFilterActive = true;
                                        isFirstLoad = flag;
                                        // Location labels are reloaded on each touch, and the
                                        // keypad location button starts on the first label. When
                                        // fewer than four labels exist, it falls back to the shelf
                                        // text.
                                        locationLabels = getDescriptionList();


                                        final Button locationButton = (Button) findViewById(R.id.btnKeyPadLocation);
                                        if (locationLabels != null && locationLabels.size() >= 4)
                                            locationButton.setText(locationLabels.get(0));

                                        else
                                            locationButton.setText(getString(R.string.LblText_shelf));

                                        locationButton.setBackgroundResource(R.drawable.keypad_keys_green);
                                        if (locationLabels != null && locationLabels.size() >= 4) {
                                            holder.shelfLocationTitle.setText(locationLabels.get(0));
                                            holder.displayLocationTitle.setText(locationLabels.get(1));
                                            holder.storeLocationTitle.setText(locationLabels.get(2));
                                            holder.endCapLocationTitle.setText(locationLabels.get(3));
                                        }

                                        // currentRow moves to this row only after previousRow has
                                        // been captured.
                                        footerLayout = leftPanel;


                                        // Negative location quantities are reset to zero
                                        if (item.getShelfQty() < 0) {
                                            item.setShelfQty(0);
                                            item.setShelfQtyInput(0);
                                        }
                                        if (AppUtils.convertStringToDouble(item.getDisplayQty()) < 0) {
                                            item.setDisplayQty(0);
                                            item.setDisplayQtyInput(0);
                                        }
                                        if (item.getStoreQty() < 0) {
                                            item.setStoreQty(0);
                                            item.setStoreQtyInput(0);
                                        }
                                        if (item.getEndCapQty() < 0) {
                                            item.setEndCapQty(0);
                                            item.setEndCapQtyInput(0);
                                        }
                                        item.setShelfStockText(UomHelper.getAutoUom(OrderTakingV2.this, item.getItemCode(), item.getShelfStock(), true));
                                        item.setDisplayStockText(UomHelper.getAutoUom(OrderTakingV2.this, item.getItemCode(), item.getDisplayStock(), true));
                                        item.setStoreStockText(UomHelper.getAutoUom(OrderTakingV2.this, item.getItemCode(), item.getStoreStock(), true));
                                        item.setEndCapStockText(UomHelper.getAutoUom(OrderTakingV2.this, item.getItemCode(), item.getEndCapStock(), true));
                                        holder.shelfLocation.setText(item.getShelfStockText());
                                        holder.displayLocation.setText(item.getDisplayStockText());
                                        holder.storeLocation.setText(item.getStoreStockText());
                                        holder.endCapLocation.setText(item.getEndCapStockText());

                                    }


                                }
                                // Returning false leaves the touch unconsumed, so swipe and click
                                // handling still receive it.
                                return false;
                            }
                        });

                        linRightSlideRow_MAIN.setTag(flag);
                        linRightSlideRow_MAIN.setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            @SuppressLint("ClickableViewAccessibility")
                            public boolean onTouch(View touchedView, MotionEvent event) {
                                if (isExpanded) {
                                    isNavigating = false;
                                    // Any earlier selection is cleared before the entry check, so
                                    // a rejected touch still leaves nothing selected.
                                    finishCalculation();
                                    // Lines that are not yet added cannot be edited, except in pre-order
                                    if (item.getEntryFlag() <= 0 && !preOrder) {
                                        Toast.makeText(OrderTakingV2.this, getString(R.string.LblText_Stock_Entry_Disabled), Toast.LENGTH_SHORT).show();
                                    } else {
                                        FileLogger.writeLog("linRightSlideRow1.setOnTouchListener " + event.getAction(), getClass().getSimpleName(), 3, "NAV");
                                        if (overlayLayout == null)
                                            overlayLayout = footerLayout;
                                        // This marks the entry as coming from the right-slide part
                                        // of the row rather than from the second row.
                                        isSwipeEnabled = true;
                                        leftPanel = (LinearLayout) groupView.findViewById(R.id.linRow2);
                                        rightPanel = (LinearLayout) groupView.findViewById(R.id.linRightSlideRow);
                                        bottomPanel = (LinearLayout) groupView.findViewById(R.id.linMore);
                                        headerImage = (ImageView) groupView.findViewById(R.id.imgStockStatus);
                                        isFirstLoad = flag;
                                        isMultiFilterActive = true;
                                        footerLayout = leftPanel;
                                        locationLabels = getDescriptionList();

                                        Button locationButton = (Button) findViewById(R.id.btnKeyPadLocation);
                                        if (locationLabels != null && locationLabels.size() >= 4)
                                            locationButton.setText(locationLabels.get(0));

                                        else
                                            locationButton.setText(getString(R.string.LblText_shelf));

                                        locationButton.setBackgroundResource(R.drawable.keypad_keys_green);

                                        // Negative location quantities are reset to zero
                                        if (item.getShelfQty() < 0) {
                                            item.setShelfQty(0);
                                            item.setShelfQtyInput(0);
                                        }
                                        if (AppUtils.convertStringToDouble(item.getDisplayQty()) < 0) {
                                            item.setDisplayQty(0);
                                            item.setDisplayQtyInput(0);
                                        }
                                        if (item.getStoreQty() < 0) {
                                            item.setStoreQty(0);
                                            item.setStoreQtyInput(0);
                                        }
                                        if (item.getEndCapQty() < 0) {
                                            item.setEndCapQty(0);
                                            item.setEndCapQtyInput(0);
                                        }


                                        item.setShelfStockText(UomHelper.getAutoUom(OrderTakingV2.this, item.getItemCode(), item.getShelfStock(), true));
                                        item.setDisplayStockText(UomHelper.getAutoUom(OrderTakingV2.this, item.getItemCode(), item.getDisplayStock(), true));
                                        item.setStoreStockText(UomHelper.getAutoUom(OrderTakingV2.this, item.getItemCode(), item.getStoreStock(), true));
                                        item.setEndCapStockText(UomHelper.getAutoUom(OrderTakingV2.this, item.getItemCode(), item.getEndCapStock(), true));
                                        // Unlike the bind above, this total sums the entered
                                        // location quantities and not the stock values. For
                                        // example, shelf 2, display 0, store 1 and end cap 0 give
                                        // 3, which sets status 1; a total of 0 sets status -1.
                                        double totalStock = item.getShelfQty() + AppUtils.convertStringToDouble(item.getDisplayQty()) + item.getStoreQty() + item.getEndCapQty();
                                        item.setTotalStock(totalStock);
                                        if (totalStock > 0) {
                                            item.setStockStatus(1);
                                        } else {
                                            item.setStockStatus(-1);
                                        }
                                        item.setTotalStockText(UomHelper.getAutoUom(OrderTakingV2.this, item.getItemCode(), item.getTotalStock(), true));
                                    }
                                }
                                // The touch is left unconsumed here as well.
                                return false;
                            }
                        });

                    }
                    // An expanded row with children gets the selected backgrounds and hides the
                    // more indicator. Its status image becomes the selected one.
                    if (getChildrenCount(groupPosition) > 0 && isExpanded) {
                        holder.mainLayout.setBackgroundResource(R.drawable.lv_bg_sel_v2);
                        linRow2.setBackgroundResource(R.drawable.lv_bg_sel_main_row2_v2);
                        linMore.setVisibility(View.INVISIBLE);
                        headerImage = holder.stockStatusImage;
                    } else {
                        holder.mainLayout.setBackgroundResource(R.drawable.lv_bg_v2);
                        linRow2.setBackgroundResource(R.drawable.lv_bg_main_row2_v2);
                        // A collapsed row with children shows the more indicator and raises it
                        // above its siblings so it is not covered.
                        if (getChildrenCount(groupPosition) > 0) {
                            linMore.setVisibility(View.VISIBLE);
                            linMore.bringToFront();
                        } else {
                            linMore.setVisibility(View.INVISIBLE);
                        }

                    }
                    if (item.getPromoFlag().equals("1") && item.getPromoLevel() == 0) {
                        holder.promoIcon.setVisibility(View.VISIBLE);
                    } else {
                        holder.promoIcon.setVisibility(View.GONE);

                    }
                    // Item text colour from the line's colour codes, else from the screen's colour settings
                    int selColor = 0;
                    // Line colour codes are used only when they contain a comma; otherwise the
                    // screen's colour mode picks the colour.
                    if (item.getColorCodes() != null && item.getColorCodes().length() > 0 && item.getColorCodes().contains(",")) {
                        String[] array = item.getColorCodes().split(",");
                        selColor = AppUtils.parseColor(array);
                    } else {
                        // Item colour mode 0 uses the primary colour; any other mode uses the
                        // secondary colour.
                        if (selectedSubNormId == 0)
                            selColor = AppUtils.parseColor(new String[]{selectedCategoryCode});
                        else
                            selColor = AppUtils.parseColor(new String[]{selectedSubNormCode});


                    }
                    // A parsed colour of 0 is treated as no colour, and the text falls back to
                    // black.
                    if (selColor != 0) {
                        holder.itemDesc.setTextColor(selColor);
                    } else {
                        holder.itemDesc.setTextColor(Color.BLACK);
                    }
                    // The first row compares against itself. With a non-null category it always
                    // gets the joined top margin.
                    final int prevPosition = (groupPosition > 0 ? groupPosition - 1 : 0);

                    if (item.getBoldFlag() == 1) {
                        holder.itemDesc.setTypeface(Typeface.DEFAULT_BOLD);
                    }
                    // The cast requires mainLayout to sit inside a LinearLayout.
                    LinearLayout.LayoutParams relativeParams = (LinearLayout.LayoutParams) holder.mainLayout
                            .getLayoutParams();
                    int marginSixDp = (int) getResources().getDimension(R.dimen.list_view_main_row_divider_margin_v2);
                    int mainRowDividerHeight = (int) getResources().getDimension(R.dimen.list_view_main_row_divider_height_v2);
                    // Rows of the same category are drawn joined together
                    if (itemList.get(prevPosition).getCategoryCode() != null && item.getCategoryCode() != null) {
                        if (item.getCategoryCode().equals(itemList.get(prevPosition).getCategoryCode())) {
                            // The negative top margin equal to the divider height pulls the row up
                            // over the divider, so same-category rows touch.
                            relativeParams.setMargins(marginSixDp, -mainRowDividerHeight, marginSixDp, 0);// left, top,
                            // right, bottom
                        } else {
                            relativeParams.setMargins(marginSixDp, marginSixDp, marginSixDp, 0);// left, top, right,
                            // bottom
                        }
                    }

                    holder.mainLayout.setLayoutParams(relativeParams);
                    if (isExpanded) {

                        // An expanded row without children also gets the selected background, with
                        // a beige second row.
                        if (getChildrenCount(groupPosition) == 0) {
                            holder.mainLayout.setBackgroundResource(R.drawable.lv_bg_sel_v2);
                            linRow2.setBackgroundColor(getResources().getColor(R.color.beige_v2));
                        }
                        // An expanded row restores its swipe state and the more layout. A
                        // collapsed row is always reset to closed, with no swipe views.
                        CommonMethodsV2.resetVerticalSwipeLayout(linRow2, linRightSlideRow_MAIN, isDataChanged, null, true, keypadLayout, topPanel, sidePanel, preOrder, false, item.getUomCount());

                    } else
                        CommonMethodsV2.resetVerticalSwipeLayout(linRow2, linRightSlideRow_MAIN, false, null, false, null, null, null, preOrder, false, item.getUomCount());


                    // This runs after every other background choice, so a mandatory full-fill line
                    // whose quantity exceeds its full-fill quantity is always highlighted. For
                    // example, a quantity of 12 against a full-fill quantity of 10 is highlighted.
                    if (isSavedOrder && (item.getQuantity() > item.getFullFillQty()) && item.isFullFillMandatory()) {
                        holder.mainLayout.setBackgroundResource(R.drawable.lstrow_full_fill_qty_large);
                    }

                    // The B2B marker needs both the route parameter and a non-empty B2B code. The
                    // code must be non-null for isEmpty to run.
                    if (RouteConfig.getParamInt378() == 1 && !item.getB2bCode().isEmpty()) {
                        holder.b2bProductImage.setVisibility(View.VISIBLE);
                    } else {
                        holder.b2bProductImage.setVisibility(View.GONE);
                    }

                    // The MOQ text is rebuilt in the item's units and stored on the line before it
                    // is shown.
                    if (LocationConfig.getShowMoq() == 1) {
                        item.setMoqText(UomHelper.getAutoUom(OrderTakingV2.this, item.getItemCode(), item.getMoq(), true));
                        holder.moqValue.setText(item.getMoqText());
                        holder.moqSeparator.setVisibility(View.VISIBLE);
                        holder.moqLayout.setVisibility(View.VISIBLE);
                    } else {

                        holder.moqSeparator.setVisibility(View.GONE);
                        holder.moqLayout.setVisibility(View.GONE);
                    }

                    if (LocationConfig.getShowPerfectOrder() == 1) {
                        holder.moqImage.setVisibility(View.VISIBLE);
                        // Passing false asks for the perfect-order status instead of the SO status
                        // used for the star.
                        int perfectOrder = setSoqIcon(item, Flags.defaultLevel, false);

                        // perfectOrder 0 - default, 1 - perfect, otherwise hidden
                        if (perfectOrder == 0) {
                            holder.moqImage.setImageDrawable(getResources().getDrawable(R.drawable.icon_perfect_default));

                        } else if (perfectOrder == 1) {
                            holder.moqImage.setImageDrawable(getResources().getDrawable(R.drawable.icon_perfect_green));
                        } else {
                            holder.moqImage.setVisibility(View.GONE);
                        }
                    } else {
                        holder.moqImage.setVisibility(View.GONE);
                    }

                } catch (Exception ex) {
                    // An error while binding is logged, and the row is returned with whatever was
                    // bound before the error.
                    FileLogger.logException("getGroupView", ex, GroupAdapter.class.getSimpleName());
                }
            } catch (Exception ex) {
                // This outer catch covers inflation and holder lookup; the view is still returned
                // after logging.
                FileLogger.logException("getGroupView", ex, GroupAdapter.class.getSimpleName());
            }
            return view;
        }

        /**
         * Every child row can be selected.
         */
        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        /**
         * Group ids are plain positions, so they are not stable when the list changes.
         */
        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        /**
         * Child ids are plain positions within their group, so the same id repeats across groups.
         */
        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

    }

    public void loadCategories() {
        try {
            if (TransactionBase.categories != null) {
                TransactionBase.categories.clear();
            }
            TransactionBase.categories = TransactionBase.achievementStore.getCategories("ORDER");
            TransactionBase.hierarchyList = TransactionBase.achievementStore.getHierarchy();
            TransactionBase.achievementStore.close();
            DbCategoryBase category;
            if (TransactionBase.categories != null && TransactionBase.categories.size() != 0) {
                // Categories from the database exist: extra entries are numbered after the highest id
                if (AppSettings.stockTakeFlag == 1 || LocationConfig.getPreOrderFlag() == 1) {
                    category = new DbCategoryBase();
                    // Each offset is added to the highest id after the earlier extra entries are
                    // in the list, so ids are not fixed offsets from the database's highest id. If
                    // that is 10, StkTakeOrder gets 11 and the must-stock entry then gets 11 + 2 =
                    // 13.
                    category.setId(getMaxCategoryId(TransactionBase.categories) + 1);
                    category.setCode("StkTakeOrder");
                    category.setTitle(getString(R.string.LblText_StockTakenShort));
                    TransactionBase.categories.add(category);
                }
                // The must-stock entry needs the flag to be 1 and at least one must-stock item.
                if (LocationConfig.getMustStockFlag() == 1 && TransactionBase.achievementStore
                        .hasStockTake()) {
                    category = new DbCategoryBase();
                    category.setId(getMaxCategoryId(TransactionBase.categories) + 2);
                    category.setCode(getString(R.string.LblText_MSTCK));
                    category.setTitle(getString(R.string.LblText_MSTCK));
                    TransactionBase.categories.add(category);
                }
                if (RouteConfig.getStockHistoryFlag() == 1) {
                    category = new DbCategoryBase();
                    category.setId(getMaxCategoryId(TransactionBase.categories) + 3);
                    category.setCode(getString(R.string.Msg_StockHistory));
                    category.setTitle(getString(R.string.Msg_StockHistory));
                    TransactionBase.categories.add(category);
                    category = new DbCategoryBase();
                    category.setId(getMaxCategoryId(TransactionBase.categories) + 4);
                    category.setCode(getString(R.string.Lbl_StockMandatory));
                    category.setTitle(getString(R.string.Lbl_StockMandatory));
                    TransactionBase.categories.add(category);
                }
                // Any non-zero cap-quota flag adds the entry, not only 1.
                if (RouteConfig.getCapQuotaFlag() != 0) {
                    category = new DbCategoryBase();
                    category.setId(getMaxCategoryId(TransactionBase.categories) + 7);
                    category.setCode("CapQuota");
                    category.setTitle(getString(R.string.TitleText_CapQuota));
                    TransactionBase.categories.add(category);
                }
                // The assortment entry is added only for a non-empty list, and it carries that
                // list as its children.
                ArrayList<DbCategoryBase> assortmentList = TransactionBase.achievementStore.getNormsByParentKpi(null);
                if (assortmentList != null && assortmentList.size() > 0) {
                    category = new DbCategoryBase();
                    category.setId(getMaxCategoryId(TransactionBase.categories) + 8);
                    category.setCode("ASSORTMENT");
                    category.setTitle(getString(R.string.Text_Assortment));
                    category.setChildren(assortmentList);
                    TransactionBase.categories.add(category);
                }
                // The KPI id is taken before the order-taken and pre-order-taken entries are
                // added, so it does not count them.
                TransactionBase.achievementStore.getAssortmentNorms(CustomerSession.getCustomerId(),
                        getMaxCategoryId(TransactionBase.categories) + 9);
                // preOrder is static and shared by every instance, so setting it anywhere hides
                // the order-taken entry here.
                if (!preOrder) {
                    category = new DbCategoryBase();
                    category.setId(getMaxCategoryId(TransactionBase.categories) + 5);
                    category.setCode(getString(R.string.LblText_OrderTaken));
                    category.setTitle(getString(R.string.LblText_OrderTaken));
                    TransactionBase.categories.add(category);
                }
                if (LocationConfig.getPreOrderFlag() == 1) {
                    category = new DbCategoryBase();
                    category.setId(getMaxCategoryId(TransactionBase.categories) + 6);
                    category.setCode("PreOrderTaken");
                    category.setTitle(getString(R.string.LblText_PreOrderTaken));
                    TransactionBase.categories.add(category);
                }
            } else {
                category = new DbCategoryBase();
                // With no database categories, fixed ids 2 to 13 are used. ALL is always present
                // here with id 2.
                category.setId(2);
                category.setCode("ALL");
                category.setTitle(getString(R.string.Msg_All));
                TransactionBase.categories.add(category);
                category = new DbCategoryBase();
                category.setId(3);
                category.setCode("PromoProducts");
                category.setTitle(getString(R.string.LblText_PromoProducts));
                TransactionBase.categories.add(category);
                category = new DbCategoryBase();
                category.setId(4);
                category.setCode("SpecialItems");
                category.setTitle(getString(R.string.LblText_SpecialItems));
                TransactionBase.categories.add(category);
                // StkTakeOrder is added for either stock taking or pre-ordering, in both branches.
                if (AppSettings.stockTakeFlag == 1 || LocationConfig.getPreOrderFlag() == 1) {
                    category = new DbCategoryBase();
                    category.setId(5);
                    category.setCode("StkTakeOrder");
                    category.setTitle(getString(R.string.LblText_StockTakenShort));
                    TransactionBase.categories.add(category);
                }
                if (LocationConfig.getMustStockFlag() == 1 && TransactionBase.achievementStore
                        .hasStockTake()) {
                    category = new DbCategoryBase();
                    category.setId(6);
                    category.setCode(getString(R.string.LblText_MSTCK));
                    category.setTitle(getString(R.string.LblText_MSTCK));
                    TransactionBase.categories.add(category);
                }
                if (RouteConfig.getStockHistoryFlag() == 1) {
                    category = new DbCategoryBase();
                    category.setId(7);
                    category.setCode(getString(R.string.Msg_StockHistory));
                    category.setTitle(getString(R.string.Msg_StockHistory));
                    TransactionBase.categories.add(category);
                    category = new DbCategoryBase();
                    category.setId(8);
                    category.setCode(getString(R.string.Lbl_StockMandatory));
                    category.setTitle(getString(R.string.Lbl_StockMandatory));
                    TransactionBase.categories.add(category);
                }

                if (RouteConfig.getCapQuotaFlag() != 0) {
                    category = new DbCategoryBase();
                    category.setId(11);
                    category.setCode("CapQuota");
                    category.setTitle(getString(R.string.TitleText_CapQuota));
                    TransactionBase.categories.add(category);
                }
                ArrayList<DbCategoryBase> assortmentList = TransactionBase.achievementStore.getNormsByParentKpi(null);
                if (assortmentList != null && assortmentList.size() > 0) {
                    category = new DbCategoryBase();
                    category.setId(12);
                    category.setCode("ASSORTMENT");
                    category.setTitle(getString(R.string.Text_Assortment));
                    category.setChildren(assortmentList);
                    TransactionBase.categories.add(category);
                }
                // With the fixed ids, 13 is one above the largest id used, 12 for the assortment
                // entry.
                TransactionBase.achievementStore.getAssortmentNorms(CustomerSession.getCustomerId(), 13);
                // The order-taken (9) and pre-order-taken (10) entries are added after ids 11 to
                // 13, so list order does not follow id order.
                if (!preOrder) {
                    category = new DbCategoryBase();
                    category.setId(9);
                    category.setCode(getString(R.string.LblText_OrderTaken));
                    category.setTitle(getString(R.string.LblText_OrderTaken));
                    TransactionBase.categories.add(category);
                }
                if (LocationConfig.getPreOrderFlag() == 1) {
                    category = new DbCategoryBase();
                    category.setId(10);
                    category.setCode("PreOrderTaken");
                    category.setTitle(getString(R.string.LblText_PreOrderTaken));
                    TransactionBase.categories.add(category);
                }
            }

            setThirdFilter();
            filterResponses.clear();
            // The chips are shown in the order they are added here, so the category chip with
            // index 2 comes last. It uses the selected category id and name as they stand after
            // setThirdFilter.
            filterResponses.add(new FilterResponse(0, "ALL", getString(R.string.Msg_All)));
            filterResponses.add(new FilterResponse(1, "ALL", getString(R.string.Msg_All)));
            filterResponses.add(new FilterResponse(3, "ALL", getString(R.string.Msg_All)));
            filterResponses.add(new FilterResponse(4, "Selected", getString(R.string.Msg_MultiSelected)));
            filterResponses.add(new FilterResponse(2, Integer.toString(selectedCategoryId), selectedCategoryName));
            CommonMethodsV2.showFilterChips(this, filterContainer, filterResponses);
            // Only the first category coded ALL sets allNormId. If there is none, allNormId keeps
            // its earlier value. In the fixed-id branch it becomes "2".
            for (final DbCategoryBase item : TransactionBase.categories) {
                if (item.getCode().equals("ALL")) {
                    allNormId = Integer.toString(item.getId());
                    break;
                }
            }
        } catch (Exception ex) {
            // Any failure while building the list is logged here, and the categories and filters
            // are left as far as they got.
            FileLogger.logException("loadNormsCategory", ex, getClass().getSimpleName());
        }
    }

    // Returns the given flag unchanged.
    public static boolean identity(boolean flag) {
        return flag;
    }
    public int poDoc = 0;
    public String filterText = "";
    public String scannedBarcode = "";
    public String lastBarcode = "";
    public String searchBarcode = "";

    /**
     * Holds the views of one group row so that they are looked up once per inflated view. It is
     * stored in the row view's tag.
     */
    public static class ViewHolder {
        public ImageView orderTakenImage;
        public ImageView trendImage;
        public ImageView soAchievedImage;
        public TextView whStockValue;
        public TextView custStockValue;
        public LinearLayout custStockLayout;
        public LinearLayout custStockSeparator;
        public TextView lagValue;
        public LinearLayout lagLayout;
        public LinearLayout lagSeparator;
        public TextView lagTitle;
        public TextView unitPriceValue;
        public TextView rspValue, rspTitle;
        public LinearLayout rspBorder;
        public TextView avgSalesValue;
        public TextView shelfLocation, shelfLocationTitle, endCapLocation, endCapLocationTitle;
        public TextView displayLocation, displayLocationTitle, storeLocation, storeLocationTitle;
        public ImageView stockStatusImage;
        public LinearLayout fullFillLayout, avgSalesLayout;
        public TextView fullFillValue, fullFillTitle;
        public LinearLayout fullFillBorder, inclvTaxLpatLayout;
        public TextView itemDesc, itemCode;
        public TextView orderSo;
        public TextView orderQty;
        public TextView orderValue;
        public ImageView promoIcon;
        public LinearLayout taxLpatBorder;
        public TextView inclvTaxLpatValue;
        public TextView inclvTaxLpatTitle;
        public LinearLayout mainLayout;
        public LinearLayout rspLayout;
        public TextView availableQuotaValue;
        public TextView availableQuotaTitle;
        public LinearLayout availableQuotaBorder;
        public TextView preOrderValue;
        public TextView preOrderTitle;
        public LinearLayout preOrderBorder;
        public LinearLayout preOrderLayout;
        public LinearLayout capQuotaLayout;
        public TextView loqValue;
        public LinearLayout loqBorder;
        public LinearLayout loqLayout;
        public TextView thbValue;
        public RelativeLayout row2Layout;
        public LinearLayout bottomLine;
        public LinearLayout topRow;
        public LinearLayout middleSeparator;
        public LinearLayout avgSaleBorder;
        public LinearLayout remTargetBorder;
        public LinearLayout unserviceQtyBorder;
        public LinearLayout remTargetLayout;
        public LinearLayout unserviceQtyLayout;
        public TextView remTargetValue;
        public TextView unservicedQtyValue;
        public TextView remTargetTitle;
        public TextView unservicedQtyTitle;
        public ImageView b2bProductImage;
        public ImageView unitPriceImage;
        public LinearLayout moqSeparator;
        public LinearLayout moqLayout;
        public TextView moqValue;
        public ImageView moqImage;
        public LinearLayout whStockLayout, soqLayout, soqSeparator;
        public TextView soqValue;

    }
}
