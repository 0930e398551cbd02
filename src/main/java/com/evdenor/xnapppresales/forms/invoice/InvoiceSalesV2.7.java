package com.evdenor.xnapppresales.forms.invoice;

import android.content.Intent;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import app.customer.InvoiceWriter;
import app.data.LocationConfig;
import app.data.RouteConfig;
import app.data.RouteControl;
import app.data.StockConfig;
import app.model.OrderModels;
import com.evdenor.xnapppresales.adapter.TransactionBase;
import com.evdenor.xnapppresales.adapter.TransactionBaseV2;
import com.evdenor.xnapppresales.database.DbCategoryBase;
import com.evdenor.xnapppresales.forms.CollectionSummaryV1;
import com.evdenor.xnapppresales.forms.FilterHierarchy;
import com.evdenor.xnapppresales.forms.GRNEntry;
import com.evdenor.xnapppresales.forms.PromotionReview;
import com.evdenor.xnapppresales.structures.FilterResponse;
import com.evdenor.xnappsales.ulph.R;
import app.util.AppUtils;
import app.util.CommonMethodsV2;
import app.util.FileLogger;
import app.util.UomHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Invoice entry screen. It builds the pending-item list for the selected category and handles the
 * keypad Copy, Dozen and OOS buttons. It also routes every child-screen result to the next step of
 * the sale.
 */
public class InvoiceSalesV2 extends TransactionBaseV2 {

    public InvoiceWriter dataHelper;

    public InvoiceRowAdapter itemAdapter;

    public Button btnFirst;

    public Button copyButton;

    /**
     * Passed to PayInvoice as the page index, but only when the route type is 6.
     */
    public int pageIndex = 1;

    /**
     * Read in the keypad price path, so it must be assigned before Copy is pressed while the first
     * button shows Price.
     */
    public Button unitButton4 = null;

    /**
     * Also serves as a request code in onActivityResult. With the default of 5, a result for
     * request 5 closes this screen.
     */
    public int displayLimit = 5;

