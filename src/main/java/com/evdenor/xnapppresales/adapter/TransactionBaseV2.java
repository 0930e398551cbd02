/*
 * Base activity for item list screens where items are ordered and stock is counted per location.
 * It keeps the filter state (top category, sub norm, first- and second-level multi-selections,
 * multi-level status filters and search text) and turns an item list into the list shown.
 * filterData narrows a list by sub norm or hierarchy, by multi-selections through filterByStatus
 * and by status filters through filterBySalesStatus, then stores it in filteredItems;
 * updateListCount or applySearchFilter apply the search text before onListChanged and
 * onDataRefreshed run. Selections change through the next and previous buttons and swipes, through
 * filterResponses chips read by processFilterResponse, and through filterChangeReceiver when a
 * chip is removed, and each path runs onFilterApplied. The class also cycles the keypad stock
 * locations, selects units and scales prices, loads the static promotions list, checks mandatory
 * stock and saves customer inventory.
 */
package com.evdenor.xnapppresales.adapter;

import app.customer.InvoiceWriter;
import app.data.AppStartup;
import app.data.CustomerSession;
import app.data.InvoiceAdapter;
import app.data.StockQueryHelper;
import app.data.DbCommon;
import app.data.LocationConfig;
import app.data.OrderTransaction;
import app.data.PromotionQueries;
import app.data.RouteConfig;
import app.data.RouteControl;
import app.data.WeekSalesRepository;
import app.model.OrderModels;
import app.ui.ThrottledDialogClickListener;
import app.util.AppSettings;
import app.util.AppUtils;
import app.util.CommonMethodsV2;
import app.util.FileLogger;
import app.util.Flags;
import app.util.UomHelper;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evdenor.xnapppresales.common.DisplayLocation;
import com.evdenor.xnapppresales.common.MultiFilter;
import com.evdenor.xnapppresales.database.DbCategoryBase;
import com.evdenor.xnapppresales.forms.FilterHierarchyV3;
import com.evdenor.xnapppresales.forms.OrderTakingV2;
import com.evdenor.xnapppresales.forms.OrderTakingV2;
import com.evdenor.xnapppresales.forms.PromotionDetailsMainV1;
import com.evdenor.xnapppresales.forms.StockTakeV2;
import com.evdenor.xnapppresales.forms.invoice.InvoiceSales;
import com.evdenor.xnapppresales.structures.FilterResponse;
import com.evdenor.xnappsales.ulph.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Members used here but not declared here, such as keypadLayout, footerToolbar, headerToolbar,
 * lastValue, savedValue, interceptTouch, finishCalculation, resetCalculator, setEditValue and
 * btnKeyPadOk, come from CustomKeypadV2 or its ancestors. Subclasses supply the list adapters and
 * override the empty hooks at the end of the class.
 */
public class TransactionBaseV2 extends CustomKeypadV2 {
    /**
     * Static, so it is shared by every instance of the screen. setPromotionData clears and refills
     * it, and onPromotionItemClick searches it by item code, so a reload from one screen replaces
     * what another reads.
     */
    public static ArrayList<StockQueryHelper> promotions = new ArrayList<>();
    /**
     * When true, applyDozenConversion returns quantities unchanged even with the dozen unit
     * selected. Being static, the setting holds for all instances.
     */
    public static boolean isDozenDisabled = false;
    /**
     * Raised by handleScannedResult just before it clicks the scanned row; nothing in this class
     * lowers it again.
     */
    public static boolean isScanSelecting = false;
    /**
     * Source of the item-wise promotion cursor in setPromotionData. It has to be assigned before
     * that method runs, otherwise the call throws and the exception is only logged.
     */
    public PromotionQueries dbHelper;
    /**
     * Dismissed in onDestroy if it is still showing.
     */
    public ProgressDialog progressDialog;
    public ExpandableListView expandableList;
    public ImageView headerImage;
    /**
     * onBtnKeyPadLocation notifies whichever of orderAdapter and stockAdapter is non-null, and
     * writes the edited item back into the list that belongs to that adapter.
     */
    public OrderTakingV2.GroupAdapter orderAdapter;
    public StockTakeV2.StockGroupAdapter stockAdapter;
    public LinearLayout filterContainer; //Panel for the filter chips
    public LinearLayout leftPanel, rightPanel; //Panels used by the swipe handling
    public LinearLayout topPanel, sidePanel, bottomPanel;
    /**
     * Top-level categories, passed first in FilterHierarchyV3.filterLevels. In hierarchy filter
     * mode the list starts with an ALL entry and holds only rows at the primary level.
     */
    public ArrayList<DbCategoryBase> categoryList;
    /**
     * Second-level categories, filled only in filter mode 0 by loadAdvanceSpinner and passed as
     * the second filter level.
     */
    public ArrayList<DbCategoryBase> secondCategoryList;
    /**
     * Extra filter level, passed to the filter screen as cloned entries. openFilterHierarchy calls
     * size() on it, so it has to be non-null before the filter screen is opened.
     */
    public ArrayList<DbCategoryBase> extraCategoryList;
    /**
     * All categories offered by the filter screen: level one followed by level two in filter mode
     * 0, or ALL plus every matching hierarchy row in the other modes.
     */
    public ArrayList<DbCategoryBase> advanceCategories;
    /**
     * Filter chips, each tagged by a sort order: 0 is the first-level multi-selection, 1 the
     * second-level multi-selection, 2 the top category, 3 the sub norm and 4 the multi-level
     * status filters. processFilterResponse turns the chips into the selection fields below.
     */
    public ArrayList<FilterResponse> filterResponses;
    /**
     * Current search text; an empty value means no search. matchesSearch splits it on spaces, and
     * updateListCount applies it on top of filteredItems.
     */
    public CharSequence searchText = "";
    /**
     * applyDozenConversion reads the label of this button. It has to be set before that method is
     * used, otherwise the result is an empty string.
     */
    public Button unitButton = null;
    public Handler handler = new Handler();
    /**
     * List that updateListCount searches instead of filteredItems while isFilterPending is true.
     */
    public ArrayList<OrderModels.OrderLine2> pendingItems = new ArrayList<>();
    /**
     * Last list handed to onListChanged, so its positions match the rows on screen.
     * handleScannedResult turns a scanned item code into a position in this list.
     */
    public ArrayList<OrderModels.OrderLine2> displayedItems = null;
    /**
     * Result of filterData before the search text is applied. updateListCount searches it again
     * whenever the text changes.
     */
    public ArrayList<OrderModels.OrderLine2> filteredItems = new ArrayList<>();
    /**
     * Items by list position. onBtnKeyPadLocation reads the entry at selectedGroupIndex and
     * onPromotionItemClick reads the entry at the clicked position, so this list has to follow the
     * row order of the list on screen.
     */
    public ArrayList<OrderModels.OrderLine2> itemList = new ArrayList<>();
    public int filterRequestCode = -1; //Intent request code for the filter screen
    public int scanRequestCode = -1; //Intent request code for the scan screen
    /**
     * A value of 0 means no category is selected: openFilterHierarchy then sends the id of the
     * first category, and filterData skips hierarchy filtering.
     */
    public int selectedCategoryId = 0; //selected Top level filter
    /**
     * A non-zero value makes filterData use filterSubNorms instead of the top-category hierarchy
     * filter. resetSubNormsFilter sets it back to 0.
     */
    public int selectedSubNormId = 0; //Sub filter code L3
    /**
     * Index of the open group, or -1 when none is open. clearExpandedGroup and
     * processFilterResponse collapse it.
     */
    public int expandedGroup = -1;
    public int selectedGroupIndex = 0;
    /**
     * Group collapsed by the swipe handlers and by the back key; -1 means there is nothing to
     * collapse.
     */
    public int lastExpandedIndex = -1;
    /**
     * Index into the item's unit list. onBtnKeyPadLocation sets this and the three location
     * indices below to the same value, and the back key resets all four to 0.
     */
    public int selectedUnitIndex = 0;
    public int selectedLocationIndex = 0;
    public int selectedStoreIndex = 0;
    public int selectedEndCapIndex = 0;
    public boolean isPendingFlag = false;
    public boolean isDataChanged = false;
    public boolean isPendingScan = false;
    public boolean isRefreshing = false;
    /**
     * While true, updateListCount searches pendingItems instead of filteredItems. The next and
     * previous buttons and the chip receiver lower it.
     */
    public boolean isFilterPending = false;
    public String selectedCategoryCode = "";
    public String selectedSubNormCode = "";
    public String selectedCategoryName = "ALL";
    /**
     * Code of the selected category or sub norm. filterByStatus and filterData compare it with
     * status codes such as "PromoProducts" or "StkTake" to choose between status filtering and
     * hierarchy filtering.
     */
    public String selectedFilterType = "0";
    public String selectedSubNormName = "";
    /**
     * Multi-level status filters applied by filterBySalesStatus; an empty list leaves the items
     * unfiltered.
     */
    public ArrayList<MultiFilter> multiFilters = new ArrayList<>();
    /**
     * Sent to the filter screen, and used by the chip receiver when it adds back the ALL
     * top-category chip. showMandatoryStockAlert sets it to the id of the category whose code is
     * ALL.
     */
    public String allNormId = "0"; //to identify the "ALL" Filter
    public String selectedItemCode = ""; //last scanned barcode
    public boolean isScrolling = false;
    public boolean isLoadingData = false;
    public boolean isFirstLoad = false;
    /**
     * Captions for the keypad location button. Index 0 is shown for the shelf state, 1 for Back, 2
     * for Store and 3 for EndCap. onBtnKeyPadLocation uses them only when at least four are
     * present, and falls back to string resources otherwise.
     */
    public ArrayList<String> locationLabels = new ArrayList<>();
    public boolean isMultiFilterActive = false;
    /**
     * Passed to CommonMethodsV2.handleVerticalSwipe by onScroll, together with isNavigating.
     */
    public boolean isSwipeEnabled = false;
    /**
     * Result of the last handleVerticalSwipe call; when it is true, onScroll resets the
     * calculator.
     */
    public boolean isSwipeHandled = false;
    public boolean isNavigating = false;
    public boolean isSwiped = false;
    public LinearLayout overlayLayout = null;
    /**
     * Location the keypad currently edits. onBtnKeyPadLocation advances it from Shelf to Back,
     * Store, EndCap and back to Shelf.
     */
    public DisplayLocation keyPadState = DisplayLocation.Shelf;
    public LinearLayout footerLayout = null;
    /**
     * Quantity of the chosen unit divided by its pack size, used to scale prices; for example,
     * quantity 12 with pack size 1 gives 12.
     */
    public double unitRatio = 0.0;
    /**
     * Full item list. isStockMandatoryViolated checks it, and edits made through the stock adapter
     * are written back into it.
     */
    public ArrayList<OrderModels.OrderLine2> allItems = new ArrayList<>();
    /**
     * Selects the stock-take wording of the go-back prompt.
     */
    public boolean isStockTakeMode = false;
    public ArrayList<MultiFilter> selectedFilters = new ArrayList<>(); // holds the selection on first level list
    public ArrayList<MultiFilter> selectedOtherFilters = new ArrayList<>(); // holds selection on other filter list
    public String advancedFilterCodes = "";

    /**
     * Reapplies the saved language each time the screen returns to the foreground, after the
     * superclass resume has run.
     */
    @Override
    public void onResume() {
        super.onResume();
        AppUtils.setLanguage(this);
    }

    /**
     * Splits the quantity as per the first and last uom
     * @return string array as per uom
     */
    public static String[] splitQuantityByUom(final Context savedContext, final OrderModels.OrderLine2 item, double qty){
        // With the unit flag set, the result has two slots: slot 0 counts whole first units, and
        // slot 1 counts whole last units in what remains; middle units are skipped. For example,
        // first unit 24/1, last unit 1/1 and qty 50 give 50/24 = 2 with 2 left, then 2/1 = 2, so
        // {"2","2"}. With one unit both checks hit index 0 and slot 1 stays null. With no units
        // both slots stay null. On an exception the partly built array, or null, is returned.
        String[] qtyByUom = null;
        int i = 0;
        try{
            // Units are loaded once and stored on the item, so later calls reuse them.
            if(item.getUoms() == null || item.getUoms().size() == 0){
                item.setUoms(UomHelper.getItemUoms(savedContext, item.getItemCode(), true));
            }
            if(LocationConfig.getUomFlag() != 0){
                ArrayList<OrderModels.CatalogUom> uoms = item.getUoms();
                qtyByUom = new String[2];
                for(i = 0; i< uoms.size(); i++){
                    if(i ==0|| i==(uoms.size() -1)){
                        OrderModels.CatalogUom uom = uoms.get(i);
                        // A zero quantity is written as "0" without dividing.
                        if(qty == 0){
                            qtyByUom[(i==0? i : 1)] = "0";
                        }else if(qty>= (uom.getQuantity()/uom.getPackSize())){
                            // The cast truncates, and the remainder is carried on to the last
                            // unit.
                            qtyByUom[(i==0? i : 1)] = String.valueOf((int)(qty/(uom.getQuantity()/uom.getPackSize())));
                            qty = qty % (uom.getQuantity()/uom.getPackSize());
                        }else {
                            qtyByUom[(i==0? i : 1)] = "0";
                        }
                    }
                }
            }
            else{
                // Without the unit flag a single slot holds the quantity cast to int, so 7.9
                // becomes "7".
                qtyByUom = new String[1];
                qtyByUom[0] = String.valueOf((int)qty);
            }

        }catch (Exception ex){
            FileLogger.logException("getAutoUOM", ex, savedContext.getClass().getSimpleName());
        }
        return qtyByUom;
    }


    /**
     * Returns the L1 Category object
     */
    public DbCategoryBase getCategoryAt(int index) {
		// Starts with an empty category, so a failed lookup such as an index out of range logs the
		// exception and returns that empty object instead of throwing.
		DbCategoryBase entity = new DbCategoryBase();
        try {
            entity = TransactionBase.categories.get(index);
        } catch (Exception ex) {
            FileLogger.logException("getNormsDetails", ex, getClass().getSimpleName());
        }
		return entity;
    }

