package com.evdenor.xnapppresales.forms;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.galsatro.BI300SDK.BI300Service;
import com.evdenor.xnapppresales.adapter.CustomKeypadV2;
import com.evdenor.xnapppresales.adapter.TransactionBase;
import com.evdenor.xnapppresales.adapter.TransactionBaseV2;
import com.evdenor.xnappsales.ulph.R;

import app.data.AppStartup;
import app.data.CustomerSession;
import app.data.LocationConfig;
import app.data.OrderTransaction;
import app.data.RouteConfig;
import app.model.OrderModels.CapQuota;
import app.model.OrderModels.CatalogUom;
import app.model.OrderModels.OrderLine2;
import app.model.PreOrderStore;
import java.util.ArrayList;
import app.util.AppSettings;
import app.util.AppUtils;
import app.util.FileLogger;
import app.util.Flags;
import app.util.UomHelper;

public class OrderTakingV2 extends TransactionBaseV2 {

    /**
     * These are static, so their values are shared by every instance and outlive the screen;
     * onCreate resets them from the intent.
     */
    public static boolean preOrder;
    public static ArrayList<CapQuota> capQuotas;
    public static int orderType;
    public PreOrderStore orderHelper;
    // ── Pre-Order Fields ──────────────────────────────────────────────────────
    public String preOrderRef = "";
    public int pendingQuantity = 0;
    // ── Keypad Views ──────────────────────────────────────────────────────────
    public Button unitButton2 = null;
    public Button actionButton2;
    public Button actionButton;
    public BluetoothAdapter bluetoothAdapter = null;
    public BI300Service printerService = null;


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
            OrderTaking.screenState = 1;
            OrderTaking.isLocked = false;
            OrderTaking.isCancelled = false;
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
            initKeypad(Flags.orderTakingMain);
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
                showBalanceCapacityAlert(OrderTransaction.getHeaderDiscountAmount());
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
        if (printerService != null) {
            printerService.r();
            printerService = null;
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
            imgHeader.setBackgroundResource(R.drawable.lv_oos);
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
                            ArrayList<OrderLine2> orderLines = OrderTaking.orderLines;
                            updateMainOrderDetails(orderLines, line);
                        }
                    }
                }
            } else {
                ArrayList<OrderLine2> orderLines = OrderTaking.orderLines;
                updateMainOrderDetails(orderLines, line);
            }
            // Lines in the same group are reopened as status 1. A line with the same unit code is
            // reopened only from -1, and a line with another unit is reopened from -1, 2 or 3.
            if (RouteConfig.isGroupStatusResetEnabled() == 1) {
                for (int i = 0; i < OrderTaking.orderLines.size(); i++) {
                    if (OrderTaking.orderLines.get(i).getGroupKey() != null && line.getGroupKey() != null && OrderTaking.orderLines.get(i).getGroupKey().equals(line.getGroupKey())) {
                        if (OrderTaking.orderLines.get(i).getUomCode() == line.getUomCode()) {
                            if (OrderTaking.orderLines.get(i).getStatus() == -1) {
                                OrderTaking.orderLines.get(i).setStatus(1);
                            }
                        } else if (OrderTaking.orderLines.get(i).getStatus() == -1 || OrderTaking.orderLines.get(i).getStatus() == 3 || OrderTaking.orderLines.get(i).getStatus() == 2) {
                            OrderTaking.orderLines.get(i).setStatus(1);
                        }
                        OrderTaking.orderLines.set(i, OrderTaking.orderLines.get(i));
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
                qty = (int) line.getEnteredQty();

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
            qty = (int) line.getEnteredQty();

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

                updateMainOrderDetails(OrderTaking.orderLines, line);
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

            ArrayList<OrderLine2> currentOrderLines = OrderTaking.orderLines;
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



}
