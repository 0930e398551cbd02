package com.evdenor.xnapppresales.forms;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;
import app.currency.Currency;
import app.data.AppStartup;
import app.data.CustomerSession;
import app.data.DbCommon;
import app.data.LocationConfig;
import app.data.OrderTransaction;
import app.data.PromotionQuery2;
import app.data.RouteConfig;
import app.data.VoidTransaction;
import app.model.OrderModels;
import app.model.PreOrderStore;
import app.order.OrderRepository;
import app.promotion.ui.CurrencyDialogFragment;
import app.report2.PrintLogStore;
import app.ui.ThrottledDialogClickListener;
import com.evdenor.xnapppresales.adapter.TransactionBase;
import com.evdenor.xnapppresales.adapter.TransactionBaseV2;
import com.evdenor.xnappsales.ulph.R;
import java.util.ArrayList;
import app.util.AppConstants;
import app.util.AppSettings;
import app.util.AppUtils;
import app.util.FileLogger;
import app.util.UomHelper;

/**
 * Order-taking screen that handles keypad editing for order quantities and stock take columns,
 * plus order cancel and pre-order delete.
 */
public class OrderTakingV2 extends TransactionBaseV2{
    /**
     * orderType, preOrder and capQuotas are static, so they are shared across instances and
     * outlive this screen.
     */
    public static int orderType;
    public static boolean preOrder = false;
    public Button actionButton;
    public Button actionButton2;
    public int documentId;
    /**
     * -1 is the starting order id until one is assigned.
     */
    public int orderId = -1;
    public String searchText2 = "";
    public OrderTransaction lineAdapter;
    public VoidTransaction itemAdapter = null;
    public boolean isSavedOrder = false;
    public int orderStatus = 0;
    public PreOrderStore orderHelper;
    public static ArrayList<OrderModels.CapQuota> capQuotas;
    public Button unitButton2 = null;
    public int cycleIndex = 0;
    public int lastSelectedPosition = -1;

    /**
     * Removes the last typed character from the value under edit and recomputes totals. In stock
     * take this applies to the column chosen by keyPadState; otherwise it applies to qty or price,
     * depending on priceOrQtyButton. Any exception is logged and the line keeps whatever was
     * already written.
     */
    @Override
    public void btnKeyPadBackSpace(View view) {
        try {
            subFilterLabel = "0";
            resetKeypad();
            if (isStockTake) {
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
                String displayText = (keyPadState == StockTakeKeypadState.Shelf) ? stockLine.getShelfQty()
                                    : ((keyPadState == StockTakeKeypadState.Back) ? stockLine.getBackQty()
                                    : ((keyPadState == StockTakeKeypadState.Store) ? stockLine.getStoreQty()
                                    : ((keyPadState == StockTakeKeypadState.EndCap) ? stockLine.getEndCapQty() : "")));

                // Each stock column keeps its own selected UOM index.
                int stockUomSelectedIndex = (keyPadState == StockTakeKeypadState.Shelf) ? selectedUnitIndex
                                    : ((keyPadState == StockTakeKeypadState.Back) ? selectedLocationIndex
                                    : ((keyPadState == StockTakeKeypadState.Store) ? selectedStoreIndex
                                    : ((keyPadState == StockTakeKeypadState.EndCap) ? selectedEndCapIndex : 0)));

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
                            setDisplayValue(qty[i]);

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
                    setDisplayValue(s);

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
                        for (int i = 0; i < OrderTaking.orderLines.size(); i++) {
                            OrderModels.OrderLine2 tempLine = OrderTaking.orderLines.get(i);
                            if (tempLine.getItemGroupKey() != null && stockLine.getItemGroupKey() != null && tempLine.getItemGroupKey().equals(stockLine.getItemGroupKey())) {
                                if (stockLine.getLineSeqNo() == tempLine.getLineSeqNo()) {
                                    if (stockLine.getLineType() == 0) {
                                        tempLine.setLineStatus(-1);
                                    } else if (stockLine.getQtyTotal() > 0 && tempLine.getLineType() == 1) {
                                        tempLine.setLineStatus(-1);
                                    }
                                }
                                changedLinesData.add(tempLine);
                                OrderTaking.orderLines.set(i, tempLine);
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
                    String[] shelfQty = stockLine.getShelfQty().split("/");
                    String[] backQty = stockLine.getBackQty().split("/");
                    String[] storeQty = stockLine.getStoreQty().split("/");
                    String[] endCapQty = stockLine.getEndCapQty().split("/");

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
                        for (OrderModels.OrderLine2 orderLine : OrderTaking.orderLines) {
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

                        for (int j = 0; j < OrderTaking.orderLines.size(); j++) {
                            OrderModels.OrderLine2 order = OrderTaking.orderLines.get(j);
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
                                OrderTaking.orderLines.set(j, order);
                            }
                        }
                    }
                }
                else
                    updateMainOrderDetails(OrderTaking.orderLines, stockLine);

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
                        for (int i = 0; i < OrderTaking.orderLines.size(); i++) {
                            OrderModels.OrderLine2 tempLine = OrderTaking.orderLines.get(i);
                            if (tempLine.getItemGroupKey() != null && stockLine.getItemGroupKey() != null && tempLine.getItemGroupKey().equals(stockLine.getItemGroupKey())) {
                                if (tempLine.getLineType()!=0)
                                  tempLine.setLineStatus(1);
                                OrderTaking.orderLines.set(i, tempLine);
                            }
                        }
                    }else {
                        for (int i = 0; i < OrderTaking.orderLines.size(); i++) {
                            OrderModels.OrderLine2 tempLine = OrderTaking.orderLines.get(i);
                            if (tempLine.getItemGroupKey() != null && stockLine.getItemGroupKey() != null && tempLine.getItemGroupKey().equals(stockLine.getItemGroupKey())) {
                                   tempLine.setLineStatus(-1);
                                OrderTaking.orderLines.set(i, tempLine);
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
                                setDisplayValue(splitString[i]);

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

                        setDisplayValue(AppUtils.convertDoubleTrimZero(newVal, 2));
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
                                if (cap.getItemNumber() != null && cap.getItemNumber().equals(orderLine.getItemNumber())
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
                    updateMainOrderDetails(OrderTaking.orderLines, orderLine);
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
                    setDisplayValue(displayValue);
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
                        OrderTakingV2.refreshSummary(OrderTakingV2.this);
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
                        OrderTakingV2.getOrderSummary(OrderTakingV2.this).deletePreOrder(CustomerSession.getCustomerId());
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
                        OrderTakingV2.getQuotaHandler(OrderTakingV2.this).sendMessage(DbCommon.resetPreviousLocationQuota(OrderTakingV2.this, CustomerSession.getCustomerId()));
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
}
