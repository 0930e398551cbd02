/*
 * Runs the invoice screen, which on route type 6 becomes a delivery screen. loadViewInThread fills
 * the static InvoiceSales.orderItems on a worker thread, from suggested sales, a held invoice or a
 * pre-sold order. Then, on the UI thread, it builds norm categories, filters the lines into
 * itemList and shows them through InvoiceRowAdapter. Expanding a row opens the keypad, and the
 * keypad handlers edit that line, recompute it with updateOrderQuantities and write it back with
 * updateMainOrderDetails. The Next action runs handleDone and checkAndFinish, and onActivityResult
 * routes each returned request code to payment, GRN entry or a new filter.
 */
package com.evdenor.xnapppresales.forms.invoice;

import app.customer.InvoiceFinaliser;
import app.customer.InvoiceWriter;
import app.data.AppStartup;
import app.data.CustomerSession;
import app.data.HeldOrderDao;
import app.data.LocationConfig;
import app.data.PromotionQuery2;
import app.data.RouteConfig;
import app.data.RouteControl;
import app.data.TaxCalculator;
import app.model.OrderModels;
import app.ui.ThrottledDialogClickListener;
import app.util.AppSettings;
import app.util.AppUtils;
import app.util.CommonMethodsV2;
import app.util.FileLogger;
import app.util.UomHelper;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.evdenor.xnapppresales.adapter.TransactionBase;
import com.evdenor.xnapppresales.adapter.TransactionBaseV2;
import com.evdenor.xnapppresales.common.DisplayLocation;
import com.evdenor.xnapppresales.forms.CustPromotionList;
import com.evdenor.xnappsales.ulph.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import com.evdenor.xnapppresales.common.XnappPreSalesMain;
import com.evdenor.xnapppresales.database.DbCategoryBase;
import com.evdenor.xnapppresales.forms.ConfigV1;
import com.evdenor.xnapppresales.structures.FilterResponse;
import app.data.DbCommon;
import app.data.NormsRepository;
import app.data.PromotionEngine;
import app.data.PromotionQueries;
import app.model.OrderModels.OrderLine2;
import app.util.AppConstants;
import app.data.AppStartup;
import com.evdenor.xnapppresales.forms.OrderTakingV2;
import app.data.StockQueryHelper;
import app.model.OrderModels.CatalogUom;
import java.util.Map;
import app.data.OrderTransaction;
import app.model.ItemCatalog;
import android.app.ProgressDialog;
import app.net.NetworkConnector;
import app.sync.SyncClient;
import app.data.RouteConfig;
import com.evdenor.xnapppresales.forms.CollectionSummaryV1;
import com.evdenor.xnapppresales.forms.FilterHierarchy;
import com.evdenor.xnapppresales.forms.GRNEntry;
import com.evdenor.xnapppresales.forms.PromotionReview;
import java.util.Locale;
import app.currency.Currency;
import app.data.OrderDeliveryStatus;
import app.promotion.ui.CurrencyDialogFragment;
import app.ui.BaseExpandableAdapter;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import com.evdenor.xnapppresales.adapter.CustomKeypadV2;
import com.evdenor.xnapppresales.forms.PastSalesOrder;
import com.evdenor.xnapppresales.forms.ReturnsDamages;
import app.data.PromotionQueries2;
import android.graphics.Color;
import android.graphics.Typeface;
import android.widget.ImageView;
import android.widget.RelativeLayout;

/**
 * The keypad, the expandable list, the toolbars, itemList, selectedGroupIndex and the
 * selected-category fields used below all come from TransactionBaseV2. This class fills them in
 * and reacts to their callbacks, such as onValueChanged, onFilterApplied and onListChanged.
 */
public class InvoiceSalesV2 extends TransactionBaseV2 {

    /**
     * Collects one shortage line per held item whose quantity had to be lowered in loadHeldData.
     * After a held load, loadViewInThread shows the text in a Stock Shortage dialog when it is not
     * empty.
     */
    public String filterText = "";
    /**
     * Set from AppSettings.isMultiDistributor in initializeScreen and passed to
     * createInvoiceFromSuggestSales, so it selects which suggested-sales rows loadOrderData reads.
     */
    public int invoiceMode = 0;
    /**
     * Static result of the last isOrderTaken run on route type 6. It is 0 after initializeScreen,
     * 1 when the ordered line count and total match the pre-sold counts, and 2 otherwise.
     */
    public static int orderCheckState = 0;
    /**
     * When RouteConfig.getParamByte223() is 1, processGroupExpand sets this to the expanded line's
     * on-hand quantity. onValueChanged and btnKeyPadBackSpace then use it as the upper bound for
     * entered quantities.
     */
    public double lastQuantity;
    /**
     * Mode button of the keypad. Its text (Qty, Weight or Price) decides what every keypad handler
     * edits, so handlers compare it with the string resources rather than keeping a separate mode
     * field.
     */
    public Button btnFirst;
    public Button btnSecond;
    public Button btnThird;
    /**
     * -1 means the screen is not editing a held invoice. onGoBackConfirmed and checkAndFinish test
     * it to decide whether to offer Hold or to forbid cancelling.
     */
    public int heldOrderId = -1;
    /**
     * Set true by showReturnsDamages. On return, onResume reloads the categories, and the next
     * onFilterApplied resets it to false and switches to the first category.
     */
    public boolean keypadVisible = false;
    /**
     * Rebuilt on every onListChanged call, so it always wraps the list most recently passed there.
     */
    public InvoiceRowAdapter itemAdapter;
    /**
     * On route type 6, loadPreSoldOrderData counts the pre-sold lines here and sums their
     * whole-number quantities into columnIndex. isOrderTaken compares both with what was actually
     * ordered.
     */
    public int expectedCount = 0;
    public int columnIndex = 0;
    /**
     * onActivityResult treats this value as a request code that finishes the screen, but only when
     * it differs from filterRequestCode.
     */
    public int displayLimit = 5;
    /**
     * Set by the adapter constructor to the list size. getGroupView adds it to the row position
     * for the value text id, so a 10-row list gives row 3 quantity id 3 and value id 13.
     */
    public int pageIndex2 = 0;
    /**
     * Unit button whose text names the UOM being edited. initializeScreen points it at the normal
     * or the small variant, depending on the currency format.
     */
    public Button unitButton4 = null;
    /**
     * Payment type read from the PreOrderPaymentType extra for pre-sold loads, default 1. On route
     * type 6 it is forwarded to PayInvoice after the summary.
     */
    public int pageIndex=1;
    public InvoiceWriter dataHelper;
    /**
     * Filled on the worker thread in handleDone and applied by messageHandler when message 1
     * arrives, then cleared.
     */
    public String pendingQuotaData = "";

    /**
     * Repeats the field initializer values. pageIndex and lastQuantity keep their declared
     * defaults.
     */
    public InvoiceSalesV2() {
        this.invoiceMode = 0;
        this.heldOrderId = -1;
        this.keypadVisible = false;
        this.pageIndex2 = 0;
        this.unitButton4 = null;
        this.filterText = "";
        this.expectedCount = 0;
        this.columnIndex = 0;
        this.displayLimit = 5;
    }

    /**
     * The adapter constructor also assigns itemList and pageIndex2, so the list passed here
     * becomes the displayed list. Any failure is logged and the previous adapter stays on screen.
     */
    @Override
    public void onListChanged(ArrayList<OrderModels.OrderLine2> itemsNew) {
        try {
            itemAdapter = new InvoiceRowAdapter(itemsNew);
            this.expandableList.setAdapter(itemAdapter);
        } catch (Exception localException) {
            FileLogger.logException("setAdapter", localException, getClass().getSimpleName());
        }

    }

    @Override
    public boolean onInterceptTouch(MotionEvent ev) {
        try {
            // The selected line is read before the panel checks. An invalid selectedGroupIndex
            // throws into the catch, which makes the method return false and leaves the touch
            // unconsumed.
            OrderModels.OrderLine2 item = itemList.get(selectedGroupIndex);
            //If swiping starts
            if (((this.leftPanel != null) && (this.rightPanel != null))) {

                // Only the finger-up event finishes a swipe. Every other action goes to the
                // gesture detector at the end of this branch, whose answer decides whether the
                // touch is consumed.
                if (ev.getAction() == MotionEvent.ACTION_UP) {
                    if (isSwiped) {
                        hideKeyboard();
                        this.expandableList.setSelectionFromTop(this.selectedGroupIndex, -1);
                        // The handled swipe state becomes isSwipeEnabled. That choice picks
                        // between the stock-location keypad (enabled) and the plain quantity
                        // keypad (disabled) below.
                        this.isSwipeEnabled = this.isSwipeHandled;
                        if (this.interceptTouch) {
                            // The layout is reset only while interceptTouch is true, which
                            // processGroupExpand sets and the group-collapse listener clears.
                            CommonMethodsV2.resetVerticalSwipeLayout(this.leftPanel, this.rightPanel, this.isSwipeEnabled, this.bottomPanel, this.isFirstLoad, this.keypadLayout, this.topPanel, this.sidePanel, false, false, item.getSelectionFlag());
                        }
                        //If swiping is enabled
                        if (this.isSwipeEnabled) {
                            isDataChanged = true;
                            // A swipe into the stock keypad always starts on the Shelf location,
                            // so the unit button and savedValue below refer to shelf quantities.
                            keyPadState = DisplayLocation.Shelf;
                            Button itemUnitBtn = findViewById(R.id.btnStkKeyPadUnit);
                            //Select Item UOM in button
                            String selectedUnit = selectedItemCode.equals("") ? AppSettings.defaultUom.toUpperCase() : selectedItemCode;
                            selectUnitOnButton(item, selectedUnit, itemUnitBtn);
                            //Reset data
                            if (lastValue.equals("")) {
                                lastValue = "0";
                            }
                            setKeypadValue("0");

                            // The unit-symbol string holds one entry per UOM, in the same order as
                            // getUoms. The entry at the position of the button's UOM label becomes
                            // savedValue. For example "2/5" with UOMs [CS, EA] and EA on the
                            // button gives "5".
                            if (item.getUnitSymbols().contains("/")) {
                                String[] units = item.getUnitSymbols().split("/");
                                ArrayList<OrderModels.CatalogUom> uomList = item.getUoms();
                                for (int idx = 0; idx < units.length; idx++) {
                                    if (uomList.get(idx).getUomLabel().equals(itemUnitBtn.getText().toString())) {
                                        savedValue = units[idx];
                                    }
                                }
                            }
                            // initKeypad is called with -1 after the shelf keypad is prepared.
                            initKeypad(-1);
                        }
                        //If swiping is disabled
                        else {
                            // With swiping disabled the screen returns to quantity entry on the
                            // default UOM, with the stock panel hidden and the calculator reset.
                            selectUnitOnButton(item, AppSettings.defaultUom.toUpperCase(), unitButton4);
                            this.sidePanel.setVisibility(View.GONE);
                            this.keypadLayout.setVisibility(View.VISIBLE);
                            this.topPanel.setVisibility(View.VISIBLE);
                            isDataChanged = false;
                            resetCalculator();
                            setKeypadValue("0");
                        }

                        // Clearing both panels makes the next touch start a new swipe. The
                        // isSwiped reset below does the same for the swipe flag.
                        this.rightPanel = null;
                        this.leftPanel = null;
                        isSwiped = false;
                    }

                    // Clearing this re-enables the long-click promotion shortcut set up in
                    // initializeScreen.
                    isMultiFilterActive = false;

                    // Lines with selection flag 1 show the cannot-edit alert after every finished
                    // swipe, even though the layout was already reset.
                    if (item.getSelectionFlag() == 1)
                        showStockCannotEditAlert();

                    // Returning true consumes the finger-up, so the list does not also treat it as
                    // a tap.
                    return true;
                } else {
                    return vgrGestureDetector.onTouchEvent(ev);
                }
            } else if ((this.rightPanel != null) && (this.leftPanel != null)) {
                if (isSwiped) {
                    this.isSwipeEnabled = this.isSwipeHandled;
                    if (this.interceptTouch) {
                        CommonMethodsV2.resetVerticalSwipeLayout(this.leftPanel, this.rightPanel, this.isSwipeEnabled, this.bottomPanel, this.isFirstLoad, this.keypadLayout, this.topPanel, this.sidePanel, false, false, item.getSelectionFlag());
                    }
                    this.rightPanel = null;
                    this.leftPanel = null;
                    isSwiped = false;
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
            FileLogger.writeLog("setBackView", getClass().getSimpleName(), 2, "NAV");
            boolean orderTaken = isOrderTaken();
            // The Hold/Cancel prompt appears only for a fresh invoice (no held id) that has at
            // least one ordered line, and never on route type 6. Every other case leaves at once.
            if ((this.heldOrderId == -1) && (orderTaken) && (RouteControl.getRouteType() != 6)) {
                AlertDialog.Builder buildQuitPopUp = new AlertDialog.Builder(this);
                buildQuitPopUp.setIcon(android.R.drawable.ic_dialog_alert).setTitle(getString(R.string.MenuBtnText_Invoice)).setMessage(getString(R.string.Msg_HoldOrCancelInvoice)).setPositiveButton(getString(R.string.Msg_Hold), new ThrottledDialogClickListener() {

                    @Override
                    public void onThrottledDialogClick(DialogInterface dialog, int which) {
                        FileLogger.writeLog("Quit - Yes clicked", getClass().getSimpleName(), 3, "NAV");
                        //Disable button on click
                        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
                        // Any earlier held invoice of type 2 is removed before the current
                        // InvoiceSales.orderItems are saved under the same type.
                        HeldOrderDao.deleteHeldOrder(InvoiceSalesV2.this, 2);
                        HeldOrderDao.saveHeldData(InvoiceSalesV2.this, InvoiceSales.orderItems, 2);
                        returnToOperationMenu();
                        FileLogger.writeLog("setBackView - HeldOrder yes", getClass().getSimpleName(), 4, "NAV");

                    }
                }).setNegativeButton(getString(R.string.Msg_Cancel), new ThrottledDialogClickListener() {

                    @Override
                    public void onThrottledDialogClick(DialogInterface dialog, int which) {


                        FileLogger.writeLog("Quit - cancel clicked", getClass().getSimpleName(), 3, "NAV");
                        //Disable button on click
                        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
                        // Cancel discards the held record without saving the current lines, then
                        // leaves.
                        HeldOrderDao.deleteHeldOrder(InvoiceSalesV2.this, 2);
                        returnToOperationMenu();
                        FileLogger.writeTrace("setBackView - HeldOrder no", getClass().getSimpleName());

                    }
                }).show();

            } else {
                returnToOperationMenu();
                FileLogger.writeTrace("setBackView - startOperationMenu", getClass().getSimpleName());
            }

            // show() does not wait for the user, so the history is saved as soon as the dialog
            // appears, before either button is pressed.
            AppUtils.saveHistoryToFile(this);

        } catch (Exception ex) {
            FileLogger.logException("setBackView", ex, getClass().getSimpleName());
        }
    }

    /**
     * Opens the customer promotion list for transaction type 2 with request code 3.
     * onActivityResult then goes on to PromotionReview or the summary on OK, recalculates the
     * lines on cancel, and opens the summary on result 1.
     */
    public final void applyPromotion() {
        FileLogger.logWithLevel("applyPromotion - CustPromotionList", getClass().getSimpleName(), 4);
        Intent newsIntent = new Intent(InvoiceSalesV2.this, CustPromotionList.class);
        newsIntent.putExtra("TransactionType", 2);
        newsIntent.putExtra("ItemTransactionType", (byte) 1);
        CommonMethodsV2.launchPendingIntent(InvoiceSalesV2.this, newsIntent, 3);
    }

    // True when any unit part of the UOM split of the quantity difference is above zero
    public final boolean hasPositiveQuantity(double previousQuantity, double newQuantity, String uomCode) {
        boolean found = false;
        int index, unitCount;
        // getAutoUom splits the quantity difference into one count per UOM joined by "/". Callers
        // pass the product code as uomCode. Example: moving from 10 to 22 in a 12-per-case item
        // might split as "1/0", and the 1 makes the result true. A difference smaller than any
        // unit gives all zeros and false.
        String[] parts = UomHelper.getAutoUom(this, uomCode, newQuantity - previousQuantity, true).split("/");
        int partCount = parts.length;
        for (index = 0; index < partCount; index++) {
            // Integer.parseInt throws on a part with a decimal point or other text. That exception
            // is not caught here and reaches the caller's handler.
            unitCount = Integer.parseInt(parts[index]);
            if (unitCount > 0) {
                found = true;
                break;
            }
        }
        return found;
    }

    // Applies the entered quantity to the line and recalculates its amounts, tax and weight
    public static OrderModels.OrderLine2 updateOrderQuantities(Context context, double quantity, OrderModels.OrderLine2 item) {
        try {
            // Billed quantity normally equals the entered quantity. With the location
            // default-quantity flag on and the item's fixed flag "1", the item's default quantity
            // is billed instead, whatever was entered.
            item.setOrderQuantity(quantity);
            if (LocationConfig.getDefaultQuantityFlag() == 1 && item.getFixedQuantityFlag() != null && item.getFixedQuantityFlag().equals("1")) {
                item.setBilledQuantity(item.getDefaultQuantity());
            } else {
                item.setBilledQuantity(quantity);
            }
            // Converted quantity is quantity × unitVolume ÷ unitSize, stored as text. For example
            // 4 units of volume 0.5 and size 1 give "2.0". A unit size of 0 would produce Infinity
            // or NaN text.
            item.setConvertedQuantity(String.valueOf(quantity * (item.getUnitVolume() / item.getUnitSize()) * 1000.0 / 1000.0));
            // Amounts use the line's base quantity, not the quantity argument. For example base 3,
            // price 10 and surcharge 1 give gross 33. With discount 2 and tax 1.5 per unit, net is
            // 3 × (10 + 1 − 2 + 1.5) = 31.5.
            double grossAmount = (item.getBasePrice() + item.getSurcharge()) * item.getBaseQuantity();
            double netAmount = item.getBaseQuantity() * (item.getBasePrice() + item.getSurcharge() - item.getUnitDiscount() + item.getUnitTax());
            item.setGrossAmount(grossAmount);
            // The line amount is set to gross as well. Any discount or tax shows only in the net
            // amount and in what the tax step below writes.
            item.setLineAmount(grossAmount);
            item.setNetAmount(netAmount);
            // With tax on, mode 1 seeds the base amount with gross and runs TaxCalculator. Any
            // other mode uses TransactionBase.applyTaxAndTotal.
            if (LocationConfig.getTaxFlag() == 1) {
                if (LocationConfig.getTaxCalculationMode() == 1) {
                    item.setBaseAmount(grossAmount);
                    new TaxCalculator(context).applyTax(item, context);
                } else {
                    TransactionBase.applyTaxAndTotal(item, context);
                }
            }
            // The UOM conversion factor is refreshed only for lines whose discount amount is
            // positive. onDataRefreshed uses the same test to count a line as ordered.
            if (item.getDiscountAmount() > 0.0) {
                item.setConversionFactor(UomHelper.getConversionFactor(context, item.getItemCode()));
            }
            // Total weight is unit weight × base quantity, rounded to the configured sequence
            // length.
            item.setTotalWeight(AppUtils.roundDecimal(item.getUnitWeight() * item.getBaseQuantity(), AppStartup.getSequenceLength()));
        } catch (Exception ex) {
            FileLogger.logException("updateOrderQuantities", ex, context.getClass().getSimpleName());
        }
        // The same object is mutated and returned, so callers that ignore the return value, such
        // as the collapse listener and the price backspace, still see the new amounts.
        return item;
    }

    @Override
    public void onDataRefreshed() {

        try {

            int totalLines = 0;
            double grossTotal = 0;
            double countoOrVolume = 0;

            //Get total count and price and update in screen
            for (OrderModels.OrderLine2 item : InvoiceSales.orderItems) {
                // Only lines with a positive discount amount add to the totals. With the tax flag
                // on their primary amount is used, otherwise the secondary. Example: two such
                // lines with amounts 10 and 15 and discount amounts 2 and 3 give 2 lines, count 5
                // and value 25.
                if (item.getDiscountAmount()>0){
                    double price = LocationConfig.getTaxFlag() == 1 ? item.getAmountPrimary() : item.getAmountSecondary();
                    grossTotal+= price ;
                    countoOrVolume+= item.getDiscountAmount();
                    totalLines++;
                }
                else if (LocationConfig.getPromoCheckFlag() == 1) {

                    if (item.getPromoQuantity() > 0) {
                        totalLines++;
                    }
                }
            }
            grossTotal = AppUtils.roundDecimal(grossTotal, AppStartup.getSequenceLength());
            countoOrVolume = AppUtils.roundDecimal(countoOrVolume, AppStartup.getSequenceLength());
            // footerLineMode 1 shows the number of lines. Any other mode shows the summed
            // discount-amount figure held in countoOrVolume.
            if(AppSettings.footerLineMode==1)
                ((TextView) findViewById(R.id.tvOrdersTaken)).setText(this.getString(R.string.FooterText_TotalLines) + "\n" + String.valueOf(totalLines));
            else
                ((TextView) findViewById(R.id.tvOrdersTaken)).setText(this.getString(R.string.FooterText_TotalCount) + "\n" + String.valueOf(countoOrVolume));


            ((TextView) findViewById(R.id.tvTotalValue)).setText(this.getString(R.string.FooterText_TotalValue) + "\n" + AppUtils.formatDouble(grossTotal));
        } catch (Exception ex) {
            FileLogger.logException("setFooter", ex, getClass().getSimpleName());
        }
    }

    /**
     * Shows the message for a finished request and, on success, applies the pending promotion quota update
     */
    public Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String message;

            switch (msg.what) {
                // Code 31 comes from handleDone when the connectivity check fails. Every other
                // code is translated by getSyncErrorMessage.
                case 31:
                    message = getResources().getString(R.string.Msg_Quota_Update_Network_Error);
                    break;
                default:
                    message = AppUtils.getSyncErrorMessage(msg.what);
            }
            // Any non-empty message counts as a failure. The dialog is dismissed here as well,
            // because the runnable posted in handleDone may run later.
            if (!message.isEmpty()) {
                if (progressDialog != null && progressDialog.isShowing())
                    progressDialog.dismiss();
                Toast.makeText(InvoiceSalesV2.this, message, Toast.LENGTH_LONG).show();
            } else if (message.isEmpty() && msg.what == 1) {
                PromotionQuery2.updateLocationPromotionQuota(InvoiceSalesV2.this, pendingQuotaData);
                // Cleared so a later message cannot apply the same quota twice.
                pendingQuotaData = "";
            }
        }
    };

