/*
 * Base screen logic for picking items in a transaction: it holds the item lists, the chosen
 * category, norm and sub-norm filters, and the expandable list group the keypad works on. A filter
 * change from the prev/next buttons, swipes or the hierarchy screen sets the selected* fields.
 * applyFilters then narrows the items by norm, category codes and item status into sourceItems.
 * refreshSearchResults applies the search text, passes the result to onItemsChanged and
 * onListRefreshed, and writes a count into summaryLabel. Static helpers split quantities across
 * units, add tax and count norm achievements, reading the shared static lists, which must be
 * filled before use.
 */
package com.evdenor.xnapppresales.adapter;

import app.data.StockQueryHelper;
import app.data.CustomerSession;
import app.data.DbCommon;
import app.data.LocationConfig;
import app.data.NormsRepository;
import app.data.OrderTransaction;
import app.data.PromotionQueries;
import app.data.TaxCalculator2;
import app.model.ItemCatalog;
import app.model.OrderModels;
import app.ui.ThrottledDialogClickListener;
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
import android.database.Cursor;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.evdenor.xnapppresales.database.DbCategoryBase;
import com.evdenor.xnapppresales.forms.FilterHierarchy;
import com.evdenor.xnappsales.ulph.R;

import java.util.ArrayList;

/**
 * Uses keypadLayout, footerToolbar, searchView and the keypad handlers from its superclasses.
 * Several methods here are empty hooks (onGroupExpanded, onListRefreshed, onGoBackConfirmed,
 * onFilterChanged, onItemsChanged) that this class calls at fixed points.
 */
public class TransactionBase extends CustomKeypad {
    /**
     * Grouped item list; the keypad, scan and back-key handling expand and collapse its groups by
     * index.
     */
    public ExpandableListView expandableList;

    /**
     * Request codes passed to CommonMethodsV2.launchPendingIntent when the filter hierarchy and
     * the barcode scanner are opened; both start at -1 here.
     */
    public int filterRequestCode = -1, scanRequestCode = -1;
    /**
     * Dismissed in onDestroy if it is still showing.
     */
    public ProgressDialog progressDialog;

    public PromotionQueries dataHelper;
    public int storedGroup;
    /**
     * Current search term; when it is empty, refreshSearchResults shows sourceItems without
     * narrowing.
     */
    public CharSequence searchText = "";
    /**
     * When its text equals the Dozen label, applyDozenConversion multiplies entered quantities by
     * 12.
     */
    public Button dozenButton = null;
    /**
     * Every first- and second-level hierarchy entry loaded by loadAdvanceFilters or
     * loadHierarchyFilters. loadSubHierarchyFilters picks second-level entries from it, and
     * openFilterHierarchy hands it to the hierarchy screen.
     */
    public ArrayList<DbCategoryBase> allHierarchy;

    /**
     * Source of norm records when filterByHierarchy runs with iqFromDB true, as in achievement
     * counting and sub-norm filtering; it is static and must be assigned before those calls.
     */
    public static NormsRepository achievementStore;
    public static ArrayList<StockQueryHelper> normEntries = new ArrayList<>();
    /**
     * Catalog details that carry each product's norms mask and targets. filterByHierarchy and
     * applyFilters match them to order lines by product id and copy their norm attributes onto
     * those lines.
     */
    public static ArrayList<ItemCatalog.CatalogDetail> promoRules = new ArrayList<>();
    public static int pendingIndex = -1, pendingGroup = -1;
    /**
     * Set true by filterByScannedCode when a scanned code opens a matching group; nothing here
     * clears it.
     */
    public static boolean scanMatched = false;
    /**
     * Norm filter list shared across screens: prev/next navigation walks it by position,
     * getFilterAt reads it by index and filterByHierarchy looks entries up by id.
     */
    public static ArrayList<DbCategoryBase> categories;
    /**
     * While fromSpinner is true, refreshSearchResults searches this list instead of sourceItems.
     */
    public static ArrayList<OrderModels.OrderLine2> itemRows = new ArrayList<>();
    /**
     * When true, applyDozenConversion leaves entered values unchanged even if the dozen button
     * shows the Dozen label.
     */
    public static boolean dozenDisabled = false;
    /**
     * Norm entries whose mask index selects one character of an item's norms mask;
     * getColorCodeInfo returns the first entry whose character there is '1'.
     */
    public static ArrayList<DbCategoryBase> hierarchyList = new ArrayList<>();
    /**
     * List currently shown, after filters and search; filterByScannedCode finds scanned items in
     * it by position.
     */
    public ArrayList<OrderModels.OrderLine2> displayedItems = null;
    /**
     * Result of applyFilters before the search text is applied; refreshSearchResults searches it.
     */
    public ArrayList<OrderModels.OrderLine2> sourceItems = new ArrayList<>();
    public boolean busy = false;
    public boolean dirty = false;

    public TextView summaryLabel, topFilterLabel, subFilterLabel;
    /**
     * Selected first- and second-level category codes; "0" or "ALL" means no constraint in
     * applyFilters.
     */
    public String selectedCategoryCode = "0";
    public String selectedSubCategoryCode = "0";
    /**
     * Selected norm and sub-norm ids, where 0 means none is selected.
     */
    public int selectedFilterId = 0;
    public int selectedSubFilterId = 0;
    /**
     * Group expanded for the keypad, or -1; collapseExpandedGroup collapses it and resets the
     * value to -1.
     */
    public int expandedGroupIndex = -1;
    /**
     * Group the keypad works on; onBtnKeyPadUp moves it toward 0, btnKeyPadOk collapses it, and
     * the back key resets it to 0.
     */
    public int keypadGroupIndex = 0;
    /**
     * Group currently open, or -1; onBtnKeyPadUp keeps it in step with keypadGroupIndex, and it is
     * cleared when the keypad closes.
     */
    public int openedGroup = -1;
    /**
     * Name and code of the selected norm filter. applyFilters and filterByStatus compare them with
     * localized labels and fixed type codes to decide whether the filter is a status filter.
     */
    public String selectedFilterName = "ALL";
    public String selectedFilterType = "0";
    public String selectedSubFilterName = "";
    public ArrayList<DbCategoryBase> advanceFilters, subFilters;

    public Handler handler = new Handler();
    public boolean keypadShown = false;
    public boolean groupChanged = false;
    /**
     * Norms name of the selected filter, set together with the other selection fields.
     */
    public String selectedFilterCode = "";

    /**
     * Step counters that onBtnKeyPadUp and the back key reset to 0 whenever the keypad moves to
     * another group or closes.
     */
    public int stepCountOne = 0;
    public boolean pendingSearch = false;
    public int stepCountTwo = 0;
    public boolean advanceChanged = false;
    public int stepCountThree = 0;
    public boolean filterOnly = false;
    public int stepCountFour = 0;
    public boolean filtered = false;
    /**
     * When true, searches run over itemRows instead of sourceItems; filter navigation sets it
     * false.
     */
    public boolean fromSpinner = false;
    /**
     * Second comma-separated field of the last barcode lookup.
     */
    public String scannedSecondary = "";
    /**
     * Chooses the stock-take wording in confirmGoBack.
     */
    public boolean isStockTake = false;
    public String lastCode = "";

    /**
     * Opens the hierarchy screen at the level tied to the tapped view: 1 and 2 for the two
     * category views and 3 for the norm view. The norm view also sets fromSpinner false, so later
     * searches use sourceItems.
     */
    public void ontvSpnCategoryClick(View v) {
        switch (v.getId()) {
            case R.id.tvSpnCategory1:
                openFilterHierarchy(1);
                break;

            case R.id.tvSpnCategory2:
                openFilterHierarchy(2);
                break;

            case R.id.tvSpnCategoryRB:
                fromSpinner = false;
                openFilterHierarchy(3);
                break;
        }
    }

    /**
     * Hides the info header; if the view is missing, the error is caught and only logged.
     */
    public void hideHeaders() {
        try {
            LinearLayout linInfo = findViewById(R.id.linInfo);
            linInfo.setVisibility(View.GONE);
        } catch (Exception e) {
            FileLogger.logException("hideHeaders", e, getClass().getSimpleName());
        }
    }

    /**
     * Runs only when some view has focus, because the window token comes from that view. It also
     * clears focus from searchView so the keyboard is not requested again.
     */
    public void hideKeyboard() {
        if (this.getCurrentFocus() != null) {
            InputMethodManager inputManager = (InputMethodManager) getSystemService(
                    Context.INPUT_METHOD_SERVICE);

            inputManager.hideSoftInputFromWindow(
                    getCurrentFocus().getWindowToken(),
                    0);
            searchView.clearFocus();
        }
    }

