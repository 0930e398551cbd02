/*
 * Lets the user spread the free-good quantity a promotion grants over the items of that
 * promotion's product group, then turns the chosen quantities into promotion entries. On create it
 * reads the transaction type from the intent, picks the promotions to offer from
 * PromotionEngine.freeGoodLines (dropping lines without enough stock in one case), and lists the
 * items of the first one. Touching a row's quantity opens the keypad, and its input lands in
 * visibleItems and freeGoodItems. Leaving a page through the promotion button or the next menu
 * item validates the page and, for tiers 1 and 2, writes each accepted quantity into the shared
 * engine line's value. The next item then checks every offered promotion and hands lines with a
 * positive value to PromotionEngine, while Back with the keypad closed clears the static promotion
 * state and cancels.
 */
package com.evdenor.xnapppresales.forms;

import app.data.AppStartup;
import app.data.CustomerSession;
import app.data.DbCommon;
import app.data.OrderTransaction;
import app.data.PromotionEngine;
import app.data.PromotionEngine.ProductGroupItem;
import app.data.PromotionEngine.FreeGoodLine;
import app.data.RouteConfig;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.evdenor.xnapppresales.adapter.CustomKeypad;
import com.evdenor.xnapppresales.common.XnappPreSalesMain;
import com.evdenor.xnapppresales.forms.invoice.InvoiceSales;
import com.evdenor.xnappsales.ulph.R;

import app.customer.InvoiceWriter;

import app.model.OrderModels.OrderLine2;

import java.util.ArrayList;
import java.util.Iterator;

import app.model.CustomerPromotion;

import app.ui.BaseExpandableAdapter;
import app.ui.ThrottledDialogClickListener;

import app.util.AppSettings;
import app.util.AppUtils;
import app.util.FileLogger;
import app.util.Flags;
import app.util.ToastMessage;

/**
 * Holds the page state that the adapter, keypad callback and navigation methods share;
 * keypadLayout, footerToolbar, keypadIndex and setKeypadText are inherited from CustomKeypad.
 */
public class FreeGoodAdjustment extends CustomKeypad {
    /**
     * Application object, assigned in initViews; the quota check in onCreate reads its
     * territoryCode and saveFreeGoods extends it.
     */
    public XnappPreSalesMain app;
    /**
     * Distinct promotion numbers in the order they are first met in the engine lines, rebuilt by
     * loadPromotionData.
     */
    public ArrayList<Integer> promotionIds = new ArrayList<>();
    /**
     * One pair per offered promotion: index 0 is the promotion number as text, and index 1 is the
     * "name-description" label shown on the button and in the chooser dialog.
     */
    public ArrayList<String[]> promotionEntries = new ArrayList<>();
    /**
     * Every row built so far for any promotion, matched by item code plus groupId. Because
     * loadListView reuses an existing row, quantities typed on one page survive a switch to
     * another promotion and back.
     */
    public ArrayList<FreeGoodItem> freeGoodItems = new ArrayList<>();
    /**
     * Engine lines that stand for the offered promotions. They are the same objects held in
     * PromotionEngine.freeGoodLines, so setValue on one changes the shared engine state. Without
     * the stock check one line per promotion is kept; with it, every line that passes is kept, so
     * a promotion can appear more than once.
     */
    public ArrayList<FreeGoodLine> promotionItems = new ArrayList<>();
    public TextView freeGoodTextView;
    public ExpandableListView freeGoodListView;
    /**
     * Position in visibleItems of the row whose quantity field was last touched; while it is -1,
     * keypad input is ignored.
     */
    public int selectedGroup = -1;
    /**
     * Rows of the promotion now shown, in product-group order; the adapter reads them by position,
     * and calculateTotalQty sums only these.
     */
    public ArrayList<FreeGoodItem> visibleItems = new ArrayList<>();
    /**
     * noStockMessage becomes the no-stock prefix followed by each short item code and a comma, for
     * example prefix plus "A1,B2,". selectedPromotionId stays empty until a promotion is picked in
     * the dialog, so the dialog first preselects entry 0.
     */
    public String noStockMessage = "", selectedPromotionId = "";
    public Spinner promotionSpinner;
    public Button promotionButton;
    /**
     * Read from the intent; 2 enables the stock check in loadPromotionData and the no-stock dialog
     * in onCreate.
     */
    public int transactionType = -1;
    /**
     * Read from the intent with a default of 1; the stock check in loadPromotionData runs only
     * when it is 1.
     */
    public byte itemTransactionType = -1;