    public final void checkMinLinesRules() {
        try{
            ArrayList<String> normNameList = new ArrayList<>();
            String toastMsg = "";
        // Each cursor row names a norm and the minimum number of lines that must be sold from it
        // for the current customer.
        Cursor normCursor = TransactionBase.achievementStore.getNormCategoryMinLines(CustomerSession.getCustomerId());
        if (normCursor != null) {
            if (normCursor.moveToFirst()) {

                do {
                    int normId = normCursor.getInt(normCursor.getColumnIndex("NormID"));
                    int minLine = normCursor.getInt(normCursor.getColumnIndex("MinLines"));
                    String normName = TransactionBase.achievementStore.getNormById(String.valueOf(normId)).getDescription();
                    List<OrderModels.OrderLine2> filteredList;
                    // Lines are narrowed to the norm's hierarchy before counting. The counting
                    // loop also requires each line's own norm id to match.
                    filteredList = TransactionBase.filterByHierarchy(this, normId, false, InvoiceSales.orderItems, false);
                    int count = 0;
                    int lineCount=0;
                    for (OrderModels.OrderLine2 curItem : filteredList) {
                        // count holds the eligible (stock item, active, same norm) lines that are
                        // ordered, meaning a positive discount amount. lineCount holds all
                        // eligible lines. A norm with no eligible lines is never reported.
                        if (curItem.getStockItemFlag().equals("1") && curItem.getActiveFlag().equals("1") && curItem.getDiscountAmount() >0 && curItem.getNormId().equals(String.valueOf(normId))){
                            count++;
                        }
                        if (curItem.getStockItemFlag().equals("1") && curItem.getActiveFlag().equals("1") && curItem.getNormId().equals(String.valueOf(normId))){
                            lineCount++;
                        }
                    }
                    // Example: norm "Soap" with MinLines 3, one ordered line and five eligible
                    // lines adds "Soap is 3 and".
                    if (minLine > count && lineCount!=0) {
                        normNameList.add(normName + " is " + minLine + " and");
                    }
                } while (normCursor.moveToNext());

            }
            normCursor.close();
        }

        if (normNameList.size() > 0) {
            toastMsg += this.getString(R.string.Msg_MinLineToSold);
            for (String name : normNameList) {
                toastMsg += " " + name;
            }
            // Drop the trailing " and"
            toastMsg = toastMsg.substring(0, toastMsg.length() - 4) + ". " + getString(R.string.Msg_WishToBookMore);
            new AlertDialog.Builder(this)
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setTitle(getString(R.string.MenuBtnText_Invoice))
                    .setMessage(toastMsg)
                    .setPositiveButton(getString(R.string.Msg_Yes), new ThrottledDialogClickListener() {
                        @Override
                        public void onThrottledDialogClick(DialogInterface dialog, int which) {
                            FileLogger.writeLog("Invoice- Yes clicked", getClass().getSimpleName(), 3, "NAV");
                            //Disable button on click
                            ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
                            // Yes keeps the user on the list to add lines. The filter is
                            // re-applied so the current category refreshes.
                            InvoiceSalesV2.this.onFilterApplied();
                        }
                    })
                    .setNegativeButton(getString(R.string.Msg_No), new ThrottledDialogClickListener() {
                        @Override
                        public void onThrottledDialogClick(DialogInterface dialog, int which) {
                            FileLogger.writeLog("Invoice- No clicked", getClass().getSimpleName(), 3, "NAV");
                            //Disable button on click
                            ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_NEGATIVE).setEnabled(false);
                            ((Toolbar) InvoiceSalesV2.this.findViewById(R.id.toolbar_footer)).getMenu().findItem(R.id.item_next).setEnabled(false);
                            // No disables Next, so it cannot be pressed twice, and goes straight
                            // to the summary, skipping the promotion step.
                            openInvoiceSummary();
                        }
                    })
                    .show();
        } else {
            ((Toolbar) findViewById(R.id.toolbar_footer)).getMenu().findItem(R.id.item_next).setEnabled(false);
            // With no shortfall the promotion step depends on RouteConfig.getPromotionFlag.
            // checkAndFinish uses RouteConfig.getParamByte254 for the same choice.
            if(RouteConfig.getPromotionFlag()==1){
                applyPromotion();
            }
            else {
                openInvoiceSummary();
            }
        }
        } catch (Exception ex) {
            FileLogger.logException("checkMinLinesRules", ex, getClass().getSimpleName());
        }

    }
	/**
	 * Copy/Clear toggle. Its text, not a flag, decides what onBtnKeyPadCopy does, and
	 * initializeScreen may swap it for the small variant.
	 */
	public Button copyButton;

	public final boolean isOrderTaken() {
		int skuCount = 0;
		int totalQty = 0;
		boolean numberOfSKUs = false;
		try {
			// Off route type 6 the loop stops at the first line with an order quantity. It also
			// stops at the first line with budget quantity when price override mode is 1.
			for (int i = 0; i < InvoiceSales.orderItems.size(); i++) {
				OrderLine2 orderLineData = InvoiceSales.orderItems.get(i);

				if (orderLineData.getOrderQty() > 0) {
					numberOfSKUs = true;

					// On route type 6 every ordered line is visited. The count and the
					// whole-number total are kept for comparison with the pre-sold figures, so 2.5
					// adds 2.
					if (RouteControl.getRouteType() == 6) {
						skuCount += 1;
						totalQty += (int) orderLineData.getOrderQty();
						continue;
					}
					break;
				} else if ((LocationConfig.getPriceOverrideMode() == 1) && (orderLineData.getBudgetQty() > 0)) {
					numberOfSKUs = true;
					break;
				}
			}

			// Example: pre-sold 3 lines totalling 12. Ordering all 3 at 4 each gives state 1.
			// Reducing one line to 2 gives a total of 10 and state 2.
			if (RouteControl.getRouteType() == 6) {
				if (expectedCount == skuCount && totalQty == columnIndex) {
					orderCheckState = 1;
				} else {
					orderCheckState = 2;
				}
			}

		} catch (Exception ex) {
			FileLogger.logException("checkOrderTaken", ex, getClass().getSimpleName());
		}
		// The flag is true when any line has quantity, or budget quantity under price override.
		// Exceptions are logged and leave whatever was found so far.
		return numberOfSKUs;
	}

	/**
	 * Copies the suggested invoice quantities into the order.
	 */
	public final void copyAllSo() {
		try {
			FileLogger.logWithLevel("copyAllSo", getClass().getSimpleName(), 4);
			final ArrayList<OrderLine2> items = itemList;
			boolean isDataAvailable = false;
			for (int idx = 0; idx < items.size(); idx++) {
				final OrderLine2 listData = items.get(idx);
				// Suggested quantities are truncated to whole numbers, so 2.7 copies as 2 and 0.5
				// does not count as a suggestion.
				final int orderQty = (int) listData.getSuggestedQty();
				if (orderQty > 0) {
					isDataAvailable = true;
					break;
				}
			}

			if (isDataAvailable) {
				AlertDialog.Builder objNewQuantity = new AlertDialog.Builder(
						this)
						.setIcon(android.R.drawable.ic_dialog_alert)
						.setTitle(getString(R.string.MenuBtnText_Invoice))
						.setMessage(getString(R.string.Msg_CopySI))
						.setPositiveButton(getString(R.string.Msg_Yes), new ThrottledDialogClickListener() {
							@Override
							public void onThrottledDialogClick(DialogInterface d, int which) {
								FileLogger.writeLog("Copy Suggested Invoice - Yes clicked", getClass().getSimpleName(), 3, "NAV");

								final AlertDialog dialogComplete = (AlertDialog) d;
								dialogComplete.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);

								// The loop reads itemList when Yes is pressed, while items is the
								// list captured when the method started. Both are the same object
								// unless the list was replaced in between.
								for (int idx = 0; idx < itemList.size(); idx++) {
									OrderLine2 listData = itemList.get(idx);
									boolean enableCopySo = true;

									// With RouteConfig.getParamInt354() equal to 1, only lines
									// with status 0, 1 or 3 receive their suggestion. Any other
									// status is left unchanged.
									if (RouteConfig.getParamInt354() == 1) {
										if (listData.getStatus() == 1 || listData.getStatus() == 0 || listData.getStatus() == 3) {
											enableCopySo = true;
										} else {
											enableCopySo = false;
										}
									}

									if (enableCopySo) {
										int quantity = (int) listData.getSuggestedQty();
										if (quantity > 0) {
											resetDisplayQty(listData);
											// Multi-UOM lines have their suggestion spread across
											// units by distributeQtyAcrossUoms, which also gives
											// the base quantity used next. Single-UOM lines take
											// the number directly as text.
											if (listData.getUomCode().contains("/")) {
												listData = TransactionBase.distributeQtyAcrossUoms(listData, quantity, InvoiceSalesV2.this);
												quantity = (int) listData.getOrderQty();
												setEditValue("0");
											} else {
												String qtyStr = quantity + "";
												listData.setOrderQty(qtyStr);
												listData.setOrderQtyDisplay(qtyStr);
												listData.setOrderValue(qtyStr);
												listData.setOrderValueDisplay(qtyStr);
											}

											// Under price override the full suggestion is recorded
											// as the override, while the quantity applied is
											// capped at the line's maximum. For example suggestion
											// 12 with maximum 10 records 12 and applies 10.
											if (LocationConfig.getPriceOverrideMode() == 1) {
												double totalBudget = quantity;
												listData.setQtyOverride(totalBudget);
												if (totalBudget > listData.getMaxQty()) {
													quantity = (int) listData.getMaxQty();
												}
											}

											listData = updateOrderQuantities(InvoiceSalesV2.this, quantity, listData);
											items.set(idx, listData);
										}
									}
								}

								// Rebuilding the adapter on the same list and copying every line
								// into InvoiceSales.orderItems keeps the two collections in step.
								onListChanged(itemList = items);
								updateMainOrderArray(items);
								// The last category appended by loadNormsCategory is selected, so
								// the screen jumps to that view after copying.
								int lastIndex = TransactionBase.categories.size() - 1;

								final DbCategoryBase category = getCategoryAt(lastIndex);
								selectedCategoryId = category.getId();
								selectedFilterType = category.getCode();
								selectedCategoryName = category.getTitle();
								selectedCategoryCode = category.getDescription();

								// Only the first chip with sort order 2 is removed. The break
								// right after remove also avoids a ConcurrentModificationException
								// from continuing the for-each.
								for (FilterResponse filterResponse : filterResponses) {
									if (filterResponse.getSortOrder().intValue() == 2) {
										filterResponses.remove(filterResponse);
										break;
									}
								}
								filterResponses.add(new FilterResponse(2, Integer.toString(selectedCategoryId), selectedCategoryName));
								CommonMethodsV2.showFilterChips(InvoiceSalesV2.this, filterContainer, filterResponses);
								InvoiceSalesV2.this.onFilterApplied();
							}
						});
				// No simply closes the dialog and changes nothing.
				objNewQuantity.setNegativeButton(getString(R.string.Msg_No), null)
						.show();
			} else {
				// Shown when no line has a whole-number suggestion above zero.
				AlertDialog.Builder objAlert = new AlertDialog.Builder(
						this)
						.setIcon(android.R.drawable.ic_dialog_alert)
						.setTitle(getString(R.string.MenuBtnText_Invoice))
						.setMessage(getString(R.string.Msg_SINotFound))
						.setNeutralButton(getString(R.string.Msg_Ok), null);
				objAlert.show();
			}
		} catch (Exception ex) {
			FileLogger.logException("copyAllSo", ex, getClass().getSimpleName());
		}
	}


	@Override
	public void populateOneClickMenu(Menu menu) {
		try {
			// The menu is rebuilt from scratch each time. The numeric ids 1 to 8 must match the
			// cases in onCustomMenuItemClick.
			menu.clear();
			menu.add(Menu.FIRST, 1, 0, R.string.TitleText_Filter);
			menu.add(Menu.FIRST, 2, 1, R.string.TitleText_Copy_SO);
			menu.add(Menu.FIRST, 3, 2, R.string.TitleText_Past_Sales);
			menu.add(Menu.FIRST, 4, 3, R.string.scan_barcode);
			menu.add(Menu.FIRST, 5, 4, R.string.MenuBtnText_Config);
			menu.findItem(1).setIcon(R.drawable.action_filter);
			menu.findItem(2).setIcon(R.drawable.action_copy);
			menu.findItem(3).setIcon(R.drawable.action_sales_history);
			menu.findItem(4).setIcon(R.drawable.action_barcode);
			menu.findItem(5).setIcon(R.drawable.action_config);

			// Void Delivery appears only on route type 6.
			if (RouteControl.getRouteType() == 6) {
				menu.add(Menu.FIRST, 7, 5, R.string.LblText_VOID_Delivery);
				menu.findItem(7).setIcon(R.drawable.action_order_void);
			}
			// The currency viewer is offered only in multi-currency mode when more than one
			// currency code exists.
			if (LocationConfig.getMultiCurrencyMode() == 1 && DbCommon.getCurrencyCodes(this, false).size() > 1) {
				menu.add(Menu.FIRST, 8, 6, R.string.MenuBtnText_Available_Currencies);
				menu.findItem(8).setIcon(R.drawable.action_cash);
			}

		} catch (Exception ex) {
			FileLogger.logException("onPrepareOptionsMenu",
					ex, getClass().getSimpleName());
		}
	}

	@Override
	public boolean onCustomMenuItemClick(MenuItem item) {
		// Most menu actions clear isFilterPending first, so the next onFilterApplied shows the
		// category list instead of the pending-items list.
		switch (item.getItemId()) {
			case 1:
				FileLogger.writeLog("onOptionsItemSelected Case 0", getClass().getSimpleName(), 2, "NAV");
				super.isFilterPending = false;
				clearGroupSelection();
				return true;
			case 2:
				FileLogger.writeLog("onOptionsItemSelected Case 1", getClass().getSimpleName(), 2, "NAV");
				super.isFilterPending = false;
				copyAllSo();
				return true;
			case 3:
				FileLogger.writeLog("onOptionsItemSelected Case 2", getClass().getSimpleName(), 2, "NAV");
				super.isFilterPending = false;
				showPastSales();
				return true;
			case 4:
				FileLogger.writeLog("onOptionsItemSelected Case 3", getClass().getSimpleName(), 2, "NAV");
				// Scanning leaves isFilterPending as it is. The result arrives in onActivityResult
				// under scanRequestCode.
				scanBarcode();
				return true;
			case 5:
				FileLogger.writeLog("onOptionsItemSelected Case 4", getClass().getSimpleName(), 2, "NAV");
				super.isFilterPending = false;
				Intent configIntent = new Intent(this, ConfigV1.class);
				configIntent.putExtra("CallingActivity", "invoiceSales");
				CommonMethodsV2.launchPendingIntent(this, configIntent, 0);
				return true;
			case 6:
				FileLogger.writeLog("onOptionsItemSelected Case 5", getClass().getSimpleName(), 2, "NAV");
				super.isFilterPending = false;
				showReturnsDamages();
				return true;
			case 7:
				// Route type 6 only: asks before marking the delivery rejected.
				confirmRejectDelivery();
				return true;
			case 8:
				viewCurrencies();
				return true;
			case R.id.item_filter:
				super.isFilterPending = false;
				keypadLayout.setVisibility(View.GONE);
				footerToolbar.setVisibility(View.VISIBLE);
				clearGroupSelection();
				return true;
			case R.id.item_promotions:
				onPromotionItemClick(selectedGroupIndex);
				return true;
			// 136 is the batch-selection header item that processGroupExpand shows when the
			// location has pending orders.
			case 136:
				openBatchSelection(selectedGroupIndex);
				return true;
			case R.id.item_next:
				handleDone();
				return true;
			// 301 is the next-filter footer item passed to setupToolbars in onCreate. It steps
			// both the filter and its sub-level.
			case 301:
				onBtnNextFilter();
				onBtnNextFilterSub();
				return true;
		}
		return false;
	}

	public final void showQuantityDialog(String quantityText, final double quantity,
									final OrderLine2 listData) {
		// The dialog cannot be dismissed by back or outside taps, so one of the two buttons must
		// be chosen.
		AlertDialog.Builder builder = new AlertDialog.Builder(this, 1);
		builder.setCancelable(false)
				.setMessage(quantityText)
				.setPositiveButton(getString(R.string.LblText_Add),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
												int id) {
								// Add stores the suggested minimum as the selected quantity and
								// rewrites the order-quantity text through getAutoUom. Only these
								// two values change here, and the adapter refresh shows them.
								listData
										.setSelectedQty(quantity);
								listData.setOrderQty(UomHelper.getAutoUom(InvoiceSalesV2.this,listData.getItemCode(),quantity, true));
								itemAdapter.notifyDataSetChanged();
								dialog.dismiss();
							}
						});
		builder.setNegativeButton(getString(R.string.Msg_Cancel),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
										int id) {
						// Cancel sets the line to zero selected quantity and zero order text.
						listData.setSelectedQty(0.0);
						listData.setOrderQty(UomHelper.getAutoUom(InvoiceSalesV2.this,listData.getItemCode(),0.0, true));
						itemAdapter.notifyDataSetChanged();
						dialog.dismiss();
					}
				});

		// Create a new dialog object
		AlertDialog dialog = builder.create();
		dialog.show();
	}

	public final void finishActivity() {
		try {
			FileLogger.writeLog("InvoiceSales Finish", getClass().getSimpleName(), 4, "NAV");
			// The sub-norm filter is reset before finishing so the next screen starts without it.
			resetSubNormsFilter();
			finish();
		} catch (Exception e) {
			FileLogger.logException("finishActivity", e, getClass().getSimpleName());
		}
	}

	public final void initializeScreen(){
		try {
			// InvoiceSales.orderItems is static and shared, so it is cleared here before
			// loadViewInThread appends new lines to it.
			orderCheckState = 0;
			super.filterResponses = new ArrayList<>();
			extraCategoryList = new ArrayList<>();
			resetSubNormsFilter();
			super.filterRequestCode = 5;
			super.scanRequestCode = 7;
			selectedCategoryName = getString(R.string.Msg_All);
			isFilterPending = false;
			if (InvoiceSales.orderItems != null)
				InvoiceSales.orderItems.clear();

			// TransactionBase.achievementStore is static. The category, min-lines and norm lookups
			// in this class all use the instance created here.
			TransactionBase.achievementStore = new NormsRepository(this);
			// Reset the previously selected item
			XnappPreSalesMain global = (XnappPreSalesMain) getApplicationContext();
			// The global selected index is reset so no earlier row appears selected.
			global.selectedIndex = -1;
			invoiceMode = AppSettings.isMultiDistributor;
			// dataHelper must exist before loadViewInThread runs, because every loader reads its
			// cursors through it.
			dataHelper = new InvoiceWriter(this);
			dbHelper = new PromotionQueries(this);
			topPanel = (LinearLayout) findViewById(R.id.linInvoiceKeyPadMain);
			sidePanel = (LinearLayout) findViewById(R.id.linStockKeypadMain);
			expandableList = (ExpandableListView) findViewById(R.id.expandableList);
			keypadLayout = (LinearLayout) findViewById(R.id.linKeypad);
			keypadLayout.setVisibility(View.GONE);

			copyButton = findViewById(R.id.btnKeyPadCopy);
			btnFirst = priceOrQtyButton;
			btnThird = findViewById(R.id.btnKeyPadDot);
			unitButton4 = findViewById(R.id.btnKeyPadUnit);
			unitButton = findViewById(R.id.btnKeyPadDozen);

			// The small keypad layout is used when the unit setting is on or parameter 118 is 1, 3
			// or 4. It swaps in the small Copy and OK buttons and shows the dot and mode keys.
			if (LocationConfig.getUnitSetting() == 1 || CustomerSession.getParameter118() == 1 || CustomerSession.getParameter118() == 3 || CustomerSession.getParameter118() == 4) {

				copyButton = findViewById(R.id.btnKeyPadCopySmall);
				findViewById(R.id.btnKeyPadOkSmall).setVisibility(View.VISIBLE);
				btnThird.setVisibility(View.VISIBLE);
				btnFirst.setVisibility(View.VISIBLE);
				copyButton.setVisibility(View.VISIBLE);
				findViewById(R.id.btnKeyPadCopy).setVisibility(View.GONE);
				findViewById(R.id.btnKeyPadOk).setVisibility(View.GONE);

			}
			// For any currency format other than A or B the dozen toggle is disabled and the
			// normal unit button is used. Formats A and B get the small unit button plus a
			// Unit/Dozen toggle labelled from the dozen mode.
			if (!LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.currencyFormatA) && !LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.currencyFormatB)) {
				isDozenDisabled = true;
				unitButton4 = findViewById(R.id.btnKeyPadUnit);
			} else {

				findViewById(R.id.btnKeyPadUnit).setVisibility(View.GONE);
				unitButton4 = findViewById(R.id.btnKeyPadUnitSmall);
				unitButton4.setVisibility(View.VISIBLE);
				unitButton.setVisibility(View.VISIBLE);
				if (LocationConfig.getDozenMode() == 0) {
					unitButton.setText(getResources().getString(R.string.LblText_Unit));
				} else {
					unitButton.setText(getResources().getString(R.string.LblText_Dozen));
				}
			}

			expandableList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
				@Override
				public boolean onGroupClick(
						final ExpandableListView parent,
						final View arg1, final int index, final long arg3) {
					try {
						// A tap on an already expanded group while the list is scrolling, and not
						// during scan selection, is swallowed. Only the scrolling flag is cleared.
						if (!TransactionBaseV2.isScanSelecting
								&& parent.isGroupExpanded(index) && isScrolling) {
							isScrolling = false;
							return true;
						}

						// Tapping the open group again closes the keypad and commits through
						// btnKeyPadOk, which collapses the group and runs the min-order check.
						if (lastExpandedIndex == index) {
							lastExpandedIndex = -1;
							keypadLayout.setVisibility(View.GONE);
							footerToolbar.setVisibility(View.VISIBLE);
							btnKeyPadOk(null);
							return true;
						}

						// Another open group is collapsed first. This fires the collapse listener,
						// which recalculates that line, and then the footer is refreshed.
						if (lastExpandedIndex != -1) {
							expandableList.collapseGroup(lastExpandedIndex);
							lastExpandedIndex = -1;
							onDataRefreshed();
						}

						// Hide soft keyboard for entire screen
						hideKeyboard();

						// The keypad visibility is captured before the keypad is forced visible.
						// It is used in the else-if below.
						int summaryLayout = keypadLayout.getVisibility();
						expandableList.setSelectionFromTop(index, -1);
						selectedGroupIndex = index;

						keypadLayout.setVisibility(View.VISIBLE);
						footerToolbar.setVisibility(View.GONE);
						sidePanel.setVisibility(View.GONE);
						topPanel.setVisibility(View.VISIBLE);

						isDataChanged = false;
						resetCalculator();
						keypadLayout.bringToFront();
						// By this point lastExpandedIndex is -1 unless processGroupExpand or the
						// methods it calls changed it, so the group is normally expanded and
						// remembered here.
						processGroupExpand(index);
						if (lastExpandedIndex != index) {
							expandableList.expandGroup(index);
							lastExpandedIndex = index;
						} else if (summaryLayout == View.GONE) {
							expandableList.expandGroup(index);
							lastExpandedIndex = index;
						} else {
							lastExpandedIndex = -1;
							keypadLayout.setVisibility(View.GONE);
							footerToolbar.setVisibility(View.VISIBLE);
						}
						// Scan selection is a one-shot flag, cleared after the tap it caused.
						TransactionBaseV2.isScanSelecting = false;
					} catch (final Exception ex) {
						FileLogger.logException(
								"initialize - setOnGroupClickListener",
								ex, this.getClass().getSimpleName());
					}
					// Returning true stops ExpandableListView from toggling the group itself,
					// because this listener expands and collapses explicitly.
					return true;
				}
			});

			expandableList
					.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
						@Override
						public boolean onItemLongClick(
								final AdapterView<?> parent,
								final View view, final int position, final long rowId) {
							try {
								// Long press opens promotions unless a multi-filter is active.
								// onInterceptTouch clears that flag after a swipe.
								if(!isMultiFilterActive) {
									onPromotionItemClick(position);
								}
								return true;
							} catch (Exception ex) {
								FileLogger
										.logException(
												"initialize - onItemLongClick",
												ex, this.getClass().getSimpleName());
								return false;
							}
						}
					});

			expandableList.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
				@Override
				public void onGroupExpand(final int groupPosition) {
					try {
						// The Copy key reads Clear when the expanded line already has quantity, so
						// one press can zero it.
						selectedGroupIndex = groupPosition;

						if (itemList.get(groupPosition).getOrderQty() > 0) {
							copyButton.setText(getString(R.string.MenuBtnText_Clear));
						} else {
							copyButton.setText(getString(R.string.MenuBtnText_Copy));
						}
					} catch (Exception ex) {
						FileLogger
								.logException("onGroupExpand",
										ex,
										getClass().getSimpleName());
					}
				}
			});

			//Listening to Group collapse event
			expandableList
					.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
						@Override
						public void onGroupCollapse(
								final int groupPosition) {
							try {
								// Collapsing ends touch interception and hides the promotion and
								// batch header items that processGroupExpand may have shown.
								interceptTouch = false;
								headerToolbar.getMenu().findItem(R.id.item_promotions).setVisible(false);
								headerToolbar.getMenu().findItem(136).setVisible(false);
								if (groupPosition != -1) {
									final OrderLine2 orderLineData = itemList
											.get(groupPosition);


									// A negative quantity is zeroed in place.
									// updateOrderQuantities mutates the line, so the ignored
									// return value does not matter.
									if (orderLineData.getOrderQty() < 0) {

										updateOrderQuantities(InvoiceSalesV2.this, 0.0, orderLineData);
									}
									// The display strings are rebuilt in auto-UOM form from the
									// stored quantities, with order quantity in one pair of fields
									// and budget quantity in the other.
									String orderQtyAutoUom = UomHelper.getAutoUom(InvoiceSalesV2.this,orderLineData.getItemCode(),orderLineData.getOrderQty(), true);
									orderLineData.setOrderQty(orderQtyAutoUom);
									orderLineData.setOrderQtyDisplay(orderQtyAutoUom);
									String orderValueAutoUom = UomHelper.getAutoUom(InvoiceSalesV2.this,orderLineData.getItemCode(),orderLineData.getBudgetQty(), true);
									orderLineData.setOrderValue(orderValueAutoUom);
									orderLineData.setOrderValueDisplay(orderValueAutoUom);

									orderLineData.setDisplayQtyText(AppUtils.formatDouble(
											AppUtils.roundDecimal(
													orderLineData.getBaseQty(),
													AppStartup.getSequenceLength())));

									orderLineData.setDiscountPct(orderLineData
											.getDiscountPct());
									orderLineData.setNetAmountText(AppUtils
											.formatDouble(orderLineData
													.getNetAmount()));

									final PromotionEngine objPromotionLogic = new PromotionEngine(
											InvoiceSalesV2.this);
									// The promotion list for transaction type 2 is loaded before
									// the promotion lookup below.
									final CustPromotionList objCustPromo = new CustPromotionList();
									objCustPromo.loadPromotionList(
											InvoiceSalesV2.this, false, 2);
									// Only promo-enabled lines with quantity get a promo amount. A
									// non-positive result from getPromotionData is stored as 0.
									if ((orderLineData.getPromoFlag()
											.equals("1"))
											&& (orderLineData.getOrderQty() > 0)) {

										final int amount = objPromotionLogic
												.getPromotionData(2,
														orderLineData);

										if (amount > 0) {
											orderLineData
													.setPromoAmount(amount);
										} else {
											orderLineData
													.setPromoAmount(0);
										}
									} else {
										orderLineData.setPromoAmount(0);
									}

									// The price is checked as a new item, so a rejected price
									// re-selects this group in Price mode.
									validatePriceChange(orderLineData,
											groupPosition, true);
								}

								// Cleared so the next expand starts on the default UOM.
								selectedItemCode = "";
							} catch (Exception ex) {
								FileLogger
										.logException(
												"setOnGroupCollapseListener",
												ex,
												getClass().getSimpleName());
							}
						}
					});

			filterContainer = (LinearLayout) findViewById(R.id.linFilterLayout);
		} catch (Exception e) {
				FileLogger.logException("initialize", e, getClass().getSimpleName());
		}
	}


    /*
     * on Key Pad back space Button clicked
     */
    @Override
    public void btnKeyPadBackSpace(View v) {
        try {
            // Backspace also drops the saved unit value and any running calculator input.
            savedValue = "0";
            resetCalculator();
            FileLogger.writeLog("btnKeyPadBackSpace", this.getClass().getSimpleName(), 2, "NAV");
            String subLabel = "0";
            String temp1 = "0";
            OrderModels.OrderLine2 orderDetail = itemList.get(this.selectedGroupIndex);

            // isDataChanged false means normal order entry, with weight, quantity or price edited.
            // True means stock-location entry, handled in the last branch.
            if (!isDataChanged) {

                // Each branch removes the last character, treats an empty result as "0" and strips
                // a trailing dot. For example weight 12.5 becomes "12." and then "12", and "7"
                // becomes "0".
                if (LocationConfig.getWeightSetting() == 1 && orderDetail.getWeightFlag() != null && orderDetail.getWeightFlag().equals("1")
                        && btnFirst.getText().toString().equals(getString(R.string.LblText_Weight))) {
                    String weightText = AppUtils.convertDoubleTrimZero(orderDetail.getWeight(), 2);
                    if (weightText.endsWith(".0")) {
                        weightText = weightText.substring(0, weightText.length() - 2);
                    }
                    subLabel = weightText.substring(0, weightText.length() - 1);
                    if (subLabel.length() == 0) {
                        subLabel = "0";
                    } else if (subLabel.endsWith(".")) {
                        subLabel = subLabel.replace(".", " ").trim();
                    }
                    orderDetail.setWeight(AppUtils.convertStringToDouble(subLabel));
                    setEditValue(subLabel);
                    replaceOnInput = false;

                    // weight cleared, reset the quantities of the row
                    if (orderDetail.getWeight() == 0.0) {
                        orderDetail.setDisplayQty(null);
                        OrderModels.OrderLine2 od = updateOrderQuantities(this, 0.0, resetDisplayQty(orderDetail));
                        itemList.set(this.selectedGroupIndex, od);
                        updateMainOrderDetails(od);
                        setEditValue("0");
                        copyButton.setText(getString(R.string.MenuBtnText_Copy));
                    }
                } else if (btnFirst.getText().toString().equals(getResources().getString(R.string.AdvList_Qty))) {
                    // Taken before the edit: true when the on-hand limit is set and equals the
                    // line quantity. The free-quantity step below uses it to copy the new quantity
                    // into free quantity.
                    boolean isUpdated = lastQuantity > 0 && lastQuantity == orderDetail.getQuantity();
                    OrderModels.OrderLine2 od = resetDisplayQty(orderDetail);
                    String fie1UnitVal = "0";
                    double tempQty = 0.0;
                    if ((od.getQtyString().contains("/"))) {
                        String[] foc;
                        // The Dozen toggle, unless dozen is disabled, makes the edit work on the
                        // dozen string instead of the unit string.
                        if (unitButton.getText().toString().equalsIgnoreCase(getResources().getString(R.string.LblText_Dozen)) && !TransactionBaseV2.isDozenDisabled) {
                            foc = od.getDozenQtyString().split("/");
                        } else {
                            foc = od.getQtyString().split("/");
                        }

                        // Only the selected unit's part is shortened. Example: "2/15" on a
                        // 12-per-case item with EA selected becomes "2/1", and the recomputed
                        // quantity is 2 × 12 + 1 = 25. An index past the end leaves all parts as
                        // they are.
                        if (selectedUnitIndex <= (foc.length - 1)) {
                            subLabel = foc[selectedUnitIndex].substring(0, foc[selectedUnitIndex].length() - 1);
                            if (subLabel.length() == 0) {
                                temp1 = "0";
                            } else if (subLabel.endsWith(".")) {
                                temp1 = subLabel.replace(".", " ");
                                temp1 = temp1.trim();

                            } else {
                                temp1 = subLabel;
                            }
                            foc[selectedUnitIndex] = temp1;
                            fie1UnitVal = temp1;
                        }
                        ArrayList<OrderModels.CatalogUom> catalogUOMList = od.getUomList();
                        for (int i = 0; i < foc.length; i++) {
                            OrderModels.CatalogUom uom = catalogUOMList.get(i);
                            // Each part is converted with its UOM's factor ÷ divisor, so the UOM
                            // list must be at least as long as the parts.
                            tempQty = tempQty + ((AppUtils.convertStringToDouble(foc[i]) * uom.getConversionFactor()) / uom.getConversionDivisor());
                            if (i == 0) {
                                fie1UnitVal = foc[i];
                            } else {
                                fie1UnitVal = fie1UnitVal + "/" + foc[i];
                            }
                        }


                        String[] focTemp = fie1UnitVal.split("/");
                        ArrayList<OrderModels.CatalogUom> catalogUOMList1 = od.getUomList();
                        for (int i = 0; i < focTemp.length; i++) {
                            OrderModels.CatalogUom uom = catalogUOMList1.get(i);
                            // The keypad shows the edited value of the part whose UOM code matches
                            // the unit button.
                            if (uom.getUomCode().equals(unitButton4.getText().toString())) {
                                setEditValue(foc[i]);
                            }
                        }

                    } else {

                        // decimal currency formats edit the decimal quantity
                        String fie1UnitValue1 = LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.DECIMAL_CURRENCY_FORMAT) || LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.ALT_DECIMAL_CURRENCY_FORMAT) ?
                                String.valueOf(od.getDozenQtyString()) :
                                od.getQtyString();

                        subLabel = fie1UnitValue1.substring(0,
                                fie1UnitValue1.length() - 1);

                        if (subLabel.length() == 0) {
                            temp1 = "0";
                        } else if (subLabel.endsWith(".")) {
                            temp1 = subLabel.replace(".", " ");
                            temp1 = temp1.trim();
                        } else {
                            temp1 = subLabel;
                        }

                        fie1UnitVal = temp1;
                        tempQty = AppUtils.convertStringToDouble(temp1);
                        setEditValue(AppUtils.convertDoubleTrimZero(tempQty, 2));


                        // convert quantity with respect to UOM case
                        ArrayList<OrderModels.CatalogUom> catalogUOMList = od.getUomList();

                        // A single UOM holding more than one base unit converts the number to base
                        // units, so deleting "35" to "3" on a case of 6 gives 18.
                        if (catalogUOMList != null && catalogUOMList.size() == 1) {

                            OrderModels.CatalogUom uom = catalogUOMList.get(0);
                            if(LocationConfig.getUomRoundSetting() !=1 && (uom.getConversionFactor()/uom.getConversionDivisor()) >1)
                            {
                                tempQty = (AppUtils.convertStringToDouble(temp1) * uom.getConversionFactor()) / uom.getConversionDivisor();
                            }
                            else if(LocationConfig.getUomRoundSetting()==1 && (uom.getConversionFactor()/uom.getConversionDivisor()) >1)
                            {
                                tempQty = (AppUtils.convertStringToDouble(temp1) * uom.getConversionFactor()) / uom.getConversionDivisor();
                            }
                        }
                    }
                    od.setDisplayQty(fie1UnitVal);
                    od.setEnteredQty(fie1UnitVal);
                    OrderModels.OrderLine2 od2 = updateOrderQuantities(this, tempQty, od);


                    // With free quantity enabled and some free quantity present, backspace is
                    // applied to the free quantity string the same way.
                    if (LocationConfig.getFreeQtySetting() == 1 && od2.getFreeQuantity() > 0) {
                        String fie12UnitVal = String.valueOf(od2.getFreeQuantity());
                        double tempQty1 = 0.0;
                        if ((od2.getFreeQtyString().contains("/"))) {
                            String[] foc;
                            if (unitButton.getText().toString().equalsIgnoreCase(getResources().getString(R.string.LblText_Dozen)) && !TransactionBaseV2.isDozenDisabled) {
                                foc = od2.getDozenFreeQtyString().split("/");
                            } else {
                                foc = od2.getFreeQtyString().split("/");
                            }

                            if (selectedUnitIndex <= (foc.length - 1)) {
                                subLabel = foc[selectedUnitIndex].substring(0, foc[selectedUnitIndex].length() - 1);
                                if (subLabel.length() == 0) {
                                    temp1 = "0";
                                } else if (subLabel.endsWith(".")) {
                                    temp1 = subLabel.replace(".", " ");
                                    temp1 = temp1.trim();

                                } else {
                                    temp1 = subLabel;
                                }
                                foc[selectedUnitIndex] = temp1;
                                fie12UnitVal = temp1;
                            }
                            ArrayList<OrderModels.CatalogUom> catalogUOMList = od2.getUomList();
                            for (int i = 0; i < foc.length; i++) {
                                OrderModels.CatalogUom uom = catalogUOMList.get(i);
                                tempQty1 = tempQty1 + ((AppUtils.convertStringToDouble(foc[i]) * uom.getConversionFactor()) / uom.getConversionDivisor());
                                if (i == 0) {
                                    fie12UnitVal = foc[i];
                                } else {
                                    fie12UnitVal = fie12UnitVal + "/" + foc[i];
                                }
                            }


                            String[] focTemp = fie12UnitVal.split("/");
                            ArrayList<OrderModels.CatalogUom> catalogUOMList1 = od2.getUomList();
                            for (int i = 0; i < focTemp.length; i++) {
                                OrderModels.CatalogUom uom = catalogUOMList1.get(i);
                                if (uom.getUomCode().equals(unitButton4.getText().toString())) {
                                    setEditValue(foc[i]);
                                }
                            }

                        } else {
                            // "12.0" is first trimmed to "12", so the backspace removes a digit
                            // rather than the zero after the point, giving "1".
                            if(fie12UnitVal.endsWith(".0")){
                                fie12UnitVal=fie12UnitVal.substring(0,fie12UnitVal.length()-2);
                            }
                            subLabel = fie12UnitVal.substring(0,
                                    fie12UnitVal.length() - 1);
                            if (subLabel.length() == 0) {
                                temp1 = "0";
                            } else if (subLabel.endsWith(".")) {
                                temp1 = subLabel.replace(".", " ");
                                temp1 = temp1.trim();
                            } else {
                                temp1 = subLabel;
                            }

                            fie12UnitVal = temp1;
                        }


                        // When the quantity was at its on-hand limit, or the free edit left 0
                        // while the line still has quantity, free quantity follows the line
                        // quantity. Otherwise the shortened free value is kept.
                        if (isUpdated || (od2.getQuantity() > 0 && tempQty1 == 0)) {
                            od2.setFreeQuantity(od2.getQuantity());
                            od2.setBaseFreeQuantity(od2.getQuantity());

                            od2.setFreeDisplayQty(fie1UnitVal);
                            od2.setFreeEnteredQty(fie1UnitVal);
                        } else {
                            od2.setFreeQuantity(tempQty1);
                            od2.setBaseFreeQuantity(tempQty1);

                            od2.setFreeDisplayQty(fie12UnitVal);
                            od2.setFreeEnteredQty(fie12UnitVal);
                        }
                    }

                    itemList.set(this.selectedGroupIndex, od2);

                    updateMainOrderDetails(od2);

                    if (od2.getQuantity() > 0) {
                        copyButton.setText(getString(R.string.MenuBtnText_Clear));
                    } else {
                        // A line cleared to zero while the Invoice Taken category is shown is
                        // filtered out straight away.
                        if(this.selectedCategoryName.equalsIgnoreCase(getString(R.string.LblText_InvoiceTaken))) {
                            onFilterApplied();
                        }
                        copyButton.setText(getString(R.string.MenuBtnText_Copy));
                    }
                }

                //handling for Price
                else {
                    // Price mode shortens the price text, for example "10.5" to "10.", then "10",
                    // and recomputes amounts at the current quantity.
                    String qty = orderDetail.getPriceText();
                    subLabel = qty.substring(0, qty.length() - 1);

                    if (subLabel.length() == 0) {
                        temp1 = "0";
                    } else if (subLabel.endsWith(".")) {
                        temp1 = subLabel.replace(".", " ");
                        temp1 = temp1.trim();

                    } else {
                        temp1 = subLabel;
                    }

                    double tempPrice = AppUtils.convertStringToDouble(temp1);

                    orderDetail.setPrice(tempPrice);

                    setEditValue(temp1);
                    orderDetail.setPriceText(temp1);

                    updateOrderQuantities(this, orderDetail.getQuantity(), orderDetail);

                }
            } else {
                Button keyPadOtherUnit = findViewById(R.id.btnStkKeyPadUnit);
                itemAdapter.notifyDataSetChanged();

                // Protected lines cannot have stock edited. The alert is shown and nothing
                // changes.
                if (orderDetail.getProtectedFlag() == 1) {
                    showStockCannotEditAlert();
                    return;
                }

                OrderModels.OrderLine2 od = resetDisplayQty(orderDetail);
                String totalUnitValue = "";
                String fieldUnitValue;
                int selectedUnitPos;

                // The stock keypad state picks which location string is edited and which
                // selected-unit index belongs to it.
                switch (keyPadState) {
                    case Shelf:
                        fieldUnitValue = od.getShelfQtyString();
                        selectedUnitPos = this.selectedUnitIndex;
                        break;
                    case Back:
                        fieldUnitValue = od.getBackQtyString();
                        selectedUnitPos = selectedLocationIndex;
                        break;
                    case Store:
                        fieldUnitValue = od.getStoreQtyString();
                        selectedUnitPos = selectedStoreIndex;
                        break;
                    case EndCap:
                        fieldUnitValue = od.getEndCapQtyString();
                        selectedUnitPos = selectedEndCapIndex;
                        break;
                    default:
                        fieldUnitValue = "";
                        selectedUnitPos = 0;
                        break;
                }

                double tempQty;
                if ((fieldUnitValue.contains("/"))) {
                    String[] foc = fieldUnitValue.split("/");
                    if (selectedUnitPos <= (foc.length - 1)) {
                        subLabel = foc[selectedUnitPos].substring(0, foc[selectedUnitPos].length() - 1);
                        if (subLabel.length() == 0) {
                            temp1 = "0";
                        } else if (subLabel.endsWith(".")) {
                            temp1 = subLabel.replace(".", " ");
                            temp1 = temp1.trim();

                        } else {
                            temp1 = subLabel;
                        }
                        foc[selectedUnitPos] = temp1;
                    }

                    tempQty = 0.0;
                    ArrayList<OrderModels.CatalogUom> catalogUOMList = od.getUomList();
                    for (int i = 0; i < foc.length; i++) {
                        OrderModels.CatalogUom uom = catalogUOMList.get(i);
                        tempQty = tempQty + ((AppUtils.convertStringToDouble(foc[i]) * uom.getConversionFactor()) / uom.getConversionDivisor());
                        if (i == 0) {
                            temp1 = foc[i];
                        } else {
                            temp1 = temp1 + "/" + foc[i];
                        }
                    }


                    String[] focTemp = temp1.split("/");
                    ArrayList<OrderModels.CatalogUom> catalogUOMList1 = od.getUomList();
                    for (int i = 0; i < focTemp.length; i++) {
                        OrderModels.CatalogUom uom = catalogUOMList1.get(i);
                        if (uom.getUomCode().equals(keyPadOtherUnit.getText().toString())) {
                            setEditValue(focTemp[i]);
                        }
                    }

                } else {
                    subLabel = fieldUnitValue.substring(0,
                            fieldUnitValue.length() - 1);

                    if (subLabel.length() == 0) {
                        temp1 = "0";
                    } else if (subLabel.endsWith(".")) {
                        temp1 = subLabel.replace(".", " ");
                        temp1 = temp1.trim();
                    } else {
                        temp1 = subLabel;
                    }

                    tempQty = AppUtils.convertStringToDouble(temp1);
                }

                switch (keyPadState) {
                    case Shelf:
                        od.setShelfQty(tempQty);
                        od.setShelfQtyText(temp1);
                        od.setShelfBaseQty(tempQty);
                        break;
                    case Back:
                        od.setBackQty(tempQty);
                        od.setBackQtyText(temp1);
                        od.setBackBaseQty(tempQty);
                        break;
                    case Store:
                        od.setStoreQty(tempQty);
                        od.setStoreQtyText(temp1);
                        od.setStoreBaseQty(tempQty);
                        break;
                    case EndCap:
                        od.setEndCapQty(tempQty);
                        od.setEndCapQtyText(temp1);
                        od.setEndCapBaseQty(tempQty);
                        break;
                    default:
                        break;
                }

                // total of all stock locations
                double totalQty = od.getShelfBaseQty() + 0.0 + od.getBackBaseQty() + od.getStoreBaseQty() + od.getEndCapBaseQty();
                od.setTotalStockQty(totalQty);
                if (totalQty > 0) {
                    od.setStatus(1); //taken
                } else {
                    od.setStatus(-1); //to be taken
                }

                if (fieldUnitValue.contains("/")) {
                    String[] shelfQty = od.getShelfQtyString().split("/");
                    String[] backQty = od.getBackQtyString().split("/");
                    String[] storeQty = od.getStoreQtyString().split("/");
                    String[] endCapQty = od.getEndCapQtyString().split("/");
                    // The per-unit total text is built only when all four location strings split
                    // into the same number of parts. Example: shelf "1/2", back "0/3", store
                    // "0/0", end cap "1/0" give "2/5". Otherwise the text stays empty.
                    if (shelfQty != null && backQty != null && storeQty != null && endCapQty != null && shelfQty.length == backQty.length
                            && backQty.length == storeQty.length && storeQty.length == endCapQty.length) {
                        for (int i = 0; i < shelfQty.length; i++) {
                            String unitQty = String.valueOf(AppUtils.roundDecimal(AppUtils.convertStringToDouble(shelfQty[i]) + AppUtils.convertStringToDouble(backQty[i])
                                    + AppUtils.convertStringToDouble(storeQty[i]) + AppUtils.convertStringToDouble(endCapQty[i]), AppStartup.getDecimalPlaces()));
                            if (unitQty.endsWith(".0")) {
                                unitQty = unitQty.substring(0, unitQty.length() - 2);
                            }
                            if (i != 0) {
                                unitQty = totalUnitValue + "/" + unitQty;
                            }
                            totalUnitValue = unitQty;
                        }
                    }
                } else {
                    // Single-unit totals are written as Java's double text, for example "5.0".
                    totalUnitValue = String.valueOf(totalQty);
                }

                od.setTotalStockQtyText(totalUnitValue);
                itemList.set(this.selectedGroupIndex, od);

                if (od.isSharedStock()) {
                    // spread the remaining shared stock over all rows of the same group
                    if (od.getSharedStockLimit() > 0.0) {
                        // Used quantity is this line's total plus the totals of every line in
                        // OrderTakingV2.orderLines with another product code in the same
                        // shared-stock group.
                        double usedQty = od.getTotalStockQty();
                        for (OrderModels.OrderLine2 other : OrderTakingV2.orderLines) {
                            if (!other.getProductCode().equals(od.getProductCode()) && other.getSharedStockGroup() != null && od.getSharedStockGroup() != null
                                    && other.getSharedStockGroup().equals(od.getSharedStockGroup())) {
                                usedQty += other.getTotalStockQty();
                            }
                        }
                        for (int i = 0; i < itemList.size(); i++) {
                            OrderModels.OrderLine2 item = itemList.get(i);
                            if (item.getSharedStockGroup() != null && od.getSharedStockGroup() != null && item.getSharedStockGroup().equals(od.getSharedStockGroup())) {
                                double remainingQty = od.getSharedStockLimit() - usedQty;
                                if (remainingQty < 0.0) {
                                    remainingQty = 0.0;
                                }
                                item.setRemainingStock(remainingQty);
                                item.setRemainingStockText(UomHelper.getAutoUom(this, od.getProductId(), remainingQty, true));
                                itemList.set(i, item);
                            }
                        }
                        // The same remaining value is written to both the visible list and
                        // OrderTakingV2.orderLines so they stay in step.
                        for (int i = 0; i < OrderTakingV2.orderLines.size(); i++) {
                            OrderModels.OrderLine2 item = OrderTakingV2.orderLines.get(i);
                            if (item.getSharedStockGroup() != null && od.getSharedStockGroup() != null && item.getSharedStockGroup().equals(od.getSharedStockGroup())) {
                                double remainingQty = od.getSharedStockLimit() - usedQty;
                                if (remainingQty < 0.0) {
                                    remainingQty = 0.0;
                                }
                                item.setRemainingStock(remainingQty);
                                item.setRemainingStockText(UomHelper.getAutoUom(this, od.getProductId(), remainingQty, true));
                                OrderTakingV2.orderLines.set(i, item);
                            }
                        }
                    }
                } else {
                    // Lines without shared stock are copied straight back into
                    // InvoiceSales.orderItems.
                    updateMainOrderDetails(od);
                }
            }

            itemAdapter.notifyDataSetChanged();

        } catch (Exception e) {
            FileLogger.logException("btnKeyPadBackSpace", e, this.getClass().getSimpleName());

        }
    }

    @Override
    public void btnKeyPadOk(View v) {
        try{
            // The base class processes the key first. The status update below applies only to
            // stock-location entry.
            super.btnKeyPadOk(v);
            if(isDataChanged){
                OrderModels.OrderLine2 orderDetail = itemList.get(this.selectedGroupIndex);
                if (orderDetail.getTotalStockQty() > 0) {
                    orderDetail.setStatus(1); //taken
                } else {
                    // With no stock counted, lines whose entry status is 0 or 3 get status 0. All
                    // other lines get -1.
                    if((orderDetail.getEntryStatus()==3 || orderDetail.getEntryStatus()==0) && orderDetail.getTotalStockQty()==0){
                        orderDetail.setStatus(0);
                    }
                    else
                    {
                        orderDetail.setStatus(-1); //to be taken
                    }
                }
            }
            // Collapsing fires the collapse listener, which reformats the line, applies promotions
            // and validates its price before the minimum-order check.
            if (this.selectedGroupIndex>=0)
                expandableList.collapseGroup(this.selectedGroupIndex);
            checkMinOrderQty();
        }
        catch (Exception e){
            FileLogger.logException("btnKeyPadOk",e, this.getClass().getSimpleName());
        }
    }




    public void btnKeyPadQtyWeight(View v) {
        try{
            // Pending calculator input is committed before the mode changes, so it is not applied
            // to the wrong field.
            finishCalculation();
            OrderModels.OrderLine2 orderDetail = itemList.get(this.selectedGroupIndex);
            // With weight enabled, a weight item and parameter 118 equal to 1, 3 or 4, the key
            // cycles Qty → Weight → Price → Qty. Weight allows 5 characters, price 10 and quantity
            // 5.
            if (LocationConfig.getWeightSetting() == 1 && "1".equals(orderDetail.getWeightFlag()) && ((CustomerSession.getParameter118() == 1)||(CustomerSession.getParameter118() == 3)||(CustomerSession.getParameter118() == 4))) {
                if (btnFirst.getText().toString().equals(getString(R.string.AdvList_Qty))) {
                    btnFirst.setText(getString(R.string.LblText_Weight));
                    setDecimalAllowed(true);
                    findViewById(R.id.btnKeyPadOk).setVisibility(View.GONE);
                    btnThird.setVisibility(View.VISIBLE);
                    findViewById(R.id.btnKeyPadOkSmall).setVisibility(View.VISIBLE);
                    setMaxLength(5);
                } else if(btnFirst.getText().toString().equals(getString(R.string.LblText_Weight))) {
                    btnFirst.setText(getResources().getString(R.string.AdvList_Price));
                    copyButton.setText(getString(R.string.MenuBtnText_Clear));
                    setDecimalAllowed(true);
                    findViewById(R.id.btnKeyPadOk).setVisibility(View.GONE);
                    btnThird.setVisibility(View.VISIBLE);
                    findViewById(R.id.btnKeyPadOkSmall).setVisibility(View.VISIBLE);
                    setMaxLength(10);
                }
                else if(btnFirst.getText().toString().equals(getString(R.string.AdvList_Price))) {
                    // Leaving Price mode validates the entered price against the tolerance rules
                    // before switching back to quantity.
                    validatePriceChange(orderDetail,this.selectedGroupIndex,false);
                    btnFirst.setText(getResources().getString(R.string.AdvList_Qty));
                    setDecimalAllowed(false);
                    findViewById(R.id.btnKeyPadOk).setVisibility(View.VISIBLE);
                    btnThird.setVisibility(View.GONE);
                    findViewById(R.id.btnKeyPadOkSmall).setVisibility(View.GONE);
                    setMaxLength(5);
                    // The unit button is re-selected on its current unit after leaving Price mode.
                    this.selectUnitOnButton(orderDetail,unitButton4.getText().toString(),unitButton4);
                } else {
                    btnFirst.setText(getString(R.string.AdvList_Qty));
                    setDecimalAllowed(false);
                    findViewById(R.id.btnKeyPadOk).setVisibility(View.VISIBLE);
                    btnThird.setVisibility(View.GONE);
                    findViewById(R.id.btnKeyPadOkSmall).setVisibility(View.GONE);
                    setMaxLength(5);
                }

            }
            else if (LocationConfig.getWeightSetting() == 1 && "1".equals(orderDetail.getWeightFlag())) {
                if (btnFirst.getText().toString().equals(getString(R.string.AdvList_Qty))) {
                    btnFirst.setText(getString(R.string.LblText_Weight));
                    setDecimalAllowed(true);
                    findViewById(R.id.btnKeyPadOk).setVisibility(View.GONE);
                    btnThird.setVisibility(View.VISIBLE);
                    findViewById(R.id.btnKeyPadOkSmall).setVisibility(View.VISIBLE);
                } else {
                    btnFirst.setText(getString(R.string.AdvList_Qty));
                    setDecimalAllowed(false);
                    findViewById(R.id.btnKeyPadOk).setVisibility(View.VISIBLE);
                    btnThird.setVisibility(View.GONE);
                    findViewById(R.id.btnKeyPadOkSmall).setVisibility(View.GONE);
                }

            }
            else {
                // Lines without weight toggle between Qty and Price. Entering Price turns the key
                // to Clear and allows decimals.
                if (btnFirst.getText().toString().equals(getResources().getString(R.string.AdvList_Qty))) {
                    btnFirst.setText(getResources().getString(R.string.AdvList_Price));
                    copyButton.setText(getString(R.string.MenuBtnText_Clear));
                    setDecimalAllowed(true);
                    findViewById(R.id.btnKeyPadOk).setVisibility(View.GONE);
                    btnThird.setVisibility(View.VISIBLE);
                    findViewById(R.id.btnKeyPadOkSmall).setVisibility(View.VISIBLE);
                    setMaxLength(10);
                } else {
                    validatePriceChange(orderDetail,this.selectedGroupIndex,false);
                    btnFirst.setText(getResources().getString(R.string.AdvList_Qty));
                    setDecimalAllowed(false);
                    findViewById(R.id.btnKeyPadOk).setVisibility(View.VISIBLE);
                    btnThird.setVisibility(View.GONE);
                    findViewById(R.id.btnKeyPadOkSmall).setVisibility(View.GONE);
                    setMaxLength(5);
                    this.selectUnitOnButton(orderDetail,unitButton4.getText().toString(),unitButton4);
                }
            }

            itemAdapter.notifyDataSetChanged();

            // The keypad value is reset after every mode change, so input starts from 0 in the new
            // mode.
            setEditValue("0");
        }
        catch (Exception e){
            FileLogger.logException("onBtnKeyPadAvailable",e, this.getClass().getSimpleName());
        }
    }



    /*
     * Load the extra categories
     */
    public void loadExtraCategories() {
        try {

            // Rebuilt from scratch. The ids are fixed: 0 All, 1 invoice not taken, 2 stock not
            // taken (stock take only), 3 promo products, 5 assortment not achieved (assortment
            // only) and 6 stock not available (warehouse stock only).
            extraCategoryList.clear();

            DbCategoryBase categoryAll = new DbCategoryBase();
            categoryAll.setId(0);
            categoryAll.setCode("ALL");
            categoryAll.setTitle(getString(R.string.Msg_All));
            extraCategoryList.add(categoryAll);

            DbCategoryBase categoryInvoice = new DbCategoryBase();
            categoryInvoice.setId(1);
            categoryInvoice.setCode("InvoiceTaken");
            categoryInvoice.setTitle(getString(R.string.LblText_InvoiceNotTaken));
            extraCategoryList.add(categoryInvoice);


            //showing only when it is enable
            if (AppSettings.stockTakeSetting == 1) {
                DbCategoryBase categoryStock = new DbCategoryBase();
                categoryStock.setId(2);
                categoryStock.setCode("StkTakeOrder");
                categoryStock.setTitle(getString(R.string.Msg_StockNotTaken));
                extraCategoryList.add(categoryStock);
            }


            DbCategoryBase categoryPromo = new DbCategoryBase();
            categoryPromo.setId(3);
            categoryPromo.setCode("PromoProducts");
            categoryPromo.setTitle(getString(R.string.LblText_PromoProducts));
            extraCategoryList.add(categoryPromo);

            if(LocationConfig.getAssortmentSetting()==1){
                DbCategoryBase categoryAssortment = new DbCategoryBase();
                categoryAssortment.setId(5);
                categoryAssortment.setCode("AchievedAssortment");
                categoryAssortment.setTitle(getString(R.string.LblText_AssortmentNotAchieved));
                extraCategoryList.add(categoryAssortment);
            }
            if(LocationConfig.getWarehouseStockSetting()!=0){
                DbCategoryBase categoryWarehouse = new DbCategoryBase();
                categoryWarehouse.setId(6);
                categoryWarehouse.setCode("WarehouseStock");
                categoryWarehouse.setTitle(getString(R.string.LblText_StockNotAvailable));
                extraCategoryList.add(categoryWarehouse);
            }
        } catch (Exception e) {
            FileLogger.logException("loadAdvanceSpinner5", e, this.getClass().getSimpleName());
        }
    }

	public final void loadHeldData() {
		try {
			// Base lines are loaded first, because held rows only overlay lines that already
			// exist.
			loadOrderData();

			Cursor heldOrderCursor = HeldOrderDao.getHeldOrderData(this, 2);
			if (heldOrderCursor != null) {
				if (heldOrderCursor.moveToFirst()) {
					do {
						for (int i = 0; i < InvoiceSales.orderItems.size(); i++) {
							OrderLine2 lineItem = InvoiceSales.orderItems.get(i);

							String itemCode = heldOrderCursor.getString(heldOrderCursor.getColumnIndex("ItemNumber"));
							// Each held row is matched by item number. The break below means only
							// the first matching line is updated.
							if (!lineItem.getItemNumber().equals(itemCode))
								continue;
						
							// Demand quantity is read only when the demand flag is on. Display
							// text falls back to the held quantity when display quantities are
							// off.
							double heldQty = AppUtils.convertStringToDouble(heldOrderCursor.getString(heldOrderCursor.getColumnIndex("ItemQuantity")));
							double demandQty;
							if (LocationConfig.getDemandQuantityFlag() == 1) {
								demandQty = heldOrderCursor.getDouble(heldOrderCursor.getColumnIndex("DemandQuantity"));
							} else {
								demandQty = 0;
							}
							String displayQty;
							if (LocationConfig.getDisplayQuantityFlag() != 0) {
								displayQty = heldOrderCursor.getString(heldOrderCursor.getColumnIndex("DisplayItemQuantity"));
							} else {
								displayQty = ""+heldQty;
							}

							// Worked out before any change, so a shortage message reports the
							// line's current quantity in UOM form.
							String autoUom = UomHelper.getAutoUom(this, lineItem.getItemCode(), lineItem.getQuantity(), true);
							// held quantities above the item's current quantity are reduced to it
							double updateQty;
							// A line with zero quantity gets a message and is restored at 0.
							if (lineItem.getQuantity() == 0) {
								filterText += lineItem.getItemCode() + " " + getString(R.string.Msg_Invoice_Qty_Reduced) 
											+ " " + displayQty 
											+ " " + getString(R.string.Msg_Red_To) + " " +autoUom+"\n";
								displayQty = "0";
								updateQty = 0;
							} else if (lineItem.getQuantity() < heldQty) {
								filterText += lineItem.getItemCode() + " " + getString(R.string.Msg_Invoice_Qty_Reduced)
											+ " " + displayQty 
											+ " " + getString(R.string.Msg_Red_To) + " " +autoUom+"\n";
								heldQty = demandQty < heldQty ? heldQty : demandQty;
								updateQty = lineItem.getQuantity();
								displayQty = UomHelper.getAutoUom(this, lineItem.getItemCode(), updateQty, true);
							} else {
								updateQty = heldQty;
								heldQty = demandQty;
							}
							// With demand on, the line's quantity field is overwritten with
							// heldQty and the backorder is cleared. Example: quantity 10, held 4
							// and demand 6 apply 4 and set quantity 6.
							if (LocationConfig.getDemandQuantityFlag() == 1) {
								lineItem.setQuantity(heldQty);
								lineItem.setBackorderQuantity(0);
								autoUom = UomHelper.getAutoUom(this, lineItem.getItemCode(), heldQty, true);
								lineItem.setDisplayQtyUom(autoUom);
								lineItem.setDisplayQtyBase(autoUom);
							}
							lineItem.setDisplayQty(displayQty);
							lineItem.setOrderQtyText(displayQty);
							lineItem.setTransactionType(heldOrderCursor.getString(heldOrderCursor.getColumnIndex("ItemTransactionType")));
							// The held price replaces the loaded price, and the line is marked
							// saved so processGroupExpand does not reprice it.
							lineItem.setPrice(heldOrderCursor.getDouble(heldOrderCursor.getColumnIndex("ItemPrice")));
							lineItem.setAmountText(AppUtils.formatDouble(AppUtils.roundDecimal(lineItem.getAmount(), AppStartup.getSequenceLength())));
							lineItem.setSaved(true);
							
							lineItem = updateOrderQuantities(this, updateQty, lineItem);
							
							InvoiceSales.orderItems.set(i, lineItem);
							break;
						}
					} while (heldOrderCursor.moveToNext());
				}
				heldOrderCursor.close();
			}
		} catch (Exception e) {
			FileLogger.logException("loadHeldData", e, getClass().getSimpleName());
		}
	}

	public void loadNormsCategory() {
		try {
			// TransactionBase.categories is static. It is replaced by the module's categories:
			// DELIVERY on route type 6, INVOICE otherwise.
			if (TransactionBase.categories != null)
				TransactionBase.categories.clear();
			
			if (RouteControl.getRouteType() == 6){
				TransactionBase.categories = TransactionBase.achievementStore.getNormsCategoryByModule("DELIVERY");
			}
			else {
				TransactionBase.categories = TransactionBase.achievementStore.getNormsCategoryByModule("INVOICE");
			}
			TransactionBase.achievementStore.close();

			DbCategoryBase dbCategory = new DbCategoryBase();

			// Database categories get the extra entries appended in a fixed order.
			// loadViewInThread, copyAllSo and onActivityResult pick the last or second-to-last
			// entry by position, so this order matters.
			if (TransactionBase.categories != null && TransactionBase.categories.size() != 0) {

				if(RouteControl.getRouteType() != 6) {
					if (LocationConfig.getDemandQuantityFlag() == 1 && RouteConfig.getParamByte223() == 1) {
						DbCategoryBase NoStockdbCategory = new DbCategoryBase();
						// New ids are derived from getMaxCategoryId. If it returns the largest id,
						// a largest id of 10 with both flags on gives No Stock 12, Stock Taken 13,
						// Invoice Taken 14, Assortment 18 and assortment norms based at 23.
						NoStockdbCategory.setId(getMaxCategoryId(TransactionBase.categories) + 2);
						NoStockdbCategory.setCode(getString(R.string.LblText_NoStock));
						NoStockdbCategory.setTitle(getString(R.string.LblText_NoStock));
						TransactionBase.categories.add(NoStockdbCategory);
					}

					if (AppSettings.stockTakeFlag == 1) {
						DbCategoryBase StockdbCategory = new DbCategoryBase();
						StockdbCategory.setId(getMaxCategoryId(TransactionBase.categories) + 1);
						StockdbCategory.setCode(getString(R.string.LblText_StockTakenShort));
						StockdbCategory.setTitle(getString(R.string.LblText_StockTakenShort));
						TransactionBase.categories.add(StockdbCategory);
					}
				}

				DbCategoryBase InvoicedbCategory = new DbCategoryBase();
				InvoicedbCategory.setId(getMaxCategoryId(TransactionBase.categories) + 1);
				InvoicedbCategory.setCode(getString(R.string.LblText_InvoiceTaken));
				InvoicedbCategory.setTitle(getString(R.string.LblText_InvoiceTaken));
				TransactionBase.categories.add(InvoicedbCategory);


				if (RouteControl.getRouteType() == 6) {
					DbCategoryBase PreOrderCategory = new DbCategoryBase();
					PreOrderCategory.setId(getMaxCategoryId(TransactionBase.categories) + 1);
					PreOrderCategory.setCode("PreOrderTaken");
					PreOrderCategory.setTitle(getString(R.string.LblText_PreOrderTaken));
					TransactionBase.categories.add(PreOrderCategory);
				}


				// assortment category list
				ArrayList<DbCategoryBase> assortmentConfigList;
				// An Assortment category is added only when parent-level norms exist, and those
				// norms become its children.
				assortmentConfigList = TransactionBase.achievementStore.getNormsByParentKpi(null);
				if (assortmentConfigList != null && assortmentConfigList.size() > 0){
					DbCategoryBase assortmentDbCategory = new DbCategoryBase();
					assortmentDbCategory.setId(getMaxCategoryId(TransactionBase.categories) + 4);
					assortmentDbCategory.setCode("ASSORTMENT");
					assortmentDbCategory.setTitle(getString(R.string.Text_Assortment));
					assortmentDbCategory.setChildren(assortmentConfigList);
					TransactionBase.categories.add(assortmentDbCategory);
				}

				TransactionBase.achievementStore.getAssortmentNorms(CustomerSession.getCustomerId(), getMaxCategoryId(TransactionBase.categories) + 5);

			}
			else {
				// Without database categories, fixed ids are used: All 2, Promo 3, Special 4, No
				// Stock 5, and Stock Taken 6, or 5 when demand is off.
				if (RouteControl.getRouteType() != 6) {
					dbCategory.setId(2);
					dbCategory.setCode("ALL");
					dbCategory.setTitle(getString(R.string.Msg_All));
					TransactionBase.categories.add(dbCategory);

					DbCategoryBase promoItemCategory = new DbCategoryBase();
					promoItemCategory.setId(3);
					promoItemCategory.setCode("PromoProducts");
					promoItemCategory.setTitle(getString(R.string.LblText_PromoProducts));
					TransactionBase.categories.add(promoItemCategory);

					DbCategoryBase specialItemCategory = new DbCategoryBase();
					specialItemCategory.setId(4);
					specialItemCategory.setCode("SpecialItems");
					specialItemCategory.setTitle(getString(R.string.LblText_SpecialItems));
					TransactionBase.categories.add(specialItemCategory);

					if (LocationConfig.getDemandQuantityFlag() == 1) {
						DbCategoryBase NoStockdbCategory = new DbCategoryBase();
						NoStockdbCategory.setId(5);
						NoStockdbCategory.setCode(getString(R.string.LblText_NoStock));
						NoStockdbCategory.setTitle(getString(R.string.LblText_NoStock));
						TransactionBase.categories.add(NoStockdbCategory);

						if (AppSettings.stockTakeFlag == 1) {
							DbCategoryBase StockdbCategory = new DbCategoryBase();
							StockdbCategory.setId(6);
							StockdbCategory.setCode(getString(R.string.LblText_StockTakenShort));
							StockdbCategory.setTitle(getString(R.string.LblText_StockTakenShort));
							TransactionBase.categories.add(StockdbCategory);
						}
					} else {
						if (AppSettings.stockTakeFlag == 1) {
							DbCategoryBase StockdbCategory = new DbCategoryBase();
							StockdbCategory.setId(5);
							StockdbCategory.setCode(getString(R.string.LblText_StockTakenShort));
							StockdbCategory.setTitle(getString(R.string.LblText_StockTakenShort));
							TransactionBase.categories.add(StockdbCategory);
						}
					}
				}

				DbCategoryBase InvoicedbCategory = new DbCategoryBase();
				// Invoice Taken gets id 1 here, and Pre-Order Taken gets id 2 on route type 6.
				InvoicedbCategory.setId(1);
				InvoicedbCategory.setCode(getString(R.string.LblText_InvoiceTaken));
				InvoicedbCategory.setTitle(getString(R.string.LblText_InvoiceTaken));
				TransactionBase.categories.add(InvoicedbCategory);


				if (RouteControl.getRouteType() == 6) {

					DbCategoryBase PreOrderCategory = new DbCategoryBase();
					PreOrderCategory.setId(2);
					PreOrderCategory.setCode("PreOrderTaken");
					PreOrderCategory.setTitle(getString(R.string.LblText_PreOrderTaken));
					TransactionBase.categories.add(PreOrderCategory);
				}

				// assortment category list
				ArrayList<DbCategoryBase> assortmentConfigList = TransactionBase.achievementStore.getNormsByParentKpi(null);
				if (assortmentConfigList != null && assortmentConfigList.size() > 0){
					DbCategoryBase myDbCategory = new DbCategoryBase();
					myDbCategory.setId(7);
					myDbCategory.setCode("ASSORTMENT");
					myDbCategory.setTitle(getString(R.string.Text_Assortment));
					myDbCategory.setChildren(assortmentConfigList);
					TransactionBase.categories.add(myDbCategory);
				}

				TransactionBase.achievementStore.getAssortmentNorms(CustomerSession.getCustomerId(), 8);			}


			// Off route type 6 the chips are reset to All for sort orders 0, 1 and 3 plus the
			// current category for sort order 2.
			if(RouteControl.getRouteType() != 6){
				setThirdFilter();
				filterResponses.clear();
				filterResponses.add(new FilterResponse(0,"ALL",getString(R.string.Msg_All)));
				filterResponses.add(new FilterResponse(1,"ALL",getString(R.string.Msg_All)));
				filterResponses.add(new FilterResponse(3,"ALL", getString(R.string.Msg_All)));
				filterResponses.add(new FilterResponse(2,Integer.toString(selectedCategoryId), selectedCategoryName));
				CommonMethodsV2.showFilterChips(this, filterContainer, filterResponses);
			}

			
			// allNormId records the All category's id, which onActivityResult uses for the
			// sort-order-2 chip.
			for (DbCategoryBase itemCategory : TransactionBase.categories) {
				if (itemCategory.getCode().equals("ALL")) {
					allNormId = Integer.toString(itemCategory.getId());
					break;
				}
			}
		} catch (Exception e) {
			FileLogger.logException("loadNormsCategory", e, getClass().getSimpleName());
		}
	}


	public void processGroupExpand(int groupPosition) {
		try {
			interceptTouch = true;
			unitRatio = 0;
			// The adapter is rebuilt on the current list on each expand.
			onListChanged(itemList);
			expandableList.setSelectionFromTop(groupPosition, 0);

			selectedGroupIndex = groupPosition;

			if(groupPosition < itemList.size()) {
				OrderLine2 lineItem = itemList.get(groupPosition);

				// With the on-hand limit on, the limit used by the entry methods is taken from the
				// line's on-hand quantity.
				if (RouteConfig.getParamByte223() == 1) {
					lineItem.getItemCode();
					lastQuantity = lineItem.getOnHandQty();
				} 

				lineItem = resetDisplayQty(lineItem);

				// A line with no UOMs cannot be entered, so the keypad is hidden and a toast is
				// shown.
				if (lineItem.getUomList().size() == 0) {
					keypadLayout.setVisibility(View.GONE);
					footerToolbar.setVisibility(View.VISIBLE);
					Toast.makeText(this, "UOM is disable", Toast.LENGTH_SHORT).show();
				} else {
					keypadLayout.setVisibility(View.VISIBLE);
					footerToolbar.setVisibility(View.GONE);
				}

				keypadLayout.bringToFront();
				isPendingFlag = true;

				// A non-empty selectedItemCode is used as the unit to select, otherwise the
				// default UOM. The collapse listener clears it.
				String default_uom = !selectedItemCode.equals("") ? selectedItemCode : AppSettings.defaultUom.toUpperCase();

				selectUnitOnButton(lineItem, default_uom, unitButton4);
				if (lastValue.equals("")) {
					lastValue = "0";
				}
				setKeypadValue("0");

				// The unit-ratio string holds one entry per UOM. The entry for the selected unit
				// becomes savedValue.
				if (lineItem.getUnitRatios().contains("/")) {
					String[] unitRatiosList = lineItem.getUnitRatios().split("/");
					ArrayList<CatalogUom> uomList = lineItem.getUomList();
					for (int i = 0; i < unitRatiosList.length; i++) {
						if (uomList.get(i).getUomCode().equals(unitButton4.getText().toString())) {
							savedValue = unitRatiosList[i];
						}
					}
				}

				lineItem.setBaseQuantity(lineItem.getBaseQuantity());

				// A line is priced the first time it is expanded: the discounted price is looked
				// up and the amounts recomputed. It is then marked saved so later expands skip
				// this.
				if (!lineItem.isSaved()) {
					lineItem.setPrice(DbCommon.getDiscountedItemPrice(this, lineItem.getItemNumber(), lineItem.getAmount()));
					lineItem.setAmountText(AppUtils.formatDouble(AppUtils.roundDecimal(lineItem.getAmount(), AppStartup.getSequenceLength())));
					lineItem.setSaved(true);

					updateOrderQuantities(this, lineItem.getBaseQuantity(), lineItem);
				}

				// Weight items open in Weight mode with decimals allowed. All others open in Qty
				// mode.
				if (LocationConfig.getWeightFlag() == 1 && lineItem.getWeightFlag() != null
						&& lineItem.getWeightFlag().equals("1")) {
					btnFirst.setText(getString(R.string.LblText_Weight));
					setDecimalAllowed(true);
				} else {
					btnFirst.setText(getString(R.string.AdvList_Qty));
					setDecimalAllowed(false);
				}

				// The promotions header item shows only for promo lines without a recorded promo
				// count.
				if (lineItem.getPromoFlag().equals("1") && lineItem.getPromoCount() == 0) {
					headerToolbar.getMenu().findItem(R.id.item_promotions).setVisible(true);
				} else {
					headerToolbar.getMenu().findItem(R.id.item_promotions).setVisible(false);
				}
				// With pending orders at the location the batch item is shown and the keypad is
				// hidden, so entry goes through batch selection.
				if (LocationConfig.getPendingOrderCount() > 0) {
					headerToolbar.getMenu().findItem(136).setVisible(true);
					keypadLayout.setVisibility(View.GONE);
					footerToolbar.setVisibility(View.VISIBLE);
				}
			}

			// Qty mode shows the large OK key. The other modes show the dot key and the small OK
			// key.
			if (btnFirst.getText().toString().equals(getString(R.string.AdvList_Qty))) {
				findViewById(R.id.btnKeyPadOk).setVisibility(View.VISIBLE);
				btnThird.setVisibility(View.GONE);
				findViewById(R.id.btnKeyPadOkSmall).setVisibility(View.GONE);

			} else {
				findViewById(R.id.btnKeyPadOk).setVisibility(View.GONE);
				btnThird.setVisibility(View.VISIBLE);
				findViewById(R.id.btnKeyPadOkSmall).setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {
			FileLogger.logException("ProcessGroupExpand", e, getClass().getSimpleName());
		}
	}


	public final void loadOrderData() {
		try {
			// Promotion data for transaction type 2 fills the inherited promotions list used below
			// and by the adapter.
			setPromotionData(2);

			Map<String, Double> vanStock = null;
			if (RouteConfig.getParamByte223() == 1) {
				vanStock = DbCommon.getAllVanStock(this);
			}
			String descAColumn = "ItemDescriptionA";
			String descColumn = "ItemDescription";
			
			Map<String, ArrayList<String>> moqMap = PromotionQueries.getAllMOQ(this);

			// With no language set, or English, the two description columns are swapped, so
			// setDescription reads ItemDescriptionA.
			if (AppSettings.language == null || AppSettings.language.length() == 0
					|| AppSettings.language.equalsIgnoreCase(getString(R.string.LblText_English))) {
				descColumn = "ItemDescriptionA";
				descAColumn = "ItemDescription";
			}
			
			Cursor sugSales = dataHelper.createInvoiceFromSuggestSales(invoiceMode);
			if (sugSales != null) {
				if (sugSales.moveToFirst()) {
					do {
						int buomFlag = sugSales.getInt(sugSales.getColumnIndex("IsBUOM"));
						// Only rows flagged as the base UOM (IsBUOM = 1) become order lines.
						if (buomFlag == 1) {
							OrderModels orderModels = new OrderModels();
							OrderLine2 orderLine = orderModels.new OrderLine2();

							orderLine.setTransactionType(sugSales.getString(sugSales.getColumnIndex("TransactionType")));
							orderLine.setItemNumber(sugSales.getString(sugSales.getColumnIndex("ItemNumber")));
							orderLine.setItemCode(sugSales.getString(sugSales.getColumnIndex("ItemCode")));
							orderLine.setEanNumber(sugSales.getString(sugSales.getColumnIndex("EANNumber")));
							orderLine.setDescriptionA(sugSales.getString(sugSales.getColumnIndex(descAColumn)));
							orderLine.setDescription(sugSales.getString(sugSales.getColumnIndex(descColumn)));
							// The category column names come from the configured levels. If a read
							// fails, the trace is printed and the line continues without those
							// codes.
							try {
								orderLine.setCategoryCodeA(sugSales.getString(sugSales.getColumnIndex("CategoryCode" + LocationConfig.getCategoryLevelA())));
								orderLine.setCategoryCodeB(sugSales.getString(sugSales.getColumnIndex("CategoryCode" + LocationConfig.getCategoryLevelB())));
								orderLine.setHierarchyCode(sugSales.getString(sugSales.getColumnIndex("HierarchyCode")));
							} catch (Exception e) {
								e.printStackTrace();
							}
							orderLine.setBuomFlag(sugSales.getString(sugSales.getColumnIndex("IsBUOM")));
							orderLine.setUnitOfMeasure(sugSales.getString(sugSales.getColumnIndex("UnitsOfMeasure")));
							orderLine.setNumerator(sugSales.getDouble(sugSales.getColumnIndex("Numerator")));
							orderLine.setDenominator(sugSales.getDouble(sugSales.getColumnIndex("Denominator")));
							orderLine.setTaxId(sugSales.getInt(sugSales.getColumnIndex("TaxID")));
							orderLine.setUnitCost(sugSales.getDouble(sugSales.getColumnIndex("UnitCost")));
							orderLine.setItemQuantity(sugSales.getDouble(sugSales.getColumnIndex("ItemQuantity")));
							orderLine.setSuggestedOrder(sugSales.getDouble(sugSales.getColumnIndex("SuggestedOrder")));
							orderLine.setAlternativeQty(sugSales.getDouble(sugSales.getColumnIndex("AlternativeQty")));
							// A customer markup raises the selling price while the base price
							// keeps the list price. For example 50 with a 10% markup gives price
							// 55 and base 50.
							if (CustomerSession.getMarkupPercentage() != 0) {
								orderLine.setPrice(sugSales.getDouble(sugSales.getColumnIndex("ItemPrice"))
										+ (sugSales.getDouble(sugSales.getColumnIndex("ItemPrice")) * (CustomerSession.getMarkupPercentage() / 100.0)));
							} else {
								orderLine.setPrice(sugSales.getDouble(sugSales.getColumnIndex("ItemPrice")));
							}

							orderLine.setBasePrice(sugSales.getDouble(sugSales.getColumnIndex("ItemPrice")));
							orderLine.setDeposit(sugSales.getDouble(sugSales.getColumnIndex("ItemDeposit")));
							orderLine.setUseAlternativeUom(sugSales.getString(sugSales.getColumnIndex("UseAlternativeUOM")));
							orderLine.setChangeLimit(sugSales.getDouble(sugSales.getColumnIndex("ChangeLimit")));
							orderLine.setOriginalPrice(sugSales.getDouble(sugSales.getColumnIndex("OriginalPrice")));
							orderLine.setPriceLevel1(sugSales.getString(sugSales.getColumnIndex("PriceLevel1")));
							orderLine.setPriceLevel2(sugSales.getString(sugSales.getColumnIndex("PriceLevel2")));
							orderLine.setPriceLevel3(sugSales.getString(sugSales.getColumnIndex("PriceLevel3")));
							orderLine.setPriceLevel4(sugSales.getString(sugSales.getColumnIndex("PriceLevel4")));
							orderLine.setPriceLevel5(sugSales.getString(sugSales.getColumnIndex("PriceLevel5")));
							orderLine.setItemWeight(sugSales.getString(sugSales.getColumnIndex("ItemWeight")));
							orderLine.setUseFixedConversion(sugSales.getString(sugSales.getColumnIndex("UseFixedConversion")));
							orderLine.setExciseTax(sugSales.getDouble(sugSales.getColumnIndex("ItemExciseTax")));
							orderLine.setTotalPromotion(sugSales.getDouble(sugSales.getColumnIndex("ItemTotalPromotion")));
							orderLine.setPriceChangeIndicator(sugSales.getInt(sugSales.getColumnIndex("PriceChgIndicator")));
							orderLine.setInventory(sugSales.getString(sugSales.getColumnIndex("Inventory")));
							orderLine.setOrderPoint(sugSales.getString(sugSales.getColumnIndex("OrderPoint")));
							orderLine.setRbCategoryId(sugSales.getString(sugSales.getColumnIndex("RBCategoryID")));
							orderLine.setFreeGoodFlag(sugSales.getInt(sugSales.getColumnIndex("IsFreeGood")));
							orderLine.setBuildToQtyDay(sugSales.getString(sugSales.getColumnIndex("BuildToQtyDay" + RouteControl.getRouteDay())));
							orderLine.setLdtcQty(sugSales.getDouble(sugSales.getColumnIndex("ldtcQtywrtUOM")));
							orderLine.setBaseUnitQty(sugSales.getString(sugSales.getColumnIndex("BaseUnitQty")));
							orderLine.setExtendedAmount(sugSales.getDouble(sugSales.getColumnIndex("ExtendedAmount")));
							orderLine.setNetAmount(sugSales.getDouble(sugSales.getColumnIndex("NetAmount")));
							orderLine.setChanged(sugSales.getString(sugSales.getColumnIndex("IsChanged")));
							orderLine.setPromoEnabled(sugSales.getString(sugSales.getColumnIndex("IsPromoEnabled")));
							orderLine.setSequenceNumber(sugSales.getString(sugSales.getColumnIndex("SequenceNumber")));

							orderLine.setLineIndex(0);
							orderLine.setSelectedRow(-1);
	            			
							orderLine.setAmountText(AppUtils.formatDouble(AppUtils.roundDecimal(orderLine.getAmount(), AppStartup.getSequenceLength())));
							orderLine.setShortDescription(sugSales.getString(sugSales.getColumnIndex("ShortDescription")));
		        			orderLine.setTaxId1(sugSales.getInt(sugSales.getColumnIndex("TaxID1")));
		        			orderLine.setMrp(sugSales.getDouble(sugSales.getColumnIndex("MRP")));
		        			
		            		if (orderLine.getBaseQuantity() > 0) {
		            			orderLine.setAvailable(true);
		            		} else {
		            			orderLine.setAvailable(false);
		            		}
		        			orderLine.setLineStatus(0);
							
							// first promotion for the item that applies enables it
							for (int i = 0; i < promotions.size(); i++) {
								StockQueryHelper promoItem = promotions.get(i);
								if (orderLine.getItemCode().equals(promoItem.getItemCode())) {
									if (promoItem.getSpwEnrollStatus() == 5 || promoItem.getSpwEnrollStatus() == 6) {
										if (!DbCommon.hasProductGroup(this, promoItem.getPerfectStoreEnrollStatus())) {
											continue;
										}
									}
									orderLine.setPromoEnabled("1");
									orderLine.setPrintFormat(promoItem.getPrintFormat());
									break;
								}
							}

							if (orderLine.getDescription() == null) {
								orderLine.setDescription("");
							}

							if (orderLine.getDescriptionA() == null || orderLine.getDescriptionA().length() == 0) {
								orderLine.setDescriptionA(orderLine.getDescription());
							}
							orderLine.setItemDescription(orderLine.getDescription());

							orderLine.setDisplayQty("0");
							orderLine.setOrderQtyText("0");
							orderLine.setDisplayQtyUom("0");
							orderLine.setDisplayQtyBase("0");
							orderLine.setQuantityTriplet("0,0,0");

							// Van stock comes from a map loaded once above. A missing item or a
							// failed read gives 0.
							if (RouteConfig.getParamByte223() == 1) {
								double itemVanStock = 0;
								try {
									if (vanStock != null) {
										if (vanStock.containsKey(orderLine.getItemNumber()))
											itemVanStock = vanStock.get(orderLine.getItemNumber());
									}
								} catch (Exception e) {
									FileLogger.logException("loadOrderData - VanStock", e, getClass().getSimpleName());
									itemVanStock = 0;
								}
								orderLine.setVanStockQty(itemVanStock);
							}
							orderLine.setSaved(false);

							orderLine.setSelectedFlag("0");
							if (AppSettings.stockTakeFlag == 1)
								orderLine.setCurrentStock(DbCommon.getCurrentStockByItemNumber(this,orderLine.getItemNumber()));
							else
								orderLine.setCurrentStock(0.0);
							orderLine.setPendingQuantity(0.0);
							
							// The MOQ map entry holds the minimum quantity first and its unit
							// second.
							if (moqMap != null) {
								try {
									if (moqMap.containsKey(orderLine.getItemCode())) {
										ArrayList<String> moqList = moqMap.get(orderLine.getItemCode());
										orderLine.setMinOrderQuantity(Double.valueOf(moqList.get(0)));
										orderLine.setMoqUnit(moqList.get(1));
									}
								} catch (Exception e) {
									FileLogger.logException("loadOrderData - MOQ", e, getClass().getSimpleName());
								}
							}

							// Hierarchy mode 0 keeps every line, and mode 1 keeps only lines with
							// a positive amount. Any other mode adds nothing.
							if(LocationConfig.getHierarchyMode() == 0)
							{
								InvoiceSales.orderItems.add(orderLine);
							}
							else if(LocationConfig.getHierarchyMode() == 1) {
								if(orderLine.getAmount() > 0)
									InvoiceSales.orderItems.add(orderLine);
							}

						}
					} while (sugSales.moveToNext());
				}
				sugSales.close();
			}
		} catch (Exception e) {
			FileLogger.logException("loadOrderData", e, getClass().getSimpleName());
		}
	}

    /**
     * This method used to load pre-sold order data quantity to order screen.
     */
    public final void loadPreSoldOrderData() {
        // The base lines are loaded first, and then the pre-sold quantities are overlaid by item
        // number.
        try {
            // Load order data.
            loadOrderData();
            // Get order data.
            Cursor cePreSoldOrderRead = dataHelper.createInvoicePresoldOrder();

            OrderModels.OrderLine2 orderHeader;
            String itemNumber = "", itemQuantity = "";
            // Check if cursor null or not
            if (cePreSoldOrderRead != null) {
                // Move cursor to first position
                if (cePreSoldOrderRead.moveToFirst()) {

                    do {
                        // Check if order data is available or not
                        for (int i = 0; i < InvoiceSales.orderItems.size(); i++) {
                            // Get item at position i
                            orderHeader = InvoiceSales.orderItems.get(i);

                            itemNumber = cePreSoldOrderRead.getString(cePreSoldOrderRead.getColumnIndex("ItemNumber"));

                            // Check order item code matches the pre-sold item.
                            if (orderHeader.getItemNumber().equals(itemNumber)) {

                                itemQuantity = cePreSoldOrderRead.getString(cePreSoldOrderRead.getColumnIndex("ItemQuantity"));

                                double dItemQuantity = AppUtils.convertStringToDouble(itemQuantity);

                                // The discounted price is looked up from the current price, and
                                // the display price is rounded to the sequence length.
                                orderHeader.setDiscountedPrice(
                                        DbCommon.getDiscountedItemPrice(
                                                this,
                                                orderHeader.getItemNumber(),
                                                orderHeader.getPrice()
                                        ));

                                // Set display DisplayPrice
                                orderHeader.setDisplayPrice(AppUtils.formatDouble(AppUtils.roundDecimal(orderHeader.getPrice(),
                                        AppStartup.getSequenceLength())));

                                orderHeader.setProcessed(true);

                                // Check presold qty availability with stock and set according
                                if (RouteControl.getRouteType() == 6 && dItemQuantity > 0) {
                                    expectedCount++;
                                    columnIndex += (int)dItemQuantity;
                                    orderHeader.setOrderQty(dItemQuantity);
                                    if (orderHeader.getStockQty() < dItemQuantity && RouteConfig.getParamByte223() == 1) {
                                        dItemQuantity = orderHeader.getStockQty();
                                        orderHeader.setStockFlag(1);
                                    } else {
                                        orderHeader.setStockFlag(0);
                                    }
                                }
                                // The UOM code of the line is passed to getAutoUom here, and the
                                // result replaces both UOM fields.
                                String uomCode = UomHelper.getAutoUom(this, orderHeader.getUomCode(), dItemQuantity, true);
                                orderHeader.setUomCode(uomCode);
                                orderHeader.setDisplayUom(uomCode);

                                orderHeader = updateOrderQuantities(this, dItemQuantity, orderHeader);

                                // In-stock is set from the order quantity after recalculation, so
                                // a capped line with stock 0 is marked not in stock.
                                if (orderHeader.getOrderQty() > 0) {
                                    orderHeader.setInStock(true);
                                } else {
                                    orderHeader.setInStock(false);
                                }
                                // Update the order data for application level
                                InvoiceSales.orderItems.set(i, orderHeader);
                                break;
                            }
                        }
                    } while (cePreSoldOrderRead.moveToNext());
                }
                cePreSoldOrderRead.close();
            }

        } catch(Exception ex) {
            FileLogger.logException("loadPreSoldOrderData", ex, this.getClass().getSimpleName());
        }
    }

    /**
     * This method used to get all stock data.
     */
    public void loadStockData() {
        try {
            OrderModels.OrderLine2 orderHeader;
            String itemNumber;
            // Check if order data is available or not
            for (int i = 0; i < InvoiceSales.orderItems.size(); i++) {
                // Get item at position i
                orderHeader = InvoiceSales.orderItems.get(i);

                // Every matching promoRules entry copies its catalog fields onto the line, so a
                // later match overwrites an earlier one.
                for (int j = 0; j < TransactionBase.promoRules.size(); j++) {
                    ItemCatalog.CatalogDetail catalogDetail = TransactionBase.promoRules.get(j);
                    itemNumber = catalogDetail.getItemNumberText();
                    if (orderHeader.getItemNumber().equals(itemNumber)) {
                        // If matched set direct value
                        orderHeader.setLength(catalogDetail.getLength());
                        orderHeader.setCartonQty(catalogDetail.getCartonQty());
                        orderHeader.setHeight(catalogDetail.getHeight());
                        orderHeader.setPackQty(catalogDetail.getPackQty());
                        orderHeader.setReorderPoint(catalogDetail.getReorderPoint());
                        orderHeader.setLeadDays(catalogDetail.getLeadDays());
                        orderHeader.setSequence(catalogDetail.getSequence());
                        orderHeader.setTaxClass(catalogDetail.getTaxClass());
                        orderHeader.setGroupId(catalogDetail.getGroupId());
                        orderHeader.setStockOnHand(catalogDetail.getStockOnHand());
                        orderHeader.setDepth(catalogDetail.getDepth());
                        orderHeader.setVolume(catalogDetail.getVolume());
                        orderHeader.setHeightValue(catalogDetail.getHeight());
                        orderHeader.setTaxClassAlt(catalogDetail.getTaxClass());
                        orderHeader.setReorderPointAlt(catalogDetail.getReorderPoint());
                        orderHeader.setLeadDaysAlt(catalogDetail.getLeadDays());
                        orderHeader.setSequenceAlt(catalogDetail.getSequence());
                        orderHeader.setGroupIdAlt(catalogDetail.getGroupId());
                        orderHeader.setWidth(catalogDetail.getWidth());
                        orderHeader.setVersion(catalogDetail.getVersion());
                        orderHeader.setNetWeight(catalogDetail.getNetWeight());
                        orderHeader.setDensity(catalogDetail.getDensity());
                        if (catalogDetail.getItemNumber() != null && catalogDetail.getItemNumber().length() > 0) {
                            orderHeader.setHasItemNumber(true);
                        }
                        // Display height is filled only in display mode 1, otherwise 0.
                        if (AppSettings.displayMode == 1) {
                            orderHeader.setDisplayHeight(catalogDetail.getHeight());
                        } else {
                            orderHeader.setDisplayHeight(0.0);
                        }
                        // Update the order data for application level
                        InvoiceSales.orderItems.set(i, orderHeader);
                    }
                }

                // Warehouse stock is looked up per line by the item number parsed as an integer.
                // This runs on the UI thread inside the runnables posted by loadViewInThread.
                double warehouseStock = DbCommon.getWarehouseStockByItem(this,
                        AppUtils.convertStringToInteger(orderHeader.getItemNumber()));

                orderHeader.setWarehouseStock(warehouseStock);

                // Update the order data for application level
                InvoiceSales.orderItems.set(i, orderHeader);
            }

        } catch(Exception ex) {
            FileLogger.logException("loadStockData", ex, this.getClass().getSimpleName());
        }
    }

    public final void loadViewInThread() {
        try {
            // OrderType chooses the source: 0 is fresh suggested sales, 1 a held invoice, 2 a
            // pre-sold order.
            final int orderType = getIntent().getIntExtra("OrderType", 0);
            FileLogger.writeLog("InvoiceSalev2 - LoadViewInThread with order type:" + orderType, getClass().getSimpleName(), 4, "NAV");
            // The dialog cannot be cancelled. It is dismissed at the end of each posted runnable.
            progressDialog = ProgressDialog.show(this, "", getString(R.string.Msg_Loading), true, false);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {

                        // Database loading runs on the worker thread. Category, filter and footer
                        // work is posted to the UI thread, because those methods touch views.
                        if (orderType == 0) {
                            OrderTransaction.setPresoldOrderDate("");
                            OrderTransaction.setPresoldOrderPrefix("");
                            loadOrderData();
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // Categories must exist before onFilterApplied, because the
                                    // filter reads the selected category.
                                    loadNormsCategory();
                                    onFilterApplied();
                                    loadStockData();
                                    onDataRefreshed();

                                    if (progressDialog != null
                                            && progressDialog.isShowing()) {
                                        progressDialog.dismiss();
                                    }
                                }
                            });

                        } else if (orderType == 1) {
                            loadHeldData();
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    loadNormsCategory();
                                    // A held invoice opens on the last category, which
                                    // loadNormsCategory appends last.
                                    int index = TransactionBase.categories.size() - 1;
                                    DbCategoryBase categoryBase = getCategoryAt(index);
                                    selectedCategoryId = categoryBase.getId();
                                    selectedCategoryName = categoryBase.getTitle();
                                    selectedFilterType = categoryBase.getCode();
                                    selectedCategoryCode = categoryBase.getDescription();
                                    onFilterApplied();
                                    loadStockData();
                                    onDataRefreshed();

                                    if ((progressDialog != null
                                            && progressDialog.isShowing())) {
                                        progressDialog.dismiss();
                                    }

                                    // Any shortages collected by loadHeldData are shown once the
                                    // list is ready.
                                    if (filterText.length() > 0) {
                                        new AlertDialog.Builder(InvoiceSalesV2.this)
                                                .setIcon(android.R.drawable.ic_dialog_alert)
                                                .setTitle(getString(R.string.Msg_Stock_Shortage))
                                                .setMessage(filterText)
                                                .setNeutralButton(getString(R.string.Msg_Ok), null)
                                                .show();
                                    }
                                }
                            });
                        } else if (orderType == 2) {
                            // The pre-sold counters are reset before loadPreSoldOrderData adds to
                            // them.
                            expectedCount = 0;
                            columnIndex = 0;
                            pageIndex = getIntent().getIntExtra("PreOrderPaymentType", 1);
                            loadPreSoldOrderData();
                            handler.post(new Runnable() {
                                @Override
                                public void run() {

                                    loadNormsCategory();

                                    // A pre-sold load opens on the second-to-last category. With
                                    // fewer than two categories, get throws and the error is
                                    // logged.
                                    int selectedIndex1 = TransactionBase.categories.size() - 2;
                                    selectedCategoryId = TransactionBase.categories.get(selectedIndex1).getId();
                                    selectedCategoryName = TransactionBase.categories.get(selectedIndex1).getTitle();
                                    selectedCategoryCode = TransactionBase.categories.get(selectedIndex1).getDescription();
                                    selectedFilterType = TransactionBase.categories.get(selectedIndex1).getCode();

                                    // Four chips are added to filterResponses as it stands. On
                                    // routes other than type 6, loadNormsCategory has already
                                    // filled it.
                                    filterResponses.add(new FilterResponse(0, "ALL", getString(R.string.Msg_All)));
                                    filterResponses.add(new FilterResponse(1, "ALL", getString(R.string.Msg_All)));
                                    filterResponses.add(new FilterResponse(3, "ALL", getString(R.string.Msg_All)));
                                    filterResponses.add(new FilterResponse(2,
                                            Integer.toString(selectedCategoryId),
                                            selectedCategoryName));

                                    CommonMethodsV2.showFilterChips(InvoiceSalesV2.this,
                                            filterContainer, filterResponses);

                                    // iterate through all categories to get the all normId.
                                    for (DbCategoryBase dbCategoryBase: TransactionBase.categories) {

                                        // check for category code.
                                        if (dbCategoryBase.getCode().equals("ALL")) {
                                            allNormId = Integer.toString(dbCategoryBase.getId());
                                            break;
                                        }
                                    }

                                    onFilterApplied();
                                    loadStockData();
                                    onDataRefreshed();

                                    if (progressDialog != null
                                            && progressDialog.isShowing()) {
                                        progressDialog.dismiss();
                                    }
                                }
                            });
                        }
                    } catch (Exception ex) {

                        FileLogger.logException("onCreate - run", ex, getClass().getSimpleName());
                    }
                }
            }).start();
        } catch (Exception ex) {
            FileLogger.logException("loadViewInThread", ex, this.getClass().getSimpleName());
        }
    }

    /**
     * This method used to check item minimum order quantity. If item order quantity less than the
     * minimum order quantity it will ask user to increase order quantity to minimum value.
     */
    public final void checkMinOrderQty() {
        try {
            double dValue = 0;

            // Retrieve the order item selected by user.
            OrderModels.OrderLine2 orderHeader = itemList.get(selectedGroupIndex);

            // Get and check item is having the minimum order quantity.
            if (orderHeader.getMinOrderQty() > 0) {

                // The check runs only for lines that have both a minimum and a positive quantity.
                if (orderHeader.getOrderQty() > 0) {

                    // Loop through UOM record and find selected record to get wgt & wgt qty
                    if (orderHeader.getSelectedUom() != null && !orderHeader.getSelectedUom().isEmpty()) {
                        for (int j = 0; j < orderHeader.getUomList().size(); j++) {
                            // Get UOM record from UOM list.
                            OrderModels.CatalogUom catalogUom = orderHeader.getUomList().get(j);

                            if (catalogUom.getUomCode().equalsIgnoreCase(orderHeader.getSelectedUom())) {
                                // Calculate base quantity for total quantity (no of hits * order qty)
                                dValue = orderHeader.getOrderQty() * (catalogUom.getBaseQty() / catalogUom.getUnitQty());
                                break;
                            }
                        }
                    } else {
                        dValue = orderHeader.getOrderQty();
                    }

                    // Check the quantity whether item order quantity is less than minimum order quantity.
                    if (dValue < orderHeader.getMinOrderQty()) {
                        // Inform the user to increase the order quantity to minimum quantity.
                        String errMessage = getString(R.string.Msg_Minimum_Quantity) + " " + (int) orderHeader.getMinOrderQty();

                        // Show quantity dialog and get user input.
                        showQuantityDialog(errMessage, orderHeader.getMinOrderQty(), orderHeader);
                    }
                }
            }
        } catch (Exception ex) {
            FileLogger.logException("minOrdQty", ex, this.getClass().getSimpleName());
        }
    }

    public void openBatchSelection (int position) {
        try {
            // Passes the chosen line to batch selection.
            OrderModels.OrderLine2 selectedItem = itemList.get(position);

            // BatchSelection returns ItemNo and qty, which onActivityResult applies under request
            // code 6.
            Intent i = new Intent(this, BatchSelection.class);
            i.putExtra("ItemNumber", selectedItem.getItemNumber());
            i.putExtra("ItemCode", selectedItem.getItemCode());
            i.putExtra("ItemDesc", selectedItem.getItemDesc());
            i.putExtra("ItemDisplayQty", selectedItem.getDisplayQty());
            i.putExtra("ItemQty", selectedItem.getOrderQty());

            // Request code 6 identifies the batch selection result.
            CommonMethodsV2.launchPendingIntent(this, i, 6);

        } catch (Exception ex) {
            // Log the exception.
            FileLogger.logException("onBatchSelectionItemClick", ex, this.getClass().getSimpleName());
        }
    }

    public void handleDone() {

        try {

            // An open search view is collapsed and the search text cleared before finishing.
            if (headerToolbar.hasExpandedActionView()) {
                headerToolbar.collapseActionView();
                searchText = "";
            }

            // Location limit 1 fetches the promotion quota from the server before continuing.
            // Otherwise checkAndFinish runs straight away.
            if (LocationConfig.getLocationLimit() == 1) {

                progressDialog = ProgressDialog.show(this, "", getString(R.string.LblText_Location_QuotaLoading));
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        String response = NetworkConnector.sendRequest(AppSettings.webServiceUrl, InvoiceSalesV2.this);
                        Message msg = Message.obtain();
                        // The response is compared with the LblText_InternetPassed string. Any
                        // other response is reported as code 31.
                        if (response.equals(InvoiceSalesV2.this.getString(R.string.LblText_InternetPassed))) {
                            SyncClient syncClient = new SyncClient(InvoiceSalesV2.this, AppSettings.rt6Url, AppSettings.fallbackRt6Url, AppSettings.webServiceUrl);
                            pendingQuotaData = syncClient.getLocationPromotionQuota();
                            // Quota text that is empty or "Null" (any case) is reported as -1.
                            if (!pendingQuotaData.isEmpty() && !pendingQuotaData.equalsIgnoreCase("Null")) {
                                msg.what = 1;
                            } else {
                                msg.what = -1;
                            }
                        } else {
                            msg.what = 31;
                        }
                        messageHandler.sendMessage(msg);
                        //checks if progress bar is not null and is currently active then dismiss them
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (null != progressDialog && progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }
                                checkAndFinish();
                            }
                        });
                    }
                }).start();
            } else {
                checkAndFinish();
            }

        } catch (Exception ex) {
            FileLogger.logException("btnDone", ex, getClass().getSimpleName());
        }
    }

    public final void checkAndFinish() {
        keypadLayout.setVisibility(View.GONE);
        // The unit index is reset so the next edit starts on the first unit.
        selectedUnitIndex = 0;
        // isOrderTaken also updates orderCheckState on route type 6.
        boolean orderTaken = isOrderTaken();
        FileLogger.writeLog("btnDone Prev Transaction Key:" + heldOrderId + "  isOrderTaken:" + orderTaken, getClass().getSimpleName(), 3, "NAV");
        // A held invoice with every line cleared cannot be cancelled from here.
        if (heldOrderId != -1 && !orderTaken) {
            FileLogger.writeLog("Invoice Cancel Not Allowed", getClass().getSimpleName(), 3, "TRACE");
            new AlertDialog.Builder(this)
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setTitle(R.string.MenuBtnText_Invoice)
                    .setMessage(R.string.Msg_InvoiceCancelNotAllow)
                    .setNeutralButton(R.string.Msg_Ok, null).show();
        } else if (orderTaken) {
            // Fresh invoices with the min-lines rule go through checkMinLinesRules. Held invoices
            // and other cases disable Next and go to promotions (parameter 254 equal to 1) or
            // straight to the summary.
            if (LocationConfig.isMinLinesRequired() == 1 && heldOrderId == -1) {
                checkMinLinesRules();
            } else {
                ((Toolbar) findViewById(R.id.toolbar_footer)).getMenu().findItem(R.id.item_next).setEnabled(false);
                if (RouteConfig.getParamByte254() == 1) {
                    applyPromotion();
                } else {
                    openInvoiceSummary();
                }
            }
        } else {
            // No line ordered: the user is told and stays on the list.
            new AlertDialog.Builder(this)
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setTitle(R.string.MenuBtnText_Invoice)
                    .setMessage(R.string.Msg_InvoiceNotTaken)
                    .setNeutralButton(R.string.Msg_Ok, null).show();
        }
    }

    public void validatePriceChange(OrderModels.OrderLine2 itemRow, int count, boolean newItem) {

        String strSelectedUnit;
        double price;
        // The price tolerance is rounded once to the sequence length and used as the allowed
        // distance from the original price.
        double salesPrice = AppUtils.roundDecimal(itemRow.getPriceTolerance(), AppStartup.getSequenceLength());
        String priceUnit = "";

        // Only lines whose price can be edited are checked. All others return without change.
        if (itemRow.getPriceEditable() == 1) {

            strSelectedUnit = itemRow.getSelectedUnit();
            price = 0;

            // The default UOM becomes the price unit. The entered price is converted to the UOM
            // that matches the selected unit by code or name: 120 per case with factor 12 and
            // divisor 1 gives 10. With no match the price stays 0.
            for (OrderModels.CatalogUom objUom : itemRow.getUoms()) {

                if (objUom.getDefaultFlag().equals("1")) {
                    priceUnit = objUom.getUnitCode();
                }
                if (strSelectedUnit.equalsIgnoreCase(objUom.getUnitCode()) || strSelectedUnit.equalsIgnoreCase(objUom.getUnitName())) {
                    price = itemRow.getEnteredPrice() * (objUom.getConversionDivisor() / objUom.getConversionFactor());
                }
            }

            // A negative entered price restores the original price and recomputes the line.
            if (itemRow.getEnteredPrice() < 0) {
                resetOriginalPrice(unitButton4.getText().toString(), itemRow);
                updateOrderQuantities(this, itemRow.getQuantity(), itemRow);
                return;
            }

            // Parameter 118 chooses the rule: 1 and 4 allow a band around the original price, 3
            // allows only increases up to the tolerance, and any other value skips validation.
            switch (CustomerSession.getParameter118()) {
                case 1:
                case 4:
                    // Example: original 10 with tolerance 2 accepts 8 to 12 and rejects 13. A
                    // tolerance of 0 accepts any price.
                    if (salesPrice > 0 && !((AppUtils.roundDecimal(itemRow.getOriginalPrice(), AppStartup.getSequenceLength()) + salesPrice) >= AppUtils.roundDecimal(price, AppStartup.getSequenceLength())
                            && (AppUtils.roundDecimal(itemRow.getOriginalPrice(), AppStartup.getSequenceLength()) - salesPrice) <= AppUtils.roundDecimal(price, AppStartup.getSequenceLength()))) {
                        Toast.makeText(InvoiceSalesV2.this, getResources().getString(R.string.Msg_PriceChange_LimitExceeded), Toast.LENGTH_SHORT).show();
                        resetOriginalPrice(unitButton4.getText().toString(), itemRow);
                        updateOrderQuantities(this, itemRow.getQuantity(), itemRow);
                        // For a newly collapsed line, a rejected price re-opens the row in Price
                        // mode. During keypad use the list is just refreshed.
                        if (newItem) {

                            expandableList.setSelectedGroup(count);
                            View v1 = expandableList.getSelectedView();
                            expandableList.performItemClick(v1, count, count);
                            btnFirst.setText(getResources().getString(R.string.AdvList_Price));
                        } else {
                            itemAdapter.notifyDataSetChanged();
                        }
                    } else {
                        itemRow.setPriceUnit(priceUnit);
                        itemRow.setPrice(price);
                        itemRow.setPriceModified(true);
                        updateOrderQuantities(this, itemRow.getQuantity(), itemRow);
                    }
                    break;
                case 3:
                    // Example: original 10 with tolerance 2 rejects 12.5 as too high. The next
                    // branch rejects 9 as lower than the original, even when the tolerance is 0.
                    if (salesPrice > 0 && (AppUtils.roundDecimal(itemRow.getOriginalPrice(), AppStartup.getSequenceLength()) + salesPrice) < AppUtils.roundDecimal(price, AppStartup.getSequenceLength())) {
                        Toast.makeText(InvoiceSalesV2.this, getResources().getString(R.string.Msg_PriceChange_LimitExceeded), Toast.LENGTH_SHORT).show();
                        resetOriginalPrice(unitButton4.getText().toString(), itemRow);
                        updateOrderQuantities(this, itemRow.getQuantity(), itemRow);
                        if (newItem) {

                            expandableList.setSelectedGroup(count);
                            View v1 = expandableList.getSelectedView();
                            expandableList.performItemClick(v1, count, count);
                            btnFirst.setText(getResources().getString(R.string.AdvList_Price));
                        } else {
                            itemAdapter.notifyDataSetChanged();
                        }
                    } else if (AppUtils.roundDecimal(itemRow.getOriginalPrice(), AppStartup.getSequenceLength()) > AppUtils.roundDecimal(price, AppStartup.getSequenceLength())) {
                        Toast.makeText(InvoiceSalesV2.this, getResources().getString(R.string.Msg_PriceCantLower), Toast.LENGTH_SHORT).show();
                        resetOriginalPrice(unitButton4.getText().toString(), itemRow);
                        updateOrderQuantities(this, itemRow.getQuantity(), itemRow);
                        if (newItem) {

                            expandableList.setSelectedGroup(count);
                            View v1 = expandableList.getSelectedView();
                            expandableList.performItemClick(v1, count, count);
                            btnFirst.setText(getResources().getString(R.string.AdvList_Price));
                        } else {
                            itemAdapter.notifyDataSetChanged();
                        }
                    } else {
                        itemRow.setPriceUnit(priceUnit);
                        itemRow.setPrice(price);
                        itemRow.setPriceModified(true);
                        updateOrderQuantities(this, itemRow.getQuantity(), itemRow);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onValueChanged(String text) {

        try {

            String displayText = text;
            String weightUnits = "1";
            // The selected line is read first, so an invalid selection throws into the catch and
            // nothing changes.
            OrderModels.OrderLine2 itemRow = itemList.get(selectedGroupIndex);
            String joinedUnits = "";

            if (!isDataChanged) {

                FileLogger.writeLog("setValue - " + text, getClass().getSimpleName(), 2, "NAV");

                // "0." typed on a fresh value is kept as "." so the unit slot logic below can
                // write "0.".
                if (text.equals("0.")) {
                    displayText = ".";
                }

                String UnitCode = itemRow.getUnitSupply();
                double itemQuantity = 1.0;
                double enteredQuantity;

                // Weight entry stores the weight, then derives quantity. A line that already has
                // quantity and gets a non-zero weight keeps its quantity. Otherwise quantity is 1
                // for a positive weight and 0 for zero.
                if (LocationConfig.getWeightMode() == 1 && itemRow.getWeightFlag() != null && itemRow.getWeightFlag().equals("1") && btnFirst.getText().toString().equals((getString(R.string.LblText_Weight)))) {

                    double weightValue = AppUtils.convertStringToDouble(displayText);
                    itemRow.setWeight(weightValue);
                    setEditValue(displayText);
                    replaceOnInput = false;

                    if (itemRow.getQuantity() != 0 && weightValue != 0) {

                        itemQuantity = itemRow.getQuantity();
                        displayText = itemRow.getDisplayUnits();

                        // With the on-hand limit on, exceeding it only shows a warning here. The
                        // route-type-6 purchase-order limit stops the edit.
                        if (RouteConfig.getParamByte223() == 1) {
                            if (lastQuantity < itemQuantity) {
                                Toast.makeText(this, getString(R.string.Msg_ShouldNtBeGrtThan) + " " + lastQuantity, Toast.LENGTH_SHORT).show();
                            }
                        }

                        if (RouteControl.getRouteType() == 6) {
                            if (itemRow.getPoQuantity() < itemQuantity) {
                                Toast.makeText(this, getString(R.string.Msg_ShouldNtBeGrtThanPOQ) + " " + itemRow.getPoQuantity(), Toast.LENGTH_SHORT).show();
                                setEditValue("0");
                                return;
                            }
                        }

                    } else {

                        if (!(weightValue > 0)) {
                            weightUnits = "0";
                            itemQuantity = 0;
                        }

                        // For multi-UOM lines the "0" or "1" goes into the selected unit's slot:
                        // "0/0" with the second unit selected becomes "0/1".
                        if (itemRow.getDisplayUnits().contains("/")) {
                            String[] strUnitsupply = itemRow.getDisplayUnits().split("/");
                            if (selectedUnitIndex <= strUnitsupply.length - 1) {
                                strUnitsupply[selectedUnitIndex] = weightUnits;
                            }
                            for (int iCount = 0; iCount < strUnitsupply.length; iCount++) {
                                if (iCount == 0) {
                                    joinedUnits = strUnitsupply[iCount];
                                } else {
                                    joinedUnits = joinedUnits + "/" + strUnitsupply[iCount];
                                }
                            }
                            weightUnits = joinedUnits;
                        }
                        if (RouteConfig.getParamByte223() == 1) {
                            if (lastQuantity < itemQuantity) {
                                Toast.makeText(this, getString(R.string.Msg_ShouldNtBeGrtThan) + " " + lastQuantity, Toast.LENGTH_SHORT).show();
                            }
                        }

                        if (RouteControl.getRouteType() == 6) {
                            if (itemRow.getPoQuantity() < itemQuantity) {
                                Toast.makeText(this, getString(R.string.Msg_ShouldNtBeGrtThanPOQ) + " " + itemRow.getPoQuantity(), Toast.LENGTH_SHORT).show();
                                setEditValue("0");
                                return;
                            }
                        }
                        itemRow.setDisplayUnits(weightUnits);
                        itemRow.setUnitSupply(weightUnits);
                        displayText = weightUnits;

                    }
                    itemRow = updateOrderQuantities(this, itemQuantity, itemRow);
                    itemList.set(selectedGroupIndex, itemRow);
                    updateMainOrderDetails(itemRow);
                    enteredQuantity = 0;

                } else if (btnFirst.getText().toString().equals(getResources().getString(R.string.AdvList_Qty))) {

                    String UnitQty;

                    if (itemRow.getDisplayUnits().contains("/")) { // Checking to see if the item has a multiple of UoMs i.e. /, if multiple then tokenize the string.

                        String[] strUnitsupply, strDisplayUnits;

                        // Checking if the Auto Uom is enabled or not and then setting the UoM(s) to be saved in which text field
                        if (LocationConfig.getAutoUomMode() == 1 && lastQuantity > 0 && lastQuantity == itemRow.getQuantity()) {
                            strUnitsupply = itemRow.getAutoUnitSupply().split("/");
                            strDisplayUnits = itemRow.getAutoDisplayUnits().split("/");
                        } else {
                            strDisplayUnits = itemRow.getDisplayUnits().split("/");
                            strUnitsupply = itemRow.getUnitSupply().split("/");
                        }

                        if (selectedUnitIndex <= strDisplayUnits.length - 1) {
                            // Typing a dot into an empty slot stores "0.". Every other case writes
                            // the typed text to the display slot and its dozen-converted value to
                            // the supply slot.
                            if (AppUtils.convertStringToDouble(strDisplayUnits[selectedUnitIndex]) == 0 && displayText.equals(".")) {
                                strDisplayUnits[selectedUnitIndex] = "0.";

                            } else if (AppUtils.convertStringToDouble(strDisplayUnits[selectedUnitIndex]) == 0) {
                                strDisplayUnits[selectedUnitIndex] = displayText;
                                strUnitsupply[selectedUnitIndex] = applyDozenConversion(displayText);
                            } else if (isPendingFlag) {
                                strDisplayUnits[selectedUnitIndex] = displayText;
                                strUnitsupply[selectedUnitIndex] = applyDozenConversion(displayText);
                            } else {
                                strDisplayUnits[selectedUnitIndex] = displayText;
                                strUnitsupply[selectedUnitIndex] = applyDozenConversion(strDisplayUnits[selectedUnitIndex]);
                            }
                            isPendingFlag = false;
                        }

                        ArrayList<OrderModels.CatalogUom> uoms = itemRow.getUoms();
                        UnitQty = "";
                        itemQuantity = 0;
                        enteredQuantity = 0;

                        // itemQuantity accumulates the quantity converted to the base unit
                        for (int iCount = 0; iCount < strDisplayUnits.length; iCount++) {
                            OrderModels.CatalogUom uom = uoms.get(iCount);
                            enteredQuantity = AppUtils.convertStringToDouble(strDisplayUnits[iCount]);
                            itemQuantity += AppUtils.convertStringToDouble(strUnitsupply[iCount]) * uom.getConversionFactor() / uom.getConversionDivisor();
                            if (iCount == 0) {
                                UnitCode = strDisplayUnits[iCount];
                                UnitQty = strUnitsupply[iCount];
                            } else {
                                UnitCode = UnitCode + "/" + strDisplayUnits[iCount];
                                UnitQty = UnitQty + "/" + strUnitsupply[iCount];
                            }
                        }

                        // In auto-UOM mode a total above the on-hand limit is replaced by
                        // getAutoUom's split of the limit.
                        if (LocationConfig.getAutoUomMode() == 1) {
                            if (lastQuantity > 0 && lastQuantity < itemQuantity) {
                                String lastQuantityString = String.valueOf(lastQuantity);
                                if (lastQuantityString.endsWith(".0")) {
                                    lastQuantityString = lastQuantityString.substring(0, lastQuantityString.length() - 2);
                                }

                                // This loop assigns the lastQuantity to the last Uom
                                for (int iCount = 0; iCount < strDisplayUnits.length; iCount++) {
                                    if (iCount == 0 && strDisplayUnits.length == 1) {
                                        joinedUnits = lastQuantityString;
                                    } else if (iCount == 0) {
                                        joinedUnits = "0";
                                    } else if (iCount == strDisplayUnits.length - 1) {
                                        joinedUnits = joinedUnits + "/" + lastQuantityString;
                                    } else {
                                        joinedUnits = joinedUnits + "/" + "0";
                                    }
                                }

                                UnitCode = UomHelper.getAutoUom(this, itemRow.getProductCode(), lastQuantity, true);
                                UnitQty = UnitCode;

                            }
                        }

                    } else {
                        UnitQty = applyDozenConversion(displayText);
                        ArrayList<OrderModels.CatalogUom> uoms = itemRow.getUoms();
                        itemQuantity = AppUtils.convertStringToDouble(UnitQty);
                        setEditValue(AppUtils.convertDoubleTrimZero(AppUtils.convertStringToDouble(displayText), 2));

                        if (null != uoms) { // item with a single UoM that can hold more than one base unit

                            if (uoms.size() == 1) {
                                OrderModels.CatalogUom uom = uoms.get(0);

                                // A single UOM holding more than one base unit multiplies the
                                // entered number: 3 cases of 6 give 18.
                                if (LocationConfig.getCaseMode() != 1 && uom.getConversionFactor() / uom.getConversionDivisor() > 1) {
                                    itemQuantity = AppUtils.convertStringToDouble(UnitQty) * uom.getConversionFactor() / uom.getConversionDivisor();
                                } else if (LocationConfig.getCaseMode() == 1 && uom.getConversionFactor() / uom.getConversionDivisor() > 1) {
                                    itemQuantity = (AppUtils.convertStringToDouble(UnitQty) * uom.getConversionFactor()) / uom.getConversionDivisor();
                                }
                            }
                        }

                        if (LocationConfig.getAutoUomMode() == 1) {
                            if (lastQuantity > 0 && lastQuantity < itemQuantity) {
                                displayText =
                                        UomHelper.getAutoUom(this, itemRow.getProductCode(), lastQuantity, true);
                                UnitQty = displayText;
                            }
                        }

                        replaceOnInput = false;
                        UnitCode = displayText;
                        enteredQuantity = 0;
                    }

                    // Without auto-UOM, exceeding the on-hand limit by at least one whole unit
                    // (checked by hasPositiveQuantity) is refused: a toast, the keypad reset to 0,
                    // and nothing stored.
                    if (LocationConfig.getAutoUomMode() == 0) {
                        if (RouteConfig.getParamByte223() == 1) {
                            if (lastQuantity < itemQuantity && hasPositiveQuantity(lastQuantity, itemQuantity, itemRow.getProductCode())) {
                                Toast.makeText(this,
                                        getString(R.string.Msg_ShouldNtBeGrtThan) +
                                                " " + UomHelper.getAutoUom(this, itemRow.getProductCode(), lastQuantity, true),
                                        Toast.LENGTH_SHORT).show();
                                setEditValue("0");
                                return;
                            }
                        }

                    } else {
                        // With auto-UOM the same overrun only warns. The auto-UOM block below
                        // stores the limit instead.
                        if (RouteConfig.getParamByte223() == 1) {
                            if (lastQuantity < itemQuantity && hasPositiveQuantity(lastQuantity, itemQuantity, itemRow.getProductCode())) {
                                Toast.makeText(this, getString(R.string.Msg_ShouldNtBeGrtThan) + " " + UomHelper.getAutoUom(this,
                                        itemRow.getProductCode(), lastQuantity, true), Toast.LENGTH_SHORT).show();
                            }
                        }

                    }

                    // On route type 6 no line may exceed its purchase-order quantity, and an
                    // over-entry is discarded.
                    if (RouteControl.getRouteType() == 6) {
                        if (itemRow.getPoQuantity() < itemQuantity) {
                            Toast.makeText(this, getString(R.string.Msg_ShouldNtBeGrtThanPOQ) + " " + itemRow.getPoQuantity(), Toast.LENGTH_SHORT).show();
                            setEditValue("0");
                            return;
                        }
                    }

                    itemRow = updateOrderQuantities(this, itemQuantity, itemRow);
                    itemRow.setDisplayUnits(UnitCode);
                    itemRow.setUnitSupply(UnitQty);

                    itemList.set(selectedGroupIndex, itemRow);

                    updateMainOrderDetails(itemRow);
                    displayText = UnitQty;

                } else if (btnFirst.getText().toString().equals(getResources().getString(R.string.AdvList_Price))) {

                    // Price text is parsed directly, so text that Double.valueOf rejects, such as
                    // ".", throws into the outer catch and nothing is stored. The price is
                    // validated later, when leaving Price mode or on collapse.
                    itemRow.setPrice(Double.valueOf(displayText));
                    itemRow.setPriceText(displayText);
                    itemRow.setPriceUnit(unitButton4.getText().toString());
                    itemRow.setPriceChanged(1);

                    itemAdapter.notifyDataSetChanged();
                    expandableList.setSelection(selectedGroupIndex);
                    return;
                } else {
                    enteredQuantity = 0;
                    itemQuantity = 0;
                }

                // The auto-UOM block runs after any mode branch above with the values it left. An
                // overrun is shown as the auto split of the entered quantity, and with the limit
                // on the line gets lastQuantity: limit 10 and entry 14 store 10.
                if (LocationConfig.getAutoUomMode() == 1) {

                    itemRow.setUnitSupply(displayText);
                    itemRow.setDisplayUnits(UnitCode);
                    itemRow.setEnteredQuantity(enteredQuantity);
                    itemRow.setBaseQuantity(itemQuantity);

                    if ((lastQuantity > 0 && lastQuantity < itemQuantity)) {
                        displayText =
                                UomHelper.getAutoUom(this, itemRow.getProductCode(), itemQuantity, true);
                        String[] strUnitsupply = displayText.split("/");
                        ArrayList<OrderModels.CatalogUom> uoms = itemRow.getUoms();
                        for (int iCount = 0; iCount < strUnitsupply.length; iCount++) {
                            if (uoms.get(iCount).getUnitCode().equals(unitButton4.getText().toString())) {
                                setEditValue(strUnitsupply[iCount]);
                            }
                        }
                        UnitCode = displayText;
                    }

                    itemRow.setAutoDisplayUnits(UnitCode);
                    itemRow.setAutoUnitSupply(displayText);

                    if (lastQuantity < itemQuantity && RouteConfig.getParamByte223() == 1) {
                        itemRow = updateOrderQuantities(this, lastQuantity, itemRow);
                    } else {
                        itemRow = updateOrderQuantities(this, itemQuantity, itemRow);
                    }

                    itemList.set(selectedGroupIndex, itemRow);
                    updateMainOrderDetails(itemRow);

                    if (itemRow.getQuantity() > 0)
                        copyButton.setText(getString(R.string.MenuBtnText_Clear));
                    else copyButton.setText(getString(R.string.MenuBtnText_Copy));
                }

                // The final write runs when auto-UOM is off and the entry is within the limit, or
                // whenever the on-hand limit is off, and stores the typed units and quantity.
                if ((LocationConfig.getAutoUomMode() == 0 && lastQuantity >= itemQuantity) || RouteConfig.getParamByte223() == 0) {

                    itemRow.setDisplayUnits(UnitCode);
                    itemRow.setUnitSupply(displayText);
                    OrderModels.OrderLine2 currentItem = updateOrderQuantities(this, itemQuantity, itemRow);

                    itemList.set(selectedGroupIndex, currentItem);
                    updateMainOrderDetails(currentItem);

                    FileLogger.writeLog("DisplayQty - " + currentItem.getDisplayUnits() + ":" + currentItem.getReferenceId(), getClass().getSimpleName(), 2, "NAV");
                    FileLogger.writeLog("ItemQty - " + currentItem.getQuantity(), getClass().getSimpleName(), 2, "NAV");

                    if (currentItem.getQuantity() > 0)
                        copyButton.setText(getString(R.string.MenuBtnText_Clear));
                    else copyButton.setText(getString(R.string.MenuBtnText_Copy));
                }

                // The default currency format re-enables the dozen toggle after each entry.
                if (LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.CURRENCY_FORMAT_DEFAULT)) {
                    isDozenDisabled = false;
                }
                onDataRefreshed();

            } else {

                // Stock-only lines cannot have location counts edited.
                if (itemRow.getStockOnlyFlag() == 1) {
                    showStockCannotEditAlert();

                    return;
                }

                double itemQuantity;
                boolean isSingleUnit;
                ArrayList<OrderModels.CatalogUom> objUom;
                String strUnits = "";
                int selectUnit = 0;

                // Each location has its own units string, selected index and one-shot flag. The
                // inherited booleans isRefreshing, isPendingScan and isLoadingData serve Store,
                // Back and EndCap, and isPendingFlag serves Shelf.
                switch (keyPadState) {

                    case Store:
                        strUnits = itemRow.getStoreUnits();
                        selectUnit = selectedStoreIndex;
                        isSingleUnit = super.isRefreshing;
                        break;
                    case Back:
                        strUnits = itemRow.getBackUnits();
                        selectUnit = selectedLocationIndex;
                        isSingleUnit = super.isPendingScan;
                        break;
                    case EndCap:
                        strUnits = itemRow.getEndCapUnits();
                        selectUnit = selectedEndCapIndex;
                        isSingleUnit = super.isLoadingData;
                        break;
                    case Shelf:
                        strUnits = itemRow.getShelfUnits();
                        selectUnit = selectedUnitIndex;
                        isSingleUnit = isPendingFlag;
                        break;
                    default:
                        isSingleUnit = false;
                }

                if (strUnits.contains("/")) {

                    String[] strUnitsupply = strUnits.split("/");
                    if (selectUnit <= strUnitsupply.length - 1) {
                        // The typed text replaces the selected slot, and "." on an empty slot
                        // becomes "0.". The flag is cleared after a multi-unit edit.
                        if (AppUtils.convertStringToDouble(strUnitsupply[selectUnit]) == 0 && text.equals(".")) {
                            strUnitsupply[selectUnit] = "0" + ".";
                        } else if (AppUtils.convertStringToDouble(strUnitsupply[selectUnit]) == 0) {
                            strUnitsupply[selectUnit] = text;
                        } else if (isSingleUnit) {
                            strUnitsupply[selectUnit] = text;
                        } else {
                            strUnitsupply[selectUnit] = text;
                        }
                        isSingleUnit = false;
                    }

                    objUom = itemRow.getUoms();
                    itemQuantity = 0;

                    for (int iCount = 0; iCount < strUnitsupply.length; iCount++) {
                        OrderModels.CatalogUom uom = objUom.get(iCount);
                        // Each slot is converted to base units with its UOM's factor ÷ divisor and
                        // summed.
                        itemQuantity += AppUtils.convertStringToDouble(strUnitsupply[iCount]) * uom.getConversionFactor() / uom.getConversionDivisor();
                        if (iCount == 0) {
                            joinedUnits = strUnitsupply[iCount];
                        } else {
                            joinedUnits = joinedUnits + "/" + strUnitsupply[iCount];
                        }
                    }
                    displayText = joinedUnits;
                } else {
                    itemQuantity = AppUtils.convertStringToDouble(text);
                    setEditValue(AppUtils.convertDoubleTrimZero(itemQuantity, 2));
                    replaceOnInput = false;
                }

                switch (keyPadState) {

                    case Store:
                        itemRow.setStoreQuantity(itemQuantity);
                        itemRow.setStoreUnits(displayText);
                        itemRow.setStoreStock(itemQuantity);
                        if (strUnits.contains("/")) {
                            super.isRefreshing = isSingleUnit;
                        }

                        break;
                    case Back:
                        itemRow.setBackQuantity(itemQuantity);
                        itemRow.setBackUnits(displayText);
                        itemRow.setBackStock(itemQuantity);
                        if (strUnits.contains("/")) {
                            super.isPendingScan = isSingleUnit;
                        }
                        break;
                    case EndCap:
                        itemRow.setEndCapQuantity(itemQuantity);
                        itemRow.setEndCapUnits(displayText);
                        itemRow.setEndCapStock(itemQuantity);
                        if (strUnits.contains("/")) {
                            super.isLoadingData = isSingleUnit;
                        }
                        break;
                    case Shelf:
                        itemRow.setShelfQuantity(itemQuantity);
                        itemRow.setShelfUnits(displayText);
                        itemRow.setShelfStock(itemQuantity);

                        if (strUnits.contains("/")) {
                            isPendingFlag = isSingleUnit;
                        }
                        break;
                    default:
                        break;
                }

                // Total inventory is the sum of the four location stocks. A positive total marks
                // the line available.
                double totalInventoryQuantity = 0.0;
                totalInventoryQuantity = totalInventoryQuantity + itemRow.getShelfStock();
                totalInventoryQuantity = totalInventoryQuantity + itemRow.getBackStock();
                totalInventoryQuantity = totalInventoryQuantity + itemRow.getStoreStock();
                totalInventoryQuantity = totalInventoryQuantity + itemRow.getEndCapStock();

                itemRow.setTotalInventory(totalInventoryQuantity);

                if (totalInventoryQuantity > 0) {
                    headerImage.setBackgroundResource(R.drawable.lv_available);
                    itemRow.setAvailability(1);
                } else if (itemRow.getProductState() != -1) { // products in state -1 are not marked out of stock
                    itemRow.setAvailability(0);
                    headerImage.setBackgroundResource(R.drawable.lv_oos);
                }

                itemList.set(selectedGroupIndex, itemRow);
                if (itemRow.hasSharedLimit()) {

                    if (itemRow.getLimitQuantity() > 0) {
                        // The counted total is this row plus every line in OrderTakingV2.orderLines
                        // that shares the group code but has a different reference id. Lines with
                        // a null group code never count.
                        double totalQtyOfItemInOtherOrders = itemRow.getCountedQuantity();

                        for (OrderModels.OrderLine2 otherItem : OrderTakingV2.orderLines) {
                            // if other item's ReferenceID does not equal current item's ReferenceID
                            if (!otherItem.getReferenceId().equals(itemRow.getReferenceId()))
                                if (otherItem.getGroupCode() != null && itemRow.getGroupCode() != null)
                                    if (otherItem.getGroupCode().equals(itemRow.getGroupCode()))
                                        totalQtyOfItemInOtherOrders +=
                                                otherItem.getCountedQuantity();
                        }

                        for (int x = 0; x < itemList.size(); x++) {
                            OrderModels.OrderLine2 zeroQuantItem = itemList.get(x);
                            if (null != zeroQuantItem.getGroupCode()
                                    && null != itemRow.getGroupCode()
                                    && zeroQuantItem.getGroupCode().equals(itemRow.getGroupCode())) {
                                double remainingQty =
                                        itemRow.getLimitQuantity() - totalQtyOfItemInOtherOrders;
                                remainingQty = remainingQty < 0 ? 0 : remainingQty;
                                zeroQuantItem.setRemainingQuantity(remainingQty);
                                zeroQuantItem.setRemainingUnits(UomHelper.getAutoUom(this,
                                        itemRow.getProductCode(), remainingQty, true));
                                itemList.set(x, zeroQuantItem);
                            }
                        }

                        for (int y = 0; y < OrderTakingV2.orderLines.size(); y++) {
                            OrderModels.OrderLine2 zeroQuantItem = OrderTakingV2.orderLines.get(y);
                            if (null != zeroQuantItem.getGroupCode()
                                    && null != itemRow.getGroupCode()
                                    && zeroQuantItem.getGroupCode().equals(itemRow.getGroupCode())) {
                                double remainingQty =
                                        itemRow.getLimitQuantity() - totalQtyOfItemInOtherOrders;
                                remainingQty = remainingQty < 0 ? 0 : remainingQty;
                                zeroQuantItem.setRemainingQuantity(remainingQty);
                                zeroQuantItem.setRemainingUnits(UomHelper.getAutoUom(this,
                                        itemRow.getProductCode(), remainingQty, true));
                                OrderTakingV2.orderLines.set(y, zeroQuantItem);
                            }
                        }
                    }
                } else
                    updateMainOrderDetails(itemRow);

            }
            itemAdapter.notifyDataSetChanged();
            expandableList.setSelection(selectedGroupIndex);

        } catch (Exception ex) {
            FileLogger.logException("setValue", ex, getClass().getSimpleName());
        }

    }

    public final void setOrderSummaryCategoryData(int catId, String filterCode) {
        try {
            // pendingItems is rebuilt here. onFilterApplied shows it only while isFilterPending is
            // true, which onActivityResult sets before calling.
            this.pendingItems.clear();
            // Assortment categories are filtered with the third argument false, all other
            // categories with true.
            List<OrderModels.OrderLine2> iNormS = filterCode.toUpperCase(Locale.ROOT).contains("ASSORTMENT") ? TransactionBase.filterByHierarchy(this, catId, false, InvoiceSales.orderItems, true) : TransactionBase.filterByHierarchy(this, catId, true, InvoiceSales.orderItems, true);
            // Entry mode 0 lists the category's lines that have available quantity but no order.
            if (LocationConfig.getOrderEntryMode() == 0) {
                for (OrderModels.OrderLine2 item: iNormS) {
                    if (item.getAvailableQty() > 0 && item.getOrderQty() == 0) {
                        this.pendingItems.add(item);
                    }
                }
            } else {
                double subItemQy = 0;
                // groups whose ordered quantity already reaches the required quantity
                String completeGroups = "";
                for (OrderModels.OrderLine2 item: iNormS) {
                    subItemQy = 0;
                    for (OrderModels.OrderLine2 itemSub : InvoiceSales.orderItems) {
                        // In the other mode, group orders are summed over all of
                        // InvoiceSales.orderItems with available quantity, not only over this
                        // category.
                        if (itemSub.getAvailableQty() > 0 && item.getGroupCode() != null && itemSub.getGroupCode() != null && item.getGroupCode().equals(itemSub.getGroupCode())) {
                            subItemQy = subItemQy + itemSub.getOrderQty();
                        }
                    }
                    // A group is complete once its summed order reaches the current item's
                    // quantity. Codes are kept comma-led: ",G1,G2" with an extra "," still
                    // contains ",G2,".
                    if (item.getGroupCode() != null && !(completeGroups + ",").contains("," + item.getGroupCode() + ",") && subItemQy >= item.getCurrentQty()) {
                        completeGroups = completeGroups + "," + item.getGroupCode();
                    }

                }

                for (OrderModels.OrderLine2 item: iNormS) {
                    subItemQy = 0;
                    for (OrderModels.OrderLine2 itemSub : InvoiceSales.orderItems) {
                        if (itemSub.getAvailableQty() > 0 && item.getGroupCode() != null && itemSub.getGroupCode() != null && item.getGroupCode().equals(itemSub.getGroupCode())) {
                            subItemQy = subItemQy + itemSub.getOrderQty();
                        }
                    }
                    // Lines of incomplete groups stay pending. For example group items with
                    // current quantity 10 and orders 4 and 3 (sum 7) are both listed. Lines with
                    // no group code are never listed in this mode.
                    if (item.getGroupCode() != null && !(completeGroups + ",").contains("," + item.getGroupCode() + ",")) {
                        if (subItemQy == 0 || subItemQy < item.getCurrentQty()) {
                            this.pendingItems.add(item);
                        }
                    }

                }

            }

            onFilterApplied();
        } catch (Exception e) {
            FileLogger.logException("setOrderSummaryCategoryData", e, getClass().getSimpleName());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The app language is re-applied first, in case the returning screen changed it.
        AppUtils.setLanguage(this);
        FileLogger.writeLog("OnActivityResult-req:" + requestCode + ",res:" + resultCode, getClass().getSimpleName(), 4, "NAV");

        // Request 1 is the invoice summary. Its ordered, unedited lines are recomputed first, and
        // their count decides between payment and the loyalty save.
        if (requestCode == 1) {
            double totalOrderedQuantity = 0.00;
            for (int i = 0; i < InvoiceSales.orderItems.size(); i++) {
                OrderModels.OrderLine2 item = InvoiceSales.orderItems.get(i);
                if (item.getOrderQty() > 0.00 && item.getEditFlag() == 0) {

                    item = updateOrderQuantities(this, item.getOrderQty(), item);
                    InvoiceSales.orderItems.set(i, item);
                    totalOrderedQuantity += 1;
                }
            }
            // On OK, channel type 2 saves the invoice on credit, as CollectionSummaryV1 saves it, then goes to
            // GRN entry, which writes onto that invoice, and forwards the PO reference and comments.
            // Sales mode 1 with no counted lines completes a loyalty invoice instead of paying.
            // Every other case opens PayInvoice.
            if (resultCode == RESULT_OK) {
                if (LocationConfig.getChannelType() == 2) {
                    String pRef = data.getStringExtra(InvoiceSummaryV2.EXTRA_PO_REFERENCE);
                    String pComments = data.getStringExtra(InvoiceSummaryV2.EXTRA_COMMENTS);
                    InvoiceWriter.setPaymentType((byte) 1);
                    TransactionBase.updateAchievements(this, InvoiceSales.orderItems, -1);
                    new InvoiceFinaliser(this).finaliseTransactions(0, "", null, new HashMap<Integer, HashMap<String, String>>(), 0);
                    HeldOrderDao.deleteHeldOrder(this, 2);
                    Intent intent = new Intent(this, GRNEntry.class);
                    intent.putExtra(GRNEntry.docNoExtra, "");
                    intent.putExtra(InvoiceSummaryV2.EXTRA_PO_REFERENCE, pRef);
                    intent.putExtra(InvoiceSummaryV2.EXTRA_COMMENTS, pComments);
                    CommonMethodsV2.launchPendingIntent(this, intent, 0);
                    finishActivity();
                } else if (LocationConfig.getSalesMode() == 1) {
                    if (totalOrderedQuantity > 0) {
                        if (RouteControl.getRouteType() == 6) {
                            Intent intent = new Intent(this, PayInvoice.class);
                            intent.putExtra(CollectionSummaryV1.paymentTypeExtra, pageIndex);
                            CommonMethodsV2.launchPendingIntent(this, intent, 0);
                            finishActivity();
                        } else {
                            Intent intent = new Intent(this, PayInvoice.class);
                            CommonMethodsV2.launchPendingIntent(this, intent, 0);
                            finishActivity();
                        }
                    } else {
                        try {
                            dataHelper.completeLoyaltyInvoice();
                            Toast.makeText(this, getString(R.string.LblText_Market_Demand_Saved), Toast.LENGTH_SHORT).show();
                            finishActivity();
                        } catch (Exception ex) {
                            FileLogger.logException("REQUEST_CODE_ORD_SUM onActivityResult", ex, getClass().getSimpleName());
                        }
                    }
                } else {
                    if (RouteControl.getRouteType() == 6) {
                        Intent intent = new Intent(this, PayInvoice.class);
                        intent.putExtra(CollectionSummaryV1.paymentTypeExtra, pageIndex);
                        CommonMethodsV2.launchPendingIntent(this, intent, 0);
                        finishActivity();
                    } else {
                        Intent intent = new Intent(this, PayInvoice.class);
                        CommonMethodsV2.launchPendingIntent(this, intent, 0);
                        finishActivity();
                    }
                }
            } else if (resultCode == 2 || resultCode == 3) {
                resetSubNormsFilter();
                int normId = data.getIntExtra("normID", 0);
                String normCode = data.getStringExtra("normCode");
                boolean isFound = false;
                for (int i = 0; i < TransactionBase.categories.size(); i++) {
                    DbCategoryBase norm = TransactionBase.categories.get(i);
                    if (norm.getId() == normId) {
                        selectedCategoryId = norm.getId();
                        selectedFilterType = norm.getCode();
                        selectedCategoryName = norm.getTitle();
                        selectedCategoryCode = norm.getDescription();
                        selectedSubNormId = 0;
                        isFound = true;
                        break;
                    }else if(norm.getCode().toUpperCase(Locale.ROOT).contains("ASSORTMENT") && normCode != null && (normCode.equalsIgnoreCase("ASSORTMENT") || normCode.equalsIgnoreCase(norm.getCode()))){
                                selectedCategoryId = norm.getId();
                                selectedFilterType = norm.getCode();
                                selectedCategoryName = norm.getTitle();
                                selectedCategoryCode = norm.getDescription();
                                selectedSubNormId = 0;
                                isFound = true;
                                break;
                    } else {
                        if (norm.getChildren() != null) {
                            for (int j = 0; j < norm.getChildren().size(); j++) {
                                DbCategoryBase child = norm.getChildren().get(j);
                                if (child.getId() == normId) {
                                    selectedCategoryId = norm.getId();
                                    selectedFilterType = norm.getCode();
                                    selectedCategoryName = norm.getTitle();
                                    selectedCategoryCode = norm.getDescription();
                                    selectedSubNormId = child.getId();
                                    selectedSubNormName = child.getTitle();
                                    selectedSubNormCode = child.getDescription();
                                    isFound = true;
                                    break;
                                }
                            }
                        }
                    }
                    if ( isFound) {
                        break;
                    }
                }
                // Rebuild the filter list with the selected category or sub category
                filterResponses.clear();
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
                CommonMethodsV2.showFilterChips(this, filterContainer, filterResponses);
                // Setting this before setOrderSummaryCategoryData makes its onFilterApplied show
                // the pending lines.
                isFilterPending = true;
                if (selectedSubNormId == 0) {
                    setOrderSummaryCategoryData(selectedCategoryId, selectedFilterType);
                } else {
                    setOrderSummaryCategoryData(selectedSubNormId, selectedFilterType);
                }

                footerToolbar.getMenu().findItem(R.id.item_next).setEnabled(true);


            }else if(resultCode == 0)
            {
                Toolbar footerToolBar = this.findViewById(R.id.toolbar_footer);
                MenuItem itemNext = footerToolBar.getMenu().findItem(R.id.item_next);
                itemNext.setEnabled(true);
            }

        } else if (requestCode == 2) {
            Toolbar footerToolBar = this.findViewById(R.id.toolbar_footer);
            MenuItem itemNext = footerToolBar.getMenu().findItem(R.id.item_next);
            itemNext.setEnabled(true);

            DbCategoryBase norm = getCategoryAt(TransactionBase.categories.size() - 1);
            selectedCategoryId = norm.getId();
            selectedFilterType = norm.getCode();
            selectedCategoryName = norm.getTitle();
            selectedCategoryCode = norm.getDescription();
            FilterResponse normFilter = null;
            for (FilterResponse response : filterResponses) {
                if (response.getSortOrder().intValue() == 2) {
                    normFilter = response;
                    break;
                }
            }
            // If no chip has sort order 2, remove(null) leaves the list unchanged.
            filterResponses.remove(normFilter);
            filterResponses.add(new FilterResponse(2, Integer.toString(selectedCategoryId), selectedCategoryName));
            CommonMethodsV2.showFilterChips(this, filterContainer, filterResponses);
            onFilterApplied();
        } else if (requestCode == 3) {
            if (resultCode == RESULT_OK) {
                // Request 3 is the promotion list. Parameter 109 non-zero adds a PromotionReview
                // step (request 4) before the summary.
                if (CustomerSession.getParameter109() != (byte) 0) {
                    Intent intent = new Intent(this, PromotionReview.class);
                    intent.putExtra("TransactionType", 2);
                    CommonMethodsV2.launchPendingIntent(this, intent, 4);
                } else {
                    openInvoiceSummary();
                }

            } else if (resultCode == RESULT_CANCELED) {
                // Cancelling promotions recomputes every ordered line so amounts drop any
                // promotion effect, then re-enables Next.
                for (int i = 0; i < InvoiceSales.orderItems.size(); i++) {
                    OrderModels.OrderLine2 item = InvoiceSales.orderItems.get(i);
                    if (item.getOrderQty() > 0.00) {
                        item = updateOrderQuantities(this, item.getOrderQty(), item);
                        InvoiceSales.orderItems.set(i, item);
                    }
                }
                Toolbar footerToolBar = this.findViewById(R.id.toolbar_footer);
                MenuItem itemNext = footerToolBar.getMenu().findItem(R.id.item_next);
                itemNext.setEnabled(true);
            } else if (resultCode == 1) {
                openInvoiceSummary();
            }
        } else if (requestCode == 4) {
            if (resultCode == RESULT_OK) {
                openInvoiceSummary();
            } else if (resultCode == RESULT_CANCELED) {
                Toolbar footerToolBar = this.findViewById(R.id.toolbar_footer);
                MenuItem itemNext = footerToolBar.getMenu().findItem(R.id.item_next);
                itemNext.setEnabled(true);
            }
        } else if (requestCode == filterRequestCode && resultCode == RESULT_OK) {
            Toolbar footerToolBar = this.findViewById(R.id.toolbar_footer);
            MenuItem itemNext = footerToolBar.getMenu().findItem(R.id.item_next);
            itemNext.setEnabled(true);
            filterResponses = data.getParcelableArrayListExtra(FilterHierarchy.responseDataExtra);
            processFilterResponse();
            CommonMethodsV2.showFilterChips(this, filterContainer, filterResponses);
        } else if (requestCode == scanRequestCode) {
            Toolbar footerToolBar = this.findViewById(R.id.toolbar_footer);
            MenuItem itemNext = footerToolBar.getMenu().findItem(R.id.item_next);
            itemNext.setEnabled(true);
            if (resultCode == RESULT_OK) {
                String contents = data.getStringExtra("SCAN_RESULT");
                handleScannedResult(contents, false);
            } else if (resultCode == RESULT_CANCELED) {
                Toast.makeText(this,  getString(R.string.Msg_SacnnedFailed), Toast.LENGTH_SHORT).show();
            }

        } else if (requestCode == 6) {
            if (resultCode == RESULT_OK) {
                for (int i = 0; i < InvoiceSales.orderItems.size(); i++) {
                    OrderModels.OrderLine2 item = InvoiceSales.orderItems.get(i);
                    // Batch selection returns one item number and quantity. Each line with a
                    // matching item number gets it, with its text rewritten in auto-UOM form.
                    int itemNo = data.getIntExtra("ItemNo", 0);
                    double updatedqty = data.getDoubleExtra("qty", 0);
                    if ((item.getItemNo().equals(String.valueOf(itemNo)))) {
                        item = updateOrderQuantities(this, updatedqty, item);
                        String qtyToDisplay = UomHelper.getAutoUom(this, item.getItemCode(), updatedqty, true);
                        item.setQtyText(qtyToDisplay);
                        item.setDisplayText(qtyToDisplay);
                        InvoiceSales.orderItems.set(i, item);
                        setEditValue("0");
                        itemAdapter.notifyDataSetChanged();
                    }
                }
            }
        } else if (requestCode == displayLimit && requestCode != filterRequestCode) {
            finishActivity();
        }

    }

    public void onBtnKeyPadCopy(View view) {
        try {
            FileLogger.writeLog("onBtnKeyPadCopy", getClass().getSimpleName(), 2, "NAV");
            OrderModels.OrderLine2 item = itemList.get(selectedGroupIndex);
            if (btnFirst.getText().toString().equals(getResources().getString(R.string.AdvList_Qty))) {
                OrderModels.OrderLine2 oItem = resetDisplayQty(item);
                // Copy works from the current quantity truncated to a whole number. The Clear text
                // on the key switches the action to zeroing.
                oItem.setCurrentQty(oItem.getCurrentQty());
                String newQty = "0";
                int quantity = (int) oItem.getCurrentQty();
                boolean flagReset = false;

                //check whether Copy Button has been changed or not
                if (copyButton != null && copyButton.getText().toString().trim().equalsIgnoreCase(getString(R.string.MenuBtnText_Clear))) {
                    quantity = 0;
                    setEditValue(newQty);
                    ArrayList<OrderModels.CatalogUom> uomListApply = oItem.getUomList();
                    // One "0" per UOM: a three-UOM line gets "0/0/0".
                    for (int i = 0; i < uomListApply.size(); i++) {
                        if (i > 0) {
                            newQty = newQty + "/" + "0";
                        }
                    }
                    oItem.setQtyText(newQty);
                    oItem.setDisplayText(newQty);

                    if (LocationConfig.getSalesMode() == 1) {
                        oItem.setCaseQty(0);
                        oItem.setBoxQty(0);
                        oItem.setCaseValue(newQty);
                        oItem.setBoxValue(newQty);
                    }
                    itemList.set(selectedGroupIndex, oItem);
                    updateMainOrderDetails(oItem);

                    copyButton.setText(getString(R.string.MenuBtnText_Copy));
                    flagReset = true;

                    if (LocationConfig.getWeightMode() == 1 && oItem.getUomFlag().equals("1") && btnFirst.getText().toString().equals(getString(R.string.LblText_Weight))) {
                        oItem.setWeight(0);
                    }
                } else {
                    if (copyButton != null) {
                        // In weight mode on a weight item, Copy does nothing.
                        if (LocationConfig.getWeightMode() == 1 && oItem.getUomFlag().equals("1") && btnFirst.getText().toString().equals(getString(R.string.LblText_Weight))) {
                            return;
                        }
                        if (quantity > 0) {
                            copyButton.setText(getString(R.string.MenuBtnText_Clear));
                        }

                        // With the on-hand limit on, the copied amount is capped at the available
                        // quantity.
                        if ((quantity > 0 && quantity > oItem.getAvailableQty()) && RouteConfig.getParamByte223() == 1) {
                            quantity = (int) oItem.getAvailableQty();
                        }

                        if (oItem.getQtyDisplay().contains("/")) {
                            oItem = TransactionBase.distributeQtyAcrossUoms(oItem, quantity, this);
                            quantity = (int) oItem.getOrderQty();
                            setEditValue(newQty);
                        } else {
                            newQty = String.valueOf(quantity);
                            oItem.setQtyText(newQty);
                            oItem.setDisplayText(newQty);
                        }
                        if (LocationConfig.getSalesMode() == 1) {
                            oItem.setCaseQty(quantity);
                        }
                    }
                }
                item = updateOrderQuantities(this, quantity, oItem);
                itemList.set(selectedGroupIndex, item);
                updateMainOrderDetails(item);

                // After a clear the filter is re-applied, so a zeroed line can leave a taken-only
                // category.
                if (flagReset) {
                    onFilterApplied();
                }
                // The expanded group is re-opened. When the list has shrunk below that index, the
                // row before it is used, for example 4 in a 5-row list where expandedGroup is 5.
                if (itemList.size() > expandedGroup) {
                    processGroupExpand(expandedGroup);
                    expandableList.expandGroup(expandedGroup);
                } else if (itemList.size() > 0) {
                    processGroupExpand(expandedGroup - 1);
                    expandableList.expandGroup(expandedGroup - 1);
                } else {
                    keypadLayout.setVisibility(View.GONE);
                    footerToolbar.setVisibility(View.VISIBLE);
                }
            } else if (btnFirst.getText().toString().equals(getResources().getString(R.string.AdvList_Price))) {
                // In Price mode the key restores the original price for the current unit.
                resetOriginalPrice(unitButton4.getText().toString(), item);
                itemAdapter.notifyDataSetChanged();
                expandableList.setSelection(selectedGroupIndex);

            }
        } catch (Exception e) {
            FileLogger.logException("btnCopy - onClick", e, getClass().getSimpleName());
        }

    }

    /**
     * Only the label changes. Backspace and applyDozenConversion read it when converting typed
     * quantities.
     */
    public void onBtnKeyPadDozen(View view) {
        if (unitButton.getText().toString().equalsIgnoreCase(getResources().getString(R.string.LblText_Dozen))) {
            unitButton.setText(getResources().getString(R.string.LblText_Unit));
        } else {
            unitButton.setText(getResources().getString(R.string.LblText_Dozen));
        }
    }

    public void onBtnKeyPadOOS(View view) {
        try {
            FileLogger.writeLog("onBtnKeyPadOOS", getClass().getSimpleName(), 2, "NAV");
            OrderModels.OrderLine2 item = itemList.get(selectedGroupIndex);
            // Blocked lines cannot be marked out of stock.
            if (item.getBlockFlag() == 1) {
                showStockCannotEditAlert();
                return;
            }
            // Out-of-stock zeroes the line's amounts and quantities and writes zero texts in
            // auto-UOM form.
            item.setStatusCode(0);

            item.setNetAmount(0.00);
            item.setDiscountAmount(0.00);
            item.setTaxAmount(0.00);
            item.setGrossAmount(0.00);

            item.setPromoQty(0);
            item.setFreeQty(0);
            item.setDamagedQty(0);
            item.setReturnQty(0);
            item.setBonusQty(0);

            item.setOrderValueText(UomHelper.getAutoUom(this, item.getItemCode(), 0, true));
            item.setOrderSoText(UomHelper.getAutoUom(this, item.getItemCode(), 0, true));
            item.setWhStockDisplay(UomHelper.getAutoUom(this, item.getItemCode(), 0, true));
            item.setCustStockDisplay(UomHelper.getAutoUom(this, item.getItemCode(), 0, true));

            item.setPriceText("0");

            headerImage.setBackgroundResource(R.drawable.lv_oos);

            itemList.set(selectedGroupIndex, item);

            // For grouped items the group's remaining quantity is the group quantity minus all
            // subtotals in the list. For example 24 − (10 + 6) = 8, written to every row of the
            // group, and never below 0.
            if (item.isGroupedItem()) {
                if (item.getGroupQty() > 0) {
                    double orderedQty = 0;
                    for (OrderModels.OrderLine2 itemSub : itemList) {
                        if (item.getGroupCode() != null && itemSub.getGroupCode() != null && itemSub.getGroupCode().equals(item.getGroupCode())) {
                            orderedQty = orderedQty + itemSub.getSubtotalQty();
                        }
                    }
                    for (int i = 0; i < itemList.size(); i++) {
                        OrderModels.OrderLine2 subSub = itemList.get(i);
                        if (item.getGroupCode() != null && subSub.getGroupCode() != null && subSub.getGroupCode().equals(item.getGroupCode())) {
                            double subQty = item.getGroupQty() - orderedQty;

                            if (subQty < 0) {
                                subQty = 0;
                            }
                            subSub.setAdjustedQty(subQty);
                            subSub.setValueText(UomHelper.getAutoUom(this, item.getItemCode(), subQty, true));
                            itemList.set(i, subSub);
                            updateMainOrderDetails(subSub);
                        }
                    }
                }
            } else {
                updateMainOrderDetails(item);
            }
            keypadLayout.setVisibility(View.GONE);
            footerToolbar.setVisibility(View.VISIBLE);
            keypadLayout.setVisibility(View.GONE);
            topPanel.setVisibility(View.GONE);
            // Collapsing fires the collapse listener for the cleared line.
            int index = selectedGroupIndex;
            if (index >= 0) {
                expandableList.collapseGroup(index);
            }
        } catch (Exception e) {
            FileLogger.logException("onBtnKeyPadOOS", e, getClass().getSimpleName());
        }

    }


    // Function to handle when click on unit button in keypad region
    public void onBtnKeyPadUnit(View v) {
        OrderModels.OrderLine2 orderLine;
        try {
            // Pending calculator input is committed before the unit changes.
            finishCalculation();
            orderLine = itemList.get(selectedGroupIndex);

            if (!isDataChanged) {
                FileLogger.writeLog("onBtnKeyPadUnit", getClass().getSimpleName(), 2, "NAV");
                ArrayList<OrderModels.CatalogUom> tempArr = orderLine.getUoms();
                // With one UOM or none there is nothing to cycle.
                if(tempArr.size() <= 1){ return; } //if there is only one unit
                unitRatio = 0;
                // The current unit is read once, so changing the button text inside the loop
                // cannot make the next entry match again.
                String curUnit = unitButton4.getText().toString();

                String unit;

                for (int i = 0; i < tempArr.size(); i++) {
                    OrderModels.CatalogUom tempUom = tempArr.get(i);
                    if (curUnit.equals(tempUom.getUomName())) {

                        // The last unit wraps to the first. In UOM display mode 1 a ratio is
                        // chosen to rescale price, value and line amount to the new unit.
                        if (i == tempArr.size()-1) {
                            unit = tempArr.get(0).getUomName();
                            selectedUnitIndex = 0;
                            if (LocationConfig.getUomDisplayMode() == 1) {
                                if(orderLine.getPricingMode() == 1) {
                                    if (tempArr.get(i).getBaseFlag().equals("1") && orderLine.getSelectedUom().equalsIgnoreCase(tempArr.get(i).getUomName())) {
                                        unitRatio = tempArr.get(0).getDenominator() / tempArr.get(0).getNumerator();
                                    }
                                    else if (tempArr.get(0).getBaseFlag().equals("1") && orderLine.getSelectedUom().equalsIgnoreCase(tempArr.get(0).getUomName())) {
                                        unitRatio = tempArr.get(0).getNumerator() / tempArr.get(0).getDenominator();
                                    }
                                    else {
                                        unitRatio = tempArr.get(i).getNumerator() / tempArr.get(i).getDenominator();
                                    }
                                }
                                else {
                                    // Without unit pricing mode the ratio is the new unit's
                                    // denominator ÷ numerator. For example numerator 12 and
                                    // denominator 1 give 1/12, turning a unit price of 24 into 2.
                                    unitRatio = tempArr.get(0).getDenominator() / tempArr.get(0).getNumerator();
                                }
                            }
                        }
                        else {
                            unit = tempArr.get(i + 1).getUomName();
                            selectedUnitIndex = i + 1;
                            if (LocationConfig.getUomDisplayMode() == 1) {
                                if(orderLine.getPricingMode() == 1) {
                                    if (tempArr.get(i).getBaseFlag().equals("1") && orderLine.getSelectedUom().equals(tempArr.get(i).getUomName())) {
                                        unitRatio = tempArr.get(i + 1).getDenominator() / tempArr.get(i + 1).getNumerator();
                                    }
                                    else if (tempArr.get(i+1).getBaseFlag().equals("1") && orderLine.getSelectedUom().equalsIgnoreCase(tempArr.get(i+1).getUomName())) {
                                        unitRatio = tempArr.get(i + 1).getNumerator() / tempArr.get(i + 1).getDenominator();
                                    }
                                    else if (tempArr.get(i+1).getBaseFlag().equals("1") && !orderLine.getSelectedUom().equalsIgnoreCase(tempArr.get(i+1).getUomName())) {
                                        unitRatio = tempArr.get(i).getNumerator() / tempArr.get(i).getDenominator();
                                    }
                                    else if (orderLine.getSelectedUom().equalsIgnoreCase(tempArr.get(i+1).getUomName())) {
                                        unitRatio = tempArr.get(i).getNumerator() / tempArr.get(i).getDenominator();
                                    }
                                    else if(orderLine.isUnitPricing()) {
                                        unitRatio = tempArr.get(i + 1).getDenominator() / tempArr.get(i + 1).getNumerator();
                                    }
                                    else {
                                        unitRatio = (tempArr.get(i).getNumerator() / tempArr.get(i).getDenominator()) / (tempArr.get(i+1).getNumerator() / tempArr.get(i+1).getDenominator());
                                    }
                                }
                                else {
                                    unitRatio = tempArr.get(i + 1).getDenominator() / tempArr.get(i + 1).getNumerator();
                                }
                            }
                        }
                        unitButton4.setText(unit);

                        // Display mode 1 rescales the stored order value and line amount by the
                        // ratio. Otherwise only the display value is reformatted.
                        if (LocationConfig.getUomDisplayMode() == 1) {
                            String tPrice = AppUtils.formatDouble(orderLine.getUnitPrice() * unitRatio);
                            orderLine.setOrderValue(orderLine.getOrderValue() * unitRatio);
                            orderLine.setDisplayValue(AppUtils.formatDouble(AppUtils.roundDecimal(orderLine.getStockValue(), AppStartup.getSequenceLength())));
                            orderLine.setDisplayPrice(tPrice);
                            orderLine.setLineAmount(orderLine.getLineAmount() * unitRatio);
                            itemAdapter.notifyDataSetChanged();
                        }
                        else {
                            orderLine.setDisplayValue(AppUtils.formatDouble(AppUtils.roundDecimal(orderLine.getOrderValue(), AppStartup.getSequenceLength())));
                            itemAdapter.notifyDataSetChanged();
                        }

                        if (lastValue.equals(""))
                            lastValue = "0";
                        setKeypadValue("0");
                        isPendingFlag = true;
                    }
                }
                // savedValue becomes the price-code entry for the new unit. In Price mode the
                // current price text is used instead.
                if (orderLine.getPriceCodes().contains("/")) {
                    String[] codeList = orderLine.getPriceCodes().split("/");
                    ArrayList<OrderModels.CatalogUom> tempArr2 = orderLine.getUoms();

                    for (int j = 0; j < codeList.length; j++) {
                        if (tempArr2.get(j).getUomName().equals(unitButton4.getText().toString()))
                            savedValue = codeList[j];
                    }
                }
                if ((btnFirst.getText().toString().equals(getResources().getString(R.string.AdvList_Price)))) {
                    savedValue = orderLine.getPriceText();
                }
                // The price is checked again for the new unit.
                validatePriceChange(orderLine, selectedGroupIndex, false);
            }
            else{

                if (orderLine.getUoms() == null || orderLine.getUoms().size() == 0) {
                    // Stock entry loads the UOM list on demand when the line has none.
                    orderLine.setUoms(UomHelper.getItemUoms(this, orderLine.getItemCode(), true));
                }

                ArrayList<OrderModels.CatalogUom> tempArr = orderLine.getUoms();
                if(tempArr.size() <= 1){ return; }

                String unit;
                // View.findViewById returns the view itself when its id matches, so this works
                // whether v is the unit button or a parent containing it.
                Button btnUnit = (Button) v.findViewById(R.id.btnStkKeyPadUnit);
                String curUnit = btnUnit.getText().toString();
                for (int i = 0; i < tempArr.size(); i++) {
                    if (curUnit.equals(tempArr.get(i).getUomName())) {

                        int nextIndex;
                        if (i == tempArr.size()-1) {
                            unit = tempArr.get(0).getUomName();
                            nextIndex = 0;
                        }
                        else {
                            nextIndex = i + 1;
                            unit = tempArr.get(nextIndex).getUomName();
                        }
                        btnUnit.setText(unit);
                        if (lastValue.equals(""))
                            lastValue = "0";
                        setKeypadValue("0");

                        // The new unit index and one-shot flag are stored for the active location,
                        // so the next digit replaces that slot.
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
                // savedValue becomes the active location's code entry for the new unit.
                switch (keyPadState) {
                    case Shelf:
                        if (orderLine.getShelfCodes().contains("/")) {
                            String[] codeList = orderLine.getShelfCodes().split("/");
                            ArrayList<OrderModels.CatalogUom> tempArr2 = orderLine.getUoms();

                            for (int j = 0; j < codeList.length; j++) {
                                if (tempArr2.get(j).getUomName().equals(btnUnit.getText().toString()))
                                    savedValue = codeList[j];
                            }
                        }
                        break;
                    case Back:
                        if (orderLine.getBackCodes().contains("/")) {
                            String[] codeList = orderLine.getBackCodes().split("/");
                            ArrayList<OrderModels.CatalogUom> tempArr2 = orderLine.getUoms();

                            for (int j = 0; j < codeList.length; j++) {
                                if (tempArr2.get(j).getUomName().equals(btnUnit.getText().toString()))
                                    savedValue = codeList[j];
                            }
                        }
                        break;
                    case Store:
                        if (orderLine.getStoreCodes().contains("/")) {
                            String[] codeList = orderLine.getStoreCodes().split("/");
                            ArrayList<OrderModels.CatalogUom> tempArr2 = orderLine.getUoms();

                            for (int j = 0; j < codeList.length; j++) {
                                if (tempArr2.get(j).getUomName().equals(btnUnit.getText().toString()))
                                    savedValue = codeList[j];
                            }
                        }
                        break;
                    case EndCap:
                        if (orderLine.getEndCapCodes().contains("/")) {
                            String[] codeList = orderLine.getEndCapCodes().split("/");
                            ArrayList<OrderModels.CatalogUom> tempArr2 = orderLine.getUoms();

                            for (int j = 0; j < codeList.length; j++) {
                                if (tempArr2.get(j).getUomName().equals(btnUnit.getText().toString()))
                                    savedValue = codeList[j];
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
        }
        catch (Exception e) {
            FileLogger.logException("setUnit", e, getClass().getSimpleName());
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout is set before the try, so the view lookups in initializeScreen can find their
        // views.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.invoice_sales_v2);
        try{
            // Header and footer toolbars are built with the ids that onCustomMenuItemClick
            // handles. The promotion and batch items start hidden and processGroupExpand shows
            // them.
            setupToolbars(true, true,
                    true, true, true,
                    new int[]{301, 103, R.id.item_next},
                    new int[]{136, R.id.item_promotions,R.id.item_filter, 102},
                    getString(R.string.MenuBtnText_Delivery));
            String title;
            if (RouteControl.getRouteType() == 6)
                title = getString(R.string.MenuBtnText_Delivery);
            else
                title = getString(R.string.TitleText_Invoice_Sales);
            headerToolbar.setTitle(title);
            headerToolbar.getMenu().findItem(R.id.item_promotions).setVisible(false);
            headerToolbar.getMenu().findItem(136).setVisible(false);
            ((CustomKeypadV2) this).calculatorMode = true;
            FileLogger.writeLog("onCreate", getClass().getSimpleName(), 4, "NAV");
            // The keypad is set up before initializeScreen looks up its buttons.
            initKeypad(2);
            initializeScreen();
            loadAdvanceSpinner();
            // Loading runs asynchronously, so the extra categories and key listeners below are set
            // up before the lines arrive.
            loadViewInThread();

            if (LocationConfig.getNormsMode() == 1)
                loadExtraCategories();
            attachKeyListeners();
            FileLogger.writeLog("onCreate:End", getClass().getSimpleName(), 4, "NAV");
        }
        catch (Exception e) {
            FileLogger.logException("onCreate", e, getClass().getSimpleName());
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            // Unregistering a receiver that was not registered throws, which is ignored.
            unregisterReceiver(filterChangeReceiver);
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // After returns and damages (keypadVisible true) the categories are rebuilt.
        if (keypadVisible) {
            // update the language back to what it's supposed to be
            AppUtils.setLanguage(this);
            loadNormsCategory();
        }

        // Only broadcasters holding the named permission can deliver the filter-changed action.
        registerReceiver(filterChangeReceiver,
                new IntentFilter("com.evdenor.xnapppresales.INTENT_ACTION_ORDER_FILTER_CHANGED"),
                "com.evdenor.xnappsales.BROADCAST_PERMISSION", null);

        // update the language back to what it's supposed to be
        AppUtils.setLanguage(this);
    }

    public final void showPastSales() {
        try {
            FileLogger.logWithLevel("showPastSales", getClass().getSimpleName(), 4);
            Intent intent = new Intent(this, PastSalesOrder.class);
            intent.putExtra("TransactionType", (byte) 2);
            CommonMethodsV2.launchPendingIntent(this, intent, 2);
        }
        catch (Exception e) {
            FileLogger.logException("showPastSales", e, getClass().getSimpleName());
        }
    }

    public final void showReturnsDamages() {
        // Marks the screen so onResume and the next onFilterApplied rebuild categories and reset
        // the selection.
        keypadVisible = true;
        Intent intent = new Intent(this, ReturnsDamages.class);
        intent.putExtra("isInvoice", true);
        CommonMethodsV2.launchPendingIntent(this, intent, 0);
    }

    public final void returnToOperationMenu() {
        try {
            // Both shared static lists are emptied so the next screen starts without these lines.
            if (ReturnsDamages.returnsDamagesItems != null)
                ReturnsDamages.returnsDamagesItems.clear();

            if (InvoiceSales.orderItems != null)
                InvoiceSales.orderItems.clear();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        FileLogger.writeLog("startOperationMenu InvoiceSalesV2 - Finish OK", getClass().getSimpleName(), 4, "NAV");


        resetSubNormsFilter();
        finish();
    }

    public final void openInvoiceSummary() {
        try {

            FileLogger.writeLog("startInvoiceSummary", getClass().getSimpleName(), 4, "NAV");

            // The lines are totalled again, so the discounts the promotions (and their review) wrote
            // reach the summary.
            for (int i = 0; i < InvoiceSales.orderItems.size(); i++) {
                OrderModels.OrderLine2 item = InvoiceSales.orderItems.get(i);
                if (item.getOrderQty() > 0.00) {
                    InvoiceSales.orderItems.set(i, updateOrderQuantities(this, item.getOrderQty(), item));
                }
            }
            dataHelper.setHeaderProperties();
            Intent intent;
            // Parameter 330 non-zero opens InvoiceSummaryV2, otherwise InvoiceSummary, both under
            // request code 1.
            if (RouteConfig.getParamInt330() != 0)
                intent = new Intent(this, InvoiceSummaryV2.class);
            else
                intent = new Intent(this, InvoiceSummary.class);
            CommonMethodsV2.launchPendingIntent(this, intent, 1);
        }
        catch (Exception e) {
            FileLogger.logException("startOrderSummary", e, getClass().getSimpleName());
        }
    }



    //Update the main Order array with the matching incoming lines
    public final void updateMainOrderArray(ArrayList<OrderModels.OrderLine2> pArr) {
        try {

            // Every order line whose key matches any incoming line is replaced. If pArr holds a
            // key twice, the later entry wins.
            for (int i = 0; i < InvoiceSales.orderItems.size(); i++) {
                for (OrderModels.OrderLine2 pLine : pArr) {
                    String pItemCode = (pLine.getItemKey());
                    if (InvoiceSales.orderItems.get(i).getItemKey().equals(pItemCode)) {
                        InvoiceSales.orderItems.set(i, pLine);
                    }
                }
            }
        }
        catch (Exception e) {
            FileLogger.logException("updateMainOrderArray", e, getClass().getSimpleName());
        }
    }


    @Override
    public void onFilterApplied() {
        // While a summary norm filter is pending, the precomputed pendingItems list is shown
        // instead of the category filter.
        if (isFilterPending)
            setFilteredData(pendingItems);
        else {
            if (keypadVisible) {
                ArrayList<OrderModels.OrderLine2> tempOrderItems = new ArrayList<>();
                keypadVisible = false;
                try {
                    // After returning from returns and damages the first category becomes the
                    // selection.
                    DbCategoryBase dbCat = getCategoryAt(0);
                    selectedCategoryId = dbCat.getId();
                    selectedCategoryName = dbCat.getTitle();
                    selectedCategoryCode = dbCat.getDescription();
                    selectedFilterType = dbCat.getCode();
                }
                catch (Exception e) {
                    FileLogger.logException("filteredData3", e, getClass().getSimpleName());
                }

                // With the on-hand limit on, only lines with on-hand stock are offered, except in
                // the No Stock and Invoice Taken categories.
                if(RouteConfig.getParamByte223() == 1 && (!selectedCategoryName.equals(getString(R.string.LblText_NoStock)) && !selectedCategoryName.equals(getString(R.string.LblText_InvoiceTaken)))){
                    for (OrderModels.OrderLine2 iLine : InvoiceSales.orderItems){
                        if( iLine.getOnHandQty() > 0){
                            tempOrderItems.add(iLine);
                        }
                    }
                }
                else {
                    // The shared list itself is passed, not a copy.
                    tempOrderItems = InvoiceSales.orderItems;
                }
                filterData(tempOrderItems);
            }
            else {
                ArrayList<OrderModels.OrderLine2> tempOrderItems = new ArrayList<>();
                if(RouteConfig.getParamByte223() == 1 && (!selectedCategoryName.equals(getString(R.string.LblText_NoStock)) && !selectedCategoryName.equals(getString(R.string.LblText_InvoiceTaken)) && !selectedCategoryName.equals(getString(R.string.LblText_PreOrderTaken)))){
                    for (OrderModels.OrderLine2 iLine : InvoiceSales.orderItems){
                        if( iLine.getOnHandQty() > 0){
                            tempOrderItems.add(iLine);
                        }
                    }
                }
                else if (RouteControl.getRouteType() == 6) {
                    for (OrderModels.OrderLine2 iLine : InvoiceSales.orderItems){
                        if( iLine.getPreOrderQty() > 0){
                            tempOrderItems.add(iLine);
                        }
                    }
                }
                else{
                    tempOrderItems = InvoiceSales.orderItems;
                }
                filterData(tempOrderItems);
            }
        }
    }

    public final void updateMainOrderDetails(OrderModels.OrderLine2 pLine) {

        try {
            for (int i = 0; i < InvoiceSales.orderItems.size(); i++) {
                // Only the first line with the same key is replaced. With no match nothing
                // changes.
                if (InvoiceSales.orderItems.get(i).getItemKey().equals(pLine.getItemKey())) {
                    InvoiceSales.orderItems.set(i, pLine);
                    break;
                }
            }
        }
        catch (Exception e) {
            FileLogger.logException("updateMainOrderDetails", e, getClass().getSimpleName());
        }
    }

    public final void viewCurrencies() {
        try {
            // The dialog is shown for viewing, and its listener does nothing on confirm or cancel.
            CurrencyDialogFragment newFragment = new CurrencyDialogFragment(new CurrencyDialogFragment.CurrencySelectionListener() {
                @Override
                public void onConfirmed(DialogInterface dialog, int position, CharSequence[] arguments, ArrayList<Currency> currency) {

                }

                @Override
                public void onCancelled(DialogInterface dialog, int position) {

                }
            }, true, false);
            newFragment.show(getSupportFragmentManager(), getClass().getSimpleName());
        }
        catch (Exception e) {
            FileLogger.logException("viewCurrencies", e, getClass().getSimpleName());
        }
    }

    public final void confirmRejectDelivery() {
        new AlertDialog.Builder(InvoiceSalesV2.this)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle(getString(R.string.Msg_DelPrevVisit))
                .setMessage(getString(R.string.Msg_RejectDeliveryMSG))
                .setPositiveButton(getString(R.string.Msg_Yes), new ThrottledDialogClickListener() {
                    @Override
                    public void onThrottledDialogClick(DialogInterface dialog, int which) {
                        FileLogger.writeLog(" Do you want to reject this delivery - Yes clicked", getClass().getSimpleName(), 3, "NAV");
                        AlertDialog currentDialog = (AlertDialog) dialog;
                        currentDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);

                        OrderDeliveryStatus deliveryStatus = new OrderDeliveryStatus(InvoiceSalesV2.this);
                        // Rejection writes status 3 to both the delivery and the order control
                        // records, then leaves with RESULT_OK.
                        deliveryStatus.updateOrderDeliveryStatus(3);
                        deliveryStatus.updateOrderControlStatus(3);

                        Toast.makeText(InvoiceSalesV2.this, getString(R.string.Msg_Cancel_Delivery_Success), Toast.LENGTH_SHORT).show();
                        FileLogger.writeLog("InvoiceSales - Finish: OK - Delivery Cancelled", getClass().getSimpleName(), 4, "NAV");
                        setResult(RESULT_OK);
                        returnToOperationMenu();
                    }
                })
                .setNegativeButton(getString(R.string.Msg_No), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        FileLogger.writeLog(" Do you want to reject this delivery - No clicked", getClass().getSimpleName(), 3, "NAV");
                        AlertDialog currentDialog = (AlertDialog) dialog;
                        currentDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setEnabled(false);
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                })
                .show();
    }

    /**
     * Static copy of the value-text id of the last row bound by getGroupView.
     */
    public static int sharedIndex;
    public int scrollPosition = 0;
    public int scrollOffset = 0;
    public int visibleThreshold = 5;

    public class InvoiceRowAdapter extends BaseExpandableAdapter {
        // constructor
        public InvoiceRowAdapter(ArrayList<OrderModels.OrderLine2> orderLineArrayList){
            // The base adapter gets the group count with 1 as its second argument. The outer
            // itemList is replaced by the new list.
            super(orderLineArrayList.size(),1);
            itemList = orderLineArrayList;
            pageIndex2 = orderLineArrayList.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // Expand mode 1 gives each row one child, the weekly sales view. Otherwise rows have
            // no children.
            if(LocationConfig.getExpandMode() == 1)
                return 1;
            else
                return 0;
        }

        public final String[] getSalesAvgQtyAndSalesLag(String pItemCode) {
            Cursor c = null;
            String records[] = new String[2];
            double salesTime;
            int cnt = 0;
            double qty = 0;
            try {
                c = DbCommon.getSalesHistory(InvoiceSalesV2.this, pItemCode);
                // A null cursor gives "0" for both values.
                if (c == null) {
                    records[0] = "0";
                    records[1] = "0";
                    return records;
                }
                if (c.moveToFirst()) {
                    // Entry 0 is the day difference for the first row's sales date, as a positive
                    // number. Entry 1 is the average sales quantity: rows of 4, 5 and 9 give
                    // "6.0".
                    records[0] = String.valueOf(Math.abs(AppUtils.getDifferenceFromToday(c.getString(c.getColumnIndex("SalesDate")))));
                    do {
                        qty = qty + AppUtils.convertStringToDouble(c.getString(c.getColumnIndex("SalesQty")));
                        cnt++;
                    } while (c.moveToNext());
                    if (cnt > 0) {
                        salesTime = (qty) / (double) cnt;
                        records[1] = String.valueOf(salesTime);
                    } else {
                        records[1] = "0";
                    }
                } else {
                    records[0] = "0";
                    records[1] = "0";
                }
                c.close();
            } catch (Exception e) {
                FileLogger.logException("getSalesAvgQtyAndSalesLag", e, InvoiceRowAdapter.class.getSimpleName());
            }
            return records;

        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            View row = null;
            try {
                LayoutInflater inf = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // The child view is inflated fresh on every call. Binding it also selects the
                // group and scrolls to it.
                row = inf.inflate(R.layout.week_summary_v2, null);
                if(row != null){
                    selectedGroupIndex = groupPosition;
                    expandableList.smoothScrollToPosition(groupPosition);

                    OrderModels.OrderLine2 orderItem = itemList.get(groupPosition);

                    LinearLayout.LayoutParams paramsLinMain = (LinearLayout.LayoutParams) row.findViewById(R.id.linWeekSummaryMain).getLayoutParams();
                    int horizontalMargin = (int) getResources().getDimension(R.dimen.list_view_main_row_divider_margin_v2);
                    paramsLinMain.setMargins(horizontalMargin, 0, horizontalMargin, 0);

                    // setWeekData fills the eight weekly quantity and sales values shown below.
                    setWeekData(orderItem, orderItem.getWeekLabel());

                    TextView tvWeek1 = row.findViewById(R.id.tvWeek1);
                    TextView tvWeek11 = row.findViewById(R.id.tvWeek11);

                    TextView tvWeek2 = row.findViewById(R.id.tvWeek2);
                    TextView tvWeek22 = row.findViewById(R.id.tvWeek22);

                    TextView tvWeek3 = row.findViewById(R.id.tvWeek3);
                    TextView tvWeek33 = row.findViewById(R.id.tvWeek33);

                    TextView tvWeek4 = row.findViewById(R.id.tvWeek4);
                    TextView tvWeek44 = row.findViewById(R.id.tvWeek44);

                    TextView tvWeek5 = row.findViewById(R.id.tvWeek5);
                    TextView tvWeek55 = row.findViewById(R.id.tvWeek55);

                    TextView tvWeek6 = row.findViewById(R.id.tvWeek6);
                    TextView tvWeek66 = row.findViewById(R.id.tvWeek66);

                    TextView tvWeek7 = row.findViewById(R.id.tvWeek7);
                    TextView tvWeek77 = row.findViewById(R.id.tvWeek77);

                    TextView tvWeek8 = row.findViewById(R.id.tvWeek8);
                    TextView tvWeek88 = row.findViewById(R.id.tvWeek88);

                    tvWeek11.setText(String.valueOf(orderItem.getWeek1Qty()));
                    tvWeek22.setText(String.valueOf(orderItem.getWeek2Qty()));
                    tvWeek33.setText(String.valueOf(orderItem.getWeek3Qty()));
                    tvWeek44.setText(String.valueOf(orderItem.getWeek4Qty()));
                    tvWeek55.setText(String.valueOf(orderItem.getWeek5Qty()));
                    tvWeek66.setText(String.valueOf(orderItem.getWeek6Qty()));
                    tvWeek77.setText(String.valueOf(orderItem.getWeek7Qty()));
                    tvWeek88.setText(String.valueOf(orderItem.getWeek8Qty()));


                    tvWeek1.setText(String.valueOf(orderItem.getWeek1Sales()));
                    tvWeek2.setText(String.valueOf(orderItem.getWeek2Sales()));
                    tvWeek3.setText(String.valueOf(orderItem.getWeek3Sales()));
                    tvWeek4.setText(String.valueOf(orderItem.getWeek4Sales()));
                    tvWeek5.setText(String.valueOf(orderItem.getWeek5Sales()));
                    tvWeek6.setText(String.valueOf(orderItem.getWeek6Sales()));
                    tvWeek7.setText(String.valueOf(orderItem.getWeek7Sales()));
                    tvWeek8.setText(String.valueOf(orderItem.getWeek8Sales()));

                }
            } catch (Exception e) {
                FileLogger.logException("getChildView", e, InvoiceRowAdapter.class.getSimpleName());
            }
            return row;
        }

        @Override
        public View getGroupView(final int position, final boolean isExpanded, View convertView, ViewGroup parent) {
            RowViewHolder holder = null;
            try {
                // Views are looked up once per inflated row and cached in the holder set as its
                // tag.
                if (convertView == null) {
                    holder = new RowViewHolder();
                    final LayoutInflater inflater = (LayoutInflater) InvoiceSalesV2.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    convertView = inflater.inflate(R.layout.invoice_sale_main_v2, null);

                    holder.orderTakenIcon = (ImageView) convertView.findViewById(R.id.imgOrderTaken);
                    holder.trendIcon = (ImageView) convertView.findViewById(R.id.imgTrend);
                    holder.soAchievedIcon = (ImageView) convertView.findViewById(R.id.imgSOAchieved);
                    holder.whStockText = (TextView) convertView.findViewById(R.id.tvWHStock);
                    holder.custStockText = (TextView) convertView.findViewById(R.id.tvCustStock);
                    holder.custStockLayout = (LinearLayout) convertView.findViewById(R.id.llCustStock);
                    holder.custStockSeparator = (LinearLayout) convertView.findViewById(R.id.llCustStockSeparator);
                    holder.lagText = (TextView) convertView.findViewById(R.id.tvLag);
                    holder.lagLayout = (LinearLayout) convertView.findViewById(R.id.llLag);
                    holder.inclTaxLayout = (LinearLayout) convertView.findViewById(R.id.llInclvTaxLPAT);
                    holder.lagSeparator = (LinearLayout) convertView.findViewById(R.id.llLagSeparator);
                    holder.lagTitle = (TextView) convertView.findViewById(R.id.tvLagTitle);
                    holder.unitPriceText = (TextView) convertView.findViewById(R.id.tvUnitPrice);
                    holder.rspText = (TextView) convertView.findViewById(R.id.tvRSP);
                    holder.rspTitle = (TextView) convertView.findViewById(R.id.tvRSPTitle);
                    holder.rspBorder = (LinearLayout) convertView.findViewById(R.id.llRSPBoarder);
                    holder.shelfLocationText = (TextView) convertView.findViewById(R.id.tvShelfLocation);
                    holder.endCapLocationText = (TextView) convertView.findViewById(R.id.tvEndCapLocation);
                    holder.displayLocationText = (TextView) convertView.findViewById(R.id.tvDisplayLocation);
                    holder.storeLocationText = (TextView) convertView.findViewById(R.id.tvStoreLocation);
                    holder.shelfLocationTitle = (TextView) convertView.findViewById(R.id.tvShelfLocationTitle);
                    holder.endCapLocationTitle = (TextView) convertView.findViewById(R.id.tvEndCapLocationTitle);
                    holder.displayLocationTitle = (TextView) convertView.findViewById(R.id.tvDisplayLocationTitle);
                    holder.storeLocationTitle = (TextView) convertView.findViewById(R.id.tvStoreLocationTitle);
                    holder.stockStatusIcon2 = (ImageView) convertView.findViewById(R.id.imgStockStatus);
                    holder.itemDescText = (TextView) convertView.findViewById(R.id.tvItemDesc);
                    holder.itemCodeText = (TextView) convertView.findViewById(R.id.tvItemCode);
                    holder.orderSoText = (TextView) convertView.findViewById(R.id.tvOrderSO);
                    holder.orderQtyText = (TextView) convertView.findViewById(R.id.tvOrderQty);
                    holder.orderValueText = (TextView) convertView.findViewById(R.id.tvOrderValue);
                    holder.stockStatusIcon = (ImageView) convertView.findViewById(R.id.imgPromo);
                    holder.taxBorder = (LinearLayout) convertView.findViewById(R.id.llTaxLPATBoarder);
                    holder.inclTaxText = (TextView) convertView.findViewById(R.id.tvInclvTaxLPAT);
                    holder.inclTaxTitle = (TextView) convertView.findViewById(R.id.tvInclvTaxLPATTitle);
                    final TextView availableQuota = (TextView) convertView.findViewById(R.id.tvAvailableQuota);
                    final TextView availableQuotaTitle = (TextView) convertView.findViewById(R.id.tvAvailableQuotaTitle);
                    final LinearLayout availableQuotaBoarder = (LinearLayout) convertView.findViewById(R.id.llAvailableQuotaBoarder);

                    holder.rspLayout = (LinearLayout) convertView.findViewById(R.id.llRSP);
                    final LinearLayout llMoreHeight = (LinearLayout) convertView.findViewById(R.id.linMore);
                    final LinearLayout inflatedLayout = (LinearLayout) convertView.findViewById(R.id.linRow2);
                    final LinearLayout rightSwipeLayout = (LinearLayout) convertView.findViewById(R.id.linRightSlideRow);
                    holder.mainLayout = (LinearLayout) convertView.findViewById(R.id.linMainLayout);
                    final LinearLayout leftSwipeButtonsLayout = (LinearLayout) convertView.findViewById(R.id.border3);
                    holder.actOrdLayout = (LinearLayout) convertView.findViewById(R.id.lltvActOrd);
                    holder.actOrdValueText = (TextView) convertView.findViewById(R.id.tvtvActOrdValue);
                    holder.actOrdTitle = (TextView) convertView.findViewById(R.id.tvtvActOrdTitle);
                    final TextView tvTHB = (TextView) convertView.findViewById(R.id.tvTHB);

                    holder.loqBorder = (LinearLayout) convertView.findViewById(R.id.llLOQBoarder);
                    holder.loqLayout = (LinearLayout) convertView.findViewById(R.id.llLOQty);
                    holder.loqText = (TextView) convertView.findViewById(R.id.tvLOQty);

                    holder.weightBorder = (LinearLayout) convertView.findViewById(R.id.llWeightBoarder);
                    holder.weightLayout = (LinearLayout) convertView.findViewById(R.id.llWeight);
                    holder.weightText = (TextView) convertView.findViewById(R.id.tvWeight);

                    holder.row2Layout = (RelativeLayout) convertView.findViewById(R.id.relRow2);
                    holder.bottomLine = (LinearLayout) convertView.findViewById(R.id.linBottomLine);
                    holder.topRow = (LinearLayout) convertView.findViewById(R.id.linTopRow);
                    holder.middleSeparator = (LinearLayout) convertView.findViewById(R.id.linMiddleSeparator);
                    holder.giftCountText = (TextView) convertView.findViewById(R.id.tvGiftCount);
                    holder.qtyAsStockIcon = (ImageView) convertView.findViewById(R.id.imgQtyAsStock);

                    holder.preOrderLayout = (LinearLayout) convertView.findViewById(R.id.llPreOrder);
                    holder.preOrderValueText= (TextView) convertView.findViewById(R.id.tvPreOrderValue);
                    holder.preOrderTitle= (TextView) convertView.findViewById(R.id.tvPreOrderTitle);
                    holder.preOrderBorder= (LinearLayout) convertView.findViewById(R.id.llPreOrderBoarder);

                    holder.moqSeparator = (LinearLayout) convertView.findViewById(R.id.llMoqSeparator);
                    holder.moqLayout = (LinearLayout) convertView.findViewById(R.id.llMoq);
                    holder.moqText = (TextView) convertView.findViewById(R.id.tvMoq);
                    holder.moqIcon = (ImageView) convertView.findViewById(R.id.imgMoq);

                    convertView.setTag(holder);

                } else {
                    holder = (RowViewHolder) convertView.getTag();
                }

                if (holder == null) {
                    return convertView;
                }

                // Parameter 338 equal to 1 always shows the second row. Otherwise it shows only
                // when the group is expanded.
                if (RouteConfig.getParamInt338() == 1) {
                    holder.row2Layout.setVisibility(View.VISIBLE);
                    holder.bottomLine.setVisibility(View.GONE);
                    holder.topRow.setBackgroundResource(0);
                    holder.middleSeparator.setVisibility(View.VISIBLE);
                } else {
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
                }

                final OrderModels.OrderLine2 item = itemList.get(position);

                if (LocationConfig.getItemLabelMode() == 1) {
                    holder.itemCodeText.setText(item.getItemCodeAlt());
                } else {
                    holder.itemCodeText.setText(item.getItemCode());
                }

                // The quantity text id is the row position, and the value text id is offset by
                // pageIndex2 so the two never match.
                holder.orderQtyText.setId(position);

                holder.itemDescText.setText(item.getItemDescription());

                if (!isDozenDisabled) {
                    holder.orderQtyText.setText(item.getOrderQtyDisplay());
                } else {
                    holder.orderQtyText.setText(item.getOrderQtyDisplayAlt());
                }

                holder.orderValueText.setId(pageIndex2 + position);

                //region Cust Stock View
                if (LocationConfig.getCustStockMode() != 0) {
                    holder.custStockLayout.setVisibility(View.VISIBLE);
                    holder.custStockSeparator.setVisibility(View.VISIBLE);
                    holder.lagLayout.setVisibility(View.GONE);
                    holder.lagSeparator.setVisibility(View.GONE);
                } else {
                    holder.loqBorder.setVisibility(View.GONE);
                    holder.loqLayout.setVisibility(View.GONE);
                    holder.custStockLayout.setVisibility(View.GONE);
                    holder.custStockSeparator.setVisibility(View.GONE);
                    holder.lagLayout.setVisibility(View.VISIBLE);
                    holder.lagSeparator.setVisibility(View.VISIBLE);
                }
                //endregion

                String formattedString;

                //region Inclusive Tax Display
                if (LocationConfig.getTaxMode() == 1) {
                    holder.inclTaxLayout.setVisibility(View.VISIBLE);
                    holder.taxBorder.setVisibility(View.VISIBLE);
                    holder.inclTaxText.setVisibility(View.VISIBLE);
                    holder.inclTaxTitle.setVisibility(View.VISIBLE);

                    //region Rsp Mode
                    if ((LocationConfig.getRspMode() == 1)) {
                        if (item.getInclTaxAmount() == 0.0) {
                            if (LocationConfig.getAutoTaxMode() == 1) {
                                new TaxCalculator(InvoiceSalesV2.this).applyTax(item, InvoiceSalesV2.this);
                            } else {
                                TransactionBase.applyTaxAndTotal(item, InvoiceSalesV2.this);
                            }
                        }
                        holder.inclTaxText.setText(AppUtils.formatDouble(AppUtils.roundDecimal(item.getInclTaxAmount(), AppStartup.getSequenceLength())));
                    }
                    //endregion

                    else {
                        if (item.getTaxAmount() == 0.0) {
                            if (LocationConfig.getAutoTaxMode() == 1) {
                                new TaxCalculator(InvoiceSalesV2.this).applyTax(item, InvoiceSalesV2.this);
                            } else {
                                TransactionBase.applyTaxAndTotal(item, InvoiceSalesV2.this);
                            }
                        }
                        holder.inclTaxText.setText(AppUtils.formatDouble(AppUtils.roundDecimal(item.getTaxAmount(), AppStartup.getSequenceLength())));
                    }

                    formattedString = AppUtils.formatDouble( AppUtils.roundDecimal(item.getGrossAmount(),AppStartup.getSequenceLength()));

                    // A zero amount printed as "0.0" is shown as "0".
                    if (formattedString.equals("0.0")) {
                        formattedString = "0";
                    }
                    holder.orderValueText.setText(formattedString);
                }
                //endregion

                //region Exclusive Tax Display
                else {
                    holder.inclTaxLayout.setVisibility(View.GONE);
                    holder.taxBorder.setVisibility(View.GONE);
                    holder.inclTaxText.setVisibility(View.GONE);
                    holder.inclTaxTitle.setVisibility(View.GONE);

                    formattedString = AppUtils.formatDouble(AppUtils.roundDecimal(item.getNetAmount(), AppStartup.getSequenceLength()));
                    if (formattedString.equals("0.0")) {
                        formattedString = "0";
                    }
                    holder.orderValueText.setText(formattedString);
                }
                //endregion

                if (LocationConfig.getRspLayoutMode() == 1) {
                    holder.rspTitle.setVisibility(View.VISIBLE);
                    holder.rspText.setVisibility(View.VISIBLE);
                    holder.rspLayout.setVisibility(View.VISIBLE);
                    holder.rspBorder.setVisibility(View.VISIBLE);
                } else {
                    holder.rspTitle.setVisibility(View.GONE);
                    holder.rspText.setVisibility(View.GONE);
                    holder.rspLayout.setVisibility(View.GONE);
                    holder.rspBorder.setVisibility(View.GONE);
                }

                if (LocationConfig.getWeightMode() == 1) {
                    holder.weightLayout.setVisibility(View.VISIBLE);
                    holder.weightText.setVisibility(View.VISIBLE);
                    holder.weightBorder.setVisibility(View.VISIBLE);
                    String weight = String.valueOf( AppUtils.roundDecimal(item.getWeight(), AppStartup.getSequenceLength()));
                    if (weight.endsWith(".0")) {
                        weight = weight.substring(0, weight.length() - 2);
                    }
                    holder.weightText.setText(weight);
                } else {
                    holder.weightLayout.setVisibility(View.GONE);
                    holder.weightText.setVisibility(View.GONE);
                    holder.weightBorder.setVisibility(View.GONE);
                }

                // CSQ mode shows the CSQ count. Otherwise the sales history is queried for each
                // bound row and only the days value is used.
                if(AppSettings.csqMode == 1){
                    holder.lagText.setText(String.valueOf(item.getCsqCount()));
                    holder.lagTitle.setText(InvoiceSalesV2.this.getString(R.string.LblText_CSQ));
                }
                else{
                    String[] lag = getSalesAvgQtyAndSalesLag(item.getItemNumber());
                    holder.lagText.setText(lag[0]);
                    holder.lagTitle.setText(InvoiceSalesV2.this.getString(R.string.LblText_Lag));
                }

                // Warehouse stock is shown only on route day 1. Other days show zero in UOM form.
                if (RouteControl.getRouteDay() == 1) {
                    holder.whStockText.setText(UomHelper.getAutoUom(InvoiceSalesV2.this, item.getItemCode(), item.getWarehouseQty(), true));
                } else {
                    holder.whStockText.setText(UomHelper.getAutoUomWithQty(InvoiceSalesV2.this, item.getItemCode(), 0, AppStartup.getSequenceLength(), true));
                }

                if (LocationConfig.getRspMode() == 1) {
                    holder.rspText.setText(AppUtils.formatDouble(AppUtils.convertStringToDouble(item.getRspString())));
                } else {
                    holder.rspText.setText(AppUtils.formatDouble(item.getRspAmount()));
                }

                if(RouteControl.getRouteType() == 6){
                        holder.preOrderLayout.setVisibility(View.VISIBLE);
                        holder.preOrderTitle.setVisibility(View.VISIBLE);
                        holder.preOrderValueText.setVisibility(View.VISIBLE);
                        holder.preOrderBorder.setVisibility(View.VISIBLE);
                         holder.preOrderValueText.setText(UomHelper.getAutoUom(InvoiceSalesV2.this, item.getItemCode(), item.getPreOrderAmount(),true));
                }

                // Each line's discounted price and price text are worked out once, the first time
                // it is bound, then marked applied.
                if (!item.isPriceApplied()) {

                    item.setDiscountedPrice(DbCommon.getDiscountedItemPrice(InvoiceSalesV2.this, item.getItemNumber(), item.getUnitPrice()));

                    formattedString = AppUtils.formatDouble(AppUtils.roundDecimal(item.getUnitPrice(), AppStartup.getSequenceLength()));
                    item.setUnitPriceDisplay(formattedString);
                    item.setPriceApplied(true);
                    updateOrderQuantities(InvoiceSalesV2.this, item.getOrderQuantity(), item);
                }

                holder.unitPriceText.setText(item.getUnitPriceText());

                holder.loqText.setText(UomHelper.getAutoUom(InvoiceSalesV2.this, item.getItemCode(), item.getLoqQty(),true));

                if (item.getTrendType() == 1) {
                    holder.trendIcon.setImageDrawable(getResources().getDrawable(R.drawable.trend_up));
                } else if (item.getTrendType() == 2) {
                    holder.trendIcon.setImageDrawable(getResources().getDrawable(R.drawable.trend_down));
                } else if (item.getTrendType() == 3) {
                    holder.trendIcon.setImageDrawable(getResources().getDrawable(R.drawable.trend_neutral));
                } else if (item.getTrendType() == 4) {
                    holder.trendIcon.setImageDrawable(getResources().getDrawable(R.drawable.trend_unstable));
                } else {
                    holder.trendIcon.setImageDrawable(null);
                }

                if (item.getOrderQuantity() > 0) {
                    holder.orderTakenIcon.setBackgroundResource(R.drawable.lv_circle_1);
                } else {
                    holder.orderTakenIcon.setBackgroundResource(R.drawable.lv_circle);
                }

                //region Actual Order Display
                if ((LocationConfig.getActOrdMode() == 1)&&(RouteControl.getRouteType() != 6)) {

                    holder.actOrdLayout.setVisibility(View.VISIBLE);
                    holder.actOrdValueText.setVisibility(View.VISIBLE);
                    holder.actOrdTitle.setVisibility(View.VISIBLE);

                    if (!isDozenDisabled) {
                        holder.actOrdValueText.setText(item.getActualOrderValue());
                    } else {
                        holder.actOrdValueText.setText(item.getActualOrderValueAlt());
                    }

                    holder.actOrdTitle.setText(InvoiceSalesV2.this.getString(R.string.LblText_Act_Ord));
                } else {
                    if ((LocationConfig.getRspLayoutMode() == 1)&&(LocationConfig.getWeightMode()!=1) ) {
                        holder.rspBorder.setVisibility(View.GONE);
                    }
                    if (LocationConfig.getWeightMode() == 1)
                        holder.weightBorder.setVisibility(View.GONE);

                    holder.actOrdLayout.setVisibility(View.GONE);
                    holder.actOrdValueText.setVisibility(View.GONE);
                    holder.actOrdTitle.setVisibility(View.GONE);
                }
                //endregion

                if (item.getOrderSoText().equals("0"))
                    item.setOrderSoText(UomHelper.setAutoSo(InvoiceSalesV2.this,item.getItemCode(),item.getSoQty()));
                holder.orderSoText.setText(item.getOrderSoText());

                // region - Location Label
                if (locationLabels != null && locationLabels.size() >= 4) {
                    holder.shelfLocationTitle.setText(locationLabels.get(0));
                    holder.displayLocationTitle.setText(locationLabels.get(1));
                    holder.storeLocationTitle.setText(locationLabels.get(2));
                    holder.endCapLocationTitle.setText(locationLabels.get(3));
                }
                // endregion

                // region - CustStock
                double custStock = 0.0;
                // Customer stock is the sum of its four parts. It is stored on the line and shown
                // in UOM form.
                custStock = item.getCustStockPart1() + item.getCustStockPart2() + item.getCustStockPart3() + item.getCustStockPart4();

                item.setCustStock(custStock);
                // endregion

                // region - Shelf Location
                holder.shelfLocationText.setText(item.getShelfLocation());
                holder.displayLocationText.setText(item.getDisplayLocation());
                holder.storeLocationText.setText(item.getStoreLocation());
                holder.endCapLocationText.setText(item.getEndCapLocation());
                // endregion

                int stockStatus = item.getStockStatus();

                holder.custStockText.setText(UomHelper.getAutoUom(InvoiceSalesV2.this, item.getItemCode(),custStock,true));

                // region - Stock Status
                if (holder.stockStatusIcon2 != null) {
                    // Stock status 0 shows out of stock, 1 and 2 available, -1 hides the icon, and
                    // 3 shows a downloaded icon that depends on whether customer stock is zero.
                    if (stockStatus == 0) {
                        holder.stockStatusIcon2.setVisibility(View.VISIBLE);
                        holder.stockStatusIcon2.setBackgroundResource(R.drawable.lv_oos);
                    } else if (stockStatus == 2) {
                        holder.stockStatusIcon2.setVisibility(View.VISIBLE);
                        holder.stockStatusIcon2.setBackgroundResource(R.drawable.lv_available);
                    } else if (stockStatus == -1)
                        holder.stockStatusIcon2.setVisibility(View.INVISIBLE);
                    else if (stockStatus == 1) {
                        holder.stockStatusIcon2.setVisibility(View.VISIBLE);
                        holder.stockStatusIcon2.setBackgroundResource(R.drawable.lv_available);
                    } else if (stockStatus == 3) {
                        holder.stockStatusIcon2.setVisibility(View.VISIBLE);
                        boolean isNotOS = custStock == 0.0;
                        if (isNotOS) {
                            holder.stockStatusIcon2.setBackgroundResource(R.drawable.oos_download);
                        } else {
                            holder.stockStatusIcon2.setBackgroundResource(R.drawable.downloaded);
                        }
                    }
                }
                // endregion

                // region - Promo Icon
                if (item.getPromoFlag().equals("1")) {
                    if (item.getPromoStatus() == 0) {
                        if (item.getPromoCount() > 0)
                            holder.stockStatusIcon.setBackgroundResource(R.drawable.lv_promotion_icon_1);
                        else
                            holder.stockStatusIcon.setBackgroundResource(R.drawable.lv_promotion_icon);
                    }
                }
                // endregion

                // QUANTITY AS STOCK
                if (RouteControl.getRouteType() == 6 ) {
                    if (item.getQtyAsStockFlag() == 1) {
                        holder.qtyAsStockIcon.setVisibility(View.VISIBLE);
                    } else {
                        holder.qtyAsStockIcon.setVisibility(View.GONE);
                    }
                }else{
                    holder.qtyAsStockIcon.setVisibility(View.GONE);
                }
                // QUANTITY AS STOCK

                // region - Show More
                boolean showMore = getChildrenCount(position) > 0 && !isExpanded;
                LinearLayout llBOPMoreHeight = (LinearLayout) convertView.findViewById(R.id.linMore);
                LinearLayout llBOPInflated = (LinearLayout) convertView.findViewById(R.id.linRow2);
                LinearLayout llBOPRightSwipe = (LinearLayout) convertView.findViewById(R.id.linRightSlideRow);
                llBOPInflated.setTag(showMore);
                if (getChildrenCount(position) <= 0 || !isExpanded) {
                    holder.mainLayout.setBackgroundResource(R.drawable.lv_bg_v2);
                    llBOPInflated.setBackgroundResource(R.drawable.lv_bg_main_row2_v2);
                    if (getChildrenCount(position) > 0) {
                        llBOPMoreHeight.setVisibility(View.VISIBLE);
                        llBOPMoreHeight.bringToFront();

                    } else {
                        llBOPMoreHeight.setVisibility(View.INVISIBLE);
                    }

                } else {
                    holder.mainLayout.setBackgroundResource(R.drawable.lv_bg_sel_v2);
                    llBOPInflated.setBackgroundResource(R.drawable.lv_bg_sel_main_row2_v2);
                    llBOPMoreHeight.setVisibility(View.INVISIBLE);
                    // The expanded row's status icon becomes headerImage, which the stock entry in
                    // onValueChanged recolours.
                    headerImage = holder.stockStatusIcon2;
                }
                // endregion

                // region - SO Achieved
                switch (setSoqIcon(item, 2, true)) {
                    case 1:
                        holder.soAchievedIcon.setImageDrawable(getResources().getDrawable(R.drawable.star));
                        break;
                    case 0:
                        holder.soAchievedIcon.setImageDrawable(getResources().getDrawable(R.drawable.star_disabled));
                        break;
                    default:
                        holder.soAchievedIcon.setImageDrawable(null);
                        break;
                }
                // endregion

                // GiftCount

                if (item.getPromoFlag().equals("1")) {
                    // The text is cleared first so the count is computed for the item bound now.
                    // Afterwards it holds text ("0" when there are no gifts).
                    holder.giftCountText.setText("");
                    if (holder.giftCountText.getText().toString() == null || holder.giftCountText.getText().toString().length() == 0) {
                        long count = 0;
                        // The count comes from the first promotion whose account number equals the
                        // item number. Its eligibility value, when positive, is used to look up
                        // the gift count.
                        for (int j = 0; j < promotions.size(); j++) {
                            StockQueryHelper cSale = promotions.get(j);

                            if (item.getItemNumber().equals(cSale.getAccountNumber())) {
                                if (cSale.getSpwEnrollEligible() > 0) {
                                    count = new PromotionQueries2(InvoiceSalesV2.this).getFreeGiftCount(cSale.getSpwEnrollEligible());
                                } else {
                                    count = 0;
                                }
                                break;
                            }
                        }
                        if (count > 0) {
                            holder.giftCountText.setVisibility(View.VISIBLE);
                            holder.giftCountText.setText(String.valueOf(count));
                        } else {
                            holder.giftCountText.setText("0");
                            holder.giftCountText.setVisibility(View.GONE);
                        }
                    }

                }

                if (item.getPromoFlag().equals("1")) {
                    if (item.getPromoStatus() == 0) {
                        holder.stockStatusIcon.setVisibility(View.VISIBLE);
                    } else {
                        holder.stockStatusIcon.setVisibility(View.GONE);
                    }
                } else {
                    holder.stockStatusIcon.setVisibility(View.GONE);
                }

                // A selected category or sub-norm named "red lines" (any case, trimmed) colours
                // the row text red.
                boolean titleColorSelected = (selectedCategoryName.toLowerCase().trim().equals("red lines")) || (selectedSubNormName.toLowerCase().trim().equals("red lines"));
                if (titleColorSelected) {
                    holder.itemDescText.setTextColor(Color.RED);
                    holder.orderSoText.setTextColor(Color.RED);
                    holder.orderQtyText.setTextColor(Color.RED);
                    holder.itemCodeText.setTextColor(Color.RED);
                } else {
                    int color = 0;

                    // Otherwise a comma list in the item's UOM field gives the colour, falling
                    // back to the selected category or sub-norm code. A result of 0 leaves the
                    // colours unchanged.
                    if ((item.getItemUom() != null) && ((item.getItemUom().length() > 0) && (item.getItemUom().contains(",")))) {
                        color = AppUtils.parseColor(item.getItemUom().split(","));
                    } else {
                        if (selectedSubNormId == 0) {
                            color = AppUtils.parseColor(new String[]{selectedCategoryCode});
                        } else {
                            color = AppUtils.parseColor(new String[]{selectedSubNormCode});
                        }
                    }

                    if (color != 0) {
                        holder.itemDescText.setTextColor(color);
                        holder.orderSoText.setTextColor(color);
                        holder.orderQtyText.setTextColor(color);
                        holder.itemCodeText.setTextColor(color);
                    }
                }

                // For position 0, prevItem is 0 as well, so the row is compared with itself.
                int prevItem = 0;
                if (position > 0) {
                    prevItem = position - 1;
                }

                // region - Bold Flag
                if (item.getBoldFlag() == 1) {
                    holder.itemDescText.setTypeface(Typeface.DEFAULT_BOLD);
                }
                // endregion

                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.mainLayout.getLayoutParams();
                int margin = (int) getResources().getDimension(R.dimen.list_view_main_row_divider_margin_v2);
                int height = (int) getResources().getDimension(R.dimen.list_view_main_row_divider_height_v2);
                // Rows of the same group overlap by the divider height
                if (itemList.get(prevItem).getGroupKey() != null && item.getGroupKey() != null) {
                    if (item.getGroupKey().equals(itemList.get(prevItem).getGroupKey())) {
                        params.setMargins(margin, -height, margin, 0);
                    } else {
                        params.setMargins(margin, margin, margin, 0);
                    }
                }

                holder.mainLayout.setLayoutParams(params);

                // region - Swipe Gesture
                if (!isExpanded) {
                    CommonMethodsV2.resetVerticalSwipeLayout(llBOPInflated, llBOPRightSwipe, false, null, isExpanded, null, null, null, false, false, item.getSwipeState());
                } else if (getChildrenCount(position) == 0) {
                    holder.mainLayout.setBackgroundResource(R.drawable.lv_bg_sel_v2);
                    llBOPInflated.setBackgroundColor(getResources().getColor(R.color.beige_v2));
                    CommonMethodsV2.resetVerticalSwipeLayout(llBOPInflated, llBOPRightSwipe, isDataChanged, null, isExpanded, keypadLayout, topPanel, sidePanel, false, false, item.getSwipeState());
                } else {
                    CommonMethodsV2.resetVerticalSwipeLayout(llBOPInflated, llBOPRightSwipe, isDataChanged, null, isExpanded, keypadLayout, topPanel, sidePanel, false, false, item.getSwipeState());
                }
                // endregion

                sharedIndex = holder.orderValueText.getId();
                holder.unitPriceText.getId();
                holder.rspText.getId();
                holder.inclTaxText.getId();

                //MOQ

                if (LocationConfig.getMoqMode() == 1) {

                    item.setSecondaryText(UomHelper.getAutoUom(InvoiceSalesV2.this,item.getItemCode(),item.getSecondaryAmount(),true));

                    holder.moqText.setText(item.getMoqText());
                    holder.moqSeparator.setVisibility(View.VISIBLE);
                    holder.moqLayout.setVisibility(View.VISIBLE);
                } else {
                    holder.moqSeparator.setVisibility(View.GONE);
                    holder.moqLayout.setVisibility(View.GONE);
                }

                //PERFECT STORE

                if (LocationConfig.getPerfectStoreMode() == 1) {
                    holder.moqIcon.setVisibility(View.VISIBLE);

                    switch (setSoqIcon(item, 2, false)) {
                        case 1:
                            holder.moqIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_perfect_green));
                            break;
                        case 0:
                            holder.moqIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_perfect_default));
                            break;
                        default:
                            holder.moqIcon.setVisibility(View.GONE);
                            break;
                    }
                } else {
                    holder.moqIcon.setVisibility(View.GONE);
                }
            } catch (Exception ex) {
                FileLogger.logException("getGroupView", ex,InvoiceRowAdapter.class.getSimpleName());
            }
            return convertView;
        }
    }

    /**
     * Caches the row's child views so recycled rows are rebound without repeated lookups.
     */
    public static class RowViewHolder {
        public TextView itemDescText, itemCodeText, orderSoText, orderQtyText, orderValueText, rspText, rspTitle, lagText, lagTitle, inclTaxText, inclTaxTitle, whStockText, shelfLocationText, displayLocationText, storeLocationText, endCapLocationText, unitPriceText, shelfLocationTitle, displayLocationTitle, storeLocationTitle, endCapLocationTitle, custStockText, giftCountText, actOrdValueText, actOrdTitle,preOrderValueText,preOrderTitle,moqText,loqText,weightText;
        public ImageView orderTakenIcon, trendIcon, soAchievedIcon, stockStatusIcon2, stockStatusIcon, qtyAsStockIcon,moqIcon;
        public LinearLayout lagLayout, lagSeparator, inclTaxLayout, rspLayout, middleSeparator, mainLayout, topRow, bottomLine, custStockSeparator, custStockLayout, actOrdLayout,preOrderLayout,preOrderBorder,moqSeparator,moqLayout;
        public LinearLayout rspBorder,loqBorder, loqLayout, taxBorder,weightBorder, weightLayout;
        public RelativeLayout row2Layout;

        public RowViewHolder() {}
    }
}
