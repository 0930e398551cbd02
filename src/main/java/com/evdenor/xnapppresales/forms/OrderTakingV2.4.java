package com.evdenor.xnapppresales.forms;

import app.data.CustomerSession;
import app.data.DashboardQueries;
import app.data.DbCommon;
import app.data.HeldOrderDao;
import app.data.LocationConfig;
import app.data.OrderTransaction;
import app.data.RouteConfig;
import app.data.RouteControl;
import app.data.RtDocumentCache;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;
import com.evdenor.xnapppresales.adapter.TransactionBase;
import com.evdenor.xnapppresales.adapter.TransactionBaseV2;
import com.evdenor.xnapppresales.common.DisplayLocation;
import com.evdenor.xnapppresales.common.XnappPreSalesMain;
import com.evdenor.xnapppresales.database.BeatTargetRepository;
import com.evdenor.xnappsales.ulph.R;

import app.model.OrderModels;
import app.model.PreOrderStore;
import app.ui.ThrottledDialogClickListener;
import app.util.AppSettings;
import app.util.AppUtils;
import app.util.FileLogger;
import app.util.Flags;
import util.SwipeLayoutHelper;
import app.util.UomHelper;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Order-taking screen. It saves new or existing orders, filters the pending item list by category
 * and group minimums, and sets a pre-order quantity across all items.
 */
public class OrderTakingV2 extends TransactionBaseV2 {

    public int filterMode = 0;
    public OrderTransaction lineAdapter;
    /**
     * -1 marks a new order, which is inserted. Any other value is an existing order, which is
     * updated.
     */
    public int orderId = -1;
    public String photoFileName = "";
    public boolean isSavedOrder = false;
    public int orderStatus = 0;
    public Button btnKeyPadUnit2 = null;
    /**
     * Static, so the pre-order mode is shared by every instance of this screen.
     */
    public static boolean preOrder;
    public String preOrderRef = "";
    public int documentId;
    public int pendingQuantity = 0;
    public String currentBarcode = "";
    public int pendingIndex = 0;
    public final ArrayList<String> cycleItems = new ArrayList<>();
    public int cycleIndex = 0;
    public ArrayList<String> itemCodes;
    public Button actionButton2;
    public static ArrayList<OrderModels.CapQuota> capQuotas;
    public int lastSelectedPosition = -1;
    public static int orderType;
    public static ArrayList<PreOrderStore.PreOrderLine> cartLines = new ArrayList<>();

