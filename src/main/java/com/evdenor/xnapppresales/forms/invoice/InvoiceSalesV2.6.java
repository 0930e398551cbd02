package com.evdenor.xnapppresales.forms.invoice;
import app.customer.InvoiceWriter;
import app.data.AppStartup;
import app.data.CustomerSession;
import app.data.LocationConfig;
import app.data.RouteConfig;
import app.data.RouteControl;
import app.model.OrderModels;
import app.net.NetworkConnector;
import sync.Rt6Adapter;
import app.util.AppConstants;
import app.util.AppSettings;
import app.util.AppUtils;
import app.util.FileLogger;
import app.util.UomHelper;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import com.evdenor.xnapppresales.adapter.TransactionBaseV2;
import com.evdenor.xnapppresales.forms.OrderTaking;
import com.evdenor.xnappsales.ulph.R;

import java.util.ArrayList;

/**
 * Invoice line entry screen. Keypad input goes to weight, quantity or price on order lines, or to
 * location counts when isDataChanged is set.
 */
public class InvoiceSalesV2 extends TransactionBaseV2 {

    public InvoiceWriter dataHelper;
    public InvoiceRowAdapter itemAdapter;
    public Button btnFirst;
    public Button copyButton;
    /**
     * Upper bound on entered quantity when parameter 223 is 1. Checks against it are skipped where
     * it is 0 or less.
     */
    public double lastQuantity;
    /**
     * -1 means no held order; any other value blocks finishing without order lines.
     */
    public int heldOrderId = -1;
    /**
     * Its text is used as the unit code for price edits and for picking the auto UoM part to show.
     */
    public Button unitButton4 = null;

