package com.evdenor.xnapppresales.forms.invoice;
import app.customer.InvoiceWriter;
import app.data.AppStartup;
import app.data.DbCommon;
import app.data.OrderTransaction;
import app.data.RouteConfig;
import app.data.RouteControl;
import app.model.ItemCatalog;
import app.model.OrderModels;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.widget.Button;
import com.evdenor.xnapppresales.adapter.TransactionBase;
import com.evdenor.xnapppresales.adapter.TransactionBaseV2;
import com.evdenor.xnapppresales.database.DbCategoryBase;
import com.evdenor.xnapppresales.structures.FilterResponse;
import com.evdenor.xnappsales.ulph.R;
import app.util.AppSettings;
import app.util.AppUtils;
import app.util.CommonMethodsV2;
import app.util.FileLogger;
import app.util.UomHelper;

/**
 * Screen for invoice sales orders: fills the shared order lines from pre-sold orders, catalog rows
 * and warehouse stock, and checks minimum quantities.
 */
public class InvoiceSalesV2 extends TransactionBaseV2{
    public Button unitButton4 = null;
    public InvoiceWriter dataHelper;


    public Button copyButton,btnThird;
    public String filterText ="";
    /**
     * Counts pre-sold lines with a positive quantity on route type 6. loadPreSoldOrderData adds to
     * it and never resets it, so each call keeps adding.
     */
    public int expectedCount = 0;
    /**
     * Sum of pre-sold quantities on route type 6, each cut to a whole number first. For example,
     * 2.7 adds 2. Like expectedCount, it is never reset here.
     */
    public int columnIndex = 0;