    public final boolean saveOrder() {
        XnappPreSalesMain applicationContext = (XnappPreSalesMain) this.getApplicationContext();
        try {
            try {
                boolean hasOrder = false;
                for (OrderModels.OrderLine2 orderLine3 : OrderTaking.orderLines) {
                    if (orderLine3.getOrderQty() > 0) {
                        hasOrder = true;
                        break;
                    }
                }
                // The lock stops a second save from starting while one is running. The save is
                // refused when no line has a quantity above zero.
                if (!hasOrder || applicationContext.resourceLocks.contains("SAVEORDER")) {
                    return false;
                }
                applicationContext.resourceLocks.add("SAVEORDER");
                // The transaction is opened before the held order is deleted, so the delete, the
                // header and the detail rows are committed together. On an exception the database
                // is closed without a commit.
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
                            lineAdapter.saveTransactionHeader(isSavedOrder, docNo, signatureImgPath);
                            // Call save order detail method with transaction key
                            lineAdapter.saveOrderDetail(lineAdapter.getLastTransactionKey(), OrderTaking.orderLines, false);
                        }
                    } else {
                        // Update the order detail of the previous transaction
                        lineAdapter.updatePreviousTransaction(orderId, OrderTaking.orderLines, false);
                    }

                    // While we updating the previous transaction get the quota for reuse
                    runOnUiThread(() -> setProgressDialog2(this, ProgressDialog.show(OrderTakingV2.this, "", getString(R.string.LblText_Location_QuotaLoading))));

                    if (LocationConfig.getLocationLimit() == 1) {
                        new Thread(() -> {
                            Message msg = DbCommon.resetPreviousLocationQuota(OrderTakingV2.this, CustomerSession.getCustomerId());
                            getQuotaHandler(OrderTakingV2.this).sendMessage(msg);
                        }).start();
                    }
                }
                // If orderId is -1 then the order is new order and this will be an insert
                else {
                    // Save the Order Header
                    if (AppSettings.orderNumberingMode == 1 && LocationConfig.getLocationTimestamp() > 0) {
                        lineAdapter.saveTransactionHeader(false, RtDocumentCache.getOrderNumber() + 1, "");
                    } else {
                        lineAdapter.saveHeader();
                    }
                    // Call save order detail method with transaction key
                    lineAdapter.saveOrderDetail(lineAdapter.getLastTransactionKey(), OrderTaking.orderLines, false);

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
                String reportStr = lineAdapter.createOrderReport(this, orderId, OrderTaking.orderLines);

                // email report if mail is setup
                if (AppSettings.autoEmail == 1) {
                    AppUtils.sendReportEmail(AppSettings.reportEmailId, 1, reportStr, null);
                }
                applicationContext.dataService.commitTransaction();
                applicationContext.dataService.closeDatabase();

                // Update Beat Target
                BeatTargetRepository.updateBeatTarget(this, RouteControl.getRouteWeek(), RouteControl.getRouteDay());

                return true;
            } catch (Exception ex) {
                applicationContext.dataService.closeDatabase();
                FileLogger.logException("saveOrder", ex, getClass().getSimpleName());
                return false;
            }
        } finally {
            OrderTransaction.resetState();
            applicationContext.resourceLocks.remove("SAVEORDER");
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
                sourceList = TransactionBase.filterByHierarchy(this, categoryId, true, OrderTaking.orderLines, true);
            } else {
                sourceList = TransactionBase.filterByHierarchy(this, categoryId, false, OrderTaking.orderLines, true);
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
                    for (OrderModels.OrderLine2 source : OrderTaking.orderLines) {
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
                    for (OrderModels.OrderLine2 source : OrderTaking.orderLines) {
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
                    triggerRefresh(OrderTakingV2.this);
                    unitButton.setText(getCurrentBarcode(OrderTakingV2.this));
                }
            });
            builder.setPositiveButton(getString(R.string.Msg_Set), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
                    setPendingIndex(OrderTakingV2.this, Integer.valueOf(itemQty.getText().toString()));
                    runRecalculate(OrderTakingV2.this);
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
                                setLoadingDialog(OrderTakingV2.this, ProgressDialog.show(OrderTakingV2.this, "", getString(R.string.Msg_SettingQty), true, false));
                                new Thread(() -> {
                                    runCartUpdate(OrderTakingV2.this);
                                    getMessageHandler(OrderTakingV2.this).post(new Runnable() {
                                        public void run() {
                                            onListChanged(itemList);
                                            showItemList(OrderTakingV2.this, itemList);
                                            orderAdapter.notifyDataSetChanged();

                                            onDataRefreshed();

                                            setLastSelectedPosition(OrderTakingV2.this, getPendingIndex(OrderTakingV2.this));
                                            setReceiptText(OrderTakingV2.this, getCurrentBarcode(OrderTakingV2.this));

                                            // Hide the loader
                                            if (getBusyDialog(OrderTakingV2.this) != null && getWaitDialog(OrderTakingV2.this).isShowing())
                                                getSpinnerDialog(OrderTakingV2.this).dismiss();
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
                        String displayQty = UomHelper.getAutoUom(this, orderLine.getItemDescription(), orderLine.getOrderQty(), true);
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
                            SwipeLayoutHelper.resetVerticalSwipeLayout(super.leftPanel, super.rightPanel, isSwipeEnabled, super.bottomPanel, isFirstLoad, summaryPanel, topPanel, sidePanel, preOrder, false, orderLine.getUomCount());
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

                            if (quantityText.trim().equals("")) {
                                quantityText = "0";
                            }

                            keyPadAddValue("0");

                            // Picks the quantity slot whose English unit name equals the unit on
                            // the keypad button.
                            if (orderLine.getUnitQtyString().contains("/")) {
                                String[] sortUOMQty = orderLine.getUnitQtyString().split("/");
                                ArrayList<OrderModels.CatalogUom> sortUOM = orderLine.getUomList();
                                for (int i = 0; i < sortUOMQty.length; i++) {
                                    OrderModels.CatalogUom uom = sortUOM.get(i);
                                    if (uom.getEnglishUomName().equals(btnKeyPadUnit.getText().toString())) {
                                        selectedUnitCode = sortUOMQty[i];
                                    }
                                }

                            }
                            setSelectedRow(-1);
                        } else {
                            Button btnKeyPadUnit = (Button) findViewById(R.id.btnKeyPadUnit);
                            selectUnitOnButton(orderLine, AppSettings.defaultUom.toUpperCase(), btnKeyPadUnit);

                            sidePanel.setVisibility(View.GONE);
                            summaryPanel.setVisibility(View.VISIBLE);
                            topPanel.setVisibility(View.VISIBLE);

                            super.isDataChanged = false;
                            clearKeypadState();
                            keyPadAddValue("0");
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
                    return gestureDetector.onTouchEvent(event);
                }
            } else if (super.rightPanel != null && super.leftPanel != null) {
                if (isSwiped) {
                    // Check for swipe enabled or disabled
                    isSwipeEnabled = isSwipeHandled;

                    if (interceptTouch)
                        SwipeLayoutHelper.resetVerticalSwipeLayout(super.leftPanel, super.rightPanel, isSwipeEnabled, super.bottomPanel, isFirstLoad, summaryPanel, topPanel, sidePanel, preOrder, false, orderLine.getUomCount());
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
                int stockUpdate = updateCustomerInventory(OrderTaking.orderLines);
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
                                        HeldOrderDao.saveHeldData(OrderTakingV2.this, OrderTaking.orderLines, Flags.defaultLevel);

                                        applyLoadingState(OrderTakingV2.this, false);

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
                                applyLoadingState(OrderTakingV2.this, false);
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
                Toast.makeText(OrderTakingV2.this, getDeviceName(OrderTakingV2.this) + " - " + message, Toast.LENGTH_SHORT).show();
            }
        });
    }

}