    /**
     * Implemented to filter the items in the list by the multi filter selection
     */
    public final ArrayList<OrderModels.OrderLine2> filterBySalesStatus(ArrayList<OrderModels.OrderLine2> originalItems) {
        // Builds a new list, but returns the input list itself, not a copy, when multiFilters is
        // null or empty. Example with filters OrderTaken (selected) and Unfulfilled_SKU: an item
        // with ordered 3, fulfilled 0 and required 5 matches both and is kept. An item with
        // ordered 0 fails the applicable OrderTaken filter and is dropped. An item with ordered 3
        // and fulfilled 2 matches only OrderTaken and is still kept, because Unfulfilled_SKU is
        // not applicable.
        ArrayList<OrderModels.OrderLine2> filteredItems = new ArrayList<>();  //Filtered List
        try {

            // return in case multi Level filter not exist
            if (multiFilters == null || multiFilters.size() <= 0)
                return originalItems;

            for (OrderModels.OrderLine2 orderDetails : originalItems) {
                // the item is kept only if no applicable filter fails and at least one filter matches
                int count = 0; // multi filter select count
                for (MultiFilter filter : multiFilters) {
                    boolean isAdd = false;
                    boolean isApplicable = true;
                    // isAdd means the item matches this filter, and isApplicable means a non-match
                    // rejects the item. For most keys the selected flag picks which side counts as
                    // a match.
                    switch (filter.getKey()) {
                        // Selected keeps items with an ordered quantity; unselected keeps items
                        // with none.
                        case "OrderTaken":
                        case "InvoiceTaken":
                            if (filter.isSelected())
                                isAdd = orderDetails.getOrderedQty() > 0;
                            else if (!filter.isSelected())
                                isAdd = orderDetails.getOrderedQty() == 0;

                            break;
                        case "PreOrderTaken":
                            if (filter.isSelected())
                                isAdd = orderDetails.getPreOrderQty() > 0;
                            else if (!filter.isSelected())
                                isAdd = orderDetails.getPreOrderQty() == 0;

                            break;
                        // Both sides need an assortment target. Selected keeps items with nothing
                        // achieved yet, and unselected keeps items with something achieved. An
                        // item with no target matches neither side and is rejected.
                        case "AchievedAssortment":
                            if (filter.isSelected())
                                isAdd = (orderDetails.getAssortmentTarget() > 0 && orderDetails.getAssortmentAchieved() <= 0);
                            else if (!filter.isSelected())
                                isAdd = (orderDetails.getAssortmentTarget() > 0 && orderDetails.getAssortmentAchieved() > 0);

                            break;
                        // Selected keeps items whose stock status is neither -1 nor 3; unselected
                        // keeps items with status -1. Status 3 matches neither side.
                        case "StkTake":
                        case "StkTakeOrder":
                            int stockStatus = orderDetails.getStockStatus();
                            if (filter.isSelected())
                                isAdd = (stockStatus != -1 && stockStatus != 3);
                            else if (!filter.isSelected())
                                isAdd = stockStatus == -1;
                            break;
                        // The unfulfilled filters can only add: they ignore the selected flag and
                        // never reject an item. Unfulfilled_SKU matches when nothing is fulfilled
                        // against a positive requirement. Unfulfilled_QTY matches when some
                        // quantity is fulfilled against a positive requirement.
                        case "Unfulfilled_SKU":
                            isApplicable = false;
                            if (orderDetails.getFulfilledQty() == 0 && orderDetails.getRequiredQty() > 0)
                                isAdd = true;
                            break;
                        case "Unfulfilled_QTY":
                            isApplicable = false;
                            if (orderDetails.getFulfilledQty() > 0 && orderDetails.getRequiredQty() > 0)
                                isAdd = true;
                            break;
                        // Only the selected side filters; an unselected promo filter neither adds
                        // nor rejects.
                        case "PromoProducts":
                            if (filter.isSelected())
                                isAdd = (orderDetails.getPromoFlag() != null && orderDetails.getPromoFlag().equals("1"));
                            else
                                isApplicable = false;
                            break;
                        case "WarehouseStock":
                            if (filter.isSelected())
                                isAdd = orderDetails.getWarehouseStock() > 0;
                            else if (!filter.isSelected())
                                isAdd = orderDetails.getWarehouseStock() <= 0;
                            break;
                        // Unknown keys neither add nor reject.
                        default:
                            isApplicable = false;
                            break;
                    }
                    // A match marks the item as kept so far. An applicable non-match drops the
                    // item at once and skips the remaining filters.
                    if (isAdd) {
                        count = 1;
                    } else if (isApplicable) {
                        count = 0;
                        break;
                    }

                }
                if (count != 0)
                    filteredItems.add(orderDetails);

            }

        } catch (Exception ex) {
            FileLogger.logException("getSales5Filter", ex, getClass().getSimpleName());
        }
        // On an exception the list holds only the items collected before it.
        return filteredItems;
    }

    /**
     * helper function to get the maximum id from the list
     *
     * @param list - category list
     */
    public int getMaxCategoryId(ArrayList<DbCategoryBase> list) {
        // Starts at 0, so an empty list, or one with only negative ids, gives 0. A null list
        // throws inside the try and also gives 0.
        int maxId = 0;
        try {
            for (DbCategoryBase category : list) {
                if (maxId < category.getId())
                    maxId = category.getId();
            }
        } catch (Exception ex) {
            FileLogger.logException("getmaxId", ex, getClass().getSimpleName());
        }
        return maxId;
    }

    /**
     * Displays an alert to confirm going back
     */
    public void confirmGoBack() {

        FileLogger.writeLog("Alert:Go Back?", getClass().getSimpleName(), 4, "NAV");
        // The stock-take screen gets its own wording for the same prompt.
        String alertMessage = (isStockTakeMode ? getString(R.string.Msg_Stock_Take_DoUWantGoBack) : getString(R.string.Msg_DoUWantGoBack));

        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle(getString(R.string.LblText_Exit));
        // The dialog is not cancelable, so only its two buttons close it.
        alert
                .setMessage(alertMessage)
                .setCancelable(false)
                .setPositiveButton(getString(R.string.LblText_Ok),
                        new ThrottledDialogClickListener() {
                            @Override
                            public void onThrottledDialogClick(DialogInterface arg0, int arg1) {
                                FileLogger.writeLog("Yes Pressed on Go Back", getClass().getSimpleName(), 4, "NAV");
                                // onGoBackConfirmed is empty here, and subclasses decide what
                                // leaving means; the dialog is dismissed after it returns.
                                onGoBackConfirmed();
                                arg0.dismiss();
                            }
                        })
                .setNegativeButton(getString(R.string.Msg_Cancel),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        });

