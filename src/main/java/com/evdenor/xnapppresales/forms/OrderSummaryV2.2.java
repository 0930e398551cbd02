package com.evdenor.xnapppresales.forms;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import app.currency.Currency;
import app.data.CreditMode;
import app.data.CurrencyQueries;
import app.data.CustomerQueries;
import app.data.CustomerSession;
import app.data.FormatConfig;
import app.data.LocationConfig;
import app.data.NormsRepository;
import app.data.OrderSettings;
import app.data.ShareSettings;
import app.model.OrderModels;
import app.model.PreOrderStore;
import app.promotion.ui.CurrencyDialogFragment;
import app.ui.ThrottledDialogClickListener;
import app.util.AppConstants;
import app.util.AppSettings;
import app.util.AppUtils;
import app.util.CommonMethodsV2;
import app.util.FileLogger;
import app.util.OrderType;
import app.util.PoReferenceDialog;
import app.util.UomHelper;
import com.evdenor.xnapppresales.common.XnappPreSalesMain;
import com.evdenor.xnappsales.ulph.R;
import java.util.ArrayList;
import java.util.Comparator;

public class OrderSummaryV2 extends XnappBaseActivity {

    public NormsRepository presenter;
    public EditText dateInput;
    public ListView orderList;
    public TextView summaryView;
    public XnappPreSalesMain app;
    public PreOrderStore currentOrder;
    // Formatted order value, checked against the minimum order value
    public String orderValueText;
    public EditText codeInput;
    public TextView headerLabel;
    public ArrayList<OrderModels.OrderLine2> orderItems;
    public TextView customerBalanceView;
    public ArrayList<OrderModels.OrderLine2> filterableItems;
    public TextView dateView;
    public TextView amountLabel;
    public TextView discountLabel;
    public TextView fourthLabelView;
    public ArrayList<String> paymentTypes;
    public TextView discountView;
    public TextView netView;
    public CharSequence searchText = "";
    public int lastLineIndex = 0;
    public int defaultTypeId = -1;
    public double orderTotal = 0.0;
    public boolean canSubmit = true;
    public boolean callbackMode = false;
    public int selectedRow = -1;
    public String poLabel = "";
    public int itemCount = 0;

    public class DescendingLineComparator implements Comparator<LineItem> {
        @Override
        public int compare(LineItem lhs, LineItem rhs) {
            // Higher sort order comes first, and equal sort orders return -1.
            if (lhs.getSortOrder() < rhs.getSortOrder())
                return 1;
            return -1;
        }
    }

    public final void applyFilter() {
        // An empty search shows every item. If the search is set and filterableItems is null, the
        // list is left as it is.
        if (searchText.equals("")) {
            loadOrderSummaryData(filterableItems);
        } else if (filterableItems != null) {
            ArrayList<OrderModels.OrderLine2> filteredItems = new ArrayList<>();
            try {
                for (int i = 0; i < filterableItems.size(); i++) {
                    OrderModels.OrderLine2 iCls = filterableItems.get(i);
                    if (wildCardFilter(iCls)) {
                        filteredItems.add(iCls);
                    }
                }
                loadOrderSummaryData(filteredItems);
            } catch (Exception ex) {
                FileLogger.logException("filterdData", ex, getClass().getSimpleName());
            }
        }
    }

