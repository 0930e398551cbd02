package com.evdenor.xnapppresales.forms.invoice;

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
import java.util.List;

/**
 * Invoice entry screen on top of TransactionBaseV2; its totals, held-order save and minimum-line
 * checks all read the shared InvoiceSales.orderItems list.
 */
public class InvoiceSalesV2 extends TransactionBaseV2 {

    public String filterText;
    public int invoiceMode;
    public static int orderCheckState;
    public double lastQuantity;
    public Button btnFirst;
    public Button btnSecond;
    public Button btnThird;
    public int heldOrderId;
    public boolean keypadVisible;
    public InvoiceRowAdapter itemAdapter;
    public int expectedCount;
    public int columnIndex;
    public int displayLimit;
    public int pageIndex2;
    public Button unitButton4;
    public int pageIndex=1;
    public InvoiceWriter dataHelper;

    public InvoiceSalesV2() {
        this.invoiceMode = 0;
        // -1 means this invoice was not resumed from a held order; onGoBackConfirmed offers to
        // hold the order only in that case.
        this.heldOrderId = -1;
        this.keypadVisible = false;
        this.pageIndex2 = 0;
        this.unitButton4 = null;
        this.filterText = "";
        this.expectedCount = 0;
        this.columnIndex = 0;
        this.displayLimit = 5;
    }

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
            // Read before the panel checks, so a selectedGroupIndex outside itemList throws here;
            // the catch logs it and the touch is not consumed.
            OrderModels.OrderLine2 item = itemList.get(selectedGroupIndex);
            //If swiping starts
            if (((this.leftPanel != null) && (this.rightPanel != null))) {

                // Only ACTION_UP finishes a swipe; every other action goes to the gesture
                // detector.
                if (ev.getAction() == MotionEvent.ACTION_UP) {
                    if (isSwiped) {
                        hideKeyboard();
                        this.expandableList.setSelectionFromTop(this.selectedGroupIndex, -1);
                        this.isSwipeEnabled = this.isSwipeHandled;
                        if (this.interceptTouch) {
                            CommonMethodsV2.resetVerticalSwipeLayout(this.leftPanel, this.rightPanel, this.isSwipeEnabled, this.bottomPanel, this.isFirstLoad, this.keypadLayout, this.topPanel, this.sidePanel, false, false, item.getSelectionFlag());
                        }
                        //If swiping is enabled
                        if (this.isSwipeEnabled) {
                            isDataChanged = true;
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

                            // Symbols such as "CS/EA" are matched by position to getUoms(), so the
                            // UOM list needs at least as many entries as symbols. If several
                            // labels match the button text, the last one wins.
                            if (item.getUnitSymbols().contains("/")) {
                                String[] units = item.getUnitSymbols().split("/");
                                ArrayList<OrderModels.CatalogUom> uomList = item.getUoms();
                                for (int idx = 0; idx < units.length; idx++) {
                                    if (uomList.get(idx).getUomLabel().equals(itemUnitBtn.getText().toString())) {
                                        this.selectedUnit = units[idx];
                                    }
                                }
                            }
                            clearGroupSelection(-1);
                        }
                        //If swiping is disabled
                        else {
                            selectUnitOnButton(item, AppSettings.defaultUom.toUpperCase(), unitButton4);
                            this.sidePanel.setVisibility(View.GONE);
                            this.keypadLayout.setVisibility(View.VISIBLE);
                            this.topPanel.setVisibility(View.VISIBLE);
                            isDataChanged = false;
                            resetKeypad();
                            setKeypadValue("0");
                        }

                        // Clearing both panels ends the swipe, so the next touch does not reset
                        // the layout again.
                        this.rightPanel = null;
                        this.leftPanel = null;
                        isSwiped = false;
                    }

                    isMultiFilterActive = false;

                    if (item.getSelectionFlag() == 1)
                        showStockCannotEditAlert();

                    // Returning true consumes the up event after the swipe reset.
                    return true;
                } else {
                    return gestureDetector.onTouchEvent(ev);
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
            // The hold-or-cancel prompt appears only for a new invoice with lines taken and a
            // route type other than 6.
            if ((this.heldOrderId == -1) && (orderTaken) && (RouteControl.getRouteType() != 6)) {
                AlertDialog.Builder buildQuitPopUp = new AlertDialog.Builder(this);
                buildQuitPopUp.setIcon(android.R.drawable.ic_dialog_alert).setTitle(getString(R.string.MenuBtnText_Invoice)).setMessage(getString(R.string.Msg_HoldOrCancelInvoice)).setPositiveButton(getString(R.string.Msg_Hold), new ThrottledDialogClickListener() {

                    @Override
                    public void onThrottledDialogClick(DialogInterface dialog, int which) {
                        FileLogger.writeLog("Quit - Yes clicked", getClass().getSimpleName(), 3, "NAV");
                        //Disable button on click
                        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
                        // The held record of type 2 is deleted before saving, so only one held
                        // invoice is kept.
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
                        HeldOrderDao.deleteHeldOrder(InvoiceSalesV2.this, 2);
                        returnToOperationMenu();
                        FileLogger.writeTrace("setBackView - HeldOrder no", getClass().getSimpleName());

                    }
                }).show();

            } else {
                returnToOperationMenu();
                FileLogger.writeTrace("setBackView - startOperationMenu", getClass().getSimpleName());
            }

            // show() does not block, so history is saved before the dialog is answered, whichever
            // branch runs.
            AppUtils.saveHistoryToFile(this);

        } catch (Exception ex) {
            FileLogger.logException("setBackView", ex, getClass().getSimpleName());
        }
    }

