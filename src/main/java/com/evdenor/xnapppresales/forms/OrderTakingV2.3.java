package com.evdenor.xnapppresales.forms;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;
import app.data.AppStartup;
import app.data.CustomerSession;
import app.data.HeldOrderDao;
import app.data.LocationConfig;
import app.data.OrderTransaction;
import app.data.PromotionQuery2;
import app.data.RouteConfig;
import app.data.RouteControl;
import app.model.OrderModels;
import app.net.NetworkConnector;
import app.sync.SyncClient;
import app.util.ActivityUtils;
import app.util.AppSettings;
import app.util.AppUtils;
import app.util.FileLogger;
import app.util.Flags;
import com.evdenor.xnapppresales.adapter.TransactionBase;
import com.evdenor.xnapppresales.adapter.TransactionBaseV2;
import com.evdenor.xnapppresales.common.XnappPreSalesMain;
import com.evdenor.xnapppresales.database.DbCategoryBase;
import com.evdenor.xnapppresales.structures.FilterResponse;
import com.evdenor.xnappsales.ulph.R;
import java.util.ArrayList;

/**
 * Order taking screen built on TransactionBaseV2.
 */
public class OrderTakingV2 extends TransactionBaseV2 {

    /**
     * These statics are shared by all instances and keep their values after the screen closes.
     */
    public static boolean preOrder;
    public static ArrayList<OrderModels.CapQuota> capQuotas;
    public static int orderType;

    public OrderTransaction orderTransaction;
    public Button actionButton;
    public Button actionButton2;
    public int documentId;
    /**
     * -1 means no previous transaction. proceedOrder relies on this value.
     */
    public int orderId = -1;
    public String quotaResponse = "";

