package com.evdenor.xnapppresales.forms;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;
import app.data.CustomerInventory;
import app.data.OrderTransaction;
import app.data.RouteConfig;
import app.model.OrderModels;
import app.ui.ThrottledDialogClickListener;
import app.util.AppSettings;
import app.util.CommonMethodsV2;
import app.util.FileLogger;
import app.util.Flags;
import com.evdenor.xnapppresales.adapter.TransactionBase;
import com.evdenor.xnapppresales.adapter.TransactionBaseV2;
import com.evdenor.xnapppresales.database.DbCategoryBase;
import com.evdenor.xnapppresales.structures.FilterResponse;
import com.evdenor.xnappsales.ulph.R;
import java.util.ArrayList;

public class OrderTakingV2 extends TransactionBaseV2 {

    public int orderStatus = 0;
    public OrderTransaction lineAdapter;
    public DialogInterface dialog;
    public String searchText2 = "";
    public Button actionButton, actionButton2;

    /**
     * Selects the row at position, resets its unit to the default and its quantity to 0, then sets
     * the unit, promotion and bundle controls from that line. The keypad buttons at the end are
     * set for any position.
     */
    public void selectItem(int position) {
        interceptTouch = true;
        selectedItemValue = 0;
        onListChanged(itemList);
        expandableList.setSelectionFromTop(position, -1);
        selectedGroupIndex = position;

        // A position past the end of the list still scrolls and is stored in selectedGroupIndex,
        // but all line-specific setup is skipped.
        if (selectedGroupIndex < itemList.size()) {

            OrderModels.OrderLine line = itemList.get(position);
            isPendingFlag = true;

            line.setUomCode(line.getDefaultUomCode());
            line = resetDisplayQty(line);
            // A null unit list counts as having units. Only an empty list hides the unit selector
            // and shows the disabled view.
            if (line.getUnits() != null && line.getUnits().size()== 0)
            {
                uomLayout.setVisibility(View.GONE);
                uomDisabledView.setVisibility(View.VISIBLE);
                Toast.makeText(this,"UOM is disable",Toast.LENGTH_SHORT).show();
            }
            else
            {
                uomLayout.setVisibility(View.VISIBLE);
                uomDisabledView.setVisibility(View.GONE);
            }


            uomLayout.bringToFront();

            // An empty selectedItemCode falls back to the upper-cased default unit from settings.
            selectUnitOnButton(line,
                    (!selectedItemCode.equals("")) ? selectedItemCode : AppSettings.defaultUom.toUpperCase(), unitButton2);

            // A blank quantity becomes "0". A null one stays null.
            if (qtyValue != null && qtyValue.trim().equals("")) {
                qtyValue = "0";
            }
            setQuantityText("0");


            // Pick the pack ratio that belongs to the unit shown on the button
            if (line.getPackRatios().contains("/")) {
                // Pack ratios are slash-separated and line up by position with the units list, so
                // ratio i belongs to unit i. For example, "1/12/144" with units A, B, C and the
                // button showing B gives subFilterLabel "12". A value with no slash leaves
                // subFilterLabel unchanged.
                String[] packRatios = line.getPackRatios().split("/");
                ArrayList<OrderModels.CatalogUom> unit = line.getUnits();
                for (int count = 0; count < packRatios.length; count++) {
                    if (unit.get(count).getName().equals(unitButton2.getText().toString())) {
                        subFilterLabel = packRatios[count];
                    }
                }
            }

            // The promotions menu shows only for lines with promo flag "1" and stock status 0.
            if (line.getPromoFlag().equals("1") && 
                line.getStockStatus() == 0) {
                headerToolbar.getMenu().findItem(R.id.item_promotions).setVisible(true);
            } else {
                headerToolbar.getMenu().findItem(R.id.item_promotions).setVisible(false);
            }

            // The bundles menu is changed only when getParamInt347 is nonzero. Otherwise it keeps
            // its current visibility.
            if (RouteConfig.getParamInt347() != 0) {
                if (line.getOrderQty() > 0) {
                    headerToolbar.getMenu().findItem(R.id.item_bundles).setVisible(true);
                } else {
                    headerToolbar.getMenu().findItem(R.id.item_bundles).setVisible(false);
                }
            }

        }

        qtyLabel.setText(getResources().getString(R.string.AdvList_Qty));

        if (qtyLabel.getText().toString().equals(getString(R.string.AdvList_Qty))) {
            findViewById(R.id.btnKeyPadOk).setVisibility(View.VISIBLE);
            actionButton2.setVisibility(View.GONE);
            findViewById(R.id.btnKeyPadOkSmall).setVisibility(View.GONE);
        } else {
            findViewById(R.id.btnKeyPadOk).setVisibility(View.GONE);
            actionButton2.setVisibility(View.VISIBLE);
            findViewById(R.id.btnKeyPadOkSmall).setVisibility(View.VISIBLE);
        }
    }

