package com.evdenor.xnapppresales.forms.invoice;

import android.view.View;
import android.widget.Button;

import app.data.CustomerSession;
import app.data.LocationConfig;
import app.data.QuantityConfig;
import app.model.OrderModels;
import app.util.AppConstants;
import app.util.AppSettings;
import app.util.AppUtils;
import app.util.FileLogger;
import app.util.UomHelper;

import com.evdenor.xnapppresales.adapter.TransactionBaseV2;
import com.evdenor.xnapppresales.database.DbCategoryBase;
import com.evdenor.xnapppresales.forms.OrderTaking;
import com.evdenor.xnappsales.ulph.R;

import java.util.ArrayList;

/*
 * Invoice Sales
 */

public class InvoiceSalesV2 extends TransactionBaseV2 {

    /**
     * The text of this button selects what the keypad edits: the weight label means weight, the
     * quantity label means quantity, and any other text means price.
     */
    public Button btnFirst;
    public Button copyButton;
    public Button btnThird;
    /**
     * Backspace compares this with the row's quantity to decide whether the free quantity should
     * copy the paid quantity.
     */
    public double lastQuantity;
    public InvoiceRowAdapter itemAdapter;

    /**
     * Its text is matched against UOM codes to pick which unit segment the keypad shows. It starts
     * null, so it must be assigned before a multi-unit quantity backspace or a switch back from
     * price mode.
     */
    public Button unitButton4 = null;