    /**
     * This method used to load pre-sold order data quantity to order screen.
     */
    public final void loadPreSoldOrderData() {
        // Any exception is logged and swallowed, so lines already updated stay updated.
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

                    // Each cursor row is matched against the shared order lines. Rows whose item
                    // number matches no order line are skipped.
                    do {
                        // Check if order data is available or not
                        for (int i = 0; i < InvoiceSales.orderItems.size(); i++) {
                            // Get item at position i
                            orderHeader = InvoiceSales.orderItems.get(i);

                            // Same value for the whole row; it is read again on each pass of the
                            // inner loop.
                            itemNumber = cePreSoldOrderRead.getString(cePreSoldOrderRead.getColumnIndex("ItemNumber"));

                            // Check order item code matches the pre-sold item.
                            if (orderHeader.getItemNumber().equals(itemNumber)) {

                                itemQuantity = cePreSoldOrderRead.getString(cePreSoldOrderRead.getColumnIndex("ItemQuantity"));

                                double dItemQuantity = AppUtils.convertStringToDouble(itemQuantity);

                                // The discounted price is always worked out from the line's list
                                // price, not from any earlier discounted value.
                                orderHeader.setDiscountedPrice(
                                        DbCommon.getDiscountedItemPrice(
                                                this,
                                                orderHeader.getItemNumber(),
                                                orderHeader.getPrice()
                                        ));

                                // Set display DisplayPrice
                                orderHeader.setDisplayPrice(AppUtils.formatDouble(AppUtils.roundDecimal(orderHeader.getPrice(),
                                        AppStartup.getSequenceLength())));

                                // The line is marked processed even when the pre-sold quantity is
                                // zero or negative.
                                orderHeader.setProcessed(true);

                                // Check presold qty availability with stock and set according
                                if (RouteControl.getRouteType() == 6 && dItemQuantity > 0) {
                                    // Only route type 6 with a positive quantity goes through the
                                    // stock check. Other routes use the pre-sold quantity as it
                                    // is.
                                    expectedCount++;
                                    columnIndex += (int)dItemQuantity;
                                    // The order quantity is set to the full pre-sold amount before
                                    // any cap. The cap below only changes the quantity passed on
                                    // to the UOM and quantity updates.
                                    orderHeader.setOrderQty(dItemQuantity);
                                    // The cap applies only when RouteConfig.getParamByte223() is
                                    // 1. Otherwise a shortage still clears the stock flag.
                                    if (orderHeader.getStockQty() < dItemQuantity && RouteConfig.getParamByte223() == 1) {
                                        dItemQuantity = orderHeader.getStockQty();
                                        orderHeader.setStockFlag(1);
                                    } else {
                                        orderHeader.setStockFlag(0);
                                    }
                                }
                                // The UOM is chosen from the quantity after the stock cap, so a
                                // capped line may get a different unit than the pre-sold amount
                                // would.
                                String uomCode = UomHelper.getAutoUom(this, orderHeader.getUomCode(), dItemQuantity, true);
                                orderHeader.setUomCode(uomCode);
                                orderHeader.setDisplayUom(uomCode);

                                orderHeader = updateOrderQuantities(this, dItemQuantity, orderHeader);

                                // The in-stock flag follows the order quantity returned by
                                // updateOrderQuantities, not the pre-sold value.
                                if (orderHeader.getOrderQty() > 0) {
                                    orderHeader.setInStock(true);
                                } else {
                                    orderHeader.setInStock(false);
                                }
                                // Update the order data for application level
                                InvoiceSales.orderItems.set(i, orderHeader);
                                // Only the first order line with this item number is updated.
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
            // Copies catalog detail fields onto each order line, then adds its warehouse stock.
            OrderModels.OrderLine2 orderHeader;
            String itemNumber;
            // Check if order data is available or not
            for (int i = 0; i < InvoiceSales.orderItems.size(); i++) {
                // Get item at position i
                orderHeader = InvoiceSales.orderItems.get(i);

                // There is no break, so when several catalog entries share an item number, the
                // last one's values win.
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
                        // Height is stored both as height and as height value, and tax class,
                        // reorder point, lead days, sequence and group id are each also stored in
                        // their Alt field.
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
                            // This only ever sets the flag to true. A line flagged earlier keeps
                            // it even if this entry has no item number.
                            orderHeader.setHasItemNumber(true);
                        }
                        if (AppSettings.displayMode == 1) {
                            // The display height is shown only in display mode 1. Every other mode
                            // gets 0.0.
                            orderHeader.setDisplayHeight(catalogDetail.getHeight());
                        } else {
                            orderHeader.setDisplayHeight(0.0);
                        }
                        // Update the order data for application level
                        InvoiceSales.orderItems.set(i, orderHeader);
                    }
                }

                // The stock lookup uses the item number converted to an integer.
                String warehouseStock = DbCommon.getWarehouseStockByItem(this,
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
            // The order type picks one of three loading paths. Any value other than 0, 1 or 2
            // starts the thread but does nothing in it.
            final int orderType = getIntent().getIntExtra("OrderType", 0);
            FileLogger.writeLog("InvoiceSalev2 - LoadViewInThread with order type:" + orderType, getClass().getSimpleName(), 4, "NAV");
            // The dialog is created before the thread starts, so each path can dismiss it once its
            // UI work is done.
            progressDialog = ProgressDialog.show(this, "", getString(R.string.Msg_Loading), true, false);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {

                        // Preparation runs on the worker thread. List and view changes are posted
                        // to a handler so they run on that handler's thread, in the order
                        // loadNormsCategory, filter, stock, refresh.
                        if (orderType == 0) {
                            // Order type 0 clears any pre-sold date and prefix left from an
                            // earlier order.
                            OrderTransaction.setPresoldOrderDate("");
                            OrderTransaction.setPresoldOrderPrefix("");
                            InvoiceSalesV2.setHeaderRedLabel(InvoiceSalesV2.this);
                            InvoiceSalesV2.getHandler(InvoiceSalesV2.this).post(new Runnable() {
                                @Override
                                public void run() {
                                    loadNormsCategory();
                                    onFilterApplied();
                                    loadStockData();
                                    onDataRefreshed();

                                    if (InvoiceSalesV2.getLoadingDialog(InvoiceSalesV2.this) != null
                                            && InvoiceSalesV2.getProgressDialog(InvoiceSalesV2.this).isShowing()) {
                                        InvoiceSalesV2.getDismissDialog(InvoiceSalesV2.this).dismiss();
                                    }
                                }
                            });

                        } else if (orderType == 1) {
                            InvoiceSalesV2.refreshItems(InvoiceSalesV2.this);
                            InvoiceSalesV2.getListHandler(InvoiceSalesV2.this).post(new Runnable() {
                                @Override
                                public void run() {
                                    loadNormsCategory();
                                    // Order type 1 selects the last category, so the list must
                                    // hold at least one category after loadNormsCategory.
                                    int index = TransactionBase.categories.size() - 1;
                                    DbCategoryBase categoryBase = InvoiceSalesV2.getCategory(InvoiceSalesV2.this, index);
                                    InvoiceSalesV2.setSelectedIndex(InvoiceSalesV2.this, categoryBase.getId());
                                    InvoiceSalesV2.setLastCode(InvoiceSalesV2.this, categoryBase.getTitle());
                                    InvoiceSalesV2.setLastLabel(InvoiceSalesV2.this, categoryBase.getCode());
                                    InvoiceSalesV2.setLastDescription(InvoiceSalesV2.this, categoryBase.getDescription());
                                    onFilterApplied();
                                    loadStockData();
                                    onDataRefreshed();

                                    if ((InvoiceSalesV2.getAuxDialog(InvoiceSalesV2.this) != null
                                            && InvoiceSalesV2.getSyncDialog(InvoiceSalesV2.this).isShowing())) {
                                        InvoiceSalesV2.getCancelDialog(InvoiceSalesV2.this).dismiss();
                                    }

                                    // When there is pending text, it is shown as a stock shortage
                                    // alert after loading.
                                    if (InvoiceSalesV2.getPendingInput(InvoiceSalesV2.this).length() > 0) {
                                        new AlertDialog.Builder(InvoiceSalesV2.this)
                                                .setIcon(android.R.drawable.ic_dialog_alert)
                                                .setTitle(getString(R.string.Msg_Stock_Shortage))
                                                .setMessage(InvoiceSalesV2.getPendingInput(InvoiceSalesV2.this))
                                                .setNeutralButton(getString(R.string.Msg_Ok), null)
                                                .show();
                                    }
                                }
                            });
                        } else if (orderType == 2) {
                            InvoiceSalesV2.setRowCounter(InvoiceSalesV2.this, 0);
                            InvoiceSalesV2.setColumnIndex(InvoiceSalesV2.this, 0);
                            InvoiceSalesV2.setViewMode(InvoiceSalesV2.this, getIntent().getIntExtra("PreOrderPaymentType", 1));
                            InvoiceSalesV2.refreshTotals(InvoiceSalesV2.this);
                            InvoiceSalesV2.getHandlerAlt(InvoiceSalesV2.this).post(new Runnable() {
                                @Override
                                public void run() {

                                    loadNormsCategory();

                                    // Order type 2 selects the second-to-last category, so at
                                    // least two categories must exist.
                                    int selectedIndex1 = TransactionBase.categories.size() - 2;
                                    InvoiceSalesV2.setSelectedIndexAlt(InvoiceSalesV2.this, TransactionBase.categories.get(selectedIndex1).getId());
                                    InvoiceSalesV2.setLastCodeAlt(InvoiceSalesV2.this, TransactionBase.categories.get(selectedIndex1).getTitle());
                                    InvoiceSalesV2.setLastDescriptionAlt(InvoiceSalesV2.this, TransactionBase.categories.get(selectedIndex1).getDescription());
                                    InvoiceSalesV2.setLastLabelAlt(InvoiceSalesV2.this, TransactionBase.categories.get(selectedIndex1).getCode());

                                    // Filter chip ids 0, 1 and 3 start at "ALL". Id 2 takes the
                                    // selected category.
                                    filterResponses.add(new FilterResponse(0, "ALL", getString(R.string.Msg_All)));
                                    filterResponses.add(new FilterResponse(1, "ALL", getString(R.string.Msg_All)));
                                    filterResponses.add(new FilterResponse(3, "ALL", getString(R.string.Msg_All)));
                                    filterResponses.add(new FilterResponse(2,
                                            Integer.toString(InvoiceSalesV2.getSelectedIndex(InvoiceSalesV2.this)),
                                            InvoiceSalesV2.getLastCodeBackup(InvoiceSalesV2.this)));

                                    CommonMethodsV2.showFilterChips(InvoiceSalesV2.this,
                                            filterContainer, filterResponses);

                                    // iterate through all categories to get the all normId.
                                    for (DbCategoryBase dbCategoryBase: TransactionBase.categories) {

                                        // check for category code.
                                        if (dbCategoryBase.getCode().equals("ALL")) {
                                            // Uses the first category coded "ALL". If none exists,
                                            // allNormId keeps its earlier value.
                                            allNormId = Integer.toString(dbCategoryBase.getId());
                                            break;
                                        }
                                    }

                                    onFilterApplied();
                                    loadStockData();
                                    onDataRefreshed();

                                    if (InvoiceSalesV2.getPresoldDialog(InvoiceSalesV2.this) != null
                                            && InvoiceSalesV2.getPresoldProgressDialog(InvoiceSalesV2.this).isShowing()) {
                                        InvoiceSalesV2.getPresoldDismissDialog(InvoiceSalesV2.this).dismiss();
                                    }
                                }
                            });
                        }
                    } catch (Exception ex) {

                        // This tag is logged for any exception thrown on the worker thread.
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
            // Stays 0 when a UOM is selected but no entry in the UOM list matches it, so the
            // minimum check below then always prompts.
            double dValue = 0;

            // Retrieve the order item selected by user.
            OrderModels.OrderLine2 orderHeader = itemList.get(selectedGroupIndex);

            // Get and check item is having the minimum order quantity.
            if (orderHeader.getMinOrderQty() > 0) {

                // Zero quantities are never checked against the minimum.
                if (orderHeader.getOrderQty() > 0) {

                    // Loop through UOM record and find selected record to get wgt & wgt qty
                    if (orderHeader.getSelectedUom() != null && !orderHeader.getSelectedUom().isEmpty()) {
                        for (int j = 0; j < orderHeader.getUomList().size(); j++) {
                            // Get UOM record from UOM list.
                            OrderModels.CatalogUom catalogUom = orderHeader.getUomList().get(j);

                            // UOM codes are compared without regard to case.
                            if (catalogUom.getUomCode().equalsIgnoreCase(orderHeader.getSelectedUom())) {
                                // Calculate base quantity for total quantity (no of hits * order qty)
                                dValue = orderHeader.getOrderQty() * (catalogUom.getBaseQty() / catalogUom.getUnitQty());
                                break;
                            }
                        }
                    } else {
                        // With no selected UOM, the order quantity is taken as already in base
                        // units.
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
            // Passes the chosen line to batch selection. Note that the UOM code goes under the key
            // "ItemCode".
            OrderModels.OrderLine2 selectedItem = itemList.get(position);

            Intent i = new Intent(this, BatchSelection.class);
            i.putExtra("ItemNumber", selectedItem.getItemNumber());
            i.putExtra("ItemCode", selectedItem.getUomCode());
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

}
