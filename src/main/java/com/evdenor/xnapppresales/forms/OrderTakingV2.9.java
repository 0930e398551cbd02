package com.evdenor.xnapppresales.forms;
import app.data.CustomerSession;
import app.data.DbCommon;
import app.data.HeldOrderDao;
import app.data.LocationConfig;
import app.data.OrderTransaction;
import app.data.PromotionEngine;
import app.data.RouteConfig;
import app.data.RouteControl;
import app.data.VisitSession;
import app.model.OrderModels.CapQuota;
import app.model.OrderModels.OrderLine2;
import app.ui.ThrottledDialogClickListener;
import app.util.AppSettings;
import app.util.AppUtils;
import app.util.CommonMethodsV2;
import app.util.FileLogger;
import app.util.Flags;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.widget.Button;
import android.widget.Toast;
import com.evdenor.xnapppresales.adapter.TransactionBase;
import com.evdenor.xnapppresales.adapter.TransactionBaseV2;
import com.evdenor.xnapppresales.database.DbCategoryBase;
import com.evdenor.xnapppresales.structures.FilterResponse;
import com.evdenor.xnappsales.ulph.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Order-taking screen. It copies suggested quantities into the order, subject to line status and
 * cap quotas, and routes every sub-screen result back into the order flow.
 */
public class OrderTakingV2 extends TransactionBaseV2 {

    /**
     * Static, so the pre-order flag and cap quotas are shared by every instance of this screen.
     */
    public static boolean preOrder = false;
    public static ArrayList<CapQuota> capQuotas;
    public static boolean autoSaveEnabled = false;

    public OrderTransaction orderTransaction;
    public Button primaryButton;
    public Button secondaryButton;
    public ArrayList<String> textValues;

    public int itemCount = 0;

    public String currentCode = "";
    public int currentPosition = 0;
    public int orderStatus = 0;

    public String deviceName = "Barcode Scanner";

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
                                            applyPromotionOutput("0");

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
                        refreshItemList(itemList);