    public final void applyPromotion() {
        FileLogger.logWithLevel("applyPromotion - CustPromotionList", getClass().getSimpleName(), 4);
        Intent newsIntent = new Intent(InvoiceSalesV2.this, CustPromotionList.class);
        newsIntent.putExtra("TransactionType", 2);
        // This extra is stored as a byte, so the receiver must read it with getByteExtra.
        newsIntent.putExtra("ItemTransactionType", (byte) 1);
        CommonMethodsV2.launchPendingIntent(InvoiceSalesV2.this, newsIntent, 3);
    }

    // True when any unit part of the UOM split of the quantity difference is above zero
    public final boolean hasPositiveQuantity(double previousQuantity, double newQuantity, String uomCode) {
        boolean found = false;
        int index, unitCount;
        // getAutoUom returns "/"-separated whole counts, e.g. "0/3" gives true. A zero or negative
        // difference yields no positive part and returns false. A non-integer part makes parseInt
        // throw, and nothing here catches it.
        String[] parts = UomHelper.getAutoUom(this, uomCode, newQuantity - previousQuantity, true).split("/");
        int partCount = parts.length;
        for (index = 0; index < partCount; index++) {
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
            item.setOrderQuantity(quantity);
            // A fixed-quantity line bills its default quantity instead of the entered one, but
            // only while the location's default-quantity flag is 1.
            if (LocationConfig.getDefaultQuantityFlag() == 1 && item.getFixedQuantityFlag() != null && item.getFixedQuantityFlag().equals("1")) {
                item.setBilledQuantity(item.getDefaultQuantity());
            } else {
                item.setBilledQuantity(quantity);
            }
            // quantity × volume/size, e.g. 4 × (12 / 24) = 2.0. A unitSize of 0 gives Infinity or
            // NaN as a double, not an exception.
            item.setConvertedQuantity(String.valueOf(quantity * (item.getUnitVolume() / item.getUnitSize()) * 1000.0 / 1000.0));
            // Amounts use getBaseQuantity(), not the quantity argument. For example, price 10,
            // surcharge 2 and base quantity 3 give a gross of 36; with a unit discount of 1 and a
            // unit tax of 0.5, net is 3 × 11.5 = 34.5.
            double grossAmount = (item.getBasePrice() + item.getSurcharge()) * item.getBaseQuantity();
            double netAmount = item.getBaseQuantity() * (item.getBasePrice() + item.getSurcharge() - item.getUnitDiscount() + item.getUnitTax());
            item.setGrossAmount(grossAmount);
            item.setNetAmount(netAmount);
            // Tax is recalculated only when the tax flag is 1: mode 1 uses TaxCalculator, any
            // other mode uses the shared line-tax method.
            if (LocationConfig.getTaxFlag() == 1) {
                if (LocationConfig.getTaxCalculationMode() == 1) {
                    new TaxCalculator(context).calculateTax(item, context);
                } else {
                    TransactionBase.calculateLineTax(item, context);
                }
            }
            if (item.getDiscountAmount() > 0.0) {
                item.setUomQuantityText(UomHelper.formatUomQuantity(context, item.getQuantityText()));
            }
            // Weight is rounded to the configured sequence length, like the footer totals.
            item.setTotalWeight(AppUtils.roundDecimal(item.getUnitWeight() * item.getBaseQuantity(), AppStartup.getSequenceLength()));
        } catch (Exception ex) {
            FileLogger.logException("updateOrderQuantities", ex, context.getClass().getSimpleName());
        }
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
                // A line counts as ordered when its discount amount is above zero. Its value is
                // the primary amount with tax on, otherwise the secondary amount.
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
            // Footer mode 1 shows the number of lines; any other mode shows the summed count or
            // volume.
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

            // Code 31 is a quota network error; other codes map to sync messages. An empty message
            // means success.
            switch (msg.what) {
                case 31:
                    message = getResources().getString(R.string.Msg_Quota_Update_Network_Error);
                    break;
                default:
                    message = AppUtils.getSyncErrorMessage(msg.what);
            }
            if (!message.isEmpty()) {
                if (progressDialog != null && progressDialog.isShowing())
                    progressDialog.dismiss();
                Toast.makeText(InvoiceSalesV2.this, message, Toast.LENGTH_LONG).show();
            } else if (message.isEmpty() && msg.what == 1) {
                PromotionQuery2.updateLocationPromotionQuota(InvoiceSalesV2.this, pendingQuotaData);
                pendingQuotaData = "";
            }
        }
    };

    public final void checkMinLinesRules() {
        try{
            ArrayList<String> normNameList = new ArrayList<>();
            String toastMsg = "";
        Cursor normCursor = TransactionBase.achievementStore.getNormCursorForCustomer(CustomerSession.getCustomerId());
        if (normCursor != null) {
            if (normCursor.moveToFirst()) {

                do {
                    // getColumnIndex returns -1 when the column is absent, which makes getInt
                    // fail.
                    int normId = normCursor.getInt(normCursor.getColumnIndex("NormID"));
                    int minLine = normCursor.getInt(normCursor.getColumnIndex("MinLines"));
                    String normName = TransactionBase.achievementStore.getNormById(String.valueOf(normId)).getDescription();
                    List<OrderModels.OrderLine2> filteredList;
                    filteredList = TransactionBase.filterByHierarchy(this, normId, false, InvoiceSales.orderItems, false);
                    int count = 0;
                    int lineCount=0;
                    for (OrderModels.OrderLine2 curItem : filteredList) {
                        // count covers active stock lines of this norm that are ordered; lineCount
                        // covers the same lines whether ordered or not.
                        if (curItem.getStockItemFlag().equals("1") && curItem.getActiveFlag().equals("1") && curItem.getDiscountAmount() >0 && curItem.getNormId().equals(String.valueOf(normId))){
                            count++;
                        }
                        if (curItem.getStockItemFlag().equals("1") && curItem.getActiveFlag().equals("1") && curItem.getNormId().equals(String.valueOf(normId))){
                            lineCount++;
                        }
                    }
                    // A norm is reported only if it has eligible lines and fewer are ordered than
                    // MinLines. For example, MinLines 3 with 2 of 5 lines ordered is reported.
                    if (minLine > count && lineCount!=0) {
                        // Each entry ends in " and" so the last one can be trimmed when the
                        // message is built.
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
                            // Yes returns to the item list so more lines can be booked.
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
                            openInvoiceSummary();
                        }
                    })
                    .show();
        } else {
            ((Toolbar) findViewById(R.id.toolbar_footer)).getMenu().findItem(R.id.item_next).setEnabled(false);
            // With the route promotion flag set, the promotion list comes before the summary.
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

}