    /**
     * Splits a quantity in base units across the item's units of measure and writes it as
     * slash-separated text, one part per unit in list order. Each unit's size is conversionFactor
     * / conversionDivisor, and each unit takes as many whole units as fit, passing the remainder
     * on to the next. Example: sizes 12 and 1 with qty 30 give 30/12 = 2 with remainder 6, so the
     * text is "2/6" and the quantity is rebuilt as 2*12 + 6*1 = 30.
     */
    public static OrderModels.OrderLine2 distributeQtyAcrossUoms(OrderModels.OrderLine2 entity, double qty, Context context) {
        try {
            double enteredQty = qty;
            // Units are loaded on demand when the item has none, so the split always has a unit
            // list.
            if (entity.getUoms() == null || entity.getUoms().size() == 0) {
                entity.setUoms(UomHelper.getItemUoms(context, entity.getItemCode(), true));
            }
            ArrayList<OrderModels.CatalogUom> uoms = entity.getUoms();
            String[] splittedQty = new String[uoms.size()];
            if (enteredQty > 0) {
                // In display mode 0, a positive quantity below the smallest visible unit is raised
                // to that unit's size. For example, sizes 12 and 6 with qty 4 become 6. Units
                // whose hiddenFlag is not "0" are skipped in this search, and minQty starts at the
                // first unit's undivided conversionFactor.
                if (LocationConfig.getUomDisplayMode() == 0) {
                    double minQty = uoms.get(0).getConversionFactor();
                    for (int i = 0; i < uoms.size(); i++) {
                        OrderModels.CatalogUom uom = uoms.get(i);
                        if (uom.getHiddenFlag().equals("0")) {
                            if ((uom.getConversionFactor() / uom.getConversionDivisor()) < minQty) {
                                minQty = uom.getConversionFactor() / uom.getConversionDivisor();
                            }
                        }
                    }
                    if (enteredQty < minQty) {
                        enteredQty = minQty;
                    }
                }
            }
            // Stored before the split so the item keeps the raised quantity even when the text has
            // only one part.
            entity.setItemQuantity(enteredQty);
            double balQty = enteredQty;
            String qtyValue = "";
            for (int j = 0; j < uoms.size(); j++) {
                OrderModels.CatalogUom uom = uoms.get(j);
                // Once the remainder reaches 0, every later unit gets "0".
                if (balQty == 0) {
                    splittedQty[j] = "0";
                } else if (balQty >= (uom.getConversionFactor() / uom.getConversionDivisor())) {
                    if (LocationConfig.getUomDisplayMode() == 1) {
                        splittedQty[j] = String.valueOf((int) (balQty / (uom.getConversionFactor() / uom.getConversionDivisor())));
                    } else {
                        splittedQty[j] = AppUtils.roundDecimalUp(Math.floor(balQty / (uom.getConversionFactor() / uom.getConversionDivisor())), 0);
                    }
                    balQty = balQty % (uom.getConversionFactor() / uom.getConversionDivisor());
                } else {
                    splittedQty[j] = "0";
                }
                // In mode 0, hidden units still take their share of the quantity but are left out
                // of the text; in other modes every unit appears.
                if (LocationConfig.getUomDisplayMode() == 0) {
                    if (uom.getHiddenFlag().equals("0")) {
                        if (j == 0) {
                            qtyValue = splittedQty[j];
                        } else {
                            qtyValue += "/" + splittedQty[j];
                        }
                    }
                } else {
                    if (j == 0) {
                        qtyValue = splittedQty[j];
                    } else {
                        qtyValue += "/" + splittedQty[j];
                    }
                }
            }
            // The same text goes into all four quantity texts, so display, order, initial and
            // edited values start equal.
            entity.setDisplayQty(qtyValue);
            entity.setOrderQtyText(qtyValue);
            entity.setInitialQtyText(qtyValue);
            entity.setEditedQtyText(qtyValue);
            // When the text has more than one part, the item quantity is rebuilt from the parts,
            // so a remainder the split dropped (such as the 0.5 above) is removed from the stored
            // quantity. The sum runs over every unit, hidden ones included.
            if (entity.getDisplayQty().contains("/")) {
                String[] tempQtyArr = entity.getDisplayQty().split("/");
                double tempReqQty = 0;
                for (int j = 0; j < splittedQty.length; j++) {
                    OrderModels.CatalogUom uom = uoms.get(j);
                    tempReqQty += AppUtils.convertStringToDouble(splittedQty[j]) * uom.getConversionFactor() / uom.getConversionDivisor();
                }
                entity.setItemQuantity(tempReqQty);
            }
            return entity;
        } catch (Exception e) {
            FileLogger.logException("getUOMForSellingBUOM", e, context.getClass().getSimpleName());
            return entity;
        }
    }

    /**
     * Reads the lines of an earlier transaction, filling only item number, hierarchy code and
     * quantity; the quantity column is read as text and converted. Returns an empty list when the
     * cursor is null or empty, and the lines read so far if reading fails.
     */
    public static ArrayList<OrderModels.OrderLine2> loadPreviousItems(int prevId, Context context) {
        ArrayList<OrderModels.OrderLine2> list = new ArrayList<>();
        try {
            OrderTransaction transaction = new OrderTransaction(context);
            Cursor orderCursor = transaction.getPreviousTrn(prevId);
            OrderModels od = new OrderModels();
            if (orderCursor != null) {
                if (orderCursor.moveToFirst()) {
                    do {
                        OrderModels.OrderLine2 orderDetailEntity = od.new OrderLine2();
                        orderDetailEntity.setItemNumber(orderCursor.getString(orderCursor.getColumnIndex("ItemNumber")));
                        orderDetailEntity.setHierarchyCode(orderCursor.getString(orderCursor.getColumnIndex("HierarchyCode")));
                        double itemQuantity = AppUtils.convertStringToDouble(orderCursor.getString(orderCursor.getColumnIndex("ItemQuantity")));
                        orderDetailEntity.setItemQuantity(itemQuantity);
                        list.add(orderDetailEntity);
                    } while (orderCursor.moveToNext());
                }
                orderCursor.close();
            }
        } catch (Exception e) {
            FileLogger.logException("loadPreviousData", e, context.getClass().getSimpleName());
        }
        return list;
    }

    /**
     * Sets net amount and line total to the gross amount plus tax, and adds no tax when taxId is
     * 0. Example: gross 100, discount 10, scheme discount 5 and 18 percent on base 0 give a
     * taxable value of 85, tax of 15.3 and a net of 115.3. The discounts lower only the taxable
     * value, not the net.
     */
    public static void applyTaxAndTotal(OrderModels.OrderLine2 item, Context context) {
        int taxId = item.getTaxId();
        // nt_value starts at the gross amount and ends as the net; tax stays 0 unless a rate or a
        // fixed amount applies.
        double nt_value = item.getGrossAmount(), tax = 0;
        TaxCalculator2 taxCalculator = TaxCalculator2.getInstance(context);
        if (taxId != 0) {
            int applyOnId = 0;
            if (item.getTaxPercentage() == 0 && item.getFixedTaxAmount() == 0) {
                // The tax master is read only when the item carries neither a percentage nor a
                // fixed amount. Otherwise applyOnId stays 0, and any percentage is applied to the
                // discounted gross amount.
                Cursor taxDetails = taxCalculator.getTaxMaster(taxId, item.getTaxCategoryId());
                if (taxDetails != null) {
                    if (taxDetails.moveToFirst()) {
                        item.setTaxPercentage(taxDetails.getDouble(taxDetails.getColumnIndex("TaxPercentage")));
                        item.setFixedTaxAmount(taxDetails.getDouble(taxDetails.getColumnIndex("FixedAmount")));
                        applyOnId = taxDetails.getInt(taxDetails.getColumnIndex("ApplyTaxOn"));
                    }
                    taxDetails.close();
                }
            }
            // A positive percentage wins over a fixed amount; the fixed amount is used only when
            // the percentage is 0.
            if (item.getTaxPercentage() > 0) {
                // Value the tax percentage is applied on
                double taxableValue;
                // Base 1 replaces the net value with the MRP and base 2 with the TPR amount before
                // tax is added, so for those bases the gross amount is dropped. Base 1 parses the
                // product id with Integer.valueOf, and a non-numeric id throws out of this method,
                // which has no catch. Unknown bases tax nothing.
                switch (applyOnId) {
                    case 0: {
                        taxableValue = nt_value - item.getDiscountAmount() - item.getSchemeDiscount();
                        break;
                    }
                    case 1: {
                        nt_value = taxCalculator.getMrp(Integer.valueOf(item.getProductId()));
                        taxableValue = nt_value;
                        break;
                    }
                    case 2: {
                        nt_value = item.getTprAmount();
                        taxableValue = nt_value;
                        break;
                    }
                    case 3: {
                        taxableValue = nt_value;
                        break;
                    }
                    default: {
                        taxableValue = 0;
                        break;
                    }
                }
                tax = taxableValue * (item.getTaxPercentage() / 100);
            } else {
                if (item.getFixedTaxAmount() > 0) {
                    tax = item.getFixedTaxAmount();
                }
            }
            nt_value += tax;
        }
        item.setNetAmount(nt_value);
        item.setLineTotal(nt_value);
    }

    /**
     * For every norm id, the previous transaction is counted first when prevId is not -1 and
     * stored with the flag true. The current list is then counted and stored with the flag false,
     * both for the current customer. The previous transaction is reloaded from the database once
     * per norm, and a null list skips the current count.
     */
    public static void updateAchievements(Context context, ArrayList<OrderModels.OrderLine2> list, int prevId) {
        try {
            int achieved = 0;
            NormsRepository normsDbHelper = new NormsRepository(context);
            ArrayList<Integer> norms = normsDbHelper.getNormsIds();
            for (int i = 0; i < norms.size(); i++) {
                int normsId = norms.get(i);
                if (prevId != -1) {
                    ArrayList<OrderModels.OrderLine2> previousItems = loadPreviousItems(prevId, context);
                    achieved = countAchievements(context, previousItems, normsId);
                    normsDbHelper.updateCustomerDailyAchievement(normsId, achieved, true, CustomerSession.getCustomerId());
                    normsDbHelper.updateAchievementFlag(normsId, achieved, true);
                }
                if (list != null) {
                    achieved = countAchievements(context, list, normsId);
                    normsDbHelper.updateCustomerDailyAchievement(normsId, achieved, false, CustomerSession.getCustomerId());
                    normsDbHelper.updateAchievementFlag(normsId, achieved, false);
                }
            }
        } catch (Exception e) {
            FileLogger.logException("updateIQAchievement", e, context.getClass().getSimpleName());
        }
    }