        alert.create().show();

    }


    /**
     * Utility function to close keyboard from screen
     */
    public void hideKeyboard() {
        // Without a focused view there is no window token to hide the keyboard from, so nothing is
        // done.
        if (getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }

    /**
     * implemented to verify the stock mandatory condition.
     *
     * @return True when the stock of a mandatory item or line is not taken
     */
    public boolean isStockMandatoryViolated() {
        // RouteConfig.getParamInt326() chooses the mode. A value of 0 checks each item on its own.
        // Any other value groups mandatory items (status 2) by hierarchy code and checks the
        // summed stock of each group. The first violation found ends the check.
        boolean isViolated = false;
        try {
            if (RouteConfig.getParamInt326() == 0) { // check item wise
                for (OrderModels.OrderLine2 orderDetails : allItems) {
                    // An item violates the rule when it is mandatory, its stock status is not 0,
                    // its stock quantity is 0 and its type code is not 3.
                    if (orderDetails.getMandatoryStatus() == 2 && orderDetails.getStockStatus() != 0 && orderDetails.getStockQty() == 0 && orderDetails.getTypeCode() != 3) {
                        isViolated = true;
                        break;
                    }
                }
            } else { // check line wise, summing the stock of the items with the same hierarchy code
                // Local list of string maps that shadows the itemList field. Each map holds one
                // hierarchy code with its summed StockQty and one OOS status, all stored as
                // strings and parsed back when used.
                ArrayList<HashMap<String, String>> itemList = new ArrayList<>();
                for (int i = 0; i < allItems.size(); i++) {

                    OrderModels.OrderLine2 orderDetails = allItems.get(i);
                    if (orderDetails.getMandatoryStatus() == 2 && orderDetails.getHierarchyCode() != null) {
                        if (itemList.size() != 0) {
                            boolean isPresent = false;

                            for (int j = 0; j < itemList.size(); j++) {

                                if (itemList.get(j).get("Hierarchycode") != null && itemList.get(j).get("Hierarchycode").equals(orderDetails.getHierarchyCode())) {
                                    // Adds this item's stock to the group total. The group's
                                    // status is replaced only while it is still -1, so the first
                                    // status other than -1 wins.
                                    itemList.get(j).put("StockQty", String.valueOf(Double.valueOf(itemList.get(j).get("StockQty")) + orderDetails.getStockQty()));
                                    if (Integer.parseInt(itemList.get(j).get("OOS")) == -1 && orderDetails.getStockStatus() != -1) {
                                        itemList.get(j).put("OOS", String.valueOf(orderDetails.getStockStatus()));
                                    }
                                    isPresent = true;

                                    break;
                                }
                            }
                            if (!isPresent) {
                                HashMap<String, String> item = new HashMap<>();
                                item.put("Hierarchycode", orderDetails.getHierarchyCode());
                                item.put("StockQty", String.valueOf(orderDetails.getStockQty()));
                                item.put("OOS", String.valueOf(orderDetails.getStockStatus()));
                                itemList.add(item);
                            }
                        } else {
                            HashMap<String, String> item = new HashMap<>();
                            item.put("Hierarchycode", orderDetails.getHierarchyCode());
                            item.put("StockQty", String.valueOf(orderDetails.getStockQty()));
                            item.put("OOS", String.valueOf(orderDetails.getStockStatus()));
                            itemList.add(item);
                        }
                    }
                }

                for (int j = 0; j < itemList.size(); j++) {

                    // When RouteConfig.getParamInt355() is 1, only groups whose status stayed -1
                    // and whose stock sums to 0 violate. Otherwise any status other than 0 and 3
                    // with zero stock violates. Example: items A (status -1, stock 0) and B
                    // (status 1, stock 0) on one line give status 1 and sum 0, which violates only
                    // in the second mode.
                    if (RouteConfig.getParamInt355() == 1) {
                        if (Integer.parseInt(itemList.get(j).get("OOS")) == -1 && Double.valueOf(itemList.get(j).get("StockQty")) == 0 && Integer.parseInt(itemList.get(j).get("OOS")) != 3) {
                            isViolated = true;
                            return isViolated;
                        }
                    } else {
                        if (Integer.parseInt(itemList.get(j).get("OOS")) != 0 && Double.valueOf(itemList.get(j).get("StockQty")) == 0 && Integer.parseInt(itemList.get(j).get("OOS")) != 3) {
                            isViolated = true;
                            return isViolated;
                        }
                    }

                }

            }

        } catch (Exception ex) {
            FileLogger.logException("isStockMadatoryCheck", ex, getClass().getSimpleName());
        }

        // An exception raised before any violation is found is logged and gives false.
        return isViolated;
    }

    /**
     * Loads the filter categories from database
     */
    public void loadAdvanceSpinner() {

        // Filter mode 0 loads the primary and secondary category levels named by LocationConfig
        // and concatenates them into advanceCategories. Any other mode builds the product
        // hierarchy lists instead.
        try {
            // Load only Level-1 and Level-2 categories for display
            if (LocationConfig.getFilterMode() == 0) {
                advanceCategories = new ArrayList<>();
                categoryList = DbCategoryBase.loadCategories(this, LocationConfig.getPrimaryLevel());
                secondCategoryList = DbCategoryBase.loadCategories(this, LocationConfig.getSecondaryLevel());
                advanceCategories.addAll(categoryList);
                advanceCategories.addAll(secondCategoryList);

            } else
                loadCategoryAllAdvanceSpinner(); // for the hierarchy level
        } catch (Exception ex) {
            FileLogger.logException("loadAdvanceSpinner", ex, getClass().getSimpleName());
        }
    }


    /**
     * Loads the filter categories for the hierarchy view version
     */
    public void loadCategoryAllAdvanceSpinner() {
        try {
            // Hierarchy codes assigned to the customer; a hierarchy row is kept only when one of
            // these codes starts with the row's code.
            ArrayList<String> customerProductHierarchy = DbCommon.getProductHierarchyCodes(this);
            advanceCategories = new ArrayList<>();
            // only the top filter need to display so take the level1 filter only
            categoryList = new ArrayList<>();

            Cursor categoryCursor = DbCommon.getProductHierarchyAll(this);

            //prepare the default All filter selection
            DbCategoryBase category = new DbCategoryBase();
            // The ALL entry is added first to both lists, ahead of every hierarchy row.
            category.setCode("ALL");
            category.setTitle(getString(R.string.Msg_All));
            categoryList.add(category);
            advanceCategories.add(category);

            // hierarchy name column as per the language
            String mFieldName = "Hierarchy_NameA";
            String mAlterFieldName = "Hierarchy_Name";

            // When the language is English or not saved, the title is read from Hierarchy_Name and
            // falls back to Hierarchy_NameA when that is empty. Any other language reads the two
            // columns the other way round.
            if (AppSettings.language == null || AppSettings.language.length() == 0 || AppSettings.language.equalsIgnoreCase(getString(R.string.LblText_English))) {
                mFieldName = "Hierarchy_Name";
                mAlterFieldName = "Hierarchy_NameA";
            }

            if (categoryCursor != null) {
                if (categoryCursor.moveToFirst()) {
                    do {
                        DbCategoryBase categoryBase = new DbCategoryBase();
                        // Row codes come from Parent_Hierarchy, and the row's level is kept in the
                        // category's flags.
                        String hierarchyCode = categoryCursor.getString(categoryCursor.getColumnIndex("Parent_Hierarchy"));
                        categoryBase.setCode(hierarchyCode);
                        categoryBase.setTitle(categoryCursor.getString(categoryCursor.getColumnIndex(mFieldName)));

                        int hierarchyLevel = categoryCursor.getInt(categoryCursor.getColumnIndex("Hierarchy_Level"));
                        categoryBase.setFlags(hierarchyLevel);
                        if (categoryBase.getTitle() == null || categoryBase.getTitle().length() == 0)
                            categoryBase.setTitle(categoryCursor.getString(categoryCursor.getColumnIndex(mAlterFieldName)));

                        // Prefix match: a customer code "0102" keeps a row coded "01", so a parent
                        // row shows when any customer hierarchy lies under it. The break adds each
                        // row at most once. Only rows at the primary level also go into
                        // categoryList.
                        for (int i = 0; i < customerProductHierarchy.size(); i++) {
                            if (customerProductHierarchy.get(i).trim().startsWith(hierarchyCode.trim())) {
                                // only level 1 add to the categories other then that access from Filter Hierarchy intend
                                if (hierarchyLevel == LocationConfig.getPrimaryLevel())
                                    categoryList.add(categoryBase);
                                advanceCategories.add(categoryBase);
                                break;
                            }
                        }

                    } while (categoryCursor.moveToNext());
                }
                // Closed once all rows are read. With a null cursor only the ALL entry is present.
                categoryCursor.close();
            }

        } catch (Exception ex) {
            FileLogger.logException("loadCategoryAllAdvanceSpinner", ex, getClass().getSimpleName());
        }
    }

    /**
     * Implemented to handle the Next button click to filter the category list
     */
    public void onBtnNextFilter() {
        try {
            FileLogger.writeLog("OnBtnNextFilter", getClass().getSimpleName(), 4, "NAV");
            // Clears the pending state and hides the keypad before moving on, so the next list is
            // not searched from pendingItems.
            isFilterPending = false;
            keypadLayout.setVisibility(View.GONE);
            footerToolbar.setVisibility(View.VISIBLE);

            // changing the filter means sub norm id is removed
            resetSubNormsFilter();
            // Finds the index of the current category, keeping the last match. An id that is not
            // in the list leaves -1, which selects index 0. The next index wraps: with five
            // categories, index 4 moves to 0. selectCategory sets selectedFilterType again after
            // resetSubNormsFilter cleared it.
            int position = -1;
            for (int i = 0; i < TransactionBase.categories.size(); i++) {
                if (TransactionBase.categories.get(i).getId() == selectedCategoryId) {
                    position = i;
                }
            }

            if (position < TransactionBase.categories.size() - 1) {
                selectCategory(position + 1);
            } else {
                selectCategory(0);
            }

        } catch (Exception ex) {
            FileLogger.logException("onBtnNextFilter", ex, getClass().getSimpleName());
        }
    }

    /**
     * Processes when a next filter is clicked within the multi select list
     */
    public void onBtnNextFilterSub() {
        try {
            // Each loop removes at most one entry and breaks right away, which keeps the for-each
            // loop from throwing ConcurrentModificationException. The first loop drops the old
            // top-category chip, and the second drops a sub-norm chip whose code is not "0".
            for (FilterResponse response : filterResponses) {
                if (response.getSortOrder() == 2) {
                    filterResponses.remove(response);
                    break;
                }
            }
            // resets any previously selected third-level
            for (FilterResponse response : filterResponses) {
                if (response.getSortOrder() == 3 && !response.getFilterCode().equalsIgnoreCase("0")) {
                    filterResponses.remove(response);
                    break;
                }
            }

            // selects first level
            filterResponses.add(new FilterResponse(2, Integer.toString(selectedCategoryId), selectedCategoryName));
            // The new top-category chip is built from selectedCategoryId and selectedCategoryName,
            // so this method has to run after the category has changed, as the swipe handlers do.
            CommonMethodsV2.showFilterChips(this, filterContainer, filterResponses);
        } catch (Exception ex) {
            FileLogger.logException("onBtnNextFilterSub", ex, getClass().getSimpleName());
        }
    }

    /**
     * Processes when a promotion qualification item is clicked from the list
     * This will open the promotion details screen
     */
    public boolean onPromotionItemClick(int position) {
        try {
            boolean promotionClick = false;
            // The position indexes itemList, which has to match the rows on screen. Only
            // promotion-flagged items that are not promotion lines open the details screen. A null
            // promo flag throws, is logged and gives false.
            OrderModels.OrderLine2 orderDetails = itemList.get(position);
            if (orderDetails.getPromoFlag().equals("1") && orderDetails.getPromoLineFlag() == 0) {
                // True is returned as soon as the item qualifies, even when no entry in promotions
                // has its item code and nothing opens.
                promotionClick = true;
                for (int j = 0; j < promotions.size(); j++) {

                    StockQueryHelper promo = promotions.get(j);
                    if (orderDetails.getItemCode().equals(promo.getItemCode())) {

                        // The extras come from fields filled by setPromoDetails and
                        // setPromotionData. PromoTypeCode carries PromotionTypeCode,
                        // PromoQualification carries RangeBasis, and AllowCapQuota carries the
                        // AllowCapQuota column. Route types 4 and 11 report OrderTaking as the
                        // caller; the others report InvoiceSales.
                        Intent intent = new Intent(this, PromotionDetailsMainV1.class);
                        intent.putExtra("PromoItemNumber", orderDetails.getItemCode());
                        intent.putExtra("PromoTypeCode", promo.getSpwEnrollStatus());
                        intent.putExtra("PromoQualification", promo.getPerfectStoreEnrollEligible());
                        intent.putExtra("CallingClass", (RouteControl.getRouteType() == 4 || RouteControl.getRouteType() == 11) ? "OrderTaking" : "InvoiceSales");
                        intent.putExtra("CustomerID", CustomerSession.getCustomerId());
                        intent.putExtra("AllowCapQuota", promo.getOutletOwnerType());
                        // Launched with request code 6.
                        CommonMethodsV2.launchPendingIntent(this, intent, 6);
                        break;
                    }
                }
            }

            return promotionClick;

        } catch (Exception ex) {
            FileLogger.logException("onPromotionItemClick", ex, getClass().getSimpleName());
            return false;
        }
    }

    /**
     * Method to process the filter selection held in the filter responses
     */
    public void processFilterResponse() {
        try {
            // A pending keypad entry is finished before its group collapses, so it is applied
            // before the list is rebuilt.
            if (expandedGroup != -1) {
                finishCalculation();
                expandableList.collapseGroup(expandedGroup);
            }
            // Sub-norm fields and selectedFilterType are cleared first; a sort-order-3 chip coded
            // ALL leaves them cleared.
            resetSubNormsFilter();
            // Chips are applied in list order. A sub-norm chip after the top-category chip
            // overrides selectedFilterType, and one placed before it is overridden.
            for (FilterResponse response : filterResponses) {
                switch (response.getSortOrder()) {
                    case 0:
                        selectedFilters = response.getFilters();
                        break;
                    case 1:
                        selectedOtherFilters = response.getFilters();
                        break;
                    case 2:
                        try {
                            // selectedCategoryId takes the parsed code even when no category has
                            // that id; the name, type and code change only on a match. A code that
                            // does not parse is ignored.
                            String filterValue = response.getFilterCode();
                            selectedCategoryId = Integer.valueOf(filterValue);
                            for (DbCategoryBase dbCategoryBase : TransactionBase.categories) {
                                if (dbCategoryBase.getId() == Integer.valueOf(response.getFilterCode())) {
                                    selectedFilterType = dbCategoryBase.getCode();
                                    selectedCategoryName = dbCategoryBase.getTitle();
                                    selectedCategoryCode = dbCategoryBase.getDescription();
                                    break;
                                }
                            }
                        } catch (Exception ex) {

                        }

                        break;
                    case 3:
                        //set sub level filter
                        if (!response.getFilterCode().equals("ALL")) {
                            selectedSubNormId = Integer.valueOf(response.getFilterCode());
                            // The title, code and description of the sub norm come from
                            // TransactionBase.achievementStore.
                            DbCategoryBase dbCat = TransactionBase.achievementStore.getNormSubCategoryData(response.getFilterCode());
                            selectedSubNormName = dbCat.getTitle();
                            selectedFilterType = dbCat.getCode();
                            selectedSubNormCode = dbCat.getDescription();
                        }
                        break;
                    case 4:
                        // Processes multi level filter selection
                        if (response.getFilters() != null) {
                            // The chip's filter list becomes multiFilters. A chip without filters
                            // empties the current multiFilters instead.
                            response.getFilters().remove(selectedCategoryName);
                            multiFilters = response.getFilters();
                        } else if (multiFilters != null) {
                            multiFilters.clear();
                        }

                        break;
                }
            }

            // onFilterApplied runs once, after all chips are applied. It is empty here, and a
            // subclass refreshes the list.
            onFilterApplied();
        } catch (Exception ex) {
            FileLogger.logException("processFilterResponse", ex, getClass().getSimpleName());
        }
    }

    /**
     * Reset and sets the display quantities to 0 ... used to make sure display quantities are not null
     */
    public OrderModels.OrderLine2 resetDisplayQty(OrderModels.OrderLine2 orderDetails) {
        try {
            if(orderDetails.getUoms() == null || orderDetails.getUoms().size() == 0){
                orderDetails.setUoms(UomHelper.getItemUoms(this, orderDetails.getItemCode(), true));
            }
            // Builds one "0" per unit, joined by slashes: three units give "0/0/0" and none gives
            // "0". Each display field is replaced only when it is null, empty or exactly "0", so
            // an existing "0/0" or a real quantity is kept. Resetting DisplayQty also resets
            // BaseDisplayQty. The same item object is returned.
            String displayZero = "0";
            for (int j = 0; j < orderDetails.getUoms().size(); j++) {
                if (j > 0)
                    displayZero += "/0";
            }

            // for each quantity field available
            if (orderDetails.getDisplayQty() == null || orderDetails.getDisplayQty().length() == 0 || orderDetails.getDisplayQty().equals("0")) {
                orderDetails.setDisplayQty(displayZero);
                orderDetails.setBaseDisplayQty(displayZero);
            }

            if (orderDetails.getDisplayQtyB() == null || orderDetails.getDisplayQtyB().length() == 0 || orderDetails.getDisplayQtyB().equals("0")) {
                orderDetails.setDisplayQtyB(displayZero);
            }

            if (orderDetails.getDisplayQtyC() == null || orderDetails.getDisplayQtyC().length() == 0 || orderDetails.getDisplayQtyC().equals("0")) {
                orderDetails.setDisplayQtyC(displayZero);
            }

            if (orderDetails.getDisplayQtyD() == null || orderDetails.getDisplayQtyD().length() == 0 || orderDetails.getDisplayQtyD().equals("0")) {
                orderDetails.setDisplayQtyD(displayZero);
            }
            if (orderDetails.getDisplayQtyE() == null || orderDetails.getDisplayQtyE().length() == 0 || orderDetails.getDisplayQtyE().equals("0")) {
                orderDetails.setDisplayQtyE(displayZero);
            }
            if (orderDetails.getDisplayQtyTotal() == null || orderDetails.getDisplayQtyTotal().length() == 0 || orderDetails.getDisplayQtyTotal().equals("0")) {
                orderDetails.setDisplayQtyTotal(displayZero);
            }

        } catch (Exception ex) {
            FileLogger.logException("resetDisplayQty", ex, getClass().getSimpleName());
        }
        return orderDetails;
    }

    /**
     * Clears any expanded group that are found on the screen
     * It will also close keypad if open
     */
    public void clearExpandedGroup() {
        // Does nothing when no group is open. Otherwise it collapses the group, swaps the keypad
        // for the footer toolbar and clears both group indices.
        if (expandedGroup != -1) {
            expandableList.collapseGroup(expandedGroup);
            keypadLayout.setVisibility(View.GONE);
            footerToolbar.setVisibility(View.VISIBLE);
            lastExpandedIndex = -1;
            expandedGroup = -1;
        }
    }

    /**
     * method to replace the original price with item and base price if any replaced
     */
    public void resetOriginalPrice(String uomCode, OrderModels.OrderLine2 orderDetails) {
        // Looks up the unit by code or alias, ignoring case, and stops at the first match. No
        // match leaves the item and selectedUnitIndex unchanged.
        try {
            ArrayList<OrderModels.CatalogUom> uoms = orderDetails.getUoms();
            for (int k = 0; k < uoms.size(); k++) {
                OrderModels.CatalogUom uom = uoms.get(k);
                if (uomCode.equalsIgnoreCase(uom.getUomCode()) || uomCode.equalsIgnoreCase(uom.getUomAlias())) {
                    selectedUnitIndex = k;
                    // With unit pricing, the current unit price is multiplied by the unit ratio:
                    // for example, 2.5 with quantity 12 and pack size 1 becomes 30, and the
                    // display shows the selling price. Without unit pricing the display shows the
                    // unit price.
                    if (LocationConfig.getUnitPricingFlag() == 1) {
                        unitRatio = uoms.get(k).getQuantity() / uoms.get(k).getPackSize();
                        // item price - Set unit price as per the unit ratio
                        orderDetails.setUnitPrice(orderDetails.getUnitPrice() * unitRatio);
                        orderDetails.setDisplayPrice(AppUtils.formatDouble(AppUtils.roundDecimal(orderDetails.getSellingPrice(), AppStartup.getSequenceLength())));
                    } else {
                        orderDetails.setDisplayPrice(AppUtils.formatDouble(AppUtils.roundDecimal(orderDetails.getUnitPrice(), AppStartup.getSequenceLength())));
                    }
                    // Price selection returns to the first price, the change flag is cleared, the
                    // original price takes the unit price as it now stands, and the keypad editor
                    // shows 0.
                    orderDetails.setPriceIndex(0); // set the index to first price
                    orderDetails.setPriceChanged(false);
                    orderDetails.setOriginalPrice(orderDetails.getUnitPrice());
                    setEditValue("0");
                    break;
                }
            }
        } catch (Exception ex) {
            FileLogger.logException("resetOrginalPrice", ex, getClass().getSimpleName());
        }
    }

    /**
     * Helper method to reset the sub norms selection
     */
    public void resetSubNormsFilter() {
        // Also clears selectedFilterType, so each caller sets it again through selectCategory or
        // processFilterResponse.
        try {
            selectedSubNormId = 0; //Sub filter code L3
            selectedSubNormName = "";
            selectedSubNormCode = "";
            selectedFilterType = "";
        } catch (Exception ex) {
            FileLogger.logException("resetSubNormsFilter", ex, getClass().getSimpleName());
        }
    }

    /**
     * Handles the scan button click event and launches camera for barcode
     * scanning to detect the item code
     */
    public void scanBarcode() {

        FileLogger.writeLog("ScanBarcode", getClass().getSimpleName(), 4, "NAV");
        // Collapses any open group first, so the keypad is closed while the camera screen runs.
        // The result comes back under scanRequestCode.
        clearExpandedGroup();
        Intent intent = new Intent(this, ContinuousCaptureActivity.class);
        // Scan mode 0 is passed to the capture screen.
        intent.putExtra("com.evdenor.xnappresales.INTENT_DATA_SCAN_MODE", 0);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        CommonMethodsV2.launchPendingIntent(this, intent, scanRequestCode);
    }

    /**
     * Handles the final list changed selection from search
     */
    @Override
    public void onSearchQueryChanged(String query) {
        FileLogger.writeLog("OnBtnSearch:" + query, getClass().getSimpleName(), 4, "NAV");
        // The selected group is collapsed before updateListCount rebuilds the list.
        if (selectedGroupIndex >= 0)
            expandableList.collapseGroup(selectedGroupIndex);

        searchText = query;
        updateListCount();


        // An open keypad is hidden and lastExpandedIndex cleared, because the edited row may not
        // be in the searched list.
        if (keypadLayout.getVisibility() == View.VISIBLE) {
            keypadLayout.setVisibility(View.GONE);
            lastExpandedIndex = -1;
            footerToolbar.setVisibility(View.VISIBLE);
        }

        // The query is saved to the search history after the list is updated.
        AppUtils.saveHistory(this, query);
    }

    /**
     * Performs action for SwipeRight on the screen
     * Used to navigate to the previous filter item
     */
    @Override
    public void onSwipeRight() {
        // Swipes do nothing on route type 6.
        if (RouteControl.getRouteType() != 6) {
            // A pending keypad entry is finished before its row collapses.
            if (lastExpandedIndex != -1) {
                finishCalculation();
                expandableList.collapseGroup(lastExpandedIndex);
            }

            // The category changes first, and onBtnNextFilterSub then rebuilds the chips from the
            // new selection.
            onBtnPrevFilter(null);
            onBtnNextFilterSub();
        }
    }


    /**
     * Sets the given items to the list, applying the search text
     */
    public void setFilteredData(ArrayList<OrderModels.OrderLine2> filteredItems) {
        // A null list is ignored and the display stays unchanged.
        if (filteredItems != null) {
            try {

                ArrayList<OrderModels.OrderLine2> newList = new ArrayList<>();
                for (int i = 0; i < filteredItems.size(); i++) {
                    OrderModels.OrderLine2 item = filteredItems.get(i);

                    // Items are matched only when the search is non-empty; otherwise the given
                    // list itself is shown.
                    if (!searchText.equals("")) {
                        if (matchesSearch(item)) {
                            newList.add(item);
                        }
                    }
                }
                // displayedItems is set after onListChanged returns, to the same list the listener
                // received.
                displayedItems = new ArrayList<>();
                if (!searchText.equals("")) {
                    onListChanged(newList);
                    displayedItems = newList;
                } else {
                    onListChanged(filteredItems);
                    displayedItems = filteredItems;
                }

                try {
                    // Line count mode 0 counts items; other modes count distinct non-null
                    // hierarchy codes, so codes A, A, B, null, B give "L: 2". The count here uses
                    // the unsearched list. A missing tvLine view is ignored.
                    if (LocationConfig.getLineCountMode() == 0)
                        ((TextView) findViewById(R.id.tvLine)).setText("L: " + filteredItems.size());
                    else {
                        // count of distinct lines
                        ArrayList<String> lineKey = new ArrayList<>();
                        for (OrderModels.OrderLine2 item : filteredItems) {
                            if (item.getHierarchyCode() != null && !lineKey.contains(item.getHierarchyCode()))
                                lineKey.add(item.getHierarchyCode());
                        }
                        ((TextView) findViewById(R.id.tvLine)).setText("L: " + lineKey.size());

                    }
                } catch (Exception ex) {
                }

                // onDataRefreshed runs after the list and the count are set; it is empty here.
                onDataRefreshed();
            } catch (Exception ex) {
                FileLogger.logException("setDataOrderSummary", ex, getClass().getSimpleName());
            }
        }
    }

    /**
     * Performs action for SwipeLeft on the screen
     * Used to navigate to the next filter item
     */
    @Override
    public void onSwipeLeft() {
        // Works like onSwipeRight but moves to the next category; route type 6 disables it.
        if (RouteControl.getRouteType() != 6) {
            if (lastExpandedIndex != -1) {
                finishCalculation();
                expandableList.collapseGroup(lastExpandedIndex);
            }

            onBtnNextFilter();
            onBtnNextFilterSub();
        }
    }

    /**
     * Selects the unit whose upper-cased code or alias equals uom, so uom has to be upper case,
     * and writes that unit's code on the button. With unit pricing, the unit price is rebuilt from
     * the default price times the ratio: 1.5 with quantity 6 and pack size 1 gives 9.0. Base price
     * B is multiplied from its current value. Without a match the last unit is used.
     */
    public void selectUnitOnButton(OrderModels.OrderLine2 orderDetail, String uom, Button unitButton) {
        // Units are loaded once and kept on the item.
        if(orderDetail.getUoms() == null || orderDetail.getUoms().size() == 0){
            orderDetail.setUoms(UomHelper.getItemUoms(this, orderDetail.getItemCode(), true));
        }
        boolean unitPresent = false;
        ArrayList<OrderModels.CatalogUom> uoms = orderDetail.getUoms();
        for (int k = 0; k < uoms.size(); k++) {
            OrderModels.CatalogUom uomGot = uoms.get(k);
            if (uom.equals(uomGot.getUomCode().toUpperCase()) || uom.equals(uomGot.getUomAlias().toUpperCase())) {
                selectedUnitIndex = k;
                if (LocationConfig.getUnitPricingFlag() == 1) {
                    unitRatio = uoms.get(k).getQuantity() / uoms.get(k).getPackSize();
                    String priceADisplay = AppUtils.formatDouble(orderDetail.getPriceA() * unitRatio);
                    // item price - Set actual unit price to total
                    orderDetail.setUnitPrice(orderDetail.getDefaultUnitPrice() * unitRatio);
                    orderDetail.setDisplayPrice(AppUtils.formatDouble(AppUtils.roundDecimal(orderDetail.getSellingPrice(), AppStartup.getSequenceLength())));

                    // base price / Set base price and price A
                    orderDetail.setPriceADisplay(priceADisplay);
                    orderDetail.setBasePriceB(orderDetail.getBasePriceB() * unitRatio);
                }
                unitButton.setText(uomGot.getUomCode());
                unitPresent = true;
                break;
            }
        }
        if (!unitPresent) {
            if (orderDetail.getUoms() != null && orderDetail.getUoms().size() > 0) {
                if (LocationConfig.getUnitPricingFlag() == 1) {
                    unitRatio = orderDetail.getUoms().get(orderDetail.getUoms().size() - 1).getQuantity() / orderDetail.getUoms().get(orderDetail.getUoms().size() - 1).getPackSize();
                    String priceADisplay = AppUtils.formatDouble(orderDetail.getPriceA() * unitRatio);
                    // item price - Set actual unit price to total
                    orderDetail.setUnitPrice(orderDetail.getDefaultUnitPrice() * unitRatio);
                    orderDetail.setDisplayPrice(AppUtils.formatDouble(AppUtils.roundDecimal(orderDetail.getSellingPrice(), AppStartup.getSequenceLength())));

                    // base price / Set base price and price A
                    orderDetail.setPriceADisplay(priceADisplay);
                    orderDetail.setBasePriceB(orderDetail.getBasePriceB() * unitRatio);
                }
                unitButton.setText(orderDetail.getUoms().get(orderDetail.getUoms().size() - 1).getUomCode());
                selectedUnitIndex = orderDetail.getUoms().size() - 1;
            } else {
                // With no units at all, the ratio comes from the item's total quantity over its
                // unit ratio, and the item description becomes both the button text and the
                // selected unit.
                if (LocationConfig.getUnitPricingFlag() == 1) {
                    // ratio for base and item
                    unitRatio = orderDetail.getTotalQty() / orderDetail.getUnitRatio();
                    String priceADisplay = AppUtils.formatDouble(orderDetail.getPriceA() * unitRatio);
                    // item price - Set actual unit price to total
                    orderDetail.setUnitPrice(orderDetail.getDefaultUnitPrice() * unitRatio);
                    orderDetail.setDisplayPrice(AppUtils.formatDouble(AppUtils.roundDecimal(orderDetail.getSellingPrice(), AppStartup.getSequenceLength())));

                    // base price / Set base price and price A
                    orderDetail.setPriceADisplay(priceADisplay);
                    orderDetail.setBasePriceB(orderDetail.getBasePriceB() * unitRatio);

                }

                unitButton.setText(orderDetail.getItemDescription());
                orderDetail.setSelectedUnit(unitButton.getText().toString());
            }
        }

    }

    /**
     * Common method to set promotion details
     */
    public final void setPromoDetails(StockQueryHelper promo, Cursor cursor) {
        // Copies one promotion row into the helper object, putting several values into fields
        // named for other purposes; onPromotionItemClick reads them back from there.
        // PromotionTypeCode goes into SpwEnrollStatus and RangeBasis into
        // PerfectStoreEnrollEligible. If a read throws, the fields after it stay unset and the
        // exception is logged.
        try {
            promo.setPointsExpiryDate(cursor.getString(cursor.getColumnIndex("PromotionCode")));
            promo.setSchemeCode(cursor.getString(cursor.getColumnIndex("PromotionDescription")));
            //Asset Ownership field not used for promo so this will handle promo type desc.
            promo.setAssetOwnershipStatus(cursor.getString(cursor.getColumnIndex("PromotionType")));
            //Tax number field not used for promo so this will handle the qualification
            promo.setTaxNumber(cursor.getString(cursor.getColumnIndex("Qualification")));
            promo.setPerfectStoreEnrollStatus(cursor.getInt(cursor.getColumnIndex("QualificationGroup")));
            promo.setSpwEnrollEligible(cursor.getInt(cursor.getColumnIndex("AssignmentGroup")));
            //Reserved fields not used for promo so use for promo group key
            promo.setReservedD(cursor.getInt(cursor.getColumnIndex("PerformCriteriaKey")));
            promo.setReservedA(cursor.getInt(cursor.getColumnIndex("AmountBasis")));
            promo.setPromotionIndicator(cursor.getInt(cursor.getColumnIndex("PromotionIndicator")));
            promo.setReservedB(cursor.getInt(cursor.getColumnIndex("ExclusionOption")));
            promo.setReservedH(cursor.getInt(cursor.getColumnIndex("ActiveIndicator")));
            promo.setReservedG(cursor.getInt(cursor.getColumnIndex("SequenceNumber")));
            promo.setAccountNumber(cursor.getString(cursor.getColumnIndex("ItemNumber")));
            promo.setSpwEnrollStatus(cursor.getInt(cursor.getColumnIndex("PromotionTypeCode")));
            promo.setPerfectStoreEnrollEligible(cursor.getInt(cursor.getColumnIndex("RangeBasis")));
            promo.setAddress2(cursor.getString(cursor.getColumnIndex("ItemCode")));
            promo.setExtraText(cursor.getString(cursor.getColumnIndex("PromotionMechanics")));

        } catch (Exception ex) {
            FileLogger.logException("setPromoDetails", ex, getClass().getSimpleName());
        }
    }

    /**
     * Common Method to set promotion data
     */
    public void setPromotionData(int mode) {
        try {
            // The static list is cleared even when no cursor comes back, so a failed load leaves
            // no promotions.
            if (promotions != null)
                promotions.clear();


            String deliveryDate = null;
            // Mode Flags.defaultLevel reads the order delivery date, and modes 2 and 10 read the
            // invoice delivery date, each only when RouteConfig.getParamInt327() is 1. Otherwise
            // today's date as yyyy-MM-dd is used. Any other mode passes a null date.
            if (mode == Flags.defaultLevel) {
                deliveryDate = RouteConfig.getParamInt327() == 1 ? OrderTransaction.getDeliveryDate() : AppUtils.formatCurrentDate("yyyy-MM-dd");
            } else if (mode == 2 || mode == 10) {
                deliveryDate = RouteConfig.getParamInt327() == 1 ? InvoiceWriter.getDeliveryDate() : AppUtils.formatCurrentDate("yyyy-MM-dd");
            }

            // Asks dbHelper for the item-wise promotion list with the first argument 1 and the
            // chosen date.
            Cursor cursor = dbHelper.getItemWisePromotionList(1, deliveryDate);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    // The item code and gift flag are read from the first row before the loop, so
                    // the first row compares equal and keeps them.
                    String itemCode = cursor.getString(cursor.getColumnIndex("ItemCode"));
                    int disableGiftIcon = cursor.getInt(cursor.getColumnIndex("DisableGiftIcon"));

                    do {
                        StockQueryHelper promo = new StockQueryHelper();
                        try {
                            //the gift icon flag is taken from the first record of each item code
                            if (!itemCode.equals(cursor.getString(cursor.getColumnIndex("ItemCode")))) {
                                itemCode = cursor.getString(cursor.getColumnIndex("ItemCode"));
                                disableGiftIcon = cursor.getInt(cursor.getColumnIndex("DisableGiftIcon"));
                            }

                            //Print Format field not used for promo so this will handle DisableGiftIcon field for controlling GiftIcon
                            promo.setPrintFormat(disableGiftIcon);
                            // The quota columns go into fields named for other purposes:
                            // AllowPromotionQuota into ScanAllCabinetFlag, PromotionQuota into
                            // AverageSales, PromotionAchieved into MtdSales and
                            // PromotionPlanNumber into PointsAccumulated.
                            promo.setPointsAccumulated(cursor.getInt(cursor.getColumnIndex("PromotionPlanNumber")));
                            promo.setAddress1(cursor.getString(cursor.getColumnIndex("PromotionQuotaCode")));
                            promo.setScanAllCabinetFlag(cursor.getInt(cursor.getColumnIndex("AllowPromotionQuota")));
                            promo.setAverageSales(cursor.getDouble(cursor.getColumnIndex("PromotionQuota")));
                            promo.setMtdSales(cursor.getDouble(cursor.getColumnIndex("PromotionAchieved")));
                            promo.setScanWaiveFlag(cursor.getInt(cursor.getColumnIndex("DisplayType")));
                            promo.setOutletOwnerType(cursor.getInt(cursor.getColumnIndex("AllowCapQuota")));
                            promo.setBankCreditEnabled(cursor.getInt(cursor.getColumnIndex("AllowLocationQuota")));
                        } catch (Exception ex) {
                            // A failed read is printed, and the row is still processed below with
                            // whatever values were set.
                            ex.printStackTrace();
                        }

                        // promotions with quota are added only if the quota is still valid
                        if (promo.getScanAllCabinetFlag() != 0) {
                            // A quota promotion is kept only if DbCommon.validRoutePromotionQuota
                            // accepts its plan number, quota, achieved value and quota code;
                            // promotions without a quota are added unconditionally.
                            if (DbCommon.validRoutePromotionQuota(this, promo.getPointsAccumulated(), promo.getAverageSales(), promo.getMtdSales(), promo.getAddress1())) {
                                setPromoDetails(promo, cursor);
                                promotions.add(promo);
                            }
                        } else {
                            setPromoDetails(promo, cursor);
                            promotions.add(promo);
                        }

                    } while (cursor.moveToNext());

                }
                cursor.close();
            }


        } catch (Exception ex) {
            FileLogger.logException("setPromotionData", ex, getClass().getSimpleName());
        }
    }

    /**
     * Get the SOQ icon for the item if it satisfies the minimum order quantity / SOQ
     *
     * @return 1 when satisfied, 0 when not, -1 for none
     */
    public int setSoqIcon(OrderModels.OrderLine2 orderDetails, int saleStauts, boolean showstockLog) {

        // showstockLog picks the threshold: true uses the item's base quantity, false its achieved
        // assortment.
        double checkWeight = showstockLog ? orderDetails.getBaseQty() : orderDetails.getAssortmentAchieved();

        int imageId = -1; //Initial set as none

        try{
            // soqCheckMode 0 judges the item by its own ordered quantity and gives 0 when nothing
            // is ordered. Other modes also count the whole line and give -1 for items that are not
            // orderable.
            if (AppSettings.soqCheckMode == 0) {
                if (orderDetails.getOrderedQty() > 0) {
                    if (LocationConfig.getSoqMode() == 0) { // SOQ is per item mode
                        // A threshold of 0 never passes here, so an item without a threshold shows
                        // 0 even when it is ordered.
                        boolean isSOQValidated = (checkWeight > 0 && orderDetails.getOrderedQty() >= checkWeight);
                        imageId = isSOQValidated ? 1 : 0;
                    } else {
                        boolean isSOQValidated = (checkWeight > 0 && orderDetails.getOrderedQty() >= checkWeight);
                        if (!isSOQValidated) {
                            // This mode also accepts an item whose stock already reaches its
                            // maximum. Threshold 4, ordered 3, max 10 and stock 12 fail the first
                            // test, but 10 - 12 = -2, so the result is 1.
                            isSOQValidated = (orderDetails.getMaxQty() > 0 && (orderDetails.getMaxQty() - orderDetails.getStockQty() <= 0));
                        }
                        imageId = isSOQValidated ? 1 : 0;
                    }
                } else {
                    imageId = 0;
                }
            } else {
                if(!orderDetails.isOrderable()) return -1;
                // The line total comes from OrderTakingV2.orderLines for Flags.defaultLevel,
                // otherwise from InvoiceSales.orderItems, and it includes this item when the item
                // is in that list. Example: threshold 6, this item ordered 2 and another item of
                // the same line ordered 4 give a total of 6, so the result is 1.
                ArrayList<OrderModels.OrderLine2> orderItems = (saleStauts == Flags.defaultLevel ? OrderTakingV2.orderLines : InvoiceSales.orderItems);
                // total ordered quantity on the same line
                double lineTotalOrderQty = 0;
                for (OrderModels.OrderLine2 orderItem : orderItems) {
                    if (orderItem.getHierarchyCode() != null && orderDetails.getHierarchyCode() != null && orderItem.getHierarchyCode().equals(orderDetails.getHierarchyCode())) {
                        lineTotalOrderQty += orderItem.getOrderedQty();
                    }
                }
                if (LocationConfig.getSoqMode() == 0){
                    // Unlike mode 0, a threshold of 0 passes here, since any ordered quantity is
                    // at least 0.
                    imageId = ( (orderDetails.getOrderedQty() >= checkWeight) || lineTotalOrderQty >= checkWeight ) ? 1 : 0;
                }else {  // SOQ is LSP mode
                    boolean isSOQValidated = ( (orderDetails.getOrderedQty() >= checkWeight) || lineTotalOrderQty >= checkWeight );
                    if(!isSOQValidated){
                        // Unlike the first mode, no positive maximum is required: max 0 with stock
                        // 0 gives 0 - 0 <= 0 and passes.
                        isSOQValidated = (orderDetails.getMaxQty() - orderDetails.getStockQty() <= 0);
                    }
                    imageId = isSOQValidated ? 1 : 0;
                }
            }

        }catch (Exception ex){
            FileLogger.logException("setSOQIcon", ex, getClass().getSimpleName());
        }

        // An exception is logged and the value reached so far is returned, which is -1 if it came
        // before any result was set.
        return imageId;
    }

    /**
     * Here set the default values
     */
    public void setThirdFilter() {
        try {
            // Resets the top-level selection to the first category and leaves the sub-norm fields
            // as they are. With no categories, the empty category from getCategoryAt is applied.
            DbCategoryBase firstLevelFilter = getCategoryAt(0);
            selectedCategoryId = firstLevelFilter.getId(); //selected Top level filter
            selectedFilterType = firstLevelFilter.getCode(); // ALL Norm code
            selectedCategoryName = firstLevelFilter.getTitle();
            selectedCategoryCode = firstLevelFilter.getDescription();
        } catch (Exception ex) {
            FileLogger.logException("setThirdFilter", ex, getClass().getSimpleName());
        }
    }

    /**
     * Method to set week sales remainder value.
     */
    public void setWeekData(OrderModels.OrderLine2 orderDetails, String customerId){
        WeekSalesRepository repository = new WeekSalesRepository(this);
        try {
            // The query takes the session customer id, the customerId argument and the item's line
            // key as an integer. A line key that is not a number throws and is logged.
            Cursor cursor = repository.getWeekSalesInfo(String.valueOf(CustomerSession.getCustomerId()), customerId, Integer.valueOf(orderDetails.getLineKey()));
            if(cursor != null){
                // With no rows, every week's sales and remainder are set to "0".
                if(cursor.getCount() == 0){
                    orderDetails.setWeekSales1("0");
                    orderDetails.setWeekSales2("0");
                    orderDetails.setWeekSales3("0");
                    orderDetails.setWeekSales4("0");
                    orderDetails.setWeekSales5("0");
                    orderDetails.setWeekSales6("0");
                    orderDetails.setWeekSales7("0");
                    orderDetails.setWeekSales8("0");
                    orderDetails.setWeekRemainder1("0");
                    orderDetails.setWeekRemainder2("0");
                    orderDetails.setWeekRemainder3("0");
                    orderDetails.setWeekRemainder4("0");
                    orderDetails.setWeekRemainder5("0");
                    orderDetails.setWeekRemainder6("0");
                    orderDetails.setWeekRemainder7("0");
                    orderDetails.setWeekRemainder8("0");
                }
                if (cursor.moveToFirst()) {
                    // Each weekly quantity is split by unit: slot 0 becomes that week's sales and
                    // slot 1 its remainder.
                    String[] qty1 = splitQuantityByUom(this, orderDetails, cursor.getDouble(cursor.getColumnIndex("SalesQuantity1")));
                    String[] qty2 = splitQuantityByUom(this, orderDetails, cursor.getDouble(cursor.getColumnIndex("SalesQuantity2")));
                    String[] qty3 = splitQuantityByUom(this, orderDetails, cursor.getDouble(cursor.getColumnIndex("SalesQuantity3")));
                    String[] qty4 = splitQuantityByUom(this, orderDetails, cursor.getDouble(cursor.getColumnIndex("SalesQuantity4")));
                    String[] qty5 = splitQuantityByUom(this, orderDetails, cursor.getDouble(cursor.getColumnIndex("SalesQuantity5")));
                    String[] qty6 = splitQuantityByUom(this, orderDetails, cursor.getDouble(cursor.getColumnIndex("SalesQuantity6")));
                    String[] qty7 = splitQuantityByUom(this, orderDetails, cursor.getDouble(cursor.getColumnIndex("SalesQuantity7")));
                    String[] qty8 = splitQuantityByUom(this, orderDetails, cursor.getDouble(cursor.getColumnIndex("SalesQuantity8")));

                    orderDetails.setWeekSales1(qty1[0]);
                    orderDetails.setWeekSales2(qty2[0]);
                    orderDetails.setWeekSales3(qty3[0]);
                    orderDetails.setWeekSales4(qty4[0]);
                    orderDetails.setWeekSales5(qty5[0]);
                    orderDetails.setWeekSales6(qty6[0]);
                    orderDetails.setWeekSales7(qty7[0]);
                    orderDetails.setWeekSales8(qty8[0]);

                    // The remainder is "0" when the unit flag is off (one slot) or when the item
                    // has a single unit (slot left null). Example: 50 with first unit 24/1 and
                    // last unit 1/1 gives sales "2" and remainder "2".
                    orderDetails.setWeekRemainder1(qty1.length < 2 || qty1[1] == null ? "0" : qty1[1]);
                    orderDetails.setWeekRemainder2(qty2.length < 2 || qty2[1] == null ? "0" : qty2[1]);
                    orderDetails.setWeekRemainder3(qty3.length < 2 || qty3[1] == null ? "0" : qty3[1]);
                    orderDetails.setWeekRemainder4(qty4.length < 2 || qty4[1] == null ? "0" : qty4[1]);
                    orderDetails.setWeekRemainder5(qty5.length < 2 || qty5[1] == null ? "0" : qty5[1]);
                    orderDetails.setWeekRemainder6(qty6.length < 2 || qty6[1] == null ? "0" : qty6[1]);
                    orderDetails.setWeekRemainder7(qty7.length < 2 || qty7[1] == null ? "0" : qty7[1]);
                    orderDetails.setWeekRemainder8(qty8.length < 2 || qty8[1] == null ? "0" : qty8[1]);
                }
            }

            // On the normal path the cursor is closed once it has been read.
            if (cursor != null) {
                if (!cursor.isClosed()) {
                    cursor.close();
                }
            }
        }catch (Exception ex){
            FileLogger.logException("setWeekData", ex, getClass().getSimpleName());
        }
    }

    /**
     * update the shelf stock for the current session to the database
     *
     * @return 1 on success, 0 on failure, 2 when no stock was updated
     **/
    public int updateCustomerInventory(ArrayList<OrderModels.OrderLine2> list) {
        int returnValue = 0;

        try {
            HashMap<Integer, HashMap<String, String>> stockList = new HashMap<>();
            for (OrderModels.OrderLine2 orderDetails : list) {
                // Skips items with status 3 (the status the stock history filter selects), items
                // whose inventory flag is set, and items with no positive total unless their
                // status is 0. Status 1 with total 0 is skipped, while status 0 with total 0 is
                // saved, so an explicit zero count is kept.
                if (orderDetails.getStockStatus() == 3
                        || orderDetails.getInventoryFlag() != 0 || (!(orderDetails.getTotalQty() > 0) && orderDetails.getStockStatus() != 0)
                )
                    continue;


                HashMap<String, String> hash = new HashMap<>();

                hash.put("QtyLoc1Case", String.valueOf(orderDetails.getLocation1Qty()));
                hash.put("QtyLoc2Case", String.valueOf(orderDetails.getLocation2Qty()));
                hash.put("QtyLoc3Case", String.valueOf(orderDetails.getLocation3Qty()));
                hash.put("ShelfStockCase", String.valueOf(orderDetails.getShelfQty()));

                hash.put("OldestCode",String.valueOf(orderDetails.getOldestCode()));

                hash.put("ExchangeQty",String.valueOf(orderDetails.getExchangeQty()));

                hash.put("PriceToConsumer", AppUtils.nullToEmpty(orderDetails.getPriceToConsumer()));
                hash.put("Available", String.valueOf(orderDetails.getStockStatus()));

                hash.put("DisplayItemQuantity1", AppUtils.nullToEmpty(orderDetails.getDisplayQtyB())); //Display Location 1
                hash.put("DisplayItemQuantity2", AppUtils.nullToEmpty(orderDetails.getDisplayQtyC())); //Display Location 2
                hash.put("DisplayItemQuantity3", AppUtils.nullToEmpty(orderDetails.getDisplayQtyD())); //Display Location 3
                hash.put("DisplayItemQuantity4", AppUtils.nullToEmpty(orderDetails.getDisplayQtyE())); //Display Location 4
                hash.put("DisplayTotalQty", AppUtils.nullToEmpty(orderDetails.getDisplayQtyTotal()));

                // Entries are keyed by the line key as an integer, so for two items with the same
                // key only the later one is kept.
                stockList.put(AppUtils.convertStringToInteger(orderDetails.getLineKey()), hash);
            }

            // Existing inventory rows are deleted in both branches. After a save the result is 1
            // or 0 from the save outcome; 2 means no item qualified.
            if (stockList.size() > 0) {
                InvoiceAdapter.deleteCustomerInventory(this);
                returnValue = InvoiceAdapter.saveCustomerInventory(this, stockList) ? 1 : 0;

            } else { //mark as no stock updated..
                returnValue = 2;
                InvoiceAdapter.deleteCustomerInventory(this);
            }

        } catch (Exception ex) {
            FileLogger.logException("updateCustomerInventory", ex, getClass().getSimpleName());
        }

        // An exception is logged and gives 0.
        return returnValue;
    }


    /**
     * Method to update the details to main stock items
     */
    public void updateMainOrderDetails(ArrayList<OrderModels.OrderLine2> list, OrderModels.OrderLine2 orderDetails) {
        try {
            // Replaces the first entry with the same line key by the given object; no match leaves
            // the list unchanged.
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getLineKey().equals(orderDetails.getLineKey())) {
                    list.set(i, orderDetails);
                    break;
                }
            }

        } catch (Exception ex) {
            FileLogger.logException("updateMainOrderDetails", ex, getClass().getSimpleName());
        }
    }

    /**
     * Custom Search filter to display the result from the search
     * will search the item code, item name and alternate item name;
     * every word of the search text has to match
     */
    public boolean matchesSearch(final OrderModels.OrderLine2 orderDetails) {

        // Every space-separated word has to appear, ignoring case, in the description, the
        // alternate description or the id field. The id field is the alternate code in search mode
        // 1 and the item code otherwise. Example: "cola 500" matches "COLA ZERO 500ML". An empty
        // search gives one empty word, which matches any item. A null field throws, is logged, and
        // the value reached so far is returned.
        boolean matchesSearch = false;
        try {
            String[] arr;
            if (String.valueOf(searchText).contains(" "))
                arr = String.valueOf(searchText).split(" ");
            else
                arr = new String[]{String.valueOf(searchText)};


            // The loop variable hides the searchText field inside the loop.
            for (String searchText : arr) {
                boolean containID = LocationConfig.getSearchMode() == 1 ? orderDetails.getAlternateCode().toUpperCase().contains(searchText.toUpperCase()) : orderDetails.getItemCode().toUpperCase().contains(searchText.toUpperCase());

                // Check the text exist in any of 3 fields
                if (!(orderDetails.getDescription().toUpperCase().contains(searchText.toUpperCase()) ||
                        orderDetails.getDescriptionA().toUpperCase().contains(searchText.toUpperCase()) ||
                        containID))
                    return false;

                matchesSearch = true;
            }
        } catch (Exception ex) {
            FileLogger.logException("wildCardFilter", ex, getClass().getSimpleName());
        }

        return matchesSearch;
    }


    /**
     * Implemented to display the warning message need to take the stock
     */
    public void showMandatoryStockAlert() {
        // The dialog has only an OK button and cannot be cancelled; OK switches the list to a view
        // of the stock still to take.
        try {
            AlertDialog alert = new AlertDialog.Builder(this)
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setTitle(getString(R.string.Msg_Prompt))
                    .setCancelable(false)
                    .setMessage(getString(R.string.Msg_StockMandatory))
                    .setNeutralButton(getString(R.string.Msg_Ok), new ThrottledDialogClickListener() {
                        @Override
                        public void onThrottledDialogClick(DialogInterface dialog, int id) {
                            // select the second last category and reset the filters to show the stock to take
                            int position = TransactionBase.categories.size() - 2;
                            // When fewer than two categories exist, getCategoryAt returns an empty
                            // category and its values are applied.
                            DbCategoryBase firstLevelFilter = getCategoryAt(position);

                            selectedCategoryId = firstLevelFilter.getId(); //selected Top level filter
                            selectedCategoryName = firstLevelFilter.getTitle();
                            selectedFilterType = firstLevelFilter.getCode();
                            selectedCategoryCode = firstLevelFilter.getDescription();
                            // All chips are rebuilt: ALL for sort orders 0, 1 and 3, the chosen
                            // category for 2, and for 4 either a stock-not-taken filter or ALL.
                            filterResponses.clear();


                            filterResponses.add(new FilterResponse(0, "ALL", getString(R.string.Msg_All)));
                            filterResponses.add(new FilterResponse(1, "ALL", getString(R.string.Msg_All)));
                            filterResponses.add(new FilterResponse(3, "ALL", getString(R.string.Msg_All)));
                            filterResponses.add(new FilterResponse(2, Integer.toString(selectedCategoryId), selectedCategoryName));

                            // The StkTake filter is added unselected, which in filterBySalesStatus
                            // keeps only items with stock status -1.
                            if(LocationConfig.getStockNotTakenFlag() == 1){
                                multiFilters.clear();
                                MultiFilter multiFilter = new MultiFilter();
                                multiFilter.setKey("StkTake");
                                multiFilter.setValue(getString(R.string.Msg_StockNotTaken));
                                multiFilter.setType(1);
                                multiFilter.setSelected(false);
                                multiFilters.add(multiFilter);

                                filterResponses.add(new FilterResponse(4, "StkTake", getString(R.string.Msg_MultiSelected), multiFilters));
                            }else {
                                filterResponses.add(new FilterResponse(4, "ALL", getString(R.string.Msg_MultiSelected)));
                            }

                            // update the filter to the view
                            CommonMethodsV2.showFilterChips(TransactionBaseV2.this, filterContainer, filterResponses);

                            //update the allNormsID Field - required to identify
                            for (DbCategoryBase category : TransactionBase.categories) {
                                // allNormId takes the id of the category coded ALL; when there is
                                // none, it keeps its previous value.
                                if (category.getCode().equals("ALL")) {
                                    allNormId = Integer.toString(category.getId());
                                    break;
                                }
                            }

                            // The selection is applied directly from the fields set above.
                            // processFilterResponse is not run, so selectedFilters and
                            // selectedOtherFilters keep their values.
                            onFilterApplied();

                        }
                    })
                    .show();
        } catch (Exception ex) {
            FileLogger.logException("MandatoryStockAlert", ex, getClass().getSimpleName());
        }
    }

    /**
     * Select the Category and update the filters in the list
     */
    public void selectCategory(int position) {
        try {
            // An out-of-range position yields the empty category from getCategoryAt, and its
            // values are applied as they are.
            DbCategoryBase firstLevelFilter = getCategoryAt(position);

            selectedCategoryId = firstLevelFilter.getId(); //selected Top level filter
            selectedFilterType = firstLevelFilter.getCode();
            selectedCategoryName = firstLevelFilter.getTitle();
            selectedCategoryCode = firstLevelFilter.getDescription();

            onFilterApplied();

        } catch (Exception ex) {
            FileLogger.logException("ProcessRBCategoryItemSelected - onItemSelected", ex, getClass().getSimpleName());
        }
    }

    /**
     * collapse the current group selection and load the filter intend
     */
    public void clearGroupSelection() {
        // Collapses the selected group and opens the filter screen with request level -1.
        if (selectedGroupIndex >= 0)
            expandableList.collapseGroup(selectedGroupIndex);
        openFilterHierarchy(-1);
    }

    public void onBtnKeyPadLocation(View v) {
        try {
            // finishCalculation and resetCalculator run before any location field changes. An
            // empty lastValue becomes "0", and the editor is set to 0.
            finishCalculation();
            resetCalculator();
            if (lastValue.equals("")) lastValue = "0";
            setEditValue("0");
            
            FileLogger.writeLog("onBtnKeyPadLocation", getClass().getSimpleName(), 2, "NAV");
            // Works on the item at selectedGroupIndex in itemList.
            OrderModels.OrderLine2 orderDetails = itemList.get(selectedGroupIndex);

            Button btnPopUp = findViewById(R.id.btnStkKeyPadUnit);

            // The unit named by AppSettings.defaultUom, matched upper case against code or alias,
            // sets all four unit indices. Without a match the last unit is used, and with no units
            // the button shows the item description.
            String defaultUnit = AppSettings.defaultUom.toUpperCase();


            // Set unit based on order units
            if (orderDetails.getUoms() == null || orderDetails.getUoms().size() == 0) {
                orderDetails.setUoms(UomHelper.getItemUoms(this, orderDetails.getItemCode(), true));
            }
            int defaultIndex;
            boolean unitPresent = false;
            ArrayList<OrderModels.CatalogUom> uomList = orderDetails.getUoms();
            for (int k = 0; k < uomList.size(); k++) {
                OrderModels.CatalogUom uom = uomList.get(k);
                if (defaultUnit.equals(uom.getUomCode().toUpperCase()) || defaultUnit.equals(uom.getUomAlias().toUpperCase())) {
                    defaultIndex = k;
                    selectedUnitIndex = defaultIndex;
                    selectedLocationIndex = defaultIndex;
                    selectedStoreIndex = defaultIndex;
                    selectedEndCapIndex = defaultIndex;
                    btnPopUp.setText(uomList.get(k).getUomCode());
                    unitPresent = true;
                    break;
                }
            }

            if (!unitPresent) {
                if (orderDetails.getUoms() != null && orderDetails.getUoms().size() > 0){
                    btnPopUp.setText(orderDetails.getUoms().get(orderDetails.getUoms().size() - 1).getUomCode());
                    selectedUnitIndex = orderDetails.getUoms().size() - 1;
                    selectedLocationIndex = orderDetails.getUoms().size() - 1;
                    selectedStoreIndex = orderDetails.getUoms().size() - 1;
                    selectedEndCapIndex = orderDetails.getUoms().size() - 1;
                }
                else {

                        btnPopUp.setText(orderDetails.getItemDescription());
                }
            }

            Button btnKeyPadLocation = findViewById(R.id.btnKeyPadLocation);
            // The state still names the location just edited. Its quantity is formatted into that
            // location's display field by UomHelper.getAutoUom, then the state and button move on:
            // Shelf to Back, Back to Store, Store to EndCap and EndCap to Shelf. A negative
            // quantity first zeroes that location's value and amount.
            switch (keyPadState) {
                case Shelf:

                    //Switch the edit value and take from the shelf stock value to allow user keyin a quantity
                    if (orderDetails.getShelfStock() < 0) {
                        orderDetails.setShelfValue(0.0);
                        orderDetails.setShelfAmount(0.0);
                    }

                    // Shelf stock goes into DisplayQtyB; Back, Store and EndCap use location
                    // quantities 1, 2 and 3 with DisplayQtyC, D and E.
                    orderDetails.setDisplayQtyB(UomHelper.getAutoUom(this, orderDetails.getItemCode(), orderDetails.getShelfStock(), true));
                    orderDetails.getDisplayQtyB();
                    keyPadState = DisplayLocation.Back;
                    // Labels come from locationLabels only when all four are present.
                    if (locationLabels != null && locationLabels.size() >= 4) {
                        btnKeyPadLocation.setText(locationLabels.get(1));
                    } else {
                        btnKeyPadLocation.setText(getString(R.string.LblText_Display));
                    }

                    btnKeyPadLocation.setBackgroundResource(R.drawable.keypad_keys_blue);
                    break;
                case Back:

                    if (orderDetails.getLocation1Qty() < 0) {
                        orderDetails.setBackValue(0.0);
                        orderDetails.setBackAmount(0.0);
                    }

                    orderDetails.setDisplayQtyC(UomHelper.getAutoUom(this, orderDetails.getItemCode(), orderDetails.getLocation1Qty(), true));
                    orderDetails.getDisplayQtyC();
                    keyPadState = DisplayLocation.Store;
                    if (locationLabels != null && locationLabels.size() >= 4) {
                        btnKeyPadLocation.setText(locationLabels.get(2));
                    } else {
                        btnKeyPadLocation.setText(getString(R.string.LblText_Store));
                    }
                    btnKeyPadLocation.setBackgroundResource(R.drawable.keypad_keys_red);
                    break;
                case Store:

                    if (orderDetails.getLocation2Qty() < 0) {
                        orderDetails.setStoreValue(0.0);
                        orderDetails.setStoreAmount(0.0);
                    }

                    orderDetails.setDisplayQtyD(UomHelper.getAutoUom(this, orderDetails.getItemCode(), orderDetails.getLocation2Qty(), true));
                    orderDetails.getDisplayQtyD();
                    keyPadState = DisplayLocation.EndCap;
                    if (locationLabels != null && locationLabels.size() >= 4) {
                        btnKeyPadLocation.setText(locationLabels.get(3));
                    } else {
                        btnKeyPadLocation.setText(getString(R.string.LblText_EndCap));
                    }
                    btnKeyPadLocation.setBackgroundResource(R.drawable.keypad_keys_scheme);
                    break;
                case EndCap:
                    if (orderDetails.getLocation3Qty() < 0.0) {
                        orderDetails.setEndCapValue(0.0);
                        orderDetails.setEndCapAmount(0.0);
                    }

                    orderDetails.setDisplayQtyE(UomHelper.getAutoUom(this, orderDetails.getItemCode(), orderDetails.getLocation3Qty(), true));
                    orderDetails.getDisplayQtyE();
                    keyPadState = DisplayLocation.Shelf;
                    if (locationLabels != null && locationLabels.size() >= 4) {
                        btnKeyPadLocation.setText(locationLabels.get(0));
                    } else {
                        btnKeyPadLocation.setText(getString(R.string.LblText_shelf));
                    }
                    btnKeyPadLocation.setBackgroundResource(R.drawable.keypad_keys_green);
                    break;
            }

            // All four location quantities are summed into the total. Shelf 2, back 0, store 3 and
            // end cap 0 give 5, which sets the stock flag to 1; a total of 0 sets -1 unless
            // RouteConfig.getParamInt355() is 1.
            double totalPreQty = 0.0;

            totalPreQty += orderDetails.getShelfStock();
            totalPreQty += orderDetails.getLocation1Qty();
            totalPreQty += orderDetails.getLocation2Qty();
            totalPreQty += orderDetails.getLocation3Qty();
            orderDetails.setTotalLocationQty(totalPreQty);

            // check and set the stock flag on the items of the same line
            if (RouteConfig.getParamInt355() == 1) {
                // When RouteConfig.getParamInt355() is 1, the item list is walked for items with
                // the same hierarchy code. The entry whose line key matches gets flag 1 when the
                // total is positive, and the walk stops there. Other entries of the line are set
                // back in place unchanged, and no -1 is set in this mode.
                for (int j = 0; j < itemList.size(); j++) {

                    OrderModels.OrderLine2 itemDetails = itemList.get(j);
                    if (itemDetails.getHierarchyCode() != null && orderDetails.getHierarchyCode() != null && itemDetails.getHierarchyCode().equals(orderDetails.getHierarchyCode())) {
                        if (itemDetails.getLineKey() == orderDetails.getLineKey()) {
                            if (totalPreQty > 0)
                                itemDetails.setStockFlag(1);
                            break;
                        } else
                            itemList.set(j, itemDetails);
                    }
                }
            } else if (totalPreQty > 0)
                orderDetails.setStockFlag(1);
            else
                orderDetails.setStockFlag(-1);

            // The stored total stock is formatted for the total display field.
            orderDetails.setDisplayQtyTotal(UomHelper.getAutoUom(this, orderDetails.getItemCode(), orderDetails.getStockQty(), true));

            // take the edit value of the selected unit for the new location
            switch (keyPadState) {
                // With the state already advanced, this loads the next location's shown quantity
                // into savedValue. A slash-separated value is split per unit, and the segment
                // whose unit code equals the button text is taken: "1/4" with units CS and EA and
                // the button on EA gives "4". A value without a slash is taken whole.
                case Shelf:
                    if(orderDetails.getDisplayQtyB().contains("/")){
                        String[] displayQty =  orderDetails.getDisplayQtyB().split("/");
                        ArrayList<OrderModels.CatalogUom> uoms = orderDetails.getUoms();
                        for(int j =0; j < displayQty.length; j++) {
                            OrderModels.CatalogUom uom = uoms.get(j);
                            if(uom.getUomCode().equals(btnPopUp.getText().toString())){
                                savedValue = displayQty[j];
                            }
                        }
                    }
                    else{
                        savedValue = orderDetails.getDisplayQtyB();
                    }
                    break;
                case Back:
                    if(orderDetails.getDisplayQtyC().contains("/")){
                        String[] displayQty =  orderDetails.getDisplayQtyC().split("/");
                        ArrayList<OrderModels.CatalogUom> uoms = orderDetails.getUoms();
                        for(int j =0; j < displayQty.length; j++) {
                            OrderModels.CatalogUom uom = uoms.get(j);
                            if(uom.getUomCode().equals(btnPopUp.getText().toString())){
                                savedValue = displayQty[j];
                            }
                        }
                    }
                    else{
                        savedValue = orderDetails.getDisplayQtyC();
                    }
                    break;
                case Store:
                    if(orderDetails.getDisplayQtyD().contains("/")){
                        String[] displayQty =  orderDetails.getDisplayQtyD().split("/");
                        ArrayList<OrderModels.CatalogUom> uoms = orderDetails.getUoms();
                        for(int j =0; j < displayQty.length; j++) {
                            OrderModels.CatalogUom uom = uoms.get(j);
                            if(uom.getUomCode().equals(btnPopUp.getText().toString())){
                                savedValue = displayQty[j];
                            }
                        }
                    }
                    else{
                        savedValue = orderDetails.getDisplayQtyD();
                    }
                    break;
                case EndCap:
                    if(orderDetails.getDisplayQtyE().contains("/")){
                        String[] displayQty =  orderDetails.getDisplayQtyE().split("/");
                        ArrayList<OrderModels.CatalogUom> uoms = orderDetails.getUoms();
                        for(int j =0; j < displayQty.length; j++) {
                            OrderModels.CatalogUom uom = uoms.get(j);
                            if(uom.getUomCode().equals(btnPopUp.getText().toString())){
                                savedValue = displayQty[j];
                            }
                        }
                    }
                    else{
                        savedValue = orderDetails.getDisplayQtyE();
                    }
                    break;
            }

            //Update the values in adapter and main list if needed
            if (stockAdapter != null) {
                // Each adapter has its own backing list: the stock adapter writes back into
                // allItems, the order adapter into OrderTakingV2.orderLines.
                stockAdapter.notifyDataSetChanged();
                updateMainOrderDetails(allItems, orderDetails);
            }
            if (orderAdapter != null) {
                orderAdapter.notifyDataSetChanged();
                updateMainOrderDetails(OrderTakingV2.orderLines, orderDetails);
            }

        } catch (Exception ex) {
            FileLogger.logException("onBtnKeyPadLocation", ex, getClass().getSimpleName());
        }
    }

    /**
     * Implemented to handle the Prev button click to filter the category list
     */
    public void onBtnPrevFilter(View view) {
        try {
            FileLogger.writeLog("onBtnPrevFilter", getClass().getSimpleName(), 4, "NAV");
            // Clears the pending state and hides the keypad before moving, as onBtnNextFilter
            // does.
            isFilterPending = false;
            keypadLayout.setVisibility(View.GONE);
            footerToolbar.setVisibility(View.VISIBLE);

            // changing the filter means sub norm id is removed
            resetSubNormsFilter();

            // Moves to the previous category, wrapping from the first to the last. An id that is
            // not in the list gives -1 and also selects the last category.
            int position = -1;
            for (int i = 0; i < TransactionBase.categories.size(); i++) {
                if (TransactionBase.categories.get(i).getId() == selectedCategoryId) {
                    position = i;
                }
            }

            if (position > 0) {
                selectCategory(position - 1);
            } else {
                selectCategory(TransactionBase.categories.size() - 1);
            }

        } catch (Exception ex) {
            FileLogger.logException("onBtnPrevFilter", ex, getClass().getSimpleName());
        }
    }

    @Override
    public void onDestroy() {
        try {
            // A showing dialog is dismissed before the activity is destroyed, so its window is not
            // left attached to a finished activity.
            if (progressDialog != null) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();

                }
            }
            FileLogger.writeLog("TransactionBase-OnDestroy", getClass().getSimpleName(), 4, "NAV");

        } catch (Exception ex) {
            FileLogger.logException("onDestroy", ex, getClass().getSimpleName());
        }
        super.onDestroy();
    }

    /**
     * Handle physical key press, closes keypad on pressing back key if visible
     * Also implemented to start a scan if volume button is pressed
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isKeyUsed = false; //set to true if key is used
        // Back first closes an open keypad, then an expanded search view, and only then asks to
        // leave; each of these cases consumes the key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (keypadLayout.getVisibility() == View.VISIBLE) {
                FileLogger.writeLog("onKeyDown - keyPadLayout hide", getClass().getSimpleName(), 4, "NAV");
                keypadLayout.setVisibility(View.GONE);
                footerToolbar.setVisibility(View.VISIBLE);
                // btnKeyPadOk commits the keyed value before the row collapses.
                btnKeyPadOk(null); // process result
                if (lastExpandedIndex != -1) {
                    expandableList.collapseGroup(lastExpandedIndex);
                    lastExpandedIndex = -1;
                    selectedGroupIndex = 0;
                }
                // reset the unit to default selection
                selectedUnitIndex = 0;
                selectedLocationIndex = 0;
                selectedStoreIndex =0;
                selectedEndCapIndex = 0;

                // Full-screen mode is restored once the keypad is gone.
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);

                isKeyUsed = true;

            } else if (headerToolbar.hasExpandedActionView()) {
                headerToolbar.collapseActionView();
                searchText = "";
                isKeyUsed = true;
            } else {
                confirmGoBack();
                isKeyUsed = true;
            }

        } else if (keyCode == KeyEvent.KEYCODE_HOME) {
            // Home shows the same prompt but returns false, so the key is not reported as
            // consumed.
            confirmGoBack();
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {

            // Either volume key starts a barcode scan.
            scanBarcode();
            isKeyUsed = true;
        }

        return isKeyUsed;
    }


    /**
     * Handles the horizontal swipe on scroll
     */
    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

        // Check swipe info
        float dx = e2.getX() - e1.getX();
        float dy = e1.getY() - e2.getY();
        // A horizontal move of at least 30 pixels counts as a swipe; smaller moves change nothing.
        // The panels move only while interceptTouch is set, and a handled swipe resets the
        // calculator. The method returns true in every case.
        if (Math.abs(dx) >= Math.abs(10 * 3)) {
            isScrolling = true;
            if (interceptTouch) {
                isSwipeHandled = CommonMethodsV2.handleVerticalSwipe(this, leftPanel, rightPanel, isSwipeEnabled, dx, isNavigating);
            }

            isSwiped = true;
            if (isSwipeHandled) {
                resetCalculator();
            }
        }
        return true;
    }

    /**
     * Opens the Filter hierarchy view screen
     * for Level1, Level2, Level3 and Multi filter selection
     */
    public void openFilterHierarchy(int requestlevel) {
        try {

            // Codes and descriptions are built in parallel, five entries each, in a fixed order:
            // first-level multi-selection, second-level multi-selection, top category, sub norm
            // and multi-level status filters. Active multi-selections send "Selected" and empty
            // ones send "ALL".
            ArrayList<String> filerCodes = new ArrayList<>(); //Selected or All Id
            ArrayList<String> filerDesc = new ArrayList<>(); //value for desc

            //Filter Level 1
            if (selectedFilters != null && selectedFilters.size() > 0) {
                filerCodes.add("Selected");
                filerDesc.add(getString(R.string.Msg_MultiSelected));
            } else {
                filerCodes.add("ALL");
                filerDesc.add(getString(R.string.Msg_All));
            }
            //Filter Level 2
            if (selectedOtherFilters != null && selectedOtherFilters.size() > 0) {
                filerCodes.add("Selected");
                filerDesc.add(getString(R.string.Msg_MultiSelected));
            } else {
                filerCodes.add("ALL");
                filerDesc.add(getString(R.string.Msg_All));
            }

            //Filter L1
            if (selectedCategoryId == 0) {
                // When no top category is selected, the id of the first category is sent.
                filerCodes.add(String.valueOf(TransactionBase.categories.get(0).getId()));

            } else {
                filerCodes.add(String.valueOf(selectedCategoryId));
            }
            filerDesc.add(selectedCategoryName);
            //Filter L3
            if (selectedSubNormId == 0) {
                filerCodes.add("ALL");
            } else {
                filerCodes.add(String.valueOf(selectedSubNormId));
            }

            if (!selectedSubNormName.equals("")) {
                filerDesc.add(selectedSubNormName);
            } else {
                filerDesc.add(getString(R.string.Msg_IQAll));
            }

            //Filter Multi-Level
            if (multiFilters != null && multiFilters.size() > 0) {
                filerCodes.add("Selected");
                filerDesc.add(getString(R.string.Msg_MultiSelected));
            } else {
                filerCodes.add("ALL");
                filerDesc.add(getString(R.string.Msg_All));
            }

            Intent intent = new Intent(this, FilterHierarchyV3.class);
            // The category levels go through static fields of FilterHierarchyV3 rather than the
            // intent, so they have to be set before the launch. The levels are level one, level
            // two, the top categories and, when present, the extra level. The size extra is their
            // count plus one, so 4 without the extra level and 5 with it.
            FilterHierarchyV3.filterLevels = new ArrayList<>();
            FilterHierarchyV3.productCategories = advanceCategories;
            FilterHierarchyV3.filterLevels.add(this.categoryList);
            FilterHierarchyV3.filterLevels.add(secondCategoryList);
            FilterHierarchyV3.filterLevels.add(TransactionBase.categories);

            // Extra level passed as a copy
            if (extraCategoryList.size() > 0) {
                ArrayList<DbCategoryBase> finalExtraLevelList = new ArrayList<>(extraCategoryList.size());
                for (DbCategoryBase category : extraCategoryList) {
                    finalExtraLevelList.add(category.clone());
                }
                FilterHierarchyV3.filterLevels.add(finalExtraLevelList);
            }

            // Intent data
            intent.putExtra(FilterHierarchyV3.filterSizeKey, FilterHierarchyV3.filterLevels.size() + 1);
            intent.putExtra(FilterHierarchyV3.filterTypeKey, LocationConfig.getFilterMode()); // set the filter mode as new or old

            intent.putStringArrayListExtra(FilterHierarchyV3.selectedIdKey, filerCodes);
            intent.putParcelableArrayListExtra(FilterHierarchyV3.multiSelectedDescKey, multiFilters); // Multi Level filter (3rd level)
            intent.putParcelableArrayListExtra(FilterHierarchyV3.multiSelectedDescLevel1Key, selectedFilters); // Multi Level filter (1st level)
            intent.putParcelableArrayListExtra(FilterHierarchyV3.multiSelectedDescLevel2Key, selectedOtherFilters); // Multi Level filter (2nd level)
            // requestlevel is sent under selectedFilterKey; clearGroupSelection passes -1.
            intent.putExtra(FilterHierarchyV3.selectedFilterKey, requestlevel);
            intent.putExtra(FilterHierarchyV3.screenTypeKey, 0);
            intent.putStringArrayListExtra("com.evdenor.xnapppresales.INTENT_DATA_FILTER_DESC", filerDesc);
            intent.putExtra("com.evdenor.xnapppresales.INTENT_DATA_NORM_ALL_ID", allNormId);
            intent.putExtra("isFromOrderTaking", false);

            // The result comes back under filterRequestCode.
            CommonMethodsV2.launchPendingIntent(this, intent, filterRequestCode);
        } catch (Exception ex) {
            FileLogger.logException("btnCollapseExpandInfo", ex, getClass().getSimpleName());
        }

    }

    //When the stock can not be edited for the item show the alert
    public void showStockCannotEditAlert() {
        AlertDialog alert = new AlertDialog.Builder(this)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle(getString(R.string.Msg_Prompt))
                .setCancelable(false)
                .setMessage(getString(R.string.Msg_StockCanNotEdit))
                .setNeutralButton(getString(R.string.LblText_Ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // OK brings back the footer toolbar only while the keypad is hidden; with
                        // the keypad open the footer stays as it is.
                        if (keypadLayout.getVisibility() != View.VISIBLE) {
                            footerToolbar.setVisibility(View.VISIBLE);
                        }
                    }
                })
                .show();
    }

    public String applyDozenConversion(String quantity) {
        try {
            // Applies the Dozen conversion if dozen button is selected
            if (unitButton.getText().toString().equalsIgnoreCase(getResources().getString(R.string.LblText_Dozen))) {
                // For example, "3" becomes "36". A value that is not a whole number, or a missing
                // unitButton, throws; the exception is logged and an empty string is returned.
                // With any other unit the input comes back unchanged.
                if (!isDozenDisabled) {
                    quantity = String.valueOf(Integer.parseInt(quantity) * 12);
                }
            }
        } catch (Exception ex) {
            FileLogger.logException("dozenCalculation", ex, getClass().getSimpleName());
            quantity = "";
        }

        return quantity;
    }

    /**
     * Common Method to handle the scanned EAN data.
     *
     * @param strEAN    EAN
     * @param isTypedEAN true if EAN is a typed value
     */
    public void handleScannedResult(String strEAN, boolean isTypedEAN) {
        try {
            String searchResult = DbCommon.scanBarCode(this, strEAN, isTypedEAN);

            //Find the item position based on the item code
            int position = -1;
            // The scan result is split on commas: the first part is the item code and the second
            // is kept as selectedItemCode. A blank result skips the search.
            if (searchResult.trim().length() > 0) {
                String[] arr = searchResult.split(",");
                String itemCode = arr[0]; //item code
                selectedItemCode = arr[1]; // scanned barcode

                // The labelled break keeps the position of the first displayed item with that
                // code, so the third item gives 2; running off the end resets the position to -1.
                searchItemCode:
                if (displayedItems != null) {
                    for (OrderModels.OrderLine2 item : displayedItems) {
                        position++;
                        if (item.getItemCode() != null && item.getItemCode().equals(itemCode))
                            break searchItemCode;// search only based on item code
                    }
                    position = -1;
                }
            }

            // A match selects the group and clicks it like a tap. No match, a blank result or an
            // item that is not displayed shows the no-match toast. A result without a comma throws
            // when its second part is read, and then nothing is shown.
            if (position > -1) {
                isScanSelecting = true;
                expandableList.setSelectedGroup(position);
                View listItemView = expandableList.getSelectedView();
                expandableList.performItemClick(listItemView, position, position);
            } else
                Toast.makeText(this, getString(R.string.Msg_EanNoMatch), Toast.LENGTH_SHORT).show();

        } catch (Exception ex) {
            FileLogger.logException("filterScannedResult", ex, getClass().getSimpleName());
        }
    }

    /**
     * Returns the item if it passes the selected status filter, otherwise null
     */
    public OrderModels.OrderLine2 filterByStatus(OrderModels.OrderLine2 orderDetails) {
        try {
            // Status categories are recognised by title, compared with localized strings, or by
            // code. For those categories the item has to pass that category's test, and null is
            // returned otherwise. Any other selection returns the item unchanged.
            if (selectedCategoryName.equals(getString(R.string.LblText_OrderTaken))
                    || selectedFilterType.equals("PromoProducts")
                    || selectedFilterType.equals("SpecialItems")
                    || selectedCategoryName.equals(getString(R.string.TitleText_Ret_Dam))
                    || selectedFilterType.equals("StkTake")
                    || selectedCategoryName.equals(getString(R.string.Msg_StockHistory))
                    || selectedCategoryName.equals(getString(R.string.Lbl_StockMandatory))
                    || selectedCategoryName.equals(getString(R.string.LblText_InvoiceTaken))
                    || selectedCategoryName.equals(getString(R.string.LblText_NoStock))
                    || selectedCategoryName.equals(getString(R.string.LblText_MSTCK))
                    || selectedFilterType.equals("Regular")
                    || selectedFilterType.equals("StkTakeOrder")
                    || selectedFilterType.equals("PreOrderTaken") // filtering preorder items
                    || selectedFilterType.equals("CapQuota")) { // filtering promotion plan items
                // The order taken, TitleText_Ret_Dam and invoice taken categories keep items with
                // an ordered quantity. Invoice taken also keeps items with an invoice taken amount
                // when LocationConfig.getInvoiceTakenFlag() is 1.
                if(selectedCategoryName.equals(getString(R.string.LblText_OrderTaken)) || selectedCategoryName.equals(getString(R.string.TitleText_Ret_Dam))|| selectedCategoryName.equals(getString(R.string.LblText_InvoiceTaken))){
                    if (orderDetails.getOrderedQty() > 0) {
                        return orderDetails;
                    } else {
                        if(LocationConfig.getInvoiceTakenFlag()==1 && selectedCategoryName.equals(getString(R.string.LblText_InvoiceTaken))){
                            if(orderDetails.getInvoiceTakenAmount()>0)
                                return orderDetails;
                        }
                    }
                }else {
                    if (selectedFilterType.equals("PromoProducts")) { // filtering promotion items
                        if (orderDetails.getPromoFlag() != null && orderDetails.getPromoFlag().equals("1") && orderDetails.getPromoLineFlag() == 0) {
                            return orderDetails;
                        }
                    } else if (selectedFilterType.equals("SpecialItems")) {
                        return orderDetails;
                    } else if (selectedFilterType.equals("StkTakeOrder")) { // for stock take ordered items
                        // With stockOrderMode 1, the ordered stock-take view keeps items with a
                        // special quantity; otherwise it uses the stock-taken test.
                        if (AppSettings.stockOrderMode == 1) {
                            if (orderDetails.getSpecialQty() > 0) {
                                return orderDetails;
                            }

                        } else {
                            int stockStatus = orderDetails.getStockStatus();

                            if ((orderDetails.getStockQty()) >= 0 && stockStatus != -1 && stockStatus != 3) {
                                return orderDetails;
                            }
                        }
                    } else if (selectedFilterType.equals("StkTake")) { // for Stock taken items
                        // Stock taken means a non-negative stock quantity and a status other than
                        // -1 and 3.
                        int stockStatus = orderDetails.getStockStatus();
                        if ((orderDetails.getStockQty()) >= 0 && stockStatus != -1 && stockStatus != 3)
                            return orderDetails;

                    } else if (selectedCategoryName.equals(getString(R.string.Msg_StockHistory))) { // for Stock History items
                        int saleStauts = orderDetails.getStockStatus();

                        // Stock history keeps items with status 3.
                        if ((orderDetails.getStockQty()) >= 0 && saleStauts == 3) {
                            return orderDetails;
                        }
                    } else if (selectedCategoryName.equals(getString(R.string.Lbl_StockMandatory))) {
                        if (orderDetails.getMandatoryStatus() == 2) {
                            return orderDetails;
                        }
                    } else if (selectedCategoryName.equals(getString(R.string.LblText_NoStock))) {
                        // No-stock keeps items whose no-stock quantity is 0.
                        if (orderDetails.getNoStockQty() == 0) {
                            return orderDetails;
                        }
                    } else if (selectedCategoryName.equals(getString(R.string.LblText_MSTCK))) {
                        if (orderDetails.getMstckFlag() == 1) {
                            return orderDetails;
                        }
                    } else if (selectedFilterType.equals("PreOrderTaken")) { // filter for preorder items
                        if (orderDetails.getPreOrderQty() > 0) {
                            return orderDetails;
                        }
                    } else if (selectedFilterType.equals("Regular")) {// filtering Regular (Non promotional) items
                        // Regular keeps items whose promo flag is not "1"; a null flag throws and
                        // the item is dropped.
                        if (!orderDetails.getPromoFlag().equals("1")) {
                            return orderDetails;
                        }
                    } else if (selectedFilterType.equals("CapQuota")) {// filtering promotion plan items
                        if (orderDetails.getCapQuotaKey() != null && orderDetails.getCapQuotaKey().length() > 0) {
                            return orderDetails;
                        }
                    }
                }
                return null;
            }
            return orderDetails;

        } catch (Exception ex) {
            FileLogger.logException("filterStatusData", ex, getClass().getSimpleName());
        }
        // An exception is logged and drops the item by returning null.
        return null;
    }

    /**
     * Filter the data based on various criteria.
     */
    public void filterData(ArrayList<OrderModels.OrderLine2> orderDetailsList) {
        // A null list does nothing.
        if (orderDetailsList != null) {
            // A selected sub norm narrows the list through filterSubNorms. Otherwise, a top
            // category that is not one of the status categories tested in filterByStatus narrows
            // it through TransactionBase.filterByHierarchy. Status categories skip this step and
            // are tested per item below.
            try {


                //Filter-based on Norms
                if (selectedSubNormId != 0)
                    orderDetailsList = filterSubNorms(orderDetailsList);

                else if (selectedCategoryId != 0 && !selectedCategoryName.equals(getString(R.string.LblText_OrderTaken))
                        && !selectedFilterType.equals("PromoProducts")
                        && !selectedFilterType.equals("SpecialItems")
                        && !selectedCategoryName.equals(getString(R.string.TitleText_Ret_Dam))
                        && !selectedFilterType.equals("StkTake")
                        && !selectedCategoryName.equals(getString(R.string.Msg_StockHistory))
                        && !selectedCategoryName.equals(getString(R.string.Lbl_StockMandatory))
                        && !selectedCategoryName.equals(getString(R.string.LblText_InvoiceTaken))
                        && !selectedCategoryName.equals(getString(R.string.LblText_NoStock))
                        && !selectedCategoryName.equals(getString(R.string.LblText_MSTCK))
                        && !selectedFilterType.equals("Regular")
                        && !selectedFilterType.equals("StkTakeOrder")
                        && !selectedFilterType.equals("PreOrderTaken") // filtering preorder items
                        && !selectedFilterType.equals("CapQuota")) { // filtering promotion plan items
                    orderDetailsList = TransactionBase.filterByHierarchy(this, selectedCategoryId, false, orderDetailsList, true);
                }

                // Items that pass the selections collect here. This list replaces the input only
                // when a multi-selection, top category or sub norm is active, so with nothing
                // selected every item goes on to the status filters.
                ArrayList<OrderModels.OrderLine2> localList = new ArrayList<>(); //Filtered List to display in UI

                for (int j = 0; j < orderDetailsList.size(); j++) {
                    OrderModels.OrderLine2 orderDetails = orderDetailsList.get(j);

                    String itemL2 = "", itemL3 = "", itemL4 = "";
                    // Filter mode 0 matches the primary key (L2) and the secondary key (L3)
                    // exactly, with quotes removed; other modes match the hierarchy code (L4) by
                    // prefix.
                    if (LocationConfig.getFilterMode() == 0) { //Old Filter
                        itemL2 = String.valueOf(orderDetails.getPrimaryKey());
                        itemL3 = orderDetails.getSecondaryKey() != null ? orderDetails.getSecondaryKey().replace("'", "") : "";
                    } else
                        itemL4 = orderDetails.getHierarchyCode() != null ? orderDetails.getHierarchyCode().replace("'", "") : "";

                    //Case  - No selection from L1, L2 and L3
                    if (!((selectedFilters != null && selectedFilters.size() > 0) || (selectedOtherFilters != null && selectedOtherFilters.size() > 0) || (selectedCategoryId != 0) || selectedSubNormId != 0 || itemL4.length() > 0))
                        continue;

                    // With both levels selected, the item has to match a first-level key and then,
                    // if any second-level key lies under that key, one of those as well. Example:
                    // level one "01" and level two "0102" keep hierarchy "0102AA" and drop
                    // "0103AA". With only "0205" at level two, "0103AA" is kept on the level-one
                    // match.
                    if ((selectedFilters != null && selectedFilters.size() > 0) && (selectedOtherFilters != null && selectedOtherFilters.size() > 0)) {
                        boolean isKeyMatched = false;
                        String groupKey = "";
                        for (MultiFilter filter : selectedFilters) {
                            if (itemL2.equals(filter.getKey()) || itemL4.startsWith(filter.getKey())) {
                                groupKey = filter.getKey();
                                isKeyMatched = true;
                                break;
                            }
                        }

                        //Also check L3
                        if (isKeyMatched) {
                            for (MultiFilter filter : selectedOtherFilters) {

                                if (filter.getKey().startsWith(groupKey))
                                    isKeyMatched = false; //resetting to false

                                if (itemL3.equals(filter.getKey()) || itemL4.startsWith(filter.getKey())) {
                                    isKeyMatched = true;
                                    break;
                                }
                            }
                        }

                        if (isKeyMatched) {
                            // filterByStatus still applies the status category, if one is
                            // selected.
                            OrderModels.OrderLine2 addItem = filterByStatus(orderDetails);

                            if (addItem != null)
                                localList.add(addItem);
                        }
                        //Filter - L1 - Multi selection
                    } else if ((selectedFilters != null && selectedFilters.size() > 0)) {
                        for (MultiFilter filter : selectedFilters) {
                            if (itemL2.equals(filter.getKey()) || itemL4.startsWith(filter.getKey())) {
                                OrderModels.OrderLine2 addItem = filterByStatus(orderDetails);
                                if (addItem != null)
                                    localList.add(addItem);

                            }
                        }
                        //L2
                    } else if ((selectedOtherFilters != null && selectedOtherFilters.size() > 0)) {
                        for (MultiFilter filter : selectedOtherFilters) {
                            if (itemL3.equals(filter.getKey()) || itemL4.startsWith(filter.getKey())) {
                                OrderModels.OrderLine2 addItem = filterByStatus(orderDetails);
                                if (addItem != null)
                                    localList.add(addItem);
                            }
                        }
                    } else if (matchesSearch(orderDetails) || selectedCategoryId != 0 || selectedSubNormId != 0) {
                        if (selectedCategoryId != 0) {
                            OrderModels.OrderLine2 addItem = filterByStatus(orderDetails);
                            if (addItem != null)
                                localList.add(addItem);
                        } else if (selectedSubNormId != 0) {
                            OrderModels.OrderLine2 addItem = filterByStatus(orderDetails);
                            if (addItem != null)
                                localList.add(addItem);
                        } else
                            localList.add(orderDetails);
                    }
                }

                if (((selectedFilters != null && selectedFilters.size() > 0) || (selectedOtherFilters != null && selectedOtherFilters.size() > 0) || selectedCategoryId != 0 || selectedSubNormId != 0))
                    orderDetailsList = localList;

                //filter the multi filter items
                orderDetailsList = filterBySalesStatus(orderDetailsList);

                // filteredItems keeps the result without the search text. The closing
                // updateListCount applies the search and calls onListChanged again with the
                // searched list.
                filteredItems = orderDetailsList; //Set filtered list
                onListChanged(orderDetailsList);
                displayedItems = new ArrayList<>();
                displayedItems = orderDetailsList;

                onDataRefreshed(); //Generically method used to hide loader etc.
                try {
                    if (LocationConfig.getLineCountMode() == 0)
                        ((TextView) findViewById(R.id.tvLine)).setText("L: " + orderDetailsList.size());
                    else {
                        // count of distinct lines
                        ArrayList<String> lineKey = new ArrayList<>();
                        for (OrderModels.OrderLine2 item : orderDetailsList) {
                            if (item.getHierarchyCode() != null && !lineKey.contains(item.getHierarchyCode()))
                                lineKey.add(item.getHierarchyCode());
                        }
                        ((TextView) findViewById(R.id.tvLine)).setText("L: " + lineKey.size());

                    }

                } catch (Exception ex) {}
            updateListCount();
            } catch (Exception ex) {
                FileLogger.logException("filterdData", ex, getClass().getSimpleName());
            }
        }
    }

    /**
     * Method Implemented to update the adapter after getting the search result
     */
    public void updateListCount() {
        ArrayList<OrderModels.OrderLine2> searchFilteredItems = new ArrayList<>();
        try {
            // while the filtering is pending the search is applied on the pending items
            if (isFilterPending) {
                // While filtering is pending, the search runs on pendingItems and filteredItems is
                // left alone.
                applySearchFilter(pendingItems);
                return;
            }

            if (filteredItems != null) {

                filteredItems.size();
            }
            // With no search text, filteredItems itself is shown. A null filteredItems with search
            // text throws and is logged.
            if (searchText != null && searchText.length() != 0) {
                for (OrderModels.OrderLine2 targetItem : filteredItems) {
                    if (matchesSearch(targetItem)) {
                        searchFilteredItems.add(targetItem);
                    }
                }
            } else {
                searchFilteredItems = filteredItems;
            }

            onListChanged(searchFilteredItems);
            displayedItems = new ArrayList<>();
            displayedItems = searchFilteredItems;

            onDataRefreshed(); //Generically method used to hide loader etc.

            //Update the line count
            try {
                // The line count here uses the searched list.
                if (LocationConfig.getLineCountMode() == 0)
                    ((TextView) findViewById(R.id.tvLine)).setText("L: " + searchFilteredItems.size());
                else {
                    // count of distinct lines
                    ArrayList<String> lineKey = new ArrayList<>();
                    for (OrderModels.OrderLine2 item : searchFilteredItems) {
                        if (item.getHierarchyCode() != null && !lineKey.contains(item.getHierarchyCode()))
                            lineKey.add(item.getHierarchyCode());
                    }
                    ((TextView) findViewById(R.id.tvLine)).setText("L: " + lineKey.size());

                }
            } catch (Exception ex) {}

        } catch (Exception ex) {
            FileLogger.logException("filteredDataForSearch", ex, getClass().getSimpleName());
        }
    }

    /**
     * Method Implemented to update the adapter after getting the search result
     * while pending flag
     */
    public void applySearchFilter(final ArrayList<OrderModels.OrderLine2> itemList) {
        try {
            // Works like updateListCount on the given list, without reading or changing
            // filteredItems.
            ArrayList<OrderModels.OrderLine2> searchFilteredItems = new ArrayList<>();
            if (searchText != null && searchText.length() != 0) {
                for (OrderModels.OrderLine2 targetItem : itemList) {
                    if (matchesSearch(targetItem)) {
                        searchFilteredItems.add(targetItem);
                    }
                }
            } else {
                searchFilteredItems = itemList;
            }

            onListChanged(searchFilteredItems);
            displayedItems = new ArrayList<>();
            displayedItems = searchFilteredItems;

            onDataRefreshed();
            try {
                if (LocationConfig.getLineCountMode() == 0)
                    ((TextView) findViewById(R.id.tvLine)).setText("L: " + searchFilteredItems.size());
                else {
                    // count of distinct lines
                    ArrayList<String> lineKey = new ArrayList<>();
                    for (OrderModels.OrderLine2 item : searchFilteredItems) {
                        if (item.getHierarchyCode() != null && !lineKey.contains(item.getHierarchyCode()))
                            lineKey.add(item.getHierarchyCode());
                    }
                    ((TextView) findViewById(R.id.tvLine)).setText("L: " + lineKey.size());

                }
            } catch (Exception ex) {}

        } catch (Exception ex) {
            FileLogger.logException("filteredDataForSearch", ex, getClass().getSimpleName());
        }
    }

    /**
     * Method Implemented to filter the list items based on the selected sub norm
     */
    public ArrayList<OrderModels.OrderLine2> filterSubNorms(ArrayList<OrderModels.OrderLine2> originalItems) {
        ArrayList<OrderModels.OrderLine2> filteredItems = new ArrayList<>();  //Filtered List
        try {
            // first check if Norm filter is selected, otherwise default all
            boolean isFilterFound = false;
            // Sub-norm filtering runs only when a sub-norm name is set; with an empty name the
            // input list comes back as it is.
            if (selectedSubNormName != null && !selectedSubNormName.equals("")) {
                // For the promotion sub norm, items with promo flag "1" are kept. They get
                // category flag 1 when a PromoProducts category has position 1, and 0 otherwise.
                // Other sub norms go through TransactionBase.filterByHierarchy with the sub-norm
                // id.
                if (selectedFilterType.equals("PromoProducts")) {
                    int categoryFlag = 0;
                    for (DbCategoryBase filter : TransactionBase.categories) {
                        if (filter.getCode().equals("PromoProducts") && filter.getPosition() == 1) {
                            categoryFlag = 1;
                            break;
                        }
                    }

                    // assign the filter position to the promotion items for displaying category icon
                    for (OrderModels.OrderLine2 item : originalItems) {
                        if (item.getPromoFlag() != null && item.getPromoFlag().equals("1")) {
                            item.setCategoryFlag(categoryFlag);
                            filteredItems.add(item);
                        }
                    }
                } else {
                    filteredItems = TransactionBase.filterByHierarchy(this,selectedSubNormId,true,originalItems,true);
                }
                isFilterFound = true;
            }

            //Set the category flag of the ALL filter to the items
            if (!isFilterFound) {
                // Without a sub norm every item is kept. When the category titled ALL has position
                // 1, each item's category flag is set to 1; the items are changed in place.
                filteredItems = originalItems;
                for (DbCategoryBase category : TransactionBase.categories) {
                    if (category.getTitle().equals(getString(R.string.Msg_All)) && category.getPosition() == 1) {
                        for (int i = 0; i < originalItems.size(); i++) {
                            OrderModels.OrderLine2 item = originalItems.get(i);
                            item.setCategoryFlag(category.getPosition());
                        }
                        break;
                    }
                }
            }
        } catch (Exception ex) {
            FileLogger.logException("getFilteredSubNormsList", ex, getClass().getSimpleName());
        }

        return filteredItems;
    }


    /**
     * Returns the descriptions of the reason list, at most five
     */
    public ArrayList<String> getDescriptionList() {

        // Reads reason list 9. The size test runs after each add, so at most five descriptions are
        // returned, and eight rows give five. No rows or a null cursor give an empty list.
        ArrayList<String> descrptnList = new ArrayList<>();
        Cursor reasonCur = DbCommon.getReasonList(this,9);
        if (reasonCur != null) {
            if (reasonCur.moveToFirst()) {
                do {
                    descrptnList.add(reasonCur.getString(reasonCur.getColumnIndex("Description")));

                } while (descrptnList.size() <= 4 && reasonCur.moveToNext());
            }
        }
        return descrptnList;
    }

    /**
     * Broadcast receiver for receiving the removal of a filter chip
     */
    public BroadcastReceiver filterChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the filter-changed action is handled. The intent carries the removed chip and,
            // for a multi-selection chip, the single filter removed from it.
            String action = intent.getAction();

            if (action.equals("com.evdenor.xnapppresales.INTENT_ACTION_ORDER_FILTER_CHANGED")) {

                // Clears the pending state, so the rebuilt list is searched from filteredItems.
                isFilterPending = false;
                String filterKey = "";
                FilterResponse removeFilterResponse = intent.getParcelableExtra("com.evdenor.xnapppresales.INTENT_DATA_REMOVE_FILTER");
                FilterResponse removeOtherFilterResponse = null;
                int filterLevel = -1, otherFilterLevel = -1;
                // A multi-selection chip is taken out of the list, and the removed filter is
                // deleted from its filters by key, ignoring case. Its sort order and key are
                // remembered for the rebuild below.
                if (removeFilterResponse.getFilters() != null) {
                    MultiFilter removeMultiFilter = intent.getParcelableExtra("com.evdenor.xnapppresales.INTENT_DATA_REMOVE_MULTI_FILTER");
                    filterResponses.remove(removeFilterResponse);
                    for (int i = 0; i < removeFilterResponse.getFilters().size(); i++) {
                        if (removeFilterResponse.getFilters().get(i).getKey().equalsIgnoreCase(removeMultiFilter.getKey())) {
                            removeFilterResponse.getFilters().remove(i);
                            filterLevel = removeFilterResponse.getSortOrder();
                            filterKey = removeMultiFilter.getKey();
                        }
                    }

                    if (filterLevel == 0) { // for the first level, the related second level selections are removed too
                        // The entry now at index 0 is treated as the second-level chip. Every
                        // filter whose key starts with the removed key is deleted, so removing
                        // "01" also removes "0102". That chip is taken out once, to be added back
                        // below.
                        removeOtherFilterResponse = filterResponses.get(0);
                        boolean removed = false;
                        if (removeOtherFilterResponse.getFilters() != null && removeOtherFilterResponse.getFilters().size() > 0) {
                            for (Iterator<MultiFilter> iterator = removeOtherFilterResponse.getFilters().iterator(); iterator.hasNext(); ) {
                                MultiFilter filter = iterator.next();
                                if (filter.getKey().startsWith(filterKey)) {
                                    if (!removed) {
                                        filterResponses.remove(removeOtherFilterResponse);
                                        removed = true;
                                    }
                                    iterator.remove();
                                    otherFilterLevel = removeOtherFilterResponse.getSortOrder();
                                }
                            }
                        }
                    }
                } else
                    filterResponses.remove(removeFilterResponse);

                // For adding back the removed ALL filters
                if (!filterResponses.contains(new FilterResponse(2, "-1")))
                    filterResponses.add(new FilterResponse(2, allNormId, getString(R.string.Msg_All)));

                // A top-category chip missing from the list, tested by contains against a
                // FilterResponse probe with code "-1", comes back as ALL with allNormId. A missing
                // sub-norm chip is tested the same way and comes back as ALL.
                if (!filterResponses.contains(new FilterResponse(3, "-1")))
                    filterResponses.add(new FilterResponse(3, "ALL", getString(R.string.Msg_All)));

                // The edited chip comes back as "Selected" with its remaining filters, or as ALL
                // when none remain. The second-level chip, if filters were removed from it, comes
                // back in the same form as the edited chip. A plain chip without filters is only
                // removed.
                if (removeFilterResponse.getFilters() != null && removeFilterResponse.getFilters().size() > 0) {
                    filterResponses.add(new FilterResponse(filterLevel, "Selected", getString(R.string.Msg_MultiSelected), removeFilterResponse.getFilters()));
                    if (removeOtherFilterResponse != null && otherFilterLevel != -1) {
                        filterResponses.add(new FilterResponse(otherFilterLevel, "Selected", getString(R.string.Msg_MultiSelected), removeOtherFilterResponse.getFilters()));
                    }
                } else if (removeFilterResponse.getFilters() != null && removeFilterResponse.getFilters().size() == 0) { // if no multi filters are available
                    filterResponses.add(new FilterResponse(filterLevel, "ALL", getString(R.string.Msg_All)));
                    if (removeOtherFilterResponse != null && otherFilterLevel != -1) {
                        filterResponses.add(new FilterResponse(otherFilterLevel, "ALL", getString(R.string.Msg_All)));
                    }
                }

                // processFilterResponse applies the rebuilt chips and ends with onFilterApplied;
                // the chip view is refreshed after it returns.
                processFilterResponse();
                // update the filter to the view
                CommonMethodsV2.showFilterChips(TransactionBaseV2.this, filterContainer, filterResponses);

                if (keypadLayout.getVisibility() == View.VISIBLE) {
                    keypadLayout.setVisibility(View.GONE);
                    footerToolbar.setVisibility(View.VISIBLE);
                }
            }
        }
    };

    /**
     * Empty hook run after each list update, once onListChanged has run and displayedItems is set;
     * subclasses override it.
     */
    public void onDataRefreshed(){}
	/**
	 * Empty hook that receives each list about to be shown; displayedItems is set to the same list
	 * after it returns.
	 */
	public void onListChanged(ArrayList<OrderModels.OrderLine2> orderDetails){}
    /**
     * Empty hook run after a change of filter selection, whether from category navigation, the
     * filter screen or a removed chip.
     */
    public void onFilterApplied(){}
    /**
     * Empty hook run when the user confirms leaving in confirmGoBack.
     */
    public void onGoBackConfirmed(){}
}