                        showItemList(OrderTakingV2.this, tempList);
                        // Category and filter are moved only when at least one line was actually
                        // copied.
                        if (isItemCopied > 0) {

                            // Update category and filters
                            int index;
                            // With integer pricing at location type 1 the second-to-last category
                            // is chosen, otherwise the last. The categories list must hold at
                            // least two or one entries respectively, or the index is negative.
                            if (!isDecimalPricing()) {
                                if (LocationConfig.getLocationType() == 1) {
                                    index = categories.size() - 2;
                                } else {
                                    index = categories.size() - 1;
                                }
                            } else {
                                index = categories.size() - 1;
                            }

                            DbCategoryBase lastCategory = accessCategoryAt(OrderTakingV2.this, index);
                            setSelectedIndex(OrderTakingV2.this, lastCategory.getId());
                            setOrderNumber(OrderTakingV2.this, lastCategory.getCode());
                            setItemDescription(OrderTakingV2.this, lastCategory.getTitle());
                            setRemarks(OrderTakingV2.this, lastCategory.getDescription());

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

                            filterResponses.add(new FilterResponse(2, Integer.toString(getSelectedIndex(OrderTakingV2.this)), getItemDescription(OrderTakingV2.this)));
                            showFilterChips(OrderTakingV2.this, filterContainer, filterResponses);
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

    public int documentId;

    public String photoFileName = "";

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
                for (int counter = 0; counter < OrderTaking.orderItems.size(); counter++) {
                    OrderLine2 item = OrderTaking.orderItems.get(counter);
                    if (item.getBaseQty() > 0) {
                        OrderLine2 itemRecal = recalculateOrderLine(OrderTakingV2.this, item.getBaseQty(), item);
                        OrderTaking.orderItems.set(counter, itemRecal);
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
                        prepareForSaving();
                        // The last two arguments make the dialog indeterminate and not cancelable
                        // until a handler closes it.
                        progressDialog = ProgressDialog.show(this, "", getString(R.string.Msg_saving), true, false);

                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                if (checkOrderState(OrderTakingV2.this)) {

                                    boolean showSuccessDialog = false;
                                    // The held-order check runs only when order mode is non-zero
                                    // and a hold is still pending. Otherwise success is shown at
                                    // once.
                                    if ((LocationConfig.getOrderMode() != 0) && OrderTaking.isHoldPending) {

                                        // Reset before the load so the count below reflects only
                                        // this load.
                                        OrderTaking.heldOrderCount = 0;

                                        // Uses the default transaction level for the held-order
                                        // lookup.
                                        HeldOrderDao.loadTaxIdForHeldOrder(OrderTakingV2.this, Flags.defaultLevel);

                                        if (OrderTaking.heldOrderCount > 0) {

                                            runRecalcTotals(OrderTakingV2.this);
                                            // The cancel branch (result 0) reloads held data only
                                            // when this count is exactly 1.
                                            OrderTaking.holdAttemptCount = OrderTaking.holdAttemptCount + 1;

                                            // Both outcomes reach the UI by posting through
                                            // handlers rather than from this worker thread.
                                            getRetryHandler(OrderTakingV2.this).post(new Runnable() {
                                                @Override
                                                public void run() {

                                                    if (getLoadingSpinner(OrderTakingV2.this) != null
                                                            && getRetryDialog(OrderTakingV2.this).isShowing()) {
                                                        getErrorDialog(OrderTakingV2.this).dismiss();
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
                                        getResultHandler(OrderTakingV2.this).post(new Runnable() {
                                            @Override
                                            public void run() {
                                                new AlertDialog.Builder(OrderTakingV2.this).setIcon(android.R.drawable.ic_dialog_alert).setCancelable(false)
                                                        .setTitle(getString(R.string.MenuBtnText_Order))
                                                        .setMessage(getString(R.string.Msg_OrderTakenSuccess))
                                                        .setNeutralButton(getString(R.string.Msg_Ok), new ThrottledDialogClickListener() {
                                                    @Override
                                                    public void onThrottledDialogClick(DialogInterface dialog, int which) {
                                                        storeSuccessDialog(OrderTakingV2.this, dialog);
                                                        FileLogger.writeLog("Order Taken Successfully - Ok clicked", getClass().getSimpleName(), Log.DEBUG, "NAV");
                                                        ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
                                                        if (LocationConfig.getLocationQuotaMode() == 1) {
                                                            OrderTakingV2 activity = OrderTakingV2.this;
                                                            setQuotaProgressDialog(activity, ProgressDialog.show(activity, "",
                                                                    activity.getString(R.string.LblText_Location_QuotaLoading)));
                                                            new Thread(new Runnable() {
                                                                @Override
                                                                public void run() {
                                                                    // The quota response is cleared before the request
                                                                    // so that a stale value cannot be read as the new
                                                                    // answer.
                                                                    setQuotaResponse(OrderTakingV2.this, "");
                                                                    getQuotaHandler(OrderTakingV2.this).sendMessage(
                                                                            DbCommon.buildQuotaMessage(OrderTakingV2.this, CustomerSession.getCurrentCustomer()));
                                                                }
                                                            }).start();
                                                        } else {
                                                            proceedAfterOrder(OrderTakingV2.this);
                                                        }
                                                        // Cleared on both the quota path and the direct
                                                        // path.
                                                        OrderTaking.isHoldPending = false;
                                                    }
                                                }).show();
                                                if (getSavingProgress(OrderTakingV2.this) != null
                                                        && getSavingProgressShown(OrderTakingV2.this).isShowing()) {
                                                    getSavingProgressToClose(OrderTakingV2.this).dismiss();
                                                }
                                            }
                                        });
                                    }
                                } else {
                                    // Failure drops the applied promotions and closes the screen
                                    // after a toast.
                                    getPrinterHandler(OrderTakingV2.this).post(new Runnable() {
                                        @Override
                                        public void run() {
                                            Toast.makeText(getApplicationContext(),
                                                    getString(R.string.Msg_Order_taking_failed), Toast.LENGTH_LONG).show();
                                            new PromotionEngine(OrderTakingV2.this).cancelPreviousPromotion();
                                            runFinishOrder(OrderTakingV2.this);

                                            FileLogger.writeLog("OrderTaking - Finish: Ordertaking Failed", getClass().getSimpleName(), Log.INFO, "NAV");

                                            finish();

                                            if (getDownloadDialog(OrderTakingV2.this) != null
                                                    && getUploadDialog(OrderTakingV2.this).isShowing()) {
                                                getPrintDialogB(OrderTakingV2.this).dismiss();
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
                        for (int i = 0; i < categories.size(); i++) {
                            DbCategoryBase category = categories.get(i);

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
                                    DbCategoryBase subCategory = (DbCategoryBase) category.getChildren().get(j);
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

                        showFilterChips(OrderTakingV2.this, filterContainer, filterResponses);
                        // Filter list
                        isFilterPending = true;
                        if (selectedSubNormId == 0) {
                            filterItemsByCategory(selectedCategoryId, selectedFilterType);
                        } else {
                            filterItemsByCategory(selectedSubNormId, selectedFilterType);
                        }

                        footerToolbar.getMenu().findItem(R.id.item_next).setEnabled(true);
                    } else if (resultCode == 0) {
                        // Held lines are reloaded only on the first hold attempt, with a hold
                        // pending, order mode non-zero and orderStatus 0.
                        if (LocationConfig.getOrderMode() != 0 && OrderTaking.holdAttemptCount == 1 && OrderTaking.isHoldPending && orderStatus == 0) {
                            OrderTaking.orderItems.clear();
                            loadHeldDataAll();
                        }

                        if (OrderTaking.closeOnCancel) {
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
                            index = categories.size() - 2;
                        } else {
                            index = categories.size() - 1;
                        }
                    } else {
                        index = categories.size() - 1;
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
                    showFilterChips(OrderTakingV2.this, filterContainer, filterResponses);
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
                for (int counter = 0; counter < OrderTaking.orderItems.size(); counter++) {
                    OrderLine2 item = OrderTaking.orderItems.get(counter);
                    if (item.getBaseQty() > 0) {
                        OrderLine2 itemRecal = recalculateOrderLine(OrderTakingV2.this, item.getBaseQty(), item);
                        OrderTaking.orderItems.set(counter, itemRecal);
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
                showFilterChips(OrderTakingV2.this, filterContainer, filterResponses);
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
                                reloadOrders(OrderTakingV2.this);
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
                                    reloadOrders(OrderTakingV2.this);
                                }
                            }).setNegativeButton(getString(R.string.Msg_No), new ThrottledDialogClickListener() {
                        @Override
                        public void onThrottledDialogClick(DialogInterface dialog, int id) {
                            applyLoadingState(OrderTakingV2.this, true);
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
}
