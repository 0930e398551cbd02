/*
 * Runs the invoice-taking screen: every sellable line is loaded into the shared static orderItems
 * list, and a filtered subset, displayedItems, is shown in an expandable list whose rows are
 * edited through an on-screen keypad. Each keypad action rewrites the line's display strings,
 * recomputes its amounts through updateOrderQuantities, and copies the line back into both lists
 * by item number. Loading runs on a background thread chosen by the OrderType extra (suggested
 * lines, held lines, or pre-sold lines), and categories and filters are then built on the UI
 * thread. Finishing goes from btnDone through optional minimum-line and promotion screens to the
 * invoice summary. onActivityResult then sends the user on to payment or goods-received entry and
 * finishes this screen.
 */
package com.evdenor.xnapppresales.forms.invoice;

import app.customer.InvoiceWriter;
import app.data.AppStartup;
import app.data.CustomerSession;
import app.data.StockQueryHelper;
import app.data.DbCommon;
import app.data.HeldOrderDao;
import app.data.LocationConfig;
import app.data.NormsRepository;
import app.data.OrderTransaction;
import app.data.PromotionQueries;
import app.data.PromotionQueries2;
import app.data.PromotionQuery2;
import app.data.RouteConfig;
import app.data.RouteControl;
import app.data.TaxCalculator;
import app.model.OrderModels;
import app.net.NetworkConnector;
import app.sync.SyncClient;
import app.ui.BaseExpandableAdapter;
import app.ui.ThrottledDialogClickListener;
import app.util.AppConstants;
import app.util.AppSettings;
import app.util.AppUtils;
import app.util.CommonMethodsV2;
import app.util.FileLogger;
import app.util.UomHelper;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evdenor.xnapppresales.adapter.TransactionBase;
import com.evdenor.xnapppresales.common.XnappPreSalesMain;
import com.evdenor.xnapppresales.database.DbCategoryBase;
import com.evdenor.xnapppresales.forms.ConfigV1;
import com.evdenor.xnapppresales.forms.CustPromotionList;
import com.evdenor.xnapppresales.forms.FilterHierarchy;
import com.evdenor.xnapppresales.forms.GRNEntry;
import com.evdenor.xnapppresales.forms.PastSalesOrder;
import com.evdenor.xnapppresales.forms.PromotionDetailsMainV1;
import com.evdenor.xnapppresales.forms.PromotionReview;
import com.evdenor.xnapppresales.forms.ReturnsDamages;
import com.evdenor.xnappsales.ulph.R;

import java.util.ArrayList;
import java.util.Map;

/**
 * Most keypad and filter state used here comes from TransactionBase: openedGroup,
 * keypadGroupIndex, stepCountOne, categories, normEntries, itemRows and the UI handler are used
 * without being declared in this class. Every keypad handler reads and writes displayedItems at
 * keypadGroupIndex, so that index must always point at the row whose keypad is open.
 */
public class InvoiceSales extends TransactionBase {
    /**
     * Master list of all loaded lines. It is static, so every instance of this screen shares one
     * list. Filtered views copy their edits back into it by item number through
     * updateMainOrderDetails and updateMainOrderArray. initializeViews and startOperationMenu
     * clear it.
     */
    public static ArrayList<OrderModels.OrderLine2> orderItems = new ArrayList<>();
    /**
     * Source of the suggested-sales and pre-sold cursors. startInvoiceSummary also uses it to set
     * the invoice header just before the summary opens.
     */
    public InvoiceWriter customerHelper;
    /**
     * Rebuilt by every onItemsChanged call. Its constructor reassigns displayedItems, so creating
     * an adapter also changes the list the keypad handlers edit.
     */
    public OrderAdapter orderAdapter;
    /**
     * The text on this button is state. When a weight-flagged line is open in weight mode and the
     * label reads the Weight string, keypad input edits the weight instead of the quantity.
     */
    public Button qtyWeightButton;
    /**
     * The label toggles between Copy and Clear. onBtnKeyPadCopy reads the label to decide whether
     * to copy the suggested quantity or to zero the line, so every place that changes a quantity
     * also resets this label.
     */
    public Button copyButton;
    /**
     * When getParamByte223 is 1, onGroupExpanded sets this to the expanded line's available
     * quantity. onValueChanged then compares keyed quantities against it to warn, refuse or cap.
     */
    public double demandLimit;
    /**
     * Holds the top filter code from before the returns screen opened. onFilterChanged restores it
     * when returningFromReturns is set.
     */
    public String savedNormCode;
    public String savedSubCode;
    /**
     * Index i here is group position i in the list view. It is reassigned whenever a new
     * OrderAdapter is built, and after a filter it can be a list separate from orderItems.
     */
    public ArrayList<OrderModels.OrderLine2> displayedItems = new ArrayList<>();
    /**
     * Copied from AppSettings.transactionMode in initializeViews and passed to
     * createInvoiceFromSuggestSales to choose which lines are loaded.
     */
    public int listMode = 0;
    /**
     * -1 means there is no earlier transaction. In that case back navigation offers hold or
     * cancel, and the minimum-line check may run. Any other value makes completeOrder refuse to
     * continue when no quantity was taken.
     */
    public int prevTransactionKey = -1;
    /**
     * Set by openReturnsDamages. While true, onResume reloads categories and the next
     * onFilterChanged restores the saved filter codes and then clears it.
     */
    public boolean returningFromReturns = false;
    /**
     * Row count captured by the adapter and used to keep view ids unique per row. With 10 rows,
     * row 3 gets quantity id 3, value id 13 and weight id 23.
     */
    public int groupCount = 0;
    /**
     * View ids of the child row's price, MRP and tax-inclusive texts, captured in getChildView.
     * onBtnKeyPadUnit uses them to rewrite those texts after switching unit.
     */
    public int tvTotalId = 0;
    public int tvTotalValueId = 0;
    /**
     * Numerator divided by denominator of the selected unit, set only when multi-UOM mode is 1. It
     * scales the shown price, MRP and tax-inclusive amount; a 24/1 unit shows a unit price of 2.50
     * as 60.00. It is reset to 0 at the start of each expand and unit switch.
     */
    public double unitFactor = 0.0;
    public Button unitButton = null;
    public int tvTotalPercentId = 0;
    /**
     * Filled line by line by loadHeldData when held quantities exceed stock, and shown in one
     * dialog after held data has loaded.
     */
    public String stockShortageMessage = "";