    /**
     * Counts how far an order meets one norm. The norm's items come from filterByHierarchy with
     * the norm read from achievementStore and showAll false, so each product appears once.
     */
    public static int countAchievements(Context context, ArrayList<OrderModels.OrderLine2> list, int key) {
        int achievements = 0;
        try {
            ArrayList<OrderModels.OrderLine2> tempList = filterByHierarchy(context, key, true, list, false);
            // Mode 0 counts matched lines with a positive order quantity.
            if (LocationConfig.getAchievementMode() == 0) {
                for (OrderModels.OrderLine2 item : tempList) {
                    if (item.getOrderQty() > 0) {
                        achievements++;
                    }
                }
            } else {
                // Other modes count hierarchy codes instead of lines. For each matched item, the
                // order quantities of every line in the full list with the same hierarchy code are
                // summed. The sum is compared with the item's target quantity in threshold mode 1,
                // or with its minimum quantity otherwise, and that threshold must be above 0.
                // Example: lines coded H1 ordering 3 and 4 against a minimum of 5 sum to 7 and
                // count once. The comma-joined string records codes already counted, so no code is
                // counted twice.
                String string = "";
                for (OrderModels.OrderLine2 item : tempList) {
                    double qty = 0;
                    for (OrderModels.OrderLine2 lineItemEntity : list) {
                        if (item.getHierarchyCode() != null && lineItemEntity.getHierarchyCode() != null) {
                            if (item.getHierarchyCode().equals(lineItemEntity.getHierarchyCode())) {
                                qty += lineItemEntity.getOrderQty();
                            }
                        }
                    }
                    if (LocationConfig.getIqThresholdMode() == 1) {
                        if (item.getHierarchyCode() != null && !string.contains(item.getHierarchyCode())) {
                            if (qty >= item.getIqTargetQty() && item.getIqTargetQty() > 0) {
                                achievements++;
                                string += "," + item.getHierarchyCode();
                            }
                        }
                    } else {
                        if (item.getHierarchyCode() != null && !string.contains(item.getHierarchyCode())) {
                            if (qty >= item.getIqMinQty() && item.getIqMinQty() > 0) {
                                achievements++;
                                string += "," + item.getHierarchyCode();
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            FileLogger.logException("getIQAchievements", e, context.getClass().getSimpleName());
        }
        return achievements;
    }

    /**
     * Returns the first norm in hierarchyList whose mask index points at a '1' in the item's norms
     * mask, as the norms name followed by the color code as text. It is empty when the mask is
     * null or nothing matches. Example: mask "0100" matches an entry with mask index 1. An index
     * past the end of the mask throws, which is logged and returns the list as it stands.
     */
    public static ArrayList<String> getColorCodeInfo(String itemColorCode, Context context) {
        ArrayList<String> norms = new ArrayList<>();
        try {
            for (DbCategoryBase item : hierarchyList) {
                String colorMaskId = item.getMaskIndex();
                if (itemColorCode != null) {
                    if (itemColorCode.charAt((AppUtils.convertStringToInteger(colorMaskId))) == '1') {
                        norms.add(item.getNormsName());
                        norms.add(String.valueOf(item.getColorCode()));
                        break;
                    }
                }
            }
        } catch (Exception e) {
            FileLogger.logException("getNormsColorCode", e, context.getClass().getSimpleName());
        }
        return norms;
    }

    /**
     * Marks the order lines that belong to a norm and returns them. The norm's entries come from
     * categories by id (its children if it has any, else the entry itself) or, with iqFromDB, from
     * achievementStore. Each entry's mask index selects one character of each promo rule's norms
     * mask. Where that character is '1', lines with the rule's product id receive the rule's
     * attributes, so items in the input list are changed in place.
     */
    public static ArrayList<OrderModels.OrderLine2> filterByHierarchy(Context context, int norms_id, boolean iqFromDB, ArrayList<OrderModels.OrderLine2> list, boolean showAll) {
        ArrayList<OrderModels.OrderLine2> tempList = new ArrayList<>();
        ArrayList<OrderModels.OrderLine2> resultList = list;
        try {
            ArrayList<DbCategoryBase> list_hierarchy = new ArrayList<>();
            ArrayList<String> normsUsedProducts = new ArrayList<>();
            DbCategoryBase dbCategoryBase;
            String nm = "";
            // A childless category coded ALL returns the list untouched. One that has children
            // keeps nm as ALL, which later keeps every line instead of narrowing. If no category
            // has the id, nothing is collected and the result is empty.
            if (!iqFromDB) {
                for (int i = 0; i < categories.size(); i++) {
                    dbCategoryBase = categories.get(i);
                    if (dbCategoryBase.getId() == norms_id) {
                        nm = dbCategoryBase.getCode();
                        if (dbCategoryBase.getChildren() != null && dbCategoryBase.getChildren().size() != 0) {
                            list_hierarchy = dbCategoryBase.getChildren();
                        } else if (nm.equalsIgnoreCase("ALL")) {
                            return list;
                        } else {
                            list_hierarchy.add(dbCategoryBase);
                        }
                        break;
                    }
                }
            } else {
                // This path never sets nm, so it always narrows rather than keeping every line.
                dbCategoryBase = achievementStore.getNormsById(String.valueOf(norms_id));
                list_hierarchy.add(dbCategoryBase);
            }
            for (int i = 0; i < list_hierarchy.size(); i++) {
                dbCategoryBase = list_hierarchy.get(i);
                if (dbCategoryBase != null) {
                    String shier_id = dbCategoryBase.getMaskIndex();
                    if (shier_id != null) {
                        // A mask index of "-1" has no mask position, so such an entry selects
                        // nothing.
                        if (!shier_id.equals("-1")) {
                            for (int j = 0; j < promoRules.size(); j++) {
                                ItemCatalog.CatalogDetail itemMasterData = promoRules.get(j);
                                if (itemMasterData.getNormsMask() != null) {
                                    if (itemMasterData.getNormsMask().charAt(AppUtils.convertStringToInteger(shier_id)) == '1') {
                                        for (int k = 0; k < list.size(); k++) {
                                            OrderModels.OrderLine2 orderEntity = list.get(k);
                                            if (orderEntity.getProductId().equals(itemMasterData.getProductId())) {
                                                orderEntity.setIsEquipment(itemMasterData.getIsEquipment());
                                                orderEntity.setNormsAvailable(true); // Norms available in item record
                                                orderEntity.setNormsGroup(itemMasterData.getNormsGroup());
                                                orderEntity.setTargetQty(itemMasterData.getTargetQty());
                                                orderEntity.setMinimumStock(itemMasterData.getMinimumStock());
                                                orderEntity.setMustSell(itemMasterData.getMustSell());
                                                orderEntity.setSellingTarget(itemMasterData.getSellingTarget());
                                                // The norm name and color come from the first
                                                // matching entry of hierarchyList. Only when none
                                                // matches are the current entry's values used, and
                                                // each product keeps the values from the first entry
                                                // that set them.
                                                ArrayList<String> normsName = getColorCodeInfo(itemMasterData.getNormsMask(), context);
                                                if (normsName.size() > 0) {
                                                    orderEntity.setNormsName(normsName.get(0));
                                                    orderEntity.setNormsColor(Integer.valueOf(normsName.get(1)));
                                                } else {
                                                    if (!normsUsedProducts.contains(orderEntity.getProductId())) {
                                                        orderEntity.setNormsName(dbCategoryBase.getNormsName());
                                                        orderEntity.setNormsColor(dbCategoryBase.getColorCode());
                                                        if (nm.equalsIgnoreCase("ALL")) {
                                                            normsUsedProducts.add(orderEntity.getProductId());
                                                        }
                                                    }
                                                }
                                                // Under ALL the line stays where it is. For any
                                                // other norm, each product joins the result once,
                                                // the first time it matches.
                                                if (nm.equalsIgnoreCase("ALL")) {
                                                    list.set(k, orderEntity);
                                                } else {
                                                    if (!normsUsedProducts.contains(orderEntity.getProductId())) {
                                                        normsUsedProducts.add(orderEntity.getProductId());
                                                        tempList.add(orderEntity);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }

                            }
                        }
                    }
                }
            }
            // With showAll, the result follows the input order and holds every line whose product
            // id was matched, so several lines of one product all appear. Without it, only the
            // first line per product is returned. Under ALL, the full input list comes back. If
            // anything throws, the matches collected so far are returned.
            if (!nm.equalsIgnoreCase("ALL")) {
                if (showAll) {
                    resultList = new ArrayList<>();
                    for (int i = 0; i < list.size(); i++) {
                        OrderModels.OrderLine2 product1 = list.get(i);
                        for (OrderModels.OrderLine2 product2 : tempList) {
                            if (product1.getProductId().equals(product2.getProductId())) {
                                resultList.add(product1);
                            }
                        }
                    }
                } else {
                    resultList = tempList;
                }
            }
            tempList = resultList;
        } catch (Exception e) {
            FileLogger.logException("getNormsDataList", e, context.getClass().getSimpleName());
        }
        return tempList;
    }

    /**
     * Highest category id in the list, or 0 for an empty list; negative ids never raise it above
     * 0.
     */
    public int findMaxId(ArrayList<DbCategoryBase> list) {
        int maxId = 0;
        try {
            for (DbCategoryBase category : list) {
                if (maxId < category.getId()) {
                    maxId = category.getId();
                }
            }
        } catch (Exception e) {
            FileLogger.logException("getmaxId", e, getClass().getSimpleName());
        }
        return maxId;
    }

    /**
     * Empty hook called by onBtnKeyPadUp just before the new group is expanded.
     */
    public void onGroupExpanded(int groupPosition) {
    }

    /**
     * Empty hook called each time displayedItems is replaced.
     */
    public void onListRefreshed() {
    }

    /**
     * Asks before leaving the screen. The dialog cannot be cancelled with the back key, so one of
     * its two buttons must be chosen. OK runs onGoBackConfirmed through a throttled listener, and
     * Cancel only closes the dialog.
     */
    public void confirmGoBack() {
        FileLogger.writeLog("Alert:Go Back?", getClass().getSimpleName(), 4, "NAV");
        String message;
        if (isStockTake) {
            message = getString(R.string.Msg_Stock_Take_DoUWantGoBack);
        } else {
            message = getString(R.string.Msg_DoUWantGoBack);
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.LblText_Exit));
        builder.setMessage(message)
                .setCancelable(false)
                .setPositiveButton(getString(R.string.LblText_Ok), new ThrottledDialogClickListener() {
                    @Override
                    public void onThrottledDialogClick(DialogInterface dialog, int id) {
                        FileLogger.writeLog("Yes Pressed on Go Back", getClass().getSimpleName(), 4, "NAV");
                        onGoBackConfirmed();
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(getString(R.string.Msg_Cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();   // Action for No - Close the dialog
                    }
                });
        builder.create().show();
    }

    /**
     * Empty hook run when the user confirms leaving.
     */
    public void onGoBackConfirmed() {
    }

    /**
     * Steps to the previous norm filter with wrap-around, after closing the keypad and clearing
     * the sub-norm selection. The position is the last index whose id equals selectedFilterId.
     * With 4 categories, position 2 moves to 1 and position 0 wraps to 3; an id that is not in the
     * list also lands on the last entry.
     */
    public void onBtnPrevFilter(View v) {
        try {
            FileLogger.writeLog("onBtnPrevFilter", getClass().getSimpleName(), 4, "NAV");
            fromSpinner = false;
            keypadLayout.setVisibility(View.GONE);
            footerToolbar.setVisibility(View.VISIBLE);
            resetSubFilter();
            int filterIndex = -1;
            for (int i = 0; i < categories.size(); i++) {
                DbCategoryBase dbCategoryBase = categories.get(i);
                if (dbCategoryBase.getId() == selectedFilterId) {
                    filterIndex = i;
                }
            }
            if (filterIndex > 0) {
                filterIndex -= 1;
                selectFilterAt(filterIndex);
            } else {
                filterIndex = categories.size() - 1;
                selectFilterAt(filterIndex);
            }
        } catch (Exception e) {
            FileLogger.logException("onBtnPrevFilter", e, getClass().getSimpleName());
        }
    }

    /**
     * Steps forward the same way: with 4 categories, position 3 wraps to 0, and an id that is not
     * in the list (position -1) moves to 0.
     */
    public void goToNextFilter() {
        try {
            FileLogger.writeLog("OnBtnNextFilter", getClass().getSimpleName(), 4, "NAV");
            fromSpinner = false;
            keypadLayout.setVisibility(View.GONE);
            footerToolbar.setVisibility(View.VISIBLE);
            resetSubFilter();
            int filterIndex = -1;
            for (int i = 0; i < categories.size(); i++) {
                DbCategoryBase dbCategoryBase = categories.get(i);
                if (dbCategoryBase.getId() == selectedFilterId) {
                    filterIndex = i;
                }
            }
            if (filterIndex < categories.size() - 1) {
                filterIndex += 1;
                selectFilterAt(filterIndex);
            } else {
                filterIndex = 0;
                selectFilterAt(filterIndex);
            }
        } catch (Exception e) {
            FileLogger.logException("onBtnNextFilter", e, getClass().getSimpleName());
        }
    }

    /**
     * Fills blank quantity texts with one zero per unit, such as "0/0/0" for three units. A text
     * is replaced only when it is null, empty or exactly "0", so texts that already hold a split
     * are kept. The order text is set together with the display text, based on the display text's
     * state.
     */
    public OrderModels.OrderLine2 resetDisplayQuantities(OrderModels.OrderLine2 item) {
        try {
            if (item.getUoms() == null || item.getUoms().size() == 0) {
                item.setUoms(UomHelper.getItemUoms(this, item.getItemCode(), true));
            }
            String qtyString = "0";
            for (int i = 0; i < item.getUoms().size(); i++) {
                if (i > 0)
                    qtyString += "/0";
            }
            if (item.getDisplayQty() == null || item.getDisplayQty().length() == 0 || item.getDisplayQty().equals("0")) {
                item.setDisplayQty(qtyString);
                item.setOrderQtyText(qtyString);
            }
            if (item.getReturnQtyText() == null || item.getReturnQtyText().length() == 0 || item.getReturnQtyText().equals("0")) {
                item.setReturnQtyText(qtyString);
            }
            if (item.getDamagedQtyText() == null || item.getDamagedQtyText().length() == 0 || item.getDamagedQtyText().equals("0")) {
                item.setDamagedQtyText(qtyString);
            }
            if (item.getStockQtyText() == null || item.getStockQtyText().length() == 0 || item.getStockQtyText().equals("0")) {
                item.setStockQtyText(qtyString);
            }
            if (item.getFreeQtyText() == null || item.getFreeQtyText().length() == 0 || item.getFreeQtyText().equals("0")) {
                item.setFreeQtyText(qtyString);
            }

        } catch (Exception e) {
            FileLogger.logException("resetDisplayQty", e, getClass().getSimpleName());
        }
        return item;
    }

    /**
     * Runs the inherited OK handling first, then collapses the keypad's group; this class never
     * makes keypadGroupIndex negative, so the collapse always runs.
     */
    @Override
    public void btnKeyPadOk(View v) {
        try {
            super.btnKeyPadOk(v);
            if (keypadGroupIndex >= 0) {
                openedGroup = -1;
                expandableList.collapseGroup(keypadGroupIndex);
            }
        } catch (Exception e) {
            FileLogger.logException("btnKeyPadOk", e, getClass().getSimpleName());
        }
    }

    /**
     * Empty override, so the inherited minus handling does not run on this screen.
     */
    @Override
    public void btnKeyPadMinus(View v) {
    }

    /**
     * Empty override, so the inherited plus handling does not run on this screen.
     */
    @Override
    public void btnKeyPadPlus(View v) {
    }

    /**
     * Empty click handler for the keypad layout.
     */
    public void onlinKeypad(View v) {
    }

    /**
     * Does nothing when no group is recorded as expanded. Otherwise it collapses that group, swaps
     * the keypad for the footer and clears both group indices.
     */
    public void collapseExpandedGroup() {
        if (expandedGroupIndex != -1) {
            expandableList.collapseGroup(expandedGroupIndex);
            keypadLayout.setVisibility(View.GONE);
            footerToolbar.setVisibility(View.VISIBLE);
            openedGroup = -1;
            expandedGroupIndex = -1;
        }
    }

    /**
     * Moves the keypad one group up, stopping at 0. If a group is open, it is collapsed and the
     * new index is recorded as open. The step counters are reset, and onGroupExpanded runs before
     * expandGroup, so the hook sees the new index first.
     */
    public void onBtnKeyPadUp(View v) {
        try {
            if (keypadGroupIndex > 0)
                keypadGroupIndex--;
            groupChanged = true;
            if (openedGroup != -1) {
                expandableList.collapseGroup(openedGroup);
                openedGroup = keypadGroupIndex;
            }
            stepCountOne = 0;
            stepCountTwo = 0;
            stepCountThree = 0;
            stepCountFour = 0;
            onGroupExpanded(keypadGroupIndex);
            expandableList.expandGroup(keypadGroupIndex);
        } catch (Exception e) {
            FileLogger.logException("onBtnKeyPadUp", e, getClass().getSimpleName());
        }
    }

    /**
     * A right swipe selects the previous filter and a left swipe the next, as the prev/next
     * buttons do.
     */
    @Override
    public void onSwipeRight() {
        onBtnPrevFilter(null);
    }

    @Override
    public void onSwipeLeft() {
        goToNextFilter();
    }

    /**
     * Clears the sub-norm selection and the filter type; the callers here then choose a filter
     * through selectFilterAt, which sets the type again.
     */
    public void resetSubFilter() {
        try {
            selectedSubFilterId = 0;
            selectedSubFilterName = "";
            selectedFilterType = "";
        } catch (Exception e) {
            FileLogger.logException("resetSubNormsFilter", e, getClass().getSimpleName());
        }
    }

    /**
     * A dialog still showing when the activity is destroyed would leak its window, so it is
     * dismissed before the superclass teardown.
     */
    @Override
    public void onDestroy() {
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            FileLogger.writeLog("TransactionBase-OnDestroy", getClass().getSimpleName(), 4, "NAV");
        } catch (Exception e) {
            FileLogger.logException("onDestroy", e, getClass().getSimpleName());
        }
        super.onDestroy();
    }

    /**
     * Saves the term, reruns the search over the current list, then adds the term to search
     * history.
     */
    @Override
    public void onSearchQueryChanged(String term) {
        FileLogger.writeLog("OnBtnSearch:" + term, getClass().getSimpleName(), 4, "NAV");
        searchText = term;
        refreshSearchResults();
        AppUtils.saveHistory(this, term);
    }

    /**
     * Collapses any open group first so the keypad is hidden while scanning; the result returns
     * under scanRequestCode.
     */
    public void scanBarcode() {
        FileLogger.writeLog("ScanBarcode", getClass().getSimpleName(), 4, "NAV");
        collapseExpandedGroup();
        Intent intent = new Intent(this, ContinuousCaptureActivity.class);
        intent.putExtra("com.evdenor.xnappresales.INTENT_DATA_SCAN_MODE", 0);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        CommonMethodsV2.launchPendingIntent(this, intent, scanRequestCode);
    }

    /**
     * Looks up the scanned code through DbCommon.scanBarCode, whose result is read as an item
     * code, a comma and a secondary value. The first displayed item with that code is selected and
     * clicked so its group opens, and scanMatched is set. A blank lookup or no match shows the
     * no-match toast. A result without a comma throws, which is only logged.
     */
    public void filterByScannedCode(String tempScanBarcode, boolean isEan) {
        try {
            String scannedBarcode = DbCommon.scanBarCode(this, tempScanBarcode, isEan);
            int product_group_index = -1;
            if (scannedBarcode.trim().length() > 0) {
                String[] resultarray = scannedBarcode.split(",");
                String itemCode = resultarray[0];
                scannedSecondary = resultarray[1];
                if (displayedItems != null) {
                    int index = -1;
                    for (OrderModels.OrderLine2 item : displayedItems) {
                        index += 1;
                        if (item.getItemCode() != null) {
                            if (item.getItemCode().equals(itemCode)) {
                                product_group_index = index;
                                break;
                            }
                        }
                    }
                }
            }
            if (product_group_index > -1) {
                expandableList.setSelectedGroup(product_group_index);
                View view = expandableList.getSelectedView();
                expandableList.performItemClick(view, product_group_index, product_group_index);
                scanMatched = true;
            } else {
                Toast.makeText(this, getString(R.string.Msg_EanNoMatch), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            FileLogger.logException("filterScannedResult", e, getClass().getSimpleName());
        }
    }

    /**
     * Filter mode 0 loads two fixed hierarchy levels from the database and selects the first entry
     * of each; other modes build the list from product hierarchies. An empty level list throws on
     * get(0), which is logged and leaves the labels unchanged.
     */
    public void loadAdvanceFilters() {
        try {
            if (LocationConfig.getFilterMode() == 0) {
                allHierarchy = new ArrayList<>();
                advanceFilters = DbCategoryBase.loadByLevel(
                        this, LocationConfig.getFirstLevel());
                subFilters = DbCategoryBase.loadByLevel(
                        this, LocationConfig.getSecondLevel());
                allHierarchy.addAll(advanceFilters);
                allHierarchy.addAll(subFilters);
                selectedCategoryCode = advanceFilters.get(0).getCode();
                selectedSubCategoryCode = subFilters.get(0).getCode();
                topFilterLabel.setText(advanceFilters.get(0).getName());
                subFilterLabel.setText(subFilters.get(0).getName());
            } else {
                loadHierarchyFilters();
            }
        } catch (Exception e) {
            FileLogger.logException("loadAdvanceSpinner", e, getClass().getSimpleName());
        }
    }

    /**
     * Builds the first-level filter list with a synthetic ALL entry first, followed by the
     * hierarchy rows that some product uses. Every kept row goes into allHierarchy, but only rows
     * at the configured first level go into advanceFilters. Both selected codes are reset to ALL,
     * and both labels show its name.
     */
    public void loadHierarchyFilters() {
        try {
            ArrayList<String> hierarchies = DbCommon.getProductHierarchyCodes(this);
                allHierarchy = new ArrayList<>();
                advanceFilters = new ArrayList<>();
                Cursor cursor = DbCommon.getProductHierarchyAll(this);
                DbCategoryBase tempEntity = new DbCategoryBase();
                tempEntity.setCode("ALL");
                tempEntity.setName(getString(R.string.Msg_All));
                advanceFilters.add(tempEntity);
                allHierarchy.add(tempEntity);
                String hierarchyId = "Hierarchy_NameA";
                String columnName = "Hierarchy_Name";
                // With no language set, or English, names come from Hierarchy_Name, with
                // Hierarchy_NameA as the fallback when blank; any other language swaps the two
                // columns.
                if (AppSettings.language == null || AppSettings.language.length() == 0) {
                    hierarchyId = "Hierarchy_Name";
                    columnName = "Hierarchy_NameA";
                } else {
                    if (AppSettings.language.equalsIgnoreCase(getString(R.string.LblText_English))) {
                        hierarchyId = "Hierarchy_Name";
                        columnName = "Hierarchy_NameA";
                    }
                }
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        do {
                            DbCategoryBase dbCategoryBase = new DbCategoryBase();
                            String category = cursor.getString(cursor.getColumnIndex("Parent_Hierarchy"));
                            dbCategoryBase.setCode(category);
                            dbCategoryBase.setName(cursor.getString(cursor.getColumnIndex(hierarchyId)));
                            int level = cursor.getInt(cursor.getColumnIndex("Hierarchy_Level"));
                            dbCategoryBase.setLevel(level);
                            if (dbCategoryBase.getName() == null || dbCategoryBase.getName().length() == 0) {
                                dbCategoryBase.setName(cursor.getString(cursor.getColumnIndex(columnName)));
                            }
                            // A row is kept only when some product hierarchy code starts with its
                            // parent code after trimming. For example, "A1" is kept if a product
                            // has "A105". The break stops the row from being added twice.
                            for (int h = 0; h < hierarchies.size(); h++) {
                                String str = hierarchies.get(h);
                                if (str.trim().startsWith(category.trim())) {
                                    if (level == LocationConfig.getFirstLevel()) {
                                        advanceFilters.add(dbCategoryBase);
                                    }
                                    allHierarchy.add(dbCategoryBase);
                                    break;
                                }
                            }
                        } while (cursor.moveToNext());
                    }
                    cursor.close();
                }
                selectedSubCategoryCode = selectedCategoryCode = advanceFilters.get(0).getCode();
                topFilterLabel.setText(advanceFilters.get(0).getName());
                subFilterLabel.setText(advanceFilters.get(0).getName());
        } catch (Exception e) {
            FileLogger.logException("loadHierarchyMasterFilterData", e, getClass().getSimpleName());
        }
    }

    /**
     * Rebuilds the second-level list from allHierarchy, so a hierarchy list must already be
     * loaded. Its first entry is an ALL entry, named with the second-level label when one exists.
     */
    public void loadSubHierarchyFilters() {
        try {
                subFilters = new ArrayList<>();
                DbCategoryBase tempEntity = new DbCategoryBase();
                tempEntity.setCode("ALL");
                String label = DbCommon.getHierarchyLabel(this, "PRODUCT", LocationConfig.getSecondLevel());
                // Second Label Available
                if (label != null && label.length() > 0) {
                    tempEntity.setName(label + " (" + getString(R.string.Msg_All) + ")");
                } else {
                    tempEntity.setName(getString(R.string.Msg_All));
                }
                subFilters.add(tempEntity);
                // With no first-level selection ("0" or ALL), every second-level entry is listed.
                // Otherwise only entries whose code starts with the selected code are listed, so
                // "A1" keeps "A101" but not "B101".
                String selectedFirstLabel = selectedCategoryCode;
                if (selectedFirstLabel.equals("0") || selectedFirstLabel.equals("ALL")) {
                    selectedFirstLabel = null;
                }
                for (int i = 0; i < allHierarchy.size(); i++) {
                    DbCategoryBase dbCategoryBase = allHierarchy.get(i);
                    if (selectedFirstLabel == null) {
                        if (dbCategoryBase.getLevel() == LocationConfig.getSecondLevel()) {
                            subFilters.add(dbCategoryBase);
                        }
                    } else {
                        if (dbCategoryBase.getLevel() == LocationConfig.getSecondLevel() && dbCategoryBase.getCode().startsWith(selectedFirstLabel)) {
                            subFilters.add(dbCategoryBase);
                        }
                    }
                }

        } catch (Exception e) {
            FileLogger.logException("loadSubHierarchyMasterFilterData", e, getClass().getSimpleName());
        }
    }

    /**
     * Selects the first norm filter without calling onFilterChanged, so no reload follows; the
     * norm's name goes into selectedFilterCode.
     */
    public void selectFirstFilter() {
        try {
            DbCategoryBase entity = getFilterAt(0);
            selectedFilterId = entity.getId();
            selectedFilterType = entity.getCode();
            selectedFilterName = entity.getName();
            selectedFilterCode = entity.getNormsName();
            summaryLabel.setText(selectedFilterName);
        } catch (Exception e) {
            FileLogger.logException("setAdvanceSpinner3", e, getClass().getSimpleName());
        }
    }

    /**
     * Copies the chosen norm into the selection fields and the label, then calls onFilterChanged
     * so the screen can reload.
     */
    public void selectFilterAt(int filterIndex) {
        try {
            DbCategoryBase entity = getFilterAt(filterIndex);
            selectedFilterId = entity.getId();
            selectedFilterType = entity.getCode();
            selectedFilterName = entity.getName();
            selectedFilterCode = entity.getNormsName();
            summaryLabel.setText(selectedFilterName);
            onFilterChanged();
        } catch (Exception e) {
            FileLogger.logException("setAdvanceSpinner3 - onItemSelected", e, getClass().getSimpleName());
        }
    }

    /**
     * Returns a new empty category instead of throwing when the index is out of range or
     * categories is null.
     */
    public DbCategoryBase getFilterAt(int fcPos) {
        DbCategoryBase temp = new DbCategoryBase();
        try {
            temp = categories.get(fcPos);
        } catch (Exception e) {
            FileLogger.logException("getNormsDetails", e, getClass().getSimpleName());
        }
        return temp;
    }

    public void onFilterChanged() {
    }

    /**
     * The back key closes the keypad if it is showing, else collapses an expanded search view,
     * else asks before leaving; the key is always consumed. Home also asks but is not consumed,
     * and either volume key starts a scan.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Closing the keypad also collapses the open group, resets the keypad to group 0 and
            // clears the step counters. It then switches the window back to full screen.
            if (keypadLayout.getVisibility() == View.VISIBLE) {
                FileLogger.writeLog("onKeyDown - keyPadLayout hide", getClass().getSimpleName(), 4, "NAV");
                keypadLayout.setVisibility(View.GONE);
                footerToolbar.setVisibility(View.VISIBLE);
                if (openedGroup != -1) {
                    expandableList.collapseGroup(openedGroup);
                    openedGroup = -1;
                    keypadGroupIndex = 0;
                }
                stepCountOne = 0;
                stepCountTwo = 0;
                stepCountThree = 0;
                stepCountFour = 0;
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            } else {
                Toolbar toolbar = findViewById(R.id.toolbar_header);
                // Collapsing the search view also clears searchText.
                if (toolbar.hasExpandedActionView()) {
                    toolbar.collapseActionView();
                    searchText = "";
                } else {
                    confirmGoBack();
                }
            }
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_HOME) {
            confirmGoBack();
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            scanBarcode();
            return true;
        }
        return false;
    }

    /**
     * Narrows the given items by the selected norm, category and status filters and stores the
     * result in sourceItems. It then applies the search text through refreshSearchResults. A null
     * list does nothing.
     */
    public void applyFilters(ArrayList<OrderModels.OrderLine2> entityArrayList) {
        if (entityArrayList != null) {
            try {
                // Norm stage: a sub-norm uses filterBySubNorms, and a norm that is not a status
                // filter narrows through filterByHierarchy. Otherwise nothing is narrowed here,
                // and each line only receives the attributes of its promo rule. The status names
                // and types listed here must stay the same set as in filterByStatus.
                if (selectedSubFilterId != 0) {
                    entityArrayList = filterBySubNorms(entityArrayList);
                } else if (selectedFilterId != 0 && !selectedFilterName.equals(getString(R.string.LblText_OrderTaken)) &&
                        !selectedFilterType.equals("PromoProducts") && !selectedFilterType.equals("SpecialItems") &&
                        !selectedFilterName.equals(getString(R.string.TitleText_Ret_Dam)) && !selectedFilterType.equals("StkTake") &&
                        !selectedFilterName.equals(getString(R.string.Msg_StockHistory)) && !selectedFilterName.equals(getString(R.string.Lbl_StockMandatory)) &&
                        !selectedFilterName.equals(getString(R.string.LblText_InvoiceTaken)) && !selectedFilterName.equals(getString(R.string.LblText_NoStock)) &&
                        !selectedFilterName.equals(getString(R.string.LblText_MSTCK)) && !selectedFilterType.equals("Regular") &&
                        !selectedFilterType.equals("StkTakeOrder")) {
                    entityArrayList = filterByHierarchy(this, selectedFilterId, false, entityArrayList, true);
                } else {

                        for (int i = 0; i < entityArrayList.size(); i++) {
                            OrderModels.OrderLine2 originalItem = entityArrayList.get(i);
                            for (int j = 0; j < promoRules.size(); j++) {
                                ItemCatalog.CatalogDetail currentProduct = promoRules.get(j);
                                String currentProductCode = currentProduct.getProductId();
                                if (originalItem.getProductId().equals(currentProductCode)) {
                                    originalItem.setNormsGroup(currentProduct.getNormsGroup());
                                    originalItem.setTargetQty(currentProduct.getTargetQty());
                                    originalItem.setMinimumStock(currentProduct.getMinimumStock());
                                    originalItem.setMustSell(currentProduct.getMustSell());
                                    originalItem.setIsEquipment(currentProduct.getIsEquipment());
                                    originalItem.setSellingTarget(currentProduct.getSellingTarget());
                                    if (currentProduct.getNormsMask() != null && currentProduct.getNormsMask().length() > 0) {
                                        originalItem.setNormsAvailable(true); // Norms available in item record
                                        ArrayList<String> normsName = getColorCodeInfo(currentProduct.getNormsMask(), this);
                                        if (normsName.size() > 0) {
                                            originalItem.setNormsName(normsName.get(0));
                                            originalItem.setNormsColor(Integer.valueOf(normsName.get(1)));
                                        }
                                    }
                                    entityArrayList.set(i, originalItem);
                                }
                            }
                        }

                }
                ArrayList<OrderModels.OrderLine2> filteredData = new ArrayList<>();

                // ALL is turned into "0" so both codes share one meaning for no constraint.
                String categoryCode;
                if (selectedCategoryCode.equals("ALL")) {
                    categoryCode = "0";
                } else {
                    categoryCode = selectedCategoryCode;
                }
                String subCategoryCode;
                if (selectedSubCategoryCode.equals("ALL")) {
                    subCategoryCode = "0";
                } else {
                    subCategoryCode = selectedSubCategoryCode;
                }
                for (int i = 0; i < entityArrayList.size(); i++) {
                    OrderModels.OrderLine2 orderExt2Entity = entityArrayList.get(i);
                    String itemFilterCode = "";
                    String subItemFilterCode = "";
                    String itemNumber = "";
                    // Filter mode 0 compares the item's category and sub-category codes with
                    // quotes removed; other modes match the hierarchy code by prefix. For example,
                    // in hierarchy mode, category "A" with no sub-category keeps an item coded
                    // "A12".
                    if (LocationConfig.getFilterMode() == 0) {
                        if (orderExt2Entity.getCategoryCode() != null) {
                            itemFilterCode = orderExt2Entity.getCategoryCode().replace("'", "");
                        }
                        if (orderExt2Entity.getSubCategoryCode() != null) {
                            subItemFilterCode = orderExt2Entity.getSubCategoryCode().replace("'", "");
                        }
                    } else {
                        if (orderExt2Entity.getHierarchyCode() != null) {
                            itemNumber = orderExt2Entity.getHierarchyCode().replace("'", "");
                        }
                    }
                    if (categoryCode.length() > 0 || subCategoryCode.length() > 0 || selectedFilterId != 0 ||
                            selectedSubFilterId != 0 || itemNumber.length() > 0) {
                        // Category and Sub Category both selected...
                        if (!categoryCode.equals("0") && !subCategoryCode.equals("0")) {
                            if ((itemFilterCode.equals(categoryCode) && subItemFilterCode.equals(subCategoryCode)) ||
                                    itemNumber.startsWith(subCategoryCode) && itemNumber.startsWith(categoryCode)) {
                                OrderModels.OrderLine2 orderExt2Entity_temp = filterByStatus(orderExt2Entity);
                                if (orderExt2Entity_temp != null) {
                                    filteredData.add(orderExt2Entity_temp);
                                }
                            }
                        } else if (!categoryCode.equals("0")) {
                            if (itemFilterCode.equals(categoryCode) || itemNumber.startsWith(categoryCode)) {
                                OrderModels.OrderLine2 orderExt2Entity_temp = filterByStatus(orderExt2Entity);
                                if (orderExt2Entity_temp != null) {
                                    filteredData.add(orderExt2Entity_temp);
                                }
                            }
                        } else if (!subCategoryCode.equals("0")) {
                            if (subItemFilterCode.equals(subCategoryCode) || itemNumber.startsWith(subCategoryCode)) {
                                OrderModels.OrderLine2 orderExt2Entity_temp = filterByStatus(orderExt2Entity);
                                if (orderExt2Entity_temp != null) {
                                    filteredData.add(orderExt2Entity_temp);
                                }
                            }
                        } else if (!categoryCode.equals("0") && !subCategoryCode.equals("0")) {
                            if ((itemFilterCode.equals(categoryCode) && subItemFilterCode.equals(subCategoryCode)) ||
                                    (itemNumber.startsWith(subCategoryCode) && itemNumber.startsWith(categoryCode))) {
                                filteredData.add(orderExt2Entity);
                            }
                        } else {
                            // With no category codes, a line is kept only when a norm or sub-norm
                            // is selected, and then only if the status filter accepts it.
                            matchesSearch(orderExt2Entity);
                            if (!categoryCode.equals("0") && itemFilterCode.equals(categoryCode) ||
                                    !subCategoryCode.equals("0") && subItemFilterCode.equals(subCategoryCode) ||
                                    selectedFilterId != 0 || selectedSubFilterId != 0 ||
                                    (!categoryCode.equals("0") && itemNumber.startsWith(categoryCode)) ||
                                    ((!subCategoryCode.equals("0") && itemNumber.startsWith(subCategoryCode)))) {
                                if (selectedFilterId != 0) {
                                    OrderModels.OrderLine2 orderExt2Entity_temp = filterByStatus(orderExt2Entity);
                                    if (orderExt2Entity_temp != null) {
                                        filteredData.add(orderExt2Entity_temp);
                                    }
                                } else if (selectedSubFilterId != 0) {
                                    OrderModels.OrderLine2 orderExt2Entity_temp = filterByStatus(orderExt2Entity);
                                    if (orderExt2Entity_temp != null) {
                                        filteredData.add(orderExt2Entity_temp);
                                    }
                                } else {
                                    filteredData.add(orderExt2Entity);
                                }
                            }
                        }
                    }
                }
                // The filtered list replaces the input only when some constraint is active; with
                // nothing selected, every line is kept.
                if (!categoryCode.equals("0") || !subCategoryCode.equals("0") || selectedFilterId != 0 || selectedSubFilterId != 0) {
                    entityArrayList = filteredData;
                }
                // The narrowed list becomes the base for later searches. It is shown once here,
                // and refreshSearchResults then applies the search text at the end.
                sourceItems = entityArrayList;
                onItemsChanged(entityArrayList);
                displayedItems = new ArrayList<>();
                displayedItems = entityArrayList;
                onListRefreshed();
                // Removes the old count before writing a new one. The cut falls one character
                // before the parenthesis, so "Biscuits (12)" becomes "Biscuits".
                String filterName = summaryLabel.getText().toString();
                if (filterName.contains("(")) {
                    filterName = filterName.substring(0, filterName.indexOf("(") - 1);
                }
                // Achievement mode 0 counts lines; other modes count distinct non-null hierarchy
                // codes, so lines coded H1, H1 and H2 give 2.
                if (LocationConfig.getAchievementMode() == 0) {
                    summaryLabel.setText(filterName + " (" + entityArrayList.size() + ")");
                } else {
                    ArrayList<String> list = new ArrayList<>();
                    for (OrderModels.OrderLine2 item : entityArrayList) {
                        if (item.getHierarchyCode() != null) {
                            if (!list.contains(item.getHierarchyCode())) {
                                list.add(item.getHierarchyCode());
                            }
                        }
                    }
                    summaryLabel.setText(filterName + " (" + list.size() + ")");
                }
                // A label still showing the All text is replaced with the level's name plus "
                // (All)". The name comes from LocationConfig in filter mode 0 and from the
                // database otherwise, and a blank name leaves the label as it is.
                if (topFilterLabel.getText().toString().contains(getString(R.string.Msg_All))) {
                    String label;

                        if (LocationConfig.getFilterMode() == 0) {
                            label = LocationConfig.getLabelByIndex(LocationConfig.getFirstLevel());
                        } else {
                            label = DbCommon.getHierarchyLabel(this, "PRODUCT", LocationConfig.getFirstLevel());
                        }
                        if (label != null && label.length() > 0) {
                            topFilterLabel.setText(label + " (" + getString(R.string.Msg_All) + ")");
                        }

                }
                if (subFilterLabel.getText().toString().contains(getString(R.string.Msg_All))) {
                    String label;

                        if (LocationConfig.getFilterMode() == 0) {
                            label = LocationConfig.getLabelByIndex(LocationConfig.getSecondLevel());
                        } else {
                            label = DbCommon.getHierarchyLabel(this, "PRODUCT", LocationConfig.getSecondLevel());
                        }
                        if (label != null && label.length() > 0) {
                            subFilterLabel.setText(label + " (" + getString(R.string.Msg_All) + ")");
                        }

                }
                refreshSearchResults();
            } catch (Exception e) {
                FileLogger.logException("filterdData", e, getClass().getSimpleName());
            }
        }
    }

    /**
     * Applies searchText to sourceItems, or to itemRows while fromSpinner is true, and shows the
     * result with the same count rules as applyFilters. An empty search shows the source list
     * itself, not a copy.
     */
    public void refreshSearchResults() {
        try {
            if (fromSpinner) {
                // In spinner mode, the search and display over itemRows are done entirely by
                // applySearchFilter.
                applySearchFilter(itemRows);
            } else {
                ArrayList<OrderModels.OrderLine2> filteredItems = new ArrayList<>();
                if (sourceItems != null) {
                    sourceItems.size();
                }
                if (searchText == null || searchText.length() == 0) {
                    filteredItems = sourceItems;
                } else {
                    for (OrderModels.OrderLine2 eachProduct : sourceItems) {
                        if (matchesSearch(eachProduct)) {
                            filteredItems.add(eachProduct);
                        }
                    }
                }
                onItemsChanged(filteredItems);
                displayedItems = new ArrayList<>();
                displayedItems = filteredItems;
                onListRefreshed();
                String filterName = summaryLabel.getText().toString();
                if (filterName.contains("(")) {
                    filterName = filterName.substring(0, filterName.indexOf("(") - 1);
                }
                if (LocationConfig.getAchievementMode() == 0) {
                    summaryLabel.setText(filterName + " (" + filteredItems.size() + ")");
                } else {
                    ArrayList<String> achievedProducts = new ArrayList<>();
                    for (OrderModels.OrderLine2 orderExt2Entity : filteredItems) {
                        if (orderExt2Entity.getHierarchyCode() != null) {
                            if (!achievedProducts.contains(orderExt2Entity.getHierarchyCode())) {
                                achievedProducts.add(orderExt2Entity.getHierarchyCode());
                            }
                        }
                    }
                    summaryLabel.setText(filterName + " (" + achievedProducts.size() + ")");
                }
            }
        } catch (Exception e) {
            FileLogger.logException("filteredDataForSearch", e, getClass().getSimpleName());
        }

    }

    /**
     * A line matches when every space-separated term is found, ignoring case, in its barcode, its
     * ECat code, or its alternate code (search mode 1) or item code (other modes). For example,
     * "cola 500" needs both terms, and the first failing term stops the check. An empty term, such
     * as one from two spaces in a row, matches any line. A null field throws, which is logged and
     * returns the result reached so far.
     */
    public boolean matchesSearch(OrderModels.OrderLine2 item) {
        boolean isAvailable = false;
        try {
            String[] wildCards = null;
            if (String.valueOf(searchText).contains(" ")) { // If string have wild card char
                wildCards = String.valueOf(searchText).split(" "); // Split strings
            } else {
                wildCards = new String[]{String.valueOf(searchText)}; // Single search term
            }
            for (String eachWildcard : wildCards) {
                boolean matchesDesc = false;
                if (LocationConfig.getSearchMode() == 1) {
                    matchesDesc = item.getAlternateCode().toUpperCase().contains(eachWildcard.toUpperCase());
                } else {
                    matchesDesc = item.getItemCode().toUpperCase().contains(eachWildcard.toUpperCase());
                }
                isAvailable = item.getBarcode().toUpperCase().contains(eachWildcard.toUpperCase())
                        || item.getECatCode().toUpperCase().contains(eachWildcard.toUpperCase())
                        || matchesDesc;
                if (!isAvailable) {
                    break;
                }
            }
        } catch (Exception ex) {
            FileLogger.logException("wildCardFilter", ex, getClass().getSimpleName());
        }
        return isAvailable;
    }

    /**
     * With a sub-norm name selected, PromoProducts keeps lines flagged "1" and colors them 1 when
     * categories has a PromoProducts entry with color 1, else 0. Any other sub-norm narrows
     * through filterByHierarchy with the norm read from achievementStore. With no name, the whole
     * list is returned, colored 1 if categories has an All entry with color 1.
     */
    public ArrayList<OrderModels.OrderLine2> filterBySubNorms(ArrayList<OrderModels.OrderLine2> list) {
        ArrayList<OrderModels.OrderLine2> filteredList = new ArrayList<>();
        try {
            String selectedSubFilter = selectedSubFilterName;
            if (selectedSubFilter != null && !selectedSubFilter.equals("")) {
                if (selectedFilterType.equals("PromoProducts")) {
                    boolean norms_avail = false;
                    for (DbCategoryBase category : categories) {
                        if (category.getCode().equals("PromoProducts") && category.getColorCode() == 1) {
                            norms_avail = true;
                            break;
                        }
                    }
                    for (OrderModels.OrderLine2 orderExt2Entity : list) {
                        if (orderExt2Entity.getPromoFlag() != null) {
                            if (orderExt2Entity.getPromoFlag().equals("1")) {
                                orderExt2Entity.setNormsColor(norms_avail ? 1 : 0);
                                filteredList.add(orderExt2Entity);
                            }
                        }
                    }
                    return filteredList;
                }
                return filterByHierarchy(this, selectedSubFilterId, true, list, true);
            }
        } catch (Exception e) {
            FileLogger.logException("getFilteredSubNormsList", e, getClass().getSimpleName());
            return filteredList;
        }
        try {
            for (DbCategoryBase category : categories) {
                if (category.getName().equals(getString(R.string.Msg_All)) && category.getColorCode() == 1) {
                    for (int i = 0; i < list.size(); i++) {
                        list.get(i).setNormsColor(category.getColorCode());
                    }
                    return list;
                }
            }
        } catch (Exception e) {
            FileLogger.logException("getFilteredSubNormsList", e, getClass().getSimpleName());
        }
        return list;
    }

    /**
     * Same search and count logic as refreshSearchResults, but over the list passed in; an empty
     * search shows that list itself.
     */
    public void applySearchFilter(ArrayList<OrderModels.OrderLine2> dataList) {
        try {
            ArrayList<OrderModels.OrderLine2> tempList = new ArrayList<>();
            if (searchText == null || searchText.length() == 0) {
                tempList = dataList;
            } else {
                for (OrderModels.OrderLine2 eachProduct : dataList) {
                    boolean isAvailable = matchesSearch(eachProduct);
                    if (isAvailable) {
                        tempList.add(eachProduct);
                    }
                }
            }
            onItemsChanged(tempList);
            displayedItems = new ArrayList<>();
            displayedItems = tempList;
            onListRefreshed();
            String filterName = summaryLabel.getText().toString();
            if (filterName.contains("(")) {
                filterName = filterName.substring(0, filterName.indexOf("(") - 1);
            }
            if (LocationConfig.getAchievementMode() == 0) {
                summaryLabel.setText(filterName + " (" + tempList.size() + ")");
            } else {
                ArrayList<String> list = new ArrayList<>();
                for (OrderModels.OrderLine2 item : tempList) {
                    if (item.getHierarchyCode() != null) {
                        if (!list.contains(item.getHierarchyCode())) {
                            list.add(item.getHierarchyCode());
                        }
                    }
                }
                summaryLabel.setText(filterName + " (" + list.size() + ")");
            }
        } catch (Exception e) {
            FileLogger.logException("filteredDataForSearch", e, getClass().getSimpleName());
        }
    }

    /**
     * Returns the item when it passes the selected status filter, or null to drop it; when the
     * selected filter is not a status filter, every item passes. The names and types listed here
     * are the same set that applyFilters excludes from norm narrowing.
     */
    public OrderModels.OrderLine2 filterByStatus(OrderModels.OrderLine2 orderExt2Entity) {
        OrderModels.OrderLine2 product = null;
        try {
            if (selectedFilterName.equals(getString(R.string.LblText_OrderTaken)) ||
                    selectedFilterType.equals("PromoProducts") || selectedFilterType.equals("SpecialItems") ||
                    selectedFilterName.equals(getString(R.string.TitleText_Ret_Dam)) || selectedFilterType.equals("StkTake") ||
                    selectedFilterName.equals(getString(R.string.Msg_StockHistory)) || selectedFilterName.equals(getString(R.string.Lbl_StockMandatory)) ||
                    selectedFilterName.equals(getString(R.string.LblText_InvoiceTaken)) || selectedFilterName.equals(getString(R.string.LblText_NoStock)) ||
                    selectedFilterName.equals(getString(R.string.LblText_MSTCK)) || selectedFilterType.equals("Regular") ||
                    selectedFilterType.equals("StkTakeOrder")) {
                // Order taken, returns/damages and invoice taken keep lines with a positive order
                // quantity. Invoice taken in invoice mode 1 also keeps lines with a positive
                // invoice quantity.
                if (selectedFilterName.equals(getString(R.string.LblText_OrderTaken)) || selectedFilterName.equals(getString(R.string.TitleText_Ret_Dam)) ||
                        selectedFilterName.equals(getString(R.string.LblText_InvoiceTaken))) {
                    if (orderExt2Entity.getOrderQty() > 0) {
                        product = orderExt2Entity;
                    } else {
                        if (LocationConfig.getInvoiceMode() == 1) {
                            if (selectedFilterName.equals(getString(R.string.LblText_InvoiceTaken))) {
                                if (orderExt2Entity.getInvoiceQty() > 0) {
                                    product = orderExt2Entity;
                                }
                            }
                        }
                    }
                } else if (selectedFilterType.equals("PromoProducts")) {
                    if (orderExt2Entity.getPromoFlag() != null) {
                        if (orderExt2Entity.getPromoFlag().equals("1")) {
                            product = orderExt2Entity;
                        }
                    }
                } else if (selectedFilterType.equals("SpecialItems")) {
                    product = orderExt2Entity;
                } else if (selectedFilterType.equals("StkTakeOrder")) {
                    if (LocationConfig.getStockTakeMode() == 1) {
                        if (orderExt2Entity.getStockTakeQty() > 0 || orderExt2Entity.getStockTakeFlag() == 1) {
                            product = orderExt2Entity;
                        }
                    } else {
                        if (orderExt2Entity.getSuggestedQty() > 0) {
                            product = orderExt2Entity;
                        }
                    }
                } else if (selectedFilterType.equals("StkTake")) {
                    // Stock take keeps lines with a non-negative stock quantity whose status is
                    // neither -1 nor 3; stock history keeps status 3.
                    int stockStatusId = orderExt2Entity.getStockStatusId();
                    if (orderExt2Entity.getStockQty() >= 0 && stockStatusId != -1 && stockStatusId != 3) {
                        product = orderExt2Entity;
                    }
                } else if (selectedFilterName.equals(getString(R.string.Msg_StockHistory))) {
                    int stockStatusId = orderExt2Entity.getStockStatusId();
                    if (orderExt2Entity.getStockQty() >= 0 && stockStatusId == 3) {
                        product = orderExt2Entity;
                    }
                } else if (selectedFilterName.equals(getString(R.string.Lbl_StockMandatory))) {
                    if (orderExt2Entity.getStockMandatoryType() == 2) {
                        product = orderExt2Entity;
                    }
                } else if (selectedFilterName.equals(getString(R.string.LblText_NoStock))) {
                    if (orderExt2Entity.getAvailableStock() == 0) {
                        product = orderExt2Entity;
                    }
                } else if (selectedFilterName.equals(getString(R.string.LblText_MSTCK))) {
                    if (orderExt2Entity.getMustStockFlag() == 1) {
                        product = orderExt2Entity;
                    }
                } else if (selectedFilterType.equals("Regular")) {
                    // A null promo flag throws here, which is logged and drops the line.
                    if (!orderExt2Entity.getPromoFlag().equals("1")) {
                        product = orderExt2Entity;
                    }
                }
            } else {
                // No status filter selected - keep the item
                product = orderExt2Entity;
            }
        } catch (Exception e) {
            FileLogger.logException("filterStatusData", e, getClass().getSimpleName());
        }
        return product;
    }

    /**
     * Shows the given list, or only its search matches when searchText is not empty, and writes a
     * count under the selected norm or sub-norm name. The count is taken from the whole list
     * passed in, not from the matches.
     */
    public void updateOrderSummary(ArrayList<OrderModels.OrderLine2> entityArrayList) {
        if (entityArrayList != null) {
            try {
                ArrayList<OrderModels.OrderLine2> tempList = new ArrayList<>();
                for (int j = 0; j < entityArrayList.size(); j++) {
                    OrderModels.OrderLine2 productGroupEntity = entityArrayList.get(j);
                    if (!searchText.equals("") && matchesSearch(productGroupEntity)) {
                        tempList.add(productGroupEntity);
                    }
                }
                displayedItems = new ArrayList<>();
                if (!searchText.equals("")) {
                    onItemsChanged(tempList);
                    displayedItems = tempList;
                } else {
                    onItemsChanged(entityArrayList);
                    displayedItems = entityArrayList;
                }
                if (LocationConfig.getAchievementMode() == 0) {
                    if (selectedSubFilterId == 0) {
                        summaryLabel.setText(selectedFilterName + " (" + entityArrayList.size() + ")");
                    } else {
                        summaryLabel.setText(selectedSubFilterName + " (" + entityArrayList.size() + ")");
                    }
                } else {
                    ArrayList<String> list = new ArrayList<>();
                    for (OrderModels.OrderLine2 item : entityArrayList) {
                        if (item.getHierarchyCode() != null) {
                            if (!list.contains(item.getHierarchyCode())) {
                                list.add(item.getHierarchyCode());
                            }
                        }
                    }
                    if (selectedSubFilterId == 0) {
                        summaryLabel.setText(selectedFilterName + " (" + list.size() + ")");
                    } else {
                        summaryLabel.setText(selectedSubFilterName + " (" + list.size() + ")");
                    }
                }
                onListRefreshed();
            } catch (Exception e) {
                FileLogger.logException("setDataOrderSummary", e, getClass().getSimpleName());
            }
        }
    }

    public void onItemsChanged(ArrayList<OrderModels.OrderLine2> displayedProducts) {
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reapplies the chosen language each time the screen returns to the foreground.
        AppUtils.setLanguage(this);
    }

    /**
     * Opens the hierarchy screen with -1 as the requested level.
     */
    public void openCategoryDialog() {
        openFilterHierarchy(-1);
    }

    /**
     * Collects the four current selections (first-level code, second-level code, norm id and
     * sub-norm id) and opens the hierarchy screen with them. Blank selections fall back to the
     * first entry of each list, and to 0 for the sub-norm.
     */
    public void openFilterHierarchy(int filterNewHirachy) {
        try {
            ArrayList<String> selectedFilters = new ArrayList<>();
                String string = "";
                String code = "";
                if (!selectedCategoryCode.equals("0") && !selectedCategoryCode.equals("ALL")) {
                    string = selectedCategoryCode;
                    selectedFilters.add(string);
                } else {
                    string = advanceFilters.get(0).getCode();
                    selectedFilters.add(string);
                }
                if (!selectedSubCategoryCode.equals("0") && !selectedSubCategoryCode.equals("ALL")) {
                    code = selectedSubCategoryCode;
                    selectedFilters.add(code);
                } else {
                    // When no second-level code is set, the first-level code is stored, or
                    // defaulted, first. In filter mode 1, loadSubHierarchyFilters then lists the
                    // matching second-level entries before the first one is taken.
                    selectedCategoryCode = string;
                    if (LocationConfig.getFilterMode() == 1) {
                        loadSubHierarchyFilters();
                    }
                    if (subFilters != null) {
                        selectedFilters.add(subFilters.get(0).getCode());
                    }
                }
                if (selectedFilterId == 0) {
                    selectedFilters.add(String.valueOf(categories.get(0).getId()));
                } else {
                    selectedFilters.add(String.valueOf(selectedFilterId));
                }
                if (selectedSubFilterId == 0) {
                    selectedFilters.add(String.valueOf(0));
                } else {
                    selectedFilters.add(String.valueOf(selectedSubFilterId));
                }
                // The lists reach the hierarchy screen through its static fields rather than the
                // intent; the size extra is the number of groups plus one, 4 here.
                Intent intent = new Intent(this, FilterHierarchy.class);
                FilterHierarchy.groupedCategories = new ArrayList<ArrayList<DbCategoryBase>>();
                FilterHierarchy.parentCategories = allHierarchy;
                FilterHierarchy.groupedCategories.add(advanceFilters);
                FilterHierarchy.groupedCategories.add(subFilters);
                FilterHierarchy.groupedCategories.add(categories);
                intent.putExtra(FilterHierarchy.filterSizeExtra, FilterHierarchy.groupedCategories.size() + 1);
                intent.putExtra(FilterHierarchy.filterTypeExtra, LocationConfig.getFilterMode());
                intent.putStringArrayListExtra(FilterHierarchy.selectedIdExtra, selectedFilters);
                intent.putExtra(FilterHierarchy.selectedFilterKey, filterNewHirachy);
                intent.putExtra(FilterHierarchy.screenTypeExtra, 0);
                CommonMethodsV2.launchPendingIntent(this, intent, filterRequestCode);
        } catch (Exception e) {
            FileLogger.logException("btnCollapseExpandInfo", e, getClass().getSimpleName());
        }
    }

    /**
     * Multiplies an entered whole number by 12 when the dozen button shows the Dozen label and
     * dozen entry is enabled, so "3" becomes "36"; otherwise the value is returned unchanged. Text
     * that is not an integer, or a missing button, is logged and gives an empty string.
     */
    public String applyDozenConversion(String enteredValue) {
        String quantityValue = "";
        try {
            if (dozenButton.getText().toString().equalsIgnoreCase(getResources().getString(R.string.LblText_Dozen)) && !dozenDisabled) {
                enteredValue = String.valueOf(Integer.parseInt(enteredValue) * 12);
                quantityValue = enteredValue;
            } else {
                quantityValue = enteredValue;
            }
        } catch (Exception e) {
            FileLogger.logException("dozenCalculation", e, getClass().getSimpleName());
        }
        return quantityValue;
    }

}