    public Button unitButton2 = null;

    /**
     * Method to execute when the done button is clicked
     */
    public final void onDoneClicked() {
        try {
            // On a violation, a non-cancelable prompt appears, and its OK narrows the list to the
            // mandatory-stock category. Otherwise the flag is set and the inventory alert follows.
            if (isStockMandatoryViolated()) {
                FileLogger.writeLog("btnDone:ProcessStockDone: " +
                                "Alert:MandatoryStockNotTaken", this.getClass().getSimpleName(),
                        3, "NAV");
                new android.app.AlertDialog.Builder(this)
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setTitle(getString(R.string.Msg_Prompt))
                        .setCancelable(false)
                        .setMessage(getString(R.string.Msg_StockMandatory))
                        .setNeutralButton(getString(R.string.Msg_Ok),
                                new ThrottledDialogClickListener() {
                                    @Override
                                    public void onThrottledDialogClick(DialogInterface dialog, int which) {
                                        // Marks mandatory stock as not taken. Only the else branch
                                        // below sets it back to true.
                                        CustomerInventory.mandatoryStockChecked = false;

                                        int categoryIndex = -1;
                                        // The loop has no break, so when several categories match,
                                        // the last one wins. categoryIndex stays -1 when none
                                        // match.
                                        for (int category = 0; category < TransactionBase.categories.size(); category++) {
                                            if (TransactionBase.categories.get(category).getCode().equals(getString(R.string.Lbl_StockMandatory))) {
                                                categoryIndex = category;

                                            }
                                        }

                                        DbCategoryBase inventory = findCategory(categoryIndex);
                                        setSelectedIndexC(inventory.getId());
                                        setItemDescriptionC(inventory.getTitle());
                                        setOrderNumberC(inventory.getCode());
                                        setRemarksD(inventory.getDescription());


                                        // Drops only the first filter with sort order 2, so the
                                        // category filter added below replaces it rather than
                                        // adding a second one. The break ends the loop right after
                                        // the removal, so iteration never continues over the
                                        // changed list.
                                        for (FilterResponse filterResponse : filterResponses) {
                                            if (filterResponse.getSortOrder() == 2) {
                                                filterResponses.remove(filterResponse);
                                                break;
                                            }
                                        }
                                        // Removes at most one sort-order-3 filter, and only one
                                        // whose code is not "0". A sort-order-3 filter with code
                                        // "0" is kept.
                                        for (FilterResponse filterResponse : filterResponses) {
                                            if (filterResponse.getSortOrder() == 3) {
                                                if (!filterResponse.getFilterCode().equalsIgnoreCase("0")) {
                                                    filterResponses.remove(filterResponse);
                                                    break;
                                                }
                                            }
                                        }

                                        // Added after both removals so the chips and
                                        // onFilterApplied see the new sort-order-2 filter as the
                                        // only one.
                                        filterResponses.add(new FilterResponse(2, Integer.toString(getSelectedIndexC()), getItemDescriptionC()));
                                        CommonMethodsV2.showFilterChips(OrderTakingV2.this, filterContainer, filterResponses);
                                        onFilterApplied();
                                    }
                                }).show();
            } else {
                FileLogger.writeLog("btnDone:ProcessStockTaken", this.getClass().getSimpleName(),
                        3, "NAV");
                CustomerInventory.mandatoryStockChecked = true;
                updateCustomerInventoryAlert();
            }
        } catch (Exception e) {
            // Any exception in the Done flow is logged and swallowed, so the screen stays as it
            // was.
            FileLogger.logException("btnDone",
                    e, this.getClass().getSimpleName());
        }
    }