    /**
     * Rebuilds pendingItems from InvoiceSales.orderItems filtered by catId. If anything throws,
     * the error is logged, onFilterApplied is skipped, and pendingItems may be left empty or
     * partly filled.
     */
    public final void setOrderSummaryCategoryData(int catId, String filterCode) {
        try {
            this.pendingItems.clear();
            // Upper-casing with Locale.ROOT keeps the "ASSORTMENT" test independent of the device
            // language. Assortment codes pass false as the third filter argument; every other code
            // passes true.
            List<OrderModels.OrderLine2> iNormS = filterCode.toUpperCase(Locale.ROOT).contains("ASSORTMENT") ? TransactionBase.filterByHierarchy(this, catId, false, InvoiceSales.orderItems, true) : TransactionBase.filterByHierarchy(this, catId, true, InvoiceSales.orderItems, true);
            // In mode 0 a line is pending only if it has available stock and nothing ordered yet.
            if (LocationConfig.getOrderEntryMode() == 0) {
                for (OrderModels.OrderLine2 item: iNormS) {
                    if (item.getAvailableQty() > 0 && item.getOrderQty() == 0) {
                        this.pendingItems.add(item);
                    }
                }
            } else {
                // In any other mode, pending is decided per group: lines with a null group code
                // are never added.
                double subItemQy = 0;
                // groups whose ordered quantity already reaches the required quantity
                String completeGroups = "";
                // First pass marks groups as complete. The group total sums order quantities over
                // all of InvoiceSales.orderItems with available stock, not only the filtered
                // lines. For example, group lines ordered 4 and 3 against a current qty of 6 give
                // 7, so the group is complete.
                for (OrderModels.OrderLine2 item: iNormS) {
                    subItemQy = 0;
                    for (OrderModels.OrderLine2 itemSub : InvoiceSales.orderItems) {
                        if (itemSub.getAvailableQty() > 0 && item.getGroupCode() != null && itemSub.getGroupCode() != null && item.getGroupCode().equals(itemSub.getGroupCode())) {
                            subItemQy = subItemQy + itemSub.getOrderQty();
                        }
                    }
                    if (item.getGroupCode() != null && !completeGroups.contains(item.getGroupCode()) && subItemQy >= item.getCurrentQty()) {
                        completeGroups = completeGroups + "," + item.getGroupCode();
                    }

                }

                // Second pass needs the complete-group list from the first pass. It adds lines
                // from groups whose total is still below the line's current qty.
                for (OrderModels.OrderLine2 item: iNormS) {
                    subItemQy = 0;
                    for (OrderModels.OrderLine2 itemSub : InvoiceSales.orderItems) {
                        if (itemSub.getAvailableQty() > 0 && item.getGroupCode() != null && itemSub.getGroupCode() != null && item.getGroupCode().equals(itemSub.getGroupCode())) {
                            subItemQy = subItemQy + itemSub.getOrderQty();
                        }
                    }
                    if (item.getGroupCode() != null && !completeGroups.contains(item.getGroupCode())) {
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
        // Language is reapplied before anything else runs on return, so strings and toasts use the
        // app language.
        AppUtils.setLanguage(this);
        FileLogger.writeLog("OnActivityResult-req:" + requestCode + ",res:" + resultCode, getClass().getSimpleName(), 4, "NAV");

        // Before acting on the result, request 1 recalculates every line with a positive order qty
        // and edit flag 0. totalOrderedQuantity counts those lines rather than summing quantities:
        // lines of 5, 2 and 1 give 3.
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
            // On OK, channel type 2 goes to GRN entry and forwards the PO reference and comments.
            // Sales mode 1 with no counted lines completes a loyalty invoice instead of paying.
            // Every other case opens PayInvoice.
            if (resultCode == RESULT_OK) {
                if (LocationConfig.getChannelType() == 2) {
                    String pRef = data.getStringExtra(InvoiceSummaryV2.EXTRA_PO_REFERENCE);
                    String pComments = data.getStringExtra(InvoiceSummaryV2.EXTRA_COMMENTS);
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
                            intent.putExtra(CollectionSummaryV1.EXTRA_PAGE_INDEX, pageIndex);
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
                        intent.putExtra(CollectionSummaryV1.EXTRA_PAGE_INDEX, pageIndex);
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
                    // Checks run in a fixed order per category: exact id first, then the
                    // assortment code match, then the child ids. A child match also sets the
                    // sub-category fields.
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
                                DbCategoryBase child = (DbCategoryBase) norm.getChildren().get(j);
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
                    // The inner break only leaves the child loop, so this flag stops the outer
                    // loop as well.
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
                // The filter is flagged as pending before the category data is reloaded.
                isFilterPending = true;
                if (selectedSubNormId == 0) {
                    setOrderSummaryCategoryData(selectedCategoryId, selectedFilterType);
                } else {
                    setOrderSummaryCategoryData(selectedSubNormId, selectedFilterType);
                }

                // Every return path that stays on this screen re-enables the Next item in the
                // footer.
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

            // Request 2 selects the last category and replaces the sort-order-2 chip. If no chip
            // has sort order 2, remove(null) leaves the list unchanged and a new chip is still
            // added.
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
            filterResponses.remove(normFilter);
            filterResponses.add(new FilterResponse(2, Integer.toString(selectedCategoryId), selectedCategoryName));
            CommonMethodsV2.showFilterChips(this, filterContainer, filterResponses);
            onFilterApplied();
        } else if (requestCode == 3) {
            if (resultCode == RESULT_OK) {
                // A nonzero route parameter sends the user through PromotionReview first. Its
                // result comes back as request 4.
                if (RouteConfig.getParamByte109() != (byte) 0) {
                    Intent intent = new Intent(this, PromotionReview.class);
                    intent.putExtra("TransactionType", 2);
                    CommonMethodsV2.launchPendingIntent(this, intent, 4);
                } else {
                    openInvoiceSummary();
                }

            } else if (resultCode == RESULT_CANCELED) {
                // On cancel, every line with a positive order qty is recalculated. Unlike request
                // 1, the edit flag is ignored here.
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
            // The filter screen returns the whole response list, which replaces the current one
            // before processFilterResponse runs.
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
            // Request 6 returns one item number and its new quantity. Lines are matched on the
            // number's string form. A missing "ItemNo" reads as 0.
            if (resultCode == RESULT_OK) {
                for (int i = 0; i < InvoiceSales.orderItems.size(); i++) {
                    OrderModels.OrderLine2 item = InvoiceSales.orderItems.get(i);
                    int itemNo = data.getIntExtra("ItemNo", 0);
                    double updatedqty = data.getDoubleExtra("qty", 0);
                    if ((item.getItemNo().equals(String.valueOf(itemNo)))) {
                        item = updateOrderQuantities(this, updatedqty, item);
                        String qtyToDisplay = UomHelper.getAutoUom(this, item.getItemCode(), updatedqty, true);
                        item.setQtyText(qtyToDisplay);
                        item.setDisplayText(qtyToDisplay);
                        InvoiceSales.orderItems.set(i, item);
                        resetEditValue("0");
                        itemAdapter.notifyDataSetChanged();
                    }
                }
            }
        } else if (requestCode == displayLimit) {
            finishActivity();
        }

    }

    /**
     * With the first keypad button showing Qty, Copy toggles a line between its current qty and
     * zero. With it showing Price, Copy restores the original price for the unit shown on
     * unitButton4.
     */
    public void onBtnKeyPadCopy(View view) {
        try {
            FileLogger.writeLog("onBtnKeyPadCopy", getClass().getSimpleName(), 2, "NAV");
            OrderModels.OrderLine2 item = itemList.get(selectedGroupIndex);
            if (btnFirst.getText().toString().equals(getResources().getString(R.string.AdvList_Qty))) {
                OrderModels.OrderLine2 oItem = resetDisplayQty(item);
                oItem.setCurrentQty(oItem.getCurrentQty());
                String newQty = "0";
                // The int cast drops any fraction: a current qty of 2.5 is copied as 2.
                int quantity = (int) oItem.getCurrentQty();
                boolean flagReset = false;

                //check whether Copy Button has been changed or not
                if (copyButton != null && copyButton.getText().toString().trim().equalsIgnoreCase(getString(R.string.MenuBtnText_Clear))) {
                    quantity = 0;
                    resetEditValue(newQty);
                    ArrayList<OrderModels.CatalogUom> uomListApply = oItem.getUomList();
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
                        // In weight mode, for a line with UOM flag "1" while the Weight label
                        // shows, Copy does nothing.
                        if (LocationConfig.getWeightMode() == 1 && oItem.getUomFlag().equals("1") && btnFirst.getText().toString().equals(getString(R.string.LblText_Weight))) {
                            return;
                        }
                        if (quantity > 0) {
                            copyButton.setText(getString(R.string.MenuBtnText_Clear));
                        }

                        // With parameter 223 set to 1, the copied qty is capped at available
                        // stock: current 12 with 8 available copies 8.
                        if ((quantity > 0 && quantity > oItem.getAvailableQty()) && StockConfig.getParamByte223() == 1) {
                            quantity = (int) oItem.getAvailableQty();
                        }

                        // A "/" in the qty display means several UOMs. The quantity is spread
                        // across them, then reread from the resulting order qty.
                        if (oItem.getQtyDisplay().contains("/")) {
                            oItem = TransactionBase.distributeQtyAcrossUoms(oItem, quantity, this);
                            quantity = (int) oItem.getOrderQty();
                            resetEditValue(newQty);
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

                // Only the clear path re-runs the filter.
                if (flagReset) {
                    onFilterApplied();
                }
                // Re-expands the same group when it still exists, otherwise the one before it. An
                // empty list hides the item list and shows the footer.
                if (itemList.size() > expandedGroup) {
                    processGroupExpand(expandedGroup);
                    expandableList.expandGroup(expandedGroup);
                } else if (itemList.size() > 0) {
                    processGroupExpand(expandedGroup - 1);
                    expandableList.expandGroup(expandedGroup - 1);
                } else {
                    itemListContainer.setVisibility(View.GONE);
                    footerToolbar.setVisibility(View.VISIBLE);
                }
            } else if (btnFirst.getText().toString().equals(getResources().getString(R.string.AdvList_Price))) {
                resetOriginalPrice(unitButton4.getText().toString(), item);
                itemAdapter.notifyDataSetChanged();
                expandableList.setSelection(selectedGroupIndex);

            }
        } catch (Exception e) {
            FileLogger.logException("btnCopy - onClick", e, getClass().getSimpleName());
        }

    }

    public void onBtnKeyPadDozen(View view) {
        // Any label other than Dozen switches to Dozen, so the first press from an unexpected
        // state always lands on Dozen.
        if (unitButton.getText().toString().equalsIgnoreCase(getResources().getString(R.string.LblText_Dozen))) {
            unitButton.setText(getResources().getString(R.string.LblText_Unit));
        } else {
            unitButton.setText(getResources().getString(R.string.LblText_Dozen));
        }
    }

    /**
     * Marks the selected line out of stock. Blocked lines are refused with an alert before
     * anything changes.
     */
    public void onBtnKeyPadOOS(View view) {
        try {
            FileLogger.writeLog("onBtnKeyPadOOS", getClass().getSimpleName(), 2, "NAV");
            OrderModels.OrderLine2 item = itemList.get(selectedGroupIndex);
            if (item.getBlockFlag() == 1) {
                showStockCannotEditAlert();
                return;
            }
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

            // For a grouped line with a group qty, every sibling gets the group qty minus the
            // summed subtotals, floored at 0. For example, a group qty of 10 with subtotals 4 and
            // 3 gives 3, and subtotals totalling 12 give 0. The UOM text uses this line's item
            // code for every sibling.
            if (item.isGroupedItem()) {
                // A grouped line with group qty 0 is stored in itemList only;
                // updateMainOrderDetails is not called for it.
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
            itemListContainer.setVisibility(View.GONE);
            footerToolbar.setVisibility(View.VISIBLE);
            keypadLayout.setVisibility(View.GONE);
            quantityPanel.setVisibility(View.GONE);
            int index = selectedGroupIndex;
            // The list is only collapsed for a non-negative selection index.
            if (index >= 0) {
                expandableList.collapseGroup(index);
            }
        } catch (Exception e) {
            FileLogger.logException("onBtnKeyPadOOS", e, getClass().getSimpleName());
        }

    }
}