    /*
     * on Key Pad back space Button clicked
     */
    @Override
    public void btnKeyPadBackSpace(View v) {
        // Any exception is logged and swallowed. A row can be left partly updated if the failure
        // happens midway.
        try {
            // The value is edited through the row's stored strings, not through keyPadText, which
            // is only reset here.
            keyPadText = "0";
            refreshKeyPad();
            FileLogger.writeLog("btnKeyPadBackSpace", this.getClass().getSimpleName(), 2, "NAV");
            String subLabel = "0";
            String temp1 = "0";
            // selectedGroupIndex must point at an existing row. An index of -1 throws and is only
            // logged.
            OrderModels.OrderLine2 orderDetail = itemList.get(this.selectedGroupIndex);

            // When false, this is order entry (weight, quantity or price). When true, this is
            // stock-take entry for one stock location.
            if (!isDataChanged) {

                if (LocationConfig.getWeightSetting() == 1 && orderDetail.getWeightFlag() != null && orderDetail.getWeightFlag().equals("1")
                        && btnFirst.getText().toString().equals(getString(R.string.LblText_Weight))) {
                    // Weight 12.5 gives "12.5", then "12.", then "12". Weight 3.0 shown as "3.0"
                    // is first cut to "3", then becomes "" and so "0".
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
                    setKeyPadDisplay(subLabel);
                    isNewEntry = false;

                    // weight cleared, reset the quantities of the row
                    if (orderDetail.getWeight() == 0.0) {
                        orderDetail.setDisplayQty(null);
                        // The row is recalculated with zero quantity once its weight reaches zero.
                        OrderModels.OrderLine2 od = updateOrderQuantities(this, 0.0, resetDisplayQty(orderDetail));
                        itemList.set(this.selectedGroupIndex, od);
                        updateMainOrderDetails(od);
                        setKeyPadDisplay("0");
                        copyButton.setText(getString(R.string.MenuBtnText_Copy));
                    }
                } else if (btnFirst.getText().toString().equals(getResources().getString(R.string.AdvList_Qty))) {
                    // This must be read before updateOrderQuantities changes the quantity. It is
                    // true only if the quantity is positive and unchanged since it was last
                    // recorded.
                    boolean isUpdated = lastQuantity > 0 && lastQuantity == orderDetail.getQuantity();
                    OrderModels.OrderLine2 od = resetDisplayQty(orderDetail);
                    String fie1UnitVal = "0";
                    double tempQty = 0.0;
                    if ((od.getQtyString().contains("/"))) {
                        String[] foc;
                        // The dozen string is split only while the dozen unit is selected and
                        // dozen is not disabled.
                        if (unitButton.getText().toString().equalsIgnoreCase(getResources().getString(R.string.LblText_Dozen)) && !TransactionBaseV2.disableDozen) {
                            foc = od.getDozenQtyString().split("/");
                        } else {
                            foc = od.getQtyString().split("/");
                        }

                        // If the selected unit has no segment, no digit is removed, but the total
                        // is still rebuilt from all segments.
                        if (selectedUnitIndex <= (foc.length - 1)) {
                            // Drops the last character of the selected unit only. For "12/3" with
                            // unit index 1, the result is "12/0".
                            subLabel = foc[selectedUnitIndex].substring(0, foc[selectedUnitIndex].length() - 1);
                            if (subLabel.length() == 0) {
                                temp1 = "0";
                            } else if (subLabel.endsWith(".")) {
                                // This turns a trailing dot into a space and trims it, so "5."
                                // becomes "5".
                                temp1 = subLabel.replace(".", " ");
                                temp1 = temp1.trim();

                            } else {
                                temp1 = subLabel;
                            }
                            foc[selectedUnitIndex] = temp1;
                            fie1UnitVal = temp1;
                        }
                        ArrayList<OrderModels.CatalogUom> catalogUOMList = od.getUomList();
                        // Segment i is paired with UOM i, so the UOM list must have at least as
                        // many entries as segments. Units of 12/1 and 1/1 with "12/0" give 12*12/1
                        // + 0 = 144 base units.
                        for (int i = 0; i < foc.length; i++) {
                            OrderModels.CatalogUom uom = catalogUOMList.get(i);
                            tempQty = tempQty + ((AppUtils.convertStringToDouble(foc[i]) * uom.getConversionFactor()) / uom.getConversionDivisor());
                            if (i == 0) {
                                fie1UnitVal = foc[i];
                            } else {
                                fie1UnitVal = fie1UnitVal + "/" + foc[i];
                            }
                        }


                        // Shows on the keypad the segment whose UOM code matches the unit button.
                        String[] focTemp = fie1UnitVal.split("/");
                        ArrayList<OrderModels.CatalogUom> catalogUOMList1 = od.getUomList();
                        for (int i = 0; i < focTemp.length; i++) {
                            OrderModels.CatalogUom uom = catalogUOMList1.get(i);
                            if (uom.getUomCode().equals(unitButton4.getText().toString())) {
                                setKeyPadDisplay(foc[i]);
                            }
                        }

                    } else {

                        // decimal currency formats edit the decimal quantity
                        String fie1UnitValue1 = LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.DECIMAL_CURRENCY_FORMAT) || LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.ALT_DECIMAL_CURRENCY_FORMAT) ?
                                String.valueOf(od.getDozenQtyString()) :
                                od.getQtyString();

                        // An empty quantity string makes this substring throw. The catch logs it
                        // and the row stays unchanged.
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
                        // The keypad shows the entered count before any UOM conversion.
                        setKeyPadDisplay(AppUtils.convertDoubleTrimZero(tempQty, 2));


                        // convert quantity with respect to UOM case
                        ArrayList<OrderModels.CatalogUom> catalogUOMList = od.getUomList();

                        // With a single UOM whose factor/divisor is above 1, the count is turned
                        // into base units. For example, 3 with factor 6 and divisor 1 gives 18.
                        // Otherwise the typed value is used as is.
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
                    // The display and entered text are set before recalculation so
                    // updateOrderQuantities receives them.
                    od.setDisplayQty(fie1UnitVal);
                    od.setEnteredQty(fie1UnitVal);
                    OrderModels.OrderLine2 od2 = updateOrderQuantities(this, tempQty, od);


                    // The free quantity is only touched when the free-quantity setting is 1 and
                    // the row already has free quantity.
                    if (LocationConfig.getFreeQtySetting() == 1 && od2.getFreeQuantity() > 0) {
                        // String.valueOf gives forms like "2.0". The ".0" is stripped below so
                        // that the backspace removes the "2" and leaves "0", rather than removing
                        // the "0".
                        String fie12UnitVal = String.valueOf(od2.getFreeQuantity());
                        // Only the multi-unit branch adds to this. In the single-value branch it
                        // stays 0.
                        double tempQty1 = 0.0;
                        if ((od2.getFreeQtyString().contains("/"))) {
                            String[] foc;
                            if (unitButton.getText().toString().equalsIgnoreCase(getResources().getString(R.string.LblText_Dozen)) && !TransactionBaseV2.disableDozen) {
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
                                    setKeyPadDisplay(foc[i]);
                                }
                            }

                        } else {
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


                        // When the quantity is unchanged, or the free total is 0 while quantity is
                        // positive, free quantity mirrors the paid quantity and its text. Because
                        // tempQty1 stays 0 in the single-value branch, that branch always mirrors
                        // whenever quantity is above 0.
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

                    // The button offers Clear while the row has a quantity and Copy once it is
                    // zero.
                    if (od2.getQuantity() > 0) {
                        copyButton.setText(getString(R.string.MenuBtnText_Clear));
                    } else {
                        // A row brought to zero may no longer match this category, so the filter
                        // is re-applied.
                        if(this.selectedCategoryName.equalsIgnoreCase(getString(R.string.LblText_InvoiceTaken))) {
                            onFilterApplied();
                        }
                        copyButton.setText(getString(R.string.MenuBtnText_Copy));
                    }
                }

                //handling for Price
                else {
                    // Price is edited directly on orderDetail. Its last character is dropped just
                    // like a quantity.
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

                    setKeyPadDisplay(temp1);
                    orderDetail.setPriceText(temp1);

                    // Recalculated with the unchanged quantity so totals follow the new price.
                    updateOrderQuantities(this, orderDetail.getQuantity(), orderDetail);

                }
            } else {
                // In stock mode the matching unit comes from the keypad unit button, not from
                // unitButton4.
                Button keyPadOtherUnit = findViewById(R.id.btnStkKeyPadUnit);
                itemAdapter.notifyDataSetChanged();

                // Protected rows cannot be edited. The method returns before any field changes.
                if (orderDetail.getProtectedFlag() == 1) {
                    showStockCannotEditAlert();
                    return;
                }

                OrderModels.OrderLine2 od = resetDisplayQty(orderDetail);
                String totalUnitValue = "";
                String fieldUnitValue;
                int selectedUnitPos;

                // Each location keeps its own selected unit index. Shelf shares the order-entry
                // index.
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
                    // For any other state the string is empty. The substring below then throws and
                    // is logged, and no location is updated.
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

                    // Location totals use the same per-unit conversion as quantities: sum of
                    // segment * factor / divisor.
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
                            setKeyPadDisplay(focTemp[i]);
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

                // The text field keeps the whole joined string, such as "12/0", while the quantity
                // fields keep the base-unit total.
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
                // Status follows the combined total of all locations, not only the location being
                // edited.
                if (totalQty > 0) {
                    od.setStatus(1); //taken
                } else {
                    od.setStatus(-1); //to be taken
                }

                // Per-unit totals add the same segment across all four locations. Shelf "1/2",
                // back "0/3", store "0/0" and end cap "1/0" give "2/5". If the segment counts
                // differ, the text stays empty.
                if (fieldUnitValue.contains("/")) {
                    String[] shelfQty = od.getShelfQtyString().split("/");
                    String[] backQty = od.getBackQtyString().split("/");
                    String[] storeQty = od.getStoreQtyString().split("/");
                    String[] endCapQty = od.getEndCapQtyString().split("/");
                    if (shelfQty != null && backQty != null && storeQty != null && endCapQty != null && shelfQty.length == backQty.length
                            && backQty.length == storeQty.length && storeQty.length == endCapQty.length) {
                        for (int i = 0; i < shelfQty.length; i++) {
                            // Each unit sum is rounded to the configured decimal places, and a
                            // trailing ".0" is removed.
                            String unitQty = String.valueOf(AppUtils.roundValue(AppUtils.convertStringToDouble(shelfQty[i]) + AppUtils.convertStringToDouble(backQty[i])
                                    + AppUtils.convertStringToDouble(storeQty[i]) + AppUtils.convertStringToDouble(endCapQty[i]), QuantityConfig.getDecimalPlaces()));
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
                    // Single-unit totals keep String.valueOf form, for example "5.0".
                    totalUnitValue = String.valueOf(totalQty);
                }

                od.setTotalStockQtyText(totalUnitValue);
                itemList.set(this.selectedGroupIndex, od);

                // Shared-stock rows update the remaining stock of their group here and skip
                // updateMainOrderDetails.
                if (od.isSharedStock()) {
                    // spread the remaining shared stock over all rows of the same group
                    if (od.getSharedStockLimit() > 0.0) {
                        // Starts from this row's new total. Other products of the same group are
                        // added from orderDetailList. Rows with the same product code are skipped
                        // so this row is not counted twice.
                        double usedQty = od.getTotalStockQty();
                        for (OrderModels.OrderLine2 other : OrderTaking.orderDetailList) {
                            if (!other.getProductCode().equals(od.getProductCode()) && other.getSharedStockGroup() != null && od.getSharedStockGroup() != null
                                    && other.getSharedStockGroup().equals(od.getSharedStockGroup())) {
                                usedQty += other.getTotalStockQty();
                            }
                        }
                        for (int i = 0; i < itemList.size(); i++) {
                            OrderModels.OrderLine2 item = itemList.get(i);
                            if (item.getSharedStockGroup() != null && od.getSharedStockGroup() != null && item.getSharedStockGroup().equals(od.getSharedStockGroup())) {
                                // Remaining stock is the limit minus used, floored at 0. With
                                // limit 10, this row 4 and another row 3, each row of the group
                                // shows 3. The text is formatted with this row's product id.
                                double remainingQty = od.getSharedStockLimit() - usedQty;
                                if (remainingQty < 0.0) {
                                    remainingQty = 0.0;
                                }
                                item.setRemainingStock(remainingQty);
                                item.setRemainingStockText(UomHelper.formatQtyByUom(this, od.getProductId(), remainingQty, true));
                                itemList.set(i, item);
                            }
                        }
                        // The same remaining value is written to both the visible list and
                        // OrderTaking.orderDetailList so they stay in step.
                        for (int i = 0; i < OrderTaking.orderDetailList.size(); i++) {
                            OrderModels.OrderLine2 item = OrderTaking.orderDetailList.get(i);
                            if (item.getSharedStockGroup() != null && od.getSharedStockGroup() != null && item.getSharedStockGroup().equals(od.getSharedStockGroup())) {
                                double remainingQty = od.getSharedStockLimit() - usedQty;
                                if (remainingQty < 0.0) {
                                    remainingQty = 0.0;
                                }
                                item.setRemainingStock(remainingQty);
                                item.setRemainingStockText(UomHelper.formatQtyByUom(this, od.getProductId(), remainingQty, true));
                                OrderTaking.orderDetailList.set(i, item);
                            }
                        }
                    }
                } else {
                    updateMainOrderDetails(od);
                }
            }

            itemAdapter.notifyDataSetChanged();

        } catch (Exception e) {
            FileLogger.logException("btnKeyPadBackSpace", e, this.getClass().getSimpleName());

        }
    }

    /**
     * The base handling runs first. Stock-take status is then set from the row's final total.
     */
    @Override
    public void btnKeyPadOk(View v) {
        try{
            super.btnKeyPadOk(v);
            if(isDataChanged){
                OrderModels.OrderLine2 orderDetail = itemList.get(this.selectedGroupIndex);
                if (orderDetail.getTotalStockQty() > 0) {
                    orderDetail.setStatus(1); //taken
                } else {
                    // A zero total on a row with entry status 0 or 3 gets status 0. Any other
                    // non-positive total gets -1.
                    if((orderDetail.getEntryStatus()==3 || orderDetail.getEntryStatus()==0) && orderDetail.getTotalStockQty()==0){
                        orderDetail.setStatus(0);
                    }
                    else
                    {
                        orderDetail.setStatus(-1); //to be taken
                    }
                }
            }
            // The group is collapsed only when a row is selected.
            if (this.selectedGroupIndex>=0)
                expandableList.collapseGroup(this.selectedGroupIndex);
            checkMinOrderQty();
        }
        catch (Exception e){
            FileLogger.logException("btnKeyPadOk",e, this.getClass().getSimpleName());
        }
    }




    /**
     * Cycles the keypad mode. With weight enabled and parameter118 equal to 1, 3 or 4, the order
     * is Qty, Weight, Price, Qty. With weight only, it toggles Qty and Weight. Otherwise it
     * toggles Qty and Price.
     */
    public void btnKeyPadQtyWeight(View v) {
        try{
            prepareKeyPad();
            OrderModels.OrderLine2 orderDetail = itemList.get(this.selectedGroupIndex);
            if (LocationConfig.getWeightSetting() == 1 && orderDetail.getWeightFlag().equals("1") && ((CustomerSession.getParameter118() == 1)||(CustomerSession.getParameter118() == 3)||(CustomerSession.getParameter118() == 4))) {
                if (btnFirst.getText().toString().equals(getString(R.string.AdvList_Qty))) {
                    btnFirst.setText(getString(R.string.LblText_Weight));
                    // Weight and price allow decimals and use the small OK button with btnThird.
                    // Quantity hides them.
                    setDecimalEnabled(true);
                    findViewById(R.id.btnKeyPadOk).setVisibility(View.GONE);
                    btnThird.setVisibility(View.VISIBLE);
                    findViewById(R.id.btnKeyPadOkSmall).setVisibility(View.VISIBLE);
                    // The input limit is 5 for quantity and weight and 10 for price.
                    setMaxInputLength(5);
                } else if(btnFirst.getText().toString().equals(getString(R.string.LblText_Weight))) {
                    btnFirst.setText(getResources().getString(R.string.AdvList_Price));
                    copyButton.setText(getString(R.string.MenuBtnText_Clear));
                    setDecimalEnabled(true);
                    findViewById(R.id.btnKeyPadOk).setVisibility(View.GONE);
                    btnThird.setVisibility(View.VISIBLE);
                    findViewById(R.id.btnKeyPadOkSmall).setVisibility(View.VISIBLE);
                    setMaxInputLength(10);
                }
                else if(btnFirst.getText().toString().equals(getString(R.string.AdvList_Price))) {
                    // Price is validated before leaving price mode. The unit is then re-selected
                    // for quantity entry.
                    validatePriceChange(orderDetail,this.selectedGroupIndex,false);
                    btnFirst.setText(getResources().getString(R.string.AdvList_Qty));
                    setDecimalEnabled(false);
                    findViewById(R.id.btnKeyPadOk).setVisibility(View.VISIBLE);
                    btnThird.setVisibility(View.GONE);
                    findViewById(R.id.btnKeyPadOkSmall).setVisibility(View.GONE);
                    setMaxInputLength(5);
                    this.selectUnitOnButton(orderDetail,unitButton4.getText().toString(),unitButton4);
                } else {
                    btnFirst.setText(getString(R.string.AdvList_Qty));
                    setDecimalEnabled(false);
                    findViewById(R.id.btnKeyPadOk).setVisibility(View.VISIBLE);
                    btnThird.setVisibility(View.GONE);
                    findViewById(R.id.btnKeyPadOkSmall).setVisibility(View.GONE);
                    setMaxInputLength(5);
                }

            }
            else if (LocationConfig.getWeightSetting() == 1 && orderDetail.getWeightFlag().equals("1")) {
                if (btnFirst.getText().toString().equals(getString(R.string.AdvList_Qty))) {
                    btnFirst.setText(getString(R.string.LblText_Weight));
                    setDecimalEnabled(true);
                    findViewById(R.id.btnKeyPadOk).setVisibility(View.GONE);
                    btnThird.setVisibility(View.VISIBLE);
                    findViewById(R.id.btnKeyPadOkSmall).setVisibility(View.VISIBLE);
                } else {
                    btnFirst.setText(getString(R.string.AdvList_Qty));
                    setDecimalEnabled(false);
                    findViewById(R.id.btnKeyPadOk).setVisibility(View.VISIBLE);
                    btnThird.setVisibility(View.GONE);
                    findViewById(R.id.btnKeyPadOkSmall).setVisibility(View.GONE);
                }

            }
            else {
                if (btnFirst.getText().toString().equals(getResources().getString(R.string.AdvList_Qty))) {
                    btnFirst.setText(getResources().getString(R.string.AdvList_Price));
                    copyButton.setText(getString(R.string.MenuBtnText_Clear));
                    setDecimalEnabled(true);
                    findViewById(R.id.btnKeyPadOk).setVisibility(View.GONE);
                    btnThird.setVisibility(View.VISIBLE);
                    findViewById(R.id.btnKeyPadOkSmall).setVisibility(View.VISIBLE);
                    setMaxInputLength(10);
                } else {
                    validatePriceChange(orderDetail,this.selectedGroupIndex,false);
                    btnFirst.setText(getResources().getString(R.string.AdvList_Qty));
                    setDecimalEnabled(false);
                    findViewById(R.id.btnKeyPadOk).setVisibility(View.VISIBLE);
                    btnThird.setVisibility(View.GONE);
                    findViewById(R.id.btnKeyPadOkSmall).setVisibility(View.GONE);
                    setMaxInputLength(5);
                    this.selectUnitOnButton(orderDetail,unitButton4.getText().toString(),unitButton4);
                }
            }

            itemAdapter.notifyDataSetChanged();

            // Every mode switch starts the display at 0.
            setKeyPadDisplay("0");
        }
        catch (Exception e){
            FileLogger.logException("onBtnKeyPadAvailable",e, this.getClass().getSimpleName());
        }
    }



    /*
     * Load the extra categories
     */
    public void loadExtraCategories() {
        // Builds the fixed filter categories shown ahead of the product categories.
        try {

            // The list is cleared first so repeated calls do not add duplicate entries.
            extraCategoryList.clear();

            DbCategoryBase categoryAll = new DbCategoryBase();
            categoryAll.setCategoryId(0);
            categoryAll.setCategoryCode("ALL");
            categoryAll.setCategoryName(getString(R.string.Msg_All));
            extraCategoryList.add(categoryAll);

            DbCategoryBase categoryInvoice = new DbCategoryBase();
            categoryInvoice.setCategoryId(1);
            categoryInvoice.setCategoryCode("InvoiceTaken");
            categoryInvoice.setCategoryName(getString(R.string.LblText_InvoiceNotTaken));
            extraCategoryList.add(categoryInvoice);


            //showing only when it is enable
            if (AppSettings.stockTakeSetting == 1) {
                DbCategoryBase categoryStock = new DbCategoryBase();
                categoryStock.setCategoryId(2);
                categoryStock.setCategoryCode("StkTakeOrder");
                categoryStock.setCategoryName(getString(R.string.Msg_StockNotTaken));
                extraCategoryList.add(categoryStock);
            }


            DbCategoryBase categoryPromo = new DbCategoryBase();
            categoryPromo.setCategoryId(3);
            categoryPromo.setCategoryCode("PromoProducts");
            categoryPromo.setCategoryName(getString(R.string.LblText_PromoProducts));
            extraCategoryList.add(categoryPromo);

            // The assortment and warehouse-stock entries only appear when their location settings
            // are on.
            if(LocationConfig.getAssortmentSetting()==1){
                DbCategoryBase categoryAssortment = new DbCategoryBase();
                categoryAssortment.setCategoryId(5);
                categoryAssortment.setCategoryCode("AchievedAssortment");
                categoryAssortment.setCategoryName(getString(R.string.LblText_AssortmentNotAchieved));
                extraCategoryList.add(categoryAssortment);
            }
            if(LocationConfig.getWarehouseStockSetting()!=0){
                DbCategoryBase categoryWarehouse = new DbCategoryBase();
                categoryWarehouse.setCategoryId(6);
                categoryWarehouse.setCategoryCode("WarehouseStock");
                categoryWarehouse.setCategoryName(getString(R.string.LblText_StockNotAvailable));
                extraCategoryList.add(categoryWarehouse);
            }
        } catch (Exception e) {
            FileLogger.logException("loadAdvanceSpinner5", e, this.getClass().getSimpleName());
        }
    }




}