    public final void openPromotions() {
        FileLogger.logWithLevel("applyPromotion - CustPromotionList", this.getClass().getSimpleName(),
                4);
        Intent promotionIntent = new Intent(this, CustPromotionList.class);
        promotionIntent.putExtra("TransactionType", Flags.defaultLevel);
        promotionIntent.putExtra("ItemTransactionType", (byte) 1);
        CommonMethodsV2.launchPendingIntent(this, promotionIntent, 3);
    }

    /**
     * Picks the closing step from captureSiganture, then captureCustomerImage. The value 1 asks
     * the user first, and 2 goes straight to capture. Any other signature value defers to the
     * image setting, and any other image value finishes at once.
     */
    public final void promptSignatureOrPicture() {
        if (AppSettings.captureSiganture == 1) {
            // Statuses 1, 4 and 5 skip the signature prompt and finish straight away. Every other
            // status asks first.
            if (orderStatus == 1 || orderStatus == 4 || orderStatus == 5) {
                // Dismissed only when a dialog has been stored, before the screen is left.
                if (dialog != null) {
                    dialog.dismiss();
                }
                finishAndNavigate(true);
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(getString(R.string.Msg_Prompt));
                builder.setMessage(getString(R.string.Msg_DoYouWantTakeSignature))
                        .setCancelable(false)
                        .setPositiveButton(getString(R.string.Msg_Yes),
                                new ThrottledDialogClickListener() {
                            @Override
                            public void onThrottledDialogClick(DialogInterface dialog, int which) {
                                reloadOrders();
                            }
                        })
                        .setNegativeButton(getString(R.string.Msg_No),
                                new ThrottledDialogClickListener() {
                                    @Override
                                    public void onThrottledDialogClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        applyLoadingState(true);
                                    }
                                });

                AlertDialog alert = builder.create();
                alert.show();
            }
        } else if (AppSettings.captureSiganture == 2) {

            // Same status rule as above, but other statuses start capture without asking.
            if(orderStatus == 1 || orderStatus == 4 || orderStatus == 5) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                finishAndNavigate(true);
            } else {

                startCapturePOD();

            }
        } else {
            // Reached only when captureSiganture is neither 1 nor 2.
            if (AppSettings.captureCustomerImage == 1) {   // when capture photo is enable
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(getString(R.string.Msg_Prompt));
                builder.setMessage(getString(R.string.Msg_DoYouWantTakePicture))
                        .setCancelable(false)
                        .setPositiveButton(getString(R.string.Msg_Yes),
                                new ThrottledDialogClickListener() {
                                    @Override
                                    public void onThrottledDialogClick(DialogInterface dialog, int which) {
                                        runUiRefresh();
                                    }
                                })
                        .setNegativeButton(getString(R.string.Msg_No),
                                new ThrottledDialogClickListener() {
                                    @Override
                                    public void onThrottledDialogClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        applyLoadingState(true);
                                    }
                                });
                AlertDialog alert = builder.create();
                alert.show();
            } else if (AppSettings.captureCustomerImage == 2) {
                requestCameraPermission();
            } else {
                finishAndNavigate(true);
            }
        }
    }
}