    public Button unitButton = null;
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
                            updateQuantityDisplay(orderId);
                        }

                        // Only types 0, 1, 2 and 4 are handled. Type 0 clears the pre-sold date,
                        // prefix and comment and resets the delivery date to the default.
                        if (orderType == 0) {
                            OrderTransaction.setPresoldOrderDate("");
                            OrderTransaction.setPresoldOrderPrefix("");
                            OrderTransaction.setOrderComment("");
                            OrderTransaction.setDeliveryDate(RouteControl.getDefaultDelDate());

                            runQuotaUpdate();

                            // Views may only be touched on the UI thread, so all list work is
                            // posted to the handler. The loading dialog is dismissed only at the
                            // end of a posted block.
                            handler.post(new Runnable() {
                                @Override
                                public void run() {

                                    loadCategories();
                                    onFilterApplied();
                                    loadStockData();
                                    runRefreshFromUi();
                                    onDataRefreshed();

                                    if (progressDialog != null) {
                                        if (progressDialog.isShowing())
                                            progressDialog.dismiss();
                                    }
                                }
                            });
                        }
                        else if (orderType == 2) {
                            preOrder = true;

                            orderId = getIntent().getIntExtra("PrevTransactionKey", -1);

                            ((XnappPreSalesMain) getApplicationContext()).prevTransactionKey = orderId;

                            documentNo = getIntent().getStringExtra("DocumentNo");
                            isFullFill = getIntent().getBooleanExtra("FullFillValue", false);

                            runSetFlags(orderId, isFullFill, getIntent().getBooleanExtra("freeGoods", false));

                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    loadCategories();
                                    onFilterApplied();

                                    // With category mode 1 the second-to-last category is chosen,
                                    // otherwise the last. With 5 categories that is index 3 or 4.
                                    int categoryPosition = (LocationConfig.getCategoryMode() == 1 ? (categories.size() - 2) : (categories.size() - 1));
                                    DbCategoryBase calldata = lookupCategory(categoryPosition);

                                    categoryId = calldata.getCategoryId();
                                    categoryCode = calldata.getCategoryCode();
                                    categoryName = calldata.getCategoryName();
                                    categoryDesc = calldata.getCategoryDesc();

                                    // The chips are rebuilt from scratch: types 0, 1 and 3 set to
                                    // all, 4 to multi-selected, and 2 to the chosen category.
                                    filterResponses.clear();
                                    filterResponses.add(new FilterResponse(0, "ALL", getString(R.string.Msg_All)));
                                    filterResponses.add(new FilterResponse(1, "ALL", getString(R.string.Msg_All)));
                                    filterResponses.add(new FilterResponse(3, "ALL", getString(R.string.Msg_All)));
                                    filterResponses.add(new FilterResponse(4, "Selected", getString(R.string.Msg_MultiSelected)));
                                    filterResponses.add(new FilterResponse(2, Integer.toString(categoryId), categoryName));
                                    ActivityUtils.showFilterChips(OrderTakingV2.this, filterContainer, filterResponses);

                                    // allNormId takes the id of the first category coded "ALL". It
                                    // keeps its previous value when there is none.
                                    for (DbCategoryBase obj : TransactionBase.categories) {
                                        if (obj.getCategoryCode().equals("ALL")) {
                                            allNormId = Integer.toString(obj.getCategoryId());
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
                                        categoryPosition = (LocationConfig.getCategoryMode() == 1 ? (categories.size() - 2) : (categories.size() - 1));
                                    } else {
                                        categoryPosition = categories.size() - 1;
                                    }
                                    DbCategoryBase calldata = lookupCategory(categoryPosition);

                                    categoryId = calldata.getCategoryId();
                                    categoryCode = calldata.getCategoryCode();
                                    categoryName = calldata.getCategoryName();
                                    categoryDesc = calldata.getCategoryDesc();

                                    filterResponses.clear();
                                    filterResponses.add(new FilterResponse(0, "ALL", getString(R.string.Msg_All)));
                                    filterResponses.add(new FilterResponse(1, "ALL", getString(R.string.Msg_All)));
                                    filterResponses.add(new FilterResponse(3, "ALL", getString(R.string.Msg_All)));
                                    filterResponses.add(new FilterResponse(4, "Selected", getString(R.string.Msg_MultiSelected)));
                                    filterResponses.add(new FilterResponse(2, Integer.toString(categoryId), categoryName));
                                    ActivityUtils.showFilterChips(OrderTakingV2.this, filterContainer, filterResponses);

                                    for (DbCategoryBase obj : TransactionBase.categories) {
                                        if (obj.getCategoryCode().equals("ALL")) {
                                            allNormId = Integer.toString(obj.getCategoryId());
                                            break;
                                        }
                                    }
                                    onFilterApplied();

                                    loadStockData();
                                    runRefreshFromUi();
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
            if (headerToolbar.isVisible()) {
                headerToolbar.dismiss();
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
                        handler.sendMessage(msg);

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
            ActivityUtils.startActivityForResult(this, intent, 0);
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
            if (OrderTaking.distinctItemTypes > 1) {
                OrderTaking.hasMultipleTypes = true;
                return true;
            }
            for (int position = 0; position < OrderTaking.orderLines.size(); position++) {
                OrderModels.OrderLine2 tr = OrderTaking.orderLines.get(position);
                if (tr.getOrderQty() > 0) {
                    if (!itemTypes.contains(tr.getItemType())) {
                        itemTypes.add(Integer.valueOf(tr.getItemType()));
                    }
                    if (itemTypes.size() > 1) {
                        // hasMultipleTypes is only set to true here, never cleared. An exception
                        // during the scan makes the method return false.
                        OrderTaking.hasMultipleTypes = true;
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
                resetOriginalPrice(unitButton.getText().toString(), tr);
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
                            resetOriginalPrice(unitButton.getText().toString(), tr);
                            recalculateOrderLine(this,tr.getOrderQty(), tr);

                            // refreshAllRows reselects the group and simulates a click on it so
                            // the row is rebuilt. Otherwise only the adapter is notified.
                            if (refreshAllRows) {
                                expandableList.setSelectedGroup(groupPosition);
                                View v = expandableList.getSelectedView();
                                expandableList.performItemClick(v, groupPosition, groupPosition);
                                priceLabel.setText(getResources().getString(R.string.AdvList_Price));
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
                            resetOriginalPrice(unitButton.getText().toString(), tr);
                            recalculateOrderLine(this,tr.getOrderQty(), tr);

                            if (refreshAllRows) {
                                expandableList.setSelectedGroup(groupPosition);
                                View v = expandableList.getSelectedView();
                                expandableList.performItemClick(v, groupPosition, groupPosition);
                                priceLabel.setText(getResources().getString(R.string.AdvList_Price));
                            } else {
                                orderAdapter.notifyDataSetChanged();
                            }
                        } else if (AppUtils.roundDecimal(tr.getOriginalPrice(), AppStartup.getSequenceLength()) > AppUtils.roundDecimal(price, AppStartup.getSequenceLength())) {
                            Toast.makeText(OrderTakingV2.this, getResources().getString(R.string.Msg_PriceCantLower), Toast.LENGTH_SHORT).show();
                            resetOriginalPrice(unitButton.getText().toString(), tr);
                            recalculateOrderLine(this,tr.getOrderQty(), tr);

                            if (refreshAllRows) {
                                expandableList.setSelectedGroup(groupPosition);
                                View v = expandableList.getSelectedView();
                                expandableList.performItemClick(v, groupPosition, groupPosition);
                                priceLabel.setText(getResources().getString(R.string.AdvList_Price));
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
                // Called for its side effect on OrderTaking.hasMultipleTypes; the result is not
                // used.
                checkOrderTaken();
                // The held order is replaced only when exactly one item type was counted. It is
                // saved before the quantities below are cleared, or the saved lines would hold
                // zeros.
                if (OrderTaking.distinctItemTypes == 1) {
                    HeldOrderDao.deleteHeldOrder(this, Flags.defaultLevel);

                    HeldOrderDao.saveHeldData(this, OrderTaking.orderLines, Flags.defaultLevel);
                }


                // Quantities and remarks on every line are cleared and then refilled from the held
                // order, so from here on the lines reflect what is held.
                for (int position = 0; position < OrderTaking.orderLines.size(); position++)
                {
                    OrderModels.OrderLine2 tr = OrderTaking.orderLines.get(position);
                    tr.setOrderQty(0);
                    tr.setRemarks("");
                }

                HeldOrderDao.applyHeldOrderToItems(this, Flags.defaultLevel);
            }
            networkInfo.setVisibility(View.GONE);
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
}