    @Override
    public boolean onCustomMenuItemClick(MenuItem item) {
        int itemId = item.getItemId();

        switch (itemId) {
            case R.id.item_next:
                // The PO reference is mandatory only in mode 2 outside callback mode. A blank or
                // whitespace-only reference shows the prompt and does not advance.
                if (LocationConfig.getPoReferenceMode() == 2 && (!callbackMode)) {
                    if (OrderSettings.getPoReference().trim() == null || OrderSettings.getPoReference().trim().equals("")) {
                        FileLogger.writeLog("Alert:POReference Mandatory", this.getClass().getSimpleName(), 3, "NAV");
                        final AlertDialog.Builder alertDialog = new AlertDialog.Builder(OrderSummaryV2.this);
                        alertDialog.setTitle(getString(R.string.Msg_Prompt));
                        // poLabel stays empty until onCustomPrepareMenu has run, so the prompt
                        // takes its label from the menu setup.
                        alertDialog.setMessage(this.poLabel + " " + getString(R.string.Msg_PoPrompt));
                        alertDialog.setCancelable(true);
                        alertDialog.setNeutralButton(
                                "OK",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(
                                            DialogInterface dialog,
                                            int which) {
                                        dialog.cancel();
                                    }
                                });
                        AlertDialog alert = alertDialog.create();
                        alert.show();
                    } else
                        onNextClicked();
                } else
                    onNextClicked();
                return true;
            case 1:
                FileLogger.writeLog("Order Comments", this.getClass().getSimpleName(), 4, "NAV");
                new CommentDialog(OrderSummaryV2.this, "OrderComments").show();
                return true;
            case 2:
                showPriorityDialog();
                return true;
            case 3: {
                canSubmit = false;
                CommonMethodsV2.launchPendingIntent(this, new Intent(OrderSummaryV2.this, PromotionSummary.class), 0);
                return true;
            }
            case 4: {
                try {
                    canSubmit = false;
                    Intent other = new Intent(this, PremiumOrder.class);
                    // PremiumOrder receives a reference to this same list, not a copy, so changes
                    // it makes to the lines are visible here.
                    PremiumOrder.orderLines = filterableItems;
                    other.putExtra("TransactionType", OrderType.transactionType);
                    CommonMethodsV2.launchPendingIntent(this, other, 2);
                    return true;
                } catch (Exception em) {
                    FileLogger.logException("Other Item Click : ", em, OrderSummary.class.getSimpleName());
                    return true;
                }
            }
            case 5:
                toggleTrancTypeClick(null);
                return true;
            case 6: {
                FileLogger.writeLog("POReference", this.getClass().getSimpleName(), 4, "NAV");
                new PoReferenceDialog(OrderSummaryV2.this, OrderType.transactionType, poLabel).show();
                return true;
            }
            case 7:
                setLoading(false);
                return true;
            case 8: {
                // Format K replaces the draft document share with code selection.
                if (!LocationConfig.getBaseCurrencyFormat().equals(AppConstants.FORMAT_K))
                    showDraftDocumentCustomerDialog(8);
                else
                    showCodeSelection();
                return true;
            }
            case 9:
                showDraftDocumentCustomerDialog(9);
                return true;
            case 10:
                FileLogger.logMessage("Select Currency Clicked", getClass().getSimpleName());
                new CurrencyDialogFragment(new CurrencyDialogFragment.CurrencySelectionListener() {
                    @Override
                    public void onConfirmed(DialogInterface dialog, int which, CharSequence[] items, ArrayList<Currency> currencyList) {
                        // The chosen name is matched against the currency list, and the first
                        // match sets the exchange rate and session key. Save state and order lines
                        // are then recomputed. If no name matches, nothing changes.
                        for (int i = 0; i < currencyList.size(); i++) {
                            if (items[which].equals(currencyList.get(i).getName())) {
                                getMainApp(OrderSummaryV2.this).scaleFactor = currencyList.get(i).getRate();
                                getMainApp(OrderSummaryV2.this).sessionKey = String.valueOf(items[which]);
                                FileLogger.logMessage("Selected Currency and exchange rate" + (String.valueOf(items[which])) + ":" + getMainApp(OrderSummaryV2.this).scaleFactor, this.getClass().getSimpleName());
                                callEnableSave(OrderSummaryV2.this);
                                updateOrderLines(OrderSummaryV2.this, getPromotionLines(OrderSummaryV2.this));

                                break;
                            }
                        }
                    }

                    @Override
                    public void onCancelled(DialogInterface dialog, int which) {

                    }
                }, false, false).show(getDialogFragmentManager(), this.getClass().getSimpleName());
                return true;
            default:
                return false;
        }
    }

    /**
     * This returns the line's unit price scaled to the default UOM when default UOM pricing is 1,
     * and otherwise returns the unit price unchanged.
     */
    public final double getDefaultUomUnitPrice(OrderModels.OrderLine2 iCls) {
        try {
            //find default uom
            String uomKey = AppSettings.defaultUom.toUpperCase();
            //get item uoms

            ArrayList<OrderModels.CatalogUom> itemUomAll = UomHelper.getItemUoms(this, iCls.getItemCode(), true);

            boolean searchUom = false;
            for (int i = 0; i < itemUomAll.size(); i++) {

                OrderModels.CatalogUom iMuom = itemUomAll.get(i);
                if (uomKey.equals(iMuom.getUomCode().toUpperCase()) || uomKey.equals(iMuom.getUomName().toUpperCase())) {
                    if (LocationConfig.getDefaultUomPricing() == 1) {
                        // The price scales by the matched UOM's price per conversion unit. For
                        // example, a price of 24 with a factor of 12 gives 2.0, and a line unit
                        // price of 5 then returns 10. A factor of zero gives infinity or NaN
                        // rather than throwing.
                        double unitPrice = itemUomAll.get(i).getPrice() / itemUomAll.get(i).getConversionFactor();
                        return iCls.getUnitPrice() * unitPrice;
                    }
                    searchUom = true;
                }
            }
            // This fallback runs only when no catalog UOM matched the default key. It uses the
            // line's own UOM price, or the last entry of its UOM list when that list is not empty.
            if (!searchUom){
                if(iCls.getItemUoms()==null || iCls.getItemUoms().size()<=0) {
                    if (LocationConfig.getDefaultUomPricing() == 1) {
                        double unitPrice = iCls.getUomPrice() / iCls.getConversionFactor();
                        return iCls.getUnitPrice() * unitPrice;
                    }
                }else{
                    if (LocationConfig.getDefaultUomPricing() == 1) {
                        double unitPrice = (iCls.getItemUoms().get(iCls.getItemUoms().size() - 1).getPrice() / iCls.getItemUoms().get(iCls.getItemUoms().size() - 1).getConversionFactor());
                        return iCls.getUnitPrice() * unitPrice;
                    }

                }
            }
        } catch (Exception em) {
            FileLogger.logException("getDefaultUOMUnitPrice", em, this.getClass().getSimpleName());
        }
        // This value is reached when the pricing mode is not 1, even after a match, and also after
        // any exception.
        return iCls.getUnitPrice();
    }

    public final void initialize() {
        try {

            presenter = new NormsRepository(OrderSummaryV2.this);
            currentOrder = new PreOrderStore(OrderSummaryV2.this);
            // orderItems is the same list object as OrderTaking.orderLines, so both screens see
            // the same lines.
            orderItems = OrderTaking.orderLines;
            filterableItems = new ArrayList<>();
            orderList = (ListView) findViewById(R.id.listView_OrderSummary);
            summaryView = (TextView) findViewById(R.id.txtTotalVal);
            TextView totalLabelView = (TextView) findViewById(R.id.txtTotalValTitle);
            headerLabel = (TextView) findViewById(R.id.txtNoOfLines);
            fourthLabelView = (TextView) findViewById(R.id.txtTotalQty);
            if (LocationConfig.getNetInvoiceMode() == 1) {
                totalLabelView.setText(getString(R.string.LblText_Net_invoice_Amt));
            }else{
                totalLabelView.setText(getString(R.string.LblText_Total_Val_Title));
            }
            // Formats J, K, Q, L, T, V, U, A, B, F and H bind one set of views, and every other
            // format binds the other set. In this branch dateView and discountView stay null, and
            // in the other branch codeInput stays null.
            if (LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.FORMAT_J)||LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.FORMAT_K)||LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.FORMAT_Q)||LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.FORMAT_L)||LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.FORMAT_T)||LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.FORMAT_V)||LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.FORMAT_U)||LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.FORMAT_A)||LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.FORMAT_B)||LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.FORMAT_F)||LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.FORMAT_H)){
                customerBalanceView = (TextView)findViewById(R.id.txtCustBal);
                discountLabel = (TextView)findViewById(R.id.txtCustCode);
                amountLabel=(TextView)findViewById(R.id.txtTaxTitle);
                netView = (TextView)findViewById(R.id.txtVolDiscount);
                dateInput = (EditText) findViewById(R.id.editTextDeliveryDate);
                codeInput=(EditText)findViewById(R.id.EditText02);
                // This hides the tax title for the same format list minus J and F, and only when
                // the tax title mode is 0.
                if(LocationConfig.getTaxTitleMode()==0 && (LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.FORMAT_K)||LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.FORMAT_Q)||LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.FORMAT_L)||LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.FORMAT_T)||LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.FORMAT_V)||LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.FORMAT_U)||LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.FORMAT_A)||LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.FORMAT_B)||LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.FORMAT_H))) {
                    amountLabel.setVisibility(View.INVISIBLE);
                }
            }
            else {
            	customerBalanceView = (TextView)findViewById(R.id.txtCustBal);
                dateView = (TextView)findViewById(R.id.txtSchVal);
                amountLabel=(TextView)findViewById(R.id.txtTaxTitle);
                discountLabel = (TextView)findViewById(R.id.txtCustCode);
                netView = (TextView)findViewById(R.id.txtVolDiscount);
                discountView = (TextView)findViewById(R.id.txtNetAmt);
                dateInput = (EditText) findViewById(R.id.editTextDeliveryDate);
                if (LocationConfig.getPaymentTypeMode() == 1) {
                        findViewById(R.id.linPaymentType).setVisibility(View.VISIBLE);
                        final TextView txtPaymentType = (TextView) findViewById(R.id.txtPaymentType);
                        // A sales mode other than 0 or 1 leaves the payment type text unset.
                        if (CustomerSession.getSalesMode() == 0)
                            txtPaymentType.setText(Html.fromHtml(" : <b>" + getString(R.string.LblText_Cash) + "</b>"));
                        else if (CustomerSession.getSalesMode() == 1)
                            txtPaymentType.setText(Html.fromHtml(" : <b>" + getString(R.string.LblText_Credit) + "</b>"));
                } else {
                    findViewById(R.id.linPaymentType).setVisibility(View.INVISIBLE);
                }
            }

            if(!callbackMode)
                headerToolbar.setTitle(getString(R.string.TitleText_OrderSummary) +"-"+ CustomerSession.getCustomerName());
            else
                headerToolbar.setTitle(getString(R.string.TitleText_PreOrderSummary) +"-"+ CustomerSession.getCustomerName());

            CustomerQueries dbHelper = new CustomerQueries(this);
            // When app.selectedIndex is set and a saved count exists, numbering continues from the
            // saved count. Otherwise it continues from the total line count. A saved count of 5
            // gives lastLineIndex 4, and the next sequence is 5.
            int headerIndex = dbHelper.getSavedLineCount();
            if (app.selectedIndex != -1 && headerIndex != -1) {
                lastLineIndex = headerIndex - 1;
            } else {
                lastLineIndex = dbHelper.getLineCount() - 1;
            }
            // The next line sequence always starts one past the last used index.
            OrderSettings.setLineSequence(lastLineIndex + 1);
            defaultTypeId = getIntent().getIntExtra("PrevTransactionKey", -1);
            paymentTypes=new ArrayList<>();
            paymentTypes.add(getString(R.string.LblText_Cash));
            paymentTypes.add(getString(R.string.LblText_Credit));
            // In cash sales mode, Credit is removed, leaving Cash as the only payment type.
            // selectedRow is preset to cash or credit unless bank credit is enabled and the
            // payment type mode is 1; in that case it stays -1.
            if(CustomerSession.getSalesMode()==0) {
                if (CreditMode.getBankCreditEnabled()!=1 || LocationConfig.getPaymentTypeMode() != 1) {
                    selectedRow = 0;
                }
                paymentTypes.remove(1);
            }
            else {
                if (CreditMode.getBankCreditEnabled()!=1 || LocationConfig.getPaymentTypeMode() != 1) {
                    selectedRow = 1;
                }
            }

        } catch (Exception ex) {
            FileLogger.logException("initialize", ex, getClass().getSimpleName());
        }
    }

    @Override
    public void onCustomPrepareMenu(Menu menu) {
        try {
            // The menu is rebuilt on every prepare. Each item id equals its group id and matches a
            // case in onCustomMenuItemClick.
            menu.clear();
            if (!LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.FORMAT_K) && !LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.FORMAT_T) && !LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.FORMAT_V) && !LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.FORMAT_U) && !LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.FORMAT_A) && !LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.FORMAT_B))
                menu.add(1, 1, 0, getString(R.string.TitleText_Comment));
            else
                menu.add(1, 1, 0, getString(R.string.TitleText_Order_Note));
            menu.findItem(1).setIcon(R.drawable.action_message);
            menu.add(2, 2, 1, R.string.TitleText_OdrPriority);
            menu.findItem(2).setIcon(R.drawable.action_delivery_priority);
            menu.add(3, 3, 2, R.string.TitleText_OdrPromoSummary);
            menu.findItem(3).setIcon(R.drawable.action_promotion_summary);
            menu.add(4, 4, 3, R.string.MenuText_Other);
            menu.findItem(4).setIcon(R.drawable.action_other_items);
            menu.add(5, 5, 4, R.string.LblText_Credit);
            menu.findItem(5).setIcon(R.drawable.action_trans_type);
            // Formats C and D label the PO entry as a number rather than a reference. The same
            // label is used by the PO dialog and the mandatory prompt.
            if (!LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.FORMAT_C) && !LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.FORMAT_D)) {
                poLabel = getString(R.string.TitleText_PO_Reference);
            } else {
                poLabel = getString(R.string.TitleText_PO_Number);
            }
            menu.add(6, 6, 5, poLabel);
            menu.findItem(6).setIcon(R.drawable.action_po_reference);
            menu.add(7, 7, 6, R.string.TitleText_SalesMode);
            menu.findItem(7).setIcon(R.drawable.action_po_reference);
            String documentTitle;
            String priceListTitle;
            if (callbackMode) {
                documentTitle = getString(R.string.LblText_PreOrderDocument);
                priceListTitle = getString(R.string.LblText_PreOrderPriceList);
            } else {
                documentTitle = getString(R.string.LblText_DraftOrderDocument);
                priceListTitle = getString(R.string.LblText_DraftOrderPriceList);
            }
            menu.add(8, 8, 7, documentTitle);
            menu.findItem(8).setIcon(R.drawable.action_share);
            menu.add(9, 9, 8, priceListTitle);
            menu.findItem(9).setIcon(R.drawable.action_share);
            // In callback mode, the pre-order share flags decide which share items stay, as long
            // as sharing is enabled. Otherwise both items are removed when neither draft share
            // flag is 1 or sharing is off, and each item is removed when its own draft flag is 0.
            if (callbackMode && (ShareSettings.getPreOrderDocumentShare() == 1 || ShareSettings.getPreOrderPriceListShare() == 1) && LocationConfig.getDocumentShareEnabled() != 0) {
                if (ShareSettings.getPreOrderDocumentShare() == 0) {
                    menu.removeItem(8);
                }
                if (ShareSettings.getPreOrderPriceListShare() == 0) {
                    menu.removeItem(9);
                }
            } else if ((ShareSettings.getDraftDocumentShare() != 1 && ShareSettings.getDraftPriceListShare() != 1) || LocationConfig.getDocumentShareEnabled() == 0) {
                menu.removeItem(8);
                menu.removeItem(9);
            } else {
                if (ShareSettings.getDraftDocumentShare() == 0) {
                    menu.removeItem(8);
                }
                if (ShareSettings.getDraftPriceListShare() == 0) {
                    menu.removeItem(9);
                }
            }
            if (LocationConfig.getOtherItemsEnabled() == 0) {
                menu.removeItem(4);
            }
            if (!LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.FORMAT_J) || !LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.FORMAT_F) || CreditMode.getBankCreditEnabled() == 0 || LocationConfig.getPaymentTypeMode() == 0) {
                menu.removeItem(5);
            }
            // Callback mode keeps only promotion summary, the share items and currency selection.
            if (callbackMode) {
                menu.removeItem(1);
                menu.removeItem(2);
                menu.removeItem(4);
                menu.removeItem(5);
                menu.removeItem(6);
                menu.removeItem(7);
            }
            if (LocationConfig.getPoReferenceMode() == 0) {
                menu.removeItem(6);
            }
            if (LocationConfig.getPaymentTypeMode() == 0) {
                menu.removeItem(7);
            }
            // Currency selection is offered only when multi-currency is on and more than one
            // currency exists.
            if (LocationConfig.getMultiCurrencyEnabled() == 1 && CurrencyQueries.getCurrencies(this, false).size() > 1) {
                menu.add(10, 10, 9, R.string.LblText_Select_Currency);
                menu.findItem(10).setIcon(R.drawable.action_cash);
            }
        } catch (Exception ex) {
            FileLogger.logException("onPrepareOptionsMenu", ex, getClass().getSimpleName());
        }
    }

    public boolean isMinQuantityAndValueSatisfied() {
        try {
            // The quantity check runs before the value check, so only one shortfall dialog appears
            // at a time. The shortfall is the minimum minus itemCount: a minimum of 10 with 7
            // items shows 3.
            if (CreditMode.getMinOrderQuantity() > 0.0 && itemCount < CreditMode.getMinOrderQuantity()) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(getString(R.string.Msg_Prompt));
                builder.setMessage(getString(R.string.Msg_MinorderQunatity1) + " "
                        + AppUtils.formatQuantity(CreditMode.getMinOrderQuantity() - (double) itemCount, FormatConfig.getDecimalPlaces()) + " "
                        + getString(R.string.Msg_MinorderQunatity2)).setCancelable(false)
                        .setPositiveButton(getString(R.string.Msg_Yes), new ThrottledDialogClickListener() {
                            @Override
                            public void onThrottledClick(DialogInterface dialog, int which) {
                                // Choosing Yes continues with the short order. It either updates
                                // the draft count or finishes through processDoneClick when
                                // isReadyToFinish allows. The dialog cannot be cancelled, so the
                                // user must pick Yes or No.
                                if (LocationConfig.getDraftCountEnabled() == 1) {
                                    updateDraftCount(OrderSummaryV2.this, CustomerSession.getCustomerId());
                                } else if (isReadyToFinish(OrderSummaryV2.this)) {
                                    OrderSummaryV2.this.processDoneClick();
                                }
                                dialog.dismiss();
                            }
                        }).setNegativeButton(getString(R.string.Msg_No), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                builder.create().show();
                return false;
            }
            // orderValueText must hold a plain number, with commas only as grouping: "1,250.50"
            // becomes 1250.5. If it is null or does not parse, the catch below logs the error and
            // returns false without showing a dialog.
            if (CreditMode.getMinOrderValue() > 0.0 && Double.parseDouble(orderValueText.replace(",", "")) < CreditMode.getMinOrderValue()) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(getString(R.string.Msg_Prompt));
                builder.setMessage(getString(R.string.Msg_MinorderValue1) + " "
                        + AppUtils.formatAmount(CreditMode.getMinOrderValue() - Double.parseDouble(orderValueText.replace(",", "")), FormatConfig.getDecimalPlaces()) + ", "
                        + getString(R.string.Msg_MinorderValue2)).setCancelable(false)
                        .setPositiveButton(getString(R.string.Msg_Yes), new ThrottledDialogClickListener() {
                            @Override
                            public void onThrottledClick(DialogInterface dialog, int which) {
                                if (LocationConfig.getDraftCountEnabled() == 1) {
                                    updateDraftCount(OrderSummaryV2.this, CustomerSession.getCustomerId());
                                } else if (isReadyToFinish(OrderSummaryV2.this)) {
                                    OrderSummaryV2.this.processDoneClick();
                                }
                                dialog.dismiss();
                            }
                        }).setNegativeButton(getString(R.string.Msg_No), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                builder.create().show();
                return false;
            }
            return true;
        } catch (Exception ex) {
            FileLogger.logException("isMinQuantityAndValueSatisfied", ex, getClass().getSimpleName());
            return false;
        }
    }

    public final boolean containsItemCode(String itemCode) {
        // The match is exact and case-sensitive. It returns on the first hit, and an empty list
        // gives false.
        for (int i = 0; i < filterableItems.size(); i++) {
            if (filterableItems.get(i).getItemCode().equals(itemCode)) {
                return true;
            }
        }
        return false;
    }
}