    /**
     * Receives the outcome of the quota fetch started in btnDone. what 31 means no network, 1
     * means a quota code came back, and -1 means the fetch returned nothing.
     */
    public Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            int what = message.what;
            String errorMessage;
            // 31: location quota could not be fetched because of a network error
            if (what == 31) {
                errorMessage = getResources().getString(R.string.Msg_Quota_Update_Network_Error);
            } else {
                // Every code except 31 is turned into text by AppUtils.getSyncErrorMessage. Any
                // non-empty text is shown as a toast, so only an empty text together with what 1
                // leads to the quota being stored.
                errorMessage = AppUtils.getSyncErrorMessage(what);
            }
            if (!errorMessage.isEmpty()) {
                // The progress dialog from btnDone is dismissed before the error toast so the
                // message is not hidden behind it.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                Toast.makeText(InvoiceSales.this, errorMessage, Toast.LENGTH_LONG).show();
            } else if (errorMessage.isEmpty() && message.what == 1) {
                // 1: location quota fetched, store it locally
                PromotionQuery2.updateLocationPromotionQuota(InvoiceSales.this, lastCode);
                // Cleared after storing so that a later fetch starts from an empty code.
                lastCode = "";
            }
        }
    };

    /**
     * Mutates the given line and returns that same object, so callers may ignore the result. The
     * caller passes a quantity in keypad units. The quantity field always takes that raw value,
     * while the base quantity may be divided down (in multi-UOM mode) or replaced by the weight
     * (for weight lines). Any exception is logged and the partly updated line is still returned.
     */
    public static OrderModels.OrderLine2 updateOrderQuantities(Context context, double quantity, OrderModels.OrderLine2 currentItem) {
        try {
            currentItem.setItemQuantity(quantity);

            // For a weight-flagged line in weight mode, the base quantity is the weight, but the
            // quantity used for the base-unit text below stays the keyed quantity.
            if (LocationConfig.getWeightMode() == 1 && currentItem.getWeightFlag() != null && currentItem.getWeightFlag().equals("1")) {
                currentItem.setBaseQty(currentItem.getWeight());
            } else {
                //display to be always whole number and print uom to be based on UOM settings.
                if (LocationConfig.getMultiUomMode() == 1 && !currentItem.getUnitDisplay().contains("/")) {
                    ArrayList<OrderModels.CatalogUom> uoms = currentItem.getUomList();
                    if (uoms != null && uoms.size() == 1) {
                        OrderModels.CatalogUom catalogUom = uoms.get(0);
                        // Despite its name, this holds the ratio numerator ÷ denominator. A 12/1
                        // unit gives 12, and a keyed 30 becomes (int)(30 / 12) = 2. Ratios of 1 or
                        // less leave the quantity unchanged.
                        double denominator = catalogUom.getNumerator() / catalogUom.getDenominator();
                        if (denominator > 1) {
                            quantity = (int) (quantity / denominator);
                        }
                    }
                }
                currentItem.setBaseQty(quantity);
            }

            // Converts the possibly reduced quantity into base units with the line's own ratio.
            // For example, 2 × (6 / 1) = 12 is stored as text.
            double ldtcQtyWrtUOM = quantity * (currentItem.getNumerator() / currentItem.getDenominator());
            currentItem.setBaseUnitQtyText(String.valueOf(ldtcQtyWrtUOM * 1000.0 / 1000.0));
            double totalValue;
            double totalAmount;
            // Multi-UOM lines without a "/" display use the display price, which getChildView sets
            // to the rounded price × unitFactor. Other lines use the item price. Both are priced by
            // the base quantity set above. Example: price 10, excise 1, discount 2, additional
            // 0.5, base quantity 3 gives extended value 33 and net amount 3 × 9.5 = 28.5.
            if (LocationConfig.getMultiUomMode() == 1 && !currentItem.getUnitDisplay().contains("/")) {
                totalValue = (currentItem.getDisplayPrice() + currentItem.getExciseTax()) * currentItem.getUomRatio();
                totalAmount = currentItem.getUomRatio() * (currentItem.getDisplayPrice() + currentItem.getExciseTax() - currentItem.getDiscount() + currentItem.getAdditionalAmount());
            } else {
                totalValue = (currentItem.getPrice() + currentItem.getExciseTax()) * currentItem.getUomRatio();
                totalAmount = currentItem.getUomRatio() * (currentItem.getPrice() + currentItem.getExciseTax() - currentItem.getDiscount() + currentItem.getAdditionalAmount());
            }

            // Only the extended amount is rounded to AppStartup.getSequenceLength() decimals. The
            // net amount is stored unrounded.
            currentItem.setExtendedAmount(AppUtils.roundDecimal(totalValue, AppStartup.getSequenceLength()));
            currentItem.setNetAmount(totalAmount);

            // Tax is recomputed only in tax-inclusive mode. Calc mode 1 seeds the base amount and
            // runs TaxCalculator; any other calc mode seeds the gross amount and uses
            // TransactionBase.applyTaxAndTotal. Both start from the extended amount set just
            // above.
            if (LocationConfig.getTaxInclusiveMode() == 1) {
                if (LocationConfig.getTaxCalcMode() == 1) {
                    currentItem.setBaseAmount(currentItem.getExtendedAmount());
                    new TaxCalculator(context).applyTax(currentItem, context);
                } else {
                    currentItem.setGrossAmount(currentItem.getExtendedAmount());
                    TransactionBase.applyTaxAndTotal(currentItem, context);
                }
            }
            // The conversion factor is refreshed only for positive quantities, so a line cleared
            // to 0 keeps its previous factor.
            if (currentItem.getItemQuantity() > 0) {
                currentItem.setConversionFactor(UomHelper.getConversionFactor(context, currentItem.getItemCode()));
            }

            //set Total Amount with Tax
            currentItem.setInclTaxTotal(AppUtils.roundDecimal(currentItem.getInclTaxAmount() * currentItem.getUomRatio(), AppStartup.getSequenceLength()));
        } catch (Exception e) {
            // The class name of the context is used as the log source, so failures show up under
            // the calling screen.
            FileLogger.logException("updateOrderQuantities", e, context.getClass().getSimpleName());
        }
        return currentItem;
    }

    /**
     * Launches the promotion list with request code 3. onActivityResult handles its result: OK
     * goes on to review or summary, a cancel recomputes lines and re-enables Next, and result 1
     * goes straight to the summary.
     */
    public final void openPromotionList() {
        FileLogger.logWithLevel("applyPromotion - CustPromotionList", this.getClass().getSimpleName(), Log.INFO);
        Intent intent = new Intent(this, CustPromotionList.class);
        intent.putExtra("TransactionType", 2);
        intent.putExtra("ItemTransactionType", (byte) 1);
        CommonMethodsV2.launchPendingIntent(this, intent, 3);
    }

    /**
     * Checks each norm category that has a minimum-line rule for the current customer. Lines are
     * counted from filterByHierarchy output where the promotion flag and use-UOM flag are both "1"
     * and the item number equals the norm id. A norm is reported when its MinLines value exceeds
     * the lines with quantity, provided it has at least one such line at all. For example,
     * MinLines 3 with four matching lines of which two are ordered is reported.
     */
    public final void checkMinLinesRules() {
        try {
            Cursor cursor = achievementStore.getNormCategoryMinLines(CustomerSession.getCustomerId());
            ArrayList<String> categories = new ArrayList<>();
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        // Both counters start at zero for each norm, so each comparison uses only
                        // that norm's lines.
                        int minLine = 0;
                        int counter = 0;
                        // The norm id doubles as the item-number value that counted lines must
                        // carry.
                        int normID = cursor.getInt(cursor.getColumnIndex("NormID"));
                        // Holds the MinLines column value, which is the required number of lines.
                        int actualLines = cursor.getInt(cursor.getColumnIndex("MinLines"));
                        String description = achievementStore.getNormSubCategoryData(String.valueOf(normID))
                                .getTitle();

                        for (OrderModels.OrderLine2 item : filterByHierarchy(this, normID, false, InvoiceSales.orderItems, false)) {
                            if (item.getPromoFlag().equals("1") && item.getUseUomFlag().equals("1") && item.getItemQuantity() > 0
                                    && item.getItemNumber().equals(String.valueOf(normID))) {
                                counter++;
                            }
                            if (item.getPromoFlag().equals("1") && item.getUseUomFlag().equals("1") && item.getItemNumber().equals(String.valueOf(normID))) {
                                minLine++;
                            }
                        }

                        // Norms with no matching line (minLine 0) are skipped, so a rule cannot
                        // block an invoice that has none of its items.
                        if (actualLines > counter && minLine != 0) {
                            categories.add(description + " is " + actualLines + " and");
                        }

                    } while (cursor.moveToNext());
                }
                cursor.close();
            }

            if (categories.size() > 0) {
                // With norms titled Soap (3) and Tea (2), the message grows to "<MinLineToSold>
                // Soap is 3 and Tea is 2 and" before its ending is trimmed.
                String message = getString(R.string.Msg_MinLineToSold);
                for (String category : categories) {
                    message = message + " " + category;
                }
                // drop the trailing " and"
                message = message.substring(0, message.length() - 4) + ". " + getString(R.string.Msg_WishToBookMore);
                new AlertDialog.Builder(this)
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setTitle(getString(R.string.MenuBtnText_Invoice))
                        .setMessage(message)
                        .setPositiveButton(getString(R.string.Msg_Yes), new ThrottledDialogClickListener() {
                            @Override
                            public void onThrottledDialogClick(DialogInterface dialog, int which) {
                                FileLogger.writeLog("Invoice- Yes clicked", getClass().getSimpleName(), Log.DEBUG, "NAV");
                                final AlertDialog mAlert = (AlertDialog) dialog;
                                // The button is disabled at once so a second tap on the same
                                // dialog cannot run the action twice.
                                mAlert.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
                                // Yes returns to the list by refreshing the current filter, so the
                                // user can book more lines. Next stays enabled.
                                InvoiceSales.this.onFilterChanged();
                            }
                        }).setNegativeButton(getString(R.string.Msg_No), new ThrottledDialogClickListener() {
                    @Override
                    public void onThrottledDialogClick(DialogInterface dialog, int which) {
                        FileLogger.writeLog("Invoice- No clicked", getClass().getSimpleName(), Log.DEBUG, "NAV");
                        final AlertDialog mAlert = (AlertDialog) dialog;
                        mAlert.getButton(DialogInterface.BUTTON_NEGATIVE).setEnabled(false);
                        footerToolbar.getMenu().findItem(R.id.item_next).setEnabled(false);
                        // No goes straight to the invoice summary, skipping the promotion list
                        // even when getParamByte254 is 1.
                        startInvoiceSummary();
                    }
                }).show();
            } else {
                // Next is disabled before leaving the screen so it cannot be pressed twice. The
                // cancel paths in onActivityResult enable it again.
                footerToolbar.getMenu().findItem(R.id.item_next).setEnabled(false);
                if (RouteConfig.getParamByte254() == 1) {
                    openPromotionList();
                } else {
                    startInvoiceSummary();
                }
            }
        } catch (Exception e) {
            FileLogger.logException("checkMinLinesRules", e, getClass().getSimpleName());
        }
    }

    /**
     * Returns true at the first line with a positive quantity. In demand mode, a line with only a
     * positive back-order quantity also counts. An empty list or an exception gives false.
     */
    public final boolean checkOrderTaken() {
        boolean isOrderTaken = false;
        try {
            for (int index = 0; index < orderItems.size(); index++) {
                OrderModels.OrderLine2 item = orderItems.get(index);
                if (item.getItemQuantity() > 0 || (LocationConfig.getDemandMode() == 1 && item.getBackOrderQty() > 0)) {
                    return true;
                }
            }
            return isOrderTaken;
        } catch (Exception e) {
            FileLogger.logException("checkOrderTaken", e, getClass().getSimpleName());
        }
        return isOrderTaken;
    }

    /**
     * Only the currently displayed (filtered) lines are looked at. Suggested quantities are
     * truncated to int, so a line suggesting 0.6 counts as having none and is not copied.
     */
    public final void copyAllSuggested() {
        try {
            FileLogger.logWithLevel("copyAllSo", this.getClass().getSimpleName(), Log.INFO);
            // Captures displayedItems when the dialog opens. The Yes handler reads the current
            // displayedItems but writes results into this captured list.
            final ArrayList<OrderModels.OrderLine2> list = displayedItems;
            int count = 0;
            for (int index = 0; index < list.size(); index++) {
                if ((int) list.get(index).getSuggestedQty() > 0) {
                    count = 1;
                    break;
                }
            }
            if (count != 0) {
                new AlertDialog.Builder(this)
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setTitle(getString(R.string.MenuBtnText_Invoice))
                        .setMessage(getString(R.string.Msg_CopySI))
                        .setPositiveButton(getString(R.string.Msg_Yes), new ThrottledDialogClickListener() {
                            @Override
                            public void onThrottledDialogClick(DialogInterface dialog, int which) {
                                FileLogger.writeLog("Copy Suggested Invoice - Yes clicked", getClass().getSimpleName(), Log.DEBUG, "NAV");
                                final AlertDialog mAlert = (AlertDialog) dialog;
                                mAlert.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);

                                for (int index = 0; index < displayedItems.size(); index++) {
                                    OrderModels.OrderLine2 item = displayedItems.get(index);
                                    int quantity = (int) item.getSuggestedQty();
                                    if (quantity > 0) {
                                        // Display fields are reset before new strings are written,
                                        // so earlier keypad text does not mix with the copied
                                        // quantity.
                                        resetDisplayQuantities(item);
                                        // A "/" display holds one field per unit. The split is
                                        // left to distributeQtyAcrossUoms, and the resulting item
                                        // quantity replaces the suggested one.
                                        if (item.getUnitDisplay().contains("/")) {
                                            item = distributeQtyAcrossUoms(item, quantity, InvoiceSales.this);
                                            quantity = (int) item.getItemQuantity();
                                            setKeypadText("0");
                                        } else {
                                            String application = String.valueOf(quantity);
                                            item.setUnitDisplay(application);
                                            item.setDozenDisplay(application);
                                            item.setDisplayQtyBase(application);
                                            item.setDisplayQtyBaseAlt(application);
                                        }
                                        // In demand mode the full suggestion is recorded as
                                        // demand, while the invoiced quantity is capped at stock.
                                        // A suggestion of 10 with 6 available gives demand 10 and
                                        // quantity 6.
                                        if (LocationConfig.getDemandMode() == 1) {
                                            double demandQty = quantity;
                                            item.setDemandQty(demandQty);
                                            if (demandQty > item.getAvailableQty()) {
                                                quantity = (int) item.getAvailableQty();
                                            }
                                        }
                                        item = updateOrderQuantities(InvoiceSales.this, quantity, item);
                                        list.set(index, item);
                                    }
                                }
                                displayedItems = list;
                                onItemsChanged(displayedItems);
                                // Copies the edited lines into the master list by item number, so
                                // they survive the next filter change.
                                updateMainOrderArray(list);

                                // The last category is always the invoice-taken entry, because
                                // both branches of loadCategories append it last. After copying,
                                // the view switches to the lines now taken.
                                int filterPosition = categories.size() - 1;
                                DbCategoryBase filter = getFilterAt(filterPosition);
                                selectedFilterId = filter.getId();
                                selectedFilterName = filter.getTitle();
                                selectedFilterType = filter.getCode();
                                selectedFilterCode = filter.getDescription();
                                summaryLabel.setText(selectedFilterName);
                                InvoiceSales.this.onFilterChanged();
                            }
                        }).setNegativeButton(getString(R.string.Msg_No), null).show();
                return;
            }
            // Reached when no displayed line has a suggested quantity of at least 1.
            new AlertDialog.Builder(this)
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setTitle(getString(R.string.MenuBtnText_Invoice))
                    .setMessage(getString(R.string.Msg_SINotFound))
                    .setNeutralButton(getString(R.string.Msg_Ok), null).show();
        } catch (Exception e) {
            FileLogger.logException("copyAllSo", e, this.getClass().getSimpleName());
        }
    }

    public final void finishActivity() {
        try {
            FileLogger.writeLog("InvoiceSales Finish", getClass().getSimpleName(), Log.INFO, "NAV");
            // The sub-filter is reset before finishing so the next screen that shares
            // TransactionBase state starts unfiltered.
            resetSubFilter();
            finish();
        } catch (Exception e) {
            FileLogger.logException("finishActivity", e, getClass().getSimpleName());
        }
    }

    /**
     * Must run before loadViewInThread. It creates customerHelper, dataHelper and the shared
     * achievementStore, sets listMode, and binds the views the loaders and keypad handlers use. It
     * also empties the static orderItems so lines from an earlier invoice are not kept.
     */
    public final void initializeViews() {
        try {
            resetSubFilter();
            // These request codes let onActivityResult recognise filter-screen and barcode-scan
            // results.
            filterRequestCode = 5;
            scanRequestCode = 7;
            // The keypad starts in whole-number mode. onGroupExpanded allows decimals only for
            // weight-flagged lines in weight mode.
            setDecimalAllowed(false);

            if (orderItems != null) {
                orderItems.clear();
            }

            TransactionBase.achievementStore = new NormsRepository(this);

            ((XnappPreSalesMain) getApplicationContext()).selectedIndex = -1;

            // listMode is read here once. Later changes to AppSettings.transactionMode do not
            // affect this screen.
            listMode = AppSettings.transactionMode;

            expandableList = (ExpandableListView) findViewById(R.id.expandableList);
            keypadLayout = (LinearLayout) findViewById(R.id.linKeypad);
            keypadLayout.setVisibility(View.GONE);

            topFilterLabel = (TextView) findViewById(R.id.tvSpnCategory1);
            subFilterLabel = (TextView) findViewById(R.id.tvSpnCategory2);
            summaryLabel = (TextView) findViewById(R.id.tvSpnCategoryRB);
            qtyWeightButton = (Button) findViewById(R.id.btnKeyPadQtyWeight);

            customerHelper = new InvoiceWriter(this);
            dataHelper = new PromotionQueries(this);

            // Returning true stops ExpandableListView from toggling the group itself, so all
            // expanding and collapsing goes through this handler and onGroupExpanded.
            expandableList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                @Override
                public boolean onGroupClick(ExpandableListView expandableListView, View view, int i, long l) {
                    // Tapping the open row closes it and swaps the keypad for the footer toolbar.
                    if (openedGroup == i) {
                        expandableList.collapseGroup(i);
                        openedGroup = -1;
                        keypadLayout.setVisibility(View.GONE);
                        footerToolbar.setVisibility(View.VISIBLE);
                        return true;
                    }
                    hideKeyboard();
                    int previousVisibility = keypadLayout.getVisibility();

                    // The unit step is reset before onGroupExpanded, which may then move it to the
                    // index of the default unit.
                    stepCountOne = 0;
                    onGroupExpanded(i);
                    // This check runs after onGroupExpanded, whose adapter rebuild can reset
                    // openedGroup to -1.
                    if (openedGroup != i) {
                        expandableList.expandGroup(i);
                        openedGroup = i;
                    } else if (previousVisibility == View.GONE) {
                        expandableList.expandGroup(i);
                        openedGroup = i;
                    } else {
                        openedGroup = -1;
                        keypadLayout.setVisibility(View.GONE);
                        footerToolbar.setVisibility(View.VISIBLE);
                    }
                    return true;
                }
            });

            expandableList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                    try {
                        // Only group rows react. A promotion-enabled line opens the details of the
                        // first normEntries entry with the same item code. Every group row
                        // consumes the long press; child rows and failures return false.
                        if (ExpandableListView.getPackedPositionType(id) == ExpandableListView.PACKED_POSITION_TYPE_GROUP) {
                            int group = ExpandableListView.getPackedPositionGroup(id);
                            OrderModels.OrderLine2 item = displayedItems.get(group);

                            if (item.getPromoEnabledFlag().equals("1")) {
                                for (int index = 0; index < normEntries.size(); index++) {
                                    StockQueryHelper promotionDetails = normEntries.get(index);
                                    if (item.getItemCode().equals(promotionDetails.getItemCode())) {
                                        Intent intent = new Intent(InvoiceSales.this, PromotionDetailsMainV1.class);
                                        intent.putExtra("PromoItemNumber", item.getItemCode());
                                        intent.putExtra("PromoTypeCode", promotionDetails.getPromoTypeCode());
                                        intent.putExtra("PromoQualification", promotionDetails.getQualification());
                                        intent.putExtra("CallingClass", "InvoiceSales");
                                        intent.putExtra("CustomerID", CustomerSession.getCustomerId());
                                        intent.putExtra("AllowCapQuota", promotionDetails.getAllowCapQuota());
                                        CommonMethodsV2.launchPendingIntent(InvoiceSales.this, intent, 0);
                                        return true;
                                    }
                                }
                                return true;
                            }
                            return true;
                        }
                    } catch (Exception e) {
                        FileLogger.logException("initialize - onItemLongClick", e, getClass().getSimpleName());
                    }
                    return false;
                }
            });

            expandableList.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
                @Override
                public void onGroupExpand(int groupPosition) {
                    try {
                        // Records which row is open. Quantity text views use the group position as
                        // their id, so later handlers find the open row's quantity text by this
                        // value.
                        expandedGroupIndex = groupPosition;
                        OrderModels.OrderLine2 item = displayedItems.get(groupPosition);

                        // Tax is recomputed on expand with the same calc-mode split as
                        // updateOrderQuantities, so the child row shows current tax-inclusive
                        // figures.
                        if (LocationConfig.getTaxInclusiveMode() == 1) {
                            if (LocationConfig.getTaxCalcMode() == 1) {
                                new TaxCalculator(InvoiceSales.this).applyTax(item, InvoiceSales.this);
                            } else {
                                TransactionBase.applyTaxAndTotal(item, InvoiceSales.this);
                            }
                        }

                        // The Copy/Clear label follows the opened line's quantity; onBtnKeyPadCopy
                        // depends on that label.
                        if (item.getItemQuantity() > 0) {
                            copyButton.setText(getString(R.string.MenuBtnText_Clear));
                        } else {
                            copyButton.setText(getString(R.string.MenuBtnText_Copy));
                        }
                    } catch (Exception e) {
                        FileLogger.logException("onGroupExpand", e, getClass().getSimpleName());
                    }
                }
            });

            expandableList.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
                @Override
                public void onGroupCollapse(int groupPosition) {
                    OrderModels.OrderLine2 item = displayedItems.get(groupPosition);
                    // On collapse, the display string is rebuilt from the stored quantity through
                    // getAutoUom, replacing whatever keypad text the fields held. The footer is
                    // then refreshed.
                    String autoUom = UomHelper.getAutoUom(InvoiceSales.this, item.getItemCode(), item.getItemQuantity(), true);
                    item.setUnitDisplay(autoUom);
                    item.setDozenDisplay(autoUom);
                    onListRefreshed();
                }
            });

            dozenButton = (Button) findViewById(R.id.btnKeyPadDozen);
            // A getDozenDefault value of 0 starts the toggle on Unit; any other value starts it on
            // Dozen. The label itself is the toggle state that keypad handlers read.
            if (LocationConfig.getDozenDefault() == 0) {
                dozenButton.setText(getResources().getString(R.string.LblText_Unit));
            } else {
                dozenButton.setText(getResources().getString(R.string.LblText_Dozen));
            }

            // Weight mode shows the invoice keypad and takes its copy button; otherwise the order
            // keypad is shown. The copyButton is always the one inside the visible keypad. When
            // the base currency format is neither A nor B, dozen handling is switched off for the
            // screen.
            if (LocationConfig.getWeightMode() == 1) {
                if (!LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.CURRENCY_FORMAT_A) && !LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.CURRENCY_FORMAT_B)) {
                    TransactionBase.dozenDisabled = true;
                    unitButton = (Button) findViewById(R.id.btnKeyPadUnit);
                    unitButton.setVisibility(View.VISIBLE);
                } else {
                    unitButton = (Button) findViewById(R.id.btnKeyPadUnit1);
                    unitButton.setVisibility(View.VISIBLE);
                }
                findViewById(R.id.linInvoiceKeyPad).setVisibility(View.VISIBLE);
                copyButton = (Button) findViewById(R.id.btnInvKeyPadCopy);
                findViewById(R.id.linOrderKeyPad).setVisibility(View.GONE);
            } else {
                if (!LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.CURRENCY_FORMAT_A) && !LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.CURRENCY_FORMAT_B)) {
                    TransactionBase.dozenDisabled = true;
                    unitButton = (Button) findViewById(R.id.btnKeyPadUnit);
                } else {
                    findViewById(R.id.btnKeyPadUnit).setVisibility(View.GONE);
                    unitButton = (Button) findViewById(R.id.btnKeyPadUnitDzn);
                    unitButton.setVisibility(View.VISIBLE);
                    dozenButton.setVisibility(View.VISIBLE);
                }
                findViewById(R.id.linOrderKeyPad).setVisibility(View.VISIBLE);
                copyButton = (Button) findViewById(R.id.btnKeyPadCopy);
                findViewById(R.id.linInvoiceKeyPad).setVisibility(View.GONE);
            }
        } catch (Exception e) {
            FileLogger.logException("initialize", e, getClass().getSimpleName());
        }
    }

    /**
     * Loads the suggested lines first, then overlays each held row on the first master line with
     * the same item number. Held rows with no match are ignored. Each overlaid quantity is checked
     * against available stock before it is applied.
     */
    public final void loadHeldData() {
        try {
            loadOrderData();
            Cursor tempOrder = HeldOrderDao.getHeldOrderData(this, 2);
            if (tempOrder != null) {
                //Fill in the values in the main item array
                if (tempOrder.moveToFirst()) {
                    do {
                        for (int index = 0; index < orderItems.size(); index++) {
                            OrderModels.OrderLine2 item = orderItems.get(index);
                            // The item number is read from the current held row, which stays the
                            // same for the whole inner scan.
                            String itemNumber = tempOrder.getString(tempOrder.getColumnIndex("ItemNumber"));
                            if (!item.getItemNumber().equals(itemNumber)) {
                                continue;
                            }
                            double qty = AppUtils.convertStringToDouble(tempOrder.getString(tempOrder.getColumnIndex("ItemQuantity")));
                            double demandQty = LocationConfig.getDemandMode() == 1 ? tempOrder.getDouble(tempOrder.getColumnIndex("DemandQuantity")) : 0.0;
                            // When getDisplayQtyMode is 0, the display text is the numeric
                            // quantity as a string; 5 becomes "5.0".
                            String displayQty = LocationConfig.getDisplayQtyMode() != 0 ? tempOrder.getString(tempOrder.getColumnIndex("DisplayItemQuantity")) : "" + qty;
                            // This is the available stock expressed in units, used in the "reduced
                            // to" part of the shortage message.
                            String baseUnit = UomHelper.getAutoUom(this, item.getItemCode(), item.getAvailableQty(), true);
                            double actualQty;
                            double demandValue;
                            // With no stock, the line is zeroed and the held quantity is kept as
                            // demand. With partial stock, the quantity is capped at stock and
                            // demand keeps the larger of the held and stored demand values. For
                            // example, held 10, available 6 and demand 0 give quantity 6, demand
                            // 10 and one shortage line.
                            if (item.getAvailableQty() == 0.0) {
                                stockShortageMessage = stockShortageMessage + item.getItemCode() + " " + getString(R.string.Msg_Invoice_Qty_Reduced) + " "
                                        + displayQty + " " + getString(R.string.Msg_Red_To) + " " + baseUnit + "\n";
                                displayQty = "0";
                                actualQty = 0.0;
                                demandValue = qty;
                            } else if (item.getAvailableQty() < qty) {
                                stockShortageMessage = stockShortageMessage + item.getItemCode() + " " + getString(R.string.Msg_Invoice_Qty_Reduced) + " "
                                        + displayQty + " " + getString(R.string.Msg_Red_To) + " " + baseUnit + "\n";
                                demandValue = demandQty < qty ? qty : demandQty;
                                actualQty = item.getAvailableQty();
                                displayQty = UomHelper.getAutoUom(this, item.getItemCode(), actualQty, true);
                            } else {
                                actualQty = qty;
                                demandValue = demandQty;
                            }

                            if (LocationConfig.getDemandMode() == 1) {
                                item.setDemandQty(demandValue);
                                // The back-order quantity is reset so that only the recomputed
                                // demand is carried over from the held order.
                                item.setBackOrderQty(0.0);
                            }

                            item.setUnitDisplay(displayQty);
                            item.setDozenDisplay(displayQty);
                            item.setTransactionType(tempOrder.getString(tempOrder.getColumnIndex("ItemTransactionType")));
                            // The discount is applied once here and the line is marked loaded, so
                            // onGroupExpanded does not discount it a second time.
                            item.setPrice(DbCommon.getDiscountedItemPrice(this, item.getItemNumber(), item.getPrice()));
                            item.setDetailLoaded(true);
                            OrderModels.OrderLine2 updatedItem = updateOrderQuantities(this, actualQty, item);
                            orderItems.set(index, updatedItem);
                            // Only the first matching master line takes each held row.
                            break;
                        }
                    } while (tempOrder.moveToNext());
                }
                tempOrder.close();
            }
        } catch (Exception e) {
            FileLogger.logException("loadHeldData", e, this.getClass().getSimpleName());
        }
    }

    /**
     * Builds the category list for the INVOICE module and appends extra entries. When the database
     * returns categories, each extra entry takes the current maximum id plus a step. For example,
     * a maximum of 10 gives NoStock 12, StockTaken 13 and InvoiceTaken 14. Otherwise fixed ids are
     * used (ALL 2, Promo 3, Special 4, NoStock or StockTaken from 5) and InvoiceTaken gets id 1.
     * In both cases InvoiceTaken is added last, which other methods rely on.
     */
    public void loadCategories() {
        try {
            if (TransactionBase.categories != null) {
                TransactionBase.categories.clear();
            }

            TransactionBase.categories = achievementStore.getNormsCategoryByModule("INVOICE");
            TransactionBase.hierarchyList = achievementStore.getNormsCategory();
            achievementStore.loadSubCategoryItems();

            DbCategoryBase category = new DbCategoryBase();

            if (categories != null && categories.size() != 0) {
                // The NoStock entry exists only in demand mode with getParamByte223 equal to 1;
                // onFilterChanged matches it by title.
                if (LocationConfig.getDemandMode() == 1 && RouteConfig.getParamByte223() == 1) {
                    category = new DbCategoryBase();
                    category.setId(findMaxId(categories) + 2);
                    category.setCode(getString(R.string.LblText_NoStock));
                    category.setTitle(getString(R.string.LblText_NoStock));
                    categories.add(category);
                }
                if (AppSettings.stockTakeEnabled == 1) {
                    category = new DbCategoryBase();
                    category.setId(findMaxId(categories) + 1);
                    category.setCode(getString(R.string.LblText_StockTakenShort));
                    category.setTitle(getString(R.string.LblText_StockTakenShort));
                    categories.add(category);
                }
                category = new DbCategoryBase();
                category.setId(findMaxId(categories) + 1);
                category.setCode(getString(R.string.LblText_InvoiceTaken));
                category.setTitle(getString(R.string.LblText_InvoiceTaken));
                categories.add(category);
            } else {
                category.setId(2);
                category.setCode("ALL");
                category.setTitle(getString(R.string.Msg_All));
                categories.add(category);

                category = new DbCategoryBase();
                category.setId(3);
                category.setCode("PromoProducts");
                category.setTitle(getString(R.string.LblText_PromoProducts));
                categories.add(category);

                category = new DbCategoryBase();
                category.setId(4);
                category.setCode("SpecialItems");
                category.setTitle(getString(R.string.LblText_SpecialItems));
                categories.add(category);

                if (LocationConfig.getDemandMode() == 1 && RouteConfig.getParamByte223() == 1) {
                    category = new DbCategoryBase();
                    category.setId(5);
                    category.setCode(getString(R.string.LblText_NoStock));
                    category.setTitle(getString(R.string.LblText_NoStock));
                    categories.add(category);

                    if (AppSettings.stockTakeEnabled == 1) {
                        category = new DbCategoryBase();
                        category.setId(6);
                        category.setCode(getString(R.string.LblText_StockTakenShort));
                        category.setTitle(getString(R.string.LblText_StockTakenShort));
                        categories.add(category);
                    }
                } else if (AppSettings.stockTakeEnabled == 1) {
                    category = new DbCategoryBase();
                    category.setId(5);
                    category.setCode(getString(R.string.LblText_StockTakenShort));
                    category.setTitle(getString(R.string.LblText_StockTakenShort));
                    categories.add(category);
                }

                category = new DbCategoryBase();
                category.setId(1);
                category.setCode(getString(R.string.LblText_InvoiceTaken));
                category.setTitle(getString(R.string.LblText_InvoiceTaken));
                categories.add(category);
            }

            ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item);
            arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

            for (DbCategoryBase item : categories) {
                arrayAdapter.add(item.getCode());
            }
            // The first category becomes the starting filter.
            selectFirstFilter();
        } catch (Exception e) {
            FileLogger.logException("loadNormsCategory", e, this.getClass().getSimpleName());
        }
    }

    /**
     * Promotions are loaded first because each new line's promotion flag is set by matching
     * against normEntries. Only cursor rows with IsBUOM 1 become lines. Stock-filter mode 0 keeps
     * every such line, mode 1 keeps only priced lines, and any other mode keeps none.
     */
    public final void loadOrderData() {
        try {
            loadPromotionData();

            // Van stock for all items is fetched once up front rather than with one query per
            // line.
            Map<String, Double> vanStockMapping = RouteConfig.getParamByte223() == 1 ? DbCommon.getAllVanStock(this) : null;
            String language = AppSettings.language;
            String descriptionA = "ItemDescriptionA";
            String description = "ItemDescription";
            // By default the ItemDescriptionA column is the main description. When no language is
            // set, or English is selected, the two columns swap roles.
            if (language == null || language.length() == 0 || AppSettings.language.equalsIgnoreCase(getString(R.string.LblText_English))) {
                descriptionA = "ItemDescription";
                description = "ItemDescriptionA";
            }
            Cursor orderDataCursor = customerHelper.createInvoiceFromSuggestSales(listMode);
            if (orderDataCursor != null) {
                if (orderDataCursor.moveToFirst()) {
                    do {
                        if (orderDataCursor.getInt(orderDataCursor.getColumnIndex("IsBUOM")) == 1) {
                            OrderModels orderModels = new OrderModels();
                            OrderModels.OrderLine2 orderModel2 = orderModels.new OrderLine2();
                            orderModel2.setTransactionType(orderDataCursor.getString(orderDataCursor.getColumnIndex("TransactionType")));
                            orderModel2.setItemNumber(orderDataCursor.getString(orderDataCursor.getColumnIndex("ItemNumber")));
                            orderModel2.setItemCode(orderDataCursor.getString(orderDataCursor.getColumnIndex("ItemCode")));
                            orderModel2.setEanNumber(orderDataCursor.getString(orderDataCursor.getColumnIndex("EANNumber")));
                            orderModel2.setDescription(orderDataCursor.getString(orderDataCursor.getColumnIndex(descriptionA)));
                            orderModel2.setDescriptionAlt(orderDataCursor.getString(orderDataCursor.getColumnIndex(description)));
                            try {
                                // Column names are built from the configured index, so index 2
                                // reads "CategoryCode2". If these reads fail, the line is still
                                // loaded without those codes.
                                orderModel2.setCategoryCodeA(orderDataCursor.getString(orderDataCursor.getColumnIndex("CategoryCode" + LocationConfig.getCategoryIndexA())));
                                orderModel2.setCategoryCodeB(orderDataCursor.getString(orderDataCursor.getColumnIndex("CategoryCode" + LocationConfig.getCategoryIndexB())));
                                orderModel2.setHierarchyCode(orderDataCursor.getString(orderDataCursor.getColumnIndex("HierarchyCode")));
                            } catch (Exception exception) {
                                exception.printStackTrace();
                            }
                            orderModel2.setIsBuom(orderDataCursor.getString(orderDataCursor.getColumnIndex("IsBUOM")));
                            orderModel2.setUnitsOfMeasure(orderDataCursor.getString(orderDataCursor.getColumnIndex("UnitsOfMeasure")));
                            orderModel2.setNumerator(orderDataCursor.getDouble(orderDataCursor.getColumnIndex("Numerator")));
                            orderModel2.setDenominator(orderDataCursor.getDouble(orderDataCursor.getColumnIndex("Denominator")));
                            orderModel2.setTaxId(orderDataCursor.getInt(orderDataCursor.getColumnIndex("TaxID")));
                            orderModel2.setUnitCost(orderDataCursor.getDouble(orderDataCursor.getColumnIndex("UnitCost")));
                            orderModel2.setItemQuantity(orderDataCursor.getDouble(orderDataCursor.getColumnIndex("ItemQuantity")));
                            orderModel2.setSuggestedOrder(orderDataCursor.getDouble(orderDataCursor.getColumnIndex("SuggestedOrder")));
                            orderModel2.setAlternativeQty(orderDataCursor.getDouble(orderDataCursor.getColumnIndex("AlternativeQty")));
                            if (CustomerSession.getMarkupPercentage() != 0) {
                                // A markup raises the price by its percentage. Price 20 with a
                                // markup of 5 gives 20 + 20 × 0.05 = 21.
                                orderModel2.setPrice(orderDataCursor.getDouble(orderDataCursor.getColumnIndex("ItemPrice")) + (orderDataCursor.getDouble(orderDataCursor.getColumnIndex("ItemPrice")) * (CustomerSession.getMarkupPercentage() / 100)));
                            } else {
                                orderModel2.setPrice(orderDataCursor.getDouble(orderDataCursor.getColumnIndex("ItemPrice")));
                            }
                            orderModel2.setDeposit(orderDataCursor.getDouble(orderDataCursor.getColumnIndex("ItemDeposit")));
                            orderModel2.setUseAlternativeUom(orderDataCursor.getString(orderDataCursor.getColumnIndex("UseAlternativeUOM")));
                            orderModel2.setChangeLimit(orderDataCursor.getDouble(orderDataCursor.getColumnIndex("ChangeLimit")));
                            orderModel2.setOriginalPrice(orderDataCursor.getDouble(orderDataCursor.getColumnIndex("OriginalPrice")));
                            orderModel2.setPriceLevel1(orderDataCursor.getString(orderDataCursor.getColumnIndex("PriceLevel1")));
                            orderModel2.setPriceLevel2(orderDataCursor.getString(orderDataCursor.getColumnIndex("PriceLevel2")));
                            orderModel2.setPriceLevel3(orderDataCursor.getString(orderDataCursor.getColumnIndex("PriceLevel3")));
                            orderModel2.setPriceLevel4(orderDataCursor.getString(orderDataCursor.getColumnIndex("PriceLevel4")));
                            orderModel2.setPriceLevel5(orderDataCursor.getString(orderDataCursor.getColumnIndex("PriceLevel5")));
                            orderModel2.setItemWeight(orderDataCursor.getString(orderDataCursor.getColumnIndex("ItemWeight")));
                            orderModel2.setUseFixedConversion(orderDataCursor.getString(orderDataCursor.getColumnIndex("UseFixedConversion")));
                            orderModel2.setExciseTax(orderDataCursor.getDouble(orderDataCursor.getColumnIndex("ItemExciseTax")));
                            orderModel2.setTotalPromotion(orderDataCursor.getDouble(orderDataCursor.getColumnIndex("ItemTotalPromotion")));
                            orderModel2.setPriceChgIndicator(orderDataCursor.getInt(orderDataCursor.getColumnIndex("PriceChgIndicator")));
                            orderModel2.setInventory(orderDataCursor.getString(orderDataCursor.getColumnIndex("Inventory")));
                            orderModel2.setOrderPoint(orderDataCursor.getString(orderDataCursor.getColumnIndex("OrderPoint")));
                            orderModel2.setRbCategoryId(orderDataCursor.getString(orderDataCursor.getColumnIndex("RBCategoryID")));
                            orderModel2.setIsFreeGood(orderDataCursor.getInt(orderDataCursor.getColumnIndex("IsFreeGood")));
                            // The build-to quantity comes from the column for the current route
                            // day.
                            orderModel2.setBuildToQtyDay(orderDataCursor.getString(orderDataCursor.getColumnIndex("BuildToQtyDay" + RouteControl.getRouteDay())));
                            orderModel2.setBaseQty(orderDataCursor.getDouble(orderDataCursor.getColumnIndex("ldtcQtywrtUOM")));
                            orderModel2.setBaseUnitQtyText(orderDataCursor.getString(orderDataCursor.getColumnIndex("BaseUnitQty")));
                            orderModel2.setExtendedAmount(orderDataCursor.getDouble(orderDataCursor.getColumnIndex("ExtendedAmount")));
                            orderModel2.setNetAmount(orderDataCursor.getDouble(orderDataCursor.getColumnIndex("NetAmount")));
                            orderModel2.setIsChanged(orderDataCursor.getString(orderDataCursor.getColumnIndex("IsChanged")));
                            orderModel2.setIsPromoEnabled(orderDataCursor.getString(orderDataCursor.getColumnIndex("IsPromoEnabled")));
                            orderModel2.setSequenceNumber(orderDataCursor.getString(orderDataCursor.getColumnIndex("SequenceNumber")));
                            orderModel2.setShortDescription(orderDataCursor.getString(orderDataCursor.getColumnIndex("ShortDescription")));
                            orderModel2.setTaxId1(orderDataCursor.getInt(orderDataCursor.getColumnIndex("TaxID1")));
                            orderModel2.setMrp(orderDataCursor.getDouble(orderDataCursor.getColumnIndex("MRP")));

                            // hasQuantity reflects the quantity from the cursor, even though the
                            // display strings below start at "0".
                            if (orderModel2.getItemQuantity() > 0) {
                                orderModel2.setHasQuantity(true);
                            } else {
                                orderModel2.setHasQuantity(false);
                            }

                            // promotion types 5 and 6 only count when their product group is present
                            for (int index = 0; index < normEntries.size(); index++) {
                                StockQueryHelper promotionData = normEntries.get(index);
                                if (orderModel2.getItemCode().equals(promotionData.getItemCode())) {
                                    // Scanning stops at the first qualifying entry. A type 5 or 6
                                    // entry whose product group is absent does not stop it, so a
                                    // later entry for the same item can still enable the line.
                                    if (promotionData.getPromoTypeCode() != 5 && promotionData.getPromoTypeCode() != 6) {
                                        orderModel2.setIsPromoEnabled("1");
                                        break;
                                    } else if (DbCommon.hasProductGroup(this, promotionData.getPerfectStoreEnrollStatus())) {
                                        orderModel2.setIsPromoEnabled("1");
                                        break;
                                    }
                                }
                            }

                            if (orderModel2.getDescriptionAlt() == null) {
                                orderModel2.setDescriptionAlt("");
                            }

                            // An empty main description falls back to the alternate one, which has
                            // already been forced from null to "".
                            if (orderModel2.getDescription() == null || orderModel2.getDescription().length() == 0) {
                                orderModel2.setDescription(orderModel2.getDescriptionAlt());
                            }

                            // New lines show "0" and a zero tax breakdown until a keypad edit or a
                            // loader overlay calls updateOrderQuantities.
                            orderModel2.setUnitDisplay("0");
                            orderModel2.setDozenDisplay("0");
                            orderModel2.setTaxBreakdown("0,0,0");

                            if (RouteConfig.getParamByte223() == 1) {
                                double vanStockQty;
                                try {
                                    // Items missing from the van stock map get 0, and so does a
                                    // lookup that throws.
                                    if (vanStockMapping != null && vanStockMapping.containsKey(orderModel2.getItemNumber())) {
                                        vanStockQty = vanStockMapping.get(orderModel2.getItemNumber());
                                    } else {
                                        vanStockQty = 0.0;
                                    }
                                } catch (Exception e) {
                                    FileLogger.logException("loadOrderData - VanStock", e, getClass().getSimpleName());
                                    vanStockQty = 0.0;
                                }
                                orderModel2.setVanStock(vanStockQty);
                            }

                            // Marking the detail as not loaded makes the first expand apply the
                            // discounted price.
                            orderModel2.setDetailLoaded(false);
                            // "0" marks the suggested-order text as not yet built; getGroupView
                            // fills it the first time the row is drawn.
                            orderModel2.setSoNumber("0");

                            if (AppSettings.stockTakeEnabled == 1) {
                                // The warehouse stock is read per line only when stock take is
                                // enabled; otherwise it is fixed at 0.
                                orderModel2.setWarehouseStock(DbCommon.getCurrentStockByItemNumber(this, orderModel2.getItemNumber()));
                            } else {
                                orderModel2.setWarehouseStock(0.0);
                            }
                            if (LocationConfig.getStockFilterMode() == 0) {
                                orderItems.add(orderModel2);
                            } else if (LocationConfig.getStockFilterMode() == 1 && orderModel2.getPrice() > 0) {
                                orderItems.add(orderModel2);
                            }
                        }
                    } while (orderDataCursor.moveToNext());
                }
                orderDataCursor.close();
            }
        } catch (Exception e) {
            FileLogger.logException("loadOrderData", e, this.getClass().getSimpleName());
        }
    }

    /**
     * Rebinds the list to the given lines. An open group is collapsed first, unless a group switch
     * or keypad navigation is in progress, as flagged by groupChanged and keypadShown.
     */
    @Override
    public void onItemsChanged(ArrayList<OrderModels.OrderLine2> items) {
        try {
            int group = openedGroup;
            if (group != -1 && !groupChanged && !keypadShown) {
                expandableList.collapseGroup(group);
                openedGroup = -1;
                keypadGroupIndex = 0;
                keypadLayout.setVisibility(View.GONE);
                footerToolbar.setVisibility(View.VISIBLE);
            }
            // The adapter constructor makes the given list the new displayedItems and records its
            // size.
            orderAdapter = new OrderAdapter(items);
            expandableList.setAdapter(orderAdapter);
        } catch (Exception e) {
            FileLogger.logException("setAdapter", e, this.getClass().getSimpleName());
        }
    }

    /**
     * Like loadHeldData, this loads the suggested lines and then overlays matching rows, here from
     * the pre-sold cursor. Pre-sold quantities are taken as they are, without any check against
     * stock.
     */
    public final void loadPreSoldOrderData() {
        try {
            loadOrderData();
            Cursor tempOrders = customerHelper.createInvoicePresoldOrder();
            if (tempOrders != null) {
                if (tempOrders.moveToFirst()) {
                    do {
                        for (int index = 0; index < orderItems.size(); index++) {
                            OrderModels.OrderLine2 item = orderItems.get(index);
                            String itemNumber = tempOrders.getString(tempOrders.getColumnIndex("ItemNumber"));
                            if (!item.getItemNumber().equals(itemNumber)) {
                                continue;
                            }
                            double qty = AppUtils.convertStringToDouble(tempOrders.getString(tempOrders.getColumnIndex("ItemQuantity")));
                            item.setPrice(DbCommon.getDiscountedItemPrice(this, item.getItemNumber(), item.getPrice()));
                            item.setDetailLoaded(true);
                            // Display text is derived from the quantity through getAutoUom rather
                            // than read from the cursor.
                            String displayQty = UomHelper.getAutoUom(this, item.getItemCode(), qty, true);
                            item.setUnitDisplay(displayQty);
                            item.setDozenDisplay(displayQty);
                            OrderModels.OrderLine2 updatedItem = updateOrderQuantities(this, qty, item);
                            if (updatedItem.getItemQuantity() > 0) {
                                updatedItem.setHasQuantity(true);
                            } else {
                                updatedItem.setHasQuantity(false);
                            }
                            orderItems.set(index, updatedItem);
                            break;
                        }
                    } while (tempOrders.moveToNext());
                }
                tempOrders.close();
            }
        } catch (Exception e) {
            FileLogger.logException("loadPreSoldOrderData", e, getClass().getSimpleName());
        }
    }

    /**
     * The progress dialog cannot be cancelled. The database loads run on a new thread, and every
     * view change is posted to the UI handler. OrderType 0 loads suggested lines, 1 held lines and
     * 2 pre-sold lines.
     */
    public final void loadViewInThread() {
        try {
            final int orderType = getIntent().getIntExtra("OrderType", 0);
            FileLogger.writeLog("OrderTaking - LoadViewInThread with order type:" + orderType, this.getClass().getSimpleName(), Log.INFO, "NAV");
            progressDialog = ProgressDialog.show(this, "", getString(R.string.Msg_Loading), true, false);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (orderType == 0) {
                            // A fresh invoice clears any pre-sold date and prefix left from an
                            // earlier load.
                            OrderTransaction.setPresoldOrderDate("");
                            OrderTransaction.setPresoldOrderPrefix("");
                            loadOrderData();
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // The master list itself becomes displayedItems here, until
                                    // onFilterChanged applies the first filter.
                                    onItemsChanged(InvoiceSales.orderItems);
                                    loadCategories();
                                    InvoiceSales.this.onFilterChanged();
                                    if (progressDialog != null && progressDialog.isShowing()) {
                                        progressDialog.dismiss();
                                    }
                                }
                            });
                        } else if (orderType == 1) {
                            loadHeldData();
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    loadCategories();
                                    // Restored held lines are shown under the invoice-taken
                                    // category, which loadCategories always puts last.
                                    int filterPosition = categories.size() - 1;
                                    DbCategoryBase filter = getFilterAt(filterPosition);
                                    selectedFilterId = filter.getId();
                                    selectedFilterName = filter.getTitle();
                                    selectedFilterType = filter.getCode();
                                    selectedFilterCode = filter.getDescription();
                                    summaryLabel.setText(selectedFilterName);
                                    InvoiceSales.this.onFilterChanged();
                                    if (progressDialog != null && progressDialog.isShowing()) {
                                        progressDialog.dismiss();
                                    }
                                    // Shortages found by loadHeldData are listed only after the
                                    // dialog is dismissed, so the list is usable behind them.
                                    if (stockShortageMessage.length() > 0) {
                                        new AlertDialog.Builder(InvoiceSales.this)
                                                .setIcon(android.R.drawable.ic_dialog_alert)
                                                .setTitle(getString(R.string.Msg_Stock_Shortage))
                                                .setMessage(stockShortageMessage)
                                                .setNeutralButton(getString(R.string.Msg_Ok), null).show();
                                    }
                                }
                            });
                        } else if (orderType == 2) {
                            loadPreSoldOrderData();
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    loadCategories();
                                    int filterPosition = categories.size() - 1;
                                    // Reads the last category directly from categories, while the
                                    // held path above goes through getFilterAt.
                                    selectedFilterId = categories.get(filterPosition).getId();
                                    selectedFilterName = categories.get(filterPosition).getTitle();
                                    selectedFilterCode = categories.get(filterPosition).getDescription();
                                    selectedFilterType = categories.get(filterPosition).getCode();
                                    summaryLabel.setText(selectedFilterName);
                                    InvoiceSales.this.onFilterChanged();
                                    if (progressDialog != null && progressDialog.isShowing()) {
                                        progressDialog.dismiss();
                                    }
                                }
                            });
                        }
                    } catch (Exception e) {
                        FileLogger.logException("onCreate - run", e, this.getClass().getSimpleName());
                    }
                }
            }).start();
        } catch (Exception e) {
            FileLogger.logException("loadViewInThread", e, this.getClass().getSimpleName());
        }
    }

    @Override
    public void onGoBackConfirmed() {
        try {
            FileLogger.writeLog("setBackView", this.getClass().getSimpleName(), Log.VERBOSE, "NAV");
            // Hold or cancel is offered only when there is no earlier transaction and some
            // quantity was taken; otherwise the screen simply leaves.
            boolean isOrderTaken = checkOrderTaken();
            if (prevTransactionKey == -1 && isOrderTaken) {
                new AlertDialog.Builder(this)
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setTitle(getString(R.string.MenuBtnText_Invoice))
                        .setMessage(getString(R.string.Msg_HoldOrCancelInvoice))
                        .setPositiveButton(getString(R.string.Msg_Hold), new ThrottledDialogClickListener() {
                            @Override
                            public void onThrottledDialogClick(DialogInterface dialog, int which) {
                                FileLogger.writeLog("Quit - Yes clicked", getClass().getSimpleName(), Log.DEBUG, "NAV");
                                final AlertDialog mAlert = (AlertDialog) dialog;
                                mAlert.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
                                // The held order of type 2 is deleted before saving, so only the
                                // current lines are held afterwards.
                                HeldOrderDao.deleteHeldOrder(InvoiceSales.this, 2);
                                HeldOrderDao.saveHeldData(InvoiceSales.this, InvoiceSales.orderItems, 2);
                                startOperationMenu();
                                FileLogger.writeLog("setBackView - HeldOrder yes", getClass().getSimpleName(), Log.INFO, "NAV");
                            }
                        })
                        .setNegativeButton(getString(R.string.Msg_Cancel), new ThrottledDialogClickListener() {
                            @Override
                            public void onThrottledDialogClick(DialogInterface dialog, int which) {
                                FileLogger.writeLog("Quit - cancel clicked", getClass().getSimpleName(), Log.DEBUG, "NAV");
                                final AlertDialog mAlert1 = (AlertDialog) dialog;
                                mAlert1.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
                                // Cancel discards any held order of type 2 before leaving.
                                HeldOrderDao.deleteHeldOrder(InvoiceSales.this, 2);
                                startOperationMenu();
                                FileLogger.writeTrace("setBackView - HeldOrder no", getClass().getSimpleName());
                            }
                        })
                        .show();
            } else {
                startOperationMenu();
                FileLogger.writeTrace("setBackView - startOperationMenu", getClass().getSimpleName());
            }
            AppUtils.hideKeyboard(this);
        } catch (Exception e) {
            FileLogger.logException("setBackView", e, getClass().getSimpleName());
        }
    }

    /**
     * Clears an open search and hides the keypad, then decides the next step. An earlier
     * transaction with nothing taken is blocked. Taken lines go through the minimum-line check
     * (only for a new transaction with the check enabled), the promotion list, or the summary.
     * Nothing taken shows a message.
     */
    public final void completeOrder() {
        if (headerToolbar.hasExpandedActionView()) {
            headerToolbar.collapseActionView();
            searchText = "";
        }
        keypadLayout.setVisibility(View.GONE);
        stepCountOne = 0;
        boolean isOrderTaken = checkOrderTaken();
        FileLogger.writeLog("btnDone Prev Transaction Key:" + prevTransactionKey + "  isOrderTaken:" + isOrderTaken, this.getClass().getSimpleName(), Log.DEBUG, "NAV");

        if (prevTransactionKey != -1 && !isOrderTaken) {
            FileLogger.writeLog("Invoice Cancel Not Allowed", this.getClass().getSimpleName(), Log.DEBUG, "TRACE");
            new AlertDialog.Builder(this)
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setTitle(getString(R.string.MenuBtnText_Invoice))
                    .setMessage(getString(R.string.Msg_InvoiceCancelNotAllow))
                    .setNeutralButton(getString(R.string.Msg_Ok), null).show();
            return;
        }
        if (isOrderTaken) {
            if (LocationConfig.getMinLinesCheck() == 1 && prevTransactionKey == -1) {
                checkMinLinesRules();
            } else {
                footerToolbar.getMenu().findItem(R.id.item_next).setEnabled(false);
                // open the promotion list instead of the invoice summary when enabled
                if (RouteConfig.getParamByte254() == 1) {
                    openPromotionList();
                } else {
                    startInvoiceSummary();
                }
            }
        } else {
            new AlertDialog.Builder(this)
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setTitle(getString(R.string.MenuBtnText_Invoice))
                    .setMessage(getString(R.string.Msg_InvoiceNotTaken))
                    .setNeutralButton(getString(R.string.Msg_Ok), null).show();
        }
    }

    public final void buildSummaryCategory(int categoryId) {
        try {
            // itemRows is rebuilt here and shown by onFilterChanged when fromSpinner is true.
            itemRows.clear();
            // The lines come from filterByHierarchy applied to the master list for the given
            // category.
            ArrayList<OrderModels.OrderLine2> filteredItems = filterByHierarchy(this, categoryId, true, orderItems, true);
            // Summary mode 0 lists in-stock lines with no quantity. Other modes work by group key:
            // a group whose in-stock total reaches any filtered member's suggestion is excluded as
            // a whole. Lines with a null group key are not listed in these modes.
            if (LocationConfig.getSummaryMode() == 0) {
                for (OrderModels.OrderLine2 item : filteredItems) {
                    if (item.getAvailableQty() > 0 && item.getItemQuantity() == 0) {
                        itemRows.add(item);
                    }
                }
            } else {
                // group keys whose combined quantity already reaches the suggested quantity
                String copiedItems = "";
                // The first pass collects satisfied groups. With lines A (suggested 6, quantity 4)
                // and B (quantity 3) in group G, the total 7 ≥ 6 excludes G, so B is not listed
                // even if its own suggestion is 10.
                for (OrderModels.OrderLine2 item : filteredItems) {
                    double groupQty = 0;
                    for (OrderModels.OrderLine2 item2 : InvoiceSales.orderItems) {
                        if (item2.getAvailableQty() > 0 && item.getGroupKey() != null && item2.getGroupKey() != null && item.getGroupKey().equals(item2.getGroupKey())) {
                            groupQty += item2.getItemQuantity();
                        }
                    }
                    // Keys are kept as ",G1,G2", and membership is tested on that text plus a
                    // trailing comma against ",key,". This way G1 is not matched by a search for G
                    // or G12.
                    if (item.getGroupKey() != null && !(copiedItems + ",").contains("," + item.getGroupKey() + ",") && groupQty >= item.getSuggestedQty()) {
                        copiedItems = copiedItems + "," + item.getGroupKey();
                    }
                }
                for (OrderModels.OrderLine2 item : filteredItems) {
                    double groupQty = 0;
                    for (OrderModels.OrderLine2 item2 : InvoiceSales.orderItems) {
                        if (item2.getAvailableQty() > 0 && item.getGroupKey() != null && item2.getGroupKey() != null && item.getGroupKey().equals(item2.getGroupKey())) {
                            groupQty += item2.getItemQuantity();
                        }
                    }
                    // The second pass lists in-stock lines from groups not yet satisfied whose
                    // group total is below that line's suggestion.
                    if (item.getGroupKey() != null && !(copiedItems + ",").contains("," + item.getGroupKey() + ",") && (groupQty == 0 || groupQty < item.getSuggestedQty()) && item.getAvailableQty() > 0) {
                        itemRows.add(item);
                    }
                }
            }
            onFilterChanged();
        } catch (Exception e) {
            FileLogger.logException("setOrderSummaryCategoryData", e, this.getClass().getSimpleName());
        }
    }

    /**
     * Copies one promotion row into the holder. All reads share a single try, so one failing
     * column leaves the remaining fields unset.
     */
    public final void fillPromotionFields(StockQueryHelper promotionData, Cursor promotionCursor) {
        try {
            promotionData.setPromotionCodeRef(promotionCursor.getString(promotionCursor.getColumnIndex("PromotionCode")));
            promotionData.setPromotionDescription(promotionCursor.getString(promotionCursor.getColumnIndex("PromotionDescription")));
            promotionData.setPromotionType(promotionCursor.getString(promotionCursor.getColumnIndex("PromotionType")));
            promotionData.setQualification(promotionCursor.getString(promotionCursor.getColumnIndex("Qualification")));
            promotionData.setQualificationGroup(promotionCursor.getInt(promotionCursor.getColumnIndex("QualificationGroup")));
            promotionData.setAssignmentGroup(promotionCursor.getInt(promotionCursor.getColumnIndex("AssignmentGroup")));
            promotionData.setPerformCriteriaKey(promotionCursor.getInt(promotionCursor.getColumnIndex("PerformCriteriaKey")));
            promotionData.setAmountBasis(promotionCursor.getInt(promotionCursor.getColumnIndex("AmountBasis")));
            promotionData.setPromotionIndicator(promotionCursor.getInt(promotionCursor.getColumnIndex("PromotionIndicator")));
            promotionData.setExclusionOption(promotionCursor.getInt(promotionCursor.getColumnIndex("ExclusionOption")));
            promotionData.setActiveIndicator(promotionCursor.getInt(promotionCursor.getColumnIndex("ActiveIndicator")));
            promotionData.setSequenceNumber(promotionCursor.getInt(promotionCursor.getColumnIndex("SequenceNumber")));
            promotionData.setItemNumber(promotionCursor.getString(promotionCursor.getColumnIndex("ItemNumber")));
            promotionData.setPromoTypeCode(promotionCursor.getInt(promotionCursor.getColumnIndex("PromotionTypeCode")));
            promotionData.setRangeBasis(promotionCursor.getInt(promotionCursor.getColumnIndex("RangeBasis")));
            promotionData.setItemCode(promotionCursor.getString(promotionCursor.getColumnIndex("ItemCode")));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Footer totals always cover the whole master list, not the filtered view. Lines with quantity
     * add their value and quantity. In demand mode, lines with only a back order add to the line
     * count alone. For example, (qty 2, value 10), (qty 0, back order 3) and (qty 1, value 5) give
     * 3 lines, quantity 3 and value 15.
     */
    @Override
    public void onListRefreshed() {
        try {
            int filteredLines = 0;
            double totalLinePrice = 0;
            double totalQuantity = 0;
            for (OrderModels.OrderLine2 item : orderItems) {
                if (item.getItemQuantity() > 0) {
                    // In tax-inclusive mode the tax-inclusive line total is summed; otherwise the
                    // plain line total.
                    totalLinePrice += LocationConfig.getTaxInclusiveMode() == 1 ? item.getLineTotalInclTax() : item.getLineTotal();
                    totalQuantity += item.getItemQuantity();
                    filteredLines++;
                } else if (LocationConfig.getDemandMode() == 1 && item.getBackOrderQty() > 0) {
                    filteredLines++;
                }
            }
            // Both totals are rounded to the configured number of decimals before display. The
            // footer shows either the line count or the quantity, depending on showTotalLines.
            double roundedPrice = AppUtils.roundDecimal(totalLinePrice, AppStartup.getSequenceLength());
            double roundedQuantity = AppUtils.roundDecimal(totalQuantity, AppStartup.getSequenceLength());
            if (AppSettings.showTotalLines == 1) {
                ((TextView) findViewById(R.id.tvOrdersTaken)).setText(getString(R.string.FooterText_TotalLines) + "\n" + filteredLines);
            } else {
                ((TextView) findViewById(R.id.tvOrdersTaken)).setText(getString(R.string.FooterText_TotalCount) + "\n" + roundedQuantity);
            }
            ((TextView) findViewById(R.id.tvTotalValue)).setText(getString(R.string.FooterText_TotalValue) + "\n" + AppUtils.formatDouble(roundedPrice));
        } catch (Exception e) {
            FileLogger.logException("setFooter", e, this.getClass().getSimpleName());
        }
    }

    /**
     * Refills normEntries from the item-wise promotion cursor for transaction type 1. Quota fields
     * are read first, in their own try. The main fields are then copied only when the entry is
     * kept: always when getScanAllCabinetFlag is 0, otherwise only when validRoutePromotionQuota
     * accepts it.
     */
    public final void loadPromotionData() {
        try {
            if (normEntries != null) {
                normEntries.clear();
            }
            Cursor promotionCursor = dataHelper.getItemWisePromotionList(1, InvoiceWriter.getTransactionDescription());
            if (promotionCursor != null) {
                if (promotionCursor.moveToFirst()) {
                    do {
                        StockQueryHelper promotionData = new StockQueryHelper();
                        try {
                            promotionData.setPromotionPlanNumber(promotionCursor.getInt(promotionCursor.getColumnIndex("PromotionPlanNumber")));
                            promotionData.setPromotionQuotaCode(promotionCursor.getString(promotionCursor.getColumnIndex("PromotionQuotaCode")));
                            promotionData.setAllowPromotionQuota(promotionCursor.getInt(promotionCursor.getColumnIndex("AllowPromotionQuota")));
                            promotionData.setPromotionAchieved(promotionCursor.getDouble(promotionCursor.getColumnIndex("PromotionAchieved")));
                            promotionData.setPromotionQuota(promotionCursor.getDouble(promotionCursor.getColumnIndex("PromotionQuota")));
                            promotionData.setDisplayType(promotionCursor.getInt(promotionCursor.getColumnIndex("DisplayType")));
                            promotionData.setOutletOwnerType(promotionCursor.getInt(promotionCursor.getColumnIndex("AllowCapQuota")));
                            promotionData.setBankCreditEnabled(promotionCursor.getInt(promotionCursor.getColumnIndex("AllowLocationQuota")));
                        } catch (Exception ignored) {
                            ignored.printStackTrace();
                        }

                        if (promotionData.getScanAllCabinetFlag() != 0) {
                            if (DbCommon.validRoutePromotionQuota(this, promotionData.getPromotionNumber(), promotionData.getAverageSales(), promotionData.getMtdSales(), promotionData.getPromotionQuotaCode())) {
                                fillPromotionFields(promotionData, promotionCursor);
                                normEntries.add(promotionData);
                            }
                        } else {
                            fillPromotionFields(promotionData, promotionCursor);
                            normEntries.add(promotionData);
                        }
                    } while (promotionCursor.moveToNext());
                }
                promotionCursor.close();
            }
        } catch (Exception e) {
            FileLogger.logException("setPromotionData", e, this.getClass().getSimpleName());
        }
    }

    /**
     * Request code 2. On return, onActivityResult re-enables Next and switches to the
     * invoice-taken category.
     */
    public final void showPastSales() {
        try {
            FileLogger.logWithLevel("showPastSales", this.getClass().getSimpleName(), Log.INFO);
            Intent intent = new Intent(InvoiceSales.this, PastSalesOrder.class);
            intent.putExtra("TransactionType", (byte) 2);
            CommonMethodsV2.launchPendingIntent(InvoiceSales.this, intent, 2);
        } catch (Exception e) {
            FileLogger.logException("showPastSales", e, this.getClass().getSimpleName());
        }
    }

    /**
     * The current filter codes are saved and the flag is set, so onResume reloads categories and
     * onFilterChanged restores both filters when this screen comes back.
     */
    public final void openReturnsDamages() {
        returningFromReturns = true;
        savedNormCode = selectedCategoryCode;
        savedSubCode = selectedSubCategoryCode;
        Intent intent = new Intent(InvoiceSales.this, ReturnsDamages.class);
        intent.putExtra("isInvoice", true);
        CommonMethodsV2.launchPendingIntent(InvoiceSales.this, intent, 0);
    }

    /**
     * Both static lists are emptied before finishing, so the next invoice starts clean. A failure
     * while clearing does not stop the finish.
     */
    public final void startOperationMenu() {
        try {
            if (ReturnsDamages.returnsDamagesItems != null) {
                ReturnsDamages.returnsDamagesItems.clear();
            }
            if (orderItems != null) {
                orderItems.clear();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        FileLogger.writeLog("startOperationMenu InvoiceSales - Finish OK", this.getClass().getSimpleName(), Log.INFO, "NAV");
        resetSubFilter();
        finish();
    }

    @Override
    public boolean onCustomMenuItemClick(MenuItem item) {
        int itemId = item.getItemId();
        // Id 301 and the Next item come from the toolbar ids passed in onCreate. Ids 1 to 5 match
        // populateOneClickMenu. fromSpinner is cleared, so onFilterChanged goes back to normal
        // filtering. Unknown ids return false so the caller can handle them.
        if (itemId == 301) {
            goToNextFilter();
        } else if (itemId == R.id.item_next) {
            btnDone(null);
        } else {
            switch (itemId) {
                //Filter button
                case 1:
                    FileLogger.writeLog("onOptionsItemSelected Case 0", this.getClass().getSimpleName(), Log.VERBOSE, "NAV");
                    fromSpinner = false;
                    openCategoryDialog();
                    break;

                //Copy all suggested button
                case 2:
                    FileLogger.writeLog("onOptionsItemSelected Case 1", this.getClass().getSimpleName(), Log.VERBOSE, "NAV");
                    fromSpinner = false;
                    copyAllSuggested();
                    break;

                //Sales history button
                case 3:
                    FileLogger.writeLog("onOptionsItemSelected Case 2", this.getClass().getSimpleName(), Log.VERBOSE, "NAV");
                    fromSpinner = false;
                    showPastSales();
                    break;

                //Barcode button
                case 4:
                    FileLogger.writeLog("onOptionsItemSelected Case 3", this.getClass().getSimpleName(), Log.VERBOSE, "NAV");
                    scanBarcode();
                    break;

                //Settings button
                case 5: {
                    FileLogger.writeLog("onOptionsItemSelected Case 4", this.getClass().getSimpleName(), Log.VERBOSE, "NAV");
                    fromSpinner = false;
                    Intent intentConfig = new Intent(InvoiceSales.this, ConfigV1.class);
                    intentConfig.putExtra("CallingActivity", "invoiceSales");
                    CommonMethodsV2.launchPendingIntent(InvoiceSales.this, intentConfig, 0);
                    break;
                }

                case 6:
                    FileLogger.writeLog("onOptionsItemSelected Case 5", this.getClass().getSimpleName(), Log.VERBOSE, "NAV");
                    fromSpinner = false;
                    openReturnsDamages();
                    break;

                default:
                    return false;
            }
        }
        return true;
    }

    public final void startInvoiceSummary() {
        try {
            FileLogger.writeLog("startInvoiceSummary", this.getClass().getSimpleName(), Log.INFO, "NAV");
            // Header properties are set before the summary opens with request code 1, whose result
            // onActivityResult handles.
            customerHelper.setHeaderProperties();
            CommonMethodsV2.launchPendingIntent(InvoiceSales.this, new Intent(InvoiceSales.this, InvoiceSummary.class), 1);
        } catch (Exception e) {
            FileLogger.logException("startInvoiceSummary", e, this.getClass().getSimpleName());
        }
    }

    /**
     * For each master line, every matching line in the given list is written in turn, so the last
     * match wins. Lines not present in the master list are not added.
     */
    public final void updateMainOrderArray(ArrayList<OrderModels.OrderLine2> orderItemsVal) {
        try {
            for (int index = 0; index < orderItems.size(); index++) {
                for (OrderModels.OrderLine2 item : orderItemsVal) {
                    if (orderItems.get(index).getItemNumber().equals(item.getItemNumber())) {
                        orderItems.set(index, item);
                    }
                }
            }
        } catch (Exception e) {
            FileLogger.logException("updateMainOrderArray", e, this.getClass().getSimpleName());
        }
    }

    /**
     * The ids 1 to 5 added here are the cases that onCustomMenuItemClick switches on.
     */
    @Override
    public void populateOneClickMenu(Menu menu) {
        try {
            menu.clear();
            menu.add(1, 1, 0, R.string.TitleText_Filter);
            menu.add(1, 2, 1, R.string.TitleText_Copy_SO);
            menu.add(1, 3, 2, R.string.TitleText_Past_Sales);
            menu.add(1, 4, 3, R.string.scan_barcode);
            menu.add(1, 5, 4, R.string.MenuBtnText_Config);

            menu.findItem(1).setIcon(R.drawable.action_filter);
            menu.findItem(2).setIcon(R.drawable.action_copy);
            menu.findItem(3).setIcon(R.drawable.action_sales_history);
            menu.findItem(4).setIcon(R.drawable.action_barcode);
            menu.findItem(5).setIcon(R.drawable.action_config);
        } catch (Exception e) {
            FileLogger.logException("onPrepareOptionsMenu", e, this.getClass().getSimpleName());
        }
    }

    /**
     * Replaces only the first master line with the same item number. When none matches, nothing
     * changes.
     */
    public final void updateMainOrderDetails(OrderModels.OrderLine2 orderDetail) {
        try {
            for (int index = 0; index < orderItems.size(); index++) {
                if (orderItems.get(index).getItemNumber().equals(orderDetail.getItemNumber())) {
                    orderItems.set(index, orderDetail);
                    return;
                }
            }
        } catch (Exception e) {
            FileLogger.logException("updateMainOrderDetails", e, getClass().getSimpleName());
        }
    }

    /**
     * With a location limit, network and quota work run on a background thread. The outcome code
     * goes to messageHandler, and completeOrder is posted to the UI thread whatever the outcome,
     * so a network failure shows a toast and the flow still continues.
     */
    public void btnDone(View view) {
        try {
            if (LocationConfig.getLocationLimit() == 1) {
                progressDialog = ProgressDialog.show(this, "", getString(R.string.LblText_Location_QuotaLoading));

                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        String hasInternet = NetworkConnector.sendRequest(AppSettings.webServiceUrl, InvoiceSales.this);
                        Message msg = Message.obtain();

                        // Success is detected by comparing the request result with the localized
                        // "internet passed" text.
                        if (hasInternet.equals(getString(R.string.LblText_InternetPassed))) {
                            SyncClient client = new SyncClient(InvoiceSales.this,
                                    AppSettings.rt6Url, AppSettings.fallbackRt6Url, AppSettings.webServiceUrl);
                            lastCode = client.getLocationPromotionQuota();

                            // An empty code, or the text "Null" in any letter case, counts as
                            // failure (-1).
                            if (!lastCode.isEmpty() && !lastCode.equalsIgnoreCase("Null")) {
                                msg.what = 1;
                            } else {
                                msg.what = -1;
                            }
                        } else {
                            msg.what = 31;
                        }

                        messageHandler.sendMessage(msg);

                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (progressDialog != null && progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }
                                completeOrder();
                            }
                        });
                    }
                }).start();
            } else {
                completeOrder();
            }
        } catch (Exception e) {
            FileLogger.logException("btnDone", e, this.getClass().getSimpleName());
        }
    }

    /**
     * Deletes the last character of the keypad field being edited, recomputes the line and writes
     * it back to both lists. For a weight line the weight text is shortened; for a "/" display,
     * the field at stepCountOne; otherwise the single quantity text.
     */
    @Override
    public void btnKeyPadBackSpace(View view) {
        try {
            FileLogger.writeLog("btnKeyPadBackSpace", this.getClass().getSimpleName(), Log.VERBOSE, "NAV");

            OrderModels.OrderLine2 item = displayedItems.get(keypadGroupIndex);
            String demandDisplayQty = "0";

            if (LocationConfig.getWeightMode() == 1 && item.getWeightFlag() != null && item.getWeightFlag().equals("1") && qtyWeightButton.getText().toString().equals(getString(R.string.LblText_Weight))) {
                String weight = AppUtils.convertDoubleTrimZero(item.getWeight(), 2);
                // A trailing ".0" is cut before deleting, so 12.0 becomes 12 and then 1. With 12.5
                // the text goes "12." and the dangling dot is removed, giving 12.
                if (weight.endsWith(".0")) {
                    weight = weight.substring(0, weight.length() - 2);
                }
                weight = weight.substring(0, weight.length() - 1);
                if (weight.length() == 0) {
                    weight = "0";
                } else if (weight.endsWith(".")) {
                    weight = weight.replace(".", " ").trim();
                }
                item.setAlternativeQty(AppUtils.convertStringToDouble(weight));
                setKeypadText(weight);
                pendingReset = false;
                // Once the weight reads 0, the line is fully cleared: quantity 0, keypad "0" and
                // the Copy label.
                if (item.getWeight() == 0) {
                    item.setUnitDisplay(null);
                    OrderModels.OrderLine2 clearedItem = updateOrderQuantities(InvoiceSales.this, 0.0, resetDisplayQuantities(item));
                    displayedItems.set(keypadGroupIndex, clearedItem);
                    updateMainOrderDetails(clearedItem);
                    setKeypadText("0");
                    copyButton.setText(getString(R.string.MenuBtnText_Copy));
                }
            } else {
                OrderModels.OrderLine2 resetItem = resetDisplayQuantities(item);
                String qty;
                double actualQty;
                if (resetItem.getUnitDisplay().contains("/")) {
                    String[] displayQtys;
                    // In dozen mode (unless dozens are disabled) the dozen fields are edited;
                    // otherwise the unit fields.
                    if (dozenButton.getText().toString().equalsIgnoreCase(getResources().getString(R.string.LblText_Dozen)) && !TransactionBase.dozenDisabled) {
                        displayQtys = resetItem.getDozenDisplay().split("/");
                    } else {
                        displayQtys = resetItem.getUnitDisplay().split("/");
                    }
                    // A step index past the last field leaves all fields unchanged.
                    if (stepCountOne <= displayQtys.length - 1) {
                        String currentQty = displayQtys[stepCountOne];
                        qty = currentQty.substring(0, currentQty.length() - 1);
                        if (qty.length() == 0) {
                            qty = "0";
                        } else if (qty.endsWith(".")) {
                            qty = qty.replace(".", " ").trim();
                        }
                        displayQtys[stepCountOne] = qty;
                    } else {
                        qty = "0";
                    }

                    ArrayList<OrderModels.CatalogUom> uoms = resetItem.getUomList();
                    actualQty = 0;
                    // The quantity is the sum of each field times its unit ratio. With units 12/1
                    // and 1/1, "1/5" after a delete becomes "1/0", which is 12. The unit list must
                    // have at least as many entries as there are fields.
                    for (int index = 0; index < displayQtys.length; index++) {
                        OrderModels.CatalogUom uom = uoms.get(index);
                        actualQty += AppUtils.convertStringToDouble(displayQtys[index]) * uom.getNumerator() / uom.getDenominator();
                        qty = index == 0 ? displayQtys[index] : qty + "/" + displayQtys[index];
                    }
                    String[] tempQtyList = qty.split("/");
                    ArrayList<OrderModels.CatalogUom> catalogUoms = resetItem.getUomList();
                    // The keypad shows the field whose unit name matches the unit button.
                    for (int index = 0; index < tempQtyList.length; index++) {
                        if (catalogUoms.get(index).getUomName().equals(unitButton.getText().toString())) {
                            setKeypadText(displayQtys[index]);
                        }
                    }
                } else {
                    String currentQty;
                    // The currency format decides whether the unit or the dozen display is edited.
                    if (!LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.CURRENCY_FORMAT_A) && !LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.CURRENCY_FORMAT_B)) {
                        currentQty = resetItem.getUnitDisplay();
                    } else {
                        currentQty = String.valueOf(resetItem.getDozenDisplay());
                    }
                    // Deleting from "25" leaves "2", and from "7" leaves "", which becomes "0".
                    String trimmedQty = currentQty.substring(0, currentQty.length() - 1);
                    if (trimmedQty.length() == 0) {
                        qty = "0";
                    } else {
                        qty = trimmedQty.endsWith(".") ? trimmedQty.replace(".", " ").trim() : trimmedQty;
                    }
                    actualQty = AppUtils.convertStringToDouble(qty);
                    setKeypadText(AppUtils.convertDoubleTrimZero(actualQty, 2));
                    //display to be always whole number and print uom to be based on UOM settings.
                    ArrayList<OrderModels.CatalogUom> uoms = resetItem.getUomList();
                    // A single unit with a ratio above 1 turns the shown count into units: "2"
                    // with 12/1 gives 24. updateOrderQuantities then divides it back to 2 for the
                    // base quantity.
                    if (uoms != null && uoms.size() == 1) {
                        OrderModels.CatalogUom catalogUom = uoms.get(0);
                        if (catalogUom.getNumerator() / catalogUom.getDenominator() > 1) {
                            actualQty = AppUtils.convertStringToDouble(qty) * catalogUom.getNumerator() / catalogUom.getDenominator();
                        }
                    }
                }
                // The group row's quantity text has the group position as its id, so it is found
                // by expandedGroupIndex and updated without redrawing the list.
                resetItem.setUnitDisplay(qty);
                resetItem.setDozenDisplay(qty);
                ((TextView) findViewById(expandedGroupIndex)).setText(qty);
                OrderModels.OrderLine2 updatedItem = updateOrderQuantities(InvoiceSales.this, actualQty, resetItem);

                // The back-order display is shortened the same way. Each "/" field is weighted by
                // its unit ratio to rebuild the demand quantity. In the plain case, "15.0" is
                // shown as "1".
                if (LocationConfig.getDemandMode() == 1 && updatedItem.getBackOrderQty() > 0) {
                    String nonDozenDemandQty = String.valueOf(updatedItem.getBackOrderQty());
                    double demandQty;
                    if (updatedItem.getDisplayQtyBase().contains("/")) {
                        String[] displayDemandQty;
                        if (dozenButton.getText().toString().equalsIgnoreCase(getResources().getString(R.string.LblText_Dozen)) && !TransactionBase.dozenDisabled) {
                            displayDemandQty = updatedItem.getDisplayQtyBaseAlt().split("/");
                        } else {
                            displayDemandQty = updatedItem.getDisplayQtyBase().split("/");
                        }
                        if (stepCountOne <= displayDemandQty.length - 1) {
                            String demandQtyTemp = displayDemandQty[stepCountOne];
                            String trimmedDemand = demandQtyTemp.substring(0, demandQtyTemp.length() - 1);
                            if (trimmedDemand.length() != 0) {
                                if (trimmedDemand.endsWith(".")) {
                                    demandDisplayQty = trimmedDemand.replace(".", " ").trim();
                                } else {
                                    demandDisplayQty = trimmedDemand;
                                }
                            }
                            displayDemandQty[stepCountOne] = demandDisplayQty;
                            nonDozenDemandQty = demandDisplayQty;
                        }
                        ArrayList<OrderModels.CatalogUom> uoms = updatedItem.getUomList();
                        demandDisplayQty = nonDozenDemandQty;
                        demandQty = 0;
                        for (int index = 0; index < displayDemandQty.length; index++) {
                            OrderModels.CatalogUom uom = uoms.get(index);
                            demandQty += AppUtils.convertStringToDouble(displayDemandQty[index]) * uom.getNumerator() / uom.getDenominator();
                            demandDisplayQty = index == 0 ? displayDemandQty[index] : demandDisplayQty + "/" + displayDemandQty[index];
                        }
                        String[] tempQtyList = demandDisplayQty.split("/");
                        ArrayList<OrderModels.CatalogUom> catalogUoms = updatedItem.getUomList();
                        for (int index = 0; index < tempQtyList.length; index++) {
                            if (catalogUoms.get(index).getUomName().equals(unitButton.getText().toString())) {
                                setKeypadText(tempQtyList[index]);
                            }
                        }
                    } else {
                        if (nonDozenDemandQty.endsWith(".0")) {
                            nonDozenDemandQty = nonDozenDemandQty.substring(0, nonDozenDemandQty.length() - 2);
                        }
                        String trimmedDemand = nonDozenDemandQty.substring(0, nonDozenDemandQty.length() - 1);
                        if (trimmedDemand.length() != 0) {
                            if (trimmedDemand.endsWith(".")) {
                                demandDisplayQty = trimmedDemand.replace(".", " ").trim();
                            } else {
                                demandDisplayQty = trimmedDemand;
                            }
                        }
                        demandQty = 0;
                    }
                    updatedItem.setDemandQty(demandQty);
                    updatedItem.setBackOrderQty(demandQty);
                    updatedItem.setDisplayQtyBase(demandDisplayQty);
                    updatedItem.setDisplayQtyBaseAlt(demandDisplayQty);
                }
                // The line is written back to the filtered list and then to the master list before
                // the label and list are refreshed.
                displayedItems.set(keypadGroupIndex, updatedItem);
                updateMainOrderDetails(updatedItem);

                if (updatedItem.getItemQuantity() > 0) {
                    copyButton.setText(getString(R.string.MenuBtnText_Clear));
                } else {
                    copyButton.setText(getString(R.string.MenuBtnText_Copy));
                }
            }
            orderAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            FileLogger.logException("btnKeyPadBackSpace", e, this.getClass().getSimpleName());
        }
    }

    /**
     * Works out the reduced value and passes it through onValueChanged, so every limit and display
     * rule applies just as for typed input. The step is 12 in dozen mode and 1 otherwise, and the
     * result is floored at 0.
     */
    @Override
    public void btnKeyPadMinus(View view) {
        try {
            FileLogger.writeLog("btnKeyPadMinus", this.getClass().getSimpleName(), Log.VERBOSE, "NAV");

            OrderModels.OrderLine2 item = displayedItems.get(keypadGroupIndex);
            double step = 1.0;
            double newQty;

            if (LocationConfig.getWeightMode() == 1 && item.getWeightFlag() != null && item.getWeightFlag().equals("1") && qtyWeightButton.getText().toString().equals(getString(R.string.LblText_Weight))) {
                newQty = item.getWeight() - step;
            } else {
                OrderModels.OrderLine2 resetItem = resetDisplayQuantities(item);
                if (!resetItem.getUnitDisplay().contains("/")) {
                    // If the keypad field is missing, the new quantity is 0.
                    EditText edtKeypadValue = (EditText) findViewById(R.id.edtKeypadValue);
                    if (edtKeypadValue != null) {
                        pendingReset = true;
                        float currentQty;
                        float decrement;
                        if (dozenButton.getText().toString().equalsIgnoreCase(getResources().getString(R.string.LblText_Dozen)) && !TransactionBase.dozenDisabled) {
                            currentQty = AppUtils.convertStringToFloat(resetItem.getDozenDisplay());
                            decrement = 12.0F;
                        } else {
                            currentQty = AppUtils.convertStringToFloat(resetItem.getUnitDisplay());
                            decrement = 1.0F;
                        }
                        newQty = currentQty - decrement;
                    } else {
                        newQty = 0.0;
                    }
                } else {
                    // A "/" display decrements the dozen field at stepCountOne.
                    double currentQty = AppUtils.convertStringToDouble(resetItem.getDozenDisplay().split("/")[stepCountOne]);
                    if (dozenButton.getText().toString().equalsIgnoreCase(getResources().getString(R.string.LblText_Dozen)) && !TransactionBase.dozenDisabled) {
                        step = 12.0;
                    }
                    newQty = currentQty - step;
                }
            }

            if (newQty < 0) {
                newQty = 0;
            }
            pendingSearch = true;
            String qtyStr = String.valueOf(newQty);
            // Whole values lose ".0", so 4.0 is passed on as "4".
            if (qtyStr.endsWith(".0")) {
                qtyStr = qtyStr.substring(0, qtyStr.length() - 2);
            }
            // Set before onValueChanged; that method sets it back to false only for currency
            // format A.
            TransactionBase.dozenDisabled = true;
            onValueChanged(qtyStr);
        } catch (Exception e) {
            FileLogger.logException("btnKeyPadMinus", e, this.getClass().getSimpleName());
        }
    }

    /**
     * Mirrors btnKeyPadMinus with an increment of 12 in dozen mode and 1 otherwise. The
     * demand-limit warning here is only a toast, and the increase still goes ahead.
     */
    @Override
    public void btnKeyPadPlus(View view) {
        try {
            FileLogger.writeLog("btnKeyPadPlus", this.getClass().getSimpleName(), Log.VERBOSE, "NAV");

            OrderModels.OrderLine2 item = displayedItems.get(keypadGroupIndex);
            double newQty = 0;

            if (LocationConfig.getDemandMode() == 1 && item.getAvailableQty() > 0 && demandLimit <= item.getBackOrderQty()) {
                Toast.makeText(this, getString(R.string.Msg_ShouldNtBeGrtThan) + " " + demandLimit, Toast.LENGTH_SHORT).show();
            }

            if (LocationConfig.getWeightMode() == 1 && item.getWeightFlag() != null && item.getWeightFlag().equals("1") && qtyWeightButton.getText().toString().equals(getString(R.string.LblText_Weight))) {
                newQty = item.getWeight() + 1.0;
            } else {
                OrderModels.OrderLine2 resetItem = resetDisplayQuantities(item);
                if (resetItem.getUnitDisplay().contains("/")) {
                    double currentQty = AppUtils.convertStringToDouble(resetItem.getDozenDisplay().split("/")[stepCountOne]);
                    if (dozenButton.getText().toString().equalsIgnoreCase(getResources().getString(R.string.LblText_Dozen)) && !TransactionBase.dozenDisabled) {
                        newQty = currentQty + 12.0;
                    } else {
                        newQty = currentQty + 1.0;
                    }
                } else {
                    EditText edtKeypadValue = (EditText) findViewById(R.id.edtKeypadValue);
                    if (edtKeypadValue != null) {
                        pendingReset = true;
                        float currentQty;
                        float increment;
                        if (dozenButton.getText().toString().equalsIgnoreCase(getResources().getString(R.string.LblText_Dozen)) && !TransactionBase.dozenDisabled) {
                            currentQty = AppUtils.convertStringToFloat(resetItem.getDozenDisplay());
                            increment = 12.0F;
                        } else {
                            currentQty = AppUtils.convertStringToFloat(resetItem.getUnitDisplay());
                            increment = 1.0F;
                        }
                        // Float arithmetic on the shown text, so "2.5" plus 1 is passed on as
                        // "3.5".
                        newQty = currentQty + increment;
                    }
                }
            }
            pendingSearch = true;
            String qtyStr = String.valueOf(newQty);
            if (qtyStr.endsWith(".0")) {
                qtyStr = qtyStr.substring(0, qtyStr.length() - 2);
            }
            TransactionBase.dozenDisabled = true;
            onValueChanged(qtyStr);
        } catch (Exception e) {
            FileLogger.logException("btnKeyPadPlus", e, this.getClass().getSimpleName());
        }
    }

    /**
     * Applies one keypad value to the open line. In weight mode it sets the weight; otherwise it
     * sets one unit field or the single quantity. It then checks the stock limit, recomputes
     * through updateOrderQuantities, and writes the line to both lists, possibly more than once,
     * with the last write deciding the stored state.
     */
    @Override
    public void onValueChanged(String value) {
        try {
            String keyValue = value;
            String unitValue = "1";
            FileLogger.writeLog("setValue - " + value, this.getClass().getSimpleName(), Log.VERBOSE, "NAV");
            // "0." is turned into a bare "." so a decimal point typed on a zero field can be
            // recognised below.
            if (value.equals("0.")) {
                keyValue = ".";
            }
            OrderModels.OrderLine2 item = displayedItems.get(keypadGroupIndex);
            String displayQty = item.getDozenDisplay();
            String dozenDisplayQty = "";
            OrderModels.OrderLine2 updatedItem;
            double backOrderQty;
            double selectedQty;

            if (LocationConfig.getWeightMode() == 1 && item.getWeightFlag() != null && item.getWeightFlag().equals("1") && qtyWeightButton.getText().toString().equals(getString(R.string.LblText_Weight))) {
                double weight = AppUtils.convertStringToDouble(keyValue);
                item.setAlternativeQty(weight);
                setKeypadText(keyValue);
                pendingReset = false;

                // An existing quantity is kept when a weight is entered. An empty line gets
                // quantity 1 as soon as the weight is positive, and a zero weight sets quantity 0.
                // So weighing 2.5 kg on an untouched line orders 1.
                if (item.getItemQuantity() != 0 && weight != 0) {
                    selectedQty = item.getItemQuantity();
                    dozenDisplayQty = item.getUnitDisplay();
                    if (RouteConfig.getParamByte223() == 1 && item.getAvailableQty() > 0 && demandLimit < selectedQty) {
                        Toast.makeText(this, getString(R.string.Msg_ShouldNtBeGrtThan) + " " + demandLimit, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    if (weight > 0) {
                        selectedQty = 1.0;
                    } else {
                        unitValue = "0";
                        selectedQty = 0.0;
                    }
                    if (item.getUnitDisplay().contains("/")) {
                        String[] displayQtys = item.getUnitDisplay().split("/");
                        if (stepCountOne <= displayQtys.length - 1) {
                            displayQtys[stepCountOne] = unitValue;
                        }
                        for (int index = 0; index < displayQtys.length; index++) {
                            dozenDisplayQty = index == 0 ? displayQtys[index] : dozenDisplayQty + "/" + displayQtys[index];
                        }
                    } else {
                        dozenDisplayQty = unitValue;
                    }
                    if (RouteConfig.getParamByte223() == 1 && item.getAvailableQty() > 0 && demandLimit < selectedQty) {
                        Toast.makeText(this, getString(R.string.Msg_ShouldNtBeGrtThan) + " " + demandLimit, Toast.LENGTH_SHORT).show();
                    }
                    item.setUnitDisplay(dozenDisplayQty);
                    item.setDozenDisplay(dozenDisplayQty);
                }

                updatedItem = updateOrderQuantities(InvoiceSales.this, selectedQty, item);
                displayedItems.set(keypadGroupIndex, updatedItem);
                updateMainOrderDetails(updatedItem);
                backOrderQty = 0.0;
            } else {
                if (item.getUnitDisplay().contains("/")) {
                    String[] displayQuantities = item.getUnitDisplay().split("/");
                    String[] subDisplayQty1 = item.getDozenDisplay().split("/");
                    if (stepCountOne <= displayQuantities.length - 1) {
                        // The field at stepCountOne takes the keyed value. A "." on a zero field
                        // is kept as "0." while a decimal is being typed, and the dozen copy of
                        // the field is converted with applyDozenConversion.
                        if (AppUtils.convertStringToDouble(displayQuantities[stepCountOne]) == 0 && keyValue.equals(".")) {
                            displayQuantities[stepCountOne] = "0.";
                        } else if (AppUtils.convertStringToDouble(displayQuantities[stepCountOne]) == 0) {
                            displayQuantities[stepCountOne] = keyValue;
                            subDisplayQty1[stepCountOne] = applyDozenConversion(keyValue);
                        } else if (pendingSearch) {
                            displayQuantities[stepCountOne] = keyValue;
                            subDisplayQty1[stepCountOne] = applyDozenConversion(keyValue);
                        } else {
                            displayQuantities[stepCountOne] = keyValue;
                            subDisplayQty1[stepCountOne] = applyDozenConversion(displayQuantities[stepCountOne]);
                        }
                        pendingSearch = false;
                    }
                    ArrayList<OrderModels.CatalogUom> uoms = item.getUomList();
                    String subDisplayQty = "";
                    selectedQty = 0.0;
                    backOrderQty = 0.0;
                    for (int index = 0; index < displayQuantities.length; index++) {
                        OrderModels.CatalogUom uom = uoms.get(index);
                        backOrderQty = AppUtils.convertStringToDouble(displayQuantities[index]);
                        // The quantity is the sum of the converted fields times their unit ratios,
                        // as in btnKeyPadBackSpace.
                        selectedQty += AppUtils.convertStringToDouble(subDisplayQty1[index]) * uom.getNumerator() / uom.getDenominator();
                        if (index == 0) {
                            displayQty = displayQuantities[index];
                            subDisplayQty = subDisplayQty1[index];
                        } else {
                            displayQty = displayQty + "/" + displayQuantities[index];
                            subDisplayQty = subDisplayQty + "/" + subDisplayQty1[index];
                        }
                    }
                    if (LocationConfig.getDemandMode() == 1) {
                        double limit = demandLimit;
                        // In demand mode a positive limit below the keyed quantity replaces the
                        // display with the limit as shown by getAutoUom.
                        if (limit > 0 && limit < selectedQty) {
                            String strValue = String.valueOf(limit);
                            if (strValue.endsWith(".0")) {
                                strValue = strValue.substring(0, strValue.length() - 2);
                            }
                            for (int index = 0; index < displayQuantities.length; index++) {
                                if (index == 0 && displayQuantities.length == 1) {
                                    dozenDisplayQty = strValue;
                                } else if (index == 0) {
                                    dozenDisplayQty = "0";
                                } else if (index == displayQuantities.length - 1) {
                                    dozenDisplayQty = dozenDisplayQty + "/" + strValue;
                                } else {
                                    dozenDisplayQty = dozenDisplayQty + "/0";
                                }
                            }
                            displayQty = UomHelper.getAutoUom(getBaseContext(), item.getItemCode(), demandLimit, true);
                            subDisplayQty = displayQty;
                        }
                    }
                    dozenDisplayQty = subDisplayQty;
                } else {
                    dozenDisplayQty = applyDozenConversion(keyValue);
                    ArrayList<OrderModels.CatalogUom> uoms = item.getUomList();
                    selectedQty = AppUtils.convertStringToDouble(dozenDisplayQty);
                    setKeypadText(AppUtils.convertDoubleTrimZero(AppUtils.convertStringToDouble(keyValue), 2));
                    //display to be always whole number and print uom to be based on UOM settings.
                    if (uoms != null && uoms.size() == 1) {
                        OrderModels.CatalogUom catalogUom = uoms.get(0);
                        if (catalogUom.getNumerator() / catalogUom.getDenominator() > 1) {
                            selectedQty = AppUtils.convertStringToDouble(dozenDisplayQty) * catalogUom.getNumerator() / catalogUom.getDenominator();
                        }
                    }
                    if (LocationConfig.getDemandMode() == 1) {
                        double limit = demandLimit;
                        if (limit > 0 && limit < selectedQty) {
                            keyValue = UomHelper.getAutoUom(getBaseContext(), item.getItemCode(), demandLimit, true);
                            dozenDisplayQty = keyValue;
                        }
                    }
                    pendingReset = false;
                    backOrderQty = 0.0;
                    displayQty = keyValue;
                }
                // Without demand mode, a quantity above stock (with getParamByte223 at 1 and some
                // stock) is refused: the keypad resets to "0" and nothing is saved. With demand
                // mode, only a warning is shown and processing goes on.
                if (LocationConfig.getDemandMode() == 0) {
                    if (RouteConfig.getParamByte223() == 1 && item.getAvailableQty() > 0 && demandLimit < selectedQty) {
                        Toast.makeText(this, getString(R.string.Msg_ShouldNtBeGrtThan) + " " + UomHelper.getAutoUom(getBaseContext(), item.getItemCode(), demandLimit, true), Toast.LENGTH_SHORT).show();
                        setKeypadText("0");
                        return;
                    }
                } else if (RouteConfig.getParamByte223() == 1 && item.getAvailableQty() > 0 && demandLimit < selectedQty) {
                    Toast.makeText(this, getString(R.string.Msg_ShouldNtBeGrtThan) + " " + UomHelper.getAutoUom(getBaseContext(), item.getItemCode(), demandLimit, true), Toast.LENGTH_SHORT).show();
                }

                updatedItem = updateOrderQuantities(InvoiceSales.this, selectedQty, item);
                displayedItems.set(keypadGroupIndex, updatedItem);
                updateMainOrderDetails(updatedItem);
            }

            // In demand mode the keyed amount is kept as demand, and the invoiced quantity is
            // capped at demandLimit. A limit of 6 with 10 keyed gives demand 10 and quantity 6.
            if (LocationConfig.getDemandMode() == 1) {
                updatedItem.setDozenDisplay(dozenDisplayQty);
                updatedItem.setUnitDisplay(displayQty);
                updatedItem.setBackOrderQty(backOrderQty);
                updatedItem.setDemandQty(selectedQty);
                updatedItem.setDisplayQtyBase(displayQty);
                updatedItem.setDisplayQtyBaseAlt(dozenDisplayQty);

                if (demandLimit < selectedQty && RouteConfig.getParamByte223() == 1) {
                    updatedItem = updateOrderQuantities(InvoiceSales.this, demandLimit, updatedItem);
                } else {
                    updatedItem = updateOrderQuantities(InvoiceSales.this, selectedQty, updatedItem);
                }
                displayedItems.set(keypadGroupIndex, updatedItem);
                updateMainOrderDetails(updatedItem);
                if (updatedItem.getItemQuantity() > 0) {
                    copyButton.setText(getString(R.string.MenuBtnText_Clear));
                } else {
                    copyButton.setText(getString(R.string.MenuBtnText_Copy));
                }
            }

            // The final display write runs when getParamByte223 is 0, or without demand mode when
            // the quantity is within the limit. In demand mode with the limit active it is
            // skipped, so the capped quantity from above stays.
            if ((LocationConfig.getDemandMode() == 0 && demandLimit >= selectedQty) || RouteConfig.getParamByte223() == 0) {
                updatedItem.setUnitDisplay(displayQty);
                // The row's quantity text is found by its group-position id, as in
                // btnKeyPadBackSpace.
                updatedItem.setDozenDisplay(dozenDisplayQty);
                ((TextView) findViewById(expandedGroupIndex)).setText(dozenDisplayQty);
                OrderModels.OrderLine2 finalItem = updateOrderQuantities(InvoiceSales.this, selectedQty, updatedItem);
                displayedItems.set(keypadGroupIndex, finalItem);
                updateMainOrderDetails(finalItem);
                FileLogger.writeLog("DisplayQty - " + finalItem.getUnitDisplay() + ":" + finalItem.getItemNumber(), this.getClass().getSimpleName(), Log.VERBOSE, "NAV");
                FileLogger.writeLog("ItemQty - " + finalItem.getItemQuantity(), this.getClass().getSimpleName(), Log.VERBOSE, "NAV");

                if (finalItem.getItemQuantity() > 0) {
                    copyButton.setText(getString(R.string.MenuBtnText_Clear));
                } else {
                    copyButton.setText(getString(R.string.MenuBtnText_Copy));
                }
            }

            if (LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.CURRENCY_FORMAT_A)) {
                TransactionBase.dozenDisabled = false;
            }

            orderAdapter.notifyDataSetChanged();
            // Keeps the edited row on screen after the adapter redraws.
            expandableList.setSelection(keypadGroupIndex);
        } catch (Exception e) {
            FileLogger.logException("setValue", e, this.getClass().getSimpleName());
        }
    }

    /**
     * Prepares the keypad for one row. It saves the scroll position, rebuilds the adapter, and
     * sets keypadGroupIndex. It loads the row's units if needed and picks the default unit, which
     * sets stepCountOne, the unit button and unitFactor. It applies the discounted price once and
     * switches the keypad between weight and quantity mode.
     */
    @Override
    public void onGroupExpanded(int groupPosition) {
        try {
            unitFactor = 0.0;
            // keep the list scrolled to the expanded row
            TransactionBase.pendingIndex = expandableList.getFirstVisiblePosition();
            View firstChild = expandableList.getChildAt(0);
            TransactionBase.pendingGroup = firstChild == null ? 0 : firstChild.getTop();

            // The saved first-visible index is shifted by one row when a group switch or keypad
            // navigation is in progress, to keep the open row in place after the rebuild.
            if (groupChanged && TransactionBase.pendingIndex != 0) {
                TransactionBase.pendingIndex = TransactionBase.pendingIndex - 1;
            }

            if (keypadShown && TransactionBase.pendingIndex < orderAdapter.getGroupCount() - 1) {
                TransactionBase.pendingIndex++;
            }

            // onItemsChanged reads groupChanged and keypadShown before they are cleared, so a
            // keypad step to the next row does not collapse the open group.
            onItemsChanged(displayedItems);
            keypadShown = false;
            groupChanged = false;

            expandableList.setSelectionFromTop(groupPosition, 0);
            keypadGroupIndex = groupPosition;

            if (groupPosition < displayedItems.size()) {
                OrderModels.OrderLine2 item = displayedItems.get(groupPosition);
                setKeypadText(AppUtils.convertDoubleTrimZero(item.getItemQuantity(), 2));

                if (RouteConfig.getParamByte223() == 1) {
                    item.getItemCode();
                    // The stock of the opened line becomes the limit that onValueChanged, the plus
                    // key and the copy key check.
                    demandLimit = item.getAvailableQty();
                }
                OrderModels.OrderLine2 resetItem = resetDisplayQuantities(item);
                // Units are loaded lazily on first expand and cached on the line.
                if (resetItem.getUomList() == null || resetItem.getUomList().size() == 0) {
                    resetItem.setUomList(UomHelper.getItemUoms(InvoiceSales.this, resetItem.getItemCode(), true));
                }
                // A line without units keeps the keypad hidden and shows a toast, so it cannot be
                // edited.
                if (resetItem.getUomList().size() == 0) {
                    keypadLayout.setVisibility(View.GONE);
                    footerToolbar.setVisibility(View.VISIBLE);
                    Toast.makeText(InvoiceSales.this, "UOM is disable", Toast.LENGTH_SHORT).show();
                } else {
                    keypadLayout.setVisibility(View.VISIBLE);
                    footerToolbar.setVisibility(View.GONE);
                }
                keypadLayout.bringToFront();
                pendingSearch = true;

                String defDozenUom = AppSettings.defaultUom.toUpperCase();
                boolean sameUom = false;
                ArrayList<OrderModels.CatalogUom> uoms = resetItem.getUomList();
                // The default unit from settings is matched case-insensitively by name or by code.
                // A default of "CASE" matching a unit "Case" of 24/1 makes that unit's index the
                // edited field and sets the factor to 24.
                for (int index = 0; index < uoms.size(); index++) {
                    OrderModels.CatalogUom uom = uoms.get(index);
                    if (defDozenUom.equals(uom.getUomName().toUpperCase()) || defDozenUom.equals(uom.getUomCode().toUpperCase())) {
                        stepCountOne = index;
                        unitButton.setText(uoms.get(index).getUomName());
                        if (LocationConfig.getMultiUomMode() == 1) {
                            unitFactor = uoms.get(index).getNumerator() / uoms.get(index).getDenominator();
                        }
                        sameUom = true;
                        break;
                    }
                }

                if (!sameUom) {
                    // Without a match the last unit is used. For units [PC 1/1, BOX 12/1], BOX is
                    // chosen with step 1 and factor 12. A line without units falls back to its own
                    // ratio and default unit name.
                    if (resetItem.getUomList() != null && resetItem.getUomList().size() > 0) {
                        if (LocationConfig.getMultiUomMode() == 1) {
                            unitFactor = resetItem.getUomList().get(resetItem.getUomList().size() - 1).getNumerator() / resetItem.getUomList().get(resetItem.getUomList().size() - 1).getDenominator();
                        }
                        unitButton.setText(resetItem.getUomList().get(resetItem.getUomList().size() - 1).getUomName());
                        stepCountOne = resetItem.getUomList().size() - 1;
                    } else {
                        if (LocationConfig.getMultiUomMode() == 1) {
                            unitFactor = resetItem.getNumerator() / resetItem.getDenominator();
                        }
                        unitButton.setText(resetItem.getDefaultUom());
                    }
                }

                // The quantity at the moment the row opens is saved as a backup on the line.
                resetItem.setQtyBackup(resetItem.getItemQuantity());

                // Only the first expand discounts the price. Later expands see detailLoaded set
                // and skip this step.
                if (!resetItem.isDetailLoaded()) {
                    resetItem.setPrice(DbCommon.getDiscountedItemPrice(this, resetItem.getItemNumber(), resetItem.getPrice()));
                    resetItem.setDetailLoaded(true);
                    updateOrderQuantities(InvoiceSales.this, resetItem.getItemQuantity(), resetItem);
                }

                //Keypad button changes based on weight mode
                if (LocationConfig.getWeightMode() == 1 && resetItem.getWeightFlag() != null && resetItem.getWeightFlag().equals("1")) {
                    qtyWeightButton.setText(getString(R.string.LblText_Weight));
                    setDecimalAllowed(true);
                    return;
                }
                qtyWeightButton.setText(getString(R.string.AdvList_Qty));
                setDecimalAllowed(false);
            }
        } catch (Exception e) {
            FileLogger.logException("ProcessGroupExpand", e, this.getClass().getSimpleName());
        }
    }

    /**
     * Handles returns from the screens this one launches. The request codes are 1 (summary), 2
     * (past sales), 3 (promotion list), 4 (promotion review), filterRequestCode and
     * scanRequestCode. The language is reapplied first.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        AppUtils.setLanguage(this);
        FileLogger.writeLog("OnActivityResult-req:" + requestCode + ",res:" + resultCode, this.getClass().getSimpleName(), Log.INFO, "NAV");
        if (requestCode == 1) {
            // recalculate new lines before moving on from the invoice summary
            double newLines = 0;
            // Before moving on from the summary, every line with a quantity and line status 0 is
            // recomputed and counted as a new line.
            for (int index = 0; index < orderItems.size(); index++) {
                OrderModels.OrderLine2 item = orderItems.get(index);
                if (item.getItemQuantity() > 0 && item.getLineStatus() == 0) {
                    OrderModels.OrderLine2 updatedItem = updateOrderQuantities(this, item.getItemQuantity(), item);
                    orderItems.set(index, updatedItem);
                    newLines += 1.0;
                }
            }
            if (resultCode == RESULT_OK) {
                // Customer type 2 goes to goods-received entry with the summary's PO reference and
                // comments, then this screen finishes.
                if (LocationConfig.getCustomerType() == 2) {
                    FileLogger.writeLog("IMT customer calling GRN screen", getClass().getSimpleName(), Log.DEBUG, "TRACE");
                    String po = data.getStringExtra(InvoiceSummary.poReferenceKey);
                    String remarks = data.getStringExtra(InvoiceSummary.commentsKey);
                    Intent intentGRN = new Intent(InvoiceSales.this, GRNEntry.class);
                    intentGRN.putExtra(GRNEntry.docNoExtra, "");
                    intentGRN.putExtra(InvoiceSummaryV2.EXTRA_PO_REFERENCE, po);
                    intentGRN.putExtra(InvoiceSummaryV2.EXTRA_COMMENTS, remarks);
                    CommonMethodsV2.launchPendingIntent(InvoiceSales.this, intentGRN, 0);
                    finishActivity();
                } else if (LocationConfig.getDemandMode() == 1) {
                    // with market demand, go to payment only when something was ordered
                    if (newLines > 0) {
                        // In demand mode, payment opens only when at least one new line was
                        // counted. Otherwise the invoice is completed as a demand-only record and
                        // a toast confirms it.
                        CommonMethodsV2.launchPendingIntent(InvoiceSales.this, new Intent(InvoiceSales.this, PayInvoice.class), 0);
                    } else {
                        try {
                            customerHelper.completeLoyaltyInvoice();
                            Toast.makeText(this, getString(R.string.LblText_Market_Demand_Saved), Toast.LENGTH_SHORT).show();
                        } catch (Exception e) {
                            FileLogger.logException("REQUEST_CODE_ORD_SUM onActivityResult", e, getClass().getSimpleName());
                        }
                    }
                    FileLogger.writeLog("InvoiceSales Finish:EnableMarketDemand", getClass().getSimpleName(), Log.INFO, "NAV");
                    resetSubFilter();
                    finish();
                } else {
                    FileLogger.writeLog("InvoiceSales Finish", getClass().getSimpleName(), Log.INFO, "NAV");
                    CommonMethodsV2.launchPendingIntent(InvoiceSales.this, new Intent(InvoiceSales.this, PayInvoice.class), 0);
                    resetSubFilter();
                    finish();
                }
            } else {
                // Results 2 and 3 carry a normID. The summary view is rebuilt for the matching
                // category or child category, and Next is re-enabled.
                if (resultCode == 2 || resultCode == 3) {
                    int catId = data.getIntExtra("normID", 0);
                    boolean found = false;
                    // A top-level match breaks at once and clears the sub-filter id. A child match
                    // sets found so the outer loop stops too. If no id matches, the current
                    // selection is kept.
                    for (int index = 0; index < categories.size(); index++) {
                        DbCategoryBase filter = categories.get(index);
                        if (filter.getId() == catId) {
                            selectedFilterId = filter.getId();
                            selectedFilterType = filter.getCode();
                            selectedFilterName = filter.getTitle();
                            selectedFilterCode = filter.getDescription();
                            selectedSubFilterId = 0;
                            break;
                        }
                        if (filter.getChildren() != null) {
                            for (int catIndex = 0; catIndex < filter.getChildren().size(); catIndex++) {
                                DbCategoryBase sub = filter.getChildren().get(catIndex);
                                if (sub.getId() == catId) {
                                    selectedFilterId = filter.getId();
                                    selectedFilterType = filter.getCode();
                                    selectedFilterName = filter.getTitle();
                                    selectedFilterCode = filter.getDescription();
                                    selectedSubFilterId = sub.getId();
                                    selectedSubFilterName = sub.getTitle();
                                    sub.getDescription();
                                    found = true;
                                    break;
                                }
                            }
                        }
                        if (found) {
                            break;
                        }
                    }

                    fromSpinner = true;
                    // A sub-filter id of 0 shows the top-level category's summary; any other value
                    // shows the child's.
                    if (selectedSubFilterId == 0) {
                        summaryLabel.setText(selectedFilterName);
                        buildSummaryCategory(selectedFilterId);
                    } else {
                        summaryLabel.setText(selectedSubFilterName);
                        buildSummaryCategory(selectedSubFilterId);
                    }
                    footerToolbar.getMenu().findItem(R.id.item_next).setEnabled(true);
                    return;
                }
                if (resultCode == RESULT_CANCELED) {
                    footerToolbar.getMenu().findItem(R.id.item_next).setEnabled(true);
                }
            }
        } else if (requestCode == 2) {
            footerToolbar.getMenu().findItem(R.id.item_next).setEnabled(true);
            // Past sales returns to the invoice-taken view, which is always the last category.
            DbCategoryBase filter = getFilterAt(TransactionBase.categories.size() - 1);
            selectedFilterId = filter.getId();
            selectedFilterName = filter.getTitle();
            selectedFilterType = filter.getCode();
            selectedFilterCode = filter.getDescription();
            summaryLabel.setText(selectedFilterName);
            onFilterChanged();
        } else if (requestCode == 3 && resultCode == RESULT_OK) {
            // A non-zero getParameter109 routes through promotion review (request 4) before the
            // summary.
            if (CustomerSession.getParameter109() != 0) {
                Intent intent = new Intent(InvoiceSales.this, PromotionReview.class);
                intent.putExtra("TransactionType", 2);
                CommonMethodsV2.launchPendingIntent(InvoiceSales.this, intent, 4);
            } else {
                startInvoiceSummary();
            }
        } else if (requestCode == 3 && resultCode == RESULT_CANCELED) {
            // On cancel, lines with quantity are recomputed and Next is re-enabled so the user can
            // continue editing.
            for (int index = 0; index < orderItems.size(); index++) {
                OrderModels.OrderLine2 item = orderItems.get(index);
                if (item.getItemQuantity() > 0) {
                    OrderModels.OrderLine2 updatedItem = updateOrderQuantities(this, item.getItemQuantity(), item);
                    orderItems.set(index, updatedItem);
                }
            }
            footerToolbar.getMenu().findItem(R.id.item_next).setEnabled(true);
        } else if (requestCode == 3 && resultCode == 1) {
            startInvoiceSummary();
        } else if (requestCode == 4 && resultCode == RESULT_OK) {
            startInvoiceSummary();
        } else if (requestCode == 4 && resultCode == RESULT_CANCELED) {
            footerToolbar.getMenu().findItem(R.id.item_next).setEnabled(true);
        } else if (requestCode == filterRequestCode && resultCode == RESULT_OK) {
            footerToolbar.getMenu().findItem(R.id.item_next).setEnabled(true);
            // Each filter response sets one part of the filter. Id 0 is the top category code, 1
            // the sub code, 2 the category id, and 3 the sub-category id, where "0" means none.
            ArrayList<FilterHierarchy.FilterResponse> items = data.getParcelableArrayListExtra(FilterHierarchy.responseDataExtra);
            resetSubFilter();
            for (FilterHierarchy.FilterResponse item : items) {
                switch (item.getId()) {
                    case 0:
                        selectedCategoryCode = item.getValue();
                        for (DbCategoryBase category : advanceFilters) {
                            if (category.getCode().equals(selectedCategoryCode)) {
                                topFilterLabel.setText(category.getTitle());
                                break;
                            }
                        }
                        // For id 0, the filter refreshes only when busy is already set, and busy
                        // is then set. dirty plays the same role for id 1.
                        if (busy) {
                            onFilterChanged();
                        }
                        busy = true;
                        break;

                    case 1:
                        selectedSubCategoryCode = item.getValue();
                        for (DbCategoryBase category : subFilters) {
                            if (category.getCode().equals(selectedSubCategoryCode)) {
                                subFilterLabel.setText(category.getTitle());
                                break;
                            }
                        }
                        if (dirty) {
                            onFilterChanged();
                        }
                        dirty = true;
                        break;

                    case 2:
                        selectedFilterId = Integer.valueOf(item.getValue());
                        for (DbCategoryBase category : TransactionBase.categories) {
                            if (category.getId() == Integer.valueOf(item.getValue()).intValue()) {
                                selectedFilterName = category.getTitle();
                                selectedFilterCode = category.getDescription();
                                selectedFilterType = category.getCode();
                                break;
                            }
                        }
                        summaryLabel.setText(selectedFilterName);
                        onFilterChanged();
                        break;

                    case 3:
                        if (!item.getValue().equals("0")) {
                            selectedSubFilterId = Integer.valueOf(item.getValue());
                            // The sub-category title and code are read from achievementStore, and
                            // the code replaces selectedFilterType.
                            DbCategoryBase subCategory = TransactionBase.achievementStore.getNormSubCategoryData(item.getValue());
                            selectedSubFilterName = subCategory.getTitle();
                            selectedFilterType = subCategory.getCode();
                            subCategory.getDescription();
                            summaryLabel.setText(selectedSubFilterName);
                            onFilterChanged();
                        }
                        break;

                    default:
                        break;
                }
            }
        } else if (requestCode == scanRequestCode) {
            footerToolbar.getMenu().findItem(R.id.item_next).setEnabled(true);
            if (resultCode == RESULT_OK) {
                // A scan filters the list by the scanned text; a cancelled scan shows a failure
                // toast.
                filterByScannedCode(data.getStringExtra("SCAN_RESULT"), false);
            } else if (resultCode == RESULT_CANCELED) {
                Toast.makeText(this, getString(R.string.Msg_SacnnedFailed), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * When the label reads Clear, the open line is zeroed; otherwise its suggested quantity is
     * copied in. The suggestion is truncated to int and capped at stock when getParamByte223 is 1.
     * After writing the line back, the same row is reopened, or the previous row if clearing
     * refiltered the list to fewer rows.
     */
    public void onBtnKeyPadCopy(View view) {
        try {
            FileLogger.writeLog("onBtnKeyPadCopy", this.getClass().getSimpleName(), Log.VERBOSE, "NAV");

            OrderModels.OrderLine2 item = resetDisplayQuantities(displayedItems.get(keypadGroupIndex));
            // The raw suggestion is stored first. updateOrderQuantities later overwrites the
            // quantity with intLatestQty.
            item.setItemQuantity(item.getSuggestedQty());
            int intLatestQty = (int) item.getSuggestedQty();
            String dispQty = "0";
            int clear = 0;

            if (copyButton != null && copyButton.getText().toString().trim().equalsIgnoreCase(getString(R.string.MenuBtnText_Clear))) {
                setKeypadText("0");
                ArrayList<OrderModels.CatalogUom> uoms = item.getUomList();
                // One "0" per unit joined by "/", so three units give "0/0/0".
                for (int index = 0; index < uoms.size(); index++) {
                    if (index > 0) {
                        dispQty = dispQty + "/0";
                    }
                }
                item.setUnitDisplay(dispQty);
                item.setDozenDisplay(dispQty);
                if (LocationConfig.getDemandMode() == 1) {
                    item.setDemandQty(0.0);
                    item.setBackOrderQty(0.0);
                }
                displayedItems.set(keypadGroupIndex, item);
                updateMainOrderDetails(item);
                copyButton.setText(getString(R.string.MenuBtnText_Copy));
                if (LocationConfig.getWeightMode() == 1 && "1".equals(item.getWeightFlag()) && qtyWeightButton.getText().toString().equals(getString(R.string.LblText_Weight))) {
                    item.setAlternativeQty(0.0);
                }
                intLatestQty = 0;
                clear = 1;
            } else if (copyButton != null) {
                // A weight line in weight mode cannot be copied into; the method returns before
                // anything is saved.
                if (LocationConfig.getWeightMode() == 1 && "1".equals(item.getWeightFlag()) && qtyWeightButton.getText().toString().equals(getString(R.string.LblText_Weight))) {
                    return;
                }
                if (intLatestQty > 0) {
                    copyButton.setText(getString(R.string.MenuBtnText_Clear));
                }
                // A suggestion of 8 with 5 available copies 5.
                if (intLatestQty > 0 && intLatestQty > item.getAvailableQty() && RouteConfig.getParamByte223() == 1) {
                    //This to avoid qty more than on hand qty
                    intLatestQty = (int) item.getAvailableQty();
                }
                if (item.getUnitDisplay().contains("/")) {
                    item = distributeQtyAcrossUoms(item, intLatestQty, this);
                    intLatestQty = (int) item.getItemQuantity();
                    setKeypadText("0");
                } else {
                    String qty = String.valueOf(intLatestQty);
                    item.setUnitDisplay(qty);
                    item.setDozenDisplay(qty);
                }
                if (LocationConfig.getDemandMode() == 1) {
                    item.setDemandQty(intLatestQty);
                }
            }

            OrderModels.OrderLine2 updatedItem = updateOrderQuantities(InvoiceSales.this, intLatestQty, item);
            displayedItems.set(keypadGroupIndex, updatedItem);
            updateMainOrderDetails(updatedItem);

            // Only a clear refreshes the filter, because the zeroed line may drop out of the
            // current view.
            if (clear != 0) {
                onFilterChanged();
            }
            int size = displayedItems.size();
            int groupIndex = expandedGroupIndex;
            // With five rows and row 4 open, a clear that leaves four rows reopens row 3.
            if (size > groupIndex) {
                onGroupExpanded(groupIndex);
                expandableList.expandGroup(expandedGroupIndex);
            } else {
                onGroupExpanded(groupIndex - 1);
                expandableList.expandGroup(expandedGroupIndex - 1);
            }
        } catch (Exception e) {
            FileLogger.logException("btnCopy - onClick", e, this.getClass().getSimpleName());
        }
    }

    /**
     * Moves the keypad to the next row, staying on the last one. keypadShown tells onItemsChanged
     * and onGroupExpanded that a keypad step is in progress. The step resets to the first unit
     * field before the new row picks its default.
     */
    public void onBtnKeyPadDown(View view) {
        try {
            FileLogger.writeLog("onBtnKeyPadDown", this.getClass().getSimpleName(), Log.VERBOSE, "NAV");

            if (keypadGroupIndex < orderAdapter.getGroupCount() - 1) {
                keypadGroupIndex++;
            }
            keypadShown = true;
            int group = openedGroup;
            if (group != -1) {
                expandableList.collapseGroup(group);
                openedGroup = keypadGroupIndex;
            }
            stepCountOne = 0;
            onGroupExpanded(keypadGroupIndex);
            expandableList.expandGroup(keypadGroupIndex);
        } catch (Exception e) {
            FileLogger.logException("onBtnKeyPadDown", e, this.getClass().getSimpleName());
        }
    }

    /**
     * Only flips the label; the keypad handlers read the label to decide between steps of 12 and 1
     * and between the dozen and unit fields.
     */
    public void onBtnKeyPadDozen(View view) {
        FileLogger.writeLog("onBtnKeypadDozen", this.getClass().getSimpleName(), Log.INFO, "NAV");
        if (dozenButton.getText().toString().equalsIgnoreCase(getResources().getString(R.string.LblText_Dozen))) {
            dozenButton.setText(getResources().getString(R.string.LblText_Unit));
        } else {
            dozenButton.setText(getResources().getString(R.string.LblText_Dozen));
        }
    }

    /**
     * Cycles the unit button through the line's units, wrapping from last to first, and points
     * stepCountOne at the new field. For [PC 1/1, BOX 12/1], pressing on BOX goes to PC with
     * factor 1. Lines with one unit or none are left unchanged.
     */
    public void onBtnKeyPadUnit(View view) {
        try {
            FileLogger.writeLog("onBtnKeyPadUnit", this.getClass().getSimpleName(), Log.VERBOSE, "NAV");

            OrderModels.OrderLine2 item = displayedItems.get(keypadGroupIndex);
            ArrayList<OrderModels.CatalogUom> uoms = item.getUomList();
            if (uoms.size() <= 1) {
                return;
            }
            // The factor is cleared first, and stays 0 if the button text matches no unit.
            unitFactor = 0.0;
            String storedQty = unitButton.getText().toString();
            // cycle to the next unit of measure
            for (int index = 0; index < uoms.size(); index++) {
                if (storedQty.equals(uoms.get(index).getUomName())) {
                    String displayQty;
                    if (index == uoms.size() - 1) {
                        displayQty = uoms.get(0).getUomName();
                        stepCountOne = 0;
                        if (LocationConfig.getMultiUomMode() == 1) {
                            unitFactor = uoms.get(0).getNumerator() / uoms.get(0).getDenominator();
                        }
                    } else {
                        int nextIndex = index + 1;
                        displayQty = uoms.get(nextIndex).getUomName();
                        stepCountOne = nextIndex;
                        if (LocationConfig.getMultiUomMode() == 1) {
                            unitFactor = uoms.get(nextIndex).getNumerator() / uoms.get(nextIndex).getDenominator();
                        }
                    }
                    unitButton.setText(displayQty);

                    // In multi-UOM mode the child row's price, MRP and tax-inclusive texts are
                    // rescaled through the view ids captured in getChildView.
                    if (LocationConfig.getMultiUomMode() == 1) {
                        String tempPrice = AppUtils.formatDouble(AppUtils.roundDecimal(item.getPrice(), AppStartup.getSequenceLength()) * unitFactor);
                        String tempMrp = AppUtils.formatDouble(item.getMrpValue() * unitFactor);
                        ((TextView) findViewById(tvTotalId)).setText(tempPrice);
                        ((TextView) findViewById(tvTotalValueId)).setText(tempMrp);
                        String tempInclTax = AppUtils.formatDouble(item.getInclTaxAmount() * unitFactor);
                        ((TextView) findViewById(tvTotalPercentId)).setText(tempInclTax);
                    }
                    if (keypadValue.equals("")) {
                        keypadValue = "0";
                    }
                    // The keypad starts at "0" for the newly selected field.
                    setKeypadText("0");
                    // Set again, as in onGroupExpanded; onValueChanged clears it after its first
                    // edit of a field.
                    pendingSearch = true;
                }
            }
        } catch (Exception e) {
            FileLogger.logException("setUnit", e, this.getClass().getSimpleName());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.invoice_sales);
        // Configures the two toolbars. The id lists include 301 and item_next, which
        // onCustomMenuItemClick handles, and the screen title.
        setupToolbars(
                true,
                true,
                true,
                true,
                true,
                new int[]{301, 103, R.id.item_next},
                new int[]{102},
                getString(R.string.TitleText_Invoice_Sales));
        try {
            FileLogger.writeLog("onCreate", getClass().getSimpleName(), Log.INFO, "NAV");
            // initializeViews must run before loadViewInThread, because the loader uses
            // customerHelper, listMode and the views it sets up.
            initializeViews();
            hideHeaders();
            loadAdvanceFilters();
            loadViewInThread();
            // Runs before the background load has finished, so the footer shows whatever
            // orderItems holds at this point; it is refreshed again when rows collapse.
            onListRefreshed();
            attachKeyListeners();
            FileLogger.writeLog("onCreate:End", getClass().getSimpleName(), Log.INFO, "NAV");
        } catch (Exception ex) {
            FileLogger.logException("onCreate", ex, getClass().getSimpleName());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Categories are reloaded only when coming back from returns; the language setting is
        // reapplied on every resume.
        if (returningFromReturns) {
            AppUtils.setLanguage(this);
            loadCategories();
        }
        AppUtils.setLanguage(this);
    }

    /**
     * Three paths. With fromSpinner set, the prebuilt summary rows are shown. After returns, the
     * saved filter codes and labels are restored, the first category is reselected, and filtering
     * follows. Otherwise the current filters are applied directly.
     */
    @Override
    public void onFilterChanged() {
        if (fromSpinner) {
            updateOrderSummary(TransactionBase.itemRows);
        } else if (returningFromReturns) {
            returningFromReturns = false;
            try {
                selectedCategoryCode = savedNormCode;
                for (DbCategoryBase category : advanceFilters) {
                    if (category.getCode().equals(selectedCategoryCode)) {
                        topFilterLabel.setText(category.getTitle());
                        break;
                    }
                }
                // Sub-filters are reloaded for the restored top category only in sub-hierarchy
                // mode.
                if (LocationConfig.getSubHierarchyMode() == 1) {
                    loadSubHierarchyFilters();
                }
            } catch (Exception e) {
                FileLogger.logException("filteredData1", e, this.getClass().getSimpleName());
            }

            try {
                selectedSubCategoryCode = savedSubCode;
                for (DbCategoryBase category : subFilters) {
                    if (category.getCode().equals(selectedSubCategoryCode)) {
                        subFilterLabel.setText(category.getTitle());
                        break;
                    }
                }
            } catch (Exception e) {
                FileLogger.logException("filteredData2", e, this.getClass().getSimpleName());
            }

            try {
                DbCategoryBase category = getFilterAt(0);
                selectedFilterId = category.getId();
                selectedFilterName = category.getTitle();
                selectedFilterCode = category.getDescription();
                selectedFilterType = category.getCode();
                summaryLabel.setText(selectedFilterName);
            } catch (Exception e) {
                FileLogger.logException("filteredData3", e, this.getClass().getSimpleName());
            }

            ArrayList<OrderModels.OrderLine2> list = new ArrayList<>();
            // When getParamByte223 is 1, only lines with stock reach applyFilters, except under
            // the NoStock and InvoiceTaken categories, which see the whole master list. The match
            // is by title against the same strings loadCategories used.
            if (RouteConfig.getParamByte223() == 1 && !selectedFilterName.equals(getString(R.string.LblText_NoStock)) && !selectedFilterName.equals(getString(R.string.LblText_InvoiceTaken))) {
                for (OrderModels.OrderLine2 item : orderItems) {
                    if (item.getAvailableQty() > 0) {
                        list.add(item);
                    }
                }
            } else {
                list = orderItems;
            }
            applyFilters(list);
        } else {
            ArrayList<OrderModels.OrderLine2> list = new ArrayList<>();
            if (RouteConfig.getParamByte223() == 1 && !selectedFilterName.equals(getString(R.string.LblText_NoStock)) && !selectedFilterName.equals(getString(R.string.LblText_InvoiceTaken))) {
                for (OrderModels.OrderLine2 item : orderItems) {
                    if (item.getAvailableQty() > 0) {
                        list.add(item);
                    }
                }
            } else {
                list = orderItems;
            }
            applyFilters(list);
        }
    }

    public void btnKeyPadQtyWeight(View view) {
    }

    /**
     * Each group is one order line. The constructor makes its list the activity's displayedItems
     * and records the row count that getGroupView uses for view ids.
     */
    public class OrderAdapter extends BaseExpandableAdapter {

        public OrderAdapter(ArrayList<OrderModels.OrderLine2> list) {
            super(list.size(), 1);
            displayedItems = list;
            groupCount = displayedItems.size();
        }

        /**
         * Returns two strings: [0] is the absolute day difference from today to the SalesDate of
         * the first history row, and [1] is the mean SalesQty over all rows. Rows with 4, 6 and 8
         * give "6.0". A null or empty cursor gives "0" for both.
         */
        public final String[] getSalesAvgAndLag(String itemNumber) {
            String[] salesAvgAndLag = new String[2];
            try {
                Cursor salesCount = DbCommon.getSalesHistory(InvoiceSales.this, itemNumber);
                if (salesCount == null) {
                    salesAvgAndLag[0] = "0";
                    salesAvgAndLag[1] = "0";
                    return salesAvgAndLag;
                }
                if (!salesCount.moveToFirst()) {
                    salesAvgAndLag[0] = "0";
                    salesAvgAndLag[1] = "0";
                } else {
                    int counter = 0;
                    salesAvgAndLag[0] = String.valueOf(Math.abs(AppUtils.getDifferenceFromToday(salesCount.getString(salesCount.getColumnIndex("SalesDate")))));
                    double salesQty = 0;
                    do {
                        salesQty += AppUtils.convertStringToDouble(salesCount.getString(salesCount.getColumnIndex("SalesQty")));
                        counter++;
                    } while (salesCount.moveToNext());
                    if (counter > 0) {
                        salesAvgAndLag[1] = String.valueOf(salesQty / counter);
                    } else {
                        salesAvgAndLag[1] = "0";
                    }
                }
                salesCount.close();
            } catch (Exception e) {
                FileLogger.logException("getSalesAvgQtyAndSalesLag", e, OrderAdapter.class.getSimpleName());
            }
            return salesAvgAndLag;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            View row = null;
            try {
                LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                row = inflater.inflate(R.layout.order_taking_child, null);
                if (row == null) {
                    return row;
                }
                expandableList.smoothScrollToPosition(groupPosition);
                keypadGroupIndex = groupPosition;
                OrderModels.OrderLine2 item = displayedItems.get(groupPosition);

                TextView stockValue = (TextView) row.findViewById(R.id.tvStkValue);
                TextView lagValue = (TextView) row.findViewById(R.id.tvLagValue);
                TextView unitPriceValue = (TextView) row.findViewById(R.id.tvUnitPrValue);
                TextView unitPriceTxt = (TextView) row.findViewById(R.id.tvUnitPr);
                LinearLayout lin_unitPriceTxt = (LinearLayout) row.findViewById(R.id.LinUnitPr);
                LinearLayout lin_unitPriceValue = (LinearLayout) row.findViewById(R.id.LinUnitPrValue);
                TextView mrp_value = (TextView) row.findViewById(R.id.tvMrpValue);
                TextView value = (TextView) row.findViewById(R.id.tvValue);
                TextView mrp = (TextView) row.findViewById(R.id.tvMRP);
                TextView lag = (TextView) row.findViewById(R.id.tvLag);
                LinearLayout lin_mrp = (LinearLayout) row.findViewById(R.id.LinearLayoutMRP);
                LinearLayout lin_mrp_value = (LinearLayout) row.findViewById(R.id.LinearLayoutMRPValue);
                LinearLayout lin_tvInclvTax = (LinearLayout) row.findViewById(R.id.LinInclvTaxLPAT);
                TextView tvInclvTax = (TextView) row.findViewById(R.id.tvInclvTaxLPAT);
                LinearLayout lin_tvInclvTaxLPATValue = (LinearLayout) row.findViewById(R.id.LinInclvTaxLPATValue);
                TextView tvInclvTaxLPATValue = (TextView) row.findViewById(R.id.tvInclvTaxLPATValue);

                if (LocationConfig.getTaxInclusiveMode() == 1) {
                    lin_tvInclvTax.setVisibility(View.VISIBLE);
                    tvInclvTax.setVisibility(View.VISIBLE);
                    lin_tvInclvTaxLPATValue.setVisibility(View.VISIBLE);
                    tvInclvTaxLPATValue.setVisibility(View.VISIBLE);
                    if (LocationConfig.getMultiUomMode() == 1) {
                        tvInclvTaxLPATValue.setText(AppUtils.formatDouble(item.getInclTaxAmount() * unitFactor));
                    } else {
                        tvInclvTaxLPATValue.setText(AppUtils.formatDouble(item.getInclTaxAmount()));
                    }
                    unitPriceTxt.setVisibility(View.GONE);
                    unitPriceValue.setVisibility(View.GONE);
                    lin_unitPriceTxt.setVisibility(View.GONE);
                    lin_unitPriceValue.setVisibility(View.GONE);
                } else {
                    lin_tvInclvTax.setVisibility(View.GONE);
                    tvInclvTax.setVisibility(View.GONE);
                    lin_tvInclvTaxLPATValue.setVisibility(View.GONE);
                    tvInclvTaxLPATValue.setVisibility(View.GONE);
                    unitPriceTxt.setVisibility(View.VISIBLE);
                    unitPriceValue.setVisibility(View.VISIBLE);
                    lin_unitPriceTxt.setVisibility(View.VISIBLE);
                    lin_unitPriceValue.setVisibility(View.VISIBLE);
                }

                if (LocationConfig.getShowMrp() != 1) {
                    lin_mrp.setVisibility(View.GONE);
                    lin_mrp_value.setVisibility(View.GONE);
                    mrp.setVisibility(View.GONE);
                    mrp_value.setVisibility(View.GONE);
                } else {
                    lin_mrp.setVisibility(View.VISIBLE);
                    lin_mrp_value.setVisibility(View.VISIBLE);
                    mrp.setVisibility(View.VISIBLE);
                    mrp_value.setVisibility(View.VISIBLE);
                }

                if (LocationConfig.getWeightMode() == 1) {
                    TextView weight_value = (TextView) row.findViewById(R.id.tvWeightValue);
                    row.findViewById(R.id.tvWeight).setVisibility(View.VISIBLE);
                    row.findViewById(R.id.LinearLayoutWt).setVisibility(View.VISIBLE);
                    row.findViewById(R.id.LinearLayoutWtVal).setVisibility(View.VISIBLE);
                    weight_value.setVisibility(View.VISIBLE);
                    // Weight texts get ids offset by twice the row count, keeping them apart from
                    // the quantity and value ids.
                    weight_value.setId(groupCount * 2 + groupPosition);
                    String weightTemp = String.valueOf(AppUtils.roundDecimal(item.getWeight(), AppStartup.getSequenceLength()));
                    weight_value.setText(weightTemp.endsWith(".0") ? weightTemp.substring(0, weightTemp.length() - 2) : weightTemp);
                }

                String itemNumber = item.getItemNumber();
                // With stock take enabled, the CSQ value replaces the sales lag.
                if (AppSettings.stockTakeEnabled == 1) {
                    lagValue.setText(String.valueOf(item.getCsq()));
                    lag.setText(getString(R.string.LblText_CSQ));
                } else {
                    lagValue.setText(getSalesAvgAndLag(itemNumber)[0]);
                    lag.setText(getString(R.string.LblText_Lag));
                }

                // The stock shown is demandLimit, which is the available quantity set for the last
                // expanded row.
                stockValue.setText(UomHelper.getAutoUom(InvoiceSales.this, item.getItemCode(), demandLimit, true));

                if (LocationConfig.getMultiUomMode() == 1) {
                    // The display price is the rounded price times unitFactor. A price of 2.499
                    // rounded to 2.5 with factor 12 shows 30.
                    item.setDisplayPrice(AppUtils.roundDecimal(item.getPrice(), AppStartup.getSequenceLength()) * unitFactor);
                    unitPriceValue.setText(AppUtils.formatDouble(item.getDisplayPrice()));
                    mrp_value.setText(AppUtils.formatDouble(item.getMrpValue() * unitFactor));
                } else {
                    unitPriceValue.setText(AppUtils.formatDouble(AppUtils.roundDecimal(item.getPrice(), AppStartup.getSequenceLength())));
                    mrp_value.setText(AppUtils.formatDouble(item.getMrpValue()));
                }

                value.setText(AppUtils.formatDouble(AppUtils.roundDecimal(item.getLineTotal(), AppStartup.getSequenceLength())));
                storedGroup = value.getId();
                // The detail rows all come from one layout and only one group is open at a time,
                // so these ids find the open row's texts.
                tvTotalId = unitPriceValue.getId();
                tvTotalValueId = mrp_value.getId();
                tvTotalPercentId = tvInclvTaxLPATValue.getId();

                // The line, now with its display price, is written back to both lists.
                displayedItems.set(keypadGroupIndex, item);
                updateMainOrderDetails(item);

                if (LocationConfig.getDemandMode() == 1) {
                    row.findViewById(R.id.LinActOrd).setVisibility(View.VISIBLE);
                    row.findViewById(R.id.tvActOrd).setVisibility(View.VISIBLE);
                    row.findViewById(R.id.LinActOrdValue).setVisibility(View.VISIBLE);
                    TextView actOrd = (TextView) row.findViewById(R.id.tvActOrdValue);
                    actOrd.setVisibility(View.VISIBLE);
                    // The original back order is shown while dozens are enabled; otherwise the
                    // current back order.
                    actOrd.setText(UomHelper.getAutoUom(InvoiceSales.this, item.getItemCode(), !TransactionBase.dozenDisabled ? item.getBackOrderQtyOrig() : item.getBackOrderQty(), true));
                }
            } catch (Exception e) {
                FileLogger.logException("getChildView", e, OrderAdapter.class.getSimpleName());
            }
            return row;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            ViewHolder holder;
            View row = convertView;
            try {
                if (row != null) {
                    holder = (ViewHolder) row.getTag();
                } else {
                    holder = new ViewHolder();
                    LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    row = inflater.inflate(R.layout.order_taking_list_main, null);
                    holder.itemDesc = (TextView) row.findViewById(R.id.tvItemDesc);
                    holder.orderQty = (TextView) row.findViewById(R.id.tvOrderQty);
                    holder.itemCode = (TextView) row.findViewById(R.id.tvItemCode);
                    holder.orderValue = (TextView) row.findViewById(R.id.tvOrderValue);
                    holder.orderSO = (TextView) row.findViewById(R.id.tvOrderSO);
                    holder.row1 = (LinearLayout) row.findViewById(R.id.lstRow1);
                    holder.row2 = (LinearLayout) row.findViewById(R.id.lstRow2);
                    holder.separator = (LinearLayout) row.findViewById(R.id.linSeparator);
                    holder.basePackSeparator = (LinearLayout) row.findViewById(R.id.linBasePackSeparator);
                    holder.promoImage = (ImageView) row.findViewById(R.id.imgPromo);
                    holder.giftCount = (TextView) row.findViewById(R.id.tvGiftCount);
                    holder.valueImage1 = (ImageView) row.findViewById(R.id.imageViewValue1);
                    holder.valueImage2 = (ImageView) row.findViewById(R.id.imageViewValue2);
                    holder.fullFillValue = (TextView) row.findViewById(R.id.tvFullFillValue);
                    holder.fullFillImage = (ImageView) row.findViewById(R.id.imageViewFullFill);
                    row.setTag(holder);
                }

                if (holder == null) {
                    return row;
                }
                holder.fullFillValue.setVisibility(View.GONE);
                holder.fullFillImage.setVisibility(View.GONE);
                holder.row1.setWeightSum(6.0F);

                OrderModels.OrderLine2 orderLine = displayedItems.get(groupPosition);
                if (LocationConfig.getItemCodeDisplayMode() == 1) {
                    holder.itemCode.setText(orderLine.getItemCodeDisplay());
                } else {
                    holder.itemCode.setText(orderLine.getItemCode());
                }

                // Handle sales and free qty display
                holder.orderQty.setId(groupPosition);
                holder.itemDesc.setText(orderLine.getDescription());
                holder.orderQty.setText(!TransactionBase.dozenDisabled ? orderLine.getDozenDisplay() : orderLine.getUnitDisplay());
                holder.orderValue.setId(groupCount + groupPosition);
                if (LocationConfig.getTaxInclusiveMode() == 1) {
                    String orderAmount = AppUtils.formatDouble(AppUtils.roundDecimal(orderLine.getLineTotalInclTax(), AppStartup.getSequenceLength()));
                    // A formatted "0.0" is shown as "0".
                    holder.orderValue.setText(orderAmount.equals("0.0") ? "0" : orderAmount);
                } else {
                    String orderAmount = AppUtils.formatDouble(AppUtils.roundDecimal(orderLine.getLineTotal(), AppStartup.getSequenceLength()));
                    holder.orderValue.setText(orderAmount.equals("0.0") ? "0" : orderAmount);
                }

                // The suggested-order text is built once per line and then reused.
                if (orderLine.getSoNumber().equals("0")) {
                    orderLine.setSoNumber(UomHelper.setAutoSo(InvoiceSales.this, orderLine.getItemCode(), orderLine.getSuggestedQty()));
                }
                holder.orderSO.setText(orderLine.getSoNumber());

                if (isExpanded) {
                    if (holder.row1 != null && holder.row2 != null) {
                        // Large screens get the large backgrounds unless
                        // AppSettings.registerPd24Printer equals 34.
                        if ((InvoiceSales.this.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE && AppSettings.registerPd24Printer != 34) {
                            holder.row1.setBackgroundResource(R.drawable.lstrow_main_expanded_row1_large);
                            holder.row2.setBackgroundResource(R.drawable.lstrow_main_expanded_row1_large);
                        } else {
                            holder.row1.setBackgroundResource(R.drawable.lstrow_main_expanded_row1);
                            holder.row2.setBackgroundResource(R.drawable.lstrow_main_expanded_row1);
                        }
                        holder.separator.setVisibility(View.GONE);
                    }
                    holder.orderQty.setTypeface(null, Typeface.BOLD);

                    // The gift count is looked up only while the text is empty. The first
                    // normEntries entry with this item number decides it, and an assignment group
                    // of 0 leaves the count at 0.
                    if (orderLine.getPromoEnabledFlag().equals("1")
                            && (holder.giftCount.getText().toString() == null || holder.giftCount.getText().toString().length() == 0)) {
                        long freeGiftCount = 0L;
                        for (int index = 0; index < normEntries.size(); index++) {
                            StockQueryHelper promotionData = normEntries.get(index);
                            if (orderLine.getItemNumber().equals(promotionData.getItemNumber())) {
                                if (promotionData.getAssignmentGroup() > 0) {
                                    freeGiftCount = new PromotionQueries2(InvoiceSales.this).getFreeGiftCount(promotionData.getAssignmentGroup());
                                }
                                break;
                            }
                        }
                        if (freeGiftCount > 0L) {
                            holder.giftCount.setVisibility(View.VISIBLE);
                            holder.giftCount.setText(String.valueOf(freeGiftCount));
                            holder.valueImage1.setVisibility(View.VISIBLE);
                            holder.valueImage2.setVisibility(View.VISIBLE);
                        } else {
                            holder.giftCount.setText("0");
                            holder.giftCount.setVisibility(View.GONE);
                            holder.valueImage1.setVisibility(View.GONE);
                            holder.valueImage2.setVisibility(View.GONE);
                        }
                    }
                } else {
                    holder.orderQty.setTypeface(null, Typeface.NORMAL);
                    if (holder.row1 != null && holder.row2 != null) {
                        double groupQty = 0;
                        if (orderLine.getItemQuantity() > 0) {
                            holder.separator.setVisibility(View.VISIBLE);
                        } else {
                            holder.separator.setVisibility(View.GONE);
                        }
                        // When unusedJ is 0, the background shows whether the line has a quantity.
                        // Otherwise editable lines are judged by their group total against the
                        // suggestion. With a suggestion of 10, a line of 4 in a group totalling 12
                        // gets the quantity style.
                        if (AppSettings.unusedJ == 0) {
                            if (orderLine.getItemQuantity() > 0) {
                                holder.row1.setBackgroundResource(R.drawable.lstrow_qty_row1);
                                holder.row2.setBackgroundResource(R.drawable.lstrow_qty_row1);
                            } else if ((InvoiceSales.this.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE && AppSettings.registerPd24Printer != 34) {
                                holder.row1.setBackgroundResource(R.drawable.lstrow_row1_large);
                                holder.row2.setBackgroundResource(R.drawable.lstrow_row1_large);
                            } else {
                                holder.row1.setBackgroundResource(R.drawable.lstrow_row1);
                                holder.row2.setBackgroundResource(R.drawable.lstrow_row1);
                            }
                        } else if (orderLine.isEditableQty()) {
                            for (OrderModels.OrderLine2 item2 : InvoiceSales.orderItems) {
                                if (item2.getGroupKey() != null && orderLine.getGroupKey() != null && item2.getGroupKey().equals(orderLine.getGroupKey())) {
                                    groupQty += item2.getItemQuantity();
                                }
                            }
                            if (!(orderLine.getItemQuantity() >= orderLine.getSuggestedQty()) && !(groupQty >= orderLine.getSuggestedQty())) {
                                if ((InvoiceSales.this.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE && AppSettings.registerPd24Printer != 34) {
                                    holder.row1.setBackgroundResource(R.drawable.lstrow_row1_large);
                                    holder.row2.setBackgroundResource(R.drawable.lstrow_row1_large);
                                } else {
                                    holder.row1.setBackgroundResource(R.drawable.lstrow_row1);
                                    holder.row2.setBackgroundResource(R.drawable.lstrow_row1);
                                }
                            } else if ((InvoiceSales.this.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE && AppSettings.registerPd24Printer != 34) {
                                holder.row1.setBackgroundResource(R.drawable.lstrow_qty_row1_large);
                                holder.row2.setBackgroundResource(R.drawable.lstrow_qty_row1_large);
                            } else {
                                holder.row1.setBackgroundResource(R.drawable.lstrow_qty_row1);
                                holder.row2.setBackgroundResource(R.drawable.lstrow_qty_row1);
                            }
                        } else if ((InvoiceSales.this.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE && AppSettings.registerPd24Printer != 34) {
                            holder.row1.setBackgroundResource(R.drawable.lstrow_row1_large);
                            holder.row2.setBackgroundResource(R.drawable.lstrow_row1_large);
                        } else {
                            holder.row1.setBackgroundResource(R.drawable.lstrow_row1);
                            holder.row2.setBackgroundResource(R.drawable.lstrow_row1);
                        }
                    }
                }

                if (orderLine.getPromoEnabledFlag().equals("1")) {
                    holder.promoImage.setVisibility(View.VISIBLE);
                } else {
                    holder.promoImage.setVisibility(View.GONE);
                }

                // Under the "red lines" filter, texts are forced red. Otherwise the color comes
                // from the line's comma-separated color codes or the filter's description, and a
                // parsed 0 leaves the colors unchanged.
                if (!selectedFilterName.toLowerCase().trim().equals("red lines")
                        && !selectedFilterName.toLowerCase().trim().equals("red lines")) {
                    int color;
                    if (orderLine.getColorCodes() != null && orderLine.getColorCodes().length() > 0 && orderLine.getColorCodes().contains(",")) {
                        color = AppUtils.parseColor(orderLine.getColorCodes().split(","));
                    } else {
                        color = AppUtils.parseColor(new String[]{selectedFilterCode});
                    }
                    if (color != 0) {
                        holder.itemDesc.setTextColor(color);
                        holder.orderSO.setTextColor(color);
                        holder.orderQty.setTextColor(color);
                        holder.itemCode.setTextColor(color);
                    }
                } else {
                    holder.itemDesc.setTextColor(Color.RED);
                    holder.orderSO.setTextColor(Color.RED);
                    holder.orderQty.setTextColor(Color.RED);
                    holder.itemCode.setTextColor(Color.RED);
                }

                // The first row is compared with itself, so it always takes the lighter separator
                // when it has a group key.
                int prevIndex = 0;
                if (groupPosition > 0) {
                    prevIndex = groupPosition - 1;
                }

                // rows of the same base pack share a lighter separator
                OrderModels.OrderLine2 previousLine = displayedItems.get(prevIndex);
                // A row from the same group as the row above gets the lighter separator; a new
                // group gets the base-pack separator. Rows without a group key keep their current
                // color.
                if (previousLine.getGroupKey() != null && orderLine.getGroupKey() != null) {
                    if (orderLine.getGroupKey().equals(previousLine.getGroupKey())) {
                        holder.basePackSeparator.setBackgroundColor(InvoiceSales.this.getResources().getColor(R.color.color_lin_seperator));
                        return row;
                    }
                    holder.basePackSeparator.setBackgroundColor(InvoiceSales.this.getResources().getColor(R.color.color_lin_basepack_seperator));
                }
                return row;
            } catch (Exception e) {
                FileLogger.logException("getGroupView", e, OrderAdapter.class.getSimpleName());
            }
            return row;
        }
    }

    /**
     * Caches the views of one inflated group row in its tag, so getGroupView does not look them up
     * again for recycled rows.
     */
    public class ViewHolder {
        public ImageView promoImage;
        public LinearLayout row1;
        public TextView itemDesc;
        public ImageView valueImage1;
        public LinearLayout row2;
        public TextView orderQty;
        public ImageView valueImage2;
        public LinearLayout separator;
        public TextView itemCode;
        public ImageView fullFillImage;
        public LinearLayout basePackSeparator;
        public TextView orderValue;
        public TextView orderSO;
        public TextView fullFillValue;
        public TextView giftCount;
    }
}