    public void handleDone() {

        try {

            // The scanner is released and the search text cleared before leaving entry.
            if (scanner.isConnected()) {
                scanner.disconnect();
                searchText = "";
            }

            // Only a location limit of exactly 1 triggers the quota fetch. Every other value goes
            // straight to the finish checks.
            if (LocationConfig.getLocationLimit() == 1) {

                progressDialog = ProgressDialog.show(this, "", getString(R.string.LblText_Location_QuotaLoading));
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // The connectivity request runs off the UI thread. Only a response equal
                        // to the internet-passed label leads on to the quota fetch.
                        String response = NetworkConnector.sendRequest(AppSettings.webServiceUrl, InvoiceSalesV2.this);
                        Message msg = Message.obtain();
                        if (response.equals(InvoiceSalesV2.this.getString(R.string.LblText_InternetPassed))) {
                            Rt6Adapter obj = new Rt6Adapter(InvoiceSalesV2.this, AppSettings.rt6Url, AppSettings.fallbackRt6Url, AppSettings.webServiceUrl);
                            setLastReference(InvoiceSalesV2.this, obj.getLocationPromotionQuota());
                            // The handler receives 1 when a quota reference was stored and its
                            // copy is not "Null" (case-insensitive), -1 otherwise, and 31 when the
                            // connectivity check did not pass.
                            if (!getLastReference(InvoiceSalesV2.this).isEmpty() && !getLastReferenceCopy(InvoiceSalesV2.this).equalsIgnoreCase("Null")) {
                                msg.what = 1;
                            } else {
                                msg.what = -1;
                            }
                        } else {
                            msg.what = 31;
                        }
                        // The result is sent before the dismissal is posted, so the handler may
                        // run while the progress dialog is still showing.
                        getMessageHandler(InvoiceSalesV2.this).sendMessage(msg);
                        //checks if progress bar is not null and is currently active then dismiss them
                        getHandlerExtra(InvoiceSalesV2.this).post(new Runnable() {
                            @Override
                            public void run() {
                                if (null != getProgressDialogForNullCheck(InvoiceSalesV2.this) && getProgressDialogForShowingCheck(InvoiceSalesV2.this).isShowing()) {
                                    getProgressDialogForDismiss(InvoiceSalesV2.this).dismiss();
                                }
                                refreshFooterState(InvoiceSalesV2.this);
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
        networkInfo.setVisibility(View.GONE);
        // Leaving entry always resets the selected unit slot to the first UoM.
        selectedUnitIndex = 0;
        boolean orderTaken = isOrderTaken();
        FileLogger.writeLog("btnDone Prev Transaction Key:" + heldOrderId + "  isOrderTaken:" + orderTaken, getClass().getSimpleName(), 3, "NAV");
        // A held order (heldOrderId other than -1) cannot be left without order lines.
        if (heldOrderId != -1 && !orderTaken) {
            FileLogger.writeLog("Invoice Cancel Not Allowed", getClass().getSimpleName(), 3, "TRACE");
            new AlertDialog.Builder(this)
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setTitle(R.string.MenuBtnText_Invoice)
                    .setMessage(R.string.Msg_InvoiceCancelNotAllow)
                    .setNeutralButton(R.string.Msg_Ok, null).show();
        } else if (orderTaken) {
            // Minimum-line rules apply only to new orders, never to held ones.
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
            new AlertDialog.Builder(this)
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setTitle(R.string.MenuBtnText_Invoice)
                    .setMessage(R.string.Msg_InvoiceNotTaken)
                    .setNeutralButton(R.string.Msg_Ok, null).show();
        }
    }

    /**
     * Applies only to price-editable lines. salesPrice is the tolerance rounded to the sequence
     * length. On rejection, the original price is restored and quantities are recomputed.
     */
    public void validatePriceChange(OrderModels.OrderLine2 itemRow, int count, boolean newItem) {

        String strSelectedUnit;
        double price;
        double salesPrice = AppUtils.roundDecimal(itemRow.getPriceTolerance(), AppStartup.getSequenceLength());
        String priceUnit = "";

        if (itemRow.getPriceEditable() == 1) {

            strSelectedUnit = itemRow.getSelectedUnit();
            price = 0;

            for (OrderModels.CatalogUom objUom : itemRow.getUoms()) {

                // When several UoMs carry default flag "1", the last one wins. The accepted price
                // is stored against this default unit, not the selected one.
                if (objUom.getDefaultFlag().equals("1")) {
                    priceUnit = objUom.getUnitCode();
                }
                if (strSelectedUnit.equalsIgnoreCase(objUom.getUnitCode()) || strSelectedUnit.equalsIgnoreCase(objUom.getUnitName())) {
                    // Converts the entered price to the selected unit by multiplying by divisor /
                    // factor. For example, divisor 12 and factor 1 turn an entered 2 into 24. If
                    // no UoM matches by code or name, price stays 0.
                    price = itemRow.getEnteredPrice() * (objUom.getConversionDivisor() / objUom.getConversionFactor());
                }
            }

            // A negative entered price always restores the original price, whatever the parameter
            // 118 mode.
            if (itemRow.getEnteredPrice() < 0) {
                resetOriginalPrice(unitButton4.getText().toString(), itemRow);
                updateOrderQuantities(this, itemRow.getQuantity(), itemRow);
                return;
            }

            switch (CustomerSession.getParameter118()) {
                case 1:
                case 4:
                    // The price must lie within the original price plus or minus the tolerance,
                    // both rounded to the sequence length. For example, original 10.00 and
                    // tolerance 0.50 accept 9.50 to 10.50. A tolerance of 0 or less skips the
                    // check and accepts any price.
                    if (salesPrice > 0 && !((AppUtils.roundDecimal(itemRow.getOriginalPrice(), AppStartup.getSequenceLength()) + salesPrice) >= AppUtils.roundDecimal(price, AppStartup.getSequenceLength())
                            && (AppUtils.roundDecimal(itemRow.getOriginalPrice(), AppStartup.getSequenceLength()) - salesPrice) <= AppUtils.roundDecimal(price, AppStartup.getSequenceLength()))) {
                        Toast.makeText(InvoiceSalesV2.this, getResources().getString(R.string.Msg_PriceChange_LimitExceeded), Toast.LENGTH_SHORT).show();
                        resetOriginalPrice(unitButton4.getText().toString(), itemRow);
                        updateOrderQuantities(this, itemRow.getQuantity(), itemRow);
                        // For a new line, reselecting and clicking its group reopens it, and the
                        // first button is switched to Price so the next keypad input edits the
                        // price again.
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
                    // Only the upper bound original + tolerance applies here. A tolerance of 0 or
                    // less skips it.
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
                // Other parameter 118 values leave the row's price untouched.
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
            OrderModels.OrderLine2 itemRow = itemList.get(selectedGroupIndex);
            String joinedUnits = "";

            if (!isDataChanged) {

                FileLogger.writeLog("setValue - " + text, getClass().getSimpleName(), 2, "NAV");

                // "0." becomes ".", so the slot check below stores "0." on an empty slot without
                // committing a unit supply yet.
                if (text.equals("0.")) {
                    displayText = ".";
                }

                String UnitCode = itemRow.getUnitSupply();
                double itemQuantity = 1.0;
                double enteredQuantity;

                if (LocationConfig.getWeightMode() == 1 && itemRow.getWeightFlag() != null && itemRow.getWeightFlag().equals("1") && btnFirst.getText().toString().equals((getString(R.string.LblText_Weight)))) {

                    double weightValue = AppUtils.convertStringToDouble(displayText);
                    itemRow.setWeight(weightValue);
                    setEditValue(displayText);
                    replaceOnInput = false;

                    // With both quantity and weight nonzero, only the weight changes; the quantity
                    // and units stay as they are.
                    if (itemRow.getQuantity() != 0 && weightValue != 0) {

                        itemQuantity = itemRow.getQuantity();
                        displayText = itemRow.getDisplayUnits();

                        // In weight mode, exceeding lastQuantity only warns and still saves.
                        if (RouteConfig.getParamByte223() == 1) {
                            if (lastQuantity < itemQuantity) {
                                Toast.makeText(this, getString(R.string.Msg_ShouldNtBeGrtThan) + " " + lastQuantity, Toast.LENGTH_SHORT).show();
                            }
                        }

                        // Route type 6 never lets the quantity exceed the PO quantity. The editor
                        // resets to 0 and the method returns before anything is saved.
                        if (RouteControl.getRouteType() == 6) {
                            if (itemRow.getPoQuantity() < itemQuantity) {
                                Toast.makeText(this, getString(R.string.Msg_ShouldNtBeGrtThanPOQ) + " " + itemRow.getPoQuantity(), Toast.LENGTH_SHORT).show();
                                setEditValue("0");
                                return;
                            }
                        }

                    } else {

                        // A weight of 0 or less zeroes the selected slot and the quantity. A
                        // positive weight on a zero-quantity row sets that slot to "1" and the
                        // quantity to 1.
                        if (!(weightValue > 0)) {
                            weightUnits = "0";
                            itemQuantity = 0;
                        }

                        // For example, "0/0/0" with selectedUnitIndex 1 and a positive weight
                        // becomes "0/1/0". An index past the last slot leaves the string
                        // unchanged.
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
                            // A zero slot plus "." keeps the partial "0." for display only. The
                            // supply slot is left as it was.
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
                            // qty * factor is evaluated first in double, then divided by the
                            // divisor.
                            itemQuantity += AppUtils.convertStringToDouble(strUnitsupply[iCount]) * uom.getConversionFactor() / uom.getConversionDivisor();
                            if (iCount == 0) {
                                UnitCode = strDisplayUnits[iCount];
                                UnitQty = strUnitsupply[iCount];
                            } else {
                                UnitCode = UnitCode + "/" + strDisplayUnits[iCount];
                                UnitQty = UnitQty + "/" + strUnitsupply[iCount];
                            }
                        }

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

                                // The entry exceeded lastQuantity, so both display and supply are
                                // replaced by the auto UoM breakdown of lastQuantity.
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

                                // Both case-mode branches scale into base units only when factor /
                                // divisor exceeds 1. For example, 2 of a unit with factor 24 gives
                                // 48.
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

                    // With auto UoM off, exceeding lastQuantity rejects the entry: the editor
                    // resets to 0 and nothing is saved. With auto UoM on, it only warns, because
                    // the cap to lastQuantity is applied later.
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
                        if (RouteConfig.getParamByte223() == 1) {
                            if (lastQuantity < itemQuantity && hasPositiveQuantity(lastQuantity, itemQuantity, itemRow.getProductCode())) {
                                Toast.makeText(this, getString(R.string.Msg_ShouldNtBeGrtThan) + " " + UomHelper.getAutoUom(this,
                                        itemRow.getProductCode(), lastQuantity, true), Toast.LENGTH_SHORT).show();
                            }
                        }

                    }

                    if (RouteControl.getRouteType() == 6) {
                        if (itemRow.getPoQuantity() < itemQuantity) {
                            Toast.makeText(this, getString(R.string.Msg_ShouldNtBeGrtThanPOQ) + " " + itemRow.getPoQuantity(), Toast.LENGTH_SHORT).show();
                            setEditValue("0");
                            return;
                        }
                    }

                    // Quantities are recomputed first, and the unit strings are set afterwards so
                    // they keep the typed form. displayText then carries the supply string into
                    // the commit blocks below.
                    itemRow = updateOrderQuantities(this, itemQuantity, itemRow);
                    itemRow.setDisplayUnits(UnitCode);
                    itemRow.setUnitSupply(UnitQty);

                    itemList.set(selectedGroupIndex, itemRow);

                    updateMainOrderDetails(itemRow);
                    displayText = UnitQty;

                } else if (btnFirst.getText().toString().equals(getResources().getString(R.string.AdvList_Price))) {

                    // Double.valueOf throws on text that is not a number, such as "." or "". The
                    // outer catch then logs it and the row keeps its previous price. No tolerance
                    // check applies on this path.
                    itemRow.setPrice(Double.valueOf(displayText));
                    itemRow.setPriceText(displayText);
                    itemRow.setPriceUnit(unitButton4.getText().toString());
                    itemRow.setPriceChanged(1);

                    itemAdapter.notifyDataSetChanged();
                    expandableList.setSelection(selectedGroupIndex);
                    // Returning here skips the dozen reset and onDataRefreshed.
                    return;
                } else {
                    // Any other first-button label zeroes both quantities, which the commit blocks
                    // below may still write.
                    enteredQuantity = 0;
                    itemQuantity = 0;
                }

                if (LocationConfig.getAutoUomMode() == 1) {

                    itemRow.setUnitSupply(displayText);
                    itemRow.setDisplayUnits(UnitCode);
                    itemRow.setEnteredQuantity(enteredQuantity);
                    itemRow.setBaseQuantity(itemQuantity);

                    // The editor shows the part of the new breakdown whose UoM code matches
                    // unitButton4's text. The UoM list must cover every part of the breakdown.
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

                    // With parameter 223 at 1, the row is saved with lastQuantity instead of the
                    // entry, so the auto UoM path caps rather than rejects. For example,
                    // lastQuantity 10 and an entry of 14 saves 10.
                    if (lastQuantity < itemQuantity && RouteConfig.getParamByte223() == 1) {
                        itemRow = updateOrderQuantities(this, lastQuantity, itemRow);
                    } else {
                        itemRow = updateOrderQuantities(this, itemQuantity, itemRow);
                    }

                    itemList.set(selectedGroupIndex, itemRow);
                    updateMainOrderDetails(itemRow);

                    // The button reads Clear while the row has a quantity and Copy otherwise.
                    if (itemRow.getQuantity() > 0)
                        copyButton.setText(getString(R.string.MenuBtnText_Clear));
                    else copyButton.setText(getString(R.string.MenuBtnText_Copy));
                }

                // This block runs whenever parameter 223 is 0, even in auto UoM mode. In that case
                // it runs after the auto UoM block above and overwrites that result with the
                // uncapped itemQuantity. With parameter 223 at 1, it runs only when auto UoM is
                // off and the entry is within lastQuantity.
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

                if (LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.CURRENCY_FORMAT_DEFAULT)) {
                    isDozenDisabled = false;
                }
                onDataRefreshed();

            } else {

                // Stock-only rows cannot be counted; the alert is shown and nothing changes.
                if (itemRow.getStockOnlyFlag() == 1) {
                    showStockCannotEditAlert();

                    return;
                }

                double itemQuantity;
                boolean isSingleUnit;
                ArrayList<OrderModels.CatalogUom> objUom;
                String strUnits = "";
                int selectUnit = 0;

                // Each location pairs its unit string, selected slot and a flag held in the base
                // class. The default case leaves strUnits empty, so the input is taken as a
                // single-unit quantity and no location is written.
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
                        if (AppUtils.convertStringToDouble(strUnitsupply[selectUnit]) == 0 && text.equals(".")) {
                            strUnitsupply[selectUnit] = "0" + ".";
                        } else if (AppUtils.convertStringToDouble(strUnitsupply[selectUnit]) == 0) {
                            strUnitsupply[selectUnit] = text;
                        } else if (isSingleUnit) {
                            strUnitsupply[selectUnit] = text;
                        } else {
                            strUnitsupply[selectUnit] = text;
                        }
                        // The per-location flag is cleared after a slot edit and written back
                        // below only for multi-unit strings.
                        isSingleUnit = false;
                    }

                    objUom = itemRow.getUoms();
                    itemQuantity = 0;

                    for (int iCount = 0; iCount < strUnitsupply.length; iCount++) {
                        OrderModels.CatalogUom uom = objUom.get(iCount);
                        itemQuantity += AppUtils.convertStringToDouble(strUnitsupply[iCount]) * uom.getConversionFactor() / uom.getConversionDivisor();
                        if (iCount == 0) {
                            joinedUnits = strUnitsupply[iCount];
                        } else {
                            joinedUnits = joinedUnits + "/" + strUnitsupply[iCount];
                        }
                    }
                    displayText = joinedUnits;
                } else {
                    // A single-unit count stores the typed value as is, with no UoM conversion.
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

                // Total inventory is the sum of shelf, back, store and end-cap stock. For example,
                // shelf 2 and back 3 give 5.
                double totalInventoryQuantity = 0.0;
                totalInventoryQuantity = totalInventoryQuantity + itemRow.getShelfStock();
                totalInventoryQuantity = totalInventoryQuantity + itemRow.getBackStock();
                totalInventoryQuantity = totalInventoryQuantity + itemRow.getStoreStock();
                totalInventoryQuantity = totalInventoryQuantity + itemRow.getEndCapStock();

                itemRow.setTotalInventory(totalInventoryQuantity);

                // A zero total marks the row out of stock unless its product state is -1. In that
                // case availability and the header icon keep their previous values.
                if (totalInventoryQuantity > 0) {
                    headerImage.setBackgroundResource(R.drawable.lv_available);
                    itemRow.setAvailability(1);
                } else if (itemRow.getProductState() != -1) { // products in state -1 are not marked out of stock
                    itemRow.setAvailability(0);
                    headerImage.setBackgroundResource(R.drawable.lv_oos);
                }

                itemList.set(selectedGroupIndex, itemRow);
                // Shared-limit rows refresh their group's remaining quantity instead of calling
                // updateMainOrderDetails.
                if (itemRow.hasSharedLimit()) {

                    // A limit of 0 or less leaves remaining quantities untouched.
                    if (itemRow.getLimitQuantity() > 0) {
                        // The counted total is this row plus every line in OrderTaking.orderLines
                        // that shares the group code but has a different reference id. Lines with
                        // a null group code never count.
                        double totalQtyOfItemInOtherOrders = itemRow.getCountedQuantity();

                        for (OrderModels.OrderLine2 otherItem : OrderTaking.orderLines) {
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
                                // For example, limit 10, this row 3 and others 4 leave 3. A
                                // negative result is floored at 0.
                                double remainingQty =
                                        itemRow.getLimitQuantity() - totalQtyOfItemInOtherOrders;
                                remainingQty = remainingQty < 0 ? 0 : remainingQty;
                                zeroQuantItem.setRemainingQuantity(remainingQty);
                                // Remaining units are always expressed in the current row's
                                // product UoMs, even for other products in the group.
                                zeroQuantItem.setRemainingUnits(UomHelper.getAutoUom(this,
                                        itemRow.getProductCode(), remainingQty, true));
                                itemList.set(x, zeroQuantItem);
                            }
                        }

                        // The same remaining value is written to both lists so they stay in step.
                        for (int y = 0; y < OrderTaking.orderLines.size(); y++) {
                            OrderModels.OrderLine2 zeroQuantItem = OrderTaking.orderLines.get(y);
                            if (null != zeroQuantItem.getGroupCode()
                                    && null != itemRow.getGroupCode()
                                    && zeroQuantItem.getGroupCode().equals(itemRow.getGroupCode())) {
                                double remainingQty =
                                        itemRow.getLimitQuantity() - totalQtyOfItemInOtherOrders;
                                remainingQty = remainingQty < 0 ? 0 : remainingQty;
                                zeroQuantItem.setRemainingQuantity(remainingQty);
                                zeroQuantItem.setRemainingUnits(UomHelper.getAutoUom(this,
                                        itemRow.getProductCode(), remainingQty, true));
                                OrderTaking.orderLines.set(y, zeroQuantItem);
                            }
                        }
                    }
                } else
                    updateMainOrderDetails(itemRow);

            }
            itemAdapter.notifyDataSetChanged();
            expandableList.setSelection(selectedGroupIndex);

        } catch (Exception ex) {
            // Exceptions are logged and swallowed. Any row fields already changed before the
            // failure remain changed.
            FileLogger.logException("setValue", ex, getClass().getSimpleName());
        }

    }
}