    @Override
    public void onCreate(Bundle SavedInstance) {
        super.onCreate(SavedInstance);

        // When the helper reports this screen as already loaded, this instance closes before
        // inflating anything; onDestroy clears the mark again.
        if (AppUtils.checkAndMarkActivityLoaded(this)) {
            finish();
            return;
        }

        setContentView(R.layout.freegood_adjustment_layout);

        // Toolbar with the next menu item
        setupToolbars(true, false, true, false, false, new int[]{R.id.item_next}, null, getString(R.string.TitleText_FreeGoodAdjust));

        FileLogger.writeLog("onCreate", this.getClass().getSimpleName(), 4, "NAV");

        // Both extras are read before loadPromotionData, which uses them to choose between the
        // stock-checked and the plain promotion list.
        itemTransactionType = getIntent().getByteExtra("ItemTransactionType", (byte) 1);

        transactionType = getIntent().getIntExtra("TransactionType", Flags.defaultLevel);

        // Order matters: initViews sets app and the views, loadPromotionData fills promotionItems,
        // and loadPromotionSpinner then shows the first entry. The later quota check reads app, so
        // it also depends on initViews.
        initViews();

        loadPromotionData();

        loadPromotionSpinner();

        // Only type 2 can have built a no-stock message; otherwise noStockMessage is still empty
        // and nothing is shown.
        if (transactionType == 2) {
            // Looks at the text after the first hyphen. With no hyphen, indexOf gives -1 and
            // substring(0) keeps the whole message; an empty message leaves nothing, so no dialog
            // appears.
            if (noStockMessage.substring(noStockMessage.indexOf("-") + 1).length() > 0) {
                // Drops the comma after the last item code, for example "...A1,B2," becomes
                // "...A1,B2".
                if (noStockMessage.charAt(noStockMessage.length() - 1) == ',')
                    noStockMessage = noStockMessage.substring(0, noStockMessage.length() - 1);
                new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_dialog_alert).setTitle(getString(R.string.LblText_NoStock)).setMessage(noStockMessage)
                        .setNeutralButton(getString(R.string.Msg_Ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The screen closes with RESULT_OK only when no line passed the
                                // stock check; otherwise the user stays to adjust the promotions
                                // that have stock.
                                if (promotionItems.size() == 0) {
                                    setResult(RESULT_OK);
                                    finish();
                                }
                            }
                        }).show();
            }
        }

        // app was set by initViews; if either value is non-empty, the quota alert is shown.
        if (!app.territoryCode.isEmpty() || !app.companyName.isEmpty()) {
            AppUtils.showQuotaAlert(this, app.territoryCode, app.companyName);
        }
    }

    @Override
    public void onDestroy() {
        // Clears the loaded mark set in onCreate so the screen can be opened again.
        AppUtils.clearActivityLoaded(this, "FreeGoodAdjustment - onDestroy");
        super.onDestroy();
    }

    public final void initViews() {
        try {
            // Every lookup here sits in one try; if one throws, the remaining fields stay null and
            // the failure is only logged.
            app = (XnappPreSalesMain) getApplicationContext();
            keypadLayout = findViewById(R.id.linKeypad);
            keypadLayout.setVisibility(View.GONE);
            // The screen opens with the keypad hidden and the footer toolbar visible. Each keypad
            // toggle swaps the two.
            footerToolbar.setVisibility(View.VISIBLE);
            promotionButton = findViewById(R.id.btnSpinnerPromotion);
            freeGoodTextView = findViewById(R.id.textViewFreeGood);
            freeGoodListView = findViewById(R.id.listView_freeGoodAdjustment);
            promotionSpinner = findViewById(R.id.spinnerPromotion);
        } catch (Exception ex) {
            FileLogger.logException("initialize", ex, this.getClass().getSimpleName());
        }
    }

    public final void loadPromotionSpinner() {
        try {
            // Shows the first offered promotion. With an empty promotionItems, get(0) throws, the
            // failure is logged, and the list, label and button stay empty.
            FreeGoodLine line = promotionItems.get(0);
            loadListView(line);
            // The header reads as the free-goods label, a colon and the quantity to hand out, for
            // example the label followed by ":10".
            freeGoodTextView.setText(getString(R.string.LblText_FreeGoods) + ":" + line.getRequiredQuantity());

            // The promotion button carries the first entry's label.
            promotionButton.setText(promotionEntries.get(0)[1]);

        } catch (Exception ex) {
            FileLogger.logException("loadFreeGoodDataSpinner", ex, this.getClass().getSimpleName());
        }
    }

    /**
     * Builds rows for the items of the line's product group, then rebuilds the visible list from
     * them and resets the adapter.
     */
    public void loadListView(FreeGoodLine promoLine) {
        try {
            // The product group to list comes from the line's group number, while rows are keyed
            // by its promotion number, which is stored in groupId.
            int promoHeaderId = promoLine.getGroupNumber();

            for (PromotionEngine.ProductGroupItem prdGroupData : PromotionEngine.productGroups) {
                // Looks for a row already built for this item under this promotion, so its typed
                // quantity is kept rather than reset.
                boolean isItemCodeExist = false;
                for (FreeGoodItem data : freeGoodItems) {
                    if (data.itemCode.equals(prdGroupData.getItemCode()) && data.groupId == promoLine.getPromoNumber()) {
                        isItemCodeExist = true;
                        break;
                    }
                }

                if (!isItemCodeExist) {
                    // A new row starts at quantity 0 and copies the line's minimum and required
                    // quantities, tier and source type. The numerator and denominator come from
                    // the product group item and feed the stock check in validateAndSaveQty.
                    if (prdGroupData.getGroupNumber() == promoHeaderId) {
                        FreeGoodItem item = new FreeGoodItem();
                        item.itemCode = prdGroupData.getItemCode();
                        item.itemDescription = prdGroupData.getItemDescription();
                        item.quantity = 0;
                        item.minimumQuantity = promoLine.getMinimumQuantity();
                        item.lineId = prdGroupData.getItemNumber();
                        item.requiredQuantity = promoLine.getRequiredQuantity();
                        item.promotionType = promoLine.getTierNumber();
                        item.itemType = promoLine.getSourceType();
                        item.groupId = promoLine.getPromoNumber();
                        item.priceBasis = prdGroupData.getNumerator();
                        item.packSize = prdGroupData.getDenominator();
                        item.unitId = prdGroupData.getItemTypeCode();

                        freeGoodItems.add(item);
                    }
                }
            }

            // The second pass rebuilds visibleItems in productGroups order from the stored rows,
            // so the page holds only this promotion's items, whether reused or new.
            visibleItems.clear();

            for (PromotionEngine.ProductGroupItem prdGroupData : PromotionEngine.productGroups) {
                if (prdGroupData.getGroupNumber() == promoHeaderId) {
                    for (FreeGoodItem data : freeGoodItems) {
                        if (prdGroupData.getItemCode().equals(data.itemCode) && data.groupId == promoLine.getPromoNumber()) {
                            visibleItems.add(data);
                        }
                    }
                }
            }


            // One group view per row and no children; every change in this class redraws the list
            // by setting a fresh adapter.
            freeGoodListView.setAdapter(new FreeGoodAdapter(visibleItems.size(), 0));


        } catch (Exception ex) {
            FileLogger.logException("loadListView", ex, this.getClass().getSimpleName());
        }
    }

    /**
     * Checks one row against the page and, when it passes, stores its quantity in the matching
     * engine line; it returns false and shows a toast at the first rule broken.
     */
    public final boolean validateAndSaveQty(FreeGoodItem item) {
        try {
            // Rules in order: the row is below its minimum, the page total is above the required
            // quantity, the page total is below it, and for tier 2 the van stock. The totals cover
            // the whole page, so a row passes only when all rows together equal the required
            // quantity exactly. For required 10, rows 4 and 6 pass, while 4 and 3 give 7 and fail.
            if (item.quantity < item.minimumQuantity) {
                ToastMessage.create(this, getString(R.string.Msg_FreeGoodsItemQty_1), ToastMessage.created).show();
                return false;
            } else if (calculateTotalQty() > item.requiredQuantity) {
                ToastMessage.create(this, getString(R.string.Msg_FreeGoodsItemQty_3), ToastMessage.created).show();
                return false;
            } else if (calculateTotalQty() < item.requiredQuantity) {
                ToastMessage.create(this, getString(R.string.Msg_FreeGoodsItemQty_1) + " " + item.requiredQuantity + " " + getString(R.string.Msg_FreeGoodsItemQty_2), ToastMessage.created).show();
                return false;
            } else if (item.promotionType == 2) {
                // The stock check runs only when route parameter 212 is 1 and the row's source
                // type is 1.
                if (RouteConfig.getParamByte212() == 1) {
                    if (item.itemType == 1) {
                        // Converts the typed quantity by numerator over denominator and rounds it
                        // to three places; quantity 2 with "12" and "1" gives 24.0.
                        double requiredQuantity = AppUtils.getRoundedValue(item.quantity *
                                AppUtils.convertStringToDouble(item.priceBasis) / AppUtils.convertStringToDouble(item.packSize), 3);

                        // Van stock for the item code in the row's unitId, compared below with the
                        // converted quantity plus what the invoice already holds.
                        double vanStockQuantity = DbCommon.getVanStockByItemCode(this, item.itemCode, item.unitId);

                        double enteredQuantity = 0;

                        // Collects free-good lines from InvoiceSales.orderItems that have source
                        // type "1", a positive quantity and are not deleted.
                        ArrayList<OrderLine2> drpItemsList = new ArrayList<>();
                        for (OrderLine2 line : InvoiceSales.orderItems) {
                            if (line.getSourceType().trim().equals(String.valueOf(1))
                                    && line.getIsFreeGood() == 1 && (line.getQuantity() > 0) && line.getDeletedFlag() == 0) {
                                drpItemsList.add(line);
                            }
                        }

                        for (OrderLine2 line : drpItemsList) {
                            // Adds the amount text of lines with this row's lineId whose source
                            // type is the row's own or "4" or "5". With 24 needed and 6 already on
                            // the invoice, stock must reach 30.
                            if (line.getLineId().equals(item.lineId) && (line.getDeletedFlag() == 0)
                                    && (line.getSourceType().equals(String.valueOf(item.itemType))
                                    || line.getSourceType().equals("4")
                                    || line.getSourceType().equals("5"))) {
                                enteredQuantity += AppUtils.convertStringToDouble(line.getAmountText());
                            }
                        }

                        if (enteredQuantity > 0)
                            requiredQuantity = requiredQuantity + enteredQuantity;

                        // A shortfall names the item code in a long toast, and the quantity is not
                        // saved.
                        if (vanStockQuantity < requiredQuantity) {
                            ToastMessage.create(this, getString(R.string.Msg_NoStock_FreeGood) + item.itemCode, ToastMessage.durationLong).show();
                            return false;
                        }
                    }
                }
            }

            // Only tiers 1 and 2 write back, into the first engine line with the same item code
            // and promotion number; other tiers pass without storing anything.
            if (item.promotionType == 1 || item.promotionType == 2) {
                for (FreeGoodLine data : PromotionEngine.freeGoodLines) {
                    if (data.getItemCode().equals(item.itemCode) && data.getPromoNumber() == item.groupId) {
                        data.setValue(item.quantity);
                        break;
                    }
                }
            }

            return true;

        } catch (Exception ex) {
            // Any exception counts as a failed check.
            FileLogger.logException("saveQty", ex, this.getClass().getSimpleName());
        }
        return false;
    }

    /**
     * Sums the quantities of the rows on the current page only; rows of other promotions in
     * freeGoodItems are not included.
     */
    public final double calculateTotalQty() {

        double totalQuantity = 0;

        try {
            for (int i = 0; i < visibleItems.size(); i++) {
                totalQuantity += visibleItems.get(i).quantity;
            }
        } catch (Exception ex) {
            FileLogger.logException("calculateTotalQty", ex, this.getClass().getSimpleName());
        }

        return totalQuantity;
    }

    /**
     * Validates the promotion at the given index of promotionItems against the values already
     * stored in the engine lines, not against the rows on screen.
     */
    public final boolean validateItems(int index) {
        try {
            FreeGoodLine promoLine = promotionItems.get(index);
            int promoId = promoLine.getPromoNumber();
            int promotionTypeValue = promoLine.getTierNumber();
            int itemTypeValue = promoLine.getSourceType();
            double requiredQuantity = promoLine.getRequiredQuantity();

            ArrayList<FreeGoodLine> promotionLines = new ArrayList<>();
            // All engine lines of the promotion, whatever their tier or source type, feed the
            // total compared below.
            for (FreeGoodLine data : PromotionEngine.freeGoodLines) {
                if (data.getPromoNumber() == promoId) {
                    promotionLines.add(data);
                }
            }

            // Every line of the same promotion, tier and source type must hold at least its
            // minimum; with a minimum of 1, a line at 0 fails.
            for (FreeGoodLine line : PromotionEngine.freeGoodLines) {
                if (promoId == line.getPromoNumber() && promotionTypeValue == line.getTierNumber() && itemTypeValue == line.getSourceType()) {
                    if (line.getValue() < line.getMinimumQuantity()) {
                        ToastMessage.create(this, getString(R.string.Msg_Min_Qty), ToastMessage.created).show();
                        return false;
                    }
                }
            }

            // The exact-total rule is enforced only when the switch for the line's source type is
            // 0: parameter 108 for source type 1, and the secondary status for any other.
            boolean parameterOneZeroEnabled = false;
            if (itemTypeValue == 1) {
                if (CustomerSession.getParameter108() == 0) {
                    parameterOneZeroEnabled = true;
                }
            } else if (CustomerSession.getSecondaryStatus() == 0) {
                parameterOneZeroEnabled = true;
            }

            // This is an exact double comparison: required 6 is met by values 2 and 4, while 2 and
            // 3.5 fail.
            if (calculateListTotalQty(promotionLines) != requiredQuantity && parameterOneZeroEnabled) {
                // With Vietnamese as the language, the message leaves out the second string after
                // the number.
                if (AppSettings.language.equals(this.getString(R.string.LblText_Vietnamese))) {
                    ToastMessage.create(this, getString(R.string.Msg_FreeGoodsItemQty_1) + " " + requiredQuantity, ToastMessage.created).show();
                } else {
                    ToastMessage.create(this, getString(R.string.Msg_FreeGoodsItemQty_1) + " " + requiredQuantity + " " + getString(R.string.Msg_FreeGoodsItemQty_2), ToastMessage.created).show();
                }
                return false;
            }
        } catch (Exception ex) {
            // An exception is logged, and the method falls through to return true.
            FileLogger.logException("validateItems", ex, this.getClass().getSimpleName());
        }

        return true;
    }

    /**
     * Sums getValue of the given lines; an empty list gives 0.
     */
    public final double calculateListTotalQty(ArrayList<FreeGoodLine> promoLines) {
        double totalQuantity = 0;
        try {
            for (int i = 0; i < promoLines.size(); i++) {
                totalQuantity += promoLines.get(i).getValue();
            }
        } catch (Exception ex) {
            FileLogger.logException("calculateTotalQty 1", ex, this.getClass().getSimpleName());
        }

        return totalQuantity;
    }

    /**
     * Turns every engine line with a positive value into promotion entries through a new
     * PromotionEngine bound to this screen.
     */
    public final void saveFreeGoods() {
        try {
            PromotionEngine promotionEngine = new PromotionEngine(this);

            for (FreeGoodLine promoLine : PromotionEngine.freeGoodLines) {
                if (promoLine.getValue() > 0) {
                    // Each product group item with the same item number and group number gets its
                    // own header, so one line can yield several entries.
                    for (ProductGroupItem prdGroupItem : PromotionEngine.productGroups) {
                        if (prdGroupItem.getItemNumber().equals(promoLine.getItemNumber()) &&
                                (prdGroupItem.getGroupNumber() == promoLine.getGroupNumber())) {
                            CustomerPromotion orderHeader = new CustomerPromotion();
                            // The header gets line number -1 and line type 4, plus the plan,
                            // qualification, naming, free-good and price-level fields copied from
                            // the engine line.
                            orderHeader.setLineNumber(-1);
                            orderHeader.setPromotionPlanNumber(promoLine.getPromoNumber());
                            orderHeader.setLineType(4);
                            orderHeader.setQualificationValue(promoLine.getQualificationValue());
                            orderHeader.setPromotionTypeCode(promoLine.getPromotionType());
                            orderHeader.setQualifyingRule(promoLine.getQualifyingRule());
                            orderHeader.setPromoName(promoLine.getPromoName());
                            orderHeader.setPromotionDescription(promoLine.getPromoDescription());
                            orderHeader.setFreeGoodFlag(promoLine.getFreeGoodFlag());
                            orderHeader.setFreeGoodType(promoLine.getFreeGoodType());
                            orderHeader.setRuleSetId(promoLine.getRuleSetId());
                            orderHeader.setPriceLevel(promoLine.getPriceLevel());

                            // Flag 0 passes the typed value straight through. Any other flag uses
                            // the result of AppUtils.callWithZeroSecondAmount as the value and
                            // adds nothing when that result is 0.
                            if (promoLine.getFreeGoodFlag() == 0) {
                                promotionEngine.freeGoodsPromotion(promoLine.getTierNumber(), promoLine.getSourceType(), prdGroupItem, promoLine.getValue(), orderHeader);
                            } else {
                                double value = AppUtils.callWithZeroSecondAmount(this, promoLine.getTierNumber(), 1, promoLine.getFreeGoodFlag(), promoLine.getValue(),
                                        promoLine.getPromoNumber(), promoLine.getPromoDescription(), promoLine.getDiscountType(), promoLine.getPromoTypeCode(),
                                        prdGroupItem.getItemCode(), promoLine.getPromoName(), promoLine.getPriceLevel(), "", 0,
                                        promoLine.getFreeGoodType(), promoLine.getRuleSetId());

                                if (value != 0) {
                                    promotionEngine.freeGoodsPromotion(promoLine.getTierNumber(), promoLine.getSourceType(), prdGroupItem, value, orderHeader);
                                }

                                // The user role is appended to territoryCode once per matched
                                // item, whether or not a quantity was added; goNext clears
                                // territoryCode before calling this.
                                app.territoryCode += app.userRole;
                            }
                        }
                    }
                }
            }
        } catch (Exception ex) {
            FileLogger.logException("freeGoodAdjustment", ex, this.getClass().getSimpleName());
        }
    }

    /**
     * Saves the current page and, if it validates, opens a single-choice dialog to switch
     * promotions.
     */
    public void btnSpinnerClick(View view) {
        CharSequence options[] = new CharSequence[promotionEntries.size()];
        // Preselects the entry whose id matches selectedPromotionId, and otherwise entry 0.
        int selectedPromotion = 0;

        for (int i = 0; i < promotionEntries.size(); i++) {
            options[i] = promotionEntries.get(i)[1];
            String promoId = promotionEntries.get(i)[0];

            if (promoId.equals(selectedPromotionId))
                selectedPromotion = i;
        }

        boolean isPageChanged = true;

        // Each row with a positive quantity is checked. A failing row is set back to 0, the keypad
        // text is reset, the list is redrawn, and the dialog will not open.
        for (int i = 0; i < visibleItems.size(); i++) {
            FreeGoodItem item = visibleItems.get(i);

            if (item.quantity > 0) {
                boolean isQtySaved = validateAndSaveQty(item);

                if (!isQtySaved) {
                    setKeypadText("0");
                    item.quantity = 0;
                    visibleItems.set(i, item);
                    freeGoodListView.setAdapter(new FreeGoodAdapter(visibleItems.size(), 0));
                    isPageChanged = false;
                }
            }

            // The row's quantity, possibly just reset, is copied into the matching row in
            // freeGoodItems and into the matching promotionItems line, which is also the shared
            // engine line.
            for (int j = 0; j < freeGoodItems.size(); j++) {
                if (freeGoodItems.get(j).itemCode.equals(visibleItems.get(i).itemCode)
                        && freeGoodItems.get(j).groupId == visibleItems.get(i).groupId) {
                    freeGoodItems.get(j).quantity = visibleItems.get(i).quantity;
                    break;
                }
            }

            for (int j = 0; j < promotionItems.size(); j++) {
                if (promotionItems.get(j).getItemCode().equals(visibleItems.get(i).itemCode)
                        && promotionItems.get(j).getPromoNumber() == visibleItems.get(i).groupId) {
                    promotionItems.get(j).setValue(visibleItems.get(i).quantity);
                    break;
                }
            }
        }

        // Whole-promotion check, using the spinner widget's selected position as the index into
        // promotionItems.
        boolean isItemValid = validateItems(promotionSpinner.getSelectedItemPosition());

        if (isItemValid && isPageChanged) {
            // Closes the keypad before the dialog, so the footer toolbar is back.
            keypadLayout.setVisibility(View.GONE);
            footerToolbar.setVisibility(View.VISIBLE);

            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

            alertDialogBuilder.setSingleChoiceItems(options, selectedPromotion, new ThrottledDialogClickListener() {
                @Override
                public void onThrottledDialogClick(DialogInterface dialog, int item) {
                    // Every promotionItems line with the picked number reloads the page and
                    // header. When several lines share that number, loadListView reuses the same
                    // rows each time, and the last line's group decides the page.
                    selectedPromotionId = promotionEntries.get(item)[0];

                    for (int i = 0; i < promotionItems.size(); i++) {
                        String promoItemId = String.valueOf(promotionItems.get(i).getPromoNumber());
                        if (promoItemId.equals(selectedPromotionId)) {
                            FreeGoodLine promoData = promotionItems.get(i);
                            loadListView(promoData);
                            freeGoodTextView.setText(getString(R.string.LblText_FreeGoods) + ":" + promoData.getRequiredQuantity());
                        }
                    }

                    // The button shows the picked label, and cancel closes the dialog.
                    promotionButton.setText(options[item]);
                    dialog.cancel();
                }
            });

            AlertDialog alertDialog = alertDialogBuilder.create();
            // show it
            alertDialog.show();
        }
    }

    @Override
    public boolean onCustomMenuItemClick(MenuItem item) {
        try {
            // Only the next menu item is handled here
            if (item.getItemId() != R.id.item_next) {
                // Any other item returns false; for the next item, true is returned even if goNext
                // throws.
                return false;
            }
            goNext();
        } catch (Exception ex) {
            FileLogger.logException("onOptionsItemSelected2", ex, this.getClass().getSimpleName());
        }

        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The app language is applied again each time the screen resumes.
        AppUtils.setLanguage(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        try {
            FileLogger.writeLog("onKeyDown", this.getClass().getSimpleName(), 4, "NAV");
            // The first Back closes an open keypad. Only a Back with the keypad hidden clears the
            // promotion state and cancels. Returning true consumes every key, not only Back.
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (keypadLayout.getVisibility() == View.VISIBLE) {
                    keypadLayout.setVisibility(View.GONE);
                    footerToolbar.setVisibility(View.VISIBLE);
                } else {
                    cancelPreviousPromotions();
                    setResult(RESULT_CANCELED);
                    finish();
                }
            }
        } catch (Exception ex) {
            FileLogger.logException("onKeyDown", ex, this.getClass().getSimpleName());
        }
        return true;
    }

    /**
     * Adapter over visibleItems: the group count is the row count, and each row is drawn as a
     * group view with no children.
     */
    public class FreeGoodAdapter extends BaseExpandableAdapter {

        public FreeGoodAdapter(int gSize, int chSize) {
            super(gSize, chSize);
        }

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            try {
                ItemViewHolder holder;

                // A new row view is inflated without a parent and its views are cached in a
                // holder; a recycled view reuses the holder from its tag.
                if (convertView == null) {
                    holder = new ItemViewHolder();
                    LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                    convertView = inflater.inflate(R.layout.freegood_adjustment_child, null);

                    holder.itemCodeView = convertView.findViewById(R.id.tv1);
                    holder.descriptionView = convertView.findViewById(R.id.tv2);
                    holder.qtyEditText = convertView.findViewById(R.id.edtQty);
                    convertView.setTag(holder);
                } else {
                    holder = (ItemViewHolder) convertView.getTag();
                }

                if (holder != null) {
                    holder.itemCodeView.setText(visibleItems.get(groupPosition).itemCode);
                    holder.descriptionView.setText(visibleItems.get(groupPosition).itemDescription);
                    // The quantity is shown with the decimal count from
                    // AppStartup.getSequenceLength, the same formatting that onValueChanged uses.
                    holder.qtyEditText.setText(AppUtils.convertDoubleTrimZero(visibleItems.get(groupPosition).quantity, AppStartup.getSequenceLength()));

                    final ItemViewHolder finalHolder = holder;
                    // Touching a quantity field readies the keypad for this row. It resets the
                    // keypad value to "0", sets selectedGroup, scrolls the row into view, and sets
                    // keypadIndex to the field's id for onValueChanged to look up.
                    holder.qtyEditText.setOnTouchListener(new View.OnTouchListener() {
                        @SuppressLint("ClickableViewAccessibility")
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            EditText edtKeypad = findViewById(R.id.edtKeypadValue);
                            edtKeypad.setText("0");

                            selectedGroup = groupPosition;
                            freeGoodListView.setSelectionFromTop(groupPosition, -1);

                            finalHolder.qtyEditText.requestFocus();
                            keypadIndex = finalHolder.qtyEditText.getId();
                            keypadLayout.setVisibility(View.VISIBLE);
                            footerToolbar.setVisibility(View.GONE);
                            // Returning false lets the EditText still handle the touch.
                            return false;
                        }
                    });
                }
            } catch (Exception ex) {
                FileLogger.logException("getGroupView", ex, FreeGoodAdapter.class.getSimpleName());
            }
            return convertView;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            return null;
        }
    }

    /**
     * One row's state: groupId holds the promotion number, promotionType the tier, and itemType
     * the source type of the line the row was built from.
     */
    public class FreeGoodItem {
        public String itemCode = "";
        public String itemDescription = "";
        /**
         * Typed quantity, 0 until entered; validateAndSaveQty copies it into the engine line.
         */
        public double quantity;
        public double minimumQuantity;
        /**
         * Product group item number, matched against invoice line ids in the stock check.
         */
        public String lineId = "";
        public int groupId;
        public double requiredQuantity;
        public int promotionType;
        public int itemType;
        /**
         * Conversion strings from the product group item; quantity times priceBasis divided by
         * packSize gives the stock amount to compare.
         */
        public String priceBasis, packSize;
        /**
         * Item type code of the product group item, passed as the unit to the van stock lookup.
         */
        public int unitId;
    }

    /**
     * Cached row views, so recycled rows skip findViewById.
     */
    public class ItemViewHolder {
        public TextView itemCodeView, descriptionView;
        public EditText qtyEditText;
    }

    /**
     * Keypad callback: stores the typed value in the touched row only, leaving the engine lines
     * unchanged until the page is saved.
     */
    @Override
    public void onValueChanged(String sValue) {
        try {
            TextView selectedEditText = findViewById(keypadIndex);

            if (selectedEditText != null) {
                // Input that arrives before any row was touched is dropped.
                if (selectedGroup != -1) {
                    int hasDecimal = AppStartup.getSequenceLength();
                    double value = AppUtils.convertStringToDouble(sValue);
                    // Parses the keypad text and formats it back with the configured decimals, so
                    // the field shows the trimmed value.
                    String displayValue = AppUtils.convertDoubleTrimZero(value, hasDecimal);

                    selectedEditText.setText(displayValue);

                    visibleItems.get(selectedGroup).quantity = value;//update qty in list

                    // Mirrors the value into the stored row for the same item and promotion; that
                    // copy is what a later visit to this promotion shows.
                    for (int i = 0; i < freeGoodItems.size(); i++) {
                        if (freeGoodItems.get(i).itemCode.equals(visibleItems.get(selectedGroup).itemCode)
                                && freeGoodItems.get(i).groupId == visibleItems.get(selectedGroup).groupId) {
                            freeGoodItems.get(i).quantity = visibleItems.get(selectedGroup).quantity;
                            break;
                        }
                    }
                    // Redraws the list and keeps the edited row selected.
                    freeGoodListView.setAdapter(new FreeGoodAdapter(visibleItems.size(), 0));
                    freeGoodListView.setSelectedGroup(selectedGroup);
                }
            }
        } catch (Exception ex) {
            FileLogger.logException("setValue", ex, this.getClass().getSimpleName());
        }
    }

    /**
     * Saves the current page, checks every offered promotion, and only if all pass creates the
     * entries and closes with RESULT_OK.
     */
    public void goNext() {
        try {
            FileLogger.writeLog("btnNext", this.getClass().getSimpleName(), 4, "NAV");

            boolean isPageChanged = true;
            // saveFreeGoods appends to territoryCode, so it starts empty for this save.
            app.territoryCode = "";

            for (int i = 0; i < visibleItems.size(); i++) {
                FreeGoodItem item = visibleItems.get(i);

                // Any failed item stops the move to the next step
                if (item.quantity > 0 && !validateAndSaveQty(item)) {
                    // Same reset as in btnSpinnerClick: the row goes back to 0, the keypad text
                    // becomes "0", the list is redrawn, and the save is blocked.
                    setKeypadText("0");
                    item.quantity = 0;
                    visibleItems.set(i, item);//update qty in list
                    freeGoodListView.setAdapter(new FreeGoodAdapter(visibleItems.size(), 0));
                    isPageChanged = false;
                }

                // A row at 0, whether typed or just reset, also clears its engine line's value, so
                // an earlier stored quantity is not carried into saveFreeGoods.
                if (item.quantity == 0 && (item.promotionType == 1 || item.promotionType == 2)) {
                    for (FreeGoodLine data : PromotionEngine.freeGoodLines) {
                        if (data.getItemCode().equals(item.itemCode) && data.getPromoNumber() == item.groupId) {
                            data.setValue(0);
                            break;
                        }
                    }
                }

                // Keeps the stored row in freeGoodItems in step with the page.
                for (int j = 0; j < freeGoodItems.size(); j++) {
                    if (freeGoodItems.get(j).itemCode.equals(visibleItems.get(i).itemCode)
                            && freeGoodItems.get(j).groupId == visibleItems.get(i).groupId) {
                        freeGoodItems.get(j).quantity = visibleItems.get(i).quantity;
                        break;
                    }
                }
            }

            // After any row failure the screen stays open for correction.
            if (!isPageChanged) {
                return;
            }

            // Applies the same checks as validateItems to every promotion in promotionItems, not
            // only the one shown; values from pages left earlier were stored when btnSpinnerClick
            // saved them.
            for (int i = 0; i < promotionItems.size(); i++) {
                FreeGoodLine promoLine = promotionItems.get(i);
                int promoId = promoLine.getPromoNumber();
                int promotionTypeValue = promoLine.getTierNumber();
                int itemTypeId = promoLine.getSourceType();
                double requiredQuantity = promoLine.getRequiredQuantity();

                ArrayList<FreeGoodLine> promotionLines = new ArrayList<>();
                for (FreeGoodLine data : PromotionEngine.freeGoodLines) {
                    if (data.getPromoNumber() == promoId) {
                        promotionLines.add(data);
                    }
                }

                for (FreeGoodLine line : PromotionEngine.freeGoodLines) {
                    if (promoId == line.getPromoNumber() && promotionTypeValue == line.getTierNumber() && itemTypeId == line.getSourceType()) {
                        // The first line below its minimum stops the save.
                        if (line.getValue() < line.getMinimumQuantity()) {
                            ToastMessage.create(this, getString(R.string.Msg_Min_Qty), ToastMessage.created).show();
                            return;
                        }
                    }
                }

                // The exact-total rule is switched by parameter 108 for source type 1 and by the
                // secondary status otherwise, as in validateItems.
                boolean parameterOneZeroEnabled = false;
                if (itemTypeId == 1) {
                    if (CustomerSession.getParameter108() == 0) {
                        parameterOneZeroEnabled = true;
                    }
                } else if (CustomerSession.getSecondaryStatus() == 0) {
                    parameterOneZeroEnabled = true;
                }

                if (calculateListTotalQty(promotionLines) != requiredQuantity && parameterOneZeroEnabled) {
                    if (AppSettings.language.equals(this.getString(R.string.LblText_Vietnamese))) {
                        ToastMessage.create(this, getString(R.string.Msg_FreeGoodsItemQty_1) + " " + requiredQuantity, ToastMessage.created).show();
                    } else {
                        ToastMessage.create(this, getString(R.string.Msg_FreeGoodsItemQty_1) + " " + requiredQuantity + " " + getString(R.string.Msg_FreeGoodsItemQty_2), ToastMessage.created).show();
                    }
                    return;
                }
            }

            // Reached only when every promotion has passed both checks.
            saveFreeGoods();

            setResult(RESULT_OK);
            finish();
        } catch (Exception ex) {
            // On an exception the screen stays open.
            FileLogger.logException("btnNext", ex, this.getClass().getSimpleName());
        }
    }

    /**
     * Undoes promotion effects on three static order lists and clears the static promotion
     * collections; Back calls it before cancelling.
     */
    public final void cancelPreviousPromotions() {
        try {
            // Order-taking lines with source type "1" (trimmed) and a positive quantity get their
            // promotion discount, line discount, tax and net amount zeroed, and those flagged
            // deleted are removed.
            if (OrderTakingV2.orderLines != null && OrderTakingV2.orderLines.size() > 0) {
                // The iterator's remove drops lines while walking the list without a
                // ConcurrentModificationException.
                Iterator itr = OrderTakingV2.orderLines.iterator();
                while (itr.hasNext()) {
                    OrderLine2 l = (OrderLine2) itr.next();
                    if (l.getSourceType().trim().equals(String.valueOf(1))
                            && (l.getQuantity() > 0)) {
                        l.setPromoDiscount(0);
                        l.setLineDiscount(0);
                        l.setTaxAmount(0);
                        l.setNetAmount(0);
                        if (l.getDeletedFlag() == 1) {
                            itr.remove();
                        }
                    }
                }
            }


            // Returns and damages lines are reset on a positive quantity alone, with no source
            // type test.
            if (ReturnsDamages.returnsDamagesItems != null && ReturnsDamages.returnsDamagesItems.size() > 0) {
                Iterator itr = ReturnsDamages.returnsDamagesItems.iterator();
                while (itr.hasNext()) {
                    OrderLine2 l = (OrderLine2) itr.next();
                    if ((l.getQuantity() > 0)) {
                        l.setPromoDiscount(0);
                        l.setLineDiscount(0);
                        l.setTaxAmount(0);
                        l.setNetAmount(0);
                        if (l.getDeletedFlag() == 1) {
                            itr.remove();
                        }
                    }
                }
            }

            // Invoice lines follow the same rule as order-taking lines; lines with zero quantity,
            // deleted or not, stay as they are.
            if (InvoiceSales.orderItems != null && InvoiceSales.orderItems.size() > 0) {
                Iterator itr = InvoiceSales.orderItems.iterator();
                while (itr.hasNext()) {
                    OrderLine2 l = (OrderLine2) itr.next();
                    if (l.getSourceType().trim().equals(String.valueOf(1)) && l.getQuantity() > 0) {
                        l.setPromoDiscount(0);
                        l.setLineDiscount(0);
                        l.setTaxAmount(0);
                        l.setNetAmount(0);
                        if (l.getDeletedFlag() == 1) {
                            itr.remove();
                        }
                    }
                }
            }

            // Afterwards the engine lines, promo lines, writer items, selected groups and product
            // groups are all empty, so the next calculation starts from nothing.
            PromotionEngine.freeGoodLines.clear();
            OrderTransaction.promoLines.clear();
            InvoiceWriter.promotionItems.clear();
            PromotionEngine.selectedGroups.clear();
            PromotionEngine.productGroups.clear();
        } catch (Exception ex) {
            FileLogger.logException("cancelPreviousPromotions", ex, this.getClass().getSimpleName());
        }
    }

    /**
     * Chooses the promotions to offer and fills promotionIds, promotionEntries and promotionItems;
     * promotionItems is only appended to here, not cleared.
     */
    public final void loadPromotionData() {
        promotionIds.clear();
        promotionEntries.clear();

        // The stock-checked branch needs transaction type 2, route parameter 212 set to 1, and
        // item transaction type 1.
        if (transactionType == 2 && RouteConfig.getParamByte212() == 1 && itemTransactionType == 1) {
            for (FreeGoodLine line : PromotionEngine.freeGoodLines) {
                if (!promotionIds.contains(line.getPromoNumber())) {
                    promotionIds.add(line.getPromoNumber());
                }
            }

            // Resets the message to its prefix; item codes short on stock are appended below.
            noStockMessage = getString(R.string.Msg_NoStock_FreeGood);

            // Walks the lines promotion by promotion, so promotionItems ends up grouped by
            // promotion number in first-seen order.
            for (int i = 0; i < promotionIds.size(); i++) {
                for (int j = 0; j < PromotionEngine.freeGoodLines.size(); j++) {
                    FreeGoodLine promoLine = PromotionEngine.freeGoodLines.get(j);
                    if (promoLine.getPromoNumber() == promotionIds.get(i)) {
                        // Available stock is compared with the required quantity scaled by
                        // numerator over denominator, unrounded: required 5 with "6" and "1" needs
                        // 30.
                        double availableQty = promoLine.getAvailableStock();

                        double requiredQty = promoLine.getRequiredQuantity() *
                                AppUtils.convertStringToDouble(promoLine.getNumerator()) /
                                AppUtils.convertStringToDouble(promoLine.getDenominator());

                        // Same invoice filter as in validateAndSaveQty, narrowed to lines whose
                        // promotion source type matches this line.
                        ArrayList<OrderLine2> dropShipmentItemsList = new ArrayList<>();
                        for (OrderLine2 line : InvoiceSales.orderItems) {
                            if (line.getSourceType().trim().equals(String.valueOf(1))
                                    && line.getIsFreeGood() == 1 && (line.getQuantity() > 0)
                                    && line.getDeletedFlag() == 0 && line.getPromoSourceType() == promoLine.getSourceType()) {
                                dropShipmentItemsList.add(line);
                            }
                        }

                        double enteredQty = 0;
                        for (OrderLine2 line : dropShipmentItemsList) {
                            // Lines for the same item code add their amount text, so 30 needed
                            // plus 4 already on the invoice requires 34 in stock.
                            if (line.getItemCode().equals(promoLine.getItemCode()) && (line.getDeletedFlag() == 0)
                                    && (line.getSourceType().equals(String.valueOf(promoLine.getSourceType()))
                                    || line.getSourceType().equals("4")
                                    || line.getSourceType().equals("5"))) {
                                enteredQty += AppUtils.convertStringToDouble(line.getAmountText());
                            }
                        }

                        if (enteredQty > 0)
                            requiredQty += enteredQty;

                        // A short line adds its item code and a comma to noStockMessage and is not
                        // offered.
                        if (availableQty < requiredQty) {
                            noStockMessage = noStockMessage + promoLine.getItemCode() + ",";

                        } else {
                            // The first passing line seeds the list, and the check below then
                            // finds it, so each promotion gets one entry however many of its lines
                            // pass.
                            if (promotionEntries.size() == 0) {
                                promotionEntries.add(new String[]{String.valueOf(promoLine.getPromoNumber()), promoLine.getPromoName() + "-" + promoLine.getPromoDescription()});
                            }

                            boolean isExists = false;
                            for (int k = 0; k < promotionEntries.size(); k++) {
                                if (promotionEntries.get(k)[0].equals(String.valueOf(promoLine.getPromoNumber()))) {
                                    isExists = true;
                                }
                            }

                            if (!isExists) {
                                promotionEntries.add(new String[]{String.valueOf(promoLine.getPromoNumber()), promoLine.getPromoName() + "-" + promoLine.getPromoDescription()});
                            }

                            // Every passing line is kept, so a promotion offered here may have
                            // several lines in promotionItems.
                            promotionItems.add(promoLine);
                        }
                    }
                }
            }
        } else {
            // Otherwise every promotion is offered and its first engine line represents it, so
            // entries and promotionItems share the same order and index.
            for (FreeGoodLine line : PromotionEngine.freeGoodLines) {
                if (!promotionIds.contains(line.getPromoNumber())) {
                    promotionIds.add(line.getPromoNumber());
                    promotionEntries.add(new String[]{String.valueOf(line.getPromoNumber()), line.getPromoName() + "-" + line.getPromoDescription()});

                    promotionItems.add(line);
                }
            }
        }
    }
}
